// Part of the host stand-in (robot controller): estimates velocity and acceleration; the stand-in does not simulate it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class VelAccEstimatorModule extends Module {

    private final InPort _velocityIn = addInPort("velocity");
    private final InPort _accelerationIn = addInPort("acceleration");

    public VelAccEstimatorModule() {
        super("VelAccEstimator");
    }

    public InPort getVelocityIn() {
        return _velocityIn;
    }

    public InPort getAccelerationIn() {
        return _accelerationIn;
    }
}
