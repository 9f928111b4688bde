/*
 * Collects job counts, CPU and storage totals for configured job groups on an IBM i server through
 * the com.ibm.as400.access JobList API, and reports them as measures and detail rows. The
 * constructor reads the server, credentials, comma-separated job name, user, job type and
 * subsystem lists, and a job limit from the test parameters. debugComputeMeasures walks the
 * job-name list three times, once each for active, job-queue and output-queue jobs. Each pass
 * fills ddHash with one row per job through getJobDetailsForDD and folds running totals into
 * measureHash under a descriptor key. Each key is then turned into six measures for addNewMeasure.
 * The logging helpers write to standard output, an error file and a size-capped rolling debug
 * file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AS400JobMntrTest extends GenericTest {

	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(" ");
	
	protected static final String TEST_NAME = "AS400JobMntrTest";
	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
	/**
	 * Debug log file under the install directory; debugLogToFile rolls it over to a sibling with a
	 * ".1" suffix once it reaches the size limit.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	/**
	 * Bytes per megabyte, used to compare the log file's length in bytes against a limit given in
	 * megabytes.
	 */
	protected static final double MB_TO_BYTES = 1048576.0; // 1024 * 1024
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0.0;
	/**
	 * While this is zero or less, every logging helper skips the debug file; a positive value
	 * turns file logging on and is the rollover size in megabytes.
	 */
	protected double debugLogSizeLimitInMB = 0.0;
	
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

	protected static final String HYPHEN = "-";
	protected static final String GOOD = "Good";
	protected static final String SUSPECT = "Suspect";
	protected static final String BAD = "Bad";
	protected static final String TRUE = "true";
	protected static final String FALSE = "false";
	/**
	 * Level tags are padded to nine characters each so the message column lines up in every log
	 * line.
	 */
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	protected static final String BYTES = "BYTES";
	
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "command output null or size is zero or empty for ";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";
	
	/**
	 * Shared formatter for the timestamp at the start of every log line: day/month/year, then time
	 * with milliseconds.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	
	/**
	 * Column separator placed between the fields of every detail row; it is empty until the first
	 * constructor fills it, and all instances then share it.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock object for the one-time initialisation of fieldSep in the constructor.
	 */
	protected static String sync0 = new String("x");
	
	private static String logMessage = "";
	private String userID = null;	
	private String password = null;
	private String system = null;

	/**
	 * Maps "descriptor$Active", "descriptor$JobQ" and "descriptor$OutQ" keys to ArrayLists of row
	 * strings; the reporting loop counts these lists to get job counts per state.
	 */
	public Hashtable ddHash = null;
	/**
	 * Maps a descriptor key to a three-element ArrayList of Integers: index 0 is the sum of
	 * attribute 2008, index 1 the summed CPU used, and index 2 the sum of attribute 2009.
	 */
	public Hashtable measureHash = null;
	
	/**
	 * "none" marks a parameter that was not supplied.
	 */
	private String job_name = "none";
	private String user_name = "none";
	private String job_type = "none";
	private String sub_system = "none";
	
	/**
	 * Recomputed for every job-name entry; each says whether that entry's value applies as a
	 * filter.
	 */
	boolean includeJobname = false;
	boolean includeUsername = false;
	boolean includeJobtype = false;
	boolean includeSubsystem = false;
	
	/**
	 * Exactly one of these is true while debugComputeMeasures runs. They start on Active and the
	 * main loop moves them Active, then JobQ, then OutQ, then back to Active.
	 */
	boolean isActive = true;
	boolean isJobQ = false;
	boolean isOutQ = false;
	/**
	 * True when the current job name has a leading or trailing '*'; the name is then not sent to
	 * the server, and names are matched on the client by patternMatch.
	 */
	boolean isJobWithAsterick = false;
	
	/**
	 * Upper bound on the jobs fetched per query through getJobs(0, job_limit).
	 */
	int job_limit = 100; 
	   
    /**
     * Parallel lists: entry i of each describes one monitored group. jobNameList stays null when
     * Job_name is absent, and debugComputeMeasures then returns before querying.
     */
    ArrayList jobNameList = null;
    ArrayList userNameList = null;
    ArrayList jobTypeList = null;
    ArrayList subSystemList = null;

	  /**
	   * Reads each parameter through getValueForParam and accepts it only when it is non-blank and
	   * not "NULL" or "NONE" in any letter case; rejected values are only logged.
	   */
	  public AS400JobMntrTest(String[] args)
	  {
		super(args);
		String mName = methodNameTemplate(TEST_NAME);
		printOut(mName + "Constructor method called. Start get arguments");

		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	    		
		system = getValueForParam("ServerName");
		
		if (system!=null && system.trim().length() != 0 && !system.equalsIgnoreCase("NULL") && !system.equalsIgnoreCase("NONE"))
	    {
			logMessage = mName  + "ServerName : " + system;
			printOut(logMessage);
	    }else{
			logMessage = mName  + "ServerName is null or empty.  ";
			printOut(logMessage);
		}
		
		userID = getValueForParam("UserID");
		
		if (userID!=null && userID.trim().length() != 0 && !userID.equalsIgnoreCase("NULL") && !userID.equalsIgnoreCase("NONE"))
	    {
			logMessage = mName + "UserID : "  + userID;
			printOut(logMessage);
	    }else{
			logMessage = mName  + "UserID is null or empty.  ";
			printOut(logMessage);
		}
		
		password = getValueForParam("Password");
		
		if (password!=null && password.trim().length() != 0 && !password.equalsIgnoreCase("NULL") && !password.equalsIgnoreCase("NONE"))
	    {
			// The stored password is decrypted only when one was supplied; the log line masks it.
			password = EgCrypt.decrypt(password);
			logMessage = mName  + "Password : " + "***********";
			printOut(logMessage);
	    }else{
			logMessage = mName  + "Password is null or empty.  ";
			printOut(logMessage);
		}
		
		String job_name1 = getValueForParam("Job_name");
		if(job_name1!=null && job_name1.trim().length() != 0 && !job_name1.equalsIgnoreCase("NULL") && !job_name1.equalsIgnoreCase("NONE"))
		{
			job_name = job_name1.trim();
			// Splits the list on commas and trims each part, e.g. "Payroll:PAY*, BACKUP" becomes
			// ["Payroll:PAY*", "BACKUP"].
			jobNameList = myTokenizer(job_name,",");
			logMessage = mName  + "Job_name : " + job_name;
			printOut(logMessage);
		}else{
			logMessage = mName  + "Job_name is null or empty.  ";
			printOut(logMessage);
		}
		
		String user_name1 = getValueForParam("User_name");
		if(user_name1!=null && user_name1.trim().length() != 0 && !user_name1.equalsIgnoreCase("NULL") && !user_name1.equalsIgnoreCase("NONE"))
		{
			user_name = user_name1.trim();
			userNameList = myTokenizer(user_name,",");
			logMessage = mName  + "User_name : " + user_name;
			printOut(logMessage);
		}else{
			// The user, type and subsystem lists become empty rather than null, so the size()
			// checks in debugComputeMeasures work when they are absent.
			userNameList = new ArrayList();
			logMessage = mName  + "User_name is null or empty.  ";
			printOut(logMessage);
		}
		
		String job_type1 = getValueForParam("Job_type");
		if(job_type1!=null && job_type1.trim().length() != 0 && !job_type1.equalsIgnoreCase("NULL") && !job_type1.equalsIgnoreCase("NONE"))
		{
			job_type = job_type1.trim();
			jobTypeList = myTokenizer(job_type, ",");
			logMessage = mName  + "Job_type : " + job_type;
			printOut(logMessage);
		}else{
			jobTypeList = new ArrayList();
			logMessage = mName  + "Job_type is null or empty.  ";
			printOut(logMessage);
		}
		
		String sub_system1 = getValueForParam("Sub_system");
		if(sub_system1!=null && sub_system1.trim().length() != 0 && !sub_system1.equalsIgnoreCase("NULL") && !sub_system1.equalsIgnoreCase("NONE"))
		{
			sub_system = sub_system1.trim();
			subSystemList = myTokenizer(sub_system,",");
			logMessage = mName  + "Sub_system : " + sub_system;
			printOut(logMessage);
		}else{
			subSystemList = new ArrayList();
			logMessage = mName  + "Sub_system is null or empty.  ";
			printOut(logMessage);
		}
		
		String job_limit1 = getValueForParam("Job_limit");
		if(job_limit1!=null && job_limit1.trim().length() != 0 && !job_limit1.equalsIgnoreCase("NULL") && !job_limit1.equalsIgnoreCase("NONE"))
		{
			// A value that is not an integer makes Integer.parseInt throw NumberFormatException
			// out of the constructor.
			job_limit = Integer.parseInt(job_limit1.trim());	
			logMessage = mName  + "Job_limit : " + job_limit;	
			printOut(logMessage);
		}else{
			logMessage = mName  + "Job_limit is null or empty.  ";
			printOut(logMessage);
		}
		
		// Double-checked initialisation: only the first constructor to take the lock fetches the
		// separator, and the inner check stops a second thread that was waiting on the lock from
		// fetching it again.
		if (fieldSep.length() == 0) 
		{
	        synchronized (sync0) 
	        {
	            if (fieldSep.length() == 0) 
	            {
	            	EgTesterInfo egInfo = new EgTesterInfo("agent");
					fieldSep = egInfo.getDDSeparator1();
	            }
	        }
	    }
	}
	  
	public void freeTest()
	{
		ddHash = new Hashtable();
		measureHash = new Hashtable();	
	}

	public static void main(String[] args)
	{	
		AS400JobMntrTest test = new AS400JobMntrTest(args);
		String enc_pwd = null;
		int i=0;
        // Finds "-password" and replaces the argument after it with its decrypted value, cut at
        // the first "~EG~" marker when one is present.
        for(i=0;i<args.length;i++)
       	{
        	if(args[i].equalsIgnoreCase("-password"))
       		{
        		enc_pwd = args[i+1];
        		enc_pwd = EgCrypt.decrypt(enc_pwd);
        		if(enc_pwd.indexOf("~EG~")!=-1){
        			enc_pwd = enc_pwd.substring(0,enc_pwd.indexOf("~EG~"));
        		}
        		args[i+1] = enc_pwd;
        		break;
        	}
        }
		try{
			// Runs one collection with an empty table; any exception that escapes is logged with
			// its stack trace rather than thrown.
			test.computeMeasures(new Hashtable());
		} catch (Exception e)
        {
             test.printOutStackTrace("[main()] Occure error while collect data in Executor class :", e);
        }
	}
	
	/**
	 * The argument is not used; this runs a collection with migrate_flag false, so the results are
	 * reported through addNewMeasure.
	 */
	public void computeMeasures(Hashtable totalAppCPUMemValue)
	{
		debugComputeMeasures(null,false);
	}
	
	/**
	 * Queries the server once per job-name entry per job state, builds detail rows and totals,
	 * then reports six measures per descriptor key unless migrate_flag is true.
	 */
	public void debugComputeMeasures(Hashtable totalAppCPUMemValue,boolean migrate_flag)
	{
		String mName = methodNameTemplate("debugComputeMeasures");
	    AS400 as4 = null;
	    // Both tables are recreated on every call, so no counts or totals carry over from an
	    // earlier collection.
	    measureHash = new Hashtable();
	    ddHash = new Hashtable();
	    String info1 = "";
		String info = "";
		int jobNameCnt = 0, i = 0;
		String jobName ="none", userName = "none", jobType1 = "none", subSystem = "none";
		String jobwithAsterick = "";
		try	{
			// The connection is released in the finally block on every exit path, including the
			// early return below.
			as4 = AS400Helper.getAS400Instance(system, userID, password, this);
			JobList jl = new JobList(as4);	
			printOut(mName  + " AS400 instance created by Helper class and {JobList} joblist Object created.");
			printOut(mName  + " joblist.getLength : " + jl.getLength());
			
			// Without job names there is nothing to select, so no jobs are queried.
			if (jobNameList == null || jobNameList.isEmpty() || jobNameList.size() == 0)
			return;
			
			jobNameCnt = jobNameList.size();
			if (debug)
			printOut(mName  + " jobNameCnt--> " + jobNameCnt);
			
			// The index is reset to -1 at the end of the Active and JobQ passes, so the body runs
			// 3 × n times. With two names: i = 0 and 1 for Active, then JobQ, then OutQ; after the
			// OutQ pass i becomes 2 and the loop ends.
			for (i=0; i<jobNameCnt; i++)
			{
				info = "";
				info1 = "";
				jobwithAsterick = "";
				includeJobname = false;
				includeUsername = false;
				includeJobtype = false;
				includeSubsystem = false;
				isJobWithAsterick = false;
				
				// The same JobList object is reused every iteration, so filters, attributes and
				// sort keys from the previous query must be cleared first.
				jl.clearJobSelectionCriteria();
				jl.clearJobAttributesToRetrieve();
				jl.clearJobAttributesToSortOn();
				
				if (debug)
				{
					printOut(mName  + " isActive--> " + isActive);
					printOut(mName  + " isJobQ----> " + isJobQ);
					printOut(mName  + " isOutQ----> " + isOutQ);
				}
				
				try
				{
					// Only the primary status of the current pass is set to true, so each query
					// returns jobs in one state only.
					if (isActive)
					{
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE, Boolean.TRUE);
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ, Boolean.FALSE);
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ, Boolean.FALSE);
					}else if(isJobQ){
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE, Boolean.FALSE);
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ, Boolean.TRUE);
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ, Boolean.FALSE);
					}else if(isOutQ) {
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_ACTIVE, Boolean.FALSE);
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_JOBQ, Boolean.FALSE);
						jl.addJobSelectionCriteria(JobList.SELECTION_PRIMARY_JOB_STATUS_OUTQ, Boolean.TRUE);
					}	

				}catch (Exception e){
					printOutStackTrace(mName  + " Stopped by ERROR ", e);
				}	
				
				// job attribute keys to retrieve for each listed job
				int[] myAttr = { 1906, 
						 304,
						 401,
						 1004,
						 101,
						 2008,
						 1802,
						 1907,
						 601,
						 1307
						};
				// Every key in myAttr is registered for retrieval; 101 and 2008, read later
				// through getValue, are among them.
				int myAttrCnt = myAttr.length;
				for (int j=0; j<myAttrCnt; j++)
				jl.addJobAttributeToRetrieve(myAttr[j]);

				String jobName5 = "none";
				boolean isJobMatch = false;
				
				jobName = ( (String) jobNameList.get(i) ).trim();
				
				// A list with fewer entries than the job-name list is ignored entirely, and its
				// value stays "none". For example, 3 job names with 2 user names apply no user
				// filter to any entry.
				if (userNameList.size() >= jobNameCnt)
				{
					userName = ( (String) userNameList.get(i) ).trim();
				}
				
				if (jobTypeList.size() >= jobNameCnt)
				{
					jobType1 = ( (String) jobTypeList.get(i) ).trim();
				}
				
				if (subSystemList.size() >= jobNameCnt)
				{ 
					subSystem = ( (String) subSystemList.get(i) ).trim();
				}

				
				// A part takes part in filtering and in the descriptor only when it is non-blank
				// and not "none".
				if (jobName!=null && jobName.trim().length() > 0 && !jobName.equalsIgnoreCase("none"))
				includeJobname = true;
				
				if (userName!=null && userName.trim().length() > 0 && !userName.equalsIgnoreCase("none"))
				includeUsername = true;
				
				if (jobType1!=null && jobType1.trim().length() > 0 && !jobType1.equalsIgnoreCase("none"))
				includeJobtype = true;
				
				if (subSystem!=null && subSystem.trim().length() > 0 && !subSystem.equalsIgnoreCase("none"))
				includeSubsystem = true;
				
				if (debug)
				{
					printOut(mName  + " includeJobname----> " + includeJobname);
					printOut(mName  + " includeUsername---> " + includeUsername);
					printOut(mName  + " includeJobtype----> " + includeJobtype);
					printOut(mName  + " includeSubsystem--> " + includeSubsystem);
				
					printOut(mName  + " jobName----> " + jobName);
					printOut(mName  + " userName---> " + userName);
					printOut(mName  + " jobType----> " + jobType1);
					printOut(mName  + " subSystem--> " + subSystem);
				}
				
				//Get Job Name
				if (includeJobname)
				{
					String abJob = "";
					String desc = "";
					
					// An entry may be "description:name". For example, "Payroll:PAY*" gives desc
					// "Payroll" and abJob "PAY*"; without a colon both are the whole entry.
					if (jobName.indexOf(":") > -1)
					{
						int index = jobName.indexOf(":");
						abJob = jobName.substring(index+1,jobName.length());
						desc = jobName.substring(0,index);
					}else{
						abJob = jobName;
						desc = jobName;
					}
					
					printOut(mName  + " [includeJobname] jobName : " + jobName);
					printOut(mName  + " [includeJobname] abJob : " + abJob);
					printOut(mName  + " [includeJobname] desc : " + desc);
					printOut(mName  + " [includeJobname] info : " + info);
					
					// A leading or trailing '*' means the name is matched on the client. When the
					// description itself holds stars, as with a plain "PAY*" entry, they are
					// blanked and trimmed to give "PAY". A name with no edge star is set on the
					// server as an exact name.
					if(desc.indexOf("*") > -1 &&  ( abJob.startsWith("*") || abJob.endsWith("*") ))
					{
						isJobWithAsterick = true;
						jobwithAsterick = abJob;
						desc = abJob.replace('*', ' ').trim();
					}
					else if (desc.indexOf("*") < 0 && ( abJob.startsWith("*") || abJob.endsWith("*") ))
					{
						isJobWithAsterick = true; 
						jobwithAsterick = abJob;
					}
					else
					{
						jl.setName(abJob);
					}
					
					if (debug)
					printOut(mName  + " [includeJobname] before set descriptor || info : " + info + " , desc : " + desc);
					// info is the descriptor key, built from the parts that apply and joined by
					// ':', e.g. "Payroll:USER1:Batch".
					info = info + desc;
					if (debug)
					printOut(mName  + " [includeJobname] info(final) : " + info);
				}
				
				//get User Name
				if (includeUsername)
				{
					if (debug)
					printOut(mName  + " [includeUsername] before set descriptor || info : " + info + " , userName : " + userName);
					if (info!=null && info.trim().length() > 0)
					{
						info = info + ":" + userName;
					}else{
						info = info + userName;
					}
					// The user filter is applied on the server, unlike the subsystem filter, which
					// is applied per job below.
					jl.setUser(userName);
					if (debug)
					printOut(mName  + " [includeUsername] info(final) : " + info);
				}
				
				//get Job Type	
				if (includeJobtype)
				{
					if (debug)
					printOut(mName  + " [includeJobtype] jobType : " + jobType1);
					String jobType2 = jobType1;
					// The display text is converted to the one-letter code the selection needs.
					// Text that getJobType does not know gives "", and then neither a type filter
					// nor a type part in the descriptor is added.
					jobType1 = getJobType(jobType1);
					if (debug)
					printOut(mName  + " [includeJobtype] jobType(after getJobType()) : " + jobType1);
					
					if (jobType1!=null && jobType1.trim().length() > 0)
					{
						jl.addJobSelectionCriteria(JobList.SELECTION_JOB_TYPE, jobType1.trim());
						if (debug)
						printOut(mName  + " [includeJobtype] before set descriptor || info : " + info + " , jobType1 : " + jobType2);
						if (info!=null && info.trim().length() > 0)
						{
							info = info + ":" + jobType2;
						}else{
							info = info + jobType2;
						}
					}
					if (debug)
					printOut(mName  + " [includeJobtype] info(final) : " + info);
				}
				
				// The results are sorted on attribute 304 before the first job_limit jobs are
				// fetched, so the limit keeps jobs in that order.
				jl.addJobAttributeToSortOn(304, false);
				Job jobArr[] = jl.getJobs(0, job_limit);
		
				// Per-entry accumulators, reset every iteration. cpuSec sums attribute 2008 and
				// totalTempStor sums attribute 2009.
				int cpuUsed = 0;
				int cpu = 0;
				int cpuSec = 0;
				int jobmemory = 0;
				int jobTempStor1 = 0;
				
				int totalTempStor = 0;
				int jobArrSize = 0;
				
				jobArrSize = jobArr.length;

				if (debug)
				{
					printOut(mName  + " [CHECK JOBS] jobArrSize : [" + jobArrSize + "]. ");
					for (int k=0; k<jobArr.length; k++)
					printOut(mName  + " [CHECK JOBS] jobArr[" + k + "] : " + jobArr[k]);
				}
				
				for (int j=0; j<jobArr.length; j++)
				{
					String keyForDD = "";
					Job jobObj = null;
					jobObj = jobArr[j];
					if (debug)
					printOut(mName  + " jobs is null (jobs == null) ? : " + (jobObj == null));
					if (jobObj == null)
					{
						printOut(mName  + " jobs is null. loop will continue. ");
						continue;
					}
					if (debug)
					printOut(mName  + " JOB data [" + j + "] : " + jobObj + " , job name : " + jobObj.getName());
						
					jobName5 = jobObj.getName();
					if (debug)
					printOut(mName  + " jobName5 is null (jobName5 == null) ? : " + (jobName5 == null));
					// Jobs without a name cannot be matched or listed, so they are skipped.
					if (jobName5 == null || jobName5.trim().length() == 0)
					{
						printOut(mName  + " jobName5 is null or length is 0. loop will continue. ");
						continue;
					}
					
					jobName5 = jobName5.trim();
					// Wildcard entries fetch every job in the selected state and user, so
					// non-matching names are discarded here.
					if (isJobWithAsterick)
					{
						isJobMatch = patternMatch(jobName5,jobwithAsterick);
						if (debug)
						printOut(mName  + " isJobWithAsterick is true ::::::: jobName5 : " + jobName5 + " , jobwithAsterick : " + jobwithAsterick + " , isJobMatch is " + isJobMatch);
						if (!isJobMatch)
						{
							continue;
						}
					}
					
					
					String subsys = jobObj.getSubsystem();
					if (debug)
					printOut(mName  + " subsys is null (subsys == null) ? : " + (subsys == null));
					if (subsys == null || subsys.trim().length() == 0)
						subsys = "";
					
					// Reduces the subsystem path to its object name, e.g. "/QSYS.LIB/QBATCH.SBSD"
					// gives "QBATCH", so it can be compared with the configured name.
					subsys = getAbsoluteName(subsys);
					
					if (debug)
					{
						printOut(mName  + " subsys : " + subsys);
						printOut(mName  + " includeSubsystem : " + includeSubsystem + " , !subSystem.equalsIgnoreCase(subsys) : " + !subSystem.equalsIgnoreCase(subsys));
					}
					
					// The subsystem filter is applied here on the client. A matching job adds
					// ":subsys" to the key. When no job gets this far, info1 stays "", and the
					// totals are stored under the empty key, which the reporting loop skips.
					if (includeSubsystem && !subSystem.equalsIgnoreCase(subsys))
					{
						printOut(mName  + " includeSubsystem is true and not equals with subsys. will continue");
						continue;
					}else if (includeSubsystem && subSystem.equalsIgnoreCase(subsys)){
						printOut(mName  + " includeSubsystem is true and equals with subsys.");
						printOut(mName  + " key : " + info1 + " , info : " + info + " , subsys : " + subsys);
						
						if (info!=null && info.trim().length() > 0)
						{
							info1 = info + ":" + subsys;
							if (debug)
							printOut(mName  + " [IF] info is not null and greater then 0. key : " + info1 + " , info : " + info + " , subsys : " + subsys);
						}else{
							info1 = subsys;
							if (debug)
							printOut(mName  + " [ELSE] key : " + info1);
						}
					}else{
						info1 = info;
						if (debug)	
						printOut(mName  + " [END ELSE] key : " + info1);
					}
					
					// CPU and storage are summed for active jobs only; queued and output jobs add
					// zero totals but still get detail rows.
					if (isActive)
					{
						cpuUsed = jobObj.getCPUUsed();
						cpu = cpuUsed + cpu;
						
						jobmemory = ( (Integer) jobObj.getValue(2008) ).intValue();
						cpuSec = jobmemory + cpuSec;
						
						// Attribute 2009 is read as a Long and narrowed to int before it is
						// summed.
						jobTempStor1 = ( (Long) jobObj.getValue(2009) ).intValue();
						totalTempStor = totalTempStor + jobTempStor1;
					}
					
					// The state suffix must match the "$Active", "$JobQ" and "$OutQ" keys the
					// reporting loop looks up in ddHash.
					if (isActive)
					{
						keyForDD = info1 + "$" + "Active";
					}else if(isJobQ)
					{
						keyForDD = info1 + "$" + "JobQ";		
					}else if(isOutQ) {
						keyForDD = info1 + "$" + "OutQ";
					}
					if (debug)
					printOut(mName  + " [IMPORTANT - Key set] key : " + info1 + " , keyForDD-----> " + keyForDD);
					getJobDetailsForDD(jobObj, keyForDD, isActive);
					
				}
				
				ArrayList preveList = null;
				if (debug)
				printOut(mName  + " [IMPORTANT - get Measure Hash] measureHash contains Key ? : " + measureHash.containsKey(info1));
				// The three passes share one descriptor key, so totals from an earlier pass are
				// added to this pass's totals rather than replaced. For example, an active pass
				// storing [40, 900, 12] followed by a JobQ pass adding zeros keeps [40, 900, 12].
				if (measureHash != null && measureHash.containsKey(info1))
				{
					if (debug)
					printOut(mName  + " [IMPORTANT - get Measure Hash] measureHash is not null and contains Key (" + info1 + ")");
					preveList = (ArrayList) measureHash.get(info1);
					if (debug)
					printOut(mName  + " [IMPORTANT - get Measure Hash] {ArrayList} prevList is null? : " + (preveList == null) + " , {prevList} size : " + preveList.size());
					if (preveList != null && preveList.size() == 3)
					{
						int prevCPU = 0, prevCPUSec = 0, prevMemory = 0;
						prevCPUSec = ( (Integer) preveList.get(0) ).intValue();
						prevCPU = ( (Integer) preveList.get(1) ).intValue();
						prevMemory = ( (Integer) preveList.get(2) ).intValue();
						
						cpu = cpu + prevCPU;
						cpuSec = cpuSec + prevCPUSec;
						totalTempStor = totalTempStor + prevMemory;
					}
					
					ArrayList aList = new ArrayList();
					aList.add(new Integer(cpuSec));
					aList.add(new Integer(cpu));
					aList.add(new Integer(totalTempStor));
					
					measureHash.put(info1,aList);
					if (debug)
					printOut(mName  + " [IMPORTANT - get Measure Hash] {Key} : " + info1 + " , {preveList} : " + preveList + " , {aList} : " + aList);
				}else{
					if (debug)
					printOut(mName  + " [IMPORTANT - get Measure Hash] measureHash is null and not contains Key (" + info1 + ")");
					ArrayList aList = new ArrayList();
					aList.add(new Integer(cpuSec));
					aList.add(new Integer(cpu));
					aList.add(new Integer(totalTempStor));
					
					measureHash.put(info1,aList);
					if (debug)
					printOut(mName  + " [IMPORTANT - get Measure Hash] {Key} : " + info1 + " , {preveList} : " + aList);
				}
				
	
				// after the last job name, restart the list for the next job state (Active -> JobQ -> OutQ)
				if (isActive && i == jobNameList.size()-1)
				{
					// Setting i to -1 makes the loop increment bring it back to 0, so the next
					// state starts again from the first job name.
					isActive = false;
					isJobQ = true;
					i = -1;
					
				}else if(isJobQ && i == jobNameList.size()-1) {
					isJobQ = false;
					isOutQ = true;
					i = -1;
					
				}else if(isOutQ && i == jobNameList.size()-1) {
					// After the OutQ pass the flags go back to Active without resetting i, so the
					// loop ends and the next call starts on the Active pass again.
					isOutQ = false;
					isActive = true;
				}
				if (debug)
				printOut(mName  + "// =============== Reached for loop [" + i + "] seq. ======================== //");

			}

			if (debug)
			printOut(mName  + " measureHash----> " + measureHash);
			
			// Each descriptor key produces one set of measures; the job counts come from ddHash
			// and the totals from measureHash.
			if(measureHash != null && !measureHash.isEmpty() && measureHash.size() > 0)
			{	
				Enumeration keyEnum = measureHash.keys();
				String info2 = null;     
				int active_job_cnt = 0;
				int queued_job_cnt = 0;
				int output_job_cnt = 0;
				int cpu1 = 0;
				int jobTempStorage = 0;
				int cpuSec1 = 0;
				
				
				while(keyEnum != null && keyEnum.hasMoreElements()) 
				{
					active_job_cnt = 0;
					queued_job_cnt = 0;
					output_job_cnt = 0;
					cpu1 = 0;
					cpuSec1 = 0;
					jobTempStorage = 0;
								
					info2 = (String)keyEnum.nextElement();
					if(info2 == null || info2.trim().length() == 0)
					{
						printOut(mName  + "info1 is null or length is 0");
						continue;
					}
					ArrayList aList = (ArrayList)measureHash.get(info2);
					if(aList == null || aList.size() == 0)
					{
						printOut(mName  + "{ArrayLis} list is null or size is 0");
						continue;
					}

					if (debug)
					{
						printOut(mName  + " [AS_DEBUG] START DEBUG =========================");
						printOut(mName  + " [AS_DEBUG] before getting data { ddHash } : " + ddHash);
						printOut(mName  + " [AS_DEBUG] before getting data { list } : " + aList);
						printOut(mName  + " [AS_DEBUG] before getting data { info1 } : " + info2);
					}
					
					ArrayList tempJobList = null;
					if (debug)
					printOut(mName  + " [AS_DEBUG] ===== {START get $ACTIVE data} =====");
					// The job count for each state is the number of rows stored under the key with
					// that state's suffix; a missing list counts as 0.
					String activeJobKey = info2 + "$" + "Active";
					tempJobList = (ArrayList)ddHash.get(activeJobKey);
					if(tempJobList == null)
					tempJobList = new ArrayList();
					active_job_cnt = tempJobList.size();
					if (debug)
					{
						printOut(mName  + " [AS_DEBUG] activeList (" + active_job_cnt + ") : " + tempJobList);
						printOut(mName  + " [AS_DEBUG] ===== {END get $ACTIVE data} =====");
					}	
					
					if (debug)
					printOut(mName  + " [AS_DEBUG] ===== {START get $ACTIVE data} =====");
					activeJobKey = info2 + "$" + "JobQ";
					tempJobList = (ArrayList)ddHash.get(activeJobKey);
					if(tempJobList == null)
					tempJobList = new ArrayList();
					queued_job_cnt = tempJobList.size();
					if (debug)
					{
						printOut(mName  + " [AS_DEBUG] jobQList (" + queued_job_cnt + ") : " + tempJobList);
						printOut(mName  + " [AS_DEBUG] ===== {END get $JobQ data} =====");	
					}
					
					if (debug)
					printOut(mName  + " [AS_DEBUG] ===== {START get $OutQ data} =====");
					activeJobKey = info2 + "$" + "OutQ";
					tempJobList = (ArrayList)ddHash.get(activeJobKey);
					
					if(tempJobList == null)
					tempJobList = new ArrayList();
					output_job_cnt = tempJobList.size();
					if (debug)
					{
						printOut(mName  + " [AS_DEBUG] outQList (" + output_job_cnt + ") : " + tempJobList);
						printOut(mName  + " [AS_DEBUG] ===== {END get $OutQ data} =====");
					}
					
					cpuSec1 = ( (Integer) aList.get(0) ).intValue();
					cpu1 = ( (Integer) aList.get(1) ).intValue();
					jobTempStorage = ( (Integer) aList.get(2) ).intValue();
					// Integer division truncates, e.g. 12345 becomes 12.
					cpu1 = cpu1/1000;
						
					// The measures are added in a fixed order: active count, queued count, output
					// count, the attribute 2008 total, CPU / 1000, and the attribute 2009 total.
					ArrayList measureList = new ArrayList();
					
					measureList.add(new Double(active_job_cnt));
					measureList.add(new Double(queued_job_cnt));
					measureList.add(new Double(output_job_cnt));
					measureList.add(new Double(cpuSec1));
					measureList.add(new Double(cpu1));
					measureList.add(new Double(jobTempStorage));
					
					
					if (debug)
					printOut(mName  + " info1--> " + info2 + " , measureList --> " + measureList);
					
					// With migrate_flag true both tables are still filled, but nothing is
					// reported.
					if (!migrate_flag)
					addNewMeasure(info2, measureList);
				}
			}
	
			// Setting the reference to null after disconnecting keeps the catch and finally blocks
			// from disconnecting a second time.
			as4.disconnectAllServices();
		    as4 = null;
		}
		catch(Exception e)
		{
			printOutStackTrace(mName  + " Error ", e);
			if (as4 != null)
			{
				as4.disconnectAllServices();
			    as4 = null;
			}
		}finally{
			if (as4 != null)
			{
				as4.disconnectAllServices();
			    as4 = null;
			}
		}
	}
	
	
	/**
	 * Formats one job as a separator-joined row and appends it to the ddHash list for the key in
	 * info; exceptions are logged, and that job's row is then lost.
	 */
	public void getJobDetailsForDD(Job jobObj, String info, boolean isActive)
	{
		String mName = methodNameTemplate("getJobDetailsForDD");
		String row = "";
		
		try
		{
			String jobName = "";
			String userName = "";
			String jobNumber = "";
			String temp = "";
			String status = "";
			String functionType = "";
			String functionName = "";
			String outputqueue = "";
			String subSystem = "";
			int cpu = 0;
			long m2k = 0;
			int m2k2 = 0;
			int m2k5 = 0;
			int m2k6 = 0;
			
			// A null job or a blank key adds no row.
			if (jobObj == null || info == null || info.trim().length() == 0)
			{
				printOut(mName  + " jobObj or info is null. return empty value.");
				return;
			}
			printOut(mName  + " jobObj : " + jobObj + " info : " + info + " , isActive : " + isActive);
			
			if(isActive)	
			{  			
				if (debug)	
				printOut(mName  + " jobObj.getStatus() : " + jobObj.getStatus() + " , jobObj.getValue(101) : " + jobObj.getValue(101));
			
					jobName = jobObj.getName();
					userName = jobObj.getUser();
					jobNumber = jobObj.getNumber();
					temp = jobObj.getType();
					// Converts the one-letter type code from the job into display text.
					functionType = getJobType1(temp);
					m2k2 = jobObj.getPoolIdentifier();
					functionName = jobObj.getFunctionName();	
					m2k5 = jobObj.getRunPriority();
					m2k6 = ((Integer) jobObj.getValue(2008)).intValue();
					outputqueue = getAbsoluteName(jobObj.getQueue());
					subSystem = getAbsoluteName(jobObj.getSubsystem());
					
					cpu = jobObj.getCPUUsed();
					// Minutes since the job became active; 0 if the date cannot be processed.
					m2k = getUptimeValue(jobObj.getJobActiveDate());
					status = ((String) jobObj.getValue(101)).trim();
					
					// An active row has 13 columns: name, user, number, type text, status, pool
					// id, function name, run priority, attribute 2008, queue name, subsystem name,
					// CPU used and uptime in minutes.
					row = jobName + fieldSep + userName + fieldSep + jobNumber + fieldSep + functionType + fieldSep + status + fieldSep + m2k2 + fieldSep 
					+ functionName + fieldSep + m2k5 + fieldSep + m2k6 + fieldSep + outputqueue + fieldSep + subSystem + fieldSep + cpu + fieldSep + m2k ;
					
			}else{
					jobName = jobObj.getName();
					userName = jobObj.getUser();
					jobNumber = jobObj.getNumber();
					temp = jobObj.getType();
					functionType = getJobType1(temp);
					// values that are not available for queued or output jobs
					double notAvailable = -5;
					
					// Rows for queued and output jobs keep the same 13 columns, with the last nine
					// filled by -5 (printed as "-5.0"), so every row has the same layout.
					row = jobName + fieldSep + userName + fieldSep + jobNumber + fieldSep + functionType + fieldSep + notAvailable + fieldSep 
					+ notAvailable + fieldSep + notAvailable + fieldSep + notAvailable + fieldSep + notAvailable + fieldSep + notAvailable + fieldSep + notAvailable + fieldSep + notAvailable + fieldSep + notAvailable ;
			}
			if (debug)
			{
				printOut(mName  + " DD data line : " + row);
				printOut(mName  + " {info} : " + info + " , ddHash is null ? : " + (ddHash == null) + " , ddHash.containsKey ? : " + (ddHash.containsKey(info)));
			}
			// Appends to the existing list for this key; a null or empty list is replaced by a new
			// one first.
			if (ddHash != null && ddHash.containsKey(info))
			{
				ArrayList aList = (ArrayList)ddHash.get(info);
				if (aList == null || aList.size() == 0)
				aList = new ArrayList();
				
				if (debug)
				printOut(mName  + " ddHash contains key and not null. get aList(exisit ArrayList) : " + aList);
				
				aList.add(row);
				ddHash.put(info, aList);

				if (debug)
				printOut(mName  + " Added new line into aList : " + aList);
			}else{
				ArrayList aList = new ArrayList();
				aList.add(row);
						
				ddHash.put(info, aList);
				if (debug)
				printOut(mName  + " ddHash is not contains key or null. create new ArrayList and add line into {ArrayList} list : " + aList);
			}
		}catch (Exception e){
			printOutStackTrace(mName  + " Error ",e);
		}
	}
	
	 
	/**
	 * Returns whole minutes between the given date and now, using integer division. For example,
	 * 90 minutes 30 seconds ago is 5430000 ms, which gives 90. A failure, such as a null date, is
	 * logged and 0 is returned.
	 */
	public long getUptimeValue(Date date)
	{
		String mName = methodNameTemplate("getUptimeValue");
		long ACTtime = 0;
		long curTime = 0;
		long uptime = 0;
		Calendar cal = null;
		printOut(mName  + " DATE date(ARGS) : " + date);
		try
		{
			
			cal = Calendar.getInstance();
			cal.setTime(date);
		
			Date varDate = cal.getTime();
			ACTtime = varDate.getTime();
			curTime = System.currentTimeMillis();
			
			uptime = (curTime - ACTtime)/(1000 * 60);
			printOut(mName  + " long ACTtime : " + ACTtime + " , long curTime : " + curTime + " , uptime : " + uptime);
			
		}catch (Exception e) {
			printOutStackTrace(mName  + " Error ",e);
		}
		
		return uptime;
	}

  	/**
  	 * Returns the object name from an IFS-style path containing ".JOBQ" or ".SBSD", e.g.
  	 * "/QSYS.LIB/QGPL.LIB/QBATCH.JOBQ" gives "QBATCH". Any other string, or a path
  	 * QSYSObjectPathName rejects, gives "".
  	 */
  	public String getAbsoluteName(String queuename)
	{
  		String mName = methodNameTemplate("getAbsoluteName");
		if (queuename == null || queuename.trim().length() ==0)
		return "";
		String absoluteData = "";
		try 	 
		{
			QSYSObjectPathName msgQ_path = null;
			if (queuename.indexOf(".JOBQ") > -1)
			msgQ_path = new QSYSObjectPathName(queuename);
			else if(queuename.indexOf(".SBSD") > -1)
			msgQ_path = new QSYSObjectPathName(queuename);
			if (msgQ_path != null)
			absoluteData = msgQ_path.getObjectName();
			absoluteData = absoluteData.trim();
			
		}catch (Exception e) {
			printOutStackTrace(mName  + " Error ",e);
			}
		if (debug)
		printOut(mName  + " absoluteData---->"+absoluteData);
		return absoluteData;
	}
	
	/**
	 * Maps a job type name, in any letter case, to the one-letter code used with
	 * SELECTION_JOB_TYPE. Unknown names and "Not Valid" give "".
	 */
	public String getJobType(String type)
	{
		String mName = methodNameTemplate("getJobType");
		if(type == null || type.trim().length() == 0)
		return "";
		
		String jobType1 = "";
		try
		{
			if(type.equalsIgnoreCase("Autostart"))
			{
				jobType1 = "A";
			}else if(type.equalsIgnoreCase("Batch"))	{
				jobType1 = "B";
			}else if(type.equalsIgnoreCase("Interactive"))	{
				jobType1 = "I";
			}else if(type.equalsIgnoreCase("Subsystem"))	{
				jobType1 = "M";
			}else if(type.equalsIgnoreCase("Spooled Reader"))	{
				jobType1 = "R";
			}else if(type.equalsIgnoreCase("System"))	{
				jobType1 = "S";
			}else if(type.equalsIgnoreCase("Spooled Writer"))	{
				jobType1 = "W";
			}else if(type.equalsIgnoreCase("Source PF System")|| type.equalsIgnoreCase("SCPF"))	{
				jobType1 = "X";
			}else if(type.equalsIgnoreCase("Not Valid"))	{
				jobType1 = "";
			}
		}catch (Exception e) {
		printOutStackTrace(mName  + " Error ",e);
		}
		return jobType1;
	}
	
	/**
	 * Maps a one-letter type code back to display text. It is not the exact inverse of getJobType:
	 * "S" becomes "System job" and "X" becomes "SCPF". Unknown codes give "".
	 */
	public String getJobType1(String type)
	{
		String mName = methodNameTemplate("getJobType1");
		if (type==null || type.trim().length()==0)
		return "";
		String jobType = "";
		try
		{
			if(type.equalsIgnoreCase("A"))
			{
				jobType = "Autostart";
			}else if(type.equalsIgnoreCase("B"))	{
				jobType = "Batch";
			}else if(type.equalsIgnoreCase("I"))	{
				jobType = "Interactive";
			}else if(type.equalsIgnoreCase("M"))	{
				jobType = "Subsystem";
			}else if(type.equalsIgnoreCase("R"))	{
				jobType = "Spooled Reader";
			}else if(type.equalsIgnoreCase("S"))	{
				jobType = "System job";
			}else if(type.equalsIgnoreCase("W"))	{
				jobType = "Spooled Writer";
			}else if(type.equalsIgnoreCase("X"))	{
				jobType = "SCPF";
			}else if(type.equals(""))	{
				jobType = "Not Valid";
			}
		}catch (Exception e) {
			printOutStackTrace(mName  + " Error ",e);
		}
		return jobType;
	}
	
	/**
	 * Splits on a literal delimiter string, trims each piece and keeps empty ones. For example,
	 * "A,,B," gives ["A", "", "B", ""]. A null or empty source gives an empty list.
	 */
	public ArrayList myTokenizer(String source, String delimiter)
	{
		String mName = methodNameTemplate("myTokenizer");
		if (source==null || source.length()==0)
		return new ArrayList();
		ArrayList list = new ArrayList();
		String temp = null;
		
		int start = 0, j = 0;
		try
		{
			j = source.indexOf(delimiter);
			while (j >= 0)
			{
				temp = source.substring(start,j);
				temp = temp.trim();
				list.add(temp);
				start = j + delimiter.length();
				j = source.indexOf(delimiter, start);
			}
			
			temp = source.substring(start);
			temp = temp.trim();
			list.add(temp); 
			 
		}catch (Exception e) {
			printOutStackTrace(mName  + " error message ---> ",e);
		}

		return list;

	}
	
	/**
	 * Tests name s against pattern s1. "*" matches every name, and a pattern without '*' is a
	 * case-insensitive equality test. Otherwise the literal parts between stars must appear in
	 * order, case-sensitively. An edge without a star must match the start or end exactly.
	 */
	private boolean patternMatch (String s, String s1)
	{
	    String mName = methodNameTemplate("patternMatch");
	    
		if (s1.equals("*"))
		return true;
		
		if (s1.indexOf("*")<0)
		return (s.equalsIgnoreCase(s1));
		
		printOut(mName  + " To match "+s+" "+s1);
		
		boolean flag = false;
		boolean prefix = false;
		boolean suffix = false;
		//starts with check
		if (!s1.startsWith("*")) 
		prefix = true;
		//end with check
		if (!s1.endsWith("*")) 
		suffix = true;
		
		StringTokenizer st = new StringTokenizer(s1,"*");
		int tokenCount = st.countTokens();
		
		String remainderString = new String(s);
		String tokens[] = new String[tokenCount];
		// A pattern made only of stars, other than a single "*", has no literal parts and matches
		// nothing.
		if (tokenCount <= 0)
		return false;

		for (int i=0; i<tokenCount; i++)
		tokens[i] = (String) st.nextToken();
		
		int tokennum = 0;

		if (prefix && (!remainderString.startsWith(tokens[tokennum])))
		return false;
			
		if (suffix && (!remainderString.endsWith(tokens[tokenCount-1])))
		return false;
	
		String tmpString = null;

		// Each literal part is searched only after the end of the previous match. For example,
		// "A*B" against "AXB" finds "A" at 0, leaving "XB", then finds "B", so it matches.
		for ( int i=0;i<tokenCount;i++)
		{
		  	tmpString = tokens[i];
		 	printOut(mName  + " 	 s1 "+i+" " +tmpString+" compare with "+remainderString);
		  	int index1 = -1;
		  	index1 = remainderString.indexOf(tmpString);
		  	if(index1 == -1)
			{
				return false;
		   	}else{
			 	flag=true;
			 	remainderString = new String(remainderString.substring(index1+tmpString.length())) ;
			 	printOut(mName  + "New String "+remainderString);
			}
		 }
   
		printOut(mName  + "Flag is "+flag+" out "+s+" search "+s1);
		return flag;
	  }
	
	/**
	 * Builds the "[name] :" prefix used at the start of every log message.
	 */
	protected String methodNameTemplate(String methodName){
		String methodTemplate = "["+methodName+"]"+" :";
		return methodTemplate;
	}
		
	/**
	 * Writes the message to the debug file when that is enabled, and always to standard output
	 * with the DEBUG tag.
	 */
	public void printOut (String str)
	{
		printOut(str, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " 
				 + reportingName + " ] : [ " + entity 
				 + " ] : [ " + DEBUG + " ] : >> " + str);
	}

	/**
	 * Writes only to the rolling debug file, and only when its size limit is positive.
	 */
	public void printOut (String str, boolean completeEntry)
	{
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " 
					 + reportingName + " ] : [ " + entity 
					 + " ] : [ " + DEBUG + " ] : >> " + str, debugLogSizeLimitInMB);
		}
	}
		
	public void putErrorMessageToLogfile (String str)
	{
		// Error messages go to standard output and to the error file through logToErrorFile, and
		// also to the debug file when that is enabled.
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " 
												 + reportingName + " ] : [ " + entity 
												 + " ] : [ " + ERROR + " ] : >> " + str);
		logToErrorFile("ERROR :", reportingName + " : " + entity, str);
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " 
					 + reportingName + " ] : [ " + entity 
					 + " ] : [ " + ERROR + " ] : >> " + str, debugLogSizeLimitInMB);
		}
	}
	
	public void putInfoMessageToLogfile (String str)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " 
												 + reportingName + " ] : [ " + entity 
												 + " ] : [ " + INFO + " ] : >> " + str);
		// The INFO tag is passed to the same error-file writer that error messages use.
		logToErrorFile("INFO :", reportingName + " : " + entity, str);
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " 
					 + reportingName + " ] : [ " + entity 
					 + " ] : [ " + INFO + " ] : >> " + str, debugLogSizeLimitInMB);
		}
	}
	
	public void putWarningMessageToLogfile (String str)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " 
												+ reportingName + " ] : [ " + entity 
												+ " ] : [ " + WARNING + " ] : >> " + str);
		logToErrorFile("WARNING :", reportingName + " : " + entity, str);
		if (debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " 
					 + reportingName + " ] : [ " + entity 
					 + " ] : [ " + WARNING + " ] : >> " + str, debugLogSizeLimitInMB);
		}
	}
	
	/*
	 * printOutStackTrace() method is used to get Error Stack Trace in Error/Debug file.
	 */
	public void printOutStackTrace(String methodName, Exception e)
	{
		String message = "[StackTrace] :" + methodName + " :";
		String stackTrace = null;
		try
		{
			StringWriter errorWriter = new StringWriter();
			PrintWriter printErrorWriter = new PrintWriter(errorWriter);
			// The full stack trace is captured as a string. If that fails, e.toString() is used
			// instead, and the result is logged as an error.
			e.printStackTrace(printErrorWriter);
			stackTrace = errorWriter.toString();
			printErrorWriter.close();
		    errorWriter = null;
		    printErrorWriter = null;
		}
		catch(Exception ex)
		{
			stackTrace = e.toString();
		}
		putErrorMessageToLogfile(message + stackTrace);
	}	
	
	/**
	 * Synchronized and static, so all instances take turns appending to the one shared file. Once
	 * its length reaches limit × 1048576 bytes (5242880 for a limit of 5), any old ".1" file is
	 * deleted and the current file is renamed to it, so at most two files exist.
	 */
	public static synchronized void debugLogToFile (String logStr, double debugLogSizeLimitInMB)
	{
		PrintWriter writer = null;
		try 
		{
			String logFilePath = DEBUG_LOG_ABSOLUTE_PATH;
			File logFile = new File (logFilePath);
			if (logFile.exists())
			{
				if (logFile.length() >= debugLogSizeLimitInMB * MB_TO_BYTES)
				{
					String tempName = logFilePath + ".1";
					File tempFile = new File (tempName);
					if (tempFile.exists())
					{
						tempFile.delete();
						tempFile = null;
					}
					EgInstallInfo.fileRename(logFilePath, tempName);
				}
			}
			try
			{
				// Opens the file in append mode; if it cannot be opened, the line is dropped.
				writer = new PrintWriter (new FileWriter(logFilePath, true));
			}catch (Exception e2){
				if (writer != null)
				writer.close();
				writer = null;
				return;
			}
			
			writer.println(logStr);
			writer.close();
			
		} catch (Exception e){
			// Any other failure is written to the same file as a new entry by calling this method
			// again.
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInMB);
	 	}
	}
	
}
