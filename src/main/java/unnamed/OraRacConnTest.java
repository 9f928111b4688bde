/*
 * Polls an Oracle cluster's sessions and reports, per database user and in total, how many
 * sessions are in each status and how many are blocked. computeMeasures connects and reads the
 * major version. It loads waiter-to-holder pairs from v$lock into blockerTable. Then, for a major
 * of 11 or more, it joins recent gv$session rows in memory with recent gv$sql text; otherwise it
 * runs one joined gv$session/gv$sql query. Each session becomes a separator-joined detail string,
 * grouped by user and status into the public per-status tables. Eight counts per user plus a
 * "Summary" row go to addNewMeasure, and prevInfoList keeps the reported keys so a failed run can
 * report -1.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Connection parameters are read once in the constructor, and computeMeasures does all the
 * database work on each call. The public per-status tables and blockerTable stay readable after a
 * run, and the other members help it: they trim values, parse the exclusion list and close JDBC
 * resources without throwing.
 */
public class OraRacConnTest extends GenericTest {

    private String user = "";

    private String passwd = "";

    private String oraSid = "";

    /**
     * Holds the SQL text chosen for the pre-11 path; it is rebuilt on every such run from the
     * major version, so any value left from an earlier run is replaced.
     */
    private String query = "";

    /**
     * Starts as "none", which setExcludeUser treats as "nothing to exclude"; the constructor turns
     * null, "NULL" and "none" into an empty string, which yields an empty exclusion list.
     */
    private String excludeUser = "none";

    /**
     * Lowercased user names to skip; each session's user name is lowercased before lookup, so
     * matching ignores case, and the synthetic "_BACKGROUND" name is matched as "_background".
     */
    private ArrayList al_excludeUsers = new ArrayList();

    /**
     * Stays true only when a non-blank, non-placeholder servicename was given; it is passed to
     * ConnectionManager.getOraClstrConn alongside serviceName and oraSid.
     */
    private boolean service = true;

    private String serviceName = "";

    /**
     * Static, so every instance in the JVM shares one separator; an empty value means it has not
     * been loaded yet, and the constructor fills it once.
     */
    private static String fieldSep = new String("");

    /**
     * A dedicated static object used only as the monitor for the lazy load of fieldSep; fieldSep
     * itself is reassigned, so it cannot serve as its own lock.
     */
    private static String fieldSepLock = new String("x");

    /**
     * Maps each user name to the list of its ACTIVE session detail strings, with the leading
     * status field removed; computeMeasures only adds or replaces entries per user, and freeTest
     * replaces the whole table.
     */
    public Hashtable activeDDHash = new Hashtable();

    public Hashtable inactiveDDHash = new Hashtable();

    public Hashtable killedDDHash = new Hashtable();

    public Hashtable cachedDDHash = new Hashtable();

    public Hashtable snipedDDHash = new Hashtable();

    /**
     * Maps each user name to detail strings of its sessions found blocked, again without the
     * leading field; these sessions also appear in their status table, so this is an overlapping
     * view.
     */
    public Hashtable blockedDDHash = new Hashtable();

    public Hashtable backgroundDDHash = new Hashtable();

    /**
     * Maps a waiting session's SID to the SID blocking it; rebuilt empty at the start of each
     * computeMeasures, then filled from v$lock and, on either path, from the blocking_session
     * column.
     */
    public Hashtable blockerTable = null;

    /**
     * The value reported for every measure of a previously reported key when a run cannot produce
     * real numbers.
     */
    private static final double DEFAULT_MINUS_ONE = -1;

    // if the test fails...send these infoInstance values

    // it maintains only user level infoInstance and not ddLevel infoInstance
    private ArrayList prevInfoList = new ArrayList();

