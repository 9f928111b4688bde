/*
 * Runs a scripted remote-desktop logon simulation for each configured user and published resource,
 * then turns the simulator's log into per-resource measures. The constructor reads parameters into
 * parallel per-user lists and fixed paths. For each cycle, computeMeasures finds the console
 * session, walks users and resources, and calls runScript for each one. runScript clears old
 * output, launches the driver and the external simulator inside the console session, and parses
 * the log file with getTime. It then fills logHash, logSummaryHash and the screenshot tables, and
 * adds one measure row per resource.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznLogonSimTest extends GenericTest {

	/**
	 * Per-run state: logonUsername, logonPassword, logonDomainname, logon2FA and pubishedAppName
	 * are overwritten for each user and resource before runScript reads them. consoleSessionName
	 * is set as a side effect of getConsoleUserID.
	 */
	private String siteURL = "", logonUsername = "", logonPassword = "", logonDomainname = "", consoleUsername = "",
			consoleDomainname = "", logFileLocation = "", logFileName = "HrznLauncher.log", runCmdInSessionCmd = "",
			logonScriptFile = "", encode = "UTF-16", browserType = "Chrome", logon2FA = "", pubishedAppName = "",
			screenshotFilePath = "", screenshotFileName = "", consoleSessionName = "";

	/**
	 * Timeouts are passed to the simulator as given; disclaimerTimeout is derived from
	 * timeToWaitForApp in the constructor. consoleUserId is refreshed at the start of every cycle.
	 */
	private int timeToWaitForApp = 90, timeToWaitForLogoff = 30, disclaimerTimeout = 30, timeToWaitForLogon = 30,
			consoleUserId = 0, successScreenShotFreq = 5;

	/**
	 * appsList, usersList, pwdsList, domainsList, twoFAList and disclaimerList are parallel lists
	 * indexed by user position. alreadyAvailDec records the reporting names already used in the
	 * current cycle.
	 */
	private ArrayList appsList = new ArrayList(), usersList = new ArrayList(), pwdsList = new ArrayList(),
			domainsList = new ArrayList(), twoFAList = new ArrayList(), disclaimerList = new ArrayList(),
			alreadyAvailDec = new ArrayList();

	/**
	 * Maps each reporting name to a copy of the raw log lines read for that resource in the
	 * current cycle.
	 */
	public Hashtable logHash = new Hashtable();

	public Hashtable logSummaryHash = new Hashtable();

	/**
	 * Success counters keyed by "reportingName:resource". They are not reset per cycle, so the
	 * success-screenshot frequency spans cycles.
	 */
	public Hashtable successScreenHash = new Hashtable();

	/**
	 * Last screenshot name kept for each "reportingName:resource" key; it is reported on runs that
	 * skip copying a new one.
	 */
	public Hashtable screenShotNameHash = new Hashtable();

	/**
	 * Only the debug parameter can set debugOn, and it only ever sets it to true.
	 */
	private boolean isPrompt = false, debugOn = true, isDisclaimer = false, isScreenshot = false

			, isSuccessScreenshot = false, isEnableSessionActive = false;

	/**
	 * Parameters absent or blank keep the field defaults, and unparsable numbers fall back to the
	 * same defaults.
	 */
	public HrznLogonSimTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		String url = getValueForParam("Site_url");
		if (url != null && url.trim().length() > 0)
			siteURL = url.trim();

		// Resources are split on commas, giving one entry per user. Each entry may hold several
		// resources joined by "~#~", which computeMeasures splits later.
		String alertParams = getValueForParam("Published_resources");
		if (alertParams != null && alertParams.trim().length() > 0) {
			String tempValue = "";
			StringTokenizer str = new StringTokenizer(alertParams, ",");
			while (str.hasMoreTokens()) {
				tempValue = str.nextToken();
				appsList.add(tempValue);
			}
		}

		// StringTokenizer drops empty fields, so an empty name between commas shifts every later
		// user against the other lists.
		alertParams = getValueForParam("Username");
		if (alertParams != null && alertParams.trim().length() > 0) {
			String tempValue = "";
			StringTokenizer str = new StringTokenizer(alertParams, ",");
			while (str.hasMoreTokens()) {
				tempValue = str.nextToken();
				usersList.add(tempValue);
			}
		}

		// Passwords use myTokenizer with "#~#", which keeps empty entries and trims each one. For
		// example, "a#~##~#b" gives ["a", "", "b"], which keeps positions aligned with the users.
		alertParams = getValueForParam("Password");
		if (alertParams != null && alertParams.trim().length() > 0) {
			pwdsList = myTokenizer(alertParams, "#~#");
		}

		alertParams = getValueForParam("Domain");
		if (alertParams != null && alertParams.trim().length() > 0) {
			String tempValue = "";
			StringTokenizer str = new StringTokenizer(alertParams, ",");
			while (str.hasMoreTokens()) {
				tempValue = str.nextToken();
				domainsList.add(tempValue);
			}
		}

		// The second-factor values are split the same way as passwords, so an empty position still
		// counts.
		alertParams = getValueForParam("Two_factor_auth_password");
		if (alertParams != null && alertParams.trim().length() > 0) {
			twoFAList = myTokenizer(alertParams, "#~#");
		}

		alertParams = getValueForParam("Disclaimer");
		if (alertParams != null && alertParams.trim().length() > 0) {
			String tempValue = "";
			StringTokenizer str = new StringTokenizer(alertParams, ",");
			while (str.hasMoreTokens()) {
				tempValue = str.nextToken();
				disclaimerList.add(tempValue);
			}
		}

		url = getValueForParam("Console_username");
		if (url != null && url.trim().length() > 0)
			consoleUsername = url;

		url = getValueForParam("Console_domain");
		if (url != null && url.trim().length() > 0)
			consoleDomainname = url;

		// A blank or missing Encoding_format sets UTF-8, not the UTF-16 field default.
		url = getValueForParam("Encoding_format");
		if (url != null && url.trim().length() > 0)
			encode = url;
		else
			encode = "UTF-8";

		url = getValueForParam("Launch_timeout");
		if (url != null && url.trim().length() > 0)
			try {
				timeToWaitForApp = Integer.parseInt(url.trim());
			} catch (Exception e) {
				timeToWaitForApp = 90;
			}

		// The disclaimer wait is a third of the launch timeout, with a floor of 30. A timeout of
		// 120 gives 40, and 60 gives 20, which is raised to 30.
		this.disclaimerTimeout = timeToWaitForApp / 3;
		if (disclaimerTimeout < 30) {
			disclaimerTimeout = 30;
		}

		url = getValueForParam("Logoff_delay");
		if (url != null && url.trim().length() > 0)
			try {
				timeToWaitForLogoff = Integer.parseInt(url.trim());
			} catch (Exception e) {
				timeToWaitForLogoff = 30;
			}

		url = getValueForParam("Logon_delay");
		if (url != null && url.trim().length() > 0)
			try {
				timeToWaitForLogon = Integer.parseInt(url.trim());
			} catch (Exception e) {
				timeToWaitForLogon = 30;
			}

		// Only "true" or "yes" (any case) enable a flag; anything else, including null, disables
		// it.
		url = getValueForParam("Prompt");
		if (url != null && (url.trim().equalsIgnoreCase("true") || url.trim().equalsIgnoreCase("yes")))
			isPrompt = true;
		else
			isPrompt = false;

		url = getValueForParam("Screenshot_required");
		if (url != null && (url.trim().equalsIgnoreCase("true") || url.trim().equalsIgnoreCase("yes")))
			isScreenshot = true;
		else
			isScreenshot = false;

		url = getValueForParam("Success_screenshot_required");
		if (url != null && (url.trim().equalsIgnoreCase("true") || url.trim().equalsIgnoreCase("yes")))
			isSuccessScreenshot = true;
		else
			isSuccessScreenshot = false;

		url = getValueForParam("Enable_session_active");
		if (url != null && (url.trim().equalsIgnoreCase("true") || url.trim().equalsIgnoreCase("yes")))
			isEnableSessionActive = true;
		else
			isEnableSessionActive = false;

		url = getValueForParam("Success_screenshot_frequency");
		if (url != null && url.trim().length() > 0)
			try {
				successScreenShotFreq = Integer.parseInt(url.trim());
			} catch (Exception e) {
				successScreenShotFreq = 5;
			}

		// Every branch sets "chrome", so runScript's browser branch is always taken.
		url = getValueForParam("Browser_type");
		if (url != null) {
			if (url.trim().equalsIgnoreCase("Chrome")) {
				browserType = "chrome";
			} else {
				browserType = "chrome";
			}
		} else {
			browserType = "chrome";
		}

		// Screenshots are first written to logFileLocation by the simulator, then moved here by
		// copyScreenshot.
		screenshotFilePath = EgInstallInfo.getInstallDir() + "/agent/ImageData";
		runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";

		// Falls back to the system drive's ProgramData folder when the ProgramData variable is
		// empty. If both are missing, logFileLocation stays empty.
		String programDataLocation = System.getenv("ProgramData");
		if (programDataLocation == null || programDataLocation.trim().length() == 0) {
			String systemRoot = System.getenv("SystemDrive");
			if (systemRoot != null && systemRoot.trim().length() > 0) {
				programDataLocation = systemRoot + "\\ProgramData";
			}
		}

		System.out.println("[HrznLogonSimTest] programDataLocation " + programDataLocation);

		if (programDataLocation != null && programDataLocation.trim().length() > 0)
			logFileLocation = programDataLocation + "/eGurkha/agent/logs";
		else
			System.out.println("[HrznLogonSimTest] programDataLocation is not found!");

		url = getValueForParam("debug");
		if (url != null && url.trim().length() > 0) {
			url = url.trim();
			if (url.equalsIgnoreCase("yes") || url.equalsIgnoreCase("y") || url.equalsIgnoreCase("true"))
				debugOn = true;
		}
	}

	/**
	 * Clears only the per-cycle tables; the success-screenshot counters and names survive.
	 */
	public void freeTest() {

		logHash = new Hashtable();
		logSummaryHash = new Hashtable();
		alreadyAvailDec = new ArrayList();
	}

	/**
	 * Runs one polling cycle. It resets the per-cycle tables, ensures the folders exist, requires
	 * an active console session, then simulates each user's resources in order.
	 */
	public void computeMeasures(Hashtable properties) {

		// reset the hashtables for each polling cycle
		logHash = new Hashtable();
		logSummaryHash = new Hashtable();
		// The user count drives the loop. pwdsList and domainsList must have at least this many
		// entries, or get(i) below throws out of this method.
		int siteUrlSize = usersList.size();
		int appsListSize = appsList.size();
		int twofaSize = twoFAList.size();

		int disclaimerSize = disclaimerList.size();
		alreadyAvailDec = new ArrayList();

		// mkdir creates only the last folder, so the install's agent folder must already exist;
		// the log folder below uses mkdirs.
		if (isScreenshot) {
			File screenshotFileloc = new File(screenshotFilePath);
			if (screenshotFileloc != null && screenshotFileloc.exists() == false) {
				screenshotFileloc.mkdir();
			}
		}

		File logFileloc = new File(logFileLocation);
		if (logFileloc != null && logFileloc.exists() == false) {
			logFileloc.mkdirs();
		}

		// An id of 0 means no matching session was found or the tool gave no usable output; the
		// cycle then only logs an error and adds no measures.
		consoleUserId = getConsoleUserID();
		if (consoleUserId <= 0) {
			String consoleStr = "", msgStr = "";
			if (consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none")) {
				consoleStr = consoleDomainname + "\\" + consoleUsername;
				msgStr = "No active user session available for this user " + consoleStr
						+ " for logon simulation.";
			} else {
				msgStr = "No active session available for logon simulation.";
			}

			logToErrorFile("ERROR", entity, msgStr);
			return;
		}

		// The helper's static consoleIdSessionName and isThreadStarted are shared by all
		// instances. A change in "id@session" clears the flag so a new helper is built for the new
		// session.
		String currentConsoleIdName = consoleUserId + "@" + consoleSessionName;
		if (currentConsoleIdName.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName) == false) {
			WinSessionActiveHelper.isThreadStarted = false;
		}

		// After building the helper, the cycle waits 15 seconds before the first logon.
		boolean isThreadStarted = WinSessionActiveHelper.isThreadStarted;
		if (isEnableSessionActive && isThreadStarted == false) {
			String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
			WinSessionActiveHelper winSessionActiveHelper = new WinSessionActiveHelper(tempRunCmdInSessionCmd,
					currentConsoleIdName);
			try {
				Thread.sleep(15000);
			} catch (Exception e) {
			}
		}

		ArrayList alUserName = new ArrayList();
		// The logon user and domain are rebound for each user before the inner resource loop, so
		// runScript always sees the current user.
		for (int i = 0; i < siteUrlSize; i++) {
			this.logonUsername = (String) usersList.get(i);
			logonPassword = (String) pwdsList.get(i);
			logonDomainname = (String) domainsList.get(i);
			if (debugOn) {
				System.out.println("During start logonUsername =>" + logonUsername + " logonDomainname =>"
						+ logonDomainname);
			}

			String logonDomainname2 = "", logonUsername2 = "";
			if (logonUsername != null && logonUsername.length() > 0) {
				String logonUsernameRead = logonUsername;
				if (logonUsernameRead.indexOf("\\") > -1) {
					int sindex = logonUsernameRead.indexOf("\\");
					logonDomainname2 = logonUsernameRead.substring(0, sindex);
					logonUsername = logonUsernameRead.substring(sindex + 1);
				} else if (logonUsernameRead.indexOf("@") > -1) {
					int sindex = logonUsernameRead.indexOf("@");
					logonUsername = logonUsernameRead.substring(0, sindex);
					String dname = logonUsernameRead.substring(sindex + 1);
					if (dname != null && dname.length() > 0 && dname.indexOf(".") > -1) {
						logonDomainname2 = dname.substring(0, dname.indexOf("."));
					} else {
						logonDomainname2 = dname;
					}
				}
			}

			// The parsed domain replaces the configured one only when the configured value is
			// "none".
			if (logonDomainname != null && logonDomainname.equalsIgnoreCase("none") && logonDomainname2 != null
					&& logonDomainname2.length() > 0) {
				logonDomainname = logonDomainname2;
			}

			System.out.println("logonUsername =>" + logonUsername + " logonDomainname =>" + logonDomainname);

			// Per-user second-factor and disclaimer values apply only when their list is at least
			// as long as the user list; otherwise every user gets "none" or false.
			if (twofaSize >= siteUrlSize) {
				logon2FA = (String) twoFAList.get(i);
			} else {
				logon2FA = "none";
			}

			String disclaimerStr = "";
			if (disclaimerSize >= siteUrlSize) {
				disclaimerStr = (String) disclaimerList.get(i);
				if (disclaimerStr != null
						&& (disclaimerStr.trim().equalsIgnoreCase("true") || disclaimerStr.trim().equalsIgnoreCase("yes")))
					isDisclaimer = true;
				else
					isDisclaimer = false;
			} else {
				isDisclaimer = false;
			}

			// Splits this user's resource entry on "~#~"; an empty entry still yields one empty
			// name.
			ArrayList alAppNames = myTokenizer((String) appsList.get(i), "~#~");
			int alAppNamesSize = alAppNames.size();
			for (int j = 0; j < alAppNamesSize; j++) {
				String applicationName = (String) alAppNames.get(j);
				// Spaces become "~$~" so the name stays a single token on the simulator's command
				// line.
				pubishedAppName = findAndReplaceInfoString(applicationName, " ", "~$~");

				System.out.println("[" + entity + "] pubishedAppName ==>" + pubishedAppName);
				// a user that was already simulated in this cycle waits longer before the next resource
				int sleepSec = 5;
				// The first resource of each user waits 5 seconds. Any later resource for the same
				// user name in this cycle waits 120 seconds.
				if (alUserName.contains(logonUsername)) {
					sleepSec = 120;
				} else {
					sleepSec = 5;
					alUserName.add(logonUsername);
				}

				try {
					System.out.println("[" + entity
							+ " ] Sleep before simulate the resource[" + applicationName
							+ "] in " + sleepSec + " Secs.");
					Thread.sleep(sleepSec * 1000);
				} catch (Exception e) {
				}

				runScript(applicationName);
			}
		}
	}

	/**
	 * Simulates one resource and records its result. Order matters: old log and screenshots are
	 * cleared, leftover browser processes are killed, and the driver is started. The simulator
	 * then runs, the log is parsed into timings, and the measures are added. Any exception ends
	 * this resource without adding a measure.
	 */
	private void runScript(String applicationName) {

		try {
			boolean copyScreenshot = false;
			// Key for the success counters and the kept screenshot name; it is the same for every
			// user with the same resource.
			String scMapKey = reportingName + ":" + applicationName;
			String logForAppFile = logFileLocation + "/" + logFileName;
			// The log is deleted first so that readFromLogFile sees only this run's output.
			File eachApplogFile = new File(logForAppFile);
			if (eachApplogFile != null && eachApplogFile.exists()) {
				eachApplogFile.delete();
			}

			// Deletes .jpg files in the log folder whose name ends in "_" plus a number, such as
			// "x_123.jpg". Names without that pattern or with a non-numeric tail are left in
			// place.
			File logFileLoca = new File(logFileLocation);
			if (logFileLoca != null && logFileLoca.exists() && logFileLoca.isDirectory()) {
				File[] diffFiles = logFileLoca.listFiles();
				if (diffFiles != null && diffFiles.length > 0) {
					for (File diffFile : diffFiles) {
						if (diffFile != null && diffFile.isFile() && diffFile.getName().endsWith(".jpg")) {
							String fileNameContent = diffFile.getName();
							if (fileNameContent != null) {
								int l_index = fileNameContent.lastIndexOf("_");
								int d_index = fileNameContent.lastIndexOf(".jpg");
								if (l_index == -1 || d_index == -1 || d_index < l_index)
									continue;

								try {
									long fileCreatedTime = Long
											.parseLong(fileNameContent.substring(l_index + 1, d_index));

									Date today = new Date(fileCreatedTime);

									System.out.println("[HrznLogonSimTest] Going to delete screenshot - "
											+ diffFile.getName() + " from " + logFileLocation
											+ " folder.");

									diffFile.delete();
								} catch (Exception e) {
								}
							}
						}
					}
				}
			}

			// The run's time budget is 85% of measurePeriod; a period of 600 gives 510.
			long waitTime = (long) (measurePeriod * 0.85);

			if (browserType.equalsIgnoreCase("Chrome")) {
				killChromeProcesses();

				String libPath = EgInstallInfo.getInstallDir() + "/lib";
				String execPath = libPath + "/HorizonLogonSimulator.exe";
				String chromeDriverExecPath = libPath + "/chromedriver.exe";
				// The second-factor value is encoded only when it is set and not "none"; "none"
				// passes through as-is.
				String tempLogon2FA = logon2FA;
				if (tempLogon2FA != null && tempLogon2FA.trim().length() > 0
						&& tempLogon2FA.equalsIgnoreCase("none") == false) {
					tempLogon2FA = EgCrypt.oldencrypt(tempLogon2FA);
				}

				// Paths are made space-free the same way as resource names, to keep each argument
				// a single token.
				String striped_libPath = libPath;
				striped_libPath = findAndReplaceInfoString(striped_libPath, " ", "~$~");

				String striped_logFileLocation = logFileLocation;
				striped_logFileLocation = findAndReplaceInfoString(striped_logFileLocation, " ", "~$~");

				String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
				// Every run passes the same set of flags; only the screenshot flags below vary.
				String args = "-SiteURL " + siteURL + " -UserName \"" + logonUsername + "\" -Password "
						+ EgCrypt.oldencrypt(logonPassword) + " -Domain " + logonDomainname + " -DriverPath "
						+ striped_libPath + " -TwoFactorAuth " + tempLogon2FA + " -ResourceName \""
						+ pubishedAppName + "\" -TimeToWaitForLogon " + timeToWaitForLogon
						+ " -TimeToWaitForLogoff " + timeToWaitForLogoff + " -TimeToWaitForApp "
						+ timeToWaitForApp + " -IsDisclaimer " + isDisclaimer + " -DisclaimerTimeout "
						+ disclaimerTimeout + " -LogFilePath " + striped_logFileLocation
						+ " -LogFileName " + logFileName;

				// The screenshot name is built with a millisecond stamp, so each run produces a
				// distinct file.
				screenshotFileName = "";
				if (isScreenshot) {
					long currentTime = System.currentTimeMillis();
					screenshotFileName = reportingName + "_" + measurementHost + "_" + applicationName
							+ "_" + currentTime + ".jpg";

					System.out.println("[HrznLogonSimTest] screenshotFileName is " + screenshotFileName
							+ " for Apps/Desktops " + applicationName);

					// The name passed to the simulator uses the space-replaced resource name,
					// while copyScreenshot later looks for screenshotFileName built from
					// applicationName.
					String screenshotTempFileName = reportingName + "_" + measurementHost + "_"
							+ pubishedAppName + "_" + currentTime + ".jpg";
					screenshotTempFileName = "\"" + screenshotTempFileName + "\"";
					args = args + " -ScreenshotFilePath " + striped_logFileLocation
							+ " -ScreenshotFileName " + screenshotTempFileName;

					System.out.println("[HrznLogonSimTest] screenshotTempFileName is "
							+ screenshotTempFileName + " for Apps/Desktops " + applicationName);

					if (isSuccessScreenshot) {
						args = args + " -SuccessScreenshot true";
					} else {
						args = args + " -SuccessScreenshot false";
					}
				} else {
					args = args + " -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
				}

				// The driver is launched through RunCmdInSession with "1" and the console session
				// id, the same prefix used for the simulator. It gets 2 seconds to start before
				// the simulator runs.
				chromeDriverExecPath = tempRunCmdInSessionCmd + " " + chromeDriverExecPath;
				if (debugOn) {
					System.out.println("[HrznLogonSimTest] tempRunCmdInSessionCmd =>"
							+ tempRunCmdInSessionCmd);
					System.out.println("[HrznLogonSimTest] chromeDriverExecPath ===>"
							+ chromeDriverExecPath);
					System.out.println("[HrznLogonSimTest] args ===>" + args);
				}

				HrznLogonSimTestThread startChromeDriverObj = new HrznLogonSimTestThread(true,
						chromeDriverExecPath);

				try {
					Thread.sleep(2 * 1000);
				} catch (Exception e) {
				}

				String execCmd = tempRunCmdInSessionCmd + " " + execPath + " " + args;

				System.out.println("[HrznLogonSimTest] Chrome execCmd " + execCmd);

				EgUtilities utils = EgUtilities.createInstance();
				// Built with the time budget before the blocking exec call. Once the call returns,
				// its isKillDone flag tells whether the budget ran out, and isScriptDone is then
				// set.
				HrznLogonSimTestThread hrznLSObj = new HrznLogonSimTestThread(waitTime);
				ArrayList outList = utils.getExecOutputLines(execCmd);
				if (debugOn) {
					System.out.println("[HrznLogonSimTest] command to execute  ===>" + execCmd
							+ " and output =>" + outList);
				}

				if (hrznLSObj.isKillDone) {
					String msg = "Script execution is taking more than 85% configured test frequency for "
							+ applicationName + ".";

					logToErrorFile("ERROR", entity, msg);
				}

				hrznLSObj.isScriptDone = true;
			}

			// Waits 5 seconds after the simulator returns before reading the log.
			try {
				Thread.sleep(5 * 1000);
			} catch (Exception e) {
			}

			// -5.0 marks a timing that was not found. The two statuses that start at 0.0 are
			// always set to 0 or 100 below.
			double loginProcess = -5.0, connectTime = -5.0, appLaunch = -5.0, logoffScript = -5.0,
					totalTimeTaken = 0.0, loginStatus = 0.0, connectStatus = 0.0, appLaunchStatus = -5.0;
			String StimeStr = "", EtimeStr = "", FtimeStr = "", TtimeStr = "", sidStr = "", dmnStr = "",
					horznServerName = "", SstartLog = "", SendLog = "";

			boolean sidFound = false;
			String verStr = siteURL;
			dmnStr = logonDomainname + "\\" + logonUsername;

			// Log markers checked in this order. A line is matched by at most one branch, and a
			// later matching line overwrites an earlier one.
			String[] logTypeArr = { "[SUCCESS] Time taken to logon process is:",
					"[SUCCESS] Time taken to launch App is:", "[SUCCESS] Testing ", "[INFO] Try #",
					"[INFO] Getting log off link", "[INFO] Quitting Chrome Browser", "[INFO] Script started at",
					"[INFO] Script end date", "[SUCCESS] Active Horizon Server is:" };

			// Read Entire Log file in a single shot.
			ArrayList outList = readFromLogFile();
			if (debugOn) {
				System.out.println("[HrznLogonSimTest] outList from read logs" + outList);
			}

			if (outList == null) {
				outList = new ArrayList();
			}

			int outListSize = outList.size();
			for (int k = 0; k < outListSize; k++) {
				String line = (String) outList.get(k);
				if (line == null || line.trim().length() == 0) {
					continue;
				}

				line = line.trim();
				if (debugOn) {
					System.out.println("[HrznLogonSimTest] line " + line);
				}

				// The value is the text after "is:" up to the next space; "is: 12.5 sec" gives
				// 12.5. If no space follows, substring throws and the whole resource ends in the
				// outer catch.
				if (line.indexOf(logTypeArr[0]) > -1) {
					String params = line.substring(line.indexOf("is:") + 3).trim();
					params = params.substring(0, params.indexOf(" "));

					try {
						loginProcess = Double.parseDouble(params);
					} catch (Exception e) {
						loginProcess = -5.0;
					}

					// The session id is the text inside the first bracket pair on the logon line;
					// a line without one leaves sidStr unchanged.
					int indexS = line.indexOf("[");
					int indexS1 = line.indexOf("]");

					if (indexS < 0 || indexS1 <= 0 || indexS1 < indexS)
						continue;

					sidStr = line.substring(indexS + 1, indexS1);
				} else if (line.indexOf(logTypeArr[1]) > -1) {
					String params = line.substring(line.indexOf("is:") + 3).trim();
					params = params.substring(0, params.indexOf(" "));

					try {
						appLaunch = Double.parseDouble(params);
					} catch (Exception e) {
						appLaunch = -5.0;
					}
				} else if (line.indexOf(logTypeArr[2]) > -1) {
					SstartLog = line;
				} else if (line.indexOf(logTypeArr[3]) > -1 && line.indexOf("RESOURCE SUCCESS") > -1) {
					SendLog = line;
					sidFound = true;
				} else if (line.indexOf(logTypeArr[4]) > -1) {
					FtimeStr = line;
				} else if (line.indexOf(logTypeArr[5]) > -1) {
					TtimeStr = line;
				} else if (line.indexOf(logTypeArr[6]) > -1) {
					StimeStr = line;
				} else if (line.indexOf(logTypeArr[7]) > -1) {
					EtimeStr = line;
				} else if (line.indexOf(logTypeArr[8]) > -1) {
					horznServerName = line;
					horznServerName = horznServerName.substring(horznServerName.indexOf("is:") + 3).trim();
				}
			}

			// Each time is the first bracketed timestamp on the stored line, or -1 when the line
			// is empty or unparsable.
			long iniTime = getTime(SstartLog);
			long mdTime = getTime(SendLog);
			long lastTime = getTime(FtimeStr);
			long endTime = getTime(TtimeStr);
			long stime = getTime(StimeStr);
			long etime = getTime(EtimeStr);
			long tottime = -1;

			// Total script time is the end time minus the start time. Reaching measurePeriod logs
			// an error, but it does not affect the measures.
			if (etime >= stime) {
				tottime = etime - stime;
				if (tottime >= measurePeriod) {
					logToErrorFile("ERROR", entity,
							"Script execution is taking more than configured test frequency!. Please increase the test frequency.");
				}
			}

			// The connect time is the span from the "Testing" line to the success line, in
			// seconds. Times of 10:00:01.000 and 10:00:04.500 give 3.5.
			if (iniTime > -1 && mdTime > -1 && mdTime > iniTime) {
				connectTime = (mdTime - iniTime) / 1000.0;
			}

			// The logoff time is the span from the logoff-link line to the browser-quit line, in
			// seconds.
			if (lastTime > -1 && endTime > -1 && endTime > lastTime) {
				logoffScript = (endTime - lastTime) / 1000.0;
			}

			if (loginProcess >= 0) {
				loginStatus = 100.0;
			} else {
				loginStatus = 0.0;
			}

			// A connection counts only when both timestamps were found in order and a success
			// retry line was seen.
			if (connectTime >= 0 && sidFound == true) {
				connectStatus = 100.0;
			} else {
				connectStatus = 0.0;
			}

			// Application status stays -5 when the connection failed, so a launch is judged only
			// after a connection.
			if (connectStatus > 0.0) {
				if (appLaunch >= 0) {
					appLaunchStatus = 100.0;
				} else {
					appLaunchStatus = 0.0;
				}
			}

			// Only positive timings are rounded by round(…, 2) and added. For example, 10.12 + 3.5
			// + 30.0 + 4.0 gives a total of 47.62, and a missing -5 part adds nothing.
			if (loginProcess > 0.0) {
				loginProcess = EgLangInfo.getDoubleValue(round(loginProcess, 2));
				totalTimeTaken = totalTimeTaken + loginProcess;
			}

			if (connectTime > 0.0) {
				connectTime = EgLangInfo.getDoubleValue(round(connectTime, 2));
				totalTimeTaken = totalTimeTaken + connectTime;
			}

			if (appLaunch > 0.0) {
				appLaunch = EgLangInfo.getDoubleValue(round(appLaunch, 2));
				totalTimeTaken = totalTimeTaken + appLaunch;
			}

			if (logoffScript > 0.0) {
				logoffScript = EgLangInfo.getDoubleValue(round(logoffScript, 2));
				totalTimeTaken = totalTimeTaken + logoffScript;
			}

			if (totalTimeTaken > 0) {
				totalTimeTaken = EgLangInfo.getDoubleValue(round(totalTimeTaken, 2));
			}

			// On success with success screenshots on, a counter decides copying. The first success
			// copies and sets the counter to 1, then runs 2 to 5 only count. The run after the
			// counter reaches successScreenShotFreq copies again and resets it to 1. So with
			// frequency 5, runs 1 and 6 copy.
			if (isScreenshot) {
				if (isSuccessScreenshot && appLaunch > 0) {
					// on success only every n-th screenshot is kept
					Integer scrCount = (Integer) successScreenHash.get(scMapKey);

					if (scrCount == null || scrCount.intValue() >= successScreenShotFreq) {
						int tmpInt = 1;
						copyScreenshot(screenshotFileName);
						copyScreenshot = true;
						successScreenHash.put(scMapKey, new Integer(tmpInt));
						screenShotNameHash.put(scMapKey, screenshotFileName);
					} else {
						scrCount += 1;
						successScreenHash.put(scMapKey, new Integer(scrCount));
					}
				} else {
					screenshotFileName = copyScreenshot(screenshotFileName);
					if (screenshotFileName == null) {
						screenshotFileName = "-";
					}
					copyScreenshot = true;
					successScreenHash.remove(scMapKey);
					screenShotNameHash.remove(scMapKey);
				}
			} else {
				screenshotFileName = "-";
			}

			// Reporting name is the upper-case domain, a backslash, then the resource. A second
			// use of the same name in this cycle appends "_" and the user name.
			String appReportingName = logonDomainname.toUpperCase() + "\\" + applicationName;
			if (alreadyAvailDec != null && alreadyAvailDec.contains(appReportingName)) {
				appReportingName = appReportingName + "_" + logonUsername;
			} else {
				alreadyAvailDec.add(appReportingName);
			}

			// A copy is stored because outList is a local list that is dropped after this run.
			ArrayList tempInfo = (ArrayList) outList.clone();
			logHash.put(appReportingName, tempInfo);

			ArrayList infoList = new ArrayList();
			infoList.add(verStr);
			infoList.add(dmnStr);
			infoList.add(sidStr);
			infoList.add(applicationName);
			infoList.add(horznServerName);

			if (copyScreenshot) {
				infoList.add(screenshotFileName);
			} else {
				// When no new screenshot was copied, the last kept name for this key is reported,
				// or "-" if there is none.
				String secNameScr = (String) screenShotNameHash.get(scMapKey);
				if (secNameScr == null || secNameScr.trim().length() == 0) {
					secNameScr = "-";
				}
				infoList.add(secNameScr);
			}

			logSummaryHash.put(appReportingName, infoList);

			System.out.println("[HrznLogonSimTest] applicationName " + applicationName + " logHash "
					+ logHash);
			System.out.println("[HrznLogonSimTest] applicationName " + applicationName
					+ " logSummaryHash " + logSummaryHash);

			ArrayList measureList = new ArrayList();
			// A failed logon reports status 0 and -5 for all seven other measures, whatever was
			// parsed. Otherwise the order is logon, connection and application status, then the
			// logon, connect, launch, logoff and total times.
			if (loginStatus <= 0.0) {
				measureList.add(new Double(0.0));// Status
				measureList.add(new Double(-5.0));// Connection Status
				measureList.add(new Double(-5.0));// Appliction Status
				measureList.add(new Double(-5.0));// Logon time
				measureList.add(new Double(-5.0));// Connection time for Session
				measureList.add(new Double(-5.0));// Application Launch time
				measureList.add(new Double(-5.0));// Logoff time
				measureList.add(new Double(-5.0));// Total time Taken
			} else {
				measureList.add(new Double(loginStatus));// Status
				measureList.add(new Double(connectStatus));// Connection Status
				measureList.add(new Double(appLaunchStatus));// Appliction Status
				measureList.add(new Double(loginProcess));// Logon time
				measureList.add(new Double(connectTime));// Connection time for Session
				measureList.add(new Double(appLaunch));// Application Launch time
				measureList.add(new Double(logoffScript));// Logoff time
				measureList.add(new Double(totalTimeTaken));// Total time Taken
			}

			if (debugOn) {
				System.out.println("[HrznLogonSimTest] applicationName " + appReportingName
						+ " measureList " + measureList);
			}

			// The browser processes are killed again only on this path; an exception above skips
			// it until the next run starts.
			addNewMeasure(appReportingName, measureList);
			killChromeProcesses();
		} catch (Exception e) {
			System.out.println("[HrznLogonSimTest] Exception occured while calling the computeMeasures method : "
					+ e);
			String exceptionStack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, exceptionStack);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the console session id parsed from TSClientUserNames output, or 0 when there is no
	 * usable output, no match or a non-numeric id.
	 */
	private int getConsoleUserID() {
		String consoleStr = consoleDomainname + "\\" + consoleUsername;

		int conIDInt = 0;
		String getConsoleUserCmd = "";
		ArrayList outLines = new ArrayList();
		getConsoleUserCmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList tempList = utils.getExecOutputLines(getConsoleUserCmd);

		// Element 0 of the exec result holds the output lines; results with fewer than two
		// elements are treated as no output.
		if (tempList == null || tempList.size() < 2)
			return conIDInt;

		outLines = (ArrayList) tempList.get(0);
		if (outLines == null || outLines.size() == 0)
			return conIDInt;

		int outLineSize = outLines.size();
		String tempId = "";
		String tempLine = "";
		for (int k = 0; k < outLineSize; k++) {
			tempLine = (String) outLines.get(k);
			if (tempLine == null || tempLine.trim().length() == 0)
				continue;

			tempLine = tempLine.trim().toLowerCase();
			if (debugOn) {
				System.out.println("[HrznLogonSimTest] tsclient line " + tempLine);
			}

			// each line: session id;session name;user name
			StringTokenizer strTok = new StringTokenizer(tempLine, ";");
			// Each line holds an id, a session name and a user name separated by semicolons; lines
			// with fewer fields are skipped.
			int columnCount = strTok.countTokens();

			if (columnCount >= 3) {
				String tid = strTok.nextToken();
				String sesName = strTok.nextToken();
				String username = strTok.nextToken();
				// Set for every parsed line, so it ends as the matched session's name, or the last
				// parsed line's name if none matched.
				consoleSessionName = sesName;

				if (consoleUsername.equalsIgnoreCase("none")) {
					if (username.equalsIgnoreCase("-") == false && sesName.equalsIgnoreCase("services") == false
							&& sesName.equalsIgnoreCase("-") == false) {
						tempId = tid;
						break;
					}

				} else if (consoleStr.equalsIgnoreCase(username)) {
					tempId = tid;
					break;
				}
			}
		}

		try {
			conIDInt = Integer.parseInt(tempId.trim());
		} catch (Exception e) {
			conIDInt = 0;
		}

		return conIDInt;
	}

	/**
	 * Returns all lines of this run's log, read from offset 0 with the configured encoding. It
	 * returns null when the file is missing or reading fails; runScript treats null as an empty
	 * list.
	 */
	public ArrayList readFromLogFile() {

		ArrayList storedValues = null;
		try {
			String logForAppFile = logFileLocation + "/" + logFileName;
			File eachAppLogFile = new File(logForAppFile);
			if (eachAppLogFile == null || eachAppLogFile.exists() == false) {
				return storedValues;
			}

			LogFileReader r = null;
			try {
				r = new LogFileReader(logForAppFile, 0L, encode);
				storedValues = r.readAllLines();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return storedValues;
	}

	/**
	 * Parses the text between the first "[" and the first "]" as "MM/dd/yyyy HH:mm:ss.SSS" and
	 * returns epoch milliseconds, or -1 on a missing bracket or a parse failure.
	 */
	private long getTime(String line) {

		long timevalue = -1;
		try {
			int sindex = line.indexOf("[");
			int eindex = line.indexOf("]");

			if (sindex < 0 || eindex <= 0 || eindex < sindex)
				return timevalue;

			String subStr = line.substring(sindex + 1, eindex);
			SimpleDateFormat dtFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
			Date timeStamp = dtFormat.parse(subStr.trim());
			if (timeStamp != null)
				timevalue = timeStamp.getTime();
		} catch (Exception e) {
			timevalue = -1;
			e.printStackTrace();
		}

		return timevalue;
	}

	/**
	 * Force-kills RunCmdInSession, the browser and the driver by image name; the /T flag also ends
	 * child processes of the last two. Failures are not checked; the output is only printed in
	 * debug mode.
	 */
	private void killChromeProcesses() {

		String runCmdInSessionCmd1 = "TASKKILL.exe /F /IM RunCmdInSession.exe";
		String chromePath1 = "TASKKILL.exe /F /IM chrome.exe /T";
		String chromeDriverPath1 = "TASKKILL.exe /F /IM chromedriver.exe /T";

		EgUtilities utils = EgUtilities.createInstance();
		ArrayList runCmdInSessionList = utils.getExecOutputLines(runCmdInSessionCmd1);
		ArrayList chromeBrowList = utils.getExecOutputLines(chromePath1);
		ArrayList chromeDriverList = utils.getExecOutputLines(chromeDriverPath1);

		if (debugOn) {
			System.out.println("[HrznLogonSimTest] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
			System.out.println("[HrznLogonSimTest] killChromeProcesses chromeBrowList " + chromeBrowList);
			System.out.println("[HrznLogonSimTest] killChromeProcesses chromeDriverList " + chromeDriverList);
		}
	}

	/**
	 * Splits on a multi-character delimiter, trimming each part and keeping empty parts. "a #~#
	 * b#~#" with "#~#" gives ["a", "b", ""]. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String line, String delimeter) {

		ArrayList als = null;
		if (line != null && line.length() != 0) {
			als = new ArrayList();
			StringTokenizer strTok = null;

			int delimeterLen = delimeter.length();
			int startIndex = 0, fromIndx = 0;

			String newStr = null;
			fromIndx = line.indexOf(delimeter);
			while (fromIndx >= 0) {
				newStr = line.substring(startIndex, fromIndx).trim();
				als.add(newStr);
				startIndex = fromIndx + delimeterLen;
				fromIndx = line.indexOf(delimeter, startIndex);
			}
			// The text after the last delimiter is always added, so n delimiters always give n+1
			// entries.
			newStr = line.substring(startIndex).trim();
			als.add(newStr);
		} else {
			als = new ArrayList();
		}

		return als;
	}

	/**
	 * Moves a screenshot from the log folder into the image folder. It returns the name once the
	 * source exists as a file, or null when it does not or an exception occurs.
	 */
	private String copyScreenshot(String screenshotFileName) {

		String result = null;
		try {
			File srcFile = new File(logFileLocation + "\\" + screenshotFileName);
			if (srcFile == null || srcFile.exists() == false || srcFile.isFile() == false)
				return result;
			// delete only removes the source if the rename did not move it.
			srcFile.renameTo(new File(screenshotFilePath + "\\" + screenshotFileName));
			srcFile.delete();

			System.out.println("[HrznLogonSimtTest] copyScreenshot screenshotFileName --->" + screenshotFileName);
			return screenshotFileName;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("[HrznLogonSimtTest] copyScreenshot value --->" + result);
			return result;
		}
	}

}
