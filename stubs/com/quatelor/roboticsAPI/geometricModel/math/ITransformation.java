// Part of the host stand-in (host robotics API): a rigid 3-D transformation (mm, rad).
package com.quatelor.roboticsAPI.geometricModel.math;

public interface ITransformation {

    /** @return this transformation followed by other (other expressed in this one's frame) */
    ITransformation compose(ITransformation other);

    ITransformation invert();

    double getX();

    double getY();

    double getZ();

    /** @return rotation about Z (A) */
    double getAlphaRad();

    /** @return rotation about Y (B) */
    double getBetaRad();

    /** @return rotation about X (C) */
    double getGammaRad();
}
