/*
 * Collects physical memory measures for one monitored host on each run and hands them to
 * addNewMeasure as a list of Doubles, with -5 in every slot that has no value. Agentless Unix
 * hosts are read over ssh or rexec through PhysicalMemGeneric, which returns one "#"-separated
 * line. Windows hosts are read from performance counters through EgJNIUtil, and the total comes
 * from FindMemory. Both paths also fill per-process detail lists (osMemList_dd, otherOSddOutput)
 * and the grouping table totUsedMemForProcessHash, which freeTest resets. Locally monitored
 * Windows hosts can start one shared OSMemoryTestAutomationCleanup thread and report its status as
 * a number in the last measure slot.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports total, used and free physical memory and the memory utilization.
 * On Windows the values come from the "Memory" performance counters (locally or
 * over perfmon); for agentless Unix hosts (Solaris, Linux, AIX, HP-UX) they are
 * collected over ssh/rexec. Optionally reports Hyper-V dynamic memory measures
 * and the status of an automatic memory cleanup.
 */
public class OSMemoryTest extends GenericTest {
    /**
     * Performance object read on older Windows versions, together with the single counter below.
     */
    private final static String object = "Memory";

    /**
     * The only counter read on older Windows versions; free memory is taken directly from its
     * value in MB.
     */
    private final static String[] counter = { "Available MBytes" };

    /**
     * Created lazily on the first counter read and reused across runs; stopTest stops it and sets
     * it to null, so the next run builds a new one.
     */
    private EgJNIUtil    egPerfUtil     = null;

    /**
     * Reader for the Hyper-V dynamic memory counter, kept apart from egPerfUtil and created lazily
     * only when isMaxMemEnabled is set.
     */
    private EgJNIUtil    egPerfUtilHv   = null;

    /**
     * Per-process rows from getDDforFreeMemory, filled only when utilization is positive on the
     * Windows paths; freeTest replaces it each run.
     */
    ArrayList            osMemList_dd   = new ArrayList();

    // For agentless Unix hosts
    ArrayList            otherOSddOutput    = new ArrayList();

    /**
     * Set from the physical memory value on HP-UX runs; getTotUsedMemForHPUXOS returns without
     * doing anything while it is zero or less.
     */
    public int           hpuxRamSize    = -1;

    /**
     * Makes the HP-UX page size query run only once per test instance; it is cleared before the
     * remote command runs.
     */
    private boolean      firstTime      = true;

    /**
     * HP-UX page size in bytes; stays -1 if the query returns no output, and becomes 4096 if the
     * output cannot be parsed.
     */
    public int           hpuxPageSize   = -1;

    /**
     * Set in the constructor from the use_exe parameter.
     */
    private boolean      isUseExe       = false;
    
    /**
     * Static, so one table is shared by every instance in the JVM; keyed by reportingName, each
     * value is [physical, used, utilization] from that host's latest Windows run.
     */
    public static Hashtable memoryHash = new Hashtable();

    /**
     * Time in milliseconds at which memoryHash was last written for each reportingName.
     */
    public static Hashtable memoryLastRunHash = new Hashtable();

    /**
     * Order matters: computeMeasures reads index 0 as Available MBytes, index 1 as modified list
     * bytes and indexes 2 to 4 as the three standby cache parts in bytes.
     */
    private final static String[] counters = { "Available MBytes", "Modified Page List Bytes",
            "Standby Cache Core Bytes", "Standby Cache Normal Priority Bytes",
            "Standby Cache Reserve Bytes" };

    /**
     * Hyper-V object read only when dynamic_memory_enabled is set; its first value is passed to
     * getMaxMemoryMeasures as the maximum memory in MB.
     */
    private final static String maxDynMemObj = "Hyper-V Dynamic Memory Integration Service";

    /**
     * Single counter, so only index 0 of the returned array is used.
     */
    private final static String[] maxDynMemCounters = { "Maximum Memory, Mbytes" };

    /**
     * Set from dynamic_memory_enabled; controls both reading the Hyper-V counter and filling the
     * two maximum memory slots.
     */
    private boolean isMaxMemEnabled = false;

    /**
     * Set from high_security; selects which PhysicalMemGeneric constructor is used.
     */
    private boolean highSecure = false;

    // total physical memory in MB, used to convert per-process memory percentages into MB
    public double totalMemory = 0.0;

    /**
     * When false, processes are grouped by executable only: the name is cut at the first ".exe" on
     * Windows and at the first space on Unix.
     */
    private boolean is_group_process_with_args = false;
    // lower-case process name -> list of [description, used memory in MB, process name]
    public Hashtable totUsedMemForProcessHash = new Hashtable();

    /**
     * Class label written by logForDebug.
     */
    private static final String className = "OSMemoryTest";

    /**
     * Static, so at most one cleanup thread exists for all instances; it is set back to null once
     * it reports COMPLETED, so the next run can start a new one.
     */
    private static OSMemoryTestAutomationCleanup cleanupThread = null;

    // debug logging switches
    private boolean isDebug = false;

    /**
     * Turns on the "Entered"/"Exited" lines in the cleanup methods.
     */
    private boolean isDebug_methodEntryExit = false;

    /**
     * Label used by logForDebug when a Throwable is passed.
     */
    private static final String CONST_EXCEPTION = "EXCEPTION";

    /**
     * Label for ordinary debug lines.
     */
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Holds the corrective action output of the last completed cleanup, or "-" when that output is
     * blank; it is cleared at the start of every cleanup check.
     */
    ArrayList                        automationCleanup_dd   = new ArrayList();

    //to hold whether Automatic corrective action enabled or not
    boolean isAutoCleanUpReq = false;

    //default limit in case if user not configured this and take the automatic corrrecive action
    private static final double DEFAULT_FREE_MMRY_LMT_IN_MB = 100.0;

    /**
     * Utilization limit used when automation_memory_limit(%) cannot be parsed.
     */
    private static final double DEFAULT_MMRY_UTL_LMT = 90.0;

    /**
     * Read only when the utilization criterion is chosen; a missing or blank value keeps 90.0.
     */
    double cnfgrdMmryUtlLmtInPrcntg = DEFAULT_MMRY_UTL_LMT;

    /**
     * Read only when the free memory criterion is chosen; a missing or blank value keeps 100.0.
     */
    double cnfgrdFreeMmryLmtInMb    = DEFAULT_FREE_MMRY_LMT_IN_MB;

    // automation criteria: free memory limit if automation_criteria is yes, otherwise the utilization limit
    boolean atmtnCrtrBsdOnFrMmry   = false;
    
    /**
     * Exactly one of this flag and atmtnCrtrBsdOnFrMmry is true when cleanup is enabled; both stay
     * false otherwise.
     */
    boolean atmtnCrtrBsdOnUtlLmt = false;

    /**
     * Set from empty_modified_memory, and only read when cleanup is enabled.
     */
    boolean isEmptyMdfiedMmry = false;

    /**
     * Set from empty_standby_memory, and only read when cleanup is enabled.
     */
    boolean isEmptyStndByMmry = false;

    /**
     * Status strings held in cleanupThread.curThreadStatus; each one is also a key of
     * automationStsAsFlag.
     */
    static final String CONST_STARTED     = "STARTED";
    static final String CONST_FAILED      = "FAILED";
    static final String CONST_RUNNING     = "RUNNING";
    static final String CONST_COMPLETED   = "COMPLETED";
    static final String CONST_NOT_ENABLED = "NOT_ENABLED";
    static final String CONST_NOT_REQUIRED = "NOT_REQUIRED";

