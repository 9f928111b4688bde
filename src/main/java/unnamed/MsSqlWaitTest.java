/*
 * Collects SQL Server wait statistics for twelve wait types and reports them through
 * addNewMeasure, one measure row per wait type name. Parameters read in the constructor choose
 * between two sources: Windows performance counters through EgJNIUtil, or a query on
 * sys.dm_os_performance_counters over a JDBC connection from ConnectionManager. Each
 * computeMeasures call takes one path. The perfmon path keeps an EgJNIUtil handle and a resolved
 * object name across calls. The SQL path runs a version check and an Azure probe until each
 * settles, then opens and closes a connection on every call. stopTest releases the perfmon handle,
 * and toPrintErrorInLog thins repeated info messages.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlWaitTest extends GenericTest
{
	/**
	 * Object name for a default instance; also the fallback object when a named instance's object
	 * returns no counter data.
	 */
	private static String obj						= "SQLServer:Wait Statistics";
	
	private static final String firstobj 			= "MSSQL$";
	private static final String restobj 			= ":Wait Statistics";
	/**
	 * Perfmon object currently queried; recomputed on each perfmon call until discovered is set,
	 * then kept even if it was switched to the fallback obj.
	 */
	private String realobj 							= obj;
	
	/**
	 * Set once a perfmon read returns data, which stops both the recomputation of realobj and the
	 * fallback to obj.
	 */
	private boolean discovered = false;
	private String[] counters = null;
	
	/**
	 * The twelve wait type names, used as the column order of perfmon values and as the list
	 * checked for missing counters on the SQL path.
	 */
	private static final String[] instances = {"Lock waits","Log buffer waits","Log write waits","Memory grant queue waits","Network IO waits","Non-Page latch waits","Page IO latch waits","Page latch waits","Thread-safe memory objects waits","Transaction ownership waits","Wait for the worker","Workspace synchronization waits"};
	private EgJNIUtil perfUtil = null;
	/**
	 * Set to -5 for passive tests.
	 */
	private int defValue = -1;
	
	public String instance 			= "default";
	private String user 			= "";
	private String passwd 			= "";
	private String domain 			= "";
	private String ssl    			= "false";
	private Connection connection 	= null;
	private boolean isNTLMv2 = false;
	
	private String useoption 		= "";
	/**
	 * Starts true; the constructor clears it when the parameter says false/no or when the
	 * monitored host is not Windows.
	 */
	private boolean usePerfmon 		= true;
	private Properties infoProperties;
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	
	/**
	 * While true, the SQL path asks for the server version to detect Azure; cleared only once a
	 * non-empty version string comes back.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	/**
	 * Instance name parsed from the first performance counter object on Azure; stays "default" on
	 * other servers.
	 */
	private String cloudInstanceName = "default";
	private int timeoutSecs = 120;
	
	/**
	 * Shared state for toPrintErrorInLog; every info log site in this class draws on the same
	 * counter.
	 */
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;
	/**
	 * True until the first computeMeasures call, which does the one-time connection setup for the
	 * SQL path.
	 */
	private boolean isInfoCheck = true;
	
	/**
	 * Reads and normalises parameters; any exception is logged and the fields keep their defaults,
	 * so the object is still usable.
	 */
	public MsSqlWaitTest(String args[])	{
		super(args);
		isDynamicInfoTest = true;
		try    {
			// "default" and "none" leave instance as "default"; any other value names an instance,
			// e.g. SALES gives an object built from MSSQL$, SALES and :Wait Statistics.
			String inst = getValueForParam("instance");
			if(!(inst.equalsIgnoreCase("default") || inst.equalsIgnoreCase("none")))	{
				instance = inst;
			}
			
			if (instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
				realobj = obj;
			}
			else
				realobj = EgLangInfo.getPerfmonObject(firstobj) + instance + EgLangInfo.getPerfmonObject(restobj);
			
			user				= getValueForParam("user");
			passwd 				= getValueForParam("password");
			domain 				= getValueForParam("domain");
			ssl	   				= getValueForParam("ssl");
			portNo	   			= getValueForParam("port");
			String usePerfmonVal= getValueForParam("usePerfmon");

			// The literals NULL and none, in any case, mean no credential and become empty
			// strings.
			if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
				user = "";

			}
			if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
				passwd = "";
			}
			if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
				domain = "";
			}
			if(usePerfmonVal != null && (usePerfmonVal.trim().equalsIgnoreCase("false") || usePerfmonVal.trim().equalsIgnoreCase("no")))	{
				usePerfmon = false;
			}
				
				String isntlmv2Str = getValueForParam("isntlmv2");
			// Only true, yes or y, in any case, turn on NTLMv2; anything else, including null,
			// leaves it off.
			if(isntlmv2Str != null && (isntlmv2Str.trim().equalsIgnoreCase("true") || isntlmv2Str.trim().equalsIgnoreCase("yes") || isntlmv2Str.trim().equalsIgnoreCase("y")))	{
				isNTLMv2	 = true;
			}else
				isNTLMv2 = false;
			
			// y and yes are rewritten to "true"; other values pass through unchanged.
			if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))	{
				ssl = "true";
			}
			
			// Perfmon needs Windows: for agentless monitoring the alos parameter must start with
			// WIN, otherwise the agent's own os.name must.
			if(usePerfmon){
				if(meAgentless){
					String tempAlos = getValueForParam("alos");
					if(tempAlos != null)
						alos = tempAlos.trim().toUpperCase();
					System.out.println(entity+" meAgentless:"+meAgentless+"alos::"+alos);
					// A NONE alos or aluser, or a non-Windows alos, forces the SQL path.
					if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || (!alos.startsWith("WIN"))){
						usePerfmon = false;
						System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
					}
				}else{
					String osName = System.getProperty("os.name");
					if(osName != null)
						osName = osName.trim().toUpperCase();
					System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osName);
					if(!osName.startsWith("WIN")){
						usePerfmon = false;
						System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
					}
				}
			}
			
			// Missing, NULL, none or unparsable timeouts all fall back to 120 seconds.
			String timeout = getValueForParam("timeout(seconds)");
			if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
				timeout = "120";
			}			
			try{
				timeoutSecs	= Integer.parseInt(timeout);
			}catch(Exception e){
				timeoutSecs	= 120;
			}
				
			if (isPassive)	{
				defValue = -5;
			}
			
		}catch(Exception e)	{
			e.printStackTrace();
			logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :"	+ targetHost	+ " reportingName :"	+ reportingName	+ " Port :"	+ portNo	+ " Instance : "	+ instance,	e.toString());
		}
	}

	/**
	 * Runs one collection cycle. The perfmon path reads a counter matrix and converts its four
	 * rows per wait type. The SQL path maps each result row to one of four slots per wait type.
	 * Both paths end in addNewMeasure calls; on any failure they log and return early without
	 * measures.
	 */
	@Override
	public void computeMeasures(Hashtable htAllData)	{
		
		double[][] val = null;
		
		// The connection is set up only on the first call; useoption and infoProperties are then
		// reused by every SQL-path call.
		if (isInfoCheck) {
			System.out.println(entity+" (First time check) isInfoCheck::"+isInfoCheck+" for targetHost :"	+ targetHost	+ " reportingName :"	+ reportingName	+ " Port :"	+ portNo	+ " Instance : "	+ instance);
			isInfoCheck =false;
			if (!usePerfmon) {
				targetHost = IPV6Helper.getValidIPAddress(targetHost);
				useoption = ConnectionManager.establishConnection(entity,  targetHost, user, passwd, instance, "master",  portNo, ssl, isNTLMv2, domain, debug,timeoutSecs);
				infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			}
		}
			
		if(usePerfmon)	{
			
			// Until data has been seen once, realobj is reset to the instance's own object, so a
			// fallback to obj from an earlier failed call is retried.
			if(!discovered)	{
				if (instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
					realobj = obj;
				}
				else
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instance + EgLangInfo.getPerfmonObject(restobj);
			}
			
			// Remote perfmon collection addresses the host by its NetBIOS name; without one the
			// handle is dropped and the cycle ends.
			if (isPerfmon) {

				checkNbt();
				if(nbtName == null)	{
		        	errorMsg = "MsSqlWaitTest: Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);

					for (int i=0; i < instances.length; i++) {
					}
					if(perfUtil != null)	perfUtil.stop();
					perfUtil = null;
					return;
				}
				
				// A new handle is created only after a failure or stopTest cleared it; otherwise
				// the same handle is reused across cycles.
				if (perfUtil == null) {
					// Check whether the remote host is reachable
					EgJNIUtil.isHostAvailable(nbtName);
					perfUtil = new EgJNIUtil();
				}
				counters= EgJNIUtil.discoverPdhInstancesWithTotal(realobj,nbtName);
				if(counters != null) {
					val = perfUtil.getCounterValue(realobj,counters,instances,nbtName, "perfmon");
				}

				// If perfmon object not found and instance is not default
				if((val == null || counters == null) && !discovered && !(instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none"))) {
					// A named instance whose object yields nothing is retried once against the
					// default object with a fresh handle.
					realobj = obj;
					perfUtil.stop();
					perfUtil = new EgJNIUtil();
					counters = EgJNIUtil.discoverPdhInstancesWithTotal(realobj,nbtName);
					if(counters != null){
						val = perfUtil.getCounterValue(realobj,counters,instances,nbtName, "perfmon");
					}else val = null;
				}

				if(val != null) {
					discovered = true;
				}
			}else {
				// Local perfmon is read only when not agentless; an agentless non-perfmon setup
				// leaves val null and falls into the missing-object log below.
				if(!meAgentless)
				{
					if(perfUtil == null) {
						perfUtil = new EgJNIUtil();
					}
					// Same discovery and fallback as the remote branch, but against the local
					// machine.
					counters = EgJNIUtil.discoverInstances(realobj);
					if(counters != null){
						val = perfUtil.getCounterValue(realobj,counters,instances);
					}else{ 
						System.out.println("counters is null for "+realobj);
						val = null;
					}

					// If perfmon object not found and instance is not default
					if((val == null || counters == null) && !discovered && !(instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none"))) {
						realobj = obj;
						perfUtil.stop();
						perfUtil = new EgJNIUtil();
						counters = EgJNIUtil.discoverInstances(realobj);
						if(counters != null){
							val = perfUtil.getCounterValue(realobj,counters,instances);
						}else{
							System.out.println("counters is null for "+realobj+" and so the val is null now");
							val = null;
						}
					}

					if(val != null) {
						discovered = true;
					}
				}
			}
			
			// With no data all twelve names are reported missing, and the handle is stopped so the
			// next cycle starts from scratch.
			if (val == null) {
				StringBuffer missingCounters = new StringBuffer();
				for(int i=0;i<instances.length;i++) {
					String counter = instances[i];
					if(missingCounters.length() > 0) {
						missingCounters.append(", " + counter);
					}else {
						missingCounters.append(counter);
					}
					
				}
				String mcounters = missingCounters.toString();
							
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) 
					logToErrorFile("Info :", entity, "Missing perfmon object is "
					+ realobj
					+ " and there perfmon counters [ "
					+ mcounters
					+ " ] for the targetHost :"
					+ targetHost
					+ " reportingName :"
					+ reportingName
					+ " Port :"
					+ portNo
					+ " Instance : "
					+ instance);
				
				if(perfUtil != null) {
					perfUtil.stop();
				}
				perfUtil = null;
				return;
			}
			
			StringBuffer buffer = new StringBuffer();
			boolean isLog = true;
			
			// Columns follow the order of instances; rows 0 to 3 become up to four measures for
			// that wait type.
			for(int i=0; i < instances.length; i++)	{
					ArrayList vApData= new ArrayList();
					double currMeasure = 0.0;
					
					// checkLength turns overflow-sized readings into -5; row 0 is then divided by
					// 1000, e.g. 2500 gives 2.5, and any negative value is reported as -5.
					val[0][i] = checkLength(val[0][i]);
					
					if(val[0][i] >= 0)
					{
						currMeasure      	 = val[0][i] /1000;
					}else currMeasure = -5;
					
					// Rows 1 and 2 are reported as read, apart from the overflow check.
					val[1][i] = checkLength(val[1][i]);
					val[2][i] = checkLength(val[2][i]);
					
					vApData.add(new Double(currMeasure));
					
					vApData.add(new Double(val[1][i]));
					vApData.add(new Double(val[2][i]));
					
					System.out.println("The value in mssqlwaittest:" + val[3][i] + " instance name:" + instances[i] + " current Time:" + new Date());
						
					// A negative row 3 value marks the wait type as a missing counter; isLog is
					// never cleared, so every such type is listed.
					if((val[3][i] < 0) && isLog) {
						String countName = instances[i];
						if(buffer.length() > 0) {
							buffer.append(", " + countName);
						}else {
							buffer.append(countName);
						}
					}
					
					// The fourth measure is added only when the test defines more than three
					// measures.
					if(measureCount > 3){
						double currentVal1      	 = -5;
						val[3][i] = checkLength(val[3][i]);
						if(val[3][i] >= 0)
						{
							// Row 3 is divided by 10 and capped at 100, e.g. 250 gives 25 and 1500
							// gives 100; negative readings stay -5.
							currentVal1      	 = val[3][i] /10;
							if(currentVal1 > 100) currentVal1 = 100;
						}
						vApData.add(new Double(currentVal1));
					}
					
					addNewMeasure(instances[i], vApData);
			
			}
			
			String mcounters = buffer.toString();
			// One throttled message lists all wait types whose row 3 was negative in this cycle.
			if((mcounters != null) && (mcounters.trim().length() > 0)) {
				logFileMessageFlag = toPrintErrorInLog();
				if (logFileMessageFlag) 
					logToErrorFile("Info :", entity, "Missing perfmon counters [ "
					+ mcounters + " ] for the targetHost :" + targetHost	+ " reportingName :" + reportingName + " Port :" + portNo +" Instance : "	+ instance);
			}
		} else {
			// Non perfmon measurements
			if (!validCheckDone) {
				// The version check repeats on each call until it returns a non-empty list; its
				// first element "1" marks a supported server.
				ArrayList info = new ArrayList();
				info = ConnectionManager.checkVersion(entity, targetHost,
						useoption, infoProperties, debug,timeoutSecs);
				if(info == null || info.size() <= 0)return;
				validCheckDone = true;
				if (((String)info.get(0)).equalsIgnoreCase("1")) {
					isvalidTest = true;
				}
			}
			
			// An unsupported server logs once and ends every cycle here.
			if(!isvalidTest){
				if (!isMessageLogged) {
					isMessageLogged = true;
					logToErrorFile("Info :"," MsSqlWaitTest support from MsSql server 2005 onwards ",targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}
			
			ResultSet 		rs  = null;
			Statement       stmt = null;
			
			// A fresh connection is taken on every cycle and closed at the end of it.
			connection = ConnectionManager.getConnection(entity,
					targetHost, useoption, infoProperties, debug,timeoutSecs);

			if (connection == null) {
				logToErrorFile("ERROR:",
						entity,
						" connection is null for targetHost :"
						+ targetHost
						+ " reportingName :"
						+ reportingName
						+ " Port :" + portNo
						+ " Instance : " + instance);
				return;
			}

			try {
				stmt = connection.createStatement();
				// Each query on this statement is limited to 15 seconds.
				stmt.setQueryTimeout(15);
			} catch (Exception et) {
				logToErrorFile(
						"ERROR:",
						entity
						+ " Failed to Create Statement targetHost :"
						+ targetHost
						+ " reportingName :"
						+ reportingName
						+ " Port :" + portNo
						+ " Instance : " + instance,
						et.toString());
				closeStmt(stmt);
				closeConn(connection);
				et.printStackTrace();
				return;
			}
			
			if(isCloudAzureDbCheck){
				HashMap versionMap = ConnectionManager.getVersion(entity,targetHost, useoption, infoProperties, 
						debug,reportingName,portNo,instance,this.timeoutSecs);
				
				if(versionMap != null && versionMap.size() >0 && versionMap.containsKey("versionString")) {
					String versionString = (String) versionMap.get("versionString");
					if(versionString != null && versionString.trim().length() > 0) {
						// An Azure version string triggers a one-row read of the counters view to
						// learn the instance name embedded in its object name.
						if(versionString.toUpperCase().indexOf("AZURE") > -1) {
							String getCounterCloud = "select top 1 * from sys.dm_os_performance_counters";
							try	{
								rs	= stmt.executeQuery(getCounterCloud);

								while(rs.next())	{
									String object 		= rs.getString(1);
									// findInstance returns the text between $ and :, or an empty
									// string when the object name has no $.
									cloudInstanceName            = findInstance(object);
								}
								closeRs(rs);
								
							} catch(SQLException ex)	{
								ex.printStackTrace();
							}
							isCloudAzureDb = true;
						}
						// Detection is not repeated once a version string has been seen, whether
						// or not it was Azure.
						isCloudAzureDbCheck = false;
					}
				}
			}
			
			String perfCountQuery = "";
			
			// Instance names are embedded in a quoted SQL literal, so single quotes are doubled
			if(isCloudAzureDb){
				// The object filter accepts both the named-instance object and the default
				// SQLServer object, so either naming returns rows.
				perfCountQuery = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters "
						+ "where counter_name in "
						+ "('Lock waits','Log buffer waits','Log write waits','Memory grant queue waits','Network IO waits',"
						+ "'Non-Page latch waits','Page IO latch waits','Page latch waits','Thread-safe memory objects waits',"
						+ "'Transaction ownership waits','Wait for the worker','Workspace synchronization waits') "
						+ "and object_name in('MSSQL$"+cloudInstanceName.replace("'", "''")+":Wait Statistics','SQLServer:Wait Statistics')";
			}else{
				perfCountQuery = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters "
						+ "where counter_name in "
						+ "('Lock waits','Log buffer waits','Log write waits','Memory grant queue waits','Network IO waits',"
						+ "'Non-Page latch waits','Page IO latch waits','Page latch waits','Thread-safe memory objects waits',"
						+ "'Transaction ownership waits','Wait for the worker','Workspace synchronization waits') "
						+ "and object_name in('MSSQL$"+instance.replace("'", "''")+":Wait Statistics','SQLServer:Wait Statistics')";
			}
			System.out.println(entity+" instanceQuery :"+perfCountQuery);
			try	{
				ArrayList counterList = new ArrayList();
				// counterList starts as all twelve names; names that come back from the query are
				// removed later, leaving the missing ones.
				for(int i=0; i<instances.length; i++)	{
					String counter = instances[i];
					if((counter != null) && (counter.trim().length() > 0)) {
						counterList.add(counter.trim());
					}
				}
				System.out.println(entity+" counterList :"+counterList);
				Hashtable instancesMap = new Hashtable();
				ArrayList instanceNameList = new ArrayList();
				Hashtable countersMap = new Hashtable();
				
				int i = 1;
				ArrayList queryCountersList = new ArrayList();
				// In this view column 2 is the wait type and column 3 the statistic, so rows are
				// grouped by wait type with one slot per statistic.
				rs	= stmt.executeQuery(perfCountQuery);

				while(rs.next())	{
					String objImage = rs.getString(2).trim();
					String instName = rs.getString(3).trim();
					ArrayList counterArray = (ArrayList)instancesMap.get(objImage);
					// A new wait type gets four -5 slots first, so any statistic that never
					// appears is reported as -5.
					if(counterArray == null) {
						counterArray = new ArrayList();
						counterArray.add(new Double(-5));//Average wait time (ms)
						counterArray.add(new Double(-5));//Waits in progress
						counterArray.add(new Double(-5));//Waits started per second
						counterArray.add(new Double(-5));//Cumulative wait time 
						// Only positive averages are divided by 1000, e.g. 4000 becomes 4.0; zero
						// and negatives are kept as read.
						if(instName.equalsIgnoreCase("Average wait time (ms)")){
							double measure      	 = checkLength(rs.getDouble(4));
							if(measure > 0)
							{
								measure		 = measure /1000;
							}
							counterArray.set(0, new Double(measure));
						}else if(instName.equalsIgnoreCase("Waits in progress")){
							double measure      	 = checkLength(rs.getDouble(4));
							counterArray.set(1, new Double(measure));
						}else if(instName.equalsIgnoreCase("Waits started per second")){
							double measure      	 = checkLength(rs.getDouble(4));
							counterArray.set(2, new Double(measure));
						}else if(instName.equalsIgnoreCase("Cumulative wait time (ms) per second")){
							double measure      	 = checkLength(rs.getDouble(4));
							if(measure > 0)
							{
								measure		 = measure /10;
							}
							counterArray.set(3, new Double(measure));
						}
						instancesMap.put(objImage, counterArray);
					}else {
						// Later rows for a known wait type overwrite just their own slot;
						// unmatched statistic names are ignored.
						if(instName.equalsIgnoreCase("Average wait time (ms)")){
							double measure      	 = checkLength(rs.getDouble(4));
							if(measure > 0)
							{
								measure		 = measure /1000;
							}
							counterArray.set(0, new Double(measure));
						}else if(instName.equalsIgnoreCase("Waits in progress")){
							double measure      	 = checkLength(rs.getDouble(4));
							counterArray.set(1, new Double(measure));
						}else if(instName.equalsIgnoreCase("Waits started per second")){
							double measure      	 = checkLength(rs.getDouble(4));
							counterArray.set(2, new Double(measure));
						}else if(instName.equalsIgnoreCase("Cumulative wait time (ms) per second")){
							double measure      	 = checkLength(rs.getDouble(4));
							if(measure > 0)
							{
								measure		 = measure /10;
							}
							counterArray.set(3, new Double(measure));
						}
						instancesMap.put(objImage, counterArray);
					}
							// Each distinct wait type seen is recorded once for the
							// missing-counter check.
							if(queryCountersList != null && !queryCountersList.contains(objImage)) {
								queryCountersList.add(objImage);
							}
				}
				
					System.out.println(entity+" queryCountersList :"+queryCountersList);
					
					// Resources are closed here on success; the finally block closes them again,
					// and each close helper tolerates that.
					closeRs(rs);
					closeStmt(stmt);
					closeConn(connection);
					
					if(queryCountersList != null && queryCountersList.size() > 0) {
						counterList.removeAll(queryCountersList);
					}
					System.out.println(entity+" Missing Counters list :"+counterList);
					
					if(counterList != null && counterList.size() > 0) {
						// cloudInstanceName leaves "default" only after Azure detection, so a
						// non-Azure server always reaches the last branch, which names obj.
						if(!instance.equalsIgnoreCase("default") && !cloudInstanceName.equalsIgnoreCase("default")){
							if(isCloudAzureDb){
								logFileMessageFlag = toPrintErrorInLog();
								if (logFileMessageFlag) {
									logToErrorFile("Info :",
											entity,
											"Query :"+perfCountQuery+" for targetHost :"
													+ targetHost
													+ " reportingName :"
													+ reportingName
													+ " Port :" + portNo
													+ " cloudInstanceName : " + cloudInstanceName);
									logToErrorFile("Info :", entity,
											  "Missing perfmon counters " + counterList +
											  " and there perfmon object " + "'MSSQL$" + cloudInstanceName + restobj +
											  "'" + " for targetHost :" + targetHost + " reportingName :" +
											  reportingName +
											  " Port :" + portNo);
								}
							}else{
								logFileMessageFlag = toPrintErrorInLog();
								if (logFileMessageFlag) {
									logToErrorFile("Info :",
											entity,
											"Query :"+perfCountQuery+" for targetHost :"
													+ targetHost
													+ " reportingName :"
													+ reportingName
													+ " Port :" + portNo
													+ " Instance : " + instance);
									logToErrorFile("Info :", entity,
											  "Missing perfmon counters " + counterList +
											  " and there perfmon object " + "'MSSQL$" + instance + restobj +
											  "'" + " for targetHost :" + targetHost + " reportingName :" +
											  reportingName +
											  " Port :" + portNo);
								}
							}
						}else{
							logFileMessageFlag = toPrintErrorInLog();
							if (logFileMessageFlag) {
								logToErrorFile("Info :",
										entity,
										"Query :"+perfCountQuery+" for targetHost :"
												+ targetHost
												+ " reportingName :"
												+ reportingName
												+ " Port :" + portNo
												+ " Instance : " + instance);
								logToErrorFile("Info :", entity,
										  "Missing perfmon counters " + counterList +
										  " and there perfmon object " + obj +
										  " for targetHost :" + targetHost + " reportingName :" +
										  reportingName +
										  " Port :" + portNo + " Instance : " + instance);
							}
						}
					}
					
					// Only wait types that appeared in the result are reported; missing ones
					// produce no row at all.
					Enumeration keys = instancesMap.keys();
					while(keys.hasMoreElements())	{
						String key = (String)keys.nextElement();
						ArrayList vApData = (ArrayList)instancesMap.get(key);
						if(vApData == null) {
							vApData = new ArrayList();
							vApData.add(new Double(-5));//Average wait time (ms)
							vApData.add(new Double(-5));//Waits in progress
							vApData.add(new Double(-5));//Waits started per second
							vApData.add(new Double(-5));//Cumulative wait time
						}
						addNewMeasure(key, vApData);
					}
			
			} catch(Exception e) {
				logToErrorFile("Error :",
						entity
						+ " computeMeasures targetHost :"
						+ targetHost
						+ " reportingName :"
						+ reportingName
						+ " Port :" + portNo
						+ " Instance : " + instance,
						e.toString());
				e.printStackTrace();
				return;
			} finally	{				
				// Runs on success, failure and early return from the try, so the statement and
				// connection never outlive the cycle.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
			}

		}
		
	}
	
	/**
	 * Extracts the instance name from a counter object name, e.g. MSSQL$SALES:Wait Statistics
	 * gives SALES; null or blank input is returned unchanged.
	 */
	private String findInstance(String objectName) {

		if (objectName != null && objectName.trim().length() > 0 ) {
			int beginIndex = objectName.indexOf("$");
			if (beginIndex > -1) {
				int endIndex = objectName.indexOf(":");
				objectName = objectName.substring(beginIndex + 1, endIndex).trim();
			}
			else
				objectName = "";
		}
		
		return objectName;
	}
	
	/**
	 * Values of 999999999999999 or more are treated as invalid and become -5; smaller values,
	 * including negatives, pass through.
	 */
	private double checkLength(double cval){
		if(cval >= 999999999999999D) return -5;
		return cval;
	}
	
	/**
	 * Stops and drops the perfmon handle so the next perfmon cycle creates a new one.
	 */
	@Override
	public void stopTest()	{
		if(perfUtil != null) {
			perfUtil.stop();
		}
		perfUtil = null;
	}
	
	/**
	 * Errors on close are swallowed so cleanup never interrupts the caller.
	 */
	private void closeRs(ResultSet rs)	{
		try  {
			if(rs != null)	{
				rs.close();
				rs = null;
			}
		} catch(Exception e)	{ }
	}
	
	private void closeStmt(Statement stmt)	{
		try	{
			if(stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	private void closeConn(Connection con)	{
		try	{
			if(con != null) {
				con.close();
				con = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Runs a single collection cycle from command-line arguments with an empty data table.
	 */
	public static void main(String[] args)	{

	MsSqlWaitTest probe = new  MsSqlWaitTest(args);
	probe.computeMeasures(new Hashtable());
	}
	
	/**
	 * Throttles info messages using the shared flag and counter. From the start state, flag true
	 * and counter 0, calls return true, false, true, false and so on through the eleventh call.
	 * From the twelfth call on, the counter is above 10 with the flag true, so every call returns
	 * true.
	 */
	boolean toPrintErrorInLog() {
		boolean toPrint = true;
		if(showErrorMessageFlag) {
			if(errorMessageCounter <= 10 && errorMessageCounter !=0) {
				toPrint= false;
			}else {
				toPrint= true;
			}
			errorMessageCounter  = errorMessageCounter + 1;
		}else {
			if(errorMessageCounter > 10 || errorMessageCounter ==0) {
				toPrint= true;
				errorMessageCounter = 0;
			}
			errorMessageCounter  = errorMessageCounter + 1;
		}
		
		// The returned value is also stored as the next call's flag, which is what makes
		// consecutive results alternate.
		showErrorMessageFlag = toPrint;
		return showErrorMessageFlag;
	}
}
