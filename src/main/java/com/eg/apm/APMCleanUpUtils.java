package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * Clean-up of eg_apmdiscovery.ini: heartbeat entries of components that are no longer registered
 * and have not beaten for a day are removed. What is removed is recorded in the trash ini when
 * ApmConfigManager.isSaveDetailsOnTempFile() is set.
 */
public class APMCleanUpUtils {

	private static final String loggerDispStr = "[APMCleanUpUtils]";
	private static final String HEART_BEAT_SECTION = "LAST_HEART_BEAT_CHECK_TIME";
	private static final long STALE_HEART_BEAT = 24 * 60 * 60 * 1000L;

	public static String getTrashFileName() {
		return EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "logs" + File.separator
				+ "eg_apm_trash.ini";
	}

	/**
	 * Runs when eg_apm.ini was modified; removes the stale heartbeat entries.
	 */
	public void initCleanUpProcess(boolean isEgApmIniModified) {
		if (!isEgApmIniModified) {
			return;
		}
		IniFile ini = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH, true);
		ArrayList removed = new ArrayList();
		try {
			String[] guids = ini.getVariables(HEART_BEAT_SECTION);
			long now = System.currentTimeMillis();
			APMComponentIDRepository repository = APMComponentIDRepository.getRepository();
			for (int i = 0; guids != null && i < guids.length; i++) {
				String value = ini.getValue(HEART_BEAT_SECTION, guids[i]);
				long lastBeat = APMUtils.String2Long(value);
				if (!repository.isSiteIdAvailable(guids[i]) && now - lastBeat > STALE_HEART_BEAT) {
					ini.deleteValue(HEART_BEAT_SECTION, guids[i]);
					removed.add(APMUtils.getIniHelper(HEART_BEAT_SECTION, guids[i], value));
				}
			}
			if (removed.size() > 0) {
				ini.saveFile();
				APMDiscoveryLogger.discoveryLogger.info("{} Removed stale heartbeat entries {}", loggerDispStr, removed);
			}
		} finally {
			EgApmFilesSync.releaseInstance(ini);
		}
		if (removed.size() > 0 && ApmConfigManager.getInstance().isSaveDetailsOnTempFile()) {
			addToTempDebugIni(removed);
		}
	}

	/**
	 * Records the given IniHelper entries in the trash ini.
	 */
	public void addToTempDebugIni(ArrayList deletedData) {
		APMDiscoveryHelper.saveToIni(getTrashFileName(), deletedData, null);
	}
}
