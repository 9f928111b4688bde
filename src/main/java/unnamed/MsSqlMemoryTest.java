/*
 * Collects SQL Server memory-manager measures on each cycle. They come either from Windows
 * performance counters read through EgJNIUtil, or, when that path is off, from
 * sys.dm_os_performance_counters over a JDBC connection obtained from ConnectionManager. The
 * constructor reads the test parameters and decides which path applies. computeMeasures runs once
 * per cycle, reports the memory values through addNewMeasure, and may then fill two detail lists:
 * ddArrayList with memory-grant rows and usedMemoryDDList with per-table buffer usage. Flags such
 * as isInfoCheck, isFirstTime, discovered and isCloudAzureDbCheck keep one-time setup to the first
 * successful cycle. stopTest clears the counter reader and forces discovery to run again.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlMemoryTest extends GenericTest {
	/**
	 * Created lazily on the counter path; it is stopped and set to null whenever a cycle cannot
	 * read counters, so the next cycle builds a fresh one.
	 */
	EgJNIUtil egPerfUtil = null;
	/**
	 * Counter object of the default instance; it is also the fallback object when a named-instance
	 * object returns nothing before any read has succeeded.
	 */
	private static String obj = "SQLServer:Memory Manager";
	/**
	 * Object actually read by the counter path; it is rebuilt from the instance name on each cycle
	 * until a read succeeds.
	 */
	private String realobj = obj;
	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":Memory Manager";
	/**
	 * The order of these nine names fixes the order of the reported values; the last entry is the
	 * raw pending-grant count, and the other eight are KB figures. This array is used when Plan
	 * Cache discovery found no instances.
	 */
	private static final String[] counters = { "Total Server Memory (KB)",
			"Target Server Memory (KB)", "SQL Cache Memory (KB)","Optimizer Memory (KB)","Maximum Workspace Memory (KB)"
			,"Lock Memory (KB)","Granted Workspace Memory (KB)", "Connection Memory (KB)", "Memory Grants Pending "};
	/**
	 * Same names as counters except that the last has no trailing space; it is used when
	 * discoverSQLServer returned true.
	 */
	private static final String[] counters1 = { "Total Server Memory (KB)",
			"Target Server Memory (KB)", "SQL Cache Memory (KB)","Optimizer Memory (KB)","Maximum Workspace Memory (KB)"
			,"Lock Memory (KB)","Granted Workspace Memory (KB)", "Connection Memory (KB)", "Memory Grants Pending"};
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private String ssl = "false";
	public String ddLine = "";
	private boolean isFirst=true;
	private boolean isNTLMv2 = false;
	private String useoption = "";
	private Properties infoProperties;
	/**
	 * Shared by every instance of the class; the constructor loads it once from EgTesterInfo,
	 * using a double check under a lock on sync0.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	private boolean validCheckDone = false;
	private boolean isvalidTest = false;
	
	/**
	 * Detail lines for memory grants, rebuilt on cycles where grants are pending and cleared by
	 * freeTest.
	 */
	public ArrayList ddArrayList = new ArrayList();

	/**
	 * Filler for every measure when counters cannot be read; the constructor changes it to -5 for
	 * passive tests.
	 */
	private int defValue = -1;

	/**
	 * True when discovery found the Plan Cache object; it chooses counters1 over counters.
	 */
	private boolean sql2005 = false;
	
	/**
	 * Set once any counter read returns values; after that a failed read no longer falls back to
	 * the default-instance object.
	 */
	private boolean discovered = false;
	
	private String instanceName = "default";
	
	private boolean isFirstTime = true;
	
	private boolean usePerfmon = true;	
	
	private boolean isvalidTestChecked = false;	

	private boolean validCheckedDone = false;
	
	private boolean isMessageLogged =  false;
	
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	/**
	 * Seconds passed to every ConnectionManager call; it comes from the timeout(seconds) parameter
	 * and defaults to 120.
	 */
	private int timeoutSecs = 120;
	public ArrayList usedMemoryDDList = new ArrayList();
	private boolean isVersionCheckNeed = true;
	/**
	 * Turned on once total server memory is seen above zero and never turned off, so object-memory
	 * details are gathered on every later cycle.
	 */
	private boolean isTotalServerMemoryDDNeed = false;
	/**
	 * Caps both the memory-grant rows and the object-memory rows, and sets the TOP count of the
	 * per-database query.
	 */
	private int ddRowCount =10;
	 /**
	  * Throttling state for toPrintErrorInLog, shared by all the log messages it guards.
	  */
	 boolean showErrorMessageFlag =  true;
	 int errorMessageCounter = 0;
	 boolean logFileMessageFlag =  true;
	 /**
	  * True only until the first computeMeasures call sets up the connection options.
	  */
	 private boolean isInfoCheck = true;
	public MsSqlMemoryTest(String[] value) {
		super(value);
		setMeasureCount(measureCount);
		try {
			
			// Read before null and "none" are normalised, so realobj is renamed only for a real
			// instance name; "default" or "none" keep the object name stored in obj.
			instance = getValueForParam("instance");

			if (!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {			
				instanceName = instance;

				// Joins firstobj, the instance name and restobj, with the two fixed parts mapped
				// through EgLangInfo.getPerfmonObject; for an instance INST1 the unmapped parts
				// read MSSQL$, INST1 and :Memory Manager.
				realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
			}

			user = getValueForParam("user");
			passwd = getValueForParam("password");
			domain = getValueForParam("domain");
			ssl = getValueForParam("ssl");
			portNo = getValueForParam("port");
			String useperfmon = getValueForParam("usePerfmon");
		
			// The literal texts NULL and none in any case mean "not given" and become empty
			// strings.
			if (user == null || user.equalsIgnoreCase("NULL")
					|| user.equalsIgnoreCase("none")) {
				user = "";

			}
			if (passwd == null || passwd.equalsIgnoreCase("NULL")
					|| passwd.equalsIgnoreCase("none")) {
				passwd = "";

			}
			if (instance == null || instance.equalsIgnoreCase("NULL")
					|| instance.equalsIgnoreCase("none")) {
				instance = "";

			}
			if (domain == null || domain.equalsIgnoreCase("NULL")
					|| domain.equalsIgnoreCase("none")) {
				domain = "";

			}
			// Only false or no switches the counter path off; a missing or any other value keeps
			// the default of true.
			if(useperfmon != null && (useperfmon.trim().equalsIgnoreCase("false") ||
					useperfmon.trim().equalsIgnoreCase("no"))){
				usePerfmon = false;
			}
			String str = getValueForParam("isntlmv2");
			if (str != null && (str.trim().equalsIgnoreCase("true")|| str.trim().equalsIgnoreCase("yes")||
					str.trim().equalsIgnoreCase("y"))){
				isNTLMv2=true;
			}
			else {
				isNTLMv2=false;
			}			
			
			// y or yes become "true"; any other value, including "false", is passed on unchanged.
			if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
				ssl = "true";
			}
			
			// A missing or non-numeric dd_row_count falls back to 10 rows.
			String value_row_dd = getValueForParam("dd_row_count"); 
			try {
				ddRowCount = Integer.parseInt(value_row_dd);

			} catch (Exception ex) {
				ddRowCount = 10;
			}
			// Checked again inside the lock so that only the first of several concurrently built
			// tests loads the separator.
			if (fieldSep.length() == 0) {
				synchronized(sync0) {
					if (fieldSep.length() == 0) {
						EgTesterInfo testerInfo = new EgTesterInfo("agent");
						fieldSep = testerInfo.getDDSeparator1();
					}
				}
			}
			// The counter path survives only for Windows targets. Agentless tests judge this from
			// the upper-cased alos parameter, where WINDOWS keeps it and LINUX or none drops it,
			// and also drop it when aluser is NONE. Other tests check the local os.name.
			if(usePerfmon){
				if(meAgentless){
					String alosValue =getValueForParam("alos");
					if(alosValue != null ){
						alos = alosValue.trim().toUpperCase();
					}
					System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos);
					if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") 
							|| !alos.startsWith("WIN")){
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
					}
				} else {
					String osName= System.getProperty("os.name");
					if(osName != null ){
						osName = osName.trim().toUpperCase();
					}
					System.out.println(entity + " meAgentless:" + meAgentless + "osName::" + osName);
					if(!osName.startsWith("WIN")){
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
					}
				}				
			}
			String timeout = getValueForParam("timeout(seconds)");
			if(timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")){
				timeout ="120";
			} 
			
			try {
				timeoutSecs = Integer.parseInt(timeout);		 
			} catch (Exception ex) {
				timeoutSecs = 120;
			}
			
			// The host is normalised by IPV6Helper before any connection or counter call uses it.
			targetHost = IPV6Helper.getValidIPAddress(targetHost);

			if (isPassive) {
				defValue = -5;
			}
			
			// Marks this test as wanting detail data in agentless mode.
			needAgentlessDD = true;
		} catch (Exception ex) {
			ex.printStackTrace();		
			this.logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :"
				+ this.targetHost + " reportingName :" + this.reportingName
				+ " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());
		}
	}

	/**
	 * Runs one measurement cycle in two stages. The first stage reports the nine memory values,
	 * from counters or from SQL. The second stage may build usedMemoryDDList and, on SQL Server 11
	 * or later with grants pending, ddArrayList. Several early returns on error leave that cycle
	 * with fewer values or none.
	 */
	@Override
	public void computeMeasures(Hashtable hashTable) {
		long startTime = System.currentTimeMillis();
		System.out.println(entity + "computeMeasures start at:"+startTime);
		// On the first call only, the connection option string and properties are built and kept;
		// every later getConnection, checkVersion and getVersion call reuses them.
		if(isInfoCheck){
			System.out.println(entity + " (First time check) isInfoCheck::"+isInfoCheck + " for targetHost :" +
					this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " Instance : " + this.instance);			
			isInfoCheck = false;
			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);		
			infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		}
		double[] values = null;		
		Connection con = null;
		ResultSet rs = null;
		Statement st = null;
		
		// Stays at -5 unless the SQL path reads a Memory Grants Pending row; the counter path uses
		// values[8] instead.
		double memoryGrantsPending = -5;
		
		if(usePerfmon){
			// Discovery runs once until stopTest resets isFirstTime. Remote reads (isPerfmon)
			// probe the target machine, and the others probe locally.
			if(isFirstTime){
				if(isPerfmon)
					sql2005 = discoverSQLServer(targetHost);
				else
					sql2005 = discoverSQLServer();
				isFirstTime = false;
			}
			// Rebuilt on each cycle until a read succeeds, so a fallback to the default object on
			// one cycle does not stick.
			if(!discovered){
				if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) 				
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
				else
					realobj = obj;
			}
			
			if(isPerfmon){
				checkNbt();
				// Without a NetBIOS name, seven defValue entries are reported, or eight when
				// measureCount exceeds 8, and the reader is discarded.
				if (nbtName == null) {
					errorMsg = "MsSqlMemoryTest: Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					ArrayList alist = new ArrayList();
					alist.add(new Double(defValue));
					alist.add(new Double(defValue));
					alist.add(new Double(defValue));
					
					alist.add(new Double(defValue));
					alist.add(new Double(defValue));
					alist.add(new Double(defValue));
					
					alist.add(new Double(defValue));
					
					if(measureCount > 8)
					alist.add(new Double(defValue));
					
					addNewMeasure(alist);
					if (egPerfUtil != null){
						egPerfUtil.stop();
					}	
					egPerfUtil = null;
					return;
				}
				if (egPerfUtil == null) {
					 // The result is not used; the call is made just before the reader is created.
					 EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if(sql2005){
					values = egPerfUtil.getCounterValue(realobj, counters1, nbtName, "perfmon");
					// When a named instance has never produced values, the reader is restarted and
					// the default object is tried once in the same cycle.
					if (values == null 					
						&& !discovered				
						&& !instanceName.equalsIgnoreCase("default")
						&& !instanceName.equalsIgnoreCase("none")
					) {
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						realobj = obj;
						values = egPerfUtil.getCounterValue(realobj, counters1, nbtName, "perfmon");
					}
					if(values != null){
						discovered = true;
					}
				} else{			
					values = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
					if (values == null 					
						&& !discovered				
						&& !instanceName.equalsIgnoreCase("default")
						&& !instanceName.equalsIgnoreCase("none")
					) {
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						realobj = obj;
						values = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
					}
					if(values != null){
						discovered = true;
					}
				}
			}else if(!meAgentless){
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				if(sql2005){
					values =egPerfUtil.getCounterValue(realobj, counters1);
					if (values == null 					
						&& !discovered				
						&& !instanceName.equalsIgnoreCase("default")
						&& !instanceName.equalsIgnoreCase("none")
						) {
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						realobj = obj;
						values = egPerfUtil.getCounterValue(realobj, counters1);
					}
					if(values != null){
						discovered = true;
					}
				} else {
					values =egPerfUtil.getCounterValue(realobj, counters);
					if (values == null 					
						&& !discovered				
						&& !instanceName.equalsIgnoreCase("default")
						&& !instanceName.equalsIgnoreCase("none")
						) {
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						realobj = obj;
						values = egPerfUtil.getCounterValue(realobj, counters);
					}
					if(values != null){
						discovered = true;
					}
				}
			}
			// Logs the whole counter list as missing and reports measureCount copies of defValue,
			// then drops the reader so the next cycle starts fresh.
			if (values == null) {
				StringBuffer missingCounters = new StringBuffer();
				ArrayList list = new ArrayList();
				if(sql2005){
					String counter = "";
					for(int i=0; i<counters1.length;i++){
						counter=counters1[i];
						if(missingCounters.length() > 0){
							missingCounters.append(", " + counter);
						} else {						
							missingCounters.append(counter);
						}
					}
				} else{
					String counter = "";
					for(int j=0; j<counters.length;j++){
						counter=counters[j];
						if(missingCounters.length() > 0){
							missingCounters.append(", " + counter);
						} else {						
							missingCounters.append(counter);
						}
					}
				}
				
				String counterslistStr = missingCounters.toString();				
				
				// The flag is refreshed only when a message is due, so each missing-counter cycle
				// counts toward the throttle.
				logFileMessageFlag=  toPrintErrorInLog();
				if(logFileMessageFlag)
				this.logToErrorFile("Info :", entity, "Missing perfmon object is " + realobj+
						" and there perfmon counters [ "+counterslistStr+" ] for the targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance);
				for (int i = 0; i < measureCount; i++) {
					list.add(new Double(defValue));
				}
				addNewMeasure(list);
				if (egPerfUtil != null){
					egPerfUtil.stop();
				}		
				egPerfUtil = null;
				return;
			}
			
	        ArrayList alist = new ArrayList();

	        // A negative counter value is reported as -5 and named in the log. Other values except
	        // the last index are divided by 1024; for example, 2097152 KB becomes 2048. The index
	        // measureCount-1 keeps the pending-grant count raw.
	        if(sql2005){
	        	StringBuffer sb_perfmon_missing = new StringBuffer();
	        	 for(int i=0; i < values.length; i++) {
	 	        	if(values[i] < 0){
	 	        		String counter=counters1[i];
						if(sb_perfmon_missing.length() > 0){
							sb_perfmon_missing.append(", " + counter);
						} else {						
							sb_perfmon_missing.append(counter);
						}
						alist.add(new Double(-5.0));
	 	        	} else {
		 	        	if(i != measureCount-1){
		 	        		values[i] = values[i]/1024;
		 	        	}
		 	        	// A positive total server memory turns on the object-memory collection in
		 	        	// the second stage.
		 	        	if(i==0 && values[i] > 0){
		 	        		isTotalServerMemoryDDNeed = true;
		 	        	}
		 	        	alist.add(new Double(values[i]));
	 	        	}
	
	 	        }
	        	addNewMeasure(alist);
	 	        String missingCounters_str =sb_perfmon_missing.toString();	 	        
	 	        if(missingCounters_str != null && missingCounters_str.trim().length()>0){	
	 	        	logFileMessageFlag=  toPrintErrorInLog();
	 	        	if(logFileMessageFlag)
	 	        	this.logToErrorFile("Info :", entity, "Missing perfmon counters [ "+missingCounters_str+" ] for the targetHost :" +
							this.targetHost + " reportingName :" + this.reportingName
							+ " Port :" + this.portNo + " Instance : " + this.instance);	 	        	
	 	        }	        	
	        } else{ 
	        	StringBuffer sb_perfmon_missing 	 = new StringBuffer();
	        	 for(int i=0; i < values.length; i++) {
	 	        	if(values[i] < 0){
	 	        		String counter=counters[i];
						if(sb_perfmon_missing.length() > 0){
							sb_perfmon_missing.append(", " + counter);
						} else {						
							sb_perfmon_missing.append(counter);
						}
						alist.add(new Double(-5.0));
	 	        	} else {
		 	        	if(i != measureCount-1){
		 	        		values[i] = values[i]/1024;
		 	        	}
		 	        	if(i==0 && values[i] > 0){
		 	        		isTotalServerMemoryDDNeed = true;
		 	        	}
		 	        	alist.add(new Double(values[i]));
	 	        	}
	 	        }
	        	addNewMeasure(alist);
	 	        String missingCounters_str =sb_perfmon_missing.toString();	 	        
	 	        if(missingCounters_str != null && missingCounters_str.trim().length()>0){
	 	        	logFileMessageFlag=  toPrintErrorInLog();
	 	        	if(logFileMessageFlag)
	 	        	this.logToErrorFile("Info :", entity, "Missing perfmon counters [ "+missingCounters_str+" ] for the targetHost :" +
							this.targetHost + " reportingName :" + this.reportingName
							+ " Port :" + this.portNo + " Instance : " + this.instance);	 	        	
	 	        }	  	        
	        }
	        
			
		}else {
			// The first element of checkVersion's list is a flag; "1" marks the server as
			// supported. A null or empty list ends the cycle without measures.
			if(!validCheckedDone){			
				ArrayList versList = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);		
				if (versList != null && versList.size() > 0) {
					validCheckDone = true;
					
					String validFlag = (String) versList.get(0);

					if (validFlag.equalsIgnoreCase("1")) {
						isvalidTestChecked = true;
					}
					versList = null;
				}else{
					return;
				}
			}
			
			// Unsupported servers are logged once and flagged through isNewDynamicInfoTest, and no
			// measures are reported.
			if (!isvalidTestChecked) {
				if(!isMessageLogged){
					isMessageLogged = true;
					this.logToErrorFile("Info :", " MsSqlMemoryTest support from MsSql server 2005 onwards ", this.targetHost);
				}
				isNewDynamicInfoTest= true;
				return;
			}
			
			HashMap verHashMap = null;		
			Statement newst = null;
			// On this path the connection stays open after the counter query; the second stage
			// reuses it and the finally block closes it.
			con = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties,
					debug,timeoutSecs);
			if(con == null){
				this.logToErrorFile("ERROR:", entity, " connection is null for targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance);
				return;
			}
			try {
				 newst = con.createStatement();
				 // Caps the counter query at 15 seconds.
				 newst.setQueryTimeout(15);
			}catch(Exception ex){
				this.logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());				
				this.closeStmt(newst);
				this.closeConn(con);
				ex.printStackTrace();
				return;
			}
			// Runs until a version map holding versionString arrives. The major number comes from
			// productSeries, for example "12.0" gives 12, which is at least 11 and sets
			// isvalidTest. A non-numeric major keeps 10, which clears it.
			if(isCloudAzureDbCheck){
				verHashMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, this.reportingName, this.portNo, this.instance, timeoutSecs);
				if(verHashMap != null && verHashMap.size() > 0 && verHashMap.containsKey("versionString")){				
					String productSeries = (String) verHashMap.get("productSeries");
					String major_String ="";					 
					String minor_String ="";					
					if(productSeries != null && productSeries.trim().length() > 0){
						StringTokenizer st_version = new StringTokenizer(productSeries,".");
						
						if(st_version.hasMoreTokens()){
							major_String = st_version.nextToken();							
							minor_String = st_version.nextToken();
						}
						int major_version = 10;
						
						try{
							major_version = Integer.parseInt(major_String);
						} catch(Exception e){
							e.printStackTrace();
						}
						
						if(major_version >= 11){ 
							isvalidTest = true;
						}else {
							isvalidTest = false;							
						}
						
					} 
					String versionString = (String) verHashMap.get("versionString");
					
					if(versionString != null && versionString.trim().length() > 0){
						// For Azure, the instance name is taken from the object_name of one
						// counter row, and later queries use that name.
						if(versionString.toUpperCase().indexOf("AZURE") > -1){						
							String cloud_azureQry="select top 1 * from sys.dm_os_performance_counters";
							try{
								ResultSet cloud_azureRs= newst.executeQuery(cloud_azureQry);
								while (cloud_azureRs.next()){
								cloudInstanceName = findInstance(cloud_azureRs.getString(1));
								}
								this.closeRs(cloud_azureRs);
							}catch (SQLException e) {
								e.printStackTrace();
							}
							isCloudAzureDb = true;
							
						}
					// Cleared only when a non-empty versionString was returned, so an empty one
					// repeats the check next cycle.
					isCloudAzureDbCheck = false;
					}	
				}
			}
			
			
			
			String query="";
			// Matches the named-instance object and the default object, so the same query covers
			// both kinds of instance.
			if(isCloudAzureDb){						
				query ="select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters" +
						" where counter_name in ('Total Server Memory (KB)','Target Server Memory (KB)','SQL Cache Memory (KB)'," +
						"'Optimizer Memory (KB)','Maximum Workspace Memory (KB)','Lock Memory (KB)','Granted Workspace Memory (KB)'," +
						"'Connection Memory (KB)','Memory Grants Pending')and object_name in('MSSQL$"+cloudInstanceName+":Memory Manager','SQLServer:Memory Manager')";								
			} else{	
				query ="select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters" +
						" where counter_name in ('Total Server Memory (KB)','Target Server Memory (KB)','SQL Cache Memory (KB)'," +
						"'Optimizer Memory (KB)','Maximum Workspace Memory (KB)','Lock Memory (KB)','Granted Workspace Memory (KB)'," +
						"'Connection Memory (KB)','Memory Grants Pending')and object_name in('MSSQL$"+instance+":Memory Manager','SQLServer:Memory Manager')";								
			}

			// Trimmed names, so "Memory Grants Pending " matches the column text; each name seen
			// is removed, and whatever remains is logged as missing.
			ArrayList counterList = new ArrayList();
			                        
			String counter = "";
			for (int i = 0; i < counters.length; i++) {
				counter = counters[i];

				if (counter!=null&&counter.trim().length() >0){
					counterList.add(counter.trim());
				}				
			}
			System.out.println(entity + " counterList :" +counterList);
			
			ArrayList list = new ArrayList();
			try {
				ResultSet rs_wait_statistics= newst.executeQuery(query);				 
				double totalServerMemoryKB = -5;
				double targetServerMemoryKB = -5;
				double sqlCacheMemoryKB = -5;
				double optimizerMemoryKB = -5;
				double maxWorkspaceMemoryKB = -5;
				double lockMemoryKB = -5;
				double grantedWorkspaceMemoryKB = -5;
				double connectionMemoryKB = -5;
				 while (rs_wait_statistics.next()){
					 // Column 2 is the counter name and column 4 the value. KB counters are
					 // divided by 1024, pending grants stay raw, and a counter not returned stays
					 // at -5. If both objects return a counter, the later row wins.
					 String StatisticsName = rs_wait_statistics.getString(2).trim();					
					if (StatisticsName.equalsIgnoreCase("Total Server Memory (KB)")){
					 totalServerMemoryKB = rs_wait_statistics.getDouble(4)/1024;					 
					}
					else if (StatisticsName.equalsIgnoreCase("Target Server Memory (KB)")){
					 targetServerMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					 
					}
					else if (StatisticsName.equalsIgnoreCase("SQL Cache Memory (KB)")){
					sqlCacheMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					}
					else if (StatisticsName.equalsIgnoreCase("Optimizer Memory (KB)")){
					optimizerMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					}
					else if (StatisticsName.equalsIgnoreCase("Maximum Workspace Memory (KB)")){
					maxWorkspaceMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					}
					else if (StatisticsName.equalsIgnoreCase("Lock Memory (KB)")){
					lockMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					}
					else if (StatisticsName.equalsIgnoreCase("Granted Workspace Memory (KB)")){
					grantedWorkspaceMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					}
					else if (StatisticsName.equalsIgnoreCase("Connection Memory (KB)")){
					connectionMemoryKB = rs_wait_statistics.getDouble(4)/1024;
					}
					else if(StatisticsName.equalsIgnoreCase("Memory Grants Pending")){
						memoryGrantsPending = rs_wait_statistics.getDouble(4);
					}
					
					if (counterList !=null && counterList.contains(StatisticsName)) {
						counterList.remove(StatisticsName);
					}
				 }
				 System.out.println(" Missing perfmon counters :" +counterList);
				 if (counterList !=null && counterList.size()>0) {
					// The log text depends on whether the instance is default, an Azure one, or a
					// named local instance.
					if (instance.equalsIgnoreCase("default") || cloudInstanceName.equalsIgnoreCase("default")) {
						logFileMessageFlag=  toPrintErrorInLog();
						if(logFileMessageFlag){							
							this.logToErrorFile("Info :", entity, "Query :" +query+" for targetHost :" +
									this.targetHost + " reportingName :" + this.reportingName
									+ " Port :" + this.portNo + " Instance : " + this.instance);
							this.logToErrorFile("Info :", entity, "Missing perfmon counters "+ counterList +" and there perfmon object " +
									"SQLServer:Wait Statistics" +" for targetHost :" +
										this.targetHost + " reportingName :" + this.reportingName
										+ " Port :" + this.portNo +" Instance : "+this.instance);
							}
						} else {
							if(isCloudAzureDb){
								logFileMessageFlag=  toPrintErrorInLog();
								if(logFileMessageFlag){	
									this.logToErrorFile("Info :", entity, "Query :" +query+" for targetHost :" +
											this.targetHost + " reportingName :" + this.reportingName
											+ " Port :" + this.portNo + " cloudInstanceName : " + this.cloudInstanceName);
									this.logToErrorFile("Info :", entity, "Missing perfmon counters "+ counterList +" and there perfmon object " +
											"'MSSQL$"+cloudInstanceName+":Wait Statistics'" +" for targetHost :" +
											this.targetHost + " reportingName :" + this.reportingName
											+ " Port :" + this.portNo);
								}
							} else{
								logFileMessageFlag=  toPrintErrorInLog();
								if(logFileMessageFlag){	
									this.logToErrorFile("Info :", entity, "Query :" +query+" for targetHost :" +
											this.targetHost + " reportingName :" + this.reportingName
											+ " Port :" + this.portNo + " Instance : " + this.instance);
									this.logToErrorFile("Info :", entity, "Missing perfmon counters "+ counterList +" and there perfmon object " +
											"'MSSQL$"+instance+":Wait Statistics'" +" for targetHost :" +
											this.targetHost + " reportingName :" + this.reportingName
											+ " Port :" + this.portNo);
								}
							} 
						}		
					}
				if(totalServerMemoryKB >0)
				 		 isTotalServerMemoryDDNeed = true;
				// Appended in the same order as the counters array, so both paths report values in
				// one layout.
				list.add(new Double(totalServerMemoryKB));
				list.add(new Double(targetServerMemoryKB));
				list.add(new Double(sqlCacheMemoryKB));
				
				list.add(new Double(optimizerMemoryKB));
				list.add(new Double(maxWorkspaceMemoryKB));
				list.add(new Double(lockMemoryKB));
				list.add(new Double(grantedWorkspaceMemoryKB));
				list.add(new Double(connectionMemoryKB));
				
				list.add(new Double(memoryGrantsPending));
			addNewMeasure(list);		 
			// Only the result set and statement are closed here; the connection stays open for the
			// second stage.
			this.closeRs(rs_wait_statistics);
			this.closeStmt(newst);			
			}catch(Exception ex){
				this.logToErrorFile("Error :", entity + " computeMeasures targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());						
				ex.printStackTrace();
			}	
		}
		try{		
			if(usePerfmon){				
				// The counter path checks the version only until a map with versionString arrives;
				// a major version of 11 or more enables the grant detail.
				if(isVersionCheckNeed){
					HashMap verHashMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, this.reportingName, this.portNo, this.instance,timeoutSecs);
					if(verHashMap != null && verHashMap.size() > 0 && verHashMap.containsKey("versionString")){				
						String productSeries = (String) verHashMap.get("productSeries");
						String major_String ="";
						
						if(productSeries != null && productSeries.trim().length() > 0){
							StringTokenizer st_version = new StringTokenizer(productSeries,".");
							
							if(st_version.hasMoreTokens()){
								major_String = st_version.nextToken();
							}
							int major_version = 10;
							
							try{
								major_version = Integer.parseInt(major_String);
							} catch(Exception e){
								e.printStackTrace();
							}
							
							if(major_version >= 11){ 
								isvalidTest = true;
							}else {
								isvalidTest = false;
							}
							
						} 
						isVersionCheckNeed = false;
					}
				}				
				
				// The counter path opens its connection here for the detail queries, while the SQL
				// path still holds the connection from the first stage.
				con = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
			}
			if(isTotalServerMemoryDDNeed) {
				// A fresh list on each collection replaces the previous cycle's rows.
				usedMemoryDDList = new ArrayList();
				collectObjectUsedMemoryDetails(con);
			}

			System.out.println(entity + "::isvalidTest  :" + isvalidTest+" targetHost :" +
					this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " Instance : " + this.instance);
			if (isvalidTest) {
				boolean memGrantsPendng_toExecutequery = false;
				if(usePerfmon){
					// The counter path reads pending grants from values[8] only when all nine
					// counters came back; the SQL path uses the value parsed from the query.
					if (values.length==9&&values[8] > 0) {
						memGrantsPendng_toExecutequery = true;
					}
				} else {
					if (memoryGrantsPending > 0) {	
						memGrantsPendng_toExecutequery = true;
					}
				}				
				System.out.println(entity + "::memory_grants_pending  :" + memoryGrantsPending+" targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance);
				if(memGrantsPendng_toExecutequery){
					if(con == null){
						this.logToErrorFile("ERROR:", entity, " connection is null for targetHost :" +
								this.targetHost + " reportingName :" + this.reportingName
								+ " Port :" + this.portNo + " Instance : " + this.instance);
						return;
					}
					try {
						 st = con.createStatement();
						 st.setQueryTimeout(15);
					}catch(Exception ex){
						this.logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" +
								this.targetHost + " reportingName :" + this.reportingName
								+ " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());					
						this.closeStmt(st);
						this.closeConn(con);
						ex.printStackTrace();
						return;
					}
					// Joins each memory grant to its session and SQL text, longest waits first;
					// column 5, request_id, is read by the query but skipped below.
					String memoryGrantQry = "select  mg.session_id,login_name,program_name," +
							"host_name,request_id,request_time,grant_time,required_memory_kb,used_memory_kb," +
							"max_used_memory_kb,isnull(wait_order,0) wait_order,isnull(wait_time_ms,0) wait_time_ms," +
							"st.text from sys.dm_exec_query_memory_grants mg left join " +
							"sys.dm_exec_sessions s on mg.session_id=s.session_id cross apply " +
							"sys.dm_exec_sql_text(mg.sql_handle) st order by wait_time_ms desc";
					rs = st.executeQuery(memoryGrantQry);
					System.out.println(entity + "::memoryGrantQuery  :" + memoryGrantQry+" targetHost :" +
							this.targetHost + " reportingName :" + this.reportingName
							+ " Port :" + this.portNo + " Instance : " + this.instance);
					ddArrayList = new ArrayList();
					while (rs.next()) {

						String session_id = rs.getString(1);

						String login_name = rs.getString(2);

						String program_name = rs.getString(3);
						
						String host_name = rs.getString(4);						
						
						String request_time = rs.getString(6);						
						
						String grant_time = rs.getString(7);						
						
						String required_memory_kb = rs.getString(8);	
						
						String used_memory_kb = rs.getString(9);	
						
						String max_used_memory_kb = rs.getString(10);	
						
						String wait_order = rs.getString(11);	
						
						String wait_time_ms = rs.getString(12);						
						
						String text = rs.getString(13);
						
						// Collapses the statement text to one line so that it fits in a single
						// detail field.
						String text_c = getCompleteText(text);						
						
						ddLine = session_id + fieldSep + login_name + fieldSep + program_name+ fieldSep + host_name+ fieldSep + request_time+ fieldSep + 
						grant_time+ fieldSep + required_memory_kb+fieldSep + used_memory_kb+fieldSep + max_used_memory_kb+ fieldSep + 
						wait_order+ fieldSep +wait_time_ms+fieldSep+text_c;

						// Twelve data fields followed by three "-" placeholders give 15 fields,
						// the same count as the object-memory lines, which start with twelve "-"
						// fields followed by database, table and size.
						ddLine = ddLine + fieldSep + "-"+fieldSep+"-"+fieldSep+"-";
						
						ddArrayList.add(ddLine);
						
						// Stops after ddRowCount rows; because of the ordering, these are the
						// grants that waited longest.
						if (ddArrayList.size() == ddRowCount){
							break;
						}							
					}
					this.closeRs(rs);	
					this.closeStmt(st);	
					this.closeConn(con);
					System.out.println(entity + "::ddArrayList  :" + ddArrayList+" targetHost :" +
							this.targetHost + " reportingName :" + this.reportingName
							+ " Port :" + this.portNo + " Instance : " + this.instance);
				}
				
			} else {
				this.closeConn(con);
			}			
		} catch (Exception ex) {
			this.logToErrorFile("Error :", entity + " computeMeasures targetHost :" +
					this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());					
			ex.printStackTrace();
		} finally{
			this.closeRs(rs);
			this.closeStmt(st);
			this.closeConn(con);
		}
		
		long endTime = System.currentTimeMillis();
		System.out.println(entity + "computeMeasures ended at:"+(endTime-startTime) +"milliseconds");		
	}
	
	/**
	 * Lists online databases (state 0), leaving out the system and report-server databases. For
	 * each one it switches with USE and sums the cached buffer pages of every user table;
	 * COUNT(1)/128.0 turns 8 KB pages into MB, so 256 pages give 2.0. Rows from all databases are
	 * then sorted and capped at ddRowCount. The USE statements change the database of the given
	 * connection.
	 */
	private void collectObjectUsedMemoryDetails(Connection con){
		if(con == null){
			this.logToErrorFile("ERROR:", entity, " collectObjectUsedMemoryDetails() connection is null for targetHost :" +
					this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " Instance : " + this.instance);
			return;
		}
		System.out.println(entity + "::Inside collectObjectUsedMemoryDetails() targetHost :" +
				this.targetHost + " reportingName :" + this.reportingName
				+ " Port :" + this.portNo + " Instance : " + this.instance+ "::"+new Date());
		Statement ObjectMemory_st = null;
		ResultSet ObjectMemory_rs = null;
		try {			
			String dbListQry = "select name,database_id from sys.databases where name not in " +
					"('master','tempdb','model','msdb','ReportServer','ReportServerTempDB') " +
					"and state=0";					

			System.out.println(entity + "::dbListQuery  :" + dbListQry+" targetHost :" +
					this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " Instance : " + this.instance);					


			String dbName="";
			String dbId="";
			// If no statement can be created, the method returns without logging, and
			// usedMemoryDDList stays empty.
			try{
				ObjectMemory_st = con.createStatement();        
			}catch(Exception e){
				this.closeStmt(ObjectMemory_st);		
				return;
			}

			ArrayList DBList = new ArrayList();
			ArrayList DBList_ID = new ArrayList();
			ObjectMemory_rs = ObjectMemory_st.executeQuery(dbListQry);         
			while(ObjectMemory_rs.next()){
				dbName = ObjectMemory_rs.getString(1);	   
				dbId = ObjectMemory_rs.getString(2);
				DBList.add(dbName);
				DBList_ID.add(dbId);
			}
			this.closeRs(ObjectMemory_rs);	
			if(DBList != null && DBList.size()>0){
				ArrayList usedSizeOutList = new ArrayList();
				System.out.println(entity + "::dbIDList  :" + DBList_ID+ ",dbList:"+DBList+
						" ,targetHost :"+this.targetHost+" ,reportingName :" + this.reportingName+ 
						" ,Port :" + this.portNo+" ,Instance : " + this.instance);					
				for(int m=0;m<DBList.size();m++){
					try{
						dbName 					=(String)DBList.get(m);
						dbId 						=(String)DBList_ID.get(m);
						String useqry 			="";
						String usedSizeQry		= "";
						// The database id comes from the sys.databases rows above, and each
						// database contributes at most ddRowCount tables.
						usedSizeQry 				= "SELECT  top "+ this.ddRowCount + " database_id ,ObjName = o.name,Size_MB = COUNT(1)/128.0 FROM sys.dm_os_buffer_descriptors obd INNER JOIN " 
														+"sys.allocation_units au ON obd.allocation_unit_id = au.allocation_unit_id INNER JOIN sys.partitions p " 
														+" ON au.container_id = p.hobt_id INNER JOIN sys.objects o ON p.object_id = o.object_id WHERE obd.database_id = "
														+dbId+" AND o.type = 'U' GROUP BY obd.database_id, o.name ORDER BY 3 DESC";

						// double quotes inside a quoted identifier are escaped by doubling them
						useqry		=  "USE"+" \""+dbName.replace("\"", "\"\"")+"\"";						
						// A database that cannot be switched to is skipped, and the remaining
						// databases are still processed.
						if(ObjectMemory_st != null){
							try{
								ObjectMemory_st.execute(useqry);
							}catch(Exception e){
								e.printStackTrace();
								continue;
							}
							
							String objName = "";
							double Size_MB = 0;
							ObjectMemory_rs = ObjectMemory_st.executeQuery(usedSizeQry);							
							while(ObjectMemory_rs.next()){
								objName = ObjectMemory_rs.getString(2);								
								Size_MB = ObjectMemory_rs.getDouble(3);									
								ArrayList alist = new ArrayList();
								alist.add(dbName);
								alist.add(objName);
								alist.add(new Double(Size_MB));
								usedSizeOutList.add(alist);
							}
							this.closeRs(ObjectMemory_rs);		
						}
					}catch(Exception e){
						e.printStackTrace();
					} finally{
						this.closeRs(ObjectMemory_rs);
					}
				}
				this.closeStmt(ObjectMemory_st);	
				System.out.println(entity + "::usedSizeOutList  :" + usedSizeOutList+" targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance);					
				if (usedSizeOutList != null && usedSizeOutList.size() > 0) {
					// Twelve "-" fields pad these lines to the same layout as the memory-grant
					// lines.
					String dash = "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+
					"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";			

					try{
						// Rows from all databases are sorted together through EgSorter as "Double"
						// values in "desc" order before the cap below is applied.
						EgSorter memuseorder =new EgSorter(usedSizeOutList,3);		
						usedSizeOutList = (ArrayList)memuseorder.sort(3,"Double","desc");

						for(int n = 0; n < usedSizeOutList.size(); n++) {
							// Keeps at most ddRowCount lines overall, not ddRowCount per database.
							if(n == ddRowCount){
								break;
							}
							String Size_MB_Str = "";							
							String objName_temp = "";
							String ddDbName = "";
							
							
							ArrayList list_dd = (ArrayList) usedSizeOutList.get(n);

							if (list_dd != null && list_dd.size() > 0) {
								
								ddDbName 		= (String)list_dd.get(0);
								objName_temp 		= (String)list_dd.get(1);
								
								Size_MB_Str 	= "" + ((Double)list_dd.get(2)).doubleValue();
	
								String line = dash +fieldSep+ddDbName+fieldSep+objName_temp+fieldSep+Size_MB_Str ;
																
								usedMemoryDDList.add(line);							
							}
						}						
					} catch (Exception e) {
						this.logToErrorFile("Error :", entity + " computeMeasures() exception occured while sorting usedSizeOutList in targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance, e.toString());					
						e.printStackTrace();
					}
					
				}
				System.out.println(entity + "::usedMemoryDDList  :" + usedMemoryDDList+" targetHost :" +
						this.targetHost + " reportingName :" + this.reportingName
						+ " Port :" + this.portNo + " Instance : " + this.instance);					
			}				
		}
		catch(Exception ex){
			this.logToErrorFile("Error :", entity + " computeMeasures targetHost :" +
					this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " Instance : " + this.instance, ex.toString());					
			ex.printStackTrace();			
		} finally{
			this.closeRs(ObjectMemory_rs);
			this.closeStmt(ObjectMemory_st);			
		}
		System.out.println(entity + "::Data collected in collectObjectUsedMemoryDetails() targetHost :" +
				this.targetHost + " reportingName :" + this.reportingName
				+ " Port :" + this.portNo + " Instance : " + this.instance+ "::"+new Date());
	}  
	 
	/**
	 * Returns the trimmed text between the first "$" and the first ":", so "MSSQL$ABC:Buffer
	 * Manager" gives "ABC". Text without "$" gives an empty string, and null or blank input is
	 * returned unchanged.
	 */
	private String findInstance(String str){
		if (str != null && str.trim().length()> 0) {
			if (str.indexOf("$")> -1) {			
                str = str.substring(str.indexOf("$")+1, str.indexOf(":")).trim();
            }
            else {
            	str="";
            }   
		}
		return str;
	}
	 
	/**
	 * Clears both detail lists after they have been consumed.
	 */
	@Override
	public void freeTest() {
		ddArrayList = new ArrayList();
		usedMemoryDDList = new ArrayList();
	}

	/**
	 * Releases the counter reader and makes the next cycle run discovery again.
	 */
	@Override
	public void stopTest() {
		 
		 if (egPerfUtil != null)
			 egPerfUtil.stop();
		 egPerfUtil = null;		
		 isFirstTime = true;
	 }
	 
	 /**
	  * Probes the Plan Cache object on the local machine and returns true if any instance is
	  * listed. A named instance that has never been read also tries the default object name.
	  */
	 private boolean discoverSQLServer(){	
		String[] instances = null;	 
					
		String counterobj = "SQLServer:Plan Cache";
		
		if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) 		
			counterobj = "MSSQL$" + instanceName + ":Plan Cache";
		
		instances = EgJNIUtil.discoverInstances(counterobj);
			
		if(instances != null && instances.length != 0){
			return true;
		} else {
			if (!discovered 					
					&& !instanceName.equalsIgnoreCase("default")
					&& !instanceName.equalsIgnoreCase("none")
					) {
				counterobj = "SQLServer:Plan Cache";			
				instances = EgJNIUtil.discoverInstances(counterobj);
				if(instances != null && instances.length != 0){
					return true;
				}
			}
			return false;
		}
	 }
	
	/**
	 * Same probe as the local form, but it asks machineName through discoverPdhInstancesWithTotal.
	 */
	private boolean discoverSQLServer(String machineName){	
		String[] instances = null;	 
					
		String counterobj = "SQLServer:Plan Cache";
		
		if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) 		
			counterobj = "MSSQL$" + instanceName + ":Plan Cache";
		
		instances = EgJNIUtil.discoverPdhInstancesWithTotal(counterobj, machineName);
			
		if(instances != null && instances.length != 0){
			return true;
		} else {
			if (!discovered 					
					&& !instanceName.equalsIgnoreCase("default")
					&& !instanceName.equalsIgnoreCase("none")
					) {
				counterobj = "SQLServer:Plan Cache";			
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(counterobj, machineName);
				if(instances != null && instances.length != 0){
					return true;
				}
			}
			return false;
		}
	 }
	 
	 //Close statement
	 private void closeStmt(Statement st){
		 // Errors on close are printed, not thrown, so callers can close handles during cleanup
		 // without a try block; setting the parameter to null does not clear the caller's
		 // variable.
		 if(st!=null){
			 try{
				 	st.close();
				 	st=null;
			 	}catch(Exception e){
			 		e.printStackTrace();
			 	}catch(Throwable t){
			 		t.printStackTrace();
			 	}
		 }
	 }
	 //Close connection
	 
	 private void closeConn(Connection con){
		 // Like closeStmt, it prints any error and skips null.
		 if(con!=null){
			 try {
				con.close();
				con = null;
			} catch (Exception e) {
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
		 }
	 }
	 
	 //Close ResultSet
	 private void closeRs(ResultSet rs){
		 // Errors on close are ignored without printing.
		 if(rs!=null){
			 try {
				rs.close();
				rs = null;
			} catch (Exception e) {				
			}
		 }
	 }
	 
	 /**
	  * Trims each line of the input and joins them with single spaces, so "SELECT *\n  FROM t"
	  * becomes "SELECT * FROM t"; null or empty input gives "-".
	  */
	 private String getCompleteText(String input){
		 String cmpltTxt = "-";
		 if(input!=null && input.length()>0){
			 StringBuffer sb = new StringBuffer();
			 StringTokenizer st = new StringTokenizer(input,"\n");
			 while(st.hasMoreTokens()){
				 String nxttoken = st.nextToken().trim();
				 sb.append(nxttoken);
				if(st.hasMoreTokens()){
					 sb.append(" ");
					}			 
			 }
			 cmpltTxt = sb.toString();
		 }
		return cmpltTxt;
	 }
		 
	 
	 /**
	  * Builds a test from the command-line arguments and runs a single cycle.
	  */
	 public static void main(String[] args) {
			MsSqlMemoryTest obj = new MsSqlMemoryTest(args);
			obj.computeMeasures(new Hashtable());
		}
	 
	 /**
	  * Starting from true with the count at 0, the first call returns true. The next ten calls see
	  * counts 1 to 10 and return false. The twelfth call sees 11, returns true and resets the
	  * count, so messages are written on calls 1, 12, 23 and so on.
	  */
	 boolean toPrintErrorInLog(){
			if(showErrorMessageFlag){
				if (errorMessageCounter <= 10 && errorMessageCounter!=0) 
					showErrorMessageFlag=false;
				else 
					showErrorMessageFlag = true;
				errorMessageCounter++; 
			} else {
				if (errorMessageCounter <= 10 && errorMessageCounter!=0) 
					showErrorMessageFlag = false;
				else {
					showErrorMessageFlag = true;
					errorMessageCounter = 0;
				}
				errorMessageCounter++;
				
			}
		  return showErrorMessageFlag;
			}
	 
}
