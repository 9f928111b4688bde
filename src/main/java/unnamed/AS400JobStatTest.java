/*
 * Collects IBM i (AS400) active-job statistics for jobs whose status is LCKW or MSGW and reports
 * them as measures with detailed-diagnosis rows. The constructor reads credentials, per-status CPU
 * thresholds, a timeout and a debug-log size from parameters and an ini file. computeMeasures then
 * drives debugComputeMeasures, which calls collectDataFromIBM to open connections,
 * getWRKACTJOBdata to list and classify active jobs, and parseWRKACTJOBdata to turn each status
 * group into five numbers and two row lists. Results keyed by status are stored in the static
 * jobStatsHash_DD and reported through addNewMeasure, while the logging helpers write to the
 * console, the inherited error log and a size-rotated debug file shared by all instances.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.ibm.jtopenlite.command.CommandConnection;
import com.ibm.jtopenlite.components.JobInfo;
import com.ibm.jtopenlite.components.ListActiveJobs;
import com.ibm.jtopenlite.ddm.DDMConnection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds on GenericTest, whose addNewMeasure, setMeasureCount, logToErrorFile, reportingName and
 * entity are used here; each run reports one five-value measure row per status key returned by the
 * collection.
 */
public class AS400JobStatTest extends GenericTest {

	/////////////////////// CONTEXTS VARIABLES ///////////////////////
	
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Shared by every log line; the pattern gives day/month/year, 24-hour time and milliseconds.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	protected final static int ASCII_CODE_FOR_SPACE = 32;
	/**
	 * A one-character string holding a space, built from its character code.
	 */
	protected final static String SPACE = new String ("" + (char)ASCII_CODE_FOR_SPACE);

	//////////////////////////////////////////////////////////////
	
	//////////////////////// INPUT PROPERTIES ////////////////////////
	protected static final String TEST_NAME = "AS400JobStatTest";
	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
	/**
	 * Looked up under AGENT_SETTINGS in the ini file; its value is in megabytes and is converted
	 * to bytes in the constructor.
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";					//AS400JobStatTestLogSizeLimitInMB=0.1
	//AS400JobStatTestLog
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	
	protected final static double MB_TO_BYTES = 1024 * 1024;
	protected final static double DEBUG_LOG_FILE_SIZE_IN_MB = 5;	//change if needed
	/**
	 * Despite the name this holds a byte count, and debugLogToFile compares it directly with the
	 * debug log file length; a value of zero or less turns off every debug-file write.
	 */
	protected double debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB; // 5242880 bytes --> 5MB

	//////////////////////////////////////////////////////////////////

	////////////////////////////// Debug Lables ///////////////////////////////////
	
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	
	protected static final String BYTES = "BYTES";
	
	//////////////////////////////////////////////////////////////////////////////

	/////////////////// Method or SomeThing Name constants ///////////////////////
	
	
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	
	//////////////////////////////////////////////////////////////////////////////

	////////////////////////////// Messages ///////////////////////////////
	
	
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";

	//////////////////////////////////////////////////////////////////////////////

	
	//////////////////////////////// CUSTOM EXCEPTION MESSAGES /////////////////////////////////

	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE = "JSONException while parsing JSONObjects :";

	/////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////// EtcConfiguration ///////////////////////////////////////

	private static String logMessage = "";	
	
	/**
	 * Detailed-diagnosis field separator, shared by all instances and loaded once from the agent
	 * tester info; an empty value means it has not been loaded yet.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock object guarding the one-time load of fieldSep.
	 */
	protected static String sync0 = new String("x");

    //test timeout parameter default value
    private static final String def_IdleTimeout = "120";

//  instance vars
    protected long collectionTimeout = Long.parseLong(def_IdleTimeout);

    
	///////////////////////////////////////////////////////////////////
	
	protected String serverName = "";
	protected String userName = "";
	protected String userPwd = "";
	protected String jobExceedPct = "";


	/**
	 * Static, so every instance shares it and it keeps entries between runs; each run replaces the
	 * entry for every status key it collects.
	 */
	protected static Hashtable jobStatsHash_DD = new Hashtable();
	
