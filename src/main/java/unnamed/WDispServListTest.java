/*
 * Collects statistics for each backend server listed by a web dispatcher, in one of two modes. In
 * CLI mode the wdispmon command is run and its comma-separated output is parsed by header names.
 * In sapcontrol mode the WebDispGetServerList SOAP operation is called through the base class and
 * the XML rows are parsed at fixed positions. The constructor reads the parameters and, depending
 * on the mode, builds the command line or the XML element list. computeMeasures then records
 * twelve values per server under a "<stack>/<port>" key, or one unkeyed list of twelve -5.0 values
 * when no data can be had.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitoring test whose computeMeasures is run by the SapControlBase framework. It keeps its
 * configuration in instance fields set once in the constructor.
 */
public class WDispServListTest extends SapControlBase
{
    /**
     * Starts as the web_dispatcher_dir parameter; in CLI mode the constructor overwrites it with
     * the full wdispmon command line that computeMeasures executes.
     */
    private String sapHomeDir;
    private String profilePath;
    private String strDataColMode;
    private String sys_OS;
    /**
     * Limit passed to the command execution, from the "timeout(seconds)" parameter, falling back
     * to 60 when that value does not parse.
     */
    private long timeOut;
    private EgUtilities util;
    /**
     * Separator shared by all instances, loaded lazily by the first constructor; an empty value
     * means it has not been fetched yet.
     */
    private static String fieldSep;
    /**
     * Name of the SOAP operation used both to build the request and to invoke it in sapcontrol
     * mode.
     */
    private static String instOperation;
    /**
     * Ordered XML element names handed to parseXML; each parsed row has one token per element in
     * this order, which the fixed positions in computeMeasures rely on.
     */
    private ArrayList instaElementList;
    /**
     * Lock object for the one-time separator lookup; built with new String so it is a distinct
     * instance rather than a shared interned literal.
     */
    private static String sync0;
    public Hashtable ddHash;
    /**
     * True selects the SOAP path in computeMeasures; false selects the command-line path.
     */
    boolean sapcontrolMode;
    
