/*
 * Collects the currently running statements from sysibmadm.MON_CURRENT_SQL for every database
 * named by a DB2 snapshot table function, and turns them into four per-database measures and four
 * top-N detail tables. The constructor reads connection and row-count parameters and loads the
 * shared field separator. computeMeasures checks the server version once, uses one connection to
 * list database names, then opens one connection per database. Per-database maxima go to
 * addNewMeasure; rows are sorted by each metric and cut to ddCount into the public hashtables.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Description:
 * <p>
 * This is a Custom Metrics Module which collects CPU, Physical Reads, Physical Writes
 * and Elapsed Time of DB2 currently running queries from sysibmadm.MON_CURRENT_SQL.
 */
public class Db2DPFWrLdTest extends GenericTest {
    /**
     * user, password and dbName come from the test parameters; user and password become empty
     * strings when absent or "none".
     */
    private String user;
    private String password;
    private String dbName;
    /**
     * Separator placed between the eight fields of each detail row; shared by all instances and
     * filled from the agent tester info by the first constructor that finds it empty.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for that one-time fill; built with new String, so it is a distinct object and
     * not the interned literal.
     */
    private static String sync0 = new String("x");
    /**
     * Upper bound on rows kept per detail table; default 5, replaced by dd_row_count when that
     * parses.
     */
    private int ddCount = 5;
    /**
     * Replaced before each connection is opened (in getVersion, for the name lookup and for each
     * database), so it refers to the helper of the latest connection.
     */
    DB2JdbcHelper jdbc = null;

    /**
     * Detail tables keyed by database name, each value a list of separator-joined rows ordered by
     * one metric descending; computeMeasures and freeTest both replace them with empty tables, so
     * they hold only the latest cycle.
     */
    public Hashtable maxElpasedDDHash = new Hashtable(), maxCPUDDHash = new Hashtable(),
            maxPhysicalReadsDDHash = new Hashtable(), maxPhysicalWritesDDHash = new Hashtable();
    /**
     * Stays true until getVersion reads the server metadata, so a failed version check is retried
     * on the next call; once false, the version is never checked again for this instance.
     */
    private boolean isFirstTime = true;
    /**
     * Result of that version check; while false, every computeMeasures call returns before
     * connecting.
     */
    private boolean isDB210Pt5AndAbove = false;
    /**
     * Throttles the unsupported-version message; the rule is traced at the check in
     * computeMeasures.
     */
    private int msgLogCounter = 0;
    /**
     * Normalized in the constructor to exactly "true" or "false".
     */
    private String ssl = "";

    /**
     * Creates an instance of this class with the passed test parameters.
     * (passed as an array)
     *
     * @param params array of test parameters.
     */

