/*
 * Collects stage-event metrics from every member of a database cluster by reading
 * performance_schema.events_stages_current on each node over its own connection. A capability
 * check in computeMeasures gates all later work. After it, the first pass stores a baseline
 * timer_start per host in preEventTimeHash. Later passes count only stages that started after that
 * baseline and then move the baseline forward. Each node yields one measure row keyed by host plus
 * a running "Summary" row, and its rows are grouped into running, nested and waited lists that
 * sortDDMeasure turns into top-ddCount detail strings in the three public hashtables, which
 * freeTest resets.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluEvStTest extends MariaClusterBase {
    /**
     * Set only when the capability check scores exactly three; while it is false, computeMeasures
     * does nothing after the check.
     */
    boolean isSatisfiedAll = false;
    /**
     * Cleared once the check completes without an exception; an exception leaves it true, so the
     * check is repeated on the next call.
     */
    boolean checkMariaVersion = true;
    /**
     * Selects the baseline branch; it is cleared while the loop handles the token whose running
     * count equals the member list size, so that node already takes the delta branch.
     */
    boolean isFirstTime = true;
    /**
     * Static, so one separator is shared by every instance; an empty value means it has not been
     * loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * Static lock for the lazy load of fieldSep, so loading is serialized across all instances.
     */
    private static String syncLock = new String("x");
    /**
     * Upper bound on detail rows kept per host in sortDDMeasure; zero keeps none, and a negative
     * value never matches the index and keeps all.
     */
    private int ddCount = 5;
    /**
     * Newest timer_start returned by the latest baseline query; it is overwritten node by node and
     * only copied into preEventTimeHash.
     */
    String prevEventStartTime = "";
    /**
     * Maps cluster host to the timer_start string that the next select uses as its lower bound;
     * the first row of each select replaces it, and that row is the newest given the descending
     * order.
     */
    private Hashtable preEventTimeHash = new Hashtable();
    /**
     * Host to list of formatted detail strings for stages whose end_event_id is null; it is
     * rebuilt by sortDDMeasure after every counted node.
     */
    public Hashtable runningEventDDHash = new Hashtable();
    /**
     * Same shape, built from stages whose nesting_event_id is null.
     */
    public Hashtable nestedEventDDHash = new Hashtable();
    /**
     * Same shape, built from stages whose wait value is anything other than "-".
     */
    public Hashtable waitedEventDDHash = new Hashtable();

    /**
     * Reads the optional ddCount parameter, loads the shared field separator once and sets two
     * inherited flags for this test.
     */
    public MariaCluEvStTest(String[] args) {
        super(args);
        super.setMeasureCount(measureCount);
        String ddCountStr = getValueForParam("ddCount");
        // A missing parameter or the value "none" keeps the default of 5.
        if (ddCountStr == null || ddCountStr.equalsIgnoreCase("none"))
        {
        } 
        else {
            try {
                ddCount = Integer.parseInt(ddCountStr);
            } catch (NumberFormatException nf) {
                // A non-numeric value such as "ten" falls back to 5 instead of failing
                // construction.
                ddCount = 5;
                nf.printStackTrace();
            }
        }
        // Double-checked load: the unlocked test skips the lock once a separator is present, and
        // the second test inside stops a thread that waited on the lock from reading it again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo einfo = new EgTesterInfo("agent");
                    fieldSep = einfo.getDDSeparator1();
                }
            }
        }
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
    }

    /**
     * Runs one collection pass: the capability check until it completes once, then for each
     * cluster member either a baseline query or a delta query whose rows become per-host, summary
     * and detail measures. The params table is not read.
     */
    public void computeMeasures(Hashtable params) {
        Connection conn = null;
        ResultSet rs = null;
        Statement stmt = null;
        String funcName = "[computeMeasures] :";

        if (this.checkMariaVersion == true) {
            int check = 0;
            try {
                // The list is read by position: entry 0 is a version number, and entries 1 and 2
                // are answers compared with "yes".
                ArrayList valueList = CheckMariaVersionSet(entity, targetHost,
                        portNo, db, userName, password, isSSL);
                // A null or empty list leaves check at 0, so the test stays disabled once the flag
                // below is cleared.
                if (valueList == null || valueList.size() <= 0) {// problem in
                                                                    // connection
                } else {
                    String flag = "yes";
                    for (int i = 0; i < valueList.size(); i++) {
                        // Entry 0 scores only through its numeric value; a version string such as
                        // "10.3" is not "yes", so it adds nothing further down.
                        if (i == 0) {
                            flag = (String) valueList.get(i);
                            // A blank version skips the rest of this iteration, so no error is
                            // logged for it and it scores nothing.
                            if (flag == null || flag.trim().length() == 0) {
                                continue;
                            }
                            double vers = 0;
                            try {
                                // A non-numeric version leaves vers at 0, which scores nothing.
                                vers = Double.parseDouble(flag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (vers >= 10.0) {
                                check++;
                            }
                        }
                        flag = (String) valueList.get(i);
                        // The index picks the message: 0 for the version, 1 for performance_schema
                        // being enabled, 2 for user permission.
                        if (flag == null || flag.length() == 0) {
                            if (i == 0) {
                                logToErrorFile(
                                        "ERROR",
                                        entity,
                                        "Connection problem for this Test while checking version"
                                                + " targetHost "
                                                + targetHost
                                                + " Port number "
                                                + portNo
                                                + "Reporting Name :"
                                                + reportingName);
                            } else if (i == 1) {
                                logToErrorFile(
                                        "ERROR",
                                        entity,
                                        "Connection problem for this Test while checking Performance_schema Enabled or not"
                                                + " targetHost " + targetHost
                                                + " Port number " + portNo
                                                + "Reporting Name :" + reportingName);

                            } else if (i == 2) {
                                logToErrorFile(
                                        "ERROR",
                                        entity,
                                        "Connection problem for this Test while checking permission for given User :"
                                                + userName + "targetHost "
                                                + targetHost + " Port number "
                                                + portNo + " Reporting Name :"
                                                + reportingName);

                            }

                        }

                        // A null entry makes this call throw; the catch below then returns before
                        // checkMariaVersion is cleared.
                        if (flag.equalsIgnoreCase("yes")) {
                            check++;
                        }
                    }
                }

            } catch (Exception e) {
                logToErrorFile("ERROR:",
                        entity + " Failed to find the version details"
                                + " targetHost :" + targetHost + " reportingName :"
                                + reportingName + " Port :" + portNo,
                        e.toString());
                // Returning here keeps checkMariaVersion true, so the next call runs the check
                // again.
                return;
            }

            // Exactly three points are needed. For example, ["10.3","yes","yes"] scores 1 for a
            // version of at least 10.0, plus 1 and 1. A version of "5.7" scores 2 and leaves the
            // test disabled for the life of the object.
            if (check == 3) {
                this.isSatisfiedAll = true;
            }
            // Reached only after the check completes, so the result is fixed from here on.
            this.checkMariaVersion = false;
        }

        if (this.isSatisfiedAll) {

            try {

                // Counts host:port tokens across all member strings; it is compared with the list
                // size to end the first pass.
                int totalNodesCount = 0;

                // Sums across nodes; they are re-emitted after each node, so the latest Summary
                // row covers every node counted so far.
                double summaryTotal = 0;
                double summaryRunning = 0;
                double summaryNotRunning = 0;
                double summaryNested = 0;
                double summaryWaited = 0;

                // Host to raw row lists for this pass only; they build up across nodes, so each
                // sortDDMeasure call covers all nodes seen so far in the pass.
                Hashtable runningHash = new Hashtable();
                Hashtable nestedHash = new Hashtable();
                Hashtable waitedHash = new Hashtable();

                /* to read clusterStatusHash here */
                if (clusterStatusHash!= null && clusterStatusHash.containsKey("memberInfo")) {
                    // Each element is a member string of comma-separated host:port tokens.
                    ArrayList nodesList = (ArrayList) clusterStatusHash.get("memberInfo");

                    if (nodesList != null && nodesList.size() > 0) {

                        for (int i = 0; i < nodesList.size(); i++) {
                            String singlenodeInfo = (String) nodesList.get(i);
                            System.out.println(funcName + " nodeString ::" + singlenodeInfo + " targetHost ::" + targetHost + 
                                    " portNo :" + portNo + " database :" + db);

                            // One string may hold several tokens, and each token containing a
                            // colon is treated as its own node.
                            StringTokenizer st = new StringTokenizer(singlenodeInfo, ",");

                            while (st.hasMoreTokens()) {

                                String keyValue = st.nextToken();
                                if (keyValue != null && keyValue.indexOf(":") > -1) {
                                    // Tokens without a colon are neither counted nor queried.
                                    totalNodesCount++;

                                    String clusterHost = "";
                                    String clusterPort = "";
                                    String selectQuery = "";
                                    String lastEventStartTime = "";
                                    String topQuery = "";
                                    String eventId = "";
                                    String eventName = "";
                                    String timerStart = "";
                                    String timerEnd = "";
                                    String timerWait = "";
                                    String threadId = "";
                                    String oldTimeStamp = "";
                                    String source = "";

                                    double totalEvents = 0;
                                    double runningEvents = 0;
                                    double notRunningEvents = 0;
                                    double nestedEvents = 0;
                                    double waitedEvents = 0;
                                    double waitPercentage = 0;

                                    ArrayList combinedList = new ArrayList();

                                    // Splits at the first colon, so "db1:3306" gives host "db1"
                                    // and port "3306".
                                    clusterHost = keyValue.substring(0, keyValue.indexOf(":"));
                                    clusterPort = keyValue.substring((keyValue.indexOf(":") + 1), (keyValue.length()));
                                    System.out.println(funcName + " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort + 
                                            " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);

                                    // With members "a:3306" and "b:3306", a is baselined at count
                                    // 1; the count reaches 2 on b, so b goes through the delta
                                    // branch within the same pass.
                                    if (totalNodesCount == nodesList.size()) {
                                        this.isFirstTime = false;
                                    }

                                    // conn and stmt are shared variables reassigned per node; the
                                    // finally block closes whatever they hold when the pass ends.
                                    conn = getMariaConnection(entity, clusterHost, clusterPort, db, userName, password, isSSL);

                                    // An unreachable node is skipped and adds no measure row and
                                    // nothing to the summary.
                                    if (conn == null) {
                                        logToErrorFile("ERROR:", entity,
                                                " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                        continue;
                                    }
                                    System.out.println(funcName + " Connection established Successfully.." + "for this clusterHost ::" + clusterHost);

                                    try {

                                        stmt = conn.createStatement();
                                        // Caps each query at 15 seconds, so one slow node holds up
                                        // the rest only that long.
                                        stmt.setQueryTimeout(15);
                                    } catch (Exception ex) {
                                        logToErrorFile("ERROR:",
                                                entity + " Failed to Create Statement"
                                                        + " clusterHost :" + clusterHost + " reportingName :"
                                                        + reportingName + " Port :" + portNo,
                                                ex.toString());
                                        // Both are closed, so a node whose statement failed does
                                        // not keep its connection before the next one.
                                        closeStmt(stmt);
                                        closeConn(conn);
                                        ex.printStackTrace();
                                        continue;
                                    }

                                    // Baseline pass: nothing is counted, only the newest
                                    // timer_start for this host is stored.
                                    if (isFirstTime) {

                                        //get the top result
                                        topQuery = "select timer_start from performance_schema.events_stages_current " +
                                                                  "order by timer_start desc limit 1";

                                        System.out.println(entity + " topQuery ::" + topQuery + " clusterHost " + ":" + clusterHost);

                                        long meas2 = System.currentTimeMillis();

                                        try {
                                            // On failure this node is skipped without a baseline,
                                            // so later passes find no entry for it and report
                                            // zeros.
                                            rs = stmt.executeQuery(topQuery);
                                            System.out.println(funcName + " Time taken for selectQuery execution :: " + (System.currentTimeMillis() - meas2) + " .ms" + 
                                                               " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
                                        } catch (Exception e) {
                                            logToErrorFile("ERROR:",
                                                    new StringBuilder().append(entity).append(" Exception while execute query and execution time taken :: ").
                                                append(topQuery).append(" ").append((System.currentTimeMillis() - meas2)).append(" .ms").
                                                append(" for clusterHost :").append(clusterHost).append(" reportingName :").append(reportingName).
                                                append(" Port :").append(portNo).toString(),
                                                e.toString());
                                            closeStmt(stmt);
                                            e.printStackTrace();
                                            continue;
                                        }

                                        oldTimeStamp = "";
                                        if (rs != null) {

                                            // The limit of 1 gives at most one row; an empty table
                                            // leaves prevEventStartTime as set by an earlier node,
                                            // and the check below then stores that earlier value
                                            // for this host.
                                            while (rs.next()) {
                                                oldTimeStamp = rs.getString(1);
                                                this.prevEventStartTime = oldTimeStamp;
                                            }
                                            closeRset(rs);
                                        }

                                        ArrayList data = new ArrayList();
                                        // One -5.0 per configured measure, added without a host
                                        // key while baselines are being taken.
                                        for (int arr = 0; arr < measureCount; arr++) {
                                            data.add(new Double(-5.0));
                                        }
                                        this.addNewMeasure(data);

                                        if (this.prevEventStartTime != null && this.prevEventStartTime.trim().length() > 0) {
                                            // An existing baseline is never overwritten here; only
                                            // the delta branch moves it forward.
                                            if (preEventTimeHash != null && !preEventTimeHash.containsKey(clusterHost)) {
                                                preEventTimeHash.put(clusterHost, this.prevEventStartTime);
                                            }
                                        }

                                        // The baseline pass ends here for this node, so it adds no
                                        // per-host or summary counts.
                                        continue;
                                    }


                                    // Records whether the first row of the result has already
                                    // moved the baseline.
                                    int count = 0;

                                    /* get the previous timestamp from the stored hash for next queries */
                                    System.out.println(entity + " preEventTimeHash ::" + preEventTimeHash + " clusterHost ::" + clusterHost + " clusterPort :" + clusterPort);

                                    // Three outcomes are possible. A stored baseline for this host
                                    // is used. If other hosts have baselines but this one does
                                    // not, it gets measureCount zeros. If there are no baselines
                                    // at all, a Summary row of five zeros and -5.0 is reported and
                                    // the node is skipped.
                                    if (preEventTimeHash != null && preEventTimeHash.size() > 0) {
                                        if (preEventTimeHash.containsKey(clusterHost)) {
                                            lastEventStartTime = (String) preEventTimeHash.get(clusterHost);
                                        } else {
                                            // measureCount zeros keyed by this host, unlike the
                                            // fixed six-entry Summary fallback below.
                                            ArrayList defaultList = new ArrayList();
                                            for (int arr = 0; arr < measureCount; arr++) {
                                                defaultList.add(new Double(0.0));
                                            }
                                            this.addNewMeasure(clusterHost, defaultList);
                                            System.out.println(funcName + " Adding default values, clusterHost ::" + clusterHost + " measureList :" + defaultList + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
                                            continue;
                                        }
                                    } else {
                                        // Six entries that match the six summary columns built
                                        // further down, with the last being -5.0 as in the normal
                                        // summary.
                                        ArrayList dataList = new ArrayList();
                                        dataList.add(new Double(0.0));
                                        dataList.add(new Double(0.0));
                                        dataList.add(new Double(0.0));
                                        dataList.add(new Double(0.0));
                                        dataList.add(new Double(0.0));
                                        dataList.add(new Double(-5.0));
                                        System.out.println(funcName + " info ::" + "Summary" + " measureList :" + dataList + " for clusterHost :" + clusterHost + " reportingName :" + reportingName + " Port :" + portNo);
                                        this.addNewMeasure("Summary", dataList);
                                        System.out.println(entity + " Couldn't find Last event start time for clusterHost ::" + " clusterHost :" + clusterHost + " clusterPort ::" + clusterPort);
                                        continue;
                                    }


                                    // Selects stages newer than the baseline, newest first; the
                                    // bound is inserted as a quoted literal taken from the stored
                                    // string.
                                    selectQuery = "select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,source," +
                                                        "end_event_id,nesting_event_id from performance_schema.events_stages_current where timer_start > '" + lastEventStartTime + 
                                                        "' order by timer_start desc";

                                    System.out.println(entity + " selectQuery ::" + selectQuery + " clusterHost ::" + clusterHost 
                                                                                                                                                                                         + " clusterPort :" + clusterPort);

                                    long meas2 = System.currentTimeMillis();

                                    try {
                                        // A failure skips this node and leaves its baseline where
                                        // it was, so the same window is queried again next pass.
                                        rs = stmt.executeQuery(selectQuery);
                                        System.out.println(funcName + " Time taken for selectQuery execution :: " + (System.currentTimeMillis() - meas2) + " .ms" + 
                                                           " clusterHost ::" + clusterHost + " clusterPort ::" + clusterPort);
                                    } catch (Exception e) {
                                        logToErrorFile("ERROR:",
                                                new StringBuilder().append(entity).append(" Exception while execute selectQuery and execution time taken :: ").append(selectQuery).
                                        append(" ").append((System.currentTimeMillis() - meas2)).append(" .ms").
                                        append(" for clusterHost :").append(clusterHost).append(" reportingName :").append(reportingName).
                                        append(" Port :").append(portNo).toString(),
                                        e.toString());
                                        closeStmt(stmt);
                                        e.printStackTrace();
                                        continue;
                                    }

                                    // Values are read by position in the select list, so any
                                    // change to the select must be matched here.
                                    if (rs != null) {
                                        // Each row can count in several buckets: running or not
                                        // running by end_event_id, plus nested and waited
                                        // independently.
                                        while (rs.next()) {

                                            String tempThreadId = rs.getString(1);
                                            String tempEventId = rs.getString(2);
                                            String tempEventName = rs.getString(3);
                                            String tempTimerStart = rs.getString(4);
                                            String tempTimerEnd = rs.getString(5);
                                            String tempTimerWait = rs.getString(6);
                                            String eventSource = rs.getString(7);
                                            String eventEndId = rs.getString(8);
                                            String eventNestId = rs.getString(9);


                                            threadId = getValue(tempThreadId);
                                            eventId = getValue(tempEventId);
                                            eventName = getValue(tempEventName);
                                            timerStart = getValue(tempTimerStart);
                                            timerEnd = getValue(tempTimerEnd);
                                            timerWait = getValue(tempTimerWait);
                                            source = getValue(eventSource);

                                            // The newest row comes first, so its start time
                                            // becomes the next lower bound; a "-" start keeps the
                                            // old bound.
                                            if (count == 0) {
                                                //update the time
                                                count = 1;
                                                if (!timerStart.equalsIgnoreCase("-")){
                                                    // Stored before timecalc rewrites timerStart, so the
                                                    // hash keeps the raw server value used in the next
                                                    // query.
                                                    preEventTimeHash.put(clusterHost, timerStart);
                                                }
                                            }
                                        
                                            if (!timerStart.equalsIgnoreCase("-")){
                                                // Replaced by a clock-time string that appears only
                                                // in the detail rows.
                                                timerStart = timecalc(timerStart);
                                            }
                                        
                                            if (!timerEnd.equalsIgnoreCase("-")){
                                                timerEnd = timecalc(timerEnd);
                                            }

                                            // Wait divided by 10^12 to four decimals; "-" becomes
                                            // 0.
                                            double wtWait = roundOfValue(timerWait);

                                            /* collect same row into new list */
                                            ArrayList eachRow = new ArrayList();
                                            // Seven columns in this order: thread_id, event_id,
                                            // event_name, start, end, scaled wait as a Double, and
                                            // source; sortDDMeasure reads them by position.
                                            eachRow.add(threadId);
                                            eachRow.add(eventId);
                                            eachRow.add(eventName);
                                            eachRow.add(timerStart);
                                            eachRow.add(timerEnd);
                                            eachRow.add(new Double(wtWait));
                                            eachRow.add(source);

                                            // A null end_event_id is counted as a running stage.
                                            if (eventEndId == null) {
                                                runningEvents = runningEvents + 1;
                                                if (runningHash.containsKey(clusterHost)) {
                                                    ArrayList fetchedArray = (ArrayList) runningHash.get(clusterHost);
                                                    fetchedArray.add(eachRow);
                                                    runningHash.put(clusterHost, fetchedArray);
                                                } else {
                                                    ArrayList newArray = new ArrayList();
                                                    newArray.add(eachRow);
                                                    runningHash.put(clusterHost, newArray);
                                                }
                                            } else {
                                                notRunningEvents = notRunningEvents + 1;
                                            }

                                            // A null nesting_event_id is what this code counts as
                                            // nested.
                                            if (eventNestId == null) {
                                                nestedEvents = nestedEvents + 1;
                                                if (nestedHash.containsKey(clusterHost)) {
                                                    ArrayList fetchedArray = (ArrayList) nestedHash.get(clusterHost);
                                                    fetchedArray.add(eachRow);
                                                    nestedHash.put(clusterHost, fetchedArray);
                                                } else {
                                                    ArrayList newArray = new ArrayList();
                                                    newArray.add(eachRow);
                                                    nestedHash.put(clusterHost, newArray);
                                                }

                                            }

                                            // Waited means any wait value other than "-".
                                            if (!timerWait.equalsIgnoreCase("-")) {
                                                waitedEvents = waitedEvents + 1;
                                                if (waitedHash.containsKey(clusterHost)) {
                                                    ArrayList fetchedArray = (ArrayList) waitedHash.get(clusterHost);
                                                    fetchedArray.add(eachRow);
                                                    waitedHash.put(clusterHost, fetchedArray);
                                                } else {
                                                    ArrayList waitedArray = new ArrayList();
                                                    waitedArray.add(eachRow);
                                                    waitedHash.put(clusterHost, waitedArray);
                                                }
                                            }

                                            // Running plus not running already equals the row
                                            // count, so nested and waited rows add to it again.
                                            // For example, 3 rows with 1 running, 2 not running, 1
                                            // null nesting and 2 with a wait give 1+2+1+2 = 6 and
                                            // a wait percentage of 2/6*100 ≈ 33.33.
                                            totalEvents = runningEvents + notRunningEvents + nestedEvents + waitedEvents;

                                            // Recomputed on every row, so only the values after
                                            // the last row are reported; with no rows, both stay
                                            // 0.
                                            if(totalEvents > 0){
                                                waitPercentage = (waitedEvents / totalEvents) * 100;
                                            }
                                        }
                                        closeRset(rs);
                                    }

                                    //add the values as measures for this node
                                    ArrayList combinedMetricsList = new ArrayList();
                                    
                                    // Order: total, running, not running, nested, waited, wait
                                    // percentage.
                                    combinedMetricsList.add(new Double(totalEvents));
                                    combinedMetricsList.add(new Double(runningEvents));
                                    combinedMetricsList.add(new Double(notRunningEvents));
                                    combinedMetricsList.add(new Double(nestedEvents));
                                    combinedMetricsList.add(new Double(waitedEvents));
                                    combinedMetricsList.add(new Double(waitPercentage));

                                    System.out.println(funcName + " clusterHost ::" + clusterHost + " measureList :" + combinedMetricsList + " for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    this.addNewMeasure(clusterHost, combinedMetricsList);
                                    
                                    // Rebuilt after every counted node from the pass-wide tables,
                                    // replacing the published hashtables each time.
                                    runningEventDDHash = sortDDMeasure(runningHash);
                                    waitedEventDDHash = sortDDMeasure(waitedHash);
                                    nestedEventDDHash = sortDDMeasure(nestedHash);
                                    
                                    System.out.println(entity + " runningEventDDHash ::" + runningEventDDHash + " clusterHost ::" 
                                                                                                                           + clusterHost + " clusterPort :" + clusterPort);
                                    System.out.println(entity + " waitedEventDDHash ::" + waitedEventDDHash + " clusterHost ::" 
                                                                                                                            + clusterHost + " clusterPort :" + clusterPort);
                                    System.out.println(entity + " nestedEventDDHash ::" + nestedEventDDHash + " clusterHost ::" 
                                                                                                                           + clusterHost + " clusterPort :" + clusterPort);

                                    //summary

                                    summaryTotal = summaryTotal + totalEvents;
                                    // Only nodes that reach this point add to the sums; skipped
                                    // nodes add nothing.
                                    summaryRunning = summaryRunning + runningEvents;
                                    summaryNotRunning = summaryNotRunning + notRunningEvents;
                                    summaryNested = summaryNested + nestedEvents;
                                    summaryWaited = summaryWaited + waitedEvents;

                                    ArrayList finalList = new ArrayList();
                                    finalList.add(new Double(summaryTotal));
                                    finalList.add(new Double(summaryRunning));
                                    finalList.add(new Double(summaryNotRunning));
                                    finalList.add(new Double(summaryNested));
                                    finalList.add(new Double(summaryWaited));
                                    // The summary slot for wait percentage is always -5.0 rather
                                    // than a cross-node ratio.
                                    finalList.add(new Double(-5.0));

                                    System.out.println(funcName + " Summary ::" + "Summary" + " summaryList :" + finalList + " for targetHost :" + 
                                                       targetHost + " reportingName :" + reportingName + " Port :" + portNo);
                                    // Called once per counted node, each time with the sums so
                                    // far.
                                    this.addNewMeasure("Summary", finalList);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An unexpected error ends the whole pass, so the remaining nodes are not queried.
                logToErrorFile("Error :",
                        entity + " computeMeasures targetHost :" + targetHost
                                + " reportingName :" + reportingName + " Port :" + portNo,
                        e.toString());
                e.printStackTrace();
            } finally {
                // Closes what the shared variables last held.
                closeRset(rs);
                closeStmt(stmt);
                closeConn(conn);
            }
        }
    }

    /**
     * Turns host-to-row-list tables into host-to-detail-string lists. Each list is sorted by
     * EgSorter with column argument 6 as Double, descending, and at most ddCount rows are joined
     * with fieldSep. Hosts with null or empty lists are left out, and on an exception the partly
     * filled table is returned.
     */
    private Hashtable sortDDMeasure(Hashtable globalDynHash) {
        Hashtable metaDynDetailsHash = new Hashtable();
        EgSorter trefSorter = null;

        try {
            if (globalDynHash != null && globalDynHash.size() > 0) {
                Enumeration dynEnum = globalDynHash.keys();
                while (dynEnum.hasMoreElements()) {
                    String nodeInfo = (String) dynEnum.nextElement();
                    ArrayList localDynList = (ArrayList) globalDynHash.get(nodeInfo);

                    if (localDynList != null && localDynList.size() > 0) {
                        // 7 is the row width built in computeMeasures.
                        trefSorter = new EgSorter(localDynList, 7);
                        // The sorted list replaces the input reference, and only the sorted output
                        // is trimmed and formatted.
                        localDynList = (ArrayList) trefSorter.sort(6, "Double", "desc");

                        if (localDynList != null && localDynList.size() > 0) {
                            for (int c = 0; c < localDynList.size(); c++) {
                                // Stops after ddCount rows; with ddCount 5 and 12 rows, the first
                                // five after sorting are kept.
                                if (c == ddCount) {
                                    break;
                                }
                                ArrayList localMeasList = (ArrayList) localDynList.get(c);
                                StringBuffer contentBuf = new StringBuffer();
                                String eventid = (String) localMeasList.get(0);
                                String threadId = (String) localMeasList.get(1);
                                String event_name = (String) localMeasList.get(2);
                                String t_st = (String) localMeasList.get(3);
                                String t_end = (String) localMeasList.get(4);
                                Double twtdbl = (Double) localMeasList.get(5);
                                double t_wait = getDoubleVal(twtdbl);
                                String eventSource = (String) localMeasList.get(6);

                                // Elements are appended in the order computeMeasures stored them,
                                // so each string follows that column order, with the wait as a
                                // plain double.
                                contentBuf.append(eventid).append(fieldSep).
                                        append(threadId).append(
                                                fieldSep).append(event_name).append(
                                                        fieldSep).append(t_st).append(
                                                                fieldSep).append(t_end).append(
                                                                        fieldSep).append(t_wait).
                                        append(fieldSep).append(eventSource);

                                if (metaDynDetailsHash.containsKey(nodeInfo)) {
                                    ArrayList alDDList = (ArrayList) metaDynDetailsHash.get(nodeInfo);
                                    alDDList.add(contentBuf.toString());
                                    metaDynDetailsHash.put(nodeInfo, alDDList);
                                } else {
                                    ArrayList alDDList = new ArrayList();
                                    alDDList.add(contentBuf.toString());
                                    metaDynDetailsHash.put(nodeInfo, alDDList);
                                }
                            }
                        }
                    }
                }
            }
            System.out.println(entity + " (sortDDMeasure) sortedHash :" + metaDynDetailsHash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaDynDetailsHash;

    }

    /**
     * Divides by 10^12 to four decimal places, rounding toward positive infinity. For example,
     * "2500000000" gives 0.0025 and "1" gives 0.0001. "-" yields 0, and so do null and non-numeric
     * strings, whose exceptions are caught.
     */
    public double roundOfValue(String str) {
        double roundedValue = 0;
        try {
            if (!str.equalsIgnoreCase("-")) {
                double valuedouble = new BigDecimal(str).divide(
                        new BigDecimal("1000000000000"), 4,
                        RoundingMode.CEILING).doubleValue();

                roundedValue = valuedouble;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return roundedValue;
    }

    /**
     * Subtracts the given number of seconds from the current time supplied by EgDateInfo and
     * returns "yyyy-MM-dd H:m:s" without zero padding. The value is truncated to int, and Java
     * clamps a double beyond int range to Integer.MAX_VALUE. For example, a current time of
     * 10:00:30 and "45.9" give sec 45 and a time of 9:59:45.
     */
    private String timecalc(String seconds) {
        int sec = (int) Double.parseDouble(seconds);
        // The input pattern uses hh, the 12-hour field, while the output below prints HOUR_OF_DAY.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Calendar cal = Calendar.getInstance();
        EgDateInfo eg = new EgDateInfo();
        String s = eg.egetDate();

        Date date1 = null;
        Date date2 = null;
        String newTime = null;
        try {
            // The current-time string must match this pattern; any other layout ends in the catch,
            // and null is returned.
            Date d1 = format.parse(s);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat df = new SimpleDateFormat("hh:mm:ss ");
            // The date part is taken before the subtraction, so a result that crosses midnight
            // keeps the later date.
            String date = dateFormat.format(d1);
            String time1 = df.format(d1);
            cal.setTime(format.parse(s));
            // A negative amount moves the clock back and rolls the day when needed.
            cal.add(Calendar.SECOND, -sec); // this will substract the time
            String new_date_time = cal.get(Calendar.HOUR_OF_DAY) + ":"
                    + cal.get(Calendar.MINUTE) + ":"
                    + cal.get(Calendar.SECOND);
            newTime = date + " " + new_date_time;
            System.out.println("new Time :" + newTime);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return newTime;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string through Date.toString; null or "-" gives "-". An
     * unparsable string leaves d null, whose toString throws and is caught, so "" is returned.
     */
    public String getSimpleDate(String str) {

        String formatDateTime = "";

        try {
            EgDateInfo egdt = new EgDateInfo();

            if (str != null && !str.equalsIgnoreCase("-"))
                try {
                    String inputFormat = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            inputFormat);
                    Date d = null;
                    try {
                        d = formatter.parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    formatDateTime = d.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else {
                formatDateTime = "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDateTime;
    }

    /**
     * Resets the three published detail tables, so nothing from an earlier pass remains if the
     * next pass counts no node.
     */
    public void freeTest() {
        runningEventDDHash = new Hashtable();
        waitedEventDDHash = new Hashtable();
        nestedEventDDHash = new Hashtable();
    }

    /**
     * Runs two passes 300 ms apart for the target given in args.
     */
    public static void main(String[] args) {
        MariaCluEvStTest evStCurTest = new MariaCluEvStTest(args);

        int no = 2;
        for (int i = 0; i < no; i++) {
            try {
                Thread.sleep(300);
            } catch (Exception ex) {
            }
            // Each call gets a fresh empty table, which computeMeasures does not read.
            evStCurTest.computeMeasures(new Hashtable());
        }
    }

}
