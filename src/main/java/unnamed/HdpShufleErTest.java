/*
 * Gathers MapReduce shuffle-error counters for recently finished jobs from a job history server's
 * REST JSON and reports them per user, plus a summary row and per-type job detail tables. Each
 * cycle, computeMeasures takes the history server's job list from getData and passes it to
 * getJobHistServData, which keeps only jobs that finished after the last cycle's latest finish
 * time and groups them by user. For each kept job, collectShuffleErrorDetail fetches six counters.
 * The counters are summed per user, and addDDContent files the job under each counter type that is
 * above zero. genDD then turns those filed jobs into separator-joined detail rows. The first cycle
 * only records a finish-time baseline and emits -5 placeholders, so counts are reported from the
 * second cycle on.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * One instance keeps state across cycles: the first-cycle flag, the finish-time watermark, the log
 * throttle counter and the per-type job tables. computeMeasures must therefore run repeatedly on
 * the same object.
 */
public class HdpShufleErTest extends HadoopBase {

	/**
	 * Stays true until the first cycle that gets a history response. During that cycle,
	 * getJobHistServData only raises the finish-time watermark, and computeMeasures emits
	 * placeholders.
	 */
	private boolean isFirstTime = true;

	/**
	 * Latest job finishTime (epoch millis from the JSON) seen in the previous cycle. Only jobs
	 * finishing strictly after it are collected, so each job is counted once.
	 */
	private double prevMostJobFinishTime = 0d;

	/**
	 * Shared by all instances. When isReportMgrTime is on, genDD uses it to shift job timestamps
	 * and format them.
	 */
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private String reportMgrTime = new String("");
	/**
	 * False only when the "reportmanagertime" parameter is "no" or "false" in any letter case. A
	 * missing parameter or any other value leaves it true.
	 */
	private boolean isReportMgrTime = true;

	/**
	 * Separator placed between fields of each detail row. It is static and filled once, lazily, by
	 * the first constructor that finds it empty.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object that guards the one-time fill of fieldSep.
	 */
	private static String sync0 = new String("x");
	
	//Shuffle error counter types
	//BAD_ID, CONNECTION, IO_ERROR, WRONG_LENGTH, WRONG_MAP, WRONG_REDUCE
	
	public Hashtable badIdTypeDDHash = new Hashtable();
	/**
	 * These public tables are built by genDD and map a user to at most ten formatted rows. Each
	 * row is built from one job that had a nonzero count for that table's counter type. They are
	 * rebuilt every cycle and emptied by freeTest.
	 */
	public Hashtable connectionTypeDDHash = new Hashtable();
	public Hashtable io_errorTypeDDHash = new Hashtable();
	public Hashtable wrongLengthTypeDDHash = new Hashtable();
	public Hashtable wrongMapTypeDDHash = new Hashtable();
	public Hashtable wrongReduceTypeDDHash = new Hashtable();

	/**
	 * Working tables filled by addDDContent: each maps a user to the raw 12-element job lists
	 * whose counter of that type was above zero. computeMeasures replaces them with empty tables
	 * at the start of each cycle.
	 */
	Hashtable badIdTypeHash = new Hashtable();
	Hashtable connectionTypeHash = new Hashtable();
	Hashtable io_errorTypeHash = new Hashtable();
	Hashtable wrongLengthTypeHash = new Hashtable();
	Hashtable wrongMapTypeHash = new Hashtable();
	Hashtable wrongReduceTypeHash = new Hashtable();
	/**
	 * Throttles the "no jobs history" info message. It logs when the counter is 0 or above 3, then
	 * resets it to 0 and increments, so consecutive empty responses log on the 1st, 5th, 9th call,
	 * and so on.
	 */
	private int msgLogCounter = 0;

