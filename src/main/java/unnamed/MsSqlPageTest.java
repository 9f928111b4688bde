/*
 * Collects seven SQL Server buffer node page counters for each discovered instance and reports
 * them through addNewMeasure. It reads them either from Windows performance counters through
 * EgJNIUtil or, when that path is off, by querying sys.dm_os_performance_counters over JDBC. The
 * constructor reads and normalizes the test parameters and decides usePerfmon. computeMeasures
 * then runs once per collection, doing the ConnectionManager setup for the SQL path on its first
 * call. Discovery state (discovered, realobj, instances, ju_jni) and the SQL-path checks
 * (validCheckDone, isvalidTest, the Azure flags) persist across calls, so later calls skip work
 * already done; stopTest releases the native helper.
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A value of -5 marks a measure that could not be read. In the perfmon path a negative Database
 * pages or Page life expectancy reading is reported as -1 instead.
 */
public class MsSqlPageTest extends GenericTest {
        /**
         * Object name used when no named instance is configured. It is also the fallback object
         * when discovery under the named-instance object finds nothing.
         */
        private static String obj = "SQLServer:Buffer Node";
        /**
         * Prefix and suffix of a named-instance object. Each is passed through
         * EgLangInfo.getPerfmonObject and then joined around the instance name.
         */
        private static final String firstobj ="MSSQL$";
        private static final String restobj =":Buffer Node";
        /**
         * Perfmon object actually queried. It starts at obj and becomes the named-instance object
         * in the constructor. computeMeasures rebuilds it only until discovery first succeeds, so
         * a fallback to obj sticks once discovered is set.
         */
        private String realobj = obj;
        /**
         * Set once instance discovery succeeds. After that, a failed discovery returns at once
         * instead of trying the fallback object.
         */
        private boolean discovered = false;
        /**
         * Counter names in a fixed order. Index 0 to 6 is the position of each value in a measure
         * list, both for the perfmon matrix columns and for the SQL-path lists, so reordering this
         * array moves values between measures.
         */
        private static final String [] counters = {
                                "Database pages",
                                "Foreign pages",
                                "Free pages",
                                "Page life expectancy",
                                "Stolen pages",
                                "Target pages",
                                "Total pages"
                                };
        /**
         * Instance names from the last discovery. They are kept so that a NetBIOS lookup failure
         * can still report -5 for the instances seen before.
         */
        private String []instances = null;
        /**
         * Native counter helper, created lazily and kept between successful perfmon collections.
         * Every failure return in the perfmon path stops it and sets it to null, so the next call
         * creates a fresh one.
         */
        private EgJNIUtil ju_jni = null;
        /**
         * The constructor sets this to -5 for passive tests.
         */
        private int defValue = -1;
        /**
         * Configured SQL Server instance. It stays default when the parameter is default or none;
         * any other value selects the named-instance perfmon object.
         */
        public String instanceName = "default";
        /**
         * Credentials, instance and domain for the SQL path. The constructor turns a null, NULL or
         * none value into an empty string.
         */
        private String user = "";
        private String passwd = "";
        private String instance = "";
        private String domain = "";
        /**
         * Normalized in the constructor: y or yes become true, and any other value is kept as
         * read.
         */
        private String ssl = "false";
        /**
         * Opened per SQL collection by ConnectionManager.getConnection and closed in the finally
         * block of computeMeasures.
         */
        private Connection connection = null;
        private boolean isNTLMv2 = false;
        /**
         * Connection option returned by ConnectionManager.establishConnection on the first call.
         * It is then passed back to checkVersion, getConnection and getVersion.
         */
        private String useoption = "";
        /**
         * Chooses between the perfmon path and the SQL path. It is false when the usePerfmon
         * parameter is false or no, or when the monitored or local operating system name does not
         * start with WIN.
         */
        private boolean usePerfmon = true;
        private ArrayList prevList = new ArrayList();
        /**
         * Connection properties built from the credentials on the first call of the SQL path.
         */
        private Properties infoProperties;
        /**
         * SQL-path gating flags. validCheckDone becomes true only after checkVersion returns a
         * non-empty list, isvalidTest holds whether that list's first element was 1, and
         * isMessageLogged keeps the unsupported-version message to one log entry.
         */
        private boolean isvalidTest = false;
        private boolean validCheckDone = false;
        private boolean isMessageLogged = false;
        /**
         * Azure detection runs until getVersion yields a non-blank version string. isCloudAzureDb
         * and cloudInstanceName then pick the instance name used in the counter query.
         */
        private boolean isCloudAzureDbCheck = true;
        private boolean isCloudAzureDb = false;
        private String cloudInstanceName = "default";
        /**
         * Timeout in seconds for the ConnectionManager calls. It is 120 when the parameter is
         * missing or not a number.
         */
        private int timeoutSecs = 120;
        
