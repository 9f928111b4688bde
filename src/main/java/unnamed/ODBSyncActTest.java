/*
 * Builds the synchronization activity report for OneDrive-style O365 activity results.
 * computeMeasures first loads the operation-code to friendly-name map, then fetches result lines
 * and sorts each one by its prefix into running counters and top-N dynamic-data row lists. Those
 * lists and counters feed one measure list, followed by the values on the operation-count header
 * line. The friendly-name map and the separator are shared by every row builder. freeTest must run
 * between cycles so each row list starts empty again.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/* 
 * Class: ODBSyncActTest Created for generating report for Synchronization Activity Reports of a user
 */
public class ODBSyncActTest extends ODBActvtyOperationsBase {

	/**
	 * Operation code to friendly name, filled by getFriendlyNames and used to rewrite every
	 * operation list in the rows.
	 */
	private LinkedHashMap syncLHM;
	/**
	 * Column separator for dynamic-data rows; every row built below has 11 columns joined by it.
	 */
	private String fldseptr;
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Top-N row lists, one per line type; each grows at most to the rptTopNDD value within a
	 * cycle.
	 */
	ArrayList usyncOpertnDD;
	ArrayList usyncUsersDD;
	ArrayList usyncClientIPDD;
	ArrayList usyncSitesDD;
	ArrayList usyncItemsDD;
	ArrayList usyncDestDD;
	ArrayList usyncUsrAgentDD;
	/**
	 * Row cap kept as text and parsed each time a row is added, so a non-numeric value aborts the
	 * whole cycle.
	 */
	String rptTopNDD;

	public ODBSyncActTest(String[] args) {
		super(args);
		syncLHM = new LinkedHashMap();
		fldseptr = new String("");
		usyncOpertnDD = new ArrayList();
		usyncUsersDD = new ArrayList();
		usyncClientIPDD = new ArrayList();
		usyncSitesDD = new ArrayList();
		usyncItemsDD = new ArrayList();
		usyncDestDD = new ArrayList();
		usyncUsrAgentDD = new ArrayList();
		rptTopNDD = "";

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		rptTopNDD = getValueForParam("Report_Top_N_DD");

		if (rptTopNDD == null || rptTopNDD.trim().isEmpty()) {
			// A missing or blank parameter caps each row list at 10 entries.
			rptTopNDD = "10";
		}

		// fldseptr was just set empty, so the separator always comes from the agent's tester info
		// here.
		if (fldseptr.length() == 0) {

			EgTesterInfo egTstInfo = new EgTesterInfo("agent");

			fldseptr = egTstInfo.getDDSeparator1();

		}

	}

	/*
	 * Measures, in order: total sync operations, number of sync operation
	 * entries, number of distinct users, number of client IPs, number of site
	 * sync operations, number of item sync operations, number of destination
	 * sync operations, number of user agents, followed by the counts listed in
	 * the "Synchronization Operations Count" line.
	 */

