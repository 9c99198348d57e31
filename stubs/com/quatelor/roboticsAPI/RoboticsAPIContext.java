// Part of the host stand-in (host robotics API): one controller with one robot, and the application folder.
package com.quatelor.roboticsAPI;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;

import java.nio.file.Path;

public class RoboticsAPIContext {

    private final Path _applicationFolder;
    private final SunriseController _controller = new SunriseController();

    public RoboticsAPIContext(final Path applicationFolder) {
        _applicationFolder = applicationFolder;
    }

    /** @return the context's robot if it is of that type, else null */
    public <T> T getDeviceFromType(final Class<T> type) {
        return type.isInstance(_controller.getLBR()) ? type.cast(_controller.getLBR()) : null;
    }

    /** @return the file of that name in the application folder */
    public Path resolve(final String fileName) {
        return _applicationFolder.resolve(fileName);
    }
}
