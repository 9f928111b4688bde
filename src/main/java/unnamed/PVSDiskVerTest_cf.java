/*
 * Gathers per-version details of disk locators and reports each version as one row through
 * addNewMeasure, keyed as "<diskLocatorName>:Version_<version>" with eleven values.
 * computeMeasures first requires checkOSRequrmnt to pass, then runs a PowerShell script behind the
 * eGRunAS.exe prefix and parses its tag-framed, "~#~"-separated lines. When the script output does
 * not begin with the start tag, it resolves mcli.exe with setRealCmd and lets addMeasure chain
 * "get diskinfo" and "get diskversion" commands through getMeasures. Command and parse failures
 * set the inherited configError flag, and the local host name is looked up once and cached in
 * serverName.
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
 * Uses configError, meAgentless, isPerfmon, reportingName, nbtName, errorMsg and the
 * measure-reporting calls without declaring them, so they come from the superclass chain.
 */
public class PVSDiskVerTest_cf extends GenericTest {

	private static final String className = "PVSDiskVerTest_cf";

	/**
	 * Full path of mcli.exe, assigned by setRealCmd before each fallback run and embedded in every
	 * mcli command; it stays empty until the fallback path first runs.
	 */
	private String mcli_path = "";

	/**
	 * Raw MCLI_path parameter; setRealCmd strips a trailing separator from it in place, so later
	 * runs see the shortened value.
	 */
	private String paramCmd = "";

	/**
	 * When true, only this host's disks are queried: the host name is passed to the script and to
	 * "get diskinfo -p serverName="; otherwise every site returned by "get site" is walked.
	 */
	private boolean isLocalhostOnly = false;

	/**
	 * Stays true until a host name lookup succeeds, so a failed InetAddress lookup is retried on
	 * the next run while a successful one is never repeated.
	 */
	private boolean isFirstTime = true;

	/**
	 * Command prefix holding eGRunAS.exe and the domain credentials, built once in the
	 * constructor; it ends with a space so command text can follow directly.
	 */
	private String runAs = "";

	/**
	 * Stays empty unless the matching parameter is non-empty and is not NONE or NULL in any case;
	 * the same rule applies to the password and domain name.
	 */
	private String domainUser = "";

	/**
	 * Kept as given; only the copy placed in runAs passes through EgCrypt.oldencrypt.
	 */
	private String domainPwd = "";

	private String domainName = "";

	/**
	 * Local host name cached by the first successful lookup; executePwrShlScript and the localhost
	 * branch of computeMeasures both read and fill it.
	 */
	private String serverName = "";

	/**
	 * Static, so a constructor that sets it to true turns on debug logging for every instance in
	 * the JVM; no code sets it back to false.
	 */
	private static boolean isDebug = false;

	/**
	 * Shares the static behaviour of isDebug and controls only the Entered and Exited log lines.
	 */
	private static boolean isDebug_methodEntryExit = false;

	/**
	 * Runs the external commands: getExecOutputLines for mcli calls and
	 * getExecOutputLinesFromeGRunas for the PowerShell script.
	 */
	EgUtilities egu = EgUtilities.createInstance();

	// Constants starts.
	private static final String CONST_PS_COMMAND = "powershell.exe";

	private static final String CONST_PS_FILENAME = "PVSDiskVerTest_cf.ps1";

	/**
	 * Resolves to <install dir>\bin\PSSignedScripts\lib\PVSDiskVerTest_cf.ps1 when signed scripts
	 * are enabled and to <install dir>\lib\PVSDiskVerTest_cf.ps1 otherwise; it is evaluated once
	 * when the class loads.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Paired with the script location: RemoteSigned for the signed-script folder, ByPass
	 * otherwise.
	 */
	private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";

	/**
	 * The script's first output line must equal this tag, trimmed and ignoring case, for its
	 * output to be used; otherwise computeMeasures falls back to mcli.exe.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";

	/**
	 * Must be the last output line; a start tag without it makes executePwrShlScript throw.
	 */
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * Because StringTokenizer splits on '~' and '#' individually, a field value containing either
	 * character is cut at that point and the remainder is treated as a separate token.
	 */
	private static final String delimiter = "~#~";

	/**
	 * Placeholder reported for any field the output does not supply.
	 */
	private static final String CONST_HYPHEN = "-";

	private static final String CONST_EXCEPTION = "EXCEPTION";

	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Field prefixes expected in the script's output lines; matching is case-sensitive and the
	 * value is whatever follows the first colon.
	 */
	private static final String CONST_DiskLocatorName = "DiskLocatorName:";

	private static final String CONST_Version = "Version:";

	private static final String CONST_CreateDate = "CreateDate:";

