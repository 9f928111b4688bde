/*
 * Reports SQL Server requests that have been suspended on a wait for at least a configured number
 * of seconds, grouped by wait type. The constructor reads the connection parameters, the exclusion
 * list and the wait threshold, and builds the fixed query once. computeMeasures then connects
 * through ConnectionManager, passes a one-time version check and walks the result rows. Each row
 * becomes a separator-joined detail string collected in ddhash, and its wait in seconds goes into
 * a per-run table. From that table the count, average and maximum per wait type, plus a summary
 * across types, are emitted as measures, while freeTest discards the collected details.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlQueryWaitTest extends GenericTest {

    /**
     * Three values per wait type and for the summary: row count, average wait and maximum wait,
     * all in seconds.
     */
    private static final int i_measureCount = 3;
    /**
     * Detail rows keyed by wait type, each value a list of separator-joined row strings; it grows
     * across computeMeasures calls and is replaced only by freeTest.
     */
    public Hashtable ddhash = new Hashtable();
    public Hashtable top10dd = new Hashtable();
    private String user = new String("");
    private String passwd = new String("");
    private String instance = new String("");
    private String domain = new String("");
    private String ssl = "false";
    private Connection conn = null;
    private boolean isvalidTest = false;
    private boolean validCheckDone = false;
    ArrayList excludeInfo;
    /**
     * Separator shared by every instance of this class, loaded once in the constructor; an empty
     * value means it has not been loaded yet, and fieldSepLock guards that load.
     */
    private static String fieldSep = new String("");
    private static String fieldSepLock = new String("x");
    private double version = 0.0;
    private boolean isNTLMv2 = false;
    public String useoption = "";
    private boolean firstTime = true;
    private Properties infoProperties;
    String s_query = "";
    private boolean isMessageLogged = false;
    /**
     * Default of 120 seconds, replaced by the timeout(seconds) parameter and passed to every
     * ConnectionManager call.
     */
    private int timeoutSecs= 120;

    private boolean isInfoCheck=true;

    private String waitTimeSecondsStr= "";
    /**
     * Minimum wait, in seconds, a request must have reached to be reported; it is converted to
     * milliseconds when the query is built.
     */
    private double waitTimeSeconds=10.0;

    public MsSqlQueryWaitTest(String args[]) {
        super(args);
        setMeasureCount(i_measureCount);
        isNewDynamicInfoTest = true;
        try {
            user = getValueForParam("user");
            passwd = getValueForParam("password");
            instance = getValueForParam("instance");
            domain = getValueForParam("domain");
            ssl = getValueForParam("ssl");
            String isntlmv2 = getValueForParam("isntlmv2");
            // Only true, yes or y, in any case and with surrounding spaces ignored, enable NTLMv2;
            // anything else, including a missing value, leaves it off.
            if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y")))
                isNTLMv2 = true;
            else
                isNTLMv2 = false;
            // y or yes becomes true; any other value, including null, passes through unchanged.
            if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
                ssl = "true";
            // Comma list of wait types to skip, stored trimmed and upper-cased so the match in
            // computeMeasures ignores case; an empty value or none leaves the list null.
            String str = getValueForParam("exclude_info");
            if (str != null && str.length() > 0 && !(str.equalsIgnoreCase("none"))) {
                try {
                    StringTokenizer st = new StringTokenizer(str, ",");
                    excludeInfo = new ArrayList();
                    while (st.countTokens() > 0) {
                        String infoStr = st.nextToken().trim().toUpperCase();
                        excludeInfo.add(infoStr);
                    }
                } catch (Exception e) {
                    logToErrorFile("Error :", " MsSqlQueryWaitTest StringTokenizer ", e.toString());
                    e.printStackTrace();
                }
            }
            // The threshold must parse as an integer: 2.5 fails and falls back to 10 seconds, and
            // a blank or missing value keeps the default.
            this.waitTimeSecondsStr = getValueForParam("waittime_in_seconds");
            if(waitTimeSecondsStr!= null && waitTimeSecondsStr.trim().length()> 0){

                try {
                    waitTimeSeconds= Integer.parseInt(waitTimeSecondsStr);
                }catch (NumberFormatException nfe){
                    waitTimeSeconds= 10.0;
                    nfe.printStackTrace();
                }

            }

            // The literal strings NULL and none, in any case, count as unset and become empty.
            if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
                user = "";
            if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
                passwd = "";
            if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
                instance = "";
            if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
                domain = "";
            // A timeout that is missing, NULL, none or not an integer ends up as 120 seconds.
            String timeoutStr = getValueForParam("timeout(seconds)");
            if (timeoutStr == null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none"))
                timeoutStr = "120";

            try {

                timeoutSecs = Integer.parseInt(timeoutStr);

            } catch (Exception e) {

                timeoutSecs = 120;

            }
            // Threshold in milliseconds, the unit of wait_time; 10 seconds gives 10000.0, which is
            // concatenated into the query text.
            double dd = this.waitTimeSeconds * 1000;

            // Suspended requests joined to their session and connection, with the statement text
            // from the request's sql_handle, at or above the threshold and longest first.
            // computeMeasures reads columns 1 to 8 by position, so their order here must not
            // change.
            s_query = "SELECT a.session_id as session_id,b.login_name,b.host_name+'/'+c.client_net_address as host_name,b.program_name ,a.wait_type ,a.wait_time as wait_time_mls ,a.transaction_id, st.text as Query_text " +
                    "FROM sys.dm_exec_requests a CROSS APPLY sys.dm_exec_sql_text(a.sql_handle) st, sys.dm_exec_sessions b,sys.dm_exec_connections c " +
                    "WHERE a.status = 'suspended' and a.session_id = b.session_id and a.session_id=c.session_id and b.session_id=c.session_id and " +
                    " a.wait_time >= "+dd+" ORDER BY WAIT_TIME DESC";

            System.out.println(entity + "  selectQuery :" + s_query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

            targetHost = IPV6Helper.getValidIPAddress(targetHost);
            // Double-checked so that only the first instance to arrive loads the separator from
            // EgTesterInfo; later instances see a non-empty value and skip the lock.
            if (fieldSep.length() == 0) {
                synchronized (fieldSepLock) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo teInfo = new EgTesterInfo("agent");
                        fieldSep = teInfo.getDDSeparator1();
                    }
                }
            }

            this.needAgentlessDD = true;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR:", entity + " exception happened in constructor for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
        }
    }
    @Override
    public void computeMeasures(Hashtable hashtable) {
        // The connection option string and the connection properties are built on the first call
        // only and reused by later calls.
        if(this. isInfoCheck){

            System.out.println(this.entity + " (First time check) isInfoCheck::" + this. isInfoCheck + " for targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : " + instance);
            this. isInfoCheck = false;
            this.useoption = ConnectionManager.establishConnection(this.entity, this.targetHost, this.user, this.passwd, this.instance, "master", this.portNo, this.ssl, isNTLMv2, this.domain, this.debug, this.timeoutSecs);
            this.infoProperties = ConnectionManager
                    .getProperties(this.user, this.passwd, this.domain, isNTLMv2);
        }

        // The version check repeats on each call until it returns a non-empty list, and an empty
        // or null answer ends the call with no measures. Once it answers, a first element of 1
        // marks the server as supported.
        if(!validCheckDone){
            ArrayList verMsg = ConnectionManager.checkVersion(this.entity, this.targetHost, this.useoption, this.infoProperties, this.debug, this.timeoutSecs);
            if(verMsg!= null && verMsg.size() > 0){
                validCheckDone = true;
                if(((String)verMsg.get(0)).equalsIgnoreCase("1")){
                    this.isvalidTest = true;
                }
            }else{
                return;
            }

        }
        // An unsupported server logs its message once and reports nothing on this or any later
        // call.
        if(!isvalidTest){
            if(!this.isMessageLogged){
                this.isMessageLogged = true;
                logToErrorFile("Info :", " MsSqlQueryWaitTest support from MsSql server 2005 onwards ", this.targetHost);
            }
            isNewDynamicInfoTest = true;
            return;
        }
        Statement stmt = null;
        ResultSet rs = null;
        String sessionId = "";
        String loginName = "";
        String hostName = "";
        String programName = "";
        String waitType = "";
        String waitTime = "";
        String transactionId = "";
        String queryText = "";
        double waitTimeSeconds = 0;
        double avg = 0;
        double sum = 0;
        double max = 0;
        double min = 0;
        String info = "";
        String query_text = "";

        // A connection is obtained on each run and closed in the finally block.
        conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.useoption, this.infoProperties, this.debug,this.timeoutSecs);

        if (conn == null) {
            logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : " + instance);
            return;
        }
        try {
            stmt = conn.createStatement();
            // Each query is limited to 15 seconds, separate from the connection timeout.
            stmt.setQueryTimeout(15);
        } catch (Exception e) {
            logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : " + instance, e.toString());
            closeStmt(stmt);
            closeConn(conn);
            e.printStackTrace();
            return;
        }
        try {
            // Per-run wait times in seconds, keyed by wait type; unlike ddhash it starts empty on
            // every call.
            Hashtable hash = new Hashtable();
            rs = stmt.executeQuery(s_query);


            while (rs.next()) {
                if(this.debug) {
                    System.out.println("[MsSqlQueryWaitTest]inside result set");
                }


                sessionId = rs.getString(1);
                loginName = rs.getString(2);
                hostName = rs.getString(3);
                programName = rs.getString(4);
                waitType = rs.getString(5);
                // Rows with no wait type are skipped, since the wait type is the grouping key.
                if(waitType== null || waitType.trim().length()== 0){
                    continue;
                }

                info = "";
                if (waitType != null && waitType.trim().length() > 0) {
                    info = waitType.toUpperCase();
                    // Both sides are upper-cased, so an exclusion entry of lck_m_x skips rows of
                    // type LCK_M_X.
                    if (excludeInfo != null && excludeInfo.size() > 0 && excludeInfo.contains(info)) {
                        continue;
                    }
                }
                waitTime = rs.getString(6);
                if ((waitTime == null) || (waitTime.trim().equals("")) || waitTime.equalsIgnoreCase("null"))
                    waitTime = "0";

                // A missing wait counts as 0, and milliseconds become seconds, so 25000 gives
                // 25.0.
                waitTimeSeconds = Double.parseDouble(waitTime);
                waitTimeSeconds=waitTimeSeconds/1000;
                transactionId = rs.getString(7);
                queryText = rs.getString(8);
                StringBuffer buffer = new StringBuffer();
                // query_text keeps its previous value when a row has no query text
                if (queryText != null && queryText.trim().length() > 0) {
                    // Multi-line statement text is collapsed to one line, each line trimmed and
                    // the lines joined by single spaces.
                    StringTokenizer st = new StringTokenizer(queryText, "\n");
                    while (st.hasMoreTokens()) {
                        buffer.append(st.nextToken().trim());
                        if (st.hasMoreTokens()) {
                            buffer.append(" ");
                        }
                    }
                    query_text = buffer.toString();
                }
                loginName = EgTest.getValidValue(loginName, 64);
                hostName = EgTest.getValidValue(hostName, 64);
                programName = EgTest.getValidValue(programName, 64);
                String waitTimeSecondsStr = waitTimeSeconds+"";
                waitTimeSecondsStr = EgTest.getValidValue(waitTimeSecondsStr, 64);
                transactionId = EgTest.getValidValue(transactionId, 64);

                // A null or blank field becomes a dash, so every position in the joined string
                // holds a value.
                sessionId = getValue(sessionId);
                loginName = getValue(loginName);
                hostName = getValue(hostName);
                programName = getValue(programName);
                transactionId = getValue(transactionId);
                query_text = getValue(query_text);

                // Seven fields in fixed order: session, login, host, program, wait seconds,
                // transaction and query text; the wait type is not in the string but serves as the
                // ddhash key.
                String value_in_pipe = sessionId + fieldSep + loginName + fieldSep + hostName + fieldSep + programName + fieldSep + waitTimeSecondsStr + fieldSep + transactionId + fieldSep + query_text;
                if(this.debug){

                    System.out.println("[MsSqlQueryWaitTest]Session_id======>" + sessionId);
                    System.out.println("[MsSqlQueryWaitTest]Login_name======>" + loginName);
                    System.out.println("[MsSqlQueryWaitTest]Host_name======>" + hostName);
                    System.out.println("[MsSqlQueryWaitTest]Program_name======>" + programName);
                    System.out.println("[MsSqlQueryWaitTest]Wait_type======>" + waitType);
                    System.out.println("[MsSqlQueryWaitTest]Wait_time======>" + waitTime);
                    System.out.println("[MsSqlQueryWaitTest]Transaction_id======>" + transactionId);
                    System.out.println("[MsSqlQueryWaitTest]query_text======>" + query_text);
                }
                // Rows with the same wait type share one list, kept in query order, longest wait
                // first.
                if (!this.ddhash.containsKey(waitType)) {
                    ArrayList sp_value = new ArrayList();
                    sp_value.add(value_in_pipe);
                    this.ddhash.put(waitType, sp_value);
                } else {
                    ArrayList sp_value = (ArrayList) this.ddhash.get(waitType);
                    sp_value.add(value_in_pipe);
                    this.ddhash.put(waitType, sp_value);
                }

                if (!hash.containsKey(waitType)) {
                    ArrayList tmpstore = new ArrayList();
                    tmpstore.add(new Double(waitTimeSeconds));
                    hash.put(waitType, tmpstore);
                } else {
                    ArrayList tmpstore = (ArrayList) hash.get(waitType);
                    tmpstore.add(new Double(waitTimeSeconds));
                    hash.put(waitType, tmpstore);
                }
                if(this.debug) {
                    System.out.println("[MsSqlQueryWaitTest]hash======>" + hash);
                    System.out.println("[MsSqlQueryWaitTest]ddhash======>" + ddhash);
                }
            }
            System.out.println(entity + " hash :" + hash + " targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : " + instance);

            // Each wait type gets count, mean and maximum seconds under its own name; waits of 12
            // and 20 seconds give 2, 16 and 20.
            if (hash != null) {
                double ss = 0.0;
                double xx = 0.0;
                double yy = 0.0;
                Enumeration<String> e = hash.keys();
                while (e.hasMoreElements()) {
                    info = (String) e.nextElement();
                    ArrayList storeVal = (ArrayList) hash.get(info);
                    double val = 0;
                    double maxx = 0.0;
                    double tt = 0.0;
                    double kk = 0.0;
                    int cntr=0;
                    int len = storeVal.size();
                    for (int i = 0; i < len; i++) {
                        double num = ((Double) storeVal.get(i)).doubleValue();
                        val += num;
                        if(maxx< num){
                            maxx= num;
                        }
                    }
                    // len is at least 1, because a list is created only together with its first
                    // value.
                    val = val / len;
                    ArrayList sp_value = new ArrayList();
                    sp_value.add(new Double(len));
                    sp_value.add(new Double(val));
                    sp_value.add(new Double(maxx));

                    if(this.debug){
                        System.out.println("[MsSqlQueryWaitTest]"+"info===>"+info +" measure===>"+sp_value);
                    }
                    addNewMeasure(info, sp_value);

                    // The summary adds up counts, averages and maxima across types; the example
                    // above plus another type with one 30-second row gives 3, 46 and 50.
                    xx = xx + len;
                    yy = yy + val;
                    ss = ss + maxx;


                }
                // The summary is emitted even when no row matched, as 0, 0 and 0.
                ArrayList sp_value = new ArrayList();
                sp_value.add(new Double(xx));
                sp_value.add(new Double(yy));
                sp_value.add(new Double(ss));
                System.out.println(entity + " Summary" + " summaryList :" + sp_value);
                addNewMeasure("Summary", sp_value);
            }
        } catch (Exception e) {
            // A failure while reading rows ends the pass; measures added before the failure
            // remain.
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " Instance : " + instance, e.toString());
            e.printStackTrace();
        } finally {
            if (rs != null)
                closeRs(rs);
            if (stmt != null)
                closeStmt(stmt);
            if (conn != null)
                closeConn(conn);
        }
    }

    @Override
    public void freeTest() {
        // Drops the detail rows collected by earlier computeMeasures calls.
        ddhash = new Hashtable();
    }
    /**
     * Close failures are ignored here, while the two helpers below print them.
     */
    private void closeRs(ResultSet rs){
        if(rs!=null){
            try{
                rs.close();
                rs = null;
            }catch(Exception ex){
            }
        }
    }

    private void closeStmt(Statement stmt){
        if(stmt != null){
            try{
                stmt.close();
                stmt = null;

            }catch(Exception ex){
                ex.printStackTrace();

            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    private void closeConn(Connection conn){
        if(conn != null){
            try{
                conn.close();
                conn = null;

            }catch(Exception ex){
                ex.printStackTrace();

            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Returns the trimmed field, or a dash when the field is null or blank.
     */
    public String getValue(String s) {
        if (s == null || s.trim().length() == 0) {
            s = "-";
        } else
            s = s.trim();
        return s;
    }


    /**
     * Runs one measurement pass with the command-line arguments.
     */
    public static void main(String[] args) {
        MsSqlQueryWaitTest testObj = new MsSqlQueryWaitTest(args);
        Hashtable info = new Hashtable();
        testObj.computeMeasures(info);
    }

}
