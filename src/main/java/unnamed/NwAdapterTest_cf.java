/*
 * Collects one measure per network adapter, named by the adapter and holding a list of MAC, DHCP
 * and IP values, from a source chosen by the connection flags of the base test. computeMeasures
 * runs net-adapter.vbs either locally through getMeasures or remotely through XCmdGeneric, and
 * both paths feed getMeasuresByScript. SNMP mode goes through getMeasure and getMeasuresBySNMP,
 * and SSH or rexec mode hands off to NwAdapterTestGeneric for the configured OS. Failures set
 * configError rather than throwing, and names containing " ISATAP " are skipped on every path.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class NwAdapterTest_cf extends EgSnmpGenericTest {
    /**
     * Counts runs since the last remote check for the script. It cycles from 0 to maxCheckCt-1, so
     * the check-and-copy step happens once every maxCheckCt polls.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 5;
    /**
     * Charset used to decode the local script's output; null or empty selects the overload that
     * takes no charset.
     */
    private String encodingFormat = null;
    /**
     * Set when high_security is "yes" or "true" in any case; only the SSH/rexec branch reads it.
     */
    private boolean highSecure = false;

    public NwAdapterTest_cf(String[] args) {
        super(args);
        this.setMeasureCount(4);
        this.setConfigInfoTestFlag(true);
        if (EgLanguageHelper.isDone == false)
            EgLanguageHelper.getEncodingFormat();
        encodingFormat = EgLanguageHelper.encoding;
        String high_security = getValueForParam("high_security");
        if (high_security != null && (high_security.equalsIgnoreCase("yes") || high_security.equalsIgnoreCase("true"))) {
            highSecure = true;
        } else
            highSecure = false;
    }


    /**
     * Returns stdout lines only, taking part 0 of the executor result as stdout and part 1 as
     * stderr. A missing result, fewer than two parts or any stderr line sets configError and
     * returns null, which getMeasuresByScript then logs as empty output.
     */
    private ArrayList getMeasures(String cmd) {
        EgUtilities egUtil = EgUtilities.createInstance();
        ArrayList retMeasures = null;
        ArrayList wdwOutLines = null;
        ArrayList wdwErrLines = null;
        if (encodingFormat != null && encodingFormat.length() > 0)
            wdwOutLines = egUtil.getExecOutputLines(cmd, encodingFormat);
        else
            wdwOutLines = egUtil.getExecOutputLines(cmd);
        if (wdwOutLines == null || wdwOutLines.size() < 2) {
            System.out.println("Cannot run the executable : " + cmd);
            configError = true;
            return null;
        }
        retMeasures = (ArrayList) wdwOutLines.get(0);
        wdwErrLines = (ArrayList) wdwOutLines.get(1);
        if (wdwErrLines != null && wdwErrLines.size() != 0) {
            configError = true;
            return null;
        }
        return retMeasures;
    }


    /**
     * Each line of the form name^mac^dhcp^ip becomes one measure named by the first field, with
     * the other three as its list in that order.
     */
    private void getMeasuresByScript(ArrayList retStdOutLines) {
        if (retStdOutLines == null || retStdOutLines.size() == 0) {
            String logMsg = "[" + entity + "] net-adapter.vbs script output is empty";
            logToErrorFile("ERROR", entity, logMsg);
            configError = true;
            return;
        }
        // contains and remove compare whole lines, so only a line that is exactly "#Error#"
        // aborts, and only the first "#EG_SCRIPT_DONE#" line is dropped. Output holding just that
        // marker then fails the size check below.
        if (retStdOutLines.contains("#Error#")) {
            String logMsg = "[" + entity + "] net-adapter.vbs script output with ERRORS!";
            logToErrorFile("ERROR", entity, logMsg);
            configError = true;
            return;
        }
        retStdOutLines.remove("#EG_SCRIPT_DONE#");
        int size = retStdOutLines.size();
        if (size == 0) {
            String logMsg = "[" + entity + "] net-adapter.vbs script output size is ZERO!";
            logToErrorFile("ERROR", entity, logMsg);
            configError = true;
            return;
        }
        int i = 0;
        while (i < size) {
            try {
                String tmpStr = (String) retStdOutLines.get(i);
                if (tmpStr != null && tmpStr.length() > 0) {
                    StringTokenizer tokenizer = new StringTokenizer(tmpStr, "^");
                    // StringTokenizer skips empty fields, so "a^^c^d" gives three tokens and the
                    // line is ignored; any token count other than four is skipped silently.
                    if (tokenizer != null && tokenizer.countTokens() == 4) {
                        String instAdmin = tokenizer.nextToken();
                        String physaddr = tokenizer.nextToken();
                        String DHCP = tokenizer.nextToken();
                        String IPaddr = tokenizer.nextToken();
                        ArrayList miscList = new ArrayList();
                        miscList.add(physaddr);
                        miscList.add(DHCP);
                        miscList.add(IPaddr);
                        // The match needs a space on both sides: "Tunnel isatap Adapter #2" is
                        // skipped, while a name that starts with "isatap" is kept.
                        if (!instAdmin.toUpperCase().contains(" ISATAP "))
                            addNewMeasure(instAdmin, miscList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }

    /**
     * Reads ifDescr and ifPhysAddress from the standard interfaces table and uses only position 1
     * of each list, so at most one adapter is added per poll.
     */
    private void getMeasuresBySNMP() {
        ArrayList descList = null;
        ArrayList macAddrList = null;
        String desc = null;
        descList = getMeasure(".1.3.6.1.2.1.2.2.1.2");
        String result_hex = null;
        if (descList == null || descList.size() == 0)
            return;
        if (descList.size() < 2)
            return;
        desc = (String) descList.get(1);
        // The name drops the first word: "lo0 Loopback Interface" becomes "Loopback Interface". A
        // one-word description adds nothing.
        int indexOfSpace = desc.indexOf(" ");
        if (indexOfSpace < 0)
            return;
        String instAdmin = desc.substring(indexOfSpace).trim();
        // DHCP and IP are not collected on this path, and the MAC stays "-" unless the address
        // list has at least two entries.
        String physaddr = "-";
        macAddrList = getMeasure(".1.3.6.1.2.1.2.2.1.6");
        if (macAddrList != null && macAddrList.size() != 0) {
            if (macAddrList.size() < 2)
                physaddr = "-";
            else {
                result_hex = (String) macAddrList.get(1);
                physaddr = getMacAddress(result_hex);
            }
        }
        String DHCP = "-";
        String IPaddr = "-";
        ArrayList retAL = new ArrayList();
        retAL.add(DHCP);
        retAL.add(physaddr);
        retAL.add(IPaddr);
        if (!instAdmin.toUpperCase().contains(" ISATAP "))
            addNewMeasure(instAdmin, retAL);
    }

    /**
     * Copies the rhs values left by runSnmpCmdForOid, one per returned row. A failed query gives
     * an empty list, never null.
     */
    private ArrayList getMeasure(String oid) {
        ArrayList retList = new ArrayList();
        boolean ret = runSnmpCmdForOid(oid);
        if (ret) {
            for (int i = 0; i < lhs.length; ++i) {
                retList.add(rhs[i]);
            }
        }
        return retList;
    }

    // Turns "0x00 0x1A ..." into "00:1A..." by dropping every "0x" prefix
    private String getMacAddress(String retMac) {

        String retSubStr = null;
        StringBuffer retSB = new StringBuffer();
        retMac = retMac.trim();
        retMac = retMac.replace(' ', ':');
        int idx = retMac.indexOf("0x");
        while (idx > -1) {
            retSubStr = retMac.substring(0, idx);
            retSB.append(retSubStr);
            retMac = retMac.substring(idx + "0x".length(), retMac.length());
            idx = retMac.indexOf("0x");
        }
        if (retMac.length() > 0)
            retSB.append(retMac);
        return retSB.toString();
    }

    @Override
    public void computeMeasures(Hashtable parameters) {
        ArrayList retStdOutLines = null;
        // The branches are tried in this order and the first true flag wins; when none of them is
        // true, nothing is collected.
        if (meAgentless == false) {
            String cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/net-adapter.vbs //Nologo";
            retStdOutLines = getMeasures(cmd);
            getMeasuresByScript(retStdOutLines);
        } else if (isPerfmon) {
            // checkNbt fills nbtName, the remote host that XCmdGeneric connects to.
            checkNbt();
            if (nbtName == null || nbtName.length() == 0) {
                configError = true;
                return;
            }
            ArrayList cmdResults = null;
            XCmdGeneric myRemoteCmd = null;
            String localExeFile = null;

            myRemoteCmd = new XCmdGeneric(nbtName);
            localExeFile = EgInstallInfo.getInstallDir() + "/lib";
            localExeFile += "/net-adapter.vbs";
            try {
                // The remote script is checked, and copied when absent, only while checkCt is 0.
                // If that step throws, ++checkCt is skipped, so the next poll checks again.
                if (checkCt == 0) {
                    if (!myRemoteCmd.checkForExeOnRemote("net-adapter.vbs"))
                        myRemoteCmd.copyExeToRemote(localExeFile, true);
                }
                ++checkCt;
                if (checkCt >= maxCheckCt) checkCt = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String executableName = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "net-adapter.vbs //Nologo";
            cmdResults = myRemoteCmd.executeRemoteCommand(executableName);
            // A reply that is not a two-part pair resets checkCt, so the next poll re-checks the
            // remote copy. Stderr output makes the result null, which getMeasuresByScript logs as
            // empty.
            if (cmdResults != null && cmdResults.size() == 2) {
                ArrayList retAl = (ArrayList) cmdResults.get(0);
                ArrayList errAl = (ArrayList) cmdResults.get(1);
                if (errAl != null && errAl.size() > 0)
                    cmdResults = null;
                else
                    cmdResults = retAl;
            } else
                checkCt = 0;
            retStdOutLines = cmdResults;
            getMeasuresByScript(retStdOutLines);
        } else if (isSNMP == true) {
            getMeasuresBySNMP();
        }else if (isSSH == true || isRexec == true) {
        	// A credential equal to "none" in any case stops the test with a config error.
        	if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
				errorMsg = "NwAdapterTest_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				configError = true;
				return;
			}
			String sh = "";
			if(isSSH) sh = "ssh";
			else if(isRexec) sh = "rexec";
			NwAdapterTestGeneric nwObj =  new NwAdapterTestGeneric(sh,this.targetHost,this.sshPort,this.aluser,this.alpassword);
			if(highSecure) nwObj = new NwAdapterTestGeneric(sh,this.targetHost,this.sshPort,this.aluser,this.alpassword,highSecure);
			Hashtable hash = null;
			try {
                // An OS not in this list leaves hash null and ends in the configError below, as
                // does an empty table.
                if (alos.equalsIgnoreCase("solaris"))
                    hash = nwObj.getActualResultsOnSolaris();
                else if (alos.equalsIgnoreCase("linux"))
                    hash = nwObj.getActualResultsOnLinux();
                else if (alos.equalsIgnoreCase("aix"))
                    hash = nwObj.getActualResultsOnAix();
                else if (alos.equalsIgnoreCase("hpux"))
                    hash = nwObj.getActualResultsOnHPUnix();
                else if (alos.equalsIgnoreCase("tru64"))
                    hash = nwObj.getActualResultsOnTru64();
                if (hash != null && hash.size() != 0) {
                    for (Enumeration enum1 = hash.keys(); enum1.hasMoreElements(); ) {
                        String key = (String) enum1.nextElement();
                        if (!key.toUpperCase().contains(" ISATAP ")) {
                            ArrayList miscList = (ArrayList) hash.get(key);
                            addNewMeasure(key, miscList);
                        }

                    }
                    return;
                }
                configError = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                configError = true;
            }
		}		
    }

    public static void main(String[] args) {
        // Builds the test from fixed SNMP arguments and runs one collection pass with an empty
        // parameter table.
        String[] testArgs = new String[]{"-host", "192.168.10.73", "-port", "161", "-snmpPort", "161", "-snmpversion", "v1"
                ,"-snmpCommunity", "public"};
        Hashtable hash = new Hashtable();
        NwAdapterTest_cf test = new NwAdapterTest_cf(testArgs);
        test.computeMeasures(hash);
    }

}
