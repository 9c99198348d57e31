// Part of the host stand-in (host robotics API): parameters keyed by the parameter's class.
package com.quatelor.common.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterSet implements IParameterSet {

    private final Map<Class<?>, IParameter<?>> _parameters = new LinkedHashMap<>();

    /** A parameter replaces the one of the same class. */
    public void add(final IParameter<?> parameter) {
        _parameters.put(parameter.getClass(), parameter);
    }

    /** The parameters of first win over those of the others, which are taken in their order. */
    public static ParameterSet combine(final IParameterSet first, final IParameterSet[] rest) {
        final ParameterSet result = new ParameterSet();
        result._parameters.putAll(((ParameterSet) first)._parameters);
        for (IParameterSet set : rest) {
            ((ParameterSet) set)._parameters.forEach(result._parameters::putIfAbsent);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T optionalValue(final Class<? extends IParameter<T>> key, final T defaultValue) {
        final IParameter<?> parameter = _parameters.get(key);
        return parameter == null ? defaultValue : (T) parameter.value();
    }

    public boolean contains(final Class<?> key) {
        return _parameters.containsKey(key);
    }

    public IParameter<?> requiredParameter(final Class<?> key) {
        final IParameter<?> parameter = _parameters.get(key);
        if (parameter == null) {
            throw new IllegalArgumentException("required parameter " + key.getSimpleName() + " is not set");
        }
        return parameter;
    }

    public IParameter<?> optionalParameter(final Class<?> key) {
        return _parameters.get(key);
    }
}
