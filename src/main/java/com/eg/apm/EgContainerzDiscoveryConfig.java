/*
 * Picks the discovery spec name, taken from the EG_DISCOVERY_SPEC environment variable, then the
 * eg.discovery.spec system property, then "CONTAINER-ENV", and builds INI section names by adding
 * fixed suffixes to it. Until init runs, every getter uses the default.
 */
package com.eg.apm;

public class EgContainerzDiscoveryConfig {
	
	private static String defaultSpec = "CONTAINER-ENV";
	
	private static String currentDiscoverySpec = defaultSpec;
	
	public static void init() {
		readSelfConfig();
	}
	
	
	
	private static void readSelfConfig() {
		
		//--First try with Environment variable, then with Java system properties--//
		String discSpec = System.getenv("EG_DISCOVERY_SPEC");
		// A set but empty variable counts as absent, so the system property is tried next.
		if(discSpec == null || discSpec.length() <= 0) {
			discSpec = System.getProperty("eg.discovery.spec");
		}
		
		if(discSpec == null || discSpec.length() <= 0) {
			discSpec = defaultSpec;
		}
		
		currentDiscoverySpec = discSpec;		
	}
	
	public static String getCurrentDiscoverySpec() {
		return currentDiscoverySpec;
	}
	
	/**
	 * With the default spec this gives "CONTAINER-ENV_DISCOVERY_SETTINGS".
	 */
	public static String getDiscoverySettingsSection() {
		return currentDiscoverySpec + "_DISCOVERY_SETTINGS";
	}
	
	public static String getDiscoveryTypesSection() {
		return currentDiscoverySpec + "_DISCOVERY_TYPES";
	}
	
	public static String getDiscoveryProcessPaternSection() {
		return currentDiscoverySpec + "_PROCESS_PATTERNS";
	}
	
	public static String getDiscoveryPortsSection() {
		return currentDiscoverySpec + "_PORTS";
	}
	
	public static String getDiscoveryAutoManageTypesSection() {
		return currentDiscoverySpec + "_AUTOMANAGE_COMPONENT_TYPES";
	}
	
	public static String getDiscoveryAutoDiscoveryTypesSection() {
		return currentDiscoverySpec + "_AUTODISCOVERY_COMPONENT_TYPES";
	}
	
	public static String getDiscoveryEnvPatternSection() {
		return currentDiscoverySpec + "_ENV_PATTERNS";
	}

}
