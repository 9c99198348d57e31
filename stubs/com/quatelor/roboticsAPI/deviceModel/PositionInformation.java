// Part of the host stand-in (host robotics API): measured and commanded Cartesian and joint position.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.geometricModel.Frame;

public class PositionInformation {

    private final Frame _currentCartesianPosition;
    private final Frame _commandedCartesianPosition;
    private final JointPosition _currentJointPosition;
    private final JointPosition _commandedJointPosition;

    public PositionInformation(final Frame currentCartesianPosition, final Frame commandedCartesianPosition,
            final JointPosition currentJointPosition, final JointPosition commandedJointPosition) {
        _currentCartesianPosition = currentCartesianPosition;
        _commandedCartesianPosition = commandedCartesianPosition;
        _currentJointPosition = currentJointPosition;
        _commandedJointPosition = commandedJointPosition;
    }

    public Frame getCurrentCartesianPosition() {
        return _currentCartesianPosition;
    }

    public Frame getCommandedCartesianPosition() {
        return _commandedCartesianPosition;
    }

    public JointPosition getCurrentJointPosition() {
        return _currentJointPosition;
    }

    public JointPosition getCommandedJointPosition() {
        return _commandedJointPosition;
    }
}
