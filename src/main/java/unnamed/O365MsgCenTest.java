/*
 * Collects message-center entries for an Office 365 tenant by running a PowerShell script and
 * publishes counts per tag. The constructor reads credentials and proxy settings, replacing blank
 * optional values with defaults, and builds a runAs prefix for running under a domain account.
 * computeMeasures can apply an IE proxy script once per process, resolves and caches the tenant's
 * initial domain, fetches Graph details, and runs the script. It then pairs the "##DDLINE##"
 * prefixes with the "##msage##" message bodies, groups the parsed rows by tag in MessageCenter_DD,
 * and adds one count measure per tag plus a Summary total. freeTest empties the grouping map.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class O365MsgCenTest extends GenericTest {

    /**
     * Empty means the initial domain has not been resolved yet; computeMeasures fills it on first
     * success and reuses it afterward.
     */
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
    String proxyPrt ="";

    String runAs;
    /**
     * Static, so all instances share it; only the first constructor that finds it empty loads the
     * agent's separator.
     */
    public static String fieldSep = new String("");
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    /**
     * Maps each tag name to its list of DD lines; computeMeasures only adds to it, and only
     * freeTest resets it.
     */
    HashMap MessageCenter_DD = new HashMap();
    Hashtable MsgCmuntionsCmprng = new Hashtable();

    public O365MsgCenTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // To get agentless DD -set needAgentlessDD to true
        needAgentlessDD = true;
        O365_domain = "";
        if (fieldSep.length() == 0) {
        fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }
        O365_user = getValueForParam("O365_User_Name");
        password = getValueForParam("O365_Password");
        String temp = getValueForParam("Proxy_User_Name");
        // Each optional parameter keeps its "" default when the parameter is null or blank.
        if (temp!=null&&temp.trim().length()>0) {
            proxyUsr = temp;
        }
        temp = getValueForParam("Proxy_Password");
        if (temp!=null&&temp.trim().length()>0) {
            proxyPass = temp;
        }
        temp = getValueForParam("Domain_User_Name");
        if (temp!=null&&temp.trim().length()>0) {
            domainUser = temp;
        }
        temp = getValueForParam("Domain_Password");
        if (temp!=null&&temp.trim().length()>0) {
            domainPwd = temp;
        }
        temp = getValueForParam("Domain_Name");
        if (temp!=null&&temp.trim().length()>0) {
            domainName = temp;
        }
        temp = getValueForParam("Proxy_Host");
        if (temp!=null&&temp.trim().length()>0) {
            proxyHst = temp;
        }
        temp = getValueForParam("Proxy_Port");
        if (temp!=null&&temp.trim().length()>0) {
            proxyPrt = temp;
        }
        tenantName = getValueForParam("Tenant_Name");
        // Any blank value or "none" becomes "none"; any other value is trimmed.
        if (tenantName!=null&&tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none"))
            tenantName = tenantName.trim();
        else
            tenantName = "none";
     // Initialize runAs, it will be used across sample evaluation.
        runAs =  EgInstallInfo.getInstallDir() +  "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd)
                + " " + domainName + " powershell";
    }

    /* Start of overriden function */
    public void computeMeasures(Hashtable fromAgent) {
        // Whole minutes in the measure period; for example 300000 ms gives 5, and anything under
        // 60000 gives 0.
        int measureMinutes = 1 * ((int) measurePeriod / 1000 / 60);
        try{      
            HashSet tags = new HashSet();
            String scriptName = null;
            String cmd = null;
            ArrayList cmdOutput;
            
            // Runs only when neither proxy host nor port is "none" and the static flag is still
            // set; clearing the flag makes this happen once per process.
            if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
                scriptName = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" +  proxyPrt;
                cmd = "powershell.exe \"" + scriptName;
                    // The runAs wrapper is used unless the domain user, password or name equals
                    // "none".
                    if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
                        cmd = runAs +" \"-file "+scriptName+"\"";
                    } 
                    egUtil.getSyncExecOutputLinesForPSCommand(cmd);
                    O365Util.isFrstRunIE = false;
            }
            
            // Resolves the domain once; an empty result logs a credential error and ends the run
            // with no measures.
            if (O365_domain == null || O365_domain.equals("")) {
                O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr,
                        proxyPass, proxyHst, proxyPrt,tenantName);
                if(O365_domain.length() == 0) {
                    logToErrorFile("ERROR", entity, "O365MsgCenTest - Please check the o365 credentials");
                    return;
                }
            }
            // Fetched on every run; a null, blank or "none" result ends the run with no measures.
            String graphDetails = util.getGraphDetails(O365_user, password,  domainUser, domainPwd,
                    domainName, proxyUsr, proxyPass, proxyHst, proxyPrt,O365_domain);
            if(graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")) {
                logToErrorFile("ERROR", entity, "O365MsgCenTest - MsGraph details not found for " + O365_domain);
                return;
            }
            // Script arguments in order: user, encrypted password, proxy user, encrypted proxy
            // password, minutes#host:port, then the Graph details. Signed-script mode swaps in the
            // path under PSSignedScripts.
            scriptName = EgInstallInfo.getInstallDir()+"\\lib\\O365Msgcenter.ps1\" "+ O365_user+" "+ 
            O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+measureMinutes+"#"+proxyHst+":"+proxyPrt + " "+graphDetails;
            
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptName = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/O365Msgcenter.ps1 "+ O365_user+" "+ 
                        O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+measureMinutes+"#"+proxyHst+":"+proxyPrt + " "+graphDetails;
            }
            cmd = "powershell.exe \"" + scriptName;
            if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
                cmd = runAs +" \"-file "+scriptName+"\"";
            } 
            cmdOutput = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
            // Expects exactly two lists, standard output lines and error lines; any other shape
            // ends the run with no measures.
            if( cmdOutput != null && cmdOutput.size() == 2)
            {
                ArrayList errorOutput = (ArrayList) cmdOutput.get(1);
                if(errorOutput!=null&&errorOutput.size()>0){
                    logToErrorFile("ERROR",entity, "[O365MsgCenTest]: Error occured in powershell script"+ errorOutput);
                }
                cmdOutput = (ArrayList) cmdOutput.get(0);     
                // Empty output only logs here. Parsing continues and ends in the size mismatch
                // below, which reports Summary 0.
                if(cmdOutput == null || cmdOutput.size() == 0) {
                    logToErrorFile("ERROR",entity, "[O365MsgCenTest]: No O365message details found");
                }
            } else
            {
                return;
            }
           
            java.lang.String linetmp = "";
            ArrayList temp = new ArrayList(0);
            Iterator it= cmdOutput.iterator();
            String mesInfoPart = "";
            java.lang.String DDLINE="##DDLINE##";
            ArrayList msgList = new ArrayList();
            ArrayList prefixList =  new ArrayList();
            boolean msgBegin = false;
            StringBuffer linebuf = new StringBuffer();
            // Each message starts with a "##msage##" line; its DD prefix comes on a "##DDLINE##" line
            while (it.hasNext()){
                linetmp = (String)it.next();
                // The prefix skips the marker and one more character. Clearing linetmp keeps the
                // prefix line out of the current message text.
                if(linetmp.startsWith(DDLINE)){
                    prefixList.add(linetmp.substring(DDLINE.length()+1).trim());
                    linetmp="";
                }
                // A new marker saves the previous buffer only after the first marker has been
                // seen, so text before the first message is dropped.
                if(linetmp.startsWith("##msage##")){
                    if(msgBegin){
                        msgList.add(linebuf);
                    }else{
                        msgBegin = true;
                    }
                    linebuf = new StringBuffer();
                    linebuf.append(linetmp.substring("##msage##".length()+1).trim());
                    linetmp="";
                }
                // Continuation lines are appended with no separator between them.
                linebuf.append(linetmp);
            }
            
            // The last buffer is always added, so msgList never ends up empty.
            msgList.add(linebuf);
           
            // Prefixes and messages are paired by index; for example 3 of each give 3 combined
            // lines. Any count mismatch publishes Summary 0 and stops.
            if(msgList.size()== prefixList.size()){
                    for(int j =0;j < msgList.size();j++){
                        String linemsg = msgList.get(j).toString();
                        String pefix = (String)prefixList.get(j);
                        String line = pefix.concat(linemsg);
                        temp.add(line);
                    }
                }else{
                    ArrayList states =  new ArrayList();
                    states.add(new Double(0));
                    addNewMeasure("Summary",states);
                    return;
                }
           
            String tagName = "" , senderEml = "",recipientEml = "",sentTime = "",receivedTime = "",status = "",failedReason = "", tagStr = "" ,
                    order ="" , recevingHeaders = "", otherHeaders = "" ; 
            String sndreceiver = "";
            for(int i =0;i < temp.size();i++){
                String line = (String)temp.get(i);
                // Only lines that begin with "Messagecenter" are parsed. Fields 1 to 9 of the
                // "~!~" split must exist; field 10 is optional and defaults to "-" through the
                // caught exception.
                if(line.startsWith("Messagecenter")){
                    String splitLine[]=line.split("~!~");
                    tagStr= splitLine[0].trim();
                    tagName= splitLine[1].trim().isEmpty() ? "-" : splitLine[1].trim();
                    senderEml= splitLine[2].trim().isEmpty() ? "-" : splitLine[2].trim();
                    recipientEml= splitLine[3].trim().isEmpty() ? "-" : splitLine[3].trim();
                    sentTime = splitLine[4].trim().isEmpty() ? "-" : splitLine[4].trim();
                    receivedTime=splitLine[5].trim().isEmpty() ? "-" : splitLine[5].trim();
                    status=splitLine[6].trim().isEmpty() ? "-" : splitLine[6].trim();
                    failedReason=splitLine[7].trim().isEmpty() ? "-" : splitLine[7].trim();
                    order=splitLine[8].trim().isEmpty()? "-" : splitLine[8].trim();
                    recevingHeaders = splitLine[9].trim().isEmpty()? "-" : splitLine[9].trim();
                    String otherhead = "";
                    try {
                        otherhead = splitLine[10].trim();
                    }catch(ArrayIndexOutOfBoundsException ex) {
                        otherhead = "-";
                    }
                    otherHeaders = otherhead.isEmpty()? "-" : otherhead;
                    // Other-header text that starts with "<" gets "The " in front of it.
                    if(otherHeaders.startsWith("<")) 
                        otherHeaders = "The " +otherHeaders;
                    // The tag name, not the leading marker field, becomes the grouping key.
                    tagStr = tagName;
                    tags.add(tagName);
                    sndreceiver = senderEml + fieldSep + recipientEml;
                    // DD column order: sender, recipient, sent time, other headers, received time,
                    // status, reason, order, receiving headers.
                    String sndrcvr = sndreceiver + fieldSep + sentTime + fieldSep + otherHeaders + fieldSep + receivedTime+ fieldSep + 
                            status + fieldSep +  failedReason + fieldSep + order+ fieldSep + recevingHeaders;
                    if(MessageCenter_DD.containsKey(tagStr)){
                        ((ArrayList)MessageCenter_DD.get(tagStr)).add(sndrcvr);
                            }else{
                                ArrayList ddLines = new ArrayList();
                                ddLines.add(sndrcvr);
                                MessageCenter_DD.put(tagStr,ddLines);
                            }
                }           
            }
            
            ArrayList states;
            double ttlCnt = 0.0;
            // Publishes each tag's line count and a Summary total; for example tag A with 2 lines
            // and tag B with 1 give A 2, B 1 and Summary 3. Counts are read from MessageCenter_DD,
            // so they include lines kept from earlier runs until freeTest clears it.
            if (tags != null && tags.size() > 0) {
                java.lang.Double cnt = 0.0;
                Object obj = null;
                Iterator e = tags.iterator();
                while (e.hasNext()) {
                  cnt = 0.0;
                  obj = e.next();
                  String key = obj.toString().trim();
                  if (MessageCenter_DD.containsKey(key)) {
                      cnt = (double) ((ArrayList) MessageCenter_DD.get(key)).size();
                  }
                  states = new ArrayList();
                  states.add(new Double(cnt));
                  ttlCnt += cnt;
                  addNewMeasure(key, states);
                  }
              states = new ArrayList();
              states.add(new Double(ttlCnt));
              addNewMeasure("Summary",states);
            }
            else if (tags.size() == 0) {
                states = new ArrayList();
                states.add(new Double(0.0d));
                addNewMeasure("Summary", states);
            }
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in O365MsgCenTest ");
        }
    }
    
    /**
     * Replaces the grouping map so the next collection starts with no tags.
     */
    @Override
    public void freeTest() {
        //To free any resources once data collection is done
        //If you are running into any memory leak issues free resources here
        //(example if HashMap is used free it here)
        MessageCenter_DD   = new HashMap();
    }

}
