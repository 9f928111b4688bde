/*
 * Turns per-broker CloudWatch readings for an MSK cluster into network measure rows and hands them
 * to the base class. debugComputeMeasures runs setData, fetches the nested table from
 * getCloudwatchData and passes it to getNetworkMetrics. getNetworkMetrics keeps only keys
 * containing a slash and builds one nine-value list for each of them. Each list is registered with
 * addNewMeasure under its key unless skipAdd is set. When no CloudWatch data comes back, one
 * default row of measureCount zeros is registered instead, and main runs the whole path with
 * skipAdd true so that it only logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every helper and field used below without a declaration here, such as setData, convertToDouble,
 * deep_debug and measureCount, comes from AWSMSKBase or a class above it.
 */
public class AWSMSKNetworTest extends AWSMSKBase {

	public AWSMSKNetworTest(String[] args) {
		super(args);
		return;
	}

	/**
	 * Normal computeMeasures. Way to enable use of enclosed debugging
	 * computeMeasures.
	 */
	@Override
	public void computeMeasures(Hashtable TestResultHT) {
		// Passing false makes the shared body register rows; main passes true to run the same body
		// without registering anything.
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

		// A failure in setData is logged but not rethrown, so getCloudwatchData still runs
		// afterwards with whatever state setData left behind.
		try {

			// Set the required data
			setData();
			printOut(methodName + "Completed SetData()");

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + "Exception occured in setData()", e);
		}

		// Get the CloudWatchMetrics Data
		CloudwatchMeasureHT = getCloudwatchData();
		printOut(methodName + "Cloudwatch Metrics :" + CloudwatchMeasureHT);

		// If CloudWatch data exists but no key holds a slash, getNetworkMetrics returns an empty
		// table and no default row is added on this branch; only a CloudWatch table reported null
		// here leads to the zero row.
		if (!isHashtableNull(CloudwatchMeasureHT)) {
			// Get the MSK Cluster Metrics
			Outputmeasure = getNetworkMetrics(CloudwatchMeasureHT);

			if (!isHashtableNull(Outputmeasure)) {
				// Hashtable key order is unspecified, so rows are registered in no fixed broker
				// order; each key becomes the label passed with its list.
				Enumeration measureList = Outputmeasure.keys();
				if (measureList != null && measureList.hasMoreElements()) {
					while (measureList != null && measureList.hasMoreElements()) {

						String info = (String) measureList.nextElement();
						measureArrayList = (ArrayList) Outputmeasure.get(info);
						// With skipAdd true the row is still built and logged but never
						// registered.
						if (!skipAdd)
							addNewMeasure(info, measureArrayList);
						printOut(methodName + " info :" + info + " : MeasureArrayList :" + measureArrayList);

					}
				}
			} else {
				// On this path nothing is registered at all, not even the default row.
				printOut(methodName + "Measures from the CloudwatchMeasureHT is null ");
			}

		} else {
			printOut(methodName + "Measures for the AWS MSK Network test is null or not available,Assigning default value ");
			// The default row holds measureCount entries of 0.0, for example nine zeros if
			// measureCount is 9, and goes through the unlabelled addNewMeasure overload since
			// there is no broker key.
			measureArrayList = setDefaultValue(measureCount, 0.0);
			if (!skipAdd)
				addNewMeasure(measureArrayList);
			printOut(methodName + "Default MeasureArrayList :" + measureArrayList);
		}

