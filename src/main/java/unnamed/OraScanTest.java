/*
 * Samples the cumulative short and long table scan counters from V$SYSSTAT on each computeMeasures
 * call and reports them as deltas against the previous call: the share of long scans, the long and
 * short scan counts and, optionally, the number of recent full-scan statements. The constructor
 * reads the connection parameters and the detail-row limit once. computeMeasures first settles
 * version and Data Guard state, then opens a connection, runs both queries, builds ddList and
 * passes the measure list to addNewMeasure. prevLong and prevShort carry the baseline between
 * calls, so the first call after construction, or after an exception, reports -5 for the deltas.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 *  Measures long and short table scans and reports the statements doing
 *  full table scans as dynamic details.
 */
public class OraScanTest extends GenericTest {
    private String oraSid;
    private String userName;
    private String userPasswd;
    /**
     * Detail rows of the latest successful run, capped at ddCount; each row is the fields of one
     * full-scan statement joined by fieldSep.
     */
    public ArrayList ddList = null;
    private Hashtable ddHash = null;

    /**
     * Shared by all instances; an empty value means the separator has not been fetched yet, and
     * the constructor fills it once under a lock on sync0.
     */
    private static String fieldSep = new String(""); // dd field separator
    /**
     * Lock object used only to guard the first fill of fieldSep.
     */
    private static String sync0 = new String("x");

    private boolean foundVersion = false;
    private boolean isSql9 = false;
    private boolean isSql10 = false;
    /**
     * Both counters are cumulative, so computeMeasures reports differences between successive
     * samples rather than the raw values.
     */
    private static String queryStmt = "SELECT NAME,VALUE FROM V$SYSSTAT " +
            "WHERE  NAME IN ('table scans (long tables)', 'table scans (short tables)')";

    private String dd_query = "";
    private String versionStr = "";
    private String measureQuery = "";
    /**
     * Counter values from the previous successful run; -1 means there is no baseline, which makes
     * the next delta -5.
     */
    private double prevLong = -1D;
    private double prevShort = -1D;
    /**
     * These outputs are set to -1 once a run gets past the Data Guard check and are overwritten
     * with the reported values only when the run succeeds.
     */
    public double pctOut;
    public double longOut;
    public double shortOut = -1D;
    private double defValue = -5D;

    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isFirstTime = true;
    /**
     * Holds 9 until a version list has been read.
     */
    private int versionNum = 9;
    /**
     * Throttles repeated INFO messages; both the version-lookup message and the CDB message share
     * it.
     */
    private int msgLogCounter = 0;

    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until a version list with at least three entries is found, so Data Guard and
     * version probing repeat on every call until then.
     */
    private boolean isInitCheckNeeded = true;

    public boolean isOracleOnCloud = false;
    /**
     * Maximum number of detail rows kept per run; the ddCount parameter can override it.
     */
    private int ddCount = 10;

    public OraScanTest(String[] params) {

        super(params);

        // Passes the inherited measureCount back, so a value above 3 enables the fourth measure.
        setMeasureCount(measureCount);

        // get sid from config file, part of init param.
        userName = getValueForParam("username");
        // Falls back to the "user" parameter when "username" is absent; "oracle_sid" plays the
        // same role for "info".
        if (userName == null)
            userName = getValueForParam("user");
        userPasswd = getValueForParam("password");
        oraSid = getValueForParam("info");
        if (oraSid == null)
            oraSid = getValueForParam("oracle_sid");
        String s_isOracleOnCloud = getValueForParam("cloud_hosted");

        // Absent values and the words NULL or none, in any case, become an empty string.
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
            userPasswd = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }

        // Only true, yes or y (trimmed, any case) mark the database as cloud hosted; any other
        // value, or no value, leaves it false.
        if (s_isOracleOnCloud != null && (s_isOracleOnCloud.trim().equalsIgnoreCase("true") || s_isOracleOnCloud.trim().equalsIgnoreCase("yes") || s_isOracleOnCloud.trim().equalsIgnoreCase("y"))) {
            isOracleOnCloud = true;
        }

        // set up sid
        if (!isOracleOnCloud) {

            setSid(oraSid);

        }

        String s_ddCount = getValueForParam("ddCount");

