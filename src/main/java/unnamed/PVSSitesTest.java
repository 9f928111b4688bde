/*
 * Gathers per-site counts of servers, devices and disks, each split into active and inactive, and
 * keeps the matching name lists for drill-down. The constructor turns test parameters into flags
 * and a runAs command prefix. computeMeasures first runs a PowerShell script through
 * executePwrShlScript and groups its tagged lines by site with updateSitewiseDtls. If the script
 * does not report success, it resolves the tool path with setRealCmd and runs one server query,
 * then device and disk queries per server record through getMeasures, with an optional per-disk
 * version query in getDiskVersion. Either path records nine values per site with addNewMeasure and
 * fills the six public hashtables, which freeTest replaces.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Relies on inherited members: getValueForParam, setMeasureCount, addNewMeasure, setErrorMessage,
 * and fields such as meAgentless, reportingName, isPerfmon, nbtName and errorMsg.
 */
public class PVSSitesTest extends GenericTest {
	private EgUtilities egutil = null;
	public Hashtable ht_PVSServerActive_DD = new Hashtable();
	public Hashtable ht_PVSServerInactive_DD = new Hashtable();
	public Hashtable ht_PVSDeviceActive_DD = new Hashtable();
	public Hashtable ht_PVSDeviceInactive_DD = new Hashtable();
	public Hashtable ht_PVSDiskActive_DD = new Hashtable();
	public Hashtable ht_PVSDiskInactive_DD = new Hashtable();
	
	/**
	 * mcli_path stays empty until setRealCmd builds it from paramCmd, the raw MCLI_path parameter,
	 * or from a registry lookup.
	 */
	String mcli_path = "";
	String paramCmd = "";
	private boolean isLocalhostOnly = false;
	private boolean isShowEnabledDeviceDD = true;
	private boolean isShowDisabledDeviceDD = true;
	/**
	 * The local host name is looked up once and cached in serverName; if the lookup throws,
	 * isFirstTime stays true, so the lookup is tried again on the next call.
	 */
	private boolean isFirstTime = true;
	private String serverName = "";
	
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private boolean isUserConfigured = false;
	private boolean isShowVDiskVersion = false;
	/**
	 * Defaults to true, and only a non-empty debug parameter that is neither Yes nor True turns it
	 * off.
	 */
	private boolean debug = true;
	
	//PS script constants
	private static final String CONST_PS_COMMAND				= "powershell.exe";
	private static final String CONST_PS_FILENAME				= "PVSSitesTest.ps1";
	/**
	 * executePwrShlScript accepts script output only when its first trimmed line equals the start
	 * tag and its last trimmed line equals the end tag, compared case-insensitively.
	 */
	private static final String CONST_PS_SCRPT_START_TAG		= "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG			= "***End_Citrix_PVS_server_config_data_***";
	/**
	 * StringTokenizer treats each character of this string as a separate delimiter, so a field
	 * value containing '~' or '#' is split across tokens.
	 */
	private static final String delimiter 						= "~#~";
	
	//delimeters
	private static final String CONST_HYPHEN										= "-";
	
	//field prefixes in script output lines
	private static final String CONST_SERVERNAME									= "serverName:";
	private static final String CONST_SERVERSITENAME								= "serverSiteName:";
	private static final String CONST_SERVERSITEIP									= "serverSiteIp:";
	private static final String CONST_SERVERACTIVE									= "serverActive:";
	private static final String CONST_SERVERSITEID									= "serverSiteId:";
	
	/**
	 * Disk and device lines carry the site under this prefix, while server lines use
	 * serverSiteName instead.
	 */
	private static final String CONST_SITENAME										= "SiteName:";
	
	private static final String CONST_DEVICECOLLECTIONNAME							= "deviceCollectionName:";
	private static final String CONST_DEVICENAME										= "deviceName:";
	private static final String CONST_DEVICEENABLED									= "deviceEnabled:";
	
	private static final String CONST_DISKINFOSERVERNAME							= "diskInfoServerName:";
	private static final String CONST_DISKINFODISKLOCATORNAME						= "diskInfoDiskLocatorName:";
	private static final String CONST_DISKINFOACTIVE								= "diskInfoActive:";
	private static final String CONST_DISKINFOSTORENAME								= "diskInfoStoreName:";
	private static final String CONST_DISKINFOVERSION								= "DiskInfoVersion:";
	
	private static final String CONST_TOKENIZER										= ",";
	
