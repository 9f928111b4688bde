/*
 * Uploads the detail lists gathered by ZoomAPICldStgTest. Each method casts the given test to that
 * class, reads one of its lists, adds each stored date with addLine and then calls uploadResults
 * with the settings it was passed. ZOPlanUsage_dd reads planUsageDD, ZOFreeUsage_dd reads
 * freeUsageDD and ZOUsage_dd reads usageDD. The lists are read directly from the test, so an
 * upload sees every date appended since the last freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
* Uploads the detailed lines collected by ZoomAPICldStgTest.
**/

public class ZoomAPICldStgTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods; each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;

	/**
	Constructor method.
	*/
	public ZoomAPICldStgTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	Uploads the collected plan usage lines on line by line basis.
	*/
	public void ZOPlanUsage_dd(String testName, String ddMeasureName, String instanceName, 
				String reportingName, String subIndName, String eliminateDuplicate, String splitDuration, String reportBreak, String hasUrlColumn, String ddPatternToMatch, EgTest test)
	{
		try 
		{
		    // The cast throws ClassCastException when test is another kind of test; the catch
		    // below logs it and nothing is uploaded.
		    ArrayList arrayListToUpload = ((ZoomAPICldStgTest)test).planUsageDD;
			
			// A null or empty list returns before uploadResults, so a run that found no positive
			// plan usage uploads nothing.
			if(arrayListToUpload == null || arrayListToUpload.size() == 0) {
				return;
			}
				
			for (int i = 0; arrayListToUpload.size()>i; i++ ) {
				addLine((String)arrayListToUpload.get(i)); 
			}
			
			// All lines added above go out in this single call, with the caller's settings passed
			// through unchanged.
			uploadStatus = uploadResults(testName, ddMeasureName, reportingName, subIndName, eliminateDuplicate, splitDuration, reportBreak, hasUrlColumn, ddPatternToMatch);
			if ( uploadStatus ) {
				
			}
		} catch (Exception e){
			// Any failure, including the cast, is logged with its full stack trace instead of
			// being thrown to the caller.
			String stackTrace = EgInstallInfo.getStackTraceAsString ( e );
			System.err.println("ZoomAPICldStgTest-->["+reportingName+"] Error occurred while upload dd for " + ddMeasureName + " measure -- " + stackTrace);
		}
	}	
	
	/**
	Uploads the collected free usage lines on line by line basis.
	*/
	public void ZOFreeUsage_dd(String testName, String ddMeasureName, String instanceName, 
				String reportingName, String subIndName, String eliminateDuplicate, String splitDuration, String reportBreak, String hasUrlColumn, String ddPatternToMatch, EgTest test)
	{
		try 
		{
		    // Same flow as ZOPlanUsage_dd, applied to the dates whose free_usage was positive.
		    ArrayList arrayListToUpload = ((ZoomAPICldStgTest)test).freeUsageDD;
			
			if(arrayListToUpload == null || arrayListToUpload.size() == 0) {
				return;
			}
				
			for (int i = 0; arrayListToUpload.size()>i; i++ ) {
				addLine((String)arrayListToUpload.get(i)); 
			}
			
			uploadStatus = uploadResults(testName, ddMeasureName, reportingName, subIndName, eliminateDuplicate, splitDuration, reportBreak, hasUrlColumn, ddPatternToMatch);
			if ( uploadStatus ) {
				
			}
		} catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString ( e );
			System.err.println("ZoomAPICldStgTest-->["+reportingName+"] Error occurred while upload dd for " + ddMeasureName + " measure -- " + stackTrace);
		}
	}	
	
	/**
	Uploads the collected usage lines on line by line basis.
	*/
	public void ZOUsage_dd(String testName, String ddMeasureName, String instanceName, 
				String reportingName, String subIndName, String eliminateDuplicate, String splitDuration, String reportBreak, String hasUrlColumn, String ddPatternToMatch, EgTest test)
	{
		try 
		{
		    // Same flow, applied to the dates whose usage was positive.
		    ArrayList arrayListToUpload = ((ZoomAPICldStgTest)test).usageDD;
			
			if(arrayListToUpload == null || arrayListToUpload.size() == 0) {
				return;
			}
				
			for (int i = 0; arrayListToUpload.size()>i; i++ ) {
				addLine((String)arrayListToUpload.get(i)); 
			}
			
			uploadStatus = uploadResults(testName, ddMeasureName, reportingName, subIndName, eliminateDuplicate, splitDuration, reportBreak, hasUrlColumn, ddPatternToMatch);
			if ( uploadStatus ) {
				
			}
		} catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString ( e );
			System.err.println("ZoomAPICldStgTest-->["+reportingName+"] Error occurred while upload dd for " + ddMeasureName + " measure -- " + stackTrace);
		}
	}	
}
