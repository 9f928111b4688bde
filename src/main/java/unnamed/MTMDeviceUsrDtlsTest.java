/*
 * Reports a value for each key from a tenant's device and user count script, one measure per key.
 * The constructor reads the configuration parameters: blank optional values keep their empty
 * defaults, and the tenant name is normalised to "none". Each computeMeasures call resolves and
 * caches the initial domain, then fetches Graph details. It then reads the last report date from
 * an ini file kept per reporting name. It passes all of these to MTMDeviceUsrCnt.ps1. It parses
 * the prefixed output lines into DevicesUsersMap and writes the processed date back. Finally it
 * adds one measure for each map key.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MTMDeviceUsrDtlsTest extends GenericTest {

    O365Util util = O365Util.getInstance();
    EgUtilities egUtil = EgUtilities.createInstance();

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
     * Evaluated when the object is built, after the superclass constructor has run, so it uses the
     * reportingName value present at that point. The date this file holds is read before each
     * script run and rewritten from the script output.
     */
    String readDataFile = EgInstallInfo.getInstallDir() + "/agent/MTM/" + reportingName + "/" + "MTMDataFile.ini";
    public HashMap DevicesUsersMap;
    String tenantName = "none";

    /**
     * Each optional parameter replaces its empty-string default only when it is non-blank. runAs
     * is built at the end, from the final domain values, with the password encrypted.
     */
    public MTMDeviceUsrDtlsTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        O365_domain = "";
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        String proxyUsername = getValueForParam("Proxy_User_Name");  //No I18N
        if (proxyUsername != null && proxyUsername.trim().length() > 0) {
            proxyUsr = proxyUsername;
        }
        String proxyPwd = getValueForParam("Proxy_Password");  //No I18N
        if (proxyPwd != null && proxyPwd.trim().length() > 0) {
            proxyPass = proxyPwd;
        }
        String domainUse = getValueForParam("Domain_User_Name");  //No I18N
        if (domainUse != null && domainUse.trim().length() > 0) {
            domainUser = domainUse;
        }
        String domainPwds = getValueForParam("Domain_Password");  //No I18N
        if (domainPwds != null && domainPwds.trim().length() > 0) {
            domainPwd = domainPwds;
        }
        String domainNam = getValueForParam("Domain_Name");  //No I18N
        if (domainNam != null && domainNam.trim().length() > 0) {
            domainName = domainNam;
        }
        String proxyHost = getValueForParam("Proxy_Host");  //No I18N
        if (proxyHost != null && proxyHost.trim().length() > 0) {
            proxyHst = proxyHost;
        }
        String proxyPort = getValueForParam("Proxy_Port");  //No I18N
        if (proxyPort != null && proxyPort.trim().length() > 0) {
            proxyPrt = proxyPort;
        }

        // The tenant name is trimmed. A null value, a blank value or "none" in any case becomes
        // "none".
        tenantName = getValueForParam("Tenant_Name");
        if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
            tenantName = tenantName.trim();
        } else {
            tenantName = "none";
        }
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
    }

    @Override
    public void computeMeasures(Hashtable elementsTable) {
        try {
            // The resolved domain is cached between calls and looked up only while it is empty. An
            // empty result logs and ends the call, so the next call retries.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "MTMDeviceUsrDtlsTest - Please check the o365 credentials");
                    return;
                }
            }

            // Graph details that are null, blank or "none" stop the call before the script runs.
            String graphDetails = util.getGraphDetails(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, O365_domain);

            if (graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")) {
                logToErrorFile("ERROR", entity, "MTMDeviceUsrDtlsTest - MsGraph details not found for " + O365_domain);
                return;
            }
            // The map is recreated on every call, so keys from an earlier run are not reported
            // again.
            DevicesUsersMap = new HashMap();
            String date = util.readDatefromDataIniFile(readDataFile, entity, "MTMAPIReport");
            // The date and the proxy are joined into one argument, as "date#host:port". The quote
            // after ".ps1" closes the one opened before the path in both command forms, so the
            // arguments that follow sit outside the quotes.
            String cmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMDeviceUsrCnt.ps1\" " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + date + "#" + proxyHst + ":" + proxyPrt + " " + graphDetails;
            if (EgMainAgent.isPSSignedScriptEnabled) {
                cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMDeviceUsrCnt.ps1\" " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + date + "#" + proxyHst + ":" + proxyPrt + " " + graphDetails;
            }
            String command = "powershell.exe \"" + cmd;
            if ((!domainUser.equalsIgnoreCase("none") && (!domainPwd.equalsIgnoreCase("none") && (!domainName.equalsIgnoreCase("none"))))) {
                command = runAs + " \"-file " + cmd + "\"";
            }
            ArrayList execOutputLines = egUtil.getSyncExecOutputLinesForPSCommand(command);
            execOutputLines = egUtil.getSyncExecOutputLinesForPSCommand(command);
            // Error lines at index 1 are only printed; parsing of the output lines at index 0
            // continues.
            ArrayList procTransactions = (ArrayList) execOutputLines.get(1);
            if (procTransactions != null && procTransactions.size() > 0) {
                System.err.println("[MTMDeviceUsrDtlsTest]: Error occured in DeviceUserDetailsTest" + procTransactions);
            }

            ArrayList deviceuserdetailsinfo = (ArrayList) execOutputLines.get(0);
            if (deviceuserdetailsinfo == null || deviceuserdetailsinfo.size() == 0) {
                System.err.println("[MTMDeviceUsrDtlsTest]: No DeviceUserDetailsTest information found");
                return;
            }
            String service = "";

            for (int i = 0; i < deviceuserdetailsinfo.size(); i++) {
                String tempLog = (String) deviceuserdetailsinfo.get(i);
                ArrayList measureStatusArr = new ArrayList();
                // Output lines are recognised by prefix, and any line matching none of them is
                // ignored. A "ReadedDate for the Date#" line stores its date in the ini file under
                // MTMAPIReport, which the next call reads as its start date.
                if (tempLog.startsWith("thereIs No Data on#")) {
                    String data = tempLog.substring("thereIs No Data on#".length());  //No I18N
                    data = data.trim();
                    logToErrorFile("INFO", entity, " No Reports Found On the >>" + data);
                } else if (tempLog.startsWith("ReadedDate for the Date#")) {
                    String data = tempLog.substring("ReadedDate for the Date#".length());  //No I18N
                    data = data.trim();
                    logToErrorFile("INFO", entity, "Showing Reports On the >>" + data);
                    util.writeToFile(readDataFile, "MTMAPIReport", entity, data);              // No I18N 
                } else if (tempLog.startsWith("#deviceinfo")) {

                    // A device line such as "#deviceinfo Windows~12" becomes "Windows~12" after
                    // trimming and gives key "Windows" with value 12.0. A later line with the same
                    // key replaces the earlier value.
                    String data = tempLog.substring("#deviceinfo".length());	//No I18N

                    data = data.trim();

                    if (data != null && !data.equals(" ")) {
                        String dataArr[] = data.split("~");  //No I18N
                        measureStatusArr = new ArrayList();
                        measureStatusArr.add(new Double(dataArr[1]));
                        DevicesUsersMap.put(dataArr[0], measureStatusArr);
                    }

                }
            }
            // Emits one measure per key, each holding a single value. Keys come out in HashMap
            // order, which is unspecified.
            for (Map.Entry obj : (Set<Map.Entry>) DevicesUsersMap.entrySet()) {
                addNewMeasure(obj.getKey().toString(), (ArrayList) obj.getValue());
            }
        } catch (Exception ex) {
            logToErrorFile("ERROR", entity,"[" + reportingName + "]Error occured " + ex);
        }
    }

    /**
     * Builds the test with null arguments and passes a null table, which computeMeasures does not
     * read.
     */
    public static void main(String args[]) {
        MTMDeviceUsrDtlsTest test = new MTMDeviceUsrDtlsTest(null);
        test.computeMeasures(null);
    }
}
