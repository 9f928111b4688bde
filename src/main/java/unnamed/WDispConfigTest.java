/*
 * Collects availability measures for a web dispatcher's configured back-end servers. It does this
 * either by running the dispatcher executable with a config-check option and parsing its text
 * report, or by sending a SOAP request that lists virtual hosts. The constructor reads the
 * parameters. In command mode it builds the full command line into sapHomeDir; in SOAP mode it
 * records the four XML element names to extract. debugComputeMeasures does the collection, reports
 * each result through addNewMeasure and keeps error detail in ddHash under the same key.
 * prev_Servers outlives each run, so servers reported earlier but absent now can be reported as 0.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is the extended class of SapControlBase
 * This class computes the measures for all the instances on all the hosts.
 *
 */
public class WDispConfigTest extends SapControlBase {

    /**
     * Holds the configured dispatcher directory at first; in command mode the constructor appends
     * the executable name, profile argument and check flag, so after construction it holds the
     * whole command line later passed to getExecOutputLines.
     */
    private String sapHomeDir = "";
    private String profilePath = "";
    private String sys_OS = "";
    private String strDataColMode = "";
    /**
     * Seconds the command may run; stays 60 when the parameter is missing or not a whole number.
     */
    private long timeOut = 60;
    private EgUtilities util = null;
    /**
     * One operation name serves both for building the SOAP request and for invoking it in
     * getSapControlOutput.
     */
    private static String instOperation = "WebDispGetVirtHostList";
    /**
     * Element names, in order, that parseXML pulls from each SOAP row; its size is also the token
     * count each parsed row is checked against.
     */
    private ArrayList instaElementList = new ArrayList();
    /**
     * Detail lines for failing servers, keyed by the same info string passed to addNewMeasure;
     * replaced by a new map at the start of every collection and by freeTest.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Servers reported in earlier collections with their last values; freeTest does not reset it,
     * so it carries over between runs and lets a server missing from the current output be
     * reported with status 0.
     */
    public Hashtable prev_Servers = new Hashtable();
    /**
     * True for any data_collection_mode other than "cli" (case ignored); a null mode selects
     * command mode.
     */
    boolean sapcontrolMode = false;

    //Constructor which passes the evo parameters and gets the web dispatcher directory, profile path and timeout
    public WDispConfigTest(String args[]) {
        super(args);
        util = EgUtilities.createInstance();
        String timeoutStr = "";
        sapHomeDir = getValueForParam("web_dispatcher_dir");
        profilePath = getValueForParam("profile_file");
        timeoutStr = getValueForParam("timeout(seconds)");
        try {
            // A null, blank or non-numeric value throws and lands in the catch below.
            timeOut = Long.parseLong(timeoutStr);
        } catch (Exception e) {
            timeOut = 60;
        }

        strDataColMode = getValueForParam("data_collection_mode");
         // For example "CLI" selects command mode while "Soap" selects SOAP mode.
         if (strDataColMode != null && !strDataColMode.equalsIgnoreCase("cli")) {
            sapcontrolMode = true;
        } else {
            sapcontrolMode = false;
        }

        //For webdispatcher forming the cmd which is to be executed
        if (!sapcontrolMode) {
            // The OS name only decides which separator the directory is normalised to before the
            // executable name is appended.
            sys_OS = System.getProperty("os.name").toUpperCase();
            // When the directory is null, "NULL", "none" or blank, sapHomeDir is left as it is, so
            // the command printed and later run is just that value.
            if ((sapHomeDir != null && !sapHomeDir.equalsIgnoreCase("NULL") && !sapHomeDir.equalsIgnoreCase("none") && sapHomeDir.trim().length() > 0)) {
                if (sys_OS.trim().startsWith("WIN")) {
                    sapHomeDir = sapHomeDir.replace('/', '\\');
                    if (!sapHomeDir.endsWith("\\")) {
                        sapHomeDir += "\\";
                    }
                    sapHomeDir += "sapwebdisp pf=" + profilePath + " -checkconfig";

                } else {
                    sapHomeDir = sapHomeDir.replace('\\', '/');
                    if (!sapHomeDir.endsWith("/")) {
                        sapHomeDir += "/";
                    }
                    // Example: "/usr/wd" with profile "/usr/wd/wd.pfl" becomes "/usr/wd/sapwebdisp
                    // pf=/usr/wd/wd.pfl -checkconfig".
                    sapHomeDir += "sapwebdisp pf=" + profilePath + " -checkconfig";
                }
            }
            System.out.println(entity + " : Cmd is " + sapHomeDir);
        } else {
            // The order must match the positions read in debugComputeMeasures: sid is taken as the
            // first token and runlevel as the fourth.
            instaElementList.add("sid");
            instaElementList.add("virthostnr");
            instaElementList.add("name");
            instaElementList.add("runlevel");

        }
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable params) {
        // Always collects with condition true, so every result is recorded through addNewMeasure;
        // main passes false instead and results are only printed.
        debugComputeMeasures(true);
    }