	@Override
	public void computeMeasures(Hashtable props) {

		try {

			// Must run before parsing, because every operation list below is looked up in syncLHM.
			getFriendlyNames();

			ArrayList mvalues = new ArrayList();

			ArrayList Syncresult = getActResult("ODBSyncActTest");

			String syncOpHdrRes = "";

			int TotalSyncOpertns = 0;
			int TotalNoofUsers = 0;
			int NumberofSiteSyncOperations = 0;
			int NumberofItemSyncOperations = 0;
			int NumberofDestinationSyncOperations = 0;
			int TotalNumberOfClientIPs = 0;
			int NumberofUserAgents = 0;

			HashSet hs = new HashSet();

			if (Syncresult != null && Syncresult.size() > 0) {
				for (int i = 0; i < Syncresult.size(); i++) {

					// Each line is handled by prefix; several independent ifs mean a line matching
					// two prefixes would feed both branches.
					String str = Syncresult.get(i).toString().trim();

					if (str != null && str != "") {

						if (str.startsWith("Synchronization Operations Count")) {
							// If several header lines arrive, the last one wins.
							syncOpHdrRes = str;
						}

						if (str.startsWith("SyncOpeartion")) {

							// StringTokenizer treats "~!~" as the character set {'~','!'}, so a
							// value containing either character splits into extra tokens.
							StringTokenizer st = new StringTokenizer(str, "~!~");

							st.nextToken(); // Discarding the Prefix
							String sOpName = st.nextToken().trim(); // Operation
																	// Name
							String sOpCount = st.nextToken().trim(); // Operation
																		// Count

							TotalSyncOpertns += Integer.parseInt(sOpCount);
							// Counts operation lines, not users; distinct users come from the
							// email set hs instead.
							TotalNoofUsers++;

							// An unmapped operation code concatenates as the text "null" here,
							// unlike the list rewrites below, which throw on a missing code.
							String ssopVal = syncLHM.get(sOpName) + fldseptr + sOpCount;
							usyncOpertnDD.add(ssopVal);

						}

						if (str.startsWith("SyncUsers")) {

							StringTokenizer st = new StringTokenizer(str, "~!~");
							st.nextToken(); // Discarding the Prefix
							String temp = st.nextToken().trim();
							// Inner layout is email#userName#operationList#totalCount.
							StringTokenizer tt = new StringTokenizer(temp, "#");

							String eMailAddress = tt.nextToken(); // Email
																	// Address
							String userName = tt.nextToken(); // User Name
							// hs keeps one entry per email, giving the distinct-user measure.
							hs.add(eMailAddress);
							String listOfSyncOps = tt.nextToken(); // List of
																	// Sync
																	// Operations

							String dd = "";
							// Rewrites a comma list of codes into friendly names, e.g. "A, B" with
							// A→X and B→Y gives "X,Y"; a code missing from syncLHM throws a
							// NullPointerException and ends the cycle in the catch block.
							StringTokenizer tt1 = new StringTokenizer(listOfSyncOps, ",");
							int countt = 1;
							while (tt1.hasMoreTokens()) {
								String SO = tt1.nextToken().trim();

								if (countt == 1) {
									dd = (syncLHM.get(SO)).toString();
									countt++;
								} else {
									dd = dd + "," + syncLHM.get(SO).toString();
								}
							}

							listOfSyncOps = dd; // Using the
												// FriendlyNames of the
												// OperationList instead of SO
												// on
												// Dynamic Data Table

							String totalcntofSyncOps = tt.nextToken();

							// User row: email in column 3, user name in 4, total count in 10,
							// friendly operation list in 11.
							String userVal = "" + fldseptr + "" + fldseptr + eMailAddress + fldseptr + userName
									+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ "" + fldseptr + totalcntofSyncOps + fldseptr + listOfSyncOps;

							// The cap limits only the row list; counters keep counting past it.
							if (usyncUsersDD.size() < (Integer.parseInt(rptTopNDD)))
								usyncUsersDD.add(userVal);

						}

						if (str.startsWith("SyncClientIP")) {

							// Client IP lines split on "#": prefix, IP, operation list, total
							// count.
							StringTokenizer st2 = new StringTokenizer(str, "#");

							st2.nextToken();// Discarding the Prefix
							String ClientIP = st2.nextToken().trim(); // IP Address
							String listOfSyncOps = st2.nextToken(); // List of
																	// Sync
																	// Operations

							String dd = "";
							StringTokenizer tt1 = new StringTokenizer(listOfSyncOps, ",");
							int countt = 1;
							while (tt1.hasMoreTokens()) {
								String SO = tt1.nextToken().trim();
								if (countt == 1) {
									dd = (syncLHM.get(SO)).toString();
									countt++;
								} else {
									dd = dd + "," + syncLHM.get(SO).toString();
								}
							}

							listOfSyncOps = dd; // Using the
												// FriendlyNames of the
												// OperationList instead of SO
												// on
												// Dynamic Data Table

							String totalcntofSyncOps = st2.nextToken(); // Total
																		// Sync
																		// Operations
																		// count

							TotalNumberOfClientIPs++;

							// Client IP row: IP in column 4, total in 10, operation list in 11.
							String clientIPVal = "" + fldseptr + "" + fldseptr + "" + fldseptr + ClientIP + fldseptr
									+ "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ totalcntofSyncOps + fldseptr + listOfSyncOps;

							if (usyncClientIPDD.size() < (Integer.parseInt(rptTopNDD)))
								usyncClientIPDD.add(clientIPVal);

						}

						if (str.startsWith("SyncSites")) {

							// Site lines: prefix, site name, email, operation list, total count.
							StringTokenizer st3 = new StringTokenizer(str, "#");

							st3.nextToken();// Discarding the Prefix
							String Sitename = st3.nextToken().trim(); // Site
																		// Name
							String eMailAddress = st3.nextToken().trim(); // Email
																			// Address
							String listOfSyncOps = st3.nextToken().trim(); // List
																			// of
																			// Sync
																			// Operations

							String dd = "";
							StringTokenizer tt1 = new StringTokenizer(listOfSyncOps, ",");
							int countt = 1;
							while (tt1.hasMoreTokens()) {
								String SO = tt1.nextToken().trim();
								if (countt == 1) {
									dd = (syncLHM.get(SO)).toString();
									countt++;
								} else {
									dd = dd + "," + syncLHM.get(SO).toString();
								}
							}

							listOfSyncOps = dd; // Using the
												// FriendlyNames of the
												// OperationList instead of SO
												// on
												// Dynamic Data Table

							String totalcntofSyncOps = st3.nextToken().trim(); // Total
																				// Sync
																				// Operations
																				// count

							NumberofSiteSyncOperations++;

							// Site row: email in column 5, site name in 6, total in 10, list in
							// 11.
							String sitesVal = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + eMailAddress
									+ fldseptr + Sitename + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ totalcntofSyncOps + fldseptr + listOfSyncOps;

							if (usyncSitesDD.size() < (Integer.parseInt(rptTopNDD)))
								usyncSitesDD.add(sitesVal);

						}

						if (str.startsWith("Syncitems")) {

							// Item lines: prefix, item name, operation list, total count.
							StringTokenizer st4 = new StringTokenizer(str, "#");
							st4.nextToken();// Discarding the Prefix
							String Itemname = st4.nextToken().trim(); // Item
																		// Name
							String listOfSyncOps = st4.nextToken().trim(); // List
																			// of
																			// Sync
																			// Operations

							String dd = "";
							StringTokenizer tt1 = new StringTokenizer(listOfSyncOps, ",");
							int countt = 1;
							while (tt1.hasMoreTokens()) {
								String SO = tt1.nextToken().trim();
								if (countt == 1) {
									dd = (syncLHM.get(SO)).toString();
									countt++;
								} else {
									dd = dd + "," + syncLHM.get(SO).toString();
								}
							}

							listOfSyncOps = dd; // Using the
												// FriendlyNames of the
												// OperationList instead of SO
												// on
												// Dynamic Data Table

							String totalcntofSyncOps = st4.nextToken().trim(); // Total
																				// Sync
																				// Operations
																				// count

							NumberofItemSyncOperations++;

							// Item row: item name in column 7, total in 10, list in 11.
							String itemsVal = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ "" + fldseptr + Itemname + fldseptr + "" + fldseptr + "" + fldseptr
									+ totalcntofSyncOps + fldseptr + listOfSyncOps;

							if (usyncItemsDD.size() < (Integer.parseInt(rptTopNDD)))
								usyncItemsDD.add(itemsVal);

						}

						if (str.startsWith("SyncDestination")) {

							// Destination lines share the item layout: prefix, name, operation
							// list, total count.
							StringTokenizer st4 = new StringTokenizer(str, "#");
							st4.nextToken();// Discarding the Prefix
							String Destname = st4.nextToken().trim(); // Destination
																		// Name
							String listOfSyncOps = st4.nextToken().trim(); // List
																			// of
																			// Sync
																			// Operations

							String dd = "";
							StringTokenizer tt1 = new StringTokenizer(listOfSyncOps, ",");
							int countt = 1;
							while (tt1.hasMoreTokens()) {
								String SO = tt1.nextToken().trim();
								if (countt == 1) {
									dd = (syncLHM.get(SO)).toString();
									countt++;
								} else {
									dd = dd + "," + syncLHM.get(SO).toString();
								}
							}

							listOfSyncOps = dd; // Using the
												// FriendlyNames of the
												// OperationList instead of SO
												// on
												// Dynamic Data Table

							String totalcntofSyncOps = st4.nextToken().trim(); // Total
																				// Sync
																				// Operations
																				// count

							NumberofDestinationSyncOperations++;

							// Destination row: name in column 8, total in 10, list in 11.
							String destVal = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ "" + fldseptr + "" + fldseptr + Destname + fldseptr + "" + fldseptr
									+ totalcntofSyncOps + fldseptr + listOfSyncOps;

							if (usyncDestDD.size() < (Integer.parseInt(rptTopNDD)))
								usyncDestDD.add(destVal);

						}

						if (str.startsWith("SyncUserAgent")) {

							StringTokenizer st5 = new StringTokenizer(str, "~!~");
							st5.nextToken(); // Discarding the Prefix
							String UserAgent = st5.nextToken().trim(); // UserAgent
																		// Name

							// Limit the user agent to 127 characters
							if (UserAgent.length() > 127) {
								// A 200-character agent string keeps only its first 127
								// characters.
								UserAgent = UserAgent.substring(0, 127);
							}

							String UserAgentDetails = st5.nextToken().trim(); // Total
																				// count
																				// of
																				// Sync
																				// Operations

							NumberofUserAgents++;

							// User-agent row: agent in column 9, its count in 10, column 11 left
							// empty.
							String userAgentVal = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + ""
									+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + UserAgent + fldseptr
									+ UserAgentDetails + fldseptr + "";

							if (usyncUsrAgentDD.size() < (Integer.parseInt(rptTopNDD)))
								usyncUsrAgentDD.add(userAgentVal);

						}

					}
				}
			}

			// The order here must match the measure order described above computeMeasures.
			mvalues.add(new Double(TotalSyncOpertns));
			mvalues.add(new Double(TotalNoofUsers));
			mvalues.add(new Double(hs.size()));
			mvalues.add(new Double(TotalNumberOfClientIPs));
			mvalues.add(new Double(NumberofSiteSyncOperations));
			mvalues.add(new Double(NumberofItemSyncOperations));
			mvalues.add(new Double(NumberofDestinationSyncOperations));
			mvalues.add(new Double(NumberofUserAgents));

			if (!syncOpHdrRes.equals("")) {

				// E.g. "Synchronization Operations Count~!~5~!~3" yields the tokens label, "5" and
				// "3"; the label is skipped and 5.0 and 3.0 are appended.
				StringTokenizer st2 = new StringTokenizer(syncOpHdrRes, "~!~");

				int count = st2.countTokens();

				String[] spString = new String[count];

				int sval = 0;

				while (st2.hasMoreTokens()) {

					spString[sval] = st2.nextToken();
					sval++;
				}

				// Starts at 1 to skip the label token; a non-numeric token throws and no measures
				// are added for the cycle.
				for (int k = 1; k < spString.length; k++) {

					mvalues.add(new Double(spString[k]));
				}

			}

			// Reached only when all parsing succeeded; any exception above skips it entirely.
			addNewMeasure(mvalues);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBSyncActTest - " + e);
		}

	}

