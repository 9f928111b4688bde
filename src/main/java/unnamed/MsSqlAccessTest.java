/*
 * Samples SQL Server access-method and SQL-statistics counters for one target and reports them as
 * 5, 10 or 11 measures, depending on measureCount. The order is Full Scans, Page Splits, SQL
 * Compilations, Re-Compilations and Batch Requests, then Workfiles Created, Worktables Created,
 * the worktable cache ratio, FreeSpace Scans, SQL Attention rate and a FreeSpace-to-Batch-Requests
 * percentage. The constructor reads the parameters and picks one of two sources: Windows
 * performance counters read through EgJNIUtil, or a JDBC query on sys.dm_os_performance_counters
 * made through ConnectionManager. computeMeasures runs once per cycle. On the counter path it
 * reports the values as read, while on the query path it keeps the previous raw sample and reports
 * per-second differences.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Fields below persist across computeMeasures calls, so first-call work (connection setup, version
 * and cloud checks, counter object discovery) is done once and then reused; entity, targetHost,
 * portNo, measureCount, isPerfmon, meAgentless, alos, aluser and timeSinceLastTest are inherited
 * from GenericTest.
 */
public class MsSqlAccessTest extends GenericTest {
    /**
     * Reader for the first counter set; created lazily in computeMeasures together with
     * egPerfUtil2, and both are set back to null by stopTest so the next call recreates them.
     */
    EgJNIUtil egPerfUtil = null;
    /**
     * Object name used for a default instance; realobj starts equal to it and is replaced by the
     * composed MSSQL$ name when a named instance is configured.
     */
    private static String obj = "SQLServer:Access Methods";
    private String realobj = obj;
    /**
     * Prefix and suffix for a named-instance object, joined around the instance name after each is
     * passed through EgLangInfo.getPerfmonObject, for example prefix + SALES + suffix for an
     * instance SALES.
     */
    private static final String firstobj = "MSSQL$";
    private static final String restobj = ":Access Methods";
    /**
     * Index order matters: vals[i] returned by the counter reader lines up with counters[i], and
     * the report picks vals[0], vals[1] first and vals[2] to vals[5] only when measureCount
     * exceeds 5.
     */
    private static final String[] counters = {
        "Full Scans/sec",
        "Page Splits/sec",
        "Workfiles Created/sec",
        "Worktables Created/sec",
        "Worktables From Cache Ratio",
        "FreeSpace Scans/sec"
    };
    //adding some more attributes
    EgJNIUtil egPerfUtil2 = null;
    private static String obj2 = "SQLServer:SQL Statistics";
    private String realobj2 = obj2;
    private static final String restobj2 = ":SQL Statistics";
    /**
     * vals2[i] lines up with counters2[i]; vals2[0] to vals2[2] feed the first five measures,
     * vals2[3] (SQL Attention rate) only the extended set, and vals2[2] (Batch Requests/sec) is
     * also the divisor of the percentage.
     */
    private static final String[] counters2 = {
        "SQL Compilations/sec",
        "SQL Re-Compilations/sec",
        "Batch Requests/sec",
        "SQL Attention rate"
    };
    /**
     * Value reported for every measure when counters cannot be read at all; the constructor
     * changes it from -1 to -5 when isPassive is set.
     */
    private int defValue = -1;

