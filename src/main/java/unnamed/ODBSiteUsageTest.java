/*
 * Gathers usage measures by running a PowerShell script and parsing its output into nine numeric
 * values plus five detail lists. The constructor reads the test parameters once and builds a
 * run-as command prefix. computeMeasures first resolves the proxy string, domain, app and graph
 * details and the stored report date, then builds the script command, runs it and parses the
 * returned lines. The date the script reports is written back to the ini file and kept in
 * toreadDate for the next run. computeMeasures only appends to the detail lists, and freeTest
 * swaps them for empty ones.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBSiteUsageTest extends GenericTest {
    O365Util util = O365Util.getInstance();
    /**
     * An empty O365_domain means not yet resolved; computeMeasures looks it up on the first run
     * and reuses it afterwards.
     */
    String O365_domain = "", tenantName = "none";
    /**
     * Built once when the object is created, from the install directory and the inherited
     * reportingName, and used for reading and writing the report date.
     */
    String readDataFile = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName + "/O365DataFile.ini";
    EgUtilities egUtil = EgUtilities.createInstance();

    String o365UsrName = "";
    String o365Password = "";
    String domainUsr = "";
    String domainPass = "";
    String domainNam = "";
    String prxyHost = "";
    String prxyPort = "";
    String proxyUser = "";
    String proxyPass = "";
    /**
     * toreadDate stays empty until computeMeasures fills it from the ini file, and each script run
     * can then overwrite it.
     */
    String strgeLimit = "", toreadDate = "", runAs = "", rptTopNDD = "", inActivDays = "";

    /**
     * Filled from prefixed script output lines in computeMeasures, and replaced with an empty list
     * by freeTest.
     */
    ArrayList Strgusd_site_DD = new ArrayList();
    ArrayList Strgalctd_site_DD = new ArrayList();
    ArrayList Strg_limit_DD = new ArrayList();
    ArrayList Orphnd_sites_DD = new ArrayList();
    ArrayList InActiv_sites_DD = new ArrayList();

    public ODBSiteUsageTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        O365_domain = "";
        o365UsrName = getValueForParam("O365_User_Name");
        o365Password = getValueForParam("O365_Password");
        domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");
        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        proxyUser = getValueForParam("Proxy_User_Name");
        proxyPass = getValueForParam("Proxy_Password");
        strgeLimit = getValueForParam("Storage_Limit");
        inActivDays = getValueForParam("Inactive_Days");//Inactive_Days
        rptTopNDD = getValueForParam("Report_Top_N_DD");
        // A missing or blank Report_Top_N_DD becomes 10, which is later sent to the script ahead
        // of the '#' separator.
        if ((rptTopNDD == null) || (rptTopNDD.trim().isEmpty())) {
            rptTopNDD = "10";
        }
        tenantName = getValueForParam("Tenant_Name");
        // A non-blank tenant other than "none" (any case) is kept trimmed, so " abc " becomes
        // "abc". Anything else becomes "none", which makes computeMeasures skip the app-details
        // lookup.
        if ((tenantName != null) && (tenantName.trim().length() > 0) && (!tenantName.trim().equalsIgnoreCase("none"))) {
            tenantName = tenantName.trim();
        } else {
            tenantName = "none";
        }
        // The launcher receives the domain user, the domain password encrypted with
        // EgCrypt.oldencrypt, the domain name and then powershell. computeMeasures uses this
        // prefix only when none of the three domain values is "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";

    }

    public void computeMeasures(Hashtable params) {
        try {

            String prxStr = "none";
            if ((!prxyHost.equalsIgnoreCase("none")) && (!prxyPort.equalsIgnoreCase("none"))) {
                prxStr = "http://" + prxyHost + ":" + prxyPort;
                // The flag is static on O365Util, so the IE proxy script runs once per process for
                // all instances. The flag is cleared after the call whatever the script printed.
                if (O365Util.isFrstRunIE) {//IE proxy settings
                    String scrptPath = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":" + prxyPort;
                    String commd = "powershell.exe \"" + scrptPath;
                    // With full domain credentials, the script runs through the run-as launcher
                    // with -file instead of plain powershell.exe.
                    if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
                        commd = runAs + " \"-file " + scrptPath + "\"";
                    }
                    egUtil.getSyncExecOutputLinesForPSCommand(commd);
                    O365Util.isFrstRunIE = false;
                }
            }

            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
                // An empty domain logs an error and returns with no measure. The field stays
                // empty, so the next run tries the lookup again.
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "ODBSiteUsageTest - Please check the o365 credentials");
                    return;
                }
            }
            //checking for AppInfo details
            String appDetails = "none";
            // App details are fetched and required only when a tenant is configured; otherwise
            // "none" is passed to the script.
            if (!tenantName.equalsIgnoreCase("none")) {
                appDetails = util.getAppDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
                if ((appDetails == null) || (appDetails.trim().length() <= 0) || (appDetails.trim().equalsIgnoreCase("none"))) {
                    logToErrorFile("ERROR", entity, "ODBSiteUsageTest - AppInfo details not found for " + tenantName);
                    return;
                }
            }
            //checking for MsGraph details
            String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
            if ((graphDetails == null) || (graphDetails.trim().length() <= 0) || (graphDetails.trim().equalsIgnoreCase("none"))) {
                logToErrorFile("ERROR", entity, "ODBSiteUsageTest - MsGraph details not found for " + O365_domain);
                return;
            }

            // Converts milliseconds to whole minutes with integer division: 300000 gives 5, and
            // 90000 gives 1.
            int measuePriodin_min = (int) ((measurePeriod / 1000) / 60);
            // The ini file is read only while no date is held. Later runs use the date the
            // previous script run returned.
            if (toreadDate.equals("")) {
                toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");
            }

            // Arguments are positional, so their order must match what the script expects.
            // rptTopNDD and the period in minutes share one argument joined by '#', for example
            // "10#5".
            String scrptPath = EgInstallInfo.getInstallDir() + "/lib/ODBSiteUsageDtls.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxStr + " " + strgeLimit + " " + toreadDate + " " + reportingName + " " + inActivDays + " " + rptTopNDD + "#" + measuePriodin_min + " " + O365_domain + " " + graphDetails + " " + appDetails;
            // The signed-script variant differs only in where the script file is located; the
            // arguments are identical.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scrptPath = EgInstallInfo.getInstallDir() + "/bin" + "/PSSignedScripts" + "/lib/ODBSiteUsageDtls.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxStr + " " + strgeLimit + " " + toreadDate + " " + reportingName + " " + inActivDays + " " + rptTopNDD + "#" + measuePriodin_min + " " + O365_domain + " " + graphDetails + " " + appDetails;
            }
            String commd = "powershell.exe \"" + scrptPath;
            if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
                commd = runAs + " \"-file " + scrptPath + "\"";
            }

            // The code treats element 0 as the script's output lines and element 1 as its error
            // lines.
            ArrayList ou = egUtil.getSyncExecOutputLinesForPSCommand(commd);
            // All nine values start as -5 and keep it unless a measures line supplies them. If the
            // result is null or does not have exactly two elements, parsing is skipped and these
            // defaults are still reported.
            String UsrActCnt = "-5", UsrInActCnt = "-5", FileRecCnt = "-5", FileRecCntFail = "-5", FileSentCnt = "-5", FileSntCntFil = "-5", StrgSitActCnt = "-5", StrgSitInActCnt = "-5", FileUsageCnt = "-5";
            if ((ou != null) && (ou.size() == 2)) {
                //For Command Line Error Handling
                ArrayList errorList = (ArrayList) ou.get(1);
                // Any error line aborts the run without adding a measure.
                if ((errorList != null) && (errorList.size() > 0)) {
                    logToErrorFile("Error:", this.entity, errorList.toString());
                    return;
                }

                ArrayList temp = (ArrayList) ou.get(0);
                if ((temp != null) && (temp.size() > 0)) {
                    for (int xx = 0; temp.size() > xx; xx++) {
                        String outputLines = temp.get(xx).toString().trim();
                        // The date line is saved to the ini file and cached, so the next run
                        // starts from it.
                        if (outputLines.startsWith("ReadedDate for the Date#")) {
                            String date = outputLines.substring("ReadedDate for the Date#".length()).trim();
                            util.writeToFile(readDataFile, "O365APIReport", entity, date);
                            toreadDate = date;
                        } else if (outputLines.startsWith("measures")) {
                            // Field 0 is the prefix, and fields 1 to 9 map in order to the values
                            // added below. An empty field becomes -5, so "measures~4~~..." yields
                            // -5 for the inactive count. split drops trailing empty fields, and a
                            // line with fewer than ten fields throws, which the catch below
                            // handles without adding a measure.
                            String[] valArray = outputLines.split("~");
                            UsrActCnt = (valArray[1] == null || valArray[1].length() <= 0) ? "-5" : valArray[1].trim();
                            UsrInActCnt = (valArray[2] == null || valArray[2].length() <= 0) ? "-5" : valArray[2].trim();
                            FileRecCnt = (valArray[3] == null || valArray[3].length() <= 0) ? "-5" : valArray[3].trim();
                            FileRecCntFail = (valArray[4] == null || valArray[4].length() <= 0) ? "-5" : valArray[4].trim();
                            FileSentCnt = (valArray[5] == null || valArray[5].length() <= 0) ? "-5" : valArray[5].trim();
                            FileSntCntFil = (valArray[6] == null || valArray[6].length() <= 0) ? "-5" : valArray[6].trim();
                            StrgSitActCnt = (valArray[7] == null || valArray[7].length() <= 0) ? "-5" : valArray[7].trim();
                            StrgSitInActCnt = (valArray[8] == null || valArray[8].length() <= 0) ? "-5" : valArray[8].trim();
                            FileUsageCnt = (valArray[9] == null || valArray[9].length() <= 0) ? "-5" : valArray[9].trim();
                        } else if (outputLines.startsWith("OrphanedSites~")) {
                            outputLines = outputLines.substring("OrphanedSites~".length()).trim();
                            Orphnd_sites_DD.add(outputLines);
                        } else if (outputLines.startsWith("InactiveSitesDD~")) {
                            outputLines = outputLines.substring("InactiveSitesDD~".length()).trim();
                            InActiv_sites_DD.add(outputLines);
                        } else if (outputLines.startsWith("StrgUsedDD~")) {
                            outputLines = outputLines.substring("StrgUsedDD~".length()).trim();
                            Strgusd_site_DD.add(outputLines);
                        } else if (outputLines.startsWith("StrgAllocatdDD~")) {
                            outputLines = outputLines.substring("StrgAllocatdDD~".length()).trim();
                            Strgalctd_site_DD.add(outputLines);
                        } else if (outputLines.startsWith("MaxStorageUsedDD~")) {
                            outputLines = outputLines.substring("MaxStorageUsedDD~".length()).trim();
                            Strg_limit_DD.add(outputLines);
                        }
                    }
                } else {
                    return;
                }
            }

            ArrayList values = new ArrayList();
            // Parsing happens in the measure order. A non-numeric value throws
            // NumberFormatException, which is caught below, so no measure is added for that run.
            values.add(new Double(UsrActCnt));
            values.add(new Double(UsrInActCnt));
            values.add(new Double(FileRecCnt));
            values.add(new Double(FileRecCntFail));
            values.add(new Double(FileSentCnt));
            values.add(new Double(FileSntCntFil));
            values.add(new Double(StrgSitActCnt));
            values.add(new Double(StrgSitInActCnt));
            values.add(new Double(FileUsageCnt));
            addNewMeasure(values);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception in the run is printed and logged, and no measure is added.
            logToErrorFile("ERROR", this.entity, "Error Occured in ODBSAdminActTest " + ex);
        }
    }

    public void freeTest() {
        // Assigning new lists instead of clearing leaves any previously obtained list reference
        // with its old contents.
        Strgusd_site_DD = new ArrayList();
        Strgalctd_site_DD = new ArrayList();
        Strg_limit_DD = new ArrayList();
        Orphnd_sites_DD = new ArrayList();
        InActiv_sites_DD = new ArrayList();
    }
}
