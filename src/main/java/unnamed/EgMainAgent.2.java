package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.BlockedThreadFinder;
import com.eg.EgLangInfo;
import com.eg.EgManagerInfo;
import com.eg.EgSetupInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon {
    public static String syncMgrUpload = new String("kimu");
    public static EgMainAgent me = null;
    public static boolean isProxySet = false;
    public static boolean isAuthenticationRequired = false;
    public static String proxyHost;
    public static String proxyPort;
    public static String proxyUsername;
    public static String proxyPassword;
    public static boolean isEncryptionRequired = false;
    public long lastErrorFileChangeTime = 0L;
    public long sleepPeriod;
    public boolean highSecurity = false;
    public String ipList;
    public com.eg.EgConfigInfo configInfo;
    public String local = "agent";
    public String remote = "manager";
    public String entity = "EgMainAgent";
    public static String mgrIp;
    public static String port = "8080";
    private String egAgentTempConfigFile;
    public String os;
    public String hostName = EgInstallInfo.getHostName(true);
    public String fqdn = getFullyQualifiedDomainName();
    public static String[] ipAddresses;
    public static String ipStr = "";
    public String idDigestStr = null;
    private long speriod;
    private long lperiod;
    public String[] configFile;
    public String testInfoFile;
    public long[] configUpdateTime;
    public long lastUpdateTime;
    private EgDateInfo dateInfo;
    public ArrayList filesToUpdate = new ArrayList();
    public EgAgentTimer timer;
    private long lastTimerUpdate = 0L;
    private long lastEncryptUpdate = 0L;
    public String osType = "";
    private boolean useNick = false;
    private String nickName = null;
    private String[] allNicks = null;
    public static String sslFlag = null;
    public static EgMgrUpload mgrUpload = null;
    private long downloadTestInterval = 0L;
    private static ArrayList perfObjs = new ArrayList();
    private static ArrayList perfCounters = new ArrayList();
    public long downloadMgrConfigFileTime;
    // for cluster manager
    AgentClusterHelper helper = null;
    private boolean doPerfmonCheck = true;
    private boolean isEnglish = true;
    private boolean maxSleepSet = false;
    private static boolean _isDesktopAgent = false;
    private EgDesktopAgent desktopAgent = null;
    private UploadAgentInfo uploadAgentInfo = null;

    public static boolean java15Version = (System.getProperty("java.version").compareTo("1.5") >= 0);
    public static EgVmAgentThread VmAgentUpgThread = null;
    public static String ip_sep = null;
    public static String ipV6Identifier = null;
    public static String uaid = null;
    public static String mgrModel = "enterprise";
    public static boolean isWVD = false;
    public static String wvdSubscriptionId = "";
    public static String wvdTenantName = "";
    public static String wvdResourceGroupName = "";
    public static String wvdHostPoolName = "";
    public static String wvdHostName = "";
    public static String wvdHostPoolUniqueName = "";
    public static String agentAliasName = "";

    /**
     * This is the constructor of EgMainAgent which starts the
     * AgentDiscovery thread, EgMgrUpload thread.
     *
     * @param args command line arguments.
     */
    public EgMainAgent(String[] args) {
        // Setting https protocols based on the Java version
        if (System.getProperty("java.version").compareTo("15") > 0) {
            System.setProperty("https.protocols", "SSLv3,TLSv1,TLSv1.1,TLSv1.2,TLSv1.3");
        } else {
            System.setProperty("https.protocols", "SSLv3,TLSv1,TLSv1.1,TLSv1.2");
        }

        me = this;
        logToErrorFile("INFO", entity, "Started at " + new Date());

        // Kill leftover agent exec processes
        try {
            String kProcCmd = EgInstallInfo.getInstallDir() + "/bin/KillAgentExecProcesses.bat";
            EgUtilities.createInstance().getExecOutputLines(kProcCmd);
        } catch (Exception ekp) {
        }
        // Delete Vm Ini Files if present
        try {
            File vmini = new File(new String(EgInstallInfo.getInstallDir() + "/agent/logs/eg_vm.ini"));
            if (vmini != null && vmini.exists()) {
                vmini.delete();
            }

            File vcemap = new File(new String(EgInstallInfo.getInstallDir() + "/agent/logs/eg_vcentermapping.ini"));
            if (vcemap != null && vcemap.exists()) {
                vcemap.delete();
            }
        } catch (Exception ego) {
        }

        // Set an automatic nick name if eg_nick.ini holds none
        try {
            String niniN = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
            IniFile niniF = new IniFile(niniN);
            if (niniF != null) {
                String nickN = niniF.getValue("NICKNAME", "Nick");
                if (nickN == null || nickN.trim().length() == 0) {
                    String setnick = EgInstallInfo.getInstallDir() + "/lib/SetAutoNick.bat";
                    File effile = new File(setnick);
                    if (effile != null && effile.exists()) {
                        EgUtilities.createInstance().getExecOutputLines(setnick);
                    }
                }
            }
        } catch (Exception ennune) {
        }

        // SetNetStat Exists on Linux
        if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {
            setNetStatExistsOnLinux();
        }

        List args_ = ManagementFactory.getRuntimeMXBean().getInputArguments();
        System.out.println("Agent JVM Settings = " + args_);
        if (args_ != null && args_.size() > 0) {
            FileOutputStream fos = null;
            try {
                int size = args_.size();
                File jfile = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_jvmparameter.properties");
                fos = new FileOutputStream(jfile);
                for (int ii = 0; ii < size; ii++) {
                    String arg_ = (String) args_.get(ii);
                    if (arg_ != null) {
                        fos.write(arg_.getBytes());
                        fos.write("\n".getBytes());
                    }
                }
            } catch (Exception exjv) {
                exjv.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                        fos = null;
                    }
                } catch (Exception ee) {
                }
            }
        }

        if (args.length == 0) {
            System.out.println("Usage " + entity
                    + " EgMainAgent -manager <managerHost> -port <port> -dir <path> "
                    + "-speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>");
            System.exit(-1);
        }

        int i;

        downloadTestInterval = 3L * EgConfigInfo.msecPerHour;

        if (args.length > 4) {
            if (args[0].equalsIgnoreCase("-manager") && args[2].equalsIgnoreCase("-port") && args[4].equalsIgnoreCase("-dir")) {
                EgMainAgent.mgrIp = new String(args[1]);
                EgMainAgent.port = new String(args[3]);
            } else {
                System.out.println("Usage " + entity + " EgMainAgent -manager"
                        + " <managerHost> -port <port> -dir <path> "
                        + "-speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>");
                System.exit(-1);
            }

            EgAgentTimer timObj = new EgAgentTimer(this);
            osType = timObj.getOSName();

            configInfo = new com.eg.EgConfigInfo("agent");
            downloadMgrConfigFileTime = 0;

            speriod = configInfo.retryPeriod;
            lperiod = configInfo.agentUpdatePeriod;

            for (i = 6; i < args.length; i++) {
                if (args[i].equals("-ssl")) {
                    if (++i < args.length) {
                        sslFlag = args[i];
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager"
                                + " <managerHost> -port <port> -dir <path> "
                                + "-speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>");
                        System.exit(-1);
                    }

                } else if (args[i].equals("-perfmonCheck")) {
                    if (++i < args.length) {
                        if (args[i].equalsIgnoreCase("no")) {
                            doPerfmonCheck = false;
                        } else if (args[i].equalsIgnoreCase("yes")) {
                            doPerfmonCheck = true;
                        }
                    }
                } else if (args[i].equals("-proxyHost")) {
                    if (++i < args.length) {
                        proxyHost = args[i];
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-proxyPort")) {
                    if (++i < args.length) {
                        proxyPort = args[i];
                        isProxySet = true;
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }

                } else if (args[i].equals("-highSecurity")) {
                    if (++i < args.length) {
                        if (args[i].equalsIgnoreCase("true")) {
                            highSecurity = true;
                        }
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-isDesktop")) {
                    if (++i < args.length) {
                        if (args[i].equalsIgnoreCase("true")) {
                            _isDesktopAgent = true;
                        }
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-proxyUsername")) {
                    if (++i < args.length) {
                        proxyUsername = args[i];
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-proxyPassword")) {
                    if (++i < args.length) {
                        proxyPassword = args[i];
                        proxyPassword = EgCrypt.decrypt(proxyPassword);
                        isAuthenticationRequired = true;
                    } else {
                        System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                                + " -port <port> -dir <path> -ssl <ssl>"
                                + " -proxyHost <proxyHost> -proxyPort <proxyPort>"
                                + " -proxyUserName <proxyusername> -proxyPassword <proxypassword>");
                        System.exit(-1);
                    }
                } else if (args[i].equals("-maxSleep")) {
                    // maximum sleep period in min for speriod
                    if (++i < args.length) {
                        double maxSleep_ = 15.0;
                        // set value for max speriod ( in minutes )
                        try {
                            maxSleep_ = Double.parseDouble(args[i]);
                        } catch (Exception em) {
                            maxSleep_ = 15.0;
                        }
                        maxSleep = (long) (maxSleep_ * EgConfigInfo.msecPerMin);
                        maxSleepSet = true;
                    }
                }
            }
        } else {
            System.out.println("Usage " + entity + " EgMainAgent -manager <managerHost>"
                    + " -port <port> -dir <path> -ssl <ssl> "
                    + "-speriod <shortPeriod> -lperiod <longPeriod>");
            System.exit(-1);
        }

        if (_isDesktopAgent) desktopAgent = new EgDesktopAgent(this);

        // Start VmAgent Jar Upgrade thread
        if (java15Version) {
            VmAgentUpgThread = EgVmAgentThread.getInstance();
            VmAgentUpgThread.setMainAgent(this);
            VmAgentUpgThread.start();
        }

        // Enable Blocked Thread Finder
        BlockedThreadFinder.getInstance();

        // read Manager IP/Port from agent/config/eg_setup.ini
        EgSetupInfo esinfo = new EgSetupInfo();
        Hashtable htb = esinfo.getMgrInfo();
        if (htb != null && htb.size() > 0) {
            EgMainAgent.mgrIp = (String) htb.get("manager");
            EgMainAgent.port = (String) htb.get("port");
            EgMainAgent.sslFlag = (String) htb.get("ssl");
            if (sslFlag == null || sslFlag.length() == 0 || sslFlag.equalsIgnoreCase("n")
                    || sslFlag.equalsIgnoreCase("no") || sslFlag.equalsIgnoreCase("false")) {
                sslFlag = "false";
            } else {
                sslFlag = "true";
            }

            EgMainAgent.proxyHost = (String) htb.get("proxyHost");
            EgMainAgent.proxyPort = (String) htb.get("proxyPort");
            if (EgMainAgent.proxyHost != null && EgMainAgent.proxyPort != null) {
                EgMainAgent.isProxySet = true;
            } else {
                EgMainAgent.isProxySet = false;
            }

            String highSecurity_ = (String) htb.get("highSecurity");
            if (highSecurity_ != null && highSecurity_.equalsIgnoreCase("true")) {
                highSecurity = true;
            } else {
                highSecurity = false;
            }

            EgMainAgent.proxyUsername = (String) htb.get("proxyUsername");
            EgMainAgent.proxyPassword = (String) htb.get("proxyPassword");
            if (EgMainAgent.proxyUsername != null && EgMainAgent.proxyPassword != null) {
                EgMainAgent.isAuthenticationRequired = true;
            } else {
                EgMainAgent.isAuthenticationRequired = false;
            }

            System.out.println("Manager: " + mgrIp + " Port: " + port + " SslFlag: " + sslFlag + " proxyHost: "
                    + proxyHost + " proxyPort: " + proxyPort + " proxyUser: " + proxyUsername + " proxyPassword: "
                    + (proxyPassword == null ? null : "********") + " highSecurity: " + highSecurity);
        } else {
            String setupFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_setup.ini";
            try {
                File obj = new File(setupFile);
                obj.delete();
            } catch (Exception e) {
            }

            IniFile iniObj = new IniFile(setupFile, true);

            String section = EgMainAgent.mgrIp + ":" + EgMainAgent.port;
            iniObj.setValue(section, "manager", EgMainAgent.mgrIp);
            iniObj.setValue(section, "port", EgMainAgent.port);
            iniObj.setValue(section, "ssl", EgMainAgent.sslFlag);
            iniObj.setValue(section, "highSecurity", highSecurity + "");
            if (EgMainAgent.isProxySet) {
                iniObj.setValue(section, "proxyHost", EgMainAgent.proxyHost);
                iniObj.setValue(section, "proxyPort", EgMainAgent.proxyPort);
                if (EgMainAgent.isAuthenticationRequired) {
                    iniObj.setValue(section, "proxyUsername", EgMainAgent.proxyUsername);
                    iniObj.setValue(section, "proxyPassword", EgCrypt.encrypt(EgMainAgent.proxyPassword, true));
                }
            }
            iniObj.saveFile();
        }

        // Agent UAID
        String uidFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_uaid.ini";
        File uFT = new File(uidFile);
        if (!uFT.exists()) {
            EgMainAgent.uaid = "";
        } else {
            IniFile iFileuI = new IniFile(uidFile);
            EgMainAgent.uaid = iFileuI.getValue("UAID", "UID");
            if (EgMainAgent.uaid != null) {
                if (EgMainAgent.uaid.length() != 0 && !EgMainAgent.uaid.equalsIgnoreCase("null")) {
                } else {
                    EgMainAgent.uaid = "DummyUID"; // Dummy
                }
            } else {
                // UAID is Null
                EgMainAgent.uaid = "DummyUID"; // Dummy
            }
        }

        // Store Values in EgManagerInfo
        EgManagerInfo.isAgentProxySet = EgMainAgent.isProxySet;
        EgManagerInfo.agentProxyHost = EgMainAgent.proxyHost;
        EgManagerInfo.agentProxyPort = EgMainAgent.proxyPort;
        EgManagerInfo.agentProxyUserName = EgMainAgent.proxyUsername;
        EgManagerInfo.agentProxyPassword = EgMainAgent.proxyPassword;

        if (EgMainAgent.sslFlag == null || EgMainAgent.sslFlag.length() == 0 || EgMainAgent.sslFlag.equalsIgnoreCase("n")
                || EgMainAgent.sslFlag.equalsIgnoreCase("no") || EgMainAgent.sslFlag.equalsIgnoreCase("false")) {
            EgMainAgent.sslFlag = "false";
        } else {
            EgMainAgent.sslFlag = "true";
        }

        System.setProperty("sslValue", EgMainAgent.sslFlag);

        EgInstallInfo.setSSLFlag(EgMainAgent.sslFlag);

        EgInstallInfo.setUrlPrefix();

        // EnableSSL
        if (EgMainAgent.sslFlag.equalsIgnoreCase("true")
                || EgMainAgent.sslFlag.equalsIgnoreCase("y")
                || EgMainAgent.sslFlag.equalsIgnoreCase("yes")) {

            enableSSL();
        }

        if (EgMainAgent.isProxySet) {
            if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired) {
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        String proxUsername = null;
                        String proxPassword = null;
                        if (EgMainAgent.proxyUsername != null) {
                            proxUsername = EgMainAgent.proxyUsername;
                        }
                        if (EgMainAgent.proxyPassword != null) {
                            proxPassword = EgMainAgent.proxyPassword;
                        }
                        return new PasswordAuthentication(proxUsername, proxPassword.toCharArray());
                    }
                });
            }
        }

        MainAgentHelper.checkForDebugOnOff();

        System.out.println("Set classpath to " + System.getProperty("java.class.path"));
        System.out.println("Uaid is " + EgMainAgent.uaid);

        timer = new EgAgentTimer(this);
        os = getOsOfHost();

        EgLangInfo langObj = new EgLangInfo("agent");
        boolean isLang = EgLangInfo.isLang;
        dateInfo = new EgDateInfo();

        // ... loop for host ip address
        int cnt = 0;
        while (true) {
            cnt++;
            ipAddresses = getIpAddressesOfHost();
            if (ipAddresses == null || ipAddresses.length == 0) {
                if (isLang && cnt == 1) {
                    // Do Perfmon Test Here ...
                    System.out.println("Starting perfmon check ...");
                    EgLangInfo.unsetLang();

                    String[] countersInPerfMonOfProcessorObject = EgJNIUtil.discoverInstances("Process");
                    System.out.println("After perfmon check ...");

                    if (countersInPerfMonOfProcessorObject != null
                            && countersInPerfMonOfProcessorObject.length > 0) {
                        isEnglish = true;
                    } else {
                        isEnglish = false;
                    }
                    if (!isEnglish) {
                        EgLangInfo.unsetLang();
                        langObj = new EgLangInfo("agent");
                    }
                } else {
                    if (isLang) {
                        langObj = new EgLangInfo("agent");
                        isEnglish = true;
                        cnt = 0;
                    }
                    logToErrorFile("ERROR", entity, " Failed to find IP address of host ...");
                    threadSleep(speriod);
                }
            } else {
                boolean isIpGood = false;
                for (int xxxz = 0; xxxz < ipAddresses.length; xxxz++) {
                    if (!ipAddresses[xxxz].equals("0.0.0.0")) {
                        isIpGood = true;
                        break;
                    }
                }

                if (!isIpGood) {
                    if (isLang && cnt == 1) {
                        // Do Perfmon Test Here ...
                        System.out.println("Starting perfmon check ...");
                        EgLangInfo.unsetLang();

                        String[] countersInPerfMonOfProcessorObject = EgJNIUtil
                                .discoverInstances("Process");
                        System.out.println("After perfmon check ...");

                        if (countersInPerfMonOfProcessorObject != null
                                && countersInPerfMonOfProcessorObject.length > 0) {
                            isEnglish = true;
                        } else {
                            isEnglish = false;
                        }

                        if (!isEnglish) {
                            EgLangInfo.unsetLang();
                            langObj = new EgLangInfo("agent");
                        }
                    } else {
                        if (isLang) {
                            langObj = new EgLangInfo("agent");
                            isEnglish = true;
                            cnt = 0;
                        }
                        logToErrorFile("ERROR", entity, " Failed to find IP address of host ...");
                        threadSleep(speriod);
                    }
                    continue;
                }

                // Reset the sleep period to its initial value
                sleepPeriod = configInfo.initialSleepPeriod;

                helper = AgentClusterHelper.getInstance();

                EgManagerInfo agMngr = helper.getManagerToUpload(this);

                boolean retValue = timer.syncAgentTime();
                if (agMngr != null && !retValue) { // not downloaded
                    // cluster Configuration
                    while (!timer.syncAgentTime()) {
                        helper.switchManager();
                        if (!helper.managerChangeOccured) {
                            waitForManagerStartup();
                        }
                    }
                } else if (!retValue) {
                    while (!timer.syncAgentTime()) {
                        waitForManagerStartup();
                    }
                }

                reinitSleepTimes();

                // convert ip address into Digest ...
                idDigestStr = generateMD(ipAddresses[0]);

                configFile = new String[2];
                configFile[0] = configInfo.egAgentConfigFile;
                configFile[1] = configInfo.egTopologyConfigFile;

                testInfoFile = com.eg.EgConfigInfo.egTestInfoFile;

                configUpdateTime = new long[2];

                filesToUpdate.add(configFile[1]);
                filesToUpdate.add(configFile[0]);

                lastUpdateTime = System.currentTimeMillis();

                if (_isDesktopAgent) {
                    reinitSleepTimes();

                    // Validate Desktop Agent Info Sent or not
                    int desktopValidate = validateSendingDesktopInfo();

                    if (EgInstallInfo.isClusterSupported) {
                        if (desktopValidate == -1) {
                            while (validateSendingDesktopInfo() == -1) {
                                helper.switchManager();
                                if (!helper.managerChangeOccured) {
                                    waitForManagerStartup();
                                }
                            }
                        }
                    }
                }

                reinitSleepTimes();

                boolean isTermAgent = false;
                boolean isAVD = false;
                String termValue = null;
                // Terminal Server Agents
                IniFile eg_Tests = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
                try {
                    if (eg_Tests != null) {
                        termValue = eg_Tests.getValue("AGENT_SETTINGS", "TerminalServerAsAVD");
                        if (termValue == null || termValue.trim().length() == 0) {
                            termValue = eg_Tests.getValue("AGENT_SETTINGS", "TerminalServerAsVWD");
                        }
                        if (termValue != null && termValue.trim().length() > 0) {
                            termValue = termValue.trim();
                            if (termValue.equalsIgnoreCase("true") || termValue.equalsIgnoreCase("yes")) {
                                isTermAgent = true;
                            }
                        }
                    }
                } catch (Exception ex1) {
                }

                if (isTermAgent == false) {
                    IniFile eg_Avd = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_avd.ini");
                    try {
                        if (eg_Avd != null) {
                            termValue = eg_Avd.getValue("AVD_SETTINGS", "AVD");
                            if (termValue != null && termValue.trim().length() > 0) {
                                termValue = termValue.trim();
                                if (termValue.equalsIgnoreCase("true") || termValue.equalsIgnoreCase("yes")) {
                                    isAVD = true;
                                }
                            }
                        }
                    } catch (Exception ex1) {
                    }

                    try {
                        boolean wvdServiceExists = false;
                        boolean wvdServiceRunning = false;
                        String shortServiceName = "RDAgentBootLoader";

                        EgServiceStates servStates = new EgServiceStates();
                        servStates.execute(EgConfigInfo.msecPerMin);
                        Hashtable serviceStatesTable = servStates.getServiceStates();
                        wvdServiceExists = isWindowsServiceExists(shortServiceName, serviceStatesTable);

                        if (wvdServiceExists) {
                            logToErrorFile("INFO", entity, "AVD Service(Remote Desktop Agent Loader) is exists.");
                        }

                        if (wvdServiceExists || isAVD == true) {
                            boolean loopIt = true;
                            ArrayList conOut = null;
                            // Retry every minute until the session host pool is reported
                            while (loopIt) {
                                servStates = new EgServiceStates();
                                servStates.execute(EgConfigInfo.msecPerMin);
                                serviceStatesTable = servStates.getServiceStates();
                                if (serviceStatesTable != null && serviceStatesTable.size() > 0) {
                                    wvdServiceRunning = isWindowsServiceRunning(shortServiceName, serviceStatesTable);
                                }

                                if (wvdServiceRunning) {
                                    logToErrorFile("INFO", entity, "AVD [Remote Desktop Agent Loader] service is running.");
                                } else {
                                    logToErrorFile("INFO", entity, "AVD [Remote Desktop Agent Loader] service is not running.");
                                }

                                String fssc = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/wvd_info.vbs //Nologo";
                                ArrayList out = EgUtilities.createInstance().getExecOutputLines(fssc);
                                logToErrorFile("INFO", entity, "AVD Output" + out.toString());
                                if (out != null && out.size() >= 2) {
                                    conOut = (ArrayList) out.get(0);
                                    if (conOut != null && conOut.size() > 0) {
                                        int size1_ = conOut.size();
                                        boolean foundSessPool = false;
                                        for (int ks = 0; ks < size1_; ks++) {
                                            String line = (String) conOut.get(ks);
                                            if (line != null && line.trim().length() != 0) {
                                                line = line.trim();
                                                int ads = line.indexOf(":");
                                                if (ads >= 0) {
                                                    String value = line.substring(ads + 1).trim();
                                                    if (line.startsWith("SessionHostPool") &&
                                                            value != null && value.trim().length() > 0) {
                                                        foundSessPool = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (!foundSessPool) {
                                            logToErrorFile("INFO", entity, "AVD Output" + conOut.toString()
                                                    + " isSessionHostPoolFound " + foundSessPool);
                                            Thread.sleep(EgConfigInfo.msecPerMin);
                                        } else {
                                            loopIt = false;

                                            if (conOut != null && conOut.size() > 0) {
                                                int conOString_ = conOut.size();
                                                for (int conOStr = 0; conOStr < conOString_; conOStr++) {
                                                    String lineString = (String) conOut.get(conOStr);
                                                    if (lineString == null || lineString.trim().length() == 0) {
                                                        continue;
                                                    }

                                                    lineString = lineString.trim();
                                                    int indexAds = lineString.indexOf(":");
                                                    if (indexAds < 0) {
                                                        continue;
                                                    }

                                                    String value = lineString.substring(indexAds + 1).trim();
                                                    if (lineString.startsWith("SessionHostPool")) {
                                                        wvdHostPoolName = value;
                                                        wvdHostName = EgInstallInfo.getHostNameFromCommand();
                                                        if (wvdHostPoolName != null) {
                                                            wvdHostPoolName = AgentDiscoveryHelper.findAndReplaceString(wvdHostPoolName, " ", "-");
                                                            wvdHostPoolName = AgentDiscovery.changeSpecialCharacters(wvdHostPoolName);
                                                        }
                                                        isWVD = true;
                                                    } else if (lineString.startsWith("AzureResourceId")) {
                                                        if (value.startsWith("/")) {
                                                            value = value.substring(1);
                                                        }

                                                        StringTokenizer strToK = new StringTokenizer(value, "/");
                                                        int lengthToken = strToK.countTokens();
                                                        if (lengthToken >= 2) {
                                                            strToK.nextToken();
                                                            wvdSubscriptionId = strToK.nextToken();
                                                            strToK.nextToken();
                                                            wvdResourceGroupName = strToK.nextToken();
                                                        }
                                                    } else if (lineString.startsWith("Tenant")) {
                                                        wvdTenantName = value;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    } else {
                                        logToErrorFile("INFO", entity, "AVD Output is empty"
                                                + " and wait for a min then retry again." + conOut);

                                        Thread.sleep(EgConfigInfo.msecPerMin);
                                    }
                                } else {
                                    logToErrorFile("INFO", entity, "AVD Output is null or size is zero"
                                            + " and wait for a min then retry again." + conOut);

                                    Thread.sleep(EgConfigInfo.msecPerMin);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (isWVD) {
                        try {
                            WVDDiscoverServices wvdDiscServices = new WVDDiscoverServices();
                            boolean postProcessWVD = wvdDiscServices.isHostPool();
                            if (!postProcessWVD) {
                                isWVD = false;
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (isWVD != false
                            && wvdHostPoolName != null && wvdHostPoolName.trim().length() > 0
                            && wvdSubscriptionId != null && wvdSubscriptionId.trim().length() > 0) {
                        System.out.println("*******  AVD Subscription ID          : " + wvdSubscriptionId);
                        System.out.println("*******  AVD Tenant Name              : " + wvdTenantName);
                        System.out.println("*******  AVD Resource Group Name      : " + wvdResourceGroupName);
                        System.out.println("*******  AVD Host Pool Name           : " + wvdHostPoolName);
                        System.out.println("*******  AVD Session Host Name        : " + wvdHostName);
                        System.out.println("*******  AVD uaid                     : " + EgMainAgent.uaid);
                        logToErrorFile("INFO", entity, "AVD Subscription ID        : " + wvdSubscriptionId);
                        logToErrorFile("INFO", entity, "AVD Tenant Name            : " + wvdTenantName);
                        logToErrorFile("INFO", entity, "AVD Resource Group Name    : " + wvdResourceGroupName);
                        logToErrorFile("INFO", entity, "AVD Host Pool Name         : " + wvdHostPoolName);
                        logToErrorFile("INFO", entity, "AVD Session Host Name      : " + wvdHostName);
                        logToErrorFile("INFO", entity, "AVD uaid                   : " + EgMainAgent.uaid);

                        WVDHostPoolDownload wvdDownload = new WVDHostPoolDownload(wvdSubscriptionId, wvdHostPoolName, wvdResourceGroupName, EgMainAgent.uaid);
                        wvdHostPoolUniqueName = wvdDownload.getUniqueHostPoolName();
                        System.out.println("*******  AVD Unique Host Pool Name    : " + wvdHostPoolUniqueName);
                        logToErrorFile("INFO", entity, "AVD Unique Host Pool Name  : " + wvdHostPoolUniqueName);

                        if (wvdHostPoolUniqueName != null && wvdHostPoolUniqueName.trim().length() > 0) {
                            agentAliasName = wvdHostPoolUniqueName;
                        }
                        logToErrorFile("INFO", entity, "Agent Alias Name           : " + agentAliasName);

                        ipStr = "";
                        ipStr = ipStr + ipV6Identifier;
                        ipStr = ipStr + agentAliasName;

                        if (hostName != null && !hostName.equals("")) {
                            ipStr = ipStr + ip_sep + hostName;
                        }
                        System.out.println("*******  AVD ipStr                    : " + ipStr);
                        logToErrorFile("INFO", entity, "AVD ipStr                  : " + ipStr);

                        new WVDLogonSimTestLogoffThread();
                    }
                }

                if (fqdn.length() == 0) {
                    fqdn = hostName;
                }

                String nickId = null;
                if (EgMainAgent.mgrModel != null) {
                    String nickFileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
                    IniFile nickFile = new IniFile(nickFileName);
                    nickId = nickFile.getValue("NICKNAME", "Nick");
                    System.out.println("*******  Manager Model " + EgMainAgent.mgrModel
                            + " Nick Name is " + nickId);

                    if (EgMainAgent.mgrModel.equalsIgnoreCase("msp") && !isWVD) {
                        String hostNameChange = EgConfigureAgent.getGIN();

                        if (hostNameChange != null && hostNameChange.trim().length() > 0
                                && hostNameChange.equalsIgnoreCase(hostName)) {
                            File fileNickFile = new File(EgInstallInfo.getInstallDir()
                                    + "/agent/config/eg_nick.ini");
                            if (fileNickFile != null && fileNickFile.exists()) {
                                fileNickFile.delete();
                            }

                            File dataFile = new File(EgInstallInfo.getInstallDir()
                                    + "/agent/data");
                            if (dataFile != null && dataFile.exists()) {
                                EgMainAgent.deleteDir(dataFile);
                            }

                            File logsFile = new File(EgInstallInfo.getInstallDir()
                                    + "/agent/logs");
                            if (logsFile != null && logsFile.exists()) {
                                EgMainAgent.deleteDir(logsFile);
                            }

                            try {
                                Thread.sleep(EgConfigInfo.msecPerMin);
                            } catch (Exception e) {
                            }

                            String execCmd = "cmd.exe /c " + EgInstallInfo.getInstallDir() + "/lib/stop_agent.bat";
                            Runtime exec = Runtime.getRuntime();

                            try {
                                exec.exec(execCmd);
                            } catch (Exception ee) {
                            }

                            try {
                                Thread.sleep(EgConfigInfo.msecPerMin);
                            } catch (Exception e) {
                            }
                        }

                        String hostId = "";
                        if (nickId != null && nickId.trim().length() != 0) {
                            hostId = nickId.trim();
                        } else {
                            hostId = hostName;
                        }

                        System.out.println("*******  Hostname " + hostId);
                        System.out.println("*******  FQDN " + fqdn);
                        System.out.println("*******  UAID " + EgMainAgent.uaid);

                        if (hostId.length() == 0) {
                            logToErrorFile("ERROR", entity, "Invalid Hostname/FQDN found");
                            System.exit(-1);
                        }

                        while (true) {
                            String realNick = timer.getValidNickForAgent(EgMainAgent.uaid, hostId, fqdn);
                            if (realNick == null || realNick.length() <= 0
                                    || realNick.equalsIgnoreCase("INVALID_NICK")) {
                                if (EgInstallInfo.isClusterSupported) {
                                    helper.switchManager();
                                    if (!helper.managerChangeOccured) {
                                        waitForManagerStartup();
                                    }
                                } else {
                                    waitForManagerStartup();
                                }
                                continue;
                            }

                            EgNick egNickObj = new EgNick();
                            egNickObj.setNick(realNick, true);
                            System.out.println("*******  Setting nick of agent to " + realNick);

                            reinitSleepTimes();

                            break;

                        } // while true
                    }
                }

                if (!isWVD) {
                    // create ipStr (ip addresses of the host joined by
                    // ip_sep) ...
                    ipStr = "";
                    for (int i1 = 0; i1 < ipAddresses.length; i1++) {
                        if (i1 == (ipAddresses.length - 1)) {
                            ipStr += ipAddresses[i1];
                        } else {
                            ipStr += (ipAddresses[i1] + ip_sep);
                        }
                    }

                    ipList = ipStr;

                    EgNick nickgObj = new EgNick(null);
                    nickName = nickgObj.getNick();
                    useNick = false;
                    if (nickName != null && !nickName.equals("")) {
                        useNick = true;
                        StringTokenizer st = new StringTokenizer(nickName, ip_sep);
                        allNicks = new String[st.countTokens()];
                        for (int i1 = 0; i1 < allNicks.length; i1++) {
                            allNicks[i1] = st.nextToken();
                            ipStr = ipStr + ip_sep + allNicks[i1];
                        }
                    } else if (hostName != null && !hostName.equals("")) {
                        ipStr = ipStr + ip_sep + hostName;
                    } else {
                        ipStr = ipStr + ip_sep + " ";
                    }

                    ipStr = ipV6Identifier + ipStr;

                    System.out.println("Agent's ipStr is " + ipStr);
                    logToErrorFile("INFO", entity, "Agent's ipStr is " + ipStr);

                    AgentDiscovery agObj = new AgentDiscovery(this);
                    agObj.start();

                    EgNetStatDependencyThread ndt = new EgNetStatDependencyThread(this);
                    ndt.start();
                } else {
                    AgentDiscovery agObj = new AgentDiscovery(this);
                    agObj.start();
                }

                int validAgent = validateAgent();

                if (EgInstallInfo.isClusterSupported) {
                    if (validAgent == -1) {
                        while (validateAgent() == -1) {
                            helper.switchManager();
                            if (!helper.managerChangeOccured) {
                                waitForManagerStartup();
                            }
                        }
                    }
                }

                if (_isDesktopAgent) {
                    if (validAgent == 0 || validAgent == 2 ||
                            validAgent == 3) {
                        System.exit(-1);
                    }
                }
                reinitSleepTimes();

                if (EgInstallInfo.isClusterSupported) {
                    boolean clusterManagerIniFile = getHttpFileFromMgr(
                            configInfo.getManagerIniFile(remote),
                            configInfo.getManagerIniFile(local));
                    while (!clusterManagerIniFile) {
                        helper.switchManager();
                        if (!helper.managerChangeOccured) {
                            waitForManagerStartup();
                        }
                        clusterManagerIniFile = getHttpFileFromMgr(
                                configInfo.getManagerIniFile(remote),
                                configInfo.getManagerIniFile(local));

                    }
                } else {
                    File oldFile = new File(configInfo.getManagerIniFile(local));
                    if (oldFile.exists() && (oldFile.length() > 0)) {
                        try {
                            oldFile.delete();
                        } catch (Exception ex2) {
                        }
                    }
                }

                reinitSleepTimes();

                isEncryptionRequired = timer.getEncryption();

                lastTimerUpdate = System.currentTimeMillis();
                lastEncryptUpdate = lastTimerUpdate;
                lastErrorFileChangeTime = lastTimerUpdate;

                // get tests info ...
                getTestInfo();

                synchronized (EgMainAgent.syncMgrUpload) {
                    if (EgMainAgent.mgrUpload == null) {
                        mgrUpload = new EgMgrUpload(this);
                    }
                }

                uploadAgentInfo = new UploadAgentInfo(this);

                boolean retInfoUpload = uploadAgentInfo.upload();
                if (EgInstallInfo.isClusterSupported) {
                    if (!retInfoUpload) {
                        while (!uploadAgentInfo.upload()) {
                            helper.switchManager();
                            if (!helper.managerChangeOccured) {
                                waitForManagerStartup();
                            }
                        }
                    }
                }

                reinitSleepTimes();

                try {
                    egAgentTempConfigFile = File.createTempFile("Eg_", ".ini",
                            new File(configInfo.tmpDir)).getAbsolutePath();
                } catch (Exception excF) {
                    excF.printStackTrace();
                    logToErrorFile("ERROR", entity, " Failed to create temp file ");
                    System.exit(-1);
                }

                // Discover Perfmon Contents Here ...
                if (doPerfmonCheck) {
                    perfObjs = new ArrayList();
                    perfCounters = new ArrayList();
                    String[] countersInPerfMonOfProcessorObject = EgJNIUtil.discoverInstances("Processor");
                    if (countersInPerfMonOfProcessorObject != null && countersInPerfMonOfProcessorObject.length > 0) {
                        perfObjs.add("Processor");
                        perfCounters.add("% Processor Time");
                    }
                }

                MainAgentHelper mainHelper = new MainAgentHelper(doPerfmonCheck, perfObjs, perfCounters);
                DDDataUploader dataUpload = new DDDataUploader(this, mainHelper);
                DDImageUploader imageUpload = new DDImageUploader(this, mainHelper);

                // Start the deep dive uploaders
                dataUpload.start();
                imageUpload.start();

                DDProfilerDumpUploader profilerUpload = new DDProfilerDumpUploader(this, mainHelper);
                profilerUpload.start();

                start();
                break;
            }
        } // while (true)
    }
}
