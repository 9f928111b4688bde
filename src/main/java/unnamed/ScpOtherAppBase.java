/*
 * Collects monitoring data from a set of REST endpoints and caches it per server in static tables
 * that every instance shares. getData is the entry point: it locks an object unique to
 * reportingName#targetHost, runs collectDataFromSCP at most once per 90% of the measure period,
 * and then returns one cached Hashtable chosen by name. collectDataFromSCP calls the application,
 * database, machine, security rule, process, user and destination fetches in turn. Each fetch
 * calls geturlAPI, reads getResponseData and parses the JSON with json-simple into keyed lists of
 * Doubles and Strings. A row key ends in a suffix such as _vm or _dbMetrics, and the same key plus
 * _DD holds that row's detail rows. getAuditLog reads audit records separately and follows
 * next-page links by recursion.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Relies on inherited fields and helpers (geturlAPI, getResponseData, printOut, measurePeriod,
 * entity, the request name fields). Those fields are set before each request instead of being
 * passed as arguments.
 */
public class ScpOtherAppBase extends ScpNeoBase {

	/**
	 * Day first, 12-hour clock with an AM/PM marker; mySDF uses it for the time in detail rows.
	 */
	private static String myDatePattern = "dd/MM/yyyy hh:mm:ss a";
	/**
	 * Date and time separated by a space, which getAuditLog swaps for "T"; the time parts are
	 * separated by dots.
	 */
	private static String myDateAuditPattern = "yyyy-MM-dd hh.mm.ss";
	/**
	 * Per-instance formatter, used only inside getHanaXsList to render metric timestamps.
	 */
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Created with new String, so the monitor is its own object and not the shared interned
	 * literal. It guards the creation of per-server lock keys in syncHash.
	 */
	private final static String syncString = new String("SCP");
	/**
	 * A second, separate monitor that guards writes to ht_lastTime.
	 */
	private final static String syncString2 = new String("SCP");
	/**
	 * Maps reportingName#targetHost to the String object used as that server's lock. This class
	 * never removes an entry.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Gates the extra trace output in getData.
	 */
	protected boolean isDebugOn = true;

	/**
	 * Key of the server being served. getData sets it before collectDataFromSCP, which files every
	 * static table entry under it.
	 */
	protected String thisServer = null;

	/**
	 * Maps each server key to the start time, in milliseconds, of its last collection. A missing
	 * entry means the next getData call collects.
	 */
	private static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Upper-cased database names from the database_names parameter; each name drives one request
	 * in getDatabaseList.
	 */
	ArrayList includedDBList = new ArrayList();
	/**
	 * Ids of the machines seen in the current collection. The machine pass fills it and the
	 * security rule pass reads it back, so the machine pass must run first.
	 */
	ArrayList arrVmList = new ArrayList();

	/**
	 * Names from html5_application_names, one request each in getHtml5List.
	 */
	ArrayList includedHtml5List = new ArrayList();

	/**
	 * Names from hana_xs_application_names, one request each in getHanaXsList.
	 */
	ArrayList includedHanaXSList = new ArrayList();

	/**
	 * Static tables from server key to a Hashtable of metric rows, shared by all instances, so
	 * every monitor of one server reads the same data.
	 */
	protected static Hashtable hshHtml5AppProcMetrics = new Hashtable();
	protected static Hashtable hshHanaXsAppProcMetrics = new Hashtable();
	protected static Hashtable hshDbMetrics = new Hashtable();
	protected static Hashtable hshAuditList = new Hashtable();
	protected static Hashtable hshAuditListNew = new Hashtable();
	protected static Hashtable hshVMList = new Hashtable();
	protected static Hashtable hshDestConfList = new Hashtable();
	protected static Hashtable hshSecConfList = new Hashtable();
	protected static Hashtable hshUserList = new Hashtable();

	/**
	 * Reads the inclusion lists once at construction; getData reads them again before any direct
	 * fetch.
	 */
	ScpOtherAppBase(String[] args) {
		super(args);
		// Set here and cleared on the first getData call.
		isDynamicInfoTest = true;

		printOut("Measure period is " + measurePeriod);

		getTestParam();
	}

	/**
	 * Rebuilds the three inclusion lists from parameters. Each value is split on commas, and each
	 * piece is trimmed, upper-cased and stripped of all whitespace, so " my db, Other " gives
	 * [MYDB, OTHER]. A missing value, or "none" in any case, leaves the list empty, and the
	 * matching fetch then sends no requests.
	 */
	void getTestParam() {
		String s = "";
		String includeList = "";

		// Each call starts from a new list, so names from an earlier call are dropped instead of
		// being added twice.
		includedDBList = new ArrayList();

		includeList = getValueForParam("database_names");

		if (includeList != null && !includeList.equalsIgnoreCase("none")) {

			StringTokenizer iq = new StringTokenizer(includeList, ",");
			String value = null;
			while (iq.hasMoreTokens()) {
				value = iq.nextToken().trim().toUpperCase().replaceAll("\\s", "");
				includedDBList.add(value);
			}
			printOut("included db list is " + includedDBList.toString());
		}


		includedHtml5List = new ArrayList();

		includeList = getValueForParam("html5_application_names");

		if (includeList != null && !includeList.equalsIgnoreCase("none")) {

			StringTokenizer iq = new StringTokenizer(includeList, ",");
			String value = null;
			while (iq.hasMoreTokens()) {
				value = iq.nextToken().trim().toUpperCase().replaceAll("\\s", "");
				includedHtml5List.add(value);
			}
			printOut("included Html5 list is " + includedHtml5List.toString());
		}


		includedHanaXSList = new ArrayList();

		includeList = getValueForParam("hana_xs_application_names");

		if (includeList != null && !includeList.equalsIgnoreCase("none")) {

			StringTokenizer iq = new StringTokenizer(includeList, ",");
			String value = null;
			while (iq.hasMoreTokens()) {
				value = iq.nextToken().trim().toUpperCase().replaceAll("\\s", "");
				includedHanaXSList.add(value);
			}
			printOut("included Hana XS list is " + includedHanaXSList.toString());
		}

	}

