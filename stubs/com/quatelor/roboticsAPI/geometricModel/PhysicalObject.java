// Part of the host stand-in (host robotics API): an object with load data and named frames that can be attached and moved.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhysicalObject {

    private final String _name;
    private final ObjectFrame _rootFrame;
    private final Map<String, ObjectFrame> _frames = new LinkedHashMap<>();
    private final LoadData _loadData = new LoadData();
    private ObjectFrame _defaultMotionFrame;

    public PhysicalObject(final String name) {
        _name = name;
        _rootFrame = new ObjectFrame(name, null, MatrixTransformation.IDENTITY);
        _defaultMotionFrame = _rootFrame;
    }

    public String getName() {
        return _name;
    }

    public ObjectFrame getRootFrame() {
        return _rootFrame;
    }

    public LoadData getLoadData() {
        return _loadData;
    }

    public ObjectFrame addChildFrame(final String name, final ITransformation transformation) {
        final ObjectFrame frame = new ObjectFrame(name, _rootFrame, transformation);
        _frames.put(name, frame);
        return frame;
    }

    public ObjectFrame getFrame(final String name) {
        return _frames.get(name);
    }

    public ObjectFrame getDefaultMotionFrame() {
        return _defaultMotionFrame;
    }

    public void setDefaultMotionFrame(final ObjectFrame frame) {
        _defaultMotionFrame = frame;
    }

    public void attachTo(final AbstractFrame parent) {
        _rootFrame.setParent(parent);
    }

    /** Starts the motion on the robot that carries this object, moving its default motion frame. */
    public void moveAsync(final IKROSMotion motion) {
        final Robot robot = RoboticsAPIUtilities.searchRobot(getDefaultMotionFrame());
        ((SunriseController) robot.getController()).moveAsync(motion, robot, getDefaultMotionFrame());
    }
}
