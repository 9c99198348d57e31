/*
 * Runs the SSR requests that a ServoDataSource signals through Observer notifications. Each update
 * stores the notifying source and its controller in fields that every helper then reads, so the
 * helpers only work after an update has set them. Compliance queries and named debug-parameter
 * queries fetch all parameters of the active device and write the values back into the source.
 * Control-mode changes build a SetParameter request and, for sine modes, first update a force
 * function generator. Requests are sent asynchronously and then awaited, so update blocks the
 * notifying thread until each response arrives.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observer that performs the SSR requests signalled by a {@link ServoDataSource}.
 */
class ServoAsyncRequest implements Observer
{
	private static final Logger LOG = LoggerFactory.getLogger(ServoAsyncRequest.class);
	
	/**
	 * The source of the latest notification, replaced on each update. It is read for the SPR, the
	 * control modes and the parameter name, and receives all results.
	 */
	private ServoDataSource _theSource;

	/**
	 * Controller that sends every SSR. It is taken from the source on each update and must be a
	 * SunriseController, or the cast throws.
	 */
	private SunriseController _theControl;
	
	/**
	 * Reacts on a {@link ServoSSRRequests} value passed by a {@link ServoDataSource}.
	 */
	@Override
	public void update(Observable observable, Object arg) 
	{
		if (observable instanceof ServoDataSource)
		{
			this._theSource = (ServoDataSource)observable;
			ServoSSRRequests request = null;

			// The source is already stored at this point, even when the argument is not a request
			// and the method returns early.
			if (arg instanceof ServoSSRRequests)
			{
				request = (ServoSSRRequests) arg;
			} 
			else 
			{
				return;
			}
			this._theControl = (SunriseController) _theSource.getTheControl();

			switch (request) 
			{
			case COMPLIANCE_PARAMS: 
				inquireComplianceParamsViaSSR(_theSource.getTheInteractionControlMode());
				break;
			case DBG_PARAMETER_FROM_STRING: 
				getDBGParamByName(_theSource.getParamName());
				break;
			case CHANGE_INTERACTION_CONTROL: 
				createImpedanceSSR(_theSource.getTheInteractionControlMode(), _theSource.getNewControlMode());
				break;
			// Any other request value does nothing.
			default:
				break;
			}
		}
	}

	private void inquireComplianceParamsViaSSR(IMotionControlMode theInteractionControlMode) 
	{
		// Only the two impedance mode types are queried. For any other mode, including null,
		// nothing is sent and the source is not changed.
		if (theInteractionControlMode instanceof JointImpedanceControlMode
			|| theInteractionControlMode instanceof CartesianImpedanceControlMode) 
		{
			final SSR anSSR = inquireParameterSSR();			
			LOG.info("response " + anSSR.getResponseMessage());

			if (theInteractionControlMode instanceof JointImpedanceControlMode)
			{
				ArrayList<Double> arrayList = new ArrayList<Double>();
				inquireJointImpedanceParameter(anSSR, arrayList);
				_theSource.setDbgComplParams(arrayList);						
			}
			else if (theInteractionControlMode instanceof CartesianImpedanceControlMode)
			{
				ArrayList<Double> arrayList = new ArrayList<Double>();
				inquireCartesianImpedanceParameter(anSSR, arrayList);
				_theSource.setDbgComplParams(arrayList);		
			}
		}			
	}
	
	/**
	 * Builds the Cartesian list in this order: K_x entries, null-space stiffness, D_xi entries,
	 * null-space damping. Each value is looked up by name, and when the name is absent it is read
	 * from a fixed position (11, 21, 3, 19). For example, six stiffness and six damping values
	 * give 14 entries, with null stiffness at index 6 and null damping at index 13.
	 */
	private void inquireCartesianImpedanceParameter(SSR anSSR, List<Double> arrayList) 
	{
    	double[] arrayKx = null;
		if( anSSR.getResponseMessage().getParam("K_x") == null)
			arrayKx = anSSR.getResponseMessage().getParamDoubleArray(11);
		else
			arrayKx = anSSR.getResponseMessage().getParamDoubleArray("K_x");
		
		for (int i = 0; i < arrayKx.length; ++i) 
			arrayList.add(arrayKx[i]);
		
		double K_null;
		if( anSSR.getResponseMessage().getParam("Null_K") == null)
			K_null = anSSR.getResponseMessage().getParamDouble(21);
		else
			K_null = anSSR.getResponseMessage().getParamDouble("Null_K");
		
		arrayList.add(K_null);
		
    	double[] arrayDxi = null;
		if( anSSR.getResponseMessage().getParam("D_xi") == null)
			arrayDxi = anSSR.getResponseMessage().getParamDoubleArray(3);
		else
			arrayDxi = anSSR.getResponseMessage().getParamDoubleArray("D_xi");
		
		for (int i = 0; i < arrayDxi.length; ++i) 
			arrayList.add(arrayDxi[i]);
		
		double D_null;
		if( anSSR.getResponseMessage().getParam("Null_D") == null)
			D_null = anSSR.getResponseMessage().getParamDouble(19);
		else
			D_null = anSSR.getResponseMessage().getParamDouble("Null_D");
		
		arrayList.add(D_null);	
	}

