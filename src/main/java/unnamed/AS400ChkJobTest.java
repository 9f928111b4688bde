/*
 * For each name:pattern pair in the "job" parameter, lists AS400 jobs whose name matches the
 * pattern and reports how many there are and their summed CPU seconds. The constructor reads
 * connection parameters, the selectActive, selectJobQ and selectOutQ flags and "count", and splits
 * "job" into the parallel lists patternNameList and patternValueList. computeMeasures opens one
 * JobList with the three status filters, then for each pattern sets the job-name criterion, counts
 * and enumerates the jobs, stores per-job details in ddHash keyed by CPU seconds, files ddHash in
 * patternHash under the name and adds one named row.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the job count and total CPU time for each name:pattern entry
 * of the "job" parameter (entries separated by #, comma or |).
 */

public class AS400ChkJobTest extends GenericTest {

	private String userID = null;

	private String password = null;

	private String system = null;

	/**
	 * Each row holds two values: job count and total CPU seconds.
	 */
	private int num_Measures               =         2; 

	/**
	 * Per-job detail lists keyed by CPU seconds; two jobs with the same whole-second CPU value
	 * share a key, so the later one replaces the earlier.
	 */
	public  Hashtable ddHash               =         null;

	public  Hashtable patternHash          =         null;

	public  String selectActive            =         "true"; 

	public  String selectJobQ              =         "false";

	public  String selectOutQ              =         "false";

	private ArrayList ddList               =         null; 

	public ArrayList  patternNameList      =         new ArrayList();
	
	public ArrayList  patternValueList      =         new ArrayList();

	/**
	 * Falls back to 10 when "count" is missing or not an integer, since Integer.parseInt throws
	 * for both.
	 */
	public int jobPref                     =         10;

	public AS400ChkJobTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		system = getValueForParam("ServerName");
		userID = getValueForParam("UserID");
		password = getValueForParam("Password");

		selectActive = getValueForParam("selectActive");
		selectJobQ   = getValueForParam("selectJobQ");
		selectOutQ   = getValueForParam("selectOutQ");

		String count_Str = getValueForParam("count");
		try
		{
			jobPref = Integer.parseInt(count_Str);
		}
		catch(Exception count_Ex)
		{
			jobPref = 10;
		}

		String jobPattern = getValueForParam("job");

		// Example: "web:QZ*#db:QSQ*" yields names [web, db] and patterns [QZ*, QSQ*].
		StringTokenizer st1 = new StringTokenizer(jobPattern, "#,|");
		int size = st1.countTokens();
		for(int i=0;i<size;i++)
		{
			StringTokenizer st2 = new StringTokenizer(st1.nextToken(),":");
			// An entry without exactly two colon-separated parts, such as "a:b:c" or "a", is
			// dropped, so both lists stay the same length.
			if(st2.countTokens()==2)
			{
				patternNameList.add(st2.nextToken());
				patternValueList.add(st2.nextToken());
			}
		}
		System.out.println("patternNameList from AS400ChkJobTest = "+patternNameList);
		System.out.println("patternValueList from AS400ChkJobTest = "+patternValueList);

