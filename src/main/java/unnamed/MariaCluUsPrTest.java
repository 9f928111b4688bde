/*
 * Gathers per-user connection counts from each member node of a database cluster, and keeps the
 * top detail rows for a companion class to upload. computeMeasures first runs a prerequisite check
 * once. It then walks the member strings under memberInfo in the inherited clusterStatusHash and,
 * on each node, queries max_connections and the full process list. Every session is sorted by
 * clusterHost/user into an active, idle or inactive bucket. Counts go out through addNewMeasure
 * per key plus a Summary row, while sortDDMeasure sorts and trims the detail rows into three
 * public hashes that MariaCluUsPrTest_DD reads and freeTest clears.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluUsPrTest extends MariaClusterBase {
	/**
	 * Set by the prerequisite check in computeMeasures; connection data is gathered only while
	 * this is true.
	 */
	boolean isSatisfiedAll = false; 
	/**
	 * Cleared only after the check finishes without an exception, so a failed check is retried on
	 * the next call.
	 */
	boolean checkMariaVersion = true;
	boolean isFirstTime = true;
	private Hashtable prevHash = new Hashtable ();
	private String idleTime = "0";
	/**
	 * Seconds threshold compared with the process-list time column; falls back to 10 when
	 * idletime_in_seconds does not parse.
	 */
	private int idleInt = 0;
	/**
	 * Shared by all instances and filled once in the constructor from EgTesterInfo; sortDDMeasure
	 * joins the seven detail columns with it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Maximum detail rows kept per key in each bucket; stays 5 when ddCount is absent, "none" or
	 * not a number.
	 */
	private int ddCount = 5;
	/**
	 * Public so MariaCluUsPrTest_DD can read it; keyed by clusterHost/user, each value a list of
	 * separator-joined detail strings.
	 */
	public Hashtable activeDDHash = new Hashtable ();
	public Hashtable idleDDHash = new Hashtable ();
	public Hashtable inactiveDDHash = new Hashtable ();
	public MariaCluUsPrTest(String []args)
	{
		super(args);
		setMeasureCount(measureCount);
		idleTime = getValueForParam("idletime_in_seconds");
		String ddCountStr =  getValueForParam("ddCount");
		try {
			idleInt = Integer.parseInt(idleTime);
		}catch(Exception e) {
			idleInt = 10;
		}
		if(ddCountStr != null && !ddCountStr.equalsIgnoreCase("none")) {
			try {
				ddCount = Integer.parseInt(ddCountStr);
			}catch(NumberFormatException e){
				ddCount = 5;
				e.printStackTrace();
			}
		}
		// The outer test skips the lock once the separator is set, and the inner test stops a
		// thread that waited on the lock from fetching it a second time.
		if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Needs isSatisfiedAll to be true, otherwise it does nothing after the first call; every
	 * failure is logged and ends the call early.
	 */
	public void computeMeasures(Hashtable inputHash){
		Connection dbConn = null;		
		ResultSet rs = null;
		java.sql.Statement stmt = null;		
		String logMessagePrefix = "[computeMeasures] :";
		//Check for version only once
		if(checkMariaVersion) {					
			int check = 0;
			ArrayList list;
			try {
				// The returned list is read by position: entry 0 is the version, entries 1 and 2
				// are the other prerequisites, judging by the log texts below.
				list = this.CheckMariaVersionSet(entity,targetHost,portNo,db, userName, password, isSSL);
				System.out.println(entity+" getList :"+list+" targetHost ::"+targetHost+"portNo ::"+portNo);
				if(list != null && list.size()>0) {
					for (int i = 0; i<list.size(); i++) {	
						//Getting MariaDB Version major_version
						if (i==0) {
							String mariaDbVersion = (String)list.get(i);
							if(mariaDbVersion == null || mariaDbVersion.trim().length() == 0) {
								continue;
							}
							double dversion = 0;
							try {
								dversion = Double.parseDouble(mariaDbVersion);
							}catch(Exception ex) {
								ex.printStackTrace();
							}
							// For example "10.5" parses to 10.5 and counts once; a version that
							// does not parse stays 0 and adds nothing.
							if(dversion >= 10) {
								++check;
							}
						}
						// Every entry, the first included, is also compared with "yes", so the
						// version entry itself never adds a second point.
						String versionMsg = (String)list.get(i);
						if(versionMsg == null || versionMsg.length()==0 ) {
							if(i==0) {
								logToErrorFile ("ERROR",entity,"Connection problem for this Test while checking version"+" targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
							}else if(i==1){
								logToErrorFile ("ERROR",entity,"Connection problem for this Test while checking Performance_schema Enabled or not"+" targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
							}else if(i==2){
								logToErrorFile ("ERROR",entity,"Connection problem for this Test while checking permission for given User :"+userName+"targetHost "+targetHost+" Port number "+portNo+" Reporting Name :"+reportingName);
							}
						}
						if(versionMsg.equalsIgnoreCase("yes")) { 
							++check;
						}
					}
				}
			}catch (Exception e) {				
				logToErrorFile("ERROR:",entity+" Failed to find the version details targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
				return ;
			}
			// All three must pass; for example ["10.5","yes","yes"] gives check 3, while
			// ["10.5","no","yes"] gives 2 and disables collection.
			if(check == 3)
				isSatisfiedAll = true;
			else
				isSatisfiedAll = false;
			checkMariaVersion = false;
		}
		if(isSatisfiedAll) {
			double totalConn = 0.0;
			String clusterHost="";
			String clusterPort="";
			String db1 = "";
			ArrayList <String>ddValList = null;
			Hashtable activeHash = new Hashtable();
			Hashtable inactiveHash = new Hashtable();
			Hashtable idleHash = new Hashtable();
			Hashtable measureHash = new Hashtable ();
			try {	
				ArrayList clusterStatusList= new ArrayList();
				if(clusterStatusHash != null ) {
					if(clusterStatusHash.containsKey("memberInfo")){
						clusterStatusList = (ArrayList)clusterStatusHash.get("memberInfo");
						System.out.println(entity+" membersList (Size):: "+clusterStatusList.size());
						if(clusterStatusList != null && clusterStatusList.size()>0) {
							for (int l=0; l<clusterStatusList.size(); l++) {
								String dbValue = (String)clusterStatusList.get(l);	
								System.out.println(logMessagePrefix+" nodeString ::"+dbValue+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db1);
								// Each member string is a comma list of host:port tokens, for
								// example "node1:3306,node2:3306"; tokens without a colon are
								// skipped.
								StringTokenizer str = new StringTokenizer(dbValue, ",");
								while(str.hasMoreTokens()){
									String clusterNode= (String)str.nextToken();
									if(clusterNode != null && clusterNode.indexOf(":")>-1) {
										clusterHost = clusterNode.substring(0,clusterNode.indexOf(":"));
										clusterPort = clusterNode.substring(clusterNode.indexOf(":")+1,clusterNode.length());
										System.out.println(logMessagePrefix+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db1);
										/**** Collect All Dynamic values here*******/
										dbConn = getMariaConnection (entity, clusterHost,clusterPort,db,userName,password, isSSL);	
										if(dbConn == null) {
											logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
											// A node that cannot be reached is logged and skipped,
											// and the remaining nodes are still polled.
											continue;
										}
										System.out.println (logMessagePrefix+" Connection established Successfully..for this clusterHost ::"+clusterHost);
										try {
											stmt = dbConn.createStatement();
											// Limits each query on this statement to 15 seconds.
											stmt.setQueryTimeout(15);
										}catch(Exception ex) {
											logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
											closeConn(dbConn);
											ex.printStackTrace();
											continue;
										}
										
										/* This query will fetch max connections*/
										String maxConnectionsQuery = "SHOW VARIABLES LIKE 'max_connections'";
										System.out.println(logMessagePrefix+" maxConnectionsQuery ::"+maxConnectionsQuery);
										long timeBegin_maxConn = System.currentTimeMillis();
										try{													        
											rs = stmt.executeQuery(maxConnectionsQuery);
											System.out.println(logMessagePrefix+" Time taken for maxRowLockQuery execution :: "+(System.currentTimeMillis() - timeBegin_maxConn)+" .ms");														
										} catch(Exception e){						
											logToErrorFile("ERROR:",entity+" Exception while execute maxRowLockQuery and execution time taken :: "+ maxConnectionsQuery+" "+(System.currentTimeMillis() - timeBegin_maxConn)+" .ms"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());						
											closeStmt(stmt);	
											e.printStackTrace();
											continue;
										}
										if (rs != null) {
											// Keeps the second column of the last row returned; if
											// no row comes back, totalConn keeps its value from
											// the previous node.
											while(rs.next()) {
												totalConn = rs.getDouble(2);							
											}
											closeRset(rs);
										}
										/* This query will fetch each user connection info*/
										String selectQuery = "SHOW FULL PROCESSLIST";
										System.out.println(logMessagePrefix+" selectQuery ::"+selectQuery);
										try{													        
											rs = stmt.executeQuery(selectQuery);
											// The timer starts before the max_connections query,
											// so this figure covers both queries.
											System.out.println(logMessagePrefix+" Time taken for selectQuery execution :: "+(System.currentTimeMillis() - timeBegin_maxConn)+" .ms");														
										} catch(Exception e){						
											logToErrorFile("ERROR:",entity+" Exception while execute query and execution time taken :: "+ selectQuery+" "+(System.currentTimeMillis() - timeBegin_maxConn)+" .ms"+" for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());						
											closeStmt(stmt);	
											e.printStackTrace();
											continue;
										}
										int counter = 0;
										if (rs != null) {
											while(rs.next()) {
												++counter;
												String id = rs.getString(1);
												String user = rs.getString(2);
												String host = rs.getString(3) ;
												db1 = rs.getString(4) ;
												String command = rs.getString(5);
												String time = rs.getString(6);
												String state = rs.getString(7);
												String info = rs.getString(8);
												// Rows with an empty user are not counted.
												if(user != null && user.trim().length() != 0) {
													id = getValue(id);
													host = getValue(host);
													db1 = getValue(db1);
													command = getValue(command);
													String time_str = getValue(time);
													String state_str = getValue(state);
													String info_str = getValue(info);
													int time_int = 0;
													// A time of "-" counts as 0 seconds; any other text
													// that is not a number throws and aborts the whole
													// call through the outer catch.
													if(!time_str.equalsIgnoreCase("-")) {
														time_int = Integer.parseInt(time_str);
													}
													// Detail columns in fixed order: id, user, host, db,
													// time, state, info; command is left out, so time
													// sits at index 4.
													ddValList = new ArrayList();
													ddValList.add(id);
													ddValList.add(user);
													ddValList.add(host);
													ddValList.add(db1);
													ddValList.add(time_str);
													ddValList.add(state_str);
													ddValList.add(info_str);
													System.out.println(" ddValList ::"+ddValList);
													// Counts are kept per node and user, so the same
													// user on two nodes gives two separate keys.
													String key = clusterHost+"/"+user;
													
													// With idleInt 10, a Query row is active, a
													// non-Query row with time 30 is idle, and one with
													// time 4 is inactive.
													if(command.equalsIgnoreCase("Query")) {
														if(activeHash.containsKey(key)) {
															ArrayList al = (ArrayList)activeHash.get(key);
															al.add(ddValList);
															activeHash.put(key, al);														
														}else {
															ArrayList al = new ArrayList ();
															al.add(ddValList);
															activeHash.put(key, al);
														}
													}
													if(time_int > idleInt && !command.equalsIgnoreCase("Query")) {
														if(idleHash.containsKey(key)) {
															ArrayList al = (ArrayList)idleHash.get(key);
															al.add(ddValList);
															idleHash.put(key, al);														
														}else {
															ArrayList al = new ArrayList ();
															al.add(ddValList);
															idleHash.put(key, al);
														}
													}if(!command.equalsIgnoreCase("Query") && time_int < idleInt ) {
														if(inactiveHash.containsKey(key)) {
															ArrayList al = (ArrayList)inactiveHash.get(key);
															al.add(ddValList);
															inactiveHash.put(key, al);														
														}else {
															ArrayList al = new ArrayList ();
															al.add(ddValList);
															inactiveHash.put(key, al);
														}
													}
													
													// Measure list layout: total, active, idle,
													// inactive, max_connections, percentage of
													// max_connections in use.
													if(measureHash.containsKey(key)) {
														ArrayList measureList = (ArrayList)measureHash.get(key);
														double totalValue = (Double)measureList.get(0);
														double activeVal = (Double)measureList.get(1);
														double idleVal = (Double)measureList.get(2);
														double inactiveVal = (Double)measureList.get(3);
														if(command.equalsIgnoreCase("Query")) {
															activeVal = activeVal+1;
														}
														if(time_int > idleInt && !command.equalsIgnoreCase("Query")) {
															idleVal = idleVal+1;
														}if(!command.equalsIgnoreCase("Query") && time_int < idleInt ) {
															inactiveVal = inactiveVal+1;
														}
														ArrayList memValList = new ArrayList ();
														// The total is recomputed from the three counters,
														// so a non-Query row whose time equals idleInt adds
														// to none of them.
														totalValue = activeVal+idleVal+inactiveVal;
														double connectionPer = 0;
														if (totalConn>0){
															// For example 3 sessions against max_connections 150
															// gives 2.0; the guard leaves 0 when max_connections
															// is 0 or was not read.
															connectionPer = (totalValue/totalConn)*100;
														}
														memValList.add(new Double(totalValue));
														memValList.add(new Double(activeVal));
														memValList.add(new Double(idleVal));
														memValList.add(new Double(inactiveVal));
														memValList.add(new Double(totalConn));
														memValList.add(new Double(connectionPer));
														measureHash.put(key, memValList);
														
													}else {
														double totalValue = 0;
														double activeVal = 0;
														double idleVal = 0;
														double inActiveVal = 0;
														if(command.equalsIgnoreCase("Query")) {
															activeVal = 1;
														}
														if(time_int > idleInt && !command.equalsIgnoreCase("Query")) {
															idleVal = 1;
														}if(!command.equalsIgnoreCase("Query") && time_int < idleInt ) {
															inActiveVal = 1;
														}
														ArrayList memValList = new ArrayList ();
														totalValue = activeVal+idleVal+inActiveVal;
														double connectionPer = 0;
														if (totalConn>0){
															connectionPer = (totalValue/totalConn)*100;
														}
														memValList.add(new Double(totalValue));
														memValList.add(new Double(activeVal));
														memValList.add(new Double(idleVal));
														memValList.add(new Double(inActiveVal));
														memValList.add(new Double(totalConn));
														memValList.add(new Double(connectionPer));
														measureHash.put(key, memValList);
													}
												}
											}
											closeRset(rs);
										}
										System.out.println(entity+" measureHash ::"+measureHash+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
										// Sums every key's counters into the Summary row.
										double totValue = 0,activeVal = 0,idleVal = 0,inActiveVal = 0;
										if(measureHash != null && measureHash.size()>0) {
											Enumeration keys = measureHash.keys();
											while(keys.hasMoreElements()) { 
												String ddValue = (String)keys.nextElement();
												ArrayList measureList = (ArrayList)measureHash.get(ddValue);
												System.out.println(entity+" Info "+ddValue+" measureList ::"+measureList+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
												// Reported once per key, then added into the running
												// totals.
												addNewMeasure(ddValue, measureList);
												double dtotalValue = getDoubleVal ((Double) measureList.get(0));
												double dactiveVal = getDoubleVal ((Double) measureList.get(1));
												double didleVal = getDoubleVal ((Double) measureList.get(2));
												double dinActiveVal = getDoubleVal ((Double) measureList.get(3));
												totValue = totValue+dtotalValue;
												activeVal = activeVal+dactiveVal;
												idleVal = idleVal+didleVal;
												inActiveVal = inActiveVal+dinActiveVal;
											}
											ArrayList memValList = new ArrayList ();
											memValList.add(new Double(totValue));
											memValList.add(new Double(activeVal));
											memValList.add(new Double(idleVal));
											memValList.add(new Double(inActiveVal));
											memValList.add(new Double(totalConn));
											// -5.0 fills the percentage slot of the Summary row in
											// place of a computed value.
											memValList.add(new Double(-5.0));
											System.out.println(entity+" Summary info ::"+"Summary"+" summaryList ::"+memValList+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
											addNewMeasure("Summary",memValList);
										}
										// Rebuilt from every bucket entry gathered so far in this
										// call, replacing what the _DD class will read.
										activeDDHash = sortDDMeasure (activeHash);
										idleDDHash = sortDDMeasure (idleHash);
										inactiveDDHash = sortDDMeasure (inactiveHash);
										System.out.println(entity+" activeDDHash ::"+activeDDHash+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
										System.out.println(entity+" idleDDHash ::"+idleDDHash+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
										System.out.println(entity+" inactiveDDHash ::"+inactiveDDHash+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
									}
								}
							}							
						}	
					}
				}				
			}
			catch(Exception e){
				logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
				e.printStackTrace();
				return;
			}
			finally{
				closeRset(rs);
				closeStmt(stmt);
				closeConn(dbConn);
			}
		}
	}
	
	/**
	 * Sorts each key's detail rows through EgSorter with the arguments below, and keeps at most
	 * ddCount of them, joined into single strings. An empty or null input gives an empty table,
	 * and keys whose list is empty are left out.
	 */
	private Hashtable sortDDMeasure (Hashtable fromHash) {
		Hashtable returnHash = new Hashtable ();
		if(fromHash == null || fromHash.size() < 1) {
			return returnHash;
		}
		Enumeration keys = fromHash.keys ();
		while (keys.hasMoreElements ()) {
			String key = (String)keys.nextElement ();
			ArrayList listAl = (ArrayList)fromHash.get (key);
			if(listAl == null || listAl.size() < 1) {
				continue;
			}
			// The order of the returned list decides which rows survive the ddCount cut below.
			ArrayList sortList = (ArrayList)new EgSorter (listAl, 7).sort (5,"Double", "desc");	
			if(sortList == null || sortList.size() < 1) {
				continue;
			}
			for(int i = 0; i < sortList.size(); i++) {
				// With the default ddCount of 5, a key with 8 rows keeps only the first 5 of the
				// sorted list.
				if(i == ddCount) {
					break;
				}
				ArrayList sortAl = (ArrayList)sortList.get (i);
				String id = (String)sortAl.get (0);
				String user = (String)sortAl.get (1);
				String host = (String)sortAl.get (2) ;
				String db1 = (String)sortAl.get (3) ;
				String time_str = (String)sortAl.get (4);
				String state_str = (String)sortAl.get (5);
				String info_str = (String)sortAl.get (6);
				// The column order matches the list built in computeMeasures: id, user, host, db,
				// time, state, info.
				String finalDDStr = id+fieldSep+user+fieldSep+host+fieldSep+db1+fieldSep+time_str+fieldSep+state_str+fieldSep+info_str;
				if(returnHash.containsKey(key)) {
					ArrayList finalList = (ArrayList)returnHash.get(key);
					finalList.add (finalDDStr);
					returnHash.put(key, finalList);
				}else {
					ArrayList finalList = new ArrayList ();
					finalList.add (finalDDStr);
					returnHash.put(key, finalList);
					
				}
			}
		}
		return returnHash;
	}
	
	/**
	 * Empties the three detail tables so lines from one run are not served in the next.
	 */
	public void freeTest() {
		activeDDHash = new Hashtable ();
		idleDDHash = new Hashtable ();
		inactiveDDHash = new Hashtable ();
	}
	/**
	 * Returns next minus prev when both are non-negative and next is not smaller; otherwise
	 * returns -5. For example 12 and 7 give 5, while 7 and 12 give -5.
	 */
	private double getDiff(double next, double prev){
		double diff = 0;
		if(next >= 0 && prev >= 0){
			if(next >= prev)
				diff = next - prev;
			else
				diff = -5;
		}
		else
			diff = -5;
		return diff;
	}
	/**
	 * Runs one collection pass after a 300 ms pause, with an empty input table.
	 */
	public static void main(String[] args) {
		MariaCluUsPrTest test = new MariaCluUsPrTest(args);		
		for(int i=0;i<1;i++){
			try{
				Thread.sleep(300);
			}
			catch(Exception e){ }
			test.computeMeasures(new Hashtable());
		}
	}
	
}
