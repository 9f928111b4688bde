/*
 * Counts running processes on a Windows host whose command lines match configured wildcard
 * patterns, and reports that count as a measure. The constructor reads the debug flags and the
 * comma-separated pattern list from test parameters, then detects the OS once and keeps the result
 * in a static flag. Each computeMeasures call rebuilds suspicious_DD, a list of per-process maps
 * that getMlcsPrcsDtls builds with patternMatch, and adds the list size as the measure. The
 * detailed-diagnosis class reads that same list from the test object, and freeTest empties it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ScrtySuspPrcsChcksTest extends GenericTest {
	// Constants
	private static final String className = "ScrtySuspPrcsChcksTest";
	/**
	 * Static, so once a parameter turns it on it stays on for every later instance in the same
	 * JVM; nothing here sets it back to false.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Stays null unless the OS check finds WINDOWS; computeMeasures treats null the same as false.
	 */
	private static Boolean isWindowsOS = null;

	// Test specific global variables
	List suspicious_DD = new ArrayList();
	/**
	 * Null when the parameter is absent or empty; computeMeasures skips the check unless this
	 * holds at least one pattern.
	 */
	private List suspcsPrcsPatterns = null;

	// Constructors
	public ScrtySuspPrcsChcksTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "ScrtySuspPrcsChcksTest", "Entered", null);
		}
		// Reads the static flag before the isDebug parameter below is read, so the arguments are
		// printed only when debugging was already on.
		if (isDebug) {
			// Log the given args
			if ((args != null) && (args.length > 0)) {
				logForDebug(CONST_DEBUG, className, "ScrtySuspPrcsChcksTest", "Given arguments:- args.length: " + args.length, null);
				for (int i = 0; i < args.length; i++) {
					logForDebug(CONST_DEBUG, className, "ScrtySuspPrcsChcksTest", "Given arguments:- args[" + i + "]: " + args[i], null);
				}
			}
		}
		String paramValue = null;
		paramValue = getValueForParam("isDebug");
		// Only true or yes, in any case, turns the flag on; any other value leaves it as it was.
		if ((paramValue != null) && (paramValue.length() > 0) && (("true".equalsIgnoreCase(paramValue)) || ("yes".equalsIgnoreCase(paramValue)))) {
			isDebug = true;
		}
		paramValue = getValueForParam("isDebug_methodEntryExit");
		if ((paramValue != null) && (paramValue.length() > 0) && (("true".equalsIgnoreCase(paramValue)) || ("yes".equalsIgnoreCase(paramValue)))) {
			isDebug_methodEntryExit = true;
		}
		paramValue = getValueForParam("Suspicious_process_patterns");
		if ((paramValue != null) && paramValue.length() > 0) {
			suspcsPrcsPatterns = convertCommaSprtdStrToLst(paramValue);
		}
		// Runs after the parameters are read, so the OS detection logs according to the flags just
		// set.
		performFrstTimeInitialisations();
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "ScrtySuspPrcsChcksTest", "Exiting", null);
		}
	}

	// private methods
	private List convertCommaSprtdStrToLst(String paramValue) {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "convertCommaSprtdStrToLst", "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "convertCommaSprtdStrToLst", "paramValue: " + paramValue, null);
		}
		// Never returns null; for example " a.exe, ,b* " gives [a.exe, b*], while null or exactly
		// none (case-sensitive) gives an empty list.
		List elementsLst = new ArrayList();
		try {
			// Split on commas, trim each element and skip the empty ones.
			if ((paramValue != null) && (!"none".equals(paramValue))) {
				StringTokenizer tokens = new StringTokenizer(paramValue, ",");
				String token = null;
				while (tokens.hasMoreTokens()) {
					token = tokens.nextToken();
					token = token.trim();
					if ((token != null) && (token.length() > 0)) {
						elementsLst.add(token);
					}
				}
			}
		} catch (Exception ex) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, "convertCommaSprtdStrToLst", ex.getMessage(), ex);
			} else {
				String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, stackTrace);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "convertCommaSprtdStrToLst", "output: " + elementsLst, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "convertCommaSprtdStrToLst", "Exiting", null);
		}
		return elementsLst;
	}

	/**
	 * Sets isWindowsOS to TRUE when the detected name contains WINDOWS in any case; it never sets
	 * it to FALSE, and an exception leaves it unchanged.
	 */
	private void performFrstTimeInitialisations() {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "Entered", null);
		}
		try {
			String osName = getOSName();
			if ((osName != null) && osName.toUpperCase().indexOf("WINDOWS") > -1) {
				isWindowsOS = Boolean.TRUE;
			}
		} catch (Exception ex) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, "performFrstTimeInitialisations", ex.getMessage(), ex);
			} else {
				String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, stackTrace);
			}
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "performFrstTimeInitialisations", "Exiting", null);
		}
	}

	/**
	 * Returns an empty string in agentless mode; otherwise it starts from the JVM os.name property
	 * and replaces it with the helper's setOs result when that result is not blank.
	 */
	private String getOSName() {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getOSName", "Entered", null);
		}
		String osName = "";
		try {
			if (meAgentless == false) {
				osName = System.getProperties().getProperty("os.name");
				Process process = null;
				WindowsOsHelper winOsHelper = new WindowsOsHelper(reportingName, meAgentless);
				String osNameCrct = winOsHelper.setOs();
				if ((osNameCrct != null) && (osNameCrct.trim().length() > 0)) {
					osName = osNameCrct;
				}
			}
		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, "getOSName", e.getMessage(), e);
			} else {
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, stackTrace);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "getOSName", "OSName: " + osName, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getOSName", "Exiting", null);
		}
		return osName;
	}

	// public methods
	@Override
	public void computeMeasures(Hashtable paramList) {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "computeMeasures", "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "computeMeasures", "Given arguments:- paramList: " + paramList, null);
		}
		try {
			if (meAgentless == false) {
				// All three conditions must hold or no measure is added for this run, and
				// suspicious_DD then keeps whatever the previous run left.
				if (Boolean.TRUE.equals(isWindowsOS) && (suspcsPrcsPatterns != null) && (suspcsPrcsPatterns.size() > 0)) {
					ArrayList measureList = new ArrayList();
					// Get the details of the suspicious processes
					suspicious_DD = getMlcsPrcsDtls();
					if (suspicious_DD != null) {
						measureList.add(new Double(suspicious_DD.size()));
					} else {
						// getMlcsPrcsDtls returns null only when it caught an exception, so -5
						// marks a failed lookup, while a run with no matches reports 0.
						measureList.add(new Double(-5d));
					}
					if (isDebug) {
						logForDebug(CONST_DEBUG, className, "computeMeasures", "measureList: " + measureList + ", mlcsPrcsss_DD: " + suspicious_DD, null);
					}
					addNewMeasure(measureList);
				}
			}
		} catch (Exception ex) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, "computeMeasures", ex.getMessage(), ex);
			} else {
				String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, stackTrace);
			}
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "computeMeasures", "Exiting", null);
		}
	}

	/**
	 * Builds one map per matching process with the keys processName, pid, prcsPath and
	 * prcsIdntfdTime, which the detailed-diagnosis class reads; returns an empty list when nothing
	 * matches and null on any exception.
	 */
	private List getMlcsPrcsDtls() {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "Entered", null);
		}
		List mlcsPrcsss = new ArrayList();
		try {
			String crntOs = System.getProperty("os.name");
			CpuUtil util = new CpuUtil(true);
			util.setOS(crntOs);
			// Run the CPU utility to collect the process details
			ArrayList allMeasures = util.execute(false);

			String trgtHost = "localhost";
			// Keys are pid strings and values are process command-line strings, as the casts below
			// require; a non-String entry would throw and make the whole result null.
			Hashtable pidMap = CpuUtil.getPidMap(trgtHost);
			// clear the arraylist
			allMeasures.clear();
			Iterator itr = pidMap.keySet().iterator();
			String currentPid = null;
			String currentOsPrcsName = null;
			while (itr.hasNext()) {
				currentPid = (String) itr.next();
				currentOsPrcsName = (String) pidMap.get(currentPid);
				if (currentOsPrcsName != null) {
					// Get the process name only i.e. exclude the process arguments
					int idx = currentOsPrcsName.indexOf(".exe");
					// Cuts at the first space after .exe so that arguments are dropped; with no
					// .exe the search starts at index 0 and cuts at the first space, and with no
					// space the whole string is kept. Example: C:\Tools\x.exe -a gives
					// C:\Tools\x.exe.
					idx = currentOsPrcsName.indexOf(" ", idx);
					String prcsName = "";
					if (idx > -1) {
						prcsName = currentOsPrcsName.substring(0, idx);
					} else if (idx == -1) {
						prcsName = currentOsPrcsName;
					}
					if (prcsName != null) {
						// Compare each pattern to know the process is mallicious or not
						for (int i = 0; i < suspcsPrcsPatterns.size(); i++) {
							// Patterns are matched against the full lowercased command line, path
							// and arguments included, not against prcsName, so a pattern without a
							// leading * must match from the start of the path.
							if (patternMatch((currentOsPrcsName.toLowerCase()), ((String) suspcsPrcsPatterns.get(i)).toLowerCase())) {
								// Once the process found as mallicious then grab details of the process
								Map mlcsPrcsDtls_Mp = new HashMap();
								// Keeps only the part after the last backslash, for example x.exe
								// from C:\Tools\x.exe; with no backslash, lastIndexOf gives -1 and
								// the whole name is kept.
								mlcsPrcsDtls_Mp.put("processName", prcsName.substring(prcsName.lastIndexOf("\\") + 1));
								mlcsPrcsDtls_Mp.put("pid", currentPid);
								mlcsPrcsDtls_Mp.put("prcsPath", currentOsPrcsName);
								mlcsPrcsDtls_Mp.put("prcsIdntfdTime", new Date());
								mlcsPrcsss.add(mlcsPrcsDtls_Mp);
								// Stops at the first matching pattern, so each process is added at
								// most once.
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			mlcsPrcsss = null;
			if (isDebug) {
				logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "Exception occurred while getting the suspicious process details: " + ex.getLocalizedMessage(), ex);
			} else {
				logToErrorFile(CONST_EXCEPTION, entity, "Exception occurred while getting the suspicious process details: " + ex.getLocalizedMessage());
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "mlcsPrcsss: " + mlcsPrcsss, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "Exiting", null);
		}
		return mlcsPrcsss;
	}

	/**
	 * Returns true only when every *-separated token occurs in order in outString, with the first
	 * token anchored at the start unless the pattern starts with *, and the last anchored at the
	 * end unless it ends with *. Example: mal*.exe against malware.exe starts with mal and ends
	 * with .exe; mal is found at 0, leaving ware.exe, then .exe is found, so the result is true. A
	 * pattern such as ** has no tokens and returns false.
	 */
	private boolean patternMatch(String outString, String searchString) {
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "outString: " + outString + ", searchString: " + searchString, null);
		}
		boolean flag = false;
		try {
			StringTokenizer pattern;

			// Wildcard match: each '*' in the search string matches any sequence of characters.
			boolean newmode = true;
			int idx;
			String tempStr = null;
			if (searchString.equals("*")) {
				return true;
			}
			if (searchString.indexOf("*") < 0) {
				// Without a star, the whole string must equal the pattern, ignoring case.
				return (outString.equalsIgnoreCase(searchString));
			}
			boolean containsStartPattern = false;
			boolean containsEndPattern = false;

			if (!(searchString.startsWith("*"))) {
				containsStartPattern = true;
			}
			if (!(searchString.endsWith("*"))) {
				containsEndPattern = true;
			}
			// containsStartPattern is true for cases like ABC*, false for cases like *ABC
			// containsEndPattern is true for cases like *ABC, false for cases like ABC*
			pattern = new StringTokenizer(searchString, "*");
			int cntTkn = pattern.countTokens();
			tempStr = new String(outString);
			String[] strToken = new String[cntTkn];
			if (cntTkn <= 0) {
				return false;
			}
			for (int i = 0; i < cntTkn; i++) {// preparing the tokens
				strToken[i] = pattern.nextToken();
			}
			idx = 0;
			if (containsStartPattern == true) {
				if (!(tempStr.startsWith(strToken[0]))) {// input string does not start with the first pattern token
					return false;
				}
			}

			int lastIdx = 0;
			if (containsEndPattern == true) {
				if (!(tempStr.endsWith(strToken[cntTkn - 1]))) {// input string does not end with the last pattern token
					return false;
				}
			}
			String strInprify = null;
			for (int cIdx = 0; cIdx < cntTkn; cIdx++) {
				strInprify = strToken[cIdx];
				int tmp = strToken[cIdx].lastIndexOf(".");
				if ((tmp < 0) || (newmode == true)) {
					// In new mode the token is used as it is
				} else {
					// strip a known executable extension from the token
					if ((strToken[cIdx].endsWith(".exe")) || (strToken[cIdx].endsWith(".scr")) || (strToken[cIdx].endsWith(".com")) || (strToken[cIdx].endsWith(".bat")) || (strToken[cIdx].endsWith(".pl"))
							|| (strToken[cIdx].endsWith(".vbs")) || (strToken[cIdx].endsWith(".wsf")) || (strToken[cIdx].endsWith(".wav")) || (strToken[cIdx].endsWith(".prn"))) {
						strInprify = (strToken[cIdx].substring(0, tmp));
					}
				}
				// Each search starts after the previous match because tempStr is cut past it,
				// which keeps the tokens in order; for example, *mal* on c:\tmp\malware.exe finds
				// mal and returns true.
				if ((idx = tempStr.indexOf(strInprify)) == -1) {
					return false;
				}
				flag = true;
				lastIdx = (idx + strInprify.length());
				tempStr = new String(tempStr.substring(lastIdx));
			}
		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, "getMlcsPrcsDtls", e.getMessage(), e);
			} else {
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, stackTrace);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "flag: " + flag, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getMlcsPrcsDtls", "Exiting", null);
		}
		return flag;
	}

	@Override
	public void freeTest() {
		// Empties the list shared with the detailed-diagnosis class, so once this runs that class
		// finds no entries.
		suspicious_DD.clear();
	}

	// Logging methods
	private static void logForDebug(String logType, String className, String mthdName, String message, Throwable th) {
		String timeStamp = null;
		try {
			SimpleDateFormat sdfInput = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			timeStamp = sdfInput.format(new Date());
			// With a throwable, the type printed is always EXCEPTION whatever logType was passed,
			// and the stack trace goes to standard error while the message line goes to standard
			// output.
			if (th == null) {
				System.out.println(timeStamp + " : " + logType + " : " + className + ": " + mthdName + " : " + message);
			} else {
				System.out.println(timeStamp + " : " + CONST_EXCEPTION + " : " + className + ": " + mthdName + " : " + th.getMessage());
				th.printStackTrace(System.err);
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Prints usage, then runs one computeMeasures with an empty table; the test takes its settings
	 * from args, and computeMeasures only logs that table.
	 */
	public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out
				.println("\tjava ScrtySuspPrcsChcksTest \"-host\" \"<trgtHost>\" \"-rptName\" \"<reportingName>\" \"-Suspicious_process_patterns\" \"<Suspicious_process_patterns>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		new ScrtySuspPrcsChcksTest(args).computeMeasures(new Hashtable());
	}

}