		setMeasureCount(num_Measures);
	}

	/**
	 * Resets ddHash and ddList; patternHash is left as it is.
	 */
	public void freeTest( ) {
		ddHash            =           new Hashtable();
		ddList            =           new ArrayList();
	}

	// for Command Line Execution
	public static void main(String args[]) {
		AS400JobTest av = new AS400JobTest(args);
		av.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable h) {
		AS400 pubs400             =     null;

		try {
			pubs400 = AS400Helper.getAS400Instance(system, userID, password, this);
			if (pubs400 == null)
				return;

			ddHash          =    new Hashtable();
			patternHash     =    new Hashtable();

			JobList jobs      = new JobList(pubs400);
			// selection 5: active jobs
			if(selectActive.equalsIgnoreCase("true"))
				jobs.addJobSelectionCriteria(5,Boolean.TRUE);
			else
				jobs.addJobSelectionCriteria(5,Boolean.FALSE);

			// selection 6: jobs on a job queue
			if(selectJobQ.equalsIgnoreCase("true"))
				jobs.addJobSelectionCriteria(6,Boolean.TRUE);
			else
				jobs.addJobSelectionCriteria(6,Boolean.FALSE);

			// selection 7: jobs on an output queue
			if(selectOutQ.equalsIgnoreCase("true"))
				jobs.addJobSelectionCriteria(7,Boolean.TRUE);
			else
				jobs.addJobSelectionCriteria(7,Boolean.FALSE);

			for(int i=0;i<patternNameList.size();i++)
			{
				String name = (String)patternNameList.get(i);
				String jobPattern = (String)patternValueList.get(i);
				// selection 1: job name
				jobs.addJobSelectionCriteria(1, jobPattern);
				// The count of jobs matching the current criteria; it is reported even for jobs
				// whose details later fail to load.
				double max= jobs.getLength();
				System.out.println(" No of jobs for pattern - "+jobPattern+" = "+max);
				Enumeration jobEnum = jobs.getJobs();
				long totalCPUTime = 0;
				while(jobEnum.hasMoreElements()) {
					String jobName          = "";
					String jobStatus        = "";
					double jobCPUTime       = 0;
					String jobDesc  = "";
					String jobUser  = "";
					double auxIO    = 0;
					String jobType  = "";

					double respTime = 0;
					double cpuPct   = 0.0;

					try { 
						Job job = (Job) jobEnum.nextElement();
						try {
							jobName = job.getName();
							jobStatus = job.getStatus();
							// getCPUUsed is in milliseconds and the int division truncates, so
							// 2500 ms counts as 2 seconds.
							jobCPUTime = job.getCPUUsed()/1000;
							// Added before the remaining getters run, so a job whose later getter
							// throws still counts toward the total but gets no detail entry.
							totalCPUTime += jobCPUTime;
							jobDesc = job.getJobDescription();
							jobUser = job.getUser();
							auxIO = job.getAuxiliaryIORequests();
							jobType = job.getType();
							respTime     = job.getTotalResponseTime();											
							System.out.println(" Jobname="+jobName);
							// value 314: CPU percent used
							Double valMetrics = new Double("" + job.getValue(314));
							cpuPct = valMetrics.doubleValue();
						}
						catch(Exception e)
						{
							e.printStackTrace();
							cpuPct = 0.0;
							// Moves on to the next job without storing a detail list for this one.
							continue;
						}
						
						System.out.println(" Jobname="+jobName + " Status=" + jobStatus + " CPU used in Secs ="+jobCPUTime + " CPUPct=" + cpuPct);

						// A new list per job keeps entries from sharing storage; order is name,
						// status, user, aux I/O, type, description, response time, CPU percent.
						ddList             =        new ArrayList();

						ddList.add(jobName);

						ddList.add(jobStatus);

						ddList.add(jobUser);

						ddList.add(new Double(auxIO));

						ddList.add(jobType);

						ddList.add(jobDesc);

						ddList.add(new Double(respTime));

						ddList.add(new Double(cpuPct));
						ddHash.put (new Double(jobCPUTime), ddList);
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				// Stores the detail table under the pattern's display name, not the pattern
				// itself.
				patternHash.put(name,ddHash);
				ArrayList measureList = new ArrayList();
				// Row order is job count, then total CPU seconds, under the pattern's name.
				measureList.add(new Double(max));
				measureList.add(new Double(totalCPUTime));
				addNewMeasure(name,measureList);
			}

			// Runs only after every pattern is handled; on an exception the catch block
			// disconnects instead.
			pubs400.disconnectAllServices();
			pubs400 = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			if (pubs400 != null) {
				pubs400.disconnectAllServices();
				pubs400 = null;
			}
		}
	}
}
