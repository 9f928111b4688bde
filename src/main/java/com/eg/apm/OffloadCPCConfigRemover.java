/*
 * Acknowledgement handler that clears the component's CPC data for the acknowledged timestamp.
 */
package com.eg.apm;

class OffloadCPCConfigRemover implements AcknowledgeHandler {

	public void handleAcknowledge(APMComponent agent, Long timeStampID) {
		agent.clearCPCDataMap(timeStampID);
	}
}
