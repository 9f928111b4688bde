/*
 * Runs a background loop that restores the priority of user sessions listed in the static map
 * CtxXcXASessionTest.priorityChangedUsers. Every 30 seconds run calls revertPriority, which parses
 * the per-session lines returned by EgCtxUsers and runs reducePriority.ps1 for each listed user
 * whose session is active or disconnected and idle for less than the configured timeouts. A user
 * leaves the map only when the script returns exactly two output lines, so any other user is
 * retried on the next pass. The loop ends only when CtxXcXASessionTest.stopRvrtPriorityThread is
 * set.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

class CitrixSessionRevertPriorityThread extends Thread {
	private static final String className = "CitrixSessionRevertPriorityThread";

	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;

	private CtxXcXASessionTest ctxXcXASessionTest = null;
	private String searchUsername = null;
	private String searchSessionname = null;
	private String searchActive = null;
	private String searchDisc = null;
	private String cmd = "query user";
	/**
	 * Captured once as the object is built, so a later change to the thread's name does not reach
	 * the log lines.
	 */
	private String threadName = getName();

  /**
   * Logging here reads the parameters rather than the fields, because the fields are not assigned
   * until after the entry logs.
   */
  public CitrixSessionRevertPriorityThread(CtxXcXASessionTest ctxXcXASessionTest, boolean isDebug_methodEntryExit, boolean isDebug) {
	final String methodName = "CitrixSessionRevertPriorityThread";

		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Entered", null);
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Entered", null);
		}

		if (isDebug) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "ctxXcXASessionTest: " + ctxXcXASessionTest + " ,isDebug: " + isDebug + " ,isDebug_methodEntryExit: " + isDebug_methodEntryExit, null);
		}

		this.ctxXcXASessionTest      = ctxXcXASessionTest;

		this.isDebug                 = isDebug;
		this.isDebug_methodEntryExit = isDebug_methodEntryExit;

		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Exited", null);
			logForDebug("DEBUG", className, methodName, "Exited", null);
		}
	} // constructor

	@Override
	public void run() {
		final String methodName = "run";

		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Entered", null);
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Entered", null);
		}

		if (isDebug) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "CtxXcXASessionTest.priorityChangedUsers: " + CtxXcXASessionTest.priorityChangedUsers, null);
		}

		// The stop flag is read once per pass, so a stop request takes effect within one 30 second
		// sleep plus the time of one revertPriority call.
		while(true) {
			if (CtxXcXASessionTest.stopRvrtPriorityThread) {
				break;
			} // if

			revertPriority();
			// An interrupt during the sleep is printed and the loop carries on, so only the static
			// stop flag ends the thread.
			try {
				Thread.sleep(30 * 1000);
			}
			catch (Exception e) {
				e.printStackTrace();
			} // catch
		} // while

		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Exited", null);
			logForDebug("DEBUG", className, methodName, "Exited", null);
		}
	} // run

	private void revertPriority() {
		final String methodName = "resetPriority";

		EgUtilities util = null;
		ArrayList userList = null;
		int userListSize = 0;
		String username = null;
		String sessionId = null;
		String state = null;
		String idleTimeVal = null;
		StringTokenizer strTknzr = null;
		String sessionname = null;
		boolean includeSessionName = false;
		
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Entered", null);
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Entered", null);
		} // if

		try {
			if (isDebug) {
				logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "CtxXcXASessionTest.priorityChangedUsers: " + CtxXcXASessionTest.priorityChangedUsers, null);
			} // if

			// When the map is empty no command runs at all, which keeps idle passes cheap.
			if (CtxXcXASessionTest.priorityChangedUsers.size() > 0) {
				// The column headings and state words come from EgLangInfo for the "query user"
				// command, so that matching works on localized output.
				searchUsername = EgLangInfo.getAgentCommandSearch(cmd, "USERNAME");
				searchSessionname = EgLangInfo.getAgentCommandSearch(cmd, "SESSIONNAME");
				searchActive = EgLangInfo.getAgentCommandSearch(cmd, "Active");
				searchDisc = EgLangInfo.getAgentCommandSearch(cmd, "Disc");

				util = EgUtilities.createInstance();

				EgCtxUsers egCtxUsrs = new EgCtxUsers();
				egCtxUsrs.execute();
				userList = egCtxUsrs.getLines();
				if (isDebug) {
					logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "userList: " + userList, null);
				} // if

				if ((userList != null) && (userList.size() > 0)) {
					userListSize = userList.size();
					for (int incrmnt=0; incrmnt<userListSize; incrmnt++) {
						String curntLine = ((String)userList.get(incrmnt)).trim();
						
						// The heading row is not parsed as a session and only records whether a
						// session-name column exists. The flag is local to this call and stays set
						// for all later lines.
						if (curntLine.startsWith(searchUsername)) {
							if (curntLine.indexOf(searchSessionname) >= 0) {
								includeSessionName = true;
							} // if
						} // if
						else {
							// Lines containing "rdp-tcp#" after their first character are skipped
							// entirely.
							if (!(curntLine.toLowerCase().indexOf("rdp-tcp#") > 0)) {
								strTknzr = new StringTokenizer(curntLine);
							
								// The count is taken before any token is consumed, so it covers
								// the whole line, username included.
								int numberOfTokns = strTknzr.countTokens();
								username = strTknzr.nextToken();
							
								// A session name is read only when the heading showed that column
								// or the line itself contains "#".
								if (includeSessionName || curntLine.indexOf("#") != -1) {
									// A logon time ending in AM or PM adds one token. For example,
									// an 8-token line ending in "PM" exceeds 7, so its second
									// token is taken as the session name, while a 7-token line
									// ending that way gets "NONE".
									int refTknCnt = 7;
									if (!(curntLine.toLowerCase().endsWith("am") || curntLine.toLowerCase().endsWith("pm"))) {
										refTknCnt = 6;
									} // if

									if (numberOfTokns > refTknCnt) {
										sessionname = strTknzr.nextToken();
									} // if
									else {
										sessionname = "NONE";
									} // else
								} // if
								else {
									sessionname = "NONE";
								} // else
							
								// The leading ">" that marks the current session is removed so the
								// name matches the map key.
								if (username.startsWith(">")) {
									username = username.substring(1);
									username = username.trim();
								} // if

								// At least five tokens must remain after the username and optional
								// session name, so that session id, state and idle time can be
								// read in that order.
								if (strTknzr.countTokens() >= 5) {
									sessionId = strTknzr.nextToken();
									state = strTknzr.nextToken();
									idleTimeVal = strTknzr.nextToken();
									
									if (isDebug) {
										logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "username: " + username + " , " +
																										"sessionId: " + sessionId + " , " +
																										"state: " + state + " , " +
																										"idleTimeVal: " + idleTimeVal, null);
									} // if

									if (CtxXcXASessionTest.priorityChangedUsers.get(username) != null) {
										int idleTime = 0;
										idleTime = getIdleTime(idleTimeVal);
								
										// Active sessions are compared with idleSsnTimeoutInMin,
										// with the state matched case-insensitively, while
										// disconnected sessions are compared with
										// discSessionTimeoutInMin and an exact case match.
										if (((state.trim()).equalsIgnoreCase(searchActive) && (idleTime < ctxXcXASessionTest.idleSsnTimeoutInMin)) ||
											((idleTime < ctxXcXASessionTest.discSessionTimeoutInMin) && state.equals(searchDisc)))
										{			
											String commandToExecute = EgInstallInfo.getInstallDir() + "/lib/" + "reducePriority.ps1" + " -SessionID " + sessionId + " -UserName " + username + " -SessionState Active -idleTimeInMinutes 0";
											// With signed scripts enabled, the copy under
											// bin/PSSignedScripts/lib is used instead of the one
											// in lib.
											if(EgMainAgent.isPSSignedScriptEnabled) {
												commandToExecute = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "reducePriority.ps1" + " -SessionID " + sessionId + " -UserName " + username + " -SessionState Active -idleTimeInMinutes 0";
											}
											ArrayList pssOutput = util.getExecOutputLinesForPSCommand(commandToExecute);

											if (isDebug) {
												logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "commandToExecute: " + commandToExecute, null);
												logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "pssOutput: " + pssOutput, null);
											} // if

											// Exactly two output lines are treated as success. Any
											// other result, or null, leaves the user in the map
											// for the next pass.
											if ((pssOutput != null) && (pssOutput.size() == 2)) {
												CtxXcXASessionTest.priorityChangedUsers.remove(username);
												if (isDebug) {
													logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Priority reverted for the user: " + username, null);
												} // if
											} // if
										} // if
									} // if
								} // if
							} // if
						} // else
					} // for
				} // if
			} // if
		} // try
		catch(Exception e) {
			// Any exception abandons the rest of this pass silently unless debugging is on, and
			// the next pass starts from the remaining map entries.
			if (isDebug) {
				logForDebug("EXCEPTION", className, (methodName + " , Thread Name : " + threadName), e.getMessage(), e);
			} // if
		} // catch

		if (isDebug) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "CtxXcXASessionTest.priorityChangedUsers: " + CtxXcXASessionTest.priorityChangedUsers, null);
		} // if
		
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Exited", null);
			logForDebug("DEBUG", className, methodName, "Exited", null);
		} // if
	} // revertPriority

	/**
	 * Converts the idle-time column to minutes, returning 0 when the value is "none", contains
	 * ".", or cannot be parsed.
	 */
	private int getIdleTime(String idleTimeVal) {
		final String methodName = "getIdleTimeInMins";

		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, methodName, "Entered", null);
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Entered", null);
		} // if

		if (isDebug) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "idleTimeVal: " + idleTimeVal, null);
		} // if

		int idleTimeInMins = 0;

		try {
			if ((idleTimeVal.indexOf(".") > -1) || idleTimeVal.equalsIgnoreCase("none")) {
				idleTimeInMins = 0;
			} // if
			else {
				// A day form such as "12+09:16" gives 12*1440 + 9*60 + 16 = 17836 minutes.
				if (idleTimeVal.indexOf("+") > -1) { // 12+09:16
				    int plusIndex = idleTimeVal.indexOf("+");
					int colonIndex = idleTimeVal.indexOf(":");

					// A "+" without a ":" matches neither branch, so the result stays 0.
					if ((plusIndex > -1) && (colonIndex > -1)) {
						String timeInDay = idleTimeVal.substring(0, plusIndex);
						String timeInHour = idleTimeVal.substring(plusIndex+1, colonIndex);
						String timeInMins = idleTimeVal.substring(colonIndex+1);

						idleTimeInMins = Integer.parseInt(timeInDay)*24*60 + Integer.parseInt(timeInHour)*60 + Integer.parseInt(timeInMins);
					} // if
				} // if plus
				else if (idleTimeVal.indexOf(":") > -1){ // 16:45
					int colonIndex = idleTimeVal.indexOf(":");

					if (colonIndex > -1) {
						String timeInHour = idleTimeVal.substring(0, colonIndex);
						String timeInMins = idleTimeVal.substring(colonIndex+1);

						idleTimeInMins = Integer.parseInt(timeInHour)*60 + Integer.parseInt(timeInMins);
					} // if
				} // else if 
				else { // only mins
					idleTimeInMins = Integer.parseInt(idleTimeVal);
				} // else
			} // else
		} // try
		catch(Exception e) {
			if (isDebug) {
				logForDebug("EXCEPTION", className, (methodName + " , Thread Name : " + threadName), e.getMessage(), e);
			} // if
		} // catch

		if (isDebug) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "idleTimeInMins: " + idleTimeInMins, null);
		} // if

		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", className, (methodName + " , Thread Name : " + threadName), "Exited", null);
			logForDebug("DEBUG", className, methodName, "Exited", null);
		} // if

		return idleTimeInMins;
	} // getIdleTime

	/**
	 * Writes a timestamped line to standard output. When a throwable is given, the level is always
	 * printed as "EXCEPTION", the message comes from the throwable, and its stack trace goes to
	 * standard error.
	 */
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
		try {
			// A new formatter is created on every call, so no SimpleDateFormat instance is shared
			// between threads.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String curDate = dateFormat.format(new Date());

			if(t == null) {
				System.out.println(curDate + " : " + level + " : " + className + ": " + methodName + " : " + message);
			} // if
			else {
				System.out.println(curDate + " : " + "EXCEPTION" + " : " + className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			} // else
		} // try
		catch(Exception e) {
			e.printStackTrace(System.err);
		} // catch
	} // logForDebug
} // class CitrixSessionRevertPriorityThread
