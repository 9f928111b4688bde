/*
 * Runs a polling loop that restores the priority of sessions whose users are listed in
 * WVDSessionTest.priorityChangedUsers. Each pass of run calls revertPriority, which fetches the
 * current sessions through EgQueryUtility, picks sessions of listed users that are under the
 * owning WVDSessionTest's idle or disconnected timeout, and runs reducePriority.ps1 for each. A
 * user leaves the shared map only after the script returns two output lines, so failed reverts are
 * retried on later passes. The loop ends once the static WVDSessionTest.stopRvrtPriorityThread
 * flag is set.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Background thread that periodically (every 30 seconds) restores the priority of sessions whose priority
 * was reduced earlier, as long as those sessions are no longer idle beyond the configured timeouts.
 *
 */
class WvdSessionRevertPriorityThread extends Thread {

    private static final String className = "WvdSessionRevertPriorityThread";

    /**
     * Gates the value-level debug lines; entry and exit lines are gated separately by
     * isDebug_methodEntryExit.
     */
    private boolean isDebug = false;
    private boolean isDebug_methodEntryExit = false;
    /**
     * Supplies the idle and disconnected timeouts, in minutes, that decide which sessions qualify
     * for a revert.
     */
    private WVDSessionTest wvdSessionTest = null;

    /**
     * Also passed as the session state to the script on every revert, whatever the session's real
     * state.
     */
    private static final String searchActive = "Active";
    private static final String searchDisc = "Disconnected";

    /**
     * Captured once by the field initializer during construction, so a later setName does not show
     * in log lines.
     */
    private String threadName = getName();

    public WvdSessionRevertPriorityThread(WVDSessionTest wvdSessTestObj, boolean isMethodEntryExitDbg, boolean isDbg) {
        String methodName = "WvdSessionRevertPriorityThread";

        isDebug = isDbg;
        isDebug_methodEntryExit = isMethodEntryExitDbg;

        if (isDebug_methodEntryExit) {
            logForDebug("DEBUG", className, methodName, "Entered", null);
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Entered", null);
        }

        if (isDebug) {
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "WVDSessionTest: " + wvdSessTestObj + " ,isDebug: " + isDebug + " ,isDebug_methodEntryExit: " + isDebug_methodEntryExit, null);
        }

        wvdSessionTest = wvdSessTestObj;

