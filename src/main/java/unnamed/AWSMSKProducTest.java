/*
 * Reads per-broker produce request timings from the CloudWatch table and registers them as measure
 * rows through the base class. debugComputeMeasures calls setData, then getCloudwatchData, then
 * getProduceMetrics. getProduceMetrics builds a six-value list for each key containing a slash,
 * converting every value from milliseconds to seconds. Each list is passed to addNewMeasure with
 * its key as label unless skipAdd is true. A CloudWatch table reported null yields a single
 * default row of measureCount zeros instead, and main drives the same path without registering
 * anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * setData, getCloudwatchData, the conversion helpers, printOut, deep_debug and measureCount are
 * all inherited, since none is declared in this class.
 */
public class AWSMSKProducTest extends AWSMSKBase {
	
	public AWSMSKProducTest(String[] args) {
		super(args);
		return;
	}

	/**
	 * Normal computeMeasures. Way to enable use of enclosed debugging
	 * computeMeasures.
	 */
	@Override
	public void computeMeasures(Hashtable TestResultHT) {
		// Registration happens only because false is passed; the body itself is shared with main,
		// which passes true.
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

		// An exception from setData is only logged, so the CloudWatch fetch below runs even when
		// setup failed.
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

		// The zero-filled default row is used only when the CloudWatch table is reported null; a
		// table without any slash keys leads to no rows at all.
		if (!isHashtableNull(CloudwatchMeasureHT)) {
			// Get the MSK Cluster Metrics
			Outputmeasure = getProduceMetrics(CloudwatchMeasureHT);

			if (!isHashtableNull(Outputmeasure)) {
				// Keys are enumerated in Hashtable order, which is unspecified, so the order in
				// which broker rows are added can vary between runs.
				Enumeration measureList = Outputmeasure.keys();
				if (measureList != null && measureList.hasMoreElements()) {
					while (measureList != null && measureList.hasMoreElements()) {

						String info = (String) measureList.nextElement();
						measureArrayList = (ArrayList) Outputmeasure.get(info);
						// Skipping the add still leaves the list built and logged, which is what
						// main relies on.
						if (!skipAdd)
							addNewMeasure(info, measureArrayList);
						printOut(methodName + " info :" + info + " : MeasureArrayList :" + measureArrayList);

					}
				}
			} else {
				// No default row is added here, unlike the outer else branch.
				printOut(methodName + " Measures from the CloudwatchMeasureHT is null ");
			}

		} else {
			printOut(methodName + " Measures for the AWS MSK Produce Test is null or not available,Assigning default value ");
			// With no broker key available, the default row is added through the single-argument
			// addNewMeasure; it has measureCount zeros, for example six if measureCount is 6.
			measureArrayList = setDefaultValue(measureCount, 0.0);
			if (!skipAdd)
				addNewMeasure(measureArrayList);
			printOut(methodName + "Default MeasureArrayList :" + measureArrayList);
		}

		return;

	}

