// Part of the host stand-in (robot controller): the device side of a mapped SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;

public class DeviceMappingResult {

    private final RobotObserver _observer;
    private final ActiveDevice _pipe;
    private final InPort _commandInPort;

    DeviceMappingResult(final RobotObserver observer, final ActiveDevice pipe, final InPort commandInPort) {
        _observer = observer;
        _pipe = pipe;
        _commandInPort = commandInPort;
    }

    public RobotObserver getObserver() {
        return _observer;
    }

    public ActiveDevice getPipe() {
        return _pipe;
    }

    public InPort getCommandInPort() {
        return _commandInPort;
    }
}
