// Part of the host stand-in (robot controller): the controller's 7-axis robot, with the sensed values of the simulation.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.LBR;

import java.util.HashMap;
import java.util.Map;

public class SunriseLBR extends LBR {

    /**
     * Sensed values by DFE name; the defaults are those of a correctly set load (no variance, full
     * rank, no external torque or force).
     */
    private final Map<String, double[]> _sensed = new HashMap<>(Map.of(
            "Variance", new double[6], "rank", new double[] {6}, "axisTauExtMsr", new double[7],
            "extForceMsr", new double[6]));

    SunriseLBR(final String name, final SunriseController controller) {
        super(name, controller);
    }

    public String getObserverName() {
        return "LBRExtTorqueObs";
    }

    /**
     * Sets a sensed value (Variance, rank, axisTauExtMsr or extForceMsr), standing for a wrong load or
     * a push on the robot.
     */
    public void setSensedValue(final String name, final double... values) {
        _sensed.put(name, values.clone());
    }

    double[] getSensedValue(final String name) {
        final double[] value = _sensed.get(name);
        return value == null ? null : value.clone();
    }

    double[] joints() {
        return _joints;
    }
}
