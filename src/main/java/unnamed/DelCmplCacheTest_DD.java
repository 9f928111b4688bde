/*
 * Adds the detailed-diagnosis lines for one cache card instance and then uploads the results.
 * status_dd reads the cacheBatteryStatusHT table that DelCmplCacheTest fills during its measure
 * run. It looks up the list stored for the instance and adds each non-empty string as a line
 * before calling uploadResults. The lookup therefore finds data only after the measure run has
 * filled that table on the same test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DelCmplCacheTest_DD extends DelCmplBase_DD {

	boolean uploadStatus = false;

	/**
	 * Holds the runtime class name, so the log prefixes name the actual class.
	 */
	String className = this.getClass().getName();

	DelCmplCacheTest obj = null;

	public DelCmplCacheTest_DD(String name) {
		super(name);
		String prefix = "[ " +  className + " ] : [Constructor] ";
		printOut(prefix + ":calling constructor");
	}

	public void status_dd( String monitorName,
			String testName,
			String subMonitorName,
			String monitorTarget,
			String collectorName,
			String monitorProfileName,
			String instanceName,
			String testTarget,
			String environment,
			String component,
			EgTest test) {

		String prefix=   "[ " + monitorTarget +  " ] : [ "  +  className  +  " ] : [ " + "DEBUG    " +" ] : >> ["  + monitorName + "_dd] ";
		String denotingwarning=   "[ " + monitorTarget +  " ] : [ "  +  className  +  " ] : [ " + "ERROR    " +" ] : >> ["  + monitorName + "_dd] ";

		// Add dynamic DD lines
		try {

			// A test object of another type throws ClassCastException here; the catch below logs
			// it and the upload still runs.
			obj = (DelCmplCacheTest) test;
			Hashtable<String, ArrayList<String>> cacheBatteryStatusHT = obj.cacheBatteryStatusHT;

			if (cacheBatteryStatusHT != null && !cacheBatteryStatusHT.isEmpty() && cacheBatteryStatusHT.size() > 0) {

				// The DD lines are stored under the instance name without its leading "+"
				String tempKey= "";
				// Only a leading "+" is stripped, so "+Cache1" gives the key "Cache1"; any other
				// name leaves tempKey at its initial value.
				if (instanceName.startsWith("+")) {
					tempKey = instanceName.substring(1, instanceName.length());
				}
				ArrayList<String> tmpArrList = null;
				tmpArrList = (ArrayList<String>) cacheBatteryStatusHT.get(tempKey);

				if (tmpArrList != null && !tmpArrList.isEmpty() && tmpArrList.size() > 0) {

					int DDarrayListSize = tmpArrList.size();
					for ( int i=0; i< DDarrayListSize; i++) {

						String line = (String) tmpArrList.get(i);

						if (line != null && line.length() > 0) {
							addLine(line);
						}
						printOut(prefix + ":addLine  :" + line);
					}

				} else {
					printOut(prefix + ":DD ArrayList empty or null for the info :" + tempKey);
				}

			} else {
				printOut(prefix + ":DD Hashtable  empty or null ");
			}

		} catch (Exception e) {
			printOut(denotingwarning + ":Exception :" + e.toString());
			e.printStackTrace();
		}

		// Kept in its own try so results are uploaded even when adding the lines failed; an upload
		// failure is only logged.
		try {

			uploadStatus = uploadResults(monitorName, testName, monitorTarget,
					collectorName, monitorProfileName, instanceName, testTarget,
					environment, component);
		} catch (Exception e) {
			putErrorMessageToLogfile(denotingwarning + ":Exception :" + e.toString());

		}

	}
}
