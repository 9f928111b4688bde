/*
 * Samples the thread groups of each catalog daemon URL from its /threadz JSON, then fetches each
 * group's /thread-group page and turns the per-thread counters into differences against the
 * previous call. The instance field oldThreadList keeps each thread's last sample between calls,
 * so the first call only seeds it and a later call produces the differences. hshDDThreadList keeps
 * up to five thread rows per group, ordered by their first two difference values, for
 * ImpCatThrdMgrTest_DD to read. For each group, the summed differences are divided by the group's
 * thread count and appended to that group's measure list, which is written only when flag2 is
 * true.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ImpCatThrdMgrTest extends ImpalaBase {

	String host = "", ssl = "", portno = "";

	/**
	 * JSON key handed to getJSONString for the /threadz page; jsonKeyThreadList serves the
	 * per-group page. Both lists are static, so all instances share them.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	static ArrayList jsonKeyThreadList = new ArrayList();

	/**
	 * Previous sample per thread, keyed by the thread key with "-" replaced by spaces; it persists
	 * across calls so the next call can compute differences from it.
	 */
	Hashtable oldThreadList = new Hashtable();
	/**
	 * Top thread rows per group, keyed by the group name with "-" replaced by spaces; an entry is
	 * replaced only when the group produced at least one row, so otherwise the older rows remain.
	 */
	Hashtable hshDDThreadList = new Hashtable();

	static {
		jsonKeyThreadList.add("threads");
		jsonKeyList.add("thread-groups");

	}

	public ImpCatThrdMgrTest(String arrArgs[]) {
		super(arrArgs);
		setMeasureCount(measureCount);

	}

	/**
	 * Scheduled entry point: runs the sampling with writing to the repository turned on.
	 */
	public void computeMeasures(Hashtable prevTable) {
		debugComputeMeasures(prevTable, true);
	}

	public void debugComputeMeasures(Hashtable prevTable, boolean flag2) {
		try {
			ArrayList arrMeasureList = new ArrayList();
			double dblCnt = 0.0d;
			String strMessage4 = "";
			// With no catalog daemon URLs configured, the else branch at the end reports five -5
			// values instead.
			if (catalogdURLs != null && catalogdURLs.size() != 0) {
				for (int p = 0; catalogdURLs.size() > p; p++) {
					String strUrl = (String) catalogdURLs.get(p);
					String urlStrCommon = strUrl;
					urlStrCommon = urlStrCommon + "/threadz?json";
					String strConn = getConnection(urlStrCommon);

					String strHostDD = "";
					String strIpDD = "";
					String strInfo = "";
					if (strUrl.contains("http://"))
						strHostDD = strUrl.substring(strUrl.indexOf("http://")
								+ 7, strUrl.indexOf(":", 8));
					else if (strUrl.contains("https://"))
						strHostDD = strUrl
								.substring(
										strUrl.indexOf("https://") + 8,
										strUrl.indexOf(":", 8));

					if (strUrl.contains("http://"))
						strIpDD = strUrl.substring(
								strUrl.indexOf(":", 8) + 1);
					else if (strUrl.contains("https://"))
						strIpDD = strUrl
								.substring(strUrl.indexOf(":", 8) + 1);

					if (strUrl.contains("http://") || strUrl.contains("https://"))
						strInfo = strHostDD + ":" + strIpDD;

					printOut("get json list " + strConn);

					// An empty or missing /threadz response reports five -5 values with no info
					// key.
					if (strConn == null || strConn.length() == 0) {
						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));
						arrMeasureList.add(new Double(-5));
						printOut("Connection failed/ImpCatThrdMgrTest down");
						if (flag2) // Write measure to the repository.
							addNewMeasure(arrMeasureList);

					} else if (strConn != null || strConn.length() > 0) {

						String strJSONWrk = strConn, strJSON = "";
						strJSON = strJSONWrk;

						// Each "NaN" is turned into "0" before parsing, but only for responses
						// longer than 100 characters.
						if (strJSON != null && strJSON.length() > 100) {
							strJSON = strJSON.replaceAll("NaN", "0");
						}

						Hashtable hshList = getJSONString(strJSON, jsonKeyList);
						printOut("hshList:" + hshList);

						Enumeration catLst = hshList.keys();
						while (catLst.hasMoreElements()) {

							String key = (String) catLst.nextElement();

							double dblThreadCount = 0.0;

							// The list parsed for this group becomes the measure list: its element
							// 1 is read as the group's thread count, and the three averages are
							// later appended to this same list.
							arrMeasureList = (ArrayList) hshList.get(key);

							dblThreadCount = (Double) arrMeasureList.get(1);

							ArrayList arrDDTmpList = new ArrayList();

							String myurl = strUrl;
							myurl = myurl + "/thread-group?group=" + key
									+ "&json";

							// A group whose page fetch comes back empty is skipped and reports
							// nothing this round.
							String strThreadS = getConnection(myurl);

							if (strThreadS != null && strThreadS.length() > 0) {
								// A positive thread count is required because it is the divisor of
								// the averages below.
								if (dblThreadCount > 0.0) {
									String strJSONWrkTS = strThreadS;

									String strJSONTS = "";

									strJSONTS = strJSONWrkTS;

									if (strJSONTS != null
											&& strJSONTS.length() > 100) {
										strJSONTS = strJSONTS.replaceAll("NaN",
												"0");
									}
									// Set when a thread has no previous sample to diff against
									boolean firstTime = false;
									Hashtable hshListObjComm = getJSONString(
											strJSONTS, jsonKeyThreadList);
									printOut("hshListDD:" + hshListObjComm);

									double dblAfterTNETSum = 0.0;
									double dblAfterTSERSum = 0.0;
									double dblAfterTCUMSum = 0.0;

									Enumeration catLstDD = hshListObjComm
											.keys();

									while (catLstDD.hasMoreElements()) {

										ArrayList arrDDList = new ArrayList();
										String keyDD = (String) catLstDD
												.nextElement();

										String strRpcCall = "", strTypeName = "";

										// First non-empty "_" token is the call, the last later one the type
										StringTokenizer tokeTemp = new StringTokenizer(
												keyDD, "_");

										// StringTokenizer never returns empty tokens, so every
										// token is counted; for "a_b_c" the call is "a" and the
										// type is "c", and a key without "_" leaves the type
										// empty.
										int count = 0;
										while (tokeTemp.hasMoreTokens()) {
											String rpcOrTime = tokeTemp
													.nextToken();

											if (!(rpcOrTime == null || rpcOrTime
													.length() <= 0)) {
												if (count == 0) {
													strRpcCall = rpcOrTime;
												} else {
													strTypeName = rpcOrTime;

												}
											}
											count++;
										}

										ArrayList arrTmp = new ArrayList();
										arrTmp = (ArrayList) hshListObjComm
												.get(keyDD);

										// The stored key uses spaces in place of "-", so
										// oldThreadList lookups must apply the same replacement
										// first.
										if (keyDD != null)
											keyDD = keyDD.replaceAll("-", " ");

										// Only a thread seen in an earlier call is diffed; the
										// first three entries of the setDiffValue result are used
										// as the three per-thread values.
										if (oldThreadList != null
												&& oldThreadList.size() > 0
												&& oldThreadList.get(keyDD) != null) {

											ArrayList arrCompareList = new ArrayList();
											ArrayList newDDList = null;
											// List of old value
											ArrayList arrPrevMeasureList = (ArrayList) oldThreadList
													.get(keyDD);

											// Calculate diff value
											newDDList = setDiffValue(
													arrPrevMeasureList, arrTmp);

											double AfterSubtractionTNetSum = 0.0;
											double AfterSubtractionTSerSum = 0.0;
											double AfterSubtractionTCumSum = 0.0;

											double AfterSubtractionTNetCount = (Double) newDDList
													.get(0);
											double AfterSubtractionTSerCount = (Double) newDDList
													.get(1);
											double AfterSubtractionTCumCount = (Double) newDDList
													.get(2);

											// The row layout is call, type, then the three
											// differences rounded to two places; addToSortedList
											// ranks rows by indexes 2 and 3.
											arrDDList.add(strRpcCall);
											arrDDList.add(strTypeName);

											arrDDList
													.add(new Double(
															roundDouble(
																	AfterSubtractionTNetCount,
																	2)));
											arrDDList
													.add(new Double(
															roundDouble(
																	AfterSubtractionTSerCount,
																	2)));
											arrDDList
													.add(new Double(
															roundDouble(
																	AfterSubtractionTCumCount,
																	2)));

											// The sums use the unrounded differences, so the group
											// averages do not pick up per-row rounding.
											dblAfterTNETSum = dblAfterTNETSum
													+ AfterSubtractionTNetCount;
											dblAfterTSERSum = dblAfterTSERSum
													+ AfterSubtractionTSerCount;
											dblAfterTCUMSum = dblAfterTCUMSum
													+ AfterSubtractionTCumCount;

											// The compareValue result, not the raw sample, is
											// stored as the baseline for the next call.
											arrCompareList = compareValue(
													arrPrevMeasureList, arrTmp);

											oldThreadList.put(keyDD,
													arrCompareList);
											printOut("ImpCatThrdMgrTest arrDDList ,strInfo:"
													+ key
													+ " ,DD list row:"
													+ arrDDList);
											// Keeps at most five rows, highest first by the sum of
											// the first two differences.
											addToSortedList(arrDDTmpList, 2,
													arrDDList, 5);

										} else {
											// A single thread without a baseline marks the whole
											// group as first time, so its averages below are
											// reported as zeros even if other threads were diffed.
											firstTime = true;
											oldThreadList.put(keyDD, arrTmp);
										}

									}

									if (key != null)
										key = key.replaceAll("-", " ");

									if (arrDDTmpList != null
											&& arrDDTmpList.size() > 0) {
										hshDDThreadList.put(key, arrDDTmpList);
									}
									printOut("ImpCatThrdMgrTest hshDDThreadList ,strInfo:"
											+ key
											+ " ,DD list:"
											+ hshDDThreadList);

									double AfterAverageSubtractionTNetSum = 0.0;
									double AfterAverageSubtractionTSerSum = 0.0;
									double AfterAverageSubtractionTCumSum = 0.0;

									// The averages divide the summed differences by the thread
									// count from the /threadz list, not by the number of threads
									// diffed; e.g. sums of 12 with a count of 4 give 3.0.
									if (!firstTime) {
										AfterAverageSubtractionTNetSum = dblAfterTNETSum
												/ dblThreadCount;
										AfterAverageSubtractionTSerSum = dblAfterTSERSum
												/ dblThreadCount;
										AfterAverageSubtractionTCumSum = dblAfterTCUMSum
												/ dblThreadCount;
									}

									if (!firstTime) {
										arrMeasureList.add(new Double(
												round(AfterAverageSubtractionTNetSum,
														2)));
										arrMeasureList.add(new Double(
												round(AfterAverageSubtractionTSerSum,
														2)));
										arrMeasureList.add(new Double(
												round(AfterAverageSubtractionTCumSum,
														2)));
									} else {
										arrMeasureList.add(new Double(0));
										arrMeasureList.add(new Double(0));
										arrMeasureList.add(new Double(0));
									}

									// Reported under the group key alone.
									if (flag2) // Write measure to the
												// repository.
										addNewMeasure(key, arrMeasureList);

									printOut("ImpCatThrdMgrTest, firstTime:"
											+ firstTime);
									printOut("ImpCatThrdMgrTest connection ,strInfo:"
											+ key + " ,Measure list:"
											+ arrMeasureList);

								} else {

									// With zero threads, three zeros are appended and the list is
									// reported under strInfo plus "#" plus the group key, unlike
									// the positive-count branch.
									if (key != null)
										key = key.replaceAll("-", " ");

									arrMeasureList.add(new Double(0));
									arrMeasureList.add(new Double(0));
									arrMeasureList.add(new Double(0));

									if (flag2) // Write measure to the
												// repository.
										addNewMeasure(strInfo + "#" + key, arrMeasureList);

									printOut("ImpCatThrdMgrTest running thread zero ,strInfo:"
											+ key
											+ " ,Measure list:"
											+ arrMeasureList);
								}
							}

						}

					}

				}

			} else {
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				arrMeasureList.add(new Double(-5));
				printOut("Catalog daemon url didn't configured");
				if (flag2) // Write measure to the repository.
					addNewMeasure(arrMeasureList);
			}

		} catch (Exception e) {
			// Any exception ends the whole pass, so URLs after the failing one are not sampled.
			e.getStackTrace();
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}

	/**
	 * Inserts arrTmp into arrTmpList, which is kept in descending order of the sum of the values
	 * at pos and pos + 1 and holds at most desiredSize rows when desiredSize is positive. When the
	 * new row beats an existing row, it takes that slot and the displaced row is reinserted
	 * recursively from the top; ties go after existing rows. E.g. with sums [9, 4] and a new 6,
	 * the 6 replaces the 4, then the 4 is re-added at the end, giving [9, 6, 4]. Once the list is
	 * full, a row that beats none is dropped, and the final removal trims any overflow at index
	 * desiredSize.
	 */
	protected void addToSortedList(ArrayList arrTmpList, int pos, ArrayList arrTmp, int desiredSize) {
		try {
			Double dblReq = (Double) arrTmp.get(pos);
			Double dblNewReq = null;
			Double dblReq11 = null;
			Double dblNewReq22 = null;

			Double dblTmp = (Double) arrTmp.get(pos + 1);
			Double dblNewTmp = null;
			boolean sorted = false;
			for (int cnt = 0; cnt < arrTmpList.size(); cnt++) {
				ArrayList arrOldMeas = (ArrayList) arrTmpList.get(cnt);
				double dblOldReq = (Double) arrOldMeas.get(pos);
				double dblOldTmp = (Double) arrOldMeas.get(pos + 1);

				Double dblOldRes = (Double) dblOldReq + dblOldTmp;
				dblNewReq = dblReq + dblTmp;

				if (dblNewReq > dblOldRes) {
					arrTmpList.set(cnt, arrTmp);
					addToSortedList(arrTmpList, pos, arrOldMeas, desiredSize);
					sorted = true;
					break;
				}
			}

			if (!sorted) {
				if (desiredSize > 0) {
					if (arrTmpList.size() < desiredSize) {
						arrTmpList.add(arrTmp);
					}
				} else {
					arrTmpList.add(arrTmp);
				}
			}

			if (desiredSize > 0 && arrTmpList.size() > desiredSize) {
				arrTmpList.remove(desiredSize);
			}
		} catch (Exception e) {
			printOut("ERROR : Error in addToSortedList method : " + e.toString());
			logToErrorFile("ERROR", entity + "  ", "ERROR : Error in addToSortedList method : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Runs two passes without writing, so the second can compute differences from the baselines
	 * seeded by the first; the value after "-password" is decrypted in place first.
	 */
	public static void main(String arrArgs[]) {
		for (int cnt = 0; cnt < arrArgs.length; cnt++) {
			if (arrArgs[cnt].equalsIgnoreCase("-password")) {
				arrArgs[cnt + 1] = EgCrypt.decrypt(arrArgs[cnt + 1]);
				break;
			}
		}
		ImpCatThrdMgrTest milli = new ImpCatThrdMgrTest(arrArgs);
		milli.debugComputeMeasures(new Hashtable(), false);
		milli.debugComputeMeasures(new Hashtable(), false);

	}

}
