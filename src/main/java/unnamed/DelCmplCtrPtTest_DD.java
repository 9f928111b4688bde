/*
 * Adds the detailed-diagnosis lines for one controller port instance and then uploads the results.
 * status_dd reads the controllerPortStatusHT table that DelCmplCtrPtTest fills during its measure
 * run. It finds the list stored for the instance name and adds each non-empty string as a line
 * before calling uploadResults. Nothing is found until that measure run has filled the table on
 * the same test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DelCmplCtrPtTest_DD extends DelCmplBase_DD {

	boolean uploadStatus = false;

	/**
	 * Runtime class name, used in every log prefix.
	 */
	String className = this.getClass().getName();

	DelCmplCtrPtTest obj = null;

	public DelCmplCtrPtTest_DD(String name) {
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

					// Any other test type throws ClassCastException; the catch below logs it and
					// the upload still runs.
					obj = (DelCmplCtrPtTest) test;
					Hashtable<String, ArrayList<String>> controllerPortStatusHT = obj.controllerPortStatusHT;

					if (controllerPortStatusHT != null && !controllerPortStatusHT.isEmpty() && controllerPortStatusHT.size() > 0) {

						// The DD lines are stored under the instance name without its leading "+"
						String tempKey= "";
						// Strips one leading "+", so "+Port1" becomes "Port1"; a name without it
						// leaves tempKey at its initial value.
						if (instanceName.startsWith("+")) {
							tempKey = instanceName.substring(1, instanceName.length());
						}
						ArrayList<String> tmpArrList = null;
						tmpArrList = (ArrayList<String>) controllerPortStatusHT.get(tempKey);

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

				// Kept in its own try so uploading happens even when adding the lines failed; an
				// upload failure is only logged as an error.
				try {

					uploadStatus = uploadResults(monitorName, testName, monitorTarget, collectorName, monitorProfileName,instanceName, testTarget, environment, component);
				} catch (Exception e) {
					putErrorMessageToLogfile(denotingwarning + ":Exception :" +  e.toString());

				}


	}
}
