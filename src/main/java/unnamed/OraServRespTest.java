/*
 * Reads two response-time metrics from v$sysmetric on each computeMeasures call and reports each
 * value divided by 100 as a two-value measure list. The constructor normalizes the connection
 * parameters once, the same way as the scan test. computeMeasures probes version and Data Guard
 * state until a version list is found, picks a connection type, runs the query and reports either
 * the two values or a pair of -5 defaults. It reports nothing when it returns early, or when it
 * fails while not passive.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the Oracle SQL service response time and response time per transaction.
 **/

public class OraServRespTest extends GenericTest {
    public String oraSid = "";
    public String username = "";
    public String password = "";
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isMultitenantDb = false;
    /**
     * Used both as the configured measure count and as the exact number of rows the query must
     * return.
     */
    private static final int i_measureCount = 2;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until a version list with at least three entries is found, so probing repeats on
     * each call until then.
     */
    private boolean isInitCheckNeeded = true;
    public boolean isOracleOnCloud = false;
    private int msgLogCounter = 0;

    public OraServRespTest(String[] params) {
        super(params);
        setMeasureCount(i_measureCount);

        // get sid from config file, part of init param.
        username = getValueForParam("username");
        if (username == null)
            username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        if (oraSid == null)
            oraSid = getValueForParam("oracle_sid");
        String s_isOracleOnCloud = getValueForParam("cloud_hosted");
        // Absent values and the words NULL or none, in any case, become an empty string.
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }

        // Only true, yes or y (trimmed, any case) mark the database as cloud hosted, and only then
        // is setSid skipped.
        if (s_isOracleOnCloud != null && (s_isOracleOnCloud.trim().equalsIgnoreCase("true") || s_isOracleOnCloud.trim().equalsIgnoreCase("yes") || s_isOracleOnCloud.trim().equalsIgnoreCase("y"))) {
            isOracleOnCloud = true;
        }

        // set up sid
        if (!isOracleOnCloud) {
            setSid(oraSid);
        }
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable oracleVersionList) {

        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            ArrayList versionList = new ArrayList();
            String key = reportingName + ":" + oraSid;
            versionList = (ArrayList) ConnectionManager.getOracleVersionDetail(key);

            // Index 0 holds the version number, index 1 the CDB flag and index 2 the multitenant
            // flag (read only for version 12 and above); the flags are the strings "true" or
            // "false".
            if (versionList != null && versionList.size() > 2) {
                int versionNum = (Integer) versionList.get(0);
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
                // Logs on the first miss and then once every six calls.
                if (msgLogCounter > 5 || msgLogCounter == 0) {
                    logToErrorFile("INFO ", entity + " Couldn't able to find oracle version, versionList :" + versionList, " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
            }

        } // isInitCheckNeeded

        // Reports nothing when no Data Guard status is available for reportingName:oraSid, or when
        // the database is not PRIMARY and is MOUNTED.
        if (isDataguardEnabled) {
            Hashtable guardStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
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

        // intsize_csec is in centiseconds, so 6000 keeps only intervals of 60 seconds or more;
        // ordering by name puts 'Response Time Per Txn' first and 'SQL Service Response Time'
        // second, which fixes the measure order.
        String query = "select metric_name,value from v$sysmetric where intsize_csec >= 6000 and " +
                "metric_name in " + "('SQL Service Response Time'," +
                "'Response Time Per Txn') order by 1";

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // A service connection is used only for a multitenant non-CDB database; every other
            // case uses a plain connection.
            if (isMultitenantDb && !isCDB) {
                conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
            } else {
                conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
            }
            if (conn == null) {
                logToErrorFile("ERROR", entity, "Oracle connection  is null for host " + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }

            // If no statement can be created, the connection is closed and the run ends with no
            // measure added.
            try {
                stmt = conn.createStatement();
            } catch (Exception ex) {
                logToErrorFile("Error :", "OraServRespTest Failed to Create Statement targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
                ex.printStackTrace();
                try {
                    if (conn != null) // proceed cleanup
                    {
                        conn.close();
                    }

                } catch (Exception eh) {
                }
                return;
            }

            rs = stmt.executeQuery(query);
            ArrayList vec = new ArrayList();
            double response_per_sec = -5D;
            double tmpNum;

            while (rs.next()) {
                try {
                    // A value that cannot be read becomes -5 and is then divided like the others,
                    // giving -0.05.
                    tmpNum = rs.getDouble(2);
                } catch (Exception e) {
                    tmpNum = -5D;
                }
                vec.add(new Double(tmpNum / 100D));
            } // while

            // Any row count other than two, e.g. a missing metric, reports the -5 pair instead.
            if (vec != null && vec.size() == i_measureCount) {
                addNewMeasure(vec);
            } else {
                addDefaultMeasure();
            }
        } catch (Exception ex) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
            System.out.println("Exception Occured in [" + this.getClass().getName() + "].computeMeasures():" + ex.toString());
            ex.printStackTrace();
            // Outside passive mode, a failure adds no measure for this run.
            if (isPassive) {
                addDefaultMeasure();
            }
        } // to handle all above exceptions.
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                System.out.println("Exception Occured in [" + this.getClass().getName() + "].computeMeasures() - finally block :" + e.toString());
            }
        }
    }

    /**
     * Reports -5 for both measures.
     */
    public void addDefaultMeasure() {
        ArrayList vec = new ArrayList();
        vec.add(new Double(-5D));
        vec.add(new Double(-5D));
        addNewMeasure(vec);
    }

    /**
     * Runs a single measurement with the command-line arguments as test parameters.
     */
    public static void main(String[] ss) {
        Hashtable testSpecificDataBed = new Hashtable();
        OraServRespTest test = new OraServRespTest(ss);
        test.computeMeasures(testSpecificDataBed);
    }
}
