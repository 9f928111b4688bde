/*
 * Collects Oracle Data Guard status messages from a cluster and turns them into per-destination
 * counts by severity, plus detail lines for error messages. The constructor reads the connection
 * parameters and loads a field separator that all instances share. computeMeasures first confirms
 * that Data Guard is available and that the database is not a non-primary that is only mounted. It
 * then queries gv$dataguard_status joined with gv$archive_dest and groups the rows by
 * "instance/destination" into four-slot count lists, which it registers through addNewMeasure.
 * Error rows are also kept as separator-joined lines in ddHash, which OraRacDgErrorTest_DD reads,
 * and freeTest discards them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Measure test whose public ddHash is the hand-off point to OraRacDgErrorTest_DD, which casts the
 * test to this class to read the detail lines.
 */
public class OraRacDgErrorTest extends GenericTest {

    private String oraSid = "";
    private String username = "";
    private String password = "";
    /**
     * Static, so one separator serves every instance; it stays empty until the first constructor
     * loads it from EgTesterInfo.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object that guards the one-time load of fieldSep in the constructor.
     */
    private static String sync0 = new String("x");
    /**
     * Maps "instance/destination" to an ArrayList of detail lines, one per Error-severity row of
     * the last completed run.
     */
    public Hashtable ddHash = new Hashtable();
    private boolean isDataguardEnabled = false;

    private boolean isMultitenantDb = false;
    /**
     * Throttles the "Data Guard not enabled" info log across repeated runs of this instance.
     */
    private int msgLogCounter = 0;
    private String serviceName="";
    /**
     * True only when a usable service name was supplied. It selects whether status lookups and
     * connections key on serviceName or on oraSid.
     */
    private boolean service = true;

    public OraRacDgErrorTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        // Falls back to the "user" parameter when "username" is absent.
        username = getValueForParam("username");
        if (username == null)
            username = getValueForParam("user");
        password = getValueForParam("password");
        
        // Falls back to "orasid" when "info" is absent.
        oraSid = getValueForParam("info");
        if (oraSid == null)
            oraSid = getValueForParam("orasid");
        
