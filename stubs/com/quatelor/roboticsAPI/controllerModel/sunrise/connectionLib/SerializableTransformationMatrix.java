// Part of the host stand-in (robot controller): a holder of a transformation that the controller fills.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

public class SerializableTransformationMatrix {

    private volatile ITransformation _value = MatrixTransformation.IDENTITY;

    public ITransformation getValue() {
        return _value;
    }

    public void setValue(final ITransformation value) {
        _value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
