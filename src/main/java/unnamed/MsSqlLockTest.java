/*
 * Gathers SQL Server lock statistics once per computeMeasures call: average lock wait time, lock
 * requests, lock waits, deadlocks and, when measureCount exceeds four, lock timeouts. The
 * constructor normalises the parameters and picks one of two paths. One path reads the
 * SQLServer:Locks performance counters through EgJNIUtil, either locally or on a remote host named
 * by nbtName. The other queries sys.dm_os_performance_counters over JDBC through ConnectionManager
 * and reports each counter's change since the previous cycle, using the raw values kept in
 * prevHash. Per-instance detail goes to ddResults or ddHash, and freeTest clears it, while
 * stopTest releases the EgJNIUtil helpers that the next cycle recreates.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlLockTest extends GenericTest {
    /**
     * Helper that reads the counters reported as measures. computeMeasures creates it lazily,
     * returnDefaults replaces it with a fresh one, and stopTest stops it and sets it to null.
     */
    EgJNIUtil egPerfUtil = null;

    // Object name for NT Perfmon
    private static String obj = "SQLServer:Locks";
    /**
     * Prefix and suffix placed around a named SQL instance to build that instance's own object
     * name, each part passed through EgLangInfo.getPerfmonObject. For example, instance SALES
     * gives the prefix, then SALES, then the suffix.
     */
    private static final String firstobj = "MSSQL$";
    private static final String restobj = ":Locks";
    // The counters to query
    private static final String[] counters = {
        "Average Wait Time (ms)", "Lock Requests/sec",
        "Lock Waits/sec", "Number of Deadlocks/sec",
        "Lock Timeouts/sec"};
    // Only the _Total instance is queried when it exists
    private static final String[] instances = { "_Total" };
    /**
     * A field, separate from the two methods of the same name. It is set true by those methods
     * only when the last discovery returned at least one instance.
     */
    boolean discoverInstances = false;
    /**
     * True when the last discovery saw the localised _Total instance. computeMeasures then reads
     * just that one instance, and returnDefaults clears the flag so the next cycle discovers
     * again.
     */
    boolean doesTotalExist = false;
    /**
     * Instance names from the last discovery. When no _Total instance exists, the non-_Total
     * entries are summed into the measures, and runDD passes the whole list on for detail.
     */
    public String ins1[] = null;
    /**
     * Second helper, used only by runDD to fetch per-instance values into ddResults. It is created
     * alongside egPerfUtil and replaced with it in returnDefaults.
     */
    EgJNIUtil ddUtil = null;
    /**
     * Rows follow the order of ins1 and columns follow counters, as the indexing
     * datum[instance][counter] in computeMeasures assumes.
     */
    public double[][] ddResults;
    /**
     * Value reported for every measure when nothing could be read. It starts at -1, and the
     * constructor changes it to -5 for passive tests.
     */
    private int defValue = -1;
    /**
     * Counter object actually queried. It starts as the default object, is rebuilt for a named
     * instance, and can fall back to the default object when discovery finds nothing under the
     * named one.
     */
    private String realobj = obj;
    /**
     * Set once any discovery has found instances. After that, computeMeasures stops rebuilding
     * realobj and the discovery methods stop trying the fallback object.
     */
    private boolean discovered = false;
    private String instanceName = "default";
    private String user = "";
    private String passwd = "";
    /**
     * Instance parameter as given, with null, NULL and none mapped to empty. The JDBC path puts it
     * into the object_name filter and into log text.
     */
    private String instance = "";
    private String domain = "";
    /**
     * Becomes the text true when the ssl parameter is y or yes. Any other value is handed to
     * ConnectionManager unchanged.
     */
    private String ssl = "false";
    private Connection connection = null;
    private boolean isNTLMv2 = false;
    /**
     * Connection descriptor returned by ConnectionManager.establishConnection on the first JDBC
     * cycle. It is passed back to every later ConnectionManager call.
     */
    private String useoption = "";
    /**
     * Cleared by a usePerfmon parameter of false or no, or when the target OS does not start with
     * WIN. False selects the JDBC path.
     */
    public boolean usePerfmon = true;
    private ArrayList prevList = new ArrayList();
    private Properties infoProperties;
    public Hashtable ddHash = new Hashtable();
    /**
     * Previous cycle's raw JDBC counter lists, keyed by instance name. Deltas need a baseline, so
     * the first JDBC cycle can only report -5 values.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Separator used in detail lines. It is static, so one value is shared by every object of this
     * class in the process, and it is filled once from EgTesterInfo.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object guarding the one-time fill of fieldSep.
     */
    private static String sync0 = new String("x");
    /**
     * Result of ConnectionManager.checkVersion. It is true only when the first list element is
     * "1".
     */
    private boolean isvalidTest = false;
    /**
     * Set once checkVersion returns a non-empty list, so the version check is not repeated after
     * that.
     */
    private boolean validCheckDone = false;
    /**
     * Ensures the unsupported-version message is logged once per object.
     */
    private boolean isMessageLogged = false;
    /**
     * Stays true until a non-empty version string has been read, so the Azure check repeats on
     * every cycle until then.
     */
    private boolean isCloudAzureDbCheck = true;
    private boolean isCloudAzureDb = false;
    /**
     * Instance name taken from an Azure object_name by findInstance. It replaces the instance
     * field in the query when isCloudAzureDb is set.
     */
    private String cloudInstanceName = "default";
    /**
     * Timeout passed to every ConnectionManager call. It defaults to 120 when the parameter is
     * missing or not a number.
     */
    private int timeoutSecs = 120;
     /**
      * Throttle state used by toPrintErrorInLog. It is shared by every log call that goes through
      * that method.
      */
     boolean showErrorMessageFlag = true;
     int errorMessageCounter = 0;
     boolean logFileMessageFlag = true;
        /**
         * True until the first computeMeasures call, which logs a startup line and, on the JDBC
         * path, opens the connection.
         */
        private boolean isInfoCheck = true;
