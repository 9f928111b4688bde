/*
 * Gathers per-device measures for a group of target devices and reports each device's values
 * through addNewMeasure, with the device name as descriptor. computeMeasures first runs a
 * PowerShell script through executePwrShlScript. That script's tagged output holds "pvsdiskinfo"
 * and "pvsdeviceinfo" records of "name:value" tokens. If that run reports no success without
 * throwing, it falls back to a command-line tool located by setRealCmd, filling disk data through
 * getDiskInfo before querying devices. Both paths fill diskInfoHash with write cache sizes and
 * gather five parallel field lists. Measure growth depends on prevHash carrying the previous run's
 * values into the next call, so one instance must be reused across runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Parameter lookup, measureCount, timeSinceLastTest, meAgentless, reportingName and addNewMeasure
 * are used unqualified here and come from GenericTest.
 */
public class PVSRamCacheTest extends GenericTest {

	/**
	 * Maps device name to collection name, rebuilt on each run whose field counts agree; freeTest
	 * replaces it with an empty table.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps device name to the Double taken from the second status value on the previous successful
	 * run; it is empty on the first run, so growth stays -5.0 then.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Built fresh during each run and cloned into prevHash once all devices are processed.
	 */
	private Hashtable currHash = null;
	/**
	 * Keys have the form "store\locator" and values are the raw write cache size text; the table
	 * is never cleared, so entries from earlier runs stay until overwritten by the same key.
	 */
	private Hashtable diskInfoHash = new Hashtable();
	/**
	 * Set only by setRealCmd and used only on the fallback path; it stays empty until then.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd may strip a trailing separator from it in place.
	 */
	private String paramCmd = "";
	private boolean isLocalhostOnly = false;
	/**
	 * The host name lookup happens once; a failed lookup leaves this true, so it is retried on the
	 * next run.
	 */
	private boolean isFirstTime = true;
	private boolean showActiveTargetsOnly=false;
	private String serverName = "";
	/**
	 * Prefix prepended to every command; it is built even when no user is configured, with empty
	 * user, password and domain fields.
	 */
	private String runAs = "";
	private String domainUser ="";
	private String domainPwd ="";
	private String domainName =""; 
	private boolean isUserConfigured = false;
	
	private boolean debug = false;

	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSRamCacheTest.ps1";
	/**
	 * Only trimmed output whose first and last lines match these tags, ignoring case, counts as a
	 * complete script run.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * StringTokenizer treats each character of this string as a separator, so any single '~' or
	 * '#' also splits a token.
	 */
	private static final String delimiter = "~#~";
	
	private static final String CONST_HYPHEN = "-";
	/**
	 * Each prefix is matched with startsWith, and the value is the text after the first colon,
	 * trimmed.
	 */
	private static final String CONST_STORENAME = "storeName:";
	private static final String CONST_DISKINFO_DISKLOCATORNAME = "diskInfoDiskLocatorName:";
	private static final String CONST_WRITECACHESIZE = "writeCacheSize:";
	private static final String CONST_COLLECTIONNAME = "collectionName:";
	private static final String CONST_DEVICENAME = "deviceName:";
	private static final String CONST_STATUS = "status:";
	private static final String CONST_DEVICEINFO_DISKLOCATORNAME = "deviceinfoDiskLocatorName:";
	private static final String CONST_ACTIVE = "active:";
	
	/**
	 * Keys of the map returned by executePwrShlScript: a "true"/"false" string and the list of
	 * output lines.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";
	
	/**
	 * Yes/True flags match either word in any case; any other or missing value leaves the flag
	 * false. Domain values that are empty, "NONE" or "NULL" are ignored and keep the empty
	 * default.
	 */
	public PVSRamCacheTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		paramCmd = getValueForParam("MCLI_path");
		String configLocalhostOnly = getValueForParam("Localhost_only");
		/*
		 *Initalizes the flag based on the checkBox value.
		 */
		if(configLocalhostOnly != null && (configLocalhostOnly.trim().equalsIgnoreCase("Yes") || configLocalhostOnly.trim().equalsIgnoreCase("True"))) 
		{
			isLocalhostOnly = true;
		} else {
			isLocalhostOnly = false;
		}
		
		String configShowActiveTargets=getValueForParam("Show_active_targets_only");
		if(configShowActiveTargets != null && (configShowActiveTargets.trim().equalsIgnoreCase("Yes")
				|| configShowActiveTargets.trim().equalsIgnoreCase("True"))){
			showActiveTargetsOnly = true;
		}else{
			showActiveTargetsOnly = false;
		}
		
