// Part of the host stand-in (host robotics API): the source of a motion's runtime commands.
package com.quatelor.roboticsAPI.motionModel;

import java.util.Observable;

@SuppressWarnings("deprecation")
public abstract class CommandDataSource extends Observable {

    /** The stand-in host never cancels a data source from its side; cancelling goes through the SPR. */
    protected boolean isCancel() {
        return false;
    }
}
