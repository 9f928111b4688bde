/*
 * Gathers the configuration of each PVS site as a configuration-info test: one measure row per
 * site, keyed by the site name. computeMeasures first checks the OS, then runs a bundled
 * PowerShell script through the eGRunAS.exe wrapper and parses its tagged output. If that output
 * lacks the start tag, it falls back to mcli.exe: one "get site" call, then one "get authgroup"
 * call per site, whose group names getGroups joins. Any parse error, exception or empty command
 * output sets the inherited configError flag. setRealCmd must run before the mcli commands so that
 * mcli_path is filled.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PVSSitesTest_cf extends GenericTest
{
	private static final String className = "PVSSitesTest_cf";
	/**
	 * Filled only by setRealCmd; it stays empty until the mcli fallback path runs.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd trims a trailing slash from it in place, so a second
	 * call sees the trimmed value.
	 */
	private String paramCmd = "";
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String  domainName = "";
	/**
	 * Static, so once any instance turns debugging on it stays on for every later instance in the
	 * same JVM; nothing resets it to false.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	EgUtilities egu =  EgUtilities.createInstance();
	
	
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSSitesTest_cf.ps1";
	/**
	 * Gives installDir\lib\PVSSitesTest_cf.ps1, or
	 * installDir\bin\PSSignedScripts\lib\PVSSitesTest_cf.ps1 when signed scripts are enabled.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + 
											( EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + CONST_PS_FILENAME;
	private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";	// (RemoteSigned is a more restrictive policy than ByPass.)
	/**
	 * The script output counts as valid only when its first stdout line equals the start tag and
	 * its last equals the end tag, compared trimmed and ignoring case.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * StringTokenizer treats each character of this string as a separate delimiter, so any single
	 * '~' or '#' splits a token, not just the full three-character sequence.
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Token prefixes are matched with a case-sensitive startsWith, so "sitename:" would not match
	 * and that field would keep its "-" default.
	 */
	private static final String CONST_SiteName = "SiteName:";
	private static final String CONST_Description = "Description:";
	private static final String CONST_SecurityGroup = "SecurityGroup:";
	private static final String CONST_DefaultCollectionName = "DefaultCollectionName:";
	private static final String CONST_InventoryInterval = "InventoryFilePollingInterval:";
	private static final String CONST_EnableDiskUpdate = "EnableDiskUpdate:";
	private static final String CONST_DiskUpdateServerName = "DiskUpdateServerName:";
	private static final String CONST_MakUser = "MakUser:";
	/**
	 * Keys of the map that executePwrShlScript returns: a "true"/"false" string flag and the list
	 * of stdout lines between the tags.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";





	public PVSSitesTest_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		
		// Each domain parameter is kept only when non-empty and not "NONE" or "NULL" in any case;
		// otherwise the field stays "".
		paramCmd = getValueForParam("MCLI_path");
		String domain_user = getValueForParam("domain_user");
		if(domain_user != null && domain_user.length() > 0 && !domain_user.equalsIgnoreCase("NONE") && !domain_user.equalsIgnoreCase("NULL")){
			domainUser = domain_user;
		}
		String domain_password = getValueForParam("domain_password");
		if(domain_password != null && domain_password.length() > 0 && !domain_password.equalsIgnoreCase("NONE") && !domain_password.equalsIgnoreCase("NULL")){
			domainPwd = domain_password;
		}
		String domain_name = getValueForParam("domain_name");
		if(domain_name != null && domain_name.length() > 0 && !domain_name.equalsIgnoreCase("NONE") && !domain_name.equalsIgnoreCase("NULL")){
			domainName = domain_name;
		}
		String isDebug_cf = getValueForParam("isDebug");
		if((isDebug_cf != null) && (isDebug_cf.trim().equalsIgnoreCase("Yes") || isDebug_cf.trim().equalsIgnoreCase("True"))){
			isDebug = true;
		}
		String isDebug_methodEntryExit_cf = getValueForParam("isDebug_methodEntryExit");
		if((isDebug_methodEntryExit_cf != null) && (isDebug_methodEntryExit_cf.trim().equalsIgnoreCase("Yes") 
				|| isDebug_methodEntryExit_cf.trim().equalsIgnoreCase("True"))){
			isDebug_methodEntryExit = true;
		}

		// Prefix for every command: the run-as wrapper, the user, the password encrypted with
		// EgCrypt.oldencrypt, the domain and a trailing space. Empty credentials leave consecutive
		// spaces in place of the values.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + 
			EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}
	
 /**
 * Parse succeeded output from mcli
 * Collect the measures for Site
 * 
 * @param hTable Hashtable
 */
	@Override
	public void computeMeasures(Hashtable hTable)
	{
		String methodName = "computeMeasures";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "hTable: " + hTable, null);
		}

		// When the OS check fails, nothing is collected and configError is left untouched; only
		// the entry/exit logging runs.
		if(checkOSRequrmnt())
		{
		try
		{
			// Execute the PowerShell script and populate measures from its output
			Map resultMap = executePwrShlScript();
			// A missing flag gives null, which equalsIgnoreCase treats as false, so control drops
			// to the mcli fallback.
			if( CONST_TRUE.equalsIgnoreCase( (String) resultMap.get(CONST_KEY_IS_EXEC_SUCC) ) )	{
				List pwrSHLOutputList = (ArrayList) resultMap.get(CONST_KEY_PS_EXEC_OUTPUT);
				if( pwrSHLOutputList != null && pwrSHLOutputList.size() > 0 ){
					for (int i = 0; i < pwrSHLOutputList.size(); i++) {
						
						ArrayList siteParamsList = new ArrayList();
						
						// Any field whose key never appears in the line keeps "-". A key present
						// with nothing after its colon yields "" instead.
						String tempSiteName = CONST_HYPHEN;
						String tempDescription = CONST_HYPHEN;
						String tempSecurityGrp = CONST_HYPHEN;
						String tempDefaultCollName = CONST_HYPHEN;
						String tempInventoryInterv = CONST_HYPHEN;
						String tempMakUser = CONST_HYPHEN;
						String tempEnableDiskupdte = CONST_HYPHEN;
						String tempDisUpdteSrvrNme = CONST_HYPHEN;	
						String currentLine = (String) pwrSHLOutputList.get(i);
						
						// Each stdout line is one site record, such as "SiteName:
						// S1~#~Description: Lab~#~MakUser: adm".
						StringTokenizer tokenParser = new StringTokenizer(currentLine, delimiter);
						while (tokenParser.hasMoreTokens()) {
							String currentToken = tokenParser.nextToken().trim();
							
							if(currentToken.startsWith(CONST_SiteName)){
								// Takes everything after the first colon, so "Description: a:b"
								// gives "a:b".
								tempSiteName = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_Description)) {
								tempDescription = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_SecurityGroup)) {
								tempSecurityGrp = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_DefaultCollectionName)) {
								tempDefaultCollName = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_InventoryInterval)) {
								tempInventoryInterv = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_MakUser)) {
								tempMakUser = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_EnableDiskUpdate)) {
								tempEnableDiskupdte = currentToken.substring(currentToken.indexOf(":")+1).trim();
							} else if(currentToken.startsWith(CONST_DiskUpdateServerName)) {
								tempDisUpdteSrvrNme = currentToken.substring(currentToken.indexOf(":")+1).trim();
							}
						} //end of while (tokenParser.hasMoreTokens())
						//Finish processing a Record.  Add it to the measures...
						
						siteParamsList.add(tempDescription);
						// The order after the description added just above must match the test's
						// measure order: security group, default collection, polling interval,
						// disk-update flag, update server, MAK user.
						siteParamsList.add(tempSecurityGrp);
						siteParamsList.add(tempDefaultCollName);
						siteParamsList.add(tempInventoryInterv);
						siteParamsList.add(tempEnableDiskupdte);
						siteParamsList.add(tempDisUpdteSrvrNme);
						siteParamsList.add(tempMakUser);
						
						if(isDebug){
							logForDebug(CONST_DEBUG, className, methodName, "measureList: " + siteParamsList, null);
							logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: " + tempSiteName, null);
						}
						
						// The list always has seven entries here, so every script output line adds
						// a row, keyed "-" when the line had no SiteName token.
						if (siteParamsList != null && siteParamsList.size() > 0)
							addNewMeasure(tempSiteName, siteParamsList);
	
					} // End for loop
				}
			} else { // Collect command line output
			// Fallback used when the script did not produce tagged output; mcli_path must be
			// resolved first, because the command embeds it.
			setRealCmd();
			ArrayList output = getMeasures(runAs + "\"" + mcli_path + " get site" + "\"");
			
			// getMeasures returns null when execution yields fewer than two result lists or no
			// stdout lines; both cases mark a configuration error.
			if (output == null || output.size() == 0) {
				configError=true;
				return;
			}
			
			int cmdOutputIndx = 0;
			int outputCount = output.size();
			boolean measurePOk = true;
			boolean isFirstDescrip = false;
			String description = "";
			ArrayList allSiteNames = new ArrayList();
			ArrayList allSiteIds = new ArrayList();
			ArrayList allCollIds = new ArrayList();
			ArrayList allCollNames = new ArrayList();
			ArrayList allInventIntervals = new ArrayList();
			ArrayList allDiskUpdateFlags = new ArrayList();
			ArrayList allUpdateSvrNames = new ArrayList();

			while (cmdOutputIndx < outputCount) {
				String currentLine = (String) output.get(cmdOutputIndx);
				// Skips blank lines and the banner lines mcli prints ("Executing", "Get
				// succeeded", "Record n") before the trim, so indented banners are not skipped.
				if (currentLine == null || currentLine.length() == 0 || currentLine.startsWith("Executing") || currentLine.startsWith("Get succeeded") || currentLine.startsWith("Record")) {
					cmdOutputIndx++;
					continue;
				} 
				
				currentLine = currentLine.trim();
				// Any line containing "***Error," stops parsing, and the whole test is flagged as
				// a configuration error.
				if (currentLine.startsWith("***Error,") || (currentLine.indexOf("***Error,")> -1)) {
					measurePOk = false;
					break;
				}
				
				int currIndex = currentLine.indexOf(":");
				// Lines with no colon after position zero are kept only while a description is
				// open, each joined with a single space.
				if (currIndex <= 0) {
					// Continuation line of a multi-line description
					if (isFirstDescrip) 
						description += " " + currentLine;
				} else {

					if(currentLine.startsWith("siteName:")) {
						currentLine = currentLine.substring(currIndex + 1);
						// The emptiness check runs before trim, so "siteName:" gives "-", but
						// "siteName:   " gives "".
						if (currentLine == null || currentLine.length() == 0)
							currentLine = "-";
						currentLine = currentLine.trim();
						allSiteNames.add(currentLine);
					} else if(currentLine.startsWith("siteId:")) {
						currentLine = currentLine.substring(currIndex + 1);
						currentLine = currentLine.trim();
						allSiteIds.add(currentLine);
					} else if(currentLine.startsWith("description:")) {
						isFirstDescrip = true;
						currentLine = currentLine.substring(currIndex + 1);
						if (currentLine == null || currentLine.length() == 0)
							currentLine = "-";
						currentLine = currentLine.trim();
						description = currentLine;
					} else if(currentLine.startsWith("defaultCollectionId:")) {
						// A defaultCollectionId line ends the open description and stores it in
						// allCollIds. The first value of each row is therefore that site's
						// description, not the id, in line with the script path's order.
						isFirstDescrip = false;
						allCollIds.add(description);
					} else if(currentLine.startsWith("defaultCollectionName:")) {
						currentLine = currentLine.substring(currIndex + 1);
						if (currentLine == null || currentLine.length() == 0)
							currentLine = "-";
						currentLine = currentLine.trim();
						allCollNames.add(currentLine);
					} else if(currentLine.startsWith("inventoryFilePollingInterval:")) {
						currentLine = currentLine.substring(currIndex + 1);
						if (currentLine == null || currentLine.length() == 0)
							currentLine = "-";
						currentLine = currentLine.trim();
						allInventIntervals.add(currentLine);
					} else if(currentLine.startsWith("enableDiskUpdate:")) {
						currentLine = currentLine.substring(currIndex + 1);
						if (currentLine == null || currentLine.length() == 0)
							currentLine = "-";
						currentLine = currentLine.trim();
						allDiskUpdateFlags.add(currentLine);
					} else if(currentLine.startsWith("diskUpdateServerName:")) {
						currentLine = currentLine.substring(currIndex + 1);
						if (currentLine == null || currentLine.length() == 0)
							currentLine = "-";
						currentLine = currentLine.trim();
						allUpdateSvrNames.add(currentLine);
					}
				} 
				cmdOutputIndx++;
			}
			
			if (!measurePOk) {
				configError=true;
				return;
			}
			int totalSitesSize = allSiteNames.size();
			int totalCollIdsSize = allCollIds.size();
			int totalCollNamesSize = allCollNames.size();
			int totalInvIntervlsSize = allInventIntervals.size();
			int totalDskUpdteFlgsSize = allDiskUpdateFlags.size();
			int totalUpdateSvrNamesSize = allUpdateSvrNames.size();
			int totalSiteIdsSize = allSiteIds.size();
			
			// All seven lists must hold the same count so that one index picks one site's values;
			// on any mismatch no rows are added and configError is not set.
			if ((totalSitesSize == totalCollIdsSize) && (totalCollIdsSize == totalCollNamesSize)  && (totalCollNamesSize == totalInvIntervlsSize)  && (totalInvIntervlsSize == totalDskUpdteFlgsSize) && (totalDskUpdteFlgsSize == totalUpdateSvrNamesSize) && (totalUpdateSvrNamesSize == totalSiteIdsSize) ){
			
			ArrayList measureList = null;
			String tempSiteName = "";
			String tempSiteId = "";
			String tempCollectionId = "";
			String tempCollectionName = "";
			String tempInterval = "";
			String tempDiskUpdate = "";
			String tempDiskUpdateServerName = "";
			
			String tempUserGroups = "";
			String temp = null;

			for(int indx=0; indx<totalSitesSize; indx++) {
				
				tempSiteName = (String) allSiteNames.get(indx);
				tempSiteId = (String) allSiteIds.get(indx);
								
				// Sites with a blank id get no authgroup call and no row.
				if (tempSiteId != null && tempSiteId.trim().length() != 0) {				
					output = getMeasures(runAs + "\"" + mcli_path + " get authgroup -p siteId=" + tempSiteId + "\"");
					
					if (output == null || output.size() == 0) {
						configError=true;
						return;
					}
					// getGroups returns null after an error line and sets configError itself; the
					// null is still stored as the group value of this row.
					tempUserGroups = getGroups(output);
					temp = tempUserGroups;
						
					tempCollectionId = (String) allCollIds.get(indx);		
					tempCollectionName = (String) allCollNames.get(indx);		
					tempInterval = (String) allInventIntervals.get(indx);		
					tempDiskUpdate = (String) allDiskUpdateFlags.get(indx);		
					tempDiskUpdateServerName = (String) allUpdateSvrNames.get(indx);		
					
					// mcli reports the flag as a number: exactly "1" becomes "True", and any other
					// text, including "-", becomes "False".
					if (tempDiskUpdate.equals("1")) {
						tempDiskUpdate = "True";
					} else {
						tempDiskUpdate = "False";
					}	
					
					measureList = new ArrayList();

					measureList.add(tempCollectionId);
					measureList.add(temp);
					measureList.add(tempCollectionName);
					measureList.add(tempInterval);
					measureList.add(tempDiskUpdate);
					measureList.add(tempDiskUpdateServerName);
					// Pads the row with "-" when the test is configured for eight measures, giving
					// seven values like the script path.
					if (measureCount == 8)
					  measureList.add("-");
					addNewMeasure(tempSiteName, measureList);
				}
				}
			} //End of loop for calculating measures
		} //End of Collect command line output
		} catch (Exception e) {
			// Covers exceptions from executePwrShlScript, including a script that wrote to stderr
			// or lacked the end tag, so both also end in a configuration error.
			configError=true;
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage() + "\n" + e.getStackTrace().toString(), e);
			} else {
				e.printStackTrace();
			}
		}
		}//end if(isValidOS)
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
	} //End of computeMeasures(Hashtable hTable)