		return;

	}

	/**
	 * Gets all the NetworkMetrics for a given Cluster Name
	 * 
	 * @param CloudWatchMeasureHT
	 */
	public Hashtable getNetworkMetrics(Hashtable CloudWatchMeasureHT) {

		// Method name for debugging
		String methodName = methodNameTemplate("getNetworkMetrics");

		// Initialize to default values
		String NetworkRxDropped = "";
		String NetworkRxErrors = "";
		String NetworkRxPackets = "";
		String NetworkTxDropped = "";
		String NetworkTxErrors = "";
		String NetworkTxPackets = "";
		String TrafficShaping = "";
		String TrafficBytes = "";
		String NetworkProcAvgIdlePercent = "-5";

		double NetworkRxDroppedDouble = 0.0;
		double NetworkRxErrorsDouble = 0.0;
		double NetworkRxPacketsDouble = 0.0;
		double NetworkTxDroppedDouble = 0.0;
		double NetworkTxErrorsDouble = 0.0;
		double NetworkTxPacketsDouble = 0.0;
		double TrafficShapingDouble = 0.0;
		double TrafficBytesDouble = 0.0;
		double NetworkProcessorAvgIdlePercentDouble = 0.0;

		// Declare list to hold all required measures
		ArrayList measureArrayList = new ArrayList();

		// Each measure
		Hashtable MeasureInfo = new Hashtable();
		Hashtable Outputmeasure = new Hashtable();

		if (!isHashtableNull(CloudWatchMeasureHT)) {
			Enumeration cloudwatchenumeration = CloudWatchMeasureHT.keys();

			while (cloudwatchenumeration != null && cloudwatchenumeration.hasMoreElements()) {

				// A fresh list per key keeps brokers from sharing one list inside Outputmeasure;
				// reusing a single list would leave every key pointing at the same values.
				measureArrayList = new ArrayList();
				// Current Key is ClusterName/Broker ID
				String Key = (String) cloudwatchenumeration.nextElement();

				// Only keys containing a slash produce rows; any other entry in the CloudWatch
				// table is passed over without a log line.
				if (Key.contains("/")) {

					// The cast requires each slash key's value to be a Hashtable; any other type
					// throws ClassCastException. Hashtable holds no null values, so MeasureInfo is
					// never null here.
					MeasureInfo = (Hashtable) CloudWatchMeasureHT.get(Key);

					NetworkRxDropped = (String) MeasureInfo.get("NetworkRxDropped");
					NetworkRxErrors = (String) MeasureInfo.get("NetworkRxErrors");
					NetworkRxPackets = (String) MeasureInfo.get("NetworkRxPackets");
					NetworkTxDropped = (String) MeasureInfo.get("NetworkTxDropped");
					NetworkTxErrors = (String) MeasureInfo.get("NetworkTxErrors");
					NetworkTxPackets = (String) MeasureInfo.get("NetworkTxPackets");
					TrafficShaping = (String) MeasureInfo.get("TrafficShaping");
					TrafficBytes = (String) MeasureInfo.get("TrafficBytes");
					NetworkProcAvgIdlePercent = (String) MeasureInfo.get("NetworkProcessorAvgIdlePercent");

					// The raw strings are logged before conversion, so under deep_debug a missing
					// metric shows as null rather than as whatever number convertToDouble makes of
					// it.
					if (deep_debug) {
						printOut(methodName + "Key :" + Key + " NetworkRxDropped                :" + NetworkRxDropped);
						printOut(methodName + "Key :" + Key + " NetworkRxErrors                 :" + NetworkRxErrors);
						printOut(methodName + "Key :" + Key + " NetworkRxPackets                :" + NetworkRxPackets);
						printOut(methodName + "Key :" + Key + " NetworkTxDropped                :" + NetworkTxDropped);
						printOut(methodName + "Key :" + Key + " NetworkTxErrors                 :" + NetworkTxErrors);
						printOut(methodName + "Key :" + Key + " NetworkTxPackets                :" + NetworkTxPackets);
						printOut(methodName + "Key :" + Key + " TrafficShaping                  :" + TrafficShaping);
						printOut(methodName + "Key :" + Key + " TrafficBytes                    :" + TrafficBytes);
						printOut(methodName + "Key :" + Key + " NetworkProcessorAvgIdlePercent  :" + NetworkProcAvgIdlePercent);
					}

					// Convert to Double
					NetworkRxDroppedDouble = convertToDouble(NetworkRxDropped);
					NetworkRxErrorsDouble = convertToDouble(NetworkRxErrors);
					NetworkRxPacketsDouble = convertToDouble(NetworkRxPackets);
					NetworkTxDroppedDouble = convertToDouble(NetworkTxDropped);
					NetworkTxErrorsDouble = convertToDouble(NetworkTxErrors);
					NetworkTxPacketsDouble = convertToDouble(NetworkTxPackets);
					TrafficShapingDouble = convertToDouble(TrafficShaping);
					TrafficBytesDouble = convertToDouble(TrafficBytes);
					NetworkProcessorAvgIdlePercentDouble = convertToDouble(NetworkProcAvgIdlePercent);
					//Convertd byte to MB
					TrafficBytesDouble = getCalculatedSize(TrafficBytesDouble, "byte", "mb");
					
					
					// Add to measure Arraylist
					measureArrayList.add(new Double(NetworkRxDroppedDouble));
					measureArrayList.add(new Double(NetworkRxErrorsDouble));
					measureArrayList.add(new Double(NetworkRxPacketsDouble));
					measureArrayList.add(new Double(NetworkTxDroppedDouble));
					measureArrayList.add(new Double(NetworkTxErrorsDouble));
					measureArrayList.add(new Double(NetworkTxPacketsDouble));
					measureArrayList.add(new Double(TrafficShapingDouble));
					measureArrayList.add(new Double(TrafficBytesDouble));
					measureArrayList.add(new Double(NetworkProcessorAvgIdlePercentDouble));

					// Add measure and BrokerName to MeasureHashtable
					Outputmeasure.put(Key, measureArrayList);

				}

			}
			printOut(methodName + "metricMeasuresHT :" + Outputmeasure);
			// An input that has no slash keys returns an empty table here, not null.
			return Outputmeasure;

		}
		printOut(methodName + " Measures for the AWS MSK Network test is null or not available");
		// Null is returned only when the input is reported null, and debugComputeMeasures checks
		// that same table before calling, so only other callers see it.
		return null;
	}

	public static void main(String[] args) {

		// Runs the full path with an empty TestResultHT and skipAdd true, so CloudWatch data is
		// fetched and logged but nothing is registered.
		new AWSMSKNetworTest(args).debugComputeMeasures(new Hashtable(), true);

		return;

	}

}
