package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon {

    public static long timeoutforVMusedpool = 900000;
    public static long egAgentPerfThreadTime = 900000L;
    public static boolean isComputeForAllTest = false;
    public static boolean esxnetwork_reportDelta = false;
    public static int evtCount = 250;
    public static boolean allowHashInDesc = false;

    public static boolean useSpaceInDescriptor = false;
    public static long workingVmIpCachePeriod = 1000 * 60 * 60; // 1 hour
    public static long maxParalleleGRemote = 10L;
    public static boolean runNbtTest = false;
    public String measHosts = "";
    public static boolean insideViewDebugs = false;
    public static boolean vcClusterReservation = false;
    public static boolean aesEncrypt = false;

    public String local = "agent";
    public String entity = "EgMainAgent";

    public static long cfDelayTime = 15 * 60 * 1000;

    public long testerSuspendPeriod = 500;   // milliseconds
    public String osType = "";

    public static long maxLineCount = 10000L;
    public static long ddMaxLineSize = 1000000L;
    public static long ddMaxSizePerFile = 5242880L;
    public static long agentMaxBurst = 50;
    public static boolean isVmwareExecForInternalAgent = false;
    public static boolean isVmwareExecForAgentless = false;
    public static boolean isReportClusterPerformance = true;

    public static boolean isRemoteAgent = false;
    public static boolean remoteAgentXmxChangeRequired = false;
    public static int xmxAllocationPercentageFromFreememory = 75;
    public static boolean vSphereFailureRestartRequired = false;
    public static long vSphereFailureRestartTime = 3600000L;
    public static boolean vmConnPoolUseUsedPool = false;
    public static boolean bUseJavaSshForRemoteAgent = false;
    public static boolean bReportVmNameInLowerCase = false;
    public static long TIME_OUT_JavaSsh = 60L;
    public static long TIME_OUT_UPTIME = 3600L;
    public static long UPTIME_FACTOR = 1L;
    public static long TIME_OUT_EsxHealthCheck = 1800L;
    public static String Xmx_Value = "256M";
    public static int[] Ssh_Port = {22};
    public static boolean bRefreshEsxDatastore = true;
    public static ArrayList al_VMDiskSizeNames = new ArrayList();
    public static String Ssh_key_file_location = "none";
    public static long TIME_OUT_BrokenVm = 20000L;
    public static long FailedVmCachePeriod = 600000L;
    public static long VmConnPoolWaitTime = 60000L;
    public static boolean setProxyForAllAgentCommunication = false;
    public static boolean isInsideviewEnabled = true;
    public static boolean isReportVmWithoutUserName = true;
    public static boolean isToResetHardwareForESX = true;
    public static long timeToResetHardwarESX = 1800000L;
    public static long maxVmConns = 20L;
    public static long maxConCurrVmConns = 0L;
    public static long WmiInsideViewPort = 60001L;

    public static boolean useShellForRemoteWindows = false;
    public static boolean isDDB4Measure = true;
    public static long measureTimeOutForDD = 60000L;
    public static boolean isRestartAgent = false;
    public static int agentRestartMemoryPct = 40;
    public static long jsHandleCount = -1L;
    public static double vmgGetCpuCachePeriod = 20.0;
    public static boolean isDDOptimized = false;
    public static boolean isVmCombinedExec = false;
    public static long vmCombinedCachePeriod = 240000L;
    public static boolean isCaseSensitiveConfigCompare = true;
    public static boolean isManagerConfigEnabled = false;
    public static boolean isCacheResultEnabled = false;
    public static long eGRemoteTimeout = 60L;
    public static double managerVersion = 5.6;
    public static boolean isMoreInfoForXen = true;
    public static boolean isUseIPForWinAgentless = false;
    public static long publishedAppsRediscoverPeriod = 4320000L;
    public static boolean intersectingThresholds = false;
    public static boolean isPreciseWindow = false;
    public static ArrayList excludedAppsList = new ArrayList();
    public static ArrayList whiteListAppsList = new ArrayList();
    public static boolean isPSSignedScriptEnabled = false;
    public static int agentHeartbeatFreq = 300;
    public static boolean isAgentHeartbeatEnabled = false;
    public static int rcHeartbeatFreq = 45;

    public static boolean isReportNewInfoForXD7 = false;

    public static boolean isEnableBrowserMonitoring = false;
    public static boolean isReportByMsecs = false;
    public static boolean isShowFullName = false;
    public static boolean isShowUsernameInLowercase = false;
    public static boolean hasIPChangedToRestartAgent = true;
    public static long getCpuExecMemory = 256L;
    public static int maxDockerThreads = 8;

    public static double EgTimesyncforEsxUptime = 5.0;
    public static boolean isEvaluateICANetworkLatency = false;
    public static boolean isAppPidOptimization = false;
    public static boolean isCitrixGeoEnabled = false;

    public static boolean isAgentListenOnPort = false;
    public static int remoteAgentPort = 60010;
    public static int vmAgentRequestTimeout = 10000;
    public static boolean isToCopyInsideViewExeToVms = true;

    private void processAgentsFile(String afName) {
        // Rewrites the agents file in place. Each value gets its placeholders expanded, and
        // -egMeasHost and -egMeasPeriod are added when missing. Every subject also gets a dummy
        // test entry.
        EgTesterInfo tInfo = new EgTesterInfo(local);


        cfDelayTime = tInfo.getCFTestDelayTime();


        // Settings are copied from EgTesterInfo into statics before the agents file is read,
        // because the heartbeat flag and frequency are used below. If a getter throws, every
        // setting after it keeps its previous value.
        try {

                isRemoteAgent = tInfo.isRunAsRemoteAgent();
                remoteAgentXmxChangeRequired =tInfo.readRemoteAgentXmxChangeRequiredFlag();
                xmxAllocationPercentageFromFreememory = tInfo.getXmxAllocationPercentage();
                vSphereFailureRestartRequired = tInfo.getvSphereFailureRestartRequired();
                vSphereFailureRestartTime = tInfo.getvSphereFailureRestartTime();
                vmConnPoolUseUsedPool = tInfo.getVmConnPoolUseUsedPool();
                timeoutforVMusedpool = tInfo.getTimeoutforVMusedPool();
                insideViewDebugs = tInfo.getInsideViewDebugs();
                esxnetwork_reportDelta = tInfo.isEsxnetworkReport();
                vcClusterReservation = tInfo.getVCClusterReservations();
                intersectingThresholds = tInfo.getIntersectingThresholds();
                isPreciseWindow = tInfo.getPreciseWindow();
                evtCount = tInfo.getEventCount();
                allowHashInDesc = tInfo.getAllowHashInDescriptor();
                isDDB4Measure = tInfo.isDDb4Measure();
                measureTimeOutForDD = tInfo.getMeasureTimeOutForDD();
                useSpaceInDescriptor = tInfo.getSpaceInDescriptor();
                maxParalleleGRemote = tInfo.getMaxParalleleGRemote();
                workingVmIpCachePeriod = tInfo.getWorkingVmIpCachePeriod();
                WmiInsideViewPort = tInfo.getWmiInsideViewPort();
                useShellForRemoteWindows = tInfo.isUseShellForRemoteWindows();
                runNbtTest = tInfo.getRunNbtTest();
                maxVmConns = tInfo.getMaxConnsForVmConnPool();
                maxConCurrVmConns = tInfo.getMaxConcurrentConnsForVmConnPool();
                aesEncrypt = tInfo.getEncryptUsingAES();
                setProxyForAllAgentCommunication = tInfo.isProxyForAllAgentCommunication();
                isInsideviewEnabled = tInfo.isInsideViewEnabled();
                isReportVmWithoutUserName = tInfo.isReportVmWithoutUserName();
                isToResetHardwareForESX = tInfo.isResetHardwareForEsx();
                timeToResetHardwarESX = tInfo.getvSphreRefreshRate();
                bUseJavaSshForRemoteAgent = tInfo.hasToUseJavaSshForRemoteAgent();
                bReportVmNameInLowerCase = tInfo.hasToReportVmNameInLowerCase();
                isVmwareExecForInternalAgent = tInfo.isVmwareExecForInternalAgent();
                isReportClusterPerformance = tInfo.isReportClusterPerformance();
                isVmwareExecForAgentless = tInfo.isVmwareExecForRemoteAgent();
                isToCopyInsideViewExeToVms = tInfo.isToCopyInsideViewExeToVms();
                vcOutStandTaskTimeout = tInfo.getVCOutStandingTaskMaxTime();
                TIME_OUT_JavaSsh = tInfo.getTimeOutForJavaSsh();
                TIME_OUT_EsxHealthCheck = tInfo.getTimeOutForEsxHealthCheck();
                Xmx_Value = tInfo.getDsRefreshXmxValue();
                Ssh_Port = tInfo.getJavaSshPortForVm();
                bRefreshEsxDatastore = tInfo.isToRefreshEsxDatastore();
                al_VMDiskSizeNames = tInfo.getVMHarddiskName();
                Ssh_key_file_location = tInfo.getEgJavaSSHKeyFile();
                TIME_OUT_BrokenVm = tInfo.getFailedVMBrokenTimeOut();
                FailedVmCachePeriod = tInfo.getFailedVmCachePeriod();
                VmConnPoolWaitTime = tInfo.getWaitTimeForVmConnPool();
                testerSuspendPeriod = tInfo.getTesterSuspendPeriod();
                isRestartAgent = tInfo.isAgentRestart();
                agentRestartMemoryPct = tInfo.getAgentRestartMemoryPct();
                jsHandleCount = tInfo.getAgentHandleCount();
                vmgGetCpuCachePeriod = tInfo.getVmgGetCpuCachePeriod();
                isDDOptimized = tInfo.isDDOptimizationEnabled();
                isVmCombinedExec = tInfo.isVmCombinedExecEnabled();
                vmCombinedCachePeriod = tInfo.getVmCombinedCachePeriod();
                isCaseSensitiveConfigCompare = tInfo.isCaseSensitiveConfigCompare();
                isManagerConfigEnabled = tInfo.isManagerConfigEnabled();
                isCacheResultEnabled = tInfo.isCacheResultEnabled();
                eGRemoteTimeout = tInfo.getEgRemoteTimeout();
                maxLineCount = tInfo.getMaxLineCount();
                ddMaxLineSize = tInfo.getDDMaxLineSize();
                ddMaxSizePerFile = tInfo.getDDMaxSizePerFile();
                agentMaxBurst = tInfo.getMaxBurst();
                managerVersion = tInfo.getManagerVersion();
                isUseIPForWinAgentless = tInfo.isUseIPEnabled();
                isMoreInfoForXen = tInfo.isMoreInfoForXen();
                publishedAppsRediscoverPeriod = tInfo.getPublishedAppsRediscoverPeriod();
                excludedAppsList = tInfo.getExcludedApps();
                whiteListAppsList = tInfo.getWhiteListApps();
                isPSSignedScriptEnabled = tInfo.isPSSignedScriptEnabled();
                // The signed-script flag is also copied into the helper classes, which read their
                // own static copy.
                AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
                EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

                agentHeartbeatFreq = tInfo.getAgentHeartbeatFrequency();
                rcHeartbeatFreq = tInfo.getRCHeartbeatFrequency();
                isAgentHeartbeatEnabled = tInfo.isAgentHeartbeatEnabled();

                isReportNewInfoForXD7 = tInfo.isReportNewInfoForXD7();

                isEnableBrowserMonitoring = tInfo.isEnableBrowserMonitoring();

                isReportByMsecs = tInfo.isReportByMsecs();

                isShowFullName = tInfo.isShowFullName();

                isShowUsernameInLowercase = tInfo.isShowUsernameInLowercase();

                egAgentPerfThreadTime = tInfo.getEgAgentPerfThreadRecheckTime();

                isComputeForAllTest = tInfo.isComputeForAllTest();

                hasIPChangedToRestartAgent = tInfo.hasIPChangedToRestartAgent();

                getCpuExecMemory = tInfo.getGetCpuExecMemory();

                isEvaluateICANetworkLatency = tInfo.isEvaluateICANetworkLatency();
                isAppPidOptimization = tInfo.isAppPidOptimization();
                isCitrixGeoEnabled = tInfo.isCitrixGeoEnabled();
                isShowProcessDesc = tInfo.isShowProcessDescription();
                processNameDescHash = tInfo.getProcessDescription();

                browserUtilRefresh = tInfo.getBrowserUtilRefresh();
                trimProcessToSize = tInfo.getTrimProcessToSize();

                maxDockerThreads = tInfo.getMaxDockerThreads();

                TIME_OUT_UPTIME = tInfo.getTimeOutForUptime();
                UPTIME_FACTOR = tInfo.getUptimeFactor();

                EgTimesyncforEsxUptime = tInfo.getEgTimesyncforEsxUptime();

                isAgentListenOnPort = tInfo.isRemoteAgentPortEnabled();
                remoteAgentPort = tInfo.getRemoteAgentPort();

                vmAgentRequestTimeout = tInfo.getVmAgentRequestTimeout();
                msmtTimeAfterTestExecution = tInfo.getTeststoComputeMsmtTimeAfterTestExecution();

                hasChgMgrIPorDNSRestartRequiredTime = tInfo.getChgMgrIPorDNSRestartRequiredTime();
                hasChgMgrIPorDNSRestartRequired = tInfo.getChgMgrIPorDNSRestartRequired();

                snmpRetries = tInfo.getSNMPRetries();
                snmpExecThread = tInfo.getValueForSNMPExec();
                eGPushServerThreads = tInfo.getEGPushServerThreads();

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Exception processing processAgentsFile. "
                           + "Exception is: " + e.toString());
        }

        IniFile agentsFile = new IniFile(afName, true);
        String[] subjects = agentsFile.getSubjects();
        // An empty agents file stops the method unless heartbeats are enabled. In that case one
        // dummy entry is added.
        if ((subjects == null) || (subjects.length == 0)) {
            // With heartbeats enabled, a dummy entry is added so the agent still runs.
            if (!isAgentHeartbeatEnabled) {
                // There is no point in running any agent if
                // the list of subjects is null or empty
                agentsFile = null;
                return;
            } else {
                // The dummy entry is added with setValue, but the subjects array read above is not
                // refreshed. The loop below still sees the original, empty or null, array.
                agentsFile.setValue("EgDummy", "EgDummyTest::EgDummyHost", "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost EgDummy -egMeasPeriod " + agentHeartbeatFreq + ", " + agentHeartbeatFreq);
            }
        }

        measHosts = "";
        int loop;
        // measHosts joins subject names with "~|~". For subjects A and B it becomes "A~|~B", with
        // no trailing separator.
        for (loop = 0; loop < subjects.length; loop++) {
            String subj = subjects[loop];
            measHosts += subj;
            if (loop != (subjects.length - 1)) {
                measHosts += "~|~";
            }

            String vars[] = agentsFile.getVariables(subj);
            if ((vars == null) || (vars.length == 0)) {
                continue;
            }

            // Each monitored resource has a <variable> = <value> entry.
            int sLoop;
            for (sLoop = 0; sLoop < vars.length; sLoop++) {
                try {
                    String val = agentsFile.getValue(subj, vars[sLoop]);
                    int commaIdx = val.indexOf(',');
                    if (commaIdx < 0) {
                        // A value with no comma has no period field and is left unchanged in the
                        // file.
                        continue;
                    }

                    // Values are split as "<first>, <arguments>, <period>". For "-auto, -host h
                    // -mCount 1, 300" the result is "-auto", " -host h -mCount 1" and " 300".
                    String[] valTokens = new String[3];
                    valTokens[0] = val.substring(0, commaIdx);
                    int lastCommaIdx = val.lastIndexOf(',');
                    // The value needs two separate commas so that it splits into three fields; a
                    // single comma leaves the entry untouched.
                    if ((lastCommaIdx < 0) || (lastCommaIdx <= commaIdx)) {
                        continue;
                    }
                    // The third field is taken after the last comma, so commas inside the middle
                    // argument string stay part of that string.
                    valTokens[2] = val.substring(lastCommaIdx + 1);
                    valTokens[1] = val.substring(commaIdx + 1, lastCommaIdx);
                    // (EG_RUNTIME) is expanded only when the variable name has the form
                    // "<testName>:<testType>:..."; names with fewer colons keep the placeholder.
                    if (valTokens[1].indexOf("(EG_RUNTIME)") >= 0) {
                        String varStr = vars[sLoop];
                        int cIndex = varStr.indexOf(":");
                        if (cIndex >= 0) {
                            String testName = varStr.substring(0, cIndex);
                            String test4Type = varStr.substring(cIndex + 1);
                            cIndex = test4Type.indexOf(":");
                            if (cIndex >= 0) {
                                String testType = test4Type.substring(0, cIndex);
                                String sid = "";
                                if (testType.equalsIgnoreCase("oracle_server")) {
                                    // For oracle_server tests the SID is the part after the last colon.
                                    int lastColonIndex = test4Type.lastIndexOf(":");
                                    if (lastColonIndex != -1) {
                                        sid = test4Type.substring(lastColonIndex + 1);
                                    }
                                }

                                String ostype = osType;
                                // For agentless entries the token after "-os" selects the OS key
                                // for the pattern lookup. An unrecognised token ends the scan and
                                // keeps the agent's own osType.
                                if (valTokens[1].indexOf("-agentless") >= 0) {
                                    StringTokenizer tokSt = new StringTokenizer(valTokens[1]);
                                    boolean isOSnname = false;
                                    while (tokSt.hasMoreTokens()) {
                                        String tmpStr = tokSt.nextToken();
                                        if (tmpStr.equalsIgnoreCase("-os")) {
                                            isOSnname = true;
                                            continue;
                                        } else if (isOSnname) {
                                            if (tmpStr.equalsIgnoreCase("2008")) {
                                                ostype = "Windows2008";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2012")) {
                                                ostype = "Windows2012";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2016")) {
                                                ostype = "Windows2016";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2019")) {
                                                ostype = "Windows2019";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2022")) {
                                                ostype = "Windows2022";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("2003")) {
                                                ostype = "Windows2003";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("solaris")) {
                                                ostype = "Solaris";
                                                break;
                                            } else if (tmpStr.equalsIgnoreCase("linux")) {
                                                ostype = "Linux";
                                                break;
                                            }
                                            // Only the token right after "-os" is examined,
                                            // whether or not it matched.
                                            break;
                                        }

                                    }

                                }

                                String tmpStr = tInfo.getProcessPattern(ostype, testType,
                                        testName);

                                // $sid in the process pattern is replaced by the SID.
                                if (testType.equalsIgnoreCase("oracle_server")
                                        && (sid.trim().length() > 0)) {
                                    tmpStr = replace(tmpStr, "$sid", sid);
                                }
                                // The placeholder is replaced after the $sid substitution, so the
                                // SID ends up in the expanded arguments.
                                valTokens[1] = replace(valTokens[1], "(EG_RUNTIME)", tmpStr);
                            }
                        }
                    }

                    if (valTokens[1].indexOf("(EG_HOME_DIR)") >= 0) {
                        String subDir = EgInstallInfo.getInstallDir();
                        valTokens[1] = replace(valTokens[1], "(EG_HOME_DIR)", subDir);
                    }

                    // adding -egMeasHost if it is missing
                    if (valTokens[1].indexOf("-egMeasHost") == -1) {
                        valTokens[1] = valTokens[1] + " -egMeasHost " + subj;
                    }

                    // adding -egMeasPeriod if it is missing
                    if (valTokens[1].indexOf("-egMeasPeriod") == -1) {
                        valTokens[1] = valTokens[1] + " -egMeasPeriod " + valTokens[2];
                    }

                    // The entry is rebuilt as "<first>, <arguments> , <period>". Spaces are added
                    // around the commas, and the next pass splits on the same commas again.
                    val = valTokens[0] + ", " + valTokens[1] + " , " + valTokens[2];
                    agentsFile.setValue(subj, vars[sLoop], val);
                    val = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    logToErrorFile("ERROR", entity, "Exception processing " + subj + " " + vars[sLoop]
                                   + " val = " + agentsFile.getValue(subj, vars[sLoop]) +
                                   ". Exception is: " + e.toString());
                }
            }

            // Ensure at least one entry exists for the subject
            agentsFile.setValue(subj, "EgDummyTest::EgDummyHost",
                                "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost " +
                                subj + " -egMeasPeriod 300, 300");

        }

        // All rewritten values and dummy entries reach the file only here, after every subject has
        // been processed.
        agentsFile.saveFile();

        agentsFile = null;
    }

    /**
     * The flag is checked once without the lock and again inside it. This way only one caller sets
     * startWork and interrupts the thresholder.
     */
    private void updateThresholder() {

        // wake the thresholder if it is not already working
        if ((thresholder != null) && (!thresholder.startWork)) {
            synchronized (thresholder.syncFlag) {
                if (!thresholder.startWork) {
                    thresholder.startWork = true;
                    thresholder.interrupt();
                }
            }
        }
    }

    /**
     * Returns true if the two INI files differ in subjects, in variables or in values. The order
     * of subjects and variables does not matter.
     */
    private boolean diffIniFile(String f1, String f2) {
        IniFile inf1 = new IniFile(f1);
        IniFile inf2 = new IniFile(f2);

        String[] subs1 = inf1.getSubjects();
        String[] subs2 = inf2.getSubjects();
        // Equal counts plus a lookup of each name from f1 in f2 show that both have the same set
        // of names, as long as no name is repeated.
        if (subs1.length != subs2.length) {
            return true;
        }
        for (int i = 0; i < subs1.length; i++) {
            int j = 0;
            for (j = 0; (j < subs2.length) && !subs1[i].equals(subs2[j]); j++);
            if (j == subs2.length) {
                return true;
            }
        }
        for (int i = 0; i < subs1.length; i++) {
            String[] vars1 = inf1.getVariables(subs1[i]);
            String[] vars2 = inf2.getVariables(subs1[i]);
            if (vars1.length != vars2.length) {
                return true;
            }
            for (int j = 0; j < vars1.length; j++) {
                int k = 0;
                for (k = 0; (k < vars2.length) && !vars1[j].equals(vars2[k]); k++);
                if (k == vars2.length) {
                    return true;
                }
            }
            for (int j = 0; j < vars1.length; j++) {
                // Values are compared exactly, including case and whitespace.
                String str1 = inf1.getValue(subs1[i], vars1[j]);
                String str2 = inf2.getValue(subs1[i], vars1[j]);
                if (!str1.equals(str2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 for identical content, 1 for any difference, and -1 if an exception occurred. Both
     * files missing counts as identical, because their lengths are both 0.
     */
    public int diffFile(String f1, String f2) {
        BufferedReader in1 = null, in2 = null;
        String b1, b2;
        b1 = b2 = null;
        try {

            File first = new File(f1);
            File second = new File(f2);
            if (first == null && second != null) {
                return 1;
            }
            if (first != null && second == null) {
                return 1;
            }
            if (first == null && second == null) {
                return 0;
            }
            if (first.exists() != second.exists()) {
                return 1;
            }
            // Files of different length are reported as different before any lines are read.
            if (first.length() != second.length()) {
                return 1;
            }
            in1 = new BufferedReader(new FileReader(first));
            in2 = new BufferedReader(new FileReader(second));
            // The second file is read only while the first still has lines. After this loop ends,
            // b1 being null means the first file ran out first.
            while (((b1 = in1.readLine()) != null) && ((b2 = in2.readLine()) != null)) {
                if (!b1.equals(b2)) {
                    in1.close();
                    in2.close();
                    return 1;
                }
            }
            if (b1 == null) {
                in1.close();
                // The first file is exhausted, so the files match only if the second one has no
                // lines left either.
                if (in2.readLine() == null) {
                    in2.close();
                    return 0;
                } else {
                    in2.close();
                    return 1;
                }
            } else {
                in1.close();
                in2.close();
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Warn", entity, "Exception in Diff!");
        }
        // These closes run only after an exception. A reader that was never opened throws a
        // NullPointerException here, which is ignored.
        try {
            in1.close();
        } catch (Exception e) {
        }
        try {
            in2.close();
        } catch (Exception e) {
        }
        return -1;
    }




}
