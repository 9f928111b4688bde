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
 * The WVDLogonSimTest execute simulated scripts to access resource that is published via Web browser using Windows Virtual Desktop.
 *
 */
public class WVDLogonSimTest extends GenericTest {
    /**
     * Store the Site Url value.
     */
    private String siteURL = "";

    /**
     * Store the Site UserName value.
     */
    private String siteUserName = "";

    /**
     * Store the Site Password value.
     */
    private String sitePassword = "";

    /**
     * Store the Published Resource Name.
     */
    private String pubishedAppName = "";

    /**
     * Store the Published Resource Folder Name.
     */
    private String appFolderName = "";

    /**
     * Store the Resource UserName value.
     */
    private String logonUsername = "";

    /**
     * Store the Resource Password value.
     */
    private String logonPassword = "";

    /**
     * Store the Resource Domain value.
     */
    private String logonDomainname = "";

    /**
     * Store the Resource Optional 2FA Password value.
     */
    private String logon2FA = "";

    /**
     * Store the Console UserName value.
     */
    private String consoleUsername = "";

    /**
     * Store the Console Domain value.
     */
    private String consoleDomainname = "";

    /**
     * Store the screenshot save location, the agent/ImageData folder under the install directory.
     */
    private String screenshotFilePath = "";

    /**
     * Store the Log file location.
     */
    private String logFileLocation = "";

    /**
     * Store the Log filename.
     */
    private String logFileName = "WVDLauncher.log";

    /**
     * Store the RunCmdInSession command path, lib/RunCmdInSession.exe under the install directory.
     */
    private String runCmdInSessionCmd = "";

    /**
     * Store the default file encode.
     */
    private String encode = "UTF-8";

    /**
     * Store the screenshot file name.
     */
    private String screenshotFileName = "";

    /**
     * Store the console session name. Used together with the console session ID to identify the active session.
     */
    private String consoleSessionName = "";

    /**
     * Store the published resources launch timeout. If script execution takes a long time to launch a published application window, this
     * launch timeout will be considered.
     */
    private int timeToWaitForApp = 90;

    /**
     * Store the Logoff Delay value. If logoff result is not showing in the website, the timeout will be considered.
     */
    private int timeToWaitForLogoff = 30;

    /**
     * When disclaimer option is enabled in the published resource, this disclaimer timeout value helps to click accept button in disclaimer
     * window.
     */
    private int disclaimerTimeout = 30;

    /**
     * Store the Windows UserSessionID, usually SessionID is obtained for Remote Desktop console user.
     */
    private int consoleUserId = 0;

    /**
     * Store the successful script execution frequency. If this value is 5, will take screenshot for every 5th script execution. It is used
     * when screenshot feature is enabled.
     */
    private int successScreenShotFreq = 5;

    /**
     * If any Disclaimer page is showing, should click the disclaimer option then this is set to True.
     */
    private boolean isDisclaimer = false;

    /**
     * If screenshot required, this flag has true value.
     */
    private boolean isScreenshot = false;

    /**
     * If success screenshot required, this flag has true value.
     */
    private boolean isSuccessScreenshot = false;

    /**
     * If active session required for Windows, this flag is set to true.
     */
    private boolean isEnableSessionActive = false;

    /**
     * Store the list of Site userName. Value can be tokenized with comma. The corresponding resources will be published by this Site UserName
     * account. First Site UserName value is for 1st published window.
     */
    private ArrayList siteUserList = new ArrayList();

    /**
     * Store the list of Site password. Value can be tokenized with #~#. The corresponding resources will be published by this Site password
     * account. First Site Password value is for 1st published window.
     */
    private ArrayList sitePwdList = new ArrayList();

    /**
     * Store the list of 2FA. Value can be tokenized with #~#. The corresponding resources will be published by this 2FA password account.
     * First 2FA Password value is for 1st published window.
     */
    private ArrayList twoFAList = new ArrayList();

    /**
     * Store the list of published resource names. Value can be tokenized with comma.
     */
    private ArrayList allAppList = new ArrayList();

    /**
     * Store the list of Resource userName. Value can be tokenized with comma. The corresponding resources will be published by this Resource
     * UserName account. First Resource UserName value is for 1st published window.
     */
    private ArrayList allUserList = new ArrayList();

    /**
     * Store the list of Resource password. Value can be tokenized with #~#. The corresponding resources will be published by this Resource
     * password account. First Resource Password value is for 1st published window.
     */
    private ArrayList allPwdList = new ArrayList();

    /**
     * Store the list of Domain Name. Value can be tokenized with comma. The corresponding resources will be published by this Domain account.
     * First resource domain value is for 1st published window.
     */
    private ArrayList allDomainList = new ArrayList();

    /**
     * Store the list of Disclaimer option. The corresponding resources will contain this disclaimer option.
     */
    private ArrayList allDisclaimerList = new ArrayList();

    // These array lists are only used in computeMeasures method to
    // tokenize the List application from main array list objects.
    private ArrayList appsList = new ArrayList();
    private ArrayList usersList = new ArrayList();
    private ArrayList pwdsList = new ArrayList();
    private ArrayList domainsList = new ArrayList();
    private ArrayList disclaimerList = new ArrayList();

