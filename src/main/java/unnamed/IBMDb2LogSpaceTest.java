/*
 * Collects transaction log space figures for each database of one DB2 instance and reports them as
 * four measures per database name. computeMeasures first connects to the configured database to
 * read the server version once. Below 10.5 it stops on every call. Otherwise it lists the
 * instance's databases from the snapshot function and applies the include and exclude parameters
 * to that list. It then opens a separate connection per remaining database, queries the log usage
 * and hands the values to addNewMeasure. The isFirstTime, isDB210Pt5AndAbove and msgLogCounter
 * fields carry state from one computeMeasures call to the next.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IBMDb2LogSpaceTest extends GenericTest {
    private String user;

    private String password;

    private String dbName;

    /**
     * Divisor applied after the query has already divided each column by 1024, so every raw value
     * is divided by 2^30 in total; a raw 2147483648 becomes 2097152 from SQL and 2.0 here.
     */
    private double kbToGB = 1048576;

    /**
     * Cleared only after a version string has been read, so a null or empty version makes the next
     * call try again.
     */
    private boolean isFirstTime = true;

    /**
     * Set once from the first parsed version and never reset, so the 10.5 check is not repeated
     * for the life of the object.
     */
    private boolean isDB210Pt5AndAbove = false;

    /**
     * Counts skipped calls on an unsupported server so the "support from 10.5" notice is written
     * only every fifth call.
     */
    private int msgLogCounter = 0;

    /**
     * Comma-separated database lists from the parameters; null, "NULL" or "none" (any case) are
     * all normalised to "none", which the filtering in computeMeasures treats as no filter.
     */
    private String includeDB = "";
    private String excludeDB = "";
    private String ssl="";

    public IBMDb2LogSpaceTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        user = this.getValueForParam("user");
        password = this.getValueForParam("password");
        dbName = this.getValueForParam("database");
        includeDB = this.getValueForParam("include_db");
        excludeDB = this.getValueForParam("exclude_db");
        if (includeDB == null || includeDB.equalsIgnoreCase("NULL") || includeDB.equalsIgnoreCase("none")) {
            includeDB = "none";
        }
        if (excludeDB == null || excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none")) {
            excludeDB = "none";
        }
        //Get ssl parameter value
        ssl = this.getValueForParam("ssl");
        // Only "true", "y" or "yes" (trimmed, any case) enable SSL; anything else, including a
        // missing value, becomes "false", so later code compares against "true" only.
        if(ssl!=null && (ssl.trim().equalsIgnoreCase("true")||ssl.trim().equalsIgnoreCase("y")||ssl.trim().equalsIgnoreCase("yes"))){
            ssl = "true";
        }else{
            ssl = "false";
        }
    }

    @Override
    public void computeMeasures(Hashtable prevResult) {

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        DB2JdbcHelper db2JdbcHelper = null;

        ArrayList dbList = new ArrayList();

        try {


            // get database connection
            if(ssl.equalsIgnoreCase("true")){
                // This first helper points at the configured database and is used for the version
                // check and for listing the databases of the instance.
                db2JdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName,ssl);
            }else{
                db2JdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, this.dbName);
            }


            // Find version of DB2 Database
            // If version is below 10.5, skip rest of the stuff
            if (isFirstTime) {
                String version = db2JdbcHelper.getVersion(this.entity, this.targetHost, this.portNo, this.user, this.password, this.dbName, this.reportingName);
                if (version == null || version.trim().length() <= 0) {
                    logToErrorFile("INFO", entity + " Failed to find the version details: ", "targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                    return;
                }
                double d_version = 0.0;
                try {
                    // Any string Double.parseDouble rejects leaves 0.0, which counts as below
                    // 10.5, and isFirstTime is still cleared afterwards.
                    d_version = Double.parseDouble(version);
                }catch (Exception e) {
                }
                if (d_version >= 10.5) {
                    isDB210Pt5AndAbove = true;
                }
                isFirstTime = false;
            }

            if (!isDB210Pt5AndAbove) {
                // Trace: the first call logs with the counter at 0, then the counter runs 1 to 5;
                // on the sixth call it is 5, so it logs, resets to 0 and increments to 1, giving
                // notices on calls 1, 6, 11 and so on.
                if (msgLogCounter > 4 || msgLogCounter == 0) {
                    logToErrorFile("INFO", entity + " support from DB2 version 10.5 onwards: ", "targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
            }

            conn = db2JdbcHelper.getConnection();
            if(conn == null) {
                logToErrorFile("Error  :", entity, " Connection is null for targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                return;
            }
            String snapshotTable = db2JdbcHelper.getDbSnapshotFunction(conn);
            // The snapshot function text comes from the helper and is pasted into the FROM clause,
            // so it must be a table function expression the server accepts.
            String POOL_MONITOR_TABLE = snapshotTable;

            //get real database list for that particular instance
            String DATABASE_LIST = "SELECT DB_NAME FROM table(" + POOL_MONITOR_TABLE + ") DB";

            try {
                stmt = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error  :", entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
                e.printStackTrace();
                db2JdbcHelper.closeConnection(conn);
                return;
            }

            String infoDbName = "";

            rs = stmt.executeQuery(DATABASE_LIST);
            while (rs.next()) {
                infoDbName = rs.getString(1);
                if (infoDbName != null && infoDbName.trim().length() > 0) {
                    infoDbName = infoDbName.trim();
                }
                // Names are trimmed when non-empty, but null or empty names are still added to the
                // list unchanged.
                dbList.add(infoDbName);
            }
        } catch (Exception e) {
            logToErrorFile("Error  :", entity + " while getting database list for targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
            e.printStackTrace();
        }finally{
            db2JdbcHelper.closeResultSet(rs);
            db2JdbcHelper.closeStatement(stmt);
            db2JdbcHelper.closeConnection(conn);
        }

        System.out.println(this.entity + " :includeDB:" + includeDB+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
        System.out.println(this.entity + " :excludeDB:" + excludeDB+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);

        System.out.println(this.entity + " :From database dbList:" + dbList+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);


        // The filters run only when discovery returned at least one name; an empty list skips all
        // collection, even if include_db names databases.
        if (dbList != null && dbList.size() > 0) {
            //Filter database list for include only
            if (includeDB != null && !includeDB.equalsIgnoreCase("none")) {
                // include_db does not narrow the discovered list but replaces it entirely, so
                // names listed there are queried even when discovery did not return them.
                dbList.clear();
                StringTokenizer strTok = new StringTokenizer(includeDB, ",");
                while (strTok.hasMoreTokens()) {
                    // Tokens are uppercased but not trimmed, so "A, B" yields " B" with a leading
                    // space, which matches no database name.
                    dbList.add(strTok.nextToken().toUpperCase());
                }
            }

            //Filter database list for exclude
            if (excludeDB != null && !excludeDB.equalsIgnoreCase("none")) {
                StringTokenizer strTok = new StringTokenizer(excludeDB, ",");
                while (strTok.hasMoreTokens()) {
                    // ArrayList.remove(Object) drops only the first equal entry, and a token with
                    // no match is ignored.
                    dbList.remove(strTok.nextToken().toUpperCase());
                }
            }
            System.out.println(this.entity + " :Finalized dbList:" + dbList+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);

            // The query text is the same for every database; the per-database part comes only from
            // the connection opened for that database name.
            String logSpaceQueryAll = "SELECT TOTAL_LOG_AVAILABLE/1024 \"total free\",TOTAL_LOG_USED/1024 \"total used\",TOT_LOG_USED_TOP/1024 \"max used\" FROM  table(mon_get_transaction_log(-1)) as t";

            System.out.println(this.entity + " :logSpaceQuery:" + logSpaceQueryAll + " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);

            String logSpaceQuery = "";

            // loop through database list and collect LOG_SPACE_USAGE Measures

            boolean sslFlag = false;
            if(ssl.equalsIgnoreCase("true")){
                sslFlag = true;
            }else{
                sslFlag = false;
            }
            // A failure for one database is logged and the loop moves on, so the other databases
            // still report measures.
            for (int i = 0; i < dbList.size(); i++) {
                String infoDbName = (String) dbList.get(i);
                conn = null;
                stmt = null;
                rs = null;

                System.out.println(this.entity + " :infoDbName:" + infoDbName + " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);


                try {
                    // get database connection

                    if (sslFlag) {
                        db2JdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, infoDbName, ssl);
                    } else {
                        db2JdbcHelper = new DB2JdbcHelper(this.targetHost, this.portNo, this.user, this.password, infoDbName);
                    }


                    conn = db2JdbcHelper.getConnection();
                    if(conn == null) {
                        logToErrorFile("Error  :", entity, " Connection is null for database:" + infoDbName + " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                        // The continue still runs the finally block, which closes the helper's
                        // resources before the next name.
                        continue;
                    }

                    try {
                        stmt = conn.createStatement();
                    } catch (Exception e) {
                        logToErrorFile("Error  :", entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
                        e.printStackTrace();
                        db2JdbcHelper.closeConnection(conn);
                        continue;
                    }
                    logSpaceQuery = logSpaceQueryAll;
                    try {
                        stmt = conn.createStatement();
                    } catch (Exception e) {
                        logToErrorFile("Error  :", entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
                        e.printStackTrace();
                        db2JdbcHelper.closeConnection(conn);
                        continue;
                    }

                    // Execute the statement
                    double logUsedSize = 0;
                    double logFreeSize = 0;
                    double logMaxUsedSize = 0;
                    // -5 marks "not available": it stays when no row comes back, when free or max
                    // used is negative, or when their sum is 0.
                    double usageLogSpacePct = -5;
                    rs = stmt.executeQuery(logSpaceQuery);

                    // Each row overwrites the three sizes, so with several rows only the last one
                    // is reported.
                    while (rs.next()) {
                        double tempFreeSize = rs.getDouble(1);
                        double tempUsedSize = rs.getDouble(2);
                        double tempMaxUsedSize = rs.getDouble(3);
                        logFreeSize = tempFreeSize / kbToGB;
                        logUsedSize = tempUsedSize / kbToGB;
                        logMaxUsedSize = tempMaxUsedSize / kbToGB;

                        System.out.println(this.entity + " :logFreeSize:" + logFreeSize+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                        System.out.println(this.entity + " :logUsedSize:" + logUsedSize+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                        System.out.println(this.entity + " :logMaxUsedSize:" + logMaxUsedSize+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);

                        if (logFreeSize >= 0 && logMaxUsedSize >= 0) {
                            double maxSize = logFreeSize + logMaxUsedSize;
                            System.out.println(this.entity + " :maxSize:" + maxSize+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                            if (maxSize > 0) {
                                // The percentage is used space over free plus peak used; free 6,
                                // max used 4, used 2 gives maxSize 10 and 20%.
                                usageLogSpacePct = (logUsedSize / maxSize) * 100;
                            } else {
                                usageLogSpacePct = -5;
                            }
                            System.out.println(this.entity + " :usedPct:" + usageLogSpacePct+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                        }
                    }
                    // The order of the four values is max used, used, free, percentage, and it
                    // must match the order the measures are defined in.
                    ArrayList<Double> measureList = new ArrayList<Double>();

                    measureList.add(new Double(logMaxUsedSize));

                    measureList.add(new Double(logUsedSize));

                    measureList.add(new Double(logFreeSize));

                    measureList.add(new Double(usageLogSpacePct));

                    System.out.println(this.entity + " :measureList:" + measureList+ " targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
                    // Measures are keyed by the database name taken from the list, so an
                    // include_db name is reported uppercased.
                    addNewMeasure(infoDbName, measureList);
                } catch (Exception e) {
                    logToErrorFile("Error  :", entity + "  while collecting log space usage measures for targetHost:" + targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo, e.toString());
                    e.printStackTrace();
                }finally{
                    db2JdbcHelper.closeResultSet(rs);
                    db2JdbcHelper.closeStatement(stmt);
                    db2JdbcHelper.closeConnection(conn);
                }
            }
        }
    }

    /**
     * Runs one collection from the command line with an empty previous-result table.
     */
    public static void main(String[] args) {
        IBMDb2LogSpaceTest obj = new IBMDb2LogSpaceTest(args);
        Hashtable tempResult = new Hashtable();
        obj.computeMeasures(tempResult);
    }
}
