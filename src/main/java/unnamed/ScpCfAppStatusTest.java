/*
 * Turns the application status table fetched under "hshAppStatusList" into measures, one per key
 * ending in "_ALL". computeMeasures records them, while main runs the same pass with recording
 * off, so it only logs. When no key matches, a single -5 value is recorded instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppStatusTest extends ScpCfAppBase {

	Hashtable hshListDD;

	public static void main(String[] argstr_s) {

		// Replaces the value after "-password" with its EgCrypt.decrypt result before the
		// arguments are passed to the constructor, then runs one pass that records nothing.
		for (int i = 0; i < argstr_s.length; i++) {
			if (argstr_s[i].equalsIgnoreCase("-password")) {
				argstr_s[(i + 1)] = EgCrypt.decrypt(argstr_s[(i + 1)]);
				break;
			}
		}
		ScpCfAppStatusTest cfAppStatusTest = new ScpCfAppStatusTest(argstr_s);
		Hashtable m = new Hashtable();
		cfAppStatusTest.debugComputeMeasures(m, false);
	}

	public ScpCfAppStatusTest(String[] argstr_s) {
		super(argstr_s);
		hshListDD = new Hashtable();
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshMetrics) {

		debugComputeMeasures(hshMetrics, true);
	}

	public void debugComputeMeasures(Hashtable hshMetrics, boolean addMeasures) {

		boolean flag_statistics = false;
		try {
			ArrayList statisticslist = new ArrayList();

			ArrayList performancelist = new ArrayList();
			Hashtable hshAppStatus = getData("hshAppStatusList");
			printOut("hshMetrics :" + hshAppStatus);
			if (hshAppStatus != null) {
				Enumeration e = hshAppStatus.keys();
				while (e.hasMoreElements()) {

					String key = (String) e.nextElement();
					// The text before the first "_ALL" names the measure row; for example, key
					// "web_ALL" gives "web". Only endsWith decides whether a key counts.
					int index_all = key.indexOf("_ALL");
					boolean endswith_all = key.endsWith("_ALL");
					ArrayList data_list = new ArrayList();
					if (endswith_all) {
						flag_statistics = true;
						String strInfo = key.substring(0, index_all);
						printOut("Got data for java url availability " + key);
						data_list = (ArrayList) hshAppStatus.get(key);
						printOut("Adding measures for " + strInfo + " : "
								+ data_list.toString());
						if (addMeasures) {
							addNewMeasure(strInfo, data_list);
						}

					}
				}
			}
			// Set only when some key ended in "_ALL". Otherwise -5 is recorded, and this happens
			// even when addMeasures is false.
			if (!flag_statistics) {
				printOut("hshMetrics is null,so computeMeasure method return -5");
				performancelist.add(new Double(-5.0D));
				addNewMeasure(performancelist);
			}
		} catch (Exception e) {
			printOut("Exception in ScpCfAppStatusTest computeMeasure method "
					+ e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in ScpCfAppStatusTest computeMeasure method"
							+ e.getMessage());
		}

	}

}