	/**
	 * Builds the joint list with K_j entries followed by D_j entries, each read by name or from
	 * position 5 or 1 when the name is absent. With seven values each, damping starts at index 7.
	 */
	private void inquireJointImpedanceParameter(SSR anSSR, List<Double> arrayList) 
	{
    	double[] arrayKj = null;
		if( anSSR.getResponseMessage().getParam("K_j") == null)
			arrayKj = anSSR.getResponseMessage().getParamDoubleArray(5);
		else
			arrayKj = anSSR.getResponseMessage().getParamDoubleArray("K_j");
		
		for (int i = 0; i < arrayKj.length; ++i) 
			arrayList.add(arrayKj[i]);
		
		double[] arrayDj = null;
		if( anSSR.getResponseMessage().getParam("D_j") == null)
			arrayDj = anSSR.getResponseMessage().getParamDoubleArray(1);
		else
			arrayDj = anSSR.getResponseMessage().getParamDoubleArray("D_j");
		
		for (int i = 0; i < arrayDj.length; ++i) 
			arrayList.add(arrayDj[i]);
	}

	/**
	 * Builds a GetParameter compound request for the active device of the source's SPR runtime,
	 * with the single argument GetAllParameters. The await makes the response message available on
	 * return.
	 */
	private SSR inquireParameterSSR() 
	{
		final SSR anSSR = SSRFactory.createCompoundRequest(_theSource.getTheSpr().getRuntime().getId(), _theSource.getTheSpr().getActiveDevice().getInstanceName(), "GetParameter");
		anSSR.addParam("GetAllParameters");	
		
		_theControl.sendAsynchronousSSR(anSSR);
		anSSR.await();
		return anSSR;
	}

	/**
	 * Treats the response as a sequence of names each followed by its value. The index after the
	 * first entry equal to the name holds the value; for example, a match at index 4 means the
	 * value is read from index 5. A name that is not found throws before the source is touched.
	 */
	private void getDBGParamByName(String param) 
	{
		final SSR ssr = inquireParameterSSR();
		int parameterArrayPosition = -1;
		
		for(int i=0; i<ssr.getResponseMessage().getMessageLength(); ++i)
		{
			if(ssr.getResponseMessage().getParam(i).getValue().equals(param))
			{
				parameterArrayPosition = i+1;
				break;
			}	
		}
		if (parameterArrayPosition < 0)
		{
			throw new IllegalArgumentException("no parameter " + param + " in the response");
		}
		// An array value is handed over as it is. Any other value is read as a single double and
		// wrapped in a one-element array, so the source always receives a double[].
		if (ssr.getResponseMessage().getParam(parameterArrayPosition).getValue() instanceof double[])
		{
			_theSource.setTheParameters(((double[])ssr.getResponseMessage().getParam(parameterArrayPosition).getValue()));
		}
		else
		{
			double[] retVal = new double[1];
			retVal[0] = ssr.getResponseMessage().getParamDouble(parameterArrayPosition);
			_theSource.setTheParameters(retVal);
		}
	}

	/**
	 * Uses the first ForceFunctionGeneratorModule among the SPR modules and sends it a separate
	 * SetParameter request with the seven sine parameters as name/value pairs, waiting for the
	 * reply. If no such module exists it throws, and the impedance request of the caller is never
	 * sent.
	 */
	private void handleAdditionalForce(CartesianSineImpedanceControlMode controlMode) 
	{
		ForceFunctionGeneratorModule forceGenerator = null;
		
		//try to find force function generator first
		for (SPRComponent module : _theSource.getTheSpr().getModules())
		{
			if (module instanceof ForceFunctionGeneratorModule)
			{
				forceGenerator = (ForceFunctionGeneratorModule) module;
				break;
			}
		}
		
		//if an instance is found, set the parameters on it
		if (null != forceGenerator)
		{
			final SSR anSSR = SSRFactory.createCompoundRequest(_theSource.getTheSpr().getRuntime().getId(), forceGenerator.getInstanceName(), "SetParameter");
			anSSR.addParam("Amplitude");
			anSSR.addParam(controlMode.getAmplitude());
		
			anSSR.addParam("Bias");
			anSSR.addParam(controlMode.getBias());
		
			anSSR.addParam("Frequency");
			anSSR.addParam(controlMode.getFrequency());
		
			anSSR.addParam("Phase");
			anSSR.addParam(controlMode.getPhase());
		
			anSSR.addParam("fallTime");
			anSSR.addParam(controlMode.getFallTime());
		
			anSSR.addParam("holdTime");
			anSSR.addParam(controlMode.getHoldTime());
		
			anSSR.addParam("riseTime");
			anSSR.addParam(controlMode.getRiseTime());
			 
			_theControl.sendAsynchronousSSR(anSSR);
			anSSR.await();
		} 
		else
			throw new IllegalArgumentException("Instance of dependend Force Function Generator for CartesianSineImpedanceControlMode not found");
	}