		String doamin_user = getValueForParam("domain_user");
		if(doamin_user!=null && doamin_user.length()>0 && !doamin_user.equalsIgnoreCase("NONE") && !doamin_user.equalsIgnoreCase("NULL")){
			domainUser = doamin_user;
			// A static flag on AgentDiscovery is set as a side effect of a configured domain user;
			// it is not cleared anywhere here.
			AgentDiscovery.isToRunDiscovery = true  ;
		}	
		
		String doamin_password = getValueForParam("domain_password");
		if(doamin_password!=null && doamin_password.length()>0 && !doamin_password.equalsIgnoreCase("NONE") && !doamin_password.equalsIgnoreCase("NULL")){
			domainPwd = doamin_password;
		}
		
		String doamin_name = getValueForParam("domain_name");
		if(doamin_name!=null && doamin_name.length()>0 && !doamin_name.equalsIgnoreCase("NONE") && !doamin_name.equalsIgnoreCase("NULL")){
			domainName = doamin_name;
		}
		// Example: user "u", domain "d" yields install dir + "/bin/eGRunAS.exe u <encrypted
		// password> d " with a trailing space, ready for the command to be appended.
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" ";
		
		// Only the user decides this; a password or domain set without a user does not enable the
		// runAs forms of the fallback commands.
		if(domainUser!=null && domainUser.length()>0)
			isUserConfigured=true;
		else
			isUserConfigured = false;
		
		// A blank or absent value keeps debug false.
		String debugStr = getValueForParam("debug");
		if(debugStr != null && debugStr.trim().length() >0){
			if(debugStr.equalsIgnoreCase("Yes") || debugStr.equalsIgnoreCase("True")){
				debug = true;
			}else{
				debug = false;
			}
		}
		