    /**
     * Store the Published resource name and List of application log available in the log file.
     */
    public Hashtable logHash = new Hashtable();

    /**
     * Store the Published resource name and List of single line application log available in the log file.
     */
    public Hashtable logSummaryHash = new Hashtable();

    /**
     * Store the Published resource name and Success count. This success count is used to take screenshot for success script execution. This
     * screenshot is captured when launching published resource window. This is only applicable for success screenshot.
     */
    public Hashtable successScreenHash = new Hashtable();

    /**
     * Store the Published resource name and Screenshot file name. This screenshot filenames are captured for failure or optional success(
     * isSuccessScreenshot ) execution.
     */
    public Hashtable screenShotNameHash = new Hashtable();

    /**
     * Constructor: The test class constructor.
     *
     * @param parameters String[] Arguments passed to the constructor.
     */
    public WVDLogonSimTest(String[] parameters) {
        // The measure count is registered before any parameter is read.
        super(parameters);
        this.setMeasureCount(measureCount);
        // Enable Dynamic Info Section
        isNewDynamicInfoTest = true;

        String str = "";
        str = getValueForParam("Site_url");
        if (str != null && str.trim().length() > 0)
            siteURL = str.trim();

        str = getValueForParam("Username");
        if (str != null && str.trim().length() > 0)
            siteUserList = myTokenizer(str.trim(), ",");

        str = getValueForParam("Password");
        if (str != null && str.trim().length() > 0)
            sitePwdList = myTokenizer(str.trim(), "#~#");

        str = getValueForParam("Two_factor_auth_password");
        if (str != null && str.trim().length() > 0)
            twoFAList = myTokenizer(str.trim(), "#~#");

        str = getValueForParam("Published_resources");
        if (str != null && str.trim().length() > 0)
            allAppList = myTokenizer(str.trim(), ",");

        str = getValueForParam("Resource_username");
        if (str != null && str.trim().length() > 0)
            allUserList = myTokenizer(str.trim(), ",");

        str = getValueForParam("Resource_password");
        if (str != null && str.trim().length() > 0)
            allPwdList = myTokenizer(str.trim(), "#~#");

        str = getValueForParam("Resource_domain");
        if (str != null && str.trim().length() > 0)
            allDomainList = myTokenizer(str.trim(), ",");

        str = getValueForParam("Disclaimer");
        if (str != null && str.trim().length() > 0)
            allDisclaimerList = myTokenizer(str.trim(), ",");

        str = getValueForParam("Console_username");
        if (str != null && str.trim().length() > 0)
            consoleUsername = str;

        str = getValueForParam("Console_domain");
        if (str != null && str.trim().length() > 0)
            consoleDomainname = str;

        str = getValueForParam("Launch_timeout");
        if (str != null && str.trim().length() > 0) {
            try {
                // A value that is not a number falls back to 90 seconds.
                timeToWaitForApp = Integer.parseInt(str.trim());
            } catch (Exception e) {
                timeToWaitForApp = 90;
            }
        }

        // 1/3rd of TimeToWaitForApp and 30 secs compare
        int maxTime = timeToWaitForApp / 3;
        if (maxTime < 30)
            maxTime = 30;

        str = getValueForParam("Web_logoff_delay");
        if (str != null && str.trim().length() > 0) {
            try {
                timeToWaitForLogoff = Integer.parseInt(str.trim());
            } catch (Exception e) {
                timeToWaitForLogoff = 30;
            }
        }

        str = getValueForParam("Screenshot_required");
        // Only "true" or "yes", ignoring case, turns on these flags. Any other value, or none,
        // leaves them false.
        if (str != null && (str.trim().equalsIgnoreCase("true") || str.trim().equalsIgnoreCase("yes")))
            isScreenshot = true;
        else
            isScreenshot = false;

        str = getValueForParam("Success_screenshot_required");
        if (str != null && (str.trim().equalsIgnoreCase("true") || str.trim().equalsIgnoreCase("yes")))
            isSuccessScreenshot = true;
        else
            isSuccessScreenshot = false;

        str = getValueForParam("Enable_session_active");
        if (str != null && (str.trim().equalsIgnoreCase("true") || str.trim().equalsIgnoreCase("yes")))
            isEnableSessionActive = true;
        else
            isEnableSessionActive = false;

        str = getValueForParam("Success_screenshot_frequency");
        if (str != null && str.trim().length() > 0) {
            try {
                successScreenShotFreq = Integer.parseInt(str.trim());
            } catch (Exception e) {
                successScreenShotFreq = 5;
            }
        }

        screenshotFilePath = EgInstallInfo.getInstallDir() + "/agent/ImageData";
        runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";

        // Falls back to SystemDrive plus "\ProgramData" when ProgramData is unset. If neither is
        // set, logFileLocation stays empty.
        String programDataLocation = System.getenv("ProgramData");
        if (programDataLocation == null || programDataLocation.trim().length() == 0) {
            String systemDrive = System.getenv("SystemDrive");
            if (systemDrive != null && systemDrive.trim().length() > 0)
                programDataLocation = systemDrive + "\\ProgramData";
        }

        System.out.println("[WVDLogonSimTest] programDataLocation " + programDataLocation);
        if (programDataLocation != null && programDataLocation.trim().length() > 0) {
            logFileLocation = programDataLocation + "/eGurkha/agent/logs";
        } else {
            System.out.println("[WVDLogonSimTest] programDataLocation is not found!");
        }

    }

