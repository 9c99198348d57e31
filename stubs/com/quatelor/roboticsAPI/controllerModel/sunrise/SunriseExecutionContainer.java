// Part of the host stand-in (robot controller): the execution of one mapped motion.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public class SunriseExecutionContainer {
}