		if(debug){
			System.out.println("[PVSRamCacheTest] domainUser :"+domainUser);
			// The password itself is never printed, only a mask when it is non-empty.
			System.out.println("[PVSRamCacheTest] domainPwd :"+(domainPwd.length() > 0 ? "********" : ""));
			System.out.println("[PVSRamCacheTest] domainName :"+domainName);
			System.out.println("[PVSRamCacheTest] isUserConfigured :"+isUserConfigured);
			System.out.println("[PVSRamCacheTest] runAs :"+runAs);
		}
	}

	/**
	 * Only the device-to-collection table is reset; prevHash, diskInfoHash and the resolved paths
	 * persist.
	 */
	public void freeTest() {
		ddHash = new Hashtable();
	}

	/**
	 * hTable is only printed under debug. Nothing runs when meAgentless is set. Any exception from
	 * the script run, including the two thrown for error output or incomplete framing, lands in
	 * the outer catch, so the fallback tool is not tried in that case.
	 */
	public void computeMeasures(Hashtable hTable) {
	
		if(meAgentless)
			return;
		if(debug){
			System.out.println("[PVSRamCacheTest] hTable :"+hTable);
		}
		try {
			Map scriptExecOutput = executePwrShlScript();
			// "true" is present only when the script output was framed by both tags; a missing
			// start tag leaves "false" and sends control to the fallback branch.
			if(CONST_TRUE.equalsIgnoreCase((String)scriptExecOutput.get(CONST_KEY_IS_EXEC_SUCC))){
				List pwrShlOutput = (ArrayList)scriptExecOutput.get(CONST_KEY_PS_EXEC_OUTPUT);
				ArrayList diskInfoScriptOutPut = new ArrayList();
				ArrayList deviceInfoScriptOutput = new ArrayList();
				if(pwrShlOutput != null && pwrShlOutput.size() > 0){
					for(int j=0;j<pwrShlOutput.size();j++){
						String output = (String)pwrShlOutput.get(j);
						output = output.trim();
						if(output != null && output.length()>0){
							// Lines are sorted by record type; any line with another prefix is
							// dropped.
							if(output.startsWith("pvsdeviceinfo")){
								deviceInfoScriptOutput.add(output);
							}else if(output.startsWith("pvsdiskinfo")){
								diskInfoScriptOutPut.add(output);
							}
								
							
						}
					}
				}
				String storeNameString ;
				String diskLocatorNameString;
				String writeCacheSizeString ;
				if(diskInfoScriptOutPut != null && diskInfoScriptOutPut.size() >0){
					for(int p=0;p<diskInfoScriptOutPut.size();p++){
						// Fields are reset to "-" for each record, so a missing token leaves a
						// hyphen in the key or value.
						storeNameString =  CONST_HYPHEN;
						diskLocatorNameString =  CONST_HYPHEN;
						writeCacheSizeString = CONST_HYPHEN;
						String result = (String)diskInfoScriptOutPut.get(p);
						StringTokenizer st = new StringTokenizer(result,delimiter);
						while(st.hasMoreTokens()){
							String token = st.nextToken().trim();
							if(token.startsWith(CONST_STORENAME)){
								// Example: token "storeName: S1" gives "S1".
								storeNameString = token.substring(token.indexOf(":")+1).trim();
							}else if(token.startsWith(CONST_DISKINFO_DISKLOCATORNAME)){
								diskLocatorNameString = token.substring(token.indexOf(":")+1).trim();
							}else if(token.startsWith(CONST_WRITECACHESIZE)){
								writeCacheSizeString = token.substring(token.indexOf(":")+1).trim();
							}
						}
						// Example: store "S1" and locator "vDisk1" give the key "S1\vDisk1".
						String nameId = storeNameString+"\\"+diskLocatorNameString;
						diskInfoHash.put(nameId,writeCacheSizeString);
					}
				}
			
				
				// Index i in each list is meant to describe the same device. A list gains an entry
				// only when its token appears, so a record missing a field shifts that list
				// against the others.
				ArrayList collectionNameList = new ArrayList();
				ArrayList deviceNameList = new ArrayList();
				ArrayList statusResultList = new ArrayList();
				ArrayList deviceinfoDiskLocatorNameList = new ArrayList();
				ArrayList activeList = new ArrayList();
	
				String collectionNameStr;
				String deviceNameStr;
				String statusStr;
				String deviceinfoDiskLocatorNameStr;
				String activeStr;
				
				currHash = new Hashtable();
				if(debug){
					System.out.println("[PVSRamCacheTest] deviceInfoScriptOutput :"+deviceInfoScriptOutput);
				}
				if(deviceInfoScriptOutput != null && deviceInfoScriptOutput.size() >0){
					for(int p=0;p<deviceInfoScriptOutput.size();p++){
						collectionNameStr = CONST_HYPHEN;
						deviceNameStr = CONST_HYPHEN;
						statusStr = CONST_HYPHEN;
						deviceinfoDiskLocatorNameStr = CONST_HYPHEN;
						activeStr =CONST_HYPHEN;
						String result = (String)deviceInfoScriptOutput.get(p);
						StringTokenizer st = new StringTokenizer(result,delimiter);
						while(st.hasMoreTokens()){
							String token = st.nextToken().trim();
							if(token.startsWith(CONST_COLLECTIONNAME)){
								collectionNameStr = token.substring(token.indexOf(":")+1).trim();
								collectionNameList.add(collectionNameStr);
							}else if(token.startsWith(CONST_DEVICENAME)){
								deviceNameStr = token.substring(token.indexOf(":")+1).trim();
								deviceNameList.add(deviceNameStr);
							}else if(token.startsWith(CONST_STATUS)){
								ArrayList statusResultValues = new ArrayList();
								statusStr = token.substring(token.indexOf(":")+1).trim();
								
								// Split on the last comma and stored reversed. Example: "12.5,300"
								// gives ["300", "12.5"], so the first measure is 300 and growth
								// tracks 12.5. Without a comma the list is ["-5.0", status], and
								// when empty both entries are "-5.0".
								if(statusStr != null && statusStr.indexOf(",") >-1){
									statusStr = statusStr.trim();
									int commaIndex = statusStr.lastIndexOf(",");
									String str1 = statusStr.substring(0, commaIndex);
									
									String str2 =statusStr.substring(commaIndex+1);
									statusResultValues.add(str2);
									statusResultValues.add( str1);
									
								}else if(statusStr != null && statusStr.length()>0){
									statusResultValues.add( "-5.0");
									statusResultValues.add( statusStr);
								}else{
									statusResultValues.add( "-5.0");
									statusResultValues.add( "-5.0");
								}
								statusResultList.add(statusResultValues);
							}else if(token.startsWith(CONST_DEVICEINFO_DISKLOCATORNAME)){
								deviceinfoDiskLocatorNameStr = token.substring(token.indexOf(":")+1).trim();
								deviceinfoDiskLocatorNameList.add(deviceinfoDiskLocatorNameStr);
							}else if(token.startsWith(CONST_ACTIVE)){
								activeStr = token.substring(token.indexOf(":")+1).trim();
								// "True" becomes "1", "False" becomes "0", and anything else
								// becomes null, which is added as is.
								String customActiveStr=convertBooleanValueIntoCustomFormat(activeStr);
								activeList.add(customActiveStr);
								
							}
						}
						
					}
				}
				int  size1=collectionNameList.size();
				int  size2=deviceNameList.size();
				int  size3=statusResultList.size();
				int  size4=deviceinfoDiskLocatorNameList.size();
				int  size5=activeList.size();
				// Measures are emitted only when all five lists have the same length; otherwise
				// ddHash and prevHash keep their previous contents.
				if(size1== size2 && size2== size3 && size3== size4 && size4==size5){
					ddHash = new Hashtable();
					for(int i =0; i<size1;i++){
						String deviceNameStr1 = (String)deviceNameList.get(i);
						if(deviceNameStr1!=null && deviceNameStr1.length()!=0){
							if(showActiveTargetsOnly){
								String activeStatus=(String)activeList.get(i);
									// Only an explicit "0" hides a device; a null active value
									// keeps it.
									if(activeStatus!=null && activeStatus.equalsIgnoreCase("0")){
										System.out.println("[PVSRamCacheTest] This device is not active state "+deviceNameStr1);
										continue;
									}
								}
							String collectionNameStr1 = (String)collectionNameList.get(i);
							if(collectionNameStr1 == null ||collectionNameStr1.length() ==0){
								collectionNameStr1 = CONST_HYPHEN;
							}
							ArrayList statusValue = (ArrayList)statusResultList.get(i);
							// The status list built above always holds two entries, so this check
							// passes for every parsed record.
							if( statusValue !=null && statusValue.size()>= 2){
								String str1 = (String)statusValue.get(0);
								String str2 = (String)statusValue.get(1);
								double offset = -5.0;
								double offset1 = -5.0;
								try{
									// Parse failures from EgLangInfo.getDoubleValue fall back to
									// -5.0 for either value.
									offset = EgLangInfo.getDoubleValue(str1);
								}catch(Exception e){
									offset = -5.0;
								}
								try{
									offset1 = EgLangInfo.getDoubleValue(str2);
								}catch(Exception e){
									offset1 = -5.0;
								}
								ddHash.put(deviceNameStr1,collectionNameStr1);
								System.out.println("PVSRamCacheTest - >ddHash: "+ddHash);
								double oldDiskUsage = -5.0;
								// Example with timeSinceLastTest > 0: previous 100 and new 150
								// give diff 50; new 90 gives -5.0; a device absent from prevHash
								// keeps oldDiskUsage at -5.0, so diff is -5.0.
								double newDskUsage = offset1;
								double diff = -5.0;
								if((prevHash != null) && (prevHash.size() > 0)) {	
									Double oldDiskSpace = (Double) prevHash.get (deviceNameStr1);
									if(oldDiskSpace != null){
										oldDiskUsage = oldDiskSpace.doubleValue();
									}
								}
								// The new value is recorded even when no growth could be computed,
								// so the next run can compare against it.
								currHash.put(deviceNameStr1,new Double(newDskUsage));
								// growth since the previous measurement
								if (timeSinceLastTest > 0){
									if(oldDiskUsage >= 0 && newDskUsage >=0){
										if(newDskUsage >= oldDiskUsage){
											diff = newDskUsage - oldDiskUsage;
										}else{
											diff = -5.0;
										}
									}else{
										diff = -5.0;
									}
								}
								// The write cache size is looked up by this field's value in
								// diskInfoHash; no match, a parse failure, or a value of zero or
								// below all leave -5.0.
								String deviceinfoDiskLocatorNameStr1 = (String)deviceinfoDiskLocatorNameList.get(i);
								double writeCacheSizeFlt = -5.0;
								if(deviceinfoDiskLocatorNameStr1 != null && deviceinfoDiskLocatorNameStr1.trim().length() >0){
									deviceinfoDiskLocatorNameStr1 = deviceinfoDiskLocatorNameStr1.trim();
									if(diskInfoHash.containsKey(deviceinfoDiskLocatorNameStr1)){
										String writeCacheSize = (String)diskInfoHash.get(deviceinfoDiskLocatorNameStr1);
										try{
											writeCacheSizeFlt = Double.parseDouble(writeCacheSize);
										}catch(Exception e){
										
										}
										if(writeCacheSizeFlt <= 0){
											writeCacheSizeFlt = -5.0;
										}
									}
									
								}	
								
								// Measure order is fixed: status value, growth, then write cache
								// size only when measureCount is at least 3.
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(offset));
								measureList.add(new Double(diff));
								
								if(measureCount >= 3){
									measureList.add(new Double(writeCacheSizeFlt));
								}
								if(debug){
									System.out.println("[PVSRamCacheTest] measureList :"+measureList);
									System.out.println("[PVSRamCacheTest] descriptor Name :"+deviceNameStr1);
								}
								addNewMeasure(deviceNameStr1,measureList);
							}		
						}
					}
					// A clone is stored so the next run compares against this run; devices not
					// reported this time drop out of prevHash.
					prevHash = (Hashtable) currHash.clone();
				}
			}else{
				// The tool path must be resolved and disk data loaded before device data, because
				// the device loop reads diskInfoHash. serverName is usually already set by
				// executePwrShlScript, which ran first.
				setRealCmd();
				getDiskInfo();
				
				currHash = new Hashtable();
				String finalCmd = "";
				if(isUserConfigured){
					// With runAs, the whole tool command sits inside one quoted argument; without
					// it, only the tool path is quoted.
					finalCmd = runAs + "\""+mcli_path+" get deviceinfo -f collectionName deviceName status diskLocatorName active" +"\"";
				}
				else{
					finalCmd = "\""+mcli_path+"\""+" get deviceinfo -f collectionName deviceName status diskLocatorName active";
				}
				// In localhost mode the query adds "-p serverName=<host>"; if the host name is
				// empty the unfiltered command is kept.
				if(isLocalhostOnly){
					if(isFirstTime){
						try{
							serverName = InetAddress.getLocalHost().getHostName();
							isFirstTime = false;
						}catch(Exception e){

						}
					}
					if( serverName != null && serverName.trim().length() >0) {
						serverName = serverName.trim();
						if(isUserConfigured){
							finalCmd = runAs + "\""+mcli_path+" get deviceinfo"+" -p serverName="+serverName+" -f collectionName deviceName status diskLocatorName active" +"\"";
						}
						else{
							finalCmd = "\""+mcli_path+"\""+" get deviceinfo -p serverName="+serverName+" -f collectionName deviceName status diskLocatorName active" ;
						}
	
					}
				}

				// Null comes back when the tool produced no usable output, and then nothing is
				// measured this run.
				ArrayList output = getMeasures(finalCmd);
					if(output != null && output.size() != 0) {
					try	{
						ArrayList collectionNameList = new ArrayList();
						ArrayList deviceNameList = new ArrayList();
						ArrayList statusResultList = new ArrayList();
						ArrayList diskLocatorNameList = new ArrayList();
						ArrayList activeList = new ArrayList();
						
						for(int i=0; i<output.size(); i++) {
							String line = (String)output.get(i);
							// The tool prints one "field: value" line per field; its banner and
							// record-header lines are skipped.
							if(line == null || line.length() ==0 || (line.startsWith("Executing")) || (line.startsWith("Get succeeded")) || (line.startsWith("Record"))){
								continue;
							}
							line = line.trim();
							// Lines without a colon are ignored.
							int delimiterIndex = line.indexOf(":");
							if(delimiterIndex >=0){
								if(line.startsWith(CONST_COLLECTIONNAME)){
									String collectionName = line.substring(delimiterIndex+1).trim();
									collectionNameList.add(collectionName);
								}else if(line.startsWith(CONST_DEVICENAME)){
									String deviceName = line.substring(delimiterIndex+1).trim();
									deviceNameList.add(deviceName);
								}else if(line.startsWith(CONST_STATUS)){
									ArrayList statusResultValues = new ArrayList();
									String statusStr = line.substring(delimiterIndex+1).trim();
									if(statusStr != null && statusStr.indexOf(",") > -1){
										statusStr = statusStr.trim();
										int commaIndex = statusStr.lastIndexOf(",");
										String str1 = statusStr.substring(0, commaIndex);
										
										String str2 =statusStr.substring(commaIndex+1);
										statusResultValues.add(str2);
										statusResultValues.add( str1);
									}else if(statusStr != null && statusStr.length()>0){
										statusResultValues.add( "-5.0");
										statusResultValues.add( statusStr);
									}else{
										statusResultValues.add( "-5.0");
										statusResultValues.add( "-5.0");
									}
									statusResultList.add(statusResultValues);
								}
								else if(line.startsWith("diskLocatorName:")){
									String diskLocatorName = line.substring(delimiterIndex+1).trim();
									diskLocatorNameList.add(diskLocatorName);
								}else if(line.startsWith(CONST_ACTIVE)){
									String activeStatus = line.substring(delimiterIndex+1).trim();
									// The raw active text is kept here, so the "0" check below
									// matches only when the tool itself prints "0".
									activeList.add(activeStatus);
								}
							}
						}
						int size1 = collectionNameList.size();
						int size2 = deviceNameList.size();
						int size3 = statusResultList.size();
						int size4 = diskLocatorNameList.size();
						int size5 = activeList.size();
						// Same pairing rule as the script path: measures only when all five lists
						// agree in length.
						if(size1== size2 && size2== size3 && size3== size4 && size4==size5){
							ddHash = new Hashtable();
							for(int i =0; i<size1;i++){
								String deviceNameStr1 = (String)deviceNameList.get(i);
								// Devices with no name are skipped, so they get neither a ddHash
								// entry nor a measure.
								if(deviceNameStr1==null || deviceNameStr1.length()==0){
									continue;
								}
								if(showActiveTargetsOnly){
									String activeStatus=(String)activeList.get(i);
										if(activeStatus!=null && activeStatus.equalsIgnoreCase("0")){
											System.out.println("[PVSRamCacheTest] This device is not active state "+deviceNameStr1);
											continue;
										}
									}
								String collectionNameStr = (String)collectionNameList.get(i);
								if(collectionNameStr == null ||collectionNameStr.length() ==0){
									collectionNameStr = CONST_HYPHEN;
								}
								ArrayList statusValue = (ArrayList)statusResultList.get(i);
								if( statusValue != null && statusValue.size()>= 2){
									String str1 = (String)statusValue.get(0);
									String str2 = (String)statusValue.get(1);
									double offset = -5.0;
									double offset1 = -5.0;
									try{
										offset = EgLangInfo.getDoubleValue(str1);
									}catch(Exception e){
										offset = -5.0;
									}
									try{
										offset1 = EgLangInfo.getDoubleValue(str2);
									}catch(Exception e){
										offset1 = -5.0;
									}
									
									ddHash.put(deviceNameStr1,collectionNameStr);
									double oldDiskUsage = -5.0;
									double newDskUsage = offset1;
									double diff = -5.0;
									if((prevHash != null) && (prevHash.size() > 0)) {	
										Double oldDiskSpace = (Double) prevHash.get (deviceNameStr1);
										if(oldDiskSpace != null){
											oldDiskUsage = oldDiskSpace.doubleValue();
										}
									}
									currHash.put(deviceNameStr1,new Double(newDskUsage));
									// growth since the previous measurement
									if (timeSinceLastTest > 0){
										if(oldDiskUsage >= 0 && newDskUsage >=0){
											if(newDskUsage >= oldDiskUsage){
												diff = newDskUsage - oldDiskUsage;
											}else{
												diff = -5.0;
											}
										}else{
											diff = -5.0;
										}
									}
									String deviceinfoDiskLocatorNameStr = (String)diskLocatorNameList.get(i);
									double writeCacheSizeFlt = -5.0;
									if(deviceinfoDiskLocatorNameStr != null && deviceinfoDiskLocatorNameStr.trim().length() >0){
										deviceinfoDiskLocatorNameStr = deviceinfoDiskLocatorNameStr.trim();
										if(diskInfoHash.containsKey(deviceinfoDiskLocatorNameStr)){
											String writeCacheSize = (String)diskInfoHash.get(deviceinfoDiskLocatorNameStr);
											try{
												writeCacheSizeFlt = Double.parseDouble(writeCacheSize);
											}catch(Exception e){
											
											}
											if(writeCacheSizeFlt <= 0){
												writeCacheSizeFlt = -5.0;
											}
										}
										
									}
									ArrayList measureList = new ArrayList();
									measureList.add(new Double(offset));
									measureList.add(new Double(diff));
									if(measureCount >= 3){
										measureList.add(new Double(writeCacheSizeFlt));
									}
									addNewMeasure(deviceNameStr1,measureList);
								}
							}
							// Stored only after every device was processed, so an exception during
							// the loop leaves prevHash from the earlier run.
							prevHash = (Hashtable) currHash.clone();
						}
					} catch (Exception e){
	
					}
				}
			}
		} catch (Exception ee){
			ee.printStackTrace();
		}
	}

	/*
	 * Executes the given command and returns its output as an ArrayList
	 */
	 private ArrayList getMeasures(String finalCmd){
    
		// Element 0 of the returned list is taken as the output lines. At least two elements are
		// required, and null is returned when there are fewer or the output is empty.
		EgUtilities util = EgUtilities.createInstance();
		ArrayList outDataAll = util.getExecOutputLines(finalCmd);
		if (outDataAll != null && outDataAll.size() >= 2 ){
			ArrayList outData = (ArrayList)outDataAll.get(0) ;
			System.out.println("PVSRamCacheTest  outData : "+outData);
			if(outData != null && outData.size() > 0){
            	return outData;
			}
		}
		return null;
	 }

	 /**
	  * A configured path is used unless it is "none", "default" or "null"; otherwise the path is
	  * looked up from a static cache keyed by reportingName.
	  */
	 private void setRealCmd() {
		String tmpFilePath = "" ;
		if((paramCmd != null) && (paramCmd.length() > 0)  && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
			if ((paramCmd.endsWith("\\")) || (paramCmd.endsWith("/"))){
				// Example: "C:\Tools\" loses its last backslash to give "C:\Tools", and mcli_path
				// becomes "C:\Tools\mcli.exe". A separator at index 0 is left in place.
				int index = paramCmd.lastIndexOf("\\");
				if (index > 0){
	   				paramCmd = paramCmd.substring(0,index);
				} else {
					index = paramCmd.lastIndexOf("/");
					if (index > 0) {	
 						paramCmd = paramCmd.substring(0,index);
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe"; 
		} else {
			if(!meAgentless) {
				
				// we store mcli path as CitrixHomeHash
				
				String pathFetchedByNameFromHash = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				// On a cache miss the helper runs its registry lookup script, which fills the
				// static cache, then the cache is read again; a second miss leaves the path empty.
				if(pathFetchedByNameFromHash == null) {
					CitrixHomeHelper citrixHomeHelperObj = new CitrixHomeHelper(reportingName, meAgentless);
					citrixHomeHelperObj.getPathFromRegistry("PvsMcliPath.vbs");
					pathFetchedByNameFromHash = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(pathFetchedByNameFromHash != null) {
						tmpFilePath = pathFetchedByNameFromHash;
					}	
				}else{
					tmpFilePath = pathFetchedByNameFromHash;
				}
			} else { 
				// Agentless lookup needs the NetBIOS name; without it an error message is set and
				// the method returns before mcli_path is assigned.
				if(isPerfmon) {
					checkNbt();
						if(nbtName == null) {
							errorMsg =  "Failed to get the NETBios name for  "	+  reportingName;
							setErrorMessage(errorMsg);
							return;
						}else{
							String pathFetchedByNameFromHash = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
							if(pathFetchedByNameFromHash == null) {
								CitrixHomeHelper citrixHomeHelperObj = new CitrixHomeHelper(nbtName, reportingName, true);
								citrixHomeHelperObj.getPathFromRegistry("PvsMcliPath.vbs");
								pathFetchedByNameFromHash = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
								if(pathFetchedByNameFromHash != null) {
									tmpFilePath = pathFetchedByNameFromHash;
								}
							}else{
								tmpFilePath = pathFetchedByNameFromHash;
							}
						}
				}
			}
			// If no path was found this becomes "\mcli.exe".
			mcli_path = tmpFilePath + "\\mcli.exe";
		}
	 }

	/**
	 * Fills diskInfoHash from the tool's disk query, building the same query forms as the device
	 * query, filtered by serverName in localhost mode.
	 */
	private void getDiskInfo(){
		String finalCmd = "";
		if(isUserConfigured){
			finalCmd = runAs + "\""+mcli_path+" get diskinfo -f storeName diskLocatorName writeCacheSize" +"\"";
		}
		else{
			finalCmd = "\""+mcli_path+"\""+" get diskinfo -f storeName diskLocatorName writeCacheSize";
		}
		if(isLocalhostOnly && serverName != null && serverName.trim().length() >0){
			serverName = serverName.trim();
			if(isUserConfigured){
				finalCmd = runAs + "\""+mcli_path+" get diskinfo"+" -p serverName="+serverName+" -f storeName diskLocatorName writeCacheSize" +"\"";
			}
			else{
				finalCmd = "\"" + mcli_path + "\"" + " get diskinfo -p serverName=" + serverName	+ " -f storeName diskLocatorName writeCacheSize" ;
			}
		}
		ArrayList output = getMeasures(finalCmd);
		if(output != null && output.size() != 0) {
			try	{
				ArrayList storeNameList = new ArrayList();
				ArrayList diskLocatorNameList = new ArrayList();
				ArrayList writeCacheSizeList = new ArrayList();
				
				for(int i=0; i<output.size(); i++) {
					String line = (String)output.get(i);
					if(line ==null || line.length() ==0 || (line.startsWith("Executing")) || (line.startsWith("Get succeeded")) || (line.startsWith("Record"))){
						continue;
					}
					line = line.trim();
					int delimiterIndex = line.indexOf(":");
					if(delimiterIndex >=0){
						if(line.startsWith(CONST_STORENAME)){
							String storeName = line.substring(delimiterIndex+1).trim();
							storeNameList.add(storeName);
						}else if(line.startsWith("diskLocatorName:")){
							String diskLocatorName = line.substring(delimiterIndex+1).trim();
							diskLocatorNameList.add(diskLocatorName);
						}else if(line.startsWith(CONST_WRITECACHESIZE)){
							String writeCacheSize = line.substring(delimiterIndex+1).trim();
							writeCacheSizeList.add(writeCacheSize);
						}
					}
				}
				int size = storeNameList.size();
				// Entries are paired by index over the store name count. Any exception from uneven
				// lists is swallowed, keeping the entries already added.
				for(int i =0; i<size;i++){
					String storeNameStr = (String)storeNameList.get(i);
					storeNameStr = storeNameStr.trim();
					String diskLocatorNameStr = (String)diskLocatorNameList.get(i);
					diskLocatorNameStr = diskLocatorNameStr.trim();
					String writeCacheSizeStr = (String)writeCacheSizeList.get(i);
					writeCacheSizeStr = writeCacheSizeStr.trim();
					String nameId = storeNameStr+"\\"+diskLocatorNameStr;
					diskInfoHash.put(nameId,writeCacheSizeStr);
				}
			}catch (Exception e){

			}
		}
	 }

	/**
	 * Runs a single measurement with an empty table using command-line arguments as parameters.
	 */
	public static void main (String args[]) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava  PVSRamCacheTest  \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-debug\" \"true\"");
		System.out.println("Hello World!"); 
		PVSRamCacheTest test = new PVSRamCacheTest(args);
		Hashtable hashTable = new Hashtable();
		test.computeMeasures(hashTable);
	}
	
	/**
	 * Returns a map that defaults to "false" with null output. It becomes "true" with the untagged
	 * lines only when the first line is the start tag, there is no error output, and the last line
	 * is the end tag. Error output or a missing end tag throws instead.
	 */
	private Map executePwrShlScript() throws Exception {
		Map retMap = new HashMap();
		retMap.put(CONST_KEY_IS_EXEC_SUCC,"false");
		retMap.put(CONST_KEY_PS_EXEC_OUTPUT,null);
		
		// With signed scripts enabled the script comes from bin\PSSignedScripts\lib under the
		// install dir and runs under RemoteSigned; otherwise it comes from lib and runs under
		// ByPass.
		String scriptFilePath = EgInstallInfo.getInstallDir()
								+ ((EgMainAgent.isPSSignedScriptEnabled) ? "\\bin\\PSSignedScripts" : "" )
								+ "\\lib\\" + CONST_PS_FILENAME;
		
		String powerShellCommand = CONST_PS_COMMAND;
		String executionPolicy = (EgMainAgent.isPSSignedScriptEnabled) ? "RemoteSigned" : "ByPass";
		String cmdToExecute = runAs+" "+powerShellCommand+" \"-InputFormat none -ExecutionPolicy "
								+ executionPolicy + " -command "
								+ "\""+scriptFilePath+"\""+"\"";
		
		if(isLocalhostOnly) {
			if(isFirstTime) {
				try{
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				}catch(Exception e) {
				}
			}
			if( serverName != null && serverName.trim().length() >0) {
					serverName = serverName.trim();
					// In localhost mode the host name is passed to the script as an argument
					// inside the same quoted command.
					cmdToExecute =  runAs+" "+powerShellCommand
									+" \"-InputFormat none -ExecutionPolicy " + executionPolicy
									+ " -command " + "\"" + scriptFilePath  + " " + serverName
									+ "\"" + "\"";
			}
		}
		
		if (debug) {
			System.out.println("[PVSRamCacheTest] cmdToExecute :" + cmdToExecute);
		}
		
		// Element 0 of the result is read as the output lines and element 1 as the error lines.
		List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
		if (debug) {
			System.out.println("[PVSRamCacheTest] commandOutput :" + commandOutput);
		}
		
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		
		if (commandOutput != null) {
			if (commandOutput.size() > 0) {
				outStreamData = (ArrayList)commandOutput.get(0);
			}
			if (commandOutput.size() > 1) {
				errStreamData = (ArrayList)commandOutput.get(1);
			}
		}
		
		if((outStreamData != null) && (outStreamData.size() > 0)
				&& (CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())))  {
			// Any error line, even with a valid start tag, aborts the run; the lines are joined
			// without separators into the exception message.
			if((errStreamData != null) && (errStreamData.size() > 0)) { /* If we have any error output*/
				StringBuffer errStreamDataStr = new StringBuffer();
				for (int i = 0; i < errStreamData.size(); i++) {
					errStreamDataStr.append((String)errStreamData.get(i));
				}
				
				if (debug) {
					System.out.println("[PVSRamCacheTest] errStreamDataStr :" + errStreamDataStr);
				}
				
				throw new Exception(errStreamDataStr.toString());
			} else if ((outStreamData == null)
					|| (!CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()))
					|| (!CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size() - 1)).trim()))) {
				
				if (debug) {
					System.out.println("[PVSRamCacheTest] outStreamData :" + outStreamData);
				}
				
				throw new Exception("Script did not execute fully. ");
			}
			
			// The start tag is removed first, then the end tag, leaving only the records in the
			// returned list.
			outStreamData.remove(0);
			outStreamData.remove(outStreamData.size() - 1);
			retMap.put(CONST_KEY_IS_EXEC_SUCC, "true");
			retMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
		}
		
		if (debug) {
			System.out.println("[PVSRamCacheTest] finalOutput :" + retMap);
		}
		
		return retMap;
	}
	
	/**
	 * Maps "True" to "1" and "False" to "0", ignoring case. Null, empty or any other text returns
	 * null.
	 */
	private String convertBooleanValueIntoCustomFormat(String scriptValue){
		if(debug){
			System.out.println("[PVSRamCacheTest] scriptValue :" + scriptValue);
		}
		String convertedValue = null;
		if (scriptValue != null && !scriptValue.equals("")) {
		if (scriptValue.equalsIgnoreCase("True")) {
					convertedValue = "1";
		} else if (scriptValue.equalsIgnoreCase("False")) {
					convertedValue = "0";
			}
		}
		if(debug){
			System.out.println("[PVSRamCacheTest] convertedValue :" + convertedValue);
		}
		return convertedValue;	
	}

}
