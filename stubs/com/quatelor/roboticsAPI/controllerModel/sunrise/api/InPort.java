// Part of the host stand-in (robot controller): an in port of a module.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class InPort {

    private final Module _module;
    private final String _name;

    InPort(final Module module, final String name) {
        _module = module;
        _name = name;
    }

    /** @return instance name and port name, joined by a dot */
    public String getFullName() {
        return _module.getInstanceName() + "." + _name;
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
