/*
 * Polls a Hadoop MapReduce job history server and turns its job list into per-user measures, a
 * Summary measure and capped tables of detailed-diagnosis lines. On each computeMeasures pass,
 * getJobHistServData keeps only the jobs that finished after the previous pass's latest finish
 * time and groups them by user. getMapReduceDetails then appends each job's counters to its row,
 * and the counting, sorting and maximum helpers read fixed row indexes to fill the public
 * diagnosis tables. Most of those tables keep growing across passes, up to ddRowCount lines per
 * user, until freeTest replaces them. The first pass only records the finish-time baseline and
 * reports -5.0 for every measure.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.EgDateInfo;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * This Class is used for collecting Jobs related  details from Hadoop Job History Server.
 */
public class HdpMRJobDetTest extends HadoopBase {
	
	/**
	 * Stays true until the first computeMeasures pass that gets data. getJobHistServData reads it
	 * during that same pass, so the first pass only records the latest finish time and groups no
	 * jobs.
	 */
	private boolean isFirstTime						= true ;
	/**
	 * High-water mark: the latest job finishTime, in epoch milliseconds, seen in the previous
	 * pass. On later passes only jobs that finish strictly after it are reported.
	 */
	private long prevMostJobFinishTime				= 0 ;
	private String  reportMgrTime					= new String("");
	/**
	 * Chooses how start, submit and finish times in diagnosis lines are converted. True shifts
	 * them by the gap between dateInfo's UTC clock and the local clock before formatting with
	 * dateInfo. False formats them directly with EG_SDF.
	 */
	private boolean isReportMgrTime					= true;
	/**
	 * Separator placed between the fields of every diagnosis line. It is static, so it is loaded
	 * from EgTesterInfo once and shared by all instances. It starts empty so that the constructor
	 * can tell it has not been loaded yet.
	 */
	private static String fieldSep					= new String("");
	/**
	 * Lock used for the one-time load of fieldSep. A separate object is needed because fieldSep
	 * itself is reassigned during the load.
	 */
	private static String fieldSepLock 				= new String("x");
	
	/**
	 * Diagnosis tables, each keyed by user name and holding a list of separator-joined lines.
	 * getAllJobDetailedMeasures fills the failed, error, killed and kill-waiting tables.
	 * getSortedList fills mapReduceStDDHash, and the four maximum helpers fill the ratio, GC,
	 * reduce-input and spill tables.
	 */
	public Hashtable failedMRJobDDHash				= new Hashtable();
	public Hashtable errorMRJobDDHash				= new Hashtable();
	public Hashtable killedMRJobDDHash				= new Hashtable();
	public Hashtable killedWaitMRJobDDHash			= new Hashtable();
	public Hashtable mapReduceStDDHash				= new Hashtable();
	public Hashtable mapReduceProcTimeDDHash		= new Hashtable();
	public Hashtable gcPctDDHash					= new Hashtable();
	public Hashtable mapReduceInputRecDDHash		= new Hashtable();
	public Hashtable spillRecordDDHash				= new Hashtable();
	
	/**
	 * Largest number of diagnosis lines kept per user in each table; it is read from the
	 * dd_row_count parameter.
	 */
	private int ddRowCount							= 10;
	private static EgDateInfo dateInfo				= new EgDateInfo();
	/**
	 * Counts empty job-history replies so that the info message is logged on the first one and
	 * then only on every fourth one.
	 */
	private int msgLogCounter						= 0;
	
	/**
	 * Hands the arguments to HadoopBase, then reads dd_row_count and loads the shared field
	 * separator if no earlier instance has done so.
	 */
	public HdpMRJobDetTest(String argsStr[]) {
		super(argsStr);
		String ddRowCountStr	= getValueForParam("dd_row_count");
		
		try {
			// A value that is not a whole number, including null, makes parseInt throw, and the
			// row count falls back to 10.
			ddRowCount	= Integer.parseInt(ddRowCountStr);
		} catch(Exception e) {
			ddRowCount	= 10;
		}
		
		// Double-checked load. The outer test skips locking once the separator is set. The inner
		// test stops a thread that waited on the lock from loading the separator a second time.
		if(fieldSep.length() == 0) {
			synchronized(fieldSepLock) {
				if(fieldSep.length() == 0) {
					EgTesterInfo aTesterInfo = new EgTesterInfo("agent");
					fieldSep = aTesterInfo.getDDSeparator1();
				}
			}
		}
		needAgentlessDD = true;
	}

