/*
 * Builds the detailed-diagnosis lines for four lock measures of MsSqlLockTest and uploads them.
 * Every line has five fields joined by fieldSep: lock type, average wait, deadlock rate, lock
 * requests and lock waits. Each method fills only its own column and puts "-" in the rest. Lines
 * come from the perfmon arrays ddResults and ins1, or, when usePerfmon is false, are copied
 * unchanged from the test's ddHash list under the measure's key. Each method then calls
 * uploadResults.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each public method casts the given EgTest to MsSqlLockTest, so passing any other test type
 * throws ClassCastException.
 */
public class MsSqlLockTest_DD extends EgTest_DD
{

	/**
	 * Holds the result of the latest uploadResults call by any of the four methods; left unchanged
	 * when that call throws.
	 */
	boolean uploadStatus = false;
	public MsSqlLockTest_DD(String resPath){
		super(resPath);
	}

	public void Avg_wait_time_dd(String logPath, String targetHost, 
			String reportingName, String className, 
			String displayName, String numServers, 
			String instanceNum, String instance,String externalID, 
			String availability, EgTest lockTest) {
     
		MsSqlLockTest myLockTest = (MsSqlLockTest)lockTest;
		// Perfmon path: row i of ddResults belongs to instance name ins1[i], so ins1 must not be
		// longer than ddResults.
		if(myLockTest.usePerfmon){
			double[][] results = ((MsSqlLockTest)lockTest).ddResults;
			String[] ins1 = ((MsSqlLockTest)lockTest).ins1;
			String lineStart = "";
			String lineMid = "";
			String lineEnd = "";
			// A null or empty result array returns before the upload, so this measure uploads
			// nothing on that run.
			if(results == null || results.length == 0)
				return;
			
			for(int i=0; i < ins1.length; i++) {
			      // The aggregate _Total instance (name localized through EgLangInfo) and rows
			      // whose value is zero or negative produce no line.
			      if(   ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))    ||    results[i][0] <= 0 ){  
			    	  continue;}
			      String lockName=ins1[i];
			      // Column 0 is divided by 1000 before rounding to four places, e.g. 2500 gives
			      // 2.5 in the second field.
			      String avgWaitInSec=round((results[i][0]/1000),4);
			      addLine( lockName + fieldSep+avgWaitInSec+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                 
			}
		}else{
		// Non-perfmon path: the test prepared these lines itself; a missing key adds nothing, but
		// the upload still runs.
		Hashtable hash = myLockTest.ddHash;
		if(hash != null && hash.size() > 0){
			ArrayList tempAL = (ArrayList) hash.get("avg_wait_time"); 
			if(tempAL != null){
				for(int i=0; i< tempAL.size(); i++)
					addLine((String)tempAL.get(i) );
			}
		}
		}
		//Avg_wait_time
		try{
			// Upload failures are logged and leave uploadStatus unchanged.
			uploadStatus = uploadResults(logPath, targetHost , className, displayName, numServers, instanceNum, instance, externalID,availability);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


	/**
	 * Same flow as Avg_wait_time_dd, using column 1 unscaled in the fourth field and the
	 * lock_requests key.
	 */
	public void Lock_requests_dd(String logPath, String targetHost, 
			String reportingName, String className, 
			String displayName, String numServers, 
			String instanceNum, String instance,String externalID, 
			String availability, EgTest lockTest) {
	    
		MsSqlLockTest myLockTest = (MsSqlLockTest)lockTest;
		if(myLockTest.usePerfmon){
			double[][] results = ((MsSqlLockTest)lockTest).ddResults;
			String[] ins1 = ((MsSqlLockTest)lockTest).ins1;
			String lineStart = "";
			String lineMid = "";
			String lineEnd = "";
			if(results == null || results.length == 0)
				return;
			
			for(int i=0; i < ins1.length; i++) {
			      if(   ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))    ||    results[i][1] <= 0 ){  
			    	  continue;}
			      
			      String lockName=ins1[i];
			      String lockRequestsPerSec=round(results[i][1],4);
			      addLine(lockName + fieldSep+"-"+fieldSep+"-"+fieldSep+lockRequestsPerSec +fieldSep+"-");
                                 
			}
		}else{
		Hashtable hash = myLockTest.ddHash;
		if(hash != null && hash.size() > 0){
			ArrayList tempAL = (ArrayList) hash.get("lock_requests"); 
			if(tempAL != null){
				for(int i=0; i< tempAL.size(); i++)
					addLine((String)tempAL.get(i) );
			}
		 }
		} 
		//Lock_requests
		
