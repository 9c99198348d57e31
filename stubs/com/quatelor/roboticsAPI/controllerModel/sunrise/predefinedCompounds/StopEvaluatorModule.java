// Part of the host stand-in (robot controller): evaluates when a motion is stopped; the stand-in does not simulate it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class StopEvaluatorModule extends Module {

    public StopEvaluatorModule(final int jointCount, final boolean withOverride, final int numBoolInputs,
            final int numIntInputs) {
        super("StopEvaluator");
    }
}
