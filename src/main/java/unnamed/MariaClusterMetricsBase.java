/*
 * Collects cluster membership and server status counters from a MySQL-protocol database over JDBC,
 * and keeps the results in static hashtables that every instance of the test shares. On the
 * instance path, the constructor reads parameters and parses the fallback node list. collectData
 * then throttles runs per reportingName and calls findClusterNodeDetails, which publishes a
 * per-instance status table into measureHash for getData to read. On the static path,
 * getMariaStatusMeasures refreshes per host and port: "show global status" goes into a fixed-order
 * list in ht_metrics, and max_connections goes into maxConnHash. The list is then sliced by test
 * name. The logging helpers write to the console, the agent error file and a size-rotated debug
 * log.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaClusterMetricsBase extends GenericTest {
	protected String db = null;
	protected String userName = null;
	protected String password = null;
	
	/**
	 * Empty until the first constructor loads it from the agent tester info. It is shared by all
	 * instances; the length is checked again inside the sync0 lock so that only one thread loads
	 * it.
	 */
	protected static String fieldSep = new String("");

	protected static String	sync0 = new String("x");
	/**
	 * Wall-clock millis of this instance's last collection. It is reloaded from lastTimeHash, so
	 * instances with the same reportingName share one timing window.
	 */
	private long lastTime = 0;
	/**
	 * Lock held for all of collectData, so cluster queries from every instance run one at a time.
	 */
	private static String syncFlag=new String("syncFlag");
	private static String metricSync=new String("metricSync");
	/**
	 * reportingName -> Long last collection time, read and written only inside collectData and the
	 * constructor.
	 */
	private static Hashtable lastTimeHash=new Hashtable();

	/**
	 * Key names used in clusterStatusHash; findClusterNodeDetails writes the same strings as
	 * literals.
	 */
	static final String	Cluster_availability	= "ClusterStatus";
	static final String	member_list			= "availableMembers";

	
	/**
	 * Key "reportingName:portNo:db" -> that instance's clusterStatusHash. The entry is removed
	 * when no connection can be made at all.
	 */
	protected static Hashtable measureHash = new Hashtable();
	private static final String className = "MariaClusterBase";

	/**
	 * Holds memberInfo, ClusterName, ClusterStatus ("yes"/"no") and availableMembers. The same
	 * object is reused on every run and stored in measureHash, so later puts show through that
	 * entry.
	 */
	protected Hashtable clusterStatusHash  = new Hashtable();

	/**
	 * Key is targetHost + portNo with no separator, for example "db1" + "3306" -> "db13306"; the
	 * value is max_connections as a Double.
	 */
	private static Hashtable maxConnHash = new Hashtable();

	String strLogSizeLimitInMB = null;



	private static String TEST_NAME = "MariaClusterBase";
	private static String LOG_FILE_NAME = TEST_NAME + "Log";

	 private static String INI_ENTRY_FOR_LOG_FILE_SIZE = "";

	private static String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	private static final String DEBUG = "DEBUG";
	private static final String ERROR = "ERROR    ";
    private static final String INFO = "INFO     ";
    private static final String CRITICAL = "CRITICAL ";
    private static final String WARNING = "WARNING  ";


	private static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);


	/**
	 * 1048576; multiplies a size in MB to get bytes.
	 */
	private static final double MB_TO_BYTES							= 1024 * 1024;
	private static final double DEBUG_LOG_FILE_SIZE_IN_MB			= 5.0;
	/**
	 * Holds a byte count despite its name: by default 5 x 1048576 = 5242880. It is static, so the
	 * value set by the most recent constructor applies to all instances.
	 */
	private static double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

	protected long timePeriod = 0;
	protected boolean isSSL = false;

	String nodes = "";
	ArrayList nodeList = new ArrayList();

	/**
	 * host+port -> list of 48 Doubles in MariaStatusMeasures order, or an empty list after a
	 * failed refresh.
	 */
	private static Hashtable ht_metrics = new Hashtable();
	/**
	 * host+port -> Long millis of the last refresh attempt, used by checkAndGetMetrics to
	 * throttle.
	 */
	private static Hashtable ht_lastMeasurePeriod = new Hashtable();

	/**
	 * The order is a contract: getRequiredMetrics and cacheTest pick values by index (0-47), so
	 * inserting or moving a name shifts every test's slice.
	 */
	private static String[] MariaStatusMeasures = { "Bytes_received",
			"Bytes_sent", "Handler_commit", "Handler_rollback",
			"Opened_tables", "Created_tmp_disk_tables", "Created_tmp_tables",
			"Threads_cached", "Threads_created", "Threads_running",
			"Slow_launch_threads", "Delayed_insert_threads",
			"Table_locks_immediate", "Table_locks_waited", "Questions",
			"Slow_queries", "Handler_read_first", "Handler_read_key",
			"Handler_read_next", "Handler_read_prev", "Handler_read_rnd",
			"Handler_read_rnd_next", "Sort_range", "Sort_rows", "Sort_scan",
			"Sort_merge_passes", "Delayed_writes", "Delayed_errors",
			"Handler_update", "Handler_write", "Handler_delete",
			"Flush_commands", "Connections", "Threads_connected",
			"Aborted_clients", "Aborted_connects", "Max_used_connections",
			"Key_reads", "Key_read_requests", "Key_blocks_not_flushed",
			"Qcache_queries_in_cache", "Qcache_inserts", "Qcache_hits",
			"Qcache_lowmem_prunes", "Qcache_not_cached",
			"Qcache_free_memory", "Qcache_free_blocks",
			"Qcache_total_blocks" };
	/**
	 * Reads connection and node settings. The nodes value may be split on "|" or ","; for example
	 * "h1:3306|h2:3306" gives two entries. A value with neither separator becomes one entry, and
	 * null, "NULL" or "none" leave the list empty.
	 */
	public MariaClusterMetricsBase(String args[]) {
		super(args);
		db = getValueForParam("database");
		userName = getValueForParam("username");
		password = getValueForParam("password");
		timePeriod = getValueForParam(measurePeriod);
		nodes = getValueForParam("available_nodes");
		String ssl = getValueForParam("ssl");
		// Accepts true, y or yes in any case, with surrounding spaces trimmed; any other value
		// keeps plain connections.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
			isSSL = true;
		}
		if(nodes == null || nodes.equalsIgnoreCase("NULL") || nodes.equalsIgnoreCase("none")){
			nodes = "none";
		}
		StringTokenizer nodeStringToken = null;
		// "|" is checked first, so with both separators present, commas stay inside each entry.
		// findClusterNodeDetails later splits every entry on "," again.
		if(nodes.indexOf("|") > -1){
			nodeStringToken = new StringTokenizer(nodes, "|"); 
		}else if(nodes.indexOf(",") > -1){
			nodeStringToken = new StringTokenizer(nodes, ",");	
		}
		if(nodeStringToken != null){
			String node = "";
			while(nodeStringToken.hasMoreTokens()) {	
				node = nodeStringToken.nextToken();
				// Entries that are blank after trimming are dropped, so "a| |b" yields [a, b].
				if(node != null && node.trim().length() > 0){
					nodeList.add(node.trim());
				}
			}	
		}else{
			if(!nodes.equalsIgnoreCase("none")){
				// A lone value is kept as given, without trimming.
				nodeList.add(nodes);
			}
		}
		// memberInfo is set only when at least one node was parsed.
		if(nodeList != null && nodeList.size() > 0){
			clusterStatusHash.put("memberInfo", nodeList);
		}
		String methodName = methodNameTemplate("Constructor");
		printOut(methodName  + " nodeList :"  + nodeList);
		printOut(methodName  + " clusterStatusHash :"  + clusterStatusHash);
		 // The ini value is in MB and is converted to bytes. A value that is missing, empty or not
		 // a number falls back to 5 MB. A value of 0 or less turns off writes to the debug log
		 // file.
		 IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		 String strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
		 if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
			 strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			 try {
				 debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				 debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				 printOut(methodName  + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			 } catch(Exception e) {
				 printOut(methodName  + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString());
				 debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			 }
		 } else {
				 debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		 }
		// Double-checked under sync0, so concurrent constructors load the separator once.
		if (fieldSep.length() == 0) {
			synchronized ( sync0 ) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egti = new EgTesterInfo ( "agent" ) ;
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
		isNewDynamicInfoTest = true;
		// lastTime is still 0 here, so this resets the shared time for reportingName and the next
		// collectData always collects.
		setLastExectionTime();
	}
	
	private long getValueForParam(long measureperiod2) {
		// TODO Auto-generated method stub
		return 0;
	}

		/**
		 * Collects only when at least 90% of measurePeriod has passed since the last run for this
		 * reportingName. For example, with 300000 ms, expectedTime is 270000: a call 280 s later
		 * collects and one 260 s later skips. Everything runs under syncFlag.
		 */
		public void collectData() {	
			boolean isCollectData = false;
			synchronized (syncFlag) {
			getLastExectionTime();
			long currTime = System.currentTimeMillis();

			long diffTime = currTime - lastTime;
			long expectedTime = (long) (0.9*measurePeriod);
			int diff = 0;
		    
			if (diffTime >= expectedTime) { 
				isCollectData = true;
				// The time is stamped before querying so that other instances with the same
				// reportingName see the window as taken.
				lastTime = currTime;
				setLastExectionTime();
			}
			System.out.println(" isCollectData ::"+ isCollectData);
			if(isCollectData){
				findClusterNodeDetails();
				// The time is stamped again after the queries, so the next window counts from when
				// this collection finished.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
	  }
      	}	 
	 private void setLastExectionTime(){
			lastTimeHash.put(reportingName, new Long(lastTime));
		}
		/**
		 * With no stored entry, lastTime keeps its own current value.
		 */
		private void getLastExectionTime(){
		    Long lastVisitTime = (Long)lastTimeHash.get(reportingName);
			if(lastVisitTime != null){
			lastTime = lastVisitTime.longValue();
			}		
		}
		
		/**
		 * Connects to targetHost, or falls back to the configured nodes. It reads the server
		 * version, the wsrep cluster name and the cluster member names, stores them in
		 * clusterStatusHash, and publishes that table under "reportingName:portNo:db". The finally
		 * block closes every JDBC resource on every exit.
		 */
		public void findClusterNodeDetails(){
			String methodName = "findClusterNodeDetails";
			methodNameTemplate(methodName);
			Connection conn = null;
			Statement st = null;
			ResultSet rs = null;
			
			String nodeDetailsQuery = "";
			ArrayList memberList = new ArrayList();
						
		
	try {
				
		String clusterName = "";
				String url = "";
				// Both URL forms add serverTimezone=UTC; the SSL form also limits TLS to version
				// 1.2.
				if(isSSL){
					url = "jdbc:mysql://" + targetHost + ":" + portNo + "/"
							+ db + "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
						}else{
							url = "jdbc:mysql://" + targetHost + ":" + portNo + "/"
							+ db + "?useSSL=false&serverTimezone=UTC";
						}
				
				conn = getConnection(url, userName, password);
				
				 if(conn == null){
					// Without configured cluster nodes there is nothing to fall back to
					if(nodeList == null || nodeList.size() == 0){
						// The stale entry is dropped so that getData returns null instead of an
						// old status.
						if(measureHash != null && measureHash.size() >0 && measureHash.containsKey(reportingName + ":"+portNo+":"+db)){
							measureHash.remove(reportingName + ":"+portNo+":"+db);
						}
						putErrorMessageToLogfile(methodName + " Connection is null for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + ", So return");
						return;
					}
						String clusterHost = "";
						String clusterPort = "";
						boolean isConnectionSuccess  = false;
						// Each entry may hold several comma-separated host:port pairs, and the
						// first pair that connects wins. For example, "db1:3307,db2:3307" tries
						// db1 and then db2. Tokens without a colon are skipped, and the port is
						// everything after the first colon.
						for(int i = 0; i < nodeList.size(); i++){
							String nodeDet = (String)nodeList.get(i);
							if(nodeDet == null || nodeDet.trim().length() == 0){
								continue;
							}
							StringTokenizer stringToken = new StringTokenizer(nodeDet,",");
							String hostUrl = "";
							while(stringToken.hasMoreTokens()) {
								hostUrl = stringToken.nextToken();
								if(hostUrl != null && hostUrl.indexOf(":") > -1){
									clusterHost = hostUrl.substring(0,hostUrl.indexOf(":"));
									clusterPort = hostUrl.substring(hostUrl.indexOf(":") + 1, hostUrl.length());
									if(isSSL){
										url = "jdbc:mysql://" + clusterHost + ":" + clusterPort + "/"
												+ db + "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
											}else{
												url = "jdbc:mysql://" + clusterHost + ":" + clusterPort + "/"
												+ db + "?useSSL=false&serverTimezone=UTC";
										}
									conn = getConnection(url, userName, password);
									if(conn != null){
										isConnectionSuccess = true;
										break;
									}
									putErrorMessageToLogfile(methodName + " Connection is null for the clusterHost ::"+ clusterHost + " clusterPort :"+ clusterPort + "db :"+ db);
								}
							}
							// Leaves the outer node loop as well, once any pair has connected.
							if(isConnectionSuccess){
								printOut(methodName + " Connection established with the clusterHost ::"+ clusterHost + " clusterPort :"+ clusterPort + "db :"+ db);
								break;
							}
						}
						
				if(conn == null){
					if(measureHash != null && measureHash.size() >0 && measureHash.containsKey(reportingName + ":"+portNo+":"+db)){
						measureHash.remove(reportingName + ":"+portNo+":"+db);
					}
				// Every fallback failed; the host and port in this message are the last pair
				// tried.
				putErrorMessageToLogfile(methodName + " Connection is null for clusterHost ::"+ clusterHost + " clusterPort :"+ clusterPort + "db :"+ db + ", So return");
				return;
			}
				}
		// On failure here the method returns without changing measureHash, so any earlier
		// published status stays.
		try{
			st = conn.createStatement();
		}catch(Exception e){
			printOutStackTrace(methodName + " Exception while create statement for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + ", So return",e);			
			closeConn(conn);
			return;
		}
		printOut(methodName + " Statement Created Successfully :");
		String versionQuery = "select @@version";
	    String clusterStatusQuery = "SHOW VARIABLES LIKE 'wsrep_cluster_name'";
		
		try{
			rs = st.executeQuery(versionQuery);
		}catch(Exception e){			
			printOutStackTrace(methodName + " Exception while execute query :: "+ versionQuery + " for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + ", So return",e);
			e.printStackTrace();
			closeStmt(st);
			closeConn(conn);
		}
		String versionString = "";
		while(rs.next()) {
			versionString = rs.getString(1);
		}		
		
		printOut(methodName + " versionString :" + versionString);
		 closeRset(rs);		
		
		// An empty version means nothing is published this run; the finally block still closes the
		// connection.
		if(versionString == null || versionString.trim().length() <= 0){
			return;
		}
		
		boolean isClusterStat = false;
		printOut(methodName + " clusterStatusQuery :" + clusterStatusQuery);
		try{
			rs = st.executeQuery(clusterStatusQuery);
		}catch(Exception e){			
			printOutStackTrace(methodName + " Exception while execute clusterStatusQuery :: "+ clusterStatusQuery + " for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + ", So return",e);
			e.printStackTrace();
			closeStmt(st);
			closeConn(conn);
		}
		// SHOW VARIABLES returns (Variable_name, Value) rows, so column 2 is the cluster name. Any
		// row at all marks ClusterStatus "yes".
		while (rs.next()) {
			isClusterStat = true;
			clusterName = rs.getString(2);
			clusterStatusHash.put("ClusterName", clusterName);		
		}
		closeRset(rs);
		
		printOut(methodName + " isClusterStat :" + isClusterStat);
		if(isClusterStat){
			clusterStatusHash.put("ClusterStatus", "yes");
		}else{
			clusterStatusHash.put("ClusterStatus", "no");
		}
		
		  // Each non-blank node_name is added. If no rows come back, availableMembers and
		  // ClusterName keep their values from an earlier run, because clusterStatusHash is
		  // reused.
		  nodeDetailsQuery ="select node_name  from mysql.wsrep_cluster_members";
		printOut(methodName + " nodeDetailsQuery :" + nodeDetailsQuery);
		String nodeName = "";
		try{
			rs = st.executeQuery(nodeDetailsQuery);
		}catch(Exception e){			
			printOutStackTrace(methodName + " Exception while execute nodeDetailsQuery :: "+ nodeDetailsQuery + " for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + ", So return",e);
			e.printStackTrace();
			closeStmt(st);
			closeConn(conn);
		}
		while (rs.next()) {
			nodeName = rs.getString(1);
			if(nodeName != null && nodeName.trim().length() > 0){
				memberList.add(nodeName);
				clusterStatusHash.put("availableMembers", memberList);
			}		
		}						
		closeRset(rs);
		closeStmt(st);
		closeConn(conn);

		// Publishes the reused per-instance table; later runs update this same entry in place.
		if(clusterStatusHash != null && clusterStatusHash.size() > 0){
			measureHash.put(reportingName + ":"+portNo+":"+db, clusterStatusHash);
		 }
		printOut(methodName +  " measureHash ::"+ measureHash);
			}catch(Exception e){
				printOutStackTrace(methodName + " Exception while execute nodeDetailsQuery :: for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + ", So return",e);
				e.printStackTrace();				
				return;
			}finally{
				// Closing again after the explicit closes above is harmless, because JDBC close
				// calls on already-closed objects do nothing.
				closeRset(rs);
				closeStmt(st);
				closeConn(conn);
			}
			
			}
	

	/**
	 * This method is static synchronized, so all tests share one class lock and at most one
	 * refresh per host+port runs at a time. The argument named instance is passed as the JDBC user
	 * name. The method returns null when a refresh fails. Otherwise it returns the testName's
	 * slice of the cached list, which may come from an earlier refresh while the 90% window is
	 * still open.
	 */
	protected static synchronized ArrayList getMariaStatusMeasures(String targetHost, String portNo, String db, String instance, String password,
 String testName, long measurePeriod, boolean isSSL, String entity) {

		String methodName = "getMySqlStatusMeasures";
		methodNameTemplate_s(methodName);
		ArrayList metricList = null;
		int metric_found = 0;
		ArrayList returnMetricsToTest = null;
boolean b_proceedFurther = checkAndGetMetrics(targetHost, portNo, db, instance, password, measurePeriod, isSSL, entity);
		printOut_s(methodName + "[ " + entity + " ] : [ " + className + " ] " + " b_proceedFurther ::" + b_proceedFurther);
		if (!b_proceedFurther) {
			return returnMetricsToTest;
		}
		returnMetricsToTest = getRequiredMetrics(targetHost, portNo, testName);
 printOut_s(methodName + "[ " + entity + " ] : [ " + className + " ] "
+ " al_returnMetricsToTest ::" + returnMetricsToTest);

		return returnMetricsToTest;

	}

	/**
	 * The first call for a host+port seeds time 0, so it refreshes at once. After that it
	 * refreshes only once 90% of measurePeriod has passed; for 60000 ms that is 54000 ms. Because
	 * the time is stamped before the refresh, a failed refresh returns false once. Later calls in
	 * the same window return true over the empty list, which the slicers turn into null.
	 */
	private static boolean checkAndGetMetrics(String targetHost, String portNo, String db,
String instance, String password, long measurePeriod, boolean isSSL, String entity) {

		String methodName = "checkAndGetMetrics";
		methodNameTemplate_s(methodName);
		long currTime = 0;
		if (!ht_lastMeasurePeriod.containsKey(targetHost + portNo)) {
			ht_lastMeasurePeriod.put(targetHost + portNo, new Long(0));
		}
		currTime = System.currentTimeMillis();
		double currentMeasurPeriod = currTime
				- ((Long) ht_lastMeasurePeriod.get(targetHost + portNo)).longValue();
		if (currentMeasurPeriod >= (double) measurePeriod * 0.9) {
			ht_lastMeasurePeriod.put(targetHost + portNo, new Long(currTime));
		 if (!storeMetricsInArrayList(targetHost, portNo, db, instance, password, isSSL, entity)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens its own connection and keeps major.minor of the product version. "10.6.12-log" has 3
	 * tokens and gives 10.6. "8.0" has only 2 tokens, so just "8" is used and the result is 8.0. A
	 * failed connection or an unparsable value gives 0.0.
	 */
	private static double getDatabaseVersion(String targetHost, String portNo, String db,
String instance, String password, boolean isSSL, String entity) {
		String methodName = "getDatabaseVersion";
		methodNameTemplate_s(methodName);
		double d_version = 0.0;
		String dbVersion = "";
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			String url = "";
			if (isSSL) {
				url = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + db
						+ "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			} else {
				url = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + db
						+ "?useSSL=false&serverTimezone=UTC";
			}
			Connection connection = null;
			try {
				connection = DriverManager.getConnection(url, instance,
						password);
			} catch (Exception ex) {
				printOut_s(methodName + "[ " + entity + " ] : [ " + className + " ] "
						+ " Exception while establish connection for targetHost ::" + targetHost + " st_port ::"
						+ portNo + ex.toString());
				ex.printStackTrace();
				return d_version;
			}
			try {
				DatabaseMetaData dbMetaData = connection.getMetaData();
				dbVersion = dbMetaData.getDatabaseProductVersion();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			closeConn_s(connection);

			printOut_s(
					methodName + "[ " + entity + " ] : [ " + className + " ] " + " dbversion ::" + dbVersion + " st_hostName ::" + targetHost + " st_port ::" + portNo);
			StringTokenizer stringToken = new StringTokenizer(dbVersion, ".");
			String tmporaryVersion1 = "";
			String tmporaryVersion2 = "";
			int noOfTokens = stringToken.countTokens();
			if (stringToken.hasMoreTokens()) {
				tmporaryVersion1 = stringToken.nextToken();
			}
			if (stringToken.hasMoreTokens()) {
				tmporaryVersion2 = stringToken.nextToken();
			}
			String st_version = "";
			if (noOfTokens >= 3) {
				st_version = tmporaryVersion1 + "." + tmporaryVersion2;
			} else {
				st_version = tmporaryVersion1;
			}
			st_version = st_version.trim();
			try {
				if (st_version != null && st_version.length() > 0) {
					d_version = Double.parseDouble(st_version);
					return d_version;
				}
			} catch (Exception ex) {
				d_version = 0.0;
			}

			printOut_s(methodName + " [ " + entity + " ] : [ " + className + " ] : [ " + DEBUG + " ] : >> : "
					+ " d_version ::" + d_version + " st_hostName ::" + targetHost + " st_port ::" + portNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d_version;
	}

	/**
	 * Runs a full refresh for one host+port. On success it stores the 48-value list in ht_metrics
	 * and max_connections in maxConnHash, then returns true. A failed connection or any exception
	 * stores an empty list and returns false, and maxConnHash is left unchanged. The version
	 * lookup opens a second connection, and its result is only logged.
	 */
	private static boolean storeMetricsInArrayList(String targetHost, String portNo, String db, String instance,
			String password, boolean isSSL, String entity) {

		String methodName = "storeMetricsInArrayList";
		methodNameTemplate_s(methodName);
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		Hashtable statusValues = new Hashtable();
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
			String url = "";
			if (isSSL) {
				url = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + db
						+ "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
			} else {
				url = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + db
						+ "?useSSL=false&serverTimezone=UTC";
			}
			try {
				conn = DriverManager.getConnection(url, instance, password);
			} catch (Exception e) {
				e.printStackTrace();
				ht_metrics.put(targetHost + portNo, new ArrayList());
				return false;
			}
			try {
				st = conn.createStatement();
			} catch (Exception e) {
				e.printStackTrace();
			}
			double d_dbversion = getDatabaseVersion(targetHost, portNo, db, instance, password, isSSL, entity);
			printOut_s(methodName + "[ " + entity + " ] : [ " + className + " ] "
					+ " d_dbversion ::" + d_dbversion);
			rs = st.executeQuery("show global status");
			while (rs.next()) {
				String st_metricName = rs.getString(1);
				String st_metricValue = rs.getString(2);
				// Names are stored trimmed and looked up by exact, case-sensitive match against
				// MariaStatusMeasures.
				statusValues.put(st_metricName.trim(), st_metricValue.trim());
			}
			closeRset_s(rs);
			String maxConnquery ="show variables like 'max_connections'";

			double maxConnValue = 0;
			System.out.println(" maxConnQuery: "+ maxConnquery + " ::targetHost :"+ targetHost + " Port :"+ portNo	+ " Database : " + db);
		
			try{
				rs = st.executeQuery(maxConnquery);
				while(rs.next()) {
					// Column 2 holds the value; if the query fails, maxConnValue stays 0.
					maxConnValue = rs.getDouble(2);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			ArrayList myList = new ArrayList();
			String st_metricValue = "";
			// A name the server does not report becomes 0.0. A value that is not numeric throws,
			// and the whole refresh then fails into the empty-list path.
			for (int i = 0; i < MariaStatusMeasures.length; i++) {
				st_metricValue = (String) statusValues.get(MariaStatusMeasures[i]);
				if (st_metricValue != null) {
					myList.add(i, new Double(st_metricValue));
				} else {
					myList.add(i,
							new Double(0.0));
				}
			}
			ht_metrics.put(targetHost + portNo, myList);
			maxConnHash.put(targetHost + portNo, new Double(maxConnValue));
			printOut_s(methodName + "[ " + entity + " ] : [ " + className + " ] "
					+ " ht_metrics ::" + ht_metrics);
			closeRset_s(rs);
			closeStmt_s(st);
			closeConn_s(conn);
			return true;
		} catch (Exception ex) {
			closeRset_s(rs);
			closeStmt_s(st);
			closeConn_s(conn);
			ex.printStackTrace();
			printOut_s(methodName + "[ " + entity + " ] : [ " + className + " ] "
					+ " EXCEPTION Occured..");
			ht_metrics.put(targetHost + portNo, new ArrayList());
			return false;
		} finally {
			closeRset_s(rs);
			closeStmt_s(st);
			closeConn_s(conn);
		}
	}

	/**
	 * Index ranges are half-open [start, end) into MariaStatusMeasures, and names match ignoring
	 * case. For example, TransTest gives indices 2 and 3, which are Handler_commit and
	 * Handler_rollback. A test name not listed here gives null.
	 */
	private static ArrayList getRequiredMetrics(String targetHost, String portNo, String testName) {

		if (testName.equalsIgnoreCase("SqlNetTest"))
			return getTestMetrics(targetHost, portNo, 0, 2);
		else if (testName.equalsIgnoreCase("TransTest"))
			return getTestMetrics(targetHost, portNo, 2, 4);
		else if (testName.equalsIgnoreCase("ResourceTest"))
			return getTestMetrics(targetHost, portNo, 4, 7);
		else if (testName.equalsIgnoreCase("ThreadTest"))
			return getTestMetrics(targetHost, portNo, 7, 12);
		else if (testName.equalsIgnoreCase("tableLockTest"))
			return getTestMetrics(targetHost, portNo, 12, 14);
		else if (testName.equalsIgnoreCase("queryTest"))
			return getTestMetrics(targetHost, portNo, 14, 22);
		else if (testName.equalsIgnoreCase("sortTest"))
			return getTestMetrics(targetHost, portNo, 22, 26);
		else if (testName.equalsIgnoreCase("activityTest"))
			return getTestMetrics(targetHost, portNo, 26, 32);
		else if (testName.equalsIgnoreCase("connTest"))
			return getTestMetrics(targetHost, portNo, 32, 37);
		else if (testName.equalsIgnoreCase("MariaCluCacheTest"))
			return cacheTest(targetHost, portNo);
		else if (testName.equalsIgnoreCase("queryCacheTest"))
			return getTestMetrics(targetHost, portNo, 40, 48);
		return null;

	}

	/**
	 * Copies indices startIndex through endIndex-1 from the cached list, and returns null when the
	 * last refresh failed and left it empty.
	 */
	private static ArrayList getTestMetrics(String targetHost, String portNo, int startIndex, int endIndex) {
		ArrayList fullMetrics;
		ArrayList subMetrics = new ArrayList();

		fullMetrics = (ArrayList) ht_metrics.get(targetHost + portNo);

		if (fullMetrics.size() == 0)
			return null;
		if (fullMetrics == null)
			return null;
		for (int i = startIndex; i < endIndex; i++)
			subMetrics.add((Double) fullMetrics.get(i));
		return subMetrics;
	}

	/**
	 * Returns five values in this order: Key_reads, Key_read_requests and Key_blocks_not_flushed
	 * (indices 37-39), then Threads_created (8) and Connections (32).
	 */
	private static ArrayList cacheTest(String targetHost, String portNo) {
		ArrayList mysql = (ArrayList) ht_metrics.get(targetHost + portNo);
		if (mysql.size() == 0)
			return null;
		if (mysql == null)
			return null;

		ArrayList mymysql = new ArrayList();
		for (int i = 37; i < 40; i++) {
			mymysql.add((Double) mysql.get(i));
		}
		mymysql.add((Double) mysql.get(8));
		mymysql.add((Double) mysql.get(32));
		return mymysql;
	}

	 /**
	  * Returns 0.0 when no host has data yet, and -5.0 when other hosts have data but this
	  * host+port has none. Otherwise it returns the stored max_connections.
	  */
	 protected static double collectMaxConnDet(String targetHost, String portNo){
	      double maxConnValue = 0.0;
	      if(maxConnHash != null && maxConnHash.size() > 0){
	          if(maxConnHash.containsKey(targetHost + portNo)){
	                    maxConnValue = (Double)maxConnHash.get(targetHost + portNo);
	          }else{
	                 maxConnValue = -5.0;
	          }
	     }
	      return maxConnValue;
	}


	/**
	 * The caller must pass the composite key "reportingName:portNo:db" that findClusterNodeDetails
	 * publishes under. The result is that instance's live clusterStatusHash, or null.
	 */
	protected Hashtable getData(String reportingName) {
		synchronized(	metricSync) {
		return (Hashtable)measureHash.get(reportingName);
		}
	}
          

	/**
	 * Returns null instead of throwing when the connection fails, after logging the error; every
	 * caller checks for null.
	 */
	public Connection getConnection(String strConnection, String userName, String password) {
		String methodName = "getConnection";	
		methodNameTemplate(methodName);
		Connection connection = null;
		try{			
			printOut(methodName + " URL ::"+ strConnection + " userName ::" + userName);
			connection =   DriverManager.getConnection(strConnection, userName, password);
		}catch(SQLException e) {				
			printOutStackTrace(methodName + " Exception while establish connection for targetHost ::"+ targetHost + " portNo :"+ portNo + "db :"+ db + " userName ::" + userName ,e);
		}
		return connection;
	}
	
	/**
	 * These close helpers skip null and swallow close errors, so cleanup never throws out of a
	 * finally block.
	 */
	void closeRset(ResultSet rs) {
		try {
			if ( rs != null ) rs.close();
			rs = null;
		} catch ( Exception e ) {
			rs = null;
		}
	}
	
	void closeStmt(Statement statement) {
		try {
			if ( statement != null ) statement.close();
			statement = null;
		} catch ( Exception e ) {
			statement = null;
		}
	}

	void closeConn(Connection connection) {
		try {
			if(connection != null) connection.close();
			connection = null;
		} catch ( Exception e ) {
			connection = null;
		}
	}
	
	/**
	 * Static copies of the close helpers, for the static metrics path, which has no instance.
	 */
	static void closeRset_s(ResultSet rs) {
		try {
			if ( rs != null ) rs.close();
			rs = null;
		} catch ( Exception e ) {
			rs = null;
		}
	}
	
	static void closeStmt_s(Statement statement) {
		try {
			if ( statement != null ) statement.close();
			statement = null;
		} catch ( Exception e ) {
			statement = null;
		}
	}
	
	static void closeConn_s(Connection connection) {
		try {
			if(connection != null) connection.close();
			connection = null;
		} catch ( Exception e ) {
			connection = null;
		}
	}
	
	/**
	 * Returns startValue - endValue only when both values are non-negative and start >= end;
	 * otherwise it returns the -5.0 marker. For example, (120, 100) -> 20 and (100, 120) -> -5.0.
	 */
	protected double getDiff(double startValue, double endValue){
		
		double diffValue = -5.0; 
		if(startValue >= 0 && endValue >= 0 && startValue >= endValue){
			diffValue = startValue - endValue;
		}
		return diffValue;
	}
	
	protected String methodNameTemplate(String methodName) {
		return "["+methodName+"] :";
	}

	/**
	 * Writes the line to the debug log file first, when enabled, then echoes it to the console
	 * with the same prefix.
	 */
	public void printOut(String st) {
		printOut(st, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ]"  + " : >> " + st);
    }

	public void printOut(String st, boolean areWeToLogToConsoleIfWeMust) {
		// The limit is in bytes. When it is 0 or negative, nothing is written to the file.
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ]"+ " : >> " + st, debugLogSizeLimitInMB);;
		}
	}

    /**
     * Errors go to three places: the console, the agent error file via logToErrorFile, and the
     * debug log when it is enabled.
     */
    public void putErrorMessageToLogfile(String ssr) {
    		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ]"  + " : >> " + ssr);
			logToErrorFile("ERROR :",reportingName+" : "+entity,ssr);
			if (debugLogSizeLimitInMB > 0) {
				debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : " + "[ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ]"  + " : >> " + ssr, debugLogSizeLimitInMB);
			}
	}

	public void putInfoMessageToLogfile(String ssr) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ]"  + " : >> " + ssr);
		logToErrorFile("INFO :", reportingName+" : "+entity, ssr);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ]"  + " : >> " + ssr, debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String ssr) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ]" + " : >> " + ssr);
		logToErrorFile("WARNING :", reportingName+" : "+entity, ssr);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ]"+ " : >> " + ssr, debugLogSizeLimitInMB);
		}
	}

    /**
     * Renders the full stack trace into a string and logs it as an error. If rendering fails, it
     * logs ex.toString() instead.
     */
    public void printOutStackTrace(String methodName, Exception ex) {
	 	String STACKTRACSTART = "[StackTrace] :" + methodName +   " :" ;
	 	String STACKTRACEND = " :";
		StringWriter errorDetail = null;
		PrintWriter pw = null;
		try {
			 errorDetail = new StringWriter();
			 pw = new PrintWriter(errorDetail);
			 ex.printStackTrace(pw);
			 STACKTRACEND = STACKTRACSTART + errorDetail.toString();
			 pw.close();
                } catch (Exception e) {
                      STACKTRACEND = STACKTRACSTART + ex.toString();
                }
     		putErrorMessageToLogfile(STACKTRACEND);
                pw = null;
                errorDetail = null;
                methodName = null;
     }

	/* ------------------------------------------------------------------------------------- */
	public static synchronized void debugLogToFile(String logMessage, double logSizeLimitInMB) {
		try {
			PrintWriter debugPW = null;
			String filePath = DEBUG_LOG_LOCATION;
			File file = new File(filePath);
			if(file.exists()){
				// Compares against bytes; with the default limit of 5242880, a file of exactly
				// that size is rotated before this line is appended.
				if(file.length() >= logSizeLimitInMB){
					String newName = filePath + ".1";
					File newFile = new File(newName);
					if(newFile.exists()){
						newFile.delete();
					}
					EgInstallInfo.fileRename(filePath, newName);
				}
			}
			try{
				debugPW = new PrintWriter(new FileWriter(filePath, true));
			} catch(Exception e) {
				if(debugPW != null){
					debugPW.close();
				}
				debugPW = null;
				return;
			}
			debugPW.println(logMessage);
			debugPW.close();
		} catch(Exception e) {
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), logSizeLimitInMB);
		}
	}

	/**
	 * Turns a null into 0.0, so a missing value reads as zero.
	 */
	protected double getDoubleVal(Double dd) {
		double ddd = 0.0;
		try {
			if(dd != null){
				ddd = dd.doubleValue();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ddd;
	}

	protected static String methodNameTemplate_s(String methodName) {
		return "["+methodName+"] :";
	}


	/**
	 * Static logging for the metrics path. It has no reportingName or entity, so lines carry only
	 * the timestamp.
	 */
	public static void printOut_s(String st) {
		printOut_s(st, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] " + st);
    }

	public static void printOut_s(String st, boolean areWeToLogToConsoleIfWeMust) {
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] " + st, debugLogSizeLimitInMB);
		}
    }
	
	  /**
	   * Only builds an instance from the command-line arguments, which runs the constructor's
	   * parsing and setup; no collection is started.
	   */
	  public static void main(String[] args) {
		new MariaClusterMetricsBase(args);
	}
}
