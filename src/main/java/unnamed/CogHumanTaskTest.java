/*
 * Computes one round of human-task service measures. debugComputeMeasures loads data through the
 * inherited setData, then fetches the service's property table and the shared status table and
 * hands both to collectMBeanData. collectMBeanData picks named counters out of the property table
 * and converts them. It runs them through getDiffValue against the sample held in prevList from
 * the previous call, derives two request percentages and returns seven Doubles ending with the
 * status. prevList is the only state carried between calls, so rounds must run in sequence on the
 * same instance for each comparison to use the prior sample.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogHumanTaskTest extends CognosBase {

	/**
	 * Raw converted readings from the last call that had both tables, in the order failed,
	 * processed, successful, per-minute. It starts empty, so the first round keeps the -5 previous
	 * defaults, and each complete round replaces it with a new list.
	 */
	ArrayList prevList = new ArrayList();

	public CogHumanTaskTest(String[] args) {
		super(args);
	}

	/**
	 * The argument is not read; the inherited params field is passed instead, with debug false so
	 * the result reaches addNewMeasure.
	 */
	public void computeMeasures(Hashtable params) {

		debugComputeMeasures(this.params, false);
	}

	/**
	 * The params argument is not read here, and debug true suppresses only the addNewMeasure call
	 * while every printOut still runs.
	 */
	public void debugComputeMeasures(Hashtable params, boolean debug) {
		String methodName = "debugComputeMeasures";
		String mname = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		Hashtable cognosStatusHT = new Hashtable();
		Hashtable humanTaskServiceHT = new Hashtable();

		// A setData failure is logged and execution continues, so the fetches below run with
		// whatever state setData left behind.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(mname + " Exception occured in setData()", e);
		}
		// retrieving the data
		humanTaskServiceHT = getHumanTaskData();
		printOut(mname + "humanTaskMeasuresHT:" + humanTaskServiceHT);
		cognosStatusHT = getCognosStatusData();
		printOut(mname + "Cognos Status Measures HT:"	+ cognosStatusHT);
		// Both tables must be fetched before this call, because collectMBeanData also rebuilds
		// prevList as a side effect.
		measureArrayList = collectMBeanData(humanTaskServiceHT, cognosStatusHT);
		printOut(mname + "HumanTaskTest measureArrayList:" + measureArrayList);
		if (!isArrayListNull(measureArrayList)) {
			// main passes debug true, so a standalone run prints the list without recording it.
			if (!debug) {
				addNewMeasure(measureArrayList);
			}
			printOut(mname + " MeasureArrayList :" + measureArrayList);
		} else {
			printOut(mname + " Measures for the HumanTaskTest is null or not available");
		}
	}

	/*
	 * Method to collect the data for Service
	 */
	public ArrayList collectMBeanData(Hashtable humanTaskServiceHT, Hashtable cognosStatusMeasHT) {
		String methodName = "collectMBeanData";
		String name = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		String numberOfFailedRequests = "";
		String numberOfProcessedRequests = "";
		String numberOfSuccessfulRequests = "";
		String failedRequestPercent = "";
		String successfulRequestPercent = "";
		String successfulRequestsPerMinute = "";

		// -5 is the default for every result and previous value, and it is what remains when no
		// previous sample exists.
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
		if ((isHashtableNull(humanTaskServiceHT) || isHashtableNull(cognosStatusMeasHT))) {
			printOut(name	+ " Mbean data is null or not available ,So returning Null ");
		}

		else {

			parsedValuesHT = humanTaskServiceHT;
			recentMeasuresHT = cognosStatusMeasHT;
			Enumeration hashEnum = parsedValuesHT.keys();
			if (hashEnum != null && hashEnum.hasMoreElements()) {
				while (hashEnum != null && hashEnum.hasMoreElements()) {
					// Keys are turned into strings and matched without regard to case. Unlisted
					// keys are skipped, and a counter with no matching key stays an empty string
					// when it reaches convertToDouble.
					String propName = "" + hashEnum.nextElement();
					String propValue = (String) parsedValuesHT.get(propName);
					// A NaN value, in any letter case, becomes the string -5 so it converts like
					// the numeric default.
					if (propValue.equalsIgnoreCase("NaN"))
						propValue = "-5";

					if (propName.equalsIgnoreCase("NumberOfFailedRequests")) {
						numberOfFailedRequests = propValue;
					} else if (propName	.equalsIgnoreCase("NumberOfProcessedRequests")) {
						numberOfProcessedRequests = propValue;
					} else if (propName.equalsIgnoreCase("NumberOfSuccessfulRequests")) {
						numberOfSuccessfulRequests = propValue;
					} else if (propName.equalsIgnoreCase("FailedRequestPercent")) {
						failedRequestPercent = propValue;
					} else if (propName.equalsIgnoreCase("SuccessfulRequestPercent")) {
						successfulRequestPercent = propValue;
					} else if (propName.equalsIgnoreCase("SuccessfulRequestsPerMinute")) {
						successfulRequestsPerMinute = propValue;
					}

				}
			}

			// Converted raw readings; these, not the differences computed below, are what get
			// saved into prevList.
			diffNumberOfFailedRequests = convertToDouble(numberOfFailedRequests);
			diffNumberOfProcessedRequests = convertToDouble(numberOfProcessedRequests);
			diffNumberOfSuccessfulRequests = convertToDouble(numberOfSuccessfulRequests);
			diffSuccessfulRequestsPerMin = convertToDouble(successfulRequestsPerMinute);
			// Status comes from the shared status table under the human-task key and does not
			// depend on prevList.
			status = getStatus("humanTaskService", recentMeasuresHT);
			diffNumberOfFailedRequests = getDiffValue(prevFailedRequests, diffNumberOfFailedRequests, false);
			diffNumberOfProcessedRequests = getDiffValue(
					prevProcessedRequests, diffNumberOfProcessedRequests, false);
			diffNumberOfSuccessfulRequests = getDiffValue(
					prevSuccessfulRequests, diffNumberOfSuccessfulRequests,	false);
			// Both percentages take the three counts after the getDiffValue step, not the raw
			// converted readings.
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
				printOut(name + "FailedRequests           :" + diffNumberOfFailedRequests);
				printOut(name + "ProcessedRequests        :" + diffNumberOfProcessedRequests);
				printOut(name + "SuccessfulRequests       :" + diffNumberOfSuccessfulRequests);
				printOut(name + "FailedRequestsPerc       :" + diffNumberOfFailedRequestsPerc);
				printOut(name + "SuccessfulRequestsPerc   :" + diffNumberOfSuccessfulRequestsPerc);
				printOut(name + "SuccessfulRequestsPerMin :" + diffSuccessfulRequestsPerMin);
			}

			// Position is the only identifier in the result: failed, processed, successful, failed
			// percent, successful percent, per minute, then status, for seven Doubles.
			measureArrayList.add(new Double(diffNumberOfFailedRequests));

			measureArrayList.add(new Double(diffNumberOfProcessedRequests));

			measureArrayList.add(new Double(diffNumberOfSuccessfulRequests));

			measureArrayList.add(new Double(diffNumberOfFailedRequestsPerc));

			measureArrayList.add(new Double(diffNumberOfSuccessfulRequestsPerc));

			measureArrayList.add(new Double(diffSuccessfulRequestsPerMin));

			measureArrayList.add(new Double(status));
			// The old list is replaced and its values are reconverted from the raw strings. For
			// example, a processed reading of 120 stores 120.0 at index 1, whatever difference was
			// reported.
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
	 * Runs a single round with debug true, so the data is fetched, computed and printed but not
	 * passed to addNewMeasure.
	 */
	public static void main(String[] args) {
		CogHumanTaskTest TW = new CogHumanTaskTest(args);
		TW.debugComputeMeasures(new Hashtable(), true);
	}

}
