/*
 * Runs a Veeam job-status PowerShell script for one reporting name and publishes the parsed
 * per-job fields in a static table that other tests can read. Instances sharing a reporting name
 * share one lock object and one last-run time, so the script runs at most once per 90% of
 * measurePeriod however many tests call collectMetrics. The script output is grouped into
 * START…END records and split into job name and nine "#~#" fields.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VeeamBackupTestBase extends GenericTest
{
	/**
	 * Keyed by reportingName + ":VJobStatusDetails". Each value maps a job name to a Hashtable of
	 * its nine named fields.
	 */
	public static Hashtable VeeamBackupTestBaseHash = new Hashtable();
	private static String globalSync = new String("VeeamBackup");
	/**
	 * Maps each reporting name to its lock object; the map is guarded by globalSync.
	 */
	public static Hashtable syncHash = new Hashtable();
	private String sync = new String("Veeam");
	/**
	 * Wall-clock milliseconds of the last script run per reporting name, shared by all instances.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	public VeeamBackupTestBase(String[] argg)
	{
		super(argg);
		
		synchronized(globalSync)
		{
			String tmp = (String)syncHash.get(reportingName);
			if(tmp==null)
			{
				// A new String is a distinct object, so each reporting name gets its own monitor
				// rather than a shared interned literal.
				tmp = new String(reportingName);
				syncHash.put(reportingName, tmp);
			}
			sync = (String)syncHash.get(reportingName);
		}
	}
	
	public void collectMetrics()
	{
		long lastTime = 0;		
	    synchronized(sync)
	    {
	    	try{
	    	    Long ltm = (Long)lastTimeHash.get(reportingName);
	    	    if(ltm!=null)
	    	    	lastTime = ltm.longValue();
	    	    
	    	    long diffTime = System.currentTimeMillis() - lastTime;
	    	    // The script runs only if at least 90% of measurePeriod has passed since the last
	    	    // run. For example, a measurePeriod of 300000 gives a limit of 270000 ms.
	    	    double limit = 0.9 * (double)measurePeriod;

	    	    if(diffTime >= limit) {
	    	    	executePSScript();
	    	    	
	    	    	// The time is recorded after the script returns, and executePSScript catches
	    	    	// its own exceptions, so a failed run still delays the next attempt.
	    	    	long tm = System.currentTimeMillis();
		    	    lastTimeHash.put(reportingName,new Long(tm));
	    	    }
	    	}catch(Exception e) {
	    		String errInfo = EgInstallInfo.getStackTraceAsString(e);
	    		logToErrorFile("ERROR", "VeeamBackupTestBase", errInfo);
	    	}
	    }

	    return;
	}

	private void executePSScript() {

		ArrayList psOut = null;
		try{
			EgUtilities egutil = EgUtilities.createInstance();
			String psCmd = EgInstallInfo.getInstallDir() + "/lib/VJobStatusDetails.ps1";

			if (EgMainAgent.isPSSignedScriptEnabled) {
				psCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/VJobStatusDetails.ps1";
			}

			// The result holds standard output lines at index 0 and error lines at index 1; errors
			// are logged but parsing continues.
			ArrayList allItems = egutil.getExecOutputLinesForPSCommand(psCmd);
			if((allItems!=null)&&(allItems.size()>=2)){
				psOut = (ArrayList)allItems.get(0);
				ArrayList errLst = (ArrayList)allItems.get(1);
				if((errLst!=null)&&(errLst.size()>0)){
					String err = errLst.toString();
					logToErrorFile("ERROR", "VeeamBackupTestBase", err);
				}
			}
			
			
			if((psOut==null)||(psOut.size()==0)) {
				// Empty output replaces the previous table with an empty one. An empty parse
				// result further down leaves the previous table in place.
				VeeamBackupTestBaseHash.put(reportingName +":VJobStatusDetails", new Hashtable());
				errorMsg = "No outputs available while executing the powershell script "+psCmd;
				logToErrorFile("ERROR", "VeeamBackupTestBase", errorMsg);				
				return;
			}
			Hashtable jobDetailsHash = getParsedOutput(psOut);
			if((jobDetailsHash!=null)&&(jobDetailsHash.size()>0)){
				VeeamBackupTestBaseHash.put(reportingName +":VJobStatusDetails", jobDetailsHash);
			}
			
			
			
		}catch(Exception e) {
			String errInfo = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "VeeamBackupTestBase", errInfo);
		}
	}

	private Hashtable getParsedOutput(ArrayList psOut) {
		Hashtable jobDetailsHash = new Hashtable();
		try{
			ArrayList linesList = new ArrayList();
			
			String tempLine = "";
			int size = psOut.size();
			for(int i=0;i<size;i++) {
				String line = (String)psOut.get(i);
				if((line==null)||(line.length()==0))continue;
				line = line.trim();
				// A record opens with "START" and closes with "END"; a record split over several
				// lines is rejoined with commas.
				if(line.startsWith("START")&&line.endsWith("END")) {
					linesList.add(line);
				} else if(line.startsWith("START") && (!line.endsWith("END"))) {
					tempLine = line;
				} else if((tempLine!=null)&& (tempLine.length() > 0)) {
					tempLine = tempLine + ","+line;
					if(line.endsWith("END")) {
						linesList.add(tempLine);
						tempLine = "";
					}
				}
			}
			
			if((linesList==null)||(linesList.size()==0))return jobDetailsHash;
			int mainSize = linesList.size();
			for(int i=0;i<mainSize;i++) {
				String line = (String)linesList.get(i);
				if((line==null)||(line.trim().length()==0))continue;
				
				line = line.trim();
				// Strip the START/END markers around "jobName=field#~#field#~#..."
				String body = line.substring(8, line.length()-6);
				
				String jobName = "";
				String jobInfo = "";
				String type = "";
				String status = "";
				String size1 = "";
				String start = "";
				String finish = "";
				String duration = "";
				String age = "";
				String nextRun = "";
				String message = "";
				
				Hashtable jobInfoHash = new Hashtable();
				
				// Only the first two '='-separated tokens are used, so any text after a second '='
				// is not part of jobInfo.
				StringTokenizer stk = new StringTokenizer(body,"=");
				if(stk.countTokens() >= 2) {
					jobName = stk.nextToken();
					jobInfo = stk.nextToken();						
				}
				
				if((jobName==null)||(jobName.trim().length()==0)||(jobInfo==null)||(jobInfo.trim().length()==0)) {
					continue;	
				}
				jobName = jobName.trim();
				jobInfo = jobInfo.trim();
				
				ArrayList valuesList = myTokenizer(jobInfo, "#~#");
				// All nine fields are needed by position; with fewer, every field stays an empty
				// string.
				if((valuesList!=null)&&(valuesList.size() >= 9)) {
				
					String tmp = (String)valuesList.get(0);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						type = tmp.trim();
					} else {
						type = "";
					}

					tmp = (String)valuesList.get(1);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						status = tmp.trim();
					} else {
						status = "";
					}
					
					size1 = (String)valuesList.get(2);
					if((size1!=null)&&(size1.trim().length() > 0)){
						size1 = size1.trim();
					} else {
						size1 = "";
					}
					
					tmp = (String)valuesList.get(3);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						start = tmp.trim();
					} else {
						start = "";
					}
					
					tmp = (String)valuesList.get(4);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						finish = tmp.trim();
					} else {
						finish = "";
					}
					
					tmp = (String)valuesList.get(5);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						duration = tmp.trim();
					} else {
						duration = "";
					}
					
					tmp = (String)valuesList.get(6);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						age = tmp.trim();
					} else {
						age = "";
					}

					tmp = (String)valuesList.get(7);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						nextRun = tmp.trim();
					} else {
						nextRun = "";
					}
					
					tmp = (String)valuesList.get(8);
					if((tmp!=null)&&(tmp.trim().length() > 0)){
						message = tmp.trim();
					} else {
						message = "";
					}
				}
				
				jobInfoHash.put("Type", type);
				jobInfoHash.put("Status", status);
				jobInfoHash.put("Size", size1);
				jobInfoHash.put("Start", start);
				jobInfoHash.put("Finish", finish);
				jobInfoHash.put("Duration", duration);
				jobInfoHash.put("Age", age);
				jobInfoHash.put("NextRun", nextRun);
				jobInfoHash.put("Message", message);
				
				
				// If a job name appears more than once, only its first record is kept.
				if(!jobDetailsHash.containsKey(jobName)){
					jobDetailsHash.put(jobName,jobInfoHash);
				}
				
				Hashtable jobDet = new Hashtable();
			}
		}catch(Exception e){
			String errInfo = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "VeeamBackupTestBase", errInfo);
		}
		return jobDetailsHash;
	}

	private static ArrayList myTokenizer(String str,String delim)
	{
		if((str==null)||(str.length()==0))return new ArrayList();
		ArrayList arr=new ArrayList();

		String temp=null;
		int begin = 0;
		int end = 0;
		end = str.indexOf(delim);
		while (end >=0) {
			temp = str.substring(begin, end);				
			arr.add(temp.trim());
			begin = end + delim.length();
			end = str.indexOf(delim, begin);
		}
		temp = str.substring(begin);
		arr.add(temp.trim());

		return arr;
	}
		
	public static void main(String[] args)
	{
		VeeamBackupTestBase obj = new VeeamBackupTestBase(args);
		obj.collectMetrics();
	}
}
