// Part of the host stand-in (host robotics API): a motion parameter, stored under its class.
package com.quatelor.common.params;

public interface IParameter<T> {
    T value();
}
