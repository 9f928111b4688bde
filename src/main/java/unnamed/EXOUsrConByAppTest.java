/*
 * Runs a PowerShell script that reports O365 user connections per application and records one
 * measure per application id from the output. The constructor copies the O365, proxy and domain
 * settings and builds the runAs launcher command from the domain values. Each computeMeasures call
 * resolves and caches the initial domain, fetches Graph details for it, and reads the date stored
 * after the previous run from a per-test data file. That date goes to the script, and each date
 * line the script reports as read is written back to the same file for the next run. Lines tagged
 * with a connection prefix become id and value measures.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOUsrConByAppTest extends GenericTest {

    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    String O365_domain = "";
    String tenantName = "none";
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
     * Field initializers run after the superclass constructor, so this path uses whatever
     * reportingName holds once that constructor returns.
     */
    String readDataFile = EgInstallInfo.getInstallDir() + "/agent/EXO/" + this.reportingName + "/EXODataFile.ini";

    public EXOUsrConByAppTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        // With the dynamic-info flag set, each measure is added under an id taken from the script
        // output rather than as one fixed row.
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        O365_domain = "";


        String o365Usr = getValueForParam("O365_User_Name");
        this.O365_user = o365Usr;

        String o365Pwd = getValueForParam("O365_Password");
        this.password = o365Pwd;

        String pUser = getValueForParam("Proxy_User_Name");
        if (pUser != null && pUser.trim().length() > 0) {
            proxyUsr = pUser;
        }

        String pPass = getValueForParam("Proxy_Password");
        if (pPass != null && pPass.trim().length() > 0) {
            proxyPass = pPass;
        }
        String dUser = getValueForParam("Domain_User_Name");
        if (dUser != null && dUser.trim().length() > 0) {
            domainUser = dUser;
        }

        String dPass = getValueForParam("Domain_Password");
        if (dPass != null && dPass.trim().length() > 0) {
            domainPwd = dPass;
        }
        String dName = getValueForParam("Domain_Name");
        if (dName != null && dName.trim().length() > 0) {
            domainName = dName;
        }
        String hostName = getValueForParam("Proxy_Host");
        if (hostName != null && hostName.trim().length() > 0) {
            proxyHst = hostName;
        }
        String portName = getValueForParam("Proxy_Port");
        if (portName != null && portName.trim().length() > 0) {
            proxyPrt = portName;
        }

        tenantName = getValueForParam("Tenant_Name");
        if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none"))
            tenantName = "none";
        else
            tenantName = tenantName.trim();
        // Built once here from the domain user, password and name; computeMeasures uses it only
        // when none of those three equal "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " " + EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " powershell";

    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {
            // The domain is looked up only while empty and then kept; an empty result logs a
            // credentials error and ends the run.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(this.O365_user, this.password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", this.entity, "EXOUsrConByAppTest - Please check the o365 credentials");
                    return;
                }
            }
            // The Graph lookup uses the cached domain; missing or "none" details end the run
            // before the script is started.
            String app_Identifier = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, O365_domain);
            if (app_Identifier == null || app_Identifier.trim().length() <= 0 || app_Identifier.trim().equalsIgnoreCase("none")) {
                logToErrorFile("ERROR", this.entity, "EXOUsrConByAppTest - MsGraph details not found for " + O365_domain);
                return;
            }

            // The date stored under "EXOAPIReport" for this entity is where the script starts
            // reading; it is joined to proxy host:port with "#" as one argument.
            String lastReadDate = util.readDatefromDataIniFile(readDataFile, this.entity, "EXOAPIReport");
            String powerShellScriptPath = EgInstallInfo.getInstallDir() + "\\lib\\" + "EXOUsrConByApp.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + lastReadDate + "#" + proxyHst + ":" + proxyPrt + " " + app_Identifier;
            if (EgMainAgent.isPSSignedScriptEnabled)
                powerShellScriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "EXOUsrConByApp.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + lastReadDate + "#" + proxyHst + ":" + proxyPrt + " " + app_Identifier;

            String command = "powershell.exe \"" + powerShellScriptPath;

            if (!(this.domainUser.equalsIgnoreCase("none") || this.domainPwd.equalsIgnoreCase("none") || this.domainName.equalsIgnoreCase("none"))) {
                command = this.runAs + " \"-file " + powerShellScriptPath + "\"";
            }

            ArrayList resultList = this.egUtil.getSyncExecOutputLinesForPSCommand(command);
            // Index 0 holds standard output and index 1 error lines; any other shape ends the run
            // quietly.
            if (resultList == null || resultList.size() != 2) {
                return;
            }

            ArrayList erroutList = (ArrayList) resultList.get(1);
            if (erroutList != null && erroutList.size() > 0) {
                logToErrorFile("ERROR", this.entity, " Error occured in powershell script" + erroutList);
            }
            ArrayList resultfiltereList = (ArrayList) resultList.get(0);
            // An empty output is only logged; the loop below then has nothing to do and no
            // measures are added.
            if (resultfiltereList == null || resultfiltereList.size() == 0) {
                logToErrorFile("INFO", this.entity, "  No app usage reports details found");
            }
            String dataReadDate = "";
            if (resultfiltereList != null && resultfiltereList.size() > 0) {
                StringTokenizer sToken = null;
                for (int i = 0; i < resultfiltereList.size(); i++) {
                    ArrayList measureData = new ArrayList();
                    String outPutLine = (String) resultfiltereList.get(i);
                    if (outPutLine.startsWith("thereIs No Data on#")) {
                        String readDataFrom = outPutLine.substring("thereIs No Data on#".length()).trim();
                        logToErrorFile("INFO", this.entity, " No Reports Found On the >>" + readDataFrom);
                    }
                    else if (outPutLine.startsWith("ReadedDate for the Date#")) {
                        // The reported date is saved back under the same key, so the next run
                        // passes it to the script.
                        String readDataFrom = outPutLine.substring("ReadedDate for the Date#".length()).trim();
                        logToErrorFile("INFO", this.entity, "Showing Reports On the >>" + readDataFrom);
                        this.util.writeToFile(this.readDataFile, "EXOAPIReport", this.entity, readDataFrom);
                    } else {
                        try {
                            if (outPutLine.startsWith("ConLyncVersn_")) {
                                outPutLine = outPutLine.substring("ConLyncVersn_".length()).trim();
                                sToken = new StringTokenizer(outPutLine, " ");
                                String id = "";
                                String value = "";
                                // Only lines made of exactly an id and a value are taken
                                while (sToken.hasMoreElements() && sToken.countTokens() == 2) {
                                    id = (String) sToken.nextElement();
                                    value = (String) sToken.nextElement();
                                    measureData.add(new Double(util.toDouble(value)));
                                    this.addNewMeasure(id, measureData);
                                }
                            }



                        } catch (Exception e) {
                            // A failure on one line is printed and the loop goes on with the next
                            // line.
                            e.printStackTrace();
                        }
                    }

                }


            }
        } catch (Exception e) {
            // Failures outside the per-line handling, such as in the lookups or the command, are
            // logged and end the run.
            logToErrorFile("ERROR", this.entity, "[" + this.reportingName + "]" + "Error occured " + e);
        }

    }

}
