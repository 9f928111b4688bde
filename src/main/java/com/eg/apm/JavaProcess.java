package com.eg.apm;

import com.eg.jtm.BTMConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defines INTERFACE for accessing/saving Java process information which are identified through different java process discovery techniques
 *
 */
public class JavaProcess implements Process{

	private String pid 					= "-1";
	private String ppid					= "-1";
	private String user 				= null;
	private String port 				= null;
	private String directory			= null;
	private long   upTime 				= -1;
	private String upTimeAsDate 		= null;
	private String jvmOptions 			= null;
	private String jvmName				= null;
	private String jvmVersion			= null;
	private String jvmVendor			= null;
	private String jvmHome				= "";
	private String executable 			= null;
	private String commandLine = null;
	private String serverType			= null;
	private String systemProperties		= null;
	private HashMap   systemPropsMap	= null;
	private TreeSet listeningPorts		= new TreeSet();
	private ArrayList processStatusList = new ArrayList();;

	private static ArrayList statusValidator = null;
	
	static {
		statusValidator = new ArrayList() {
			{
				/*
				* status of the Java Process object are listed in this order
				* 1. PID discovered
				* 2. Ports discovered
				* 3. Cmd line discovered
				* 4. ServerType discovered
				*/
				this.add(TAG.PID_DISCOVERED);
				this.add(TAG.PORTS_DISCOVERED);
				this.add(TAG.COMMAND_LINE_DISCOVERED);
				this.add(TAG.SERVER_TYPE_DISCOVERED);
			}
		};
	}
	
	private static final String loggerDispStr = "[JavaProcess]";
	
	private static int MAX_ATTEMPT = 15;
	private static long MAX_TIME_DIFF = 1800000; //30*60*1000 - 30 minutes
	private int retryAttemptCounter = 0;
	
	
	/**
	 * Constructor to initialize the class member variables from the parameter values 
	 * @param user - User same as PUID value in ps -elf UNIX command
	 * @param pid - 'pid' value extracted through ps -elf UNIX command
	 * @param executable - either C:\jdk1.6.0_20\bin\java.exe (Windows) or /eg/jdk1.6.0_20/bin/java (Unix)
	 * @param commandLine - Java command line for Java process
	 * @param upTimeAsDate - Date in String format
	 * @param systemProperties - System Properties value extracted through PBD 
	 * @param upTime - Uptime value in Long format
	 */
	public JavaProcess(String user, String pid, String executable, String commandLine, String upTimeAsDate, String systemProperties, long upTime) {
		this.user           = user;
		this.pid            = pid;
		this.executable     = executable;
		this.commandLine    = commandLine; 
		this.upTime         = upTime;
		this.upTimeAsDate   = upTimeAsDate;
		this.systemProperties = systemProperties;
		setPidStatus();
	}

	/**
	 * JavaProcess constructor used for getting the Java Process details from a '^|^' separated record
	 * @param data 	Java Process details separated by '^|^'
	 */
	public JavaProcess(String data) {
		init(data);
	}

	/**
	 * Public constructor with No parameter. 
	 */
	public JavaProcess() {

	}

	
	/**
	 * Java Process information is provided with '^|^' symbol as separator.
	 * @param data 	Java Process details
	 */
	private void init(String data) {
		try{
			// StringTokenizer treats "^|^" as a set of delimiter characters, not a sequence. Any
			// '^' or '|' inside a field therefore splits it, and empty fields between separators
			// are dropped, which shifts later fields.
			StringTokenizer tokenizer = new StringTokenizer(data, "^|^");
			// At least four tokens are required, but five are read. With exactly four, the fifth
			// nextToken throws. The exception is caught and logged, leaving upTime at -1 and the
			// status list without PID_DISCOVERED.
			if(tokenizer.countTokens() >= 4) {
				//1. User
				user = validate(tokenizer.nextToken(), "");
				//2. PID
				this.pid = validate(tokenizer.nextToken(), "0");
				this.executable = validate(tokenizer.nextToken(), "");
				this.commandLine = validate(tokenizer.nextToken(), "");
				//5. Get epoch time
				this.upTime = validate(tokenizer.nextToken(), 1L);
				this.upTimeAsDate = epochToDate(upTime);
				
				this.systemProperties = "";
				setPidStatus();
			}
		}catch (Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred ", loggerDispStr, e);
		}
	}