    /**
     * Reads the test parameters through the base class and prepares whichever data source the
     * data_collection_mode parameter selects. The field defaults are set first so that every field
     * has a value even if a later step leaves it unset.
     */
    public WDispServListTest(final String[] args) {
        super(args);
        this.sapHomeDir = "";
        this.profilePath = "";
        this.strDataColMode = "";
        this.sys_OS = "";
        this.timeOut = 60L;
        this.instaElementList = new ArrayList();
        this.ddHash = new Hashtable();
        this.sapcontrolMode = false;
        this.util = EgUtilities.createInstance();
        final String target_os = "";
        this.sapHomeDir = this.getValueForParam("web_dispatcher_dir");
        this.profilePath = this.getValueForParam("profile_file");
        final String strTimeout = this.getValueForParam("timeout(seconds)");
        // Long.parseLong throws on a null, empty or non-numeric value, so any of these leaves the
        // 60-second default.
        try {
            this.timeOut = Long.parseLong(strTimeout);
        }
        catch (Exception e) {
            this.timeOut = 60L;
        }
        this.strDataColMode = this.getValueForParam("data_collection_mode");
        // Only a missing value or "cli" (any case) gives CLI mode; every other value, an empty
        // string included, gives sapcontrol mode.
        if (this.strDataColMode == null || this.strDataColMode.equalsIgnoreCase("cli")) {
            this.sapcontrolMode = false;
        }
        else {
            this.sapcontrolMode = true;
        }
        if (!this.sapcontrolMode) {
            this.sys_OS = System.getProperty("os.name").toUpperCase();
            // The command is built only when a real directory is configured; for null, "NULL",
            // "none" or blank input sapHomeDir keeps that raw value.
            if (this.sapHomeDir != null && !this.sapHomeDir.equalsIgnoreCase("NULL") && !this.sapHomeDir.equalsIgnoreCase("none") && this.sapHomeDir.trim().length() > 0) {
                // The separator appended to the directory depends on the agent's own operating
                // system, not the monitored one. Windows names start with "WIN" after
                // upper-casing.
                if (this.sys_OS.trim().startsWith("WIN")) {
                    this.sapHomeDir.replace('/', '\\');
                    if (!this.sapHomeDir.endsWith("\\")) {
                        this.sapHomeDir += "\\";
                    }
                    // For example, directory "C:\wd" and profile "wd.pfl" give "C:\wd\wdispmon
                    // pf=wd.pfl -function WebDispGetServerList".
                    this.sapHomeDir = this.sapHomeDir + "wdispmon pf=" + this.profilePath + " -function WebDispGetServerList";
                }
                else {
                    this.sapHomeDir.replace('\\', '/');
                    if (!this.sapHomeDir.endsWith("/")) {
                        this.sapHomeDir += "/";
                    }
                    // For example, directory "/opt/wd" and profile "wd.pfl" give "/opt/wd/wdispmon
                    // pf=wd.pfl -function WebDispGetServerList".
                    this.sapHomeDir = this.sapHomeDir + "wdispmon pf=" + this.profilePath + " -function WebDispGetServerList";
                }
            }
        }
        else {
            // Twenty-three element names; computeMeasures requires each parsed row to have exactly
            // this many tokens and reads them by their 1-based position in this list.
            this.instaElementList.add("sid");
            this.instaElementList.add("instance");
            this.instaElementList.add("hostname");
            this.instaElementList.add("protocol");
            this.instaElementList.add("type");
            this.instaElementList.add("status");
            this.instaElementList.add("capacity");
            this.instaElementList.add("load");
            this.instaElementList.add("port");
            this.instaElementList.add("cur-conn");
            this.instaElementList.add("peak-conn");
            this.instaElementList.add("max-conn");
            this.instaElementList.add("sec-port");
            this.instaElementList.add("sec-cur-conn");
            this.instaElementList.add("sec-peak-conn");
            this.instaElementList.add("sec-max-conn");
            this.instaElementList.add("req-cnt-stateless");
            this.instaElementList.add("req-cnt-stateful");
            this.instaElementList.add("req-cnt-group");
            this.instaElementList.add("resp-time-min");
            this.instaElementList.add("resp-time-avg");
            this.instaElementList.add("resp-time-last");
            this.instaElementList.add("ping-time-last");
        }
        // Double-checked lookup: the outer test skips the lock once the separator is known. The
        // inner test stops a thread that waited on the lock from fetching it again.
        if (WDispServListTest.fieldSep.length() == 0) {
            synchronized (WDispServListTest.sync0) {
                if (WDispServListTest.fieldSep.length() == 0) {
                    final EgTesterInfo lpInfo = new EgTesterInfo("agent");
                    WDispServListTest.fieldSep = lpInfo.getDDSeparator1();
                }
            }
        }
        this.setMeasureCount(this.measureCount);
    }
    
