/*
 * Writes drill-down lines for one crash measure. no_of_crashes_dd takes the MRUMCrashTest passed
 * in and looks up the row list stored in ddCrashHT under the key taken from info. It trims that
 * list to topDDCrashCount rows with getFiltedDDList and adds one line per row through addLine.
 * uploadResults runs in its own try block, so a failure while building lines is logged and the
 * upload still happens.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMCrashTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	private MRUMCrashTest obj = null ;
	/**
	 * Static, so every instance shares the entity name of the most recently constructed one; it is
	 * used in error logs.
	 */
	public static String entity = "";

	public MRUMCrashTest_DD(String entityName)
	{
		super(entityName);
		entity = entityName;
	}
	/**
	 * The method gives the number of app crashes.
	 * @param methodName name of the method
	 * @param targetHost target server name
	 * @param portNo instance name
	 * @param siteName cluster name
	 * @param msmtHost host name
	 * @param state if server agent state is changed
	 * @param test is the class depends on EgTest
	 */
	
	
	public void no_of_crashes_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test)
	{
		try
		{
			// Throws ClassCastException, caught below, if test is not an MRUMCrashTest.
			obj = (MRUMCrashTest) test;
			
			HashMap ddHashtable = obj.ddCrashHT; //response
			String topNDDCrashCount = obj.topDDCrashCount;
			
			// Returning here also skips the upload step after this try block.
			if(ddHashtable == null || ddHashtable.size()==0){
					return;
			}
			
			String realInfo = "";
			// Only info beginning with "+" gives a lookup key, namely the text after the plus;
			// otherwise realInfo stays empty.
			if (info.startsWith("+")) {
				realInfo = info.substring(1, info.length());		
			}
			
			if(ddHashtable != null){
				if(ddHashtable.size()>0){
					ArrayList ddCrashList=(ArrayList)ddHashtable.get(realInfo);
					if(ddCrashList != null)
					{
						
						ddCrashList = getFiltedDDList(ddCrashList, topNDDCrashCount);
						
						for(int i=0;i<ddCrashList.size();i++){
									
							ArrayList ddList = (ArrayList) ddCrashList.get(i);
							// Rows need at least 27 entries because the crash details sit at index
							// 26; null or shorter rows are skipped.
							if(ddList!=null && ddList.size()>26)
								{
									String Crash_details = (String) ddList.get(26);
								    // The #n# and #t# markers are removed outright before
								    // trimming, so the details go out with those markers gone.
								    Crash_details = Crash_details.replaceAll("#n#", "");
								    Crash_details = Crash_details.replaceAll("#t#", "");
								    Crash_details=Crash_details.trim();
								    
									String activityName     = (String) ddList.get(1);
								    String device_name       = (String) ddList.get(4); 
								    String os_name           = (String) ddList.get(5);
									String os_version        = (String) ddList.get(6);
									String Country           = (String) ddList.get(7);
									String battery_status    = (String) ddList.get(9);
									String battery_charging_type= (String) ddList.get(10);
									String battery_level     = (String) ddList.get(11);
									String network_status    = (String) ddList.get(12);
									String network_type      = (String) ddList.get(13);
									String carrier_name      = (String) ddList.get(14);
									String instrumentation_type = (String) ddList.get(15);
									String sessionDuration   = (String) ddList.get(16);
									String userName          = (String) ddList.get(17);
									String attributes        = (String) ddList.get(18);
									String Manufacturer      = (String) ddList.get(23);
									String App_version       = (String) ddList.get(24);
									
									
									
									
									// Field order is crash details, user, activity, device, OS
									// name and version, country, battery fields, network fields,
									// carrier, instrumentation type, app version, manufacturer,
									// session duration and attributes; index 8 is not used.
									String ddLine = Crash_details+fieldSep+userName+fieldSep+activityName+fieldSep+device_name+fieldSep+os_name+fieldSep+os_version+fieldSep+Country+fieldSep+battery_status+fieldSep+battery_charging_type+fieldSep+battery_level+fieldSep+network_status+fieldSep+network_type+fieldSep+carrier_name+fieldSep+instrumentation_type+fieldSep+App_version+fieldSep+Manufacturer+fieldSep+sessionDuration+fieldSep+attributes;
									addLine( ddLine);
								
										
									}
								}
					}
				
				}
				
			}	
		}//try ends
	
				

	catch(Exception e)
		{
				logToErrorFile("Error", entity, e.toString());
				e.printStackTrace();
		}
		//**********************************************************************************
	try {
		// Runs even when no line was added, except after the early return above.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName, info, msmtHost, msmtTime, state);

		if (uploadStatus) {

		}
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("Error", entity, "Exception while uploading");

	}
			
	
	}//DD Method Ends

	
	/**
	 * Keeps the first topNDDCount rows in their stored order, without sorting. For example, 7 rows
	 * with a count of 5 give rows 0 to 4, while 3 rows return the same list object. A non-numeric
	 * count is caught and the whole list is returned; a negative count gives an empty list.
	 */
	private ArrayList getFiltedDDList(ArrayList ddList,String topNDDCount)
	{
		ArrayList filteredDDList = new ArrayList();
		try
		{
			int ddListSize = ddList.size();
			int ddCount = Integer.parseInt(topNDDCount);
			
			
			/*If DD Size is greater than topCount elements, this function puts only the first topCount elements,
			 * otherwise the complete dd rows are sent.
			 * */
			if(ddListSize > ddCount)
			{
				for(int k=0;k<ddCount;k++)
				{
					filteredDDList.add(ddList.get(k));
				}
			}
			else if(ddListSize <= ddCount )
			{
				filteredDDList = ddList;
			}
			
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			filteredDDList = ddList;
		}
	
		return filteredDDList;
	}
}
