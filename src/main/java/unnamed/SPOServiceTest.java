/*
 * Collects SharePoint Online service health by running a PowerShell health script with Office 365
 * credentials, then turning its output into incident and advisory detail rows plus three numeric
 * measures. The constructor reads the test parameters and builds a run-as command prefix.
 * computeMeasures may first update IE proxy settings, which happens only while the shared static
 * flag O365Util.isFrstRunIE is true. It then resolves and caches the tenant domain, fetches Graph
 * details, runs the script and parses its lines with myTokens. Rows pile up in servicInfoInc and
 * servicInfoMnc across calls until freeTest replaces both lists.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is SPOServiceTest class implemented from GenericTest class.
 * Just overrides computeMeasures and freeTest methods of GenericTest.
 *
 */

public class SPOServiceTest extends GenericTest{

    /**
     * O365 account credentials. They come from O365_Password and O365_User_Name when those
     * parameters exist, otherwise from the SPO_ parameters, and they are passed both to O365Util
     * and to the health script.
     */
    String domain_password="";
    String domain_user="";
    /**
     * Reassigned on every myTokens call, so it only holds the tokenizer of the most recent split.
     */
    StringTokenizer st;

    /**
     * Run-as domain and proxy parameters. computeMeasures compares each one, ignoring case,
     * against "none" to decide whether to use the run-as wrapper or the proxy step.
     */
    String domainUsr = "";
    String domainPass = "";
    String domainNam = "";
    String prxyHost = "";
    String prxyPort = "";
    String prxyUsr = "";
    String prxyPass = "";
    /**
     * Command prefix built once in the constructor. It runs powershell through eGRunAS.exe under
     * the domain account, with the domain password encoded by EgCrypt.oldencrypt.
     */
    String runAs = "";

    /**
     * Static, so it is shared by all instances and filled only by the first constructor that sees
     * it empty. It joins the columns of every detail row.
     */
    public static String fieldSep = new String("");
    EgUtilities egUtil = EgUtilities.createInstance();

    /**
     * Detail rows for incident records (Inc) and advisory records (Mnc). They are never cleared
     * inside computeMeasures, so their sizes count every row added since the last freeTest.
     */
    ArrayList servicInfoInc = new ArrayList();
    ArrayList servicInfoMnc = new ArrayList();

    O365Util util = O365Util.getInstance();

    /**
     * Empty until the first successful getInitialDomain call, after which the cached value skips
     * the lookup on later runs. tenantName keeps "none" as its "not set" value.
     */
    String O365_domain = "";
    String tenantName = "none";

    /**
     * Constructor
     *
     * @param args Test parameters
     */
    public SPOServiceTest(String args[])
    {
        // Must run first, because getValueForParam below reads the parameters that the superclass
        // parses from args.
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
        needAgentlessDD = true;

        // Only an empty separator triggers the lookup, so later instances reuse the value the
        // first one stored.
        if(fieldSep.length() == 0){
            EgTesterInfo et = new EgTesterInfo("agent");
            fieldSep = et.getDDSeparator1();
        }
        O365_domain = "";

        // The O365_ parameter wins whenever it is present, even if it is blank; the SPO_ parameter
        // is read only when it is null.
        String tmpVal = getValueForParam("O365_User_Name");
        if(tmpVal != null)
            this.domain_user = tmpVal;
        else
            this.domain_user = getValueForParam("SPO_domain_user");

        tmpVal = getValueForParam("O365_Password");
        if(tmpVal != null)
            this.domain_password = tmpVal;
        else
            this.domain_password = getValueForParam("SPO_domain_password");

        // Normalises the tenant: "  abc " becomes "abc", while null, blank or any case of "none"
        // becomes "none".
        tenantName = getValueForParam("Tenant_Name");
        if(tenantName!=null && tenantName.trim().length() > 0  && !tenantName.trim().equalsIgnoreCase("none")) {
            tenantName = tenantName.trim();

        }
        else {
            tenantName = "none";
        }

        domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");
        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        prxyUsr = getValueForParam("Proxy_User_Name");
        prxyPass = getValueForParam("Proxy_Password");

        // Built from the raw domain parameters at construction time, so changes to them need a new
        // instance.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
    }
    
