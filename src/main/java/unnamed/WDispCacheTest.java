/*
 * Collects statistics on web dispatcher cache entries, either by running the wdispmon command-line
 * tool or by calling the ICMGetCacheEntries operation through the SOAP support in SapControlBase.
 * The constructor reads the test parameters and picks the mode. For CLI mode it builds the full
 * command line; for SOAP mode it fills the list of element names to parse. computeMeasures then
 * parses one row per cache entry and adds a measure row of total entries, entries not marked
 * valid, their percentage and total size divided by 1024. It also fills ddList with up to three
 * formatted entry lines, which freeTest clears between runs.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispCacheTest extends SapControlBase{

	/**
	 * Starts as the web_dispatcher_dir parameter; in CLI mode the constructor replaces it with the
	 * whole wdispmon command line, which computeMeasures then executes.
	 */
	private String sapHomeDir = "";
	private String profilePath = "";
	private String strDataColMode = "";
	/**
	 * The constructor falls back to 60 when the timeout(seconds) parameter is missing or not a
	 * whole number.
	 */
	private long timeOut = 60; // 60 seconds
	private EgUtilities util;
	private static String instOperation = "ICMGetCacheEntries";
	/**
	 * Filled only in SOAP mode; its size of nine is also the token count that every parsed SOAP
	 * line must have.
	 */
	private ArrayList instaElementList = new ArrayList();
	private String sys_OS = "";

	//DD Related data - start
	private static String fieldSep = new String("");
	/**
	 * Lock object shared by all instances, guarding the one-time load of the static fieldSep.
	 */
	private static String sync0 = new String("x");

	/**
	 * Rebuilt on each computeMeasures call: at most three lines, each holding name, size divided
	 * by 1024, creation time and URL joined by fieldSep.
	 */
	public ArrayList ddList = new ArrayList();
	boolean sapcontrolMode = false;

	public WDispCacheTest(String[] args_) {
		super(args_);
		String mode = "";
		util = EgUtilities.createInstance();

		sapHomeDir = getValueForParam("web_dispatcher_dir");
		profilePath = getValueForParam("profile_file");
		String to_ = getValueForParam("timeout(seconds)");

		try {
			timeOut = Long.parseLong(to_);
		} catch (Exception e) {
			timeOut = 60;
		}

		strDataColMode = getValueForParam("data_collection_mode");
		// Any non-null value other than cli, in any letter case, selects SOAP mode; a missing
		// parameter keeps CLI mode.
		if (strDataColMode != null && !strDataColMode.equalsIgnoreCase("cli")) {
			sapcontrolMode = true;
		} else {
			sapcontrolMode = false;
		}

		if (!sapcontrolMode) {
			sys_OS = System.getProperty("os.name").toUpperCase();

			// The command is built only when a directory is configured; the values NULL, none or
			// blank leave sapHomeDir as given.
			if (sapHomeDir != null	&&	!sapHomeDir.equalsIgnoreCase("NULL")	&&	!sapHomeDir.equalsIgnoreCase("none")	&&	sapHomeDir.trim().length() > 0) {
				if (sys_OS.trim().startsWith("WIN")) {
					sapHomeDir = sapHomeDir.replace('/', '\\');

					if (!sapHomeDir.endsWith("\\")) {
						sapHomeDir = sapHomeDir + "\\";
					}
					sapHomeDir = sapHomeDir  + "wdispmon pf=" + profilePath + " -function ICMGetAllCacheEntries";
				} else {
					sapHomeDir = sapHomeDir.replace('\\', '/');

					if (!sapHomeDir.endsWith("/")) {
						sapHomeDir = sapHomeDir + "/";
					}
					sapHomeDir = sapHomeDir  + "wdispmon pf=" + profilePath + " -function ICMGetAllCacheEntries";
				}
			}

		} else {
			// Order matters: the SOAP parser in computeMeasures reads name at position 1, size at
			// 3, valid at 4 and creation-time at 6 of each delimited line.
			instaElementList.add("name");
			instaElementList.add("version");
			instaElementList.add("size");
			instaElementList.add("valid");
			instaElementList.add("cache");
			instaElementList.add("creation-time");
			instaElementList.add("last-access-time");
			instaElementList.add("expiration-time");
			instaElementList.add("cacheurl");
		}

		// Checked again inside the lock so that only the first thread to get there loads the
		// separator from EgTesterInfo; an empty value means not yet loaded.
		if (fieldSep.length() == 0) {
			synchronized(sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egti = new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
		
		setMeasureCount(measureCount);
	}

	/**
	 * Returns null when the reply is empty, when it holds a SOAP fault, or when it lacks either
	 * the creation-time or the valid text; only the first two cases are written to the error file.
	 */
	public ArrayList getSapControlOutput() {
		ArrayList tmpList = new ArrayList();

		String url = wsdlUrl;
		String operation = instOperation;

		String result_doc_string = null;
		result_doc_string = invokeOperation(getSoapRequest(operation), operation, url, os_user, os_pass);

		if (result_doc_string != null && result_doc_string.trim().length() != 0) {
			if (result_doc_string.indexOf("faultcode") < 0 &&	result_doc_string.indexOf("faultstring") < 0) {
				if (result_doc_string.indexOf("creation-time") >= 0 && result_doc_string.indexOf("valid") >= 0) {
					printOut("got success response");
					// computeMeasures treats each element of the result as one string whose fields
					// are separated by delimiter.
					tmpList = parseXML(instaElementList, result_doc_string, delimiter);
					printOut("parsed List is " + tmpList);
				} else {
					printOut("Error WDispCacheTest : " + result_doc_string);
					return null;
				}
			} else {
				errMsg = getFaultMessage(result_doc_string);
				printOut("Error WDispCacheTest : " + errMsg);
				logToErrorFile("ERROR", entity, "WDispCacheTest : " + errMsg);
				return null;
			}
		} else {
			printOut("Error WDispCacheTest : cannot get soap response from invokeOperation()");
			logToErrorFile("Error", entity + ":" + reportingName, " WDispCacheTest : cannot get soap response from invokeOperation()");
			return null;
		}

		return tmpList;
	}

	/**
	 * Every measure row has four values in a fixed order; -5.0 in all four marks that no data
	 * could be collected. An exception anywhere is caught at the end and logged, and no further
	 * rows are added.
	 */
	@Override
	public void computeMeasures(Hashtable hashtable) {
		// Reset first so detail lines from a previous run are not reported again, even when this
		// run fails.
		ddList = new ArrayList();

		try {
			ArrayList measureList = null;

			printOut("sapcontrolMode : " + sapcontrolMode);

			if (!sapcontrolMode) {
				ArrayList al_CachCont = null;
				// The command string is passed as both first and third argument; the result is
				// read as two lists, output lines at index 0 and result text at index 1.
				ArrayList tmp = util.getExecOutputLines(sapHomeDir, timeOut, sapHomeDir);

				if (tmp != null && tmp.size() == 2) {
					al_CachCont = (ArrayList)tmp.get(0);

					ArrayList al_res = (ArrayList)tmp.get(1);

					if (al_CachCont != null && al_CachCont.size() > 2) {
						String line = (String)al_CachCont.get(2);

						StringTokenizer stk = new StringTokenizer(line, ",");
						int rsTokens = stk.countTokens();
						int deli_count=0;

						// -5 marks a column absent from the heading; the position counter starts
						// at 1, so such a field is never matched and keeps its empty or zero
						// value.
						int nameIdx = -5;
						int sizeIdx = -5;
						int validIdx = -5;
						int cacheURLIdx = -5;
						int creationTmIdx = -5;

						double dcTotal = 0.0;
						double dcNCount = 0.0;
						double dcVCount = 0.0;
						double dcVPercentage = 0.0;
						double dcSize = 0.0;

						ArrayList finalList = new ArrayList();
						ArrayList ddInputList = new ArrayList();

						ArrayList mainDataList = new ArrayList();

						// Positions are 1-based: a heading of NAME, SIZE, VALID gives nameIdx 1,
						// sizeIdx 2 and validIdx 3. Upper-casing has no effect on the matches
						// because the comparisons ignore case.
						while (stk.hasMoreElements()) {
							deli_count++;
							String tmp2 =(String)stk.nextToken();
							tmp2 = tmp2.trim().toUpperCase();

							if (tmp2.equalsIgnoreCase("name")) {
								nameIdx = deli_count;
							} else if (tmp2.equalsIgnoreCase("size")) {
								sizeIdx = deli_count;
							} else if (tmp2.equalsIgnoreCase("valid")) {
								validIdx = deli_count;
							} else if (tmp2.equalsIgnoreCase("creation_time")) {
								creationTmIdx = deli_count;
							} else if (tmp2.equalsIgnoreCase("cacheurl")) {
								cacheURLIdx = deli_count;
								System.out.println("URL Index :: " + cacheURLIdx);
							}
						}

						for (int index=3; index < al_CachCont.size(); index++) {
							String name="";
							double sizeDbl = 0.0;
							String sizeStr = "";
							String valid_str = "";
							String creation_time = "";
							String cache_url = "";
							String strV = "";
							double dblV = -5.0;
							ArrayList tmpList = new ArrayList();

							String line1 = (String)al_CachCont.get(index);
							StringTokenizer stk1 = new StringTokenizer(line1, ",");
							int rsTokens1 = stk1.countTokens();
							int deli_count1=0;

							// Each token is consumed in exactly one branch, so the counter stays
							// aligned with the heading; the URL is taken from the column one past
							// the cacheurl heading position.
							while (stk1.hasMoreElements()) {
								deli_count1++;

								if (deli_count1 == nameIdx) {
									name = ((String)stk1.nextToken()).trim();
								} else if (deli_count1 == sizeIdx) {
									sizeStr = ((String)stk1.nextToken()).trim();
									System.out.println("Size str >> " + sizeStr);
									// A blank size, or one starting with a slash, counts as zero
									// and is stored as "0" so the later Double.parseDouble in the
									// detail loop succeeds.
									if (sizeStr == null || sizeStr.length() <= 0 || sizeStr.startsWith("/")) {
										sizeDbl = 0.0;
										sizeStr = "0";
									} else {
										sizeDbl = Double.parseDouble(sizeStr);
									}
								} else if (deli_count1 == validIdx) {
									valid_str = ((String)stk1.nextToken()).trim();
								} else if (deli_count1 == creationTmIdx) {
									creation_time = ((String)stk1.nextToken()).trim();
								} else if (deli_count1 == (cacheURLIdx + 1)) {
									cache_url = ((String)stk1.nextToken()).trim();
								} else {
									strV = ((String)stk1.nextToken()).trim();
								}
							}

							tmpList.add(name);
							tmpList.add(sizeStr);
							tmpList.add(creation_time);
							tmpList.add(cache_url);

							dcSize += sizeDbl;

							// Any value other than true, including the empty value left when the
							// heading has no valid column, counts as not valid.
							if (valid_str.equalsIgnoreCase("true")) {
								dblV = 1.0;
							} else {
								dblV = 0.0;
								dcNCount += 1.0;
							}

							dcTotal += 1.0;

							mainDataList.add(tmpList);
						}

						if (mainDataList != null	&&	mainDataList.size() > 0) {
							// Only the first three rows of the list returned by EgSorter become
							// detail lines.
							ArrayList sortedDataList = (ArrayList)new EgSorter(mainDataList, 4).sort(2, "Long", "desc");

							for (int i_ = 0; i_ < sortedDataList.size(); i_++) {
								if (i_ == 3) break;

								ArrayList subList = (ArrayList)sortedDataList.get(i_);
								String nm = "";
								double sz = 0.0;
								String sz_Str = "";
								String v = "";
								double vd = 0.0;

								// cr holds the entry name and v the creation time; a size of 4096
								// appears as 4.0 in the detail line.
								String cr = (String)subList.get(0);
								sz_Str = (String)subList.get(1);
								sz = Double.parseDouble(sz_Str);
								sz = sz / 1024.0;
								v = (String)subList.get(2);
								String URLStr = (String)subList.get(3);

								String output = cr + fieldSep + sz + fieldSep + v + fieldSep + URLStr;

								ddList.add(output);
							}

							//DD Related - ends

							dcVPercentage = (dcNCount/ dcTotal) * 100.0;

							dcSize = dcSize / 1024.0;
							// Values are total entries, count not marked valid, that count as a
							// percentage (2 of 8 gives 25.0) and size total divided by 1024 (2048
							// plus 1024 gives 3.0).
							measureList = new ArrayList();
							measureList.add(new Double(dcTotal));
							measureList.add(new Double(dcNCount));
							measureList.add(new Double(dcVPercentage));
							measureList.add(new Double(dcSize));

							printOut("measureList : " + measureList);
							addNewMeasure(measureList);
						} else {
							// Reached when the output had a heading but no entry rows.
							measureList = new ArrayList();
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));

							printOut("Dummy MeasureList : " + measureList);
							addNewMeasure(measureList);
						}

					} else {
						// Reached when the output had fewer than three lines, so no heading could
						// be read.
						measureList = new ArrayList();
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));

						printOut("Dummy measureList : " + measureList);
						addNewMeasure(measureList);
					}

					// Checked after a measure row was already added above; for empty output the
					// first entry of al_res is logged and another -5.0 row is added.
					if (al_CachCont.size() == 0 && al_res != null && al_res.size() == 1) {
						logToErrorFile("Error :", "WDispCacheTest computeMeasure ", al_res.get(0).toString());

						measureList = new ArrayList();
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));

						printOut("dummy al_CachCont measureList : " + measureList);
						addNewMeasure(measureList);
						return;
					} else if (al_CachCont.size() == 0 && al_res != null && al_res.size() == 2) {

						logToErrorFile("Error :", "WDispCacheTest computeMeasure ", al_res.get(0).toString());

						measureList = new ArrayList();
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));

						printOut("dummy al_CachCont measureList: " + measureList);
						addNewMeasure(measureList);
					}
				} else {
					// Reached when the command result is null or is not made of exactly two lists.
					measureList = new ArrayList();
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));

					printOut("dummy measure List : " + measureList);
					addNewMeasure(measureList);
				}
			} else {
				// SOAP mode: columns are fixed by the order of instaElementList instead of a
				// heading line.
				ArrayList tmp = getSapControlOutput();

				if (tmp != null && tmp.size() > 0) {
					String name="";
					double sizeDbl = 0.0;
					String sizeStr = "";
					String valid_str = "";
					String creation_time = "";
					String cache_url = "";
					String strV = "";
					double dblV = -5.0;

					double dcTotal = 0.0;
					double dcNCount = 0.0;
					double dcVCount = 0.0;

					double dcVPercentage = 0.0;
					double dcSize = 0.0;

					// 1-based column positions in the parsed sapcontrol output
					int nameIdx = 1;
					int sizeIdx = 3;
					int validIdx = 4;
					int creationTmIdx = 6;
					int cacheURLIdx = 9;
					ArrayList finalList = new ArrayList();
					ArrayList ddInputList = new ArrayList();
					ArrayList mainDataList = new ArrayList();

					for (int t = 0; t < tmp.size(); t++) {
						name="";
						sizeDbl = 0.0;
						sizeStr = "";
						valid_str = "";
						creation_time = "";
						cache_url = "";
						strV = "";
						dblV = -5.0;
						ArrayList tmpList = new ArrayList();

						String line1 = (String)tmp.get(t);

						StringTokenizer stk1 = new StringTokenizer(line1, delimiter);
						int rsTokens1 = stk1.countTokens();
						int deli_count1=0;

						// A line whose token count differs from the expected element count ends
						// the run at once: no measure row is added and rows already parsed are
						// dropped.
						if (rsTokens1 != instaElementList.size()) {
							printOut("Column Heading token count and outline token count got difference " +
											 "curCountToken " + rsTokens1 + " headingCount:" + instaElementList.size() + " targetHost :" + targetHost);
							logToErrorFile("Error:", "WDispCacheTest", "Column Heading token count and outline token count got difference " +
														 "curCountToken " + rsTokens1 + " headingCount:" + instaElementList.size() + " targetHost :" + targetHost);
							return;
						}
						
						while (stk1.hasMoreElements()) {
							deli_count1++;

							if (deli_count1 == nameIdx) {
								name = ((String)stk1.nextToken()).trim();
							} else if (deli_count1 == sizeIdx) {
								sizeStr = ((String)stk1.nextToken()).trim();
								System.out.println("Size str >> " + sizeStr);
								if (sizeStr == null || sizeStr.length() <= 0 || sizeStr.startsWith("/")) {
									sizeDbl = 0.0;
									sizeStr = "0";
								} else {
									sizeDbl = Double.parseDouble(sizeStr);
								}
							} else if (deli_count1 == validIdx) {
								valid_str = ((String)stk1.nextToken()).trim();
							} else if (deli_count1 == creationTmIdx) {
								creation_time = ((String)stk1.nextToken()).trim();
							} else if (deli_count1 == (cacheURLIdx + 1)) {
								cache_url = ((String)stk1.nextToken()).trim();
							} else {
								strV = ((String)stk1.nextToken()).trim();
							}
						}

						tmpList.add(name);
						tmpList.add(sizeStr);
						tmpList.add(creation_time);
						tmpList.add(cache_url);

						dcSize += sizeDbl;

						if (valid_str.equalsIgnoreCase("true")) {
							dblV = 1.0;
						} else {
							dblV = 0.0;
							dcNCount += 1.0;
						}

						dcTotal += 1.0;

						mainDataList.add(tmpList);
					}

					if (mainDataList != null	&&	mainDataList.size() > 0) {
						ArrayList sortedDataList = (ArrayList)new EgSorter(mainDataList, 4).sort(2, "Long", "desc");

						for (int i_ = 0; i_ < sortedDataList.size(); i_++) {
							if (i_ == 3) break;

							ArrayList subList = (ArrayList)sortedDataList.get(i_);
							String nm = "";
							double sz = 0.0;
							String sz_Str = "";
							String v = "";
							double vd = 0.0;

							String cr = (String)subList.get(0);
							sz_Str = (String)subList.get(1);
							sz = Double.parseDouble(sz_Str);
							sz = sz / 1024.0;
							v = (String)subList.get(2);
							String URLStr = (String)subList.get(3);

							String output = cr + fieldSep + sz + fieldSep + v + fieldSep + URLStr;

							ddList.add(output);
						}

						// dcTotal is at least 1 here because mainDataList is not empty, so the
						// division is defined.
						dcVPercentage = (dcNCount/ dcTotal) * 100.0;

						dcSize = dcSize / 1024.0;
						measureList = new ArrayList();
						measureList.add(new Double(dcTotal));
						measureList.add(new Double(dcNCount));
						measureList.add(new Double(dcVPercentage));
						measureList.add(new Double(dcSize));

						printOut("measureList : " + measureList);
						addNewMeasure(measureList);
					} else {
						measureList = new ArrayList();
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));
						measureList.add(new Double(-5.0));

						printOut("dummy measureList : " + measureList);
						addNewMeasure(measureList);
					}
				} else {
					// Reached when getSapControlOutput returned null or an empty list.
					measureList = new ArrayList();
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));

					printOut("dummy arrList : " + measureList);
					addNewMeasure(measureList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error :", "WDispCacheTest error occured in computeMeasure ", e.toString());
		}
	}

	/**
	 * Clears the detail lines so they are not carried into the next run.
	 */
	@Override
	public void freeTest() {
		ddList = new ArrayList();
	}

	/**
	 * Runs one collection with the command-line arguments as test parameters and an empty
	 * hashtable, which computeMeasures does not read.
	 */
	public static void main(String[] args__) {
		Hashtable hashtable = new Hashtable();
		WDispCacheTest wObj = new WDispCacheTest(args__);
		wObj.computeMeasures(hashtable);
	}
}