    /**
     * Turns a cleanup status into the number reported in the last measure slot when measureCount
     * is above 10.
     */
    private static Hashtable automationStsAsFlag = new Hashtable();

    static {
        // Numbers 1.0 to 6.0, one per status; a local host without cleanup reports 5.0
        // (NOT_ENABLED).
        automationStsAsFlag.put(CONST_NOT_REQUIRED, new Double("1.0"));
        automationStsAsFlag.put(CONST_STARTED, new Double("2.0"));
        automationStsAsFlag.put(CONST_RUNNING, new Double("3.0"));
        automationStsAsFlag.put(CONST_COMPLETED, new Double("4.0"));
        automationStsAsFlag.put(CONST_NOT_ENABLED, new Double("5.0"));
        automationStsAsFlag.put(CONST_FAILED, new Double("6.0"));
    }

    /**
     * Reads the test parameters once; each flag is true only for "yes" or "true" in any case, and
     * any other value, or no value, gives false.
     */
    public OSMemoryTest(String[] s) {
        super(s);
        setMeasureCount(measureCount);

        // Hyperv or isQVD can only set needAgentlessDD to true; neither parameter ever sets it to
        // false.
        String str = getValueForParam("Hyperv");

        if (str != null
                && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            needAgentlessDD = true;

        str = getValueForParam("isQVD");

        if (str != null
                && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            needAgentlessDD = true;
        
        // Read here but not used by any code in this class.
        str = getValueForParam("use_exe");
        
        if (str != null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            isUseExe = true;
        else  isUseExe = false;

        str = getValueForParam("dynamic_memory_enabled");

        if (str != null
                && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            isMaxMemEnabled = true;
        else
            isMaxMemEnabled = false;

        str = getValueForParam("high_security");

        if (str != null
                && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            highSecure = true;
        else
            highSecure = false;
        
        // only used for grouping processes
        str = getValueForParam("Group_processes_with_arguments");
        // Applied in getDDforFreeMemory, getTotUsedMemForOtherOS and getTotUsedMemForHPUXOS when
        // they build grouping keys.
        if (str != null
                && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            is_group_process_with_args = true;
        else
            is_group_process_with_args = false;

        // Master switch for automatic cleanup; the criteria and the limits below are read only
        // when it is on.
        str = getValueForParam("autmtd_actn_enbld_mmryusg");
        if (str != null
                && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
            isAutoCleanUpReq = true;
        else
            isAutoCleanUpReq = false;

        // When cleanup is off, the limits keep their defaults and both criterion flags stay false.
        if(isAutoCleanUpReq){
            
            // configuration of automation criteria( free memory limit | memory utilization limit), based on it automation will be triggered when measure values breaches.
            str = getValueForParam("automation_criteria");
            // "yes" or "true" selects the free memory criterion; any other value, or a missing
            // value, selects the utilization criterion.
            if (str != null	&& (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true"))){
                atmtnCrtrBsdOnFrMmry  = true;
                atmtnCrtrBsdOnUtlLmt = false;
                
            } else{
                atmtnCrtrBsdOnUtlLmt = true;
                atmtnCrtrBsdOnFrMmry = false;
            }
            // configuration of free memory limit, based on it automation will be triggered
            if(atmtnCrtrBsdOnFrMmry){
                // A missing or blank value keeps 100 MB; a non-numeric one such as "abc" is logged
                // and also gives 100.0.
                str = getValueForParam("free_memory_limit(MB)");
                if (str != null && str.trim().length() > 0) {
                    try {
                        cnfgrdFreeMmryLmtInMb = Double.valueOf(str);
                    } catch (Exception ex) {
                        cnfgrdFreeMmryLmtInMb = DEFAULT_FREE_MMRY_LMT_IN_MB;
                        logToErrorFile("ERROR", entity,
                                "[OSMemoryTest] enter a valid number for Free memory limit in MB. Now automation continues with default value "+ DEFAULT_FREE_MMRY_LMT_IN_MB+" MB. ");
                    }
                }
            } else if(atmtnCrtrBsdOnUtlLmt){
                // configuration of memory utilization limit, based on it automation will be triggered
                str = getValueForParam("automation_memory_limit(%)");
                // Same handling as the free limit: blank keeps 90.0, and a value that cannot be
                // parsed is logged and reset to 90.0.
                if(str != null && str.trim().length() > 0){
                    try {
                        cnfgrdMmryUtlLmtInPrcntg = Double.valueOf(str);
                    } catch (Exception ex) {
                        cnfgrdMmryUtlLmtInPrcntg = DEFAULT_MMRY_UTL_LMT;
                        logToErrorFile("ERROR", entity,
                                "[OSMemoryTest] enter a valid number for Memory utilization limit in percentage. Now automation continues with default value "+ DEFAULT_MMRY_UTL_LMT+" %. ");
                    }
                }
            }
            
            // Whether the cleanup should empty the modified page list.
            str = getValueForParam("empty_modified_memory");
            if (str != null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
                isEmptyMdfiedMmry = true;
            else
                isEmptyMdfiedMmry = false;

            // Whether the cleanup should empty the standby list.
            str = getValueForParam("empty_standby_memory");
            if (str != null && (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")))
                isEmptyStndByMmry = true;
            else
                isEmptyStndByMmry = false;
        }
    }

    /**
     * Replaces the per-run collections with new objects instead of clearing them, so a list that
     * was handed out earlier keeps its content.
     */
    @Override
    public void freeTest() {
        osMemList_dd = new ArrayList();
        // For agentless UNIX
        otherOSddOutput = new ArrayList();
        totUsedMemForProcessHash = new Hashtable();
        automationCleanup_dd = new ArrayList();
    }

    /*
     * Agentless Unix hosts are queried over ssh/rexec; Windows hosts through
     * the "Memory" performance counters, locally or over perfmon.
     */
    @Override
    public void computeMeasures(final Hashtable measures) {
        // Per-run entry point. Agentless hosts without perfmon take the Unix branch and always
        // return from it; everything below that branch is the Windows path, local or over perfmon.
        double[] fvalues = null;
        double[] fvaluesForMaxMem = null;
        
        // -5 marks "no value" in every reported slot; each value keeps it unless the path that
        // runs computes it.
        double free = -5, physical = -5, used = -5, percentUsage = -5,automationStsAsFlagValue = -5;
        // Local hosts start with the NOT_ENABLED flag (5.0), and it changes only if a cleanup
        // status is returned; agentless hosts keep -5.
        if(!meAgentless)
        	automationStsAsFlagValue = ((Double) automationStsAsFlag.get(CONST_NOT_ENABLED)).doubleValue();
        
        String os = null;
        // Agentless Unix branch. If neither ssh nor rexec is configured, it returns without
        // reporting anything.
        if (meAgentless && isPerfmon == false) {
            if (isSSH || isRexec) {
                // Remote credentials of "NONE" in any case stop the run with a logged error and no
                // measures.
                if (aluser.equalsIgnoreCase("NONE")
                        || alpassword.equalsIgnoreCase("NONE")) {
                    errorMsg = "OSMemoryTest is configured in Agentless and os/aluser can't  be NONE for "
                            + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }

                String method = "";
                if (isSSH)
                    method = "ssh";
                else if (isRexec)
                    method = "rexec";

                // Only highSecure decides between the two constructors; all other connection
                // values are the same.
                final PhysicalMemGeneric pmg = highSecure ? (new PhysicalMemGeneric(
                        method, targetHost, sshPort, aluser, alpassword,
                        alencrypt, alkeyfile, highSecure))
                        : (new PhysicalMemGeneric(method, targetHost, sshPort,
                                aluser, alpassword, alencrypt, alkeyfile));

                ArrayList measuresArr = null;

                try {
                    // alos is compared without regard to case; any OS name other than these four
                    // leaves measuresArr null, so the run returns with no measures.
                    if (alos.equalsIgnoreCase("solaris")) {
                        measuresArr = pmg.getActualResultsOnSolaris();
                    } else if (alos.equalsIgnoreCase("linux")) {
                        measuresArr = pmg.getActualResultsOnLinux();
                    } else if (alos.equalsIgnoreCase("aix")) {
                        measuresArr = pmg.getActualResultsOnAix();
                    } else if (alos.equalsIgnoreCase("hpux")) {
                        String singleQuote = "\"";
                        // Because firstTime is cleared before the command runs, an empty reply
                        // leaves hpuxPageSize at -1 for every later run of this instance.
                        if (firstTime) {
                            /* "getconf SC_PAGE_SIZE" : get the page size in bytes */ 
                            firstTime = false;
                            // The command is wrapped in double quotes before it is sent to the
                            // remote shell.
                            String command = singleQuote + "getconf SC_PAGE_SIZE" + singleQuote;
                            ArrayList output = getRemoteValues(method, targetHost, sshPort,
                                    aluser, alpassword, command);
                            if (output != null && output.size() > 0) {
                                String outputLine = (String) output.get(0);
                                if (outputLine != null && outputLine.length() > 0) {
                                    String pageSize = outputLine.trim();
                                    try {
                                        hpuxPageSize = Integer.parseInt(pageSize);
                                    } catch (Exception ex) {
                                        String exceptionStr = EgInstallInfo
                                                .getStackTraceAsString(ex);
                                        logToErrorFile("Error", entity, exceptionStr);
                                        hpuxPageSize = 4096;
                                    }
                                }
                            }
                        }
                        // The page size in bytes is passed through, whether it was read, fell back
                        // to 4096, or is still -1.
                        measuresArr = pmg.getActualResultsOnHPUnix(hpuxPageSize);
                    }
                    // No result line means no measures are reported for this run.
                    if (measuresArr == null || measuresArr.size() == 0)
                        return;
                    // The first line is "physical#used#free#percent" with an optional free
                    // percentage; for example "8192#6144#2048#75#25" gives physical 8192, used
                    // 6144, free 2048, utilization 75 and free percentage 25.
                    String str = (String) measuresArr.get(0);
                    if (str != null && str.length() > 0) {
                        double freePercnt = -5;
                        final StringTokenizer s = new StringTokenizer(str, "#");
                        final int countTokens = s.countTokens();

                        
                        // With fewer than four tokens the four core values stay -5, but the list
                        // is still built and reported.
                        if(countTokens >= 4){
                        physical = new Double(s.nextToken()).doubleValue();
                        // Stored so getTotUsedMemForOtherOS can turn each process's memory
                        // percentage into MB.
                        totalMemory = physical;
                        used = new Double(s.nextToken()).doubleValue();
                        free = new Double(s.nextToken()).doubleValue();
                        percentUsage = new Double(s.nextToken()).doubleValue();
                        if(countTokens >= 5)
                            freePercnt = new Double(s.nextToken()).doubleValue();
                        // Process details are collected only when utilization is positive. The
                        // first ps call, cut by head, fills the top rows; the second, uncut, call
                        // feeds the per-process totals.
                        if (percentUsage > 0
                                && (alos.equalsIgnoreCase("aix") || alos
                                        .equalsIgnoreCase("solaris"))) {
                            otherOSddOutput = pmg
                                    .getLinuxDD("ps -e -o pid,pmem,user,args | sort +1nr | head");
                            getTotUsedMemForOtherOS(pmg.getLinuxDD("ps -e -o pid,pmem,user,args | sort +1nr"));
                        } else if (percentUsage > 0
                                && alos.equalsIgnoreCase("linux")) {
                            // Drops the header lines containing %PMEM or %MEM, then sorts
                            // numerically on column 2 in descending order, so the largest users
                            // come first.
                            otherOSddOutput = pmg
                                    .getLinuxDD("ps -e -o pid,pmem,user,args | grep -v \"\\%PMEM\" | " 
                                            + " grep -v \"\\%MEM\" | sort -k 2 -nr | head");
                            getTotUsedMemForOtherOS(pmg.getLinuxDD("ps -e -o pid,pmem,user,args | grep -v \"\\%PMEM\""
                                            + " |  grep -v \"\\%MEM\" | sort -k 2 -nr"));
                        } else if (percentUsage > 0
                                && alos.equalsIgnoreCase("hpux")) {
                            // Must be set before getTotUsedMemForHPUXOS runs, because that method
                            // returns early while hpuxRamSize is zero or less; HP-UX lists sz
                            // (pages) instead of pmem.
                            hpuxRamSize = (int) physical;
                            otherOSddOutput = pmg
                            .getLinuxDD("UNIX95= ps -e -o pid,sz,user,args | sort +1nr  | head");
                            getTotUsedMemForHPUXOS(pmg.getLinuxDD("UNIX95= ps -e -o pid,sz,user,args | sort +1nr"));
                        }
                    }
                        // Caps utilization at 100 before the values are reported.
                        if (percentUsage > 100)
                            percentUsage = 100;
                        ArrayList values = new ArrayList();
                        values.add(new Double(physical));
                        values.add(new Double(used));
                        values.add(new Double(free));
                        values.add(new Double(percentUsage));

                        // Slot layout: four core values, then four Windows-only memory slots, then
                        // two maximum memory slots, then the cleanup status. On Unix the eighth
                        // slot carries the free percentage.
                        if (measureCount > 4) {
                            // available, modified and standby memory are not collected here; last value is the free percentage
                            values.add(new Double(-5));
                            values.add(new Double(-5));
                            values.add(new Double(-5));
                            values.add(new Double(freePercnt));
                            if (measureCount > 8){
                                // Total Max Memory and Maximum memory utilization which will get nothing but empty.
                                values.add(new Double(-5));
                                values.add(new Double(-5));
                                if (measureCount > 10)
                                    values.add(new Double(-5));
                            }
                        }
                        addNewMeasure(values);
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
                // Ends the Unix branch, so the Windows code below is never reached for these
                // hosts.
                return;
            }
            return;
        }

        // Tracks whether checkNbt already ran, so the perfmon paths below do not call it a second
        // time.
        boolean nbtNameAcquired = false;
        if (!meAgentless) {
            // Local host: the OS name is resolved from the local system.
            os = new WindowsOsHelper(reportingName, meAgentless).setOs();
        } else {
            checkNbt();
            nbtNameAcquired = true;
            // Without a NetBIOS name the cached OS name for reportingName is removed and the test
            // is stopped for this run.
            if (nbtName == null) {
                System.out.println("Failed to get NbtName for " + targetHost);
                WindowsOsHelper.osNameHash.remove(reportingName);
                stopTest();
                return;
            }
            os = new WindowsOsHelper(nbtName, reportingName, meAgentless)
                    .setOs();
        }

        // Lower-cased so the version checks below can use plain indexOf matches.
        if (os != null) {
            os = os.toLowerCase();
        }

        // Vista/2008 and later also expose the modified and standby list counters; older versions only Available MBytes

        if (os != null
                && (os.indexOf("vista") > -1 || os.indexOf("windows 7") > -1
                        || os.indexOf("2008") > -1
                        || os.indexOf("windows 8") > -1
                        || os.indexOf("2012") > -1
                        || os.indexOf("windows 10") > -1
                        || os.indexOf("2016") > -1
                        || os.indexOf("2019") > -1
                        || os.indexOf("windows 11") > -1 || os.indexOf("2022") > -1)) {

            // Newer Windows versions. An agentless host that reaches this point always uses
            // perfmon, because the branch above returns for every other agentless host.
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                // Returns one value per entry in counters, in the same order.
                fvalues = egPerfUtil.getCounterValue("Memory", counters);
                // Total physical memory from FindMemory, treated as MB because it is combined with
                // Available MBytes below.
                physical = getTotalPhyMem(false);
                if (isMaxMemEnabled) {
                    if (egPerfUtilHv == null) {
                        egPerfUtilHv = new EgJNIUtil();
                    }
                    fvaluesForMaxMem = egPerfUtilHv.getCounterValue(
                            maxDynMemObj, maxDynMemCounters);
                }
            } else if (isPerfmon) {
                // Already true when the agentless setup above ran, so checkNbt normally runs only
                // once per run.
                if (!nbtNameAcquired) {
                    checkNbt();
                    if (nbtName == null) {
                        System.out.println("Failed to get NbtName for "
                                + targetHost);
                        stopTest();
                        return;
                    }
                }
                if (egPerfUtil == null) {
                    // Checks that the remote host is reachable before the first remote counter
                    // reader is created.
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                fvalues = egPerfUtil.getCounterValue("Memory", counters,
                        targetHost, "perfmon");
                physical = getTotalPhyMem(true);
                if (isMaxMemEnabled) {
                    if (egPerfUtilHv == null) {
                        egPerfUtilHv = new EgJNIUtil();
                    }
                    fvaluesForMaxMem = egPerfUtilHv
                            .getCounterValue(maxDynMemObj, maxDynMemCounters,
                                    targetHost, "perfmon");
                }
            }
            // Without counter values the reader is released and nothing is reported; the next run
            // creates a new reader.
            if (fvalues == null) {
                stopTest();
                return;
            }
            //for individual measure
            double availableMemory = -5;
            double modifiedMemory = -5;
            double standByMemory = -5;
            double usedMemAdjusted = -5;
            double modifiedAndStandByUtlPrcntg = -5;
            // With fewer than five values, all derived values stay -5, but the list is still
            // reported below.
            if (fvalues.length >= 5) {
                availableMemory = fvalues[0]; // in MB
                modifiedMemory = fvalues[1]; // in Bytes
                // Negative counter values are treated as missing and are not converted to MB.
                if (modifiedMemory >= 0)
                    modifiedMemory /= (1024.0 * 1024.0); // Conver bytes in to MB's

                double standByCoreBytes = fvalues[2]; // in Bytes
                double standByNormalPriorityBytes = fvalues[3]; // in Bytes
                double standByReserveBytes = fvalues[4]; // in Bytes

                // Only non-negative standby parts are added. If all three are negative the sum
                // stays 0, so standByMemory becomes 0 rather than -5.
                double standByMemoryInBytes = 0;
                if (standByCoreBytes >= 0){
                    standByMemoryInBytes = standByMemoryInBytes + standByCoreBytes;
                }
                if (standByNormalPriorityBytes >= 0){
                    standByMemoryInBytes = standByMemoryInBytes + standByNormalPriorityBytes;
                }

                if (standByReserveBytes >= 0){
                    standByMemoryInBytes = standByMemoryInBytes + standByReserveBytes;
                }
                if (standByMemoryInBytes >= 0)
                    standByMemory = standByMemoryInBytes / (1024.0 * 1024.0);
                
                //consider the availale and moified memories
             	if( physical >=0){
                		// Used memory leaves out both available and modified pages. For example,
                		// physical 16384, available 4096 and modified 512 give used 11776 and
                		// utilization 71.875%.
                		if( availableMemory >= 0 && modifiedMemory >= 0){
                			usedMemAdjusted = physical - (availableMemory + modifiedMemory);
                		}else if(availableMemory >= 0){
                			usedMemAdjusted = physical - availableMemory;	
                		}else if (modifiedMemory >= 0){
                			usedMemAdjusted = physical - modifiedMemory;
                		}
            	}   

                // Free memory excludes the standby cache from available memory. Available 4096 and
                // standby 3000 give 1096; a negative result is clamped to 0.
                if(availableMemory>=0 && standByMemory >=0){
                    free = availableMemory - standByMemory;
                    if(free < 0){
                        free = 0;
                    }
                }
                
                // Holds the combined standby and modified memory in MB, reported in the eighth
                // slot.
                if(standByMemory >=0 && modifiedMemory >= 0){
                    modifiedAndStandByUtlPrcntg = standByMemory + modifiedMemory;
                }else if(standByMemory >= 0){
                    modifiedAndStandByUtlPrcntg = standByMemory;
                }else if(modifiedMemory >=0){
                    modifiedAndStandByUtlPrcntg = standByMemory;
                }

                // Must be set before getDDforFreeMemory, which uses it to turn process percentages
                // into MB.
                totalMemory = physical;
                // If usedMemAdjusted stayed -5 the result is negative and no process details are
                // collected. A physical value of 0 or less is replaced with -5 further down.
                percentUsage = (usedMemAdjusted * 100) / physical;
                if (percentUsage > 0) {
                    // Process details are collected only while utilization is positive.
                    osMemList_dd = getDDforFreeMemory();
                }
                
                // The capped value is what the cleanup check below receives.
                if (percentUsage > 100){
                    percentUsage = 100;
                }
            }
            
            String automationClsStatus = null;
            // Cleanup runs only for a locally monitored Windows host that also has the status slot
            // (measureCount above 10).
            if(isAutoCleanUpReq && os.toLowerCase().indexOf("windows") != -1 && !meAgentless && measureCount > 10 ){
                automationClsStatus = executeAndGetAtmtnClnupDtls(percentUsage,free);
                if(automationClsStatus != null && automationClsStatus.trim().length() > 0){
                    // Maps the returned status to its flag; for example COMPLETED becomes 4.0.
                    automationStsAsFlagValue = ((Double) automationStsAsFlag.get(automationClsStatus)).doubleValue();
                }
            }
            
            //Total Maximum Memory(in MB), Maximum memory Utilization
            double maxMmryInMb = -5;
            double maxMmryUtlPrcntg = -5;
            // Uses the adjusted used memory, so maximum memory utilization matches the used value
            // reported in slot 2.
            if(isMaxMemEnabled){
                double[] maxMemMsrs = getMaxMemoryMeasures(fvaluesForMaxMem,  usedMemAdjusted);
                if(maxMemMsrs != null && maxMemMsrs.length >= 2){
                    maxMmryInMb = maxMemMsrs[0];
                    maxMmryUtlPrcntg = maxMemMsrs[1];
                }
            }

            // A missing or zero physical value makes any utilization meaningless, so it is
            // reported as -5.
            if (physical <= 0){
                percentUsage = -5;
            }
            //adding all the mesures in to list
            ArrayList values = new ArrayList();
            values.add(new Double(physical));
            values.add(new Double(usedMemAdjusted));
            values.add(new Double(free));
            values.add(new Double(percentUsage));

            // Windows-only detail slots, filled only when the test declares more than four
            // measures.
            if (measureCount > 4) {
                // available memory, modified list memory, standby list memory, modified + standby memory
                values.add(new Double(availableMemory));
                values.add(new Double(modifiedMemory));
                values.add(new Double(standByMemory));
                values.add(new Double(modifiedAndStandByUtlPrcntg));
                
                if (measureCount > 8){
                    // Maximum Memory(in MB), Maximum memory utilization which will get from getMaxMemoryMeasures, 
                    // will be empty if configured value for dynamic_memory_enabled is false.
                    values.add(new Double(maxMmryInMb));
                    values.add(new Double(maxMmryUtlPrcntg));
                    
                    if (measureCount > 10)
                        values.add(new Double( automationStsAsFlagValue));
                }
            }

            // latest physical, used and utilization values per reporting name

            ArrayList<Double> templist = new ArrayList<Double>();
            templist.add(new Double(physical));
            templist.add(new Double(usedMemAdjusted));
            templist.add(new Double(percentUsage));
            // Overwritten on every run, so it always holds this host's latest values.
            memoryHash.put(reportingName, templist);
            memoryLastRunHash.put(reportingName, new Long(System
                    .currentTimeMillis()));
            // The same values list shape as the Unix path, so each slot means the same thing on
            // every OS.
            addNewMeasure(values);

        } else {
            // older Windows versions: only the Available MBytes counter is used
            if (!meAgentless) {
                // Older Windows versions, or no OS name at all: only Available MBytes is read,
                // through the same local or perfmon choice as above.
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }

                fvalues = egPerfUtil.getCounterValue(object, counter);
                physical = getTotalPhyMem(false);
                if (isMaxMemEnabled) {
                    if (egPerfUtilHv == null) {
                        egPerfUtilHv = new EgJNIUtil();
                    }
                    fvaluesForMaxMem = egPerfUtilHv.getCounterValue(
                            maxDynMemObj, maxDynMemCounters);
                }
            } else if (isPerfmon) {
                if (!nbtNameAcquired) {
                    checkNbt();
                    if (nbtName == null) {
                        System.out.println("Failed to get NbtName for "
                                + targetHost);
                        stopTest();
                        return;
                    }
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                fvalues = egPerfUtil.getCounterValue(object, counter,
                        targetHost, "perfmon");
                physical = getTotalPhyMem(true);
                if (isMaxMemEnabled) {
                    if (egPerfUtilHv == null) {
                        egPerfUtilHv = new EgJNIUtil();
                    }
                    fvaluesForMaxMem = egPerfUtilHv
                            .getCounterValue(maxDynMemObj, maxDynMemCounters,
                                    targetHost, "perfmon");
                }
            }
            if (fvalues == null) {
                stopTest();
                return;
            }

            totalMemory = physical;

            // Free memory here is Available MBytes as it is, without any standby adjustment.
            free = fvalues[0];

            // Used memory and utilization are computed only when physical is above free; otherwise
            // both stay -5. For example, physical 4096 and free 1024 give used 3072 and 75%.
            if (physical > 0) {
                if (physical > free) {
                    used = physical - free;
                    percentUsage = (used * 100) / physical;
                    if (percentUsage > 0) {
                        osMemList_dd = getDDforFreeMemory();
                    }
                }
            }
            
            if (percentUsage > 100)
                percentUsage = 100;
            
            String automationClsStatus = null;
            // Also checks os for null, because this branch is the one taken when no OS name was
            // resolved.
            if(isAutoCleanUpReq && os != null && os.toLowerCase().indexOf("windows") != -1 && !meAgentless && measureCount > 10 ){
                automationClsStatus = executeAndGetAtmtnClnupDtls(percentUsage,free);
                if(automationClsStatus != null && automationClsStatus.trim().length() > 0){
                    automationStsAsFlagValue = ((Double) automationStsAsFlag.get(automationClsStatus)).doubleValue();
                }
            }
            //Total Maximum Memory(in MB), Maximum memory Utilization
            double maxMmryInMb = -5;
            double maxMmryUtlPrcntg = -5;
            if(isMaxMemEnabled){
                // Passes the unadjusted used value, since no modified counter is read on this
                // path.
                double[] maxMemMsrs = getMaxMemoryMeasures(fvaluesForMaxMem,  used);
                if(maxMemMsrs != null && maxMemMsrs.length >= 2){
                    maxMmryInMb = maxMemMsrs[0];
                    maxMmryUtlPrcntg = maxMemMsrs[1];
                }
            }

            if (physical <= 0){
                percentUsage = -5;
            }
            //adding all the mesures in to list
            ArrayList values = new ArrayList();
            values.add(new Double(physical));
            values.add(new Double(used));
            values.add(new Double(free));
            values.add(new Double(percentUsage));

            // Available, modified, standby and their sum are not read on this path, so those four
            // slots are -5.
            if (measureCount > 4) {
                // available, modified, standby and modified + standby memory are not available here
                values.add(new Double(-5));
                values.add(new Double(-5));
                values.add(new Double(-5));
                values.add(new Double(-5));
                
                if (measureCount > 8){
                    // Maximum Memory(in MB), Maximum memory utilization which will get from getMaxMemoryMeasures, 
                    // will be empty if configured value for dynamic_memory_enabled is false.
                    values.add(new Double(maxMmryInMb));
                    values.add(new Double(maxMmryUtlPrcntg));
                    
                    if (measureCount > 10)
                        values.add(new Double( automationStsAsFlagValue));
                }
            }


            // latest physical, used and utilization values per reporting name

            ArrayList<Double> templist = new ArrayList<Double>();
            templist.add(new Double(physical));
            templist.add(new Double(used));
            templist.add(new Double(percentUsage));
            // Same per-host record as in the newer Windows branch, built from the unadjusted used
            // value.
            memoryHash.put(reportingName, templist);
            memoryLastRunHash.put(reportingName, new Long(System
                    .currentTimeMillis()));
            addNewMeasure(values);
        }
    }

    /**
     * Returns the maximum dynamic memory in MB and the used memory as a
     * percentage of it.
     */
    private double[] getMaxMemoryMeasures(double[] values , double usedMem) {
        // Maximum memory is values[0]; a negative value becomes -5, and utilization is computed
        // only when the maximum is positive. Used 3072 with a maximum of 8192 gives 37.5%, capped
        // at 100. Any exception is swallowed, and whatever has been stored by then is returned, so
        // an empty input array gives 0 and 0.
        double[] measures = new double[2];
        try {
            double maxMmryInMb = -5 ;
            double maxMmryUtlPrcntg = -5;
            
            if(values != null && values.length >= 0){
                maxMmryInMb = values[0];
                if (maxMmryInMb < 0){
                    maxMmryInMb = -5;
                }
                
                if (maxMmryInMb > 0){
                    maxMmryUtlPrcntg = (usedMem * 100) / maxMmryInMb;
                }
                if(maxMmryUtlPrcntg > 100){
                    maxMmryUtlPrcntg = 100;
                }
            }
            measures[0] = maxMmryInMb;
            measures[1] = maxMmryUtlPrcntg;
            
        }catch(Exception e){
        }
        return measures;
    }

    /**
     * Releases only egPerfUtil and sets it to null, so the next computeMeasures creates a new
     * reader.
     */
    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    /**
     * Runs FindMemory.vbs from the install bin directory with cscript and returns its output
     * lines.
     */
    private ArrayList executescript() {
        String command = "cscript.exe " + EgInstallInfo.getInstallDir()
                + "/bin/FindMemory.vbs";
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList op = egUtil.getExecOutputLines(command);
        return op;
    }

    /**
     * Copies findmemory.vbs to the remote host if it is not already there, then runs it with
     * cscript in the remote directory and returns the command's result.
     */
    private ArrayList executescriptRemotely() {
        XCmdGeneric xCmdObj = null;
        if (xCmdObj == null) {
            xCmdObj = new XCmdGeneric(nbtName);
        }
        String src = EgInstallInfo.getInstallDir()
                + "/bin/findmemory.vbs";
        if (!xCmdObj.checkForExeOnRemote("findmemory.vbs"))
            xCmdObj.copyExeToRemote(src, true);
        return (xCmdObj.executeRemoteCommand("cscript.exe "
                + EgInstallInfo.getXCmdRemoteDirectory() + "findmemory.vbs //NoLogo"));
    }

    /**
     * Asks FindMemory for the total physical memory of nbtName when remote, or of localhost
     * otherwise.
     */
    public double getTotalPhyMem(boolean isRemote) {
        FindMemory memory = new FindMemory();
        if (isRemote)
            return memory.execute(isRemote, nbtName);
        else
            return memory.execute(isRemote, "localhost");

    }

    /**
     * Builds the per-process detail rows from CpuUtil output lines of the form
     * "name|x|memory%|pid". It skips _total and idle, takes the name and user from the pid maps,
     * converts the percentage to MB with totalMemory, and adds each process to
     * totUsedMemForProcessHash. Returns null when CpuUtil gives no output.
     */
    private ArrayList getDDforFreeMemory() {
        ArrayList opVector = null;
        Hashtable pidHash = new Hashtable();
        Hashtable userHash = new Hashtable();
        if (!meAgentless) {
            String localM = System.getProperty("os.name");
            CpuUtil procObj = new CpuUtil(true);
            procObj.setOS(localM);

            opVector = procObj.execute(false, true);
            pidHash = CpuUtil.getPidMap("localhost");
            userHash = CpuUtil.getUserMap("localhost");
        } else {

            CpuUtil procObj = new CpuUtil(targetHost, true);
            procObj.setOS(alos);

            opVector = procObj.execute(true, true);

            pidHash = CpuUtil.getPidMap(targetHost);
            userHash = CpuUtil.getUserMap(targetHost);
        }

        // Missing pid or user maps are replaced with empty tables, so the lookups below find
        // nothing instead of failing.
        if (pidHash == null)
            pidHash = new Hashtable();
        if (userHash == null)
            userHash = new Hashtable();

        if (opVector == null || opVector.size() == 0)
            return null;
        String str = null;
        String pid = null;

        String user = null;

        ArrayList totValuesVector = new ArrayList();

        int j = 0;
        j = opVector.size();
        for (int i = 0; i < j; i++) {
            str = (String) opVector.get(i);

            if (opVector != null && str.length() > 0) {

                StringTokenizer s2 = new StringTokenizer(str, "|");

                // Lines with fewer than four "|" fields are skipped. The second field is read but
                // not used.
                if (s2.countTokens() >= 4) {

                    String proc = s2.nextToken();
                    if (proc == null)
                        continue;

                    proc = proc.toLowerCase();
                    if (proc.startsWith("_total") || proc.startsWith("idle")) {
                        continue;
                    }

                    if (s2.nextToken() == null)
                        continue;

                    String memprocVal;
                    if ((memprocVal = s2.nextToken()) == null)
                        continue;

                    // Converts the percentage to MB: 2.5% of 16384 MB gives 409.6 MB. A negative
                    // percentage leaves -5.
                    double inputMem = new Double(memprocVal).doubleValue();
                    double inMem = -5;
                    if(inputMem >= 0){
                    	inMem = (inputMem * totalMemory) / 100;
                    }
                    pid = s2.nextToken();
                    user = null;

                    // The description comes from the agent's name table, looked up by the
                    // lower-cased name; if none is found, the process name is used.
                    String desc = (String) EgMainAgent.processNameDescHash
                            .get(proc);

                    if (desc == null || desc.trim().length() == 0) {
                        desc = proc;
                    }
                    Long pidLONG;

                    // A pid that is not numeric throws, is printed to stderr, and the row is
                    // skipped.
                    try {
                        pidLONG = new Long(pid);
                        String procName = (String) pidHash.get("" + pidLONG);
                        String userName = (String) userHash.get(""
                                + pidLONG);
                        // Names and users found in the pid maps replace the lower-cased name and
                        // the null user.
                        if (procName != null && procName.length() > 0) {
                            proc = procName;
                        }

                        if (userName != null && userName.length() > 0) {
                            user = userName;
                        }

                    } catch (Exception e) {
                        System.err
                                .println("Error in SystemTest_DD $$$$$$$ "
                                        + str + " " + e.toString());
                        System.err.println("Process is " + proc);
                        System.err.println("Mem " + inputMem);
                        System.err.println("User is " + user);
                        System.err.println("processDesc is " + desc);
                        System.err.println("PID is " + pid);
                        continue;
                    }
                    
                    String processname_to_be_grouped = proc;
					
					// A quoted path keeps only the text between the first and the last quote:
					// "\"C:\\app\\x.exe\" -a" becomes C:\app\x.exe.
					if(processname_to_be_grouped.startsWith("\"")) { 
						String temp = processname_to_be_grouped.trim();
						processname_to_be_grouped = temp.substring(1, temp.lastIndexOf("\"")); 
					}		
					
					// Cuts the name just after the first ".exe", so "java.exe -jar a" groups as
					// "java.exe".
					if(!is_group_process_with_args && processname_to_be_grouped.indexOf(".exe")>0)
						processname_to_be_grouped = (processname_to_be_grouped.substring(0, processname_to_be_grouped.indexOf(".exe"))+".exe");
					
					if(processname_to_be_grouped!=null && processname_to_be_grouped.trim().length()>0)
						processname_to_be_grouped = processname_to_be_grouped.trim();
					
					// The grouping key is lower-cased, so names that differ only in case fall into
					// the same group.
					String processname_to_be_grouped_lc = processname_to_be_grouped.toLowerCase();

                    // Length trimming happens after the key was made, so keys keep their full
                    // length while the stored names and descriptions are shortened.
                    if (EgMainAgent.trimProcessToSize > 0) {
                        if (proc.length() > EgMainAgent.trimProcessToSize) {
                            proc = proc.substring(0,
                                    EgMainAgent.trimProcessToSize);
                        }
                        if (desc.length() > EgMainAgent.trimProcessToSize) {
                            desc = desc.substring(0,
                                    EgMainAgent.trimProcessToSize);
                        }
                        if (processname_to_be_grouped.length() > EgMainAgent.trimProcessToSize) {
                        	processname_to_be_grouped = processname_to_be_grouped.substring(0,
                                    EgMainAgent.trimProcessToSize);
                        }
                    }
                    // Row layout: pid, process name, memory percentage, user, description.
                    ArrayList inList = new ArrayList();
                    inList.add(pidLONG);

                    inList.add(proc);
                    inList.add(new Double(inputMem));
                    inList.add(user);
                    inList.add(desc);
                    String value = (pid + ";" + proc + ";" + inputMem
                            + ";" + user + ";" + desc);
                    totValuesVector.add(inList);
                    ArrayList forMemHashArr = new ArrayList();
                    forMemHashArr.add(desc);
                    forMemHashArr.add(new Double(inMem));
                    forMemHashArr.add(processname_to_be_grouped);
                    // Appends [description, MB, name] to the group's list, creating the list on
                    // the first process seen with that key.
                    ArrayList totMemHashList = (ArrayList) totUsedMemForProcessHash.get(processname_to_be_grouped_lc);
                	if(totMemHashList == null){
						 totMemHashList = new ArrayList();
					}
					totMemHashList.add(forMemHashArr);
					//Update the processNameHash values [Process name to ArrayList of values]
					totUsedMemForProcessHash.put(processname_to_be_grouped_lc, totMemHashList);	
                }
            }
        }

        return totValuesVector;
    }

    /**
     * Runs one command over ssh (Java SSH or EgSSHUtil, per the agent setting) or rexec and
     * returns the output lines. It returns null for any other connection type, for a Java SSH
     * result that does not have exactly two parts, or when an exception is printed.
     */
    private ArrayList getRemoteValues(String connectbyType, String host,
            int port, String user, String password, String command) {
        ArrayList ddOutput = null;
        try {
            if (connectbyType.equalsIgnoreCase("ssh")) {

                if (EgMainAgent.bUseJavaSshForRemoteAgent) {
                    ArrayList dataToBeSent = new EgJavaSSH(host, port, user,
                            password, alencrypt, alkeyfile,
                            EgMainAgent.TIME_OUT_JavaSsh)
                            .executeCommand(command);
                    if (dataToBeSent != null && dataToBeSent.size() == 2) {
                        ddOutput = (ArrayList) dataToBeSent.get(0);
                    }
                } else {
                    ddOutput = EgSSHUtil.getExecResults(host, port, user,
                            password, command);
                }
            } else if (connectbyType.equalsIgnoreCase("rexec")) {
                ddOutput = EgRexecUtil.getExecResults(host, port, user,
                        password, command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ddOutput;
    }
    
    /**
     * Runs FindMemory.exe from the install bin directory and returns its output lines.
     */
    private ArrayList executeExe() {
        final String cmd = EgInstallInfo.getInstallDir() + "/bin/FindMemory.exe";
        final EgUtilities egUtil = EgUtilities.createInstance();
        final ArrayList op = egUtil.getExecOutputLines(cmd);
        return op;
    }

    /**
     * Copies findmemory.exe to the remote host if it is missing, then runs it from the remote
     * directory.
     */
    private ArrayList executeExeRemotely() {
        XCmdGeneric xCmdObj = null;
        if (xCmdObj == null) 
            xCmdObj = new XCmdGeneric(nbtName);
        
        String src = EgInstallInfo.getInstallDir()+ "/bin/findmemory.exe";
        if (!xCmdObj.checkForExeOnRemote("findmemory.exe"))
            xCmdObj.copyExeToRemote(src, true);
        return (xCmdObj.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "findmemory.exe"));
    }

    /**
     * Parses ps lines of the form "pid pmem user args" into totUsedMemForProcessHash. With
     * totalMemory at 8192, "1234 3.2 root /usr/bin/java -jar a.jar" adds 262.144 MB under
     * "/usr/bin/java", unless grouping with arguments is on.
     */
    private void getTotUsedMemForOtherOS(ArrayList opVector) {
        int remaining = 0;

        String str = null;
        try {
            if (opVector == null)
                return;

            {
                remaining = opVector.size();
                // An empty list is printed as a command problem and nothing is grouped.
                if (remaining <= 0) {
                    System.out
                            .println("Problem while executing the command ");
                    return;
                }

                for (int i = 0; i < remaining; i++) {
                    str = (String) opVector.get(i);
                    str = str.trim();

                    int strIndex = str.indexOf(" ");
                    if (strIndex >= 0) {
                        String pid = str.substring(0, strIndex);
                        
                        // Skips the ps header line, whose first column contains "PID".
                        if (pid.startsWith("PID") || pid.indexOf("PID") >= 0
                                || pid.equalsIgnoreCase("PID"))
                            continue;

                        str = str.substring(strIndex);

                        if (str != null)
                            str = str.trim();
                        else
                            continue;

                        strIndex = str.indexOf(" ");
                        if (strIndex >= 0) {
                            String memory = str.substring(0, strIndex);
                            // Only the exact text "0.0" is skipped; other zero forms are parsed
                            // and grouped as 0 MB.
                            if (memory.equals("0.0"))
                                continue;
                            // A non-numeric value throws, which ends the whole loop in the outer
                            // catch, so the remaining lines are not grouped.
                            double memdouble = Double.parseDouble(memory);
                            double memdoubleReal = -5;
                            if(memdouble >= 0){
                            	memdoubleReal = (memdouble * totalMemory) / 100;
                            }
                            str = str.substring(strIndex);
                            if (str != null)
                                str = str.trim();
                            else
                                continue;
                            strIndex = str.indexOf(" ");
                            if (strIndex >= 0) {
                                String user = str.substring(0, strIndex).trim();
                                String originalProcessName = str.substring(strIndex + 1).trim();
                                String correctProcessName = originalProcessName;
                                
                                // Without argument grouping, only the first word of the command
                                // line is kept as the process name.
                                if(!is_group_process_with_args && originalProcessName.indexOf(" ")>0)
                                	correctProcessName = (originalProcessName.substring(0, originalProcessName.indexOf(" ")));
                                
                                if(correctProcessName!=null && correctProcessName.trim().length()>0)
                                	correctProcessName = correctProcessName.trim();
                                
                                String correctProcessName_lowercase = correctProcessName.toLowerCase();
                                
                                ArrayList procListForMemHash = new ArrayList();
                                // ps gives no description, so "-" fills the description slot of
                                // each entry.
                                procListForMemHash.add("-");
                                procListForMemHash.add(new Double(memdoubleReal));
                                procListForMemHash.add(correctProcessName);
                                
                                ArrayList totMemHashList = (ArrayList) totUsedMemForProcessHash.get(correctProcessName_lowercase);
            					if(totMemHashList == null){
            						 totMemHashList = new ArrayList();
            					}
            					totMemHashList.add(procListForMemHash);
            					//Update the processNameHash values [Process name to ArrayList of values]
            					totUsedMemForProcessHash.put(correctProcessName_lowercase, totMemHashList);
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Groups HP-UX ps lines of the form "pid sz user args". sz counts pages, so memory in MB is
     * pages times page size in KB divided by 1024. With 4096-byte pages, 2560 pages give 10 MB.
     */
    private void getTotUsedMemForHPUXOS(ArrayList opVector) {
        try {
            if (opVector == null || opVector.size() == 0) {
                return;
            }
            // Requires hpuxRamSize, which computeMeasures sets from the physical value before
            // calling this method.
            if (this.hpuxRamSize <= 0) {
                return; // it won't be possible to get correct Used Mem value
            }
            int pageSize = this.hpuxPageSize;
            // Converts the page size from bytes to KB; a page size of 0 or less is left as it is.
            if (pageSize > 0) {
                pageSize = pageSize / 1024;
            }
            int remaining = 0;
            String str = null;
            remaining = opVector.size();
            // Only the first ten lines are used; since the command sorts by sz in descending
            // order, these are the largest processes.
            if (remaining > 10)
                remaining = 10;
            for (int i = 0; i < remaining; i++) {
                str = (String) opVector.get(i);
                if (str != null)
                    str = str.trim();
                int strIndex = str.indexOf(" ");
                if (strIndex >= 0) {
                    String pid = str.substring(0, strIndex);
                    str = str.substring(strIndex);
                    if (str != null)
                        str = str.trim();
                    else
                        continue;

                    strIndex = str.indexOf(" ");
                    if (strIndex >= 0) {
                        String memory = str.substring(0, strIndex);
                        str = str.substring(strIndex);
                        if (str != null)
                            str = str.trim();
                        else
                            continue;
                        strIndex = str.indexOf(" ");
                        if (strIndex >= 0) {
                            String user = str.substring(0, strIndex).trim();
                            String originalProcessName = str.substring(strIndex + 1)
                                    .trim();
                            try {
                                // Uses integer arithmetic, so fractions are dropped: 100 pages of
                                // 4 KB give 400 / 1024 = 0 MB.
                                double memdouble = Long.parseLong(memory)
                                        * pageSize / 1024;
                                String correctProcessName = originalProcessName;

                                if (!is_group_process_with_args
                                        && originalProcessName.indexOf(" ") > 0)
                                    correctProcessName = (originalProcessName
                                            .substring(0, originalProcessName
                                                    .indexOf(" ")));
                                if (correctProcessName != null
                                        && correctProcessName.trim().length() > 0)
                                    correctProcessName = correctProcessName.trim();
                                String correctProcessName_lowercase = correctProcessName
                                        .toLowerCase();

                                ArrayList procListForMemHash = new ArrayList();
                                procListForMemHash.add("-");
                                procListForMemHash.add(new Double(memdouble));
                                procListForMemHash.add(correctProcessName);
                                ArrayList totMemHashList = (ArrayList) totUsedMemForProcessHash
                                        .get(correctProcessName_lowercase);
                                if (totMemHashList == null) {
                                    totMemHashList = new ArrayList();
                                }
                                totMemHashList.add(procListForMemHash);
                                // Update the processNameHash values [Process name to ArrayList of
                                // values]
                                totUsedMemForProcessHash.put(correctProcessName_lowercase, totMemHashList);
                            } catch (NumberFormatException NFE) {
                                logToErrorFile("Error", "OSMemoryTest", EgInstallInfo
                                        .getStackTraceAsString(NFE));
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**this method is to handle the automatic cleanup for the high memory utilization of a system.
     * @param utlMmry - physical memory utilization in percentage
     * @param freeMmry - free memory in MB
     * @return String - the status of the cleanup thread (NOT_REQUIRED, STARTED, RUNNING, COMPLETED, NOT_ENABLED, FAILED), or null if none is known.
     */
    private String executeAndGetAtmtnClnupDtls(double utlMmry, double freeMmry){
        // Label used in this method's debug lines.
        final String methodName = "executeAndGetAtmtnClnupDtls";
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG,className,methodName,"Entered",null);

        if(isDebug)
            logForDebug(CONST_DEBUG,className,methodName,"phy_mem_utilize: "+utlMmry,null);

        // clear the previous cleanup output
        automationCleanup_dd.clear();

        String automationClnupStatus = null;
        try {
            // The first check creates the shared thread with this run's utilization and free
            // memory, marks it STARTED, starts it, and waits.
            if (cleanupThread == null) {
                // The second null check inside the lock stops two callers from both creating a
                // thread.
                synchronized ("automtnCleanup") {
                    if (cleanupThread == null) {
                        cleanupThread = new OSMemoryTestAutomationCleanup(this,
                                utlMmry, freeMmry,isDebug,isDebug_methodEntryExit);
                        cleanupThread.curThreadStatus = CONST_STARTED;
                        cleanupThread.start();
                    }
                }
                waitOrTimeoutForCleanupThread();
            } else if (cleanupThread != null
                    && CONST_RUNNING.equals(cleanupThread.curThreadStatus)) {
                waitOrTimeoutForCleanupThread();
            }

            String thrdStatus = null;
            if (cleanupThread != null) {
                thrdStatus = cleanupThread.curThreadStatus;
            }

            if (thrdStatus != null) {
                automationClnupStatus = thrdStatus;
            }

            // When the thread is COMPLETED, the status in its result map replaces the thread
            // status, and the corrective action output is stored, with "-" when it is blank.
            if (cleanupThread != null && CONST_COMPLETED.equals(thrdStatus)) {
                HashMap respHM = (HashMap) cleanupThread.cleanedupDtls;
                if(isDebug)
                    logForDebug(CONST_DEBUG,className,methodName,"automationClnupDtls: "+respHM,null);
                
                automationClnupStatus = (String) respHM.get("automationStatus");
                String correctiveAction = (String) respHM.get("Output_of_automatic_corrective_action");
                correctiveAction = correctiveAction.trim().length() > 0 ? correctiveAction : "-";
                automationCleanup_dd.add(correctiveAction);
            }

            // Dropping the completed thread lets the next run start a new cleanup with fresh
            // values.
            if(CONST_COMPLETED.equals(thrdStatus)){
                cleanupThread = null;
            }
        } catch (Exception ex) {
            logForDebug(CONST_EXCEPTION,className,methodName,ex.getMessage(),ex);
        }
        if(isDebug)
            logForDebug(CONST_DEBUG,className,methodName,"automationCleanup_dd: "+automationCleanup_dd,null);
        if(isDebug)
            logForDebug(CONST_DEBUG,className,methodName,"automationClnupStatus: "+automationClnupStatus,null);
        
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG,className,methodName,"Exited",null);

        return automationClnupStatus;
    }
    
    /**
     * Waits up to 65% of measurePeriod, compared with elapsed milliseconds; a period of 300000
     * gives 195000. It sleeps 3 s between checks while the thread is RUNNING and returns once it
     * reports COMPLETED or the limit passes.
     */
    private void waitOrTimeoutForCleanupThread(){
        final String methodName = "waitForCleanupThread";
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG,className,methodName,"Entered",null);

        long curTime = new Date().getTime();
        // wait up to 65% of the measure period for the cleanup thread to complete
        long maxLimitTimeForCleanupThread = (long) (measurePeriod * 0.65);
        if(isDebug)
            logForDebug(CONST_DEBUG,className,methodName,"maxLimitTimeForCleanupThread: "+maxLimitTimeForCleanupThread,null);

        while (new Date().getTime() - curTime < maxLimitTimeForCleanupThread){
            if (cleanupThread != null
                    && CONST_RUNNING.equals(cleanupThread.curThreadStatus)) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (cleanupThread != null
                    && CONST_COMPLETED.equals(cleanupThread.curThreadStatus)) {
                break;
            }
        }
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG,className,methodName,"Exited",null);
    }
    
    /**
     * Prints a timestamped line to stdout. When a Throwable is given, the line shows EXCEPTION and
     * its message instead of debugType and debugMsg, and the stack trace goes to stderr.
     */
    private static void logForDebug(String debugType, String className,
            String methodName, String debugMsg, Throwable t) {
        try {
            // A new formatter is made on each call, so callers on different threads never share
            // one.
            SimpleDateFormat time = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String dateStr = time.format(new Date());
            if (t == null) {
                System.out.println(dateStr + " : " + debugType + " : " + className + ": " + methodName
                                + " : " + debugMsg);
            } else {
                System.out.println(dateStr + " : " + CONST_EXCEPTION + " : " + className + ": " + methodName
                                + " : " + t.getMessage());
                t.printStackTrace(System.err);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

}