	static public void main (String args[]) {
		
		// Standalone entry point: builds the test from command-line arguments and runs one
		// collection.
		AS400JobStatTest as400JobStatTestObj = new AS400JobStatTest(args);
		
		try {
			as400JobStatTestObj.computeMeasures(new Hashtable());
		} catch (Exception e) {
			as400JobStatTestObj.printOutStackTrace("[main()] Occure error while collect data in Executor class :", e);
		}
		
	}
	
	
	/**
	 * Reads every parameter up front so that the collection methods only use fields. A failure in
	 * any step is caught and logged, leaving the remaining fields at their initial values, and the
	 * measure count is still set afterwards.
	 */
	public AS400JobStatTest(String argv[]) {
		super(argv);
	
		String methodName = methodNameTemplate(TEST_NAME);
		printOut(methodName + "Constructor method called. Start get arguments");
		
		try {
			
			////////////////// ################# //////////////////

			this.serverName = getValueForParam("servername");
			// Missing values are only logged; the field keeps what getValueForParam returned, so a
			// later connect may receive null or the literal text NULL.
			if ( serverName == null || serverName.trim().length() == 0 || serverName.equalsIgnoreCase("NULL") || serverName.equalsIgnoreCase("NONE")== true ) {
				logMessage = methodName +"serverName is null or empty.  ";
				printOut(logMessage);
			}
			else {
				logMessage = methodName +"serverName : " + this.serverName;
				printOut(logMessage);
			}
			
			this.userName = getValueForParam("username");
			if ( userName == null || userName.trim().length() == 0 || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("NONE")== true ) {
				logMessage = methodName +"userName is null or empty.  ";
				printOut(logMessage);
			}
			else {
				logMessage = methodName +"userName : " + this.userName;
				printOut(logMessage);
			}
			
			///////////////////////////////////////
			
			this.userPwd = getValueForParam("password");
			if ( userPwd == null || userPwd.trim().length() == 0 || userPwd.equalsIgnoreCase("NULL") || userPwd.equalsIgnoreCase("NONE")== true ) {
				logMessage = methodName +"userPwd is null or empty.  ";
				printOut(logMessage);
			}
			else {
				// The password parameter arrives encrypted and is decrypted once here, so both
				// connection methods receive the plain value; only a mask is logged.
				userPwd = EgCrypt.decrypt(userPwd);
				logMessage = methodName +"userPwd : ***********";
				printOut(logMessage);
			}
			
			//////////////// 
			
			this.jobExceedPct = getValueForParam("job_exceeded_percent");
			
			if ( jobExceedPct == null || jobExceedPct.trim().length() == 0 || jobExceedPct.equalsIgnoreCase("NULL") || jobExceedPct.equalsIgnoreCase("NONE") == true ) {
				logMessage = methodName +"jobExceedPct is null or empty. set default 0 like LCKW_0,MSGW_0 ";
				printOut(logMessage);
				// The default keeps the STATUS_threshold,STATUS_threshold format that
				// parseWRKACTJOBdata expects, giving a zero threshold for both statuses, so any
				// job with positive CPU counts as exceeding.
				this.jobExceedPct = "" + "LCKW_0,MSGW_0" + "";
			}
			else {
				logMessage = methodName +"jobExceedPct : " + this.jobExceedPct;
				printOut(logMessage);
			}
			//////////////// 
			
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
			String strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			if ( strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 ) {
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				try {
					// The ini value is in megabytes; for example 0.1 becomes 0.1 × 1048576 =
					// 104857.6 bytes. A value that fails to parse falls back to the 5 MB default.
					this.debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					this.debugLogSizeLimitInMB = this.debugLogSizeLimitInMB * MB_TO_BYTES;
					printOut(methodName + "strLogSizeLimitInMB value in bytes : " + this.debugLogSizeLimitInMB);
				} catch (Exception e) {
					printOutStackTrace(methodName+"Conversion error for strLogSizeLimitInMB value to bytes", e);
					this.debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;	//default max size
				}
			} else {
				this.debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;	//default max size
			}
			
			////////////////// ################# //////////////////
			//next we will parse & get the Collection timeout parameter
			String extimeOut = getValueForParam("timeout_seconds");
			// A numeric value replaces the default; a non-numeric value such as abc resets it to
			// 120 seconds, and an absent value keeps 120.
			if(extimeOut != null && extimeOut.trim().length() > 0){
				logMessage = methodName + "Timeout string value in constructor : " + extimeOut;
				printOut(logMessage);
				logMessage = "";
				try{
					this.collectionTimeout = Long.parseLong(extimeOut);
				}catch(NumberFormatException nfe){
					try{
						this.collectionTimeout = Long.parseLong(def_IdleTimeout);
					}catch(NumberFormatException nfee){
						// ignored, keep current value
					}
				}
			}else{
				logMessage = methodName + "Timeout value not provided by parameter ," + "so assigning default value : " + this.collectionTimeout;
				printOut(logMessage);
				logMessage = "";
			}
			////////////////// ################# //////////////////
			
			if(fieldSep.length() == 0){
				synchronized(sync0){
					if(fieldSep.length() == 0)
						fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
			
		} catch (Exception e) {
			printOutStackTrace(methodName + "Occurred Exception while get arguments ", e);
		}
		
		// Five matches the five values parseWRKACTJOBdata places in each measureArr.
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		// Runs the collection with debug mode off.
		debugComputeMeasures(arg0, false);
	}
	
	
	/**
	 * @param arg0	-------> measure hashtable passed by computeMeasures
	 * @param debug_mode ------> is needed for debug this method.
	 */
	public void debugComputeMeasures(Hashtable arg0, boolean debug_mode) {
		
		String methodName = methodNameTemplate("debugComputeMeasures");
		
		Hashtable tempHash = null;
		ArrayList measureArr = null;

		ArrayList totalJobCnt = null;
		ArrayList totalExceedCnt = null;
		
		try {
			// If collection fails and returns null, the keySet call throws; the catch below logs
			// it and no measures are added for this run.
			Hashtable measureData  =  collectDataFromIBM();
			printOut(methodName + " measureData : " + measureData);
			
			Set htkset = measureData.keySet();
			Iterator itor =  htkset.iterator();
			
			String key = "";
			Hashtable value = null;
			
			// Each key is a job status (LCKW or MSGW), and each value is the table built by
			// parseWRKACTJOBdata holding measureArr and two row lists.
			while(itor != null && itor.hasNext()){
				key = (String)itor.next();
				value = (Hashtable)measureData.get(key);
				
				measureArr = (ArrayList)value.get("measureArr");
				
				printOut(methodName + " ============== [AS400 Job Status metric data] ==============");
				printOut(methodName + " [Job Status Metric] descriptor \t: " + key + " , measureArr : " + measureArr);
				
				totalJobCnt = (ArrayList) value.get("totalJobCnt_DD");
				totalExceedCnt = (ArrayList) value.get("totalExceedCnt_DD");
				
				// Row lists are stored under keys without the _DD suffix in the shared static
				// table.
				tempHash = new Hashtable();
				tempHash.put("totalJobCnt", totalJobCnt);
				tempHash.put("totalExceedCnt", totalExceedCnt);
				
				jobStatsHash_DD.put(key,tempHash);
				// Reports the five values with the status as descriptor, in the order total jobs,
				// average CPU, maximum CPU, minimum CPU, exceeded count.
				addNewMeasure(key, measureArr);
			}
			
		} catch (Exception e) {
			printOutStackTrace(methodName + "Occurred Exception while getting measures from IBM { collectDataFromIBM() } ",e);
		}
		
	}// end debugComputeMeasure Method
	
	/**
	 * Opens a command connection with the constructor's credentials; returns null after logging
	 * when the connect fails, so callers must expect null.
	 */
	protected CommandConnection getCmdConnection(){
		
		String methodName = methodNameTemplate("getCmdConnection");
		CommandConnection cmdConnection = null;
		
		try {
			cmdConnection = CommandConnection.getConnection(serverName, userName, userPwd);
			printOut(methodName + " command connection successful.");
		} catch (Exception e) {
			printOutStackTrace(methodName + "Occurred Exception while get Connection for command execute ",e);
			return null;
		}
		
		return cmdConnection;
	}	
	
	/**
	 * Same pattern as getCmdConnection for a DDM connection: null after logging on failure.
	 */
	protected DDMConnection getDDMConnection(){
		
		String methodName = methodNameTemplate("getDDMConnection");
		DDMConnection ddmConnection = null;
		
		try {
			ddmConnection = DDMConnection.getConnection(serverName, userName, userPwd);
			printOut(methodName + " DDM connection successful.");
		} catch (Exception e) {
			printOutStackTrace(methodName + "Occurred Exception while get DDM(Distributed Data Management) Connection ",e);
			return null;
		}
		
		return ddmConnection;
	}
	
	
	/**
	 * Opens both connections, gathers job data over the command connection, then closes both. The
	 * return is whatever getWRKACTJOBdata produced, which is null when that call failed.
	 */
	protected Hashtable collectDataFromIBM(){
		
		String methodName = methodNameTemplate("collectDataFromIBMDB2");
		
		CommandConnection cmdConnection = null;
		DDMConnection ddmConnection = null;
		Hashtable measureData = new Hashtable();
		
		try {
			cmdConnection = getCmdConnection();
			ddmConnection = getDDMConnection();
			measureData = getWRKACTJOBdata(cmdConnection);
			
			// If getDDMConnection returned null this call throws, and control passes to the catch
			// and finally blocks, which still close the command connection.
			ddmConnection.close();
			cmdConnection.close();
			
			// Clearing each reference after a successful close keeps the finally block from
			// closing it a second time.
			ddmConnection = null;
			cmdConnection = null;
			
		} catch (Exception e) {
			printOutStackTrace(methodName + "Occurred Exception while collect Data From IBM ",e);
		} // end try catch finally
	 finally{
		
		// Closes only what the try block left open, for example when an exception interrupted it
		// between the two closes.
		try {
			
			if(ddmConnection != null){
				ddmConnection.close();
				ddmConnection = null;
				printOut(methodName + " [ collectDataFromIBM() ] : finally { ddmConnection() } closed.");
			}
			
			if(cmdConnection != null){
				cmdConnection.close();	
				cmdConnection = null;
				printOut(methodName + " [ collectDataFromIBM() ] : finally { commandConnection() } closed.");
			}
			
		} catch (IOException e) {
			printOutStackTrace(methodName + "Occurred Exception while close ddmConnection and commandConnection ",e);
		}
	 }
		
		return measureData;
	}
	
	
	/**
	 * Lists active jobs, keeps only those whose trimmed status is LCKW or MSGW in any letter case,
	 * splits them into two lists and summarises each with parseWRKACTJOBdata. It then merges both
	 * results into one table keyed by status. Any exception is logged and null is returned instead
	 * of a partial table.
	 */
	protected Hashtable getWRKACTJOBdata(CommandConnection cmdConn) {
	
		String methodName = methodNameTemplate("getWRKACTJOBdata");
		
		Hashtable measureData = new Hashtable();
		
		JobInfo[] actJobInfoObjArr = null;
		Hashtable lckwJobInfoHT = null;
		Hashtable msgwJobInfoHT = null;
		
		ArrayList lckwJobInfoArrList = new ArrayList();;
		ArrayList msgwJobInfoArrList = new ArrayList();
		
		
		try{
			ListActiveJobs listJobObj = new ListActiveJobs();
			actJobInfoObjArr = listJobObj.getJobs(cmdConn, false);
			
			// If getJobs returns null, this line throws and the method returns null through its
			// catch.
			printOut(methodName + " actJobsStrArr.length : " + actJobInfoObjArr.length);
			
			if(actJobInfoObjArr != null && actJobInfoObjArr.length > 0) {}
			else {
				printOut(methodName + " JobInfo[] data is null..... please check parameters like userName, userPwd, serverName.");
				printOut(methodName + " Data classifying for loop will pass.");
			}
			
			JobInfo tmpJobInfo = null;
			
			for (int idx=0; idx < actJobInfoObjArr.length; idx++) {
				tmpJobInfo = actJobInfoObjArr[idx];
				
				// Jobs in any other status are dropped here, so they appear in neither the
				// measures nor the rows.
				if(tmpJobInfo.getStatus().trim().equalsIgnoreCase("LCKW") || tmpJobInfo.getStatus().trim().equalsIgnoreCase("MSGW") ) {
					printOut(methodName + " This Job is " + tmpJobInfo.getStatus().trim() + " status .... .... ....");
					printOut(methodName + " ActiveJob [ " + idx + " ] : " + tmpJobInfo.toString());
					
					if(tmpJobInfo.getStatus().trim().equalsIgnoreCase("LCKW")){
						lckwJobInfoArrList.add(tmpJobInfo);
					}
					else{
						msgwJobInfoArrList.add(tmpJobInfo);
					}
					
				}// end if Classifying job status
			} // en for loop of ActiveJobInfo Objects
			
			
			// Each status is summarised even when its list is empty, so both keys come back with
			// zero measures when no job matches.
			lckwJobInfoHT = parseWRKACTJOBdata("LCKW", lckwJobInfoArrList);
			msgwJobInfoHT = parseWRKACTJOBdata("MSGW", msgwJobInfoArrList);
			
			printOut(methodName + " ============== [Common metric data] ==============");
			
			printOut(methodName + " [LCKW Job Metric] lckwJobInfoHT \t: " + lckwJobInfoHT);
			printOut(methodName + " [MSGW Job Metric] msgwJobInfoHT \t: " + msgwJobInfoHT);
			
			// The first merge copies into the empty table and the second adds the other status;
			// the keys differ, so nothing is overwritten.
			measureData = mergeHashtable(measureData, lckwJobInfoHT);
			measureData = mergeHashtable(measureData, msgwJobInfoHT);
			printOut(methodName + " [All Job Metric] measureData\t: " + measureData);
			
		}catch (Exception e) {
			printOutStackTrace(methodName + "Occurred Exception while get AS400 WRKACTJOB command output/metrics(JobInfo Object). " ,e);
			return null;
		}
		
		return measureData;
	}


	/**
	 * Builds the summary for one status. It first parses jobExceedPct into a status-to-threshold
	 * map, then builds a row string for each job, compares the job's CPU percent with the
	 * threshold for classifiedJobStatus, and accumulates counts and CPU figures.
	 */
	protected Hashtable parseWRKACTJOBdata(String classifiedJobStatus, ArrayList removedJobInfoArr) {

		String methodName = methodNameTemplate("parseWRKACTJOBdata");
		
		Hashtable returnHT = new Hashtable();
		
		ArrayList measureArr = new ArrayList();
		ArrayList totalJobCnt_DD = new ArrayList();
		ArrayList totalExceedCnt_DD = new ArrayList();

		JobInfo jobInfo = null;
		
		Hashtable jobExceedBaseHT = new Hashtable();
		double exceedThrd = 0.0d;
		
		try {
			
			String[] jobExceedPctTmpArr = null;
			String[] jobPctsplit = null;
			double tmpDouble = 0d;
			
			// Pairs are STATUS_threshold separated by commas; for example LCKW_10,MSGW_5 gives
			// LCKW=10.0 and MSGW=5.0. A single pair with no comma, such as LCKW_10, fails this
			// check, and both thresholds become 0.
			if(jobExceedPct.contains(",") && jobExceedPct.contains("_")){
				
				jobExceedPctTmpArr = jobExceedPct.split(",");
				
				for(int tmpIdx1=0; tmpIdx1 < jobExceedPctTmpArr.length; tmpIdx1++){
					jobPctsplit = jobExceedPctTmpArr[tmpIdx1].split("_");
					
					// A threshold that does not parse becomes 0.0 through convertStrToDouble. A
					// pair with no underscore throws here, and the catch then sets both statuses
					// to 0, including any already parsed.
					tmpDouble = convertStrToDouble(jobPctsplit[1]);
					jobExceedBaseHT.put(jobPctsplit[0], new Double(tmpDouble));
				}
				
				printOut(methodName + " [value-set] jobExceedBaseHT : " + jobExceedBaseHT);
			}
			else{
				printOut(methodName +" jobExceedPct has not contains , and _ . please check parameters. this method will gerate default value (0) ");
				jobExceedBaseHT.put("LCKW", new Double(0d));
				jobExceedBaseHT.put("MSGW", new Double(0d));
				printOut(methodName + " [default-set] jobExceedBaseHT : " + jobExceedBaseHT);
			}
		} catch (Exception e) {
			printOutStackTrace(methodName +"Occurred Exception while parsing jobExceedPct to Hashtable ", e);
			jobExceedBaseHT.put("LCKW", new Double(0d));
			jobExceedBaseHT.put("MSGW", new Double(0d));
		}
		
		
		try {
			// A null or empty list takes the else branch, which still returns five zero measures
			// and empty row lists for this status.
			if(removedJobInfoArr != null && removedJobInfoArr.isEmpty() == false && removedJobInfoArr.size() > 0){
				printOut(methodName + " jobInfoArr is not null. Start data parsing and set Measure/DD data ");
				
				double totalJobCnt = 0.0d;
				double avgCpuUsg = 0.0d;
				double maxCpuUsg = 0.0d;
				double minCpuUsg = 0.0d;
				double totExceedCnt = 0.0d;
				
				String ddStr = "";
				
				String[] strArr = null;
				
				ArrayList cpuUsageArrList = new ArrayList();
				
				for(int idx = 0; idx < removedJobInfoArr.size(); idx++){
					
					jobInfo = (JobInfo) removedJobInfoArr.get(idx);
					
					strArr = new String[6];
					
					strArr[0] = jobInfo.getSubsystem().trim();				//Subsystem
					strArr[1] = jobInfo.getCurrentUser().trim();			//Current Users
					strArr[2] = jobInfo.getJobType().trim();				//Job Type
					strArr[3] = jobInfo.getCPUPercent() + "".trim();		//CPU %
					strArr[4] = jobInfo.getFunction().trim();				//Function
					strArr[5] = jobInfo.getStatus().trim();					//Status
					
					String addDD;
					
					for(int idx1=0; idx1 < strArr.length; idx1++){
						
						addDD = "";
						// Blank fields are written as - so every row keeps six separated columns;
						// for example an empty current user gives subsystem, separator, -, then
						// the remaining four fields.
						if(strArr[idx1].trim().length() > 0 && strArr[idx1].trim().equalsIgnoreCase("") == false && strArr[idx1].trim() != "" && strArr[idx1].trim() != null){
							addDD = strArr[idx1].trim();
						}else{
							addDD = "-";	
						}
						
						if(idx1 == 0){
							ddStr = addDD;
						}else{
							ddStr = ddStr + fieldSep + addDD;
						}
					}//end for Str[]
					
					printOut(methodName + " ddLine : " + ddStr);
					totalJobCnt_DD.add(ddStr);
					
					// A status missing from the threshold map becomes the text null, which
					// convertStrToDouble maps to 0.0 after logging.
					exceedThrd = convertStrToDouble(jobExceedBaseHT.get(classifiedJobStatus) + "");
					
					double tmpCpuUsage = Double.parseDouble(jobInfo.getCPUPercent() + "");
					printOut(methodName + " exceedThrd : " + exceedThrd  + " , cpuUsagePct : " + tmpCpuUsage);
					
					printOut(methodName + " [cpuUsagePct > exceedThr] ? " + (tmpCpuUsage > exceedThrd));
					
					// The comparison is strict: with threshold 4.0, jobs at 2.0, 5.0 and 8.0 give
					// an exceeded count of 2, and only those two rows enter totalExceedCnt_DD.
					if(tmpCpuUsage > exceedThrd){
						totalExceedCnt_DD.add(ddStr);
					}
					
					tmpCpuUsage = jobInfo.getCPUPercent();
					// CPU values are kept as Double objects so that Collections.max and min can
					// compare them.
					cpuUsageArrList.add(new Double(tmpCpuUsage));
				}
				
				// With the same three jobs: total 3, sum 15.0, average 5.0, maximum 8.0, minimum
				// 2.0. The list is non-empty in this branch, so the division and Collections.max
				// and min always have a value.
				totalJobCnt = totalJobCnt_DD.size();
				double tmpSum = 0.0d;
				
				for(int tmpIdx = 0; tmpIdx < cpuUsageArrList.size(); tmpIdx++){
					tmpSum = tmpSum + Double.parseDouble(cpuUsageArrList.get(tmpIdx).toString());
				}
				
				avgCpuUsg = tmpSum / totalJobCnt;
				maxCpuUsg = Double.parseDouble(Collections.max(cpuUsageArrList).toString());
				minCpuUsg = Double.parseDouble(Collections.min(cpuUsageArrList).toString());
				totExceedCnt = totalExceedCnt_DD.size();
				
				// The order of these adds fixes the order in which addNewMeasure reports the
				// measures.
				measureArr.add(new Double(totalJobCnt));
				measureArr.add(new Double(avgCpuUsg));
				measureArr.add(new Double(maxCpuUsg));
				measureArr.add(new Double(minCpuUsg));
				measureArr.add(new Double(totExceedCnt));
				
				printOut(methodName + " ============== [Common metric data] ==============");
				printOut(methodName + " [Common Metric] measureArr \t\t\t: " + measureArr);
				printOut(methodName + " [Common Metric] totalJobCnt_DD \t\t: " + totalJobCnt_DD);
				printOut(methodName + " [Common Metric] totalExceedCnt_DD \t: " + totalExceedCnt_DD);
				
				Hashtable tempHash = new Hashtable();
				
				tempHash.put("measureArr", measureArr);
				tempHash.put("totalJobCnt_DD", totalJobCnt_DD);
				tempHash.put("totalExceedCnt_DD", totalExceedCnt_DD);
				
				printOut(methodName + " [Temp Metric] tempHash \t\t\t: " + tempHash);
				
				// The result has a single key, the status, mapping to measureArr and the two row
				// lists.
				returnHT.put(classifiedJobStatus, tempHash);
				
				printOut(methodName + " [Final Metric] measureData \t\t: " + returnHT);
				return returnHT;
			} else{
				
				printOut(methodName + " jobInfoArr is null. return default Hashtable that 0 ArrayList for measure and there is no DD");
				
				Hashtable tempHash = new Hashtable();
				
				measureArr.add(new Double(0.0D));
				measureArr.add(new Double(0.0D));
				measureArr.add(new Double(0.0D));
				measureArr.add(new Double(0.0D));
				measureArr.add(new Double(0.0D));
				
				tempHash.put("measureArr", measureArr);
				tempHash.put("totalJobCnt_DD", new ArrayList());
				tempHash.put("totalExceedCnt_DD", new ArrayList());
				
				printOut(methodName + " [Temp Metric] tempHash \t\t\t: " + tempHash);
				
				returnHT.put(classifiedJobStatus, tempHash);
				
				printOut(methodName + " [Final Metric] measureData \t\t: " + returnHT);
				
				return returnHT;
			}
			
            
		} catch (Exception e) { 
			printOutStackTrace(methodName +"Occurred Exception while parsing AS400 WRKACTJOB command output/metrics(JobInfo Object). " ,e);
			// A failure inside this block returns a table with no entry for this status, so the
			// later merge adds nothing for it.
			return returnHT;
        }
		
	
	}
	
	
	/**
	 * Copies entries of second into first and returns first; when first already has entries, keys
	 * from second replace equal keys. When first is empty and second has entries, all of second is
	 * copied, and when both are empty first comes back unchanged. If any exception occurs, second
	 * is returned instead.
	 */
	protected Hashtable mergeHashtable(Hashtable first, Hashtable second) {
		
		String methodName = methodNameTemplate("mergeHashtable");
		
		try {
			if ( first != null && !first.isEmpty() && first.size() > 0) {
				Enumeration keys = second.keys();
				
				for (Object key = null; keys != null && keys.hasMoreElements(); ) {
					
					key = keys.nextElement();
					Object val = second.get(key);
					
					if(val != null)
						first.put(key, val);
				}
				
			} else if ( second != null && !second.isEmpty() && second.size() > 0 ) {
				
				Enumeration keys = second.keys();
				
				for (Object key = null; keys != null && keys.hasMoreElements(); ) {
					
					key = keys.nextElement();
					first.put(key, second.get(key));
				}
				
			}
			return first;
		} catch (Exception e) {
			printOutStackTrace(methodName+" Occurred exception while merget two Hashtable in "+methodName+" method. ",e);
			return second;
		}
	}// end Hashtable mergeHashtable(Hashtable ht1, Hashtable ht2); method
	
	
	/**
	 * Returns 0.0 and logs a stack trace for null or unparseable text, so callers get a number in
	 * every case.
	 */
	protected double convertStrToDouble(String strDouble){
		
		String methodName = methodNameTemplate("convertStrToDouble");
        double returnDouble = 0.0d;
        
        try {
            returnDouble = Double.parseDouble(strDouble);
        } catch (Exception e) {
			logMessage = methodName + " Occurred error while parsing String to Double using Double.parseDouble(). set 0.0 as default";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			
			returnDouble = 0.0;
		}
        
        return returnDouble;
    }
	
	
	/**
	 * Wraps a name as a log prefix; for example getCmdConnection becomes [getCmdConnection] :.
	 */
	protected String methodNameTemplate(String callerName) {
		
		String returnMethodtemplate = "";
		
		returnMethodtemplate = "[" + callerName +"] :";
		
		return returnMethodtemplate;
	}
	
	
	
	////////////////////////// Put Debug Information Methods ///////////////////////////
	
		public void printOut(String s) {
			// Each debug line goes to the debug file when the byte limit is positive, and always
			// to standard output.
			printOut(s, true);
			System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+DEBUG+" ] : >> " + s);
		}//end of printOut method
		
		
		/**
		 * Writes only to the debug file, and only when the byte limit is positive.
		 */
		public void printOut(String txtString,boolean exit) {	
			
			if (this.debugLogSizeLimitInMB > 0) {
				debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+txtString,this.debugLogSizeLimitInMB);
			}
		}//end of printOut method
		
		
		
