/*
 * Samples MariaDB statement activity on each cluster node from
 * performance_schema.events_statements_current and turns it into per-node counts, a running
 * "Summary" and per-host top-N detail lists. The first computeMeasures call checks the server
 * version, the performance schema and the user's permission, and that check is not repeated once
 * it completes. On the first pass over the nodes the code only records the newest timer_start per
 * host in preEventTimeHash and reports -5 placeholders. Later calls fetch only events newer than
 * that stored time, sort each row into buckets, and move the stored time forward. sortDDMeasure
 * turns the buckets into the public detail hashes, which freeTest resets.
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

public class MariaCluEvtSTest extends MariaClusterBase {
    /**
     * Set only when the one-time check in computeMeasures reaches three passes; while false,
     * computeMeasures collects nothing.
     */
    boolean isSatisfiedAll = false;
    /**
     * checkMariaVersion gates the one-time check. isFirstTime selects the baseline pass that
     * records start times instead of counting events.
     */
    boolean checkMariaVersion = true,isFirstTime=true;;
	/**
	 * Newest timer_start read by the baseline query. It is a field, so it keeps its value from one
	 * node's query to the next.
	 */
	String prevEventStartTime = "";

    /**
     * Shared by all instances. The constructor fills it from EgTesterInfo while its length is
     * zero, and sortDDMeasure places it between the fields of each detail row.
     */
    private static String fieldSep = new String("");
    /**
     * Used only as the lock object for the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");

	/**
	 * Upper bound on detail rows kept per host in sortDDMeasure. It defaults to 5 and can be
	 * overridden by the ddCount parameter.
	 */
	private int ddCount=5;
	/**
	 * Maps each cluster host to the timer_start of the newest event already counted. Later queries
	 * only fetch rows whose timer_start is greater than this value.
	 */
	private Hashtable preEventTimeHash= new Hashtable();
	/**
	 * Per-host lists of formatted detail rows, replaced on each delta pass by sortDDMeasure and
	 * cleared by freeTest.
	 */
	public Hashtable runningEventsDDHash = new Hashtable();
	public Hashtable lockWaitsDDHash = new Hashtable();
	public Hashtable waitedDDHash = new Hashtable();
	public Hashtable errorsDDHash = new Hashtable();
	public Hashtable tempDiskTabDDHash = new Hashtable();
	public Hashtable tempTabDDHash = new Hashtable();
    /**
     * Testclass constructor, it initialises the test
     *
     * @param ip  test arguments
     */
    public MariaCluEvtSTest(String[] ip) {
        super(ip);
		 // The constructor reads the ddCount parameter. Null and "none" keep the default, and a
		 // value that does not parse falls back to 5, so a bad value never stops construction.
		 setMeasureCount(measureCount);
		 String ddchk = getValueForParam("ddCount");
		 if (ddchk != null && !ddchk.equalsIgnoreCase("none")) {
			 try {
				 ddCount = Integer.parseInt(ddchk);
			 } catch (NumberFormatException e) {
				 ddCount = 5;
				 e.printStackTrace();
			 }
		 }
        // Double-checked load: the outer length test avoids taking the lock once fieldSep is set.
        // The inner test stops a second thread that was waiting on sync0 from loading it again.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tInfo = new EgTesterInfo("agent");
                    fieldSep = tInfo.getDDSeparator1();
                }
            }
        }

		 // Switches on detailed diagnosis rows and the dynamic-info mode in the base class;
		 // sortDDMeasure output is the data meant for those rows.
		 needAgentlessDD=true;
		isNewDynamicInfoTest =true;
    }

    /**
     * Compute the measures required for this test
     * Connects to each Maria cluster node via JDBC, reads
     * performance_schema.events_statements_current and counts running, waited,
     * lock-waiting and failed statements along with row and temporary table usage
     *
     * @param mesLists Hashtable of measures
     */
    @Override
    public void computeMeasures(Hashtable mesLists) {
        Connection conn = null;
        ResultSet rs = null;
			Statement stmt = null;
		String logString = "[computeMeasures] :";
		// The one-time check scores three passes: a parsed version of at least 10, and a "yes" at
		// each index. For example, the entries "10.5", "yes" and "yes" give 1 + 1 + 1 = 3 passes.
		// A version below 10, or any other answer than "yes", leaves isSatisfiedAll false for
		// good.
		if(checkMariaVersion) {
			int passCount = 0;
			try{
				ArrayList versionInfo =CheckMariaVersionSet( entity,  targetHost,  portNo,  db,  userName,  password,  isSSL);
				if(versionInfo!=null && versionInfo.size()>0){
					for (int i = 0; i <versionInfo.size(); i++) {
						if(i==0 ){
							String version = (String)versionInfo.get(i);
							if(version ==null || version.trim().length()==0){
								continue;
							}
							double versionNo =0.0;
							try{
								// An unparsable version leaves versionNo at 0.0, so it simply
								// fails the version test.
								versionNo =Double.parseDouble(version);
							}catch(Exception e){
								e.printStackTrace();
							}
							if(versionNo >= 10) {
								passCount++;
							}
						}
						// Index 0 is also compared with "yes", but a numeric version string never
						// matches, so index 0 only counts through the version test above.
						String permission = (String)versionInfo.get(i);
						if (permission == null || permission.length() == 0) {
							if(i==0){
								logToErrorFile("ERROR", entity, "Connection problem for this Test while checking version " +
										"targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
							}else if(i==1){
								logToErrorFile("ERROR", entity, "Connection problem for this Test while checking Performance_schema Enabled or not " +
										"targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName);
							}else if(i==2) {
								logToErrorFile("ERROR", entity, "Connection problem for this Test while checking permission for given User :" + userName + "targetHost " + targetHost + " Port number " + portNo + " Reporting Name :" + reportingName);
							}
						}
						if (permission.equalsIgnoreCase("yes")) {
							passCount++;
						}
					}
				}
			}catch(Exception e){
				logToErrorFile("ERROR:", entity + " Failed to find the version details " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				// Returning here skips the line that clears checkMariaVersion, so a failed lookup
				// is retried on the next call instead of disabling the test.
				return;
			}
			if(passCount ==3){
				isSatisfiedAll =true;
			}
			// Cleared whether the check passed or not, so a failed result is final for this
			// instance.
			checkMariaVersion=false;
		}
		if (isSatisfiedAll) {
			try{
				int nodeCount = 0;
				// running totals over all nodes, reported as "Summary"
				double totalRunning =0.0,totalWaited =0.0,totalLockWaits =0.0,totalErrors =0.0,totalDigest =0.0,totalWarnings =0.0,totalRowsAff =0.0,totalRowSent =0.0,totalRowsExam =0.0,totalTmpTab =0.0,totalDiskTmp =0.0;
				// Per-call buckets keyed by cluster host. Each holds the 8-field rows that matched
				// its condition, and sortDDMeasure reads them after each node.
				Hashtable runningEventsHash = new Hashtable();
				Hashtable lockWaitsHash = new Hashtable();
				Hashtable errorsHash = new Hashtable();
				Hashtable waitedHash = new Hashtable();
				Hashtable tempDiskTabHash = new Hashtable();
				Hashtable tempTabHash = new Hashtable();
				// Each memberInfo entry is a comma-separated list of host:port tokens; tokens
				// without a colon are skipped and are not counted.
				if (clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
					ArrayList memberInfo = (ArrayList) clusterStatusHash.get("memberInfo");
					if (memberInfo != null && memberInfo.size() > 0) {
						for (int node = 0; node < memberInfo.size(); node++) {
							String nodeString = (String) memberInfo.get(node);
							System.out.println(logString+" nodeString ::" + nodeString + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
							StringTokenizer st = new StringTokenizer(nodeString, ",");
							while (st.hasMoreTokens()) {
								String nodeInfo = st.nextToken();
								if (nodeInfo != null && nodeInfo.indexOf(":") > -1) {
									nodeCount++;
									String threadID = "";
									String eventId = "";
									String eventName = "";
									String timeStart = "";
									String timeEnd = "";
									String timeWait = "";
									String lockTime ="";
									String endEventId = "";
									String error = "";
									String digest = "";
									String warnings = "";
									String rowAffected = "";
									String rowSent = "";
									String rowExam = "";
									String tmpTab = "";
									String diskTmpTab = "";
									String sqlText = "";;
									double runningCount =0.0,waitedCount =0.0,lockWaitsCount =0.0,errorCount =0.0,digestCount =0.0,warningsCount =0.0,rowsAffCount =0.0,rowSentCount =0.0,rowsExamCount =0.0,tmpTabCount =0.0,diskTmpCount =0.0;
									ArrayList measureList = new ArrayList();
									// Splits at the first colon, so "node1:3306" gives host
									// "node1" and port "3306".
									String clusterHost = nodeInfo.substring(0, nodeInfo.indexOf(":"));
									String clusterPort = nodeInfo.substring((nodeInfo.indexOf(":") + 1), nodeInfo.length());
									System.out.println(logString+" clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
									// nodeCount counts host:port tokens across all entries, while
									// the limit is the number of memberInfo entries. The node
									// whose token brings the count to that size is tested at the
									// branch below after the flag is cleared, so it already takes
									// the delta path in this call.
									if(nodeCount == memberInfo.size()){
										isFirstTime =false;
									}
									// A fresh connection is opened for each node. If a node is
									// unreachable, it is logged and skipped, and the other nodes
									// are still sampled.
									conn = getMariaConnection( entity, clusterHost, clusterPort, db, userName, password, isSSL);
									if (conn == null) {
										logToErrorFile("ERROR:", entity, " connection is null for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
										continue;
									} else {
										System.out.println(logString+" Connection established Successfully..for this clusterHost ::" + clusterHost);
									}
									try {
										stmt = conn.createStatement();
										// Each query on this statement is limited to 15 seconds,
										// so a stalled node cannot hold up the whole cluster pass.
										stmt.setQueryTimeout(15);
									} catch (Exception e) {
										logToErrorFile("ERROR:", entity + " Failed to Create Statement " + "clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
										closeStmt(stmt);
										closeConn(conn);
										e.printStackTrace();
										continue;
									}
									// Baseline pass: no events are counted yet. Only the newest
									// start time per node is stored, so the next call has a point
									// to count from.
									if(isFirstTime){
										String topQuery ="select timer_start from performance_schema.events_statements_current order by timer_start desc limit 1";
										System.out.println(entity +" topQuery ::" + topQuery + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
										long t1 = System.currentTimeMillis();
										try{
											rs = stmt.executeQuery( topQuery);
											long t2 = System.currentTimeMillis();
											System.out.println(logString+" Time taken for topQuery execution :: " +(t2-t1)+ " .ms"+" clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
										}catch(Exception e){
											long t2 = System.currentTimeMillis();
											logToErrorFile("ERROR:", entity+" Exception while execute query and execution time taken :: " +topQuery + " " + (t2-t1)+ " .ms"+ " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo,e.toString());
											closeStmt(stmt);
											e.printStackTrace();
											continue;
										}
										String topEventTime = "";
										if(rs!= null){
											// The query returns at most one row. If it returns
											// none, prevEventStartTime keeps the value from the
											// previous node or call.
											while (rs.next()) {
												topEventTime = rs.getString(1);
												prevEventStartTime = topEventTime;
											}
											closeRset(rs);
										}
										// first run only records the latest event start time per node; measures get -5 placeholders
										for (int i = 0; i < measureCount; i++) {
											measureList.add(new Double(-5.0));
										}
										addNewMeasure(measureList);
										if(prevEventStartTime!= null && prevEventStartTime.trim().length()>0 ){
											// On the baseline pass an existing entry is never
											// overwritten; only delta passes move a host's stored
											// time forward.
											if(preEventTimeHash != null && !preEventTimeHash.containsKey(clusterHost)){
												preEventTimeHash.put(clusterHost,prevEventStartTime);
											}
										}
									}else{
										String selectQuery ="";
										int flag =0 ;
										System.out.println(entity +" preEventTimeHash ::" + preEventTimeHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
										// A host with no stored baseline gets zeros under its own
										// name. If the map is empty, the zeros are reported as
										// "Summary" instead.
										if(preEventTimeHash != null && preEventTimeHash.size()>0){
											if(preEventTimeHash.containsKey(clusterHost)){
												String preEventTime = (String)preEventTimeHash.get(clusterHost);
												// Only events that started after the stored time are
												// fetched, so a statement is counted once even if it
												// is still running on a later sample. Newest-first
												// ordering lets the first row supply the next
												// baseline.
												selectQuery ="select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,lock_time,end_event_id,errors,digest,warnings,rows_affected,rows_sent,rows_examined,created_tmp_disk_tables,created_tmp_tables,sql_text from performance_schema.events_statements_current where timer_start > '" + preEventTime + "' order by timer_start desc";
												System.out.println(entity +" selectQuery ::" + selectQuery + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												long t1 = System.currentTimeMillis();
												try{
													rs = stmt.executeQuery( selectQuery);
													long t2 = System.currentTimeMillis();
													System.out.println(logString+" Time taken for selectQuery execution :: " +(t2-t1)+ " .ms"+" clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
												}catch(Exception e){
													long t2 = System.currentTimeMillis();
													logToErrorFile("ERROR:", entity+" Exception while execute selectQuery and execution time taken :: " +selectQuery + " , " + (t2-t1)+ " .ms"+ " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo,e.toString());
													closeStmt(stmt);
													e.printStackTrace();
													continue;
												}
												if(rs!= null){
													while (rs.next()) {
														String thread_idTemp = rs.getString(1);
														String eventIdTemp = rs.getString(2);
														String eventNameTemp = rs.getString(3);
														String timerStartTemp = rs.getString(4);
														String timerEndTemp = rs.getString(5);
														String timerWaitTemp = rs.getString(6);
														String lockTimeTemp =rs.getString(7);
														String endEventIdTemp = rs.getString(8);
														String errorsTemp = rs.getString(9);
														String digestTemp = rs.getString(10);
														String warningsTemp = rs.getString(11);
														String rowsAffectedTemp = rs.getString(12);
														String rowsSentTemp = rs.getString(13);
														String rowsExaminedTemp = rs.getString(14);
														String tmpDiskTemp = rs.getString(15);
														String tmpTemp = rs.getString(16);
														String sqlTextTemp = rs.getString(17);
														// rows are newest first, so the first row holds the start time for the next run
														if(flag == 0){
															flag =1;
															// A "-" start time would not work as a lower bound
															// in the next query, so the old baseline is kept in
															// that case.
															if(!timerStartTemp.equalsIgnoreCase("-")){
																preEventTimeHash.put(clusterHost,timerStartTemp);
															}
														}
														// Every column goes through getValue before it is
														// compared, and the code then treats the string "-"
														// as "no value" in each test below.
														threadID = getValue(thread_idTemp);
														eventId = getValue(eventIdTemp);
														eventName = getValue(eventNameTemp);
														timeStart = getValue(timerStartTemp);
														timeEnd = getValue(timerEndTemp);
														timeWait = getValue(timerWaitTemp);
														lockTime = getValue(lockTimeTemp);
														sqlText = getValue(sqlTextTemp);
														endEventId = getValue(endEventIdTemp);
														error = getValue(errorsTemp);
														digest = getValue(digestTemp);
														warnings = getValue(warningsTemp);
														rowAffected = getValue(rowsAffectedTemp);
														rowSent = getValue(rowsSentTemp);
														rowExam = getValue(rowsExaminedTemp);
														diskTmpTab = getValue(tmpDiskTemp);
														tmpTab = getValue(tmpTemp);
														// Start and end timers become clock strings through
														// timecalc, but the wait and lock timers are kept as
														// numbers in seconds so they can be sorted.
														if(!timeStart.equalsIgnoreCase("-")){
															timeStart = timecalc(timeStart);
														}
														if(!timeEnd.equalsIgnoreCase("-")){
															timeEnd = timecalc(timeEnd);
														}
														double timeWaitValue = roundOfValue(timeWait);
														double lockTimeValue = roundOfValue(lockTime);
														// Eight fields in fixed order: thread, event id,
														// name, start, end, wait seconds, lock seconds, SQL
														// text. sortDDMeasure reads them back by these
														// positions, so any change must be made in both
														// places. The same list object can sit in several
														// buckets.
														ArrayList dataSet = new ArrayList();
														dataSet.add(threadID);
														dataSet.add(eventId);
														dataSet.add(eventName);
														dataSet.add(timeStart);
														dataSet.add(timeEnd);
														dataSet.add(new Double(timeWaitValue));
														dataSet.add(new Double(lockTimeValue));
														dataSet.add(sqlText);
														// A row counts as waited only if it has a wait time
														// and an end event id, which means it has finished.
														// A row with no end event id is counted as running
														// instead.
														if(!timeWait.equalsIgnoreCase("-") && !endEventId.equalsIgnoreCase("-")){
															waitedCount = waitedCount + 1;
															if(waitedHash.containsKey(clusterHost)){
																ArrayList waitList = (ArrayList)waitedHash.get(clusterHost);
																waitList.add(dataSet);
																waitedHash.put(clusterHost,waitList);
															}else{
																ArrayList wait_List = new ArrayList();
																wait_List.add(dataSet);
																waitedHash.put(clusterHost,wait_List);
															}
														}
														// Any row that has a lock time value counts as a
														// lock wait, whatever the value is. A value of 0
														// still counts.
														if(!lockTime.equalsIgnoreCase("-") ){
															lockWaitsCount = lockWaitsCount+1;
															if(lockWaitsHash.containsKey(clusterHost)){
																ArrayList lockList = (ArrayList)lockWaitsHash.get(clusterHost);
																lockList.add(dataSet);
																lockWaitsHash.put(clusterHost,lockList);
															}else{
																ArrayList lock_List = new ArrayList();
																lock_List.add(dataSet);
																lockWaitsHash.put(clusterHost,lock_List);
															}
														}
														if (endEventId.equalsIgnoreCase("-")) {
															runningCount = runningCount + 1;
															if(runningEventsHash.containsKey(clusterHost)){
																ArrayList uList = (ArrayList)runningEventsHash.get(clusterHost);
																uList.add(dataSet);
																runningEventsHash.put(clusterHost,uList);
															}else{
																ArrayList u_List = new ArrayList();
																u_List.add(dataSet);
																runningEventsHash.put(clusterHost,u_List);
															}
														}
														if (!error.equalsIgnoreCase("-")) {
															errorCount = errorCount + 1;
															if(errorsHash.containsKey(clusterHost)){
																ArrayList errList = (ArrayList)errorsHash.get(clusterHost);
																errList.add(dataSet);
																errorsHash.put(clusterHost,errList);
															}else{
																ArrayList err_List = new ArrayList();
																err_List.add(dataSet);
																errorsHash.put(clusterHost,err_List);
															}
														}
														// Digest, warnings and the row counters below count
														// how many rows have a value in that column; they do
														// not add up the values. For example, three rows
														// with rows_examined of 10, 20 and "-" give 2.
														if (!digest.equalsIgnoreCase("-")) {
															digestCount = digestCount + 1;
														}
														if (!warnings.equalsIgnoreCase("-")) {
															warningsCount = warningsCount+1;
														}
														if (!rowAffected.equalsIgnoreCase("-")) {
															rowsAffCount = rowsAffCount + 1;
														}
														if (!rowSent.equalsIgnoreCase("-")) {
															rowSentCount = rowSentCount + 1;
														}
														if (!rowExam.equalsIgnoreCase("-")) {
															rowsExamCount = rowsExamCount + 1;
														}
														if (!diskTmpTab.equalsIgnoreCase("-")) {
															diskTmpCount = diskTmpCount + 1;
															if(tempDiskTabHash.containsKey(clusterHost)){
																ArrayList disTmpList = (ArrayList)tempDiskTabHash.get(clusterHost);
																disTmpList.add(dataSet);
																tempDiskTabHash.put(clusterHost,disTmpList);
															}else{
																ArrayList dis_TmpList = new ArrayList();
																dis_TmpList.add(dataSet);
																tempDiskTabHash.put(clusterHost,dis_TmpList);
															}
														}
														if (!tmpTab.equalsIgnoreCase("-")) {
															tmpTabCount = tmpTabCount + 1;
															if(tempTabHash.containsKey(clusterHost)){
																ArrayList tmpList = (ArrayList)tempTabHash.get(clusterHost);
																tmpList.add(dataSet);
																tempTabHash.put(clusterHost,tmpList);
															}else{
																ArrayList tmp_List = new ArrayList();
																tmp_List.add(dataSet);
																tempTabHash.put(clusterHost,tmp_List);
															}
														}
													}
													closeRset(rs);
												}
												// The order of these eleven values is the measure
												// order the test reports. The placeholder and zero
												// lists elsewhere use measureCount entries to match
												// it.
												ArrayList measureLists = new ArrayList();
												measureLists.add(new Double(runningCount));
												measureLists.add(new Double(waitedCount));
												measureLists.add(new Double(lockWaitsCount));
												measureLists.add(new Double(errorCount));
												measureLists.add(new Double(digestCount));
												measureLists.add(new Double(warningsCount));
												measureLists.add(new Double(rowsAffCount));
												measureLists.add(new Double(rowSentCount));
												measureLists.add(new Double(rowsExamCount));
												measureLists.add(new Double(diskTmpCount));
												measureLists.add(new Double(tmpTabCount));
												System.out.println(logString+" clusterHost ::" + clusterHost + " measureList :" + measureLists + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
												addNewMeasure(clusterHost,measureLists);
												// The detail hashes are rebuilt after every node
												// from buckets that keep growing through the call,
												// so after the last node they cover all nodes
												// sampled.
												waitedDDHash = sortDDMeasure(waitedHash);
												runningEventsDDHash =sortDDMeasure(runningEventsHash);
												errorsDDHash = sortDDMeasure(errorsHash);
												lockWaitsDDHash = sortDDMeasure(lockWaitsHash);
												tempDiskTabDDHash =sortDDMeasure(tempDiskTabHash);
												tempTabDDHash =sortDDMeasure(tempTabHash);
												System.out.println(entity+ " waitedDDHash ::" + waitedDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity+ " runningEventsDDHash ::" + runningEventsDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity+ " errorsDDHash ::" + errorsDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity+ " lockWaitsDDHash ::" + lockWaitsDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity+ " tempDiskTabDDHash ::" + tempDiskTabDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												System.out.println(entity+ " tempTabDDHash ::" + tempTabDDHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
												ArrayList summaryList = new ArrayList();
												totalRunning = totalRunning + runningCount;
												totalWaited = totalWaited + waitedCount;
												totalLockWaits = totalLockWaits + lockWaitsCount;
												totalErrors = totalErrors + errorCount;
												totalDigest = totalDigest + digestCount;
												totalWarnings = totalWarnings + warningsCount;
												totalRowsAff = totalRowsAff + rowsAffCount;
												totalRowSent = totalRowSent + rowSentCount;
												totalRowsExam = totalRowsExam + rowsExamCount;
												totalDiskTmp = totalDiskTmp + diskTmpCount;
												totalTmpTab = totalTmpTab + tmpTabCount;
												summaryList.add(new Double(totalRunning));
												summaryList.add(new Double(totalWaited));
												summaryList.add(new Double(totalLockWaits));
												summaryList.add(new Double(totalErrors));
												summaryList.add(new Double(totalDigest));
												summaryList.add(new Double(totalWarnings));
												summaryList.add(new Double(totalRowsAff));
												summaryList.add(new Double(totalRowSent));
												summaryList.add(new Double(totalRowsExam));
												summaryList.add(new Double(totalDiskTmp));
												summaryList.add(new Double(totalTmpTab));
												System.out.println(logString + " Summary ::" + "Summary" + " summaryList :" + summaryList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
												addNewMeasure("Summary", summaryList);
											}else{
												ArrayList measureLists = new ArrayList();
												// A host with no stored baseline reports zeros
												// instead of nothing, so it still appears in the
												// output while a baseline is missing.
												for (int i = 0; i < measureCount; i++) {
													measureLists.add(new Double(0.0));
												}
												addNewMeasure(clusterHost,measureLists);
												System.out.println(logString + " Adding default values, clusterHost ::" + clusterHost + " measureList :" + measureLists + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
											}
										}else {
											for (int i = 0; i < measureCount; i++) {
												measureList.add(new Double(0.0));
											}
											System.out.println(logString + " info ::" + "Summary" + " measureList :" + measureList + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
											addNewMeasure("Summary", measureList);
											System.out.println(entity + " Couldn't find Last event start time for targethost ::" + " clusterHost :" + clusterHost + " clusterPort ::" + clusterPort);
										}
									}
								}
							}
						}
					}
				}
			}catch(Exception e){
				// Any exception not handled inside the node loop ends the whole pass, so the
				// remaining nodes are skipped for this call.
				logToErrorFile("Error :",entity + " computeMeasures" + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
				e.printStackTrace();
			} finally  {
				closeRset(rs);
				closeStmt(stmt);
				closeConn(conn);
			}
	    }
	}
	/**
	 * Turns each host's rows into at most ddCount strings, ordered in descending order on index 6
	 * of each row, which is the lock time in seconds. The fields are joined with fieldSep. For
	 * example, with ddCount 5 and 8 rows for a host, 5 strings are kept. A ddCount of 0 keeps
	 * none, and a negative one never matches the break, so all rows are kept.
	 */
	private Hashtable sortDDMeasure(Hashtable ddHash){
		Hashtable sortedHash = new Hashtable();
		try{
			if(ddHash !=null && ddHash.size()>0){
				Enumeration hashKeys = ddHash.keys();
				while (hashKeys.hasMoreElements()) {
					String clusterHost = (String) hashKeys.nextElement();
					ArrayList hashList = (ArrayList)ddHash.get(clusterHost);
					if(hashList !=null && hashList.size()>0){
						// The 8 given to EgSorter matches the row width built in computeMeasures.
						EgSorter sorter = new EgSorter( hashList, 8);
						ArrayList sortedList =(ArrayList) sorter.sort( 6,"Double", "desc");
						if (sortedList != null && sortedList.size() > 0) {
							for (int j = 0; j < sortedList.size(); j++) {
								if (j == ddCount) {
									break;
								}
								ArrayList topList = (ArrayList) sortedList.get(j);
								String threadId = (String) topList.get(0);
								String eventId = (String) topList.get(1);
								String eventName = (String) topList.get(2);
								String timeStart = (String) topList.get(3);
								String timeEnd = (String) topList.get(4);
								// Indexes 5 and 6 hold Doubles and the rest hold Strings. This
								// matches how computeMeasures fills dataSet.
								double timerwait = getDoubleVal((Double) topList.get(5));
								double lockTime = getDoubleVal((Double) topList.get(6));
								String sqlText = (String) topList.get(7);
								String resultString = (threadId + fieldSep + eventId + fieldSep + eventName + fieldSep + timeStart + fieldSep + timeEnd + fieldSep + timerwait + fieldSep + lockTime + fieldSep + sqlText);
								if (sortedHash.containsKey(clusterHost)) {
									ArrayList item = (ArrayList) sortedHash.get(clusterHost);
									item.add(resultString);
									sortedHash.put(clusterHost, item);
								} else {
									ArrayList result = new ArrayList();
									result.add(resultString);
									sortedHash.put(clusterHost, result);
								}

							}
						}
					}
				}
			}
		}catch (Exception e){
			// On any failure the hosts finished so far are still returned; the hash is never null.
			e.printStackTrace();
		}
		return sortedHash;
	}
	 /**
	  * Performance schema timers count picoseconds, so dividing by 10^12 gives seconds, kept to 4
	  * decimals and rounded up. For example, "2500000000" gives 0.0025, and "1" gives 0.0001
	  * because of the ceiling. "-" and values that do not parse return 0.0.
	  */
	 public double roundOfValue(String timeString){
		    double tCount =0.0;
			try{
				if(!timeString.equalsIgnoreCase("-")){
					BigDecimal input =new BigDecimal(timeString);
					BigDecimal deno = new BigDecimal("1000000000000");
					tCount =   input.divide(deno,4, RoundingMode.CEILING).doubleValue();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return tCount;
		}
	/**
	 * Treats the input as a count of seconds, cut to an int, and subtracts it from the current
	 * time given by EgDateInfo. The date part is taken from the current date before the
	 * subtraction, and the time parts are not padded. For example, 10:05:09 minus 70 seconds gives
	 * "10:3:59".
	 */
	private String timecalc(String input) {
		int elapsedSeconds = (int)Double.parseDouble(input);

		String timecalc = "dd/MM/yyyy hh:mm:ss";
		DateFormat tpFormat = new SimpleDateFormat(timecalc);
		Calendar cal = Calendar.getInstance();
		 EgDateInfo dateInfo = new EgDateInfo();
		String currentDate = dateInfo.egetDate();
		Date dt1 = null;
		Date dt2 = null;
		String showDate = null;
		try {
			// If the current date string does not match the pattern, the ParseException is caught
			// and null is returned.
			dt1 = tpFormat.parse(currentDate);

			DateFormat date = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat time = new SimpleDateFormat("hh:mm:ss ");


			String finalDate = date.format(dt1);
			String finalTime  = time.format(dt1);


			dt2 = tpFormat.parse(currentDate);
			cal.setTime(dt2);
			cal.add(Calendar.SECOND,-elapsedSeconds);

			String addtime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
			showDate = finalDate + " " + addtime;
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return showDate;
	}
	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" string into Date.toString form. Null and "-" return "-". A
	 * string that does not parse ends in the outer catch, and the initial value is returned.
	 */
	public String getSimpleDate(String timestampStart){
		String timestmpConvert = "";
		try {
			EgDateInfo dateInfo = new EgDateInfo();
			if(timestampStart !=null && !timestampStart.equalsIgnoreCase("-")){
				SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date tp = null;
				try {
					tp = sdfInput.parse(timestampStart);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				timestmpConvert= tp.toString();
			}else{
				timestmpConvert= "-";
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return timestmpConvert;
	}
	   @Override
	   public void freeTest(){
		   // Replaces the detail hashes with empty ones, so rows from the last delta pass are not
		   // reported again.
		   waitedDDHash = new Hashtable();
		   runningEventsDDHash = new Hashtable();
		   errorsDDHash =new Hashtable();
		   lockWaitsDDHash =new Hashtable();
		   tempDiskTabDDHash = new Hashtable();
		   tempTabDDHash =new Hashtable();
	   }

    /**
     * Runs the test twice, 300 ms apart. The first call does the one-time check and records
     * baselines, and the second call can report counts for events that started in between.
     */
    public static void main(String args[]) {
        MariaCluEvtSTest mrClient = new MariaCluEvtSTest(args);
		  for (int i =0;i<2;i++){
			 try{
				  	Thread.sleep(300);
			  }catch(Exception e){}
	        	mrClient.computeMeasures(new Hashtable());
	  		}
	    }
   }
