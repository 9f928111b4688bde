/*
 * Collects per-device boot configuration and reports each record as a measure keyed by device
 * name, with a two-value list (bootstrap name plus menu or state). The constructor turns test
 * parameters into instance fields (runAs prefix, localhost flag, path parameter, debug flags) that
 * every later method reads. computeMeasures runs only when checkOSRequrmnt passes, tries the
 * PowerShell script first, and falls back to mcli.exe commands when the script result is not
 * flagged as a success. In the fallback, setRealCmd must run before any command is built because
 * it fills mcli_path. serverName and isFirstTime are shared by both paths so the host name is
 * looked up once per instance after a successful lookup.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class is used to get the Citrix PVS Device Boot statistics .
 *
 * Sample command - mcli get devicebootstraps -p deviceName=<deviceName> - input parameters: device_Name
 * Output properties used: name, state
 */
public class PVSDeviceBootTest_cf extends GenericTest {

	/**
	 * Used only as the class tag in debug log lines.
	 */
	private static final String className = PVSDeviceBootTest_cf.class.getSimpleName();	

	// Variable for properties file
	private String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd may strip a trailing separator from it in place and
	 * derives mcli_path from it.
	 */
	private String paramCmd = "";

	/**
	 * When true, both the script call and the mcli device listing are limited to this host's name.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Cleared only after a host name lookup completes without an exception, so a failed lookup is
	 * retried on the next call.
	 */
	private boolean isFirstTime = true;
	/**
	 * Prefix placed at the start of every command this class runs; built once in the constructor.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private String serverName = "";

	// Variables used for debugging
	private static boolean isDebug = false;
	/**
	 * Static, so once any instance sets a flag it stays on for every instance in the same JVM;
	 * nothing sets it back to false.
	 */
	private static boolean isDebug_methodEntryExit = false;

	EgUtilities egu = EgUtilities.createInstance();

	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSDeviceBootTest_cf.ps1";
	/**
	 * Install dir, then bin\PSSignedScripts when signed scripts are enabled, then \lib\ and the
	 * script name; e.g. install dir C:\x gives C:\x\lib\PVSDeviceBootTest_cf.ps1 without signing.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()
                                                            + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "")
                                                            + "\\lib\\" + CONST_PS_FILENAME;
	/**
	 * The execution policy follows the same signed-script switch as the script location above.
	 */
	private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";
	/**
	 * Script output counts as complete only when its first line is the start tag and its last line
	 * the end tag, compared trimmed and case-insensitively.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * Separates the fields within one script output line.
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Field prefixes in a script line; the value is the trimmed text after the first colon.
	 */
	private static final String CONST_DeviceName = "DeviceName:";
	private static final String CONST_BootstrapName = "BootstrapName:";
	private static final String CONST_BootstrapMenu = "BootstrapMenu:";
	/**
	 * Keys of the map returned by executePwrShlScript; the success flag is stored as the string
	 * true or false.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";

	/**       
	 * Constructor that will initialize the test
	 * @param arr the test parameters
	 */

