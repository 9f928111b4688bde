/*
 * Holds one lazily built instance that reads eg_containerizedapps.ini under agent/config of the
 * install directory into four maps, each taken from a section whose name comes from the current
 * discovery spec. checkForUpdate compares the file's modification time and size with the values
 * saved at the last load and reloads everything when either differs. The getters return whichever
 * maps the last load produced.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.util.HashMap;

public class EgDiscoveryConfigManager {
	private IniFile discoveryFileObj;
	private long lastModifiedTime;
	private long lastSize;
	private static final String discoveryIniFile = new StringBuilder(EgInstallInfo.getInstallDir()).append(File.separator).append("agent")
																		  .append(File.separator).append("config")
																		  .append(File.separator).append("eg_containerizedapps.ini").toString();

	/**
	 * Lock for reloads; new String makes it an object of its own rather than a shared literal.
	 */
	private static final String DISCOVERY = new String("DISCOVERY");
	private static EgDiscoveryConfigManager instance = null;
	private static final String loggerPrefix = "[EgDiscoveryConfigManager] ";
	
	/**
	 * Each of these is replaced by a new result on every reload, so callers should fetch again
	 * after checkForUpdate returns true.
	 */
	private HashMap conzDiscoveryWishList  = new HashMap();
	private HashMap conzDiscoveryTypes     = new HashMap();
	private HashMap conzDiscoveryPorts     = new HashMap();
	private HashMap conzDiscoveryProcessPatterns = new HashMap();
	

	public static EgDiscoveryConfigManager getInstance() {
		if( instance == null ) {
			synchronized(EgDiscoveryConfigManager.class) {
				if( instance == null ) {
					instance = new EgDiscoveryConfigManager();
				}
			}
		}
		return instance;
	}
	
	private EgDiscoveryConfigManager() {
		// Reads the spec first so the section names used by init already reflect the environment
		// or system property.
		EgContainerzDiscoveryConfig.init();
		init();
	}
	private void init() {
		// Time and size are saved before the file is parsed, so a write made during parsing
		// differs from them and causes a reload on the next check.
		lastModifiedTime = lastModified();
		lastSize = lastSize();
		discoveryFileObj   = new IniFile(discoveryIniFile);
		updateConfigs();
		printConfigs();
	}
	
	private void updateConfigs() {		
		// The wish list is read with getAutoLinesAsArrayListMap, the other three with
		// getLinesAsArrayListMap; all four split on commas.
		conzDiscoveryWishList  = APMUtils.getAutoLinesAsArrayListMap(discoveryFileObj, EgContainerzDiscoveryConfig.getDiscoveryAutoDiscoveryTypesSection(),     ",", APMDiscoveryLogger.discoveryLogger);
		conzDiscoveryTypes     = APMUtils.getLinesAsArrayListMap(discoveryFileObj,     EgContainerzDiscoveryConfig.getDiscoveryTypesSection(),               ",", APMDiscoveryLogger.discoveryLogger);
		conzDiscoveryPorts     = APMUtils.getLinesAsArrayListMap(discoveryFileObj,     EgContainerzDiscoveryConfig.getDiscoveryPortsSection(),               ",", APMDiscoveryLogger.discoveryLogger);
		conzDiscoveryProcessPatterns = APMUtils.getLinesAsArrayListMap(discoveryFileObj,     EgContainerzDiscoveryConfig.getDiscoveryProcessPaternSection(),               ",", APMDiscoveryLogger.discoveryLogger);
	}
	
	private void printConfigs() {
		if(APMDiscoveryLogger.discoveryLogger.isInfoEnabled()) {
			APMDiscoveryLogger.discoveryLogger.info(" {} Current Containerz Discovery Spec : {}", loggerPrefix, EgContainerzDiscoveryConfig.getCurrentDiscoverySpec());
			APMDiscoveryLogger.discoveryLogger.info(" {} conzDiscoveryTypes : {}, conzDiscoveryPorts : {},  conzDiscoveryProcessPatterns : {}"
												  + "conzDiscoveryWishList : {}", loggerPrefix, conzDiscoveryTypes, conzDiscoveryPorts, conzDiscoveryProcessPatterns, conzDiscoveryWishList);
		}
		
	}

	private long lastModified() {
		return IniFile.getLastModified(discoveryIniFile);
	}

	private long lastSize(){
		return IniFile.getLastSize(discoveryIniFile);
	}

	public boolean checkForUpdate() {
		long currentModifiedTime = lastModified();
		long currentSize = lastSize();
		// An unlocked check first, so an unchanged file costs no locking; under the lock the check
		// is repeated so that only one thread reloads per change.
		if( currentModifiedTime != lastModifiedTime || currentSize != lastSize) {
			synchronized(DISCOVERY) {
				currentModifiedTime = lastModified();
				currentSize = lastSize();
				if( currentModifiedTime != lastModifiedTime || currentSize != lastSize) {
					init();
					return true;
				}
			}
		}
		return false;
	}

	public HashMap getConzDiscoveryTypes() {
		return conzDiscoveryTypes;
	}
	public HashMap getConzDiscoveryWishList() {
		return conzDiscoveryWishList;
	}
	public HashMap getConzDiscoveryPorts() {
		return conzDiscoveryPorts;
	}
	public HashMap getConzDiscoveryProcessPatterns() {
		return conzDiscoveryProcessPatterns;
	}
	
	
	public static void main(String[] args) {
		// The property is set before the first getInstance because the spec is read only once, in
		// the constructor; an EG_DISCOVERY_SPEC environment variable would still win.
		System.setProperty("eg.discovery.spec", "ON-PREM_CONTAINER-ENV_PRIVATE-CLOUD");
		EgDiscoveryConfigManager instance = EgDiscoveryConfigManager.getInstance();
		System.out.println(discoveryIniFile);
		System.out.println(instance.getConzDiscoveryPorts());
		System.out.println(EgContainerzDiscoveryConfig.getCurrentDiscoverySpec());
	}

}
