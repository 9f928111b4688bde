package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds and uploads detail rows for images loaded, using rows kept by MRUMBitMapTest.
 */
public class MRUMBitMapTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private MRUMBitMapTest obj = null ;
	public static String entity = "";


	public MRUMBitMapTest_DD(String entityName)
	{
		super(entityName);
		entity = entityName;
	}

	/**
	 * The method gives the number of images loaded.
	 * @param methodName name of the method
	 * @param targetHost target server name
	 * @param portNo instance name
	 * @param siteName cluster name
	 * @param msmtHost host name
	 * @param state if server agent state is changed
	 * @param test is the class depends on EgTest
	 */
	public void no_of_images_loaded_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (MRUMBitMapTest) test;
			
			HashMap ddHashtable = obj.ddBitMapHT; //response
			String topNDDBitmapCount = obj.topDDBitmapCount;
			
			//Checking whether the dd row has to be sent or not
			if(ddHashtable == null || ddHashtable.size()==0){
					// Nothing is uploaded when there are no detail rows.
					return;
			}
			
			// realInfo is used only when info starts with "+"; otherwise the lookup key is "".
			String realInfo = "";
			if (info.startsWith("+")) {
				realInfo = info.substring(1, info.length());		
			}
			
			if(ddHashtable != null){
				if(ddHashtable.size()>0)
				{
					ArrayList ddBitMapList=(ArrayList)ddHashtable.get(realInfo);
					if(ddBitMapList != null)
					{
						
						// Limits the rows to topDDBitmapCount, ordered by the time at index 8 from
						// highest to lowest.
						ddBitMapList = getFiltedDDList(ddBitMapList, topNDDBitmapCount);
						
						for(int i=0;i<ddBitMapList.size();i++){
									
							ArrayList ddList = (ArrayList) ddBitMapList.get(i);
							// Rows must have at least 19 fields, because index 18 is read.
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
									
									
									// userName (index 17) is placed second, and indexes 2 and 3
									// are not sent.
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
		// Runs even after the row building above has thrown, so rows already added are still
		// uploaded.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName, info, msmtHost, msmtTime, state);

		if (uploadStatus) {

		}
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("Error", entity, "Exception while uploading");

	}
			
	
	}//DD Method Ends

	
	/**
	 * Returns the top topNDDCount rows by execution time. Parse failures return the input
	 * unchanged.
	 */
	private ArrayList getFiltedDDList(ArrayList ddList,String topNDDCount)
	{
		ArrayList filteredDDList = new ArrayList();
		try
		{
			// An empty or non-numeric count throws here, and all rows are then returned.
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
