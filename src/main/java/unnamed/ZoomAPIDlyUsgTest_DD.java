/*
 * Uploads the meeting lines that ZoomAPIDlyUsgTest collects: ZOMeet_dd casts the test, adds each
 * meetingsDD entry with addLine and sends them with uploadResults.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

/**
* Uploads the detailed lines collected by ZoomAPIDlyUsgTest.
**/

public class ZoomAPIDlyUsgTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	/**
	Constructor method.
	*/
	public ZoomAPIDlyUsgTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	Uploads the collected meeting lines on line by line basis.
	*/
	public void ZOMeet_dd(String testName, String ddMeasureName, String instanceName, 
				String reportingName, String subIndName, String eliminateDuplicate, String splitDuration, String reportBreak, String hasUrlColumn, String ddPatternToMatch, EgTest test)
	{
		try 
		{
		    // The list is read directly from the test, so it holds every line appended since the
		    // last freeTest. A null or empty list skips the upload, and a wrong test type is
		    // caught and logged.
		    ArrayList arrayListToUpload = ((ZoomAPIDlyUsgTest)test).meetingsDD;
			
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
			System.err.println("ZoomAPIDlyUsgTest-->["+reportingName+"] Error occurred while upload dd for " + ddMeasureName + " measure -- " + stackTrace);
		}
	}	
}
