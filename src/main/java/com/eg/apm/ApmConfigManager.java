/*
 * Keeps one process-wide copy of the APM and discovery settings. The constructor loads them from
 * two ini files, and each file is read again when its last-modified stamp no longer matches the
 * one recorded at its last read. Each read records the stamp, parses the file and overwrites the
 * fields; the getters return those fields directly, so callers see a reload on their next getter
 * call. The APM reader falls back to each field's current value when a key is missing, while the
 * discovery reader falls back to fixed defaults. Demo settings are layered on by reading both
 * files again and then applying the demo file's APM section on top.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of the APM side of the agent, reloaded when their files change:
 * <ul>
 * <li>eg_apm.ini, section [APM_SETTINGS]: monitoring, clean-up, discovery transmission and
 * offload port start-up delay switches;</li>
 * <li>eg_apm_app_discovery.ini: [JAVA_PROCESS_DISCOVERY_SETTINGS] switches and periods, the
 * process patterns ([INCLUDE_PROCESSES], [EXCLUDE_PROCESSES], [INCLUDE_COMMAND_LINE],
 * [EXCLUDE_COMMAND_LINE], [EXCLUDE_SYSTEM_PROPERTIES], one regex a line), the server type
 * patterns ([SERVER_TYPE_CLASS_NAMES], [SERVER_TYPE_EXECUTABLE_NAMES],
 * [SERVER_TYPE_SYSTEM_PROPERTIES], type=regex,regex), [SERVER_TYPE_PRIORITY] (type=priority) and
 * the ports ([PRIORITY_PORTS], [EG_PORT_DISCOVERY], key=port,port).</li>
 * </ul>
 * Times in the files are in seconds, except the rediscover period and the re-upload time, which
 * are in minutes; the getters return milliseconds, except getAppDiscoveryExecTimeOut (seconds, as
 * the command runner takes it).
 */
public final class ApmConfigManager {

	/**
	 * Prefix placed before each message this class logs.
	 */
	private static final String loggerDispStr = "[ApmConfigManager]";
	/**
	 * Section read from eg_apm.ini and, by updateDemoConfigs, from the demo file as well.
	 */
	private static final String APM_SECTION = "APM_SETTINGS";
	private static final String DISCOVERY_SECTION = "JAVA_PROCESS_DISCOVERY_SETTINGS";
	/** Used when [INCLUDE_PROCESSES] is empty: any java or javaw executable */
	private static final String DEFAULT_INCLUDE_PROCESS = ".*[/\\\\]javaw?(\\.exe)?";

	/**
	 * Volatile so the unlocked first check in getInstance cannot see a reference to a half-built
	 * instance.
	 */
	private static volatile ApmConfigManager instance = null;

	/**
	 * Stamps recorded at the last read of each file, which checkForUpdate compares against. The
	 * constructor's forced read replaces these initial values before any check can run.
	 */
	private long apmIniModified = -2;
	private long discoveryIniModified = -2;

	private final OS osType;

	/**
	 * Defaults used until eg_apm.ini sets a value. applyApmSettings passes each field as its own
	 * fallback, so a key later removed from the file keeps its last value instead of returning to
	 * these.
	 */
	private boolean apmMonitoringEnabled = true;
	private boolean logBigSizeObjects = false;
	private boolean cleanUpEnabled = true;
	private boolean manageByCustomPort = false;
	private boolean manageByCustomPortForDocker = false;
	private boolean k8ServiceNameDiscoveryEnabled = true;
	private boolean manualHttpInvocationEnabled = false;
	private boolean saveDetailsOnTempFile = false;
	private boolean transmitBTMDiscoveryDataViaAgentDiscovery = true;
	private boolean transmitBTMDiscoveryDataViaEgApmBtmDiscovery = true;
	private boolean transmitContBTMDiscoveryDataViaContainerDDTest = true;
	private boolean transmitContBTMDiscoveryDataViaEgApmBtmDiscovery = true;
	private boolean useRequestBasedDiscovery = true;
	private boolean useStartupMbeanBasedDiscovery = true;
	/**
	 * Held in milliseconds: 60 * 1000L is one minute and 60 * 60 * 1000L is one hour.
	 */
	private long discoveryContributorSleepTime = 60 * 1000L;
	private long discoveryDataReUploadTime = 60 * 60 * 1000L;
	/**
	 * Zero keeps the start-up delay off, because isBtmOffloadPortStartupDelayEnabled tests for a
	 * value above zero.
	 */
	private long btmOffloadPortStartupDelay = 0;

