// Part of the host stand-in (robot controller): a component of an SPR, holding named parameters.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public abstract class SPRComponent {

    private final ParameterList _parameters = new ParameterList();

    /** A parameter of the same name is replaced. */
    public void addParameter(final String name, final Object value) {
        _parameters.put(name, value);
    }

    public ParameterList getParameterList() {
        return _parameters;
    }
}
