/*
 * Collects web dispatcher connection data per protocol, either by running the wdispmon command or
 * by calling the ICMGetConnectionList operation through the sapcontrol web service, as the
 * data_collection_mode parameter selects. The constructor fixes the mode and prepares either the
 * command line or the list of expected XML element names. computeMeasures then fetches the rows,
 * splits each into columns and groups them by protocol in a Hashtable. It sorts each group by
 * connection age and reports, per protocol, the connection count and the longest connection time
 * in minutes. Up to three rows per protocol are kept in ddHash as drilldown text, and freeTest
 * clears that table.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * This Class is used to get the details about webdispatcher connections. Gets the individual
 * protocols from that connection list and computes the number of connections and the longest
 * connection time (in minutes) for each protocol. Also stores the corresponding details of the
 * connections to a hash which is used later for generating drilldown results for the connection list.
 * Measures are reported per protocol: HTTP, HTTPS, SMTP, ROUTER, P4, P4SEC, IIOP, IIOPSEC and TELNET.
 *
 */
public class WDispConnTest extends SapControlBase {
    /**
     * Actual WebDispatcher Home Directory
     */
    private String sapHomeDir = "";
    /**
     * Web Dispatcher Profile Path
     */
    private String profilePath = "";
    /**
     * Used to identify os type of the agent
     */
    private String sys_OS = "";
    /**
     * Raw data_collection_mode value; null or "cli" in any case selects command mode, and any
     * other value selects sapcontrol mode.
     */
    private String strDataColMode = "";
    /**
     * The nine protocol names that are always reported; any of them absent from a run's data is
     * reported with a zero count and a zero time.
     */
    ArrayList protocolList = new ArrayList();
    /**
     * Will be used to kill the script , incase it is hanged
     */
    private long timeOut = 60;
    /**
     * Shared utility used in command mode to run the wdispmon command line with the configured
     * timeout.
     */
    private EgUtilities util;
    /**
     * Web Dispatcher Web Service operation name
     */
    private static String instOperation = "ICMGetConnectionList";
    /**
     * Used to store the instance Element list for storing the column names for
     * response time measurement
     */
    private ArrayList instaElementList = new ArrayList();
    /**
     * separator used between the drilldown fields
     */
    private static String fieldSep = new String("");
    /**
     * Lock object used only to guard the one-time load of the shared static fieldSep value.
     */
    private static String sync0 = new String("x");
    /**
     * Hashtable to store the long running request details for drilldown
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * true when the data is collected through sapcontrol, false for cli
     */
    boolean sapcontrolMode = false;
    /**
     * Dummy measure List
     */
    public static final ArrayList dummyMeasList;
    static {
        // Reported in place of real values when the command or the web service gives no usable
        // output, so the test still emits a two-value list of the same shape as the per-protocol
        // measures.
        dummyMeasList = new ArrayList();
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
    }

