// Part of the host stand-in (robot controller): receives the events of an SPR's modules.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

public interface ICompoundEventListener {
    void onCompoundEvent(SPR spr, Message msg);
}
