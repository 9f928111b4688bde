/*
 * Collects configuration details for each device (description, type, boot source, MAC, port,
 * class, disk locator, authentication, log level and more) and reports one measure row per device,
 * keyed by device name. computeMeasures first passes the OS check in checkOSRequrmnt, then runs a
 * PowerShell script through the run-as prefix built in the constructor. Script output framed by
 * start and end tag lines holds one "~#~"-separated line of "Key:value" tokens per device. When
 * stdout does not open with the start tag, it falls back to mcli.exe, located by setRealCmd, and
 * walks sites, then collections, then device info, turning numeric codes into labels. Any error
 * line or exception sets configError, and the two debug flags are static, so all instances share
 * them.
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

public class PVSDeviceTest_cf extends GenericTest {
	
    /**
     * Passed as the source label on every debug line this class writes.
     */
    private static final String className = "PVSDeviceTest_cf";
	
	/**
	 * Set from the Localhost_only parameter. When true, executePwrShlScript passes the local host
	 * name to the script as an argument.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Cleared only after a host name lookup completes without an exception. A lookup that throws
	 * is tried again on the next run.
	 */
	private boolean isFirstTime = true;
	/**
	 * Set by setRealCmd right before the mcli fallback builds its commands. Until then it is "",
	 * and it is not reset between runs.
	 */
	private String mcli_path = "";
	/**
	 * Holds the raw MCLI_path parameter. setRealCmd may strip a trailing separator from it in
	 * place, so later runs see the trimmed value.
	 */
	private String paramCmd = "";
	/**
	 * Built once in the constructor and put in front of every external command. It ends with a
	 * space, so a quoted command can be appended directly.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	/**
	 * Caches the local host name across runs, so the lookup happens at most once after it
	 * succeeds.
	 */
	private String serverName = "";
	
	/**
	 * Static and only ever set to true, never back to false. Once any instance enables them, every
	 * later instance also logs.
	 */
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	
	/**
	 * Runs external commands and returns their captured output lines.
	 */
	EgUtilities egu = EgUtilities.createInstance();
	
	
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSDeviceTest_cf.ps1";
	/**
	 * Evaluated once when the class loads. With signed scripts enabled the path is
	 * <install>\bin\PSSignedScripts\lib\PVSDeviceTest_cf.ps1, otherwise
	 * <install>\lib\PVSDeviceTest_cf.ps1.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + CONST_PS_FILENAME;
    /**
     * Follows the same flag as the script location: RemoteSigned for the signed-script folder,
     * ByPass otherwise.
     */
    private static final String CONST_PS_EXEC_PLCY = (EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass");
	
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	/**
	 * After trimming, these must be the first and last stdout lines (compared ignoring case) for
	 * the script output to be accepted.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * StringTokenizer treats each character of this string as a separate delimiter. A '~' or '#'
	 * inside a value therefore also splits the token, and empty tokens between delimiters are
	 * dropped.
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	/**
	 * These prefixes are matched with case-sensitive startsWith against each trimmed token. The
	 * value is everything after the first colon.
	 */
	private static final String CONST_Name = "Name:";
	private static final String CONST_Description = "Description:";
	private static final String CONST_Type = "Type:";
	private static final String CONST_BootFrom = "BootFrom:";
	private static final String CONST_DeviceMac = "DeviceMac:";
	private static final String CONST_Port = "Port:";
	
	private static final String CONST_ClassName = "ClassName:";
	private static final String CONST_Disable_This_Device = "Disable_This_Device:";
	private static final String CONST_ListLclHardDisk = "List_Local_Hard_Disk_In_Boot_Menu:";
	private static final String CONST_DiskLocatorName = "DiskLocatorName:";
	private static final String CONST_Authentication = "Authentication:";
	private static final String CONST_User = "User:";
	private static final String CONST_Active = "Active:";
	private static final String CONST_LogLevel = "LogLevel:";
	private static final String CONST_ServerName = "ServerName:";
	private static final String CONST_CollectionName = "CollectionName:";
	
	/**
	 * Map keys shared by executePwrShlScript and computeMeasures. Success travels as the string
	 * "true" or "false", and the output value is the list of device lines or null.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";
 
	
	 /**
	  * Reads the test parameters once. Domain credentials and the debug flags go into fields, and
	  * the run-as prefix is built from them.
	  */
	 public PVSDeviceTest_cf(String[] args) {
		 
		super(args); //Required to get the parameter key-value pairs
		// Only "Yes" or "True" (any case, after trimming) turns localhost-only on. A missing
		// parameter leaves the default of false.
		String tmp_localhostness = getValueForParam ("Localhost_only");
			if (tmp_localhostness != null) {
				if (tmp_localhostness.trim ().equalsIgnoreCase ("Yes") || tmp_localhostness.trim ().equalsIgnoreCase ("True")) {
					isLocalhostOnly = true;
				} else {
					isLocalhostOnly = false;
				}
			}
		
		// measureCount is passed back through setMeasureCount only when it is 13 or 16. Any other
		// value is left as it is.
		if(measureCount == 13) {
			setMeasureCount(13);
		} else {
			if(measureCount == 16) {
				setMeasureCount(16);
			}
		}
		
		setConfigInfoTestFlag (true);
		
		
		// Stored unchecked here. setRealCmd treats empty, "none", "default" and "null" as "look
		// the path up instead".
		paramCmd = getValueForParam("MCLI_path");
		
		// For each credential part, an empty value or NONE/NULL (any case) leaves the field as "",
		// so runAs gets an empty slot in that position.
		String tmp_domainUser = getValueForParam("domain_user");
		if(tmp_domainUser != null)
		{
			if(tmp_domainUser.length() > 0)
			{
				if(!(tmp_domainUser.equalsIgnoreCase("NONE") || tmp_domainUser.equalsIgnoreCase("NULL")))
				{
					domainUser = tmp_domainUser;
				}
			}
		}

		String tmp_domainPwd = getValueForParam("domain_password");
		if(tmp_domainPwd != null)
		{
			if(tmp_domainPwd.length() > 0)
			{
				if(!(tmp_domainPwd.equalsIgnoreCase("NONE") || tmp_domainPwd.equalsIgnoreCase("NULL")))
				{
					domainPwd = tmp_domainPwd;
				}
			}
		}

		String tmp_domainName = getValueForParam("domain_name");
		if(tmp_domainName != null)
		{
			if(tmp_domainName.length() > 0)
			{
				if(!(tmp_domainName.equalsIgnoreCase("NONE") || tmp_domainName.equalsIgnoreCase("NULL")))
				{
					domainName = tmp_domainName;
				}
			}
		}
		
		// The two debug switches accept "Yes" or "True" like Localhost_only. Any other value
		// leaves the static flag as it already is.
		String debug = getValueForParam("isDebug");
		
		if (debug != null)
		{
			if (debug.trim().equalsIgnoreCase("Yes") || debug.trim().equalsIgnoreCase("True"))
			{
				isDebug = true;
			}
		}
		
		String debug_mthdEntryExit = getValueForParam("isDebug_methodEntryExit");
		
		if (debug_mthdEntryExit != null)
		{
			if (debug_mthdEntryExit.trim().equalsIgnoreCase("Yes") || debug_mthdEntryExit.trim().equalsIgnoreCase("True"))
			{
				isDebug_methodEntryExit = true;
			}
		}
		
		// Example: user "svc", password "pw", domain "LAB" gives "<install>/bin/eGRunAS.exe svc
		// <oldencrypt of pw> LAB ", with the password passed in encrypted form.
		runAs = EgInstallInfo.getInstallDir()+ "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd)+ " " + domainName + " ";
		
		
	}

	/**
	 * Produces one addNewMeasure call per device. Failures are signalled only through configError,
	 * never by throwing.
	 */
	@Override
	public void computeMeasures(Hashtable hTable) {
		
		final String METHOD_NAME = "computeMeasures";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "hTable: " + hTable, null);
		}
		
		// When the OS check fails (including agentless mode, where it always returns false),
		// nothing is collected and only the exit log line runs.
		if(checkOSRequrmnt())
		{
			try
			{
				// Throws when the tagged script output has stderr text or lacks the end tag. The
				// catch at the bottom turns that into configError.
				Map outputMap = executePwrShlScript();
				String isExecSuccess = (String) outputMap.get(CONST_KEY_IS_EXEC_SUCC);
				// "true" only when the output carried both tags. The else branch is the mcli
				// fallback.
				if(CONST_TRUE.equalsIgnoreCase(isExecSuccess))
				{
					List scriptOuput = (ArrayList) outputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
					if(scriptOuput != null && scriptOuput.size() > 0)
					{
						
						// Each list entry is one device line with its start and end tags already
						// removed.
						for (int i=0;i<scriptOuput.size();i++)
						{
							// Every field starts as "-", so a key missing from the line is
							// reported as a hyphen.
							ArrayList measures = new ArrayList();
							
							String descripterName 	= CONST_HYPHEN;
							String Description 	= CONST_HYPHEN;
							String Type 		= CONST_HYPHEN;
							String BootFrom 	= CONST_HYPHEN;
							String DeviceMac 	= CONST_HYPHEN;
							
							String Port 			= CONST_HYPHEN;
							String ClassName 		= CONST_HYPHEN;
							String Disable_This_Device = CONST_HYPHEN;
							String List_Local_Hard_Disk_In_Boot_Menu = CONST_HYPHEN;
							String DiskLocatorName	= CONST_HYPHEN;
						
							String Authentication	= CONST_HYPHEN;
							String User				= CONST_HYPHEN;
							String Active			= CONST_HYPHEN;
							String LogLevel			= CONST_HYPHEN;
							String ServerName		= CONST_HYPHEN;
							String CollectionName	= CONST_HYPHEN;
							
							
							
							String elementStr = (String) scriptOuput.get(i);
							
							String ch;
							StringTokenizer st = new StringTokenizer(elementStr, delimiter);
							
							while (st.hasMoreTokens())
							{		
								// Tokens are trimmed before matching, so spaces around the
								// delimiter do not break the prefix checks.
								ch = ((String) (st.nextToken())).trim();
								
								if(ch.startsWith(CONST_Name))
								{
									// Only the first colon splits key from value. Example:
									// "Description:Lab:PC 1" gives "Lab:PC 1".
									descripterName = ch.substring(ch.indexOf(":")+1).trim();								
								}
								
								else if(ch.startsWith(CONST_Description))
								{
									Description = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_Type))
								{
									String typeScriptVal = ch.substring(ch.indexOf(":")+1).trim();
									// A code is turned into a label by getTypeDtls. Example: "2"
									// becomes "Maintenance", and an unknown code becomes "-".
									Type = getTypeDtls(typeScriptVal);
								}
								
								else if(ch.startsWith(CONST_BootFrom))
								{
									String bootFromScriptVal = ch.substring(ch.indexOf(":")+1).trim();
									BootFrom = getBootFromDtls(bootFromScriptVal);
								}
								
								else if(ch.startsWith(CONST_DeviceMac))
								{
									DeviceMac = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_Port))
								{
									Port = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_ClassName))
								{
									ClassName = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_Disable_This_Device))
								{
									Disable_This_Device = ch.substring(ch.indexOf(":")+1).trim();
									// The reported value is the inverse of the script's
									// True/False, matching the mcli branch, where enabled=1
									// becomes "False". Any other text passes through unchanged.
									if(Disable_This_Device != null && Disable_This_Device.equalsIgnoreCase("True"))
									{
										Disable_This_Device = "False";
									}else if(Disable_This_Device != null && Disable_This_Device.equalsIgnoreCase("False"))
									{
										Disable_This_Device = "True";
									}
								}
								
								else if(ch.startsWith(CONST_ListLclHardDisk))
								{
									List_Local_Hard_Disk_In_Boot_Menu = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_DiskLocatorName))
								{
									DiskLocatorName = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_Authentication))
								{
									String athntctnScriptVal = ch.substring(ch.indexOf(":")+1).trim();
									// getAuthenticationDtls maps "1" to "Username / Password".
									// Unknown codes become "-".
									Authentication = getAuthenticationDtls(athntctnScriptVal);
								}
								
								else if(ch.startsWith(CONST_User))
								{
									User = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_Active))
								{
									Active = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_LogLevel))
								{
									String logLevelScriptVal = ch.substring(ch.indexOf(":")+1).trim();
									// getLogLevelDtls maps "0" to "6" onto None through Trace.
									// Example: "3" becomes "Warning".
									LogLevel = getLogLevelDtls(logLevelScriptVal);
								}
																 
								else if(ch.startsWith(CONST_ServerName))
								{
									ServerName = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								else if(ch.startsWith(CONST_CollectionName))
								{
									CollectionName = ch.substring(ch.indexOf(":")+1).trim();
								}
								
								
							}
							
							// The order of these adds fixes each value's slot in the row. The
							// first twelve slots match the order the mcli branch builds below.
							measures.add(Description);
							measures.add(Type); 
							measures.add(BootFrom); 
							measures.add(DeviceMac); 
							measures.add(Port); 
							measures.add(ClassName);
							
							
							measures.add(Disable_This_Device);
							measures.add(DiskLocatorName);
							measures.add(List_Local_Hard_Disk_In_Boot_Menu);
							measures.add(Authentication);
							
							// Slot eleven is always a hyphen in both branches.
							measures.add(CONST_HYPHEN);
							measures.add(LogLevel);
							measures.add(CollectionName);
							measures.add(User);
							measures.add(ServerName);
							
									
							if (isDebug)
							{
								logForDebug (CONST_DEBUG, className, METHOD_NAME, "measureList: " + measures, null);
								logForDebug (CONST_DEBUG, className, METHOD_NAME, "Descripter Name: " + descripterName, null);
							}
							if(measures != null && measures.size() > 0)
							{
								// Rows are keyed by the Name token. A line without one is reported
								// under "-".
								addNewMeasure(descripterName, measures);
							}
						}
					}
				}else
				{
					
					// Reached in agentless mode or when stdout did not start with the start tag,
					// including when there was no output at all.
					setRealCmd ();
					
					String installPath_cmd = runAs;
					// Example with mcli_path C:\Tools\mcli.exe: runAs followed by
					// "C:\Tools\mcli.exe get site -f siteName siteId" in double quotes.
					ArrayList siteVector = getMeasures(installPath_cmd+"\"" + mcli_path + " get site -f siteName siteId\"");
					
					// No site output at all counts as a configuration error (the else at the end
					// sets configError).
					if (siteVector != null && siteVector.size() != 0)
					{
						boolean success = true;
						ArrayList siteNames = new ArrayList();
						ArrayList siteIds = new ArrayList();
						
						int siteVectorSize = siteVector.size ();
						for (int i = 0; i < siteVectorSize; i++)
						{
							String siteVecEls = (String) siteVector.get (i);
							// Banner and summary lines from mcli carry no data and are skipped
							// before any parsing.
							if (siteVecEls == null || siteVecEls.length () == 0
									|| siteVecEls.startsWith ("Executing")
									|| siteVecEls.startsWith ("Get succeeded")
									|| siteVecEls.startsWith ("Record"))
							{
								/** Do nothing. */
								continue;
							} else
							{
								siteVecEls = siteVecEls.trim ();
								// One error marker anywhere in the output abandons the whole run
								// with configError, before any device is reported.
								if (siteVecEls.startsWith("***Error,") || siteVecEls.indexOf("***Error,")>-1) {
									success = false;
									
									break;
								} else
								{
									int position = siteVecEls.indexOf (":");
									// A position greater than 0 requires a key before the colon,
									// so lines such as ":x" or lines with no colon are ignored.
									if(position > 0)
									{
										if (siteVecEls.startsWith("siteName:"))
										{
											String value = siteVecEls.substring (position + 1);
											// An empty site name is stored as "-", so it is never
											// skipped by the blank check in the site loop.
											if (value == null || value.length () == 0) {
												value = CONST_HYPHEN;
											} else {
												value = value.trim ();
											}
											siteNames.add (value);
										} else if (siteVecEls.startsWith("siteId:"))
										{
											String value = siteVecEls.substring (position + 1);
											// Unlike names, an empty siteId is kept as "". The
											// site loop then skips that site.
											value = value.trim ();
											siteIds.add (value);
										}
									}
								}
							}
						}
						
						if (success == false) {
							configError = true;
							return;
						}
						
						
						
						success = true;
						
						
						
						/** collection info starts-------- */
						int siteNumber = siteNames.size ();
						
						// Names and ids are paired by position. If there are fewer siteId lines
						// than siteName lines, get throws, and the outer catch sets configError.
						for (int i = 0; i < siteNumber; i++) {
							
							String siteName = (String)siteNames.get (i);
							
							if (siteName == null || siteName.length () == 0) {
								continue;
							}
							
							String siteId = (String)siteIds.get (i);
							
							if (siteId == null || siteId.trim ().length () == 0) {
								continue;
							}
							
							/** --get the collection ids of a site */ 
							ArrayList Vector_c = getMeasures (runAs+"\"" + mcli_path
									+ " get collection -p siteId=" + siteId + " -f collectionId\"");
							
							// Empty collection output for any site stops the whole run, so later
							// sites and collections are not visited.
							if (Vector_c == null || Vector_c.size () == 0) {
								configError = true;
								return;
							}
							
							ArrayList collectionIds = new ArrayList ();
							
							int len_c = Vector_c.size ();
							
							for (int j = 0; j < len_c; j++) {
								String el = (String) Vector_c.get (j);
								if (el == null || el.length () == 0
										|| el.startsWith ("Executing")
										|| el.startsWith ("Get succeeded")
										|| el.startsWith ("Record")) {
									continue;
								} else {
									el = el.trim ();
									
									// Same error rule as the site list. The flag is checked after
									// the loop so the return happens outside it.
									if (el.startsWith("***Error,") || el.indexOf("***Error,")>-1) {
										success = false;									
										break;
									}else {
										
										int pos = el.indexOf (":");
										if (pos > 0) {
											
											if (el.startsWith("collectionId:")) {
												
												String value = el.substring (pos + 1);
												if (value == null || value.length () == 0) {
													value = CONST_HYPHEN;
												} else {
													value = value.trim ();
												}
												collectionIds.add (value);
											}
											
										}
										
									}
									
								}
							}
								
							if (success == false) {
								configError = true;
								return;
							}
							
							success = true;
							
							int collectionCount = collectionIds.size ();
							
							for (int j = 0; j < collectionCount; j++) {
								
								String collectionId = (String) collectionIds.get (j);
								
								if (collectionId == null || collectionId.length () == 0) {
									continue;
								}
								
								
								/** Device info for a collection */
								
								ArrayList Vector_s = getMeasures (runAs+"\"" + mcli_path
										+ " get deviceinfo -p collectionId=" + collectionId + "\"");
								
								if (Vector_s == null || Vector_s.size () == 0) {
									configError = true;
									return;
								}
								
								/** device details of the collection */
								ArrayList deviceName = new ArrayList ();
								ArrayList description = new ArrayList ();
								ArrayList deviceMac = new ArrayList ();
								ArrayList bootfrom = new ArrayList ();
								ArrayList className = new ArrayList ();
								ArrayList port = new ArrayList ();
								ArrayList enabled = new ArrayList ();
								ArrayList localDiskEnabled = new ArrayList ();
								
								ArrayList authentication = new ArrayList ();
								ArrayList logLevel = new ArrayList ();
								
								ArrayList pvsType = new ArrayList ();
								ArrayList diskLocatorName = new ArrayList ();
								ArrayList status = new ArrayList ();
								
								// A description can span several lines. description_bool stays
								// true from the description line until the next deviceMac line,
								// and dsc collects the text in between.
								boolean description_bool = false;
								String dsc = "";
								
								int len_s = Vector_s.size ();
								for (int l = 0; l < len_s; l++) {
									String el2 = (String) Vector_s.get (l);
									if (el2 == null || el2.length () == 0
											|| el2.startsWith ("Executing")
											|| el2.startsWith ("Get succeeded")
											|| el2.startsWith ("Record")) {
										continue;
									} else {
										el2 = el2.trim ();
										if (el2.startsWith("***Error,") || el2.indexOf("***Error,")>-1) {
											success = false;
											break;
										}
										
										int pos = el2.indexOf (":");
										if (pos > 0) {
										
									// Only deviceName decides how many rows are reported. The loop
									// after parsing runs once per deviceName entry.
									if (el2.startsWith("deviceName:")) {
												String value = el2.substring (pos + 1);
												
												if (value == null || value.length () == 0) {
													value = CONST_HYPHEN;
												} else {
													value = value.trim ();
												}
												
												deviceName.add (value);
											} else {
												if (el2.startsWith("description:")) {
													// Example: "description: Lab PC", then "second
													// floor", then "deviceMac: 00-11" gives dsc "Lab PC
													// second floor".
													description_bool = true;
													String value = el2.substring (pos + 1);
													if (value == null || value.length () == 0) {
														value = CONST_HYPHEN;
													} else {
														value = value.trim ();
														
													}
													dsc = value;
													// the description line itself is not appended to dsc
													continue;
												} else {
													if (el2.startsWith("deviceMac:")) {
														description_bool = false;
														
														// The description is stored when deviceMac arrives,
														// which keeps the description list aligned with
														// deviceMac. dsc is not cleared, so a device without
														// a description line gets the text already held in
														// dsc ("" for the first device).
														description.add (dsc);
														
														String value = el2.substring (pos + 1);
														if (value == null || value.length () == 0) {
															value = CONST_HYPHEN;
														} else {
															value = value.trim ();
														}
														deviceMac.add (value);
														
														
													} else {
														if (el2.startsWith("bootFrom:")) {
															String value = el2.substring (pos + 1);
															if (value == null || value.length () == 0) {
																value = CONST_HYPHEN;
															} else {
																value = value.trim ();
															}
															bootfrom.add (value);
														} else {
															if (el2.startsWith("className:")) {
																String value = el2.substring (pos + 1);
																if (value == null
																		|| value.length () == 0) {
																	value = CONST_HYPHEN;
																} else {
																	value = value.trim ();
																}
																className.add (value);
															} else {
																if (el2.startsWith("port:")) {
																	String value = el2
																			.substring (pos + 1);
																	if (value == null
																			|| value.length () == 0) {
																		value = CONST_HYPHEN;
																	} else {
																		value = value.trim ();
																	}
																	
																	port.add (value);
																} else {
																	if (el2.startsWith("enabled:")) {
																		String value = el2
																				.substring (pos + 1);
																		if (value == null
																				|| value
																				.length () == 0) {
																			value = CONST_HYPHEN;
																		} else {
																			value = value.trim ();
																		}
															
																		enabled.add (value);
																	} else {
																		
															
																		if (el2.startsWith("localDiskEnabled:")) {
																			String value = el2
																					.substring (pos + 1);
																			if (value == null
																					|| value
																					.length () == 0) {
																				value = CONST_HYPHEN;
																			} else {
																				value = value.trim ();
																			}
																			
																			localDiskEnabled
																			.add (value);
																		} else {
																			if (el2
																					.startsWith("authentication:")) {
																			
																				String value = el2
																						.substring (pos + 1);
																				if (value == null
																						|| value
																				.length () == 0) {
																					value = CONST_HYPHEN;
																				} else {
																					value = value.trim ();
																				}
																				authentication
																				.add (value);
																			} else {
																				if (el2.startsWith("logLevel:")) {
																					
																					String value = el2
																							.substring (pos + 1);
																					if (value == null
																							|| value
																					.length () == 0) {
																						value = CONST_HYPHEN;
																					} else {
																						value = value.trim ();
																					}
																					logLevel
																					.add (value);
																				}  else {
																					if (el2.startsWith("type:")) {
																						
																						
																						String value = el2
																								.substring (pos + 1);
																						if (value == null
																								|| value
																						.length () == 0) {
																							value = CONST_HYPHEN;
																						} else {
																							value = value.trim ();
																						}
																						pvsType.add (value);
																					} else {
																						if (el2.startsWith("diskLocatorName:")) {
																							
																							
																							String value = el2
																									.substring (pos + 1);
																							if (value == null
																									|| value
																							.length () == 0) {
																								value = CONST_HYPHEN;
																							} else {
																								value = value.trim ();
																							}
																							diskLocatorName.add (value);
																						}  else {
																							if (el2.startsWith("status:")) {
																								
																								
																								String value = el2
																										.substring (pos + 1);
																								if (value == null
																										|| value
																								.length () == 0) {
																									value = CONST_HYPHEN;
																								} else {
																									value = value.trim ();
																								}
																								status.add (value);
																							}
																						}
																						
																					}  
																					
																				} 
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
										// While a description is open, every line that reaches
										// this point is appended with a space. This includes keyed
										// lines other than deviceMac and lines without a colon.
										if (description_bool == true) {
											
											dsc = dsc + " " + el2;
											
										}
									}
								}
								
								
								// An error line inside the device output abandons the run, but
								// rows added for earlier collections stay added.
								if (success == false) {
									configError = true;
									return;
								}
								
								int len_s_s = deviceName.size ();
								
								// Every parallel list is read at index l. Any list shorter than
								// deviceName makes get throw, and the outer catch turns that into
								// configError.
								for (int l = 0; l < len_s_s; l++) {
									
									String dn = (String) deviceName.get (l);
									String des = (String) description.get (l);
									String deviceMac_tmp = (String) deviceMac.get (l);
									String bootfrom_tmp = (String) bootfrom.get (l);
									
									String name_tmp = (String) className.get (l);
									
									String port_tmp = (String) port.get (l);
									
									String enabled_tmp = (String) enabled.get (l);
									
									String localDiskEnabled_tmp = (String) localDiskEnabled.get (l);
									
									
									String authentication_tmp = (String) authentication.get (l);
									
									String logLevel_tmp = (String) logLevel
									.get (l);
									
									String pvsType_tmp = (String) pvsType
									.get (l);
									
									String diskLocatorName_tmp = (String) diskLocatorName
									.get (l);
									
									String status_tmp = (String) status
									.get (l);
									
									
									// Same labels as getTypeDtls, except that an unknown code
									// stays as the raw string here instead of becoming "-".
									if (pvsType_tmp.equals ("0")) {
										pvsType_tmp = "Production";
									} else {
										if (pvsType_tmp.equals ("1")) {
											pvsType_tmp = "Test";
										} else {
											if (pvsType_tmp.equals ("2")) {
												pvsType_tmp = "Maintenance";
											} else {
												if (pvsType_tmp.equals ("3")) {
													pvsType_tmp = "Personal vDisk";
												}
												
											}
										}
									}
									
									// "1", "2" and "3" become vDisk, Hard disk and Floppy. Other
									// values, including "-", pass through.
									if (bootfrom_tmp.equals ("1")) {
										bootfrom_tmp = "vDisk";
									} else {
										if (bootfrom_tmp.equals ("2")) {
											bootfrom_tmp = "Hard disk";
										} else {
											if (bootfrom_tmp.equals ("3")) {
												bootfrom_tmp = "Floppy";
											}
											
										}
									}
									
									if (authentication_tmp.equals ("0")) {
										authentication_tmp = "None";
									} else {
										if (authentication_tmp.equals ("1")) {
											authentication_tmp = "Username / Password";
										} else {
											if (authentication_tmp.equals ("2")) {
												authentication_tmp = "Extern";
											}
											
										}
									}
									
									// Codes "0" to "6" map to None, Fatal, Error, Warning, Info,
									// Debug and Trace. Anything else is kept raw.
									if (logLevel_tmp.equals ("0")) {
										logLevel_tmp = "None";
									} else {
										if (logLevel_tmp.equals ("1")) {
											logLevel_tmp = "Fatal";
										} else {
											if (logLevel_tmp.equals ("2")) {
												logLevel_tmp = "Error";
											} else {
												if (logLevel_tmp.equals ("3")) {
													logLevel_tmp = "Warning";
												} else {
													if (logLevel_tmp.equals ("4")) {
														logLevel_tmp = "Info";
													} else {
														if (logLevel_tmp.equals ("5")) {
															logLevel_tmp = "Debug";
														} else {
															if (logLevel_tmp.equals ("6")) {
																logLevel_tmp = "Trace";
															}
														}
													}
												}
											}
											
										}
									}
									
									
									String disbl = "";
									
									// The reported column is "disabled". Only enabled = "1" gives
									// "False", and any other value, including "-", gives "True".
									if (enabled_tmp.equals ("1")) {
										disbl = "False";
									} else {
										disbl = "True";
									}
									
									String enabled_loc_hdd = null;
									
									// Only "1" gives "True". An empty value (stored as "-") gives
									// "False".
									if (localDiskEnabled_tmp.equals ("1")) {
										enabled_loc_hdd = "True";
									} else {
										enabled_loc_hdd = "False";
									}
									
									ArrayList vec = new ArrayList ();
									
									
									vec.add (des);
									
									vec.add (pvsType_tmp);
									
									
									vec.add (bootfrom_tmp);
									vec.add (deviceMac_tmp);
									
									vec.add (port_tmp);
									vec.add(name_tmp);
									vec.add(disbl);
									vec.add(diskLocatorName_tmp);
									vec.add(enabled_loc_hdd);
									vec.add(authentication_tmp);
									vec.add(CONST_HYPHEN);
									vec.add(logLevel_tmp);
									// The row has 12 values, padded with three hyphens to 15 when
									// measureCount is 16. The script branch always adds 15.
									if(measureCount == 16){
										vec.add(CONST_HYPHEN);
										vec.add(CONST_HYPHEN);
										vec.add(CONST_HYPHEN);
									}
									
									addNewMeasure (dn, vec);
								}
							}
						}
					} else {
						configError = true;
						return;
					}
					
					
				}
				
				
			}catch(Exception exe)
			{
				configError = true;
				if (isDebug)
				{
					logForDebug (CONST_EXCEPTION, className, METHOD_NAME, exe.getMessage() + "\n" + exe.getStackTrace().toString(), exe);
				}else
				{
					exe.printStackTrace();
				}
			}
		}
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}
		
	}
	
	
	/**
	 * Returns the first element of the command result as a list of lines. Returns null when the
	 * result has fewer than two elements or that first element is null or empty, so callers treat
	 * null as "no output".
	 */
	private ArrayList getMeasures(String command)
	{
		ArrayList result = egu.getExecOutputLines(command);
		ArrayList retVal = null;
		if(result != null && result.size() >= 2)
		{
			retVal = (ArrayList)result.get(0);
			if(retVal !=null && retVal.size()>0)
			{
				return retVal;
			}
		}
		return null;
	}
	
	/**
	 * Fills mcli_path either from the MCLI_path parameter or from a registry lookup. It writes
	 * errorMsg and returns early when a NetBIOS name cannot be found.
	 */
	private void setRealCmd(){
		
		String tnsOratab_tmp = "";
		String mcliHome = "";
		
		
		// "none", "default" and "null" (any case) count as unset and fall through to the registry
		// lookup.
		if (paramCmd != null && paramCmd.length() > 0
				&& !paramCmd.equalsIgnoreCase ("none")
				&& !paramCmd.equalsIgnoreCase ("default") && !paramCmd.equalsIgnoreCase ("null")) {
				
				// Strips one trailing separator. Example: "C:\Tools\" cuts at the last backslash
				// to "C:\Tools", and mcli_path becomes "C:\Tools\mcli.exe".
				if (paramCmd.endsWith ("\\") || paramCmd.endsWith ("/")) {
					
					int tmpPos = paramCmd.lastIndexOf ("\\");
					
					if (tmpPos > 0) {
						paramCmd = paramCmd.substring (0, tmpPos);
						} else {
						tmpPos = paramCmd.lastIndexOf ("/");
						
						if (tmpPos > 0) {
							paramCmd = paramCmd.substring (0, tmpPos);
						}
					}
				}
				mcli_path = paramCmd + "\\mcli.exe";
				return;
			}
			

		
		
		// With an agent, the static home cache keyed by reportingName is checked first. On a miss,
		// the helper runs PvsMcliPath.vbs and the cache is read again.
		if (!meAgentless) 
		{
			
			CitrixHomeHelper cthome_ob = null;
			
			tnsOratab_tmp = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName);
			
			if (tnsOratab_tmp == null) {
				cthome_ob = new CitrixHomeHelper(reportingName, meAgentless);
				
				cthome_ob.getPathFromRegistry ("PvsMcliPath.vbs");
				tnsOratab_tmp = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName);
				
				if (tnsOratab_tmp != null) {
					mcliHome = tnsOratab_tmp;
				}
				else {
					// If the lookup still finds nothing, mcliHome stays "" and mcli_path becomes
					// just "\mcli.exe".
					mcliHome = "";
					
				}
			} else {
				
				mcliHome = tnsOratab_tmp;
				
			}
		} 
		else 
		{
			// Agentless mode is handled only for perfmon. Otherwise mcliHome stays "".
			if (isPerfmon) 
			{
				checkNbt();
				// Without a NetBIOS name the method returns before assigning mcli_path, so any
				// earlier value of mcli_path is kept.
				if (nbtName == null) 
				{
					errorMsg = "Failed to get the NETBios name for  "
						+ reportingName;
					setErrorMessage(errorMsg);
					return;
				}
				CitrixHomeHelper cthome_ob = null;
				
				tnsOratab_tmp = (String) CitrixHomeHelper.citrixHomeHash.get (reportingName);
				
				if (tnsOratab_tmp == null) {
					// This constructor form takes the NetBIOS name as well, so the registry lookup
					// targets the remote host.
					cthome_ob = new CitrixHomeHelper(nbtName, reportingName, true);
					cthome_ob.getPathFromRegistry ("PvsMcliPath.vbs");
					tnsOratab_tmp = (String) CitrixHomeHelper.citrixHomeHash.get (
							reportingName);
					
					if (tnsOratab_tmp != null) {
						mcliHome = tnsOratab_tmp;
					}
					else {
						mcliHome = "";
						
					}
				} else {
					
					mcliHome = tnsOratab_tmp;
					
					
				}
			}
		}
		// Always appends "\mcli.exe", so the home directory must be given without a trailing
		// separator.
		mcli_path = mcliHome + "\\mcli.exe";
	}
	
	/**
	 * Prints a usage line, then builds an instance from the command-line parameters and runs one
	 * collection with an empty table.
	 */
	public static void main(String[] args)
	{		
		System.out.println("Hello World!");
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava PVSDeviceTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");		
		
		PVSDeviceTest_cf instance = new PVSDeviceTest_cf(args);
		instance.computeMeasures(new Hashtable());
				
	}
	 
	/**
	 * Runs the device script and returns a map with "isPwrShlExecSuccess" ("true"/"false") and
	 * "pwrShlOutput" (the inner device lines or null). It throws when the tagged output is
	 * incomplete or stderr has text.
	 */
	private Map executePwrShlScript()throws Exception
	{
		String METHOD_NAME = "executePwrShlScript";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		String cmdToExecute = "";
		
		Map mapObject = new HashMap();
		// Defaults to false/null, which is what the caller sees in agentless mode or when stdout
		// lacks the start tag. Both cases lead to the mcli fallback.
		mapObject.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		mapObject.put(CONST_KEY_PS_EXEC_OUTPUT, null);
		
		if(!meAgentless)
		{
			// Example with ByPass: runAs + " powershell.exe \"-InputFormat none -ExecutionPolicy
			// ByPass -command \"<script path>\"\"". The inner quotes keep a path with spaces
			// intact.
			cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " +CONST_PS_EXEC_PLCY+ " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";
			if(isLocalhostOnly){
				if(isFirstTime){
					try{
						// The host name is resolved only on the first pass that does not throw. A
						// failure is swallowed, and the command is built without the argument.
						serverName = InetAddress.getLocalHost().getHostName();
						if(serverName != null && serverName.trim().length() > 0){
							serverName = serverName.trim();
						}
						isFirstTime = false;
					}catch(Exception e){
					}
				}
				if(serverName != null && serverName.trim().length() > 0){
					// The same command with the host name added after the script path inside the
					// inner quotes, so the script receives it as its argument.
					cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " +CONST_PS_EXEC_PLCY+ " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + " " + serverName + "\"" + "\"";
				}
			}
		
		
			if (isDebug)
			{
				logForDebug (CONST_DEBUG, className, METHOD_NAME, "cmdToExecute: " + cmdToExecute, null);
			}
			
			// The result is read as element 0 = stdout lines and element 1 = stderr lines. Either
			// may be missing.
			List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);
			
			if (isDebug)
			{
				logForDebug (CONST_DEBUG, className, METHOD_NAME, "commandOutput: " + commandOutput, null);
			}
			
			
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;
			
			if(commandOutput != null)
			{
				if(commandOutput.size()>0)
				{
					outStreamData = (ArrayList)commandOutput.get(0);
				}
				if(commandOutput.size()>1)
				{
					errStreamData = (ArrayList)commandOutput.get(1);
				}
			}
	        
			// Tagged output is required before stderr is checked. Untagged output, even with
			// stderr, just returns the false map.
			if(outStreamData != null && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim()))
			{
				// Stderr text alongside a tagged stdout is raised as an exception whose message is
				// all stderr lines joined without separators.
				if(errStreamData != null && errStreamData.size() > 0 )
				{
					StringBuffer errStreamDataStr = new StringBuffer();
					
					for(int k=0; k<errStreamData.size(); k++)
					{
						errStreamDataStr.append((String) errStreamData.get(k));
					}
					
					if (isDebug)
					{
						logForDebug (CONST_DEBUG, className, METHOD_NAME, "errStreamDataStr: " + errStreamDataStr, null);
					}
					
					throw new Exception(errStreamDataStr.toString());
				}
				
				// The last line must be the end tag. A single-line output holding only the start
				// tag fails this check, because its last line is the start tag.
				if(outStreamData != null && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim()) && CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size()-1)).trim()))
				{
					// The first tag is removed first, so the end tag is then at the new last
					// index. The list is changed in place and returned as the output.
					outStreamData.remove(0);
					outStreamData.remove(outStreamData.size()-1);
					
					mapObject.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
					mapObject.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
				}else
				{
					if (isDebug)
					{
						logForDebug (CONST_DEBUG, className, METHOD_NAME, "outStreamData: " + outStreamData, null);
					}
									
					throw new Exception("Script did not execute fully. ");
				}
			}
		}
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "finalOutput: " + mapObject, null);
		}
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}
		
		
		return mapObject;
	}
	
	/**
	 * Returns true only with an agent and when the OS name, lowercased, contains none of "vista",
	 * "windows 7" or "2008". Example: "Windows Server 2008 R2" gives false, "Windows Server 2012"
	 * gives true.
	 */
	private boolean checkOSRequrmnt()
	{
		String METHOD_NAME = "checkOSRequrmnt";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		boolean isValidOS = false;
		
		try
		{
			String osName = "";
			
			// In agentless mode the check is skipped and the result stays false, so
			// computeMeasures collects nothing.
			if (!meAgentless)  
			{
				WindowsOsHelper windowsOsHelperOb = new WindowsOsHelper(reportingName, meAgentless);
				osName = windowsOsHelperOb.setOs();
				
				if (isDebug)
				{
					logForDebug (CONST_DEBUG, className, METHOD_NAME, "osName: " + osName, null);
				}
				
				// A null OS name also leaves the result false.
				if(osName != null)
				{
					osName = osName.toLowerCase();
					if(osName.indexOf("vista")<=-1&&osName.indexOf("windows 7")<=-1&&osName.indexOf("2008")<=-1)
					{
						isValidOS = true;
					}else
					{
						isValidOS=false;
					}
				}
			}
		}catch(Exception exe)
		{
			if(isDebug)
			{
				logToErrorFile(CONST_EXCEPTION, className + ".checkOSRequrmnt", exe.getMessage() + "\n" + exe.getStackTrace().toString());
			}else
			{
				exe.printStackTrace();
			}
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "isValidOS: " + isValidOS, null);
		}
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}
		
		return isValidOS;
	}
	
	/**
	 * Maps the script's type code to a label: "0" Production, "1" Test, "2" Maintenance, "3"
	 * Personal vDisk. Null or any other value gives "-".
	 */
	private String getTypeDtls(String typeScriptVal)
	{
		String METHOD_NAME = "getTypeDtls";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "typeScriptVal: " + typeScriptVal, null);
		}
		
		String type = CONST_HYPHEN;
		
		if (typeScriptVal != null)
		{
			if (typeScriptVal.equals("0"))
			{
				type = "Production";
			}
			else if (typeScriptVal.equals("1"))
			{
				type = "Test";
			}
			else if (typeScriptVal.equals("2"))
			{
				type = "Maintenance";
			}
			else if (typeScriptVal.equals("3"))
			{
				type = "Personal vDisk";
			}
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "type: " + type, null);
		}
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}
		
		return type;
	}
	
	
	/**
	 * Maps the boot code to a label: "1" vDisk, "2" Hard disk, "3" Floppy. Null, "0" or any other
	 * value gives "-".
	 */
	private String getBootFromDtls(String bootFromScriptVal)
	{
		String METHOD_NAME = "getBootFromDtls";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "bootFromScriptVal: " + bootFromScriptVal, null);
		}
		
		String bootFrom = CONST_HYPHEN;
		
		if (bootFromScriptVal != null)
		{
			if (bootFromScriptVal.equals("1"))
			{
				bootFrom = "vDisk";
			}
			else if (bootFromScriptVal.equals("2"))
			{
				bootFrom = "Hard disk";
			}
			else if (bootFromScriptVal.equals("3"))
			{
				bootFrom = "Floppy";
			}
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "bootFrom: " + bootFrom, null);
		}
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}
		
		return bootFrom;
	}
	
	/**
	 * Maps the authentication code to a label: "0" None, "1" Username / Password, "2" Extern. Null
	 * or any other value gives "-".
	 */
	private String getAuthenticationDtls(String authScriptVal)
	{
		String METHOD_NAME = "getAuthenticationDtls";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "athntctnScriptVal: " + authScriptVal, null);
		}
		
		String authentication = CONST_HYPHEN;
		
		if (authScriptVal != null)
		{
			if (authScriptVal.equals("0"))
			{
				authentication = "None";
			}
			else if (authScriptVal.equals("1"))
			{
				authentication = "Username / Password";
			}
			else if (authScriptVal.equals("2"))
			{
				authentication = "Extern";
			}
			
			if (isDebug)
			{
				logForDebug (CONST_DEBUG, className, METHOD_NAME, "authentication: " + authentication, null);
			}
			
			if (isDebug_methodEntryExit)
			{
				logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
			}
		}
		
		return authentication;
	
	}
	
	/**
	 * Maps log level codes "0" to "6" to None, Fatal, Error, Warning, Info, Debug and Trace. Null
	 * or any other value gives "-".
	 */
	private String getLogLevelDtls(String logLevelScriptVal)
	{
		String METHOD_NAME = "getLogLevelDtls";
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "logLevelScriptVal: " + logLevelScriptVal, null);
		}
		
		String logLevel = CONST_HYPHEN;
		
		if (logLevelScriptVal != null)
		{
			if (logLevelScriptVal.equals("0"))
			{
				logLevel = "None";
			}
			else if (logLevelScriptVal.equals("1"))
			{
				logLevel = "Fatal";
			}
			else if (logLevelScriptVal.equals("2"))
			{
				logLevel = "Error";
			}
			else if (logLevelScriptVal.equals("3"))
			{
				logLevel = "Warning";
			}
			else if (logLevelScriptVal.equals("4"))
			{
				logLevel = "Info";
			}
			else if (logLevelScriptVal.equals("5"))
			{
				logLevel = "Debug";
			}
			else if (logLevelScriptVal.equals("6"))
			{
				logLevel = "Trace";
			}
		}
		
		if (isDebug)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "logLevel: " + logLevel, null);
		}
		
		if (isDebug_methodEntryExit)
		{
			logForDebug (CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}
		
		return logLevel;
	}

	/**
	 * Writes one timestamped line to stdout in the form "time : type : source: method : text".
	 * When a throwable is given, its message replaces the text and its stack trace goes to stderr.
	 * A failure while logging is printed rather than thrown.
	 */
	private static void logForDebug(String type, String source, String method, String message, Throwable th)
	{
		try
		{
    		// The pattern uses a 12-hour clock with milliseconds and no AM/PM marker. A new
    		// formatter is created on every call.
    		SimpleDateFormat sdf = new SimpleDateFormat ("MMM dd, yyyy hh:mm:ss.SSS");
			String time = sdf.format(new Date());
			
			if (th == null)
			{
				System.out.println(time + " : " + type + " : " + source + ": " + method + " : " + message);
			}
			else
			{
				System.out.println(time + " : " + type + " : " + source + ": " + method + " : " + th.getMessage());
				th.printStackTrace(System.err);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
}
