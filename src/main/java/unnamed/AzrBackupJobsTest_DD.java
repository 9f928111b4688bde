/*
 * Feeds the detailed-diagnosis rows for four categories of backup jobs belonging to a backup-jobs
 * test. Each public method receives one row's fields plus the calling test, then turns the row's
 * subscription column into a key. It uses that key to fetch prepared job lines from one of the
 * test's tables. The four methods differ only in the table they read: failed, in-progress,
 * completed or long-running jobs. The test passed in is kept in a field that every call
 * overwrites, and the upload step reads it afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrBackupJobsTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call from any of the four methods.
	 */
	boolean uploadStatus = false;
    /**
     * Set from the inputclass argument on every call; the debug check after uploadResults uses
     * whatever this holds at that point.
     */
    AzrBackupJobsTest azrBackupJobsTest=null;
	public AzrBackupJobsTest_DD(String harnessURL) {
		super(harnessURL);
	}

    /*
    Each of these functions adds the stored lines for the row's subscription key with addLine()
    and then uploads the results with uploadResults().
     */

	public void failed_jobs_dd(String UpdatedTime,String Server_Name,String Job_Name,String ProductionDatabase,String ErrorMessage,
			String RepositName,String Subscription_ID,String Customer,String EnvironmentName,String LOB,EgTest inputclass ){		
		
		try{	
			
			// inputclass must be an AzrBackupJobsTest. Otherwise the ClassCastException is
			// printed, no lines are added, and this field keeps its previous value. On a first
			// call that value is null, so the debug check after uploadResults throws and the
			// upload error is logged.
			azrBackupJobsTest = (AzrBackupJobsTest)inputclass;
			Hashtable failedJobs = azrBackupJobsTest.failedJobsDD;
            if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] failedJobs--->"+failedJobs);
            if(failedJobs != null && failedJobs.size() > 0)
            {
            	// A lone "+" selects the test's own subscription_ID, and a leading "+" is then
            	// dropped, e.g. "+sub1" becomes "sub1". A null Subscription_ID throws at trim, so
            	// no lines are added, but the upload still runs.
            	String realInfo = Subscription_ID;
            	if(azrBackupJobsTest.isDebugOn)
                	System.out.println("[AzrBackupJobsTest_DD] realInfo--->"+realInfo);
					if("+".equalsIgnoreCase(realInfo.trim()))
						realInfo = azrBackupJobsTest.subscription_ID;
					if(realInfo.startsWith("+"))
						realInfo = realInfo.substring(1);
				// Each table maps a subscription key to a list of prepared line strings; a missing
				// key adds nothing.
				ArrayList list = (ArrayList)failedJobs.get(realInfo);
				if(azrBackupJobsTest.isDebugOn)
                	System.out.println("[AzrBackupJobsTest_DD] list--->"+list);
					if(list != null && list.size() > 0)
					{
						 for(int i = 0 ; i < list.size() ; i++)
						 {
							 String str = (String)list.get(i);
							 if(str != null && str.trim().length() > 0)
							 {
								 addLine(str.trim());
							 }
						 }		
					}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{	
			// This runs even when no lines were added or the lookup threw, so every call uploads
			// one result set for the row.
			uploadStatus = uploadResults(UpdatedTime,Server_Name,ProductionDatabase,ErrorMessage,
					 							RepositName,Subscription_ID,Customer,EnvironmentName,LOB);
			if(azrBackupJobsTest.isDebugOn)
					System.out.println("[AzrBackupJobsTest_DD] uploadStatus--->"+uploadStatus);
			if(uploadStatus)
				return;
			else
				return;
		}catch (Exception e) {
			// Only exceptions from the upload step reach the error file; lookup failures above are
			// just printed.
			logToErrorFile("Error","Exception while uploading");
			}
	}
	
/**
 * Follows the same steps as failed_jobs_dd, reading the test's inProgressDD table instead.
 */
public void progress_job_dd(String UpdatedTime,String Server_Name,String Job_Name,String ProductionDatabase,String ErrorMessage,
		String RepositName,String Subscription_ID,String Customer,String EnvironmentName,String LOB,EgTest inputclass ){		
	
	try{	
		
		azrBackupJobsTest = (AzrBackupJobsTest)inputclass;
		Hashtable inProgress = azrBackupJobsTest.inProgressDD;
        if(azrBackupJobsTest.isDebugOn)
        	System.out.println("[AzrBackupJobsTest_DD] inProgress--->"+inProgress);
        if(inProgress != null && inProgress.size() > 0)
        {
            // The key rules match failed_jobs_dd: a lone "+" means the test's subscription_ID, and
            // a leading "+" is removed.
            String realInfo = Subscription_ID ;
            if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] realInfo--->"+realInfo);
				if("+".equalsIgnoreCase(realInfo.trim()))
					realInfo = azrBackupJobsTest.subscription_ID;
				if(realInfo.startsWith("+"))
					realInfo = realInfo.substring(1);
			ArrayList list = (ArrayList)inProgress.get(realInfo);
			if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] list--->"+list);
				if(list != null && list.size() > 0)
				{
					 for(int i = 0 ; i < list.size() ; i++)
					 {
						 String str = (String)list.get(i);
						 if(str != null && str.trim().length() > 0)
						 {
							 addLine(str.trim());
						 }
					 }		
				}
        }
	} catch (Exception e) {
		e.printStackTrace();
	}
	try{	
		// As in the other methods, the upload happens whether or not any in-progress lines were
		// found.
		uploadStatus = uploadResults(UpdatedTime,Server_Name,ProductionDatabase,ErrorMessage,
									RepositName,Subscription_ID,Customer,EnvironmentName,LOB);
		if(azrBackupJobsTest.isDebugOn)
				System.out.println("[AzrBackupJobsTest_DD] uploadStatus--->"+uploadStatus);
		if(uploadStatus)
			return;
		else
			return;
	}catch (Exception e) {
		logToErrorFile("Error","Exception while uploading");
		}
}