    /**
     * Message to free the test: This is called after every test cycle has been completed. It resets some of the lists.
     */
    @Override
    public void freeTest() {
        // Only the log tables are cleared. The success-screenshot counters and the saved
        // screenshot names carry over between cycles.
        logHash = new Hashtable();
        logSummaryHash = new Hashtable();
    }

    /**
     * Measure values: Always gets called by the agent on each test frequency. Runs the logon simulation for every configured published
     * resource and adds the measures for each one.
     *
     * @param result Hashtable Not used.
     */
    @Override
    public void computeMeasures(Hashtable result) {
        // Log results are rebuilt on every cycle, so only this cycle's resources appear.
        logHash = new Hashtable();
        logSummaryHash = new Hashtable();
        File file = null;

        if (isScreenshot) {
            file = new File(screenshotFilePath);
            if (file != null && !file.exists())
                file.mkdir();
        }

        file = new File(logFileLocation);
        if (file != null && !file.exists())
            file.mkdirs();

        consoleUserId = getConsoleUserID();

        // With no usable console session, the cycle logs an error and reports no measures.
        if (consoleUserId <= 0) {
            String errorMessage = "";
            String filePath = "";
            String fileMessage = "";
            if ((consoleUsername.length() > 0) && !consoleUsername.equalsIgnoreCase("none")) {
                String consoleUserAccount = consoleDomainname + "\\" + consoleUsername;
                errorMessage = "No active user session available for this user " + consoleUserAccount + " for logon simulation.";
            } else {
                errorMessage = "No active session available for logon simulation.";
            }
            logToErrorFile("ERROR", entity, errorMessage);
            return;
        }
        String consoleIDSession = consoleUserId + "@" + consoleSessionName;

        // The helper is marked as not started when the current "id@sessionName" differs from the
        // one it was started for, so a new helper is created for the new session.
        if (!consoleIDSession.equalsIgnoreCase(WinSessionActiveHelper.consoleIdSessionName)) {
            WinSessionActiveHelper.isThreadStarted = false;
        }

        // Start the helper that keeps the console session active, if it is not already running for this session
        if (isEnableSessionActive && !WinSessionActiveHelper.isThreadStarted) {
            String execCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
            new WinSessionActiveHelper(execCmd, consoleIDSession);

            try {
                // Waits 15 seconds after starting the session helper, before any simulation runs.
                Thread.sleep(15000);
            } catch (Exception e) {
            }
        }

        int size = siteUserList.size();
        String allAppListValue = null;
        String allUserListValue = null;
        String allPwdListValue = null;
        String allDomainListValue = null;
        String allDisclaimerListValue = null;
        String disclaimerValue = null;
        ArrayList siteAppUsers = null;
        int appCount;
        String appName = "";
        int slashPos = -1;
        int diff = 5000;
        long sleepTime = diff;

        // The site user list drives the loop. Every other top-level list (site passwords, 2FA,
        // resource users, passwords, domains, disclaimers and resources) must have at least as
        // many entries, because item i is read from each.
        for (int i = 0; i < size; i++) {
            siteUserName = (String) siteUserList.get(i);
            sitePassword = (String) sitePwdList.get(i);
            // The value placed on the command line is the result of EgCrypt.oldencrypt, not the
            // configured text.
            sitePassword = EgCrypt.oldencrypt(sitePassword);

            logon2FA = (String) twoFAList.get(i);
            // A 2FA value of "none", empty or null is passed on unchanged.
            if (logon2FA != null && logon2FA.trim().length() > 0 && !logon2FA.equalsIgnoreCase("none"))
                logon2FA = EgCrypt.oldencrypt(logon2FA);
            // Get the published resources details of this site user.
            allUserListValue = (String) allUserList.get(i);
            allPwdListValue = (String) allPwdList.get(i);
            allDomainListValue = (String) allDomainList.get(i);
            allDisclaimerListValue = (String) allDisclaimerList.get(i);

            allAppListValue = (String) allAppList.get(i);

            // Tokenize the string and store this values Resource User specific
            // array
            usersList = myTokenizer(allUserListValue.trim(), "~eGHash~");
            pwdsList = myTokenizer(allPwdListValue.trim(), "~eGHash~");
            domainsList = myTokenizer(allDomainListValue.trim(), "~eGHash~");
            disclaimerList = myTokenizer(allDisclaimerListValue.trim(), "~eGHash~");
            appsList = myTokenizer(allAppListValue.trim(), "~eGHash~");

            int userSize = usersList.size();
            ArrayList currentLoginUsers = new ArrayList();
            for (int j = 0; j < userSize; j++) {
                logonUsername = (String) usersList.get(j);
                logonPassword = (String) pwdsList.get(j);
                logonPassword = EgCrypt.oldencrypt(logonPassword);
                logonDomainname = (String) domainsList.get(j);
                disclaimerValue = (String) disclaimerList.get(j);
                // Only "true" or "yes", ignoring case, enables disclaimer handling for this
                // resource user.
                if (disclaimerValue != null && (disclaimerValue.trim().equalsIgnoreCase("true") || disclaimerValue.trim().equalsIgnoreCase("yes")))
                    isDisclaimer = true;
                else
                    isDisclaimer = false;

                // "~#~" separates the resources launched by one resource user.
                siteAppUsers = myTokenizerWithoutTrim((String) appsList.get(j), "~#~"); // this is having no trim
                appCount = siteAppUsers.size();

                for (int k = 0; k < appCount; k++) {
                    appName = (String) siteAppUsers.get(k);
                    appFolderName = "none";
                    // A name such as "Folder\App" is split into folder "Folder" and resource "App"
                    // at the first backslash. Without a backslash the folder stays "none".
                    slashPos = appName.indexOf("\\");
                    if (slashPos >= 0) {
                        appFolderName = appName.substring(0, slashPos);
                        appName = appName.substring(slashPos + 1);
                    }

                    // Spaces become "~$~" so that each value reaches the simulator in this encoded
                    // form on the command line.
                    appFolderName = findAndReplaceInfoString(appFolderName, " ", "~$~");
                    pubishedAppName = appName;
                    pubishedAppName = findAndReplaceInfoString(pubishedAppName, " ", "~$~");

                    // Wait longer before reusing a resource user that already logged on in this cycle
                    if (currentLoginUsers.contains(logonUsername)) {
                        diff = 120000;
                        sleepTime = diff;
                    } else {
                        currentLoginUsers.add(logonUsername);
                        diff = 5000;
                        sleepTime = diff;
                    }

                    try {
                        System.out.println("[WVDLogonSimTest] Sleep before simulate the resource[" + appName + "] in " + (sleepTime / 1000) + " Secs.");
                        Thread.sleep(sleepTime);
                    } catch (Exception e) {
                    }
                    runScript(appName);
                }
            }
        }
    }