    public Db2DPFWrLdTest(String params[]) {
        super(params);

        setMeasureCount(measureCount);

        user = getValueForParam("user");
        password = getValueForParam("password");
        dbName = getValueForParam("database");
        String dd_row_count = getValueForParam("dd_row_count");

        // "none" in any letter case counts the same as a missing value and gives an empty string.
        if (user == null || user.equalsIgnoreCase("none"))
            user = "";
        if (password == null || password.equalsIgnoreCase("none"))
            password = "";

        // A value that fails to parse falls back to 5. A value of 0 stops every detail loop at its
        // first row, so no detail rows are kept; a negative value never equals the loop index, so
        // all rows are kept.
        if (dd_row_count != null && !dd_row_count.equalsIgnoreCase("none")) {
            try {
                ddCount = Integer.parseInt(dd_row_count);
            } catch (NumberFormatException ne) {
                ddCount = 5;
                ne.printStackTrace();
            }
        }

        ssl = getValueForParam("ssl");
        // Accepts true, y or yes in any case and with surrounding spaces; anything else, including
        // a missing value, becomes "false", so later checks only compare against "true".
        if (ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        } else {
            ssl = "false";
        }

        // Checked again inside the lock so only the first constructor that sees an empty separator
        // loads it; later instances reuse the static value.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo lTesterInfo = new EgTesterInfo("agent");
                    fieldSep = lTesterInfo.getDDSeparator1();
                }
            }
        }
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Runs one collection cycle; the entityTable argument is not read here. Failures are logged
     * and either end the cycle or skip one database; nothing is thrown to the caller.
     */
    public void computeMeasures(Hashtable entityTable) {

        System.out.println(entity + " measureCount :" + measureCount);
        Connection conn = null;
        Statement stmt = null;
        ResultSet srs = null;

        // Fresh tables each cycle, so a database without current statements keeps no rows from an
        // earlier cycle.
        maxElpasedDDHash = new Hashtable();
        maxCPUDDHash = new Hashtable();
        maxPhysicalReadsDDHash = new Hashtable();
        maxPhysicalWritesDDHash = new Hashtable();
        try {
            // The version is read only until one read succeeds; getVersion clears isFirstTime
            // itself.
            if (isFirstTime) {
                String version = getVersion();
                // A null or blank version returns without collecting and leaves isFirstTime true,
                // so the next cycle tries again.
                if (version == null || version.trim().length() <= 0)
                    return;
                else {
                    double versionDbl = 0.0;
                    try {
                        // The "major.minor" text parses as a decimal: major 11 and minor 5 give
                        // "11.5", that is 11.5, which passes the 10.5 threshold. A parse failure
                        // leaves 0.0 and the flag stays false.
                        versionDbl = Double.parseDouble(version);
                    } catch (Exception ex) {
                    }

                    if (versionDbl >= 10.5) {
                        isDB210Pt5AndAbove = true;
                    }
                }
            }
            if (!isDB210Pt5AndAbove) {
                // Logs on the first unsupported call and then on every fifth. The counter goes 0
                // (log), then 1 to 4 (silent), and at 5 it logs and restarts, so calls 1, 6, 11
                // and so on write the message.
                if (msgLogCounter > 4 || msgLogCounter == 0) {
                    logToErrorFile("INFO", entity + " support from DB2 version 10.5 onwards: ", "targetHost:" + targetHost + " reportingName :" +
                            reportingName + " Port :" + portNo);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
            }
            try {
                // The helper constructor that takes the ssl argument is used only when ssl was
                // normalized to "true".
                if (ssl.equalsIgnoreCase("true")) {
                    jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, dbName, ssl);
                    conn = jdbc.getConnection();
                } else {
                    jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
                    conn = jdbc.getConnection();
                }

            } catch (Exception e) {
                logToErrorFile("Error  :", entity, "Exception while getting connection for targetHost:" + targetHost
                        + " reportingName :"
                        + reportingName + " Port :" + portNo + " dbName :" + dbName);
                e.printStackTrace();
            }
            // A connection failure is caught above and leaves conn null, so this check is where
            // the cycle ends in that case.
            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost + " reportingName :" +
                        reportingName + " Port :" + portNo + " dbName :" + dbName);
                return;
            }

            System.out.println(entity + " Connection established successfully...");
            // The first connection only asks which databases exist: the helper supplies the table
            // function name, and each DB_NAME row becomes one database to visit.
            String routineName = jdbc.getDbSnapshotFunction(conn);
            String db_header_query = "SELECT DB_NAME FROM table(" + routineName + ") DB";
            System.out.println(entity + " dbNameQuery :" + db_header_query + "::targetHost:" + targetHost + " reportingName :" +
                    reportingName + " Port :" + portNo + " dbName :" + dbName);

            try {
                stmt = conn.createStatement();
            } catch (Exception ex) {
                logToErrorFile("Error  :", entity, "Failed to Create Statement for targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
                ex.printStackTrace();
                closeConn(conn);
                return;
            }

            ArrayList dbList = new ArrayList();
            String DBName = "";
            // A failure here or in the loop below is not caught locally; it reaches the outer
            // catch, which ends the whole cycle.
            srs = stmt.executeQuery(db_header_query);
            while (srs.next()) {
                DBName = srs.getString(1);
                // Non-blank names are trimmed, because they serve as connection targets and as
                // hashtable keys.
                if (DBName != null && DBName.trim().length() > 0)
                    DBName = DBName.trim();
                dbList.add(DBName);
            }

            closeRs(srs);
            closeStmt(stmt);
            // The listing connection is closed before the per-database connections open. If no
            // later connection replaces conn, the finally block closes it again, which JDBC treats
            // as a no-op on a closed connection.
            jdbc.closeConnection(conn);
            System.out.println(entity + " dbList :" + dbList + "::targetHost:" + targetHost + " reportingName :" +
                    reportingName + " Port :" + portNo + " dbName :" + dbName);

            Hashtable metricsHash = new Hashtable();
            // Column order here fixes the positions read below: 1 id, 2 name, 3 user, 4 elapsed
            // seconds, 5 CPU microseconds, 6 reads, 7 writes, 8 statement text.
            String curentSQLquery = "select Application_id,Application_name,Session_auth_id as User_name,Elapsed_time_sec," +
                    "total_cpu_time as Cpu_time_microsec,Direct_reads" +
                    " as Physical_reads,Direct_writes as Physical_writes,Stmt_text as SQL_text from sysibmadm.MON_CURRENT_SQL";

            System.out.println(entity + " selectQuery :" + curentSQLquery + "::targetHost:" + targetHost + " reportingName :" +
                    reportingName + " Port :" + portNo + " dbName :" + dbName);
            if (dbList != null && dbList.size() > 0) {
                String db = "";
                boolean isTrue = false;
                if (ssl.equalsIgnoreCase("true")) {
                    isTrue = true;
                }

                // Each database gets its own connection, statement and result set, reset to null
                // first so the finally block closes only this iteration's objects.
                for (int i = 0; i < dbList.size(); i++) {
                    conn = null;
                    stmt = null;
                    srs = null;
                    try {
                        ArrayList ddMetricsList = new ArrayList();
                        String Application_id = "", Application_name = "", User_name = "";
                        double Elapsed_time_sec = 0.0, Cpu_time_microsec = 0.0, Cpu_time_sec = 0.0, Physical_reads = 0.0, Physical_writes = 0.0;
                        String SQL_text = "";

                        // Maxima start at 0.0, so a database with no current statements, or with
                        // only negative values, reports 0.0 for all four measures.
                        double maxElaspedTime = 0.0, max_Cpu_time_sec = 0.0, maxPhysicalReads = 0.0, maxPhysicalWrites = 0.0;
                        db = (String) dbList.get(i);
                        if (isTrue) {
                            jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, db, ssl);
                            conn = jdbc.getConnection();
                        } else {
                            jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, db);
                            conn = jdbc.getConnection();
                        }

                        // A null connection or a failed statement skips this database; continue
                        // still runs the finally block, and no measure or detail entry is made for
                        // it.
                        if (conn == null) {
                            logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost +
                                    " reportingName :" + reportingName + " Port :" + portNo + " db :" + db);
                            continue;
                        }
                        try {
                            stmt = conn.createStatement();
                        } catch (Exception ex) {
                            logToErrorFile("Error  :", entity, "Failed to Create Statement for targetHost:" + targetHost +
                                    " reportingName :" + reportingName + " Port :" + portNo + " db :" + db);
                            ex.printStackTrace();
                            continue;
                        }
                        srs = stmt.executeQuery(curentSQLquery);
                        while (srs.next()) {
                            Application_id = srs.getString(1);
                            Application_name = srs.getString(2);
                            User_name = srs.getString(3);
                            Elapsed_time_sec = srs.getDouble(4);
                            Cpu_time_microsec = srs.getDouble(5);
                            Physical_reads = srs.getDouble(6);
                            Physical_writes = srs.getDouble(7);
                            SQL_text = srs.getString(8);

                            // Converts microseconds to seconds, so 2,500,000 becomes 2.5; zero or
                            // negative input reports 0.0.
                            if (Cpu_time_microsec > 0) {
                                Cpu_time_sec = Cpu_time_microsec / 1000000;
                            } else {
                                Cpu_time_sec = 0.0;
                            }
                            if (Elapsed_time_sec > maxElaspedTime)
                                maxElaspedTime = Elapsed_time_sec;
                            if (Cpu_time_sec > max_Cpu_time_sec)
                                max_Cpu_time_sec = Cpu_time_sec;
                            if (Physical_reads > maxPhysicalReads)
                                maxPhysicalReads = Physical_reads;
                            if (Physical_writes > maxPhysicalWrites)
                                maxPhysicalWrites = Physical_writes;

                            // Text fields are trimmed, and null or blank ones become "-", so every
                            // text position of a joined detail row is non-empty.
                            Application_id = getDDValue(Application_id);
                            Application_name = getDDValue(Application_name);
                            User_name = getDDValue(User_name);
                            SQL_text = getDDValue(SQL_text);

                            // The sorter and the detail loops below depend on this layout of eight
                            // values, with the four doubles at positions 3 to 6.
                            ArrayList ddRowList = new ArrayList();
                            ddRowList.add(Application_id);
                            ddRowList.add(Application_name);
                            ddRowList.add(User_name);
                            ddRowList.add(new Double(Elapsed_time_sec));
                            ddRowList.add(new Double(Cpu_time_sec));
                            ddRowList.add(new Double(Physical_reads));
                            ddRowList.add(new Double(Physical_writes));
                            ddRowList.add(SQL_text);
                            ddMetricsList.add(ddRowList);
                        }
                        // Closed right after reading; the finally block closes them again, which
                        // JDBC defines as a no-op for closed objects.
                        closeRs(srs);
                        closeStmt(stmt);
                        closeConn(conn);
                        // Stored even when the list is empty, so every database whose query ran
                        // gets a key; the detail stage below skips empty lists.
                        metricsHash.put(db, ddMetricsList);

                        // The order of the four maxima must match the order of the measures this
                        // test reports: elapsed seconds, CPU seconds, physical reads, physical
                        // writes.
                        ArrayList valuesList = new ArrayList();
                        valuesList.add(new Double(maxElaspedTime));
                        valuesList.add(new Double(max_Cpu_time_sec));
                        valuesList.add(new Double(maxPhysicalReads));
                        valuesList.add(new Double(maxPhysicalWrites));
                        System.out.println(entity + " dbName:" + db + " measureList :" + valuesList + "::targetHost:" + targetHost +
                                " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
                        addNewMeasure(db, valuesList);

                    } catch (Exception e) {
                        logToErrorFile("Error  :", entity, " ComputeMeasures() exception while collecting data for Database::" + db +
                                " for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
                        e.printStackTrace();
                    } finally {
                        closeRs(srs);
                        closeStmt(stmt);
                        closeConn(conn);
                    }
                }
            }
            System.out.println(entity + " metricsHash :" + metricsHash + "::targetHost:" + targetHost + " reportingName :" +
                    reportingName + " Port :" + portNo + " dbName :" + dbName);
            // Each database is handled on its own, and its rows are sorted four times with the
            // same sorter, once per metric.
            if (metricsHash != null & metricsHash.size() > 0) {
                Enumeration en = metricsHash.keys();
                while (en.hasMoreElements()) {
                    String db = (String) en.nextElement();
                    ArrayList ddMetricsList = (ArrayList) metricsHash.get(db);
                    System.out.println(" dbName :" + db + " ddMetricsList :" + ddMetricsList + "::targetHost:" + targetHost +
                            " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + db);
                    if (ddMetricsList != null && ddMetricsList.size() > 0) {
                        String Application_id = null, Application_name = null, User_name = null, SQL_text = null;
                        double Elapsed_time_sec = 0.0, Cpu_time_sec = 0.0, Physical_reads = 0.0, Physical_writes = 0.0;
                        // Sorter built over the eight-column rows; the column numbers 4 to 7
                        // passed to sort correspond to list positions 3 to 6, which each loop
                        // reads back.
                        EgSorter ddChartsSorter = new EgSorter(ddMetricsList, 8);
                        ArrayList finalDDsRowList = new ArrayList();
                        ArrayList temp = new ArrayList();
                        ArrayList outerList;

                        /*Sorting on Elapsed_time_sec  */
                        outerList = (ArrayList) ddChartsSorter.sort(4, "Double", "desc");

                        for (int j = 0; j < outerList.size(); j++) {
                            temp = (ArrayList) outerList.get(j);
                            if (temp != null && temp.size() > 0) {
                                Application_id = (String) temp.get(0);
                                Application_name = (String) temp.get(1);
                                User_name = (String) temp.get(2);
                                Elapsed_time_sec = getDoubleVal((Double) temp.get(3));
                                Cpu_time_sec = getDoubleVal((Double) temp.get(4));
                                Physical_reads = getDoubleVal((Double) temp.get(5));
                                Physical_writes = getDoubleVal((Double) temp.get(6));
                                SQL_text = (String) temp.get(7);

                                // The check comes after the row is read, so at most ddCount rows
                                // (positions 0 to ddCount-1) are considered. With ddCount 5 and 8
                                // rows, rows 0 to 4 are examined and the loop stops at index 5.
                                if (j == ddCount)
                                    break;
                                // Rows with zero elapsed time are dropped, so a table can hold
                                // fewer than ddCount rows; if no row qualifies, no key is added
                                // for this database.
                                if (Elapsed_time_sec > 0.0) {
                                    // Fields are joined in row order, and the doubles are rendered
                                    // by Double.toString, so 2.5 becomes "2.5".
                                    finalDDsRowList.add(Application_id + fieldSep + Application_name + fieldSep + User_name + fieldSep +
                                            Elapsed_time_sec + fieldSep + Cpu_time_sec + fieldSep + Physical_reads + fieldSep + Physical_writes + fieldSep + SQL_text);
                                    // The same list object is put again after each added row, so
                                    // the table entry always points to the full list built so far.
                                    maxElpasedDDHash.put(db, finalDDsRowList);
                                }

                            }
                        } // for for top ddCount elapsed_time_sec
                        /*Sorting on Cpu_time_sec  */
                        outerList = (ArrayList) ddChartsSorter.sort(5, "Double", "desc");
                        // A new list for CPU, so the elapsed-time table keeps its own rows.
                        finalDDsRowList = new ArrayList();
                        for (int j = 0; j < outerList.size(); j++) {
                            temp = (ArrayList) outerList.get(j);
                            if (temp != null && temp.size() > 0) {
                                Application_id = (String) temp.get(0);
                                Application_name = (String) temp.get(1);
                                User_name = (String) temp.get(2);
                                Elapsed_time_sec = getDoubleVal((Double) temp.get(3));
                                Cpu_time_sec = getDoubleVal((Double) temp.get(4));
                                Physical_reads = getDoubleVal((Double) temp.get(5));
                                Physical_writes = getDoubleVal((Double) temp.get(6));
                                SQL_text = (String) temp.get(7);

                                if (j == ddCount)
                                    break;
                                // The same row cut and zero filter as for elapsed time, applied to
                                // CPU seconds.
                                if (Cpu_time_sec > 0.0) {
                                    finalDDsRowList.add(Application_id + fieldSep + Application_name + fieldSep + User_name + fieldSep +
                                            Elapsed_time_sec + fieldSep + Cpu_time_sec + fieldSep + Physical_reads + fieldSep + Physical_writes + fieldSep + SQL_text);
                                    maxCPUDDHash.put(db, finalDDsRowList);
                                }

                            }
                        } // for for top ddCount Cpu_time_sec
                        /*Sorting on Physical_reads */
                        outerList = (ArrayList) ddChartsSorter.sort(6, "Double", "desc");
                        // A new list, so the CPU table is not extended with read rows.
                        finalDDsRowList = new ArrayList();
                        for (int j = 0; j < outerList.size(); j++) {
                            temp = (ArrayList) outerList.get(j);
                            if (temp != null && temp.size() > 0) {
                                Application_id = (String) temp.get(0);
                                Application_name = (String) temp.get(1);
                                User_name = (String) temp.get(2);
                                Elapsed_time_sec = getDoubleVal((Double) temp.get(3));
                                Cpu_time_sec = getDoubleVal((Double) temp.get(4));
                                Physical_reads = getDoubleVal((Double) temp.get(5));
                                Physical_writes = getDoubleVal((Double) temp.get(6));
                                SQL_text = (String) temp.get(7);

                                if (j == ddCount)
                                    break;
                                // The same cut and zero filter, applied to physical reads.
                                if (Physical_reads > 0.0) {
                                    finalDDsRowList.add(Application_id + fieldSep + Application_name + fieldSep + User_name + fieldSep +
                                            Elapsed_time_sec + fieldSep + Cpu_time_sec + fieldSep + Physical_reads + fieldSep + Physical_writes + fieldSep + SQL_text);
                                    maxPhysicalReadsDDHash.put(db, finalDDsRowList);
                                }

                            }
                        } // for for top ddCount Physical_reads
                        /*Sorting on Physical_writes */
                        outerList = (ArrayList) ddChartsSorter.sort(7, "Double", "desc");
                        // A new list, so the reads table is not extended with write rows.
                        finalDDsRowList = new ArrayList();
                        for (int j = 0; j < outerList.size(); j++) {
                            temp = (ArrayList) outerList.get(j);
                            if (temp != null && temp.size() > 0) {
                                Application_id = (String) temp.get(0);
                                Application_name = (String) temp.get(1);
                                User_name = (String) temp.get(2);
                                Elapsed_time_sec = getDoubleVal((Double) temp.get(3));
                                Cpu_time_sec = getDoubleVal((Double) temp.get(4));
                                Physical_reads = getDoubleVal((Double) temp.get(5));
                                Physical_writes = getDoubleVal((Double) temp.get(6));
                                SQL_text = (String) temp.get(7);
                                if (j == ddCount)
                                    break;
                                // The same cut and zero filter, applied to physical writes.
                                if (Physical_writes > 0.0) {
                                    finalDDsRowList.add(Application_id + fieldSep + Application_name + fieldSep + User_name + fieldSep +
                                            Elapsed_time_sec + fieldSep + Cpu_time_sec + fieldSep + Physical_reads + fieldSep + Physical_writes + fieldSep + SQL_text);
                                    maxPhysicalWritesDDHash.put(db, finalDDsRowList);
                                }

                            }
                        } // for for top ddCount Physical_writes

                    } // if ddMetricsList!=null && size >0
                } // while hashtable enumerator has more Elements
            }
            System.out.println(entity + " maxElpasedDDHash :" + maxElpasedDDHash + "::targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
            System.out.println(entity + " maxCPUDDHash :" + maxCPUDDHash + "::targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
            System.out.println(entity + " maxPhysicalReadsDDHash :" + maxPhysicalReadsDDHash + "::targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
            System.out.println(entity + " maxPhysicalWritesDDHash :" + maxPhysicalWritesDDHash + "::targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);

        } catch (Exception e) {
            logToErrorFile("Error  :", entity, " ComputeMeasures() exception while uploading for targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + portNo + " dbName :" + dbName);
            e.printStackTrace();
        } finally {
            // Closes whatever the last step left open, such as the listing connection when the
            // cycle ended before the per-database loop.
            closeRs(srs);
            closeStmt(stmt);
            closeConn(conn);
        }
    }

    /**
     * Returns the DB2 server version as "major.minor", or null on failure.
     */
    private String getVersion() {
        // Builds "major.minor" from the connection metadata, such as "10.5"; returns null when the
        // connection is null or the metadata read throws.
        Connection conn = null;
        // When the metadata read throws, these defaults appear only in the log lines below; the
        // return value is then null.
        int db2MajorVersion = 8;
        int db2MinorVersion = 1;
        String version = "";

        try {
            try {
                if (ssl.equalsIgnoreCase("true")) {
                    jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, dbName, ssl);
                    conn = jdbc.getConnection();
                } else {
                    jdbc = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
                    conn = jdbc.getConnection();
                }

                // A null connection returns null at once; the finally block still runs.
                if (conn == null) {
                    logToErrorFile("Error  :", entity, " getVersion() Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName +
                            " Port :" + portNo + " dbName :" + dbName);
                    return null;
                }
            } catch (Exception e) {
                // An exception while creating the connection is printed and leaves conn null, so
                // the metadata call below throws and the outer catch sets the result to null.
                e.printStackTrace();
            }

            db2MajorVersion = conn.getMetaData().getDatabaseMajorVersion();
            db2MinorVersion = conn.getMetaData().getDatabaseMinorVersion();
            version = db2MajorVersion + "." + db2MinorVersion;
            // Cleared only after both numbers are read, so computeMeasures keeps retrying until
            // one read succeeds.
            isFirstTime = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            version = null;
        } finally {
            jdbc.closeConnection(conn);
        }
        System.out.println(entity + " db2MajorVersion :" + db2MajorVersion + "::targetHost:" + targetHost + " reportingName :" +
                reportingName + " Port :" + portNo + " dbName :" + dbName);
        System.out.println(entity + " db2MinorVersion :" + db2MinorVersion + "::targetHost:" + targetHost + " reportingName :" +
                reportingName + " Port :" + portNo + " dbName :" + dbName);
        System.out.println(entity + " version :" + version + "::targetHost:" + targetHost + " reportingName :" + reportingName +
                " Port :" + portNo + " dbName :" + dbName);

        return version;
    }

    /**
     * Frees test resources.
     */
    public void freeTest() {
        // The same reset as at the start of computeMeasures, dropping the detail rows of the last
        // cycle.
        maxElpasedDDHash = new Hashtable();
        maxCPUDDHash = new Hashtable();
        maxPhysicalReadsDDHash = new Hashtable();
        maxPhysicalWritesDDHash = new Hashtable();
    }

    /**
     * Close Resultset
     *
     * @param rs Resultset to be closed
     */
    private void closeRs(ResultSet rs) {
        // Close errors are ignored; nulling the parameter changes only the local copy, not the
        // caller's variable.
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Close Statement
     *
     * @param stmt Statement to be closed
     */
    private void closeStmt(Statement stmt) {
        // Close errors are printed and never rethrown, so this can run inside finally blocks
        // without masking the original exception.
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Close Connection
     *
     * @param con Connection to be closed
     */

    private void closeConn(Connection con) {
        // The same pattern for connections; it closes the per-database connections, while the
        // listing connection is also closed through the helper.
        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Null or blank values become "-", and others are trimmed, so "  APP1 " becomes "APP1".
     */
    private String getDDValue(String value) {
        String ddValue = "";
        if (value != null && value.trim().length() != 0)
            ddValue = value.trim();
        else
            ddValue = "-";

        return ddValue;
    }


    /**
     * A null Double reads as 0.0, so the detail loops never unbox null.
     */
    public double getDoubleVal(Double value) {
        double meas = 0.0;
        if (value != null) {
            meas = value.doubleValue();
        }
        return meas;
    }

    /**
     * For testing
     */
    public static void main(String args[]) {
        // Runs one cycle with the command-line arguments as test parameters; the empty table is
        // enough because computeMeasures does not read it.
        Hashtable entityTable = new Hashtable();
        Db2DPFWrLdTest sht = new Db2DPFWrLdTest(args);
        sht.computeMeasures(entityTable);
    }
}
