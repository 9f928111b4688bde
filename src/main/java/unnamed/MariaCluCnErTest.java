/*
 * Polls the connection-error counters in performance_schema.host_cache on every cluster member
 * listed in the inherited clusterStatusHash, and reports a per-host measure row and a "Summary"
 * row. The first computeMeasures call checks the server version and prerequisites once, then the
 * same call records each member's newest LAST_ERROR_SEEN as a baseline; later calls read only
 * host_cache rows whose last_error_seen is newer than that stored time. Per-host totals are kept
 * in prevHash between calls, so most reported values are increases since the previous poll. Hosts
 * with connection or authentication errors also get detail lines in two public hashes, which
 * freeTest clears.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test for a database cluster whose state persists across computeMeasures calls: the one-time
 * prerequisite check, the baseline flag, the per-host last error times and the previous poll's
 * counters all live in instance fields.
 */
public class MariaCluCnErTest extends MariaClusterBase {
    /**
     * Set only when the one-time prerequisite check counts exactly three satisfied items; while
     * false, computeMeasures collects nothing.
     */
    boolean isSatisfiedAll = false;

    /**
     * True until the prerequisite check finishes without an exception, so that check runs on the
     * first successful call only.
     */
    boolean checkMariaVersion = true;

    /**
     * Cleared during the first pass over the members; while true, each member only gets its
     * baseline error time and a row of -5 values.
     */
    boolean isFirstTime = true;

    /**
     * Newest LAST_ERROR_SEEN read by the baseline query; an instance field, so it carries over
     * from one member to the next.
     */
    String prevErrorTime = "";

    /**
     * Maps a cluster host to the last_error_seen string used as the lower bound of that host's
     * next host_cache query.
     */
    private Hashtable prevErrorTimeInfoHash = new Hashtable();

    /**
     * Maps a cluster host to a list of at most ddCount detail lines for rows with connectivity
     * errors; freeTest replaces it with an empty table.
     */
    public Hashtable connectionErrorHash = new Hashtable();

    /**
     * Same layout as connectionErrorHash, but filled from rows whose authentication error count is
     * above zero.
     */
    public Hashtable authenticationErrorHash = new Hashtable();

    /**
     * Holds the previous poll's 16-value counter list per host; replaced by a clone of the current
     * poll's table at the end of each collecting pass.
     */
    private Hashtable prevHash = new Hashtable();

    /**
     * Separator placed between the fields of each detail line; static, and loaded once by the
     * first instance constructed.
     */
    private static String fieldSep = new String("");

    /**
     * Lock object that guards the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");

    /**
     * Upper limit on detail lines kept per host in each error hash; defaults to 5.
     */
    private int ddCount = 5;

