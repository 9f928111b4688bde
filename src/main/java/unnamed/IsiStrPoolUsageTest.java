/*
 * Collects storage pool usage from a remote host by running the isi storagepool list command, with
 * or without sudo, and reports four measures per pool. The constructor reads the use_sudo and
 * high_security parameters before it fetches the version string, because getCmdOutput reads
 * isHigSecure for every remote call. computeMeasures parses the listing only when that version
 * starts with "v7". It splits each data row into a pool name and three size columns. It then
 * converts them with getDoubleValue and hands one list per pool to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiStrPoolUsageTest extends EgSnmpGenericTest {
    /**
     * Makes sure the "no storage pool" notice is logged on the first empty run only; nothing sets
     * it back to true.
     */
    boolean isFirst = true;
    String cmdToExecute = "";
    /**
     * Holds the text that follows the OneFs token in the version output, or "v7" when the version
     * query fails; computeMeasures only parses output when this starts with "v7".
     */
    private String oneFSVersion = "";
    private boolean isHigSecure = true;
    private boolean isSudo = false;
    public IsiStrPoolUsageTest(String args[]) {
        super(args);
        // Four matches the four values (used, total, free, utilization) added for each pool in
        // computeMeasures.
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
        // The flag turns on only for "true" or "yes" in any letter case; a missing parameter or
        // any other text turns it off.
        String temp = getValueForParam("use_sudo");
        if (temp != null
                && (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes"))) {
            isSudo = true;
        } else {
            isSudo = false;
        }
        
        temp = getValueForParam("high_security");
        if (temp != null
                && (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes"))) {
            isHigSecure = true;
        } else {
            isHigSecure = false;
        }
        needAgentlessDD = true;
        if (isSudo) {
            // This runs after both flags are set, so the version query uses the same sudo prefix
            // and the same SSH mode as the later pool queries.
            oneFSVersion = getOneFSVersion("sudo isi version");
            
        }else{
            oneFSVersion = getOneFSVersion("isi version");
        }
    }
    
    public void computeMeasures(Hashtable measures) {
        try {
            String cmd = "";
            if (isSudo) {
                cmd = "sudo isi storagepool list";
            } else {
                cmd = "isi storagepool list";
            }
            ArrayList cmdOutput = getCmdOutput(cmd);
            Hashtable infoTable = new Hashtable();
            // Output that is null or empty, or a version that does not start with "v7", leaves
            // infoTable empty, so the method logs once and returns.
            if (cmdOutput != null && cmdOutput.size() > 0
                    && oneFSVersion.startsWith("v7")) {
                if (cmdOutput != null && cmdOutput.size() > 0) {
                    for (int i = 0; i < cmdOutput.size(); i++) {
                        String line = (String) cmdOutput.get(i);
                        if (line == null || line.trim().length() <= 0) {
                            continue;
                        }
                        line = line.trim();
                        if (line.toLowerCase().startsWith("name")
                                || line.startsWith("----")
                                || line.toLowerCase().startsWith("total")
                                || line.toLowerCase().indexOf("tier") != -1)// skip header, separator, total and tier lines
                            continue;
                        // Token positions are counted from 1.
                        int counter = 1;
                        System.out.println("Line :" + line);
                        ArrayList infoList = new ArrayList();
                        String name = "";
                        String requestedSize = "";
                        String requestedUsed = "";
                        String requestedAvail = "";
                        // A row that starts with "-" has an extra leading token, so every column
                        // moves right by one. The name is token 2 and the sizes are tokens 5 to 7.
                        // Otherwise the name is token 1 and the sizes are tokens 4 to 6. For
                        // example, "pool1 a b 10T 4T 40%" gives name pool1 and the list [10T, 4T,
                        // 40%].
                        if (line.startsWith("-")) {
                            StringTokenizer st = new StringTokenizer(line, " ");
                            while (st.hasMoreTokens()) {
                                String tempStr = st.nextToken();
                                if (counter == 2) {
                                    name = tempStr.trim();
                                }
                                if (counter == 5) {
                                    infoList.add(tempStr);
                                }
                                if (counter == 6) {
                                    infoList.add(tempStr);
                                }
                                if (counter == 7) {
                                    infoList.add(tempStr);
                                }
                                counter++;
                            }
                        } else {
                            StringTokenizer st = new StringTokenizer(line, " ");
                            while (st.hasMoreTokens()) {
                                String tempStr = st.nextToken();
                                if (counter == 1) {
                                    name = tempStr.trim();
                                }
                                if (counter == 4) {
                                    infoList.add(tempStr);
                                }
                                if (counter == 5) {
                                    infoList.add(tempStr);
                                }
                                if (counter == 6) {
                                    infoList.add(tempStr);
                                }
                                counter++;
                            }
                        }
                        // Rows without a name are dropped. A repeated name replaces the earlier
                        // row's list. A row with fewer than three size tokens gives a short list,
                        // and reading it later throws; the outer catch then stops the whole run.
                        if (name != null && name.trim().length() > 0) {
                            infoTable.put(name, infoList);
                        }
                    }
                }
            }
            if (infoTable == null || infoTable.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :",
                            "IsiStrPoolUsageTest, No Storage pool found for ",
                            targetHost);
                    isFirst = false;
                }
                return;
            }
            // Hashtable keys come back in no set order, so pools are reported in an order that may
            // differ from the listing.
            Enumeration infoEnum = infoTable.keys();
            while (infoEnum.hasMoreElements()) {
                String instance = (String) infoEnum.nextElement();
                ArrayList info_values = (ArrayList) infoTable.get(instance);
                // Positions 0, 1 and 2 are the three size tokens, in the order they appeared in
                // the row.
                String totalStr = (String) info_values.get(0);
                String usedStr = (String) info_values.get(1);
                String freeStr = (String) info_values.get(2);
                double total = getDoubleValue(totalStr);
                double usedSize = getDoubleValue(usedStr);
                double freeSize = -5;
                double utilInPer = -5;
                // The third column counts as a percentage only if it contains "%". For example,
                // "40%" gives 40.0. Without "%" the value stays -5, and text before "%" that is
                // not a number throws to the outer catch.
                if (freeStr.indexOf("%") > -1) {
                    utilInPer = Double.parseDouble(freeStr.substring(0, freeStr
                            .indexOf("%")));
                }
                // freeSize is set only when the used value is positive and not below total, as
                // used minus total. For example, used 10 and total 8 give 2. In every other case
                // it stays -5.
                if (usedSize > 0 && usedSize >= total) {
                    freeSize = usedSize - total;
                }
                // The order here (used, total, free, utilization) fixes which measure each value
                // becomes.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(usedSize));
                measureList.add(new Double(total));
                measureList.add(new Double(freeSize));
                measureList.add(new Double(utilInPer));
                System.out.println(entity + " Info :" + instance
                        + " MeasureList :" + measureList);
                addNewMeasure(instance, measureList);
            }
        } catch (Exception ex) {
            logToErrorFile("Exception :",
                    "IsiStrPoolUsageTest Exception occured in computeMeasures() for"+targetHost, ex.toString());
        }
    }
    
    /**
     * Scales a size string so that T is the unit. For example, "2P" gives 2048, "512M" gives 0.5
     * and "4.5T" gives 4.5. Empty input and parse failures return the -5 marker.
     */
    private double getDoubleValue(String number) {
        double measure = -5;
        try {
            if (number != null && number.trim().length() > 0) {
                String str = number.toLowerCase().trim();
                // The letters are tried in the order p, m, k, b, and the first one found decides
                // the scale. With none of them present, indexOf("t") can be -1. substring then
                // throws, and the catch returns -5.
                if (str.indexOf("p") > -1) { // PB
                    String tmpStr = str.substring(0, str.indexOf("p"));
                    measure = Double.parseDouble(tmpStr) * 1024;
                    
                } else if (str.indexOf("m") > -1) { // MB
                    String tmpStr = str.substring(0, str.indexOf("m"));
                    measure = Double.parseDouble(tmpStr) / (1024);
                    
                } else if (str.indexOf("k") > -1) { // KB
                    String tmpStr = str.substring(0, str.indexOf("k"));
                    measure = Double.parseDouble(tmpStr) / (1024 * 1024);
                    
                } else if (str.indexOf("b") > -1) {
                    String tmpStr = str.substring(0, str.indexOf("b"));
                    measure = Double.parseDouble(tmpStr) / (1024 * 1024 * 1024);
                } else {
                    String tmpStr = str.substring(0, str.indexOf("t")); // default
                    // is in
                    // TB
                    measure = Double.parseDouble(tmpStr);
                }
            } else {
                measure = -5;
            }
        } catch (Exception ex) {
            logToErrorFile("Exception :",
                    "IsiStrPoolUsageTest Exception occured in getDoubleValue() for ", targetHost);
        }
        return measure;
    }
    
    /**
     * Returns the token that follows the first line's OneFs token, matched in any letter case, or
     * "" if there is no such token. Null output gives "v7". Empty output, or OneFs as the last
     * token, makes get(0) or nextToken throw, and the catch also returns "v7".
     */
    private String getOneFSVersion(String cmdToExecute) {
        String result = "";
        try {
            ArrayList cmdOutput = getCmdOutput(cmdToExecute);
            if (cmdOutput != null) {
                String str = (String) cmdOutput.get(0);
                StringTokenizer st = new StringTokenizer(str, " ");
                String version = "";
                // the version is the token after "OneFS"
                while (st.hasMoreTokens()) {
                    String cmpStr = st.nextToken();
                    if (cmpStr.equalsIgnoreCase("OneFs")) {
                        version = st.nextToken();
                    }
                    
                }
                result = version.trim();
            } else {
                result = "v7";
            }
        } catch (Exception ex) {
            logToErrorFile("Exception ",
                    "IsiStrPoolUsageTest Exception occured in getOneFSVersion method for",
                    targetHost);
            result = "v7";
        }
        return result;
    }
    
    /**
     * Runs cmd on targetHost over SSH or rexec and returns the output lines. It returns null only
     * when targetHost is missing. It returns an empty list when no transport is picked, which
     * happens when neither isSSH nor isRexec is set or when alos is neither "linux" nor "rexec".
     */
    private ArrayList getCmdOutput(String cmd) {
        ArrayList resultArrayList = new ArrayList();
        try {
            String command = "";
            if (targetHost == null || targetHost.equals("")) {
                return null;
            }
            if (isSSH || isRexec) { // agentless mode check
                // The misconfiguration is only logged; the method goes on and still tries to pick
                // a transport.
                if (alos.equalsIgnoreCase("none")
                        || aluser.equalsIgnoreCase("NONE")) { // os should be
                    // defined
                    errorMsg = "IsiStrPoolUsageTest is configured in Agentless and os/aluser can't  be NONE for "
                            + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                }
                if (alos.equalsIgnoreCase("linux")) {
                    command = "ssh";
                    
                } else if (alos.equalsIgnoreCase("rexec")) {
                    command = "rexec";
                }
            }
            if (command.equalsIgnoreCase("ssh")) {
                // The Java SSH client returns a list whose entry 0 is the output lines and entry 1
                // is the error lines. isHigSecure chooses which execute method is used.
                if (EgMainAgent.bUseJavaSshForRemoteAgent) {
                    EgJavaSSH jssh = new EgJavaSSH(targetHost, sshPort,
                            aluser, alpassword);
                    ArrayList cmdOutputArrayList = null;
                    if (isHigSecure) {
                        cmdOutputArrayList = jssh
                        .executeCommandWithHighSecure(cmd);
                    } else {
                        cmdOutputArrayList = jssh.executeCommand(cmd);
                    }
                    
                    if (cmdOutputArrayList != null) {
                        resultArrayList = (ArrayList) cmdOutputArrayList.get(0);
                        ArrayList errorArrayList = (ArrayList) cmdOutputArrayList
                        .get(1);
                        // Error lines are logged, but the output lines are still returned to the
                        // caller.
                        if (errorArrayList != null && errorArrayList.size() > 0) {
                            logToErrorFile("ERROR :", reportingName,"Error Message :"+errorArrayList);
                            System.out.println("Result Message  :"+resultArrayList+"      Error Message  :"+errorArrayList);
                        }
                    }
                } else {
                    resultArrayList = EgSSHUtil
                    .getExecResults(targetHost, sshPort, aluser,
                            alpassword, cmd);
                    
                    if (resultArrayList != null) {
                        System.out.println(entity
                                + " cmdOutputArrayList " + (resultArrayList));
                    }
                }
            } else if (command.equalsIgnoreCase("rexec")) {
                // The rexec call receives sshPort as its port argument.
                resultArrayList = EgRexecUtil.getExecResults(targetHost,
                        sshPort, aluser, alpassword, cmd);
            }
            System.out.println(entity + " cmdOutputArrayList :"
                    + (resultArrayList));
        } catch (Exception ex) {
            logToErrorFile("Exception :", "IsiStrPoolUsageTest Exception occured in getCmdOutput() for " + targetHost, ex.toString());
        }
        return resultArrayList;
    }
    
    /**
     * Runs one measurement pass from the command line, using the given arguments as the test
     * parameters.
     */
    public static void main(String args[]) {
        IsiStrPoolUsageTest iTest = new IsiStrPoolUsageTest(args);
        Hashtable h = new Hashtable();
        iTest.computeMeasures(h);
    }
}