    /**
     * Returns rows parsed from the SOAP reply, or null when the reply is empty, contains a fault,
     * or lacks the sid and runlevel names.
     */
    public ArrayList getSapControlOutput() {
        ArrayList resList = new ArrayList();
        String soapReq = getSoapRequest(instOperation);
        String response = invokeOperation(soapReq, instOperation, wsdlUrl, os_user, os_pass);
        if (response == null || response.trim().length() == 0) {
            printOut("Error WDispConfigTest : cannot get soap response from invokeOperation()");
            logToErrorFile("Error", (entity + ":" + reportingName), " WDispConfigTest : cannot get soap response from invokeOperation()");
            return null;
        } else if (response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0) {
            errMsg = getFaultMessage(response);
            printOut("Error WDispConfigTest : " + errMsg);
            logToErrorFile("ERROR", entity, ("WDispConfigTest : " + errMsg));
            return null;
        } else {
            // A plain text search, not an XML parse: both element names only need to appear
            // somewhere in the reply.
            if (response.indexOf("sid") >= 0 && response.indexOf("runlevel") >= 0) {
                printOut("got success response");
            } else {
                printOut(("Error WDispConfigTest : " + response));
                return null;
            }
        }
        // Each row is one string of the instaElementList values joined by delimiter, which
        // debugComputeMeasures splits again.
        resList = parseXML(instaElementList, response, delimiter);
        printOut("parsed List is " + resList);
        return resList;

    }

    
    
