/*
 * Gathers per-broker topic throughput readings from the CloudWatch table and passes them to the
 * base class as measure rows. debugComputeMeasures calls setData, getCloudwatchData and then
 * getTopicMetrics. getTopicMetrics builds a four-value list, with no unit conversion, for each key
 * containing a slash. Each list goes to addNewMeasure under its key unless skipAdd is true, and a
 * CloudWatch table reported null yields one row of measureCount zeros instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * setData, getCloudwatchData, convertToDouble, printOut, deep_debug and measureCount are inherited
 * rather than declared here.
 */
public class AWSMSKTopicDTest extends AWSMSKBase {

	public AWSMSKTopicDTest(String[] args) {
		super(args);
		return;
	}

	/**
	 * Normal computeMeasures. Way to enable use of enclosed debugging
	 * computeMeasures.
	 */
	@Override
	public void computeMeasures(Hashtable TestResultHT) {
		// Passing false is what enables registration; main calls the same body with true.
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

		// An exception from setData is logged and swallowed, so the fetch below still runs.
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

		// The default row appears only when the CloudWatch table is reported null; data without
		// any slash keys produces no rows at all.
		if (!isHashtableNull(CloudwatchMeasureHT)) {
			// Get the MSK Cluster Metrics
			Outputmeasure = getTopicMetrics(CloudwatchMeasureHT);

			if (!isHashtableNull(Outputmeasure)) {
				// Keys come out in unspecified Hashtable order, so rows are added in no fixed
				// broker order.
				Enumeration measureList = Outputmeasure.keys();
				if (measureList != null && measureList.hasMoreElements()) {
					while (measureList != null && measureList.hasMoreElements()) {

						String info = (String) measureList.nextElement();
						measureArrayList = (ArrayList) Outputmeasure.get(info);
						// When skipAdd is true the row is only logged.
						if (!skipAdd)
							addNewMeasure(info, measureArrayList);
						printOut(methodName + " info :" + info + " : MeasureArrayList :" + measureArrayList);

					}
				}
			} else {
				// Nothing is registered on this path, not even the default row.
				printOut(methodName + " Measures from the CloudwatchMeasureHT is null ");
			}

		} else {
			printOut(methodName + " Measures for the AWS MSK Topic test is null or not available,Assigning default value ");
			// measureCount zeros form the default row, for example four if measureCount is 4,
			// added without a label since there is no broker key.
			measureArrayList = setDefaultValue(measureCount, 0.0);
			if (!skipAdd)
				addNewMeasure(measureArrayList);
			printOut(methodName + "Default MeasureArrayList :" + measureArrayList);
		}

		return;

	}

	/**
	 * Gets the Topic Metrics from each Broker and returns it
	 * 
	 * @param CloudWatchMeasureHT
	 */
	public Hashtable getTopicMetrics(Hashtable CloudWatchMeasureHT) {

		// Method name for debugging
		String methodName = methodNameTemplate("getTopicMetrics");

		// Initialize variables to default values
		String FetchMessageConversionsPerSec = "-5";
		String ProduceMessageConversionsPerSec = "-5";
		String ReplicationBytesInPerSec = "-5";
		String ReplicationBytesOutPerSec = "-5";

		double FetchMessageConversionsPerSecDouble = 0.0;
		double ProduceMessageConversionsPerSecDouble = 0.0;
		double ReplicationBytesInPerSecDouble = 0.0;
		double ReplicationBytesOutPerSecDouble = 0.0;

		// Declare list to hold all required measures
		ArrayList measureArrayList = new ArrayList();

		// Each measure info Hashtable
		Hashtable MeasureInfo = new Hashtable();

		// Output measures Hashtable
		Hashtable Outputmeasure = new Hashtable();

		if (!isHashtableNull(CloudWatchMeasureHT)) {
			Enumeration cloudwatchenumeration = CloudWatchMeasureHT.keys();

			while (cloudwatchenumeration != null && cloudwatchenumeration.hasMoreElements()) {

				// A fresh list per key keeps Outputmeasure entries independent of one another.
				measureArrayList = new ArrayList();
				// Current Key is ClusterName/Broker ID
				String Key = (String) cloudwatchenumeration.nextElement();

				// Entries whose key lacks a slash are ignored without any log line.
				if (Key.contains("/")) {

					// The cast throws unless the value is a Hashtable; Hashtable stores no nulls,
					// so MeasureInfo is never null here.
					MeasureInfo = (Hashtable) CloudWatchMeasureHT.get(Key);

					FetchMessageConversionsPerSec = (String) MeasureInfo.get("FetchMessageConversionsPerSec");
					ProduceMessageConversionsPerSec = (String) MeasureInfo.get("ProduceMessageConversionsPerSec");
					ReplicationBytesInPerSec = (String) MeasureInfo.get("ReplicationBytesInPerSec");
					ReplicationBytesOutPerSec = (String) MeasureInfo.get("ReplicationBytesOutPerSec");

					if (deep_debug) {
						printOut(methodName + "Key :" + Key + " FetchMessageConversionsPerSec   :" + FetchMessageConversionsPerSec);
						printOut(methodName + "Key :" + Key + " ProduceMessageConversionsPerSec :" + ProduceMessageConversionsPerSec);
						printOut(methodName + "Key :" + Key + " ReplicationBytesInPerSec        :" + ReplicationBytesInPerSec);
						printOut(methodName + "Key :" + Key + " ReplicationBytesOutPerSec       :" + ReplicationBytesOutPerSec);

					}

					// Convert to Double
					FetchMessageConversionsPerSecDouble = convertToDouble(FetchMessageConversionsPerSec);
					ProduceMessageConversionsPerSecDouble = convertToDouble(ProduceMessageConversionsPerSec);
					ReplicationBytesInPerSecDouble = convertToDouble(ReplicationBytesInPerSec);
					ReplicationBytesOutPerSecDouble = convertToDouble(ReplicationBytesOutPerSec);
					

					// Add to measure Arraylist
					measureArrayList.add(new Double(FetchMessageConversionsPerSecDouble));
					measureArrayList.add(new Double(ProduceMessageConversionsPerSecDouble));
					measureArrayList.add(new Double(ReplicationBytesInPerSecDouble));
					measureArrayList.add(new Double(ReplicationBytesOutPerSecDouble));

					// Add measure and BrokerName to MeasureHashtable
					Outputmeasure.put(Key, measureArrayList);

				}

			}
			printOut(methodName + "metricMeasuresHT :" + Outputmeasure);
			// An empty table comes back when no key contains a slash.
			return Outputmeasure;

		}
		printOut(methodName + " Measures for the AWS MSK Topic test is null or not available");
		// debugComputeMeasures checks the input first, so only other callers can receive this
		// null.
		return null;
	}

	public static void main(String[] args) {

		// Runs with skipAdd true, so CloudWatch data is fetched and logged without registering any
		// measure.
		new AWSMSKTopicDTest(args).debugComputeMeasures(new Hashtable(), true);

		return;

	}
}
