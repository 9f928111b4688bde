/*
 * Answers a profiler's discovery message by treating the whole text as a temporary component guid.
 * It looks the guid up in APMComponentIDRepository and replies through the ClientSocketHandler.
 * The connection is always kept open.
 */
package com.eg.apm;

public class DiscoverMessageHandler implements MessageHandler {  
	public boolean handleMessage(String messageString, Object output, ClientSocketHandler caller) {
		String tempComponentGuid = messageString;
		validateDiscoveredGuid(tempComponentGuid, output, caller);
		
		boolean closeConnection = false;  // dont close the connection
		return closeConnection;
	}

	
	/**
	 * A managed guid gets "COMPONENT_DISCOVERD_" plus the real guid, with no reply if that guid is
	 * null or empty, then a 100 ms pause. A newly discovered component gets the finalized status
	 * first if set, else received, else "OK". Unknown or older components get "OK". Every path
	 * returns true.
	 */
	boolean validateDiscoveredGuid(String tempComponentGuid, Object output, ClientSocketHandler caller) {
		APMComponentIDRepository repos = APMComponentIDRepository.getRepository();
		if (repos.isThisManaged(tempComponentGuid)) {
			String guid = repos.getComponentGuidFromTemp(tempComponentGuid);
			if (guid != null && guid.length()>0) {
				caller.sendResponseToProfiler("COMPONENT_DISCOVERD_" + guid, output, tempComponentGuid);		
			}
			caller.sleep(100l);
			return true;
		}else {
			APMComponent apmComponent = repos.getAPMComponent(tempComponentGuid);
			if (apmComponent != null && apmComponent.isNewlyDiscoverd()) {
				if (apmComponent.isDiscoveredDetailsFinalaized()) {					
					caller.sendResponseToProfiler("DISCOVERY_DETAILS_FINALIZED", output, tempComponentGuid);
				}
				else if (apmComponent.isDiscoveredDetailsStored()) {					
					caller.sendResponseToProfiler("DISCOVERY_DETAILS_RECEIVED", output, tempComponentGuid);
				}
				else {
					caller.sendResponseToProfiler("OK", output, tempComponentGuid);
				}
				return true;
			}else {
				caller.sendResponseToProfiler("OK", output, tempComponentGuid);
				return true;
			}
		}
	}
}
