/*
 * Discovers running Java processes for a given discovery mode, and returns an empty list when the
 * environment or Java version rules discovery out. On Java 9 or newer, Windows hosts pass the
 * helper's pattern matcher to ProcessInfo. Other hosts run the helper's command and turn each
 * output line containing the ^|^ separator into a JavaProcess. The discovery mode appears only in
 * log messages.
 */
package com.eg.apm;

import java.util.ArrayList;

public class EgProcessHandleDiscoveryProtocol implements DiscoveryProtocol {
	
	private DiscoveryMode discoveryMode = null;
	private static final String loggerDispStr = "[EgProcessHandleDiscoveryProtocol]";
	/**
	 * Shared empty result; every skipped discovery returns this same instance.
	 */
	private static final ArrayList EMPTY_LIST = new ArrayList();
	
	public EgProcessHandleDiscoveryProtocol(DiscoveryMode discoveryMode) {
		this.discoveryMode = discoveryMode;
	}
		
	public void clear() {
		/* Nothing to clear */
	}
		
	@Override
	public ArrayList doDiscovery(EgDiscoveryHelper egDiscoveryHelper) {
		ContainersService cService = ContainersService.getInstance();
		ApmConfigManager aConfigManager = ApmConfigManager.getInstance();
		// Skips only when the environment is containerized, not hybrid, and JPHD for containers is
		// off; if any one of these is false, discovery goes on.
		if(cService.isContainerZ() && (!cService.isHybridEnv()) && (!aConfigManager.isJPHDEnabledForContainerZ()))  {
			APMDiscoveryLogger.discoveryLogger.info("{} {} discovery disabled for containerized env",
					loggerDispStr,discoveryMode);
			return EMPTY_LIST;
		}
		
		if(aConfigManager.isJava9Higher()) {
			APMDiscoveryLogger.discoveryLogger.info("{}  Discovery Running by using {} mode !!!",loggerDispStr,discoveryMode);
			if(APMUtils.isWindows()) {
				ProcessPatternMatcher processPatterMatcher = egDiscoveryHelper.getProcessPatterMatcher();
				return discoverForWindowsOS(processPatterMatcher);
			} else {
				String cmd = egDiscoveryHelper.getJavaProcHandleExecCmd();
				return discoverForLinuxOS(cmd);
			}
		} else {
			APMDiscoveryLogger.discoveryLogger.warn("{} {} discovery supported above JAVA 9 only. "
					+ "Upgrade to JAVA 9 & above. Current JAVA version : {}",
					loggerDispStr,discoveryMode,aConfigManager.isJava9Higher());
			return EMPTY_LIST;
		}
	}

	private ArrayList discoverForWindowsOS(ProcessPatternMatcher processPatterMatcher) {
		return ProcessInfo.getJavaProcessInfoObjects(processPatterMatcher);
	}
		
	private ArrayList discoverForLinuxOS(String cmd) {
	
		ArrayList iaaLst = null;
		ArrayList javaProcessList = new ArrayList();
		try {
			iaaLst = APMUtils.executeCmd(cmd, true);
			if(iaaLst != null && iaaLst.size() > 0) {
				String pdetails = null;
				for(int i = 0; i < iaaLst.size(); i++) {
					pdetails = (String)iaaLst.get(i);
					// Lines without the separator are dropped rather than parsed.
					if(pdetails.contains("^|^")) {
						javaProcessList.add(new JavaProcess((String)pdetails));
					}
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} discoverForUnix() Unable to discover process details ",
					loggerDispStr,e);
		}
		// Never null: a failing command still returns the processes collected before the
		// exception, possibly none.
		return javaProcessList;
	}
}
