/*
 * Names the five kinds of servo request, from ERROR to UNKNOWN.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

enum ServoSSRRequests {
	ERROR,
	COMPLIANCE_PARAMS,
	DBG_PARAMETER_FROM_STRING,
	CHANGE_INTERACTION_CONTROL,
	UNKNOWN;

}