	//map keys
	private static final String CONST_KEY_ACTV_SRVRS 								= "activeSrvrs";
	private static final String CONST_KEY_INACTV_SRVRS								= "inactiveSrvrs";
	private static final String CONST_KEY_ACTV_DSKS 								= "activeDisks";
	private static final String CONST_KEY_INACTV_DSKS								= "inactiveDisks";
	private static final String CONST_KEY_ACTV_DVCS 								= "activeDvcs";
	private static final String CONST_KEY_INACTV_DVCS								= "inactiveDvcs";
	/**
	 * Keys of the result map from executePwrShlScript. The success value is the string "true" or
	 * "false", and the output is the line list with the tags removed.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC							= "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT							= "pwrShlOutput";
	
	//Values
	private static final String CONST_TRUE											= "true";
	private static final String CONST_FALSE											= "false";
	
	
	
	/**
	 * setMeasureCount(9) matches the nine values added per site in both paths of computeMeasures.
	 */
	public PVSSitesTest(String[] args) {
		super(args);
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
		paramCmd = getValueForParam("MCLI_path");
		
		// Localhost_only is on only for a trimmed Yes or True, ignoring case. The two device
		// drill-down flags below work the other way: they stay on unless the value is No or False.
		String lhbool = getValueForParam("Localhost_only");
		if ((lhbool != null) && (lhbool.trim().equalsIgnoreCase("Yes") || lhbool.trim().equalsIgnoreCase("True"))  ) {
				isLocalhostOnly = true;
		} else {
			isLocalhostOnly = false;
		}
		
		String chkEneblDvebl = getValueForParam("Enabled_device_dd");
		if (chkEneblDvebl != null && (chkEneblDvebl.trim().equalsIgnoreCase("No") || chkEneblDvebl.trim().equalsIgnoreCase("False")) ){
			isShowEnabledDeviceDD = false;
		} else {
			isShowEnabledDeviceDD = true;
		}
		
		String chkDsblDvebl = getValueForParam("Disabled_device_dd");
		if (chkDsblDvebl != null && (chkDsblDvebl.trim().equalsIgnoreCase("No") || chkDsblDvebl.trim().equalsIgnoreCase("False")) ){
			isShowDisabledDeviceDD = false;
		} else {
			isShowDisabledDeviceDD = true;
		}
		
		isShowVDiskVersion = false;
		// Not trimmed before comparing, so " yes" leaves version lookup off.
		String strVDiskVer = getValueForParam("Show_vdisk_version");
		if (strVDiskVer!= null && strVDiskVer.length() > 0) {
			if ( strVDiskVer.equalsIgnoreCase("true") || strVDiskVer.equalsIgnoreCase("yes") ) { isShowVDiskVersion = true; }
		}
		
		String parmValue = getValueForParam("domain_user");
		// The values NONE and NULL, in any case, count as not configured for all three domain
		// parameters. Setting a user also sets the static AgentDiscovery.isToRunDiscovery flag.
		if (parmValue != null && parmValue.length() > 0 && !parmValue.equalsIgnoreCase("NONE") && !parmValue.equalsIgnoreCase("NULL") ) {
			domainUser = parmValue;
			AgentDiscovery.isToRunDiscovery = true;
		}
		parmValue = getValueForParam("domain_password");
		if (parmValue != null && parmValue.length() > 0 && !parmValue.equalsIgnoreCase("NONE") && !parmValue.equalsIgnoreCase("NULL")) {
			domainPwd = parmValue;
		}
		parmValue = getValueForParam("domain_name");
		if (parmValue != null && parmValue.length() > 0 && !parmValue.equalsIgnoreCase("NONE") && !parmValue.equalsIgnoreCase("NULL")) {
			domainName = parmValue;
		}
		// runAs is built even when no user is set, leaving empty fields. The fallback commands add
		// it only when isUserConfigured is true, but executePwrShlScript always places it in front
		// of the PowerShell command.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUser+" " + EgCrypt.oldencrypt(domainPwd) + " "+domainName+" ";
		if (domainUser != null && domainUser.length() > 0){
			isUserConfigured = true;
		} else {
			isUserConfigured = false;
		}
		
		String debugParam = getValueForParam("debug");
		if ((debugParam != null) && (debugParam.trim().length() > 0)){
			if (debugParam.equalsIgnoreCase("Yes") || debugParam.equalsIgnoreCase("True")) {
				debug = true;
			} else {
				debug = false;
			}
		}
		
		if(debug) {
			System.out.println("[PVSSitesTest] domainUser :"+domainUser );
			// The password is printed only as a mask, or as nothing when it is empty.
			System.out.println("[PVSSitesTest] domainPwd :"+(domainPwd.length() > 0 ? "********" : "") );
			System.out.println("[PVSSitesTest] domainName :"+domainName );
			System.out.println("[PVSSitesTest] isUserConfigured :"+isUserConfigured );
			System.out.println("[PVSSitesTest] runAs :"+runAs );
		}
	}
	
