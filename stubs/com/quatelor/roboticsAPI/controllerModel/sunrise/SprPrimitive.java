// Part of the host stand-in (robot controller): one SPR of a mapped motion, started by the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class SprPrimitive {

    private final SPR _spr;

    public SprPrimitive(final SunriseExecutionContainer container, final SPR spr) {
        _spr = spr;
    }

    public SPR getSpr() {
        return _spr;
    }
}