    /**
     * Becomes true once the first counter set is read successfully; after that the object names
     * are no longer recomputed and the default-instance fallback is no longer tried.
     */
    private boolean discovered = false;
    private String instanceName = "default";
    private String user = "";
    private String passwd = "";
    private String instance = "";
    private String domain = "";
    private String ssl = "false";
    private Connection connection = null;
    private boolean isNTLMv2 = false;
    private String useoption = "";
    private boolean usePerfmon = true;
    /**
     * Raw cumulative values from the previous query, in the same nine-slot layout as the current
     * list; the rate for each slot is (current - previous) / timeSinceLastTest.
     */
    private ArrayList prevList = new ArrayList();
    private Properties infoProperties;
    /**
     * Set while reading rows of the current query and cleared at the end of the pass, so an empty
     * result set produces no report for that cycle.
     */
    private boolean gotResultSet = false;
    /**
     * Cleared after the first query pass; the first pass only stores prevList because there is
     * nothing to difference against.
     */
    private boolean isFirstTime = true;
    /**
     * isvalidTest records the version-check outcome; validCheckDone stops the check from repeating
     * once ConnectionManager returned a non-empty answer.
     */
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    private boolean isMessageLogged = false;
    /**
     * Stays true until a non-blank version string has been seen, so the Azure check is retried on
     * later cycles while no version is available.
     */
    private boolean isCloudAzureDbCheck = true;
    private boolean isCloudAzureDb = false;
    private String cloudInstanceName = "default";
    /**
     * Query and connection timeout handed to ConnectionManager; the parameter defaults to 10 when
     * absent and this field falls back to 120 when the value does not parse as an integer.
     */
    private int timeoutSecs = 120;
    /**
     * Shared state of toPrintErrorInLog; every missing-counter log in computeMeasures advances the
     * same counter, so they are throttled together.
     */
    boolean showErrorMessageFlag=true;
    int errorMessageCounter=0;
    boolean logFileMessageFlag = true;
    /**
     * Makes the connection setup in computeMeasures happen only on its first call.
     */
    private boolean isInfoCheck = true;
    /**
     * Reads all parameters, normalises the placeholder values NULL and none to empty strings, and
     * decides whether the counter path or the SQL path is used; any exception is logged and leaves
     * the remaining fields at their defaults.
     */
    public MsSqlAccessTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        try {
            instance = getValueForParam("instance");
            // A named instance switches both object names to the MSSQL$ form immediately; default
            // or none keeps the SQLServer: names.
            if (!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
                instanceName = instance;
                realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
                realobj2 = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj2);
            }
            user = getValueForParam("user");
            passwd = getValueForParam("password");
            domain = getValueForParam("domain");
            ssl = getValueForParam("ssl");
            portNo = getValueForParam("port");
            String usePerfmonStr = getValueForParam("usePerfmon");
            // The literal strings NULL and none (any case) are treated as absent, so
            // ConnectionManager receives empty credentials rather than those words.
            if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
                user = "";
            }
            if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
                passwd = "";
            }
            if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
                instance = "";
            }
            if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
                domain = "";
            }
            // The counter path is the default; only an explicit false or no turns it off here.
            if (usePerfmonStr != null && (usePerfmonStr.trim().equalsIgnoreCase("false") || usePerfmonStr.trim().equalsIgnoreCase("no"))) {
                usePerfmon = false;
            }
            String isntlmv2Str = getValueForParam("isntlmv2");
            if (isntlmv2Str != null && (isntlmv2Str.trim().equalsIgnoreCase("true") || isntlmv2Str.trim().equalsIgnoreCase("yes") || isntlmv2Str.trim().equalsIgnoreCase("y"))) {
                isNTLMv2 = true;
            } else {
                isNTLMv2 = false;
            }
            // The ssl parameter is passed on as a string; y or yes becomes true, and any other
            // value is forwarded unchanged.
            if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
                ssl = "true";
            }
            // Missing or placeholder timeout means 10 seconds, for example a timeout(seconds) of
            // none gives timeoutSecs 10.
            String  timeOutSecond=getValueForParam("timeout(seconds)");
            if(timeOutSecond==null || timeOutSecond.equalsIgnoreCase("NULL") || timeOutSecond.equalsIgnoreCase("none")){
                timeOutSecond="10";
            }
            // Counters are only readable from Windows, so the counter path is dropped for an
            // agentless monitor whose alos value does not start with WIN (or is none, or whose
            // aluser is NONE), and for a local agent whose os.name does not start with WIN.
            if (usePerfmon) {
                if (meAgentless == true) {
                    String alosParam = getValueForParam("alos");
                    if (alosParam != null) {
                        alos = alosParam.trim().toUpperCase();
                    }
                    System.out.println(entity+" meAgentless:"+meAgentless+"alos::"+alos);
                    if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
                        usePerfmon = false;
                        System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
                    }
                } else {
                    String osName = System.getProperty("os.name");
                    if (osName != null) {
                        osName = osName.trim().toUpperCase();
                    }
                    System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osName);
                    if (!osName.startsWith("WIN")) {
                        usePerfmon = false;
                        System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
                    }
                }
            }
            // Parse failure, for example timeout(seconds) set to abc, leaves timeoutSecs at 120.
            try {
                timeoutSecs = Integer.parseInt(timeOutSecond);
            } catch (Exception e) {
                timeoutSecs = 120;
            }
            // Passive targets report -5 instead of -1 when counters cannot be read.
            if (isPassive) {
                defValue = -5;
            }
        } catch (Exception e) {
            e.printStackTrace();

            logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());

        }
    }

    @Override
    public void computeMeasures(Hashtable props) {
        // First call only: on the SQL path the host address is normalised through IPV6Helper, then
        // establishConnection returns the option string and getProperties the connection
        // properties that every later ConnectionManager call here needs.
        if(isInfoCheck){
            System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
            isInfoCheck = false;
            if(!usePerfmon ){
                targetHost = IPV6Helper.getValidIPAddress(targetHost);
                useoption= ConnectionManager.establishConnection(entity,targetHost, user, passwd, instance, "master",  portNo,  ssl, isNTLMv2, domain,debug,timeoutSecs);
                infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
            }
        }

        // Counter path: both counter sets are read, checked for negative entries, and reported
        // directly with no differencing between cycles.
        if (usePerfmon) {
            double[] vals = null;
            double[] vals2 = null;

            // Until discovery succeeds the object names are rebuilt from instanceName each cycle,
            // which also restores the named form after a fallback to the default name failed.
            if (discovered == false) {
                if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
                    realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
                    realobj2 = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj2);
                } else {
                    realobj = obj;
                    realobj2 = obj2;
                }

            }

            // Remote collection needs the NetBIOS name; without it every measure is reported as
            // defValue and the readers are stopped.
            if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "MsSqlAccessTest: Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    ArrayList list = new ArrayList();
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    //adding some more
                    if (measureCount > 5) {
                        list.add(new Double(defValue));
                        list.add(new Double(defValue));
                        list.add(new Double(defValue));
                        list.add(new Double(defValue));
                        list.add(new Double(defValue));
                        if (measureCount > 10) {
                            list.add(new Double(defValue));
                        }
                    }
                    addNewMeasure(list);
                    stopTest();
                    return;
                }
                // Both readers are created together and only when both are null, which holds on
                // the first call and after stopTest.
                if(egPerfUtil==null && egPerfUtil2 == null){
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }

                // Reads the six first-set counters remotely; a null return means the object could
                // not be read.
                vals = egPerfUtil.getCounterValue(realobj, counters,nbtName,"perfmon");
                // A named instance whose MSSQL$ object yields nothing is retried once per cycle
                // under the default SQLServer: name with a fresh reader; realobj2 is not switched,
                // so the second set still uses the named object.
                if (vals == null && discovered == false) {
                    if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
                        egPerfUtil.stop();
                        egPerfUtil = new EgJNIUtil();
                        realobj = obj;
                        vals = egPerfUtil.getCounterValue(realobj, counters,nbtName,"perfmon");
                    }
                }
                // Success pins the current realobj for later cycles.
                if (vals != null) {
                    discovered = true;
                }
                //try to derive the values for the second set of counters
                vals2 = egPerfUtil2.getCounterValue(realobj2, counters2,nbtName,"perfmon");
                if(vals == null)
                    System.out.println("vals is null");
                if(vals2==null)
                    System.out.println("vals2 is null");
            } else if (!meAgentless) {
                if(egPerfUtil==null && egPerfUtil2 == null){
                    egPerfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }
                vals = egPerfUtil.getCounterValue(realobj, counters);
                if (vals == null && discovered == false) {
                    if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
                        egPerfUtil.stop();
                        egPerfUtil = new EgJNIUtil();
                        realobj = obj;
                        vals = egPerfUtil.getCounterValue(realobj, counters);
                    }
                }
                if (vals != null) {
                    discovered = true;
                }
                //try to derive the values for the second set of counters
                vals2 = egPerfUtil2.getCounterValue(realobj2, counters2);
            }
            // Without the first set nothing can be reported: all first-set names, plus the
            // second-set names when vals2 is also null, are joined into one comma-separated string
            // for the log, and every measure is reported as defValue.
            if (vals == null) {
                boolean isval2Null = false;
                StringBuffer missCntrs = new StringBuffer();
                for (int i = 0; i < counters.length; i++) {
                    String cntrName = counters[i];
                    if (missCntrs.length() > 0) {
                        missCntrs.append(", " + cntrName);
                    } else {
                        missCntrs.append(cntrName);
                    }
                }
                // Second-set names are appended after the first, so the log lists up to ten names
                // in array order.
                if(vals2==null){
                    isval2Null = true;
                    for (int i = 0; i < counters2.length; i++) {
                        String cntrName = counters2[i];
                        if (missCntrs.length() > 0) {
                            missCntrs.append(", " + cntrName);
                        } else {
                            missCntrs.append(cntrName);
                        }
                    }
                }


                String missCntrsStr = missCntrs.toString();
                // The message names both objects when both reads failed and only the first object
                // otherwise.
                if(isval2Null){
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag){
                        System.out.println(entity+" isval2Null :"+isval2Null);
                        logToErrorFile("Info :", entity, "Missing perfmon object are " + realobj + " ," + realobj2 +" and there perfmon counters [ " + missCntrsStr + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
                }else{
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag){
                       logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ " + missCntrsStr + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
                }

                // Same 5, 10 or 11 entry rule as the NetBIOS failure list, all holding defValue.
                ArrayList list = new ArrayList();
                list.add(new Double(defValue));
                list.add(new Double(defValue));
                list.add(new Double(defValue));
                list.add(new Double(defValue));
                list.add(new Double(defValue));
                //adding some more
                if (measureCount > 5) {
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));
                    if (measureCount > 10) {
                        list.add(new Double(defValue));
                    }
                }
                addNewMeasure(list);
                stopTest();
                return;
            }

            // A negative entry marks a single counter that could not be read even though the
            // object was found; those names are collected for one log line.
            StringBuffer missCounterStr = new StringBuffer();
            for (int i = 0; i < vals.length; i++) {
                if (vals[i] < 0) {
                    String cntrName = counters[i];
                    if (missCounterStr.length() > 0) {
                        missCounterStr.append(", " + cntrName);
                    } else {
                        missCounterStr.append(cntrName);
                    }
                }
            }
            String missCounters = missCounterStr.toString();
            //log the missing counters of the first set, if any
            if (missCounters != null && missCounters.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if(logFileMessageFlag){
                    logToErrorFile("Info :", entity,"Missing perfmon object is " + realobj + " and there perfmon counters [ " + missCounters + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                }
            }

            //incase there were no cntrs there then the vals2 value would be null
            if (vals2 == null) {
                //incase there is no cntrs available then log the list that it was unable to collect
                StringBuffer missCounterStr2 = new StringBuffer();
                for (int i = 0; i < counters2.length; i++) {
                    String cntrName = counters2[i];
                    if (missCounterStr2.length() > 0) {
                        missCounterStr2.append(", " + cntrName);
                    } else {
                        missCounterStr2.append(cntrName);
                    }
                }
                String str2 = missCounterStr2.toString();


                logFileMessageFlag = toPrintErrorInLog();
                if(logFileMessageFlag){
                    logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj2 + " and there perfmon counters [ " + str2 + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                }
            }

            // Both sets available: unreadable second-set entries are logged, then the measures are
            // assembled from both arrays.
            if (vals2 != null) {
                //incase there is values available then check for the no available
                StringBuffer missCounterStr2 = new StringBuffer();
                for (int i = 0; i < vals2.length; i++) {
                    if (vals2[i] < 0) {
                        String cntrName = counters2[i];
                        if (missCounterStr2.length() > 0) {
                            missCounterStr2.append(", " + cntrName);
                        } else {
                            missCounterStr2.append(cntrName);
                        }
                    }
                }
                String str2 = missCounterStr2.toString();
                //log the missing values
                if (str2 != null && str2.trim().length() > 0) {
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag){
                        logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj2 + " and there perfmon counters [ " + str2 + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
                }
                // Only the first negative value in each if-else chain below is rewritten to -5;
                // the later entries pass through as read.
                ArrayList list = new ArrayList();
                //adding to the list: Full Scans/sec, Page Splits/sec, SQL Compilations/sec, SQL Re-Compilations/sec, Batch Requests/sec
                //replace the different form of -ve value to -5

                if (vals[0] < 0.0) {
                    vals[0] = -5;
                }else if (vals[1] < 0.0) {
                    vals[1] = -5;
                }else if (vals2[0] < 0.0) {
                    vals2[0] = -5;
                }else if (vals2[1] < 0.0) {
                    vals2[1] = -5;
                }else if(vals2[2] < 0.0){
                    vals2[2] = -5;
                }
                //adding the new measures
                list.add(new Double(vals[0]));
                list.add(new Double(vals[1]));
                list.add(new Double(vals2[0]));
                list.add(new Double(vals2[1]));
                list.add(new Double(vals2[2]));

                //adding some more measures
                //Workfiles Created/sec, Worktables Created/sec, Worktables From Cache Ratio, FreeSpace Scans/sec, SQL Attention rate
                if (measureCount > 5) {
                    // Extended measures: the remaining first-set values and SQL Attention rate
                    // follow the first five, in the order shown in the list.add calls.
                    if (vals[2] < 0.0) {
                        vals[2] = -5;
                    }else if (vals[3] < 0.0) {
                        vals[3] = -5;
                    }else if (vals[4] < 0.0) {
                        vals[4] = -5;
                    }else if (vals[5] < 0.0) {
                        vals[5] = -5;
                    }else if (vals2[3] < 0.0) {
                        vals2[3] = -5;
                    }
                    //FreeSpace Scans/sec as a percentage of Batch Requests/sec, capped at 100
                    double cur_freeSpace_scan_rate = vals[5];
                    // Example: FreeSpace Scans/sec 3 and Batch Requests/sec 60 give (3 / 60) * 100
                    // = 5; with no batch requests or a negative scan rate the value stays -5, and
                    // values over 100 are capped at 100.
                    double cur_batch_request_rate = vals2[2];
                    System.out.println("the value of cur_freeSpace_scan_rate:" + cur_freeSpace_scan_rate + " cur_batch_request_rate:" + cur_batch_request_rate);
                    double indexscanfreespacepercent = -5;
                    if (cur_batch_request_rate > 0.0 && cur_freeSpace_scan_rate >= 0.0) {
                        double indexScans = cur_freeSpace_scan_rate;
                        double batchRequests = cur_batch_request_rate;
                        indexscanfreespacepercent = ((indexScans / batchRequests) * 100);
                    }
                    if (indexscanfreespacepercent > 100) {
                        indexscanfreespacepercent = 100;
                    }
                    list.add(new Double(vals[2]));
                    list.add(new Double(vals[3]));
                    list.add(new Double(vals[4]));
                    list.add(new Double(vals[5]));
                    list.add(new Double(vals2[3]));
                    if (measureCount > 10) {
                        list.add(new Double(indexscanfreespacepercent));
                    }
                }
                // One report per cycle holding 5, 10 or 11 values.
                addNewMeasure(list);
            } else {
                //there is only one set of cntrs available
                ArrayList list = new ArrayList();
                //adding to the list: Full Scans/sec, Page Splits/sec, then the unavailable SQL Statistics measures
                //replace the different form of -ve value to -5
                if (vals[0] < 0.0) {
                    // Only the first negative of the two is rewritten to -5 here.
                    vals[0] = -5;
                }else if (vals[1] < 0.0) {
                    vals[1] = -5;
                }
                //adding the new measures
                list.add(new Double(vals[0]));
                list.add(new Double(vals[1]));
                // The three SQL Statistics slots are reported as -5 because vals2 is null.
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                //adding some more measures
                //Workfiles Created/sec, Worktables Created/sec, Worktables From Cache Ratio, FreeSpace Scans/sec, SQL Attention rate
                if (measureCount > 5) {
                    if (vals[2] < 0.0) {
                        vals[2] = -5;
                    }else if (vals[3] < 0.0) {
                        vals[3] = -5;
                    }else if (vals[4] < 0.0) {
                        vals[4] = -5;
                    }else if (vals[5] < 0.0) {
                        vals[5] = -5;
                    }
                    //no batch request data, so the percentage is unavailable
                    double sqltrackintegrity = -5;
                    // With no Batch Requests/sec value the final percentage cannot be computed, so
                    // both slot 10 and slot 11 are -5.
                    list.add(new Double(vals[2]));
                    list.add(new Double(vals[3]));
                    list.add(new Double(vals[4]));
                    list.add(new Double(vals[5]));
                    list.add(new Double(-5));
                    if (measureCount > 10) {
                        list.add(new Double(sqltrackintegrity));
                    }
                }
                addNewMeasure(list);
            }
        } else {

            // SQL path. The version check runs until ConnectionManager returns a non-empty list; a
            // first element of 1 marks the server as supported. A null or empty answer ends the
            // cycle with no report, so the check is tried again next time.
            if (!validCheckDone) {
                ArrayList versionList = ConnectionManager.checkVersion(entity,targetHost,useoption, infoProperties,debug,timeoutSecs);
                if (versionList != null && versionList.size() > 0) {
                    validCheckDone = true;
                    if (((String) versionList.get(0)).equalsIgnoreCase("1")) {
                        isvalidTest = true;
                    }
                } else {
                    return;
                }
            }
            // An unsupported server is logged once, flagged through the inherited
            // isNewDynamicInfoTest, and never queried.
            if (!isvalidTest) {
                if (!isMessageLogged) {
                    isMessageLogged = true;
                    logToErrorFile("Info :", " MsSqlAccessTest support from MsSql server 2005 onwards ", targetHost);
                }
                isNewDynamicInfoTest = true;
                return;
            }
            ResultSet rset = null;
            Statement stmt = null;
            // A new connection is taken each cycle and closed at the end; a null connection ends
            // the cycle with no report.
            connection = ConnectionManager.getConnection(entity,targetHost,useoption, infoProperties,debug,timeoutSecs);
            if (connection == null) {
                logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                return;
            }
            try {
                stmt = connection.createStatement();
                // Statement timeout of 15 seconds, independent of timeoutSecs.
                stmt.setQueryTimeout(15);
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
                closeStmt(stmt);
                closeConn(connection);
                e.printStackTrace();
                return;
            }

            // Azure detection: when the version string contains AZURE in any case, one row of
            // sys.dm_os_performance_counters is read and the instance name is taken from its
            // object_name column via findInstance.
            if (isCloudAzureDbCheck) {
                HashMap versionMap = ConnectionManager.getVersion(entity,targetHost,useoption, infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
                if (versionMap != null && versionMap.size() > 0) {
                    if (versionMap.containsKey("versionString")) {
                        String versionStr = (String) versionMap.get("versionString");
                        if (versionStr != null && versionStr.trim().length() > 0) {
                            if (versionStr.toUpperCase().indexOf("AZURE") > -1) {//now get the impl service name :-)
                                String query = "select top 1 * from sys.dm_os_performance_counters";
                                try {
                                    rset = stmt.executeQuery(query);
                                    while (rset.next()) {
                                        String objectName = rset.getString(1);
                                        cloudInstanceName = findInstance(objectName);
                                    }
                                    closeRs(rset);
                                } catch (SQLException ex) {
                                   ex.printStackTrace();
                                }
                                // isCloudAzureDb is set even if the instance lookup threw, in
                                // which case cloudInstanceName keeps its previous value.
                                isCloudAzureDb = true;
                            }
                            isCloudAzureDbCheck = false;
                        }
                    }//else no need to do the check for cloud since ver not available
                }
            }

            String queryToCall = "";
            // Both queries ask for the same eleven counters under both the MSSQL$ and the
            // SQLServer: object names, so one query works for named and default instances; they
            // differ only in the instance name used.
            if (isCloudAzureDb) {
                queryToCall = "select * from sys.dm_os_performance_counters where counter_name in ('Full Scans/sec','Page Splits/sec','Workfiles Created/sec','Worktables Created/sec','Worktables From Cache Ratio','Worktables From Cache Base','FreeSpace Scans/sec','SQL Compilations/sec','SQL Re-Compilations/sec','Batch Requests/sec','SQL Attention rate')" +
                         "and object_name in('MSSQL$" +cloudInstanceName+":Access Methods','MSSQL$" + cloudInstanceName+":SQL Statistics','SQLServer:Access Methods','SQLServer:SQL Statistics')";
            } else {
                queryToCall = "select * from sys.dm_os_performance_counters where counter_name in ('Full Scans/sec','Page Splits/sec','Workfiles Created/sec','Worktables Created/sec','Worktables From Cache Ratio','Worktables From Cache Base','FreeSpace Scans/sec','SQL Compilations/sec','SQL Re-Compilations/sec','Batch Requests/sec','SQL Attention rate')" +
                         "and object_name in('MSSQL$" +instance+":Access Methods','MSSQL$" + instance+":SQL Statistics','SQLServer:Access Methods','SQLServer:SQL Statistics')";
            }
            try {

                // -5 marks a measure that was not returned; these locals hold the values that do
                // not live in the list.
                double indexscanfreespacepercent = -5;
                double worktablesfromcachehits = -5;
                double worktablecreatedsec = -5;
                double sqlcompilation = -5;
                double sqlrecompilation = -5;
                double batchrequests = -5;
                double workfilescreated = -5;
                double worktablescreated = -5;
                double sqlattentionrate = -5;
                double freespacescans = -5;
                double worktablefromcachebase = -5;
                //preset the values
                ArrayList list = new ArrayList();
                // list keeps this cycle's raw counter values (later stored as prevList); nulllist
                // receives the values actually reported.
                ArrayList nulllist = new ArrayList();
                // Nine raw slots: 0 Full Scans, 1 Page Splits, 2 SQL Compilations, 3 SQL
                // Re-Compilations, 4 Batch Requests, 5 Workfiles Created, 6 Worktables Created, 7
                // FreeSpace Scans, 8 SQL Attention rate.
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                list.add(new Double(-5));
                // Expected counter names; each one returned by the query is removed, and whatever
                // is left is logged as missing.
                ArrayList counterList = new ArrayList();
                for (int i = 0; i < counters.length; i++) {
                    String cntrName = counters[i];
                    if (cntrName != null && cntrName.trim().length() > 0) {
                        counterList.add(cntrName.trim());
                    }
                }
                for (int i = 0; i < counters2.length; i++) {
                    String cntrName = counters2[i];
                    if (cntrName != null && cntrName.trim().length() > 0) {
                        counterList.add(cntrName.trim());
                    }
                }
                System.out.println(entity+" counterList :"+counterList);
                rset = stmt.executeQuery(queryToCall);
                while (rset.next()) {
                    gotResultSet = true;
                    double curCntrVal = 0.0;
                    // Column 2 of sys.dm_os_performance_counters is counter_name and column 4 is
                    // cntr_value; a counter found under both object names overwrites its slot with
                    // the later row.
                    String cntrName = rset.getString(2).trim();
                    if (cntrName.equalsIgnoreCase("Full Scans/sec")) {
                        curCntrVal = rset.getDouble(4);
                        list.set(0, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("Page Splits/sec")) {
                        curCntrVal = rset.getDouble(4);
                        list.set(1, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("SQL Compilations/sec")) {
                        curCntrVal = rset.getDouble(4);
                        sqlcompilation = curCntrVal;
                        list.set(2, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("SQL Re-Compilations/sec")) {
                        curCntrVal = rset.getDouble(4);
                        sqlrecompilation = curCntrVal;
                        list.set(3, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("Batch Requests/sec")) {
                        curCntrVal = rset.getDouble(4);
                        batchrequests = curCntrVal;
                        list.set(4, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("Workfiles Created/sec")) {
                        curCntrVal = rset.getDouble(4);
                        workfilescreated = curCntrVal;
                        list.set(5, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("Worktables Created/sec")) {
                        curCntrVal = rset.getDouble(4);
                        worktablescreated = curCntrVal;
                        list.set(6, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("Worktables From Cache Ratio")) {
                        // The cache ratio and its base are kept outside the list because the ratio
                        // is computed from raw values, not per-second differences.
                        worktablesfromcachehits = rset.getDouble(4);
                    } else if (cntrName.equalsIgnoreCase("FreeSpace Scans/sec")) {
                        curCntrVal = rset.getDouble(4);
                        freespacescans = curCntrVal;
                        list.set(7, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("SQL Attention rate")) {
                        curCntrVal = rset.getDouble(4);
                        sqlattentionrate = curCntrVal;
                        list.set(8, new Double(curCntrVal));
                    } else if (cntrName.equalsIgnoreCase("Worktables From Cache Base")) {
                        worktablefromcachebase = rset.getDouble(4);
                    }
                    // contains is case-sensitive, unlike the equalsIgnoreCase matching above, so a
                    // name returned in different case stays in the missing list.
                    if (counterList != null && counterList.contains(cntrName)) {
                        counterList.remove(cntrName);
                    }
                }
                // Resources are released before logging and again in finally; JDBC treats close on
                // an already closed object as a no-op.
                closeRs(rset);
                closeStmt(stmt);
                closeConn(connection);
                //log the missing counters list
                if(counterList !=null && counterList.size() > 0){
                    // The first branch is taken whenever the throttle allows logging; the cloud
                    // and instance branches are reached only when it refused, and they ask the
                    // throttle again, which advances it a second time.
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag){
                        logToErrorFile("Info :", entity, "Query :" + queryToCall + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                        logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList+" and there perfmon object "+"SQLServer:Wait Statistics"+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }else if(isCloudAzureDb){
                        logFileMessageFlag = toPrintErrorInLog();
                        if(logFileMessageFlag){
                            logToErrorFile("Info :", entity, "Query :" + queryToCall + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " cloudInstanceName : "+cloudInstanceName);
                            logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList+" and there perfmon object "+"'MSSQL$" +cloudInstanceName+":Wait Statistics'"+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                        }
                    }else{
                        logFileMessageFlag = toPrintErrorInLog();
                        if(logFileMessageFlag){
                            logToErrorFile("Info :", entity, "Query :" + queryToCall + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                            logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList+" and there perfmon object "+"'MSSQL$" +instance+":Wait Statistics'"+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                        }
                    }
                }

                // First pass with rows: all reported values are -5, and prevList is filled below
                // for the next cycle.
                if (isFirstTime && gotResultSet) {
                    //first run: no previous values to compute rates from, so report unavailable
                    nulllist.add(new Double(-5));
                    nulllist.add(new Double(-5));
                    nulllist.add(new Double(-5));
                    nulllist.add(new Double(-5));
                    nulllist.add(new Double(-5));
                    //adding some more measures
                    if (measureCount > 5) {
                        nulllist.add(new Double(-5));
                        nulllist.add(new Double(-5));
                        nulllist.add(new Double(-5));
                        nulllist.add(new Double(-5));
                        nulllist.add(new Double(-5));
                        if (measureCount > 10) {
                            nulllist.add(new Double(-5));
                        }
                    }
                }
                // Later passes: every slot is differenced against prevList by getDiff, using
                // timeSinceLastTest as the interval.
                if (gotResultSet && !isFirstTime) {
                    if (list != null && list.size() > 0) {
                        if (prevList != null && prevList.size() > 0) {
                            // The local names here do not match the slots; by index, list.get(0)
                            // is Full Scans, 1 Page Splits, 2 SQL Compilations, 3 Re-Compilations,
                            // 4 Batch Requests, 5 Workfiles, 6 Worktables, 7 FreeSpace Scans, 8
                            // SQL Attention rate.
                            double page_split_rate = (Double) list.get(0);
                            double batch_request_rate = (Double) list.get(1);
                            double cur_sql_compilations_sec = (Double) list.get(2);
                            double cur_sql_recompilations_sec = (Double) list.get(3);
                            double cur_full_scan_rate = (Double) list.get(4);
                            double cur_workfilescreated_sec = (Double) list.get(5);
                            double cur_worktablescreated_sec = (Double) list.get(6);
                            double cur_freeSpace_scan_rate = (Double) list.get(7);
                            double cur_sql_attention_sec = (Double) list.get(8);

                            double prev_page_split_rate = (Double) prevList.get(0);
                            double prev_batch_request_rate = (Double) prevList.get(1);
                            double prev_sql_compilations_sec = (Double) prevList.get(2);
                            double prev_sql_recompilations_sec = (Double) prevList.get(3);
                            double prev_full_scan_rate = (Double) prevList.get(4);
                            double prev_workfilescreated_sec = (Double) prevList.get(5);
                            double prev_worktablescreated_sec = (Double) prevList.get(6);
                            double prev_freeSpace_scan_rate = (Double) prevList.get(7);
                            double prev_sql_attention_sec = (Double) prevList.get(8);

                            // Example: Page Splits raw 1500 now and 900 before, 60 seconds apart,
                            // gives (1500 - 900) / 60 = 10 per second.
                            double page_split_rate_val = getDiff(page_split_rate, prev_page_split_rate);
                            double batch_request_rate_val = getDiff(batch_request_rate, prev_batch_request_rate);
                            double cur_sql_compilations_sec_val = getDiff(cur_sql_compilations_sec, prev_sql_compilations_sec);
                            double cur_sql_recompilations_sec_val = getDiff(cur_sql_recompilations_sec, prev_sql_recompilations_sec);
                            double cur_full_scan_rate_val = getDiff(cur_full_scan_rate, prev_full_scan_rate);
                            double cur_workfilescreated_sec_val = getDiff(cur_workfilescreated_sec, prev_workfilescreated_sec);
                            double cur_worktablescreated_val = getDiff(cur_worktablescreated_sec, prev_worktablescreated_sec);
                            double cur_freeSpace_scan_rate_val = getDiff(cur_freeSpace_scan_rate, prev_freeSpace_scan_rate);
                            double cur_sql_attention_sec_val = getDiff(cur_sql_attention_sec, prev_sql_attention_sec);

                            // A counter reset makes the difference negative; such rates and
                            // getDiff's own -5 are all reported as -5.
                            if (page_split_rate_val < 0) {
                                page_split_rate_val = -5;
                            }
                            if (batch_request_rate_val < 0) {
                                batch_request_rate_val = -5;
                            }
                            if (cur_sql_compilations_sec_val < 0) {
                                cur_sql_compilations_sec_val = -5;
                            }
                            if (cur_sql_recompilations_sec_val < 0) {
                                cur_sql_recompilations_sec_val = -5;
                            }
                            if (cur_full_scan_rate_val < 0) {
                                cur_full_scan_rate_val = -5;
                            }
                            if (cur_workfilescreated_sec_val < 0) {
                                cur_workfilescreated_sec_val = -5;
                            }
                            if (cur_worktablescreated_val < 0) {
                                cur_worktablescreated_val = -5;
                            }
                            if (cur_freeSpace_scan_rate_val < 0) {
                                cur_freeSpace_scan_rate_val = -5;
                            }
                            if (cur_sql_attention_sec_val < 0) {
                                cur_sql_attention_sec_val = -5;
                            }
                            // The ratio uses raw values, for example 450 over a base of 500 gives
                            // 90; a base of zero or less, or one not returned, gives -5.
                            if (worktablefromcachebase > 0) {
                                worktablesfromcachehits = (worktablesfromcachehits / worktablefromcachebase) * 100;
                            } else {
                                worktablesfromcachehits = -5;
                            }
                            // Slot 7 (FreeSpace Scans rate) over slot 4 (Batch Requests rate)
                            // times 100, for example 2 over 40 gives 5, capped at 100 and left at
                            // -5 when the batch rate is zero or negative.
                            indexscanfreespacepercent = -5;
                            //index 4 of the list holds Batch Requests/sec
                            if (cur_freeSpace_scan_rate_val >= 0 && cur_full_scan_rate_val > 0) {
                                indexscanfreespacepercent = (cur_freeSpace_scan_rate_val / cur_full_scan_rate_val) * 100;
                            }
                            if (indexscanfreespacepercent > 100) {
                                indexscanfreespacepercent = 100;
                            }
                            // Reported order matches the counter path: slots 0 to 4 first, then 5,
                            // 6, the cache ratio, 7, 8 and the percentage.
                            nulllist.add(new Double(page_split_rate_val));
                            nulllist.add(new Double(batch_request_rate_val));
                            nulllist.add(new Double(cur_sql_compilations_sec_val));
                            nulllist.add(new Double(cur_sql_recompilations_sec_val));
                            nulllist.add(new Double(cur_full_scan_rate_val));
                            //Rest all news measures
                            if (measureCount > 5) {
                                nulllist.add(new Double(cur_workfilescreated_sec_val));
                                nulllist.add(new Double(cur_worktablescreated_val));
                                nulllist.add(new Double(worktablesfromcachehits));
                                nulllist.add(new Double(cur_freeSpace_scan_rate_val));
                                nulllist.add(new Double(cur_sql_attention_sec_val));
                                if (measureCount > 10) {
                                    nulllist.add(new Double(indexscanfreespacepercent));
                                }
                            }
                        } else {
                            //no previous values yet, report unavailable
                            nulllist.add(new Double(-5));
                            nulllist.add(new Double(-5));
                            nulllist.add(new Double(-5));
                            nulllist.add(new Double(-5));
                            nulllist.add(new Double(-5));
                            if (measureCount > 5) {
                                nulllist.add(new Double(-5));
                                nulllist.add(new Double(-5));
                                nulllist.add(new Double(-5));
                                nulllist.add(new Double(-5));
                                nulllist.add(new Double(-5));
                                if (measureCount > 10) {
                                    nulllist.add(new Double(-5));
                                }
                            }
                        }
                    }
                }
                // These run even when the query returned no rows, so the next pass differences
                // against the -5 placeholders, and getDiff then returns -5 for each slot.
                isFirstTime = false;
                // A clone is kept so the next cycle's list does not share its storage with the
                // stored previous values.
                prevList = (ArrayList) list.clone();
                if (nulllist.size() > 0) {
                    addNewMeasure(nulllist);
                }
                // Reset so the next cycle reports only when its own query returns rows.
                gotResultSet = false;
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
            } finally {
                closeRs(rset);
                closeStmt(stmt);
                closeConn(connection);
            }
        }
    }

    /**
     * Extracts the text between the first $ and the first colon, for example MSSQL$ABC:Access
     * Methods gives ABC; a name without $ gives an empty string, and null or blank input is
     * returned unchanged.
     */
    private String findInstance(String objectName) {
        if (objectName != null && objectName.trim().length() > 0) {
            int index = objectName.indexOf("$");
            if (index > -1) {
                objectName = objectName.substring(index + 1, objectName.indexOf(":")).trim();
            } else {
                objectName = "";
            }
        }
        return objectName;
    }

    /**
     * Stops both counter readers and clears them so computeMeasures builds new ones on its next
     * counter read.
     */
    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        if (egPerfUtil2 != null) {
            egPerfUtil2.stop();
        }
        egPerfUtil2 = null;
        egPerfUtil = null;
    }

    /**
     * Close failures are swallowed so cleanup never interrupts the caller; assigning null to the
     * parameter does not affect the caller's variable.
     */
    private void closeRs(ResultSet rset) {
        if (rset != null) {
            try {
                rset.close();
                rset = null;

            } catch (Exception ex) {
            }
        }
    }

    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors, including Throwables, are printed and not rethrown, so the finally block in
     * computeMeasures always completes.
     */
    private void closeConn(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-second rate between two cumulative samples; returns -5 when either sample is negative or
     * no time has passed, for example max 1200, min 600 and 60 seconds give 10.
     */
    private double getDiff(double max, double min) {
        double value = -5;
        if (max >= 0 && min >= 0 && timeSinceLastTest > 0) {
            value = (max - min) / timeSinceLastTest;
        }
        return value;
    }

    /**
     * Builds the test from the command-line arguments and runs one collection pass with an empty
     * property table.
     */
    public static void main(String arg[]) {
        MsSqlAccessTest test = new MsSqlAccessTest(arg);
        test.computeMeasures(new Hashtable());
    }
    // throttles repeated log messages: logs once, then stays quiet until the counter passes 10
    boolean toPrintErrorInLog(){
        // Trace from the initial state (flag true, counter 0): call 1 returns true and sets the
        // counter to 1; calls 2 to 11 return false as the counter climbs to 11; call 12 finds the
        // counter above 10, resets it and returns true. One message in every eleven calls gets
        // through.
        if(showErrorMessageFlag){
            if(errorMessageCounter<=10 && errorMessageCounter!=0){
                showErrorMessageFlag = false;
            }else{
                showErrorMessageFlag = true;
            }
            errorMessageCounter++;
        }else{
            if(errorMessageCounter>10 || errorMessageCounter==0){
                showErrorMessageFlag = true;
                errorMessageCounter = 0;
            }
            errorMessageCounter++;
        }
        return showErrorMessageFlag;
    }
}
