/*
 * Runs a synthetic logon test against a web site for each configured user and resource. The
 * constructor turns the test parameters into per-user lists and settings. computeMeasures finds
 * the interactive console session and walks through the users and their resources, and runScript
 * performs one simulation. For each resource, runScript clears the previous launcher log and
 * screenshots, launches the logon simulator inside the console session through
 * RunCmdInSession.exe, and parses the log it writes to derive availability and timing values. The
 * logon fields, Sample_App and pubishedAppName are set by computeMeasures and read by runScript,
 * so they must be assigned before each runScript call.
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

/**
 * Settings are read once in the constructor. The screenshot counters in successScreenHash and
 * screenShotNameHash survive across runs, while logHash, logSummaryHash and alreadyAvailDec are
 * rebuilt on each computeMeasures call and by freeTest.
 */
public class AwsAppStrmSimTest extends GenericTest {
    private String siteURL = "";
    private String logonUsername = "";
    private String logonPassword = "";
    private String logonDomainname = "";
    /**
     * Catalog part of the current resource, meaning the text before its first backslash. It is
     * reassigned only when the resource entry contains a backslash, and it is sent to the
     * simulator with spaces written as ~$~.
     */
    private String Sample_App = "";
    private String logFileName = "AppStreamLauncher.log";
    /**
     * Resource name of the current entry with spaces replaced by ~$~. It is passed to the
     * simulator as -ResourceName.
     */
    private String pubishedAppName = "";
    /**
     * These defaults are passed as -TimeToWaitForApp, -TimeToWaitForLogoff and -TimeToWaitForLogon
     * when the matching parameter is blank or not an integer.
     */
    private int timeToWaitForApp = 90;
    private int timeToWaitForLogoff = 30;
    private int timeToWaitForLogon = 30;
    private String consoleUsername = "";
    private String consoleDomainname = "";
    /**
     * Folder where the simulator writes its log and screenshots, derived from ProgramData in the
     * constructor. It stays empty when neither ProgramData nor SystemDrive is set.
     */
    private String logFileLocation = "";
    private String runCmdInSessionCmd = "";
    private String logonScriptFile = "";
    /**
     * The constructor always overwrites this value: it becomes Encoding_format when that is given,
     * otherwise UTF-8. readFromLogFile uses it to decode the launcher log.
     */
    private String encode = "UTF-16";
    private String browserType = "Chrome"; // Default Chrome
    /**
     * ImageData folder under the install directory. copyScreenshot moves screenshots here from
     * logFileLocation.
     */
    private String screenshotFilePath = "";
    private String screenshotFileName = "";
    /**
     * Session name from the last tsclient line examined by getConsoleUserID, which is the matched
     * line when a match is found. It is joined with consoleUserId to identify the session served
     * by the session-active helper.
     */
    private String consoleSessionName = "";
    /**
     * Id of the console session. A value of 0 or less means no usable session, in which case
     * computeMeasures logs an error and adds no measures.
     */
    private int consoleUserId = 0;
    /**
     * When success screenshots are on, only one successful run in this many copies its screenshot
     * (see the counting in runScript).
     */
    private int successScreenShotFreq = 5;
    /**
     * The four lists are indexed by user position: the i-th user is paired with the i-th password,
     * the i-th domain and the i-th resource group.
     */
    private ArrayList appsList = new ArrayList();
    private ArrayList usersList = new ArrayList();
    private ArrayList pwdsList = new ArrayList();
    private ArrayList domainsList = new ArrayList();
    private ArrayList twoFAList = new ArrayList();
    /**
     * Resource names already reported during the current computeMeasures run. A second user's
     * result for the same resource therefore gets a distinct name.
     */
    private ArrayList alreadyAvailDec = new ArrayList();
    /**
     * Raw log lines of the latest simulation, keyed by reported resource name.
     */
    public Hashtable logHash = new Hashtable();
    public Hashtable logSummaryHash = new Hashtable();
    /**
     * Per reportingName:resource key, the count of successful runs since the last success
     * screenshot was copied.
     */
    public Hashtable successScreenHash = new Hashtable();
    /**
     * Per key, the name of the last copied success screenshot. Runs that do not copy a screenshot
     * report this name instead.
     */
    public Hashtable screenShotNameHash = new Hashtable();

    private boolean isPrompt = false;
    private boolean debugOn = false;
    private boolean isScreenshot = false;
    private boolean isSuccessScreenshot = false;
    private boolean isEnableSessionActive = false;

