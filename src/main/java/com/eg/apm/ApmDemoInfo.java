package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.util.HashMap;

/**
 * Demo mode of APM, read from eg_apm_demo.ini: [DEMO_MODE] Enabled=true turns it on, and a
 * [KUBERNETES_DEMO] section (IP, Port, Token, Ssl) points Kubernetes service discovery at a demo
 * cluster.
 */
public final class ApmDemoInfo {

	private static final String DEMO_SECTION = "DEMO_MODE";
	private static final String KUBERNETES_SECTION = "KUBERNETES_DEMO";

	private static boolean demoMode = false;
	private static HashMap<String, String> kubernetesDemo = null;
	private static long lastModifiedTime = -1;

	private ApmDemoInfo() {
	}

	private static String getDemoFilePath() {
		return EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_DEMO_FILEPATH;
	}

	/**
	 * Reads the demo file; without it demo mode stays off.
	 */
	public static synchronized void initDemoMode() {
		String path = getDemoFilePath();
		lastModifiedTime = IniFile.getLastModified(path);
		IniFile ini = new IniFile(path);
		demoMode = APMUtils.getAndValidateBooleanValue(ini, DEMO_SECTION, "Enabled");
		HashMap<String, String> k8s = APMUtils.getLinesAsMap(ini, KUBERNETES_SECTION, APMDiscoveryLogger.discoveryLogger);
		kubernetesDemo = (demoMode && k8s.get("IP") != null) ? k8s : null;
	}

	public static boolean isDemoMode() {
		return demoMode;
	}

	/**
	 * True, after reading the file again, when it changed since it was last read.
	 */
	public static synchronized boolean checkForUpdate() {
		long lastModified = IniFile.getLastModified(getDemoFilePath());
		if (lastModified != lastModifiedTime) {
			initDemoMode();
			return true;
		}
		return false;
	}

	public static boolean isKubernetesDemoMode() {
		return kubernetesDemo != null;
	}

	public static HashMap<String, String> getKubernetesDemo() {
		return kubernetesDemo;
	}
}