	/**
	 * Returns at once when meAgentless is set. The script path handles the whole run and returns.
	 * Otherwise the fallback path runs; it starts only when the script reports no success without
	 * throwing.
	 */
	@Override
	public void computeMeasures(Hashtable htable) {
		
		if(meAgentless) {
			return;
		}
		
					
		String command = null;
		ArrayList values = new ArrayList();
		String measVal_str = "";
		String measVal = "";
		// -5.0 is the starting value for the fallback server counts. It stays in place for any
		// site that is not found in ht_siteServer.
		double pvsSrvRec_act 	= -5.0;
		double pvsSrvRec_inact 	= -5.0;
		double pvsSrvRec_tot 	= -5.0;
		double pvsDvcRec_act 	= -5.0;
		double pvsDvcRec_inact 	= -5.0;
		double pvsDvcRec_tot 	= -5.0;
		double pvsDskRec_act 	= -5.0;
		double pvsDskRec_inact 	= -5.0;
		double pvsDskRec_tot 	= -5.0;
		
		if(debug) { System.out.println("[PVSSitesTest] params :"+htable); }
		
		
		try{
			
			Map pwrShlOutputMap= executePwrShlScript();
			
			// The script counts as successful only when executePwrShlScript stored the string
			// "true". If it threw instead, control goes straight to the outer catch and the
			// fallback is skipped.
			if (CONST_TRUE.equalsIgnoreCase((String) pwrShlOutputMap.get(CONST_KEY_IS_EXEC_SUCC))){
				
			
				List<String> commandOutput = (ArrayList) pwrShlOutputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
			
				// Empty script output returns before the tables are cleared, so the previous run's
				// drill-down data stays and no measures are added.
				if (commandOutput == null || commandOutput.size() <=0 ){
					return;
				}
				
				
				//flush previous collection objects
				ht_PVSServerActive_DD.clear();
				ht_PVSServerInactive_DD.clear();
				ht_PVSDeviceActive_DD.clear();
				ht_PVSDeviceInactive_DD.clear();
				ht_PVSDiskActive_DD.clear();
				ht_PVSDiskInactive_DD.clear();
				
				
				double sitewise_pvsSrvRec_act 	= 0.0;
				double sitewise_pvsSrvRec_inact = 0.0;
				double sitewise_pvsSrvRec_tot 	= 0.0;
				double sitewise_pvsDvcRec_act 	= 0.0;
				double sitewise_pvsDvcRec_inact = 0.0;
				double sitewise_pvsDvcRec_tot 	= 0.0;
				double sitewise_pvsDskRec_act 	= 0.0;
				double sitewise_pvsDskRec_inact = 0.0;
				double sitewise_pvsDskRec_tot 	= 0.0;
				
				if ((commandOutput != null) && (commandOutput.size() > 0)){
					HashMap sitewiseMap = new HashMap();					
					String lineStr = "";
					for (int j=0; j< commandOutput.size(); j++){
						lineStr = (String) commandOutput.get(j);
						lineStr = lineStr.trim();
						
						if ((lineStr == null) || ((lineStr != null) && (lineStr.length() <= 0))){
						 continue;
						}
						
						// The line type comes from its leading word: "pvsdevicedetils" (spelled
						// that way) for devices, "pvsdiskinfo" for disks, and "pvsserverdetails"
						// for servers. Any other line is ignored. The leading word becomes a token
						// of its own but matches no field prefix.
						if (!lineStr.startsWith("pvsdevicedetils")) {
							if (lineStr.startsWith("pvsdiskinfo")) {
								// diskinfo details
								String server_name = CONST_HYPHEN;
								String diskName_server_str = CONST_HYPHEN;
								String active_str = CONST_HYPHEN;
								String storeName_str = CONST_HYPHEN;
								String diskinfo_version = CONST_HYPHEN;
								String siteName_str = CONST_HYPHEN;
								
								StringTokenizer st = new StringTokenizer(lineStr, delimiter);
								while (st.hasMoreTokens()) {
									String strToken = st.nextToken().trim();

									if (strToken.startsWith(CONST_DISKINFOSERVERNAME)) {
										server_name = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_DISKINFODISKLOCATORNAME)) {
										diskName_server_str = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_DISKINFOACTIVE)) {
										active_str = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_DISKINFOSTORENAME)) {
										storeName_str = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_DISKINFOVERSION)) {
										diskinfo_version = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_SITENAME)) {
										siteName_str = strToken.substring(strToken.indexOf(":") + 1).trim();
									}
								}
								
								// Example: store S1, locator D1 and version 3 give
								// "S1/D1~!~-~!~3", or "S1/D1~!~-~!~-" when version display is off.
								// The middle field is always a hyphen.
								String disKEntry = null;
								if (isShowVDiskVersion){
									disKEntry = storeName_str+"/"+diskName_server_str+"~!~"+CONST_HYPHEN+"~!~"+diskinfo_version;
								}else{
									disKEntry = storeName_str+"/"+diskName_server_str+"~!~"+CONST_HYPHEN+"~!~"+CONST_HYPHEN;
								}
								
								// Only "true" or "false", in any case, places a disk. Any other
								// value leaves it out of both the lists and the counts.
								if (active_str.equalsIgnoreCase(CONST_TRUE)) {
									updateSitewiseDtls(sitewiseMap, siteName_str, CONST_KEY_ACTV_DSKS, disKEntry);
								} else if (active_str.equalsIgnoreCase(CONST_FALSE)) {
									updateSitewiseDtls(sitewiseMap, siteName_str, CONST_KEY_INACTV_DSKS, disKEntry);
								}
							} else if (lineStr.startsWith("pvsserverdetails")) {
								// server details
								String serverName = CONST_HYPHEN;
								String siteName = CONST_HYPHEN;
								String ip = CONST_HYPHEN;
								String activeStr = CONST_HYPHEN;
								String siteId = CONST_HYPHEN;
								
								StringTokenizer st = new StringTokenizer(lineStr, delimiter);
								while (st.hasMoreTokens()) {
									String strToken = st.nextToken().trim();

									if (strToken.startsWith(CONST_SERVERNAME)) {
										serverName = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_SERVERSITENAME)) {
										siteName = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_SERVERSITEIP)) {
										ip = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_SERVERACTIVE)) {
										activeStr = strToken.substring(strToken.indexOf(":") + 1).trim();
									} else if (strToken.startsWith(CONST_SERVERSITEID)) {
										siteId = strToken.substring(strToken.indexOf(":") + 1).trim();
									} 
								}
								
								// The drill-down key joins server name and IP with
								// EgTest_DD.fieldSep. Servers are active for "1" and inactive for
								// "0"; any other value is dropped.
								String key = serverName + EgTest_DD.fieldSep + ip;
								if (activeStr.equalsIgnoreCase("1")) {
									updateSitewiseDtls(sitewiseMap, siteName, CONST_KEY_ACTV_SRVRS, key);
								} else if (activeStr.equalsIgnoreCase("0")) {
									updateSitewiseDtls(sitewiseMap, siteName, CONST_KEY_INACTV_SRVRS, key);
								}
							}
						} else {
							// device details
							String deviceCollectionName = CONST_HYPHEN;
							String deviceName = CONST_HYPHEN;
							String deviceEnabled_str = CONST_HYPHEN;
							String siteName_str = CONST_HYPHEN;
							
							StringTokenizer st = new StringTokenizer(lineStr, delimiter);
							while (st.hasMoreTokens()) {
								String strToken = st.nextToken().trim();

								if (strToken.startsWith(CONST_DEVICECOLLECTIONNAME)) {
									deviceCollectionName = strToken.substring(strToken.indexOf(":") + 1).trim();
								} else if (strToken.startsWith(CONST_DEVICENAME)) {
									deviceName = strToken.substring(strToken.indexOf(":") + 1).trim();
								} else if (strToken.startsWith(CONST_DEVICEENABLED)) {
									deviceEnabled_str = strToken.substring(strToken.indexOf(":") + 1).trim();
								} else if (strToken.startsWith(CONST_SITENAME)) {
									siteName_str = strToken.substring(strToken.indexOf(":") + 1).trim();
								}
							}
							
							// Devices are sorted on "true"/"false". The Enabled_device_dd and
							// Disabled_device_dd flags are not consulted on this path.
							if (deviceEnabled_str.equalsIgnoreCase(CONST_TRUE)) {
								updateSitewiseDtls(sitewiseMap, siteName_str, CONST_KEY_ACTV_DVCS, deviceName);
							} else if (deviceEnabled_str.equalsIgnoreCase(CONST_FALSE)) {
								updateSitewiseDtls(sitewiseMap, siteName_str, CONST_KEY_INACTV_DVCS, deviceName);
							}
							
						}
						
					}
					
					// For each site, every category list found is copied into its table, and its
					// size becomes the count. For example, two active and one inactive server give
					// a total of 3, 2 active and 1 inactive.
					Set s = sitewiseMap.keySet();
					Iterator iter = s.iterator();
					while (iter.hasNext()){
						String key = (String) iter.next();
						HashMap tempMap = (HashMap) sitewiseMap.get(key);
						
						if (tempMap != null){
							
							if (tempMap.get(CONST_KEY_ACTV_SRVRS) != null){
								ht_PVSServerActive_DD.put(key, tempMap.get(CONST_KEY_ACTV_SRVRS));
								sitewise_pvsSrvRec_act = ((ArrayList)tempMap.get(CONST_KEY_ACTV_SRVRS)).size();
							}
							if (tempMap.get(CONST_KEY_INACTV_SRVRS) != null){
								ht_PVSServerInactive_DD.put(key, tempMap.get(CONST_KEY_INACTV_SRVRS));
								sitewise_pvsSrvRec_inact = ((ArrayList)tempMap.get(CONST_KEY_INACTV_SRVRS)).size();
							}
							if (tempMap.get(CONST_KEY_ACTV_DVCS) != null){
								ht_PVSDeviceActive_DD.put(key, tempMap.get(CONST_KEY_ACTV_DVCS));
								sitewise_pvsDvcRec_act = ((ArrayList)tempMap.get(CONST_KEY_ACTV_DVCS)).size();
							}
							if (tempMap.get(CONST_KEY_INACTV_DVCS) != null){
								ht_PVSDeviceInactive_DD.put(key, tempMap.get(CONST_KEY_INACTV_DVCS));
								sitewise_pvsDvcRec_inact = ((ArrayList)tempMap.get(CONST_KEY_INACTV_DVCS)).size();
							}
							if (tempMap.get(CONST_KEY_ACTV_DSKS) != null){
								ht_PVSDiskActive_DD.put(key, tempMap.get(CONST_KEY_ACTV_DSKS));
								sitewise_pvsDskRec_act = ((ArrayList)tempMap.get(CONST_KEY_ACTV_DSKS)).size();
							}
							if (tempMap.get(CONST_KEY_INACTV_DSKS) != null){
								ht_PVSDiskInactive_DD.put(key, tempMap.get(CONST_KEY_INACTV_DSKS));
								sitewise_pvsDskRec_inact = ((ArrayList)tempMap.get(CONST_KEY_INACTV_DSKS)).size();
							}
							
							sitewise_pvsSrvRec_tot = sitewise_pvsSrvRec_act + sitewise_pvsSrvRec_inact;
							sitewise_pvsDvcRec_tot = sitewise_pvsDvcRec_act + sitewise_pvsDvcRec_inact;
							sitewise_pvsDskRec_tot = sitewise_pvsDskRec_act + sitewise_pvsDskRec_inact;
						}
						
						// Value order is fixed: total, active and inactive for servers, then the
						// same three for devices, then for disks. It must match the measure order
						// the test reports.
						ArrayList values_sitewise = new ArrayList();
						values_sitewise.add(new Double(sitewise_pvsSrvRec_tot));	// Total servers 
						values_sitewise.add(new Double(sitewise_pvsSrvRec_act));	// Active Servers
						values_sitewise.add(new Double(sitewise_pvsSrvRec_inact));	// Inactive Servers
					
						values_sitewise.add(new Double(sitewise_pvsDvcRec_tot));	// Total devices 
						values_sitewise.add(new Double(sitewise_pvsDvcRec_act));	// Active devices
						values_sitewise.add(new Double(sitewise_pvsDvcRec_inact));	// Inactive devices
						
						values_sitewise.add(new Double(sitewise_pvsDskRec_tot));	// Total disks
						values_sitewise.add(new Double(sitewise_pvsDskRec_act));	// Active disks
						values_sitewise.add(new Double(sitewise_pvsDskRec_inact));	// Inactive disks
						
						if (debug) { System.out.println("[PVSSitesTest] measures :"+values_sitewise); }
						if (debug) { System.out.println("[PVSSitesTest] Descriptor :"+key); }
						
						// The site name serves as the measure descriptor.
						addNewMeasure(key, values_sitewise);
					}
					
					
				}
				
				// A successful script run never reaches the fallback path below.
				return;
			}

			// script did not run successfully, fall back to mcli commands
			ArrayList commandOutput = new ArrayList();
			measVal_str = "";
			measVal = "";
			
			pvsSrvRec_act 	= -5.0;
			pvsSrvRec_inact = -5.0;
			pvsSrvRec_tot 	= -5.0;
			
			pvsDvcRec_act 	= -5.0;
			pvsDvcRec_inact = -5.0;
			pvsDvcRec_tot 	= -5.0;
			
			pvsDskRec_act 	= -5.0;
			pvsDskRec_inact = -5.0;
			pvsDskRec_tot 	= -5.0;
			
			// setRealCmd must run first because every command string below embeds mcli_path.
			setRealCmd();
			if (isUserConfigured){
				// With a run-as user, the whole tool command goes inside one quoted argument after
				// runAs. Without one, only the executable path is quoted.
				command = runAs+"\""+mcli_path+" get server -f serverName siteName ip active siteId\"";
			} else {
				command = "\""+mcli_path+"\"" +" get server -f serverName siteName ip active siteId";
			}
			
			// In localhost mode, the server query is filtered to this machine's host name, if one
			// is available.
			if (isLocalhostOnly) {
				if (isFirstTime) {
					try{
						serverName = InetAddress.getLocalHost().getHostName();
						isFirstTime = false;
					} catch (Exception e){
						
					}
				}
				if ((serverName != null) && (serverName.trim().length() > 0)) {
					serverName = serverName.trim();
					if (isUserConfigured){
						command = runAs+"\""+mcli_path+" get server -p serverName="+serverName +" -f serverName siteName ip active siteId\"";
					} else {
						command = "\""+mcli_path+"\"" +" get server -p serverName="+serverName +" -f serverName siteName ip active siteId";
					}
				}
			}
			
			
			commandOutput = new ArrayList();
			ht_PVSServerActive_DD.clear();
			ht_PVSServerInactive_DD.clear();
			ht_PVSDeviceActive_DD.clear();
			ht_PVSDeviceInactive_DD.clear();
			ht_PVSDiskActive_DD.clear();
			ht_PVSDiskInactive_DD.clear();

			// A null or empty result records the failed command as the error message and ends the
			// run with the tables already cleared.
			commandOutput = getMeasures(command);
			if (commandOutput == null || commandOutput.size()==0){
				setErrorMessage("PVSSitesTest Failed to run. The command is  "+ command);
				return;  // Don't do anything if the command fails.
			}
			try{
				
				// Servers
				ArrayList serverName_ary = new ArrayList();
				ArrayList siteName_ary = new ArrayList();
				ArrayList siteNameIp_ary = new ArrayList();
				ArrayList active_ary = new ArrayList();
				ArrayList siteId_ary = new ArrayList();
				Hashtable ht_siteServer = new Hashtable();
				int recordCount = commandOutput.size();
				String lineStr = "";
				// The tool prints one "field: value" line per field. Banner lines and lines
				// without a colon are skipped. Each field goes to its own list, so index i across
				// the five lists describes record i.
				for (int j=0; j<recordCount; j++){
					lineStr = (String) commandOutput.get(j);
					if ((lineStr == null) || lineStr.length() == 0 || lineStr.startsWith("Executing") || lineStr.startsWith("Get succeeded") || lineStr.startsWith("Record")) continue;
					lineStr = lineStr.trim();
					
					int keyPlace = lineStr.indexOf(":");
					if (keyPlace < 0) continue;
					if (lineStr.startsWith("serverName:")){
						serverName_ary.add(lineStr.substring(keyPlace+1).trim());
					} else if (lineStr.startsWith("siteName:")){
						siteName_ary.add(lineStr.substring(keyPlace+1).trim());
					} else if (lineStr.startsWith("ip:")){
						siteNameIp_ary.add(lineStr.substring(keyPlace+1).trim());
					} else if (lineStr.startsWith("active:")){
						active_ary.add(lineStr.substring(keyPlace+1).trim());
					} else if (lineStr.startsWith("siteId:")){
						siteId_ary.add(lineStr.substring(keyPlace+1).trim());
					}
				}
				//Add  an entry to the hashtable - ht_siteServer for site to servers
				int servername_aryCount = serverName_ary.size(); 
				int siteName_aryCount = siteName_ary.size(); 
				int siteNameIp_aryCount = siteNameIp_ary.size(); 
				int active_aryCount = active_ary.size(); 
				int siteId_aryCount = siteId_ary.size(); 
				// The records are paired by index only when all five lists have the same length.
				// Otherwise ht_siteServer stays empty, and every site's server counts remain -5.0.
				if (servername_aryCount == siteName_aryCount && 
						siteName_aryCount == siteNameIp_aryCount && 
						siteNameIp_aryCount == active_aryCount && 
						active_aryCount == siteId_aryCount){
					for (int count = 0; count < servername_aryCount; count++){
						String temp_serverName = (String) serverName_ary.get(count);
						String temp_siteName = (String) siteName_ary.get(count);
						String temp_siteNameIp = (String) siteNameIp_ary.get(count);
						String temp_active = (String) active_ary.get(count);
						if (temp_siteName != null){
							if (ht_siteServer.containsKey(temp_siteName)){
								ArrayList temp_ary = (ArrayList) ht_siteServer.get(temp_siteName);
								if (temp_ary == null){
									temp_ary = new ArrayList();
								}
								// Each server is packed as "name#~#ip#~#active" under its site, to
								// be split again when the server counts are built.
								temp_ary.add((temp_serverName + "#~#"+temp_siteNameIp + "#~#" + temp_active));
								ht_siteServer.put(temp_siteName, temp_ary);
							} else {
								ArrayList temp_ary = new ArrayList();
								temp_ary.add((temp_serverName + "#~#"+temp_siteNameIp + "#~#" + temp_active));
								ht_siteServer.put(temp_siteName, temp_ary);
							}
						}
					}
				}
				
				int server_cnt = 0;
				ArrayList tempary = new ArrayList();
				if (siteName_ary != null) server_cnt = siteName_ary.size();
				// servers obtained
				// get devices
				// get disks
				if (server_cnt == siteId_aryCount){
					for (int p = 0; p < server_cnt; p++){
						String sitename = (String) siteName_ary.get(p);
						sitename = sitename.trim();
						String key = sitename;
						String siteId = (String) siteId_ary.get(p);
						if (siteId == null || siteId.trim().length() == 0) continue;
						
						// device collection details
						String deviceCmd = "";
						if (isUserConfigured){
							deviceCmd = runAs+"\""+mcli_path+" get device -p siteId="+siteId +" -f collectionName deviceName enabled\"";
						} else {
							deviceCmd = "\""+mcli_path+"\"" +" get device -p siteId="+siteId +" -f collectionName deviceName enabled";
						}
						// collectionName is requested but never parsed. Only the deviceName and
						// enabled lines are collected.
						ArrayList deviceDetails =  getMeasures(deviceCmd);
						String deviceName = "";
						String deviceEnabled = "";
						ArrayList deviceName_ary = new ArrayList();
						ArrayList deviceEnabled_ary = new ArrayList();
						if (deviceDetails != null && deviceDetails.size() > 0){
							int devicerecCount = deviceDetails.size();
							String dvcCollLineStr = "";
							for (int i=0; i<devicerecCount; i++){
								dvcCollLineStr = (String) deviceDetails.get(i);
								if (dvcCollLineStr == null || dvcCollLineStr.length() == 0 || dvcCollLineStr.startsWith("Executing")|| dvcCollLineStr.startsWith("Get succeeded") || dvcCollLineStr.startsWith("Record")) continue;
								dvcCollLineStr = dvcCollLineStr.trim();
								int keyPlace = dvcCollLineStr.indexOf(":");
								if (keyPlace < 0) continue;
								if (dvcCollLineStr.startsWith("deviceName:")){
									deviceName = dvcCollLineStr.substring(keyPlace+1).trim();
									deviceName_ary.add(deviceName);
								} else if (dvcCollLineStr.startsWith("enabled:")){
									deviceEnabled = dvcCollLineStr.substring(keyPlace+1).trim();
									deviceEnabled_ary.add(deviceEnabled);
								}
							}
						}
						
						int deviceName_aryCnt = deviceName_ary.size();
						int deviceEnabled_aryCnt = deviceEnabled_ary.size();
						
						double totalDevices = 0.0;
						double totalActiveDevices = 0.0;
						double totalInactiveDevices = 0.0;
						ArrayList active_dvc_ary = new ArrayList();
						ArrayList inactive_dvc_ary = new ArrayList();
						// Names and flags are paired only when their counts match; otherwise all
						// three device counts stay 0. For example, flags 1, 0, 1 give a total of
						// 3, 2 active and 1 inactive. A value other than 0 or 1 adds to the total
						// only.
						if (deviceName_aryCnt == deviceEnabled_aryCnt){
							totalDevices = deviceName_aryCnt;
							for (int g = 0; g < deviceName_aryCnt; g++ ){
								String name = (String) deviceName_ary.get(g);
								String isEnabled = (String) deviceEnabled_ary.get(g);
								if (isEnabled != null){
									isEnabled = isEnabled.trim();
									if (isEnabled.equalsIgnoreCase("1")) {
										totalActiveDevices ++;
										active_dvc_ary.add(name);
										if (isShowEnabledDeviceDD){
											// The same list object is stored again on each match,
											// so later additions show up in the table. The
											// drill-down flags affect only the tables, not the
											// counts.
											ht_PVSDeviceActive_DD.put(key, active_dvc_ary);
										}
									} else if (isEnabled.equalsIgnoreCase("0")) {
										totalInactiveDevices ++;
										inactive_dvc_ary.add(name);
										if (isShowDisabledDeviceDD){
											ht_PVSDeviceInactive_DD.put(key, inactive_dvc_ary);
										}
									}
								}
							}
						}


						// Disk Infos
						String version = "-";
						String diskinfosCmd = "";
						if (isUserConfigured){
							diskinfosCmd = runAs+"\""+mcli_path+" get diskinfo -p siteId="+siteId +" -f serverName diskLocatorName active storeName\"";
						} else {
							diskinfosCmd = "\""+mcli_path+"\"" +" get diskinfo -p siteId="+siteId +" -f serverName diskLocatorName active storeName";
						}
						// The serverName field is requested but not parsed. Locator name, active
						// flag and store name are collected in parallel lists.
						ArrayList diskinfosinfoDetails =  getMeasures(diskinfosCmd);
						String diskLcrName = "";
						ArrayList disklocName_ary = new ArrayList();
						ArrayList diskActive_ary = new ArrayList();
						ArrayList diskStoreName_ary = new ArrayList();
						String Active = "";
						String storeName = "";
						if (diskinfosinfoDetails != null && diskinfosinfoDetails.size() > 0){
							tempary = new ArrayList();
							int gdiskinfoCnt = diskinfosinfoDetails.size();
							String diskinfoLineStr = "";
							for (int index=0; index<gdiskinfoCnt; index++){
								diskinfoLineStr = (String) diskinfosinfoDetails.get(index);
								if (diskinfoLineStr == null || diskinfoLineStr.length() == 0 || diskinfoLineStr.startsWith("Executing")|| diskinfoLineStr.startsWith("Get succeeded") || diskinfoLineStr.startsWith("Record")) continue;
								diskinfoLineStr = diskinfoLineStr.trim();
								
								int keyPlace = diskinfoLineStr.indexOf(":");
								if (keyPlace < 0) continue;
								if (diskinfoLineStr.startsWith("diskLocatorName:")){
									diskLcrName = diskinfoLineStr.substring(keyPlace+1);
									disklocName_ary.add(diskLcrName.trim());
								} else if (diskinfoLineStr.startsWith("active:")){
									Active = diskinfoLineStr.substring(keyPlace+1);
									diskActive_ary.add(Active.trim());									
								} else if (diskinfoLineStr.startsWith("storeName:")){
									storeName = diskinfoLineStr.substring(keyPlace+1);
									diskStoreName_ary.add(storeName.trim());									
								}
							}
						}

						int disklocName_aryCnt = disklocName_ary.size();
						int diskActive_aryCnt = diskActive_ary.size();	
						int diskStoreName_aryCnt = diskStoreName_ary.size(); 
						double totalActiveDisks = 0.0;
						double totalInactiveDisks = 0.0;
						double totalDisks = 0.0;
						ArrayList activeDiskName_ary = new ArrayList();
						ArrayList inactiveDiskName_ary = new ArrayList();

						// All three disk lists must be the same length before they are paired by
						// index; otherwise all disk counts stay 0.
						if ((disklocName_aryCnt == diskActive_aryCnt) && (diskStoreName_aryCnt == diskActive_aryCnt)){
							totalDisks = diskActive_aryCnt;
							for (int x = 0; x < disklocName_aryCnt; x++ ){
								String name = (String) disklocName_ary.get(x);
								String isActive = (String) diskActive_ary.get(x);
								String str_storeName = (String) diskStoreName_ary.get(x);								
								if (isActive != null){
									isActive = isActive.trim();
									version = "-";
									if (isShowVDiskVersion){
										// With version display on, each disk costs one extra tool
										// call. Otherwise the version stays "-".
										version = getDiskVersion(name, str_storeName, siteId);
									}
									if (isActive.equalsIgnoreCase("1")) {
										totalActiveDisks ++;
										// Entries look like "D1@#@-", with the locator name and
										// version joined by "@#@".
										activeDiskName_ary.add(name+"@#@"+version);
										ht_PVSDiskActive_DD.put(key, activeDiskName_ary);
									} else if (isActive.equalsIgnoreCase("0")) {
										totalInactiveDisks ++;
										inactiveDiskName_ary.add(name+"@#@"+version);
										ht_PVSDiskInactive_DD.put(key, inactiveDiskName_ary);
									}
								}
							}
						}

						// Active and Inactive Servers
						ArrayList active_srvr_ary = new ArrayList();
						ArrayList inactive_srvr_ary = new ArrayList();
						// Server counts restart at 0 only when the site has entries in
						// ht_siteServer; otherwise they keep -5.0.
						if (ht_siteServer != null && ht_siteServer.containsKey(sitename)){
							pvsSrvRec_tot = 0.0; 
							pvsSrvRec_act = 0.0; 
							pvsSrvRec_inact = 0.0;
							ArrayList sitesServers = (ArrayList) ht_siteServer.get(sitename);
							if (sitesServers != null && sitesServers.size() > 0){
								pvsSrvRec_tot = sitesServers.size();
								for (int index = 0; index < sitesServers.size(); index++){
									ArrayList temp_dtls = new ArrayList();
									String tempvalue = (String) sitesServers.get(index);
									if (tempvalue != null){
										StringTokenizer st = new StringTokenizer(tempvalue, "#~#");
										if (st.countTokens() >= 3){
											String temp_servername = (String) st.nextToken();
											String temp_servernameip = (String) st.nextToken();
											String temp_activestatus = (String) st.nextToken();
											temp_dtls.add(temp_servername);
											temp_dtls.add(temp_servernameip);
											if (temp_activestatus != null){
												temp_activestatus = temp_activestatus.trim();
												if (temp_activestatus.equalsIgnoreCase("1")) {
													pvsSrvRec_act ++;
													active_srvr_ary.add(temp_dtls);
													ht_PVSServerActive_DD.put(sitename, active_srvr_ary);
												} else if (temp_activestatus.equalsIgnoreCase("0") || temp_activestatus.equalsIgnoreCase("2")) {
													pvsSrvRec_inact ++;
													inactive_srvr_ary.add(temp_dtls);
													ht_PVSServerInactive_DD.put(sitename, inactive_srvr_ary);
												}
											}
											
											
										}
									}
									
								}								
							}
						}


						values = new ArrayList();

						values.add(new Double(pvsSrvRec_tot));	// Total servers
						values.add(new Double(pvsSrvRec_act));	// Active Servers
						values.add(new Double(pvsSrvRec_inact));	// Inactive Servers
					
						values.add(new Double(totalDevices));	// Total devices
						values.add(new Double(totalActiveDevices));	// Active devices
						values.add(new Double(totalInactiveDevices));	// Inactive devices
						
						values.add(new Double(totalDisks));	// Total disks
						values.add(new Double(totalActiveDisks));	// Active disks
						values.add(new Double(totalInactiveDisks));	// Inactive disks
						
						addNewMeasure(key, values);
					}
					// Returns only when the site-name and siteId counts match; otherwise the
					// method falls through and no measures are added.
					return;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			
		} catch(Exception e){
			// Also catches exceptions thrown by executePwrShlScript, so a failed or incomplete
			// script run ends the call here.
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a two-level map of site name to category key to list, creating the inner map or list
	 * on first use. Duplicate values are appended again, and a null outer map is ignored.
	 */
	private void updateSitewiseDtls(HashMap sitewiseMap, String siteName_str, String key, String value) {
		if (sitewiseMap != null) {
			if (sitewiseMap.get(siteName_str) != null) {
				HashMap tempMap = (HashMap) sitewiseMap.get(siteName_str);
				if (tempMap != null) {
					ArrayList menSrcAry = (ArrayList) tempMap.get(key);
					if (menSrcAry != null) {
						menSrcAry.add(value);
						tempMap.put(key, menSrcAry);
					} else {
						ArrayList temp_memSrcAry = new ArrayList();
						temp_memSrcAry.add(value);
						tempMap.put(key, temp_memSrcAry);
					}
				}
			} else {
				HashMap temp = new HashMap();
				ArrayList memSrcAry = new ArrayList();
				memSrcAry.add(value);
				temp.put(key, memSrcAry);
				sitewiseMap.put(siteName_str, temp);
			}
		}
	}

	/**
	 * Swaps in fresh tables instead of clearing them, so any holder of an old table keeps its
	 * contents.
	 */
	@Override
	public void freeTest() {
		ht_PVSServerActive_DD 			= new Hashtable();
		ht_PVSServerInactive_DD 		= new Hashtable();
		ht_PVSDeviceActive_DD 			= new Hashtable();
		ht_PVSDeviceInactive_DD 		= new Hashtable();
		ht_PVSDiskActive_DD 			= new Hashtable();
		ht_PVSDiskInactive_DD 			= new Hashtable();
	}

	/**
	 * Runs one tool query for a disk and returns the trimmed text after the first line that starts
	 * with "diskversion:" (ignoring case) and has a non-empty value. It returns "-" when there is
	 * no output, when a "***Error," marker appears first, or when any exception occurs.
	 */
	private String getDiskVersion(String name, String storeName, String siteId) {

		String diskVersionStr = "-";

		try {

			String disk_version_cmd = "";
			String disk_version = "";
			ArrayList List_disk_version = null;
			if (isUserConfigured){
				disk_version_cmd = runAs+"\""+mcli_path+" get deviceInfo -p diskLocatorName="+name +" storeName="+storeName+" siteId="+siteId+" -f diskVersion\"";
			} else {
				disk_version_cmd = "\""+mcli_path+"\"" +" get deviceInfo -p diskLocatorName="+name +" storeName="+storeName+" siteId="+siteId+" -f diskVersion";
			}
			List_disk_version = getMeasures(disk_version_cmd);

			if (List_disk_version == null || List_disk_version.size() == 0) {
				return diskVersionStr;
			}
			
			String lineStr = "";
			int cnt = List_disk_version.size();
			
			for (int j = 0; j < cnt; j++) {

				lineStr = (String) List_disk_version.get(j);
				if (lineStr == null || lineStr.length() == 0 || lineStr.startsWith("Executing") || lineStr.startsWith("Get succeeded") || lineStr.startsWith("Record")) {
					continue;
				}
				lineStr = lineStr.trim();
				if (lineStr.startsWith("***Error,") || (lineStr.indexOf("***Error,") > -1)) {
					return diskVersionStr;
				}				
				
				int indx = lineStr.indexOf(":");
				// indx > 0 rejects a line that starts with a colon. A matching line with an empty
				// value does not stop the scan.
				if (indx > 0) {
					
					String diskversion_keyName = "diskversion:";
					
					if (lineStr.toLowerCase().startsWith(diskversion_keyName)) {

						String temp = lineStr.substring(indx + 1);
						if (null != temp && temp.length() > 0) {
							temp = temp.trim();
							diskVersionStr = temp;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			diskVersionStr = "-";
		}
		return diskVersionStr;
	}
	
	/**
	 * Returns the first element of the exec result, which is a list of lines, only when the result
	 * has at least two elements and that list is non-empty; otherwise it returns null. Callers
	 * test for both null and empty.
	 */
	private ArrayList getMeasures(String command){
		ArrayList measures = new ArrayList();
		ArrayList dataAry = EgUtilities.createInstance().getExecOutputLines(command);
		if (dataAry != null && dataAry.size() >= 2){
			measures = (ArrayList) dataAry.get(0);
			if (measures == null || measures.size() <=  0){
				measures = null;
			}
		} else {
			measures = null;
		}
		return measures;
	}

	private void setRealCmd() {
	    	
	String code = "";
	String temp = "";
	if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")){
    		// Drops one trailing separator. For example, "C:\Tools\" becomes "C:\Tools", and
    		// "C:/Tools/" falls through to the slash search and becomes "C:/Tools". Then
    		// "\mcli.exe" is appended.
    		if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")){
    			int idx = paramCmd.lastIndexOf("\\");
    			if (idx > 0){
    				paramCmd = paramCmd.substring(0, idx);
    			} else {
    				idx = paramCmd.lastIndexOf("/");
    				if (idx > 0){
    					paramCmd = paramCmd.substring(0, idx);
    				}
    			}
    		}
    		mcli_path = paramCmd +"\\mcli.exe";
	} else {
		// Without an explicit path, the folder comes from the shared citrixHomeHash keyed by
		// reportingName, which getPathFromRegistry fills on a miss. If the folder is still
		// missing, temp stays empty and the path becomes just "\mcli.exe".
		if (!meAgentless) {
			code = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
			if(code == null){
				new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
				code = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(code != null) {
					temp = code;
				}
			}else {
				temp = code;
			}
		} else {
			
			if (isPerfmon) {
				
				checkNbt();
				// Without a NetBIOS name, this branch records an error and returns before
				// mcli_path is assigned, so the previous value stays.
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					return;
				}
				code = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(code == null){
					new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
					code = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(code != null) {
						temp = code;
					}
				}else {
					temp = code;
				}
			}
			
		}
        mcli_path = temp +"\\mcli.exe";
	}		
}
	
	/**
	 * Prints the expected argument layout, then runs a single collection with an empty parameter
	 * table.
	 */
	public static void main(String args[]){
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava  PVSSitesTest  \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-debug\"\"true\"");
		new PVSSitesTest(args).computeMeasures(new Hashtable());
	}
	
	
	/**
	 * Starts from a failure result, with success "false" and null output. Success is set only when
	 * the output is correctly tagged and nothing came on the error stream. A tagged run with
	 * errors or a missing end tag throws; untagged output returns the failure result.
	 */
	private Map executePwrShlScript() throws Exception{
		
		Map pwrShlOutputMap = new HashMap();
		pwrShlOutputMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		pwrShlOutputMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);
		
		String pwrShlScrptFileName = null;
		// With the flag cleared here, the script path resolves to the install directory plus
		// \lib\PVSSitesTest.ps1, and the execution policy resolves to ByPass.
		EgMainAgent.isPSSignedScriptEnabled = false;
		
		
		pwrShlScrptFileName = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled?"\\bin\\PSSignedScripts":"") + "\\lib\\" + CONST_PS_FILENAME;
		
		String powershellExecutionPolicy = (EgMainAgent.isPSSignedScriptEnabled?"RemoteSigned":"ByPass");
		String shellpara = runAs +" "+CONST_PS_COMMAND+" "+"\"-InputFormat none -ExecutionPolicy "+powershellExecutionPolicy+" -command "+"\""+pwrShlScrptFileName+"\""+"\"" ;
		
		if (isLocalhostOnly) {
			if (isFirstTime) {
				try{
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				} catch (Exception e){
					
				}
			}
			if ((serverName != null) && (serverName.trim().length() > 0)) {
				serverName = serverName.trim();
				// In localhost mode, the host name is passed to the script as its argument.
				shellpara = runAs +" "+CONST_PS_COMMAND+" "+"\"-InputFormat none -ExecutionPolicy "+powershellExecutionPolicy+" -command "+"\""+pwrShlScrptFileName+" "+serverName+"\""+"\"" ;
			}
		}
		
		
		if (debug) { System.out.println("[PVSSitesTest] cmdToExecute :"+shellpara);}
		// The result is read as two line lists: element 0 for the output stream and element 1 for
		// the error stream.
		List commandOutputDataAry =  EgUtilities.createInstance().getExecOutputLinesFromeGRunas(shellpara);
		if (debug) { System.out.println("[PVSSitesTest] commandOutput :"+commandOutputDataAry);}
		
		
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		if (commandOutputDataAry != null){
			if (commandOutputDataAry.size() > 0){
				outStreamData = (ArrayList) commandOutputDataAry.get(0);	
			}
			if (commandOutputDataAry.size() > 1){
				errStreamData = (ArrayList) commandOutputDataAry.get(1);
			}
		}
		
		// Output that does not start with the start tag leaves the success flag false, which sends
		// computeMeasures to the fallback path.
		if ((outStreamData != null && outStreamData.size() > 0) && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())){
			if (errStreamData != null && errStreamData.size() > 0 ){
				StringBuffer errSteamDataStr = new StringBuffer();
				for (int f = 0; f < errStreamData.size(); f++){
					errSteamDataStr.append((String) errStreamData.get(f));	
				}
				if (debug) { System.out.println("[PVSSitesTest] errStreamDataStr :"+errSteamDataStr); }
				throw new Exception( errSteamDataStr.toString());
			} else if ((outStreamData == null) || (!(CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())) || !(CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim())) )){
				if (debug) { System.out.println("[PVSSitesTest] outStreamData :"+outStreamData); }
				throw new Exception("Script did not execute fully. ");
			} else {
				// Removing the first and last lines strips both tags, so only data lines reach
				// computeMeasures.
				outStreamData.remove(0);
				outStreamData.remove(outStreamData.size()-1);
				pwrShlOutputMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
				pwrShlOutputMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
			}
		}
		
		
		if(debug) { System.out.println("[PVSSitesTest] finalOutput :"+pwrShlOutputMap); }
		
		return pwrShlOutputMap;
		
	}
	
	
}
