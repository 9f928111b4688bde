/*
 * Measures per-thread-group CPU activity on each statestore daemon by taking the difference
 * between successive polls. For each URL it reads the thread groups from /threadz, then each
 * group's threads from /thread-group, and compares each thread's counters with the snapshot kept
 * in oldThreadList from the previous call. Per-thread differences are summed and divided by the
 * group's thread count to give running, user and system averages appended to that group's row. The
 * largest five threads by running plus user difference are kept per group in hshDDThreadList,
 * which ImpStStoreThrdMgrTest_DD reads for detailed diagnosis. A thread seen for the first time
 * only records a baseline, so at least two calls are needed before non-zero values appear.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ImpStStoreThrdMgrTest extends ImpalaBase {

	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList jsonKeyList = new ArrayList();
	/**
	 * Key used to pull the per-thread table from each /thread-group reply.
	 */
	static ArrayList jsonKeyThreadList = new ArrayList();
	/**
	 * Per-thread counter snapshot, keyed by thread name with dashes turned into spaces; it lives
	 * across calls and is what makes the differences possible.
	 */
	Hashtable oldThreadList = new Hashtable();
	/**
	 * Group name (dashes as spaces) to the top-thread rows built by addToSortedList; entries are
	 * only overwritten, so a group with no rows this pass keeps its earlier rows.
	 */
	Hashtable hshDDThreadList = new Hashtable();

	static {
		jsonKeyThreadList.add("threads");
		jsonKeyList.add("thread-groups");
	}

	public ImpStStoreThrdMgrTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshValues) {
		debugComputeMeasures(hshValues, true);
	} // computeMeasures

	public void debugComputeMeasures(Hashtable hshValues, boolean sendMeasures) {

		try {
			ArrayList arrRunningOldList = new ArrayList();
			ArrayList arrMeasList = new ArrayList();
			Hashtable hshList = null;
			String url = "", data = "";
			if (stateStoredURLs != null && stateStoredURLs.size() != 0) {
				for (int count = 0; stateStoredURLs.size() > count; count++) {
					url = (String) stateStoredURLs.get(count);
					data = getConnection(url + "/threadz?json");

					String host = "";
					String port = "";

					if (url.contains("http://")) {
						host = url.substring(url.indexOf("http://") + ("http://").length(), url.indexOf(":", ("http://").length() + 1));
						port = url.substring(url.indexOf(":", ("http://").length() + 1) + 1);

					} else if (url.contains("https://")) {
						host = url.substring(url.indexOf("https://") + ("https://").length(), url.indexOf(":", 8));
						port = url.substring(url.indexOf(":", 8) + 1);
					}

					printOut("get json list " + data);

					if (data == null || data.length() == 0) {
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));
						arrMeasList.add(Double.valueOf(-5.0));

						printOut("Connection failed/ImpStStoreThrdMgrTest down");

						if (sendMeasures) {
							addNewMeasure(arrMeasList);
						}

					} else {
						String jsonRawString = data;
						if (jsonRawString != null && jsonRawString.length() > 100) {
							jsonRawString = jsonRawString.replaceAll("NaN", "0");
						}

						hshList = getJSONString(jsonRawString, jsonKeyList);
						printOut("hshList:" + hshList);

						// start thread group loop
						Enumeration groupEnum = hshList.keys();
						while (groupEnum.hasMoreElements()) {

							String groupName = (String) groupEnum.nextElement();

							double groupCount = 0;

							ArrayList arrDDList = new ArrayList();
							// the group's own entry is reused as its measure list
							arrMeasList = (ArrayList) hshList.get(groupName);
							// Index 1 of the group entry is taken as its thread count and later
							// used as the divisor for the averages.
							groupCount = ((Double) arrMeasList.get(1)).doubleValue();
							ArrayList arrTempDDList = new ArrayList();

							String dataDD = getConnection(url + "/thread-group?group=" + groupName + "&json");
							// A group with no reply or a zero count reports three zeros instead,
							// which also keeps the division below from dividing by zero.
							if ((dataDD != null && dataDD.length() > 0) && groupCount > 0) {

								String jsonRawStringDD = dataDD;
								if (jsonRawStringDD != null && jsonRawStringDD.length() > 100) {
									jsonRawStringDD = jsonRawStringDD.replaceAll("NaN", "0");
								}

								Hashtable hshListDD = null;
								// Set once any thread in the group is new, and then the whole
								// group reports zeros this cycle.
								boolean firstTime = false;
								hshListDD = getJSONString(jsonRawStringDD, jsonKeyThreadList);
								printOut("hshListDD:" + hshListDD);

								double runningCPU = 0;
								double systemCPU = 0;
								double userCPU = 0;

								Enumeration threadEnum = hshListDD.keys();
								while (threadEnum.hasMoreElements()) {

									String threadNameF = (String) threadEnum.nextElement();
									String name = "";
									String pid = "";

									// The thread key is split on "_": the first token becomes the
									// name and the last token the pid, so "rpc-worker_1234" gives
									// "rpc-worker" and "1234".
									StringTokenizer st = new StringTokenizer(threadNameF, "_");
									int tokenCount = 0;
									while (st.hasMoreTokens()) {
										String token = st.nextToken();
										if (token != null && token.length() > 0) {
											if (tokenCount == 0) {
												name = token;
											} else {
												pid = token;
											}
										}
										tokenCount++;
									}

									double cpuRunning = 0;
									double cpuSystem = 0;
									double cpuUser = 0;

									ArrayList arrRunningListF = new ArrayList();
									arrRunningListF = (ArrayList) hshListDD.get(threadNameF);

									String strInfo2 = threadNameF;
									if (strInfo2 != null) {
										strInfo2 = strInfo2.replaceAll("-", " ");
									}

									// A thread with no stored snapshot only records its current
									// counters and contributes nothing to the sums or the
									// top-thread list this cycle.
									if (oldThreadList == null || oldThreadList.size() <= 0 || oldThreadList.get(strInfo2) == null) {
										// First time data
										firstTime = true;
										oldThreadList.put(strInfo2, arrRunningListF);
										continue;
									}

									ArrayList arrAggList = (ArrayList) oldThreadList.get(strInfo2);
									// The code reads index 0 of setDiffValue's result as running,
									// 1 as user and 2 as system, so arrTemp becomes name, pid,
									// running, user, system.
									ArrayList arrDiffList = setDiffValue(arrAggList, arrRunningListF);

									cpuRunning = ((Double) arrDiffList.get(0)).doubleValue();
									cpuUser = ((Double) arrDiffList.get(1)).doubleValue();
									cpuSystem = ((Double) arrDiffList.get(2)).doubleValue();

									ArrayList arrTemp = new ArrayList();
									arrTemp.add(name);
									arrTemp.add(pid);
									arrTemp.add(new Double(roundDouble(cpuRunning, 2)));
									arrTemp.add(new Double(roundDouble(cpuUser, 2)));
									arrTemp.add(new Double(roundDouble(cpuSystem, 2)));
									runningCPU += cpuRunning;
									systemCPU += cpuSystem;
									userCPU += cpuUser;

									// The next baseline is whatever compareValue returns for the
									// old and current lists, not the current list itself.
									arrTempDDList = compareValue(arrAggList, arrRunningListF);
									oldThreadList.put(strInfo2, arrTempDDList);

									printOut("ImpStStoreThrdMgrTest arrDDList ,strInfo:" + groupName + " ,DD list row:" + arrTemp);
									// Column 2 with column 3 means threads are ranked by running
									// plus user difference, keeping at most five.
									addToSortedList(arrDDList, 2, arrTemp, 5);

								}

								String strInfo3 = groupName;
								if (strInfo3 != null) {
									strInfo3 = strInfo3.replaceAll("-", " ");
								}

								if (arrDDList != null && arrDDList.size() > 0) {
									hshDDThreadList.put(strInfo3, arrDDList);
								}

								printOut("ImpStStoreThrdMgrTest hshDDThreadList ,strInfo:" + strInfo3 + " ,DD list:" + hshDDThreadList);

								// The sums cover only threads already seen, but the divisor is the
								// full count, e.g. differences 4 and 2 in a group of 4 threads
								// give a running average of 1.5.
								runningCPU = runningCPU / groupCount;
								systemCPU = systemCPU / groupCount;
								userCPU = userCPU / groupCount;

								if (!firstTime) {
									arrMeasList.add(new Double(round(runningCPU, 2)));
									arrMeasList.add(new Double(round(userCPU, 2)));
									arrMeasList.add(new Double(round(systemCPU, 2)));
								} else {
									arrMeasList.add(new Double(0));
									arrMeasList.add(new Double(0));
									arrMeasList.add(new Double(0));
								}

								if (sendMeasures) {
									addNewMeasure(strInfo3, arrMeasList);
								}

								printOut("ImpStStoreThrdMgrTest, firstTime:" + firstTime);
								printOut("ImpStStoreThrdMgrTest connection ,strInfo:" + strInfo3 + " ,Measure list:" + arrMeasList);

							} // ImpStStoreThrdMgrTest connection not null
							else {

								if (groupName != null) {
									// The group name is changed in place so the reported name uses
									// spaces, matching strInfo3 in the other branch.
									groupName = groupName.replaceAll("-", " ");
								}

								arrMeasList.add(new Double(0));
								arrMeasList.add(new Double(0));
								arrMeasList.add(new Double(0));

								if (sendMeasures) {
									addNewMeasure(groupName, arrMeasList);
								}
								printOut("ImpStStoreThrdMgrTest running thread zero ,strInfo:" + groupName + " ,Measure list:" + arrMeasList);
							}
						}

					}

				} // for count stateStoredURLs
			} else {
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				arrMeasList.add(Double.valueOf(-5.0));
				printOut("Statestore daemon url didn't configured");
				if (sendMeasures) {
					addNewMeasure(arrMeasList);
				}

			}

		} // try
		catch (Exception e) {
			// getStackTrace only returns the trace and prints nothing; the message line below is
			// the only output.
			e.getStackTrace();
			printOut("Got Exception in " + reportingName + " " + e.toString());
		} // catch (Exception e)
	}

	/**
	 * Keeps list sorted from largest to smallest by the sum of columns sortColumnIndex and
	 * sortColumnIndex+1, with at most sortListCapacity rows when the capacity is positive. A new
	 * row with a larger sum takes the first such slot, and the displaced row is inserted again
	 * from the start by recursion; equal sums go after existing rows because the test is strict.
	 * For example, with capacity 5 and sums 9,7,5,3,1, a row with sum 6 takes index 2, then 5
	 * displaces 3, 3 displaces 1, and 1 finds no room, leaving 9,7,6,5,3.
	 */
	protected void addToSortedList(ArrayList<ArrayList> list, int sortColumnIndex, ArrayList row, int sortListCapacity) {

		try {

			Double selectedColValue1 = (Double) (row.get(sortColumnIndex));
			Double selectedColValue1a = null;
			Double selectedColValue1b = null;
			Double selectedColValue2 = (Double) (row.get(sortColumnIndex + 1));
			Double selectedColValue2a = null;
			Double selectedColValue2b = null;
			boolean matchdataSaved = false;

			for (int i = 0; i < list.size(); i++) {
				ArrayList existingRow = list.get(i);

				selectedColValue1a = (Double) (existingRow.get(sortColumnIndex));
				selectedColValue2a = (Double) (existingRow.get(sortColumnIndex + 1));

				Double existingValue = selectedColValue1a + selectedColValue2a;

				Double newValue = selectedColValue1 + selectedColValue2;

				if (newValue > existingValue) {// Then place the new row before the existing one

					list.set(i, row);
					// recursively add
					addToSortedList(list, sortColumnIndex, existingRow, sortListCapacity);
					matchdataSaved = true;
					break;
					// If new value is less than the existing value then continue or if the end is reached then apped
				}
			}

			// A row that beats nothing is appended only while there is room, or always when no
			// capacity is set.
			if (!matchdataSaved) {
				if (sortListCapacity > 0) {
					if (list.size() < sortListCapacity) {
						list.add(row);

					}
				} else {
					list.add(row);

				}
			}
			// if sort list Capacity is set and it exceeded size then remove the capacity
			if (sortListCapacity > 0 && list.size() > sortListCapacity) {
				// Drops the row just past the limit, which is the smallest one kept.
				list.remove(sortListCapacity);

			}
		} catch (Exception e) {
			printOut("ERROR : Error in addToSortedList method : " + e.toString());
			// Errors here are logged but do not stop the caller's thread loop.
			logToErrorFile("ERROR", this.entity + "  ", "ERROR : Error in addToSortedList method : " + e.toString());
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		ImpStStoreThrdMgrTest ElinObj = new ImpStStoreThrdMgrTest(args);
		Hashtable hshValues = new Hashtable();

		ElinObj.debugComputeMeasures(hshValues, false);
		// Run twice because the first pass only stores baselines; the second pass produces
		// differences.
		ElinObj.debugComputeMeasures(hshValues, false);

	}

} // ImpStStoreThrdMgrTest
