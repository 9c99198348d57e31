// Part of the host stand-in (host robotics API): builds a parameter set.
package com.quatelor.common.params;

public interface IParameterSetBuilder<T> {
}
