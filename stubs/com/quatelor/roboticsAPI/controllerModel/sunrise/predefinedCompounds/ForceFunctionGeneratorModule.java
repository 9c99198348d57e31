// Part of the host stand-in (robot controller): the generator of an additional sine force; the controller reports its parameters as DBG_params.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class ForceFunctionGeneratorModule extends Module {

    public ForceFunctionGeneratorModule() {
        super("ForceFunctionGenerator");
    }
}
