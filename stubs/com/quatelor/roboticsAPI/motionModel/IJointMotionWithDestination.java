// Part of the host stand-in (host robotics API): a joint motion to one destination.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;

public interface IJointMotionWithDestination {
    JointPosition getDestination();
}
