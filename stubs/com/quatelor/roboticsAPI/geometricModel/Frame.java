// Part of the host stand-in (host robotics API): a free frame, e.g. a goal or a computed pose.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

public class Frame extends AbstractFrame {

    public Frame(final AbstractFrame parent) {
        super(parent, null);
    }

    public Frame(final ITransformation transformation) {
        super(null, null);
        setTransformationFromParent(transformation);
    }

    public void setRedundancyInformation(final String deviceUniqueName, final LBRE1Redundancy redundancy) {
        getRedundancyInformation().put(deviceUniqueName, redundancy);
    }

    public void setRedundancyInformation(final Robot robot, final LBRE1Redundancy redundancy) {
        setRedundancyInformation(robot.getUniqueName(), redundancy);
    }

    @Override
    public String toString() {
        return getTransformationFromParent() + " " + getRedundancyInformation();
    }
}