      serviceName=getValueForParam("servicename");
        
        
        // A null value or the literal "NULL"/"none" in any case becomes an empty string, so the
        // later calls get no null credentials or SID.
        if (username == null || (username != null && (username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))))
            username = "";
        if (password == null || (password != null && (password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))))
            password = "";
        if (oraSid == null || (oraSid != null && (oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))))
            oraSid = "";
        
        // serviceName itself is left as given; instead an absent, "NULL", "none" or empty value
        // turns service off, so oraSid is used for keys.
        if (serviceName == null || (serviceName != null && (serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length()==0)))
	        service = false;

        isNewDynamicInfoTest = true;
        // Double-checked load: the outer test skips locking once the separator is set, and the
        // inner test stops a second thread from reloading it after waiting on sync0.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0)
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
        needAgentlessDD = true;


    }

    /**
     * Runs one collection pass. Any early return leaves the measures unset for this run, and a
     * return before ddHash is reset also leaves the previous run's detail lines in place.
     */
    public void computeMeasures(Hashtable measureCache) {

        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, service,serviceName,username, password, debug, reportingName);
        if (!isDataguardEnabled) {
            // Logs on the first failing call, and afterwards whenever the counter has passed 3.
            // Traced, the counter runs 1, 2, 3, 4 and then resets, so the message appears on
            // consecutive failing calls 1, 5, 9 and so on.
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                logToErrorFile("INFO", entity + " will run only for "+" Data guard enabled Oracle database "+ " ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }

        // Status entries are keyed "reportingName:serviceName" or "reportingName:oraSid", matching
        // the choice made by the service flag below.
        Hashtable infoStatusHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid,service,serviceName, username, password, debug, reportingName);
        if (infoStatusHash == null || infoStatusHash.size() == 0)
            return;

        ArrayList infoList = new ArrayList();

        if (service)
			infoList = (ArrayList) infoStatusHash.get(reportingName + ":" + serviceName);
		
		else
		infoList = (ArrayList) infoStatusHash.get(reportingName + ":" + oraSid);
        if (infoList == null || (infoList != null && infoList.size() <= 0))
            return;

        // Index 2 of the status list holds the database role and index 3 its open mode.
        String dbRole = (String) infoList.get(2);
        String dbOpenMode = (String) infoList.get(3);

        // A database that is not PRIMARY and is only MOUNTED is skipped before ddHash is replaced,
        // so its earlier detail lines stay visible.
        if (!dbRole.equalsIgnoreCase("PRIMARY") && dbOpenMode.equalsIgnoreCase("MOUNTED"))
            return;


        // Replaced on every run that reaches the query, so detail lines do not pile up from one
        // run to the next.
        ddHash = new Hashtable();

        // Each instance id is prefixed with 'DB0', so instance 1 becomes "DB01". The query joins
        // on dest_id to attach each message to its archive destination name.
        String query = "select 'DB0' || b.inst_id,b.dest_name,a.facility,a.severity,a.dest_id,a.message_num,a.error_code,to_char(a.timestamp,'dd-mm-yyyy hh24:mi:ss') msg_timestamp,a.message from gv$dataguard_status a,"
                + " gv$archive_dest b where "
                + " a.dest_id=b.dest_id and"
                + " a.timestamp >= a.timestamp - (5/1440)";

        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        String inst_id = "";
        String dest_name = "";
        String parentKey = "";
        String facility = "";
        String severity = "";
        int dest_id = 0;
        int message_num = 0;
        int error_code = 0;
        String message = "";
        String timestamp = "";
        String infoDestName = "";
        String ddLine = "";
        try {
            // Opens a connection that covers the whole cluster; on null the run logs and returns,
            // and the finally block has nothing to close.
            con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid,service,serviceName, username, password, debug);
            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
                return;
            }

            // A statement failure closes the connection at once and ends the run without measures.
            try {
                st = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", entity + " Failed to Create Statement " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName, e.toString());
                e.printStackTrace();
                closeConn(con);
                return;
            }


            System.out.println(entity + " query :" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);

            // Maps "instance/destination" to an ArrayList of four Doubles, in the order
            // informational, warning, fatal, error.
            Hashtable infoList_HT = new Hashtable();
            ArrayList varList;
            // counts per severity: informational, warning, fatal, error
            ArrayList summaryList = new ArrayList();
            String SUM = "";
            String INF_M = "";
            String WARNING_M = "";
            String FATAL_M = "";
            String ERROR_M = "";

            int SUMMARY_CNT = 0;
            double INF_M_CNT = 0;
            double WARNING_M_CNT = 0;
            double FATAL_M_CNT = 0;
            double ERROR_M_CNT = 0;
            parentKey = "";
            // Pre-fills the four slots with zero, so set(0..3) below is always in range and the
            // "Summary" fallback reports zeros.
            for (int i = 0; i <= 3; i++) {
                summaryList.add(new Double(0));
            }
            rs = st.executeQuery(query);
            while (rs.next()) {
                inst_id = rs.getString(1);
                dest_name = rs.getString(2);
                facility = rs.getString(3);
                severity = rs.getString(4);
                dest_id = rs.getInt(5);
                message_num = rs.getInt(6);
                error_code = rs.getInt(7);
                message = rs.getString(9);

                // Rows without an instance or a destination name cannot form a key and are
                // skipped.
                if (inst_id == null || inst_id.trim().length() == 0 || dest_name == null || dest_name.trim().length() == 0)
                    continue;

                infoDestName = inst_id + "/" + dest_name;
                varList = new ArrayList();



                // Rows without a severity are dropped and are counted in no slot.
                if (severity == null || severity.length() <= 0)
                    continue;

                // When the table is empty, or the key has no four-slot list yet, slot 0 of
                // summaryList is set to 1 and summaryList is stored under the key. Otherwise the
                // stored list's slot 0 is incremented in place. Example: a second informational
                // row for "DB01/LOG_ARCHIVE_DEST_2" finds the list and raises slot 0 from 1.0 to
                // 2.0.
                if (severity.equalsIgnoreCase("Informational")) {
                    if (infoList_HT != null && infoList_HT.size() > 0) {
                        varList = (ArrayList) infoList_HT.get(infoDestName);
                        if (varList == null || (varList != null && varList.size() != 4)) {
                            varList = new ArrayList();
                            summaryList.set(0, new Double(1));
                            infoList_HT.put(infoDestName, summaryList);
                        }
                        else {
                            INF_M_CNT = ((Double) varList.get(0)).doubleValue();
                            INF_M_CNT++;
                            varList.set(0, new Double(INF_M_CNT));
                            infoList_HT.put(infoDestName, varList);
                        }
                    }
                    else {
                        summaryList.set(0, new Double(1));
                        infoList_HT.put(infoDestName, summaryList);
                    }
                }
                else if (severity.equalsIgnoreCase("Warning")) {
                    if (infoList_HT != null && infoList_HT.size() > 0) {
                        varList = (ArrayList) infoList_HT.get(infoDestName);
                        if (varList == null || (varList != null && varList.size() != 4)) {
                            varList = new ArrayList();
                            summaryList.set(1, new Double(1));
                            infoList_HT.put(infoDestName, summaryList);
                        }
                        else {
                            WARNING_M_CNT = ((Double) varList.get(1)).doubleValue();
                            WARNING_M_CNT++;
                            varList.set(1, new Double(WARNING_M_CNT));
                            infoList_HT.put(infoDestName, varList);
                        }
                    }
                    else {
                        summaryList.set(1, new Double(1));
                        infoList_HT.put(infoDestName, summaryList);
                    }
                }
                else if (severity.equalsIgnoreCase("Fatal")) {
                    if (infoList_HT != null && infoList_HT.size() > 0) {
                        varList = (ArrayList) infoList_HT.get(infoDestName);
                        if (varList == null || (varList != null && varList.size() != 4)) {
                            varList = new ArrayList();
                            summaryList.set(2, new Double(1));
                            infoList_HT.put(infoDestName, summaryList);
                        }
                        else {
                            FATAL_M_CNT = ((Double) varList.get(2)).doubleValue();
                            FATAL_M_CNT++;
                            varList.set(2, new Double(FATAL_M_CNT));
                            infoList_HT.put(infoDestName, varList);
                        }
                    }
                    else {
                        summaryList.set(2, new Double(1));
                        infoList_HT.put(infoDestName, summaryList);
                    }
                }
                else if (severity.equalsIgnoreCase("Error")) {
                    if (infoList_HT != null && infoList_HT.size() > 0) {
                        varList = (ArrayList) infoList_HT.get(infoDestName);
                        if (varList == null || (varList != null && varList.size() != 4)) {
                            varList = new ArrayList();
                            summaryList.set(3, new Double(1));
                            infoList_HT.put(infoDestName, summaryList);
                        }
                        else {
                            ERROR_M_CNT = ((Double) varList.get(3)).doubleValue();
                            ERROR_M_CNT++;
                            varList.set(3, new Double(ERROR_M_CNT));
                            infoList_HT.put(infoDestName, varList);
                        }
                    }
                    else {
                        summaryList.set(3, new Double(1));
                        infoList_HT.put(infoDestName, summaryList);
                    }

                    // The detail line joins dest_id, facility, message number, error code and
                    // message text with the shared separator. The timestamp column is not part of
                    // it.
                    ddLine = dest_id + fieldSep + facility + fieldSep + message_num + fieldSep + error_code + fieldSep + message;
                    // Appends to the key's existing list, or starts a new list on the key's first
                    // error.
                    if (ddHash.containsKey(infoDestName)) {
                        varList = (ArrayList) ddHash.get(infoDestName);
                        varList.add(ddLine);
                        ddHash.put(infoDestName, varList);
                    }
                    else {
                        varList = new ArrayList();
                        varList.add(ddLine);
                        ddHash.put(infoDestName, varList);
                    }
                }
            }
            System.out.println(entity + " measureHash :" + infoList_HT + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);

            // Each key becomes one measure named after it, with its four counts copied into a
            // fresh list in the fixed slot order.
            if (infoList_HT != null && infoList_HT.size() > 0) {
                Enumeration allInfoEnum = infoList_HT.keys();
                parentKey = "";
                while (allInfoEnum.hasMoreElements()) {
                    parentKey = (String) allInfoEnum.nextElement();
                    varList = (ArrayList) infoList_HT.get(parentKey);
                    ArrayList measureList = new ArrayList();
                    INF_M_CNT = ((Double) varList.get(0)).doubleValue();
                    WARNING_M_CNT = ((Double) varList.get(1)).doubleValue();
                    FATAL_M_CNT = ((Double) varList.get(2)).doubleValue();
                    ERROR_M_CNT = ((Double) varList.get(3)).doubleValue();
                    measureList.add(new Double(INF_M_CNT));
                    measureList.add(new Double(WARNING_M_CNT));
                    measureList.add(new Double(FATAL_M_CNT));
                    measureList.add(new Double(ERROR_M_CNT));

                    System.out.println(entity + " infoDestName :" + parentKey + " measureList :" + measureList + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName);
                    addNewMeasure(parentKey, measureList);
                }
            }
            else {
                // When no row was counted, a single "Summary" measure is registered with
                // summaryList, which at this point still holds its four pre-filled zeros.
                parentKey = "Summary";
                varList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    varList.add(new Double(0));
                }
                addNewMeasure(parentKey, summaryList);
            }
            // Closed here on success, and again in finally on every path. The second close goes to
            // the same objects, which the JDBC contract treats as a no-op.
            closeRs(rs);
            closeStmt(st);
            closeConn(con);
        } catch (Exception e) {
            System.out.println("Exception Occured in [" + this.getClass().getName() + "].computeMeasures():" + e.toString());
            e.printStackTrace();
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading " + "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:"+serviceName, e.toString());
        } finally {
            closeRs(rs);
            closeStmt(st);
            closeConn(con);
        }

    }

    /**
     * Close failures on the result set are swallowed without any output.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Prints but never propagates failures, including any Throwable, so cleanup cannot abort the
     * caller.
     */
    private void closeStmt(Statement st) {
        if (st != null) {
            try {
                st.close();
                st = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same policy as closeStmt: failures are printed and not rethrown.
     */
    private void closeConn(Connection con) {
        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Drops the detail lines of the last run by replacing the map.
     */
    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * Standalone entry point: it builds the test from the command-line parameters and runs a
     * single pass with an empty cache.
     */
    public static void main(String args[]) {
        OraRacDgErrorTest obj = new OraRacDgErrorTest(args);
        Hashtable measureCache = new Hashtable();
        obj.computeMeasures(measureCache);
    }

}
