/*
 * Collects per-broker throttling readings from the CloudWatch table and turns them into measure
 * rows for the base class. debugComputeMeasures calls setData, then getCloudwatchData, then
 * getThrottleMetrics. getThrottleMetrics builds a nine-value list for each key containing a slash;
 * only the four time values are converted from milliseconds to seconds, while queue sizes and byte
 * rates stay raw. Lists are registered with addNewMeasure under their keys unless skipAdd is true.
 * A CloudWatch table reported null yields one default row of measureCount zeros, and main runs
 * everything with skipAdd true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All helpers and fields used without a local declaration, including setData, getCloudwatchData,
 * convertMillisecondsToSeconds, deep_debug and measureCount, are inherited through AWSMSKBase.
 */
public class AWSMSKThrBanTest extends AWSMSKBase {

	public AWSMSKThrBanTest(String[] args) {
		super(args);
		return;
	}

	/**
	 * Normal computeMeasures. Way to enable use of enclosed debugging
	 * computeMeasures.
	 */
	@Override
	public void computeMeasures(Hashtable TestResultHT) {
		// The false flag is what makes this call register rows; main reuses the same body with
		// true.
		debugComputeMeasures(TestResultHT, false);
	}

	/**
	 * Enclosed or Debugging computeMeasures.
	 * 
	 * @param TestResultHT
	 */
	public void debugComputeMeasures(Hashtable TestResultHT, boolean skipAdd) {

		// Set the method name template
		String methodName = methodNameTemplate("debugComputeMeasures");

		// Below three variables should be declared to consist the measures and
		// it to the base class
		ArrayList measureArrayList = new ArrayList();
		Hashtable CloudwatchMeasureHT = new Hashtable();
		Hashtable Outputmeasure = new Hashtable();

		// setData failures are caught and logged only, so the CloudWatch fetch and the rest of the
		// method still run afterwards.
		try {

			// Set the required data
			setData();
			printOut(methodName + " Completed SetData()");

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()", e);
		}

		// Get the CloudWatchMetrics Data
		CloudwatchMeasureHT = getCloudwatchData();
		printOut(methodName + "Cloudwatch Metrics :" + CloudwatchMeasureHT);

		// Only a CloudWatch table reported null leads to the default row; a table with data but no
		// slash keys produces no rows at all.
		if (!isHashtableNull(CloudwatchMeasureHT)) {
			// Get the MSK Cluster Metrics
			Outputmeasure = getThrottleMetrics(CloudwatchMeasureHT);

			if (!isHashtableNull(Outputmeasure)) {
				// Hashtable enumeration order is unspecified, so brokers are added in no
				// guaranteed order; each key is passed as the row label.
				Enumeration measureList = Outputmeasure.keys();
				if (measureList != null && measureList.hasMoreElements()) {
					while (measureList != null && measureList.hasMoreElements()) {

						String info = (String) measureList.nextElement();
						measureArrayList = (ArrayList) Outputmeasure.get(info);
						// With skipAdd set, rows are computed and logged but not handed to the
						// base class.
						if (!skipAdd)
							addNewMeasure(info, measureArrayList);
						printOut(methodName + " info :" + info + " : MeasureArrayList :" + measureArrayList);

					}
				}
			} else {
				// This branch registers nothing, not even a default row.
				printOut(methodName + " Measures from the CloudwatchMeasureHT is null ");
			}

		} else {
			printOut(methodName + " Measures for the AWS MSK Throttle test is null or not available,Assigning default value ");
			// The default row is measureCount zeros, for example nine if measureCount is 9, added
			// through the unlabelled overload because no broker key exists on this path.
			measureArrayList = setDefaultValue(measureCount, 0.0);
			if (!skipAdd)
				addNewMeasure(measureArrayList);
			printOut(methodName + "Default MeasureArrayList :" + measureArrayList);
		}

		return;

	}

