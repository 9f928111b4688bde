/*
 * Collects wait-event measures for each node of a MariaDB cluster from
 * performance_schema.events_waits_current. The first call checks the version, the
 * performance_schema setting and the user's permission through CheckMariaVersionSet, and continues
 * only if all three pass. For each host:port in clusterStatusHash's memberInfo, the baseline pass
 * stores the newest event start time per host in preEventTimeHash. Later passes read only newer
 * events, count read, write and lock waits, and derive rates and the latest latency. They then
 * report per-host measures and a running "Summary" row, and build the top ddCount detail rows
 * through sortDDMeasure. The flags checkMariaVersion, isSatisfiedAll and isFirstTime, together
 * with preEventTimeHash, carry state from one call to the next.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluWtEtTest extends MariaClusterBase {

	/**
	 * Set only when the version check counts exactly three passed conditions; while false,
	 * computeMeasures does nothing after the check.
	 */
	boolean isSatisfiedAll = false;
	/**
	 * Cleared after any check that ends without an exception, so a check that counts fewer than
	 * three is never repeated, while a thrown exception leaves this true for the next call.
	 */
	boolean checkMariaVersion = true;
	/**
	 * Once false it never becomes true again for this instance, so the baseline branch can only
	 * run during the first pass over the members.
	 */
	boolean isFirstTime = true;
	/**
	 * Holds the value from the last baseline query and is shared across nodes, so a node whose
	 * baseline query returns no row reuses the previous node's value.
	 */
	String prevEventStartTime = "";
	/**
	 * Maps a cluster host to the timer_start of the newest event seen there; later queries select
	 * only events after it, and it moves forward on each run that returns rows.
	 */
	private Hashtable preEventTimeHash =  new Hashtable();

	/**
	 * Hold per-host lists of fieldSep-joined detail rows built by sortDDMeasure; replaced after
	 * each node is processed and reset to empty by freeTest.
	 */
	public Hashtable readWaitsDDHash = new Hashtable();
	public Hashtable writeWaitsDDHash = new Hashtable();
	public Hashtable lockWaitsDDHash = new Hashtable();
	
	/**
	 * Shared by all instances and loaded once; an empty value means the separator has not been
	 * read yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");	
	/**
	 * Number of top rows per host that sortDDMeasure keeps.
	 */
	private int ddCount = 5;

	public MariaCluWtEtTest(String[] initial_args) {
		super(initial_args);

		setMeasureCount(measureCount);
		// An absent value or "none" keeps the default 5, and a non-numeric value also falls back
		// to 5 after printing the stack trace.
		String countCheck = getValueForParam("ddCount");
		if (countCheck != null && !countCheck.equalsIgnoreCase("none")){
			try{
				ddCount = Integer.parseInt(countCheck);
			} catch (NumberFormatException numberformatexception) {
				ddCount = 5;
				numberformatexception.printStackTrace();
			}	
		}		
		// Double-checked, so only the first constructor to find fieldSep empty reads the
		// separator, and any others wait on sync0 and then skip the read.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egtesterinfo = new EgTesterInfo("agent");
					fieldSep = egtesterinfo.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable measures) {
		Connection conn = null;
		ResultSet rset = null;	
		Statement st = null;
		String methodName = "[computeMeasures] :";
		if (checkMariaVersion) {
			int check_count = 0;
			try {
				// The error messages below tie element 0 to the version, element 1 to the
				// performance_schema check and element 2 to the user permission check.
				ArrayList getList = new ArrayList();
				getList = CheckMariaVersionSet(entity, targetHost, portNo,db, userName,
							password, isSSL);	
				System.out.println(entity + " getList :" +getList);
				if (getList != null && getList.size() > 0) {
					for (int i = 0; i < getList.size(); i++) {
						// Element 0 counts when it parses as a number of at least 10, so "10.4"
						// adds one; a string Double.parseDouble rejects, such as "10.5.8", leaves
						// doublevalue at 0 and does not count.
						if (i == 0) {
							String version = "";
							version = (String) getList.get(i);
							// An empty version skips the rest of this iteration, including the
							// error logging below.
							if (version == null || version.trim().length() == 0){
								continue;
							}
							double doublevalue = 0.0;
							try{
								doublevalue = Double.parseDouble(version);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (doublevalue >= 10){
								check_count++; 
							}
						}
						String returnvalue = (String) getList.get(i);
						// An empty element only logs which check failed to connect; it adds
						// nothing to check_count.
						if (returnvalue == null || returnvalue.length() == 0) {
							if (i == 0) {
								logToErrorFile(
									"ERROR",
										entity,
									"Connection problem for this Test while checking version targetHost "
											+ targetHost + " Port number "
											+ portNo + "Reporting Name :"
											+ reportingName);								
							} else if (i == 1) {
								logToErrorFile(
									"ERROR",
										entity,
									"Connection problem for this Test while checking Performance_schema Enabled or not targetHost "
											+ targetHost + " Port number "
											+ portNo + "Reporting Name :"
											+ reportingName);								
							} else if (i == 2) {
								logToErrorFile(
									"ERROR",
										entity,
									"Connection problem for this Test while checking permission for given User :"
											+ userName
											+ "targetHost "
											+ targetHost
											+ " Port number "
											+ portNo
											+ " Reporting Name :"
											+ reportingName);							
							}
						}
						// Each element equal to "yes", ignoring case, adds one, so
						// ["10.4","yes","yes"] gives 1 + 2 = 3 and enables the measures.
						if (returnvalue.equalsIgnoreCase("yes")) {							
							check_count++;
						}					
					}
				}
			} catch (Exception e) {
				logToErrorFile("ERROR:", "" + entity
				+ " Failed to find the version details targetHost :"
				+ targetHost + " reportingName :" + reportingName
				+ " Port :" + portNo, e.toString());
				// Returning before checkMariaVersion is cleared makes the next call repeat the
				// check.
				return;
			}
			if (check_count == 3) {
				isSatisfiedAll = true;
			}
			checkMariaVersion = false;
		}
		if (isSatisfiedAll){
			// Running totals across all nodes of this call; they feed the "Summary" row that is
			// re-added after each node.
			double sum = 0;
			double sum_reads = 0;
			double sum_locks = 0;
			double sum_writes = 0;
			double sum_reads_first = 0;
			double sum_writes_first = 0;
			double sum_locks_first = 0;
			// Map a host to its list of eight-field rows; new for each call, but they gather rows
			// from every node handled within it.
			Hashtable readsHash = new Hashtable();
			Hashtable writesHash = new Hashtable();
			Hashtable locksHash = new Hashtable();
			try {   
				int count = 0;
				// A memberInfo entry may hold several comma-separated host:port tokens, and tokens
				// without a colon are skipped.
				if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
					ArrayList memInfo = (ArrayList) clusterStatusHash.get("memberInfo");
					if( memInfo != null && memInfo.size() > 0) {
						for (int j = 0;  j < memInfo.size(); j++) {
							String node = (String) memInfo.get(j);
							System.out.println(methodName+" nodeString ::"+node+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
							StringTokenizer st1 = new StringTokenizer(node,",");
							while(st1.hasMoreTokens()){
								String clusternode = st1.nextToken();
								if (clusternode != null && clusternode.indexOf(":") > -1){
									count++;
									ArrayList list =  new ArrayList();
									// Splits at the first colon, so "db1:3306" gives host "db1"
									// and port "3306".
									String clusterHost = clusternode.substring(0, clusternode.indexOf(":"));
									String clusterPort = clusternode.substring(
											clusternode.indexOf(":") + 1, clusternode.length());
									System.out.println(methodName+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
									// The flag flips before this node is queried, so this node
									// already takes the later-run branch; with entries
									// ["a:1","b:2"], a is baselined and b goes straight to the
									// later-run branch, where it lacks a baseline and gets zeros.
									if(count == memInfo.size()){
										isFirstTime = false;
									}
									
									// A new connection is opened for every token, using the shared
									// database, user and SSL settings.
									conn = getMariaConnection(entity,clusterHost,clusterPort,db, userName, 
											password, isSSL);
									if (conn != null) { 
										System.out.println(methodName+" Connection established Successfully..for this clusterHost ::"+clusterHost);
										try {
											st = conn.createStatement();
											// Each query on this statement is limited to 15
											// seconds.
											st.setQueryTimeout(15);
										} catch (Exception e) {
	    									logToErrorFile("ERROR:", ""
	    											+ entity
	    											+ " Failed to Create Statement clusterHost :"
	    											+ clusterHost
	    											+ " reportingName :"
	    											+ reportingName
	    											+ " Port :" + portNo,
	    											e.toString());
	    									// A statement that cannot be created closes this
	    									// connection and moves on to the next token.
	    									closeStmt(st);
	    									closeConn(conn);		
	    									e.printStackTrace();
	    									continue;
										}

										if (isFirstTime) {
											// First run only records the latest event start time as the baseline
											String toplastQuery = "select timer_start from performance_schema.events_waits_current order by timer_start desc limit 1";
											System.out.println(entity + " topQuery ::" + toplastQuery+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);        
											long time3 = System.currentTimeMillis();
											try{
												rset = st.executeQuery(toplastQuery);
												System.out.println(methodName+" Time taken for topQuery execution :: "+(System.currentTimeMillis()-time3)+" .ms"+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);        								
											} catch (Exception e) {
												logToErrorFile(
													"ERROR:",entity
														+ " Exception while execute query and execution time taken :: "
														+ toplastQuery
														+ " "
														+ (System.currentTimeMillis() - time3)
														+ " .ms"
														+ " for clusterHost :"
														+ clusterHost
														+ " reportingName :"
														+ reportingName
														+ " Port :"
														+ portNo,
													e.toString());	
												closeStmt(st);		
												e.printStackTrace();
												continue;
											}
											String timer_Wait = "";
											if (rset != null) { 
												// The query returns at most one row, and the loop
												// keeps the value from the last row read.
												while (rset.next()) {
													prevEventStartTime = rset.getString(1);
												}
												closeRset(rset);
											}
											// The baseline pass reports one -5 per measure, with
											// no host name.
											ArrayList measureList1 = new ArrayList();
											for (int j1 = 0; j1 < measureCount; j1++)
												measureList1.add(new Double(-5));
											addNewMeasure(measureList1);
											// Only a non-empty start time is stored, and an entry
											// already present for the host is not overwritten.
											if (prevEventStartTime !=null && prevEventStartTime.trim().length() > 0) {
												if (preEventTimeHash != null && !preEventTimeHash.containsKey(clusterHost)) {
													preEventTimeHash.put(clusterHost,prevEventStartTime);
										  		}
											}									
										} else {	
											ArrayList measureList = new ArrayList();
											String st_tm = "";
											int sRowCount = 0;
											// These flags start at 1 and drop to 0 at the first
											// matching row, so only the newest row sets the
											// baseline or the latency.
											int noEventsFound = 1;
											int sReadFound = 1;
											int sWriteFound = 1;
											int sLockFound = 1;
											String rtopEvent = "";
											String rtopSource = "";
											String rtopTimeStart = "";
											String rtopTimeEnd = "";
											String rtopTimeWait = "";
											double rtopTimeWaitTime = 0;
											String wtopEvent = "";
											String wtopSource = "";
											String wtopTimeStart = "";
											String wtopTimeEnd = "";
											String wtopTimerWait = "";
											double wtopTimerWaitTime = 0;
											String ltopEvent = "";
											String ltopSource = "";
											String ltopTimeStart = "";
											String ltopTimeEnd = "";
											String ltopTimerWait = "";
											double ltopTimerWaitTime = 0;
											double read_total = 0.0;
											double lock_total = 0.0;
											double write_total = 0.0;
											// -5 stays when no rate or latency can be computed.
											double read_recRate = -5;
											double write_recRate = -5;
											double lock_recRate = -5;
											double read_Sec_Latency = -5;
											double write_Sec_Latency = -5;
											double lock_Sec_Latency = -5;
											System.out.println(entity + " preEventTimeHash ::" + preEventTimeHash+" clusterHost ::"+clusterHost+" clusterPort :"+clusterPort); 
											// Three outcomes: the host has a baseline and is
											// queried, other hosts have one and this host gets
											// zeros under its name, or none exist and zeros go
											// under "Summary".
											if (preEventTimeHash != null && preEventTimeHash.size() > 0) {
												if(preEventTimeHash.containsKey(clusterHost)) {
													String prevTimeGot = (String)preEventTimeHash.get(clusterHost);
													// Rows come newest first, so the first row read
													// carries the newest timer_start.
													String query = "select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,source,operation from performance_schema.events_waits_current where timer_start > '"+ prevTimeGot + "' order by timer_start desc";
													System.out.println(entity + " selectQuery ::" + query+" clusterHost ::"+clusterHost+" clusterPort :"+clusterPort);        
													long time3 = System.currentTimeMillis();
													try{
														rset = st.executeQuery(query);
														System.out.println(methodName+" Time taken for selectQuery execution :: "+(System.currentTimeMillis()-time3)+" .ms"+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);        								
													} catch (Exception e) {
														logToErrorFile(
															"ERROR:",entity
																+ " Exception while execute selectQuery and execution time taken :: "
																+ query
																+ " "
																+ (System.currentTimeMillis() - time3)
																+ " .ms"
																+ " for clusterHost :"
																+ clusterHost
																+ " reportingName :"
																+ reportingName
																+ " Port :"
																+ portNo,
															e.toString());	
														// A failed query closes only the statement and skips
														// this node's measures for this call.
														closeStmt(st);		
														e.printStackTrace();
														continue;
													}
													if (rset != null) { 
														while (rset.next()) {
															String thread_id = rset.getString(1);
															String event_id = rset.getString(2);
															String event_name = rset.getString(3);
															String timer_start = rset.getString(4);
															String timer_end = rset.getString(5);
															String timer_wait = rset.getString(6);
															String source = rset.getString(7);
															String operation = rset.getString(8);

															String thread_id_ret = getValue(thread_id);
															String event_id_ret = getValue(event_id);
															String event_name_ret = getValue(event_name);
															String timer_start_ret = getValue(timer_start);
															String timer_end_ret = getValue(timer_end);
															String timer_wait_ret = getValue(timer_wait);
															String source_ret = getValue(source);
															String operation_ret = getValue(operation);
															// The newest event's start time becomes the baseline for the next run
															if (noEventsFound != 0) {
																noEventsFound = 0;
																// A start time that getValue returns as "-" leaves
																// the baseline unchanged.
																if (!timer_start_ret.equalsIgnoreCase("-")) {
																	preEventTimeHash.put(clusterHost,timer_start_ret);
																}
															}
															// Timer columns are turned into clock strings only
															// when they are not "-".
															if (!timer_start_ret.equalsIgnoreCase("-")) {
																timer_start_ret = timecalc(timer_start_ret);
															}
															if (!timer_end_ret.equalsIgnoreCase("-")) {
																timer_end_ret = timecalc(timer_end_ret);
															}
															// Converts the picosecond wait into seconds, giving
															// 0 for "-".
															double timer_wait_ret_seconds = roundOfValue(timer_wait_ret);	
															ArrayList temp = new ArrayList();
															temp.add(thread_id_ret);
															temp.add(event_id_ret);
															temp.add(event_name_ret);
															temp.add(timer_start_ret);
															temp.add(timer_end_ret);
															temp.add(new Double(timer_wait_ret_seconds));
															temp.add(source_ret);
															temp.add(operation_ret);
															// Operations are matched ignoring case; a row whose
															// operation is not read, write or lock is counted
															// nowhere.
															if (operation_ret.equalsIgnoreCase("read")) {														
																read_total++;
																if (sReadFound != 0) {
																	sReadFound = 0;
																	// Because of the newest-first order, the latency is
																	// the wait of the most recent read event, not an
																	// average.
																	read_Sec_Latency = timer_wait_ret_seconds;
																}
																if (readsHash.containsKey(clusterHost)) {
																	ArrayList ops = (ArrayList) readsHash.get(clusterHost);
																	ops.add(temp);
																	readsHash.put(clusterHost, ops);
																} else {
																	ArrayList ops = new ArrayList();
																	ops.add(temp);
																	readsHash.put(clusterHost, ops);
																}
															}											
															if (operation_ret.equalsIgnoreCase("write")) {
																write_total++;
																if (sWriteFound != 0) {
																	sWriteFound = 0;
																	write_Sec_Latency = timer_wait_ret_seconds;
																}
																if (writesHash.containsKey(clusterHost)) {
																	ArrayList ops = (ArrayList) writesHash.get(clusterHost);
																	ops.add(temp);
																	writesHash.put(clusterHost, ops);
																} else {
																	ArrayList ops = new ArrayList();
																	ops.add(temp);
																	writesHash.put(clusterHost, ops);
																}
															}
	
															if (operation_ret.equalsIgnoreCase("lock")) {
																lock_total++;
																if (sLockFound != 0) {
																	sLockFound = 0;
																	lock_Sec_Latency = timer_wait_ret_seconds;
																}
																if (locksHash.containsKey(clusterHost)) {
																	ArrayList ops = (ArrayList) locksHash.get(clusterHost);
																	ops.add(temp);
																	locksHash.put(clusterHost, ops);
																} else {
																	ArrayList ops = new ArrayList();
																	ops.add(temp);
																	locksHash.put(clusterHost, ops);
																}
															} 											
														}
														closeRset(rset);
													}
													// Rates are events per unit of timeSinceLastTest,
													// for example 30 reads over 60 gives 0.5; if it is
													// not positive, the rates stay -5.
													if (timeSinceLastTest > 0) {
														read_recRate = read_total / timeSinceLastTest;
														write_recRate = write_total / timeSinceLastTest;
														lock_recRate = lock_total / timeSinceLastTest;
													}
													// The order of these ten values sets which measure
													// each one fills, and the Summary list must keep the
													// same order.
													double total_count = (read_total + write_total) + lock_total;
													measureList.add(new Double(total_count));
													measureList.add(new Double(read_total));
													measureList.add(new Double(read_recRate));
													measureList.add(new Double(read_Sec_Latency));
													measureList.add(new Double(write_total));
													measureList.add(new Double(write_recRate));
													measureList.add(new Double(write_Sec_Latency));
													measureList.add(new Double(lock_total));
													measureList.add(new Double(lock_recRate));
													measureList.add(new Double(lock_Sec_Latency));
													System.out.println(methodName+" clusterHost ::"+clusterHost+" measureList :"+measureList+" for targetHost :"+targetHost+" reportingName :"+ reportingName+ " Port :" + portNo);
													addNewMeasure(clusterHost,measureList);	
													// The hashes hold every host processed so far in
													// this call, so each rebuild includes earlier nodes
													// too.
													readWaitsDDHash = sortDDMeasure(readsHash);
													lockWaitsDDHash = sortDDMeasure(locksHash);
													writeWaitsDDHash = sortDDMeasure(writesHash);
													System.out.println(entity + " readWaitsDDHash ::"+ readWaitsDDHash+" clusterHost ::"+clusterHost+" clusterPort :"+clusterPort);
													System.out.println(entity + " lockWaitsDDHash ::"+ lockWaitsDDHash+" clusterHost ::"+clusterHost+" clusterPort :"+clusterPort);
													System.out.println(entity + " writeWaitsDDHash ::"+ writeWaitsDDHash+" clusterHost ::"+clusterHost+" clusterPort :"+clusterPort);
													
													ArrayList summaryList = new ArrayList();
													sum = sum + total_count;
													sum_reads = sum_reads + read_total;
													sum_reads_first = sum_reads_first + read_Sec_Latency ;
													sum_writes =  sum_writes + write_total ;
													sum_writes_first = sum_writes_first + write_Sec_Latency;
													sum_locks = sum_locks + lock_total;
													sum_locks_first = sum_locks_first + lock_Sec_Latency;
	
													// A sum with a -5 in it can go negative, for example
													// -5 + 0.002 = -4.998, and it is then reset to -5.
													if ( sum_reads_first < 0)
														sum_reads_first = -5.0;

													if (sum_writes_first < 0)
														sum_writes_first = -5.0;

													if (sum_locks_first < 0)
														sum_locks_first = -5.0;

													summaryList.add(new Double(sum));    
													summaryList.add(new Double(sum_reads));    
													// Summary rates are always reported as -5, while
													// totals and latencies are summed.
													summaryList.add(new Double(-5));  
													summaryList.add(new Double(sum_reads_first));	
													summaryList.add(new Double(sum_writes));	
													summaryList.add(new Double(-5));	   
													summaryList.add(new Double(sum_writes_first));	    
													summaryList.add(new Double(sum_locks)); 
													summaryList.add(new Double(-5));			
													summaryList.add(new Double(sum_locks_first));	    			
	
													System.out.println(methodName + " Summary ::" + "Summary"+" summaryList :"+summaryList+" for targetHost :"+targetHost+" reportingName :"+ reportingName+ " Port :" + portNo);
													addNewMeasure("Summary",summaryList);	
													
												} else {
										  			// This host has no baseline while others do, so it
										  			// reports zeros under its own name.
										  			ArrayList measureList2 = new ArrayList();
										  			for (int j3 = 0; j3 < measureCount; j3++)
										  				measureList2.add(new Double(0));
										  			addNewMeasure(clusterHost,measureList2);
										  			System.out.println(methodName+" Adding default values, clusterHost ::"+clusterHost+" measureList :"+measureList2+" for clusterHost :"+clusterHost+" reportingName :"+ reportingName+ " Port :" + portNo);
												}
											} else {
												// With no baseline stored for any host, zeros are
												// reported under "Summary" instead of the host.
												ArrayList measureList4 = new ArrayList();
												for (int l4 = 0; l4 < measureCount; l4++)
													measureList4.add(new Double(0));
												System.out.println(new StringBuilder().append(methodName).append(" info ::").append("Summary").append(" measureList :").append(measureList4).append(" for clusterHost :").append(clusterHost).append(" reportingName :").append(reportingName).append(" Port :").append(portNo).toString());			
												addNewMeasure("Summary",measureList4);	 
												System.out.println(new StringBuilder().append(entity)
													.append(" Couldn't find Last event start time for targethost ::")
													.append(" clusterHost :").append(clusterHost)
													.append(" clusterPort ::").append(clusterPort).toString());
											}
										}
									} else {
										// A null connection is only logged, and the loop goes on
										// to the next token.
										logToErrorFile("ERROR:", entity,
												" connection is null for clusterHost :" + clusterHost
												+ " reportingName :" + reportingName
												+ " Port :" + portNo);
									}
								}
							}
							// After each memberInfo entry, the last result set, statement and
							// connection are closed.
							closeRset(rset);
		     		 	 	closeStmt(st);			
		     		 	 	closeConn(conn);
						}
					}
				}
			} catch (Exception ex) {
				logToErrorFile("Error :", entity + " computeMeasures targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo, ex.toString());
				ex.printStackTrace();
			}finally{
				// Closes them again on every exit, including after an exception.
				closeRset(rset);
				closeStmt(st);
				closeConn(conn);
			}
		}
	}

	/**
	 * Turns each host's rows into up to ddCount fieldSep-joined detail strings, after sorting them
	 * with EgSorter in the order the sort call below returns. Hosts with empty lists are left out.
	 * Any exception prints its stack trace and returns the strings collected so far.
	 */
	private Hashtable sortDDMeasure(Hashtable threadRows) {
		Hashtable ret = new Hashtable();
		try{
			if(threadRows != null && threadRows.size() > 0) {
				for (Enumeration e = threadRows.keys(); e.hasMoreElements(); ) {
					String host = (String)e.nextElement();
					ArrayList list = (ArrayList)threadRows.get(host);
					if(list != null && list.size() > 0){
						EgSorter egsorter = new EgSorter(list, 7);
						ArrayList<ArrayList> getlist = (ArrayList<ArrayList>) egsorter.sort(6, "Double", "desc");
						if (getlist != null && getlist.size() > 0){
							// Only the top ddCount rows are kept
							for (int i = 0; i < getlist.size(); i++) {
								// Rows up to index ddCount - 1 are kept and the loop stops at
								// ddCount; with ddCount 5 and 8 rows, rows 0 to 4 are kept, and
								// with 3 rows all are kept.
								if (i != ddCount) {								
									ArrayList ksorder = (ArrayList)getlist.get(i);
									String thread_id = (String) ((ArrayList) ksorder).get(0);
									String event_id = (String) ((ArrayList) ksorder).get(1);
									String event_name = (String) ((ArrayList) ksorder).get(2);
									String timer_start = (String) ((ArrayList) ksorder).get(3);
									String timer_end = (String) ((ArrayList) ksorder).get(4);
									double timer_wait =  getDoubleVal((Double) ((ArrayList) ksorder).get(5));
									String source = (String) ((ArrayList) ksorder).get(6);
									String temp = (String) ((ArrayList) ksorder).get(6);
									// Field order in the detail string is thread id, event id,
									// name, start, end, wait in seconds, then source.
									String ddString = thread_id
											+ fieldSep
											+ event_id
											+ fieldSep
											+ event_name
											+ fieldSep
											+ timer_start
											+ fieldSep
											+ timer_end
											+ fieldSep
											+ timer_wait
											+ fieldSep
											+ source + fieldSep
											+ temp;
									if (ret.containsKey(host)) {										
										ArrayList ops = new ArrayList();
										ops = (ArrayList) ret.get(host);
										ops.add(ddString);
										ret.put(host, ops);
									} else {
										ArrayList ops = new ArrayList();
										ops.add(ddString);
										ret.put(host, ops);
									}
								} else {
									break;
								}
							}
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Divides the timer value by 10^12 to give seconds, keeping four decimals and rounding up:
	 * "2500000000" gives 0.0025, and "123456789" gives 0.0002. "-" returns 0.0, and unparsable
	 * input prints the stack trace and returns 0.0.
	 */
	public double roundOfValue(String a) {
		double b = 0.0;
		try {
			if (!a.equalsIgnoreCase("-"))
				b = new BigDecimal(a).divide(new BigDecimal("1000000000000"), 4, RoundingMode.CEILING).doubleValue();
		} catch (Exception p) {
			p.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Gives a clock string that is eventTime seconds before the current time from EgDateInfo.
	 * Returns null when that date cannot be parsed.
	 */
	private String timecalc(String eventTime){
		// The fraction is dropped, so "90.7" subtracts 90 seconds; a non-numeric value throws to
		// the caller.
		int eTime = (int) Double.parseDouble(eventTime);          
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		Calendar cal = Calendar.getInstance();	
		String currentDate = new EgDateInfo().egetDate();
		Date date_time = null;
		String s = null;
		String currentTime = null;
			try { 
				 date_time = dateFormat.parse(currentDate);
				 DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				 DateFormat dateFormat2= new SimpleDateFormat("hh:mm:ss ");
				 s = dateFormat1.format(date_time);
				 String s2 = dateFormat2.format(date_time);
				 cal.setTime(dateFormat.parse(currentDate));
				 // Subtracting the seconds lets the calendar roll back across minutes and hours,
				 // for example 10:05:00 minus 90 gives 10:03:30.
				 cal.add(Calendar.SECOND, -eTime);
				 // Fields are not zero-padded and use the 24-hour clock, so 10:03:30 is written
				 // "10:3:30".
				 String s1 = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);                 
				 // The date part comes from the unshifted current date, and only the time part
				 // reflects the subtraction.
				 currentTime = s + " " + s1;
			} catch (ParseException e) {			                
			        e.printStackTrace();
			}
		return currentTime;
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns the Date's default string form; null or
	 * "-" returns "-". If parsing fails, the later toString throws, and the outer catch leaves the
	 * result as the empty string.
	 */
	public String getSimpleDate(String dateName) {
		String simpleTime = "";
		try {
			EgDateInfo egdateinfo = new EgDateInfo();
			if (dateName != null && !dateName.equalsIgnoreCase("-")) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				java.util.Date date = null;
				try {
					date = formatter.parse(dateName);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				simpleTime = date.toString();
			} else {
				simpleTime = "-";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return simpleTime;
	}

	/**
	 * Drops the detail rows of the last run; the baseline state in preEventTimeHash and the flags
	 * is kept.
	 */
	@Override
	public void freeTest() {
		readWaitsDDHash = new Hashtable();
		lockWaitsDDHash = new Hashtable();
		writeWaitsDDHash = new Hashtable();
	}

	/**
	 * Runs two passes 300 ms apart on one instance, so state from the first call, such as the
	 * version check and the stored baselines, carries over to the second.
	 */
	public static void main(String[] args) {

		MariaCluWtEtTest maria5Obj = new MariaCluWtEtTest(args);

		for (int i = 0; i < 2; i++) {
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
			Hashtable ht = new Hashtable();
			maria5Obj.computeMeasures(ht);
		}
	}
}
