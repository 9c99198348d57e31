// Part of the host stand-in (host robotics API): paths in the frame tree.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import java.util.ArrayList;
import java.util.List;

public final class TreeUtilities {

    private TreeUtilities() {
    }

    /**
     * @return the nearest frame that both frames stand below (or are), null when there is none, or
     *         when staticOnly is set and a device moves a frame on the way to it
     */
    public static AbstractFrame findCommonRoot(final AbstractFrame a, final AbstractFrame b,
            final boolean staticOnly) {
        final List<AbstractFrame> pathOfA = new ArrayList<>();
        for (AbstractFrame f = a; f != null; f = f.getParent()) {
            pathOfA.add(f);
        }
        for (AbstractFrame f = b; f != null; f = f.getParent()) {
            if (pathOfA.contains(f)) {
                return !staticOnly || (isStaticPath(a, f) && isStaticPath(b, f)) ? f : null;
            }
        }
        return null;
    }

    private static boolean isStaticPath(final AbstractFrame from, final AbstractFrame ancestor) {
        for (AbstractFrame f = from; f != ancestor; f = f.getParent()) {
            if (!f.isStatic()) {
                return false;
            }
        }
        return true;
    }

    /** @return the pose of to seen from from */
    public static ITransformation calculateTransformation(final AbstractFrame from, final AbstractFrame to,
            final boolean staticOnly) {
        if (findCommonRoot(from, to, staticOnly) == null) {
            throw new PathNotFoundException(from, to, staticOnly);
        }
        return from.transformationTo(to);
    }
}