    @Override
    public void computeMeasures(Hashtable measureValues)
    {
        // Converts measurePeriod from milliseconds to whole minutes and negates it for the script.
        // For example, 300000 ms gives -5, and 90000 ms truncates to -1.
        int duration = (int)((-1) * (measurePeriod/1000/60));

        // The CurStatusNames value from the O365ServiceHealth section is forwarded unchanged as
        // part of the script's '#' block.
        IniFile objIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
        String curStatusNames = objIniFile.getValue("O365ServiceHealth", "CurStatusNames");

        try {
            // Runs only when both proxy host and port are set and the static flag is still true.
            // Clearing the flag afterwards stops any later run in this JVM from repeating the
            // update.
            if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
                String powerScript = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost + ":" + prxyPort;
                String power_cmnd = "powershell.exe \"" + powerScript;
                // The run-as wrapper replaces the plain powershell call only when all three domain
                // values are something other than "none".
                if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
                    power_cmnd = runAs + " " + "\"-file " + powerScript + "\"";
                }
                egUtil.getSyncExecOutputLinesForPSCommand(power_cmnd);

                O365Util.isFrstRunIE = false;
            }

            // An empty domain from the lookup is taken as bad credentials. The run then returns
            // without adding a measure, and the next run retries the lookup.
            if(O365_domain==null || O365_domain.equals("")){
                O365_domain = this.util.getInitialDomain(this.domain_user,this.domain_password,domainUsr, domainPass, domainNam, prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);

                if(O365_domain.length() == 0){
                    String errMsg  ="SPOServiceTest - Please check the o365 credentials";
                    logToErrorFile("ERROR", entity, errMsg);
                    return;
                }
            }

            // Fetched on every run. A null, blank or "none" result ends the run with a log entry
            // and no measures.
            String graphDetails = this.util.getGraphDetails(this.domain_user,this.domain_password,domainUsr, domainPass, domainNam, prxyUsr, prxyPass, prxyHost, prxyPort, O365_domain);

            if(graphDetails==null || graphDetails.trim().length() <= 0  || graphDetails.trim().equalsIgnoreCase("none")){

                String errMsg  ="SPOServiceTest - MsGraph details not found for "+O365_domain;
                logToErrorFile("ERROR", entity, errMsg);
                return;
            }

            // Arguments in order: user, encoded password, proxy user, encoded proxy password, then
            // one '#'-joined block of duration, host:port, reportingName and status names, then
            // the Graph details. The quote after the script path pairs with the one opened in
            // power_cmnd.
            String powerScript = EgInstallInfo.getInstallDir() + "\\lib\\SPOServiceHealth.ps1\" " + this.domain_user + " " + O365Util.O365Encrypt(this.domain_password) + " " + this.prxyUsr + " " + O365Util.O365Encrypt(this.prxyPass) + " " + duration + "#" + this.prxyHost + ":" + this.prxyPort + "#" + this.reportingName + "#" + curStatusNames+" "+graphDetails;


            // The signed-script setting swaps in the copy under bin/PSSignedScripts with the same
            // arguments, and with no closing quote after the path.
            if (EgMainAgent.isPSSignedScriptEnabled) {
                powerScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOServiceHealth.ps1 " + this.domain_user + " " + O365Util.O365Encrypt(this.domain_password) + " " + this.prxyUsr + " " + O365Util.O365Encrypt(this.prxyPass) + " " + duration + "#" + this.prxyHost + ":" + this.prxyPort + "#" + this.reportingName+ "#" + curStatusNames+" "+graphDetails;
            }



            String power_cmnd = "powershell.exe \"" + powerScript;

