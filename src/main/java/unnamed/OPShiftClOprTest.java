/*
 * Parses the JSON text that collectMeasures stores under "ClusterOperators:<reportingName>" and
 * adds one five-value measure per item name. Each Degraded, Progressing, Available, Upgradeable
 * and Disabled condition maps to 1.0 for "true" and 0.0 for "false"; it stays -5.0 when the
 * condition is absent or has another status. For the side that counts as unhealthy,
 * "reason~!~message~!~lastTransitionTime" is stored in that condition's hashtable under the item
 * name. That side is "true" for Degraded, Progressing and Disabled, and "false" for Available and
 * Upgradeable. The hashtables are rebuilt every run and in freeTest, so they only hold the latest
 * results.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class OPShiftClOprTest extends OpenshiftTestBase {

	/**
	 * Public so detail readers can fetch the condition text by item name; each table covers one
	 * condition type.
	 */
	public Hashtable degradeHash = new Hashtable();
	public Hashtable progressHash = new Hashtable();
	public Hashtable availHash = new Hashtable();
	public Hashtable upgradeHash = new Hashtable();
	public Hashtable disabledHash = new Hashtable();

	public OPShiftClOprTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		degradeHash = new Hashtable();
		progressHash = new Hashtable();
		availHash = new Hashtable();
		upgradeHash = new Hashtable();
		disabledHash = new Hashtable();
	}

	public void computeMeasures(Hashtable data) {

		degradeHash = new Hashtable();
		progressHash = new Hashtable();
		availHash = new Hashtable();
		upgradeHash = new Hashtable();
		disabledHash = new Hashtable();

		try {

			collectMeasures();

			if (measureHashTable == null || measureHashTable.size() == 0
					|| !measureHashTable.containsKey("ClusterOperators:" + reportingName)) {
				System.out.println("[OPShiftClOprTest] measureHashTable is null. so it will return !!!");
				return;
			}

			String strOut0 = (String) measureHashTable
					.get("ClusterOperators:" + reportingName);
			System.out.println("[OPShiftClOprTest] cmd0Out ==>" + strOut0);

			if (strOut0 == null || strOut0.trim().length() == 0)
				return;

			strOut0 = strOut0.trim();

			// The cast assumes the top-level JSON is an object; other shapes throw and end up in
			// the catch block.
			JsonObject jsonRoot = (JsonObject) new JsonParser().parse(strOut0);
			if (jsonRoot == null || !jsonRoot.has("items")) {
				return;
			}
			JsonArray jsonArr = (JsonArray) jsonRoot.get("items");
			if (jsonArr == null || jsonArr.size() == 0) {
				return;
			}

			int jsonarraySize = jsonArr.size();

			for (int i = 0; i < jsonarraySize; i++) {

				double degraded = -5.0;
				double progressing = -5.0;
				double available = -5.0;
				double upgradeable = -5.0;
				double disabled = -5.0;
				String metricName = "";

				JsonObject jsonObj = (JsonObject) jsonArr.get(i);

				// Items without metadata or status get no measure at all.
				if (!jsonObj.has("metadata") || !jsonObj.has("status")) {
					continue;
				}
				JsonObject metaData = (JsonObject) jsonObj.get("metadata");

				if (metaData.has("name")) {
					// Gson's toString on a string element includes the surrounding quotes, so they
					// are stripped here and below.
					metricName = replace(metaData.get("name").toString(), "\"", "");
				}

				if (metricName == null || metricName.trim().length() == 0)
					continue;

				JsonObject status = (JsonObject) jsonObj.get("status");

				// An item with no conditions is skipped entirely instead of being reported as all
				// -5.0.
				if (!status.has("conditions")) {
					continue;
				}

				JsonArray conditions = (JsonArray) status.get("conditions");

				if (conditions == null || conditions.size() == 0) {
					continue;
				}

				int conditionArrSize = conditions.size();

				// If a condition type repeats, the later entry overwrites both the value and the
				// stored detail.
				for (int j = 0; j < conditionArrSize; j++) {

					String type = "";
					String typeStatus = "";
					String reason = "";
					String message = "";
					String lastTransitTime = "";
					String diEs = "";

					JsonObject condObj = (JsonObject) conditions.get(j);
					if (condObj.has("type")) {
						type = replace(condObj.get("type").toString(), "\"", "");
					}

					if (condObj.has("status")) {
						typeStatus = replace(condObj.get("status").toString(), "\"", "");
					}

					if (condObj.has("reason")) {
						reason = replace(condObj.get("reason").toString(), "\"", "");
					}

					if (condObj.has("message")) {
						message = replace(condObj.get("message").toString(), "\"", "");
					}

					if (condObj.has("lastTransitionTime")) {
						lastTransitTime = replace(condObj.get("lastTransitionTime").toString(), "\"", "");
					}

					if (type == null || type.trim().length() == 0)
						continue;

					type = type.trim();
					// Detail string such as "R~!~M~!~T", with missing parts left empty, e.g.
					// "R~!~~!~T".
					diEs = (reason + "~!~" + message + "~!~" + lastTransitTime);

					// Type and status comparisons ignore case; condition types other than these
					// five are ignored.
					if (type.equalsIgnoreCase("Degraded")) {
						if (typeStatus.equalsIgnoreCase("true")) {
							degraded = 1.0;
							degradeHash.put(metricName, diEs);
						} else if (typeStatus.equalsIgnoreCase("false")) {
							degraded = 0.0;
						}

					} else if (type.equalsIgnoreCase("Progressing")) {

						if (typeStatus.equalsIgnoreCase("true")) {
							progressing = 1.0;
							progressHash.put(metricName, diEs);
						} else if (typeStatus.equalsIgnoreCase("false")) {
							progressing = 0.0;
						}

					} else if (type.equalsIgnoreCase("Available")) {

						if (typeStatus.equalsIgnoreCase("true")) {
							available = 1.0;
						} else if (typeStatus.equalsIgnoreCase("false")) {
							available = 0.0;
							availHash.put(metricName, diEs);
						}
					} else if (type.equalsIgnoreCase("Upgradeable")) {

						if (typeStatus.equalsIgnoreCase("true")) {
							upgradeable = 1.0;
						} else if (typeStatus.equalsIgnoreCase("false")) {
							upgradeable = 0.0;
							upgradeHash.put(metricName, diEs);
						}
					} else if (type.equalsIgnoreCase("Disabled")) {

						if (typeStatus.equalsIgnoreCase("true")) {
							disabled = 1.0;
							disabledHash.put(metricName, diEs);
						} else if (typeStatus.equalsIgnoreCase("false")) {
							disabled = 0.0;
						}
					}
				}

				// The measure order is fixed: degraded, progressing, available, upgradeable,
				// disabled.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(degraded));
				measureList.add(new Double(progressing));
				measureList.add(new Double(available));
				measureList.add(new Double(upgradeable));
				measureList.add(new Double(disabled));

				addNewMeasure(metricName, measureList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
