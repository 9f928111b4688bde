/*
 * Reads the account's plan usage from the API and turns each returned page into fifteen numeric
 * measures covering the base, large meeting and room plans and recording storage. Prices are not
 * in the response; each plan type is looked up in the ZoomAPIPlanDetails section of the agent's
 * eg_tests.ini. Storage values arrive as strings, either bare digits or a count with a unit.
 * getUsageInGB, helped by isNumber and roundTo, converts them to gigabytes before the usage
 * percentages are derived. No detail rows are kept.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIBuilder;

public class ZoomAPIPlanUsgTest extends ZoomAPIBase {

	/**
	 * Built from the install directory when the object is created, so the path is fixed for the
	 * object's life.
	 */
	String testINIPath = EgInstallInfo.getInstallDir() + "/agent" + "/config/eg_tests.ini";
	/**
	 * Maps a plan type string to its price; a type without an entry is reported as price -1.
	 */
	IniFile testINIFile = new IniFile(testINIPath);

	public ZoomAPIPlanUsgTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable table) {

		// The accumulators are declared before the page loop, so a page that lacks a plan section
		// reports the values left by an earlier page rather than zeros.
		double base_plan_price = 0;
		double base_plan_hosts = 0;
		double base_plan_usage = 0;
		double large_meeting_plan_hosts = 0;
		double large_meeting_plan_usage = 0;
		double zoom_room_plan_price = 0;
		double zoom_room_plan_hosts = 0;
		double zoom_room_plan_usage = 0;
		double plan_storage_gb = 0;
		double plan_storage_usage = 0;
		double plan_storage_usage_gb = 0;
		double plan_storage_perc = 0;
		double plan_storage_exceed_gb = 0;
		double free_storage_gb = 0;
		double free_storage_usage = 0;
		double free_storage_usage_gb = 0;
		double free_storage_perc = 0;

		try {

			// Plan usage is account-wide, so unlike the dated tests, no report date is read or
			// passed.
			String infoUrl = "accounts/me/plans/usage?page_size=300";

			String URL = zoomapiurl + infoUrl;
			URIBuilder builder = new URIBuilder(URL);

			URI uri = builder.build();
			List<String> responseAsJson = getRequest(uri.toString());
			if (responseAsJson == null || responseAsJson.isEmpty()) {
				System.err.println("ZoomAPIPlanUsgTest-->[" + reportingName + "]" + uri.toString() + " - API response - "
						+ responseAsJson);
			} else {

				Gson gson = new Gson();
				for (String planusage : responseAsJson) {

					JsonElement responseAsJsonObj = gson.fromJson(planusage, JsonElement.class);
					JsonObject jsonObject = null;
					JsonArray jsonArray = null;
					if (responseAsJsonObj.isJsonArray())
						jsonArray = responseAsJsonObj.getAsJsonArray();
					// Each page is parsed as an array, and only its first object is examined.
					if (!jsonArray.isJsonNull() && jsonArray.size() > 0 && jsonArray.get(0).isJsonObject())
						jsonObject = jsonArray.get(0).getAsJsonObject();

					if (jsonObject != null) {
						JsonObject base_plan_Obj = null;
						JsonObject large_meeting_plan_Obj = null;
						JsonObject zoom_room_plan_Obj = null;
						JsonObject recording_plan_Obj = null;
						// Each plan section is optional; a missing key or a JSON null value leaves
						// its object null and its measures untouched.
						if (jsonObject.has("plan_base"))
							base_plan_Obj = jsonObject.get("plan_base").isJsonNull() ? null
									: jsonObject.get("plan_base").getAsJsonObject();
						if (jsonObject.has("plan_large_meeting"))
							large_meeting_plan_Obj = jsonObject.get("plan_large_meeting").isJsonNull() ? null
									: jsonObject.get("plan_large_meeting").getAsJsonObject();
						if (jsonObject.has("plan_zoom_rooms"))
							zoom_room_plan_Obj = jsonObject.get("plan_zoom_rooms").isJsonNull() ? null
									: jsonObject.get("plan_zoom_rooms").getAsJsonObject();
						if (jsonObject.has("plan_recording"))
							recording_plan_Obj = jsonObject.get("plan_recording").isJsonNull() ? null
									: jsonObject.get("plan_recording").getAsJsonObject();

						if (base_plan_Obj != null) {
							String type = isNull(findValue("type", base_plan_Obj));
							// The price stays 0 when the type is blank or "Not Available". It
							// becomes -1, with a log line, when the type has no entry in
							// ZoomAPIPlanDetails.
							if (type != null && type.trim().length() > 0 && !type.equalsIgnoreCase("Not Available")) {
								String plan_price_str = testINIFile.getValue("ZoomAPIPlanDetails", type.trim());
								if (plan_price_str != null && plan_price_str.trim().length() > 0)
									base_plan_price = Double.parseDouble(plan_price_str.trim());
								else {
									base_plan_price = -1;
									System.err.println("ZoomAPIPlanUsgTest-->[" + reportingName
											+ "] New plan type found - " + type);
								}
							}
							// hosts and usage go through Double.parseDouble, so a non-numeric
							// value throws; the catch block then ends the run, and this and later
							// pages add no measures.
							String base_hosts = isNull(findValue("hosts", base_plan_Obj));
							if (base_hosts != null && base_hosts.trim().length() > 0
									&& !base_hosts.equalsIgnoreCase("Not Available"))
								base_plan_hosts = Double.parseDouble(base_hosts);
							String base_usage = isNull(findValue("usage", base_plan_Obj));
							if (base_usage != null && base_usage.trim().length() > 0
									&& !base_usage.equalsIgnoreCase("Not Available"))
								base_plan_usage = Double.parseDouble(base_usage);
						}

						// The large meeting section has no type, so it has no price measure.
						if (large_meeting_plan_Obj != null) {
							String lm_hosts = isNull(findValue("hosts", large_meeting_plan_Obj));
							if (lm_hosts != null && lm_hosts.trim().length() > 0
									&& !lm_hosts.equalsIgnoreCase("Not Available"))
								large_meeting_plan_hosts = Double.parseDouble(lm_hosts);
							String lm_usage = isNull(findValue("usage", large_meeting_plan_Obj));
							if (lm_usage != null && lm_usage.trim().length() > 0
									&& !lm_usage.equalsIgnoreCase("Not Available"))
								large_meeting_plan_usage = Double.parseDouble(lm_usage);
						}

						// Same price rule as the base plan, using the room plan's own type.
						if (zoom_room_plan_Obj != null) {
							String type = isNull(findValue("type", zoom_room_plan_Obj));
							if (type != null && type.trim().length() > 0 && !type.equalsIgnoreCase("Not Available")) {
								String plan_price_str = testINIFile.getValue("ZoomAPIPlanDetails", type.trim());
								if (plan_price_str != null && plan_price_str.trim().length() > 0)
									zoom_room_plan_price = Double.parseDouble(plan_price_str.trim());
								else {
									zoom_room_plan_price = -1;
									System.err.println("ZoomAPIPlanUsgTest-->[" + reportingName
											+ "] New plan type found - " + type);
								}
							}
							String zr_hosts = isNull(findValue("hosts", zoom_room_plan_Obj));
							if (zr_hosts != null && zr_hosts.trim().length() > 0
									&& !zr_hosts.equalsIgnoreCase("Not Available"))
								zoom_room_plan_hosts = Double.parseDouble(zr_hosts);
							String zr_usage = isNull(findValue("usage", zoom_room_plan_Obj));
							if (zr_usage != null && zr_usage.trim().length() > 0
									&& !zr_usage.equalsIgnoreCase("Not Available"))
								zoom_room_plan_usage = Double.parseDouble(zr_usage);
						}

						if (recording_plan_Obj != null) {
							// All five storage fields go through getUsageInGB, so each may be bare
							// digits or a count with a unit.
							String free_storage = isNull(findValue("free_storage", recording_plan_Obj));
							if (free_storage != null && free_storage.trim().length() > 0
									&& !free_storage.equalsIgnoreCase("Not Available"))
								free_storage_gb = getUsageInGB(free_storage);
							String free_storage_us = isNull(findValue("free_storage_usage", recording_plan_Obj));
							if (free_storage_us != null && free_storage_us.trim().length() > 0
									&& !free_storage_us.equalsIgnoreCase("Not Available"))
								free_storage_usage_gb = getUsageInGB(free_storage_us);
							String plan_storage = isNull(findValue("plan_storage", recording_plan_Obj));
							if (plan_storage != null && plan_storage.trim().length() > 0
									&& !plan_storage.equalsIgnoreCase("Not Available"))
								plan_storage_gb = getUsageInGB(plan_storage);
							String plan_storage_usg = isNull(findValue("plan_storage_usage", recording_plan_Obj));
							if (plan_storage_usg != null && plan_storage_usg.trim().length() > 0
									&& !plan_storage_usg.equalsIgnoreCase("Not Available"))
								plan_storage_usage_gb = getUsageInGB(plan_storage_usg);
							String storage_exceed = isNull(findValue("plan_storage_exceed", recording_plan_Obj));
							if (storage_exceed != null && storage_exceed.trim().length() > 0
									&& !storage_exceed.equalsIgnoreCase("Not Available"))
								plan_storage_exceed_gb = getUsageInGB(storage_exceed);
						}
					}

					// Percentage of the quota used; a zero or absent quota gives 0 instead of
					// dividing by zero. Example: 2.5 GB used of 5 GB gives 50.
					if (free_storage_gb > 0)
						free_storage_perc = (free_storage_usage_gb / free_storage_gb) * 100;
					else
						free_storage_perc = 0;
					if (plan_storage_gb > 0)
						plan_storage_perc = (plan_storage_usage_gb / plan_storage_gb) * 100;
					else
						plan_storage_perc = 0;

					// The position of each value identifies its measure, so the order matters:
					// base price, hosts, usage; large meeting hosts, usage; room price, hosts,
					// usage; plan storage, used, percent, exceeded; free storage, used, percent.
					ArrayList<Double> measures = new ArrayList<Double>();
					measures.add(new Double(base_plan_price));
					measures.add(new Double(base_plan_hosts));
					measures.add(new Double(base_plan_usage));
					measures.add(new Double(large_meeting_plan_hosts));
					measures.add(new Double(large_meeting_plan_usage));
					measures.add(new Double(zoom_room_plan_price));
					measures.add(new Double(zoom_room_plan_hosts));
					measures.add(new Double(zoom_room_plan_usage));
					measures.add(new Double(plan_storage_gb));
					measures.add(new Double(plan_storage_usage_gb));
					measures.add(new Double(plan_storage_perc));
					measures.add(new Double(plan_storage_exceed_gb));
					measures.add(new Double(free_storage_gb));
					measures.add(new Double(free_storage_usage_gb));
					measures.add(new Double(free_storage_perc));
					// Called once per page, so a response with several pages yields several
					// measure sets.
					addNewMeasure(measures);
				}
			}

		} catch (Exception ex) {
			String errorMessage = "ZoomAPIPlanUsgTest-->[" + reportingName + "] Exception occurred - " + ex;
			System.err.println(errorMessage);
			ex.printStackTrace();

		}
	}

	/**
	 * Scales by 10 to the power of digit, rounds to the nearest long and scales back. Example:
	 * roundTo(1.23456, 2) gives Math.round(123.456) = 123, which becomes 1.23. A negative digit is
	 * rejected.
	 */
	public double roundTo(double val, int digit) {
		if (digit < 0)
			throw new IllegalArgumentException();

		// rounds half up to the given number of decimal digits
		long factor = (long) Math.pow(10, digit);
		return (double) Math.round(val * factor) / factor;
	}

	/**
	 * Converts a storage string to GB in 1024-based steps. Bare digits are taken as GB already.
	 * Otherwise the string must be exactly a count, one space and a unit of Byte, KB, MB, GB or
	 * TB. Examples: "1536 MB" gives 1.5, "3 TB" gives 3072, and "2048 KB" gives 0.0 after
	 * rounding. An unknown unit, extra spaces or a bare decimal such as "5.5" yields 0.
	 */
	public double getUsageInGB(String usage) {
		double rt = 0.0d;
		if (usage != null && usage.trim().length() > 0) {
			if (isNumber(usage))
				rt = Double.parseDouble(usage.trim());
			else {
				String arr[] = usage.split(" ");
				if (arr != null && arr.length == 2 && arr[1] != null && arr[1].trim().length() > 0) {
					// Long.parseLong needs a whole count; "1.5 GB" throws NumberFormatException,
					// which propagates to the catch block in computeMeasures.
					if (arr[1].equalsIgnoreCase("Byte") && arr[1].trim().length() > 0)
						rt = roundTo(((Long.parseLong(arr[0].trim()) / 1024.0) / 1024.0) / 1024.0, 2);
					else if (arr[1].equalsIgnoreCase("KB"))
						rt = roundTo(((Long.parseLong(arr[0].trim()) / 1024.0) / 1024.0), 2);
					else if (arr[1].equalsIgnoreCase("MB"))
						rt = roundTo((Long.parseLong(arr[0].trim()) / 1024.0), 2);
					else if (arr[1].equalsIgnoreCase("GB"))
						rt = Long.parseLong(arr[0].trim());
					else if (arr[1].equalsIgnoreCase("TB"))
						rt = roundTo((Long.parseLong(arr[0].trim()) * 1024.0), 2);
				}
			}
		}
		return rt;
	}

	/**
	 * True only when the whole untrimmed string is ASCII digits: "42" is true, while " 42", "-1"
	 * and "4.2" are false.
	 */
	public boolean isNumber(String str) {
		boolean isNum = false;
		if (str != null && str.trim().length() > 0) {
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(str);
			isNum = m.matches();
		}
		return isNum;
	}

}
