/*
 * Collects statement-level sort, scan and index-usage counts from every member of a database
 * cluster through performance_schema.events_statements_current, and reports them per member host
 * and as a cluster-wide "Summary". A one-time capability check gates all collection. The first run
 * only records, per host, the newest statement timer_start as a baseline. Later runs read the
 * statements newer than that baseline, count them, and move the baseline forward. The same rows
 * also fill five per-host detail tables. sortDDMeasure sorts each table, keeps at most ddCount
 * rows per host and turns each row into a separator-joined string.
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

public class MariaCluStatTest extends MariaClusterBase {
	/**
	 * Set once, when the capability check reaches all three conditions; while false,
	 * computeMeasures checks nothing further and reports nothing.
	 */
	boolean isSatisfiedAll = false;
	/**
	 * Stays true until the capability check finishes without an exception, so a check that throws
	 * is retried on the next call.
	 */
	boolean checkMariaVersion = true;
	/**
	 * Cleared during the first run, once the running count of host:port tokens equals the number
	 * of member strings; while true, each host only records a baseline.
	 */
	boolean isFirstTime = true;
    /**
     * Holds the timer_start read by the most recent baseline query, whichever host it came from.
     */
    String prevEventStartTime = "";
	/**
	 * Maps a cluster host to the timer_start string used as the lower bound of that host's next
	 * statement query; it is filled on the first run and advanced on every later run.
	 */
	private Hashtable preEventTimeHash = new Hashtable();
	//Detailed diagnosis entries per cluster host
	public java.util.Hashtable sortRangeDDHash = new Hashtable();
	/**
	 * Like sortRangeDDHash above, this and the next three tables are replaced by sortDDMeasure
	 * output after each host is measured, and freeTest empties them.
	 */
	public java.util.Hashtable sortFullTableScanDDHash = new Hashtable();
	public java.util.Hashtable tableScanWithIndexDDHash = new Hashtable();
	public java.util.Hashtable tableScanWithOutIndexDDHash = new Hashtable();
	public java.util.Hashtable executedByBadIndexDDHash = new Hashtable();
	
    /**
     * Static, so all instances share one separator; it stays empty until the first constructor
     * fills it from the agent's detail separator.
     */
    private static String fieldSep = new String("");
    /**
     * Static lock object that serialises the one-time filling of fieldSep across instances.
     */
    private static String syncLock = new String("x");
    /**
     * Upper limit on detail strings kept per host and per table in sortDDMeasure; 5 unless the
     * "ddCount" parameter gives a valid integer.
     */
    private int ddCount = 5;

