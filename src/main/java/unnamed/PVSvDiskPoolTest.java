/*
 * Gathers per-disk measures (active state, size, device count, lock flag and how long a lock has
 * lasted) and a per-disk table of site, store and device-connection details. computeMeasures first
 * runs a PowerShell script through the eGRunAS wrapper. When the script's standard output opens
 * with the start tag, its tagged lines are split into fields. Otherwise the method resolves the
 * mcli.exe path through setRealCmd and runs two mcli queries: diskinfo directly, and devicestatus
 * through getDDCmdOut. Both paths rebuild records from parallel per-field lists, pass values to
 * addNewMeasure and merge disk and device data in getDDDetails, while lock start times persist
 * between calls.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reports through GenericTest's addNewMeasure and setErrorMessage. Each successful pass replaces
 * ht_PVSDeviceConnections_DD, while the two lock tables carry state from one call of
 * computeMeasures to the next.
 */
public class PVSvDiskPoolTest extends GenericTest {

    private com.egurkha.util.EgUtilities egutil = null;
    /**
     * Per disk locator name, a list of seven strings in this order: site, store, device name, IP,
     * server port connection, server IP connection, server name. It is cleared before each rebuild
     * and then replaced by the result of getDDDetails.
     */
    public Hashtable ht_PVSDeviceConnections_DD = new Hashtable();
    /**
     * Latest lock duration in minutes for each disk locator, written only while a disk stays
     * locked across at least two runs. Entries are not removed when the disk unlocks; only
     * freeTest resets the table.
     */
    public Hashtable lockDurationDDHash = new Hashtable();

    /**
     * Start time in milliseconds of the lock seen for each disk locator. The first run that sees a
     * disk locked stores the time, and later locked runs measure from it. An unlocked run removes
     * the entry, so the next lock starts a fresh count.
     */
    private Hashtable lockDurationHash = new Hashtable();

    /**
     * Full path to mcli.exe, set only by setRealCmd. getDDCmdOut reads it, so setRealCmd must run
     * earlier in the same pass.
     */
    String mcli_path = "";
    /**
     * Raw MCLI_path parameter. setRealCmd trims a trailing backslash from it in place, so the
     * stored value can change after the first run.
     */
    String paramCmd = "";

    /**
     * When true, every script and mcli command carries the local host name as its server filter.
     */
    private boolean isLocalhostOnly = false;
    /**
     * Stays true until a host name lookup succeeds, so a failed lookup is retried on the next run.
     * The script path and the mcli path share this flag and serverName.
     */
    private boolean isFirstTime = true;
    /**
     * Local host name used by both collection paths and by getDDCmdOut. It stays empty until the
     * first successful lookup and is then reused without another lookup.
     */
    private String serverName = "";
    /**
     * Command prefix for the eGRunAS.exe wrapper with user, encrypted password and domain. It is
     * always built, even with no user. The script path prefixes it unconditionally, while the mcli
     * path uses it only when isUserConfigured is true.
     */
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    /**
     * True only when a domain user was given. It chooses between the runAs form, which wraps the
     * whole mcli command in one pair of quotes, and the plain form, which quotes only the
     * executable path.
     */
    private boolean isUserConfigured = false;
    private boolean debug = false;

    private static final String CONST_PS_COMMAND = "powershell.exe";
    private static final String CONST_PS_FILENAME = "PVSvDiskPoolTest.ps1";
    /**
     * The script must print this tag as the first line of standard output and the end tag as the
     * last. executePwrShlScript uses the first to decide whether the script ran at all, and strips
     * both before the lines are parsed.
     */
    private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
    private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
    /**
     * Separates the fields of one script output line. StringTokenizer treats each character of
     * this string as a delimiter on its own, so any tilde or hash mark inside a value also splits
     * a field.
     */
    private static final String delimiter = "~#~";
    private static final String CONST_HYPHEN = "-" ;
    
    //pvsdiskinfo
    private static final String CONST_DISKLOCATORNAME = "diskLocatorName:";
    /**
     * Like the disk locator prefix above, these mark fields on script lines beginning with
     * pvsdiskinfo. The value taken is the text after the first colon, trimmed, so a value may
     * itself contain colons.
     */
    private static final String CONST_SITENAME = "siteName:";
    private static final String CONST_STORENAME = "storeName:";
    private static final String CONST_ACTIVE = "active:";
    private static final String CONST_DISKSIZE = "diskSize:";
    private static final String CONST_DEVICECOUNT = "deviceCount:";
    private static final String CONST_LOCKED = "locked:";
    
    //pvsdevicestatus
    private static final String CONST_STATUSDISKLOCATORNAME = "statusDiskLocatorName:";
    /**
     * Field prefixes on script lines beginning with pvsdevicestatus, parsed the same way as the
     * disk fields.
     */
    private static final String CONST_STATUSDEVICENAME = "statusDeviceName:";
    private static final String CONST_STATUSIP = "statusIp:";
    private static final String CONST_STATUSSERVERPORTCONNECTION = "statusServerPortConnection:";
    private static final String CONST_STATUSSERVERIPCONNECTION = "statusServerIpConnection:";
    private static final String CONST_SERVERNAME = "serverName:";
    
    /**
     * Keys of the map returned by executePwrShlScript. The success key holds the string true or
     * false, and the output key holds the lines between the tags or null.
     */
    private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
    private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
    
    private static final String CONST_TRUE = "true";
    private static final String CONST_FALSE = "false";

