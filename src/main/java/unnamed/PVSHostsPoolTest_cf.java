/*
 * Collects Citrix PVS virtual hosting pool settings and reports each pool as one descriptor with a
 * fixed list of configuration values. computeMeasures first checks the OS and then runs a bundled
 * PowerShell script through the eGRunAS wrapper. If the script's output does not open with the
 * start tag, it falls back to running mcli.exe twice: once to list sites, then once per site to
 * list its pools. The constructor builds the runAs prefix and sets the debug flags, and both
 * command paths reuse them. setRealCmd must run before any mcli command is built, because it fills
 * mcli_path.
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

public class PVSHostsPoolTest_cf extends GenericTest {
	private static final String className="PVSHostsPoolTest_cf";
	/**
	 * Stays empty until setRealCmd runs, and each call recomputes it from paramCmd or the registry
	 * lookup.
	 */
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd may cut one trailing separator from it in place.
	 */
	private String paramCmd = "";
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	
	/**
	 * These flags are static, so once any instance's parameters turn one on, it stays on for every
	 * instance in the JVM.
	 */
	private static boolean isDebug=false;
	private static boolean isDebug_methodEntryExit=false;
	
	EgUtilities egu = EgUtilities.createInstance();
	
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = className+".ps1";
	/**
	 * Built once at class load: with signed scripts enabled the script is read from
	 * bin\PSSignedScripts\lib, otherwise from lib, and CONST_PS_EXEC_PLCY picks the matching
	 * policy.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + ((EgMainAgent.isPSSignedScriptEnabled)?"\\bin\\PSSignedScripts":"") + "\\lib\\" + CONST_PS_FILENAME;
	private static final String CONST_PS_EXEC_PLCY = (EgMainAgent.isPSSignedScriptEnabled)?"RemoteSigned":"ByPass";
	/**
	 * The script must print these as its first and last output lines; executePwrShlScript uses
	 * them to tell a complete run from a failed or cut-short one.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	
	/**
	 * Separates the fields of one pool in a script output line, e.g. "Type: 0~#~Name: PoolA".
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	/**
	 * Field prefixes in the script output, matched with case-sensitive startsWith; none of them is
	 * a prefix of another, so the order of checks does not change which branch matches.
	 */
	private static final String CONST_Type = "Type:";
	private static final String CONST_Description = "Description:";
	private static final String CONST_Name = "Name:";
	private static final String CONST_Server = "Server:";
	private static final String CONST_Port = "Port:";
	private static final String CONST_UpdateLimit = "UpdateLimit:";
	private static final String CONST_UpdateTimeout = "UpdateTimeout:";
	private static final String CONST_ShutdownTimeout = "ShutdownTimeout:";
	private static final String CONST_UserName = "UserName:";
	private static final String CONST_PrepopulateEnabled = "PrepopulateEnabled:";
	
	/**
	 * Keys of the map returned by executePwrShlScript; the success flag is stored as the string
	 * "true" or "false", not as a Boolean.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";
	
	public PVSHostsPoolTest_cf(String[] args){
		super(args);
		// Keeps an inherited count of 8 or 10 as it is; computeMeasures later pads mcli rows with
		// two extra "-" values only when the count is 10.
		if( measureCount == 8){
			setMeasureCount(8);
		}else if( measureCount == 10){
			setMeasureCount(10);
		}
		setConfigInfoTestFlag( true);
		
		paramCmd = getValueForParam("MCLI_path");
		
		String valueForParam = getValueForParam("domain_user");
		// An empty value, "NONE" or "NULL" (any case) leaves the field empty, which leaves an
		// empty slot in the runAs prefix.
		if(valueForParam != null && valueForParam.length() > 0 && !valueForParam.equalsIgnoreCase("NONE") && !valueForParam.equalsIgnoreCase("NULL")){
			this.domainUser = valueForParam;
		}
		String valueForParamPwd = getValueForParam("domain_password");
		if(valueForParamPwd != null && valueForParamPwd.length() > 0 && !valueForParamPwd.equalsIgnoreCase("NONE") && !valueForParamPwd.equalsIgnoreCase("NULL")){
			this.domainPwd = valueForParamPwd;
		}
		String valueForParamName = getValueForParam("domain_name");
		if(valueForParamName != null && valueForParamName.length() > 0 && !valueForParamName.equalsIgnoreCase("NONE") && !valueForParamName.equalsIgnoreCase("NULL")){
			this.domainName = valueForParamName;
		}
		String valueForParamDebug = getValueForParam("isDebug");
		if(valueForParamDebug != null && (valueForParamDebug.trim().equalsIgnoreCase("Yes") || valueForParamDebug.trim().equalsIgnoreCase("True"))){
			isDebug = true;
		}
		String valueForParamMethodDebug = getValueForParam("isDebug_methodEntryExit");
		if(valueForParamMethodDebug != null && (valueForParamMethodDebug.trim().equalsIgnoreCase("Yes") || valueForParamMethodDebug.trim().equalsIgnoreCase("True"))){
			isDebug_methodEntryExit = true;
		}
		// The prefix ends in a space, so callers append the quoted command directly, e.g.
		// "<install>/bin/eGRunAS.exe user <enc> dom \"...mcli.exe get site ...\"".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+this.domainUser+" "+EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " ";
	}

	@Override
	public void computeMeasures(Hashtable hashtable){
		final String methodName = "computeMeasures";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if (isDebug) logForDebug(CONST_DEBUG, className, methodName, "hTable: " + hashtable, null);
		
		// When this returns false, nothing is measured and configError is left unchanged.
		boolean isValidOS = checkOSRequrmnt();

		if (isValidOS) {
			try {
				// The map reports success only when the output was framed by both tags; script
				// errors inside a framed run throw and end in the catch below.
				Map pwrShlFinalOutput = executePwrShlScript();
				if (CONST_TRUE.equalsIgnoreCase((String)pwrShlFinalOutput.get(CONST_KEY_IS_EXEC_SUCC))) {
					ArrayList pwrShlOutput = (ArrayList) pwrShlFinalOutput.get(CONST_KEY_PS_EXEC_OUTPUT);
					if (pwrShlOutput != null && pwrShlOutput.size() > 0) {
						for (int i = 0; i < pwrShlOutput.size(); i++) {
							// Each field defaults to "-", so a field missing from the line is
							// still reported in its fixed position.
							ArrayList moreInfo = new ArrayList();
							String type = "-";
							String description = "-";
							String serverName = "-";
							String host_name = "-";//Name
							String port = "-";
							String updateLimit = "-";
							String updateTimeout = "-";
							String shutdownTimeout = "-";
							String preprovisionedWithMachines = "-";
							String domain_user = "-";

							String measureStr = (String) pwrShlOutput.get(i);
							// StringTokenizer treats '~' and '#' each as a delimiter character and
							// skips empty tokens, so "Type: 1~#~Name: PoolA" yields exactly "Type:
							// 1" and "Name: PoolA".
							StringTokenizer stringTokenizer2 = new StringTokenizer(measureStr, delimiter);

							while (stringTokenizer2.hasMoreTokens()) {
								String tempStr = stringTokenizer2.nextToken().trim();
								// The numeric type code is mapped to a label; with "Type: 1" the
								// value "1" becomes "Microsoft SCVMM/Hyper-V", and any other code
								// becomes "-".
								if(tempStr.startsWith(CONST_Type)){
									String typeScriptVal = tempStr.substring(tempStr.indexOf(":")+1).trim();
									type = getTypeDtls(typeScriptVal);
								}else if(tempStr.startsWith(CONST_Description)){
									description = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_Name)){
									host_name = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_Server)){
									serverName = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_Port)){
									port = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_UpdateLimit)){
									updateLimit = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_UpdateTimeout)){
									updateTimeout = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_ShutdownTimeout)){
									shutdownTimeout = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_UserName)){
									domain_user = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}else if(tempStr.startsWith(CONST_PrepopulateEnabled)){
									preprovisionedWithMachines = tempStr.substring(tempStr.indexOf(":")+1).trim();
								}
							}
							// The order of values here is the measure order, and it must match the
							// mcli path below; the pool Name is not a value but becomes the
							// descriptor.
							moreInfo.add(type);
							moreInfo.add(description);
							moreInfo.add(serverName);
							moreInfo.add(port);
							moreInfo.add(updateLimit);
							moreInfo.add(updateTimeout);
							moreInfo.add(shutdownTimeout);
							moreInfo.add(preprovisionedWithMachines);
							moreInfo.add(domain_user);
							
							if (isDebug) {
								logForDebug(CONST_DEBUG, className, methodName, "measureList: " + moreInfo, null);
								logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: " + host_name, null);
							}
							
							if(moreInfo != null && moreInfo.size() > 0){
								// Each output line becomes one descriptor, so two lines with the
								// same Name both reach addNewMeasure.
								addNewMeasure(host_name, moreInfo);
							}
						}
					}
				}else{
					// Reached when the script did not run, for example in agentless mode, or when
					// its first line was not the start tag; mcli_path must be set before the
					// command is built.
					setRealCmd();
					// Asks mcli for each site's name and id; the output has "siteName:" and
					// "siteId:" lines, one pair per site.
					String command = runAs+"\""+mcli_path+" get site -f siteName siteId"+"\"";
					ArrayList temp = getMeasures(command);
					// No stdout at all is treated as a configuration error, and no site is
					// measured.
					if (temp == null || temp.size() == 0) {
						configError = true;
						return;
					} else {
						boolean process = true;
						ArrayList siteName = new ArrayList();
						ArrayList siteId = new ArrayList();
						int length = temp.size();
						for (int i = 0; i < length; i++) {
							String str = (String) temp.get(i);
							if (str == null || str.length() == 0) continue;
							// These are mcli banner and record-count lines, not data fields.
							if (str.startsWith("Executing") || str.startsWith("Get succeeded") || str.startsWith("Record")) {
								continue;
							}
							str = str.trim();
							// Any "***Error," line stops parsing, and the whole test reports a
							// configuration error instead of partial data.
							if (str.startsWith("***Error,") || str.indexOf("***Error,") > -1)
							{
								process = false;
								break;
							}
							int sep = str.indexOf(":");
							if (sep > 0) {
								// An empty site name is stored as "-" so that siteName and siteId
								// stay the same length for the indexed loop below.
								if (str.startsWith("siteName:")) {
									str = str.substring(sep+1);
									if (str == null || str.length() == 0) {
										str = "-";
									}
									else {
										str = str.trim();
									}
									siteName.add(str);
								}
								else if (str.startsWith("siteId:")) {
									str = str.substring(sep+1).trim();
									siteId.add(str);
								}
							}
						}
						if (!process) {
							configError = true;
							return;
						}
						else {
							// siteName and siteId are read by the same index, so the i-th name is
							// paired with the i-th id in output order.
							length = siteName.size();
							for (int i = 0; i < length; i++) {
								String tempName = (String) siteName.get(i);
								if (tempName == null || tempName.length() == 0) continue;
								String id = (String) siteId.get(i);
								if (id == null || id.trim().length() == 0) continue;
								
								// Lists the hosting pools of one site; a site with no output ends
								// the whole run with configError.
								command = runAs + "\"" + mcli_path + " get virtualhostingpool -p siteId="+id+"\"";
								temp = getMeasures(command);
								if (temp == null || temp.size() == 0) {
									configError = true;
									return;
								}
								ArrayList poolName = new ArrayList();
								ArrayList poolType = new ArrayList();
								ArrayList poolDesc = new ArrayList();
								ArrayList poolMachine = new ArrayList();
								ArrayList poolPort = new ArrayList();
								ArrayList poolUpLmt = new ArrayList();
								ArrayList poolUpTO = new ArrayList();
								ArrayList poolShutdownTO = new ArrayList();
								
								// isDesc is set from a "description:" line until the next
								// "server:" line, so a description that wraps onto later lines is
								// gathered into descStr.
								boolean isDesc = false;
								String descStr = "";
								int tempLength = temp.size();
								for (int j = 0; j < tempLength; j++) {
									String str = (String) temp.get(j);
									if (str == null || str.length() == 0) continue;
									if (str.startsWith("Executing") || str.startsWith("Get succeeded") || str.startsWith("Record")) {
										continue;
									}
									str = str.trim();
									// keep the whole trimmed line for multi-line descriptions
									String trimmedLine = str;
									if (str.startsWith("***Error,") || str.indexOf("***Error,") > -1)
									{
										process = false;
										break;
									}
									int sep = str.indexOf(":");
									if (sep > 0) {
										if (str.startsWith("virtualHostingPoolName:")) {
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolName.add(str);
										}
										else if (str.startsWith("type:")) {
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolType.add(str);
										}
										else if (str.startsWith("description:")) {
											// The first description line sets descStr and skips
											// the append step below, so its text is not added
											// twice.
											isDesc = true;
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												descStr = "-";
											}
											else {
												descStr = str.trim();
											}
											continue;
										}
										else if (str.startsWith("server:")) {
											// "server:" ends the description, so each pool's
											// description is stored exactly when its server is; a
											// pool is expected to have a description line before
											// its server line.
											isDesc = false;
											poolDesc.add(descStr);
											
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolMachine.add(str);
										}
										else if (str.startsWith("port:")) {
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolPort.add(str);
										}
										else if (str.startsWith("updateLimit:")) {
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolUpLmt.add(str);
										}
										
										else if (str.startsWith("updateTimeout:")) {
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolUpTO.add(str);
										}
										else if (str.startsWith("shutdownTimeout:")) {
											str = str.substring(sep+1);
											if (str == null || str.length() == 0) {
												str = "-";
											}
											else {
												str = str.trim();
											}
											poolShutdownTO.add(str);
										}
									}
									// Example: "description: Lab pool", "for tests", "server: hv1"
									// gives descStr "Lab pool for tests"; a continuation line with
									// a colon but no known prefix is appended as well.
									if (isDesc) {
										descStr += " " + trimmedLine;
									}
								}
								if (!process) {
									configError = true;
									return;
								}
								else {
									// Every field list is read by the pool index, so each pool
									// record is expected to supply all eight fields in the same
									// order.
									int poolCount = poolName.size();
									for (int j = 0; j < poolCount; j++) {
										String tempPoolName = (String) poolName.get(j);
										String tempPoolType = (String) poolType.get(j);
										String tempPoolDesc = (String) poolDesc.get(j);
										String tempPoolMachine = (String) poolMachine.get(j);
										String tempPoolPort = (String) poolPort.get(j);
										String tempPoolUpLmt = (String) poolUpLmt.get(j);
										String tempPoolUpTO = (String) poolUpTO.get(j);
										String tempPoolShutdownTO = (String) poolShutdownTO.get(j);
										
										// Same code-to-label mapping as getTypeDtls, except that
										// an unknown code is kept as the raw value instead of "-".
										if (tempPoolType.equals("0")) {
											tempPoolType = "Citrix XenServer";
										}
										else if (tempPoolType.equals("1")) {
											tempPoolType = "Microsoft SCVMM/Hyper-V";
										}
										else if (tempPoolType.equals("2")) {
											tempPoolType = "VMWare vSphere/ESX";
										}
										
										ArrayList subset = new ArrayList();
										subset.add(tempPoolType);
										subset.add(tempPoolDesc);
										subset.add(tempPoolMachine);
										subset.add(tempPoolPort);
										subset.add(tempPoolUpLmt);
										subset.add(tempPoolUpTO);
										subset.add(tempPoolShutdownTO);
										// The mcli path yields seven values; with a measure count
										// of 10, two "-" values fill the slots that the script
										// path fills with prepopulate and user name.
										if (measureCount == 10) {
											subset.add("-");
											subset.add("-");
										}
										addNewMeasure(tempPoolName, subset);
									}
								}
							}
						}
					}
				}
			}catch(Exception e) {
				// Any failure, including a script error thrown by executePwrShlScript, marks the
				// test as a configuration error for this run.
				configError = true;
				if (isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage() + "\n" + e.getStackTrace().toString(), e);
				else e.printStackTrace();
			}
		}
		if (isDebug_methodEntryExit) logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	/**
	 * Returns only stdout lines: the exec helper's result is expected to hold stdout at index 0
	 * and at least one more stream, and null stands for both "no result" and "empty stdout".
	 */
	private ArrayList getMeasures(String command) {
		ArrayList tempOutput = egu.getExecOutputLines(command);
		if(tempOutput == null || tempOutput.size() < 2) {
			return null;
		}
		else {
			ArrayList stdOutput = (ArrayList) tempOutput.get(0);
			if (stdOutput != null && stdOutput.size() > 0) {
				return stdOutput;
			}
			else {
				return null;
			}
		}
	}

	/**
	 * Fills mcli_path from the MCLI_path parameter when one is given, otherwise from a per-host
	 * path cached in CitrixHomeHelper.citrixHomeHash.
	 */
	private void setRealCmd() {
		String path = "";
		
		 if(paramCmd != null && paramCmd.length() >0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
		 	// Example: "C:\PVS\" has its last backslash at index 6, so it is cut to "C:\PVS" and
		 	// mcli_path becomes "C:\PVS\mcli.exe".
		 	if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int index = paramCmd.lastIndexOf("\\");
				if (index > 0) {
					paramCmd = paramCmd.substring(0, index);
				}
				else {
					index = paramCmd.lastIndexOf("/");
					if (index > 0) {
						paramCmd = paramCmd.substring(0, index);
					}
				}
			}
		 	mcli_path = paramCmd+"\\mcli.exe";
		 } else {
			 if (!meAgentless) {
				// The cache is keyed by reportingName; on a miss, the registry script is expected
				// to store the path there, so it is read again afterwards.
				String str = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (str == null) {
					CitrixHomeHelper hlp = new CitrixHomeHelper(reportingName, meAgentless);
					hlp.getPathFromRegistry("PvsMcliPath.vbs");
					
					str = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (str != null) {
						path = str;
					}
				}
				else {
					path = str;
				}
			 }
			 else if (isPerfmon) {
			 	// Remote registry lookup needs the NetBIOS name; without it, an error message is
			 	// set and mcli_path keeps its previous value.
			 	checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					return;
				}

				String str = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (str == null) {
					CitrixHomeHelper hlp = new CitrixHomeHelper(nbtName, reportingName, true);
					hlp.getPathFromRegistry("PvsMcliPath.vbs");

					str = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (str != null) {
						path = str;
					}
				}
				else {
					path = str;
				}
			}
			 // If no path was found, this yields "\mcli.exe".
			 mcli_path = path + "\\mcli.exe";
		 }
	 }

	/**
	 * Builds the test from command-line parameters in the printed format and runs one measurement
	 * with an empty parameter table.
	 */
	public static void main(String[]args){
		System.out.println("Invoke the main method as below.");
		System.out.println("	java "+className+" \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		System.out.println("Hello World!");
		PVSHostsPoolTest_cf test  = new PVSHostsPoolTest_cf(args);
		Hashtable hTable = new Hashtable();
		test.computeMeasures(hTable);
	}

	/**
	 * This method is used to create and initiate Powershell settings.
	 * This method will execute the Powershell script.
	 * @return Map - Contains execution status and output.
	 */
	private Map executePwrShlScript() throws Exception {
		
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Entered", null);
		}
		
		// Starts as failed with no output, so every early exit below reports failure and
		// computeMeasures takes the mcli path.
		Map pwrShlExecStatus_output = new HashMap(); 
		pwrShlExecStatus_output.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);//used to check status of PS execution
		pwrShlExecStatus_output.put(CONST_KEY_PS_EXEC_OUTPUT, null);//used to get output of PS execution
		
		List commandOutput = null;
		String cmd = "";
		
		// In agentless mode the script is not run at all, commandOutput stays null, and the map is
		// returned in its failed state.
		if (!meAgentless) {
			cmd = runAs + " " + CONST_PS_COMMAND + " " + "\"" + "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY + " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";
			if (isDebug) logForDebug(CONST_DEBUG, className, "executePwrShlScript", "cmdToExecute: " + cmd, null);
			commandOutput = egu.getExecOutputLinesFromeGRunas(cmd);
			if (isDebug) logForDebug(CONST_DEBUG, className, "executePwrShlScript", "commandOutput: " + commandOutput, null);
		}
		
		ArrayList outStreamData = null;
		ArrayList errStreamData = null;
		
		// The runas helper's list holds stdout at index 0 and stderr at index 1; either may be
		// absent.
		if (commandOutput != null) {
			if (commandOutput.size() > 0) {
				outStreamData = (ArrayList) commandOutput.get(0);
			}
			if (commandOutput.size() > 1) {
				errStreamData = (ArrayList) commandOutput.get(1);
			}
		}

		//To check if the script was executed successfully
		//Scenario 1:- Script might have thrown error
		//Scenario 2:- Script executed completely  : In this case script will have both start and end tag
		//Scenario 3:- Script did not execute fully. : In this case start tag is present but end tag is missing.
		if((outStreamData != null && outStreamData.size() >0) && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())) {
			
			// Runs only when the first stdout line is the start tag. In that case any stderr text
			// is concatenated and thrown, so a script that started but reported errors does not
			// fall back to mcli.
			if(errStreamData != null && errStreamData.size() >0){
				StringBuffer errStreamDataStr = new StringBuffer();
				for(int i=0;i<errStreamData.size();i++){
					errStreamDataStr.append((String)errStreamData.get(i));
				}
				if (isDebug) logForDebug(CONST_DEBUG, className, "executePwrShlScript", "errStreamDataStr: " + errStreamDataStr, null);
				throw new Exception(errStreamDataStr.toString());
			}
			
			// Complete output is framed by both tags; "[start, row1, end]" passes, while "[start,
			// row1]" throws "Script did not execute fully."
			if(outStreamData != null && (CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()))
					&& (CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim()))){
				// Strips both tags so that the returned list holds only data lines; a run of just
				// "[start, end]" succeeds with an empty list and adds no measures.
				outStreamData.remove(0);
				outStreamData.remove(outStreamData.size()-1);
				
				pwrShlExecStatus_output.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
				pwrShlExecStatus_output.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
			}else{
				if (isDebug) logForDebug(CONST_DEBUG, className, "executePwrShlScript", "outStreamData: " + outStreamData, null);
				throw new Exception("Script did not execute fully. ");
			}
		}
		if (isDebug) logForDebug(CONST_DEBUG, className, "executePwrShlScript", "finalOutput: " + pwrShlExecStatus_output, null);
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Exited", null);
		}

		return pwrShlExecStatus_output;
	}
	
	/**
	 * This method is used to check if the OS can run the Powershell script.
	 * Vista, Windows 7 and Windows Server 2008 are treated as outdated OS.
	 * @return boolean - true means OS version is good, false means OS version is outdated
	 */
	private boolean checkOSRequrmnt() {
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Entered", null);
		
		// Stays false in agentless mode, when the OS name is null, or when lookup throws, so each
		// of these skips measurement.
		boolean isValidOS = false;
		try {
			String osNameReq = "";
			
			if (!meAgentless) {
				WindowsOsHelper winhlp = new WindowsOsHelper(reportingName, meAgentless);
				String  osName = winhlp.setOs();
				
				if (isDebug) logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "osName: " + osName, null);
				
				if(osName != null){
					osNameReq = osName.toLowerCase();
					// The match is case-insensitive on substrings, so any name containing "2008",
					// for example "Windows Server 2008 R2", is rejected.
					if(osNameReq.indexOf("vista") > -1 || osNameReq.indexOf("windows 7") > -1 || osNameReq.indexOf("2008") > -1){
						isValidOS = false;
					}else{
						isValidOS = true;
					}
				}
			}
		} catch (Exception ex) {
			if (isDebug) logToErrorFile(CONST_EXCEPTION, className+"."+"checkOSRequrmnt", ex.getMessage() + "\n" + ex.getStackTrace().toString());
			else ex.printStackTrace();
		}
		if (isDebug) logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "isValidOS: " + isValidOS, null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Exited", null);
		return isValidOS;
	}
	
	/**
	 * Maps the script's type code to a hypervisor label; null or any code other than "0", "1" or
	 * "2" gives "-".
	 */
	private String getTypeDtls(String typeScriptVal){
		final String methodName = "getTypeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if (isDebug) logForDebug(CONST_DEBUG, className, methodName, "typeScriptVal: " + typeScriptVal, null);
		String type = "-";
		if(typeScriptVal != null){
			if(typeScriptVal.equals("0")){
				type = "Citrix XenServer";
			}
			else if(typeScriptVal.equals("1")){
				type = "Microsoft SCVMM/Hyper-V";
			}
			else if(typeScriptVal.equals("2")){
				type = "VMWare vSphere/ESX";
			}
		}
		if (isDebug) logForDebug(CONST_DEBUG, className, methodName, "type: " + type, null);
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return type;
	}

	/**
	 * This method is used to log stuff to standard output
	 * @param logType
	 * @param cls
	 * @param method
	 * @param txt
	 * @param e
	 */
	private static void logForDebug(String logType, String cls, String method, String txt,
			Throwable e) {
		try {
			// A new formatter is made on each call, because SimpleDateFormat instances are not
			// thread-safe and sharing one would need locking.
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String timeStamp = formatter.format(new Date());
			if (e == null) {
				// Without an exception, the text is printed; with one, the exception message
				// replaces the text and the stack trace goes to stderr.
				System.out.println(timeStamp + " : " + logType + " : " + cls + ": " + method + " : " + txt);
			}
			else {
				System.out.println(timeStamp + " : " + logType + " : " + cls + ": " + method + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
}