		try{
		uploadStatus = uploadResults(logPath, targetHost , className, displayName, numServers, instanceNum, instance, externalID,availability);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	    
	
	}


	/**
	 * Same flow, using column 2 unscaled in the fifth field and the lock_waits key.
	 */
	public void Lock_waits_dd(String logPath, String targetHost, 
			String reportingName, String className, 
			String displayName, String numServers, 
			String instanceNum, String instance,String externalID, 
			String availability, EgTest lockTest) {
     
		MsSqlLockTest myLockTest = (MsSqlLockTest)lockTest;
		if(myLockTest.usePerfmon){
			double[][] results = ((MsSqlLockTest)lockTest).ddResults;
			String[] ins1 = ((MsSqlLockTest)lockTest).ins1;
			String lineStart = "";
			String lineMid = "";
			String lineEnd = "";
			if(results == null || results.length == 0)
				return;
			
			for(int i=0; i < ins1.length; i++) {
			      if(   ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))    ||    results[i][2] <= 0 ){  
			    	  continue;}

			     
			      String lockName=ins1[i];
			      String lockWaitsPerSec=round(results[i][2],4);
                          
			      addLine(lockName+ fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+lockWaitsPerSec);                   
			}
		}else{
		Hashtable hash = myLockTest.ddHash;
		if(hash != null && hash.size() > 0){
			ArrayList tempAL = (ArrayList) hash.get("lock_waits"); 
			if(tempAL != null){
				for(int i=0; i< tempAL.size(); i++)
					addLine((String)tempAL.get(i) );
			}
		}
		}// Lock_waits
		
		try{
		uploadStatus = uploadResults(logPath, targetHost , className, displayName, numServers, instanceNum, instance, externalID,availability);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	
	}


	/**
	 * Same flow, using column 3 unscaled in the third field and the deadlocks key.
	 */
	public void Deadlocks_dd(String logPath, String targetHost, 
			String reportingName, String className, 
			String displayName, String numServers, 
			String instanceNum, String instance,String externalID, 
			String availability, EgTest lockTest) {
    	
		MsSqlLockTest myLockTest = (MsSqlLockTest)lockTest;
		if(myLockTest.usePerfmon){
			double[][] results = ((MsSqlLockTest)lockTest).ddResults;
			String[] ins1 = ((MsSqlLockTest)lockTest).ins1;
			String lineStart = "";
			String lineMid = "";
			String lineEnd = "";
			if(results == null || results.length == 0)
				return;
			
			for(int i=0; i < ins1.length; i++) {
			      if(   ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))    ||    results[i][3] <= 0 ){  
			    	  continue;}

			      String lockName=ins1[i];
			      String deadlockRatePerSec=round(results[i][3],4);
			      
			     addLine( lockName + fieldSep+"-"+fieldSep+deadlockRatePerSec +fieldSep+"-"+fieldSep+"-");
                                 
			}
		}else{
		Hashtable hash = myLockTest.ddHash;
		if(hash != null && hash.size() > 0){
			ArrayList tempAL = (ArrayList) hash.get("deadlocks"); 
			if(tempAL != null){
				for(int i=0; i< tempAL.size(); i++)
					addLine((String)tempAL.get(i) );
			}
		}
		}
		// deadlocks
		
		try{
		uploadStatus = uploadResults(logPath, targetHost , className, displayName, numServers, instanceNum, instance, externalID,availability);
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
