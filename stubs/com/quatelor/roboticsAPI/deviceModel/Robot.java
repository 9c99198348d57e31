// Part of the host stand-in (host robotics API): a 7-axis robot standing at the world root.
// Kinematics of the stand-in: the flange stands at (1000 q1, 1000 q2, 1000 q3) mm with A=q4, B=q5, C=q6;
// q7 is the redundancy angle e1.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

public abstract class Robot extends PhysicalObject implements ITransformationProvider {

    /** the joint values the controller last commanded; the stand-in robot is always there */
    protected final double[] _joints = new double[7];

    private final Controller _controller;
    private final ObjectFrame _flange;
    private final ParameterSet _defaults = new ParameterSet();

    protected Robot(final String name, final Controller controller) {
        super(name);
        _controller = controller;
        attachTo(World.Current.getRootFrame());
        _flange = new ObjectFrame(name + "_Flange", getRootFrame(), this);
        setDefaultMotionFrame(_flange);
    }

    @Override
    public String getUniqueName() {
        return getName();
    }

    public int getJointCount() {
        return _joints.length;
    }

    public Controller getController() {
        return _controller;
    }

    public ObjectFrame getFlange() {
        return _flange;
    }

    public ParameterSet getDefaults() {
        return _defaults;
    }

    public JointPosition getCommandedJointPosition() {
        return new JointPosition(_joints);
    }

    /** The stand-in measures what it commands. */
    public JointPosition getCurrentJointPosition() {
        return getCommandedJointPosition();
    }

    /** @return the flange frame for these joint values, below the robot's root frame */
    public Frame getForwardKinematic(final JointPosition joints) {
        final double[] q = joints.getInternalArray();
        final Frame flange = new Frame(getRootFrame());
        flange.setTransformationFromParent(XyzAbcTransformation.of(1000 * q[0], 1000 * q[1], 1000 * q[2], q[3], q[4], q[5]));
        flange.setRedundancyInformation(this, new LBRE1Redundancy(q[6], 0, 0));
        return flange;
    }

    /** @return the joints that place the flange at flangePose; e1 is kept from the given joints */
    public JointPosition getInverseKinematic(final ITransformation flangePose, final JointPosition redundancyFrom) {
        return inverseKinematic(flangePose, redundancyFrom.get(6));
    }

    /** @return the joints that place the flange at the frame, with the frame's redundancy for this robot */
    public JointPosition getInverseKinematicFromFrameAndRedundancy(final Frame flangeFrame) {
        return inverseKinematic(flangeFrame.getTransformationFromParent(),
                flangeFrame.getRedundancyInformationForDevice(this).getE1());
    }

    private static JointPosition inverseKinematic(final ITransformation t, final double e1) {
        return new JointPosition(t.getX() / 1000, t.getY() / 1000, t.getZ() / 1000, t.getAlphaRad(),
                t.getBetaRad(), t.getGammaRad(), e1);
    }

    /** The robot places its flange on its root frame. */
    @Override
    public PoseInformation getPoseInformation() {
        final JointPosition joints = getCommandedJointPosition();
        final Frame flange = getForwardKinematic(joints);
        final ITransformation t = flange.getTransformationFromParent();
        final LBRE1Redundancy redundancy = flange.getRedundancyInformationForDevice(this);
        return new PoseInformation(t, redundancy, joints, t, redundancy, joints);
    }
}
