/*
 * Handles heartbeat messages from profilers, some of which also carry a configuration request with
 * a worker ID and worker count. A known site gets its heartbeat time recorded in the discovery ini
 * store and on the component, and its configs prepared when requested. An unknown site whose ID
 * starts with DISCOVER_ME is forwarded to the DISCOVER_ME handler. The method always returns true.
 */
package com.eg.apm;

import com.eg.jtm.BTMConstants;

public class HeartBeatMessageHandler implements MessageHandler {

	private static final String logPrefix = " [HeartBeatMessageHandler] ";
	
	public HeartBeatMessageHandler() {
	
	}
	
	@Override
	public boolean handleMessage(String message, Object data, ClientSocketHandler handler) {
		// replace removes every occurrence of the marker, not just a leading one, so the site ID
		// is whatever text remains.
		String siteId = message.replace("HeartBeatCheck!;-;!", ""); 
		boolean configRequested = false;
		Long workerID = Component.DEFAULT_WORKER_ID;
		// Worker ID and worker count both start as the default worker ID, and each keeps that
		// value when it is absent or cannot be parsed.
		Long workerCount = Component.DEFAULT_WORKER_ID;
		if(message.endsWith("!;-;!eGTest_Config_Request")) {
			siteId = siteId.replace("!;-;!eGTest_Config_Request", "");
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} - PROFILER asking config details for {} by the message {} ",logPrefix,siteId,message);
			configRequested = true;
			// Example: HeartBeatCheck!;-;!site1!;-;!2,4!;-;!eGTest_Config_Request is reduced to
			// site1!;-;!2,4, which splits into site site1, worker ID 2 and worker count 4.
			int index = siteId.indexOf("!;-;!");
			if(index > -1){
				String offset_count = siteId.substring(index+"!;-;!".length());
				siteId = siteId.substring(0,index);
				// indexOf(",") > 0 needs at least one character before the comma; a leading comma
				// or no comma leaves both defaults in place.
				if(offset_count != null && offset_count.indexOf(",") > 0){
					String offset = offset_count.substring(0,offset_count.indexOf(","));
					String instaID = offset_count.substring(offset_count.indexOf(",")+1);
					try {
						long localWorkerID = Long.parseLong(offset);
						workerID = new Long(localWorkerID);
					}catch(Exception e) {
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} eGTest_Config_Request for {} with wrong WorkerID {}",logPrefix,siteId,offset);
					}
					try {
						long instanceId = Long.parseLong(instaID);
						workerCount = new Long(instanceId);
					}catch(Exception e) {
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} eGTest_Config_Request for {} with wrong workerCount{}",logPrefix,siteId,instaID);
					}
				}
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} eGTest_Config_Request received from {} & workerID {} on the {}",logPrefix,siteId,workerID,handler.getClientSocketAddress());
			} else {
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} eGTest_Config_Request received from {} on the {}",logPrefix,siteId,handler.getClientSocketAddress());
			}
		}
		APMComponentIDRepository idRepository = APMComponentIDRepository.getRepository();
		if(idRepository.isSiteIdAvailable(siteId)) {
			APMComponent component = idRepository.getAPMComponent(siteId);	
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} HEART BEAT received from {} on the {}",logPrefix,siteId,handler.getClientSocketAddress());
			long hbtime = System.currentTimeMillis();
			updateAPMDiscoveryIniFile("LAST_HEART_BEAT_CHECK_TIME", siteId, hbtime + "");
			component.setHeartBeatTime(hbtime);
			component.setHeartBeatStatus(Status.HEART_BEATING);
			// Only a config request prepares configs and checks for data to send; a plain
			// heartbeat just refreshes the time and the status.
			if(configRequested) {
				component.prepareConfigs(workerID,workerCount);
				// If config request come, then check if any data available to send or not.
				handler.isAnyDataAvailableToSend(component,workerID, workerCount,data);
			}
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{} - Marked Config Request for {} , Worker ID {} & Count",logPrefix,siteId,workerID,workerCount);
			handler.sleep(100L); //Forcing to sleep 100ms
		} else {
			// For an unknown site, only IDs starting with DISCOVER_ME are forwarded, with the
			// stripped ID passed as the message; other IDs get no further handling.
			if(siteId.startsWith("DISCOVER_ME")) {
				MessageHandler messageHandler = MessageHandlerFactory.getInstance().getMessageHandler("DISCOVER_ME");
				messageHandler.handleMessage(siteId, data, handler);
			}
		}
		return true;
	}	
	
	/**
	 * Writes value under key and subKey through storeToIni; a failed store is caught by the inner
	 * catch, so the info log is written either way.
	 */
	private void updateAPMDiscoveryIniFile(String key, String subKey, String value) {
		try {
			try {
				JavaTransactionFlowUtility.storeToIni(key, subKey, value);		
			}catch(Exception e) {
				// Failure to store is ignored
			}
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{}  Adding Component {}  details under subject {} ",
					logPrefix,subKey,key);
		}catch(Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Unable to update {} {} "
					,logPrefix,BTMConstants.APM_DISCOVERY_FILEPATH,e);
		}
	}
}
