/*
 * Collects authentication group role assignments from a provisioning server as configuration
 * measures, one descriptor per member with its role name as the value. computeMeasures first
 * checks the OS with checkOSRequrmnt, then tries a PowerShell script through executePwrShlScript
 * and parses its ~#~ separated records for Name and Role fields. When the script is not run or its
 * output lacks the start tag, it falls back to mcli, resolving the executable with setRealCmd,
 * listing groups and then querying usage per group. The run-as prefix built in the constructor
 * fronts every command, and error output or exceptions set configError.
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
 * This test class will be executed to get details of PVS authentication group,
 * authentication group usage
 */
public class PVSAuthGroupTest_cf extends GenericTest {
	/* Begin variables: Used for logger statements */
	private static final String className = "PVSAuthGroupTest_cf";
	/* End variables: Used for logger statements */

	private String mcli_path = "";

	/**
	 * Raw MCLI_path parameter; setRealCmd trims a trailing separator from it in place before
	 * building mcli_path.
	 */
	private String paramCmd = "";

	/**
	 * Built once in the constructor; every PowerShell and mcli command starts with it, so its
	 * credentials apply to all of them.
	 */
	private String runAs = "";

	/**
	 * Each stays "" when its parameter is missing, empty, NONE or NULL, compared ignoring case.
	 */
	private String domainUser = "";
	private String domainPwd = ""; 
	private String domainName = "";
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;

	EgUtilities egu = EgUtilities.createInstance();
	
	// powershell script related constants
	//
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSAuthGroupTest_cf.ps1";
	/**
	 * With signed scripts enabled the script is taken from the signed-scripts folder under the
	 * install directory, otherwise from lib directly; the execution policy below switches between
	 * RemoteSigned and ByPass on the same flag.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()
	+ (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "")+"\\lib\\" + CONST_PS_FILENAME;
	private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";
	/**
	 * The script's stdout must open with the start tag and end with the end tag;
	 * executePwrShlScript uses them to tell complete output from partial output.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * StringTokenizer treats this as a set of single delimiter characters, not as one sequence,
	 * and drops empty tokens between them.
	 */
	private static final String delimiter = "~#~";

	private static final String CONST_HYPHEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_NAME_COL = "Name:";
	private static final String CONST_ROLE_COL = "Role:";
	/**
	 * Keys of the map returned by executePwrShlScript; the success value is stored as the string
	 * true or false.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";

	/*
	 * Constructor to set measures count
	 */
	public PVSAuthGroupTest_cf(String[] args) {

		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);

		// Read here but turned into a path only in setRealCmd, which runs only on the mcli
		// fallback.
		paramCmd = getValueForParam("MCLI_path");

		String computedDomainUser = getValueForParam("domain_user");
		if (computedDomainUser != null && computedDomainUser.length() > 0
				&& !computedDomainUser.equalsIgnoreCase("NONE")
				&& !computedDomainUser.equalsIgnoreCase("NULL")) {
			domainUser = computedDomainUser;
		}

		String computedDomainPwd = getValueForParam("domain_password");
		if (computedDomainPwd != null && computedDomainPwd.length() > 0
				&& !computedDomainPwd.equalsIgnoreCase("NONE")
				&& !computedDomainPwd.equalsIgnoreCase("NULL")) {
			domainPwd = computedDomainPwd;
		}

		String computedDomainName = getValueForParam("domain_name");
		if (computedDomainName != null && computedDomainName.length() > 0
				&& !computedDomainName.equalsIgnoreCase("NONE")
				&& !computedDomainName.equalsIgnoreCase("NULL")) {
			domainName = computedDomainName;
		}
		
		// add debug parameter value
        String isDebug_paramVal = getValueForParam("isDebug");
        // Only Yes or True, trimmed and ignoring case, turn debugging on; any other value or
        // absence leaves it off.
        if((isDebug_paramVal != null)  && (isDebug_paramVal.trim().equalsIgnoreCase("Yes") || isDebug_paramVal.trim().equalsIgnoreCase("True")))
        {
            isDebug = true;
        }
        