	public HdpShufleErTest(String[] args) {
		super(args);

		reportMgrTime = getValueForParam("reportmanagertime");
		fixedTestPeriod = true;

		// A null parameter falls into the else branch, so time shifting is on by default.
		if (reportMgrTime != null
				&& (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime
						.equalsIgnoreCase("false"))) {
			isReportMgrTime = false;
		} else
			isReportMgrTime = true;

		// Double-checked fill: the outer test skips the lock once the separator is set, and the
		// inner test stops a second thread from refetching after it waited on the lock.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable envHashTbl) {

		String methodName = "[computeMeasures] : ";
		long startTimeMillis = System.currentTimeMillis();

		try {
			
			// Refreshes collected data so the following getData returns this cycle's
			// history-server table, with the JSON under "JobHistServerResponse" and the server
			// address under "JobHistServAddress".
			collectHadoopMetrics();
			
			Hashtable jobHistServHash = (Hashtable) getData();
			printOut(methodName + " jobHistServHash :" + jobHistServHash);
			
			// With no data this cycle nothing is reported. The per-type tables and DD tables keep
			// last cycle's contents, because the reset below is skipped.
			if(jobHistServHash==null || jobHistServHash.size()==0)
				return;
			
			// Fresh working tables each cycle keep jobs from earlier cycles out of this cycle's
			// detail output.
			badIdTypeHash = new Hashtable();
			connectionTypeHash = new Hashtable();
			io_errorTypeHash = new Hashtable();
			wrongLengthTypeHash = new Hashtable();
			wrongMapTypeHash = new Hashtable();
			wrongReduceTypeHash = new Hashtable();

			if (jobHistServHash != null && jobHistServHash.size() > 0
					&& jobHistServHash.containsKey("JobHistServerResponse")) {
				String histServRespString = (String) jobHistServHash
						.get("JobHistServerResponse");
				String jobHistServAddress = (String) jobHistServHash
						.get("JobHistServAddress");
				printOut(methodName + " histServRespString :"
						+ histServRespString);
				printOut(methodName + " jobHistServAddress :"
						+ jobHistServAddress);

				// Returns null when the response is blank, an empty table when the server lists no
				// jobs or on the first cycle, and otherwise user → list of 12-element job lists.
				Hashtable outDataHash = getJobHistServData(histServRespString);
				printOut(methodName + " getMeasureDataHash :" + outDataHash);
				
				

				// On the first cycle getJobHistServData has only set the finish-time watermark, so
				// -5 is emitted for every one of measureCount slots instead of real counts.
				if (isFirstTime) {
					ArrayList jobSummaryList = new ArrayList();
					for (int i = 0; i < measureCount; i++) {
						jobSummaryList.add(new Double(-5d));
					}
					addNewMeasure(jobSummaryList);
					isFirstTime = false;
				}
				else {
					// A null result means the history server response was blank. The Summary row
					// gets -1 in all six slots, and no per-user rows are reported.
					if (outDataHash == null) {
						ArrayList jobSummaryList = new ArrayList();
						jobSummaryList.add(new Double(-1d));
						jobSummaryList.add(new Double(-1d));
						jobSummaryList.add(new Double(-1d));
						jobSummaryList.add(new Double(-1d));
						jobSummaryList.add(new Double(-1d));
						jobSummaryList.add(new Double(-1d));
						printOut(methodName + " SummaryInfo :" + "Summary"
								+ " summaryList :" + jobSummaryList);
						addNewMeasure("Summary", jobSummaryList);
						return;
					}
					
		
					
					double totJobsStartedCount = 0d;
					double totJobsFailedCount = 0d;
					double totJobsKilledCount = 0d;
					double totJobsPreparingCount = 0d;
					double totJobsSucceededCount = 0d;
					double totJobsRunningCount = 0d;

					if (outDataHash != null && outDataHash.size() > 0) {
						Hashtable shuffleErrMeasureHash = new Hashtable();
						Hashtable realMeasureHash = new Hashtable();
						
						

						// Keys are user names taken from each job's "user" field, so per-user
						// totals sum across all of that user's newly finished jobs.
						Enumeration userKeys = outDataHash.keys();
						while (userKeys.hasMoreElements()) {

							String info = (String) userKeys.nextElement();
							ArrayList userJobDetList = (ArrayList) outDataHash
							.get(info);
							printOut(methodName + " info :" + info +" userJobDetList :"+userJobDetList);

							if (userJobDetList != null && userJobDetList.size() != 0) {
								String refinedInfo = "";
								String jobInfo = "";

								for (int i = 0; i < userJobDetList.size(); i++) {
									try {
										ArrayList jobDetList = (ArrayList) userJobDetList
												.get(i);
										
										// Element 0 of each job list is the job id, which is used
										// to build the counters REST path.
										if (jobDetList == null || jobDetList.size() == 0)
											continue;

										

										ArrayList shuffErrList = collectShuffleErrorDetail(
												(String) jobDetList.get(0*1),
												jobHistServAddress);

										printOut(methodName+" shuffErrList :"+shuffErrList);
										// Null means the counters call returned nothing. Empty
										// means no "Shuffle Errors" group was found. Either way
										// the job adds nothing to the totals or the detail tables.
										if (shuffErrList == null || shuffErrList.size() == 0){
											continue;
										}

										double badId = 0d;
										double connection = 0d;
										double io_error = 0d;
										double wrongLength = 0d;
										double wrongMap = 0d;
										double wrongReduce = 0d;
										double badIdi = 0d;
										double connectioni = 0d;
										double io_errori = 0d;
										double wrongLengthi = 0d;
										double wrongMapi = 0d;
										double wrongReducei = 0d;

										// Slot order matches collectShuffleErrorDetail: 0 BAD_ID,
										// 1 CONNECTION, 2 IO_ERROR, 3 WRONG_LENGTH, 4 WRONG_MAP, 5
										// WRONG_REDUCE.
										badIdi = ((Double) shuffErrList.get(0*1)).doubleValue();
										connectioni = ((Double) shuffErrList
												.get(1*1)).doubleValue();
										io_errori = ((Double) shuffErrList.get(2*1))
												.doubleValue();
										wrongLengthi = ((Double) shuffErrList
												.get(3*1)).doubleValue();
										wrongMapi = ((Double) shuffErrList.get(4*1))
												.doubleValue();
										wrongReducei = ((Double) shuffErrList
												.get(5*1)).doubleValue();
										
										if (shuffleErrMeasureHash != null
												&& shuffleErrMeasureHash.size() > 0) {

											// The user already has a running total from an earlier
											// job this cycle, so this job's six counts are added
											// slot by slot. For example, [0,2,0,0,1,0] plus
											// [1,0,0,0,3,0] becomes [1,2,0,0,4,0].
											if (shuffleErrMeasureHash
													.containsKey(info)) {
												ArrayList shuffleErrMeasureList = (ArrayList) shuffleErrMeasureHash.get(info);
												double badIdp = 0d;
												double connectionp = 0d;
												double io_errorp = 0d;
												double wrongLengthp = 0d;
												double wrongMapp = 0d;
												double wrongReducep = 0d;

												badIdp = ((Double) shuffleErrMeasureList.get(0*1)).doubleValue();
												connectionp = ((Double) shuffleErrMeasureList.get(1*1))
														.doubleValue();
												io_errorp = ((Double) shuffleErrMeasureList
														.get(2*1)).doubleValue();
												wrongLengthp = ((Double) shuffleErrMeasureList
														.get(3*1)).doubleValue();
												wrongMapp = ((Double) shuffleErrMeasureList
														.get(4*1)).doubleValue();
												wrongReducep = ((Double) shuffleErrMeasureList
														.get(5*1)).doubleValue();

												// A job is filed under a counter type only when its
												// own count for that type is positive. That table
												// then lists exactly the jobs responsible for the
												// type.
												if (badIdi > 0d)
													addDDContent(info,0*1,jobDetList);
												if (connectioni > 0d)
													addDDContent(info,1*1,jobDetList);
												if (io_errori > 0d)
													addDDContent(info,2*1,jobDetList);
												if (wrongLengthi > 0d)
													addDDContent(info,3*1,jobDetList);
												if (wrongMapi > 0d)
													addDDContent(info,4*1,jobDetList);
												if (wrongReducei > 0d)
													addDDContent(info,5*1,jobDetList);

												badId = badIdi + badIdp;
												connection = connectioni
														+ connectionp;
												io_error = io_errori + io_errorp;
												wrongLength = wrongLengthi
														+ wrongLengthp;
												wrongMap = wrongMapi + wrongMapp;
												wrongReduce = wrongReducei
														+ wrongReducep;

												// A new list is stored rather than the old one being
												// changed, so the summed values replace the user's
												// previous entry.
												ArrayList totalShuffleErrorList = new ArrayList();
												totalShuffleErrorList
														.add(new Double(badId));
												totalShuffleErrorList
														.add(new Double(connection));
												totalShuffleErrorList
														.add(new Double(io_error));
												totalShuffleErrorList
														.add(new Double(wrongLength));
												totalShuffleErrorList
														.add(new Double(wrongMap));
												totalShuffleErrorList
														.add(new Double(
																wrongReduce));

												shuffleErrMeasureHash.put(info,
														totalShuffleErrorList);
											} else {
												// First job seen for this user in a table that
												// already holds other users: its counts start the
												// user's total.
												ArrayList shuffleErrMeasureList = new ArrayList();
												shuffleErrMeasureList
														.add(new Double(
																badIdi));
												shuffleErrMeasureList
														.add(new Double(
																connectioni));
												shuffleErrMeasureList
														.add(new Double(
																io_errori));
												shuffleErrMeasureList
														.add(new Double(
																wrongLengthi));
												shuffleErrMeasureList
														.add(new Double(
																wrongMapi));
												shuffleErrMeasureList
														.add(new Double(
																wrongReducei));

												shuffleErrMeasureHash.put(info,
														shuffleErrMeasureList);

												if (badIdi > 0d)
													addDDContent(info,0*1,jobDetList);
												if (connectioni > 0d)
													addDDContent(info,1*1,jobDetList);
												if (io_errori > 0d)
													addDDContent(info,2*1,jobDetList);
												if (wrongLengthi > 0d)
													addDDContent(info,3*1,jobDetList);
												if (wrongMapi > 0d)
													addDDContent(info,4*1,jobDetList);
												if (wrongReducei > 0d)
													addDDContent(info,5*1,jobDetList);
											}
										} else {
											// Reached only while shuffleErrMeasureHash is still
											// empty, so this job starts the first user's total in
											// this cycle.
											ArrayList shuffleErrMeasureList = new ArrayList();
											shuffleErrMeasureList
													.add(new Double(badIdi));
											shuffleErrMeasureList
													.add(new Double(
															connectioni));
											shuffleErrMeasureList
													.add(new Double(io_errori));
											shuffleErrMeasureList
													.add(new Double(
															wrongLengthi));
											shuffleErrMeasureList
													.add(new Double(wrongMapi));
											shuffleErrMeasureList
													.add(new Double(
															wrongReducei));

											shuffleErrMeasureHash.put(info,
													shuffleErrMeasureList);

											if (badIdi > 0d)
												addDDContent(info,0*1,jobDetList);
											if (connectioni > 0d)
												addDDContent(info,1*1,jobDetList);
											if (io_errori > 0d)
												addDDContent(info,2*1,jobDetList);
											if (wrongLengthi > 0d)
												addDDContent(info,3*1,jobDetList);
											if (wrongMapi > 0d)
												addDDContent(info,4*1,jobDetList);
											if (wrongReducei > 0d)
												addDDContent(info,5*1,jobDetList);
											
											
											totJobsStartedCount = totJobsStartedCount+badIdi;
											totJobsRunningCount = totJobsRunningCount+connectioni;
											totJobsFailedCount = totJobsFailedCount+io_errori;
											totJobsKilledCount = totJobsKilledCount+wrongLengthi;
											totJobsSucceededCount = totJobsSucceededCount+wrongMapi;
											totJobsPreparingCount = totJobsPreparingCount+wrongReducei;
											
											
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							
						}
						printOut(methodName+" shuffleErrMeasureHash :"+shuffleErrMeasureHash);
						
						// Each per-type table becomes its DD table: user → up to ten formatted
						// rows, ordered by the sort in genDD.
						badIdTypeDDHash = genDD(badIdTypeHash);
						connectionTypeDDHash = genDD(connectionTypeHash);
						io_errorTypeDDHash = genDD(io_errorTypeHash);
						wrongLengthTypeDDHash = genDD(wrongLengthTypeHash);
						wrongMapTypeDDHash = genDD(wrongMapTypeHash);
						wrongReduceTypeDDHash = genDD(wrongReduceTypeHash);
						
						printOut(methodName+" badIdTypeDDHash :"+badIdTypeDDHash);
						printOut(methodName+" connectionTypeDDHash :"+connectionTypeDDHash);
						printOut(methodName+" io_errorTypeDDHash :"+io_errorTypeDDHash);
						printOut(methodName+" wrongLengthTypeDDHash :"+wrongLengthTypeDDHash);
						printOut(methodName+" wrongMapTypeDDHash :"+wrongMapTypeDDHash);
						printOut(methodName+" wrongReduceTypeDDHash :"+wrongReduceTypeDDHash);
						
						if(shuffleErrMeasureHash!=null && shuffleErrMeasureHash.size()>0){
							
							Enumeration measureKeys = shuffleErrMeasureHash.keys();
							while(measureKeys.hasMoreElements()){
								String measureInfo = (String)measureKeys.nextElement();
								ArrayList measureList = (ArrayList)shuffleErrMeasureHash.get(measureInfo);
								printOut(methodName+" measureInfo :"+measureInfo+" measureList :"+measureList);
								double isFail = 0.0d;

								 // For any counter type where the user's summed count is zero or
								 // less, that user's detail rows are dropped from the matching DD
								 // table, so details only appear next to a positive count.
								 if(((Double) measureList.get(0*1)).doubleValue()<=0.0d)
									  badIdTypeDDHash.remove(measureInfo);
								 if(((Double) measureList.get(1*1)).doubleValue()<=0.0d)
									  connectionTypeDDHash.remove(measureInfo);
								 if(((Double) measureList.get(2*1)).doubleValue()<=0.0d)
									  io_errorTypeDDHash.remove(measureInfo);
								 if(((Double) measureList.get(3*1)).doubleValue()<=0.0d)
									  wrongLengthTypeDDHash.remove(measureInfo);
								 if(((Double) measureList.get(4*1)).doubleValue()<=0.0d)
									  wrongMapTypeDDHash.remove(measureInfo);
								 if(((Double) measureList.get(5*1)).doubleValue()<=0.0d)
									  wrongReduceTypeDDHash.remove(measureInfo);
								 
								 // One measure row per user, reporting the six summed
								 // shuffle-error counts in slot order.
								 addNewMeasure(measureInfo,measureList);
							}
							
						}
												
						
					}

					// The Summary row is emitted on every non-first cycle that got a history
					// response, including ones with no new jobs, where all six values stay 0.
					ArrayList jobSummaryList = new ArrayList();
					jobSummaryList.add(new Double(totJobsStartedCount));
					jobSummaryList.add(new Double(totJobsRunningCount));
					jobSummaryList.add(new Double(totJobsFailedCount));
					jobSummaryList.add(new Double(totJobsKilledCount));
					jobSummaryList.add(new Double(totJobsSucceededCount));
					jobSummaryList.add(new Double(totJobsPreparingCount));
					
					printOut(methodName+" SummaryInfo :"+"Summary"+" summaryList :"+jobSummaryList);
					addNewMeasure("Summary",jobSummaryList);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the cycle is logged with the target host, reporting name and port.
			// The Summary row is not emitted then.
			printOutStackTrace("computeMeasures "+"Exception while executing targetHost :"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo, e);
		}
		
		printOut("computeMeasures ends here, total time to execute :"+(System.currentTimeMillis()-startTimeMillis)+" milliSeconds");

	}

	/**
	 * Builds display rows for one counter type: for each user, the filed 12-element job lists are
	 * sorted, the first ten are taken, and each becomes one string of eight fields joined by
	 * fieldSep. An empty or null input gives an empty table.
	 */
	private Hashtable genDD(Hashtable measureHash) {
		Hashtable realHash = new Hashtable();
		if(measureHash==null || measureHash.size()==0)
			return realHash;
		Enumeration ddKeys = measureHash.keys();
		while(ddKeys.hasMoreElements()){
			try {
				String userName = (String)ddKeys.nextElement();
				ArrayList userList = (ArrayList)measureHash.get(userName);
				if(userList==null || userList.size()==0)
					continue;
				
				// Rows have 12 columns. The sort is on column 7, the job's "state" value from the
				// JSON, with "Double" and "desc" passed to EgSorter as given.
				EgSorter egSorter = new EgSorter(userList,12);
				userList = (ArrayList) egSorter.sort(7*1,"Double","desc");

				ArrayList resultList = new ArrayList();
				ArrayList resJobDetList = null;
				String jobId = "";
				String userInfo = "";
				String jobName = "";
				String jobPath = "";
				String startTime = "";
				double durationMS = 0d;
				String state = "";
				
				double durationSec = 0d;

				String jobIdValue = "";
				String userInfoVal = "";
				String jobNameVal = "";
				String jobPathVal = "";
				String startTimeVal = "";
				String stateVal = "";
				for (int k = 0; k < userList.size(); k++) {
					// At most ten rows per user are turned into detail strings. The rest are
					// dropped after sorting.
					if (k == 10)
						break;
					resJobDetList = (ArrayList) userList.get(k);
					System.out.println(entity+" :key:"+userName+" :resJobDetList::"+resJobDetList);
					// Positions follow the job list built in getJobHistServData: 0 id, 1 name, 2
					// empty string, 3 submitTime, 4 startTime, 5 finishTime, 6 duration in ms, 7
					// state. The local variable names here do not match those contents.
					jobId = (String) resJobDetList.get(0*1);
					userInfo = (String) resJobDetList.get(1*1);
					jobName = (String) resJobDetList.get(2*1);
					jobPath = (String) resJobDetList.get(3*1);
					startTime = (String) resJobDetList.get(4*1);
					state = (String) resJobDetList.get(5*1);
					durationMS = ((Double)resJobDetList.get(6*1)).doubleValue();	
					String jobState = (String) resJobDetList.get(7*1);
					
					// Duration is turned from milliseconds to seconds, so 4500 ms becomes 4.5.
					// Zero or negative durations pass through unchanged.
					if(durationMS>0d)
						durationSec = durationMS/1000d;
					else
						durationSec = durationMS;
					
					long st = System.currentTimeMillis();
					
					// Each of the three timestamps keeps its age relative to the local clock but
					// is re-based on dateInfo.egetUTCDate(). For example, with now = 10000, a
					// timestamp of 9000 and egetUTCDate() = 20000, the result is 20000 − (10000 −
					// 9000) = 19000, which is then formatted by egetDate.
					if (isReportMgrTime) {
						long jpt = getLongValue(jobPath);
						long st1 = getLongValue(startTime);
						long state1 = getLongValue(state);

						jpt = st - jpt;
						jpt = dateInfo.egetUTCDate() - jpt;
						long jpt_ut = jpt;

						st1 = st - st1;
						st1 = dateInfo.egetUTCDate() - st1;
						long st1_ut = st1;

						state1 = st - state1;
						state1 = dateInfo.egetUTCDate() - state1;
						long state1_ut = state1;

						jobPathVal = dateInfo.egetDate(jpt_ut);
						startTimeVal = dateInfo.egetDate(st1_ut);
						stateVal = dateInfo.egetDate(state1_ut);
					} else {
						// Without time shifting, the raw epoch millis are formatted directly with
						// EG_SDF.
						long jpt = getLongValue(jobPath);
						long st1 = getLongValue(startTime);
						long state1 = getLongValue(state);

						Date dt = null;

						dt = new Date(jpt);
						jobPathVal = EG_SDF.format(dt);
						dt = new Date(st1);
						startTimeVal = EG_SDF.format(dt);
						dt = new Date(state1);
						stateVal = EG_SDF.format(dt);
					}

					jobIdValue = getValue(jobId);
					userInfoVal = getValue(userInfo);
					jobNameVal = getValue(jobName);
					jobPathVal = getValue(jobPathVal);
					startTimeVal = getValue(startTimeVal);
					stateVal = getValue(stateVal);
					jobState = getValue(jobState);

					// Field order in the row: id, name, empty grammar field, submit time, start
					// time, finish time, duration in seconds, state.
					resultList.add(jobIdValue + fieldSep
							+ userInfoVal + fieldSep + jobNameVal
							+ fieldSep + jobPathVal + fieldSep
							+ startTimeVal + fieldSep + stateVal+ fieldSep + durationSec+ fieldSep+ jobState);
				}
				realHash.put(userName, resultList);
				
			} catch (Exception e) {
				e.printStackTrace();
				// After a failure on one user, the method returns null unless the table is
				// reassigned.
				realHash = null;
			}
		}
		return realHash;
	}
	/**
	 * Appends one job's 12-element list to the per-type working table selected by typeIndex (0
	 * BAD_ID to 5 WRONG_REDUCE), keyed by user. A new list is created the first time a user
	 * appears. Any other typeIndex does nothing.
	 */
	private void addDDContent(String info,int typeIndex, ArrayList jobDetList) {

		try {
			if (typeIndex==0*1) {
				if (badIdTypeHash != null && badIdTypeHash.size() > 0) {
					if (badIdTypeHash.containsKey(info)) {
						// The list is changed in place, so the put that follows stores the same
						// object again.
						ArrayList ddList = (ArrayList) badIdTypeHash.get(info);
						ddList.add(jobDetList);
						badIdTypeHash.put(info, ddList);
					} else {
						ArrayList ddList = new ArrayList();
						ddList.add(jobDetList);
						badIdTypeHash.put(info, ddList);
					}
				} else {
					ArrayList ddList = new ArrayList();
					ddList.add(jobDetList);
					badIdTypeHash.put(info, ddList);
				}
			} else if (typeIndex==1*1) {
				if (connectionTypeHash != null && connectionTypeHash.size() > 0) {
					if (connectionTypeHash.containsKey(info)) {
						ArrayList ddList = (ArrayList) connectionTypeHash.get(info);
						ddList.add(jobDetList);
						connectionTypeHash.put(info, ddList);
					} else {
						ArrayList ddList = new ArrayList();
						ddList.add(jobDetList);
						connectionTypeHash.put(info, ddList);
					}
				} else {
					ArrayList ddList = new ArrayList();
					ddList.add(jobDetList);
					connectionTypeHash.put(info, ddList);
				}
			} else if (typeIndex==2*1) {
				if (io_errorTypeHash != null && io_errorTypeHash.size() > 0) {
					if (io_errorTypeHash.containsKey(info)) {
						ArrayList ddList = (ArrayList) io_errorTypeHash.get(info);
						ddList.add(jobDetList);
						io_errorTypeHash.put(info, ddList);
					} else {
						ArrayList ddList = new ArrayList();
						ddList.add(jobDetList);
						io_errorTypeHash.put(info, ddList);
					}
				} else {
					ArrayList ddList = new ArrayList();
					ddList.add(jobDetList);
					io_errorTypeHash.put(info, ddList);
				}
			} else if (typeIndex==3*1) {
				if (wrongLengthTypeHash != null && wrongLengthTypeHash.size() > 0) {
					if (wrongLengthTypeHash.containsKey(info)) {
						ArrayList ddList = (ArrayList) wrongLengthTypeHash.get(info);
						ddList.add(jobDetList);
						wrongLengthTypeHash.put(info, ddList);
					} else {
						ArrayList ddList = new ArrayList();
						ddList.add(jobDetList);
						wrongLengthTypeHash.put(info, ddList);
					}
				} else {
					ArrayList ddList = new ArrayList();
					ddList.add(jobDetList);
					wrongLengthTypeHash.put(info, ddList);
				}

			} else if (typeIndex==4*1) {
				if (wrongMapTypeHash != null && wrongMapTypeHash.size() > 0) {
					if (wrongMapTypeHash.containsKey(info)) {
						ArrayList ddList = (ArrayList) wrongMapTypeHash.get(info);
						ddList.add(jobDetList);
						wrongMapTypeHash.put(info, ddList);
					} else {
						ArrayList ddList = new ArrayList();
						ddList.add(jobDetList);
						wrongMapTypeHash.put(info, ddList);
					}
				} else {
					ArrayList ddList = new ArrayList();
					ddList.add(jobDetList);
					wrongMapTypeHash.put(info, ddList);
				}

			} else if (typeIndex==5*1) {
				if (wrongReduceTypeHash != null && wrongReduceTypeHash.size() > 0) {
					if (wrongReduceTypeHash.containsKey(info)) {
						ArrayList ddList = (ArrayList) wrongReduceTypeHash
								.get(info);
						ddList.add(jobDetList);
						wrongReduceTypeHash.put(info, ddList);
					} else {
						ArrayList ddList = new ArrayList();
						ddList.add(jobDetList);
						wrongReduceTypeHash.put(info, ddList);
					}
				} else {
					ArrayList ddList = new ArrayList();
					ddList.add(jobDetList);
					wrongReduceTypeHash.put(info, ddList);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * Parses the history server's job-list JSON and returns jobs grouped by user. Each job becomes
	 * a 12-element list: id, name, "", submitTime string, startTime string, finishTime string,
	 * duration ms as Double, state, then mapsTotal, mapsCompleted, reducesTotal and
	 * reducesCompleted as Doubles. Only jobs finishing after prevMostJobFinishTime are kept, and
	 * that watermark is advanced for the next call.
	 */
	private Hashtable getJobHistServData(String jsonString) {

		Hashtable outDataHash = new Hashtable();
		String methodName = "[getJobHistServData] : ";

		JSONObject job = null;
		JSONObject jsonObjectParentJobs = null;

		if (jsonString == null || jsonString.trim().length() == 0) {

			putErrorMessageToLogfile(methodName
					+ " History server not responding ::jsonString::"
					+ jsonString);

			// Null tells computeMeasures to emit the -1 Summary row.
			return null;
		}

		try {

			JSONParser parser = new JSONParser();
			JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
			jsonObjectParentJobs = (JSONObject) jsonObject.get("jobs");
			JSONArray jsonObjChildJobs = null;

			printOut(methodName + " jsonObjectParentJobs :"
					+ jsonObjectParentJobs);
			// The server answered but listed no jobs. An empty table is returned, so the caller
			// reports a zero Summary, and the info log is throttled by msgLogCounter.
			if (jsonObjectParentJobs != null
					&& jsonObjectParentJobs.size() == 0) {
				if (msgLogCounter > 3 || msgLogCounter == 0) {

				putInfoMessageToLogfile(methodName
						+ " History server not having jobs history details ::jsonString::"
						+ jsonString + "jsonObjectParentJobs::"
						+ jsonObjectParentJobs);
				msgLogCounter = 0;
				}
				msgLogCounter++;
				return outDataHash;
			}

			jsonObjChildJobs = (JSONArray) jsonObjectParentJobs.get("job");

			String jobIDs = "";
			String jobNames = "";
			String jobPaths = "";
			long submitTimes = 0;
			long startTimes = 0;
			String states = "";
			String userInfos = "";
			String grammar = "";
			double mapTotal = 0d;
			double mapCompleted = 0d;
			double reduceTotal = 0d;
			double reduceCompleted = 0d;
			double durationMilliSec = 0d;

			double lastMostFinJobTime = 0d;
			for (int i = 0; i < jsonObjChildJobs.size(); i++) {
				job = (JSONObject) jsonObjChildJobs.get(i);
				
				long finishT = getLongValue(getValueFromJSONObject(job,
						"finishTime"));
				
				printOut(methodName + " isFirstTime :" + isFirstTime);
				printOut(methodName + " finishTime :" + finishT);
				printOut(methodName + " prevMostJobFinishTime :" + prevMostJobFinishTime);
				printOut(methodName + "DIFF::"+(finishT-this.prevMostJobFinishTime)); 
				// First cycle: only the highest finishTime is tracked, and no jobs are collected.
				// That value becomes the baseline for the next cycle.
				if(this.isFirstTime){
					if(finishT>lastMostFinJobTime)
						lastMostFinJobTime = finishT;
					
				}else{
					// Jobs finishing at or before the previous watermark were counted in an
					// earlier cycle and are skipped. For example, with a watermark of 1000 and
					// finish times 900, 1100 and 1200 in that order, 900 is skipped, 1100 and 1200
					// are collected, and the watermark becomes 1200.
					if(finishT<=this.prevMostJobFinishTime){
						lastMostFinJobTime = this.prevMostJobFinishTime;
					}else {
						
						if(finishT>lastMostFinJobTime)
						lastMostFinJobTime = finishT;

				jobNames = getValueFromJSONObject(job, "name");
				jobIDs = getValueFromJSONObject(job, "id");
				String submitTimeStr = getValueFromJSONObject(job,
						"submitTime");
				userInfos = getValueFromJSONObject(job, "user");

				startTimes = getLongValue(getValueFromJSONObject(job,
						"startTime"));
				long finishTime = finishT;
				states = getValueFromJSONObject(job, "state");

				mapTotal = getDoubleValue(getValueFromJSONObject(job,
						"mapsTotal"));
				mapCompleted = getDoubleValue(getValueFromJSONObject(job,
						"mapsCompleted"));
				reduceTotal = getDoubleValue(getValueFromJSONObject(job,
						"reducesTotal"));
				reduceCompleted = getDoubleValue(getValueFromJSONObject(job,
						"reducesCompleted"));

				// Duration is assigned only when both finish and start times are positive.
				if (finishTime > 0 && startTimes > 0)
					durationMilliSec = finishTime - startTimes;

				grammar = "";
				ArrayList jobDetList = new ArrayList();
				jobDetList.add(jobIDs);
				jobDetList.add(jobNames);
				jobDetList.add(grammar);
				jobDetList.add(submitTimeStr);
				jobDetList.add(startTimes + "");
				jobDetList.add(finishTime + "");
				jobDetList.add(new Double(durationMilliSec));
				jobDetList.add(states);
				jobDetList.add(new Double(mapTotal));
				jobDetList.add(new Double(mapCompleted));
				jobDetList.add(new Double(reduceTotal));
				jobDetList.add(new Double(reduceCompleted));
				

				// Jobs are grouped under their "user" value. A new list is started the first time
				// a user appears, and later jobs are appended to it.
				if (outDataHash == null || outDataHash.size() == 0) {
					ArrayList rowList = new ArrayList();
					rowList.add(jobDetList);
					outDataHash.put(userInfos, rowList);
				} else {
					if (outDataHash.containsKey(userInfos)) {
						ArrayList userJobList = (ArrayList) outDataHash
								.get(userInfos);
						userJobList.add(jobDetList);
						outDataHash.put(userInfos, userJobList);
					} else {

						ArrayList rowList = new ArrayList();
						rowList.add(jobDetList);
						outDataHash.put(userInfos, rowList);
					}
				}
					}
				}
			}
			printOut(methodName+" lastMostFinJobTime :"+lastMostFinJobTime);
			// Saving the watermark only after the whole array is read keeps the per-job
			// comparisons above tied to the previous cycle's value. If parsing throws, the old
			// watermark is kept.
			this.prevMostJobFinishTime = lastMostFinJobTime;
			
			
		} catch (Exception e) {
			logMessage = methodName
					+ "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}

		printOut(methodName + " outDataHash :" + outDataHash);
		return outDataHash;
	}

	/**
	 * Fetches one job's counters from the history server's REST path
	 * ws/v1/history/mapreduce/jobs/{id}/counters. It returns the "Shuffle Errors" group as six
	 * totalCounterValue numbers in fixed slots. It returns null on an empty response, and an empty
	 * list if the group is missing or parsing fails before the group is reached.
	 */
	private ArrayList collectShuffleErrorDetail(String jobId,String jobHistServAddress) {

		ArrayList cntrValList = new ArrayList();
		try {
			String methodName="[collectShuffleErrorDetail]";
			String restUrl = "ws/v1/history/mapreduce/jobs/"+jobId+"/counters";
			printOut(methodName+" restUrl::"+restUrl);
			restUrl = getJSONDataFromURL(restUrl,jobHistServAddress,userNameNN);
			printOut(methodName+" jobCounterRespString::"+restUrl);
			// The raw response text is reused in the restUrl variable from here on.
			if(restUrl==null || restUrl.trim().length()==0){
				logMessage = methodName+"Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}
			try{
				JSONParser parser = new JSONParser();
				JSONObject jsonObject = (JSONObject) parser.parse(restUrl);
				jsonObject = (JSONObject) jsonObject.get("jobCounters");
				JSONArray jsonArray = (JSONArray) jsonObject.get("counterGroup");
				printOut(methodName+" jsonArray::"+jsonArray);
				JSONArray jsonShuffErrArr = null;
				for(int i=0;i<jsonArray.size();i++){
					jsonObject = (JSONObject) jsonArray.get(i);
					String counterGrpname = getValueFromJSONObject(jsonObject, "counterGroupName");
					printOut(methodName+" counterGrpname::"+counterGrpname);
					// The group name is matched without regard to case. Other counter groups are
					// ignored.
					if(counterGrpname.equalsIgnoreCase("Shuffle Errors")){
						jsonShuffErrArr = (JSONArray) jsonObject.get("counter");
						printOut(methodName+" jsonShuffErrArr::"+jsonShuffErrArr);
						String name = "";
						double totalCntrVal = 0d;
						double mapCntrVal = 0d;
						double redCntrVal = 0d;
						// All six slots start at 0, so a counter missing from the response reads
						// as zero and the list always has six entries once the group is found.
						cntrValList.add(new Double(0d));//BAD_ID
						cntrValList.add(new Double(0d));//CONNECTION
						cntrValList.add(new Double(0d));//IO_ERROR
						cntrValList.add(new Double(0d));//WRONG_LENGTH
						cntrValList.add(new Double(0d));//WRONG_MAP
						cntrValList.add(new Double(0d));//WRONG_REDUCE
						for(int j=0;j<jsonShuffErrArr.size();j++){
							jsonObject = (JSONObject) jsonShuffErrArr.get(j);
							 name = getValueFromJSONObject(jsonObject, "name");
							 totalCntrVal = getDoubleValue(getValueFromJSONObject(jsonObject, "totalCounterValue"));
							 mapCntrVal = getDoubleValue(getValueFromJSONObject(jsonObject, "mapCounterValue"));
							 redCntrVal = getDoubleValue(getValueFromJSONObject(jsonObject, "reduceCounterValue"));
							 
							 // Only the total value sets a slot. Counter names outside the six are
							 // ignored.
							 if (name.equalsIgnoreCase("BAD_ID")) {
								 cntrValList.set(0*1, new Double(totalCntrVal)); 
							}
							 else if (name.equalsIgnoreCase("CONNECTION")){
								 cntrValList.set(1*1, new Double(totalCntrVal));
								 
							 }
							 else if(name.equalsIgnoreCase("IO_ERROR")){
								 cntrValList.set(2*1, new Double(totalCntrVal));
							 }
							 else if(name.equalsIgnoreCase("WRONG_LENGTH")){
								 cntrValList.set(3*1, new Double(totalCntrVal));
							 }
							 else if(name.equalsIgnoreCase("WRONG_MAP")){
								 cntrValList.set(4*1, new Double(totalCntrVal));
							 }
							 else if(name.equalsIgnoreCase("WRONG_REDUCE")){
								 cntrValList.set(5*1, new Double(totalCntrVal));
							 }
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		printOut("[collectShuffleErrorDetail] cntrValList::"+cntrValList);
		return cntrValList;
	}

	/**
	 * Replaces the six published DD tables with empty ones. The working tables and the finish-time
	 * watermark are left unchanged.
	 */
	@Override
	public void freeTest() {

		badIdTypeDDHash = new Hashtable();
		connectionTypeDDHash = new Hashtable();
		io_errorTypeDDHash = new Hashtable();
		wrongLengthTypeDDHash = new Hashtable();
		wrongMapTypeDDHash = new Hashtable();
		wrongReduceTypeDDHash = new Hashtable();

	}

	/**
	 * Stand-alone run: five cycles about ten seconds apart, each with an empty environment table.
	 * Any exception in a cycle is ignored.
	 */
	public static void main(String[] args) {
		HdpShufleErTest hdpShufleErTest = new HdpShufleErTest(args);

		// With the first-cycle rule, the first call only sets the finish-time baseline, and the
		// four after it report jobs that finished between calls.
		for (int i = 0; i < 5; i++)
			try {
				hdpShufleErTest.computeMeasures(new Hashtable());
				Thread.sleep(10000);

			} catch (Exception e) {
			}
	}
}
