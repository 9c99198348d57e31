package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validator is responsible for validating the current load setting of an LBR
 * against the torque based force estimation.
 */
public final class ValidatorForImpedanceControl {
	private static final Logger LOG = LoggerFactory
			.getLogger(ValidatorForImpedanceControl.class);

	/**
	 * Every rank element must be at least 6 and every variance below 10. Axis external torque and
	 * Cartesian values may reach 10 and 60 exactly in magnitude, since only larger values fail.
	 */
	private static final int RANKMIN = 6;
	private static final int VARIANCEMAX = 10;
	private static final int CARTEXTAUMAX = 60;
	private static final int AXISEXTTAUMAX = 10;

	private static final String ERR_STR_LBR_EXT_TORQUE_OBS = "] of LBRExtTorqueObs@";

	private ValidatorForImpedanceControl() {
	}

	private static LBR searchLBRInPhysicalObject(
			final PhysicalObject objectWithLBR) {

		// The robot found from the default motion frame must be an LBR, otherwise this cast fails.
		return (LBR) RoboticsAPIUtilities
				.searchRobot(objectWithLBR.getDefaultMotionFrame());
	}

	/**
	 * Ensures that the parametrisation of the dynamic model is sufficient for
	 * torque based force estimation.
	 * 
	 * @param anLBR
	 * @return true if the parametrisation is sufficient
	 */
	public static boolean validateCurrentLoadSettingLBR(final LBR anLBR,
			final StringBuilder errString) {

		// Only Sunrise LBRs are accepted; any other LBR fails this cast.
		final SunriseLBR theLBR = (SunriseLBR) anLBR;
		final SunriseController theControl = (SunriseController) theLBR
				.getController();

		final SSR ssr = SSRFactory.requestDFEData(theLBR.getName(),
				theLBR.getObserverName() + "@" + theLBR.getName(),
				new String[] { "Variance", "rank", "axisTauExtMsr", "extForceMsr" });
		theControl.sendAsynchronousSSR(ssr);

		// Blocks until the controller answers. The four result arrays follow the order of the
		// requested names.
		final Message ssrAnswer = ssr.await();
		final double[] variance = ssrAnswer.getParamDoubleArray(0);
		final double[] rank = ssrAnswer.getParamDoubleArray(1);
		final double[] axisTauExtMsr = ssrAnswer.getParamDoubleArray(2);
		final double[] cartTau = ssrAnswer.getParamDoubleArray(3);

		// All checks run even after a failure, so errString collects every violation. The caller's
		// builder is appended to and never cleared.
		boolean paramValid = true;

		for (int i = 0; i < rank.length; i++) {
			if (rank[i] < RANKMIN) {
				errString.append("rank of " + theLBR.getName() + " is " + rank[i]
						+ " should be greater or equal than:" + RANKMIN + "\n");
				paramValid = false;
			}
		}

		for (int i = 0; i < variance.length; i++) {
			if (variance[i] >= VARIANCEMAX) {
				errString.append("variance[" + i + ERR_STR_LBR_EXT_TORQUE_OBS
						+ theLBR.getName() + " is " + variance[i]
						+ " should be less than " + VARIANCEMAX + "\n");
				paramValid = false;
			}
		}
		for (int i = 0; i < axisTauExtMsr.length; i++) {
			if (Math.abs(axisTauExtMsr[i]) > AXISEXTTAUMAX) {
				errString.append("axisTauExtMsr[" + i
						+ ERR_STR_LBR_EXT_TORQUE_OBS + theLBR.getName()
						+ " is " + axisTauExtMsr[i] + " should be less than "
						+ AXISEXTTAUMAX + "\n");
				paramValid = false;
			}
		}
		for (int i = 0; i < cartTau.length; i++) {
			if (Math.abs(cartTau[i]) > CARTEXTAUMAX) {
				errString.append("cartExtTau[" + i + ERR_STR_LBR_EXT_TORQUE_OBS
						+ theLBR.getName() + " is " + cartTau[i]
						+ " should be less than" + CARTEXTAUMAX + "\n");
				paramValid = false;
			}
		}

		if (!paramValid) {
			LOG.error("Err LoadValidation failed due to\n" + errString);
		}
		return paramValid;
	}

	/**
	 * Ensures that the parametrisation of the dynamic model is sufficient for
	 * torque based force estimation.
	 * 
	 * @param theLBRwithTool
	 * @return true if the parametrisation is sufficient
	 */
	public static boolean validateCurrentLoadSetting(
			final PhysicalObject theLBRwithTool, final StringBuilder errString) {
		final LBR anLBR = searchLBRInPhysicalObject(theLBRwithTool);
		return validateCurrentLoadSettingLBR(anLBR, errString);
	}

}
