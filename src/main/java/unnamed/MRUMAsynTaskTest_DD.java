package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds detail rows for one key of the map held by MRUMAsynTaskTest and uploads them; the upload
 * step runs even when row building fails.
 */
public class MRUMAsynTaskTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	private MRUMAsynTaskTest obj = null ;
	public static String entity = "";
	
	public MRUMAsynTaskTest_DD(String entityName)
	{
		super(entityName);
		entity = entityName;
	}

	/**
	 * The method gives the number of hits for app activity list.
	 * @param methodName name of the method
	 * @param targetHost target server name
	 * @param portNo instance name
	 * @param siteName cluster name
	 * @param msmtHost host name
	 * @param state if server agent state is changed
	 * @param test is the class depends on EgTest
	 */
	public void no_of_hits_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (MRUMAsynTaskTest) test;
			
			HashMap ddHashtable = obj.ddAsynTaskHT; //response
			String topNDDCount = obj.topDDCount;
			

			// An empty or absent map returns before uploadResults, so nothing is uploaded for this
			// call.
			if(ddHashtable == null || ddHashtable.size()==0){
					return;
			}
			
			// Without a leading "+", realInfo stays empty and the lookup uses the key "", so for
			// example "+Main" looks up "Main" but "Main" looks up "".
			String realInfo = "";
			if (info.startsWith("+")) {
				realInfo = info.substring(1, info.length());		
			}
			
			if(ddHashtable != null){
				if(ddHashtable.size()>0)
				{
					ArrayList ddAsynTaskList=(ArrayList)ddHashtable.get(realInfo);
					if(ddAsynTaskList != null)
					{
						ddAsynTaskList = getFiltedDDList(ddAsynTaskList, topNDDCount);
						
						for(int i=0;i<ddAsynTaskList.size();i++){
									
							ArrayList ddList = (ArrayList) ddAsynTaskList.get(i);
							// Rows with 18 or fewer fields are skipped silently, because index 18
							// is the last one read.
							if(ddList!=null && ddList.size()>18)
								{
								
								String userExperience    = (String) ddList.get(0);
								String activity_name     = (String) ddList.get(1);
							    String device_name       = (String) ddList.get(4); 
							    String os_name           = (String) ddList.get(5);
								String os_version        = (String) ddList.get(6);
								String country           = (String) ddList.get(7);
								String exec_time         = (String) ddList.get(8);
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
								
								
								// The output field order differs from the list order: userName
								// (index 17) is placed second, and indexes 2 and 3 are never sent.
								String ddLine = userExperience+fieldSep+userName+fieldSep+activity_name+fieldSep+
										device_name+fieldSep+os_name+fieldSep+os_version+fieldSep+country+fieldSep
										+exec_time+fieldSep+battery_status+fieldSep+battery_charging_type+fieldSep+battery_level+fieldSep+
										network_status+fieldSep+network_type+fieldSep+carrier_name+fieldSep+instrumentation_type+fieldSep+sessionDuration+fieldSep+attributes ;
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
		// Runs after the try above, so rows already added by addLine are still uploaded when
		// building stops partway.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,	siteName, info, msmtHost, msmtTime, state);

		if (uploadStatus) {

		}
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("Error", entity, "Exception while uploading");

	}
			
	
	}//DD Method Ends

	
	/**
	 * Returns at most topNDDCount rows, ordered by execution time (index 8) from highest to
	 * lowest.
	 */
	private ArrayList getFiltedDDList(ArrayList ddList,String topNDDCount)
	{
		ArrayList filteredDDList = new ArrayList();
		try
		{
			// A count that is not a number, or any row whose time cannot be parsed, falls to the
			// catch and returns the input list unsorted and whole.
			int ddCount = Integer.parseInt(topNDDCount);
			ArrayList[] ddListInArray = null;
		
			int ddListSize = ddList.size();
			
			ddListInArray = new ArrayList[ddListSize];
			for(int k=0;k<ddListSize;k++){
				ddListInArray[k] = (ArrayList) ddList.get(k);
			}
			//Sorting the ddListInArray based on the response value in descending order i.e Highest value is at top.
			for(int i=0;i<ddListSize;i++){
				for(int j=0;j<i;j++){
					
					ArrayList iAList = ddListInArray[i];
					ArrayList jAList = ddListInArray[j];
					long iexecutionTime = Math.round(Double.parseDouble((String) iAList.get(8)));
					long jexecutionTime = Math.round(Double.parseDouble((String) jAList.get(8)));
					if(iexecutionTime>jexecutionTime){
						ArrayList tempList = ddListInArray[i];
						ddListInArray[i] = ddListInArray[j];
						ddListInArray[j] = tempList;
					}
				}
			}
			
			/*If DD Size is greater than topCount elements, this function puts only the top topCount elements,
			 * otherwise the complete dd rows are sent.
			 * */
			if(ddListSize > ddCount)
			{
				for(int k=0;k<ddCount;k++)
				{
					filteredDDList.add(ddListInArray[k]);
				}
			}
			else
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
