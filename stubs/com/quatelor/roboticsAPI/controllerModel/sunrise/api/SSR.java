// Part of the host stand-in (robot controller): a request to the controller; the stand-in answers it at once.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SSR {

    private final List<Object> _params;
    private Message _response;

    SSR(final Object... head) {
        _params = new ArrayList<>(Arrays.asList(head));
    }

    public void addParam(final Object param) {
        _params.add(param);
    }

    public List<Object> getParams() {
        return _params;
    }

    public void setResponseMessage(final Message response) {
        _response = response;
    }

    public Message await() {
        return _response;
    }

    public Message getResponseMessage() {
        return _response;
    }
}
