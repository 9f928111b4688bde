/*
 * Reports memory figures for each entry of the table stored under reportingName plus
 * "_Memory_UsageHash". The figures are total, available, free, largest and reserved, each scaled
 * from bytes to MB, plus available as a percentage of total. Each list is registered with
 * addNewMeasure under its table key, with -5 for values that cannot be parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWMemoryTest extends CiscoSDWANBase {

	private boolean isFirst = true;

	public void computeMeasures(Hashtable eachdeviceTable) {
		try {
			collectMeasures();
			Hashtable memoryUsageHash = (Hashtable) measureHashtable.get(reportingName + "_Memory_UsageHash");
			printOut("Memory Usage Hash ==>" + memoryUsageHash);

			if ((memoryUsageHash == null || memoryUsageHash.size() == 0)) {
				if (isFirst) {
					putInfoMessageToLogfile("No Memory relevant data available for " + targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration memoryUsageHashKeys = memoryUsageHash.keys();

			while (memoryUsageHashKeys.hasMoreElements()) {
				String eachKeys = (String) memoryUsageHashKeys.nextElement();
				ArrayList memoryList = (ArrayList) memoryUsageHash.get(eachKeys);
				// Positions are 0 total, 1 available, 2 free, 3 largest and 4 reserved.
				String total = (String) memoryList.get(0);
				String tempAvail = (String) memoryList.get(1);
				String tempFree = (String) memoryList.get(2);
				String tempLargest = (String) memoryList.get(3);
				String tempResvered = (String) memoryList.get(4);
				double memoryPer = -5;
				double memoryTotalALL = getDoubleValue(total.trim());
				double memoryAvailALL = getDoubleValue(tempAvail.trim());
				double memoryFreeALL = getDoubleValue(tempFree.trim());
				double memoryLagestALL = getDoubleValue(tempLargest.trim());
				double memoryResveredALL = getDoubleValue(tempResvered.trim());
				// Example: 8,589,934,592 bytes total is 8192 MB and 2,147,483,648 available is
				// 2048 MB, giving 2048 / 8192 × 100 = 25; an unknown total or available keeps -5,
				// while 0 available gives 0.
				if (memoryAvailALL >= 0 && memoryTotalALL > 0) {
					memoryPer = (memoryAvailALL / memoryTotalALL) * 100;
					if (memoryPer > 0) {
						memoryPer = roundDouble(memoryPer);
					}
				}
				// Six values in the order total, available, free, largest, reserved, percentage.
				ArrayList valList = new ArrayList();
				valList.add(new Double(memoryTotalALL));
				valList.add(new Double(memoryAvailALL));
				valList.add(new Double(memoryFreeALL));
				valList.add(new Double(memoryLagestALL));
				valList.add(new Double(memoryResveredALL));
				valList.add(new Double(memoryPer));
				printOut("Info ==>" + eachKeys + " measureList ==>" + valList);
				addNewMeasure(eachKeys, valList);
			}
		} catch (Exception e) {
			putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
		}
	}

	// bytes to MB
	private double getDoubleValue(String tempValue) {
		// Only positive values are scaled, so -5 is returned as is.
		double correctNum = -5;
		try {
			if (tempValue != null && tempValue.length() > 0 && !tempValue.equals("-")) {
				correctNum = Double.parseDouble(tempValue);
				if (correctNum > 0) {
					correctNum = (double) (correctNum / (1024 * 1024));
				}
			}
		} catch (Exception ee) {
			correctNum = -5;
			putErrorMessageToLogfile(
					"Exception occured in getDoubleValue() for " + targetHost + " " + ee.toString());
		}
		return correctNum;
	}

	public CisSDWMemoryTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		// Runs one standalone collection pass with the command-line arguments.
		CisSDWMemoryTest test = new CisSDWMemoryTest(args);
		Hashtable tempTable = new Hashtable();
		test.computeMeasures(tempTable);
	}
}
