/*
 * Polls HiveServer2's "/jmx" endpoint and extracts the thread metrics named in jsonKeyList through
 * getJSONString. It reports the nine numeric metrics as one row in key order. The deadlocks text
 * under the last key is kept in allSessionDDList for HiveServer2ThreadTest_DD to upload. A failed
 * or empty fetch reports nine -5.0 placeholders instead.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2ThreadTest extends HiveBase {
	String host = "", ssl = "", portno = "";
	/**
	 * Holds at most one one-element list carrying the deadlocks text from the latest pass.
	 */
	public ArrayList allSessionDDList = null;
	/**
	 * Order matters: the first nine keys give the row's values in this order, and only the last is
	 * treated as text.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	static {
		// JMX thread metrics; the last key holds the deadlocked threads detail
		jsonKeyList.add("metrics:name=threads.count");
		jsonKeyList.add("metrics:name=threads.runnable.count");
		jsonKeyList.add("metrics:name=threads.blocked.count");
		jsonKeyList.add("metrics:name=threads.waiting.count");
		jsonKeyList.add("metrics:name=threads.timed_waiting.count");
		jsonKeyList.add("metrics:name=threads.new.count");
		jsonKeyList.add("metrics:name=threads.terminated.count");
		jsonKeyList.add("metrics:name=threads.daemon.count");
		jsonKeyList.add("metrics:name=threads.deadlock.count");
		jsonKeyList.add("metrics:name=threads.deadlocks");
	}
	public HiveServer2ThreadTest(String s[]) {
		super(s);
		this.setMeasureCount(measureCount);
		this.ssl = getValueForParam("ssl");
		host = targetHost;
		portno = portNo;

	}
	public void computeMeasures(Hashtable connectionPool) {
		debugComputeMeasures(connectionPool, true);
	}

	public void debugComputeMeasures(Hashtable connectionPool, boolean callLikeTcCe) {
		String url = "";
		String json = "";
		try {
			ArrayList measureList = new ArrayList();
			ArrayList dblList = new ArrayList();
			double nextInput = 0.0;
			url = "";
			// Only true/yes or false/no choose a scheme; any other value leaves the URL as just
			// "/jmx".
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				url = "https://" + host + ":" + portno;

			} else if (ssl != null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))) {
				url = "http://" + host + ":" + portno;
			}
			url += "/jmx";
			json = getData(url);
			System.out.println("get json list " + json);

			if ((json == null) || (json.length() == 0)) {
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				dblList.add(nextInput - 5.0);
				printOut("Connection failed/Hiveserver2 down");
				if (callLikeTcCe) {
					addNewMeasure(dblList);
				}
				return;
			} else if ((json != null) || (json.length() > 0)) {
				if (json != null && json.length() > 100) {
					json = json.replaceAll("NaN", "0");
				}

				Hashtable jsonMap = getJSONString(json, jsonKeyList);
				for (int i = 0; i < jsonKeyList.size(); i++) {
					double tname = -5.0;
					String key = (String) jsonKeyList.get(i);
					if ((i != (jsonKeyList.size() - 1))) {
						if (jsonMap.containsKey(key)) {
							// A non-numeric value makes Double.valueOf throw, and the catch only
							// logs it, so no row is reported for this pass.
							tname = Double.valueOf((String) jsonMap.get(key)).doubleValue();
						}

						// Missing or negative values are reported as -5.0.
						if ((tname >= 0.0)) {
							dblList.add(new Double(roundDouble(tname, 2)));
						} else {
							dblList.add(new Double(nextInput - 5.0));
						}
					} else {
						// Rebuilt on every successful parse, so a pass without deadlocks clears
						// the previous detail.
						allSessionDDList = new ArrayList();
						String attr = null;
						if (jsonMap.containsKey(key)) {
							attr = (String) jsonMap.get(key);

						}
						// A value of "0" leaves nothing to upload, so no detail row is kept.
						if (attr != null && !attr.equalsIgnoreCase("0")) {
							ArrayList al = new ArrayList();
							al.add(attr);
							allSessionDDList.add(al);
						}
					}

				}

				if (callLikeTcCe) {
					addNewMeasure(dblList);
				}
				printOut("HiveServer2 thread Measure list " + dblList);
			}

		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}

	/**
	 * Same rounding as HiveServer2ThdDumpTest.roundDouble: half away from zero to the given
	 * places, passed through EgDbInfo.formatValue, with NaN becoming 0.
	 */
	protected double roundDouble(double val, int places) {
		double t = 0.0;
		String output = "";
		if (places <= 0) {
			output = "" + (int) (val + (val > 0 ? (0.5) : (-0.5)));
		} else {
			String decimals = "";
			if (val < 0) {
				decimals = decimals + "-";
				val = -val;
			}
			double power = Math.pow(10, -places);
			double tempval = val + 0.5 * power;
			if (tempval > 1) {
				int integer = (int) tempval;
				decimals = decimals + integer;
				tempval = tempval - integer;
			} else
				decimals = decimals + "0";
			if (tempval > 0)
				decimals = decimals + "." + ("" + (int) ((tempval + 1) * Math.pow(10, places))).substring(1);
			String newval = EgDbInfo.formatValue(decimals);
			if (newval == null || (newval.trim().length() == 0)) {
				newval = decimals;
			}
			output = newval;
		}
		Double obj = new Double(output);
		if (obj.isNaN())
			t = 0.0;
		else
			t = obj.doubleValue();
		return t;
	}

	/**
	 * Decrypts the value after -password in place and runs one non-reporting pass.
	 */
	public static void main(String a[]) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equalsIgnoreCase("-password")) {
				a[i + 1] = EgCrypt.decrypt(a[i + 1]);
				break;
			}
		}
		HiveServer2ThreadTest vSDT = new HiveServer2ThreadTest(a);
		for (int tq = 0; tq <= 0; tq++) {
			vSDT.debugComputeMeasures(new Hashtable(), false);
		}
	}
}
