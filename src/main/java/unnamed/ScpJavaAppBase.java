/*
 * Collects application lifecycle, binary and monitoring data from a JSON API and caches it in four
 * shared static tables keyed by "reportingName#targetHost". getData serializes callers for one key
 * and calls collectDataFromSCP once at least 90% of measurePeriod has passed since that key's last
 * collection. It then returns one of the four cached tables by name. collectDataFromSCP gets the
 * app names through getAppName and getAppArrList, which follow paging. For each app it reads the
 * lifecycle, binaries and monitoring responses and flattens them into lists of Doubles and
 * Strings, keyed by app, process, file path or metric name.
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

public class ScpJavaAppBase extends ScpNeoBase
{
	/**
	 * The pattern uses hh, a 12-hour clock, so formatted times carry hours 01 to 12.
	 */
	private static String myDatePattern = "dd/MM/yyyy hh:mm:ss";
	/**
	 * Shared by every date conversion in collectDataFromSCP: creation, update, release, expiry and
	 * metric timestamps.
	 */
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	/**
	 * Built with new String so this monitor is a distinct object. Two "SCP" literals would be the
	 * same interned instance, which would merge it with syncString2.
	 */
	private static final String syncString = new String("SCP");
	/**
	 * Separate monitor that guards only the writes to ht_lastTime.
	 */
	private static final String syncString2 = new String("SCP");
	/**
	 * Maps each "reportingName#targetHost" key to the String object used as that key's lock in
	 * getData.
	 */
	private static java.util.Hashtable syncHash = new java.util.Hashtable();

	protected boolean isDebugOn = true;
	protected String thisServer = null;
	/**
	 * Start time, in epoch milliseconds, of the last collection for each key. A missing entry
	 * counts as 0.
	 */
	private static java.util.Hashtable ht_lastTime = new Hashtable();
	/**
	 * Per-key table of process summaries and drill-down lists, replaced as a whole by each
	 * collection.
	 */
	protected static java.util.Hashtable hshJavaAppProcess = new Hashtable();
	/**
	 * Per-key table holding a single "javaappoverall" entry: app count, started count and stopped
	 * count.
	 */
	protected static java.util.Hashtable hshJavaAppOverall = new Hashtable();
	/**
	 * Per-key table of app-level availability checks and per-process metrics such as CPU, heap,
	 * disk and JMX checks.
	 */
	protected static java.util.Hashtable hshJavaAppProcMetrics = new Hashtable();
	/**
	 * Receives one "app#process" name for every process metric read, duplicates included. It is
	 * emptied at the start of each collection.
	 */
	ArrayList appProcMeasInfoList = new ArrayList();

	/**
	 * Per-key table of binary status, file status and failed-binary details.
	 */
	protected static java.util.Hashtable hshJavaAppBinary = new Hashtable();
	/**
	 * App names for the current collection, filled by getAppArrList and walked in order by
	 * collectDataFromSCP.
	 */
	ArrayList appList = new ArrayList();

	/**
	 * Passes args to the base constructor and sets isDynamicInfoTest to true. The first getData
	 * call sets it back to false.
	 */
	ScpJavaAppBase(String args[])
	{
		super(args);

		isDynamicInfoTest=true;
		printOut("Measure period is " + measurePeriod);

	}

	/**
	 * Returns the cached table named by keys, compared ignoring case, after refreshing it if the
	 * measure period has run out. An unrecognized name returns null, and a null keys throws
	 * NullPointerException.
	 */
	Hashtable getData(String keys)
	{
		long time1 = 0L;
		long time2 = System.currentTimeMillis();
		int timeDiff = 0;
		Object newDm = null;

		// one lock object per reporting name and host
		String lock = (String) syncHash.get(reportingName + "#" + targetHost);
		// First lookup runs without the outer monitor. Hashtable methods are synchronized, so the
		// read itself is consistent, and the common case of an existing lock skips syncString.
		if (lock == null)
		{
			synchronized (syncString)
			{
				// Re-check under syncString, so two threads arriving first for the same key end up
				// sharing one lock object.
				lock = (String) syncHash.get(reportingName + "#" + targetHost);
				if (lock == null)
				{
					// Stores a fresh String instance rather than the concatenation result used by
					// other code, then reads back the stored object so every caller locks on the
					// same instance.
					syncHash.put(reportingName + "#" + targetHost, new String(reportingName + "#" + targetHost));
					lock = (String) syncHash.get(reportingName + "#" + targetHost);
				}
			}
		}

		// The timing check, the collection and the read all happen under the per-key lock. A
		// second caller for the same key waits for a running collection, while callers for other
		// keys proceed in parallel.
		synchronized (lock)
		{
			isDynamicInfoTest = false;
			if (isDebugOn)
			{
				printOut("Coming in to setData " + entity);
			}
			// collectDataFromSCP reads thisServer as its table key, so it must be set here before
			// that call.
			thisServer = reportingName + "#" + targetHost;
			long systemTime = System.currentTimeMillis();
			Long tempLastTime = null;
			try
			{
				tempLastTime = (Long) ht_lastTime.get(thisServer);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// No entry yields lastTime 0, so on the first call diff equals the current epoch
			// milliseconds, and collection runs unless measurePeriod is larger than that.
			long lastTime = 0;
			if (tempLastTime != null)
			{
				lastTime = tempLastTime.longValue();
			}
			long diff = systemTime - lastTime;
			// mp is only logged; the test below recomputes 0.9 * measurePeriod as a double.
			long mp = (long) (0.9 * measurePeriod);
			if (isDebugOn)
			{
				printOut(entity + " diff " + diff + " mp " + mp);
			}

			// collect again only when most of the measure period has passed
			boolean isCollectData = false;
			// Example: measurePeriod 300000 gives a threshold of 270000. A call 280000 ms after
			// the last start collects, while a call after 200000 ms returns the cached table.
			if (diff >= (0.9 * measurePeriod))
			{
				isCollectData = true;
				long timestamp = systemTime;
				synchronized (syncString2)
				{
					try
					{
						// The start time is recorded before collecting. The next window therefore
						// counts from the start, and a collection that fails inside
						// collectDataFromSCP still waits a full window before retrying.
						ht_lastTime.put(thisServer, new Long(timestamp));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			printOut("collectData ? :" + isCollectData);
			if (isCollectData)
			{
				time2 = System.currentTimeMillis();

				// The boolean result is ignored; collectDataFromSCP returns true even after an
				// exception.
				collectDataFromSCP();
			}

			if (keys.equalsIgnoreCase("hshJavaAppProcMetrics"))
			{
				newDm = (Hashtable) hshJavaAppProcMetrics.get(thisServer);
				printOut("hshJavaAppProcMetricsNew: " + newDm);
				// Returns the table object stored in the shared map itself. It is null only if no
				// collection has stored one for this key.
				return (Hashtable) newDm;
			}
			else if (keys.equalsIgnoreCase("hshJavaAppOverall")) {
				newDm = (Hashtable) hshJavaAppOverall.get(thisServer);
				printOut("hshJavaAppOverallNew: " + newDm);
				return (Hashtable) newDm;
			}
			else if (keys.equalsIgnoreCase("hshJavaAppProcess")) {
				newDm = (Hashtable) hshJavaAppProcess.get(thisServer);
				printOut("hshJavaAppProcessNew: " + newDm);
				return (Hashtable) newDm;
			}
			else if (keys.equalsIgnoreCase("hshJavaAppBinary")) {
				newDm = (Hashtable) hshJavaAppBinary.get(thisServer);
				printOut("hshJavaAppBinaryNew: " + newDm);
				return (Hashtable) newDm;
			}
		}

		// Reached only when keys matches none of the four table names.
		return null;
	}

	/**
	 * Rebuilds the four tables for thisServer. Any exception is logged and ends the run, and the
	 * tables keep the empty contents set at the start.
	 */
	boolean collectDataFromSCP()
	{
		try
		{
			// Fresh lists each run, so names from an earlier collection are not carried over.
			appList = new ArrayList();
			appProcMeasInfoList = new ArrayList();

			// Empty tables are published straight away. They are replaced at the end only if the
			// whole run finishes without an exception.
			hshJavaAppProcess.put(thisServer, new Hashtable());
			hshJavaAppOverall.put(thisServer, new Hashtable());
			hshJavaAppProcMetrics.put(thisServer, new Hashtable());
			hshJavaAppBinary.put(thisServer, new Hashtable());

			// Local tables filled during the run and published together once all apps are
			// processed.
			Hashtable javaAppProcess = new Hashtable();
			Hashtable javaAppOverall = new Hashtable();
			Hashtable javaAppProcMetrics = new Hashtable();
			Hashtable javaAppBinary = new Hashtable();


			// The "lifecycle" response is the first page of the app listing, which getAppName
			// parses and pages through.
			geturlAPI("lifecycle");
			printOut("lifecycle started");
			String responseData = getResponseData();

			String keyString = "";
			// App-level counters run across all apps, so the overall entry written in each
			// iteration holds running totals.
			double javaAppCount = 0;
			double javaAppStartedCount = 0;
			double javaAppStoppedCount = 0;
			double javaAppOverallStatus = 0;
			double measureTmRate = 0;
			double stopTmRate = 0;
			double processMeasureTmRate = 0;
			double javaAppJmxMeasureCnt = 0;
			double javaAppProc1MeasureCnt = 0;
			double javaAppProc2MeasureCnt = 0;

			getAppName(responseData);

			ArrayList javaAppOverallInfoList = new ArrayList();

			// Each app issues the "lifecyclePerApp", "binaries" and "monitoring" requests in that
			// order.
			for (int x = 0; x < appList.size(); x++)
			{
				JSONArray jSONArray2;
				ArrayList javaAppProcDDList = new ArrayList();
				ArrayList javaAppInfoList = new ArrayList();
				// Process counters restart for every app.
				double javaAppProcTotal = 0;
				double javaAppProcStartingCnt = 0;
				double javaAppProcStartedCnt = 0;
				double javaAppProcStoppingCnt = 0;
				double javaAppProcStoppedCnt = 0;
				double javaAppProcPendingCnt = 0;

				// Set before each app's requests, and used as the prefix of every key this app
				// writes.
				application_name = (String) appList.get(x);

				geturlAPI("lifecyclePerApp");
				printOut("lifecyclePerApp started");
				String strAppData = getResponseData();

				// An empty lifecycle response skips parsing, but the per-app summary below is
				// still written with the current counter values.
				if ((strAppData != null) && (strAppData.length() > 0))
				{
					// Counts only apps whose lifecycle response was non-empty.
					javaAppCount++;

					ArrayList javaAppDetailInfoList = new ArrayList();
					JSONParser parser = new JSONParser();
					JSONObject entityObj = null;
					JSONObject metaObj = null;
					// A response that is not a JSON object throws ClassCastException here, which
					// ends the whole collection.
					Object obj = parser.parse(strAppData);
					JSONObject jsonObject = (JSONObject) obj;
					if (jsonObject != null) {
						metaObj = (JSONObject) jsonObject.get("metadata");
						entityObj = (JSONObject) jsonObject.get("entity");
					}

					String knpCreatedAt = "";
					String knpUpdateAt = "";
					String accountCode = "";
					String runtime = "";
					String applicationState = "";
					String computeUnitSize = "";
					JSONArray runtimeArguments = null;

					long knpCrAt = 0L;
					String knpAppData = "";

					String applicationName = "";

					knpCrAt = 0L;
					if (metaObj != null) {
						// With metadata present, createdAt must be a JSON integer. If it is
						// missing, unboxing throws NullPointerException and the run ends.
						knpCrAt = ((Long) metaObj.get("createdAt")).longValue();
					}

					if (entityObj != null)
					{
						accountCode = (String) entityObj.get("accountName");
						applicationName = (String) entityObj.get("applicationName");

						// Joined as "name - version". A missing part shows as "null" through
						// string concatenation.
						runtime = (String) entityObj.get("runtimeName") + " - " + (String) entityObj.get("runtimeVersion");
						runtimeArguments = (JSONArray) entityObj.get("runtimeArguments");
					}

					// Detail row layout, 15 entries: account, created, updated, urls, runtime,
					// runtime args, compute unit size, five "-", created, updated, "-".
					javaAppDetailInfoList.add(accountCode);

					Date knpCrDt = null;
					// A value of 0 or below counts as absent and is shown as "-".
					if (knpCrAt > 0L) {
						knpCrDt = new Date(knpCrAt);
					}

					if (knpCrDt == null) {
						knpCreatedAt = "-";
					} else {
						knpCreatedAt = this.mySDF.format(knpCrDt);
					}
					javaAppDetailInfoList.add(knpCreatedAt);

					if (metaObj != null) {
						// updatedAt reuses knpCrAt and knpCrDt.
						knpCrAt = ((Long) metaObj.get("updatedAt")).longValue();
					}

					if (knpCrAt > 0L) {
						knpCrDt = new Date(knpCrAt);
					}

					if (knpCrDt == null) {
						knpUpdateAt = "-";
					} else {
						knpUpdateAt = this.mySDF.format(knpCrDt);
					}
					javaAppDetailInfoList.add(knpUpdateAt);

					knpAppData = "";
					// Joins the arguments as key:value pairs separated by commas. For example,
					// [{key:"a",value:"1"},{key:"b",value:"2"}] becomes "a:1,b:2".
					if ((runtimeArguments != null) && (runtimeArguments.size() > 0)) {
						for (int ijk = 0; ijk < runtimeArguments.size(); ijk++) {
							JSONObject runtimeObj = (JSONObject) runtimeArguments.get(ijk);
							String appDataStr = "";
							if (runtimeObj != null) {
								appDataStr = (String) runtimeObj.get("key") + ":" + (String) runtimeObj.get("value");
							}

							if (knpAppData.equalsIgnoreCase("")) {
								knpAppData = appDataStr;
							} else {
								knpAppData = knpAppData + "," + appDataStr;
							}

						}

					}

					if (entityObj != null) {
						computeUnitSize = (String) entityObj.get("computeUnitSize");
						// From here metaObj holds entity.state, which supplies applicationState,
						// urls and processes below.
						metaObj = (JSONObject) entityObj.get("state");
					}

					JSONArray urls = null;
					String id2 = "";

					if (metaObj != null) {
						applicationState = (String) metaObj.get("applicationState");
						urls = (JSONArray) metaObj.get("urls");
					}

					if (urls != null) {
						// The urls array is stored as its JSON text.
						id2 = urls.toString();
					}

					// "starting" maps to 0 and "started" to 1, and both count as started.
					// "stoping" maps to 2 and "stopped" to 3, and both count as stopped. Any other
					// value leaves status and counts unchanged.
					if ((applicationState != null) && (applicationState.length() > 0) && (applicationState.equalsIgnoreCase("starting"))) {
						javaAppOverallStatus = 0.0D;
						javaAppStartedCount++;
					} else if ((applicationState != null) && (applicationState.length() > 0) && (applicationState.equalsIgnoreCase("started"))) {
						javaAppOverallStatus = 1.0D;
						javaAppStartedCount++;
					} else if ((applicationState != null) && (applicationState.length() > 0) && (applicationState.equalsIgnoreCase("stoping"))) {
						javaAppOverallStatus = 2.0D;
						javaAppStoppedCount++;
					} else if ((applicationState != null) && (applicationState.length() > 0) && (applicationState.equalsIgnoreCase("stopped"))) {
						javaAppOverallStatus = 3.0D;
						javaAppStoppedCount++;
					}

					javaAppDetailInfoList.add(id2);
					javaAppDetailInfoList.add(runtime);
					javaAppDetailInfoList.add(knpAppData);
					javaAppDetailInfoList.add(computeUnitSize);
					javaAppDetailInfoList.add("-");
					javaAppDetailInfoList.add("-");
					javaAppDetailInfoList.add("-");
					javaAppDetailInfoList.add("-");
					javaAppDetailInfoList.add("-");
					javaAppDetailInfoList.add(knpCreatedAt);
					javaAppDetailInfoList.add(knpUpdateAt);
					javaAppDetailInfoList.add("-");

					// Status 2 or 3 attaches the detail row and sets every process counter to -5.
					// The process loop still adds to them, so two "started" processes give total
					// -3 and started -3.
					if (javaAppOverallStatus > 1)
					{
						javaAppInfoList.add(javaAppDetailInfoList);
						javaAppProcStartingCnt = -5.0D;
						javaAppProcStartedCnt = -5.0D;
						javaAppProcStoppingCnt = -5.0D;
						javaAppProcStoppedCnt = -5.0D;
						javaAppProcTotal = -5.0D;
						javaAppProcPendingCnt = -5.0D;
					}
					// If entity or state was absent, metaObj is null here, and the
					// NullPointerException ends the run.
					jSONArray2 = (JSONArray) metaObj.get("processes");

					if ((jSONArray2 != null) && (jSONArray2.size() > 0)) {
						for (int processKnpZone = 0; processKnpZone < jSONArray2.size(); processKnpZone++) {
							ArrayList knpPathList = new ArrayList();
							JSONObject knpPathObj = (JSONObject) jSONArray2.get(processKnpZone);

							if (knpPathObj != null) {
								String _displayName = "";
								String _runtimeId = "";
								String _runtimeState = "";
								String _runtimeVersion = "";
								String _id = (String) knpPathObj.get("processId");
								// Process row layout, 15 entries: "-", created, updated, four "-",
								// processId, display name, runtime id, runtime state, runtime
								// version, release date, expiry date, availability zone.
								knpPathList.add("-");

								knpPathList.add(knpCreatedAt);
								knpPathList.add(knpUpdateAt);
								knpPathList.add("-");
								knpPathList.add("-");
								knpPathList.add("-");
								knpPathList.add("-");
								knpPathList.add(_id);

								// Counts every non-null process entry, whatever its status.
								javaAppProcTotal++;

								JSONObject snpJobrefObj = (JSONObject) knpPathObj.get("runtime");
								String _relDate = "";
								String _expDate = "";

								if (snpJobrefObj != null) {
									_relDate = (String) snpJobrefObj.get("relDate");
									_displayName = (String) snpJobrefObj.get("displayName");
									_runtimeId = (String) snpJobrefObj.get("id");
									_runtimeState = (String) snpJobrefObj.get("state");
									_runtimeVersion = (String) snpJobrefObj.get("version");
									_expDate = (String) snpJobrefObj.get("expDate");
								}

								// Fields missing from a present runtime object become "-". When
								// the runtime object itself is absent they stay "".
								if (_displayName == null) {
									_displayName = "-";
								}

								if (_runtimeId == null) {
									_runtimeId = "-";
								}

								if (_runtimeState == null) {
									_runtimeState = "-";
								}

								if (_runtimeVersion == null) {
									_runtimeVersion = "-";
								}

								String endPoint = (String) knpPathObj.get("availabilityZone");

								knpPathList.add(_displayName);
								knpPathList.add(_runtimeId);
								knpPathList.add(_runtimeState);
								knpPathList.add(_runtimeVersion);

								String ca = "";
								if ((_relDate != null) && (!_relDate.equalsIgnoreCase(""))) {
									// relDate and expDate are strings holding epoch milliseconds.
									// A non-numeric value throws NumberFormatException and ends
									// the run.
									long tmpSDT = Long.parseLong(_relDate);
									knpCrDt = new Date(tmpSDT);
									ca = this.mySDF.format(knpCrDt);
								} else {
									ca = "-";
								}
								String ue = "";
								if ((_expDate != null) && (!_expDate.equalsIgnoreCase(""))) {
									long tmpSDT = Long.parseLong(_expDate);
									knpCrDt = new Date(tmpSDT);
									ue = this.mySDF.format(knpCrDt);
								} else {
									ue = "-";
								}

								knpPathList.add(ca);
								knpPathList.add(ue);
								knpPathList.add(endPoint);

								// applicationName is reused here to hold the process status.
								applicationName = (String) knpPathObj.get("status");

								// "starting", "started", "stoping", "stopped" and "pending" each
								// increment their own counter. Only "stopped" rows go into the
								// drill-down list. Other statuses reach continue, which is the
								// last statement of the loop body anyway.
								if ((applicationName == null) || (applicationName.length() <= 0) || (!applicationName.equalsIgnoreCase("starting")))
								{
									if ((applicationName == null) || (applicationName.length() <= 0) || (!applicationName.equalsIgnoreCase("started")))
									{
										if ((applicationName == null) || (applicationName.length() <= 0) || (!applicationName.equalsIgnoreCase("stoping")))
										{

											if ((applicationName == null) || (applicationName.length() <= 0) || (!applicationName.equalsIgnoreCase("stopped")))
											{
												if ((applicationName == null) || (applicationName.length() <= 0) || (!applicationName.equalsIgnoreCase("pending")))
													continue;
												javaAppProcPendingCnt++;
											}
											else {
												javaAppProcDDList.add(knpPathList);
												javaAppProcStoppedCnt++;
											}
										}
										else {
											javaAppProcStoppingCnt++;
										}
									}
									else {
										javaAppProcStartedCnt++;
									}
								}
								else
									javaAppProcStartingCnt++;
							}
						}
					}
				}
				// Summary layout: overall status, total, pending, starting, started, stopping,
				// stopped, stored under the app name.
				ArrayList javaAppInfoList2 = new ArrayList();
				javaAppInfoList2.add(new Double(javaAppOverallStatus));
				javaAppInfoList2.add(new Double(javaAppProcTotal));
				javaAppInfoList2.add(new Double(javaAppProcPendingCnt));
				javaAppInfoList2.add(new Double(javaAppProcStartingCnt));
				javaAppInfoList2.add(new Double(javaAppProcStartedCnt));
				javaAppInfoList2.add(new Double(javaAppProcStoppingCnt));
				javaAppInfoList2.add(new Double(javaAppProcStoppedCnt));

				javaAppProcess.put(application_name, javaAppInfoList2);

				// The stopped-process drill-down is stored only when at least one process reported
				// "stopped".
				if (javaAppProcStoppedCnt > 0) {
					javaAppProcess.put(application_name + "_javaAppProcess", javaAppProcDDList);
				}
				// Holds the detail row only for status 2 or 3; otherwise the list is empty.
				javaAppProcess.put(application_name + "_javaApp", javaAppInfoList);

				ArrayList javaAppOverallInfoList2 = new ArrayList();
				javaAppOverallInfoList2.add(new Double(javaAppCount));
				javaAppOverallInfoList2.add(new Double(javaAppStartedCount));
				javaAppOverallInfoList2.add(new Double(javaAppStoppedCount));
				// Overwritten on each iteration, so after the last app it holds totals over all
				// apps.
				javaAppOverall.put("javaappoverall", javaAppOverallInfoList2);

				printOut("application_name:" + javaAppOverallInfoList2);
				printOut("application_name_javaAppProcess:" + javaAppProcDDList);
				printOut("application_name_javaApp:" + javaAppInfoList);
				printOut("javaappoverall:" + javaAppOverallInfoList2);

				/////////////////////// JAVA Application Files data Collection ///////////////////////////
				geturlAPI("binaries");
				// The binaries response is an object with metadata timestamps and an entity
				// holding size, status and files.
				printOut("binaries started");
				String strKnpData = getResponseData();

				if ((strKnpData != null) && (strKnpData.length() > 0))
				{
					JSONParser paserKnp = new JSONParser();
					JSONObject knpObj = null;
					JSONObject metaKnpObj = null;
					long knpCrAt = 0L;
					long knpUpdateAt = 0L;
					Object objKnp = paserKnp.parse(strKnpData);

					JSONObject jsonObjectKnp = (JSONObject) objKnp;
					if (jsonObjectKnp != null) {
						metaKnpObj = (JSONObject) jsonObjectKnp.get("metadata");
					}

					// Unlike the lifecycle block, missing timestamps are checked for here and
					// leave the value at 0, shown as "-".
					if ((metaKnpObj != null) && (metaKnpObj.get("createdAt") != null)) {
						knpCrAt = ((Long) metaKnpObj.get("createdAt")).longValue();
					}

					if ((metaKnpObj != null) && (metaKnpObj.get("updatedAt") != null)) {
						knpUpdateAt = ((Long) metaKnpObj.get("updatedAt")).longValue();
					}

					if (jsonObjectKnp != null) {
						knpObj = (JSONObject) jsonObjectKnp.get("entity");
					}

					if (knpObj != null)
					{
						long jvmSizeMemory = 0L;
						if (knpObj.get("totalSize") != null) {
							jvmSizeMemory = ((Long) knpObj.get("totalSize")).longValue();
						}
						// Converts bytes to MiB. For example, 5242880 becomes 5.0.
						double temp_knpCount = new Double(jvmSizeMemory).doubleValue() / 1048576.0D;
						// host holds the binary status string, with null replaced by "-".
						String host = (String) knpObj.get("status");
						String warnings = (String) knpObj.get("warnings");
						String failMessage = (String) knpObj.get("failMessage");
						if (failMessage == null) {
							failMessage = "-";
						}

						if (warnings == null) {
							warnings = "-";
						}

						if (host == null) {
							host = "-";
						}

						String cpuSWItem = "";
						String cpuSWinfo = "";
						String createdAt = "";
						String updateAt = "";

						Date snpCrDt = null;
						if (knpCrAt > 0L) {
							snpCrDt = new Date(knpCrAt);
						}

						if (snpCrDt == null) {
							createdAt = "-";
						} else {
							createdAt = this.mySDF.format(snpCrDt);
						}

						if (knpUpdateAt > 0L) {
							snpCrDt = new Date(knpUpdateAt);
						}

						if (snpCrDt == null) {
							updateAt = "-";
						} else {
							updateAt = this.mySDF.format(snpCrDt);
						}

						double snpStatus = 0.0D;

						ArrayList knpCountList = new ArrayList();
						// UPLOADING maps to 0, PROCESSING to 1, DEPLOYED to 2, and anything else,
						// including "-", to 3.
						if (host.equalsIgnoreCase("UPLOADING")) {
							snpStatus = 0.0D;
						} else if (host.equalsIgnoreCase("PROCESSING")) {
							snpStatus = 1.0D;
						} else if (host.equalsIgnoreCase("DEPLOYED")) {
							snpStatus = 2.0D;
						} else {
							snpStatus = 3.0D;
						}

						knpCountList.add(new Double(snpStatus));
						javaAppBinary.put(application_name + "_Total", knpCountList);
						printOut("application_name_Total:" + knpCountList);

						ArrayList javaAppFileList2 = new ArrayList();

						// Only status 3 gets a drill-down row: size in MiB rounded to 3 places,
						// warnings, fail message, created, updated.
						if (snpStatus > 2.0D)
						{
							ArrayList javaAppFileDetailInfoList = new ArrayList();
							javaAppFileDetailInfoList.add(round(temp_knpCount, 3));
							javaAppFileDetailInfoList.add(warnings);
							javaAppFileDetailInfoList.add(failMessage);
							javaAppFileDetailInfoList.add(createdAt);
							javaAppFileDetailInfoList.add(updateAt);
							javaAppFileList2.add(javaAppFileDetailInfoList);

							javaAppBinary.put(application_name + "_Total_DD", javaAppFileList2);
							printOut("application_name_Total_DD:" + javaAppFileList2);
						}

						// Each file's status maps AVAILABLE to 0, UPLOADING to 1 and anything else
						// to 2, stored under "app#path_path". A null status throws
						// NullPointerException.
						JSONArray knpPathArray = (JSONArray) knpObj.get("files");
						if ((knpPathArray != null) && (knpPathArray.size() > 0)) {
							for (int pathZone = 0; pathZone < knpPathArray.size(); pathZone++) {
								JSONObject knpPathObj = (JSONObject) knpPathArray.get(pathZone);

								ArrayList knpPathList = new ArrayList();
								if (knpPathObj != null) {
									String path = (String) knpPathObj.get("path");
									String id = (String) knpPathObj.get("pathGuid");
									long fileSize = 0L;
									if (knpPathObj.get("size") != null) {
										fileSize = ((Long) knpPathObj.get("size")).longValue();
									}
									double temp_diskAvail = new Double(fileSize).doubleValue() / 1048576.0D;

									String status = (String) knpPathObj.get("status");

									if (knpPathObj.get("createdAt") != null) {
										// Absent file timestamps keep the values from the previous
										// file or from the binary metadata.
										knpCrAt = ((Long) knpPathObj.get("createdAt")).longValue();
									}

									if (knpPathObj.get("updatedAt") != null) {
										knpUpdateAt = ((Long) knpPathObj.get("updatedAt")).longValue();
									}

									double snpPathStatus = 0.0D;

									if (status.equalsIgnoreCase("AVAILABLE")) {
										snpPathStatus = 0.0D;
									} else if (status.equalsIgnoreCase("UPLOADING")) {
										snpPathStatus = 1.0D;
									} else {
										snpPathStatus = 2.0D;
									}

									knpPathList.add(new Double(snpPathStatus));
									javaAppBinary.put(application_name + "#" + path + "_path", knpPathList);
									printOut(application_name + "#" + path + "_path" + knpPathList);

									createdAt = "";
									updateAt = "";
									snpCrDt = null;
									if (knpCrAt > 0L) {
										snpCrDt = new Date(knpCrAt);
									}

									if (snpCrDt == null) {
										createdAt = "-";
									} else {
										createdAt = this.mySDF.format(snpCrDt);
									}

									if (knpUpdateAt > 0L) {
										snpCrDt = new Date(knpUpdateAt);
									}

									if (snpCrDt == null) {
										updateAt = "-";
									} else {
										updateAt = this.mySDF.format(snpCrDt);
									}
								}
							}
						}
					}

				}

				/////////////////////// JAVA Application Metrics Data Collection ///////////////////////////
				geturlAPI("monitoring");
				// The monitoring response is a JSON array, and only its first element is read.
				printOut("monitoring Started");
				String strMeasData = getResponseData();

				if ((strMeasData != null) && (strMeasData.length() > 0))
				{
					JSONParser parserMeas = new JSONParser();
					JSONArray measJSONArray = (JSONArray) parserMeas.parse(strMeasData);
					if ((measJSONArray != null) && (measJSONArray.size() > 0))
					{
						JSONObject measJsonObject = (JSONObject) measJSONArray.get(0);
						String strAccount = (String) measJsonObject.get("account");
						String strApp = (String) measJsonObject.get("application");

						JSONArray measMetricsJArray = (JSONArray) measJsonObject.get("metrics");

						if ((measMetricsJArray != null) && (measMetricsJArray.size() > 0))
						{
							for (int j = 0; j < measMetricsJArray.size(); j++)
							{
								JSONObject measMetricsJO = (JSONObject) measMetricsJArray.get(j);
								ArrayList javaAppProcMetInfoList = new ArrayList();
								if (measMetricsJO != null) {
									String strName = (String) measMetricsJO.get("name");
									String strState = (String) measMetricsJO.get("state");
									double dValue = 0;
									if (measMetricsJO.get("value") != null) {
										// json-simple parses whole numbers as Long, so an integer
										// "value" would fail this Double cast and end the run.
										dValue = ((Double) measMetricsJO.get("value")).doubleValue();
									}
									String strOutput = (String) measMetricsJO.get("output");
									long lTimeStamp = 0L;
									if (measMetricsJO.get("timestamp") != null) {
										long timestamp = ((Long) measMetricsJO.get("timestamp")).longValue();
									}
									// Only "Availability Check" is handled at app level. Its state
									// maps ok to 0, STABLE to 1, warning to 2, UNSTABLE to 3 and
									// anything else to 4.
									if (strName.equalsIgnoreCase("Availability Check"))
									{
										double javaAppProcMetvalue1 = 0;
										double javaAppProcMetvalue2 = 0;
										double diskAvail1 = 0;
										if (strState.equalsIgnoreCase("ok"))
											diskAvail1 = 0;
										else if (strState.equalsIgnoreCase("STABLE"))
											diskAvail1 = 1;
										else if (strState.equalsIgnoreCase("warning"))
											diskAvail1 = 2;
										else if (strState.equalsIgnoreCase("UNSTABLE"))
											diskAvail1 = 3;
										else
											diskAvail1 = 4;

										// Stays -5 unless the output holds a digit-only size. For
										// example, "...Response size: 2048B Response time..."
										// gives "2048" after skipping the 15-character marker,
										// which is 2.0 KiB.
										double sizeinByte = -5;
										if ((strOutput.indexOf("Response size: ") > 0) && (strOutput.indexOf("B Response time") > 0))
										{
											String sysInfoOS = strOutput.substring(strOutput.indexOf("Response size: ") + 15, strOutput.indexOf("B Response time"));
											if ((sysInfoOS != null) && (sysInfoOS.length() > 0) && (sysInfoOS.matches("\\d+"))) {
												sizeinByte = Double.parseDouble(sysInfoOS) / 1024;
											}

										}

										javaAppProcMetInfoList.add(new Double(diskAvail1));
										javaAppProcMetInfoList.add(new Double(dValue));
										javaAppProcMetInfoList.add(new Double(round(sizeinByte, 3)));
										// Key is the app name followed directly by "appurlavail",
										// with no separator.
										javaAppProcMetrics.put(strApp + "appurlavail", javaAppProcMetInfoList);
										printOut(strApp + "appurlavail" + javaAppProcMetInfoList);
									}
								}
							}
						}

						JSONArray processJsonArray = (JSONArray) measJsonObject.get("processes");
						printOut("Java Application Process processJsonArray:" + processJsonArray);
						if ((processJsonArray != null) && (processJsonArray.size() > 0))
						{
							// Declared once for all processes, so each "_avgresptime" entry holds
							// the latest values seen up to that process.
							double processAvgRespTime = 0.0D;
							double processReqCount = 0.0D;
							String strProcName = "";
							int javaAppProcMeasCnt1 = 0;
							int i = 0;
							while (i < processJsonArray.size())
							{
								JSONObject processJSptObj = (JSONObject) processJsonArray.get(i);
								if (processJSptObj != null)
								{
									String strProcess = (String) processJSptObj.get("process");
									String strProcState = (String) processJSptObj.get("state");
									JSONArray processMetricsJArray = (JSONArray) processJSptObj.get("metrics");

									if ((processMetricsJArray != null) && (processMetricsJArray.size() > 0))
									{
										for (int p = 0; p < processMetricsJArray.size(); p++)
										{
											ArrayList javaAppProcMetInfoList = new ArrayList();
											JSONObject knpMetricsJO = (JSONObject) processMetricsJArray.get(p);

											String strProcessMetName = (String) knpMetricsJO.get("name");
											// The key prefix for every metric of this process is
											// "app#process".
											strProcName = strApp + "#" + strProcess;
											appProcMeasInfoList.add(strProcName);

											long lProcessMetTimeStamp = 0L;
											double dProcessMetValue = 0;
											if (knpMetricsJO.get("value") != null) {
												dProcessMetValue = ((Double) knpMetricsJO.get("value")).doubleValue();
											}
											String strProcessMetState = (String) knpMetricsJO.get("state");
											String strProcessMetOutput = (String) knpMetricsJO.get("output");
											String strProcessMetUnit = (String) knpMetricsJO.get("unit");

											if (knpMetricsJO.get("timestamp") != null) {
												lProcessMetTimeStamp = ((Long) knpMetricsJO.get("timestamp")).longValue();
											}

											Date knpConvServerDate = null;
											if (lProcessMetTimeStamp > 0L) {
												knpConvServerDate = new Date(lProcessMetTimeStamp);
											}
											printOut("strProcessMetOutput: " + strProcessMetOutput);

											// CPU load, busy threads and OS memory store the raw
											// value. Response time and request rate are held back
											// for the "_avgresptime" entry. Disk, heap and any
											// other metric are parsed as below.
											if (strProcessMetName.equalsIgnoreCase("CPU Load"))
											{
												javaAppProcMetInfoList.add(new Double(dProcessMetValue));
												javaAppProcMetrics.put(strProcName + "_cpuload", javaAppProcMetInfoList);
											}
											else if (strProcessMetName.equalsIgnoreCase("Busy Threads"))
											{
												javaAppProcMetInfoList.add(new Double(dProcessMetValue));
												javaAppProcMetrics.put(strProcName + "_busythread", javaAppProcMetInfoList);
											}
											else if (strProcessMetName.equalsIgnoreCase("OS Memory Usage"))
											{
												javaAppProcMetInfoList.add(new Double(dProcessMetValue));
												javaAppProcMetrics.put(strProcName + "_osmem", javaAppProcMetInfoList);
											}
											else if (strProcessMetName.equalsIgnoreCase("Average Response Time"))
											{
												processAvgRespTime = dProcessMetValue;
											}
											else if (strProcessMetName.equalsIgnoreCase("Requests per Minute"))
											{
												processReqCount = dProcessMetValue;
											}
											else if (strProcessMetName.equalsIgnoreCase("Disk I/O"))
											{
												// Reads the number after the 10-character "DiskRead:
												// " up to "B/s" and divides by 1024. For example,
												// "DiskRead: 4096B/s" gives 4.0. The metric value
												// divided by 1024 is stored second.
												int diskAvailTemp1 = strProcessMetOutput.indexOf("DiskRead: ");
												String diskSpace1 = strProcessMetOutput.substring(diskAvailTemp1 + 10, strProcessMetOutput.indexOf("B/s", diskAvailTemp1 + 10));
												double diskInfo1 = Double.valueOf(diskSpace1).doubleValue() / 1024;

												double diskInfo2 = dProcessMetValue / 1024;

												javaAppProcMetInfoList.add(new Double(round(diskInfo1, 3)));
												javaAppProcMetInfoList.add(new Double(round(diskInfo2, 3)));

												javaAppProcMetrics.put(strProcName + "_diskio", javaAppProcMetInfoList);
											}
											else if (strProcessMetName.equalsIgnoreCase("Used Disc Space"))
											{
												double freeDiscSpace = 0;

												// Value is the used percentage, so free is its
												// complement. For example, 35 used gives 65 free.
												freeDiscSpace = 100 - dProcessMetValue;

												StringTokenizer st = new StringTokenizer(strProcessMetOutput, ":");
												int countTokens = st.countTokens();
												int m = 0;
												int pos = 0;
												String diskDrivePath = "";
												String diskTotalSize = "";
												String diskUsedSizeInPer = "";
												double diskUsedInPer = 0;
												double freeDiscPer = 0;

												// fall back to ';' separated entries
												if (countTokens < 3)
												{
													if (strProcessMetOutput.indexOf("%);") > -1) {
														st = new StringTokenizer(strProcessMetOutput, ";");
													}
												}

												m = 0;
												while (st.hasMoreTokens())
												{
													String actualValue = st.nextToken();

													diskDrivePath = "";
													diskTotalSize = "";
													diskUsedSizeInPer = "";
													pos = 0;

													m++;

													// Example token " /data 2048 MB (35% inode": the
													// path is "/data", found between the space before
													// '/' and the next space. The size "2048" runs up to
													// " MB ". The used percentage "35" starts 5
													// characters after " MB " and ends at "% inode".
													if (actualValue.indexOf(" /") > -1)
													{
														pos = actualValue.indexOf(" /");
														pos = actualValue.indexOf(" ", pos + 1);
														diskDrivePath = actualValue.substring(actualValue.indexOf(" /") + 1, pos);
													}

													if (actualValue.indexOf(" MB ") > -1)
													{
														int sizeStart = pos;
														pos = actualValue.indexOf(" MB ", sizeStart);
														diskTotalSize = actualValue.substring(sizeStart + 1, pos);
													}

													if (actualValue.indexOf(" MB ") > -1)
													{
														diskUsedSizeInPer = actualValue.substring(pos + 5, actualValue.indexOf("% inode", pos + 5));
													}

													// Tokens missing the path, size or percentage add no
													// disk entry.
													if ((diskDrivePath.equals("")) || (diskTotalSize.equals("")) || (diskUsedSizeInPer.equals(""))) {
														continue;
													}

													diskUsedInPer = Double.parseDouble(diskUsedSizeInPer);
													freeDiscPer = 100 - diskUsedInPer;

													ArrayList javaAppProcDiscMetInfoList = new ArrayList();
													// new Double parses the text, so a non-numeric size
													// throws NumberFormatException and ends the run.
													javaAppProcDiscMetInfoList.add(new Double(diskTotalSize));
													javaAppProcDiscMetInfoList.add(new Double(diskUsedSizeInPer));
													javaAppProcDiscMetInfoList.add(new Double(freeDiscPer));
													javaAppProcMetrics.put(strProcName + "#" + diskDrivePath + "_useddiscspace", javaAppProcDiscMetInfoList);
												}

												// Summary row: -5, free percent, used percent,
												// stored under "#Summary".
												ArrayList javaAppProcMetInfoListDisc = new ArrayList();
												javaAppProcMetInfoListDisc.add(new Double(-5));
												javaAppProcMetInfoListDisc.add(new Double(freeDiscSpace));
												javaAppProcMetInfoListDisc.add(new Double(dProcessMetValue));

												javaAppProcMetrics.put(strProcName + "#Summary_useddiscspace", javaAppProcMetInfoListDisc);
											}
											else if (strProcessMetName.equalsIgnoreCase("Heap Memory Usage"))
											{
												// Example "HeapMemoryUsage.used = 512 of 1024 MB":
												// used is " 512", taken after the 22-character
												// marker and trimmed by parseDouble, and total is
												// "1024", taken after " of ". The row stores total,
												// used, free 512 and the metric value.
												int diskAvailTemp1 = strProcessMetOutput.indexOf("HeapMemoryUsage.used =") + 22;
												String diskSpace1 = strProcessMetOutput.substring(diskAvailTemp1, strProcessMetOutput.indexOf(" of", diskAvailTemp1));
												int diskAvailTemp2 = strProcessMetOutput.indexOf(" of", diskAvailTemp1);
												String diskSpace2 = strProcessMetOutput.substring(diskAvailTemp2 + 4, strProcessMetOutput.indexOf(" MB", diskAvailTemp2 + 4));

												double totalMemory = Double.parseDouble(diskSpace2);
												double memoryUsed = Double.parseDouble(diskSpace1);

												double freeMemory = totalMemory - memoryUsed;

												javaAppProcMetInfoList.add(new Double(totalMemory));
												javaAppProcMetInfoList.add(new Double(memoryUsed));
												javaAppProcMetInfoList.add(new Double(freeMemory));
												javaAppProcMetInfoList.add(new Double(dProcessMetValue));

												javaAppProcMetrics.put(strProcName + "_heap", javaAppProcMetInfoList);
											}
											else
											{
												// Any other metric name is treated as a JMX check,
												// with its state mapped ok 0, STABLE 1, warning 2,
												// UNSTABLE 3, other 4.
												javaAppProcMeasCnt1++;
												double jmxCheckStatus = 0;
												if (strProcessMetState.equalsIgnoreCase("ok"))
													jmxCheckStatus = 0;
												else if (strProcessMetState.equalsIgnoreCase("STABLE"))
													jmxCheckStatus = 1;
												else if (strProcessMetState.equalsIgnoreCase("warning"))
													jmxCheckStatus = 2;
												else if (strProcessMetState.equalsIgnoreCase("UNSTABLE"))
													jmxCheckStatus = 3;
												else
													jmxCheckStatus = 4;

												javaAppProcMetInfoList.add(new Double(jmxCheckStatus));

												javaAppProcMetrics.put(strProcName + "#" + strProcessMetName + "jmxcheck", javaAppProcMetInfoList);
												// States other than ok and STABLE also store a
												// drill-down row: formatted timestamp or "-", value,
												// unit, output.
												if (jmxCheckStatus > 1)
												{
													ArrayList javaAppProcJMXCheckDDInfoList = new ArrayList();

													if (knpConvServerDate == null) {
														javaAppProcJMXCheckDDInfoList.add("-");
													} else {
														javaAppProcJMXCheckDDInfoList.add(this.mySDF.format(knpConvServerDate));
													}
													javaAppProcJMXCheckDDInfoList.add(String.valueOf(dProcessMetValue));
													javaAppProcJMXCheckDDInfoList.add(strProcessMetUnit);
													javaAppProcJMXCheckDDInfoList.add(strProcessMetOutput);

													ArrayList javaAppProcJMXCheckDDList = new ArrayList();
													javaAppProcJMXCheckDDList.add(javaAppProcJMXCheckDDInfoList);

													javaAppProcMetrics.put(strProcName + "#" + strProcessMetName + "jmxcheck_DD", javaAppProcJMXCheckDDList);
												}

											}

										}

										// Written once per process after all its metrics, pairing
										// average response time with requests per minute.
										ArrayList javaAppProcMetInfoList = new ArrayList();
										javaAppProcMetInfoList.add(new Double(processAvgRespTime));
										javaAppProcMetInfoList.add(new Double(processReqCount));
										javaAppProcMetrics.put(strProcName + "_avgresptime", javaAppProcMetInfoList);
									}

								}
								// Incremented outside the null check, so null process entries are
								// skipped without looping forever.
								i++;
							}
						}

					}
				}
			}

			// Publishes the filled tables, replacing the empty ones set at the start.
			hshJavaAppProcess.put(thisServer, javaAppProcess);
			hshJavaAppOverall.put(thisServer, javaAppOverall);
			hshJavaAppProcMetrics.put(thisServer, javaAppProcMetrics);
			hshJavaAppBinary.put(thisServer, javaAppBinary);

			printOut("hshJavaAppProcess:" + hshJavaAppProcess);
			printOut("hshJavaAppOverall:" + hshJavaAppOverall);
			printOut("hshJavaAppProcMetrics:" + hshJavaAppProcMetrics);
			printOut("hshJavaAppBinary:" + hshJavaAppBinary);

		}
		catch (Exception e)
		{
			// Any failure abandons the remaining apps, and the tables stay empty for this cycle.
			printOut("Error on collectDataFromSCP " + e);
			logToErrorFile("ERROR", entity, "Exception collectDataFromSCP method : " + e.toString());
		}

		return true;
	}

	/**
	 * Appends entity.applicationName of each element to appList. On an exception it keeps the
	 * names added before the failure. The returned list is the appList field itself.
	 */
	private ArrayList getAppArrList(JSONArray tmpAppJsonArray)
	{
		try
		{
			String str = null;
			JSONObject tempJsonObject = null;
			JSONObject tempMetObjects = null;
			printOut("getAppArrList method " + tmpAppJsonArray);
			if (tmpAppJsonArray.size() > 0)
				for (int i = 0; i < tmpAppJsonArray.size(); i++)
				{
					str = null;
					tempJsonObject = (JSONObject) tmpAppJsonArray.get(i);
					tempMetObjects = (JSONObject) tempJsonObject.get("entity");
					str = (String) tempMetObjects.get("applicationName");
					printOut("getAppArrList method appName:" + str);
					this.appList.add(str);
				}
		}
		catch (Exception e)
		{
			printOut("Error on getAppArrList " + e);
			logToErrorFile("ERROR", entity, "Exception getAppArrList method : " + e.toString());
		}
		return this.appList;
	}

	/**
	 * Parses one page of the app listing, appends its names, and recurses on the page at nextUrl.
	 */
	private void getAppName(String respString)
	{
		printOut("getAppName method jsonText:" + respString);
		if ((respString != null) && (respString.length() > 0))
		{
			try
			{
				JSONParser parserObj = new JSONParser();
				JSONObject totalresultobj = (JSONObject) parserObj.parse(respString);
				printOut("getAppArrList method totalresultobj:" + totalresultobj);
				int curPage = 0;
				int prevPage = 0;

				// totalPages must be present. Without it, the NullPointerException is caught
				// before this page's apps are appended.
				long totalPages = ((Long) totalresultobj.get("totalPages")).longValue();
				JSONArray appJsonArray = (JSONArray) totalresultobj.get("apps");
				String nextUrl = (String) totalresultobj.get("nextUrl");

				// Takes the digits between "page=" and the next "&". For example,
				// "...?page=2&size=50" gives 2.
				if ((nextUrl != null) && (nextUrl.indexOf("page=") > 0) && (nextUrl.indexOf("&") > 0)) {
					curPage = nextUrl.indexOf("page=");
					curPage = Integer.parseInt(nextUrl.substring(curPage + 5, nextUrl.indexOf("&", curPage)));
				}

				String nextUrlPQ = "";
				getAppArrList(appJsonArray);
				// follow the paging link for the remaining apps
				if ((totalPages > 1) && (nextUrl != null) && (nextUrl.length() > 0)) {
					// The nextUrl text itself is passed to geturlAPI, and the response read next
					// is parsed as the following page.
					geturlAPI(nextUrl);
					nextUrl = getResponseData();
					getAppName(nextUrl);
				}
			}
			catch (Exception e)
			{
				printOut("Error on getAppName " + e);
				logToErrorFile("ERROR", entity, "Exception getAppName method : " + e.toString());
			}
		}
	}
}
