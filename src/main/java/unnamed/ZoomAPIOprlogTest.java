/*
 * Fetches one report date's operation logs from the API at zoomapiurl, counts the log entries and
 * keeps up to a configured number of them as detail rows. The constructor turns the Show_N_DD
 * parameter into a row cap. computeMeasures reads the date, requests that day's logs, walks every
 * returned page and reports a single count measure. ZoomAPIOprlogTest_DD.ZONoOplgs_dd later reads
 * operationsDD and uploads each row. freeTest replaces the list with an empty one, because
 * computeMeasures only appends to it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIOprlogTest extends ZoomAPIBase {

	private String reportDate = "";
	/**
	 * Row cap for operationsDD: -1 keeps every row, 0 keeps none and a positive n keeps the first
	 * n; it stays -1 when Show_N_DD is absent or blank.
	 */
	private int showNDD = -1;

	/**
	 * One row per kept log entry, with time, operator, category type, action, detail and report
	 * date joined by "~!~".
	 */
	ArrayList<String> operationsDD = new ArrayList<String>();

	public ZoomAPIOprlogTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		String val = getValueForParam("Show_N_DD");
		// Example: "all" gives -1, "none" gives 0, "25" gives 25, and text that Integer.parseInt
		// rejects, such as "ten", falls back to 10.
		if (val != null && val.trim().length() > 0 && !val.trim().equalsIgnoreCase("none"))
			if (!val.trim().equalsIgnoreCase("all")) {
				try {
					showNDD = Integer.parseInt(val.trim());
				} catch (Exception ex) {
					showNDD = 10;
				}
			} else
				showNDD = -1;
		else if (val != null && val.trim().length() > 0 && !val.trim().equalsIgnoreCase("none")
				&& val.trim().equalsIgnoreCase("all"))
			showNDD = -1;
		else if (val != null && val.trim().length() > 0 && val.trim().equalsIgnoreCase("none"))
			showNDD = 0;
	}

	public void freeTest() {
		operationsDD = new ArrayList<String>();
	}

	public void computeMeasures(Hashtable table) {
		int count = 0;
		try {
			// The date is read from the data file under ZoomAPIReport; an invalid one ends the run
			// before any request, so no measure is added.
			reportDate = readDatefromDataIniFile(readDataFile, entity, "ZoomAPIReport", false);
			if (!isValidDate(reportDate)) {
				System.err.println("ZoomAPIOprlogTest-->[" + reportingName + "] No data found for date " + reportDate);
				return;
			}

			// The same date is used for both from and to, so only that single day's logs are
			// requested, 300 per page.
			String infoUrl = "report/operationlogs?category_type=all&page_size=300&from=" + reportDate + "&to="
					+ reportDate;

			String URL = zoomapiurl + infoUrl;
			URIBuilder builder = new URIBuilder(URL);

			URI uri = builder.build();
			List<String> responseAsJson = getRequest(uri.toString());
			if (responseAsJson == null || responseAsJson.isEmpty()) {
				System.err.println("ZoomAPIOprlogTest-->[" + reportingName + "] No data found for date " + reportDate);
			} else {
				Gson gson = new Gson();
				// getRequest yields one JSON string per page; each is parsed as an array whose
				// first object carries the operation_logs list.
				for (String operationlog : responseAsJson) {
					JsonElement responseAsJsonObj = gson.fromJson(operationlog, JsonElement.class);
					JsonObject jsonObject = null;
					JsonArray jsonArray = null;
					if (responseAsJsonObj.isJsonArray())
						jsonArray = responseAsJsonObj.getAsJsonArray();
					if (!jsonArray.isJsonNull() && jsonArray.size() > 0 && jsonArray.get(0).isJsonObject())
						jsonObject = jsonArray.get(0).getAsJsonObject();
					JsonObject operationlogObj = null;
					if (jsonObject != null && jsonObject.has("operation_logs")) {
						JsonArray results = jsonObject.get("operation_logs").getAsJsonArray().isJsonNull() ? null
								: jsonObject.get("operation_logs").getAsJsonArray();
						if (results != null && results.size() > 0) {
							for (int n = 0; n < results.size(); n++) {
								JsonObject rsJsonObj = results.get(n).getAsJsonObject();
								if (rsJsonObj == null)
									continue;

								// convertDate is applied only to a real value; blank or "Not
								// Available" times are stored as they are.
								String time = isNull(findValue("time", rsJsonObj));
								if (time != null && time.trim().length() > 0
										&& !time.trim().equalsIgnoreCase("Not Available"))
									time = convertDate(time);
								String opperator = isNull(findValue("operator", rsJsonObj));
								String category_type = isNull(findValue("category_type", rsJsonObj));
								String action = isNull(findValue("action", rsJsonObj));
								String operation_detail = isNull(findValue("operation_detail", rsJsonObj));
								// Once the list reaches a positive cap, further entries are still
								// counted but not stored.
								if (showNDD == -1)
									operationsDD.add(time + "~!~" + opperator + "~!~" + category_type + "~!~" + action
											+ "~!~" + operation_detail + "~!~" + reportDate);
								else if (showNDD != 0 && operationsDD.size() < showNDD)
									operationsDD.add(time + "~!~" + opperator + "~!~" + category_type + "~!~" + action
											+ "~!~" + operation_detail + "~!~" + reportDate);
								// count covers every entry, stored or not: with a cap of 10 and 25
								// entries, the measure is 25 while operationsDD holds 10 rows.
								count++;
							}

						} else {
							System.err.println(
									"ZoomAPIOprlogTest-->[" + reportingName + "] No data found for date " + reportDate);
						}
					}
				}
			}

			// Runs after all pages are processed, with the same report date that was read at the
			// start.
			writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);

			ArrayList<Double> measures = new ArrayList<Double>();
			measures.add(new Double(count));
			// Only one value is reported; an exception anywhere above skips this call, so a failed
			// run adds no measure.
			addNewMeasure(measures);
		} catch (Exception ex) {
			String errorMessage = "ZoomAPIOprlogTest-->[" + reportingName + "] Exception occurred - " + ex;
			System.err.println(errorMessage);
			ex.printStackTrace();

		}
	}
}
