/*
 * Runs one pass of automated actions over the host's user sessions on its own thread: logging off
 * disconnected sessions, trimming working-set memory of idle active sessions, and lowering process
 * priority. run() marks curThreadStatus, calls performAutomation and stores the result map in
 * automtnClnupDetails, both package-visible for the owner to read. performAutomation reads session
 * rows from EgQueryUtility, takes thresholds and action choices from the WVDSessionTest instance,
 * and sorts each command's stdout and stderr lines into idle and disconnected lists. Two static
 * maps on WVDSessionTest persist across polls, so a session or user already handled is skipped on
 * later passes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Performs the configured automated actions (logoff, memory reduction, priority change)
 * on idle and disconnected user sessions.
 **/
class WvdSessionAutomationThread extends Thread {	

    /**
     * Tag written into every log line as the class column.
     */
    private static final String className = "WvdSessionAutomationThread";
    /**
     * isDebug adds value dumps and exception logs; isDebug_methodEntryExit adds Entered/Exited
     * lines. Both are fixed by the constructor.
     */
    private boolean isDebug = false, isDebug_methodEntryExit = false;    

    /**
     * Source of every setting read during a pass: enable flags, action strings, timeouts in
     * minutes, working-set limit and the processes-to-ignore list.
     */
    private WVDSessionTest wvdSessionTest = null;
    /**
     * Session states are compared case-insensitively against column 4 of each session row when
     * choosing actions.
     */
    private static final String searchActive = "Active";
    private static final String searchDisc = "Disconnected";