/**
 * Follows the same steps as failed_jobs_dd, reading the test's completedJobsDD table instead.
 */
public void completed_job_dd(String UpdatedTime,String Server_Name,String Job_Name,String ProductionDatabase,String ErrorMessage,
		String RepositName,String Subscription_ID,String Customer,String EnvironmentName,String LOB,EgTest inputclass ){		
	
	try{	
		
		azrBackupJobsTest = (AzrBackupJobsTest)inputclass;
		Hashtable completed = azrBackupJobsTest.completedJobsDD;
        if(azrBackupJobsTest.isDebugOn)
        	System.out.println("[AzrBackupJobsTest_DD] completedJobs--->"+completed);
        if(completed != null && completed.size() > 0)
        {
           String realInfo = Subscription_ID ;
           if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] realInfo--->"+realInfo);
				if("+".equalsIgnoreCase(realInfo.trim()))
					realInfo = azrBackupJobsTest.subscription_ID;
				if(realInfo.startsWith("+"))
					realInfo = realInfo.substring(1);
			ArrayList list = (ArrayList)completed.get(realInfo);
			if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] list--->"+list);
				if(list != null && list.size() > 0)
				{
					 for(int i = 0 ; i < list.size() ; i++)
					 {
						 String str = (String)list.get(i);
						 if(str != null && str.trim().length() > 0)
						 {
							 addLine(str.trim());
						 }
					 }		
				}
        }
	} catch (Exception e) {
		e.printStackTrace();
	}
	try{	
		// The upload runs even when the completed-jobs table is empty or has no entry for this
		// key.
		uploadStatus = uploadResults(UpdatedTime,Server_Name,ProductionDatabase,ErrorMessage,
									RepositName,Subscription_ID,Customer,EnvironmentName,LOB);
		if(azrBackupJobsTest.isDebugOn)
				System.out.println("[AzrBackupJobsTest_DD] uploadStatus--->"+uploadStatus);
		if(uploadStatus)
			return;
		else
			return;
	}catch (Exception e) {
		logToErrorFile("Error","Exception while uploading");
		}
}

/**
 * Follows the same steps as failed_jobs_dd, reading the test's longRuningJobsDD table instead.
 */
public void long_running_jobs_dd(String UpdatedTime,String Server_Name,String Job_Name,String ProductionDatabase,String ErrorMessage,
		String RepositName,String Subscription_ID,String Customer,String EnvironmentName,String LOB,EgTest inputclass ){		
	
	try{	
		
		azrBackupJobsTest = (AzrBackupJobsTest)inputclass;
		Hashtable longRuning = azrBackupJobsTest.longRuningJobsDD;
        if(azrBackupJobsTest.isDebugOn)
        	System.out.println("[AzrBackupJobsTest_DD] longRuningJobsDD--->"+longRuning);
        if(longRuning != null && longRuning.size() > 0)
        {
        	String realInfo = Subscription_ID;
        	if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] realInfo--->"+realInfo);
				if("+".equalsIgnoreCase(realInfo.trim()))
					realInfo = azrBackupJobsTest.subscription_ID;
				if(realInfo.startsWith("+"))
					realInfo = realInfo.substring(1);
			ArrayList list = (ArrayList)longRuning.get(realInfo);
			if(azrBackupJobsTest.isDebugOn)
            	System.out.println("[AzrBackupJobsTest_DD] list--->"+list);
				if(list != null && list.size() > 0)
				{
					 for(int i = 0 ; i < list.size() ; i++)
					 {
						 String str = (String)list.get(i);
						 if(str != null && str.trim().length() > 0)
						 {
							 addLine(str.trim());
						 }
					 }		
				}
        }
	} catch (Exception e) {
		e.printStackTrace();
	}
	try{	
		// The upload runs even when no long-running lines exist for this subscription key.
		uploadStatus = uploadResults(UpdatedTime,Server_Name,ProductionDatabase,ErrorMessage,
									RepositName,Subscription_ID,Customer,EnvironmentName,LOB);
		if(azrBackupJobsTest.isDebugOn)
				System.out.println("[AzrBackupJobsTest_DD] uploadStatus--->"+uploadStatus);
		if(uploadStatus)
			return;
		else
			return;
	}catch (Exception e) {
		logToErrorFile("Error","Exception while uploading");
		}
}


    
}
