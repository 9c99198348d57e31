// Part of the host stand-in (host robotics API): a frame in the frame tree; it knows its parent only.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFrame {

    private AbstractFrame _parent;
    private ITransformation _transformationFromParent = MatrixTransformation.IDENTITY;
    /** null for a frame that stands static on its parent; else the device that moves it */
    private final ITransformationProvider _provider;
    private final Map<String, LBRE1Redundancy> _redundancyInformation = new HashMap<>();

    protected AbstractFrame(final AbstractFrame parent, final ITransformationProvider provider) {
        _parent = parent;
        _provider = provider;
    }

    public AbstractFrame getParent() {
        return _parent;
    }

    void setParent(final AbstractFrame parent) {
        _parent = parent;
    }

    boolean isStatic() {
        return _provider == null;
    }

    public ITransformation getTransformationFromParent() {
        return _provider == null ? _transformationFromParent
                : _provider.getPoseInformation().getCurrentTransformation();
    }

    public void setTransformationFromParent(final ITransformation transformation) {
        _transformationFromParent = transformation;
    }

    public ITransformationProvider getTransformationProvider() {
        if (_provider != null) {
            return _provider;
        }
        return new ITransformationProvider() {
            @Override
            public String getUniqueName() {
                return null;
            }

            @Override
            public PoseInformation getPoseInformation() {
                final ITransformation t = getTransformationFromParent();
                return new PoseInformation(t, null, null, t, null, null);
            }
        };
    }

    /** @return the redundancy information of this frame, keyed by the unique name of the device */
    public Map<String, LBRE1Redundancy> getRedundancyInformation() {
        return _redundancyInformation;
    }

    public LBRE1Redundancy getRedundancyInformationForDevice(final Robot robot) {
        return _redundancyInformation.get(robot.getUniqueName());
    }

    /** @return the pose of frame seen from this frame */
    public ITransformation transformationTo(final AbstractFrame frame) {
        if (TreeUtilities.findCommonRoot(this, frame, false) == null) {
            throw new PathNotFoundException(this, frame, false);
        }
        return poseInTreeRoot().invert().compose(frame.poseInTreeRoot());
    }

    private ITransformation poseInTreeRoot() {
        return _parent == null ? MatrixTransformation.IDENTITY
                : _parent.poseInTreeRoot().compose(getTransformationFromParent());
    }

    public boolean hasStaticPathTo(final AbstractFrame frame) {
        return TreeUtilities.findCommonRoot(this, frame, true) != null;
    }
}
