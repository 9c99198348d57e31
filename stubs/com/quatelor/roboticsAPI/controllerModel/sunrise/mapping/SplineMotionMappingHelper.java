// Part of the host stand-in (robot controller): helpers that wire standard modules into an SPR; the stand-in simulates none of them.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.Robot;

public final class SplineMotionMappingHelper {

    private SplineMotionMappingHelper() {
    }

    public static ApplicationStateModule getApplicationStateModule(final Controller controller) {
        return new ApplicationStateModule();
    }

    public static void addCartVelLimiter(final Robot robot, final SPR spr, final Module interpolator,
            final ApplicationStateModule applicationState) {
    }

    public static void addFinishNowStopCondition(final SPR spr, final StopEvaluatorModule stopEvaluator,
            final DeviceMappingResult deviceResult) {
    }
}
