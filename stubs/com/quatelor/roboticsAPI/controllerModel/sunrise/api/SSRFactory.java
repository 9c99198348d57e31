// Part of the host stand-in (robot controller): builds the requests that the controller understands.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public final class SSRFactory {

    public static final String DFE_REQUEST = "requestDFEData";
    public static final String COMPOUND_REQUEST = "compoundRequest";

    private SSRFactory() {
    }

    /** Asks for the named values of the robot's data; head: DFE_REQUEST, robot, observer, names... */
    public static SSR requestDFEData(final String robotName, final String observer, final String... names) {
        final SSR ssr = new SSR(DFE_REQUEST, robotName, observer);
        for (String name : names) {
            ssr.addParam(name);
        }
        return ssr;
    }

    /** A command to a module of a running SPR; head: COMPOUND_REQUEST, SPR id, instance name, command. */
    public static SSR createCompoundRequest(final int sprId, final String instanceName, final String command) {
        return new SSR(COMPOUND_REQUEST, sprId, instanceName, command);
    }

    public static SSR createCompoundRequest(final int sprId, final String instanceName, final String command,
            final Object[] params) {
        final SSR ssr = createCompoundRequest(sprId, instanceName, command);
        for (Object param : params) {
            ssr.addParam(param);
        }
        return ssr;
    }
}
