/*
 * Collects SQL Server transaction and version-store metrics, either from Windows perfmon counters
 * through two EgJNIUtil readers or, when perfmon is off or not possible, from
 * sys.dm_os_performance_counters over JDBC through ConnectionManager. The constructor reads the
 * test parameters and fixes which path is used. computeMeasures runs once per cycle: on its first
 * call it sets up the JDBC connection details, and on each call it reports a 13-value list, or a
 * 14-value one when measureCount exceeds 13, through addNewMeasure. Cumulative counters are
 * differenced against readings kept in fields from the previous run, so the first reporting run
 * yields -5 placeholders. Small helpers close JDBC objects, turn two readings into a delta or
 * rate, and throttle repeated log messages.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlTransTest extends GenericTest {

	
/**
 * Default perfmon object for the transactions counters, used for a default instance and as the
 * fallback when a named-instance object returns nothing.
 */
private static String obj = "SQLServer:Transactions";

/**
 * Prefix and suffix placed around a named instance, each passed through
 * EgLangInfo.getPerfmonObject, to build that instance's object name; instance SALES gives the
 * prefix result, then SALES, then the suffix result.
 */
private final static String firstobj = "MSSQL$";

	private final static String restobj = ":Transactions";
	
	/**
	 * Order matters: the perfmon path reads and reports values by these indexes, with indexes 5
	 * and 6 turned into per-run differences, and the JDBC path copies this list to find counters
	 * missing from the query result.
	 */
	private final static String counters[] = {"Free Space in tempdb (KB)","Version Store Size (KB)","Version Generation rate (KB/s)","Version Cleanup rate (KB/s)","Version Store unit count","Version Store unit creation","Version Store unit truncation","Update conflict ratio","Longest Transaction Running Time","Transactions","Snapshot Transactions","Update Snapshot Transactions","NonSnapshot Version Transactions"};
	
	/**
	 * Reader for counters2 on the General Statistics object; it is created together with perfUtil
	 * and cleared together with it in stopTest.
	 */
	EgJNIUtil egPerfUtil2 = null;
	
	private static String obj2 = "SQLServer:General Statistics";
	
	/**
	 * General Statistics object name actually read; replaced by the named-instance form in the
	 * constructor and on each run before discovery.
	 */
	private String realobj2 = obj2;
	
	private final static String restobj2 = ":General Statistics";
	
	/**
	 * Only counter read from General Statistics; its value becomes the 14th measure when
	 * measureCount is above 13.
	 */
	private final static String counters2[] = {"Temp Tables Creation Rate"};	
	
	
	/**
	 * Perfmon-path first-run flag, separate from isFirstTime, which serves the JDBC path.
	 */
	private boolean firstTime = true;
	/**
	 * Raw readings of counters 5 and 6 (unit creation and truncation) from the previous perfmon
	 * run, subtracted from the next readings.
	 */
	private double prev_VSU_creation;
	private double prev_VSU_deletion;

	
	private EgJNIUtil perfUtil = null;
	
	
	/**
	 * Value reported for every measure when the transactions object can't be read; the constructor
	 * sets it to -5 for passive tests.
	 */
	private int defValue = -1;
	
	public String instance = "default";
	
	/**
	 * Set once the transactions counters have been read; after that the object names are no longer
	 * rebuilt and no fallback to the default object is tried.
	 */
	private boolean discovered = false;
	
	private String realobj = obj;
	
	private String user = "";
	private String passwd = "";
	private String domain = "";
	/**
	 * Kept as text; the constructor turns "y" or "yes" into "true", and any other value is passed
	 * to ConnectionManager as given.
	 */
	private String ssl = "false";
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	
	/**
	 * Value returned by ConnectionManager.establishConnection on the first JDBC-path run and
	 * passed to every later ConnectionManager call.
	 */
	private String useoption = "";
	
	/**
	 * True reads Windows perfmon, false queries the DMV over JDBC; decided in the constructor and
	 * not changed afterwards.
	 */
	private boolean usePerfmon = true;
	
	/**
	 * Copy of the seven raw values in tmpList from the previous JDBC-path run; empty until the
	 * first run finishes.
	 */
	private ArrayList prevList = new ArrayList();
	
	private Properties infoProperties;
	
	/**
	 * Set when the counter query returns at least one row in the current run; cleared at the end
	 * of each run.
	 */
	private boolean gotResultSet = false;
	/**
	 * Cleared after the first run that reaches the counter query, whether or not rows came back.
	 */
	private boolean isFirstTime = true;
	
	/**
	 * Result of the version check; only a "1" in the first element makes the JDBC path collect
	 * counters.
	 */
	private boolean isvalidTest = false;
	
	/**
	 * Set once checkVersion returns a non-empty list; an empty result leaves it false so the check
	 * is repeated next run.
	 */
	private boolean validCheckDone = false;
	
	/**
	 * Makes the unsupported-version message appear only once.
	 */
	private boolean isMessageLogged = false;
	
	// For Cloud Azure DB DMV's
	private boolean isCloudAzureDbCheck = true;
	/**
	 * Set when the server's version string contains "AZURE"; the transactions object name is then
	 * built from cloudInstanceName instead of instance.
	 */
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	
	/**
	 * Seconds passed to every ConnectionManager call; stays 120 when the parameter is missing or
	 * not a whole number.
	 */
	private int timeoutSecs = 120;
	
	/**
	 * Shared state of toPrintErrorInLog; together with errorMessageCounter it decides which calls
	 * may write to the error log.
	 */
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	
	boolean logFileMessageFlag = true;
	
	/**
	 * True until the first computeMeasures call, which does the one-time JDBC setup.
	 */
	private boolean isInfoCheck = true;
	
	public MsSqlTransTest(String args[]){
		
		super(args);
			
            setMeasureCount(measureCount);
		
		try{
			String instanceName = getValueForParam("instance");
            // A named instance gets the "MSSQL$" form of both object names; "default" and "none"
            // keep the SQLServer: names set in the field initializers.
            if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none") ) {
        	   	String uuuu = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
        	   	realobj =  uuuu;
        	   		
        	   	uuuu = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj2);
        	   	realobj2 =  uuuu;
        	   		
        	   	
               }
            
            instance = instanceName;
            isDynamicInfoTest = true;
            
            user = getValueForParam("user");
			passwd = getValueForParam("password");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");
			String uPM = getValueForParam("usePerfmon");
			
			// Config values "NULL" or "none", in any case, mean not set and become an empty
			// string; the same rule follows for password, instance and domain.
			if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
				user = "";
			
			if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
				passwd = "";
		
			// Blanking the instance here happens after realobj and realobj2 were already built
			// from the raw value.
			if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
				instance = "";
			
			if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
				domain = "";
			
			
			// Only "false" or "no", trimmed and in any case, switch perfmon off; a missing
			// parameter keeps it on.
			if(uPM != null && (uPM.trim().equalsIgnoreCase("false") || uPM.trim().equalsIgnoreCase("no")))  {
				usePerfmon = false;
			} 
			
			String uV2 = getValueForParam("isntlmv2");
			// NTLMv2 is on only for "true", "yes" or "y"; a missing or other value turns it off.
			if(uV2 != null && (uV2.trim().equalsIgnoreCase("true") || uV2.trim().equalsIgnoreCase("yes") || uV2.trim().equalsIgnoreCase("y")))  {
				isNTLMv2 = true;
			}else{
				isNTLMv2 = false;
			}
			if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			{
				ssl = "true";
			}
			// Even when requested, perfmon needs Windows: an agentless monitor checks the remote
			// OS from parameter "alos", stored upper-cased in alos, plus aluser, while a local one
			// checks os.name; any name not starting with WIN switches to the JDBC path.
			if(usePerfmon){
				//Check for the Windows Agentless
				if(meAgentless){					
					String osName = getValueForParam("alos");
					if(osName != null) { osName = osName.trim().toUpperCase(); alos = osName;}
					
					System.out.println(entity + " meAgentless:" + meAgentless +  "alos::" + alos);
					if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")){
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
					}
					
				}else{  
					String osName = System.getProperty("os.name");
					if(osName != null) osName = osName.trim().toUpperCase();
				
					System.out.println(entity + " meAgentless:" + meAgentless +  "osName::" + osName);
					if(!osName.startsWith("WIN")){
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
					}	
				}
			}
			
			String timeOut = getValueForParam("timeout(seconds)");
			if(timeOut == null || timeOut.equalsIgnoreCase("NULL") || timeOut.equalsIgnoreCase("none"))
				timeOut = "120";
			
			// A non-numeric value such as "2m" makes parseInt throw, and the timeout falls back to
			// 120.
			try{
				timeoutSecs = Integer.parseInt(timeOut);
			}catch(Exception e){
				timeoutSecs = 120;
			}
			
			
            if (isPassive) defValue = -5;
			
	    }catch(Exception e){
	    	e.printStackTrace();
		    	
	    	logToErrorFile("ERROR:",entity +  " exception happened in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,e.toString());
	    }
	}

	@Override
	public void computeMeasures(Hashtable params){
		ArrayList values = null;
		
		// Runs once: for the JDBC path it normalizes targetHost through
		// IPV6Helper.getValidIPAddress, opens the connection setup and builds the properties that
		// every later ConnectionManager call reuses.
		if(isInfoCheck){
			System.out.println(entity + " (First time check) isInfoCheck::" + isInfoCheck + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			isInfoCheck = false;
			if(!usePerfmon){
				targetHost = IPV6Helper.getValidIPAddress(targetHost);
				useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug,timeoutSecs);
				infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			}
		}
        

        if (usePerfmon) {
            double vals[] = null, vals2[] = null;
            // Until a read succeeds, both object names are rebuilt from the current instance on
            // each run.
            if (!discovered) {
                String instanceName = instance;
                if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
                    String uuuu = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
                    realobj = uuuu;
                    realobj2 = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj2);
                } else {
                    realobj = obj;
                    realobj2 = obj2;
                }
            }


            // isPerfmon selects a remote read by NetBIOS name; otherwise a local read is made
            // unless the monitor is agentless, and if neither applies vals stays null and falls
            // into the missing-object branch below.
            if (isPerfmon) {
                checkNbt();
                // Without a NetBIOS name the counters can't be addressed, so -5 is reported for
                // each of measureCount measures and both readers are stopped.
                if (nbtName == null) {
                    errorMsg = "MsSqlTransTest: Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    ArrayList measureSet = new ArrayList();
                    for (int i = 0; i < measureCount; i++) {
                        measureSet.add(new Double(-5.0));
                    }
                    addNewMeasure(measureSet);
                    stopTest();
                    return;
                }

                // Both readers are created together and only when both are null, which holds on
                // the first run and after stopTest.
                if (perfUtil == null && egPerfUtil2 == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    perfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }


                vals = perfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
                // A named-instance object that has never returned values is retried once with a
                // fresh reader and the default object, so a server publishing the counters under
                // the default name is still read; after the first success no fallback happens.
                if (vals == null && !discovered && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
                    perfUtil.stop();
                    perfUtil = new EgJNIUtil();
                    realobj = obj;
                    vals = perfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
                }
                if (vals != null) {
                    discovered = true;
                }

                // General Statistics is read whatever the outcome above; a null result is handled
                // after the transactions check.
                vals2 = egPerfUtil2.getCounterValue(realobj2, counters2, nbtName, "perfmon");

                if (vals == null) {
                    System.out.println("vals is null");
                }
                if (vals2 == null) {
                    System.out.println("vals2 is null");
                }
            } else if (!meAgentless) {
                if (perfUtil == null && egPerfUtil2 == null) {
                    perfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }

                // Local read: the same calls without a host name.
                vals = perfUtil.getCounterValue(realobj, counters);
                if (vals == null && !discovered && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
                    perfUtil.stop();
                    perfUtil = new EgJNIUtil();
                    realobj = obj;
                    vals = perfUtil.getCounterValue(realobj, counters);
                }
                if (vals != null) {
                    discovered = true;
                }

                vals2 = egPerfUtil2.getCounterValue(realobj2, counters2);

            }

            // Transactions object unreadable: the names of all counters are logged when the
            // throttle allows, defValue is reported for each measure, and the readers are stopped
            // so the next run creates new ones.
            if (vals == null) {

                StringBuffer sbuffer = new StringBuffer();

                for (int i = 0; i < counters.length; i++) {
                    String counterStr = counters[i];
                    if (sbuffer.length() > 0) {
                        sbuffer.append(", " + counterStr);
                    } else {
                        sbuffer.append(counterStr);
                    }
                }
                String counterstr = sbuffer.toString();
                logFileMessageFlag = toPrintErrorInLog();
                if  (logFileMessageFlag)
                	logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj + " and there perfmon counters [ " + counterstr + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
                ArrayList measureSet = new ArrayList();
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                measureSet.add(new Double(defValue));
                if (measureCount > 13) {
                    measureSet.add(new Double(defValue));
                }

                addNewMeasure(measureSet);
                stopTest();
                return;
            }

            // General Statistics unreadable: the run logs, stops the readers and returns without
            // adding any measures, even though vals was read.
            if (vals2 == null) {

                StringBuffer sbuffer = new StringBuffer();

                for (int i = 0; i < counters2.length; i++) {
                    String counterStr = counters2[i];
                    if (sbuffer.length() > 0) {
                        sbuffer.append(", " + counterStr);
                    } else {
                        sbuffer.append(counterStr);
                    }
                }
                String counterstr = sbuffer.toString();

                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag)
                	logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj2 + " and there perfmon counters [ " + counterstr + " ] for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);

                stopTest();
                return;
            }

            // A negative reading marks one counter as unavailable; all such names, including the
            // General Statistics one, go into a single comma-separated log line.
            StringBuffer errorBufer = new StringBuffer();
            for (int i = 0; i < vals.length; i++) {
                if (vals[i] < 0) {
                    String counterStr = counters[i];
                    if (errorBufer.length() > 0) {
                        errorBufer.append(", " + counterStr);
                    } else {
                        errorBufer.append(counterStr);
                    }
                }
            }
            if (vals2[0] < 0) {
                String counterStr = counters2[0];
                if (errorBufer.length() > 0) {
                    errorBufer.append(", " + counterStr);
                } else {
                    errorBufer.append(counterStr);
                }
            }
            String errorStr = errorBufer.toString();
            if (errorStr != null && errorStr.trim().length() > 0) {
                logFileMessageFlag = toPrintErrorInLog();
                if (logFileMessageFlag)
                	logToErrorFile("Info :", entity, "Missing perfmon counters [ " + errorStr + " ] on performn objects " + realobj + " " + realobj2 + "for the targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
            }


            discovered = true;

            ArrayList measureSet = new ArrayList();
            // Negative readings of the directly reported counters become -5; indexes 5 and 6 stay
            // raw because they are differenced below.
            vals[0] = vals[0] < 0 ? -5.0 : vals[0];
            vals[1] = vals[1] < 0 ? -5.0 : vals[1];
            vals[2] = vals[2] < 0 ? -5.0 : vals[2];
            vals[3] = vals[3] < 0 ? -5.0 : vals[3];
            vals[4] = vals[4] < 0 ? -5.0 : vals[4];

            vals[7] = vals[7] < 0 ? -5.0 : vals[7];
            vals[8] = vals[8] < 0 ? -5.0 : vals[8];
            vals[9] = vals[9] < 0 ? -5.0 : vals[9];
            vals[10] = vals[10] < 0 ? -5.0 : vals[10];
            vals[11] = vals[11] < 0 ? -5.0 : vals[11];
            vals[12] = vals[12] < 0 ? -5.0 : vals[12];

            // Version store unit creation/truncation are cumulative; report the change since the last run
            double creation = 0.0;
            double deletion = 0.0;
            // With no previous reading the first run reports -5 for both; afterwards the raw
            // change per run is used, not divided by time, e.g. creation 120 then 135 gives 15.
            if (firstTime) {
                firstTime = false;
                creation = -5.0;
                deletion = -5.0;
            } else {
                creation = vals[5] - prev_VSU_creation;
                deletion = vals[6] - prev_VSU_deletion;

            }
            // The raw readings are stored before clamping, so the next run subtracts real counter
            // values.
            prev_VSU_creation = vals[5];
            prev_VSU_deletion = vals[6];

            // A reading lower than the previous one gives a negative change, which is reported as
            // -5.
            creation = creation < 0 ? -5.0 : creation;
            deletion = deletion < 0 ? -5.0 : deletion;

            // Output order follows counters, with the creation and truncation changes in slots 5
            // and 6.
            measureSet.add(new Double(vals[0]));
            measureSet.add(new Double(vals[1]));
            measureSet.add(new Double(vals[2]));
            measureSet.add(new Double(vals[3]));
            measureSet.add(new Double(vals[4]));
            measureSet.add(new Double(creation));
            measureSet.add(new Double(deletion));
            measureSet.add(new Double(vals[7]));
            measureSet.add(new Double(vals[8]));
            measureSet.add(new Double(vals[9]));
            measureSet.add(new Double(vals[10]));
            measureSet.add(new Double(vals[11]));
            measureSet.add(new Double(vals[12]));
            if (measureCount > 13) {
                vals2[0] = vals2[0] < 0 ? -5.0 : vals2[0];
                measureSet.add(new Double(vals2[0]));
            }
            addNewMeasure(measureSet);

            return;
        }
		else
		if(!validCheckDone){
			// JDBC path: an empty result returns without measures and the check is repeated next
			// run; a non-empty one is final.
			values = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
			if(values == null || values.size() <= 0){
				return;
			}
			validCheckDone = true;
			String isValid = (String)values.get(0);
			if(isValid.equalsIgnoreCase("1")){
				isvalidTest = true;
			}
		}
		
		// For an unsupported server the message is logged once, isNewDynamicInfoTest is set, and
		// every later run returns here.
		if(!isvalidTest){
			if(!isMessageLogged) {
				isMessageLogged = true;
				
				logToErrorFile("Info :", " MsSqlTransTest support from MsSql server 2005 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}
		
		ResultSet res = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		
		// A connection is taken on each run and closed before the method returns, in the finally
		// block at the latest.
		connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
		if(connection == null){
			logToErrorFile("ERROR:",entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			return;
		}
		
		try {
			stmt = connection.createStatement();
			// Queries use a fixed 15-second timeout, independent of timeoutSecs.
			stmt.setQueryTimeout(15);
		}catch(Exception e) {
			logToErrorFile("ERROR:",entity +  " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,e.toString());
			closeStmt(stmt);
			closeConn(connection);
			e.printStackTrace();
			return;
		}
		
		if(isCloudAzureDbCheck){
			
			// Azure detection repeats until getVersion yields a non-empty versionString, then
			// isCloudAzureDbCheck is cleared for good, Azure or not.
			HashMap identifier = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug,reportingName,portNo,instance,timeoutSecs);
			if(identifier != null && identifier.size() > 0 && identifier.containsKey("versionString")){
				String versionStr = (String)identifier.get("versionString");
				if(versionStr != null && versionStr.trim().length() > 0){
					if(versionStr.toUpperCase().indexOf("AZURE") > -1){
						String query45 = "select top 1 * from sys.dm_os_performance_counters";
						try{
							res = stmt.executeQuery(query45);				    

				      		// get data from the table
							while (res.next()) {
								 // The object_name of the single row gives the Azure instance
								 // name, e.g. "MSSQL$ABC:Transactions" yields "ABC"; with no row
								 // cloudInstanceName stays "default".
								 cloudInstanceName = findInstance(res.getString(1));
							}
							closeRs(res);
						}catch (SQLException e) {
				            // A query failure is only printed; isCloudAzureDb is still set, so the
				            // object name is built from whatever cloudInstanceName holds.
				            e.printStackTrace();
						}
						isCloudAzureDb = true;
					}
					isCloudAzureDbCheck = false;
				}
			}
		}
		
		// The two placeholders carry the instance-specific object names and the two literals match
		// a default instance; the base and temp-table counters are fetched though counters doesn't
		// list them.
		String query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Free Space in tempdb (KB)','Version Store Size (KB)','Version Generation rate (KB/s)','Version Cleanup rate (KB/s)','Version Store unit count','Version Store unit creation','Version Store unit truncation','Update conflict ratio','Update conflict ratio base','Longest Transaction Running Time','Transactions','Snapshot Transactions','Update Snapshot Transactions','NonSnapshot Version Transactions','Temp Tables Creation Rate')and object_name in(?,?,'SQLServer:Transactions','SQLServer:General Statistics')";
		String generalStatsObject = "MSSQL$" + instance + ":General Statistics";
		String transObject = "";
		if(isCloudAzureDb){
			transObject = "MSSQL$" + cloudInstanceName + ":Transactions";
		}else{
			transObject = "MSSQL$" + instance + ":Transactions";
		}
		
		try {
			// Working copy of counters: each name seen in the result is removed, and what remains
			// is logged as missing.
			ArrayList counterList = new ArrayList();
			for(int i=0;i < counters.length; i++){
				String counter = counters[i];
				if(counter != null && counter.trim().length() > 0)
					counterList.add(counter.trim());
			}
			
			System.out.println(entity + " counterList :" + counterList);
			// -5 marks a counter whose row never arrived.
			double freeSpaceInTempDb = -5, VersionStoreSize = -5, update_conflict_ratio = -5, longest_trans = -5, versionStoreUnitCount= -5, vsuCreatn_cntr_val = -5, avg_time_dbts = -5, transactions = -5, tempTableCreationRate = -5;
			double snapShotTransaction = -5,updateSnapshotTransaction = -5,nonSnapshotVersionTransaction = -5;
			double version_gen_rate = -5, version_cleanup_rate = -5, generationRateBase = -5,cleanup_power = -5,cleanup_base = -5,web_violations = -5;
			// Cumulative counters kept for differencing against the previous run
			ArrayList tmpList = new ArrayList();
			ArrayList val_list = new ArrayList();
			// tmpList slots: 0 generation rate, 1 cleanup rate, 2 unit creation, 3 unit
			// truncation, 4 temp tables creation rate, 5 update conflict ratio, 6 its base; a slot
			// left at -5 makes getDiff return -5.
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			
			pstmt = connection.prepareStatement(query);
			pstmt.setQueryTimeout(15);
			pstmt.setString(1, generalStatsObject);
			pstmt.setString(2, transObject);
			res = pstmt.executeQuery();
			while (res.next()) {
				gotResultSet = true;
				String counter = res.getString(2).trim();
				String objName = res.getString(1).trim();
				// Counter names are matched in any case without checking the object, so when both
				// a default and an instance object return the same counter, the later row wins.
				if(counter.equalsIgnoreCase("Free Space in tempdb (KB)")){
				freeSpaceInTempDb = res.getDouble(4); 
				}else
				if(counter.equalsIgnoreCase("Version Store Size (KB)")){
					VersionStoreSize = res.getDouble(4); 
				}else
				if(counter.equalsIgnoreCase("Version Generation rate (KB/s)")){
					double dvalue = res.getDouble(4); 					
							 tmpList.set(0,new Double(dvalue));
				}else	
				if(counter.equalsIgnoreCase("Version Cleanup rate (KB/s)")){
					double dvalue = res.getDouble(4); 					
							 tmpList.set(1,new Double(dvalue));
				}else
				if(counter.equalsIgnoreCase("Version Store unit count")){
					versionStoreUnitCount = res.getDouble(4);		
				}else																																												
				if(counter.equalsIgnoreCase("Version Store unit creation")){
					double dvalue = res.getDouble(4); 					
							 tmpList.set(2,new Double(dvalue));
				}else
				if(counter.equalsIgnoreCase("Version Store unit truncation")){
					double dvalue = res.getDouble(4); 					
							 tmpList.set(3,new Double(dvalue));
				}else
				if(counter.equalsIgnoreCase("Update conflict ratio")) {
					double dvalue = res.getDouble(4); 													
							 tmpList.set(5,new Double(dvalue));
				}else
				if(counter.equalsIgnoreCase("Update conflict ratio base")) {
					double dvalue = res.getDouble(4); 

							 tmpList.set(6,new Double(dvalue));

				}else				
				if(counter.equalsIgnoreCase("Longest Transaction Running Time")){
					longest_trans = res.getDouble(4); 
				}else
				if(counter.equalsIgnoreCase("Snapshot Transactions")){
					snapShotTransaction = res.getDouble(4);
				}else
				if(counter.equalsIgnoreCase("Update Snapshot Transactions")){
					updateSnapshotTransaction = res.getDouble(4);
				}else
				if(counter.equalsIgnoreCase("NonSnapshot Version Transactions")){
					nonSnapshotVersionTransaction = res.getDouble(4);
				}else
				if(counter.equalsIgnoreCase("Temp Tables Creation Rate")) {
					double dvalue = res.getDouble(4); 													
							 tmpList.set(4,new Double(dvalue));
				}else
				if( (objName.equalsIgnoreCase("MSSQL$"+instance+":Transactions") || objName.equalsIgnoreCase("SQLServer:Transactions")) && counter.equalsIgnoreCase("Transactions")){
					transactions = res.getDouble(4);
				}
				
				// contains and remove compare the exact trimmed name, case-sensitive, unlike the
				// matching above.
				if(counterList != null && counterList.contains(counter)){
					counterList.remove(counter);
				}
			}
			
			// Closed here and again in the finally block; closing an already closed JDBC object
			// has no effect.
			closeRs(res);
			closeStmt(stmt);
			closeConn(connection);
			
			
			System.out.println(" Missing perfmon counters :" + counterList);
			if(counterList != null && counterList.size() > 0) {
				// Chooses which instance name appears in the missing-counter message: the plain
				// one, the Azure one, or the configured one.
				if(instance.equalsIgnoreCase("default") || cloudInstanceName.equalsIgnoreCase("default")){
					logFileMessageFlag = toPrintErrorInLog();
					if(logFileMessageFlag) {
						logToErrorFile("Info :", entity, "Query :"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
						
						logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList +" and there perfmon object "+"SQLServer:Wait Statistics"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
					}
				}else{
					if(isCloudAzureDb){
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag) {
							logToErrorFile("Info :", entity, "Query :"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" cloudInstanceName : "+cloudInstanceName);
							logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList +" and there perfmon object "+"'" + "MSSQL$"+cloudInstanceName+":Wait Statistics'"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						}
					}else{
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag) {
							logToErrorFile("Info :", entity, "Query :"+query+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
							logToErrorFile("Info :", entity, "Missing perfmon counters "+counterList +" and there perfmon object "+"'" + "MSSQL$"+instance+":Wait Statistics'"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						}
					}
				}
			}
			
			// A first run with rows reports -5 for every measure because there is no previous
			// snapshot; a first run without rows leaves val_list empty and reports nothing.
			if(isFirstTime){
				if(gotResultSet){
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					
					if(measureCount > 13){
						val_list.add(new Double(-5));
					}
				}
			}			
			
			// Later runs report only when rows arrived in this run; a run with no rows adds
			// nothing but still refreshes prevList below.
			if(gotResultSet && !isFirstTime && tmpList != null && tmpList.size() > 0){
				
				if(prevList != null && prevList.size() > 0){
					double cur_version_gen_rate = ((Double)tmpList.get(0)).doubleValue();
					double cur_version_cleanup_rate = ((Double)tmpList.get(1)).doubleValue();
					double cur_vsuCreatn_cntr_val = ((Double)tmpList.get(2)).doubleValue();
					double cur_vsuTruncat_cntr_val = ((Double)tmpList.get(3)).doubleValue();
					
					double cur_tempTableCreationRate = ((Double)tmpList.get(4)).doubleValue();
					
					double cur_update_conflict_ratio = ((Double)tmpList.get(5)).doubleValue();
					double cur_update_conflict_ratio_base = ((Double)tmpList.get(6)).doubleValue();
					
					double prev_version_gen_rate = ((Double)prevList.get(0)).doubleValue();
					double prev_version_cleanup_rate = ((Double)prevList.get(1)).doubleValue();
					double prev_vsuCreatn_cntr_val = ((Double)prevList.get(2)).doubleValue();
					double prev_vsuTruncat_cntr_val = ((Double)prevList.get(3)).doubleValue();
					
					double prev_tempTableCreationRate = ((Double)prevList.get(4)).doubleValue();
					
					double prev_update_conflict_ratio = ((Double)prevList.get(5)).doubleValue();
					double prev_update_conflict_ratio_base = ((Double)prevList.get(6)).doubleValue();
					
					// Rates are divided by timeSinceLastTest and counts by 1.0, giving the raw
					// change: generation rate 5000 then 6200 with timeSinceLastTest 300 gives 4.0.
					double version_gen_rate_diff = getDiff(cur_version_gen_rate, prev_version_gen_rate, timeSinceLastTest);
					double version_cleanup_rate_diff = getDiff(cur_version_cleanup_rate, prev_version_cleanup_rate, timeSinceLastTest);
					double vsuCreatn_cntr_val_diff = getDiff(cur_vsuCreatn_cntr_val, prev_vsuCreatn_cntr_val, 1.0);
					double vsuTruncat_cntr_val_diff = getDiff(cur_vsuTruncat_cntr_val, prev_vsuTruncat_cntr_val, 1.0);
				
					double tempTableCreationRate_diff = getDiff(cur_tempTableCreationRate, prev_tempTableCreationRate, timeSinceLastTest);
					
					double update_conflict_ratio_diff = getDiff(cur_update_conflict_ratio, prev_update_conflict_ratio, 1.0);
					double update_conflict_ratio_base_diff = getDiff(cur_update_conflict_ratio_base, prev_update_conflict_ratio_base, 1.0);
					
					version_gen_rate_diff = version_gen_rate_diff < 0 ? -5 : version_gen_rate_diff;
					version_cleanup_rate_diff = version_cleanup_rate_diff < 0 ? -5 : version_cleanup_rate_diff;
					vsuCreatn_cntr_val_diff = vsuCreatn_cntr_val_diff < 0 ? -5 : vsuCreatn_cntr_val_diff;
					vsuTruncat_cntr_val_diff = vsuTruncat_cntr_val_diff < 0 ? -5 : vsuTruncat_cntr_val_diff;
					
					tempTableCreationRate_diff = tempTableCreationRate_diff < 0 ? -5 : tempTableCreationRate_diff;
					
					update_conflict_ratio_diff = update_conflict_ratio_diff < 0 ? -5 : update_conflict_ratio_diff;
					update_conflict_ratio_base_diff = update_conflict_ratio_base_diff < 0 ? -5 : update_conflict_ratio_base_diff;
					
					// The conflict ratio becomes a percentage of the base change: ratio change 3
					// over base change 60 gives 5.0; if either change isn't positive, the clamped
					// ratio change itself is reported.
					if(update_conflict_ratio_diff > 0 && update_conflict_ratio_base_diff > 0){
						update_conflict_ratio_diff = (update_conflict_ratio_diff/ update_conflict_ratio_base_diff) * 100;
					}
					// Same order as the perfmon path; gauges and snapshot counts are reported as
					// read, -5 if absent.
					val_list.add(new Double(freeSpaceInTempDb));
			        val_list.add(new Double(VersionStoreSize));
			        val_list.add(new Double(version_gen_rate_diff));
			        val_list.add(new Double(version_cleanup_rate_diff));
			        val_list.add(new Double(versionStoreUnitCount));
			        val_list.add(new Double(vsuCreatn_cntr_val_diff));
			        val_list.add(new Double(vsuTruncat_cntr_val_diff));
			        val_list.add(new Double(update_conflict_ratio_diff));
			        val_list.add(new Double(longest_trans));
			        val_list.add(new Double(transactions));
			        val_list.add(new Double(snapShotTransaction));
			        val_list.add(new Double(updateSnapshotTransaction));
			        val_list.add(new Double(nonSnapshotVersionTransaction));
			        
			        if(measureCount > 13){
						val_list.add(new Double(tempTableCreationRate_diff));
					}
				}else{
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					val_list.add(new Double(-5));
					
					if(measureCount > 13){
						val_list.add(new Double(-5));
					}
				}
	  		} 
				
				// A separate copy becomes the baseline; it is taken every run, so a run without
				// rows leaves -5 values that make the next run's deltas -5.
				prevList = (ArrayList)tmpList.clone(); 
				isFirstTime = false;
				gotResultSet = false;
                if (val_list.size() > 0) {
                    addNewMeasure(val_list);
                }
          	
		} catch (Exception e) {
			// A failure before this point leaves prevList and isFirstTime as they were and adds no
			// measures for this run.
			logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,e.toString());
			e.printStackTrace();
		}finally{
			closeRs(res);
			closeStmt(pstmt);
			closeStmt(stmt);
			closeConn(connection);
		}
   	
         
	}

	/**
	 * Returns the trimmed text between the first "$" and the first ":", e.g.
	 * "MSSQL$ABC:Transactions" gives "ABC"; a name without "$" gives "", and null or blank input
	 * comes back unchanged.
	 */
	private String findInstance(String objName){
		if(objName != null && objName.trim().length() > 0){
			if(objName.indexOf("$") > -1){
				objName = objName.substring(objName.indexOf("$")+1,objName.indexOf(":")).trim();
			}else{
				objName = "";
			}
		}
		return objName;
	}
	
	
/**
 * Stops both readers and clears both references, so the next perfmon run passes the both-null
 * check and builds fresh ones.
 */
@Override
public void stopTest(){
		
		if (perfUtil != null)
			perfUtil.stop();
		
		if (egPerfUtil2 != null)
			egPerfUtil2.stop();
		
		egPerfUtil2 = null;
		perfUtil = null;
	}
	
	/**
	 * Null-tolerant close helpers that absorb close errors, letting the normal path and the
	 * finally block call them without guards; closeRs is silent, the other two print the stack
	 * trace.
	 */
	private void closeRs(ResultSet res){
			if(res != null){
				try{
					res.close();
					res = null;
				}catch(Exception e){
				}
			} 
	}
	private void closeStmt(Statement stmt){
			if(stmt != null){
				try{
					stmt.close();
					stmt = null;
				}catch(Exception e){
					e.printStackTrace();
				}	catch(Throwable e){
						e.printStackTrace();			
					}
			} 
	}
	private void closeConn(Connection conn){
			if(conn != null){
				try{
					conn.close();
					conn = null;
				}catch(Exception e){
					e.printStackTrace();
				}	catch(Throwable e){
						e.printStackTrace();			
					}
			} 
	}
	
	/**
	 * Returns (current - previous) / secs when both readings are non-negative and secs is
	 * positive, else -5; e.g. 135, 120 and 1.0 give 15, and a falling counter gives a negative
	 * result that callers clamp to -5.
	 */
	private double getDiff(double diff1, double diff2, double secs){
		  double diffVal = -5;
		  if(diff1 >= 0 && diff2 >= 0 && secs > 0){
			  diffVal = (diff1 - diff2);
			  diffVal = diffVal / secs;			  
		  }
		  return diffVal;
	}
	
	
	
	/**
	 * Runs a single collection cycle with an empty parameter table; args go straight to the
	 * GenericTest constructor.
	 */
	public static void main(String[] args){
		MsSqlTransTest me = new MsSqlTransTest(args);

		Hashtable ht = new Hashtable();
		me.computeMeasures(ht);
	}
	
	// Throttles repeated log messages: one call in every eleven returns true
	boolean toPrintErrorInLog(){
		   
		  
		   // Trace from the start: call 1 sees counter 0 and returns true; calls 2 to 11 return
		   // false while the counter climbs to 11; call 12 finds 11 in the else branch, resets to
		   // 0, increments to 1 and returns true, and the cycle repeats.
		   if (showErrorMessageFlag) {
			   if (errorMessageCounter <= 10 && errorMessageCounter != 0)
				   showErrorMessageFlag = false;
			   else
				   showErrorMessageFlag = true;
			   
			   ++errorMessageCounter;
		   }
		   else {
			   // The ==0 test covers the flag being false before any call has counted.
			   if (errorMessageCounter > 10 || errorMessageCounter == 0) {
				   showErrorMessageFlag = true;
				   errorMessageCounter = 0;
			   }
			   ++errorMessageCounter;
		   }
		   
		   
		   return showErrorMessageFlag;
	   }
}
