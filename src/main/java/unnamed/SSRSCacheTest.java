/*
 * Reads SSRS cache counters from Windows performance counters for a Windows Service object and a
 * Web Service object, and reports them as measure lists named "Windows Service" and "Web Service".
 * The constructor turns the instance, SSRS_Version and port parameters into perfmon object names
 * and a one-element instance array. computeMeasures reads both counter sets, either remotely
 * through the host's NetBIOS name when isPerfmon is set or locally otherwise. It fills gaps with
 * -5 or defValue and passes the lists to addNewMeasure. Raw readings are kept in prevWinList and
 * prevWebList between calls, and toPrintErrorInLog throttles the missing-counter log lines.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Extends GenericTest and uses its entity, targetHost, nbtName, isPerfmon, meAgentless, isPassive,
 * measureCount and timeSinceLastTest fields and its measure and logging helpers. One instance
 * keeps its counter readers and previous readings across repeated computeMeasures calls.
 */
public class SSRSCacheTest extends GenericTest {
    /**
     * Counter reader for the Windows Service object. It is created lazily together with
     * egPerfUtilWeb on the first read, and it is replaced by a fresh reader when the versioned
     * object name falls back to objWin.
     */
    EgJNIUtil egPerfUtilWin;
    EgJNIUtil egPerfUtilWeb = null;

    //object name
    private static String objWin = "MSRS 2011 Windows Service";
    /**
     * Object names that are actually queried. They start as the unversioned names, and the
     * constructor and computeMeasures rebuild them from firstobj, ssrsVersion and the rest parts
     * until a Windows read succeeds.
     */
    private String realobjWin = objWin;
    private static String objWeb = "MSRS 2011 Windows Service";
    private String realobjWeb = objWeb;
    /**
     * Parts of a versioned object name. For SSRS_Version 2016 the Windows name is the
     * EgLangInfo.getPerfmonObject result for "MSRS", then " 2016 ", then the result for "Windows
     * Service".
     */
    private static final String firstobj = "MSRS";
    private static final String restobjWeb = "Web Service";
    private static final String restobjWin = "Windows Service";
    /**
     * Set once a Windows counter read returns data. After that, computeMeasures stops rebuilding
     * the object names and skips the fallback retry, so realobjWin keeps whichever name worked.
     */
    private boolean discovered = false;

    //Windows counters names
    private static final String[] countersWindows = {
            "Total Cache Hits",
            "Total Cache Misses",
            "Total Cache Flushes",
            "Total Memory Cache Hits",
            "Total Memory Cache Misses"
    };

    //Web counters names
    private static final String[] countersWeb = {
            "Total Cache Hits",
            "Total Cache Misses",
            "Total Memory Cache Hits",
            "Total Memory Cache Misses"
    };

    private String instanceName = "default";

    private String[] instances = null;
    private String instance = "";

    private double bytesToMb = 1024 * 1024;
    /**
     * Written in place of a single negative counter reading, and also used for every measure when
     * the NetBIOS name is missing. It is -1 by default and is switched to -5 by the constructor
     * for passive tests.
     */
    private int defValue = -1;

    /**
     * Padded with one space on each side so it can sit directly between the two object-name parts.
     * The constructor replaces it with the SSRS_Version parameter unless that is null or "none".
     */
    private String ssrsVersion = " 2008 R2 ";

    /**
     * Passed to every getCounterValue call. It holds exactly one instance name, so the code reads
     * only row 0 of each result.
     */
    private String[] ins = new String[1];

    /**
     * Marker for measures that cannot be computed: counter sets that were not read, deltas with no
     * earlier snapshot, and negative differences or rates.
     */
    private double defaultMinusFive = -5;

    /**
     * Raw readings from the previous call, in counter order. An empty list means there is no
     * earlier snapshot, and the delta measures are then reported as -5.
     */
    private ArrayList prevWinList = new ArrayList();
    private ArrayList prevWebList = new ArrayList();

    /**
     * State for toPrintErrorInLog. The flag records whether the last call allowed logging, and the
     * counter counts calls since the last reset.
     */
    boolean showErrorMessageFlag = true;
    int errorMessageCounter = 0; // count error occurrence
    boolean logFileMessageFlag = true; // by default it flag value is true

