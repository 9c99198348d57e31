// Part of the host stand-in (host robotics API): a transformation given as X, Y, Z and rotations A (Z), B (Y), C (X).
package com.quatelor.roboticsAPI.geometricModel.math;

public class XyzAbcTransformation extends MatrixTransformation {

    private XyzAbcTransformation(final double x, final double y, final double z, final double a,
            final double b, final double c) {
        super(rotation(a, b, c), new double[] {x, y, z});
    }

    public static XyzAbcTransformation of(final double x, final double y, final double z, final double a,
            final double b, final double c) {
        return new XyzAbcTransformation(x, y, z, a, b, c);
    }

    public static XyzAbcTransformation ofTranslation(final double x, final double y, final double z) {
        return new XyzAbcTransformation(x, y, z, 0, 0, 0);
    }

    /** Rz(a) * Ry(b) * Rx(c). */
    private static double[][] rotation(final double a, final double b, final double c) {
        final double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b);
        final double cc = Math.cos(c), sc = Math.sin(c);
        return new double[][] {
            {ca * cb, ca * sb * sc - sa * cc, ca * sb * cc + sa * sc},
            {sa * cb, sa * sb * sc + ca * cc, sa * sb * cc - ca * sc},
            {-sb, cb * sc, cb * cc}};
    }
}
