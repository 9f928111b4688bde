/*
 * Polls a HiveServer2 "/stacks" page and parses the plain-text thread dump into one record per
 * thread. For each thread it reports a state code, how much the blocked and waited counts grew
 * since the previous pass, and those growths per minute. Per-thread baselines persist in
 * oldTenantList across calls, so a thread's first appearance only yields -5.0 placeholders. Stack
 * traces of threads whose state is listed in the Thread_StackTrace parameter go into
 * hshAllMeasureList for HiveServer2ThdDumpTest_DD to upload. A failed or empty fetch reports one
 * row of five -5.0 values and ends the pass.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HiveServer2ThdDumpTest extends HiveBase {
	/**
	 * ssl chooses the URL scheme, and strThState holds the comma-separated thread states whose
	 * stacks are kept; all are set in the constructor.
	 */
	String host = "", ssl = "", portno = "";
	String strThState = "";
	/**
	 * Last values seen per thread, keyed "ThreadDump" plus the thread key; kept across passes so
	 * each pass compares with the one before.
	 */
	private Hashtable oldTenantList = new Hashtable();
	/**
	 * Thread key to a list of one-element lists holding that thread's stack text; a fresh table is
	 * built on every successful fetch.
	 */
	public Hashtable hshAllMeasureList = null;
	/**
	 * Maps a thread state name to the numeric code reported as the first value of a thread's row.
	 */
	static Hashtable jsonKeyList = new Hashtable();
	static {
		//thread status
		jsonKeyList.put("BLOCKED", "1");
		jsonKeyList.put("RUNNABLE", "2");
		jsonKeyList.put("WAITING", "3");
		jsonKeyList.put("TIMED_WAITING", "4");
	}
	public HiveServer2ThdDumpTest(String s[]) {
		super(s);
		this.setMeasureCount(measureCount);
		this.ssl = getValueForParam("ssl");
		this.strThState = getValueForParam("Thread_StackTrace");
		host = targetHost;
		portno = portNo;
	}
	public void computeMeasures(Hashtable connectionPool) {
		debugComputeMeasures(connectionPool, true);
	}

	/**
	 * With callLikeTcCe false no rows are reported, but baselines and hshAllMeasureList are still
	 * updated.
	 */
	public void debugComputeMeasures(Hashtable connectionPool, boolean callLikeTcCe) {
		String url = "";
		String json = "";
		try {
			// Poll interval in minutes, the divisor for per-minute rates; a measurePeriod of
			// 300000 ms gives 5.0.
			double minutes = (double) measurePeriod / (1000.0 * 60.0);
			double nextInput = 0.0;
			url = "";
			// Only true/yes or false/no, in any case, choose a scheme; any other value, or null,
			// leaves the URL as just "/stacks".
			if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				url = "https://" + host + ":" + portno;

			} else if (ssl != null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))) {
				url = "http://" + host + ":" + portno;
			}
			url += "/stacks";
			json = getConnection(url);
			System.out.println("get json list " + json);
			if ((json == null) || (json.length() == 0)) {
				ArrayList dblList = new ArrayList();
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

				// Each element is [name, state, blocked count, waited count, stack or "-"], all
				// strings.
				ArrayList ThreadDumpList = getThreadDumpString(json);
				hshAllMeasureList = new Hashtable();
				for (int l = 0; l < ThreadDumpList.size(); l++) {

					String tname = "";
					ArrayList wholeThreadList = new ArrayList();
					ArrayList thList = (ArrayList) ThreadDumpList.get(l);
					ArrayList tmpList = new ArrayList();
					ArrayList measureList = new ArrayList();
					ArrayList dblList = new ArrayList();
					String key = "";
					for (int t = 0; t < thList.size(); t++) {
						String attr = (String) thList.get(t);
						if (t != (thList.size() - 1)) {
							if (t == 0) {
								tname = attr;
							} else {
								if (t == 1) {
									// map the thread state to its numeric code
									key = attr;
									// A state missing from jsonKeyList gives null here, so
									// Double.valueOf throws and the outer catch ends the whole
									// pass.
									attr = (String) jsonKeyList.get(attr);
								}

								double dblAttr = Double.valueOf(attr).doubleValue();

								// Negative counts become the -5.0 placeholder, which getDiffList
								// ignores.
								if (dblAttr >= 0.0) {
									dblList.add(new Double(roundDouble(dblAttr, 2)));
								} else {
									dblList.add(new Double(nextInput - 5.0));
								}

							}
						} else {
							// key is "<id>#<thread name>"
							tname = tname.substring(tname.indexOf("(") + 1, tname.indexOf(")")) + "#" + tname.substring(0, tname.indexOf("(")).trim();

							// A "-" stack stores nothing; otherwise the stack is kept only when
							// the state matches a Thread_StackTrace token, ignoring case.
							if ((!attr.equalsIgnoreCase("-"))) {
								ArrayList al = new ArrayList();
								al.add(attr);
								tmpList.add(al);
								StringTokenizer st = new StringTokenizer(strThState, ",");
								while (st.hasMoreTokens()) {
									String token = st.nextToken();
									if (key.equalsIgnoreCase(token.toUpperCase())) {

										hshAllMeasureList.put(tname, tmpList);

									}

								}
								key = "";
							}

							// The three parsed values [state, blocked, waited] become this
							// thread's current list, later stored as its baseline.
							wholeThreadList = new ArrayList();
							wholeThreadList = dblList;
							dblList = new ArrayList();
							// A thread's first sighting only stores its baseline and reports five
							// -5.0 placeholders, as no delta exists yet.
							if (((ArrayList) this.oldTenantList.get("ThreadDump" + tname) == null)) {
								this.oldTenantList.put("ThreadDump" + tname, wholeThreadList);

								measureList.add(new Double(nextInput - 5.0));
								measureList.add(new Double(nextInput - 5.0));
								measureList.add(new Double(nextInput - 5.0));
								measureList.add(new Double(nextInput - 5.0));
								measureList.add(new Double(nextInput - 5.0));
								printOut("HiveServer2 ThreadDump Measure list " + measureList);
							} else if (((ArrayList) this.oldTenantList.get("ThreadDump" + tname) != null)) {
								double oldList1 = 0.0;
								double oldList2 = 0.0;
								double diffattr1 = 0.0;
								double diffattr2 = 0.0;
								double BlckCntDiffPerMin = 0.0;
								double WtdCntDiffPerMin = 0.0;
								double dblList1 = 0.0;
								Hashtable currentTenantList = new Hashtable();
								currentTenantList.put("ThreadDump" + tname, wholeThreadList);
								ArrayList tableList = wholeThreadList;
								// Positions 1 and 2 are the blocked and waited counts; getDiffList
								// gives their growth since the baseline, or 0.
								diffattr1 = getDiffList(currentTenantList, oldTenantList, "ThreadDump" + tname, 1);
								diffattr2 = getDiffList(currentTenantList, oldTenantList, "ThreadDump" + tname, 2);
								dblList1 = (double) ((Double) tableList.get(1)).doubleValue();
								oldList2 = (double) ((Double) tableList.get(2)).doubleValue();
								oldList1 = (double) ((Double) tableList.get(0)).doubleValue();

								// Row order is state code, blocked delta, blocked per minute,
								// waited delta, waited per minute; blocked going from 4 to 14 over
								// 5 minutes gives 10 and 2.0.
								measureList.add(new Double(roundDouble(oldList1, 2)));
								measureList.add(new Double(roundDouble(diffattr1, 2)));

								if (diffattr1 > 0.0) {
									BlckCntDiffPerMin = roundDouble(diffattr1 / minutes, 2);
									measureList.add(new Double(BlckCntDiffPerMin));
								} else
									measureList.add(new Double(roundDouble(nextInput, 2)));
								measureList.add(new Double(roundDouble(diffattr2, 2)));
								if (diffattr2 > 0.0) {
									WtdCntDiffPerMin = roundDouble(diffattr2 / minutes, 2);
									measureList.add(new Double(WtdCntDiffPerMin));
								} else
									measureList.add(new Double(roundDouble(nextInput, 2)));
								// Saves the current values as the baseline for the next pass.
								tableList.set(1, new Double(roundDouble(dblList1, 2)));
								tableList.set(2, new Double(roundDouble(oldList2, 2)));
								oldTenantList.put("ThreadDump" + tname, tableList);
							}

						}
					}

					if (callLikeTcCe) {
						addNewMeasure(tname, measureList);
					}
					printOut("HiveServer2 process thread dumps Measure list " + tname + ": " + measureList);
				}
			}

			printOut("HiveServer2 process thread dumps hshtable list " + this.hshAllMeasureList);

		} catch (Exception e) {
			e.printStackTrace();
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}

	/**
	 * Takes position Index of the list under attr in each table, with a missing or empty list read
	 * as 0, and returns current minus old only when the count grew and neither side is -5.0 or 0.
	 * Old 4 and current 14 give 10; old 14 and current 4 give 0.
	 */
	public double getDiffList(Hashtable currentTenantList, Hashtable oldTenantList, String attr, int Index) {
		double oldList = 0.0;
		double currentList = 0.0;
		double dblDiffattr = 0.0;
		ArrayList oldList1 = (ArrayList) currentTenantList.get(attr);
		if (oldList1 != null) {
			if (oldList1.size() > 0) {
				currentList = (double) ((Double) oldList1.get(Index)).doubleValue();

			}
		}
		ArrayList oldList2 = (ArrayList) oldTenantList.get(attr);
		if (oldList2 != null) {
			if (oldList2.size() > 0) {
				oldList = (double) ((Double) oldList2.get(Index)).doubleValue();

			}
		}
		if ((currentList == -5.0) || (oldList == -5.0)) {

		} else if ((currentList == 0.0) || (oldList == 0.0)) {
		} else if (oldList < currentList) {
			dblDiffattr = currentList - oldList;
			printOut("dblDiffattr  :" + dblDiffattr);
		}
		return dblDiffattr;
	}

	/**
	 * Reads the text after the "active threads" marker, which is 14 characters long, by slicing
	 * between fixed labels; each pass takes the first record left and then cuts the text at the
	 * next "Thread " label.
	 */
	private ArrayList getThreadDumpString(String strAllTrheadArr) {
		ArrayList ThreadList =new ArrayList();
		String strTempDump = strAllTrheadArr.substring(strAllTrheadArr.indexOf("active threads") + 14);
		String start = "Thread ";
		String end = "Thread ";
		String userSubStr = "";
		while (true) {
			userSubStr = strTempDump;
			ArrayList ThreadAttr = new ArrayList();
			int threadNameBegin = userSubStr.indexOf(start);
			int threadNameEnd = userSubStr.indexOf("State: ", threadNameBegin);
			String threadName = userSubStr.substring(threadNameBegin, threadNameEnd).trim();
			if (threadName.endsWith(":")) {
				threadName = threadName.substring(0, threadName.lastIndexOf(":"));
			}
			ThreadAttr.add(threadName);

			int stateBegin = userSubStr.indexOf("State: ") + 7;
			int stateEnd = userSubStr.indexOf("Blocked count: ", stateBegin);
			String state = userSubStr.substring(stateBegin, stateEnd).trim();

			ThreadAttr.add(state);
			int blockBegin = userSubStr.indexOf("Blocked count: ") + 15;
			int blockEnd = userSubStr.indexOf("Wtaited count: ", blockBegin);
			String blocked = userSubStr.substring(blockBegin, blockEnd).trim();

			ThreadAttr.add(blocked);
			int watiedBegin = userSubStr.indexOf("Wtaited count: ") + 15;
			int watiedEnd = userSubStr.indexOf("Stack:", watiedBegin);
			String waited = userSubStr.substring(watiedBegin, watiedEnd).trim();

			// For WAITING threads the waited text also holds a "Waiting on" note, which is cut off
			// so only the count remains.
			if (state.equalsIgnoreCase("WAITING")) {
				waited = waited.substring(0, waited.indexOf("Waiting on"));
			}

			ThreadAttr.add(waited);

			int stackBegin = userSubStr.indexOf("Stack:") + 6;
			int stackEnd = userSubStr.indexOf(end, stackBegin);
			// A gap of more than five characters is kept as the stack; with no later "Thread "
			// label the rest of the text is the stack and the cut goes to the end; otherwise "-"
			// is recorded.
			if ((stackEnd - stackBegin) > 5) {
				String stack = userSubStr.substring(stackBegin, stackEnd).trim();

				ThreadAttr.add(stack);

			} else if (stackEnd == -1) {
				String stackbottom = userSubStr.substring(stackBegin).trim();

				stackEnd = userSubStr.length();
				ThreadAttr.add(stackbottom);

			} else {
				ThreadAttr.add("-");

			}
			// Once fewer than five characters remain, parsing stops and returns the records added
			// in earlier passes.
			strTempDump= strTempDump.substring(stackEnd);
			if(strTempDump.length() <5){
				return ThreadList;
			}
			ThreadList.add(ThreadAttr);
		}
	}

	/**
	 * Adds half a unit in the last place to round half away from zero, then builds the digits as
	 * text, prefixing the fraction with 1 so leading zeros survive. For 3.14159 to 2 places:
	 * tempval 3.14659, integer 3, then 1.14659 × 100 truncates to 114, which drops its 1 to give
	 * "14", so 3.14. A NaN result becomes 0.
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
	 * Decrypts the value after -password in place, then runs six non-reporting passes so that
	 * passes after the first produce deltas.
	 */
	public static void main(String a[]) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equalsIgnoreCase("-password")) {
				a[i + 1] = EgCrypt.decrypt(a[i + 1]);
				break;
			}
		}
		HiveServer2ThdDumpTest vSDT = new HiveServer2ThdDumpTest(a);
		for (int tq = 0; tq < 6; tq++) {
			vSDT.debugComputeMeasures(new Hashtable(), false);
		}
	}
}
