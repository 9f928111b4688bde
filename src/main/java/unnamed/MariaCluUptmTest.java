/*
 * Polls each member of a MariaDB cluster for its server uptime, reports three measures per member,
 * and detects restarts by comparing each value with the uptime saved on the previous poll.
 * computeMeasures takes the member list from clusterStatusHash and loads the saved uptimes from a
 * per-target log file into uptimeInfoHash. It then queries each member over JDBC and rewrites that
 * file, so the next poll has a baseline. When a member's uptime has dropped, it estimates the
 * outage window from the file's last-modified time and the member's boot time. It stores that as a
 * detail line in mariaUptimeHash, which MariaCluUptmTest_DD reads and freeTest clears.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IPV6Helper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluUptmTest extends MariaClusterMetricsBase {
    /**
     * Stays true until a poll that finds cluster members finishes, so the first such poll reports
     * no uptime difference because no baseline exists yet.
     */
    private boolean isFirst = true;
    /**
     * Saved uptime in seconds for the host being handled; when uptimeInfoHash is empty it is not
     * reassigned and keeps the value left by the previous host.
     */
    double prevValue = 0.0;
    double diffuptime = 0.0;
    double rebooted = 0.0;
    private BufferedReader br = null;
    private BufferedWriter bf = null;
    private File uptimeFile = null;
    private boolean isReportMgrTime = true;
    /**
     * Maps a cluster host to a one-element list holding its outage detail line; filled only for
     * hosts found restarted with a positive downtime, and read by MariaCluUptmTest_DD.
     */
    public Hashtable mariaUptimeHash = new Hashtable();
    /**
     * Despite its name this holds the full path of the uptime log file, not a directory.
     */
    private String installdir = "";
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    /**
     * Static and shared by every instance; filled once with the separator from EgTesterInfo that
     * joins the fields of a detail line.
     */
    private static String fieldSep = new String("");
    private static String lock = new String("x");
    private String reportMgrTime = new String("");
    //previous uptime per cluster host, read from the uptime file
    private Hashtable uptimeInfoHash = new Hashtable();

    public MariaCluUptmTest(String[] variables) {
        super(variables);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        reportMgrTime = getValueForParam("reportmanagertime");
        // Any value other than "no" or "false", including a missing parameter, keeps manager time
        // for the outage dates.
        if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))) {
            isReportMgrTime = false;
        } else {
            isReportMgrTime = true;
        }
        // The path uses targetHost before it is normalised below, so the file name carries the raw
        // parameter value.
        installdir = EgInstallInfo.getInstallDir() + "/agent/logs/MariaCluUptmTest_" + targetHost + "_" + portNo + ".log";
        uptimeFile = new File(installdir);
        fixedTestPeriod = true;
        // Double-checked under the static lock so concurrent constructors fetch the separator only
        // once.
        if (fieldSep.length() == 0) {
            synchronized (lock) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        needAgentlessDD = true;
    } //end constructor

    @Override
    public void computeMeasures(Hashtable objectInfo) {
        Connection dbcon = null;
        Statement st = null;
        ResultSet rs = null;
        ArrayList resultList = null;

        String query = "";
        double defaultValue = -5.0;
        double diffTrnx = 0.0;
        double[] noOfRow = new double[1];
        // Read before this poll rewrites the file, so it marks when the previous poll last wrote,
        // which becomes the start of any outage window.
        long lastModifiedTime = uptimeFile.lastModified();
        String methodName = " [computeMeasures] :";
        // Reset on every poll so only uptimes from the current file contents act as baselines.
        this.uptimeInfoHash = new Hashtable();
        try {
            if (clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
                ArrayList memberInfoList = (ArrayList) clusterStatusHash.get("memberInfo");
                if (memberInfoList != null && memberInfoList.size() > 0) {
                    StringBuffer strbuf = new StringBuffer();
                    //need to read this info every first time
                    readUptimeInfoToFile();
                    for (int i = 0; i < memberInfoList.size(); i++) {
                        String nodeInfo = (String) memberInfoList.get(i);

                        printOut(methodName + " nodeString ::" + nodeInfo + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
                        // A member string may hold several host:port tokens separated by commas;
                        // tokens without a colon are skipped.
                        StringTokenizer st1 = new StringTokenizer(nodeInfo, ",");
                        while (st1.hasMoreTokens()) {
                            String token = st1.nextToken();
                            if (token != null && token.indexOf(":") > -1) {
                                // Split at the first colon, so "db1:3306" gives host "db1" and
                                // port "3306".
                                String clusterHostMem = token.substring(0, token.indexOf(":"));
                                String clusterPortMem = token.substring(token.indexOf(":") + 1, token.length());
                                printOut(methodName + " clusterHost ::" + clusterHostMem + " clusterPort ::" + clusterPortMem + " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
                                String connectUrl = "";
                                if (isSSL) {
                                    connectUrl = "jdbc:mysql://" + clusterHostMem + ":" + clusterPortMem + "/" + db + "?useSSL=true&enabledTLSProtocols=TLSv1.2&serverTimezone=UTC";
                                } else {
                                    connectUrl = "jdbc:mysql://" + clusterHostMem + ":" + clusterPortMem + "/" + db + "?useSSL=false&serverTimezone=UTC";
                                }
                                dbcon = getConnection(connectUrl, userName, password);
                                if (dbcon == null) {
                                    putErrorMessageToLogfile(methodName + " Connection is Null for this clusterHost " + clusterHostMem + " clusterPort " + clusterPortMem + " Database :" + db);
                                    // No connection means all three measures are reported as -5
                                    // for this poll, without a host key.
                                    defaultMeasure();
                                    continue;
                                }
                                try {
                                    st = dbcon.createStatement();
                                } catch (Exception e) {
                                    printOutStackTrace(methodName + " Failed to Create Statement clusterHost :" + clusterHostMem + " clusterPort :" + clusterPortMem, e);
                                    closeConn(dbcon);
                                    e.printStackTrace();
                                    continue;
                                }
                                try {
                                    // The status query returns one row of variable name and value;
                                    // column 2 is the uptime in seconds.
                                    query = "SHOW GLOBAL STATUS LIKE 'Uptime'";
                                    printOut(methodName + " selectQuery ::" + query);
                                    final long stime = System.currentTimeMillis();
                                    try {
                                        rs = st.executeQuery(query);
                                        printOut(methodName + " Time taken for selectQuery execution :: " + (System.currentTimeMillis() - stime) + " .ms");
                                    } catch (Exception e) {
                                        printOutStackTrace("ERROR:" + entity + " Exception while execute query and execution time taken :: " + query + " " + (System.currentTimeMillis() - stime) + " .ms" + " for clusterHost :" + clusterHostMem + " reportingName :" + reportingName + " clusterPort :" + clusterPortMem, e);
                                        closeStmt(st);
                                        e.printStackTrace();
                                        continue;
                                    }
                                    while (rs.next()) {
                                        // A value that does not parse becomes -5 via
                                        // stringtoDouble.
                                        double uptime = stringtoDouble(rs.getString(2));
                                        noOfRow[0] = uptime;
                                        // strbuf gathers one "host:uptime" line per host seen this
                                        // poll, and the whole buffer is rewritten after each row,
                                        // so the file holds every host processed so far.
                                        strbuf.append(clusterHostMem + ":" + uptime + "\n");
                                        writeUptimeInfoToFile(strbuf);
                                        // First poll: restart flag 0, uptime difference -5 because
                                        // there is no baseline, uptime in minutes; 7200 s gives
                                        // 120.0.
                                        if (isFirst) {
                                            double dTime = noOfRow[0];
                                            resultList = new ArrayList();
                                            resultList.add(new Double(0.0));
                                            resultList.add(new Double(defaultValue));
                                            resultList.add(new Double(dTime / 60));
                                            printOut(methodName + " (isFirstTime) clusterHost ::" + clusterHostMem + " measureList ::" + resultList);
                                            addNewMeasure(clusterHostMem, resultList);
                                        } else {
                                            double resultCurrValue = (double) noOfRow[0];
                                            // The saved table is empty when no file existed yet,
                                            // in which case prevValue is not refreshed.
                                            if (this.uptimeInfoHash != null && this.uptimeInfoHash.size() > 0) {
                                                this.prevValue = this.getDoubleVal((Double) this.uptimeInfoHash.get(clusterHostMem));
                                            }
                                            printOut(methodName + " prevValue ::" + this.prevValue);
                                            // A lower uptime than last time can only come from a
                                            // restart, so the restart flag is 1 and the difference
                                            // measure becomes the whole current uptime.
                                            if (resultCurrValue < this.prevValue) {//means rebooted
                                                resultList = new ArrayList();
                                                resultList.add(new Double(1.0));
                                                resultList.add(new Double(resultCurrValue));
                                                resultList.add(new Double(resultCurrValue / 60));

                                                addNewMeasure(clusterHostMem, resultList);

                                                SimpleDateFormat mysdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                                java.util.Date myDate = null;
                                                long longStartDate = 0;
                                                long longStopDate = 0;
                                                String query2 = "";
                                                String startDate1 = "";

                                                // start and end dates come from EgDateInfo when manager time is reported, else from local time
                                                long clusCurrentTime = System.currentTimeMillis();
                                                String qryStartDate = "", qryEndDate = "";
                                                if (isReportMgrTime) {
                                                    // Outage start is "now" minus the file's age, and
                                                    // outage end is "now" minus the current uptime, i.e.
                                                    // the boot time; here "now" comes from dateInfo,
                                                    // below from the local clock.
                                                    longStartDate = dateInfo.egetUTCDate() - (clusCurrentTime - lastModifiedTime);
                                                    qryStartDate = dateInfo.egetDate(longStartDate);//finding startDate1 from last modified file
                                                    longStopDate = dateInfo.egetUTCDate() - ((long) resultCurrValue * 1000);
                                                    qryEndDate = dateInfo.egetDate(longStopDate);//finding endDate1.
                                                } else {
                                                    longStartDate = lastModifiedTime;
                                                    qryStartDate = mysdf.format(new java.util.Date(longStartDate));//finding startDate1 from last modified file
                                                    longStopDate = clusCurrentTime - ((long) resultCurrValue * 1000);
                                                    qryEndDate = mysdf.format(new Date(longStopDate)); //finding endDate1.
                                                }

                                                // Example: file written 600 s ago, uptime 240 s, so
                                                // start is now−600 s, stop is now−240 s, and
                                                // downTime is 360000 ms, which gives 6.0 minutes
                                                // below. If the restart happened before the last
                                                // write, the result is zero or negative and no
                                                // detail line is kept.
                                                long downTime = longStopDate - longStartDate;//Difference between the new startDate and endDate in Millis
                                                printOut(methodName + " clusterHost ::" + clusterHostMem + " duration ::" + downTime);
                                                if (downTime > 0) {
                                                    double lDTime = downTime / 1000.0 / 60.0;
                                                    String maintStatus = "No";

                                                    //Check for maintenance
                                                    if (checkMaintenance()) {
                                                        maintStatus = "Yes";
                                                    }
                                                    //one detail line: start, end, downtime in minutes and maintenance status
                                                    ArrayList upTimeList = new ArrayList();
                                                    // Start date, end date, downtime in minutes rounded
                                                    // to 4 places and maintenance status, joined by
                                                    // fieldSep.
                                                    upTimeList.add(qryStartDate + fieldSep + qryEndDate + fieldSep + round(lDTime, 4) + fieldSep + maintStatus);
                                                    // put replaces any line stored earlier for this
                                                    // host, so only the latest outage per host is kept
                                                    // until freeTest.
                                                    mariaUptimeHash.put(clusterHostMem, upTimeList);
                                                    printOut(methodName + " clusterHost ::" + clusterHostMem + " mariaUptimeHash ::" + mariaUptimeHash);
                                                }
                                            } else {
                                                // Normal case: saved 3600 s, current 3900 s gives a
                                                // difference of 300 s and 65.0 minutes of uptime.
                                                diffuptime = resultCurrValue - prevValue;
                                                double dTime = (double) (((double) resultCurrValue) / 60);
                                                resultList = new ArrayList();
                                                resultList.add(new Double(0.0));
                                                resultList.add(new Double(diffuptime));
                                                resultList.add(new Double(dTime));
                                                printOut(methodName + " clusterHost ::" + clusterHostMem + " measureList ::" + resultList);
                                                addNewMeasure(clusterHostMem, resultList);
                                            }
                                        }
                                    } //end while
                                } catch (Exception e) {
                                    String estr = EgInstallInfo.getStackTraceAsString(e);
                                    logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for  targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + estr);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    printOut(methodName + " Content to write in file ::" + strbuf.toString());
                    // Final rewrite after all members; writeUptimeInfoToFile skips an empty
                    // buffer, so if no member answered the old file and its timestamp stay as they
                    // were.
                    writeUptimeInfoToFile(strbuf);
                    // Only cleared when the member list was non-empty, so polls without members
                    // leave the next one treated as first.
                    isFirst = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a status value, returning -5 instead of throwing on null or non-numeric text.
     */
    public double stringtoDouble(String temp) {
        double defaultValue = -5.0;
        double dTime;
        try {
            dTime = Double.parseDouble(temp);
        } catch (Exception e) {
            dTime = (double) defaultValue;
        }
        return dTime;
    }

    /**
     * Reports -5 for all three measures as one unkeyed measure row.
     */
    public void defaultMeasure() {
        ArrayList resultList = new ArrayList();
        resultList.add(new Double(-5));
        resultList.add(new Double(-5));
        resultList.add(new Double(-5));
        addNewMeasure(resultList);
    }

    /**
     * Same output as defaultMeasure: three -5 values with no host key.
     */
    public void ifnotcompatible() {
        ArrayList resultList = new ArrayList();
        resultList.add(new Double(-5));
        resultList.add(new Double(-5));
        resultList.add(new Double(-5));
        addNewMeasure(resultList);
    }

    /**
     * FileWriter without append overwrites the file, which also moves its last-modified time that
     * the next poll uses as an outage start.
     */
    private void writeUptimeInfoToFile(StringBuffer strbuf) {
        try {
            if (strbuf != null && strbuf.toString().trim().length() > 0) {
                bf = new BufferedWriter(new FileWriter(uptimeFile));
                bf.write(strbuf.toString());
                bf.flush();
                bf.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Fills uptimeInfoHash from "host:uptime" lines, using the first two colon-separated tokens of
     * each line; a missing file leaves the table empty.
     */
    private void readUptimeInfoToFile() {
        String methodName = "[readUptimeInfoToFile] :";
        try {
            if (!uptimeFile.exists()) {
                return;
            }
            FileReader fr = new FileReader(uptimeFile);
            br = new BufferedReader(fr);
            ArrayList tmpList = new ArrayList();
            // Reads until the reader reports no more buffered or ready input, collecting raw lines
            // before parsing.
            while (br.ready()) {
                String infoStr = br.readLine();
                tmpList.add(infoStr);
            }
            try {
                br.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (tmpList != null && tmpList.size() > 0) {
                for (int i = 0; i < tmpList.size(); i++) {
                    String infoStr = (String) tmpList.get(i);
                    if (infoStr != null && infoStr.indexOf(":") > -1) {
                        StringTokenizer st = new StringTokenizer(infoStr, ":");
                        String clusterHost = (String) st.nextElement();
                        String infoUptString = (String) st.nextElement();
                        uptimeInfoHash.put(clusterHost, new Double(infoUptString));
                    }
                }
            }
            printOut(methodName + " uptimeInfoHash ::" + uptimeInfoHash);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void freeTest() {
        // Drops stored outage lines once diagnosis has been handled, so a restart is reported only
        // for the poll that found it.
        mariaUptimeHash = new Hashtable();
    }

    /**
     * Runs one poll after a 300 ms pause, with command-line arguments as the test parameters and
     * an empty object table.
     */
    public static void main(String args[]) {
        MariaCluUptmTest test = new MariaCluUptmTest(args);
        Hashtable ht = new Hashtable();
        for (int i = 0; i < 1; i++) {
            try {
                Thread.sleep(300);
            } catch (Exception ee) {
            }
            test.computeMeasures(ht);
        }
    }
}
