/*
 * Collects Oracle alert-log messages from the last test interval, groups them by an error key
 * found through configured search patterns, and reports a count per key plus a Summary total. The
 * constructor parses connection settings and the comma-separated pattern lists once. Each
 * computeMeasures call then opens a connection, queries V$DIAG_ALERT_EXT and builds a
 * key-to-messages table. That table is published in alertDDHash so the companion detail class can
 * read a key's message texts until freeTest clears it. The first successful call only emits
 * placeholder values.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacAlertTest extends GenericTest {

	public String oraSid;
	public String username = "";
	public String password = "";
	private String s_searchPaterns = null;
	private String excludePatterns = null;
	/**
	 * Pattern halves of the "info:pattern" search tokens, kept index-aligned with al_infos.
	 */
	private ArrayList al_patterns = new ArrayList();
	private ArrayList al_infos = new ArrayList();

	/**
	 * Stays true until the first call that gets a statement; that call reports placeholders
	 * instead of querying.
	 */
	private boolean isFirstTime = true;
	private String prevOriginatingTime = "";
	/**
	 * Key-to-messages table from the latest completed cycle, read by OraRacAlertTest_DD; each
	 * value is a list of single-string lists.
	 */
	public Hashtable alertDDHash = new Hashtable();
	/**
	 * Shared by all instances and filled from EgTesterInfo by the first constructor that finds it
	 * empty; sync0 is the lock for that fill.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private boolean service = true;
	private String serviceName = "";
	ArrayList excludeList = new ArrayList();

	public OraRacAlertTest(String[] param) {
		super(param);
		setMeasureCount(measureCount);
		// Falls back to the "user" parameter when "username" is absent.
		username = getValueForParam("username");
		if (username == null)
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		s_searchPaterns = getValueForParam("searchPattern");
		excludePatterns = getValueForParam("excludePattern");
		// "NULL" or "none" in any case is treated like a missing value and becomes the empty
		// string.
		if (username == null || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none"))
			username = "";
		if (password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none"))
			password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none"))
			oraSid = "";

		// A blank or placeholder service name turns service mode off, while serviceName keeps its
		// raw value for the connection call.
		if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0) {
			this.service = false;

		}
		if (excludePatterns != null && excludePatterns.equalsIgnoreCase("none"))
			excludePatterns = null;
		if (excludePatterns != null) {
			StringTokenizer tk2 = new StringTokenizer(excludePatterns, ",");
			int i_countTokens = tk2.countTokens();
			for (int i = 0; i < i_countTokens; i++) {
				String str = tk2.nextToken().trim();
				excludeList.add(str);
			}
		}
		System.out.println("s_searchPaterns  :" + s_searchPaterns);
		StringTokenizer tk1 = new StringTokenizer(s_searchPaterns, ",");
		int i_countTokens = tk1.countTokens();
		System.out.println("i_countTokens  :" + i_countTokens);
		al_patterns = new ArrayList();
		al_infos = new ArrayList();
		// Each token splits at its first colon, so "err:*ORA-*" gives info "err" and pattern
		// "*ORA-*"; tokens without a colon are dropped.
		for (int i = 0; i < i_countTokens; i++) {
			String str = tk1.nextToken().trim();
			int i_index = str.indexOf(":");
			if (i_index > -1) {
				// "info:pattern" pairs
				al_infos.add(str.substring(0, i_index));
				al_patterns.add(str.substring(i_index + 1));
			}
		}

		// Double-checked so only one constructor fetches the separator; the inner check stops a
		// thread that waited on the lock from fetching it again.
		if (fieldSep.length() == 0) {

			// synchronize this part of the code
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo info = new EgTesterInfo("agent");
					fieldSep = info.getDDSeparator1();
				}
			}
		}
		System.out.println("al_infos  :" + al_infos);
		System.out.println("al_patterns  :" + al_patterns);

	}

	@Override
	public void computeMeasures(Hashtable aliasHash) {
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;

		try {
			con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo,
					oraSid, service, serviceName, username, password, debug);

			if (con == null) {

				logToErrorFile("Error  :", entity,
						"Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName
								+ " Port :" + portNo + " SID :" + oraSid);
				return;

			}

			// Create Statement
			try {
				st = con.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :",
						"OraAlertTest Failed to Create Statement reportingName :"
								+ reportingName
								+ " Port :" + portNo + " SID :" + oraSid,
						e.toString());
				e.printStackTrace();
				closeConn(con);
				return;
			}

			// The first cycle reports measureCount values of -5 without querying; later cycles do
			// the real work.
			if (isFirstTime) {

				ArrayList tmpList = new ArrayList();
				for (int i = 0; i < measureCount; i++)
					tmpList.add(new Double(-5));

				System.out.println(" Adding measureList " + tmpList);
				addNewMeasure(tmpList);
				isFirstTime = false;
			} else {
				// Subtracting N/(24*60*60) days goes back N seconds, so with timeSinceLastTest 300
				// the query returns the last five minutes of rows, newest first.
				String s_selectQuery = "select originating_timestamp,message_text from V$DIAG_ALERT_EXT where originating_timestamp > systimestamp -"
						+ timeSinceLastTest
						+ "/(24*60*60) order by originating_timestamp desc";

				System.out.println(entity + " selectQuery :" + s_selectQuery);

				String originatingTime = "";
				String textInfo = "";
				int errCount = 0;
				// Maps each error key to its list of entries; tmpList is the current row's list
				// and is stored under the first new key the row produces.
				Hashtable hTable = new Hashtable();
				int i_count = 0;
				rs = st.executeQuery(s_selectQuery);
				while (rs.next()) {
					i_count++;
					ArrayList tmpList = new ArrayList();
					originatingTime = rs.getString(1);
					textInfo = rs.getString(2);
					String strDescribe = "";
					if (textInfo != null && textInfo.trim().length() > 0) {

						// check for exclude patterns (matches are not acted on)
						for (int j = 0; j < excludeList.size(); j++) {
							String strEx = (String) excludeList.get(j);
							int i_index = textInfo.indexOf(strEx);
							if (i_index > -1) {
							}

						}

						// now check for search patterns
						System.out.println(entity + " al_patterns ::"
								+ al_patterns.size());

						for (int j = 0; j < al_patterns.size(); j++) {
							String strPattern = (String) al_patterns.get(j);
							System.out.println(" strPattern  :" + strPattern);
							// A pattern such as "*ORA-*" is cut to the text between its first and
							// last asterisk, "ORA-".
							if (strPattern.indexOf("*") > -1
									&& strPattern.lastIndexOf("*") > -1) {

								strPattern = strPattern.substring(
										strPattern.indexOf("*") + 1,
										strPattern.lastIndexOf("*"));
							}

							System.out.println(entity + " (2) strPattern :"
									+ strPattern);
							// search for the pattern in textInfo
							textInfo = textInfo.trim();
							System.out.println(entity + "  messageText :"
									+ textInfo);
							int i_index = textInfo.indexOf(strPattern);

							// check for ':' after the strPattern
							int i_index1 = textInfo.indexOf(":", i_index + 1);
							System.out.println(entity + "  check1 :" + i_index);
							System.out
									.println(entity + "  check2 :" + i_index1);
							// Worked example: text "ORA-00600: internal error" with pattern "ORA-"
							// gives i_index 0, i_index1 9 and key "ORA-00600".
							if (i_index >= 0 && i_index1 > i_index) {
								// get the key
								strDescribe = textInfo.substring(i_index,
										i_index1);
								System.out.println(entity + " errorCodeKey :"
										+ strDescribe);
							}

							// strDescribe keeps the key found for an earlier pattern of this row
							if (strDescribe != null && strDescribe.trim().length() > 0) {
								ArrayList tmpList1 = new ArrayList();
								// The entry is the text after the key's length plus one
								// characters, so the example above stores " internal error".
								tmpList1.add(textInfo
										.substring(strDescribe.length() + 1));

								// An existing key gets the entry appended to its list; a new key
								// takes the row's list.
								if (hTable.containsKey(strDescribe)) {
									ArrayList tmpList2 = (ArrayList) hTable
											.get(strDescribe);
									tmpList2.add(tmpList1);
									hTable.put(strDescribe, tmpList2);
								} else {
									// add to hTable
									tmpList.add(tmpList1);
									hTable.put(strDescribe, tmpList);
								}

							}
						}

					}

				}

				// Closed again in the finally block, where closing an already closed JDBC object
				// has no effect.
				closeRs(rs);
				closeStmt(st);
				closeConn(con);

				System.out.println(" count ::" + i_count);

				System.out.println(entity + " metricsHash :" + hTable);
				// Shallow copy that replaces the previous cycle's table for the detail class.
				alertDDHash = (Hashtable) hTable.clone();
				System.out.println(entity + " alertDDHash :" + alertDDHash);

				if (hTable != null && hTable.size() > 0) {

					// Each key's measure is its entry count and Summary is their sum; keys with 2
					// and 3 entries give measures 2 and 3 and Summary 5.
					int totalCount = 0;
					Enumeration e = hTable.keys();
					while (e.hasMoreElements()) {

						String key = (String) e.nextElement();
						ArrayList errorCount = (ArrayList) hTable.get(key);
						System.out.println(entity + " errorList :" + errorCount
								+ " size of the list :" + errorCount.size());
						int i = errorCount.size();
						ArrayList tmpList3 = new ArrayList();
						tmpList3.add(new Double(i));
						System.out.println(entity + " key :" + key
								+ " Adding measureList " + tmpList3);
						addNewMeasure(key, tmpList3);
						totalCount += i;
					}

					ArrayList tmpList4 = new ArrayList();
					tmpList4.add(new Double(totalCount));

					System.out.println(entity + "Summary :"
							+ " Adding summaryList " + tmpList4);
					addNewMeasure("Summary", tmpList4);

				} else {
					// make the summary count
					ArrayList tmpList5 = new ArrayList();
					tmpList5.add(new Double(0));

					System.out.println(entity + "Summary :"
							+ " Adding measureList " + tmpList5);
					addNewMeasure("Summary", tmpList5);

				}

			}
		} catch (Exception e) {

			// A failure before the clone above leaves alertDDHash holding the previous cycle's
			// table.
			logToErrorFile("Error  :", entity
					+ " ComputeMeasures() exception while executing query for targetHost:"
					+ targetHost
					+ "  reportingName :"
					+ reportingName
					+ " Port :" + portNo + " SID :" + oraSid, e.toString());
			e.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(st);
			closeConn(con);
		}
	}

	/**
	 * Null arguments are skipped; this helper ignores close errors silently, while the other two
	 * print them.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception exc) {
		}

	}

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void freeTest() {
		alertDDHash = new Hashtable();
	}

	/**
	 * Runs three cycles 15 seconds apart with the command-line parameters; the first only yields
	 * placeholders.
	 */
	public static void main(String args[]) {
		String str[] = args;
		OraRacAlertTest test = new OraRacAlertTest(str);
		for (int i = 0; i < 3; i++) {
			test.computeMeasures(new Hashtable());
			try {
				Thread.sleep(15000);

			} catch (Exception e) {

			}
		}

	}

}
