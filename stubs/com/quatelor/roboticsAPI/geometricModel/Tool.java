// Part of the host stand-in (host robotics API): a tool, attached to a robot's flange.
package com.quatelor.roboticsAPI.geometricModel;

public class Tool extends PhysicalObject {

    public Tool(final String name) {
        super(name);
    }
}
