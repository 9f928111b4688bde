package unnamed;

import java.util.Hashtable;

/**
 * Drilldown implementation for Azure Active Directory (AAD) Info test.
 *
 * Available drilldowns:
 * - Info status: Displays the detailed information stored for the measure
 * - On-premises sync enabled: Displays on-premises sync details
 */
public class AzrADInfoTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last upload and is overwritten on every drilldown call.
	 */
	boolean uploadStatus = false;
	AzrADInfoTest azureObj = null;

	/**
	 * These constants fill leading columns that this drilldown has no real values for.
	 */
	private final String Info_id = "-5.0";
	private final String Info_name = "-5.0";
	private final String Creation_Date = "-5.0";
	private final String onPremisesLastPasswordSyncDateTime = "-5.0";
	private final String onPremisesLastSyncDateTime = "-5.0";

	/**
	 * Constructor for Azure Active Directory Info drilldown.
	 */
	public AzrADInfoTest_DD(String timeDiff) {
		super(timeDiff);
	}

	/**
	 * Handles the "Info Status" drilldown request.
	 * Adds the details stored for the key measure and uploads the results.
	 *
	 * @param DDTableName Name of the drilldown table
	 * @param DDTableFormat Format of the drilldown table
	 * @param KeyMeasureName Key measure identifier
	 * @param entity_instance1 The test instance to get data from
	 */
	public void Info_status_dd(String DDTableName, String DDTableFormat, String timeDiff, String TimeUnit,
			String ghostInstance, String isNaNCheck, String KeyMeasureName, String currentTime,
			String columnsToConsider, String entity_instance, EgTest entity_instance1) {
		
		try {
			azureObj = ((AzrADInfoTest) (entity_instance1));
			Hashtable details = (Hashtable) azureObj.infoDDHash;

			if (details == null || details.size() == 0) {
				if (((AzrADInfoTest) (azureObj)).isDebugOn) {
					System.out.println("[AzrADInfoTest_DD] details is null so return!");
				}
				return;
			}
			String key = KeyMeasureName;
			if (key.startsWith("+"))
				key = key.substring(1);

			// The map key is the measure name with any leading "+" removed, matching how the test
			// stored it.
			String ohtStr = (String) details.get(key);
			if (ohtStr == null || ohtStr.trim().length() == 0) {
				return;
			}
			
			// Only the stored text is written, with no leading placeholder columns, unlike the
			// on-premises sync drilldown.
			String line = "" + ohtStr.trim();
			addLine(line);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Upload runs even when no line was added, because the early returns above leave the
		// method before this point and an exception is only printed.
		try {
			uploadStatus = uploadResults(DDTableName, DDTableFormat, TimeUnit, ghostInstance, isNaNCheck,
					KeyMeasureName, currentTime, columnsToConsider, entity_instance);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Handles the "On-premises Sync Enabled" drilldown request.
	 * Adds the on-premises synchronization details stored for the key measure,
	 * preceded by three placeholder columns, and uploads the results.
	 *
	 * @param DDTableName Name of the drilldown table
	 * @param DDTableFormat Format of the drilldown table
	 * @param KeyMeasureName Key measure identifier
	 * @param entity_instance1 The test instance to get data from
	 */
	public void On_premises_syncenabled_dd(String DDTableName, String DDTableFormat, String timeDiff, String TimeUnit,
			String ghostInstance, String isNaNCheck, String KeyMeasureName, String currentTime,
			String columnsToConsider, String entity_instance, EgTest entity_instance1) {
		
		try {
			azureObj = ((AzrADInfoTest) (entity_instance1));
			Hashtable details = (Hashtable) azureObj.onPremisesSyncEnabledDDHash;

			if (details == null || details.size() == 0) {
				if (((AzrADInfoTest) (azureObj)).isDebugOn) {
					System.out.println("[AzrADInfoTest_DD] details is null so return!");
				}
				return;
			}
			String key = KeyMeasureName;
			if (key.startsWith("+"))
				key = key.substring(1);

			String ohtStr = (String) details.get(key);
			if (ohtStr == null || ohtStr.trim().length() == 0) {
				return;
			}

			// The three constant columns pad the row so the stored sync details land in the fourth
			// and later columns of the table format.
			String line = "" + Info_id + "~!~" + Info_name + "~!~" + Creation_Date + "~!~" + ohtStr.trim();
			addLine(line);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(DDTableName, DDTableFormat, TimeUnit, ghostInstance, isNaNCheck,
					KeyMeasureName, currentTime, columnsToConsider, entity_instance);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
