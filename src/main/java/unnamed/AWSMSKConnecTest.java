/*
 * Turns CloudWatch connection figures for an MSK cluster into measure lists. debugComputeMeasures
 * calls setData first, then reads getCloudwatchData and passes that table to getVolumeMetrics,
 * which builds one five-value list for each key that contains a slash. Each list is handed to
 * addNewMeasure under its key. When no CloudWatch table exists, a single keyless list of
 * measureCount zeros is handed over instead, and the notRealPKMS flag suppresses every
 * addNewMeasure call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKConnecTest extends AWSMSKBase {

	public AWSMSKConnecTest(String[] argv) {

		super(argv);

	}

	/**
	 * Normal entry point; it passes false so the gathered lists are actually reported rather than
	 * only printed.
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

		// A setData failure is only logged, and execution continues to getCloudwatchData, so a
		// failed setup shows up later as missing data rather than as a thrown exception.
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

					// Hashtable key order is unspecified, so the per-key addNewMeasure calls
					// happen in no fixed order; if the table has no entries, nothing is reported
					// and no default list is sent either.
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

			printOut(debugTemplate + " Measures for the AWS MSK Connection test is null or not available,Assigning default value ");

			// The fallback list holds measureCount entries, each 0.0, and is reported without a
			// key, unlike the per-key lists in the branch above.
			measureAL = setDefaultValue(measureCount, 0.0);

			if (!notRealPKMS) {

				addNewMeasure(measureAL);

			}

			printOut(debugTemplate + "Default MeasureArrayList :" + measureAL);

		}

	}

	/**
	 * Maps every slash-containing key to a list of five doubles in this fixed order:
	 * ConnectionCount, ConnTrackAllowanceExceeded, ConnectionCloseRate, ConnectionCreationRate,
	 * TcpConnections. Returns null when isHashtableNull rejects the input, and an empty table when
	 * no key contains a slash.
	 */
	public Hashtable getVolumeMetrics(Hashtable cloudwatchMeasureHT) {

		String debugTemplate = methodNameTemplate("getVolumeMetrics");

		// Cloudwatch
		String ConnectionCount = "";

		String ConnTrackAllowanceExceeded = "-5";

		String ConnectionCloseRate = "-5";

		String ConnectionCreationRate = "-5";

		String TcpConnections = "-5";

		double ConnectionCountVal = 0.0;

		double ConnTrackAllowanceExceededVal = 0.0;

		double ConnectionCloseRateVal = 0.0;

		double ConnectionCreationRateVal = 0.0;

		double TcpConnectionsVal = 0.0;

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

				// Keys without a slash are skipped, so for keys "c/1" and "region" the result
				// holds only "c/1".
				if (clusterConName.contains("/")) {

					metricMeasureHT = (Hashtable) cloudwatchMeasureHT.get(clusterConName);

					ConnectionCount = (String) metricMeasureHT.get("ConnectionCount");

					ConnTrackAllowanceExceeded = (String) metricMeasureHT.get("ConnTrackAllowanceExceeded");

					ConnectionCloseRate = (String) metricMeasureHT.get("ConnectionCloseRate");

					ConnectionCreationRate = (String) metricMeasureHT.get("ConnectionCreationRate");

					TcpConnections = (String) metricMeasureHT.get("TcpConnections");

					if (deep_debug) {

						printOut(debugTemplate + "Key :" + clusterConName + " ConnectionCount             :" + ConnectionCount);

						printOut(debugTemplate + "Key :" + clusterConName + " ConnTrackAllowanceExceeded  :" + ConnTrackAllowanceExceeded);

						printOut(debugTemplate + "Key :" + clusterConName + " ConnectionCloseRate         :" + ConnectionCloseRate);

						printOut(debugTemplate + "Key :" + clusterConName + " ConnectionCreationRate      :" + ConnectionCreationRate);

						printOut(debugTemplate + "Key :" + clusterConName + " TcpConnections              :" + TcpConnections);

					}

					ConnectionCountVal = convertToDouble(ConnectionCount);
					ConnTrackAllowanceExceededVal = convertToDouble(ConnTrackAllowanceExceeded);
					ConnectionCloseRateVal = convertToDouble(ConnectionCloseRate);
					ConnectionCreationRateVal = convertToDouble(ConnectionCreationRate);
					TcpConnectionsVal = convertToDouble(TcpConnections);

					// The order of these adds fixes each figure's position in the list, and a
					// fresh list is created for every key, so no two keys share one.
					measureAL1.add(new Double(ConnectionCountVal));
					measureAL1.add(new Double(ConnTrackAllowanceExceededVal));
					measureAL1.add(new Double(ConnectionCloseRateVal));
					measureAL1.add(new Double(ConnectionCreationRateVal));
					measureAL1.add(new Double(TcpConnectionsVal));

					metricMeasuresHT.put(clusterConName, measureAL1);

				}

			}

			printOut(debugTemplate + "metricMeasuresHT :" + metricMeasuresHT);

			return metricMeasuresHT;

		} else {

			printOut(debugTemplate + " Measures for the AWS MSK Connection test is null or not available");

			return null;

		}

	}

	/**
	 * Runs the whole path with an empty table and notRealPKMS set to true, so results are printed
	 * but never reported.
	 */
	public static void main(String[] argv) {

		new AWSMSKConnecTest(argv).debugComputeMeasures(new Hashtable(), true);

	}

}