	/**
	 * readDiscoverySettings passes these same values as fixed fallbacks, so a key removed from
	 * eg_apm_app_discovery.ini returns to them on the next read.
	 */
	private boolean agentDiscoveryEnabled = true;
	private boolean egProcessBasedDiscoveryEnabled = true;
	private boolean javaProcessDiscoveryEnabled = true;
	private boolean javaProcessHandleDiscoveryEnabled = true;
	private boolean jphdEnabledForContainerZ = false;
	private boolean terminateLeftOverExecProcesses = true;
	private long javaProcessDiscoveryStartupDelay = 60 * 1000L;
	private long javaProcessDiscoveryRediscoverPeriod = 5 * 60 * 1000L;
	/**
	 * Kept in seconds, unlike the other times here.
	 */
	private long appDiscoveryExecTimeOut = 30;

	/**
	 * Every read of the discovery file replaces each of these lists and maps with a new object
	 * rather than clearing and refilling it.
	 */
	private ArrayList includeProcesses = new ArrayList();
	private ArrayList excludeProcesses = new ArrayList();
	private ArrayList includeCommandLineList = new ArrayList();
	private ArrayList excludeCommandLineList = new ArrayList();
	private ArrayList excludeSystemProperties = new ArrayList();
	private HashMap classNameMapper = new HashMap();
	private HashMap executableNameMapper = new HashMap();
	private HashMap systemPropertyNameMapper = new HashMap();
	private HashMap<String, String> serverTypeDeciderPriorityMap = new HashMap<String, String>();
	private ConcurrentHashMap appDiscoveryPriorityPorts = new ConcurrentHashMap();
	private ConcurrentHashMap egPortDiscoveryMap = new ConcurrentHashMap();

	/**
	 * Checked once at construction, so a netstat binary installed later at one of the three paths
	 * is not seen by this instance.
	 */
	private final boolean netStatExistsOnLinux;

	private ApmConfigManager() {
		// The property falls back to the empty string, which findOsType maps to OS.OTHER.
		osType = findOsType(System.getProperty("os.name", ""));
		netStatExistsOnLinux = new File("/bin/netstat").exists() || new File("/usr/bin/netstat").exists()
				|| new File("/usr/sbin/netstat").exists();
		// Forced read, so both files are loaded and both stamps are set before getInstance hands
		// out the object.
		updateConfiguration(true);
	}

	public static ApmConfigManager getInstance() {
		// Double-checked locking. The outer test skips the lock once the instance exists; the
		// inner test stops a thread that waited on the lock from building a second instance.
		if (instance == null) {
			synchronized (ApmConfigManager.class) {
				if (instance == null) {
					instance = new ApmConfigManager();
				}
			}
		}
		return instance;
	}

	static OS findOsType(String osName) {
		// Lower-cased so the prefix tests ignore case. For example, "Windows 11" gives WINDOWS,
		// "SunOS" gives SOLARIS and "Mac OS X" gives OTHER.
		String name = osName.toLowerCase();
		if (name.startsWith("windows")) {
			return OS.WINDOWS;
		} else if (name.startsWith("linux")) {
			return OS.LINUX;
		} else if (name.startsWith("hp-ux")) {
			return OS.HPUX;
		} else if (name.startsWith("aix")) {
			return OS.AIX;
		} else if (name.startsWith("sunos") || name.startsWith("solaris")) {
			return OS.SOLARIS;
		}
		return OS.OTHER;
	}