    /**
     * Reads username, password, orasid, exclude_user and servicename through the superclass
     * parameter lookup, normalizing placeholders, then loads the shared field separator. Any
     * exception is logged and swallowed, so the object is still built; unread fields keep their
     * initial values.
     */
    public OraRacConnTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        try {
            isNewDynamicInfoTest = true;
            user = getValueForParam("username");
            passwd = getValueForParam("password");
            oraSid = getValueForParam("orasid");
            excludeUser = getValueForParam("exclude_user");
            serviceName = getValueForParam("servicename");
            // The literal strings "NULL" and "none", in any case, are treated like a missing
            // value, so a configuration can leave a credential blank explicitly.
            if (user == null || user.equalsIgnoreCase("NULL")
                    || user.equalsIgnoreCase("none"))
                user = "";
            if (passwd == null || passwd.equalsIgnoreCase("NULL")
                    || passwd.equalsIgnoreCase("none"))
                passwd = "";
            if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
                    || oraSid.equalsIgnoreCase("none"))
                oraSid = "";
            if (excludeUser == null || excludeUser.equalsIgnoreCase("NULL")
                    || excludeUser.equalsIgnoreCase("none"))
                excludeUser = "";
            // An empty service name also disables service-based connection here, unlike the other
            // parameters where only null and the two placeholders are normalized.
            if (serviceName == null || serviceName.equalsIgnoreCase("NULL")
                    || serviceName.equalsIgnoreCase("none")
                    || serviceName.length() == 0)
                service = false;
            // Double-checked lazy load: the outer test avoids locking once the separator is known,
            // and the inner test stops a second thread from reloading it after waiting on
            // fieldSepLock.
            if (fieldSep.length() == 0) {
                synchronized (fieldSepLock) {
                    if (fieldSep.length() == 0) {
                        EgTesterInfo ti = new EgTesterInfo("agent");
                        fieldSep = ti.getDDSeparator1();
                    }
                }
            }
            needAgentlessDD = true;
            System.out.println(entity
                    + " Constructor ended.. excludeUser :" + excludeUser
                    + " targetHost :" + targetHost + " portNo :" + portNo
                    + " oraSid :" + oraSid + " serviceName :" + serviceName);
        } catch (Exception e) {
            // Exceptions are reported but not rethrown, so a bad parameter leaves later fields at
            // their defaults instead of failing construction.
            e.printStackTrace();
            logToErrorFile(entity, " Exception while collecting parameters"
                    + " for targetHost :" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid,
                    e.toString());
        }
    }

    /**
     * Runs one poll. The order is: reset blockerTable, refresh exclusions, connect, read the
     * version, read v$lock blockers, build per-session strings on one of two paths, group and
     * count per user, then report through addNewMeasure. Early returns inside the main try still
     * reach the finally block but skip reporting; the measureTable argument is not read.
     */
    @Override
    public void computeMeasures(Hashtable measureTable) {
        long beginTime = System.currentTimeMillis();
        String username = "", osuser = "", terminal = "", program = "";
        String module = "", mname = "", sql = "", instId = "";
        int active = 0, inactive = 0, killed = 0, cached = 0;
        int background = 0, blocked = 0, sniped = 0, total = 0;
        // The grand totals are doubles because they go straight into the Double lists of the
        // "Summary" row; only one of the two paths runs, so each total sums one path's per-user
        // counts.
        double gr_active = 0.0, gr_inactive = 0.0, gr_killed = 0.0, gr_cached = 0.0;
        double gr_blocked = 0.0, gr_background = 0.0, gr_sniped = 0.0, gr_total = 0.0;
        ArrayList measureInfoList = new ArrayList();
        Hashtable ahMeasureList = new Hashtable();
        ArrayList vMeasureList = new ArrayList();
        // A fresh table each run, so blocker pairs from an earlier poll are never reported again.
        blockerTable = new Hashtable();
        String patchVersion = "";
        String allReturnString = "";
        String finalString = "";
        ResultSet rs = null;

        Statement stmt = null;
        Statement stmt1 = null;
        Statement stmt2 = null;

        // Re-parses the exclusion list on every run; with the constructor's empty string the
        // tokenizer yields no tokens and the list becomes empty.
        if (excludeUser != null)
            setExcludeUser(excludeUser);
        System.out.println(entity
                + " Inside computeMeasures :: measureCount : " + measureCount
                + " targetHost :" + targetHost + " portNo :" + portNo
                + " oraSid :" + oraSid + " serviceName :" + serviceName);

        Connection con = null;
        try {
            // Any exception while connecting ends the run at once, with no -1 values reported,
            // unlike the null-connection case that follows.
            con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo,
                    oraSid, service, serviceName, user, passwd, debug);
        } catch (Exception connExp) {
            logToErrorFile(entity, " Exception while establish Connection "
                    + "for targetHost :" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid,
                    connExp.toString());
            connExp.printStackTrace();
            return;
        }
        // A null connection without an exception is treated as an outage: every key reported by
        // the last successful run gets measureCount values of -1.
        if (con == null) {
            logToErrorFile(entity, " Connection is null "
                    + "targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " serviceName :"
                    + serviceName, ",so returning");
            // report -1 for every previously reported info
            String infoString = "";
            ArrayList finalList = null;
            // With prevInfoList holding "APP" and "Summary" and measureCount of 8, addNewMeasure
            // is called twice, each time with eight -1.0 values.
            for (int i = 0; i < prevInfoList.size(); i++) {
                finalList = new ArrayList();
                infoString = (String) prevInfoList.get(i);
                for (int j = 0; j < measureCount; j++)
                    finalList.add(new Double(DEFAULT_MINUS_ONE));
                System.out.println("Adding MeasureList :" + finalList);
                addNewMeasure(infoString, finalList);
            }
            return;
        }
        System.out.println(entity + " Connection established Successfully... "
                + " targetHost :" + targetHost + " portNo :" + portNo
                + " oraSid :" + oraSid + " serviceName :" + serviceName);

        // Only the major version is needed; it decides between the two collection paths and
        // between the two pre-11 queries.
        String getVersion = "select version from v$instance";
        try {
            stmt = con.createStatement();
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile(
                    "Error :",
                    entity + " Failed to Create Statement"
                            + " targetHost:" + targetHost + " reportingName :"
                            + reportingName + " Port :" + portNo + " SID :"
                            + oraSid + " serviceName:" + serviceName, e
                            .toString());
            // This return happens before the main try, so the finally block does not run here and
            // the connection is closed directly.
            closeConn(con);
            return;
        }
        String oraversion = "";
        // Defaults to 8 when the version is missing, has no dot or does not parse; any value other
        // than 9 that is below 11 selects the newer pre-11 query.
        double dorversion = 8;
        boolean isOracle11G = false;
        try {
            rs = stmt.executeQuery(getVersion);
        } catch (SQLException eSql) {
            eSql.printStackTrace();
        }
        try {
            if (rs.next()) {
                oraversion = rs.getString(1);
                // Only the text before the first dot is parsed; a major number of 11 or more sets
                // isOracle11G and selects the gv$session/gv$sql in-memory path.
                if (oraversion != null && oraversion.trim().length() > 0
                        && oraversion.indexOf(".") > -1) {
                    oraversion = oraversion.substring(0, oraversion.indexOf("."));
                    try {
                        dorversion = Integer.parseInt(oraversion);
                        if (dorversion >= 11)
                            isOracle11G = true;
                    } catch (Exception egetVer) {
                        dorversion = 8;
                    }
                }
            }
            System.out.println(entity + " oracleVersion :" + oraversion + " isOracle11GandAbove :" + isOracle11G + " for targetHost:"
                    + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);

            // Cleared before collection starts; it is refilled only when measures are reported at
            // the end, so after an early return it stays empty.
            prevInfoList = new ArrayList();
            // Self-joins v$lock on the lock identifiers id1 and id2, pairing a holder (block = 1)
            // with a waiter (request > 0); the first column is the waiter's SID, the second the
            // holder's.
            String lock = "SELECT /*+ORDERED */"
                    + "lock2.sid, lock1.sid AS blockers "
                    + "FROM v$lock lock1 " + "INNER JOIN v$lock lock2 "
                    + "ON lock1.id1 = lock2.id1  AND\tlock1.id2 = lock2.id2  "
                    + "WHERE lock1.block = 1 and lock2.request > 0";
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile(entity, "  Failed to Create Statement for "
                        + " targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :"
                        + oraSid + " serviceName:" + serviceName, e.toString());
                closeConn(con);
                return;
            }
            try {
                rs = stmt.executeQuery(lock);
            } catch (SQLException eLock) {
                eLock.printStackTrace();
                logToErrorFile(entity, "  Exception while execute lockQuery"
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :"
                        + oraSid + " serviceName:" + serviceName, eLock
                        .toString());
                // Returning from inside the main try still runs the finally block, which closes
                // the statement and connection again; nothing is reported for this run.
                closeStmt(stmt);
                closeConn(con);
                return;
            }
            try {
                String sid = "";
                String blockers = "";
                // A waiter held by several holders keeps only the last holder read, because each
                // put replaces the value for that SID.
                while (rs.next()) {
                    sid = rs.getString(1);
                    blockers = rs.getString(2);
                    blockerTable.put(sid, blockers);
                }
                closeRs(rs);
            } catch (SQLException eLockProcess) {
                // A failure while reading rows is logged and collection continues with the pairs
                // read so far.
                eLockProcess.printStackTrace();
                logToErrorFile(entity,
                        " Exception while process for lockQuery results"
                                + " for targetHost:" + targetHost
                                + " reportingName :" + reportingName + " Port :"
                                + portNo + " SID :" + oraSid + " serviceName:"
                                + serviceName, eLockProcess.toString());
            }
            System.out.println(entity + " blockerTable :" + blockerTable
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid
                    + " serviceName:" + serviceName);
            // Newer servers expose sql_id and sql_child_number in gv$session, so session rows and
            // SQL text are fetched separately and joined in memory by instance, sql_id and child
            // number.
            if(isOracle11G) {
                String sid = "";
                String serialNum = "";
                String sqlid = "";
                String type = "";
                String machine = "";
                String cchild = "";
                String intid = "";
                String status = "";
                String lastCallEt = "";
                String blockingSession = "";
                Hashtable ddHash = new Hashtable();
                Hashtable userDDHash = new Hashtable();
                Hashtable blockedHash = new Hashtable();
                Hashtable newblockedHash = new Hashtable();
                Set duplicate = new TreeSet();
                Hashtable ddInfoHash = new Hashtable();
                // Turns measurePeriod into minutes for Oracle date arithmetic; with 300000 it
                // gives 5.0, and sysdate - (5.0/(24*60)) is five minutes ago because sysdate
                // arithmetic counts in days.
                double minute = (measurePeriod/60000);
                String pattern = "";
                System.out.println(entity + " Measure period in minutes :" 
                        + minute + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                long sTime = System.currentTimeMillis();
                // Selects only sessions whose previous execution started within the last measure
                // period, and returns sixteen columns; 'DB0'||inst_id makes an instance label such
                // as "DB01" for instance 1.
                String selectQuery = "select status, type, sid, serial#, username, osuser,"
                    + "machine, terminal, program, module, last_call_et,"
                    + "blocking_session,'DB0'||inst_id,inst_id,sql_id,sql_child_number from "
                    + " gv$session where PREV_EXEC_START >= sysdate - ("+minute+"/(24* 60)) ";
                System.out.println(entity + " selectQuery :" + selectQuery 
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                try {
                    stmt2 = con.createStatement();
                    // Allows the query up to 180 seconds, the JDBC timeout unit being seconds.
                    stmt2.setQueryTimeout(180);
                } catch (Exception excep) {
                    excep.printStackTrace();
                    logToErrorFile(entity, "  Failed to Create Statement for "
                            + " targetHost:" + targetHost + " reportingName :"
                            + reportingName + " Port :" + portNo + " SID :"
                            + oraSid + " serviceName:" + serviceName, excep.toString());
                    closeConn(con);
                    return;
                }
                try {
                	rs = stmt2.executeQuery(selectQuery);
                	System.out.println(entity + " Time taken to execute selectQuery :" + (System.currentTimeMillis() - sTime) + " .ms,"+selectQuery 
                			+ " for targetHost:" + targetHost + " reportingName :"
                            + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                } catch (Exception eqry) {
                	logToErrorFile(entity,  " Exception while execute selectQuery and time taken " 
                			+ (System.currentTimeMillis() - sTime) +  " .ms , " + " for targetHost:" + targetHost + 
    					" reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, eqry.toString());
                    eqry.printStackTrace();
                    closeStmt(stmt2);
                    closeConn(con);
                    return;
                }
                boolean isbackground = false;
                // Each row becomes one detail string; rows with no user are dropped unless they
                // are background sessions, which are counted under the synthetic user
                // "_BACKGROUND".
                while (rs.next()) {
                	StringBuffer value = new StringBuffer();
                	boolean isBlocked = false;
                	status = rs.getString(1);
                	type = rs.getString(2);
                	sid = rs.getString(3);
                	serialNum = rs.getString(4);
                	username = rs.getString(5);
                	osuser = rs.getString(6);
                	machine = rs.getString(7);
                	terminal = rs.getString(8);
                	program = rs.getString(9);
                	module = rs.getString(10);
                	lastCallEt = rs.getString(11);
                	blockingSession = rs.getString(12);
                	mname = rs.getString(13);
                	instId = rs.getString(14);
                	sqlid = rs.getString(15);
                	cchild = rs.getString(16);
                    isbackground = false;
                    if (type != null
                            && type.equalsIgnoreCase("BACKGROUND")) {
                        username = "_BACKGROUND";
                        isbackground = true;
                    } else if (username == null
                            || username.equalsIgnoreCase("null")
                            || username.length() == 0) {
                        continue;
                    }
                    // Excluded users are skipped first; then only the first row seen for each SID
                    // string is kept, and later rows with the same SID are skipped.
                    if (al_excludeUsers.contains(username.toLowerCase()))
                        continue;
                    else if (!duplicate.contains(sid))
                        duplicate.add(sid);
                    else
                        continue;
                    // getValue only trims and substitutes "-"; checkSize also substitutes "-" for
                    // null or empty and shortens long values, so every field joined below is
                    // non-null.
                    status = getValue(status);
                    serialNum = getValue(serialNum);
                    osuser = checkSize(osuser, 128);
                    machine = checkSize(machine, 128);
                    serialNum = checkSize(serialNum, 32);
                    terminal = checkSize(terminal, 128);
                    program = checkSize(program, 128);
                    module = checkSize(module, 128);
                    lastCallEt = checkSize(lastCallEt, 32);
                    blockingSession = checkSize(blockingSession, 32);
                	sqlid = checkSize(sqlid, 32);
                	cchild = checkSize(cchild, 32);
                    mname = checkSize(mname, 32);

                    // Blank, "null" and "unknown" terminals are all shown as "-", matching how
                    // missing values look elsewhere.
                    if (terminal == null) {
                        terminal = "-";
                    } else if (terminal.trim().length() == 0
                            || terminal.equalsIgnoreCase("null")
                            || terminal.equalsIgnoreCase("unknown")) {
                        terminal = "-";
                    }
                    // Builds twelve fields: status (or "BACKGROUND" for background sessions),
                    // instance label, SID, serial#, OS user, machine, terminal, program, module,
                    // last_call_et and blocking_session. Grouping later reads the first field to
                    // decide the status bucket.
                    if(isbackground){
                        value.append(type + fieldSep +mname + fieldSep+ sid +fieldSep+ serialNum +fieldSep
                                +osuser+fieldSep+machine+fieldSep+terminal+fieldSep+program+fieldSep+module+fieldSep+lastCallEt+fieldSep+blockingSession);
                    }else{
                        value.append(status + fieldSep +mname + fieldSep+ sid +fieldSep+ serialNum +fieldSep
                                +osuser+fieldSep+machine+fieldSep+terminal+fieldSep+program+fieldSep+module+fieldSep+lastCallEt+fieldSep+blockingSession);
                    }
                    	
                    // With instance 1, sql_id "x1" and child 0, the key is "1$x1%0", the same form
                    // built from gv$sql rows below; sessions with no SQL get "-" parts.
                    String key = instId + "$" + sqlid +"%"+cchild;
                    ddInfoHash.put(key, value.toString());
                    userDDHash.put(key, username);
                    // blockingSession was passed through checkSize, so "-" means no blocker; a
                    // real value marks this session as blocked and is also recorded in
                    // blockerTable.
                    if( !blockingSession.equalsIgnoreCase("-") && !sid.equalsIgnoreCase("-")){
                    	blockerTable.put(sid, blockingSession);
                        isBlocked = true;
                    }
                    // Blocked sessions' detail strings are kept per key in a list, of which the
                    // join step below uses the first entry.
                    if(isBlocked){
                    	if(blockedHash.containsKey(key)){
                    		ArrayList currentList =(ArrayList) blockedHash.get(key);
                    		currentList.add(value.toString());
                    		blockedHash.put(key, currentList);
                    	}else{
                    		ArrayList bList = new ArrayList();
                    		bList.add(value.toString());
                    		blockedHash.put(key, bList);
                    	}
                    }
                }
                // Both the result set and its statement are closed before the second query, so
                // only one cursor is open at a time.
                closeRs(rs);
                closeStmt(stmt2);
                System.out.println(entity + " ddInfoHash :" + ddInfoHash
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + " userInfoHash :" + userDDHash
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + " blockedTable :" + blockedHash
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                
                // Fetches full SQL text for cursors loaded within the same window; last_load_time
                // is stored as text, hence the to_date with the 'yyyy-mm-dd/hh24:mi:ss' mask.
                String query1 = "select inst_id, sql_id,child_number ,sql_fulltext from gv$sql where to_date(last_Load_Time, 'yyyy-mm-dd/hh24:mi:ss') >= sysdate - (" + minute + "/(24* 60)) order by sql_id";
                System.out.println(entity + " sqlTextQuery :" + query1 
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                String instid = "";
                String childno = "";
                String sqlfulltext = "";
                String intbid = "";
                String sqlidt = "";
                Hashtable sqlTextDDHash = new Hashtable();
                String previnstid = "-";
                long sqlTime = System.currentTimeMillis();
                try {
                    stmt1 = con.createStatement();
                    stmt1.setQueryTimeout(180);
                } catch (Exception e) {
                    e.printStackTrace();
                    logToErrorFile(entity, "  Failed to Create Statement for "
                            + " targetHost:" + targetHost + " reportingName :"
                            + reportingName + " Port :" + portNo + " SID :"
                            + oraSid + " serviceName:" + serviceName, e.toString());
                    closeConn(con);
                    return;
                }
                try {
                    rs = stmt1.executeQuery(query1);
                    System.out.println(entity + " Time taken to execute sqlTextQuery :" + (System.currentTimeMillis() - sqlTime) + " .ms , "+selectQuery 
                            + " for targetHost:" + targetHost + " reportingName :"
                            + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                } catch (Exception eqry) {
                	logToErrorFile(entity,  " Exception while execute sqlTextQuery and time taken " 
                        + (System.currentTimeMillis() - sqlTime) + " .ms,"+ " for targetHost:" + targetHost + 
                        " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName, eqry.toString());
                    eqry.printStackTrace();
                    closeStmt(stmt1);
                    closeConn(con);
                    return;
                }
                // Each row is keyed exactly like the session rows; rows where any key part is
                // missing are skipped, and text longer than 2048 characters is cut to 2044
                // characters plus "..".
                while (rs.next()) {
                    intbid = rs.getString(1);
                    sqlidt = rs.getString(2);
                    childno = rs.getString(3);
                    sqlfulltext = rs.getString(4);
                    intbid = checkSize(intbid, 32);
                    sqlidt = checkSize(sqlidt, 32);
                    childno = checkSize(childno, 32);
                    sqlfulltext = checkSize(sqlfulltext, 2048);
                    if (!intbid.equalsIgnoreCase("-") && !sqlidt.equalsIgnoreCase("-") && !childno.equalsIgnoreCase("-")) {                    
                    	sqlTextDDHash.put(intbid + "$" + sqlidt +"%" +childno, sqlfulltext);
                    }
                }
                closeRs(rs);
                closeStmt(stmt1);
                // All statements and the connection are closed here, before the in-memory join;
                // the finally block closes them again.
                closeStmt(stmt);
                closeStmt(stmt2);
                closeConn(con);
                System.out.println(entity + " sqlTextDDHash :" + sqlTextDDHash
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                
                // Joins sessions to SQL text by key and groups the results by user; a session
                // whose key has no SQL text gets "-" as its last field.
                if (userDDHash != null && userDDHash.size() > 0) {
                    String userNameText = "-";
                    String ddInfo = "";
                    String sqlText = "-";
                    String finalEntry = "";
                    Enumeration key = userDDHash.keys();
                    ArrayList valList = null;
                    while (key.hasMoreElements()) {
                        String keyValue = (String) key.nextElement();
                        if (keyValue == null
                                || keyValue.trim().length() == 0) {
                            continue;
                        }
                        userNameText = (String) userDDHash.get(keyValue);
                        if (userNameText == null
                                || userNameText.trim().length() == 0) {
                            continue;
                        }
                        ddInfo = "";
                        valList = new ArrayList();
                        // Every key in userDDHash was also put into ddInfoHash in the same loop,
                        // so this check passes for each session kept.
                        if (ddInfoHash.containsKey(keyValue)) {

                            ddInfo = (String) ddInfoHash.get(keyValue);
                            sqlText = (String) sqlTextDDHash.get(keyValue);
                            if (sqlText == null || sqlText.trim().length() == 0) {
                                sqlText = "-";
                            }
                            // Each user gets a list of detail strings, each being the twelve
                            // session fields plus the SQL text as a thirteenth field.
                            if (ddHash.containsKey(userNameText)) {
                                valList = (ArrayList) ddHash.get(userNameText);
                                valList.add(ddInfo + fieldSep + sqlText);
                                ddHash.put(userNameText, valList);
                            } else {
                                valList.add(ddInfo + fieldSep + sqlText);
                                ddHash.put(userNameText, valList);
                            }
                            // Builds the blocked view per user from the first blocked entry of the
                            // key, with the SQL text appended so it has the same shape as the
                            // grouped strings.
                            if (blockedHash.containsKey(keyValue)) {
                                ArrayList bList = (ArrayList) blockedHash.get(keyValue);
                                String bValue = (String) bList.get(0);
                                if(bValue == null || bValue.trim().length() == 0)
                                    bValue = "-";
                                finalEntry = bValue + fieldSep + sqlText;
                                if(newblockedHash.containsKey(userNameText)){
                                    ArrayList currentList =(ArrayList) newblockedHash.get(userNameText);
                                    currentList.add(finalEntry);
                                    newblockedHash.put(userNameText, currentList);
                                }else{
                                    ArrayList bList1 = new ArrayList();
                                    bList1.add(finalEntry);
                                    newblockedHash.put(userNameText, bList1);
                                }
                            }
                        }
                    }
                }
                System.out.println(entity + " resultTable :" + ddHash
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                System.out.println(entity + " newblockedTable :" + newblockedHash
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                ArrayList ddList = null;
                ArrayList dList = null;
                ArrayList bList = null;
                ArrayList inactiveList = null;
                ArrayList activeList = null;
                ArrayList killedList = null;
                ArrayList cachedList = null;
                ArrayList snipedList = null;
                ArrayList blockList = null;
                ArrayList backgroundList = null;
                String ddKey = "";
                String ddValue = "";
                ArrayList finalList = null;
                // For each user, splits the grouped strings into status buckets, publishes them to
                // the per-status tables and records eight counts.
                Enumeration duser = ddHash.keys();
                while (duser.hasMoreElements()) {
                    ddKey = (String) duser.nextElement();
                    ddList = (ArrayList) ddHash.get(ddKey);
                    if (ddList == null || ddList.size() == 0) {                      
                        continue;
                    }
                    activeList = new ArrayList();
                    inactiveList = new ArrayList();
                    killedList = new ArrayList();
                    cachedList = new ArrayList();
                    snipedList = new ArrayList();
                    blockList = new ArrayList();
                    backgroundList = new ArrayList();
                    for (int k = 0; k < ddList.size(); k++) {
                        ddValue = (String) ddList.get(k);
                        // The status is the text before the first separator and the rest is kept
                        // unchanged; "ACTIVE<sep>DB01<sep>..." gives "ACTIVE" and "DB01<sep>...".
                        String status1 = ddValue.substring(0, ddValue
                                .indexOf(fieldSep));
                        String newddval = ddValue.substring(ddValue
                                .indexOf(fieldSep)
                                + fieldSep.length());
                        // A status outside these six values falls into no bucket, so that session
                        // is not counted in any measure, including the total.
                        if (status1.equalsIgnoreCase("BACKGROUND"))
                            backgroundList.add(newddval);
                        else if (status1.equalsIgnoreCase("ACTIVE"))
                            activeList.add(newddval);
                        else if (status1.equalsIgnoreCase("INACTIVE"))
                            inactiveList.add(newddval);
                        else if (status1.equalsIgnoreCase("KILLED"))
                            killedList.add(newddval);
                        else if (status1.equalsIgnoreCase("CACHED"))
                            cachedList.add(newddval);
                        else if (status1.equalsIgnoreCase("SNIPED"))
                            snipedList.add(newddval);
                    }
                    // check whether for this <user.id> is having any holded
                    // sessions
                    if (newblockedHash != null
                            && newblockedHash.containsKey(ddKey)) {
                        // Blocked entries are stripped of their first field the same way, so they
                        // line up with the status bucket strings.
                        bList = (ArrayList) newblockedHash.get(ddKey);
                        if (bList != null && bList.size() > 0) {
                            for (int i = 0; i < bList.size(); i++) {
                                ddValue = (String) bList.get(i);
                                String newddval = ddValue
                                        .substring(ddValue
                                                .indexOf(fieldSep)
                                                + fieldSep.length());
                                blockList.add(newddval);
                            }
                        }
                    }
                    // group data at userLevel
                    activeDDHash.put(ddKey, activeList);
                    // Entries for users absent from this run stay in these tables, since only
                    // present users are put here; freeTest is what empties them.
                    inactiveDDHash.put(ddKey, inactiveList);
                    killedDDHash.put(ddKey, killedList);
                    cachedDDHash.put(ddKey, cachedList);
                    snipedDDHash.put(ddKey, snipedList);
                    blockedDDHash.put(ddKey, blockList);
                    backgroundDDHash.put(ddKey, backgroundList);
                    // Each count is simply the size of its bucket list.
                    active = activeList.size();
                    inactive = inactiveList.size();
                    killed = killedList.size();
                    cached = cachedList.size();
                    sniped = snipedList.size();
                    blocked = blockList.size();
                    background = backgroundList.size();
                    // Blocked is left out of the total because blocked sessions are already
                    // counted under their status: 3 active and 2 inactive, one of them blocked,
                    // give a total of 5 and a blocked count of 1.
                    total = active + inactive + killed + cached + sniped + background;

                    // grounf totals
                    gr_active += active;
                    gr_inactive += inactive;
                    gr_killed += killed;
                    gr_cached += cached;
                    gr_sniped += sniped;
                    gr_blocked += blocked;
                    gr_background += background;
                    gr_total += total;
                    // The order here is the measure order reported: total, active, inactive,
                    // killed, cached, sniped, blocked, background.
                    finalList = new ArrayList();
                    finalList.add(new Double(total));
               	    finalList.add(new Double(active));
               	    finalList.add(new Double(inactive));
               	    finalList.add(new Double(killed));
               	    finalList.add(new Double(cached));
               	    finalList.add(new Double(sniped));
               	    finalList.add(new Double(blocked));
               	    finalList.add(new Double(background));
               	    ahMeasureList.put(ddKey, finalList);
                } // end of usres while
                // The "Summary" row uses the same eight-value order, filled from the grand totals
                // summed over all users.
                finalList = new ArrayList();
                // update summary info
                finalList.add(new Double(gr_total));
                finalList.add(new Double(gr_active));
                finalList.add(new Double(gr_inactive));
                finalList.add(new Double(gr_killed));
                finalList.add(new Double(gr_cached));
                finalList.add(new Double(gr_sniped));
                finalList.add(new Double(gr_blocked));
                finalList.add(new Double(gr_background));

                ahMeasureList.put("Summary", finalList);
            } else {
                // A major of 9 selects a query matching sessions to SQL by address and hash value,
                // using the previous statement's values when the current ones are empty; any other
                // major below 11 joins on instance, sql_id and child number and also returns
                // blocking_session.
                if (dorversion == 9) 
                    query = "select se.status, se.type , se.sid, se.serial#, se.username, se.osuser, "
                            + "se.machine, se.terminal, se.program, se.module, se.last_call_et, "
                            + "sq.sql_text,'DB0'||se.inst_id from gv$session se "
                            + "left outer join gv$sql sq on decode(se.sql_address,'00',se.prev_sql_addr,se.sql_address)=sq.address "
                            + "and decode(se.sql_hash_value,0, se.prev_hash_value, se.sql_hash_value)=sq.hash_value "
                            + "order by se.status, se.sid";
                // for greater than 9i
                else
                    query = "select  se.status, se.type, se.sid, se.serial#, se.username, se.osuser,"
                            + "se.machine, se.terminal, se.program, se.module, se.last_call_et,"
                            + "se.blocking_session, sq.sql_fulltext ,'DB0'||se.inst_id "
                            + "from  gv$session se "
                            + "left outer join gv$sql sq on se.inst_id=sq.inst_id and se.sql_id = sq.sql_id and se.sql_child_number = sq.child_number "
                            + "order by 1,2";
                System.out.println(entity+" query :" + query
                        + " for targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);

                try {
                    // Reuses the statement created for the lock query, whose result set is no
                    // longer read.
                    rs = stmt.executeQuery(query);
                } catch (Exception eqry) {
                    eqry.printStackTrace();
                    logToErrorFile(entity, " Exception while execute "
                            + "query " + query + " for targetHost:"
                            + targetHost + " reportingName :" + reportingName
                            + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName,
                            eqry.toString());
                    closeStmt(stmt);
                    closeConn(con);
                    return;
                }
                
                // The column count tells the two queries apart: the major-9 query returns 13
                // columns and the other returns 14, and each count has its own parsing branch
                // below.
                final int columns = rs.getMetaData().getColumnCount();
                String status = "";
                String type = "";
                String sid = "";
                String serialNum = "";
                String blocker = "";
                boolean isbackground = false;
                ArrayList dList = null;
                ArrayList bList = null;
                ArrayList finalList = null;
                /*
                 * resultTable contains <key> = UserName & <value> = ArrayList
                 * (contain List of DD Info)
                 */
                Hashtable resultTable = new Hashtable();
                // blockedTable contains <key> = UserName & <value> = DDEntry (
                // for which First DD having blocking_session !=""
                Hashtable blockedTable = new Hashtable();
                StringBuffer strBuffer = null;
                Set duplicate = new TreeSet();
                while (rs.next()) {
                    strBuffer = new StringBuffer();
                    boolean isBlocked = false;
                    status = rs.getString(1);
                    type = rs.getString(2);
                    sid = rs.getString(3);
                    serialNum = rs.getString(4);
                    username = rs.getString(5);
                    osuser = "";
                    terminal = "";
                    mname = "";
                    sql = "";
                    // The instance label is always the last column, so its position depends on the
                    // column count.
                    if (columns > 13) {
                        mname = rs.getString(14);
                    } else {
                        mname = rs.getString(13);
                    }
                    isbackground = false;
                    if (type != null
                            && type.equalsIgnoreCase("BACKGROUND")) {
                        username = "_BACKGROUND";
                        isbackground = true;
                    } else if (username == null
                            || username.equalsIgnoreCase("null")
                            || username.length() == 0) {
                        continue;
                    }
                    if (al_excludeUsers.contains(username.toLowerCase())) {
                        continue;
                    } else if (!duplicate.contains(sid)) {
                        duplicate.add(sid);
                    } else {
                        continue;
                    }
                    // A missing serial# is shown as "-", like other absent fields.
                    if (serialNum == null
                            || serialNum.equalsIgnoreCase("null")
                            || serialNum.length() == 0) {
                        serialNum = "-";
                    }
                    // Background sessions carry "BACKGROUND" as their first field so grouping puts
                    // them in the background bucket whatever their status.
                    if (isbackground) {
                        strBuffer.append(type + fieldSep);
                    } else {
                        strBuffer.append(status + fieldSep);
                    }

                    strBuffer.append(mname + fieldSep + checkSize(sid, 32)
                            + fieldSep + checkSize(serialNum, 32) + fieldSep);

                    // With 14 columns, columns 6 to 13 are OS user, machine, terminal, program,
                    // module, last_call_et, blocking_session and SQL text, each appended in order.
                    if (columns > 13) {
                        for (int i = 6; i <= columns - 1; i++) {
                            blocker = rs.getString(i);

                            if (blocker == null) {
                                blocker = "-";
                            } else if (blocker.trim().length() == 0
                                    || blocker.equalsIgnoreCase("null")
                                    || blocker.equalsIgnoreCase("unknown")) {
                                blocker = "-";
                            }
                            // Column 12, blocking_session, marks the session as blocked when it is
                            // present and records the pair in blockerTable.
                            if ((i == columns - 2) && !blocker.equals("-")) {
                                blockerTable.put(sid, blocker);
                                isBlocked = true;
                            }
                            // Text fields are limited to 128 characters, last_call_et and
                            // blocking_session to 32, and SQL text to 2048; "-" values are left as
                            // they are.
                            if (!blocker.equals("-")) {
                                switch (i) {
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                        blocker = checkSize(blocker, 128);
                                        break;
                                    case 11:
                                    case 12:
                                        blocker = checkSize(blocker, 32);
                                        break;
                                    case 13:
                                        blocker = checkSize(blocker, 2048);
                                        break;
                                    default: {
                                    }
                                }
                            }
                            strBuffer.append(blocker);
                            // No separator is added after the last column, so the string ends with
                            // the SQL text, matching the newer path's layout.
                            if (i != columns - 1)
                                strBuffer.append(fieldSep);
                        }
                    } else if (columns > 12) {
                        sql = "";
                        for (int i = 6; i <= columns - 2; i++) {
                            blocker = rs.getString(i);
                            if (blocker == null) {
                                blocker = "-";
                            } else if (blocker.trim().length() == 0
                                    || blocker.equalsIgnoreCase("null")
                                    || blocker.equalsIgnoreCase("unknown")) {
                                blocker = "-";
                            }
                            if (!blocker.equals("-")) {
                                switch (i) {
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                        blocker = checkSize(blocker, 128);
                                        break;
                                    case 11:
                                        blocker = checkSize(blocker, 32);
                                        break;

                                    default: {
                                    }
                                }
                            }
                            strBuffer.append(blocker);
                            strBuffer.append(fieldSep);
                        }
                        // The major-9 query has no blocking_session column, so the blocker comes
                        // from blockerTable; a hit marks the session as blocked.
                        blocker = "-";
                        if (blockerTable.containsKey(sid)) {
                            blocker = (String) blockerTable.get(sid);
                            isBlocked = true;
                        }
                        strBuffer.append(checkSize(blocker, 32));
                        strBuffer.append(fieldSep);
                        sql = rs.getString(columns - 1);
                        if (sql == null) {
                            sql = "-";
                        }
                        strBuffer.append(checkSize(sql, 2048));
                    }
                    // resultTable keeps, per user, every detail string in row order.
                    if (resultTable.containsKey(username)) {
                        dList = (ArrayList) resultTable.get(username);
                        dList.add(strBuffer.toString());
                        resultTable.put(username, dList);
                    } else {
                        dList = new ArrayList();
                        dList.add(strBuffer.toString());
                        resultTable.put(username, dList);
                    }
                    // blockedTable keeps, per user, the full detail strings of blocked sessions,
                    // including the leading status field that grouping strips off.
                    if (isBlocked == true) {
                        if (blockedTable.containsKey(username)) {
                            bList = (ArrayList) blockedTable.get(username);
                            bList.add(strBuffer.toString());
                            blockedTable.put(username, bList);
                        } else {
                            bList = new ArrayList();
                            bList.add(strBuffer.toString());
                            blockedTable.put(username, bList);
                        }
                    }
                } // end of while for results

                // free DB resources
                closeRs(rs);
                // Resources are closed before grouping, which needs no database access; the
                // finally block closes them again.
                closeStmt(stmt);
                closeConn(con);

                ArrayList ddList1 = null;
                ArrayList dList1 = null;
                ArrayList bList1 = null;
                ArrayList inactiveList2 = null;
                ArrayList activeList2 = null;
                ArrayList killedList2 = null;
                ArrayList cachedList2 = null;
                ArrayList snipedList2 = null;
                ArrayList blockList2 = null;
                ArrayList backgroundList2 = null;
                String ddKey2 = "";
                String ddValue2 = "";
                int total2 = 0, active2 = 0, inactive2 = 0;
                int killed2 = 0, cached2 = 0;
                int sniped2 = 0, blocked2 = 0, background2 = 0;
                // Groups, publishes and counts exactly as on the newer path, using resultTable and
                // blockedTable in place of ddHash and newblockedHash.
                Enumeration duser1 = resultTable.keys();

                while (duser1.hasMoreElements()) {
                    ddKey2 = (String) duser1.nextElement();
                    ddList1 = (ArrayList) resultTable.get(ddKey2);
                    if (ddList1 == null || ddList1.size() == 0) { 
                        continue;
                    }
                    activeList2 = new ArrayList();
                    inactiveList2 = new ArrayList();
                    killedList2 = new ArrayList();
                    cachedList2 = new ArrayList();
                    snipedList2 = new ArrayList();
                    blockList2 = new ArrayList();
                    backgroundList2 = new ArrayList();
                    for (int k = 0; k < ddList1.size(); k++) {
                        ddValue2 = (String) ddList1.get(k);
                        // The same split as before: the text before the first separator selects
                        // the bucket and the rest is stored.
                        String status1 = ddValue2.substring(0, ddValue2
                                .indexOf(fieldSep));
                        String newddval = ddValue2.substring(ddValue2
                                .indexOf(fieldSep)
                                + fieldSep.length());
                        if (status1.equalsIgnoreCase("BACKGROUND")) {
                            backgroundList2.add(newddval);
                        } else if (status1.equalsIgnoreCase("ACTIVE")) {
                            activeList2.add(newddval);
                        } else if (status1.equalsIgnoreCase("INACTIVE")) {
                            inactiveList2.add(newddval);
                        } else if (status1.equalsIgnoreCase("KILLED")) {
                            killedList2.add(newddval);
                        } else if (status1.equalsIgnoreCase("CACHED")) {
                            cachedList2.add(newddval);
                        } else if (status1.equalsIgnoreCase("SNIPED")) {
                            snipedList2.add(newddval);
                        }
                    }
                    // check whether for this <user.id> is having any holded
                    // sessions
                    if (blockedTable.containsKey(ddKey2)) {
                        // Blocked strings lose their first field so they match the stored bucket
                        // strings.
                        bList1 = (ArrayList) blockedTable.get(ddKey2);
                        if (bList1 != null && bList1.size() > 0) {
                            for (int i = 0; i < bList1.size(); i++) {
                                ddValue2 = (String) bList1.get(i);
                                String newddval = ddValue2
                                        .substring(ddValue2
                                                .indexOf(fieldSep)
                                                + fieldSep.length());
                                blockList2.add(newddval);
                            }
                        }
                    }
                    // Only users seen in this run are put here, replacing any lists from an
                    // earlier run for the same user.
                    activeDDHash.put(ddKey2, activeList2);
                    inactiveDDHash.put(ddKey2, inactiveList2);
                    killedDDHash.put(ddKey2, killedList2);
                    cachedDDHash.put(ddKey2, cachedList2);
                    snipedDDHash.put(ddKey2, snipedList2);
                    blockedDDHash.put(ddKey2, blockList2);
                    backgroundDDHash.put(ddKey2, backgroundList2);
                    active2 = activeList2.size();
                    inactive2 = inactiveList2.size();
                    killed2 = killedList2.size();
                    cached2 = cachedList2.size();
                    sniped2 = snipedList2.size();
                    blocked2 = blockList2.size();
                    background2 = backgroundList2.size();
                    // Blocked is again excluded from the total, since blocked sessions are already
                    // in their status bucket.
                    total2 = active2 + inactive2 + killed2 + cached2 + sniped2 + background2;

                    // grounf totals
                    gr_active += active2;
                    gr_inactive += inactive2;
                    gr_killed += killed2;
                    gr_cached += cached2;
                    gr_sniped += sniped2;
                    gr_blocked += blocked2;
                    gr_background += background2;
                    gr_total += total2;
                    // Same eight-value order as the newer path, so both paths report compatible
                    // measure lists.
                    finalList = new ArrayList();
               	    finalList.add(new Double(total2));
               	    finalList.add(new Double(active2));
               	    finalList.add(new Double(inactive2));
               	    finalList.add(new Double(killed2));
               	    finalList.add(new Double(cached2));
               	    finalList.add(new Double(sniped2));
               	    finalList.add(new Double(blocked2));
               	    finalList.add(new Double(background2));
               	    ahMeasureList.put(ddKey2, finalList);
                } // end of usres while
                // Grand totals go under the "Summary" key, the same as on the newer path.
                finalList = new ArrayList();
                // update summary info
                finalList.add(new Double(gr_total));
                finalList.add(new Double(gr_active));
                finalList.add(new Double(gr_inactive));
                finalList.add(new Double(gr_killed));
                finalList.add(new Double(gr_cached));
                finalList.add(new Double(gr_sniped));
                finalList.add(new Double(gr_blocked));
                finalList.add(new Double(gr_background));
    		  
                ahMeasureList.put("Summary", finalList);
            } //end of else for 10g
            // The per-status tables are public and are logged after either path finishes
            // collecting.
            System.out.println(entity + " activeDDHash :" + activeDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " inactiveDDHash :" + inactiveDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " killedDDHash :" + killedDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " cachedDDHash :" + cachedDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " snipedDDHash :" + snipedDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " blockedDDHash :" + blockedDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " backgroundDDHash :" + backgroundDDHash
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
            System.out.println(entity + " blockerTable :" + blockerTable
                    + " for targetHost:" + targetHost + " reportingName :"
                    + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
        } catch (Exception e) {
            // Any exception during collection is logged, and the -1 values for earlier keys are
            // reported instead of real counts.
            logToErrorFile("Error :", entity,
                    " Exception while executing computeMeasures : "
                    + e.toString() + " targetHost :" + targetHost + " portNo :"
                    + portNo + " serviceName :" + serviceName);
            e.printStackTrace();
            // Reports measureCount values of -1 for each key in prevInfoList, the same way as the
            // null-connection case.
            String infoString = "";
            ArrayList finalList = null;
            for (int i = 0; i < prevInfoList.size(); i++) {
                finalList = new ArrayList();
                infoString = (String) prevInfoList.get(i);
                for (int j = 0; j < measureCount; j++)
                    finalList.add(new Double(DEFAULT_MINUS_ONE));
                addNewMeasure(infoString, finalList);
            }
        } finally {
            // Runs on every exit from the main try, including early returns, so resources are
            // closed even after failure; closing objects already closed earlier in the run is
            // repeated here.
            closeRs(rs);
            closeStmt(stmt);
            closeStmt(stmt1);
            closeStmt(stmt2);
            closeConn(con);
        }

        //Add Measures ...for all 'key', where it contains multiple measures		
        System.out.println(entity + " measureHash :" + ahMeasureList
                + " for targetHost:" + targetHost + " reportingName :"
                + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
        // Reports each collected key, per-user names and "Summary", through addNewMeasure; a run
        // that returned early or failed gets here with an empty table and reports nothing.
        if (ahMeasureList != null && ahMeasureList.size() > 0) {
            ArrayList getMeasureList = null;
            Enumeration measureName = ahMeasureList.keys();
            String userNameInfo = "";
            while (measureName.hasMoreElements()) {
                userNameInfo = (String) measureName.nextElement();
                getMeasureList = (ArrayList) ahMeasureList.get(userNameInfo);
                if (getMeasureList != null && getMeasureList.size() > 0) {
                    addNewMeasure(userNameInfo, getMeasureList);
                    System.out.println(entity + " userNameInfo :"
                            + userNameInfo + "  getMeasureList :"
                            + getMeasureList + " for targetHost:"
                            + targetHost + " reportingName :" + reportingName
                            + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
                }
                // Every reported key is remembered, including "Summary", so the next failed run
                // can report -1 for the same set.
                prevInfoList.add(userNameInfo);
            }
        }
        System.out.println(entity +" total time to execute computeMeasures "
                + (System.currentTimeMillis() - beginTime) + " .ms"
                + " for targetHost:" + targetHost + " reportingName :"
                + reportingName + " Port :" + portNo + " SID :" + oraSid + " serviceName:" + serviceName);
    }

    /**
     * Returns "-" for null or empty input; longer values are cut to limit minus 4 characters plus
     * "..", so a 40-character value with limit 32 becomes 28 characters plus "..", 30 in all.
     */
    private String checkSize(String value, int limit) {
        if (value == null || value.length() <= 0)
            value = "-";
        else if (value.length() > limit) {
            value = value.substring(0, limit - 4) + "..";
        }
        return value;
    }

    /**
     * Replaces the public per-status tables and blockerTable with empty ones; computeMeasures only
     * adds to the per-status tables, so their entries remain until this runs.
     */
    @Override
    public void freeTest() {
        activeDDHash = new Hashtable();
        inactiveDDHash = new Hashtable();
        killedDDHash = new Hashtable();
        cachedDDHash = new Hashtable();
        snipedDDHash = new Hashtable();
        blockedDDHash = new Hashtable();
        backgroundDDHash = new Hashtable();
        blockerTable = new Hashtable();
    }

    /**
     * Splits the list on commas, colons or semicolons and lowercases each part: "SYS,DBSNMP;APP"
     * gives "sys", "dbsnmp" and "app".
     */
    private void setExcludeUser(String excludeUser) {
        // A null or "none" value keeps the current list unchanged instead of clearing it.
        if (excludeUser == null || excludeUser.equalsIgnoreCase("none"))
            return;
        al_excludeUsers = new ArrayList();
        StringTokenizer toks = new StringTokenizer(excludeUser, ",:;");
        while (toks.hasMoreTokens()) {
            al_excludeUsers.add((toks.nextToken()).toLowerCase());
        }
    }

    /**
     * Closes a result set and ignores any error; setting the parameter to null does not change the
     * caller's variable, which still refers to the closed object.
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
     * Closes a statement, printing but not rethrowing any error, so cleanup in finally never
     * raises.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Closes a connection, printing but not rethrowing any error or Throwable, so a close failure
     * cannot hide the run's own result.
     */
    private void closeConn(Connection con) {

        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns the trimmed input, or "-" for null or blank input; unlike checkSize it applies no
     * length limit.
     */
    public String getValue(String input) {
        String ret = "-";
        if (input != null && input.trim().length() != 0)
            ret = input.trim();
        return ret;
    }

    /**
     * Builds the test from the command-line parameters and runs a single poll with an empty
     * measure table.
     */
    public static void main(String[] args) {
        OraRacConnTest rt = new OraRacConnTest(args);
        rt.computeMeasures(new Hashtable());
    }

}
