// Part of the host stand-in (robot controller): a flat list of values; a value can also be found by the name that stands before it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;
import java.util.List;

public class Message {

    private final List<Object> _values;

    public Message(final Object... values) {
        _values = Arrays.asList(values);
    }

    /** One value of a message. */
    public static final class Parameter {
        private final Object _value;

        Parameter(final Object value) {
            _value = value;
        }

        public Object getValue() {
            return _value;
        }
    }

    public Parameter getParam(final int index) {
        return new Parameter(_values.get(index));
    }

    /** @return the value that follows the name, null where the name is absent */
    public Parameter getParam(final String name) {
        final int index = _values.indexOf(name);
        return index < 0 || index + 1 >= _values.size() ? null : getParam(index + 1);
    }

    private Object value(final String name) {
        final Parameter param = getParam(name);
        return param == null ? null : param.getValue();
    }

    public int getParamCount() {
        return _values.size();
    }

    public int getMessageLength() {
        return _values.size();
    }

    /** @return the text at that index, null beyond the end */
    public String getParamString(final int index) {
        return index < _values.size() ? (String) _values.get(index) : null;
    }

    public String getParamString(final String name) {
        return (String) value(name);
    }

    public int getParamInt(final String name) {
        return ((Number) value(name)).intValue();
    }

    public double getParamDouble(final int index) {
        return ((Number) _values.get(index)).doubleValue();
    }

    public double getParamDouble(final String name) {
        return ((Number) value(name)).doubleValue();
    }

    public double[] getParamDoubleArray(final int index) {
        return (double[]) _values.get(index);
    }

    public double[] getParamDoubleArray(final String name) {
        return (double[]) value(name);
    }

    public int[] getParamIntArray(final int index) {
        return (int[]) _values.get(index);
    }

    public int[] getParamIntArray(final String name) {
        return (int[]) value(name);
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder("[");
        for (Object value : _values) {
            text.append(value instanceof double[] ? Arrays.toString((double[]) value)
                    : value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value)).append(' ');
        }
        return text.append(']').toString();
    }
}
