/*
 * Gathers mean consumer-fetch timings from CloudWatch for an MSK cluster and reports them as
 * measures. debugComputeMeasures runs setData, fetches getCloudwatchData, and hands the table to
 * getConsumerMetrics. That method reads five FetchConsumer figures for each slash-containing key,
 * converts each from text to a double and then through convertMillisecondsToSeconds, and returns
 * the lists keyed as before. Each list goes to addNewMeasure under its key; without CloudWatch
 * data, one keyless list of measureCount zeros is sent instead. Setting notRealPKMS to true skips
 * all reporting and leaves only the printed output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKConsumTest extends AWSMSKBase {

	public AWSMSKConsumTest(String[] argv) {

		super(argv);

	}

	/**
	 * Production entry point; notRealPKMS is false here, so addNewMeasure is called.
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

		// Exceptions from setData are logged and swallowed, so getCloudwatchData is still called
		// even after a failed setup.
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

			metrcsMeasuresHT = getConsumerMetrics(cloudwatchDataHT);

			if (!isHashtableNull(metrcsMeasuresHT)) {

				Enumeration volumeEnu = metrcsMeasuresHT.keys();

				String clusterConName = "";

				if (volumeEnu != null && volumeEnu.hasMoreElements()) {

					// Each key of the converted table produces one addNewMeasure call, in the
					// unspecified order of Hashtable keys; an empty table yields no calls and no
					// default list.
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

			printOut(debugTemplate + " Measures for the AWS MSK Consumer test is null or not available,Assigning default value ");

			// This default is reached only when the CloudWatch table itself is missing; a table
			// that yields no slash keys takes the other path and reports nothing.
			measureAL = setDefaultValue(measureCount, 0.0);

			if (!notRealPKMS) {

				addNewMeasure(measureAL);

			}

			printOut(debugTemplate + "Default MeasureArrayList :" + measureAL);

		}

	}

	/**
	 * Builds a key-to-list table in which each list holds, in order, the local, request-queue,
	 * response-queue, response-send and total fetch times for consumers. Returns null when
	 * isHashtableNull rejects the input.
	 */
	public Hashtable getConsumerMetrics(Hashtable cloudwatchMeasureHT) {

		String debugTemplate = methodNameTemplate("getConsumerMetrics");

		// Cloudwatch
		String FetchConsumerLocalTimeMsMean = "-5";

		String FetchConsumerRequestQueueTimeMsMean = "-5";

		String FetchConsumerResponseQueueTimeMsMean = "-5";

		String FetchConsumerResponseSendTimeMsMean = "-5";

		String FetchConsumerTotalTimeMsMean = "-5";

		double FetchConsumerLocalTimeVal = 0.0;

		double FetchConsumerRequestQueueTimemsVal = 0.0;

		double FetchConsumerResponseQueueTimeVal = 0.0;

		double FetchConsumerResponseSendTimeVal = 0.0;

		double FetchConsumerTotalTimeVal = 0.0;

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

				// Only keys containing a slash are read as per-entity metric tables; all other
				// keys are ignored.
				if (clusterConName.contains("/")) {

					metricMeasureHT = (Hashtable) cloudwatchMeasureHT.get(clusterConName);

					FetchConsumerLocalTimeMsMean = (String) metricMeasureHT.get("FetchConsumerLocalTimeMsMean");

					FetchConsumerRequestQueueTimeMsMean = (String) metricMeasureHT.get("FetchConsumerRequestQueueTimeMsMean");

					FetchConsumerResponseQueueTimeMsMean = (String) metricMeasureHT.get("FetchConsumerResponseQueueTimeMsMean");

					FetchConsumerResponseSendTimeMsMean = (String) metricMeasureHT.get("FetchConsumerResponseSendTimeMsMean");

					FetchConsumerTotalTimeMsMean = (String) metricMeasureHT.get("FetchConsumerTotalTimeMsMean");

					if (deep_debug) {

						printOut(debugTemplate + "Key :" + clusterConName + " FetchConsumerLocalTimeMsMean         :" + FetchConsumerLocalTimeMsMean);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchConsumerRequestQueueTimeMsMean  :" + FetchConsumerRequestQueueTimeMsMean);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchConsumerResponseQueueTimeMsMean :" + FetchConsumerResponseQueueTimeMsMean);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchConsumerResponseSendTimeMsMean  :" + FetchConsumerResponseSendTimeMsMean);

						printOut(debugTemplate + "Key :" + clusterConName + " FetchConsumerTotalTimeMsMean         :" + FetchConsumerTotalTimeMsMean);

					}

					// Each raw value is first parsed by convertToDouble and then passed to
					// convertMillisecondsToSeconds, so the stored figures are whatever that second
					// step returns, not the raw MsMean values.
					FetchConsumerLocalTimeVal = convertToDouble(FetchConsumerLocalTimeMsMean);

					FetchConsumerRequestQueueTimemsVal = convertToDouble(FetchConsumerRequestQueueTimeMsMean);

					FetchConsumerResponseQueueTimeVal = convertToDouble(FetchConsumerResponseQueueTimeMsMean);

					FetchConsumerResponseSendTimeVal = convertToDouble(FetchConsumerResponseSendTimeMsMean);

					FetchConsumerTotalTimeVal = convertToDouble(FetchConsumerTotalTimeMsMean);

					FetchConsumerLocalTimeVal = convertMillisecondsToSeconds(FetchConsumerLocalTimeVal);

					FetchConsumerRequestQueueTimemsVal = convertMillisecondsToSeconds(FetchConsumerRequestQueueTimemsVal);

					FetchConsumerResponseQueueTimeVal = convertMillisecondsToSeconds(FetchConsumerResponseQueueTimeVal);

					FetchConsumerResponseSendTimeVal = convertMillisecondsToSeconds(FetchConsumerResponseSendTimeVal);

					FetchConsumerTotalTimeVal = convertMillisecondsToSeconds(FetchConsumerTotalTimeVal);

					// List positions follow the order of these adds, so moving one line changes
					// which timing sits at which index of every reported list.
					measureAL1.add(new Double(FetchConsumerLocalTimeVal));
					measureAL1.add(new Double(FetchConsumerRequestQueueTimemsVal));
					measureAL1.add(new Double(FetchConsumerResponseQueueTimeVal));
					measureAL1.add(new Double(FetchConsumerResponseSendTimeVal));
					measureAL1.add(new Double(FetchConsumerTotalTimeVal));

					metricMeasuresHT.put(clusterConName, measureAL1);

				}

			}

			printOut(debugTemplate + "metricMeasuresHT :" + metricMeasuresHT);

			return metricMeasuresHT;

		} else {

			printOut(debugTemplate + " Measures for the AWS MSK Consumer test is null or not available");

			return null;

		}

	}

	/**
	 * Exercises the full flow with an empty table and reporting disabled, printing each
	 * intermediate table.
	 */
	public static void main(String[] argv) {

		new AWSMSKConsumTest(argv).debugComputeMeasures(new Hashtable(), true);

	}

}