        // A non-numeric value prints a stack trace and keeps the limit at 10; "none" keeps the
        // default without an error.
        if (s_ddCount != null && !s_ddCount.equalsIgnoreCase("none")) {
            try {
                ddCount = Integer.parseInt(s_ddCount);
            } catch (NumberFormatException nfe) {
                ddCount = 10;
                nfe.printStackTrace();
            }
        }

        isNewDynamicInfoTest = true; // new dd - test

        if (isPassive) {
            defValue = -5D; // use this for inactivity.
        }
        // for dd init: if dd separator not got yet - get for the 1st time
        //  synchronized since separator is static
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
        needAgentlessDD = true;

    }

    public void computeMeasures(Hashtable oracleVersionList) {

        // The version list holds the version number at index 0, then "true"/"false" strings for
        // CDB at index 1 and multitenant at index 2; multitenant is read only for version 12 and
        // above.
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
            ArrayList versionList = new ArrayList();
            String key = reportingName + ":" + oraSid;
            versionList = (ArrayList) ConnectionManager.getOracleVersionDetail(key);

            if (versionList != null && versionList.size() > 2) {
                versionNum = (Integer) versionList.get(0);
                if (((String) versionList.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }

                if (versionNum >= 12) {
                    isOracle12c = true;
                    if (((String) versionList.get(2)).equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            } else {
                // The first miss logs and leaves the counter at 1; the next five misses stay
                // silent while the counter rises to 6, and the seventh logs again, so one message
                // appears every six calls.
                if (msgLogCounter > 5 || msgLogCounter == 0) {
                    logToErrorFile("INFO ", entity + " Couldn't able to find oracle version, versionList :" + versionList, " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
            }

        } // isInitCheckNeeded

        // When Data Guard is enabled, the run reports nothing if no status is available for this
        // reportingName:oraSid key, or if the database is not PRIMARY and is in MOUNTED mode.
        if (isDataguardEnabled) {
            Hashtable guardStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
            if (guardStatusHash == null || guardStatusHash.size() == 0) {
                return;
            }

            ArrayList guardStatus = (ArrayList) guardStatusHash.get(reportingName + ":" + oraSid);

            if (guardStatus == null || guardStatus.size() <= 0) {
                return;
            }

            String dbRole = (String) guardStatus.get(2);
            String openMode = (String) guardStatus.get(3);

            if (!dbRole.equalsIgnoreCase("PRIMARY") && (openMode.equalsIgnoreCase("MOUNTED"))) {
                return;
            }
        }

        double currShort = 0D, currLong = 0D, pct = 0D;
        String tmpStr = "";
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        // Resets the public outputs so that a run that fails or returns early leaves -1 rather
        // than stale values.
        shortOut = -1D;
        longOut = -1D;
        pctOut = -1D;
        // A multitenant CDB is skipped. After each logged message the counter restarts at 1, so
        // the message repeats once every four skipped calls.
        if (isMultitenantDb && isCDB) {
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                logToErrorFile("INFO", "OraScanTest doesnot run for CDB : ", "targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;

        }
        try {

            // The CDB case has already returned, so a service connection is used only for a
            // multitenant non-CDB; all other databases use a plain connection.
            if (isMultitenantDb) {
                conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
            } else {
                conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
            }
            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }

            // If no statement can be created, the connection is closed and the run ends with no
            // measures, leaving the baseline unchanged.
            try {
                stmt = conn.createStatement();
            } catch (Exception ex) {

                logToErrorFile("Error :", "OraScanTest Failed to Create Statement targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
                ex.printStackTrace();

                closeConn(conn);

                return;
            }

            rs = stmt.executeQuery(queryStmt);

            // continue skips the long-table check once a row has matched the short counter; a
            // counter row that is missing leaves its value at 0.
            while (rs.next()) {
                String measure_name = rs.getString(1);
                if (measure_name.equalsIgnoreCase("table scans (short tables)")) {
                    currShort = rs.getDouble(2);
                    continue;
                }
                if (measure_name.equalsIgnoreCase("table scans (long tables)")) {
                    currLong = rs.getDouble(2);
                }
            }
            closeRs(rs);

            ddHash = new Hashtable();
            ddList = new ArrayList();
            String dd_sqlid = "";
            String dd_hashval = "";
            String dd_addr = "";
            String dd_stmttext = "";
            String dd_access = "";
            String dd_objname = "";
            String dd_objowner = "";
            String dd_exectimes = "";
            String ddStr = null;
            double fullMeasureCount = 0D;
            // Converts the measure period from milliseconds to minutes, e.g. 300000 gives 5, which
            // the query then turns into a fraction of a day with /(24*60).
            double measurePeriodMinutes = measurePeriod / (1000 * 60);

            System.out.println(entity + " Measure period in minutes :" + measurePeriodMinutes + " for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

            long timeStampSrch = System.currentTimeMillis() - measurePeriod;
            // Selects statements whose load time and plan timestamp fall within the last measure
            // period, limited to child 0 and to TABLE ACCESS FULL plan steps, ordered by
            // executions descending so the capped list keeps the most executed statements.
            String selectQuery = "select sq.sql_id,sq.address,sq.hash_value,sq.sql_fulltext,sq.executions,sp.operation||' '||sp.options access_mode,sp.object_name, sp.object_owner from v$sql sq, v$sql_plan sp " +
                    "where to_date(sq.last_Load_Time, 'yyyy-mm-dd/hh24:mi:ss') >= sysdate - (" + measurePeriodMinutes + "/(24* 60)) and " +
                    "sp.timestamp >= sysdate - (" + measurePeriodMinutes + "/(24* 60)) and sq.child_number = 0 and sp.child_number = 0 and sp.operation = 'TABLE ACCESS' and " +
                    "sp.options = 'FULL' and sq.sql_id = sp.sql_id order by sq.executions desc ";

            System.out.println(entity + " selectQuery :" + selectQuery + " for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

            rs = stmt.executeQuery(selectQuery);
            while (rs.next()) {
                // Counts every returned row, including rows beyond the ddCount cap, and becomes
                // the fourth measure.
                fullMeasureCount++;
                dd_sqlid = rs.getString("SQL_ID");
                // Missing, empty or "none" fields are replaced by "-" so each detail row keeps all
                // eight positions.
                if (dd_sqlid == null || dd_sqlid.length() == 0 || dd_sqlid.equalsIgnoreCase("none")) {
                    dd_sqlid = "-";
                }
                dd_addr = rs.getString("ADDRESS");
                if (dd_addr == null || dd_addr.length() == 0 || dd_addr.equalsIgnoreCase("none")) {
                    dd_addr = "-";
                }
                dd_hashval = rs.getString("HASH_VALUE");
                if (dd_hashval == null || dd_hashval.length() == 0 || dd_hashval.equalsIgnoreCase("none")) {
                    dd_hashval = "-";
                }
                String sqlStmtFullText = rs.getString("SQL_FULLTEXT");
                //replace newline with empty
                StringBuffer stmtBuf = new StringBuffer();

                // Splits the statement on newlines and trims and concatenates each line with no
                // separator, so "SELECT *\n  FROM t" becomes "SELECT *FROM t".
                if (sqlStmtFullText != null && sqlStmtFullText.length() > 0 && !sqlStmtFullText.equalsIgnoreCase("none")) {
                    StringTokenizer stmtTokenizer = new StringTokenizer(sqlStmtFullText, "\n");
                    while (stmtTokenizer.hasMoreTokens()) {
                        stmtBuf.append(stmtTokenizer.nextToken().trim());
                    }
                    dd_stmttext = stmtBuf.toString();
                } else {
                    dd_stmttext = "-";
                }
                dd_exectimes = rs.getString("EXECUTIONS");
                if (dd_exectimes == null || dd_exectimes.length() == 0 || dd_exectimes.equalsIgnoreCase("none")) {
                    dd_exectimes = "-";
                }
                dd_access = rs.getString("ACCESS_MODE");
                if (dd_access == null || dd_access.length() == 0 || dd_access.equalsIgnoreCase("none")) {
                    dd_access = "-";
                }
                dd_objname = rs.getString("OBJECT_NAME");
                if (dd_objname == null || dd_objname.length() == 0 || dd_objname.equalsIgnoreCase("none")) {
                    dd_objname = "-";
                }
                dd_objowner = rs.getString("OBJECT_OWNER");
                if (dd_objowner == null || dd_objowner.length() == 0 || dd_objowner.equalsIgnoreCase("none")) {
                    dd_objowner = "-";
                }

                String ddKeyString = "";

                // Only the first ddCount rows in execution order are kept as details.
                if (ddList.size() < ddCount) {

                    // Field order: sql id, hash value, address, statement text, access mode,
                    // object name, owner, executions.
                    ddKeyString = dd_sqlid + fieldSep + dd_hashval + fieldSep + dd_addr + fieldSep + dd_stmttext + fieldSep + dd_access + fieldSep + dd_objname + fieldSep + dd_objowner + fieldSep + dd_exectimes;
                    ddStr = ddKeyString;
                    ddList.add(ddStr);
                }
                System.out.println("[OraScanTest] ====> ddStr" +
                                "\t" + ddStr);

            }
            // These resources are closed again in finally; under JDBC, closing an object that is
            // already closed has no effect.
            closeRs(rs);
            closeSt(stmt);
            closeConn(conn);

            System.out.println("[OraScanTest]      ddList==================>" + ddList);
            System.out.println("[OraScanTest]    SID==> " + oraSid +
                    "currShort==> " + currShort +
                    "currLong==> " + currLong);

            System.out.println(entity + " fullMeasureCount :" + fullMeasureCount + " ddList size :" + ddList.size() + " for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

            // calculate deltas, etc.
            double measureDiffLong = -5D;
            double measureDiffShort = -5D;

            // Without a baseline, or when a counter went down (e.g. after an instance restart),
            // the delta stays or becomes -5.
            if (prevLong >= 0) {
                measureDiffLong = currLong - prevLong;
            }
            if (prevShort >= 0) {
                measureDiffShort = currShort - prevShort;
            }

            double sumDiff = -5D;

            if (measureDiffLong < 0D) {
                measureDiffLong = -5D;
            }
            if (measureDiffShort < 0D) {
                measureDiffShort = -5D;
            }

            // Example: long 100→130 gives 30 and short 200→270 gives 70, so sumDiff is 100 and pct
            // is 30; if either delta is -5, sumDiff stays -5 and pct is -5.
            if (measureDiffShort >= 0 && measureDiffLong >= 0) {
                sumDiff = measureDiffLong + measureDiffShort;
            }

            if (sumDiff == 0D) {
                pct = 0D; // no new scans - 0
            } else if (sumDiff < 0D) // <0 - return -5D
            {
                pct = -5D;
            } else {
                pct = (measureDiffLong * 100) / sumDiff;
            }

            pctOut = pct;
            longOut = measureDiffLong;
            shortOut = measureDiffShort;
            // measures: percentage of long scans, long scans, short scans and full scan count
            System.out.println("[OraScanTest]==> " + "numOutputFields" + "........\t" + numOutputFields);
            ArrayList vec = new ArrayList();

            vec.add(new Double(pct)); //percentage_scan
            vec.add(new Double(measureDiffLong));
            vec.add(new Double(measureDiffShort));

            // The full-scan statement count is reported only when more than three measures are
            // configured.
            if (measureCount > 3)
            {
                vec.add(new Double(fullMeasureCount));
            }

            System.out.println(entity + " measureList :" + vec);

            addNewMeasure(vec);
            // The baseline moves forward only after the measures have been added, so each delta
            // covers exactly one successful interval.
            prevLong = currLong;
            prevShort = currShort;     // update for next run

        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
            closeRs(rs);
            closeSt(stmt);
            closeConn(conn);

            // Drops the baseline so that the next run reports -5 instead of a delta spanning the
            // failed interval.
            prevLong = -1.0;
            prevShort = -1.0;

            // add failure
            errorMsg = new String("Exception while executing  " + "OraScanTest" + " for target: " + targetHost);
        } // to handle all above exceptions.
        finally {
            // Runs after both the success path and the failure path, which have already closed
            // these resources; the repeat close is absorbed by the helpers.
            closeRs(rs);
            closeSt(stmt);
            closeConn(conn);

        }

    } // computemeasures

    /**
     * Any error from close is ignored, including a null result set.
     */
    private void closeRs(ResultSet rs) {
        try {
            rs.close();
        } catch (Exception e1) {
        }
    }

    private void closeSt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception e1) {
            }
        }
    }

    private void closeConn(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Runs a single measurement with the command-line arguments as test parameters and an empty
     * table.
     */
    public static void main(String[] ss) {
        Hashtable testSpecificDataBed = new Hashtable();

        OraScanTest test = new OraScanTest(ss);
        test.computeMeasures(testSpecificDataBed);
    } // main()

    // free data structures,contents etc
    public void freeTest() {
        // Replacing the list, rather than clearing it, leaves any list handed out earlier
        // untouched.
        ddList = new ArrayList(); // reset to "empty" - lets GC do the delete
    }

} // class
