// Part of the host stand-in (robot controller): helpers that wire the stop evaluator into an SPR; the stand-in simulates none of them.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.Controller;

public final class StopMotionMappingHelper {

    private StopMotionMappingHelper() {
    }

    public static void addStopEvaluatorAssignments(final StopEvaluatorModule stopEvaluator, final SPR spr,
            final Controller controller, final OutPort axisCommand, final OutPort ipoStopped, final int jointCount) {
    }

    public static void addStopEvaluatorAssignmentsForSimulinkCompounds(final StopEvaluatorModule stopEvaluator,
            final SPR spr, final Controller controller, final OutPort axisCommand, final OutPort ipoStopped,
            final int jointCount, final boolean withOverride) {
    }
}