        // add isDebug_methodEntryExit
        String isDebug_methodEntryExit_paramVal = getValueForParam("isDebug_methodEntryExit");
        if((isDebug_methodEntryExit_paramVal != null)  && (isDebug_methodEntryExit_paramVal.trim().equalsIgnoreCase("Yes") || isDebug_methodEntryExit_paramVal.trim().equalsIgnoreCase("True")))
        {
            isDebug_methodEntryExit = true;
        }
		
		String eGRunAS_path = EgInstallInfo.getInstallDir()
				+ "/bin/eGRunAS.exe";
		// The password goes through EgCrypt.oldencrypt before being placed on the command line;
		// missing values still contribute their separating spaces, and the trailing space lets a
		// command be appended directly.
		runAs = eGRunAS_path + " " + domainUser + " "
				+ EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}

	/*
	 * Computes the measures using the powershell script, falling back to mcli
	 * commands. A configuration error is indicated by setting the configError
	 * flag to true.
	 */
	public void computeMeasures(Hashtable hTable) {
	    String methodName = "computeMeasures";

        if(isDebug_methodEntryExit)
    		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        
        if(isDebug)
            logForDebug(CONST_DEBUG, className, methodName, "hTable: "+ hTable, null);
        
        String cmd = "";
		ArrayList al_commandOutputData = null;

		// call OS check method
		boolean isValidOS = checkOSRequrmnt();

		// When the check fails, which includes every agentless run, nothing is measured and
		// configError is left untouched.
		if (isValidOS) {
			try {
				
			    // first attempt to execute powershell script
				Map pwrShellexecOutput = executePwrShlScript();
				
				// The script method always puts this key, defaulting to false, so agentless runs
				// and output without the start tag both take the mcli branch; an exception from
				// the script goes to the catch below instead and skips the fallback.
				String isPSExecSucc = (String) pwrShellexecOutput.get(CONST_KEY_IS_EXEC_SUCC); // assuming its never null or ""
				if(CONST_TRUE.equalsIgnoreCase(isPSExecSucc)) {
					// get measures using powershell
					ArrayList dataForEachRecord = (ArrayList) pwrShellexecOutput.get(CONST_KEY_PS_EXEC_OUTPUT);
					if((dataForEachRecord != null) && (dataForEachRecord.size() > 0)) {
						String oneRecordData = "";
						ArrayList measureList = null;
						String descLabel = CONST_HYPHEN;
						String roleValue = CONST_HYPHEN;
						for (int i = 0; i < dataForEachRecord.size(); i++) {
							measureList = new ArrayList();
							descLabel = CONST_HYPHEN;
							roleValue = CONST_HYPHEN;
							// Example: record Name: Admins~#~Role: 200 yields tokens Name: Admins
							// and Role: 200, so descriptor Admins gets [Site Administrator]; a
							// record without Role gets "-", and one without Name is reported under
							// "-".
							oneRecordData = (String) dataForEachRecord.get(i);
							StringTokenizer st_data = new StringTokenizer(oneRecordData,
									delimiter);
							while (st_data.hasMoreTokens()) {
								String localData = st_data.nextToken().trim();
								// check name
								if (localData.startsWith(CONST_NAME_COL)) {
                                    int colonIdx = localData.indexOf(":");
									// Only the text after the first colon is kept, so any further
									// colons stay in the value.
									descLabel = localData.substring(colonIdx+1).trim();
								} else if (localData.startsWith(CONST_ROLE_COL)) {
									// check role
                                    int colonIdx = localData.indexOf(":");
									roleValue = localData.substring(colonIdx+1).trim();
									// Unlike the mcli branch, an unrecognised code such as 500
									// becomes "-" here.
									roleValue = getRoleDtls(roleValue);
								}
							}
							measureList.add(roleValue);
							
							if(isDebug)
			                    logForDebug(CONST_DEBUG, className, methodName, "measureList: "+ measureList, null);
							if(isDebug)
			                    logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: "+ descLabel, null);
							
							// measureList always holds one entry at this point, so each record
							// produces a measure.
							if(measureList != null && measureList.size() > 0)
								addNewMeasure(descLabel, measureList);
						}
					}
				} else {
					
					// fallback to existing flow using mcli
					boolean isDataFetchCompletedSuccessfully = true;

					// mcli_path is resolved only here; on the agentless perfmon path with no
					// NetBIOS name setRealCmd returns early and mcli_path keeps its earlier value.
					setRealCmd();

					cmd = runAs + "\"" + mcli_path + " get authgroup" + "\"";
					// getMeasures yields only the first line list, or null, which ends the run as
					// a configuration error below.
					al_commandOutputData = getMeasures(cmd);

					// execute if sufficient data is found
					if ((al_commandOutputData != null)
							&& (al_commandOutputData.size() != 0)) {
						String temp_str = "";
						String single_data_str = "";
						ArrayList al_items = new ArrayList();
						for (int i = 0, max_i = al_commandOutputData.size(); i < max_i; i++) {
							temp_str = (String) al_commandOutputData.get(i);

							// check for null or empty string
							if ((temp_str == null) || (temp_str.length() == 0)
									|| temp_str.startsWith("Executing")
									|| temp_str.startsWith("Get succeeded")
									|| temp_str.startsWith("Record")) {
								// Blank lines and the banner, success and record-header lines of
								// mcli output carry no values.
								continue;
							}

							temp_str = temp_str.trim();

							// check for error
							if (temp_str.startsWith("***Error,")
									|| temp_str.indexOf("***Error,") > -1) {
								// Any error line aborts the whole listing, not just that line, and
								// leads to configError below.
								isDataFetchCompletedSuccessfully = false;
								break;
							}

							int int_col_ind = temp_str.indexOf(":");
							if ((int_col_ind > 0)
									&& (temp_str.startsWith("authGroupName:"))) {
								// Example: authGroupName: Admins gives " Admins", trimmed to
								// Admins; a bare authGroupName: is stored as "-".
								single_data_str = temp_str.substring(int_col_ind + 1);

								if ((single_data_str == null)
										|| (single_data_str.length() == 0)) {
									single_data_str = CONST_HYPHEN;
								} else {
									single_data_str = single_data_str.trim();
								}
								// add value to list which stores
								// authGroupName
								al_items.add(single_data_str);
							}
						}

						// check if data fetch completed successfully or not
						if (!isDataFetchCompletedSuccessfully) {
							// Returning here adds no measures at all for this run.
							configError = true;
							return;
						}

						isDataFetchCompletedSuccessfully = true;

						// now execute authgroupusage query for each each
						// authGroupName and
						// populate data
						String authGroupName = "";
						ArrayList name_roleList = new ArrayList();
						ArrayList al_nameList = null;
						ArrayList al_role_list = null;
						// Groups are queried one by one; a group that returns no output or an
						// error line stops the loop, while measures already added for earlier
						// groups stay.
						for (int i = 0, max_i = al_items.size(); i < max_i; i++) {
							authGroupName = (String) al_items.get(i);
							// check for null or empty string
							if ((authGroupName == null)
									|| (authGroupName.length() == 0)) {
								continue;
							}
							// the name is passed inside the quoted mcli argument,
							// so it cannot carry a double quote of its own
							if (authGroupName.indexOf('"') >= 0) {
								continue;
							}

							// The group name is placed inside the quoted argument as is.
							al_commandOutputData = getMeasures(runAs + "\"" + mcli_path
											+ " get authgroupusage -p authGroupName="
											+ authGroupName + "\"");

							// execute if sufficient data is found
							if ((al_commandOutputData != null)
									&& (al_commandOutputData.size() != 0)) {
								al_nameList = new ArrayList();
								al_role_list = new ArrayList();

								// get name list and role list separately
								for (int j = 0, max_j = al_commandOutputData
										.size(); j < max_j; j++) {
									temp_str = (String) al_commandOutputData.get(j);

									// check for null or empty string
									if ((temp_str == null)
											|| (temp_str.length() == 0)
											|| temp_str.startsWith("Executing")
											|| temp_str.startsWith("Get succeeded")
											|| temp_str.startsWith("Record")) {
										continue;
									}

									temp_str = temp_str.trim();

									// check for error
									if (temp_str.startsWith("***Error,")
											|| temp_str.indexOf("***Error,") > -1) {
										isDataFetchCompletedSuccessfully = false;
										break;
									}

									int int_col_ind = temp_str.indexOf(":");
									if (int_col_ind > 0) {
										// The name: and role: prefixes are matched
										// case-sensitively after trimming; other key lines are
										// ignored.
										if (temp_str.startsWith("name:")) {
											single_data_str = temp_str
													.substring(int_col_ind+1);

											if ((single_data_str == null)
													|| (single_data_str.length() == 0)) {
												single_data_str = CONST_HYPHEN;
											} else {
												single_data_str = single_data_str
														.trim();
											}
											// add value to
											// name
											// list
											al_nameList.add(single_data_str);
										} else if (temp_str.startsWith("role:")) {
											single_data_str = temp_str
													.substring(int_col_ind+1);
											if ((single_data_str == null)
													|| (single_data_str.length() == 0)) {
												single_data_str = CONST_HYPHEN;
											} else {
												single_data_str = single_data_str
														.trim();
											}
											// add value to
											// role
											// list

											al_role_list.add(single_data_str);
										}
									}
								}

								// check if data fetch completed
								// successfully or not
								if (!isDataFetchCompletedSuccessfully) {
									configError = true;
									return;
								}

								// now set value by pairing name list and
								// role
								// list
								int nameLen = al_nameList.size();
								// Names and roles are paired by position, so the counts must
								// match; if they differ, this group adds no measures and the loop
								// moves on without flagging an error.
								if (nameLen == al_role_list.size()) {
									String name = "";
									String role = "";

									for (int k = 0; k < nameLen; k++) {
										name = (String) al_nameList.get(k);
										role = (String) al_role_list.get(k);

										// map role code to role name
										if (role.equals("100")) {
											// Codes other than 100, 200, 300 and 400 pass through
											// unchanged here, so 500 stays 500.
											role = "Farm Administrator";
										} else if (role.equals("200")) {
											role = "Site Administrator";
										} else if (role.equals("300")) {
											role = "Collection Administrator";
										} else if (role.equals("400")) {
											role = "Collection Operator";
										}

										name_roleList = new ArrayList();
										name_roleList.add(role);
										// The descriptor is group name, underscore, member name,
										// for example Admins_svc1.
										addNewMeasure(authGroupName + "_"
												+ name, name_roleList);
									}
								}
							} else {
								configError = true;
								return;
							}
						}
					} else {
						configError = true;
						return;
					}
				}
			} catch (Exception e) {
				// Exceptions from the script run, including its error-stream and incomplete-output
				// cases, end here and skip the mcli fallback.
				configError = true;
				// add debug log
				if(isDebug)
				    logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage()+"\n"+e.getStackTrace().toString(), e);
				else
				    e.printStackTrace();
			}
		}

		// exit
        if (isDebug_methodEntryExit)
    		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	/**
	 * Runs cmd through EgUtilities and returns the first list of its result as output lines;
	 * returns null when the result has fewer than two entries or the first is empty, which callers
	 * treat as a failed command.
	 */
	private ArrayList getMeasures(String cmd) {

		ArrayList measurelist = null;
		ArrayList alTemp = null;
		ArrayList alOutput = egu.getExecOutputLines(cmd);

		if ((alOutput != null) && (alOutput.size() >= 2)) {
			alTemp = (ArrayList) alOutput.get(0);
			if ((alTemp != null) && (alTemp.size() > 0)) {
				measurelist = alTemp;
			}
		}
		return measurelist;
	}

	/*
	 * This method will process the MCLI_Path argument and set the mcli_path.
	 */
	private void setRealCmd() {

		String citrixHome = "";

		if ((paramCmd != null) && (paramCmd.length() > 0)
				&& !paramCmd.equalsIgnoreCase("none")
				&& !paramCmd.equalsIgnoreCase("default")
				&& !paramCmd.equalsIgnoreCase("null")) {
			// Example: C:\tools\ loses its trailing backslash and becomes C:\tools, giving
			// C:\tools\mcli.exe; a value without a trailing separator is used as given.
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int ind_ = paramCmd.lastIndexOf("\\");
				if (ind_ > 0) {
					paramCmd = paramCmd.substring(0, ind_);
				} else {
					ind_ = paramCmd.lastIndexOf("/");
					if (ind_ > 0) {
						paramCmd = paramCmd.substring(0, ind_);
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		} else {
			if (!meAgentless) {
				// Home paths are cached per reportingName; on a miss the registry script is run
				// once to fill the cache, and a still-missing entry leaves an empty home so the
				// path becomes \mcli.exe.
				citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (citrixHome == null) {
					new CitrixHomeHelper(reportingName, meAgentless)
							.getPathFromRegistry("PvsMcliPath.vbs");
					citrixHome = (String) CitrixHomeHelper.citrixHomeHash
							.get(reportingName);
					if (citrixHome == null) {
						citrixHome = "";
					}
				}
			} else if (isPerfmon) {
				// The agentless perfmon route needs a NetBIOS name for the helper; without one the
				// error message is set and mcli_path is not assigned.
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "
							+ reportingName;
					setErrorMessage(errorMsg);
					return;
				}
				citrixHome = (String) CitrixHomeHelper.citrixHomeHash
						.get(reportingName);
				if (citrixHome == null) {
					new CitrixHomeHelper(nbtName, reportingName, true)
							.getPathFromRegistry("PvsMcliPath.vbs");
					citrixHome = (String) CitrixHomeHelper.citrixHomeHash
							.get(reportingName);
					if (citrixHome == null) {
						citrixHome = "";
					}
				}
			}
			// Agentless runs without perfmon reach this with an empty home.
			mcli_path = citrixHome + "\\mcli.exe";
		}
	}

	public static void main(String[] args) {

		System.out.println("Hello World!"); // Display the string.
		System.out.println("Invoke the main method as below.");
		System.out
		.println("\tjava PVSAuthGroupTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		// Builds the test from command-line parameters and runs one computeMeasures with an empty
		// table, printing debug output when the flags are passed.
		PVSAuthGroupTest_cf pvsAuthGroupTest = new PVSAuthGroupTest_cf(args);
		Hashtable hTable = new Hashtable();
		pvsAuthGroupTest.computeMeasures(hTable);
	}
	
	/**
	 * Executes powershell script and returns the output stream containing the data
	 * @return map with the execution success flag and the output lines
	 */
	private Map executePwrShlScript() throws Exception {
	   
        String methodName = "executePwrShlScript";
        // entered
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        
        // Success defaults to false and output to null, so returning without running anything
        // sends the caller to the mcli fallback.
        Map pwrShlExecOutput = new HashMap();
        // now update default value false for powershell execution success
        pwrShlExecOutput.put(CONST_KEY_IS_EXEC_SUCC , CONST_FALSE);
        pwrShlExecOutput.put(CONST_KEY_PS_EXEC_OUTPUT , null);
	    
		// Agentless runs skip the script entirely.
		if(!meAgentless) {
			// The script path is quoted inside the quoted -command argument.
			String cmdToExecute = runAs + " " +CONST_PS_COMMAND +" \""+"-InputFormat none -ExecutionPolicy "+CONST_PS_EXEC_PLCY
			+" -command "+"\""+CONST_PS_SCRIPT_LOCATION+"\""+"\"";

			if(isDebug)
                logForDebug(CONST_DEBUG, className, methodName, "cmdToExecute: "+ cmdToExecute, null);
			
			// Element 0 of the result is read as stdout lines and element 1, when present, as
			// stderr lines.
			List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);

			if(isDebug)
                logForDebug(CONST_DEBUG, className, methodName, "commandOutput: "+ commandOutput, null);
			
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;

			if (commandOutput != null) {
				// command is executed successfully
				// check whether stream data is available
			    // outStream : size > 0
				if (commandOutput.size() > 0) {
					outStreamData = (ArrayList) commandOutput.get(0);
				}
				// errStream : size > 1
				if (commandOutput.size() > 1) {
					errStreamData = (ArrayList) commandOutput.get(1);
				}
			}
			
			// check validity of output stream (first and last line)
			if((outStreamData != null) && (outStreamData.size() > 0) && (CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim()))){
				// valid output stream data is present, check if error stream is also present
				if((errStreamData != null) && (errStreamData.size() > 0)) {
					// error stream also present, append it and throw
				    StringBuffer errStreamDataStr = new StringBuffer();
				    // iterate error stream data
				    for(int i=0; i < errStreamData.size(); i++) {
				        // Error lines are joined with no separator into the exception message.
				        errStreamDataStr.append((String) errStreamData.get(i));
				    }
				    // now throw
				    
				    if(isDebug)
		                logForDebug(CONST_DEBUG, className, methodName, "errStreamDataStr: "+ errStreamDataStr, null);
				    
				    // A start tag together with any stderr output counts as a failure rather than
				    // a fallback case; stderr with no start tag returns the false default instead.
				    throw new Exception(errStreamDataStr.toString());
				}
				
				// else valid output data, check last line
				if((outStreamData != null) && (CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) && (CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size()-1)).trim()))) {
					// Remove first and last line
				    outStreamData.remove(0);
					// Both tags are stripped so the caller sees only record lines; output holding
					// just the two tags gives an empty list, and computeMeasures then adds nothing
					// without flagging an error.
					outStreamData.remove(outStreamData.size()-1);
					
					// return output data and success
					pwrShlExecOutput.put(CONST_KEY_IS_EXEC_SUCC , CONST_TRUE);
					pwrShlExecOutput.put(CONST_KEY_PS_EXEC_OUTPUT , outStreamData);
				} else {
					// out stream is not fully available, script did not execute properly
					if(isDebug)
		                logForDebug(CONST_DEBUG, className, methodName, "outStreamData: "+ outStreamData, null);
					// A start tag without the end tag on the last line throws, and the caller then
					// sets configError.
					throw new Exception("Script did not execute fully. ");
				}
			}
		}
		
		if(isDebug)
            logForDebug(CONST_DEBUG, className, methodName, "finalOutput: "+ pwrShlExecOutput, null);
		
        // exit
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		
		return pwrShlExecOutput;
	}
	
	/**
	 * 
	 * @return true if check is valid else false
	 */
	private boolean checkOSRequrmnt() {
        
        String methodName = "checkOSRequrmnt";
        
        // entered
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        
		// Starting at false means agentless runs, a null OS name and any exception all return
		// false.
		boolean isValidOS = false;
		try {

            String errorMsg = "";

            if (!meAgentless) {
                String checkOS = new WindowsOsHelper(reportingName, meAgentless).setOs();

                if(isDebug)
                    logForDebug(CONST_DEBUG, className, methodName, "osName: "+ checkOS, null);
                
                if (checkOS != null) {
                    checkOS = checkOS.toLowerCase();
                    // Matching is on the lowercased name: one containing vista, windows 7 or 2008
                    // is rejected, while one containing 2016, for example, passes.
                    if ((checkOS.indexOf("vista") > -1)
                            || (checkOS.indexOf("windows 7") > -1)
                            || (checkOS.indexOf("2008") > -1)){
                        isValidOS = false;
					}else {
                        isValidOS = true;
                    }
				}
			}
      

		} catch (Exception e) {
		    if(isDebug)
                logToErrorFile("EXCEPTION", className+".checkOSRequrmnt", e.getMessage()+"\n"+e.getStackTrace().toString());
	           else
	               e.printStackTrace();
		}
		
		if(isDebug)
            logForDebug(CONST_DEBUG, className, methodName, "isValidOS: "+ isValidOS, null);
		
        // exit
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        
		return isValidOS;
	}
	
	/**
	 * 
	 * @param role role code
	 * @return role name, or "-" for an empty code
	 */
	private String getRoleDtls(String role) {

		// Defaults to "-" so null, empty and unrecognised codes all map to it.
		String roleName = CONST_HYPHEN;
		if (role != null && !role.equals("")) {
			// map role code to role name
			if (role.equals("100")) {
				roleName = "Farm Administrator";
			} else if (role.equals("200")) {
				roleName = "Site Administrator";
			} else if (role.equals("300")) {
				roleName = "Collection Administrator";
			} else if (role.equals("400")) {
				roleName = "Collection Operator";
			}
		}
		return roleName;
	}
	
	/**
	 * Writes a timestamped line to stdout; with a throwable, the level is replaced by EXCEPTION,
	 * the throwable's message replaces the given one, and its stack trace goes to stderr.
	 */
	private static void logForDebug(String level, String className,
            String methodName, String message, Throwable t) {

        try {
            String pattern = "MMM dd, yyyy hh:mm:ss.SSS";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = new Date();
            String printString = format.format(date);
            
            if(t == null) {
                System.out.println(printString+" : "+level+" : "+className+": "+methodName+" : "+message);
            }else {
                System.out.println(printString+" : "+CONST_EXCEPTION+" : "+className+": "+methodName+" : "+t.getMessage());
                t.printStackTrace(System.err);
            }
            
        }catch (Exception e) {
            e.printStackTrace(System.err);
        }   
    }
}
