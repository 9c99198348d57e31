package com.quatelor.connectivity.userInterface.smartServo;

import com.quatelor.connectivity.controllerModel.sunrise.smartServo.ModelParameterRequestService;
import com.quatelor.connectivity.motionModel.smartServo.IModelParameters;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObjectFactory;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.persistenceModel.XmlApplicationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

/**
 * Static helpers only; the private constructor prevents instantiation.
 */
public final class ServoMotionUtilities {

	private static final String DEFAULTROBOTICSDATAFILENAME = "RoboticsAPI.data.xml";

	private ServoMotionUtilities() {

	}

	/**
	 * Acknowledges the errors of the robot's controller.
	 * 
	 * @param theLBR
	 */
	public static void resetControllerAndKILLALLMOTIONS(final LBR theLBR) {

		// Does the same as acknowledgeError below: only acknowledgeError is called on the
		// controller. The cast throws ClassCastException if the controller is not a
		// SunriseController.
		final SunriseController theControl = (SunriseController) theLBR.getController();

		theControl.acknowledgeError();

	}

	public static void acknowledgeError(final LBR theLBR) {
		final SunriseController theControl = (SunriseController) theLBR.getController();

		theControl.acknowledgeError();
	}

	/*
	 * Convenience method, that returns the Instance of the LBR from the given context.
	 * 
	 * @param theControllersContext
	 * 
	 * @return a LBR
	 */
	public static LBR locateLBR(RoboticsAPIContext theControllersContext) {

		return theControllersContext.getDeviceFromType(LBR.class);
	}

	/**
	 * Implements best practice for defining a tool. This method will create a new tool, with the given name and the
	 * transformation, mass and mass center. It will automatically set the TCP frame called also like the tool.
	 * 
	 * @param robotToBeAttached
	 *            the robot, the tool is attached
	 * @param toolName
	 *            the name of the tool
	 * @param translationVectorInMM
	 *            the TCP position values
	 * @param mass
	 *            a double value for the mass of the tool
	 * @param centerOfMassInMillimeter
	 *            a double array containing the 3 coordinates defining the center of mass - point. Warning: This does
	 *            not mean the Tool TCP - this is the physical mass center.
	 * @return a tool Instance
	 */
	public static PhysicalObject createTool(final LBR robotToBeAttached, final String toolName,
			final double[] translationVectorInMM, final double mass, final double[] centerOfMassInMillimeter) {

		/* Set up physical data like mass , center of mass.... */
		final PhysicalObject tool = new PhysicalObject(toolName);

		tool.getLoadData().setMass(mass);

		// Only indices 0 to 2 of both arrays are read. Shorter arrays throw
		// ArrayIndexOutOfBoundsException before any frame is added or the tool is attached.
		tool.getLoadData().setCenterOfMass(centerOfMassInMillimeter[0], centerOfMassInMillimeter[1],
				centerOfMassInMillimeter[2]);

		/*
		 * A tool has to define its TCP. The TCP is the frame that a robot moves to a defined point. If no TCP is set,
		 * the robot points to the flange.
		 */
		final XyzAbcTransformation trans = XyzAbcTransformation.ofTranslation(translationVectorInMM[0],
				translationVectorInMM[1], translationVectorInMM[2]);

		// The TCP frame name is the tool name with "(TCP)" appended, so "Gripper" gives
		// "Gripper(TCP)".
		final ObjectFrame tcpFrame = tool.addChildFrame(toolName + "(TCP)", trans);

		/*
		 * Set the default TCP for jogging and moving
		 */
		tool.setDefaultMotionFrame(tcpFrame);

		// attach tool to the robot
		tool.attachTo(robotToBeAttached.getFlange());

		// The returned tool is already attached to the flange and uses the TCP frame as its
		// default motion frame.
		return tool;
	}

	/**
	 * Create a Tool from a given XML file.
	 * 
	 * @param toolTemplateName
	 *            - the name used in the xml file
	 * @param dataFile
	 *            - the XML file
	 * @param theControllersContext
	 *            - the RoboticsAPIContext
	 * @return a Tool corresponding to the loaded template.
	 */
	public static Tool createToolFromTemplate(final String toolTemplateName, final String dataFile,

	final RoboticsAPIContext theControllersContext) {

		// These asserts only run when assertions are enabled with -ea. Otherwise a null argument
		// passes through and fails in a later call.
		assert dataFile != null;
		assert toolTemplateName != null;
		assert theControllersContext != null;

		final XmlApplicationDataSource applicationDataSource = new XmlApplicationDataSource();

		// dataFile is resolved through the context before the path is opened.
		applicationDataSource.open(theControllersContext.resolve(dataFile).toString());

		try {
			// load a tool from your XML file with an associated template.
			final TemplateElement template = applicationDataSource.loadTemplate(toolTemplateName);

			// The cast assumes the template describes a Tool. Any other object type throws
			// ClassCastException, after which the data source is still closed.
			return (Tool) SceneGraphObjectFactory.createInstancefromTemplate(template, theControllersContext);
		} finally {
			applicationDataSource.close();
		}
	}

	/**
	 * Create a Tool from the default RoboticsAPI data file.
	 * 
	 * @param toolTemplateName
	 *            - the name used in the xml file
	 * @param theControllersContext
	 *            - the RoboticsAPIContext
	 * @return a Tool corresponding to the loaded template.
	 */
	public static Tool createToolFromTemplate(final String toolTemplateName,
			final RoboticsAPIContext theControllersContext) {

		// Reads the template from RoboticsAPI.data.xml, resolved through the context.
		return createToolFromTemplate(toolTemplateName, DEFAULTROBOTICSDATAFILENAME, theControllersContext);
	}
	
	/**
	 * Get model parameter for the given robot from controller.
	 * 
	 * @param robot The robot from which the model parameters are to be read
	 * @return A set of model parameters
	 */
	public static IModelParameters getModelParameters(final LBR robot) {
		// A new request service is built on every call, so each call queries the controller again.
		return new ModelParameterRequestService(robot).requestModelData();
	}
}
