/*
 * Samples seven Windows Server performance counters through EgJNIUtil, locally or, for agentless
 * perfmon, on the host's NetBIOS name, and reports eight measures per run. Five of the counters
 * are reported as the increase since the previous run, and the two byte rates are divided by 1024.
 * The eighth value comes from the first line of net statistics server that matches a localized
 * search string. On a counter failure the stored baselines return to -5 and stopTest releases the
 * JNI object, so the next run creates it again.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class WinAccessTest extends GenericTest {
	public static String obj = "Server";
	/**
	 * computeMeasures handles the values by index in this order: 0-3 and 6 as deltas, 4 and 5 as
	 * byte rates.
	 */
	public static String[] counters = { "Blocking Requests Rejected", "Errors Access Permissions", "Errors Granted Access", "Errors System", "Bytes Received/Sec", "Bytes Transmitted/Sec", "Work Item Shortages" };
	/**
	 * Previous raw readings; -5 means there is no baseline, so the next run reports -5 for that
	 * delta.
	 */
	double accErrVal = -5;
	double grantAccVal = -5;
	double errSysVal = -5;
	double blockVal = -5;
	double workItem = -5;
	private EgJNIUtil util = null;

	public WinAccessTest(String[] args) {
		super(args);
		setMeasureCount(8);
	}

	public void computeMeasures(Hashtable hash) {
		double arr[] = null;
		if (!meAgentless) {
			if (util == null) {
				util = new EgJNIUtil();
			}
			arr = util.getCounterValue(obj, counters);
			if (arr == null || arr.length < counters.length) {
				accErrVal = -5;
				grantAccVal = -5;
				errSysVal = -5;
				blockVal = -5;
				workItem = -5;
				stopTest();
				return;
			}
		} else {
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (util == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					util = new EgJNIUtil();
				}
				arr = util.getCounterValue(obj, counters, nbtName, "perfmon");
				if (arr == null || arr.length < counters.length) {
					accErrVal = -5;
					grantAccVal = -5;
					errSysVal = -5;
					blockVal = -5;
					workItem = -5;
					stopTest();
					return;
				}
			}
		}
		// Also reached when agentless without perfmon, since no counters were read then.
		if (arr == null) {
			accErrVal = -5;
			grantAccVal = -5;
			errSysVal = -5;
			blockVal = -5;
			workItem = -5;
			stopTest();
			return;
		}
		ArrayList list = new ArrayList();
		double tmp = 0;
		for (int i = 0; i < arr.length; i++) {
			// Negative readings become -5 before any further use.
			arr[i] = arr[i] < 0 ? -5 : arr[i];
			if (i == 4 || i == 5) {
				if (arr[i] >= 0) {
					// E.g. 2048 bytes per second becomes 2.0.
					arr[i] = (double) arr[i] / 1024;
					list.add(new Double(arr[i]));
				} else {
					list.add(new Double(-5));
				}
			} else {
				if (i == 0) {
					if (blockVal < 0 || arr[i] < 0) {
						list.add(new Double(-5));
					} else {
						// E.g. a previous 120 and a current 125 give 5, while a current value
						// below the baseline gives -5. In both cases the new reading becomes the
						// next baseline.
						tmp = (double) arr[i] - blockVal;
						tmp = tmp < 0 ? -5 : tmp;
						list.add(new Double(tmp));
					}
					blockVal = arr[i];
				} else if (i == 1) {
					if (accErrVal < 0 || arr[i] < 0) {
						list.add(new Double(-5));
					} else {
						tmp = (double) arr[i] - accErrVal;
						tmp = tmp < 0 ? -5 : tmp;
						list.add(new Double(tmp));
					}
					accErrVal = arr[i];
				} else if (i == 2) {
					if (grantAccVal < 0 || arr[i] < 0) {
						list.add(new Double(-5));
					} else {
						tmp = (double) arr[i] - grantAccVal;
						tmp = tmp < 0 ? -5 : tmp;
						list.add(new Double(tmp));
					}
					grantAccVal = arr[i];
				} else if (i == 3) {
					if (errSysVal < 0 || arr[i] < 0) {
						list.add(new Double(-5));
					} else {
						tmp = (double) arr[i] - errSysVal;
						tmp = tmp < 0 ? -5 : tmp;
						list.add(new Double(tmp));
					}
					errSysVal = arr[i];
				} else if (i == 6) {
					if (workItem < 0 || arr[i] < 0) {
						list.add(new Double(-5));
					} else {
						tmp = (double) arr[i] - workItem;
						tmp = tmp < 0 ? -5 : tmp;
						list.add(new Double(tmp));
					}
					workItem = arr[i];
				} else {
					list.add(new Double(arr[i]));
				}
			}
		}

		if (!meAgentless) {
			// get the mean Server Response Time
			BufferedReader dbIn[] = executeProgram("cmd.exe /c net statistics server");
			if (dbIn == null) {
				list.add(new Double(-5));
			} else if (dbIn.length < 3 || dbIn[1] == null) {
				list.add(new Double(-5));
			} else {
				boolean found = false;
				String tmpS = null;
				StringTokenizer st = null;
				String val = null;
				// Only the first matching line is used, and a matching line with more than two
				// )-separated parts is skipped.
				String searchStr = EgLangInfo.getAgentCommandSearch("net statistics server", "Mean resp");
				try {
					while ((tmpS = dbIn[1].readLine()) != null) {
						if (!found && tmpS.startsWith(searchStr)) {
							st = new StringTokenizer(tmpS, ")");
							if (st.countTokens() > 2) {
								continue;
							}
							val = st.nextToken();
							val = st.nextToken();
							val = val.trim();
							// For a line like Mean response time (msec) 15, the second part is 15,
							// which is reported as 0.015. A parse failure drops to the catch,
							// which closes the readers; found stays false, so -5 is added.
							double aaa = Long.parseLong(val);
							aaa = aaa / 1000;
							list.add(new Double(aaa));
							found = true;
						}
					}
					try {
						dbIn[1].close();
					} catch (Exception ex) {
					}
					try {
						if (dbIn[2] != null)
							dbIn[2].close();
					} catch (Exception ex) {
					}

				} catch (Exception ioexp) {
					try {
						if (dbIn[1] != null)
							dbIn[1].close();
					} catch (Exception ex) {
					}
					try {
						if (dbIn[2] != null)
							dbIn[2].close();
					} catch (Exception ex) {
					}
				}
				if (!found)
					list.add(new Double(-5));
			}
			addNewMeasure(list);
		} else {
			// Agentless runs skip the command and report -5 as the eighth value.
			list.add(new Double(-5));
			addNewMeasure(list);
		}
	}

	/**
	 * Release the JNI interface.
	 */
	public void stopTest() {
		if (util != null)
			util.stop();
		// Clearing util makes the next computeMeasures create a fresh EgJNIUtil.
		util = null;
	}
}
