/*
 * Collects mean follower-fetch timings from CloudWatch for an MSK cluster and reports them as
 * measures. debugComputeMeasures calls setData, then getCloudwatchData, then getVolumeMetrics. For
 * every slash-containing key, getVolumeMetrics reads the five FetchFollower MsMean figures, parses
 * them, and passes each through convertMillisecondsToSeconds. The resulting lists are sent to
 * addNewMeasure one per key, or a single keyless list of measureCount zeros is sent when there is
 * no CloudWatch table. With notRealPKMS set to true, nothing is sent and the data is only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKFollowTest extends AWSMSKBase {

	public AWSMSKFollowTest(String[] argv) {

		super(argv);

	}

	/**
	 * Real-run entry point, which calls the shared routine with reporting enabled.
	 */
	@Override
	public void computeMeasures(Hashtable monitorHT) {

		debugComputeMeasures(monitorHT, false);

	}

	public void debugComputeMeasures(Hashtable monitorHT, boolean notRealPKMS) {

		String debugTemplate = methodNameTemplate("debugComputeMeasures");

		ArrayList<Double> measureAL = new ArrayList<Double>();

		Hashtable cloudwatchDataHT = new Hashtable();

		Hashtable metrcsMeasuresHT = new Hashtable();

		// A setData exception is logged but not rethrown, so the method goes on to read CloudWatch
		// data regardless.
		try {

			setData();

			printOut(debugTemplate + " Completed SetData()");

		} catch (Exception exp) {

			exp.printStackTrace();

			printOutStackTrace(debugTemplate + " Exception occured in setData()", exp);

		}

		cloudwatchDataHT = getCloudwatchData();

		printOut(debugTemplate + "Cloudwatch Metrics :" + cloudwatchDataHT);

		if (!isHashtableNull(cloudwatchDataHT)) {

			metrcsMeasuresHT = getVolumeMetrics(cloudwatchDataHT);

			if (!isHashtableNull(metrcsMeasuresHT)) {

				Enumeration volumeEnu = metrcsMeasuresHT.keys();

				String clusterConName = "";

				if (volumeEnu != null && volumeEnu.hasMoreElements()) {

					// One addNewMeasure call is made per key, with key order left to the
					// Hashtable; if no key survived the slash filter, nothing is reported.
					while (volumeEnu != null && volumeEnu.hasMoreElements()) {

						clusterConName = (String) volumeEnu.nextElement();

						ArrayList<Double> measureAL1 = (ArrayList<Double>) metrcsMeasuresHT.get(clusterConName);

						if (!notRealPKMS) {

							addNewMeasure(clusterConName, measureAL1);

						}

						printOut(debugTemplate + " info :" + clusterConName + " : MeasureArrayList :" + measureAL1);

					}

				}

			} else {

				printOut(debugTemplate + " Measures from the CloudwatchMeasureHT is null ");

			}

		} else {

			printOut(debugTemplate + " Measures for the AWS MSK Fetch Follower test is null or not available,Assigning default value ");

			// The zero-filled default has measureCount entries and carries no key, so it differs
			// in shape from the per-key lists.
			measureAL = setDefaultValue(measureCount, 0.0);

			if (!notRealPKMS) {

				addNewMeasure(measureAL);

			}

			printOut(debugTemplate + "Default MeasureArrayList :" + measureAL);

		}

	}

	/**
	 * Despite its name, this method reads the FetchFollower timings, producing five seconds values
	 * per slash-containing key in this order: local, request-queue, response-queue, response-send
	 * and total. Returns null when isHashtableNull rejects the input, and an empty table when no
	 * key has a slash.
	 */
	public Hashtable getVolumeMetrics(Hashtable cloudwatchMeasureHT) {

		String debugTemplate = methodNameTemplate("getVolumeMetrics");

		// Cloudwatch
		String FetchFollowerLocalTime = "-5";

		String FetchFollowerRequestQueueTime = "-5";

		String FetchFollowerResponseQueueTime = "-5";

		String FetchFollowerResponseSendTime = "-5";

		String FetchFollowerTotalTime = "-5";

		double fetchFollowerLocalTimeVal = 0.0;

		double fetchFollowerRequestQueueTimeVal = 0.0;

		double fetchFollowerResponseQueueTimeVal = 0.0;

		double fetchFollowerResponseSendTimeVal = 0.0;

		double fetchFollowerTotalTimeVal = 0.0;

		// measure Properties

		ArrayList<Double> measureAL = new ArrayList<Double>();

		Hashtable metricMeasuresHT = new Hashtable();

		Hashtable metricMeasureHT = new Hashtable();

		if (!isHashtableNull(cloudwatchMeasureHT)) {

			Enumeration volumeEnu = cloudwatchMeasureHT.keys();

			String clusterConName = "";

			while (volumeEnu != null && volumeEnu.hasMoreElements()) {

				ArrayList<Double> measureAL1 = new ArrayList<Double>();

				clusterConName = (String) volumeEnu.nextElement();

				// Keys without a slash are passed over, so they never appear in the returned
				// table.
				if (clusterConName.contains("/")) {

					metricMeasureHT = (Hashtable) cloudwatchMeasureHT.get(clusterConName);

					// The lookup keys carry the MsMean suffix, while the local variable names drop
					// it; the keys here must match the CloudWatch table exactly.
					FetchFollowerLocalTime = (String) metricMeasureHT.get("FetchFollowerLocalTimeMsMean");

					FetchFollowerRequestQueueTime = (String) metricMeasureHT.get("FetchFollowerRequestQueueTimeMsMean");

					FetchFollowerResponseQueueTime = (String) metricMeasureHT.get("FetchFollowerResponseQueueTimeMsMean");

					FetchFollowerResponseSendTime = (String) metricMeasureHT.get("FetchFollowerResponseSendTimeMsMean");

					FetchFollowerTotalTime = (String) metricMeasureHT.get("FetchFollowerTotalTimeMsMean");

					if (deep_debug) {

						printOut(debugTemplate + "Key :" + clusterConName + " FetchFollowerLocalTime         :" + FetchFollowerLocalTime);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchFollowerRequestQueueTime  :" + FetchFollowerRequestQueueTime);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchFollowerResponseQueueTime :" + FetchFollowerResponseQueueTime);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchFollowerResponseSendTime  :" + FetchFollowerResponseSendTime);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchFollowerTotalTime         :" + FetchFollowerTotalTime);

					}

					fetchFollowerLocalTimeVal = convertToDouble(FetchFollowerLocalTime);

					fetchFollowerRequestQueueTimeVal = convertToDouble(FetchFollowerRequestQueueTime);

					fetchFollowerResponseQueueTimeVal = convertToDouble(FetchFollowerResponseQueueTime);

					fetchFollowerResponseSendTimeVal = convertToDouble(FetchFollowerResponseSendTime);

					fetchFollowerTotalTimeVal = convertToDouble(FetchFollowerTotalTime);

					// Conversion runs in two steps, text to double and then
					// convertMillisecondsToSeconds, and the lists store only the result of the
					// second step.
					fetchFollowerLocalTimeVal = convertMillisecondsToSeconds(fetchFollowerLocalTimeVal);

					fetchFollowerRequestQueueTimeVal = convertMillisecondsToSeconds(fetchFollowerRequestQueueTimeVal);

					fetchFollowerResponseQueueTimeVal = convertMillisecondsToSeconds(fetchFollowerResponseQueueTimeVal);

					fetchFollowerResponseSendTimeVal = convertMillisecondsToSeconds(fetchFollowerResponseSendTimeVal);

					fetchFollowerTotalTimeVal = convertMillisecondsToSeconds(fetchFollowerTotalTimeVal);

					// The order of these adds defines each timing's index, and a new list is made
					// for every key.
					measureAL1.add(new Double(fetchFollowerLocalTimeVal));
					measureAL1.add(new Double(fetchFollowerRequestQueueTimeVal));
					measureAL1.add(new Double(fetchFollowerResponseQueueTimeVal));
					measureAL1.add(new Double(fetchFollowerResponseSendTimeVal));
					measureAL1.add(new Double(fetchFollowerTotalTimeVal));

					metricMeasuresHT.put(clusterConName, measureAL1);

				}

			}

			printOut(debugTemplate + "metricMeasuresHT :" + metricMeasuresHT);

			return metricMeasuresHT;

		} else {

			printOut(debugTemplate + " Measures for the AWS MSK Fetch Follower test is null or not available");

			return null;

		}

	}

	/**
	 * Runs everything with an empty table and reporting off, so it only prints the tables and
	 * lists.
	 */
	public static void main(String[] argv) {

		new AWSMSKFollowTest(argv).debugComputeMeasures(new Hashtable(), true);

	}

}
