// Part of the host stand-in (host robotics API): a named frame of an object (tool frame, robot flange, world root).
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

public class ObjectFrame extends AbstractFrame {

    private final String _name;

    public ObjectFrame(final String name, final AbstractFrame parent, final ITransformation transformation) {
        super(parent, null);
        _name = name;
        setTransformationFromParent(transformation);
    }

    /** A frame that the provider (a robot) moves relative to its parent. */
    public ObjectFrame(final String name, final AbstractFrame parent, final ITransformationProvider provider) {
        super(parent, provider);
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
