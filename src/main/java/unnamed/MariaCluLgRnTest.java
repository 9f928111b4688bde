/*
 * Finds long-running statements on each member of a MariaDB/MySQL cluster and turns them into
 * measures and detail lines. computeMeasures reads the host:port list from the inherited
 * clusterStatusHash and opens one JDBC connection per member. On each it runs SHOW FULL
 * PROCESSLIST and keeps non-sleeping processes at or over the configured threshold, sorted by
 * time. It builds one field-separated detail line per process, with an EXPLAIN plan rendered as an
 * HTML table where possible. The lines go into longRunHash under the member host, and a count and
 * a longest time are reported per host through addNewMeasure. MariaCluLgRnTest_DD later reads
 * longRunHash, and freeTest replaces it.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MariaCluLgRnTest extends MariaClusterMetricsBase {
    /**
     * Holds the raw threshold text; the constructor overwrites it from the elapsedtime_in_seconds
     * parameter.
     */
    private String elapsedTime = "10";
    /**
     * Threshold in seconds compared against each process's Time column; it stays 0 if the text
     * does not parse.
     */
    private double elapsedTimeSeconds = 0;
    private Properties props = null;
    /**
     * Maps cluster host to an ArrayList of detail strings. It is public because
     * MariaCluLgRnTest_DD reads it directly from this instance.
     */
    public Hashtable longRunHash = new Hashtable();

    public MariaCluLgRnTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        elapsedTime = getValueForParam("elapsedtime_in_seconds");

        // A missing parameter, or the words NULL or none in any case, falls back to the 10 second
        // default.
        if(elapsedTime == null || elapsedTime.equalsIgnoreCase("NULL") || elapsedTime.equalsIgnoreCase("none")){
            elapsedTime = "10";
        }
        try {
            // Text such as "ten" throws here, gets printed and leaves the threshold at 0, so every
            // non-sleeping process then qualifies.
            elapsedTimeSeconds = Double.parseDouble(elapsedTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
    }

    //This test uses DBConnection
    public void computeMeasures(Hashtable p) {
        // Its argument p is not read. con, stmt and rset are reused across member hosts, and the
        // finally block closes whatever the last host left open.
        String strMethodNamePfix = " [computeMeasures]:";
        String qry = "SHOW FULL PROCESSLIST";
        Connection con = null;
        Statement stmt = null;
        ResultSet rset = null;
        ArrayList memPortInfo = new ArrayList();
        String nodeStr = "";
        String clusterHost = "";
        String clusterPort = "";
        try {
            String strDriver= "com.mysql.cj.jdbc.Driver";

            // Loads the MySQL Connector/J driver class so DriverManager can resolve the jdbc:mysql
            // URLs built below.
            Class.forName(strDriver);

            // Without a memberInfo entry, nothing is queried and no measures are added.
            if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
                memPortInfo = (ArrayList)clusterStatusHash.get("memberInfo");

                if(memPortInfo != null && memPortInfo.size() > 0) {
                    for(int i = 0; i < memPortInfo.size(); i++){
                        nodeStr = (String)memPortInfo.get(i);
                        String javaURL = null;
                        printOut(strMethodNamePfix + " nodeString ::" + nodeStr + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
                        // Each memberInfo element may hold several members separated by commas, so
                        // "nodeA:3306,nodeB:3307" yields two hosts checked in turn.
                        StringTokenizer stMem = new StringTokenizer(nodeStr, ",");

                        while (stMem.hasMoreTokens()) {
                            String memberInfo = stMem.nextToken();
                            // Tokens without a colon are skipped without any log line.
                            if(memberInfo != null && memberInfo.indexOf(":") > -1) {
                                clusterHost = memberInfo.substring(0, memberInfo.indexOf(":"));
                                // The port is everything after the first colon, so "nodeA:3306"
                                // gives host nodeA and port 3306.
                                clusterPort = memberInfo.substring(memberInfo.indexOf(":") + 1, memberInfo.length());
                                String  ssltest = "";
                                printOut(strMethodNamePfix + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
                                // The inherited isSSL flag picks between a TLSv1.2 connection and
                                // a plain one. Both variants pin serverTimezone to UTC.
                                if(isSSL){
                                    javaURL = "jdbc:mysql://" + clusterHost + ":" + clusterPort + "/" + db + "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
                                }else{
                                    javaURL = "jdbc:mysql://" + clusterHost + ":" + clusterPort + "/" + db + "?useSSL=false&serverTimezone=UTC";
                                }
                                try{
                                // A failed connect is logged and handled by the null check below
                                // rather than aborting the other hosts.
                                con = DriverManager.getConnection(javaURL, userName, password);
                                }catch(Exception ee){
                                    logToErrorFile("ERROR:", entity + " Exception while establish connection clusterHost " + clusterHost +  " reportingName :" + reportingName + " clusterPort " + clusterPort, ee.toString());
                                    ee.printStackTrace();
                                }
                                // The host is skipped entirely, so no measure is added for it in
                                // this run.
                                if(con == null) {
                                    logToErrorFile("ERROR:", entity , " Connection is null for this clusterHost " + clusterHost + " reportingName :" + reportingName + " clusterPort " + clusterPort);
                                    continue;
                                }
                                try {
                                    stmt = con.createStatement();
                                } catch (Exception ie) {
                                    logToErrorFile("ERROR:", entity + " Failed to Create Statement clusterHost :" + clusterHost + " reportingName :" + reportingName + " clusterPort :" + clusterPort, ie.toString());
                                    closeConn(con);
                                    ie.printStackTrace();
                                    continue;
                                }
                                ArrayList processRowList = new ArrayList();
                                // SHOW FULL PROCESSLIST returns Id, User, Host, db, Command, Time,
                                // State and Info in that order. FULL makes Info carry the whole
                                // statement text instead of a prefix.
                                rset = stmt.executeQuery(qry);
                                while (rset.next()) {
                                    String idStr = rset.getString(1);
                                    String userStr = rset.getString(2);
                                    String hostStr = rset.getString(3);
                                    String dbStr = rset.getString(4);
                                    String commandStr = rset.getString(5);
                                    String timeStr = rset.getString(6);
                                    String stateStr = rset.getString(7);
                                    String infoStr = rset.getString(8);

                                    // Null, empty, "null" and "NaN" values become "-" so later
                                    // string comparisons and concatenation never see null.
                                    idStr = (idStr == null || idStr.equalsIgnoreCase("null") || idStr.equalsIgnoreCase("") || idStr.equalsIgnoreCase("NaN") || idStr.length() == 0) ? "-" : idStr;
                                    userStr = (userStr == null || userStr.equalsIgnoreCase("null") || userStr.equalsIgnoreCase("") || userStr.equalsIgnoreCase("NaN") || userStr.length() == 0) ? "-" : userStr;
                                    hostStr = (hostStr == null || hostStr.equalsIgnoreCase("null") || hostStr.equalsIgnoreCase("") || hostStr.equalsIgnoreCase("NaN") || hostStr.length() == 0) ? "-" : hostStr;
                                    dbStr = (dbStr == null || dbStr.equalsIgnoreCase("null") || dbStr.equalsIgnoreCase("") || dbStr.equalsIgnoreCase("NaN") || dbStr.length() == 0) ? "-" : dbStr;
                                    commandStr = (commandStr == null || commandStr.equalsIgnoreCase("null") || commandStr.equalsIgnoreCase("") || commandStr.equalsIgnoreCase("NaN") || commandStr.length() == 0) ? "-" : commandStr;
                                    // Time gets "0" instead of "-" so parseInt below succeeds. A
                                    // process without a time then only qualifies when the
                                    // threshold is 0.
                                    timeStr = (timeStr == null || timeStr.equalsIgnoreCase("null") || timeStr.equalsIgnoreCase("") || timeStr.equalsIgnoreCase("NaN") || timeStr.length() == 0) ? "0" : timeStr;
                                    stateStr = (stateStr == null || stateStr.equalsIgnoreCase("null") || stateStr.equalsIgnoreCase("") || stateStr.equalsIgnoreCase("NaN") || stateStr.length() == 0) ? "-" : stateStr;
                                    infoStr = (infoStr == null || infoStr.equalsIgnoreCase("null") || infoStr.equalsIgnoreCase("") || infoStr.equalsIgnoreCase("NaN") || infoStr.length() == 0) ? "-" : infoStr;

                                    // A non-integer time throws NumberFormatException. It reaches
                                    // the outer catch and ends processing for all remaining hosts.
                                    int timeVal = Integer.parseInt(timeStr);

                                    // With a threshold of 10, a Query running 12 s is kept, one at
                                    // 9 s is dropped, and a Sleep idle for 500 s is dropped
                                    // regardless of time.
                                    if(timeVal >= elapsedTimeSeconds && ! commandStr.equalsIgnoreCase("sleep")){
                                        // Row layout is id, user, host, db, command, time, state,
                                        // info at indices 0 to 7. Time is stored as a Double at
                                        // index 5 for the sorter and for getDoubleVal.
                                        ArrayList processRow = new ArrayList();
                                        processRow.add(new String(idStr));
                                        processRow.add(new String(userStr));
                                        processRow.add(new String(hostStr));
                                        processRow.add(new String(dbStr));
                                        processRow.add(new String(commandStr));
                                        processRow.add(new Double(timeVal));
                                        processRow.add(new String(stateStr));
                                        processRow.add(new String(infoStr));
                                        processRowList.add(processRow);
                                    }
                                }
                                closeRset(rset);
                                // The rows are ordered by time, longest first, so row 0 carries
                                // the largest elapsed time.
                                ArrayList sortedList = getSortList(processRowList);
                                printOut(strMethodNamePfix + " clusterHost ::" + clusterHost + " sortedList ::" + sortedList);
                                // The count of qualifying processes; it stays 0 when none passed
                                // the filter.
                                int available = 0;
                                ArrayList ddList = new ArrayList();
                                double longRunningTimeInSec = 0;

                                if(sortedList != null && sortedList.size() > 0) {
                                    available = sortedList.size();

                                    for(int k = 0; k < sortedList.size(); k++){
                                        String ddString = "";
                                        ArrayList row = (ArrayList) sortedList.get(k);
                                        String processID = (String) row.get(0);
                                        String userName = (String) row.get(1);
                                        String sourceHost = (String) row.get(2);
                                        String dbName = (String) row.get(3);
                                        String command = (String) row.get(4);
                                        double timeInSec = getDoubleVal((Double)row.get(5));
                                        String state = (String) row.get(6);
                                        String query = (String) row.get(7);

                                        // The longest time is taken from the first sorted row only
                                        // while the inherited firstTime flag is set. Because it is
                                        // cleared here, later hosts in the same call report 0 for
                                        // it.
                                        if(firstTime) {
                                            longRunningTimeInSec = timeInSec;
                                            firstTime = false;
                                        }
                                        String ddWithExePlan;
                                        // EXPLAIN is only attempted when both a database and a
                                        // statement are known. Otherwise "-" fills the plan field,
                                        // so every line ends up as id, user, source host, db,
                                        // time, state, query, plan, with command left out.
                                        if(! dbName.equalsIgnoreCase("-") && ! query.equalsIgnoreCase("-") ){
                                                // This runs on this host's open connection and
                                                // issues USE on it, switching that session's default
                                                // database for each process in turn.
                                                ddWithExePlan = getExplainPlanDetails(con, processID + fieldSep + userName + fieldSep + sourceHost + fieldSep + dbName + fieldSep + timeInSec + fieldSep  + state + fieldSep + query, dbName, query, clusterHost);
                                        }else{
                                            ddWithExePlan = processID + fieldSep + userName + fieldSep + sourceHost + fieldSep + dbName + fieldSep + timeInSec + fieldSep  + state + fieldSep + query + fieldSep + "-";
                                        }
                                        ddList.add(ddWithExePlan);
                                        // The same list is re-put on every iteration. A host with
                                        // no qualifying rows leaves any entry already in the table
                                        // untouched.
                                        longRunHash.put(clusterHost, ddList);
                                    }
                                }
                                closeRS(rset);
                                closeST(stmt);
                                closeConn(con);
                                ArrayList measureList = new ArrayList();
                                // Measures are added in the order count, then longest time. For
                                // times 45 and 12 with firstTime set, the list is [2.0, 45.0].
                                measureList.add(new Double(available));
                                measureList.add(new Double(longRunningTimeInSec));
                                printOut(strMethodNamePfix + " longRunHash ::" + longRunHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
                                printOut(strMethodNamePfix + " measureList ::" + measureList + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
                                // The measure key is the bare cluster host, the same key used in
                                // longRunHash, which the detail class looks up by entity without
                                // its leading "+".
                                addNewMeasure(clusterHost, measureList);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown out of one host's processing lands here and skips every
            // remaining host. Measures already added stay in place.
            e.printStackTrace();
            printOutStackTrace(strMethodNamePfix + " Exception while excuting computeMeasures for the targetHost ::" + targetHost + " PortNo :" + portNo + " Database ::" + db, e);
        } finally {
            closeRS(rset);
            closeST(stmt);
            closeConn(con);
        }
    }

    /**
     * Returns ddWithExePlan plus fieldSep plus either an HTML table of the EXPLAIN rows or "-". On
     * any exception escaping the outer try, it returns an empty string instead.
     */
    public String getExplainPlanDetails(Connection con, String ddWithExePlan, String dbName, String query, String clusterHost){

        String strMethodNamePfix = "[getExplainPlanDetails] :";
        String exePlan = "";

        Statement stmt = null;
        ResultSet rset = null;

        //Create an Explain plan query from running query
        String dbQry = "USE " + quoteIdentifier(dbName);
        // The statement text is appended after USE succeeds, so the plan is computed in the
        // process's database.
        String epQry = "EXPLAIN ";
        String strFirstToken = "";
        String statement = query;
        try{
            // Splits on whitespace; an empty statement leaves the first token as "", which is not
            // treated as SHOW.
            StringTokenizer stSql = new StringTokenizer(statement);
            if(stSql.hasMoreTokens()){
                strFirstToken = stSql.nextToken();
            }
            // No explain plan is fetched for SHOW queries
            if(strFirstToken.equalsIgnoreCase("show")){
                // A SHOW statement gets "-" as its plan without touching the connection.
                return ddWithExePlan + fieldSep + "-";
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                printOutStackTrace(strMethodNamePfix + " Exception while create statement for Host::" + clusterHost, e);
                e.printStackTrace();
                return ddWithExePlan + fieldSep + "-";
            }
            printOut(strMethodNamePfix + " useDbQuery :" + dbQry + " clusterHost::" + clusterHost);
            // USE makes unqualified table names in the captured statement resolve as they did in
            // the original session. A failure here goes to the outer catch.
            stmt.execute(dbQry);
            epQry = epQry + statement;
            printOut(strMethodNamePfix + " explainQuery :" + epQry + " clusterHost::" + clusterHost);

            StringBuffer data = new StringBuffer();
            // The table opening tag is written up front but only used if at least one plan row
            // arrives.
            data.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");
            int count = 0;
            String exePlanData = "-";
            boolean foundResult = false;
            try {
                // On failure rset stays null, the loop below is skipped and the plan field becomes
                // "-".
                rset = stmt.executeQuery(epQry);
            } catch (Exception e) {
                printOutStackTrace(strMethodNamePfix + " Exception while execute Query for the clusterHost ::" + clusterHost, e);
                e.printStackTrace();
            }
            while (rset != null && rset.next()) {
                // Ten column names are read on every row; a result with fewer than ten columns
                // throws, and the outer catch then returns an empty string.
                ResultSetMetaData rsmd = rset.getMetaData();
                String id_col = rsmd.getColumnName(1);
                String select_type = rsmd.getColumnName(2);
                String table_col = rsmd.getColumnName(3);
                String type_col = rsmd.getColumnName(4);
                String possible_key_col = rsmd.getColumnName(5);
                String key_col = rsmd.getColumnName(6);
                String key_len_col = rsmd.getColumnName(7);
                String ref_col = rsmd.getColumnName(8);
                String rows_col = rsmd.getColumnName(9);
                String filtered_col = rsmd.getColumnName(10);
                // The header row, built from the column names, is written only before the first
                // data row.
                if (count == 0) {
                    data.append("<tr><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + id_col +
                    "</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + select_type +
                    "</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + table_col + "</td><td align='center' class='lineright padding4 table_head' style='font-size: 12px !important'>" + type_col +  "</td><td class='lineright padding4 table_head' align='center'>" + possible_key_col +
                    "</td><td class='lineright padding4 table_head' align='center'>" + key_col + "</td><td class='lineright padding4 table_head' align='center'>" + key_len_col+ "</td><td class='lineright padding4 table_head' align='center'>" + ref_col +
                    "</td><td class='lineright padding4 table_head' align='center'>" + rows_col + "</td><td  class='lineright padding4 table_head' align='center'>" + filtered_col + "</td></tr>");
                }
                count++;
                foundResult = true;
                String temp_id_col = rset.getString(1);
                String temp_select_type_col = rset.getString(2);
                String temp_table_col = rset.getString(3);
                String temp_type_col = rset.getString(4);
                String temp_possible_key_col = rset.getString(5);
                String temp_key_col = rset.getString(6);
                String temp_key_len_col = rset.getString(7);
                String temp_ref_col = rset.getString(8);
                String temp_rows_col = rset.getString(9);
                String temp_filtered_col = rset.getString(10);

                // Null, blank and "null" cells are shown as "-" so the table has no empty cells.
                if(temp_id_col == null || temp_id_col.trim().equalsIgnoreCase("null") || temp_id_col.trim().length() == 0){
                    temp_id_col = "-";
                }
                if(temp_select_type_col == null || temp_select_type_col.trim().equalsIgnoreCase("null") || temp_select_type_col.trim().length() == 0){
                    temp_select_type_col = "-";
                }
                if(temp_table_col == null || temp_table_col.trim().equalsIgnoreCase("null") || temp_table_col.trim().length() == 0){
                    temp_table_col = "-";
                }
                if(temp_type_col == null || temp_type_col.trim().equalsIgnoreCase("null") || temp_type_col.trim().length() == 0){
                    temp_type_col = "-";
                }
                if(temp_possible_key_col == null || temp_possible_key_col.trim().equalsIgnoreCase("null") || temp_possible_key_col.trim().length() == 0){
                    temp_possible_key_col = "-";
                }
                if(temp_key_col == null || temp_key_col.trim().equalsIgnoreCase("null") || temp_key_col.trim().length() == 0){
                    temp_key_col = "-";
                }
                if(temp_key_len_col == null || temp_key_len_col.trim().equalsIgnoreCase("null") || temp_key_len_col.trim().length() == 0){
                    temp_key_len_col = "-";
                }
                if(temp_ref_col == null || temp_ref_col.trim().equalsIgnoreCase("null") || temp_ref_col.trim().length() == 0){
                    temp_ref_col = "-";
                }
                if(temp_rows_col == null || temp_rows_col.trim().equalsIgnoreCase("null") || temp_rows_col.trim().length() == 0){
                    temp_rows_col = "-";
                }
                if(temp_filtered_col == null || temp_filtered_col.trim().equalsIgnoreCase("null") || temp_filtered_col.trim().length() == 0){
                    temp_filtered_col = "-";
                }

                data.append("<tr><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_id_col + "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_select_type_col+
                        "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_table_col + "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_type_col+
                        "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_possible_key_col + "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_key_col+
                        "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_key_len_col + "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_ref_col+
                        "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_rows_col + "</td><td align='center' class='padding2 tdborder_ad fontSizethrshold'>" + temp_filtered_col+ "</td></tr>");
            }

            closeST(stmt);
            closeRS(rset);
            data.append("</table>");
            // With no rows the plan stays "-", matching the value used when EXPLAIN is skipped.
            if (foundResult) {
                exePlanData = data.toString();
            }

            printOut(strMethodNamePfix + " exePlan :" + exePlanData + " clusterHost::" + clusterHost);

            exePlan = ddWithExePlan + fieldSep + exePlanData;
            printOut(strMethodNamePfix + " ddWithExePlan :" + exePlan + " clusterHost::" + clusterHost);

        } catch (Exception e1) {
            e1.printStackTrace();
            printOutStackTrace(strMethodNamePfix + " Exception while uploading for the clusterHost ::" + clusterHost, e1);
            // At this point exePlan still holds its initial empty value for failures before the
            // final concatenation, so the caller stores an empty detail line.
            return exePlan;
        } finally {
            closeRS(rset);
            closeST(stmt);
        }
        return exePlan;
    }

    private String quoteIdentifier(String name) {
        // Backtick-quotes a name and doubles embedded backticks, so my`db becomes `my``db`,
        // keeping a database name from ending the USE identifier early.
        return "`" + name.replace("`", "``") + "`";
    }

    private ArrayList getSortList(ArrayList processList) {
        ArrayList sortedList = new ArrayList();
        // A null or empty input returns a fresh empty list rather than calling the sorter.
        if(processList != null && processList.size() > 0){
            // Asks EgSorter for a descending Double sort on column 6, the sixth entry of each row,
            // which holds the elapsed time.
            EgSorter sortObj = new EgSorter(processList,6);
            sortedList = (ArrayList) sortObj.sort(6, "Double", "desc");
        }
        return sortedList;
    }

    public void freeTest() {
        // Swaps in a new table so detail lines from an earlier run are not uploaded again.
        longRunHash = new Hashtable();
    }

    /**
     * Tolerates null and swallows close errors. Setting the parameter to null changes only this
     * local copy, not the caller's variable.
     */
    void closeRS(ResultSet rset) {
        try {
            if (rset != null) {
                rset.close();
            }
            rset = null;
        } catch (Exception ez) {
            rset = null;
        }
    }

    /**
     * Same null-tolerant, exception-swallowing close as closeRS, for a Statement.
     */
    void closeST(Statement st) {
        try {
            if(st !=null){
                st.close();
            }
            st = null;
        } catch (Exception ez) {
            st = null;
        }
    }

    /**
     * Same null-tolerant, exception-swallowing close as closeRS, for a Connection.
     */
    protected void closeConn(Connection con) {
        try {
            if(con != null) {
                con.close();
            }
            con = null;
        } catch (Exception ez) {
            con = null;
        }
    }

    /**
     * Null or blank text yields -5.0 rather than 0; non-numeric text throws NumberFormatException.
     */
    private double getDoubleValue(String strValue) {
        double value = 0;
        if(strValue != null && strValue.trim().length() > 0) {
            value = Double.parseDouble(strValue);
        } else { value = -5.0; }
        return value;
    }

    public static void main(String[] args) {
        // Runs one collection pass from command-line arguments; the empty Hashtable is not read by
        // computeMeasures.
        MariaCluLgRnTest m = new MariaCluLgRnTest(args);
        m.computeMeasures(new Hashtable());
    }
}
