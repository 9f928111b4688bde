/*
 * Computes one round of job service measures. debugComputeMeasures runs setData, then fetches the
 * job property table and the shared status table and passes both to collectMBeanData.
 * collectMBeanData extracts four named counters and converts them. It compares them through
 * getDiffValue with the readings kept in prevList from the previous round, derives failed and
 * successful percentages and returns seven Doubles ending with the status. prevList is the only
 * state carried between rounds, so calls must run in sequence on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogJobTest extends CognosBase {

	/**
	 * Last complete round's raw readings in the order failed, processed, successful, per-minute.
	 * It begins empty and is replaced wholesale whenever both input tables are present.
	 */
	ArrayList prevList = new ArrayList();

	public CogJobTest(String[] args) {
		super(args);
	}

	/**
	 * The argument is ignored; the inherited params field is passed instead, with debug false so
	 * measures go on to addNewMeasure.
	 */
	public void computeMeasures(Hashtable params) {

		debugComputeMeasures(this.params, false);
	}

	/**
	 * The params argument is unused here, and debug only decides whether addNewMeasure is called.
	 */
	public void debugComputeMeasures(Hashtable params, boolean debug) {
		String methodName = "debugComputeMeasures";
		String mname = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		Hashtable cognosStatusHT = new Hashtable();
		Hashtable jobServiceHT = new Hashtable();

		// A failure in setData is printed and swallowed, so the fetches still run afterward.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(mname + " Exception occured in setData()", e);
		}
		// retrieving the data
		jobServiceHT = getJobData();
		printOut(mname + "jobMeasuresHT:" + jobServiceHT);
		cognosStatusHT = getCognosStatusData();
		printOut(mname + "Cognos Status Measures HT:"	+ cognosStatusHT);
		// The job table and the status table must both be fetched first, because this call also
		// updates prevList.
		measureArrayList = collectMBeanData(jobServiceHT, cognosStatusHT);
		printOut(mname + "JobTest measureArrayList:" + measureArrayList);
		if (!isArrayListNull(measureArrayList)) {
			// With debug true, as main uses, the list is printed but not recorded.
			if (!debug) {
				addNewMeasure(measureArrayList);
			}
			printOut(mname + " MeasureArrayList :" + measureArrayList);
		} else {
			printOut(mname + " Measures for the JobTest is null or not available");
		}
	}

	/*
	 * Method to collect the data for Service
	 */
	public ArrayList collectMBeanData(Hashtable jobServiceHT, Hashtable cognosStatusMeasHT) {
		String methodName = "collectMBeanData";
		String name = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		String numberOfFailedRequests = "";
		String numberOfProcessedRequests = "";
		String numberOfSuccessfulRequests = "";
		String failedRequestPercent = "";
		String successfulRequestPercent = "";
		String successfulRequestsPerMinute = "";

		// Every numeric result and previous value defaults to -5, which is what survives when
		// there is no earlier sample.
		double status = -5;
		double diffNumberOfFailedRequests = -5;
		double diffNumberOfProcessedRequests = -5;
		double diffNumberOfSuccessfulRequests = -5;
		double diffNumberOfSuccessfulRequestsPerc = -5;
		double diffNumberOfFailedRequestsPerc = -5;
		double diffSuccessfulRequestsPerMin = -5;
		double prevFailedRequests = -5;
		double prevProcessedRequests = -5;
		double prevSuccessfulRequests = -5;
		double prevSuccessfulRequestsCount = -5;
		Hashtable parsedValuesHT = new Hashtable();
		Hashtable avgServiceDataHT = new Hashtable();
		Hashtable recentMeasuresHT = new Hashtable();

		/* Getting the previous data */
		if (prevList != null && !prevList.isEmpty() && prevList.size() >= 3) {
			prevFailedRequests = ((Double) prevList.get(0)).doubleValue();
			prevProcessedRequests = ((Double) prevList.get(1)).doubleValue();
			prevSuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
			prevSuccessfulRequestsCount = ((Double) prevList.get(3)).doubleValue();
		}
		/*
		 * This is to check whether all the input value to this method is not
		 * null
		 */
		if ((isHashtableNull(jobServiceHT) || isHashtableNull(cognosStatusMeasHT))) {
			printOut(name	+ " Mbean data is null or not available ,So returning Null ");
		}

		else {

			parsedValuesHT = jobServiceHT;
			recentMeasuresHT = cognosStatusMeasHT;
			Enumeration hashEnum = parsedValuesHT.keys();
			if (hashEnum != null && hashEnum.hasMoreElements()) {
				while (hashEnum != null && hashEnum.hasMoreElements()) {
					// Key names are matched case-insensitively against four counters. Other keys,
					// including percent keys, are skipped, and a missing counter reaches
					// convertToDouble as an empty string.
					String propName = "" + hashEnum.nextElement();
					String propValue = (String) parsedValuesHT.get(propName);
					// NaN is mapped to the string -5 so it converts the same way as the default.
					if (propValue.equalsIgnoreCase("NaN"))
						propValue = "-5";

					if (propName.equalsIgnoreCase("NumberOfFailedRequests")) {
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

			// Raw readings converted once; the same raw strings are converted again later for
			// storage in prevList.
			diffNumberOfFailedRequests = convertToDouble(numberOfFailedRequests);
			diffNumberOfProcessedRequests = convertToDouble(numberOfProcessedRequests);
			diffNumberOfSuccessfulRequests = convertToDouble(numberOfSuccessfulRequests);
			diffSuccessfulRequestsPerMin = convertToDouble(successfulRequestsPerMinute);
			// The status lookup uses the job service key in the shared status table.
			status = getStatus("jobService", recentMeasuresHT);
			diffNumberOfFailedRequests = getDiffValue(prevFailedRequests, diffNumberOfFailedRequests, false);
			diffNumberOfProcessedRequests = getDiffValue(
					prevProcessedRequests, diffNumberOfProcessedRequests, false);
			diffNumberOfSuccessfulRequests = getDiffValue(
					prevSuccessfulRequests, diffNumberOfSuccessfulRequests,	false);
			// Percentages are computed from the counts after getDiffValue, not from the raw
			// readings.
			diffNumberOfFailedRequestsPerc = getFailedRequestsPercentage(
					diffNumberOfFailedRequests,
					diffNumberOfProcessedRequests,
					diffNumberOfSuccessfulRequests);
			diffNumberOfSuccessfulRequestsPerc = getSuccessfulRequestsPercentage(
					diffNumberOfFailedRequests,
					diffNumberOfProcessedRequests,
					diffNumberOfSuccessfulRequests);
			// Only the per-minute value is passed to getDiffValue with true.
			diffSuccessfulRequestsPerMin = getDiffValue(	prevSuccessfulRequestsCount, diffSuccessfulRequestsPerMin, true);

			if (deep_debug) {
				printOut(name + "Status                   :" + status);
				printOut(name + "FailedRequests           :" + diffNumberOfFailedRequests);
				printOut(name + "ProcessedRequests        :" + diffNumberOfProcessedRequests);
				printOut(name + "SuccessfulRequests       :" + diffNumberOfSuccessfulRequests);
				printOut(name + "FailedRequestsPerc       :" + diffNumberOfFailedRequestsPerc);
				printOut(name + "SuccessfulRequestsPerc   :" + diffNumberOfSuccessfulRequestsPerc);
				printOut(name + "SuccessfulRequestsPerMin :" + diffSuccessfulRequestsPerMin);
			}

			// Result order is fixed at seven entries: failed, processed, successful, failed
			// percent, successful percent, per minute, status.
			measureArrayList.add(new Double(diffNumberOfFailedRequests));

			measureArrayList.add(new Double(diffNumberOfProcessedRequests));

			measureArrayList.add(new Double(diffNumberOfSuccessfulRequests));

			measureArrayList.add(new Double(diffNumberOfFailedRequestsPerc));

			measureArrayList.add(new Double(diffNumberOfSuccessfulRequestsPerc));

			measureArrayList.add(new Double(diffSuccessfulRequestsPerMin));

			measureArrayList.add(new Double(status));
			// Stores raw readings, not differences. For example, a failed reading of 7 is saved as
			// 7.0 at index 0, and that becomes the previous value next round.
			prevList = new ArrayList();
			prevList.add(0, new Double(convertToDouble(numberOfFailedRequests)));
			prevList.add(1, new Double(convertToDouble(numberOfProcessedRequests)));
			prevList.add(2, new Double(convertToDouble(numberOfSuccessfulRequests)));
			prevList.add(3, new Double(convertToDouble(successfulRequestsPerMinute)));

		}
		printOut(name + "Collected Mbean data :" + measureArrayList);
		return measureArrayList;
	}

	/**
	 * A standalone run that fetches, computes and prints with debug true, skipping addNewMeasure;
	 * the empty Hashtable is not read.
	 */
	public static void main(String[] args) {
		CogJobTest TW = new CogJobTest(args);
		TW.debugComputeMeasures(new Hashtable(), true);
	}

}