        if (isDebug_methodEntryExit) {
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Exited", null);
            logForDebug("DEBUG", className, methodName, "Exited", null);
        }
    }

    public void run() {

        String methodName = "run";

        if (isDebug_methodEntryExit) {
            logForDebug("DEBUG", className, methodName, "Entered", null);
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Entered", null);
        }

        if (isDebug) {
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "WVDSessionTest.priorityChangedUsers: " + WVDSessionTest.priorityChangedUsers, null);
        }

        // The stop flag is read only between passes, so after it is set the thread may still
        // finish the current pass and up to 30 seconds of sleep before exiting.
        while (!WVDSessionTest.stopRvrtPriorityThread) {
            revertPriority();
            try {
                // An interrupt during this sleep is caught and printed, and the loop goes on; it
                // does not end the thread.
                Thread.sleep(30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isDebug_methodEntryExit) {
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Exited", null);
            logForDebug("DEBUG", className, methodName, "Exited", null);
        }

    }

    /**
     * Reverts the priority for the sessions of users in priorityChangedUsers that are either active and below the
     * idle session timeout, or disconnected and below the disconnected session timeout.
     * Nothing is done when priorityChangedUsers is empty.
     */
    private void revertPriority() {

        String methodName = "revertPriority";

        if (isDebug_methodEntryExit) {
            logForDebug("DEBUG", className, methodName, "Entered", null);
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Entered", null);
        }

        try {
            String commandToExecute;
            ArrayList userList;
            if (isDebug) {
                logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "WVDSessionTest.priorityChangedUsers: " + WVDSessionTest.priorityChangedUsers, null);
            }
            // An empty map skips the session query and all script calls for this pass.
            if (WVDSessionTest.priorityChangedUsers.size() > 0) {
                EgUtilities util = EgUtilities.createInstance();

                userList = EgQueryUtility.getQuerySessions();

                if (isDebug) {
                    logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "userList: " + userList, null);
                }

                if (userList != null && userList.size() > 0) {
                    for (int index = 0; index < userList.size(); index++) {
                        ArrayList sessionArray = (ArrayList) userList.get(index);
                        // Rows with fewer than eight fields are skipped, since fields up to index
                        // 7 are read below.
                        if (sessionArray == null || sessionArray.size() < 8) {
                            continue;
                        }
                        String username = (String) sessionArray.get(1);
                        Integer sessionId = (Integer) sessionArray.get(3);
                        String state = (String) sessionArray.get(4);
                        long idleSsnValue = (Long) sessionArray.get(7);
                        // Integer division truncates: a raw value of 179 gives 2, which is then
                        // compared with the minute timeouts.
                        long idleTime = idleSsnValue / 60;
                        if (isDebug) {
                            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "username: " + username + " , " + "sessionId: " + sessionId + " , " + "state: " + state + " , " + "idleTime: " + idleTime, null);
                        }
                        // The Active test ignores case and surrounding spaces, while Disconnected
                        // must match exactly. Example: with idleSsnTimeoutInMin 30, an Active
                        // session idle 2 minutes qualifies, but one idle 30 does not, since the
                        // comparison is strict. Sessions in any other state are not reverted.
                        if (WVDSessionTest.priorityChangedUsers.get(username) != null && ((state.trim().equalsIgnoreCase(searchActive) && idleTime < wvdSessionTest.idleSsnTimeoutInMin) || (idleTime < wvdSessionTest.discSessionTimeoutInMin && state.equals(searchDisc)))) {

                            String quotedUserName = quoteForPowerShell(username);
                            commandToExecute = EgInstallInfo.getInstallDir() + "/lib/" + "reducePriority.ps1 -SessionID " + sessionId + " -UserName " + quotedUserName + " -SessionState " + searchActive + " -idleTimeInMinutes 0";
                            if (EgMainAgent.isPSSignedScriptEnabled) {
                                // When signed scripts are enabled, the same arguments go to the
                                // copy under bin/PSSignedScripts/lib instead of lib.
                                commandToExecute = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "reducePriority.ps1 -SessionID " + sessionId + " -UserName " + quotedUserName + " -SessionState " + searchActive + " -idleTimeInMinutes 0";
                            }
                            ArrayList pssOutput = util.getExecOutputLinesForPSCommand(commandToExecute);

                            if (isDebug) {
                                logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "commandToExecute: " + commandToExecute, null);
                                logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "pssOutput: " + pssOutput, null);
                            }

                            // Only an output list of exactly two entries counts as success; any
                            // other result leaves the user in the map for the next pass.
                            if ((pssOutput != null) && pssOutput.size() == 2) {
                                WVDSessionTest.priorityChangedUsers.remove(username);
                                if (isDebug) {
                                    logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Priority reverted for the user: " + username, null);
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a cast failure on one row, ends the rest of this pass and is
            // logged only in debug mode; the loop in run keeps going.
            if (isDebug) {
                logForDebug("EXCEPTION", className, methodName + " , Thread Name : " + threadName, e.getMessage(), e);
            }
        }

        if (isDebug) {
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "WVDSessionTest.priorityChangedUsers: " + WVDSessionTest.priorityChangedUsers, null);
        }

        if (isDebug_methodEntryExit) {
            logForDebug("DEBUG", className, methodName + " , Thread Name : " + threadName, "Exited", null);
            logForDebug("DEBUG", className, methodName, "Exited", null);
        }
    }

    /**
     * Returns the value between single quotes, doubling the ASCII apostrophe and four typographic
     * single-quote characters, which PowerShell also treats as quote marks. Example: O'Neil
     * becomes 'O''Neil'.
     */
    private static String quoteForPowerShell(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            // Each quote-like character is appended here and again below, so it ends up doubled.
            if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
                sb.append(c);
            }
            sb.append(c);
        }
        return sb.append('\'').toString();
    }

    /**
     * Writes a timestamped line to standard output; when a throwable is given, the level becomes
     * EXCEPTION, its message replaces debugMsg, and the stack trace goes to standard error.
     */
    private static void logForDebug(String debugLevel, String className, String methodName, String debugMsg, Throwable obj) {

        try {
            String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());

            if (obj == null) {
                System.out.println(curDate + " : " + debugLevel + " : " + className + ": " + methodName + " : " + debugMsg);
            } else {
                System.out.println(curDate + " : " + "EXCEPTION" + " : " + className + ": " + methodName + " : " + obj.getMessage());
                obj.printStackTrace(System.err);
            }
        } catch (Exception ex) {
            // Failures while logging are printed and swallowed, so logging does not throw to the
            // caller.
            ex.printStackTrace(System.err);
        }
    }
}
