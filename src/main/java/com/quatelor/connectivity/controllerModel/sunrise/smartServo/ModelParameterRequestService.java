/*
 * Fetches a snapshot of model data for one robot from its controller. A synchronous SSR asks for
 * the mass matrix model, the Jacobian and the measured axis values. Only the joint position and
 * the timestamp of the response are kept and returned as an IModelParameters holder. The observer
 * part of the request address comes from the robot only when it is a SunriseLBR.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.TimeStamp;
import com.quatelor.connectivity.motionModel.smartServo.IModelParameters;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;

public class ModelParameterRequestService 
{
	private Robot _robot;

	/**
	 * Result holder: both values are set once in the constructor and have no setters.
	 */
	private static class ModelParameters implements IModelParameters
	{
		private JointPosition _axisQMsr;
		private TimeStamp _timeStamp;
		
		ModelParameters(JointPosition axisQMsr, TimeStamp timeStamp)
		{
			_axisQMsr = axisQMsr;
			_timeStamp = timeStamp;
		}
		
		@Override
		public final JointPosition getJointPositionOfRequest() 
		{
			return _axisQMsr;
		}

		@Override
		public TimeStamp getTimeStampOfRequest() 
		{
			return _timeStamp;
		}
	}
	
	public ModelParameterRequestService(Robot robot) 
	{
		this._robot = robot;
	}

	private String getObserverName()
	{
		if (_robot instanceof SunriseLBR)
		{
			return ((SunriseLBR)_robot).getObserverName();
		}
		else
			return null;
	}
	
	public IModelParameters requestModelData()
	{
		final SSR ssr = SSRFactory.requestDFEData(_robot.getName(), getObserverName() + "@" + _robot.getName(), "massMatrixMdl","jacobian","axisQMsr"); 
		((SunriseController) _robot.getController()).sendSynchronousSSR(ssr);
		final Message msg = ssr.getResponseMessage();
		
		// The response must carry exactly four parameters. Index 2 is read as the joint values and
		// index 3 as the timestamp integers; indices 0 and 1 are not read here.
		if (msg.getParamCount() != 4)
			throw new IllegalStateException();
		
		final JointPosition jointPosition = new JointPosition(msg.getParamDoubleArray(2));
		final TimeStamp timeStamp = new TimeStamp(msg.getParamIntArray(3));
		
		return new ModelParameters(jointPosition, timeStamp);
	}
}