/**
 * Drops the collected detail so the next cycle starts with an empty ddHash and no ddResults.
 */
public void freeTest(){
    ddResults = null;
    ddHash = new Hashtable();
}
    /**
     * Reads the parameters, normalises them and chooses the counter or JDBC path. An exception is
     * printed and logged, and fields already assigned keep their values.
     */
    public MsSqlLockTest(String argList[]) {
        super(argList);
        // Later code reports four values, and adds Lock Timeouts/sec as a fifth only when
        // measureCount exceeds 4.
        setMeasureCount(measureCount);
        try {
            String siName = getValueForParam("instance");
            // Only a named instance changes realobj. "default" and "none" keep the default object.
            if (!(siName.equalsIgnoreCase("default")) && !(siName.equalsIgnoreCase("none"))) {
                instanceName = siName;
                realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
            }
            user = getValueForParam("user");
            passwd = getValueForParam("password");
            domain = getValueForParam("domain");
            ssl = getValueForParam("ssl");
            portNo = getValueForParam("port");
            instance = siName;
            String usePerfmon1 = getValueForParam("usePerfmon");
            // Credentials, instance and domain treat null, NULL and none alike as empty, so later
            // code can compare against empty text.
            if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none"))) {
                user = "";
            }
            if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none"))) {
                passwd = "";
            }
            if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none"))) {
                instance = "";
            }
            if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none"))) {
                domain = "";
            }
            // whether perfmon should be used or not
            if (usePerfmon1 != null && (usePerfmon1.trim().equalsIgnoreCase("false") || usePerfmon1.trim().equalsIgnoreCase("no"))) {
                usePerfmon = false;
            }

            // NTLMv2 is enabled by true, yes or y, ignoring case and surrounding spaces. Anything
            // else, including a missing value, disables it.
            String isntlmv2 = getValueForParam("isntlmv2");
            if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))) {
                isNTLMv2 = true;
            } else {
                isNTLMv2 = false;
            }
            if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
                ssl = "true";
            }
            // A missing, NULL or none timeout becomes 120. A non-numeric value such as abc also
            // ends up at 120 through the catch below.
            String timeoutFrmUI = getValueForParam("timeout(seconds)");
            if ((timeoutFrmUI == null) || (timeoutFrmUI.equalsIgnoreCase("NULL")) || (timeoutFrmUI.equalsIgnoreCase("none"))) {
                timeoutFrmUI = "120";
            }
            try {
                timeoutSecs = Integer.parseInt(timeoutFrmUI);
            } catch (Exception e) {
                timeoutSecs = 120;
            }
            if (usePerfmon) {
                // Agentless monitoring takes the OS from the alos parameter. It falls back to the
                // JDBC path when that OS is none, when aluser is NONE, or when the OS does not
                // start with WIN.
                if (meAgentless){
                    String osType = getValueForParam("alos");
                    if (osType != null) {
                        alos = osType.trim().toUpperCase();
                    }
                    System.out.println(entity+" meAgentless:"+meAgentless+"alos::"+alos);
                    if (alos.equalsIgnoreCase("none") || (aluser.equalsIgnoreCase("NONE"))||!(alos.startsWith("WIN"))) {
                        usePerfmon = false;
                        System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
                    }
                }else {
                    // For local monitoring, the JVM's own OS name decides. A name not starting
                    // with WIN falls back to the JDBC path.
                    String osType = System.getProperty("os.name");
                    if (osType != null) {
                        osType = osType.trim().toUpperCase();
                    }
                    System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osType);

                    if (!osType.startsWith("WIN")) {
                        usePerfmon = false;
                        System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
                    }
                }
            }
            // Instances are discovered up front only for local counters. The remote case needs
            // nbtName, which is resolved later in computeMeasures.
            if (usePerfmon && !meAgentless) {
                discoverInstances();
            }
            // Double-checked initialisation: the unlocked test avoids taking sync0 on most
            // constructions, and the second test inside the lock stops two threads from both
            // filling fieldSep.
            if (fieldSep.length() == 0) {
                 synchronized(sync0) {
                 if (fieldSep.length() == 0) {
                   EgTesterInfo ti = new EgTesterInfo("agent");
                   fieldSep = ti.getDDSeparator1();
                  }
                 }
            }
            // Passive tests report -5 instead of -1 as their default value.
            if (isPassive) {
                defValue = -5;
            }
            needAgentlessDD=true;
        } catch (Exception e) {
            e.printStackTrace();
            String errMessage = entity + " exception happened in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance;
                logToErrorFile("ERROR:", errMessage, e.toString());
        }
    }

    /**
     * Discovers instances of realobj on the local machine. If a named instance's object yields
     * nothing, and nothing has been discovered yet, it retries the default object and switches
     * realobj to it when that succeeds.
     */
    private void discoverInstances() {
        ins1 = EgJNIUtil.discoverInstances(realobj);
        discoverInstances = false;
        // The fallback is tried only before the first successful discovery and only for a named
        // instance. For the default instance, realobj already is obj.
        if ((ins1 == null || ins1.length == 0) && !discovered && !(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none"))) {
            ins1 = EgJNIUtil.discoverInstances(obj);
            if (ins1 != null && ins1.length > 0) {
                realobj = obj;
            }
        }
        if (ins1 != null && ins1.length > 0) {
            discoverInstances = true;
            doesTotalExist = false;
            discovered = true;
            // Matches against the localised _Total name, so a non-English counter set still finds
            // its total instance.
            for (int i = 0; i < ins1.length; i++) {
                if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
                    doesTotalExist = true;
                    break;
                }
            }
        }

    }

    /**
     * Same discovery as the local version, run against the host named hostName. It uses the PDH
     * call that includes the _Total instance in its results.
     */
    private void discoverInstances(String hostName) {
        ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, hostName);
        discoverInstances = false;
        if ((ins1 == null || ins1.length == 0) && !discovered && !(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none"))) {
            ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(obj, hostName);
            if (ins1 != null && ins1.length > 0) {
                realobj = obj;
            }
        }
        if (ins1 != null && ins1.length > 0) {
            discoverInstances = true;
            doesTotalExist = false;
            discovered = true;
            for (int i = 0; i < ins1.length; i++) {
                if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
                    doesTotalExist = true;
                    break;
                }
            }
        }


    }

    /**
     * Fetches per-instance values for every discovered instance into ddResults, remotely through
     * nbtName when isPerfmon is set. With no instances it leaves ddResults as it was.
     */
    private void runDD() {
        if (ins1 == null || ins1.length == 0) {
            return;
        }
        //Now get the actual values
        if (isPerfmon) {
            ddResults = ddUtil.getCounterValue(realobj, ins1, counters, nbtName,"perfmon");
        } else {
            ddResults = ddUtil.getCounterValue(realobj, ins1, counters);
        }
    }

    /**
     * Reports defValue for every measure, then stops and recreates both helpers so the next cycle
     * starts with new EgJNIUtil objects.
     */
    private void returnDefaults() {
        ArrayList tempList = new ArrayList();
        for (int i = 0; i < measureCount; i++) {
            tempList.add(new Double(defValue));
        }
        addNewMeasure(tempList);
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
        if (ddUtil != null) {
            ddUtil.stop();
        }
        // New helpers are created here rather than left null, so the next computeMeasures call
        // skips its lazy creation.
        egPerfUtil = new EgJNIUtil();
        ddUtil = new EgJNIUtil();
        if (isPerfmon) {
            // Checking if the Hostis available or not
            if(nbtName!=null) {
        EgJNIUtil.isHostAvailable(nbtName);
            }
        }
        // Clearing this forces the next cycle to run instance discovery again.
        doesTotalExist = false;
    }

    /**
     * Runs one collection cycle. It ends by calling addNewMeasure with the lock values, or with
     * defaults, or by returning without measures when the JDBC path cannot proceed.
     */
    public void computeMeasures(Hashtable list) {
        if(isInfoCheck) {
            System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
            isInfoCheck = false;
            // The JDBC connection is set up only on the first call. useoption and infoProperties
            // are then reused on every later cycle.
            if (!usePerfmon) {
                targetHost = IPV6Helper.getValidIPAddress(targetHost);
                useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
                infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
            }
        }
        if (usePerfmon) {
            // Until discovery succeeds, realobj is rebuilt each cycle from instanceName, undoing
            // any earlier fallback to the default object.
            if (!discovered) {
                if ((!instanceName.equalsIgnoreCase("default")) && (!instanceName.equalsIgnoreCase("none"))){
                    realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
                }else{
                    realobj=obj;
                }
            }
            boolean discoveredNow = false;
            Object edatum[] = null;
            if (isPerfmon) {

                // Remote counters need the host's NetBIOS name. Without it the cycle reports
                // defaults and ends.
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "MsSqlLockTest: Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    returnDefaults();
                    return;
                }

                // On first use, the remote host is probed and both helpers are created. After a
                // returnDefaults they already exist, so this block is skipped.
                if (egPerfUtil == null) {
                    // Checking if the Hostis available or not
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                    ddUtil = new EgJNIUtil();
                }
            } else if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                if (ddUtil == null) {
                    ddUtil = new EgJNIUtil();
                }
            }

            // Discovery runs on any cycle that has not yet seen a _Total instance, so an object
            // that gains _Total later switches over to the cheaper single-instance read.
            if (!doesTotalExist) {
                if (isPerfmon) {
                    discoverInstances(nbtName);
                } else if (!meAgentless) {
                    discoverInstances();
                }
                discoveredNow = true;
            }

            System.out.println(entity+"Does Total Exist is " + doesTotalExist + " measureCount :" + measureCount);
            // With _Total available, only that one instance is read, and its values are reported
            // directly without summing.
            if (doesTotalExist) {
                double edata[][] = null;
                if (isPerfmon) {
                    edata = egPerfUtil.getCounterValue(realobj, instances, counters, nbtName,"perfmon");
                } else if (!meAgentless) {
                    edata = egPerfUtil.getCounterValue(realobj, instances, counters);
                }
                // A null result means the object or counters could not be read. Every counter is
                // listed as absent in a throttled log line, and defaults are reported.
                if (edata == null) {
                    StringBuffer absentCounterNames = new StringBuffer();

                    for (int i = 0; i < counters.length; i++) {
                        String counter = counters[i];
                        if (absentCounterNames.length() > 0) {
                            absentCounterNames.append(", " + counter);
                        } else {
                            absentCounterNames.append(counter);
                        }
                    }
                    String absentCounters = absentCounterNames.toString();
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag) {
                        logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ " + absentCounters + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
                    returnDefaults();
                    return;
                }
                StringBuffer serverErrorCounters = new StringBuffer();
                ArrayList tempList = new ArrayList();
                // The checks form a single else-if chain, so at most one adjustment applies. A
                // negative wait time becomes -5, a positive one is converted from milliseconds to
                // seconds, and only a wait time of exactly zero lets the chain look at counters 1
                // to 3 for negatives.
                if ( edata[0][0] < 0) {
                    String counter = counters[0];
                    if (serverErrorCounters.length() > 0) {
                        serverErrorCounters.append(", " + counter);
                    } else {
                        serverErrorCounters.append(counter);
                    }
                    edata[0][0] = -5;
                 } else if (edata[0][0] > 0.0 ) {
                    edata[0][0] = edata[0][0]/1000;
                 }else if (edata[0][1] < 0) {
                    String counter = counters[1];
                    if (serverErrorCounters.length() > 0) {
                        serverErrorCounters.append(", " + counter);
                    } else {
                        serverErrorCounters.append(counter);
                    }
                    edata[0][1] = -5;
                 }else if (edata[0][2] < 0) {
                    String counter = counters[2];
                    if (serverErrorCounters.length() > 0) {
                        serverErrorCounters.append(", " + counter);
                    } else {
                        serverErrorCounters.append(counter);
                    }
                    edata[0][2] = -5;
                 }else if (edata[0][3] < 0) {
                    String counter = counters[3];
                    if (serverErrorCounters.length() > 0) {
                        serverErrorCounters.append(", " + counter);
                    } else {
                        serverErrorCounters.append(counter);
                    }
                    edata[0][3] = -5;
                 }
                System.out.println("the value of avg wait time in MsSqlLockTest:"+edata[0][0]+" Current time:"+new Date()+" TargetHost:"+targetHost);
                // checkLength turns values of 999999999999999 or more into -5 before they are
                // reported.
                tempList.add(new Double(checkLength(edata[0][0])));
                tempList.add(new Double(checkLength(edata[0][1])));
                tempList.add(new Double(checkLength(edata[0][2])));
                tempList.add(new Double(checkLength(edata[0][3])));
                // The fifth measure, Lock Timeouts/sec, is read only when five measures are
                // configured. A negative value is reported as -5 and its name is added to the log
                // list.
                if (measureCount > 4) {
	                if (edata[0][4] < 0) {
	                    String counter = counters[4];
	                    if (serverErrorCounters.length() > 0) {
	                        serverErrorCounters.append(", " + counter);
	                    } else {
	                        serverErrorCounters.append(counter);
	                    }
	                    edata[0][4] = -5;
	                }
                	tempList.add(new Double(checkLength(edata[0][4])));
                }
 
                String serverCounters = serverErrorCounters.toString();
                if ((serverCounters != null) && (serverCounters.trim().length() > 0)) {
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag) {
                        logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ " + serverCounters + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
                }
                addNewMeasure(tempList);
                // After the _Total measures are reported, per-instance values are collected into
                // ddResults.
                runDD();
                return;
            }
            if (!discoveredNow) {
                if (isPerfmon) {
                    discoverInstances(nbtName);
                } else if (!meAgentless) {
                    discoverInstances();
                }
            }
            // No instances at all means nothing can be summed, so defaults are reported.
            if (ins1 == null || ins1.length == 0) {
                returnDefaults();
                return;
            }

            double datum[][] = null;

            if (isPerfmon) {
                datum = egPerfUtil.getCounterValue(realobj, ins1, counters, nbtName ,"perfmon");
            } else if (!meAgentless) {
                datum = egPerfUtil.getCounterValue(realobj, ins1, counters);
            }
            // The full per-instance matrix also serves as detail data, so no separate runDD call
            // is needed on this path.
            if (datum != null) {
                ddResults = datum;
            }
            if (datum == null) {

                StringBuffer absentCounterNames = new StringBuffer();
                for (int c = 0; c < counters.length; c++) {
                    String counter = counters[c];
                    if (absentCounterNames.length() > 0) {
                        absentCounterNames.append(", " + counter);
                    } else {
                        absentCounterNames.append(counter);
                    }
                }
                String absentCounters = absentCounterNames.toString();
                if ((absentCounters != null) && (absentCounters.length() > 0)) {
                    logFileMessageFlag = toPrintErrorInLog();
                    if(logFileMessageFlag) {
                        logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ " + absentCounters + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
                } else {
                    showErrorMessageFlag = true;
                    errorMessageCounter = 0;
                }
                ArrayList tempList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    Double avgWaitTime = new Double(defValue);
                    tempList.add(avgWaitTime);

                }
                addNewMeasure(tempList);
                returnDefaults();
                return;
            }
            System.out.println(entity+" vals :" + Arrays.deepToString(datum));
            // Sums each counter across the non-_Total instances, counting only values above zero.
            // A counter with any zero or negative instance value is named once in the
            // absent-counter log.
            double[] value = new double[measureCount];
            int instanceCount = 0;
            StringBuffer absentCounterNames = new StringBuffer();
            for (int counter = 0; counter < value.length; counter++) {
                boolean isMsgToAdd = true;
                value[counter] = 0.0;
                for (int instance = 0; instance < ins1.length; instance++) {
                    if (!ins1[instance].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) {
                        if (datum[instance][counter] <= 0.0) {
                            String counterName = counters[counter];
                            if (isMsgToAdd) {
                                if (absentCounterNames.length() > 0) {
                                    absentCounterNames.append(", " + counterName);
                                } else {
                                    absentCounterNames.append(counterName);
                                }
                                isMsgToAdd = false;
                            }

                        } else {
                            // instanceCount counts the instances that added a positive average
                            // wait time, and it becomes the divisor below.
                            if (counter == 0) {
                                instanceCount++;
                            }
                            value[counter] += datum[instance][counter];
                        }
                    }
                }
            }
            String absentCounters = absentCounterNames.toString();
            if ((absentCounters != null) && (absentCounters.trim().length() > 0)) {
                    logFileMessageFlag =  toPrintErrorInLog();
                    if(logFileMessageFlag) {
                        logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ " + absentCounters + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                    }
            }
            // Example: instance wait times of 200, 0 and 400 ms give a sum of 600 over 2
            // contributing instances, so an average of 300 ms, which the next step turns into 0.3
            // seconds. When no instance contributed, the sum of 0 is left as it is.
            if (instanceCount > 0) {
                value[0] = value[0] / (instanceCount);
            }


            ArrayList al = new ArrayList();
             if (value[0] < 0) {
                value[0] = -5;
             } else if (value[0] > 0) {
                value[0] = value[0]/1000;
             }else if (value[1] < 0) {
                value[1] = -5;
             }else if (value[2] < 0) {
                value[2] = -5;
             }else if (value[3] < 0) {
                value[3] = -5;
             }
            al.add(new Double(checkLength(value[0])));
            al.add(new Double(checkLength(value[1])));
            al.add(new Double(checkLength(value[2])));
            al.add(new Double(checkLength(value[3])));
            if (measureCount > 4) {
                if (value[4] < 0) {
                    value[4] = -5;
                }
                al.add(new Double(checkLength(value[4])));
            }
            addNewMeasure(al);

        } else {
            // JDBC path. The server version is checked until ConnectionManager.checkVersion
            // returns a non-empty list; a null or empty list ends the cycle without measures so
            // the check runs again next time.
            if(!validCheckDone) {
                ArrayList msgList = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
                if(msgList!=null && msgList.size()>0) {
                    validCheckDone = true;
                    String isValid = (String)msgList.get(0);
                    if(isValid.equalsIgnoreCase("1")){
                        isvalidTest = true;
                    }
                } else {
                    return;
                }
            }
            // Servers that fail the version check are logged once and produce no measures on any
            // cycle.
            if(!isvalidTest) {
                if(!isMessageLogged) {
                    isMessageLogged = true;
                    logToErrorFile("Info :"," MsSqlLockTest support from MsSql server 2005 onwards ",targetHost);
                }
                isNewDynamicInfoTest = true;
                return ;
            }
            ResultSet rs = null;
            Statement stmt = null;
        ArrayList measureList = new ArrayList();
        Hashtable ht = new Hashtable();
        // A new connection is taken each cycle and closed at the end of it.
        connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
        if(connection==null) {
            String errMessage = " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance;
                        logToErrorFile("ERROR:",entity,errMessage);
            return;
        }
                    try {
                        stmt = connection.createStatement();
                        // Each query may run for at most 15 seconds.
                        stmt.setQueryTimeout(15);
                    } catch(Exception e) {
                        String errMessage = entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance;
                        logToErrorFile("ERROR:",errMessage,e.toString());
                        closeStmt(stmt);
                        closeConn(connection);
                        e.printStackTrace();
                        return ;
                    }
                    // The Azure check repeats each cycle until a non-empty version string is read.
                    // If that string contains AZURE, one counter row is read to learn the instance
                    // name from its object_name.
                    if(isCloudAzureDbCheck) {
                        HashMap hmp = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
                        if(hmp!=null && hmp.size()>0){
                            if(hmp.containsKey("versionString"))	{
                                String version = (String)hmp.get("versionString") ;
                                if(version!=null && version.trim().length()>0) {
                                    if(version.toUpperCase().indexOf("AZURE")>-1){
                                        String objNameQry = "select top 1 * from sys.dm_os_performance_counters";
                                        System.out.println("query :"+objNameQry);
                                        try {
                                            rs = stmt.executeQuery(objNameQry);
                                            while (rs.next()) {
                                                String objectName=rs.getString(1);
				    						System.out.println("objectName :"+objectName);
                                                cloudInstanceName = findInstance(objectName);
                                               }
			    				closeRs(rs);
                                        }catch(SQLException e){
                                            e.printStackTrace();
                                        }
                                        isCloudAzureDb = true;
                                    }
                                    // Cleared for any non-empty version string, Azure or not, so
                                    // the check does not run again.
                                    isCloudAzureDbCheck = false;
                                }
                            }
                        }
                    }
                    String query = "";
                    String instanceQuery ="";
                    // The filter accepts both the named-instance object and the default object,
                    // and it also fetches Average Wait Time Base, the denominator for the average
                    // wait time. The instance name is escaped because it is placed inside a quoted
                    // SQL literal.
                    if(isCloudAzureDb) {
                        instanceQuery ="select * from sys.dm_os_performance_counters where counter_name in ('Average Wait Time (ms)','Average Wait Time Base',"+
                        "'Lock Requests/sec','Lock Waits/sec','Number of Deadlocks/sec','Lock Timeouts/sec')"+
                        "and object_name in ('MSSQL$"+escapeSqlLiteral(cloudInstanceName)+":Locks','SQLServer:Locks')";
                    }else {
                        instanceQuery ="select * from sys.dm_os_performance_counters where counter_name in ('Average Wait Time (ms)','Average Wait Time Base',"+
                        "'Lock Requests/sec','Lock Waits/sec','Number of Deadlocks/sec','Lock Timeouts/sec')"+
                        "and object_name in ('MSSQL$"+escapeSqlLiteral(instance)+":Locks','SQLServer:Locks')";
                    }
                    System.out.println(entity+"instanceQuery :"+instanceQuery);
                    try  {
                        ArrayList totalCounterList = new ArrayList();
                        for( int i=0; i<counters.length; i++) {
                            String counterName = counters[i];
                            if(counterName !=null && counterName.trim().length()>0) {
                                totalCounterList.add(counterName.trim());
                            }
                        }
                        System.out.println(entity+" counterList :"+totalCounterList);
                        Hashtable hmp = new Hashtable();
                        ArrayList queryCountList = new ArrayList();
                        // The code reads column 2 as the counter name, column 3 as the lock
                        // instance and column 4 as the raw counter value.
                        rs = stmt.executeQuery(instanceQuery);
                        while (rs.next()) {
                            String counterNames=rs.getString(2).trim();
                            String instanceNames=rs.getString(3).trim();
                            ArrayList counterList = (ArrayList)ht.get(instanceNames);
                            // Each instance gets a six-slot list preset to -5. The slots are, in
                            // order: wait time ms, wait time base, requests, waits, deadlocks and
                            // timeouts. Slots not returned by the query stay at -5.
                            if(counterList==null){
                                counterList = new ArrayList();
                                counterList.add(new Double(-5));
                                counterList.add(new Double(-5));
                                counterList.add(new Double(-5));
                                counterList.add(new Double(-5));
                                counterList.add(new Double(-5));
                                counterList.add(new Double(-5));
                               if(counterNames.equalsIgnoreCase("Average Wait Time (ms)")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(0,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Average Wait Time Base")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(1,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Lock Requests/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(2,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Lock Waits/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(3,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Number of Deadlocks/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(4,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Lock Timeouts/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(5,new Double(val));
                                }
                                ht.put(instanceNames,counterList);
                            }else {
                               if(counterNames.equalsIgnoreCase("Average Wait Time (ms)")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(0,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Average Wait Time Base")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(1,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Lock Requests/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(2,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Lock Waits/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(3,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Number of Deadlocks/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(4,new Double(val));
                                }else if(counterNames.equalsIgnoreCase("Lock Timeouts/sec")) {
                                    double val=rs.getDouble(4);
                                    counterList.set(5,new Double(val));
                                }
                                ht.put(instanceNames,counterList);
                            }
                            // Distinct counter names seen are collected, so the requested counters
                            // minus these give the missing ones. The base counter is not in
                            // counters, so it never shows as missing.
                            if(queryCountList !=null && !queryCountList.contains(counterNames)){
                                queryCountList.add(counterNames);
                            }
                        }
                    // The objects are closed here once the rows are read, and closed again in the
                    // finally block. Closing an already closed JDBC object has no effect.
                    closeRs(rs);
                    closeStmt(stmt);
                    closeConn(connection);
                        System.out.println(entity+" queryCountersList :"+queryCountList);
                        if(queryCountList !=null && queryCountList.size()>0){
                            totalCounterList.removeAll(queryCountList);
                        }
                        System.out.println(entity+" Missing counters list :"+totalCounterList);
                        if(totalCounterList !=null && totalCounterList.size()>0){
                            // The missing-counter message names a different object depending on
                            // whether both instance and cloudInstanceName differ from default, and
                            // whether the server is Azure.
                            if(!instance.equalsIgnoreCase("default") && !cloudInstanceName.equalsIgnoreCase("default")){
                                if(isCloudAzureDb){
                                    logFileMessageFlag = toPrintErrorInLog();
                                    if(logFileMessageFlag) {
                                        logToErrorFile("Info :", entity, "Query :" + instanceQuery + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " cloudInstanceName : " + cloudInstanceName);
                                        logToErrorFile("Info :", entity, "Missing perfmon counters " + totalCounterList + " and there perfmon object " + "'MSSQL$" + cloudInstanceName + ":Wait Statistics'" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    }
                                }else{
                                    logFileMessageFlag = toPrintErrorInLog();
                                    if(logFileMessageFlag) {
                                        logToErrorFile("Info :", entity, "Query :" + instanceQuery + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                                        logToErrorFile("Info :", entity, "Missing perfmon counters " + totalCounterList + " and there perfmon object " + "'MSSQL$" + instance + ":Wait Statistics'" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    }
                                }
                            } else {
                                logFileMessageFlag = toPrintErrorInLog();
                                if(logFileMessageFlag) {
                                    logToErrorFile("Info :", entity, "Query :" + instanceQuery + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                                    logToErrorFile("Info :", entity, "Missing perfmon counters " + totalCounterList + " and there perfmon object " + "SQLServer:Wait Statistics" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                                }
                            }
                        }
                // Inside this loop, instanceName and instance are local variables holding lock
                // instance names from the query. They hide the fields of the same names.
                if(ht!=null){
                    Enumeration instanceName = ht.keys();
                    while(instanceName.hasMoreElements()){
                        String instance = (String)instanceName.nextElement();
                        // Rates need the previous cycle's values. While prevHash is empty, only
                        // _Total reports, and it reports -5 for every measure.
                        if( (prevHash !=null) && (prevHash.size() >0) ) {
	                        ArrayList prevList = (ArrayList)prevHash.get(instance);
	                        ArrayList curList = (ArrayList)ht.get(instance);
	                        // An instance absent from either snapshot is skipped for this cycle.
	                        if(prevList ==null || curList ==null){
	                            continue;
	                        }
	                        double curntMs =((Double)curList.get(0)).doubleValue();
	                        double curntBs =((Double)curList.get(1)).doubleValue();
	                        double curntReq =((Double)curList.get(2)).doubleValue();
	                        double curntWt =((Double)curList.get(3)).doubleValue();
	                        double curntDe =((Double)curList.get(4)).doubleValue();
	                        double curntTi =((Double)curList.get(5)).doubleValue();

	                        double prevMs =((Double)prevList.get(0)).doubleValue();
	                        double prevBs =((Double)prevList.get(1)).doubleValue();
	                        double prevReq =((Double)prevList.get(2)).doubleValue();
	                        double prevWt =((Double)prevList.get(3)).doubleValue();
	                        double prevDe =((Double)prevList.get(4)).doubleValue();
	                        double prevTi =((Double)prevList.get(5)).doubleValue();
	                        // Counters are cumulative, so each measure comes from the change since
	                        // the previous snapshot.
	                        double avgwaitMs = curntMs - prevMs;
	                        double avgwaitBs = curntBs - prevBs;
	                        double waitReq = curntReq - prevReq;
	                        double waitWt = curntWt - prevWt;
	                        double waitDe = curntDe - prevDe;
	                        double waitTi = curntTi - prevTi;
	                        double waitReq1;
	                        double waitWt1;
	                        double waitDe1;
	                        double waitTi1;
	                        // Requests, waits, deadlocks and timeouts are turned into rates by
	                        // dividing by timeSinceLastTest. Example: a rise of 600 lock requests
	                        // over 60 gives 10.
	                        waitReq1 = waitReq/timeSinceLastTest;
	                        waitWt1 = waitWt/timeSinceLastTest;
	                        waitDe1 = waitDe/timeSinceLastTest;
	                        waitTi1 = waitTi/timeSinceLastTest;
	                        avgwaitMs = checkLength(avgwaitMs);
	                        waitReq =  checkLength(waitReq1);
	                        waitWt = checkLength(waitWt1);
	                        waitDe = checkLength(waitDe1);
	                        waitTi = checkLength(waitTi1);
	                          // Any negative difference is reported as -5.
	                          if(avgwaitMs < 0) {
	                            avgwaitMs = -5;
	                        }
	                        if(avgwaitBs < 0) {
	                            avgwaitBs = -5;
	                        }
	                        if(waitReq < 0) {
	                            waitReq = -5;
	                        }
	                        if(waitWt < 0){
	                            waitWt = -5;
	                        }
	                        if(waitDe < 0){
	                            waitDe = -5;
	                        }
	                        if(waitTi < 0){
	                            waitTi = -5;
	                        }
	                        // Average wait equals the wait-time change divided by the base change,
	                        // converted from ms to seconds. Example: ms rising 10000 to 16000 and
	                        // base rising 20 to 30 gives 6000/10 = 600 ms, so 0.6.
	                        if(avgwaitBs > 0 && avgwaitMs > 0) {
	                            avgwaitMs = (avgwaitMs/avgwaitBs)/1000;
	                        }
	                        // Only _Total feeds the measures. Every other lock instance
	                        // contributes detail lines instead.
	                        if(instance.equalsIgnoreCase("_Total")) {
	                            ArrayList temp = new ArrayList();
	                            temp.add(new Double(avgwaitMs));
	                            temp.add(new Double(waitReq));
	                            temp.add(new Double(waitWt));
	                            temp.add(new Double(waitDe));
	                            if (measureCount > 4) {
	                            	temp.add(new Double(waitTi));
	                            }
	                            addNewMeasure(temp);
	                        }else {
	                            if (avgwaitMs > 0) {
	                                // Each detail line holds the instance name and four columns,
	                                // in order: wait time, deadlocks, requests and waits. Only the
	                                // column for its key is filled and the rest are "-", and lines
	                                // are added only for positive values.
	                                String ddline = instance+fieldSep+avgwaitMs+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
	                                ArrayList al = (ArrayList)ddHash.get("avg_wait_time");
	                                if(al==null) {
	                                    al = new ArrayList();
	                                    al.add(ddline);
	                                }else{
	                                    al.add(ddline);
	                                }
	                                // ddHash keeps adding lines on every cycle until freeTest
	                                // replaces it.
	                                ddHash.put("avg_wait_time",al);
	                            }
	                            if (waitDe > 0) {
	                                String ddline = instance+fieldSep+"-"+fieldSep+waitDe+fieldSep+"-"+fieldSep+"-";
	                                ArrayList al = (ArrayList)ddHash.get("deadlocks");
	                                if(al==null) {
	                                    al = new ArrayList();
	                                    al.add(ddline);
	                                }else{
	                                    al.add(ddline);
	                                }
	                                ddHash.put("deadlocks",al);
	                            }
	                            if (waitReq > 0) {
	                                String ddline = instance+fieldSep+"-"+fieldSep+"-"+fieldSep+waitReq+fieldSep+"-";
	                                ArrayList al = (ArrayList)ddHash.get("lock_requests");
	                                if(al==null) {
	                                    al = new ArrayList();
	                                    al.add(ddline);
	                                }else{
	                                    al.add(ddline);
	                                }
	                                ddHash.put("lock_requests",al);
	                            }
	                            if (waitWt > 0) {
	                                String ddline = instance+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+waitWt;
	                                ArrayList al = (ArrayList)ddHash.get("lock_waits");
	                                if(al==null) {
	                                    al = new ArrayList();
	                                    al.add(ddline);
	                                }else{
	                                    al.add(ddline);
	                                }
	                                ddHash.put("lock_waits",al);
	                            }

	                        }
                        } else {
                            // Without a baseline, _Total reports -5 for every configured measure.
                            if(instance.equalsIgnoreCase("_Total")) {
                                ArrayList temp = new ArrayList();
                                double val = -5.0;
                                temp.add(new Double(val));
                                temp.add(new Double(val));
                                temp.add(new Double(val));
                                temp.add(new Double(val));
                                if (measureCount > 4) {
                                	temp.add(new Double(val));
                                }
                                addNewMeasure(temp);
                            }
                        }
                    }
		    // The snapshot is stored for the next cycle's deltas. ht is built new each cycle, so
		    // the stored lists are not changed afterwards.
		    prevHash = (Hashtable)ht.clone();
                }
                    }catch(Exception e) {
                        // Any failure while reading or computing is logged. No measures are added
                        // beyond those already reported in this cycle.
                        logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
                        e.printStackTrace();
                    }finally{
		    	closeRs(rs);
                        closeStmt(stmt);
                        closeConn(connection);
                    }
        }
    }
       /**
        * Returns the text between the first $ and the first colon, for example SALES from
        * MSSQL$SALES:Locks. A name without $ yields empty text, and null or blank input comes back
        * unchanged.
        */
       private String findInstance(String objectName) {
	if((objectName!=null) && (objectName.trim().length()>0)){
	    if(objectName.indexOf("$")>-1) {
	       objectName = objectName.substring(objectName.indexOf("$")+1,objectName.indexOf(":")).trim();
            }else{
                objectName = "";
            }
	}
	return objectName;
    }
    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // A null value is returned unchanged, so it appears as the text null when concatenated
        // into the query.
        if(value==null) {
            return null;
        }
        // Example: a'b becomes a''b.
        return value.replace("'", "''");
    }
    /**
     * Stops both helpers and sets them to null. A later computeMeasures call on the counter path
     * creates new ones.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
        if (ddUtil != null) {
            ddUtil.stop();
        }
        ddUtil = null;
    }
   /**
    * Closes quietly, ignoring any failure.
    */
   private void closeRs(ResultSet rs) {
        if(rs!=null) {
            try {
                rs.close();
                rs = null;
            }catch(Exception e) {
            }
        }
    }
    /**
     * Close failures, including Errors, are printed and never passed to the caller.
     */
    private void closeStmt(Statement stmt) {
        if(stmt!=null) {
            try {
                stmt.close();
                stmt = null;
            } catch(Exception e) {
                e.printStackTrace();
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }
    }
    /**
     * Close failures, including Errors, are printed and never passed to the caller.
     */
    private void closeConn(Connection connection) {
        if(connection!=null) {
            try {
                connection.close();
                connection = null;
            } catch(Exception e) {
                e.printStackTrace();
            } catch(Throwable t) {
                t.printStackTrace();
            }
        }
    }
    /**
     * Values of 999999999999999 or more are reported as -5. Example: 1.2E15 becomes -5, while 42
     * passes through unchanged.
     */
    private double checkLength(double val){
        if(val >= 999999999999999D) {
            val = -5;
        }
        return val;
    }

    /**
     * Builds a test from the command-line arguments and runs a single cycle.
     */
    public static void main(String argList[]) {
        MsSqlLockTest ob1 = new MsSqlLockTest(argList);
        Hashtable list = new Hashtable();
        ob1.computeMeasures(list);
    }
/**
 * Allows the first call through, then one call in eleven. Trace: call 1 returns true with the
 * counter at 1, call 2 returns false and sets it to 2, calls 3 to 11 return false while it climbs
 * to 11, and call 12 resets it and returns true.
 */
boolean toPrintErrorInLog(){
    if(showErrorMessageFlag) {
      if(errorMessageCounter <= 10 && errorMessageCounter !=0) {
           showErrorMessageFlag = false;
      } else {
          showErrorMessageFlag = true;
      }
      errorMessageCounter ++;
    }else {
      if(errorMessageCounter > 10 || errorMessageCounter ==0 ) {
          showErrorMessageFlag=true;
          errorMessageCounter=0;
      }
      errorMessageCounter++;
    }
    return showErrorMessageFlag;
}

}
