package com.eg.apm;

/**
 * This call back implementation is used to clear the common GUID configuration from APMComponent.
 * 
 *
 */
class CommonGUIDConfigRemover implements AcknowledgeHandler
{
	/**
	 * Clears the common GUID configuration for the given worker once its acknowledgement arrives.
	 */
	public void handleAcknowledge( APMComponent component, Long workerId )
	{
		component.clearCommonGUIDConfiguration(workerId);
	}
}
