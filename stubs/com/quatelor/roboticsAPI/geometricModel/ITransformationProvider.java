// Part of the host stand-in (host robotics API): what places a frame on its parent.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.PoseInformation;

public interface ITransformationProvider {

    /** @return the unique name of the moving device, null for a static frame */
    String getUniqueName();

    PoseInformation getPoseInformation();
}
