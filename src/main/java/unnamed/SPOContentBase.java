/*
 * Gathers SharePoint Online site and site-health lines by running a site-listing PowerShell script
 * on a throttled schedule, and provides parsing and formatting helpers for those lines. getResult
 * calls computeNow, which holds a lock shared by this class's instances and calls InvokeScripts no
 * more than about once per measure period per reportingName. InvokeScripts resolves and caches the
 * initial domain, runs the script, and sorts output lines by prefix into site and health lists. It
 * stores them in the static reportingHash under reportingName. getDiffDate, myTokens, replace and
 * roundTo are helpers for callers working with these values.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SPOContentBase extends GenericTest {

    /**
     * Maps reportingName to a Hashtable holding "SPOSiteTest" and "SPOSiteHealthCheckTest" lists;
     * static so instances with the same reportingName share results.
     */
    private static Hashtable reportingHash = new Hashtable();

    /**
     * A distinct String object, so this lock is separate from the one in SPOActvtyOperationsBase
     * even though the text is the same.
     */
    private static String syncFlag = new String("content");
    private static Hashtable htLastTime = new Hashtable();
    private static Hashtable htfirstTime = new Hashtable();
    private boolean firstTime = true;
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util o365util = O365Util.getInstance();
    StringTokenizer st;

    String spoDomainUser = "";
    String spoDomainPasswrd = "";
    String spoDomainName = "";
    String domainUsr = "";
    String domainPass = "";
    String domainNam = "";
    String prxyHost = "";
    String prxyPort = "";
    String prxyUsr = "";
    String prxyPass = "";
    String runAs = "";

    public SPOContentBase(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        spoDomainName = "";
        
        // The O365 parameter is used when not null; otherwise the legacy SPO parameter is read,
        // and the password follows the same rule.
        String paramSpoDomainUser = getValueForParam("O365_User_Name");
        if (paramSpoDomainUser != null) {
          spoDomainUser = paramSpoDomainUser;
        } else {
          spoDomainUser = getValueForParam("SPO_domain_user");
        }
        String paramSpoDomainPasswrd = getValueForParam("O365_Password");
        if (paramSpoDomainPasswrd != null) {
          spoDomainPasswrd = paramSpoDomainPasswrd;
        } else {
          spoDomainPasswrd = getValueForParam("SPO_domain_password");
        }
        domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");

        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        prxyUsr = getValueForParam("Proxy_User_Name");
        prxyPass = getValueForParam("Proxy_Password");
        
        // Prefix for running PowerShell as the domain account with the password encrypted by
        // EgCrypt.oldencrypt; used only when all three domain values are not "none".
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "
                + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " "
                + domainNam + " powershell";
    }

    /**
     * Same throttle as the activity class: the first call per reportingName runs at once, and
     * later ones run after 90% of measurePeriod, e.g. 270000 of 300000 ms. The time is recorded
     * before the run, so a failed run still resets the wait.
     */
    public void computeNow() {
        Long tmpTime = null;
        Boolean tmpFirst = null;
        long cst = 0;
        synchronized (syncFlag) {
            long currentTime = System.currentTimeMillis();
            try {
                tmpTime = (Long) htLastTime.get(reportingName);
                tmpFirst = ((Boolean) htfirstTime.get(reportingName));
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("ERROR", entity,
                        "Error Occured in reportingHostTime");
            }
            if (tmpTime != null) {
                cst = tmpTime.longValue();
            }
            long difference = 0;
            if (!(tmpFirst == null))
                this.firstTime = tmpFirst.booleanValue();
            difference = currentTime - cst;

            if (firstTime) {
                htLastTime.put(reportingName, new Long(currentTime));
                InvokeScripts();
                htfirstTime.put(reportingName, new Boolean(false));
            } else if (difference >= (0.9 * measurePeriod)) {
                htLastTime.put(reportingName, new Long(currentTime));
                InvokeScripts();
            }
        }

    }

    /**
     * Builds fresh lists on every run. Once the domain is resolved, the entry for reportingName is
     * always replaced, even with empty lists when the script gives no usable output.
     */
    private void InvokeScripts() {
        Hashtable sitMap = new Hashtable();
        ArrayList pathList = new ArrayList();
        ArrayList siteList = new ArrayList();
        try {
            // The IE proxy script runs at most once per process, shared through the static
            // O365Util.isFrstRunIE flag.
            if (!prxyHost.equalsIgnoreCase("none")
                    && !prxyPort.equalsIgnoreCase("none")) {
                if (O365Util.isFrstRunIE) {
                    String scriptPath = EgInstallInfo.getInstallDir()
                            + "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost
                            + ":" + prxyPort;
                    String command = "powershell.exe \"" + scriptPath;
                    if (!domainUsr.equalsIgnoreCase("none")
                            && !domainPass.equalsIgnoreCase("none")
                            && !domainNam.equalsIgnoreCase("none")) {
                        command = runAs + " \"-file " + scriptPath + "\"";
                    }
                    egUtil.getExecOutputLinesFromeGRunas(command);
                    O365Util.isFrstRunIE = false;
                }
            }

            // The lookup repeats only while the cached domain is empty. An empty result logs and
            // returns before reportingHash is touched.
            if (spoDomainName == null || spoDomainName.equals("")) {
                spoDomainName = o365util.getInitialDomain(spoDomainUser, spoDomainPasswrd, domainUsr, domainPass,
                                                    domainNam,prxyUsr,prxyPass,prxyHost,
                                                    prxyPort);
                if(spoDomainName.length() == 0)
               {
                    logToErrorFile("ERROR", entity, "SPOContentBase - Please check the o365 credentials");
                    return;                    
               }
            }
            // Space-separated arguments: domain, user, encrypted password, proxy user and
            // encrypted proxy password joined by '#', and host:port.
            String scriptPath = EgInstallInfo.getInstallDir()
                    + "/lib/SPOGetSites.ps1" + " " + spoDomainName + " "
                    + spoDomainUser + " " + O365Util.O365Encrypt(spoDomainPasswrd) + " " + prxyUsr + "#"
                    + O365Util.O365Encrypt(prxyPass) + " " + prxyHost + ":" + prxyPort;
            
            if(EgMainAgent.isPSSignedScriptEnabled) {		
                scriptPath = EgInstallInfo.getInstallDir()
                    + "/bin/PSSignedScripts/lib/SPOGetSites.ps1" + " " + spoDomainName + " "
                    + spoDomainUser + " " + O365Util.O365Encrypt(spoDomainPasswrd) + " " + prxyUsr + "#"
                    + O365Util.O365Encrypt(prxyPass) + " " + prxyHost + ":" + prxyPort;
            }
            String command = "powershell.exe \"" + scriptPath;
            if (!domainUsr.equalsIgnoreCase("none")
                    && !domainPass.equalsIgnoreCase("none")
                    && !domainNam.equalsIgnoreCase("none")) {
                command = runAs + " \"-file " + scriptPath + "\"";
            }
            ArrayList al = egUtil.getExecOutputLinesFromeGRunas(command);

            // Index 0 holds stdout lines and index 1 stderr lines; stderr is logged but does not
            // stop stdout from being parsed.
            if (al != null && al.size() == 2) {
                ArrayList errStr = (ArrayList) al.get(1);
                if (errStr != null && errStr.size() > 0)
                    logToErrorFile("Error:", entity, errStr.toString());

                ArrayList strResLst = (ArrayList) al.get(0);
                if (strResLst != null && strResLst.size() > 0) {
                    for (int i = 0; i < strResLst.size(); i++) {
                        // Lines are trimmed before the prefix test. Site and extension lines go to
                        // siteList, health lines to pathList, and all others are dropped.
                        String line = strResLst.get(i).toString().trim();

                        if (line.startsWith("SpoSiteME~")
                                || line.startsWith("ExtCount~")
                                || line.startsWith("ExtDD~")) {
                            siteList.add(line);
                        } else if (line.startsWith("SpoHealthME~")
                                || line.startsWith("SpoHealthDD~")) {
                            pathList.add(line);
                        }
                    }
                }
            }
            sitMap.put("SPOSiteTest", siteList);
            sitMap.put("SPOSiteHealthCheckTest", pathList);
            reportingHash.put(reportingName, sitMap);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in SPOContentBase -- " + e);
        }
    }

    /**
     * May trigger a run through computeNow, then returns the cached list for strText. It returns
     * null if nothing is stored or the key is unknown.
     */
    public ArrayList getResult(String strText) {
        ArrayList l = null;
        computeNow();
        Hashtable decHashobj = (Hashtable) reportingHash.get(reportingName);
        if (decHashobj != null && decHashobj.size() != 0) {
            l = (ArrayList) decHashobj.get(strText);
        }
        return l;
    }

    /**
     * Returns whole days from the given timestamp to now, or 0 after logging when parsing fails.
     * The input is read month first, with '-' checked before '.' and '/' as the default. The
     * parsed time is reformatted day first in UTC, and the current time goes through the same
     * format, so both are compared on one clock.
     */
    public double getDiffDate(String str) {
        double days = 0;
        SimpleDateFormat sdtf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        SimpleDateFormat sdtfAH = new SimpleDateFormat(
                "MM/dd/yyyy hh:mm:ss");

        try {
            if (str.contains("-"))
                sdtfAH = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
            else if (str.contains("."))
                sdtfAH = new SimpleDateFormat("MM.dd.yyyy hh:mm:ss");

            sdtf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dt11 = sdtf.format(sdtfAH.parse(str));
            String dt33 = sdtf.format(new Date());
            Date dt1 = sdtf.parse(dt11.toString());

            Date dt33The = sdtf.parse(dt33.toString());
            long diff = dt33The.getTime() - dt1.getTime();
            // Truncates toward zero: a 47-hour difference gives 1, and a timestamp in the future
            // gives 0 or a negative count.
            days = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (Exception ed) {
            ed.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in SPOContentBase -- "
                    + ed);
        }
        return days;

    }

    /**
     * Returns null when text or delim is null or empty. StringTokenizer skips empty tokens and
     * whitespace-only tokens become "-", so "a,, ,b" with "," gives a, -, b. This reuses the
     * instance field st.
     */
    String[] myTokens(String text, String delim) {
        String[] vals = null;
        if (text != null && text.length() > 0 && delim != null
                && delim.length() > 0) {
            st = new StringTokenizer(text, delim);
            int ind = st.countTokens();
            vals = new String[ind];
            for (int i = 0; i < ind; i++) {
                vals[i] = st.nextToken().trim();
                if (vals[i].equals("") || vals[i] == null
                        || vals[i].trim().length() == 0) {
                    vals[i] = "-";
                }
            }
        }
        return vals;
    }

    /**
     * Replaces every non-overlapping occurrence left to right, e.g. ("a.b.c", ".", "-") gives
     * "a-b-c". substr must be non-empty, because indexOf of an empty string is always 0 and the
     * loop would not advance.
     */
    String replace(String source, String substr, String replacement) {
        StringBuffer returnVal = new StringBuffer();
        String remain = source;
        while (remain.indexOf(substr) > -1) {
            int index = remain.indexOf(substr);
            returnVal.append(remain.substring(0, index) + replacement);
            remain = remain.substring(index + substr.length(), remain.length());
        }

        if (remain.length() > 0)
            returnVal.append(remain);

        return returnVal.toString();
    }

    /**
     * Scales by 10^precision, rounds half up with Math.round and scales back. For example, 1.2345
     * with precision 2 becomes 123.45, then 123, then 1.23. A negative precision throws
     * IllegalArgumentException.
     */
    public double roundTo(double value, int precision) {
        if (precision < 0)
            throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, precision);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