        // Flags for throttling error logging.
        boolean showErrorMessageFlag = true;
        /**
         * Counts calls to toPrintErrorInLog. It is reset to 0 once it passes 10, which spaces
         * printed messages 11 calls apart.
         */
        int errorMessageCounter = 0;
        boolean logFileMessageFlag = true;
        /**
         * True until the first computeMeasures call, which does the one-time connection setup for
         * the SQL path.
         */
        private boolean isInfoCheck = true;


        /**
         * Reads the test parameters through getValueForParam and sets up the object name,
         * credentials and the perfmon-or-SQL choice. Any exception is printed and logged, and the
         * fields assigned before the failure keep their values.
         */
        public MsSqlPageTest (String [] args)
        {
            super (args);
            setMeasureCount (measureCount);
            isDynamicInfoTest = true;
            try {
                

                String instanceNameStr = getValueForParam ("instance");
                // Only a name other than default or none switches to the named-instance object.
                // instance keeps the raw value so the SQL query can use it.
                if (!instanceNameStr.equalsIgnoreCase ("default") && !instanceNameStr.equalsIgnoreCase("none")) {
                    instanceName = instanceNameStr;
                    realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
                }
                instance = instanceNameStr;

                user = getValueForParam ("user");
                passwd = getValueForParam ("password");
                domain = getValueForParam ("domain");
                ssl = getValueForParam("ssl");
                portNo = getValueForParam("port");

                String perfmon = getValueForParam("usePerfmon");
                // NULL and none stand for an empty parameter, so they are mapped to empty strings
                // before reaching ConnectionManager.
                if(user==null || user.equalsIgnoreCase("NULL")|| user.equalsIgnoreCase("none")){
                    user = "";
                }
                if(passwd==null || passwd.equalsIgnoreCase("NULL")|| passwd.equalsIgnoreCase("none")){
                    passwd = "";
                }
                if(instance==null || instance.equalsIgnoreCase("NULL")|| instance.equalsIgnoreCase("none")){
                    instance = "";
                }
                if(domain==null || domain.equalsIgnoreCase("NULL")|| domain.equalsIgnoreCase("none")){
                    domain = "";
                }
                // Only an explicit false or no turns perfmon off; a missing parameter keeps the
                // default of true.
                if(perfmon != null && (perfmon.trim().equalsIgnoreCase("false") || perfmon.trim().equalsIgnoreCase("no"))) {
                        usePerfmon = false;
                }


                String isntlmv2 = getValueForParam("isntlmv2");

                // true, yes or y enable NTLMv2. Anything else, including a missing value, disables
                // it.
                if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))) {
                        isNTLMv2 = true;
                }else {
                        isNTLMv2 = false;
                }
                if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase ("yes"))) {
                    ssl = "true";
                }

                // Perfmon needs a Windows target. In agentless mode the upper-cased alos must
                // start with WIN, and neither alos nor aluser may be none. Otherwise the local
                // os.name must start with WIN. For example, an alos of linux becomes LINUX and
                // turns perfmon off.
                if (usePerfmon) {
                            if (meAgentless) {
                                String alosTemp = getValueForParam("alos");
                                if (alosTemp != null) {
                                    alos = alosTemp.trim().toUpperCase();
                                }
                               System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos );
                                if (alos.equalsIgnoreCase("none") 
                                || aluser.equalsIgnoreCase("NONE")
                                || (!alos.startsWith("WIN"))) {
                                    usePerfmon = false;
                                    System.out.println(entity + " Manually usePerfmon::" + usePerfmon );
                                }
                            }else {
                                String osName = System.getProperty("os.name");
                                if(osName != null) {
                                    osName = osName.trim().toUpperCase(); 
                                }
                                System.out.println(entity + " meAgentless:" + meAgentless + "osName::" + osName );
                                if (!osName.startsWith("WIN")) {
                                    usePerfmon = false;
                                    System.out.println(entity + " Manually usePerfmon::" + usePerfmon );
                                }
                            }
                }
                String timeoutStr = getValueForParam("timeout(seconds)");
                if(timeoutStr==null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none")){
                    timeoutStr = "120";
                }
                // A non-numeric value such as abc makes parseInt throw, and the catch keeps 120.
                try {
                    timeoutSecs = Integer.parseInt(timeoutStr);
                }catch(Exception e) {
                    timeoutSecs = 120;
                }
                if (isPassive) {
                    defValue = -5;
                }
            }
            catch (Exception e) {
                e.printStackTrace ();
                logToErrorFile("ERROR:",entity+ " exception happened in constructor for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance,e.toString());
            } 
        }

        /**
         * Runs one collection. The perfmon path discovers instances under realobj, falling back
         * once to obj, reads the counter matrix and adds one seven-value measure per instance. The
         * SQL path checks the server version once, detects Azure once, queries the counters and
         * adds one measure per instance_name returned. Returns on failed discovery, an unsupported
         * version or a null connection add no measures. The NetBIOS-failure and missing-matrix
         * cases add -5 entries instead.
         */
        public void computeMeasures(Hashtable dynObject) {
                double [][]cvalues = null;
                Object value[] = null;
                // isInfoCheck is cleared before the setup runs, so a failure during setup is not
                // repeated on later calls.
                if(isInfoCheck) {
                   System.out.println(entity + " (First time check) isInfoCheck::" + isInfoCheck + " for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance);
                    isInfoCheck = false;
                    if(!usePerfmon){
                        // The host is converted by IPV6Helper.getValidIPAddress and stored back,
                        // so later ConnectionManager calls use the same form.
                        targetHost = IPV6Helper.getValidIPAddress(targetHost);
                        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
                        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
                    }
                }

                if (usePerfmon ) {
                        // Until discovery succeeds, realobj is rebuilt from instanceName. A
                        // previous fallback to obj is therefore retried with the named object on
                        // the next call.
                        if (!discovered) {
                                if (!instanceName.equalsIgnoreCase ("default") && !instanceName.equalsIgnoreCase ("none")) {
                                   realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj); 
                                }else {
                                    realobj = obj;
                                }
                        }
                // isPerfmon, inherited from GenericTest, selects collection from a remote host by
                // NetBIOS name. Otherwise collection is local, unless the test is agentless; in
                // that case nothing is read and cvalues stays null.
                if (isPerfmon) {
                    checkNbt ();
                    // Without a NetBIOS name, the instances from the previous discovery are
                    // reported as -5 and the helper is released.
                    if (nbtName == null) {
                        errorMsg = "MsSqlPageTest: Failed to get the NETBios name for  "+targetHost;
                        setErrorMessage (errorMsg);
                        if (instances != null) {
                            for (int i = 0; i < instances.length; i++) {
                                ArrayList prevList = new ArrayList ();
                                prevList.add (new Double (-5));
                                addNewMeasure (instances[i], prevList);
                            }
                        }
                        if (ju_jni != null)
                            ju_jni.stop ();
                        ju_jni = null;
                        return;
                    }
                    if (ju_jni == null) {
                        EgJNIUtil.isHostAvailable (nbtName);
                        ju_jni = new EgJNIUtil ();
                    }

                    // Discovers instances under realobj on the host named by nbtName, with the
                    // total instance included.
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal (realobj, nbtName);
                    // Discovery failed. After an earlier success, or for the default object, there
                    // is nothing else to try. For a named instance, the default object obj is
                    // tried once. If that works, realobj stays obj from then on, because
                    // discovered blocks the rebuild above.
                    if (instances == null) {
                        if (discovered) {
                            if (ju_jni != null)
                                ju_jni.stop ();
                            ju_jni = null;
                            return;
                        }
                        if (instanceName.equalsIgnoreCase ("default") || instanceName.equalsIgnoreCase ("none")) {
                            if (ju_jni != null)
                                ju_jni.stop ();
                            ju_jni = null;
                            return;
                        }
                        realobj = obj;
                        instances = EgJNIUtil.discoverPdhInstancesWithTotal (realobj, nbtName);
                        if (instances == null) {
                            if (ju_jni != null)
                                ju_jni.stop ();
                            ju_jni = null;
                            return;
                        }
                        discovered = true;
                    }else {
                        discovered = true;
                    }
                    // The result has one row per instance and one column per counter, in the order
                    // of counters.
                    cvalues = ju_jni.getCounterValue (realobj, instances, counters, nbtName, "perfmon");
                }else if (!meAgentless) {
                    if (ju_jni == null) {
                        ju_jni = new EgJNIUtil ();
                    }
                    // Same discovery and fallback as the remote branch, but using local discovery.
                    instances = EgJNIUtil.discoverInstances (realobj);
                    if (instances == null) {
                        if (discovered) {
                            if (ju_jni != null)
                                ju_jni.stop ();
                            ju_jni = null;
                            return;
                        }
                        if (instanceName.equalsIgnoreCase ("default") || instanceName.equalsIgnoreCase ("none")) {
                            if (ju_jni != null)
                                ju_jni.stop ();
                            ju_jni = null;
                            return;
                        }
                        realobj = obj;
                        instances = EgJNIUtil.discoverInstances (realobj);
                        
                        if (instances == null) {
                            if (ju_jni != null)
                                ju_jni.stop ();
                            ju_jni = null;
                            return;
                        }
                        discovered = true;
                    }else {
                        discovered = true;
                    }
                    cvalues = ju_jni.getCounterValue (realobj, instances, counters);
                }
                // No counter matrix was read. Each known instance is reported as -5, and the
                // counter names are gathered for one throttled log entry.
                if (cvalues == null) {
                    if(instances != null ){
                    boolean flag = true;
                    StringBuffer buff = new StringBuffer ();
                    // flag limits the name list to the first instance, so each counter name
                    // appears once. addNewMeasure is called once per counter for every instance,
                    // each time with a single -5.
                    for (int i = 0; i < instances.length; i++) {
                        for (int j = 0; j < counters.length; j++) {
                            if(flag){
                                String temp = counters[j];
                                if(buff.length () >0){
                                    buff.append (", "+temp);
                                }else {
                                    buff.append (temp);
                                }
                            }
                             ArrayList prevList = new ArrayList ();
                            prevList.add (new Double (-5));
                            addNewMeasure (instances[i], prevList);
                        }
                        flag = false;
                    }
                    String missingCounters = buff.toString ();
                    logFileMessageFlag = toPrintErrorInLog();
                    if (logFileMessageFlag){
                        logToErrorFile("Info :",entity, "Missing perfmon object is "+realobj+" and there perfmon counters [ "+missingCounters + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance );
                    }
                }
                    // The helper is released here so the next call rebuilds it.
                    if (ju_jni != null)
                        ju_jni.stop ();
                    ju_jni = null;
                    return;
        }
                // Copies row i of the matrix into a seven-value list in the order of counters.
                if (instances != null) {
                        boolean flag = true;
                        StringBuffer buff = new StringBuffer ();
                    for (int i = 0; i < instances.length; i++) {
                        ArrayList mesList = new ArrayList ();
                        for (int j = 0; j < counters.length; j++) {
                            // Negative readings become -5. For Database pages (index 0) and Page
                            // life expectancy (index 3) they become -1 instead, and their names go
                            // into the log list. For example, -2 for Database pages and -3 for
                            // Free pages are reported as -1 and -5.
                            double value1 = (cvalues[i][j] < 0)?-5:cvalues[i][j];
                            if (j == 0 || j == 3) {
                                if (value1 < 0) {
                                   if(flag){
                                        String temp = counters[j];
                                        if(buff.length () >0){
                                                buff.append (", "+temp);
                                        }else {
                                                buff.append (temp);
                                        }
                                   }
                                   mesList.add (new Double (-1));
                                }else {
                                   mesList.add (new Double (value1));
                                }
                            }else {
                                 mesList.add (new Double (value1));
                            }
                        }
                        // Names are gathered only from the first instance's row, so the log lists
                        // each missing counter once.
                        flag = false;
                        addNewMeasure (instances [i], mesList);
                    }
                    String missingCounters = buff.toString ();
                    if(missingCounters != null && missingCounters.trim().length() >0){
                        logFileMessageFlag = toPrintErrorInLog();
                        if (logFileMessageFlag){
                            logToErrorFile("Info :",entity, "Missing perfmon counters [ "+missingCounters + " ] on  perfmon object "+realobj+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance );
                        }
                    }
                }
                // The helper stays open after a successful read.
                return;
                }else {
                    // The version check repeats on every call until checkVersion returns a
                    // non-empty list. A first element of 1 marks the server as supported; any
                    // other value makes every later call return at the check below.
                    if (!validCheckDone) {
                        ArrayList interList = null;
                        interList = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
                        if (interList != null && interList.size() > 0) {
                            validCheckDone = true;
                                if(((String)interList.get(0)).equalsIgnoreCase("1")) {
                                    isvalidTest = true;
                                } 
                        }else {
                            return;
                        }
                    }
                    if (!isvalidTest) {
                        if (!isMessageLogged) {
                            isMessageLogged = true;
                            logToErrorFile("Info :"," MsSqlPageTest support from MsSql server 2005 onwards ",targetHost);
                        }
                        isNewDynamicInfoTest = true;
                        return;
                    }
                    ResultSet rs = null;
                    Statement stmt = null;
                    String query = null;
                    // A new connection is taken for each collection and closed in the finally
                    // block below.
                    connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
                    if(connection == null){
                        logToErrorFile("ERROR:",entity, " connection is null for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance);
                        return;
                    }
                    try{
                        stmt = connection.createStatement();
                        // Each query on this statement is limited to 15 seconds, separately from
                        // the timeoutSecs used by ConnectionManager.
                        stmt.setQueryTimeout(15);
                    }catch(Exception e){
                        logToErrorFile("ERROR:",entity+ " Failed to Create Statement targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance,e.toString());
                        closeStmt (stmt);
                         closeConn (connection);
                        e.printStackTrace();
                        return;
                    }
                    // A version string containing AZURE, in any case, marks the server as Azure
                    // SQL. The instance name is then read from the object_name of one performance
                    // counter row. isCloudAzureDbCheck is cleared only when a non-blank version
                    // string came back, so a failed lookup is retried on the next call.
                    if(isCloudAzureDbCheck) {
                        HashMap serverProps = null; 
                        serverProps = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
                        if (serverProps != null && serverProps.size() > 0) {
                            if (serverProps.containsKey("versionString")) {
                                String versionString = (String)serverProps.get("versionString");
                                if(versionString != null && versionString.trim().length() > 0) {
                                    if (versionString.toUpperCase().indexOf("AZURE") > -1) {
                                        String query_azure = "select top 1 * from sys.dm_os_performance_counters";
                                        try {
                                            rs = stmt.executeQuery(query_azure);
                                            // With top 1, at most one row is read. findInstance
                                            // reduces its object name to the part between $ and
                                            // the first colon, or to an empty string when there is
                                            // no $.
                                            while(rs.next()) {
                                                cloudInstanceName = rs.getString(1);
                                                cloudInstanceName = findInstance(cloudInstanceName);
                                            }
                                            closeRs (rs);
                                        }catch(SQLException e) {
                                            e.printStackTrace();
                                        }
                                        isCloudAzureDb = true;
                                    }
                                    isCloudAzureDbCheck = false;
                                }
                            }
                        }
                    }
                    String instanceString = "";
                    // Both the named-instance object and the default object are listed, so rows
                    // from either match. The name goes into a string literal, so it is passed
                    // through escapeSql.
                    if (isCloudAzureDb) {
                        query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters "+
                        "where counter_name in ('Database pages','Foreign pages','Free pages','Page life expectancy','Stolen pages','Target pages','Total pages') and object_name in("+
                        "'MSSQL$"+escapeSql(cloudInstanceName)+":Buffer Node','SQLServer:Buffer Node')" ;
                    }else {
                        query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters "+
                        "where counter_name in ('Database pages','Foreign pages','Free pages','Page life expectancy','Stolen pages','Target pages','Total pages') and object_name in("+
                        "'MSSQL$"+escapeSql(instance)+":Buffer Node','SQLServer:Buffer Node')" ;
                    }
                    try {
                        String counterName = null;
                        String instanceName = null;
                        ArrayList list = null;
                        double cntr = 0;
                        // counterList starts with all seven names. It ends up holding the counters
                        // the query did not return.
                        ArrayList counterList = new ArrayList();
                        for(int i =0;i<counters.length;i++) {
                            String counter = counters[i];
                            if (counter != null && counter.trim().length() > 0) {
                                counterList.add(counter.trim());
                            }
                        }
                        System.out.println(entity+ " counterList :"+counterList);
                        // resultSet maps each instance_name to a seven-value list in the order of
                        // counters. Each slot stays -5 until a row for that counter fills it.
                        Hashtable resultSet = new Hashtable();
                        ArrayList queryCountersList = new ArrayList();
                        rs = stmt.executeQuery(query);
                        // Each row holds one counter for one instance: column 2 is counter_name,
                        // column 3 is instance_name and column 4 is cntr_value.
                        while(rs.next()) {
                            counterName = rs.getString(2).trim();
                            // This local instanceName hides the field of the same name for the
                            // rest of the block.
                            instanceName = rs.getString(3).trim();
                            // The empty-map, new-key and existing-key branches all amount to a
                            // get-or-create of the instance's list, followed by setting the slot
                            // for the row's counter. A counter name outside the seven leaves the
                            // list unchanged. For example, rows (Free pages, A, 120) and (Total
                            // pages, A, 900) give A the list -5,-5,120,-5,-5,-5,900.
                            if(resultSet != null && resultSet.size() > 0) {
                                list = (ArrayList)resultSet.get(instanceName);
                                if(list == null) {
                                    list = new ArrayList();
                                    list.add(new Double(-5));
                                    list.add(new Double(-5));
                                    list.add(new Double(-5));
                                    list.add(new Double(-5));
                                    list.add(new Double(-5));
                                    list.add(new Double(-5));
                                    list.add(new Double(-5));
                                    if(counterName.equalsIgnoreCase("Database pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(0,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Foreign pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(1,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Free pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(2,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Page life expectancy")) {
                                        cntr = rs.getDouble(4);
                                        list.set(3,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Stolen pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(4,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Target pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(5,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Total pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(6,new Double(cntr));
                                    }
                                    resultSet.put(instanceName,list);
                                }else {
                                    if(counterName.equalsIgnoreCase("Database pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(0,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Foreign pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(1,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Free pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(2,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Page life expectancy")) {
                                        cntr = rs.getDouble(4);
                                        list.set(3,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Stolen pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(4,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Target pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(5,new Double(cntr));
                                    }else if(counterName.equalsIgnoreCase("Total pages")) {
                                        cntr = rs.getDouble(4);
                                        list.set(6,new Double(cntr));
                                    }
                                    resultSet.put(instanceName,list);
                                }
                            }else {
                                list = new ArrayList();
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                if(counterName.equalsIgnoreCase("Database pages")) {
                                    cntr = rs.getDouble(4);
                                    list.set(0,new Double(cntr));
                                }else if(counterName.equalsIgnoreCase("Foreign pages")) {
                                    cntr = rs.getDouble(4);
                                    list.set(1,new Double(cntr));
                                }else if(counterName.equalsIgnoreCase("Free pages")) {
                                    cntr = rs.getDouble(4);
                                    list.set(2,new Double(cntr));
                                }else if(counterName.equalsIgnoreCase("Page life expectancy")) {
                                    cntr = rs.getDouble(4);
                                    list.set(3,new Double(cntr));
                                }else if(counterName.equalsIgnoreCase("Stolen pages")) {
                                    cntr = rs.getDouble(4);
                                    list.set(4,new Double(cntr));
                                }else if(counterName.equalsIgnoreCase("Target pages")) {
                                    cntr = rs.getDouble(4);
                                    list.set(5,new Double(cntr));
                                }else if(counterName.equalsIgnoreCase("Total pages")) {
                                    cntr = rs.getDouble(4);
                                    list.set(6,new Double(cntr));
                                }
                                resultSet.put(instanceName,list);
                            }
                            // Each distinct counter name seen is recorded so that missing counters
                            // can be found after the loop.
                            if(queryCountersList != null && !queryCountersList.contains (counterName)) {
                                queryCountersList.add(counterName);
                            }
                        }
                        closeRs (rs);
                        closeStmt (stmt);
                        closeConn (connection);
                        System.out.println(entity+ " queryCountersList :"+queryCountersList);
                        if (queryCountersList != null && queryCountersList.size() > 0) {
                            // Removing the names seen leaves only the counters absent from every
                            // row, for example Target pages when no row carried it.
                            counterList.removeAll(queryCountersList);
                        }
                        System.out.println(entity+ " Missing counters list :"+counterList);
                        // These log entries are throttled by toPrintErrorInLog. The first branch
                        // needs both instance and cloudInstanceName to differ from default, and
                        // cloudInstanceName changes from default only in the Azure detection step.
                        if (counterList != null && counterList.size() > 0){
                            if(!instance.equalsIgnoreCase ("default") && !cloudInstanceName.equalsIgnoreCase ("default")) {
                                if (isCloudAzureDb) {
                                    logFileMessageFlag = toPrintErrorInLog();
                                    if (logFileMessageFlag){
                                        logToErrorFile("Info :",entity, "Query :"+query+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " cloudInstanceName : " + cloudInstanceName);
                                        logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList + " and there perfmon object "+"'MSSQL$"+cloudInstanceName+":Wait Statistics'"+" for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo);
                                    }
                                }else{
                                    logFileMessageFlag = toPrintErrorInLog();
                                    if (logFileMessageFlag){
                                        logToErrorFile("Info :",entity, "Query :"+query+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                                        logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList + " and there perfmon object "+"'MSSQL$"+instance+":Wait Statistics'"+" for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo);
                                    }
                                }
                            }else {
                                logFileMessageFlag = toPrintErrorInLog();
                                if (logFileMessageFlag){
                                    logToErrorFile("Info :",entity, "Query :"+query+" for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                                    logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList + " and there perfmon object "+"SQLServer:Wait Statistics"+" for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo + " Instance : " + instance);
                                }
                            }
                        }
                        // One measure is added per instance_name found, in Hashtable key order,
                        // which is not the order of the rows.
                        Enumeration enums = resultSet.keys();
                        String name =null;
                        while(enums.hasMoreElements()) {
                            name = (String)enums.nextElement();
                            list = (ArrayList)resultSet.get(name);
                            if(list == null) {
                                list = new ArrayList();
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                                list.add(new Double(-5));
                            }
                            addNewMeasure(name, list);
                        }
                    }catch(Exception e) {
                            // Any failure while querying or reading is logged and ends the call,
                            // after the finally block closes the JDBC objects.
                            logToErrorFile("Error :",entity+ " computeMeasures targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo + " Instance : "+instance,e.toString());
                            e.printStackTrace();
                            return;
                    }finally {
                        closeRs (rs);
                        closeStmt (stmt);
                        closeConn (connection);
                    }
                }
        }

        // Doubles single quotes so a value can be placed inside a SQL string literal.
        private static String escapeSql(String value) {
            // For example, O'Brien becomes O''Brien, so the quote no longer ends the literal.
            return value == null ? null : value.replace("'", "''");
        }

        /**
         * Extracts the instance name from a performance counter object name: the text between the
         * first $ and the first colon, trimmed. For example, MSSQL$INST1:Buffer Node gives INST1
         * and SQLServer:Buffer Node gives an empty string. Null or blank input is returned
         * unchanged.
         */
        private  String findInstance(String instance) {
            if (instance != null && instance.trim().length() > 0) {
                if (instance.indexOf("$") > -1) {
                    instance = instance.substring(instance.indexOf("$")+1,instance.indexOf(":")).trim();
                }else {
                    instance = "";
                }
            }
            return instance;
        }

        /**
         * Releases the native helper; computeMeasures creates a new one on its next perfmon call.
         */
        public void stopTest() {
            if (ju_jni != null) {
                ju_jni.stop ();
            }
            ju_jni = null; 
        }
        /**
         * Closes quietly and accepts null, so it can run both after normal reading and again in a
         * finally block.
         */
        private void closeRs(ResultSet resultSet) {
            if (resultSet != null) {
                try{resultSet.close();}catch(Exception e){}
                resultSet = null;
             }
        }

        /**
         * Like closeRs, but prints the stack trace of a failed close, including Errors caught as
         * Throwable.
         */
        private void closeStmt(Statement statement) {
            if (statement != null) {
                try{statement.close();}catch(Exception e){e.printStackTrace();}catch(Throwable e){e.printStackTrace();}
                statement = null;
            }
        }

        /**
         * The parameter hides the field of the same name, so setting it to null leaves the field's
         * reference in place.
         */
        private void closeConn(Connection connection) {
            if (connection != null) {
                try{connection.close();}catch(Exception e){e.printStackTrace();}catch(Throwable e){e.printStackTrace();}
                connection = null;
            }
        }

        /**
         * Runs a single collection, with the command-line arguments as test parameters and an
         * empty dynamic object table.
         */
        public static void main (String[] args) {
            Hashtable dynObject = new Hashtable();
            MsSqlPageTest test = new MsSqlPageTest(args);
            test.computeMeasures (dynObject);
        }
        
	// Throttles repeated log messages so that only an occasional one is written.
	boolean toPrintErrorInLog()
	{
		// Starting from a true flag and a counter of 0, the first call returns true. Calls 2 to 11
		// return false as the counter climbs to 11. Call 12 sees a counter above 10, resets it to
		// 0, increments it to 1 and returns true again, so one call in 11 prints. The counter is
		// shared by every throttled message in this class.
		boolean showErrMsg = true;
		if(showErrorMessageFlag)
		{
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				showErrorMessageFlag = true;
			}else{
				showErrorMessageFlag = false;
			}
			errorMessageCounter++;
		} else {
			if(errorMessageCounter > 10 || errorMessageCounter == 0){
				showErrorMessageFlag = true;
				errorMessageCounter=0;
			}
			errorMessageCounter++;
		}
		showErrMsg = showErrorMessageFlag;
		return showErrMsg; 

	}
        
}