	/**
	 * Gets all the Metrics for Throttle for a given Cluster Name and Returns it
	 * 
	 * @param CloudWatchMeasureHT
	 */
	public Hashtable getThrottleMetrics(Hashtable CloudWatchMeasureHT) {

		// Method name for debugging
		String methodName = methodNameTemplate("getThrottleMetrics");

		// Initialize variables to default values
		String RequestThrottleQueueSize = "-5";
		String RequestThrottleTime = "-5";
		String FetchThrottleByteRate = "-5";
		String FetchThrottleQueueSize = "-5";
		String FetchThrottleTime = "-5";
		String ProduceThrottleByteRate = "-5";
		String ProduceThrottleQueueSize = "-5";
		String ProduceThrottleTime = "-5";
		String RequestExemptFromThrottleTime = "-5";

		double RequestThrottleQueueSizeDouble = 0.0;
		double RequestThrottleTimeDouble = 0.0;
		double FetchThrottleByteRateDouble = 0.0;
		double FetchThrottleQueueSizeDouble = 0.0;
		double FetchThrottleTimeDouble = 0.0;
		double ProduceThrottleByteRateDouble = 0.0;
		double ProduceThrottleQueueSizeDouble = 0.0;
		double ProduceThrottleTimeDouble = 0.0;
		double RequestExemptFromThrottleTimeDouble = 0.0;

		// Declare list to hold all required measures
		ArrayList measureArrayList = new ArrayList();

		// Each measure
		Hashtable MeasureInfo = new Hashtable();
		Hashtable Outputmeasure = new Hashtable();

		if (!isHashtableNull(CloudWatchMeasureHT)) {
			Enumeration cloudwatchenumeration = CloudWatchMeasureHT.keys();

			while (cloudwatchenumeration != null && cloudwatchenumeration.hasMoreElements()) {

				// A new list for every key means each Outputmeasure entry owns its own values;
				// reusing one list would make all keys share the final broker's numbers.
				measureArrayList = new ArrayList();
				// Current Key is ClusterName/Broker ID
				String Key = (String) cloudwatchenumeration.nextElement();

				// Keys without a slash are skipped without any log line and contribute no row.
				if (Key.contains("/")) {

					// The value under each slash key must be a Hashtable, otherwise the cast
					// throws; Hashtable never stores null values, so MeasureInfo is non-null.
					MeasureInfo = (Hashtable) CloudWatchMeasureHT.get(Key);

					RequestThrottleQueueSize = (String) MeasureInfo.get("RequestThrottleQueueSize");
					RequestThrottleTime = (String) MeasureInfo.get("RequestThrottleTime");
					FetchThrottleByteRate = (String) MeasureInfo.get("FetchThrottleByteRate");
					FetchThrottleQueueSize = (String) MeasureInfo.get("FetchThrottleQueueSize");
					FetchThrottleTime = (String) MeasureInfo.get("FetchThrottleTime");
					ProduceThrottleByteRate = (String) MeasureInfo.get("ProduceThrottleByteRate");
					ProduceThrottleQueueSize = (String) MeasureInfo.get("ProduceThrottleQueueSize");
					ProduceThrottleTime = (String) MeasureInfo.get("ProduceThrottleTime");
					RequestExemptFromThrottleTime = (String) MeasureInfo.get("RequestExemptFromThrottleTime");

					// Logging happens before conversion, so under deep_debug the raw strings,
					// including null for absent metrics, are visible.
					if (deep_debug) {
						printOut(methodName + "Key :" + Key + " RequestThrottleQueueSize      :" + RequestThrottleQueueSize);
						printOut(methodName + "Key :" + Key + " RequestThrottleTime           :" + RequestThrottleTime);
						printOut(methodName + "Key :" + Key + " FetchThrottleByteRate         :" + FetchThrottleByteRate);
						printOut(methodName + "Key :" + Key + " FetchThrottleQueueSize        :" + FetchThrottleQueueSize);
						printOut(methodName + "Key :" + Key + " FetchThrottleTime             :" + FetchThrottleTime);
						printOut(methodName + "Key :" + Key + " ProduceThrottleByteRate       :" + ProduceThrottleByteRate);
						printOut(methodName + "Key :" + Key + " ProduceThrottleQueueSize      :" + ProduceThrottleQueueSize);
						printOut(methodName + "Key :" + Key + " ProduceThrottleTime           :" + ProduceThrottleTime);
						printOut(methodName + "Key :" + Key + " RequestExemptFromThrottleTime :" + RequestExemptFromThrottleTime);

					}

					// Convert to Double
					RequestThrottleQueueSizeDouble = convertToDouble(RequestThrottleQueueSize);
					RequestThrottleTimeDouble = convertToDouble(RequestThrottleTime);
					FetchThrottleByteRateDouble = convertToDouble(FetchThrottleByteRate);
					FetchThrottleQueueSizeDouble = convertToDouble(FetchThrottleQueueSize);
					FetchThrottleTimeDouble = convertToDouble(FetchThrottleTime);
					ProduceThrottleByteRateDouble = convertToDouble(ProduceThrottleByteRate);
					ProduceThrottleQueueSizeDouble = convertToDouble(ProduceThrottleQueueSize);
					ProduceThrottleTimeDouble = convertToDouble(ProduceThrottleTime);
					RequestExemptFromThrottleTimeDouble = convertToDouble(RequestExemptFromThrottleTime);

					// Convert Millisecond to seconds
					FetchThrottleTimeDouble = convertMillisecondsToSeconds(FetchThrottleTimeDouble);
					RequestThrottleTimeDouble = convertMillisecondsToSeconds(RequestThrottleTimeDouble);
					RequestExemptFromThrottleTimeDouble = convertMillisecondsToSeconds(RequestExemptFromThrottleTimeDouble);
					ProduceThrottleTimeDouble = convertMillisecondsToSeconds(ProduceThrottleTimeDouble);

					// Add to measure Arraylist
					measureArrayList.add(new Double(RequestThrottleQueueSizeDouble));
					measureArrayList.add(new Double(RequestThrottleTimeDouble));
					measureArrayList.add(new Double(FetchThrottleByteRateDouble));
					measureArrayList.add(new Double(FetchThrottleQueueSizeDouble));
					measureArrayList.add(new Double(FetchThrottleTimeDouble));
					measureArrayList.add(new Double(ProduceThrottleByteRateDouble));
					measureArrayList.add(new Double(ProduceThrottleQueueSizeDouble));
					measureArrayList.add(new Double(ProduceThrottleTimeDouble));
					measureArrayList.add(new Double(RequestExemptFromThrottleTimeDouble));

					// Add measure and BrokerName to MeasureHashtable
					Outputmeasure.put(Key, measureArrayList);

				}

			}
			printOut(methodName + "metricMeasuresHT :" + Outputmeasure);
			// If no key contains a slash this returns an empty table, not null.
			return Outputmeasure;

		}
		printOut(methodName + " Measures for the AWS MSK Throttle test is null or not available");
		// Reached only for a null-reported input, which debugComputeMeasures already rules out
		// before calling.
		return null;
	}

	public static void main(String[] args) {

		// Exercises the full path with skipAdd true, so results appear only in the log.
		new AWSMSKThrBanTest(args).debugComputeMeasures(new Hashtable(), true);

		return;

	}
}
