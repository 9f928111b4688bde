package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class WVDDiskSpaceTest extends GenericTest {
	/**
	 * This value is reported as the availability measure of every drive present in the output.
	 */
	private static double driveAvailablity = 100;
	private Hashtable prevHash = new Hashtable();
	private ArrayList prevList = null;
	private ArrayList allInfoList = null;
	private ArrayList ignoreAvailabilityList = new ArrayList();
	private String encodingFormat = null;
	private String hostname = "";
	private String osName = null;	
	private static final String className = "WVDDiskSpaceTest";
	// Hard coded not to delete entries for Windows
	private static final String[] notToDeleteForWindows = new String[] { "C:/Users/", "C:/Windows/","C:/Program Files/","C:/Program Files (x86)/"};
	// Hard coded not to delete entries for Non-Windows
	private static final String[] notToDeleteForNonWindows = new String[] { "/root/", "/boot/", "/bin/", "/sbin/",
			"/lib/", "/lib64/", "/opt/", "/sys/" };

	private boolean isAutoCleanUpReq = false;
	private String driveNms = "";
	private String driveUtlztnPrcnts = "";
	private String cleanupRules = "";	
	private Map cnfgrdAutmnDetails = null;	
	private boolean isAboveJRE17 = false;
	
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;
	
	/**
	 * The countdown below starts at this value and is reduced by measurePeriod on each poll.
	 */
	private static final int HOUR_IN_MILLISECONDS = 60*60*1000;// The automation values are reloaded from eg_tests.ini once every hour instead of every poll
	private long timeToLoadIniForAutmn = HOUR_IN_MILLISECONDS;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_ERROR = "ERROR";
	private static final String CONST_DEBUG = "DEBUG";
	
	private static final String CONST_CNFGRD_WINDOWS = "<CONFIGURED_W>";
	private static final String CONST_CNFGRD_NON_WINDOWS = "<CONFIGURED_NW>";
	
	/**
	 * The configuration is read from the agent config folder under the install directory.
	 */
	private static final String agentConfigDir = EgInstallInfo.getInstallDir() + "/agent/config/";
	private static final String egTestsIniFileNm = "eg_tests.ini";
	private static final String CONST_SUB_AUTMN_DFLT_VLS = "Automation_Default_Values";
	private static final String CONST_SUB_AUTMN_NOT_DELETE_VLS = "Automation_Not_to_delete_Values";
	private static final String CONST_KEY_FOR_WINDOWS = "DiskSpaceTest.Windows.path";
	private static final String CONST_KEY_FOR_NONWINDOWS = "DiskSpaceTest.Non_Windows.path";
	
	/* Values loaded from eg_tests.ini and the hard coded not to delete entries */
	private static String defaultCnfgrdFromIniAsStr = null;
	private static String [] notToDeleteHardCoded = null;
	private static String [] notToDeleteFromIni = null;
	private static WVDDiskSpaceTestAutomationCleanup diskSpcTstAtmtnClnup = null;
	/**
	 * Each value holds the six "~!~" separated fields built in executeAndGetAtmtnClnupDtls.
	 */
	Hashtable driveAutoClnDtls_DD = new Hashtable();//key = hostname:Drive & value =  "Dynamic DD A1~!~Dynamic DD A2~!~Dynamic DD A3~!~Dynamic DD A4~!~Dynamic DD A5" format
	static final String CONST_STARTED = "STARTED";
	static final String CONST_FAILED = "FAILED";
	static final String CONST_RUNNING = "RUNNING";
	static final String CONST_COMPLETED = "COMPLETED";
	static final String CONST_NOT_ENABLED = "NOT_ENABLED";
	static final String CONST_NOT_REQUIRED = "NOT_REQUIRED";
	/**
	 * This is static and is overwritten by every construction with the system drive letter. Only
	 * the letter is kept, for example "C" for "C:".
	 */
	static String rootDrvName = "C";
	static final String CONST_COMPLETED_WT_FL_DLTD = "Files and folders as per configured rule are deleted";
	static final String CONST_COMPLETED_NO_FL_DLTD = "No files and folders as per configured rule are deleted";
	
	/**
	 * Each file list in a detailed record is cut to this many characters.
	 */
	private static final int CNST_DB_CLMN_LNGTH = 4000;// The DB column size
	
	/**
	 * These flags are the numeric values reported for the automation measure. Status text is
	 * mapped to a flag only through this table.
	 */
	private static Hashtable automationStsAsFlag = new Hashtable();//val= "1.0" -- "NOT_REQUIRED", "2.0" -- "STARTED", "3.0" -- "RUNNING", "4.0" -- "COMPLETED", "5.0" -- "NOT_ENABLED", "6.0" -- "FAILED"
	static {
		automationStsAsFlag.put(CONST_NOT_REQUIRED, new Double("1.0"));
		automationStsAsFlag.put(CONST_STARTED, new Double("2.0"));
		automationStsAsFlag.put(CONST_RUNNING, new Double("3.0"));
		automationStsAsFlag.put(CONST_COMPLETED, new Double("4.0"));
		automationStsAsFlag.put(CONST_NOT_ENABLED, new Double("5.0"));
		automationStsAsFlag.put(CONST_FAILED, new Double("6.0"));
	}
	
	// Constants to display the size with proper unit and decimals.
	private static final double bytesInKb = 1000;
	private static final double bytesInMb = 1000 * 1000;
	private static final double bytesInGb = 1000 * 1000 * 1000;
	private static final double bytesInTB = 1000.0 * 1000 * 1000 * 1000;

	private static final String CNST_BYTES = " Bytes";
	private static final String CNST_KB = " KB";
	private static final String CNST_MB = " MB";
	private static final String CNST_GB = " GB";
	private static final String CNST_TB = " TB";
	
	// Cleanup rules with wild cards which are allowed without further validation
	public static Hashtable allwdDblWldcrdPaths;
	/**
	 * A middle wildcard such as "*.LOG" is accepted only for the exact paths listed here.
	 */
	public static Hashtable allwdMdlWldcrdPaths;
	static {
		allwdDblWldcrdPaths = new Hashtable();
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\*");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\TEMPORARY INTERNET FILES\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\TEMPORARY INTERNET FILES\\*");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\TEMPORARY INTERNET FILES\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\TEMPORARY INTERNET FILES\\*");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\IECOMPATUACACHE\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\IECOMPATUACACHE\\*");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\INETCACHE\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\INETCACHE\\*");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\INETCOOKIES\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\INETCOOKIES\\*");
		allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\TERMINAL SERVER CLIENT\\CACHE\\*",
				"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\TERMINAL SERVER CLIENT\\CACHE\\*");
		allwdMdlWldcrdPaths = new Hashtable();
		allwdMdlWldcrdPaths.put("%SYSTEMROOT%\\LOGS\\CBS\\*.LOG", "%SYSTEMROOT%\\LOGS\\CBS\\*.LOG");
	}
	
	
	/**
	 * The constructor parses the test arguments. Each flag is followed by its value in the next
	 * array slot.
	 */
	public WVDDiskSpaceTest(String args[]) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// This holds a comma-separated list of drive keys whose availability is reported as -5
		// when they disappear. "none" or an empty value means no drives are listed.
		String ignoreAvailabilityForTheseDrives = getValueForParam("ignore_availability");
		if (ignoreAvailabilityForTheseDrives != null && ignoreAvailabilityForTheseDrives.trim().length() > 0
				&& !ignoreAvailabilityForTheseDrives.trim().equalsIgnoreCase("none")) {
			ignoreAvailabilityList = new ArrayList();
			StringTokenizer st = new StringTokenizer(ignoreAvailabilityForTheseDrives, ",");

			while (st.hasMoreTokens()) {
				String temp = st.nextToken().trim();
				// Empty items from doubled commas, as in "C,,D", are skipped.
				if (temp.length() == 0) {
					continue;
				}
				ignoreAvailabilityList.add(temp);
			}
		} else {
			ignoreAvailabilityList = new ArrayList();
		}
		
		for (int i = 0; i < args.length; i++) {
			 // The index is advanced past the value. A flag given as the last argument is left
			 // without a value.
			 if (args[i].equalsIgnoreCase("-autmtd_actn_enbld_wvd_dskspc")) {
				i++;
				if (i < args.length) {
					String tmpTxt = args[i];
					// Only "yes" or "true", in any case, enable cleanup. Any other value leaves it
					// disabled.
					if (tmpTxt != null && (tmpTxt.equalsIgnoreCase("yes") || tmpTxt.equalsIgnoreCase("true"))) {
						isAutoCleanUpReq = true;
					}
				}
			}
			if (args[i].equalsIgnoreCase("-drive_name")) {
				i++;
				if (i < args.length) {
					driveNms = args[i];
				}
			}
			
			if (args[i].equalsIgnoreCase("-drive_utilization_percentage")) {
				i++;
				if (i < args.length) {
					driveUtlztnPrcnts = args[i];
				}
			}
			
			if (args[i].equalsIgnoreCase("-files_and_folders_to_be_cleaned")) {
				i++;
				if (i < args.length) {
					// Cleanup rules of the configured drives, separated by |
					cleanupRules = args[i];
				}
			}	
		}
		osName = getOSName();
		// Find whether the JRE version is 1.7 or above
		if(isAutoCleanUpReq) {			
			String javaVersion = System.getProperty("java.version");
			if(isDebug) logForDebug(CONST_DEBUG, className, "WVDDiskSpaceTest", "javaVersion: " + javaVersion, null);
			// The comparison is on strings, not numbers. "1.8.0_292" and "11.0.2" both compare at
			// or above "1.7", because '1' is greater than '.'.
			if(javaVersion.compareTo("1.7") >= 0) {//If current JRE version is 1.7 (Java 7) or above 
				isAboveJRE17 = true;
			}else {
				isAboveJRE17 = false;
			}
			// This is loaded only when cleanup is enabled. It is reloaded hourly from
			// executeAndGetAtmtnClnupDtls.
			cnfgrdAutmnDetails = getCnfgrdAtmtnDtls();
		}
		rootDrvName = getRootDriveName();
	}

	@Override
	public void computeMeasures(Hashtable croResultsTable) {
		try {
			// Agentless monitoring reports nothing from this method.
			if (meAgentless) {
				return;
			}
			hostname = EgInstallInfo.getHostNameFromCommand();
			// The encoding is looked up once and is then reused for all later polls.
			if(!EgLanguageHelper.isDone){// If not done, get the language and encoding. Else use the existing language and encoding.
				EgLanguageHelper.getEncodingFormat();
			}
			encodingFormat = EgLanguageHelper.encoding;//Getting and Setting the Language encoding
			allInfoList = new ArrayList();
			prevList = (ArrayList) prevHash.get(targetHost);
			ArrayList preInfoList = new ArrayList();
			ArrayList outputLines = new ArrayList();
			String pathToCheck = EgInstallInfo.getInstallDir() + "/lib/volume.vbs";
			// volume.vbs is tried first. Its lines use "#~#" between fields.
			String csInfo = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + pathToCheck + " "
					+ "//Nologo";

			// execute this output and check the results
			EgUtilities egUtilities = EgUtilities.createInstance();
			ArrayList execRes = null;
			if (encodingFormat != null && encodingFormat.length() > 0){
				execRes = egUtilities.getExecOutputLines(csInfo, encodingFormat);
			}else{
				execRes = egUtilities.getExecOutputLines(csInfo);
			}
			
			// A result of at least two elements is needed. The first element holds the output
			// lines.
			if (execRes != null && execRes.size() >= 2) {
				outputLines = (ArrayList) execRes.get(0);
			}

			// When volume.vbs produces no lines, the older eg_diskspace.vbs with ":" separated
			// output is used instead.
			if (outputLines == null || outputLines.size() == 0) {
				executeEgDiskSpaceVbs();
			} else {
				processWindowsOutputForVolume(outputLines);
				// The keys reported this poll are copied, so that calculatePreviousInfoValues can
				// compare them with earlier polls.
				if (allInfoList != null && allInfoList.size() > 0) {
					int currentListSize = allInfoList.size();
					for (int i = 0; i < currentListSize; i++) {
						preInfoList.add(allInfoList.get(i));
					}
				}
				calculatePreviousInfoValues(preInfoList);
			}

		} catch (Exception ex) {
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", msg);
		}
	}

	/**
	 * This is the fallback collector. Its drives never get an automation status; the sixth measure
	 * is always -5.
	 */
	private void executeEgDiskSpaceVbs() {

		ArrayList preInfoList = new ArrayList();
		try {
			ArrayList outputLines = new ArrayList();
			String pathToCheck = EgInstallInfo.getInstallDir() + "/lib/eg_diskspace.vbs";
			String csInfo = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + pathToCheck;

			// execute this output and check the results
			EgUtilities egUtilities = EgUtilities.createInstance();
			ArrayList execRes = null;
			if (encodingFormat != null && encodingFormat.length() > 0){
				execRes = egUtilities.getExecOutputLines(csInfo, encodingFormat);
			}else{
				execRes = egUtilities.getExecOutputLines(csInfo);
			}
			if (execRes != null && execRes.size() >= 2) {
				outputLines = (ArrayList) execRes.get(0);
			}
			processWindowsOutput(outputLines);
			
			if (allInfoList != null && allInfoList.size() > 0) {
				int currentListSize = allInfoList.size();
				for (int i = 0; i < currentListSize; i++) {
					preInfoList.add(allInfoList.get(i));
				}
			}
			calculatePreviousInfoValues(preInfoList);

		} catch (Exception ex) {
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", msg);
		}
	}

	private void processWindowsOutput(ArrayList outputLines) {

		if (outputLines == null) {
			return;
		}

		for (int loopCache2 = 0; loopCache2 < outputLines.size(); loopCache2++) {

			String currOutputStr = (String) outputLines.get(loopCache2);

			// The fields are drive, total, free, used and type, separated by ":". Lines with fewer
			// than five fields are ignored.
			StringTokenizer st = new StringTokenizer(currOutputStr, ":");
			if (st.countTokens() >= 5) {
				String drive = st.nextToken().trim();
				String totalSize = st.nextToken().trim();
				String freeSpace = st.nextToken().trim();
				String usedSpace = st.nextToken().trim();
				st.nextToken(); // Drive Type(0blank, 1 Removable (floppy, USB
								// memory stick, etc.), 2 Fixed (hard disk), 3
								// Network drive, 4 CD-ROM, 5 RAM disk)

				double totValue = -5;
				double freeValue = -5;
				double usedValue = -5;
				double usedPercentage = -5;

				double valueToAdd = 0;
				double totalSpace = EgLangInfo.getDoubleValue(totalSize);
				double freeSpaceTemp = EgLangInfo.getDoubleValue(freeSpace);
				double usedSpaceTemp = EgLangInfo.getDoubleValue(usedSpace);

				if (totalSpace <= 0) {
					usedPercentage = -5;
				} else if ((totalSpace < 0) && (usedSpaceTemp < 0)) {
					usedPercentage = -5;
				} else {
					// Used percentage is used * 100 / total. For example, used 50 with total 200
					// gives 25.0.
					usedPercentage = ((usedSpaceTemp * 100) / totalSpace);
				}

				// Drives with a negative total size are not reported
				if (totalSpace < 0) {
					continue;
				}

				// Sizes are divided by 1024 once. For example, 2048 becomes 2.0.
				totValue = totalSpace < 0 ? -5 : (totalSpace / 1024);

				freeValue = freeSpaceTemp < 0 ? -5 : (freeSpaceTemp / 1024);

				usedValue = usedSpaceTemp < 0 ? -5 : (usedSpaceTemp / 1024);

				String fullKey = hostname + ":" + drive;
				allInfoList.add(fullKey);
				ArrayList nextset = new ArrayList();
				nextset.add(new Double(getRoundOfDouble(totValue, 2)));
				nextset.add(new Double(getRoundOfDouble(usedValue, 2)));
				nextset.add(new Double(getRoundOfDouble(freeValue, 2)));
				nextset.add(new Double(getRoundOfDouble(usedPercentage, 2)));
				nextset.add(new Double(driveAvailablity));
				// A sixth measure exists only when the automation measure is configured.
				if(measureCount > 5){
					valueToAdd = -5;
					nextset.add(new Double(valueToAdd));
				}
				addNewMeasure(fullKey, nextset);
			}
		}

	}

	/**
	 * The automation cleanup runs once, before the loop, so that every drive line of this poll can
	 * read its status flag.
	 */
	private void processWindowsOutputForVolume(ArrayList outputLines) {
		
		String methodName = "processWindowsOutputForVolume";
		
		if (outputLines == null) {
			return;
		}
		
		HashMap atmtnDtlsDrvwise = null;
		// The automation measure is added only when more than five measures are configured.
		if(measureCount > 5) {//Automation enabled gauges			
			if(isAutoCleanUpReq && !meAgentless) {
				atmtnDtlsDrvwise = executeAndGetAtmtnClnupDtls(outputLines);				
			}
		}
		
		for (int loopCache2 = 0; loopCache2 < outputLines.size(); loopCache2++) {

			String currOutputStr = (String) outputLines.get(loopCache2);

			ArrayList tokens = myTokenizer(currOutputStr, "#~#");
			int tokenSize = 0;
			if(tokens != null) {
				tokenSize = tokens.size();
			}
			
			// The fields are drive, total, free, used and type, separated by "#~#". Lines with
			// fewer than five fields are skipped.
			if (tokenSize >= 5) {
				int cntr = 0;
				String drive = ((String)tokens.get(cntr)).trim();
				cntr++;
				String totalSize = ((String)tokens.get(cntr)).trim();
				cntr++;
				String freeSpace = ((String)tokens.get(cntr)).trim();
				cntr++;
				String usedSpace = ((String)tokens.get(cntr)).trim();
				cntr++;
				String driveType = ((String)tokens.get(cntr)).trim(); // Drive Type(0blank, 1 Removable (floppy, USB memory stick, etc.), 2 Fixed (hard disk), 3 Network drive, 4 CD-ROM, 5 RAM disk)
				
				double totValue = -5;
				double freeValue = -5;
				double usedValue = -5;
				double usedPercentage = -5;
				double availabilityForAutomation = (Double)automationStsAsFlag.get(CONST_NOT_ENABLED);//The default value, used when the automation details are not available for the drive

				// An empty field becomes -5 rather than being parsed.
				double totalSpace = totalSize.length() > 0 ? EgLangInfo.getDoubleValue(totalSize) : -5;
				double freeSpaceTemp = freeSpace.length() > 0 ? EgLangInfo.getDoubleValue(freeSpace) : -5;
				double usedSpaceTemp = usedSpace.length() > 0 ? EgLangInfo.getDoubleValue(usedSpace) : -5;

				// A drive with no positive total, including a missing total, is not reported at
				// all.
				if (totalSpace <= 0) {
					// Drives without a valid total size are not reported
					continue;
				} else if ((totalSpace < 0) && (usedSpaceTemp < 0)) {
					usedPercentage = -5;
				} else {
					usedPercentage = ((usedSpaceTemp * 100) / totalSpace);
				}

				totValue = totalSpace < 0 ? -5 : (totalSpace / 1024);
				freeValue = freeSpaceTemp < 0 ? -5 : (freeSpaceTemp / 1024);
				usedValue = usedSpaceTemp < 0 ? -5 : (usedSpaceTemp / 1024);
				
				// A trailing ":\" or "\" is stripped, so "C:\" is reported as "C".
				// getDriveNmsFromUtlznDtls strips the same way, so the keys match.
				if (drive.endsWith(":\\")){
					drive = drive.substring(0, drive.lastIndexOf(":\\"));
				}else if(drive.endsWith("\\")){
					drive = drive.substring(0, drive.lastIndexOf("\\"));
				}

				String fullKey = hostname + ":" + drive;
				allInfoList.add(fullKey);
				ArrayList nextset = new ArrayList();
				nextset.add(new Double(getRoundOfDouble(totValue, 2)));
				nextset.add(new Double(getRoundOfDouble(usedValue, 2)));
				nextset.add(new Double(getRoundOfDouble(freeValue, 2)));
				nextset.add(new Double(getRoundOfDouble(usedPercentage, 2)));
				nextset.add(new Double(driveAvailablity));
				
				if(measureCount > 5) {
					if(!meAgentless) {
						// The drive's own flag is used only when the cleanup returned one for it.
						// Otherwise NOT_ENABLED (5.0) is reported.
						if(atmtnDtlsDrvwise != null && atmtnDtlsDrvwise.get(drive) != null && atmtnDtlsDrvwise.get(drive).toString().length() > 0) {//Applying the values only if the code executes (i.e null check) and generates output (i.e length > 0) 
							try {
								availabilityForAutomation = (Double)atmtnDtlsDrvwise.get(drive);
							}catch(NumberFormatException e) {
								if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
							}							
						}
						
						nextset.add(new Double(availabilityForAutomation));	
					}else {
						// Agentless monitoring reports -5 for the automation measure.
						nextset.add(new Double(-5));
					}					
				}
				addNewMeasure(fullKey, nextset);
			}
		}
	}

	/**
	 * prevList accumulates, per targetHost, every key ever reported. Keys missing from this poll
	 * are reported with -5 for all sizes.
	 */
	private void calculatePreviousInfoValues(ArrayList preInfoList) {

		int ignoreAvailabilityListSize = ignoreAvailabilityList.size();

		// On the first poll, or after an empty history, the current keys only seed the history.
		// Nothing is reported as missing.
		if (prevList == null || prevList.size() == 0) {
			prevList = (ArrayList) preInfoList.clone();
			prevHash.put(targetHost, prevList);
		} else {
			int prevListSize = prevList.size();

			for (int loopCache2 = 0; loopCache2 < prevListSize; loopCache2++) {
				String currInstnPath = (String) prevList.get(loopCache2);

				if (!preInfoList.contains(currInstnPath)) {

					// A drive that has disappeared reports availability 0, or -5 if it matches an
					// entry of ignore_availability.
					double valueToAdd1 = 0;
					for (int i = 0; i < ignoreAvailabilityListSize; i++) {

						if (isMatch(currInstnPath, (String) ignoreAvailabilityList.get(i))) {
							valueToAdd1 = -5;
							break;
						}
					}

					ArrayList nextset1 = new ArrayList();
					nextset1.add(new Double(-5));
					nextset1.add(new Double(-5));
					nextset1.add(new Double(-5));
					nextset1.add(new Double(-5));
					nextset1.add(new Double(valueToAdd1));
					if (measureCount > 5) {
						valueToAdd1 = -5;
						nextset1.add(new Double(valueToAdd1));
					}
					addNewMeasure(currInstnPath, nextset1);

				}
			}

			int latestListSize = preInfoList.size();
			for (int loopCache5 = 0; loopCache5 < latestListSize; loopCache5++) {

				String currValue5 = (String) preInfoList.get(loopCache5);
				// Keys are never removed from the history, so a drive that is gone keeps being
				// reported as missing on every poll.
				if (!prevList.contains(currValue5)) {
					prevList.add(currValue5);
				}
			}
			prevHash.put(targetHost, prevList);
		}

	}

	/*
	 * Return a tokenised list for the given delimiter
	 */
	private static ArrayList myTokenizer(String s, String Sep) {

		if ((s == null) || ((s.length() == 0))) {
			return new ArrayList();
		}

		ArrayList sList = new ArrayList();
		int startIndex = 0;
		int sepIndex = s.indexOf(Sep);
		while (sepIndex >= 0) {
			sList.add(s.substring(startIndex, sepIndex).trim());
			startIndex = sepIndex + Sep.length();
			sepIndex = s.indexOf(Sep, startIndex);
		}
		sList.add(s.substring(startIndex).trim());
		return sList;
	}

	/**
	 * If round fails or returns nothing, the unrounded value is returned.
	 */
	private double getRoundOfDouble(double valueToRound, int noOfDecimals) {

		double roundValue = valueToRound;
		try {
			String temp = round(valueToRound, noOfDecimals);
			if (temp != null && temp.trim().length() > 0) {
				roundValue = Double.parseDouble(temp.trim());
			}
		} catch (Exception e) {
			roundValue = valueToRound;
		}

		return roundValue;

	}
	
	/**
	 * Method used to fetch OS Name.
	 */
	private String getOSName() {
		// For a local agent, the OS name from WindowsOsHelper takes precedence over the os.name
		// property when it is non-empty.
		if (!meAgentless) {
			String os = System.getProperties().getProperty("os.name");
			WindowsOsHelper windowsOsHelper = null;
			windowsOsHelper = new WindowsOsHelper(reportingName, meAgentless);
			String helperOs = windowsOsHelper.setOs();
			if (helperOs != null && helperOs.trim().length() > 0) {
				os = helperOs;
			}
			return os;
		}

		checkNbt();
		// Agentless monitoring without a NetBIOS name returns null. That makes the OS count as
		// non-Windows in getCnfgrdAtmtnDtls.
		if (nbtName == null || nbtName.length() == 0) {
			return null;
		}
		String os = "unknown";
		WindowsOsHelper osHelper = new WindowsOsHelper(nbtName, reportingName, meAgentless);
		os = osHelper.setOs();
		return os;
	}
	
	/**
	 * Description -Use this method to get the automation details of configured drive params.
	 * @return map with the not to delete entries and, for every configured drive, the utilization percentage
	 * and the given, filtered and filtered out cleanup rules; null if the configuration is not valid
	 */
	private Map getCnfgrdAtmtnDtls() {
		String methodName = "getCnfgrdAtmtnDtls";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName ,"driveNms:  " + driveNms + ", driveUtlztnPrcnts: " + driveUtlztnPrcnts + ", cleanupRules: " + cleanupRules, null);
		Map cnfgrdAtmtnDtls = null;
		try {
			boolean isStatus = true;
			boolean isOsWindows;
						
			if(osName != null && osName.toUpperCase().indexOf("WINDOWS") > -1) {
				isOsWindows = true;
			}else {
				isOsWindows = false;
			}

			// Loading the INI values every time 
			IniFile egTestsIni = new IniFile(agentConfigDir + egTestsIniFileNm);
			isStatus = loadValuesFromIniForAutomation(egTestsIni, isOsWindows);
			if(isStatus) {
				// All three parameters must be present and not "none". Otherwise the result is
				// null.
				if (driveNms != null && !driveNms.trim().equals("") && !driveNms.trim().equalsIgnoreCase("none")
						&& driveUtlztnPrcnts != null && !driveUtlztnPrcnts.trim().equals("")
						&& !driveUtlztnPrcnts.trim().equalsIgnoreCase("none")
						&& cleanupRules != null && !cleanupRules.trim().equals("")
						&& !cleanupRules.trim().equalsIgnoreCase("none")) {// checking for empty and none values

					//Separating the configuration parameters one by one
					String delimiter = "|";
					ArrayList driveNmsList = myTokenizer(driveNms.trim(), delimiter);
					ArrayList driveUtlztnPrcntsList = myTokenizer(driveUtlztnPrcnts.trim(), delimiter);
					ArrayList cleanupRulesList = myTokenizer(cleanupRules.trim(), delimiter);
					if(isDebug) logForDebug(CONST_DEBUG, className, methodName ,"driveNmsList:  " + driveNmsList + ", driveUtlztnPrcntsList: " + driveUtlztnPrcntsList + ", cleanupRulesList: " + cleanupRulesList + ", osNm: " + osName, null);
					if (driveNmsList != null && driveNmsList.size() > 0 
							&& driveUtlztnPrcntsList != null && driveUtlztnPrcntsList.size() > 0
							&& cleanupRulesList != null && cleanupRulesList.size() > 0) {
						//Note-1: the sizes of the lists driveNmsList, driveUtlztnPrcntsList & cleanupRulesList must be the same
						if(driveNmsList.size() == driveUtlztnPrcntsList.size() 
								&& driveNmsList.size() == cleanupRulesList.size()) {//Check for Note-1

							cnfgrdAtmtnDtls = new HashMap();
							cnfgrdAtmtnDtls.put("notToDeleteFromIni", notToDeleteFromIni);
							cnfgrdAtmtnDtls.put("notToDeleteHardCoded", notToDeleteHardCoded);
							Map atmtnDetailsForDrive = new HashMap(); 
							for (int i = 0; i < driveNmsList.size(); i++) {								
								String driveNm = (String) driveNmsList.get(i);
								String driveUtlznPrcnt = (String) driveUtlztnPrcntsList.get(i);
								String cleanupRule = (String) cleanupRulesList.get(i);
								
								// The key words CONST_CNFGRD_WINDOWS / CONST_CNFGRD_NON_WINDOWS are replaced with the default values configured in eg_tests.ini
								if (cleanupRule.indexOf(CONST_CNFGRD_WINDOWS) > -1) {
									// The placeholder is replaced with the INI default list, with
									// its ";" separators turned into "~#~", so the defaults split
									// like configured rules.
									cleanupRule = replaceAll(cleanupRule, CONST_CNFGRD_WINDOWS, replaceAll(defaultCnfgrdFromIniAsStr, ";", "~#~"));
								}else if(cleanupRule.indexOf(CONST_CNFGRD_NON_WINDOWS) > -1) {
									cleanupRule = replaceAll(cleanupRule, CONST_CNFGRD_NON_WINDOWS, replaceAll(defaultCnfgrdFromIniAsStr, ";", "~#~"));//to replace the <CONFIGURED_NW> with configured string in eg_tests.ini having the automation values
								}
								
								if(isOsWindows) {
									// On Windows, rules are compared in upper case, which matches
									// the upper-case keys of the allowed wildcard tables.
									cleanupRule = cleanupRule.toUpperCase();
								}
								ArrayList cleanupRuleList = myTokenizer(cleanupRule, "~#~");								
								
								//Validating cleanup rules to be cleaned and filtering the valid rules
								Map filteredOutput = filterCleanupRules(driveNm, cleanupRuleList, isOsWindows);
								ArrayList validatedCleanupRuleList = (ArrayList) filteredOutput.get("filteredCleanupRules");
								ArrayList invalidatedCleanupRuleList = (ArrayList) filteredOutput.get("filteredOutCleanupRules");								
								
								Map atmtnDetailsForSingleDrv = new HashMap();
								atmtnDetailsForSingleDrv.put("utlznPrcnt", driveUtlznPrcnt);
								atmtnDetailsForSingleDrv.put("givenRules", cleanupRuleList);
								atmtnDetailsForSingleDrv.put("filteredRules", validatedCleanupRuleList);
								atmtnDetailsForSingleDrv.put("filteredOutRules", invalidatedCleanupRuleList);
								
								atmtnDetailsForDrive.put(driveNm, atmtnDetailsForSingleDrv);
							}
							cnfgrdAtmtnDtls.put("driveDetails", atmtnDetailsForDrive);
						}else {
							if(isDebug) logForDebug(CONST_ERROR, className, methodName, "The number of arguments for Drive names, Utilization % and Cleanup rules is not same.", null);
						}
					} else {
						if(isDebug) logForDebug(CONST_ERROR, className, methodName, "Having issue in the configuration parameters", null);
					}
				} else {
					if(isDebug) logForDebug(CONST_ERROR, className, methodName, "Either the configuration parameters has empty or none.", null);
				}
			}else {
				if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "Issue in loading the values from " + egTestsIniFileNm + " file", null);
			}
		} catch (Exception e) {
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);			
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "cnfgrdAtmtnDtls: " + cnfgrdAtmtnDtls, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return cnfgrdAtmtnDtls;
	}
	
	/**
	 * This returns the entry with any leading environment variable substituted, or null if it
	 * contains characters not allowed for its OS. An unset variable also gives null through the
	 * catch.
	 */
	private String getValidatedNotToDeleteEntry(String notToDeleteEntry, boolean isWindows) {
		String methodName = "getValidatedNotToDeleteEntry";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "notToDeleteEntry: " + notToDeleteEntry + ", isWindows: " + isWindows, null);
		String validatedEntry = null;
		try {
			if(notToDeleteEntry == null || "".equals(notToDeleteEntry.trim())) {//Nothing to validate if it is empty or null
			}else{
				notToDeleteEntry = notToDeleteEntry.trim(); 
				
				//If the entry has environment variable, then substitute it with value
				String envSubstdrule = getEnvSubstdRule(notToDeleteEntry, isWindows);
				
				if(envSubstdrule != null) {
					// None of these characters may appear on any OS.
					if(envSubstdrule.indexOf("?") > -1 ||
						envSubstdrule.indexOf("*") > -1 ||
						envSubstdrule.indexOf("\"") > -1 ||
						envSubstdrule.indexOf("<") > -1 ||
						envSubstdrule.indexOf(">") > -1 ||
						envSubstdrule.indexOf("|") > -1 ||
						envSubstdrule.indexOf(" /") > -1 ||
						envSubstdrule.indexOf("/ ") > -1) {
						/**
						 * If the entry has invalid path, then it is not validated
						 * In case of Windows
						 * Criteria for invalid path: Path should not have invalid characters like ? *, "_, <,>, |, space followed or ahead of forward slash, one space and more than one colon and one backward slash
						 * In case of Non-Windows
						 * Criteria for invalid path: Path should not have invalid characters like ? *, "_, <,>, |, space followed or ahead of forward slash, one colon and one backward slash
						 * **/
					}else {
						if(isWindows) {
							// On Windows, a space next to ":" or "\" is rejected, and so is a
							// second ":". For example, "C:/A:B" is rejected.
							if(envSubstdrule.indexOf(" :") > -1 ||
								envSubstdrule.indexOf(": ") > -1 ||
								envSubstdrule.indexOf(" \\") > -1 ||
								envSubstdrule.indexOf("\\ ") > -1 ||
								(envSubstdrule.indexOf(":")>-1 && envSubstdrule.indexOf(":",envSubstdrule.indexOf(":")+1) > -1)
								) {
								
							}else {
								validatedEntry = envSubstdrule;
							}
						}else {
							// On other OSes, any ":" or "\" is rejected.
							if(envSubstdrule.indexOf(":")>-1 || envSubstdrule.indexOf("\\") > -1) {
							}else {
								validatedEntry = envSubstdrule;
							}
						}
					}
				}else{
					// An unclosed "%" variable leaves envSubstdrule null, and the entry is then
					// kept as given.
					validatedEntry = notToDeleteEntry;
				}
			}
		}catch(Exception e) {
			validatedEntry = null;
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "validatedEntry: " + validatedEntry, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return validatedEntry;
	}
	
	/**
	 * Description - Use this method load the values from the INI file
	 * @param egTestsIniFile
	 * @param isWindows
	 */
	private boolean loadValuesFromIniForAutomation(IniFile egTestsIniFile, boolean isWindows) {
		
		String methodName = "loadValuesFromIniForAutomation";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "egTestsIniFile: " + egTestsIniFile + ", isWindows: " + isWindows, null);
		boolean isStatus = true;
		try {
			String [] notToDeleteEntriesFromIni = null;
			String notToDeleteEntriesFromIniAsStr = null;
			
			String [] notToDeleteEntriesDefaultFromIni = null;
			String notToDeleteEntriesDefaultFromIniAsStr = null;
			if(isWindows) {
				notToDeleteEntriesFromIni = getEntryFromIniAsStrArr(egTestsIniFile, CONST_SUB_AUTMN_NOT_DELETE_VLS, CONST_KEY_FOR_WINDOWS, true);
				notToDeleteEntriesDefaultFromIni = notToDeleteForWindows;
			}else {
				notToDeleteEntriesFromIni = getEntryFromIniAsStrArr(egTestsIniFile, CONST_SUB_AUTMN_NOT_DELETE_VLS, CONST_KEY_FOR_NONWINDOWS, false);
				notToDeleteEntriesDefaultFromIni = notToDeleteForNonWindows;
			}
			
			//Appending the valid not to delete entries as string with ';' from the configuration
			StringBuilder sbNotToDelFromIni = new StringBuilder();
			StringBuilder sbInvalidNotToDelFromIni = new StringBuilder();
			boolean isEntryAdded = false;
			
			for (int i = 0; i < notToDeleteEntriesFromIni.length; i++) {
				String notToDeleteEntry = notToDeleteEntriesFromIni[i];
				if(notToDeleteEntry == null || "".equals(notToDeleteEntry.trim())) {
				}else{
					String validatedEntry = getValidatedNotToDeleteEntry(notToDeleteEntry, isWindows);
					if(validatedEntry != null && !"".equals(validatedEntry.trim())) {
						// Windows entries are stored in upper case with "/", the same form
						// validateRule compares against.
						if(isWindows) {
							validatedEntry = validatedEntry.toUpperCase();
							validatedEntry = replaceAll(validatedEntry, "\\", "/");
						}						 
						// Valid entries are joined with ";" and split again below. This means an
						// entry cannot itself contain ";".
						if(isEntryAdded)sbNotToDelFromIni.append(";");
						sbNotToDelFromIni.append(validatedEntry);
						isEntryAdded = true;
					}else {
						sbInvalidNotToDelFromIni.append(notToDeleteEntry + ";");
					}
				}
			}
			notToDeleteEntriesFromIni = null;
			notToDeleteEntriesFromIniAsStr = null;
			
			
			//Appending the valid not to delete entries as string with ';' from the hard coded entries
			StringBuilder sbNotToDelDefaultFromIni = new StringBuilder();
			StringBuilder sbInvalidNotToDelDefaultFromIni = new StringBuilder();
			isEntryAdded = false;
			// The hard-coded entries pass through the same validation. For example, "C:/Program
			// Files (x86)/" passes, because its spaces are not next to "/".
			for (int i = 0; i < notToDeleteEntriesDefaultFromIni.length; i++) {
				String notToDeleteEntry = notToDeleteEntriesDefaultFromIni[i];
				if(notToDeleteEntry == null || "".equals(notToDeleteEntry.trim())) {
				}else {
					String validatedEntry = getValidatedNotToDeleteEntry(notToDeleteEntry, isWindows);
					if(validatedEntry != null && !"".equals(validatedEntry.trim())) {
						if(isWindows) {
							validatedEntry = validatedEntry.toUpperCase();
							validatedEntry = replaceAll(validatedEntry, "\\", "/");
						}
						
						if(isEntryAdded)sbNotToDelDefaultFromIni.append(";");
						sbNotToDelDefaultFromIni.append(validatedEntry);
						isEntryAdded = true;
					}else {
						sbInvalidNotToDelDefaultFromIni.append(notToDeleteEntry + ";");
					}
				}
			}
			notToDeleteEntriesDefaultFromIni = null;
			notToDeleteEntriesDefaultFromIniAsStr = null;
			
			//Creating global variables out of the values from INI and hard coded
			if("".equals(sbInvalidNotToDelFromIni.toString().trim()) && "".equals(sbInvalidNotToDelDefaultFromIni.toString().trim())) {
				// An empty list leaves the previous static array in place.
				if(!"".equals(sbNotToDelFromIni.toString().trim())) { notToDeleteFromIni = sbNotToDelFromIni.toString().split(";");} 
				if(!"".equals(sbNotToDelDefaultFromIni.toString().trim())) { notToDeleteHardCoded = sbNotToDelDefaultFromIni.toString().split(";");}
				
				//Assigning default configured values to a string
				if(isWindows) {
					// The default rule list is read from the INI only when all entries are valid.
					defaultCnfgrdFromIniAsStr = egTestsIniFile.getValue(CONST_SUB_AUTMN_DFLT_VLS, CONST_KEY_FOR_WINDOWS);
				}else {
					defaultCnfgrdFromIniAsStr = egTestsIniFile.getValue(CONST_SUB_AUTMN_DFLT_VLS, CONST_KEY_FOR_NONWINDOWS);
				}
			}else {
				isStatus = false;
				notToDeleteFromIni = null;
				notToDeleteHardCoded = null;
				if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "Not to delete entries are having invalid paths. "
						+ "Invalid Not to delete entries from INI: '" + sbInvalidNotToDelFromIni + "'. "
						+ "Invalid Not to delete entries from hard coded in the code: '" + sbInvalidNotToDelDefaultFromIni + "'.", null);
			}
			
			sbNotToDelFromIni = null;
			sbInvalidNotToDelFromIni = null;
			
			sbNotToDelDefaultFromIni = null;
			sbInvalidNotToDelDefaultFromIni = null;
			
			if(isDebug) { 
				printStrArray(notToDeleteHardCoded, methodName, "notToDeleteHardCoded");
				printStrArray(notToDeleteFromIni, methodName, "notToDeleteFromIni");
				logForDebug(CONST_DEBUG, className, methodName, "defaultCnfgrdFromIniAsStr: " + defaultCnfgrdFromIniAsStr, null);
			}
		}catch (Exception e) {
			isStatus = false;
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "status: " + isStatus, null);
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return isStatus;
	}
	
	/**
	 * Description - Use this method to get not to delete entries from INI
	 * @param egTestsIniFile
	 * @param subject
	 * @param key
	 * @param isForWindows
	 * @return
	 */
	private String [] getEntryFromIniAsStrArr(IniFile egTestsIniFile, String subject, String key, boolean isForWindows) {
		
		String methodName = "getEntryFromIniAsStrArr";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "Parameters:- egTestsIniFile: " + egTestsIniFile +", subject: " + subject + ", key: " + key + ", isForWindows: " + isForWindows, null);		
		String [] entryFromIni = new String[0];
		
		String notToDeleteEntriesFromIni = egTestsIniFile.getValue(subject, key);
		
		if(notToDeleteEntriesFromIni != null && !"".equals(notToDeleteEntriesFromIni)) {
			//trimming the ; at the beginning and end
			while(notToDeleteEntriesFromIni.startsWith(";")) {
				notToDeleteEntriesFromIni = notToDeleteEntriesFromIni.substring(1).trim();
			}
			
			while(notToDeleteEntriesFromIni.endsWith(";")) {
				notToDeleteEntriesFromIni = notToDeleteEntriesFromIni.substring(0, notToDeleteEntriesFromIni.length()-1).trim();
			}	
			
			//Replacing \ with / and converting it to uppercase for Windows
			notToDeleteEntriesFromIni = replaceAll(notToDeleteEntriesFromIni, "\\", "/");
			if(isForWindows) {
				notToDeleteEntriesFromIni = notToDeleteEntriesFromIni.toUpperCase();
			}
			//splitting the entries by String ;
			entryFromIni = notToDeleteEntriesFromIni.split(";");
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "entryFromIni: " + entryFromIni + ", length: " + (entryFromIni!=null?entryFromIni.length:0), null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return entryFromIni;
	}
	
	/**
	 * Description - Use this method to print the string array
	 * @param strArray
	 * @param methodName
	 * @param argNm
	 */
	private void printStrArray(String [] strArray, String methodName, String argNm) {
		if(strArray != null) {
			logForDebug(CONST_DEBUG, className, methodName, argNm + ".length: " + strArray.length, null);
			
			StringBuffer sb = new StringBuffer();
			
			for(int i= 0; i < strArray.length; i++) {
				sb.append(strArray[i]);
				if(i<strArray.length - 1) sb.append(", ");
			}
			logForDebug(CONST_DEBUG, className, methodName, argNm + " values: " + sb, null);
		}
	}
	
	/**
	 * Description - Use this method to filter the cleanup rules for the given drives
	 * @param cnfgrdDriveNm
	 * @param cleanupRules
	 * @param isWindows
	 * @return
	 */
	private Map filterCleanupRules(String cnfgrdDriveNm, List cleanupRules, boolean isWindows) {
		String methodName = "filterCleanupRules";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "Parameters:- cnfgrdDriveNm: " + cnfgrdDriveNm 
				+ ", cleanupRules: " + cleanupRules
				+ ", isWindows: " + isWindows, null);
		Map filterOutput = new HashMap();
		filterOutput.put("filteredCleanupRules", null);
		filterOutput.put("filteredOutCleanupRules", null);
		List filteredCleanupRules = new ArrayList();
		List filteredOutCleanupRules = new ArrayList();
		try {
			boolean isRuleValidated = false;
			for(int i=0;i<cleanupRules.size();i++) {
				String cleanupRule = (String) cleanupRules.get(i);				
				// Checking whether the rule is part of double wild card allowed paths
				if (allwdDblWldcrdPaths.get(cleanupRule.toUpperCase()) != null) {
					filteredCleanupRules.add(cleanupRule);
				}// Checking whether the rule is part of middle level wild card allowed paths
				else if (allwdMdlWldcrdPaths.get(cleanupRule.toUpperCase()) != null) {
					filteredCleanupRules.add(cleanupRule);
				} else {
					isRuleValidated = validateRule(cleanupRule.trim(), cnfgrdDriveNm, isWindows, notToDeleteHardCoded, notToDeleteFromIni);
					if(isRuleValidated) {
						filteredCleanupRules.add(cleanupRule);						
					}else {						
						filteredOutCleanupRules.add(cleanupRule);
					}					
				}
			}
			filterOutput.put("filteredCleanupRules", filteredCleanupRules);
			filterOutput.put("filteredOutCleanupRules", filteredOutCleanupRules);
		}catch(Exception e) {
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "filterOutput: " + filterOutput, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return filterOutput;
	}
	
	/**
	 * Description - Rules are not allowed to be configured to clean the entire drive. Also checking with not to delete entries to filter out those
	 * @param cleanupRule
	 * @param cnfgrdDriveNm
	 * @param isWindows
	 * @return 
	 * isRuleValidated [value type: true /false, true - rule is validated and will get not filtered, false - rule is not validated and will get filtered]
	 */
	private boolean validateRule(String cleanupRule, String cnfgrdDriveNm, boolean isWindows, String [] notToDelete, String [] notToDeleteFromIni) {
		String methodName = "validateRule";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, 
				"Parameters:- cleanupRule: " + cleanupRule +
				" driveNm: " + cnfgrdDriveNm +
				" isWindows: " + isWindows +
				" notToDelete: " + notToDelete +
				"notToDeleteFromIni: " + notToDeleteFromIni, null);
		boolean isRuleValidated = true;
		
		if(cleanupRule != null) {
			String frwdSlshCleanupRule = replaceAll(cleanupRule, "\\", "/");
			if(isWindows) {
				// On Windows, drive "c" becomes "C:/", which is the prefix every rule must start
				// with. On other OSes, the drive name is used as given.
				cnfgrdDriveNm = cnfgrdDriveNm.toUpperCase()+":/";//Keeping the drive names are upper case, so converting it to upper case
			}
			boolean isNeedForFullValidation = true;
			if(frwdSlshCleanupRule.startsWith("*")) {
				// Wild card is not supported at the beginning of the rule
				isRuleValidated = false;
				isNeedForFullValidation = false;
				if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because wild card is not supported at the beginning", null);
			}
			
			if(isNeedForFullValidation) {
				
				boolean isNonValidRuleFound = true;
				String envSubstdrule = null; 
				try {
					envSubstdrule = getEnvSubstdRule(frwdSlshCleanupRule, isWindows);						
					envSubstdrule = replaceAll(envSubstdrule, "\\", "/");
					if(envSubstdrule != null && (cnfgrdDriveNm.equalsIgnoreCase(envSubstdrule) || (cnfgrdDriveNm+"*").equalsIgnoreCase(envSubstdrule))) {
						isNonValidRuleFound = false;
						isRuleValidated = false;
						if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because rule is configured to remove entire drive", null);
					}else if(envSubstdrule != null 
									&& (
											(envSubstdrule.indexOf(" /") > -1 ||
											 envSubstdrule.indexOf("/ ") > -1 ||
											 envSubstdrule.indexOf("?") > -1 ||
											 envSubstdrule.indexOf("\"") > -1 ||
											 envSubstdrule.indexOf("<") > -1 ||
											 envSubstdrule.indexOf(">") > -1 ||
											 envSubstdrule.indexOf("|") > -1
											)
											|| (!isWindows && envSubstdrule.indexOf(":")>-1)//No : should be allowed at all for Non Windows
											|| (isWindows && (envSubstdrule.indexOf(":")>-1 && envSubstdrule.indexOf(":",envSubstdrule.indexOf(":")+1) > -1))//If OS is Windows, then only one time
										)	
								) {
						isNonValidRuleFound = false;
						isRuleValidated = false;
						if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because of containing special characters", null);
					}
				}catch(Exception e) {
					isNonValidRuleFound = false;
					isRuleValidated = false;
					if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' due to issue in resolving environment variable", e);
				}

				if(isNonValidRuleFound) {					
					if(envSubstdrule != null) {						
						if(envSubstdrule.startsWith(cnfgrdDriveNm)) {
							// Both the substituted form and the raw form are checked. For example,
							// "%TEMP%/X" with TEMP set to "C:\Users\A\AppData\Local\Temp" becomes
							// "C:/USERS/A/APPDATA/LOCAL/TEMP/X", which falls under "C:/USERS/".
							isRuleValidated = !(isRulePartOfNotToDelete(cleanupRule, envSubstdrule, cnfgrdDriveNm, notToDelete, notToDeleteFromIni) || isRulePartOfNotToDelete(cleanupRule, frwdSlshCleanupRule, cnfgrdDriveNm, notToDelete, notToDeleteFromIni));
						}else {
							isRuleValidated = false;
							if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because it is not configured for the same drive", null);	
						}
					}else {
						// A rule with an unclosed "%" variable is checked in its raw form.
						if(frwdSlshCleanupRule.startsWith(cnfgrdDriveNm)) {
							isRuleValidated = !isRulePartOfNotToDelete(cleanupRule, frwdSlshCleanupRule, cnfgrdDriveNm, notToDelete, notToDeleteFromIni);
						}else {
							isRuleValidated = false;
							if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because it is not configured for the same drive", null);	
						}
					}
				}
			}
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "isValidRule: " + isRuleValidated, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);			
		}
		return isRuleValidated;
	}
	
	/**
	 * Description - Use this method to substitute a leading environment variable of the rule with its value
	 * (%NAME% on Windows, $NAME/ on Non-Windows).
	 * @param cleanupRule
	 * @param isWindows
	 * @return the substituted rule, or null if the environment variable is not closed
	 * @throws Exception if the environment variable has no value
	 */
	private String getEnvSubstdRule(String cleanupRule, boolean isWindows) throws Exception {
		String methodName = "getEnvSubstdRule";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "rule: " + cleanupRule, null); 
		String envSubstdrule = null;
		String envVar = null;
		int envVarStart = -1;
		int envVarEnd = -1;
		
		if(isWindows) {//if Operating system is windows
			if(cleanupRule.startsWith("%")) {//if cleanup rule starts with % then only its a configured environment variable
				int rulePathEnvIndx = cleanupRule.indexOf("%"); // Get the environment variable names starting and ending index
				int rulePathEnvEndIndx = cleanupRule.indexOf("%", rulePathEnvIndx+1);
				// With no closing marker, null is returned instead of the rule.
				if(rulePathEnvIndx > -1 && rulePathEnvEndIndx > -1) {					
					envVar = System.getenv(cleanupRule.substring(rulePathEnvIndx + 1, rulePathEnvEndIndx));
					if(envVar == null) {
						throw new Exception("Unable to get the value for the environment variable");
					}
					envSubstdrule = envVar.toUpperCase() + cleanupRule.substring(rulePathEnvEndIndx+1);//Appending the environment variable value with the actual rule
				}
			}else {
				envSubstdrule = cleanupRule;
			}
		}else {//if Operating system is Non Windows
			if(cleanupRule.startsWith("$")) {//if cleanup rule starts with $ then only its a configured environment variable
				int rulePathEnvIndx = cleanupRule.indexOf("$"); // Get the environment variable names starting and ending index
				int rulePathEnvEndIndx = cleanupRule.indexOf("/", rulePathEnvIndx+1);
				if(rulePathEnvIndx > -1 && rulePathEnvEndIndx > -1) {
					envVar = System.getenv(cleanupRule.substring(rulePathEnvIndx + 1, rulePathEnvEndIndx));
					if(envVar == null) {
						throw new Exception("Unable to get the value for the environment variable");
					}
					envSubstdrule = envVar.toUpperCase() + cleanupRule.substring(rulePathEnvEndIndx);//Appending the environment variable value with the actual rule
				}
			}else {
				envSubstdrule = cleanupRule;
			}
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "envSubstdrule: " + envSubstdrule, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return envSubstdrule;
	}
	
	/**
	 * Description -Use this method to check the cleanup rules entry is part of not to delete or not?
	 * @param cleanupRule
	 * @param cleanupRuleWithFrwdSlsh
	 * @param cnfgrdDriveNm
	 * @param notToDelete
	 * @param notToDeleteFromIni
	 * @return
	 */
	private boolean isRulePartOfNotToDelete(String cleanupRule, String cleanupRuleWithFrwdSlsh, String cnfgrdDriveNm, String [] notToDelete, String [] notToDeleteFromIni) {
		String methodName = "isRulePartOfNotToDelete";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "cleanupRule: " + cleanupRule + ", cleanupRuleWithFrwdSlsh: " + cleanupRuleWithFrwdSlsh, null);
		boolean partOfNotToDelete = false;
		boolean isNonValidRuleFound = true;
		if(notToDelete != null) {
			for(int j=0;j<notToDelete.length;j++) {
				String notToDeleteRule = notToDelete[j];					
				if(cleanupRuleWithFrwdSlsh.startsWith(trimWildCardSegment(notToDeleteRule))) {
					isNonValidRuleFound = false;
					partOfNotToDelete = true;
					if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because it is part of not to delete files/folders", null);	
					break;
				}
			}
		}
		
		if(isNonValidRuleFound && notToDeleteFromIni != null) {
			for(int j=0;j<notToDeleteFromIni.length;j++) {
				String notToDeleteRule = notToDeleteFromIni[j];
				if(cleanupRuleWithFrwdSlsh.startsWith(trimWildCardSegment(notToDeleteRule))) {
					isNonValidRuleFound = false;
					partOfNotToDelete = true;
					if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' is filtered out for the drive '" + cnfgrdDriveNm + "' because it is part of not to delete files/folders specified in INI", null);	
					break;
				}
			}
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "partOfNotToDelete: " + partOfNotToDelete, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return partOfNotToDelete;
	}
	
	/**
	 * Description - Use this method to trim the wild card segment. i.e C:/Users/* will get converted to C:/Users/
	 * @param path
	 * @return
	 */
	private String trimWildCardSegment(String path) {
		String methodName = "trimWildCardSegment";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "path: " + path, null);
		String wildCardTrmdPath = path;
		try {
			if(path == null || path.trim().startsWith("*")) {
				throw new Exception();
			}
			int wildCrdPos = path.indexOf("*");
			if(wildCrdPos > -1) {
				String tempPath = path.substring(0,wildCrdPos);
				int slshPos = tempPath.lastIndexOf("/");
				int bckSlshPos = tempPath.lastIndexOf("\\");
				int mxSlshPos = slshPos > bckSlshPos ? slshPos:bckSlshPos;
				// With no separator before the "*", the path is returned unchanged.
				if(mxSlshPos > -1) {
					wildCardTrmdPath = path.substring(0, mxSlshPos+1);//To trim the remaining path
				}
			}
		}catch(Exception e) {
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, "Issue while trimming wild card segment from the path " + path, e);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "wildCardTrimmdPath: " + wildCardTrmdPath, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return wildCardTrmdPath;
	}
	
	/**
	 * Description - Get the replace all
	 * @param origContent
	 * @param oldValue
	 * @param newValue
	 * @return
	 */
	private String replaceAll(String origContent, String oldValue, String newValue) {
		String methodName = "replaceAll";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, 				
				"content: " + origContent + " , " +
				"oldValue: " + oldValue + " , " +
				"newValue: " + newValue + " , "
				, null);
		String replacedContent = origContent;
		if(origContent != null && oldValue != null && newValue != null && origContent.indexOf(oldValue) > -1) {
			
			StringBuffer buffVal = new StringBuffer();
			int rulePathOldValIndx = -1;
			
			while(origContent.indexOf(oldValue) > -1) {
				rulePathOldValIndx = origContent.indexOf(oldValue);
				buffVal.append(origContent.substring(0, rulePathOldValIndx) + newValue);				
				origContent = origContent.substring(rulePathOldValIndx + oldValue.length(), origContent.length());
			}			
			if(origContent.length() > 0) {
				buffVal.append(origContent);
			}
			replacedContent = buffVal.toString();
			buffVal = null;			
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, 				
				"replacedContent: " + replacedContent.toString(),
				null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return replacedContent;
	}
		
	/**
	 * Description - Use this method to convert the string array to a comma separated string
	 * @param strArray
	 */
	private String getStringArrAsStr(String [] strArray) {
		
		String strArrAsStr = null;
		if(strArray != null) {
			StringBuilder sb = new StringBuilder();
			
			for(int i= 0; i < strArray.length; i++) {
				sb.append(strArray[i]);
				if(i<strArray.length - 1) sb.append(", ");
			}
			strArrAsStr = sb.toString();
			sb = null;
		}
		return strArrAsStr;
	}
	
	/**
	 * Description - Use this method to fetch the drive names on the host. 
	 * @param curDrvUtlznDtls Example: {C:#~#16775325696#~#90917308416#~#1#~#3}, {D:#~#147436179456#~#1073741824#~#99.3#~#3}
	 * @return
	 */
	private List getDriveNmsFromUtlznDtls(ArrayList curDrvUtlznDtls) {
		String methodName = "getDriveNmsFromUtlznDtls";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "curDrvUtlznDtls: " + curDrvUtlznDtls, null);
		List driveNmsFromUtlznDtls = new ArrayList();
		for(int i=0; i<curDrvUtlznDtls.size(); i++) {
			ArrayList tokens = myTokenizer(curDrvUtlznDtls.get(i).toString().trim(), "#~#");
			String drvNm = null;
			if(tokens.size()>0) {
				drvNm = tokens.get(0).toString().trim();//get the drive names from the output
				if (drvNm.endsWith(":\\")){
					drvNm = drvNm.substring(0, drvNm.lastIndexOf(":\\"));//get the drive name alone to compare
				}else if(drvNm.endsWith("\\")){
					drvNm = drvNm.substring(0, drvNm.lastIndexOf("\\"));//get the drive name alone to compare
				}
				driveNmsFromUtlznDtls.add(drvNm);
			}			
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "driveNmsFromUtlznDtls: " + driveNmsFromUtlznDtls, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return driveNmsFromUtlznDtls;
	}
	
	/**
	 * Description - Use this method to wait for cleanup thread
	 */
	private void waitOrTimeoutForCleanupThread() {
		String methodName="waitForCleanupThread";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		long curTime = new Date().getTime();
		// The wait is capped at 65% of the measure period, so a poll still has time to report
		// after waiting. For example, a measurePeriod of 300000 ms gives a cap of 195000 ms.
		long maxLimitTimeForCleanupThread = (long) (measurePeriod * 0.65);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					"maxLimitTimeForCleanupThread: " + maxLimitTimeForCleanupThread, null);
		}
		
		long newTime = curTime;
		// While the thread reports RUNNING, this sleeps 3 s between checks. It leaves early once
		// the thread reports COMPLETED, and otherwise returns when the time cap is used up.
		while((newTime - curTime) < maxLimitTimeForCleanupThread){
			
			if (diskSpcTstAtmtnClnup != null && CONST_RUNNING.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else if (diskSpcTstAtmtnClnup != null && CONST_COMPLETED.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
				break;
			}
			
			newTime = new Date().getTime();
		}
		if (isDebug_methodEntryExit) logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	
	/**
	 * Description - Runs the automation cleanup thread if required and returns the automation status flag per drive
	 * @param curDrvUtlznDtls
	 * @return
	 */
	private HashMap executeAndGetAtmtnClnupDtls(ArrayList curDrvUtlznDtls) {
		
		String methodName="executeAndGetAtmtnClnupDtls";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "curDrvUtlznDtls: " + curDrvUtlznDtls, null);
		
		// The detailed records are rebuilt from scratch on every poll, so drives that are gone
		// leave no stale entries.
		driveAutoClnDtls_DD.clear();// Resetting the variable
		// The values are Double flags from automationStsAsFlag, for example 4.0 for COMPLETED.
		HashMap atmtnDtlsDrvwise = new HashMap();//key: driveName, value: automation flag like running, completed etc
		try {
			List allDrvNmsFromUtlznPrcnt = getDriveNmsFromUtlznDtls(curDrvUtlznDtls);

			String thrdSts = CONST_NOT_ENABLED;
			HashMap prvsAutmtinDtls = null; // Previous automation output, to show the previously removed and unable to delete files and folders.
			if(isAutoCleanUpReq) {
				
				// This counter is decremented by one measure period per poll and reloads the
				// automation configuration when it reaches zero. With a 300000 ms period, the
				// reload happens on every 12th poll.
				timeToLoadIniForAutmn -= measurePeriod;
				//It will check for every 1 hour expiry
				if(timeToLoadIniForAutmn <= 0) {
					// reset the time
					timeToLoadIniForAutmn = HOUR_IN_MILLISECONDS;
					// load values from INI
					cnfgrdAutmnDetails = getCnfgrdAtmtnDtls();
				}
				if(isDebug)	logForDebug(CONST_DEBUG, className, methodName, "cnfgrdAutmnDetails: " + cnfgrdAutmnDetails, null);
				if(isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "diskSpcTstAtmtnClnup: " + diskSpcTstAtmtnClnup, null);
					if(diskSpcTstAtmtnClnup != null) {
						logForDebug(CONST_DEBUG, className, methodName, "diskSpcTstAtmtnClnup.curThreadStatus: " + diskSpcTstAtmtnClnup.curThreadStatus, null);
					}
				}

				// A completed thread's output is kept as "previous" data before the thread is
				// released. The order matters because formatPrvClndupDtls reads
				// diskSpcTstAtmtnClnup directly, so it must run before the field is set to null.
				if(diskSpcTstAtmtnClnup != null && CONST_COMPLETED.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
					prvsAutmtinDtls = formatPrvClndupDtls((HashMap)diskSpcTstAtmtnClnup.cleanedupDtls);// Copying the Previous automation output.
					if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "prvsAutmtinDtls: " + prvsAutmtinDtls, null);
					diskSpcTstAtmtnClnup = null;// Releasing the completed cleanup thread
				}
				// diskSpcTstAtmtnClnup is static, so all instances of this test in the JVM share
				// one cleanup thread. A new thread is started only when none is held.
				if(diskSpcTstAtmtnClnup == null) {// No cleanup thread is active, so a new one is started
					// The lock is a string literal. Literals are interned, so every instance
					// synchronizes on the same object, and the null check is repeated inside the
					// lock.
					synchronized ("automtnCleanup") {//locking
						if(diskSpcTstAtmtnClnup == null) {// double checked initialization
							// The thread is given the configuration and the current drive output
							// lines of this poll. Later polls do not change what a running thread
							// works on.
							diskSpcTstAtmtnClnup = new WVDDiskSpaceTestAutomationCleanup(osName, cnfgrdAutmnDetails, curDrvUtlznDtls, this, reportingName, isAboveJRE17, isDebug, isDebug_methodEntryExit);				
							diskSpcTstAtmtnClnup.curThreadStatus = CONST_STARTED;
							diskSpcTstAtmtnClnup.start();
						}
					}
					// A freshly started thread is waited for, within the time cap, so that a quick
					// cleanup can be reported in this same poll.
					waitOrTimeoutForCleanupThread();
				}else if(diskSpcTstAtmtnClnup != null && CONST_RUNNING.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
					waitOrTimeoutForCleanupThread();
				}
			}

			// The thread status is read once, so every drive in this poll reports the same state
			// even if the thread changes it while the loop runs.
			String thrdStsAcc_toRslts = null; // Thread status read once for the results of this poll
			if(diskSpcTstAtmtnClnup != null ) {
				thrdStsAcc_toRslts = diskSpcTstAtmtnClnup.curThreadStatus;
			}
			
			// Each drive in the current output gets a status flag. Drive names here are already
			// stripped to the form used as keys, such as "C".
			for (int i = 0; i < allDrvNmsFromUtlznPrcnt.size(); i++) {
				
				String currDrvNm = (String) allDrvNmsFromUtlznPrcnt.get(i); // For every poll
				if (thrdStsAcc_toRslts != null) {
					thrdSts = thrdStsAcc_toRslts;
				}
				String strPrvsRemovedFilesAndFolders = "-";
				String strPrvsUnableToRemoveFilesAndFolders = "-";
				HashMap prvsAutmtinDtlsForCurDrv =  null;
				
				// Previous data exists only in the poll in which a completed thread was released.
				// Otherwise both previous columns stay "-".
				if(prvsAutmtinDtls != null && prvsAutmtinDtls.size() > 0 && prvsAutmtinDtls.get(currDrvNm) != null) {
					prvsAutmtinDtlsForCurDrv = (HashMap) prvsAutmtinDtls.get(currDrvNm);
					if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "prvsAutmtinDtlsForCurDrv: " + prvsAutmtinDtlsForCurDrv, null);
					strPrvsRemovedFilesAndFolders = prvsAutmtinDtlsForCurDrv.get("RemovedFilesAndFolders") == null ? "-" : prvsAutmtinDtlsForCurDrv.get("RemovedFilesAndFolders").toString();
					strPrvsUnableToRemoveFilesAndFolders = prvsAutmtinDtlsForCurDrv.get("UnableToRemovedFilesAndFolders") == null ? "-" : prvsAutmtinDtlsForCurDrv.get("UnableToRemovedFilesAndFolders").toString();					
				}
				
				String curAutoCleanUpDtls_DD = null;// The automation details of the drive to be displayed

				// This branch is taken only when the status read for this poll is COMPLETED. It
				// merges the new per-drive output with the previous run's lists.
				if(diskSpcTstAtmtnClnup != null && CONST_COMPLETED.equals(thrdStsAcc_toRslts)) {// If automation thread is completed, merging "curAutoCleanUpDtls_DD" based on current automation output and previous automation output
					HashMap cleanedupDtlsFromAllDrvs = (HashMap) diskSpcTstAtmtnClnup.cleanedupDtls.get("cleanedupDriveDtls");
					if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "automtnDtlsFrAllDrvs: " + cleanedupDtlsFromAllDrvs, null);
					
					long avlbleSpcInBytes_clnupMrg=0;
					
					if(cleanedupDtlsFromAllDrvs != null && cleanedupDtlsFromAllDrvs.get(currDrvNm) != null) {

						HashMap cleanedupDtlsFromDrv = (HashMap) cleanedupDtlsFromAllDrvs.get(currDrvNm); // This will have current automation output
						String strRemovedFilsAndFoldersList = cnvrtListToStrWithCstmSprtr((ArrayList) cleanedupDtlsFromDrv.get("RemovedFilesAndFolders"), "#~#"); // Converting the files and folders as string
						String strUnableToRemoveFilsAndFoldersList = cnvrtListToStrWithCstmSprtr((ArrayList) cleanedupDtlsFromDrv.get("UnableToRemovedFilesAndFolders"), "#~#"); // Converting the files and folders as string

						// The cleaned space must parse as a long. A missing or non-numeric value
						// throws into the outer catch, which skips the remaining drives of this
						// poll.
						avlbleSpcInBytes_clnupMrg += Long.parseLong(cleanedupDtlsFromDrv.get("cleanedSpaceinBytes").toString().trim());
						
						// The PowerShell script output is not tied to a drive, so it is counted
						// under the system root drive only.
						if(rootDrvName.equalsIgnoreCase(currDrvNm)) {
							HashMap outputFrmPwrShlScrpt = (HashMap) diskSpcTstAtmtnClnup.cleanedupDtls.get("powerShellScriptOutput");
							if(outputFrmPwrShlScrpt != null) { // merging the PowerShell script output into the root drive
								strRemovedFilsAndFoldersList += cnvrtListToStrWithCstmSprtr((ArrayList) outputFrmPwrShlScrpt.get("RemovedFilesAndFolders"), "#~#");
								strUnableToRemoveFilsAndFoldersList += cnvrtListToStrWithCstmSprtr((ArrayList) outputFrmPwrShlScrpt.get("UnableToRemovedFilesAndFolders"), "#~#");
								avlbleSpcInBytes_clnupMrg += Long.parseLong(outputFrmPwrShlScrpt.get("cleanedSpaceinBytes").toString().trim());
							}
						}
						
						// Getting cleanedSpaceinBytes as string with unit to display
						String avlbleSpcInBytesWtiUnit = "-";
						// Zero cleaned bytes is shown as "-" rather than "0 Bytes".
						if(avlbleSpcInBytes_clnupMrg > 0) {
							avlbleSpcInBytesWtiUnit = getMmryCapcityWithUnit(avlbleSpcInBytes_clnupMrg);
						}
						// The per-drive status comes from the cleanup output and may be a summary
						// sentence rather than one of the status constants. The summary sentences
						// are mapped to COMPLETED below.
						thrdSts = (String) cleanedupDtlsFromDrv.get("automationstatus");
						// The detailed record has six fields separated by "~!~": status, removed
						// list, unable-to-remove list, cleaned space, previous removed list and
						// previous unable-to-remove list. Each list is cut to CNST_DB_CLMN_LNGTH
						// characters.
						curAutoCleanUpDtls_DD = thrdSts + "~!~" + (strRemovedFilsAndFoldersList.length() > CNST_DB_CLMN_LNGTH ? strRemovedFilsAndFoldersList.substring(0, CNST_DB_CLMN_LNGTH) : strRemovedFilsAndFoldersList) + "~!~" + (strUnableToRemoveFilsAndFoldersList.length() > CNST_DB_CLMN_LNGTH ? strUnableToRemoveFilsAndFoldersList.substring(0, CNST_DB_CLMN_LNGTH) : strUnableToRemoveFilsAndFoldersList) + "~!~" + (avlbleSpcInBytesWtiUnit.length() > 0 ? avlbleSpcInBytesWtiUnit : "-") + "~!~" + (strPrvsRemovedFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? strPrvsRemovedFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : strPrvsRemovedFilesAndFolders) + "~!~" + (strPrvsUnableToRemoveFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? strPrvsUnableToRemoveFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : strPrvsUnableToRemoveFilesAndFolders);
					}else {
						// A drive missing from the completed run's output is reported as
						// NOT_ENABLED, and its previous lists are still shown.
						thrdSts = CONST_NOT_ENABLED;
						curAutoCleanUpDtls_DD = thrdSts + "~!~" + "-" + "~!~" + "-" + "~!~" + "-" + "~!~" + (strPrvsRemovedFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? strPrvsRemovedFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : strPrvsRemovedFilesAndFolders) + "~!~" + (strPrvsUnableToRemoveFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? strPrvsUnableToRemoveFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH):strPrvsUnableToRemoveFilesAndFolders);
					}
				}else if(diskSpcTstAtmtnClnup != null && (CONST_RUNNING.equals(thrdStsAcc_toRslts) || CONST_STARTED.equals(thrdStsAcc_toRslts))){
					// While the thread is started or running, only the previous lists are shown.
					// The current fields stay "-".
					curAutoCleanUpDtls_DD = thrdSts + "~!~" + "-" + "~!~" + "-" + "~!~" + "-" + "~!~" + (strPrvsRemovedFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? strPrvsRemovedFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : strPrvsRemovedFilesAndFolders) + "~!~" + (strPrvsUnableToRemoveFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? strPrvsUnableToRemoveFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH):strPrvsUnableToRemoveFilesAndFolders);
				}else {
					// With no thread, or with an unrecognized status, all five data fields are
					// "-".
					curAutoCleanUpDtls_DD = thrdSts + "~!~" + "-" + "~!~" + "-" + "~!~" + "-" + "~!~" + "-" + "~!~" + "-";
				}

				// Both completion summaries ("Files and folders as per configured rule are deleted" and "No files and folders as per configured rule are deleted") are reported as completed
				if (CONST_COMPLETED_WT_FL_DLTD.equalsIgnoreCase(thrdSts) || CONST_COMPLETED_NO_FL_DLTD.equalsIgnoreCase(thrdSts)) {
					thrdSts = CONST_COMPLETED;
				}
				// If thrdSts is not a key of automationStsAsFlag, the value stored is null.
				// processWindowsOutputForVolume then falls back to the NOT_ENABLED flag.
				atmtnDtlsDrvwise.put(currDrvNm, automationStsAsFlag.get(thrdSts));//setting the status flag of the drive
				
				// Drives with status NOT_REQUIRED get no detailed record.
				if (!CONST_NOT_REQUIRED.equalsIgnoreCase(thrdSts)) {
					driveAutoClnDtls_DD.put(hostname + ":" + currDrvNm, curAutoCleanUpDtls_DD);// The automation details per drive
				}
			}
			
			// The completed thread is released after its results are reported, so the next poll
			// starts a new one.
			if (CONST_COMPLETED.equals(thrdStsAcc_toRslts)) {
				diskSpcTstAtmtnClnup = null;// Releasing the completed cleanup thread
			}
		}catch(Exception e) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "atmtnDtlsDrvwise: " + atmtnDtlsDrvwise, null);
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "driveAutoClnDtls_DD: " + driveAutoClnDtls_DD, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return atmtnDtlsDrvwise;
	}
	
	/* The removed and unable to remove files and folders of the previous cleanup, shown as previous data */
	private HashMap formatPrvClndupDtls(HashMap prevClndupDrvDtls) {
		
		String methodName = "formatPrvClndupDtls";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "Given arguments:- prevClndupDrvDtls: " + prevClndupDrvDtls, null);
		HashMap frmtdPrvsAutmtClndDtls = null;
		try {
			HashMap cleanedupDriveDtls = (HashMap)prevClndupDrvDtls.get("cleanedupDriveDtls"); 
			// The PowerShell output is read from the held thread, so this must be called before
			// that thread is released.
			HashMap outputFrmPwrShlScrpt = (HashMap) diskSpcTstAtmtnClnup.cleanedupDtls.get("powerShellScriptOutput");
			if(cleanedupDriveDtls != null && cleanedupDriveDtls.size() > 0) {
				frmtdPrvsAutmtClndDtls = new HashMap();
				Iterator drvNmsItr = cleanedupDriveDtls.keySet().iterator();
				
				while(drvNmsItr.hasNext()) {
					
					HashMap frmtdPrvsAutmtClndDrvDtls = new HashMap();
					String currDrvNm = (String) drvNmsItr.next();
					String strRemovedFilsAndFoldersList = "";
					String strUnableToRemoveFilsAndFoldersList = "";
					if(cleanedupDriveDtls.get(currDrvNm) != null) {
						HashMap cleanedupDrvDtls = (HashMap) cleanedupDriveDtls.get(currDrvNm);
						strRemovedFilsAndFoldersList = cnvrtListToStrWithCstmSprtr((ArrayList) cleanedupDrvDtls.get("RemovedFilesAndFolders"), "#~#"); // Converting the files and folders as string
						strUnableToRemoveFilsAndFoldersList = cnvrtListToStrWithCstmSprtr((ArrayList) cleanedupDrvDtls.get("UnableToRemovedFilesAndFolders"), "#~#"); // Converting the files and folders as string
					}
					// The PowerShell lists are added to the system root drive only.
					if(rootDrvName.equalsIgnoreCase(currDrvNm) && outputFrmPwrShlScrpt != null) { // merging the PowerShell script output into the root drive
						strRemovedFilsAndFoldersList += cnvrtListToStrWithCstmSprtr((ArrayList) outputFrmPwrShlScrpt.get("RemovedFilesAndFolders"), "#~#");
						strUnableToRemoveFilsAndFoldersList += cnvrtListToStrWithCstmSprtr((ArrayList) outputFrmPwrShlScrpt.get("UnableToRemovedFilesAndFolders"), "#~#");
					}

					frmtdPrvsAutmtClndDrvDtls.put("RemovedFilesAndFolders", strRemovedFilsAndFoldersList.trim().length() == 0 ? "-" : strRemovedFilsAndFoldersList);
					frmtdPrvsAutmtClndDrvDtls.put("UnableToRemovedFilesAndFolders", strUnableToRemoveFilsAndFoldersList.trim().length() == 0 ? "-" : strUnableToRemoveFilsAndFoldersList);
					frmtdPrvsAutmtClndDtls.put(currDrvNm, frmtdPrvsAutmtClndDrvDtls);
				}
			}
		}catch(Exception e) {
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "frmtdPrvsAutmtClndDtls: " + frmtdPrvsAutmtClndDtls, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return frmtdPrvsAutmtClndDtls;
	}
		
	/**
	 * Description - Use to convert the given ArrayList to a string with the given custom separator
	 * @param filesAndFolders - ArrayList to be converted to string
	 * @param customSeparator - Custom separator to be used to convert to string
	 * @return
	 */
	private String cnvrtListToStrWithCstmSprtr(ArrayList filesAndFolders, String customSeparator) {
		String methodName = "cnvrtListToStrWithCstmSprtr";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "filesAndFolders: " + filesAndFolders, null);
		String cnvrdListToStrWithSprtr = "";
		try {
			if(filesAndFolders != null) {
				StringBuilder sbFilesAndFolders = new StringBuilder();
				for(int i=0;i<filesAndFolders.size();i++) {
					sbFilesAndFolders.append(filesAndFolders.get(i).toString().trim());
					if(i<filesAndFolders.size()-1) sbFilesAndFolders.append(customSeparator);
				}
				cnvrdListToStrWithSprtr = sbFilesAndFolders.toString();
			}
		}catch(Exception e) {
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "cnvrtdListToStrWithSprtr: " + cnvrdListToStrWithSprtr, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return cnvrdListToStrWithSprtr;
	}
	
	/**
	 * Get the root drive name
	 * @return
	 */
	private String getRootDriveName() {
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getRootDriveName", "Entered", null);
		}
		String rootDrv = "C";
		try {
			// A SystemDrive such as "D:" gives "D". If the variable is unset or has no ":", the
			// drive stays "C".
			String systemDrive = System.getenv("SystemDrive");
			if(systemDrive != null && systemDrive.indexOf(":") != -1) {
				rootDrv = systemDrive.substring(0, systemDrive.indexOf(":"));
			}
		}catch(Exception e) {
			rootDrv = "C";
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, "getRootDriveName", "rootDrvName: " + rootDrv, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "getRootDriveName", "Exited", null);
		}
		return rootDrv;
	}
	
	/** This method converts bytes to human readable format.
	 * >> Responsibilities:
	 *  1) Converts the bytes to KB, MB, GB, or TB format with one decimal.
	 *  2) Add suffix to the given value. Eg: 2.0 GB, 12.7 TB
	 * >> Assumptions:
	 *  It assumes kilo = 1000, not 1024.
	 * @param mmrySizeInBytes
	 */
	private String getMmryCapcityWithUnit(long mmrySizeInBytes) {
		String methodName = "getMmryCapcityWithUnit";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "mmrySizeInBytes: " + mmrySizeInBytes, null);
		String mmrySzWithUnit = "-";
		try {
			DecimalFormat df = new DecimalFormat("#0.0");
			double mmrySzWholeDevdByUnit = 0;
			if(mmrySizeInBytes > 0) {
				if (mmrySizeInBytes < bytesInKb) {
					mmrySzWithUnit = String.valueOf(mmrySizeInBytes) + CNST_BYTES;
				} else if (mmrySizeInBytes >= bytesInKb && mmrySizeInBytes <= bytesInMb) {
					mmrySzWholeDevdByUnit = mmrySizeInBytes / bytesInKb;
					mmrySzWithUnit = String.valueOf(df.format(mmrySzWholeDevdByUnit)) + CNST_KB;
				} else if (mmrySizeInBytes >= bytesInMb && mmrySizeInBytes <= bytesInGb) {
					mmrySzWholeDevdByUnit = mmrySizeInBytes / bytesInMb;
					mmrySzWithUnit = String.valueOf(df.format(mmrySzWholeDevdByUnit)) + CNST_MB;
				} else if (mmrySizeInBytes >= bytesInGb && mmrySizeInBytes <= bytesInTB) {
					mmrySzWholeDevdByUnit = mmrySizeInBytes / bytesInGb;
					mmrySzWithUnit = String.valueOf(df.format(mmrySzWholeDevdByUnit)) + CNST_GB;
				} else {
					mmrySzWholeDevdByUnit = mmrySizeInBytes / bytesInTB;
					mmrySzWithUnit = String.valueOf(df.format(mmrySzWholeDevdByUnit)) + CNST_TB;
				}
			}
		}catch(Exception e) {
			if(isDebug) logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug) logForDebug(CONST_DEBUG, className, methodName, "mmrySzWithUnit: " + mmrySzWithUnit, null);
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return mmrySzWithUnit;
	}
	
	/**
	 * Use this method to use as a logger.
	 * @param type
	 * @param className
	 * @param methodName
	 * @param msg
	 * @param e
	 */
	private static void logForDebug(String type, String className, String methodName, String msg, Throwable e) {
		try {
			String timestamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(e == null) {
				System.out.println((timestamp + " : " + type + " : " + className + ": " + methodName + " : " + msg));
			}else {
				System.out.println(timestamp + " : " + CONST_EXCEPTION + " : " + className + ": " + methodName + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
		}catch(Exception ex) {
			ex.printStackTrace(System.err);
		}		
	}
}
