// Part of the host stand-in (robot controller): a module of an SPR with its ports.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Module extends SPRComponent {

    private final String _instanceName;
    private final Map<String, InPort> _inPorts = new LinkedHashMap<>();
    private final Map<String, OutPort> _outPorts = new LinkedHashMap<>();

    public Module(final String instanceName) {
        _instanceName = instanceName;
    }

    public String getInstanceName() {
        return _instanceName;
    }

    public InPort addInPort(final String name) {
        return _inPorts.computeIfAbsent(name, n -> new InPort(this, n));
    }

    /** A name already there gives that port back. */
    public OutPort addOutPort(final String name) {
        return _outPorts.computeIfAbsent(name, n -> new OutPort(this, n));
    }

    public OutPort getOutPort(final String name) {
        return _outPorts.get(name);
    }

    /** Called by the controller when the SPR starts. */
    public void onInitialize() {
    }
}