    /**
     * Description: This method will run 32-bit exe file in ordinary mode or Agent Session active mode.
     * This method contains 3 phases; Pre execution, execution, post execution.
     *
     * @param applicationName Published application name
     */
    private void runScript(String applicationName) {
        try {
            File file = null;
            String execCmd = "";

            // This key scopes the success counter and the saved screenshot name to one test
            // instance and one resource.
            String applicationKeyName = reportingName + ":" + applicationName;

            // The simulator log is removed first, so the values read afterwards come only from
            // this run.
            String sFileName = logFileLocation + "/" + logFileName;
            file = new File(sFileName);
            if (file != null && file.exists())
                file.delete();

            // Delete old screenshots left in the log folder
            file = new File(logFileLocation);
            if (file != null && file.exists() && file.isDirectory()) {
                File[] list = file.listFiles();
                if (list != null && list.length > 0) {
                    String fileName = "";
                    int startCount = -1;
                    int endCount = -1;
                    for (File fileTemp : list) {
                        if (fileTemp != null && fileTemp.isFile()) {
                            if (fileTemp.getName().endsWith(".jpg")) {
                                fileName = fileTemp.getName();

                                if (fileName != null) {
                                    // Only files named like "..._<number>.jpg" are deleted, where
                                    // the text between the last "_" and ".jpg" parses as a long.
                                    // For example, "rep_host_app_12345.jpg" is deleted, and
                                    // "photo.jpg" is kept.
                                    startCount = fileName.lastIndexOf("_");
                                    endCount = fileName.lastIndexOf(".jpg");

                                    if (startCount == -1 || endCount == -1) {
                                        continue;
                                    }

                                    if (endCount < startCount) {
                                        continue;
                                    }

                                    try {
                                        String time = fileName.substring(startCount + 1, endCount);
                                        long fileTime = Long.parseLong(time);
                                        Date date = new Date(fileTime);
                                        System.out.println("[WVDLogonSimTest] Going to delete screenshot - " + fileTemp.getName() + " from " + logFileLocation + " folder.");
                                        fileTemp.delete();
                                    } catch (Exception exception) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The script is killed if it runs longer than 85% of measurePeriod
            long remainingTime = (long) (measurePeriod * 0.85);

            // Leftover Chrome, chromedriver and RunCmdInSession processes are ended before the new
            // run, and again after measures are added.
            killChromeProcesses();

            // Script execution step start
            String scriptPathLocation = EgInstallInfo.getInstallDir() + "/lib";
            String executableName = scriptPathLocation + "/WVDLogonSimulator.exe";
            String driverPathName = scriptPathLocation + "/chromedriver.exe";

            scriptPathLocation = findAndReplaceInfoString(scriptPathLocation, " ", "~$~");

            String logFilePath = findAndReplaceInfoString(logFileLocation, " ", "~$~");

            // Prefixes each command with RunCmdInSession.exe, the argument 1 and the console
            // session ID.
            String chromeExeCmd = runCmdInSessionCmd + " 1 " + consoleUserId + " ";
            String parameters = "-SiteURL " + siteURL + " -UserName \"" + siteUserName + "\" -Password " + sitePassword + " -AppUserName \"" + logonUsername + "\" -AppPassword " + logonPassword + " -AppDomain " + logonDomainname + " -TimeToWaitForApp " + timeToWaitForApp + " -TimeToWaitForLogoff " + timeToWaitForLogoff + " -DriverPath \"" + scriptPathLocation + "\" -LogFilePath \"" + logFilePath + "\" -LogFileName " + logFileName + " -ResourceName \"" + pubishedAppName + "\" -SID " + consoleUserId + " -TwoFactorAuth " + logon2FA + " -FolderName \"" + appFolderName + "\" -IsDisclaimer " + isDisclaimer + " -DisclaimerTimeout " + disclaimerTimeout;
            screenshotFileName = "";
            String screenshot = "";
            if (isScreenshot) {   // Failure + Optional success condition - Take WebView/Screenshot
                long fileTime = System.currentTimeMillis();
                // This name uses the unencoded resource name and is later looked up by
                // copyScreenshot. The name passed to the simulator uses the "~$~"-encoded name, so
                // the two match only when the resource name has no spaces.
                screenshotFileName = reportingName + "_" + measurementHost + "_" + applicationName + "_" + fileTime + ".jpg";

                String screenshotArgName = "\"" + reportingName + "_" + measurementHost + "_" + pubishedAppName + "_" + fileTime + ".jpg\"";

                screenshot = parameters + " -ScreenshotFilePath \"" + logFilePath + "\"";
                screenshot += " -ScreenshotFileName " + screenshotArgName;

                if (isSuccessScreenshot) {
                    screenshot += " -SuccessScreenshot true";
                } else {
                    screenshot += " -SuccessScreenshot false";
                }
            } else {
                screenshot = parameters + " -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
            }

            String chromeDriverExec = chromeExeCmd + driverPathName;
            // chromedriver is started on its own thread, with a 2-second pause before the
            // simulator is launched.
            WVDLogonSimTestThread wvdLogonSimTestThread = new WVDLogonSimTestThread(true, chromeDriverExec);
            try {
                Thread.sleep(2 * 1000);
            } catch (Exception e) {
            }

            execCmd = chromeExeCmd + executableName + " " + screenshot;
            System.out.println("[WVDLogonSimTest] Chrome execCmd " + chromeExeCmd + executableName);
            EgUtilities egUtils = EgUtilities.createInstance();

            // A watchdog with the 85% limit. Its isKillDone flag is checked after the run, and
            // isScriptDone is set once the command returns.
            WVDLogonSimTestThread killThread = new WVDLogonSimTestThread(remainingTime);

            egUtils.getExecOutputLinesFor32BitCmd(execCmd);

            if (killThread.isKillDone) {
                // Script is taking more than 85% of testing frequency
                String message = "Script execution is taking more than 85% configured test frequency for " + applicationName + ".";
                logToErrorFile("ERROR", entity, message);
            }
            killThread.isScriptDone = true;

            try {
                // Waits 5 seconds after the simulator returns, before its log is read.
                Thread.sleep(5 * 1000);
            } catch (Exception e) {
            }

            // Measure Variables
            double loginTime, applLaunchTime, publishedAppTime, logoffTimeTemp;
            double successValue, appSuccessValue, appLaunchSucess;
            double scriptDoneTime = 0.0;
            ArrayList measureList = null;
            // -5 marks a value as not available. It stays -5 when the matching log line is missing
            // or cannot be parsed.
            loginTime = -5.0;
            applLaunchTime = -5.0;
            publishedAppTime = -5.0;
            logoffTimeTemp = -5.0;
            String webAppLaunchStartLine = "";
            String webAppLaunchEndLine = "";
            String logoffEndLine = "";
            String quitLine = "";
            String scriptStartedDate = "";
            String scriptEndedDate = "";
            int webAppLaunchEndFlag = 0;
            String url = siteURL;
            String username = logonDomainname + "\\" + logonUsername;
            String runAsUserName = "";

            // With 2FA in use, the reported user is the bare resource user name, without the
            // domain.
            if (!logon2FA.equalsIgnoreCase("none")) {
                username = logonUsername;
            }

            ArrayList list1 = readFromLogFile();

            if (list1 == null) {
                list1 = new ArrayList();
            }

            int size1 = list1.size();
            int index = -1;
            String logLine = "";
            String textValue = "";

            for (int i = 0; i < size1; i++) {
                logLine = (String) list1.get(i);

                if (logLine == null || logLine.trim().length() == 0) {
                    continue;
                }

                logLine = logLine.trim();

                if (logLine.indexOf("[SUCCESS] Time taken to logon process is:") > -1) {
                    // Takes the first word after "is:". For example, "... is: 12.5 secs" gives
                    // 12.5.
                    textValue = logLine.substring(logLine.indexOf("is:") + 3).trim();
                    textValue = textValue.substring(0, textValue.indexOf(" "));
                    try {
                        loginTime = EgLangInfo.getDoubleValue(textValue);
                    } catch (Exception e) {
                        loginTime = -5.0;
                    }

                    // The run-as user is the text inside the first bracket pair of the logon line.
                    index = logLine.indexOf("[");
                    int endIndex = logLine.indexOf("]");
                    if (index >= 0 && endIndex > 0 && endIndex >= index)
                        runAsUserName = logLine.substring(index + 1, endIndex);
                } else if (logLine.indexOf("[SUCCESS] Time taken to launch App is:") > -1) {
                    textValue = logLine.substring(logLine.indexOf("is:") + 3).trim();
                    textValue = textValue.substring(0, textValue.indexOf(" "));
                    try {
                        applLaunchTime = EgLangInfo.getDoubleValue(textValue);
                    } catch (Exception e) {
                        applLaunchTime = -5.0;
                    }
                } else if (logLine.indexOf("[SUCCESS] Testing ") > -1) {
                    webAppLaunchStartLine = logLine;
                } else if (logLine.indexOf("[INFO] Try #") > -1 && logLine.indexOf("RESOURCE SUCCESS") > -1) {
                    webAppLaunchEndLine = logLine;
                    webAppLaunchEndFlag = 1;
                } else if (logLine.indexOf("[INFO] Sending Logoff Command") > -1) {
                    logoffEndLine = logLine;
                } else if (logLine.indexOf("[INFO] Quitting Chrome Browser") > -1) {
                    quitLine = logLine;
                } else if (logLine.indexOf("[INFO] Script started at") > -1) {
                    scriptStartedDate = logLine;
                } else if (logLine.indexOf("[INFO] Script end date") > -1) {
                    scriptEndedDate = logLine;
                }
            }


            long startLogoffTime = getTime(logoffEndLine);
            long endLogoffTime = getTime(quitLine);
            long startWebAppLaunchTime = getTime(webAppLaunchStartLine);
            long endWebAppLaunchTime = getTime(webAppLaunchEndLine);
            long scriptStartedTime = getTime(scriptStartedDate);
            long scriptEndedTime = getTime(scriptEndedDate);

            // Warns only when both script timestamps parsed, the end is not before the start, and
            // the gap reaches measurePeriod.
            if ((scriptEndedTime >= scriptStartedTime) && ((scriptEndedTime - scriptStartedTime) >= measurePeriod)) {
                String message = "Script execution is taking more than configured test frequency!. Please increase the test frequency.";
                logToErrorFile("ERROR", entity, message);
            }

            // The time from the "Testing" line to the "RESOURCE SUCCESS" line, converted from
            // milliseconds to seconds. For example, 2500 ms gives 2.5.
            if ((startWebAppLaunchTime > -1) && (endWebAppLaunchTime > -1) && (endWebAppLaunchTime > startWebAppLaunchTime)) {
                publishedAppTime = (endWebAppLaunchTime - startWebAppLaunchTime) / 1000.0;
            }

            if ((startLogoffTime > -1) && (endLogoffTime > -1) && (endLogoffTime > startLogoffTime)) {
                logoffTimeTemp = (endLogoffTime - startLogoffTime) / 1000.0;
            }

            if (loginTime >= 0) {
                successValue = 100.0;
            } else {
                successValue = 0.0;
            }

            // Both a timed launch and a "RESOURCE SUCCESS" line are required for 100.
            if (publishedAppTime >= 0 && webAppLaunchEndFlag != 0) {
                appSuccessValue = 100.0;
            } else {
                appSuccessValue = 0.0;
            }

            // Launch success is -5, not 0, when the resource itself never opened.
            if (appSuccessValue > 0) {
                if (applLaunchTime >= 0) {
                    appLaunchSucess = 100.0;
                } else {
                    appLaunchSucess = 0.0;
                }
            } else {
                appLaunchSucess = -5.0;
            }

            // The total adds only the parts greater than zero, so -5 placeholders never reduce it.
            // For example, 3.2 + 2.5 + 1.1 + (-5) gives 6.8.
            scriptDoneTime = 0.0;
            if (loginTime > 0) {
                loginTime = (EgLangInfo.getDoubleValue(round(loginTime, 2)));
                scriptDoneTime = loginTime;
            }
            if (publishedAppTime > 0) {
                publishedAppTime = (EgLangInfo.getDoubleValue(round(publishedAppTime, 2)));
                scriptDoneTime += publishedAppTime;
            }
            if (applLaunchTime > 0) {
                applLaunchTime = (EgLangInfo.getDoubleValue(round(applLaunchTime, 2)));
                scriptDoneTime += applLaunchTime;
            }
            if (logoffTimeTemp > 0) {
                logoffTimeTemp = (EgLangInfo.getDoubleValue(round(logoffTimeTemp, 2)));
                scriptDoneTime += logoffTimeTemp;
            }

            if (scriptDoneTime > 0) {
                scriptDoneTime = (EgLangInfo.getDoubleValue(round(scriptDoneTime, 2)));
            }

            int sTaken = 0;
            if (isScreenshot) {
                // With a frequency of 5, the first success copies a screenshot and stores 1. Later
                // successes store 2 through 5, and the next one copies again and resets the count
                // to 1. That gives one copy every 5 successes.
                if (isSuccessScreenshot && applLaunchTime > 0) {
                    Integer val = (Integer) successScreenHash.get(applicationKeyName);
                    int successCount = 1;
                    if (val != null)
                        successCount = val.intValue();

                    if (val != null && successCount < successScreenShotFreq) {
                        successCount = successCount + 1;
                        successScreenHash.put(applicationKeyName, new Integer(successCount));
                    } else {
                        successCount = 1;
                        copyScreenshot(screenshotFileName);
                        sTaken = 1;

                        successScreenHash.put(applicationKeyName, new Integer(successCount));
                        screenShotNameHash.put(applicationKeyName, screenshotFileName);
                    }
                } else {
                    // On failure, or when success screenshots are off, the screenshot is always
                    // copied, and the per-resource counter and saved name are cleared.
                    screenshotFileName = copyScreenshot(screenshotFileName);
                    if (screenshotFileName == null)
                        screenshotFileName = "-";
                    sTaken = 1;
                    successScreenHash.remove(applicationKeyName);
                    screenShotNameHash.remove(applicationKeyName);
                }
            } else {
                screenshotFileName = "-";
            }

            // Summary order: URL, user, run-as user, resource, an empty field, screenshot name,
            // site user.
            String resourceName = applicationName.trim();
            ArrayList temp = (ArrayList) list1.clone();
            logHash.put(resourceName, temp);
            temp = new ArrayList();
            temp.add(url);
            temp.add(username);
            temp.add(runAsUserName);
            temp.add(resourceName);
            temp.add("");
            if (sTaken != 0) {
                temp.add(screenshotFileName);
            } else {
                // When no screenshot was taken this run, the last saved success screenshot name is
                // reported, or "-" if there is none.
                String savedScreenshotName = (String) screenShotNameHash.get(applicationKeyName);

                if (savedScreenshotName == null || savedScreenshotName.trim().length() == 0)
                    savedScreenshotName = "-";

                temp.add(savedScreenshotName);
            }
            temp.add(siteUserName);
            logSummaryHash.put(resourceName, temp);

            measureList = new ArrayList();
            // Measure order: logon success, resource success, launch success, logon time, resource
            // time, launch time, logoff time, total. A failed logon sets every measure after the
            // first to -5.
            if (successValue <= 0) {
                measureList.add(new Double(0));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
            } else {
                measureList.add(new Double(successValue));
                measureList.add(new Double(appSuccessValue));
                measureList.add(new Double(appLaunchSucess));
                measureList.add(new Double(loginTime));
                measureList.add(new Double(publishedAppTime));
                measureList.add(new Double(applLaunchTime));
                measureList.add(new Double(logoffTimeTemp));
                measureList.add(new Double(scriptDoneTime));
            }

            System.out.println("[WVDLogonSimTest] applicationName " + resourceName + " measureList " + measureList);

            addNewMeasure(resourceName, measureList);
            killChromeProcesses();
        } catch (Exception e) {
            System.out.println("[WVDLogonSimTest] Exception occured while calling the computeMeasures method : " + e);
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackTrace);
            e.printStackTrace();
        }
    }

    private int getConsoleUserID() {
        String consoleUserAccount = consoleDomainname + "\\" + consoleUsername;
        int consoleSessionId = 0;

        // Get the session ID of the console user
        String commandLine = "";
        ArrayList commandOutput = null;
        ArrayList result = new ArrayList();
        StringTokenizer st = null;
        String token = "";
        String executableName = "TSClientUserNames.exe";
        EgUtilities egUtils;
        commandLine = "";

        executableName = EgInstallInfo.getInstallDir() + "/lib/" + executableName;
        commandLine = executableName + " localhost";
        egUtils = EgUtilities.createInstance();
        commandOutput = egUtils.getExecOutputLines(commandLine);

        // The command output must hold at least two elements, and the first is taken as the list
        // of output lines. Anything shorter means no session, so 0 is returned.
        if (commandOutput == null || commandOutput.size() < 2) {
            return consoleSessionId;
        }

        commandOutput = (ArrayList) commandOutput.get(0);

        if (commandOutput == null || commandOutput.size() == 0) {
            return consoleSessionId;
        }

        String sessionId = "";
        int size = 0;

        String currentUserToken = "";
        String sessionTokenValue = "";
        String sessionNameTokenValue = "";

        currentUserToken = "";
        sessionTokenValue = "";
        size = commandOutput.size();

        for (int i = 0; i < size; i++) {
            token = (String) commandOutput.get(i);

            if (token == null || token.trim().length() == 0) {
                continue;
            }

            token = token.trim().toLowerCase();
            st = new StringTokenizer(token, ";");

            if (st.countTokens() >= 3) {
                sessionTokenValue = st.nextToken();//sessionId -> 0
                sessionNameTokenValue = st.nextToken();//sessionName -> 1
                currentUserToken = st.nextToken();//userName -> 2

                // This is overwritten for every line with three or more fields, so after the loop
                // it holds the name from the matched line or, with no match, from the last such
                // line.
                consoleSessionName = sessionNameTokenValue;
                if (consoleUsername.equalsIgnoreCase("none")) {
                    if (!currentUserToken.equalsIgnoreCase("-")
                            && !sessionNameTokenValue.equalsIgnoreCase("services")
                            && !sessionNameTokenValue.equalsIgnoreCase("-")) {//skip the services session
                        sessionId = sessionTokenValue;
                        break;
                    }
                } else if (consoleUserAccount.equalsIgnoreCase(currentUserToken)) {
                    sessionId = sessionTokenValue;
                    break;
                }
            }
        }

        try {
            consoleSessionId = Integer.parseInt(sessionId.trim());
        } catch (Exception err) {
            consoleSessionId = 0;
        }

        return consoleSessionId;
    }

    /**
     * Returns null when the log file does not exist or cannot be read. The caller treats null as
     * an empty list.
     */
    public ArrayList readFromLogFile() {
        String sFileName = logFileLocation + "/" + logFileName;
        File f = new File(sFileName);
        ArrayList result = null;
        if (f != null && !f.exists())
            return result;
        LogFileReader logFileReader = null;

        try {
            logFileReader = new LogFileReader(sFileName, 0L, encode);
            result = logFileReader.readAllLines();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses the first bracketed text with "MM/dd/yyyy HH:mm:ss.SSS", then with "MM-dd-yyyy
     * HH:mm:ss.SSS". Returns -1 for an empty line, missing brackets or a text neither pattern
     * accepts.
     */
    private long getTime(String dataWithTime) {
        long time = -1;

        try {
            int startPos = dataWithTime.indexOf("[");
            int endPos = dataWithTime.indexOf("]");
            if (startPos >= 0 && endPos > 0 && endPos >= startPos) {
                dataWithTime = dataWithTime.substring(startPos + 1, endPos);
            } else {
                return time;
            }

            String pattern[] = {"MM/dd/yyyy HH:mm:ss.SSS", "MM-dd-yyyy HH:mm:ss.SSS"};
            Date date = null;
            for (String pt : pattern) {
                try {
                    date = new SimpleDateFormat(pt).parse(dataWithTime.trim());
                    break;
                } catch (Exception ex) {
                    continue;
                }
            }
            if (date != null)
                time = date.getTime();
        } catch (Exception e) {
            time = -1;
            e.printStackTrace();
        }

        return time;
    }

    private void killChromeProcesses() {
        System.out.println("[WVDLogonSimTest] Going to kill Chrome related processes at " + new Date());
        String executableName1 = "TASKKILL.exe /F /IM chrome.exe /T";
        String executableName2 = "TASKKILL.exe /F /IM RunCmdInSession.exe";
        String executableName3 = "TASKKILL.exe /F /IM chromedriver.exe /T";
        EgUtilities egUtils = EgUtilities.createInstance();

        // Chrome.exe
        ArrayList commandOutput = egUtils.getExecOutputLines(executableName1);

        // RunCmdInSession.exe
        commandOutput = egUtils.getExecOutputLines(executableName2);

        //chromedriver.exe
        commandOutput = egUtils.getExecOutputLines(executableName3);
    }

    /*
     * Takes String as argument and tokenizes and returns
     * an ArrayList object with values
     */
    private ArrayList myTokenizer(String tokens, String token) {
        if (tokens != null && tokens.length() != 0) {
            ArrayList list = new ArrayList();
            StringTokenizer st = null;
            String temp = "";
            int pos = 0;
            // Splits on the whole delimiter string, not on single characters, and trims each
            // piece. For example, "a, b" with "," gives [a, b], and "a," gives [a, ""]. A null or
            // empty input gives an empty list rather than one empty item.
            pos = tokens.indexOf(token);
            while (pos >= 0) {
                // get the Token
                temp = tokens.substring(0, pos);
                list.add(temp.trim());
                // skip past the delimiter
                pos += (token.length());
                tokens = tokens.substring(pos);
                pos = tokens.indexOf(token);
            }
            // At the end add tokens values into list
            list.add(tokens.trim());
            return list;
        } else
            return new ArrayList();
    }

    //  Takes String as argument and tokenizes and returns an ArrayList object with values
    // tokenize without trim option
    private ArrayList myTokenizerWithoutTrim(String tokens, String token) {
        if (tokens != null && tokens.length() != 0) {
            ArrayList list = new ArrayList();
            StringTokenizer st = null;
            String temp = "";
            int pos = 0;
            pos = tokens.indexOf(token);
            while (pos >= 0) {
                // get the Token
                temp = tokens.substring(0, pos);
                // Pieces are kept untrimmed, so leading and trailing spaces in resource names
                // survive. For example, " App1~#~App2 " gives [" App1", "App2 "].
                list.add(temp);
                // skip past the delimiter
                pos += (token.length());
                tokens = tokens.substring(pos);
                pos = tokens.indexOf(token);
            }
            // At the end add tokens values into list
            list.add(tokens);
            return list;
        } else
            return new ArrayList();
    }

    /**
     * Moves the screenshot file from the log file location to the screenshot folder.
     *
     * @param file - filename
     * @return String: If is able to copy the file then return same file name else null.
     */
    private String copyScreenshot(String file) {
        String filePath = null;
        try {

            // Returns null when the source file is missing. Otherwise it moves the file into the
            // screenshot folder and returns the same name.
            File srcFile = new File(logFileLocation + "\\" + file);
            if (srcFile == null || !srcFile.exists() || !srcFile.isFile()) {
                return filePath;
            }

            File dstFile = new File(screenshotFilePath + "\\" + file);

            srcFile.renameTo(dstFile);
            srcFile.delete();
            filePath = file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * getDoubleValue: It will return the value by parsing the line in logger file
     *
     * @param data String
     * @return double
     */
    private double getDoubleValue(String data) {
        // Reads the number after the last colon. It returns -5 when there is no colon, or when the
        // only colon is the first character.
        double value = -5;
        data = data.trim();
        int index = data.lastIndexOf(":");
        if (index > 0)
            value = EgLangInfo.getDoubleValue(data.substring(index + 1));
        return value;
    }
}
