/*
 * Sums the hourly crc port usage that the API reports for one report date into two measures, the
 * summed hourly max_usage and the summed total_usage. Each hour with a positive value is recorded
 * as a detail row in one of two lists. Each list is limited separately by the Show_N_DD cap parsed
 * in the constructor. ZoomAPIPortUsgTest_DD.ZOMaxUs_dd and ZOTotUs_dd read and upload these lists.
 * computeMeasures only appends, so without freeTest's empty replacements, rows would carry over
 * into its next call.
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

public class ZoomAPIPortUsgTest extends ZoomAPIBase {

	private String reportDate = "";
	/**
	 * -1 keeps all rows, 0 keeps none and n keeps the first n, applied to each list separately.
	 */
	private int showNDD = -1;

	/**
	 * Rows have the form "hour~!~date~!~reportDate", one for each hour whose max_usage was above
	 * zero.
	 */
	ArrayList<String> max_usageDD = new ArrayList<String>();
	/**
	 * Same row form, one for each hour whose total_usage was above zero.
	 */
	ArrayList<String> total_usageDD = new ArrayList<String>();

	public ZoomAPIPortUsgTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// An unparseable number falls back to 10; an absent or blank value keeps -1.
		String val = getValueForParam("Show_N_DD");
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
		max_usageDD = new ArrayList<String>();
		total_usageDD = new ArrayList<String>();
	}

	public void computeMeasures(Hashtable table) {
		int max_usage = 0;
		int total_usage = 0;

		try {
			// An invalid date from the data file ends the run before any request and without a
			// measure.
			reportDate = readDatefromDataIniFile(readDataFile, entity, "ZoomAPIReport", false);
			if (!isValidDate(reportDate)) {
				System.err.println("ZoomAPIPortUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
				return;
			}

			// from and to are the same date, so only that one day's usage is requested.
			String infoUrl = "metrics/crc?page_size=300&from=" + reportDate + "&to=" + reportDate;

			String URL = zoomapiurl + infoUrl;
			URIBuilder builder = new URIBuilder(URL);

			URI uri = builder.build();
			List<String> responseAsJson = getRequest(uri.toString());
			if (responseAsJson == null || responseAsJson.isEmpty()) {
				System.err.println("ZoomAPIPortUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
			} else {
				Gson gson = new Gson();
				for (String portusage : responseAsJson) {
					JsonElement responseAsJsonObj = gson.fromJson(portusage, JsonElement.class);
					JsonObject jsonObject = null;
					JsonArray jsonArray = null;
					if (responseAsJsonObj.isJsonArray())
						jsonArray = responseAsJsonObj.getAsJsonArray();
					if (!jsonArray.isJsonNull() && jsonArray.size() > 0 && jsonArray.get(0).isJsonObject())
						jsonObject = jsonArray.get(0).getAsJsonObject();
					JsonObject operationlogObj = null;
					if (jsonObject != null && jsonObject.has("crc_ports_usage")) {
						JsonArray results = jsonObject.get("crc_ports_usage").getAsJsonArray().isJsonNull() ? null
								: jsonObject.get("crc_ports_usage").getAsJsonArray();
						if (results != null && results.size() > 0) {
							for (int n = 0; n < results.size(); n++) {
								JsonObject result_portObj = results.get(n).getAsJsonObject();
								if (result_portObj == null)
									continue;

								// Each day entry's date_time is converted once and shared by all
								// of that day's hourly rows.
								String date_str = isNull(findValue("date_time", result_portObj));
								if (date_str != null && date_str.trim().length() > 0
										&& !date_str.trim().equalsIgnoreCase("Not Available"))
									date_str = convertDate(date_str);

								JsonObject hourly_usage_Obj = null;
								if (result_portObj != null && result_portObj.has("crc_ports_hour_usage")) {
									JsonArray hourly_usages = result_portObj.get("crc_ports_hour_usage").getAsJsonArray()
											.isJsonNull() ? null
													: result_portObj.get("crc_ports_hour_usage").getAsJsonArray();
									if (hourly_usages != null && hourly_usages.size() > 0) {
										for (int i = 0; i < hourly_usages.size(); i++) {
											JsonObject hourly_usageObj = hourly_usages.get(i).getAsJsonObject();
											if (hourly_usageObj != null) {
												String hour = isNull(findValue("hour", hourly_usageObj));
												String max_us = isNull(findValue("max_usage", hourly_usageObj));
												if (max_us != null && max_us.trim().length() > 0
														&& !max_us.equalsIgnoreCase("Not Available")) {
													// Values must be integers; a decimal such as "2.5"
													// makes Integer.parseInt throw, and the catch block
													// then skips writeToFile and the measures.
													int max_int = Integer.parseInt(max_us);

													// The values are summed, not maximized: hourly
													// maxima of 3, 0 and 2 give a max_usage of 5 and two
													// detail rows, since the zero hour is counted but
													// not listed.
													max_usage += max_int;
													if (max_int > 0) {
														if (showNDD == -1)
															max_usageDD.add(
																	hour + "~!~" + date_str + "~!~" + reportDate);
														else if (showNDD != 0 && max_usageDD.size() < showNDD)
															max_usageDD.add(
																	hour + "~!~" + date_str + "~!~" + reportDate);
													}
												}
												String total_us = isNull(findValue("total_usage", hourly_usageObj));
												if (total_us != null && total_us.trim().length() > 0
														&& !total_us.equalsIgnoreCase("Not Available")) {
													int total_int = Integer.parseInt(total_us);
													total_usage += total_int;
													// The total list fills independently, so an hour can
													// appear in one list and not the other.
													if (total_int > 0) {
														if (showNDD == -1)
															total_usageDD.add(
																	hour + "~!~" + date_str + "~!~" + reportDate);
														else if (showNDD != 0 && total_usageDD.size() < showNDD)
															total_usageDD.add(
																	hour + "~!~" + date_str + "~!~" + reportDate);
													}
												}
											}
										}

									}
								}
							}
						} else {
							System.err.println(
									"ZoomAPIPortUsgTest-->[" + reportingName + "] No data found for date " + reportDate);
						}
					}
				}
			}

			// Reached only when the request and parsing finish without an exception.
			writeToFile(readDataFile, "ZoomAPIReport", entity, reportDate);

			ArrayList<Double> measures = new ArrayList<Double>();
			measures.add(new Double(max_usage));
			measures.add(new Double(total_usage));
			// Two values in order: the summed max_usage, then the summed total_usage.
			addNewMeasure(measures);
		} catch (Exception ex) {
			String errorMessage = "ZoomAPIPortUsgTest-->[" + reportingName + "] Exception occurred - " + ex;
			System.err.println(errorMessage);
			ex.printStackTrace();

		}
	}
}
