// Part of the host stand-in (robot controller): the named parameters of an SPR component, in the order they were added.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.LinkedHashMap;

public class ParameterList extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public boolean hasParameter(final String name) {
        return containsKey(name);
    }

    public void removeParameter(final String name) {
        remove(name);
    }
}
