/*
 * Reports capacity figures for each storage listed by the manager. The constructor reads the
 * Show_all parameter, and computeMeasures fetches the storages list through the base class. Each
 * storage record becomes one row of six numbers, added under "name:id". getStrorageValue converts
 * size strings such as "1,024 GB" to terabytes before free space and used percentage are derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;

class AppVolStorageTest extends AppVolumeMgrBase {
	/**
	 * Set from Show_all; when false, storages whose status is not Existing are skipped.
	 */
	public boolean isToShowAll = false;

	public AppVolStorageTest(String argv[]) {
		super(argv);

		// Only yes or true, in any case, turn it on; an absent or other value leaves it off.
		String showAll = getValueForParam("Show_all");
		if (showAll != null && (showAll.equalsIgnoreCase("yes") || showAll.equalsIgnoreCase("true")))
			isToShowAll = true;
		else
			isToShowAll = false;
	}

	@Override
	public void computeMeasures(Hashtable args)
	{
		// isConnected is tested right after this call; when it is false, nothing is fetched.
		collectMeasures();
		if (!isConnected) {
			System.err.println(new Date() + ":" + reportingName
					+ ": AppVolStorageTest : Connection with AppVolume fails hence returning");
			return;
		}		
		ArrayList response_data = null;
		response_data =  getTestObjectData("storages",reportingName);
		if (response_data != null) {
			// Unwraps the storages envelope into a list of JSONArrays of storage maps.
			ArrayList parseData = AppVolumeHelper.parseData(response_data, "storages");
			
			if (parseData != null)
			{			
				JSONArray storage_array = null;
				long storageGrpId = 0;
				String strgeGrpName = "";	
				double strgeCapacity = -5;
				double strgeUsed = -5;
				double strgeFree = -5;
				double strgeUsedPer = -5;
				double appstkCount = -5;
				double usr_data_count = -5;
				String strStatus = "";
				
				
				for (int f = 0; f < parseData.size(); f++) {
					// -5 marks a value as not reported; these defaults are reset once per array.
					strgeGrpName = "";
					storageGrpId = 0;	
					strgeCapacity = -5;
					strgeUsed = -5;
					strgeFree = -5;
					strgeUsedPer = -5;
					appstkCount = -5;
					usr_data_count = -5;
					strStatus = "";
										
					storage_array = (JSONArray) parseData.get(f);

					if (storage_array != null && storage_array.size() > 0) {
						for (int g = 0; g < storage_array.size(); g++) {
							Map listofStorage = (Map) storage_array.get(g);
							// A null or empty storage map ends the whole method, so later storages
							// are not reported.
							if (listofStorage == null || listofStorage.size() == 0)
								return;
							if (listofStorage.containsKey("name")) 
							{
								// Records whose name is null are skipped.
								if (listofStorage.get("name") == null)
									continue;
								strgeGrpName = (String) listofStorage.get("name");
							}
							if (listofStorage.containsKey("id"))
							{
								if (listofStorage.get("id") != null)
									storageGrpId = (Long) listofStorage.get("id");										
							}
							if (listofStorage.containsKey("num_appstacks"))
							{
								if (listofStorage.get("num_appstacks") != null)
									appstkCount = (Long)listofStorage.get("num_appstacks");
							}
							if (listofStorage.containsKey("num_writables"))
							{
								if (listofStorage.get("num_writables") != null)
									usr_data_count = (Long) listofStorage.get("num_writables");
							}								
							if (listofStorage.containsKey("space_total")) 
							{
								if (listofStorage.get("space_total") != null)											
								{
									String tolatSpace = (String) listofStorage.get("space_total");
									strgeCapacity = getStrorageValue(tolatSpace);
								}									
							}
							if (listofStorage.containsKey("space_used")) 
							{
								if (listofStorage.get("space_used") != null)											
								{
									String tolatSpaceUsed = (String) listofStorage.get("space_used");
									strgeUsed = getStrorageValue(tolatSpaceUsed);
								}
							}
							// Status filtering applies only when Show_all is off; records with no
							// status are kept.
							if (!isToShowAll)
							{
								if (listofStorage.containsKey("status") && listofStorage.get("status") != null)
								{
									strStatus =  (String)listofStorage.get("status");
									
									if (strStatus != null)
									{
										if (!strStatus.equalsIgnoreCase("Existing"))
										{
											System.out.println(reportingName+ "[AppVolStorageTest] strgeGrpName  = "+ strgeGrpName+ "\t"+ "id = "+ storageGrpId+ " strStatus = "+ strStatus + "\tso continue");
											continue;
										}
									}
								}
							}
							// Free space and used percentage are derived only for positive
							// capacity and non-negative used space, otherwise they stay -5.
							// Example: 2 TB capacity and 0.5 TB used give 1.5 free and 25 percent.
							if (strgeCapacity > 0 && strgeUsed >= 0)
							{
								strgeFree = strgeCapacity - strgeUsed;
							}
							if (strgeCapacity > 0 && strgeUsed >= 0)
							{	
								strgeUsedPer   = (strgeUsed*100)/strgeCapacity;
							}
							
							// Row order is appstacks, writables, capacity, used, free, used
							// percent, with sizes in terabytes.
							ArrayList al_data = new ArrayList();
							al_data.add(new Double(appstkCount));
							al_data.add(new Double(usr_data_count));
							al_data.add(new Double(strgeCapacity));
							al_data.add(new Double(strgeUsed));
							al_data.add(new Double(strgeFree));
							al_data.add(new Double(strgeUsedPer));
							
							String objName = "";
							// The object name joins name and id, e.g. "Store:3", so storages with
							// the same name stay distinct.
							if (strgeGrpName != null)
								objName = strgeGrpName+":"+storageGrpId;
							addNewMeasure(objName, al_data);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Converts a value such as "1,024 GB" to TB
	 */
	private double getStrorageValue(String dataVal)
	{
		// Stays -5 when the text has no space after its first character, has fewer than two
		// tokens, or its number cannot be parsed.
		double retVal = -5;
		if (dataVal.indexOf(" ") > 0)
		{
			try
			{
				StringTokenizer st = new StringTokenizer(dataVal," ");
				if (st.countTokens() >= 2)
				{					
					String val = st.nextToken();
					// Thousands separators are removed before parsing.
					if (val.indexOf(",") >= 0)
						val = val.replace(",","");
					retVal = Double.parseDouble(val);
					String unit = st.nextToken().trim();
					// Divides by powers of 1024 to reach terabytes: GB by 1024, MB by 1024^2, KB
					// by 1024^3 and B by 1024^4, while other units such as TB pass unchanged and
					// negative values are not divided. Example: "1,024 GB" gives 1.0 and "512 MB"
					// about 0.00049.
					if (unit.equalsIgnoreCase("gb"))
					{
						if (retVal >= 0)
							retVal = retVal / 1024;
					}
					else if (unit.equalsIgnoreCase("mb"))
					{
						if (retVal >= 0)
							retVal = retVal / 1048576;
					}
					else if (unit.equalsIgnoreCase("kb"))
					{
						if (retVal >= 0)
							retVal = retVal / 1073741824;
					}
					else if (unit.equalsIgnoreCase("b"))
					{
						if (retVal >= 0)
							retVal = retVal / 1099511627776.0;
					}					
				}	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Runs one pass from the command line with an empty argument table.
	 */
	public static void main(String[] args)
	{
		AppVolStorageTest obj = new AppVolStorageTest(args);
		Hashtable ht_measures = new Hashtable();
		obj.computeMeasures(ht_measures);
	}
}