    /**
     * Reads configuration through getValueForParam. The three domain values are accepted only when
     * non-empty and not the words NONE or NULL in any case, and a user alone is enough to set
     * isUserConfigured.
     */
    public PVSvDiskPoolTest(String[] arguments) {
        super(arguments);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        paramCmd = getValueForParam("MCLI_path");
        String localhostOnly = getValueForParam("Localhost_only");
        // Yes or True in any case, after trimming, enables localhost-only mode. Anything else,
        // including a missing value, disables it.
        if (localhostOnly != null && (localhostOnly.trim().equalsIgnoreCase("Yes") || localhostOnly.trim().equalsIgnoreCase("True"))) {
            isLocalhostOnly = true;
        } else {
            isLocalhostOnly = false;
        }
        String uName = getValueForParam("domain_user");
        if (uName != null && uName.length() > 0 && !uName.equalsIgnoreCase("NONE") && !uName.equalsIgnoreCase("NULL")) {
            domainUser = uName;
            // Any accepted domain user also raises the shared AgentDiscovery.isToRunDiscovery
            // flag.
            AgentDiscovery.isToRunDiscovery = true;//run discovery for this agent
        }
        String pwd = getValueForParam("domain_password");
        if (pwd != null && pwd.length() > 0 && !pwd.equalsIgnoreCase("NONE") && !pwd.equalsIgnoreCase("NULL")) {
            domainPwd = pwd;
        }
        String domain = getValueForParam("domain_name");
        if (domain != null && domain.length() > 0 && !domain.equalsIgnoreCase("NONE") && !domain.equalsIgnoreCase("NULL")) {
            domainName = domain;
        }
        // The password passes through EgCrypt.oldencrypt before joining the command. With no user
        // set, the string still holds the wrapper path followed by empty fields.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
        if (domainUser != null && domainUser.length() > 0) {
            isUserConfigured = true;
        } else {
            isUserConfigured = false;
        }
        String debugStr = getValueForParam("debug");
        // debug stays false unless the value is Yes or True. Unlike Localhost_only, the value is
        // compared without trimming, so surrounding spaces leave debug off.
        if (debugStr != null && debugStr.trim().length() > 0) {
            if (debugStr.equalsIgnoreCase("Yes") || debugStr.equalsIgnoreCase("True")) {
                debug = true;
            } else {
                debug = false;
            }
        }
        if (debug) {
            System.out.println("[PVSvDiskPoolTest] " + "domainUser :" + domainUser);
            // Only a mask is printed here in place of the password.
            System.out.println("[PVSvDiskPoolTest] " + "domainPwd :" + (domainPwd.length() > 0 ? "********" : ""));
            System.out.println("[PVSvDiskPoolTest] " + "domainName :" + domainName);
            System.out.println("[PVSvDiskPoolTest] " + "isUserConfigured :" + isUserConfigured);
            System.out.println("[PVSvDiskPoolTest] " + "runAs :" + runAs);
        }

    }