	/**
	 * Get date in string format for a given period of epoch time
	 * @param l1 epoch time
	 * @return date in string format for a given period of epoch time
	 */
	private String epochToDate(long l1) {
		// Zero or negative epoch values give an empty date string instead of a formatted date.
		if(l1 > 0 )
			return APMUtils.getDateFromEpoch(l1);
		else
			return "";
	}


	/**
	 * Returns the default value if the value is empty or has "-" value
	 * @param value value to check for validation
	 * @param defaultValue default value to return 
	 * @return the default value if the value is empty or has "-" value
	 */
	private String validate(String value, String defaultValue) {
		// A lone "-" (a placeholder such as the one ps prints) is treated like an empty value.
		if( (null == value) || (value.length() <= 0) || (value.equalsIgnoreCase("-")) ) {
			return defaultValue;
		} else {
			return value;
		}
	}


	private long validate(String value, long defaultValue) {
		try {
			if( (null == value) || (value.length() <= 0) || (value.equalsIgnoreCase("-")) ) {
				return defaultValue;
			} else {
				return Long.parseLong(value);	
			}
		} catch (Exception e) {
			return defaultValue;
		}

	}

	public String getUser() {
		return user;
	}

	public String getPid() {
		return pid;
	}


	public String getParentPid() {
		return ppid;
	}

	public String getDirectory() {
		return directory;
	}

	public long getUptime() {
		return upTime;
	}

	public String getUptimeAsDate() {
		return upTimeAsDate;
	}

	public String getExecutable() {
		return executable;
	}


	public String getSystemPropertiesAsString() {
		return systemProperties;
	}

	public HashMap getSystemProperties() {
		return systemPropsMap;
	}

	public void setSystemProperties(ArrayList props) {
		// Fewer than two entries are ignored, so existing properties and the
		// SYSTEM_PROPERTY_DISCOVERED status stay untouched.
		if(props != null && props.size() >= 2) {
			systemProperties   	= props.toString();
			systemPropsMap 		= APMUtils.getArrayListAsMap(props, "=", APMDiscoveryLogger.discoveryLogger);
			setJvmDetails(systemPropsMap);
			setSystemPropertyStatus();
		}
	}


	/**
	 * Extracts the values for java.vm.name, java.version, java.vm.vendor and java.home
	 * @param map Hash map which contains key-value pairs
	 */
	private void setJvmDetails(HashMap map) {
		if(map != null) {
			String tempVal = (String) map.get("java.vm.name");
			if(tempVal != null && tempVal.length() > 0)
				jvmName = tempVal;

			tempVal = (String) map.get("java.version");
			if(tempVal != null && tempVal.length() > 0)
				jvmVersion = tempVal;

			tempVal = (String) map.get("java.vm.vendor");
			if(tempVal != null && tempVal.length() > 0)
				jvmVendor = tempVal;

			tempVal = (String) map.get("java.home");
			if(tempVal != null && tempVal.length() > 0){
				// JAVA_HOME_FOUND is set before the escape characters are removed, so the status
				// holds even if cleaning leaves little behind.
				setStatus(TAG.JAVA_HOME_FOUND);
				jvmHome = APMUtils.removeJavaEscapeChar(tempVal);
			}
		}
	}


	public String getJvmHome() {
		return jvmHome;
	}


	public String getJvmExecutable() {
		// With no java.home this yields a path relative to the file separator, because jvmHome
		// defaults to "".
		return (getJvmHome()+BTMConstants.fileSeperator+"bin"+BTMConstants.fileSeperator+"java");
	}


