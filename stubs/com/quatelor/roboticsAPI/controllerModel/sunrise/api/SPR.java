// Part of the host stand-in (robot controller): a servo program: modules, their wiring, return values and stop conditions.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SPR {

    private final String _name;
    private final List<Module> _modules = new ArrayList<>();
    private final Map<OutPort, Object> _returnValues = new LinkedHashMap<>();
    private final List<SunriseStopCondition> _stopConditions = new ArrayList<>();
    private final GlobalDataServiceModule _globalDataService = new GlobalDataServiceModule();
    private final SPRRuntime _runtime = new SPRRuntime(this);

    public SPR(final String name) {
        _name = name;
    }

    public void addModule(final Module module) {
        _modules.add(module);
    }

    public List<Module> getModules() {
        return _modules;
    }

    /** @return the first module of that type, null when there is none */
    public <T> T getModule(final Class<T> type) {
        for (Module module : _modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public ActiveDevice getActiveDevice() {
        return getModule(ActiveDevice.class);
    }

    public SPRRuntime getRuntime() {
        return _runtime;
    }

    public GlobalDataServiceModule getGlobalDataServiceModule() {
        return _globalDataService;
    }

    /** The stand-in records no wiring: it simulates the modules' results as a whole. */
    public void addAssignment(final InPort in, final OutPort out) {
    }

    public void addAssignment(final SPRComponent in, final SPRComponent out) {
    }

    public void addInterSprAssignment(final InPort in, final OutPort out) {
    }

    /** On every update of the runtime, the port's value is copied into the holder. */
    public void registerForReturnValues(final OutPort port, final Object holder) {
        _returnValues.put(port, holder);
    }

    public Map<OutPort, Object> getReturnValues() {
        return _returnValues;
    }

    public SunriseStopCondition addStopCondition(final String condition) {
        final SunriseStopCondition stopCondition = new SunriseStopCondition(condition);
        _stopConditions.add(stopCondition);
        return stopCondition;
    }

    public List<SunriseStopCondition> getStopConditions() {
        return _stopConditions;
    }

    @Override
    public String toString() {
        return _name;
    }
}