	public PVSDeviceBootTest_cf(String[] arr) {
		super(arr);

		// Passes the inherited measureCount back to the base class and marks this test as a
		// configuration test.
		setMeasureCount(this.measureCount);
		setConfigInfoTestFlag(true);

		paramCmd = getValueForParam("MCLI_path");
		String locHost = getValueForParam("Localhost_only");
		// Yes or True in any case turns the flag on; null or any other text turns it off.
		if(locHost != null && (locHost.trim().equalsIgnoreCase("Yes") || locHost.trim().equalsIgnoreCase("True")))
		{
			isLocalhostOnly = true;
		}
		else
		{
			isLocalhostOnly = false;
		}
		String dUser = getValueForParam("domain_user");
		// Empty, NONE or NULL (any case) count as not given, leaving the field as an empty string
		// in the runAs prefix.
		if(dUser != null && dUser.length() > 0 && !dUser.equalsIgnoreCase("NONE") && !dUser.equalsIgnoreCase("NULL"))
		{
			domainUser = dUser;
		}
		String dPwd = getValueForParam("domain_password");
		if(dPwd != null && dPwd.length() > 0 && !dPwd.equalsIgnoreCase("NONE") && !dPwd.equalsIgnoreCase("NULL"))
		{
			domainPwd = dPwd;
		}
		String dName = getValueForParam("domain_name");
		if(dName != null && dName.length() > 0 && !dName.equalsIgnoreCase("NONE") && !dName.equalsIgnoreCase("NULL"))
		{
			domainName = dName;
		}

		// Configures the Debug level
		String isDbgstr = getValueForParam("isDebug");
		if(isDbgstr != null && (isDbgstr.trim().equalsIgnoreCase("Yes") || isDbgstr.trim().equalsIgnoreCase("True")))
		{
			isDebug = true;
		}
		// This configures the entry and Exit point of each and every method
		String isDbgstr_entryExit = getValueForParam("isDebug_methodEntryExit");
		if(isDbgstr_entryExit != null && (isDbgstr_entryExit.trim().equalsIgnoreCase("Yes") || isDbgstr_entryExit.trim().equalsIgnoreCase("True")))
		{
			isDebug_methodEntryExit = true;
		}

		// Captures the domain values as they are now; the password is passed through
		// EgCrypt.oldencrypt before being placed on the command line, and empty values still leave
		// their separating spaces.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" ";	
	} // PVSDeviceBootTest_cf(String[] arr)