    /*
    * Description: constructor WDispConnTest reads the test parameters and
    * builds either the wdispmon command line or the list of sapcontrol
    * elements, depending on the data collection mode.
    *
    */
    public WDispConnTest(String s[]) {
        // The base class gets the raw arguments first, because getValueForParam, called right
        // after, reads the parameters through it.
        super(s);
        util = EgUtilities.createInstance();
        // Get the executable path
        sapHomeDir = getValueForParam("web_dispatcher_dir");
        // Get the profile path
        profilePath = getValueForParam("profile_file");
        // gets execution timeout
        String timeOut1 = getValueForParam("timeout(seconds)");
        // A missing or non-numeric timeout falls back to 60 seconds; for example "abc" or a null
        // value both end in the catch and yield 60.
        try {
            timeOut = Long.parseLong(timeOut1);
        } catch (Exception ee) {
            timeOut = 60;
        }
        strDataColMode = getValueForParam("data_collection_mode");
        // Only null or "cli" in any case selects command mode, so an empty string or a misspelt
        // value switches to sapcontrol mode.
        if (strDataColMode == null || strDataColMode.equalsIgnoreCase("cli")) {
            sapcontrolMode = false;
        } else {
            sapcontrolMode = true;
        }
        // Check for operating system
        if (!sapcontrolMode) {
            // The OS name decides which path separator the command line uses; it is read only in
            // command mode, since sapcontrol mode runs no local command.
            sys_OS = System.getProperty("os.name").toUpperCase();
            // A blank directory, or one given as "NULL" or "none", leaves sapHomeDir as it is, so
            // no wdispmon command line is built from it.
            if (sapHomeDir != null && !sapHomeDir.equalsIgnoreCase("NULL") && !sapHomeDir.equalsIgnoreCase("none") && sapHomeDir.trim().length() > 0) {
                if (sys_OS.trim().startsWith("WIN")) {
                    // Forward slashes become backslashes and a trailing backslash is ensured, so
                    // the executable name is appended as a child of the directory.
                    sapHomeDir = sapHomeDir.replace('/', '\\');
                    // Checks for ending the directory string with backslashes
                    if (!sapHomeDir.endsWith("\\"))
                        sapHomeDir += "\\";
                    // sapHomeDir is reused to hold the full command line; for example a directory
                    // C:/sap/wd becomes C:\sap\wd\wdispmon pf=<profile> -function
                    // ICMGetConnectionList.
                    sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath + " -function ICMGetConnectionList";
                } 
                else {
                    sapHomeDir = sapHomeDir.replace('\\', '/');
                    // Check for ending the Directory with forward slashes
                    if (!sapHomeDir.endsWith("/"))
                        sapHomeDir += "/";
                    // Same command for other systems with forward slashes; for example /opt/wd
                    // becomes /opt/wd/wdispmon pf=<profile> -function ICMGetConnectionList.
                    sapHomeDir = sapHomeDir + "wdispmon pf=" + profilePath + " -function ICMGetConnectionList";
                }
            }
        } else {
            // For sapcontrol mode
            instaElementList.add("conid");
            // The order of these twelve names matters: computeMeasures reads each parsed
            // sapcontrol row by the fixed positions 1 to 12, conid first and nihdl last, so
            // inserting or reordering an element here shifts every column it reads.
            instaElementList.add("protocol");
            instaElementList.add("role");
            instaElementList.add("requesttype");
            instaElementList.add("peer-address");
            instaElementList.add("peer-port");
            instaElementList.add("local-address");
            instaElementList.add("local-port");
            instaElementList.add("proc-timeout");
            instaElementList.add("keepalive-timeout");
            instaElementList.add("connection-time");
            instaElementList.add("nihdl");
        }
        // retrieves the delimiter
        if (fieldSep.length() == 0) {
            // fieldSep is static and shared by all instances; the second length check inside the
            // lock stops two constructors running at the same time from both loading it from
            // EgTesterInfo.
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
        // adds the protocol names used as measure names
        protocolList.add("HTTP");
        // These names are compared case-sensitively with the protocol column values used as
        // Hashtable keys, so a row with a differently cased name gets its own measure, while the
        // listed name is filled with zeros.
        protocolList.add("HTTPS");
        protocolList.add("SMTP");
        protocolList.add("ROUTER");
        protocolList.add("P4");
        protocolList.add("P4SEC");
        protocolList.add("IIOP");
        protocolList.add("IIOPSEC");
        protocolList.add("TELNET");
        this.setMeasureCount(measureCount);
        return;
    }

    /**
     * Calls ICMGetConnectionList through the web service and returns one delimited string per
     * connection from parseXML. It returns an empty list when a fault-free reply lacks either the
     * local-address or the conid marker, and null when the reply is empty or carries a SOAP fault.
     * computeMeasures relies on this split: null leads to the dummy measures and an empty list to
     * zero measures for every protocol.
     */
    public ArrayList getSapControlOutput() {
        ArrayList result = new ArrayList();
        String responseText = "";
        // invoke the operation for getting the connection list via webService
        responseText = invokeOperation(getSoapRequest(instOperation), instOperation, wsdlUrl, os_user, os_pass);
        if (responseText != null && responseText.trim().length() != 0) {
            // A reply containing faultcode or faultstring anywhere is treated as a SOAP fault, and
            // its message is stored in errMsg and logged.
            if (responseText.indexOf("faultcode") < 0 && responseText.indexOf("faultstring") < 0) {
                // Both markers must be present before parsing; a fault-free reply missing either
                // one becomes an empty list, which later yields zero values rather than dummy
                // ones.
                if (responseText.indexOf("local-address") >= 0 && responseText.indexOf("conid") >= 0) {
                    printOut("got success response");
                    // parseXML receives the twelve element names from instaElementList and the
                    // delimiter, and computeMeasures later splits each returned string on that
                    // same delimiter.
                    result = parseXML(this.instaElementList, responseText, delimiter);
                    printOut("parsed List is " + result);
                } else {
                    printOut("Error WDispConnTest : " + responseText);
                    result = new ArrayList();
                }
            } else {
                errMsg = getFaultMessage(responseText);
                printOut("Error WDispConnTest : " + errMsg);
                logToErrorFile("ERROR", entity, "WDispConnTest : " + errMsg);
                // null, unlike an empty list, tells computeMeasures that the call failed.
                result = null;
            }
        } else {
            printOut("Error WDispConnTest : cannot get soap response from invokeOperation()");
            logToErrorFile("Error", entity + ":" + reportingName, " WDispConnTest : cannot get soap response from invokeOperation()");
            result = null;
        }
        return result;
    }

    /**
     * Description : computeMeasures() gets the connection list either from the
     * wdispmon command output or from sapcontrol, splits the column details,
     * groups the connections by protocol, calculates the connection times and
     * adds the number of connections and the longest connection time (in minutes)
     * for each protocol as measures. The details of the longest connections are
     * stored in ddHash for generating the drilldown. Exceptions are logged.
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        String headingLine = "";
        String curLine = "";
        StringTokenizer stToken = null;
        int headingCount = 0;
        // Locals shared by both collection branches; the column positions declared below start at
        // -5, which never equals a 1-based token position, so a column missing from the heading
        // leaves its field empty.
        int curCountToken = 0;
        // column positions in the command output
        int connid_id = -5, protocol_id = -5, role_id = -5, requesttype_id = -5, peeraddress_id = -5, peerport_id = -5, localaddress_id = -5, localport_id = -5, proctimeout_id = -5, keepalivetimeout_id = -5, ConnTime_id = -5, nihdl_id = -5;
        ArrayList measureList = new ArrayList();
        // drillDownHash collects every accepted row grouped by protocol before trimming, and
        // ddHash is replaced here at the start of each run, so drilldown rows from an earlier run
        // never mix with this one.
        Hashtable drillDownHash = new Hashtable();
        ddHash = new Hashtable();
        long connTime = 0;
        String adjConnTime = "";
        try {
            printOut("sapcontrolMode : " + sapcontrolMode);
            ArrayList tmp = null;
            if (!sapcontrolMode) {
                // Gets the Output from Monitoring Script
                tmp = util.getExecOutputLines(sapHomeDir, timeOut, sapHomeDir);
                if (tmp != null && tmp.size() == 2) {
                    ArrayList outputLines = (ArrayList) tmp.get(0);
                    ArrayList errorLines = (ArrayList) tmp.get(1);
                    // Index 2 holds the comma-separated column heading and data rows start at
                    // index 3. Three or fewer lines therefore mean no data rows and give zero
                    // measures, while two or fewer mean no heading and go to the error path.
                    if (outputLines != null && outputLines.size() > 2) {
                        headingLine = (String) outputLines.get(2);
                        stToken = new StringTokenizer(headingLine, ",");
                        // gets the total count of tokens in the heading line
                        headingCount = stToken.countTokens();
                        int pos = 0;
                        while (stToken.hasMoreElements()) {
                            pos++;
                            // Each heading name is matched case-insensitively and its 1-based
                            // position recorded; for example a heading conid,protocol,role gives
                            // connid_id 1, protocol_id 2 and role_id 3. Names with underscores are
                            // matched here, while sapcontrol mode uses hyphenated element names.
                            String token = ((String) stToken.nextToken().trim()).toUpperCase();
                            // Stores the position for each column
                            if (token.equalsIgnoreCase("conid")) {
                                connid_id = pos;
                            }
                            if (token.equalsIgnoreCase("protocol")) {
                                protocol_id = pos;
                            }
                            if (token.equalsIgnoreCase("role")) {
                                role_id = pos;
                            }
                            if (token.equalsIgnoreCase("requesttype")) {
                                requesttype_id = pos;
                            }
                            if (token.equalsIgnoreCase("peer_address")) {
                                peeraddress_id = pos;
                            }
                            if (token.equalsIgnoreCase("peer_port")) {
                                peerport_id = pos;
                            }
                            if (token.equalsIgnoreCase("local_address")) {
                                localaddress_id = pos;
                            }
                            if (token.equalsIgnoreCase("local_port")) {
                                localport_id = pos;
                            }
                            if (token.equalsIgnoreCase("proc_timeout")) {
                                proctimeout_id = pos;
                            }
                            if (token.equalsIgnoreCase("keepalive_timeout")) {
                                keepalivetimeout_id = pos;
                            }
                            if (token.equalsIgnoreCase("connection_time")) {
                                ConnTime_id = pos;
                            }
                            if (token.equalsIgnoreCase("nihdl")) {
                                nihdl_id = pos;
                            }
                        }
                        // Starting at 3 keeps the heading line and the two lines above it from
                        // being read as data.
                        int k = 3;
                        while (k < outputLines.size()) {
                            String tmpDD = "";
                            connTime = 0;
                            // protocol column details
                            String t_protocol = "";
                            String t_role = "";
                            String t_requesttype = "";
                            String t_connid = "";
                            String t_peeraddress = "";
                            String t_peerport = "";
                            String t_localaddress = "";
                            String t_localport = "";
                            String t_proctimeout = "";
                            String t_keepalivetimeout = "";
                            String t_ConnTime = "";
                            String t_nihdl = "";
                            curLine = (String) outputLines.get(k);
                            k++;
                            // Splits the drilldown details
                            stToken = new StringTokenizer(curLine, ",");
                            curCountToken = stToken.countTokens();
                            pos = 0;
                            // A row whose token count differs from the heading is logged and
                            // skipped, and the loop goes on with the next row.
                            if (curCountToken != headingCount) {
                                logToErrorFile("Error", "ICMConnectionListTest", "Column Heading token count and outline token count got difference curCountToken " + curCountToken + " headingCount:" + headingCount + " targetHost :" + targetHost);
                            } else {
                                // gets a single row details
                                while (stToken.hasMoreElements()) {
                                    // Retrives the value using positions
                                    pos++;
                                    // Exactly one token is consumed per position, including the
                                    // final else for unrecognised columns, so the tokenizer stays
                                    // aligned with the heading positions.
                                    if (pos == connid_id)
                                        t_connid = stToken.nextToken().trim();
                                    else if (pos == protocol_id) {
                                        t_protocol = stToken.nextToken().trim();
                                    } else if (pos == role_id)
                                        t_role = stToken.nextToken().trim();
                                    else if (pos == requesttype_id)
                                        t_requesttype = stToken.nextToken().trim();
                                    else if (pos == peeraddress_id)
                                        t_peeraddress = stToken.nextToken().trim();
                                    else if (pos == peerport_id)
                                        t_peerport = stToken.nextToken().trim();
                                    else if (pos == localaddress_id)
                                        t_localaddress = stToken.nextToken().trim();
                                    else if (pos == localport_id)
                                        t_localport = stToken.nextToken().trim();
                                    else if (pos == proctimeout_id)
                                        t_proctimeout = stToken.nextToken().trim();
                                    else if (pos == keepalivetimeout_id)
                                        t_keepalivetimeout = stToken.nextToken().trim();
                                    else if (pos == ConnTime_id)
                                        t_ConnTime = stToken.nextToken().trim();
                                    else if (pos == nihdl_id)
                                        t_nihdl = stToken.nextToken().trim();
                                    else
                                        stToken.nextToken();
                                }
                                if (t_protocol != null) {
                                    // gets the connection time
                                    connTime = timeStampToMillsecond(t_ConnTime);
                                    adjConnTime = Long.toString(connTime);
                                    // Drilldown text of eleven fields joined by fieldSep; the
                                    // protocol is left out because it becomes the Hashtable key,
                                    // and the age in minutes is appended later.
                                    tmpDD = t_connid + fieldSep + t_role + fieldSep + t_requesttype + fieldSep + t_peeraddress + fieldSep + t_peerport + fieldSep + t_localaddress + fieldSep + t_localport + fieldSep + t_proctimeout + fieldSep + t_keepalivetimeout + fieldSep + t_ConnTime + fieldSep + t_nihdl;
                                    // checks whether the protocol is already
                                    // exist
                                    ArrayList tmpList = (ArrayList) drillDownHash.get(t_protocol);
                                    // if not adds so instead of overwriting
                                    // this protocol results
                                    if (tmpList == null) {
                                        // Each entry is a two-element list of the age in
                                        // milliseconds as a String and the drilldown text, the
                                        // shape that sortMethod and the trimming loop below
                                        // expect.
                                        ArrayList hashList = new ArrayList();
                                        ArrayList tmpListNew = new ArrayList();
                                        tmpListNew.add(adjConnTime);
                                        tmpListNew.add(tmpDD);
                                        hashList.add(tmpListNew);
                                        drillDownHash.put(t_protocol, hashList);
                                    } else {
                                        ArrayList tmpListNew = new ArrayList();
                                        tmpListNew.add(adjConnTime);
                                        tmpListNew.add(tmpDD);
                                        tmpList.add(tmpListNew);
                                        // Re-writes the connection time details
                                        // for this
                                        // protocol
                                        drillDownHash.put(t_protocol, tmpList);
                                    }
                                }
                            }
                        }
                        // Every protocol key seen in the rows gets a measure, including names that
                        // are not in protocolList.
                        if (drillDownHash != null && drillDownHash.size() > 0) {
                            Enumeration en = null;
                            en = drillDownHash.keys();
                            ArrayList keys = new ArrayList();
                            while (en.hasMoreElements()) {
                                String measName = (String) en.nextElement();
                                keys.add(measName);
                                ArrayList hashList = (ArrayList) drillDownHash.get(measName);
                                // The trimming loop treats entry 0 as the longest connection, so
                                // it relies on sortMethod returning entries ordered by age,
                                // largest first.
                                hashList = sortMethod(hashList);
                                ArrayList finalHashList = new ArrayList();
                                int listSize = hashList.size();
                                for (int i = 0; i < listSize; i++) {
                                    ArrayList numList = (ArrayList) hashList.get(i);
                                    String tmpTime = (String) numList.get(0);
                                    String tmpDetail = (String) numList.get(1);
                                    // Milliseconds to minutes; for example an age of 150000 ms
                                    // gives 2.5, which is reported as the second measure value and
                                    // appended as "2.5" to the drilldown text.
                                    double tmpTimeinMinutes = (Double.parseDouble(tmpTime) / 60000);
                                    String timeInMinutes = Double.toString(tmpTimeinMinutes);
                                    if (debug)
                                        System.out.println("Long run in Millis >> " + Double.parseDouble(tmpTime));
                                    // The measure is added once per protocol, from the first
                                    // entry: the list size is the connection count and the first
                                    // age is the longest time. For example, three HTTP rows aged
                                    // 150000, 60000 and 30000 ms give [3.0, 2.5].
                                    if (i == 0) {
                                        measureList = new ArrayList();
                                        measureList.add(new Double(listSize));
                                        measureList.add(new Double(tmpTimeinMinutes));
                                        addNewMeasure(measName, measureList);
                                        printOut("info: " + measName + " add measures with " + measureList);
                                    }
                                    // only the three longest connections go to the drilldown
                                    if (i == 3)
                                        break;
                                    // The break at i == 3 runs after the measure was added but
                                    // before this add, so only entries 0, 1 and 2 can reach the
                                    // drilldown; a protocol with five connections still reports a
                                    // count of 5.
                                    finalHashList.add(tmpDetail + fieldSep + timeInMinutes);
                                    // The same list object is put under the protocol key on each
                                    // pass, so ddHash always holds the list as it grows.
                                    ddHash.put(measName, finalHashList);
                                }
                            }
                            // Listed protocols with no rows in this run are reported as [0, 0], so
                            // each name in protocolList still has a measure.
                            for (int i = 0; i < protocolList.size(); i++) {
                                ArrayList tcpList = new ArrayList();
                                tcpList.add(new Double(0));
                                tcpList.add(new Double(0));
                                String measname = (String) protocolList.get(i);
                                if (!keys.contains(measname)) {
                                    printOut("info: " + measname + " add measures with zero value " + tcpList);
                                    addNewMeasure(measname, tcpList);
                                }
                            }
                        } else {
                            // A heading was present but no row was accepted, so every listed
                            // protocol is reported as zero; the same tcpList instance is passed
                            // for each protocol.
                            ArrayList tcpList = new ArrayList();
                            tcpList.add(new Double(0));
                            tcpList.add(new Double(0));
                            for (int i = 0; i < protocolList.size(); i++) {
                                String measname = (String) protocolList.get(i);
                                printOut("info: " + measname + " add measures with zero list " + tcpList);
                                addNewMeasure(measname, tcpList);
                            }
                        }
                    } else {
                        // With no heading line, the error and output lines are printed and logged,
                        // and the dummy measures are reported instead of zeros.
                        System.out.println("Error in WDispConnTest. No output. Errors = " + errorLines + " and output = " + outputLines);
                        logToErrorFile("ERROR", entity, "Error in WDispConnTest. No output. Errors = " + errorLines + " and output = " + outputLines);
                        printOut("WDispConnTest dummy measure " + dummyMeasList);
                        this.addNewMeasure(dummyMeasList);
                    }
                } else {
                    // Reached when the exec result is null or is not a two-part list.
                    printOut("dummy measure " + dummyMeasList);
                    this.addNewMeasure(dummyMeasList);
                }
            } else {
                tmp = getSapControlOutput();
                // In sapcontrol mode the column positions are fixed rather than read from a
                // heading; t_conid 1 through t_nidhld 12 must follow the order of
                // instaElementList.
                int i, t_conid = 1, t_protcol = 2, t_roleid = 3, t_reqtype = 4, t_peeraddr = 5, t_peerprt = 6, t_locaddr = 7, t_locport = 8, t_proctime = 9, t_keepalivetime = 10, t_timid = 11, t_nidhld = 12;
                if (tmp != null && tmp.size() > 0) {
                    for (i = 0; i < tmp.size(); i++) {
                        String tmpDD = "";
                        connTime = 0;
                        // protocol column details
                        String t_protocol = "";
                        String t_role = "";
                        String t_requesttype = "";
                        String t_connid = "";
                        String t_peeraddress = "";
                        String t_peerport = "";
                        String t_localaddress = "";
                        String t_localport = "";
                        String t_proctimeout = "";
                        String t_keepalivetimeout = "";
                        String t_ConnTime = "";
                        String t_nihdl = "";
                        curLine = (String) tmp.get(i);
                        // Splits the drilldown details
                        stToken = new StringTokenizer(curLine, delimiter);
                        // As with commas in command mode, StringTokenizer drops empty fields here,
                        // so a row with an empty element value yields fewer than the twelve
                        // expected tokens.
                        curCountToken = stToken.countTokens();
                        int pos = 0;
                        // Unlike command mode, one mismatched row ends the whole run with return,
                        // before any measure is added, not even zeros or dummies.
                        if (curCountToken != instaElementList.size()) {
                            printOut("Column Heading token count and outline token count got difference curCountToken " + curCountToken + " headingCount:" + instaElementList.size() + " targetHost :" + targetHost);
                            logToErrorFile("Error", "ICMConnectionListTest", "Column Heading token count and outline token count got difference curCountToken " + curCountToken + " headingCount:" + instaElementList.size() + " targetHost :" + targetHost);
                            return;
                        } else {
                            while (stToken.hasMoreElements()) {
                                // Retrives the value using positions
                                pos++;
                                if (pos == t_conid)
                                    t_connid = stToken.nextToken().trim();
                                else if (pos == t_protcol) {
                                    t_protocol = stToken.nextToken().trim();
                                } else if (pos == t_roleid)
                                    t_role = stToken.nextToken().trim();
                                else if (pos == t_reqtype)
                                    t_requesttype = stToken.nextToken().trim();
                                else if (pos == t_peeraddr)
                                    t_peeraddress = stToken.nextToken().trim();
                                else if (pos == t_peerprt)
                                    t_peerport = stToken.nextToken().trim();
                                else if (pos == t_locaddr)
                                    t_localaddress = stToken.nextToken().trim();
                                else if (pos == t_locport)
                                    t_localport = stToken.nextToken().trim();
                                else if (pos == t_proctime)
                                    t_proctimeout = stToken.nextToken().trim();
                                else if (pos == t_keepalivetime)
                                    t_keepalivetimeout = stToken.nextToken().trim();
                                else if (pos == t_timid)
                                    t_ConnTime = stToken.nextToken().trim();
                                else if (pos == t_nidhld)
                                    t_nihdl = stToken.nextToken().trim();
                                else
                                    stToken.nextToken();
                            }
                            // Same grouping as in command mode: entries of the age in milliseconds
                            // and the drilldown text, keyed by the protocol value.
                            if (t_protocol != null) {
                                // gets the connection time
                                connTime = timeStampToMillsecond(t_ConnTime);
                                adjConnTime = Long.toString(connTime);
                                tmpDD = t_connid + fieldSep + t_role + fieldSep + t_requesttype + fieldSep + t_peeraddress + fieldSep + t_peerport + fieldSep + t_localaddress + fieldSep + t_localport + fieldSep + t_proctimeout + fieldSep + t_keepalivetimeout + fieldSep + t_ConnTime + fieldSep + t_nihdl;
                                // checks whether the protocol is already exist
                                ArrayList tmpList = (ArrayList) drillDownHash.get(t_protocol);
                                // if not adds so instead of overwriting this
                                // protocol results
                                if (tmpList == null) {
                                    ArrayList hashList = new ArrayList();
                                    ArrayList tmpListNew = new ArrayList();
                                    tmpListNew.add(adjConnTime);
                                    tmpListNew.add(tmpDD);
                                    hashList.add(tmpListNew);
                                    drillDownHash.put(t_protocol, hashList);
                                } else {
                                    ArrayList tmpListNew = new ArrayList();
                                    tmpListNew.add(adjConnTime);
                                    tmpListNew.add(tmpDD);
                                    tmpList.add(tmpListNew);
                                    // Re-writes the connection time details for
                                    // this protocol
                                    drillDownHash.put(t_protocol, tmpList);
                                }
                            }
                        }
                    }
                    // Trimming and reporting repeat the command-mode logic; the row counter i is
                    // reused here as the entry index within each protocol.
                    if (drillDownHash != null && drillDownHash.size() > 0) {
                        Enumeration en = null;
                        en = drillDownHash.keys();
                        ArrayList keys = new ArrayList();
                        while (en.hasMoreElements()) {
                            String measName = (String) en.nextElement();
                            keys.add(measName);
                            ArrayList hashList = (ArrayList) drillDownHash.get(measName);
                            hashList = sortMethod(hashList);
                            ArrayList finalHashList = new ArrayList();
                            int listSize = hashList.size();
                            for (i = 0; i < listSize; i++) {
                                ArrayList numList = (ArrayList) hashList.get(i);
                                String tmpTime = (String) numList.get(0);
                                String tmpDetail = (String) numList.get(1);
                                double tmpTimeinMinutes = (Double.parseDouble(tmpTime) / 60000);
                                String timeInMinutes = Double.toString(tmpTimeinMinutes);
                                if (debug)
                                    System.out.println("Long run in Millis >> " + Double.parseDouble(tmpTime));
                                if (i == 0) {
                                    measureList = new ArrayList();
                                    measureList.add(new Double(listSize));
                                    measureList.add(new Double(tmpTimeinMinutes));
                                    printOut("info: " + measName + " measureList " + measureList);
                                    addNewMeasure(measName, measureList);
                                }
                                // only the three longest connections go to the drilldown
                                if (i == 3)
                                    break;
                                // As in command mode, only the three longest connections are
                                // stored, each with its age in minutes appended after fieldSep.
                                finalHashList.add(tmpDetail + fieldSep + timeInMinutes);
                                ddHash.put(measName, finalHashList);
                            }
                        }
                        // Listed protocols without rows are reported as [0, 0].
                        for (i = 0; i < protocolList.size(); i++) {
                            ArrayList tcpList = new ArrayList();
                            tcpList.add(new Double(0));
                            tcpList.add(new Double(0));
                            String measname = (String) protocolList.get(i);
                            if (!keys.contains(measname)) {
                                printOut("info: " + measname + " add measures with zero list " + tcpList);
                                addNewMeasure(measname, tcpList);
                            }
                        }
                    } else {
                        ArrayList tcpList = new ArrayList();
                        tcpList.add(new Double(0));
                        tcpList.add(new Double(0));
                        for (i = 0; i < protocolList.size(); i++) {
                            String measname = (String) protocolList.get(i);
                            printOut("info: " + measname + " add measures with zero values " + tcpList);
                            addNewMeasure(measname, tcpList);
                        }
                    }
                } // end of tmp != null && tmp.size() > 0
                else if (tmp != null && tmp.size() == 0) {
                    // An empty list from getSapControlOutput means a fault-free reply without the
                    // connection markers, reported as zero for every listed protocol.
                    ArrayList tcpList = new ArrayList();
                    tcpList.add(new Double(0));
                    tcpList.add(new Double(0));
                    for (i = 0; i < protocolList.size(); i++) {
                        String measname = (String) protocolList.get(i);
                        printOut("info: " + measname + " add measures with zero list " + tcpList);
                        addNewMeasure(measname, tcpList);
                    }
                }// end of tmp != null && tmp.size() == 0
                else {
                    // null from getSapControlOutput means an empty reply or a SOAP fault, so the
                    // dummy measures are reported.
                    printOut("dummy measurelist " + dummyMeasList);
                    this.addNewMeasure(dummyMeasList);
                }
            } // end of sapcontrolMode
        }// end of try
        catch (Exception ex) {
            // Any runtime error, such as a failed cast or number parse, is logged and ends this
            // run of computeMeasures.
            logToErrorFile("Error :", "WDispConnTest error occured in computeMeasure ", ex.toString());
        }
    } // end of compute measure

    /**
     * Description: returns the milliseconds elapsed since the given timestamp,
     * or 0 if the timestamp cannot be parsed.
     */
    private long timeStampToMillsecond(String time) {
        // Parses connection_time with the pattern "yyyy MM dd HH:mm:ss" in the default time zone
        // and subtracts it from the current time; for example a timestamp 90 seconds in the past
        // returns 90000. A new formatter is created on each call, so no formatter state is shared
        // between calls.
        long longMilliSec = 0;
        SimpleDateFormat datemaster = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        try {
            String localTime1 = time;
            long lngDate1 = (datemaster.parse((String) localTime1)).getTime();
            longMilliSec = (System.currentTimeMillis()) - lngDate1;
        } catch (Exception e) {
            // On a parse failure the error is printed and logged and 0 is returned, so that
            // connection counts as zero minutes old.
            System.out.println(reportingName + "    Error  in timeStampToMillsecond()  :" + e.getMessage().toString());
            logToErrorFile("Error  ", reportingName, "Error  in timeStampToMillsecond()  :" + e.getMessage().toString());
        }
        return longMilliSec;
    }

    /**
     * Asks EgSorter to treat each entry as two fields and sort on field 1 as a Long in descending
     * order; field 1 holds the age written by Long.toString, so it parses as a long.
     */
    private ArrayList sortMethod(ArrayList dsrdList) {
        EgSorter secList = new EgSorter(dsrdList, 2);
        ArrayList retList = (ArrayList) secList.sort(1, "Long", "desc");
        return retList;
    }

    /*
     *
     * Description: Resets the drilldown details.
     *
     */
    @Override
    public void freeTest() {
        // Drops the drilldown rows; computeMeasures also replaces ddHash at its start.
        ddHash = new Hashtable();
    }

    /**
     * Runs one collection with the given test arguments; computeMeasures does not read the
     * Hashtable passed in and reports through addNewMeasure instead.
     */
    public static void main(String args[]) {
        WDispConnTest tt = new WDispConnTest(args);
        Hashtable ht = new Hashtable();
        tt.computeMeasures(ht);
    }
}