            if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
                power_cmnd = runAs + " " + "\"-file " + powerScript + "\"";
            }

            // Element 0 is read as the output lines and element 1 as the error lines. Any null
            // result or other size ends the run with no measures.
            ArrayList respons = egUtil.getSyncExecOutputLinesForPSCommand(power_cmnd);

            if (respons != null && respons.size() == 2) {

                ArrayList response = (ArrayList) respons.get(1);

                // Any error line at all is logged, and the whole run then adds no measure and no
                // rows.
                if (response != null && response.size() > 0) {
                    logToErrorFile("Error:", entity, response.toString());
                } else {
                    ArrayList response_op = (ArrayList) respons.get(0);

                    // A record may span several output lines. Lines build up in fthrMsage until
                    // one ends with "##msage##", and that completes msage.
                    int decrCnt = 0;
                    String msage = "";
                    String fthrMsage = "";

                    if(response_op!=null && response_op.size() > 0){
                        int ind = 0;

                        // skip leading lines until the first incident/advisory record
                        for (int had = 0; had < response_op.size(); had++) {
                            String mesge = response_op.get(had).toString().trim();
                            if (mesge.startsWith("incident") || mesge.startsWith("advisory")) {
                                ind = had;
                                break;
                            }
                        }
                        if(ind==response_op.size())
                            ind=0;

                        for (int i = ind; i < response_op.size(); i++) {
                            String msege = response_op.get(i).toString().trim();

                            // Worked example: the lines "incident~!~a" then "b##msage##" produce
                            // msage "incident~!~ab". The pieces are joined with no separator
                            // between them.
                            if (msege.endsWith("##msage##")) {
                                msage = fthrMsage + msege.replace("##msage##", "");
                            } else {
                                fthrMsage = fthrMsage + msege;
                            }

                            // Each record needs at least 12 "~!~" tokens, because fields 1 and
                            // 3–11 are indexed. A shorter record throws, and the outer catch then
                            // abandons the whole run. A value of NOTOKSERVICE in field 1 sets
                            // decrCnt.
                            if (msage != "" && msage.startsWith("incident")) {
                                String outPutVal[] = myTokens(msage, "~!~");

                                if (outPutVal[1].trim().equalsIgnoreCase("NOTOKSERVICE"))
                                    decrCnt = 1;

                                // Blank fields become "-" so that every column of the row holds a
                                // value.
                                if (outPutVal[3].trim().isEmpty())
                                    outPutVal[3] = "-";
                                if (outPutVal[4].trim().isEmpty())
                                    outPutVal[4] = "-";
                                if (outPutVal[5].trim().isEmpty())
                                    outPutVal[5] = "-";
                                if (outPutVal[6].trim().isEmpty())
                                    outPutVal[6] = "-";
                                if (outPutVal[7].trim().isEmpty())
                                    outPutVal[7] = "-";
                                if (outPutVal[8].trim().isEmpty())
                                    outPutVal[8] = "-";
                                if (outPutVal[9].trim().isEmpty())
                                    outPutVal[9] = "-";
                                if (outPutVal[10].trim().isEmpty())
                                    outPutVal[10] = "-";
                                if (outPutVal[11].trim().isEmpty())
                                    outPutVal[11] = "-";

                                // Field 11 holds the free-text status. It is lowercased so that
                                // the marker searches below match any case.
                                String status = outPutVal[11].trim().toLowerCase();

                                String result = "";

                                // Worked example: "title: x user impact: y more info: z" gives
                                // userImpact "title: x. " and moreInfo "user impact: y", so result
                                // is "title: x. user impact: y ". Without a "title:" marker,
                                // result stays empty.
                                if (status.contains("title:")) {
                                    String userImpact = "";
                                    String moreInfo = "";
                                    String title = "";
                                    String etr = "";
                                    try {
                                        // Uses the last "title:" occurrence, so any earlier text
                                        // is dropped.
                                        title = status.substring(status.lastIndexOf("title:"));
                                        int userImpctIdx = 0;
                                        if (title.contains("user impact:")) {
                                            userImpctIdx = title.indexOf("user impact:");
                                            userImpact = title.substring(0, userImpctIdx).trim();
                                        }

                                        userImpact = userImpact + ". ";

                                        if (title.contains("more info:"))
                                            moreInfo = title.substring(userImpctIdx, title.indexOf("more info:")).trim();
                                        else if (title.contains("current status:"))
                                            moreInfo = title.substring(userImpctIdx, title.indexOf("current status:")).trim();

                                        result = userImpact + moreInfo + " ";

                                        if (title.contains("estimated time to resolve:") && title.contains("preliminary root cause:")) {
                                            etr = title.substring(title.indexOf("estimated time to resolve:"), title.indexOf("preliminary root cause:")).trim();
                                            result = result + etr + " ";
                                        }

                                        if (title.contains("next update by:")) {
                                            String nextTime = "";
                                            nextTime = title.substring(title.indexOf("next update by:")).trim();
                                            result = result + nextTime;
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        logToErrorFile("ERROR", entity,"Error Occured in EXOSrvcHlhTest " + ee.getMessage());
                                        result = title;
                                    }
                                }

                                // Row columns: fields 3–9, then the summary in place of field 11,
                                // then field 10. Resetting msage and fthrMsage lets the next
                                // record start fresh.
                                String finrstrng = outPutVal[3] + fieldSep + outPutVal[4] + fieldSep + outPutVal[5] + fieldSep + outPutVal[6] + fieldSep + outPutVal[7] + fieldSep + outPutVal[8] + fieldSep + outPutVal[9] + fieldSep + result + fieldSep + outPutVal[10];
                                servicInfoInc.add(finrstrng);
                                msage = "";
                                fthrMsage = "";
                            }

                            // Parsed exactly like an incident record, but the row goes to
                            // servicInfoMnc.
                            if (msage != "" && msage.startsWith("advisory")) {
                                String outPutVal[] = myTokens(msage, "~!~");

                                if (outPutVal[1].trim().equalsIgnoreCase("NOTOKSERVICE"))
                                    decrCnt = 1;

                                if (outPutVal[3].trim().isEmpty())
                                    outPutVal[3] = "-";
                                if (outPutVal[4].trim().isEmpty())
                                    outPutVal[4] = "-";
                                if (outPutVal[5].trim().isEmpty())
                                    outPutVal[5] = "-";
                                if (outPutVal[6].trim().isEmpty())
                                    outPutVal[6] = "-";
                                if (outPutVal[7].trim().isEmpty())
                                    outPutVal[7] = "-";
                                if (outPutVal[8].trim().isEmpty())
                                    outPutVal[8] = "-";
                                if (outPutVal[9].trim().isEmpty())
                                    outPutVal[9] = "-";
                                if (outPutVal[10].trim().isEmpty())
                                    outPutVal[10] = "-";
                                if (outPutVal[11].trim().isEmpty())
                                    outPutVal[11] = "-";

                                String status = outPutVal[11].trim().toLowerCase();

                                String result = "";

                                if (status.contains("title:")) {
                                    String userImpact = "";
                                    String moreInfo = "";
                                    String title = "";
                                    String etr = "";
                                    try {
                                        title = status.substring(status.lastIndexOf("title:"));
                                        int userImpctIdx = 0;
                                        if (title.contains("user impact:")) {
                                            userImpctIdx = title.indexOf("user impact:");
                                            userImpact = title.substring(0, userImpctIdx).trim();
                                        }

                                        userImpact = userImpact + ". ";

                                        if (title.contains("more info:"))
                                            moreInfo = title.substring(userImpctIdx, title.indexOf("more info:")).trim();
                                        else if (title.contains("current status:"))
                                            moreInfo = title.substring(userImpctIdx, title.indexOf("current status:")).trim();

                                        result = userImpact + moreInfo + " ";

                                        if (title.contains("estimated time to resolve:") && title.contains("preliminary root cause:")) {
                                            etr = title.substring(title.indexOf("estimated time to resolve:"), title.indexOf("preliminary root cause:")).trim();
                                            result = result + etr + " ";
                                        }

                                        if (title.contains("next update by:")) {
                                            String nextTime = "";
                                            nextTime = title.substring(title.indexOf("next update by:")).trim();
                                            result = result + nextTime;
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        logToErrorFile("ERROR", entity, "Error Occured in EXOSrvcHlhTest " + ee.getMessage());
                                        result = title;
                                    }
                                }

                                String finrstrng = outPutVal[3] + fieldSep + outPutVal[4] + fieldSep + outPutVal[5] + fieldSep + outPutVal[6] + fieldSep + outPutVal[7] + fieldSep + outPutVal[8] + fieldSep + outPutVal[9] + fieldSep + result + fieldSep + outPutVal[10];
                                servicInfoMnc.add(finrstrng);
                                msage = "";
                                fthrMsage = "";
                            }
                        }
                    }
                    // Measures are availability, incident count and advisory count. If either list
                    // holds rows, availability is 0.0, so 2 incidents and 0 advisories give [0.0,
                    // 2.0, 0.0]. Otherwise the measures are [1.0, 0.0, 0.0].
                    ArrayList values = new ArrayList();

                    if (servicInfoInc.size() > 0 || servicInfoMnc.size() > 0) {

                        values.add(new Double(0.0));
                        values.add(new Double(servicInfoInc.size()));
                        values.add(new Double(servicInfoMnc.size()));
                    } else {
                        values.add(new Double(1.0));
                        values.add(new Double(0.0));
                        values.add(new Double(0.0));
                    }
                    addNewMeasure(values);
                }
            } else
                return;

        }catch(Exception e){
            // Any exception, including a record too short to index, is logged and ends the run
            // with no measures, though rows already added stay in the lists.
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in SPOServiceTest " + e);
            return;
        }
    }

    /**
     * Free the test
     */
    @Override
    public void freeTest()
    { 
       // Fresh lists make the next computeMeasures start counting incidents and advisories from
       // zero.
       servicInfoInc = new ArrayList();
       servicInfoMnc= new ArrayList();
    }
    
    /**
     * Returns null for a null or empty string or separator. StringTokenizer treats each character
     * of seprtr as its own delimiter, so a lone "~" or "!" also splits, and back-to-back
     * delimiters give no empty token.
     */
    String[] myTokens(String inStr,String seprtr) {

        String outStr [] = null;
        if (inStr != null && inStr.length()>0 && seprtr != null && seprtr.length() > 0) {
            st = new StringTokenizer(inStr, seprtr);
            int cntr = st.countTokens();
            outStr = new String[cntr];
            for (int i = 0; i < cntr; i++) {
                outStr[i] = st.nextToken().trim();
                // Any token that is empty after trim is stored as "-".
                if (outStr[i].equals("") || outStr[i] == null || outStr[i].trim().length() == 0)
                    outStr[i] = "-";
            }
        }
        return outStr;
    }


}
