/*
 * Gathers per-disk figures for one server, first by running a PowerShell script and, when the
 * script's first output line is not the start tag, by calling mcli.exe several times, then reports
 * one measure row per "store:disk" descriptor through addNewMeasure. computeMeasures drives each
 * run: executePwrShlScript supplies parsed lines, and otherwise setRealCmd resolves mcli_path
 * before the get diskinfo, get diskversion and get deviceinfo calls. The constructor must have
 * read the parameters and built runAs before any run. ddHash and vDiskAssigned_dd hold detail data
 * per descriptor and are replaced by freeTest. lockDurationHash outlives freeTest so lock times
 * can span several runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Relies on GenericTest for measureCount, meAgentless, reportingName, getValueForParam and
 * addNewMeasure; every descriptor it reports is built as storeName + ":" + diskLocatorName.
 */
public class PVSStoreTest extends GenericTest{
	
	/**
	 * Maps each descriptor to a five-entry list in this order: site name, internal name, original
	 * file, description, server name. A blank description or server name is stored as a hyphen.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps each descriptor to the list of device names assigned to the disk, taken from the
	 * script's DeviceNames field or from mcli get deviceinfo.
	 */
	public Hashtable vDiskAssigned_dd = new Hashtable();
	
	/**
	 * Keyed by disk locator name alone, not by the full descriptor; holds the
	 * System.currentTimeMillis() value from the run in which the disk was first seen locked.
	 */
	private Hashtable lockDurationHash = new Hashtable();
	
	// mcli.exe path given in Param.....
	String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd strips a trailing separator and turns it into mcli_path.
	 */
	String paramCmd = "";
	
	/**
	 * When true, both the script and the mcli commands are limited to this host's name.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Stays true until a host-name lookup succeeds, so a failed lookup is retried on the next run.
	 */
	private boolean isFirstTime = true;
	private String serverName = "";
   	
   	/**
   	 * Command prefix that runs a command as the configured domain account. The PowerShell command
   	 * always starts with it, while mcli commands use it only when isUserConfigured is set.
   	 */
   	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	
	/**
	 * True only when domain_user held a value other than empty, NONE or NULL; it picks which form
	 * of each mcli command is built.
	 */
	private boolean isUserConfigured = false;
	
