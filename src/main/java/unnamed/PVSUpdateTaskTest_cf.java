/*
 * Collects the update tasks configured on a Citrix PVS server and reports one measure row per
 * task, keyed by the task name. computeMeasures first checks the target's OS with checkOSRequrmnt.
 * It then runs a PowerShell script through executePwrShlScript and parses its tagged lines, which
 * use "~#~" separators. When that call returns a false status without throwing, it instead
 * resolves an mcli.exe path with setRealCmd and parses the "key: value" output of an mcli site
 * query, then one update-task query per site. Both paths pass the same fourteen values, in the
 * same order, to addNewMeasure, and turn coded values into words on the way; any exception sets
 * configError.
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

public class PVSUpdateTaskTest_cf extends GenericTest {

	/**
	 * Label passed as the class name to every logForDebug call and to logToErrorFile.
	 */
	private static final String className = "PVSUpdateTaskTest_cf";

	/**
	 * Full path to mcli.exe. It stays empty until setRealCmd runs, which happens only on the mcli
	 * path of computeMeasures.
	 */
	private String mcli_path = "";

	/**
	 * Raw MCLI_path parameter; setRealCmd may strip one trailing separator from it in place, so
	 * later calls see the stripped value.
	 */
	private String paramCmd = "";

	/**
	 * Command prefix built once in the constructor. It ends in a space so that a command can
	 * follow it directly.
	 */
	private String runAs = "";

	private String domainUser = "";

	private String domainPwd = "";

	private String domainName = "";

	/**
	 * Static, so once any instance's constructor turns it on it stays on for every instance in the
	 * JVM; the constructor never sets it back to false.
	 */
	private static boolean isDebug = false;

	/**
	 * Also static and only ever switched on; it gates the Entered and Exited log lines of every
	 * method here.
	 */
	private static boolean isDebug_methodEntryExit = false;

	EgUtilities egu = EgUtilities.createInstance();

	private static final String CONST_PS_COMMAND = "powershell.exe";

	private static final String CONST_PS_FILENAME = "PVSUpdateTaskTest_cf.ps1";

	/**
	 * Built once when the class loads, so a later change to EgMainAgent.isPSSignedScriptEnabled
	 * does not alter it. With signing on, the script is looked up under bin\PSSignedScripts\lib of
	 * the install directory; otherwise it is looked up under lib.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo
			.getInstallDir()
			+ (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts"
					: "")
			+ "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Chosen at class load together with the script location: the signed-script setting selects
	 * RemoteSigned, otherwise ByPass.
	 */
	private static final String CONST_PS_EXEC_PLCY = (EgMainAgent.isPSSignedScriptEnabled) ? "RemoteSigned"
			: "ByPass";

	/**
	 * executePwrShlScript accepts the script output only when its first stdout line equals this
	 * tag and its last line equals the end tag below, each compared trimmed and ignoring case.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";

	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * Passed to StringTokenizer, which treats it as the set of characters '~' and '#', not as a
	 * three-character sequence. Any single '~' or '#' inside a value therefore also splits it, and
	 * runs of them yield no empty tokens.
	 */
	private static final String delimiter = "~#~";

	private static final String CONST_HYPHEN = "-";

	private static final String CONST_EXCEPTION = "EXCEPTION";

	private static final String CONST_DEBUG = "DEBUG";

	private static final String CONST_UpdateTaskName = "UpdateTaskName:";

	private static final String CONST_SiteName = "SiteName:";

	private static final String CONST_Description = "Description:";

	private static final String CONST_Enabled = "Enabled:";

	private static final String CONST_Hour = "Hour:";

	private static final String CONST_Minute = "Minute:";

	private static final String CONST_Recurrence = "Recurrence:";

	private static final String CONST_DayMask = "DayMask:";

	private static final String CONST_Date = "Date:";

	private static final String CONST_MonthlyOffset = "MonthlyOffset:";

	private static final String CONST_EsdType = "EsdType:";

	private static final String CONST_PreUpdateScript = "PreUpdateScript:";

	private static final String CONST_PreVmScript = "PreVmScript:";

	private static final String CONST_PostUpdateScript = "PostUpdateScript:";

	private static final String CONST_PostVmScript = "PostVmScript:";

	private static final String CONST_PostUpdateApprove = "PostUpdateApprove:";

	/**
	 * Keys of the Map returned by executePwrShlScript: the status is stored as the string "true"
	 * or "false", and the output as a List of lines or null.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";

	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

	private static final String CONST_TRUE = "true";

	private static final String CONST_FALSE = "false";

	/**
	 * Reads all settings from the test parameters. For the domain fields, a missing or empty
	 * value, or NONE or NULL in any case, keeps the field at "".
	 */
	public PVSUpdateTaskTest_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		this.setConfigInfoTestFlag(true);

		// read the mcli command path from the parameter values
		paramCmd = getValueForParam("MCLI_path");

		String domain_user = getValueForParam("domain_user");
		if (domain_user != null && domain_user.length() > 0
				&& !domain_user.equalsIgnoreCase("NONE")
				&& !domain_user.equalsIgnoreCase("NULL")) {
			domainUser = domain_user;
		}

		String domain_password = getValueForParam("domain_password");
		if (domain_password != null && domain_password.length() > 0
				&& !domain_password.equalsIgnoreCase("NONE")
				&& !domain_password.equalsIgnoreCase("NULL")) {
			domainPwd = domain_password;
		}

		String domain_name = getValueForParam("domain_name");
		if (domain_name != null && domain_name.length() > 0
				&& !domain_name.equalsIgnoreCase("NONE")
				&& !domain_name.equalsIgnoreCase("NULL")) {
			domainName = domain_name;
		}

		// Only "Yes" or "True" (any case, trimmed) turns debugging on; any other value leaves the
		// static flag as it was.
		String debug = getValueForParam("isDebug");
		if (debug != null
				&& (debug.trim().equalsIgnoreCase("Yes") || debug.trim()
						.equalsIgnoreCase("True"))) {
			isDebug = true;
		}

		String debug_methodEntryExit = getValueForParam("isDebug_methodEntryExit");
		if (debug_methodEntryExit != null
				&& (debug_methodEntryExit.trim().equalsIgnoreCase("Yes") || debug_methodEntryExit
						.trim().equalsIgnoreCase("True"))) {
			isDebug_methodEntryExit = true;
		}

		// Built after the three domain fields are settled, so it holds their final values. The
		// password goes in through EgCrypt.oldencrypt, and user, password and domain are separated
		// by single spaces.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser
				+ " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";

	}// end of the constructor

	/**
	 * @param datahash
	 *            Hashtable
	 */
	@Override
	public void computeMeasures(Hashtable datahash) {
		// The hashtable is only logged; every reported value comes from commands run on the
		// target.
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}// end of if (isDebug_methodEntryExit)

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "hTable: "
					+ datahash, null);
		}// end of if(isDebug)

		// checkOSRequrmnt returns false for agentless targets, a null OS name and the excluded
		// Windows versions, so no measures and no configError are produced for them.
		if (!checkOSRequrmnt()) {
			if (isDebug_methodEntryExit) {
				logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
			}// end of if (isDebug_methodEntryExit)
			return;
		}// end of if(!checkOSRequrmnt())

		try {
			// A thrown exception skips the mcli path entirely and lands in the catch below; only a
			// returned "false" status leads to the mcli path.
			Map pwrShlOutputHash = executePwrShlScript();
			// executePwrShlScript always stores "true" or "false" under this key, so the cast and
			// the comparison always have a value to work on.
			if (CONST_TRUE.equalsIgnoreCase((String) pwrShlOutputHash
					.get(CONST_KEY_IS_EXEC_SUCC))) {
				// The list holds the script lines with the start and end tags already removed, one
				// update task per line.
				List datas = (ArrayList) pwrShlOutputHash
						.get(CONST_KEY_PS_EXEC_OUTPUT);
				if (datas != null && datas.size() > 0) {
					for (int data = 0; data < datas.size(); data++) {

						// Every field starts as "-" so that a key missing from a line is reported
						// as a hyphen rather than left out, keeping all fourteen positions filled.
						ArrayList measureList = new ArrayList();
						String updateTaskName = CONST_HYPHEN;
						String description = CONST_HYPHEN;
						String enabled = CONST_HYPHEN;
						String hour = CONST_HYPHEN;
						String minute = CONST_HYPHEN;
						String recurrence = CONST_HYPHEN;
						String dayMask = CONST_HYPHEN;
						String date = CONST_HYPHEN;
						String monthlyOffset = CONST_HYPHEN;
						String esdType = CONST_HYPHEN;
						String preUpdateScript = CONST_HYPHEN;
						String preVmScript = CONST_HYPHEN;
						String postUpdateScript = CONST_HYPHEN;
						String postVmScript = CONST_HYPHEN;
						String postUpdateApprove = CONST_HYPHEN;

						// Each element is one task, e.g.
						// "UpdateTaskName:Nightly~#~Enabled:True~#~Hour:2" yields three tokens.
						String aline = (String) datas.get(data);
						StringTokenizer st = new StringTokenizer(aline,
								delimiter);
						while (st.hasMoreTokens()) {
							// Each trimmed token must start with the key exactly, case included.
							// The value is everything after the first colon, so "PreUpdateScript:
							// C:\s\a.ps1" gives "C:\s\a.ps1". Tokens matching no key, such as
							// SiteName, are ignored.
							String tmpTokenData = st.nextToken().trim();

							if (tmpTokenData.startsWith(CONST_UpdateTaskName)) {
								updateTaskName = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
							}  else if (tmpTokenData.startsWith(CONST_Description)) {
								description = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
							} else if (tmpTokenData.startsWith(CONST_Enabled)) {
								String orgEnabled = tmpTokenData
								.substring(
										tmpTokenData
												.indexOf(":") + 1)
								.trim();
								// The script's boolean is inverted: "False" becomes "True" and
								// "True" becomes "False"; anything else gives "-".
								enabled = getDisableThisDiskDtls(orgEnabled);

							} else if (tmpTokenData.startsWith(CONST_Recurrence)) {
								String orgRecurrence = tmpTokenData
								.substring(
										tmpTokenData
												.indexOf(":") + 1)
								.trim();
								// Codes 0 to 5 become words; any other value becomes "-" instead
								// of being kept.
								recurrence = getRecurrenceDtls(orgRecurrence);

							} 
							else if (tmpTokenData.startsWith(CONST_Hour)) {
								hour = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();

							}
							else if (tmpTokenData.startsWith(CONST_Minute)) {
								minute = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();

							} 
							else if (tmpTokenData.startsWith(CONST_DayMask)) {
								String org_dayMask = tmpTokenData
								.substring(
										tmpTokenData
												.indexOf(":") + 1)
								.trim();
								// Only the eight single codes listed in getDayMaskDtls are mapped;
								// any other value becomes "-".
								dayMask = getDayMaskDtls(org_dayMask);
							}
							else if (tmpTokenData.startsWith(CONST_Date)) {
								date = tmpTokenData
								.substring(
										tmpTokenData.indexOf(":") + 1)
								.trim();
							} 
							else if (tmpTokenData.startsWith(CONST_MonthlyOffset)) {
								String org_monthlyOffset = tmpTokenData
								.substring(
										tmpTokenData
												.indexOf(":") + 1)
								.trim();
								// Codes 0 to 5 become None, First, Second, Third, Fourth or Last;
								// other values become "-".
								monthlyOffset = getMonthlyOffsetDtls(org_monthlyOffset);
							}
							else if (tmpTokenData.startsWith(CONST_EsdType)) {
								esdType = tmpTokenData
								.substring(
										tmpTokenData
												.indexOf(":") + 1)
								.trim();
							} 
							else if (tmpTokenData.startsWith(CONST_PreUpdateScript)) {
								preUpdateScript = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
							}
							else if (tmpTokenData.startsWith(CONST_PreVmScript)) {
								preVmScript = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
							}
							else if (tmpTokenData.startsWith(CONST_PostUpdateScript)) {
								postUpdateScript = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
							}
							else if (tmpTokenData.startsWith(CONST_PostVmScript)) {
								postVmScript = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
							} 
							else if (tmpTokenData.startsWith(CONST_PostUpdateApprove)) {
								String org_PostUpdateApprove = tmpTokenData
										.substring(
												tmpTokenData
														.indexOf(":") + 1)
										.trim();
								// Codes 0, 1 and 2 become Production, Test and Maintenance; other
								// values become "-".
								postUpdateApprove =getPostUpdateApproveDtls(org_PostUpdateApprove);
							}
						}

						// These fourteen adds fix the measure order, which is the same as in the
						// list built on the mcli path below. The task name is not one of the
						// values; it is passed separately as the descriptor.
						measureList.add(description);
						measureList.add(enabled);
						measureList.add(recurrence);
						measureList.add(hour);
						measureList.add(minute);
						measureList.add(dayMask);
						measureList.add(date);
						measureList.add(monthlyOffset);
						measureList.add(esdType);
						measureList.add(preUpdateScript);
						measureList.add(preVmScript);
						measureList.add(postUpdateScript);
						measureList.add(postVmScript);
						measureList.add(postUpdateApprove);
						if (isDebug) {
							logForDebug(CONST_DEBUG, className, methodName,
									"measureList: " + measureList, null);
							logForDebug(CONST_DEBUG, className, methodName,
									"Descripter Name: " + updateTaskName, null);
						}// end of if(isDebug)

						// updateTaskName is still "-" when the line had no UpdateTaskName token,
						// and that hyphen is then used as the descriptor.
						if (measureList != null && measureList.size() > 0) {
							this.addNewMeasure(updateTaskName, measureList);
						}// end of if(measureList!=null && measureList.size()>0)
					}

				}// end of if(datas!=null && datas.size()>0)

			} else {

				// Reached when the status stays false, that is, when the script's stdout does not
				// begin with the start tag. mcli_path must be resolved before the commands below
				// are built from it.
				setRealCmd();

				// Site List
				String cmd = runAs + "\"" + mcli_path
						+ " get site -f siteName siteId" + "\"";

				// getMeasures returns only stdout. It returns null when the command yields fewer
				// than two streams or empty stdout; either case marks a config error and ends the
				// run.
				ArrayList site_list_Arryl = getMeasures(cmd);

				if (site_list_Arryl == null || site_list_Arryl.size() == 0) {
					this.configError = true;
					return;
				}

				// Set to false by the first error line, which also stops the loop; a false value
				// aborts the run right after the loop.
				boolean no_error = true;
				ArrayList siteName_arryl = new ArrayList();
				ArrayList siteId_arryl = new ArrayList();
				// Banner lines (Executing, Get succeeded, Record) and empty lines are skipped. A
				// line carrying "***Error," anywhere ends parsing and fails the test.
				for (int i = 0, size = site_list_Arryl.size(); i < size; i++) {
					String aline = (String) site_list_Arryl.get(i);
					if (aline == null || aline.length() == 0
							|| aline.startsWith("Executing")
							|| aline.startsWith("Get succeeded")
							|| aline.startsWith("Record"))
						continue;
					aline = aline.trim();
					if (aline.startsWith("***Error,")
							|| aline.indexOf("***Error,") > -1) {
						no_error = false;
						break;
					}

					// pos > 0 requires a key before the colon, so a line that starts with ":" or
					// holds no colon is ignored.
					int pos = aline.indexOf(":");

					if (pos > 0) {
						if (aline.startsWith("siteName:")) {
							String tmp_name = aline.substring(pos + 1);

							String actual_tmp_name = CONST_HYPHEN;
							if (tmp_name == null || tmp_name.length() == 0) {
								actual_tmp_name = CONST_HYPHEN;
							} else {
								actual_tmp_name = tmp_name.trim();
							}
							// An empty name is stored as "-", so each siteName line still takes
							// its place in the list.
							siteName_arryl.add(actual_tmp_name);
						} else if (aline.startsWith("siteId:")) {

							String tmp_id = aline.substring(pos + 1).trim();

							siteId_arryl.add(tmp_id);

						}
					}
				}

				// An error line in the site list stops the run before any update-task query is
				// sent.
				if (!no_error) {
					this.configError = true;
					return;
				}// end of if(!no_error)

				// Update Task Report
				no_error = true;
				// Each site yields its own block of update tasks and calls addNewMeasure for them
				// before the next site is queried.
				for (int j = 0, size = siteName_arryl.size(); j < size; j++) {
					String tmpSiteName = (String) siteName_arryl.get(j);
					// Index j pairs a name with the id at the same position. If fewer ids than
					// names were read, get throws IndexOutOfBoundsException and the catch sets
					// configError.
					String siteId= (String) siteId_arryl.get(j);
					if (tmpSiteName == null || tmpSiteName.length() == 0)
						continue;

					 // One mcli query per site, with the site's id as the -p filter.
					 cmd = runAs + "\"" + mcli_path + " get updatetask -p siteId="+siteId+"\"";

					ArrayList Pool_list_Arryl = getMeasures(cmd);
					// An empty answer for any site ends the whole run with configError, and the
					// sites after it are not queried.
					if (Pool_list_Arryl == null || Pool_list_Arryl.size() == 0) {
						this.configError = true;
						return;
					}

					// One list per field, filled in record order. Entry pl of every list must
					// belong to the same task for the rows built below to line up.
					ArrayList updateTaskName_arryl = new ArrayList();
					ArrayList description_arryl = new ArrayList();
					ArrayList enabled_arryl = new ArrayList();
					ArrayList hour_arryl = new ArrayList();
					ArrayList minute_arryl = new ArrayList();
					ArrayList recurrence_arryl = new ArrayList();
					ArrayList dayMask_arryl = new ArrayList();
					ArrayList date_arryl = new ArrayList();
					ArrayList monthlyOffset_arryl = new ArrayList();
					ArrayList esdType_arryl = new ArrayList();
					ArrayList preUpdateScript_arryl = new ArrayList();
					ArrayList preVmScript_arryl = new ArrayList();
					ArrayList postUpdateScript_arryl = new ArrayList();
					ArrayList postVmScript_arryl = new ArrayList();
					ArrayList postUpdateApprove_arryl = new ArrayList();
				
					// Collects a possibly multi-line description: the text after "description:"
					// plus every later line that survives the skip filter, each joined with a
					// space, until an "enabled:" line arrives.
					String Description = "";
					// True while the lines after a description: line are being appended; only an
					// enabled: line resets it.
					boolean with_description=false;
					for (int i = 0, size_Pool = Pool_list_Arryl
							.size(); i < size_Pool; i++) {
						String aline = (String) Pool_list_Arryl
								.get(i);
						if (aline == null || aline.length() == 0
								|| aline.startsWith("Executing")
								|| aline.startsWith("Get succeeded")
								|| aline.startsWith("Record"))
							continue;
						aline = aline.trim();
						if (aline.startsWith("***Error,")
								|| aline.indexOf("***Error,") > -1) {
							no_error = false;
							break;
						}

						int pos = aline.indexOf(":");

						if (pos > 0) {
							if (aline.startsWith("updateTaskName:")) {
								String tmp_updateTaskName = aline
										.substring(pos + 1);

								String actual_tmp_updateTaskName = CONST_HYPHEN;
								if (tmp_updateTaskName == null
										|| tmp_updateTaskName.length() == 0) {
									actual_tmp_updateTaskName = CONST_HYPHEN;
								} else {
									actual_tmp_updateTaskName = tmp_updateTaskName
											.trim();
								}
								updateTaskName_arryl
										.add(actual_tmp_updateTaskName);
							} else if (aline.startsWith("description:")) { 
								with_description=true;
								String tmp_description = aline
										.substring(pos + 1);

								String actual_tmp_description = CONST_HYPHEN;
								if (tmp_description == null
										|| tmp_description.length() == 0) {
									actual_tmp_description = CONST_HYPHEN;
								} else {
									actual_tmp_description = tmp_description
											.trim();
								}
								Description  = actual_tmp_description ;
								// following lines without a known key continue the description
								continue;
							} else if (aline.startsWith("enabled:")) {
								// Clearing the flag here, before the append check at the bottom of
								// the loop, keeps the enabled line itself out of the description.
								with_description=false;
								// The description is stored only when an enabled: line arrives, so
								// description_arryl gets one entry per enabled line. A record with
								// no description line reuses the previous record's text, or "" for
								// the first record.
								description_arryl.add(Description);
								String tmp_enabled = aline
								.substring(pos + 1);

						String actual_tmp_enabled = CONST_HYPHEN;
						if (tmp_enabled == null
								|| tmp_enabled.length() == 0) {
							actual_tmp_enabled = CONST_HYPHEN;
						} else {
							actual_tmp_enabled = tmp_enabled.trim();
						}
						enabled_arryl
								.add(actual_tmp_enabled);
							}  else if (aline.startsWith("hour:")) {
								String tmp_hour = aline
								.substring(pos + 1);

						String actual_tmp_hour = CONST_HYPHEN;
						if (tmp_hour == null
								|| tmp_hour.length() == 0) {
							actual_tmp_hour = CONST_HYPHEN;
						} else {
							actual_tmp_hour = tmp_hour.trim();
						}
						hour_arryl
								.add(actual_tmp_hour);
							} else if (aline.startsWith("minute:")) {
								String tmp_minute = aline
								.substring(pos + 1);

						String actual_tmp_minute = CONST_HYPHEN;
						if (tmp_minute == null
								|| tmp_minute.length() == 0) {
							actual_tmp_minute = CONST_HYPHEN;
						} else {
							actual_tmp_minute = tmp_minute.trim();
						}
						minute_arryl
								.add(actual_tmp_minute);
							} else if (aline.startsWith("recurrence:")) {
								String tmp_recurrence = aline
								.substring(pos + 1);

						String actual_tmp_recurrence = CONST_HYPHEN;
						if (tmp_recurrence == null
								|| tmp_recurrence.length() == 0) {
							actual_tmp_recurrence = CONST_HYPHEN;
						} else {
							actual_tmp_recurrence = tmp_recurrence.trim();
						}
						recurrence_arryl
								.add(actual_tmp_recurrence);
							}else if (aline.startsWith("dayMask:")) {
								String tmp_dayMask = aline
								.substring(pos + 1);

						String actual_tmp_dayMask = CONST_HYPHEN;
						if (tmp_dayMask == null
								|| tmp_dayMask.length() == 0) {
							actual_tmp_dayMask = CONST_HYPHEN;
						} else {
							actual_tmp_dayMask = tmp_dayMask.trim();
						}
						dayMask_arryl
								.add(actual_tmp_dayMask);
							} else if (aline.startsWith("date:")) {
								String tmp_date = aline
								.substring(pos + 1);

						String actual_tmp_date = CONST_HYPHEN;
						if (tmp_date == null
								|| tmp_date.length() == 0) {
							actual_tmp_date = CONST_HYPHEN;
						} else {
							actual_tmp_date = tmp_date.trim();
						}
						date_arryl
								.add(actual_tmp_date);
							}  else if (aline.startsWith("monthlyOffset:")) {
								String tmp_monthlyOffset = aline
								.substring(pos + 1);

						String actual_tmp_monthlyOffset = CONST_HYPHEN;
						if (tmp_monthlyOffset == null
								|| tmp_monthlyOffset.length() == 0) {
							actual_tmp_monthlyOffset = CONST_HYPHEN;
						} else {
							actual_tmp_monthlyOffset = tmp_monthlyOffset.trim();
						}
						monthlyOffset_arryl
								.add(actual_tmp_monthlyOffset);
							} else if (aline.startsWith("esdType:")) {
								String tmp_esdType = aline
								.substring(pos + 1);

						String actual_tmp_esdType = CONST_HYPHEN;
						if (tmp_esdType == null
								|| tmp_esdType.length() == 0) {
							actual_tmp_esdType = CONST_HYPHEN;
						} else {
							actual_tmp_esdType = tmp_esdType.trim();
						}
						esdType_arryl
								.add(actual_tmp_esdType);
							}  else if (aline.startsWith("preUpdateScript:")) {
								String tmp_preUpdateScript = aline
								.substring(pos + 1);

						String actual_tmp_preUpdateScript = CONST_HYPHEN;
						if (tmp_preUpdateScript == null
								|| tmp_preUpdateScript.length() == 0) {
							actual_tmp_preUpdateScript = CONST_HYPHEN;
						} else {
							actual_tmp_preUpdateScript = tmp_preUpdateScript.trim();
						}
						preUpdateScript_arryl
								.add(actual_tmp_preUpdateScript);
							}  else if (aline.startsWith("preVmScript:")) {
								String tmp_preVmScript = aline
								.substring(pos + 1);

						String actual_tmp_preVmScript = CONST_HYPHEN;
						if (tmp_preVmScript == null
								|| tmp_preVmScript.length() == 0) {
							actual_tmp_preVmScript = CONST_HYPHEN;
						} else {
							actual_tmp_preVmScript = tmp_preVmScript.trim();
						}
						preVmScript_arryl
								.add(actual_tmp_preVmScript);
							} else if (aline.startsWith("postUpdateScript:")) {
								String tmp_postUpdateScript = aline
								.substring(pos + 1);

						String actual_tmp_postUpdateScript = CONST_HYPHEN;
						if (tmp_postUpdateScript == null
								|| tmp_postUpdateScript.length() == 0) {
							actual_tmp_postUpdateScript = CONST_HYPHEN;
						} else {
							actual_tmp_postUpdateScript = tmp_postUpdateScript.trim();
						}
						postUpdateScript_arryl
								.add(actual_tmp_postUpdateScript);
							} else if (aline.startsWith("postVmScript:")) {
								String tmp_postVmScript = aline
								.substring(pos + 1);

						String actual_tmp_postVmScript = CONST_HYPHEN;
						if (tmp_postVmScript == null
								|| tmp_postVmScript.length() == 0) {
							actual_tmp_postVmScript = CONST_HYPHEN;
						} else {
							actual_tmp_postVmScript = tmp_postVmScript.trim();
						}
						postVmScript_arryl
								.add(actual_tmp_postVmScript);
							}  else if (aline.startsWith("postUpdateApprove:")) {
								String tmp_postUpdateApprove = aline
								.substring(pos + 1);

						String actual_tmp_postUpdateApprove = CONST_HYPHEN;
						if (tmp_postUpdateApprove == null
								|| tmp_postUpdateApprove.length() == 0) {
							actual_tmp_postUpdateApprove = CONST_HYPHEN;
						} else {
							actual_tmp_postUpdateApprove = tmp_postUpdateApprove.trim();
						}
						postUpdateApprove_arryl
								.add(actual_tmp_postUpdateApprove);
							}
						}
						// Runs for every line that reaches this point while the flag is set,
						// including keyed lines such as hour: that come before enabled:. For
						// example, "description: Nightly", then "patch run", then "enabled: 0"
						// gives "Nightly patch run".
						if(with_description) {
							Description  = Description+" "+aline;
						}

					}

					// An error line in any site's output stops the run here; tasks already passed
					// to addNewMeasure for earlier sites are not withdrawn by this code.
					if (!no_error) {
						this.configError = true;
						return;
					}// end of if (!no_error)

					// Now adding the measures
					for (int pl = 0, size_Pool = updateTaskName_arryl
							.size(); pl < size_Pool; pl++) {
						// Every list is read at index pl, up to the number of task names. A list
						// shorter than that throws IndexOutOfBoundsException, and the catch marks
						// a config error.
						String updateTaskName = (String) updateTaskName_arryl
								.get(pl);
						String description =(String) description_arryl.get(pl);
						String enabled = (String) enabled_arryl.get(pl);
						String hour = (String) hour_arryl
								.get(pl);
						String minute = (String) minute_arryl
						.get(pl);
						String recurrence = (String) recurrence_arryl
								.get(pl);
						String dayMask = (String) dayMask_arryl
								.get(pl);
						String date = (String) date_arryl
								.get(pl);
						String monthlyOffsett = (String) monthlyOffset_arryl
										.get(pl);
						String esdType =(String) esdType_arryl.get(pl);
						String preUpdateScript = (String) preUpdateScript_arryl.get(pl);
						String preVmScript = (String) preVmScript_arryl.get(pl);
						String postUpdateScript =(String) postUpdateScript_arryl.get(pl);
						String postVmScript =(String) postVmScript_arryl.get(pl);
						String postUpdateApprove =(String) postUpdateApprove_arryl.get(pl);

							// mcli reports enabled as a code: "0" becomes "True", and every other
							// value, "-" included, becomes "False".
							if(enabled.equals("0")){
								enabled="True";
							} else {
								enabled="False";
							}
		
							// Uses the same codes as getRecurrenceDtls, but an unmatched value is
							// kept as it is rather than turned into "-"; e.g. "7" stays "7" here.
							if(recurrence.equals("0")){
								recurrence="None";
							}else if(recurrence.equals("1")){
								recurrence="Daily";
							}else if(recurrence.equals("2")){
								recurrence="every weekday";
							}else if(recurrence.equals("3")){
								recurrence="Weekly";
							}else if(recurrence.equals("4")){
								recurrence="Monthly date";
							}else if(recurrence.equals("5")){
								recurrence="Monthly type";
							} 
							
							// Only the exact single codes are mapped; any other value, such as "-"
							// or "96", passes through unchanged.
							if(dayMask.equals("1")){
								dayMask="Monday";
							}else if(dayMask.equals("2")){
								dayMask="Tuesday";
							}else if(dayMask.equals("4")){
								dayMask="Wednesday";
							}else if(dayMask.equals("8")){
								dayMask="Thursday";
							}else if(dayMask.equals("16")){
								dayMask="Friday";
							}else if(dayMask.equals("32")){
								dayMask="Saterday";
							}else if(dayMask.equals("64")){
								dayMask="Sunday";
							}else if(dayMask.equals("128")){
								dayMask="Day";
							} 
							
							// Uses the same codes as getMonthlyOffsetDtls, but unmatched values
							// are kept unchanged.
							if(monthlyOffsett.equals("0")){
								monthlyOffsett="None";
							}else if(monthlyOffsett.equals("1")){
								monthlyOffsett="First";
							}else if(monthlyOffsett.equals("2")){
								monthlyOffsett="Second";
							}else if(monthlyOffsett.equals("3")){
								monthlyOffsett="Third";
							}else if(monthlyOffsett.equals("4")){
								monthlyOffsett="Fourth";
							}else if(monthlyOffsett.equals("5")){
								monthlyOffsett="Last";
							} 
							
							// Codes 0 to 2 follow getPostUpdateApproveDtls; any other value is
							// kept as read.
							if(postUpdateApprove.equals("0")){
								postUpdateApprove="Production";
							}else if(postUpdateApprove.equals("1")){
								postUpdateApprove="Test";
							}else if(postUpdateApprove.equals("2")){
								postUpdateApprove="Maintenance";
							} 

						// Same fourteen-value order as the script path, with updateTaskName as the
						// descriptor.
						ArrayList lstMeasures_HealthData = new ArrayList();
						lstMeasures_HealthData.add(description);
						lstMeasures_HealthData.add(enabled);
						lstMeasures_HealthData.add(recurrence);
						lstMeasures_HealthData.add(hour);
						lstMeasures_HealthData.add(minute);
						lstMeasures_HealthData.add(dayMask);
						lstMeasures_HealthData.add(date);
						lstMeasures_HealthData.add(monthlyOffsett);
						lstMeasures_HealthData.add(esdType);
						lstMeasures_HealthData.add(preUpdateScript);
						lstMeasures_HealthData.add(preVmScript);
						lstMeasures_HealthData.add(postUpdateScript);
						lstMeasures_HealthData.add(postVmScript);
						lstMeasures_HealthData.add(postUpdateApprove);
						// set the Measure

						addNewMeasure(updateTaskName,
								lstMeasures_HealthData);

					}

				}

			}

		}
		// incase if any exception occures then the execption details will be
		// displayed in the log file if isDebug is true. if isDebug is false then
		// the exception is printed in the console
		catch (Exception exec) {
			// Any failure on either path, including index errors from mismatched lists, marks the
			// test as a config error. Measures added before the failure are not removed here.
			configError = true;
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, exec
						.getMessage()
						+ "\n" + exec.getStackTrace().toString(), exec);
			} else {
				exec.printStackTrace();
			}// end of if(isDebug)
		}// end of try - catch block

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}// end of if (isDebug_methodEntryExit)
	}// end of the method

	/**
	 * Returns the stdout lines of cmd, taken from element 0 of the list that getExecOutputLines
	 * gives. It returns null when that list is null or has fewer than two elements, or when stdout
	 * is null or empty, so callers need only a null-or-empty check.
	 */
	private ArrayList getMeasures(String cmd) {

		ArrayList origRows = egu.getExecOutputLines(cmd);

		ArrayList finalArryList = null;

		if (origRows == null || origRows.size() < 2) {
			return null;
		}

		ArrayList stdOut = (ArrayList) origRows.get(0);

		if (stdOut != null && stdOut.size() > 0) {
			finalArryList = stdOut;
		}

		return finalArryList;
	}

	/**
	 * Sets mcli_path to the folder plus "\mcli.exe". A usable MCLI_path parameter gives the folder
	 * directly. Otherwise the folder comes from CitrixHomeHelper.citrixHomeHash, keyed by
	 * reportingName and filled by a registry lookup when the key is missing.
	 */
	private void setRealCmd() {

		String path = "";
		if (paramCmd == null || paramCmd.length() <= 0
				|| paramCmd.equalsIgnoreCase("none")
				|| paramCmd.equalsIgnoreCase("default")
				|| paramCmd.equalsIgnoreCase("null")) {

			// With an agent, the lookup runs against reportingName. Agentless perfmon monitoring
			// first needs the NetBIOS name from checkNbt. Agentless monitoring without perfmon
			// leaves path at "", so mcli_path becomes "\mcli.exe".
			if (!meAgentless) {
				path = (String) CitrixHomeHelper.citrixHomeHash
						.get(reportingName);

				// A cached value skips the registry lookup. On a miss the lookup runs and the hash
				// is read again; if it still holds nothing, path becomes "" and the lookup is
				// tried again on the next call.
				if (path == null) {
					new CitrixHomeHelper(reportingName, meAgentless)
							.getPathFromRegistry("PvsMcliPath.vbs");

					String tmpPath = (String) CitrixHomeHelper.citrixHomeHash
							.get(reportingName);

					if (tmpPath != null) {
						path = tmpPath;
					} else {
						path = "";
					}
				}
			} else {

				if (isPerfmon) {
					checkNbt();
					// Returns without touching mcli_path, so it keeps its earlier value ("" on the
					// first run), and the mcli commands are then built with that value.
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  "
								+ reportingName;

						setErrorMessage(errorMsg);

						return;
					}

					path = (String) CitrixHomeHelper.citrixHomeHash
							.get(reportingName);

					if (path == null) {
						new CitrixHomeHelper(nbtName, reportingName, true)
								.getPathFromRegistry("PvsMcliPath.vbs");

						String tmpPath = (String) CitrixHomeHelper.citrixHomeHash
								.get(reportingName);

						if (tmpPath != null) {
							path = tmpPath;
						} else {
							path = "";
						}
					}
				}
			}

			mcli_path = path + "\\mcli.exe";

		} else {

			// One trailing separator is removed before appending; e.g. "D:\PVS\" becomes "D:\PVS"
			// and mcli_path becomes "D:\PVS\mcli.exe".
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int pos1 = paramCmd.lastIndexOf("\\");

				if (pos1 > 0) {
					paramCmd = paramCmd.substring(0, pos1);
				} else {
					pos1 = paramCmd.lastIndexOf("/");
					if (pos1 > 0) {
						paramCmd = paramCmd.substring(0, pos1);
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		}

	}// end of the method

	/**
	 * Command-line entry point: prints usage, then builds the test from the arguments and runs
	 * computeMeasures once with an empty hashtable.
	 */
	public static void main(String args[]) {
		System.out.println("Invoke the main method as below.");
		System.out
				.println("\tjava PVSUpdateTaskTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		System.out.println("Hello World!");
		Hashtable datahash = new Hashtable();
		new PVSUpdateTaskTest_cf(args).computeMeasures(datahash);
	}

	/**
	 * Runs the PowerShell script through eGRunAS and returns a Map holding
	 * the execution status and the output lines found between the start and
	 * end tags. Errors reported by the script are thrown as exceptions.
	 */
	private Map executePwrShlScript() throws Exception {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript",
					"Entered", null);
		}// end of if (isDebug_methodEntryExit)

		// Starts from a "false" status with null output, which is what callers get for agentless
		// runs and for output that does not begin with the start tag.
		Map finalOutput = new HashMap();
		finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		if (!meAgentless) {
			// The script path is quoted inside the -command argument, and the whole PowerShell
			// argument list is wrapped in an outer pair of quotes after the runAs prefix.
			String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \""
					+ "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY
					+ " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\""
					+ "\"";

			if (isDebug) {
				// the eGRunAS prefix carries the credentials and is left out
				logForDebug(CONST_DEBUG, className, "executePwrShlScript",
						"cmdToExecute: " + cmdToExecute.substring(runAs.length()), null);
			}// end of if(isDebug)

			List commandOutput = egu
					.getExecOutputLinesFromeGRunas(cmdToExecute);

			if (isDebug) {
				logForDebug(CONST_DEBUG, className, "executePwrShlScript",
						"commandOutput: " + commandOutput, null);
			}// end of if(isDebug)
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;

			// Element 0 is read as stdout and element 1 as stderr; a null or shorter list leaves
			// the missing ones null.
			if (commandOutput != null) {
				if (commandOutput.size() > 0) {
					outStreamData = (ArrayList) commandOutput.get(0);
				}
				if (commandOutput.size() > 1) {
					errStreamData = (ArrayList) commandOutput.get(1);
				}
			}

			// Without the start tag on the first stdout line, stderr is not examined and the
			// method returns the false status, which sends computeMeasures to the mcli path.
			if (outStreamData != null && outStreamData.size() > 0
					&& CONST_PS_SCRPT_START_TAG
							.equalsIgnoreCase(((String) outStreamData.get(0))
									.trim())) {
				// Once the start tag is present, any stderr text is joined with no separator and
				// thrown, even if the end tag also arrived.
				if (errStreamData != null && errStreamData.size() > 0) {
					StringBuffer errStreamDataStr = new StringBuffer();
					for (int e = 0; e < errStreamData.size(); e++) {
						errStreamDataStr.append((String) errStreamData.get(e));
					}
					if (isDebug) {
						logForDebug(CONST_DEBUG, className,
								"executePwrShlScript", "errStreamDataStr: "
										+ errStreamDataStr, null);
					}// end of if(isDebug)
					throw new Exception(errStreamDataStr.toString());
				}// end of if(errStreamData != null && errStreamData.size() > 0)

				// The deciding check is the end tag on the last line. A missing end tag, as in
				// output cut short, throws instead of returning partial data.
				if (outStreamData != null
						&& CONST_PS_SCRPT_START_TAG
								.equalsIgnoreCase(((String) outStreamData
										.get(0)).trim())
						&& CONST_PS_SCRPT_END_TAG
								.equalsIgnoreCase(((String) outStreamData
										.get(outStreamData.size() - 1)).trim())) {
					// remove(0) uses the int overload and removes by index. The size is read again
					// afterwards, so the second call drops the new last line, the end tag. The map
					// then holds this same list, now without tags.
					outStreamData.remove(0); // Removing the START_TAG
					outStreamData.remove(outStreamData.size() - 1); // Removing
																	// the
																	// END_TAG

					finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
					finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);

				}
				else {
					if (isDebug) {
						logForDebug(CONST_DEBUG, className,
								"executePwrShlScript", "outStreamData: "
										+ outStreamData, null);
					}// end of if(isDebug)
					throw new Exception("Script did not execute fully. ");
				}
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript",
					"finalOutput: " + finalOutput, null);
		}// end of if(isDebug)
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "executePwrShlScript",
					"Exited", null);
		}// end of if (isDebug_methodEntryExit)
		return finalOutput;
	}// end of the method

	/**
	 * Return true if the machine to be monitored is meeting the requirement
	 * of os
	 */
	private boolean checkOSRequrmnt() {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Entered",
					null);
		}// end of if (isDebug_methodEntryExit)
		// Stays false for agentless monitoring, for a null OS name and for any exception from
		// WindowsOsHelper, so each of those cases skips measurement.
		boolean isValidOS = false;

		try {
			String OS = "";
			// Vista, Windows 7 and 2008 targets do not meet the requirement;
			// agentless monitoring never does.
			if (!meAgentless) {
				OS = new WindowsOsHelper(reportingName, meAgentless).setOs();
				if (isDebug) {
					logForDebug(CONST_DEBUG, className, "checkOSRequrmnt",
							"osName: " + OS, null);
				}// end of if(isDebug)

				if (OS != null) {
					OS = OS.toLowerCase();
					// Matching is on the lower-cased name. For example, "Windows Server 2008 R2"
					// contains "2008" and fails, while a name without any of the three substrings
					// passes.
					if (OS.indexOf("vista") > -1 || OS.indexOf("windows 7") > -1
							|| OS.indexOf("2008") > -1) {
						isValidOS = false;
					} else {
						isValidOS = true;
					}
				}
			}

		}// end of try
		catch (Exception exec) {
			// The exception is logged and swallowed, and the method then reports false.
			if (isDebug) {
				logToErrorFile(CONST_EXCEPTION, className + ".checkOSRequrmnt",
						exec.getMessage() + "\n"
								+ exec.getStackTrace().toString());
			} else {
				exec.printStackTrace();
			}// end of if(isDebug)
		}// end of catch(Exception exec)

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "isValidOS: "
					+ isValidOS, null);
		}// end of if(isDebug)

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Exited",
					null);
		}// end of if (isDebug_methodEntryExit)

		return isValidOS;
	}// end of the method

	/**
	 * Maps the script's post-update approval code to a word; null or an unknown code gives "-".
	 * All four mapping helpers log under the same method label.
	 */
	private String getPostUpdateApproveDtls(String scriptVal) {
		String methodName = "getMergeModeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}// end of if (isDebug_methodEntryExit)
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: "
					+ scriptVal, null);
		}// end of if(isDebug)

		String postUpdateApprove = CONST_HYPHEN;
		if (scriptVal != null) {
			if (scriptVal.equals("0")) {
				postUpdateApprove="Production";
			} else if (scriptVal.equals("1")) {
				postUpdateApprove = "Test";
			}else if (scriptVal.equals("2")) {
				postUpdateApprove = "Maintenance";
			} 
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					"postUpdateApprove: " + postUpdateApprove, null);
		}// end of if(isDebug)
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}// end of if (isDebug_methodEntryExit)

		return postUpdateApprove;
	}// end of the method

	

	/**
	 * Maps a recurrence code from 0 to 5 to a word such as "Daily". Null or any other value gives
	 * "-", whereas the inline mapping on the mcli path keeps the value.
	 */
	private String getRecurrenceDtls(String scriptVal) {
		String methodName = "getMergeModeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}// end of if (isDebug_methodEntryExit)
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: "
					+ scriptVal, null);
		}// end of if(isDebug)

		String recurrence = CONST_HYPHEN;
		if (scriptVal != null) {
			if (scriptVal.equals("0")) {
				recurrence="None";
			} else if (scriptVal.equals("1")) {
				recurrence = "Daily";
			}else if (scriptVal.equals("2")) {
				recurrence = "every weekday";
			} else if (scriptVal.equals("3")) {
				recurrence="Weekly";
			} else if (scriptVal.equals("4")) {
				recurrence = "Monthly date";
			} else if (scriptVal.equals("5")) {
				recurrence = "Monthly type";
			} 
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					"recurrence: " + recurrence, null);
		}// end of if(isDebug)
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}// end of if (isDebug_methodEntryExit)

		return recurrence;
	}// end of the method
	
	/**
	 * Maps a day-mask code to a day name. Only 1, 2, 4, 8, 16, 32, 64 and 128 are matched, each as
	 * an exact string, so "08" gives "-"; the caller has already trimmed the value.
	 */
	private String getDayMaskDtls(String scriptVal) {
		String methodName = "getMergeModeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}// end of if (isDebug_methodEntryExit)
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: "
					+ scriptVal, null);
		}// end of if(isDebug)

		String recurrence = CONST_HYPHEN;
		if (scriptVal != null) {
			if (scriptVal.equals("1")) {
				recurrence="Monday";
			} else if (scriptVal.equals("2")) {
				recurrence = "Tuesday";
			}else if (scriptVal.equals("4")) {
				recurrence = "Wednesday";
			} else if (scriptVal.equals("8")) {
				recurrence="Thursday";
			} else if (scriptVal.equals("16")) {
				recurrence = "Friday";
			} else if (scriptVal.equals("32")) {
				recurrence = "Saterday";
			}else if (scriptVal.equals("64")) {
				recurrence="Sunday";
			} else if (scriptVal.equals("128")) {
				recurrence = "Day";
			}
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					"recurrence: " + recurrence, null);
		}// end of if(isDebug)
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}// end of if (isDebug_methodEntryExit)

		return recurrence;
	}// end of the method
	/**
	 * Maps a monthly offset code from 0 to 5 to None, First, Second, Third, Fourth or Last; null
	 * or other values give "-".
	 */
	private String getMonthlyOffsetDtls(String scriptVal) {
		String methodName = "getMergeModeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}// end of if (isDebug_methodEntryExit)
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: "
					+ scriptVal, null);
		}// end of if(isDebug)

		String monthlyOffset = CONST_HYPHEN;
		if (scriptVal != null) {
			if (scriptVal.equals("0")) {
				monthlyOffset="None";
			} else if (scriptVal.equals("1")) {
				monthlyOffset = "First";
			}else if (scriptVal.equals("2")) {
				monthlyOffset = "Second";
			} else if (scriptVal.equals("3")) {
				monthlyOffset="Third";
			} else if (scriptVal.equals("4")) {
				monthlyOffset = "Fourth";
			} else if (scriptVal.equals("5")) {
				monthlyOffset = "Last";
			} 
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					"monthlyOffset: " + monthlyOffset, null);
		}// end of if(isDebug)
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}// end of if (isDebug_methodEntryExit)

		return monthlyOffset;
	}// end of the method

	/**
	 * Returns the opposite of a textual boolean, compared ignoring case: "false" gives "True" and
	 * "TRUE" gives "False". Null or anything else, such as "0", gives "-".
	 */
	private String getDisableThisDiskDtls(String scriptVal) {
		String methodName = "getMergeModeDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}// end of if (isDebug_methodEntryExit)
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "scriptVal: "
					+ scriptVal, null);
		}// end of if(isDebug)

		String disable_this_disk = CONST_HYPHEN;
		if (scriptVal != null) {
			if (scriptVal.equalsIgnoreCase("False")) {
				disable_this_disk= "True";
			} else if (scriptVal.equalsIgnoreCase("True")) {
				disable_this_disk= "False";
			} 
		}

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					"enabled: " + disable_this_disk, null);
		}// end of if(isDebug)
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}// end of if (isDebug_methodEntryExit)

		return disable_this_disk;
	}// end of the method

	/**
	 * Writes one timestamped line to stdout in the form "date : level : class: method : text".
	 * With a throwable, its message replaces messageToLog and its stack trace goes to stderr. Any
	 * exception raised while logging is printed and not rethrown.
	 */
	private static void logForDebug(String loglevel, String className,
			String methodName, String messageToLog, Throwable t) {
		try {
			// A new SimpleDateFormat is made on each call, so no formatter instance is shared
			// between callers.
			String strTodaysDate = new SimpleDateFormat(
					"MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (t == null) {
				System.out.println(strTodaysDate + " : " + loglevel + " : "
						+ className + ": " + methodName + " : " + messageToLog);
			}// end of if(t==null)
			else {
				System.out.println(strTodaysDate + " : " + loglevel + " : "
						+ className + ": " + methodName + " : "
						+ t.getMessage());
				t.printStackTrace(System.err);
			}// end of if(t==null)--else
		}// end of try
		catch (Exception e) {
			e.printStackTrace(System.err);
		}// end of catch(Exception e)
	}// end of the method
}// end of the class
