/*
 * Computes one round of log service measures. debugComputeMeasures runs setData, then fetches the
 * log property table and the shared status table and passes them to collectMBeanData.
 * collectMBeanData reads two counters, processed requests and successful requests per minute. It
 * passes each through getDiffValue against the readings held in prevList and returns three
 * Doubles: processed, per minute and status. prevList carries the raw readings from one round to
 * the next, so rounds must run in sequence on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogLogTest extends CognosBase {

	/**
	 * Holds the last complete round's raw processed reading at index 0 and per-minute reading at
	 * index 1. It starts empty.
	 */
	ArrayList prevList = new ArrayList();

	public CogLogTest(String[] args) {
		super(args);
	}

	/**
	 * Passes the inherited params field rather than the argument, with debug false so the measures
	 * are recorded.
	 */
	public void computeMeasures(Hashtable params) {

		debugComputeMeasures(this.params, false);
	}

	/**
	 * Only debug changes behavior here: true skips addNewMeasure, while fetching and printing
	 * still happen.
	 */
	public void debugComputeMeasures(Hashtable params, boolean debug) {
		String methodName = "debugComputeMeasures";
		String mname = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		Hashtable cognosStatusHT = new Hashtable();
		Hashtable logServiceHT = new Hashtable();

		// A setData exception is logged, and the method continues with the data fetches.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(mname + " Exception occured in setData()", e);
		}
		// retrieving the data
		logServiceHT = getLogData();
		printOut(mname + "logMeasuresHT:" + logServiceHT);
		cognosStatusHT = getCognosStatusData();
		printOut(mname + "Cognos Status Measures HT:"	+ cognosStatusHT);
		// Must follow both fetches, since it consumes both tables and rewrites prevList.
		measureArrayList = collectMBeanData(logServiceHT, cognosStatusHT);
		printOut(mname + "LogTest measureArrayList:" + measureArrayList);
		if (!isArrayListNull(measureArrayList)) {
			if (!debug) {
				addNewMeasure(measureArrayList);
			}
			printOut(mname + " MeasureArrayList :" + measureArrayList);
		} else {
			printOut(mname + " Measures for the LogTest is null or not available");
		}
	}

	/*
	 * Method to collect the data for Service
	 */
	public ArrayList collectMBeanData(Hashtable logServiceHT, Hashtable cognosStatusMeasHT) {
		String methodName = "collectMBeanData";
		String name = methodNameTemplate(methodName);
		ArrayList measureArrayList = new ArrayList();
		String numberOfProcessedRequests = "";
		String successfulRequestsPerMinute = "";

		// -5 is the default for all computed and previous values and stays in place on the first
		// round.
		double status = -5;
		double diffNumberOfProcessedRequests = -5;
		double diffSuccessfulRequestsPerMin = -5;
		double prevProcessedRequests = -5;
		double prevSuccessfulRequestsCount = -5;
		Hashtable parsedValuesHT = new Hashtable();
		Hashtable avgServiceDataLogHT = new Hashtable();
		Hashtable recentMeasuresHT = new Hashtable();

		/* Getting the previous data */
		if (prevList != null && !prevList.isEmpty() && prevList.size() >= 1) {
			prevProcessedRequests = ((Double) prevList.get(0)).doubleValue();
			prevSuccessfulRequestsCount = ((Double) prevList.get(1)).doubleValue();
		}
		/*
		 * This is to check whether all the input value to this method is not
		 * null
		 */
		if ((isHashtableNull(logServiceHT) || isHashtableNull(cognosStatusMeasHT))) {
			printOut(name	+ " Mbean data is null or not available ,So returning Null ");
		}

		else {

			parsedValuesHT = logServiceHT;
			recentMeasuresHT = cognosStatusMeasHT;
			Enumeration hashEnum = parsedValuesHT.keys();
			if (hashEnum != null && hashEnum.hasMoreElements()) {
				while (hashEnum != null && hashEnum.hasMoreElements()) {
					// Only the two listed keys are taken, compared without case. An absent key
					// leaves its string empty for convertToDouble.
					String propName = "" + hashEnum.nextElement();
					String propValue = (String) parsedValuesHT.get(propName);
					// NaN is turned into the string -5 before conversion.
					if (propValue.equalsIgnoreCase("NaN"))
						propValue = "-5";

					if (propName	.equalsIgnoreCase("NumberOfProcessedRequests")) {
						numberOfProcessedRequests = propValue;
					} else if (propName.equalsIgnoreCase("SuccessfulRequestsPerMinute")) {
						successfulRequestsPerMinute = propValue;
					}

				}
			}

			diffNumberOfProcessedRequests = convertToDouble(numberOfProcessedRequests);
			diffSuccessfulRequestsPerMin = convertToDouble(successfulRequestsPerMinute);
			// Status is read from the shared status table under the log service key.
			status = getStatus("logService", recentMeasuresHT);
			diffNumberOfProcessedRequests = getDiffValue(
					prevProcessedRequests, diffNumberOfProcessedRequests, false);
			// The per-minute value is passed to getDiffValue with true, unlike processed requests,
			// which use false.
			diffSuccessfulRequestsPerMin = getDiffValue(	prevSuccessfulRequestsCount, diffSuccessfulRequestsPerMin, true);

			if (deep_debug) {
				printOut(name + "Status                   :" + status);
				printOut(name + "ProcessedRequests        :" + diffNumberOfProcessedRequests);
				printOut(name + "SuccessfulRequestsPerMin :" + diffSuccessfulRequestsPerMin);
			}

			// Fixed three-entry order: processed, per minute, status.
			measureArrayList.add(new Double(diffNumberOfProcessedRequests));

			measureArrayList.add(new Double(diffSuccessfulRequestsPerMin));

			measureArrayList.add(new Double(status));
			// Saves the raw converted readings, so a processed reading of 50 stores 50.0 at index
			// 0 regardless of the difference reported.
			prevList = new ArrayList();
			prevList.add(0, new Double(convertToDouble(numberOfProcessedRequests)));
			prevList.add(1, new Double(convertToDouble(successfulRequestsPerMinute)));

		}
		printOut(name + "Collected Mbean data :" + measureArrayList);
		return measureArrayList;
	}

	/**
	 * Runs one round with debug true, printing results without calling addNewMeasure.
	 */
	public static void main(String[] args) {
		CogLogTest TW = new CogLogTest(args);
		TW.debugComputeMeasures(new Hashtable(), true);
	}

}