	private boolean debug = false;
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSStoreTest.ps1";
	/**
	 * These two tags must be the first and last trimmed stdout lines of the script;
	 * executePwrShlScript removes them before the lines are parsed.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * StringTokenizer treats each character of this string as a separate delimiter, so any run of
	 * '~' and '#' splits a line, not only the full three-character sequence.
	 */
	private static final String delimiter = "~#~";	
	private static final String CONST_HYPHEN	 													= "-";
	/**
	 * Field labels at the start of each token in a script output line; a token's value is the text
	 * after its first colon.
	 */
	private static final String CONST_DEVICENAMES													= "DeviceNames:";
	private static final String CONST_VERSION														= "Version:";
	private static final String CONST_GOODINVENTORYSTATUS											= "GoodInventoryStatus:";
	private static final String CONST_CANPROMOTE													= "CanPromote:";
	private static final String CONST_ACCESS														= "Access:";
	private static final String CONST_DISKLOCATORNAME												= "DiskLocatorName:";
	private static final String CONST_STORENAME														= "StoreName:";
	private static final String CONST_ACTIVE														= "Active:";
	private static final String CONST_MAPPED														= "Mapped:";
	private static final String CONST_DISKSIZE														= "DiskSize:";
	private static final String CONST_WRITECACHETYPE												= "WriteCacheType:";
	private static final String CONST_DEVICECOUNT													= "DeviceCount:";
	private static final String CONST_SITENAME														= "SiteName:";
	private static final String CONST_INTERNALNAME													= "InternalName:";
	private static final String CONST_ORIGINALFILE													= "OriginalFile:";
	private static final String CONST_DESCRIPTION													= "Description:";
	private static final String CONST_LOCKED														= "Locked:";
	private static final String CONST_WRITECACHESIZE												= "WriteCacheSize:";
	private static final String CONST_DISKLOCATORID													= "DiskLocatorId:";
	private static final String CONST_SERVERNAME													= "ServerName:";
	private static final String CONST_SITEID														= "SiteId:";
	private static final String CONST_DEVICECOUNTS													= "DeviceCounts:";
	/**
	 * Keys of the map returned by executePwrShlScript: a "true"/"false" success flag and the list
	 * of script output lines.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC							= "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT						= "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";
	
	public PVSStoreTest(String args[]) {
		super(args);
		
		// Passes the inherited measureCount on; its value later decides whether 7, 8, 9 or 10
		// measures are added per disk.
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		// Read once here; setRealCmd reads it on each mcli fallback and may shorten it in place.
		paramCmd = getValueForParam("MCLI_path");
		
		// For localhost 
		String tempLocalhost = getValueForParam("Localhost_only");
		// Matches "Yes" or "True" in any case after trimming; any other value, or a missing one,
		// leaves the test querying all servers.
		if(tempLocalhost != null && (tempLocalhost.trim().equalsIgnoreCase("Yes") || tempLocalhost.trim().equalsIgnoreCase("True")))
		{
			isLocalhostOnly = true;
		}
		else
		{
			isLocalhostOnly = false;
		}		
				
		// Start of get runAs and domain name info for this instance
		// For Domain User Account
		String tempDomainUser = getValueForParam("domain_user");
		// NONE or NULL in any case counts as unset and leaves the field as an empty string; a
		// usable user name also sets AgentDiscovery.isToRunDiscovery.
		if(tempDomainUser != null && tempDomainUser.length() > 0 && !(tempDomainUser.equalsIgnoreCase("NONE")) && !(tempDomainUser.equalsIgnoreCase("NULL")))
		{
			domainUser = tempDomainUser;
			// domainUser name given, so run discovery
			AgentDiscovery.isToRunDiscovery = true;
		}			
		
		// For Domain User Password
		String tempDomainPwd = getValueForParam("domain_password");
		if(tempDomainPwd != null && tempDomainPwd.length() > 0 && !(tempDomainPwd.equalsIgnoreCase("NONE")) && !(tempDomainPwd.equalsIgnoreCase("NULL")))
		{
			domainPwd = tempDomainPwd;				
		}
		
		// For Domain Name
		String tempDomainName = getValueForParam("domain_name");
		if(tempDomainName != null && tempDomainName.length() > 0 && !(tempDomainName.equalsIgnoreCase("NONE")) && !(tempDomainName.equalsIgnoreCase("NULL")))
		{
			domainName = tempDomainName;
		}
		
		// Built even when no user is set, giving "<installDir>/bin/eGRunAS.exe user encryptedPwd
		// domain " with a trailing space, so a quoted command can be appended directly. Empty
		// fields leave adjacent spaces.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
		
		// Finding whether user is provided or not
		if(domainUser != null && domainUser.length() > 0)
		{
			isUserConfigured = true;
		}	
		else
		{
			isUserConfigured = false;
		}
		// End of get runAs and domain name info for this instance
		
		// To check if we need to print debugging statements
		String showDebugStatements = getValueForParam("debug");
		// Only "Yes" or "True" in any case turns debug on; the comparison does not trim the value,
		// so " yes" leaves it off.
		if(showDebugStatements != null && showDebugStatements.trim().length() > 0)
		{
			if(showDebugStatements.equalsIgnoreCase("Yes") || showDebugStatements.equalsIgnoreCase("True"))
			{
				debug = true;
			}
			else
			{
				debug = false;
			}
		}
		if(debug){
			System.out.println("[PVSStoreTest] domainUser :" + domainUser);
			// Prints a mask in place of the password, and nothing when no password is set.
			System.out.println("[PVSStoreTest] domainPwd :" + (domainPwd.length() > 0 ? "********" : ""));
			System.out.println("[PVSStoreTest] domainName :" + domainName);
			System.out.println("[PVSStoreTest] isUserConfigured :" + isUserConfigured);
			System.out.println("[PVSStoreTest] runAs :" + runAs);
		}
	}

	@Override
	public void freeTest() {
		// Swaps in new maps so disks from earlier runs do not linger; lockDurationHash is left
		// alone so lock timing continues.
		ddHash = new Hashtable();
		vDiskAssigned_dd = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		 // nothing is done if it is agentless
		 if (!meAgentless) {
			 if(debug){
				 System.out.println("[PVSStoreTest] params :" + params);
			}
			 try{
				 // Any exception thrown here skips the mcli fallback and ends in the outer catch,
				 // so nothing is reported for that run.
				 Map finalOutput = executePwrShlScript();
				 
				 // Script path: each output line describes one disk.
				 if(CONST_TRUE.equalsIgnoreCase((String) finalOutput.get(CONST_KEY_IS_EXEC_SUCC))){
					 ArrayList psOutStreamData = (ArrayList)finalOutput.get(CONST_KEY_PS_EXEC_OUTPUT);
					 if (psOutStreamData != null && psOutStreamData.size() > 0) {
		 					for (int i = 0; i < psOutStreamData.size(); i++) {
		 						// Fields missing from a line keep the hyphen, which getDoubleValue
		 						// later turns into -5.
		 						String deviceNamesDtls = CONST_HYPHEN;
		 						String diskLocatorNameDtls = CONST_HYPHEN;
		 						String storeNameDtls = CONST_HYPHEN;
		 						String activeDtls = CONST_HYPHEN;
		 						String mappedDtls = CONST_HYPHEN;
		 						String diskSizeDtls = CONST_HYPHEN;
		 						String writeCacheTypeDtls = CONST_HYPHEN;
		 						String deviceCountDtls = CONST_HYPHEN;
		 						String siteNameDtls = CONST_HYPHEN;
		 						String internalNameDtls = CONST_HYPHEN;
		 						String originalFileDtls = CONST_HYPHEN;
		 						String descriptionDtls = CONST_HYPHEN;
		 						String lockedDtls = CONST_HYPHEN;
		 						String writeCacheSizeDtls = CONST_HYPHEN;
		 						String diskLocatorIdDtls  = CONST_HYPHEN;
		 						String serverNameDtls = CONST_HYPHEN;
		 						String siteIdDtls  = CONST_HYPHEN;
		 						String deviceCountsDtls  = CONST_HYPHEN;
		 						
		 						// The four list fields stay null when absent;
		 						// getGoodInventoryStatusUsingPowerShell then skips its loop and
		 						// returns 1.
		 						ArrayList versionsDtls = null;
		 						ArrayList goodInventoryStatusDtls = null;
		 						ArrayList canPromoteDtls = null;
		 						ArrayList accessDtls = null;
		 						String tempNxtLine = (String) psOutStreamData.get(i);
		 						// A line looks like "StoreName: S1~#~DiskLocatorName:
		 						// vd1~#~Locked: True"; each token is trimmed and matched on its
		 						// label, and only the first colon is cut off, so colons inside a
		 						// value survive.
		 						StringTokenizer nxtLineTokens = new StringTokenizer(tempNxtLine, delimiter);
		 						while(nxtLineTokens.hasMoreTokens()){
		 							String nxtToken = nxtLineTokens.nextToken().trim();
		 							
		 							if(nxtToken.startsWith(CONST_DEVICENAMES)){
		 								deviceNamesDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_VERSION)){
		 								// Per-version values arrive comma-separated; True and
		 								// False become "1" and "0", and other tokens are kept as
		 								// they are.
		 								versionsDtls = convertBooleanValueIntoCustomFormatReturnList(nxtToken.substring(nxtToken.indexOf(":") + 1).trim());
		 							}else if(nxtToken.startsWith(CONST_GOODINVENTORYSTATUS)){
		 								goodInventoryStatusDtls = convertBooleanValueIntoCustomFormatReturnList(nxtToken.substring(nxtToken.indexOf(":") + 1).trim());
		 							}else if(nxtToken.startsWith(CONST_CANPROMOTE)){
		 								canPromoteDtls = convertBooleanValueIntoCustomFormatReturnList(nxtToken.substring(nxtToken.indexOf(":") + 1).trim());
		 							}else if(nxtToken.startsWith(CONST_ACCESS)){
		 								accessDtls = convertBooleanValueIntoCustomFormatReturnList(nxtToken.substring(nxtToken.indexOf(":") + 1).trim());
		 							}else if(nxtToken.startsWith(CONST_DISKLOCATORNAME)){
		 								diskLocatorNameDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_STORENAME)){
		 								storeNameDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_ACTIVE)){
		 								activeDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_MAPPED)){
		 								mappedDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_DISKSIZE)){
		 								diskSizeDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_WRITECACHETYPE)){
		 								writeCacheTypeDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_DEVICECOUNT)){
		 								deviceCountDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_SITENAME)){
		 								siteNameDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_INTERNALNAME)){
		 								internalNameDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_ORIGINALFILE)){
		 								originalFileDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_DESCRIPTION)){
		 								descriptionDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_LOCKED)){
		 								lockedDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_WRITECACHESIZE)){
		 								writeCacheSizeDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_DISKLOCATORID)){
		 								diskLocatorIdDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_SERVERNAME)){
		 								serverNameDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_SITEID)){
		 								siteIdDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}else if(nxtToken.startsWith(CONST_DEVICECOUNTS)){
		 								deviceCountsDtls = nxtToken.substring(nxtToken.indexOf(":") + 1).trim();
		 							}
		 						}
		 						// For store "S1" and disk "vd1" this gives the descriptor
		 						// "S1:vd1".
		 						String storeName = storeNameDtls + ":" + diskLocatorNameDtls;
		 						
		 						ArrayList vals = new ArrayList();
		 						// A token like "Description:" with no value yields an empty
		 						// string, which is turned into a hyphen here.
		 						if(descriptionDtls == null || descriptionDtls.trim().length() == 0){
		 							descriptionDtls = CONST_HYPHEN;
		 						}
		 						if(serverNameDtls == null || serverNameDtls.trim().length() == 0){
		 							serverNameDtls = CONST_HYPHEN;
		 						}
		 						vals.add(siteNameDtls);
		 						vals.add(internalNameDtls);
		 						vals.add(originalFileDtls);
		 						vals.add(descriptionDtls);
		 		            	vals.add(serverNameDtls);
		 						ddHash.put(storeName, vals);
		 						
		 						// Active, Mapped and Locked come as True/False and are mapped to
		 						// "1"/"0" first; any other text becomes null and so -5.
		 						double active = getDoubleValue(convertBooleanValueIntoCustomFormat(activeDtls));
		 						double mapped = getDoubleValue(convertBooleanValueIntoCustomFormat(mappedDtls));
		 						double diskSize = getDoubleValue(diskSizeDtls);
		 						double writeCacheType = getDoubleValue(writeCacheTypeDtls);
		 						double deviceCount = getDoubleValue(deviceCountDtls);
		 						double locked = getDoubleValue(convertBooleanValueIntoCustomFormat(lockedDtls));
		 						double writeCacheSize = getDoubleValue(writeCacheSizeDtls); 
		 						double deviceCounts = getDoubleValue(deviceCountsDtls);
		 						
		 						// Here only the names are stored; the count reported at position 8
		 						// is the script's DeviceCounts value, not the size of this list.
		 						List vDisks = getVDiskAssignedDtls(deviceNamesDtls);
		 						vDiskAssigned_dd.put(storeName, vDisks);		 						
		 						
		 						ArrayList measures = new ArrayList();
		 						
		 						// Only positive sizes are divided by 1024*1024, so 2147483648
		 						// becomes 2048.0 while the -5 marker stays -5.
		 						if(diskSize > 0)
		 							diskSize = diskSize/ (1024*1024);
		 						// for lock Duration
		 						double lockDuration = -5;
		 						if(locked == 1){
		 							if(lockDurationHash.containsKey(diskLocatorNameDtls)){
		 								Long temp = (Long)lockDurationHash.get(diskLocatorNameDtls);
		 								if(temp != null){
		 									long locktime = temp.longValue();
		 									long end = System.currentTimeMillis();
		 									long timeDiff = end - locktime;
		 									if (timeDiff>0) lockDuration = Double.parseDouble(round((double)timeDiff/(60*1000), 2));
		 								}
		 							} else {
		 								lockDurationHash.put(diskLocatorNameDtls, new Long(System.currentTimeMillis()));
		 							}
		 						} else {
		 							// An unlocked disk loses its start time, so the next lock is
		 							// timed from scratch.
		 							lockDurationHash.remove(diskLocatorNameDtls);
		 							lockDuration = -5;
		 						}
		 						// end
		 						double replicationStatus = getGoodInventoryStatusUsingPowerShell(versionsDtls, goodInventoryStatusDtls, canPromoteDtls, accessDtls);
		 						
		 						// The first seven positions are fixed; any extra ones are appended
		 						// in the order 8, 9, 10 below, so this order must stay stable.
		 						measures.add(new Double(locked));
		 						measures.add(new Double(active));
		 						measures.add(new Double(mapped));
		 						measures.add(new Double(diskSize)); 
		 						measures.add(new Double(writeCacheSize));
		 						measures.add(new Double(writeCacheType));
		 						measures.add(new Double(deviceCount));
		 						
		 						// With measureCount 8 the device count is added, with 9 also the
		 						// lock duration, and with 10 also the replication status; below 8
		 						// only seven values are sent.
		 						if ( measureCount >= 8) {
		 							measures.add(new Double(deviceCounts));
		 							if ( measureCount >= 9) {
		 								measures.add(new Double(lockDuration));
		 								if ( measureCount >= 10) {
		 									measures.add(new Double(replicationStatus));
		 								}
		 							}
		 						}
		 						
		 						if(debug){
		 							System.out.println("[PVSStoreTest] measureList :" + measures);
		 							System.out.println("[PVSStoreTest] descriptor :" + storeName);
		 						}
		 						addNewMeasure(storeName, measures);
					 		}
					 	}
					 	// Returns once the script has reported success, even when it produced no
					 	// disk lines, so the mcli path is not tried then.
					 	return;
				 }else{
					 // Fallback path: mcli_path must be resolved before any command string below
					 // is built.
					 setRealCmd();
					 String serverNamesOutput = "";  // Server Names
					 String storeNames_output = "";
					
					 double errorVal = -5;
					 
					 // Output String
					 String mcli_output = "";
						
					// executing command to get list of live virtual disks
						
							if (isUserConfigured) {
								 // The whole mcli call is wrapped in quotes so that, behind runAs,
								 // it reaches eGRunAS.exe as a single argument; -f lists the
								 // sixteen fields in the order the parser below relies on.
								 mcli_output = runAs + "\"" + mcli_path + " get diskinfo -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName "
									+ "internalName originalFile description locked writeCacheSize diskLocatorId serverName siteId" + "\"";
							} else {
								 mcli_output = "\"" + mcli_path + " get diskinfo -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName "
									+ "internalName originalFile description locked writeCacheSize diskLocatorId serverName siteId" + "\"";
							}

					 
					 // For localhosthost
					if (isLocalhostOnly) {
						if (isFirstTime) {
							try {

								serverName = InetAddress.getLocalHost().getHostName();
								isFirstTime = false;
							} catch (Exception e) {
							}
						}
						if (serverName != null && serverName.trim().length() > 0) {
							serverName = serverName.trim();

							if (isUserConfigured) {
								mcli_output = runAs + "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName internalName originalFile description locked writeCacheSize diskLocatorId serverName siteId\"";
							} else {
								mcli_output = "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName internalName originalFile description locked writeCacheSize diskLocatorId  serverName siteId\"";
							}
						}
					}
					 
					 
					 // Null means the command gave no usable output, and the run ends without
					 // measures.
					 ArrayList allMeasures = getMeasures(mcli_output);
						
					 // return if measures is empty
					 if (allMeasures == null || allMeasures.size() == 0) return;
					
					 try {							
						String output = "";
						
						ArrayList devDetailsSet = new ArrayList();
						ArrayList valuesLine = new ArrayList();
						int measure_size = allMeasures.size();
						
					
						for(int i=0; i < measure_size; i++)
						{	
							output = (String)allMeasures.get(i);
							if(output == null || output.length() == 0) continue;
							// Status and header lines printed by mcli are skipped; they are not
							// field lines.
							if(output.startsWith("Executing"))	continue;
							if(output.startsWith("Get succeeded"))	continue;
							if(output.startsWith("Record")) continue;
							
							// each value line is "name: value"; the 16 values of a disk are collected in order
							output = output.trim();
							// Lines without a colon cannot be name/value pairs and are ignored.
							int index = output.indexOf(":");
							if(index < 0) continue;
							
							/*
							*	For getting disk Name
							*/
							if(output.startsWith("diskLocatorName:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							
							if(output.startsWith("storeName:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							
							if(output.startsWith("active:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							
							if(output.startsWith("mapped:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							
							if(output.startsWith("diskSize:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("writeCacheType:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("deviceCount:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("siteName:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("internalName:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("originalFile:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("description:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("locked:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("writeCacheSize:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("diskLocatorId:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("serverName:"))
							{
								valuesLine.add(output.substring(index+1).trim());
								continue;
							}
							if(output.startsWith("siteId:"))
							{
								valuesLine.add(output.substring(index+1).trim());

								// siteId is the last field requested; a record is closed only when
								// it arrives and at least 16 values have built up, otherwise the
								// values carry on into the next record.
								if(valuesLine != null && valuesLine.size() >= 16)
								{
									devDetailsSet.add(valuesLine);
									valuesLine = new ArrayList();
								}
								continue;
							}
					}
						
					if(devDetailsSet == null || devDetailsSet.size() == 0) return;
						
					int count =  devDetailsSet.size();
					for(int pos=0; pos < count ; pos++)
					{
						valuesLine  = (ArrayList)devDetailsSet.get(pos);
						// Guards against short records before the fixed positions 0 to 15 are
						// read.
						if(valuesLine == null || valuesLine.size() < 16) continue;
						String diskLocatorNameVal = (String) valuesLine.get(0);
						String storeNameVal = (String) valuesLine.get(1);
						String activeVal = (String) valuesLine.get(2);
						String mappedVal = (String) valuesLine.get(3);
						String diskSizeVal = (String) valuesLine.get(4);
						String writeCacheTypeVal = (String) valuesLine.get(5);
						String deviceCountVal = (String) valuesLine.get(6);
						String siteNameVal = (String) valuesLine.get(7);
						String internalNameVal = (String) valuesLine.get(8);
						String originalFileVal = (String) valuesLine.get(9);
						String descriptionVal = (String) valuesLine.get(10);
						String lockedVal = (String) valuesLine.get(11);
						String writeCacheSizeVal = (String) valuesLine.get(12);
						String diskLocatorIdVal = (String) valuesLine.get(13);	 
						// Trimmed because the id is pasted into the get deviceinfo command.
						diskLocatorIdVal = diskLocatorIdVal.trim();
						String serverNameVal = (String) valuesLine.get(14);
						String siteIdVal = (String) valuesLine.get(15);
						
						double replicationStatus = 1;
						
						String mcli_get_diskversion_output = "";
						
						if (isUserConfigured) {
							// Asks for per-version inventory data of one disk, identified by its
							// locator name, store and site id.
							mcli_get_diskversion_output = runAs + "\"" + mcli_path + " get diskversion " +
									"-p disklocatorname=" +  diskLocatorNameVal +" storename=" + storeNameVal + 
									" siteId=" + siteIdVal + 
									" -f version goodInventoryStatus canPromote access" + "\"";
						} else {
							mcli_get_diskversion_output = "\"" + mcli_path + " get diskversion " +
									"-p disklocatorname=" +  diskLocatorNameVal +" storename=" + storeNameVal + 
									" siteId=" + siteIdVal + 
									" -f version goodInventoryStatus canPromote access" + "\"";
						}
						
						ArrayList allMeasures2 = getMeasures(mcli_get_diskversion_output);
						// Falls back to 1 when the command prints nothing.
						replicationStatus = getGoodInventoryStatus(allMeasures2);
							
						// Finding vDisk Assigned
						String storeName = storeNameVal + ":" + diskLocatorNameVal;
						// Also fills vDiskAssigned_dd for this descriptor when the command returns
						// output.
						double vDiskAssigned_count = getvDiskAssigned(diskLocatorIdVal, storeName);
						
						ArrayList vals = new ArrayList();
						vals.add(siteNameVal);
						vals.add(internalNameVal);
						vals.add(originalFileVal);
						if(descriptionVal == null || descriptionVal.trim().length() == 0) descriptionVal = CONST_HYPHEN;
						vals.add(descriptionVal);
		            	
		            	if(serverNameVal == null || serverNameVal.trim().length() == 0) serverNameVal = CONST_HYPHEN;
		            	vals.add(serverNameVal);
						ddHash.put(storeName, vals);
						
						
						// mcli prints these values as numbers, so they are parsed directly,
						// without the True/False conversion used on the script path.
						double active = getDoubleValue(activeVal);
						double mapped = getDoubleValue(mappedVal);
						double diskSize = getDoubleValue(diskSizeVal);
						double writeCacheType = getDoubleValue(writeCacheTypeVal);
						double deviceCount = getDoubleValue(deviceCountVal);
						double locked = getDoubleValue(lockedVal);
						double writeCacheSize = getDoubleValue(writeCacheSizeVal);
						if(diskSize > 0)
							diskSize = diskSize/ (1024*1024);
						// for lock Duration
						double lockDuration = -5;
						if(locked == 1){
							if(lockDurationHash.containsKey(diskLocatorNameVal)){
								Long temp = (Long)lockDurationHash.get(diskLocatorNameVal);
								if(temp != null){
									long locktime = temp.longValue();
									long end = System.currentTimeMillis();
									long timeDiff = end - locktime;
									if (timeDiff>0) lockDuration = Double.parseDouble(round((double)timeDiff/ (1000*60), 2));
								}
							} else {
								lockDurationHash.put( diskLocatorNameVal, new Long( System.currentTimeMillis() ) );
							}
						} else {
							lockDurationHash.remove( diskLocatorNameVal );
							lockDuration = -5;
						}
						// end
						
						// Adding the entries to Arraylist
						ArrayList measures = new ArrayList();
							
						measures.add(new Double(locked));
						measures.add(new Double(active));
						measures.add(new Double(mapped));
						measures.add(new Double(diskSize)); 
						measures.add(new Double(writeCacheSize));
						measures.add(new Double(writeCacheType));
						measures.add(new Double(deviceCount));
						if ( measureCount >= 8) {
							// On this path position 8 is the number of deviceName lines from get
							// deviceinfo.
							measures.add(new Double(vDiskAssigned_count));
							if ( measureCount >= 9) {
								measures.add(new Double(lockDuration));
								if ( measureCount >= 10) {
									measures.add(new Double(replicationStatus));
								}
							}
						}
						
						addNewMeasure( storeName, measures);	
					}		
				}
				catch(Exception ne)
				{
					// Parsing errors for one run are only printed; disks already handled in the
					// loop keep the measures they were given.
					ne.printStackTrace();
				}
			 }					 
		} catch(Exception e){
				// Also catches the exceptions thrown by executePwrShlScript for stderr output or a
				// missing end tag.
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 * Runs mcli get deviceinfo for one disk locator id and counts its deviceName lines. The names
	 * are stored under the descriptor, and 0 is returned without touching the map when the command
	 * gives no output.
	 */
	private double getvDiskAssigned( String diskLocatorId, String storeName )
	{
		double disks_returned = 0;
		
		// build cmd to get vDisks given to this pvsDisk
		String vDiskAssigned_cmd ="";
		
		if (isUserConfigured) {
			vDiskAssigned_cmd = runAs + "\"" + mcli_path + " get deviceinfo -p " + "diskLocatorId=" + diskLocatorId + " -f deviceName" + "\"";
		} else {
			vDiskAssigned_cmd = "\"" + mcli_path + " get deviceinfo -p " + "diskLocatorId=" + diskLocatorId + " -f deviceName" + "\"";

		} 
		ArrayList allMeasures2 = getMeasures(vDiskAssigned_cmd);
		
		if(allMeasures2 != null && allMeasures2.size() != 0)
		{				
			ArrayList devNamesSet = new ArrayList();
			
			// filter out the lines we need
			int measure_size = allMeasures2.size();
			for(int i=0; i < measure_size; i++)
			{
				String output = (String)allMeasures2.get(i);
				if(output == null || output.length() == 0) continue;
				if(output.startsWith("Executing"))	continue;
				if(output.startsWith("Get succeeded"))	continue;
				if(output.startsWith("Record")) continue;
				
				output = output.trim();
				int index = output.indexOf(":");
				if(index < 0) continue;
				
					
				/*
				*	For getting device Name
				*/
				if(output.startsWith("deviceName:"))
					{	
						String nameVal = output.substring(index+1).trim();
						
						devNamesSet.add(nameVal);
					
					}
								
			}
				 	
			// Every deviceName line is counted, duplicates included.
			disks_returned = devNamesSet.size();
			
			vDiskAssigned_dd.put(storeName, devNamesSet);

	
		}
		return disks_returned;
	}
	
	
	/**
	 * Returns -5 for null, blank or unparsable text, e.g. "-" gives -5 and " 12.5 " gives 12.5;
	 * callers use -5 to mark a missing value.
	 */
	private double getDoubleValue(String val)
	{
		double mappedVal = -5;		
		if(val == null)
			return mappedVal;
		
		val = val.trim();
		if(val.length() == 0)
			return mappedVal;
		
		// if exception is thrown during parsing, -5 will be returned
		try{
			mappedVal = Double.parseDouble(val);					
		}
		catch(Exception e){
			mappedVal = -5;
		}					
		return mappedVal;
	}
	
	/**
	 * Runs the command and returns the first list from getExecOutputLines. Null is returned when
	 * that result has fewer than two entries or the first list is empty, so callers only need a
	 * null check.
	 */
	private ArrayList getMeasures( String mcli_output )
	{		
		ArrayList mcli_lines = EgUtilities.createInstance().getExecOutputLines( mcli_output);
		if(mcli_lines == null || mcli_lines.size() < 2) return null;
		
		ArrayList allMeasures = (ArrayList)mcli_lines.get(0);
		
		if(allMeasures != null && allMeasures.size() > 0) return allMeasures;
		return null;
	}
	
	@Override
	public String round(double value, int decimal)
   	{
		// With no decimals, halves round away from zero: 2.5 gives "3" and -2.5 gives "-3".
		if (decimal <= 0) {
			return "" + (int) (value + (value > 0 ? 0.5 : -0.5));
		}

		String res = "";
		
		// The sign is written first, and the rest works on the absolute value.
		if (value < 0) {
			res += "-";
			value = -value;
		}

		value += 0.5 * Math.pow(10, -decimal);

		if (value > 1) {
			int upper = (int) value;
			res += upper;
			value -= upper;
		} else {
			res += "0";
		}
		
		if (value > 0) {
			// Adding 1 before scaling keeps leading zeros of the fraction; the extra leading "1"
			// is dropped by substring(1).
			String extra = ""
					+ (int) ((value + 1) * Math.pow(10, decimal));
			res += "." + extra.substring(1);
		}

		return res;
	}
	
		// called inside computeMeasures only
	private void setRealCmd() {		 
		 
		 String tempHome = "";
		 
		 if(paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null"))
		 {
			 // Drops one trailing separator, e.g. "C:\Tools\" becomes "C:\Tools" and then the
			 // mcli_path "C:\Tools\mcli.exe".
			 if(paramCmd.endsWith("\\") || paramCmd.endsWith("/"))
			 {
				 int index = (paramCmd.lastIndexOf("\\"));
				 if(index > 0)
					paramCmd = paramCmd.substring(0, index);
			 	else
			 	{
			 		index = (paramCmd.lastIndexOf("/"));
			 		if(index > 0)
			 			paramCmd = paramCmd.substring(0, index);
			 	}
			 }
			 
			 mcli_path = paramCmd + "\\mcli.exe";
		 }

		 else
		 {
			 if (!meAgentless) {
				// The cache is keyed by reportingName. On a miss the helper's PvsMcliPath.vbs
				// lookup fills it and the cache is read again; if it is still empty, mcli_path
				// becomes "\mcli.exe".
				tempHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(tempHome == null){
					CitrixHomeHelper cph = new CitrixHomeHelper(reportingName, meAgentless);
					cph.getPathFromRegistry("PvsMcliPath.vbs");
					tempHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(tempHome == null) tempHome = "";
				}
			 }
			 else if(isPerfmon) {
					checkNbt();
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						return;
					} else {
						//Now to find the citrixHome
						tempHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if(tempHome == null){
							CitrixHomeHelper cph = new CitrixHomeHelper(nbtName, reportingName, true);
							cph.getPathFromRegistry("PvsMcliPath.vbs");
							tempHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
							if(tempHome == null) tempHome = "";
						}
					}
			 }
			 mcli_path = tempHome + "\\mcli.exe";
		 }		 
	}
	
	// found out the good inventory status for an entry in the block
	public double getGoodInventoryStatus( ArrayList allMeasures2 )
	{
		double status = -5;
		
		double good_inventory_status = 1;
		double can_promote = 1;
		double access = 0;
		
		ArrayList devConnSet = new ArrayList();
		ArrayList valuesLine2 = new ArrayList();
		
		// if there is no output, the default good inventory status (1) is returned
		if(allMeasures2 == null || allMeasures2.size() == 0) return good_inventory_status;
		
		int measure_size = allMeasures2.size();
			for(int i=0; i < measure_size; i++)
			{
				String output = (String)allMeasures2.get(i);
				if(output == null || output.length() == 0) continue;
				if(output.startsWith("Executing"))	continue;
				if(output.startsWith("Get succeeded"))	continue;
				if(output.startsWith("Record")) continue;
				
				output = output.trim();
				int index = output.indexOf(":");
				if(index == -1) continue;
							
				/*
				*	For getting version
				*/
				if(output.startsWith("version:"))
				{	
					String versionValue = output.substring(index+1).trim();
				}
				/*
				*	For getting good inventory status
				*/
				else if(output.startsWith("goodInventoryStatus:"))
				{	
					String goodInventoryValue = output.substring(index+1).trim();
					if(goodInventoryValue != null )
					{
						try {
							// Unparsable text counts as 1 (good), so it cannot produce a 0 status
							// alone.
							good_inventory_status = (double)Integer.parseInt(goodInventoryValue);
						} catch (Exception e) {
							good_inventory_status = 1;
						}
					}	
				}
				/*
				*	For getting can promote
				*/
				else if(output.startsWith("canPromote:"))
				{	
					String canPromoteValue = output.substring(index+1).trim();
					if(canPromoteValue != null )
					{
					   	try {
							can_promote = (double)Integer.parseInt(canPromoteValue);
				        } catch (Exception e) {
				        	can_promote = 1;
				        }
					}
				}
				/*
				*	For getting access
				*/
				else if(output.startsWith("access:"))
				{	
					String accessValue = output.substring(index+1).trim();
					
					// Inorder to get proper status, exit once access = 3 is found.
					
					if(accessValue != null )
					   {
					   		try {
								access = (double)Integer.parseInt(accessValue);
							} catch (Exception e) {
								access = 0;
							}
						}
					// Stops at the first version whose access is 3; later lines no longer change
					// the result.
					if(access == 3)
					{
						break;
					}
				}	
			}
			// Calculating required status value
			if(good_inventory_status == 0 && can_promote == 0)
			{
				status = 0;
			}
			else
			{
				status = 1;
			}
	
		return status;
	}
	
	/**
	 * Runs the PowerShell script through runAs and returns a map holding a success flag and, on
	 * success, the script's stdout lines without the two tags. The flag stays "false" when the
	 * first stdout line is not the start tag, which lets the caller use mcli. The method throws
	 * when the start tag is present but stderr has text or the last line is not the end tag.
	 */
	private Map executePwrShlScript() throws Exception {
		Map finalOutput = new HashMap();
		finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		// Signed-script mode looks under "\bin\PSSignedScripts\lib\" and runs with the
		// RemoteSigned policy; otherwise "\lib\" is used with ByPass.
		String scriptFullPath = EgInstallInfo.getInstallDir()
				+ (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\"
				+ CONST_PS_FILENAME;
		
		String psExecPolicy = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";
		
		String cmdToExecute = runAs
				+ " "
				+ CONST_PS_COMMAND
				+ " "
				+ "\""
				+ "-InputFormat none -ExecutionPolicy "
				+ psExecPolicy
				+ " -command "
				+ "\""
				+ scriptFullPath
				+ "\""
				+ "\"";
		
		
		// For localhosthost 
		if(isLocalhostOnly)
		{
			if(isFirstTime)
			{
				try{
					serverName = InetAddress.getLocalHost().getHostName();
					isFirstTime = false;
				}
				catch(Exception ex){}				
			}
			if(serverName != null && serverName.trim().length() > 0) {
				serverName = serverName.trim();
				
				// Passes the local host name to the script as an argument so it reports only this
				// server.
				cmdToExecute = runAs
						+ " "
						+ CONST_PS_COMMAND
						+ " "
						+ "\""
						+ "-InputFormat none -ExecutionPolicy "
						+ psExecPolicy
						+ " -command "
						+ "\""
						+ scriptFullPath
						+ " "
						+ serverName
						+ "\""
						+ "\"";
			}
		}
		if(debug){
			System.out.println("[PVSStoreTest] cmdToExecute :" + cmdToExecute);
		}
		// Element 0 of the result is read as stdout lines and element 1 as stderr lines.
		List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
		if(debug){
			System.out.println("[PVSStoreTest] commandOutput :" + commandOutput);
		}
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		if(commandOutput != null){
			if(commandOutput.size() > 0){
				outStreamData = (ArrayList)commandOutput.get(0);
			}
			if(commandOutput.size() > 1){
				errStreamData = (ArrayList)commandOutput.get(1);
			}
		}
		// Output that does not begin with the start tag skips everything below, returning the
		// default "false" map.
		if(outStreamData != null && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())){
			if(errStreamData != null && errStreamData.size() > 0){
				StringBuffer errStreamDataStr = new StringBuffer();
				for(int i = 0; i < errStreamData.size(); i++){
					errStreamDataStr.append((String)errStreamData.get(i));
				}
				if(debug){
					System.out.println("[PVSStoreTest] errStreamDataStr :" + errStreamDataStr);
				}
				// stderr lines are joined without separators into the exception message.
				throw new Exception(errStreamDataStr.toString());
			}
			
			if(outStreamData != null && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) && CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size() - 1)).trim())){
				// Index 0 is removed first, so size() - 1 then points at the end tag; e.g. [START,
				// a, b, END] becomes [a, b].
				outStreamData.remove(0);
				outStreamData.remove(outStreamData.size() - 1);
				finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
				finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
			}else{
				if(debug){
					System.out.println("[PVSStoreTest] outStreamData :" + outStreamData);
				}
				throw new Exception("Script did not execute fully. ");
			}
		}
		if(debug){
			System.out.println("[PVSStoreTest] finalOutput :" + finalOutput);
		}
		return finalOutput;
	}
	
	/**
	 * Maps "True" to "1" and "False" to "0" in any case; any other text, including numbers such as
	 * "1", returns null, which getDoubleValue turns into -5.
	 */
	private String convertBooleanValueIntoCustomFormat(String stringToCheck){
		if(debug){
			System.out.println("[PVSStoreTest] scriptValue :" + stringToCheck);
		}
		String finalValue = null;
		if(stringToCheck != null && !(stringToCheck.equals(""))){
			if(stringToCheck.equalsIgnoreCase("True")){
				finalValue = "1";
			}else if(stringToCheck.equalsIgnoreCase("False")){
				finalValue = "0";
			}
		}
		if(debug){
			System.out.println("[PVSStoreTest] convertedValue :" + finalValue);
		}
		return finalValue;
	}
	
	/**
	 * Splits on commas without trimming the tokens, so "True,False,3" becomes ["1","0","3"] while
	 * " True" stays as it is. Null or empty input gives an empty list.
	 */
	private ArrayList convertBooleanValueIntoCustomFormatReturnList(String stringToCheck){
		if(debug){
			System.out.println("[PVSStoreTest] scriptValue :" + stringToCheck);
		}
		ArrayList finalValue = new ArrayList();
		if(stringToCheck != null && !(stringToCheck.equals(""))){
			StringTokenizer nxtTokens = new StringTokenizer(stringToCheck, ",");
			while(nxtTokens.hasMoreTokens()){
				String tempToken = nxtTokens.nextToken();
				if(tempToken.equalsIgnoreCase("True")){
					finalValue.add("1");
				}else if(tempToken.equalsIgnoreCase("False")){
					finalValue.add("0");
				}else{
					finalValue.add(tempToken);
				}
			}
		}
		if(debug){
			System.out.println("[PVSStoreTest] list :" + finalValue);
		}
		return finalValue;
	}
	
	/**
	 * Splits a comma-separated device name string into a list without trimming, e.g. "pc1,pc2"
	 * gives two entries. Null or empty input gives an empty list, never null.
	 */
	private List getVDiskAssignedDtls( String vDisksStr ){
		if(debug){
			System.out.println("[PVSStoreTest] scriptValue :" + vDisksStr);
		}
		List vDisks = new ArrayList();
		if(vDisksStr != null && !(vDisksStr.equals(""))){
			StringTokenizer nxtTokens = new StringTokenizer(vDisksStr, ",");
			while(nxtTokens.hasMoreTokens()){
				String tempToken = nxtTokens.nextToken();
				vDisks.add(tempToken);
			}
		}
		if(debug){
			System.out.println("[PVSStoreTest] vDisks :" + vDisks);
		}
		return vDisks;
	}
	
	/**
	 * Applies the same 0/1 rule as getGoodInventoryStatus to parallel per-version lists. The loop
	 * runs only when all four lists are non-null and the same length, otherwise the defaults give
	 * 1. Example: status ["1","0"], canPromote ["1","0"], access ["0","0"] ends on 0 and 0, giving
	 * 0. With access ["3","0"] it stops at index 0 and gives 1.
	 */
	public double getGoodInventoryStatusUsingPowerShell( ArrayList versionsDtls, ArrayList goodInventoryStatusDtls, ArrayList canPromoteDtls, ArrayList accessDtls )
	{
		String methodName = "getGoodInventoryStatusUsingPowerShell";
		if(debug){
			System.out.println("[PVSStoreTest] versionsDtls :" + versionsDtls);
			System.out.println("[PVSStoreTest] goodInventoryStatusDtls :" + goodInventoryStatusDtls);
			System.out.println("[PVSStoreTest] canPromoteDtls :" + canPromoteDtls);
			System.out.println("[PVSStoreTest] accessDtls :" + accessDtls);
		}
		double status = -5;
		
		double good_inventory_status = 1;
		double can_promote = 1;
		double access = 0;
		
		// if there are no good inventory status values, the default (1) is returned
		if(goodInventoryStatusDtls == null || goodInventoryStatusDtls.size() == 0) return good_inventory_status;
				
				
			if(versionsDtls != null && goodInventoryStatusDtls != null && canPromoteDtls != null && accessDtls != null 
					&& versionsDtls.size() == goodInventoryStatusDtls.size() && canPromoteDtls.size() == accessDtls.size()
					&& canPromoteDtls.size() == versionsDtls.size()){
				for (int cnt = 0; cnt < goodInventoryStatusDtls.size(); cnt++) {
					String versionValue = (String)versionsDtls.get(cnt);
					String goodInventoryStatusValue = (String)goodInventoryStatusDtls.get(cnt);
					String canPromoteValue = (String)canPromoteDtls.get(cnt);
					String accessValue = (String)accessDtls.get(cnt);
					
					if (goodInventoryStatusValue != null) {
						try {
							good_inventory_status = (double) Integer.parseInt(goodInventoryStatusValue);
						} catch (Exception e) {
							good_inventory_status = 1;
						}
					}

					if (canPromoteValue != null) {
						try {
							can_promote = (double) Integer.parseInt(canPromoteValue);
						} catch (Exception e) {
							can_promote = 1;
						}
					}
					if (accessValue != null) {
						try {
							access = (double) Integer.parseInt(accessValue);
						} catch (Exception e) {
							access = 0;
						}
					}
					if (access == 3) {
						break;
					}
				}
			}
			
			// Calculating required status value
			if(good_inventory_status == 0 && can_promote == 0)
			{
				status = 0;
			}
			else
			{
				status = 1;
			}
		if(debug){
			System.out.println("[PVSStoreTest] replicationStatus :" + status);
		}
		return status;
	}
}
