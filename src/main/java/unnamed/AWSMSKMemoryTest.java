/*
 * Reads broker memory figures from CloudWatch for an MSK cluster and reports them as measures.
 * debugComputeMeasures calls setData, fetches getCloudwatchData, and passes the table to
 * getMemoryMetrics. For each slash-containing key, that method parses five memory values and
 * converts each with getCalculatedSize from "byte" to "mb". Each resulting list is reported under
 * its key, or a keyless list of measureCount zeros is reported when CloudWatch data is absent. The
 * notRealPKMS flag turns off all reporting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSMSKMemoryTest extends AWSMSKBase {

	public AWSMSKMemoryTest(String[] argv) {

		super(argv);

	}

	/**
	 * Normal entry point, with reporting enabled.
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

		// A failure in setData is only logged, and the CloudWatch read that follows still runs.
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

			metrcsMeasuresHT = getMemoryMetrics(cloudwatchDataHT);

			if (!isHashtableNull(metrcsMeasuresHT)) {

				Enumeration volumeEnu = metrcsMeasuresHT.keys();

				String clusterConName = "";

				if (volumeEnu != null && volumeEnu.hasMoreElements()) {

					// One addNewMeasure call is made per key, in unspecified Hashtable order; an
					// empty table produces no call and no default.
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

			printOut(debugTemplate + " Measures for the AWS MSK Memory test is null or not available,Assigning default value ");

			// Used only when the CloudWatch table is missing; the default is measureCount zeros
			// sent without a key.
			measureAL = setDefaultValue(measureCount, 0.0);

			if (!notRealPKMS) {

				addNewMeasure(measureAL);

			}

			printOut(debugTemplate + "Default MeasureArrayList :" + measureAL);

		}

	}

	/**
	 * Returns a table from each slash-containing key to five values in this order: buffered,
	 * cached, free, heap-after-GC and used memory, each passed through getCalculatedSize. Returns
	 * null when isHashtableNull rejects the input.
	 */
	public Hashtable getMemoryMetrics(Hashtable cloudwatchMeasureHT) {

		String debugTemplate = methodNameTemplate("getMemoryMetrics");

		// Cloudwatch
		String MemoryBuffered = "";

		String MemoryCached = "";

		String MemoryFree = "";

		String MemoryHeapAfterGC = "";

		String MemoryUsed = "";

		double MemoryBufferedVal = 0.0;

		double MemoryCachedVal = 0.0;

		double MemoryFreeVal = 0.0;

		double MemoryHeapAfterGCVal = 0.0;

		double MemoryUsedVal = 0.0;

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

				// Only keys with a slash are converted; any other key is left out of the result.
				if (clusterConName.contains("/")) {

					metricMeasureHT = (Hashtable) cloudwatchMeasureHT.get(clusterConName);

					MemoryBuffered = (String) metricMeasureHT.get("MemoryBuffered");

					MemoryCached = (String) metricMeasureHT.get("MemoryCached");

					MemoryFree = (String) metricMeasureHT.get("MemoryFree");

					MemoryHeapAfterGC = (String) metricMeasureHT.get("MemoryHeapAfterGC");

					MemoryUsed = (String) metricMeasureHT.get("MemoryUsed");

					if (deep_debug) {

						printOut(debugTemplate + "Key :" + clusterConName + " MemoryBuffered    :" + MemoryBuffered);

						printOut(debugTemplate + "Key :" + clusterConName + " MemoryCached      :" + MemoryCached);

						printOut(debugTemplate + "Key :" + clusterConName + " MemoryFree        :" + MemoryFree);

						printOut(debugTemplate + "Key :" + clusterConName + " MemoryHeapAfterGC :" + MemoryHeapAfterGC);

						printOut(debugTemplate + "Key :" + clusterConName + " MemoryUsed        :" + MemoryUsed);

					}

					MemoryBufferedVal = convertToDouble(MemoryBuffered);

					MemoryCachedVal = convertToDouble(MemoryCached);

					MemoryFreeVal = convertToDouble(MemoryFree);

					MemoryHeapAfterGCVal = convertToDouble(MemoryHeapAfterGC);

					MemoryUsedVal = convertToDouble(MemoryUsed);

					// The size conversion is applied after parsing, using the unit names "byte"
					// and "mb" as passed here, so the stored values are whatever getCalculatedSize
					// returns for those units.
					MemoryBufferedVal = getCalculatedSize(MemoryBufferedVal, "byte", "mb");

					MemoryCachedVal = getCalculatedSize(MemoryCachedVal, "byte", "mb");

					MemoryFreeVal = getCalculatedSize(MemoryFreeVal, "byte", "mb");

					MemoryHeapAfterGCVal = getCalculatedSize(MemoryHeapAfterGCVal, "byte", "mb");

					MemoryUsedVal = getCalculatedSize(MemoryUsedVal, "byte", "mb");

					// Index order in each list follows these adds, and every key gets its own new
					// list.
					measureAL1.add(new Double(MemoryBufferedVal));
					measureAL1.add(new Double(MemoryCachedVal));
					measureAL1.add(new Double(MemoryFreeVal));
					measureAL1.add(new Double(MemoryHeapAfterGCVal));
					measureAL1.add(new Double(MemoryUsedVal));

					metricMeasuresHT.put(clusterConName, measureAL1);

				}

			}

			printOut(debugTemplate + "metricMeasuresHT :" + metricMeasuresHT);

			return metricMeasuresHT;

		} else {

			printOut(debugTemplate + " Measures for the AWS MSK Memory test is null or not available");

			return null;

		}

	}

	/**
	 * Runs the path with an empty table and reporting turned off.
	 */
	public static void main(String[] argv) {

		new AWSMSKMemoryTest(argv).debugComputeMeasures(new Hashtable(), true);

	}

}