	/**
	 * Returns the cached table named by requestedObj for the current server, collecting first when
	 * a collection is due. Names are matched ignoring case, and an unknown name returns null. The
	 * body runs under the server's own lock, so two monitors of one server never collect at once,
	 * while different servers run in parallel.
	 */
	Hashtable getData(String requestedObj) {
		long sTime = 0;
		long eTime = System.currentTimeMillis();
		long durationTime = 0;
		boolean bCollectData = false;
		String methodToUse = null;
		String key = null;
		// Double-checked creation. The first read skips the global monitor once the key exists.
		// The second read, inside the monitor, stops two threads from each storing a different
		// lock object for the same server.
		key = (String) syncHash.get(reportingName + "#" + targetHost);
		if (key == null) {
			synchronized (syncString) {
				key = (String) syncHash.get(reportingName + "#" + targetHost);
				if (key == null) {
					// The stored String is a new object, and it is read back so that every thread
					// locks the one instance kept in syncHash, not an equal string built
					// elsewhere.
					syncHash.put(reportingName + "#" + targetHost, new String(reportingName + "#" + targetHost));
					key = (String) syncHash.get(reportingName + "#" + targetHost);
				}
			}
		}

		// one lock object per server, shared by all monitors of that server
		synchronized (key) {
			isDynamicInfoTest = false;

			Hashtable resultTable = null;

			if (isDebugOn)
				printOut("Coming in to setData " + entity);

			// Must be set before collectDataFromSCP, which files its results under this key.
			thisServer = reportingName + "#" + targetHost;
			eTime = System.currentTimeMillis();

			Long longAppT = null;

			try {
				longAppT = (Long) ht_lastTime.get(thisServer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			long appT = 0;

			// When there is no earlier entry, appT stays 0 and durationTime is the full epoch
			// time, so the first call for a server always collects.
			if (longAppT != null)
				appT = longAppT.longValue();

			durationTime = eTime - appT;

			if (isDebugOn)
				printOut(entity + " diff " + durationTime + " mp " + (long) (0.9 * measurePeriod));

			// collect again only once 90% of the measure period has passed
			if (durationTime >= (0.9 * measurePeriod)) {
				bCollectData = true;

				// The stamp is taken before collecting, so the interval counts from the start of
				// the previous collection. Example: with measurePeriod 300000 the threshold is
				// 270000. A call 200000 after the last stamp returns cached data, and a call at
				// 280000 collects.
				final long ets = eTime;

				synchronized (syncString2) {
					try {
						ht_lastTime.put(thisServer, new Long(ets));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			printOut("collectData ? :" + bCollectData);

			if (bCollectData) {
				sTime = System.currentTimeMillis();
				// The result is not checked; callers receive data only through the static tables
				// this call fills.
				boolean collectStatus = collectDataFromSCP();
			}

			if (requestedObj.equalsIgnoreCase("hshHtml5AppProcMetrics")) {
				// An empty table is what collectDataFromSCP leaves when one of its later steps
				// fails. In that case the list is fetched directly with freshly read parameters,
				// and the result is returned without being cached.
				resultTable = (Hashtable) hshHtml5AppProcMetrics.get(thisServer);

				if (resultTable == null || resultTable.size() == 0) {
					// nothing collected yet for this server, fetch directly
					getTestParam();
					resultTable = getHtml5List();
				}

				printOut("hshHtml5AppProcMetricsNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshHanaXsAppProcMetrics")) {
				resultTable = (Hashtable) hshHanaXsAppProcMetrics.get(thisServer);

				if (resultTable == null || resultTable.size() == 0) {
					// nothing collected yet for this server, fetch directly
					getTestParam();
					resultTable = getHanaXsList();
				}

				printOut("hshHanaXsAppProcMetricsNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshDbMetrics")) {
				resultTable = (Hashtable) hshDbMetrics.get(thisServer);

				if (resultTable == null || resultTable.size() == 0) {
					// nothing collected yet for this server, fetch directly
					getTestParam();
					resultTable = getDatabaseList();
				}

				printOut("hshDbMetricsNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshAuditList")) {
				// The audit, machine, destination, security and user tables have no direct
				// fallback. They are returned as stored and are null for a server that has never
				// been collected.
				resultTable = (Hashtable) hshAuditList.get(thisServer);

				printOut("hshAuditListNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshVMList")) {
				resultTable = (Hashtable) hshVMList.get(thisServer);

				printOut("hshVMListNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshDestConfList")) {
				resultTable = (Hashtable) hshDestConfList.get(thisServer);

				printOut("hshDestConfListNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshSecConfList")) {
				resultTable = (Hashtable) hshSecConfList.get(thisServer);

				printOut("hshSecConfListNew: " + resultTable);
				return resultTable;
			} else if (requestedObj.equalsIgnoreCase("hshUserList")) {
				resultTable = (Hashtable) hshUserList.get(thisServer);

				printOut("hshUserListNew: " + resultTable);
				return resultTable;
			}

			return null;
		}

	}

	/**
	 * Requests each included application in turn and returns one table of rows keyed
	 * applicationUrl#metricName plus the fixed text apphtmlurlavail. Each row is [status code,
	 * metric value, response size in KB]. Any exception, such as a malformed response or a missing
	 * state, stops the remaining names and returns null, which discards rows already built.
	 */
	Hashtable getHtml5List() {

		try {

			printOut("getHtml5List method started ");
			Hashtable hshTemp = new Hashtable();

			for (int i = 0; i < includedHtml5List.size(); i++) {
				// No argument carries the name, so it is placed in the inherited field before
				// geturlAPI and getResponseData run.
				html5_name = (String) includedHtml5List.get(i);
				geturlAPI("html5");
				String getJsonResponseFromApp = getResponseData();
				if (getJsonResponseFromApp != null && getJsonResponseFromApp.length() > 0) {

					// Only the first entry of the returned array is read.
					JSONArray object = (JSONArray) new JSONParser().parse(getJsonResponseFromApp);
					if (object != null && object.size() > 0) {

						JSONObject activeMemory = (JSONObject) object.get(0);
						String accountId = (String) activeMemory.get("account");
						String applicationUrl = (String) activeMemory.get("application");
						String status = (String) activeMemory.get("state");

						double html5AppState1 = 0;

						ArrayList metricsList = new ArrayList();

						double html5AppState2 = -5;

						if (status.equalsIgnoreCase("ok"))
							html5AppState2 = 0;
						else if (status.equalsIgnoreCase("STABLE"))
							html5AppState2 = 1;
						else if (status.equalsIgnoreCase("warning"))
							html5AppState2 = 2;
						else if (status.equalsIgnoreCase("UNSTABLE"))
							html5AppState2 = 3;
						else if (status.equalsIgnoreCase("CRITICAL"))
							html5AppState2 = 4;

						JSONArray metrics = (JSONArray) activeMemory.get("metrics");

						if (metrics != null && metrics.size() > 0) {
							for (int k = 0; k < metrics.size(); k++) {

								JSONObject object2 = (JSONObject) metrics.get(k);
								ArrayList htmlInfoList = new ArrayList();

								String name = (String) object2.get("name");
								String statusHana = (String) object2.get("state");

								double value = 0;

								// json-simple gives Long for integral numbers and Double for the
								// rest, so both are accepted; any other type leaves 0.
								if (object2.get("value") != null && object2.get("value") instanceof Double)
									value = ((Double) object2.get("value")).doubleValue();
								else if (object2.get("value") != null && object2.get("value") instanceof Long) {
									long temp = ((Long) object2.get("value")).longValue();
									value = new Double(temp).doubleValue();
								}

								String output = (String) object2.get("output");

								// A dash replaces a missing output so that the indexOf checks
								// below never see null.
								if (output == null || output.length() == 0)
									output = "-";

								long timestamp = 0;

								if (object2.get("timestamp") != null) {
									timestamp = ((Long) object2.get("timestamp")).longValue();
								}

								// States map ignoring case: ok 0, STABLE 1, warning 2, UNSTABLE 3,
								// CRITICAL 4; anything else keeps -5.
								double html5AppStatus = -5;

								if (statusHana.equalsIgnoreCase("ok"))
									html5AppStatus = 0;
								else if (statusHana.equalsIgnoreCase("STABLE"))
									html5AppStatus = 1;
								else if (statusHana.equalsIgnoreCase("warning"))
									html5AppStatus = 2;
								else if (statusHana.equalsIgnoreCase("UNSTABLE"))
									html5AppStatus = 3;
								else if (statusHana.equalsIgnoreCase("CRITICAL"))
									html5AppStatus = 4;

								htmlInfoList.add(new Double(html5AppStatus));
								htmlInfoList.add(new Double(value));

								double lResponseTime = -5;

								// response size in KB, taken from "Response size: <n>B Response time"
								if (output.indexOf("Response size: ") > 0
										&& output.indexOf("B Response time") > 0) {

									// "Response size: " is 15 characters, so the substring starts
									// right after it. Example: "... Response size: 2048B Response
									// time ..." yields "2048", which becomes 2.0 KB. The value
									// stays -5 when the digits check fails, when either marker is
									// missing, or when the first marker sits at index 0, because
									// the test is indexOf > 0.
									String sTimeout = output.substring(
											output.indexOf("Response size: ") + 15,
											output.indexOf("B Response time"));
									if (sTimeout != null && sTimeout.length() > 0 && sTimeout.matches("\\d+")) {
										lResponseTime = Double
												.parseDouble(sTimeout) / (double) (1024);
									}
								}

								htmlInfoList.add(new Double(round(lResponseTime, 3)));

								// The key joins the application URL and the metric name with fixed
								// suffix text, so a second metric with the same name in one
								// response overwrites the first.
								hshTemp.put(applicationUrl + "#" + name + "app" + "html" + "url" + "avail",
										htmlInfoList);

							}
						}

					}

				}

			}

			return hshTemp;

		} catch (Exception e) {
			printOut("getHtml5List exception " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getHtml5List method : " + e.toString());
		}

		return null;

	}

	/**
	 * Uses the same request loop as getHtml5List over the XS application names, but splits the
	 * metrics in two. The metric named "Availability Check" gives an avail row [status, value,
	 * response size in MB]. Any other metric gives a customcheck row [status], plus a
	 * customcheck_DD entry when its status is warning or worse. Exceptions return null, as in
	 * getHtml5List.
	 */
	Hashtable getHanaXsList() {

		try {

			printOut("getHanaXsList method started ");
			Hashtable hshTemp = new Hashtable();

			for (int i = 0; i < includedHanaXSList.size(); i++) {
				// Set before geturlAPI, which takes only the request kind.
				hanaxs_name = (String) includedHanaXSList.get(i);
				geturlAPI("hanaxs");
				String getJsonResponseFromApp = getResponseData();
				if (getJsonResponseFromApp != null && getJsonResponseFromApp.length() > 0) {
					JSONArray object = (JSONArray) new JSONParser().parse(getJsonResponseFromApp);
					if (object != null && object.size() > 0) {

						JSONObject activeMemory = (JSONObject) object.get(0);
						String accountId = (String) activeMemory.get("account");
						String applicationUrl = (String) activeMemory.get("application");
						String status = (String) activeMemory.get("state");

						double hanaXsState1 = 0;

						ArrayList metricsList = new ArrayList();

						double hanaXsState2 = -5;

						JSONArray metrics = (JSONArray) activeMemory.get("metrics");

						if (metrics != null && metrics.size() > 0) {
							for (int k = 0; k < metrics.size(); k++) {

								JSONObject object2 = (JSONObject) metrics.get(k);
								ArrayList hanaInfoList = new ArrayList();

								String name = (String) object2.get("name");
								String statusHana = (String) object2.get("state");

								double value = 0;

								if (object2.get("value") != null && object2.get("value") instanceof Double)
									value = ((Double) object2.get("value")).doubleValue();
								else if (object2.get("value") != null && object2.get("value") instanceof Long) {
									long temp = ((Long) object2.get("value")).longValue();
									value = new Double(temp).doubleValue();
								}

								String output = (String) object2.get("output");
								String unit = (String) object2.get("unit");

								if (output == null || output.length() == 0)
									output = "-";

								long timestamp = 0;

								if (object2.get("timestamp") != null) {
									timestamp = ((Long) object2.get("timestamp")).longValue();
								}

								double appHanaStatus = -5;
								Date inputDate = null;

								// Both branches map states the same way (ok 0 up to CRITICAL 4,
								// otherwise -5); they differ only in the row they build.
								if (!name.equalsIgnoreCase("Availability Check")) {

									if (statusHana.equalsIgnoreCase("ok"))
										appHanaStatus = 0;
									else if (statusHana.equalsIgnoreCase("STABLE"))
										appHanaStatus = 1;
									else if (statusHana.equalsIgnoreCase("warning"))
										appHanaStatus = 2;
									else if (statusHana.equalsIgnoreCase("UNSTABLE"))
										appHanaStatus = 3;
									else if (statusHana.equalsIgnoreCase("CRITICAL"))
										appHanaStatus = 4;

									hanaInfoList.add(new Double(appHanaStatus));

									hshTemp.put(applicationUrl + "#" + name + "app" + "hana" + "url" + "customcheck",
											hanaInfoList);

									// details only for warning and worse
									if (appHanaStatus > 1) {
										// The detail row is [time as dd/MM/yyyy hh:mm:ss a or "-",
										// value as text, unit, output]. It is wrapped in an outer
										// list because each _DD entry holds a list of rows.
										ArrayList hanaInfoDetailList = new ArrayList();

										inputDate = null;

										if (timestamp > 0) {
											// The timestamp is read as epoch milliseconds; a zero
											// or missing timestamp gives "-".
											inputDate = new Date(timestamp);
										}

										if (inputDate == null) {
											hanaInfoDetailList.add("-");
										} else {
											hanaInfoDetailList.add(mySDF.format(inputDate));

										}

										hanaInfoDetailList.add(String.valueOf(value));
										hanaInfoDetailList.add(unit);

										hanaInfoDetailList.add(output);
										ArrayList arrHanaInfoList = new ArrayList();
										arrHanaInfoList.add(hanaInfoDetailList);

										hshTemp.put(applicationUrl + "#" + name + "app" + "hana" + "url" + "customcheck"
												+ "_DD", arrHanaInfoList);
									}

								} else {

									if (statusHana.equalsIgnoreCase("ok"))
										appHanaStatus = 0;
									else if (statusHana.equalsIgnoreCase("STABLE"))
										appHanaStatus = 1;
									else if (statusHana.equalsIgnoreCase("warning"))
										appHanaStatus = 2;
									else if (statusHana.equalsIgnoreCase("UNSTABLE"))
										appHanaStatus = 3;
									else if (statusHana.equalsIgnoreCase("CRITICAL"))
										appHanaStatus = 4;

									hanaInfoList.add(new Double(appHanaStatus));
									hanaInfoList.add(new Double(value));

									double lResponseTime = -5;

									if (output.indexOf("Response size: ") > 0
											&& output.indexOf("B Response time") > 0) {

										String sTimeout = output.substring(
												output.indexOf("Response size: ") + 15,
												output.indexOf("B Response time"));
										if (sTimeout != null && sTimeout.length() > 0
												&& sTimeout.matches("\\d+")) {
											// Here the digits stay in bytes and are converted
											// below. Example: 3145728 becomes 3.0 once divided by
											// 1024 * 1024.
											lResponseTime = Double
													.parseDouble(sTimeout);
										}
									}

									// response size in MB
									hanaInfoList.add(new Double(round(lResponseTime / (double) (1024 * 1024), 3)));
									hshTemp.put(applicationUrl + "#" + name + "app" + "hana" + "url" + "avail",
											hanaInfoList);
								}

							}
						}

					}

				}

			}

			return hshTemp;

		} catch (Exception e) {
			printOut("getHanaXsList exception " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getHanaXsList method : " + e.toString());
		}

		return null;

	}

	/**
	 * Requests each included database and turns its metrics into rows keyed by the dbsystem name.
	 * Load, memory, disk I/O, disk space and ping get their own parsing. Backup metrics, a fixed
	 * set of service checks, names with one fixed prefix and all other names each become a single
	 * status row under their own suffix. After the metric loop a workload row is added. Any
	 * exception returns null and drops every database.
	 */
	Hashtable getDatabaseList() {

		try {

			printOut("getDatabaseList method started ");
			Hashtable hshTemp = new Hashtable();

			for (int i = 0; i < includedDBList.size(); i++) {
				// Set before geturlAPI, which takes only the request kind.
				database_name = (String) includedDBList.get(i);
				geturlAPI("database");
				String getJsonResponseFromApp = getResponseData();
				if (getJsonResponseFromApp != null && getJsonResponseFromApp.length() > 0) {
					JSONArray object = (JSONArray) new JSONParser().parse(getJsonResponseFromApp);

					if (object != null && object.size() > 0) {

						JSONObject activeMemory = (JSONObject) object.get(0);
						String hanaAcctName = (String) activeMemory.get("account");
						String hanaSystemName = (String) activeMemory.get("dbsystem");
						String hanaDbState = (String) activeMemory.get("state");

						ArrayList hanaInfoList = new ArrayList();

						double hanaDbState2 = -5;

						JSONArray metrics = (JSONArray) activeMemory.get("metrics");

						if (metrics != null && metrics.size() > 0) {

							double cpuUtil = 0;
							double memUtil = 0;
							double diskReadUtil = 0;
							double diskWriteUtil = 0;
							String diskOutput = "";

							for (int k = 0; k < metrics.size(); k++) {

								JSONObject object2 = (JSONObject) metrics.get(k);

								ArrayList hanaDbMetricList = new ArrayList();

								String name = (String) object2.get("name");
								String statusHana = (String) object2.get("state");

								double value = 0;

								// Unlike the other fetches, a String value is also parsed as a
								// number; a non-numeric string throws and ends the method.
								if (object2.get("value") != null && object2.get("value") instanceof Double)
									value = ((Double) object2.get("value")).doubleValue();
								else if (object2.get("value") != null && object2.get("value") instanceof Long) {
									long temp = ((Long) object2.get("value")).longValue();
									value = new Double(temp).doubleValue();
								} else if (object2.get("value") != null && object2.get("value") instanceof String) {
									value = new Double(((String) object2.get("value"))).doubleValue();
								}

								String output = (String) object2.get("output");
								String unit = (String) object2.get("unit");

								if (output == null || output.length() == 0)
									output = "-";

								long timestamp = 0;

								if (object2.get("timestamp") != null) {
									timestamp = ((Long) object2.get("timestamp")).longValue();
								}

								// Every status branch below resets this to -5 before mapping.
								double appHanaStatus = -5;
								Date inputDate = null;

								if (timestamp > 0) {
									inputDate = new Date(timestamp);
								}

								// CPU and memory values are only held here. They reach the table
								// in the workload row after the loop, and the last occurrence of
								// each name wins.
								if (name.equalsIgnoreCase("CPU Load")) {

									cpuUtil = value;

								} else if (name.equalsIgnoreCase("OS Memory Usage")) {

									memUtil = value;

								} else if (name.equalsIgnoreCase("Disk IO")
										|| name.equalsIgnoreCase("Disk I/O")) {

									// output contains "DiskRead: <n>B/s"; the metric value is the write rate
									int diskReadStart = output.indexOf("DiskRead: ") + 10;
									// "DiskRead: " is 10 characters, and the read rate runs up to
									// "B/s". Example: output "DiskRead: 2048B/s" with value 4096
									// gives read 2.0 and write 4.0 after each is divided by 1024.
									diskOutput = output.substring(diskReadStart, output.indexOf("B/s", diskReadStart));

									diskReadUtil = Double.valueOf(diskOutput) / 1024;

									diskWriteUtil = value / 1024;
								}

								else if (name.equalsIgnoreCase("Used Disc Space")) {

									// The summary free space is 100 minus the reported used
									// percentage, so a value of 62 gives 38.
									double available_space = 100 - value;
									// The output is normally split on colons. When that gives
									// fewer than three pieces and the text contains "%);", it is
									// split on semicolons instead.
									StringTokenizer discSpaceToken = new StringTokenizer(output, ":");

									if (discSpaceToken.countTokens() < 3 && output.indexOf("%);") > -1) {
										discSpaceToken = new StringTokenizer(output, ";");
									}

									int iterCount = 0;
									while (discSpaceToken.hasMoreTokens()) {

										String tempToken = discSpaceToken.nextToken();

										String tempAvailableSpaceMount = "";
										String tempCapacity = "";
										String tempCapacity_percentage = "";

										iterCount++;

										int startInd = 0;
										int endInd = 0;

										// mount point, capacity in MB and used percentage of one file system
										if (tempToken.indexOf(" /") > -1) {
											// The mount point runs from the "/" after a space up
											// to the next space, and endInd then marks where the
											// capacity begins.
											startInd = tempToken.indexOf(" /");
											endInd = tempToken.indexOf(" ", startInd + 1);
											tempAvailableSpaceMount = tempToken.substring(startInd + 1, endInd);
										}

										if (tempToken.indexOf(" MB ") > -1) {
											startInd = endInd;
											endInd = tempToken.indexOf(" MB ", startInd);
											tempCapacity = tempToken.substring(startInd + 1, endInd);
										}

										if (tempToken.indexOf(" MB ") > -1) {
											// endInd now points at " MB ", so adding 5 skips those
											// four characters and one more. Example token " /data
											// 1024 MB (45% inode 3%)": mount "/data", capacity
											// "1024", used "45", free 55, stored as [1024, 45, 55]
											// under system#/data_useddiscspace.
											startInd = endInd + 5;
											tempCapacity_percentage = tempToken.substring(startInd,
													tempToken.indexOf("% inode", startInd));
										}

										// Tokens missing any of the three parts are skipped; a
										// capacity or percentage that does not parse throws and
										// ends the method.
										if (!tempAvailableSpaceMount.equals("") && !tempCapacity.equals("")
												&& !tempCapacity_percentage.equals("")) {

											double tempAvailableSpace = (100
													- Double.parseDouble(tempCapacity_percentage));
											hanaDbMetricList = new ArrayList();

											hanaDbMetricList.add(new Double(tempCapacity));
											hanaDbMetricList.add(new Double(tempCapacity_percentage));

											hanaDbMetricList.add(new Double(tempAvailableSpace));

											hshTemp.put(
													hanaSystemName + "#" + tempAvailableSpaceMount + "_"
															+ "useddiscspace",
													hanaDbMetricList);
										}
									}

									// The summary row holds -5 in the first slot, where the
									// per-mount rows hold the capacity.
									hanaDbMetricList = new ArrayList();

									hanaDbMetricList.add(new Double(-5));
									hanaDbMetricList.add(new Double(available_space));
									hanaDbMetricList.add(new Double(value));
									hshTemp.put(hanaSystemName + "#" + "Summary" + "_" + "useddiscspace",
											hanaDbMetricList);
								} else if (name.equalsIgnoreCase("Network Ping")) {

									// round trip time ("rta <n>ms") and packet loss ("lost <n>%")
									StringTokenizer pingToken = new StringTokenizer(output, ":");

									String pingTime = "";
									String packetLoss = "";

									int iterCount = 0;
									while (pingToken.hasMoreTokens()) {

										String tempToken = pingToken.nextToken();
										iterCount++;

										// The text before the first colon is skipped.
										if (iterCount == 1) {
											continue;
										}

										int startInd = 0;
										int endInd = 0;

										if (tempToken.indexOf("rta ") > -1) {
											startInd = tempToken.indexOf("rta ");
											startInd += 4;
											endInd = tempToken.indexOf("ms", startInd + 1);
											// Example: "rta 12.5ms" gives "12.5", which is divided
											// by 1000 to 0.0125 before rounding; "lost 0%" gives a
											// packet loss of 0.
											pingTime = tempToken.substring(startInd, endInd);
										}

										if (tempToken.indexOf("lost ") > -1) {
											startInd = tempToken.indexOf("lost ");
											startInd += 5;
											endInd = tempToken.indexOf("%", startInd);
											packetLoss = tempToken.substring(startInd, endInd);
										}

									}

									// If no "rta " part was found, pingTime is still empty and the
									// parse throws, so the method returns null.
									double lPingTime = Double
											.parseDouble(pingTime) / (double) (1000);

									hanaDbMetricList.add(new Double(round(lPingTime, 3)));
									// new Double parses the loss text, so a missing "lost " part
									// also throws.
									hanaDbMetricList.add(new Double(packetLoss));

									// The key carries no metric name, so each system has a single
									// ping row.
									hshTemp.put(hanaSystemName + "_" + "networkping", hanaDbMetricList);

								} else if (name.equalsIgnoreCase("HANA DB Data Backup Age")
										|| name.equalsIgnoreCase("HANA DB Data Backup Successful")
										|| name.equalsIgnoreCase("HANA DB Data Backup Exists")) {

									appHanaStatus = -5;

									if (statusHana.equalsIgnoreCase("ok"))
										appHanaStatus = 0;
									else if (statusHana.equalsIgnoreCase("STABLE"))
										appHanaStatus = 1;
									else if (statusHana.equalsIgnoreCase("warning"))
										appHanaStatus = 2;
									else if (statusHana.equalsIgnoreCase("UNSTABLE"))
										appHanaStatus = 3;
									else if (statusHana.equalsIgnoreCase("CRITICAL"))
										appHanaStatus = 4;

									hanaDbMetricList.add(new Double(appHanaStatus));

									// One status row per backup metric. A warning or worse status
									// adds a _DD entry whose only row is the raw output.
									hshTemp.put(hanaSystemName + "#" + name + "_" + "dbBck", hanaDbMetricList);

									if (appHanaStatus > 1) {
										ArrayList hanaAppDetailList = new ArrayList();

										hanaAppDetailList.add(output);

										ArrayList arrArrList = new ArrayList();
										arrArrList.add(hanaAppDetailList);

										hshTemp.put(hanaSystemName + "#" + name + "_" + "dbBck" + "_DD",
												arrArrList);
									}
								} else if (name.equalsIgnoreCase("HANA DB Log Backup Successful")
										|| name.equalsIgnoreCase("HANA DB Availability")
										|| name.equalsIgnoreCase("HANA DB Alerting Availability")
										|| name.equalsIgnoreCase("HANA DB Compile Server")
										|| name.equalsIgnoreCase("HANA DB Backup Volumes Availability")
										|| name.equalsIgnoreCase("HANA DB Service Memory Usage")
										|| name.equalsIgnoreCase("HANA XS Availability")
										|| name.equalsIgnoreCase("HANA Dump Files Count")) {

									// the alerting availability check is not reported
									if (name.equalsIgnoreCase("HANA DB Alerting Availability")) {
										continue;
									}

									appHanaStatus = -5;

									if (statusHana.equalsIgnoreCase("ok"))
										appHanaStatus = 0;
									else if (statusHana.equalsIgnoreCase("STABLE"))
										appHanaStatus = 1;
									else if (statusHana.equalsIgnoreCase("warning"))
										appHanaStatus = 2;
									else if (statusHana.equalsIgnoreCase("UNSTABLE"))
										appHanaStatus = 3;
									else if (statusHana.equalsIgnoreCase("CRITICAL"))
										appHanaStatus = 4;

									hanaDbMetricList.add(new Double(appHanaStatus));

									// Same pattern for the listed service checks, using the
									// _dbMetrics suffix.
									hshTemp.put(hanaSystemName + "#" + name + "_" + "dbMetrics", hanaDbMetricList);

									if (appHanaStatus > 1) {
										ArrayList hanaAppDetailList = new ArrayList();

										hanaAppDetailList.add(output);

										ArrayList arrArrList = new ArrayList();
										arrArrList.add(hanaAppDetailList);

										hshTemp.put(hanaSystemName + "#" + name + "_" + "dbMetrics" + "_DD",
												arrArrList);
									}

								} else if (name.startsWith("Sybase ASE")) {

									appHanaStatus = -5;

									if (statusHana.equalsIgnoreCase("ok"))
										appHanaStatus = 0;
									else if (statusHana.equalsIgnoreCase("STABLE"))
										appHanaStatus = 1;
									else if (statusHana.equalsIgnoreCase("warning"))
										appHanaStatus = 2;
									else if (statusHana.equalsIgnoreCase("UNSTABLE"))
										appHanaStatus = 3;
									else if (statusHana.equalsIgnoreCase("CRITICAL"))
										appHanaStatus = 4;

									hanaDbMetricList.add(new Double(appHanaStatus));

									// Names that start with the fixed prefix get their own suffix,
									// with the same status and detail rules.
									hshTemp.put(hanaSystemName + "#" + name + "_" + "sybase", hanaDbMetricList);

									if (appHanaStatus > 1) {
										ArrayList hanaAppDetailList = new ArrayList();

										hanaAppDetailList.add(output);

										ArrayList arrArrList = new ArrayList();
										arrArrList.add(hanaAppDetailList);

										hshTemp.put(hanaSystemName + "#" + name + "_" + "sybase" + "_DD",
												arrArrList);
									}

								}

								else {

									appHanaStatus = -5;

									if (statusHana.equalsIgnoreCase("ok"))
										appHanaStatus = 0;
									else if (statusHana.equalsIgnoreCase("STABLE"))
										appHanaStatus = 1;
									else if (statusHana.equalsIgnoreCase("warning"))
										appHanaStatus = 2;
									else if (statusHana.equalsIgnoreCase("UNSTABLE"))
										appHanaStatus = 3;
									else if (statusHana.equalsIgnoreCase("CRITICAL"))
										appHanaStatus = 4;

									hanaDbMetricList.add(new Double(appHanaStatus));

									// Every metric name not matched above ends here, with the same
									// status and detail rules.
									hshTemp.put(hanaSystemName + "#" + name + "_" + "jmxcheck", hanaDbMetricList);

									if (appHanaStatus > 1) {
										ArrayList hanaAppDetailList = new ArrayList();

										hanaAppDetailList.add(output);

										ArrayList arrArrList = new ArrayList();
										arrArrList.add(hanaAppDetailList);

										hshTemp.put(hanaSystemName + "#" + name + "_" + "jmxcheck" + "_DD",
												arrArrList);
									}

								}

							}

							// Built once per database after all its metrics. A value whose metric
							// was absent stays 0, and the disk rates are passed to round with 3.
							ArrayList hanaWorkLoadList = new ArrayList();

							hanaWorkLoadList.add(new Double(cpuUtil));
							hanaWorkLoadList.add(new Double(memUtil));
							hanaWorkLoadList.add(new Double(round(diskReadUtil, 3)));
							hanaWorkLoadList.add(new Double(round(diskWriteUtil, 3)));

							hshTemp.put(hanaSystemName + "_" + "workload", hanaWorkLoadList);
						}

					}

				}

			}

			return hshTemp;

		} catch (Exception e) {
			printOut("getDatabaseList exception " + e.getMessage());
			logToErrorFile("ERROR", entity, "Exception getDatabaseList method : " + e.toString());
		}

		return null;

	}

	/**
	 * Runs a full collection for thisServer and publishes the results into the static tables. The
	 * steps run in a fixed order: applications, XS applications, databases, machines, security
	 * rules for the machine ids just gathered, processes, users, destinations. Any exception stops
	 * the remaining steps and skips publishing, which leaves the empty tables stored at the start.
	 * The result is always true.
	 */
	boolean collectDataFromSCP() {

		Hashtable hshHtml5AppProcMetricsNew = new Hashtable();
		Hashtable hshHanaXsAppProcMetricsNew = new Hashtable();
		Hashtable hshDbMetricsNew = new Hashtable();
		Hashtable hshAuditListNew = new Hashtable();
		Hashtable hshVMListNew = new Hashtable();
		Hashtable hshDestConfListNew = new Hashtable();
		Hashtable hshSecConfListNew = new Hashtable();
		Hashtable hshUserListNew = new Hashtable();

		// The server's entries are emptied first, so a failed run leaves empty tables rather than
		// the previous results.
		arrVmList = new ArrayList();
		// Resets the static table that getAuditLog fills. What is published under hshAuditList is
		// the local table of the same name declared above.
		this.hshAuditListNew = new Hashtable();
		this.hshHtml5AppProcMetrics.put(thisServer, new Hashtable());
		this.hshHanaXsAppProcMetrics.put(thisServer, new Hashtable());
		this.hshDbMetrics.put(thisServer, new Hashtable());
		this.hshAuditList.put(thisServer, new Hashtable());
		this.hshVMList.put(thisServer, new Hashtable());
		this.hshDestConfList.put(thisServer, new Hashtable());
		this.hshSecConfList.put(thisServer, new Hashtable());
		this.hshUserList.put(thisServer, new Hashtable());

		try {

			printOut("collectDataFromSCP method started ");

			hshHtml5AppProcMetricsNew = getHtml5List();

			printOut("hshHtml5AppProcMetricsNew " + hshHtml5AppProcMetricsNew);

			hshHanaXsAppProcMetricsNew = getHanaXsList();

			printOut("hshHanaXsAppProcMetricsNew " + hshHanaXsAppProcMetricsNew);

			hshDbMetricsNew = getDatabaseList();

			printOut("hshDbMetricsNew " + hshDbMetricsNew);

			// Each machine entry carries nested accessPoint, volume and volumeSnapshot objects,
			// read without null checks, so a machine lacking one of them ends the run.
			geturlAPI("VirtualMachines");
			String getJsonResponseFromApp = getResponseData();
			printOut("VM getJsonResponseFromApp " + getJsonResponseFromApp);

			if (getJsonResponseFromApp != null && getJsonResponseFromApp.length() > 0) {

				printOut("VM started ");
				JSONArray object = (JSONArray) new JSONParser().parse(getJsonResponseFromApp);

				if (object != null && object.size() > 0) {

					String creatingVM = "";
					String creatingVolume = "";
					String deletingVolume = "";

					for (int i = 0; i < object.size(); i++) {

						ArrayList arrCreateVM = new ArrayList();
						ArrayList arrCreateVolume = new ArrayList();
						ArrayList arrDeleteVolume = new ArrayList();

						JSONObject activeMemory = (JSONObject) object.get(i);

						ArrayList arrListTemp = new ArrayList();
						String vmName = "";

						String id = (String) activeMemory.get("id");

						// Set for each machine here; the security rule pass sets it again from
						// arrVmList before each request.
						strVmID = id;

						String securityGroupID = (String) activeMemory.get("securityGroupId");
						String name = (String) activeMemory.get("name");

						vmName = name;

						String size = (String) activeMemory.get("size");
						String ipAddress = (String) activeMemory.get("ipAddress");
						String timestampOwnVM = (String) activeMemory.get("timestamp");
						String publicKey = (String) activeMemory.get("publicKey");
						String status = (String) activeMemory.get("status");
						String createdAt = (String) activeMemory.get("createdAt");
						String lastModifiedAt = (String) activeMemory.get("lastModifiedAt");

						double statusVlVM = -5;

						// Machine states map ignoring case: STARTING 0, STARTED 1, REBOOTING 2,
						// DELETING 3, STOPPED 4, FAILED 5; anything else keeps -5.
						if (status.equalsIgnoreCase("STARTING")) {
							statusVlVM = 0;
						} else if (status.equalsIgnoreCase("STARTED")) {
							statusVlVM = 1;
						} else if (status.equalsIgnoreCase("REBOOTING")) {
							statusVlVM = 2;
						} else if (status.equalsIgnoreCase("DELETING")) {
							statusVlVM = 3;
						} else if (status.equalsIgnoreCase("STOPPED")) {
							statusVlVM = 4;
						} else if (status.equalsIgnoreCase("FAILED")) {
							statusVlVM = 5;
						}

						ArrayList arrVMStatus = new ArrayList();

						arrVMStatus.add(new Double(statusVlVM));
						// Status row keyed machineName#id_vm; its detail list is stored under the
						// same key plus _DD at the end of this pass.
						hshVMListNew.put(vmName + "#" + id + "_vm", arrVMStatus);

						JSONObject accessPoint = (JSONObject) activeMemory.get("accessPoint");

						String id_access = (String) accessPoint.get("id");
						String url = (String) accessPoint.get("url");
						String virtualMachineId = (String) accessPoint.get("virtualMachineId");

						ArrayList arrVMVM = new ArrayList();

						// Detail row order: security group, size, address, time stamp, public key,
						// created, modified, access point id, access point URL.
						arrVMVM.add(securityGroupID);
						arrVMVM.add(size);
						arrVMVM.add(ipAddress);
						arrVMVM.add(timestampOwnVM);
						arrVMVM.add(publicKey);
						arrVMVM.add(createdAt);
						arrVMVM.add(lastModifiedAt);
						arrVMVM.add(id_access);
						arrVMVM.add(url);

						// details only for failed machines
						if (statusVlVM == 5)
							arrCreateVM.add(arrVMVM);

						// Collected for every machine, whatever its state, so rules are fetched
						// for all of them.
						arrVmList.add(id);

						JSONObject volume = (JSONObject) activeMemory.get("volume");

						String id_volume = (String) volume.get("id");
						String name_volume = (String) volume.get("name");
						String status_volume = (String) volume.get("status");
						String size_volume = "";

						// json-simple gives Long or Double for numbers; any other type leaves the
						// size empty.
						if (volume.get("size") instanceof Integer)
							size_volume = String.valueOf((Integer) volume.get("size"));
						else if (volume.get("size") instanceof Double)
							size_volume = String.valueOf((Double) volume.get("size"));
						else if (volume.get("size") instanceof Long)
							size_volume = String.valueOf((Long) volume.get("size"));

						String attachedToVm = (String) volume.get("attachedToVm");
						String createdAt_volume = (String) volume.get("createdAt");

						double statusVlVolume = -5;

						// Volume and snapshot states share one scale, from AVAILABLE 0 to ERROR
						// 13, and accept both the underscore and the hyphen spelling; unknown
						// states keep -5.
						if (status_volume.equalsIgnoreCase("AVAILABLE")) {
							statusVlVolume = 0;
						} else if (status_volume.equalsIgnoreCase("ATTACHING")) {
							statusVlVolume = 1;
						} else if (status_volume.equalsIgnoreCase("BACKING_UP")
								|| status_volume.equalsIgnoreCase("BACKING-UP")) {
							statusVlVolume = 2;
						} else if (status_volume.equalsIgnoreCase("CREATING")) {
							statusVlVolume = 3;
						} else if (status_volume.equalsIgnoreCase("DOWNLOADING")) {
							statusVlVolume = 4;
						} else if (status_volume.equalsIgnoreCase("UPLOADING")) {
							statusVlVolume = 5;
						} else if (status_volume.equalsIgnoreCase("DETACHING")) {
							statusVlVolume = 6;
						} else if (status_volume.equalsIgnoreCase("RESTORING_BACKUP")
								|| status_volume.equalsIgnoreCase("RESTORING-BACKUP")) {
							statusVlVolume = 7;
						} else if (status_volume.equalsIgnoreCase("IN_USE") || status_volume.equalsIgnoreCase("IN-USE")) {
							statusVlVolume = 8;
						} else if (status_volume.equalsIgnoreCase("DELETING")) {
							statusVlVolume = 9;
						} else if (status_volume.equalsIgnoreCase("UNRECOGNIZED")) {
							statusVlVolume = 10;
						} else if (status_volume.equalsIgnoreCase("ERROR_RESTORING")
								|| status_volume.equalsIgnoreCase("ERROR-RESTORING")) {
							statusVlVolume = 11;
						} else if (status_volume.equalsIgnoreCase("ERROR_DELETING")
								|| status_volume.equalsIgnoreCase("ERROR-DELETING")) {
							statusVlVolume = 12;
						} else if (status_volume.equalsIgnoreCase("ERROR")) {
							statusVlVolume = 13;
						}

						ArrayList arrVMVolume = new ArrayList();

						arrVMVolume.add(new Double(statusVlVolume));
						// Keyed by volume name and id, so a volume listed under two machines keeps
						// the row from the later one.
						hshVMListNew.put(name_volume + "#" + id_volume + "_volume", arrVMVolume);

						ArrayList arrVolume = new ArrayList();

						arrVolume.add(attachedToVm);
						arrVolume.add(size_volume);
						arrVolume.add(createdAt_volume);

						// details only for error states
						if (statusVlVolume > 10)
							arrCreateVolume.add(arrVolume);

						// The snapshot is read just like the volume, including the size type
						// checks and the state scale.
						JSONObject volumeSnapshot = (JSONObject) activeMemory.get("volumeSnapshot");

						String id_snap = (String) volumeSnapshot.get("id");
						String name_snap = (String) volumeSnapshot.get("name");
						String status_snap = (String) volumeSnapshot.get("status");
						String size_snap = "";

						if (volumeSnapshot.get("size") instanceof Integer)
							size_snap = String.valueOf((Integer) volumeSnapshot.get("size"));
						else if (volumeSnapshot.get("size") instanceof Double)
							size_snap = String.valueOf((Double) volumeSnapshot.get("size"));
						else if (volumeSnapshot.get("size") instanceof Long)
							size_snap = String.valueOf((Long) volumeSnapshot.get("size"));

						String volumeId_snap = (String) volumeSnapshot.get("volumeId");
						String createdAt_snap = (String) volumeSnapshot.get("createdAt");

						double statusVlSnap = -5;

						if (status_snap.equalsIgnoreCase("AVAILABLE")) {
							statusVlSnap = 0;
						} else if (status_snap.equalsIgnoreCase("ATTACHING")) {
							statusVlSnap = 1;
						} else if (status_snap.equalsIgnoreCase("BACKING_UP")
								|| status_snap.equalsIgnoreCase("BACKING-UP")) {
							statusVlSnap = 2;
						} else if (status_snap.equalsIgnoreCase("CREATING")) {
							statusVlSnap = 3;
						} else if (status_snap.equalsIgnoreCase("DOWNLOADING")) {
							statusVlSnap = 4;
						} else if (status_snap.equalsIgnoreCase("UPLOADING")) {
							statusVlSnap = 5;
						} else if (status_snap.equalsIgnoreCase("DETACHING")) {
							statusVlSnap = 6;
						} else if (status_snap.equalsIgnoreCase("RESTORING_BACKUP")
								|| status_snap.equalsIgnoreCase("RESTORING-BACKUP")) {
							statusVlSnap = 7;
						} else if (status_snap.equalsIgnoreCase("IN_USE") || status_snap.equalsIgnoreCase("IN-USE")) {
							statusVlSnap = 8;
						} else if (status_snap.equalsIgnoreCase("DELETING")) {
							statusVlSnap = 9;
						} else if (status_snap.equalsIgnoreCase("UNRECOGNIZED")) {
							statusVlSnap = 10;
						} else if (status_snap.equalsIgnoreCase("ERROR_RESTORING")
								|| status_snap.equalsIgnoreCase("ERROR-RESTORING")) {
							statusVlSnap = 11;
						} else if (status_snap.equalsIgnoreCase("ERROR_DELETING")
								|| status_snap.equalsIgnoreCase("ERROR-DELETING")) {
							statusVlSnap = 12;
						} else if (status_snap.equalsIgnoreCase("ERROR")) {
							statusVlSnap = 13;
						}

						ArrayList arrVMSnap = new ArrayList();
						arrVMSnap.add(new Double(statusVlSnap));
						hshVMListNew.put(name_snap + "#" + id_snap + "_volsnap", arrVMSnap);

						ArrayList arrVolSnap = new ArrayList();
						arrVolSnap.add(volumeId_snap);
						arrVolSnap.add(size_snap);
						arrVolSnap.add(createdAt_snap);

						// Only the three error states (11 to 13) add a snapshot detail row.
						if (statusVlSnap > 10)
							arrDeleteVolume.add(arrVolSnap);

						// All three _DD entries are written for every machine; a list is empty
						// when there is nothing to show.
						hshVMListNew.put(vmName + "#" + id + "_vm" + "_DD", arrCreateVM);
						hshVMListNew.put(name_volume + "#" + id_volume + "_volume" + "_DD", arrCreateVolume);
						hshVMListNew.put(name_snap + "#" + id_snap + "_volsnap" + "_DD", arrDeleteVolume);

					}

				}

			}

			printOut("VM hshVMListNew" + hshVMListNew);

			// Must follow the machine pass, which fills arrVmList; an empty list means no rule
			// requests.
			for (int i = 0; i < arrVmList.size(); i++) {

				strVmID = (String) arrVmList.get(i);
				geturlAPI("securityGroupRules");
				String securityGroupResponse = getResponseData();
				if (securityGroupResponse != null && securityGroupResponse.length() > 0) {

					JSONArray object = (JSONArray) new JSONParser().parse(securityGroupResponse);

					if (object != null && object.size() > 0) {

						for (int j = 0; j < object.size(); j++) {

							String strIpRanges = "";

							JSONObject activeMemory = (JSONObject) object.get(j);

							String ruleId = (String) activeMemory.get("id");
							String vmId = (String) activeMemory.get("virtualMachineId");
							String ruleType = (String) activeMemory.get("type");
							String source = (String) activeMemory.get("source");
							String protocol = (String) activeMemory.get("protocol");

							String fromPort = "";
							String toPort = "";

							// A port of any other type, or a missing port, stays empty and is
							// shown as "-" below.
							if (activeMemory.get("fromPort") instanceof Integer) {
								fromPort = String.valueOf((Integer) activeMemory.get("fromPort"));
							} else if (activeMemory.get("fromPort") instanceof Long) {
								fromPort = String.valueOf((Long) activeMemory.get("fromPort"));
							} else if (activeMemory.get("fromPort") instanceof Double) {
								fromPort = String.valueOf((Double) activeMemory.get("fromPort"));
							}

							if (activeMemory.get("toPort") instanceof Integer) {
								toPort = String.valueOf((Integer) activeMemory.get("toPort"));
							} else if (activeMemory.get("toPort") instanceof Long) {
								toPort = String.valueOf((Long) activeMemory.get("toPort"));
							} else if (activeMemory.get("toPort") instanceof Double) {
								toPort = String.valueOf((Double) activeMemory.get("toPort"));
							}
							JSONArray ipRanges = (JSONArray) activeMemory.get("ipRanges");

							if (ipRanges != null) {

								// The ranges are joined with commas, so ["a", "b"] becomes "a,b".
								for (int m = 0; m < ipRanges.size(); m++) {

									if (m == 0)
										strIpRanges = (String) ipRanges.get(m);
									else
										strIpRanges = strIpRanges + "," + (String) ipRanges.get(m);
								}

							}

							// Blank fields become "-", so every rule row keeps seven text columns.
							if (vmId == null || vmId.equalsIgnoreCase(""))
								vmId = "-";

							if (ruleType == null || ruleType.equalsIgnoreCase(""))
								ruleType = "-";

							if (source == null || source.equalsIgnoreCase(""))
								source = "-";

							if (protocol == null || protocol.equalsIgnoreCase(""))
								protocol = "-";

							if (fromPort == null || fromPort.equalsIgnoreCase(""))
								fromPort = "-";

							if (toPort == null || toPort.equalsIgnoreCase(""))
								toPort = "-";

							if (strIpRanges == null || strIpRanges.equalsIgnoreCase(""))
								strIpRanges = "-";

							ArrayList arrSGRList = new ArrayList();

							arrSGRList.add(vmId);
							arrSGRList.add(ruleType);
							arrSGRList.add(source);
							arrSGRList.add(protocol);
							arrSGRList.add(fromPort);
							arrSGRList.add(toPort);
							arrSGRList.add(strIpRanges);
							// Keyed by rule id alone, so a rule returned for several machines
							// keeps its last copy.
							hshSecConfListNew.put(ruleId, arrSGRList);
						}
					}
				}
			}

			printOut("VM arrVmList" + arrVmList);
			// Lists processes, and the rows go into the machine table rather than a table of their
			// own.
			geturlAPI("processes");
			String processesResponse = getResponseData();
			printOut("VM processes" + processesResponse);

			if (processesResponse != null && processesResponse.length() > 0) {

				JSONArray object = (JSONArray) new JSONParser().parse(processesResponse);

				if (object != null && object.size() > 0) {

					for (int j = 0; j < object.size(); j++) {

						ArrayList arrProcessList = new ArrayList();

						JSONObject activeMemory = (JSONObject) object.get(j);

						ArrayList processesList = new ArrayList();

						String id = (String) activeMemory.get("id");
						String type = (String) activeMemory.get("type");

						type = type.toLowerCase();

						String action = (String) activeMemory.get("action");
						String details = (String) activeMemory.get("errorMessage");
						String status = (String) activeMemory.get("status");
						String createdAt = (String) activeMemory.get("createdAt");
						String lastModifiedAt = (String) activeMemory.get("lastModifiedAt");

						// Unlike the other mappings the default here is 0, so an unrecognised
						// status reads the same as RUNNING.
						double processStatus = 0;

						if (status.equalsIgnoreCase("RUNNING"))
							processStatus = 0;
						else if (status.equalsIgnoreCase("SUCCESS"))
							processStatus = 1;
						else if (status.equalsIgnoreCase("FAILED"))
							processStatus = 2;

						processesList.add(action);
						processesList.add(createdAt);
						processesList.add(lastModifiedAt);
						processesList.add(details);

						// details only for failed processes
						if (processStatus == 2)
							arrProcessList.add(processesList);

						ArrayList arrProcess = new ArrayList();
						arrProcess.add(new Double(processStatus));
						// The lower-cased type prefixes the key. The _DD entry is always written
						// and is empty unless the process FAILED.
						hshVMListNew.put(type + "#" + id + "_" + "processID", arrProcess);
						hshVMListNew.put(type + "#" + id + "_" + "processID" + "_DD", arrProcessList);

					}

				}

			}

			geturlAPI("user");
			String userList = getResponseData();
			printOut("user " + userList);

			if (userList != null && userList.length() > 0) {

				// The user response is an object whose Resources array lists the users.
				JSONObject objectLimit = (JSONObject) new JSONParser().parse(userList);

				JSONArray object = (JSONArray) objectLimit.get("Resources");

				if (object != null && object.size() > 0) {

					for (int j = 0; j < object.size(); j++) {

						JSONObject activeMemory = (JSONObject) object.get(j);

						ArrayList userList1 = new ArrayList();

						String userName = (String) activeMemory.get("userName");

						JSONObject nameObject = (JSONObject) activeMemory.get("name");

						String givenName = (String) nameObject.get("givenName");
						// The familyName variable is read from the "firstName" field.
						String familyName = (String) nameObject.get("firstName");

						JSONArray emails = (JSONArray) activeMemory.get("emails");
						String value_email = "";
						String primary_email = "";

						if (emails != null && emails.size() > 0) {

							for (int k = 0; k < emails.size(); k++) {

								JSONObject objectEmail = (JSONObject) emails.get(k);

								String email = (String) objectEmail.get("value");
								// The primary flag is unboxed, so an email entry without it throws
								// and ends the run. Example: emails a (primary) and b give "a,b"
								// and "true,false".
								boolean primaryEmail = (Boolean) objectEmail.get("primary");

								if (k == 0) {

									value_email = email;
									primary_email = primaryEmail + "";

								}

								else {
									value_email = value_email + "," + email;
									primary_email = primary_email + "," + primaryEmail + "";
								}

							}

						}

						JSONArray roles = (JSONArray) activeMemory.get("roles");

						String value_role = "";
						String primary_role = "";
						String type_role = "";

						if (roles != null && roles.size() > 0) {

							for (int k = 0; k < roles.size(); k++) {

								JSONObject objectRole = (JSONObject) roles.get(k);

								String role = (String) objectRole.get("value");
								// Roles are joined the same way, giving three parallel comma lists
								// for value, primary flag and type.
								boolean primaryRole = (Boolean) objectRole.get("primary");
								String roleType = (String) objectRole.get("type");

								if (k == 0) {

									value_role = role;
									primary_role = primaryRole + "";
									type_role = roleType;

								}

								else {
									value_role = value_role + "," + role;
									primary_role = primary_role + "," + primaryRole + "";
									type_role = type_role + "," + roleType;
								}

							}

						}

						String userBase = (String) activeMemory.get("userbase");
						String description = (String) activeMemory.get("description");

						JSONArray schemas = (JSONArray) activeMemory.get("schemas");
						String schema_value = "";

						// schemas is read without a null check, so a user without it ends the run.
						for (int k = 0; k < schemas.size(); k++) {

							if (k == 0) {

								schema_value = (String) schemas.get(k);

							}

							else {
								schema_value = schema_value + "," + (String) schemas.get(k);
							}

						}

						String idUser = (String) activeMemory.get("id");

						JSONObject objectMeta = (JSONObject) activeMemory.get("meta");

						String createdDate = (String) objectMeta.get("created");
						String lastModified = (String) objectMeta.get("lastModified");
						String userUrl = (String) objectMeta.get("location");

						// Blank fields become "-" so each user row keeps fourteen text columns.
						if (givenName == null || givenName.equalsIgnoreCase(""))
							givenName = "-";
						if (familyName == null || familyName.equalsIgnoreCase(""))
							familyName = "-";
						if (value_email == null || value_email.equalsIgnoreCase(""))
							value_email = "-";
						if (primary_email == null || primary_email.equalsIgnoreCase(""))
							primary_email = "-";
						if (value_role == null || value_role.equalsIgnoreCase(""))
							value_role = "-";
						if (primary_role == null || primary_role.equalsIgnoreCase(""))
							primary_role = "-";
						if (type_role == null || type_role.equalsIgnoreCase(""))
							type_role = "-";
						if (userBase == null || userBase.equalsIgnoreCase(""))
							userBase = "-";
						if (description == null || description.equalsIgnoreCase(""))
							description = "-";
						if (schema_value == null || schema_value.equalsIgnoreCase(""))
							schema_value = "-";
						if (idUser == null || idUser.equalsIgnoreCase(""))
							idUser = "-";
						if (createdDate == null || createdDate.equalsIgnoreCase(""))
							createdDate = "-";
						if (lastModified == null || lastModified.equalsIgnoreCase(""))
							lastModified = "-";
						if (userUrl == null || userUrl.equalsIgnoreCase(""))
							userUrl = "-";

						userList1.add(givenName);
						userList1.add(familyName);
						userList1.add(value_email);
						userList1.add(primary_email);
						userList1.add(value_role);
						userList1.add(primary_role);
						userList1.add(type_role);
						userList1.add(userBase);
						userList1.add(description);
						userList1.add(schema_value);
						userList1.add(idUser);
						userList1.add(createdDate);
						userList1.add(lastModified);
						userList1.add(userUrl);

						// Keyed by userName, so a later user with the same name replaces the
						// earlier row.
						hshUserListNew.put(userName, userList1);

					}

				}

			}

			// Returns destination names joined by "#", and each name is then requested through
			// strDestConfName.
			geturlAPI("destination");

			String destName = getResponseData();

			printOut("destination " + destName);

			if (destName != null && destName.length() > 0) {

				StringTokenizer destToken = new StringTokenizer(destName, "#");

				while (destToken.hasMoreTokens()) {

					strDestConfName = (String) destToken.nextToken();

					// Uses the strDestConfName set just above, so the two lines must stay in this
					// order.
					geturlAPI("destinationConf");

					String destinationList = getResponseData();
					if (destinationList != null && destinationList.length() > 0) {

						// entries of the form name=value, the first token is skipped
						StringTokenizer destTokenConf = new StringTokenizer(destinationList, "##");

						ArrayList destInfoList = new ArrayList();

						// StringTokenizer treats "##" as a set of delimiter characters, so any
						// single "#" splits the text and empty pieces are dropped.
						int iterCount = 0;
						String info_value = "";
						String info_name = "";
						while (destTokenConf.hasMoreTokens()) {

							destInfoList = new ArrayList();

							if (iterCount == 0) {

								String tempToken = destTokenConf.nextToken();

								iterCount++;

								continue;
							}

							String tempToken = destTokenConf.nextToken();

							iterCount++;

							int startInd = 0;

							// The name is the text before the first "=" with whitespace removed,
							// and the value is the rest. Example: "Proxy Type=x" under destination
							// d1 stores [ProxyType, x] at d1\ProxyType. A token without "=", or
							// one that starts with it, reuses the previous name and value.
							if (tempToken.indexOf("=") > 0) {
								startInd = tempToken.indexOf("=");
								startInd += 1;
								info_name = tempToken.substring(0, startInd - 1);
								info_name = info_name.replaceAll("\\s", "");
								info_value = tempToken.substring(startInd);

								if (info_value.equalsIgnoreCase("") || info_value.length() == 0)
									info_value = "-";
							}

							destInfoList.add(info_name);
							destInfoList.add(info_value);

							// The Java literal "\\" puts a single backslash between the
							// destination and the property name.
							hshDestConfListNew.put(strDestConfName + "\\" + info_name, destInfoList);
						}

					}
				}
			}

			// Reached only when every step succeeded; each server entry is replaced whole.
			hshHtml5AppProcMetrics.put(thisServer, hshHtml5AppProcMetricsNew);
			hshHanaXsAppProcMetrics.put(thisServer, hshHanaXsAppProcMetricsNew);
			hshDbMetrics.put(thisServer, hshDbMetricsNew);
			hshAuditList.put(thisServer, hshAuditListNew);
			hshVMList.put(thisServer, hshVMListNew);
			hshDestConfList.put(thisServer, hshDestConfListNew);
			hshSecConfList.put(thisServer, hshSecConfListNew);
			hshUserList.put(thisServer, hshUserListNew);

			printOut("End hshHtml5AppProcMetrics" + hshHtml5AppProcMetrics);
			printOut("End hshHanaXsAppProcMetrics" + hshHanaXsAppProcMetrics);
			printOut("End hshDbMetrics" + hshDbMetrics);
			printOut("End hshAuditList" + hshAuditList);
			printOut("End hshVMList" + hshVMList);
			printOut("End hshDestConfList" + hshDestConfList);
			printOut("End hshSecConfList" + hshSecConfList);
			printOut("End hshUserList" + hshUserList);

		} catch (Exception e) {
			printOut("Error on collectDataFromSCP " + e);
			logToErrorFile("ERROR", entity, "Exception collectDataFromSCP method : " + e.toString());
		}

		return true;

	}


	/**
	 * Reads the audit records for the window from measurePeriod ago until now and fills the static
	 * hshAuditListNew. The start and end times go into the inherited strAuditStarttime and
	 * strAuditEndtime before the request. The first call passes an empty string to use the
	 * auditlog endpoint, later pages pass the next link, and each further page adds one level of
	 * recursion. Exceptions are logged and end the call.
	 */
	void getAuditLog(String strNextURL) {

		try {

			printOut("getAuditLog strNextURL :" + strNextURL);

			SimpleDateFormat simpleDateFormatAudit = new SimpleDateFormat(myDateAuditPattern);
			long currentStamp = System.currentTimeMillis();

			Date currentDate = new Date(currentStamp);

			// The formatted end time has its space replaced by "T", giving the shape
			// yyyy-MM-ddThh.mm.ss.
			strAuditEndtime = (String) simpleDateFormatAudit.format(currentDate);

			// date and time joined with "T"
			String strStartTime = strAuditEndtime.substring(0, strAuditEndtime.indexOf(" "));
			String strAuditEndtime1 = strAuditEndtime.substring(strAuditEndtime.indexOf(" ") + 1);
			strAuditEndtime = strStartTime + "T" + strAuditEndtime1;

			// The window starts one measurePeriod before now and is formatted the same way.
			long prevStamp = currentStamp - measurePeriod;

			Date prevDate = new Date(prevStamp);

			strAuditStarttime = (String) simpleDateFormatAudit.format(prevDate);

			strStartTime = strAuditStarttime.substring(0, strAuditStarttime.indexOf(" "));
			strAuditEndtime1 = strAuditStarttime.substring(strAuditStarttime.indexOf(" ") + 1);
			strAuditStarttime = strStartTime + "T" + strAuditEndtime1;

			Date dNow = new Date();

			// An empty strNextURL marks the first page.
			if (strNextURL.equalsIgnoreCase(""))
				geturlAPI("auditlog");
			else
				geturlAPI(strNextURL);
			String getJsonResponseFromAppAudit = getResponseData();

			printOut("getJsonResponseFromApp:" + getJsonResponseFromAppAudit);

			if (getJsonResponseFromAppAudit != null && getJsonResponseFromAppAudit.length() > 0) {

				Object object1 = new JSONParser().parse(getJsonResponseFromAppAudit);

				String strNextURL1 = null;

				// the response is either a plain array or an object with "value" and a next link
				JSONArray object = null;
				// A JSONObject fails this cast; the exception is caught and object stays null,
				// which selects the paged form handled below.
				try {
					object = (JSONArray) object1;
				} catch (Exception e) {
					printOut("Error on getAppName " + e);

				}

				if (object == null) {
					JSONObject jobj = (JSONObject) object1;
					String strCount = (String) jobj.get("@odata.context");
					// "value" holds the records, and "@odata.nextLink" points to the next page; it
					// is absent on the last page.
					object = (JSONArray) jobj.get("value");
					strNextURL1 = (String) jobj.get("@odata.nextLink");
				}

				double dbAudit = 0;
				double dbDataAccess = 0;
				double dbPrivChange = 0;
				double dbDatamod = 0;
				double dbConfChange = 0;

				// a follow-up page continues the counts already stored
				if (!strNextURL.equalsIgnoreCase("")) {

					ArrayList existingAuditList = (ArrayList) this.hshAuditList.get("audit");

					for (int i = 0; i < existingAuditList.size(); i++) {

						dbAudit = ((Double) existingAuditList.get(0)).doubleValue();

						dbDataAccess = ((Double) existingAuditList.get(2)).doubleValue();

						dbPrivChange = ((Double) existingAuditList.get(3)).doubleValue();
						dbDatamod = ((Double) existingAuditList.get(4)).doubleValue();

						dbConfChange = ((Double) existingAuditList.get(5)).doubleValue();

					}

				}

				if (object != null && object.size() > 0) {

					ArrayList activeMemoryFreeListMerge = new ArrayList();
					ArrayList arrAuditList = new ArrayList();

					for (int j = 0; j < object.size(); j++) {

						ArrayList hanaDbAuditList = new ArrayList();

						// Every record counts toward the total, even one whose category matches
						// none of the branches below.
						dbAudit++;

						JSONObject objectLog = (JSONObject) object.get(j);

						String uuid = (String) objectLog.get("Uuid");
						String category = (String) objectLog.get("Category");

						String user = (String) objectLog.get("User");
						String tenant = (String) objectLog.get("Tenant");

						String account = (String) objectLog.get("Account");
						String application = (String) objectLog.get("Application");

						String timestamp = (String) objectLog.get("Time");

						String instanceId = (String) objectLog.get("InstanceId");
						String formatVersion = (String) objectLog.get("FormatVersion");
						String message = (String) objectLog.get("Message");

						// Categories are compared ignoring case, and each matched record adds a
						// ten-column detail row.
						if (category.equalsIgnoreCase("audit.security-events")) {

							dbPrivChange++;

							hanaDbAuditList = new ArrayList();

							hanaDbAuditList.add(uuid);
							hanaDbAuditList.add(category);
							hanaDbAuditList.add(user);

							hanaDbAuditList.add(tenant);
							hanaDbAuditList.add(account);
							hanaDbAuditList.add(application);

							hanaDbAuditList.add(timestamp + "");
							hanaDbAuditList.add(instanceId);
							hanaDbAuditList.add(formatVersion);

							hanaDbAuditList.add(message);

							arrAuditList.add(hanaDbAuditList);

							hshAuditListNew.put("audit_sec_" + "DD", arrAuditList);

						}

						else if (category.equalsIgnoreCase("audit.data-modification")) {

							dbDatamod++;

							hanaDbAuditList = new ArrayList();

							hanaDbAuditList.add(uuid);
							hanaDbAuditList.add(category);
							hanaDbAuditList.add(user);

							hanaDbAuditList.add(tenant);
							hanaDbAuditList.add(account);
							hanaDbAuditList.add(application);

							hanaDbAuditList.add(timestamp + "");
							hanaDbAuditList.add(instanceId);
							hanaDbAuditList.add(formatVersion);

							hanaDbAuditList.add(message);

							arrAuditList.add(hanaDbAuditList);

							hshAuditListNew.put("audit_datamod_" + "DD", arrAuditList);

						} else if (category.equalsIgnoreCase("audit.data-access")) {

							dbDataAccess++;

							hanaDbAuditList = new ArrayList();

							hanaDbAuditList.add(uuid);
							hanaDbAuditList.add(category);
							hanaDbAuditList.add(user);

							hanaDbAuditList.add(tenant);
							hanaDbAuditList.add(account);
							hanaDbAuditList.add(application);

							hanaDbAuditList.add(timestamp + "");
							hanaDbAuditList.add(instanceId);
							hanaDbAuditList.add(formatVersion);

							hanaDbAuditList.add(message);

							arrAuditList.add(hanaDbAuditList);

							hshAuditListNew.put("audit_dataaccess_" + "DD", arrAuditList);

						}

						else if (category.equalsIgnoreCase("audit.configuration")) {

							dbConfChange++;

							hanaDbAuditList = new ArrayList();

							hanaDbAuditList.add(uuid);
							hanaDbAuditList.add(category);
							hanaDbAuditList.add(user);

							hanaDbAuditList.add(tenant);
							hanaDbAuditList.add(account);
							hanaDbAuditList.add(application);

							hanaDbAuditList.add(timestamp + "");
							hanaDbAuditList.add(instanceId);
							hanaDbAuditList.add(formatVersion);

							hanaDbAuditList.add(message);

							arrAuditList.add(hanaDbAuditList);

							hshAuditListNew.put("audit_conf_" + "DD", arrAuditList);

						}

						// The counts row is rebuilt after each record, so after the loop it holds
						// the page's final counts. Example: on a first page, two security-events
						// records and one configuration record give [3, 0, 0, 2, 0, 1].
						activeMemoryFreeListMerge = new ArrayList();

						activeMemoryFreeListMerge.add(new Double(dbAudit));
						activeMemoryFreeListMerge.add(new Double(0));
						activeMemoryFreeListMerge.add(new Double(dbDataAccess));
						activeMemoryFreeListMerge.add(new Double(dbPrivChange));
						activeMemoryFreeListMerge.add(new Double(dbDatamod));
						activeMemoryFreeListMerge.add(new Double(dbConfChange));

					}

					// Written only for a non-empty page, so an empty page leaves any earlier
					// counts row in place.
					hshAuditListNew.put("audit", activeMemoryFreeListMerge);

				}

				if (strNextURL1 != null && strNextURL1.length() > 0) {

					// Runs after this page's rows are stored.
					getAuditLog(strNextURL1);

				}

			}

			printOut("hshAuditListNew:" + hshAuditListNew);

		} catch (Exception e1) {

			printOut("Error on GetAuditLog " + e1);
			logToErrorFile("ERROR", entity, "Exception GetAuditLog method : " + e1.toString());
		}

	}

}
