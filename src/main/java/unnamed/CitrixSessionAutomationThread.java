/*
 * Scans the user sessions reported by a session query and applies the configured automatic actions
 * to idle and disconnected sessions, on a thread of its own. run() sets curThreadStatus to
 * RUNNING, calls performAutomation, stores the returned map in automtnClnupDetails, then sets
 * COMPLETED, so a caller can poll the status and then read the map. performAutomation parses each
 * session line and converts its idle column with getIdleTimeInMins. Depending on flags in the
 * shared CtxXcXASessionTest, it runs logoff.exe, a memory-trim PowerShell script inside the
 * session, or a priority-lowering script. Output and error lines are kept in separate lists for
 * idle and disconnected actions, and class-level maps on CtxXcXASessionTest record which sessions
 * and users were already acted on.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Each instance keeps its own showMgrTimeHash, so the first-seen times it records last only as
 * long as the same instance is reused for more runs.
 */
class  CitrixSessionAutomationThread extends Thread {
    private static final String className = "CitrixSessionAutomationThread";
    /**
     * Both debug flags stay false until the constructor copies in its arguments, so logging inside
     * the constructor reads the parameters instead.
     */
    private boolean isDebug = false;
    private boolean isDebug_methodEntryExit = false;
    private CtxXcXASessionTest  ctrxSessionTest = null;
    /**
     * Maps "username~sessionName~sessionId" to the time this instance first saw that session; it
     * is only filled when showMgrTime is on.
     */
    private Hashtable showMgrTimeHash = new Hashtable();
    private com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    /**
     * Used as the lookup key for EgLangInfo.getAgentCommandSearch, which supplies the header and
     * state words that the parser matches.
     */
    private String cmd = "query user";
    /**
     * These four search words are filled at the start of each performAutomation call and are read
     * throughout the line parsing.
     */
    private String searchUsername=null;
    private String searchSessionname=null;
    private String searchActive=null;
    private String searchDisc=null;
    /**
     * Null until run() starts, then RUNNING, and COMPLETED only after automtnClnupDetails has been
     * replaced by the result.
     */
    String curThreadStatus = null;
    /**
     * Holds an empty map until run() finishes; after that it holds the map built by
     * performAutomation, which is empty if that method hit an exception.
     */
    Map automtnClnupDetails = new HashMap();
    /**
     * Captured once at construction through getName(), so a later setName on the thread does not
     * change the name shown in the logs.
     */
    private String threadName = this.getName();

    
    