	private static final String CONST_ScheduledDate = "ScheduledDate:";

	private static final String CONST_DeviceCount = "DeviceCount:";

	private static final String CONST_Access = "Access:";

	private static final String CONST_Type = "Type:";

	private static final String CONST_CanPromote = "CanPromote:";

	private static final String CONST_CanRevertTest = "CanRevertTest:";

	private static final String CONST_CanMerge = "CanMerge:";

	private static final String CONST_CanDelete = "CanDelete:";

	private static final String CONST_CanOverride = "CanOverride:";

	private static final String CONST_Description = "Description:";

	/**
	 * Keys of the map returned by executePwrShlScript: the flag holds the string "true" or
	 * "false", and the output holds the tag-stripped line list or null.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";

	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

	private static final String CONST_TRUE = "true";

	private static final String CONST_FALSE = "false";

	// Constants ends.

	// constructor
	public PVSDiskVerTest_cf(String args[]) {
		super(args);
		this.setMeasureCount(measureCount);
		this.setConfigInfoTestFlag(true);
		// Get the parameter values
		paramCmd = getValueForParam("MCLI_path");
		// Localhost_only counts as on only for Yes or True, ignoring case and surrounding spaces;
		// any other value, including null, turns it off.
		String tempStr = getValueForParam("Localhost_only");
		if (tempStr != null && (tempStr.trim().equalsIgnoreCase("Yes") || tempStr.trim().equalsIgnoreCase("True"))) {
			isLocalhostOnly = true;
		} else {
			isLocalhostOnly = false;
		}

		// Unlike the flag parameters, credential values are not trimmed, so " NONE" with a leading
		// space is kept as a real value.
		tempStr = getValueForParam("domain_user");
		if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("NONE") && !tempStr.equalsIgnoreCase("NULL")) {
			domainUser = tempStr;
		}

		tempStr = getValueForParam("domain_password");
		if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("NONE") && !tempStr.equalsIgnoreCase("NULL")) {
			domainPwd = tempStr;
		}

		tempStr = getValueForParam("domain_name");
		if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("NONE") && !tempStr.equalsIgnoreCase("NULL")) {
			domainName = tempStr;
		}

		tempStr = getValueForParam("isDebug");
		if (tempStr != null && (tempStr.trim().equalsIgnoreCase("Yes") || tempStr.trim().equalsIgnoreCase("True"))) {
			isDebug = true;
		}

		tempStr = getValueForParam("isDebug_methodEntryExit");
		if (tempStr != null && (tempStr.trim().equalsIgnoreCase("Yes") || tempStr.trim().equalsIgnoreCase("True"))) {
			isDebug_methodEntryExit = true;
		}

		// Instance of eGRunAS.exe
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	}

	// computeMeasures
	@Override
	public void computeMeasures(Hashtable hTable) {

		String methodName = "computeMeasures";

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "hTable: " + hTable, null);
		}

		// first check the OS compatibility and agent less
		if (!checkOSRequrmnt()) {
			if (isDebug_methodEntryExit) {
				logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
			}
			// Returning here leaves configError untouched, so an unsupported OS or an agentless
			// test reports nothing without flagging an error.
			return;
		}

		// An exception thrown by executePwrShlScript and an index error from mismatched mcli field
		// counts in addMeasure both land in the catch below that sets configError.
		try {

			// Execute PowerShell script.
			Map pwrShResultMp = executePwrShlScript();

			// Check execution is success or failure.
			boolean isSuccess = CONST_TRUE.equalsIgnoreCase((String) pwrShResultMp.get(CONST_KEY_IS_EXEC_SUCC));

			// If execution is success then fetch output.
			if (isSuccess) {

				// Holds only data lines, with the start and end tags already removed; an empty
				// list reports no rows and leaves configError unset.
				List pwrshlOutputList = (ArrayList) pwrShResultMp.get(CONST_KEY_PS_EXEC_OUTPUT);

				if (pwrshlOutputList != null && pwrshlOutputList.size() > 0) {

					for (int i = 0; i < pwrshlOutputList.size(); i++) {

						// A new list per output line, so each line becomes exactly one measure
						// row.
						ArrayList<String> measureList = new ArrayList<String>();

						// Every field defaults to "-" so a key missing from the line still yields
						// a full eleven-value row.
						String diskLocatorNameStr = CONST_HYPHEN;
						String versionStr = CONST_HYPHEN;
						String createDateStr = CONST_HYPHEN;
						String scheduledDateStr = CONST_HYPHEN;
						String deviceCountStr = CONST_HYPHEN;
						String accessStr = CONST_HYPHEN;
						String typeStr = CONST_HYPHEN;
						String canPromoteStr = CONST_HYPHEN;
						String canRevertTestStr = CONST_HYPHEN;
						String canMergeStr = CONST_HYPHEN;
						String canDeleteStr = CONST_HYPHEN;
						String canOverrideStr = CONST_HYPHEN;
						String descriptionStr = CONST_HYPHEN;

						// Line format: DiskLocatorName:<name>~#~Version:<n>~#~CreateDate:<date>~#~...~#~Description:<text>
						String linesArr = (String) pwrshlOutputList.get(i);

						// Each character of the delimiter acts as a separator.
						StringTokenizer tokenizer = new StringTokenizer(linesArr, delimiter);

						while (tokenizer.hasMoreTokens()) {

							// Each token is matched by prefix and keeps everything after its first
							// colon, so "Description:build:final" yields "build:final"; unknown
							// prefixes are ignored and a repeated key keeps its last value.
							String valueStr = tokenizer.nextToken().trim();

							if (valueStr.startsWith(CONST_DiskLocatorName)) {
								diskLocatorNameStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_Version)) {
								versionStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_CreateDate)) {
								createDateStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_ScheduledDate)) {
								scheduledDateStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_DeviceCount)) {
								deviceCountStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_Access)) {
								// Access and type arrive as numeric codes and are mapped to text
								// here; an unrecognized code becomes "-".
								accessStr = getAccessDtls((valueStr.substring(valueStr.indexOf(":") + 1)).trim());
							} else if (valueStr.startsWith(CONST_Type)) {
								typeStr = getTypeDtls((valueStr.substring(valueStr.indexOf(":") + 1)).trim());
							} else if (valueStr.startsWith(CONST_CanPromote)) {
								canPromoteStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_CanRevertTest)) {
								canRevertTestStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_CanMerge)) {
								canMergeStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_CanDelete)) {
								canDeleteStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_CanOverride)) {
								canOverrideStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							} else if (valueStr.startsWith(CONST_Description)) {
								descriptionStr = (valueStr.substring(valueStr.indexOf(":") + 1)).trim();
							}

						}

						// Row key, e.g. DiskLocatorName:vDisk1 and Version:2 give
						// "vDisk1:Version_2"; two lines with the same name and version produce the
						// same key.
						String descriptor = diskLocatorNameStr + ":Version_" + versionStr;
						// Value order matches the list built in addMeasure, so both paths report
						// the same columns in the same positions.
						measureList.add(createDateStr);
						measureList.add(scheduledDateStr);
						measureList.add(deviceCountStr);

						measureList.add(accessStr);
						measureList.add(typeStr);
						measureList.add(canPromoteStr);
						measureList.add(canRevertTestStr);
						measureList.add(canMergeStr);
						measureList.add(canDeleteStr);
						measureList.add(canOverrideStr);
						measureList.add(descriptionStr);

						if (isDebug) {
							logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measureList, null);
							logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: " + descriptor, null);
						}

						if (measureList != null && measureList.size() > 0) {
							addNewMeasure(descriptor, measureList);
						}

					}
				}

			} else {
				// Fallback path taken when the script output did not start with the start tag; the
				// mcli.exe path is resolved again on every such run.
				setRealCmd();
				String descrip = "";

				if (this.isLocalhostOnly) { // only for local host
					// get disklocatorname
					if (isFirstTime) {
						// A lookup error is swallowed: isFirstTime stays true so the next run
						// retries, and while serverName is still empty no command runs.
						try {
							serverName = InetAddress.getLocalHost().getHostName();
							isFirstTime = false;
						} catch (Exception e) {
						}
					}
					if (serverName != null && serverName.trim().length() > 0) {
						serverName = serverName.trim();
						// Example: host PVS01 gives runAs followed by the quoted text "<mcli_path>
						// get diskinfo -p serverName=PVS01 -f diskLocatorName siteName storeName
						// siteId".
						descrip = runAs + "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName siteName storeName siteId\"";
						addMeasure(descrip);
					}
				} else { // for all servers configured
					// Lists every site; a missing or empty result counts as a configuration error
					// and ends the run.
					ArrayList siteNameId = getMeasures(runAs + "\"" + mcli_path + " get site -f siteName siteId\"");
					if (siteNameId == null || siteNameId.size() == 0) {
						this.configError = true;
						return;
					}
					boolean configErr = true;
					ArrayList<String> sitename = new ArrayList<String>();
					ArrayList<String> siteid = new ArrayList<String>();
					String line;
					int size = siteNameId.size();
					for (int k = 0; k < size; k++) {
						line = (String) siteNameId.get(k);
						// The status-line prefixes are checked before trimming, so they match only
						// lines that start at the first column.
						if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
							continue; // useless data
						}
						line = line.trim();
						// A line containing "***Error," anywhere ends parsing and flags
						// configError, so no site is queried on this run.
						if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
							configErr = false;
							break;
						}
						// Only lines with a colon after the first character are parsed; the key is
						// matched by prefix and the value trimmed.
						int index = line.indexOf(":");
						if (index > 0) {
							if (line.startsWith("siteName:")) {
								descrip = line.substring(index + 1);
								// An empty site name is stored as "-" and so passes the empty
								// check below, whereas an empty site id is stored as "" and that
								// site is skipped.
								if (descrip == null || descrip.length() == 0) {
									descrip = CONST_HYPHEN;
								} else {
									descrip = descrip.trim();
								}
								sitename.add(descrip);
							} else if (line.startsWith("siteId:")) {
								descrip = line.substring(index + 1).trim();
								siteid.add(descrip);
							}
						}
					}
					if (configErr == false) {
						this.configError = true;
						return;
					}
					size = sitename.size();
					// sitename[i] and siteid[i] are paired by position; if fewer siteId lines than
					// siteName lines arrived, siteid.get throws and the outer catch sets
					// configError.
					for (int i = 0; i < size; i++) {
						descrip = (String) sitename.get(i); // site name
						if (descrip == null || descrip.length() == 0) {
							continue;
						}
						descrip = (String) siteid.get(i); // site id
						if (descrip == null || descrip.trim().length() == 0) {
							continue;
						}
						// One diskinfo query per site, e.g. siteId=abc gives "<mcli_path> get
						// diskinfo -p siteId=abc -f ..."; addMeasure then queries each disk's
						// versions.
						descrip = runAs + "\"" + mcli_path + " get diskinfo -p siteId=" + descrip + " -f diskLocatorName siteName storeName siteId\"";
						addMeasure(descrip);
					}
				}
			}

		} catch (Exception e) {
			// Both script failures thrown from executePwrShlScript and parse failures end here;
			// after a throw there is no fallback to mcli.exe on this run.
			this.configError = true;
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage() + "\n" + e.getStackTrace().toString(), e);
			} else {
				e.printStackTrace();
			}
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
	}

	/**
	 * Runs one "get diskinfo" command, collects each disk's locator name, site name, store name
	 * and site id, then runs "get diskversion" per disk and reports one row per version. Empty
	 * output or an "***Error," line in either command sets configError and returns at once, so
	 * disks after the failing one are not queried.
	 */
	private void addMeasure(String cmdDis) {
		ArrayList siteNameId = getMeasures(cmdDis);
		if (siteNameId == null || siteNameId.size() == 0) {
			this.configError = true;
			return;
		}
		boolean configErr = true;
		int i, size;
		ArrayList<String> diskLocatorName = new ArrayList<String>();
		ArrayList<String> siteName = new ArrayList<String>();
		ArrayList<String> storeName = new ArrayList<String>();
		ArrayList<String> siteId = new ArrayList<String>();
		String descrip, line;
		size = siteNameId.size();
		for (int k = 0; k < size; k++) {
			line = (String) siteNameId.get(k);
			if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
				continue; // useless data
			}
			line = line.trim();
			if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
				configErr = false;
				break;
			}
			int index = line.indexOf(":");
			if (index > 0) {
				if (line.startsWith("diskLocatorName:")) {
					descrip = line.substring(index + 1);
					if (descrip == null || descrip.length() == 0) {
						descrip = CONST_HYPHEN;
					} else {
						descrip = descrip.trim();
					}
					diskLocatorName.add(descrip);
				} else if (line.startsWith("siteName:")) {
					descrip = line.substring(index + 1);
					if (descrip == null || descrip.length() == 0) {
						descrip = CONST_HYPHEN;
					} else {
						descrip = descrip.trim();
					}
					siteName.add(descrip);
				} else if (line.startsWith("storeName:")) {
					descrip = line.substring(index + 1);
					if (descrip == null || descrip.length() == 0) {
						descrip = CONST_HYPHEN;
					} else {
						descrip = descrip.trim();
					}
					storeName.add(descrip);
				} else if (line.startsWith("siteId:")) {
					descrip = line.substring(index + 1).trim();
					siteId.add(descrip);
				}
			}
		}
		if (configErr == false) {
			this.configError = true;
			return;
		}
		int j;
		// Reset before the per-disk loop so that each diskversion run can clear it again on an
		// error line.
		configErr = true;
		String subexp, did, ckid;
		size = diskLocatorName.size();
		// A count mismatch between locator names and store names returns without setting
		// configError; siteName and siteId are not compared, and a shorter one throws on get.
		if (size != storeName.size()) {
			return;
		}
		for (i = 0; i < size; i++) {
			did = (String) diskLocatorName.get(i); // disk locator name
			descrip = (String) siteName.get(i); // site name
			subexp = (String) storeName.get(i); // store name
			ckid = (String) siteId.get(i); // site id

			// Example: disk vDisk1 in store Store1 at site id abc gives "<mcli_path> get
			// diskversion -p diskLocatorName=vDisk1 storeName=Store1 siteId=abc".
			descrip = runAs + "\"" + mcli_path + " get diskversion -p diskLocatorName=" + did + " storeName=" + subexp + " siteId=" + ckid + "\"";
			ArrayList diskInfo = getMeasures(descrip);
			if (diskInfo == null || diskInfo.size() == 0) {
				this.configError = true;
				return;
			}
			ArrayList<String> version = new ArrayList<String>();
			ArrayList<String> description = new ArrayList<String>();
			ArrayList<String> type = new ArrayList<String>();
			ArrayList<String> createDate = new ArrayList<String>();
			ArrayList<String> scheDate = new ArrayList<String>();
			ArrayList<String> access = new ArrayList<String>();
			ArrayList<String> deviceCount = new ArrayList<String>();
			ArrayList<String> canDelete = new ArrayList<String>();
			ArrayList<String> canMerge = new ArrayList<String>();
			ArrayList<String> canPromote = new ArrayList<String>();
			ArrayList<String> canRevertTest = new ArrayList<String>();
			ArrayList<String> canOverride = new ArrayList<String>();
			// true while the lines of a multi-line description are being collected
			boolean bOK = false;
			// Accumulates the current description, which is added to the description list only
			// when the following type: line arrives.
			String sDes = "";
			int size1 = diskInfo.size();
			for (j = 0; j < size1; j++) {
				line = (String) diskInfo.get(j);
				if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record")) {
					continue; // useless data
				}
				line = line.trim();
				if (line.startsWith("***Error,") || line.indexOf("***Error,") > -1) {
					configErr = false;
					break;
				}
				int index = line.indexOf(":");
				if (index > 0) {
					if (line.startsWith("version:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						version.add(descrip);
					} else if (line.startsWith("description:")) {
						// Opens a description that may span several lines; the continue skips the
						// append below so the first line is not added twice.
						bOK = true;
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						sDes = descrip;
						continue;
					} else if (line.startsWith("type:")) {
						// type: closes the description and records it, so each record's
						// description must precede its type line. Example: "description: nightly",
						// "build two", "type: 1" store "nightly build two" and "1". A record
						// without a description reuses the previous record's text, or "" for the
						// first record.
						bOK = false;
						description.add(sDes);

						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						type.add(descrip);
					} else if (line.startsWith("createDate:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						createDate.add(descrip);
					} else if (line.startsWith("scheduledDate:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						scheDate.add(descrip);
					} else if (line.startsWith("access:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						access.add(descrip);
					} else if (line.startsWith("deviceCount:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						deviceCount.add(descrip);
					} else if (line.startsWith("canDelete:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						canDelete.add(descrip);
					} else if (line.startsWith("canMerge:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						canMerge.add(descrip);
					} else if (line.startsWith("canPromote:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						canPromote.add(descrip);
					} else if (line.startsWith("canRevertTest:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						canRevertTest.add(descrip);
					} else if (line.startsWith("canOverride:")) {
						descrip = line.substring(index + 1);
						if (descrip == null || descrip.length() == 0) {
							descrip = CONST_HYPHEN;
						} else {
							descrip = descrip.trim();
						}
						canOverride.add(descrip);
					}
				}
				// While a description is open, each following trimmed line is appended after a
				// space, including lines whose keys were also parsed above.
				if (bOK) {
					sDes += (" " + line);
				}
			}
			if (configErr == false) {
				this.configError = true;
				return;
			}
			// Rows are driven by the number of version lines and every other list is read at the
			// same index, so a shorter list throws IndexOutOfBoundsException, which the catch in
			// computeMeasures turns into configError.
			size1 = version.size();
			for (j = 0; j < size1; j++) {
				String versionStr = (String) version.get(j);
				String descriptionStr = (String) description.get(j);
				String typeStr = (String) type.get(j);
				String createDateStr = (String) createDate.get(j);
				String scheDateStr = (String) scheDate.get(j);
				String accessStr = (String) access.get(j);
				String deviceCountStr = (String) deviceCount.get(j);
				String canDeleteStr = (String) canDelete.get(j);
				String canMergeStr = (String) canMerge.get(j);
				String canPromoteStr = (String) canPromote.get(j);
				String canRevertTestStr = (String) canRevertTest.get(j);
				String canOverrideStr = (String) canOverride.get(j);
				// Row key in the same form as the script path, e.g. "vDisk1:Version_2".
				descrip = did + ":Version_" + versionStr;

				// Only "1" reports True; "0", "-" or any other value reports False.
				if (canPromoteStr.equals("1")) {
					canPromoteStr = "True";
				} else {
					canPromoteStr = "False";
				}

				if (canRevertTestStr.equals("1")) {
					canRevertTestStr = "True";
				} else {
					canRevertTestStr = "False";
				}

				if (canMergeStr.equals("1")) {
					canMergeStr = "True";
				} else {
					canMergeStr = "False";
				}

				if (canDeleteStr.equals("1")) {
					canDeleteStr = "True";
				} else {
					canDeleteStr = "False";
				}

				if (canOverrideStr.equals("1")) {
					canOverrideStr = "True";
				} else {
					canOverrideStr = "False";
				}
				// Unlike getAccessDtls and getTypeDtls, an unknown access or type code is left as
				// the raw string, so "9" stays "9" and "-" stays "-".
				if (accessStr.equals("0")) {
					accessStr = "Production";
				} else if (accessStr.equals("1")) {
					accessStr = "Maintenance";
				} else if (accessStr.equals("2")) {
					accessStr = "Maintenance highest version";
				} else if (accessStr.equals("3")) {
					accessStr = "Override";
				} else if (accessStr.equals("4")) {
					accessStr = "Merge";
				} else if (accessStr.equals("5")) {
					accessStr = "Merge maintenance";
				} else if (accessStr.equals("6")) {
					accessStr = "Merge test";
				} else if (accessStr.equals("7")) {
					accessStr = "Test";
				}
				if (typeStr.equals("0")) {
					typeStr = "Base";
				} else if (typeStr.equals("1")) {
					typeStr = "Manual";
				} else if (typeStr.equals("2")) {
					typeStr = "Automatic";
				} else if (typeStr.equals("3")) {
					typeStr = "Merge";
				} else if (typeStr.equals("4")) {
					typeStr = "MergeBase";
				}

				// Same value order as the row built in computeMeasures for the script path.
				ArrayList lst = new ArrayList();
				lst.add(createDateStr); // create date
				lst.add(scheDateStr); // scheduled date
				lst.add(deviceCountStr); // number of device count
				lst.add(accessStr); // access
				lst.add(typeStr); // type
				lst.add(canPromoteStr); // can be promoted
				lst.add(canRevertTestStr); // can revert test or closed test or not
				lst.add(canMergeStr); // can merge or not
				lst.add(canDeleteStr);
				lst.add(canOverrideStr);
				lst.add(descriptionStr); // description
				addNewMeasure(descrip, lst);
			}
		}
	}

	/**
	 * Runs a command and returns the first inner list of the result; it returns null when the
	 * result is null, has fewer than two inner lists, or its first list is empty, and callers
	 * treat null as a configuration error.
	 */
	private ArrayList getMeasures(String sCmd) {
		ArrayList obj = egu.getExecOutputLines(sCmd);
		if (obj == null || obj.size() < 2) {
			return null;
		}
		obj = (ArrayList) obj.get(0);
		if (obj == null || obj.size() <= 0) {
			return null;
		}

		return obj;
	}

	// Finds the path of mcli.exe, from the MCLI_path parameter or else from the registry
	private void setRealCmd() {
		// Stays empty when no registry path is found, which gives mcli_path the value "\mcli.exe".
		String homePath = "";
		// A usable MCLI_path is anything non-empty other than none, default or null, in any case.
		if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
			// A trailing separator is removed before "\mcli.exe" is appended, e.g. "D:\PVS\"
			// becomes "D:\PVS\mcli.exe"; the cut is made at the last backslash when one exists
			// past position 0, otherwise at the last slash.
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int idx = paramCmd.lastIndexOf("\\");
				if (idx > 0) {
					paramCmd = paramCmd.substring(0, idx);
				} else {
					idx = paramCmd.lastIndexOf("/");
					if (idx > 0) {
						paramCmd = paramCmd.substring(0, idx);
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		} else {
			if (!this.meAgentless) { // agent based test
				// Registry results are cached per reportingName in the static
				// CitrixHomeHelper.citrixHomeHash, and the helper is invoked only while no path is
				// cached for that name.
				String cachedPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cachedPath == null) {
					String vbsFileName = "PvsMcliPath.vbs";
					new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry(vbsFileName);
					cachedPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (cachedPath != null) {
						homePath = cachedPath;
					}
				} else {
					homePath = cachedPath;
				}
			} else if (isPerfmon) { // PerfMon is running - the test will be a remote test
				this.checkNbt();
				// Without a NetBIOS name the method returns before assigning mcli_path, which
				// keeps its value from an earlier run (empty on the first), and computeMeasures
				// still builds its commands with it.
				if (nbtName == null) {
					// Could not get client name for server
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					return;
				}

				String cachedPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cachedPath == null) {
					String vbsFileName = "PvsMcliPath.vbs";
					// The remote lookup also receives the NetBIOS name, but the result is still
					// cached and read under reportingName.
					new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry(vbsFileName);
					cachedPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

					if (cachedPath != null) {
						homePath = cachedPath;
					}
				} else {
					homePath = cachedPath;
				}
			}
			mcli_path = homePath + "\\mcli.exe";
		}
	}

	// main
	public static void main(String[] args) {

		// Prints usage, then runs one collection with the command-line arguments as test
		// parameters and an empty table.
		System.out.println("Invoke the main method as below.");

		System.out.println("\tjava " + className + " " + "\"-MCLI_path\"" + " " + "\"<MCLI_path>\"" + " " + "\"-domain_user\"" + " " + "\"<domain_user>\"" + " " + "\"-domain_password\"" + " " + "\"<domain_password>\"" + " " + "\"-domain_name\"" + " "
				+ "\"<domain_name>\"" + " \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		System.out.println("Hello World!");

		new PVSDiskVerTest_cf(args).computeMeasures(new Hashtable());

	}

	// Execute PowerShell script.
	private Map executePwrShlScript() throws Exception {

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Entered", null);
		}

		// Starts as a failure result; only a fully tagged run with no error-stream output switches
		// it to success.
		Map scriptExecOutputMp = new HashMap();

		scriptExecOutputMp.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		scriptExecOutputMp.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		// If the agent is not agent less version.
		if (!this.meAgentless) {

			// Default form is runAs followed by powershell.exe "-InputFormat none -ExecutionPolicy
			// <policy> -command "<script path>""; in localhost mode it is rebuilt with the host
			// name as the script's argument.
			String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY + " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";

			if (isLocalhostOnly) { // only for local host
				// get disklocatorname
				if (isFirstTime) {
					try {
						serverName = InetAddress.getLocalHost().getHostName();
						if (serverName != null && serverName.trim().length() > 0) {
							serverName = serverName.trim();
						}
						isFirstTime = false;
					} catch (Exception e) {
					}
				}
				if (serverName != null && serverName.trim().length() > 0) {
					cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY + " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + " " + serverName + "\"" + "\"";
				}
			}

			if (isDebug) {
				logForDebug(CONST_DEBUG, className, "executePwrShlScript", "cmdToExecute: " + cmdToExecute, null);
			}

			// Execute powershell script here.
			List cmdOpResultLs = egu.getExecOutputLinesFromeGRunas(cmdToExecute);

			if (isDebug) {
				logForDebug(CONST_DEBUG, className, "executePwrShlScript", "commandOutput: " + cmdOpResultLs, null);
			}

			ArrayList outStreamData = null;

			ArrayList errStreamData = null;

			// Index 0 of the result is read as the output stream and index 1 as the error stream;
			// either may be absent.
			if (cmdOpResultLs != null) {

				if (cmdOpResultLs.size() > 0) {
					// Get output or data stream here.
					outStreamData = (ArrayList) cmdOpResultLs.get(0);
				}

				if (cmdOpResultLs.size() > 1) {
					// Get error stream here.
					errStreamData = (ArrayList) cmdOpResultLs.get(1);
				}
			}

			// If outStreamData list has something then check for error.
			if (outStreamData != null && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) {

				// Check the error stream here.
				if (errStreamData != null && errStreamData.size() > 0) {

					// Error lines are joined with no separator into one exception message; any
					// error output fails the run even when both tags are present, and the
					// exception reaches the catch in computeMeasures.
					StringBuffer errStreamDataStr = new StringBuffer();

					for (int i = 0; i < errStreamData.size(); i++) {

						errStreamDataStr.append((String) errStreamData.get(i));

					}

					if (isDebug) {
						logForDebug(CONST_DEBUG, className, "executePwrShlScript", "errStreamDataStr: " + errStreamDataStr, null);
					}

					// If error stream has something then report error.
					throw new Exception(errStreamDataStr.toString());

				} else {

					// Both the start and the end tag must be present.
					if (outStreamData != null && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())
							&& CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim())) {

						// Remove start tag here.
						outStreamData.remove(0);

						// Remove end tag here.
						outStreamData.remove(outStreamData.size() - 1);

						// With both tags removed the list holds only data lines; a run that
						// printed just the two tags yields an empty list and no rows.
						scriptExecOutputMp.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
						scriptExecOutputMp.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);

					} else {

						// A start tag without a matching last line, including output made of the
						// start tag alone, is treated as an incomplete run.
						if (isDebug) {
							logForDebug(CONST_DEBUG, className, "executePwrShlScript", "outStreamData: " + outStreamData, null);
						}

						// Handle abnormal script execution here.
						throw new Exception("Script did not execute fully. ");
					}

				} // end of errStreamData check.

			}

		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "finalOutput: " + scriptExecOutputMp, null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Exited", null);
		}

		return scriptExecOutputMp;
	}

	// Returns true only for an agent based test whose OS is not Vista, Windows 7, 8, 10 or 2008.
	private boolean checkOSRequrmnt() {

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Entered", null);
		}

		// Defaults to false, so a null OS name, an agentless test or a lookup exception all report
		// the OS as unsupported.
		boolean isValidOS = false;

		try {

			String osName = "";

			if (!this.meAgentless) {

				osName = new WindowsOsHelper(reportingName, meAgentless).setOs();

				if (isDebug) {
					logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "osName: " + osName, null);
				}

				if (osName != null) {

					osName = osName.toLowerCase();

					// Matched by substring on the lowercased name, e.g. "Windows Server 2008 R2"
					// contains "2008" and is rejected, while "Windows Server 2012" matches none of
					// the substrings and is accepted.
					if (osName.indexOf("vista") > -1 || osName.indexOf("windows 7") > -1 || osName.indexOf("2008") > -1 || osName.indexOf("windows 8") > -1 || osName.indexOf("windows 10") > -1) {
						isValidOS = false;
					} else {
						isValidOS = true;
					}
				}
			}
		} catch (Exception e) {
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".checkOSRequrmnt", e.getMessage() + "\n" + e.getStackTrace().toString());
			} else {
				e.printStackTrace();
			}
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "isValidOS: " + isValidOS, null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Exited", null);
		}

		return isValidOS;

	}

	/**
	 * Maps type codes to text (0 Base, 1 Manual, 2 Automatic, 3 Merge, 4 MergeBase); null or any
	 * other value gives "-".
	 */
	private String getTypeDtls(String type) {

		String methodName = "getMergeModeDtls";

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + type, null);
		}

		String typeDtls = "-";

		if (type != null) {
			if (type.equals("0")) {
				typeDtls = "Base";
			} else if (type.equals("1")) {
				typeDtls = "Manual";
			} else if (type.equals("2")) {
				typeDtls = "Automatic";
			} else if (type.equals("3")) {
				typeDtls = "Merge";
			} else if (type.equals("4")) {
				typeDtls = "MergeBase";
			}

		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "type: " + typeDtls, null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return typeDtls;

	}

	/**
	 * Maps access codes 0 through 7 to their text names; null or an unknown code gives "-",
	 * whereas the mcli path keeps unknown codes unchanged.
	 */
	private String getAccessDtls(String access) {

		String methodName = "getMergeModeDtls";

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + access, null);
		}
		String accDtls = "-";
		if (access != null) {
			if (access.equals("0")) {
				accDtls = "Production";
			} else if (access.equals("1")) {
				accDtls = "Maintenance";
			} else if (access.equals("2")) {
				accDtls = "Maintenance highest version";
			} else if (access.equals("3")) {
				accDtls = "Override";
			} else if (access.equals("4")) {
				accDtls = "Merge";
			} else if (access.equals("5")) {
				accDtls = "Merge maintenance";
			} else if (access.equals("6")) {
				accDtls = "Merge test";
			} else if (access.equals("7")) {
				accDtls = "Test";
			}
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "access: " + accDtls, null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return accDtls;

	}

	// Simple logging mechanism
	private static void logForDebug(String logType, String className, String methodName, String msg, Throwable th) {

		try {

			// The pattern uses a 12-hour hour field with no AM/PM marker, so morning and afternoon
			// entries carry the same hour.
			String formatedDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

			// When a Throwable is given, its message replaces msg on the output line and the stack
			// trace goes to System.err.
			if (th == null) {
				System.out.println(formatedDate + " : " + logType + " : " + className + ": " + methodName + " : " + msg);
			} else {
				System.out.println(formatedDate + " : " + logType + " : " + className + ": " + methodName + " : " + th.getMessage());
				th.printStackTrace(System.err);
			}
		} catch (Exception ex) {

			// Logging failures are printed and swallowed so they never interrupt the caller.
			ex.printStackTrace(System.err);

		}

	}
}