    /**
     * Reads the test parameters through the base class, then sets up ddCount, the shared separator
     * and two inherited flags.
     */
    public MariaCluCnErTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        // A missing value, "none" or a non-numeric value all leave ddCount at 5; for example "3"
        // gives at most three detail lines per host and error type.
        String ddCountParam = getValueForParam("ddCount");
        if (ddCountParam == null || ddCountParam.equalsIgnoreCase("none")) ddCount = 5; else try {
            ddCount = Integer.parseInt(ddCountParam);
        } catch (NumberFormatException nfe) {
            ddCount = 5;
            nfe.printStackTrace();
        }
        // Double-checked locking: the outer length test skips the lock once fieldSep is loaded,
        // and the inner test stops a second thread from loading it again after waiting on the
        // lock.
        if (fieldSep.length() == 0) synchronized (sync0) {
            if (fieldSep.length() == 0) {
                EgTesterInfo testerInfo = new EgTesterInfo("agent");
                fieldSep = testerInfo.getDDSeparator1();
            }
        }
        // Inherited flags set for every instance; their effect depends on the base class.
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
    }

    /**
     * Collects the connection error counters of performance_schema.host_cache
     * from every cluster member and reports per-host and summary measures.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        Connection conn = null;
        ResultSet rset = null;
        Statement stmt = null;
        String method = "[computeMeasures] :";
        // The prerequisite check runs before any collecting. An exception returns from the method
        // with checkMariaVersion still true, so the next call repeats the check.
        if (checkMariaVersion) {
            int satisfiedCount = 0;
            try {
                // Element 0 of the returned list is a version string. Elements equal to "yes",
                // ignoring case, count as satisfied items, and the checks at index 1 and 2 deal
                // with performance_schema and user permission.
                ArrayList allInfo = CheckMariaVersionSet(entity, targetHost, portNo, db, userName, password, isSSL);
                if (allInfo != null && allInfo.size() > 0) {
                    for (int i = 0; i < allInfo.size(); i++) {
                        // Index 0 can count twice toward the total: once when the version parses
                        // to 10 or more, and again if the string itself equals "yes".
                        if (i == 0) {
                            String versionStr = (String) allInfo.get(i);
                            if (versionStr == null || versionStr.trim().length() == 0) continue;
                            double versionVal = 0;
                            try {
                                versionVal = Double.parseDouble(versionStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A version that fails to parse stays 0 and adds nothing, for example
                            // "abc".
                            if (versionVal >= 10) satisfiedCount++;
                        }
                        String status = (String) allInfo.get(i);
                        if (status == null || status.length() == 0) {
                            if (i == 0) logToErrorFile("ERROR", entity, "Connection problem for this Test while checking version " + "targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName); else if (i == 1) logToErrorFile("ERROR", entity, "Connection problem for this Test while checking Performance_schema Enabled or not " + "targetHost " + targetHost + " Port number " + portNo + "Reporting Name :" + reportingName); else if (i == 2) logToErrorFile("ERROR", entity, "Connection problem for this Test while checking permission for given User :" + userName + "targetHost " + targetHost + " Port number " + portNo + " Reporting Name :" + reportingName);
                        }
                        // Example: ["10.6", "yes", "yes"] adds 1 for the version at index 0 and 1
                        // each at index 1 and 2, giving 3, which sets isSatisfiedAll.
                        if (status.equalsIgnoreCase("yes")) satisfiedCount++;
                    }
                }
            } catch (Exception e) {
                logToErrorFile("ERROR:", entity + " Failed to find the version details " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                return;
            }
            // Any total other than 3 leaves isSatisfiedAll false. Because checkMariaVersion is
            // cleared next, the check is not repeated and later calls collect nothing.
            if (satisfiedCount == 3) isSatisfiedAll = true;
            checkMariaVersion = false;
        }
        // Collecting is skipped entirely when the prerequisites failed.
        if (isSatisfiedAll) {
            try {
                int counter = 0;
                Hashtable currMetricsHash = new Hashtable();
                // Each "memberInfo" entry is a string of comma-separated "host:port" tokens.
                // Tokens without a colon are skipped and do not advance counter.
                if (clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
                    ArrayList allMemberInfo = (ArrayList) clusterStatusHash.get("memberInfo");
                    if (allMemberInfo != null && allMemberInfo.size() > 0) { for (int i = 0; i < allMemberInfo.size(); i++) {
                        String allIpInfo = (String) allMemberInfo.get(i);
                        System.out.println(method + " nodeString ::" + allIpInfo + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
                        // A single entry may hold several members, so counter counts tokens across
                        // all entries rather than entries.
                        StringTokenizer st = new StringTokenizer(allIpInfo, ",");
                        while (st.hasMoreTokens()) {
                            String tokMem = st.nextToken();
                            if (tokMem != null && tokMem.indexOf(":") > -1) {
                                counter++;
                                String clusterHost = tokMem.substring(0, tokMem.indexOf(":"));
                                String clusterPort = tokMem.substring(tokMem.indexOf(":") + 1, tokMem.length());
                                System.out.println(method + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
                                ArrayList measureList = new ArrayList();
                                String host = "";
                                String ip = "";
                                String firstSeen = "";
                                String lastSeen = "";
                                String firstErrorSeen = "";
                                String lastErrorSeen = "";
                                double sumCount = 0;
                                double sumConnectivityErrors = 0;
                                double connectivityErrors = 0;
                                double blockedErrors = 0;
                                double nameInfoTransientErrors = 0;
                                double nameInfoPermanentErrors = 0;
                                double hostFormatErrors = 0;
                                double addrInfoTransientErrors = 0;
                                double errorsInACL = 0;
                                double authenticationErrors = 0;
                                double autherrorsCount = 0;
                                double errorsDueHandshake = 0;
                                double errorsDueProxyUser = 0;
                                double errorsDueMaxUserConnect = 0;
                                double errorsDueDefaultDB = 0;
                                double errorsDueInitConnect = 0;
                                // The flag is cleared before the baseline test below. With three
                                // single-token entries, the first two members take the baseline
                                // path on the first call, and the third already takes the
                                // collecting path.
                                if (counter == allMemberInfo.size()) isFirstTime = false;
                                // A new connection is opened for each member, and the local
                                // variable is reused for every one of them. A null connection
                                // skips this member for this call.
                                conn = getMariaConnection(entity, clusterHost, clusterPort, db, userName, password, isSSL);
                                if (conn == null) {
                                    logToErrorFile("ERROR:", entity, " connection is null for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    continue;
                                }
                                System.out.println(method + " Connection established Successfully..for this clusterHost ::" + clusterHost);
                                try {
                                    stmt = conn.createStatement();
                                    // Each query on this statement may run for up to 15 seconds.
                                    stmt.setQueryTimeout(15);
                                } catch (Exception e) {
                                    logToErrorFile("ERROR:", entity + " Failed to Create Statement " + "clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                                    closeStmt(stmt);
                                    closeConn(conn);
                                    e.printStackTrace();
                                    continue;
                                }
                                // Baseline path: stores the member's newest error time, reports a
                                // row of -5 values, and moves on without reading any counters.
                                if (isFirstTime) {
                                    // Only the single newest LAST_ERROR_SEEN is needed as the
                                    // starting bound for later polls.
                                    String topQuery = "select LAST_ERROR_SEEN from performance_schema.host_cache order " + "by LAST_ERROR_SEEN desc limit 1";
                                    System.out.println(entity + " topQuery ::" + topQuery + " clusterHost " + clusterHost);
                                    long st1 = System.currentTimeMillis();
                                    try {
                                        rset = stmt.executeQuery(topQuery);
                                        long et1 = System.currentTimeMillis();
                                        System.out.println(method + " Time taken for topQuery execution :: " + (et1 - st1) + " .ms" + " clusterHost :" + clusterHost + " clusterPort ::" + clusterPort);
                                    } catch (Exception e) {
                                        long et1 = System.currentTimeMillis();
                                        logToErrorFile("ERROR:", entity + " Exception while execute query and execution time taken :: " + topQuery + " " + (et1 - st1) + " .ms" + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                                        closeStmt(stmt);
                                        e.printStackTrace();
                                        continue;
                                    }
                                    // With limit 1 the loop reads at most one value. An empty
                                    // host_cache leaves prevErrorTime as it was.
                                    if (rset != null) {
                                        while (rset.next()) prevErrorTime = rset.getString(1);
                                        closeRset(rset);
                                    }
                                    // A row of measureCount values of -5 is reported without a
                                    // host key for this baseline poll.
                                    for (int k = 0; k < measureCount; k++) measureList.add(new Double(-5));
                                    addNewMeasure(measureList);
                                    // An existing entry is never overwritten here, so a host keeps
                                    // its first baseline until the collecting path advances it.
                                    if (prevErrorTime != null && prevErrorTime.trim().length() > 0) {
                                        if (prevErrorTimeInfoHash != null && !prevErrorTimeInfoHash.containsKey(clusterHost)) prevErrorTimeInfoHash.put(clusterHost, prevErrorTime);
                                    }
                                    continue;
                                }
                                System.out.println(entity + " prevErrorTimeInfoHash ::" + prevErrorTimeInfoHash);
                                // The second column of the SHOW VARIABLES row is the limit used
                                // later as the divisor of the percentage; it stays 0 when no row
                                // comes back.
                                String maxConnectErrorsQuery = "show variables like 'max_connect_errors'";
                                System.out.println(entity + " maxErrorQuery ::" + maxConnectErrorsQuery);
                                double max_connect_errors = 0;
                                try {
                                    rset = stmt.executeQuery(maxConnectErrorsQuery);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (rset != null) {
                                    while (rset.next()) max_connect_errors = rset.getDouble(2);
                                    closeRset(rset);
                                }
                                String ipInfo = "";
                                ArrayList connectionInfoList = new ArrayList();
                                ArrayList authenticationInfoList = new ArrayList();
                                int ddcount = 0;
                                // Set to 0 after the first row, so only the newest row can update
                                // the stored error time.
                                int firstTimeCheck = 1;
                                double authIpCount = 0;
                                double authHostCount = 0;
                                double authfirstSeenCount = 0;
                                double authLastSeenCount = 0;
                                double authfirstErrorCount = 0;
                                double authLastErrorCount = 0;
                                double connIpCount = 0;
                                double connHostCount = 0;
                                double connFirsSeenCount = 0;
                                double connLastSeenCount = 0;
                                double connFirstErrorCount = 0;
                                double connLastErrorCount = 0;
                                // Rebuilt for each row with running totals, so after the loop the
                                // list stored for this host holds the totals over all rows
                                // returned.
                                ArrayList counterList = new ArrayList();
                                System.out.println(entity + " prevErrorTimeInfoHash ::" + prevErrorTimeInfoHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
                                // An empty table means no member has a baseline yet. The code
                                // after this block then reports a zero Summary and returns from
                                // the whole method.
                                if (prevErrorTimeInfoHash != null && prevErrorTimeInfoHash.size() > 0) {
                                    String prevErrorTimeInfo = (String) prevErrorTimeInfoHash.get(clusterHost);
                                    // Selects the rows with an error newer than this host's stored
                                    // time, newest first. The time is concatenated into the SQL
                                    // text as a quoted string.
                                    String selectQuery = "select ip,host,sum_connect_errors,count_host_blocked_errors," + "count_nameinfo_transient_errors,count_nameinfo_permanent_errors," + "count_format_errors,count_addrinfo_transient_errors,count_host_acl_errors," + "count_authentication_errors,count_no_auth_plugin_errors,count_handshake_errors," + "count_proxy_user_errors,count_max_user_connections_errors," + "count_default_database_errors,count_local_errors,first_seen,last_seen,first_error_seen," + "last_error_seen from performance_schema.host_cache where last_error_seen > '" + prevErrorTimeInfo + "' order by LAST_ERROR_SEEN DESC";
                                    System.out.println(entity + " selectQuery ::" + selectQuery + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);
                                    long st1 = System.currentTimeMillis();
                                    try {
                                        rset = stmt.executeQuery(selectQuery);
                                        long et1 = System.currentTimeMillis();
                                        System.out.println(method + " Time taken for selectQuery execution :: " + (et1 - st1) + " .ms" + " clusterHost :" + clusterHost + " clusterPort ::" + clusterPort);
                                    } catch (Exception e) {
                                        long et1 = System.currentTimeMillis();
                                        logToErrorFile("ERROR:", entity + " Exception while execute query and execution time taken :: " + selectQuery + " , " + (et1 - st1) + " .ms" + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                                        closeStmt(stmt);
                                        e.printStackTrace();
                                        e.printStackTrace();
                                    }
                                    if (rset != null) {
                                        while (rset.next()) {
                                            sumCount += ddcount;
                                            ip = rset.getString(1);
                                            host = rset.getString(2);
                                            connectivityErrors = rset.getDouble(3);
                                            blockedErrors = rset.getDouble(4);
                                            nameInfoTransientErrors = rset.getDouble(5);
                                            nameInfoPermanentErrors = rset.getDouble(6);
                                            hostFormatErrors = rset.getDouble(7);
                                            addrInfoTransientErrors = rset.getDouble(8);
                                            errorsInACL = rset.getDouble(9);
                                            authenticationErrors = rset.getDouble(10);
                                            double errorsInAuthPlugin = rset.getDouble(11);
                                            errorsDueHandshake = rset.getDouble(12);
                                            errorsDueProxyUser = rset.getDouble(13);
                                            errorsDueMaxUserConnect = rset.getDouble(14);
                                            errorsDueDefaultDB = rset.getDouble(15);
                                            errorsDueInitConnect = rset.getDouble(16);
                                            firstSeen = rset.getString(17);
                                            lastSeen = rset.getString(18);
                                            firstErrorSeen = rset.getString(19);
                                            lastErrorSeen = rset.getString(20);
                                            // The four time values go through getValue; a result
                                            // of "-" is treated as missing, both here and in
                                            // getSimpleDate.
                                            ipInfo = getValue(ip);
                                            host = getValue(host);
                                            firstSeen = getValue(firstSeen);
                                            lastSeen = getValue(lastSeen);
                                            firstErrorSeen = getValue(firstErrorSeen);
                                            lastErrorSeen = getValue(lastErrorSeen);
                                            // rows are newest first, so only the first row moves the last error time
                                            if (firstTimeCheck == 1) {
                                                firstTimeCheck = 0;
                                                // The stored time moves forward only when the host
                                                // already has a baseline entry and the newest row
                                                // carries a real time rather than "-".
                                                if (prevErrorTimeInfoHash.containsKey(clusterHost) && !lastErrorSeen.equalsIgnoreCase("-")) prevErrorTimeInfoHash.put(clusterHost, lastErrorSeen);
                                            }
                                            String simpleFirstSeen = getSimpleDate(firstSeen);
                                            String simpleLastSeen = getSimpleDate(lastSeen);
                                            String simpleFirstErrorSeen = getSimpleDate(firstErrorSeen);
                                            String simpleLastErrorSeen = getSimpleDate(lastErrorSeen);
                                            // A row adds a detail line until the list reaches
                                            // ddCount lines; the list object is stored under the
                                            // host again for each such row.
                                            if (connectivityErrors > 0) {
                                                // Line layout: ip, host, first seen, last seen,
                                                // first error seen, last error seen, joined by
                                                // fieldSep, with each time in Date.toString form.
                                                if (connectionInfoList.size() < ddCount) connectionInfoList.add(ipInfo + fieldSep + host + fieldSep + simpleFirstSeen + fieldSep + simpleLastSeen + fieldSep + simpleFirstErrorSeen + fieldSep + simpleLastErrorSeen);
                                                connectionErrorHash.put(clusterHost, connectionInfoList);
                                            }
                                            if (authenticationErrors > 0) {
                                                if (authenticationInfoList.size() < ddCount) authenticationInfoList.add(ipInfo + fieldSep + host + fieldSep + simpleFirstSeen + fieldSep + simpleLastSeen + fieldSep + simpleFirstErrorSeen + fieldSep + simpleLastErrorSeen);
                                                authenticationErrorHash.put(clusterHost, authenticationInfoList);
                                            }
                                            // Each error column is summed over the rows returned.
                                            // For example, rows with sum_connect_errors 4 and 6
                                            // give sumConnectivityErrors 10.
                                            sumConnectivityErrors += connectivityErrors;
                                            autherrorsCount += blockedErrors;
                                            authIpCount += nameInfoTransientErrors;
                                            authHostCount += nameInfoPermanentErrors;
                                            authfirstSeenCount += hostFormatErrors;
                                            authLastSeenCount += addrInfoTransientErrors;
                                            authfirstErrorCount += errorsInACL;
                                            authLastErrorCount += authenticationErrors;
                                            connIpCount += errorsInAuthPlugin;
                                            connHostCount += errorsDueHandshake;
                                            connFirsSeenCount += errorsDueProxyUser;
                                            connLastSeenCount += errorsDueMaxUserConnect;
                                            connFirstErrorCount += errorsDueDefaultDB;
                                            connLastErrorCount += errorsDueInitConnect;
                                            // Index layout of the 16 values: 0 sumCount, 1
                                            // connectivity total, 2 max_connect_errors, then 3 to
                                            // 15 the blocked, name-info, format, addr-info, ACL,
                                            // authentication, auth-plugin, handshake, proxy-user,
                                            // max-user-connection, default-database and local
                                            // error totals.
                                            counterList = new ArrayList();
                                            counterList.add(new Double(sumCount));
                                            counterList.add(new Double(sumConnectivityErrors));
                                            counterList.add(new Double(max_connect_errors));
                                            counterList.add(new Double(autherrorsCount));
                                            counterList.add(new Double(authIpCount));
                                            counterList.add(new Double(authHostCount));
                                            counterList.add(new Double(authfirstSeenCount));
                                            counterList.add(new Double(authLastSeenCount));
                                            counterList.add(new Double(authfirstErrorCount));
                                            counterList.add(new Double(authLastErrorCount));
                                            counterList.add(new Double(connIpCount));
                                            counterList.add(new Double(connHostCount));
                                            counterList.add(new Double(connFirsSeenCount));
                                            counterList.add(new Double(connLastSeenCount));
                                            counterList.add(new Double(connFirstErrorCount));
                                            counterList.add(new Double(connLastErrorCount));
                                            // A host with no rows newer than its stored time gets
                                            // no entry in currMetricsHash for this poll.
                                            currMetricsHash.put(clusterHost, counterList);
                                        }
                                        closeRset(rset);
                                    }
                                    System.out.println(entity + " totHandshakeErrors ::" + connHostCount + " clusterHost :" + clusterHost + " clusterPort :" + clusterPort);
                                    // Moves to the next member; the per-host rows are reported
                                    // only after every member has been read.
                                    continue;
                                }
                                // Reached only when no member has a baseline time. A Summary of
                                // measureCount zeros is reported.
                                for (int p = 0; p < measureCount; p++) measureList.add(new Double(0));
                                System.out.println(method + " info ::" + "Summary" + " measureList :" + measureList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                addNewMeasure("Summary", measureList);
                                System.out.println(entity + " Couldn't find Last error time for targethost ::" + " clusterHost :" + clusterHost + " clusterPort ::" + clusterPort);
                                // Returns from computeMeasures entirely, so the remaining members,
                                // the per-host rows and the prevHash update are skipped; the
                                // finally block still closes the resources.
                                return;
                            }
                        }
                    }
                    System.out.println(entity + " currMetricsHash :" + currMetricsHash + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    System.out.println(entity + " prevHash :" + prevHash + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                    // Builds the reported rows from this poll's totals in currMetricsHash and last
                    // poll's totals in prevHash.
                    ArrayList measureList = new ArrayList();
                    if (currMetricsHash != null && currMetricsHash.size() > 0) {
                        double curr0thVal = 0;
                        double curr1thVal = 0;
                        double curr2thVal = 0;
                        double curr3thVal = 0;
                        double curr4thVal = 0;
                        double curr5thVal = 0;
                        double curr6thVal = 0;
                        double curr7thVal = 0;
                        double curr8thVal = 0;
                        double curr9thVal = 0;
                        double curr10thVal = 0;
                        double curr11thVal = 0;
                        double curr12thVal = 0;
                        double curr13thVal = 0;
                        double curr14thVal = 0;
                        double curr15thVal = 0;
                        ArrayList currList = new ArrayList();
                        // Hashtable key order is not fixed, so hosts are reported in no set order,
                        // and the running Summary totals build up in that same order.
                        for (Enumeration currHashKeys = currMetricsHash.keys(); currHashKeys.hasMoreElements(); ) {
                            String key = (String) currHashKeys.nextElement();
                            ArrayList rowList = (ArrayList) currMetricsHash.get(key);
                            if (rowList != null && rowList.size() != 0) {
                                // Index 0 (sumCount) and index 2 (max_connect_errors) are reported
                                // as read, not as differences, and are summed over all hosts.
                                double c2 = getDoubleVal((Double) rowList.get(0));
                                double c4 = getDoubleVal((Double) rowList.get(2));
                                curr0thVal += c2;
                                curr2thVal += c4;
                                // A host present in the last poll gets differences; a host seen
                                // for the first time gets zeros in every difference position.
                                if (prevHash != null && prevHash.containsKey(key)) {
                                    ArrayList prevList = (ArrayList) prevHash.get(key);
                                    // An empty previous list skips this host, so neither its row
                                    // nor a Summary is reported for it.
                                    if (prevList == null || prevList.size() == 0) continue;
                                    // Each difference goes through getDiff, so a counter that fell
                                    // or was negative reports 0 instead of a negative value.
                                    double diff1thVal = getDiff(getDoubleVal((Double) rowList.get(1)), getDoubleVal((Double) prevList.get(1)));
                                    double diff3thVal = getDiff(getDoubleVal((Double) rowList.get(3)), getDoubleVal((Double) prevList.get(3)));
                                    double diff4thVal = getDiff(getDoubleVal((Double) rowList.get(4)), getDoubleVal((Double) prevList.get(4)));
                                    double diff5thVal = getDiff(getDoubleVal((Double) rowList.get(5)), getDoubleVal((Double) prevList.get(5)));
                                    double diff6thVal = getDiff(getDoubleVal((Double) rowList.get(6)), getDoubleVal((Double) prevList.get(6)));
                                    double diff7thVal = getDiff(getDoubleVal((Double) rowList.get(7)), getDoubleVal((Double) prevList.get(7)));
                                    double diff8thVal = getDiff(getDoubleVal((Double) rowList.get(8)), getDoubleVal((Double) prevList.get(8)));
                                    double diff9thVal = getDiff(getDoubleVal((Double) rowList.get(9)), getDoubleVal((Double) prevList.get(9)));
                                    double diff10thVal = getDiff(getDoubleVal((Double) rowList.get(10)), getDoubleVal((Double) prevList.get(10)));
                                    double diff11thVal = getDiff(getDoubleVal((Double) rowList.get(11)), getDoubleVal((Double) prevList.get(11)));
                                    double diff12thVal = getDiff(getDoubleVal((Double) rowList.get(12)), getDoubleVal((Double) prevList.get(12)));
                                    double diff13thVal = getDiff(getDoubleVal((Double) rowList.get(13)), getDoubleVal((Double) prevList.get(13)));
                                    double diff14thVal = getDiff(getDoubleVal((Double) rowList.get(14)), getDoubleVal((Double) prevList.get(14)));
                                    double diff15thVal = getDiff(getDoubleVal((Double) rowList.get(15)), getDoubleVal((Double) prevList.get(15)));
                                    double c3 = 0;
                                    // Connectivity errors added since the last poll, as a
                                    // percentage of max_connect_errors. For example, a difference
                                    // of 20 with a limit of 100 gives 20; a limit of 0 gives 0.
                                    if (c4 > 0 && diff1thVal > 0) c3 = (diff1thVal / c4) * 100;
                                    // Row of 17 values: c2, the connectivity difference, c4, the
                                    // percentage, then the differences for indices 3 to 15.
                                    measureList = new ArrayList();
                                    measureList.add(new Double(c2));
                                    measureList.add(new Double(diff1thVal));
                                    measureList.add(new Double(c4));
                                    measureList.add(new Double(c3));
                                    measureList.add(new Double(diff3thVal));
                                    measureList.add(new Double(diff4thVal));
                                    measureList.add(new Double(diff5thVal));
                                    measureList.add(new Double(diff6thVal));
                                    measureList.add(new Double(diff7thVal));
                                    measureList.add(new Double(diff8thVal));
                                    measureList.add(new Double(diff9thVal));
                                    measureList.add(new Double(diff10thVal));
                                    measureList.add(new Double(diff11thVal));
                                    measureList.add(new Double(diff12thVal));
                                    measureList.add(new Double(diff13thVal));
                                    measureList.add(new Double(diff14thVal));
                                    measureList.add(new Double(diff15thVal));
                                    System.out.println(method + " clusterHost ::" + key + " measureList :" + measureList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    // Reported under the cluster host name taken from the
                                    // memberInfo token.
                                    addNewMeasure(key, measureList);
                                    // Running totals over the hosts handled so far in this pass.
                                    curr1thVal += diff1thVal;
                                    curr3thVal += diff3thVal;
                                    curr4thVal += diff4thVal;
                                    curr5thVal += diff5thVal;
                                    curr6thVal += diff6thVal;
                                    curr7thVal += diff7thVal;
                                    curr8thVal += diff8thVal;
                                    curr9thVal += diff9thVal;
                                    curr10thVal += diff10thVal;
                                    curr11thVal += diff11thVal;
                                    curr12thVal += diff12thVal;
                                    curr13thVal += diff13thVal;
                                    curr14thVal += diff14thVal;
                                    curr15thVal += diff15thVal;
                                    // Summary list with the same 17-value layout as the host row.
                                    // The percentage position is fixed at -5, since a sum of
                                    // per-host percentages would not be a percentage.
                                    currList = new ArrayList();
                                    currList.add(new Double(curr0thVal));
                                    currList.add(new Double(curr1thVal));
                                    currList.add(new Double(curr2thVal));
                                    currList.add(new Double(-5));
                                    currList.add(new Double(curr3thVal));
                                    currList.add(new Double(curr4thVal));
                                    currList.add(new Double(curr5thVal));
                                    currList.add(new Double(curr6thVal));
                                    currList.add(new Double(curr7thVal));
                                    currList.add(new Double(curr8thVal));
                                    currList.add(new Double(curr9thVal));
                                    currList.add(new Double(curr10thVal));
                                    currList.add(new Double(curr11thVal));
                                    currList.add(new Double(curr12thVal));
                                    currList.add(new Double(curr13thVal));
                                    currList.add(new Double(curr14thVal));
                                    currList.add(new Double(curr15thVal));
                                } else {
                                    // First sighting of a host: only c2 and c4 are reported, and
                                    // every difference and the percentage are 0.
                                    measureList = new ArrayList();
                                    measureList.add(new Double(c2));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(c4));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    measureList.add(new Double(0));
                                    System.out.println(method + " clusterHost ::" + key + " measureList :" + measureList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    addNewMeasure(key, measureList);
                                    // This Summary carries only the two running sums and zeros
                                    // elsewhere, even when earlier hosts added differences in this
                                    // pass.
                                    currList = new ArrayList();
                                    currList.add(new Double(curr0thVal));
                                    currList.add(new Double(0));
                                    currList.add(new Double(curr2thVal));
                                    currList.add(new Double(-5));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                    currList.add(new Double(0));
                                }
                                // A Summary row is added after each host with the totals reached
                                // so far, so the last one sent covers every host handled.
                                System.out.println(method + " Summary ::" + "Summary" + " summaryList :" + currList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                addNewMeasure("Summary", currList);
                            }
                        }
                    }
                    // Shallow clone, so the counter lists themselves are shared. Each poll builds
                    // new lists, so later polls do not change the saved values.
                    prevHash = (Hashtable) currMetricsHash.clone();
                    }
                }
                // The finally block below runs after this return and after a caught exception,
                // closing whatever result set, statement and connection were open last.
                return;
            } catch (Exception e) {
                logToErrorFile("Error :", entity + " computeMeasures " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
                e.printStackTrace();
            } finally {
                closeRset(rset);
                closeStmt(stmt);
                closeConn(conn);
            }
        }
    }

    /**
	 * Converts a "yyyy-MM-dd HH:mm:ss" value into Date.toString() form; "-" or null gives "-".
	 */
    public String getSimpleDate(String givenDate) {
        // Stays empty if parsing fails, because the null Date then throws and the outer catch
        // returns the initial value.
        String response = "";
        try {
            new EgDateInfo();
            // A null input and "-" both give "-", so missing times appear the same way in the
            // detail lines.
            if (givenDate == null || givenDate.equalsIgnoreCase("-")) response = "-"; else {
                // A new formatter is created on every call; the result of Date.toString uses the
                // JVM's default time zone.
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date date = null;
                try {
                    date = df.parse(givenDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                response = date.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns currVal minus prevval when both are non-negative and currVal is not smaller;
     * otherwise returns 0. For example 7 and 3 give 4, 3 and 7 give 0, and -5 and 2 give 0.
     */
    private double getDiff(double currVal, double prevval) {
        double Difference = 0;
        if ((currVal >= 0) && (prevval >= 0)) {
            if (currVal >= prevval) {
                Difference = currVal - prevval;
            } else Difference = 0;
        }
        return Difference;
    }

    /**
     * Drops the detail lines gathered so far by replacing both public hashes with empty tables;
     * the other per-host state is kept.
     */
    @Override
    public void freeTest() {
        connectionErrorHash = new Hashtable();
        authenticationErrorHash = new Hashtable();
    }

    /**
     * Runs the test with command-line parameters: three polls, each after a 300 ms pause, with an
     * empty parameter table.
     */
    public static void main(String[] args) {
        MariaCluCnErTest ct = new MariaCluCnErTest(args);
        // With single-token member entries, the first poll sets baselines for all but the last
        // member. The later polls then report rows, and differences appear once a host has rows in
        // two polls in a row.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
            ct.computeMeasures(new Hashtable());
        }
    }
}