public MariaCluStatTest(String input[]) {
	super(input);
	this.setMeasureCount(this.measureCount);
	// A null value or "none" keeps the default of 5; a value that is not an integer prints the
	// stack trace and also falls back to 5, so "abc" yields 5 while "3" yields 3.
	String ddCountValue = this.getValueForParam("ddCount");
	if (ddCountValue != null && !(ddCountValue.equalsIgnoreCase("none"))) {
		try {
			ddCount = Integer.parseInt(ddCountValue);
		} catch (NumberFormatException e) {
			ddCount = 5;
			e.printStackTrace();
		}
	}
	// Double-checked: the unlocked test skips the lock once fieldSep is set, and the second test
	// inside the lock stops two constructors that are racing from both filling it.
	if (fieldSep.length() == 0) {
		/* If the seperator for DD is not set for the test,
		 * use the default field separator from the agent.
		 */
		synchronized(syncLock) {
			if (fieldSep.length() == 0) {
				EgTesterInfo testInfo = new EgTesterInfo("agent");
				fieldSep = testInfo.getDDSeparator1();
			}
		}
	}
	// Both flags are inherited from the base class and are set unconditionally for this test.
	needAgentlessDD = true;
	isNewDynamicInfoTest = true;
}


	/**
	 * Runs one collection cycle. It performs the capability check once, then walks the member list
	 * held in clusterStatusHash, opening a connection to each host. Depending on isFirstTime it
	 * either records a baseline or measures and reports. The thisHash argument is not read.
	 */
	public void computeMeasures(java.util.Hashtable thisHash) {

		Connection conn = null;
		ResultSet rset = null;
		Statement stmt = null;
		String innerMeth = "[computeMeasures] :";
		// The check expects a list from CheckMariaVersionSet whose entry 0 is a version number and
		// whose entries 1 and 2 are answers compared with "yes".
		if(checkMariaVersion){
			int isSatisfyCount = 0;
			try {
					ArrayList getList = CheckMariaVersionSet(entity, targetHost, portNo, db, userName, password, isSSL);
					System.out.println(entity + " getList :" + getList + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
					if (getList != null && getList.size() > 0) {
						for (int i = 0; i < getList.size(); i++) {
							// Only entry 0 is parsed as a number; a blank entry 0 is skipped
							// entirely, and an unparsable one leaves versionVal at 0, so it never
							// counts.
							if(i==0){
								String value = (String) getList.get(i);
								if (value == null || value.trim().length() == 0) {
									continue;
								}
								double versionVal = 0.0d;
								try {
									versionVal = Double.parseDouble(value);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// For example "10.5" parses to 10.5, which is at least 10 and adds
								// one; "5.7" adds nothing.
								if(versionVal>=10){
									isSatisfyCount = isSatisfyCount + 1 ;
								}
							}
							String value = (String) getList.get(i);
							if (value == null || value.length() == 0) {
								if(i==0){									
								logToErrorFile("ERROR", entity,"Connection problem for this Test while checking version" + " targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
								}
								else if(i==1){									
								logToErrorFile("ERROR", entity,"Connection problem for this Test while checking Performance_schema Enabled or not" + " targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
								}
								else if(i==2){									
								logToErrorFile("ERROR", entity,"Connection problem for this Test while checking permission for given User :"+ userName + "targetHost " + targetHost + " Port number " + portNo + " Reporting Name :" + reportingName);
								}								
							}
							// Every entry is also compared with "yes", so entry 0 can only score
							// through the version test above.
							if (value.equalsIgnoreCase("yes")) {
								isSatisfyCount = isSatisfyCount + 1;
							}
						}

					}
			} catch (Exception ex) {
				// Returning here leaves checkMariaVersion true, so the whole check runs again on
				// the next call.
				logToErrorFile("Error:", entity + " Failed to find the version details"
						+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
				return;
			}
			// Three points are needed, e.g. ["10.5","yes","yes"] gives 1+1+1=3; any shortfall
			// leaves isSatisfiedAll false permanently, because checkMariaVersion is cleared
			// regardless.
			if(isSatisfyCount == 3){
				isSatisfiedAll = true;
			}
			checkMariaVersion = false;			
		}	
		
		if (isSatisfiedAll) {
			ArrayList memberList = new ArrayList();
			String clusterHost = "";
			String clusterPort = "";
			String selectQuery = "";
			String topQuery = "";
			// These locals shadow the public fields of the same names; they start empty each call
			// and collect rows for every host handled in this call, and only their sorted copies
			// reach the fields.
			Hashtable sortRangeDDHash = new Hashtable();
			Hashtable sortFullTableScanDDHash = new Hashtable();
			Hashtable tableScanWithIndexDDHash = new Hashtable();
			Hashtable tableScanWithOutIndexDDHash = new Hashtable();
			Hashtable executedByBadIndexDDHash = new Hashtable();			
			// Cluster totals for this call, summed over each host that reaches the measurement
			// step.
			double totalSortRangeCount = 0.0;
			double totalSortScanCount = 0.0;
			double totalSortMergePasses = 0.0;
			double totalSelectFullJoinCount = 0.0;
			double totalSelectScanCount = 0.0;
			double totalSelectRangeCheckCount = 0.0;
			double totalNoIndexUsedFalseCount = 0.0;
			double totalNoIndexUsedTrueCount = 0.0;
			double totalNoGoodIndexFalseCount = 0.0;
			double totalNoGoodIndexTrueCount = 0.0;			
			try {
				int memberHostCountCheck = 0;
				// Each element of "memberInfo" is a comma-separated string of host:port tokens,
				// e.g. "db1:3306,db2:3307".
				if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){
					memberList = (ArrayList) clusterStatusHash.get("memberInfo");
					if (memberList != null && memberList.size() > 0) {
						for (int count = 0; count < memberList.size(); count++) {
							String memberInfoString = (String) memberList.get(count);
							System.out.println(innerMeth + " nodeString ::" + memberInfoString + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
							StringTokenizer st = new StringTokenizer(memberInfoString,",");
							while (st.hasMoreTokens()) {
								String incomingData = st.nextToken();
								// Tokens without a colon are ignored and do not count toward
								// memberHostCountCheck.
								if(incomingData != null && incomingData.indexOf(":")>-1) {
									memberHostCountCheck++;
									String threadId = "";
									String eventId = "";
									String eventName = "";
									String timerStart = "";
									String timerEnd = "";
									String timerWait = "";
									String sqlText = "";
									double sortRangeCount = 0.0;
									double sortScanCount = 0.0;
									double sortMergePasses = 0.0;
									double selectFullJoinCount = 0.0;
									double selectScanCount = 0.0;
									double selectRangeCheckCount = 0.0;
									double noIndexUsedFalseCount = 0.0;
									double noIndexUsedTrueCount = 0.0;
									double noGoodIndexFalseCount = 0.0;
									double noGoodIndexTrueCount = 0.0;									
									// Splits on the first colon, so "db1:3306" gives host "db1"
									// and port "3306".
									clusterHost = incomingData.substring(0,incomingData.indexOf(":"));
									clusterPort = incomingData.substring(incomingData.indexOf(":")+1,incomingData.length());
									System.out.println(innerMeth + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
									System.out.println(innerMeth + " memberHostCountCheck ::" + memberHostCountCheck + " membersList.size() ::" + memberList.size() + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
									// The check runs before this host is handled, so on the first
									// run the host whose token brings the count to the list size
									// is already measured; with two single-token member strings,
									// the first host records a baseline and the second finds none
									// of its own and is reported as zeros.
									if(memberHostCountCheck == memberList.size()){
										isFirstTime = false;
									}																
									// A new connection and statement are opened for each host and
									// assigned to the shared variables; a null connection just
									// skips this host.
									conn = getMariaConnection(entity, clusterHost, clusterPort, db, userName, password, isSSL);
									if (conn == null) {
										logToErrorFile("ERROR:", entity, " connection is null for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
										continue;
									}
									System.out.println(innerMeth + " Connection established Successfully..for this clusterHost ::" + clusterHost);							
									try {
										stmt = conn.createStatement();
										// Each query on this statement is limited to 15 seconds.
										stmt.setQueryTimeout(15);
									} catch (Exception ex) {
										logToErrorFile("ERROR:", entity + " Failed to Create Statement for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
										closeStmt(stmt);
										closeConn(conn);
										ex.printStackTrace();
										continue;
									}
									// Baseline branch: reads the newest timer_start on this host
									// and reports nothing real for it.
									if (isFirstTime) {
										topQuery = "select timer_start from performance_schema.events_statements_current order by timer_start desc limit 1";									
										System.out.println(entity + " topQuery ::" + topQuery + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
										long startTime = System.currentTimeMillis();
										try {
											rset = stmt.executeQuery(topQuery);
											System.out.println(innerMeth + " Time taken for topQuery execution :: " + (System.currentTimeMillis() - startTime) + " .ms" + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
										} catch (Exception ex) {
											logToErrorFile("ERROR:", entity + " Exception while execute query and execution time taken :: " + topQuery + " " + (System.currentTimeMillis() - startTime) + " .ms"  + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
											closeStmt(stmt);
											ex.printStackTrace();
											continue;
										}
										String eventStartTime = "";
										if (rset != null) {
											// The query is limited to one row, so the loop stores
											// at most one value; with no rows, prevEventStartTime
											// keeps its earlier value.
											while (rset.next()) {
												eventStartTime = rset.getString(1);
												prevEventStartTime = eventStartTime ;
											}
											closeRset(rset);
										}
										// One measure list of -5 values, with no host given, is
										// added for each host handled in baseline mode.
										ArrayList nullList = new ArrayList();
										for (int i = 0; i < measureCount; i++) {
											nullList.add(new Double(-5));
										}
										this.addNewMeasure(nullList);																				

										// An existing baseline for the host is never overwritten
										// here; later runs move it forward in the measuring
										// branch.
										if (prevEventStartTime != null && prevEventStartTime.trim().length() > 0 && preEventTimeHash != null) {
											if (!(preEventTimeHash.containsKey(clusterHost))) {
												preEventTimeHash.put(clusterHost, prevEventStartTime);
											}
										}
										System.out.println(innerMeth + " isFirstTime ::"+ isFirstTime + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
										// Skips measurement so a host's first reported interval
										// always starts from its recorded baseline.
										continue;										
									} else {
										String prevEventTime =  "";
										boolean isFirstRecord = true;	
										if (preEventTimeHash != null && preEventTimeHash.size()>0 ) {
											if(preEventTimeHash.containsKey(clusterHost)){
												prevEventTime = (String) preEventTimeHash.get(clusterHost);										
												// Rows newer than the baseline, newest first, so the
												// first row read carries the largest timer_start.
												selectQuery = "select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,SORT_RANGE,SORT_SCAN,SORT_MERGE_PASSES,SELECT_FULL_JOIN,SELECT_SCAN,SELECT_RANGE_CHECK,NO_INDEX_USED,NO_GOOD_INDEX_USED,sql_text from performance_schema.events_statements_current where timer_start > '" + prevEventTime + "' order by timer_start desc";
												System.out.println(entity + " selectQuery ::" + selectQuery + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												long startTime = System.currentTimeMillis();
												try {
													rset = stmt.executeQuery(selectQuery);
													System.out.println(innerMeth + " Time taken for selectQuery execution :: " + (System.currentTimeMillis() - startTime) + " .ms" + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
												} catch (Exception ex) {
													logToErrorFile("ERROR:", entity + " Exception while execute selectQuery and execution time taken :: " + selectQuery + ", " + (System.currentTimeMillis() - startTime) + " .ms"  + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
													closeStmt(stmt);
													ex.printStackTrace();
													continue;
												}
												if (rset != null) {
													// Each row overwrites the per-row sort and select
													// values, while the four index counters below are
													// incremented once per matching row.
													while (rset.next()) {
														threadId = rset.getString(1);
														eventId = rset.getString(2);
														eventName = rset.getString(3);
														timerStart = rset.getString(4);
														timerEnd = rset.getString(5);
														timerWait = rset.getString(6);
														sortRangeCount = rset.getDouble(7);
														sortScanCount = rset.getDouble(8);
														sortMergePasses = rset.getDouble(9);												
														selectFullJoinCount = rset.getDouble(10);
														selectScanCount = rset.getDouble(11);
														selectRangeCheckCount = rset.getDouble(12);
														double noIndexUsed = rset.getDouble(13);
														double noGoodIndexUsed = rset.getDouble(14);												
														sqlText = rset.getString(15);
														// Each string passes through getValue before use;
														// the checks below treat "-" as having no timer
														// value.
														threadId = getValue(threadId);
														eventId = getValue(eventId);
														eventName = getValue(eventName);
														timerStart = getValue(timerStart);
														timerEnd = getValue(timerEnd);
														timerWait = getValue(timerWait);
														sqlText = getValue(sqlText);
														// Because rows arrive newest first, the first row's
														// timer_start becomes this host's new baseline, and
														// the next run only sees statements after it.
														if (isFirstRecord) {
															isFirstRecord = false;
															if (!timerStart.equalsIgnoreCase("-")) {
																preEventTimeHash.put(clusterHost, timerStart);															
															}
														}														
														// Both raw timer values are turned into clock
														// strings by timecalc; "-" is left as is.
														if (!timerStart.equalsIgnoreCase("-")) {
															timerStart = timecalc(timerStart);
														}
														if (!timerEnd.equalsIgnoreCase("-")) {
															timerEnd = timecalc(timerEnd);
														}												
														// Becomes the wait in seconds; this position is read
														// as a Double by sortDDMeasure.
														double timeValue = roundOfValue(timerWait);
														// Detail row layout, seven entries: thread id, event
														// id, event name, start, end, wait in seconds, SQL
														// text.
														ArrayList list = new ArrayList();
														list.add(threadId);
														list.add(eventId);
														list.add(eventName);
														list.add(timerStart);
														list.add(timerEnd);
														list.add(new Double(timeValue));
														list.add(sqlText);														
														// A positive value gets one added, and the row is
														// filed under this host in the matching detail
														// table.
														if(sortRangeCount > 0){
															sortRangeCount += 1;
															if(sortRangeDDHash.containsKey(clusterHost)){
																ArrayList sortRangeList = (ArrayList) sortRangeDDHash.get(clusterHost);
																sortRangeList.add(list);
																sortRangeDDHash.put(clusterHost,sortRangeList);
															}else{
																ArrayList sortRangeList =  new ArrayList();
																sortRangeList.add(list);
																sortRangeDDHash.put(clusterHost,sortRangeList);
															}
														}
														if(sortScanCount > 0){
															sortScanCount += 1;
															if(sortFullTableScanDDHash.containsKey(clusterHost)){
																ArrayList sortScanList = (ArrayList) sortFullTableScanDDHash.get(clusterHost);
																sortScanList.add(list);
																sortFullTableScanDDHash.put(clusterHost,sortScanList);
															}else{
																ArrayList sortScanList =  new ArrayList();
																sortScanList.add(list);
																sortFullTableScanDDHash.put(clusterHost,sortScanList);
															}
														}
														if(sortMergePasses > 0){
															sortMergePasses  += 1;
														}
														if(selectFullJoinCount > 0){
															selectFullJoinCount  += 1;
														}
														if(selectScanCount > 0){
															selectScanCount  += 1;
														}
														if(selectRangeCheckCount > 0){
															selectRangeCheckCount  += 1;
														}
														// NO_INDEX_USED of 0 and 1 go to separate counters
														// and tables; any other value is counted in neither.
														if(noIndexUsed == 0){
															noIndexUsedFalseCount += 1;
															if(tableScanWithIndexDDHash.containsKey(clusterHost)){
																ArrayList tableScanWithIndexList = (ArrayList) tableScanWithIndexDDHash.get(clusterHost);
																tableScanWithIndexList.add(list);
																tableScanWithIndexDDHash.put(clusterHost,tableScanWithIndexList);
															}else{
																ArrayList tableScanWithIndexList =  new ArrayList();
																tableScanWithIndexList.add(list);
																tableScanWithIndexDDHash.put(clusterHost,tableScanWithIndexList);
															}
														}
														if (noIndexUsed == 1) {
															noIndexUsedTrueCount += 1;
															if(tableScanWithOutIndexDDHash.containsKey(clusterHost)){
																ArrayList tableScanWithOutIndexList = (ArrayList) tableScanWithOutIndexDDHash.get(clusterHost);
																tableScanWithOutIndexList.add(list);
																tableScanWithOutIndexDDHash.put(clusterHost,tableScanWithOutIndexList);
															}else{
																ArrayList tableScanWithOutIndexList =  new ArrayList();
																tableScanWithOutIndexList.add(list);
																tableScanWithOutIndexDDHash.put(clusterHost,tableScanWithOutIndexList);
															}															
														}
														if (noGoodIndexUsed == 0) {
															noGoodIndexFalseCount += 1;
														}
														if (noGoodIndexUsed == 1) {
															noGoodIndexTrueCount += 1;
															if(executedByBadIndexDDHash.containsKey(clusterHost)){
																ArrayList executedByBadIndexList = (ArrayList) executedByBadIndexDDHash.get(clusterHost);
																executedByBadIndexList.add(list);
																executedByBadIndexDDHash.put(clusterHost,executedByBadIndexList);
															}else{
																ArrayList executedByBadIndexList =  new ArrayList();
																executedByBadIndexList.add(list);
																executedByBadIndexDDHash.put(clusterHost,executedByBadIndexList);
															}
														}	
													}
													closeRset(rset);
												}
												// Rates stay -5 when timeSinceLastTest is not
												// positive; otherwise, e.g. a value of 6 over 300
												// gives 0.02 per second.
												double sortRangePerSec 	= -5.0;
												double sortScanPerSec 	= -5.0;
												double sortMergesPerSec = -5.0;
												
												if(timeSinceLastTest > 0){
													sortRangePerSec		= sortRangeCount/timeSinceLastTest;
													sortScanPerSec		= sortScanCount/timeSinceLastTest;
													sortMergesPerSec	= sortMergePasses/timeSinceLastTest;														
												}
												// Thirteen values in a fixed order; the Summary list
												// below must keep the same order.
												ArrayList measureList = new ArrayList();															
												measureList.add(new Double(sortRangeCount));
												measureList.add(new Double(sortRangePerSec));
												measureList.add(new Double(sortScanCount));
												measureList.add(new Double(sortScanPerSec));
												measureList.add(new Double(sortMergePasses));
												measureList.add(new Double(sortMergesPerSec));
												measureList.add(new Double(selectFullJoinCount));
												measureList.add(new Double(selectScanCount));
												measureList.add(new Double(selectRangeCheckCount));
												measureList.add(new Double(noIndexUsedFalseCount));
												measureList.add(new Double(noIndexUsedTrueCount));
												measureList.add(new Double(noGoodIndexFalseCount));
												measureList.add(new Double(noGoodIndexTrueCount));											
												System.out.println(innerMeth + " clusterHost ::" + clusterHost + " measureList :" + measureList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
												this.addNewMeasure(clusterHost, measureList);
												
												// Because the locals hold rows from every host
												// processed so far in this call, each host's pass
												// re-sorts all of them and replaces the public
												// fields.
												this.sortRangeDDHash = sortDDMeasure(sortRangeDDHash);
												this.sortFullTableScanDDHash = sortDDMeasure(sortFullTableScanDDHash);
												this.tableScanWithIndexDDHash = sortDDMeasure(tableScanWithIndexDDHash);
												this.tableScanWithOutIndexDDHash = sortDDMeasure(tableScanWithOutIndexDDHash);
												this.executedByBadIndexDDHash = sortDDMeasure(executedByBadIndexDDHash);													

												System.out.println(entity + " sortRangeDDHash ::" + this.sortRangeDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity + " sortFullTableScanDDHash ::" + this.sortFullTableScanDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity + " tableScanWithIndexDDHash ::" + this.tableScanWithIndexDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity + " tableScanWithOutIndexDDHash ::" + this.tableScanWithOutIndexDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity + " executedByBadIndexDDHash ::" + this.executedByBadIndexDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);												
												// The totals keep growing across hosts, and the
												// three rate slots carry -5 in the summary.
												ArrayList arraySumList = new ArrayList();
												totalSortRangeCount = totalSortRangeCount + sortRangeCount ;
												totalSortScanCount = totalSortScanCount + sortScanCount ;
												totalSortMergePasses = totalSortMergePasses + sortMergePasses ;
												totalSelectFullJoinCount = totalSelectFullJoinCount + selectFullJoinCount ;
												totalSelectScanCount = totalSelectScanCount + selectScanCount ;
												totalSelectRangeCheckCount = totalSelectRangeCheckCount + selectRangeCheckCount ;
												totalNoIndexUsedFalseCount = totalNoIndexUsedFalseCount + noIndexUsedFalseCount ;
												totalNoIndexUsedTrueCount = totalNoIndexUsedTrueCount + noIndexUsedTrueCount ;
												totalNoGoodIndexFalseCount = totalNoGoodIndexFalseCount + noGoodIndexFalseCount ;
												totalNoGoodIndexTrueCount = totalNoGoodIndexTrueCount + noGoodIndexTrueCount ;
												arraySumList.add(new Double(totalSortRangeCount));
												arraySumList.add(new Double(-5));
												arraySumList.add(new Double(totalSortScanCount));
												arraySumList.add(new Double(-5));
												arraySumList.add(new Double(totalSortMergePasses));
												arraySumList.add(new Double(-5));
												arraySumList.add(new Double(totalSelectFullJoinCount));
												arraySumList.add(new Double(totalSelectScanCount));
												arraySumList.add(new Double(totalSelectRangeCheckCount));
												arraySumList.add(new Double(totalNoIndexUsedFalseCount));
												arraySumList.add(new Double(totalNoIndexUsedTrueCount));
												arraySumList.add(new Double(totalNoGoodIndexFalseCount));
												arraySumList.add(new Double(totalNoGoodIndexTrueCount));													
												System.out.println(innerMeth + " Summary ::" + "Summary" + " summaryList :" + arraySumList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
												// Summary is re-added after each measured host with
												// the totals so far, so the last addition covers all
												// measured hosts.
												this.addNewMeasure("Summary", arraySumList);
											} else {													
												ArrayList defaultList = new ArrayList();
												for (int i = 0; i < measureCount; i++) {
													defaultList.add(new Double(0));
												}
												this.addNewMeasure(clusterHost, defaultList);																
												System.out.println(innerMeth + " Adding default values, clusterHost ::" + clusterHost + " measureList :" + defaultList + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
												continue;
											}																																									
										} else {
											// No baseline exists for any host, so zeros are
											// reported under "Summary" instead of under the host.
											ArrayList defaultList = new ArrayList();
											for (int i = 0; i < measureCount; i++) {
												defaultList.add(new Double(0));
											}
											System.out.println(innerMeth + " info ::" + "Summary" + " measureList :" + defaultList+ " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
											this.addNewMeasure("Summary", defaultList);
											System.out.println(entity + " Couldn't find Last event start time for clusterHost ::" + " clusterHost :" + clusterHost + " clusterPort ::" + clusterPort);											
										}
									}																
								}								
							}							
						}						
					}					
				}
			} catch (Exception ex) {
				// Any exception, including SQL errors from reading rows, ends this call with no
				// further hosts processed.
				logToErrorFile("Error :", entity + " computeMeasures"+ " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, ex.toString());
				ex.printStackTrace();
				return;
				}
				finally{
							// Only the handles held at this point are closed, that is, those of
							// the last host reached.
							closeRset(rset);
							closeStmt(stmt);
							closeConn(conn);
				}			
		}									
	}
	
	
    /**
     * Turns a host-to-rows table into a host-to-strings table. Each host's rows are sorted, at
     * most ddCount of them are kept, and each kept row is joined with fieldSep. Hosts with an
     * empty or null list are left out.
     */
    private Hashtable sortDDMeasure(Hashtable queryHash){
    	Hashtable retHash = new Hashtable();
    	try{
    		if(queryHash != null && queryHash.size()>0){
    			Enumeration enm = queryHash.keys();
    			while(enm.hasMoreElements()){
    				String clusterHost = (String) enm.nextElement();					
    				ArrayList arrayList = (ArrayList) queryHash.get(clusterHost);
    				if(arrayList !=null && arrayList.size()>0){
    					// The sorter receives the row width 7, then the column argument 6 with
    					// "Double" and "desc".
    					EgSorter sorterObj = new EgSorter(arrayList, 7);
    					ArrayList queryArray = (ArrayList) sorterObj.sort(6, "Double", "desc");
    					if(queryArray != null && queryArray.size()>0){
    						for (int count = 0; count < queryArray.size(); count++) {
    							// With ddCount 5 and eight rows, five strings are kept; with
    							// ddCount 0 nothing is kept; a negative ddCount never matches, so
    							// every row is kept.
    							if(count == ddCount) {
    								break;
    							}
    							ArrayList insideArray = (ArrayList) queryArray.get(count);
    							String threadId 		= (String) insideArray.get(0);
    							String eventId			= (String) insideArray.get(1);
    							String eventName		= (String) insideArray.get(2);
    							String timerStart		= (String) insideArray.get(3);
    							String timerEnd			= (String) insideArray.get(4);
    							double timerWait		= getDoubleVal((Double) insideArray.get(5));
    							String SqlText			= (String) insideArray.get(6);
    							// String layout: thread id, event id, event name, start, end, wait
    							// and SQL text, in that order and joined with fieldSep; the wait
    							// is printed with Java's double formatting.
    							String dd 				= threadId + this.fieldSep + eventId + this.fieldSep + eventName + this.fieldSep + timerStart + this.fieldSep + timerEnd + this.fieldSep + timerWait + this.fieldSep + SqlText;				
								if (retHash.containsKey(clusterHost)) {
									ArrayList ddArray = (ArrayList) retHash.get(clusterHost);
									ddArray.add(dd);
									retHash.put(clusterHost, ddArray);
								} else {
									ArrayList ddArray = new ArrayList();
									ddArray.add(dd);
									retHash.put(clusterHost, ddArray);
								}	
    								
    							
    						}
    							
    					}
    				} 
    			}
    		}
    	}catch(Exception ex){
			// An error keeps whatever retHash already holds, so a partial result is returned
			// rather than none.
			ex.printStackTrace();
		}
		return retHash;
	}

	/**
	 * Converts a raw timer string to seconds by dividing by 10^12, since performance_schema timers
	 * count picoseconds. The result keeps four decimals and is rounded up.
	 */
	public double roundOfValue(String timeStr) {
		double value = 0;
		try {		
				// "-" gives 0; a null argument throws inside the try and also gives 0.
				if (!timeStr.equalsIgnoreCase("-")){
				// For example "1500000000" gives 0.0015, and "1" gives 0.0001 because CEILING
				// rounds any remainder up.
				value = new BigDecimal(timeStr).divide(new BigDecimal("1000000000000"), 4, RoundingMode.CEILING).doubleValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Builds a clock string by subtracting the given number of seconds from the agent's current
	 * time, keeping the current date part.
	 */
	private String timecalc(String timerWait) {
		// The fractional part is dropped, and a value beyond int range is clamped by the cast.
		int tweet_length = (int) Double.parseDouble(timerWait);
		DateFormat date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		Calendar cal = Calendar.getInstance();
		String currentDateTime = (new EgDateInfo()).egetDate();
		String hms = null;
		String dateTimeForMSQL = null;
		try {
			Date dateValue = date.parse(currentDateTime);
			DateFormat mysqldate = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat time = new SimpleDateFormat("hh:mm:ss ");
			String formatedDate = mysqldate.format(dateValue);
			String formatedtime = time.format(dateValue);
			cal.setTime(date.parse(currentDateTime));
			// For example, at a current time of 10:05:40 and an input of 30, the calendar moves
			// back to 10:05:10.
			cal.add(Calendar.SECOND, -tweet_length);
			// The fields are not zero-padded, so that example yields the date followed by
			// "10:5:10"; the formatted time string above is never used.
			hms = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
			dateTimeForMSQL = formatedDate + " " + hms;

		} catch (ParseException e) {
			// A current-time string that does not match dd/MM/yyyy hh:mm:ss makes the method
			// return null.
			e.printStackTrace();
		}
		return dateTimeForMSQL;
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns Date.toString of it; null or "-" yields
	 * "-".
	 */
	public String getSimpleDate(String internalCode) {
		String simpleDateTime = "";
		try {
			EgDateInfo dateInfo = new EgDateInfo();
			if (internalCode != null && (!(internalCode.equalsIgnoreCase("-")))) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = sdf.parse(internalCode);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A parse failure leaves date null, the call below throws, the outer catch handles
				// it, and the method returns "".
				simpleDateTime = date.toString();
			} else {
				simpleDateTime = "-";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return simpleDateTime;
	}

	/*
	 * deallocate the memory used by the HasHTables
	 */
	public void freeTest(){
		
		// Replaces all five detail tables with empty ones, so nothing is reported from them until
		// a later computeMeasures refills them.
		this.sortRangeDDHash = new Hashtable();
		this.sortFullTableScanDDHash 	= new Hashtable();
		this.tableScanWithIndexDDHash 	= new Hashtable();
		this.tableScanWithOutIndexDDHash= new Hashtable();
		this.executedByBadIndexDDHash	= new Hashtable(); 

		
	}

	/**
	 * Runs the test standalone with the command-line arguments as its input.
	 */
	public static void main(String[] args){				
		MariaCluStatTest test = new MariaCluStatTest(args);
		// Two cycles 300 ms apart: the first records baselines, and the second can report
		// statements newer than them.
		for (int i=0; i < 2; i++) {
			try { Thread.sleep (300);} catch (Exception e) {}
			Hashtable results = new Hashtable();
			test.computeMeasures(results);			
		}
	}
}