    /**
     * Statuses are 1 for OK or running, 0 for an error, stopped or vanished server, and -5 when
     * the text matches neither. addNewMeasure is called only when condition is true, so the same
     * parse can run as a dry run. Any exception is caught at the end and logged, which ends the
     * rest of this run's parsing.
     */
    public void debugComputeMeasures(boolean condition) {
        ddHash = new Hashtable();

        try {
            String line = "";
            String hostName = "", portName = "", instance = "", entityType = "", serv = "";
            String msName = "Message Server";
            String j2eeServ = "";
            String abapServ = "";
            // -5 marks a status that matched neither an OK nor an error pattern.
            int status = -5;
            ArrayList arrValues = null;
            ArrayList aList = null;

            ArrayList cmdOutput = new ArrayList();
            ArrayList cmdError = new ArrayList();
            printOut("sapcontrolMode : " +sapcontrolMode);
            if (!sapcontrolMode) {

                // The result is expected to be a two-element list holding output lines and then
                // error lines; any other shape is printed as an error in the else branch below.
                aList = util.getExecOutputLines(sapHomeDir, timeOut, sapHomeDir);
                System.out.println("aList : " +aList);
                if (aList != null && aList.size() == 2) {
                    cmdOutput = (ArrayList) aList.get(0);
                    cmdError = (ArrayList) aList.get(1);
                    if (cmdOutput != null && cmdOutput.size() != 0) {
                        
                        // Servers found in this run, compared with prev_Servers after all blocks
                        // are parsed.
                        Hashtable currentServers = new Hashtable();
                        
                        // The first three output lines are never examined; parsing starts at index
                        // 3.
                        for (int i = 3; i < cmdOutput.size(); i++) {
                            line = (String) cmdOutput.get(i);      // First line is either Server Info = or No Server Group defined = First Line 

                            // Starts one message-server block. For a line such as "Server info
                            // will be retrieved from host: wdhost:8100 with protocol: HTTP" the
                            // text between the first and last colon is " wdhost:8100 with
                            // protocol", and the part before its colon gives hostName "wdhost".
                            if (line.startsWith("Server info will be retrieved from host")) {

                                String tempSubStrHost = line.substring((line.indexOf(":") + 1), line.lastIndexOf(":"));
                                hostName = tempSubStrHost.substring(0, tempSubStrHost.indexOf(":")).trim();

                                String strLogFileInst = (String) cmdOutput.get(i + 1);
                                // The instance name runs from character 48 of the next line up to
                                // its first dot; a shorter line or one without a dot throws and
                                // ends the run through the outer catch.
                                String tempSubStr1 = strLogFileInst.substring(48, strLogFileInst.indexOf("."));
                                String instanceName = tempSubStr1.trim();
                               

                                // Index 0 holds hostName; the rest are the non-empty lines up to
                                // the next block start or a "Retrieving group info" line.
                                ArrayList groupCmdOutput = new ArrayList();

                                groupCmdOutput.add(hostName);
                                for (int j = (i + 2); j < cmdOutput.size(); j++) {
                                    line = (String) cmdOutput.get(j);
                                    if (line.startsWith("Server info will be retrieved from host") || line.startsWith("Retrieving group info")) {
                                        break;
                                    } else if (line == null || line.length() == 0) {
                                        continue;
                                    }
                                    groupCmdOutput.add(line);
                                }
                               
                                // Index 1 is the first block line after the instance line, and it
                                // alone decides the message server status.
                                line = (String) groupCmdOutput.get(1);
                                serv = "";
                                status = -5;
                                // The message-server measure is keyed by instance, e.g.
                                // "WD1/Message Server".
                                String serverInfo = instanceName + "/" + msName;
                                arrValues = new ArrayList();
                                if (line.startsWith("Retrieving server info from message server")) {
                                    // The text after the last dot is the status: "... from message
                                    // server wdhost:8100 ... OK" yields "OK" and status 1; any
                                    // other text leaves -5.
                                    String msStatus = line.substring((line.lastIndexOf(".") + 1), line.length()).trim();
                                    if (msStatus.equalsIgnoreCase("OK")) {
                                        status = 1;
                                    }
                                } else if (line.startsWith("ERROR:")) {
                                    status = 0;
                                    ArrayList erroDD = new ArrayList();
                                    String dd = line;
                                    erroDD.add(dd);
                                    ddHash.put(serverInfo, erroDD);
                                    arrValues.add(new Double(status));
                                    Enumeration enu1 = prev_Servers.keys();
                                    if (prev_Servers != null && prev_Servers.size() > 0) {

                                        while (enu1.hasMoreElements()) {
                                            String server = (String) enu1.nextElement();
                                            if (server.startsWith(instanceName)) {
                                                System.out.println("Removed :: " + server);
                                                prev_Servers.remove(server);
                                            }
                                        }
                                    }
                                    System.out.println(entity + " : Adding meas for info " + serverInfo + " : " + arrValues);
                                    if (condition) {
                                        addNewMeasure(serverInfo, arrValues);
                                    }
                                    // Moves on to output line i+1; the block's remaining lines are
                                    // scanned again but only a block-start line begins parsing.
                                    continue;
                                }
                                arrValues.add(new Double(status));
                                System.out.println(entity + " : Adding meas for info " + serverInfo + " : " + arrValues);
                                if (condition) {
                                    addNewMeasure(serverInfo, arrValues);
                                }
                                // The server table is found by this exact header line; its rows
                                // follow after one border line.
                                String msgSer_header = "|    instance name    |    hostname         |HTTP port|HTTPS port|";
                                int serverIndex = groupCmdOutput.indexOf(msgSer_header);
                                // checkStr, the border right after the header, also serves below
                                // as the table's closing marker.
                                String checkStr = (String) groupCmdOutput.get(serverIndex + 1);
                                String checkStr1 = (String) groupCmdOutput.get(serverIndex + 2);
                                
                                
                                String checkStr2 = "";
                                String checkStr3 = "";
                                String hostPort = "";
                                int count = 0;
                                String pName = "";
                                String servName = "";

                                Hashtable msgServ = new Hashtable();
                                // Two border lines in a row mean an empty table, so the block
                                // yields only the message-server measure.
                                if (checkStr.equalsIgnoreCase("+---------------------+---------------------+---------+----------+") && checkStr1.equalsIgnoreCase("+---------------------+---------------------+---------+----------+")) {
                                    continue;
                                }
                                // Each row up to the closing border: pipes become spaces, the
                                // first word is the instance and the last word the last filled
                                // port column. E.g. "| inst01 | apphost | 8000 | 8001 |" stores
                                // "wdhost:8001" to "inst01"; the key uses the message server host,
                                // not the hostname column.
                                for (int j = (serverIndex + 2); j < groupCmdOutput.size(); j++) {
                                    line = (String) groupCmdOutput.get(j);
                                    if (line.equalsIgnoreCase(checkStr)) {
                                         System.out.println("Code Break");
                                        break;
                                    }

                                    checkStr2 = "";
                                    checkStr3 = "";
                                    hostPort = "";
                                    count = 0;
                                    pName = "";
                                    servName = "";
                                    hostPort = line.replace('|', ' ');
                                    hostPort = hostPort.trim();

                                    checkStr3 = hostPort.substring(0, hostPort.indexOf(" "));

                                    hostPort = hostPort.substring(hostPort.lastIndexOf(" "), hostPort.length()).trim();

                                    msgServ.put((hostName + ":" + hostPort), checkStr3);
                                }
                                // Skips past header, both borders and the rows: header at 5 with
                                // two rows gives 5 + 2 + 3 = 10, the first line after the closing
                                // border. The row count is the map size, so rows sharing a key
                                // count once.
                                count = msgServ.size();
                                serverIndex += (count + 2 + 1);
                                String abapCheck = "Checking ABAP server";
                                String j2eeCheck = "Checking J2EE server";
                                String je2Check = "Checking JE22 server";

                                for (int k = serverIndex; k < groupCmdOutput.size(); k++) {

                                    line = (String) groupCmdOutput.get(k);
                                    hostPort = line;
                                    // Section headers ending in a colon and group or warning
                                    // notices carry no status.
                                    if (line.endsWith(":") || line.startsWith("No server group") || line.startsWith("WARNING")) {
                                        continue;
                                    }
                                    pName = "";
                                    status = -5;
                                    servName = "";
                                    arrValues = new ArrayList();

                                    // The part after the last slash is split at "...":
                                    // "wdhost:8001...OK" gives key "wdhost:8001" and status "OK".
                                    // Lines with no "..." or with a key not in the table are
                                    // ignored.
                                    hostPort = line.substring((line.lastIndexOf("/") + 1), line.length());

                                    serv = "";
                                    int index1 = hostPort.lastIndexOf("...");

                                    if (index1 != -1) {
                                        pName = hostPort.substring(0, index1).trim();
                                        if (msgServ.containsKey(pName)) {
                                            System.out.println("Contains Key Success :: " + pName);
                                            instance = "";
                                            instance = (String) msgServ.get(pName);
                                            servName = "";
                                            // status text following the "..." of the check line
                                            serv = hostPort.substring((index1 + 3), hostPort.length());
                                            
                                            entityType = "";

                                            if (line.startsWith(abapCheck)) {
                                                // Example key: "WD1/ABAP SERVER\inst01". A line
                                                // starting with none of the three prefixes leaves
                                                // servName empty and its status is stored under that
                                                // empty name.
                                                servName = instanceName + "/ABAP SERVER" + "\\" + instance;
                                            } else if (line.startsWith(j2eeCheck) || line.startsWith(je2Check)) {
                                                servName = instanceName + "/J2EE SERVER" + "\\" + instance;
                                            }
                                            System.out.println("ServerInfo == " + servName);
                                            if (serv.equalsIgnoreCase("OK")) {
                                                status = 1;
                                            } else if (serv.startsWith("ERROR")) {
                                                // An error status is 0, and the collected detail is
                                                // stored in ddHash under servName as a one-element
                                                // list.
                                                status = 0;
                                                StringBuffer buffered = new StringBuffer();
                                                String dd = "";
                                                ArrayList erroDD = new ArrayList();

                                                if (servName.endsWith("ABAP SERVER")) {
                                                    for (int kk = k; kk < groupCmdOutput.size(); kk++) {
                                                        dd = "";
                                                        String ddLine = (String) groupCmdOutput.get(k);
                                                        if (ddLine.startsWith("Checking ABAP server") || ddLine.startsWith("Checking J2EE servers with URL")) {
                                                            break;
                                                        }
                                                        buffered.append(ddLine);
                                                    }
                                                } else if (servName.endsWith("J2EE SERVER")) {
                                                    for (int kk = k; kk < groupCmdOutput.size(); kk++) {
                                                        dd = "";
                                                        String ddLine = (String) groupCmdOutput.get(k);
                                                        if (ddLine.startsWith("Checking J2EE server")) {
                                                            break;
                                                        }
                                                        buffered.append(ddLine);
                                                    }

                                                }
                                                dd = buffered.toString();

                                                if (debug) {
                                                    System.out.println("Server DD Line ::: " + dd);
                                                }
                                                erroDD.add(dd);
                                                ddHash.put(servName, erroDD);
                                            }
                                            // The same value list goes to currentServers, to
                                            // prev_Servers for the next run, and to addNewMeasure.
                                            arrValues.add(new Double(status));
                                            currentServers.put(servName, arrValues);
                                            prev_Servers.put(servName, arrValues);

                                            System.out.println(entity + " : Adding meas for info " + servName + " : " + arrValues);
                                            if (condition) {
                                                addNewMeasure(servName, arrValues);
                                            }

                                        }
                                    }

                                }
                                

                            }
                           
                        }
                        // Only when this run found at least one back-end server, every previously
                        // reported server absent now is reported with 0. Entries are not removed
                        // here, so a vanished server is reported again on each later run.
                        if (currentServers != null && currentServers.size() > 0) {
                            if (prev_Servers != null && prev_Servers.size() > 0) {
                                Enumeration enu1 = prev_Servers.keys();

                                while (enu1.hasMoreElements()) {
                                    String server = (String) enu1.nextElement();
                                    if (!currentServers.containsKey(server)) {
                                        ArrayList removedServer = new ArrayList();
                                        removedServer.add(new Double(0));
                                        System.out.println(entity + " : Adding meas for info " + server + " : " + removedServer);
                                        if (condition) {
                                            addNewMeasure(server, removedServer);
                                        }
                                    }
                                }
                                
                               
                                

                            }
                           
                        }
                    } 
                    // With no output lines, the first error line is logged when there are one or
                    // two error lines.
                    if (cmdOutput.size() == 0 && cmdError != null && cmdError.size() == 1) {
                        System.out.println("Error :  WDispConfigTest computeMeasure " + cmdError.get(0).toString());
                        logToErrorFile("Error :", "WDispConfigTest computeMeasure ", cmdError.get(0).toString());
                    } else if (cmdOutput.size() == 0 && cmdError != null && cmdError.size() == 2) {
                        System.out.println("Error : WDispConfigTest computeMeasure " + cmdError.get(0).toString());
                        logToErrorFile("Error :", "WDispConfigTest computeMeasure ", cmdError.get(0).toString());
                    }

                } else {
                    System.out.println(entity + " : Error : Command output : ");
                    System.out.println(aList);
                }

            } else {

                // SOAP mode: each parsed row gives one measure keyed by its sid.
                ArrayList resList = getSapControlOutput();
                if (resList != null && resList.size() > 0) {
                    String sid = null;
                    String running_state = null;
                    String config_read = null;
                    String runlevel = null;

                    Hashtable list = new Hashtable();
                    int state = 0;

                    for (int i = 0; i < resList.size(); i++) {
                        ArrayList arrList = new ArrayList();
                        printOut("Row" + i + ": " + resList.get(i));
                        // A row with the wrong token count is logged but still read; fewer than
                        // four tokens throws and the outer catch ends the run.
                        StringTokenizer st = new StringTokenizer(resList.get(i).toString(), delimiter);
                        if (st.countTokens() != instaElementList.size()) {
                            printOut(("ERROR : No of tokens are less than the elements passed for " + resList.get(i)));
                            logToErrorFile("ERROR ", "No of tokens are less than the elements passed for ", resList.get(i).toString());
                        }
                        // Tokens follow instaElementList order: sid first, the second and third
                        // are skipped, and the fourth, runlevel, is the state.
                        sid = (String) st.nextElement();
                        st.nextElement();
                        st.nextElement();
                        running_state = (String) st.nextElement();
                        double currState1 = -5;
                        if (sid != null && sid.trim().length() != 0 && running_state != null && running_state.trim().length() != 0) {
                            if ((sid != null || sid.trim().length() > 0) && (running_state != null || running_state.trim().length() > 0)) {

                                // "stopped" gives 0 and "running" 1, case ignored; any other value
                                // stays -5.
                                if (running_state.equalsIgnoreCase("stopped")) {
                                    currState1 = 0;
                                } else if (running_state.equalsIgnoreCase("running")) {
                                    currState1 = 1;
                                }
                                arrList.add(new Double(currState1));
                                printOut(("MeasList info " + sid + ",arrMeasList" + arrList));
                                if (condition) {
                                    addNewMeasure(sid, arrList);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every parse failure above ends here, so measures added before the exception stay
            // recorded while later servers are skipped for this run.
            e.printStackTrace();
            System.out.println("Error : WDispConfigTest error occured in computeMeasure : " + e.toString());
            logToErrorFile("Error :", "WDispConfigTest error occured in computeMeasure ", e.toString());
        }
    }

    /**
     * This function frees up the test level cached objects
     */
    @Override
    public void freeTest() {

        // Only the detail map is reset; prev_Servers and the command settings keep their values.
        ddHash = new Hashtable();
    }

    /**
     * Runs one collection with condition false, so results are printed to standard output but
     * never passed to addNewMeasure.
     */
    public static void main(String[] args) {
        WDispConfigTest clientQueueTest = new WDispConfigTest(args);
        clientQueueTest.debugComputeMeasures(false);
    }
}
