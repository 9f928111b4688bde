/*
 * Turns the detail records collected by a MsSqlThreadStTest into output lines and uploads them.
 * Each method casts the test object, adds every string from one of its two lists through addLine,
 * then calls uploadResults and keeps the result in uploadStatus; the two methods differ only in
 * which list they read.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlThreadStTest_DD extends EgTest_DD 
{

	boolean uploadStatus = false;
	String className = this.getClass().getName();

	public MsSqlThreadStTest_DD(String entityName) 
	{
		super(entityName);
		System.out.println(className + "constructor");
	}

	/**
	 * Uploads the queued-thread records; if testObject is not a MsSqlThreadStTest, the cast
	 * failure is caught and only the upload step runs.
	 */
	public void QueuedThreads_dd(String prefix, String userName,  String passWord,
						String hostName, String category, String instance,
						String loginProfile, String displayName, String metricName,
						String displayGroup, EgTest testObject)
	{
		String prpendWith = " >> [ "+hostName + " ] : "+"[ " + className + " ] : [ "+metricName+" ] : >> [ "+ prefix + "_dd ] ";
		try {
			MsSqlThreadStTest test = (MsSqlThreadStTest) testObject;
			ArrayList queuedWaitsList = test.queuedWaitsList;
			// A null or empty list returns at once, so nothing is uploaded for this metric.
			if ((queuedWaitsList == null)  || (queuedWaitsList.size() < 1))
			{
				return;
			}
			for(int i = 0; i < queuedWaitsList.size(); i++)
			{
				addLine((String)queuedWaitsList.get(i));
			}
		}
		catch(Exception ex)
		{
			System.out.println(prpendWith+"Exception in "+ className+ ".QueuedThreads_dd():"+ ex.toString());
			ex.printStackTrace();
		}
		// Also reached after a failure while adding lines, so any lines added before the failure
		// are still uploaded.
		try
		{
			this.uploadStatus =   uploadResults(prefix,userName,
									hostName, category, instance,
									loginProfile, displayName,metricName, displayGroup);

			if(uploadStatus == true)
			{	
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as QueuedThreads_dd, applied to the CPU-waiting records in threadwaitsCpuList.
	 */
	public void ThreadWaitsFrCpu_dd(String prefix, String userName,  String passWord,
						String hostName, String category, String instance,
						String loginProfile, String displayName, String metricName,
						String displayGroup, EgTest testObject)
	{
		String prpendWith = " >> [ "+hostName + " ] : "+"[ " + className + " ] : [ "+metricName+" ] : >> [ "+ prefix + "_dd ] ";
		try {
			MsSqlThreadStTest test = (MsSqlThreadStTest) testObject;
			ArrayList ThreadWaitsFrCpuList = test.threadwaitsCpuList;
			if ((ThreadWaitsFrCpuList == null)  || (ThreadWaitsFrCpuList.size() < 1))
			{
				return;
			}
			for(int i = 0; i < ThreadWaitsFrCpuList.size(); i++)
			{
				addLine((String)ThreadWaitsFrCpuList.get(i));
			}
		}
		catch(Exception ex)
		{
			System.out.println(prpendWith+"Exception in "+ className+ ".ThreadWaitsFrCpu_dd():"+ ex.toString());
			ex.printStackTrace();
		}
		try
		{
			this.uploadStatus =   uploadResults(prefix,userName,
									hostName, category, instance,
									loginProfile, displayName,metricName, displayGroup);

			if(uploadStatus == true)
			{	
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}
	}
}