	private static String getApmIniPath() {
		// The install directory is joined to the constant with no separator added here, unlike
		// getDiscoveryIniPath.
		return EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH;
	}

	private static String getDiscoveryIniPath() {
		return EgInstallInfo.getInstallDir() + BTMConstants.AGENT_CONFIG_FOLDER + File.separator + "eg_apm_app_discovery.ini";
	}

	/**
	 * Reads again the files that changed since they were last read; true when one did.
	 */
	public synchronized boolean checkForUpdate() {
		boolean updated = false;
		// Any difference in the stamp counts as a change, so a file replaced by an older copy is
		// also read again.
		if (IniFile.getLastModified(getApmIniPath()) != apmIniModified) {
			// Each file is checked and read on its own, so a change to one leaves the other's
			// fields untouched.
			readApmSettings();
			updated = true;
		}
		if (IniFile.getLastModified(getDiscoveryIniPath()) != discoveryIniModified) {
			readDiscoverySettings();
			updated = true;
		}
		return updated;
	}

	/**
	 * With force true both files are read again; else only those that changed.
	 */
	public synchronized void updateConfiguration(boolean force) {
		// A forced read ignores the stamps; the constructor and updateDemoConfigs use it to reload
		// every field.
		if (force) {
			readApmSettings();
			readDiscoverySettings();
		} else {
			// The lock is reentrant, so this thread can enter checkForUpdate while already holding
			// the same monitor.
			checkForUpdate();
		}
	}

