// Part of the host stand-in (host robotics API): measured and commanded pose of a frame on its parent.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

public class PoseInformation {

    private final ITransformation _currentTransformation;
    private final LBRE1Redundancy _currentRedundancy;
    private final JointPosition _currentJointPosition;
    private final ITransformation _commandedTransformation;
    private final LBRE1Redundancy _commandedRedundancy;
    private final JointPosition _commandedJointPosition;

    public PoseInformation(final ITransformation currentTransformation, final LBRE1Redundancy currentRedundancy,
            final JointPosition currentJointPosition, final ITransformation commandedTransformation,
            final LBRE1Redundancy commandedRedundancy, final JointPosition commandedJointPosition) {
        _currentTransformation = currentTransformation;
        _currentRedundancy = currentRedundancy;
        _currentJointPosition = currentJointPosition;
        _commandedTransformation = commandedTransformation;
        _commandedRedundancy = commandedRedundancy;
        _commandedJointPosition = commandedJointPosition;
    }

    public ITransformation getCurrentTransformation() {
        return _currentTransformation;
    }

    public LBRE1Redundancy getCurrentRedundancy() {
        return _currentRedundancy;
    }

    public JointPosition getCurrentJointPosition() {
        return _currentJointPosition;
    }

    public ITransformation getCommandedTransformation() {
        return _commandedTransformation;
    }

    public LBRE1Redundancy getCommandedRedundancy() {
        return _commandedRedundancy;
    }

    public JointPosition getCommandedJointPosition() {
        return _commandedJointPosition;
    }
}
