/*
 * Counts successful and failed Office 365 logins by running a PowerShell script with account,
 * proxy and period arguments, optionally through a run-as helper, and records two measures plus
 * failed-login detail rows. The constructor reads each parameter and keeps "none" where a value is
 * blank, then builds the run-as command once. computeMeasures resolves and caches the initial
 * domain, fetches app details when a tenant is named, and stops early when either lookup gives
 * nothing. computeMeasures never calls freeTest, so LoginFailed keeps growing across runs until
 * freeTest is called.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365FailedLoginTest extends GenericTest {

    String proxyUsr = "none";
    String proxyPass = "none";
    String O365_user = "";
    String password = "";

    String domainUser = "none";
    String domainPwd = "none";
    String domainName = "none";
    String proxyHst = "none";
    String proxyPrt = "none";
    String runAs;
    String O365_domain = "";
    String tenantName = "none";
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Failed-login detail rows taken from lines starting with "#ddLoginFailed".
     */
    ArrayList LoginFailed = new ArrayList();
    O365Util Outil = O365Util.getInstance();

    public O365FailedLoginTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        O365_domain = "";
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        String pusr = getValueForParam("Proxy_User_Name");
        if (pusr != null && pusr.trim().length() > 0) {
            proxyUsr = pusr;
        }
        String ppas = getValueForParam("Proxy_Password");
        if (ppas != null && ppas.trim().length() > 0) {
            proxyPass = ppas;
        }
        String domain_Usr = getValueForParam("Domain_User_Name");
        if (domain_Usr != null && domain_Usr.trim().length() > 0) {
            this.domainUser = domain_Usr;
        }
        String domain_Pas = getValueForParam("Domain_Password");
        if (domain_Pas != null && domain_Pas.trim().length() > 0) {
            this.domainPwd = domain_Pas;
        }
        String domain_name = getValueForParam("Domain_Name");
        if (domain_name != null && domain_name.trim().length() > 0) {
            this.domainName = domain_name;
        }
        String proxy_host = getValueForParam("Proxy_Host");
        if (proxy_host != null && proxy_host.trim().length() > 0) {
            this.proxyHst = proxy_host;
        }
        String proxy_port = getValueForParam("Proxy_Port");
        if (proxy_port != null && proxy_port.trim().length() > 0) {
            this.proxyPrt = proxy_port;
        }
        tenantName = getValueForParam("Tenant_Name");
        if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
            tenantName = tenantName.trim();
        }else{
            tenantName = "none";
        }
        // Built once from the constructor's domain values, with the password passed through
        // EgCrypt.oldencrypt; it is used only when all three domain values are set.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
    }

    @Override
    public void computeMeasures(Hashtable h) {
        // Positive whole minutes: a measurePeriod of 300000 ms gives 5.
        int myPeriod = 1 * ((int) measurePeriod / 1000 / 60);
        try {
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = Outil.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "O365FailedLoginTest - Please check the o365 credentials");
                    return;
                }
            }
            String AppDetails = "none";
            // App details are needed only with a named tenant; otherwise the literal "none" is
            // passed to the script as its last argument.
            if(!tenantName.equalsIgnoreCase("none")){
                AppDetails = Outil.getAppDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
                if (AppDetails == null || AppDetails.trim().length() <= 0 || AppDetails.trim().equalsIgnoreCase("none")){
                    logToErrorFile("ERROR", entity, "O365FailedLoginTest - AppInfo details not found for "+ tenantName);
                    return;
                }
            }
            // reportingName, period and proxy address are joined into a single argument; with
            // reportingName "srv", 5 minutes and no proxy it reads "srv#5#none:none".
            String Powershell_Script_Path = EgInstallInfo.getInstallDir() + "\\lib\\O365Failedlogs.ps1\" " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + myPeriod + "#" + proxyHst + ":" + proxyPrt + " "+AppDetails;
            if (EgMainAgent.isPSSignedScriptEnabled) {
                Powershell_Script_Path=EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365Failedlogs.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + myPeriod + "#" + proxyHst + ":" + proxyPrt + " "+AppDetails;
            }
            String psCommand = "powershell.exe \"" + Powershell_Script_Path;
            // Only when domain user, password and name all differ from "none" does the command run
            // through runAs with "-file", replacing the plain powershell.exe form.
            if (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
                psCommand = runAs + " \"-file " + Powershell_Script_Path + "\"";
            }
            ArrayList arr = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
            // Output is handled only when exactly two lists come back: index 0 holds the output
            // lines and index 1 the error lines.
            if (arr != null && arr.size() == 2) {

                ArrayList errarr = (ArrayList) arr.get(1);
                if (errarr != null && errarr.size() > 0) {
                    logToErrorFile("ERROR", entity, "[O365FailedLoginTest]: Error occured in powershell script" + errarr);
                }
                ArrayList Downarr = (ArrayList) arr.get(0);
                if (Downarr == null || Downarr.size() == 0) {
                    logToErrorFile("ERROR", entity, "[O365FailedLoginTest]: No useractivity details found");
                }
                // Both counts stay 0.0 when the script prints no matching line.
                double UsAcCount = 0.0;
                double UsLogInCount = 0.0;
                // Lines are not trimmed here, so a leading space stops a prefix from matching.
                for (int i = 0; i < Downarr.size(); i++) {
                    String result = (String) Downarr.get(i);
                    if (result.startsWith("UserLoggedIn")) {
                        // Tokens are taken in pairs of name and count: "UserLoggedIn~7" gives 7.0,
                        // and a later pair on the same line overwrites an earlier one.
                        StringTokenizer tk = new StringTokenizer(result, "~");
                        while (tk.hasMoreElements()) {
                            String Name = tk.nextToken().trim();
                            String count = tk.nextToken().trim();
                            UsAcCount = Outil.toDouble(count);
                        }
                    } else if (result.startsWith("UserLoginFailed")) {
                        StringTokenizer tk = new StringTokenizer(result, "~");
                        while (tk.hasMoreElements()) {
                            String Name = tk.nextToken().trim();
                            String count = tk.nextToken().trim();
                            UsLogInCount = Outil.toDouble(count);
                        }
                    } else if (result.startsWith("#ddLoginFailed")) {
                        result = result.substring("#ddLoginFailed".length()).trim();
                        LoginFailed.add(result);
                    }
                }
                // The first measure is the "UserLoggedIn" count and the second the
                // "UserLoginFailed" count, in that fixed order.
                ArrayList al = new ArrayList();
                al.add(new Double(UsAcCount));
                al.add(new Double(UsLogInCount));
                addNewMeasure(al);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured O365FailedLoginTest" + e);
        }
    }

    @Override
    public void freeTest() {
        LoginFailed = new ArrayList();
    }
}
