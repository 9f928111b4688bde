/*
 * Gathers event-management request counters together with the shared status table, derives figures
 * against the previous reading, and passes them on as a measure list. debugComputeMeasures
 * sequences a run: setData, then the two fetches, then collectMBeanData, then addNewMeasure unless
 * debugging. The raw counters survive between runs in prevList, so successive runs on one instance
 * form a chain, where each run's differences depend on what the run before stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogEventMngtTest extends CognosBase {

	/**
	 * Last stored raw counters at indices 0 to 3: failed, processed, successful, per-minute. It is
	 * empty before the first successful collection.
	 */
	ArrayList prevList = new ArrayList();
	

	
	public CogEventMngtTest(String[] args) {
		super(args);		
	}

	/**
	 * Non-debug entry point, so each call ends in addNewMeasure when data is available.
	 */
	public void computeMeasures(Hashtable props) {
		debugComputeMeasures(params, false);
	}

	/**
	 * The debug flag only controls submission. Collection, logging and the prevList update happen
	 * either way.
	 */
	public void debugComputeMeasures(Hashtable props, boolean debug) {

		String methodname = methodNameTemplate("debugComputeMeasures");

		Hashtable mbeanData = new Hashtable();
		Hashtable statusHT = new Hashtable();
		// An exception from setData is logged and swallowed, and the run continues with the
		// fetches.
		try {
			this.setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodname + " Exception occured in setData()", e);
		}
		mbeanData = getEventManagementData();
		printOut(methodname + "Event Management MeasuresHT:" + mbeanData);

		statusHT = getCognosStatusData();
		printOut(methodname + "Cognos Status Measure HT:" + statusHT);

		ArrayList measureArrayList = collectMBeanData(mbeanData, statusHT);
		printOut(methodname + "EventManagementTest measureArrayList:" + measureArrayList);
		// When the list is rejected by isArrayListNull, only a log line is written and no measure
		// is added.
		if (!isArrayListNull(measureArrayList)) {
			if (!debug) {
				addNewMeasure(measureArrayList);
			}
			printOut(methodname + " MeasureArrayList :" + measureArrayList);
		} else {
			printOut(methodname + " Measures for the EventManagementTest is null or not available");
		}

	}


	/**
	 * Turns the event-management table into seven values: failed, processed and successful
	 * differences, failed and successful percentages, the per-minute value, and the
	 * eventManagementService status at the end. Keys are matched case-insensitively. A null input
	 * table returns an empty list and keeps the old baseline.
	 */
	public ArrayList collectMBeanData(Hashtable mbeanData, Hashtable statusHT) {
		String methodname = methodNameTemplate("collectMBeanData");
		ArrayList retData = new ArrayList();
		String numberOfFailedRequests = "";
		String numberOfProcessedRequests = "";
		String numberOfSuccessfulRequests = "";
		String failedRequestsPercentage = "";
		String successfulRequestsPercentage = "";
		String successfulRequestsPerMinute = "";

		// Every result starts at -5, the placeholder kept for anything not read or computed.
		double status = -5;
		double fnumberOfFailedRequests = -5;
		double fnumberOfProcessedRequests = -5;
		double fnumberOfSuccessfulRequests = -5;
		double ffailedRequestsPercentage = -5;
		double fsuccessfulRequestsPercentage = -5;
		double fsuccessfulRequestsPerMinute = -5;

		double cur_numberOfFailedRequests = -5;
		double cur_numberOfProcessedRequests = -5;
		double cur_numberOfSuccessfulRequests = -5;
		double cur_successfulRequestsPerMinute = -5;

		double pre_numberOfFailedRequests = -5;
		double pre_numberOfProcessedRequests = -5;
		double pre_numberOfSuccessfulRequests = -5;
		double pre_successfulRequestsPerMinute = -5;

		Hashtable ht = new Hashtable();
		Hashtable statusDetailsHT = new Hashtable();
		Hashtable failStatusDetailsHT = new Hashtable();

		// With no stored baseline, as on the first run, all pre_ values remain -5 when handed to
		// getDiffValue.
		if ((prevList != null) && (!prevList.isEmpty()) && (prevList.size() >= 3)) {
			pre_numberOfFailedRequests = ((Double) prevList.get(0)).doubleValue();
			pre_numberOfProcessedRequests = ((Double) prevList.get(1)).doubleValue();
			pre_numberOfSuccessfulRequests = ((Double) prevList.get(2)).doubleValue();
			pre_successfulRequestsPerMinute = ((Double) prevList.get(3)).doubleValue();
		}

		if (isHashtableNull(mbeanData) || isHashtableNull(statusHT)) {
			printOut(methodname + " Mbean data is null or not available ,So returning Null ");

		} else {
			Hashtable testInfo = mbeanData;
			Hashtable statusInfo = statusHT;
			Enumeration testIDHTKeys = testInfo.keys();
			if (testIDHTKeys != null) {
				if (testIDHTKeys.hasMoreElements()) {
					String tempKey = "";
					while (testIDHTKeys != null && testIDHTKeys.hasMoreElements()) {
						tempKey = "" + testIDHTKeys.nextElement();
						String testIDValue = (String) testInfo.get(tempKey);
						// A NaN reading is rewritten to -5, so it converts like any other number.
						if (testIDValue.equalsIgnoreCase("NaN")) {
							testIDValue = "-5";
						}
						// Unrecognised keys fall through all branches, and an absent key leaves
						// its string empty.
						if (tempKey.equalsIgnoreCase("NumberOfFailedRequests")) {
							numberOfFailedRequests = testIDValue;
						} else if (tempKey.equalsIgnoreCase("NumberOfProcessedRequests")) {
							numberOfProcessedRequests = testIDValue;
						} else if (tempKey.equalsIgnoreCase("NumberOfSuccessfulRequests")) {
							numberOfSuccessfulRequests = testIDValue;
						} else if (tempKey.equalsIgnoreCase("SuccessfulRequestsPerMinute")) {
							successfulRequestsPerMinute = testIDValue;
						}

					}

				}

			}

			cur_numberOfFailedRequests = convertToDouble(numberOfFailedRequests);
			cur_numberOfProcessedRequests = convertToDouble(numberOfProcessedRequests);
			cur_numberOfSuccessfulRequests = convertToDouble(numberOfSuccessfulRequests);
			cur_successfulRequestsPerMinute = convertToDouble(successfulRequestsPerMinute);
			status = getStatus("eventManagementService", statusInfo);
			// Example: a stored processed count of 40 and a current reading of 46 give
			// getDiffValue(40, 46, false). Only the per-minute call passes true.
			fnumberOfFailedRequests = getDiffValue(pre_numberOfFailedRequests, cur_numberOfFailedRequests, false);
			fnumberOfProcessedRequests = getDiffValue(pre_numberOfProcessedRequests, cur_numberOfProcessedRequests, false);
			fnumberOfSuccessfulRequests = getDiffValue(pre_numberOfSuccessfulRequests, cur_numberOfSuccessfulRequests,
					false);
			// The percentages use the three getDiffValue results, so they cover the same span as
			// those counts.
			ffailedRequestsPercentage = getFailedRequestsPercentage(fnumberOfFailedRequests,
					fnumberOfProcessedRequests, fnumberOfSuccessfulRequests);
			fsuccessfulRequestsPercentage = getSuccessfulRequestsPercentage(fnumberOfFailedRequests,
					fnumberOfProcessedRequests, fnumberOfSuccessfulRequests);
			fsuccessfulRequestsPerMinute = getDiffValue(pre_successfulRequestsPerMinute, cur_successfulRequestsPerMinute,
					true);
			if (deep_debug) {
				printOut(methodname + "Status                   :" + status);
				printOut(methodname + "FailedRequests           :" + fnumberOfFailedRequests);
				printOut(methodname + "ProcessedRequests        :" + fnumberOfProcessedRequests);
				printOut(methodname + "SuccessfulRequests       :" + fnumberOfSuccessfulRequests);
				printOut(methodname + "FailedRequestsPerc       :" + ffailedRequestsPercentage);
				printOut(methodname + "SuccessfulRequestsPerc   :" + fsuccessfulRequestsPercentage);
				printOut(methodname + "SuccessfulRequestsPerMin :" + fsuccessfulRequestsPerMinute);
			}

			// Order is fixed, with the status always at index 6 after the six computed values.
			retData.add(new Double(fnumberOfFailedRequests));
			retData.add(new Double(fnumberOfProcessedRequests));
			retData.add(new Double(fnumberOfSuccessfulRequests));
			retData.add(new Double(ffailedRequestsPercentage));
			retData.add(new Double(fsuccessfulRequestsPercentage));
			retData.add(new Double(fsuccessfulRequestsPerMinute));
			retData.add(new Double(status));
			// remember the raw counters so the next run can compute deltas
			prevList = new ArrayList();
			prevList.add(0, new Double(cur_numberOfFailedRequests));
			prevList.add(1, new Double(cur_numberOfProcessedRequests));
			prevList.add(2, new Double(cur_numberOfSuccessfulRequests));
			prevList.add(3, new Double(cur_successfulRequestsPerMinute));
		}
		printOut(methodname + "Collected Mbean data :" + retData);
		return retData;
	}


	/**
	 * Single debug run with empty parameters: output goes to the log and addNewMeasure is not
	 * called.
	 */
	public static void main(String[] args) {
		CogEventMngtTest cogEvmngtTest = new CogEventMngtTest(args);
		Hashtable params = new Hashtable();
		cogEvmngtTest.debugComputeMeasures(params, true);
	}

}