    @Override
    public void computeMeasures(Hashtable pararmeters) {
        // Nothing is collected when the test runs agentless; the whole body is skipped.
        if (!meAgentless) {
            if (debug) {
                System.out.println("[PVSvDiskPoolTest] " + "params :" + pararmeters);
            }
            // Any exception from either path ends in the outer catch with a stack trace. This
            // includes those thrown by executePwrShlScript when the script writes to standard
            // error or lacks its end tag. Such a failure does not fall back to mcli and adds no
            // measures for this run.
            try {
                Map outputMap = executePwrShlScript();
                // A false flag means the script output did not start with the start tag. Control
                // then goes to the mcli branch below.
                if (CONST_TRUE.equalsIgnoreCase((String) outputMap.get(CONST_KEY_IS_EXEC_SUCC))) {
                    List commandOutput = (ArrayList) outputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
                    // An empty line set after stripping the tags adds no measures and leaves the
                    // previous device table in place.
                    if (commandOutput != null && commandOutput.size() > 0) {
                        double dDiskSizeMB = -5;
                        double dDeviceCount = -5;
                        double dActive = -5;
                        double dLocked = -5;
                        ArrayList pvsDiskinfo = new ArrayList();
                        ArrayList pvsDeviceStatus = new ArrayList();
                        // Sorts script lines by their leading record type; lines of any other type
                        // are dropped.
                        for (int i = 0; i < commandOutput.size(); i++) {
                            String output = ((String) commandOutput.get(i)).trim();
                            if (output != null && output.length() > 0) {
                                if (output.startsWith("pvsdiskinfo")) {
                                    pvsDiskinfo.add(output);
                                } else if (output.startsWith("pvsdevicestatus")) {
                                    pvsDeviceStatus.add(output);
                                }
                            }
                        }
                        if (debug) {
                            System.out.println("[PVSvDiskPoolTest] " + "pvsDiskinfo :" + pvsDiskinfo);
                            System.out.println("[PVSvDiskPoolTest] " + "pvsDeviceStatus :" + pvsDeviceStatus);
                        }
                        // Each field goes into its own list, in the order the lines arrive. Record
                        // i is rebuilt later from index i of every list, which only works when
                        // each line carries every field exactly once.
                        ArrayList al_diskLocatorName = new ArrayList();
                        ArrayList al_siteName = new ArrayList();
                        ArrayList al_storeName = new ArrayList();
                        ArrayList al_serverState = new ArrayList();
                        ArrayList al_diskSize = new ArrayList();
                        ArrayList al_deviceCount = new ArrayList();
                        ArrayList al_lockedState = new ArrayList();
                        //For Status
                        ArrayList al_diskLocatorNameInDDStatus = new ArrayList();
                        ArrayList al_deviceNameStatus = new ArrayList();
                        ArrayList al_ipStatus = new ArrayList();
                        ArrayList al_serverPortConnectionStatus = new ArrayList();
                        ArrayList al_serverIpConnectionStatus = new ArrayList();
                        ArrayList al_serverNameStatus = new ArrayList();

                        String str_diskLocatorName = null;
                        String str_siteName = null;
                        String str_storeName = null;
                        String str_serverState = null;
                        String str_diskSize = null;
                        String str_deviceCount = null;
                        String str_lockedState = null;
                        Hashtable ht_availDD = new Hashtable();
                        // The hyphen defaults set here are overwritten with list values before any
                        // of them is used.
                        for (int i = 0; i < pvsDiskinfo.size(); i++) {
                            str_diskLocatorName = CONST_HYPHEN;
                            str_siteName = CONST_HYPHEN;
                            str_storeName = CONST_HYPHEN;
                            str_serverState = CONST_HYPHEN;
                            str_diskSize = CONST_HYPHEN;
                            str_deviceCount = CONST_HYPHEN;
                            str_lockedState = CONST_HYPHEN;

                            String output = (String) pvsDiskinfo.get(i);
                            // For a line such as pvsdiskinfo~#~diskLocatorName:D1~#~siteName:S1,
                            // the first token pvsdiskinfo matches no prefix and is ignored.
                            StringTokenizer stok = new StringTokenizer(output, delimiter);
                            while (stok.hasMoreTokens()) {
                                String value = stok.nextToken().trim();
                                if (value.startsWith(CONST_DISKLOCATORNAME)) {
                                    al_diskLocatorName.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_SITENAME)) {
                                    al_siteName.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_STORENAME)) {
                                    al_storeName.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_ACTIVE)) {
                                    // The script reports active and locked as True or False.
                                    // getScriptConvertedDtls turns these into 1 or 0 and any other
                                    // text into null, which is still added so the list sizes stay
                                    // aligned.
                                    String strActive = value.substring(value.indexOf(":") + 1).trim();
                                    strActive = this.getScriptConvertedDtls(strActive);
                                    al_serverState.add(strActive);
                                } else if (value.startsWith(CONST_DISKSIZE)) {
                                    al_diskSize.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_DEVICECOUNT)) {
                                    al_deviceCount.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_LOCKED)) {
                                    String strLocked = value.substring(value.indexOf(":") + 1).trim();
                                    strLocked = this.getScriptConvertedDtls(strLocked);
                                    al_lockedState.add(strLocked);
                                }
                            }
                        }
                        if (debug) {
                            System.out.println("al_diskLocatorName.size() :" + al_diskLocatorName.size());
                            System.out.println("al_siteName.size() :" + al_siteName.size());
                            System.out.println("al_storeName.size() :" + al_storeName.size());
                            System.out.println("al_serverState.size() :" + al_serverState.size());
                            System.out.println("al_diskSize.size() :" + al_diskSize.size());
                            System.out.println("al_deviceCount.size() :" + al_deviceCount.size());
                            System.out.println("al_lockedState.size() :" + al_lockedState.size());
                        }
                        // Emptied before the disks are processed, so entries from an earlier run
                        // are never merged with new ones.
                        ht_PVSDeviceConnections_DD.clear();
                        Hashtable ht_vDiskPool = new Hashtable();
                        // If any field list differs in length, no disk gets measures in this run.
                        // For example, seven disk locators but six sizes, because one line lacked
                        // a size, would otherwise shift values onto the wrong disk when paired by
                        // index.
                        if (al_diskLocatorName.size() == al_siteName.size() && al_siteName.size() == al_storeName.size() && al_storeName.size() == al_serverState.size() && al_serverState.size() == al_diskSize.size() && al_diskSize.size() == al_deviceCount.size() && al_deviceCount.size() == al_lockedState.size()) {
                            System.out.println("PVSvDiskPoolTest Line 272");
                            for (int i = 0; i < al_diskLocatorName.size(); i++) {
                                str_diskLocatorName = (String) al_diskLocatorName.get(i);
                                str_siteName = (String) al_siteName.get(i);
                                str_storeName = (String) al_storeName.get(i);
                                str_serverState = (String) al_serverState.get(i);
                                str_diskSize = (String) al_diskSize.get(i);
                                str_deviceCount = (String) al_deviceCount.get(i);
                                str_lockedState = (String) al_lockedState.get(i);
                                double dsiteName = 0;
                                double dstoreName = 0;
                                double dserverState = 0;
                                double ddiskSize = 0;
                                if (str_diskLocatorName != null) {
                                    try {
                                        // A null from getScriptConvertedDtls makes parseDouble
                                        // throw, and the catch records 0, the same as False.
                                        dserverState = Double.parseDouble(str_serverState);
                                    } catch (Exception ex) {

                                        dserverState = 0;
                                    }
                                    try {
                                        // For example, 10737418240 bytes becomes 10.0. The divisor
                                        // 1024*1024*1024 is int arithmetic and equals 1073741824,
                                        // within int range. A zero or negative size is left
                                        // unconverted.
                                        ddiskSize = Double.parseDouble(str_diskSize);
                                        //Bytes to GB
                                        if (ddiskSize > 0) {
                                            ddiskSize = ddiskSize / (1024 * 1024 * 1024);
                                        }
                                    } catch (Exception ex) {

                                        ddiskSize = 0;
                                    }
                                    try {
                                        // dDeviceCount and dLocked are declared outside the loop,
                                        // but each disk reassigns them from its own value or 0 on
                                        // a parse failure, so no value carries over from the
                                        // previous disk.
                                        dDeviceCount = Double.parseDouble(str_deviceCount);
                                    } catch (Exception ex) {
                                        dDeviceCount = 0;
                                    }
                                    try {
                                        dLocked = Double.parseDouble(str_lockedState);
                                    } catch (Exception ex) {
                                        dLocked = 0;
                                    }
                                    double dLockedDuration = -5;
                                    // The first locked sighting stores the current time and keeps
                                    // the duration at -5. On each later locked run the duration is
                                    // the elapsed milliseconds divided by 60000, so a lock first
                                    // seen 90000 ms earlier yields 1.5 minutes.
                                    if (dLocked == 1) {
                                        if (lockDurationHash.containsKey(str_diskLocatorName)) {
                                            Long startTimeLng = (Long) lockDurationHash.get(str_diskLocatorName);
                                            if (startTimeLng != null) {
                                                long startLockTime = startTimeLng.longValue();
                                                long endLockTime = System.currentTimeMillis();
                                                long duration_msec = endLockTime - startLockTime;
                                                // A zero or negative difference, as when the clock
                                                // moves back, keeps -5 and leaves lockDurationDDHash
                                                // unchanged.
                                                if (duration_msec > 0) {
                                                    dLockedDuration = duration_msec / (1000.0 * 60);
                                                    lockDurationDDHash.put(str_diskLocatorName, new Double(dLockedDuration));
                                                }
                                            }
                                        } else {
                                            lockDurationHash.put(str_diskLocatorName, new Long(System.currentTimeMillis()));
                                        }
                                    } else {
                                        // Any value other than exactly 1, including a failed
                                        // parse, counts as unlocked and drops the stored start
                                        // time.
                                        lockDurationHash.remove(str_diskLocatorName);
                                        dLockedDuration = -5;
                                        
                                    }

                                    // The values go in a fixed order: state, size in GB, device
                                    // count and lock flag, then the lock duration only when
                                    // measureCount is at least 5.
                                    ArrayList aList = new ArrayList();
                                    aList.add(new Double(dserverState));
                                    aList.add(new Double(ddiskSize));
                                    aList.add(new Double(dDeviceCount));
                                    aList.add(new Double(dLocked));
                                    if (measureCount >= 5) {
                                        aList.add(new Double(dLockedDuration));
                                    }
                                    if (str_siteName == null) {
                                        str_siteName = "";
                                    }
                                    if (str_storeName == null) {
                                        str_storeName = "";
                                    }
                                    ArrayList aList1 = new ArrayList();
                                    aList1.add(str_siteName);
                                    aList1.add(str_storeName);
                                    // Only disks whose device count parses to exactly 1 enter
                                    // ht_vDiskPool, so getDDDetails builds connection rows for
                                    // those disks alone. A disk with 0 or 3 devices still gets
                                    // measures but no row.
                                    if (dDeviceCount == 1) {
                                        ht_vDiskPool.put(str_diskLocatorName, aList1);
                                    }

                                    if (debug) {
                                        System.out.println("[PVSvDiskPoolTest] " + "measures :" + aList);
                                        System.out.println("[PVSvDiskPoolTest] " + "diskLocatorName :" + str_diskLocatorName);
                                    }

                                    // Measures are keyed by disk locator name. A name that appears
                                    // twice in the output is passed on each time.
                                    addNewMeasure(str_diskLocatorName, aList);
                                }
                            }
                        }
                        // Device status lines are split the same way as disk lines, into six
                        // parallel lists.
                        for (int i = 0; i < pvsDeviceStatus.size(); i++) {
                            String str_diskLocatorNameInDDStatus = CONST_HYPHEN;
                            String str_deviceNameStatus = CONST_HYPHEN;
                            String str_ipStatus = CONST_HYPHEN;
                            String str_serverPortConnectionStatus = CONST_HYPHEN;
                            String str_serverIpConnectionStatus = CONST_HYPHEN;
                            String str_serverNameStatus = CONST_HYPHEN;

                            String output = (String) pvsDeviceStatus.get(i);
                            StringTokenizer stok = new StringTokenizer(output, delimiter);
                            while (stok.hasMoreTokens()) {
                                String value = stok.nextToken().trim();
                                if (value.startsWith(CONST_STATUSDISKLOCATORNAME)) {
                                    al_diskLocatorNameInDDStatus.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_STATUSDEVICENAME)) {
                                    al_deviceNameStatus.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_STATUSIP)) {
                                    al_ipStatus.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_STATUSSERVERPORTCONNECTION)) {
                                    al_serverPortConnectionStatus.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_STATUSSERVERIPCONNECTION)) {
                                    al_serverIpConnectionStatus.add(value.substring(value.indexOf(":") + 1).trim());
                                } else if (value.startsWith(CONST_SERVERNAME)) {
                                    al_serverNameStatus.add(value.substring(value.indexOf(":") + 1).trim());
                                }
                            }

                        }
                        Hashtable ht_value = new Hashtable();
                        // Pairing again requires equal list lengths. ht_value keeps one entry per
                        // disk locator, so when several devices use the same disk only the last
                        // one in the output is kept.
                        if (al_diskLocatorNameInDDStatus.size() == al_deviceNameStatus.size() && al_deviceNameStatus.size() == al_ipStatus.size() && al_ipStatus.size() == al_serverPortConnectionStatus.size() && al_serverPortConnectionStatus.size() == al_serverIpConnectionStatus.size() && al_serverIpConnectionStatus.size() == al_serverNameStatus.size()) {
                            for (int i = 0; i < al_diskLocatorNameInDDStatus.size(); i++) {
                                String DiskLcName = (String) al_diskLocatorNameInDDStatus.get(i);
                                String DeviceNa = (String) al_deviceNameStatus.get(i);
                                String IP = (String) al_ipStatus.get(i);
                                String ServerPcCon = (String) al_serverPortConnectionStatus.get(i);
                                String ServerIPcon = (String) al_serverIpConnectionStatus.get(i);
                                String serverNa = (String) al_serverNameStatus.get(i);
                                ArrayList aaList = new ArrayList();
                                // Five strings in a fixed order that getDDDetails reads by
                                // position: device name, IP, server port connection, server IP
                                // connection, server name.
                                aaList.add(DeviceNa);
                                aaList.add(IP);
                                aaList.add(ServerPcCon);
                                aaList.add(ServerIPcon);
                                aaList.add(serverNa);

                                ht_value.put(DiskLcName, aaList);
                            }
                        }
                        if (debug) {
                            System.out.println("[PVSvDiskPoolTest] " + "ht_vDiskPool :" + ht_vDiskPool);
                            System.out.println("[PVSvDiskPoolTest] " + "ht_value :" + ht_value);

                        }
                        // ht_vDiskPool is never null here, so the result holds rows only for
                        // single-device disks, whether or not a status line matched them.
                        ht_PVSDeviceConnections_DD = getDDDetails(ht_value, ht_vDiskPool);
                        if (debug) {
                            System.out.println("[PVSvDiskPoolTest] " + "ht_PVSDeviceConnections_DD :" + ht_PVSDeviceConnections_DD);
                        }
                    }
                } else {
                    double dLocked = -5;
                    double dserverState = -5;
                    double dDeviceCount = -5;
                    double dsiteName = -5;
                    // Resolves mcli_path before the command strings below read it; getDDCmdOut
                    // later relies on the same value.
                    setRealCmd();
                    String command = "";
                    // With a configured user, the entire mcli invocation sits inside one pair of
                    // quotes after the runAs prefix. Otherwise only the executable path is quoted.
                    if (isUserConfigured) {
                        command = runAs + "\"" + mcli_path + " get diskinfo -f diskLocatorName siteName storeName active diskSize deviceCount locked\"";
                    } else {
                        command = "\"" + mcli_path + "\"" + " get diskinfo -f diskLocatorName siteName storeName active diskSize deviceCount locked";
                    }
                    if (isLocalhostOnly) {
                        // This lookup is shared with executePwrShlScript, so it is skipped if the
                        // script path already succeeded. A failure leaves serverName unset, and
                        // the unfiltered command stays in use.
                        if (isFirstTime) {//runs only once
                            try {
                                serverName = InetAddress.getLocalHost().getHostName();
                                isFirstTime = false;//reset the flag
                            } catch (Exception e) {
                            }
                        }
                        if (serverName != null && serverName.trim().length() > 0) {
                            serverName = serverName.trim();
                            if (isUserConfigured) {
                                // The local host name is passed to mcli as a serverName parameter.
                                command = runAs + "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName siteName storeName active diskSize deviceCount locked\"";
                            } else {
                                command = "\"" + mcli_path + "\"" + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName siteName storeName active diskSize deviceCount locked";
                            }
                        }
                    }
                    ArrayList aList = null;
                    // Cleared before running, so a failed command leaves the table empty rather
                    // than holding the last run's rows.
                    ht_PVSDeviceConnections_DD.clear();
                    // getMeasures returns the standard output lines, or null when the command
                    // produced too little output. A null or empty result ends in setErrorMessage
                    // with the full command text.
                    aList = getMeasures(command);
                    if (aList != null && aList.size() != 0) {
                        try {
                            ArrayList al_diskLocatorName = new ArrayList();
                            ArrayList al_siteName = new ArrayList();
                            ArrayList al_storeName = new ArrayList();
                            ArrayList al_serverState = new ArrayList();
                            ArrayList al_diskSize = new ArrayList();
                            ArrayList al_deviceCount = new ArrayList();
                            ArrayList al_lockedState = new ArrayList();
                            String str_diskLocatorName = null;
                            String str_siteName = null;
                            String str_storeName = null;
                            String str_serverState = null;
                            String str_diskSize = null;
                            String str_deviceCount = null;
                            String str_lockedState = null;
                            Hashtable ht_vDiskPool = new Hashtable();
                            int aListsize = aList.size();
                            for (int i = 0; i < aListsize; i++) {
                                String strLine = (String) aList.get(i);
                                // mcli banner and summary lines are skipped. The test sees the
                                // line before trimming, so an indented banner line passes through,
                                // though it still matches no field prefix.
                                if (strLine == null || strLine.length() == 0 || strLine.startsWith("Executing") || strLine.startsWith("Get succeeded") || strLine.startsWith("Record")) {
                                    continue;
                                }
                                strLine = strLine.trim();
                                // Each field line has the form name: value, one field per line.
                                // Record boundaries are not tracked, so fields are paired later by
                                // their position in each list.
                                int index = strLine.indexOf(":");
                                if (index >= 0) {
                                    if (strLine.startsWith("diskLocatorName:")) {
                                        al_diskLocatorName.add(strLine.substring(index + 1).trim());
                                    } else if (strLine.startsWith("storeName:")) {
                                        al_storeName.add(strLine.substring(index + 1).trim());
                                    } else if (strLine.startsWith("siteName:")) {
                                        al_siteName.add(strLine.substring(index + 1).trim());

                                    } else if (strLine.startsWith("active:")) {
                                        // Unlike the script path, active and locked are taken as
                                        // mcli prints them and parsed as numbers directly;
                                        // non-numeric text becomes 0.
                                        al_serverState.add(strLine.substring(index + 1).trim());
                                    } else if (strLine.startsWith("diskSize:")) {
                                        al_diskSize.add(strLine.substring(index + 1).trim());
                                    } else if (strLine.startsWith("deviceCount:")) {
                                        al_deviceCount.add(strLine.substring(index + 1).trim());
                                    } else if (strLine.startsWith("locked:")) {
                                        al_lockedState.add(strLine.substring(index + 1).trim());
                                    }

                                }
                            }
                            int size1 = al_diskLocatorName.size();
                            int size2 = al_siteName.size();
                            int size3 = al_storeName.size();
                            int size4 = al_serverState.size();
                            int size5 = al_diskSize.size();
                            int size6 = al_deviceCount.size();
                            int size7 = al_lockedState.size();

                            double ddiskSize = 0;

                            // The same all-or-nothing rule as the script path applies: a record
                            // missing one field shifts that list and drops every disk for this
                            // run.
                            if (size1 == size2 && size2 == size3 && size3 == size4 && size4 == size5 && size5 == size6 && size6 == size7) {
                                for (int i = 0; i < size1; i++) {
                                    str_diskLocatorName = (String) al_diskLocatorName.get(i);
                                    str_siteName = (String) al_siteName.get(i);
                                    str_storeName = (String) al_storeName.get(i);
                                    str_serverState = (String) al_serverState.get(i);
                                    str_diskSize = (String) al_diskSize.get(i);
                                    str_deviceCount = (String) al_deviceCount.get(i);
                                    str_lockedState = (String) al_lockedState.get(i);

                                    if (str_diskLocatorName != null) {
                                        try {
                                            dserverState = Double.parseDouble(str_serverState);
                                        } catch (Exception ex) {
                                            dserverState = 0;
                                        }
                                        try {
                                            ddiskSize = Double.parseDouble(str_diskSize);
                                            //Bytes to GB
                                            if (ddiskSize > 0) {
                                                ddiskSize = ddiskSize / (1024 * 1024 * 1024);
                                            }
                                        } catch (Exception ex) {
                                            ddiskSize = 0;
                                        }
                                        try {
                                            dDeviceCount = Double.parseDouble(str_deviceCount);
                                        } catch (Exception ex) {
                                            dDeviceCount = 0;
                                        }
                                        try {
                                            dLocked = Double.parseDouble(str_lockedState);
                                        } catch (Exception ex) {
                                            dLocked = 0;
                                        }
                                        double dLockedDuration = -5;
                                        // The same lock timing as the script path uses the same
                                        // lockDurationHash. A lock seen first by one path and then
                                        // by the other still counts from the first sighting.
                                        if (dLocked == 1) {
                                            if (lockDurationHash.containsKey(str_diskLocatorName)) {
                                                Long startTimeLng = (Long) lockDurationHash.get(str_diskLocatorName);
                                                if (startTimeLng != null) {
                                                    long startLockTime = startTimeLng.longValue();
                                                    long endLockTime = System.currentTimeMillis();
                                                    long duration_msec = endLockTime - startLockTime;
                                                    if (duration_msec > 0) {
                                                        dLockedDuration = duration_msec / (1000.0 * 60);
                                                        lockDurationDDHash.put(str_diskLocatorName, new Double(dLockedDuration));
                                                    }
                                                }
                                            } else {
                                                lockDurationHash.put(str_diskLocatorName, new Long(System.currentTimeMillis()));
                                            }
                                        } else {
                                            lockDurationHash.remove(str_diskLocatorName);
                                            dLockedDuration = -5;
                                        }

                                        ArrayList assList = new ArrayList();
                                        assList.add(new Double(dserverState));
                                        assList.add(new Double(ddiskSize));
                                        assList.add(new Double(dDeviceCount));
                                        assList.add(new Double(dLocked));
                                        if (measureCount >= 5) {
                                            assList.add(new Double(dLockedDuration));
                                        }
                                        if (str_siteName == null) {
                                            str_siteName = "";
                                        }
                                        if (str_storeName == null) {
                                            str_storeName = "";
                                        }
                                        ArrayList aList1 = new ArrayList();

                                        aList1.add(str_siteName);
                                        aList1.add(str_storeName);
                                        // The same single-device filter as the script path decides
                                        // which disks get a connection row.
                                        if (dDeviceCount == 1) {
                                            ht_vDiskPool.put(str_diskLocatorName, aList1);
                                        }
                                        addNewMeasure(str_diskLocatorName, assList);
                                    }
                                }

                            }
                            Hashtable ht_value = new Hashtable();
                            // Runs the devicestatus query. On a null result, getDDDetails still
                            // yields rows for the single-device disks, with empty connection
                            // fields.
                            ht_value = getDDCmdOut();
                            ht_PVSDeviceConnections_DD = getDDDetails(ht_value, ht_vDiskPool);                            

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        setErrorMessage("PVSvDiskPoolTest Failed to run. The command is  " + command);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    @Override
    public void freeTest() {
        ht_PVSDeviceConnections_DD = new Hashtable();
        lockDurationDDHash = new Hashtable();
    }

    /**
     * Runs a command through EgUtilities.getExecOutputLines and returns element 0 of its result as
     * the output lines. A result with fewer than two elements, or an empty first element, is
     * reported on standard output and gives null, which callers treat as failure.
     */
    private java.util.ArrayList getMeasures(String command) {
        com.egurkha.util.EgUtilities egutil = com.egurkha.util.EgUtilities.createInstance();
        java.util.ArrayList executionOutput = egutil.getExecOutputLines(command);
        if (executionOutput == null || executionOutput.size() < 2) {
            System.out.println("PVSvDiskPool " + command + "command failed to execute");
            return null;
        }
        java.util.ArrayList aList1 = (ArrayList) executionOutput.get(0);
        if (aList1 != null && aList1.size() > 0) {
            return aList1;
        } else {
            System.out.println("In PVSvDiskPool the command  " + command + " is not in expected format");
            return null;
        }
    }

    /**
     * Builds and runs mcli get devicestatus with the same quoting and host-filter rules as the
     * diskinfo command. It then parses name: value lines into a table keyed by disk locator, each
     * entry holding device name, IP, port connection, IP connection and server name. It reads
     * mcli_path and serverName without setting them, so setRealCmd and any host lookup must happen
     * first. It returns null when the command fails or parsing throws.
     */
    public Hashtable getDDCmdOut() {
        String command = "";
        if (isUserConfigured) {
            command = runAs + "\"" + mcli_path + " get devicestatus -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName\"";
        } else {
            command = "\"" + mcli_path + "\"" + " get devicestatus -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName";
        }
        if (isLocalhostOnly) {
            // No lookup happens here; the host filter applies only if an earlier call already
            // stored serverName.
            if (serverName != null && serverName.trim().length() > 0) {
                serverName = serverName.trim();
                if (isUserConfigured) {
                    command = runAs + "\"" + mcli_path + " get devicestatus -p serverName=" + serverName + " -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName\"";
                } else {
                    command = "\"" + mcli_path + "\"" + " get devicestatus -p serverName=" + serverName + " -f diskLocatorName deviceName ip serverPortConnection serverIpConnection serverName";
                }
            }
        }
        ArrayList aList = null;
        aList = getMeasures(command);

        if (aList != null && aList.size() != 0) {
            try {
                ArrayList al_diskLocatorName = new ArrayList();
                ArrayList al_deviceName = new ArrayList();
                ArrayList al_ip = new ArrayList();
                ArrayList al_serverPortConnection = new ArrayList();
                ArrayList al_serverIpConnection = new ArrayList();
                ArrayList al_serverName = new ArrayList();

                String str_diskLocatorName = null;
                String str_deviceName = null;
                String str_ip = null;
                String str_serverPortConnection = null;
                String str_serverIpConnection = null;
                String str_serverName = null;

                Hashtable ht_value = new Hashtable();
                int aListsize = aList.size();
                for (int i = 0; i < aListsize; i++) {
                    String strLine = (String) aList.get(i);
                    if (strLine == null || strLine.length() == 0 || strLine.startsWith("Executing") || strLine.startsWith("Get succeeded") || strLine.startsWith("Record")) {
                        continue;
                    }
                    strLine = strLine.trim();
                    int index = strLine.indexOf(":");
                    if (index >= 0) {
                        if (strLine.startsWith("diskLocatorName:")) {
                            al_diskLocatorName.add(strLine.substring(index + 1).trim());
                        } else if (strLine.startsWith("deviceName:")) {
                            al_deviceName.add(strLine.substring(index + 1).trim());
                        } else if (strLine.startsWith("ip:")) {
                            al_ip.add(strLine.substring(index + 1).trim());
                        } else if (strLine.startsWith("serverPortConnection:")) {
                            al_serverPortConnection.add(strLine.substring(index + 1).trim());
                        } else if (strLine.startsWith("serverIpConnection:")) {
                            al_serverIpConnection.add(strLine.substring(index + 1).trim());
                        } else if (strLine.startsWith("serverName:")) {
                            al_serverName.add(strLine.substring(index + 1).trim());
                        }
                    }

                }

                int size1 = al_diskLocatorName.size();
                int size2 = al_deviceName.size();
                int size3 = al_ip.size();
                int size4 = al_serverPortConnection.size();
                int size5 = al_serverIpConnection.size();
                int size6 = al_serverName.size();

                // Unequal list lengths give an empty table rather than null, so getDDDetails still
                // emits rows with blank connection fields.
                if (size1 == size2 && size2 == size3 && size3 == size4 && size4 == size5 && size5 == size6) {
                    for (int i = 0; i < size1; i++) {
                        str_diskLocatorName = (java.lang.String) al_diskLocatorName.get(i);
                        str_deviceName = (java.lang.String) al_deviceName.get(i);
                        str_ip = (java.lang.String) al_ip.get(i);
                        str_serverPortConnection = (java.lang.String) al_serverPortConnection.get(i);
                        str_serverIpConnection = (java.lang.String) al_serverIpConnection.get(i);
                        str_serverName = (java.lang.String) al_serverName.get(i);
                        ArrayList asList = new ArrayList();

                        asList.add(str_deviceName);
                        asList.add(str_ip);
                        asList.add(str_serverPortConnection);
                        asList.add(str_serverIpConnection);
                        asList.add(str_serverName);

                        // A later device for the same disk locator replaces the earlier one.
                        ht_value.put(str_diskLocatorName, asList);

                    }
                }
                return ht_value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The message holds the list value, which is null or empty at this point.
            setErrorMessage("PVSvDiskPoolTest Failed to run " + aList);
        }
        return null;
    }

    /**
     * Merges disk-level site and store data with device status by disk locator name into
     * seven-string rows: site, store, device name, IP, port connection, IP connection, server
     * name. Null entries inside either input become empty strings. If both inputs are null the
     * result is an empty table, never null.
     */
    public Hashtable getDDDetails(Hashtable ht_value, Hashtable ht_vDiskPool) {
        Hashtable returnvalue = new Hashtable();
        if (ht_vDiskPool == null && ht_value == null) {
            return returnvalue;
        }
        // Because size() >= 0 holds for any table, a non-null ht_vDiskPool, even an empty one,
        // always takes this branch, and status entries for disks absent from it are left out. The
        // second branch runs only when ht_vDiskPool is null.
        if (ht_vDiskPool != null && ht_vDiskPool.size() >= 0) {
            Enumeration diskLocatorNames = ht_vDiskPool.keys();
            while (diskLocatorNames.hasMoreElements()) {
                String diskLocatorName = (String) diskLocatorNames.nextElement();
                if (diskLocatorName == null) {
                    continue;
                }
                ArrayList aList = new ArrayList();
                ArrayList aaList1 = (ArrayList) ht_vDiskPool.get(diskLocatorName);
                ArrayList aaList2 = null;
                String siteName = "";
                String storeName = "";
                String deviceNameStatus = "";
                String ipStatus = "";
                String serverPortConnectionStatus = "";
                String serverIpConnectionStatus = "";
                String serverNameStatus = "";
                if (ht_value != null && ht_value.containsKey(diskLocatorName)) {
                    aaList2 = (ArrayList) ht_value.get(diskLocatorName);
                }
                // A list shorter than two or five entries is ignored, and its fields stay empty.
                if (aaList1 != null && aaList1.size() >= 2) {
                    siteName = (String) aaList1.get(0);
                    storeName = (String) aaList1.get(1);
                    if (siteName == null) {
                        siteName = "";
                    }
                    if (storeName == null) {
                        storeName = "";
                    }
                }
                if (aaList2 != null && aaList2.size() >= 5) {
                    deviceNameStatus = (String) aaList2.get(0);
                    ipStatus = (String) aaList2.get(1);
                    serverPortConnectionStatus = (String) aaList2.get(2);
                    serverIpConnectionStatus = (String) aaList2.get(3);
                    serverNameStatus = (String) aaList2.get(4);
                    if (deviceNameStatus == null) {
                        deviceNameStatus = "";
                    }
                    if (ipStatus == null) {
                        ipStatus = "";
                    }
                    if (serverPortConnectionStatus == null) {
                        serverPortConnectionStatus = "";
                    }
                    if (serverIpConnectionStatus == null) {
                        serverIpConnectionStatus = "";
                    }
                    if (serverNameStatus == null) {
                        serverNameStatus = "";
                    }
                }
                aList.add(siteName);
                aList.add(storeName);
                aList.add(deviceNameStatus);
                aList.add(ipStatus);
                aList.add(serverPortConnectionStatus);
                aList.add(serverIpConnectionStatus);
                aList.add(serverNameStatus);
                returnvalue.put(diskLocatorName, aList);
            }
        } else if (ht_value != null && ht_value.size() > 0) {
            // Without disk data, rows are built from status entries alone, with site and store
            // left empty.
            Enumeration diskLocatorNamesStatus = ht_value.keys();
            while (diskLocatorNamesStatus.hasMoreElements()) {
                String diskLocatorName = (String) diskLocatorNamesStatus.nextElement();
                if (diskLocatorName == null) {
                    continue;
                }
                ArrayList aList = new ArrayList();
                ArrayList aaList2 = null;
                aaList2 = (ArrayList) ht_value.get(diskLocatorName);
                String siteName = "";
                String storeName = "";
                String device_Name = "";
                String ip = "";
                String serverPortConnection = "";
                String serverIPConnection = "";
                String serverName = "";
                if (aaList2 != null && aaList2.size() >= 5) {
                    device_Name = (String) aaList2.get(0);
                    ip = (String) aaList2.get(1);
                    serverPortConnection = (String) aaList2.get(2);
                    serverIPConnection = (String) aaList2.get(3);
                    serverName = (String) aaList2.get(4);
                    if (device_Name == null) {
                        device_Name = "";
                    }
                    if (ip == null) {
                        ip = "";
                    }
                    if (serverPortConnection == null) {
                        serverPortConnection = "";
                    }
                    if (serverIPConnection == null) {
                        serverIPConnection = "";
                    }
                    if (serverName == null) {
                        serverName = "";
                    }
                }
                aList.add(siteName);
                aList.add(storeName);
                aList.add(device_Name);
                aList.add(ip);
                aList.add(serverPortConnection);
                aList.add(serverIPConnection);
                aList.add(serverName);
                returnvalue.put(diskLocatorName, aList);

            }
        }
        return returnvalue;
    }

    /**
     * Resolves mcli_path from the MCLI_path parameter. When that parameter is empty or one of
     * none, default or null, the home directory cached in CitrixHomeHelper.citrixHomeHash under
     * reportingName is used instead.
     */
    private void setRealCmd() {
        String definedCmd = "";
        if (paramCmd == null || paramCmd.length() <= 0 || paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null")) {
            if (!meAgentless) {
                // On a miss, getPathFromRegistry fills the cache and it is read again. If the
                // cache stays empty, definedCmd remains blank and the path becomes just \mcli.exe.
                String homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                if (homePath == null) {
                    CitrixHomeHelper citrix = new CitrixHomeHelper(reportingName, meAgentless);
                    citrix.getPathFromRegistry("PvsMcliPath.vbs");
                    homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (homePath != null) {
                        definedCmd = homePath;
                    }
                } else {
                    definedCmd = homePath;
                }
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + reportingName;
                    setErrorMessage(errorMsg);
                    return;
                }
                String homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                if (homePath == null) {
                    CitrixHomeHelper citrix = new CitrixHomeHelper(nbtName, reportingName, true);
                    citrix.getPathFromRegistry("PvsMcliPath.vbs");
                    homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (homePath != null) {
                        definedCmd = homePath;
                    }
                } else {
                    definedCmd = homePath;
                }

            }
            mcli_path = definedCmd + "\\mcli.exe";
        } else {
            // A trailing separator is cut so that appending \mcli.exe gives a single separator:
            // C:\Tools\PVS\ becomes C:\Tools\PVS and then C:\Tools\PVS\mcli.exe. paramCmd itself
            // is changed, so later runs see the trimmed value.
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
                int intindx = paramCmd.lastIndexOf("\\");
                if (intindx > 0) {
                    paramCmd = paramCmd.substring(0, intindx);
                } else {
                    intindx = paramCmd.lastIndexOf("/");
                    if (intindx > 0) {
                        paramCmd = paramCmd.substring(0, intindx);
                    }
                }
            }
            mcli_path = paramCmd + "\\mcli.exe";
        }
    }

    /**
     * Prints the expected arguments, builds the test from them and runs one collection with an
     * empty parameter table.
     */
    public static void main(String[] args1) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\t" + "java " + " " + "PVSvDiskPoolTest " + " " + "\"-MCLI_path\"" + " " + "\"<MCLI_path>\"" + " " + "\"-domain_user\"" + " " + "\"<domain_user>\"" + " " + "\"-domain_password\"" + " " + "\"<domain_password>\"" + " " + "\"-domain_name\"" + " " + "\"<domain_name>\"" + " " + "\"-debug\"" + "\"true\"");
        PVSvDiskPoolTest pvsvDiskPoolTest = new PVSvDiskPoolTest(args1);
        Hashtable params = new Hashtable();
        pvsvDiskPoolTest.computeMeasures(params);
    }
    
    /**
     * This method is used to execute the PS command
     *
     * @return Map of execution result
     * @throws Exception
     */
    private Map executePwrShlScript() throws Exception {

        // The result starts as a failure with no output and is changed only after both tags check
        // out.
        Map finalOutput = new HashMap();
        finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
        finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);

        // With signed scripts enabled, the script is taken from bin\PSSignedScripts\lib under the
        // install directory and runs under the RemoteSigned policy. Otherwise it is taken from lib
        // and runs under ByPass.
        String pwrShellScriptPath = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + CONST_PS_FILENAME;
        String policy = (EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass");

        // runAs is prefixed even when no user is configured. The script path is quoted inside the
        // quoted PowerShell argument string.
        String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + policy + " -command " + "\"" + pwrShellScriptPath + "\"" + "\"";
        // In localhost-only mode the host name follows the script path as its argument.
        if (isLocalhostOnly) {
            if (isFirstTime) {
                try {
                    serverName = InetAddress.getLocalHost().getHostName();
                    isFirstTime = false;
                } catch (Exception ie) {
                }
            }
            if (serverName != null && serverName.trim().length() > 0) {
                serverName = serverName.trim();
                cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + policy + " -command " + "\"" + pwrShellScriptPath +" "+serverName+ "\"" + "\"";
            }
        }
        if (debug) {
            System.out.println("[PVSvDiskPoolTest] " + "cmdToExecute :" + cmdToExecute);
        }

        // The result is read as a list whose first element holds the standard output lines and
        // whose second holds the standard error lines.
        List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
        
        if (debug) {
            System.out.println("[PVSvDiskPoolTest] " + "commandOutput :" + commandOutput);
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
        // Only output whose first line is the start tag counts as a script run. Any other output,
        // including none, returns the failure flag without an exception, so computeMeasures falls
        // back to mcli.
        if (outStreamData != null && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) {
            // Once the start tag is seen, any standard error text is joined without separators and
            // thrown, which aborts this run in computeMeasures rather than falling back.
            if (errStreamData != null && errStreamData.size() > 0) {
                StringBuffer errStreamDataStr = new StringBuffer();
                for (int i = 0; i < errStreamData.size(); i++) {
                    errStreamDataStr.append((String) errStreamData.get(i));
                }
                if (debug) {
                    System.out.println("[PVSvDiskPoolTest] " + "errStreamDataStr :" + errStreamDataStr);
                }
                throw new Exception(errStreamDataStr.toString());
            }
            // The end tag must be the last line, so output that was cut short throws here.
            if (outStreamData == null || !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim()) || !CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim())) {
                if (debug) {
                    System.out.println("[PVSvDiskPoolTest] " + "outStreamData :" + outStreamData);
                }
                throw new Exception("Script did not execute fully. ");
            }
            // Removing index 0 first shifts the list, so the end tag then sits at size()-1. The
            // caller receives this same list holding only the data lines.
            outStreamData.remove(0);
            outStreamData.remove(outStreamData.size() - 1);
            finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
            finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
        }
        
        if (debug) {
            System.out.println("[PVSvDiskPoolTest] " + "finalOutput :" + finalOutput);
        }
        
        return finalOutput;
    }
    
    /**
     * Maps True to 1 and False to 0, ignoring case. Null, empty or any other text gives null,
     * which computeMeasures later turns into 0 through its parse exception handler.
     */
    private String getScriptConvertedDtls(String scriptValue) {
        if (debug) {
            System.out.println("[PVSvDiskPoolTest] " + "scriptValue :" + scriptValue);
        }
        String convertedValue = null;
        if (scriptValue != null && !scriptValue.equals("")) {
            if (scriptValue.equalsIgnoreCase("True")) {
                convertedValue = "1";
            } else if (scriptValue.equalsIgnoreCase("False")) {
                convertedValue = "0";
            }
        }
        if (debug) {
            System.out.println("[PVSvDiskPoolTest] " + "convertedValue :" + convertedValue);
        }
        return convertedValue;
    }
}