/**
 * To get the configured user groups on a given Site.
 * 
 * @param ArrayList output
 * @return String
 */
	private String getGroups(ArrayList output) {
	String groups = "";
	int cmdOutputIndx = 0;
	boolean isGroupDescrip=false;
	boolean measurePOk = true;
	String currentLine = null;
	
	int outputCount = output.size();
	
	
	// Walks the authgroup output with the same skip and error rules as the site parse. Each
	// authGroupName value is joined with ",", e.g. "authGroupName: D\A" then "authGroupName: D\B"
	// gives "D\A,D\B".
	while (cmdOutputIndx < outputCount) {

		currentLine = (String) output.get(cmdOutputIndx);
		if (currentLine == null || currentLine.length() == 0 || currentLine.startsWith("Executing") || currentLine.startsWith("Get succeeded") || currentLine.startsWith("Record")) {
			cmdOutputIndx++;
			continue;
		} 
		currentLine = currentLine.trim();
		if (currentLine.startsWith("***Error,") || (currentLine.indexOf("***Error,")> -1)) {
			measurePOk = false;
			break;
		}

		int currIndex = currentLine.indexOf(":");
		if (currIndex > 0) {
			// A colon at index zero, or no colon at all, bypasses both prefix checks and goes to
			// the continuation rule below.
			if(currentLine.startsWith("authGroupName:")) {
				isGroupDescrip = true;
				currentLine = currentLine.substring(currIndex + 1);
				if (currentLine == null || currentLine.length() == 0)
					currentLine = "-";
				currentLine = currentLine.trim();
				if (groups == null || groups.length() == 0) 
					groups = currentLine;
				else groups += "," + currentLine;
				cmdOutputIndx++;
				continue;
			} else if(currentLine.startsWith("description:")) {
				// A description line closes the open group name and is not appended, nor is
				// anything after it until the next authGroupName.
				isGroupDescrip = false;
			}				
		}
		// Lines following a group name are appended to it until a description line
		if (isGroupDescrip) 
			groups += " " + currentLine;
		cmdOutputIndx++;
	}
	
	// On an error line the partial group list is discarded.
	if (!measurePOk) {
		configError=true;
		return null;
	}
	
	// A site with no group lines reports "-".
	if (groups == null || groups.length() == 0) 
		groups = "-";
	
	return groups;
}
 /**
 * Execute the CL to get the raw data from mcli.exe
 * 
 * @param command String
 * @return ArrayList
 */
	private ArrayList getMeasures(String command) {
		
		// getExecOutputLines must return at least two entries; only the first, the list of stdout
		// lines, is used here.
		ArrayList output = egu.getExecOutputLines(command);
		if (output == null || output.size() < 2)
			return null;  //If no measures then return
			
		ArrayList measures = (ArrayList) output.get(0);		
		if (measures == null || measures.size() <= 0)
			return null;
		
		return(measures);
	}
		
