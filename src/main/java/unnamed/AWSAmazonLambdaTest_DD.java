/*
 * Detailed-diagnosis handlers for the Lambda test. Each method casts the passed test object to
 * AWSAmazonLambdaTest and reads one of the tables that computeMeasures filled in the same poll. It
 * writes one line per instance with addLine, then uploads the collected lines. The lookup key is
 * testKey without its first character, trimmed, and it has to equal the "<function>:Summary" keys
 * the test stored. An upload exception is logged and not rethrown, so uploadStatus keeps its
 * earlier value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonLambdaTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public AWSAmazonLambdaTest_DD(String params)
	{
		super(params);
	}

	/**
	 * Lists every instance of the function as key, runTime and lastModified joined by fieldSep;
	 * state and lastUpdate are read but left out of the line. Nothing is written unless
	 * DD_For_Total was enabled.
	 */
	public void Total_functions_dd(String sourceAccount, String sourceName, String reportingName, String hostName, String parameters, String serverType, String testKey, String custom1, String custom2, String logDir,EgTest eg)
	{
		AWSAmazonLambdaTest test = (AWSAmazonLambdaTest) eg;
		Hashtable total_funData = test.total_funData;
		if(!test.isNeedDDForTotal)
			return;
		Hashtable funData = (Hashtable) total_funData.get(testKey.substring(1).trim());
		
		if (funData ==null || funData.size()==0)
			return ;

		Enumeration funInstance = funData.keys();
	
		while (funInstance.hasMoreElements()) {
			String allocatedStorageSize = "-";
			String runTime = "-";
			String lastModified = "-";
			String statusName = "-";
			String instanceKey = (String) funInstance.nextElement();
			
			Hashtable instanceGroup = (Hashtable) funData.get(instanceKey);			
			if(instanceGroup != null) {
				if(instanceGroup.containsKey("state")) {
					statusName = (String) instanceGroup.get("state");
				}
				if(instanceGroup.containsKey("runTime")) {
					runTime = (String) instanceGroup.get("runTime");
				}
				if(instanceGroup.containsKey("lastUpdate")) {
					allocatedStorageSize = (String) instanceGroup.get("lastUpdate");
				}
				if(instanceGroup.containsKey("lastModified")) {
					lastModified = (String) instanceGroup.get("lastModified");
				}
				
				addLine(instanceKey+fieldSep+runTime+fieldSep+lastModified);
			}		
		}		
		try
		{
			uploadStatus = uploadResults(sourceAccount, sourceName, hostName, parameters, serverType, testKey, custom1, custom2, logDir);
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading AWSAmazonLambdaTest_DD");
		}
	}

	/**
	 * Writes the instance names that appeared since the previous poll, as recorded in
	 * added_funData; when that table is empty, as on the first poll, nothing is written.
	 */
	public void New_functions_dd(String sourceAccount, String sourceName, String reportingName, String hostName, String parameters, String serverType, String testKey, String custom1, String custom2, String logDir, EgTest eg)
	{
		AWSAmazonLambdaTest test = (AWSAmazonLambdaTest) eg;
		Hashtable added_funData = test.added_funData;
		String functionName = testKey.substring(1).trim();
		if(added_funData == null || added_funData.size()==0)
			return;
		ArrayList newInstList = (ArrayList) added_funData.get(functionName);
		for (int i = 0; i < newInstList.size(); i++) {
			addLine((String)newInstList.get(i));
		}
		try
		{
			uploadStatus = uploadResults(sourceAccount, sourceName, hostName, parameters, serverType, testKey, custom1, custom2, logDir);
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading AWSAmazonLambdaTest_DD");
		}
	}

	/**
	 * Works like New_functions_dd, but for instances that disappeared since the previous poll.
	 */
	public void Deleted_functions_dd(String sourceAccount, String sourceName, String reportingName, String hostName, String parameters, String serverType, String testKey, String custom1, String custom2, String logDir, EgTest eg)
	{
		AWSAmazonLambdaTest test = (AWSAmazonLambdaTest) eg;
		Hashtable deleted_funData = test.deleted_funData;
		String functionName = testKey.substring(1).trim();
		if(deleted_funData == null || deleted_funData.size()==0)
			return;
		ArrayList delInstList = (ArrayList) deleted_funData.get(functionName);
		for (int i = 0; i < delInstList.size(); i++) {
			addLine((String)delInstList.get(i));
		}
		try
		{
			uploadStatus = uploadResults(sourceAccount, sourceName, hostName, parameters, serverType, testKey, custom1, custom2, logDir);
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading AWSAmazonLambdaTest_DD");
		}
	}
}
