/*
 * Collects graphics-service process and request counters with the shared status table, computes
 * figures against the previous reading, and passes them on as an eleven-value measure list.
 * debugComputeMeasures sequences a run: setData, fetching both tables, collectMBeanData, and
 * addNewMeasure unless debugging. prevList keeps six raw counters between calls on one instance
 * and serves as the baseline for the next call. The two water-mark readings are passed through as
 * read, with no baseline stored for them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CogGraphicsTest extends CognosBase {

	/**
	 * Six raw counters from the last successful collection: configured processes, processes,
	 * failed, processed, successful, per-minute. It is empty until the first run completes.
	 */
	ArrayList prevList = new ArrayList();

	public CogGraphicsTest(String[] args) {
		super(args);
	}

	/**
	 * Scheduled entry point: a full cycle with debug off, so the results reach addNewMeasure.
	 */
	public void computeMeasures(Hashtable props) {
		debugComputeMeasures(params, false);
	}

	/**
	 * With debug true the list is only logged, but prevList is still replaced, so the next run's
	 * baseline moves as well.
	 */
	public void debugComputeMeasures(Hashtable props, boolean debug) {

		String methodname = methodNameTemplate("debugComputeMeasures");

		Hashtable mbeanData = new Hashtable();
		Hashtable statusHT = new Hashtable();
		// An exception from setData is logged and the run carries on with the fetches.
		try {
			this.setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodname + " Exception occured in setData()", e);
		}
		mbeanData = getGraphicsData();
		printOut(methodname + "graphicsMeasuresHT:" + mbeanData);

		statusHT = getCognosStatusData();
		printOut(methodname + "Cognos Status Measure HT:" + statusHT);

		ArrayList measureArrayList = collectMBeanData(mbeanData, statusHT);
		printOut(methodname + "GraphicsTest measureArrayList:" + measureArrayList);
		// When isArrayListNull rejects the list, as it does for the empty list returned on missing
		// input, nothing is submitted.
		if (!isArrayListNull(measureArrayList)) {
			if (!debug) {
				addNewMeasure(measureArrayList);
			}
			printOut(methodname + " MeasureArrayList :" + measureArrayList);
		} else {
			printOut(methodname + " Measures for the GraphicsTest is null or not available");
		}
	}

	/**
	 * Reads eight keys case-insensitively from mbeanData and the graphicsService status from
	 * statusHT. Returns eleven values: configured and current process differences, high and low
	 * water marks, three request-count differences, two percentages, the per-minute value, and
	 * status last. If either table fails isHashtableNull, it returns an empty list and prevList is
	 * untouched.
	 */
	public ArrayList collectMBeanData(Hashtable mbeanData, Hashtable statusHT) {
		String methodname = methodNameTemplate("collectMBeanData");
		ArrayList retData = new ArrayList();
		String numberOfConfiguredProcesses = "";
		String numberOfProcesses = "";
		// -5 marks any value not obtained. A key missing from the table leaves its string empty.
		double status = -5;
		double fnumberOfConfiguredProcesses = -5;
		double fnumberOfProcesses = -5;
		String numberOfProcessesHighWaterMark = "";
		String numberOfProcessesLowWaterMark = "";

		double fnumberOfProcessesHighWaterMark = -5;
		double fnumberOfProcessesLowWaterMark = -5;

		String numberOfFailedRequests = "";
		String numberOfProcessedRequests = "";
		String numberOfSuccessfulRequests = "";
		String failedRequestsPercentage = "";
		String successfulRequestsPercentage = "";
		String successfulRequestsPerMinute = "";
		double fnumberOfFailedRequests = -5;
		double fnumberOfProcessedRequests = -5;
		double fnumberOfSuccessfulRequests = -5;
		double ffailedRequestsPercentage = -5;
		double fsuccessfulRequestsPercentage = -5;
		double fsuccessfulRequestsPerMinute = -5;

		double cur_numberOfConfiguredProcesses = -5;
		double cur_numberOfProcesses = -5;
		double cur_numberOfFailedRequests = -5;
		double cur_numberOfProcessedRequests = -5;
		double cur_numberOfSuccessfulRequests = -5;
		double cur_successfulRequestsPerMinute = -5;

		double pre_numberOfConfiguredProcesses = -5;
		double pre_numberOfProcesses = -5;

		double pre_numberOfFailedRequests = -5;
		double pre_numberOfProcessedRequests = -5;
		double pre_numberOfSuccessfulRequests = -5;
		double pre_successfulRequestsPerMinute = -5;

		Hashtable ht = new Hashtable();
		Hashtable statusDetailsHT = new Hashtable();
		Hashtable failStatusDetailsHT = new Hashtable();

		// Loads all six baseline slots from a prior run. On the first call every pre_ value stays
		// -5.
		if ((prevList != null) && (!prevList.isEmpty()) && (prevList.size() >= 5)) {
			pre_numberOfConfiguredProcesses = ((Double) prevList.get(0)).doubleValue();
			pre_numberOfProcesses = ((Double) prevList.get(1)).doubleValue();
			pre_numberOfFailedRequests = ((Double) prevList.get(2)).doubleValue();
			pre_numberOfProcessedRequests = ((Double) prevList.get(3)).doubleValue();
			pre_numberOfSuccessfulRequests = ((Double) prevList.get(4)).doubleValue();
			pre_successfulRequestsPerMinute = ((Double) prevList.get(5)).doubleValue();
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
						// NaN becomes -5 before conversion, so it behaves like any other numeric
						// reading.
						if (testIDValue.equalsIgnoreCase("NaN")) {
							testIDValue = "-5";
						}
						// Keys outside these eight are ignored.
						if (tempKey.equalsIgnoreCase("NumberOfConfiguredProcesses")) {
							numberOfConfiguredProcesses = testIDValue;
						} else if (tempKey.equalsIgnoreCase("NumberOfProcesses")) {
							numberOfProcesses = testIDValue;
						} else if (tempKey.equalsIgnoreCase("NumberOfProcessesHighWaterMark")) {
							numberOfProcessesHighWaterMark = testIDValue;
						} else if (tempKey.equalsIgnoreCase("NumberOfProcessesLowWaterMark")) {
							numberOfProcessesLowWaterMark = testIDValue;
						} else if (tempKey.equalsIgnoreCase("NumberOfFailedRequests")) {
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
			cur_numberOfConfiguredProcesses = convertToDouble(numberOfConfiguredProcesses);
			cur_numberOfProcesses = convertToDouble(numberOfProcesses);
			cur_numberOfFailedRequests = convertToDouble(numberOfFailedRequests);
			cur_numberOfProcessedRequests = convertToDouble(numberOfProcessedRequests);
			cur_numberOfSuccessfulRequests = convertToDouble(numberOfSuccessfulRequests);
			cur_successfulRequestsPerMinute = convertToDouble(successfulRequestsPerMinute);
			status = getStatus("graphicsService", statusInfo);

			// Example: a stored configured count of 4 and a current reading of 6 give
			// getDiffValue(4, 6, false). Process and request counts pass false, and only the
			// per-minute value passes true.
			fnumberOfConfiguredProcesses = getDiffValue(pre_numberOfConfiguredProcesses, cur_numberOfConfiguredProcesses,
					false);
			fnumberOfProcesses = getDiffValue(pre_numberOfProcesses, cur_numberOfProcesses, false);
			// Water marks are converted directly, without a baseline, so their current reading is
			// reported as is and not kept in prevList.
			fnumberOfProcessesHighWaterMark = convertToDouble(numberOfProcessesHighWaterMark);
			fnumberOfProcessesLowWaterMark = convertToDouble(numberOfProcessesLowWaterMark);
			fnumberOfFailedRequests = getDiffValue(pre_numberOfFailedRequests, cur_numberOfFailedRequests, false);
			fnumberOfProcessedRequests = getDiffValue(pre_numberOfProcessedRequests, cur_numberOfProcessedRequests, false);
			fnumberOfSuccessfulRequests = getDiffValue(pre_numberOfSuccessfulRequests, cur_numberOfSuccessfulRequests,
					false);
			// The percentages take the getDiffValue outputs for failed, processed and successful,
			// not the raw counters.
			ffailedRequestsPercentage = getFailedRequestsPercentage(fnumberOfFailedRequests,
					fnumberOfProcessedRequests, fnumberOfSuccessfulRequests);
			fsuccessfulRequestsPercentage = getSuccessfulRequestsPercentage(fnumberOfFailedRequests,
					fnumberOfProcessedRequests, fnumberOfSuccessfulRequests);
			fsuccessfulRequestsPerMinute = getDiffValue(pre_successfulRequestsPerMinute, cur_successfulRequestsPerMinute,
					true);
			if (deep_debug) {
				printOut(methodname + "Status                   :" + status);
				printOut(methodname + "ConfiguredProcesses      :" + fnumberOfConfiguredProcesses);
				printOut(methodname + "Processes                :" + fnumberOfProcesses);
				printOut(methodname + "ProcessesHighWatermark   :" + fnumberOfProcessesHighWaterMark);
				printOut(methodname + "ProcessesLowWatermark    :" + fnumberOfProcessesLowWaterMark);
				printOut(methodname + "FailedRequests           :" + fnumberOfFailedRequests);
				printOut(methodname + "ProcessedRequests        :" + fnumberOfProcessedRequests);
				printOut(methodname + "SuccessfulRequests       :" + fnumberOfSuccessfulRequests);
				printOut(methodname + "FailedRequestsPerc       :" + ffailedRequestsPercentage);
				printOut(methodname + "SuccessfulRequestsPerc   :" + fsuccessfulRequestsPercentage);
				printOut(methodname + "SuccessfulRequestsPerMin :" + fsuccessfulRequestsPerMinute);
			}

			// Positions are fixed: 0 and 1 are process differences, 2 and 3 are water marks, 4 to
			// 6 are request differences, 7 and 8 are percentages, 9 is per minute, and 10 is
			// status.
			retData.add(new Double(fnumberOfConfiguredProcesses));
			retData.add(new Double(fnumberOfProcesses));
			retData.add(new Double(fnumberOfProcessesHighWaterMark));
			retData.add(new Double(fnumberOfProcessesLowWaterMark));
			retData.add(new Double(fnumberOfFailedRequests));
			retData.add(new Double(fnumberOfProcessedRequests));
			retData.add(new Double(fnumberOfSuccessfulRequests));
			retData.add(new Double(ffailedRequestsPercentage));
			retData.add(new Double(fsuccessfulRequestsPercentage));
			retData.add(new Double(fsuccessfulRequestsPerMinute));
			retData.add(new Double(status));
			// remember the raw counters so the next run can compute deltas
			prevList = new ArrayList();
			// Baseline order here differs from the returned list: indices 0 to 5 are configured,
			// processes, failed, processed, successful, per minute, which is the order the loading
			// block above reads.
			prevList.add(0, new Double(cur_numberOfConfiguredProcesses));
			prevList.add(1, new Double(cur_numberOfProcesses));
			prevList.add(2, new Double(cur_numberOfFailedRequests));
			prevList.add(3, new Double(cur_numberOfProcessedRequests));
			prevList.add(4, new Double(cur_numberOfSuccessfulRequests));
			prevList.add(5, new Double(cur_successfulRequestsPerMinute));

		}
		printOut(methodname + "Collected Mbean data :" + retData);
		return retData;
	}


	/**
	 * One debug cycle with an empty parameter table: results are logged and addNewMeasure is
	 * skipped.
	 */
	public static void main(String[] args) {
		CogGraphicsTest cogGraphicsTest = new CogGraphicsTest(args);
		Hashtable params = new Hashtable();
		cogGraphicsTest.debugComputeMeasures(params, true);
	}

}