	public String getJvmVendor() {
		return jvmVendor;
	}

	public String getJvmVersion() {
		return jvmVersion;
	}

	public String getJvmName() {
		return jvmName;
	}


	public String getJvmOption() {
		return jvmOptions;
	}

	public String getCommand() {
		return commandLine;
	}

	public String getServerType() {
		return serverType;
	}

	/**
	 * Resolution order is eG discovery ports, then priority and default ports, then the lowest
	 * listening port. Once a port is finalized, later calls return the cached value without
	 * looking it up again. Returns the literal "NULL" when nothing qualifies.
	 */
	public String getPort() {
		//If port finalized then return the final port no;
		if(isPortFinalized()){
			return port;
		}else{
			//If the listening ports of a Java runtime process matches with eG port discovery map then it should be considered
			String portNo = getEgDiscoveryPort();
			if((portNo != null) && (portNo.length() > 0)) {
				port = portNo;
				setPortStatus(TAG.PORT_FOUND_IN_EG_PORT_DISCOVERY_WISHLIST);
				return port;
			}else {
				//Otherwise the server type specific and default priority ports are looked up
				portNo = getPriorityPort();

				if((portNo != null) && (portNo.length() > 0)) {
					port = portNo;
					setPortStatus(TAG.PORT_FOUND_IN_JAVA_APP_DISCOVERY_WISHLIST);
					return port;
				}else{
					//If high priority ports are not available; then least port value among the listening ports should be considered
					portNo = getLeastPort();
					// A lowest port of up to four digits (below 10000) is accepted without
					// consulting the exclusion ranges.
					if(portNo != null && portNo.length() <= 4) {
						port = portNo;
						setPortStatus(TAG.PORT_FOUND_IN_LEAST_LISTENING_PORT);
						return port;
					}
					//A least port of five or more digits is checked against the excluded port ranges
					else if(portNo != null && portNo.length() >= 5) {
						//If least port value among the listening ports does not exists in port exclusion range, then that should be provided for further eG discovery process
						if(!isPortExistsInExcludedPortRanges(portNo)) {
							port = portNo;
							setMsg("EXCLUDED_PORT_RANGE_CHECK_DONE");
							setPortStatus(TAG.PORT_FOUND_IN_LEAST_LISTENING_PORT);
							return port;
						}
						setMsg("EXCLUDED_PORT_RANGE_CHECK_DONE");
						// The port stays unfinalized here, so a later call repeats the whole
						// lookup.
						setStatus(TAG.EXCLUDED_PORT_FOUND);
					}
				}
			}
		}
		return "NULL";
	}