	/**
	 * Reads the job history server response, adds the per-user job measures
	 * and detailed diagnosis, and adds the summary measure.
	 */
	public void computeMeasures(Hashtable params) {
		// Start time used only for the duration log line at the end of the pass.
		long stTime					= System.currentTimeMillis();
		String userName				= null;	
		
		try {
			String methodName = "[computeMeasures] : ";
			
			// Runs before getData. The table that getData returns is read for the keys
			// JobHistServerResponse (the reply text) and JobHistServAddress (the server address).
			collectHadoopMetrics();
			
			Hashtable jobHistServHash	= (Hashtable)getData();
			
			printOut(methodName +  " jobHistServHash :" +  jobHistServHash);
			// With no data, nothing is reported at all, not even the Summary, and isFirstTime
			// stays true for the next pass.
			if((jobHistServHash == null) || (jobHistServHash.size() == 0)) {
				return;
			}
			
	        if((jobHistServHash != null) && (jobHistServHash.size() > 0) && jobHistServHash.containsKey("JobHistServerResponse")) {
	        	String histServRespString		= (String)jobHistServHash.get("JobHistServerResponse");
	            String jobHistServAddress		= (String)jobHistServHash.get("JobHistServAddress");
	        	printOut(methodName +  " histServRespString :" +  histServRespString);
	        	printOut(methodName +  " jobHistServAddress :" +  jobHistServAddress);
				// Called before the isFirstTime check so that the first pass still records the
				// baseline finish time. Null means the server reply was empty; an empty table
				// means no jobs finished after the previous high-water mark.
				Hashtable outDataHash		= getJobHistServData(histServRespString);  
				printOut(methodName +  " getMeasureDataHash :" +  outDataHash);
		        double summFinishedJobs = 0, summNewJobs = 0, summInitedJobs = 0, summRunningJobs = 0, summSucceededJobs = 0,
				summFailedJobs = 0, summKillWaitingJobs = 0, summKilledJobs = 0, summErrorJobs = 0;
				
		        // First pass: every one of the measureCount values is -5.0, added without a name,
		        // because getJobHistServData grouped no jobs while it set the baseline.
		        if(isFirstTime) {
					ArrayList summList      = new ArrayList();
					for(int m = 0; m < measureCount; m++) {
						summList.add(new Double(-5.0));
					}
					addNewMeasure(summList);
					isFirstTime     = false;
				} else {
				
			        // An empty server reply gives 15 values: -1.0 for the nine job counts and -5.0
			        // for the six per-user-only columns. The method then returns before the normal
			        // Summary below, so no per-user measures are added.
			        if(outDataHash == null) {
						ArrayList summList		= new ArrayList();
						
						summList.add(new Double(-1.0));                                                     // col2 (All Jobs)
						summList.add(new Double(-1.0));                                                     // col3 (New)
						summList.add(new Double(-1.0));                                                     // col4 (Inited)
						summList.add(new Double(-1.0));                                                     // col5 (Running)
						summList.add(new Double(-1.0));                                                     // col6 (Succeeded)
						summList.add(new Double(-1.0));                                                     // col7 (Failed)
						summList.add(new Double(-1.0));                                                     // col8 (KillWaiting)
						summList.add(new Double(-1.0));                                                     // col9 (Killed)
						summList.add(new Double(-1.0));                                                     // col10 (Error)
						summList.add(new Double(-5.0));
						summList.add(new Double(-5.0));
						summList.add(new Double(-5.0));
						summList.add(new Double(-5.0));
						summList.add(new Double(-5.0));
						summList.add(new Double(-5.0));
						
				        printOut(methodName + " SummaryInfo :" + "Summary"  + " summaryList :" + summList);
						addNewMeasure("Summary", summList);
						return;
				
				    }
					
					// measHash collects, per user, only the job rows whose counters were fetched.
					// finalMeasHash holds each user's count list, which later gets the run-time
					// figures and maxima appended.
					if((outDataHash != null) && (outDataHash.size() > 0)) {
						Hashtable measHash = new Hashtable();
						Hashtable finalMeasHash = new Hashtable();
						Enumeration appNameEnum = outDataHash.keys();
						
						while(appNameEnum.hasMoreElements()) {
							userName	= (String)appNameEnum.nextElement();
							ArrayList userInfoList = (ArrayList)outDataHash.get(userName);
							
							printOut(methodName + " info :" + userName + " userJobDetList :" + userInfoList);
							if(userInfoList == null || userInfoList.size() == 0) {
								continue;
							}
							
							String errMapRedJobId = ""; 
							
							// Each row here starts as the 12-value list from getJobHistServData.
							// Appending the seven counter values in place makes it 19 values wide,
							// at indexes 12 to 18. Because the row object is shared, the rows in
							// userInfoList grow too.
							for(int u = 0; u < userInfoList.size(); u++) {
								try {
									ArrayList userList	= (ArrayList)userInfoList.get(u);
									if(userList == null || userList.size() == 0) {
										continue;
									}
									
									// Row index 0 is the job id used in the counters REST path. A
									// null or empty result leaves the job out of measHash, so the
									// maximum helpers only see rows that have all 19 values.
									ArrayList mapReduceMeasList = getMapReduceDetails((String)userList.get(0), jobHistServAddress);
									
									printOut(methodName + " mapReduceMeasList :" + mapReduceMeasList);
									if((mapReduceMeasList != null) && (mapReduceMeasList.size() > 0)) {
										for(int m = 0; m < mapReduceMeasList.size(); m++) {
											double dData = ((Double)mapReduceMeasList.get(m)).doubleValue();
											userList.add(new Double(dData));
										}
										
										// An empty table and a user not yet present both start a
										// new list; otherwise the row is appended to the user's
										// existing list.
										if((measHash == null) || (measHash.size() <= 0)) {
											ArrayList list = new ArrayList() ;
											list.add(userList);
											measHash.put(userName, list);
										} else if(measHash.containsKey(userName)) {
											ArrayList list = (ArrayList)measHash.get(userName);
											list.add(userList);
											measHash.put(userName, list);
										} else {
											ArrayList list = new ArrayList();
											list.add(userList);
											measHash.put(userName, list);
										}
									}
								} catch(Exception e) {
										e.printStackTrace();
								}
							}
							
							ArrayList alSummList1 = new ArrayList();
							// Counts every job of the user by state, including jobs whose counters
							// could not be fetched, and fills the failed, kill-waiting, killed and
							// error diagnosis tables.
							ArrayList measureValList = getAllJobDetailedMeasures(userName, userInfoList);
							
							printOut(methodName + " info :" + userName + " measureValList :" + measureValList);
							
							ArrayList alSortedList = new ArrayList();
							// Returns the sum and the maximum of elapsed times in seconds, or null
							// when a stored time string fails to parse.
							alSortedList  = getSortedList(userName, userInfoList);
							
							printOut(methodName + " info :" + userName + " userJobDetList :" + userInfoList);
							double errorJobs      		= 0.0;
							double avgRunTimeOfJobs     = 0.0;
							// The average divides by all of the user's jobs. For example, elapsed
							// times of 30000 and 90000 milliseconds give a sum of 120 seconds, a
							// maximum of 90 and an average of 60.
							double totJobCount          = userInfoList.size();
							double maxRunTime;
							
							if((alSortedList != null) && (alSortedList.size() > 0)) {
								double sumJobRunTime         = ((Double)alSortedList.get(0)).doubleValue();
								maxRunTime          = ((Double)alSortedList.get(1)).doubleValue();
								// A sum of zero leaves the average at 0.0 instead of dividing.
								if(sumJobRunTime > 0.0) {
									avgRunTimeOfJobs    = sumJobRunTime/totJobCount;
								}
								
							} else {
								// -1.0 marks the average and maximum as unavailable when
								// getSortedList returned null.
								avgRunTimeOfJobs    = -1.0;
								maxRunTime          = -1.0;
							}
							
							// The nine values are, in order, the total, new, inited, running,
							// succeeded, failed, kill-waiting, killed and error counts. Adding
							// them here builds the Summary totals over all users, and appending
							// the average and maximum makes the list 11 long.
							if((measureValList != null) && (measureValList.size() > 0)) {
								summFinishedJobs        = summFinishedJobs + ((Double)measureValList.get(0)).doubleValue();
								summNewJobs             = summNewJobs + ((Double)measureValList.get(1)).doubleValue();
								summInitedJobs          = summInitedJobs + ((Double)measureValList.get(2)).doubleValue();
								summRunningJobs         = summRunningJobs + ((Double)measureValList.get(3)).doubleValue();
								summSucceededJobs       = summSucceededJobs + ((Double)measureValList.get(4)).doubleValue();
								summFailedJobs          = summFailedJobs + ((Double)measureValList.get(5)).doubleValue();
								summKillWaitingJobs     = summKillWaitingJobs + ((Double)measureValList.get(6)).doubleValue();
								summKilledJobs          = summKilledJobs + ((Double)measureValList.get(7)).doubleValue();
								summErrorJobs           = summErrorJobs + ((Double)measureValList.get(8)).doubleValue();
								
								measureValList.add(new Double(avgRunTimeOfJobs));
								measureValList.add(new Double(maxRunTime));
								finalMeasHash.put(userName, measureValList);
								
							}
							
						}
						printOut(methodName + " measureHash :" + measHash);
						printOut(methodName + " finalMeasureHash :" + finalMeasHash);
						// Per-user measures are added only for users with at least one job that
						// has counters. Users without such a job still contributed their counts to
						// the Summary totals above.
						if((measHash != null) && (measHash.size() > 0)) {
							Enumeration enumMeasure = measHash.keys();
							
							while(enumMeasure.hasMoreElements()) {
						        String info	= (String)enumMeasure.nextElement();
								ArrayList summList1        			= (ArrayList)measHash.get(info);
								
								double mapRedMaxprocTime     						= 0.0;
								double maxGCPct											= 0.0;
								double maxReduceInpputRecords       				= 0.0;
								double maxSpillRecords              				= 0.0;
								
								// Each sort column is one more than the zero-based row index its
								// helper reads: 15 for the ratio at index 14, 17 for the GC
								// fraction at 16, 18 for reduce input records at 17, and 19 for
								// spilled records at 18.
								final int mapReduceRatioColumn           			= 15;
								final int gcPctColumn           					= 17;
								final int reduceInpRecColumn           				= 18;
								final int spillRecordColumn           				= 19;
								
								mapRedMaxprocTime 				= getMaxMapReduceProcTimeAndGenDD(info, summList1, mapReduceRatioColumn);
								maxGCPct 						= getMaxGcPctAndGenDD(info, summList1, gcPctColumn);
								maxReduceInpputRecords 			= getMaxReduceInputRecordAndGenDD(info, summList1, reduceInpRecColumn);
								maxSpillRecords 				= getMaxSpillRecordAndGenDD(info, summList1, spillRecordColumn);
								ArrayList alSummList		= new ArrayList();
								// Appending the four maxima gives 15 values per user: nine counts,
								// the average and maximum run time, then these four in the order
								// shown.
								if (finalMeasHash != null && finalMeasHash.size() > 0 && finalMeasHash.containsKey(info)) {
									alSummList          = (ArrayList)finalMeasHash.get(info);
									alSummList.add(new Double(mapRedMaxprocTime));      // MaxMapRedRatio
									alSummList.add(new Double(maxGCPct));				// MaxGCPct
									alSummList.add(new Double(maxReduceInpputRecords)); // MaxReduceInputRecords
									alSummList.add(new Double(maxSpillRecords));        // MaxSpillRecords
									
									printOut(methodName + " userInfo :" + "userInfo" + " measureList :" + alSummList);
									addNewMeasure(info, alSummList);
								}
						
							}
						
						}
						
					}
					
					// Summary uses the same 15-value layout. Its six per-user columns carry -5.0
					// instead of totals, and the counts are 0.0 when no new jobs were grouped.
					ArrayList summList = new ArrayList();
					summList.add(new Double(summFinishedJobs));
					summList.add(new Double(summNewJobs));
					summList.add(new Double(summInitedJobs));
					summList.add(new Double(summRunningJobs));
					summList.add(new Double(summSucceededJobs));
					summList.add(new Double(summFailedJobs));
					summList.add(new Double(summKillWaitingJobs));
					summList.add(new Double(summKilledJobs));
					summList.add(new Double(summErrorJobs));
					summList.add(new Double(-5.0));
					summList.add(new Double(-5.0));
					summList.add(new Double(-5.0));
					summList.add(new Double(-5.0));
					summList.add(new Double(-5.0));
					summList.add(new Double(-5.0));
					
					printOut(methodName + " SummaryInfo :" + "Summary"  + " summaryList :" + summList);
					addNewMeasure("Summary", summList);
					
				}
			}
		
		} catch(Exception e) {
			// A failure is printed and logged with the target host, reporting name and port.
			// Measures already added earlier in the pass stay added.
			e.printStackTrace();
			printOutStackTrace("computeMeasures Exception while executing targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" +  portNo ,e);
		}
		
		printOut("computeMeasures ends here, total time to execute :" + (System.currentTimeMillis() - stTime) + " milliSeconds");
	}
	
