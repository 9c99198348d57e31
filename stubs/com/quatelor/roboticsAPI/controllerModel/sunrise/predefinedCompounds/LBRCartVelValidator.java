// Part of the host stand-in (robot controller): checks the Cartesian velocity of the commanded axes; the stand-in does not simulate it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class LBRCartVelValidator extends Module {

    private final InPort _operationMode = addInPort("OperationMode");
    private final InPort _axisQCmd = addInPort("axisQCmd");
    private final InPort _overrideCmd = addInPort("OverrideCmd");

    public LBRCartVelValidator() {
        super("LBRCartVelValidator");
    }

    public InPort getOperationMode() {
        return _operationMode;
    }

    public InPort getAxisQCmd() {
        return _axisQCmd;
    }

    public InPort getOverrideCmd() {
        return _overrideCmd;
    }
}