    /**
     * Each parameter is read once. Blank or missing values keep the field defaults, and numeric
     * values that fail to parse fall back to the same defaults.
     */
    public AwsAppStrmSimTest(String[] args) {
        super(args);
        //setting measure count based on the metrics mapped
        setMeasureCount(measureCount);
        //START: reading parameters from Generic test configuration parameters
        String tempSiteURL = getValueForParam("Site_url");
        if (tempSiteURL != null && tempSiteURL.trim().length() > 0)
            siteURL = tempSiteURL.trim();
        String publishedApps = getValueForParam("Published_resources");
        if (publishedApps != null && publishedApps.trim().length() > 0) {
            // Published_resources is split on commas into one group per user, and each group is
            // split again on ~#~ in computeMeasures. For example, S1\A~#~S1\B,S2\C gives user 0
            // the resources A and B of catalog S1, and user 1 resource C of S2. StringTokenizer
            // drops empty entries, so a,,b yields two groups.
            StringTokenizer str = new StringTokenizer(publishedApps, ",");
            for (; str.hasMoreTokens(); ) {
                String appName = str.nextToken();
                appsList.add(appName);
            }
        }
        String usernames = getValueForParam("Username");
        if (usernames != null && usernames.trim().length() > 0) {
            StringTokenizer str = new StringTokenizer(usernames, ",");
            for (; str.hasMoreTokens(); ) {
                String userName = str.nextToken();
                usersList.add(userName);
            }
        }
        String passwrods = getValueForParam("Password");
        if (passwrods != null && passwrods.trim().length() > 0) {
            // Passwords are split on #~# with myTokenizer. Unlike the comma lists, this keeps
            // empty entries and trims each one.
            pwdsList = myTokenizer(passwrods, "#~#");
        }

        String domains = getValueForParam("Domain");
        if (domains != null && domains.trim().length() > 0) {
            StringTokenizer str = new StringTokenizer(domains, ",");
            for (; str.hasMoreTokens(); ) {
                String domain = str.nextToken();
                domainsList.add(domain);
            }
        }
        String tempConsoleUsername = getValueForParam("Console_username");
        if (tempConsoleUsername != null && tempConsoleUsername.trim().length() > 0) {
            consoleUsername = tempConsoleUsername;
        }
        String tempConsoleDomainname = getValueForParam("Console_domain");
        if (tempConsoleDomainname != null && tempConsoleDomainname.trim().length() > 0) {
            consoleDomainname = tempConsoleDomainname;
        }
        // Without Encoding_format the launcher log is read as UTF-8, not with the UTF-16 field
        // initializer.
        String tempEncoding = getValueForParam("Encoding_format");
        if (tempEncoding != null && tempEncoding.trim().length() > 0) {
            encode = tempEncoding;
        } else
            encode = "UTF-8";

        String tempTimeToWaitForApp = getValueForParam("Launch_timeout");
        if (tempTimeToWaitForApp != null && tempTimeToWaitForApp.trim().length() > 0) {
            try {
                timeToWaitForApp = Integer.parseInt(tempTimeToWaitForApp.trim());
            } catch (Exception e) {
                timeToWaitForApp = 90;
            }
        }
        String tempTimeToWaitForLogoff = getValueForParam("Logoff_delay");
        if (tempTimeToWaitForLogoff != null && tempTimeToWaitForLogoff.trim().length() > 0) {
            try {
                timeToWaitForLogoff = Integer.parseInt(tempTimeToWaitForLogoff.trim());
            } catch (Exception e) {
                timeToWaitForLogoff = 30;
            }
        }

        String tempTimeToWaitForLogon = getValueForParam("Logon_delay");
        if (tempTimeToWaitForLogon != null && tempTimeToWaitForLogon.trim().length() > 0) {
            try {
                timeToWaitForLogon = Integer.parseInt(tempTimeToWaitForLogon.trim());
            } catch (Exception e) {
                timeToWaitForLogon = 30;
            }
        }

        // Only true or yes, in any letter case, switch this flag and the three below it on.
        // Anything else, including a missing parameter, turns the flag off.
        String tempIsPrompt = getValueForParam("Prompt");
        if (tempIsPrompt != null && (tempIsPrompt.trim().equalsIgnoreCase("true") || tempIsPrompt.trim().equalsIgnoreCase("yes"))) {
            isPrompt = true;
        } else {
            isPrompt = false;
        }

        String tempIsScreenshot = getValueForParam("Screenshot_required");
        if (tempIsScreenshot != null && (tempIsScreenshot.trim().equalsIgnoreCase("true") || tempIsScreenshot.trim().equalsIgnoreCase("yes"))) {
            isScreenshot = true;
        } else {
            isScreenshot = false;
        }
        String tempIsSuccessScreenshot = getValueForParam("Success_screenshot_required");
        if (tempIsSuccessScreenshot != null && (tempIsSuccessScreenshot.trim().equalsIgnoreCase("true") || tempIsSuccessScreenshot.trim().equalsIgnoreCase("yes"))) {
            isSuccessScreenshot = true;
        } else {
            isSuccessScreenshot = false;
        }

        String tempIsEnableSessionActive = getValueForParam("Enable_session_active");
        if (tempIsEnableSessionActive != null && (tempIsEnableSessionActive.trim().equalsIgnoreCase("true") || tempIsEnableSessionActive.trim().equalsIgnoreCase("yes"))) {
            isEnableSessionActive = true;
        } else {
            isEnableSessionActive = false;
        }

        String tempSuccessScreenShotFreq = getValueForParam("Success_screenshot_frequency");
        if (tempSuccessScreenShotFreq != null && tempSuccessScreenShotFreq.trim().length() > 0) {
            try {
                successScreenShotFreq = Integer.parseInt(tempSuccessScreenShotFreq.trim());
            } catch (Exception e) {
                successScreenShotFreq = 5;
            }
        }
        // Chrome is the only browser used
        String tempBrowserType = getValueForParam("Browser_type");
        // Browser_type is read, but every branch sets chrome. runScript compares that value
        // case-insensitively, so the Chrome path always runs.
        if (tempBrowserType != null) {
            if (tempBrowserType.trim().equalsIgnoreCase("Chrome")) {
                browserType = "chrome";
            } else browserType = "chrome";
        } else {
            browserType = "chrome";
        }

        screenshotFilePath = EgInstallInfo.getInstallDir() + "/agent/ImageData";
        // RunCmdInSession.exe is later called with " 1 " and the console session id prefixed to
        // the command it should run.
        runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";

        // ProgramData is tried first, then SystemDrive plus \ProgramData. For example, SystemDrive
        // C: gives C:\ProgramData as the base of the log folder.
        String programDataLocation = System.getenv("ProgramData");
        if (programDataLocation == null || programDataLocation.trim().length() == 0) {
            String tmpSystemDrive = System.getenv("SystemDrive");
            if (tmpSystemDrive != null && tmpSystemDrive.trim().length() > 0) {
                programDataLocation = tmpSystemDrive + "\\ProgramData";
            }
        }
        System.out.println("[AwsAppStrmSimTest] programDataLocation " + programDataLocation);
        if (programDataLocation != null && programDataLocation.trim().length() > 0) {
            logFileLocation = programDataLocation + "/eGurkha/agent/logs";
        } else
            System.out.println("[AwsAppStrmSimTest] programDataLocation is not found!");
        //// below code to read debug parameter. if it is Yes, THEN DEBUG EXECUTION IS ON
        String tempDebugOn = getValueForParam("debug");
        // debug accepts yes, y or true. Unlike the other flags, it also accepts y.
        if (tempDebugOn != null && tempDebugOn.trim().length() > 0) {
            String tTemp = tempDebugOn.trim();
            if (tTemp.equalsIgnoreCase("yes") || tTemp.equalsIgnoreCase("y") || tTemp.equalsIgnoreCase("true")) {
                debugOn = true;
            }
        }
        //END: reading and assigning parameters from Generic test configuration parameters
    }

