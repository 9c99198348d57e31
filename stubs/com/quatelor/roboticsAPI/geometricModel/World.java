// Part of the host stand-in (host robotics API): the world and its root frame.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

public final class World {

    public static final World Current = new World();

    private final ObjectFrame _rootFrame = new ObjectFrame("World", null, MatrixTransformation.IDENTITY);

    private World() {
    }

    public ObjectFrame getRootFrame() {
        return _rootFrame;
    }
}
