/*
 * Collects SQL Server buffer-manager figures once per measurement call, by one of two routes
 * chosen in the constructor. On the performance-counter route, an EgJNIUtil reader first runs a
 * one-time discovery that picks one of two counter-name lists. It then reads the counters and maps
 * them onto a fixed row of seven values, or ten when measureCount exceeds 7. On the JDBC route, it
 * checks server support once, then opens a connection on every call and queries
 * sys.dm_os_performance_counters. Rates come from the difference between this call's cumulative
 * values and those kept in prevList from the last call. The discovery flags, realobj, the reused
 * egPerfUtil reader and prevList all carry state from one call to the next.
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

public class MsSqlBufferMgtTest extends GenericTest 
{	
	/**
	 * Counter reader reused across performance-counter calls. computeMeasures creates it lazily,
	 * and every failed cycle and stopTest stop it and set it to null, so the next call builds a
	 * fresh one.
	 */
	EgJNIUtil egPerfUtil = null;
	
	/**
	 * Set by sqlDiscovery on each path that reaches a decision. Once true, the probes are not
	 * repeated.
	 */
	private boolean discoveryDone = false;
	private boolean isSql2000     = false;
	
	private static	   String obj  = "SQLServer:Buffer Manager";
	/**
	 * Object name actually read. For a named instance it is built from firstobj, the instance name
	 * and restobj. Discovery may switch it back to obj when the named object does not answer.
	 */
	private        String realobj = obj;
	
	private static final String firstobj = "MSSQL$";
	private static final String restobj  = ":Buffer Manager";
	
	/**
	 * Ten names whose positions are the output slots. Slots 0 to 6 are always used, and 7 to 9
	 * only when measureCount is above 7. The negative-value log also names entries from this list
	 * by index.
	 */
	private static final String[] counters = { 
		"Buffer cache hit ratio","Page reads/sec","Page writes/sec",
		"Target pages","Total pages", "Free pages",
		"Stolen pages","Lazy writes/sec", "Page life expectancy", "Free list stalls/sec"
	 };
	
	/**
	 * Nine names with no target-pages entry. They are remapped into the ten-slot layout after
	 * reading.
	 */
	private static final String[] counters2 = { 
		"Buffer Cache Hit Ratio","Page Reads/sec","Page Writes/sec",
		"Cache Size (pages)","Free Buffers", "Stolen Page Count",
		"Lazy writes/sec", "Page life expectancy", "Free list stalls/sec"
	 };
	
	/**
	 * Stays "default" unless the instance parameter names something other than default or none.
	 */
	private             String instanceName = "default";
	private 			boolean discovered=false;
	
	/**
	 * Set when discovery finds neither probe counter, or on the JDBC route when the product series
	 * starts with "11.". It forces slots 4 to 6 to -5 in the output.
	 */
	private 			boolean isSql2012=false;
	
	/**
	 * Filler for rows that cannot be read: -1 normally, -5 when the test is passive.
	 */
	private 			int defValue=-1;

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
	 * Cumulative page reads, page writes, lazy writes and free list stalls from the previous JDBC
	 * call, in that order. The rate computation subtracts these.
	 */
	private ArrayList prevList = new ArrayList();
	/**
	 * Guards the one-time product-series lookup on the JDBC route.
	 */
	private boolean isFirstTime = true;
	private Properties infoProperties;
	private boolean gotResultSet = false;
	private boolean isFirstTme = false;
	/**
	 * isvalidTest holds the result of the one-time support check, and validCheckDone records that
	 * the check produced results.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/**
	 * The Azure check repeats each JDBC call until a non-empty version string is seen. When that
	 * string contains AZURE, isCloudAzureDb makes the query use cloudInstanceName.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	/**
	 * Passed to ConnectionManager calls. It does not control the separate 15-second query timeout.
	 */
	private int timeoutSecs = 120;
	/**
	 * Shared state of toPrintErrorInLog, so all throttled log sites count against the same cycle.
	 */
	boolean showErrorMessageFlag = true;
	int errorMessageCounter = 0;
	boolean logFileMessageFlag = true;
        /**
         * True only until the first computeMeasures call, which does the one-time connection setup
         * for the JDBC route.
         */
        private boolean isInfoCheck	=	true;
    
	/**
	 * Decides the counter layout on the local machine. If "Stolen pages" returns one value other
	 * than -1, the SQL 2000 list is used. Otherwise, if "Stolen Page Count" answers, the SQL 7
	 * list is used. If neither answers, the server is flagged as 2012, which still reads the SQL
	 * 2000 list. Each probe uses its own short-lived EgJNIUtil, stopped straight after the read.
	 */
	private void sqlDiscovery() 
	{
		if(discoveryDone) return;
		
		EgJNIUtil util             = new EgJNIUtil();
		
		String[] sqlpagescounters  = {
			"Stolen pages"
		};
		String[] sqlpagescounters2  = {
			"Stolen Page Count"
		};

		double[] res               = util.getCounterValue(realobj, sqlpagescounters);
		
		util.stop();
		
		// For a named instance whose first probe returns nothing, the probe is retried against the
		// default object obj. On success, realobj becomes obj so later reads use the object that
		// answered.
		if(res==null && !discovered && !instanceName.equalsIgnoreCase("default") &&  !instanceName.equalsIgnoreCase("none"))
		{
			EgJNIUtil util1 = new EgJNIUtil();
			res = util1.getCounterValue(obj, sqlpagescounters);
			util1.stop();
			if(res!=null)
				realobj = obj;
		}
			
		// A null result, a wrong length or a value of -1 all count as the counter being absent.
		if(res!=null && res.length==1 && res[0]!=-1) 
		{	
			discoveryDone = true;
			System.out.println("SQL 2000!!!");
			isSql2000     = true;
			discovered	=	true;
			return;
		}
		
		System.out.println("NOT SQL 2000!");
		
		// The second probe asks for the SQL 7 spelling of the stolen-pages counter.
		util  = new EgJNIUtil();
		res=util.getCounterValue(obj, sqlpagescounters2);
		util.stop();
		if(res==null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
		{
			EgJNIUtil util1 = new EgJNIUtil();
			res = util1.getCounterValue(obj, sqlpagescounters2);
			util1.stop();
			if(res!=null)
				realobj = obj;
		}
		if(res!=null && res.length==1 && res[0]!=-1)
		{
			
			discoveryDone = true;
			isSql2000 = false;
			System.out.println("SQL 7 found!");
			discovered	=	true;
			return;
		}
		// Neither spelling answered. Discovery still completes, so computeMeasures reads the
		// counters list and reports slots 4 to 6 as -5.
		System.out.println("SQL 2012!!!");
		isSql2012	=	true;
		discovered	=	true;
		discoveryDone = true;
	}
	
		/**
		 * Same decision sequence as the no-argument version, but every read goes to the given
		 * NetBIOS host through the "perfmon" mode of getCounterValue. Here the second probe also
		 * starts from realobj.
		 */
		private void sqlDiscovery(String nbtName) 
	{
		if(discoveryDone) return;
		
		EgJNIUtil util             = new EgJNIUtil();
		
		String[] sqlpagescounters  = {
			"Stolen pages"
		};
		String[] sqlpagescounters2  = {
			"Stolen Page Count"
		};

		double[] res               = util.getCounterValue(realobj, sqlpagescounters, nbtName, "perfmon");
		
		util.stop();
		
		if(res==null && !discovered && !instanceName.equalsIgnoreCase("default") &&  !instanceName.equalsIgnoreCase("none"))
		{
			EgJNIUtil util1 = new EgJNIUtil();
			res = util1.getCounterValue(obj, sqlpagescounters, nbtName,"perfmon");
			util1.stop();
			if(res!=null)
				realobj = obj;
		}
			
		if(res!=null && res.length==1 && res[0]!=-1) 
		{	
			discoveryDone = true;
			System.out.println("SQL 2000!!!");
			discovered = true;
			isSql2000     = true;
			return;
		}
		
		System.out.println("NOT SQL 2000!");
		
		util  = new EgJNIUtil();
		res 			= util.getCounterValue(realobj, sqlpagescounters2, nbtName, "perfmon");
		util.stop();
		if(res==null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
		{
			EgJNIUtil util1 = new EgJNIUtil();
			res = util1.getCounterValue(obj, sqlpagescounters2,nbtName,"perfmon");
			util1.stop();
			if(res!=null)
				realobj = obj;
		}
		if(res!=null && res.length==1 && res[0]!=-1)
		{		
			discoveryDone = true;
			isSql2000 = false;
			discovered = true;
			System.out.println("SQL 7 found!");
			return;
		}
		System.out.println("SQL 2012!!!");
		isSql2012	=	true;
		discovered	=	true;
		discoveryDone = true;
	}

	/**
	 * Reads and normalises the test parameters and decides whether the performance-counter route
	 * can be used.
	 */
	public MsSqlBufferMgtTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		try {
			instance = getValueForParam("instance");
       
			if (!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
				instanceName = instance;
				// For instance SALES, the object name becomes getPerfmonObject("MSSQL$") + "SALES"
				// + getPerfmonObject(":Buffer Manager").
				realobj = EgLangInfo.getPerfmonObject(firstobj) +instanceName+EgLangInfo.getPerfmonObject(restobj);
			}
			user = getValueForParam("user");
			passwd = getValueForParam("password");
			domain = getValueForParam("domain");
			ssl    = getValueForParam("ssl");
			portNo = getValueForParam("port");
			String usePerfmonVal = getValueForParam("usePerfmon");
			// The literal values NULL and none become empty strings before they are handed to
			// ConnectionManager.
			if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none"))){
				user = "";
			}
			if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none"))){
				passwd = "";
			}
			if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none"))){
				instance = "";
			}
			if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none"))){
				domain = "";
			}
			// The performance-counter route stays on unless the value is false or no, in any case.
			if (usePerfmonVal != null && (usePerfmonVal.trim().equalsIgnoreCase("false") || usePerfmonVal.trim().equalsIgnoreCase("no"))) {
				usePerfmon = false;
			}
			String isntlmv2 = getValueForParam("isntlmv2");
			if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))) {
				isNTLMv2 = true;
			} else {
				isNTLMv2 = false;
			}
			// Only y and yes are rewritten to "true". Any other value passes through as given.
			if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
				ssl = "true";
			}
			
			// Performance counters exist only on Windows. Agentless monitoring judges this by the
			// alos parameter, and local monitoring by the os.name property.
			if(usePerfmon) {
				if(meAgentless){
					String agentlessOS = getValueForParam("alos");
					if (agentlessOS != null) {
						alos = agentlessOS.trim().toUpperCase();
					}
					System.out.println(entity + " meAgentless:"+meAgentless+"alos::"+alos);
					// Agentless counter reads are turned off when alos is none, when aluser is
					// NONE, or when alos does not start with WIN.
					if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
					}
				}else { 
					String osName = System.getProperty("os.name");
					if (osName != null) {
						osName = osName.trim().toUpperCase();
					}
					System.out.println(entity + " meAgentless:"+meAgentless+"osName::"+osName);
					if(!osName.startsWith("WIN")) {
						usePerfmon = false;
						System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
					}
				}
			}
			
			String timeout = getValueForParam("timeout(seconds)");
			if ((timeout == null) || (timeout.equalsIgnoreCase("NULL")) || (timeout.equalsIgnoreCase("none"))){
				timeout = "120";
			}
			// A non-numeric value such as "abc" falls back to 120 seconds.
			try {
				timeoutSecs = Integer.parseInt(timeout);
			} catch(Exception e) {
				timeoutSecs = 120;
			}
	        
			if(isPassive) {
				defValue = -5;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance, ex.toString());
		}
	}	

	
	/**
	 * Each call produces at most one row through addNewMeasure. Some JDBC failures return without
	 * adding any row.
	 */
	@Override
	public void computeMeasures( Hashtable props)
	{		

		double[] res      = null;
		ArrayList  results = null;
		// Runs on the first call only. For the JDBC route it resolves the host address and builds
		// the useoption and infoProperties values that every later ConnectionManager call needs.
		if(isInfoCheck){
                    System.out.println(entity + " (First time check) isInfoCheck::"+isInfoCheck  + " for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
                    isInfoCheck = false;
                    if(!usePerfmon){
                            targetHost = IPV6Helper.getValidIPAddress(targetHost);
                            useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug,timeoutSecs);
                            infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);			
                    }
                } 
		if(usePerfmon) {
			// The object name is rebuilt on each call until discovery succeeds. After that,
			// whatever name discovery settled on is kept.
			if(!discovered) {
				if (!instanceName.equalsIgnoreCase("default") &&  !instanceName.equalsIgnoreCase("none")) {
					realobj = EgLangInfo.getPerfmonObject(firstobj) +instanceName+EgLangInfo.getPerfmonObject(restobj);
				}else{
					realobj = obj;
				}
			}
			// Remote counter reads address the host by its NetBIOS name, which checkNbt sets in
			// nbtName.
			if(isPerfmon){
				//getting nbtname based on target host
				checkNbt();
				// With no NetBIOS name, the row is seven defValue entries, or ten when
				// measureCount is above 7, and the reader is discarded.
				if(nbtName==null){
					errorMsg = "MsSqlBufferMgtTest: Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					ArrayList values = new ArrayList();
					values.add(new Double(defValue));
					values.add(new Double(defValue));
					values.add(new Double(defValue));
					values.add(new Double(defValue));
					values.add(new Double(defValue));
					values.add(new Double(defValue));
					values.add(new Double(defValue));
					if(measureCount> 7) {
							values.add(new Double(defValue));
							values.add(new Double(defValue));
							values.add(new Double(defValue));
					}
					addNewMeasure(values);
					if(egPerfUtil!=null)
						egPerfUtil.stop();
					egPerfUtil=null;
					return;
				}
				// isHostAvailable is called only when a new reader is created for the host.
				if(egPerfUtil==null){
					egPerfUtil = new EgJNIUtil();
					EgJNIUtil.isHostAvailable(nbtName);
				}
			} else if(!meAgentless) {
				if(egPerfUtil==null) {
					egPerfUtil = new EgJNIUtil();
				}
			}
			
			// Discovery runs only for remote or local counter reads. In agentless mode without
			// remote reads it never runs, so the next check emits a default row.
			if(!discoveryDone){
				if(isPerfmon){
					sqlDiscovery(nbtName);
				} else if(!meAgentless){
					sqlDiscovery();
				}
			}
			// The default row has exactly measureCount entries of defValue.
			if(!discoveryDone) {
				ArrayList values = new ArrayList();
				for(int i=0;i<measureCount;i++){
					values.add(new Double(defValue));
				}
				addNewMeasure(values);
				
				if (egPerfUtil!=null)
					egPerfUtil.stop();
				egPerfUtil = null;
				
				System.out.println("not able to discover whether we are monitoring a SQL 2000 or SQL7 server!");
				return;
			}
			
			if (isSql2000 || isSql2012) {
				if(isPerfmon)
					res = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
				else if(!meAgentless)
					res  = egPerfUtil.getCounterValue(realobj, counters);
			}else{
				double[] res1 = null;
				if(isPerfmon)
					res1 = egPerfUtil.getCounterValue(realobj, counters2, nbtName, "perfmon");
				else if(!meAgentless)
					res1  = egPerfUtil.getCounterValue(realobj, counters2);
				// When the SQL 7 counters cannot be read, the missing names are logged and res
				// stays null. The null-result block that follows then emits the default row.
				if(res1==null){
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < counters2.length; i++) {
						String counterName = counters2[i];
						if (buffer.length() > 0) {
							buffer.append(", "+counterName);
						} else {
							buffer.append(counterName);
						}
					}
					String counterList = buffer.toString();
					logFileMessageFlag = toPrintErrorInLog();
					if(logFileMessageFlag)
						logToErrorFile("Info :", entity, "Missing perfmon object is "+realobj+" and there perfmon counters [ "+counterList+" ] for the targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
					res1=null;
				}else {
					// SQL 7 counters have no "Target pages"; map them onto the common layout
					res = new double[measureCount];
					res[0]=res1[0];
					res[1]=res1[1];
					res[2]=res1[2];
					res[3]=0;
					res[4]=res1[3];
					res[5]=res1[4];
					res[6]=res1[5];
					if(measureCount> 7) {
						res[7]=res1[6];
						res[8]=res1[7];
						res[9]=res1[8];
					}
				}
			}
			
			// res is still null when the read failed, or when neither read branch ran.
			if(res == null) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < counters.length; i++) {
					String counterName = counters[i];
					if (buffer.length() > 0) {
						buffer.append(", "+counterName);
					} else {
						buffer.append(counterName);
					}
				}
				String counterList = buffer.toString();
				logFileMessageFlag = toPrintErrorInLog();
				if(logFileMessageFlag)
					logToErrorFile("Info :", entity, "Missing perfmon object is "+realobj+" and there perfmon counters [ "+counterList+" ] for the targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
				ArrayList values = new ArrayList();
				for(int i=0;i<measureCount;i++){
					values.add(new Double(defValue));
				}
				addNewMeasure(values);
				
				if(egPerfUtil!=null)
					egPerfUtil.stop();
				egPerfUtil = null;
				return;
			} 
			
			ArrayList values = new ArrayList();
			StringBuffer buffer = new StringBuffer();
			// Each negative slot is reported under the name at the same index in counters, even
			// for the remapped SQL 7 layout.
			for (int i = 0; i < res.length; i++) {
				if(res[i]<0) {
					String counterName = counters[i];
					if (buffer.length() > 0) {
						buffer.append(", "+counterName);
					} else {
						buffer.append(counterName);
					}
				}
			}
			String counterList = buffer.toString();
				if(counterList != null && counterList.trim().length() > 0){
					logFileMessageFlag = toPrintErrorInLog();
					if(logFileMessageFlag)
						logToErrorFile("Info :", entity, "Missing perfmon counters [ "+counterList+" ] for the targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
				}
			// Passive tests replace zero as well as negative values with defValue, which is -5
			// here. A read of 0 page writes becomes -5. Active tests keep zeros and replace only
			// negative values with -5.
			if(isPassive){
				if(res[0] <= 0. ) { res[0] = defValue;}
				if(res[1] <= 0. ) { res[1] = defValue;}
				if(res[2] <= 0. ) { res[2] = defValue;}
				if(res[3] <= 0. ) { res[3] = defValue;}
				if(res[4] <= 0. ) { res[4] = defValue;}
				if(res[5] <= 0. ) { res[5] = defValue;}
				if(res[6] <= 0. ) { res[6] = defValue;}
				if(measureCount> 7) {
					if(res[7] <= 0. ) { res[7] = defValue;}
					if(res[8] <= 0. ) { res[8] = defValue;}
					if(res[9] <= 0. ) { res[9] = defValue;}
				}
			}else{
				if(res[0] < 0. ) { res[0] = Double.parseDouble("-5");}
				if(res[1] < 0. ) { res[1] = Double.parseDouble("-5");;}
				if(res[2] < 0. ) { res[2] = Double.parseDouble("-5");;}
				if(res[3] < 0. ) { res[3] = Double.parseDouble("-5");;}
				if(res[4] < 0. ) { res[4] = Double.parseDouble("-5");}
				if(res[5] < 0. ) { res[5] = Double.parseDouble("-5");;}
				if(res[6] < 0. ) { res[6] = Double.parseDouble("-5");;}
				if(measureCount> 7) {
					if(res[7] < 0. ) { res[7] = Double.parseDouble("-5");;}
					if(res[8] < 0. ) { res[8] = Double.parseDouble("-5");}
					if(res[9] < 0. ) { res[9] = Double.parseDouble("-5");}
				}
			}
			values.add(new Double(res[0]));
			values.add(new Double(res[1]));
			values.add(new Double(res[2]));
			values.add(new Double(res[3]));
			// For 2012 servers, total, free and stolen pages are always reported as -5, whatever
			// was read.
			if(isSql2012){
				values.add(new Double(-5));
				values.add(new Double(-5));
				values.add(new Double(-5));
			}else{
				values.add(new Double(res[4]));
				values.add(new Double(res[5]));
				values.add(new Double(res[6]));
			}
			if(measureCount> 7) {
				values.add(new Double(res[7]));
				values.add(new Double(res[8]));
				values.add(new Double(res[9]));
			}
			addNewMeasure(values);
		} else {
			// Support check on the JDBC route. If it returns nothing, the call ends without a row
			// and the check is retried on the next call.
			if(!validCheckDone) {
				results = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
				if(results != null && results.size() > 0) {
					validCheckDone = true;
					// A first result of "1" marks the server as supported.
					if(((String)results.get(0)).equalsIgnoreCase("1")) {
						isvalidTest = true;
					}
				} else {
					return; //If Validation check does not produce results then dont proceed further
				}
			}	
			// On an unsupported server, the message is logged only once. Every later call sets
			// isNewDynamicInfoTest and returns without a row.
			if(!isvalidTest) {
				if(!isMessageLogged) {
					isMessageLogged = true;
					logToErrorFile("Info :", " MsSqlBufferMgtTest support from MsSql server 2005 onwards ", targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}

			ResultSet rs = null;
			Statement stmt = null;
			String queryStr = "";
			// -5 marks a counter missing from the query result. The rate counters start as NaN
			// until a row supplies them.
			double cacheHitRatio = -5.0;
			double cacheHitRatioBase = -5.0;
			double targetPages = -5.0;
			double totalPages = -5.0;
			double freePages = -5.0;
			double stolenPages = -5.0;
			double pageLifeExpectancy = -5.0;
			double pageReadsRate = Double.NaN;
			double pageWritesRate = Double.NaN;
			double freeListStallsRate = Double.NaN;
			double lazyWritesRate = Double.NaN;
			// raw cumulative values: page reads, page writes, lazy writes, free list stalls
			ArrayList publishResults = new ArrayList();
			ArrayList commonTestOutput = new ArrayList();
			// These -5 placeholders remain for any cumulative counter the query does not return.
			// getDiff then turns them into a -5 rate.
			publishResults.add(new Double(-5.0));
			publishResults.add(new Double(-5.0));
			publishResults.add(new Double(-5.0));
			publishResults.add(new Double(-5.0));

			if (isFirstTime) {
				HashMap agentRunningInfo = new HashMap();
				// If the version lookup returns nothing, "8." is assumed, which leaves isSql2012
				// false.
				String versionVal = "8.";
				agentRunningInfo = ConnectionManager.getVersion(entity, targetHost, useoption,  infoProperties, debug,reportingName, portNo, instance,timeoutSecs);
				if(agentRunningInfo != null && agentRunningInfo.size() > 0) {
					versionVal = (String)agentRunningInfo.get("productSeries");
				}
				if(versionVal.trim().startsWith("11.")){
					isSql2012 = true;

				}else{
					isSql2012 = false; 
				}
				isFirstTime = false;
			}	
			// A new connection is taken on every call. The finally block below closes it.
			connection = ConnectionManager.getConnection(entity, targetHost, useoption,  infoProperties, debug, timeoutSecs);
			if (connection == null) {
				logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
				return;
			}
		   
			try {
				stmt = connection.createStatement();
				// The 15-second query limit is fixed and does not depend on timeoutSecs.
				stmt.setQueryTimeout(15);
			} catch(Exception se) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance, se.toString());
				closeStmt(stmt);
				closeConn(connection);
				se.printStackTrace();
				return;
			}

			if(isCloudAzureDbCheck) {	
				HashMap agentRunningInfo = ConnectionManager.getVersion(entity, targetHost, useoption,  infoProperties, debug,reportingName, portNo, instance,timeoutSecs);
				if(agentRunningInfo != null && agentRunningInfo.size() > 0) {
					if(agentRunningInfo.containsKey("versionString")) {
						String versionString = (String)agentRunningInfo.get("versionString");	
						if(versionString != null && versionString.trim().length() > 0) {
							if (versionString.toUpperCase().indexOf("AZURE") > -1) {
								String cloudCheckQuery = "select top 1 * from sys.dm_os_performance_counters";
								try {
									// The instance name is taken from object_name of the returned
									// row. For example, "MSSQL$ABC:Buffer Manager" gives ABC, and
									// a name without $ gives an empty string.
									rs = stmt.executeQuery(cloudCheckQuery);
									while (rs.next()) {
										cloudInstanceName = findInstance(rs.getString(1));
									}
									closeRs(rs);
								} catch(SQLException e) {
									e.printStackTrace();
								}
								isCloudAzureDb = true;
							} 
							isCloudAzureDbCheck = false;
						}
					}
				}
			}
			// Both queries accept the instance-specific object and the default SQLServer object.
			// They differ only in which instance name is embedded after escapeSql. For example,
			// O'Brien becomes 'MSSQL$O''Brien:Buffer Manager'.
			String cloudInstanceNamePrefix = "";
			if(isCloudAzureDb) {
				cloudInstanceNamePrefix = "MSSQL$";
				queryStr = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where " +
				"counter_name in ('Buffer cache hit ratio','Buffer cache hit ratio base','Page reads/sec'," +
				"'Page writes/sec','Target pages','Total pages','Free pages','Stolen pages','Lazy writes/sec'," +
				"'Page life expectancy','Free list stalls/sec')" +
				"and object_name in('"+cloudInstanceNamePrefix+escapeSql(cloudInstanceName)+":Buffer Manager','SQLServer:Buffer Manager')";
			} else {
				cloudInstanceNamePrefix = "MSSQL$";
				queryStr = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where " +
					"counter_name in ('Buffer cache hit ratio','Buffer cache hit ratio base','Page reads/sec'," +
					"'Page writes/sec','Target pages','Total pages','Free pages','Stolen pages','Lazy writes/sec'," +
					"'Page life expectancy','Free list stalls/sec')" +
					"and object_name in('"+cloudInstanceNamePrefix+escapeSql(instance)+":Buffer Manager','SQLServer:Buffer Manager')";
			}
			try {
				ArrayList<String> counterList = new ArrayList<String>();
				// List of expected counter names. Each name that comes back is removed, and
				// whatever remains is logged as missing.
				if(isSql2000 || isSql2012) {
					for (int i = 0; i < counters.length; i++) {
						String server = counters[i];
						if (server != null && server.trim().length() > 0) {
							counterList.add(server.trim());
						}
					}
				} else {
					for (int i = 0; i < counters2.length; i++) {
						String server = counters2[i];
						if (server != null && server.trim().length() > 0) {
							counterList.add(server.trim());
						}
					}
				}
				System.out.println(entity + " counterList :"+counterList);
				rs = stmt.executeQuery(queryStr);
				while (rs.next ()) {
					gotResultSet = true;
					String counterVal = rs.getString(2).trim();
					String objVal = rs.getString(1).trim();
					// Column 4 holds the raw cntr_value. Ratio and base are kept apart so the
					// percentage can be computed later.
					if (counterVal.equalsIgnoreCase("Buffer cache hit ratio")) {
						cacheHitRatio = rs.getDouble(4);
					} else if (counterVal.equalsIgnoreCase("Buffer cache hit ratio base")) {
						cacheHitRatioBase = rs.getDouble(4);
					} else if (counterVal.equalsIgnoreCase("Page reads/sec")) {
						pageReadsRate = rs.getDouble(4);
						publishResults.set(0, new Double(pageReadsRate));
				    } else if (counterVal.equalsIgnoreCase("Page writes/sec")) {
				    	pageWritesRate = rs.getDouble(4);
						publishResults.set(1, new Double(pageWritesRate));
				    } else if (counterVal.equalsIgnoreCase("Target pages")) {
						targetPages = rs.getDouble(4);
				    } else if (counterVal.equalsIgnoreCase("Total pages")) {
				    	totalPages = rs.getDouble(4);
				    } else if (counterVal.equalsIgnoreCase("Free pages")) {
						freePages = rs.getDouble(4);
				    } else if (counterVal.equalsIgnoreCase("Stolen pages")) {
						stolenPages = rs.getDouble(4);
				    } else if (counterVal.equalsIgnoreCase("Lazy writes/sec")) {
				    	lazyWritesRate = rs.getDouble(4);
						publishResults.set(2, new Double(lazyWritesRate));
				    } else if (counterVal.equalsIgnoreCase("Page life expectancy")) {
						pageLifeExpectancy = rs.getDouble(4);
				    } else if (counterVal.equalsIgnoreCase("Free list stalls/sec")) {
				    	freeListStallsRate = rs.getDouble(4);
						publishResults.set(3, new Double(freeListStallsRate));
				    }
					if(counterList != null && counterList.contains(counterVal)) {
						counterList.remove(counterVal);
					}
				} 
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
				System.out.println(entity + " Missing perfmon counters :"+counterList);
				// Missing-counter logging is throttled. The message names the Azure instance, the
				// configured instance or the default object, depending on the case.
				if(counterList != null && counterList.size() > 0){
					if(!instance.equalsIgnoreCase("default") && !cloudInstanceName.equalsIgnoreCase("default")) {
						if(isCloudAzureDb) {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag) {
								logToErrorFile("Info :",entity,"Query :"+queryStr+" for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" cloudInstanceName : "+cloudInstanceName);
								logToErrorFile("Info :",entity,"Missing perfmon counters "+counterList+" and there perfmon object "+"'"+cloudInstanceNamePrefix+cloudInstanceName+":Wait Statistics'" + " for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo);
							}
						} else {
							logFileMessageFlag = toPrintErrorInLog();
							if(logFileMessageFlag) {
								logToErrorFile("Info :",entity,"Query :"+queryStr+" for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
								logToErrorFile("Info :",entity,"Missing perfmon counters "+counterList+" and there perfmon object "+"'"+cloudInstanceNamePrefix+instance+":Wait Statistics'" + " for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo);
							}
						}
					} else {
						logFileMessageFlag = toPrintErrorInLog();
						if(logFileMessageFlag) {
							logToErrorFile("Info :",entity,"Query :"+queryStr+" for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
							logToErrorFile("Info :",entity,"Missing perfmon counters "+counterList+" and there perfmon object "+"SQLServer:Wait Statistics" + " for targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance);
						}
					}
				}
				
			 	if(isFirstTme && gotResultSet) {
			 		commonTestOutput.add(new Double(-5.0));
			 		commonTestOutput.add(new Double(-5.0));
			 		commonTestOutput.add(new Double(-5.0));
			 		commonTestOutput.add(new Double(-5.0));
			 		commonTestOutput.add(new Double(-5.0));
			 		commonTestOutput.add(new Double(-5.0));
					if(measureCount> 7) {
							commonTestOutput.add(new Double(-5.0));
							commonTestOutput.add(new Double(-5.0));
							commonTestOutput.add(new Double(-5.0));
					}
			 	}
			 	// On the first call prevList is empty, so no rate can be formed and every slot is
			 	// -5. Rates start from the second call that returns rows.
			 	if(gotResultSet && !isFirstTme && publishResults != null && publishResults.size() > 0) {
			 		if(prevList != null && prevList.size() > 0) {
			 			double firstOld = ((Double)publishResults.get(0)).doubleValue();
			 			double secondOld = ((Double)publishResults.get(1)).doubleValue();
			 			double thirdOld = ((Double)publishResults.get(2)).doubleValue();
			 			double fourthOld = ((Double)publishResults.get(3)).doubleValue();
			 			double firstPrev = ((Double)prevList.get(0)).doubleValue();
			 			double secondPrev = ((Double)prevList.get(1)).doubleValue();
			 			double thirdPrev = ((Double)prevList.get(2)).doubleValue();
			 			double fourthPrev = ((Double)prevList.get(3)).doubleValue();
			 			
				 		// Rate is (current - previous) / timeSinceLastTest. For example, 12000
				 		// reads now, 9000 before and 300 seconds elapsed give 10 per second. A
				 		// counter that drops, as after a restart, gives a negative result, which
				 		// is reported as -5.
				 		double pageReadsRate1 = getDiff(firstOld, firstPrev);
				 		double pageWritesRate1 = getDiff(secondOld, secondPrev);
				 		double lazyWritesSec1 = getDiff(thirdOld, thirdPrev);
				 		double freeListStallsRate1 = getDiff(fourthOld, fourthPrev);
			 			if(pageReadsRate1 < 0) pageReadsRate1 = -5;
			 			if(pageWritesRate1 < 0) pageWritesRate1 = -5;
			 			if(lazyWritesSec1 < 0) lazyWritesSec1 = -5;
				 		if(freeListStallsRate1 < 0) freeListStallsRate1 = -5;
				 		
				 		// Percentage from ratio and base, so 950 over 1000 gives 95. A zero base,
				 		// or the -5 placeholder, gives 0.
				 		if(cacheHitRatioBase > 0)
				 			cacheHitRatio = (cacheHitRatio/cacheHitRatioBase)*100;
				 		else 
				 			cacheHitRatio = 0;
				 		commonTestOutput.add(new Double(cacheHitRatio));
						commonTestOutput.add(new Double(pageReadsRate1));
						commonTestOutput.add(new Double(pageWritesRate1));
						commonTestOutput.add(new Double(targetPages));
						if(isSql2012) {
							commonTestOutput.add(new Double(-5.0));
							commonTestOutput.add(new Double(-5.0));
							commonTestOutput.add(new Double(-5.0));
						} else {
							commonTestOutput.add(new Double(totalPages));
							commonTestOutput.add(new Double(freePages));
							commonTestOutput.add(new Double(stolenPages));
						}
						if(measureCount> 7) {
							commonTestOutput.add(new Double(lazyWritesSec1));
					 		commonTestOutput.add(new Double(pageLifeExpectancy));
					 		commonTestOutput.add(new Double(freeListStallsRate1));
						}
				 	} else {
				 		commonTestOutput.add(new Double(-5.0));
				 		commonTestOutput.add(new Double(-5.0));
				 		commonTestOutput.add(new Double(-5.0));
				 		commonTestOutput.add(new Double(-5.0));
				 		commonTestOutput.add(new Double(-5.0));
				 		commonTestOutput.add(new Double(-5.0));
				 		commonTestOutput.add(new Double(-5.0));
						if(measureCount> 7) {
								commonTestOutput.add(new Double(-5.0));
								commonTestOutput.add(new Double(-5.0));
								commonTestOutput.add(new Double(-5.0));
						}
					}
				}
				// This call's raw values become the next baseline even when no rows came back. In
				// that case the baseline is all -5, and the next call's rates are -5.
				prevList = (ArrayList)publishResults.clone();
				gotResultSet = false;
				isFirstTme = false;
				// A call whose query returned no rows adds no row at all.
				if(commonTestOutput.size() > 0) {
					addNewMeasure(commonTestOutput);
				}
			} catch(Exception e){
				logToErrorFile("Error :", entity + " computeMeasures targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo +" Instance : "+instance, e.toString());
				e.printStackTrace();
			} finally {
				// Closing again in finally covers early exceptions. The helpers swallow errors,
				// and JDBC close on an already closed object has no effect.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
			}
		}
	}

	// Doubles single quotes so the value can be embedded in a SQL string literal
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	 /**
	  * Returns the text between the first $ and the first colon. Input without $ returns an empty
	  * string, and null or blank input is returned unchanged.
	  */
	 private String findInstance(String instanceStr) {
			if(instanceStr != null && instanceStr.trim().length() > 0) {
				if(instanceStr.indexOf("$") > -1) {
					instanceStr = instanceStr.substring(instanceStr.indexOf("$")+1,instanceStr.indexOf(":")).trim();
				}
				else {
					instanceStr = "";
				}
			}
			return instanceStr;
		}

	/**
	 * Releases the counter reader. A later performance-counter call creates a new one.
	 */
	@Override
	public void stopTest()
	{
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
	
	/**
	 * Errors while closing are ignored silently here, while the other two close helpers print
	 * them.
	 */
	private void closeRs(ResultSet ars) {
		try {
			if(ars != null) {
				ars.close();
				ars = null;
			}
		} catch(Exception e) {
		}
	}
	
	private void closeStmt(Statement as) {
		try {
			if(as != null) {
				as.close();
				as = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	private void closeConn(Connection con) {
		try {
			if(con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Returns -5 when either value is negative or no positive interval has elapsed, so
	 * placeholders never turn into rates.
	 */
	private double getDiff(double current, double prev) {
		double returnValue = -5;
		if(current >= (double)0 && prev >= (double)0 && timeSinceLastTest > (double)0) { 
			returnValue = (current - prev)/ (double) timeSinceLastTest; 
		}
		return returnValue;
	}

	/**
	 * Runs one measurement with the command-line arguments. computeMeasures does not read the
	 * empty table passed in.
	 */
	public static void main(String args[])
	{
		MsSqlBufferMgtTest obj = new MsSqlBufferMgtTest(args);         
		obj.computeMeasures(new Hashtable());
	}

	// Throttles repeated log messages: logs once, then suppresses the next ten calls
	boolean toPrintErrorInLog() {
		// Trace from a fresh state: call 1 sees counter 0 and returns true. Calls 2 to 11 see
		// counters 1 to 10 and return false. Call 12 sees the flag off with counter 11, resets the
		// counter to 0, and returns true, which starts the cycle again.
		if(showErrorMessageFlag) {
			if(errorMessageCounter <= 10 && errorMessageCounter != 0) {
				showErrorMessageFlag = false;
			} else {
				showErrorMessageFlag = true;
			}
			errorMessageCounter++;
		} else {
			if(errorMessageCounter > 10 || errorMessageCounter == 0) {
				showErrorMessageFlag = true;
				errorMessageCounter = 0;
			} else {
				showErrorMessageFlag = false;
			}
			errorMessageCounter++;
		}
		return showErrorMessageFlag;
	}
}