	/**
	 * This method will compute/ collect boot statistics
	 * @param hTable the test's input table
	 */
	@Override
	public void computeMeasures(Hashtable hTable) {
		String methodName = "computeMeasures";

		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "hTable: "+hTable, null);}

		// On a failed OS check nothing is measured and configError is left untouched.
		if(this.checkOSRequrmnt())
		{
			try
			{
				// Returns a false flag when agentless or when the first output line is not the
				// start tag; throws on stderr output or a missing end tag, which the catch below
				// turns into configError without trying mcli.
				final Map outputMap = executePwrShlScript();

				if(CONST_TRUE.equalsIgnoreCase((String)outputMap.get(CONST_KEY_IS_EXEC_SUCC)))
				{
					final List outputList = (ArrayList)outputMap.get(CONST_KEY_PS_EXEC_OUTPUT);

					if(outputList != null && outputList.size() > 0)
					{
						for(int i = 0; i < outputList.size(); i++)
						{
							final ArrayList<String> measureList = new ArrayList<String>();
							String descrString = CONST_HYPHEN;
							String bootsrapName = CONST_HYPHEN;
							String bootsrapMenu = CONST_HYPHEN;

									// StringTokenizer treats each character of the delimiter as a
									// separator, so either character splits tokens. Example:
									// "DeviceName: dev1~#~BootstrapName: b1~#~BootstrapMenu: m1"
									// gives descriptor dev1 and measures [b1, m1]; a missing field
									// stays "-".
									StringTokenizer st = new StringTokenizer((String)outputList.get(i),delimiter);
									
									while(st.hasMoreTokens())
									{
										
										final String nextToken = st.nextToken().trim();
										if(nextToken.startsWith(CONST_DeviceName))
										{
											// Only the first colon splits key from value, so
											// colons inside the value are kept.
											descrString = nextToken.substring(nextToken.indexOf(":") + 1).trim();
										}
										else if(nextToken.startsWith(CONST_BootstrapName))
										{
											bootsrapName = nextToken.substring(nextToken.indexOf(":") + 1).trim();
										}
										else if(nextToken.startsWith(CONST_BootstrapMenu))
										{
											bootsrapMenu = nextToken.substring(nextToken.indexOf(":") + 1).trim();
										}
										else
										{
											// Tokens with any other prefix are ignored.
											continue;
										}
									}

							measureList.add(bootsrapName);
							measureList.add(bootsrapMenu);

							if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "measureList: "+measureList, null);}
							if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: "+descrString, null);}

							if(measureList != null && measureList.size() > 0)
							{
								// A line without a DeviceName field is reported under the
								// descriptor "-".
								addNewMeasure(descrString, measureList);
							}
						} // for(int i = 0; i < outputList.size(); i++)
					} // if(outputList != null && outputList.size() > 0)
				} // if(CONST_TRUE.equalsIgnoreCase((String)outputMap.get(CONST_KEY_IS_EXEC_SUCC)))
				else
				{			
					 // Fallback path: list device names with mcli.exe, then query bootstraps one
					 // device at a time.
					 setRealCmd(); // Resolve the mcli.exe path
					
		 				String command  = "";
					 
					if (isLocalhostOnly)
					{
						if (isFirstTime)
						{
							try
							{
								serverName = InetAddress.getLocalHost().getHostName();
								isFirstTime = false;
							}
							catch(Exception ee)
							{
							}

						}
						// If no host name is available, command stays an empty string.
						if (serverName != null && serverName.trim().length() > 0)
						{
							serverName = serverName.trim();
							// The mcli call is wrapped in double quotes after the runAs prefix,
							// e.g. runAs + "<path>\mcli.exe get deviceinfo -p serverName=HOST -f
							// deviceName" in quotes.
							command = runAs+"\"" + mcli_path + " get deviceinfo -p serverName=" + serverName + " -f deviceName\"";
						}
					}

					else
					{
							command = runAs+"\"" + mcli_path + " get deviceinfo -f deviceName\"";
					}

					// getMeasures gives null when the command produced no usable output lines.
					final ArrayList result_mcli= getMeasures(command);

					// check for error
					if (result_mcli == null || result_mcli.size() == 0)
					{
						// No output at all ends this run as a configuration error with nothing
						// measured.
						configError = true;
						return;
					}
					final int err_len = result_mcli.size();
					boolean errExist = false;
					final ArrayList deviceNameList = new ArrayList();
					for (int i =0; i < err_len; i ++)
					{
						final String tmp_res = (String)result_mcli.get(i);
						// Skips null, empty and mcli status lines so only key:value records and
						// error lines remain.
						if (tmp_res == null || tmp_res.length() == 0 || tmp_res.startsWith("Executing") || tmp_res.startsWith("Get succeeded") || tmp_res.startsWith("Record"))
							continue;

						String str = tmp_res.trim();
						// An error marker anywhere in any line aborts the whole run, even if
						// device names were already collected.
						if (str.startsWith("***Error,") || str.indexOf("***Error,") > -1)
						{
							errExist = true;
							break;
						}

						// pos > 0 demands a non-empty key before the colon.
						final int pos = str.indexOf(":");
						if (pos > 0)
						{
							// E.g. "deviceName: dev1" adds dev1; "deviceName:" with nothing after
							// adds "-".
							if (str.startsWith("deviceName:"))
							{
								str = str.substring(pos+1);
								if (str == null || str.length() == 0)
									str = CONST_HYPHEN;
								else
									str = str.trim();
								deviceNameList.add(str);
							}					
						}			
					}

					if (errExist)
					{
						configError = true;
						return;
					}

					// get device boot status for every device in deviceNameList
					final int len2 = deviceNameList.size();
					errExist = false;

					for (int j =0; j < len2; j ++)
					{
						final String propStr = (String)deviceNameList.get(j);
						if (propStr == null || propStr.length() == 0)
							continue;

						// One devicebootstraps query per device name found above.
						final String cmdStr = runAs+"\"" + mcli_path + " get devicebootstraps -p deviceName=" + propStr + "\"";

						final ArrayList result_mcli2= getMeasures(cmdStr);

						// check for error
						if (result_mcli2 == null || result_mcli2.size() == 0)
						{
							// An empty result for any device stops the loop, so later devices are
							// not queried.
							configError = true;
							return;
						}

						// Parallel lists: the k-th name is paired with the k-th state purely by
						// order of appearance.
						final ArrayList nameList = new ArrayList();
						final ArrayList stateList = new ArrayList();
						
						final int err_len2 = result_mcli2.size();
						for (int ni =0; ni < err_len2; ni ++)
						{
							final String tmpStr = (String)result_mcli2.get(ni);
							if (tmpStr == null || tmpStr.length() == 0 || tmpStr.startsWith("Executing") || tmpStr.startsWith("Get succeeded") || tmpStr.startsWith("Record"))
								continue;
							final String tmpResult = tmpStr.trim();
							if (tmpResult.startsWith("***Error,") || tmpResult.indexOf("***Error,") > -1)
							{
								errExist = true;
								break;
							}

							final int pp = tmpResult.indexOf(":");
							if (pp > 0)
							{
								String tmpStr2 = "";
								if (tmpResult.startsWith("name:"))
								{
									tmpStr2 = tmpResult.substring(pp+1);
									if (tmpStr2 == null || tmpStr2.length() == 0)
										tmpStr2 = CONST_HYPHEN;
									else
										tmpStr2 = tmpStr2.trim();
									nameList.add(tmpStr2);
								}
								else if (tmpResult.startsWith("state:"))
								{
									tmpStr2 = tmpResult.substring(pp+1);
									if (tmpStr2 == null || tmpStr2.length() == 0)
										tmpStr2 = CONST_HYPHEN;
									else
										tmpStr2 = tmpStr2.trim();
									stateList.add(tmpStr2);
								}					
							}
						}

						if (errExist)
						{
							configError = true;
							return;
						}
					
						final int len3 = nameList.size();
						// Mismatched counts would break the index pairing, so that device is
						// skipped without an error.
						if (len3 != stateList.size())
							continue;

						for (int k = 0; k < len3; k ++)
						{
							String str2 = (String)nameList.get(k);
							String str3 = (String)stateList.get(k);
							
							/*
							 *  0 Disabled
							 *  1 Enabled network
							 *  2 Enabled local
							 *  3 Default
							 */
							if( str3.equals("0"))
							{
								// Only the exact strings 0 to 3 are translated; any other state
								// text is reported unchanged.
								str3 = "Disabled";
							}
							else if(str3.equals("1"))
							{
								str3 = "Enabled network";
							}
							else if(str3.equals("2"))
							{
								str3 = "Enabled local";
							}
							else if(str3.equals("3"))
							{
								str3 = "Default";
							}

							final ArrayList proparrList = new ArrayList();

							proparrList.add(str2);
							proparrList.add(str3);

							// One measure per bootstrap record, so the same device name may be
							// passed as descriptor several times.
							addNewMeasure(propStr, proparrList);
						}
					}
				} // else
			}
			catch(Exception appEx)
			{
				// Any exception, including one thrown by the script check, marks the run as a
				// configuration error.
				configError = true;

				if(isDebug){logForDebug(CONST_EXCEPTION, className, methodName, appEx.getMessage()+"\n"+appEx.getStackTrace().toString(), appEx);}
				else{
					appEx.printStackTrace();
				}
			}
		}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}

	} // end of computeMeasures


	// get the execution results	
	private ArrayList getMeasures(String command)
	{
		// The result must hold at least two elements; only the first, the list of output lines, is
		// used here.
		final ArrayList res = egu.getExecOutputLines(command);

		if (res == null || res.size() < 2)
			return null;

		final ArrayList tmpAL = (ArrayList)res.get(0);
		if(tmpAL != null && tmpAL.size() > 0)
		{
			return tmpAL;
		}

		else
		{
			return null;
		}
	}

	/**
	 * Fills mcli_path from the MCLI_path parameter when given, else from the shared path cache,
	 * filling that cache from the registry on a miss. Example: parameter C:\Pvs\ loses its
	 * trailing backslash and yields C:\Pvs\mcli.exe.
	 */
	private void setRealCmd()
	{
		String tmpStr = "";
		// Empty, none, default or null (any case) mean the path must be looked up instead.
		if(paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null"))
		{
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int tmpPos = paramCmd.lastIndexOf("\\");
				// lastIndexOf finds the trailing backslash here, so exactly one trailing separator
				// is removed.
				if (tmpPos > 0) {
					paramCmd = paramCmd.substring(0, tmpPos);
				} else {
					tmpPos = paramCmd.lastIndexOf("/");
					if (tmpPos > 0) {
						paramCmd = paramCmd.substring(0, tmpPos);
					}
				}
			}
			
			mcli_path = paramCmd + "\\mcli.exe";
			

		}
		else
		{
			// For agentless targets that are not perfmon, tmpStr stays empty and only \mcli.exe is
			// set.
			if (meAgentless) //if agentless
			{
				if(isPerfmon)
				{
					checkNbt();

					// Returning here leaves mcli_path at whatever value it had before this call.
					if(nbtName == null)
					{
						errorMsg = "Failed to get the NETBios name for  "+reportingName;
						setErrorMessage(errorMsg);
						return;
					}	
					else
					{
						// The cache is a static map keyed by reportingName, so a path found once
						// is reused by every later call and instance.
						String tmpPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if (tmpPath == null)
						{
							CitrixHomeHelper tmpHelper = new CitrixHomeHelper(nbtName, reportingName, true);
							tmpHelper.getPathFromRegistry("PvsMcliPath.vbs"); // stores the path in CitrixHomeHelper.citrixHomeHash
							tmpPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
							if (tmpPath != null)
							{
								tmpStr = tmpPath;
							}
						}
						else
						{
							tmpStr = tmpPath;
						}
					}
				}
			}
			else //if agent
			{
				String tmpPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (tmpPath == null)
				{

					CitrixHomeHelper helper = new CitrixHomeHelper(reportingName, meAgentless);
					helper.getPathFromRegistry("PvsMcliPath.vbs"); // stores the path in CitrixHomeHelper.citrixHomeHash

					tmpPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

					if (tmpPath != null)
					{
						tmpStr = tmpPath;
					}
				}
				else
				{
					tmpStr = tmpPath;
				}		
			}  //else

			// Whatever tmpStr holds, including an empty string when no path was found, gets
			// \mcli.exe appended.
			mcli_path = tmpStr + "\\mcli.exe";
		}
	}


	/**
	 * This method to test the class PVSDeviceBootTest_cf
	 * @param args  The input arguments of string array
	 */
	public static void main(String[] args) {

		// Prints the expected argument layout, then runs one measurement with an empty input
		// table.
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava PVSDeviceBootTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		System.out.println("Hello World!");
		new PVSDeviceBootTest_cf(args).computeMeasures(new Hashtable());
	}


	/**
	 * Executing PowerShell script
	 * @return Map: hashmap containing the result of the execution of powershell
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Map executePwrShlScript() throws Exception
	{
		final String methodName = "executePwrShlScript";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}

		final Map outMap = new HashMap();
		// Defaults returned unchanged when the agentless branch is skipped or output lacks the
		// start tag.
		outMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		outMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);	
		if (!meAgentless)
		{
			// Default command runs the script with no input and the chosen execution policy; the
			// localhost branch may replace it.
			String cmdToExecute = runAs+" "+CONST_PS_COMMAND+" \"" + "-InputFormat none -ExecutionPolicy "+CONST_PS_EXEC_PLCY+" -command " +"\""+CONST_PS_SCRIPT_LOCATION+"\""+"\"";
			
			if(isLocalhostOnly)
			{
				if (isFirstTime)
				{
					try
					{
						serverName = InetAddress.getLocalHost().getHostName();
						if(serverName != null && serverName.trim().length() > 0)
						{
							serverName = serverName.trim();
						}
						isFirstTime = false;
					}
					catch(Exception ee)
					{
					}
				}
				if (serverName != null && serverName.trim().length() > 0)
				{
					// Same command with the host name passed as an argument to the script.
					cmdToExecute = runAs+" "+CONST_PS_COMMAND+" \"" + "-InputFormat none -ExecutionPolicy "+CONST_PS_EXEC_PLCY+" -command " +"\""+CONST_PS_SCRIPT_LOCATION+" "+serverName+"\""+"\"";
				}
			}

			if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "cmdToExecute: "+cmdToExecute, null);}
	
			final List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);
			if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "commandOutput: "+commandOutput, null);}
	
			// Assigning output stream of our command to a list
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;
	
			if(commandOutput != null)
			{
				if(commandOutput.size() > 0)
				{
					// Element 0 holds stdout lines and element 1 stderr lines; either may be
					// absent.
					outStreamData = (ArrayList)commandOutput.get(0);
				}
	
				if(commandOutput.size() > 1)
				{
					errStreamData = (ArrayList)commandOutput.get(1);
				}
			}
	
			// Output
			if(outStreamData != null && outStreamData.size() > 0)
			{
				// Without the start tag as the first line no exception is thrown and the flag
				// stays false, sending the caller to the mcli fallback.
				if(CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()))
				{
					// Any stderr line fails the run, even when stdout carries both tags.
					if(errStreamData == null || errStreamData.size() <= 0)
					{
						if(outStreamData != null && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) && CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim()))
						{
							outStreamData.remove(0);
							// Removing index 0 first shifts the list, so size()-1 is taken
							// afterwards; [START, a, b, END] becomes [a, b].
							outStreamData.remove(outStreamData.size()-1);
		
							outMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
							outMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
						}
						else
						{
							if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "outStreamData: "+outStreamData, null);}
							// Start tag without a matching end tag means truncated output.
							throw new Exception("Script did not execute fully. ");
						}
					}
					else
					{
						final StringBuffer errStreamDataStr = new StringBuffer();
						for (int i = 0; i < errStreamData.size(); i++)
						{
							errStreamDataStr.append((String)errStreamData.get(i));
						}
						if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "errStreamDataStr: "+errStreamDataStr, null);}
	
						// Stderr lines are joined with no separator into the exception message.
						throw new Exception(errStreamDataStr.toString());
					}
				}
			} // if(outStreamData != null && outStreamData.size() > 0)
		} // if (!meAgentless)

		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "finalOutput: "+outMap, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}

		return outMap;
	}

		
	/**
	 * The below method is created to check the OS specific Requirement.
	 * @return boolean of OS requirement.
	 */
	private boolean checkOSRequrmnt()
	{
		// Returns true only for a non-agentless target whose OS name is non-null and matches none
		// of the rejected names; agentless targets, a null name or an exception give false.
		final String methodName = "checkOSRequrmnt";

		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}

		boolean isValidOS = false;
		
		try
		{
			String osNameStr = "";

			if(!meAgentless)
			{
				osNameStr = new WindowsOsHelper(reportingName, meAgentless).setOs();
				if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "osName: "+osNameStr, null);}

				if(osNameStr != null){
					osNameStr = osNameStr.toLowerCase();
					
					// Case-insensitive substring match, so e.g. "Windows Server 2008 R2" is
					// rejected.
					if(osNameStr.indexOf("vista") > -1 || osNameStr.indexOf("windows 7") > -1 || osNameStr.indexOf("2008") > -1)
					{
						isValidOS = false;
					}
					else
					{
						isValidOS = true;
					}
				} 
			}
		}
		catch (Exception e)
		{
			if(isDebug){logToErrorFile("EXCEPTION", className + "."+methodName, e.getMessage()+"\n"+e.getStackTrace().toString());}
			else{
				e.printStackTrace();
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "isValidOS: "+isValidOS, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}

		return isValidOS;
	}

	/**
	 * Writes one timestamped line to stdout; when an error object is given its message replaces
	 * debugMsg and its stack trace goes to stderr.
	 */
	private static void logForDebug(String logLevel, String className, String methodName, String debugMsg, Throwable errorObj)
	{
		try 
		{
			// A new formatter each call, so no formatter state is shared between threads.
			final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			final String currDtTime = formatter.format(new Date());

			if(errorObj == null)
			{
				System.out.println(currDtTime+" : "+logLevel+" : " + className + ": " +methodName +" : "+debugMsg);
			}
			else
			{
				System.out.println(currDtTime+" : "+logLevel+" : "+className + ": " + methodName + " : "+ errorObj.getMessage());
				errorObj.printStackTrace(System.err);
			}
		} 
		catch (Exception ex)
		{
			// Logging failures are printed and swallowed so they never reach the caller.
			ex.printStackTrace(System.err);
		}
	}
} // end of class
