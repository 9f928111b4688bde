/*
 * Collects service-health incident and advisory records by running a PowerShell script, and turns
 * them into three numeric measures. The constructor reads the credential, proxy, domain and tenant
 * parameters once and builds a run-as command prefix. computeMeasures then looks up and caches the
 * domain, fetches graph details, builds and runs the script command, and parses its output into
 * two per-service tables. Those tables are shared instance state: freeTest replaces them, and each
 * run that gets output lines rebuilds them before parsing. The measures are taken only from the
 * entries of the last service parsed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMSrvcHlhTest extends GenericTest {
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Helper used here for the domain lookup, the graph details and O365Encrypt of the proxy
     * password in the script arguments.
     */
    O365Util util = O365Util.getInstance();
    /**
     * Starts empty and is set by the first successful lookup in computeMeasures; later runs reuse
     * the cached value and skip the lookup.
     */
    String O365_domain = "";
    String O365_user = "";
    String password = "";
    /**
     * These proxy and domain values default to empty; the constructor replaces one only when its
     * parameter is non-blank, so a blank parameter leaves "".
     */
    String proxyUsr = "";
    String proxyPass = "";
    String domainUser = "";
    String domainPwd = "";
    String domainName = "";
    String proxyHst = "";
    String proxyPrt = "";
    String runAs;
    double lic = 0.0;
    /**
     * Static, so one separator is shared by every instance and loaded at most once. It joins the
     * fields of each stored record.
     */
    public static String fieldSep = new String("");
    String External;
    /**
     * Maps each service name to an ArrayList of "id#record" strings built from incident records,
     * kept in output order.
     */
    Hashtable servicInfoInc = new Hashtable();
    /**
     * Same layout as servicInfoInc, but filled from advisory records.
     */
    Hashtable servicInfoMnc = new Hashtable();
    /**
     * The constructor sets this to either the trimmed parameter value or the literal "none".
     */
    String tenantName = "none";

    public MTMSrvcHlhTest(String[] args) {
        super(args);
        this.setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
        this.needAgentlessDD = true;
        // Only an instance that finds the static separator still empty reads it from the agent
        // tester info; later instances reuse the value already stored.
        if (fieldSep.length() == 0) {
            EgTesterInfo testerInfo = new EgTesterInfo("agent");
            fieldSep = testerInfo.getDDSeparator1();
        }

        // Reset here so that the first computeMeasures call performs the domain lookup.
        this.O365_domain = "";
        this.O365_user = this.getValueForParam("O365_User_Name");
        this.password = this.getValueForParam("O365_Password");
        String paramValue = this.getValueForParam("Proxy_User_Name");
        if (paramValue != null && paramValue.trim().length() > 0) {
            this.proxyUsr = paramValue;
        }

        String secretValue = this.getValueForParam("Proxy_Password");
        if (secretValue != null && secretValue.trim().length() > 0) {
            this.proxyPass = secretValue;
        }

        paramValue = this.getValueForParam("Domain_User_Name");
        if (paramValue != null && paramValue.trim().length() > 0) {
            this.domainUser = paramValue;
        }

        secretValue = this.getValueForParam("Domain_Password");
        if (secretValue != null && secretValue.trim().length() > 0) {
            this.domainPwd = secretValue;
        }

        secretValue = this.getValueForParam("Domain_Name");
        if (secretValue != null && secretValue.trim().length() > 0) {
            this.domainName = secretValue;
        }

        secretValue = this.getValueForParam("Proxy_Host");
        if (secretValue != null && secretValue.trim().length() > 0) {
            this.proxyHst = secretValue;
        }

        secretValue = this.getValueForParam("Proxy_Port");
        if (secretValue != null && secretValue.trim().length() > 0) {
            this.proxyPrt = secretValue;
        }

        this.tenantName = this.getValueForParam("Tenant_Name");
        // Null, blank or any case of "none" all become "none"; for example " None " gives "none"
        // and " abc " gives "abc".
        if (this.tenantName == null || this.tenantName.trim().length() <= 0 || this.tenantName.trim().equalsIgnoreCase("none")) {
            this.tenantName = "none";
        } else {
            this.tenantName = this.tenantName.trim();
        }

        // Built once from the domain values as they stand after the checks above, with the domain
        // password passed through EgCrypt.oldencrypt. Empty values leave extra spaces in the
        // command, and it is not rebuilt if those fields change later.
        this.runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " " + EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " powershell";
    }

    /**
     * Drops the per-service tables collected by the last run, so stale records are not carried
     * into the next one.
     */
    public void freeTest() {
        this.servicInfoInc = new Hashtable();
        this.servicInfoMnc = new Hashtable();
    }

    public void computeMeasures(Hashtable params) {

        // Converts the period from milliseconds to whole minutes and negates it; for example,
        // 300000 ms gives 5 minutes and mins = -5. Any remainder under a minute is truncated.
        int mins = -1 * ((int) measurePeriod / 1000 / 60);

        // The status names are re-read from the agent's ini file on every run, so edits to that
        // file take effect without a restart.
        String curStatusNames = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini")
                .getValue("O365ServiceHealth", "CurStatusNames");
        try {
            // The lookup runs only while no domain is cached, and the tenant name is passed only
            // to this call.
            if (this.O365_domain == null || this.O365_domain.equals("")) {

                O365_domain = util.getInitialDomain(this.O365_user, this.password, this.domainUser, this.domainPwd, this.domainName, this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt, tenantName);

                // If the lookup returns empty, the run logs and ends with no measure. The domain
                // stays empty, so the next run tries the lookup again.
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "MTMSrvcHlhTest - Please check the o365 credentials");
                    return;
                }
            }

            String graphDetails = util.getGraphDetails(this.O365_user, this.password, this.domainUser, this.domainPwd, this.domainName, this.proxyUsr, this.proxyPass, this.proxyHst, this.proxyPrt, O365_domain);

            // Null, blank or "none" graph details end the run with no measure added.
            if (graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")) {
                logToErrorFile("ERROR", entity, "MTMSrvcHlhTest - MsGraph details not found for " + O365_domain);
                return;
            }
            // The script gets space-separated arguments: proxy user, encrypted proxy password, a
            // '#'-joined block, and the graph details. For example, mins -5, host "p" and port
            // "8080" give a block that starts "-5#p:8080#", followed by the reporting name and the
            // status names.
            String pstr = EgInstallInfo.getInstallDir() + "\\lib\\MTMservHeal.ps1\" " + this.proxyUsr + " " + O365Util.O365Encrypt(this.proxyPass) + " " + mins + "#" +
                    this.proxyHst + ":" + this.proxyPrt + "#" + this.reportingName + "#" + curStatusNames + " " + graphDetails;

            // When signed scripts are enabled, only the script path changes; the argument layout
            // is the same.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                pstr = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMservHeal.ps1 " + this.proxyUsr + " " + O365Util.O365Encrypt(this.proxyPass) + " " + mins + "#" +
                        this.proxyHst + ":" + this.proxyPrt + "#" + this.reportingName + "#" + curStatusNames + " " + graphDetails;
            }

            String command = "powershell.exe \"" + pstr;
            // The run-as form is used unless any of the three domain values equals "none",
            // ignoring case. Since these default to "", empty domain values also take the run-as
            // path.
            if (!this.domainUser.equalsIgnoreCase("none") && !this.domainPwd.equalsIgnoreCase("none") && !this.domainName.equalsIgnoreCase("none")) {
                command = this.runAs + " \"-file " + pstr + "\"";
            }

            // index 0 holds the output lines, index 1 the error lines
            ArrayList output = this.egUtil.getSyncExecOutputLinesForPSCommand(command);
            // Any result that is not exactly the pair of output and error lists ends the run
            // quietly, with no measure and no log.
            if (output == null || output.size() != 2) {
                return;
            }

            ArrayList errorLines = (ArrayList) output.get(1);
            // Any line on the error stream discards the whole run, even if output lines were also
            // produced.
            if (errorLines != null && errorLines.size() > 0) {
                System.err.println("[MTMSrvcHlhTest]: Error occured in powershell script" + errorLines);
                return;
            }

            ArrayList lines = (ArrayList) output.get(0);
            // With no output lines, no measure is added and the tables keep their previous
            // contents.
            if (lines != null && lines.size() > 0) {
                // Rebuilt here so the counts reflect only this run's output.
                this.servicInfoInc = new Hashtable();
                this.servicInfoMnc = new Hashtable();
                String pending = "";
                String message = "";

                int start;
                // Skips leading lines, such as banners, up to the first one starting with
                // "incident" or "advisory".
                for (start = 0; start < lines.size(); ++start) {
                    String line = lines.get(start).toString().trim();
                    if (line.startsWith("incident") || line.startsWith("advisory")) {
                        break;
                    }
                }

                // If no line has either prefix, parsing starts from the first line instead.
                if (start == lines.size()) {
                    start = 0;
                }
                String lastService = "";

                // a record may span several lines; it is complete once a line ends with the marker
                for (int idx = start; idx < lines.size(); ++idx) {
                    String line = lines.get(idx).toString().trim();
                    // Trimmed lines are joined with no separator. For example, "incident~!~a"
                    // followed by "bc##msage##" gives "incident~!~abc". replace also strips any
                    // further copies of the marker.
                    if (line.endsWith("##msage##")) {
                        message = pending + line.replace("##msage##", "");
                    } else {
                        pending = pending + line;
                    }

                    // A record must split on "~!~" into at least 12 fields, or the indexing throws
                    // and the outer catch ends the run with no measure. Index 1 is the id, index 6
                    // the service name and index 11 the free text; empty fields become "-".
                    if (message != "" && message.startsWith("incident")) {
                        String[] fields = message.split("~!~");
                        String id = fields[1].trim();
                        String status = fields[2].trim();
                        if (status.isEmpty()) {
                            status = "-";
                        }
                        String field3 = fields[3].trim();
                        if (field3.isEmpty()) {
                            field3 = "-";
                        }
                        String field4 = fields[4].trim();
                        if (field4.isEmpty()) {
                            field4 = "-";
                        }
                        String field5 = fields[5].trim();
                        if (field5.isEmpty()) {
                            field5 = "-";
                        }
                        String serviceName = fields[6].trim();
                        if (serviceName.isEmpty()) {
                            serviceName = "-";
                        }
                        String field7 = fields[7].trim();
                        if (field7.isEmpty()) {
                            field7 = "-";
                        }
                        String field8 = fields[8].trim();
                        if (field8.isEmpty()) {
                            field8 = "-";
                        }
                        String field9 = fields[9].trim();
                        if (field9.isEmpty()) {
                            field9 = "-";
                        }
                        String field10 = fields[10].trim();
                        if (field10.isEmpty()) {
                            field10 = "-";
                        }
                        String allInfo = fields[11].trim();
                        if (allInfo.isEmpty()) {
                            allInfo = "-";
                        }
                        // Lowercasing makes the label searches case-insensitive, so the summary
                        // built from this text is lowercase as well.
                        allInfo = allInfo.toLowerCase();
                        String summary = "";
                        String srcString = "";
                        if (allInfo.contains("title:")) {
                            try {
                                // Starts from the last "title:" label, so any text before it is
                                // ignored.
                                srcString = allInfo.substring(allInfo.lastIndexOf("title:"));

                                String title = "";
                                int searchIndex = 0;
                                // For example, "title: x user impact: y more info: z" gives the
                                // title "title: x" and the impact "user impact: y". The summary is
                                // "title: x. user impact: y ", labels included.
                                if (srcString.contains("user impact:")) {
                                    searchIndex = srcString.indexOf("user impact:");
                                    title = srcString.substring(0, searchIndex).trim();
                                }
                                // With no "user impact:" label, the title stays empty and becomes
                                // ". ", and the impact slice starts at offset 0.
                                title = title + ". ";
                                String tmpUserImpact = "";
                                // "more info:" is preferred as the end of the impact slice. If the
                                // chosen label comes before "user impact:", substring throws, and
                                // the catch below uses the raw text instead.
                                if (srcString.contains("more info:")) {
                                    int moreInfoIndex = srcString.indexOf("more info:");
                                    tmpUserImpact = srcString.substring(searchIndex, moreInfoIndex).trim();
                                } else if (srcString.contains("current status:")) {
                                    int curStatusIndex = srcString.indexOf("current status:");
                                    tmpUserImpact = srcString.substring(searchIndex, curStatusIndex).trim();
                                }
                                summary = title + tmpUserImpact + " ";

                                // Both labels must be present. The slice runs from "estimated time
                                // to resolve:" up to "preliminary root cause:", so the root-cause
                                // text itself is not included.
                                if (srcString.contains("estimated time to resolve:") && srcString.contains("preliminary root cause:")) {
                                    int timeToResolveIndex = srcString.indexOf("estimated time to resolve:");
                                    int prioRootCauIndex = srcString.indexOf("preliminary root cause:");
                                    String root = srcString.substring(timeToResolveIndex, prioRootCauIndex).trim();
                                    summary = summary + root + " ";
                                }
                                if (srcString.contains("next update by:")) {
                                    // Everything from "next update by:" to the end of the text is
                                    // appended.
                                    String nextUpdate = srcString.substring(srcString.indexOf("next update by:")).trim();
                                    summary = summary + nextUpdate;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                logToErrorFile("ERROR", entity, "Error Occured in MTMSrvcHlhTest " + e.getMessage());
                                // On any parse failure, the summary falls back to all lowercased
                                // text from the last "title:" onward.
                                summary = srcString;
                            }
                        }
                        // Each record overwrites this, so after the loop it holds the service of
                        // the last record parsed, of either kind.
                        lastService = serviceName;

                        // Fields 1 and 2 are left out of the record. The id is added in front with
                        // '#' when the record is stored.
                        String record = field3 + fieldSep + field4 + fieldSep + field5 + fieldSep + serviceName + fieldSep + field7 + fieldSep + field8 + fieldSep + field9 + fieldSep + summary + fieldSep + field10;

                        // Records for the same service accumulate in the order the script printed
                        // them.
                        if (this.servicInfoInc.containsKey(serviceName)) {
                            ArrayList list = (ArrayList) this.servicInfoInc.get(serviceName);
                            list.add(id + "#" + record);
                            this.servicInfoInc.put(serviceName, list);
                        } else {
                            ArrayList list = new ArrayList();
                            list.add(id + "#" + record);
                            this.servicInfoInc.put(serviceName, list);
                        }

                        // Clearing both values here starts the next record with empty text.
                        message = "";
                        pending = "";
                    }

                    // Advisory records are parsed exactly like incident records, but are stored in
                    // servicInfoMnc.
                    if (message != "" && message.startsWith("advisory")) {
                        String[] fields = message.split("~!~");
                        String id = fields[1].trim();
                        String status = fields[2].trim();
                        if (status.isEmpty()) {
                            status = "-";
                        }
                        String field3 = fields[3].trim();
                        if (field3.isEmpty()) {
                            field3 = "-";
                        }
                        String field4 = fields[4].trim();
                        if (field4.isEmpty()) {
                            field4 = "-";
                        }
                        String field5 = fields[5].trim();
                        if (field5.isEmpty()) {
                            field5 = "-";
                        }
                        String serviceName = fields[6].trim();
                        if (serviceName.isEmpty()) {
                            serviceName = "-";
                        }
                        String field7 = fields[7].trim();
                        if (field7.isEmpty()) {
                            field7 = "-";
                        }
                        String field8 = fields[8].trim();
                        if (field8.isEmpty()) {
                            field8 = "-";
                        }
                        String field9 = fields[9].trim();
                        if (field9.isEmpty()) {
                            field9 = "-";
                        }
                        String field10 = fields[10].trim();
                        if (field10.isEmpty()) {
                            field10 = "-";
                        }
                        String allInfo = fields[11].trim();
                        if (allInfo.isEmpty()) {
                            allInfo = "-";
                        }
                        allInfo = allInfo.toLowerCase();
                        String summary = "";
                        String srcString = "";
                        if (allInfo.contains("title:")) {
                            try {
                                srcString = allInfo.substring(allInfo.lastIndexOf("title:"));

                                String title = "";
                                int searchIndex = 0;
                                if (srcString.contains("user impact:")) {
                                    searchIndex = srcString.indexOf("user impact:");
                                    title = srcString.substring(0, searchIndex).trim();
                                }
                                title = title + ". ";
                                String tmpUserImpact = "";
                                if (srcString.contains("more info:")) {
                                    int moreInfoIndex = srcString.indexOf("more info:");
                                    tmpUserImpact = srcString.substring(searchIndex, moreInfoIndex).trim();
                                } else if (srcString.contains("current status:")) {
                                    int curStatusIndex = srcString.indexOf("current status:");
                                    tmpUserImpact = srcString.substring(searchIndex, curStatusIndex).trim();
                                }
                                summary = title + tmpUserImpact + " ";

                                if (srcString.contains("estimated time to resolve:") && srcString.contains("preliminary root cause:")) {
                                    int timeToResolveIndex = srcString.indexOf("estimated time to resolve:");
                                    int prioRootCauIndex = srcString.indexOf("preliminary root cause:");
                                    String root = srcString.substring(timeToResolveIndex, prioRootCauIndex).trim();
                                    summary = summary + root + " ";
                                }
                                if (srcString.contains("next update by:")) {
                                    String nextUpdate = srcString.substring(srcString.indexOf("next update by:")).trim();
                                    summary = summary + nextUpdate;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                logToErrorFile("ERROR", entity, "Error Occured in MTMSrvcHlhTest " + e.getMessage());
                                summary = srcString;
                            }
                        }
                        lastService = serviceName;

                        String record = field3 + fieldSep + field4 + fieldSep + field5 + fieldSep + serviceName + fieldSep + field7 + fieldSep + field8 + fieldSep + field9 + fieldSep + summary + fieldSep + field10;

                        if (this.servicInfoMnc.containsKey(serviceName)) {
                            ArrayList list = (ArrayList) this.servicInfoMnc.get(serviceName);
                            list.add(id + "#" + record);
                            this.servicInfoMnc.put(serviceName, list);
                        } else {
                            ArrayList list = new ArrayList();
                            list.add(id + "#" + record);
                            this.servicInfoMnc.put(serviceName, list);
                        }

                        message = "";
                        // A completed message that starts with neither word is not cleared by
                        // either block. Its text stays in pending, and the next record's lines are
                        // appended after it.
                        pending = "";
                    }
                }

                // incident count, advisory count, and 1.0 only when there is neither
                boolean hasIssues = false;
                ArrayList measures = new ArrayList();
                // Only the last parsed service is counted. For example, if it has 2 incidents and
                // no advisories, the measures become [2.0, 0.0, 0.0]. If nothing was parsed,
                // lastService is "" and the first measure is 0.0.
                if (this.servicInfoInc != null && this.servicInfoInc.size() > 0 && this.servicInfoInc.containsKey(lastService)) {
                    measures.add(Double.valueOf(((ArrayList) this.servicInfoInc.get(lastService)).size()));
                    hasIssues = true;
                } else {
                    measures.add(Double.valueOf(0.0));
                }

                if (this.servicInfoMnc != null && this.servicInfoMnc.size() > 0 && this.servicInfoMnc.containsKey(lastService)) {
                    measures.add(Double.valueOf(((ArrayList) this.servicInfoMnc.get(lastService)).size()));
                    hasIssues = true;
                } else {
                    measures.add(Double.valueOf(0.0));
                }

                // The third measure is 1.0 only when the last service had no incidents and no
                // advisories, so [0.0, 0.0, 1.0] marks a run with no issues.
                if (hasIssues) {
                    measures.add(Double.valueOf(0.0));
                } else {
                    measures.add(Double.valueOf(1.0));
                }

                this.addNewMeasure(measures);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in MTMSrvcHlhTest " + e);
        }

    }
}
