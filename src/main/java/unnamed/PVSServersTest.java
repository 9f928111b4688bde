/*
 * Gathers per-server measures and device details for provisioning servers, reporting each server
 * through addNewMeasure under its name and filling ht_PVSServerActive_DD with that server's device
 * lists. The constructor turns test parameters into flags, credentials and a run-as prefix.
 * computeMeasures first runs a PowerShell script whose tagged output holds one "~#~"-separated
 * record per server. Only when that output lacks the start tag does it fall back to mcli.exe:
 * setRealCmd resolves mcli_path, a serverinfo call lists servers, then a deviceinfo call runs per
 * server. Both paths share the cached host name in serverName and isFirstTime.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *
 * The Citrix PVS servers test has measures and dynamic descriptors.
 *
 * Measures:
 * Active state
 * num of devices
 *
 * descriptors :
 * Server names, with the device information of each server
 *
 */
public class PVSServersTest extends GenericTest {
    private EgUtilities egutil = null;
    /**
     * Maps each server name to a six-element list of device lists, in the order names, disk
     * locators, IPs, server IP connections, server port connections and statuses. On the script
     * path an element is null when the server's record had no such key. Both paths clear it before
     * refilling, and freeTest swaps in a new table.
     */
    public Hashtable ht_PVSServerActive_DD = new Hashtable(); //Hashtable of ArrayList for descriptors
    /**
     * Full path ending in mcli.exe, set by setRealCmd at the start of each fallback run and used
     * to build every fallback command.
     */
    String mcli_path = "";
    /**
     * Raw MCLI_path parameter; setRealCmd may strip a trailing separator from it in place.
     */
    String paramCmd = "";

    /**
     * When set, both paths restrict the query to this host's name instead of asking for every
     * server.
     */
    private boolean isLocalhostOnly = false;
    /**
     * Stays true until a host name lookup succeeds, so a failed lookup is retried on the next run;
     * both paths share this flag and serverName.
     */
    private boolean isFirstTime = true;
    private String serverName = "";
    /**
     * Command prefix that runs the rest of the command line under the configured domain account;
     * built once in the constructor.
     */
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    /**
     * Decides whether fallback commands are wrapped in runAs; the script path always uses the
     * prefix.
     */
    private boolean isUserConfigured = false;
    private boolean debug = false;

    private static final String CONST_PS_COMMAND = "powershell.exe";
    private static final String CONST_PS_FILENAME = "PVSServersTest.ps1";
    /**
     * Must be the first and last stdout lines of the script for its output to count as complete.
     */
    private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
    private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
    /**
     * StringTokenizer treats this as the set of characters '~' and '#', so any run of them splits
     * a record into tokens.
     */
    private static final String delimiter = "~#~";

    private static final String CONST_HYPHEN = "-";

    /**
     * Key prefixes in the script's records; the fallback parser matches mcli.exe's own keys such
     * as "serverName:", "active:" and "ip:" instead.
     */
    private static final String CONST_SERVERNAME = "ServerName:";
    private static final String CONST_DEVICECOUNT = "deviceCount:";
    private static final String CONST_SERVERACTIVE = "serverActive:";
    private static final String CONST_FIRSTPORT = "firstPort:";
    private static final String CONST_LASTPORT = "lastPort:";
    private static final String CONST_THREADSPERPORT = "threadsPerPort:";
    private static final String CONST_DEVICENAME = "deviceName:";
    private static final String CONST_DISKLOCATORNAME = "diskLocatorName:";
    private static final String CONST_DEVICEIP = "deviceIp:";
    private static final String CONST_SERVERIPCONNECTION = "serverIpConnection:";
    private static final String CONST_SERVERPORTCONNECTION = "serverPortConnection:";
    private static final String CONST_STATUS = "status:";
    private static final String CONST_DEVICEACTIVE = "deviceActive:";

    /**
     * Keys of the map that executePwrShlScript returns; computeMeasures reads both.
     */
    private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
    private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

    private static final String CONST_TRUE = "true";
    private static final String CONST_FALSE = "false";

    /**
     * Reads the test parameters once; "Yes"/"True" in any case turns on a flag, and an empty,
     * "NONE" or "NULL" credential value leaves the field empty.
     */
    public PVSServersTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        paramCmd = getValueForParam("MCLI_path");

        String localhostonlyValue = getValueForParam("Localhost_only");
        if ((localhostonlyValue != null) &&

                (localhostonlyValue.trim().equalsIgnoreCase("Yes") ||
                localhostonlyValue.trim().equalsIgnoreCase("True"))) {
            isLocalhostOnly = true;
        } else {
            isLocalhostOnly = false;
        }

