// Part of the host stand-in (host robotics API): a set of parameters keyed by their class.
package com.quatelor.common.params;

public interface IParameterSet {
}
