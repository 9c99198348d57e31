/*
 * Connects a servo motion to its realtime command on the controller. The request...ForMapping
 * accessors hand the mapping layer holder objects for commanded and measured joint, Cartesian,
 * force, redundancy and state values, and the getters turn those holders into joint positions,
 * frames and pose information. The setters wire in the robot, controller, SPR, interpolator and
 * mapping token, and initialize must run first so the holders exist. Queries that need the
 * controller side (debug parameters, compliance parameters, a control mode change) go out through
 * notifyObservers with a ServoSSRRequests tag, and their results are read back from fields. A
 * listener on the execution service tracks pausing, the update and wait methods poll the SPR
 * state, and errors from a ServoingErrorHandler collect in a buffer that goes into the message
 * when the command becomes invalid.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.ThreadUtil;
import com.quatelor.common.TimeStamp;
import com.quatelor.connectivity.motionModel.smartServo.IServoOnGoalReachedEvent;
import com.quatelor.connectivity.motionModel.smartServo.IServoRuntime;
import com.quatelor.connectivity.motionModel.smartServo.ServoMotion;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.CommandInvalidException;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply setDestination(AbstractFrame). Everything else here is shared state and access
 * for the running realtime command.
 */
public abstract class ServoDataSource extends CommandDataSource
		implements IServoRuntime, Observer {

	private static final Logger LOG = LoggerFactory
			.getLogger(ServoDataSource.class);

	/**
	 * Each StatisticTimer records the durations of one kind of call. Several are exposed only
	 * through getters or toString, and toString prints most of them only after more than one or
	 * two samples.
	 */
	private final StatisticTimer _timingInverseKinematics = new StatisticTimer();

	private final StatisticTimer _timingForwardKinematicsOfRAPI = new StatisticTimer();

	private final StatisticTimer _timingForwardKinematicsWithDFE = new StatisticTimer();

	private final StatisticTimer _timingUpdateRealtimeSystem = new StatisticTimer();

	/**
	 * Not final, because setTimingSetNewRealtimePosition can swap in a timer owned elsewhere.
	 * toString always prints it, whatever its call count.
	 */
	private StatisticTimer _timingSetNewRealtimePosition = new StatisticTimer();

	private final StatisticTimer _timingSetNewRealtimePositionSend = new StatisticTimer();

	private final StatisticTimer _timingSetNewRealtimePositionWaitForRecv = new StatisticTimer();

	private final StatisticTimer _timingUpdateRealtimeSystemManual = new StatisticTimer();

	private final StatisticTimer _timingChangeMode = new StatisticTimer();
	/**
	 * Goal representation frame below the world root. Its parent serves as the
	 * common reference frame, so joint and Cartesian targets can be expressed
	 * relative to the same frame and converted into each other.
	 */
	private AbstractFrame _theGoalRep;

	/**
	 * Joint target returned by getCurrentJointDestination and printed by toString.
	 * initialize(JointPosition) or setCurrentDestination sets it; initialize(AbstractFrame) leaves
	 * it unchanged.
	 */
	private JointPosition _currentDestination;

	/**
	 * Commanded axis values written through the mapping. getCommandResultOfInterpolation reads
	 * them, and so does the commanded joint part of pose information. Both initialize overloads
	 * replace the holder.
	 */
	private SerializableDoubleArray _axisQCmdOnController;

	/**
	 * Commanded flange pose relative to the robot root, as the controller reports it.
	 * getCartFrmCmdOnController re-expresses it against _theGoalRep, and generatePoseInformation
	 * can prepend the world offset.
	 */
	private final SerializableTransformationMatrix _cartPoseFrmCmdT1mOnController = new SerializableTransformationMatrix();

	private JointPosition _axisQMsrOnController;

	private final SerializableTransformationMatrix _cartPoseFrmMsrOnController = new SerializableTransformationMatrix();

	/**
	 * Six variance values, read raw by getVariance.
	 */
	private final SerializableDoubleArray _variance = new SerializableDoubleArray(
			6);

	/**
	 * Six values: indices 0 to 2 are the force x, y, z and indices 3 to 5 are the torque x, y, z,
	 * as split by getExtForceVector and getExtTorqueVector.
	 */
	private final SerializableDoubleArray _extForceMsr = new SerializableDoubleArray(
			6);

	/**
	 * Created in initialize with one entry per axis: seven for the frame overload, the axis count
	 * of initialPos for the joint overload.
	 */
	private SerializableDoubleArray _axisTauExtMsr;

	/**
	 * Raw interpolator state, exposed unchanged as the fine ipo state.
	 */
	private SerializableInteger _otgState;

	private SerializableDouble _remainingTime;

	/**
	 * Two integers that TimeStamp.toMillis turns into the millisecond value of
	 * getTimeStampOfUpdate.
	 */
	private SerializableIntegerArray _timeStampOfDFEReturn;

	private Controller _theControl;

	private SPR _theSpr;

	private Robot _theRobot;

	private SunriseExecutionService _theSunriseExecutionService;

	private ServoInterpolator _theInterpolator;

	private IMotionControlMode _theInteractionControlMode;

	private SunriseMappingToken _theInfo;

	private ServoOnGoalReachedBase _theGoalReachedListener;

	private List<Double> _dbgComplParams;

	/**
	 * Set only by setTimeStamp, so its meaning depends on the caller, and it is returned as is.
	 */
	private long _timeStampLastRealtimeDownload;

	/**
	 * Detail levels for toString: 0 adds nothing, above 0 adds commanded and measured poses, above
	 * 1 adds send/receive timings, above 2 adds the SPR state.
	 */
	private int _levelOfVerbosity = 0;

	private ServoCartesianPostionHelper _poseHelper;

	/**
	 * Collects error messages from ServoingErrorHandler observers, one per line. The
	 * CommandInvalidException text in updateWithRealtimeSystem includes it. init replaces it with
	 * an empty buffer.
	 */
	private StringBuilder _error;

	private int _theParameterArrayPosition;

	/**
	 * Filled through setTheParameters by an observer that handles DBG_PARAMETER_FROM_STRING, keyed
	 * by _dbgParameterName.
	 */
	private double[] _theParameters;

	private String _dbgParameterName;

	/**
	 * Written only by the pause listener callbacks and read through isPaused. The atomic flag
	 * makes a change made by the execution service's thread visible to polling threads.
	 */
	private volatile AtomicBoolean _isPaused = new AtomicBoolean(false);

	/**
	 * Staged by changeControlModeSettings so that observers receiving CHANGE_INTERACTION_CONTROL
	 * can read it through getNewControlMode.
	 */
	private IMotionControlMode _newControlMode;

	/**
	 * The null-space angle, turn and status holders, commanded and measured, are filled through
	 * the mapping. generatePoseInformation combines each group into an LBRE1Redundancy.
	 */
	private SerializableDouble _cartNullSpaceCmdT1m;

	private SerializableInteger _cartTurnCmdT1m;

	private SerializableInteger _cartStatusCmdT1m;

	private SerializableDouble _cartNullSpaceMsr;

	private SerializableInteger _cartTurnMsr;

	private SerializableInteger _cartStatusMsr;

	/**
	 * Exposed only through requestAxisQCmdT1mOnControllerForMapping and never read elsewhere in
	 * this class.
	 */
	private JointPosition _axisQCmdT1m;

	private AbstractFrame _currentCartesianDestination;

	/**
	 * Flips the pause flag just before the execution service finishes pausing or resuming.
	 * setTheControl registers it and stopMotion removes it, so after stopMotion the flag keeps its
	 * last value.
	 */
	private final SunriseExecutionService.IPauseListener _pauseListener = new SunriseExecutionService.IPauseListener() {
		@Override
		public void beforeExecutionFinallyPausedCallback() {
			_isPaused.set(true);

		}

		@Override
		public void beforeExecutionFinallyResumedCallback() {
			_isPaused.set(false);
		}
	};

	/**
	 * Only setMinimumTrajectoryExecutionTime changes it, and only to values up to 0.1 s.
	 */
	private double _minimumSynchronizationTime = ServoMotion.DEFAULT_MIN_TRAJEC_TIME;

	/**
	 * Twenty-seven values filled through the mapping and returned raw by getDBGForceParams.
	 */
	private final SerializableDoubleArray _dbgForceParams = new SerializableDoubleArray(
			27);

	/**
	 * Calls init first, which allocates every holder and helper. All joint buffers then start at
	 * seven zero angles, and the given frame becomes the Cartesian destination.
	 */
	public void initialize(AbstractFrame frame) {
		init();
		final JointPosition initialGoalPosition = new JointPosition(new double[] {0.,0.,0.,0.,0.,0.,0.});
		setCurrentCartesianDestination(frame);
		_axisQMsrOnController = new JointPosition(initialGoalPosition);
		_axisQCmdOnController
				= new SerializableDoubleArray(initialGoalPosition.getInternalArray());
		_axisTauExtMsr = new SerializableDoubleArray(
				_axisQMsrOnController.getAxisCount());

		_axisQCmdT1m = new JointPosition(initialGoalPosition);
	}

	/**
	 * Calls init, then starts the joint destination, measured and commanded buffers from
	 * initialPos. The external torque buffer is sized to its axis count.
	 */
	public void initialize(final JointPosition initialPos) {
		init();
		setCurrentDestination(new JointPosition(initialPos));
		_axisQMsrOnController = new JointPosition(initialPos);
		_axisQCmdOnController = new SerializableDoubleArray(initialPos.getInternalArray());
		_axisQCmdT1m = new JointPosition(initialPos);

		_axisTauExtMsr = new SerializableDoubleArray(initialPos.getAxisCount());
	}

	/**
	 * Replaces every holder, the goal-reached listener, the pose helper and the error buffer. Any
	 * of these obtained before a second initialize is no longer the one this object uses.
	 * _theGoalRep's parent is the world root, so forward kinematics through it are expressed
	 * relative to the world root.
	 */
	private void init() {
		_cartNullSpaceCmdT1m = new SerializableDouble();
		_cartTurnCmdT1m = new SerializableInteger();
		_cartStatusCmdT1m = new SerializableInteger();
		_cartNullSpaceMsr = new SerializableDouble();
		_cartTurnMsr = new SerializableInteger();
		_cartStatusMsr = new SerializableInteger();

		_otgState = new SerializableInteger();
		_remainingTime = new SerializableDouble();
		_timeStampOfDFEReturn = new SerializableIntegerArray(2);

		_dbgComplParams = new ArrayList<Double>();

		_theGoalRep = new Frame(World.Current.getRootFrame());
		_theGoalReachedListener = new ServoOnGoalReachedBase();
		_poseHelper = new ServoCartesianPostionHelper(this);

		_error = new StringBuilder();
	}

	@Override
	public void setMinimumTrajectoryExecutionTime(double minimumSynchronizationTime) {
		// Only an upper bound of 0.1 s is enforced. The default, DEFAULT_MIN_TRAJEC_TIME, is 0.01 s.
		if (minimumSynchronizationTime > 0.1) {
			throw new IllegalArgumentException(
					"The value of the minimum synchronisation time is > 0.1");
		}

		_minimumSynchronizationTime = minimumSynchronizationTime;
	}

	@Override
	public double getMinimumTrajectoryExecutionTime() {
		return _minimumSynchronizationTime;
	}

	/**
	 * The request...ForMapping methods return the live holder objects, not copies. Whatever the
	 * mapping layer writes into them is what the getters in this class read next.
	 */
	public synchronized SerializableTransformationMatrix requestCartPoseFrmCmdT1mOnControllerForMapping() {
		return _cartPoseFrmCmdT1mOnController;
	}

	public synchronized SerializableTransformationMatrix requestCartPoseFrmMsrOnControllerForMapping() {
		return _cartPoseFrmMsrOnController;
	}

	public SerializableIntegerArray requestTimeStampOfDFEReturnForMapping() {
		return _timeStampOfDFEReturn;
	}

	public SerializableDoubleArray requestVarianceOnControllerForMapping() {
		return _variance;
	}

	public SerializableDoubleArray requestextForceMsrOnControllerForMapping() {
		return _extForceMsr;
	}

	public SerializableDoubleArray requestaxisTauExtMsrForMapping() {
		return _axisTauExtMsr;
	}

	@Override
	public long getTimeStampOfUpdate() {
		return TimeStamp.toMillis(_timeStampOfDFEReturn.getValue());
	}

	/**
	 * Runs a round trip on the calling thread. The name is stored, setChanged marks the change
	 * (without it java.util.Observable's notifyObservers does nothing), and observers run
	 * synchronously. The method then returns a copy of _theParameters, which a handler must have
	 * set by then, or clone fails on null.
	 */
	public double[] getDBGParameterFromString(final String param) {
		setParamName(param);
		setChanged();
		notifyObservers(ServoSSRRequests.DBG_PARAMETER_FROM_STRING);

		return _theParameters.clone();
	}

	/**
	 * Same synchronous observer round trip. A handler for COMPLIANCE_PARAMS is expected to refill
	 * the list through setDbgComplParams before the snapshot is taken.
	 */
	@Override
	public Double[] inquireComplianceParameter() {
		setChanged();
		notifyObservers(ServoSSRRequests.COMPLIANCE_PARAMS);
		return getDbgComplParams();
	}

	public SerializableDoubleArray requestDBGForceParams() {
		return _dbgForceParams;
	}

	public double[] getDBGForceParams() {
		return _dbgForceParams.getValue();
	}

	public synchronized SerializableDoubleArray getAxisQCmdOnControllerIntern() {
		return _axisQCmdOnController;
	}

	/**
	 * Copies exactly the first seven entries. A buffer of 8 values drops the last one, and one of
	 * 6 throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public JointPosition getCommandResultOfInterpolation() {
		final double[] axisCommand = getAxisQCmdOnControllerIntern().getValue().clone();
		return new JointPosition(new double[] {
				axisCommand[0],
				axisCommand[1],
				axisCommand[2],
				axisCommand[3],
				axisCommand[4],
				axisCommand[5],
				axisCommand[6]
		});
	}

	@Override
	public double[] getVariance() {
		return _variance.getValue();
	}

	@Override
	public double[] getExtForceMsr() {
		return _extForceMsr.getValue();
	}

	@Override
	public Vector getExtForceVector() {
		// Format x,y,z,x,y,z
		return Vector.of(_extForceMsr.get(0), _extForceMsr.get(1),
				_extForceMsr.get(2));
	}

	@Override
	public Vector getExtTorqueVector() {
		// Format x,y,z,x,y,z
		return Vector.of(_extForceMsr.get(3), _extForceMsr.get(4),
				_extForceMsr.get(5));
	}

	@Override
	public double[] getAxisTauExtMsr() {
		return _axisTauExtMsr.getValue();
	}

	/**
	 * Takes the commanded flange pose from the controller, not the robot model, and expresses the
	 * default motion frame relative to _theGoalRep's parent. The time is recorded in the DFE
	 * timer.
	 */
	public ITransformation getCartFrmCmdOnController() {
		return computeForwardKinematicsWrtFrames(_cartPoseFrmCmdT1mOnController
				.getValue());
	}

	public synchronized JointPosition getAxisQMsrOnControllerIntern() {
		return _axisQMsrOnController;
	}

	/**
	 * Like getCommandResultOfInterpolation, this keeps only axes 0 to 6 of the measured buffer.
	 */
	@Override
	public JointPosition getAxisQMsrOnController() {
		final double[] axisQMsr = getAxisQMsrOnControllerIntern().get().clone();
		return new JointPosition(new double[] {
				axisQMsr[0],
				axisQMsr[1],
				axisQMsr[2],
				axisQMsr[3],
				axisQMsr[4],
				axisQMsr[5],
				axisQMsr[6]
		});
	}

	/**
	 * The measured counterpart of getCartFrmCmdOnController. It uses the same frame chain and the
	 * same DFE timer.
	 */
	public ITransformation getCartFrmMsrOnController() {
		return computeForwardKinematicsWrtFrames(_cartPoseFrmMsrOnController
				.getValue());
	}

	@Override
	public int getFineIpoState() {
		return _otgState.getValue();
	}

	public SerializableInteger requestOtgStateForMapping() {
		return _otgState;
	}

	@Override
	public boolean isDestinationReached() {
		return _theGoalReachedListener.isGoalReached();
	}

	/**
	 * Both the interpolator and the goal-reached listener get the same id, so goal-reached is
	 * judged against the newest target. setTheInterpolator must have been called, or this fails on
	 * null.
	 */
	protected void resetGoalReached(final int targetId) {
		_theInterpolator.setTargetID(targetId);
		_theGoalReachedListener.setGoalReachedTargetId(targetId);
	}

	public SerializableDouble requestRemainingTimeForMapping() {
		return _remainingTime;
	}

	/**
	 * Requires setTheSpr. Double.MAX_VALUE stands for an unknown time, so a check such as
	 * remaining < 0.5 stays false until the SPR has passed PreparationFinished.
	 */
	@Override
	public double getRemainingTime() {
		if (getTheSpr().getRuntime().getState()
				.isEqualOrBefore(SPRState.PreparationFinished)) {

			// The command is not active yet.
			// The remaining time is unknown.
			return Double.MAX_VALUE;
		}
		else {
			return _remainingTime.getValue();
		}
	}

	@Override
	public JointPosition getCurrentJointDestination() {
		return getCurrentDestination();
	}

	@Override
	public abstract long setDestination(final AbstractFrame destination);

	/**
	 * Uses the mapping token's default motion frame, the wired robot and _theGoalRep, so
	 * setTheInfo and setTheRobot must have been called.
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(
			final JointPosition thePose) {
		return computeForwardKinematicsWrtFrames(
				_theInfo.getDefaultMotionFrame(), getTheRobot(), _theGoalRep,
				thePose);
	}

	/**
	 * For poses the controller supplies as flange transformations, this skips the robot model's
	 * forward kinematics and times the call in the DFE timer.
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(
			final ITransformation robotBaseRobotFlange) {
		final StatisticTimer.OneTimeStep aStep = _timingForwardKinematicsWithDFE.newTimeStep();

		final ITransformation theTrafo = computeForwardKinematicsWrtFrames(
				_theInfo.getDefaultMotionFrame(), getTheRobot(), _theGoalRep,
				robotBaseRobotFlange);
		aStep.end();
		return theTrafo;
	}

	/**
	 * Builds the result as the goal frame's parent to the robot root, then root to flange, then
	 * flange to the motion frame. Changing the compose order would express the pose in a different
	 * frame.
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(
			final AbstractFrame theDefaultMotionFrame, final Robot theRobot,
			final AbstractFrame theGoalRepForReference,
			final ITransformation robotBaseRobotFlange) {
		final ITransformation defaultMotionFrameRobotFlange = theRobot
				.getFlange().transformationTo(theDefaultMotionFrame);
		final ITransformation theGoalRepRobotBase = theGoalRepForReference
				.getParent().transformationTo(theRobot.getRootFrame());
		final ITransformation theTrafo = theGoalRepRobotBase
				.compose(robotBaseRobotFlange);
		return theTrafo
				.compose(defaultMotionFrameRobotFlange);
	}

	/**
	 * Gets root-to-flange from the robot's own forward kinematics for thePose, then uses the same
	 * chain as the transformation overload. The time goes into the RAPI timer.
	 */
	public ITransformation computeForwardKinematicsWrtFrames(
			final AbstractFrame theDefaultMotionFrame, final Robot theRobot,
			final AbstractFrame theGoalRepForReference,
			final JointPosition thePose) {
		final StatisticTimer.OneTimeStep aStep = _timingForwardKinematicsOfRAPI.newTimeStep();

		final ITransformation robotBaseRobotFlange = theRobot
				.getForwardKinematic(thePose).getTransformationFromParent();
		final ITransformation theTrafo = computeForwardKinematicsWrtFrames(
				theDefaultMotionFrame, theRobot, theGoalRepForReference,
				robotBaseRobotFlange);
		aStep.end();
		return theTrafo;

	}

	/**
	 * Defaults the base to the robot root frame. The two-argument overload below does the checks.
	 */
	@Override
	public Frame getCurrentCartesianDestination(
			final AbstractFrame frameOnFlange) {
		return getCurrentCartesianDestination(frameOnFlange, getTheRobot()
				.getRootFrame());
	}

	@Override
	public Frame getCurrentCartesianPosition(final AbstractFrame frameOnFlange) {
		return getCurrentCartesianPosition(frameOnFlange, getTheRobot()
				.getRootFrame());
	}

	/**
	 * Checks the arguments in order. Either one null is rejected. frameOnFlange must have the
	 * flange as the common root, so it is the flange or a frame below it. base must have a static
	 * path to the world root. The pose helper then computes both poses, and only the commanded one
	 * is returned.
	 */
	public Frame getCurrentCartesianDestination(
			final AbstractFrame frameOnFlange, final AbstractFrame base) {
		if (frameOnFlange == null) {
			throw new IllegalArgumentException("frameOnFlange is null");
		}
		if (base == null) {
			throw new IllegalArgumentException("base is null");
		}
		if (TreeUtilities.findCommonRoot(frameOnFlange, _theRobot.getFlange(),
				false) != _theRobot.getFlange()) {
			throw new IllegalArgumentException(
					"frameOnFlange is no frame below or equal to the flange of this robot");
		}
		if (!base.hasStaticPathTo(World.Current.getRootFrame())) {
			throw new IllegalArgumentException(
					"base is not static relative to the base of this robot");
		}
		return _poseHelper.calculatePositionInformation(base, frameOnFlange)
				.getCommandedCartesianPosition();
	}

	/**
	 * Same checks as the commanded variant, but returns the current (measured) Cartesian position
	 * from the helper.
	 */
	@Override
	public Frame getCurrentCartesianPosition(final AbstractFrame frameOnFlange,
			final AbstractFrame base) {
		if (frameOnFlange == null) {
			throw new IllegalArgumentException("frameOnFlange is null");
		}
		if (base == null) {
			throw new IllegalArgumentException("base is null");
		}
		if (TreeUtilities.findCommonRoot(frameOnFlange, _theRobot.getFlange(),
				false) != _theRobot.getFlange()) {
			throw new IllegalArgumentException(
					"frameOnFlange is no frame below or equal to the flange of this robot");
		}
		if (!base.hasStaticPathTo(World.Current.getRootFrame())) {
			throw new IllegalArgumentException(
					"base is not static relative to the base of this robot");
		}
		return _poseHelper.calculatePositionInformation(base, frameOnFlange)
				.getCurrentCartesianPosition();
	}

	/**
	 * Synchronized on the same monitor as the request accessors and generatePoseInformation. This
	 * variant expresses both poses relative to the world root.
	 */
	public synchronized PoseInformation generatePoseInfo() {
		return generatePoseInformation(true);
	}

	/**
	 * Leaves both poses relative to the robot root, as the controller delivers them.
	 */
	public synchronized PoseInformation generatePoseInfoRobot() {
		return generatePoseInformation(false);
	}

	/**
	 * Both the measured and the commanded pose are returned. The controller gives them relative to
	 * the robot root: with worldReference false they pass through unchanged. With true, both get the
	 * pose of the robot root in the world prepended, so they stay comparable.
	 */
	private synchronized PoseInformation generatePoseInformation(
			final boolean worldReference) {
		ITransformation curTransformation = _cartPoseFrmMsrOnController
				.getValue();
		final int curStatus = _cartStatusMsr.getValue();
		final int curTurn = _cartTurnMsr.getValue();
		final double curRedundancyAngle = _cartNullSpaceMsr.getValue();
		// Status and turn pick the arm configuration, and together with the null-space angle they
		// make up the redundancy that PoseInformation carries beside each transformation.
		final LBRE1Redundancy redundancy = new LBRE1Redundancy(curRedundancyAngle, curStatus,
				curTurn);
		ITransformation cmdTransformation = _cartPoseFrmCmdT1mOnController
				.getValue();
		final int cmdStatus = _cartStatusCmdT1m.getValue();
		final int cmdTurn = _cartTurnCmdT1m.getValue();
		final double cmdRedundancyAngle = _cartNullSpaceCmdT1m.getValue();
		final LBRE1Redundancy cmdRedundancy = new LBRE1Redundancy(
				cmdRedundancyAngle, cmdStatus, cmdTurn);
		if (worldReference) {
			final ITransformation robotToWorldTrafo = TreeUtilities
					.calculateTransformation(World.Current.getRootFrame(),
							_theRobot.getRootFrame(), false);
			curTransformation = robotToWorldTrafo.compose(curTransformation);
			cmdTransformation = robotToWorldTrafo.compose(cmdTransformation);
		}
		// The measured joints are passed as the live holder, while the commanded joints are
		// wrapped in a new JointPosition built from the current array.
		return new PoseInformation(curTransformation, redundancy,
				_axisQMsrOnController, cmdTransformation, cmdRedundancy,
				new JointPosition(_axisQCmdOnController.getValue())
		);
	}

	/**
	 * Commanded pose of the mapping token's default motion frame relative to the robot root.
	 * Requires setTheInfo and setTheRobot.
	 */
	public AbstractFrame getDefaultDestinationFrame() {
		return getCurrentCartesianDestination(_theInfo.getDefaultMotionFrame());
	}

	public void setTheInfo(final SunriseMappingToken info) {
		_theInfo = info;
	}

	public void setTheInteractionControlMode(final IMotionControlMode mode) {
		_theInteractionControlMode = mode;
	}

	public void setTheInterpolator(final ServoInterpolator theInterpolator) {
		_theInterpolator = theInterpolator;
	}

	public Robot getTheRobot() {
		return _theRobot;
	}

	public void setTheRobot(final Robot theRobot) {
		_theRobot = theRobot;
	}

	public Controller getTheControl() {
		return _theControl;
	}

	/**
	 * Assumes the controller's execution service is a SunriseExecutionService; the cast throws
	 * otherwise. It registers the pause listener so that isPaused follows pause and resume.
	 */
	public void setTheControl(final Controller theControl) {
		_theControl = theControl;
		_theSunriseExecutionService = (SunriseExecutionService) theControl
				.getExecutionService();
		_theSunriseExecutionService.addPauseListener(_pauseListener);
	}

	public SPR getTheSpr() {
		return _theSpr;
	}

	public void setTheSpr(final SPR theSpr) {
		_theSpr = theSpr;
	}

	/**
	 * Returns null until both the controller and the SPR are wired.
	 */
	public SunriseStopCondition getFiredStopCondition() {
		if ((_theControl != null) && (_theSpr != null)) {
			return _theSpr.getRuntime().getFiredStopCondition();
		}
		return null;

	}

	/**
	 * Without a wired controller and SPR the handler is dropped silently and is not stored for
	 * later.
	 */
	@Override
	public void setGoalReachedEventHandler(final IServoOnGoalReachedEvent handler) {
		if ((_theControl != null) && (_theSpr != null)) {
			_theGoalReachedListener.setServoOnGoalReachedEvent(handler);
		}
	}

	/**
	 * Attaches the goal-reached listener to the SPR runtime's asynchronous compound events. It
	 * does nothing until both the controller and the SPR are wired, and stopMotion detaches it.
	 */
	public void registerGoalReachedListener() {
		if ((_theControl != null) && (_theSpr != null)) {
			_theSpr.getRuntime().addAsyncCompoundEventListener(
					_theGoalReachedListener);
		}
	}

	@Override
	public IServoOnGoalReachedEvent getTheGoalReachedListener() {
		return _theGoalReachedListener.getServoOnGoalReachedEvent();
	}

	/**
	 * The timed step covers the observers' work too, because notifyObservers calls them on this
	 * thread before end() runs.
	 */
	@Override
	public void changeControlModeSettings(final IMotionControlMode controlMode) {

		final StatisticTimer.OneTimeStep aStep = _timingChangeMode.newTimeStep();
		setNewControlMode(controlMode);
		setChanged();
		notifyObservers(ServoSSRRequests.CHANGE_INTERACTION_CONTROL);
		aStep.end();
	}

	/**
	 * Returns the update time stamp after a manual runtime update while the SPR is between Tuning
	 * and Active, inclusive. When cancelled, it returns the stamp without an update. From
	 * Maintaining onward, unless paused, it throws with the collected errors. Otherwise, before
	 * Tuning or while paused, it returns -1.
	 */
	@Override
	public long updateWithRealtimeSystem() {
		if ((_theControl != null) && (_theSpr != null)
				&& _theSpr.getRuntime().getState().isEqualOrAfter(SPRState.Tuning)
				&& _theSpr.getRuntime().getState().isEqualOrBefore(SPRState.Active)) {
			final StatisticTimer.OneTimeStep aStep = _timingUpdateRealtimeSystemManual
					.newTimeStep();
			_theSpr.getRuntime().update();
			aStep.end();
			return getTimeStampOfUpdate();
		}
		else if (isCancel()) {
			LOG.info("is cancel ");
			return getTimeStampOfUpdate();
		}
		else if (_theSpr.getRuntime().getState().isEqualOrAfter(SPRState.Maintaining) && !isPaused()) {
			// The 10 ms wait gives a pause that is just taking effect time to set the flag. Only
			// if the motion is still unpaused afterwards is the inactive state treated as an
			// error.
			ThreadUtil.milliSleep(10);
			if (!isPaused()) {
				throw new CommandInvalidException(
						"Command is no longer active, because of "
								+ _error.toString());
			}
		}

		return -1;
	}

	/**
	 * Returns at once when not paused. NOT_PAUSED falls through into PAUSED on purpose, with no
	 * break. PAUSED polls every 1 ms until resumed, and CONTINUE polls every 2 ms until the SPR is
	 * Active again, going back to PAUSED if a new pause arrives. There is no timeout.
	 */
	@Override
	public void waitForPauseState() {
		ServoPauseState pauseState = ServoPauseState.NOT_PAUSED;
		do {
			switch (pauseState) {
				case NOT_PAUSED:
					if (!isPaused()) {
						break;
					}
					pauseState = ServoPauseState.PAUSED;
				case PAUSED:
					ThreadUtil.milliSleep(1);
					if (!isPaused()) {
						pauseState = ServoPauseState.CONTINUE;
					}
					break;
				case CONTINUE:
					ThreadUtil.milliSleep(2);
					if (_theSpr.getRuntime().getState().isEqualOrAfter(SPRState.Active)) {
						pauseState = ServoPauseState.NOT_PAUSED;
					}
					if (isPaused()) {
						pauseState = ServoPauseState.PAUSED;
					}
					break;
			}
		} while( pauseState != ServoPauseState.NOT_PAUSED );
	}

	@Override
	public boolean waitForTransferred() {
		if ((_theControl != null) && (_theSpr != null)) {
			// Counts only unpaused 2 ms polls, so the limit of 1000 means about 2 s of unpaused
			// waiting. Time spent paused does not use up the budget.
			int i = 0;
			do {
				if (_theSpr.getRuntime().getState()
						.isEqualOrAfter(SPRState.Active)) {
					return true;
				}
				if (!isPaused()) {
					i++;
				}
				ThreadUtil.milliSleep(2);
			}
			while (i < 1000);
			throw new IllegalStateException(
					String.format(
							"waitForTransferred timeout to become activated in realtimesystem"
					)
			);
		} else {
			throw new IllegalStateException(
					String.format(
							"waitForTransferred called prematurely - Servo Motion is not active"
					)
			);
		}
	}

	public void setTimeStamp(final long timeStamp) {
		_timeStampLastRealtimeDownload = timeStamp;
	}

	@Override
	public long getTimeStampOfSetRealtimeDestination() {
		return _timeStampLastRealtimeDownload;
	}

	/**
	 * Removes both listeners before cancelling, so no goal-reached or pause callbacks reach this
	 * object once it is stopped. Throws when not wired instead of returning false.
	 */
	@Override
	public boolean stopMotion() {
		if ((_theControl != null) && (_theSpr != null)) {

			_theSpr.getRuntime().removeAsyncCompoundEventListener(
					_theGoalReachedListener);
			_theSunriseExecutionService.removePauseListener(_pauseListener);
			_theSpr.getRuntime().cancel();
		}
		else {
			throw new IllegalArgumentException(
					String.format(
							"stop motion prematurely - RealtimeMotion is not active"
					)
			);
		}
		return true;
	}

	/**
	 * Runs one last update, stops the motion, then logs the statistics. The returned value is that
	 * update's time stamp, or -1 if no update happened.
	 */
	public double stopMotion(final String aText) {
		final double retVal = updateWithRealtimeSystem();

		stopMotion();

		printStatistics(aText);
		return retVal;
	}

	public StatisticTimer getTimingSetNewRealtimePositionSend() {
		return _timingSetNewRealtimePositionSend;
	}

	public StatisticTimer getTimingSetNewRealtimePositionWaitForRecv() {
		return _timingSetNewRealtimePositionWaitForRecv;
	}

	@Override
	public void setDetailedOutput(final int levelOfVerbosity) {
		_levelOfVerbosity = levelOfVerbosity;
	}

	/**
	 * Each level adds its own block independently. The state line at level 3 is written first,
	 * ahead of the pose block at level 1.
	 */
	private void generateDetailedOutput(final StringBuilder strBuffer) {
		if (_levelOfVerbosity > 2) {
			strBuffer.append("State ");
			strBuffer.append(_theSpr.getRuntime().getState().toString());
		}
		if (_levelOfVerbosity > 0) {
			strBuffer.append("\naxisQCmdOnController ");
			strBuffer.append(getAxisQCmdOnControllerIntern().toString());
			strBuffer.append("\ncartPoseFrmCmdT1m ");
			strBuffer.append(_cartPoseFrmCmdT1mOnController.toString());
			strBuffer.append("\naxisQMsrOnController ");
			strBuffer.append(getAxisQMsrOnController().toString());
			strBuffer.append("\ncartPoseFrmMsr ");
			strBuffer.append(_cartPoseFrmMsrOnController.toString());
		}
		if (_levelOfVerbosity > 1) {
			strBuffer.append("\n_timingSetNewRealtimePositionSend ");
			strBuffer.append(_timingSetNewRealtimePositionSend);
			strBuffer.append("\n_timingSetNewRealtimePositionWaitForRecv ");
			strBuffer.append(_timingSetNewRealtimePositionWaitForRecv);
		}
	}

	/**
	 * Without an SPR it returns a fixed marker. Timers are listed only past the same call counts
	 * as getInverseKinematicsTiming and getUpdateRealtimeSystemTiming: more than 1 or 2 calls, or
	 * at least one for a mode change.
	 */
	@Override
	public String toString() {

		if (_theSpr != null) {

			final StringBuilder theString = new StringBuilder();
			theString.append("\nCurrent Destination   ");
			theString.append(getCurrentDestination());
			theString.append("\nCommanded JointPosition ");
			theString.append(_theRobot.getCommandedJointPosition().toString());

			theString.append("\nOtgState ");
			theString.append(_otgState);
			theString.append("\nRemainingTime ");
			theString.append(_remainingTime);
			if (_timingForwardKinematicsOfRAPI.getNCalls() > 1) {
				theString.append("\nTiming of forward kinematics ");
				theString.append(_timingForwardKinematicsOfRAPI);
			}
			if (_timingUpdateRealtimeSystem.getNCalls() > 2) {
				theString.append("\nTiming of update controller ");
				theString.append(_timingUpdateRealtimeSystem);
			}
			if (_timingUpdateRealtimeSystemManual.getNCalls() > 2) {
				theString.append("\nTiming of manual UpdateRealtimeSystem calls ");
				theString.append(_timingUpdateRealtimeSystemManual);
			}
			if (_timingChangeMode.getNCalls() > 0) {
				theString.append("\nTiming of control mode change ");
				theString.append(_timingChangeMode);
			}
			if (_timingInverseKinematics.getNCalls() > 1) {
				theString.append("\nTiming of inverse kinematics calculation ");
				theString.append(_timingInverseKinematics);
			}
			theString.append("\nTiming of function setDestination ");
			theString.append(getTimingSetNewRealtimePosition());
			theString.append("\nTimeStamp of update ");
			theString.append(getTimeStampOfUpdate());
			theString.append("\nTimeStamp of set realtime destination ");
			theString.append(getTimeStampOfSetRealtimeDestination());
			if (_theSpr.getRuntime().getFiredStopCondition() != null) {
				theString.append("\nFired StopCondition ");
				theString.append(_theSpr.getRuntime().getFiredStopCondition());
			}

			generateDetailedOutput(theString);
			return theString.toString();
		}
		else {
			return "Motion: Invalid ";
		}
	}

	/**
	 * Returns an empty string until more than one sample exists, the same threshold that toString
	 * uses.
	 */
	public String getInverseKinematicsTiming() {
		if (_timingInverseKinematics.getNCalls() > 1) {
			return _timingInverseKinematics.toString();
		}
		else {
			return "";
		}
	}

	/**
	 * Needs more than two samples, matching toString.
	 */
	public String getUpdateRealtimeSystemTiming() {
		if (_timingUpdateRealtimeSystem.getNCalls() > 2) {
			return _timingUpdateRealtimeSystem.toString();
		}
		else {
			return "";
		}
	}

	public void printStatistics(final String aText) {

		LOG.info(aText);
		LOG.info(toString());
	}

	public ServoInterpolator getTheInterpolator() {
		return _theInterpolator;
	}

	public StatisticTimer getTimingSetNewRealtimePosition() {
		return _timingSetNewRealtimePosition;
	}

	public void setTimingSetNewRealtimePosition(
			final StatisticTimer timingSetNewRealtimePosition) {
		this._timingSetNewRealtimePosition = timingSetNewRealtimePosition;
	}

	public JointPosition getCurrentDestination() {
		return _currentDestination;
	}

	public void setCurrentDestination(final JointPosition currentDestination) {
		_currentDestination = currentDestination;
	}

	public AbstractFrame getCurrentCartesianDestination() {
		return _currentCartesianDestination;
	}

	public void setCurrentCartesianDestination(
			final AbstractFrame currentDestination) {
		_currentCartesianDestination = currentDestination;
	}

	public Double[] getDbgComplParams() {
		// Returns a new array, so callers cannot change the stored list through it.
		final Double[] retval = new Double[_dbgComplParams.size()];
		_dbgComplParams.toArray(retval);
		return retval;
	}

	/**
	 * Replaces the contents but keeps the same list object. A null list throws
	 * NullPointerException.
	 */
	public void setDbgComplParams(final List<Double> list) {
		_dbgComplParams.clear();
		for (final Double d : list) {
			_dbgComplParams.add(d);
		}
	}

	public IMotionControlMode getTheInteractionControlMode() {
		return _theInteractionControlMode;
	}

	/**
	 * Both accessors clone, so neither the caller nor the stored array can change the other later.
	 * A null argument to the setter throws.
	 */
	public double[] getTheParameters() {
		return _theParameters.clone();
	}

	public void setTheParameters(final double[] theParameters) {
		_theParameters = theParameters.clone();
	}

	public int getTheParameterArrayPosition() {
		return _theParameterArrayPosition;
	}

	public void setTheParameterArrayPosition(
			final int theParameterArrayPosition) {
		_theParameterArrayPosition = theParameterArrayPosition;
	}

	public String getParamName() {
		return _dbgParameterName;
	}

	public void setParamName(final String paramName) {
		_dbgParameterName = paramName;
	}

	public IMotionControlMode getNewControlMode() {
		return _newControlMode;
	}

	public void setNewControlMode(final IMotionControlMode newControlMode) {
		_newControlMode = newControlMode;
	}

	public StatisticTimer getTimingUpdateRealtimeSystem() {
		return _timingUpdateRealtimeSystem;
	}

	public StatisticTimer getTimingInverseKinematics() {
		return _timingInverseKinematics;
	}

	public synchronized SerializableDouble requestCartNullSpaceCmdT1mOnControllerForMapping() {
		return _cartNullSpaceCmdT1m;
	}

	public synchronized SerializableInteger requestCartTurnCmdT1mOnControllerForMapping() {
		return _cartTurnCmdT1m;
	}

	public synchronized SerializableInteger requestCartStatusCmdT1mOnControllerForMapping() {
		return _cartStatusCmdT1m;
	}

	public synchronized SerializableDouble requestCartNullSpaceMsrOnControllerForMapping() {
		return _cartNullSpaceMsr;
	}

	public synchronized SerializableInteger requestCartTurnMsrOnControllerForMapping() {
		return _cartTurnMsr;
	}

	public synchronized SerializableInteger requestCartStatusMsrOnControllerForMapping() {
		return _cartStatusMsr;
	}

	public synchronized JointPosition requestAxisQCmdT1mOnControllerForMapping() {
		return _axisQCmdT1m;
	}

	public SunriseMappingToken getTheInfo() {
		return _theInfo;
	}

	@Override
	public boolean isPaused() {
		return _isPaused.get();
	}

	/**
	 * Only ServoingErrorHandler sources are used; other observables are ignored. Each message is
	 * appended on its own line, and messages are never cleared except when init runs.
	 */
	@Override
	public void update(final Observable o, final Object arg) {
		if (o instanceof ServoingErrorHandler) {
			final ServoingErrorHandler theSource = (ServoingErrorHandler) o;
			_error.append(theSource.getErrorMessage());
			_error.append("\n");
		}

	}

	/**
	 * Returns false before Tuning. From Maintaining onward it throws before the cancel check is
	 * reached. Between those states it still throws if the motion is cancelled here or in the
	 * runtime, or if the state is final or finished. Only then does it return true.
	 */
	protected boolean isSPRready() {
		if (!getTheSpr().getRuntime().getState().isEqualOrAfter(SPRState.Tuning)) {
			return false;
		}
		if (getTheSpr().getRuntime().getState().isEqualOrAfter(SPRState.Maintaining)) {
			LOG.info("no longer updated");
			throw new IllegalStateException("The Motion is no longer executed");
		}
		final boolean cancelled = (isCancel() || getTheSpr().getRuntime().isCanceled());
		final boolean finished = (getTheSpr().getRuntime().getState().isFinalState()
				|| getTheSpr().getRuntime().getState().isFinished());
		if (cancelled || finished) {
			throw new IllegalStateException(
					"The Motion is no longer executed");
		}
		return true;
	}

	public ServoCartesianPostionHelper getPoseHelper() {
		return _poseHelper;
	}

}