        String domainUserValue = getValueForParam("domain_user");
        if ((domainUserValue != null) && (domainUserValue.length() > 0) &&
                (!(domainUserValue.equalsIgnoreCase("NONE") ||
                domainUserValue.equalsIgnoreCase("NULL")))) {
            domainUser = domainUserValue;
            // A configured domain user also sets the shared AgentDiscovery.isToRunDiscovery flag,
            // a side effect outside this test.
            AgentDiscovery.isToRunDiscovery = true;
        }

        String domainPasswordValue = getValueForParam("domain_password");
        if ((domainPasswordValue != null) && (domainPasswordValue.length() > 0) &&
                (!(domainPasswordValue.equalsIgnoreCase("NONE") ||
                domainPasswordValue.equalsIgnoreCase("NULL")))) {
            domainPwd = domainPasswordValue;
        }

        String domainNameValue = getValueForParam("domain_name");
        if ((domainNameValue != null) && (domainNameValue.length() > 0) &&
                (!(domainNameValue.equalsIgnoreCase("NONE") ||
                domainNameValue.equalsIgnoreCase("NULL")))) {
            domainName = domainNameValue;
        }

        // Built even when no user is set; the password goes through EgCrypt.oldencrypt before it
        // is placed on the command line.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " +
                EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";

        // Only the user decides this; password and domain name may still be empty when it is true.
        if ((domainUser != null) && (domainUser.length() > 0)) {
            isUserConfigured = true;
        } else {
            isUserConfigured = false;
        }

        // Unlike Localhost_only, the value is not trimmed before the comparison, so surrounding
        // spaces leave debug off.
        String debugValue = getValueForParam("debug");
        if ((debugValue != null) && (debugValue.trim().length() > 0)) {
            if (debugValue.equalsIgnoreCase("Yes") || debugValue.equalsIgnoreCase("True")) {
                this.debug = true;
            } else {
                this.debug = false;
            }
        }