    /**
     * Clears only the per-run result tables. successScreenHash and screenShotNameHash are kept, so
     * the success-screenshot cycle continues across runs.
     */
    @Override
    public void freeTest() {
        logHash = new Hashtable();
        logSummaryHash = new Hashtable();
        alreadyAvailDec = new ArrayList();
    }

    /**
     * Resets the per-run tables, prepares the folders and locates the console session. It then
     * optionally starts the session-active helper and simulates every resource of every user in
     * order, one runScript call each.
     */
    @Override
    public void computeMeasures(Hashtable argHash) {
        logHash = new Hashtable();
        logSummaryHash = new Hashtable();

        int usersListSize = usersList.size();
        int appsListSize = appsList.size();
        int twoFAListSize = twoFAList.size();
        alreadyAvailDec = new ArrayList();

        // ImageData is created with mkdir, so its parent must already exist. The log folder below
        // uses mkdirs, which also creates missing parents.
        if (isScreenshot) {
            File file5 = new File(screenshotFilePath);
            if (file5 != null && !file5.exists()) {
                file5.mkdir();
            }
        }
        File file6 = new File(logFileLocation);
        if (file6 != null && !file6.exists()) {
            file6.mkdirs();
        }

        // Without a console session no simulation can be launched. The run ends here with an error
        // that names the console user when one is configured.
        consoleUserId = getConsoleUserID();
        if (consoleUserId <= 0) {
            String details = "";
            String msg = "";
            if (consoleUsername.length() > 0 && !(consoleUsername.equalsIgnoreCase("none"))) {
                String consoleName = consoleDomainname + "\\" + consoleUsername;
                msg = "No active user session available for this user " + consoleName + " for logon simulation.";
            } else {
                msg = "No active session available for logon simulation.";
            }
            logToErrorFile("ERROR", entity, msg);
            return;
        }

        // Key such as 2@console that identifies the session the helper thread serves. It is
        // compared with the static value held by WinSessionActiveHelper.
        String consoleIdSessionName = consoleUserId + "@" + consoleSessionName;

        // Reseting thread status if already a thread started for different console.
        if (!consoleIdSessionName.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName)) {
            // Clearing the shared static flag makes the next block start a new helper for the
            // current session.
            WinSessionActiveHelper.isThreadStarted = false;
        }

        // run session active thread
        if (isEnableSessionActive && !WinSessionActiveHelper.isThreadStarted) {
            // The helper receives the RunCmdInSession prefix with mode 1 and the session id, for
            // example ...RunCmdInSession.exe 1 2. The 15 s pause follows the helper's creation.
            String tmpExecCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
            new WinSessionActiveHelper(tmpExecCmd, consoleIdSessionName);
            // Adding total 15 secs of sleep for session active thread
            try {
                Thread.sleep(15000);
            } catch (Exception e) {
            }
        }