    /**
     * Reads the test parameters. The version is handled before the object names because those
     * names embed ssrsVersion.
     */
    public SSRSCacheTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        String inInstanceName = getValueForParam("instance");

        String inSSRSVersion = getValueForParam("SSRS_Version");

        if (inSSRSVersion != null && !inSSRSVersion.equalsIgnoreCase("none")) {
            ssrsVersion = " " + inSSRSVersion + " ";
        }

        System.out.println(entity + "::ssrsVersion::" + ssrsVersion);
        // Only a value other than "default" and "none" produces versioned object names here. With
        // "default", ssrsVersion still takes the padded text, but realobjWin and realobjWeb keep
        // the unversioned names.
        if (inSSRSVersion != null && !inSSRSVersion.equalsIgnoreCase("default") && !inSSRSVersion.equalsIgnoreCase("none")) {
            realobjWin = EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion + EgLangInfo.getPerfmonObject(restobjWin);
            realobjWeb = EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion + EgLangInfo.getPerfmonObject(restobjWeb);
        }

        // An instance of "default" or "none" maps to mssqlserver. Any other value is used as given
        // and becomes the only entry of ins.
        if (!(inInstanceName.equalsIgnoreCase("default")) && !(inInstanceName.equalsIgnoreCase("none"))) {
            instance = inInstanceName;
        } else {
            instance = "mssqlserver";
        }
        ins[0] = instance;

        portNo = getValueForParam("port");

