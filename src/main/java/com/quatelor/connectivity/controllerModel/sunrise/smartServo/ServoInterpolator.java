package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.OverrideMappingHelper;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * The abstract base class for all {@link ServoInterpolator} implementation used.
 */
public abstract class ServoInterpolator extends Module implements OverrideMappingHelper {

	private final OutPort _overrideCur;
	private final OutPort _remainingTime;
	private final OutPort _axisQCmd;
	private final OutPort _ipoStopped;
	private final InPort _stopMotionRequest;
	private final InPort _overrideCmd;
	private double[] _lastDestinationJoints;
	private final ServoingErrorHandler _errorHandler;
	private AbstractFrame _lastCartesianDestination;
	private int _targetID;
	/**
	 * ServoMapper reads this through isSimulinkCompound() to choose the stop evaluator's inputs
	 * and assignments.
	 */
	protected boolean _isSimulinkCompound;

	/**
	 * Class Constructor.
	 * 
	 * @param name
	 *            of the controller module.
	 * @param axisQCmdPortName
	 *            name of the axis output port.
	 */
	public ServoInterpolator(final String name, final String axisQCmdPortName) {
		super(name);
		_axisQCmd = addOutPort(axisQCmdPortName);
		_remainingTime = addOutPort("remainingTime");
		_stopMotionRequest = addInPort("StopMotionRequest");
		_overrideCmd = addInPort("OverrideCmd");
		_overrideCur = addOutPort("OverrideCur");
		addOutPort("otgState");
		_ipoStopped = addOutPort("IpoStopped");
		// Defaults: not a Simulink compound, and target ID 0.
		_errorHandler = new ServoingErrorHandler();
		_isSimulinkCompound = false;
		_targetID = 0;
	}

	/**
	 * Class Constructor.
	 * 
	 * @param name
	 *            of the controller module.
	 */
	public ServoInterpolator(final String name) {
		this(name, "axisQCmd");
	}

	/**
	 * @return returns the AX_CMD_OUT Port.
	 */
	public OutPort getAxCmdOut() {
		return _axisQCmd;
	}

	synchronized protected double[] getLastDestinationJoints() {
		return _lastDestinationJoints;
	}

	synchronized public void setLastDestinationJoints(final double[] pausedJoints) {
		// The array is cloned, so later changes to the caller's array do not alter the stored
		// destination. A null argument throws NullPointerException.
		_lastDestinationJoints = pausedJoints.clone();
	}

	synchronized protected AbstractFrame getLastCartesianDestination() {
		return _lastCartesianDestination;
	}

	synchronized public void setLastCartesianDestination(final AbstractFrame pausedCartesianPosition) {
		// The frame is stored as given, without a copy.
		_lastCartesianDestination = pausedCartesianPosition;
	}

	/**
	 * Method to check whether the {@link ServoInterpolator} Module has something like an enabled event.
	 */
	public abstract SmartServoOTGModule.Event checkModuleEvent(final Message msg);

	/**
	 * @return returns the REMAINING_TIME_OUT Port.
	 */
	public OutPort getRemainingTime() {
		return _remainingTime;
	}

	/**
	 * @return returns the OVERRIDE_ACT_OUT Port.
	 */
	public OutPort getOverrideActOut() {
		return _overrideCur;
	}

	/**
	 * @return returns the OVERRIDE_CMD_IN Port.
	 */
	public InPort getOverrideCmdIn() {
		return _overrideCmd;
	}

	public ServoingErrorHandler getErrorHandler() {
		return _errorHandler;
	}

	/**
	 * Not synchronized, unlike the destination accessors above.
	 */
	public int getTargetID() {
		return _targetID;
	}

	public void setTargetID(final int targetID) {
		this._targetID = targetID;
	}

	public InPort getStopMotionRequest() {
		return _stopMotionRequest;
	}

	public OutPort getIpoStopped() {
		return _ipoStopped;
	}

	/**
	 * @return the _isSimulinkCompound
	 */
	public boolean isSimulinkCompound() {
		return _isSimulinkCompound;
	}

	/**
	 * The method is called during module initialization.
	 */
	public abstract void setContinueParameters();

	/**
	 * Initializes the continue parameters of this {@link ServoInterpolator} module.
	 */
	@Override
	public void onInitialize() {
		// Delegates so that every subclass sets its continue parameters when the module
		// initializes.
		setContinueParameters();
	}
}