	/**
	 * Reads the settings again, then applies the [APM_SETTINGS] of eg_apm_demo.ini over them.
	 */
	public synchronized void updateDemoConfigs() {
		// Reading both files first overwrites earlier demo values for every key that eg_apm.ini
		// sets, so repeated calls do not build on stale values. Keys that eg_apm.ini lacks keep
		// their demo values, because applyApmSettings falls back to the current fields.
		updateConfiguration(true);
		// Only the APM section comes from the demo file. Discovery settings stay as
		// eg_apm_app_discovery.ini gives them, and no stamp is recorded for the demo file here.
		applyApmSettings(new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_DEMO_FILEPATH));
		AgentStartupLogger.logger.info("{} Demo configurations applied", loggerDispStr);
	}

	private void readApmSettings() {
		String path = getApmIniPath();
		// The stamp is taken before parsing. A write landing during the read leaves a newer stamp
		// on disk, so the next checkForUpdate reads the file again.
		apmIniModified = IniFile.getLastModified(path);
		applyApmSettings(new IniFile(path));
	}

	private void applyApmSettings(IniFile ini) {
		// Passing the current value as the fallback is what lets the demo file override only the
		// keys it names.
		apmMonitoringEnabled = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "APMMonitoringEnabled", apmMonitoringEnabled);
		logBigSizeObjects = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "LogBigSizeObjects", logBigSizeObjects);
		cleanUpEnabled = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "CleanUpEnabled", cleanUpEnabled);
		manageByCustomPort = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "ManageByCustomPort", manageByCustomPort);
		manageByCustomPortForDocker = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "ManageByCustomPortForDocker", manageByCustomPortForDocker);
		k8ServiceNameDiscoveryEnabled = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "K8ServiceNameDiscoveryEnabled", k8ServiceNameDiscoveryEnabled);
		manualHttpInvocationEnabled = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "ManualHttpInvocationEnabled", manualHttpInvocationEnabled);
		saveDetailsOnTempFile = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "SaveDetailsOnTempFile", saveDetailsOnTempFile);
		transmitBTMDiscoveryDataViaAgentDiscovery = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "TransmitBTMDiscoveryDataViaAgentDiscovery", transmitBTMDiscoveryDataViaAgentDiscovery);
		transmitBTMDiscoveryDataViaEgApmBtmDiscovery = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "TransmitBTMDiscoveryDataViaEgApmBtmDiscovery", transmitBTMDiscoveryDataViaEgApmBtmDiscovery);
		transmitContBTMDiscoveryDataViaContainerDDTest = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "TransmitContBTMDiscoveryDataViaContainerDDTest", transmitContBTMDiscoveryDataViaContainerDDTest);
		transmitContBTMDiscoveryDataViaEgApmBtmDiscovery = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "TransmitContBTMDiscoveryDataViaEgApmBtmDiscovery", transmitContBTMDiscoveryDataViaEgApmBtmDiscovery);
		useRequestBasedDiscovery = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "UseRequestBasedDiscovery", useRequestBasedDiscovery);
		useStartupMbeanBasedDiscovery = APMUtils.getAndValidateBooleanValue(ini, APM_SECTION, "UseStartupMbeanBasedDiscovery", useStartupMbeanBasedDiscovery);
		// Per the class comment, these times are in seconds and the re-upload time is in minutes;
		// the 1000L and 60 * 1000L arguments line up with those units. For example, a re-upload
		// time of 60 matches the one-hour default of 3,600,000 ms.
		discoveryContributorSleepTime = APMUtils.getAndValidateLongValue(ini, APM_SECTION, "DiscoveryContributorSleepTime", 1000L, discoveryContributorSleepTime, AgentStartupLogger.logger);
		discoveryDataReUploadTime = APMUtils.getAndValidateLongValue(ini, APM_SECTION, "DiscoveryDataReUploadTime", 60 * 1000L, discoveryDataReUploadTime, AgentStartupLogger.logger);
		btmOffloadPortStartupDelay = APMUtils.getAndValidateLongValue(ini, APM_SECTION, "BtmOffloadPortStartupDelay", 1000L, btmOffloadPortStartupDelay, AgentStartupLogger.logger);
	}

	private void readDiscoverySettings() {
		String path = getDiscoveryIniPath();
		// As in readApmSettings, the stamp is recorded before the parse.
		discoveryIniModified = IniFile.getLastModified(path);
		IniFile ini = new IniFile(path);
		// Unlike applyApmSettings, fixed fallbacks are passed here, so a removed key reverts to
		// its default rather than keeping the last value read.
		agentDiscoveryEnabled = APMUtils.getAndValidateBooleanValue(ini, DISCOVERY_SECTION, "AgentDiscoveryEnabled", true);
		egProcessBasedDiscoveryEnabled = APMUtils.getAndValidateBooleanValue(ini, DISCOVERY_SECTION, "EgProcessBasedDiscoveryEnabled", true);
		javaProcessDiscoveryEnabled = APMUtils.getAndValidateBooleanValue(ini, DISCOVERY_SECTION, "JavaProcessDiscoveryEnabled", true);
		javaProcessHandleDiscoveryEnabled = APMUtils.getAndValidateBooleanValue(ini, DISCOVERY_SECTION, "JavaProcessHandleDiscoveryEnabled", true);
		// Read from the key JavaProcessHandleDiscoveryForContainers, whose name differs from the
		// field's. It is the only switch in this section whose fallback is false.
		jphdEnabledForContainerZ = APMUtils.getAndValidateBooleanValue(ini, DISCOVERY_SECTION, "JavaProcessHandleDiscoveryForContainers", false);
		terminateLeftOverExecProcesses = APMUtils.getAndValidateBooleanValue(ini, DISCOVERY_SECTION, "TerminateLeftOverExecProcesses", true);
		javaProcessDiscoveryStartupDelay = APMUtils.getAndValidateLongValue(ini, DISCOVERY_SECTION, "StartupDelay", 1000L, 60 * 1000L, APMDiscoveryLogger.discoveryLogger);
		// A RediscoverPeriod of 5 minutes matches the 300,000 ms default.
		javaProcessDiscoveryRediscoverPeriod = APMUtils.getAndValidateLongValue(ini, DISCOVERY_SECTION, "RediscoverPeriod", 60 * 1000L, 5 * 60 * 1000L, APMDiscoveryLogger.discoveryLogger);
		// The 1L argument and the fallback of 30 keep this value in seconds, the unit
		// getAppDiscoveryExecTimeOut returns.
		appDiscoveryExecTimeOut = APMUtils.getAndValidateLongValue(ini, DISCOVERY_SECTION, "ExecTimeOut", 1L, 30, APMDiscoveryLogger.discoveryLogger);

		includeProcesses = getLines(ini, "INCLUDE_PROCESSES");
		// If nothing remains after blank lines are dropped, the list falls back to
		// DEFAULT_INCLUDE_PROCESS. That pattern is a / or \ separator followed by java or javaw,
		// with an optional .exe.
		if (includeProcesses.isEmpty()) {
			includeProcesses.add(DEFAULT_INCLUDE_PROCESS);
		}
		excludeProcesses = getLines(ini, "EXCLUDE_PROCESSES");
		includeCommandLineList = getLines(ini, "INCLUDE_COMMAND_LINE");
		excludeCommandLineList = getLines(ini, "EXCLUDE_COMMAND_LINE");
		excludeSystemProperties = getLines(ini, "EXCLUDE_SYSTEM_PROPERTIES");
		// Lines take the form type=regex,regex, and the values are split on the comma.
		classNameMapper = APMUtils.getLinesAsArrayListMap(ini, "SERVER_TYPE_CLASS_NAMES", ",", APMDiscoveryLogger.discoveryLogger);
		executableNameMapper = APMUtils.getLinesAsArrayListMap(ini, "SERVER_TYPE_EXECUTABLE_NAMES", ",", APMDiscoveryLogger.discoveryLogger);
		systemPropertyNameMapper = APMUtils.getLinesAsArrayListMap(ini, "SERVER_TYPE_SYSTEM_PROPERTIES", ",", APMDiscoveryLogger.discoveryLogger);
		// The priorities stay as strings; they are not converted to numbers here.
		serverTypeDeciderPriorityMap = APMUtils.getLinesAsMap(ini, "SERVER_TYPE_PRIORITY", APMDiscoveryLogger.discoveryLogger);
		// The parsed maps are copied into ConcurrentHashMaps, whose copy constructor throws
		// NullPointerException if any key or value is null.
		appDiscoveryPriorityPorts = new ConcurrentHashMap(APMUtils.getLinesAsArrayListMap(ini, "PRIORITY_PORTS", ",", APMDiscoveryLogger.discoveryLogger));
		egPortDiscoveryMap = new ConcurrentHashMap(APMUtils.getLinesAsArrayListMap(ini, "EG_PORT_DISCOVERY", ",", APMDiscoveryLogger.discoveryLogger));
	}

	private ArrayList getLines(IniFile ini, String section) {
		ArrayList list = new ArrayList();
		String[] lines = ini.getLinesUnderSubject(section);
		// A null result is treated as an empty section.
		if (lines != null) {
			for (String line : lines) {
				// Null and whitespace-only lines are skipped, and the rest are stored trimmed; for
				// example, "  .*tomcat.* " becomes ".*tomcat.*".
				if (line != null && line.trim().length() > 0) {
					list.add(line.trim());
				}
			}
		}
		return list;
	}

	public OS getOsType() {
		return osType;
	}

	public boolean isJava9Higher() {
		// feature() is the major release number (17 for 17.0.2), so any release from 9 on returns
		// true.
		return Runtime.version().feature() >= 9;
	}

	public boolean isNetStatExistsOnLinux() {
		return netStatExistsOnLinux;
	}

	public boolean isAPMMonitoringEnabled() {
		return apmMonitoringEnabled;
	}

	public boolean isLogBigSizeObjects() {
		return logBigSizeObjects;
	}

	public boolean isCleanUpEnabled() {
		return cleanUpEnabled;
	}

	public boolean isManageByCustomPort() {
		return manageByCustomPort;
	}

	public boolean isManageByCustomPortForDocker() {
		return manageByCustomPortForDocker;
	}

	public boolean isK8ServiceNameDiscoveryEnabled() {
		return k8ServiceNameDiscoveryEnabled;
	}

	public boolean isManualHttpInvocationEnabled() {
		return manualHttpInvocationEnabled;
	}

	public boolean isSaveDetailsOnTempFile() {
		return saveDetailsOnTempFile;
	}

	public boolean isTransmitBTMDiscoveryDataViaAgentDiscovery() {
		return transmitBTMDiscoveryDataViaAgentDiscovery;
	}

	public boolean isTransmitBTMDiscoveryDataViaEgApmBtmDiscovery() {
		return transmitBTMDiscoveryDataViaEgApmBtmDiscovery;
	}

	public boolean isTransmitContBTMDiscoveryDataViaContainerDDTest() {
		return transmitContBTMDiscoveryDataViaContainerDDTest;
	}

	public boolean isTransmitContBTMDiscoveryDataViaEgApmBtmDiscovery() {
		return transmitContBTMDiscoveryDataViaEgApmBtmDiscovery;
	}

	public boolean isUseRequestBasedDiscovery() {
		return useRequestBasedDiscovery;
	}

	public boolean isUseStartupMbeanBasedDiscovery() {
		return useStartupMbeanBasedDiscovery;
	}

	public long getDiscoveryContributorSleepTime() {
		return discoveryContributorSleepTime;
	}

	public long getDiscoveryDataReUploadTime() {
		return discoveryDataReUploadTime;
	}

	public boolean isBtmOffloadPortStartupDelayEnabled() {
		// Any positive delay enables it; zero or a negative value keeps it off.
		return btmOffloadPortStartupDelay > 0;
	}

	public long getBtmOffloadPortStartupDelayPeriod() {
		return btmOffloadPortStartupDelay;
	}

	public boolean isAgentDiscoveryEnabled() {
		return agentDiscoveryEnabled;
	}

	public boolean isEgProcessBasedDiscoveryEnabled() {
		return egProcessBasedDiscoveryEnabled;
	}

	public boolean isJavaProcessDiscoveryEnabled() {
		return javaProcessDiscoveryEnabled;
	}

	public boolean isJavaProcessHandleDiscoveryEnabled() {
		return javaProcessHandleDiscoveryEnabled;
	}

	public boolean isJPHDEnabledForContainerZ() {
		return jphdEnabledForContainerZ;
	}

	public boolean IsTerminateLeftOverExecProcesses() {
		return terminateLeftOverExecProcesses;
	}

	public long getJavaProcessDiscoveryStartupDelay() {
		return javaProcessDiscoveryStartupDelay;
	}

	public long getJavaProcessDiscoveryRediscoverPeriod() {
		return javaProcessDiscoveryRediscoverPeriod;
	}

	public long getAppDiscoveryExecTimeOut() {
		// Returned in seconds, not milliseconds.
		return appDiscoveryExecTimeOut;
	}

	/**
	 * Returns the stored list itself, not a copy. A caller's changes show through until the next
	 * read of the discovery file replaces the list.
	 */
	public ArrayList getIncludeProcesses() {
		return includeProcesses;
	}

	public ArrayList getExcludeProcesses() {
		return excludeProcesses;
	}

	public ArrayList getIncludeCommandLineList() {
		return includeCommandLineList;
	}

	public ArrayList getExcludeCommandLineList() {
		return excludeCommandLineList;
	}

	public ArrayList getExcludeSystemProperties() {
		return excludeSystemProperties;
	}

	public HashMap getClassNameMapper() {
		return classNameMapper;
	}

	public HashMap getExecutableNameMapper() {
		return executableNameMapper;
	}

	public HashMap getSystemPropertyNameMapper() {
		return systemPropertyNameMapper;
	}

	public HashMap<String, String> getServerTypeDeciderPriorityMap() {
		return serverTypeDeciderPriorityMap;
	}

	/**
	 * Returns the map that is held here. A later read swaps in a new map, so a caller that kept
	 * this reference still sees the old ports.
	 */
	public ConcurrentHashMap getAppDiscoveryPriorityPorts() {
		return appDiscoveryPriorityPorts;
	}

	public ConcurrentHashMap getEgPortDiscoveryMap() {
		return egPortDiscoveryMap;
	}
}
