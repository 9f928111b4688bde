/*
 * Acknowledgement handler that clears the component's infrastructure test configuration for that
 * timestamp.
 */
package com.eg.apm;

class OffloadConfigRemover implements AcknowledgeHandler {

	public void handleAcknowledge(APMComponent agent , Long timeStampID) {
		agent.clearInfraTestConfig(timeStampID);
	}
}
