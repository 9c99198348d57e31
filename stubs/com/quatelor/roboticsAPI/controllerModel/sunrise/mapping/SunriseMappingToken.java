// Part of the host stand-in (robot controller): what a mapper gets to map one motion, and the SPRs it makes of it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;

import java.util.ArrayList;
import java.util.List;

public class SunriseMappingToken {

    private final IKROSMotion _motion;
    private final Robot _robot;
    private final AbstractFrame _defaultMotionFrame;
    private final ParameterSet _defaultParams = new ParameterSet();
    private final SunriseExecutionContainer _container = new SunriseExecutionContainer();
    private final List<SprPrimitive> _primitives = new ArrayList<>();
    private SPR _currentSPR;

    SunriseMappingToken(final IKROSMotion motion, final Robot robot, final AbstractFrame defaultMotionFrame) {
        _motion = motion;
        _robot = robot;
        _defaultMotionFrame = defaultMotionFrame;
    }

    public IKROSMotion getObjectToMap() {
        return _motion;
    }

    public Robot getCurrentDevice() {
        return _robot;
    }

    public ParameterSet getDefaultParams() {
        return _defaultParams;
    }

    /** @return the frame the motion moves: that of the object moveAsync was called on */
    public AbstractFrame getDefaultMotionFrame() {
        return _defaultMotionFrame;
    }

    public void addPrimitive(final SprPrimitive primitive) {
        _primitives.add(primitive);
    }

    public List<SprPrimitive> getPrimitives() {
        return _primitives;
    }

    public SunriseExecutionContainer getContainer() {
        return _container;
    }

    public void setCurrentSPR(final SPR spr) {
        _currentSPR = spr;
    }

    SPR getCurrentSPR() {
        return _currentSPR;
    }

    /** Tags steer the host's default strategies, which the stand-in does not have. */
    public void setTag(final String name, final Object value) {
    }
}
