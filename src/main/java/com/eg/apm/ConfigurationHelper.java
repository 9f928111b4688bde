/*
 * Records, for one worker id, which kinds of configuration exist: per properties file, per
 * threshold group, for the infra test and for CPC. Each is a plain flag written and read through
 * paired setters and getters. The bulk setters overwrite every recorded properties file, or both
 * threshold slots, at once.
 */
package com.eg.apm;

import java.util.HashMap;
import java.util.Iterator;

/* * A class used to check whether configuration for properties file
   * available from ACE.
 * This is used to track outgoing configurations.
 *
 */
public class ConfigurationHelper {

	private Long workerId;

	/**
	 * Array size is 2, First element represents whether Business transaction threshold configuration
	 * exists and second element represents whether NodeTransTest threshold configurations exists  
	 */
	private boolean isThresholdConfigExits[] = { false, false };

	private boolean isInfraTestConfigExists = false;
	
	private boolean isCPCConfigExists=false;

	private HashMap<String, Boolean> propsConfigMap = new HashMap<String, Boolean>();	
	/**
	 * Test names whose thresholds use the first slot. Only the keys are consulted.
	 */
	private static final HashMap<String, String> BTM_TESTS = new HashMap<String, String>();
	static {
		BTM_TESTS.put("BusinessTransTest", "BusinessTransTest");
		BTM_TESTS.put("NodeTransTest", "NodeTransTest");
	}

	public ConfigurationHelper(Long workerId) {
		this.workerId = workerId;
	}

	public boolean isPropsConfigExists(String fileName) {
		// A file that was never set counts as having no configuration.
		Boolean bool = propsConfigMap.get(fileName);
		if (bool == null) {
			return false;
		}
		return bool.booleanValue();
	}

	public void setPropsConfigExists(String fileName, boolean isPropsConfigExists) {
		propsConfigMap.put(fileName, new Boolean(isPropsConfigExists));
	}
	
	public void setPropsConfigExists(boolean isPropsConfigExists) {	
		// Updates only files already recorded. Files never set stay absent and still read as
		// false.
		Iterator<String> itr = propsConfigMap.keySet().iterator();	
		while(itr.hasNext()){
			String filename = itr.next();
			propsConfigMap.put(filename, new Boolean(isPropsConfigExists));
		}
	}

	public boolean isThresholdConfigExits(final String testName) {
		// BusinessTransTest and NodeTransTest both map to slot 0. Any other name, including null,
		// maps to slot 1. So setting NodeTransTest changes the same flag that BusinessTransTest
		// reads.
		if (BTM_TESTS.containsKey(testName)) {
			return isThresholdConfigExits[0];
		} else {
			return isThresholdConfigExits[1];
		}
	}

	public void setThresholdConfigExits(final String testName, boolean isThresholdConfigExits) {
		if (BTM_TESTS.containsKey(testName)) {
			this.isThresholdConfigExits[0] = isThresholdConfigExits;
		} else {
			this.isThresholdConfigExits[1] = isThresholdConfigExits;
		}
	}	
	
	/**
	 * Sets both slots, so afterwards every test name reads this value.
	 */
	public void setThresholdConfigExits(boolean isThresholdConfigExits) {
		this.isThresholdConfigExits[0] = isThresholdConfigExits;
		this.isThresholdConfigExits[1] = isThresholdConfigExits;
	}
	
	
	public boolean isInfraTestConfigExists() {
		return isInfraTestConfigExists;
	}
	
	public void setInfraTestConfigExists(boolean isInfraTestConfigExists){
		this.isInfraTestConfigExists = isInfraTestConfigExists;
	}
	public boolean isCPCConfigExists() {
		return isCPCConfigExists;
	}
	
	public void setCPCConfigExists(boolean isCPCConfigExists){
		this.isCPCConfigExists = isCPCConfigExists;
	}
}
