/*
 * Measures Teams connectivity and, on each computeMeasures call, reports pairs of values: an
 * up/down flag (1 or 0) and a time. When no tenant name is configured, it runs a connectivity
 * PowerShell script and turns each "Teams#" output line into such a pair. When a tenant name is
 * configured, it does several steps in order. It resolves the tenant's initial domain once and
 * caches it in O365_domain. It reads a client id and secret from a Graph details script. It times
 * an OAuth token request made with curl through getAccessToken, getCurrentTime, getTimeDifference
 * and roundTo. It then checks that the team member list contains the configured user.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MTMConneChecksTest extends MTMOprtnBase {

    /**
     * O365_domain starts empty so that the first computeMeasures call resolves it. runAs is built
     * once from the domain credentials the superclass set, and the domain password is passed
     * through EgCrypt.oldencrypt before it goes on the command line.
     */
    public MTMConneChecksTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        O365_domain = "";
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";


    }

    @Override
    public void computeMeasures(Hashtable elementsTable) {
        // The IE proxy script runs only when both proxy host and port are set and the static
        // O365Util.isFrstRunIE flag is still true. Clearing the flag afterwards stops every later
        // call, in any instance, from running it again. The script output is not read.
        if ((!prxyHost.equalsIgnoreCase("none")) && (!prxyPort.equalsIgnoreCase("none")) && (O365Util.isFrstRunIE)) {
            String script = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":" + prxyPort;
            String command = "powershell.exe \"" + script;
            // The runAs wrapper is used only when domain user, password and name all differ from
            // "none", ignoring case; otherwise plain powershell.exe runs the script.
            if ((!domainUsr.equalsIgnoreCase("none") && (!domainPass.equalsIgnoreCase("none") && (!domainNam.equalsIgnoreCase("none"))))) {
                command = runAs + " \"-file " + script + "\"";
            }
            ArrayList attributes = egUtil.getSyncExecOutputLinesForPSCommand(command);
            O365Util.isFrstRunIE = false; 
        }

        // The literal "none" selects the script-based check; any other tenant name takes the Graph
        // and curl path in the else branch.
        if (tenantName.equals("none")) {
            try {
                String debug = "";
                String path = "";
                // A reporting name ending in "_mtd" selects MTDConnectivityChecks.ps1; any other
                // name selects MTMConnectivityChecks.ps1. The signed-scripts folder replaces lib
                // when signed scripts are enabled. The arguments are the user, the encrypted
                // password, the proxy user, the encrypted proxy password and host:port.
                if (reportingName.endsWith("_mtd")) {
                    path = EgInstallInfo.getInstallDir() + "\\lib\\" + "MTDConnectivityChecks.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyHost + ":" + prxyPort;
                    if (EgMainAgent.isPSSignedScriptEnabled) {
                        path = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTDConnectivityChecks.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyHost + ":" + prxyPort;
                    }
                } else {
                    path = EgInstallInfo.getInstallDir() + "\\lib\\" + "MTMConnectivityChecks.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyHost + ":" + prxyPort;
                    if (EgMainAgent.isPSSignedScriptEnabled) {
                        path = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMConnectivityChecks.ps1" + " " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " " + prxyHost + ":" + prxyPort;
                    }
                }
                String command = "powershell.exe \"" + path;
                if ((!domainUsr.equalsIgnoreCase("none") && (!domainPass.equalsIgnoreCase("none") && (!domainNam.equalsIgnoreCase("none"))))) {
                    command = runAs + " \"-file " + path + "\"";
                }
                ArrayList attributes = egUtil.getSyncExecOutputLinesForPSCommand(command);

                // The result is expected to hold two lists: output lines at index 0 and error
                // lines at index 1. Any other shape skips the measures for this call without
                // logging. Error lines are only logged here and do not stop parsing.
                if (attributes != null && attributes.size() == 2) {
                    ArrayList errorMessage = (ArrayList) attributes.get(1);
                    if (errorMessage != null && errorMessage.size() > 0) {
                        logToErrorFile("ERROR", entity, " Error occured in powershell script" + errorMessage);
                    }
                    ArrayList perfData = (ArrayList) attributes.get(0);
                    if (perfData == null || perfData.size() == 0) {
                        logToErrorFile("ERROR", entity, " No Connectivity checks details found");
                    }
                    String service = "";
                    Iterator itr = perfData.iterator();
                    ArrayList measureStatusArr = new ArrayList();

                    while (itr.hasNext()) {
                        String serviceRecord = (String) itr.next();
                        // Each "Teams#" line adds two values. For example "Teams# Success 0.42"
                        // gives data "Success 0.42", which adds 1.0 and 0.42. The number is read
                        // from the text after the first seven characters, so a success line is
                        // expected to begin with "Success". Any other line adds 0 and -5.
                        if (serviceRecord.startsWith("Teams#")) {
                            String data = serviceRecord.substring("Teams#".length()).trim();
                            if (data.contains("Success")) {
                                measureStatusArr.add(new Double(1));
                                measureStatusArr.add(new Double(Double.parseDouble(data.substring("Success".length()).trim())));
                            } else {
                                measureStatusArr.add(new Double(0));
                                measureStatusArr.add(new Double(-5));
                            }
                        }
                    }
                    // All pairs go into one flat list. With no "Teams#" line the list is empty,
                    // and with several lines it holds two values for each line.
                    addNewMeasure(measureStatusArr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("ERROR", entity, "Error Occured MTMConneChecksTest" + ex);
            }
        } else {
            // The resolved domain is kept between calls, so util.getInitialDomain runs only while
            // O365_domain is empty. An empty result ends the call without measures, and the next
            // call tries again.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
                if (O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "MTMTeamOprtnTest - Please check the o365 credentials");
                    return;
                }
            }
            // For example, a resolved domain "abc" becomes "abc.onmicrosoft.com", which is used
            // both to find the credential lines and in the token URL.
            String domain_name = O365_domain + ".onmicrosoft.com";

            String script = EgInstallInfo.getInstallDir() + "/lib/GetGraphDetails.ps1";

            if (EgMainAgent.isPSSignedScriptEnabled) {
                script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/GetGraphDetails.ps1";
            }
            String command = "powershell.exe \"" + script;
            if ((!domainUsr.equalsIgnoreCase("none") && (!domainPass.equalsIgnoreCase("none") && (!domainNam.equalsIgnoreCase("none"))))) {
                command = runAs + " \"-file " + script + "\"";
            }
            ArrayList attributes = egUtil.getSyncExecOutputLinesForPSCommand(command);
            if (attributes != null && attributes.size() == 2 ) {

                ArrayList errorMessage = (ArrayList) attributes.get(1);
                // Any error line from the Graph details script ends this call with no measures,
                // unlike the script path, which only logs.
                if (errorMessage != null && errorMessage.size() > 0) {
                    logToErrorFile("Error:", entity, errorMessage.toString());
                    return;
                }
                ArrayList perfData = (ArrayList) attributes.get(0);
                String clietnId = "";
                String clientSercret = "";
                // the two lines after the domain line hold the client id and the client secret
                for (int count = 0; count < perfData.size(); count++) {
                    String serviceRecord = perfData.get(count).toString();
                    if (serviceRecord.contains(domain_name)) {
                        // Each credential line holds its value after a "~". For example, "ClientId
                        // ~ 123" gives "123". The index is advanced twice before the break, so the
                        // two lines that follow the domain line are consumed.
                        clietnId = perfData.get(++count).toString().split("~")[1].trim();
                        clientSercret = perfData.get(++count).toString().split("~")[1].trim();
                        break;
                    }
                }
                // If no output line contains the domain name, the client id and secret stay empty
                // and the call ends without measures.
                if (domain_name.equals("") || clietnId.equals("") || clientSercret.equals("")) {
                    logToErrorFile("ERROR", entity, "MTMConneChecksTest - tenant or clientId or clientSecret to empty");
                    return;

                }
                try {
                    double timeTaken = 0;
                    String proxy = "";
                    // Proxy options are built for appending to curl. For example, host p, port
                    // 8080, user u and password x give " --proxy p:8080 --proxy-user u:x". With
                    // nothing configured the result is a single space.
                    if ((prxyHost != null && prxyPort != null) && !prxyHost.equals("none") && !prxyPort.equals("none")) {
                        proxy += "--proxy " + prxyHost + ":" + prxyPort + " ";
                    }
                    if (proxyUser != null && proxyPass != null && !proxyUser.equals("none") && !proxyPass.equals("none")) {
                        proxy += "--proxy-user " + proxyUser + ":" + proxyPass + "";
                    }
                    proxy = " " + proxy.trim();
                    // Only the token request is timed. getTimeDifference returns milliseconds,
                    // which are turned into seconds to two places: 1234 ms becomes 1.234, then
                    // 1.23.
                    String starttime = getCurrentTime();
                    String accessToken = getAccessToken(domain_name, clietnId, clientSercret, proxy);
                    double roundOffDbl = roundTo((double) (getTimeDifference(starttime, getCurrentTime()) / 1000.0), 2);

                    boolean teamConnUp = false;
                    if (!accessToken.equals("")) {
                        // computeNow is called with the token and proxy only while teamId is
                        // empty, before teamId is placed in the members URL.
                        if (teamId.equals("")) {
                            computeNow(accessToken, proxy);
                        }
                        String url = "https://graph.microsoft.com/v1.0/teams/" + teamId + "/members";
                        String command1 = "curl -X GET " + "\"" + url + "\"" + " -H " + "\"Authorization: Bearer " + accessToken + "\"" + proxy;
                        String starttime1 = getCurrentTime();
                        ArrayList curlOut = EgUtilities.createInstance().getExecOutputLines(command1, encoding);
                        String endTime1 = getCurrentTime();

                        // The connection counts as up only if the first curl output line, after
                        // bracket trimming, contains the configured user name as a substring.
                        if (getJsonResStr(curlOut.get(0).toString()).contains(o365UsrName)) {
                            teamConnUp = true;
                        } else {
                            teamConnUp = false;
                        }
                    }
                    ArrayList measureStatusArr = new ArrayList();
                    // An up result reports 1 and the token time in seconds; a down result,
                    // including an empty token, reports 0 and 0.
                    if (teamConnUp) {
                        measureStatusArr.add(new Double("1"));
                        measureStatusArr.add(roundOffDbl);
                    } else {
                        measureStatusArr.add(new Double("0"));
                        measureStatusArr.add(new Double("0"));
                    }
                    addNewMeasure(measureStatusArr);
                } catch (Exception e) {
                    e.printStackTrace();
                    logToErrorFile("ERROR", entity, "Error Occured in MTMConneChecksTest -- " + e);
                }
            }
        }
    }

    /**
     * Requests a token from the tenant's v2.0 endpoint with the password grant, sending user name,
     * password, the Team.Create and TeamMember.ReadWrite.All scopes, client id and secret through
     * curl. The first output line, after getJsonResStr, is parsed as a JSON array, and
     * access_token is read from its first object. Any failure is logged and leaves the result as
     * the empty string, which computeMeasures treats as down.
     */
    public String getAccessToken(String domainnName, String clientId, String clientSercret, String proxy) {
        String access_token = "";
        String url = "https://login.microsoftonline.com/" + domainnName
                + "/oauth2/v2.0/token";
        String scope = "https://graph.microsoft.com/Team.Create https://graph.microsoft.com/TeamMember.ReadWrite.All";

        try {
            EgUtilities egUtilities = EgUtilities.createInstance();
            String cmd2 = "curl --request POST " + "\"" + url + "\"" + " --header "
                    + "\"Content-Type: application/x-www-form-urlencoded\"" + " --data-urlencode "
                    + "\"grant_type=password\"" + " --data-urlencode " + "\"username=" + o365UsrName + "\""
                    + " --data-urlencode " + "\"password=" + o365Password + "\""
                    + " --data-urlencode " + "\"scope=" + scope + "\"" + " --data-urlencode "
                    + "\"client_id=" + clientId + "\"" + "  --data-urlencode " + "\"client_secret=" + clientSercret + "\"" + proxy;

            ArrayList jsonResStrArr = egUtilities.getExecOutputLines(cmd2, encoding);
            String jsonResStr = getJsonResStr(jsonResStrArr.get(0).toString());

            JSONArray JSONArray = new JSONArray(jsonResStr);
            JSONObject jSONObject1 = JSONArray.getJSONObject(0);
            access_token = jSONObject1.getString("access_token");

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in MTMConneChecksTest -- getting access token -- " + e);
        }

        return access_token;
    }

    /**
     * Counts the leading '[' characters. When there are more than one, it removes all but one from
     * the front and the same number from the end. For example, "[[{..}]]" has a count of 2: one
     * character is dropped from each end, giving "[{..}]". Input with zero or one leading bracket
     * is returned unchanged.
     */
    @Override
    public String getJsonResStr(String jsonResStr) {
        String temp = jsonResStr;
        int colslcount = 0;
        while (temp.startsWith("[")) {
            temp = temp.substring(1);
            colslcount++;
        }
        if (colslcount > 1) {
            String temp2 = jsonResStr.substring(colslcount - 1);
            temp2 = temp2.substring(0, temp2.length() - (colslcount - 1));
            jsonResStr = temp2;
        }
        return jsonResStr;
    }

    /**
     * Both strings are parsed with the same pattern getCurrentTime uses. Its 12-hour clock with an
     * AM/PM marker keeps times on either side of noon apart. The result is end minus start in
     * milliseconds, or -5 when either string fails to parse.
     */
    public double getTimeDifference(String startTime, String endTime) {
        long diff = -5;
        Date d1 = null;
        Date d2 = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
            d1 = format.parse(startTime);
            d2 = format.parse(endTime);
            diff = d2.getTime() - d1.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Formats the current time to the millisecond in the pattern that getTimeDifference expects,
     * so the two must change together.
     */
    public String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * A negative scale throws. Otherwise the value is scaled by 10 to the power of scale, rounded
     * half up and scaled back. For example, 1.236 with scale 2 becomes 123.6, then 124, then 1.24.
     */
    public double roundTo(double value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException();
        }
        long factor = (long) Math.pow(10, scale);
        return (double) Math.round(value * factor) / factor;
    }

}