        //below variable is to store usernames already simulated; for the same user
        //the next resource is simulated after 120 Sec.
        ArrayList userNamesList = new ArrayList();
        // Users are processed by position, and pwdsList, domainsList and appsList are read at the
        // same index i. Each of those lists therefore needs at least as many entries as usersList.
        for (int i = 0; i < usersListSize; i++) {
            logonUsername = (String) usersList.get(i);
            logonPassword = (String) pwdsList.get(i);
            logonDomainname = (String) domainsList.get(i);
            if (debugOn) {
                System.out.println("During start logonUsername =>" + logonUsername + " logonDomainname =>" + logonDomainname);
            }
            String twStrDmnName = "";
            String twStrUserName = "";
            if (logonUsername != null && logonUsername.length() > 0) {
                twStrUserName = logonUsername;
                // A name like CORP\alice is split into domain CORP and user alice. A name without
                // a backslash is kept as is, and twStrDmnName stays empty.
                if ((twStrUserName).indexOf("\\") > -1) {
                    int indexOf = (twStrUserName.indexOf("\\"));

                    twStrDmnName = twStrUserName.substring(0, indexOf);
                    logonUsername = twStrUserName.substring(indexOf + 1);
                }
            }

            //FOR AWS, DOMAINS are part of user name, so if the domain column has NONE, domain is to be grabbed from username
            if (logonDomainname != null && logonDomainname.equalsIgnoreCase("none") && twStrDmnName != null && twStrDmnName.length() > 0) {
                // For example, a domain column of none with user CORP\alice gives logonDomainname
                // CORP. A domain other than none is kept even when the user name carries its own
                // domain.
                logonDomainname = twStrDmnName;
            }

            // resources of this user are separated by ~#~
            ArrayList tempAppsList = (ArrayList) myTokenizer((String) appsList.get(i), "~#~");
            // The resources of one user are simulated in the order they appear in that user's
            // group.
            int tempAppsListSize = tempAppsList.size();
            for (int l = 0; l < tempAppsListSize; l++) {
                String singlePublishedAppName = (String) tempAppsList.get(l);
                // Entries look like Catalog\Resource: S1\Notepad App sets Sample_App to S1 and the
                // resource name to Notepad App. Without a backslash, Sample_App keeps the value
                // from the previous entry.
                int ind = singlePublishedAppName.indexOf("\\");
                if (ind >= 0) {
                    Sample_App = singlePublishedAppName.substring(0, ind);
                    singlePublishedAppName = singlePublishedAppName.substring(ind + 1);
                }

                // Spaces become ~$~ for the command line, so Notepad App is passed as
                // Notepad~$~App.
                pubishedAppName = findAndReplaceInfoString(singlePublishedAppName, " ", "~$~");
                Sample_App = findAndReplaceInfoString(Sample_App, " ", "~$~");

                long sleepTime = 5 * 1000;
                // The first resource of a user name waits 5 s, and every later resource of the
                // same stripped user name waits 120 s. The list is local, so this spacing applies
                // only within one run.
                if (userNamesList.contains(logonUsername)) {
                    sleepTime = 120 * 1000;
                } else {
                    userNamesList.add(logonUsername);
                    sleepTime = 5 * 1000;
                }
                try {
                    System.out.println("[" + entity + " ] Sleep before simulate the resource[" + singlePublishedAppName + "] in " + (sleepTime / 1000) + " Secs.");
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                }
                // runScript reads the logon fields, Sample_App and pubishedAppName assigned above
                // rather than receiving them as arguments.
                runScript(singlePublishedAppName);
            }
        }
    }

    /**
     * Runs one simulation for the current user and resource and records its results. An exception
     * anywhere is written to the error file and leaves the resource without a measure for this
     * run.
     */
    private void runScript(String singlePublishedAppName) {
        try {
            boolean isScreenShotTaken = false;
            String logFilePath = "";
            // Key for the success-screenshot tables. For example, reporting name R and resource
            // Notepad App give R:Notepad App.
            String logKey = reportingName + ":" + singlePublishedAppName;
            logFilePath = logFileLocation + "/" + logFileName;

            // The old log is removed first, so readFromLogFile sees only lines written by this
            // run.
            File f1 = new File(logFilePath);
            if (f1 != null && f1.exists()) {
                f1.delete();
            }
            // Below code is to delete all existing screen shot files
            File tmpFile12 = new File(logFileLocation);
            if (tmpFile12 != null && tmpFile12.exists() && tmpFile12.isDirectory()) {
                File[] allFiles = tmpFile12.listFiles();
                if (allFiles != null && allFiles.length > 0) {
                    for (File singleItem : allFiles) {
                        if (singleItem != null && singleItem.isFile() && singleItem.getName().endsWith(".jpg")) {
                            String fileName = singleItem.getName();
                            if (fileName != null) {
                                // file name format: <reportingName>_<host>_<resource>_<timestamp>.jpg
                                int lastIndexofUScor = (fileName.lastIndexOf("_"));
                                int lastIndexofDotJpg = (fileName.lastIndexOf(".jpg"));
                                // Only names whose text between the last underscore and .jpg is a
                                // number are deleted. R_host_app_12345.jpg is removed, while
                                // R_host_app_x.jpg fails Long.parseLong and is kept.
                                if (lastIndexofUScor != -1 && lastIndexofDotJpg != -1 && lastIndexofDotJpg >= lastIndexofUScor) {
                                    try {
                                        long timeStamp = Long.parseLong(fileName.substring(lastIndexofUScor + 1, lastIndexofDotJpg));
                                        Date tempDate = new Date(timeStamp);
                                        System.out.println("[ " + entity + " ] Going to delete screenshot - " + singleItem.getName() + " from " + logFileLocation + " folder.");
                                        singleItem.delete();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Time limit handed to the watcher thread: 85% of measurePeriod, so a measurePeriod of
            // 600000 gives 510000.
            long timeDuration = (long) (measurePeriod * 0.85);
            if (browserType.equalsIgnoreCase("Chrome")) {
                // Ends leftover chrome, chromedriver and RunCmdInSession processes from an earlier
                // simulation before starting this one.
                killChromeProcesses();
                String execDir = EgInstallInfo.getInstallDir() + "/lib";
                String chromeLogonScriptFile = execDir + "/AppStreamLogonSimulator.exe";
                String chromeDriverExecPath = execDir + "/chromedriver.exe";
                // spaces in paths are passed as ~$~
                String tmpExecDir = findAndReplaceInfoString(execDir, " ", "~$~");
                String tmpLogFileLocation = findAndReplaceInfoString(logFileLocation, " ", "~$~");

                String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
                System.out.println("[ " + entity + " ] tempRunCmdInSessionCmd =>" + tempRunCmdInSessionCmd);
                // The password is passed through EgCrypt.oldencrypt. Every console print of the
                // command goes through maskSecret with that encrypted value.
                String encryptedPassword = EgCrypt.oldencrypt(logonPassword);
                // Argument order is site, quoted user, password, domain, driver folder, catalog,
                // quoted resource, the three timeouts, log folder and log file name. User and
                // resource are quoted, while the paths rely on the ~$~ replacement.
                String args = "-SiteURL " + siteURL + " -UserName \"" + logonUsername + "\" -Password " + encryptedPassword + " -Domain " + logonDomainname + " -DriverPath " + tmpExecDir + " -CatalogName " + Sample_App + " -ResourceName \"" + pubishedAppName + "\"" + " -TimeToWaitForLogon " + timeToWaitForLogon + " -TimeToWaitForLogoff " + timeToWaitForLogoff + " -TimeToWaitForApp " + timeToWaitForApp + " -LogFilePath " + tmpLogFileLocation + " -LogFileName " + logFileName;

                // screenshot related arguments
                screenshotFileName = "";
                if (isScreenshot) {
                    // One timestamp serves both names. screenshotFileName keeps the resource name
                    // as configured and is the name copyScreenshot looks for; the name on the
                    // command line uses the ~$~ form.
                    long timeStamp = System.currentTimeMillis();
                    screenshotFileName = reportingName + "_" + measurementHost + "_" + singlePublishedAppName + "_" + timeStamp + ".jpg";
                    String tmpScreenshotFileName = reportingName + "_" + measurementHost + "_" + pubishedAppName + "_" + timeStamp + ".jpg";
                    args += " -ScreenshotFilePath " + tmpLogFileLocation + " -ScreenshotFileName " + "\"" + tmpScreenshotFileName + "\"";
                    if (isSuccessScreenshot) {
                        args += " -SuccessScreenshot true";
                    } else {
                        args += " -SuccessScreenshot false";
                    }
                } else {
                    // With screenshots off, the simulator still receives all three screenshot
                    // options, set to none, none and false.
                    args += " -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
                }
                // chromedriver.exe is appended to the RunCmdInSession prefix and handed to
                // AwsAppStrmSimTestThread. The simulator starts only after the following 2 s
                // pause.
                String tmptempRunCmdInSessionCmd = tempRunCmdInSessionCmd + " " + chromeDriverExecPath;
                if (debugOn) {
                    System.out.println("[AwsAppStrmSimTest] tempRunCmdInSessionCmd =>" + tempRunCmdInSessionCmd);
                    System.out.println("[AwsAppStrmSimTest] chromeDriverExecPath ===>" + tmptempRunCmdInSessionCmd);
                    System.out.println("[AwsAppStrmSimTest] args ===>" + maskSecret(args, encryptedPassword));
                }
                new AwsAppStrmSimTestThread(true, tmptempRunCmdInSessionCmd);
                try {
                    Thread.sleep(2 * 1000);
                } catch (Exception e) {
                }
                // The full command is the RunCmdInSession prefix, the simulator path and then the
                // argument string. It is printed with the encrypted password masked.
                String execCmd = tempRunCmdInSessionCmd + " " + chromeLogonScriptFile + " " + args;
                System.out.println("[AwsAppStrmSimTest] chrome execCmd =>" + maskSecret(execCmd, encryptedPassword));
                EgUtilities egu = EgUtilities.createInstance();
                // The watcher cit is created with the 85% limit before the exec call. When its
                // isKillDone flag is set afterwards, the overrun is logged; isScriptDone is set
                // once the exec has returned.
                AwsAppStrmSimTestThread cit = new AwsAppStrmSimTestThread(timeDuration);

                // The simulator's output is printed only in debug mode. The results are taken from
                // the log file read below.
                ArrayList logonList = egu.getExecOutputLines(execCmd);
                if (debugOn) {
                    System.out.println("[AwsAppStrmSimTest] command to execute  ===>" + maskSecret(execCmd, encryptedPassword) + " and output =>" + logonList);
                }
                if (cit.isKillDone) {
                    String tempErr = "Script execution is taking more than 85% configured test frequency for " + singlePublishedAppName + ".";
                    logToErrorFile("ERROR", entity, tempErr);
                }
                cit.isScriptDone = true;
            }
            try {
                // Waits 5 s after the simulator returns before reading its log.
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
            }
            // -5 means no data available
            double loginTime = -5;  // = logonTime
            double resourceTime = -5; // = resourceTime , resourceAccessTime
            double logoffTime = -5;
            double launchTime = -5;
            double logoffTimeInSecs = -5;
            //below fields store the log lines of the markers the times are read from
            String testingSUCCESSStr = "";
            String resourceSUCCESSStr = "";
            String timetakenforlogoffstartStr = "";
            String timetakenforlogoffendstr = "";
            String scriptStartedStr = "";
            String scriptEndDateStr = "";
            // Logoff time is the gap between the lines that hold these two markers. The script
            // start and end markers bound the whole run for the frequency check.
            String startlogoffProcessMsg = "[INFO] Getting log off link";
            String endlogoffProcessMsg = "[INFO] Quitting Chrome Browser";
            String scriptStartedMSG = "[INFO] Script started at";
            String scriptEndedMSG = "[INFO] Script end date";
            String logonStartMSG = "[SUCCESS] Testing ";
            String resourceAccessMSG = "[INFO] Try #";
            String resourceAccessSUCCMSG = "RESOURCE SUCCESS";
            boolean resourceAccessMSGFound = false;
            String siteurl = siteURL;
            String username = logonDomainname + "\\" + logonUsername;
            String sessionid = "";
            String reason = "";
            String serverName = "";
            // Read from Log file and store in logfileList
            // Calculate logoff time as well
            ArrayList logAcctLst = readFromLogFile();
            if (debugOn) {
                System.out.println("[AwsAppStrmSimTest] outList from read logs" + logAcctLst);
            }
            if (logAcctLst == null) {
                logAcctLst = new ArrayList();
            }
            int logAcctLstSize = logAcctLst.size();
            // Each line is tested against the markers in the order of this if-else chain, so it is
            // assigned to the first marker it contains. A later line with the same marker replaces
            // an earlier one.
            for (int i = 0; i < logAcctLstSize; i++) {
                String logAccStr = (String) logAcctLst.get(i);
                if (logAccStr == null || logAccStr.trim().length() == 0) {
                    continue;
                }
                logAccStr = logAccStr.trim();
                if (debugOn) {
                    System.out.println("[AwsAppStrmSimTest] line " + logAccStr);
                }
                if (logAccStr.indexOf("[SUCCESS] Time taken to logon process is:") > -1) {
                    // The number is the text after is: up to the next space, so "...is: 8.25 secs"
                    // gives 8.25. An unparsable number leaves -5.
                    String tempStror = logAccStr.substring(logAccStr.indexOf("is:") + 3).trim();
                    tempStror = tempStror.substring(0, tempStror.indexOf(" "));
                    try {
                        loginTime = Double.parseDouble(tempStror);
                    } catch (Exception ex) {
                        loginTime = -5;
                    }
                    // session id is the content of the first square brackets
                    int sessionStartInd = logAccStr.indexOf("[");
                    int sessionEndInd = logAccStr.indexOf("]");

                    if (sessionStartInd >= 0 && sessionEndInd > 0 && sessionEndInd >= sessionStartInd) {
                        sessionid = logAccStr.substring(sessionStartInd + 1, sessionEndInd);
                    }
                } else if (logAccStr.indexOf("[SUCCESS] Time taken to launch App is:") > -1) {
                    String tempStror = logAccStr.substring(logAccStr.indexOf("is:") + 3).trim();
                    tempStror = tempStror.substring(0, tempStror.indexOf(" "));
                    try {
                        launchTime = Double.parseDouble(tempStror);
                    } catch (Exception ex) {
                        launchTime = -5;
                        //Above, If time not available, do -5 - NO DATA AVAILABLE.
                    }
                } else if (logAccStr.indexOf(logonStartMSG) > -1) {
                    testingSUCCESSStr = logAccStr;
                } else if (logAccStr.indexOf(resourceAccessMSG) > -1 && logAccStr.indexOf(resourceAccessSUCCMSG) > -1) {
                    resourceSUCCESSStr = logAccStr;
                    resourceAccessMSGFound = true;
                } else if (logAccStr.indexOf(startlogoffProcessMsg) > -1) {
                    timetakenforlogoffstartStr = logAccStr;

                } else if (logAccStr.indexOf(endlogoffProcessMsg) > -1) {
                    timetakenforlogoffendstr = logAccStr;
                } else if (logAccStr.indexOf(scriptStartedMSG) > -1) {
                    scriptStartedStr = logAccStr;

                } else if (logAccStr.indexOf(scriptEndedMSG) > -1) {
                    scriptEndDateStr = logAccStr;

                }
                else if (logAccStr.indexOf("[SUCCESS] Active Horizon Server is:") > -1) {
                    // The server name is everything after is: on that line, trimmed.
                    serverName = logAccStr.substring(logAccStr.indexOf("is:") + 3).trim();
                }
            }
            // getTime returns -1 for empty strings and for lines without a parsable stamp in their
            // first brackets, so a missing marker gives -1 here.
            long logonTimeTaken = getTime(testingSUCCESSStr);
            long resAccTimeTaken = getTime(resourceSUCCESSStr);
            long logoffCalStart = getTime(timetakenforlogoffstartStr);
            long logoffCalEnd = getTime(timetakenforlogoffendstr);
            long liveScriptStartedTimeTaken = getTime(scriptStartedStr);
            long liveScriptEndTimeTaken = getTime(scriptEndDateStr);
            // When both stamps are missing, both are -1 and the difference of 0 triggers nothing.
            // A start-to-end span that reaches measurePeriod logs an error asking for a larger
            // test frequency.
            if (liveScriptEndTimeTaken >= liveScriptStartedTimeTaken) {
                long tempLiveScriptTimeTaken = liveScriptEndTimeTaken - liveScriptStartedTimeTaken;
                if (tempLiveScriptTimeTaken >= measurePeriod) {
                    String tempErr = "Script execution is taking more than configured test frequency!. Please increase the test frequency.";
                    logToErrorFile("ERROR", entity, tempErr);
                }
            }
            // Resource time is the gap from the Testing marker to the RESOURCE SUCCESS marker. For
            // example, stamps at 10:00:00.000 and 10:00:12.500 give 12.5. It stays -5 when either
            // stamp is missing or the two are out of order.
            if (logonTimeTaken > -1 && resAccTimeTaken > -1) {
                if (resAccTimeTaken > logonTimeTaken) {
                    resourceTime = (resAccTimeTaken - logonTimeTaken) / 1000.0;
                }
            }
            // Logoff time works the same way. For example, 10:01:00.000 to 10:01:02.000 gives 2.0;
            // a missing or out-of-order stamp leaves -5.
            if (logoffCalStart > -1 && logoffCalEnd > -1) {
                if (logoffCalEnd > logoffCalStart) {
                    logoffTime = (logoffCalEnd - logoffCalStart) / 1000.0;
                }
            }
            double tempLoginTimeTaken = -5;
            double tempResourceAccessTimeTaken = -5;
            double tempLaunchTimeTaken = -5;

            // Availability values are 100 or 0. Logon counts as up when its time was parsed, and
            // the resource when a resource time was derived and its marker was seen. Launch
            // availability is set only when the resource is up, and otherwise stays -5.
            if (loginTime >= 0) {
                tempLoginTimeTaken = 100;
            } else
                tempLoginTimeTaken = 0;
            if (resourceTime >= 0 && resourceAccessMSGFound) {
                tempResourceAccessTimeTaken = 100;
            } else
                tempResourceAccessTimeTaken = 0;
            if (tempResourceAccessTimeTaken > 0) {
                if (launchTime >= 0) {
                    tempLaunchTimeTaken = 100;
                } else
                    tempLaunchTimeTaken = 0;
            }

            double tempTotalTimeTaken = 0;
            // total is the sum of the available times
            if (loginTime > 0) {
                // Only positive times are rounded and added to the total. For example, logon 10,
                // resource 12.5, launch 3 and logoff 2 give 27.5, while a time of -5 adds nothing.
                loginTime = EgLangInfo.getDoubleValue(round(loginTime, 2));
                tempTotalTimeTaken += loginTime;
            }
            if (resourceTime > 0) {
                resourceTime = EgLangInfo.getDoubleValue(round(resourceTime, 2));
                tempTotalTimeTaken += resourceTime;
            }
            if (launchTime > 0) {
                launchTime = EgLangInfo.getDoubleValue(round(launchTime, 2));
                tempTotalTimeTaken += launchTime;
            }
            if (logoffTime > 0) {
                logoffTime = EgLangInfo.getDoubleValue(round(logoffTime, 2));
                tempTotalTimeTaken += logoffTime;
            }
            if (tempTotalTimeTaken > 0) {
                tempTotalTimeTaken = EgLangInfo.getDoubleValue(round((tempTotalTimeTaken), 2));
            }

            if (isScreenshot) {
                // A success with a launch time copies its screenshot on the first success and then
                // once every successScreenShotFreq successes. With 5, runs 1, 6 and 11 copy, while
                // counts 2 to 5 are stored in between. Any other run, including a failure or any
                // run with success screenshots off, copies its screenshot and restarts the cycle.
                if (isSuccessScreenshot && launchTime > 0) {
                    Integer tmpScreenShotCount = (Integer) successScreenHash.get(logKey);
                    int intScreenshotCount = 1;
                    if (tmpScreenShotCount != null) {
                        intScreenshotCount = tmpScreenShotCount;
                    }
                    if (tmpScreenShotCount == null || intScreenshotCount >= successScreenShotFreq) {
                        intScreenshotCount = 1;
                        // Reset and copy the screen shot
                        copyScreenshot(screenshotFileName);
                        isScreenShotTaken = true;
                        successScreenHash.put(logKey, new Integer(intScreenshotCount));
                        // Remembered so that runs which skip the copy can still report the last
                        // copied name.
                        screenShotNameHash.put(logKey, screenshotFileName);
                    } else {
                        intScreenshotCount = intScreenshotCount + 1;
                        successScreenHash.put(logKey, new Integer(intScreenshotCount));
                    }
                } else {
                    // no problem to copy this screen shot, copy this
                    screenshotFileName = copyScreenshot(screenshotFileName);
                    // if the screen shot could not be copied, report "-" and forget the previous one
                    if (screenshotFileName == null) {
                        screenshotFileName = "-";
                    }
                    isScreenShotTaken = true;
                    // Removing the key restarts the success cycle, so the next successful run
                    // copies its screenshot.
                    successScreenHash.remove(logKey);
                    screenShotNameHash.remove(logKey);
                }
            } else {
                screenshotFileName = "-";
            }
            // Need to remove None\ prefix from resourceName for logSummary Table
            String tmpAppName = singlePublishedAppName;
            // For example, none\Notepad becomes Notepad. The startsWith check is case-sensitive,
            // while the comparison that follows ignores case.
            if (tmpAppName.startsWith("none") && tmpAppName.indexOf("\\") > 0) {
                int indexofSlas = tmpAppName.indexOf("\\");
                String tmpStr = tmpAppName.substring(0, indexofSlas);
                if (tmpStr != null && tmpStr.trim().length() > 0) {
                    if (tmpStr.trim().equalsIgnoreCase("none")) {
                        tmpAppName = tmpAppName.substring(indexofSlas + 1);
                    }
                }
            }
            // same resource already reported in this run gets the user name appended
            if (alreadyAvailDec != null && alreadyAvailDec.contains(tmpAppName)) {
                // For example, a second user bob on resource Notepad is reported as Notepad_bob.
                // This keeps both users' results apart in logHash, logSummaryHash and the
                // measures.
                tmpAppName = tmpAppName + "_" + logonUsername;
            } else {
                alreadyAvailDec.add(tmpAppName);
            }
            // Add raw log 
            ArrayList logAcctLstTemp = (ArrayList) logAcctLst.clone();
            // The stored list is a copy of the list, holding the same String objects.
            logHash.put(tmpAppName, logAcctLstTemp);

            ArrayList tempList = new ArrayList();
            tempList.add(siteurl);
            tempList.add(username);
            tempList.add(sessionid);
            tempList.add(tmpAppName);
            tempList.add(serverName);
            // When this run copied no screenshot, the last copied name for the key is shown, or -
            // when there is none.
            if (isScreenShotTaken) {
                tempList.add(screenshotFileName);
            } else {
                String tempScreenShot = (String) screenShotNameHash.get(logKey);
                if (tempScreenShot == null || tempScreenShot.trim().length() == 0) {
                    tempScreenShot = "-";
                }
                tempList.add(tempScreenShot);
            }
            logSummaryHash.put(tmpAppName, tempList);

            ArrayList outList = new ArrayList();
            // Each resource gets eight values: three availability values (logon, resource,
            // launch), four times (logon, resource, launch, logoff) and the total. A failed logon
            // reports 0 availability and -5 for the other seven values.
            if (tempLoginTimeTaken <= 0) {
                outList.add(new Double(0));
                outList.add(new Double(-5));
                outList.add(new Double(-5));
                //Launch related
                outList.add(new Double(-5));
                //Timetaken 
                outList.add(new Double(-5));
                outList.add(new Double(-5));
                //Launch related
                outList.add(new Double(-5));
                outList.add(new Double(-5));
            } else {
                outList.add(new Double(tempLoginTimeTaken));
                outList.add(new Double(tempResourceAccessTimeTaken));
                //Launch related
                outList.add(new Double(tempLaunchTimeTaken));

                outList.add(new Double(loginTime));
                outList.add(new Double(resourceTime));
                //Launch related
                outList.add(new Double(launchTime));
                outList.add(new Double(logoffTime));
                //total time taken to simulate transaction
                outList.add(new Double(tempTotalTimeTaken));
            }
            if (debugOn)
                System.out.println("[AwsAppStrmSimTest] applicationName " + tmpAppName + " measureList " + outList);
            // Reported under tmpAppName, so two users of one resource appear as separate entries.
            addNewMeasure(tmpAppName, outList);
            // Ends the browser processes again, so no chrome process from this resource remains
            // when the next one starts.
            killChromeProcesses();
        } catch (Exception e) {
            System.out.println("[" + "AwsAppStrmSimTest" + "] Exception occured while calling the computeMeasures method : " + e);
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errMsg);
            e.printStackTrace();
        }
    }

    // hides the given secret in text that is written to the console
    private static String maskSecret(String text, String secret) {
        // String.replace with an empty target would insert the mask between every character. Null
        // and empty secrets therefore return the text unchanged.
        if (text == null || secret == null || secret.length() == 0) {
            return text;
        }
        return text.replace(secret, "****");
    }

    // Reads the sessions from TSClientUserNames and returns the id of the console session
    // (the given console user's, or the first logged on user's when it is none); 0 if not found
    private int getConsoleUserID() {
        // Compared, ignoring case, with the lowercased third field of each line, so Corp\Alice
        // matches corp\alice.
        String consoleName = consoleDomainname + "\\" + consoleUsername;
        int consoleId = 0;
        ArrayList hintedOutputLst = null;
        String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
        EgUtilities egutilities = EgUtilities.createInstance();
        // Only the first element of the output is used, and only when the output has at least two
        // elements. That element is the list of id;session;user lines.
        ArrayList execOutputLines = egutilities.getExecOutputLines(command);
        if (execOutputLines != null && execOutputLines.size() >= 2) {
            hintedOutputLst = (ArrayList) execOutputLines.get(0);
            if (hintedOutputLst != null && hintedOutputLst.size() != 0) {
                int hLstSize = hintedOutputLst.size();
                String tempConsoleIDSt = "";
                for (int i = 0; i < hLstSize; i++) {
                    String tempstr = (String) hintedOutputLst.get(i);
                    if (tempstr == null || tempstr.trim().length() == 0) continue;
                    tempstr = tempstr.trim().toLowerCase();
                    if (debugOn) System.out.println("[AwsAppStrmSimTest] tsclient line " + tempstr);
                    StringTokenizer str1 = new StringTokenizer(tempstr, ";");
                    int countTok = str1.countTokens();
                    // Lines with fewer than three ;-separated fields are skipped. For example,
                    // 2;console;corp\alice gives id 2, session console and user corp\alice.
                    if (countTok < 3) {
                        continue;
                    }
                    String ClientID = str1.nextToken();
                    String SessionName = str1.nextToken();
                    String UserName = str1.nextToken();
                    //Made global for other purpose
                    consoleSessionName = SessionName;
                    // pick based on console session
                    if (consoleUsername.equalsIgnoreCase("none")) {
                        // Consider if we want to get the console session, 
                        //- it must be  a logged on user,
                        //- must not be a service session
                        if (!UserName.equalsIgnoreCase("-") && !SessionName.equalsIgnoreCase("services") && !SessionName.equalsIgnoreCase("-")) {
                            // The first matching line wins and stops the loop.
                            tempConsoleIDSt = ClientID;
                            break;
                        }
                    } else {
                        if (consoleName.equalsIgnoreCase(UserName)) {
                            tempConsoleIDSt = ClientID;
                            break;
                        }
                    }
                }
                try {
                    // When nothing matched, the id text is empty, parseInt throws and the result
                    // is 0.
                    consoleId = Integer.parseInt(tempConsoleIDSt.trim());
                } catch (Exception ex) {
                    consoleId = 0;
                }
            }
        }
        return consoleId;
    }

    /**
     * Reads the whole launcher log from offset 0 with the configured encoding. It returns null
     * when the file does not exist or reading fails.
     */
    public ArrayList readFromLogFile() {
        ArrayList outList = null;
        try {
            String fileName = logFileLocation + "/" + logFileName;
            File f = new File(fileName);
            if (f != null && f.exists()) {
                LogFileReader lfr = null;
                try {
                    lfr = new LogFileReader(fileName, 0L, encode);
                    outList = lfr.readAllLines();
                } catch (Exception exc3) {
                    exc3.printStackTrace();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();

        }
        return outList;

    }

    /**
     * Parses the text inside the first brackets of a line as MM/dd/yyyy HH:mm:ss.SSS and returns
     * epoch milliseconds. An empty line or a missing or unparsable stamp gives -1, and parse
     * errors are printed. Callers only use differences between two results.
     */
    private long getTime(String ls) {
        long result = -1;
        try {
            int sessionStartInd = ls.indexOf("[");
            int sessionEndInd = ls.indexOf("]");
            if (sessionStartInd >= 0 && sessionEndInd > 0 && sessionEndInd >= sessionStartInd) {
                String tempStr = ls.substring(sessionStartInd + 1, sessionEndInd);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
                Date startDate1 = dateFormat.parse(tempStr.trim());
                if (startDate1 != null) {
                    result = startDate1.getTime();
                }
            }
        } catch (Exception ex) {
            result = -1;
            ex.printStackTrace();
        }
        return result;
    }

    // Closes all chrome, chromedriver and RunCmdInSession instances.
    private void killChromeProcesses() {
        System.out.println("[ " + entity + " ] Going to kill chrome related process at =>" + new Date());
        // TASKKILL /F forces the end, and /T also ends child processes of chrome and chromedriver.
        // The outputs are printed only in debug mode.
        String runCmdInSessionCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe";
        String chromeBrowserExecPath = "TASKKILL.exe /F /IM chrome.exe" + " /T";
        String chromeDriverExecPath = "TASKKILL.exe /F /IM chromedriver.exe" + " /T";
        EgUtilities egutilities = EgUtilities.createInstance();

        ArrayList runCmdInSessionList = egutilities.getExecOutputLines(runCmdInSessionCmd);
        ArrayList chromeBrowList = egutilities.getExecOutputLines(chromeBrowserExecPath);
        ArrayList chromeDriverList = egutilities.getExecOutputLines(chromeDriverExecPath);

        if (debugOn) {
            System.out.println("[AwsAppStrmSimTest] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
            System.out.println("[AwsAppStrmSimTest] killChromeProcesses chromeBrowList " + chromeBrowList);
            System.out.println("[AwsAppStrmSimTest] killChromeProcesses chromeDriverList " + chromeDriverList);
        }
    }

    /**
     * Splits on a multi-character delimiter, trimming each token and keeping empty ones. For
     * example, a#~#b#~# gives a, b and an empty string. Text without the delimiter gives one
     * token, and null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String input, String delimeter) {
        if (input == null || input.length() == 0) return new ArrayList();

        ArrayList result = new ArrayList();
        String token = null;
        int delimeterIndexOf = -1;
        int startIndexOf = 0;
        delimeterIndexOf = input.indexOf(delimeter);
        while (delimeterIndexOf >= 0) {

            token = input.substring(startIndexOf, delimeterIndexOf).trim();
            result.add(token);
            startIndexOf = delimeterIndexOf + delimeter.length();
            delimeterIndexOf = input.indexOf(delimeter, startIndexOf);
        }
        // last element of a field
        token = input.substring(startIndexOf).trim();
        result.add(token);
        return result;
    }

    /**
     * @param screenShotName
     * @description - this will move the given snapshot into agent ImageData Folder and after movement , the old screen shot will be deleted from Log Directory
     * @return New Screen Shot Name or null incase of any file issues
     */
    private String copyScreenshot(String screenShotName) {
        String screenShotFileName = null;
        try {
            File previousScreenshot = new File(logFileLocation + "\\" + screenShotName);
            // The name is returned only when the source file exists in the log folder; otherwise
            // the result is null, which runScript reports as -.
            if (previousScreenshot != null && previousScreenshot.exists() && previousScreenshot.isFile()) {
                // Move this file to agent at image data folder
                previousScreenshot.renameTo(new File(screenshotFilePath + "\\" + screenShotName));
                previousScreenshot.delete();
                screenShotFileName = screenShotName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return screenShotFileName;
    }

}
