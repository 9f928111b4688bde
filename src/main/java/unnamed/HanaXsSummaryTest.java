/*
 * Reports system-wide HANA XS health from xs system-info, run once through the first configured
 * space. Each output line is matched against keywords that set the system state, usage counts,
 * instance counts and the deployed, running and stopped application counts. Rows of the
 * organizations and spaces table feed a descending top-five list, kept in hshListDD under
 * Summary_DD for the drill-down class; addToSortedList does the ordered insertion. One
 * twelve-value measure list is reported per run. A failed login, empty output or a missing state
 * line reports twelve -5 values instead.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsSummaryTest extends HanaXsBase {

	private String strDataColMode = "";
	private String servicePort = "";
	protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
	private String sys_OS = "";
	private long timeOut = 60;
	private EgUtilities util;
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	SimpleDateFormat eGFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public Hashtable ddHash = new Hashtable();
	boolean sapcontrolMode = false;
	SimpleDateFormat smpDataFmt = new SimpleDateFormat(
			"EEE MMM dd HH:mm:ss yyyy");
	ArrayList arrServPortList = new ArrayList();
	Hashtable hshListDD = new Hashtable();
	public HanaXsSummaryTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable htIn) {
		debugComputeMeasures(true);
	}

	/**
	 * With isMeasure false, results are only printed. A parse error such as a non-numeric count
	 * jumps to the catch below, and then nothing is reported for the run.
	 */
	public void debugComputeMeasures(boolean isMeasure) {
		try {
			// Cleared at the start of each run so drill-down rows from earlier runs do not pile
			// up; the drill-down class reads this table afterwards.
			hshListDD = new Hashtable();
			printOut(" HanaXsSummaryTest: computeMeasures method started");
			String strHanaXSCmd = null;
			String strHanaReplyURL = "";
			// only the first space is used for the system-wide summary
			int n = 0;
			// With no configured spaces, nothing is run or reported.
			if (n < arrSpaceList.size()) {
				String strSpaceName = (String) arrSpaceList.get(n);
				boolean loggedIn = false;
				boolean blnLogin = executeLoginCommand(strSpaceName);
				if (blnLogin) {
					loggedIn = true;
				} else {
					// Twelve -5 values, matching the length of the normal measure list, reported
					// under the space name.
					ArrayList k = new ArrayList();
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					k.add(new Double(-5));
					printOut("HanaXsSummaryTest Hana xs Login failed measureList "
							+ k);
					if (isMeasure)
						addNewMeasure(strSpaceName, k);
					;
				}
				// execute xs system-info
				if (loggedIn) {
					// Same quoted login chain as the service test, with xs system-info between
					// login and logout.
					strHanaXSCmd = xs_path + "xs login -a " + quoteArg(cliEndPoint)
							+ " -u " + quoteArg(cliuser) + " -p " + quoteArg(clipassword) + " -o "
							+ quoteArg(organization_name) + " -s " + quoteArg(strSpaceName)
							+ " --skip-ssl-validation;" + xs_path
							+ "xs system-info;" + xs_path + "xs logout";
					// the password is masked before the command is logged
					String strLogCmd = strHanaXSCmd;
					if (clipassword != null && clipassword.length() > 0)
						strLogCmd = strHanaXSCmd.replace(quoteArg(clipassword), "******");
					printOut("strHanaXSCmd: " + strLogCmd);
					ArrayList aList = null;
					if (cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("local")) {
						aList = getLocalExec(strHanaXSCmd);
					} else if (cliExecType != null && cliExecType.length() > 0
							&& cliExecType.equalsIgnoreCase("remote")) {
						aList = cmdExecToHanaXSCli("ssh", host, sshPortNo,
								osuser, ospassword, strHanaXSCmd);
					}

					printOut("HanaXsSummaryTest aList: " + aList);
					if (aList != null && aList.size() > 0) {
						double instances = 0.00;
						String strDDMark = "";
						String instanceState = "";
						String serviceName = "";
						String space = "";
						String servicePlan = "";
						String description = "";
						String bounduntoApp = "";
						// dState stays -1 unless a state line is recognised; after the scan, that
						// value chooses between the real and the -5 measure list.
						double dState = -1;
						double dTotApps = 0;
						double dBind = -1;
						double dUnbind = -1;
						double dDeployApps = 0;
						double dRunApps = 0;
						double dStopApps = 0;
						double addRec = -1;
						double dAlloc = 0;
						double dAllStarted = 0;
						double dAllrunning = 0;
						double dAllStopped = 0;
						double dAllCrashed = 0;
						double dAllAllTot = 0;
						double dDD1 = 0;
						double dLastDD1 = 0;
						String strDDCheck = "";
						String strAppInstRow = "";
						String strAppRow = "";
						String readMode = "";
						int ddOn = 0;
						// Branches are tried in order, so any line containing state is taken as
						// the state line before the other keywords are checked.
						for (int j = 0; j < aList.size(); j++) {
							String strInfo = "";
							strInfo = (String) aList.get(j);
							strInfo = strInfo.trim();
							printOut("icmStatDet_" + j + ":" + strInfo);
							if (strInfo.contains("state")) {
								String tmpStr = "";
								tmpStr = strInfo
										.replaceAll(" ", "");
								// Takes the text after the word state with spaces removed: "state:
								// READY" gives ":READY" and dState 1. STARTUP, READY,
								// INSTALLATION_PENDING and UPDATE_PENDING map to 0 through 3; any
								// other value leaves dState unchanged.
								String magicState = tmpStr.substring(tmpStr.indexOf("state")+5);
								if(magicState.contains("STARTUP")) dState = 0;
								else if(magicState.contains("READY"))  dState = 1;
								else if(magicState.contains("INSTALLATION_PENDING")) dState = 2;
								else if(magicState.contains("UPDATE_PENDING")) dState = 3;
							} else if (strInfo.contains("usage") && strInfo.contains("apps:") && strInfo.contains("routes:") && strInfo.contains("services:")) {
								String tmpStr = "";
								tmpStr = strInfo
										.replaceAll(" ", "");
								// With spaces removed, "usage: apps: 12, routes: 4, services: 7"
								// becomes "usage:apps:12,routes:4,services:7". That gives 12
								// between apps: and ,routes:, 4 between ,routes: and ,services:,
								// and 7 from the rest.
								if(tmpStr.contains("apps:")) dTotApps = Double.parseDouble(tmpStr.substring(tmpStr.indexOf("apps:")+5,tmpStr.indexOf(",routes:")));
								if(tmpStr.contains("routes:")) dBind = Double.parseDouble(tmpStr.substring(tmpStr.indexOf(",routes:")+8,tmpStr.indexOf(",services:")));
								if(tmpStr.contains("services:")) dUnbind = Double.parseDouble(tmpStr.substring(tmpStr.indexOf(",services:")+10));
							} else if (strInfo.contains("instances:") && strInfo.contains("starting"))  {
								String tmpStr = strInfo.replaceAll(" ","");
								strAppInstRow = tmpStr;
								readMode = "next";
							} else if (strInfo.contains("Deployed applications:")) {
								String tmpStr = "";
								tmpStr = strInfo.replaceAll(" ","");
								// The offsets 21, 20 and 20 here and below are the label lengths
								// with spaces removed, so only the number after the colon is
								// parsed; "Deployed applications: 7" gives 7.
								dDeployApps = Double.parseDouble(tmpStr.substring(tmpStr.indexOf("Deployedapplications:")+21));
							} else if (strInfo.contains("Running applications:")) {
								String tmpStr = "";
								tmpStr = strInfo.replaceAll(" ","");
								dRunApps = Double.parseDouble(tmpStr.substring(tmpStr.indexOf("Runningapplications:")+20));
							} else if (strInfo.contains("Stopped applications:")) {
								String tmpStr = "";
								tmpStr = strInfo.replaceAll(" ","");
								dStopApps = Double.parseDouble(tmpStr.substring(tmpStr.indexOf("Stoppedapplications:")+20));
							} else if (strInfo.contains("Organizations and Spaces:")) {
								strDDCheck = "Organizations and Spaces:";
							} else {
								// The header must follow the Organizations and Spaces line and
								// contain space, alerts and Organization or org. Reading starts at
								// ddOn, two lines later, skipping the header and the line after
								// it.
								if ((strDDCheck.equals("Organizations and Spaces:") && (strInfo.contains("Organization") ||strInfo.contains("org")))&& strInfo.contains("space") && strInfo.contains("alerts")) {
									ddOn = j + 2;
									strDDCheck = "";
								}
								if (ddOn != 0 && ddOn == j)
									strDDCheck = "started";
								if (strDDCheck.equals("started") ) {
									// A dashed line or the logout message ends the table; continue
									// also skips the instance-count step for that line.
									if (strInfo.contains("---------------------------------------------------") || strInfo.contains("Logging out...")) {
										strDDCheck = "end";
										continue;
									} else {
										ArrayList colsInOneRow = new ArrayList();
										String col = "";
										// Unlike the service test, any run of spaces separates
										// columns here.
										for (int m = 0; strInfo.length() > m; m++) {
											String strChar = String.valueOf(strInfo.charAt(m));
											if (strChar.equals(" ")) {
												if (!col.equals("")) {
													colsInOneRow.add(col);
													col = "";
												}
											} else {
												col = col + strChar;
												if (!col.equals("")&& (strInfo.length() - 1) == m) {
													colsInOneRow.add(col);
													col = "";
												}
											}
										}
										
										if (colsInOneRow == null || colsInOneRow.size() == 0) continue;
										
										if (colsInOneRow.size() == 1) {
											String strStatus = (String) colsInOneRow.get(0);
											if (strStatus != null && !strStatus.equals("")&& strStatus.length() != 0) {
												strStatus = strStatus;
											} else {
												strStatus = this.organization_name;
											}
										} else {
											ArrayList data = new ArrayList();
											String s1 = "";
											s1 = organization_name;
											// Columns 0 and 5 are dropped and organization_name
											// goes before the space column, so c0..c6 give
											// [organization_name, c1, c2, c3, DD, c6]. For DD, the
											// number after the last slash of column 4 is stored as
											// a Double; "3/12" gives 12, which is also added to
											// dDD1.
											for (int k = 0; k < colsInOneRow.size(); k++) {
												String tempStr = "";
												tempStr = (String) colsInOneRow.get(k);
												if (tempStr != null && !tempStr.equals("") && k != 0 && k != 5) {
													if (k == 1) { // space
														data.add(s1);
														data.add(tempStr);
													} else if (k == 2) {
														data.add(tempStr);
													} else if (k == 3) {
														data.add(tempStr);
													} else if (k == 4) { // DD
														tempStr = tempStr;
														if (tempStr.contains("/")) {
															dLastDD1 = Double.parseDouble(tempStr
																			.substring(tempStr.lastIndexOf("/") + 1));
															dDD1 = dLastDD1 + dDD1;
															data.add(new Double(dLastDD1));
														} else {
															data.add("-");
														}
													} else if (k == 6) {
														data.add(tempStr);
													}
												}
											}
											// Rows are kept only while dLastDD1, set only by a
											// column-4 value with a slash, is positive. They are
											// inserted on index 4 with at most five rows, so
											// Summary_DD holds the five largest values in
											// descending order.
											if (data != null && data.size() > 0&& dLastDD1 > 0) {
												ArrayList arrDD = new ArrayList();
												if (hshListDD.get("Summary_DD") != null) {
													arrDD = (ArrayList) hshListDD.get("Summary_DD");
													addToSortedList(arrDD, 4, data, 5);
													hshListDD.put("Summary_DD",arrDD);
												} else {
													arrDD.add(data);
													hshListDD.put("Summary_DD",arrDD);
												}
											}
										}
									}
								} 
								if(readMode.equals("next")) {
									readMode = "";
									String tmpStr = "";
									tmpStr = strInfo.replaceAll(" ","");
									strAppInstRow += tmpStr;
									printOut("strAppInstRow:"+strAppInstRow+",strAppInstRow:"+tmpStr);
									if(strAppInstRow.contains("instances:") && strAppInstRow.contains("starting")) {
										// Each count is the text between two labels in the joined
										// row. "instances: 3 starting, 5 running, 1 stopped, 0
										// crashed, 0 timedout" loses its spaces and gives dAlloc
										// 3, dAllStarted 5, dAllrunning 1, dAllStopped 0 and
										// dAllCrashed 0.
										dAlloc = Double.parseDouble(strAppInstRow.substring(strAppInstRow.indexOf("instances:")+10,strAppInstRow.indexOf("starting,")));
									} if(strAppInstRow.contains("starting,") && strAppInstRow.contains("running")) {
										dAllStarted = Double.parseDouble(strAppInstRow.substring(strAppInstRow.indexOf("starting,")+9,strAppInstRow.indexOf("running")));
									} if(strAppInstRow.contains("running,") && strAppInstRow.contains("stopped")) {
										dAllrunning = Double.parseDouble(strAppInstRow.substring(strAppInstRow.indexOf("running,")+8,strAppInstRow.indexOf("stopped")));
									} if(strAppInstRow.contains("stopped,") && strAppInstRow.contains("crashed")) {
										dAllStopped = Double.parseDouble(strAppInstRow.substring(strAppInstRow.indexOf("stopped,")+8,strAppInstRow.indexOf("crashed")));
									} if(strAppInstRow.contains("crashed") && strAppInstRow.contains("timedout")) {
										dAllCrashed = Double.parseDouble(strAppInstRow.substring(strAppInstRow.indexOf("crashed,")+8,strAppInstRow.indexOf("timedout")));
									}
								}
							}
						}
						
						// dAllAllTot sums the five instance counts, 9 in the example above. The
						// order is state, usage apps, instance total, the five instance counts,
						// deployed, running and stopped applications, and the summed DD value.
						if (dState > -1) {
							dAllAllTot = dAlloc+dAllStarted+dAllrunning+dAllStopped+dAllCrashed;
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(dState));
							measureList.add(new Double(dTotApps));
							measureList.add(new Double(dAllAllTot));
							measureList.add(new Double(dAlloc));
							measureList.add(new Double(dAllStarted));
							measureList.add(new Double(dAllrunning));
							measureList.add(new Double(dAllStopped));
							measureList.add(new Double(dAllCrashed));
							measureList.add(new Double(dDeployApps));
							measureList.add(new Double(dRunApps));
							measureList.add(new Double(dStopApps));
							measureList.add(new Double(dDD1));
							printOut("HanaXsSummaryTest no info, measureList: "+ measureList);
							if (isMeasure)
								addNewMeasure(measureList);
						}else {
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							printOut("HanaXsSummaryTest info:"+ strSpaceName+ ",command line error, so send dummy measureList "+ measureList);
							if (isMeasure)
								addNewMeasure(measureList);
						}
					}
					// Empty or missing output, including an unrecognised cliExecType, gets the
					// same twelve -5 values without an instance name.
					if (aList == null || aList.size() == 0) {
						ArrayList k1 = new ArrayList();
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						k1.add(new Double(-5));
						printOut("HanaXsSummaryTest info:"+ strSpaceName+ ",command line error, so send dummy measureList "+ k1);
						if (isMeasure)
							addNewMeasure(k1);
						;
					}
					printOut("hshListDD aList: "+hshListDD);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			printOut("HanaXsSummaryTest error occured in computeMeasure "+ e.toString());
			logToErrorFile("Error :", entity,
					"HanaXsSummaryTest error occured in computeMeasure "+ e.toString());
		}
	}
	/**
	 * Keeps arrSorted in descending order of the Double at index iKey. The new row takes the place
	 * of the first row with a smaller key, and the displaced row is reinserted further down; equal
	 * keys never displace. Keys [9,5,2] plus 6 give [9,6,5,2], or [9,6,5] with maxSize 3, where 2
	 * is not re-appended. A maxSize of zero or less means no limit. A non-Double key throws, which
	 * is logged and ends the insertion.
	 */
	protected void addToSortedList(ArrayList arrSorted, int iKey,
			ArrayList arrPrimaryValue, int maxSize) {
		
		try {
			ArrayList sortedArray = arrSorted;
			Double value = (Double) (arrPrimaryValue.get(iKey));
			ArrayList oldTree = null;
			Object sort1 = null;
			Object sort2 = null;
			boolean bflag = false;
			if (sortedArray.size() == 0) {
				sortedArray.add(arrPrimaryValue);

			} else {

				for (int i = 0; i < sortedArray.size(); i++) {
					sort1 = sortedArray.get(i);
					oldTree = (ArrayList) sort1;
					double oldValue = ((Double) (oldTree.get(iKey))).doubleValue();
					if (value > oldValue) {
						sortedArray.set(i, arrPrimaryValue);
						addToSortedList(sortedArray, iKey, oldTree, maxSize);
						bflag = true;
						break;
					}
				}
				if (bflag == false) {
					if (maxSize > 0) {
						if ((sortedArray.size()) < maxSize)
							sortedArray.add(arrPrimaryValue);
					} else {
						sortedArray.add(arrPrimaryValue);
					}
				}

			}
			// Guards the cap if the list was already longer than maxSize; only one row is removed
			// per call.
			if (maxSize > 0 && sortedArray.size() > maxSize) {
				sortedArray.remove(maxSize);
			}
			
		} catch (Exception e) {
			printOut("ERROR : Error in addToSortedList method : " + e.toString());
			logToErrorFile("ERROR", entity + "  ","ERROR : Error in addToSortedList method : " + e.toString());
			return;
		}

	}
	
	private static String quoteArg(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	public static void main(String[] args) {
		HanaXsSummaryTest test = new HanaXsSummaryTest(args);
		test.debugComputeMeasures(false);
	}
}
