/*
 * Runs a PowerShell script that reports on Exchange Online mailbox users and turns its tagged
 * output lines into nine measures. The constructor reads the configured periods, proxy settings,
 * report size and tenant, and falls back to defaults when they are blank. Each computeMeasures
 * call resolves the O365 initial domain once and caches it, looks up app details when a tenant is
 * set, and clears the collections through freeTest. It then builds and runs the script command and
 * parses each output line by its prefix into counters and lists. The counters and list sizes are
 * reported as one measurement row.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOUsersTest extends EXOBaseTest {

    /**
     * Day counts passed to the script as text; the constructor sets them to "2", "15" and "5" when
     * the parameters are blank.
     */
    String Active_Period;
    String InActive_Period;
    String PassWord_Expire_Period;
    String proxyUsr = "";
    String proxyPass = "";
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    /**
     * Cached initial domain; while it is empty, computeMeasures looks it up again on each run.
     */
    String O365_domain = "";
    /**
     * Holds "none" when no tenant is configured, which makes computeMeasures skip the app lookup
     * and pass "none" to the script.
     */
    String tenantName = "none";

    /**
     * Lists filled from the script output on each run and emptied by freeTest before the next run.
     */
    ArrayList SendasPerm = new ArrayList();
    ArrayList SendOnBhlfPerm = new ArrayList();
    ArrayList ActiveSync = new ArrayList();

    ArrayList Non_ActiveSync = new ArrayList();
    ArrayList InActvUser = new ArrayList();
    ArrayList NvrLogUser = new ArrayList();
    ArrayList PassExpUser = new ArrayList();

    /**
     * Maps an admin user name to its statuses, joined with ", " when the same user appears on more
     * than one line.
     */
    Hashtable UsrAdmn = new Hashtable();
    /**
     * Report size passed as the script's last-but-one argument; "10" when the parameter is blank.
     */
    String rptTopNDD = "";

    // Constructor of Class
    public EXOUsersTest(String[] args) {
        // Values such as the O365 credentials, domain settings, proxy host and port and runAs are
        // used later but are not set here.
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;

        O365_domain = "";


        String aP = getValueForParam("Active_Period");
        if (aP == null || aP.trim().length() <= 0) {
            logToErrorFile("ERROR", this.entity, "Please configure Exchange Active period in test config page by default Active period is 2 days");
            Active_Period = "2";
        } else {
            Active_Period = aP;
        }

        String IaP = getValueForParam("InActive_Period");
        if (IaP == null || IaP.trim().length() <= 0) {
            InActive_Period = "15";
            logToErrorFile("ERROR", this.entity, "Please configure Exchange InActive period in test config page by default InActive period is 15 days");
        } else {
            InActive_Period = IaP;
        }

        String PEP = getValueForParam("PassWord_Expire_Period");
        if (PEP == null || PEP.trim().length() <= 0) {
            PassWord_Expire_Period = "5";

            logToErrorFile("ERROR", this.entity, "Please configure Exchange PassWord Expire period in test config page by default Expire period is 5 days");
        } else {
            PassWord_Expire_Period = PEP;
        }

        String pUser = getValueForParam("Proxy_User_Name");
        if (pUser != null && pUser.trim().length() > 0) {
            proxyUsr = pUser;
        }

        String pPass = getValueForParam("Proxy_Password");
        if (pPass != null && pPass.trim().length() > 0) {
            proxyPass = pPass;
        }
        rptTopNDD = getValueForParam("Report_Top_n_DD");
        if (rptTopNDD == null || rptTopNDD.trim().isEmpty())
            rptTopNDD = "10";

        tenantName = getValueForParam("Tenant_Name");
        // Blank, whitespace-only and any case of "none" all become exactly "none", so later checks
        // need only one case-insensitive comparison.
        if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none"))
            tenantName = "none";
        else
            tenantName = tenantName.trim();


    }

    /**
     * Builds the test from the command-line arguments and runs one collection with an empty
     * hashtable.
     */
    public static void main(String[] args) {
        EXOUsersTest usr = new EXOUsersTest(args);
        usr.computeMeasures(new Hashtable());
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {

            // The lookup runs only while no domain is cached, so after one success later runs skip
            // it; an empty result stops the run with no measures added.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", this.entity, "EXOUsersTest - Please check the o365 credentials");
                    return;
                }
            }
            String app_Identifier = "none";
            // With a tenant set, missing or "none" app details end the run before any script is
            // started.
            if (!tenantName.equalsIgnoreCase("none")) {

                app_Identifier = o365util.getAppDetails(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
                if (app_Identifier == null || app_Identifier.trim().length() <= 0 || app_Identifier.trim().equalsIgnoreCase("none")) {
                    logToErrorFile("ERROR", this.entity, "EXOUsersTest - App details not found for " + tenantName);
                    return;
                }
            }

            // Clears the lists and the admin table so counts from an earlier run are not added to
            // this one.
            freeTest();
            String ToBeExcluded_mailboxes = new IniFile(this.egInstallPath + "/agent/config/eg_tests.ini").getValue("MSExchangeOnline_params", "ToBeExcluded_mailboxes");
            // Commas become "|" and then spaces become "_", so "a, b" is sent as "a|_b"; with
            // nothing configured the value becomes a single "_".
            if (ToBeExcluded_mailboxes != null && ToBeExcluded_mailboxes.length() > 0) {
                ToBeExcluded_mailboxes = ToBeExcluded_mailboxes.replace(",", "|");
            } else {
                ToBeExcluded_mailboxes = " ";
            }
            ToBeExcluded_mailboxes = ToBeExcluded_mailboxes.replace(" ", "_");

            getMailBoxBasedCSV();
            // The script path is followed by space-separated arguments; the periods, exclusion
            // list and proxy host:port are packed into one "#"-joined argument, so none of them
            // may contain a space.
            String powerShellScriptPath = EgInstallInfo.getInstallDir() + "\\lib\\" + "EXOCasMailBox.ps1\" " + this.reportingName + " " + this.xchngUserName + " " + O365Util.O365Encrypt(this.xchngPwd) + " " + this.proxyUsr + "#" + O365Util.O365Encrypt(this.proxyPass) + " " + Active_Period + "#" + InActive_Period + "#" + PassWord_Expire_Period + "#" + ToBeExcluded_mailboxes+ "#" + proxyHst + ":" + proxyPrt + " " + rptTopNDD+" "+app_Identifier;
            if (EgMainAgent.isPSSignedScriptEnabled)
                powerShellScriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "EXOCasMailBox.ps1\" " + this.reportingName + " " + this.xchngUserName + " " + O365Util.O365Encrypt(this.xchngPwd) + " " + this.proxyUsr + "#" + O365Util.O365Encrypt(this.proxyPass) + " " + Active_Period + "#" + InActive_Period + "#" + PassWord_Expire_Period + "#" + ToBeExcluded_mailboxes+ "#" + proxyHst + ":" + proxyPrt + " " + rptTopNDD+" "+app_Identifier;

             String command = "powershell.exe \"" + powerShellScriptPath;

            // The runAs wrapper is used only when none of the domain user, password or name equals
            // "none" in any case; otherwise the script runs under plain powershell.exe.
            if (!(this.domainUser.equalsIgnoreCase("none") || this.domainPwd.equalsIgnoreCase("none") || this.domainName.equalsIgnoreCase("none"))) {
                command = this.runAs + " \"-file " + powerShellScriptPath + "\"";
            }


            ArrayList resultList = this.egUtil.getSyncExecOutputLinesForPSCommand(command);

            // Index 0 holds the standard output lines and index 1 the error lines; any other shape
            // ends the run without measures.
            if (resultList == null || resultList.size() != 2) {
                return;
            }
            ArrayList erroutList = (ArrayList) resultList.get(1);
            if (erroutList != null && erroutList.size() > 0) {
                // Error output is only printed; parsing continues with whatever standard output
                // came back.
                System.err.println("[EXOUsersTest]: Error occured in powershell script " + erroutList);
            }

            ArrayList outList = (ArrayList) resultList.get(0);

            if (outList == null || outList.size() == 0) {

                System.out.println("[EXOUsersTest]: No Active Sync information found");

                return;

            }

            double mcount = 0.0;
            double acount = 0.0;

            //Calc Measures
            double adcount = 0.0;
            double inadcount = 0.0;
            double nlgadcount = 0.0;

            String l = null;
            // Set to -5 when no password-expiry lines are found and otherwise to their count; see
            // the check after the loop.
            double pwdexpcount = -5.0;
            for (int k = 0; k < outList.size(); k++) {

                String line = outList.get(k).toString().trim();

                // Each comma-separated file name from a ReadFile line is checked for age against
                // the measure period in seconds, and an INFO line is logged when the age is above
                // zero.
                if (line.startsWith("ReadFile:")) {
                    line = line.substring("ReadFile:".length());

                    ArrayList formsData = this.util.mytokens(line, ",");
                    if (formsData != null && formsData.size() > 0) {
                        for (int ii = 0; ii < formsData.size(); ii++) {
                            int count = this.util.HowOldIsLatestFile(formsData.get(ii).toString(), (int) measurePeriod/1000);
                            if (count > 0) {
                                logToErrorFile("INFO", this.entity, "[" + this.reportingName + "] Reading data from " + line + " and the data is " + count + " measurement old");
                            }

                        }
                    }
                }
                if (line != null && line.length() > 0) {
                    // A SyncUsers line carries two "#"-separated numbers: the first becomes the
                    // active sync count and the second the non-active count, so "SyncUsers 4#7"
                    // gives 4 and 7.
                    if (line.startsWith("SyncUsers")) {
                        line = line.substring("SyncUsers".length());
                        StringTokenizer st1 = new StringTokenizer(line, "#");

                        String activesync = st1.nextToken().trim();
                        String nonactivesync = st1.nextToken().trim();
                        acount = this.util.toDouble(activesync);
                        mcount = this.util.toDouble(nonactivesync);
                    }

                    if (line.startsWith("DDSyncUsers")) {
                        line = line.substring("DDSyncUsers".length()).trim();
                        this.Non_ActiveSync.add(line);
                    }

                    if (line.startsWith("DDActiveSyncUsers")) {
                        line = line.substring("DDActiveSyncUsers".length()).trim();
                        this.ActiveSync.add(line);
                    }

                    if (line.startsWith("SendAs")) {
                        // The extra character after the prefix is dropped before the rest is
                        // trimmed and stored.
                        line = line.substring("SendAs".length() + 1);
                        this.SendasPerm.add(line.trim());
                    }

                    if (line.startsWith("SendOnBehalf")) {
                        line = line.substring("SendOnBehalf".length() + 1);
                        this.SendOnBhlfPerm.add(line.trim());
                    }

                    // The text after the prefix is split on "!" into user name and status; two
                    // lines for user u with statuses X and Y leave "X, Y" under u.
                    if (line.startsWith("DDAdminUsers")) {
                        line = line.substring("DDAdminUsers".length());
                        StringTokenizer st1 = new StringTokenizer(line, "!");
                        String userName = st1.nextToken().trim();
                        String userStatus = st1.nextToken().trim();
                        if (this.UsrAdmn.containsKey(userName)) {
                            String dispInfo = (String) this.UsrAdmn.get(userName);
                            this.UsrAdmn.put(userName, dispInfo + ", " + userStatus);
                        } else {
                            this.UsrAdmn.put(userName, userStatus);
                        }

                    }

                    // Three "~"-separated numbers follow the prefix, in the order total, inactive
                    // and never logged in; fewer tokens throw and the run ends in the catch below.
                    if (line.startsWith("UsersCount~")) {
                        line = line.substring("UsersCount~".length());

                        StringTokenizer st1 = new StringTokenizer(line, "~");
                        String adCnt = st1.nextToken().trim();
                        String inactive = st1.nextToken().trim();
                        String neverLoggedIn = st1.nextToken().trim();
                        adcount = this.util.toDouble(adCnt);
                        inadcount = this.util.toDouble(inactive);
                        nlgadcount = this.util.toDouble(neverLoggedIn);

                    }

                    if (line.startsWith("Inactive users~")) {
                        line = line.substring("Inactive users~".length());
                        this.InActvUser.add(line.trim());
                    }

                    if (line.startsWith("NeverLoggedIn~")) {
                        line = line.substring("NeverLoggedIn~".length());
                        this.NvrLogUser.add(line.trim());
                    }

                    if (line.startsWith("userpassexpire~")) {
                        l = line.substring("userpassexpire~".length());
                        this.PassExpUser.add(l.trim());
                    }


                }

            }

            // No expiry lines gives -5 instead of 0; three lines give 3.
            if (this.PassExpUser.size() == 0) {
                pwdexpcount = -5.0;
            } else {
                pwdexpcount = this.PassExpUser.size();
            }


            // The nine values must keep this order: active sync, non-active sync, SendAs entries,
            // SendOnBehalf entries, distinct admin users, total, inactive, never logged in and
            // password expiry.
            ArrayList measurements = new ArrayList();
            measurements.add(new Double(acount));
            measurements.add(new Double(mcount));
            measurements.add(new Double(this.SendasPerm.size()));
            measurements.add(new Double(this.SendOnBhlfPerm.size()));
            measurements.add(new Double(this.UsrAdmn.size()));
            measurements.add(new Double(adcount));
            measurements.add(new Double(inadcount));
            measurements.add(new Double(nlgadcount));
            measurements.add(new Double(pwdexpcount));

            addNewMeasure(measurements);
        } catch (Exception e) {
            // Any failure while building, running or parsing is logged, and no measure row is
            // added for this run.
            e.printStackTrace();
            logToErrorFile("ERROR", this.entity, "Error Occured in EXOUsersTest " + e);
        }
    }

    @Override
    public void freeTest() {
        this.ActiveSync = new ArrayList();
        this.Non_ActiveSync = new ArrayList();
        this.SendasPerm = new ArrayList();
        this.SendOnBhlfPerm = new ArrayList();
        this.InActvUser = new ArrayList();
        this.NvrLogUser = new ArrayList();
        this.PassExpUser = new ArrayList();
        this.UsrAdmn = new Hashtable();
    }


}
