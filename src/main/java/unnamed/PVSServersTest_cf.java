/*
 * Gathers configuration settings for streaming servers and reports one row of 25 values per
 * server, keyed by server name. computeMeasures first calls checkOSRequrmnt. It then runs a
 * PowerShell script through the run-as prefix built in the constructor; that script's output sits
 * between start and end tag lines and holds one "~#~"-separated row of "Key: value" tokens per
 * server. If the script does not report success, setRealCmd resolves mcli_path. The tool at that
 * path is then run once for the local host or once per site. addMeasure parses its record output,
 * and getServerStore adds store data for each server. Empty or error output from any command sets
 * the inherited configError flag.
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

public class PVSServersTest_cf extends GenericTest
{
	private static final String className = "PVSServersTest_cf";
	/**
	 * Full path of the command-line tool. setRealCmd fills it on each fallback run, and every tool
	 * command is built from it, so it must be set before addMeasure or getServerStore runs.
	 */
	private String mcli_path="";
	/**
	 * Raw MCLI_path parameter. setRealCmd strips one trailing slash from it in place, so after the
	 * first call the field no longer holds the value as given.
	 */
	private String paramCmd="";
	private String runAs="";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private String serverName = "";
	/**
	 * Set when Localhost_only is "Yes" or "True", ignoring case and surrounding spaces. It limits
	 * both collection paths to this machine's host name.
	 */
	private boolean isLocalhostOnly = false;
	/**
	 * Cleared only after InetAddress.getLocalHost() succeeds. A failed lookup leaves it true, so
	 * the lookup is tried again on the next run, while a good host name is kept in serverName for
	 * later runs.
	 */
	private boolean isFirstTime = true;
	/**
	 * Static, so shared by every instance. The constructor only ever sets it to true, so once
	 * enabled it stays on for the life of the JVM.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	EgUtilities egu = EgUtilities.createInstance();

	//PowerShell constants
	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSServersTest_cf.ps1";
	/**
	 * Script path is the install directory, plus "\bin\PSSignedScripts" when signed scripts are
	 * enabled, plus "\lib\" and the file name. The value is fixed when the class loads, so later
	 * changes to the signed-script flag are not seen.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION =
		EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + CONST_PS_FILENAME;
	/**
	 * Passed to -ExecutionPolicy. It is RemoteSigned when signed scripts are enabled and ByPass
	 * otherwise, and it is fixed when the class loads.
	 */
	private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";
	/**
	 * Both tags are compared trimmed and ignoring case. The start tag must be the first stdout
	 * line and the end tag the last one, or the output is rejected.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
	/**
	 * StringTokenizer treats each character of this string as a separate delimiter, not the
	 * three-character sequence. So any run of '~' or '#' splits a row, and empty tokens never
	 * appear.
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	//PowerShell Data String Constants
	private static final String CONST_ServerName = "ServerName:";
	/**
	 * These prefixes are matched with startsWith against trimmed tokens of a script row. The value
	 * is whatever follows the first colon, trimmed.
	 */
	private static final String CONST_Description = "Description:";
	private static final String CONST_PowerRating = "PowerRating:";
	private static final String CONST_EventLoggingEnabled = "EventLoggingEnabled:";
	private static final String CONST_StreamingIPAddress = "StreamingIPAddress:";
	private static final String CONST_FirstPort = "FirstPort:";
	private static final String CONST_LastPort = "LastPort:";
	private static final String CONST_ManagementIp = "ManagementIp:";
	private static final String CONST_StroreNm = "StroreNm:";
	private static final String CONST_StroePath = "StroePath:";
	private static final String CONST_WriteCachePaths = "WriteCachePaths:";
	/**
	 * The trailing colon keeps this prefix and CONST_AdMaxPasswordAge apart. "AdMaxPasswordAge:"
	 * is not a prefix of "AdMaxPasswordAgeEnabled: 1", so the two checks can stand in either order
	 * in the if-chain.
	 */
	private static final String CONST_AdMaxPasswordAgeEnabled = "AdMaxPasswordAgeEnabled:";
	private static final String CONST_AdMaxPasswordAge = "AdMaxPasswordAge:";
	private static final String CONST_ThreadsPerPort = "ThreadsPerPort:";
	private static final String CONST_BuffersPerThread = "BuffersPerThread:";
	private static final String CONST_ServerCacheTimeout = "ServerCacheTimeout:";
	private static final String CONST_LocalConcurrentIoLimit = "LocalConcurrentIoLimit:";
	private static final String CONST_RemoteConcurrentIoLimit = "RemoteConcurrentIoLimit:";
	private static final String CONST_MaxTransmissionUnits = "MaxTransmissionUnits:";
	private static final String CONST_IoBurstSize = "IoBurstSize:";
	private static final String CONST_NonBlockingIoEnabled = "NonBlockingIoEnabled:";
	private static final String CONST_BootPauseSeconds = "BootPauseSeconds:";
	private static final String CONST_MaxBootSeconds = "MaxBootSeconds:";
	private static final String CONST_MaxBootDevicesAllowed = "MaxBootDevicesAllowed:";
	private static final String CONST_VDiskCreatePacing = "VDiskCreatePacing:";
	private static final String CONST_LicenseTimeout = "LicenseTimeout:";

	/**
	 * Keys of the map returned by executePwrShlScript. The success flag is stored as the string
	 * "true" or "false", not as a Boolean.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";

	/**
	 * Reads the test parameters once. For the three domain parameters, a null, empty, "NONE" or
	 * "NULL" value (ignoring case) leaves the field at its empty default. The debug flags are only
	 * switched on, never off.
	 */
	public PVSServersTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// Kept raw here. setRealCmd decides later whether it names a folder or means "use the
		// detected location".
		paramCmd = getValueForParam("MCLI_path");

		String isLocalhostOnly_str = getValueForParam("Localhost_only");
		if (isLocalhostOnly_str != null && (isLocalhostOnly_str.trim().equalsIgnoreCase("Yes")
				|| isLocalhostOnly_str.trim().equalsIgnoreCase("True"))){
			isLocalhostOnly = true;
		}else {
			isLocalhostOnly = false;
		}

		String domain_user = getValueForParam("domain_user");
		if (domain_user != null && domain_user.length() > 0 && !domain_user.equalsIgnoreCase("NONE") && !domain_user.equalsIgnoreCase("NULL")) {
			domainUser = domain_user;

		}
		String domain_password = getValueForParam("domain_password");
		if (domain_password != null && domain_password.length() > 0 && !domain_password.equalsIgnoreCase("NONE") && !domain_password.equalsIgnoreCase("NULL")) {
			domainPwd = domain_password;

		}
		String domain_name = getValueForParam("domain_name");
		if (domain_name != null && domain_name.length() > 0 && !domain_name.equalsIgnoreCase("NONE") && !domain_name.equalsIgnoreCase("NULL")) {
			domainName = domain_name;

		}
		//==========Adding isDebug=============
		String isDebug_str = getValueForParam("isDebug");
		if(isDebug_str != null && (isDebug_str.trim().equalsIgnoreCase("Yes") || isDebug_str.trim().equalsIgnoreCase("True"))) {
			isDebug = true;
		}
		String isDebug_methodEntryExit_str = getValueForParam("isDebug_methodEntryExit");
		if(isDebug_methodEntryExit_str != null && (isDebug_methodEntryExit_str.trim().equalsIgnoreCase("Yes") || isDebug_methodEntryExit_str.trim().equalsIgnoreCase("True"))) {
			isDebug_methodEntryExit = true;
		}

		// The run-as prefix is built once, so parameters read afterwards do not change it. The
		// password is placed on the command line in the form returned by EgCrypt.oldencrypt. The
		// prefix ends with a space so each caller can append its quoted command directly.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";

	}

	/**
	 * Produces all measures for one run. It returns at once, without setting configError, when the
	 * OS check fails. Otherwise it uses the script rows if the script succeeded, and falls back to
	 * the tool commands when it did not.
	 */
	@Override
	public void computeMeasures(Hashtable hTable) {
		final String methodName = "computeMeasures";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "hTable: "+hTable, null);}
		if (!checkOSRequrmnt()) {
			if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
			return;
		}
		try{
			// An exception from the script, such as stderr output or a missing end tag, jumps to
			// the catch below. That sets configError and skips the tool fallback entirely. Only a
			// plain "false" result leads to the fallback.
			Map pwrShlExecOutputMap = executePwrShlScript();
			if(CONST_TRUE.equalsIgnoreCase((String)pwrShlExecOutputMap.get(CONST_KEY_IS_EXEC_SUCC))) {
				List pwrShlData = (ArrayList) pwrShlExecOutputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
				if (pwrShlData != null && pwrShlData.size() > 0) {
					// After executePwrShlScript strips the tags, each remaining line is one server
					// row. If only the two tags came back, the list is empty and nothing is
					// reported, but the fallback still does not run.
					for (int i = 0; i < pwrShlData.size(); i++) {
						ArrayList measuresFromPwrShl = new ArrayList(); //testResults
						// Every value starts as "-", so a key missing from the row is reported as
						// a hyphen rather than left empty.
						String serverName = "-";
						String description = "-";
						String powerRating = "-";
						String eventLoggingEnabled = "-";
						String streamingIPAddress = "-";
						String firstPort = "-";
						String lastPort = "-";
						String managementIp = "-";
						String storeNm = "-";
						String storepath = "-";
						String writeCachePaths = "-";
						String adMaxPasswordAgeEnabled = "-";
						String adMaxPasswordAge = "-";
						String threadsPerPort = "-";
						String buffersPerThread = "-";
						String serverCacheTimeout = "-";
						String localConcurrentIoLimit = "-";
						String remoteConcurrentIoLimit = "-";
						String maxTransmissionUnits = "-";
						String ioBurstSize = "-";
						String nonBlockingIoEnabled = "-";
						String bootPauseSeconds = "-";
						String maxBootSeconds = "-";
						String maxBootDevicesAllowed = "-";
						String vDiskCreatePacing = "-";
						String licenseTimeout = "-";

						String pwrShlLine = (String) pwrShlData.get(i);
						//i - row index
						StringTokenizer st = new StringTokenizer(pwrShlLine, delimiter);
						while (st.hasMoreTokens()) {
							String token = st.nextToken().trim();
							if (token.startsWith(CONST_ServerName)) {
								// The value is the text after the first colon, so colons inside
								// the value survive. For example, "ServerName: host1" gives
								// "host1".
								serverName = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_Description)){
								description = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_PowerRating)){
								powerRating = token.substring(token.indexOf(":") + 1).trim();
							}else if(token.startsWith(CONST_EventLoggingEnabled)){
								eventLoggingEnabled = token.substring(token.indexOf(":") + 1).trim();
							}else if(token.startsWith(CONST_StreamingIPAddress)){
								streamingIPAddress = token.substring(token.indexOf(":") + 1).trim();
							}else if(token.startsWith(CONST_FirstPort)){
								firstPort = token.substring(token.indexOf(":") + 1).trim();
							}else if(token.startsWith(CONST_LastPort)){
								lastPort = token.substring(token.indexOf(":") + 1).trim();
							}else if(token.startsWith(CONST_ManagementIp)){
								managementIp = token.substring(token.indexOf(":") + 1).trim();
							}else if(token.startsWith(CONST_StroreNm)){
								storeNm = token.substring(token.indexOf(":") + 1).trim();
								// Only one trailing comma is removed. For example,
								// "StoreA,StoreB," becomes "StoreA,StoreB", while "StoreA,,"
								// becomes "StoreA,".
								if ((storeNm != null) && storeNm.endsWith(",")) {
									storeNm = storeNm.substring(0, storeNm.length() - 1);
								}
							}else if(token.startsWith(CONST_StroePath)){
								storepath = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_WriteCachePaths)){
								writeCachePaths = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_AdMaxPasswordAgeEnabled)){
								adMaxPasswordAgeEnabled = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_AdMaxPasswordAge)){
								adMaxPasswordAge = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_ThreadsPerPort)){
								threadsPerPort = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_BuffersPerThread)){
								buffersPerThread = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_ServerCacheTimeout)){
								serverCacheTimeout = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_LocalConcurrentIoLimit)){
								localConcurrentIoLimit = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_RemoteConcurrentIoLimit)){
								remoteConcurrentIoLimit = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_MaxTransmissionUnits)){
								maxTransmissionUnits = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_IoBurstSize)){
								ioBurstSize = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_NonBlockingIoEnabled)){
								nonBlockingIoEnabled = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_BootPauseSeconds)){
								bootPauseSeconds = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_MaxBootSeconds)){
								maxBootSeconds = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_MaxBootDevicesAllowed)){
								maxBootDevicesAllowed = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_VDiskCreatePacing)){
								vDiskCreatePacing = token.substring(token.indexOf(":") + 1).trim();
							} else if(token.startsWith(CONST_LicenseTimeout)){
								licenseTimeout = token.substring(token.indexOf(":") + 1).trim();
							}
						}
						//End of Parsing Server Resources Data from PowerShell Output

						measuresFromPwrShl.add(description);
						// The list began with description on the line above and must keep this
						// 25-value order, the same order addMeasure uses. The server name is not a
						// value; it is the row's descriptor.
						measuresFromPwrShl.add(powerRating);
						measuresFromPwrShl.add(eventLoggingEnabled);
						measuresFromPwrShl.add(streamingIPAddress);
						measuresFromPwrShl.add(firstPort);
						measuresFromPwrShl.add(lastPort);
						measuresFromPwrShl.add(managementIp);
						measuresFromPwrShl.add(storeNm);
						measuresFromPwrShl.add(storepath);
						measuresFromPwrShl.add(writeCachePaths);
						measuresFromPwrShl.add(adMaxPasswordAgeEnabled);
						measuresFromPwrShl.add(adMaxPasswordAge);
						measuresFromPwrShl.add(threadsPerPort);
						measuresFromPwrShl.add(buffersPerThread);
						measuresFromPwrShl.add(serverCacheTimeout);
						measuresFromPwrShl.add(localConcurrentIoLimit);
						measuresFromPwrShl.add(remoteConcurrentIoLimit);
						measuresFromPwrShl.add(maxTransmissionUnits);
						measuresFromPwrShl.add(ioBurstSize);
						measuresFromPwrShl.add(nonBlockingIoEnabled);
						measuresFromPwrShl.add(bootPauseSeconds);
						measuresFromPwrShl.add(maxBootSeconds);
						measuresFromPwrShl.add(maxBootDevicesAllowed);
						measuresFromPwrShl.add(vDiskCreatePacing);
						measuresFromPwrShl.add(licenseTimeout);
						if(isDebug) {
							logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measuresFromPwrShl, null);
							logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: " + serverName, null);
						}
						if(measuresFromPwrShl !=null && measuresFromPwrShl.size() >0 ) {
							// The descriptor is "-" when the row had no ServerName token, so
							// several such rows would share one descriptor.
							addNewMeasure(serverName, measuresFromPwrShl);
						}

					}
				}
			}else{
				//previous execution flow goes here...
				setRealCmd();
				// Fallback path, reached when the script did not report success: in agentless
				// mode, when stdout does not start with the start tag, or when there is no output.
				// setRealCmd has just set mcli_path, which every command below depends on.
				String command="";
				if(isLocalhostOnly){
					if(isFirstTime){
						try {
							// The host name is looked up only on the first successful run and
							// reused afterwards. An exception is ignored and leaves serverName as
							// it was.
							serverName = InetAddress.getLocalHost().getHostName();
							isFirstTime = false;
						}catch (Exception e) {

						}
					}
					// If the host name was never obtained, serverName is still empty, so no
					// command runs and nothing is reported this run, without setting configError.
					if (serverName != null && serverName.trim().length() > 0){
						serverName = serverName.trim();
						// The whole tool command is wrapped in double quotes after the run-as
						// prefix. For example, host "pvs01" gives runAs + "\"<mcli_path> get
						// server -p serverName=pvs01\"".
						command = runAs+"\""+mcli_path+" get server -p serverName="+serverName+"\"";
						addMeasure(command);
					}

				}else{
					// Lists every site with only the siteName and siteId fields, so that servers
					// can then be queried one site at a time.
					command = runAs+"\""+mcli_path+" get site -f siteName siteId\"";

					ArrayList al = getMeasures(command);

					// No usable output from the site query means no servers can be found, so the
					// run is marked as a configuration error.
					if (al == null || al.size() == 0){
						configError = true;
						return;
					}

					int size = al.size();
					String line = "";
					String siteName = "";
					String siteId = "";
					String tmpVal = "";
					int idx = 0;

					boolean isValid = true;
					ArrayList siteNames = new ArrayList();
					ArrayList siteIds = new ArrayList();

					for (int i = 0; i < size; i++)
					{
						line = (String)al.get(i);

						// Status and header lines of the tool output, and blank lines, carry no
						// field and are skipped before trimming.
						if (line == null ||
								line.length() == 0 ||
								line.startsWith("Executing") ||
								line.startsWith("Get succeeded") ||
								line.startsWith("Record"))
						{
							continue;
						}

						line = line.trim();

						// An error marker anywhere in any line aborts the whole site list, even if
						// some sites were already parsed.
						if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1)
						{
							isValid = false;
							break;
						}

						// The check idx > 0 needs at least one character before the colon, so a
						// line that starts with a colon is ignored.
						idx = line.indexOf(":");
						if (idx > 0)
						{
							if (line.startsWith("siteName:"))
							{
								tmpVal = line.substring(idx + 1);
								if (tmpVal == null || tmpVal.length() == 0)
								{
									tmpVal = CONST_HYPHEN;
								}
								else
								{
									tmpVal = tmpVal.trim();
								}

								// siteNames and siteIds are paired by position. The loop below
								// reads siteIds.get(i) for each site name, so every site name
								// needs a matching siteId line, or get throws and the catch sets
								// configError.
								siteNames.add(tmpVal);

							}
							else if(line.startsWith("siteId:"))
							{
								siteIds.add(line.substring(idx + 1).trim());

							}

						}
					}

					if (!isValid)
					{
						configError = true;
						return ;
					}

					int cnt = 1;
					size = siteNames.size();
					for (int i = 0; i < size; i++)
					{
						siteName = (String)siteNames.get(i);
						siteId = (String)siteIds.get(i);

						// One get-server command per site, keyed by siteId. addMeasure then
						// reports every server that command returns.
						command = runAs+"\""+mcli_path+" get server -p siteId="+siteId+"\"";

						addMeasure(command);

					}

				}
			}
		}catch (Exception e) {
			// Any exception, including index errors from lists parsed out of step, marks a
			// configuration error. The stack trace goes to the debug log when isDebug is set, and
			// to stderr otherwise.
			configError = true;
			if(isDebug) { logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage()+"\n"+e.getStackTrace().toString(), e);}else
				e.printStackTrace();
		}

		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
	}

	/**
	 * Runs one get-server command and parses its records into per-field lists, one entry per
	 * record. It then zips those lists by index into one row per server, running getServerStore
	 * for each server to fill in the three store values.
	 */
	private void addMeasure(String command)
	{
		ArrayList al = getMeasures(command);

		// A command with no output sets configError and reports nothing for this site or host. The
		// other sites' commands still run.
		if (al == null || al.size() == 0)
		{
			configError = true ;
			return;
		}

		int size = al.size();
		String line = "";
		String serverName = "";
		String description = "";
		String powerRating = "";
		String eventLoggingEnabled = "";
		String managementIp = "";
		String firstPort = "";
		String lastPort = "";
		String adMaxPasswordAgeEnabled = "";
		String adMaxPasswordAge = "";
		String threadsPerPort = "";
		String buffersPerThread = "";
		String serverCacheTimeout = "";
		String localIOLimit = "";
		String remoteIOLimit = "";
		String mtu = "";
		String ioBurstSize = "";
		String nonBlockingIO = "";
		String ip = "";
		String bootPauseSeconds = "";
		String maxBootSeconds = "";
		String maxBootDevices = "";
		String vDiskCreatePacing = "";
		String licenseTimeout = "";

		String tmpVal = "";
		int idx = 0;

		// Description and IP address can wrap onto following lines. Each flag marks that
		// continuation lines should be added to the value currently being built.
		boolean appendDescription = false;
		boolean appendIP = false;
		boolean isValid = true;

		ArrayList serverNames = new ArrayList();
		ArrayList descriptionList = new ArrayList();
		ArrayList powerRatings = new ArrayList();
		ArrayList evtLogs = new ArrayList();
		ArrayList mgmIps = new ArrayList();
		ArrayList fport = new ArrayList();
		ArrayList lport = new ArrayList();
		ArrayList advpaE = new ArrayList();
		ArrayList advpaList = new ArrayList();
		ArrayList thdports = new ArrayList();
		ArrayList buffThreads = new ArrayList();
		ArrayList cacheTOs = new ArrayList();
		ArrayList localIOs = new ArrayList();
		ArrayList remoteIOs = new ArrayList();
		ArrayList mtus = new ArrayList();
		ArrayList ioBurstS = new ArrayList();
		ArrayList nonBlockingIOs = new ArrayList();
		ArrayList serversIps = new ArrayList();
		ArrayList bootPauseSecondsList = new ArrayList();
		ArrayList maxBootSecondsList = new ArrayList();
		ArrayList maxBootDevicesList = new ArrayList();
		ArrayList vDiskCreatePacingList = new ArrayList();
		ArrayList licenseTimeoutList = new ArrayList();

		for (int i = 0; i < size; i++)
		{
			line = (String)al.get(i);

			// These lines are skipped before the continuation handling below, so they are never
			// added to a description or IP value.
			if (line == null ||
					line.length() == 0 ||
					line.startsWith("Executing") ||
					line.startsWith("Get succeeded") ||
					line.startsWith("Record"))
			{
				continue;
			}

			line = line.trim();

			if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1)
			{
				isValid = false;
				break;
			}

			idx = line.indexOf(":");
			if (idx > 0)
			{
				if (line.startsWith("serverName:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					serverNames.add(tmpVal);

				}
				else if(line.startsWith("description:"))
				{
					// Opens a description that runs until the adMaxPasswordAge: line. Every line
					// reached in between, keyed or not, is appended with a space. For example,
					// "description: Main" followed by "site box" gives "Main site box".
					appendDescription = true;
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						description = CONST_HYPHEN;
					}
					else
					{
						description = tmpVal.trim();
					}
					// Skips the append step below, so the description's own first line is not
					// added to it a second time.
					continue;

				}
				else if (line.startsWith("adMaxPasswordAge:"))
				{
					appendDescription = false;
					// The description is stored only here, so descriptionList gets exactly one
					// entry per adMaxPasswordAge: line. A record without that line shifts every
					// later description by one.
					descriptionList.add(description);

					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					advpaList.add(tmpVal);

				}
				else if(line.startsWith("powerRating:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					powerRatings.add(tmpVal);

				}
				else if(line.startsWith("eventLoggingEnabled:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					evtLogs.add(tmpVal);

				}
				else if(line.startsWith("managementIp:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					mgmIps.add(tmpVal);

				}
				else if(line.startsWith("firstPort:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					fport.add(tmpVal);

				}
				else if(line.startsWith("lastPort:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					lport.add(tmpVal);

				}
				else if(line.startsWith("adMaxPasswordAgeEnabled:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					advpaE.add(tmpVal);

				}
				else if(line.startsWith("threadsPerPort:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					thdports.add(tmpVal);

				}
				else if(line.startsWith("buffersPerThread:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					buffThreads.add(tmpVal);

				}
				else if(line.startsWith("serverCacheTimeout:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					cacheTOs.add(tmpVal);

				}
				else if(line.startsWith("localConcurrentIoLimit:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					localIOs.add(tmpVal);

				}
				else if(line.startsWith("remoteConcurrentIoLimit:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					remoteIOs.add(tmpVal);

				}
				else if(line.startsWith("maxTransmissionUnits:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					mtus.add(tmpVal);

				}
				else if(line.startsWith("ioBurstSize:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					ioBurstS.add(tmpVal);

				}
				else if(line.startsWith("nonBlockingIoEnabled:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					nonBlockingIOs.add(tmpVal);

				}
				else if(line.startsWith("ip:"))
				{
					// Opens an IP value that runs until a line starting with
					// initialQueryConnectionPoolSize. Continuation lines are appended directly,
					// with no separator added.
					appendIP = true;
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						ip = CONST_HYPHEN;
					}
					else
					{
						ip = tmpVal.trim();
					}
					// As with description, this skips the append step below so the first line is
					// not added twice.
					continue;

				}
				else if (line.startsWith("initialQueryConnectionPoolSize"))
				{
					appendIP = false;
					// The IP value is stored only when the closing line appears, so serversIps has
					// one entry per such line.
					serversIps.add(ip);

				}else if(line.startsWith("bootPauseSeconds:")){
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					bootPauseSecondsList.add(tmpVal);
				}else if(line.startsWith("maxBootSeconds:")){
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					maxBootSecondsList.add(tmpVal);
				}else if(line.startsWith("maxBootDevicesAllowed:")){
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					maxBootDevicesList.add(tmpVal);
				}else if(line.startsWith("vDiskCreatePacing:")){
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					vDiskCreatePacingList.add(tmpVal);
				}else if(line.startsWith("licenseTimeout:")){
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					licenseTimeoutList.add(tmpVal);
				}
			}

			if (appendDescription)
			{
				// Runs for every line that did not continue above, including the keyed ones, while
				// the description is open.
				description += " " + line;
			}

			if (appendIP)
			{
				ip += line;
			}

		}

		// An error marker discards everything parsed from this command, and no row is reported for
		// it.
		if (!isValid)
		{
			configError = true;
			return ;
		}

		int cnt = 1;
		size = serverNames.size();
		// Every field list is read at index i for each server name. Each list must hold at least
		// as many entries as serverNames, or get throws, which computeMeasures turns into
		// configError.
		for (int i = 0; i < size; i++)
		{
			serverName = (String)serverNames.get(i);
			description = (String)descriptionList.get(i);
			powerRating = (String)powerRatings.get(i);
			eventLoggingEnabled = (String)evtLogs.get(i);
			managementIp = (String)mgmIps.get(i);
			firstPort = (String)fport.get(i);
			lastPort = (String)lport.get(i);
			adMaxPasswordAgeEnabled = (String)advpaE.get(i);
			adMaxPasswordAge = (String)advpaList.get(i);
			threadsPerPort = (String)thdports.get(i);
			buffersPerThread = (String)buffThreads.get(i);
			serverCacheTimeout = (String)cacheTOs.get(i);
			localIOLimit = (String)localIOs.get(i);
			remoteIOLimit = (String)remoteIOs.get(i);
			mtu = (String)mtus.get(i);
			ioBurstSize = (String)ioBurstS.get(i);
			nonBlockingIO = (String)nonBlockingIOs.get(i);
			ip = (String)serversIps.get(i);
			bootPauseSeconds = (String)bootPauseSecondsList.get(i);
			maxBootSeconds = (String)maxBootSecondsList.get(i);
			maxBootDevices = (String)maxBootDevicesList.get(i);
			vDiskCreatePacing = (String)vDiskCreatePacingList.get(i);
			licenseTimeout = (String)licenseTimeoutList.get(i);

			// One more tool command runs per server here, so a site with N servers costs N + 1
			// commands.
			ArrayList pstores = this.getServerStore(serverName);

			String storeNm = "";
			String storepath = "";
			String writeCachePaths = "";

			// Without a three-entry result (null on empty or error output), the store values stay
			// empty strings rather than "-".
			if (pstores != null && pstores.size() == 3)
			{
				storeNm = (String)pstores.get(0);
				storepath = (String)pstores.get(1);
				writeCachePaths = (String)pstores.get(2);
			}


			// Only the exact string "1" becomes "True". Every other value, including "-" for an
			// empty field, becomes "False".
			if (eventLoggingEnabled.equals("1"))
			{
				eventLoggingEnabled = "True";
			}
			else
			{
				eventLoggingEnabled = "False";
			}

			if (adMaxPasswordAgeEnabled.equals("1"))
			{
				adMaxPasswordAgeEnabled = "True";
			}
			else
			{
				adMaxPasswordAgeEnabled = "False";
			}

			if (nonBlockingIO.equals("1"))
			{
				nonBlockingIO = "True";
			}
			else
			{
				nonBlockingIO = "False";
			}

        	// The same 25-value order as the script path. The IP value built above goes where
        	// StreamingIPAddress goes there.
        	ArrayList measures = new ArrayList();

			measures.add(description);
			measures.add(powerRating);
			measures.add(eventLoggingEnabled);
			measures.add(ip);
			measures.add(firstPort);
			measures.add(lastPort);
			measures.add(managementIp);
			measures.add(storeNm);
			measures.add(storepath);
			measures.add(writeCachePaths);
			measures.add(adMaxPasswordAgeEnabled);
			measures.add(adMaxPasswordAge);
			measures.add(threadsPerPort);
			measures.add(buffersPerThread);
			measures.add(serverCacheTimeout);
			measures.add(localIOLimit);
			measures.add(remoteIOLimit);
			measures.add(mtu);
			measures.add(ioBurstSize);
			measures.add(nonBlockingIO);
			measures.add(bootPauseSeconds);
			measures.add(maxBootSeconds);
			measures.add(maxBootDevices);
			measures.add(vDiskCreatePacing);
			measures.add(licenseTimeout);

			addNewMeasure(serverName, measures);
		}

	}

	/**
	 * Runs the get-serverstore command for one server. All its stores are folded into three
	 * comma-joined strings: names, paths and cache paths. It returns them in that order, or null
	 * (after setting configError) on empty or error output.
	 */
	private ArrayList getServerStore(String serverName)
	{
		String command = runAs+"\""+mcli_path+" get serverstore -p servername="+serverName+"\"";

		ArrayList al = getMeasures(command);

		if (al == null || al.size() == 0)
		{
			configError = true ;
			return null;
		}

		int size = al.size();
		String line = "";
		String storeNm = "";
		String storepath = "";
		String writeCachePaths = "";

		String tmpVal = "";
		int idx = 0;

		boolean appendPath = false;
		boolean appendCachePath = false;
		boolean isValid = true;

		for (int i = 0; i < size; i++)
		{
			line = (String)al.get(i);

			if (line == null ||
					line.length() == 0 ||
					line.startsWith("Executing") ||
					line.startsWith("Get succeeded") ||
					line.startsWith("Record"))
			{
				// A blank or status line ends a cache-path continuation. A path continuation ends
				// only when a cachePath: line arrives.
				appendCachePath = false;
				continue;
			}

			line = line.trim();

			if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1)
			{
				isValid = false;
				break;
			}

			idx = line.indexOf(":");
			if (idx > 0)
			{
				if (line.startsWith("storeName:"))
				{
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					// Several stores are joined with commas. For example, "storeName: A" and then
					// "storeName: B" give "A,B".
					if (storeNm == null || storeNm.length() == 0)
					{
						storeNm = tmpVal;
					}
					else
					{
						storeNm += ("," + tmpVal);
					}

				}
				else if(line.startsWith("path:"))
				{
					appendPath = true;
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					if (storepath == null || storepath.length() == 0)
					{
						storepath = tmpVal;
					}
					else
					{
						storepath += ("," + tmpVal);
					}
					// Skips the append step below so the path's first line is not added twice.
					continue;

				}
				else if(line.startsWith("cachePath:"))
				{
					appendPath = false;
					appendCachePath = true;
					tmpVal = line.substring(idx + 1);
					if (tmpVal == null || tmpVal.length() == 0)
					{
						tmpVal = CONST_HYPHEN;
					}
					else
					{
						tmpVal = tmpVal.trim();
					}

					if (writeCachePaths == null || writeCachePaths.length() == 0)
					{
						writeCachePaths = tmpVal;
					}
					else
					{
						writeCachePaths += ("," + tmpVal);
					}
					continue;

				}

			}

			if (appendPath)
			{
				// Continuation lines are added with no separator, so a wrapped path is rejoined
				// exactly as printed.
				storepath += line;
			}

			if (appendCachePath)
			{
				writeCachePaths += line;
			}

		}

		if (!isValid)
		{
			configError = true;
			return null;
		}

		// Fields the output never mentioned are reported as "-", so the caller always gets three
		// non-empty strings.
		if (storeNm == null || storeNm.length() == 0)
		{
			storeNm = CONST_HYPHEN;
		}

		if (storepath == null || storepath.length() == 0)
		{
			storepath = CONST_HYPHEN;
		}

		if (writeCachePaths == null || writeCachePaths.length() == 0)
		{
			writeCachePaths = CONST_HYPHEN;
		}

		ArrayList stores = new ArrayList();
		stores.add(storeNm);
		stores.add(storepath);
		stores.add(writeCachePaths);

		return stores;
	}

	
	
	/**
	 * Runs a command through egu and returns its first result list as output lines. It returns
	 * null when the result has fewer than two entries or the first list is null or empty; every
	 * caller treats null as a configuration error.
	 */
	private ArrayList getMeasures(String command)
	{
		ArrayList exec = egu.getExecOutputLines(command);
		if (exec == null || exec.size() < 2)
		{
			return null;
		}
		
		ArrayList al = (ArrayList)exec.get(0);
		if (al == null || al.size() <= 0)
		{
			return null;
		}
		
		return al;
	}
	
	private void setRealCmd(){
		String install_loc="";
		// An empty value, or "none", "default" or "null" (ignoring case), means detect the tool's
		// folder instead of using the parameter.
		if(paramCmd!=null && paramCmd.length() >0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")){
			if(paramCmd.endsWith("\\") || paramCmd.endsWith("/")){
				// Removes one trailing separator, trying a backslash first. For example,
				// "C:\Tools\" has its last backslash at index 8 and becomes "C:\Tools".
				// "C:/Tools/" has no backslash, so the last slash at index 8 is used instead.
				int pos = paramCmd.lastIndexOf("\\");
				if(pos>0)
					paramCmd = paramCmd.substring(0, pos);
				else{
					pos = paramCmd.lastIndexOf("/");
					if(pos>0)
						paramCmd = paramCmd.substring(0, pos);
				}
			}
			mcli_path=paramCmd+"\\mcli.exe";
		}else{
			if(!meAgentless){
				// The detected folder is cached in the helper class's static hash, keyed by
				// reportingName. The registry lookup runs only when that cache has no entry yet.
				install_loc = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (install_loc == null){
					CitrixHomeHelper chh = new CitrixHomeHelper(reportingName,meAgentless);
					chh.getPathFromRegistry("PvsMcliPath.vbs");
					install_loc = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					// A failed lookup leaves the folder empty, so mcli_path becomes just
					// "\mcli.exe".
					if (install_loc == null)
						install_loc = "";
				}
			} else {
				if (isPerfmon){
					checkNbt();
					// Without a NetBIOS name, the error message is set and the method returns
					// early, leaving mcli_path as it was from any earlier call.
					if (nbtName == null){
						errorMsg = "Failed to get the NETBios name for  "+reportingName;
						setErrorMessage(errorMsg);
						return;
					}
					install_loc = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (install_loc == null){
						CitrixHomeHelper agentCHH = new CitrixHomeHelper(nbtName,reportingName,true);
						agentCHH.getPathFromRegistry("PvsMcliPath.vbs");
						install_loc = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if (install_loc == null)
							install_loc = "";
					}					
				}
			}

			// Agentless runs without isPerfmon never fill install_loc, so they also end up with
			// "\mcli.exe".
			mcli_path=install_loc+"\\mcli.exe";
		}
	}

	/**
	 * Prints a usage line and then runs one computeMeasures pass with an empty table, using the
	 * arguments as test parameters.
	 */
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava PVSServersTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		System.out.println("Hello World!");
		PVSServersTest_cf gt = new PVSServersTest_cf(args);
		gt.computeMeasures(new Hashtable());

	}

	//Execution of PowerShell script
	private Map executePwrShlScript() throws Exception {
		// Runs the PowerShell script through the run-as prefix, in agent mode only. The result map
		// starts as "false" with no output. It is changed to "true" with the tag-free lines only
		// when stdout starts and ends with the tags and stderr is empty.
		final String methodName = "executePwrShlScript";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		Map retMap = new HashMap();
		retMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		retMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		if(!meAgentless){
			// The whole PowerShell call is quoted after the run-as prefix, and the script path is
			// quoted again inside -command. -InputFormat none stops PowerShell from waiting on
			// standard input.
			String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY
					+ " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";
			// In local-host mode the script gets the cached host name as its single argument. If
			// the name is unknown, the command built above runs with no argument.
			if(isLocalhostOnly){
				if(isFirstTime){
					try {
						serverName = InetAddress.getLocalHost().getHostName();
						if (serverName != null && serverName.trim().length() > 0){
							serverName = serverName.trim();
						}
						isFirstTime = false;
					}catch (Exception e) {
					}
				}
				if (serverName != null && serverName.trim().length() > 0){
					cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy "
							+ CONST_PS_EXEC_PLCY + " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + " " + serverName  + "\"" + "\"";
				}
			}
			if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "cmdToExecute: " + cmdToExecute, null);}

			List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);
			if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "commandOutput: " + commandOutput, null);}
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;
			// By use here, the first list in the result holds stdout lines and the second holds
			// stderr lines; either may be absent.
			if(commandOutput != null){
				if(commandOutput.size() > 0){
					outStreamData = (ArrayList)commandOutput.get(0);
				}
				if(commandOutput.size() > 1){
					errStreamData = (ArrayList)commandOutput.get(1);
				}
			}
			// If stdout does not start with the start tag, the method returns the "false" map
			// without throwing, which sends computeMeasures to the tool fallback.
			if(outStreamData != null && outStreamData.size() > 0
					&& CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())){
				if(errStreamData != null && errStreamData.size() > 0){
					StringBuffer errStreamDataStr = new StringBuffer();
					for(int i=0;i<errStreamData.size();i++){
						errStreamDataStr.append((String)errStreamData.get(i));
					}
					if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "errStreamDataStr: " + errStreamDataStr, null);}
					// Any stderr text, even when stdout looks complete, becomes the exception
					// message. The lines are joined without separators.
					throw new Exception(errStreamDataStr.toString());
				}else{
					if(outStreamData == null
							|| !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outStreamData.get(0)).trim())
							|| !CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outStreamData.get(outStreamData.size()-1)).trim())){
						if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "outStreamData: " + outStreamData, null);}
						throw new Exception("Script did not execute fully. ");
					}
					//Removing first line which is the START TAG
					outStreamData.remove(0);
					//Removing last line which is the END TAG
					outStreamData.remove(outStreamData.size()-1);
					// Both tag lines have been removed above, so the list handed back holds only
					// server rows and may be empty.
					retMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
					retMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
				}
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "finalOutput: " + retMap, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
		return retMap;
	}

	/**
	 * Returns true only in agent mode, when the detected OS name contains none of "vista",
	 * "windows 7" or "2008". For example, "Windows Server 2008 R2" gives false and "Windows Server
	 * 2012" gives true. A null name, an exception or agentless mode all give false, so
	 * computeMeasures returns before collecting anything.
	 */
	private boolean checkOSRequrmnt(){
		final String methodName = "checkOSRequrmnt";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		boolean isValidOS = false;
		try{
			String osName="";
			if(!meAgentless){
				WindowsOsHelper whelper = new WindowsOsHelper(reportingName,meAgentless);
				osName = whelper.setOs();
				if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "osName: " + osName, null);}
				if(osName != null){
					osName = osName.toLowerCase();
					if(osName.indexOf("vista") > -1 || osName.indexOf("windows 7") > -1 || osName.indexOf("2008") > -1){
						isValidOS = false;
					}else
						isValidOS = true;
				}
			}
		}catch(Exception e){
			if(isDebug) { logToErrorFile(CONST_EXCEPTION, className+"."+methodName, e.getMessage()+"\n"+e.getStackTrace().toString());}else{
				e.printStackTrace();
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "isValidOS: " + isValidOS, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
		return isValidOS;
	}

	/**
	 * Writes one line to stdout in the form "formatted time : type : class: method : text". With a
	 * Throwable, the text is its message and its stack trace goes to stderr. A new formatter is
	 * made on each call, so no formatter is shared between threads.
	 */
	private static void logForDebug(String logType, String className, String methodName, String msg, Throwable t){
		try {
			// The pattern gives the month's short name, day, year, 12-hour clock time and
			// milliseconds, without an AM/PM marker.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			if (t == null) {
				System.out.println(sdf.format(new Date()) + " : " + logType + " : "
						+ className + ": " + methodName + " : " + msg);
			}else {
				//Exception is not null, log the exception
				System.out.println(sdf.format(new Date()) + " : " + logType	+ " : "
						+ className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			}
		}catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
