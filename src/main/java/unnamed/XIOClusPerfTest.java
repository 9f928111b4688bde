/*
 * Gathers read and write bandwidth, latency and IOPS for each I/O-size bucket of a cluster and
 * passes one row per bucket to the base class. getClusters supplies a name-to-href table. For each
 * chosen cluster the href is rebuilt as a name query and its JSON is fetched. collectData then
 * turns the "content" object into one bucket-keyed table per metric. debugComputeMeasures builds a
 * seven-value list for each bucket and sends the lists through addNewMeasure only when debugRun is
 * false; computeMeasures passes false, and main passes true so nothing is sent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOClusPerfTest extends XtremIOBase {

	/**
	 * Suffixes that collectData appends to each metric name, in this order; "Cluster" is handled
	 * there by reading the metric name with no suffix, and it yields its own row.
	 */
	private static final ArrayList infoArrayList = new ArrayList();
	/**
	 * Equals the seven values built per bucket: read and write bandwidth, then read, write and
	 * average latency, then read and write IOPS.
	 */
	private static final int XTREM_IO_CLUSTER_PERFORMANCE_MEASURE_COUNT = 7;

	static {
		infoArrayList.add("512b");
		infoArrayList.add("1kb");
		infoArrayList.add("2kb");
		infoArrayList.add("4kb");
		infoArrayList.add("8kb");
		infoArrayList.add("16kb");
		infoArrayList.add("32kb");
		infoArrayList.add("64kb");
		infoArrayList.add("128kb");
		infoArrayList.add("256kb");
		infoArrayList.add("512kb");
		infoArrayList.add("1mb");
		infoArrayList.add("gt1mb");
		infoArrayList.add("by-block");
		infoArrayList.add("Cluster");
	}

	public XIOClusPerfTest(String[] arg) {
		super(arg);
		try {
			super.setMeasureCount(XTREM_IO_CLUSTER_PERFORMANCE_MEASURE_COUNT);
		} catch (Exception e) {
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}

	/**
	 * Rows are sent only after every cluster has been read. An exception anywhere in the pass is
	 * caught at the end of this method and logged, so a failing pass sends no rows at all.
	 */
	public void debugComputeMeasures(Hashtable controlInfoHashtable, boolean debugRun) {

		try {
			long startTime = System.currentTimeMillis();
			Hashtable resultsTable = new Hashtable();
			Enumeration enumeration = null;

			Hashtable rdBwHT = new Hashtable();
			Hashtable wrBwHT = new Hashtable();
			Hashtable rdLatencyHT = new Hashtable();
			Hashtable wrLatencyHT = new Hashtable();
			Hashtable allAvgLatencyHT = new Hashtable();
			Hashtable rd_IOPSHT = new Hashtable();
			Hashtable wrn_IOPSHT = new Hashtable();

			Hashtable clusterHashtable = getClusters();
			printOut("clusterHashtable" + clusterHashtable, false);

			enumeration = clusterHashtable.keys();
			while (enumeration != null && enumeration.hasMoreElements()) {

				String clusterName = (String) enumeration.nextElement();
				String href = (String) clusterHashtable.get(clusterName);

				// With an API version above 1, only the cluster named by monitoredCluster is read,
				// compared without regard to case; with lower versions every cluster is read.
				if (xioAPIVersion > 1d && !clusterName.equalsIgnoreCase(monitoredCluster))
					continue;

				// Drops the last path segment and queries by name, so ".../clusters/1" with the
				// name "C1" becomes ".../clusters?name=C1"; an href with no "/" is fetched
				// unchanged.
				if (href.lastIndexOf("/") > -1) {

					String temp = href.substring(0, href.lastIndexOf("/"));
					href = temp + "?name=" + clusterName;
				}

				printOut("Cluster Name  :" + clusterName + " href  :" + href);
				String jsonStr = getJSONDataFromURL(href);

				org.json.simple.JSONObject contentJSONObject = null;

				// A cluster whose fetch returns null or an empty string is skipped and adds no
				// rows.
				if (jsonStr == null || jsonStr.length() <= 0) {
					continue;
				}

				JSONParser parser = new JSONParser();
				org.json.simple.JSONObject jsonObjRoot = null;
				try {
					jsonObjRoot = (org.json.simple.JSONObject) parser.parse(jsonStr);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				contentJSONObject = (org.json.simple.JSONObject) jsonObjRoot.get("content");

				// Each table maps every entry of infoArrayList, including "Cluster", to the value
				// read for that metric, so the lookups below share the same keys.
				rdBwHT = collectData(contentJSONObject, "rd-bw");
				wrBwHT = collectData(contentJSONObject, "wr-bw");

				rdLatencyHT = collectData(contentJSONObject, "rd-latency");
				wrLatencyHT = collectData(contentJSONObject, "wr-latency");

				allAvgLatencyHT = collectData(contentJSONObject, "avg-latency");

				rd_IOPSHT = collectData(contentJSONObject, "rd-iops");
				wrn_IOPSHT = collectData(contentJSONObject, "wr-iops");

				for (int index = 0; index < infoArrayList.size(); index++) {

					String tempKey = (String) infoArrayList.get(index);

					double rdBwGBData = convertKbToMB((Double) rdBwHT.get(tempKey));
					double wrBwGBData = convertKbToMB((Double) wrBwHT.get(tempKey));

					// A positive latency is divided by 1000, so 2500 becomes 2.5; zero or a
					// negative value becomes -5. Write and average latency follow the same rule.
					double rdLatencyData = (Double) rdLatencyHT.get(tempKey);
					if (rdLatencyData > 0.0d)
						rdLatencyData = rdLatencyData / 1000d;
					else
						rdLatencyData = -5d;

					double wrLatencyData = (Double) wrLatencyHT.get(tempKey);
					if (wrLatencyData > 0.0d)
						wrLatencyData = wrLatencyData / 1000d;
					else
						wrLatencyData = -5d;

					double avgLatencyData = (Double) allAvgLatencyHT.get(tempKey);
					if (avgLatencyData > 0.0d)
						avgLatencyData = avgLatencyData / 1000d;
					else
						avgLatencyData = -5d;

					Double rd_IOPSData = (Double) rd_IOPSHT.get(tempKey);
					Double wrn_IOPSData = (Double) wrn_IOPSHT.get(tempKey);

					// Each row always holds exactly these seven entries in this order, matching
					// the count set in the constructor.
					ArrayList tempAL = new ArrayList();
					tempAL.add(new Double(rdBwGBData));
					tempAL.add(new Double(wrBwGBData));
					tempAL.add(new Double(rdLatencyData));
					tempAL.add(new Double(wrLatencyData));
					tempAL.add(new Double(avgLatencyData));
					tempAL.add(rd_IOPSData);
					tempAL.add(wrn_IOPSData);

					// report the gt1mb size bucket under a readable name
					if (tempKey.equalsIgnoreCase("gt1mb")) {
						tempKey = "Greater than 1MB";
					}
					resultsTable.put(tempKey, tempAL);
				}
			}

			// send the collected measures
			enumeration = resultsTable.keys();
			// Hashtable enumeration order is unspecified, so rows reach addNewMeasure in no fixed
			// bucket order.
			while (enumeration != null && enumeration.hasMoreElements()) {

				String key = (String) enumeration.nextElement();
				ArrayList tempAL = (ArrayList) resultsTable.get(key);

				if (debug) {
					printOut("Key   :" + key);
					printOut("Value :" + tempAL);
				}

				// A debug run still builds rows and prints them when debug is set, but sends none.
				if (!debugRun) {
					super.addNewMeasure(key, tempAL);
				}
			}

			long endTime = System.currentTimeMillis();
			printOut("Total time(millis) took to this computeMeasure call :" + (endTime - startTime));
		} catch (Exception e) {
			printOut("Error in debugComputeMeasure method " + e.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure method " + e.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable controlInfoHashtable) {
		debugComputeMeasures(controlInfoHashtable, false);
	}

	public static void main(String[] arg) {

		XIOClusPerfTest VT = new XIOClusPerfTest(arg);

		Hashtable controlInfoHashtable = new Hashtable();

		VT.debugComputeMeasures(controlInfoHashtable, true);
	}

	/**
	 * For "rd-bw" this reads "rd-bw-512b" through "rd-bw-by-block", then plain "rd-bw" stored
	 * under "Cluster". An exception stops the loop, is logged, and the entries gathered so far are
	 * returned.
	 */
	private Hashtable collectData(org.json.simple.JSONObject contentJSONObject, String objectStr) {

		Hashtable objectHT = new Hashtable();
		try {

			for (int index = 0; index < infoArrayList.size(); index++) {

				String infoStr = (String) infoArrayList.get(index);
				String finalObjLable = "";

				if (infoStr.equalsIgnoreCase("Cluster")) {// cluster level values carry no size suffix
					finalObjLable = objectStr;
					infoStr = "Cluster";
				} else
					finalObjLable = objectStr + "-" + infoStr;

				double value = getValueFromJSONObject(contentJSONObject, finalObjLable);
				objectHT.put(infoStr, new Double(value));
			}
		} catch (Exception e) {
			printOut("Error in collectData :" + e.toString());
			putErrorMessageToLogfile("Error in collectData :" + e.toString());
		}
		return objectHT;
	}
}
