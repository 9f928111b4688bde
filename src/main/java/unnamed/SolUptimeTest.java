/*
 * Reports, per connection, whether uptime went down since the last cycle, how many seconds it
 * gained, and uptime in minutes. computeMeasures triggers collection, fetches the "VersionList"
 * lines, keys each line by the connection name inside it and reads "uptime.total-secs". It
 * compares that value with the prevUptimeHash snapshot from the previous cycle. Each cycle's
 * values replace the snapshot, so deltas rely on one call per cycle on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class SolUptimeTest extends SolaceSystemStatsBase {
	private boolean isFirst = true;
	/**
	 * Connection key to uptime seconds (Double) from the last cycle that produced values; empty
	 * until then.
	 */
	private Hashtable prevUptimeHash = new Hashtable();
	private static String vList = "VersionList";

	public SolUptimeTest(String arg[]) {
		super(arg);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable performanceHash) {
		try {
			collectMeasures();
			ArrayList dataList = getData(vList);
			Hashtable uptimeHash = new Hashtable();
			ArrayList conList = null;
			System.out.println("Version List == >" + dataList);
			if (dataList != null && dataList.size() > 0) {
				int reasultCount = dataList.size();
				for (int j = 0; j < reasultCount; j++) {
					String Ver = (String) dataList.get(j);
					if (Ver != null && Ver.trim().length() > 0) {
						// Connection key sits between the "Connection" and "description" fields
						String conKey = Ver
								.substring(
										Ver.indexOf("Connection") + 13,
										Ver.indexOf("description") - 3);
						// For a line such as ..."Connection":"c1","description"... the offsets
						// above yield c1. Both branches store a one-element list with the current
						// line, so a repeated key keeps only its last line.
						if (uptimeHash != null
								&& uptimeHash.containsKey(conKey)) {
							uptimeHash.remove(conKey);
							conList = new ArrayList();
							conList.add(Ver);
							uptimeHash.put(conKey, conList);
						} else {
							conList = new ArrayList();
							conList.add(Ver);
							uptimeHash.put(conKey, conList);
						}

					}
				}
				Hashtable conUptimeHash = new Hashtable();
				if (uptimeHash != null && uptimeHash.size() > 0) {
					Enumeration uptiemEnum = uptimeHash.keys();
					while (uptiemEnum.hasMoreElements()) {
						String conKey = (String) uptiemEnum.nextElement();
						ArrayList uptimeList = (ArrayList) uptimeHash
								.get(conKey);
						String verData = (String) uptimeList.get(0);
						if (verData != null && verData.trim().length() > 0) {
							// A malformed line throws here, and the outer catch abandons the rest
							// of the cycle, including the snapshot update.
							JSONObject verObject = new JSONObject(verData);
							if (verObject.has("uptime")) {
								JSONObject uptimeObject = getObjectFromJSONObject(
										verObject, "uptime");
								System.out.println(entity
										+ " uptimeObject ==>"
										+ uptimeObject.toString());
								if (uptimeObject.has("total-secs")) {
									String connUptimeSec = getValueFromJSONObject(
											uptimeObject, "total-secs");
									System.out.println(entity
											+ " connUptimeSec ==>"
											+ connUptimeSec);
									double totalSec = 0.0d;
									if (connUptimeSec != null
											&& connUptimeSec.trim().length() > 0) {
										totalSec = getDoubleValue(connUptimeSec);
										conUptimeHash.put(conKey, new Double(
												totalSec));
									}
								}
							}
						}
					}
				}
				if (conUptimeHash != null && conUptimeHash.size() > 0) {
					Enumeration conUptimeEnum = conUptimeHash.keys();
					while (conUptimeEnum.hasMoreElements()) {
						String conKey = (String) conUptimeEnum.nextElement();
						double currentUptime = ((Double) conUptimeHash
								.get(conKey)).doubleValue();
						// With no snapshot yet, every connection gets 0, -5 and its minutes. Once
						// a snapshot exists, a connection absent from it gets no measure this
						// cycle and is compared from the next one.
						if (prevUptimeHash != null && prevUptimeHash.size() > 0) {
							if (prevUptimeHash.containsKey(conKey)) {
								double previousUptime = ((Double) prevUptimeHash
										.get(conKey)).doubleValue();
								addNewMeasure(conKey, getUptimeMeasures(
										currentUptime, previousUptime));
							}
						} else {
							ArrayList measList = new ArrayList();
							measList.add(new Double(0.0d));
							measList.add(new Double(-5));
							// Seconds to minutes, e.g. 7200 total-secs gives 120.
							measList.add(new Double(currentUptime / 60));
							addNewMeasure(conKey, measList);
						}
					}
					// Replaced only when this cycle produced values, so an empty cycle keeps the
					// older snapshot; connections missing this cycle drop out of it.
					prevUptimeHash = (Hashtable) conUptimeHash.clone();
				}

			} else {
				if (isFirst) {
					logToErrorFile("Info",
							"SolUptimeTest No uptime relevant measures available",
							targetHost);
					isFirst = false;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns flag, seconds and minutes. Previous 3600 and current 3900 give 0, 300, 65; current
	 * 120 gives 1, 120, 2 because uptime went down. A previous value of zero or less yields an
	 * empty list.
	 */
	private ArrayList getUptimeMeasures(double currentUptime,
			double previousUptime) {
		ArrayList measList = new ArrayList();
		try {
			if (previousUptime > 0) {
				if (currentUptime < previousUptime) {
					measList.add(new Double(1.0d));
					measList.add(new Double(currentUptime));
					measList.add((new Double(currentUptime / 60)));
				} else {
					measList.add(new Double(0.0d));
					measList.add(new Double(currentUptime - previousUptime));
					measList.add((new Double(currentUptime / 60)));
				}

			}
		} catch (Exception e) {
			logToErrorFile("Exception:",
					"[SolUptimeTest] SolUptimeTest occured in getUptimeMeasures() for",
					targetHost);
		}
		return measList;
	}

}
