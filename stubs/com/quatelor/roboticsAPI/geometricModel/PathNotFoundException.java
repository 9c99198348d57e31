// Part of the host stand-in (host robotics API): two frames without a (static) path between them.
package com.quatelor.roboticsAPI.geometricModel;

public class PathNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PathNotFoundException(final AbstractFrame from, final AbstractFrame to, final boolean staticOnly) {
        super("no " + (staticOnly ? "static " : "") + "path from " + from + " to " + to);
    }
}
