/*
 * Polls the state of Oracle RAC SCAN VIPs on one host by running srvctl status scan, either
 * through XCmdGeneric on perfmon targets or through RemoteCmdHelper over ssh or rexec; the
 * constructor sets up whichever channel applies. computeMeasures parses the output into a per-VIP
 * table of enabled, running and node values, then reports one measure per VIP and a Summary
 * measure. It also compares the table with the snapshot kept from its previous call, to flag VIPs
 * that changed node or disappeared. Node changes go into scanVIPDDHash as detail lines, which
 * OraRacVIPStTest_DD reads and freeTest clears. The value -5 fills measure positions that have no
 * computed value, such as the relocation flag on the first poll.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacVIPStTest extends GenericTest {

    private boolean service = true;
    private String serviceName = "";
    private final static double DEFAULT_MINUS_FIVE = -5.0f;
    private String sys_OS = "";
    /**
     * Separator placed between the old and new node names in a relocation detail line. It is
     * static, so it is looked up once for all instances; an empty value means it has not been
     * loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object that guards the one-time separator lookup in the constructor.
     */
    private static String sync0 = new String("x");
    /**
     * Detail lines per SCAN VIP name, each one old node, separator, new node. computeMeasures
     * rebuilds it on every call, and OraRacVIPStTest_DD reads it through this public field.
     */
    public Hashtable<String, ArrayList<String>> scanVIPDDHash = new Hashtable<String, ArrayList<String>>();
    /**
     * Snapshot of the previous call's parsed table, mapping VIP name to [enabled, running, node].
     * It is empty until one full parse has finished, which makes the first poll report -5 as the
     * relocation flag.
     */
    private Hashtable prevScanVipsHash = new Hashtable();
    private boolean isFirsttime = true;
    private String highSecureStr = "";
    /**
     * Defaults to true; only a high_security value of no or false, in any case, turns it off.
     */
    private boolean highSecure = true;
    /**
     * Set only for ssh or rexec targets, while xcmdG is set only for perfmon targets, so each path
     * in computeMeasures relies on its own object.
     */
    private RemoteCmdHelper helper = null;
    XCmdGeneric xcmdG = null;

    public OraRacVIPStTest(String[] args) {
        super(args);

        highSecureStr = getValueForParam("high_security");
        if (highSecureStr != null) {
            if (highSecureStr.equalsIgnoreCase("no") ||
                    highSecureStr.equalsIgnoreCase("false")) {
                highSecure = false;
            }
        }

        // A perfmon target needs its NetBIOS name. If none is found the constructor stops here,
        // leaving xcmdG null and also skipping the separator lookup below.
        if (isPerfmon) {
            checkNbt();

            if (nbtName == null) {
                errorMsg = entity + " Failed to get the NETBios name for  " +
                        targetHost;
                setErrorMessage(errorMsg);
                return;
            }

            xcmdG = new XCmdGeneric(nbtName);
        } else if (isSSH || isRexec) {
            String connType = "";

            if (isSSH) {
                connType = "ssh";
            } else if (isRexec) {
                connType = "rexec";
            }

            // With high security on, the flag is passed as an extra argument; with it off, the
            // five-argument constructor is used.
            if (highSecure) {
                helper = new RemoteCmdHelper(connType, targetHost, sshPort,
                        aluser, alpassword, highSecure);
            } else {
                helper = new RemoteCmdHelper(connType, targetHost, sshPort,
                        aluser, alpassword);
            }
        }

        // Double-checked lazy load. The outer test avoids taking the lock once the separator is
        // set, and the inner test stops a thread that waited on the lock from loading it a second
        // time.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo etiObj = new EgTesterInfo("agent");
                    fieldSep = etiObj.getDDSeparator1();
                }
            }
        }

    }

    /**
     * Runs one poll. Every early return leaves prevScanVipsHash unchanged, so the next full poll
     * compares against the last complete snapshot. Any exception ends the poll in the catch at the
     * bottom, where it is only printed and logged.
     */
    public void computeMeasures(Hashtable measures) {

        try {

            if (!meAgentless) {
                return;
            }

            // Cleared before anything else, so detail lines from an earlier poll are never
            // reported again, even when this poll returns early.
            scanVIPDDHash = new Hashtable<String, ArrayList<String>>();

            int counter = 0;
            counter = counter + 1;

            ArrayList outputList = new ArrayList();
            ArrayList linuxOutput = new ArrayList();

            String command = "srvctl status scan";

            System.out.println(entity + " pathCmd :" + command +
                    " targetHost :" + targetHost + " reportingName :" +
                    reportingName);

            // On the perfmon path the result is read as a list of lists: element 0 holds the
            // output lines parsed below, and element 1 is checked further down.
            if (isPerfmon) {
                outputList = xcmdG.executeRemoteCommand(command);

                System.out.println(entity + " windCmdList :" + outputList +
                        " targetHost :" + targetHost + " reportingName :" +
                        reportingName);
            } else if (isSSH || isRexec) {

                // Agentless polling needs credentials. A user of NONE or a password of none, in
                // any case, logs an error and returns with no measures at all, not even Summary.
                if (aluser.equalsIgnoreCase("NONE") ||
                        alpassword.equalsIgnoreCase("none")) {
                    errorMsg =
                            entity + " is configured in Agentless and os/aluser can't " +
                            " be NONE for " + targetHost;
                    logToErrorFile("ERROR :", entity, errorMsg);

                    return;
                }

                linuxOutput = helper.execCommand(command);

                System.out.println(entity + " linuxCmdList :" + linuxOutput +
                        " targetHost :" + targetHost + " reportingName :" +
                        reportingName);
            }

            // Maps each SCAN VIP name to the list of values parsed for it, built up line by line
            // below.
            Hashtable scanVipHash = new Hashtable();

            // With no output, only a Summary of [0, -5, -5, -5] is reported, which counts zero
            // VIPs, and no per-VIP measures are added.
            if (!isPerfmon && (linuxOutput == null || linuxOutput.size() == 0)) {
                errorMsg =
                        entity + " Empty command output for the :" + targetHost;
                logToErrorFile("ERROR :", entity, errorMsg);

                ArrayList NAList = new ArrayList();
                NAList.add(new Double(0.0));
                NAList.add(new Double(-5));
                NAList.add(new Double(-5));
                NAList.add(new Double(-5));
                System.out.println(entity + " summaryList :" + NAList +
                        " targetHost :" + targetHost + " reportingName :" +
                        reportingName);
                addNewMeasure("Summary", NAList);

                return;
            } else if (isPerfmon && (outputList == null || outputList.size() == 0)) {
                errorMsg =
                        entity + " Empty command output for the :" + targetHost;

                logToErrorFile("ERROR :", entity, errorMsg);

                ArrayList NAList = new ArrayList();
                NAList.add(new Double(0.0));
                NAList.add(new Double(-5));
                NAList.add(new Double(-5));
                NAList.add(new Double(-5));
                System.out.println(entity + " summaryList :" + NAList +
                        " targetHost :" + targetHost + " reportingName :" +
                        reportingName);
                addNewMeasure("Summary", NAList);

                return;
            } else if ((outputList != null) && (outputList.size() == 2)) {
                ArrayList tempList = (ArrayList) outputList.get(1);

                if ((tempList != null) && (tempList.size() > 0)) {
                    ArrayList misslingList = new ArrayList();
                    misslingList.add(new Double(0.0));
                    misslingList.add(new Double(-5));
                    misslingList.add(new Double(-5));
                    misslingList.add(new Double(-5));
                    System.out.println(entity + " summaryList :" + misslingList +
                            " targetHost :" + targetHost + " reportingName :" +
                            reportingName);
                    addNewMeasure("Summary", misslingList);

                    return;

                }
            }

            ArrayList cmdOutputList = new ArrayList();

            if (isPerfmon) {
                if ((outputList != null) && outputList.size() > 0) {
                    cmdOutputList = (ArrayList) outputList.get(0);
                }
            } else {
                cmdOutputList = linuxOutput;
            }

            // If no output lines are left to parse, the poll returns silently without a Summary.
            if ((cmdOutputList != null) && (cmdOutputList.size() != 0)) {
                System.out.println(entity + " outputList :" + cmdOutputList +
                        " targetHost :" + targetHost + " reportingName :" +
                        reportingName);
            } else {
                return;
            }

            // Each trimmed line is split on whitespace and recognised only by its token count,
            // with values read by position. Five tokens is an enabled line, eight a running line
            // and six a not-running line. For example, a line such as SCAN VIP scan1 is enabled
            // has five tokens, so scan1 is read as the third token and enabled as the fifth.
            for (int k = 0; k < cmdOutputList.size(); k++) {
                String cmdOutputLine = (String) cmdOutputList.get(k);
                if ((cmdOutputLine == null) ||
                        (cmdOutputLine.trim().length() == 0)) {
                    continue;
                }

                cmdOutputLine = cmdOutputLine.trim();

                StringTokenizer stObj = new StringTokenizer(cmdOutputLine);

                while (stObj.hasMoreElements()) {
                    // countTokens counts only the tokens not yet read. After a full 5, 6 or
                    // 8-token match nothing is left and the loop ends; any other remaining count
                    // reaches the break.
                    int tokenSize = stObj.countTokens();
                    if (tokenSize == 5) {
                        String junk = "";
                        //Skip the first two tokens

                        junk = (String) stObj.nextToken();
                        junk = (String) stObj.nextToken();

                        //Read SCAN_name
                        String scanName = (String) stObj.nextToken();

                        //Skip one token
                        junk = (String) stObj.nextToken();

                        //Read enable
                        String scEnable = (String) stObj.nextToken().trim();

                        if ((scEnable != null) &&
                                (scEnable.trim().length() != 0)) {
                            // Only an enabled line creates an entry, holding 1.0 at index 0. A VIP
                            // that is not enabled gets no entry, so its later status lines are
                            // ignored.
                            if (scEnable.equalsIgnoreCase("Enabled")) {
                                ArrayList measureList = new ArrayList();
                                measureList.add(new Double(1.0));
                                scanVipHash.put(scanName, measureList);
                            }
                        }
                    } else if (tokenSize == 8) {
                        //Third token is the SCAN name, fifth the status, eighth the node

                        String junk = "";
                        //Skip the first two tokens

                        junk = (String) stObj.nextToken();
                        junk = (String) stObj.nextToken();

                        //Read SCAN_name
                        String scanName = (String) stObj.nextToken();

                        //Skip one token
                        junk = (String) stObj.nextToken();

                        String scStatus = (String) stObj.nextToken();
                        if ((scStatus != null) &&
                                (scStatus.trim().length() != 0)) {
                            // A running line counts only if its enabled line came earlier. It
                            // appends 1.0 and the node name (the eighth token), giving [1.0, 1.0,
                            // node]. When the fifth token is not running, the last three tokens
                            // stay unread, and the next pass breaks on their count of 3.
                            if (scStatus.trim().equalsIgnoreCase("running")) {
                                junk = (String) stObj.nextToken();
                                junk = (String) stObj.nextToken();

                                String nodeName = (String) stObj.nextToken();

                                if ((scanVipHash != null) &&
                                        (scanVipHash.containsKey(scanName))) {
                                    ArrayList prevValuesList =
                                            (ArrayList) scanVipHash.get(scanName);
                                    prevValuesList.add(new Double(1.0));
                                    prevValuesList.add(new String(nodeName));
                                    scanVipHash.put(scanName, prevValuesList);
                                }
                            }
                        }
                    } else if (tokenSize == 6) {
                        String junk = "";
                        //Skip the first two tokens

                        junk = (String) stObj.nextToken();
                        junk = (String) stObj.nextToken();

                        //Read SCAN_name
                        String scanName = (String) stObj.nextToken();
                        // A six-token line appends 0.0 as the running value, giving [1.0, 0.0].
                        // The last three tokens are then drained so the while loop ends.
                        if ((scanVipHash != null) &&
                                (scanVipHash.containsKey(scanName))) {
                            ArrayList prevValuesList =
                                    (ArrayList) scanVipHash.get(scanName);
                            prevValuesList.add(new Double(0.0));
                            scanVipHash.put(scanName, prevValuesList);
                        }

                        //Skip the remaining tokens
                        junk = (String) stObj.nextToken();
                        junk = (String) stObj.nextToken();
                        junk = (String) stObj.nextToken();
                    } else {
                        // Unrecognised token count, stop parsing this line
                        break;
                    }
                }
            } //end of for loop outputList

            System.out.println(entity + " scanVipHash :" + scanVipHash +
                    " targetHost :" + targetHost + " reportingName :" +
                    reportingName);

            // An empty table reports nothing more but still replaces the snapshot at the end, so
            // the next poll is treated as a first poll.
            if ((scanVipHash != null) && (scanVipHash.size() > 0)) {
                boolean isScanVipRemoved = false;
                double totScanVips = 0;
                double totPresentScanVips = 0;

                // Counts every entry, including any skipped below, and becomes the first Summary
                // value.
                totScanVips = scanVipHash.size();

                Enumeration keyEnum = scanVipHash.keys();
                while (keyEnum.hasMoreElements()) {
                    String scName = (String) keyEnum.nextElement();
                    if ((scName == null) || (scName.trim().length() == 0)) {
                        continue;
                    }

                    ArrayList prevValuesList = (ArrayList) scanVipHash.get(scName);

                    if ((prevValuesList == null) ||
                            (prevValuesList.size() == 0)) {
                        continue;
                    }
                    // Index 1 must exist, so each entry needs a status line after its enabled
                    // line. The node at index 2 is read only when the running value is 1.
                    double scanEnabled =
                            ((Double) prevValuesList.get(0)).doubleValue();
                    double scanRunning =
                            ((Double) prevValuesList.get(1)).doubleValue();
                    String nodeName = "";
                    if (scanRunning == 1) {
                        nodeName = (String) prevValuesList.get(2);
                    }

                    // Per-VIP measure: [1.0, enabled, running], plus a fourth relocation value
                    // added below in some cases.
                    ArrayList calcList = new ArrayList();
                    calcList.add(new Double(1.0));
                    calcList.add(new Double(scanEnabled));
                    calcList.add(new Double(scanRunning));

                    // The fourth value depends on the snapshot. With no snapshot it is -5; with
                    // the same VIP count the nodes are compared; with fewer VIPs now, a removal is
                    // marked and no fourth value is added; with more VIPs now, none is added
                    // either.
                    if (prevScanVipsHash != null && prevScanVipsHash.size() > 0) {

                        System.out.println(entity + " scanVipHash :" + scanVipHash.size());
                        System.out.println(entity + " prevScanVipsHash :" + prevScanVipsHash.size());
                        if (scanVipHash.size() == prevScanVipsHash.size()) {

                            if (prevScanVipsHash != null && prevScanVipsHash.containsKey(scName)) {
                                ArrayList detailsList = (ArrayList) prevScanVipsHash.get(scName);
                                System.out.println(entity + " detailsList :" + detailsList.size());
                                // Only a VIP that was running last time, and so has three values,
                                // is compared. If the last node was n1 and the node is now n2, a
                                // detail line of n1, separator, n2 is stored and 1.0 is added. The
                                // same node, in any case, gives 0.0. A VIP that stopped running is
                                // compared against an empty name, so it also gets 1.0.
                                if (detailsList != null && detailsList.size() == 3) {
                                    String prevNode = (String) detailsList.get(2);
                                    if ((prevNode != null && !prevNode.equalsIgnoreCase(nodeName))) {
                                        System.out.println(entity + " prevNodeName :" + prevNode + " nodeName :" + nodeName);
                                        String temp = "";
                                        temp = prevNode + fieldSep + nodeName;

                                        ArrayList tempArray = new ArrayList();
                                        tempArray.add(temp);
                                        System.out.println(entity + " ddList :" + tempArray);
                                        scanVIPDDHash.put(scName, tempArray);
                                        calcList.add(new Double(1.0));
                                    } else {
                                        calcList.add(new Double(0.0));
                                    }
                                }
                            }
                        } else if (scanVipHash.size() < prevScanVipsHash.size()) { // check for removed vip
                            isScanVipRemoved = true;
                        }
                    } else {
                        calcList.add(new Double(DEFAULT_MINUS_FIVE));
                    }

                    System.out.println(entity + " Info :" + scName +
                            " measureList :" + calcList);
                    addNewMeasure(scName, calcList);
                }

                // Summary is [count, -5, -5, -5], where count is the number of entries in
                // scanVipHash.
                if (totScanVips > 0) {
                    ArrayList summaryList = new ArrayList();
                    summaryList.add(new Double(totScanVips));
                    summaryList.add(new Double(-5));
                    summaryList.add(new Double(-5));
                    summaryList.add(new Double(-5));
                    System.out.println(entity + " summaryList :" + summaryList +
                            " targetHost :" + targetHost + " reportingName :" +
                            reportingName);
                    addNewMeasure("Summary", summaryList);
                }
                System.out.println(entity + " scanVIPDDHash :" + scanVIPDDHash);
                System.out.println(entity + " prevScanVipsHash :" + prevScanVipsHash);
                System.out.println(entity + " isScanVipRemoved :" +
                        isScanVipRemoved);
                // Process missed vips
                if (isScanVipRemoved) {
                    Enumeration prevEnum = prevScanVipsHash.keys();
                    while (prevEnum.hasMoreElements()) {
                        String scName = (String) prevEnum.nextElement();
                        if ((scName == null) || (scName.trim().length() == 0)) {
                            continue;
                        }
                        if (scanVipHash != null && !scanVipHash.containsKey(scName)) {
                            System.out.println(entity + " ============> Missing scan vip :" + scName);
                            ArrayList missingSCANVips = new ArrayList();
                            missingSCANVips.add(new Double(0.0));
                            missingSCANVips.add(new Double(-5));
                            missingSCANVips.add(new Double(-5));
                            missingSCANVips.add(new Double(-5));
                            logToErrorFile("Info :", entity, " Missing Scan VIP :" + scName +
                                    " targetHost:" + targetHost + " reportingName :" +
                                    reportingName);
                            addNewMeasure(scName, missingSCANVips);
                        }
                    }
                }
            }
            // Shallow copy taken after all reporting, which becomes the baseline for the next
            // call. The early returns above never reach it.
            prevScanVipsHash = (Hashtable) scanVipHash.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error :", entity +
                    " debugComputeMeasure() Exception while uploading targetHost:" +
                    targetHost + " reportingName :" + reportingName,
                    ex.toString());
        }

    }

    /**
     * Empties the detail table; computeMeasures also replaces it at the start of every poll.
     */
    public void freeTest() {
        scanVIPDDHash = new Hashtable<String, ArrayList<String>>();
    }

    /**
     * Runs a single poll from the command line with the given arguments.
     */
    public static void main(String[] args) {
        Hashtable temp = new Hashtable();
        OraRacVIPStTest ST = new OraRacVIPStTest(args);
        ST.computeMeasures(temp);
    }

}
