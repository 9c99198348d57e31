/*
 * Defines a named parameter set for servo motions and the parameter classes that can be stored in
 * it. The map given to the constructor is keyed by parameter class, and the public Class constants
 * supply the keys for the translation, orientation and null-space limits. Cartesian limits carry
 * up to three values each through AbstractServoMotionParams, and the reference frame parameter
 * carries a frame. The remaining parameters each wrap a single boolean, integer or double.
 */
package com.quatelor.connectivity.params.smartServo;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.AbstractParameterSet;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSetBuilder;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

import java.util.Map;

public class ServoMotionParameterSet extends AbstractParameterSet {

	//Predefined keys for parameter map
	public static final Class<MaxTranslVelParam> SERVO_MAX_TRANSL_VEL_PARAM = MaxTranslVelParam.class;
	/**
	 * The keys are the parameter classes themselves, so a set's map can hold at most one value of
	 * each parameter type.
	 */
	public static final Class<MaxOriVelParam> SERVO_MAX_ORI_VEL_PARAM = MaxOriVelParam.class;
	public static final Class<MaxTranslAccelParam> SERVO_MAX_TRANL_ACCEL_PARAM = MaxTranslAccelParam.class;
	public static final Class<MaxOriAccelParam> SERVO_MAX_ORI_ACCEL_PARAM = MaxOriAccelParam.class;
	public static final Class<MaxNullSpaceAccelParam> SERVO_MAX_NULLSPACE_ACCEL_PARAM = MaxNullSpaceAccelParam.class;
	public static final Class<MaxNullSpaceVelParam> SERVO_MAX_NULLSPACE_VEL_PARAM = MaxNullSpaceVelParam.class;
	
	/**
	 * Protected, so only subclasses or code in this package can create a set; the name and the
	 * class-keyed map are passed straight to AbstractParameterSet.
	 */
	protected ServoMotionParameterSet(String name,
			Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
		super(name, parameters);
	}

	@Override
	protected IParameterSetBuilder<?> createBuilder() {
		return null;
	}
	
	//Predefined parameter classes    
    public static class ReferenceFrameParam extends AbstractServoMotionParams{
    	/**
    	 * Uses the frame constructor, so only the frame is stored and no value array is created.
    	 */
    	public ReferenceFrameParam(AbstractFrame referenceFrame) {
    		super(referenceFrame);
    	}
    }
    
    public static class TraceParameter extends AbstractBooleanParameter{
    	public TraceParameter(boolean value) {
			super(value);
		}
    }
    
    public static class KeepSpeedTimeoutAfterGoalReachParameter extends AbstractDoubleParameter{
    	public KeepSpeedTimeoutAfterGoalReachParameter(double value) {
			super(value);
		}
    }
    
    public static class MinimumSynchronizationTimeParameter extends AbstractDoubleParameter{
    	public MinimumSynchronizationTimeParameter(double value) {
			super(value);
		}
    }
    
    public static class NumberOfTraceRowsParameter extends AbstractIntegerParameter {

		public NumberOfTraceRowsParameter(int numberOfTraceRows) {
			super(numberOfTraceRows);
		}
	}
    
    public static class TimeoutParameter extends AbstractDoubleParameter {

		public TimeoutParameter(double value) {
			super(value);
		}
	}
    
    public static class SmartJointOverrideAccelerationParam extends AbstractDoubleParameter {

		public SmartJointOverrideAccelerationParam(double value) {
			super(value);
		}
	}
    
    /**
     * Accepts up to three values: fewer leave the remaining entries NaN, and more than three throw
     * IllegalArgumentException.
     */
    public static class MaxTranslVelParam extends AbstractServoMotionParams {

		public MaxTranslVelParam(double[] value) {
			super(value);
		}
	}
    
    public static class MaxTranslAccelParam extends AbstractServoMotionParams {
        
		public MaxTranslAccelParam(double[] value) {
			super(value);
		}
	}
    
    /**
     * Follows the same three-value rule as the translational limits, applied to orientation.
     */
    public static class MaxOriVelParam extends AbstractServoMotionParams {

		public MaxOriVelParam(double[] value) {
			super(value);
		}
	}
    
    public static class MaxOriAccelParam extends AbstractServoMotionParams {

		public MaxOriAccelParam(double[] value) {
			super(value);
		}
	}
    
    /**
     * Null-space limits are a single double, unlike the three-value Cartesian limits above.
     */
    public static class MaxNullSpaceVelParam extends AbstractDoubleParameter{
    	public MaxNullSpaceVelParam(double value){
    		super(value);
    	}
    }
    
    public static class MaxNullSpaceAccelParam extends AbstractDoubleParameter{
    	public MaxNullSpaceAccelParam(double value){
    		super(value);
    	}
    }

}