	private boolean isPortExistsInExcludedPortRanges(String tempPort) {
		ConcurrentHashMap egPortDiscoveryMap = ApmConfigManager.getInstance().getAppDiscoveryPriorityPorts();
		if(egPortDiscoveryMap != null && egPortDiscoveryMap.size() > 0) {
			String key = "Excluded_Port_Ranges";
			if(egPortDiscoveryMap.containsKey(key)) {
				ArrayList portRangeList = (ArrayList)egPortDiscoveryMap.get(key);
				if(portRangeList != null && portRangeList.size() > 0) {
					for(int index=0; index < portRangeList.size(); index++) {
						String portRange = (String)portRangeList.get(index);
						try {
							if(portRange == null) {
								continue;
							}
							// Ranges must be "start-end", e.g. "30000-40000". A port of 35000 then
							// counts as excluded, with both bounds inclusive. Malformed entries
							// are skipped or logged and do not stop the loop.
							String[] startPortAndEndPort = portRange.split("-");
							if(startPortAndEndPort == null || startPortAndEndPort.length != 2) {
								continue;
							}
							int startPort = Integer.parseInt(startPortAndEndPort[0].trim());
							int endPort = Integer.parseInt(startPortAndEndPort[1].trim());
							if(tempPort != null && tempPort.length() > 0) {
								int leastPort = Integer.parseInt(tempPort);
								if(startPort <= leastPort && leastPort <= endPort) {	
									setMsg(tempPort+"_PORT_AVAILABLE_IN_EXCLUDED_PORT_RANGE_OF_"+portRange);
									return true;
								}
							}
						}catch(Exception e) {
							APMDiscoveryLogger.discoveryLogger.warn("{} Unable to parse Excluded_Port_Ranges : {}, tempPort : {} ", loggerDispStr, portRange, tempPort, e);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * High Priority Port lookup is based on Java application server type. 
	 * @return eG port discovery entries for a given Java application and should exists in the list of listening ports of the same Java Application
	 */
	private String getPriorityPort() {
		ConcurrentHashMap egPortDiscoveryMap = ApmConfigManager.getInstance().getAppDiscoveryPriorityPorts();
		try {
			if(egPortDiscoveryMap != null && egPortDiscoveryMap.size() > 0) {
				// A fresh list is used when the server type is unknown. When a type entry exists,
				// that configured list itself is used, and the default ports below are appended to
				// it in place.
				ArrayList portList = new ArrayList();
				if(isServerTypeDiscovered() && egPortDiscoveryMap.containsKey(serverType)){
					portList = (ArrayList)egPortDiscoveryMap.get(serverType);
				}
				
				String defaultPortKey = "Default_Https_Ports";
				if(egPortDiscoveryMap.containsKey(defaultPortKey)) {
					ArrayList defaultHttpsPorts = (ArrayList)egPortDiscoveryMap.get(defaultPortKey);
					if(defaultHttpsPorts != null && defaultHttpsPorts.size() > 0) {
						portList.addAll(defaultHttpsPorts);
					}
				}
				
				defaultPortKey = "Default_Http_Ports"; 
				if(egPortDiscoveryMap.containsKey(defaultPortKey)) {
					ArrayList defaultHttpPorts = (ArrayList)egPortDiscoveryMap.get(defaultPortKey);
					if(defaultHttpPorts != null && defaultHttpPorts.size() > 0) {
						portList.addAll(defaultHttpPorts);
					}
				}
				
				// Search order is server-type ports, then the default HTTPS ports, then the
				// default HTTP ports. The first entry present among listening ports wins.
				APMDiscoveryLogger.discoveryLogger.trace("{} Consolidated priority port list : {} & current listening ports : {}", loggerDispStr, portList, listeningPorts);
				
				if(portList != null && portList.size() > 0) {
					if(listeningPorts != null && listeningPorts.size() > 0) {
						for(int index=0; index<portList.size(); index++) {
							String portNo = (String)portList.get(index);
							try {
								// Config ports are strings while listening ports hold Integers,
								// hence the parse before the lookup.
								if(listeningPorts.contains(Integer.parseInt(portNo))) {
									return portNo;
								}
							}catch(NumberFormatException e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Unable to parse port : {} ", loggerDispStr, portNo, e);
							}
						}
					}
				}
			}
		}catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get priority port  ", loggerDispStr, e);
		}
		return "";
	}

	/**
	 * @return eG port discovery entries for a given Java application and should exists in the list of listening ports of the same Java Application
	 */
	private String getEgDiscoveryPort() {
		ConcurrentHashMap egPortDiscoveryMap = ApmConfigManager.getInstance().getEgPortDiscoveryMap();
		try {
			if(egPortDiscoveryMap != null && egPortDiscoveryMap.size() > 0) {
				ArrayList portList = new ArrayList();
				if(isServerTypeDiscovered() && egPortDiscoveryMap.containsKey(serverType)){
					portList = (ArrayList)egPortDiscoveryMap.get(serverType);
				}
				if(portList != null && portList.size() > 0) {
					if(listeningPorts != null && listeningPorts.size() > 0) {
						for(int index=0; index<portList.size(); index++) {
							String portNo = (String)portList.get(index);
							try {
								if(listeningPorts.contains(Integer.parseInt(portNo))) {
									return portNo;
								}
							}catch(NumberFormatException e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Unable to parse port : {} ", loggerDispStr, portNo, e);
							}
						}
					}
				}
			}
		}catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get eG Discovery ports  ", loggerDispStr, e);
		}
		return "";
	}


	/**
	 * TreeSet iteration is ascending, so the first port above 1 is the lowest usable one. This
	 * also assigns port as a side effect, without finalizing it.
	 */
	private String getLeastPort() {
		if(listeningPorts != null && listeningPorts.size() > 0) {
			Iterator iterator = listeningPorts.iterator();  
			while (iterator.hasNext()) {  
				int portNo = (Integer) iterator.next();
				//Skip port values 0 and 1
				if(portNo > 1) {
					port = portNo+"";
					return port+"";
				}
			}
		}
		return "";
	}


	public void setCommand(String commandLine) {
		if(commandLine != null && commandLine.length() > 0 ){
			this.commandLine = commandLine;
			setCommandStatus();
		}
	}
  
	public void setCommandStatus() {
		setStatus(TAG.COMMAND_LINE_DISCOVERED);
	}

	public void setSystemPropertyStatus() {
		setStatus(TAG.SYSTEM_PROPERTY_DISCOVERED);
	}

	public void setPortStatus(TAG tag) {
		// PORT_FINALIZED is what makes getPort return the cached port on later calls.
		setStatus(TAG.PORT_FINALIZED);
		setStatus(tag);
	}

	public void setPidStatus() {
		// A pid of "-1" (the default) or "0" (from an empty record field) means the process is not
		// identified.
		if(!pid.equalsIgnoreCase("-1") && !pid.equalsIgnoreCase("0")){
			setStatus(TAG.PID_DISCOVERED);
		}
	}

	public void setListeningPort(TreeSet ports) {
		if(ports != null && ports.size() > 0) {
			// Ports accumulate across calls and are never cleared. The set must hold Integers,
			// which getLeastPort casts to.
			listeningPorts.addAll(ports);
			setStatus(TAG.PORTS_DISCOVERED);
		}
	}

	public void setServerType(String serverType) {
		if(serverType != null && serverType.length() > 0 ){
			this.serverType = serverType;
			setStatus(TAG.SERVER_TYPE_DISCOVERED);
		}
	}
	
	public void setServerTypeStatus(TAG tag) {
		setStatus(tag);
	}
	
	/**
	 * To update discovery LifeCycle.
	 * Set the process status values
	 * @param status status of the process
	 */
	public void setStatus(Object status) {
		// The list doubles as an ordered event log and a set of flags. Duplicates are ignored, and
		// free-text messages share the list with TAG values.
		if(!processStatusList.contains(status))
			processStatusList.add(status);
	}
	
	/**
	 * Returns whether the given process has the given status value
	 * @param tag
	 * @return TRUE/FALSE 
	 */
	private boolean isStatusAvailable(TAG tag) {
		return processStatusList.contains(tag);
	}
	
	public void setMsg(String msg) {
		setStatus(msg);
	}
	
	public void setAttachStatus(TAG tag) {
		setStatus(tag);
	}
	
	public boolean isBlockListed() {
		return isStatusAvailable(TAG.BLOCK_LISTED);
	}

	/**
	 * Return the entire application related artifacts are available or not
	 * @return Retrun the TRUE/FALSE value to represent whether process has entire application related artifacts or discovered significant artifacts
	 */
	public boolean isFullyDiscovered(){
		//CHECK - 1. PID_DISCOVERED 2. PORTS_DISCOVERED 3. COMMAND_LINE_DISCOVERED 4. SERVER_TYPE_DISCOVERED
		if(statusValidator != null)
			return processStatusList.containsAll(statusValidator);
		else
			return false;
	}
	
	/**
	 * Returns whether the java process has finalised port value or not
	 * @return TRUE / FALSE
	 */
	boolean isPortFinalized() {
		return isStatusAvailable(TAG.PORT_FINALIZED);
	}

	/**
	 * Returns whether the java process has its system property value or not
	 * @return TRUE / FALSE
	 */
	boolean isSystemProperyDiscovered() {
		return isStatusAvailable(TAG.SYSTEM_PROPERTY_DISCOVERED);
	}

	/**
	 * Returns whether the java process has its command line value or not
	 * @return TRUE / FALSE
	 */
	boolean isCmdLineDiscovered() {
		return isStatusAvailable(TAG.COMMAND_LINE_DISCOVERED);
		
	}

	boolean isPortDiscovered() {
		return isStatusAvailable(TAG.PORTS_DISCOVERED);
	}
	
	/**
	 * Returns whether server type (websphere / tomcat /jboss.. ) is discovered or not
	 * @return TRUE / FALSE
	 */
	boolean isServerTypeDiscovered() {
		return isStatusAvailable(TAG.SERVER_TYPE_DISCOVERED);
	}
	
	/**
	 * Returns whether the java process has discovered Java Home or not
	 * @return TRUE / FALSE
	 */
	public boolean isJavaHomeAvailable() {
		try {
			// Falls back to the executable path ending in "java". A null executable throws, which
			// is caught here and reported as false.
			return (isStatusAvailable(TAG.JAVA_HOME_FOUND) || getExecutable().trim().endsWith("java"));
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred ", loggerDispStr, e);
			return false;			
		}
	}
	
	/**
	 * To check, whether maximum re-discovery attempt is reached or not
	 * @return TRUE / FALSE
	 */
	boolean isMaxRetryAttemptReached() {
		//If exisiting discovery attempt is more than MAX_ATTEMPT and the time diff between current time and java process start time is more than MAX_TIME_DIFF - then return TRUE
		return (retryAttemptCounter > MAX_ATTEMPT) && ((System.currentTimeMillis() - upTime) > MAX_TIME_DIFF);
	}

	boolean isExcludedPortFound() {
		return isStatusAvailable(TAG.EXCLUDED_PORT_FOUND);
	}
	
	/**
	 * Update the java process (find port, pbd..) rediscovery attempt counter
	 */
	void updateRetryAttempt(){
		retryAttemptCounter++;
	}
	
	
	@Override
	public String toString(){

		StringBuilder strBuild = new StringBuilder();
		strBuild.append("{JavaProcess={");
		strBuild.append("pid=").append(pid);
		strBuild.append(", user=").append(APMUtils.wrapWithDoubleQuotes(user));
		strBuild.append(", jvmName=").append(jvmName);
		strBuild.append(", jvmVersion=").append(jvmVersion);
		strBuild.append(", jvmVendor=").append(jvmVendor);
		strBuild.append(", jvmHome=").append(APMUtils.wrapWithDoubleQuotes(jvmHome));
		strBuild.append(", serverType=").append(serverType);
		strBuild.append(", processEventStatus=").append(processStatusList);
		strBuild.append(", port=").append(port);
		strBuild.append(", listeningPorts=").append(listeningPorts);
		strBuild.append(", upTime=").append(upTime).append(" - ").append(APMUtils.wrapWithDoubleQuotes(upTimeAsDate));
		strBuild.append(", executable=").append(APMUtils.wrapWithDoubleQuotes(executable));
		strBuild.append(", commandLine={").append(APMUtils.wrapWithDoubleQuotes(commandLine)).append("}");
        strBuild.append(", systemProperties=").append(APMUtils.getAsJsonString(systemPropsMap));
		strBuild.append(", discoveryReAttemptCounter=").append(retryAttemptCounter);
		strBuild.append("}}");

		return strBuild.toString();
	}
}
