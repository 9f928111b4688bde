/*
 * Connects to an IBM i system and lists its jobs filtered by three selection criteria. It collects
 * eight attributes per job into ddHash while reporting a single measure, the total job count. Each
 * job's list holds name, status, user, auxiliary I/O requests, type, description, total response
 * time and the value read with key 314, in that order. Each list is keyed by CPU used in whole
 * seconds. freeTest replaces ddHash and ddList with empty collections, and computeMeasures creates
 * a fresh ddHash on every run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AS400JobTest extends GenericTest{

    private String userID = null;
    private String password = null;
    private String system= null;
    public int jobPref = 10;
    public Hashtable ddHash= null;
    private ArrayList ddList = null;
    private boolean isDebug = false;

    public AS400JobTest(String[] args) {
        super(args);
		isNewDynamicInfoTest = true;	        

		/**Receives the DD data */
		needAgentlessDD = true;
        system = getValueForParam("ServerName");
        userID = getValueForParam("UserID");
        password = getValueForParam("Password");
        String countStr = getValueForParam("count");
        try {
            // A missing or non-numeric count makes parseInt throw, and the catch keeps the default
            // of 10.
            jobPref = Integer.parseInt(countStr);
        }catch(Exception e) {
            jobPref = 10;
        }
        setMeasureCount( measureCount );
	}
	public void freeTest() {
		ddHash = new Hashtable();
		ddList = new ArrayList();
	}

    public static void main( String[] args ) {
            AS400JobTest command_object = new AS400JobTest( args );
            Hashtable hash_table = new Hashtable();
            command_object.computeMeasures( hash_table );
    }

    public void computeMeasures( Hashtable hash_table ) {
		if(isDebug)
			System.out.println("From AS400JobTest:computeMeasures For target = "+targetHost+" system "+system+" UserID = "+userID+" password = ********");
        AS400 as400 = null;
        try {
	     // A null connection ends the run with no measure reported.
	     as400 = AS400Helper.getAS400Instance(system, userID, password, this);
			if(as400 == null)
			return;
		    ddHash = new Hashtable();
            JobList jobList = new JobList( as400 );
            // select the jobs by their primary job status
            jobList.addJobSelectionCriteria( 5, Boolean.TRUE );
            jobList.addJobSelectionCriteria( 6, Boolean.TRUE );
            jobList.addJobSelectionCriteria( 7, Boolean.FALSE );
            // Get the info on all the jobs in the list.
            double totalJobs = jobList.getLength();
			if(isDebug)
				System.out.println(" Total no of jobs = "+totalJobs);
            Enumeration jobs = jobList.getJobs();
            while(jobs.hasMoreElements()) {
                String jobName = "", jobStatus = "",jobType="",jobUser="",jobDesc="";
				double jobCPUPct = 0;
				double jobResTime = 0;
				double jobCPUUsed = 0;
				double jobAuxIOReq = 0;
                try {
                    Job j = (Job) jobs.nextElement();
					try {
                    jobName = j.getName();
                    jobStatus = j.getStatus();
                    // CPU time comes back in milliseconds and is reduced with integer division,
                    // e.g. 2500 becomes 2.
                    jobCPUUsed = j.getCPUUsed() / 1000;
                    jobDesc = j.getJobDescription();
                    jobUser = j.getUser();
					jobAuxIOReq = j.getAuxiliaryIORequests();
                    jobType = j.getType();
                    jobResTime = j.getTotalResponseTime();
					jobCPUPct = new Double(""+ j.getValue( 314)).doubleValue();
					}catch(Exception e) {
						continue;   //if any value cannot be read, skip this job
					}
					System.out.println("[AS400JobTest]Jobname="+jobName+" Status="+jobStatus+" jobtype ="+jobType+" CPUPct="+jobCPUPct);
				    // Each job gets a new list, so every ddHash value is separate; after the loop,
				    // ddList refers to the last job's list.
				    ddList = new ArrayList();
                    ddList.add(jobName);
                    ddList.add(jobStatus);
					ddList.add(jobUser);
					ddList.add(new Double(jobAuxIOReq));
					ddList.add(jobType);
					ddList.add(jobDesc);
					ddList.add(new Double(jobResTime));
					ddList.add(new Double(jobCPUPct));
                    if( isDebug )
						System.out.println("Adding into Hash = CPUPCT "+jobCPUPct+" List - "+ddList );
                     // Jobs with equal whole-second CPU values share a key, so the later job
                     // replaces the earlier one in ddHash.
                     ddHash.put(new Double(jobCPUUsed),ddList);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
             ArrayList masterList = new ArrayList();
             masterList.add( new Double( totalJobs) );
             // Only the job count is reported as a measure; the per-job lists stay in ddHash.
             addNewMeasure( masterList );
             as400.disconnectAllServices();
             as400 = null;
        } catch(Exception e) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity,"Error", stackTrace);
            if(as400 != null){
				as400.disconnectAllServices();
				as400 = null;
			}
        }
    }
}
