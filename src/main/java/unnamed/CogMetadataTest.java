/*
 * Computes one round of metadata service measures. debugComputeMeasures runs setData, then fetches
 * the metadata property table and the shared status table and passes both to collectMBeanData.
 * collectMBeanData extracts eight named values and converts them. It runs six of them through
 * getDiffValue against the sample stored in prevList, reports the two watermarks as converted
 * readings without differencing, derives two request percentages and returns eleven Doubles ending
 * with the status. prevList is the only state kept across rounds, so calls must run in sequence on
 * one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogMetadataTest extends CognosBase {

	/**
	 * Raw readings from the last complete round in the order configured processes, processes,
	 * failed, processed, successful, per-minute. The watermarks are never stored here. It starts
	 * empty and is replaced on each complete round.
	 */
	ArrayList prevList = new ArrayList();

	public CogMetadataTest(String[] args) {
		super(args);
	}

	/**
	 * The argument is ignored in favor of the inherited params field, and debug false sends the
	 * measures on to addNewMeasure.
	 */
	public void computeMeasures(Hashtable params) {

		debugComputeMeasures(this.params, false);
	}

	/**
	 * The params argument is not read; debug true suppresses only the addNewMeasure step.
	 */
	public void debugComputeMeasures(Hashtable params, boolean debug) {
		String methodName = "debugComputeMeasures";
		String mname = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		Hashtable cognosStatusHT = new Hashtable();
		Hashtable metadataServiceHT = new Hashtable();

		// A setData failure is printed and execution carries on to the fetches.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(mname + " Exception occured in setData()", e);
		}
		// retrieving the data
		metadataServiceHT = getMetadata();
		printOut(mname + "MetadataMeasuresHT:" + metadataServiceHT);
		cognosStatusHT = getCognosStatusData();
		printOut(mname + "Cognos Status Measures HT:"	+ cognosStatusHT);
		// Both tables must be in hand first, because this call also replaces prevList.
		measureArrayList = collectMBeanData(metadataServiceHT, cognosStatusHT);
		printOut(mname + "MetadataTest measureArrayList:" + measureArrayList);
		if (!isArrayListNull(measureArrayList)) {
			// main passes true, so a standalone run only prints.
			if (!debug) {
				addNewMeasure(measureArrayList);
			}
			printOut(mname + " MeasureArrayList :" + measureArrayList);
		} else {
			printOut(mname + " Measures for the MetadataTest is null or not available");
		}
	}

	/*
	 * Method to collect the data for Service
	 */
	public ArrayList collectMBeanData(Hashtable metadataServiceHT, Hashtable cognosStatusMeasHT) {
		String methodName = "collectMBeanData";
		String name = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		String numberOfConfiguredProcesses = "";
		String numberOfProcesses = "";
		String numberOfProcessesHighWaterMark = "";
		String numberOfProcessesLowWaterMark = "";
		String numberOfFailedRequests = "";
		String numberOfProcessedRequests = "";
		String numberOfSuccessfulRequests = "";
		String failedRequestPercent = "";
		String successfulRequestPercent = "";
		String successfulRequestsPerMinute = "";

		// Every numeric value defaults to -5, which remains for previous values when there is no
		// prior sample.
		double status = -5;
		double diffNumberOfConfiguredProcesses = -5;
		double diffNumberOfProcesses = -5;
		double diffNumberOfProcessesHighWaterMark = -5;
		double diffNumberOfProcessesLowWaterMark = -5;
		double diffNumberOfFailedRequests = -5;
		double diffNumberOfProcessedRequests = -5;
		double diffNumberOfSuccessfulRequests = -5;
		double diffNumberOfSuccessfulRequestsPerc = -5;
		double diffNumberOfFailedRequestsPerc = -5;
		double diffSuccessfulRequestsPerMin = -5;
		double prevConfiguredProcesses = -5;
		double prevProcesses = -5;
		double prevFailedRequests = -5;
		double prevProcessedRequests = -5;
		double prevSuccessfulRequests = -5;
		double prevSuccessfulRequestsCount = -5;
		Hashtable parsedValuesHT = new Hashtable();
		Hashtable avgServiceDataHT = new Hashtable();
		Hashtable recentMeasuresHT = new Hashtable();

		/* Getting the previous data */
		if (prevList != null && !prevList.isEmpty() && prevList.size() >= 5) {
			prevConfiguredProcesses = ((Double) prevList.get(0)).doubleValue();
			prevProcesses = ((Double) prevList.get(1)).doubleValue();
			prevFailedRequests = ((Double) prevList.get(2)).doubleValue();
			prevProcessedRequests = ((Double) prevList.get(3)).doubleValue();
			prevSuccessfulRequests = ((Double) prevList.get(4)).doubleValue();
			prevSuccessfulRequestsCount = ((Double) prevList.get(5)).doubleValue();
		}
		/*
		 * This is to check whether all the input value to this method is not
		 * null
		 */
		if ((isHashtableNull(metadataServiceHT) || isHashtableNull(cognosStatusMeasHT))) {
			printOut(name	+ " Mbean data is null or not available ,So returning Null ");
		}

		else {

			parsedValuesHT = metadataServiceHT;
			recentMeasuresHT = cognosStatusMeasHT;
			Enumeration hashEnum = parsedValuesHT.keys();
			if (hashEnum != null && hashEnum.hasMoreElements()) {
				while (hashEnum != null && hashEnum.hasMoreElements()) {
					// Keys are compared case-insensitively against eight names; other keys are
					// skipped, and a missing name leaves an empty string for convertToDouble.
					String propName = "" + hashEnum.nextElement();
					String propValue = (String) parsedValuesHT.get(propName);
					// NaN in any case becomes the string -5 before being stored.
					if (propValue.equalsIgnoreCase("NaN"))
						propValue = "-5";

					if (propName.equalsIgnoreCase("NumberOfConfiguredProcesses")) {
						numberOfConfiguredProcesses = propValue;
					} else if (propName.equalsIgnoreCase("NumberOfProcesses")) {
						numberOfProcesses = propValue;
					} else if (propName.equalsIgnoreCase("NumberOfProcessesHighWaterMark")) {
						numberOfProcessesHighWaterMark = propValue;
					} else if (propName	.equalsIgnoreCase("NumberOfProcessesLowWaterMark")) {
						numberOfProcessesLowWaterMark = propValue;
					} else if (propName.equalsIgnoreCase("NumberOfFailedRequests")) {
						numberOfFailedRequests = propValue;
					} else if (propName	.equalsIgnoreCase("NumberOfProcessedRequests")) {
						numberOfProcessedRequests = propValue;
					} else if (propName.equalsIgnoreCase("NumberOfSuccessfulRequests")) {
						numberOfSuccessfulRequests = propValue;
					} else if (propName.equalsIgnoreCase("SuccessfulRequestsPerMinute")) {
						successfulRequestsPerMinute = propValue;
					}

				}
			}

			// Only these six raw readings are converted now; the watermarks are converted after
			// the first differences.
			diffNumberOfConfiguredProcesses = convertToDouble(numberOfConfiguredProcesses);
			diffNumberOfProcesses = convertToDouble(numberOfProcesses);
			diffNumberOfFailedRequests = convertToDouble(numberOfFailedRequests);
			diffNumberOfProcessedRequests = convertToDouble(numberOfProcessedRequests);
			diffNumberOfSuccessfulRequests = convertToDouble(numberOfSuccessfulRequests);
			diffSuccessfulRequestsPerMin = convertToDouble(successfulRequestsPerMinute);
			// Status is looked up in the shared status table under the metadata service key.
			status = getStatus("metadataService", recentMeasuresHT);
			// Configured and current process counts use getDiffValue with false, like the request
			// counts.
			diffNumberOfConfiguredProcesses = getDiffValue(
					prevConfiguredProcesses, diffNumberOfConfiguredProcesses,
					false);
			diffNumberOfProcesses = getDiffValue(prevProcesses,
					diffNumberOfProcesses, false);
			// Watermarks skip getDiffValue and prevList, so they report the current reading
			// directly; a high watermark of 8 is reported as 8.0.
			diffNumberOfProcessesHighWaterMark = convertToDouble(numberOfProcessesHighWaterMark);
			diffNumberOfProcessesLowWaterMark = convertToDouble(numberOfProcessesLowWaterMark);
			diffNumberOfFailedRequests = getDiffValue(prevFailedRequests, diffNumberOfFailedRequests, false);
			diffNumberOfProcessedRequests = getDiffValue(
					prevProcessedRequests, diffNumberOfProcessedRequests, false);
			diffNumberOfSuccessfulRequests = getDiffValue(
					prevSuccessfulRequests, diffNumberOfSuccessfulRequests,	false);
			// Both percentages are computed from the counts after getDiffValue, not from the raw
			// readings.
			diffNumberOfFailedRequestsPerc = getFailedRequestsPercentage(
					diffNumberOfFailedRequests,
					diffNumberOfProcessedRequests,
					diffNumberOfSuccessfulRequests);
			diffNumberOfSuccessfulRequestsPerc = getSuccessfulRequestsPercentage(
					diffNumberOfFailedRequests,
					diffNumberOfProcessedRequests,
					diffNumberOfSuccessfulRequests);
			// The per-minute figure is the only value passed to getDiffValue with true.
			diffSuccessfulRequestsPerMin = getDiffValue(	prevSuccessfulRequestsCount, diffSuccessfulRequestsPerMin, true);

			if (deep_debug) {
				printOut(name + "Status                   :" + status);
				printOut(name + "ConfiguredProcesses      :" + diffNumberOfConfiguredProcesses);
				printOut(name + "Processes                :" + diffNumberOfProcesses);
				printOut(name + "ProcessesHighWatermark   :" + diffNumberOfProcessesHighWaterMark);
				printOut(name + "ProcessesLowWatermark    :" + diffNumberOfProcessesLowWaterMark);
				printOut(name + "FailedRequests           :" + diffNumberOfFailedRequests);
				printOut(name + "ProcessedRequests        :" + diffNumberOfProcessedRequests);
				printOut(name + "SuccessfulRequests       :" + diffNumberOfSuccessfulRequests);
				printOut(name + "FailedRequestsPerc       :" + diffNumberOfFailedRequestsPerc);
				printOut(name + "SuccessfulRequestsPerc   :" + diffNumberOfSuccessfulRequestsPerc);
				printOut(name + "SuccessfulRequestsPerMin :" + diffSuccessfulRequestsPerMin);
			}

			// Eleven entries in fixed order: configured, processes, high watermark, low watermark,
			// failed, processed, successful, failed percent, successful percent, per minute,
			// status.
			measureArrayList.add(new Double(diffNumberOfConfiguredProcesses));

			measureArrayList.add(new Double(diffNumberOfProcesses));

			measureArrayList.add(new Double(diffNumberOfProcessesHighWaterMark));

			measureArrayList.add(new Double(diffNumberOfProcessesLowWaterMark));

			measureArrayList.add(new Double(diffNumberOfFailedRequests));

			measureArrayList.add(new Double(diffNumberOfProcessedRequests));

			measureArrayList.add(new Double(diffNumberOfSuccessfulRequests));

			measureArrayList.add(new Double(diffNumberOfFailedRequestsPerc));

			measureArrayList.add(new Double(diffNumberOfSuccessfulRequestsPerc));

			measureArrayList.add(new Double(diffSuccessfulRequestsPerMin));

			measureArrayList.add(new Double(status));
			// Rebuilds the sample from the raw strings, so index 2 holds the failed reading
			// itself, for example 3.0, not its difference.
			prevList = new ArrayList();
			prevList.add(0, new Double(convertToDouble(numberOfConfiguredProcesses)));
			prevList.add(1, new Double(convertToDouble(numberOfProcesses)));
			prevList.add(2, new Double(convertToDouble(numberOfFailedRequests)));
			prevList.add(3, new Double(convertToDouble(numberOfProcessedRequests)));
			prevList.add(4, new Double(convertToDouble(numberOfSuccessfulRequests)));
			prevList.add(5, new Double(convertToDouble(successfulRequestsPerMinute)));

		}
		printOut(name + "Collected Mbean data :" + measureArrayList);
		return measureArrayList;
	}

	/**
	 * A standalone run with debug true that prints the measures without passing them to
	 * addNewMeasure.
	 */
	public static void main(String[] args) {
		CogMetadataTest TW = new CogMetadataTest(args);
		TW.debugComputeMeasures(new Hashtable(), true);
	}

}