    public CitrixSessionAutomationThread(CtxXcXASessionTest ctrxSesnTest, boolean isDebug, boolean isDebug_methodEntryExit){

        String methodName = "CitrixSessionAutomationThread";
        // The parameters are tested here rather than the fields, because the fields are assigned
        // only below.
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName,"Entered",null);
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"Entered",null);
        }
        if(isDebug) logForDebug("DEBUG", className ,methodName+ " , Thread Name : " + this.threadName,"ctrxSesnTest: "+ctrxSesnTest+" ,isDebug: "+isDebug+" ,isDebug_methodEntryExit: "+isDebug_methodEntryExit,null);
        this.ctrxSessionTest = ctrxSesnTest;
        this.isDebug = isDebug;
        this.isDebug_methodEntryExit = isDebug_methodEntryExit;
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName +  " , Thread Name : " + this.threadName,"Exited",null);
            logForDebug("DEBUG", className ,methodName,"Exited",null);
        }
    }
    
    public void run(){

        String methodName = "run";
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName,"Entered",null);
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"Entered",null);
        }
        // The status is set to COMPLETED only after the result map is assigned, so a poller that
        // sees COMPLETED finds the final details.
        this.curThreadStatus = "RUNNING";
        this.automtnClnupDetails = performAutomation();
        this.curThreadStatus = "COMPLETED";
        if(isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"automtnClnupDetails: "+this.automtnClnupDetails,null);
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName +  " , Thread Name : " + this.threadName,"Exited",null);
            logForDebug("DEBUG", className ,methodName,"Exited",null);
        }
    }
    
    /**
     * Returns a map with the keys outStrmOfIdleSsnActns, outStrmOfDisconSsnActns,
     * errStrmOfIdleSsnActns, errStrmOfDisconSsnActns and automationstatus. All of these are put at
     * the end of the try block, so any exception leaves the map empty.
     */
    private HashMap performAutomation(){

        String methodName = "performAutomation";
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName,"Entered",null);
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"Entered",null);
        }
        HashMap cleanedUpDetails = new HashMap();
        try{
            ArrayList outStrmOfIdleSsnActns = new ArrayList();
            ArrayList outStrmOfDisconSsnActns = new ArrayList();
            ArrayList errStrmOfIdleSsnActns = new ArrayList();
            ArrayList errStrmOfDisconSsnActns = new ArrayList();
            String automationStatus = "";
            // These are the localized words the parser compares against: the header columns and
            // the Active and Disc state names.
            searchUsername=EgLangInfo.getAgentCommandSearch(cmd, "USERNAME");
            searchSessionname=EgLangInfo.getAgentCommandSearch(cmd, "SESSIONNAME");
            searchActive=EgLangInfo.getAgentCommandSearch(cmd, "Active");
            searchDisc=EgLangInfo.getAgentCommandSearch(cmd, "Disc");
            EgUtilities util = EgUtilities.createInstance();
            EgCtxUsers egCtxUsrs = new EgCtxUsers();
            // execute() must run before getLines(), which returns the captured output lines of the
            // user query.
            egCtxUsrs.execute();
            ArrayList userList = egCtxUsrs.getLines() ;
            if(this.isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"userList: "+userList,null);
            if((userList != null)&&(userList.size()>0)){
                String username = null;
                String sessnId = null;
                String state = null;
                String idleTimeVal = null;
                String logon = null;
                String sessionName = null;
                String curntLine = null;
                StringTokenizer strTknzr = null;
                int numberOfTokns = 0;
                boolean includeSessionName = false;
                for(int incrmnt = 0;incrmnt < userList.size();incrmnt++){
                    curntLine = ((String)userList.get(incrmnt)).trim();
                    if(this.isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"curntLine: "+curntLine,null);
                    // A header line is skipped. If it names the session-name column,
                    // includeSessionName stays true for the lines that follow.
                    if(curntLine.startsWith(this.searchUsername)){
                        if(curntLine.indexOf(this.searchSessionname) >= 0){
                            includeSessionName  = true;
                        }
                        continue;
                    }
                    // Lines whose lowercase text contains "rdp-tcp#" after the first character are
                    // skipped entirely.
                    if(curntLine.toLowerCase().indexOf("rdp-tcp#") > 0){
                        continue;
                    }
                    strTknzr = new StringTokenizer(curntLine);
                    numberOfTokns = strTknzr.countTokens() ;
                    username = strTknzr.nextToken();
                    // When the header has no session-name column and the line has no '#', no token
                    // is consumed and the session name is NONE.
                    if((!includeSessionName)&&(curntLine.indexOf("#") == -1)){
                        sessionName = "NONE";
                    }
                    else{
                        // A logon time ending in AM or PM adds one token, so the full column count
                        // is 7 instead of 6. For example, "user sess id Active idle date time AM"
                        // has 8 tokens, more than 7, so "sess" is taken as the session name. With
                        // 7 or fewer tokens the session-name column is blank and NONE is used.
                        int refTknCnt = 7;
                        if((!curntLine.toLowerCase().endsWith("am"))&&(!curntLine.toLowerCase().endsWith("pm")))refTknCnt = 6;
                        sessionName =  (numberOfTokns <= refTknCnt)?"NONE":strTknzr.nextToken();
                    }
                    // A leading '>' on the first token is removed so the user name can be matched
                    // in priorityChangedUsers and in the script arguments.
                    if(username.startsWith(">")){
                        username = username.substring(1);
                        username = username.trim();
                    }
                    // After the user and optional session name, at least five tokens must remain:
                    // id, state, idle time, logon date and time. A sixth token is joined to the
                    // time. Shorter lines are ignored.
                    if(strTknzr.countTokens() >= 5){
                        sessnId   = strTknzr.nextToken();
                        state     = strTknzr.nextToken();
                        idleTimeVal   = strTknzr.nextToken();
                        logon     = strTknzr.nextToken();
                        String timeStr = strTknzr.nextToken();
                        if(strTknzr.hasMoreTokens()) timeStr = timeStr + " " + strTknzr.nextToken();
                        String ssnDetails = username+ '~' +sessionName + '~' +sessnId;
                        // With showMgrTime on, the logon value reported is the time this instance
                        // first saw the session, not the value in the query output.
                        if(this.ctrxSessionTest.showMgrTime){
                             if(!this.showMgrTimeHash.containsKey(ssnDetails)){
                                   logon = this.dateInfo.egetDateUS();
                                   this.showMgrTimeHash.put(ssnDetails,logon);
                             }
                             else{
                                   logon = (String)this.showMgrTimeHash.get(ssnDetails);
                            }
                        }
                        if(this.isDebug)
                            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"username: "+username+" , "+
                                                                                                                "sessnId: "+sessnId+" , "+
                                                                                                                "state: "+state+" , "+
                                                                                                                "idleTimeVal: "+idleTimeVal+" , "+
                                                                                                                "logon: "+logon,null);
                        // Parsing still happens when both automations are off, but no command is
                        // built or run.
                        if((this.ctrxSessionTest.isAutomatedActionOnIdleSessions)||(this.ctrxSessionTest.isAutomatedActionOnDiscSession)){
                            int idleTime = 0;
                            idleTime = getIdleTimeInMins(idleTimeVal);
                            // Logoff needs all of the following: disconnected-session automation
                            // on, an action of exactly "Logoff", a state matching the localized
                            // Disc word (ignoring case), and idle minutes at or above
                            // discSessionTimeoutInMin. For example, with a timeout of 60, an idle
                            // value of "1:05" gives 65, so logoff runs.
                            if((this.ctrxSessionTest.isAutomatedActionOnDiscSession)&&(this.ctrxSessionTest.disconnSessionActions.equals("Logoff"))&&(state.equalsIgnoreCase(this.searchDisc))&&(idleTime >= this.ctrxSessionTest.discSessionTimeoutInMin)){
                                String commandToExecute = "logoff.exe /V "+sessnId;
                                ArrayList cmdOutput = util.getExecOutputLines(commandToExecute);
                                if(this.isDebug){
                                    logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"commandToExecute: "+commandToExecute,null);
                                    logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"cmdOutput: "+cmdOutput,null);
                                }
                                // The result is used only when it is a two-element list of stdout
                                // lines and stderr lines; any other shape adds nothing to the
                                // lists.
                                if((cmdOutput != null)&&(cmdOutput.size() == 2)){
                                    ArrayList outStrm = (ArrayList)cmdOutput.get(0);
                                    ArrayList errStrm = (ArrayList)cmdOutput.get(1);
                                    if((outStrm != null)&&(outStrm.size() > 0)){
                                        outStrmOfDisconSsnActns.addAll(outStrm);
                                    }
                                    if((errStrm != null)&&(errStrm.size() > 0)){
                                        errStrmOfDisconSsnActns.addAll(errStrm);
                                    }
                                }
                            }
                            // Memory is trimmed at most once per session id while that id stays in
                            // memoryChngdUsrSsns. It also needs idle automation on, an action
                            // containing "Reduce", an Active state, and idle minutes at or above
                            // idleSsnTimeoutInMin.
                            if((CtxXcXASessionTest.memoryChngdUsrSsns.get(sessnId) == null)&&(this.ctrxSessionTest.isAutomatedActionOnIdleSessions)&&(this.ctrxSessionTest.idleSessionActions.indexOf("Reduce")>-1)&&(state.equalsIgnoreCase(this.searchActive))&&(idleTime >= this.ctrxSessionTest.idleSsnTimeoutInMin)){
                                // When processesToIgnore is anything other than "none" (compared
                                // ignoring case), it is passed in single quotes as
                                // -excludedProcesses.
                                String memoryCommand = EgInstallInfo.getInstallDir()+"/lib/"+"reduceMemory.ps1"+
                                                       " -trimToMB "+this.ctrxSessionTest.maxWorkingSetInMB+" -id "+sessnId;
                                if(!"none".equalsIgnoreCase(this.ctrxSessionTest.processesToIgnore)){
                                    memoryCommand = EgInstallInfo.getInstallDir()+"/lib/"+"reduceMemory.ps1"+" -trimToMB "+this.ctrxSessionTest.maxWorkingSetInMB+" -id "+sessnId+" -excludedProcesses '"+this.ctrxSessionTest.processesToIgnore + "'";
                                }
                                String psExecPolicy = "ByPass";
                                // With signed scripts enabled, the script comes from the
                                // PSSignedScripts folder and runs under RemoteSigned instead of
                                // ByPass.
                                if(EgMainAgent.isPSSignedScriptEnabled){
                                    psExecPolicy = "RemoteSigned";
                                    memoryCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/"+"reduceMemory.ps1"+
                                                    " -trimToMB "+this.ctrxSessionTest.maxWorkingSetInMB+" -id "+sessnId;
                                    if(!"none".equalsIgnoreCase(this.ctrxSessionTest.processesToIgnore)){
                                        memoryCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/"+"reduceMemory.ps1"+" -trimToMB "+this.ctrxSessionTest.maxWorkingSetInMB+" -id "+sessnId+" -excludedProcesses '"+this.ctrxSessionTest.processesToIgnore + "'";
                                    }
                                }
                                // The PowerShell command is wrapped in double quotes and run
                                // inside the target session through RunCmdInSession.exe with the
                                // session id.
                                String runCmdinSession = EgInstallInfo.getInstallDir()+"/lib/RunCmdInSession.exe 1 "+sessnId+" powershell.exe -InputFormat none -ExecutionPolicy "+psExecPolicy+" -command ";
                                memoryCommand = runCmdinSession+"\""+memoryCommand+"\"";
                                ArrayList pssOutput = util.getExecOutputLines(memoryCommand);
                                if(this.isDebug){
                                    logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"memoryCommand: "+memoryCommand,null);
                                    logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"pssOutput: "+pssOutput,null);
                                }
                                if((pssOutput != null)&&(pssOutput.size() == 2)){
                                    // Lines starting with "failed" or "no process" are moved to
                                    // the error list before merging. The session is recorded only
                                    // when a two-part result comes back, so a null result leaves
                                    // it eligible on the next run.
                                    pssOutput = this.getCtgrzdPssOutpt(pssOutput);
                                    if((pssOutput != null)&&(pssOutput.size() == 2)){
                                        ArrayList outStrm = (ArrayList)pssOutput.get(0);
                                        ArrayList errStrm = (ArrayList)pssOutput.get(1);
                                        if((outStrm != null)&&(outStrm.size() > 0)){
                                            outStrmOfIdleSsnActns.addAll(outStrm);
                                        }
                                        if((errStrm != null)&&(errStrm.size() > 0)){
                                            errStrmOfIdleSsnActns.addAll(errStrm);
                                        }
                                        CtxXcXASessionTest.memoryChngdUsrSsns.put(sessnId,sessnId);
                                    }
                                }
                            }
                            // Once an Active session's idle time drops below the timeout, its
                            // entry is removed, so it can be trimmed again after its next idle
                            // period.
                            if((idleTime < this.ctrxSessionTest.idleSsnTimeoutInMin)&&(state.equalsIgnoreCase(this.searchActive))&&(CtxXcXASessionTest.memoryChngdUsrSsns.get(sessnId)!=null)){
                                CtxXcXASessionTest.memoryChngdUsrSsns.remove(sessnId);
                            }
                            // Priority changes are tracked per user name, not per session, so once
                            // a user is recorded in priorityChangedUsers, none of that user's
                            // sessions qualify again. The action applies to an Active session
                            // under the idle rule, or a Disc session under the disconnected rule,
                            // when the matching action list contains "Change".
                            if((CtxXcXASessionTest.priorityChangedUsers.get(username)==null)&&((this.ctrxSessionTest.isAutomatedActionOnIdleSessions&&(state.equalsIgnoreCase(this.searchActive))&&(this.ctrxSessionTest.idleSessionActions.indexOf("Change")>-1)&&(idleTime >= this.ctrxSessionTest.idleSsnTimeoutInMin))||
                                                                                                                                     (this.ctrxSessionTest.isAutomatedActionOnDiscSession&&(state.equalsIgnoreCase(this.searchDisc))&&(this.ctrxSessionTest.disconnSessionActions.indexOf("Change")>-1)&&(idleTime >= this.ctrxSessionTest.discSessionTimeoutInMin)))){
                                // The computed idle minutes are passed to the script, and an
                                // ignore list other than "none" is appended as -ProcessesToIgnore.
                                String commandToExecute = EgInstallInfo.getInstallDir()+"/lib/"+"reducePriority.ps1"+
                                                          " -SessionID "+sessnId+" -UserName "+username+" -SessionState Active -idleTimeInMinutes "+idleTime+
                                                          " -PriorityToChange BelowNormal";
                                if(!"none".equalsIgnoreCase(this.ctrxSessionTest.processesToIgnore)){
                                    commandToExecute = EgInstallInfo.getInstallDir()+"/lib/"+"reducePriority.ps1"+
                                                       " -SessionID "+sessnId+" -UserName "+username+" -SessionState Active -idleTimeInMinutes "+idleTime+
                                                       " -PriorityToChange BelowNormal -ProcessesToIgnore '"+this.ctrxSessionTest.processesToIgnore+"'";
                                }
                                if(EgMainAgent.isPSSignedScriptEnabled){
                                    commandToExecute = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/"+"reducePriority.ps1"+
                                                       " -SessionID "+sessnId+" -UserName "+username+" -SessionState Active -idleTimeInMinutes "+idleTime+
                                                       " -PriorityToChange BelowNormal";
                                     if(!"none".equalsIgnoreCase(this.ctrxSessionTest.processesToIgnore)){
                                         commandToExecute = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/"+"reducePriority.ps1"+
                                                            " -SessionID "+sessnId+" -UserName "+username+" -SessionState Active -idleTimeInMinutes "+idleTime+
                                                            " -PriorityToChange BelowNormal -ProcessesToIgnore '"+this.ctrxSessionTest.processesToIgnore+"'";
                                     }
                                }
                                // This call uses the PowerShell-specific exec helper and expects
                                // the same two-part stdout and stderr result.
                                ArrayList pssOutput = util.getExecOutputLinesForPSCommand(commandToExecute);
                                if(this.isDebug){
                                    logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"commandToExecute: "+commandToExecute,null);
                                    logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"pssOutput: "+pssOutput,null);
                                }
                                if((pssOutput != null)&&(pssOutput.size() == 2)){
                                    ArrayList outStrm = (ArrayList)pssOutput.get(0);
                                    ArrayList errStrm = (ArrayList)pssOutput.get(1);
                                    if((outStrm != null)&&(outStrm.size() > 0)){
                                        // Lines go to the disconnected lists only when the state
                                        // equals the Disc word exactly, including case; otherwise
                                        // they go to the idle lists.
                                        if(state.equals(this.searchDisc)){
                                            outStrmOfDisconSsnActns.addAll(outStrm);
                                        }
                                        else{
                                            outStrmOfIdleSsnActns.addAll(outStrm);
                                        }
                                    }
                                    if((errStrm != null)&&(errStrm.size() > 0)){
                                        if(state.equals(this.searchDisc)){
                                            errStrmOfDisconSsnActns.addAll(errStrm);
                                        }
                                        else{
                                            errStrmOfIdleSsnActns.addAll(errStrm);
                                        }
                                    }
                                    // The user is recorded whenever a two-part result comes back,
                                    // even if that result contains error lines.
                                    CtxXcXASessionTest.priorityChangedUsers.put(username,username);
                                }
                            }
                        }
                    }
                }
            }
            // An empty result gets a placeholder line, so the idle output list is never empty when
            // the try block finishes.
            if((outStrmOfIdleSsnActns.size() == 0)&&(errStrmOfIdleSsnActns.size() == 0)){
                if(this.ctrxSessionTest.isAutomatedActionOnIdleSessions){
                    outStrmOfIdleSsnActns.add("No user sessions crossed the configured time limit.");
                }
                else{
                    outStrmOfIdleSsnActns.add("Idle session action is not enabled.");
                }
            }
            if((outStrmOfDisconSsnActns.size() == 0)&&(errStrmOfDisconSsnActns.size() == 0)){
                if(this.ctrxSessionTest.isAutomatedActionOnDiscSession){
                    outStrmOfDisconSsnActns.add("No user sessions crossed the configured time limit.");
                }
                else{
                    outStrmOfDisconSsnActns.add("Disconnected session action is not enabled.");
                }
            }
            // A single error line in either group makes the overall status FAILED, even if other
            // actions succeeded.
            if((errStrmOfIdleSsnActns.size() > 0)||(errStrmOfDisconSsnActns.size() > 0)){
                automationStatus = "FAILED";
            }
            else{
                automationStatus = "COMPLETED";
            }
            cleanedUpDetails.put("outStrmOfIdleSsnActns",outStrmOfIdleSsnActns);
            cleanedUpDetails.put("outStrmOfDisconSsnActns",outStrmOfDisconSsnActns);
            cleanedUpDetails.put("errStrmOfIdleSsnActns",errStrmOfIdleSsnActns);
            cleanedUpDetails.put("errStrmOfDisconSsnActns",errStrmOfDisconSsnActns);
            cleanedUpDetails.put("automationstatus",automationStatus);
        }
        catch(Exception e){
            if(this.isDebug) logForDebug("EXCEPTION", className ,methodName + " , Thread Name : " + this.threadName,e.getMessage(),e);
        }
        if(this.isDebug){
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"CtxXcXASessionTest.priorityChangedUsers: "+CtxXcXASessionTest.priorityChangedUsers,null);
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"CtxXcXASessionTest.memoryChngdUsrSsns: "+CtxXcXASessionTest.memoryChngdUsrSsns,null);
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"cleanedUpDetails: "+cleanedUpDetails,null);
        }
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName +  " , Thread Name : " + this.threadName,"Exited",null);
            logForDebug("DEBUG", className ,methodName,"Exited",null);
        }
        return cleanedUpDetails;
    }
    
    /**
     * Converts query idle text to minutes. "1+02:30" gives 1440 + 120 + 30 = 1590, "2:15" gives
     * 135, "45" gives 45, and any value containing "." or equal to "none" gives 0. A parse failure
     * is caught, and the result stays 0 because it is assigned only after the whole expression is
     * computed.
     */
    private int getIdleTimeInMins(String idleTimeVal){

        String methodName = "getIdleTimeInMins";
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName,"Entered",null);
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"Entered",null);
        }
        if(this.isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"idleTimeVal: "+idleTimeVal,null);
        int idleTimeInMins = 0;
        try{
            // The "." form is treated as no idle time at all, as is "none".
            if((idleTimeVal.indexOf(".") > -1)||(idleTimeVal.equalsIgnoreCase("none"))){
                idleTimeInMins = 0;
            }
            else{
                if(idleTimeVal.indexOf("+") > -1){
                    // This will be a combination of day, hour and minutes.
                    int plusIndex = idleTimeVal.indexOf("+");
                    int colonIndex = idleTimeVal.indexOf(":");
                    if((plusIndex > -1)&&(colonIndex > -1)){
                        // The day part comes before '+', the hours lie between '+' and ':', and
                        // the minutes follow ':'.
                        String timeInDay = idleTimeVal.substring(0,plusIndex);
                        String timeInHour = idleTimeVal.substring(plusIndex+1, colonIndex);
                        String timeInMins = idleTimeVal.substring(colonIndex+1);
                        idleTimeInMins = (Integer.parseInt(timeInDay)*1440)+(Integer.parseInt(timeInHour)*60)+Integer.parseInt(timeInMins);
                    }
                    
                }
                else if(idleTimeVal.indexOf(":") > -1){
                    // This will be a combination of hour and minutes.
                    int colonIndex = idleTimeVal.indexOf(":");
                    
                    if(colonIndex > -1){
                        String timeInHour = idleTimeVal.substring(0, colonIndex);
                        String timeInMins = idleTimeVal.substring(colonIndex+1);
                        idleTimeInMins = (Integer.parseInt(timeInHour) * 60)+Integer.parseInt(timeInMins);
                    }
                }
                else{
                    // This would be total number of minutes.
                    idleTimeInMins = Integer.parseInt(idleTimeVal);
                }
            }
        }
        catch(Exception e){
            if(this.isDebug) logForDebug("EXCEPTION", className ,methodName + " , Thread Name : " + this.threadName,e.getMessage(),e);
        }
        if(this.isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"idleTimeInMins: "+idleTimeInMins,null);
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName +  " , Thread Name : " + this.threadName,"Exited",null);
            logForDebug("DEBUG", className ,methodName,"Exited",null);
        }
        return idleTimeInMins;
    }
    
    /**
     * Splits raw script output into [kept output, errors]. Blank and null lines are dropped, and
     * lines starting with "failed" or "no process" (ignoring case) are appended to the error list.
     * Input that is not a two-element list yields an empty list, which the caller's size check
     * rejects.
     */
    private ArrayList getCtgrzdPssOutpt(ArrayList pssOtptRaw){

        String methodName = "getCtgrzdPssOutpt";
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"Entered",null);
            logForDebug("DEBUG", className ,methodName,"Entered",null);
        }
        if(this.isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"pssOtptRaw: "+pssOtptRaw,null);
        ArrayList pssOutput = new ArrayList();
        try{
            if((pssOtptRaw != null)&&(pssOtptRaw.size() == 2)){
                ArrayList outStrmRaw = (ArrayList)pssOtptRaw.get(0);
                // A null error part is replaced with a new list so failure lines can still be
                // appended. A non-null error list is appended to directly, so the caller's raw
                // list changes as well.
                ArrayList errStrmRaw = (ArrayList)(pssOtptRaw.get(1)!=null?pssOtptRaw.get(1):new ArrayList());
                ArrayList outStrm = new ArrayList();
                if((outStrmRaw != null)){
                    String crntLine = null;
                    for(int incr = 0; incr < outStrmRaw.size(); incr++){
                        crntLine = (String)outStrmRaw.get(incr);
                        if((crntLine != null)&&(crntLine.trim().length() > 0)){
                            // For example, "Failed to trim 1234" goes to the errors, while
                            // "Trimmed explorer" stays in the output.
                            if((!crntLine.toLowerCase().startsWith("failed")) && (!crntLine.toLowerCase().startsWith("no process"))){
                                outStrm.add(crntLine);
                            }
                            else{
                                errStrmRaw.add(crntLine);
                            }
                        }
                    }
                }
                pssOutput.add(outStrm);
                pssOutput.add(errStrmRaw);
            }
        }
        catch(Exception e){
            if(this.isDebug) logForDebug("EXCEPTION", className ,methodName + " , Thread Name : " + this.threadName,e.getMessage(),e);
        }
        if(this.isDebug) logForDebug("DEBUG", className ,methodName + " , Thread Name : " + this.threadName,"pssOutput: "+pssOutput,null);
        if(isDebug_methodEntryExit){
            logForDebug("DEBUG", className ,methodName +  " , Thread Name : " + this.threadName,"Exited",null);
            logForDebug("DEBUG", className ,methodName,"Exited",null);
        }
        return pssOutput;
    }
    
    /**
     * Writes one timestamped line to standard output. When a throwable is given, the level is
     * replaced by EXCEPTION, the line shows the throwable's message, and the stack trace goes to
     * standard error.
     */
    private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
        try {
            String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date()).toString();
            if ( t == null) {
                System.out.println(curDate + " : " + level + " : " + className + ": " + methodName + " : " + message);
            } else {
                System.out.println(curDate + " : " + "EXCEPTION" + " : " + className + ": " + methodName + " : " + t.getMessage());
                t.printStackTrace(System.err);
            }
        } catch (Exception e1) {
            e1.printStackTrace(System.err);
        }
    }
}