	@Override
	public void freeTest() {

		// Fresh lists let the top-N cap count from zero next cycle; without this, full lists would
		// accept no new rows.
		usyncOpertnDD = new ArrayList();
		usyncUsersDD = new ArrayList();
		usyncClientIPDD = new ArrayList();
		usyncSitesDD = new ArrayList();
		usyncItemsDD = new ArrayList();
		usyncDestDD = new ArrayList();
		usyncUsrAgentDD = new ArrayList();

	}

	/**
	 * Reads a comma list from the "O365_Activities" section of the agent's test ini; each entry
	 * splits on "#", its first part is ignored, the second is the friendly name and the third the
	 * key. E.g. "p#NameA#OpA" maps OpA to NameA; repeated keys overwrite earlier ones.
	 */
	private void getFriendlyNames() {

		IniFile ifile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

		String rvalue = "";

		rvalue = ifile.getValue("O365_Activities", "Synchronization activities");

		StringTokenizer st = new StringTokenizer(rvalue, ",");

		while (st.hasMoreTokens()) {
			StringTokenizer sst = new StringTokenizer(st.nextToken(), "#");
			sst.nextToken();
			String key;
			String value = sst.nextToken();
			key = sst.nextToken();
			syncLHM.put(key, value);
		}
	}

}