	/**
	 * Requires a non-null current mode of exactly the same class as the new one; a subclass does
	 * not match because getClass is compared. If the classes match but the mode is neither joint
	 * nor Cartesian impedance, nothing is added and the "no impact" exception is thrown. On
	 * success the response timestamp is stored in the source.
	 */
	private SSR createImpedanceSSR(IMotionControlMode theInteractionControlMode, IMotionControlMode changedControlMode) 
	{
		final SPR spr = _theSource.getTheSpr();
		boolean somethingToSend = false;
		
		if (null != theInteractionControlMode)
		{
			if (theInteractionControlMode.getClass().equals(changedControlMode.getClass()))
			{
				final SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), _theSource.getTheSpr().getActiveDevice().getInstanceName(), "SetParameter"); 						

				if (changedControlMode instanceof JointImpedanceControlMode 
					&& theInteractionControlMode instanceof JointImpedanceControlMode) 
				{
					somethingToSend = changeJointImpedance(changedControlMode, anSSR);
				} 
				else if (changedControlMode instanceof CartesianImpedanceControlMode 
						 && theInteractionControlMode instanceof CartesianImpedanceControlMode) 
				{
					final CartesianImpedanceControlMode cartesianImpedanceControlMode = (CartesianImpedanceControlMode) theInteractionControlMode;
					
					somethingToSend = changeCartesianImpedance(cartesianImpedanceControlMode, changedControlMode, anSSR);
				}
								
				if (somethingToSend)
				{	
					_theControl.sendAsynchronousSSR(anSSR);
					anSSR.await();
					// The first response parameter holds the timestamp integers, converted to
					// milliseconds before they are stored.
					_theSource.setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0)));
					return anSSR;
				}
				else 
				{
					throw new IllegalArgumentException("instance of control mode " + changedControlMode.getClass() + " has no impact on realtimesystem - specify e.g. stiffness or damping properly"); 
				}
			}
			else 
			{
				throw new IllegalArgumentException("control Mode for update is incompatible (supported JointImpedance or CartesianImpedance) or does not match " + changedControlMode.getClass().getCanonicalName() + " != " + theInteractionControlMode.getClass().getCanonicalName());
			}
		}
		else 
		{
			throw new IllegalArgumentException("control Mode for update is null");
		}
	}

	/**
	 * Adds K_x and D_xi name/value pairs only when the new mode sets them. When both modes are
	 * sine modes, it also updates the force generator, adds the force and position limits, and
	 * marks the request as sendable even without stiffness or damping.
	 */
	private boolean changeCartesianImpedance(CartesianImpedanceControlMode theInteractionControlMode, 
												IMotionControlMode changedControlMode, 
												SSR anSSR) 
	{
		boolean somethingToSend = false;
		final CartesianImpedanceControlMode cartImpMode = (CartesianImpedanceControlMode) changedControlMode;
		
		if (null != cartImpMode.getStiffness()) 
		{
			anSSR.addParam("K_x");
			anSSR.addParam(cartImpMode.getStiffness());
			somethingToSend = true;
		} 
		if (null != cartImpMode.getDamping()) 
		{
			anSSR.addParam("D_xi");
			anSSR.addParam(cartImpMode.getDamping());
			somethingToSend = true;
		}

		if (changedControlMode instanceof CartesianSineImpedanceControlMode 
			&& theInteractionControlMode instanceof CartesianSineImpedanceControlMode) 
		{
			final CartesianSineImpedanceControlMode concreteMode = (CartesianSineImpedanceControlMode) changedControlMode;
			
			handleAdditionalForce(concreteMode);						
						
			anSSR.addParam("FeedForwFLim");
			anSSR.addParam(concreteMode.getForceLimit());
						
			// The request receives a copy of the mode's position-limit array rather than the array
			// itself.
			final double[] posLimit = concreteMode.getPositionLimit().clone();
			anSSR.addParam("FeedForwFPosLimit");
			anSSR.addParam(posLimit);
			somethingToSend = true;
		}
		return somethingToSend;
	}

	/**
	 * Adds K_j and D_j pairs only for values that are set. It returns false when neither is set,
	 * which makes the caller throw.
	 */
	private boolean changeJointImpedance(IMotionControlMode changedControlMode, SSR anSSR) 
	{
		boolean somethingToSend = false;
		final JointImpedanceControlMode jntImpMode = (JointImpedanceControlMode) changedControlMode;

		if (null != jntImpMode.getStiffness()) 
		{
			anSSR.addParam("K_j");
			anSSR.addParam(jntImpMode.getStiffness());
			somethingToSend = true;
		}
		if (null != jntImpMode.getDamping()) 
		{
			anSSR.addParam("D_j");
			anSSR.addParam(jntImpMode.getDamping());
			somethingToSend = true;
		}
		return somethingToSend;
	}
}