		/**
		 * Error lines go to three places: standard output, the inherited error log through
		 * logToErrorFile, and the debug file when enabled.
		 */
		public void putErrorMessageToLogfile(String errString) {
		
			System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+errString);
			
			logToErrorFile("ERROR :", reportingName +" : "+entity , errString);
			
			if (this.debugLogSizeLimitInMB > 0) {		//debug mode checking
				debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+errString,this.debugLogSizeLimitInMB);
			}
		}//end of putErrorMessageToLogfile method
		
		
		
		/**
		 * Same three destinations as the error path, tagged INFO.
		 */
		public void putInfoMessageToLogfile(String errString) {
			
			System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+errString);
			
			logToErrorFile("INFO :",reportingName +" : " + entity,errString);
			
			if (this.debugLogSizeLimitInMB > 0) {		//debug mode checking
				debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+errString,this.debugLogSizeLimitInMB);
			}
		}//end of putInfoMessageToLogfile method
		
		
		
		/**
		 * Same three destinations as the error path, tagged WARNING.
		 */
		public void putWarningMessageToLogfile(String errString) {
			
			System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+errString);
			
			logToErrorFile("WARNING :",reportingName +" : " + entity,errString);
			
			if (this.debugLogSizeLimitInMB > 0) {		//debug mode checking
				debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName +" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+errString,this.debugLogSizeLimitInMB);
			}
		}//end of putWarningMessageToLogfile method
		
		
		/**
		 * Renders the exception's stack trace into a string and falls back to the exception's
		 * toString if rendering fails. The result goes through the error path, so stack traces
		 * reach the console, the error log and the debug file.
		 */
		public void printOutStackTrace(String header, Exception e) {
			String message = "[StackTrace] :" + header + " :";
			String stackTrace = null;
			
			try{
				StringWriter sWriter1 = new StringWriter();
				PrintWriter pWriter = new PrintWriter(sWriter1);
				
				e.printStackTrace(pWriter);
				
				stackTrace = sWriter1.toString();
				pWriter.close();
				
			} catch(Exception e1) {
				stackTrace = e.toString();
			}
			
			putErrorMessageToLogfile(message+stackTrace);
		}
		
		
		// rotates the debug log to ".1" once it reaches the size limit
		public synchronized static void debugLogToFile(String debugLogContent,double debugLogSizeLimitInMB) {
			
			// Static and synchronized, so writes from every instance are serialised on the class.
			// Deleting any old .1 file before the rename leaves at most one backup. If the writer
			// cannot be opened, the line is dropped.
			try {
				
				PrintWriter pWriter = null;
				String logPath = DEBUG_LOG_ABSOLUTE_PATH;
				File logFile = new File(logPath);
				
				// The limit is in bytes and is compared with File.length; with the 5 MB default, a
				// file of 5242880 bytes or more is rotated before the write.
				if(logFile.exists() && logFile.length() >= debugLogSizeLimitInMB) {
					String newFileName = logPath + ".1";
					File file2 = new File(newFileName);
					if(file2.exists()) {
						file2.delete();
					}
					EgInstallInfo.fileRename(logPath,newFileName);
				}
				
				try{
					pWriter = new PrintWriter(new FileWriter(logPath,true));
				}catch(Exception e){
					if (pWriter != null)
						pWriter.close();
					pWriter = null;
					return;
				}
				
				pWriter.println(debugLogContent);
				pWriter.close();
				
			} catch (Exception e) {
				// Failures while rotating or writing are reported by calling this method again
				// with the exception text.
				debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInMB);
			}
		}//end of debugLogToFile method
		
		/**
		 * Returns true for null, blank, or the text NULL or NONE in any letter case; for example "
		 * none " with spaces is not matched, because only the blank check trims.
		 */
		protected boolean isStringNull(String strValue){
			
			if ( strValue == null || strValue.trim().length() == 0 || strValue.equalsIgnoreCase("NULL") || strValue.equalsIgnoreCase("NONE") == true )
				return true;
			else
				return false;
		}
		/////////////////////////////////////////////////////////////////////////////////////////
}
