/*
 * Reads Microsoft 365 and optional proxy and domain settings once at construction, then on each
 * computeMeasures run resolves the domain if needed, fetches the audit log, runs a PowerShell
 * script and parses its output. A "measures" line supplies eleven values that are added as one
 * measure, and prefixed detail lines are sorted into eleven lists. The lists are stored in the
 * shared ddlist field under fixed keys, which the MTMtmChnlOperTest_DD methods look up after a
 * run, so keys here and there must match exactly.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMtmChnlOperTest extends MTMBaseTest {
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    String O365_domain = "";
    String O365_user = "";
    String password = "";
    String proxyUsr = "";
    String proxyPass = "";
    String domainUser = "";
    String domainPwd = "";
    String domainName = "";
    String proxyHst = "";
    String proxyPrt = "";
    String runAs;
    /**
     * Holds eleven detail lists keyed by exact strings such as "ConnectorUpdted"; renaming a key
     * here without changing the matching lookup in MTMtmChnlOperTest_DD leaves that detail upload
     * empty.
     */
    Hashtable ddlist = new Hashtable();
    public MTMtmChnlOperTest(String[] resource){
        super(resource);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        O365_domain = "";
        // The Microsoft 365 credentials and domain are taken as returned, while the optional
        // settings below keep their "" default unless the parameter has non-whitespace content, so
        // those fields are never null.
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        O365_domain = getValueForParam("O365_Domain");

        String Proxy_User = getValueForParam("Proxy_User_Name");
        if (Proxy_User != null && Proxy_User.trim().length() > 0)
            proxyUsr = Proxy_User;
        String Proxy_Pass = getValueForParam("Proxy_Password");
        if (Proxy_Pass != null && Proxy_Pass.trim().length() > 0)
            proxyPass = Proxy_Pass;
        String Dom_UserName = getValueForParam("Domain_User_Name");
        if (Dom_UserName != null && Dom_UserName.trim().length() > 0)
            domainUser = Dom_UserName;
        String Dom_PWD = getValueForParam("Domain_Password");
        if (Dom_PWD != null && Dom_PWD.trim().length() > 0)
            domainPwd = Dom_PWD;
        String Dom_Name = getValueForParam("Domain_Name");
        if (Dom_Name != null && Dom_Name.trim().length() > 0)
            domainName = Dom_Name;
        String Proxy_Host = getValueForParam("Proxy_Host");
        if (Proxy_Host != null && Proxy_Host.trim().length() > 0)
            proxyHst = Proxy_Host;
        String Proxy_Port = getValueForParam("Proxy_Port");
        if (Proxy_Port != null && Proxy_Port.trim().length() > 0)
            proxyPrt = Proxy_Port;

        // Built once from the domain values held at this point; the domain password passes through
        // EgCrypt.oldencrypt, and computeMeasures appends the quoted "-file" script argument to
        // this prefix.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "+EgCrypt.oldencrypt(domainPwd)+" " + domainName + " powershell";
    }
    /**
     * this is the main compute method of this resource
     */
    @Override
    public void computeMeasures(Hashtable metricsdata) {
        try {
            // A resolved domain is stored back in the field, so later runs skip the lookup; a
            // zero-length result ends the run before any script is run or measure is added.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "MTMtmChnlOperTest - Please check the o365 credentials");
                    return;
                }
            }
            // Fetch the audit log CSV file
            getAuditLogCSV();
            // Each value stays -5 unless a well-formed "measures" line arrives, and the eleven
            // values are still added as a measure in that case.
            double value1 = -5;
            double value2 = -5;
            double value3 = -5;
            double value4 = -5;
            double value5 = -5;
            double value6 = -5;
            double value7 = -5;
            double value8 = -5;
            double value9 = -5;
            double value10 = -5;
            double value11 = -5;

            // Converts the period from milliseconds to whole minutes by integer division, e.g.
            // 300000 gives 5 and 90000 gives 1; the script receives it as reportingName#minutes,
            // such as "name#5".
            int resminute = (int) measurePeriod / (60 * 1000);
            String PowerShellScriptFileAbsPath = "";
            // A reportingName ending in "_mtd" selects the MTD script, any other selects the MTM
            // script; when signed scripts are enabled the path under bin/PSSignedScripts replaces
            // the lib path.
            if (reportingName.endsWith("_mtd")) {
                PowerShellScriptFileAbsPath = EgInstallInfo.getInstallDir() + "\\lib\\MTDtmChnlOper.ps1" + " " + reportingName + "#" + resminute;
                if (EgMainAgent.isPSSignedScriptEnabled) {
                    PowerShellScriptFileAbsPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTDtmChnlOper.ps1" + " " + reportingName + "#" + resminute;
                }
            } else {
                PowerShellScriptFileAbsPath = EgInstallInfo.getInstallDir() + "\\lib\\MTMtmChnlOper.ps1" + " " + reportingName + "#" + resminute;
                if (EgMainAgent.isPSSignedScriptEnabled) {
                    PowerShellScriptFileAbsPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMtmChnlOper.ps1" + " " + reportingName + "#" + resminute;
                }
            }
            String cmd = "powershell.exe \"" + PowerShellScriptFileAbsPath;
            // The runAs wrapper is used unless the domain user, password or name equals "none"
            // ignoring case; an empty value does not count as "none", so blank domain settings
            // still take the runAs path.
            if (!(domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none") || domainName.equalsIgnoreCase("none")))
                cmd = runAs + " \"-file " + PowerShellScriptFileAbsPath + "\"";
            ArrayList op = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
            // Output is handled only as a two-element list, standard output lines at index 0 and
            // error lines at index 1; any other shape adds no measure and leaves ddlist as it was.
            if (op != null && op.size() == 2) {
                ArrayList errlines = (ArrayList) op.get(1);
                if (errlines != null && errlines.size() > 0) {
                    logToErrorFile("ERROR", entity, "[MTMtmChnlOperTest]: Error occured in powershell script" + errlines);
                }
                ArrayList lines = (ArrayList) op.get(0);
                // An empty list is logged but processing continues, adding the default values; a
                // null list makes the loop below throw, which the catch block handles without
                // adding a measure.
                if (lines == null || lines.size() == 0) {
                    logToErrorFile("ERROR", entity, "[MTMtmChnlOperTest]: No Connectivity checks details found");
                }
                String err = "";
                // Replaced before parsing, so details from an earlier run never carry over; if
                // parsing throws, ddlist stays this empty table because the lists are stored only
                // after the loop.
                ddlist = new Hashtable();
                ArrayList botsAdditn = new ArrayList();
                ArrayList chanlsAdt = new ArrayList();
                ArrayList chanlsDel = new ArrayList();
                ArrayList botsRemvd = new ArrayList();
                ArrayList temCreat = new ArrayList();
                ArrayList CnctAdtsCl = new ArrayList();
                ArrayList TabAddtoCl = new ArrayList();
                ArrayList CnctrRmdCl = new ArrayList();
                ArrayList TabRmdCl = new ArrayList();
                ArrayList TabMfInCl = new ArrayList();
                ArrayList CnctMfInCl = new ArrayList();

                ArrayList m = new ArrayList();

                for (Object line1 : lines) {
                    String line = (String) line1;
                    if (line.startsWith("measures")) {
                        line = line.substring("measures".length()).trim();
                        StringTokenizer strToken = new StringTokenizer(line, "~");
                        // StringTokenizer skips empty tokens, so "1~~2" counts as two tokens; only
                        // exactly eleven tokens update the values, and a token that is not a
                        // number throws and ends the run through the catch block.
                        if (strToken.countTokens() == 11) {
                            value1 = Double.parseDouble(strToken.nextToken());
                            value2 = Double.parseDouble(strToken.nextToken());
                            value3 = Double.parseDouble(strToken.nextToken());
                            value4 = Double.parseDouble(strToken.nextToken());
                            value5 = Double.parseDouble(strToken.nextToken());
                            value6 = Double.parseDouble(strToken.nextToken());
                            value7 = Double.parseDouble(strToken.nextToken());
                            value8 = Double.parseDouble(strToken.nextToken());
                            value9 = Double.parseDouble(strToken.nextToken());
                            value10 = Double.parseDouble(strToken.nextToken());
                            value11 = Double.parseDouble(strToken.nextToken());

                        }
                    }
                    // Each detail prefix is removed and the rest trimmed before it is added to its
                    // list; continue makes the first matching prefix win, and lines matching no
                    // prefix are dropped.
                    if (line.startsWith("BotAddedToTeamdd#")) {
                        line = line.substring("BotAddedToTeamdd#".length()).trim();
                        botsAdditn.add(line);
                        continue;
                    }
                    if (line.startsWith("ChannelAddeddd#")) {
                        line = line.substring("ChannelAddeddd#".length()).trim();
                        chanlsAdt.add(line);
                        continue;
                    }
                    if (line.startsWith("ChannelDeleteddd#")) {
                        line = line.substring("ChannelDeleteddd#".length()).trim();
                        chanlsDel.add(line);
                        continue;
                    }
                    if (line.startsWith("BotRemovedFromTeamdd#")) {
                        line = line.substring("BotRemovedFromTeamdd#".length()).trim();
                        botsRemvd.add(line);
                        continue;
                    }
                    if (line.startsWith("TeamCreateddd#")) {
                        line = line.substring("TeamCreateddd#".length()).trim();
                        temCreat.add(line);
                        continue;
                    }
                    if (line.startsWith("ConnectorAddeddd#")) {
                        line = line.substring("ConnectorAddeddd#".length()).trim();
                        CnctAdtsCl.add(line);
                        continue;
                    }
                    if (line.startsWith("TabAddeddd#")) {
                        line = line.substring("TabAddeddd#".length()).trim();
                        TabAddtoCl.add(line);
                        continue;
                    }
                    if (line.startsWith("ConnectorRemoved#")) {
                        line = line.substring("ConnectorRemoved#".length()).trim();
                        CnctrRmdCl.add(line);
                        continue;
                    }
                    if (line.startsWith("TabRemoveddd#")) {
                        line = line.substring("TabRemoveddd#".length()).trim();
                        TabRmdCl.add(line);
                        continue;
                    }
                    if (line.startsWith("TabUpdateddd#")) {
                        line = line.substring("TabUpdateddd#".length()).trim();
                        TabMfInCl.add(line);
                        continue;
                    }
                    if (line.startsWith("ConnectorUpdated#")) {
                        line = line.substring("ConnectorUpdated#".length()).trim();
                        CnctMfInCl.add(line);
                        continue;
                    }
                }
                // All eleven lists are stored even when empty; the upload methods in
                // MTMtmChnlOperTest_DD return early on an empty list.
                ddlist.put("BotAdded",botsAdditn);
                ddlist.put("ChannelAdded",chanlsAdt);
                ddlist.put("ChannelDeleted",chanlsDel);
                ddlist.put("BotRemoved",botsRemvd);
                ddlist.put("TeamCreated",temCreat);
                ddlist.put("ConnectorAdded",CnctAdtsCl);
                ddlist.put("TabAdded",TabAddtoCl);
                ddlist.put("ConnectorRemoved",CnctrRmdCl);
                ddlist.put("TabRemoved",TabRmdCl);
                ddlist.put("TabUpdated",TabMfInCl);
                ddlist.put("ConnectorUpdted",CnctMfInCl);
                // Values go in the order their tokens appeared, so the script's token order
                // decides which measure position each value fills.
                m.add(value1);
                m.add(value2);
                m.add(value3);
                m.add(value4);
                m.add(value5);
                m.add(value6);
                m.add(value7);
                m.add(value8);
                m.add(value9);
                m.add(value10);
                m.add(value11);
                addNewMeasure(m);
            }

        } catch (Exception e) {
            // Any failure here, including a number parse error, skips addNewMeasure for this run
            // and is only logged.
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured MTMtmChnlOperTest" + e);
        }
    }
}