        if (this.debug) {
            System.out.println("[PVSServersTest] domainUser :" + this.domainUser);
            // Only asterisks are printed, so the password never reaches the debug log.
            System.out.println("[PVSServersTest] domainPwd :" + (this.domainPwd.length() > 0 ? "******" : ""));
            System.out.println("[PVSServersTest] domainName :" + this.domainName);
            System.out.println("[PVSServersTest] isUserConfigured :" + this.isUserConfigured);
            System.out.println("[PVSServersTest] runAs :" + this.runAs);
        }
    }

    /**
     * Runs once per collection cycle; params is only logged. Exceptions from the script step reach
     * the outer catch, which ends the run with no fallback.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        // Agentless runs report nothing from this test.
        if (meAgentless) {
            return;
        }

        if (this.debug) {
            System.out.println("[PVSServersTest] params :" + params);
        }

        try {
            Map pwrShlOutput = this.executePwrShlScript();
            String isPwrShlExecSuccess = (String) pwrShlOutput.get(CONST_KEY_IS_EXEC_SUCC);

            // The flag is "false" only when the script's stdout did not start with the start tag;
            // then the mcli.exe path below runs.
            if (CONST_TRUE.equalsIgnoreCase(isPwrShlExecSuccess)) {
                List scriptOutput = (ArrayList) pwrShlOutput.get(CONST_KEY_PS_EXEC_OUTPUT);

                if (this.debug) {
                    System.out.println("[PVSServersTest] scriptOutput :" + scriptOutput);
                }

                // An empty result returns at the end of this block without clearing the table or
                // adding measures, and the fallback is not tried.
                if ((scriptOutput != null) && (scriptOutput.size() > 0)) {
                    // Clearing first drops servers that no longer appear in the script output.
                    this.ht_PVSServerActive_DD.clear();

                    for (int i = 0; i < scriptOutput.size(); ++i) {
                        double allDevicesCount = -5.0D;
                        double activeDevices = -5.0D;
                        double currentUsers = -5.0D;
                        double maxThreads = -5.0D;
                        double threadRatio = -5.0D;
                        double freeThreads = -5.0D;
                        double threadConf = -5.0D;
                        // Counts the server's deviceActive tokens whose value is "true"; it feeds
                        // the utilization measure below.
                        int activeDevicesCount = 0;

                        // A record missing deviceCount, firstPort, lastPort or threadsPerPort
                        // keeps "-", which Double.parseDouble rejects; the exception goes to the
                        // outer catch, so that record and all later ones get no measures.
                        String servName = this.CONST_HYPHEN;
                        String numDevices = this.CONST_HYPHEN;
                        String state = this.CONST_HYPHEN;
                        String firstProt = this.CONST_HYPHEN;
                        String lastProt = this.CONST_HYPHEN;
                        String thrPrt = this.CONST_HYPHEN;

                        ArrayList devNames = null;
                        ArrayList diskLoc = null;
                        ArrayList devIps = null;
                        ArrayList servIpConn = null;
                        ArrayList servPrtConn = null;
                        ArrayList statuses = null;

                        // Each list element holds one server's whole record of "key:value" tokens.
                        String allDataPairs = (String) scriptOutput.get(i);

                        if (this.debug) {
                            System.out.println("[PVSServersTest] allDataPairs :" + allDataPairs);
                        }

                        StringTokenizer stkn = new StringTokenizer(allDataPairs, this.delimiter);

                        while (stkn.hasMoreTokens()) {
                            String onePair = stkn.nextToken().trim();

                            // The value is everything after the first colon, trimmed, so
                            // "ServerName: srv1" yields "srv1".
                            if (onePair.startsWith(this.CONST_SERVERNAME)) {
                                servName = onePair.substring(onePair.indexOf(":") + 1).trim();
                            } else if (onePair.startsWith(this.CONST_DEVICECOUNT)) {
                                numDevices = onePair.substring(onePair.indexOf(":") + 1).trim();
                            } else if (onePair.startsWith(this.CONST_SERVERACTIVE)) {
                                state = onePair.substring(onePair.indexOf(":") + 1).trim();
                            } else if (onePair.startsWith(this.CONST_FIRSTPORT)) {
                                firstProt = onePair.substring(onePair.indexOf(":") + 1).trim();
                            } else if (onePair.startsWith(this.CONST_LASTPORT)) {
                                lastProt = onePair.substring(onePair.indexOf(":") + 1).trim();
                            } else if (onePair.startsWith(this.CONST_THREADSPERPORT)) {
                                thrPrt = onePair.substring(onePair.indexOf(":") + 1).trim();
                            } else if (onePair.startsWith(this.CONST_DEVICENAME)) {
                                // Device fields hold comma-separated lists with one entry per
                                // device.
                                devNames = convertStringValuesIntoList(onePair.substring(onePair.indexOf(":") + 1).trim());
                            } else if (onePair.startsWith(this.CONST_DISKLOCATORNAME)) {
                                diskLoc = convertStringValuesIntoList(onePair.substring(onePair.indexOf(":") + 1).trim());
                            } else if (onePair.startsWith(this.CONST_DEVICEIP)) {
                                devIps = convertStringValuesIntoList(onePair.substring(onePair.indexOf(":") + 1).trim());
                            } else if (onePair.startsWith(this.CONST_SERVERIPCONNECTION)) {
                                servIpConn = convertStringValuesIntoList(onePair.substring(onePair.indexOf(":") + 1).trim());
                            } else if (onePair.startsWith(this.CONST_SERVERPORTCONNECTION)) {
                                servPrtConn = convertStringValuesIntoList(onePair.substring(onePair.indexOf(":") + 1).trim());
                            } else if (onePair.startsWith(this.CONST_STATUS)) {
                                statuses = convertStringValuesIntoList(onePair.substring(onePair.indexOf(":") + 1).trim());
                            } else if (onePair.startsWith(this.CONST_DEVICEACTIVE)) {
                                String devAct = onePair.substring(onePair.indexOf(":") + 1).trim();

                                if (devAct != null && devAct.length() > 0) {
                                    // Each "true" value adds 1 and any other non-empty value adds
                                    // 0; several deviceActive tokens in one record are summed.
                                    activeDevicesCount += Integer.parseInt(CONST_TRUE.equalsIgnoreCase(devAct) ? "1" : "0");
                                }
                            }
                        } //end while loop

                        // The order matches the fallback path, so consumers of
                        // ht_PVSServerActive_DD can index either path's lists the same way.
                        ArrayList allDevicesInfo = new ArrayList();
                        allDevicesInfo.add(devNames);
                        allDevicesInfo.add(diskLoc);
                        allDevicesInfo.add(devIps);
                        allDevicesInfo.add(servIpConn);
                        allDevicesInfo.add(servPrtConn);
                        allDevicesInfo.add(statuses);

                        if (allDevicesInfo != null) {
                            // The record is stored before the empty-name check, so a blank
                            // ServerName value is still stored under the empty key but gets no
                            // measures.
                            this.ht_PVSServerActive_DD.put(servName, allDevicesInfo);
                        }

                        if (servName == null || servName.equals("")) {
                            continue;
                        }

                        activeDevices = 0.0D;
                        currentUsers = 0.0D;
                        maxThreads = 0.0D;
                        threadRatio = 0.0D;
                        threadConf = 0.0D;

                        double mean = 0.0D;

                        // The script's deviceCount becomes the second measure; the thread values
                        // are parsed only for the extended measures.
                        activeDevices = Double.parseDouble(numDevices);
                        maxThreads = Double.parseDouble(firstProt);
                        freeThreads = Double.parseDouble(lastProt);
                        threadRatio = Double.parseDouble(thrPrt);

                        // "1", "2" and "0" map to the same number; any other state leaves mean at
                        // 0.
                        if (state.equalsIgnoreCase("1")) {
                            mean = 1.0D;
                        } else if (state.equalsIgnoreCase("2")) {
                            mean = 2.0D;
                        } else if (state.equalsIgnoreCase("0")) {
                            mean = 0.0D;
                        }

                        // Measure order: state, device count, then, depending on the inherited
                        // measureCount, the number of device names and five thread measures, plus
                        // the processor check when measureCount is at least 9.
                        ArrayList lst = new ArrayList();
                        lst.add(new Double(mean));
                        lst.add(new Double(activeDevices));

                        if (measureCount >= 3) {
                            int sizeDevNames = 0;

                            if (devNames != null) {
                                sizeDevNames = devNames.size();
                            }

                            lst.add(new Double(sizeDevNames));

                            if (measureCount >= 8) {
                                // Ports span lastPort minus firstPort, times threads per port. For
                                // example, ports 6890 to 6909 with 8 threads give 19 and 152; 38
                                // active devices give 38/152*100 = 25, and 40 device names leave
                                // 152-40 = 112 threads.
                                double portRange = freeThreads - maxThreads;
                                double prod = portRange * threadRatio;

                                // A zero product makes the quotient Infinity, which checkValue
                                // turns into -5; 0/0 gives NaN, which fails both of checkValue's
                                // comparisons and is returned unchanged.
                                double utilizPerCurClientCount = (activeDevicesCount / prod) * 100;

                                double thrdsAvlToNewUsr = prod - sizeDevNames;

                                utilizPerCurClientCount = checkValue(utilizPerCurClientCount);

                                double threadPerNumOfPrcssr = -5;
                                int numOfPrcssr = EgInstallInfo.numProcessors();

                                // 1 when threads per port are at most the agent's processor count,
                                // else 2; for example, 8 threads on 4 processors give 2.
                                if (threadRatio <= numOfPrcssr) {
                                    threadPerNumOfPrcssr = 1;
                                } else if (threadRatio > numOfPrcssr) {
                                    threadPerNumOfPrcssr = 2;
                                }

                                lst.add(new Double(threadRatio));
                                lst.add(new Double(portRange));
                                lst.add(new Double(prod));
                                lst.add(new Double(utilizPerCurClientCount));
                                lst.add(new Double(thrdsAvlToNewUsr));

                                if (measureCount >= 9) {
                                    lst.add(new Double(threadPerNumOfPrcssr));
                                }
                            }
                        }
                        if (this.debug) {
                            System.out.println("[PVSServersTest] measureList :" + lst);
                            System.out.println("[PVSServersTest] Descripter Name: " + servName);
                        }

                        // The server name is the descriptor for this row of measures.
                        addNewMeasure(servName, lst);
                    }
                }

                return;
            }

            // Fallback path: runs mcli.exe and parses its "key: value" lines instead of the
            // script's records.
            String cmd = "";
            ArrayList measures = new ArrayList();
            String errorMsg = "";
            double state = -5.0D;
            double getServerInfoNum = -5.0D;
            double getDeviceInfoNum = -5.0D;
            double maxThreads = -5.0D;
            double freeThreads = -5.0D;
            double threadRatio = -5.0D;
            double threadConf = -5.0D;

            // Must run before the commands below are built, because they read mcli_path.
            setRealCmd();

            // With runAs the whole mcli.exe command is one quoted argument to the run-as helper;
            // without it only the executable path is quoted.
            if (isUserConfigured) {
                cmd = runAs + "\"" + mcli_path + " get serverinfo -f serverName deviceCount active firstPort lastPort threadsPerPort\"";
            } else {
                cmd = "\"" + mcli_path + "\"" + " get serverinfo -f serverName deviceCount active firstPort lastPort threadsPerPort";
            } //runAs not configured

            // If the host name cannot be found, the unfiltered command built above stays in use
            // and every server is queried.
            if (isLocalhostOnly) {
                if (isFirstTime) {
                    // Get the server name
                    try {
                        serverName = InetAddress.getLocalHost().getHostName();
                        isFirstTime = false;
                    } catch (Exception es) {
                    }
                }

                if ((serverName == null) || (serverName.trim().length() <= 0)) {
                } else {
                    serverName = serverName.trim();

                    if (isUserConfigured) {
                        cmd = runAs + "\"" + mcli_path + " get serverinfo -p serverName=" + serverName +
                                " -f serverName deviceCount active firstPort lastPort threadsPerPort\"";
                    } else {
                        cmd = "\"" + mcli_path + "\"" + " get serverinfo -p serverName=" + serverName +
                                " -f serverName deviceCount active firstPort lastPort threadsPerPort";
                    }
                }
            }

            this.ht_PVSServerActive_DD.clear();

            // Null when the command returned no stdout lines, which leads to the error message at
            // the end.
            measures = getMeasures(cmd);

            if ((measures != null) && (measures.size() != 0)) {
                try {
                    ArrayList serverNameLst = new ArrayList();
                    ArrayList deviceNumLst = new ArrayList();
                    ArrayList stateLst = new ArrayList();
                    ArrayList firstPrortLst = new ArrayList();
                    ArrayList lastPrortLst = new ArrayList();
                    ArrayList thrPrortLst = new ArrayList();
                    Hashtable devicesHT = new Hashtable();

                    int size = measures.size();

                    for (int i = 0; i < size; ++i) {
                        String outputLine = (String) measures.get(i);

                        // Banner and status lines are skipped so that only field lines reach the
                        // key matching.
                        if ((outputLine == null) || (outputLine.length() == 0) ||
                                outputLine.startsWith("Executing") ||
                                outputLine.startsWith("Get succeeded") ||
                                outputLine.startsWith("Record")) {
                            continue;
                        }

                        String pair = outputLine.trim();

                        int colon = pair.indexOf(":");

                        if (colon < 0) {
                            continue;
                        }

                        // Each key is appended to its own list, so the i-th entries of the six
                        // lists belong to the same server only if every record prints every field.
                        if (pair.startsWith("serverName:")) {
                            serverNameLst.add(pair.substring(colon + 1).trim());
                        } else if (pair.startsWith("deviceCount:")) {
                            deviceNumLst.add(pair.substring(colon + 1).trim());
                        } else if (pair.startsWith("active:")) {
                            stateLst.add(pair.substring(colon + 1).trim());
                        } else if (pair.startsWith("firstPort:")) {
                            firstPrortLst.add(pair.substring(colon + 1).trim());
                        } else if (pair.startsWith("lastPort:")) {
                            lastPrortLst.add(pair.substring(colon + 1).trim());
                        } else if (pair.startsWith("threadsPerPort:")) {
                            thrPrortLst.add(pair.substring(colon + 1).trim());
                        }
                    }

                    int serverNameSize = serverNameLst.size();
                    int deviceNumSize = deviceNumLst.size();
                    int stateSize = stateLst.size();
                    int firstPrortSize = firstPrortLst.size();
                    int lastPrortSize = lastPrortLst.size();
                    int thrPrortSize = thrPrortLst.size();

                    // Records are paired into devicesHT only when all six lists have the same
                    // length; otherwise devicesHT stays empty but each listed server is still
                    // queried for devices.
                    if ((serverNameSize == deviceNumSize) && (deviceNumSize == stateSize) &&
                            (stateSize == firstPrortSize) && (firstPrortSize == lastPrortSize) &&
                            (lastPrortSize == thrPrortSize)) {
                        for (int i = 0; i < serverNameSize; ++i) {
                            String serverName = (String) serverNameLst.get(i);
                            String devNum = (String) deviceNumLst.get(i);
                            String ss = (String) stateLst.get(i);
                            String fp = (String) firstPrortLst.get(i);
                            String lp = (String) lastPrortLst.get(i);
                            String tp = (String) thrPrortLst.get(i);

                            if (serverName != null) {
                                // A repeated server name gets another joined entry; the loop
                                // further down keeps the last one, because each entry overwrites
                                // the values.
                                if (devicesHT.containsKey(serverName)) {
                                    ArrayList alr = (ArrayList) devicesHT.get(serverName);

                                    if (alr == null) {
                                        alr = new ArrayList();
                                    }

                                    // The "#~#" joiner is split again by StringTokenizer below,
                                    // five fields in this order.
                                    alr.add(devNum + "#~#" + ss + "#~#" + fp + "#~#" + lp + "#~#" + tp);
                                    devicesHT.put(serverName, alr);
                                } else {
                                    ArrayList t = new ArrayList();
                                    t.add(devNum + "#~#" + ss + "#~#" + fp + "#~#" + lp + "#~#" + tp);
                                    devicesHT.put(serverName, t);
                                }
                            }
                        }
                    }

                    int lstSize = 0;

                    if (serverNameLst != null) {
                        lstSize = serverNameLst.size();
                    }

                    // One deviceinfo call per listed name, repeats included; each call fills fresh
                    // device lists for that server.
                    for (int i = 0; i < lstSize; ++i) {
                        String onp = (String) serverNameLst.get(i);
                        onp = onp.trim();

                        if (isUserConfigured) {
                            cmd = runAs + "\"" + mcli_path +
                                    " get deviceinfo -p serverName=" + onp +
                                    " -f deviceName diskLocatorName ip serverIpConnection serverPortConnection Status active\"";
                        } else {
                            cmd = "\"" + mcli_path + "\"" +
                                    " get deviceinfo -p serverName=" + onp +
                                    " -f deviceName diskLocatorName ip serverIpConnection serverPortConnection Status active";
                        }

                        measures = getMeasures(cmd);

                        ArrayList devNames = new ArrayList();
                        ArrayList diskLoc = new ArrayList();
                        ArrayList devIps = new ArrayList();
                        ArrayList servIpConn = new ArrayList();
                        ArrayList servPrtConn = new ArrayList();
                        ArrayList statuses = new ArrayList();
                        double currentUsers = 0.0D;

                        if ((measures != null) && (measures.size() > 0)) {
                            size = 0;

                            if (measures != null) {
                                size = measures.size();
                            }

                            for (int n = 0; n < size; ++n) {
                                String outputLine = (String) measures.get(n);

                                if ((outputLine == null) || (outputLine.length() == 0) ||
                                        outputLine.startsWith("Executing") ||
                                        outputLine.startsWith("Get succeeded") ||
                                        outputLine.startsWith("Record")) {
                                    continue;
                                }

                                String pair = outputLine.trim();

                                int colon = pair.indexOf(":");

                                if (colon < 0) {
                                    continue;
                                }

                                if (pair.startsWith("deviceName:")) {
                                    // Counts deviceName lines, but when the server is in devicesHT
                                    // the value is reset and then replaced by its reported device
                                    // count.
                                    getServerInfoNum = getServerInfoNum + 1;
                                    devNames.add(pair.substring(colon + 1).trim());
                                } else if (pair.startsWith("diskLocatorName:")) {
                                    diskLoc.add(pair.substring(colon + 1).trim());
                                } else if (pair.startsWith("ip:")) {
                                    devIps.add(pair.substring(colon + 1).trim());
                                } else if (pair.startsWith("serverIpConnection:")) {
                                    servIpConn.add(pair.substring(colon + 1).trim());
                                } else if (pair.startsWith("serverPortConnection:")) {
                                    servPrtConn.add(pair.substring(colon + 1).trim());
                                } else if (pair.startsWith("status:")) {
                                    statuses.add(pair.substring(colon + 1).trim());
                                } else if (pair.startsWith("active:")) {
                                    // The device "active" values are summed as numbers; a
                                    // non-numeric value throws into the catch below, which
                                    // silently ends processing of all remaining servers.
                                    currentUsers += Double.parseDouble(pair.substring(colon + 1).trim());
                                }
                            }
                        }

                        ArrayList allDevicesInfo = new ArrayList();
                        allDevicesInfo.add(devNames);
                        allDevicesInfo.add(diskLoc);
                        allDevicesInfo.add(devIps);
                        allDevicesInfo.add(servIpConn);
                        allDevicesInfo.add(servPrtConn);
                        allDevicesInfo.add(statuses);

                        if (allDevicesInfo != null) {
                            this.ht_PVSServerActive_DD.put(onp, allDevicesInfo);
                        }

                        // When onp is missing from devicesHT, state and the thread values are not
                        // reset and carry over from the previous server, or stay at their starting
                        // values for the first one.
                        if ((devicesHT != null) && devicesHT.containsKey(onp)) {
                            state = 0.0D;
                            getServerInfoNum = 0.0D;
                            maxThreads = 0.0D;
                            freeThreads = 0.0D;
                            threadRatio = 0.0D;

                            ArrayList sl = (ArrayList) devicesHT.get(onp);

                            if ((sl != null) && (sl.size() > 0)) {
                                for (int t = 0; t < sl.size(); ++t) {
                                    String outputLine = (String) sl.get(t);

                                    if (outputLine == null) {
                                        continue;
                                    }

                                    StringTokenizer stkn = new StringTokenizer(outputLine, "#~#");

                                    int tokenCount = stkn.countTokens();

                                    // StringTokenizer skips empty fields, so an entry with an
                                    // empty value yields fewer than five tokens and is skipped.
                                    if (tokenCount < 5) {
                                        continue;
                                    }

                                    String devNum = stkn.nextToken();
                                    String ss = stkn.nextToken();
                                    String fp = stkn.nextToken();
                                    String lp = stkn.nextToken();
                                    String tp = stkn.nextToken();
                                    getServerInfoNum = Double.parseDouble(devNum);
                                    maxThreads = Double.parseDouble(fp);
                                    freeThreads = Double.parseDouble(lp);
                                    threadRatio = Double.parseDouble(tp);

                                    if (ss.equalsIgnoreCase("1")) {
                                        state = 1.0D;
                                    } else if (ss.equalsIgnoreCase("2")) {
                                        state = 2.0D;
                                    } else if (ss.equalsIgnoreCase("0")) {
                                        state = 0.0D;
                                    }
                                }
                            }
                        }

                        ArrayList lst = new ArrayList();
                        lst.add(new Double(state));
                        lst.add(new Double(getServerInfoNum));

                        if (measureCount >= 3) {
                            int sizeDevNames = 0;

                            if (devNames != null) {
                                sizeDevNames = devNames.size();
                            }

                            lst.add(new Double(sizeDevNames));

                            // Same derivation as the script path, but the utilization numerator is
                            // the summed "active" values in currentUsers.
                            if (measureCount >= 8) {
                                double portRange = freeThreads - maxThreads;
                                double prdt = portRange * threadRatio;

                                double utilizPerCurClientCount = (currentUsers / prdt) * 100;

                                double thrdsAvlToNewUsr = prdt - sizeDevNames;

                                utilizPerCurClientCount = checkValue(utilizPerCurClientCount);

                                int numOfPrcssr = EgInstallInfo.numProcessors();

                                if (threadRatio <= numOfPrcssr) {
                                    threadConf = 1;
                                } else if (threadRatio > numOfPrcssr) {
                                    threadConf = 2;
                                }

                                lst.add(new Double(threadRatio));
                                lst.add(new Double(portRange));
                                lst.add(new Double(prdt));
                                lst.add(new Double(utilizPerCurClientCount));
                                lst.add(new Double(thrdsAvlToNewUsr));

                                if (measureCount >= 9) {
                                    lst.add(new Double(threadConf));
                                }
                            }
                        }

                        addNewMeasure(onp, lst);
                    }
                } catch (Exception e) {
                }
            } else {
                // Reached when the serverinfo call produced no stdout lines; the message includes
                // the full command, run-as prefix and all.
                errorMsg = "PVSServersTest Failed to run. The command is  " + cmd;
                setErrorMessage(errorMsg);
            }
        } catch (Exception e) {
            // Parse and command failures on either path end up here; measures already added
            // remain.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the descriptor table when the test is released.
     */
    @Override
    public void freeTest() {
        ht_PVSServerActive_DD = new Hashtable(); //Hashtable of ArrayList for descriptors
    }

    /**
     * getExecOutputLines must return at least two elements; only the first, stdout, is used, and
     * null is returned when it is missing or empty.
     */
    private ArrayList getMeasures(String cmd) {
        ArrayList v = EgUtilities.createInstance().getExecOutputLines(cmd);

        if ((v == null) || (v.size() < 2)) {
            return null;
        }

        ArrayList v1 = (ArrayList) v.get(0); //output stream

        if ((v1 == null) || (v1.size() <= 0)) {
            return null;
        }

        return v1;
    }

    /**
     * An empty, "none", "default" or "null" MCLI_path means the directory comes from the registry
     * through a shared cache keyed by reportingName; otherwise the configured directory is used.
     */
    private void setRealCmd() {
        String hp = "";

        if ((paramCmd == null) || (paramCmd.length() <= 0) ||
                (paramCmd.equalsIgnoreCase("none")) ||
                (paramCmd.equalsIgnoreCase("default")) ||
                (paramCmd.equalsIgnoreCase("null"))) {
            if (!meAgentless) {
                // A cache hit skips the registry lookup; on a miss, getPathFromRegistry runs the
                // named .vbs helper and the cache is read again. If the cache still has nothing,
                // hp becomes empty and mcli_path is just "\mcli.exe".
                hp = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

                if (hp == null) {
                    CitrixHomeHelper chm = new CitrixHomeHelper(reportingName, meAgentless);
                    chm.getPathFromRegistry("PvsMcliPath.vbs");

                    hp = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

                    if (hp == null) {
                        hp = "";
                    }
                }
            } else if (isPerfmon) //agentless
            {
                // Agentless registry access needs the NetBIOS name; without it an error is set and
                // mcli_path keeps its previous value.
                checkNbt();

                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + reportingName;
                    setErrorMessage(errorMsg);

                    return;
                }

                hp = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

                if (hp == null) {
                    CitrixHomeHelper chm = new CitrixHomeHelper(nbtName, reportingName, true);
                    chm.getPathFromRegistry("PvsMcliPath.vbs");

                    hp = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

                    if (hp == null) {
                        hp = "";
                    }
                }
            }

            mcli_path = hp + "\\mcli.exe";
        } else {
            // Strips one trailing separator before the file name is appended, so "C:\Tools\"
            // becomes "C:\Tools\mcli.exe".
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
                int index = paramCmd.lastIndexOf("\\");

                if (index > 0) {
                    paramCmd = paramCmd.substring(0, index);
                } else {
                    index = paramCmd.lastIndexOf("/");

                    if (index > 0) {
                        paramCmd = paramCmd.substring(0, index);
                    }
                }
            }

            mcli_path = paramCmd + "\\mcli.exe";
        } //user configured
    }

    /**
     * Negative or implausibly large percentages are reported as -5, the same value this class uses
     * for an unknown measure.
     */
    private double checkValue(double d) {
        if ((d < 0) || (d > 999999999999999d)) {
            return -5;
        } else {
            return d;
        }
    }

    /**
     * Prints the expected argument layout, then runs one collection cycle with an empty params
     * table.
     */
    public static void main(String args[]) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava  PVSServersTest  \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-debug\"\"true\"");

        PVSServersTest pst = new PVSServersTest(args);
        pst.computeMeasures(new Hashtable());
    }

    /**
     * This method runs the PowerShell script and strips the
     * "***Start_Citrix_PVS_server_config_data_***" and "***End_Citrix_PVS_server_config_data_***"
     * lines from its output.
     *
     * @return Map containing the entries against two keys. The value against the key
     * "isPwrShlExecSuccess" is "true" if the PowerShell script executed successfully, otherwise "false".
     * The value against the key "pwrShlOutput" gives the output lines between the start and end tags.
     * This value would be null if execution fails.
     * @throws Exception if the script wrote to the error stream or did not execute fully.
     */
    private Map executePwrShlScript() throws Exception {
        // Starts as failure, so any output that does not begin with the start tag returns "false"
        // and a null list.
        Map pwrShlOutput = new HashMap(); //Return value
        pwrShlOutput.put(this.CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
        pwrShlOutput.put(this.CONST_KEY_PS_EXEC_OUTPUT, null);

        // With signed scripts enabled the script comes from a signed-scripts folder and runs under
        // RemoteSigned; otherwise it runs from lib with ByPass.
        String fileToRead = EgInstallInfo.getInstallDir() +
                (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") +
                "\\lib\\" + this.CONST_PS_FILENAME;

        String execPolicy = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";

        // The run-as prefix is always added here, even when no domain user is set.
        String cmd = runAs + " " + CONST_PS_COMMAND + " " + "\"" + "-InputFormat none -ExecutionPolicy " + execPolicy +
                " -command " + "\"" + fileToRead + "\"" + "\"";

        // In localhost mode the host name is passed to the script as its argument.
        if (this.isLocalhostOnly) {
            if (this.isFirstTime) {
                // Get the server name
                try {
                    this.serverName = InetAddress.getLocalHost().getHostName();
                    this.isFirstTime = false;
                } catch (Exception es) {
                }
            }

            if ((this.serverName != null) && (this.serverName.trim().length() > 0)) {
                this.serverName = this.serverName.trim();

                cmd = runAs + " " + CONST_PS_COMMAND + " " + "\"" + "-InputFormat none -ExecutionPolicy " + execPolicy +
                        " -command " + "\"" + fileToRead + " " + serverName + "\"" + "\"";
            }
        }

        if (this.debug) {
            System.out.println("[PVSServersTest] cmdToExecute :" + cmd);
        }

        // Element 0 holds the stdout lines and element 1 the stderr lines.
        List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmd);

        if (this.debug) {
            System.out.println("[PVSServersTest] commandOutput :" + commandOutput);
        }

        ArrayList outStreamData = null;
        ArrayList errStreamData = null;

        if (commandOutput != null) {
            if (commandOutput.size() > 0) {
                outStreamData = (ArrayList) commandOutput.get(0);
            }

            if (commandOutput.size() > 1) {
                errStreamData = (ArrayList) commandOutput.get(1);
            }
        }

        // Errors and end tags are examined only after the start tag is seen; output without it
        // leaves the map at "false".
        if ((outStreamData != null) && (outStreamData.size() > 0) &&
                CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) {
            // Any stderr line, even with a complete tagged stdout, throws, and computeMeasures
            // then reports nothing this run.
            if ((errStreamData != null) && (errStreamData.size() > 0)) {
                StringBuffer errStreamDataStr = new StringBuffer();

                for (int i = 0; i < errStreamData.size(); ++i) {
                    errStreamDataStr.append((String) errStreamData.get(i));
                }

                if (this.debug) {
                    System.out.println("[PVSServersTest] errStreamDataStr :" + errStreamDataStr);
                }

                throw new Exception(errStreamDataStr.toString());
            }

            // The last stdout line must be the end tag; single-line output fails this because that
            // line is the start tag.
            if ((outStreamData == null) || (!CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) ||
                    (!CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim()))) {
                if (this.debug) {
                    System.out.println("[PVSServersTest] outStreamData :" + outStreamData);
                }

                throw new Exception("Script did not execute fully. ");
            }
            // Both tag lines are removed from the returned list in place, leaving only the server
            // records.
            outStreamData.remove(0);
            outStreamData.remove(outStreamData.size() - 1);

            pwrShlOutput.put(this.CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
            pwrShlOutput.put(this.CONST_KEY_PS_EXEC_OUTPUT, outStreamData);

        }

        if (this.debug) {
            System.out.println("[PVSServersTest] finalOutput :" + pwrShlOutput);
        }

        return pwrShlOutput;
    }

    /**
     * This method converts comma separated values into a list.
     *
     * @param commaSeporatedVal comma separated values.
     * @return resultant list, empty if no values.
     */
    private ArrayList convertStringValuesIntoList(String commaSeporatedVal) {
        // StringTokenizer skips empty entries and does not trim, so "a,,b" gives [a, b] and " b"
        // keeps its space.
        ArrayList result = new ArrayList();

        if ((commaSeporatedVal != null) && (!commaSeporatedVal.equals(""))) {
            StringTokenizer stkn = new StringTokenizer(commaSeporatedVal, ",");
            while (stkn.hasMoreTokens()) {
                result.add(stkn.nextToken());
            }

        }

        return result;
    }
}
