/*
 * Collects configuration details for each farm and reports one row of twelve string values per
 * farm, keyed by farm name. computeMeasures first checks the host OS, then runs a PowerShell
 * script through the eGRunAS wrapper built in the constructor. If the script's tagged output is
 * not present, it falls back to three mcli.exe runs: one reads farm properties and two list auth
 * groups. Both branches turn each farm into a list with the same twelve slots and pass it to
 * addNewMeasure. The fields mcli_path, runAs and the static debug flags are shared state, so
 * setRealCmd must run before any mcli command is built.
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

/**
 * Runs as a config-info test: the constructor turns on the config-info flag, and computeMeasures
 * reports string values rather than numbers.
 */
public class PVSFarmTest_cf extends GenericTest{
	private static final String className = "PVSFarmTest_cf";
	/**
	 * Full path to mcli.exe. It is empty until setRealCmd fills it in, which computeMeasures does
	 * only in the fallback branch.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter. setRealCmd may cut a trailing separator off it in place.
	 */
	private String paramCmd = "";
	/**
	 * Command prefix for the runas wrapper, built once in the constructor. Every command,
	 * PowerShell and mcli alike, is appended to it.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	/**
	 * Static and only ever set to true, so once any instance enables it, debug logging stays on
	 * for every instance in the JVM.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	EgUtilities egu = EgUtilities.createInstance();
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSFarmTest_cf.ps1";
	/**
	 * Evaluated once at class load. With signed scripts enabled the path becomes
	 * installDir\bin\PSSignedScripts\lib\PVSFarmTest_cf.ps1, otherwise
	 * installDir\lib\PVSFarmTest_cf.ps1.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()+(EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts":"")+"\\lib\\"+CONST_PS_FILENAME;
	/**
	 * Matches the script location: signed scripts run under RemoteSigned, unsigned ones under
	 * ByPass.
	 */
	private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned":"ByPass";
	/**
	 * The script must print these exact lines, compared after trim and ignoring case, as the first
	 * and last lines of stdout. executePwrShlScript uses them to tell complete output from partial
	 * output.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * Passed to StringTokenizer, which treats each of '~' and '#' as its own separator rather than
	 * the three-character sequence. Runs of those characters collapse, so empty fields yield no
	 * token.
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Prefixes for the PowerShell tokens, matched with startsWith. Each ends in ':' so that
	 * "LicenseServer:" does not match a "LicenseServerPort:" token.
	 */
	private static final String CONST_Name = "FarmName:";
	private static final String CONST_Description = "Description:";
	private static final String CONST_SecurityFarm = "SecurityFarmAdministrator:";
	private static final String CONST_GroupsAssigned = "GroupsAssigned:";
	private static final String CONST_AutoAddEnabled = "AutoAddEnabled:";
	private static final String CONST_AuditingEnabled = "AuditingEnabled:";
	private static final String CONST_DefaultSiteName = "DefaultSiteName:";
	private static final String CONST_OfflineDatabase = "OfflineDatabaseSupportEnabled:";
	private static final String CONST_LicenseServer = "LicenseServer:";
	private static final String CONST_LicenseServerPort = "LicenseServerPort:";
	private static final String CONST_AutomaticMergeEnabled = "AutomaticMergeEnabled:";
	private static final String CONST_MaxVersions = "MaxVersions:";
	private static final String CONST_MergeMode = "MergeMode:";
	/**
	 * Keys of the map returned by executePwrShlScript: a "true"/"false" success flag and the list
	 * of script output lines without the tags.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";
	/**
	 * Reads parameters by name. For the domain user, password and name, a null, empty, "NONE" or
	 * "NULL" value (any case) leaves the field as "".
	 */
	public PVSFarmTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
			paramCmd=getValueForParam("MCLI_path");
			String user=getValueForParam("domain_user");
			if(user != null && user.length()>0 && !(user.equalsIgnoreCase("NONE")) && !(user.equalsIgnoreCase("NULL"))){
				domainUser=user;
			}
			String pwd=getValueForParam("domain_password");
			if(pwd != null && pwd.length()>0 && !(pwd.equalsIgnoreCase("NONE")) && !(pwd.equalsIgnoreCase("NULL"))){
				domainPwd=pwd;
			}
			String domain=getValueForParam("domain_name");
			if(domain != null && domain.length()>0 && !(domain.equalsIgnoreCase("NONE")) && !(domain.equalsIgnoreCase("NULL"))){
				domainName=domain;
			}
			// Only "Yes" or "True" (trimmed, any case) turn debugging on. Any other value leaves
			// the static flag as it was.
			String isDebugStr = getValueForParam("isDebug");
			if (isDebugStr != null
					&& (isDebugStr.trim().equalsIgnoreCase("Yes") || isDebugStr
							.trim().equalsIgnoreCase("True"))) {
				isDebug=true;
			}
			String isDebug_methodEntryExitStr = getValueForParam("isDebug_methodEntryExit");
			if (isDebug_methodEntryExitStr != null
					&& (isDebug_methodEntryExitStr.trim().equalsIgnoreCase("Yes") || isDebug_methodEntryExitStr
							.trim().equalsIgnoreCase("True"))) {
				isDebug_methodEntryExit=true;
			}
			// With no domain credentials this gives installDir/bin/eGRunAS.exe followed by spaces
			// and the encrypted empty password. The trailing space lets callers append the command
			// directly.
			runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" ";
	}

	
	/**
	 * Tries the PowerShell path first and uses mcli only when the script produced no tagged
	 * output. An exception thrown anywhere inside, including by the script run, sets configError
	 * and skips the fallback. Nothing is reported when checkOSRequrmnt returns false.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable hTable) {
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,className,methodName, "Entered",null);
		 }
		if (isDebug) {
			logForDebug(CONST_DEBUG,className,methodName, "hTable: " + hTable,null);
		 }
			if(checkOSRequrmnt()){
			String cmdToExecute;
			ArrayList puckArrLst;
			try {
				// The returned map starts with success "false" and is set to "true" only when the
				// tagged output was read in full, so a non-agentless host whose script printed no
				// start tag reaches the mcli branch here.
				Map finalOutput = executePwrShlScript();
				if (!CONST_TRUE.equalsIgnoreCase((String)finalOutput.get(CONST_KEY_IS_EXEC_SUCC))) {
					// PowerShell data not available, fall back to mcli
					setRealCmd();
					// The mcli command is wrapped in double quotes, e.g. runAs +
					// "\"C:\\PVS\\mcli.exe get farm\"", so the wrapper sees it as one argument.
					cmdToExecute = runAs+ "\""+ mcli_path+ " get farm\"";
					ArrayList mcli = getMeasures(cmdToExecute);
					// No stdout lines, or fewer than two result lists from the executor, is
					// treated as a configuration error, and the auth-group queries are not run.
					if (mcli == null || mcli.size() == 0) {
						configError = true;
						return;
					}
					String des="";
					String auto="";
					String audit="";
					ArrayList farmNameList=new ArrayList();
					ArrayList descriptionList=new ArrayList();
					ArrayList licensList=new ArrayList();
					ArrayList licenPortList=new ArrayList();
					ArrayList autoList=new ArrayList();
					ArrayList defaultList=new ArrayList();
					ArrayList auditList=new ArrayList();
					ArrayList farmOfflineList=new ArrayList();
					ArrayList maxVersionList=new ArrayList();
					ArrayList automaticMergeList=new ArrayList();
					ArrayList mergeList=new ArrayList();
					// prob turns false when mcli prints an error line. status is true while the
					// lines after "description:" are being collected as part of the description.
					boolean prob = true;
					boolean status = false;
					for (int i = 0; i < mcli.size(); i++) {
						String s = (String) mcli.get(i);
						// Banner lines are skipped before trimming, so a banner with leading
						// spaces is not skipped here.
						if (s == null || s.length() == 0
								|| s.startsWith("Executing")
								|| s.startsWith("Get succeeded")
								|| s.startsWith("Record")) {
							continue;
						}
						s = s.trim();
						// One mcli error line stops parsing. Checked after the loop, it makes the
						// whole run a config error, and nothing is reported.
						if (s.startsWith("***Error,") || s.indexOf("***Error,") > -1) {
							prob = false;
							break;
						}
						// Values are matched by case-sensitive key prefixes. The value is the text
						// after the first ':', trimmed, and an empty value becomes "-". Each key
						// appends to its own list, so index i of every list is meant to be farm i.
						int iIndex = s.indexOf(":");
						if (iIndex > 0) {
							if (s.startsWith("farmName:")) {
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								farmNameList.add(val);
							}
							else if(s.startsWith("description:")){
								// The description is not appended to its list here. It stays in
								// des until "autoAddEnabled:" arrives, and later lines are added
								// to it by the status check below.
								status=true;
								String desc=s.substring(iIndex+1);
								if(desc==null  || desc.length() == 0){
									des="-";
								}
								else{
									des=desc.trim();
								}
								// The continue skips the status append, so the "description:"
								// line's own text is not counted twice.
								continue;
							}
							else if(s.startsWith("licenseServer:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								licensList.add(val);
							}
							else if(s.startsWith("licenseServerPort:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								licenPortList.add(val);
							}

							else if(s.startsWith("autoAddEnabled:")){
								// Ends the description and stores it. So a farm gets a description
								// entry only if an autoAddEnabled line follows it. Example:
								// "description: main", "farm", "autoAddEnabled: 1" stores "main
								// farm" and adds "1" to autoList.
								status=false;
								des=des.trim();
								descriptionList.add(des);
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								autoList.add(val);
							}
							else if(s.startsWith("defaultSiteName:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								defaultList.add(val);
							}
							else if(s.startsWith("auditingEnabled:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								auditList.add(val);
							}
							else if(s.startsWith("offlineDatabaseSupportEnabled:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								farmOfflineList.add(val);
							}
							else if(s.startsWith("maxVersions:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								maxVersionList.add(val);
							}
							else if(s.startsWith("automaticMergeEnabled:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								automaticMergeList.add(val);
							}
							else if(s.startsWith("mergeMode:")){
								String val=s.substring(iIndex+1);
								if(val==null || val.length()==0){
									val="-";
								}
								else{
									val=val.trim();
								}
								mergeList.add(val);
							}

						}
						// multi-line description: append continuation lines
						if (status) {
							// Every line that reaches this point while status is true is joined to
							// des with a single space.
							des = des + " " + s;
						}
					}
					if (!prob) {
						configError = true;
						return;
					}
					// Groups linked to the farm, from an auth-group query with -p farm=1.
					// getGroups joins their names with commas.
					String auth = runAs + "\"" + mcli_path + " "+ "get authgroup -p farm=1"+ "\"";
					ArrayList mcliAuthgroup = getMeasures(auth);
					if (mcliAuthgroup == null || mcliAuthgroup.size() == 0) {
						configError = true;
						return;
					}
					String grp="";
					grp=getGroups(mcliAuthgroup);
					// The same query without the farm filter, giving every auth group. It fills
					// the third slot, where the PowerShell branch puts GroupsAssigned.
					String getAuth = runAs + "\""+ mcli_path + " " + "get authgroup"+ "\"";
					ArrayList mcliGet = getMeasures(getAuth);
					if (mcliGet == null || mcliGet.size() == 0) {
						configError = true;
						return;
					}
					String allGroup="";
					allGroup=getGroups(mcliGet);	
					
					int farmArray=farmNameList.size();
					int desArray=descriptionList.size();
					int liArray=licensList.size();
					int liPArray=licenPortList.size();
					int autoArray=autoList.size();
					int defArray=defaultList.size();
					int auArray=auditList.size();
					int farmArray1=farmOfflineList.size();
					int maxArray=maxVersionList.size();
					int automaticArray=automaticMergeList.size();
					int mergeArray=mergeList.size();
					// Rows are reported only when all eleven lists have the same length. Otherwise
					// the loop is skipped without reporting anything and without setting
					// configError.
					if(farmArray==desArray && farmArray==liArray && farmArray==liPArray && farmArray==autoArray && farmArray==defArray && farmArray==auArray && farmArray==farmArray1 && farmArray==maxArray && farmArray==automaticArray && farmArray==mergeArray){
						for (int i =0;i<farmArray;i++){
							String name=(String)farmNameList.get(i);
							String describ=(String)descriptionList.get(i);
							String license_P=(String)licensList.get(i);
							String port=(String)licenPortList.get(i);
							auto=(String)autoList.get(i);
							String defaultS=(String)defaultList.get(i);
							audit=(String)auditList.get(i);
							String offlin=(String)farmOfflineList.get(i);
							String version=(String)maxVersionList.get(i);
							String automaticM=(String)automaticMergeList.get(i);
							String mergeM=(String)mergeList.get(i);
							// mcli reports flags as 1/0, which become "True"/"False". Any other
							// value is passed through unchanged.
							if (auto.equals("1")) {
								auto = "True";
							} 
							else if (auto.equals("0")) {
								auto = "False";
							} 
							if (audit.equals("1")) {
								audit = "True";
							} 
							else if (audit.equals("0")) {
								audit = "False";
							} 
							if (offlin.equals("1")) {
								offlin = "True";
							} 
							else if (offlin.equals("0")) {
								offlin = "False";
							}
							if (automaticM.equals("1")) {
								automaticM = "True";
							} 
							else if (automaticM.equals("0")) {
								automaticM = "False";
							}
							// Unlike getMergeModeDtls, an unknown merge mode is kept as the raw
							// value here rather than replaced by "-".
							if (mergeM.equals("0")) {
								mergeM = "Production";
							} 
							else if (mergeM.equals("1")) {
								mergeM = "Test";
							}
							else if (mergeM.equals("2")) {
								mergeM = "Maintenance";
							}
							// Slot order matters: it must match the twelve slots of the PowerShell
							// branch below. Slots 2 and 3 hold the farm's groups and all groups.
							ArrayList puckBounce = new ArrayList();
							puckBounce.add(describ);
							puckBounce.add(grp);
							puckBounce.add(allGroup);
							puckBounce.add(license_P);
							puckBounce.add(port);
							puckBounce.add(auto);
							puckBounce.add(defaultS);
							puckBounce.add(audit);
							puckBounce.add(offlin);
							puckBounce.add(version);
							puckBounce.add(automaticM);
							puckBounce.add(mergeM);
							addNewMeasure((String) name, puckBounce);
						}
					}	
				}
				else {		
					// Each element is one script output line describing one farm. The start and
					// end tags have already been removed by executePwrShlScript.
					List list = (ArrayList) (finalOutput.get(CONST_KEY_PS_EXEC_OUTPUT));
					if (list != null && list.size() > 0) {
						for (int ii3 = 0; ii3 < list
								.size(); ii3++) {
							puckArrLst = new ArrayList();
							String farmName = "-";
							String description = "-";
							String securityAdmin = "-";
							String groupsAssigned = "-";
							String autoAddEnabled = "-";
							String auditingEnabled = "-";
							String defaultSiteName = "-";
							String offlineDatabase = "-";
							String licenseServer = "-";
							String licenseServerPort = "-";
							String automaticMerge = "-";
							String maxVersions = "-";
							String mergeMode = "-";
							String stmTknr = (String) list
									.get(ii3);
							// Fields that are absent or unmatched keep "-". Tokens with no known
							// prefix are ignored. If a key repeats, the last value wins.
							StringTokenizer st = new StringTokenizer(stmTknr, delimiter);
							while (st.hasMoreTokens()) {
								String valInToken = st.nextToken().trim();

								// Name:
								if (valInToken.startsWith(CONST_Name)) {
									// substring after the first ':' keeps any later colons. For
									// example, "FarmName: Farm A" gives "Farm A".
									farmName = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// Description
								if (valInToken.startsWith(CONST_Description)) {
									description = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// SecurityFarmAdministrator:
								if (valInToken.startsWith(CONST_SecurityFarm)) {
									securityAdmin = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// GroupsAssigned:
								if (valInToken.startsWith(CONST_GroupsAssigned)) {
									groupsAssigned = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// AutoAddEnabled:
								if (valInToken.startsWith(CONST_AutoAddEnabled)) {
									autoAddEnabled = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// AuditingEnabled:
								if (valInToken.startsWith(CONST_AuditingEnabled)) {
									auditingEnabled = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// DefaultSiteName:
								if (valInToken.startsWith(CONST_DefaultSiteName)) {
									defaultSiteName = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// OfflineDatabaseSupportEnabled:
								if (valInToken.startsWith(CONST_OfflineDatabase)) {
									offlineDatabase = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// LicenseServer:
								if (valInToken.startsWith(CONST_LicenseServer)) {
									licenseServer = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// LicenseServerPort:
								if (valInToken.startsWith(CONST_LicenseServerPort)) {
									licenseServerPort = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// AutomaticMergeEnabled:
								if (valInToken.startsWith(CONST_AutomaticMergeEnabled)) {
									automaticMerge = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// MaxVersions:
								if (valInToken.startsWith(CONST_MaxVersions)) {
									maxVersions = valInToken.substring(valInToken.indexOf(":") + 1).trim();
									continue;
								}
								// MergeMode:
								if (valInToken.startsWith(CONST_MergeMode)) {
									// The numeric mode is mapped to a name, and any other value
									// becomes "-".
									mergeMode = getMergeModeDtls(valInToken.substring(valInToken.indexOf(":") + 1).trim());
								}
							}

							// Twelve slots in the same order as the mcli branch, with security
							// admin and assigned groups in slots 2 and 3.
							puckArrLst.add(description);
							puckArrLst.add(securityAdmin);
							puckArrLst.add(groupsAssigned);
							puckArrLst.add(licenseServer);
							puckArrLst.add(licenseServerPort);
							puckArrLst.add(autoAddEnabled);
							puckArrLst.add(defaultSiteName);
							puckArrLst.add(auditingEnabled);
							puckArrLst.add(offlineDatabase);
							puckArrLst.add(maxVersions);
							puckArrLst.add(automaticMerge);
							puckArrLst.add(mergeMode);
							if(isDebug){
								logForDebug(CONST_DEBUG,className, methodName,"measureList: " + puckArrLst,null);
								logForDebug(CONST_DEBUG,className, methodName,"Descripter Name: " + farmName,null);
							}
							// The list always holds twelve entries at this point, so every script
							// line produces a row. A line with no FarmName token is reported under
							// "-".
							if (puckArrLst != null && puckArrLst.size() > 0) {
								addNewMeasure(farmName, puckArrLst);
							}
						}
					}
				}
				} catch (Exception e) {
					// A failed script (error stream text or a missing end tag) also lands here, so
					// no mcli fallback is tried after it.
					configError = true;
					if(isDebug){
						logForDebug(CONST_EXCEPTION,className, methodName, e.getMessage() + "\n" + e.getStackTrace().toString(),e);
					}else{
						e.printStackTrace();
					}
				}
			}
			
			if (isDebug_methodEntryExit) {
				logForDebug(CONST_DEBUG,className,methodName, "Exited",null);
			 }
		
	}

	/**
	 * Joins the values of the authGroupName lines with commas. Lines that follow a name until the
	 * next "description:" line are added to that name with a space. For example, "authGroupName:
	 * D/A" and "authGroupName: D/B" give "D/A,D/B".
	 */
	private String getGroups(ArrayList mcliAuthgroup)
{
		String groupName="";
		boolean nameFlag=false;
		boolean dataFlag = true;
		int mcliAuthgroupLen = mcliAuthgroup.size();
		for (int i = 0; i < mcliAuthgroupLen; i++) {
			// Uses the same banner and error rules as the farm parsing in computeMeasures.
			String s = (String) mcliAuthgroup.get(i);
			if (s == null || s.length() == 0
					|| s.startsWith("Executing")
					|| s.startsWith("Get succeeded")
					|| s.startsWith("Record")) { 
				continue;
			}
			s=s.trim();
			if (s.startsWith("***Error,")
					|| s.indexOf("***Error,") > -1) {
				dataFlag = false;
				break;
			}
			int iIndex = s.indexOf(":");
			if (iIndex > 0) {
				if (s.startsWith("authGroupName:")) {
					nameFlag=true;
					String nameus=s.substring(iIndex+1);
					if(nameus==null  || nameus.length() == 0){
						nameus="-";
					}
					else{
						nameus=nameus.trim();
				}
					// The first name starts the string and each later name is added after a comma.
					if(groupName==null || groupName.length()==0){
						groupName=nameus;
					}
					else{
						groupName=groupName+","+nameus;
					}
					continue;
				}
				else if(s.startsWith("description:")){
					// Stops the continuation text, so description lines are not joined into a
					// group name.
					nameFlag=false;
				}
			}
			// Any line other than a name line or a description line, including other key: value
			// lines, is appended while nameFlag is set.
			if (nameFlag) {
				groupName = groupName + " " + s;
			}
		}
		// An error line sets configError and returns null instead of a group string. The caller
		// then stores that null as the list slot.
		if (!dataFlag) {
			configError = true;
			return null;
		}
		// With no groups found, "-" is returned, so the slot is never empty.
		if(groupName==null || groupName.length()==0){
			groupName="-";
		}
		return groupName;
}

	
	/**
	 * Returns only the stdout lines of the command, or null when the result has fewer than two
	 * lists or stdout is empty.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList getMeasures(String cmd) {
		ArrayList puckArrLst = null;
		ArrayList outputList = egu.getExecOutputLines(cmd);
		// Requires at least two lists; element 0 is taken as stdout.
		if (outputList == null || outputList.size() < 2) {
			return null;
		}
		ArrayList stdOut = (ArrayList) outputList.get(0);
		if (stdOut == null || stdOut.size() <= 0) {
			return null;
		}
		puckArrLst=stdOut;
		return puckArrLst;
	}

		/**
		 * Sets mcli_path from the MCLI_path parameter when it has a real value. Otherwise the path
		 * comes from the helper's shared path map, keyed by reportingName.
		 */
		private void setRealCmd() {
		String pth = "";
		if (paramCmd != null && paramCmd.length() > 0
				&& !paramCmd.equalsIgnoreCase("none")
				&& !paramCmd.equalsIgnoreCase("default")
				&& !paramCmd.equalsIgnoreCase("null")) {
			// Only one trailing separator is removed. For example, "C:\\PVS\\" becomes "C:\\PVS",
			// so mcli_path is "C:\\PVS\\mcli.exe".
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				
				int pt = paramCmd.lastIndexOf("\\");
				if (pt > 0) {
					paramCmd = paramCmd.substring(0, pt);
				} else {
					pt = paramCmd.lastIndexOf("/");
					if (pt > 0) {
						paramCmd = paramCmd.substring(0, pt);
					}
				}
			}

			mcli_path = paramCmd + "\\mcli.exe";
		}
		else {

			// With an agent, a cache miss runs the registry lookup script and then reads the
			// shared map again. If it is still missing, the path prefix is "" and mcli_path
			// becomes "\\mcli.exe".
			if (!meAgentless) {
				pth = (String) CitrixHomeHelper.citrixHomeHash
						.get(reportingName);
				if (pth == null) {
					CitrixHomeHelper chHelper;
					chHelper = new CitrixHomeHelper(reportingName,
							meAgentless);
					chHelper.getPathFromRegistry("PvsMcliPath.vbs");
					pth = (String) CitrixHomeHelper.citrixHomeHash
							.get(reportingName);
					if (pth == null) {
						pth = "";
					}
				}
			} else {

				// When agentless and not perfmon, pth stays "", which again gives "\\mcli.exe".
				if (isPerfmon) {
					checkNbt();
					// The NetBIOS name is needed to query the remote registry. Without it, an
					// error message is set and mcli_path keeps its earlier value.
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  "
								+ reportingName;
						setErrorMessage(errorMsg);
						return;
					}
					pth = (String) CitrixHomeHelper.citrixHomeHash
							.get(reportingName);
					if (pth == null) {
						CitrixHomeHelper chHelper1;
						chHelper1 = new CitrixHomeHelper(nbtName,
								reportingName, true);
						chHelper1.getPathFromRegistry("PvsMcliPath.vbs");
						pth = (String) CitrixHomeHelper.citrixHomeHash
								.get(reportingName);
						if (pth == null) {
							pth = "";
						}
					}
				}
			}
			mcli_path = pth + "\\mcli.exe";
		}
	}
	
	/**
	 * Builds the test from the command-line parameters in the format printed above and runs it
	 * once with an empty table.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava PVSFarmTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		Hashtable hTable = new Hashtable();
		PVSFarmTest_cf cf = new PVSFarmTest_cf(args);
		cf.computeMeasures(hTable);
	}
	/**
	 * Runs the PowerShell script only when not agentless. It returns success "true" with the
	 * untagged lines, or "false" when the output does not start with the start tag. Output that
	 * starts with the tag but has error text or no end tag throws, which the caller treats as a
	 * config error.
	 */
	private Map executePwrShlScript() throws Exception {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,className,"executePwrShlScript", "Entered",null);
		}
		
		Map statusOutputMap = new HashMap();
		statusOutputMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		statusOutputMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);
				// When agentless, the map is returned unchanged with success "false".
				if (!meAgentless) {
					StringBuffer strCmdToExe = new StringBuffer(runAs);
					strCmdToExe.append(" ").append(CONST_PS_COMMAND).append(" ");
					// The whole PowerShell argument string is wrapped in double quotes, with the
					// script path quoted inside it, so the runas wrapper passes it on as one
					// argument.
					strCmdToExe.append("\"");
					strCmdToExe.append("-InputFormat none -ExecutionPolicy ")
							   .append(CONST_PS_EXEC_PLCY).append(" -command ");
					strCmdToExe.append("\"").append(CONST_PS_SCRIPT_LOCATION)
							   .append("\"");
					strCmdToExe.append("\"");
					if (isDebug) {
						logForDebug(CONST_DEBUG,className,"executePwrShlScript", "cmdToExecute: "+ strCmdToExe.toString(),null);
					}
					List commandOutput = egu.getExecOutputLinesFromeGRunas(strCmdToExe.toString());
					if (isDebug) {
						logForDebug(CONST_DEBUG,className,"executePwrShlScript", "commandOutput: "+ commandOutput,null);
					}
					ArrayList outStreamData = null;
					ArrayList errStreamData = null;
					// Element 0 is the stdout list and element 1 the stderr list. Either may be
					// missing.
					if (commandOutput != null) {
						if (commandOutput.size() > 0) {
							outStreamData = (ArrayList) commandOutput.get(0);
						}
						if (commandOutput.size() > 1) {
							errStreamData = (ArrayList) commandOutput.get(1);
						}
						
					}
					// Output that does not start with the start tag is not an error here: the
					// success flag stays "false" and the caller falls back to mcli.
					if (outStreamData != null && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())) {
						// Once the script has started, any stderr text is joined into one string
						// and thrown, even if the end tag was printed.
						if (errStreamData != null && errStreamData.size() > 0) {
							StringBuffer errStreamDataStr = new StringBuffer();
							for (int i = 0; i < errStreamData.size(); i++) {
								errStreamDataStr.append((String)errStreamData.get(i));
							}
							if (isDebug) {
								logForDebug(CONST_DEBUG,className,"executePwrShlScript","errStreamDataStr: "+ errStreamDataStr,null);
							}
							throw new Exception(errStreamDataStr.toString());
						} else if (outStreamData != null && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) && 
								CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim())) {
							// strip the start and end tags
							outStreamData.remove(0);
							// Removing index 0 shifts the list, so size()-1 is now the end tag.
							// For example, [start, "FarmName:F1~#~...", end] becomes a one-element
							// list.
							outStreamData.remove(outStreamData.size()-1);
							statusOutputMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
							statusOutputMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
						} else {
							if (isDebug) {
								logForDebug(CONST_DEBUG,className,"executePwrShlScript","outStreamData: "+ outStreamData,null);
							}
							// The start tag without the end tag is treated as partial output and
							// thrown, so the caller reports a config error.
							throw new Exception("Script did not execute fully. ");
						}
					}
				}		
		if (isDebug) {
			logForDebug(CONST_DEBUG,className,"executePwrShlScript","finalOutput: "+ statusOutputMap,null);
		 }
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,className,"executePwrShlScript", "Exited",null);
		 }
		return statusOutputMap;
	}
	
	/**
	 * Returns true only with an agent, when the OS name is found and contains none of "vista",
	 * "windows 7" or "2008" (ignoring case). Agentless, a null OS name, or an exception all give
	 * false.
	 */
	private boolean checkOSRequrmnt(){
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,className,"checkOSRequrmnt", "Entered",null);
		 }
		boolean isValidOS = false;
		try {
			String osName = "";
			if (!meAgentless) {
				WindowsOsHelper wosh = new WindowsOsHelper(reportingName, meAgentless);
				osName = wosh.setOs();
				if (isDebug) {
					logForDebug(CONST_DEBUG,className,"checkOSRequrmnt","osName: "+ osName,null);
				 }
					if (osName != null) {
						osName = osName.toLowerCase() ;
						// Substring test on the lowercased name. For example, "Windows Server 2008
						// R2" contains "2008" and is rejected.
						if (osName.indexOf("vista") > -1 || osName.indexOf("windows 7") > -1 || osName.indexOf("2008") > -1) {
							// Windows Vista, Windows 7 and 2008 are not supported
								isValidOS = false;
						} else {
							isValidOS = true;
						}
					}
				}
			} catch (Exception e) {
				if (isDebug) {
					logToErrorFile(CONST_EXCEPTION,className+".checkOSRequrmnt", e.getMessage() + "\n" + e.getStackTrace().toString());
				} else {
					e.printStackTrace();
				}
			}
			if (isDebug) {
				logForDebug(CONST_DEBUG,className,"checkOSRequrmnt", "isValidOS: "+ isValidOS,null);
			 }
			if (isDebug_methodEntryExit) {
				logForDebug(CONST_DEBUG,className,"checkOSRequrmnt", "Exited",null);
			 }
			return isValidOS;
	}
	/**
	 * Maps "0", "1" and "2" to Production, Test and Maintenance. null or any other value,
	 * including " 1" with spaces, gives "-".
	 */
	private String getMergeModeDtls(String scriptVal) {
		String methodName = "getMergeModeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,className,methodName, "Entered",null);
		 }
		if (isDebug) {
			logForDebug(CONST_DEBUG,className,methodName, "scriptVal: " + scriptVal,null);
		 }
		String mergeMode = "-";
		if (scriptVal != null) {
			if (scriptVal.equals("0")) {
				mergeMode = "Production";
			} 
			else if (scriptVal.equals("1")) {
				mergeMode = "Test";
			}
			else if (scriptVal.equals("2")) {
				mergeMode = "Maintenance";
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG,className,methodName, "mergeMode: "+ mergeMode,null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG,className,methodName, "Exited",null);
		}
		return mergeMode;
	}
	 /**
	  * 
	 * @param logLevel - DEBUG/INFO/ERROR/EXCEPTION/etc
	 * @param cName - Class Name
	 * @param mName - Method name
	 * @param msg - the message to be logged.
	 * @param e - the Exception to be logged. Can be null.
	  */
	 private static void logForDebug(String logLevel, String cName, String mName,String msg, Throwable e) {
			// The date format is built on each call. Any failure while logging is printed to
			// stderr and not passed on to the caller.
			try {
				String datePattern = "MMM dd, yyyy hh:mm:ss.SSS";
				SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
				String date =  sdf.format(new Date());
				// When an exception is given, its message is printed instead of msg, and its stack
				// trace goes to stderr.
				if (e == null) {
					System.out.println(date + " : " + logLevel + " : " + cName + ": " + mName + " : "+ msg);
		                 }else {
					System.out.println(date + " : " + logLevel + " : " + cName + ": " + mName + " : "+ e.getMessage());
					e.printStackTrace(System.err);
		                }
			} catch (Exception e2) {
				e2.printStackTrace(System.err);
			}
	 }

}
