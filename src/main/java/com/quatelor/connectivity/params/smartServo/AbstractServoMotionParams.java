/*
 * Holds a servo motion parameter value: either up to three doubles, or a reference frame. The
 * values constructor pads unused slots with NaN, and the getter hands out a copy of the array.
 */
package com.quatelor.connectivity.params.smartServo;

import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

public class AbstractServoMotionParams implements IParameter<AbstractServoMotionParams> {

	private final static int MAX_VALUE_SIZE = 3;
	private double[] _values;
	private AbstractFrame _frame;
	
	/**
	 * Initialize the values with NaN
	 */
	private void initializeArrays() {
		_values = new double[MAX_VALUE_SIZE];

		for (int i = 0; i < MAX_VALUE_SIZE; i++) {
			_values[i] = Double.NaN;
		}
	}
	
	public AbstractServoMotionParams(AbstractFrame frame) {
		_frame = frame;
	}
	
	/**
	 * Rejects more than three entries, then copies the given ones into the front of a fresh
	 * NaN-filled array, so {1.0, 2.0} becomes {1.0, 2.0, NaN}.
	 */
	public AbstractServoMotionParams(double[] values) {
		if (values.length > MAX_VALUE_SIZE)
			throw new java.lang.IllegalArgumentException("AbstractServoMotionParams: Number of Vaules can not be > 3");
		
		initializeArrays();
		System.arraycopy(values, 0, _values, 0, values.length);
	}
	
	public double[] getsValue() {
		return _values.clone();
	}
	
	public AbstractFrame getFrame(){
		return _frame;
	}
	
	@Override
	public AbstractServoMotionParams value() {
		return this;
	}

}