    /**
     * Null until run starts, RUNNING while performAutomation executes, COMPLETED once its map has
     * been stored.
     */
    String curThreadStatus = null;
    /**
     * Empty until run finishes, then holds the four line lists plus the "automationstatus" string.
     */
    Map automtnClnupDetails = new HashMap();
    /**
     * Captured once during construction, so renaming the thread later does not change the name
     * shown in logs.
     */
    private String threadName = this.getName();
    /**
     * Only stores the collaborator and debug flags; no work is done until the caller starts the
     * thread.
     */
    public WvdSessionAutomationThread(WVDSessionTest sessionTest, boolean debug, boolean debugWithEntryExit) {  
    	
    	String methodName = "WvdSessionAutomationThread";

        this.wvdSessionTest = sessionTest;
        this.isDebug = debug;
        this.isDebug_methodEntryExit = debugWithEntryExit;

        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName, "Entered", null);
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Entered", null);
        }
        if (isDebug)
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "wvdSessionTest: " + sessionTest + " ,isDebug: " + debug + " ,isDebug_methodEntryExit: " + debugWithEntryExit, null);

        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Exited", null);
        	logForDebug("DEBUG", className, methodName, "Exited", null);
        }
    }

    /**
     * Executes one automation pass and publishes its result; the status is set to COMPLETED only
     * after automtnClnupDetails has been replaced.
     */
    public void run() {
    	
        String methodName = "run";
        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName, "Entered", null);
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Entered", null);
        }
        
        curThreadStatus = "RUNNING";   
        // performAutomation catches its own exceptions, so this line always returns a map,
        // possibly empty.
        automtnClnupDetails = performAutomation();        
        curThreadStatus = "COMPLETED";
        if (isDebug)
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "automtnClnupDetails: " + automtnClnupDetails, null);

        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Exited", null);
        	logForDebug("DEBUG", className, methodName, "Exited", null);
        }
    }        

	/**
	 * @return map of output and error lines of idle and disconnected session actions, plus the automation status
	 */
	private HashMap performAutomation() {	    	
		        
        String methodName = "performAutomation";
        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName, "Entered", null);
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Entered", null);
        }
    	
        // Filled only at the end of the try block; if anything throws earlier, the empty map is
        // returned.
        HashMap cleanedUpDetails = new HashMap();
        try {
            EgUtilities util = EgUtilities.createInstance();
            // Four accumulators: output and error lines for idle-session actions and for
            // disconnected-session actions.
            ArrayList outStrmOfIdleSsnActns = new ArrayList();
            ArrayList outStrmOfDisconSsnActns = new ArrayList();
            ArrayList errStrmOfIdleSsnActns = new ArrayList();
            ArrayList errStrmOfDisconSsnActns = new ArrayList();
            String automationStatus = "";

            // Each entry is a row list: index 1 user name, 2 session name, 3 Integer session id, 4
            // state, 7 Long idle time.
            ArrayList sessionsList = EgQueryUtility.getQuerySessions(); 
            if(isDebug)
             logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "sessionsList: " + sessionsList, null);

            if (sessionsList != null && sessionsList.size() > 0) {

                for (int incrmnt = 0; incrmnt < sessionsList.size(); incrmnt++) {
                    ArrayList sessionList = (ArrayList) sessionsList.get(incrmnt);                    
                    // Rows with fewer than 8 entries are skipped because index 7 is read. A row
                    // whose values have other types or a null idle time throws, and the catch
                    // below ends the whole pass.
                    if (sessionList != null && sessionList.size() >= 8) {

                        String userName = (String) sessionList.get(1); //user name
                        String sName = (String) sessionList.get(2); //session name
                        Integer sessnId = (Integer) sessionList.get(3);
                        String state = (String) sessionList.get(4); //session state
                        long idleTime = (Long) sessionList.get(7);
                        // Integer division turns the raw value into whole minutes, e.g. 3599
                        // becomes 59, which does not meet a 60-minute timeout.
                        idleTime = idleTime / 60;                                                

                        // Check if session name is not of console or services
                        if (!sName.equalsIgnoreCase("console") && !sName.equalsIgnoreCase("services")) {

                            // Only if Automated action of idle or disconnected sessions is true
                            if (wvdSessionTest.isAutomatedActionOnIdleSessions || wvdSessionTest.isAutomatedActionOnDiscSession) {

                                // Perform automated action on Disconnect session only when:
                                // Session State is Disconnected, Idle time is at least the defined disconnect session timeout and configured automated action is logoff
                                if (wvdSessionTest.isAutomatedActionOnDiscSession && wvdSessionTest.disconnSessionActions.equals("Logoff")) {
                                    // Logoff requires the action string to equal "Logoff" exactly,
                                    // the Disconnected state, and idle minutes at or above the
                                    // disconnect timeout, e.g. 45 >= 30.
                                    if ((state.equalsIgnoreCase(searchDisc)) && (idleTime >= wvdSessionTest.discSessionTimeoutInMin)) {

                                        // Log off users here
                                        //logoff.exe /V session_ID ( V - verbose)
                                        String commandToExecute = "logoff.exe /V " + sessnId;
                                        // The result is expected to be two lists, stdout then
                                        // stderr; any other shape is ignored and nothing is
                                        // recorded for this session.
                                        ArrayList cmdOutput = util.getExecOutputLines(commandToExecute);
                                        if(isDebug) {
                                        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "commandToExecute: " + commandToExecute, null);                                       
                                        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "cmdOutput: " + cmdOutput, null);
                                        }
                                        if (cmdOutput != null && cmdOutput.size() == 2) {
                                            ArrayList outStrm = (ArrayList) cmdOutput.get(0);
                                            ArrayList errStrm = (ArrayList) cmdOutput.get(1);
                                            if (outStrm != null && outStrm.size() > 0) {
                                                outStrmOfDisconSsnActns.addAll(outStrm);
                                            }
                                            if (errStrm != null && errStrm.size() > 0) {
                                                errStrmOfDisconSsnActns.addAll(errStrm);
                                            }
                                        }
                                    }
                                }

                                // Lower Working Set memory 
                                if (WVDSessionTest.memoryChngdUsrSsns.get(sessnId) == null) {

                                    // Set memory only when: Idle time is at least the configured idle session timeout and
                                    // session state is Active
                                    if (wvdSessionTest.isAutomatedActionOnIdleSessions && wvdSessionTest.idleSessionActions.indexOf("Reduce") > -1) {
                                        // Trimming applies only to Active sessions idle at least
                                        // the idle timeout, and only when the idle action string
                                        // contains "Reduce".
                                        if ((state.equalsIgnoreCase(searchActive)) && (idleTime >= wvdSessionTest.idleSsnTimeoutInMin)) {

                                            // Builds the script call with the working-set target
                                            // in MB and the session id; the script lives under the
                                            // install's lib folder.
                                            String memoryCommand = EgInstallInfo.getInstallDir() + "/lib/" + "reduceMemory.ps1"+" -trimToMB "+wvdSessionTest.maxWorkingSetInMB+" -id "+sessnId;
                                            // The value "none" (any case) means no exclusion list;
                                            // otherwise the list is passed as one single-quoted
                                            // PowerShell literal.
                                            if (! "none".equalsIgnoreCase(wvdSessionTest.processesToIgnore)) {
                                            	memoryCommand = EgInstallInfo.getInstallDir() + "/lib/" + "reduceMemory.ps1"+" -trimToMB "+wvdSessionTest.maxWorkingSetInMB+" -id "+sessnId+" -excludedProcesses "+quotePSLiteral(wvdSessionTest.processesToIgnore);
                                            } 
                                            // ByPass is the default policy. With signed scripts
                                            // enabled, the policy becomes RemoteSigned and the
                                            // script is taken from the PSSignedScripts folder,
                                            // with the same arguments.
                                            String psExecPolicy = "ByPass";
                                            if(EgMainAgent.isPSSignedScriptEnabled) {
                                            	psExecPolicy = "RemoteSigned";
                                            	memoryCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "reduceMemory.ps1"+" -trimToMB "+wvdSessionTest.maxWorkingSetInMB+" -id "+sessnId;
                                                if (! "none".equalsIgnoreCase(wvdSessionTest.processesToIgnore)) {
                                                	memoryCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "reduceMemory.ps1"+" -trimToMB "+wvdSessionTest.maxWorkingSetInMB+" -id "+sessnId+" -excludedProcesses "+quotePSLiteral(wvdSessionTest.processesToIgnore);
                                                }
                                            }
                                            // The PowerShell call is launched through
                                            // RunCmdInSession.exe with the session id, so the trim
                                            // is run inside that user session.
                                            String runCmdinSession = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe 1 " + sessnId + " powershell.exe -InputFormat none -ExecutionPolicy "+psExecPolicy+" -command ";
                                            // Double quotes keep the whole script invocation one
                                            // -command argument; quotePSLiteral's single quotes
                                            // can sit inside them.
                                            memoryCommand = runCmdinSession + "\"" + memoryCommand + "\"";
                                            ArrayList pssOutput = util.getExecOutputLines(memoryCommand);
                                            if (isDebug) {
                                            	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "memoryCommand: " + memoryCommand, null);
                                            	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "pssOutput: " + pssOutput, null);
                                            }
                                            if (pssOutput != null && pssOutput.size() == 2) {
                                                // Script lines beginning with "failed" or "no
                                                // process" are moved into the error list before the
                                                // lines are recorded.
                                                pssOutput = getCtgrzdPssOutpt(pssOutput);                                                
                                                if (pssOutput != null && pssOutput.size() == 2) {
                                                    ArrayList outStrm = (ArrayList) pssOutput.get(0);
                                                    ArrayList errStrm = (ArrayList) pssOutput.get(1);
                                                    if (outStrm != null && outStrm.size() > 0) {
                                                        outStrmOfIdleSsnActns.addAll(outStrm);
                                                    }
                                                    if (errStrm != null && errStrm.size() > 0) {
                                                        errStrmOfIdleSsnActns.addAll(errStrm);
                                                    }
                                                    // Runs only when the reclassified output has its two
                                                    // lists, even if error lines were returned; a
                                                    // session whose output had another shape is tried
                                                    // again next poll.
                                                    WVDSessionTest.memoryChngdUsrSsns.put(sessnId, sessnId); // Save sessions which are processed to avoid same processing in next poll                                                    
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (idleTime < wvdSessionTest.idleSsnTimeoutInMin && state.equalsIgnoreCase(searchActive)) {
                                    // Reached only for sessions already marked. Once an Active
                                    // session's idle time drops below the timeout, its mark is
                                    // cleared so a later idle spell triggers a new trim.
                                    if (WVDSessionTest.memoryChngdUsrSsns.get(sessnId) != null) {
                                        WVDSessionTest.memoryChngdUsrSsns.remove(sessnId);
                                    }
                                }

                                // Priority Change 
                                if (WVDSessionTest.priorityChangedUsers.get(userName) == null) {
                                    // Keyed by user name, not session id, so a user is changed
                                    // once however many sessions they have. Either branch
                                    // qualifies: an Active idle session with "Change" in the idle
                                    // actions, or a Disconnected one with "Change" in the
                                    // disconnect actions, each against its own timeout.
                                    if ((wvdSessionTest.isAutomatedActionOnIdleSessions && state.equalsIgnoreCase(searchActive) && wvdSessionTest.idleSessionActions.indexOf("Change") > -1 && idleTime >= wvdSessionTest.idleSsnTimeoutInMin)
                                            || (wvdSessionTest.isAutomatedActionOnDiscSession && state.equalsIgnoreCase(searchDisc) && wvdSessionTest.disconnSessionActions.indexOf("Change") > -1 && idleTime >= wvdSessionTest.discSessionTimeoutInMin)) {

                                    	// Idle time is passed in whole minutes; the user name is
                                    	// single-quoted so embedded quotes stay inside the
                                    	// literal.
                                    	String commandToExecute = EgInstallInfo.getInstallDir() + "/lib/" + "reducePriority.ps1" +" -SessionID " + sessnId + " -UserName " + quotePSLiteral(userName) + " -SessionState Active -idleTimeInMinutes " + idleTime + " -PriorityToChange BelowNormal";
                                    	if(! "none".equalsIgnoreCase(wvdSessionTest.processesToIgnore)) {
                                    	    commandToExecute = EgInstallInfo.getInstallDir() + "/lib/" + "reducePriority.ps1" +" -SessionID " + sessnId + " -UserName " + quotePSLiteral(userName) + " -SessionState Active -idleTimeInMinutes " + idleTime + " -PriorityToChange BelowNormal -ProcessesToIgnore "+quotePSLiteral(wvdSessionTest.processesToIgnore);
                                        }
                                    	// With signed scripts enabled, the command is rebuilt from
                                    	// the PSSignedScripts copy with the same arguments.
                                    	if(EgMainAgent.isPSSignedScriptEnabled) {
                                    		commandToExecute = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "reducePriority.ps1" +" -SessionID " + sessnId + " -UserName " + quotePSLiteral(userName) + " -SessionState Active -idleTimeInMinutes " + idleTime + " -PriorityToChange BelowNormal";
                                            if(! "none".equalsIgnoreCase(wvdSessionTest.processesToIgnore)) {
                                        	     commandToExecute = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "reducePriority.ps1" +" -SessionID " + sessnId + " -UserName " + quotePSLiteral(userName) + " -SessionState Active -idleTimeInMinutes " + idleTime + " -PriorityToChange BelowNormal -ProcessesToIgnore "+quotePSLiteral(wvdSessionTest.processesToIgnore);
                                            }
                                        }
                                        // Unlike the trim, this is run directly as a PowerShell
                                        // command and its lines are not reclassified, so "failed"
                                        // lines remain in stdout.
                                        ArrayList pssOutput = util.getExecOutputLinesForPSCommand(commandToExecute);
                                        if (isDebug) {
                                        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "commandToExecute: " + commandToExecute, null);
                                        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "pssOutput: " + pssOutput, null);
                                        }
                                        if (pssOutput != null && pssOutput.size() == 2) {
                                            ArrayList outStrm = (ArrayList) pssOutput.get(0);
                                            ArrayList errStrm = (ArrayList) pssOutput.get(1);
                                            if (outStrm != null && outStrm.size() > 0) {
                                                // Routing uses a case-sensitive comparison, so only
                                                // the exact text Disconnected goes to the
                                                // disconnected lists; every other state goes to the
                                                // idle lists.
                                                if (state.equals("Disconnected")) {
                                                    outStrmOfDisconSsnActns.addAll(outStrm);
                                                } else {
                                                    outStrmOfIdleSsnActns.addAll(outStrm);
                                                }
                                            }
                                            if (errStrm != null && errStrm.size() > 0) {
                                                if (state.equals("Disconnected")) {
                                                    errStrmOfDisconSsnActns.addAll(errStrm);
                                                } else {
                                                    errStrmOfIdleSsnActns.addAll(errStrm);
                                                }
                                            }                                            
                                            // Recorded once the two-list output arrives, whatever
                                            // it contains. Nothing in this class removes users
                                            // from this map.
                                            WVDSessionTest.priorityChangedUsers.put(userName, userName); // Save user which are processed to avoid same processing in next poll                                            
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }         

            // Ensures each output list is never empty: a placeholder tells whether the action ran
            // with nothing to do or is disabled.
            if (outStrmOfIdleSsnActns.size() == 0 && errStrmOfIdleSsnActns.size() == 0) {
                if (wvdSessionTest.isAutomatedActionOnIdleSessions) {
                    outStrmOfIdleSsnActns.add("No user sessions crossed the configured time limit.");
                } else {
                    outStrmOfIdleSsnActns.add("Idle session action is not enabled.");
                }
            }

            if (outStrmOfDisconSsnActns.size() == 0 && errStrmOfDisconSsnActns.size() == 0) {
                if (wvdSessionTest.isAutomatedActionOnDiscSession) {
                    outStrmOfDisconSsnActns.add("No user sessions crossed the configured time limit.");
                } else {
                    outStrmOfDisconSsnActns.add("Disconnected session action is not enabled.");
                }
            }

            // A single error line from any session in either list marks the whole pass FAILED.
            if (errStrmOfIdleSsnActns.size() > 0 || errStrmOfDisconSsnActns.size() > 0) {
                automationStatus = "FAILED";
            } else {
                automationStatus = "COMPLETED";
            }

            //Preparing method output
            cleanedUpDetails.put("outStrmOfIdleSsnActns", outStrmOfIdleSsnActns);
            cleanedUpDetails.put("outStrmOfDisconSsnActns", outStrmOfDisconSsnActns);
            cleanedUpDetails.put("errStrmOfIdleSsnActns", errStrmOfIdleSsnActns);
            cleanedUpDetails.put("errStrmOfDisconSsnActns", errStrmOfDisconSsnActns);
            // The status key is all lower case, unlike the variable; readers must use
            // "automationstatus" exactly.
            cleanedUpDetails.put("automationstatus", automationStatus);
            
        } catch (Exception e) {
        	// Without debug the exception leaves no trace, and the caller only sees an empty map.
        	if(isDebug) {
           	 logForDebug("EXCEPTION", className, methodName + " , Thread Name : "+threadName, e.getMessage(), e);               
           }
        }
        if (isDebug) {
        	// Dumps the cross-poll static maps to show which sessions and users will be skipped
        	// next time.
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "wvdSessionTest.priorityChangedUsers: " + WVDSessionTest.priorityChangedUsers, null);        	
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "wvdSessionTest.memoryChngdUsrSsns: " + WVDSessionTest.memoryChngdUsrSsns, null);
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "cleanedUpDetails: " + cleanedUpDetails, null);
        }

        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Exited", null);
        	logForDebug("DEBUG", className, methodName, "Exited", null);
        }
        return cleanedUpDetails;
    }

    /**
     * Moves output lines starting with "failed" or "no process" into the error stream.
     */
    private ArrayList getCtgrzdPssOutpt(ArrayList pssOtptRaw) {

    	String methodName = "getCtgrzdPssOutpt";
    	if(isDebug_methodEntryExit) {
    		logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Entered", null);
	       	logForDebug("DEBUG", className, methodName, "Entered", null);
	    }   
    	
    	if (isDebug) {
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "pssOtptRaw: " + pssOtptRaw, null);        	
        }  
        
        // Returned empty when the input does not hold exactly two entries or when an exception
        // occurs; the caller then records nothing and leaves the session unmarked.
        ArrayList pssOutput = new ArrayList();
        try {
            if (pssOtptRaw != null && pssOtptRaw.size() == 2) {
                ArrayList outStrmRaw = (ArrayList) pssOtptRaw.get(0);
                // A null stderr is replaced by a new list. A non-null one is appended to in place,
                // so the caller's raw list grows too.
                ArrayList errStrmRaw = (ArrayList) (pssOtptRaw.get(1) != null ? pssOtptRaw.get(1) : new ArrayList());
                ArrayList outStrm = new ArrayList();
                if (outStrmRaw != null) {
                    for (int incr = 0; incr < outStrmRaw.size(); incr++) {                            
                        String crntLine = (String) outStrmRaw.get(incr);
                        // Blank and whitespace-only lines are dropped from both results.
                        if (crntLine != null && crntLine.trim().length() > 0) {
                            // Prefix match is case-insensitive but not trimmed: "Failed to trim"
                            // becomes an error line, while "  failed" with leading spaces stays in
                            // output.
                            if (crntLine.toLowerCase().startsWith("failed") || crntLine.toLowerCase().startsWith("no process")) {
                                errStrmRaw.add(crntLine);
                            } else {
                                outStrm.add(crntLine);
                            }
                        }
                    }
                }
                // Kept in the same [stdout, stderr] order as the raw input, so the caller's size-2
                // check and indexing still hold.
                pssOutput.add(outStrm);
                pssOutput.add(errStrmRaw);
            }                  

        } catch (Exception e) {
            if(isDebug) {
            	logForDebug("EXCEPTION", className, methodName + " , Thread Name : "+threadName, e.getMessage(), e);                   
            } 
        }
        if (isDebug)
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "pssOutput: " + pssOutput, null);        

        if(isDebug_methodEntryExit) {
        	logForDebug("DEBUG", className, methodName + " , Thread Name : "+threadName, "Exited", null);
        	logForDebug("DEBUG", className,  methodName, "Exited", null);
        }
        return pssOutput;
    }

    /**
     * Wraps a value as a PowerShell single-quoted string literal.
     */
    private static String quotePSLiteral(String value) {
        // Doubles each single quote before wrapping, e.g. it's becomes 'it''s'; a null value
        // becomes 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Writes timestamped lines to standard output. When an exception is given, the level column is
     * forced to EXCEPTION and the stack trace goes to standard error.
     */
    private static void logForDebug(String level,String className, String methodName, String message, Throwable e) {
    	try {
    		// A new formatter is made on each call. The hour uses the 12-hour hh pattern with no
    		// AM/PM marker.
    		String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(e==null) {
				System.out.println(curDate +" : "+level +" : "+className+": "+methodName+" : "+message);
			}else {
				System.out.println(curDate +" : "+"EXCEPTION"+" : "+className+": "+methodName+" : "+e.getMessage());
				e.printStackTrace(System.err);
			}
    	}catch(Exception ex) {
    		// Logging failures are printed and swallowed so a debug line can never break the
    		// automation pass.
    		ex.printStackTrace(System.err);
    	}		
	}
}
