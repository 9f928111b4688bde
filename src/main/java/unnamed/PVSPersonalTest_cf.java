/*
 * Collects, for each device, its personality name/value pairs and reports each device as a measure
 * descriptor. computeMeasures first requires checkOSRequrmnt to accept the OS, then runs a
 * PowerShell script through the run-as wrapper and parses the marker-framed lines it prints. If
 * the script does not report success, it falls back to mcli.exe: setRealCmd must run first to fill
 * mcli_path, then one command lists the device names, and one further command per device fetches
 * that device's personality. The runAs prefix built in the constructor and the cached local host
 * name are shared by both paths, and every failure is reported by setting configError.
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

public class PVSPersonalTest_cf extends GenericTest
{
	/**
	 * Passed as the class tag on every debug line.
	 */
	private static final String className = "PVSPersonalTest_cf";

	/**
	 * Stays empty until setRealCmd resolves it. After that it always ends in \mcli.exe, so only
	 * the directory part varies.
	 */
	private String mcli_path       = "";
	/**
	 * Holds the raw MCLI_path parameter. setRealCmd may overwrite it with a copy that has its
	 * trailing separator stripped, so later calls see the stripped value.
	 */
	private String paramCmd        = "";
	/**
	 * Prefix placed before every external command: the wrapper exe, user, encrypted password,
	 * domain and a trailing space.
	 */
	private String runAs           = "";
	private String domainUser      = "";
	private String domainPwd       = "";
	private String domainName      = "";
	/**
	 * Local host name, used as the serverName filter for mcli and as the script argument when
	 * Localhost_only is on.
	 */
	private String serverName      = "";

	/* Debug Variables. */
	private static boolean isDebug     = false;
	/**
	 * Both debug flags are static, so a constructor that turns one on affects every instance in
	 * the JVM. No constructor ever turns them back off.
	 */
	private static boolean isDebug_methodEntryExit = false;
	private        boolean isLocalhostOnly = false;
	/**
	 * Is cleared only after a successful host-name lookup, so a lookup that throws is retried on
	 * the next call.
	 */
	private        boolean isFirstTime     = true;

	EgUtilities egu = EgUtilities.createInstance();

	/* PowerShell Constants. */
	private static final String CONST_PS_COMMAND         = "powershell.exe";
	private static final String CONST_PS_FILENAME        = "PVSPersonalTest_cf.ps1";
	/**
	 * Computed once at class load. With signed scripts enabled the path is
	 * <install>\bin\PSSignedScripts\lib\PVSPersonalTest_cf.ps1; otherwise it is
	 * <install>\lib\PVSPersonalTest_cf.ps1.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir()
			+ ( EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "" )
			+ "\\lib\\" + CONST_PS_FILENAME;
	private static final String CONST_PS_EXEC_PLCY  = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";
	/**
	 * The script's stdout counts as complete only when its first line is the start marker and its
	 * last line is the end marker (compared trimmed, ignoring case).
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG   = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * StringTokenizer treats each character of this string as a separator of its own, not the
	 * three-character sequence as a whole.
	 */
	private static final String delimiter                = "~#~";
	private static final String CONST_HYPHEN             = "-";

	private static final String CONST_EXCEPTION          = "EXCEPTION";
	private static final String CONST_DEBUG              = "DEBUG";

	/**
	 * The three prefixes are matched with startsWith, and the field value is the trimmed text
	 * after the first colon.
	 */
	private static final String CONST_DeviceName         = "DeviceName:";
	private static final String CONST_PersonalityName    = "PersonalityName:";
	private static final String CONST_PersonalityValue   = "PersonalityValue:";

	/**
	 * Keys of the map returned by executePwrShlScript. The success entry holds the string "true"
	 * or "false", not a Boolean.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC   = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

	private static final String CONST_TRUE  = "true";
	private static final String CONST_FALSE = "false";

	/**
	 * Reads all parameters and builds runAs. mcli_path is not resolved here, only later on the
	 * fallback path.
	 */
	public PVSPersonalTest_cf( String[] args )
	{
		super( args );

		setMeasureCount( measureCount );

		setConfigInfoTestFlag( true );

		paramCmd = getValueForParam( "MCLI_path" );

		// Only "Yes" or "True" (trimmed, any case) turns the flag on. Null or any other text
		// leaves it off.
		String tmpStr =  getValueForParam("Localhost_only");
		if( tmpStr != null && (tmpStr.trim().equalsIgnoreCase("Yes") || tmpStr.trim().equalsIgnoreCase("True")))
		{
			isLocalhostOnly = true;
		}
		else
		{
			isLocalhostOnly = false;
		}

		// Empty, "NONE" or "NULL" (any case) leave the field as "". Unlike the flags, these values
		// are not trimmed.
		tmpStr = getValueForParam("domain_user");
		if ((tmpStr != null) && (tmpStr.length() > 0) && !tmpStr.equalsIgnoreCase("NONE")&& !tmpStr.equalsIgnoreCase("NULL"))
		{
			domainUser = tmpStr;
		}

		tmpStr = getValueForParam("domain_password");
		if ((tmpStr != null) && (tmpStr.length() > 0) && !tmpStr.equalsIgnoreCase("NONE")&& !tmpStr.equalsIgnoreCase("NULL"))
		{
			domainPwd = tmpStr;
		}

		tmpStr = getValueForParam("domain_name");
		if ((tmpStr != null) && (tmpStr.length() > 0) && !tmpStr.equalsIgnoreCase("NONE")&& !tmpStr.equalsIgnoreCase("NULL"))
		{
			domainName = tmpStr;
		}

		tmpStr = getValueForParam("isDebug");
		if( tmpStr != null && (tmpStr.trim().equalsIgnoreCase("Yes") || tmpStr.trim().equalsIgnoreCase("True")))
		{
			isDebug = true;
		}

		tmpStr = getValueForParam("isDebug_methodEntryExit");
		if( tmpStr != null && (tmpStr.trim().equalsIgnoreCase("Yes") || tmpStr.trim().equalsIgnoreCase("True")))
		{
			isDebug_methodEntryExit = true;
		}

		// Built after all credential fields are parsed. Unset credentials leave empty fields
		// between the spaces; for example, user "u" and domain "d" give "<install>/bin/eGRunAS.exe
		// u <encrypted> d ".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}

	/**
	 * Either parses the script output, one record per line, or runs the two-stage mcli fallback.
	 * Any exception in either path sets configError.
	 */
	@Override
	public void computeMeasures(final Hashtable hTable)
	{
		final String methodName  = "computeMeasures";

		if( isDebug_methodEntryExit )
		{
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}		

		if( isDebug )
		{
			logForDebug(CONST_DEBUG, className, methodName, "hTable: "+hTable, null);
		}

		// When this returns false, neither path runs and configError is not set.
		boolean osSupported = checkOSRequrmnt();

		if( osSupported )
		{
			try
			{
				Map pwrShellScrptOutput =  executePwrShlScript();

				// Calling equalsIgnoreCase on the constant keeps a missing or null flag from
				// throwing.
				if( CONST_TRUE.equalsIgnoreCase( (String) pwrShellScrptOutput.get(CONST_KEY_IS_EXEC_SUCC)) )
				{
					List pwrShlOutput = (ArrayList)pwrShellScrptOutput.get( CONST_KEY_PS_EXEC_OUTPUT );

					if( pwrShlOutput != null && pwrShlOutput.size()>0 )
					{
						// Each line yields one addNewMeasure call, so a device with several
						// personalities is added several times under the same descriptor.
						for(int i=0; i < pwrShlOutput.size(); i++)
						{
							ArrayList alRecrd    = new ArrayList();
							// A hyphen stays in any field whose prefix never appears on the line.
							String    deviceName = CONST_HYPHEN;
							String    PersonalityName  = CONST_HYPHEN;
							String    PersonalityValue = CONST_HYPHEN;

							/*
							 * each line from outputData will be of this structure:
							 * <device name>~#~<Personality Name>~#~<Personality value>
							 * e.g. DeviceName:vm24~#~PersonalityName:PVS Target Device Variable~#~PersonalityValue:[V]
							 */
							String devPersonalityDtls = (String) pwrShlOutput.get(i);

							StringTokenizer st1 = new StringTokenizer( devPersonalityDtls, delimiter );

							while( st1.hasMoreTokens() )
							{
								String tmpData = (st1.nextToken()).trim();

								if( tmpData.startsWith(CONST_DeviceName) )
								{
									// The colon found is the one inside the prefix, so
									// "DeviceName:vm24" gives "vm24". A value that itself contains
									// colons is kept whole.
									deviceName = (tmpData.substring( tmpData.indexOf(":") +1)).trim();
								}
								else if( tmpData.startsWith(CONST_PersonalityName) )
								{
									PersonalityName = (tmpData.substring( tmpData.indexOf(":") +1)).trim();
								}
								else if( tmpData.startsWith(CONST_PersonalityValue) )
								{
									PersonalityValue = (tmpData.substring( tmpData.indexOf(":") +1)).trim();
								}
							}

							alRecrd.add(PersonalityName);
							alRecrd.add(PersonalityValue);

							if( isDebug )
							{
								logForDebug(CONST_DEBUG, className, methodName, "measureList: "+alRecrd, null);
								logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: "+deviceName, null);
							}

							if( alRecrd!=null && alRecrd.size()>0 )
							{
								addNewMeasure(deviceName, alRecrd);
							}
						}
					}
				}//End of if( isPwrShlExecSuccess )
				else
				{
					// Fallback when the script did not succeed. setRealCmd must run before any
					// command is built, because each command embeds mcli_path.
					setRealCmd();

					String cmd = "";

					if( isLocalhostOnly )
					{
						if ( isFirstTime )
						{
							try
							{
								// isFirstTime is cleared only when this line does not throw, so a
								// failed lookup is tried again on the next cycle.
								serverName = InetAddress.getLocalHost( ).getHostName( );
								isFirstTime = false;
							}
							catch( Exception e )
							{
							}
						}

						// When no host name is known, cmd stays "" and is still passed to
						// getMeasures.
						if( serverName != null && serverName.trim().length() > 0)
						{
							serverName = serverName.trim();

							// For host "pvs01" this gives runAs + "\"<mcli_path> get deviceinfo -p
							// serverName=pvs01 -f deviceName\"".
							cmd = runAs + "\"" + mcli_path + " get deviceinfo" + " -p serverName=" + serverName + " -f deviceName" + "\"";
						}
					}
					else
					{
						cmd = runAs + "\"" + mcli_path + " get deviceinfo" + " -f deviceName" + "\"";
					}

					ArrayList measureList = getMeasures(cmd);

					// No measures have been added yet on this path, so returning here reports
					// nothing for this cycle.
					if( measureList==null || measureList.size()== 0 )
					{
						configError = true;
						return;
					}

					int measureListSize = 0;
					String line = "";

					boolean bToProcess = true;
					ArrayList arListDeviceNames = new ArrayList();

					String deviceName = "";

					measureListSize = measureList.size();

					for (int k=0 ; k < measureListSize; k++ )
					{
						line = (String)measureList.get(k);

						// The banner prefixes are tested before trimming, so an indented banner
						// line is not skipped here; it then fails the deviceName: test below
						// instead.
						if( line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record"))
							continue;

						line = line.trim();

						// One error line anywhere aborts the whole device list, even if device
						// names were read before it.
						if( line.startsWith("***Error,") || line.indexOf("***Error,") > -1 )
						{
							bToProcess = false;
							break;
						}

						int pos = line.indexOf(":");

						// pos > 0 demands a non-empty key before the colon.
						if (pos > 0)
						{
							if (line.startsWith("deviceName:"))
							{
								deviceName = line.substring(pos+1);

								if( deviceName == null || deviceName.length() ==0 )
									deviceName = "-";
								else
									deviceName = deviceName.trim();

								// Names are kept in output order, and duplicates are kept, so a
								// duplicated device is queried twice.
								arListDeviceNames.add(deviceName);
							}
						}
					}// measureList.size()

					if( !bToProcess )
					{
						configError = true;
						return;
					}

					boolean bProcessPersonality = true;

					int arListDeviceNamesSize = arListDeviceNames.size();

					for(int counter=0; counter < arListDeviceNamesSize; counter++)
					{
						deviceName = (String) arListDeviceNames.get(counter);

						if( deviceName == null || deviceName.length() ==0 )
						{
							continue;
						}
						else
						{
							// One mcli run per device.
							cmd = runAs + "\"" + mcli_path + " get devicepersonality" + " -p deviceName=" + deviceName + "\"";
						}

						ArrayList alRecordsList = getMeasures(cmd);
						// Empty output for any one device ends the whole cycle with configError,
						// after measures for earlier devices have already been added.
						if( alRecordsList == null ||  alRecordsList.size() == 0 )
						{
							configError = true;
							return;
						}

						ArrayList alPersonalityNames = new ArrayList();
						ArrayList alPersonalityValues = new ArrayList();

						int pos = -1;
						// The two flags track which field the following unkeyed lines continue, so
						// wrapped output lines are joined with a single space.
						boolean isPersonalityName = false;
						boolean isPersonalityValue = false;
						String PersonalityName = "";
						String PersonalityValue = "";
						int alRecordsListSize = 0;

						alRecordsListSize = alRecordsList.size();

						for(int z=0; z< alRecordsListSize; z++)
						{
							line = (String) alRecordsList.get(z);

							if( line == null || line.length() ==0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record"))
							{
								// A blank or banner line ends a value continuation but leaves a
								// name continuation open.
								isPersonalityValue = false;
								continue;
							}

							line = line.trim();

							if( line.startsWith("***Error,") || line.indexOf("***Error,") > -1 )
							{
								bProcessPersonality = false;
								break;
							}

							pos = line.indexOf(":");

							if( pos >0 )
							{
								if( line.startsWith("name:") )
								{
									isPersonalityName = true;
									PersonalityName = line.substring(pos+1);

									if( PersonalityName == null || PersonalityName.length() ==0 )
										PersonalityName = "-";
									else
										PersonalityName = PersonalityName.trim();
									continue;
								}
								else if( line.startsWith("value:") )
								{
									// The name is stored only when its value line arrives, so
									// continuation lines between them are included: "name: A",
									// "B", "value: x" gives the name "A B".
									isPersonalityName = false;
									isPersonalityValue = true;

									alPersonalityNames.add(PersonalityName);

									PersonalityValue = line.substring(pos+1);

									if( PersonalityValue == null || PersonalityValue.length() ==0 )
										PersonalityValue = "-";
									else
										PersonalityValue = PersonalityValue.trim();

									alPersonalityValues.add(PersonalityValue);
									continue;
								}
							}

							if( isPersonalityName )
							{
								PersonalityName = PersonalityName +" "+ line;
							}

							if( isPersonalityValue )
							{
								PersonalityValue = PersonalityValue +" "+ line;
							}
						}

						if( !bProcessPersonality )
						{
							configError = true;
							return;
						}

						int alPersonalityNamesSize = alPersonalityNames.size();
						if(alPersonalityNamesSize != alPersonalityValues.size() )
						{
							continue;
						}

						ArrayList arCounterList = new ArrayList();
						String counterName = "";
						String counterValue = "";

						addNewMeasure(deviceName, arCounterList);

						// Joins the pairs in order. Names A and B with values x and y give "A,B,"
						// and "x,y,", and the trailing commas are cut below. With no pairs, both
						// strings stay "".
						for(int i=0; i<alPersonalityNamesSize ; i++)
						{
							counterName += (String) alPersonalityNames.get(i) + ",";
							counterValue += (String) alPersonalityValues.get(i) + ",";
						}

						if( counterName != null && counterName.endsWith(","))
							counterName = counterName.substring(0, counterName.length()-1);

						if( counterValue != null && counterValue.endsWith(","))
							counterValue = counterValue.substring(0, counterValue.length()-1);

						arCounterList.add(counterName);
						arCounterList.add(counterValue);

						addNewMeasure(deviceName, arCounterList);
					}//for(int counter=0; counter < arListDeviceNames.size(); counter++)
				}
			}
			catch(Exception exp)
			{
				configError = true;
				if (isDebug)
				{
					logForDebug(CONST_EXCEPTION, className, methodName, exp.getMessage() + "\n" + exp.getStackTrace().toString(), exp);
				}
				else
				{
					exp.printStackTrace();
				}
			}
		}

		if( isDebug_methodEntryExit )
		{
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
	}

	private ArrayList getMeasures( String cmd )
	{
		// Only the first of the returned lists is used, but the result must hold at least two
		// entries. Anything shorter, or an empty first list, yields null, which callers treat as a
		// configuration error.
		ArrayList out = egu.getExecOutputLines( cmd );

		if( out == null || out.size() < 2 )
		{
			return null;
		}

		ArrayList tmpList = (ArrayList) out.get( 0 );

		if( tmpList != null && tmpList.size()>0 )
		{
			return tmpList;
		}

		return null;
	}

	/**
	 * Resolves mcli_path. Without a usable MCLI_path it uses the home directory cached in
	 * CitrixHomeHelper.citrixHomeHash under reportingName, filling the cache through a registry
	 * lookup on a miss. An unresolved directory gives "\mcli.exe".
	 */
	private void setRealCmd()
	{
		String citHome = "";

		if( paramCmd==null || paramCmd.length()<=0 || paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null"))
		{
			// In agentless mode the lookup runs only when isPerfmon is set; otherwise citHome
			// stays "".
			if( !meAgentless )
			{
				citHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

				if( citHome==null )
				{
					CitrixHomeHelper hlpbj = new CitrixHomeHelper( reportingName, meAgentless );

					// the helper stores the path it finds in citrixHomeHash
					hlpbj.getPathFromRegistry( "PvsMcliPath.vbs" );

					citHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

					if( citHome == null )
					{
						citHome = "";
					}
				}
			}
			else
			{
				if(isPerfmon)
				{
					checkNbt();

					if( nbtName == null)
					{
						errorMsg = "Failed to get the NETBios name for  "+reportingName;
						setErrorMessage( errorMsg );
						// Returns before mcli_path is set, so it keeps its previous value, which
						// is empty on the first call.
						return;
					}

					citHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

					if( citHome==null )
					{
						CitrixHomeHelper hlpbj = new CitrixHomeHelper( nbtName, reportingName, true );

						hlpbj.getPathFromRegistry( "PvsMcliPath.vbs" );

						citHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

						if( citHome==null )
						{
							citHome = "";
						}
					}
				}
			}

			mcli_path = citHome+"\\mcli.exe";
		}
		else
		{
			// Strips one trailing separator, so "C:\PVS\" becomes "C:\PVS" and then
			// "C:\PVS\mcli.exe".
			if( paramCmd.endsWith( "\\" ) || paramCmd.endsWith( "/" ) )
			{
				int pos = paramCmd.lastIndexOf( "\\" );

				if( pos > 0 )
				{
					paramCmd = paramCmd.substring( 0, pos );
				}
				else
				{
					pos = paramCmd.lastIndexOf( "/" );

					if( pos > 0 )
					{
						paramCmd = paramCmd.substring( 0, pos );
					}
				}
			}

			mcli_path = paramCmd+"\\mcli.exe";
		}
	}

	/**
	 * Manual entry point: builds the test from command-line parameters and runs one collection
	 * cycle with an empty table.
	 */
	public static void main( String[] args )
	{
		System.out.println("Invoke the main method as below.");
		System.out.println( "\tjava PVSPersonalTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"" );

		System.out.println("Hello World!");

		PVSPersonalTest_cf obj = new PVSPersonalTest_cf( args );

		Hashtable hash = new Hashtable();

		obj.computeMeasures( hash );
	}


	/**
	 * Returns "false" with null output unless the agent-side script prints complete marker-framed
	 * stdout. In agentless mode nothing runs and the "false" result is returned. stderr output or
	 * a missing end marker throws instead.
	 */
	private Map executePwrShlScript() throws Exception
	{
		if( isDebug_methodEntryExit )
		{
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Entered", null);
		}

		Map finalOutput = new HashMap();

		finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		if( !meAgentless )
		{
			// The PowerShell arguments sit inside one pair of quotes, with the script path quoted
			// again within them.
			String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " " + "\"" + "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY +  " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";

			if( isLocalhostOnly )
			{
				if ( isFirstTime )
				{
					try
					{
						serverName = InetAddress.getLocalHost( ).getHostName( );

						if( serverName != null && serverName.trim().length() > 0)
						{
							serverName = serverName.trim();
						}
						isFirstTime = false;
					}
					catch( Exception e )
					{
					}
				}

				if( serverName != null && serverName.trim().length() > 0)
				{
					// Rebuilt only when a host name is known, with that name added as the script's
					// argument.
					cmdToExecute = runAs + " " + CONST_PS_COMMAND + " " + "\"" + "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY +  " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + " " + serverName + "\"" + "\"";
				}
			}

			if( isDebug )
			{
				logForDebug(CONST_DEBUG, className, "executePwrShlScript", "cmdToExecute: "+cmdToExecute, null);
			}

			// Judging by the indexes used below, entry 0 holds the stdout lines and entry 1 the
			// stderr lines.
			List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);

			if( isDebug )
			{
				logForDebug(CONST_DEBUG, className, "executePwrShlScript", "commandOutput: "+commandOutput, null);
			}

			ArrayList outStreamData = null;
			ArrayList errStreamData = null;

			if( commandOutput != null )
			{
				if( commandOutput.size()>0 )
				{
					outStreamData = (ArrayList) commandOutput.get(0);
				}

				if( commandOutput.size()>1 )
				{
					errStreamData = (ArrayList) commandOutput.get(1);
				}
			}

			// Without the start marker the script did not run; the result stays unsuccessful.
			if( outStreamData!=null && outStreamData.size()>0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase( ((String) outStreamData.get(0)).trim() ) )
			{
				// Any stderr line fails the run, even when stdout is complete. The lines are
				// joined with no separator into the exception message.
				if( errStreamData!= null && errStreamData.size()>0 )
				{
					StringBuffer errStreamDataStr = new StringBuffer();

					for(int j=0; j<errStreamData.size();j++)
					{
						errStreamDataStr.append( (String) errStreamData.get(j) );
					}

					if( isDebug )
					{
						logForDebug(CONST_DEBUG, className, "executePwrShlScript", "errStreamDataStr: "+errStreamDataStr, null);
					}

					throw new Exception(errStreamDataStr.toString());
				}

				// Output holding only the start marker fails here, because its last line is then
				// the start marker, not the end marker.
				if( outStreamData==null || !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase( ((String) outStreamData.get(0)).trim() ) || !CONST_PS_SCRPT_END_TAG.equalsIgnoreCase( ((String) outStreamData.get(outStreamData.size()-1)).trim()))
				{
					//Script execution was not fully successful.
					if( isDebug )
					{
						logForDebug(CONST_DEBUG, className, "executePwrShlScript", "outStreamData: "+outStreamData, null);
					}

					throw new Exception( "Script did not execute fully. " );
				}

				//REMOVE 1ST AND LAST LINE AS THEY ARE THE MARKERS.
				outStreamData.remove(0);
				outStreamData.remove((outStreamData.size()-1));

				finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
				finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
			}
		}

		if( isDebug )
		{
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "finalOutput: "+finalOutput, null);
		}

		if( isDebug_methodEntryExit )
		{
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Exited", null);
		}

		return finalOutput;
	}

	/**
	 * Decides whether PowerShell is used to get the PVS data.
	 * Windows Vista, Windows 7 and Windows 2008 are excluded; for those, and when the
	 * OS cannot be determined, the MCLI path is used instead.
	 *
	 * @return : boolean  ( True if the OS name is known and is not Vista, Windows 7 or 2008; otherwise False. )
	 */
	private boolean checkOSRequrmnt()
	{
		// Returns false in agentless mode, when the OS name is null and when a lookup throws.
		// "Windows Server 2008 R2" contains "2008" and is rejected, while "Windows Server 2012" is
		// accepted.
		if( isDebug_methodEntryExit )
		{
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Entered", null);
		}

		boolean isValidOS = false;

		try
		{
			String osName = "";

			if( !meAgentless )
			{
				WindowsOsHelper osHelper = new WindowsOsHelper(reportingName, meAgentless);

				osName = osHelper.setOs();

				if( isDebug )
				{
					logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "osName: "+osName, null);
				}

				if( osName != null )
				{
					osName = osName.toLowerCase();

					// The name is lower-cased first, so these substring tests ignore case.
					if( osName.indexOf("vista")>-1 || osName.indexOf("windows 7")>-1 || osName.indexOf("2008")>-1 )
					{
						isValidOS = false;
					}
					else
					{
						isValidOS = true;
					}
				}
			}

		}//END: try
		catch(Exception exp)
		{
			if (isDebug)
			{
				logToErrorFile(CONST_EXCEPTION, className+".checkOSRequrmnt", exp.getMessage() + "\n" + exp.getStackTrace().toString());
			}
			else
			{
				exp.printStackTrace();
			}
		}

		if( isDebug )
		{
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "isValidOS: "+isValidOS, null);
		}

		if( isDebug_methodEntryExit )
		{
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Exited", null);
		}

		return isValidOS;
	}


	/**
	 * Displays time Stamp followed by the message given for the parameter or else genrated stacktrace.
	 * The message displayed will be preceeded by the mode of execution like, DEBUG or EXCEPTION.
	 * All the messages will be displayed under mentioned Class name and Method name.
	 *
	 * @param		debugOrError		String value indicating whether the message displayed is DEBUG or EXCEPTION.
	 * @param		className			String value indicating the Class nme, inside which,  the logging has to be done.
	 * @param		methodName			String value indicating the method name, inside which,  the logging has to be done.
	 * @param		errorMsg			String value indicating the message that has to be logged.
	 * @param		e					Throwable exception Object
	 */
	private static void logForDebug(String debugOrError, String className, String methodName,	String errorMsg, Throwable e)
	{
		// Writes to stdout. A new formatter on each call means no SimpleDateFormat instance is
		// shared between threads.
		try
		{
			final SimpleDateFormat time_stamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			final String timeStamp = time_stamp.format(new Date()) ;

			if (e == null)
			{
				System.out.println(timeStamp + " : " + debugOrError + " : " + className+ ": " +methodName+ " : "+errorMsg);
			}
			else
			{
				// When a Throwable is given, its message replaces errorMsg, and the stack trace
				// goes to stderr.
				System.out.println(timeStamp + " : " + debugOrError + " : " + className+ ": " +methodName+ " : "+e.getMessage());
				e.printStackTrace(System.err);
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace(System.err);
		}
	}



}
