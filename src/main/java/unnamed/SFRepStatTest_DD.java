/*
 * Produces diagnosis lines for one test key by listing the extra replication regions that
 * SFRepStatTest gathered in its latest cycle, then uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFRepStatTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	String className = this.getClass().getName();
	public SFRepStatTest_DD(String name) {
		super(name);	
	}
	
	/**
	 * entityString is read as "+" followed by a key; "+A:r1" finds [r2, r3] and adds one line for
	 * each region.
	 */
	public void IsPrimary_dd (String normalizedFieldName, String fieldName, String testName, String groupName, String category, String agentName,
							  String entityString, String timeStamp, String infoString, String fieldSeparator, EgTest test) {

		String logId = " >> [ " +  groupName + " ] : [ " + className + " ] : [ " + infoString + " ] : >> [ " + normalizedFieldName + "_dd ] ";

		try {


			// test must be an SFRepStatTest; any other type throws here, the error is printed, and
			// the upload below still runs.
			Hashtable replicationRegionDDHash = ((SFRepStatTest)test).replicationRegionDDHash ;

			String regionName = "";

			// Without the leading "+" the key stays empty, nothing matches, and the method returns
			// before uploading.
			if(entityString.startsWith("+")) {
				regionName = entityString.substring(1, entityString.length());
			}

			ArrayList list = (ArrayList)replicationRegionDDHash.get(regionName);

			// This return also skips the upload below, so a key with no extra regions sends
			// nothing.
			if(list == null || list.size() == 0) {
				return;
			}

			for (int i = 0; i < list.size(); i++)
			{

				String infoStringRegion = (String)list.get(i);

				String regionDD = infoStringRegion;

				addLine(regionDD);

			}


		} catch (Exception e) {

			System.out.println(logId + "Exception in " + className + ".SFRepStatTest:" + e.toString());

			e.printStackTrace();

		}

		try {

			uploadStatus = uploadResults(normalizedFieldName,
										 fieldName,
										 groupName,
										 category,
										 agentName,
										 entityString,
										 timeStamp,
										 infoString,
										 fieldSeparator);

			if(!uploadStatus) return;


		}catch(Exception e) {

			logToErrorFile("Error", "Exception while uploading " + className);

			e.printStackTrace();
		}

	}
}
