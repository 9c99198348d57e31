// Part of the host stand-in (host robotics API): a motion with its parameters.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.params.ParameterSet;

public interface IKROSMotion {
    ParameterSet getParams();
}
