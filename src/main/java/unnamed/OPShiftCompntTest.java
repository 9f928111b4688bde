/*
 * Reports one status measure per component from the JSON text stored under
 * "ComponentStatusesOutput:<reportingName>". parsingJsonCompontStatusValues maps each component
 * name to its condition status and also fills compontStatus_DDHash with messages for components
 * whose status is false or unknown. computeMeasures then turns each status into a number.
 * OPShiftCompntTest_DD reads compontStatus_DDHash to show detail, so the table is rebuilt on each
 * run and in freeTest.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OPShiftCompntTest extends OpenshiftTestBase {

	/**
	 * Component name to condition message, filled only for "false" or "unknown" statuses.
	 */
	public Hashtable compontStatus_DDHash = new Hashtable();
	public OPShiftCompntTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	@Override
	public void freeTest() {
		compontStatus_DDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable data) {
		compontStatus_DDHash = new Hashtable();
		try {
			Hashtable measuresHash = new Hashtable();

			collectMeasures();

			if (measureHashTable == null || measureHashTable.size() == 0
					|| !measureHashTable.containsKey("ComponentStatusesOutput:" + reportingName)) {
				if (isDebugOn) {
				System.out.println("[OPShiftCompntTest] measureHashTable is null so it will return !!!");
				}
				return;
			}
			String strOut = (String) measureHashTable.get("ComponentStatusesOutput:" + reportingName);

			if (strOut != null && strOut.length() > 0) {
				strOut = strOut.trim();
				measuresHash = parsingJsonCompontStatusValues(strOut);
			}

			// With nothing parsed, no measures are added for this run.
			if (measuresHash == null || measuresHash.size() == 0)
				return;

			// Hashtable key order is unspecified, so measures are added in no set order.
			Enumeration enu = measuresHash.keys();

			while (enu.hasMoreElements()) {
				double status = -5.0;
				String key = (String) enu.nextElement();
				if (key == null || key.trim().length() == 0) {
					continue;
				}

				key = key.trim();
				String value = (String) measuresHash.get(key);

				// "true" gives 1.0, "false" 0.0, "unknown" 2.0; anything else or blank stays -5.0.
				if (value != null && value.trim().length() > 0) {
					if (value.equalsIgnoreCase("true")) {
						status = 1.0;
					} else if (value.equalsIgnoreCase("false")) {
						status = 0.0;
					} else if (value.equalsIgnoreCase("unknown")) {
						status = 2.0;
					}
				}

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(status));

				if (isDebugOn) {
					System.out.println("[OPShiftCompntTest] info ==> "+ key + " measureList ==> " + measureList);
				}
				addNewMeasure(key,measureList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns name-to-status pairs, or an empty table when the JSON has no "items" or parsing
	 * fails.
	 */
	private Hashtable parsingJsonCompontStatusValues(String str) {
		Hashtable tb = new Hashtable();
		try {
			String jsonName = "";
			String typeStatus = "";
			String message = "";
			JsonObject jobj = getParsedJsonObject(str);
			if (jobj == null || !jobj.has("items")) {
				return tb;
			}

			JsonArray jsonarray = (JsonArray) jobj.get("items");

			if (jsonarray == null || jsonarray.size() == 0) {
				if (isDebugOn) {				
				System.out.println("[" + entity + "] parseJsonOut(-) Component status jsonArr object is null. So return empty hash");
				}
				return tb;
			}

			int jsonarraySize = jsonarray.size();

			for (int i = 0; i < jsonarraySize; i++) {
				jsonName = "";
				typeStatus = "";
				message = "";
				JsonObject object = (JsonObject) jsonarray.get(i);

				if (object.has("metadata")) {
					JsonObject metaData = (JsonObject) object.get("metadata");

					if (metaData.has("name")) {
						jsonName = replace(metaData.get("name").toString(), "\"", "");
					}
				}

				if (object.has("conditions")) {
					JsonArray condiArr = (JsonArray) object.get("conditions");

					if (condiArr != null && condiArr.size() > 0) {
						int size = condiArr.size();
						// With several conditions, the last one carrying a status and the last one
						// carrying a message win, and these can come from different entries.
						for (int j = 0; j < size; j++) {
							JsonObject condiObj = (JsonObject) condiArr.get(j);

							if (condiObj.has("status")) {
								typeStatus = replace(condiObj.get("status").toString(), "\"", "");
							}

							if (condiObj.has("message")) {
								message = replace(condiObj.get("message").toString(), "\"", "");
							}
						}
					}
				}

				// The message is recorded when the status is "false" or "unknown", ignoring case.
				if (typeStatus != null && typeStatus.trim().length() > 0
						&& typeStatus.equalsIgnoreCase("false")|| typeStatus.equalsIgnoreCase("unknown")) {
					compontStatus_DDHash.put(jsonName, message);
				}
				// Items without a name are stored under "", which computeMeasures skips as a blank
				// key.
				tb.put(jsonName, typeStatus);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tb;
	}

}