/**
 * Resolve the mcli.exe path from the MCLI_path parameter or from the registry.
 */
	private void setRealCmd() {

		String userSetPath = "";
		// A usable parameter wins. Values that are empty, "none", "default" or "null" in any case
		// fall through to the registry lookup.
		if(paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none")	&& !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")){
			
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/"))
			{
				// Example: "C:\PVS\" has its last backslash at 6, giving "C:\PVS" and then
				// "C:\PVS\mcli.exe". For "/opt/pvs/" there is no backslash, so the slash search at
				// 8 gives "/opt/pvs".
				int strLen = paramCmd.lastIndexOf("\\");

				if(strLen > 0){
					paramCmd = paramCmd.substring(0, strLen);
				}else{					
					strLen = paramCmd.lastIndexOf("/");

					if(strLen > 0){
						paramCmd = paramCmd.substring(0, strLen );
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		}else{
			
			// Agent mode reads the install path from the registry through PvsMcliPath.vbs. The
			// result is cached in the helper's static hash keyed by reportingName, so the script
			// runs only until one lookup succeeds.
			if (!meAgentless) {
				String regUserSetPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
		
				if (regUserSetPath == null) {
					new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
					regUserSetPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
		
					if (regUserSetPath != null)
						userSetPath = regUserSetPath;
				} else
					userSetPath = regUserSetPath; 
			} else if (isPerfmon) {
				//Win agentless mode.
					checkNbt();
					// Agentless Perfmon mode needs the NetBIOS name to reach the remote registry;
					// without it the error message is set and mcli_path is left unchanged.
					if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					return;
					}
					String citHmPth = null;
					citHmPth = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
						
					if (citHmPth == null) {
						//Get the citrix home path from the registry and if the path is not null, store them in a hashtable. 
						new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
		
						citHmPth = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if (citHmPth != null)
							userSetPath = citHmPth;
					} else
						userSetPath = citHmPth;
				}
		
			// If every lookup fails, userSetPath stays "" and the command becomes "\mcli.exe".
			mcli_path = userSetPath + "\\mcli.exe";
		}
	} //End of setRealCmd()


/**
 * The method main provides the testing facility for this class
 * 
 * @param String[] args
 */
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava PVSSitesTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		System.out.println("Hello World!");

		// Builds one instance from the command-line arguments and runs a single collection with an
		// empty table.
		Hashtable hTable = new Hashtable();
		PVSSitesTest_cf tp1 = new PVSSitesTest_cf(args);
		tp1.computeMeasures(hTable);


	}

	private Map executePwrShlScript() throws Exception	{
		String methodName = "executePwrShlScript";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		List commandOutputList= null;
		
		// Starts as failure with no output; the flag turns to "true" only when both tags frame
		// stdout.
		Map finalResultMap = new HashMap();
		finalResultMap.put(CONST_KEY_IS_EXEC_SUCC,CONST_FALSE);
		finalResultMap.put(CONST_KEY_PS_EXEC_OUTPUT,null);
		// In agentless mode nothing runs, so the map always reports failure.
		if (!meAgentless) {
			// Runs: powershell -InputFormat none -ExecutionPolicy <policy> -command "<script location>"
			String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \""
										+ "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY + " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "cmdToExecute: " + cmdToExecute, null);
			}
			// Index 0 of the returned list is taken as the stdout lines and index 1 as the stderr
			// lines; either may be missing.
			commandOutputList = egu.getExecOutputLinesFromeGRunas(cmdToExecute);
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "commandOutput: " + commandOutputList, null);
			}
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;
			if(commandOutputList != null){
				if (commandOutputList.size()>0)
					outStreamData = (ArrayList) commandOutputList.get( 0 );
				if (commandOutputList.size()>1)
					errStreamData = (ArrayList) commandOutputList.get( 1 );
			}
			
			// Without the start tag as the first line, the method returns the failure map instead
			// of throwing, which makes computeMeasures fall back to mcli.
			if(outStreamData != null 
					&& outStreamData.size() > 0 
					&& CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get( 0 )).trim() ) ){
				// Once the start tag is seen, any stderr text fails the run: the lines are
				// concatenated without separators into the exception message.
				if(errStreamData != null && errStreamData.size() > 0){
					StringBuffer errStreamDataStr = new StringBuffer();
					for(int m=0;m<errStreamData.size();m++){
						errStreamDataStr.append((String)errStreamData.get( m ));
					}
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, "errStreamDataStr: " + errStreamDataStr, null);
					}
					throw new Exception(errStreamDataStr.toString());
				} else {
					// Example: ["***Start…", "SiteName:S1~#~…", "***End…"] loses its first and
					// last entries, leaving the one record line. Removing index 0 first is why the
					// second removal uses the new size minus one.
					if(outStreamData != null 
							&& CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get( 0 )).trim() ) 
							&& CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get( outStreamData.size() - 1 )).trim() ) ){
						outStreamData.remove(0);
						outStreamData.remove(outStreamData.size() - 1);
						finalResultMap.put(CONST_KEY_IS_EXEC_SUCC,CONST_TRUE);
						finalResultMap.put(CONST_KEY_PS_EXEC_OUTPUT,outStreamData);
					} else {
						if(isDebug){
							logForDebug(CONST_DEBUG, className, methodName, "outStreamData: " + outStreamData, null);
						}
						throw new Exception("Script did not execute fully. ");
					}
				}
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "finalOutput: " + finalResultMap, null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return finalResultMap;
	}
	
	/**
	 * OS Compliant Validation
	 * @return true if running as a Windows agent on an OS other than Vista, Windows 7 or 2008
	 */
	private boolean checkOSRequrmnt(){
		
		String methodName = "checkOSRequrmnt";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		
		// Stays false in agentless mode and on any exception, so collection only happens for an
		// agent on a supported OS.
		boolean isValidOS = false;
		try{
			String osName = "";
			if(!meAgentless) { // WIN Agent
	        	osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, "osName: " + osName, null);
				}
	        	if(osName != null){
	        		osName = osName.toLowerCase();
	        		// Matching is on the lowercased OS name, so any name containing "vista",
	        		// "windows 7" or "2008", in any case, disables the test.
	        		if(osName.indexOf("vista") > -1 ||
							osName.indexOf("windows 7") > -1 ||
							osName.indexOf("2008") > -1){
	        			isValidOS = false;
	        		} else {
	        			isValidOS = true;
	        		}
	        		
	        	}
	        }
		}catch(Exception e){
			if(isDebug){
				logToErrorFile(CONST_EXCEPTION,className + "." + methodName, e.getMessage() + "\n" + e.getStackTrace().toString());
			} else {
				e.printStackTrace();
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "isValidOS: " + isValidOS, null);
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return isValidOS;
	}
	
	/**
	 * Prints a timestamped debug message on stdout; for an exception, prints its message and its stacktrace on stderr.
	 * 
	 * @param logLevel
	 * @param className
	 * @param methodName
	 * @param msg
	 * @param exception
	 */
	private static void logForDebug(String logLevel, String className, String methodName, String msg, Throwable exception){
		try{
			// Uses a 12-hour clock with no AM/PM marker, e.g. "Mar 05, 2024 01:07:09.042". Any
			// failure while logging is printed to stderr instead of being thrown.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String dateLog = sdf.format(new Date());
			if(exception == null){
				System.out.println(dateLog + " : " + logLevel + " : " + className + ": "+ methodName + " : " + msg);
			} else { //Exception Case
				System.out.println(dateLog + " : " + logLevel + " : " + className + ": "+ methodName + " : " + exception.getMessage());
				exception.printStackTrace(System.err);
			}
		}catch(Exception exe){
			exe.printStackTrace(System.err);
		}
		
	}


} //End of PVSSitesTest_cf