	/**
	 * Reads the counters of a job from the history server and returns map millis, reduce millis,
	 * map/reduce ratio, GC time, GC fraction, reduce input records and spilled records.
	 * Returns null when the server gives no response.
	 */
	private ArrayList getMapReduceDetails(String jobId, String jobHistServAddress) {
		ArrayList alMapRedList	= new ArrayList();
		
		try {
			String methodName = "[getMapReduceDetails]";
			// Path on the MapReduce history server REST API for one job's counters.
			// getJSONDataFromURL resolves it against jobHistServAddress, using userNameNN.
			String jobCounterMethodName = "ws/v1/history/mapreduce/jobs/" + jobId + "/counters";
			printOut(methodName +  " restUrl :" +  jobCounterMethodName);
			String jobCounterRespString = getJSONDataFromURL(jobCounterMethodName, jobHistServAddress, userNameNN);
			printOut(methodName +  " jobCounterRespString :" +  jobCounterRespString);
			
			// After logging a warning, an empty reply returns null. The caller treats that like a
			// failed fetch and leaves the job without counter values.
			if(jobCounterRespString == null || jobCounterRespString.trim().length() == 0){
				logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			JSONParser jsonParser = new JSONParser();
			JSONObject jsonObject = (JSONObject) jsonParser.parse(jobCounterRespString);

			// Expects jobCounters.counterGroup to be an array of groups. Each group has a
			// counterGroupName and a counter array whose entries carry name and totalCounterValue.
			JSONObject jsonJobCounter = (JSONObject)jsonObject.get("jobCounters");	
			JSONArray jsonArray = (JSONArray)jsonJobCounter.get("counterGroup");
			Object object = null;
			Object object1 = null;
			

			double dMapMillis = 0.0;
			double dReduceMillis = 0.0;
			double dMapRedRatio = 0.0;
			double dGCTimeMillis = 0.0;
			double dGCPct  = 0.0;
			double dReduceInputRecords = 0.0;
			double dSpilledRecords = 0.0;
			
			
			printOut(methodName + " jsonArray::" + jsonArray);
			for(int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonjsonArray = (JSONObject) jsonArray.get(i);
				String counterGrpname = getValueFromJSONObject(jsonjsonArray, "counterGroupName");
				
				JSONArray jsonCounterArray = (JSONArray)jsonjsonArray.get("counter");
				Object object2 = null;
				
				String counterName = "";
				double dTotalValue = 0.0;
				
				double mapMillis = 0.0;
				double reduceMillis = 0.0;
				double mapRedRatio = 0.0;
					
				printOut(methodName + " counterGrpname::" + counterGrpname);
				// Group and counter names are compared ignoring case. The JobCounter group
				// supplies total map and reduce milliseconds, and the TaskCounter group supplies
				// GC time, reduce input records and spilled records. Other groups are ignored, and
				// if a counter name repeats, the last value read wins.
				if(counterGrpname.equalsIgnoreCase("org.apache.hadoop.mapreduce.JobCounter")) {
					for(int j = 0; j < jsonCounterArray.size(); j++){
						JSONObject childJSONObj = (JSONObject) jsonCounterArray.get(j);
						
						counterName = getValueFromJSONObject(childJSONObj, "name");
						
						if(counterName.equalsIgnoreCase("MILLIS_MAPS") || counterName.equalsIgnoreCase("MILLIS_REDUCES")) {
							dTotalValue = getDoubleValue(getValueFromJSONObject(childJSONObj, "totalCounterValue"));
							
							if(counterName.equalsIgnoreCase("MILLIS_MAPS")) {
								dMapMillis = dTotalValue;
							} else if(counterName.equalsIgnoreCase("MILLIS_REDUCES")) {
								dReduceMillis = dTotalValue;
							}
						}
					}
				}else if(counterGrpname.equalsIgnoreCase("org.apache.hadoop.mapreduce.TaskCounter")) {
					for(int j = 0; j < jsonCounterArray.size(); j++){
					JSONObject childJSONObj = (JSONObject) jsonCounterArray.get(j);
						counterName = getValueFromJSONObject(childJSONObj, "name");
						if(counterName.equalsIgnoreCase("GC_TIME_MILLIS") || counterName.equalsIgnoreCase("REDUCE_INPUT_RECORDS") 
						|| counterName.equalsIgnoreCase("SPILLED_RECORDS")){
							dTotalValue = getDoubleValue(getValueFromJSONObject(childJSONObj,"totalCounterValue"));
							
							if(counterName.equalsIgnoreCase("GC_TIME_MILLIS")) {
								dGCTimeMillis = dTotalValue;
							}else if(counterName.equalsIgnoreCase("REDUCE_INPUT_RECORDS")) {
								dReduceInputRecords = dTotalValue;
							}else if(counterName.equalsIgnoreCase("SPILLED_RECORDS")){
								dSpilledRecords = dTotalValue;
							}
						}
					}
				}
				
			}
			
			// The ratio stays 0.0 when reduce time is zero. For example, 60000 map milliseconds
			// and 20000 reduce milliseconds give 3.0.
			if (dReduceMillis > 0) {
				dMapRedRatio = (dMapMillis / dReduceMillis);
			}
			// GC time is a fraction of map plus reduce time, not a percentage: 4000 GC
			// milliseconds over 60000 plus 20000 gives 0.05.
			dGCPct = (dGCTimeMillis / (dMapMillis + dReduceMillis));

			// The order of these seven values fixes row indexes 12 to 18: map ms, reduce ms,
			// ratio, GC ms, GC fraction, reduce input records, spilled records.
			alMapRedList.add(new Double(dMapMillis));
			alMapRedList.add(new Double(dReduceMillis));
			alMapRedList.add(new Double(dMapRedRatio));
			alMapRedList.add(new Double(dGCTimeMillis));
			alMapRedList.add(new Double(dGCPct));
			alMapRedList.add(new Double(dReduceInputRecords));
			alMapRedList.add(new Double(dSpilledRecords));
			
		} catch(Exception e) {
			e.printStackTrace();
			
		}
		printOut("[getMapReduceDetails] alMapRedList :" + alMapRedList);
		return alMapRedList;
	}
	
	/**
	 * Sorts the user's jobs, stores detailed diagnosis lines for the first ddRowCount jobs
	 * and returns the sum and the maximum of the elapsed times in seconds.
	 */
	private ArrayList getSortedList(String appName, ArrayList userInfoList) {
		double summSumOfJobsTime				= 0.0;
		double maxJobTime				= 0.0;
		ArrayList alRetList				= new ArrayList();
		
		try {
			if((userInfoList != null) && (userInfoList.size() > 0)) {
					// Sorts descending on the elapsed-time column, passed as 7 for row index 6, so
					// the diagnosis lines go to the longest-running jobs. The 12 equals the width
					// of the rows built by getJobHistServData.
					final int    sortColumn	= 6;
					EgSorter eGSort = new EgSorter(userInfoList, sortColumn+ 6);
					ArrayList sortedList		= (ArrayList)eGSort.sort(sortColumn + 1, "Double", "desc");
					ArrayList filteredList      = new ArrayList();
					
					String jobId			= "";
					String jobName			= "";
					String queue			= "";
					String submitTime		= "";
					String startTime		= "";
					String finishTime		= "";
					double elapsedTime		= 0.0;
					String state			= "";
					
					for(int j = 0; j < sortedList.size(); j++) {
						ArrayList sorteddArrayList		= (ArrayList)sortedList.get(j);
						double elTime			= ((Double)sorteddArrayList.get(6)).doubleValue();
							
					    // Elapsed milliseconds become seconds only when positive, so zero stays
					    // zero. Every job counts toward the sum and the maximum, which starts at
					    // 0.0, not just the jobs written to diagnosis lines.
					    if(elTime > 0) {
						   elTime		= elTime/1000;
						}
					    summSumOfJobsTime		+= elTime;
					    if(elTime > maxJobTime) {
						   maxJobTime	= elTime;
						}
						
					    // Only the first ddRowCount jobs in sorted order get a diagnosis line.
					    if(j < ddRowCount) {  
							jobId		= (String)sorteddArrayList.get(0);
							jobName		= (String)sorteddArrayList.get(1);
							queue		= (String)sorteddArrayList.get(2);
							submitTime	= (String)sorteddArrayList.get(3);
							startTime	= (String)sorteddArrayList.get(4);
							finishTime	= (String)sorteddArrayList.get(5);
							state		= (String)sorteddArrayList.get(7);
							
							String tempStr			= null;
							long currentTime 		= System.currentTimeMillis();
							
							// Stored times are epoch-millisecond strings, and Long.parseLong
							// throws on anything else, sending control to the catch that returns
							// null. Each time t becomes egetUTCDate minus (now minus t), which is
							// t shifted by the clock gap. With a gap of 3600000, a start of 1000
							// becomes 3601000.
							if(isReportMgrTime) {
								long stTime				= Long.parseLong(startTime);
								long subTime			= Long.parseLong(submitTime);
								long finTime			= Long.parseLong(finishTime);
								
								long locStartTime		= currentTime - stTime;
								long locSubTime			= currentTime - subTime;
								long locFinishTime		= currentTime - finTime;
								
								long utcStartTime		= dateInfo.egetUTCDate() - locStartTime; 
								long utcSubTime			= dateInfo.egetUTCDate() - locSubTime; 
								long utcFinishTime		= dateInfo.egetUTCDate() - locFinishTime; 
								
								tempStr					= dateInfo.egetDate(utcStartTime);
								startTime				= tempStr;
								tempStr					= dateInfo.egetDate(utcSubTime);
								submitTime				= tempStr;
								tempStr					= dateInfo.egetDate(utcFinishTime);
								finishTime				= tempStr;
								
							} else {
								long stTime				= Long.parseLong(startTime);
								long subTime			= Long.parseLong(submitTime);
								long finTime			= Long.parseLong(finishTime);
								Date stdt				= null;
								Date fndt				= null;
								Date subdt				= null;
							
								stdt					= new Date(stTime);
								startTime				= EG_SDF.format(stdt);
								subdt					= new Date(subTime);
								submitTime				= EG_SDF.format(subdt);
								fndt					= new Date(finTime);
								finishTime				= EG_SDF.format(fndt);
							}
							
							jobId		= getValue(jobId);
							jobName		= getValue(jobName);
							queue		= getValue(queue);
							submitTime	= getValue(submitTime);
							startTime	= getValue(startTime);
							finishTime	= getValue(finishTime);
							state		= getValue(state);
							
							
							
							// The line has fifteen fields: id, name, queue, submit, start, finish,
							// elapsed seconds and state, then seven dash placeholders for the
							// counter columns that the other helpers fill. Every diagnosis table
							// shares this column layout.
							String ddLine			= jobId + fieldSep + jobName + fieldSep + queue + fieldSep
							+ submitTime + fieldSep + startTime + fieldSep + finishTime + fieldSep + elTime + fieldSep + state + fieldSep + "-" + fieldSep 
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep+ "-";
							System.out.println(entity + " ::user::" + appName + " :ddLine" + ddLine);
							filteredList.add(ddLine);
					
						}                                                                            
					}
					// Replaces this user's previous list instead of appending to it, unlike the
					// capped tables.
					mapReduceStDDHash.put(appName, filteredList);
			
			}
		
		} catch(Exception e) {
			// Returning null makes computeMeasures report -1.0 for the user's average and maximum
			// run time, and this user's list in mapReduceStDDHash is not updated.
			e.printStackTrace();
			return null;
		}
		
		alRetList.add(new Double(summSumOfJobsTime));
		alRetList.add(new Double(maxJobTime));
		return alRetList;
	}
	
	/**
	 * Returns the maximum map/reduce ratio (in percent) of the user's jobs and stores
	 * detailed diagnosis lines for the jobs with a positive ratio.
	 */
	private double getMaxMapReduceProcTimeAndGenDD(String appName, ArrayList userInfoList, int sortColumn) {
		double maxMapReduceRatio = 0.0;
		
		try {
			// 19 is the row width after getMapReduceDetails appended its seven values. The sort is
			// descending on the column passed in.
			EgSorter eGSort = new EgSorter(userInfoList, 19);
			ArrayList sortedList		= (ArrayList)eGSort.sort(sortColumn, "Double", "desc");
			
			String jobId			= "";
			String jobName			= "";
			String queue			= "";
			String submitTime		= "";
			String startTime		= "";
			String finishTime		= "";
			double elapsedTime		= 0.0;
			String state			= "";
			double mapCPMillis		= 0.0;
			double reduceCPMillis	= 0.0;
			double mapRedRatio		= 0.0;
			
			for(int j = 0; j < sortedList.size(); j++) {
				ArrayList sorteddArrayList		= (ArrayList)sortedList.get(j);
				double elTime			= ((Double)sorteddArrayList.get(6)).doubleValue();
				if(elTime > 0) {
					elTime		= elTime/1000;
				}
				
					jobId		= (String)sorteddArrayList.get(0);
					jobName		= (String)sorteddArrayList.get(1);
					queue		= (String)sorteddArrayList.get(2);
					submitTime	= (String)sorteddArrayList.get(3);
					startTime	= (String)sorteddArrayList.get(4);
					finishTime	= (String)sorteddArrayList.get(5);
					state		= (String)sorteddArrayList.get(7);
					mapCPMillis      = ((Double)sorteddArrayList.get(12)).doubleValue();
					reduceCPMillis   = ((Double)sorteddArrayList.get(13)).doubleValue();
					// The stored ratio is multiplied by 100 here, so a ratio of 3.0 is reported
					// and written as 300.0. The maximum starts at 0.0, so zero or negative ratios
					// leave it there.
					mapRedRatio		= (((Double)sorteddArrayList.get(14)).doubleValue()) * 100;
					
					if(mapRedRatio > maxMapReduceRatio){
						maxMapReduceRatio	= mapRedRatio;
					}
					
					// Only jobs with a positive ratio get a line, and because the rows arrive
					// sorted descending, the highest ratios fill the capped list first.
					if(mapRedRatio > 0) {
						
						String tempStr			= null;
						long currentTime 		= System.currentTimeMillis();
						
						if(isReportMgrTime) {
							// Same clock-gap shift as in getSortedList, but the times are parsed
							// with getLongValue.
							long stTime				= getLongValue(startTime);
							long subTime			= getLongValue(submitTime);
							long finTime			= getLongValue(finishTime);
							
							long locStartTime		= currentTime - stTime;
							long locSubTime			= currentTime - subTime;
							long locFinishTime		= currentTime - finTime;
							
							long utcStartTime		= dateInfo.egetUTCDate() - locStartTime; 
							long utcSubTime			= dateInfo.egetUTCDate() - locSubTime; 
							long utcFinishTime		= dateInfo.egetUTCDate() - locFinishTime; 
							
							tempStr					= dateInfo.egetDate(utcStartTime);
							startTime				= tempStr;
							tempStr					= dateInfo.egetDate(utcSubTime);
							submitTime				= tempStr;
							tempStr					= dateInfo.egetDate(utcFinishTime);
							finishTime				= tempStr;
							
						} else {
							long stTime				= getLongValue(startTime);
							long subTime			= getLongValue(submitTime);
							long finTime			= getLongValue(finishTime);
							Date stdt				= null;
							Date fndt				= null;
							Date subdt				= null;
						
							stdt					= new Date(stTime);
							startTime				= EG_SDF.format(stdt);
							subdt					= new Date(subTime);
							submitTime				= EG_SDF.format(subdt);
							fndt					= new Date(finTime);
							finishTime				= EG_SDF.format(fndt);
						}
					
						jobId		= getValue(jobId);
						jobName		= getValue(jobName);
						queue		= getValue(queue);
						submitTime	= getValue(submitTime);
						startTime	= getValue(startTime);
						finishTime	= getValue(finishTime);
						state		= getValue(state);
						
						// Columns nine to eleven carry map milliseconds, reduce milliseconds and
						// the ratio as a percentage; the last four columns stay dashes.
						String ddLine			= jobId + fieldSep + jobName + fieldSep + queue + fieldSep
						+ submitTime + fieldSep + startTime + fieldSep + finishTime + fieldSep + elTime + fieldSep + state + fieldSep + mapCPMillis + fieldSep + reduceCPMillis + fieldSep + mapRedRatio + fieldSep
						+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep+ "-";
						
						// An empty table and a new user both start a list. An existing list grows
						// only while it holds fewer than ddRowCount lines, and the table is not
						// cleared between passes, so older lines count toward the cap. With
						// ddRowCount at zero or below, a user still gets a first line.
						if (mapReduceProcTimeDDHash != null && mapReduceProcTimeDDHash.size() > 0) {
							if (mapReduceProcTimeDDHash.containsKey(appName)) {
								ArrayList list = (ArrayList) mapReduceProcTimeDDHash.get(appName);
								if (list.size() < ddRowCount) {
									list.add(ddLine);
									mapReduceProcTimeDDHash.put(appName, list);
								}
							} else {
								ArrayList list = new ArrayList();
								list.add(ddLine);
								mapReduceProcTimeDDHash.put(appName, list);
							}
						} else {
							ArrayList list = new ArrayList();
							list.add(ddLine);
							mapReduceProcTimeDDHash.put(appName, list);
						}
					}
			}
			
		} catch(Exception e) {
			// A failure ends the scan, and the largest ratio found so far is still returned.
			e.printStackTrace();
		}
		System.out.println(entity + " ::mapReduceProcTimeDDHash::" + mapReduceProcTimeDDHash);
		return maxMapReduceRatio;
	}
	
	/**
	 * Returns the maximum GC fraction of the user's jobs and stores detailed diagnosis
	 * lines for the jobs with a positive value.
	 */
	private double getMaxGcPctAndGenDD(String appName, ArrayList userInfoList, int sortColumn) {
		double maxGcPct = 0.0;
		
		try {
			// Same 19-wide rows as the ratio helper, sorted descending on the GC fraction column.
			EgSorter eGSort = new EgSorter(userInfoList, 19);
			ArrayList sortedList = (ArrayList)eGSort.sort(sortColumn, "Double", "desc");
			
			String jobId = "";
			String jobName = "";
			String queue = "";
			String submitTime = "";
			String startTime = "";
			String finishTime = "";
			double elapsedTime = 0.0;
			String state = "";
			double mapCPMillis = 0.0;
			double reduceCPMillis = 0.0;
			double gcTime = 0;
			double gcPctValue = 0;
			
			for (int j = 0;j < sortedList.size();j++) {
				ArrayList sorteddArrayList = (ArrayList) sortedList.get(j);
				double elTime = ((Double) sorteddArrayList.get(6)).doubleValue();
				if (elTime > 0) {
					elTime = elTime / 1000;
				}

				jobId = (String) sorteddArrayList.get(0);
				jobName = (String) sorteddArrayList.get(1);
				queue = (String) sorteddArrayList.get(2);
				submitTime = (String) sorteddArrayList.get(3);
				startTime = (String) sorteddArrayList.get(4);
				finishTime = (String) sorteddArrayList.get(5);
				state = (String) sorteddArrayList.get(7);
				mapCPMillis = ((Double) sorteddArrayList.get(12)).doubleValue();
				reduceCPMillis = ((Double) sorteddArrayList.get(13)).doubleValue();
				gcTime = ((Double) sorteddArrayList.get(15)).doubleValue();
				// Index 16 is the GC fraction from getMapReduceDetails. It is used as it is,
				// without the factor of 100 applied to the ratio.
				gcPctValue = ((Double) sorteddArrayList.get(16)).doubleValue();
				
				if (gcPctValue > maxGcPct) {
					maxGcPct = gcPctValue;
				}

				// Jobs whose GC fraction is not positive get no line.
				if (gcPctValue > 0) {

					String tempStr = null;
					long currentTime = System.currentTimeMillis();

					if (isReportMgrTime) {
						long stTime = getLongValue(startTime);
						long subTime = getLongValue(submitTime);
						long finTime = getLongValue(finishTime);

						long locStartTime = currentTime - stTime;
						long locSubTime = currentTime - subTime;
						long locFinishTime = currentTime - finTime;

						long utcStartTime = dateInfo.egetUTCDate() - locStartTime;
						long utcSubTime = dateInfo.egetUTCDate() - locSubTime;
						long utcFinishTime = dateInfo.egetUTCDate() - locFinishTime;

						tempStr = dateInfo.egetDate(utcStartTime);
						startTime = tempStr;
						tempStr = dateInfo.egetDate(utcSubTime);
						submitTime = tempStr;
						tempStr = dateInfo.egetDate(utcFinishTime);
						finishTime = tempStr;

					} else {
						long stTime = getLongValue(startTime);
						long subTime = getLongValue(submitTime);
						long finTime = getLongValue(finishTime);
						Date stdt = null;
						Date fndt = null;
						Date subdt = null;

						stdt = new Date(stTime);
						startTime = EG_SDF.format(stdt);
						subdt = new Date(subTime);
						submitTime = EG_SDF.format(subdt);
						fndt = new Date(finTime);
						finishTime = EG_SDF.format(fndt);
					}

					jobId = getValue(jobId);
					jobName = getValue(jobName);
					queue = getValue(queue);
					submitTime = getValue(submitTime);
					startTime = getValue(startTime);
					finishTime = getValue(finishTime);
					state = getValue(state);

					// Columns nine and ten carry map and reduce milliseconds, eleven is a dash,
					// twelve holds GC milliseconds and thirteen the GC fraction.
					String ddLine = jobId + fieldSep + jobName + fieldSep + queue + fieldSep + submitTime + fieldSep + startTime + fieldSep
							+ finishTime + fieldSep + elTime + fieldSep + state + fieldSep + mapCPMillis + fieldSep + reduceCPMillis + fieldSep + "-" + fieldSep + gcTime
							+ fieldSep + gcPctValue + fieldSep + "-" + fieldSep + "-";

					// Same capped append as the ratio table, so at most ddRowCount lines per user
					// build up across passes.
					if (gcPctDDHash != null && gcPctDDHash.size() > 0) {
						if (gcPctDDHash.containsKey(appName)) {
							ArrayList list = (ArrayList) gcPctDDHash.get(appName);
							if (list.size() < ddRowCount) {
								list.add(ddLine);
								gcPctDDHash.put(appName, list);
							}
						} else {
							ArrayList list = new ArrayList();
							list.add(ddLine);
							gcPctDDHash.put(appName, list);
						}
					} else {
						ArrayList list = new ArrayList();
						list.add(ddLine);
						gcPctDDHash.put(appName, list);
					}
				}
			}

		} catch (Exception e) {
			// A failure ends the scan, and the largest GC fraction found so far is returned.
			e.printStackTrace();
		}
		System.out.println(entity + " ::gcPctDDHash::" + gcPctDDHash);
		return maxGcPct;
	}
	
	/**
	 * Returns the maximum reduce input records of the user's jobs and stores detailed
	 * diagnosis lines for the jobs with a positive value.
	 */
	private double getMaxReduceInputRecordAndGenDD(String appName, ArrayList userInfoList, int sortColumn) {
		double maxInputRecord = 0.0;
		
		try {
			EgSorter eGSort = new EgSorter(userInfoList, 19);
			ArrayList sortedList		= (ArrayList)eGSort.sort(sortColumn, "Double", "desc");
			
			String jobId			= "";
			String jobName			= "";
			String queue			= "";
			String submitTime		= "";
			String startTime		= "";
			String finishTime		= "";
			double elapsedTime		= 0.0;
			String state			= "";
			double mapCPMillis		= 0.0;
			double reduceCPMillis	= 0.0;
			double mapRedRatio		= 0.0;
			double gcTime			= 0;
			double gcPctValue		= 0;
			double reduceInpRecords = 0;
			
			for(int j = 0; j < sortedList.size(); j++) {
				ArrayList sorteddArrayList		= (ArrayList)sortedList.get(j);
				double elTime			= ((Double)sorteddArrayList.get(6)).doubleValue();
				if(elTime > 0) {
					elTime		= elTime/1000;
				}
				
				jobId			  = (String)sorteddArrayList.get(0);
				jobName			  = (String)sorteddArrayList.get(1);
				queue			  = (String)sorteddArrayList.get(2);
				submitTime		  = (String)sorteddArrayList.get(3);
				startTime		  = (String)sorteddArrayList.get(4);
				finishTime		  = (String)sorteddArrayList.get(5);
				state			  = (String)sorteddArrayList.get(7);
				// Index 17 is the REDUCE_INPUT_RECORDS counter total.
				reduceInpRecords  = ((Double)sorteddArrayList.get(17)).doubleValue();
				
				if (reduceInpRecords > maxInputRecord) {
					maxInputRecord = reduceInpRecords;
				}
				// Jobs with no reduce input records get no line.
				if(reduceInpRecords > 0) {
					String tempStr			= null;
					long currentTime 		= System.currentTimeMillis();
					
					if(isReportMgrTime) {
						long stTime				= getLongValue(startTime);
						long subTime			= getLongValue(submitTime);
						long finTime			= getLongValue(finishTime);
						
						long locStartTime		= currentTime - stTime;
						long locSubTime			= currentTime - subTime;
						long locFinishTime		= currentTime - finTime;
						
						long utcStartTime		= dateInfo.egetUTCDate() - locStartTime; 
						long utcSubTime			= dateInfo.egetUTCDate() - locSubTime; 
						long utcFinishTime		= dateInfo.egetUTCDate() - locFinishTime; 
						
						tempStr					= dateInfo.egetDate(utcStartTime);
						startTime				= tempStr;
						tempStr					= dateInfo.egetDate(utcSubTime);
						submitTime				= tempStr;
						tempStr					= dateInfo.egetDate(utcFinishTime);
						finishTime				= tempStr;
						
					} else {
						long stTime				= getLongValue(startTime);
						long subTime			= getLongValue(submitTime);
						long finTime			= getLongValue(finishTime);
						Date stdt				= null;
						Date fndt				= null;
						Date subdt				= null;
					
						stdt					= new Date(stTime);
						startTime				= EG_SDF.format(stdt);
						subdt					= new Date(subTime);
						submitTime				= EG_SDF.format(subdt);
						fndt					= new Date(finTime);
						finishTime				= EG_SDF.format(fndt);
					}
					
					jobId		= getValue(jobId);
					jobName		= getValue(jobName);
					queue		= getValue(queue);
					submitTime	= getValue(submitTime);
					startTime	= getValue(startTime);
					finishTime	= getValue(finishTime);
					state		= getValue(state);
					
					// Beyond the eight job fields, only column fourteen, the reduce input records,
					// is filled.
					String ddLine			= jobId + fieldSep + jobName + fieldSep + queue + fieldSep + submitTime
					+ fieldSep + startTime + fieldSep + finishTime + fieldSep + elTime + fieldSep + state
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep	+ "-" + fieldSep + "-" 
					+ fieldSep + reduceInpRecords + fieldSep + "-";
				
					// Same capped append as the other counter tables.
					if (mapReduceInputRecDDHash != null && mapReduceInputRecDDHash.size() > 0) {
						if (mapReduceInputRecDDHash.containsKey(appName)) {
							ArrayList list = (ArrayList) mapReduceInputRecDDHash.get(appName);
							if (list.size() < ddRowCount) {
								list.add(ddLine);
								mapReduceInputRecDDHash.put(appName, list);
							}
						} else {
							ArrayList list = new ArrayList();
							list.add(ddLine);
							mapReduceInputRecDDHash.put(appName, list);
						}
					} else {
						ArrayList list = new ArrayList();
						list.add(ddLine);
						mapReduceInputRecDDHash.put(appName, list);
					}

				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		System.out.println(entity + " ::mapReduceInputRecDDHash::" + mapReduceInputRecDDHash);
		return maxInputRecord;
	}
	
	/**
	 * Returns the maximum spilled records of the user's jobs and stores detailed
	 * diagnosis lines for the jobs with a positive value.
	 */
	private double getMaxSpillRecordAndGenDD(String appName, ArrayList userInfoList, int sortColumn) {
		double maxSpilledRecord = 0.0;
		
		try {
			EgSorter eGSort = new EgSorter(userInfoList, 19);
			ArrayList sortedList		= (ArrayList)eGSort.sort(sortColumn, "Double", "desc");
			
			String jobId			= "";
			String jobName			= "";
			String queue			= "";
			String submitTime		= "";
			String startTime		= "";
			String finishTime		= "";
			double elapsedTime		= 0.0;
			String state			= "";
			double mapCPMillis		= 0.0;
			double reduceCPMillis	= 0.0;
			double mapRedRatio		= 0.0;
			double gcTime			= 0;
			double gcPctValue		= 0;
			double reduceInpRecords = 0;
			double spilledRecords   = 0;
			
			for(int j = 0; j < sortedList.size(); j++) {
				ArrayList sorteddArrayList		= (ArrayList)sortedList.get(j);
				double elTime			= ((Double)sorteddArrayList.get(6)).doubleValue();
				if(elTime > 0) {
					elTime		= elTime/1000;
				}
				
				jobId			  = (String)sorteddArrayList.get(0);
				jobName			  = (String)sorteddArrayList.get(1);
				queue			  = (String)sorteddArrayList.get(2);
				submitTime		  = (String)sorteddArrayList.get(3);
				startTime		  = (String)sorteddArrayList.get(4);
				finishTime		  = (String)sorteddArrayList.get(5);
				state			  = (String)sorteddArrayList.get(7);
				// Index 18 is the SPILLED_RECORDS counter total.
				spilledRecords  = ((Double)sorteddArrayList.get(18)).doubleValue();			
				
				if (spilledRecords > maxSpilledRecord) {
					maxSpilledRecord = spilledRecords;
				}
				// Jobs with no spilled records get no line.
				if(spilledRecords > 0) {
					String tempStr			= null;
					long currentTime 		= System.currentTimeMillis();
					
					if (isReportMgrTime) {
						long stTime				= getLongValue(startTime);
						long subTime			= getLongValue(submitTime);
						long finTime			= getLongValue(finishTime);
						
						long locStartTime		= currentTime - stTime;
						long locSubTime			= currentTime - subTime;
						long locFinishTime		= currentTime - finTime;
						
						long utcStartTime		= dateInfo.egetUTCDate() - locStartTime; 
						long utcSubTime			= dateInfo.egetUTCDate() - locSubTime; 
						long utcFinishTime		= dateInfo.egetUTCDate() - locFinishTime; 
						
						tempStr					= dateInfo.egetDate(utcStartTime);
						startTime				= tempStr;
						tempStr					= dateInfo.egetDate(utcSubTime);
						submitTime				= tempStr;
						tempStr					= dateInfo.egetDate(utcFinishTime);
						finishTime				= tempStr;
						
					} else {
						long stTime				= getLongValue(startTime);
						long subTime			= getLongValue(submitTime);
						long finTime			= getLongValue(finishTime);
						Date stdt				= null;
						Date fndt				= null;
						Date subdt				= null;
					
						stdt					= new Date(stTime);
						startTime				= EG_SDF.format(stdt);
						subdt					= new Date(subTime);
						submitTime				= EG_SDF.format(subdt);
						fndt					= new Date(finTime);
						finishTime				= EG_SDF.format(fndt);
					}
					
					jobId		= getValue(jobId);
					jobName		= getValue(jobName);
					queue		= getValue(queue);
					submitTime	= getValue(submitTime);
					startTime	= getValue(startTime);
					finishTime	= getValue(finishTime);
					state		= getValue(state);
					
					// Beyond the eight job fields, only the last column, the spilled records, is
					// filled.
					String ddLine			= jobId + fieldSep + jobName + fieldSep + queue + fieldSep + submitTime
					+ fieldSep + startTime + fieldSep + finishTime + fieldSep + elTime + fieldSep + state
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep  + "-" + fieldSep + "-" 
					+ fieldSep + "-" + fieldSep + spilledRecords;
				
					// Same capped append as the other counter tables.
					if (spillRecordDDHash != null && spillRecordDDHash.size() > 0) {
						if (spillRecordDDHash.containsKey(appName)) {
							ArrayList list = (ArrayList) spillRecordDDHash.get(appName);
							if (list.size() < ddRowCount) {
								list.add(ddLine);
								spillRecordDDHash.put(appName, list);
							}
						} else {
							ArrayList list = new ArrayList();
							list.add(ddLine);
							spillRecordDDHash.put(appName, list);
						}
					} else {
						ArrayList list = new ArrayList();
						list.add(ddLine);
						spillRecordDDHash.put(appName, list);
					}

				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		System.out.println(entity + " ::spillRecordDDHash::" + spillRecordDDHash);
		return maxSpilledRecord;
	}
	
	/**
	 * Counts the user's jobs per state and stores detailed diagnosis lines for failed,
	 * kill-waiting, killed and error jobs. Returns the total count followed by the
	 * count of each state.
	 */
	private ArrayList getAllJobDetailedMeasures(String appName, ArrayList userInfoList) {
		double summSumOfJobsTime				= 0.0;
		double summNewJobs              = 0;
		double summInitedJobs           = 0;
		double summRunningJobs          = 0;
		double summSucceededJobs        = 0;
		double summFailedJobs           = 0;
		double summKillWaitingJobs      = 0;
		double summKilledJobs           = 0;
		double summErrorJobs            = 0;
		double maxJobTime				= 0.0;
		ArrayList alRetList				= new ArrayList();
		
		try {
			if((userInfoList != null) && (userInfoList.size() > 0)) {
					final int    sortColumn	= 6;
					// Sorted on elapsed time like getSortedList, so each capped per-state list
					// holds the longest-running jobs first.
					EgSorter eGSort = new EgSorter(userInfoList, sortColumn+ 6);
					ArrayList sortedList		= (ArrayList)eGSort.sort(sortColumn + 1, "Double", "desc");
					
					String jobId			= "";
					String jobName			= "";
					String queue			= "";
					String submitTime		= "";
					String startTime		= "";
					String finishTime		= "";
					double elapsedTime		= 0.0;
					String state			= "";
					
					for(int j = 0; j < sortedList.size(); j++) {
						ArrayList sorteddArrayList		= (ArrayList)sortedList.get(j);
						double elTime			= ((Double)sorteddArrayList.get(6)).doubleValue();
							
					    if(elTime > 0) {
						   elTime		= elTime/1000;
						}
						
							jobId		= (String)sorteddArrayList.get(0);
							jobName		= (String)sorteddArrayList.get(1);
							queue		= (String)sorteddArrayList.get(2);
							submitTime	= (String)sorteddArrayList.get(3);
							startTime	= (String)sorteddArrayList.get(4);
							finishTime	= (String)sorteddArrayList.get(5);
							state		= (String)sorteddArrayList.get(7);
							
							String tempStr			= null;
							long currentTime 		= System.currentTimeMillis();
							
							// The same clock-gap shift runs for every job, because any job may
							// need a diagnosis line depending on its state.
							if(isReportMgrTime) {
								long stTime				= getLongValue(startTime);
								long subTime			= getLongValue(submitTime);
								long finTime			= getLongValue(finishTime);
								
								long locStartTime		= currentTime - stTime;
								long locSubTime			= currentTime - subTime;
								long locFinishTime		= currentTime - finTime;
								
								long utcStartTime		= dateInfo.egetUTCDate() - locStartTime; 
								long utcSubTime			= dateInfo.egetUTCDate() - locSubTime; 
								long utcFinishTime		= dateInfo.egetUTCDate() - locFinishTime; 
								
								tempStr					= dateInfo.egetDate(utcStartTime);
								startTime				= tempStr;
								tempStr					= dateInfo.egetDate(utcSubTime);
								submitTime				= tempStr;
								tempStr					= dateInfo.egetDate(utcFinishTime);
								finishTime				= tempStr;
								
							} else {
								long stTime				= getLongValue(startTime);
								long subTime			= getLongValue(submitTime);
								long finTime			= getLongValue(finishTime);
								Date stdt				= null;
								Date fndt				= null;
								Date subdt				= null;
							
								stdt					= new Date(stTime);
								startTime				= EG_SDF.format(stdt);
								subdt					= new Date(subTime);
								submitTime				= EG_SDF.format(subdt);
								fndt					= new Date(finTime);
								finishTime				= EG_SDF.format(fndt);
							}
							
							jobId		= getValue(jobId);
							jobName		= getValue(jobName);
							queue		= getValue(queue);
							submitTime	= getValue(submitTime);
							startTime	= getValue(startTime);
							finishTime	= getValue(finishTime);
							state		= getValue(state);
	
							// Same 15-field layout as getSortedList, with all counter columns as
							// dashes.
							String ddLine			= jobId + fieldSep + jobName + fieldSep + queue + fieldSep
							+ submitTime + fieldSep + startTime + fieldSep + finishTime + fieldSep + elTime 
							+ fieldSep + state + fieldSep + "-" + fieldSep	+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep 
							+ "-" + fieldSep + "-" + fieldSep + "-";
							System.out.println(entity + " ::user::" + appName + " :ddLine" + ddLine);
							
							// States are matched ignoring case. A state outside these eight is not
							// counted anywhere, so the total can be lower than the number of rows.
							if (state.equalsIgnoreCase("NEW")) {
								summNewJobs++;
							} else if (state.equalsIgnoreCase("INITED")) {
								summInitedJobs++;
							} else if (state.equalsIgnoreCase("RUNNING")) {
								summRunningJobs++;
							} else if (state.equalsIgnoreCase("SUCCEEDED")) {
								summSucceededJobs++;
							} else if (state.equalsIgnoreCase("FAILED")) {
								summFailedJobs++;
								// Only failed, kill-waiting, killed and error jobs are written to
								// diagnosis tables, each capped at ddRowCount lines per user
								// across passes.
								if (failedMRJobDDHash != null && failedMRJobDDHash.size() > 0) {
									if (failedMRJobDDHash.containsKey(appName)) {
										ArrayList list = (ArrayList)failedMRJobDDHash.get(appName);
										if (list.size() < ddRowCount) {
											list.add(ddLine);
											failedMRJobDDHash.put(appName, list);
										}
									} else {
										ArrayList list1 = new ArrayList();
										list1.add(ddLine);
										failedMRJobDDHash.put(appName, list1);
									}
								} else {
									ArrayList list = new ArrayList();
									list.add(ddLine);
									failedMRJobDDHash.put(appName, list);
								}
							} else if (state.equalsIgnoreCase("KILL_WAIT")) {
								summKillWaitingJobs++;
								if (killedWaitMRJobDDHash != null && killedWaitMRJobDDHash.size() > 0) {
									if (killedWaitMRJobDDHash.containsKey(appName)) {
										ArrayList list = (ArrayList)killedWaitMRJobDDHash.get(appName);
										if (list.size() < ddRowCount) {
											list.add(ddLine);
											killedWaitMRJobDDHash.put(appName, list);
										}
									} else {
										ArrayList list1 = new ArrayList();
										list1.add(ddLine);
										killedWaitMRJobDDHash.put(appName, list1);
									}
								} else {
									ArrayList list = new ArrayList();
									list.add(ddLine);
									killedWaitMRJobDDHash.put(appName, list);
								}
							} else if (state.equalsIgnoreCase("KILLED")) {
								summKilledJobs++;
								if (killedMRJobDDHash != null && killedMRJobDDHash.size() > 0) {
									if (killedMRJobDDHash.containsKey(appName)) {
										ArrayList list = (ArrayList)killedMRJobDDHash.get(appName);
										if (list.size() < ddRowCount) {
											list.add(ddLine);
											killedMRJobDDHash.put(appName, list);
										}
									} else {
										ArrayList list1 = new ArrayList();
										list1.add(ddLine);
										killedMRJobDDHash.put(appName, list1);
									}
								} else {
									ArrayList list = new ArrayList();
									list.add(ddLine);
									killedMRJobDDHash.put(appName, list);
								}
							} else if (state.equalsIgnoreCase("ERROR")) {
								summErrorJobs++;
								if (errorMRJobDDHash != null && errorMRJobDDHash.size() > 0) {
									if (errorMRJobDDHash.containsKey(appName)) {
										ArrayList list = (ArrayList)errorMRJobDDHash.get(appName);
										if (list.size() < ddRowCount) {
											list.add(ddLine);
											errorMRJobDDHash.put(appName, list);
										}
									} else {
										ArrayList list1 = new ArrayList();
										list1.add(ddLine);
										errorMRJobDDHash.put(appName, list1);
									}
								} else {
									ArrayList list = new ArrayList();
									list.add(ddLine);
									errorMRJobDDHash.put(appName, list);
								}
							}
					}   // endOf For
			
			}
		
		} catch(Exception e) {
			// A failure returns null, and computeMeasures then leaves this user out of both the
			// Summary totals and the per-user measures.
			e.printStackTrace();
			return null;
		}
		
		// The first value is the sum of the eight state counts; computeMeasures adds it up as the
		// all-jobs Summary column.
		alRetList.add(new Double(summNewJobs+summInitedJobs+summRunningJobs+summSucceededJobs+summFailedJobs+summKillWaitingJobs+summKilledJobs+summErrorJobs));
		alRetList.add(new Double(summNewJobs));
		alRetList.add(new Double(summInitedJobs));
		alRetList.add(new Double(summRunningJobs));
		alRetList.add(new Double(summSucceededJobs));
		alRetList.add(new Double(summFailedJobs));
		alRetList.add(new Double(summKillWaitingJobs));
		alRetList.add(new Double(summKilledJobs));
		alRetList.add(new Double(summErrorJobs));
		printOut("[getAllJobDetailedMeasures] jobMeasList :" + alRetList);
		return alRetList;
	}
	
	/**
	 * Parses the job history server response and groups the jobs finished since the
	 * previous run by user. Returns null when the response is empty.
	 */
	private Hashtable getJobHistServData(String jsonString) {
		Hashtable outDataHash			= new Hashtable();

		String methodName = "[getJobHistServData] : ";
		JSONParser parse = null;
		JSONObject jsonJobsObjOuter = null;
		// An empty reply returns null, which computeMeasures reports as -1.0 counts once the first
		// pass is over.
		if (jsonString == null || jsonString.trim().length() == 0) {
			putErrorMessageToLogfile(methodName + " History server not responding ::jsonString::" + jsonString);
			return null;
		}

		try {
			parse = new JSONParser();
			JSONObject jsonObject = (JSONObject) parse.parse(jsonString);
			jsonJobsObjOuter= (JSONObject) jsonObject.get("jobs");
			JSONObject objectjsonJobs = null;
			printOut(methodName + " ::jsonObjectParentJobs::" + jsonJobsObjOuter);

			// An empty jobs object returns the empty table without moving prevMostJobFinishTime.
			// The counter then logs only now and then: 0 logs and becomes 1; 1 to 3 stay silent; 4
			// logs, resets and becomes 1 again.
			if((jsonJobsObjOuter != null) && (jsonJobsObjOuter.size() == 0)) {
				if(msgLogCounter > 3 || msgLogCounter == 0) {
					putInfoMessageToLogfile(methodName + " History server not having jobs history details ::jsonString::" + jsonString + "jsonObjectParentJobs::" + jsonJobsObjOuter);
					msgLogCounter     = 0;
				}
				msgLogCounter++;
				return outDataHash;
			}

			// Each job entry supplies id, name, user, queue, state, submit, start and finish
			// times, and map and reduce totals and completions.
			JSONArray jsonArrayJob = (JSONArray) jsonJobsObjOuter.get("job");
			String appName = "";
			String jobId = "";
			String queue = "";
			String submitTime = "";
			String state = "";
			String finishTime = "";
			String startToFinishTime = "";
			String reduceTotal = "";
			String mapTotal = "";
			String mapsCompleted = "";
			String reducesCompleted = "";
			long finishTimeLong = 0;
			long newStartTime = 0;
			String startTime = null;
			long lastMostFinJobTime = 0;
			double elapsedTime = 0.0;

			for (int index = 0; index < jsonArrayJob.size(); index++) {
				objectjsonJobs = (JSONObject) jsonArrayJob.get(index);
				finishTimeLong = getLongValue(getValueFromJSONObject(objectjsonJobs, "finishTime"));

				printOut(methodName + " isFirstTime :" + isFirstTime);
				printOut(methodName + " finishTime :" + finishTimeLong);
				printOut(methodName + " prevMostJobFinishTime :" + prevMostJobFinishTime);
				printOut(methodName + "DIFF::" + (finishTimeLong - prevMostJobFinishTime));

				// The first pass only tracks the highest finish time and skips every job. For
				// example, with a previous mark of 1000 and finish times 900, 1500 and 1200, job
				// 900 is skipped, 1500 and 1200 are kept, and the new mark is 1500.
				if (isFirstTime) {
					if (finishTimeLong > lastMostFinJobTime) {
						lastMostFinJobTime = finishTimeLong;
					}
					continue;
				} else if (finishTimeLong <= prevMostJobFinishTime) {
					lastMostFinJobTime = prevMostJobFinishTime;
					continue;
				} else if (finishTimeLong > lastMostFinJobTime) {
					lastMostFinJobTime = finishTimeLong;
				}

				appName = getValueFromJSONObject(objectjsonJobs, "name");
				jobId = getValueFromJSONObject(objectjsonJobs, "id");
				submitTime = getValueFromJSONObject(objectjsonJobs, "submitTime");
				String user = getValueFromJSONObject(objectjsonJobs, "user");
				newStartTime = getLongValue(getValueFromJSONObject(objectjsonJobs, "startTime"));
				queue = getValueFromJSONObject(objectjsonJobs, "queue");
				state = getValueFromJSONObject(objectjsonJobs, "state");
				double mapsTotal = getDoubleValue(getValueFromJSONObject(objectjsonJobs, "mapsTotal"));
				double mapsComp = getDoubleValue(getValueFromJSONObject(objectjsonJobs, "mapsCompleted"));
				double reducesTotalJ = getDoubleValue(getValueFromJSONObject(objectjsonJobs, "reducesTotal"));
				double reducesCompleetdJ = getDoubleValue(getValueFromJSONObject(objectjsonJobs, "reducesCompleted"));
				// Elapsed milliseconds are computed only when both the finish and start times are
				// positive.
				if (finishTimeLong > 0 && newStartTime > 0) {
					elapsedTime = finishTimeLong - newStartTime;
				}

				// Row layout read by index elsewhere: 0 id, 1 name, 2 queue, 3 submit time, 4
				// start and 5 finish as epoch-millisecond strings, 6 elapsed milliseconds as a
				// Double, 7 state, and 8 to 11 maps total, maps completed, reduces total, reduces
				// completed.
				ArrayList list = new ArrayList();
				list.add(jobId);
				list.add(appName);
				list.add(queue);
				list.add(submitTime);
				list.add("" + newStartTime);
				list.add("" + finishTimeLong);
				list.add(new Double(elapsedTime));
				list.add(state);
				list.add(new Double(mapsTotal));
				list.add(new Double(mapsComp));
				list.add(new Double(reducesTotalJ));
				list.add(new Double(reducesCompleetdJ));

				// Rows are grouped by the job's user field. An empty table and a new user both
				// start a list; otherwise the row is appended.
				if ((outDataHash == null) || (outDataHash.size() <= 0)) {
					ArrayList chList = new ArrayList();
					chList.add(list);
					outDataHash.put(user, chList);
				} else if (outDataHash.containsKey(user)) {
					ArrayList chList = (ArrayList) outDataHash.get(user);
					chList.add(list);
					outDataHash.put(user, chList);
				} else {
					ArrayList chList = new ArrayList();
					chList.add(list);
					outDataHash.put(user, chList);
				}

			}     // endOf For
			// Stored only after the whole array is scanned, so a failure partway through leaves
			// the previous mark in place.
			prevMostJobFinishTime = lastMostFinJobTime;
			printOut(methodName + " lastMostFinJobTime :" + lastMostFinJobTime);

		} catch (Exception e) {
				// On a failure, the jobs grouped before it are still returned to computeMeasures.
				logMessage = methodName + "Exception happened while  parsing the outputs :";
				printOutStackTrace(logMessage, e);
				logMessage = "";
				e.printStackTrace();
		}
		printOut(methodName + " outDataHash :" + outDataHash);
		return outDataHash;
	}

	
	/**
	 * Replaces all nine diagnosis tables with empty ones, which also resets their ddRowCount caps;
	 * computeMeasures itself does not clear them.
	 */
	public void freeTest() {
		failedMRJobDDHash				   = new Hashtable();
		errorMRJobDDHash				   = new Hashtable();
		killedMRJobDDHash				   = new Hashtable();
		killedWaitMRJobDDHash	   		   = new Hashtable();
		mapReduceStDDHash			       = new Hashtable();
		mapReduceProcTimeDDHash	           = new Hashtable();
		gcPctDDHash	     				   = new Hashtable();
		mapReduceInputRecDDHash				= new Hashtable();
		spillRecordDDHash       			= new Hashtable();
	}
	
   	/**
	 * This is an internal test method for testing purpose.
	 */
	public static void main(String args[]) {
		// Runs five passes ten seconds apart with an empty parameter table. The first pass only
		// sets the finish-time baseline, and any exception, including an interrupted sleep, is
		// ignored.
		HdpMRJobDetTest test = new HdpMRJobDetTest(args);

		for(int i = 0; i < 5; i++)  {
			try {
				Hashtable h = new Hashtable();
				
				test.computeMeasures(h);
				
				Thread.sleep(10000);
			} catch (Exception e) {
			}
		}
	}

}
