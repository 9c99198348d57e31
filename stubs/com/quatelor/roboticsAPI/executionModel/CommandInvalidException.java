// Part of the host stand-in (host robotics API): a command that the controller no longer executes.
package com.quatelor.roboticsAPI.executionModel;

public class CommandInvalidException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CommandInvalidException(final String message) {
        super(message);
    }
}
