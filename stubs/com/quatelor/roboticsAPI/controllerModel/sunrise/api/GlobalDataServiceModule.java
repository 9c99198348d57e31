// Part of the host stand-in (robot controller): the controller's global data (operation mode) as seen from an SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class GlobalDataServiceModule extends Module {

    private final OutPort _operationMode = addOutPort("OperationMode");

    public GlobalDataServiceModule() {
        super("GlobalDataService");
    }

    public OutPort getOperationMode() {
        return _operationMode;
    }
}
