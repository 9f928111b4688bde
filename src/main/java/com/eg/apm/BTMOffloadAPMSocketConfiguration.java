/*
 * Loads the agent's offload socket settings from an INI file in the install's agent config folder
 * and exposes them through getters, falling back to built-in defaults for missing, unparseable or
 * out-of-range values. A single shared instance is created on the first lookup and rebuilt in
 * place on later lookups, but only when the file's modification time has changed. Port and bind-IP
 * overrides are layered on top of the INI values: environment variables first, then system
 * properties, then a separate eg_apm_custom.ini. Once an override is found it sticks for the life
 * of the process. The Java and NodeJS port-order lists are static and therefore shared
 * process-wide.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.io.File;

public final class BTMOffloadAPMSocketConfiguration {
	
	private static final String NODEJS_AGENT_SERVER_SOCKET_PORTNO = "NodeJSAgentServerSocketPortNo";
	public static final String NODEJS_AGENT_SERVER_SOCKET_PORT_ORDER = "NodeJSAgentServerSocketPortOrder";
	private static final int DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT = 23700;
	private static final String[] DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT_ORDER = new String[] {"21700","22700","23700","24700","25700","26700","27700","28700","29700","30700"};
	/**
	 * Replaced by each reload that finds a non-empty NodeJSAgentServerSocketPortOrder list; the
	 * DEFAULT_ array above stays untouched so the getter can still fall back to it.
	 */
	private static String[] NODEJS_SERVER_SOCKET_PORT_ORDER = new String[] {"21700","22700","23700","24700","25700","26700","27700","28700","29700","30700"};
	
	private static final int DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT = 13700;
	private static final String[] DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT_ORDER = new String[] {"11700","12700","13700","14700","15700","16700","17700","18700","19700","20700"};
	/**
	 * Mutable counterpart of the Java default order, overwritten by a reload that reads
	 * AgentServerSocketPortOrder.
	 */
	private static String[] JAVA_SERVER_SOCKET_PORT_ORDER = new String[] {"11700","12700","13700","14700","15700","16700","17700","18700","19700","20700"};
	
	static final String AGENT_SOCKET_SETTINGS_SECTION = "AGENT_SOCKET_SETTINGS";
	private static final String AGENT_SERVER_SOCKET_PORTNO = "AgentServerSocketPortNo";
	private static final String AGENT_SERVER_SOCKET_IP = "AgentServerSocketIP";
	static final String AGENT_SOCKET_PORT_ORDER = "AgentServerSocketPortOrder";
	
	
	
	
	private static final String AGENT_OFFLOAD_QUEUE_SIZE_KEY = "AgentOffloadQueueSize";
	
	private static final String AGENT_OFFLOAD_WORKERS_KEY = "AgentOffloadWorkers"; 
	
	
	private static final String OpenBTMOffloadPortInAgent = "OpenBTMOffloadPortInAgent";
	
	private static final String CheckUpdatesForOpenBTMOffloadPortInAgent = "CheckUpdatesForOpenBTMOffloadPortInAgent";
	
	private static final String BindBTMOffloadPortToLocalhostOnly = "BindBTMOffloadPortToLocalhostOnly";
	
	private static final String AGENT_SERVER_SOCKET_TIMEOUT = "AgentServerSocketTimeout";
	
	private static final String CreateBTMJarZipFileOnAgent = "CreateBTMJarZipFileOnAgent";
	

	
	
	private static final int DEFAULT_CHECK_INTERVAL = 15;
	
	private static final int DEFAULT_AGENT_OFFLOAD_WORKERS = 5;
	
	private static final int DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE = 100000;
	
	private static final int DEFAULT_SOCKET_TIMEOUT = 1000;
	
	
	
	private String iniFileName;
	
	/**
	 * Starts false and changes only when OpenBTMOffloadPortInAgent is present, so removing the key
	 * on a later reload keeps the previous value.
	 */
	private boolean OpenOffloadPort = false;
	
	private int configuredCheckInterval = DEFAULT_CHECK_INTERVAL;
	
	private int queuesize = DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE;
	
	private int workers = DEFAULT_AGENT_OFFLOAD_WORKERS;
	
	/**
	 * -1 marks "not configured"; getOffloadJavaServerSocketPort then reports 13700 instead.
	 */
	private int configuredPort = -1;
	
	private String configuredIP = "127.0.0.1";
	
	/**
	 * Kept apart from configuredIP: this holds only the override found by
	 * updateCustomSocketSetting, while configuredIP holds the agent INI value.
	 */
	private String customConfiguredIP = "127.0.0.1";
	
	private boolean isCustomIPAvailable = false;
	
	/**
	 * Once set, neither the environment, the system properties nor eg_apm_custom.ini is consulted
	 * again for the port, so the first override found wins for the rest of the run.
	 */
	private boolean isCustomPortAvailable = false;
	
	private boolean isLocalHostIP = false;
	
	private boolean bindLocalHostOnly = false;
	
	/**
	 * Human-readable source of the chosen port, relabelled by each source that supplies one, for
	 * diagnostics.
	 */
	private String portDecidedFrom="default";
	
	private String ipDecidedFrom="default";
	
	private int socketTimeOut = DEFAULT_SOCKET_TIMEOUT;
	
	private int configuredNodePort = -1;
	
	
	/**
	 * Prefix for every log line, built from the runtime class name.
	 */
	private String logPrefix = new StringBuilder(" [").append(this.getClass().getName()).append("] ").toString();


	private BTMOffloadAPMSocketConfiguration(String iniFileName) {
		this.iniFileName = iniFileName;
		// Reads the file unconditionally; lastModifiedTime is not touched here, so the next lookup
		// through the factory reloads once more before timestamps start gating reloads.
		updateConfiguration();
	}
	
	private static BTMOffloadAPMSocketConfiguration btmConfig = null;
	
	/**
	 * Shared by the static singleton; -1 means no timestamp has been recorded yet.
	 */
	private static long lastModifiedTime = -1;
	
	
	
	/**
	 * Later calls ignore iniFileName and keep the name given on the first call. Every call after
	 * the first runs a timestamp check, so a cheap lookup can trigger a full reload of all
	 * settings.
	 */
	public static BTMOffloadAPMSocketConfiguration getBTMOffloadAPMSocketConfiguration(String iniFileName) {
		
		// Double-checked lock so that concurrent first calls construct only one instance.
		if (btmConfig == null) {
			synchronized (BTMOffloadAPMSocketConfiguration.class) {
				if (btmConfig == null) {
					btmConfig = new BTMOffloadAPMSocketConfiguration(iniFileName);
				}
			}

		} else {
			btmConfig.updateConfiguration(true);
		}
		
		return btmConfig;
	}
	
	public boolean isOpenOffloadPort() {
		return OpenOffloadPort;
	}
	
	public int getCheckInterval() {
		// A zero or negative value parsed from the INI is stored as is and masked here: "0" or
		// "-5" both yield 15.
		if(configuredCheckInterval > 0) {
			return configuredCheckInterval;
		}
		return DEFAULT_CHECK_INTERVAL;
	}
	
	
	public int getOffloadWorkers() {
		if(workers > 0 ) {
			return workers;
		}
		return DEFAULT_AGENT_OFFLOAD_WORKERS;
	}
	
	public int getQueueSize() {
		if(queuesize > 0 ) {
			return queuesize;
		}
		return DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE;
	}
	
	
	public boolean isBindLocalHostOnly() {
		return bindLocalHostOnly;
	}
	
	public int getSocketTimeOut() {
		// Zero passes through as 0, while any negative value such as -1 yields the default of
		// 1000.
		if(socketTimeOut > -1) {
			return socketTimeOut;
		}
		return DEFAULT_SOCKET_TIMEOUT;
	}
	
	public int getOffloadJavaServerSocketPort() {
		if(configuredPort > 0) {
			return configuredPort;
		}
		return DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT;
	}
	
	public int getOffloadNodeServerSocketPort() {
		if(configuredNodePort > 0) {
			return configuredNodePort;
		}
		return DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT;
	}
	
	public String getOffloadServerSocketIP() {
		return configuredIP;
	}
	
	public String getCustomOffloadServerSocketIP() {
		return customConfiguredIP;
	}
	
	public boolean isOffloadServerSocketIPLocal() {
		return isLocalHostIP;
	}
	
	public boolean isCustomIPAvailable() {
		return isCustomIPAvailable;
	}
	
	public boolean isCustomPortAvailable() {
		return isCustomPortAvailable;
	}
	
	/**
	 * The boolean argument is not read; only the file timestamp decides. Trace: first check with
	 * lastModifiedTime -1 records, say, 1000 and reloads; a later check that sees 1000 skips; a
	 * file touched to 2000 reloads and records 2000.
	 */
	private void updateConfiguration(boolean checkForUpdate) {
		
		boolean iniUpdated = false;
		
		// Same path formula as the no-argument overload, so both look at the same file.
		String iniFilePath = EgInstallInfo.getInstallDir()+BTMConstants.AGENT_CONFIG_FOLDER+File.separator+this.iniFileName;
		
		long lastModified =  IniFile.getLastModified(iniFilePath);
		
		if( lastModifiedTime > -1) {
			if(lastModified != lastModifiedTime) {
				iniUpdated = true;
				lastModifiedTime = lastModified;
			}
		} else {
			lastModifiedTime = lastModified;
			iniUpdated = true;
		}
		
		AgentStartupLogger.logger.trace(
				"{} {} iniUpdated :  {} , currentModifiedTime : {}, lastModifiedTime: {}",
				new Object[] { logPrefix ,this.iniFileName, iniUpdated, lastModified, lastModifiedTime } );
		
		if(iniUpdated) {
			// reload ini  values
			updateConfiguration();
		}
	}
	
	private void updateConfiguration() {
		
		
		String iniFilePath = EgInstallInfo.getInstallDir()+BTMConstants.AGENT_CONFIG_FOLDER+File.separator+this.iniFileName;
		
		AgentStartupLogger.logger.trace("{} Reading BTM offload socket configuration from {}", logPrefix,iniFilePath);
		
		
		// Read freshly on every reload; each key below only overwrites its field when present and
		// non-empty, so absent keys leave earlier values in place.
		IniFile IniFileObj = new IniFile(iniFilePath);
		
		
		
		String flagStatus = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, OpenBTMOffloadPortInAgent);
		if(flagStatus != null) {
			// Trimmed before comparison, so " yes " enables the port; any other non-empty text
			// such as "no" or "1" disables it.
			flagStatus = flagStatus.trim();
		}
		if(flagStatus != null && flagStatus.length() > 0) {
			if (flagStatus.equalsIgnoreCase("true") || flagStatus.equalsIgnoreCase("yes")) {
				OpenOffloadPort = true;
			} else {
				OpenOffloadPort = false;
			}
		}
		
		
		String flagValue = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, CheckUpdatesForOpenBTMOffloadPortInAgent);
		
		if(flagValue != null && flagValue.length() > 0) {
			try {
				// No range check here; nonpositive values are handled by getCheckInterval.
				configuredCheckInterval = Integer.parseInt(flagValue);
			} catch (Exception ex) {
				configuredCheckInterval = DEFAULT_CHECK_INTERVAL;
				AgentStartupLogger.logger.warn("{} Given CheckUpdatesForOpenBTMOffloadPortInAgent is invalid. So, using default value {} ",logPrefix, DEFAULT_CHECK_INTERVAL);
			}
		}
		

		String queueSize = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_OFFLOAD_QUEUE_SIZE_KEY);
		
		if(queueSize != null && queueSize.length() > 0) {
			try {
				queuesize = Integer.parseInt(queueSize);
				// A parsed value of 0 or less is replaced immediately, so queuesize is positive
				// whenever this key has been read.
				if(queuesize <= 0 ) {
					queuesize = DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE;
				}
			} catch (Exception ex) {
				queuesize = DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE;
				AgentStartupLogger.logger.warn("{} Given Agent offload queue size is invalid. So, using default queue size : {}",logPrefix, DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE);
			}
		}

		
		String workerSize = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_OFFLOAD_WORKERS_KEY);
		
		if(workerSize != null && workerSize.length() > 0) {
			try {
				workers = Integer.parseInt(workerSize);
				if(workers <= 0 ) {
					workers = DEFAULT_AGENT_OFFLOAD_WORKERS;
				} else if (workers >= 25) {
					AgentStartupLogger.logger.error("{} Given Agent offload workers count[{}] is greater than 25, It will cause eG Agent to get CPU Spike. So, using default workers: {}.\n "
							+ "\t\t\t\t\t\t Please give worker count value in eg_tests.ini in manager config under [AGENT_SOCKET_SETTINGS] section, AgentOffloadWorkers=50 or \n "
							+ "\t\t\t\t\t\t Please ensure that AGENT SOCKET SETTINGS discovery info getting downloaded in proper order... "
							,logPrefix, workers,DEFAULT_AGENT_OFFLOAD_WORKERS);
					
					workers = DEFAULT_AGENT_OFFLOAD_WORKERS;
				}
				
				
			} catch (Exception ex) {
				workers = DEFAULT_AGENT_OFFLOAD_WORKERS;
				AgentStartupLogger.logger.warn("{} Given Agent offload workers count is invalid. So, using default workers: {}",logPrefix, DEFAULT_AGENT_OFFLOAD_WORKERS);
			} 
		}
		
		
		String offloadPort = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_PORTNO);

		if(offloadPort != null && offloadPort.length() > 0) {
			try {
				int validport = Integer.parseInt(offloadPort);
				// A nonpositive port is only logged; configuredPort keeps its previous value,
				// which is -1 on first load.
				if(validport <= 0) {
					AgentStartupLogger.logger.warn("{}  Given Offload server socket port {}  is invalid.",logPrefix,validport);
				} else {
					configuredPort = validport;
					setPortDecidedFrom("INI File - agentTests.ini");
				}
			} catch (Exception ex) {
				AgentStartupLogger.logger.warn("{}  Given Offload server socket port {}  is invalid.",logPrefix,offloadPort);
			}
		}
		
		String bindIP = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_IP);
		

		if(bindIP != null && bindIP.length()  > 0 ) {
			configuredIP = bindIP.trim();
			// The flag is set only on a match and never cleared here, so once a localhost value
			// has been seen it stays true across reloads even if the IP changes.
			if(configuredIP.equalsIgnoreCase("localhost") || configuredIP.equalsIgnoreCase("127.0.0.1") ) {
				isLocalHostIP = true;	
			}
			setIpDecidedFrom("INI File - agentTests.ini");
		}
		
		 String customPort = null ;
		
		// The assignment inside each test leaves customPort holding the last value read, so when
		// the environment variable is blank the system property is tried and its value carries
		// into the next block.
		if( (customPort = System.getenv("EG_JAVA_PROFILER_PORT")) != null && customPort.trim().length() > 0 ) {
			setPortDecidedFrom("Environment variable : variable name = EG_JAVA_PROFILER_PORT");
		} else if( (customPort = System.getProperty("eg.java.profiler.port")) != null && customPort.trim().length() > 0 ) {
			setPortDecidedFrom("System property : property-name = eg.java.profiler.port");
		}
		
		// Runs after the INI port is read, so an override replaces that value. This parse sits
		// outside any try block: a non-numeric override ends the reload with NumberFormatException
		// before the later keys are read.
		if( !isCustomPortAvailable && customPort != null && customPort.trim().length() > 0) {
			configuredPort = Integer.parseInt(customPort.trim());
			isCustomPortAvailable = true;
			AgentStartupLogger.logger.warn("{} INFO:- APM - BTM Offload Server Socket Port found from {} ",logPrefix, configuredPort );
		}
		
		// Last override source for the port; effective order is environment, system property,
		// eg_apm_custom.ini, agent INI, then 13700.
		if( !isCustomPortAvailable ) {
			String customIniPath = EgInstallInfo.getInstallDir()+BTMConstants.AGENT_CONFIG_FOLDER+File.separator+"eg_apm_custom.ini";
			IniFile customIniFileObj = new IniFile(customIniPath);
			customPort = customIniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_PORTNO);
			AgentStartupLogger.logger.info("{} Custom Offload server socket Port from eg_apm_custom.ini: {}  ",logPrefix, customPort );
			if (customPort != null && customPort.trim().length() > 0) {
				// Also unguarded, so a non-numeric value in eg_apm_custom.ini ends the reload
				// here.
				configuredPort = Integer.parseInt(customPort.trim());
				setPortDecidedFrom("INI File - eg_apm_custom.ini - sub: "+AGENT_SOCKET_SETTINGS_SECTION+" - key : "+AGENT_SERVER_SOCKET_PORTNO+" - value : "+customPort);
				isCustomPortAvailable = true;
			}
		}
		
		String bindLocalhostOnly = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, BindBTMOffloadPortToLocalhostOnly);
		
		if(bindLocalhostOnly != null && bindLocalhostOnly.length() > 0) {
			// Unlike the open-port flag this value is not trimmed, so " true" with a leading space
			// counts as false.
			if (bindLocalhostOnly.equalsIgnoreCase("true") || bindLocalhostOnly.equalsIgnoreCase("yes")) {
				bindLocalHostOnly = true;
			} else {
				bindLocalHostOnly = false;
			}
		}
		
		
		String socketTimeout = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_TIMEOUT);
		
		if(socketTimeout != null && socketTimeout.length() > 0) {
			try {
				// Any integer is stored, negatives included; getSocketTimeOut maps negatives to
				// 1000.
				socketTimeOut = Integer.parseInt(socketTimeout);
			} catch (Exception e) {
				AgentStartupLogger.logger.warn("{}  Given Offload server socket timeout {}  is invalid.",logPrefix,socketTimeout);
				socketTimeOut =  DEFAULT_SOCKET_TIMEOUT;
			}
			
		}
		
		
		String offloadNodePort = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, NODEJS_AGENT_SERVER_SOCKET_PORTNO);

		if(offloadNodePort != null && offloadNodePort.length() > 0) {
			try {
				int validport = Integer.parseInt(offloadNodePort);
				if(validport <= 0) {
					AgentStartupLogger.logger.warn("{}  Specified NodeJS Offload server socket port is invalid {} ",logPrefix,validport);
				} else {
					// Same rule as the Java port: nonpositive or unparseable values leave
					// configuredNodePort unchanged, -1 meaning the getter returns 23700.
					configuredNodePort = validport;
				}
			} catch (Exception ex) {
				AgentStartupLogger.logger.warn("{}  Specified NodeJS Offload server socket port is invalid {} ",logPrefix,offloadNodePort);
			}
		}
		
		//  java ports list 
		
		String javaPortList = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SOCKET_PORT_ORDER );
		
		try {
			if(javaPortList != null && javaPortList.length() > 0) {
				// Entries are neither trimmed nor checked for being numeric, so "11700, 12700"
				// yields "11700" and " 12700". A value of only commas splits to an empty array and
				// keeps the previous list.
				String[] javaPorts = javaPortList.split(",");
				if(javaPorts != null && javaPorts.length > 0) {
					// Assigns a static field, so the new order is visible to every caller of
					// getOffloadJavaPortList.
					JAVA_SERVER_SOCKET_PORT_ORDER = javaPorts;
					
				}
			}
		} catch (Exception ex) {
			AgentStartupLogger.logger.warn("{}  Specified Java Port list is invalid {}  ",logPrefix,javaPortList);
		}		
		
		// node ports list 
		
		String  nodeJsPortList = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, NODEJS_AGENT_SERVER_SOCKET_PORT_ORDER );
		
		try {
			if(nodeJsPortList != null && nodeJsPortList.length() > 0) {
				String[] nodeJsPorts = nodeJsPortList.split(",");
				if(nodeJsPorts != null && nodeJsPorts.length > 0) {
					NODEJS_SERVER_SOCKET_PORT_ORDER = nodeJsPorts;
				}
			}
		} catch (Exception ex) {
			AgentStartupLogger.logger.warn("{}  Specified NodeJS port list is invalid {}  ",logPrefix,nodeJsPortList);
		}		
		
		
		// Runs after the INI values so the IP override search happens on every reload, though it
		// stops once an override has been recorded.
		updateCustomSocketSetting();
		
		// Only logs, and only at debug level.
		printConfigs();
	}
	
	private void printConfigs() {
		if (AgentStartupLogger.logger.isDebugEnabled()) {
			AgentStartupLogger.logger.debug("{} current configurations : {} ",logPrefix, this.toString());
		}
	}
	
	/**
	 * Search order is EG_JAVA_PROFILER_IP, EG_HOST_IP, eg.java.profiler.ip,
	 * eG_BTM_Server_Socket_Bind_IP, then eg_apm_custom.ini. The result goes to customConfiguredIP,
	 * leaving configuredIP from the agent INI untouched.
	 */
	private void updateCustomSocketSetting() {
		
		try {
			String customIp = null;
			if ((customIp = System.getenv("EG_JAVA_PROFILER_IP")) != null && customIp.trim().length() > 0) {
				setIpDecidedFrom("Environment variable : variable name = EG_JAVA_PROFILER_IP");
			} else if ((customIp = System.getenv("EG_HOST_IP")) != null && customIp.trim().length() > 0) {
				setIpDecidedFrom("Environment variable : variable name = EG_HOST_IP");
			} else if ((customIp = System.getProperty("eg.java.profiler.ip")) != null && customIp.trim().length() > 0) {
				setIpDecidedFrom("System property : property-name = eg.java.profiler.ip");
			} else if ((customIp = System.getProperty("eG_BTM_Server_Socket_Bind_IP")) != null && customIp.trim().length() > 0) {
				setIpDecidedFrom("System property : property-name = eG_BTM_Server_Socket_Bind_IP");
			}
			

			// ipDecidedFrom was already relabelled above even when an override had been stored on
			// an earlier reload; only the stored IP is protected by this check.
			if (!isCustomIPAvailable && customIp != null && customIp.trim().length() > 0) {
				customConfiguredIP = customIp.trim();
				isCustomIPAvailable = true;
				AgentStartupLogger.logger.warn("{} INFO:- APM - BTM Offload Server Socket IP found in ENV variable: {}  ",logPrefix, customConfiguredIP);
			}
			
			if(!isCustomIPAvailable) {
				String iniFilePath = EgInstallInfo.getInstallDir()+BTMConstants.AGENT_CONFIG_FOLDER+File.separator+"eg_apm_custom.ini";
				IniFile IniFileObj = new IniFile(iniFilePath);
				String bindIP = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_IP);
				AgentStartupLogger.logger.info("{} Custom Offload server socket IP bindIP from eg_apm_custom.ini: {}  ",logPrefix, bindIP );
				
				// Length is checked before trimming, so a value of spaces passes and stores an
				// empty customConfiguredIP.
				if(bindIP != null && bindIP.length()  > 0 ) {
					customConfiguredIP = bindIP.trim();
					isCustomIPAvailable = true;
					setIpDecidedFrom("INI File : eg_apm_custom.ini");
					AgentStartupLogger.logger.warn("{} INFO:- APM - BTM Offload Server Socket IP found in eg_apm_custom.ini file: {}  ",logPrefix, customConfiguredIP);
				}
			}
			AgentStartupLogger.logger.info("{} isCustomIPAvailable - {}, customConfiguredIP : {}  ",logPrefix, isCustomIPAvailable, customConfiguredIP);
			
		} catch (Exception ex) {
			AgentStartupLogger.logger.warn("{}  Unable to update custom socket settings: {}  ",logPrefix,ex);
		}
		
	}
	
	
	
	
	/**
	 * Returns the shared array itself, so a caller that modifies it changes the list seen by every
	 * other caller until the next reload replaces it.
	 */
	public String[] getOffloadJavaPortList() {
		
		// The null and empty checks cover the static field, since the INI path never assigns an
		// empty array here.
		if(JAVA_SERVER_SOCKET_PORT_ORDER != null && JAVA_SERVER_SOCKET_PORT_ORDER.length  > 0) {
			return JAVA_SERVER_SOCKET_PORT_ORDER;
		}
		
		return DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT_ORDER;
	}
	
	public String[] getOffloadNodePortList() {
		
		// Same contract as the Java list: the live shared array or, if it were empty, the default
		// NodeJS order.
		if(NODEJS_SERVER_SOCKET_PORT_ORDER != null && NODEJS_SERVER_SOCKET_PORT_ORDER.length  > 0) {
			return NODEJS_SERVER_SOCKET_PORT_ORDER;
		}
		
		return DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT_ORDER;
	}
	
	

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BTMOffloadAPMSocketConfiguration [iniFileName=");
		builder.append(iniFileName);
		builder.append(", OpenOffloadPort=");
		builder.append(OpenOffloadPort);
		builder.append(", configuredCheckInterval=");
		builder.append(configuredCheckInterval);
		builder.append(", queuesize=");
		builder.append(queuesize);
		builder.append(", workers=");
		builder.append(workers);
		builder.append(", configuredPort=");
		builder.append(configuredPort);
		builder.append(", configuredIP=");
		builder.append(configuredIP);
		builder.append(", customConfiguredIP=");
		builder.append(customConfiguredIP);
		builder.append(", isCustomIPAvailable=");
		builder.append(isCustomIPAvailable);
		builder.append(", isLocalHostIP=");
		builder.append(isLocalHostIP);
		builder.append(", bindLocalHostOnly=");
		builder.append(bindLocalHostOnly);
		builder.append(", socketTimeOut=");
		builder.append(socketTimeOut);
		builder.append(", configuredNodePort=");
		builder.append(configuredNodePort);
		builder.append(", logPrefix=");
		builder.append(logPrefix);
		builder.append("]");
		return builder.toString();
	}

	public String getPortDecidedFrom() {
		return portDecidedFrom;
	}

	/**
	 * Public, so code outside this class can overwrite the label that a reload set.
	 */
	public void setPortDecidedFrom(String portDecidedFrom) {
		this.portDecidedFrom = portDecidedFrom;
	}

	public String getIpDecidedFrom() {
		return ipDecidedFrom;
	}

	public void setIpDecidedFrom(String ipDecidedFrom) {
		this.ipDecidedFrom = ipDecidedFrom;
	}

}
