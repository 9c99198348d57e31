/*
 * Lists the three pause states a servo motion can be in.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

enum ServoPauseState {
	NOT_PAUSED,
	PAUSED,
	CONTINUE;
}