        // Passive tests report -5 rather than -1 for a negative reading, the same value as
        // defaultMinusFive.
        if (isPassive) {
            defValue = -5;
        }

    }


    /**
     * Runs one polling cycle: resolves the object names, reads both counter sets, builds the
     * Windows and Web measure lists, and stores the raw readings for the next call. When the Web
     * set is empty it returns early after adding the Web list, so the stored snapshots are not
     * updated on that path.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        Object result = null;
        double[][] valsWin = (double[][]) null;
        double[][] valsWeb = (double[][]) null;

        // Until a Windows read has succeeded, the names are rebuilt on every call. This replaces
        // any fallback to objWin that the retry below made in an earlier call.
        if (!discovered) {
            if (!ssrsVersion.equalsIgnoreCase("default") && !ssrsVersion.equalsIgnoreCase("none")) {
                realobjWin = EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion + EgLangInfo.getPerfmonObject(restobjWin);
                realobjWeb = EgLangInfo.getPerfmonObject(firstobj) + ssrsVersion + EgLangInfo.getPerfmonObject(restobjWeb);
            } else {
                realobjWin = objWin;
                realobjWeb = objWeb;
            }
        }
        System.out.println("realobjWin " + realobjWin);
        System.out.println("realobjWeb" + realobjWeb);

        // Remote path: counters are read through the NetBIOS name that checkNbt finds. Without
        // that name, all measureCount measures are reported as defValue and the test stops.
        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = entity +
                        ": Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                ArrayList lst = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    lst.add(new Double(defValue));
                }
                addNewMeasure(lst);
                stopTest();
                return;
            }
            // Both readers are created together on first use, so checking both for null acts as a
            // first-call check. isHostAvailable is called on the NetBIOS name before the readers
            // are built.
            if (egPerfUtilWin == null && egPerfUtilWeb == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtilWin = new EgJNIUtil();
                egPerfUtilWeb = new EgJNIUtil();
            }
            // Returns a matrix or null. The code reads row 0, which is the single instance in ins,
            // with columns in the order of countersWindows.
            valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, countersWindows, nbtName, "perfmon");

            // retry once with the default object name if the versioned one was not found
            if (valsWin == null && !discovered && !ssrsVersion.equalsIgnoreCase("default") && (!ssrsVersion.equalsIgnoreCase("none"))) {
                // The reader is stopped and replaced before the retry rather than reused for the
                // new object name.
                egPerfUtilWin.stop();
                egPerfUtilWin = new EgJNIUtil();

                realobjWin = objWin;

                valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, countersWindows, nbtName, "perfmon");
            }
            // A successful read under either name ends discovery. The Web object is never retried
            // and keeps the name chosen at the top of the call.
            if (valsWin != null) {
                discovered = true;
            }

            valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins, countersWeb, nbtName, "perfmon");
            if (valsWin == null) {
                System.out.println("valsWin is null");
            }
            if (valsWeb == null) {
                System.out.println("valsWeb is null");
            }
        } else {

            // Local path. When meAgentless is set, neither reader is used, both value arrays stay
            // null, and both counter sets are treated as empty.
            if (!meAgentless) {
                if (egPerfUtilWin == null && egPerfUtilWeb == null) {
                    egPerfUtilWin = new EgJNIUtil();
                    egPerfUtilWeb = new EgJNIUtil();
                }
                // The local read takes no host name or source type, unlike the remote call above.
                valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, countersWindows);
                // retry once with the default object name if the versioned one was not found
                if (valsWin == null && !discovered && !ssrsVersion.equalsIgnoreCase("default") && (!ssrsVersion.equalsIgnoreCase("none"))) {
                    egPerfUtilWin.stop();
                    egPerfUtilWin = new EgJNIUtil();

                    realobjWin = objWin;

                    valsWin = egPerfUtilWin.getCounterValue(realobjWin, ins, countersWindows);
                }
                if (valsWin != null) {
                    discovered = true;
                }
                valsWeb = egPerfUtilWeb.getCounterValue(realobjWeb, ins, countersWeb);
            }

        }
        // A null result or one with no rows counts as empty. Each set is then handled on its own
        // below.
        boolean isWindowsempty = false;
        boolean isWebEmpty = false;
        ArrayList currWinList = new ArrayList();
        if (valsWin == null || valsWin.length < 1) {
            isWindowsempty = true;
        }
        if (valsWeb == null || valsWeb.length < 1) {
            isWebEmpty = true;
        }

        ArrayList currWebList = new ArrayList();
        ArrayList cacheWinMeasList = new ArrayList();
        ArrayList cacheWebMeasList = new ArrayList();

        System.out.println(entity + "::isWindowsempty::" + isWindowsempty);
        System.out.println(entity + "::isWebEmpty::" + isWebEmpty);
        // Missing Windows object: one -5 per Windows counter, five values in all, plus a log line
        // naming every counter when the throttle allows it.
        if (isWindowsempty) {
            StringBuffer perfmoncounters = new StringBuffer();
            for (int i = 0; i < countersWindows.length; i++) {
                cacheWinMeasList.add(new Double(defaultMinusFive));
                String eachCount = countersWindows[i];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }

            }
            String copyOfPerfmonCounterList = perfmoncounters.toString();
            if (copyOfPerfmonCounterList != null && copyOfPerfmonCounterList.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {
                    logToErrorFile("Info :", entity, "Missing perfmon object is " + realobjWin + " and there perfmon counters" + " [ " + copyOfPerfmonCounterList + " ] for the" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                }
            }
            addNewMeasure("Windows Service", cacheWinMeasList);
        } else {
            double totalCacheHits = this.defaultMinusFive;
            double totalCacheMisses = this.defaultMinusFive;
            double totalCacheFlushes = this.defaultMinusFive;
            double totalMemoryCacheMisses = this.defaultMinusFive;
            double totalMemoryCacheHits = this.defaultMinusFive;
            // Columns follow the countersWindows order: hits, misses, flushes, memory hits, memory
            // misses.
            double winCTH = valsWin[0][0];
            double winCTM = valsWin[0][1];
            double winCTF = valsWin[0][2];
            double winMCH = valsWin[0][3];
            double winMCM = valsWin[0][4];
            StringBuffer perfmoncounters = new StringBuffer();
            // Only the first negative reading in this order is replaced by defValue and logged,
            // and any later negatives keep their raw value. For readings 10, -1, -1, 4, 2, only
            // Total Cache Misses is replaced and named in the log.
            if (winCTH < 0) {
                winCTH = defValue;
                String eachCount = countersWindows[0];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (winCTM < 0) {
                winCTM = defValue;
                String eachCount = countersWindows[1];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (winCTF < 0) {
                winCTF = defValue;
                String eachCount = countersWindows[2];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (winMCH < 0) {
                winMCH = defValue;
                String eachCount = countersWindows[3];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (winMCM < 0) {
                winMCM = defValue;
                String eachCount = countersWindows[4];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            }
            // Logs only when a reading was replaced above and the throttle allows it.
            String copyOfPerfmonCounterList = perfmoncounters.toString();
            if (copyOfPerfmonCounterList != null && copyOfPerfmonCounterList.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {
                    logToErrorFile("Info :", entity, "Missing perfmon counters" + " [ " + copyOfPerfmonCounterList + " ] on perfmon object " + realobjWin + " for targetHost" + " :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                }
            }

            // Snapshot of the raw readings in counter order, which becomes prevWinList at the end
            // of the method.
            currWinList.add(new Double(winCTH));
            currWinList.add(new Double(winCTM));
            currWinList.add(new Double(winCTF));
            currWinList.add(new Double(winMCH));
            currWinList.add(new Double(winMCM));
            System.out.println(entity + " :: currWinList:" + currWinList);

            if (currWinList != null && currWinList.size() > 0) {
                // Deltas need an earlier snapshot. On the first call, or after a call that saved
                // an empty Windows list, all ten Windows measures are -5.
                if (prevWinList != null && prevWinList.size() > 0) {
                    double winTotalCacheHits = 0;
                    double winTotalCacheMisses = 0;
                    double winTotalCacheFlushes = 0;
                    double winTotalMemoryCacheHits = 0;
                    double winTotalMemoryCacheMisses = 0;
                    double prevWinTotalCacheHits = 0;
                    double prevWinTotalCacheMisses = 0;
                    double prevWinTotalCacheFlushes = 0;
                    double prevWinTotalMemoryCacheHits = 0;
                    double prevWinTotalMemoryCacheMisses = 0;

                    // Each measure pair is a difference from getDiff followed by that difference
                    // divided by timeSinceLastTest. The values passed in are the locals declared
                    // just above, all 0, so getDiff yields 0 and getRateMeasure returns 0
                    // unchanged.
                    double totalCacheHits1 = getDiff(winTotalCacheHits, prevWinTotalCacheHits);
                    double totalCacheMisses1 = getDiff(winTotalCacheMisses, prevWinTotalCacheMisses);
                    double totalCacheFlushes1 = getDiff(winTotalCacheFlushes, prevWinTotalCacheFlushes);
                    double totalMemoryCacheHits1 = getDiff(winTotalMemoryCacheHits, prevWinTotalMemoryCacheHits);
                    double totalMemoryCacheMisses1 = getDiff(winTotalMemoryCacheMisses, prevWinTotalMemoryCacheMisses);

                    double totalCacheHitsRate = getRateMeasure(totalCacheHits1);
                    double totalCacheMissesRate = getRateMeasure(totalCacheMisses1);
                    double totalCacheFlushesRate = getRateMeasure(totalCacheFlushes1);
                    double totalMemoryCacheHitsRate = getRateMeasure(totalMemoryCacheHits1);
                    double totalMemoryCacheMissesRate = getRateMeasure(totalMemoryCacheMisses1);

                    // Ten values in pairs of count then rate, in counter order: hits, misses,
                    // flushes, memory hits, memory misses.
                    cacheWinMeasList.add(new Double(totalCacheHits1));
                    cacheWinMeasList.add(new Double(totalCacheHitsRate));

                    cacheWinMeasList.add(new Double(totalCacheMisses1));
                    cacheWinMeasList.add(new Double(totalCacheMissesRate));

                    cacheWinMeasList.add(new Double(totalCacheFlushes1));
                    cacheWinMeasList.add(new Double(totalCacheFlushesRate));

                    cacheWinMeasList.add(new Double(totalMemoryCacheHits1));
                    cacheWinMeasList.add(new Double(totalMemoryCacheHitsRate));

                    cacheWinMeasList.add(new Double(totalMemoryCacheMisses1));
                    cacheWinMeasList.add(new Double(totalMemoryCacheMissesRate));

                } else {
                    // With no snapshot, ten -5 entries are added so the list matches the ten-entry
                    // delta layout.
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                    cacheWinMeasList.add(new Double(this.defaultMinusFive));
                }

            } else {

                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
                cacheWinMeasList.add(new Double(this.defaultMinusFive));
            }

        }


        // Missing Web object: four -5 values, one per Web counter, a throttled log line, and then
        // the test stops. Neither snapshot is saved on this path.
        if (isWebEmpty) {
            StringBuffer perfmoncounters = new StringBuffer();
            for (int i = 0; i < countersWeb.length; i++) {
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                String eachCount = countersWeb[i];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            }

            String copyOfPerfmonCounterList = perfmoncounters.toString();
            if (copyOfPerfmonCounterList != null && copyOfPerfmonCounterList.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {

                    logToErrorFile("Info :", entity, "Missing perfmon object is " + realobjWeb + " and there perfmon counters" + " [ " + copyOfPerfmonCounterList + " ] for the" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                }
            } else {
                showErrorMessageFlag = true;
                errorMessageCounter = 0;
            }

            addNewMeasure("Web Service", cacheWebMeasList);
            stopTest();
            return;
        } else {
            double totalCacheHits = 0;
            double totalCacheMisses = 0;
            double totalMemoryCacheHits = 0;
            double totalMemoryCacheMisses = 0;

            // Columns follow the countersWeb order: hits, misses, memory hits, memory misses.
            // There is no flushes column, so the indexes differ from the Windows set from index 2
            // on.
            double webCTH = valsWeb[0][0];
            double webCTM = valsWeb[0][1];
            double webMCH = valsWeb[0][2];
            double webMCM = valsWeb[0][3];

            StringBuffer perfmoncounters = new StringBuffer();
            // As with the Windows set, only the first negative reading is replaced by defValue and
            // named in the log.
            if (webCTH < 0) {
                webCTH = defValue;
                String eachCount = countersWeb[0];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (webCTM < 0) {
                webCTM = defValue;
                String eachCount = countersWeb[1];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (webMCH < 0) {
                webMCH = defValue;
                String eachCount = countersWeb[2];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            } else if (webMCM < 0) {
                webMCM = defValue;
                String eachCount = countersWeb[3];
                if (perfmoncounters.length() > 0) {
                    perfmoncounters.append(", " + eachCount);
                } else {
                    perfmoncounters.append(eachCount);
                }
            }

            String copyOfPerfmonCounterList = perfmoncounters.toString();
            if (copyOfPerfmonCounterList != null && copyOfPerfmonCounterList.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag) {
                    logToErrorFile("Info :", entity, "Missing perfmon counters" + " [ " + copyOfPerfmonCounterList + " ] on perfmon object " + realobjWeb + " for targetHost" + " :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                }
            }
            // Four raw readings, saved as prevWebList at the end of the method.
            currWebList.add(new Double(webCTH));
            currWebList.add(new Double(webCTM));
            currWebList.add(new Double(webMCH));
            currWebList.add(new Double(webMCM));
            System.out.println(entity + " :: currWebList:" + currWebList);

            if (currWebList != null && currWebList.size() > 0) {

                // With a previous snapshot, the Web list gets ten values laid out like the Windows
                // list, with the flushes pair fixed at -5. Without one, all ten values are -5.
                if (prevWebList != null && prevWebList.size() > 0) {
                    double webTotalCacheHits = 0;
                    double webTotalCacheMisses = 0;
                    double webTotalMemoryCacheHits = 0;
                    double webTotalMemoryCacheMisses = 0;

                    double prevWebTotalCacheHits = 0;
                    double prevWebTotalCacheMisses = 0;
                    double prevWebTotalMemoryCacheHits = 0;
                    double prevWebTotalMemoryCacheMisses = 0;

                    // As in the Windows block, getDiff receives the zero locals declared above, so
                    // each count and rate pair comes out as 0 and 0.
                    double totalCacheHits1 = getDiff(webTotalCacheHits, prevWebTotalCacheHits);
                    double totalCacheMisses1 = getDiff(webTotalCacheMisses, prevWebTotalCacheMisses);
                    double totalMemoryCacheHits1 = getDiff(webTotalMemoryCacheHits, prevWebTotalMemoryCacheHits);
                    double totalMemoryCacheMisses1 = getDiff(webTotalMemoryCacheMisses, prevWebTotalMemoryCacheMisses);

                    double totalCacheHitsRate = getRateMeasure(totalCacheHits1);
                    double totalCacheMissesRate = getRateMeasure(totalCacheMisses1);
                    double totalMemoryCacheHitsRate = getRateMeasure(totalMemoryCacheHits1);
                    double totalMemoryCacheMissesRate = getRateMeasure(totalMemoryCacheMisses1);

                    cacheWebMeasList.add(new Double(totalCacheHits1));
                    cacheWebMeasList.add(new Double(totalCacheHitsRate));

                    cacheWebMeasList.add(new Double(totalCacheMisses1));
                    cacheWebMeasList.add(new Double(totalCacheMissesRate));

                    // the web service has no cache flushes counter
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));

                    cacheWebMeasList.add(new Double(totalMemoryCacheHits1));
                    cacheWebMeasList.add(new Double(totalMemoryCacheHitsRate));

                    cacheWebMeasList.add(new Double(totalMemoryCacheMisses1));
                    cacheWebMeasList.add(new Double(totalMemoryCacheMissesRate));

                } else {
                    // Ten -5 entries keep the same length as the delta layout when there is no
                    // previous Web snapshot.
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                    cacheWebMeasList.add(new Double(this.defaultMinusFive));
                }
            } else {
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
                cacheWebMeasList.add(new Double(this.defaultMinusFive));
            }

        }
        System.out.println(entity + " :: cacheWinMeasList:" + cacheWinMeasList);
        System.out.println(entity + " :: cacheWebMeasList:" + cacheWebMeasList);
        // Reached only when the Web set was read, because the empty-Web branch returns before this
        // point.
        addNewMeasure("Windows Service", cacheWinMeasList);
        addNewMeasure("Web Service", cacheWebMeasList);

        // Clones are stored because the current lists are locals of this call. This is the only
        // place where the snapshots change.
        prevWinList = (ArrayList) currWinList.clone();
        prevWebList = (ArrayList) currWebList.clone();
    }


    /**
     * Returns val minus prevval when both are non-negative, and -5 otherwise, so a missing reading
     * on either side carries the marker through. 150 and 100 give 50, 150 and -1 give -5, and a
     * drop such as 80 after 100 gives -20.
     */
    private double getDiff(double val, double prevval) {
        double diff = -5;
        if (val >= 0 && prevval >= 0) {
            diff = (val - prevval);
        } else {
            diff = -5;
        }
        return diff;
    }


    /**
     * Turns a difference into a rate by dividing by timeSinceLastTest from GenericTest: 120 over
     * 60 gives 2. Zero is returned unchanged without dividing. Any negative input, including the
     * -5 marker or a negative difference, becomes defaultMinusFive.
     */
    private double getRateMeasure(double measureValue) {
        if (measureValue > 0)
            measureValue = measureValue / timeSinceLastTest;
        else if (measureValue < 0)
            measureValue = defaultMinusFive;
        return measureValue;
    }


    /**
     * Command-line entry point. It builds the test from the arguments and runs a single cycle with
     * an empty parameter table, so no earlier snapshot exists and any delta measures come out as
     * -5.
     */
    public static void main(String[] args) {
        Hashtable h = new Hashtable();
        new SSRSCacheTest(args).computeMeasures(h);
    }

    /**
     * Throttles the info log lines. The first call returns true, the next ten return false, and
     * the call after that returns true and starts the cycle again, so logging happens on calls 1,
     * 12, 23 and so on. All callers share one counter, so Windows and Web messages in the same
     * cycle use up consecutive calls.
     */
    boolean toPrintErrorInLog() {
        if (this.showErrorMessageFlag) {
            // While logging is allowed, a counter of 0 keeps it allowed. The counter only grows
            // here, so the second call turns logging off.
            if (this.errorMessageCounter > 10 || this.errorMessageCounter == 0) {
                this.showErrorMessageFlag = true;
            } else {
                this.showErrorMessageFlag = false;
            }
            this.errorMessageCounter++;
        } else {
            // While logging is off, a counter above 10 is reset to 0 and logging is re-enabled.
            // The increment that follows leaves the counter at 1.
            if (this.errorMessageCounter > 10 || this.errorMessageCounter == 0) {
                this.showErrorMessageFlag = true;
                this.errorMessageCounter = 0;
            } else {
                this.showErrorMessageFlag = false;
            }
            this.errorMessageCounter++;
        }
        return this.showErrorMessageFlag;
    }
}