	/**
	 * Gets all the ProduceMetrics for a given Cluster Name
	 * 
	 * @param CloudWatchMeasureHT
	 */
	public Hashtable getProduceMetrics(Hashtable CloudWatchMeasureHT) {

		// Method name for debugging
		String methodName = methodNameTemplate("getProduceMetrics");

		// Initialize to default values
		String ProduceLocalTimeMsMean = "-5";
		String ProduceMessageConversionsTimeMsMean = "-5";
		String ProduceRequestQueueTimeMsMean = "-5";
		String ProduceResponseQueueTimeMsMean = "-5";
		String ProduceResponseSendTimeMsMean = "-5";
		String ProduceTotalTimeMsMean = "-5";

		double ProduceLocalTimeMsMeanDouble = 0.0;
		double ProduceMessageConversionsTimeMsMeanDouble = 0.0;
		double ProduceRequestQueueTimeMsMeanDouble = 0.0;
		double ProduceResponseQueueTimeMsMeanDouble = 0.0;
		double ProduceResponseSendTimeMsMeanDouble = 0.0;
		double ProduceTotalTimeMsMeanDouble = 0.0;

		// Declare list to hold all required measures
		ArrayList measureArrayList = new ArrayList();

		// Each measure
		Hashtable MeasureInfo = new Hashtable();
		Hashtable Outputmeasure = new Hashtable();

		if (!isHashtableNull(CloudWatchMeasureHT)) {
			Enumeration cloudwatchenumeration = CloudWatchMeasureHT.keys();

			while (cloudwatchenumeration != null && cloudwatchenumeration.hasMoreElements()) {

				// Allocating a new list on each pass keeps every key's entry in Outputmeasure
				// separate; a shared list would make all keys show the last broker's values.
				measureArrayList = new ArrayList();
				// Current Key is ClusterName/Broker ID
				String Key = (String) cloudwatchenumeration.nextElement();

				// Entries whose key has no slash are dropped here without logging, so they never
				// yield a row.
				if (Key.contains("/")) {

					// Each slash key must map to a Hashtable or the cast throws; since Hashtable
					// rejects null values, the lookup itself cannot return null.
					MeasureInfo = (Hashtable) CloudWatchMeasureHT.get(Key);

					ProduceLocalTimeMsMean = (String) MeasureInfo.get("ProduceLocalTimeMsMean");
					ProduceMessageConversionsTimeMsMean = (String) MeasureInfo.get("ProduceMessageConversionsTimeMsMean");
					ProduceRequestQueueTimeMsMean = (String) MeasureInfo.get("ProduceRequestQueueTimeMsMean");
					ProduceResponseQueueTimeMsMean = (String) MeasureInfo.get("ProduceResponseQueueTimeMsMean");
					ProduceResponseSendTimeMsMean = (String) MeasureInfo.get("ProduceResponseSendTimeMsMean");
					ProduceTotalTimeMsMean = (String) MeasureInfo.get("ProduceTotalTimeMsMean");

					// Printing the raw strings before conversion lets a deep_debug run separate a
					// missing metric, shown as null, from a converted value.
					if (deep_debug) {
						printOut(methodName + "Key :" + Key + " ProduceLocalTimeMsMean               :" + ProduceLocalTimeMsMean);
						printOut(methodName + "Key :" + Key + " ProduceMessageConversionsTimeMsMean  :" + ProduceMessageConversionsTimeMsMean);
						printOut(methodName + "Key :" + Key + " ProduceRequestQueueTimeMsMean        :" + ProduceRequestQueueTimeMsMean);
						printOut(methodName + "Key :" + Key + " ProduceResponseQueueTimeMsMean       :" + ProduceResponseQueueTimeMsMean);
						printOut(methodName + "Key :" + Key + " ProduceResponseSendTimeMsMean        :" + ProduceResponseSendTimeMsMean);
						printOut(methodName + "Key :" + Key + " ProduceTotalTimeMsMean               :" + ProduceTotalTimeMsMean);
					}

					// Convert to Double
					ProduceLocalTimeMsMeanDouble = convertToDouble(ProduceLocalTimeMsMean);
					ProduceMessageConversionsTimeMsMeanDouble = convertToDouble(ProduceMessageConversionsTimeMsMean);
					ProduceRequestQueueTimeMsMeanDouble = convertToDouble(ProduceRequestQueueTimeMsMean);
					ProduceResponseQueueTimeMsMeanDouble = convertToDouble(ProduceResponseQueueTimeMsMean);
					ProduceResponseSendTimeMsMeanDouble = convertToDouble(ProduceResponseSendTimeMsMean);
					ProduceTotalTimeMsMeanDouble = convertToDouble(ProduceTotalTimeMsMean);
					
					//Convert to Seconds
					ProduceLocalTimeMsMeanDouble = convertMillisecondsToSeconds(ProduceLocalTimeMsMeanDouble);
					ProduceMessageConversionsTimeMsMeanDouble = convertMillisecondsToSeconds(ProduceMessageConversionsTimeMsMeanDouble);
					ProduceRequestQueueTimeMsMeanDouble = convertMillisecondsToSeconds(ProduceRequestQueueTimeMsMeanDouble);
					ProduceResponseQueueTimeMsMeanDouble = convertMillisecondsToSeconds(ProduceResponseQueueTimeMsMeanDouble);
					ProduceResponseSendTimeMsMeanDouble = convertMillisecondsToSeconds(ProduceResponseSendTimeMsMeanDouble);
					ProduceTotalTimeMsMeanDouble = convertMillisecondsToSeconds(ProduceTotalTimeMsMeanDouble);
					
					// Add to measure Arraylist
					measureArrayList.add(new Double(ProduceLocalTimeMsMeanDouble));
					measureArrayList.add(new Double(ProduceMessageConversionsTimeMsMeanDouble));
					measureArrayList.add(new Double(ProduceRequestQueueTimeMsMeanDouble));
					measureArrayList.add(new Double(ProduceResponseQueueTimeMsMeanDouble));
					measureArrayList.add(new Double(ProduceResponseSendTimeMsMeanDouble));
					measureArrayList.add(new Double(ProduceTotalTimeMsMeanDouble));

					// Add measure and BrokerName to MeasureHashtable
					Outputmeasure.put(Key, measureArrayList);

				}

			}
			printOut(methodName + "metricMeasuresHT :" + Outputmeasure);
			// An empty table comes back when no key contains a slash; null is reserved for a
			// null-reported input.
			return Outputmeasure;

		}
		printOut(methodName + " Measures for the AWS MSK Produce test is null or not available");
		// debugComputeMeasures checks the same table before calling, so it never receives this
		// null.
		return null;
	}

	public static void main(String[] args) {

		// Runs the pipeline with skipAdd true, so the fetch, conversion and logging happen but no
		// measure is registered.
		new AWSMSKProducTest(args).debugComputeMeasures(new Hashtable(), true);

		return;

	}
}
