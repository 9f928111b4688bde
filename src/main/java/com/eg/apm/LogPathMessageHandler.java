/*
 * Takes a LogPath message from a profiler and splits it on the !;-;! separator. If there are
 * exactly four fields and APMComponentIDRepository knows the component id, it records the log code
 * and path under LOG_PATHS in the APM discovery cleanup ini file and replies LogPath_OK. Other
 * messages get no reply, and handleMessage returns true either way.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.jtm.BTMConstants;

/**
 *
 * It receives the log path details of a component and records them in the APM cleanup ini file.
 *
 */
public class LogPathMessageHandler implements MessageHandler{

	private final String logPrefix = " ["+this.getClass().getName()+"] "; 

	@Override
	public boolean handleMessage(String messageString, Object outputStream, ClientSocketHandler clientSocketHandler) {		
		//REF_ID!;-;!componentuid!;-;!log_code!;-;!log_path

		String[] logPathData = messageString.split("!;-;!");
		
		// A path that itself contains !;-;! splits into more than four parts, so the whole message
		// is skipped.
		if (logPathData != null && logPathData.length == 4) {

			String componentGuid = logPathData[1];
			if (APMComponentIDRepository.getRepository().isSiteIdAvailable(componentGuid)) {
				String logPathCOde = logPathData[2];
				String logPath = logPathData[3];
				
				// The component id is the ini key and code^path is the value; for example
				// R!;-;!C1!;-;!7!;-;!/var/log stores C1=7^/var/log.
				updateAPMCleanUpIniFile("LOG_PATHS", componentGuid, logPathCOde + "^" + logPath);
				//acknowledge the log path to the profiler
				clientSocketHandler.sendResponseToProfiler("LogPath_OK", outputStream, "");
			}
		}
		
		return true;
	}
	
	private void updateAPMCleanUpIniFile(String subject, String variable, String value) {

		try {
			try {
				JavaTransactionFlowUtility.addToIniFile( EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CLEANUP, subject, variable, value);
			} catch (Exception e) {

			}
			
			JavaBTMOffloadLogger.btmOffLoadLogger.info("{}  Adding log path {}={}  details under subject {} ",logPrefix,variable,value,subject);

		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Unable to update {} {} ",logPrefix,BTMConstants.APM_DISCOVERY_CLEANUP,e);
		}
	}


}
