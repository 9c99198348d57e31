// Part of the host stand-in (host robotics API): a rigid transformation as rotation matrix and translation.
package com.quatelor.roboticsAPI.geometricModel.math;

import java.util.Locale;

public class MatrixTransformation implements ITransformation {

    public static final MatrixTransformation IDENTITY = new MatrixTransformation(
            new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}}, new double[3]);

    private final double[][] _rotation;
    private final double[] _translation;

    protected MatrixTransformation(final double[][] rotation, final double[] translation) {
        _rotation = rotation;
        _translation = translation;
    }

    @Override
    public ITransformation compose(final ITransformation other) {
        final MatrixTransformation o = (MatrixTransformation) other;
        final double[][] r = new double[3][3];
        final double[] t = new double[3];
        for (int i = 0; i < 3; i++) {
            t[i] = _translation[i];
            for (int j = 0; j < 3; j++) {
                t[i] += _rotation[i][j] * o._translation[j];
                for (int k = 0; k < 3; k++) {
                    r[i][j] += _rotation[i][k] * o._rotation[k][j];
                }
            }
        }
        return new MatrixTransformation(r, t);
    }

    @Override
    public ITransformation invert() {
        final double[][] r = new double[3][3];
        final double[] t = new double[3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i][j] = _rotation[j][i];
                t[i] -= _rotation[j][i] * _translation[j];
            }
        }
        return new MatrixTransformation(r, t);
    }

    @Override
    public double getX() {
        return _translation[0];
    }

    @Override
    public double getY() {
        return _translation[1];
    }

    @Override
    public double getZ() {
        return _translation[2];
    }

    @Override
    public double getAlphaRad() {
        return Math.atan2(_rotation[1][0], _rotation[0][0]);
    }

    @Override
    public double getBetaRad() {
        return Math.atan2(-_rotation[2][0], Math.hypot(_rotation[0][0], _rotation[1][0]));
    }

    @Override
    public double getGammaRad() {
        return Math.atan2(_rotation[2][1], _rotation[2][2]);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[X=%.2f Y=%.2f Z=%.2f A=%.4f B=%.4f C=%.4f]", getX(), getY(),
                getZ(), getAlphaRad(), getBetaRad(), getGammaRad());
    }
}