    /**
     * Calls the SOAP operation with the base-class endpoint and OS credentials and returns the
     * parsed rows, or null when no usable server list came back. Each returned row is a string of
     * values joined by the base-class delimiter, in instaElementList order.
     */
    public ArrayList getSapControlOutput() {
        new ArrayList();
        final String srTmp = this.invokeOperation(this.getSoapRequest(WDispServListTest.instOperation), WDispServListTest.instOperation, this.wsdlUrl, this.os_user, this.os_pass);
        // A null or blank response is logged as an error and returns null, which computeMeasures
        // turns into the dummy -5.0 measures.
        if (srTmp == null || srTmp.trim().length() == 0) {
            this.printOut("Error WDispServListTest : cannot get soap response from invokeOperation()");
            this.logToErrorFile("Error", this.entity + ":" + this.reportingName, " WDispServListTest : cannot get soap response from invokeOperation()");
            return null;
        }
        // A response with either fault marker is treated as a SOAP fault. Its message is kept in
        // the inherited errMsg field as well as logged.
        if (srTmp.indexOf("faultcode") >= 0 || srTmp.indexOf("faultstring") >= 0) {
            final String errMsg = this.getFaultMessage(srTmp);
            this.errMsg = errMsg;
            this.printOut("Error WDispServListTest : " + errMsg);
            this.logToErrorFile("ERROR", this.entity, "WDispServListTest : " + errMsg);
            return null;
        }
        // The response counts as a server list only if it contains both "sid" and "cur-conn". Any
        // other response is printed and returns null without being written to the error log.
        if (srTmp.indexOf("sid") >= 0 && srTmp.indexOf("cur-conn") >= 0) {
            this.printOut("got success response");
            final ArrayList arrRet = this.parseXML(this.instaElementList, srTmp, this.delimiter);
            this.printOut("parsed List is " + arrRet);
            return arrRet;
        }
        this.printOut("Error WDispServListTest : " + srTmp);
        return null;
    }
    
