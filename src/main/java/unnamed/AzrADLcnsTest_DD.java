/*
 * Serves the assigned-licenses drilldown of AzrADLcnsTest by reading the per-SKU user lists that
 * its computeMeasures stored in AssignedDDHash, adding each entry as a row and then uploading the
 * rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// Drilldown implementation for Azure Active Directory License test
public class AzrADLcnsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	AzrADLcnsTest azureObj = null;

	public AzrADLcnsTest_DD(String timeDiff) {
		super(timeDiff);
	}

	/**
	 * Drilldown name : Assigned_licensess 
	 * Description    : Lists the users assigned to the license of the key measure
	 *                  and how each license was assigned.
	 */
	public void Assigned_licensess_dd (String DDTableName,
			String DDTableFormat,String timeDiff,String TimeUnit,String ghostInstance,String isNaNCheck,String KeyMeasureName,String currentTime, String columnsToConsider,String entity_instance, EgTest entity_instance1) {

		
		try {
			// Works only when the instance passed in is an AzrADLcnsTest whose computeMeasures has
			// already run.
			azureObj = (AzrADLcnsTest) (entity_instance1);
			Hashtable details = (Hashtable) azureObj.AssignedDDHash;
			if (details == null || details.size() == 0) {
				if(((AzrADLcnsTest)(azureObj)).isDebugOn){
					System.out.println("[AzrADLcnsTest_DD] details is null so return!");
				}
				// Returning here also skips uploadResults, so no rows are sent.
				return;
			}
			String key = KeyMeasureName;
			// A leading "+" on the key is removed so that it matches the skuPartNumber used as the
			// table key.
			if( key.startsWith( "+" ) ) key = key.substring(1);
			ArrayList ohtList = (ArrayList) details.get(key);
			if (ohtList == null || ohtList.size() == 0) {
				return;
			}
			for (int i = 0, size = ohtList.size(); i < size; i++) {
				String instanceName = (String) ohtList.get(i);
				if (instanceName == null || instanceName.trim().length() == 0) {
					continue;
				}
				instanceName = instanceName.trim();
				String Assignedline = instanceName;
				// Each entry already holds user, display name and assignment text joined by "~!~",
				// so it is added as a row unchanged.
				addLine(Assignedline);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(DDTableName, DDTableFormat,
					TimeUnit,ghostInstance,isNaNCheck,KeyMeasureName,currentTime, columnsToConsider, entity_instance);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Splits on every separator and trims each piece, keeping empty pieces: "a~!~~!~b" gives "a",
	 * "", "b"; null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String splitStr){
		if( str == null || str.length() == 0 ) return new ArrayList(); 
		ArrayList subStrs = new ArrayList();
		int prevIndex, index, splitLen;
		prevIndex = index = 0;
		splitLen = splitStr.length();
		try {
			index = str.indexOf(splitStr);
			while ( index >= 0 ) {
				subStrs.add( str.substring( prevIndex, index ).trim() );
				prevIndex = index + splitLen;
				index = str.indexOf(splitStr, prevIndex );
			}
			subStrs.add(str.substring( prevIndex ).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subStrs;
	}
}
