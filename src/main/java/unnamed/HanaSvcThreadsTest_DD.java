/*
 * Writes per-thread detail lines for the two maximum metrics of HanaSvcThreadsTest and uploads
 * them. Each method takes the test instance and reads the matching table that computeMeasures
 * filled. It strips the leading "+" from metricName to get the group key, adds each stored line
 * for that key, then uploads. maxDuration_dd reads the duration-ordered lines and maxCpuTime_dd
 * the CPU-time-ordered ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Writes detail data for dynamic detail objects.
*/

public class HanaSvcThreadsTest_DD extends EgTest_DD
{	
	/**
	 * Holds the result of the most recent upload by either method.
	 */
	boolean uploadStatus = false;
	String className = getClass().getName();

	public HanaSvcThreadsTest_DD (String name) {
		super(name);
		System.out.println(className + " " + "constructor");
	}

	public void maxDuration_dd (String cmd, String apmName, String runName, String hostName, String instance, String tabName, String metricName, String metricDesc, String dlTable, String mySource, EgTest egTest) {
		String dInstance = " >> [ " + hostName + " ] : [ " + className + " ] : [ " + dlTable + " ] : >> [ " + cmd + "_dd ] ";
		System.out.println (dInstance + " " + " called ...");
		try {
			// egTest must be a HanaSvcThreadsTest, or the cast fails. That failure is caught
			// below, and the upload still runs.
			Hashtable ddHashtable = ((HanaSvcThreadsTest)egTest).maxThreadDDList;
			System.out.println (" (maxDuration) ddHashtable :" + ddHashtable);  
			String tmpStr = "" ;
			// Without a leading "+" the key stays empty, so no group matches and the method
			// returns without uploading.
			if (metricName.startsWith("+"))
				tmpStr = metricName.substring(1, metricName.length());

			ArrayList measureList = (ArrayList)ddHashtable.get(tmpStr);
			System.out.println (" HanaSvcThreadsTest (maxDuration) measureList :" + measureList);
		
			// A missing or empty group returns here, before uploadResults is called.
			if (measureList == null || measureList.size() < 1)
				return ;
	        
			for (int a=0; a < measureList.size(); a++)
			    addLine ((String)measureList.get(a));
		}
		catch (Exception e) {
			System.out.println (dInstance + "Exception in " + className + ".maxDuration():" + e.toString());
			e.printStackTrace();
		}

		// Reached after the lines are added, or after a failure while adding them.
		try {
			uploadStatus = uploadResults(cmd, apmName, hostName, instance, tabName, metricName, metricDesc, dlTable, mySource);
			if (!uploadStatus)
				return ;
		} 
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
			return ;
		}
	}
	

	public void maxCpuTime_dd (String cmd, String apmName, String runName, String hostName, String instance, String tabName, String metricName, String metricDesc, String dlTable, String mySource, EgTest egTest) {
		String dInstance = " >> [ " + hostName + " ] : [ " + className + " ] : [ " + dlTable + " ] : >> [ " + cmd + "_dd ] ";
		System.out.println (dInstance + " " + " called ...");
		try {
			// Same steps as maxDuration_dd, but it reads maxCPUTimeDDList, whose lines are in the
			// sorted CPU-time order.
			Hashtable ddHashtable = ((HanaSvcThreadsTest)egTest).maxCPUTimeDDList;
			System.out.println (" (maxCpuTime) ddHashtable :" + ddHashtable);
			String tmpStr = "" ;
			if (metricName.startsWith("+"))
				tmpStr = metricName.substring(1, metricName.length());

			ArrayList measureList = (ArrayList)ddHashtable.get(tmpStr);
			System.out.println (" HanaSvcThreadsTest (maxCpuTime) measureList :" + measureList);

			if (measureList == null || measureList.size() < 1)
				return ;
	        
			for (int a=0; a < measureList.size(); a++)
			    addLine ((String)measureList.get(a));
		}
		catch (Exception e) {
			System.out.println (dInstance + "Exception in " + className + ".threadCount():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(cmd, apmName, hostName, instance, tabName, metricName, metricDesc, dlTable, mySource);
			if (!uploadStatus)
				return ;
		} 
		catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
			return ;
		}
	}
		   
}