    @Override
    public void computeMeasures(final Hashtable ht) {
        // Each pass starts with a fresh table, the same reset freeTest performs.
        this.ddHash = new Hashtable();
        try {
            final ArrayList arrErr = null;
            this.printOut("sapcontrolMode : " + this.sapcontrolMode);
            if (!this.sapcontrolMode) {
                // The command string is passed both as the command and as the label argument. The
                // result is expected to hold two lists: output lines first, then error lines.
                final ArrayList cmdToken = this.util.getExecOutputLines(this.sapHomeDir, this.timeOut, this.sapHomeDir);
                // Anything other than exactly two result lists means the command could not be run
                // or read. One unkeyed list of twelve -5.0 values is recorded, matching the length
                // of a normal row.
                if (cmdToken == null || cmdToken.size() != 2) {
                    ArrayList arrMeasList = new ArrayList();
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    this.printOut("Dummy MeasList :" + arrMeasList);
                    this.addNewMeasure(arrMeasList);
                    return;
                }
                final ArrayList arrOutput = (ArrayList) cmdToken.get(0);
                final ArrayList cmdErr = (ArrayList) cmdToken.get(1);
                // The header is the third output line, at index 2, so at least three lines are
                // needed. With exactly three lines there are no data rows and nothing is recorded,
                // not even the dummy list.
                if (arrOutput != null && arrOutput.size() > 2) {
                    final String arrHeader = (String) arrOutput.get(2);
                    final StringTokenizer stColumnHead = new StringTokenizer(arrHeader, ",");
                    final int headingCount = stColumnHead.countTokens();
                    // Columns are numbered from 1, and every position starts at -5. A column
                    // missing from the header can never match a real position, so its field keeps
                    // its default of "" or 0.0.
                    int pos = 0;
                    int posSapId = -5;
                    int posPort = -5;
                    int posHost = -5;
                    int posStack = -5;
                    int posStatus = -5;
                    int posCapacity = -5;
                    int posLoad = -5;
                    int posMaxConn = -5;
                    int posCurConn = -5;
                    int posSecMaxConn = -5;
                    int posSecCurConn = -5;
                    int posReqCntStateless = -5;
                    int posReqCntGroup = -5;
                    int posReqCntStateful = -5;
                    int posRespTimeMin = -5;
                    int posRespTimeAvg = -5;
                    int posRespTimeLast = -5;
                    int posPingTimeLast = -5;
                    while (stColumnHead.hasMoreElements()) {
                        String colHeader = "";
                        ++pos;
                        colHeader = stColumnHead.nextToken().trim().toUpperCase();
                        // Headers are compared ignoring case. For the header "sid,name,host" the
                        // loop gives posSapId=1, posPort=2 and posHost=3.
                        if (colHeader.equalsIgnoreCase("sid")) {
                            posSapId = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("name")) {
                            // The key's port part comes from the "name" column; there is no column
                            // literally called port.
                            posPort = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("host")) {
                            posHost = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("stack")) {
                            posStack = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("status")) {
                            posStatus = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("capacity")) {
                            posCapacity = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("load")) {
                            posLoad = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("max_conn")) {
                            posMaxConn = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("cur_conn")) {
                            posCurConn = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("sec_max_conn")) {
                            posSecMaxConn = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("sec_cur_conn")) {
                            posSecCurConn = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("req_cnt_stateless")) {
                            posReqCntStateless = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("req_cnt_group")) {
                            posReqCntGroup = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("req_cnt_stateful")) {
                            posReqCntStateful = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("resp_time_last_us")) {
                            posRespTimeLast = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("resp_time_avg_us")) {
                            posRespTimeAvg = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("resp_time_min_us")) {
                            posRespTimeMin = pos;
                        }
                        else if (colHeader.equalsIgnoreCase("ping_time_last_us")) {
                            posPingTimeLast = pos;
                        }
                    }
                    // Data rows start at index 3, right after the header line.
                    for (int i = 3; i < arrOutput.size(); ++i) {
                        String sapId = "";
                        String port = "";
                        String host = "";
                        String stackSize = "";
                        String status = "";
                        String state = "";
                        String keyStr = "";
                        double capacity = 0.0;
                        double load = 0.0;
                        double maxConn = 0.0;
                        double curConn = 0.0;
                        double secMaxConn = 0.0;
                        double secCurConn = 0.0;
                        double reqCntStateless = 0.0;
                        double reqCntGroup = 0.0;
                        double reqCntStateful = 0.0;
                        double respTimeMin = 0.0;
                        double respTimeAvg = 0.0;
                        double respTimeLast = 0.0;
                        double respPingTimeLast = 0.0;
                        ArrayList arrMeasList2 = new ArrayList();
                        new ArrayList();
                        final String outputLine = (String) arrOutput.get(i);
                        // StringTokenizer treats consecutive commas as one separator. A row with
                        // an empty field therefore has fewer tokens than the header and is
                        // rejected by the count check below.
                        final StringTokenizer stOutputLine = new StringTokenizer(outputLine, ",");
                        final int countToken = stOutputLine.countTokens();
                        pos = 0;
                        // Only rows with exactly as many tokens as the header are parsed. This
                        // keeps each position matched to the same column as in the header.
                        if (countToken == headingCount) {
                            while (stOutputLine.hasMoreElements()) {
                                ++pos;
                                if (pos == posSapId) {
                                    sapId = stOutputLine.nextToken().trim();
                                }
                                else if (pos == posPort) {
                                    port = stOutputLine.nextToken().trim();
                                }
                                else if (pos == posHost) {
                                    host = stOutputLine.nextToken().trim();
                                }
                                else if (pos == posStack) {
                                    stackSize = stOutputLine.nextToken().trim();
                                }
                                else if (pos == posStatus) {
                                    status = stOutputLine.nextToken().trim();
                                }
                                else if (pos == posCapacity) {
                                    // convStrToDouble throws on a non-numeric token. This ends the
                                    // whole pass through the outer catch, so later rows are not
                                    // recorded.
                                    capacity = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posLoad) {
                                    load = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posMaxConn) {
                                    maxConn = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posCurConn) {
                                    curConn = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posSecMaxConn) {
                                    secMaxConn = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posSecCurConn) {
                                    secCurConn = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posReqCntStateless) {
                                    reqCntStateless = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posReqCntGroup) {
                                    reqCntGroup = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posReqCntStateful) {
                                    reqCntStateful = this.convStrToDouble(stOutputLine.nextToken().trim());
                                }
                                else if (pos == posRespTimeLast) {
                                    // microseconds to seconds
                                    respTimeLast = this.convStrToDouble(stOutputLine.nextToken().trim()) / 1000000.0;
                                }
                                else if (pos == posPingTimeLast) {
                                    // Converted from microseconds like the previous column, e.g.
                                    // 2500000 becomes 2.5.
                                    respPingTimeLast = this.convStrToDouble(stOutputLine.nextToken().trim()) / 1000000.0;
                                }
                                else {
                                    // A column with no mapped field must still be consumed so the
                                    // tokenizer stays in step with pos.
                                    final String skipVal = stOutputLine.nextToken();
                                }
                            }
                            // A server counts as reachable (1.0) only when its status is "valid"
                            // in any case; any other status, or a missing status column, gives
                            // 0.0.
                            double reachable = 0.0;
                            if (status.equalsIgnoreCase("valid")) {
                                reachable = 1.0;
                            }
                            // Rows with the same stack and port values get the same key.
                            keyStr = stackSize + "/" + port;
                            // Both percentages use the same formula, e.g. 25 current of 200
                            // maximum connections gives 12.5. A maximum of 0 gives 0.0 instead of
                            // dividing by zero.
                            final double connUsage = this.usePerCalc(curConn, maxConn);
                            final double connRejectUsage = this.usePerCalc(secCurConn, secMaxConn);
                            // The order of these twelve values must stay the same as in the
                            // sapcontrol branch and as the count of the dummy -5.0 lists, since
                            // all three feed the same measures.
                            arrMeasList2.add(new Double(reachable));
                            arrMeasList2.add(new Double(capacity));
                            arrMeasList2.add(new Double(load));
                            arrMeasList2.add(new Double(curConn));
                            arrMeasList2.add(new Double(connUsage));
                            arrMeasList2.add(new Double(secCurConn));
                            arrMeasList2.add(new Double(connRejectUsage));
                            arrMeasList2.add(new Double(reqCntStateless));
                            arrMeasList2.add(new Double(reqCntGroup));
                            arrMeasList2.add(new Double(reqCntStateful));
                            arrMeasList2.add(new Double(respTimeLast));
                            arrMeasList2.add(new Double(respPingTimeLast));
                            this.printOut("MeasList info " + keyStr + ",arrMeasList" + arrMeasList2);
                            this.addNewMeasure(keyStr, arrMeasList2);
                        }
                        else {
                            // A mismatched row is only logged; the loop moves on to the next row.
                            this.logToErrorFile("Error:", "WDispServListTest", "Column Heading token count and outline token count got difference curCountToken " + countToken + " headingCount:" + headingCount + " targetHost :" + this.targetHost);
                        }
                    }
                }
                else {
                    // No header line in the output gives a single unkeyed dummy list, the same as
                    // when the command result is unusable.
                    final ArrayList arrMeasList3 = new ArrayList();
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    arrMeasList3.add(new Double(-5.0));
                    this.printOut("dummy measurelist" + arrMeasList3);
                    this.addNewMeasure(arrMeasList3);
                }
                // These checks run after the dummy list has already been recorded. With no output
                // lines and a single error line that line is logged; with two error lines only the
                // first one is logged.
                if (arrOutput.size() == 0 && cmdErr != null && cmdErr.size() == 1) {
                    this.logToErrorFile("Error :", "WDispServListTest computeMeasure ", cmdErr.get(0).toString());
                    return;
                }
                if (arrOutput.size() == 0 && cmdErr != null && cmdErr.size() == 2) {
                    this.logToErrorFile("Error :", "WDispServListTest computeMeasure ", cmdErr.get(0).toString());
                }
            }
            else {
                // Sapcontrol path: each element of servList is one server row joined by the
                // base-class delimiter.
                final ArrayList servList = this.getSapControlOutput();
                // A null or empty list, from a fault, an empty response or an unrecognised reply,
                // records the single dummy list and ends the pass.
                if (servList == null || servList.size() <= 0) {
                    ArrayList arrMeasList = new ArrayList();
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    arrMeasList.add(new Double(-5.0));
                    this.printOut("Dummy MeasList :" + arrMeasList);
                    this.addNewMeasure(arrMeasList);
                    return;
                }
                for (int i = 0; i < servList.size(); ++i) {
                    String sapId2 = "";
                    String port2 = "";
                    String host2 = "";
                    String stackSize2 = "";
                    String status2 = "";
                    String state2 = "";
                    String keyStr2 = "";
                    double capacity2 = 0.0;
                    double load2 = 0.0;
                    double maxConn2 = 0.0;
                    double curConn2 = 0.0;
                    double secMaxConn2 = 0.0;
                    double secCurConn2 = 0.0;
                    double reqCntStateless2 = 0.0;
                    double reqCntGroup2 = 0.0;
                    double reqCntStateful2 = 0.0;
                    double respTimeMin2 = 0.0;
                    double respTimeAvg2 = 0.0;
                    double respTimeLast2 = 0.0;
                    double respPingTimeLast2 = 0.0;
                    ArrayList arrMeasList4 = new ArrayList();
                    new ArrayList();
                    this.printOut("Row" + i + ": " + servList.get(i));
                    // Rows are split on the same delimiter that was passed to parseXML when the
                    // rows were built.
                    final StringTokenizer stOutputLine2 = new StringTokenizer(servList.get(i).toString(), this.delimiter);
                    final int countToken2 = stOutputLine2.countTokens();
                    // Unlike the CLI path, a row with the wrong token count ends the whole pass.
                    // Rows already recorded in this pass stay recorded.
                    if (countToken2 != this.instaElementList.size()) {
                        this.printOut("Error:WDispServListTestColumn Heading token count and outline token count got difference curCountToken " + countToken2 + " instaElementList:" + this.instaElementList.size() + " targetHost :" + this.targetHost);
                        this.logToErrorFile("Error:", "WDispServListTest", "Column Heading token count and outline token count got difference curCountToken " + countToken2 + " instaElementList:" + this.instaElementList.size() + " targetHost :" + this.targetHost);
                        return;
                    }
                    // 1-based column positions within instaElementList
                    int pos = 0;
                    // Positions index instaElementList from 1: 1 sid, 2 instance, 3 hostname, 5
                    // type, 6 status, 7 capacity, 8 load, 10 cur-conn, 12 max-conn, 14
                    // sec-cur-conn and 16 sec-max-conn. Then 17 req-cnt-stateless, 18
                    // req-cnt-stateful, 19 req-cnt-group, 22 resp-time-last and 23 ping-time-last.
                    // Reordering that list would shift all of these.
                    int posSapId2 = 1;
                    int posPort2 = 2;
                    int posHost2 = 3;
                    int posStack2 = 5;
                    int posStatus2 = 6;
                    int posCapacity2 = 7;
                    int posLoad2 = 8;
                    int posMaxConn2 = 12;
                    int posCurConn2 = 10;
                    int posSecMaxConn2 = 16;
                    int posSecCurConn2 = 14;
                    int posReqCntStateless2 = 17;
                    int posReqCntGroup2 = 19;
                    int posReqCntStateful2 = 18;
                    int posRespTimeMin2 = 20;
                    int posRespTimeAvg2 = 21;
                    int posRespTimeLast2 = 22;
                    int posPingTimeLast2 = 23;
                    int instaElementlistSize = stOutputLine2.countTokens();
                    while (stOutputLine2.hasMoreElements()) {
                        ++pos;
                        if (pos == posSapId2) {
                            sapId2 = stOutputLine2.nextToken().trim();
                        }
                        else if (pos == posPort2) {
                            port2 = stOutputLine2.nextToken().trim();
                        }
                        else if (pos == posHost2) {
                            host2 = stOutputLine2.nextToken().trim();
                        }
                        else if (pos == posStack2) {
                            stackSize2 = stOutputLine2.nextToken().trim();
                        }
                        else if (pos == posStatus2) {
                            status2 = stOutputLine2.nextToken().trim();
                        }
                        else if (pos == posCapacity2) {
                            capacity2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posLoad2) {
                            load2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posMaxConn2) {
                            maxConn2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posCurConn2) {
                            curConn2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posSecMaxConn2) {
                            secMaxConn2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posSecCurConn2) {
                            secCurConn2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posReqCntStateless2) {
                            reqCntStateless2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posReqCntGroup2) {
                            reqCntGroup2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posReqCntStateful2) {
                            reqCntStateful2 = this.convStrToDouble(stOutputLine2.nextToken().trim());
                        }
                        else if (pos == posRespTimeLast2) {
                            respTimeLast2 = this.convStrToDouble(stOutputLine2.nextToken().trim()) / 1000000.0;
                        }
                        else if (pos == posPingTimeLast2) {
                            respPingTimeLast2 = this.convStrToDouble(stOutputLine2.nextToken().trim()) / 1000000.0;
                        }
                        else {
                            final String skipVal2 = stOutputLine2.nextToken();
                        }
                    }
                    double reachable2 = 0.0;
                    if (status2.equalsIgnoreCase("valid")) {
                        reachable2 = 1.0;
                    }
                    // Here the key joins the "type" element (position 5) and the "instance"
                    // element (position 2).
                    keyStr2 = stackSize2 + "/" + port2;
                    final double connUsage2 = this.usePerCalc(curConn2, maxConn2);
                    final double connRejectUsage2 = this.usePerCalc(secCurConn2, secMaxConn2);
                    arrMeasList4.add(new Double(reachable2));
                    arrMeasList4.add(new Double(capacity2));
                    arrMeasList4.add(new Double(load2));
                    arrMeasList4.add(new Double(curConn2));
                    arrMeasList4.add(new Double(connUsage2));
                    arrMeasList4.add(new Double(secCurConn2));
                    arrMeasList4.add(new Double(connRejectUsage2));
                    arrMeasList4.add(new Double(reqCntStateless2));
                    arrMeasList4.add(new Double(reqCntGroup2));
                    arrMeasList4.add(new Double(reqCntStateful2));
                    arrMeasList4.add(new Double(respTimeLast2));
                    arrMeasList4.add(new Double(respPingTimeLast2));
                    this.printOut("MeasList info " + keyStr2 + ",arrMeasList" + arrMeasList4);
                    this.addNewMeasure(keyStr2, arrMeasList4);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error :", "WDispServListTest error occured in computeMeasure ", e.toString());
        }
    }
    
    /**
     * Returns 0.0 for a null or empty string; any other non-numeric text throws
     * NumberFormatException to the caller.
     */
    private double convStrToDouble(final String str) {
        double valDbl = 0.0;
        if (str != null && str.length() != 0) {
            valDbl = Double.parseDouble(str);
        }
        return valDbl;
    }
    
    /**
     * Returns curConn as a percentage of the second argument, which is the maximum. Both the plain
     * and the "sec" connection pairs use it, e.g. 3 of 12 gives 25.0.
     */
    private double usePerCalc(final double curConn, final double secMaxConn) {
        double connUsage = 0.0;
        if (secMaxConn != 0.0) {
            connUsage = curConn / secMaxConn * 100.0;
        }
        return connUsage;
    }
    
    @Override
    public void freeTest() {
        // Resets the per-run table between test runs.
        this.ddHash = new Hashtable();
    }
    
    /**
     * Runs a single collection pass with the given parameters and an empty table.
     */
    public static void main(final String[] args) {
        final WDispServListTest objTest = new WDispServListTest(args);
        objTest.computeMeasures(new Hashtable());
    }
    
    static {
        WDispServListTest.fieldSep = "";
        WDispServListTest.instOperation = "WebDispGetServerList";
        // Runs before any constructor, so the empty separator forces the first instance to look it
        // up.
        WDispServListTest.sync0 = new String("x");
    }
}
