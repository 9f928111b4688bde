/*
 * Measures disk space per drive or file system and writes capacity, used, free, percent used,
 * availability and an automation status into one result row per drive. executeTest picks the
 * source: a volume script run on a remote or local Windows host, an older disk-space script for OS
 * names such as 2000, Windows NT, Windows XP, 2003 or unknown (or when the volume script yields
 * nothing), or a DiskSpaceGeneric call over SSH or rexec. Each parser builds the same row key and
 * calls addValueToResultSet before updateAllResultSets is called. On the local Windows paths,
 * calculatePreviousInfoValues keeps a per-host list of drives seen so far, so a drive that
 * disappears still gets a row. When cleanup is enabled, getCnfgrdAtmtnDtls turns the drive,
 * percentage and rule lists into per-drive filtered rules checked against not-to-delete paths.
 * executeAndGetAtmtnClnupDtls then starts and polls one static DiskSpaceTestAutomationCleanup
 * worker and turns its status into the automation column.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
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

/**
 * Relies on EgTest for targetHost, siteName, numOutputFields, measurePeriod, reportingName, the
 * agentless and connection settings, and the result-set calls used by every parser below.
 */
public class DiskSpaceTest extends EgTest
{

/**
 * Column positions passed to addValueToResultSet for each drive row. The availability and
 * automation columns are written only when numOutputFields is above 4 and above 5 respectively, so
 * a test defined with fewer output fields never receives them.
 */
public static int diskCapacityIndex = 0;
public static int diskUsedIndex = 1;
public static int diskFreeIndex = 2;
public static int diskPctUsedIndex = 3;
public static int diskAvailIndex = 4;
public static int automationIndex = 5;

/**
 * Counts runs since the remote script was last checked for. The check and copy happen only when
 * the count is 0, and the count wraps at maxCheckCt. With 24, the check runs on the 1st, 25th and
 * 49th run, and also on the run after any failed remote call, because a failure resets the count
 * to 0.
 */
private int checkCt = 0;
private static int maxCheckCt = 24;

/**
 * Availability value written for every drive present in the current output. Drives that have
 * vanished get 0 or -5 from calculatePreviousInfoValues instead.
 */
private static double driveAvailablity = 100;

private String encodingFormat = null;

/**
 * osName is resolved once, on the first executeTest run that reaches a local or remote Windows
 * path, and isFirstTime guards that. isHypervComp makes the Windows parsers add a summed "Total"
 * row.
 */
private String osName = null;
private boolean isFirstTime = true;
private boolean isHypervComp = false;

/**
 * Set from -discover_nfs. It is acted on only in the local, non-agentless path and only when a
 * domain user was given, because mapped drives are read through the runAs prefix.
 */
private boolean nfsFlag = false;
private String nfs = null;
/**
 * runAs is the command prefix used to start PowerShell under the domain account. domainUser,
 * domainPwd and domainName take a parsed value only when it is non-empty and is not NONE or NULL
 * in any case; otherwise they stay empty strings.
 */
public String runAs = "";
public String domainUser = "";
public String domainPwd = "";
public String domainName = "";
private String dUser = "";
private String dPwd = "";
private String dName = "";
/**
 * Maps targetHost to the list of every drive name reported so far. prevList is that host's list
 * for the current run, fetched at the start of executeTest and updated by
 * calculatePreviousInfoValues.
 */
private Hashtable prevHash = new Hashtable();
ArrayList prevList = null;

/**
 * Drive names reported in the current run. executeTest recreates it on every run, the parsers fill
 * it, and the local paths pass a copy to calculatePreviousInfoValues.
 */
private ArrayList allInfoList = null;
private boolean sudoFlag = false;
private boolean highSecure = false;

/**
 * Patterns from -ignore_availability. A vanished drive that isMatch pairs with any of them is
 * reported with availability -5 instead of 0.
 */
private ArrayList ignoreAvailabilityList = new ArrayList();

private static final String className = "DiskSpaceTest";
/**
 * Built-in paths under which cleanup rules are never accepted. loadValuesFromIniForAutomation
 * validates them, upper-cases them on Windows and stores them in notToDeleteHardCoded. They
 * already use forward slashes, so they compare directly with rules whose backslashes have been
 * turned into slashes.
 */
private static final String notToDeleteForWindows[] = { "C:/Users/", "C:/Windows/", "C:/Program Files/", "C:/Program Files (x86)/" };
private static final String notToDeleteForNonWindows[] = { "/root/", "/boot/", "/bin/", "/sbin/", "/lib/",  "/lib64/", "/opt/", "/sys/"};
/**
 * Cleanup inputs from the command line. The three pipe-separated lists must have the same number
 * of entries, matched by position; for example, drives "C|D" pair with percentages "80|90" and
 * with two rule groups. cnfgrdAutmnDetails holds the parsed result built by getCnfgrdAtmtnDtls.
 */
private boolean isAutoCleanUpReq = false; 
private String driveNms = "";
private String driveUtlztnPrcnts = "";
private String cleanupRules = "";
private Map cnfgrdAutmnDetails = null;
/**
 * Passed to the cleanup worker. It is set in the constructor from a string comparison of the JRE
 * version, and only when cleanup is requested.
 */
private boolean isAboveJRE17 = false;
private boolean isDebug = false;
private boolean isDebug_methodEntryExit = false;

private static final int HOUR_IN_MILLISECONDS = 60 * 60 * 1000;

/**
 * Countdown before the automation configuration is reloaded from the INI file. Each
 * executeAndGetAtmtnClnupDtls call subtracts measurePeriod; at or below zero it reloads and starts
 * again from one hour.
 */
private long timeToLoadIniForAutmn = HOUR_IN_MILLISECONDS; 

private static final String CONST_EXCEPTION = "EXCEPTION";
private static final String CONST_ERROR = "ERROR";
private static final String CONST_DEBUG = "DEBUG";

/**
 * Placeholders inside a cleanup rule group that getCnfgrdAtmtnDtls replaces with the default rule
 * string read from the INI file.
 */
private static final String CONST_CNFGRD_WINDOWS = "<CONFIGURED_W>";
private static final String CONST_CNFGRD_NON_WINDOWS = "<CONFIGURED_NW>";

//Variable related to read value from ini
private static final String agentConfigDir = EgInstallInfo.getInstallDir() + "/agent/config/";
/**
 * Joined with agentConfigDir to open the INI file that holds the default cleanup rules and the
 * extra not-to-delete paths.
 */
private static final String egTestsIniFileNm = "eg_tests.ini"; 

/**
 * INI section and key names. The defaults section feeds defaultCnfgrdFromIniAsStr and the
 * not-to-delete section feeds notToDeleteFromIni, each read under the key for the current OS
 * family.
 */
private static final String CONST_SUB_AUTMN_DFLT_VLS = "Automation_Default_Values";
private static final String CONST_SUB_AUTMN_NOT_DELETE_VLS = "Automation_Not_to_delete_Values";
private static final String CONST_KEY_FOR_WINDOWS = "DiskSpaceTest.Windows.path";
private static final String CONST_KEY_FOR_NONWINDOWS = "DiskSpaceTest.Non_Windows.path";

/**
 * Static, so every instance in the process sees the values from the most recent load. A load that
 * finds any invalid not-to-delete entry sets both arrays to null.
 */
private static String defaultCnfgrdFromIniAsStr = null;
private static String[] notToDeleteHardCoded = null;
private static String[] notToDeleteFromIni = null;


/**
 * One cleanup worker shared by all instances. executeAndGetAtmtnClnupDtls creates it, polls
 * curThreadStatus, reads cleanedupDtls and drops it once it has completed.
 */
private static DiskSpaceTestAutomationCleanup diskSpcTstAtmtnClnup = null;

/**
 * Per-drive status detail strings for the current measurement. It is cleared at the start of every
 * executeAndGetAtmtnClnupDtls call, and only drives whose status is neither NOT_REQUIRED nor
 * NOT_ENABLED get an entry.
 */
Hashtable driveAutoClnDtls_DD = new Hashtable();	


//Automation status
static final String CONST_STARTED = "STARTED";
/**
 * Status names of the cleanup worker. The two long messages below are per-drive statuses that are
 * folded into COMPLETED before the lookup in automationStsAsFlag.
 */
static final String CONST_FAILED = "FAILED";
static final String CONST_RUNNING = "RUNNING";
static final String CONST_COMPLETED = "COMPLETED";
static final String CONST_NOT_ENABLED = "NOT_ENABLED";
static final String CONST_NOT_REQUIRED = "NOT_REQUIRED";
/**
 * Drive letter, without its colon, whose cleanup results also receive the PowerShell script
 * output. Each constructor overwrites this static value from getRootDriveName.
 */
static String rootDrvName = "C";
static final String CONST_COMPLETED_WT_FL_DLTD	=	"Files and folders as per configured rule are deleted";
static final String CONST_COMPLETED_NO_FL_DLTD = "No files and folders as per configured rule are deleted";

/**
 * Maximum length of each file list placed in a status detail string; longer lists are cut to their
 * first 4000 characters.
 */
private static final int CNST_DB_CLMN_LNGTH = 4000;

/**
 * Converts a status name into the number written to the automation column. A status missing from
 * this table maps to null.
 */
private static Hashtable automationStsAsFlag = new Hashtable();

/**
 * Decimal unit sizes used by getMmryCapcityWithUnit, so 1500 bytes is shown as 1.5 KB.
 */
private static final double bytesInKb = 1000;
private static final double bytesInMb = 1000 * 1000;
private static final double bytesInGb = 1000 * 1000 * 1000;
private static final double bytesInTB = 1000.0 * 1000 * 1000 * 1000;
private static final String CNST_BYTES = " Bytes"; 
private static final String CNST_KB = " KB"; 
private static final String CNST_MB = " MB"; 
private static final String CNST_GB = " GB"; 
private static final String CNST_TB = " TB";


static {
	// NOT_REQUIRED is 1, STARTED 2, RUNNING 3, COMPLETED 4, NOT_ENABLED 5 and FAILED 6.
	automationStsAsFlag.put(CONST_NOT_REQUIRED, new Double(1));
	automationStsAsFlag.put(CONST_STARTED, new Double(2));
	automationStsAsFlag.put(CONST_RUNNING, new Double(3));
	automationStsAsFlag.put(CONST_COMPLETED, new Double(4));
	automationStsAsFlag.put(CONST_NOT_ENABLED, new Double(5));
	automationStsAsFlag.put(CONST_FAILED, new Double(6));
}

/**
 * Rule patterns that filterCleanupRules accepts as they are, without calling validateRule. Lookups
 * use the rule upper-cased, so keys must be upper-case; only the presence of a key matters, and
 * the values are not read.
 */
public static Hashtable allwdDblWldcrdPaths = new Hashtable();
public static Hashtable allwdMdlWldcrdPaths = new Hashtable();

static {
	// Without this bypass, validateRule would reject these profile paths. With SystemDrive C:,
	// they expand to C:/USERS/..., which starts with the hard-coded C:/USERS/ entry.
	allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\*", "%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\*" );
	allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\TEMPORARY INTERNET FILES\\*",
			"%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\TEMPORARY INTERNET FILES\\*");
	
	allwdDblWldcrdPaths.put("%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\",  "%SYSTEMDRIVE%\\USERS\\*\\APPDATA\\LOCAL\\TEMP\\" );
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

	// A middle-position wildcard: CBS log files matched by extension in the last segment.
	allwdMdlWldcrdPaths.put("%SYSTEMROOT%\\LOGS\\CBS\\*.LOG",  "%SYSTEMROOT%\\LOGS\\CBS\\*.LOG");
}

/**
 * Parses option/value pairs from args. Each recognised flag advances j to take its value. The
 * checks are sequential ifs on the current index, so after one flag consumes a value, the next
 * check looks at the following argument within the same pass.
 */
public DiskSpaceTest (String[] args) {
	super(args);

	String sudoValue = null;
	String highSecureValue = null;
	
	String ignoreAvailVal = null;

	for (int j=0; j<args.length; j++) {
    	if (args[j].equalsIgnoreCase("-host")) {
        	j++;
			targetHost = args[j];
    	}

		// Any value other than yes or true, in any case, leaves isHypervComp false.
		if (args[j].equalsIgnoreCase("-Hyperv")) {
        	j++;
        	String tmpDisplay = args[j];
        	if (tmpDisplay != null && (tmpDisplay.equalsIgnoreCase("yes") || tmpDisplay.equalsIgnoreCase("true"))) {
	    		isHypervComp = true;
			}
		}

		if (args[j].equalsIgnoreCase("-discover_nfs")) {
            j++;
            if (j < args.length) {
                nfs = new String(args[j]);
            }
        }
		// Domain credentials are taken raw here and accepted into the public fields only after the
		// NONE and NULL filters below.
		if (args[j].equalsIgnoreCase("-domain_user"))  {
            j++;
            if (j < args.length) {
                dUser = new String(args[j]);
    		}
		}

        if (args[j].equalsIgnoreCase("-domain_password"))  {
            j++;
            if (j < args.length) {
                dPwd = new String(args[j]);
            }
        }

        if (args[j].equalsIgnoreCase("-domain_name"))  {
            j++;
            if (j < args.length) {
                dName = new String(args[j]);
            }
        }
		
		if (args[j].equalsIgnoreCase("-use_sudo")) {
            j++;
            if (j < args.length) {
                sudoValue = new String(args[j]);
            }
        }
        if (args[j].equalsIgnoreCase("-ignore_availability")) {
            j++;
            if (j < args.length) {
                ignoreAvailVal = new String(args[j]);
            }
        }
			
        // Evaluated on every pass, so sudoFlag follows the last -use_sudo value seen.
        if (sudoValue != null) {
            if (sudoValue.equalsIgnoreCase("True")  ||  sudoValue.equalsIgnoreCase("Yes")) {
                sudoFlag = true;
            }
            else {
                sudoFlag = false;
            }
        }
        if (dUser != null && dUser.length() > 0 && !(dUser.equalsIgnoreCase("NONE") || dUser.equalsIgnoreCase("NULL"))) {
        	domainUser = dUser;
    	}

    	if (dPwd != null && dPwd.length() > 0 && !(dPwd.equalsIgnoreCase("NONE") || dPwd.equalsIgnoreCase("NULL"))) {
        	domainPwd = dPwd;
    	}

    	if (dName != null && dName.length() > 0 && !(dName.equalsIgnoreCase("NONE") || dName.equalsIgnoreCase("NULL"))) {
        	domainName = dName;
    	}
		// Signed-script mode switches the PowerShell execution policy from ByPass to RemoteSigned.
		String psExecutionPolicy = "ByPass";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			psExecutionPolicy = "RemoteSigned";
		}
        	// Rebuilt on every pass from the domain values accepted so far; the value that is kept
        	// comes from the final pass. The password passes through EgCrypt.oldencrypt before it
        	// is placed on the command line.
        	runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell.exe -InputFormat none -ExecutionPolicy "+psExecutionPolicy+" -command ";
		
		if (args[j].equalsIgnoreCase("-high_security")) {
			j++;
			if (j < args.length) {
				highSecureValue = new String(args[j]);
			}
		}
			
		if (highSecureValue != null) {
			if (highSecureValue.equalsIgnoreCase("True")  ||  highSecureValue.equalsIgnoreCase("Yes")) {
				highSecure = true;
			}
			else {
				highSecure = false;
			}
		}
		
		// Cleanup is enabled only by yes or true, in any case. Any other value, or a missing
		// value, leaves it off.
		if (args[j].equalsIgnoreCase("-autmtd_actn_enbld_dskspc")) {
			j++;
			if (j < args.length) {
				String tmpVlu = args[j];
				if (tmpVlu != null && (tmpVlu.equalsIgnoreCase("yes") || tmpVlu.equalsIgnoreCase("true"))) {
					isAutoCleanUpReq = true;
				}
			}
		}
		
		if (args[j].equalsIgnoreCase("-drive_name")) {
			j++;
			if (j < args.length) {
				driveNms = args[j];
			}
		}
		
		if (args[j].equalsIgnoreCase("-drive_utilization_percentage")) {
			j++;
			if (j < args.length) {
				driveUtlztnPrcnts = args[j];
			}
		}
		
		if (args[j].equalsIgnoreCase("-files_and_folders_to_be_cleaned")) {
			j++;
			if (j < args.length) {
				cleanupRules = args[j];
			}
		}
		
		// Boolean parsing turns these flags on only for the text "true" in any case; any other
		// value turns them off.
		if (args[j].equalsIgnoreCase("-isDebug")) {
			j++;
            if (j < args.length) {
				isDebug = (new Boolean(args[j])).booleanValue();
			}
        }
		
		if (args[j].equalsIgnoreCase("-isDebug_methodEntryExit")) {
			j++;
            if (j < args.length) {
				isDebug_methodEntryExit = (new Boolean(args[j])).booleanValue();
			}
        }
    }

	// nfsFlag changes only when -discover_nfs was given: true or yes turns it on, any other value
	// turns it off.
	if (nfs != null) {
    	if (nfs.equalsIgnoreCase("True") || nfs.equalsIgnoreCase("Yes")) {
        	nfsFlag = true;
    	}
    	else {
        	nfsFlag = false;
    	}
	}
	
	if (ignoreAvailVal != null && ignoreAvailVal.trim().length() > 0 && !ignoreAvailVal.trim().equalsIgnoreCase("none")) {
        ignoreAvailabilityList = new ArrayList();
        StringTokenizer st = new StringTokenizer(ignoreAvailVal, "|");
        while (st.hasMoreTokens()) {
            String tmpStr = st.nextToken().trim();
            if (tmpStr.length() == 0) {
                continue;
            }
            ignoreAvailabilityList.add(tmpStr);
        }
    }
	else {
        ignoreAvailabilityList = new ArrayList();
    }
	
	
	// Encoding detection runs once per process through EgLanguageHelper.isDone. The result is used
	// to decode local script output.
	if (!EgLanguageHelper.isDone) {
		EgLanguageHelper.getEncodingFormat();
	}
	
	encodingFormat = EgLanguageHelper.encoding;

	
	// Runs only when cleanup is requested. The JRE version string is compared lexically with
	// "1.7", and the configuration is loaded once here; later reloads happen hourly in
	// executeAndGetAtmtnClnupDtls.
	if (isAutoCleanUpReq) {
		String jreVersion = System.getProperty("java.version");

		if (isDebug) {
			logForDebug(CONST_DEBUG, className, className, "javaVersion: "+jreVersion, null);
		}

		if (jreVersion.compareTo("1.7") >= 0) {
			isAboveJRE17 = true;
		}
		else {
			isAboveJRE17 = false;
		}
		
		// Runs after super(args), so meAgentless and reportingName, which getOSName reads, already
		// hold their values.
		cnfgrdAutmnDetails = getCnfgrdAtmtnDtls();
	}
	
	// Sets the shared static rootDrvName, so the last instance constructed decides it for all
	// instances.
	rootDrvName = getRootDriveName(); 
}

/**
 * Prints a usage line, then constructs one instance from the arguments and runs a single
 * measurement.
 */
public static void main (String[] arguments) {
    System.out.println("Invoke the main method as below.");
    System.out.println("\tjava DiskSpaceTest" +
            "\"-host\" \"<hostIp>\" " +
            "\"-agentless\" \"<y/n>\" " +
            "\"-rptName\" \"<hostName>\" " +
            "\"-discover_nfs\" \"<true/false>\" " + 
            "\"-use_sudo\" \"<true/false>\" " + 
			"\"-sudo_path\" \"<none>\" " + 
            "\"-show_only_fstab_fs\" \"<true/false>\" " + 
            "\"-report_local_nfs_name\" \"<true/false>\" " + 
            "\"-domain_user\" \"<none>\" " + 
            "\"-domain_password\" \"<none>\" " + 
            "\"-domain_name\" \"<none>\" " + 
            "\"-timeout\" \"<30>\" " + 
            "\"-exclude\" \"<*/run/user/*|*/media/*>\" " + 
			"\"-automation_required\" \"<isAutoCleanUpReq>\" " + 
            "\"-drive_name\" \"<driveNms>\" " + 
            "\"-Drive_Utilization_%\" \"<driveUtlztnPrcnts>\" " + 
            "\"-Files/Folders_to_be_cleaned\" \"<cleanupRules>\" " + 
			"\"-reportingName\" \"<reportingName>\" " +
			"\"-isDebug\" \"true\" " +					
			"\"-isDebug_methodEntryExit\" \"true\""	); 																		
    
	DiskSpaceTest test = new DiskSpaceTest(arguments);
    test.executeTest();
}

/**
 * Runs one measurement. A remote Windows target uses XCmdGeneric; a local agent runs the scripts
 * itself; SSH or rexec targets go through DiskSpaceGeneric. Every branch calls an
 * updateAllResultSets variant before returning. The return value is false only for the failure
 * exits shown below.
 */
public boolean executeTest () {
	initTest();

	// prevList must be fetched before parsing, because calculatePreviousInfoValues compares this
	// run's drives against it.
	prevList = (ArrayList) prevHash.get(targetHost);
	allInfoList = new ArrayList();

	boolean executeAllFlag = true;

	// Remote path. It needs the NetBIOS name from checkNbt; without it, the run logs an error,
	// flushes result sets and returns false.
	if (isPerfmon) {
		checkNbt();
		if (nbtName == null) {
			errorMsg = "Failed to get the NETBios name for  " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets();
			return false;
		}
		if (isFirstTime) {
			osName = getOSName();
			isFirstTime = false;
		}

		// These OS names skip the volume script, and eg_diskspace.vbs is parsed by
		// processWindowsOutput instead.
		if (osName != null && (osName.indexOf("2000") > -1 || osName.indexOf("Windows NT") > -1 || osName.indexOf("Windows XP") > -1 || osName.indexOf("2003") > -1 || osName.indexOf("unknown") > -1)) {
			return executeEgDiskSpaceVbs();
		}

		String scriptCmdLine = null;
		String scriptResultString = null;

		ArrayList volumeVBSOutput = null;
		ArrayList outputList = null;
		
		XCmdGeneric xc = new XCmdGeneric(nbtName);
		
		String volumeScriptName = EgInstallInfo.getInstallDir() + "/lib/volume.vbs";

		// Copies volume.vbs to the remote host only if it is missing, and only on runs where
		// checkCt is 0.
		if (checkCt == 0) {
           	if (!xc.checkForExeOnRemote("volume.vbs")) {
            	xc.copyExeToRemote(volumeScriptName, true);
        	}
		}

        checkCt++;
        if (checkCt >= maxCheckCt) {
            checkCt = 0;
        }

		scriptCmdLine = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "volume.vbs //Nologo";
		volumeVBSOutput = xc.executeRemoteCommand(scriptCmdLine);
		outputList = volumeVBSOutput;

		// A two-element result holds the output lines at index 0. Any other shape is used as the
		// line list itself and resets checkCt, so the next run checks the remote script again.
		if (volumeVBSOutput != null && volumeVBSOutput.size() == 2) {
            outputList = (ArrayList)volumeVBSOutput.get(0);
        }
        else {
            checkCt = 0;
        }

		// Empty or missing volume output falls back to the older script.
		if (outputList == null || outputList.size() == 0) {
			return executeEgDiskSpaceVbs();
		}
		

		processWindowsOutputForVolume(outputList);

		updateAllResultSets(executeAllFlag);


		return true;
	}

	// Neither SSH nor rexec. An agentless instance here only flushes result sets; otherwise the
	// volume script runs on the local machine.
	if (!isSSH && !isRexec) {

		if (meAgentless) {
			updateAllResultSets(executeAllFlag);
			return true;
		}
		ArrayList allList = new ArrayList();
		if (isFirstTime) {
			osName = getOSName();
			isFirstTime = false;
		}

		System.out.println("[DiskSpaceTest] osName " + osName);
		if (nfsFlag) {
			if (domainUser != null && domainUser.trim().length() > 0) {
				System.out.println("[DiskSpaceTest] Discover NFS drives for " + reportingName);
				findNFSDrivevbs();
			}
		}
		
		if (osName != null && (osName.indexOf("2000") > -1 || osName.indexOf("Windows NT") > -1 || osName.indexOf("Windows XP") > -1 || osName.indexOf("2003") > -1 || osName.indexOf("unknown") > -1)) {
			return executeEgDiskSpaceVbs();
		}

		String scriptName = "volume.vbs";
		String cmdLine = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/" + scriptName + " //Nologo";	
		ArrayList outputList = new ArrayList();
		EgUtilities util = EgUtilities.createInstance();

		ArrayList outputVect = null;
		// Uses the detected encoding when there is one, so non-ASCII drive labels decode
		// correctly.
		if (encodingFormat != null && encodingFormat.length() > 0) {
			outputVect = util.getExecOutputLines(cmdLine, encodingFormat);
		} else {
			outputVect = util.getExecOutputLines(cmdLine);
		}

		// getExecOutputLines must return at least two elements, the first being the output lines.
		// A shorter result marks the run as failed.
		if (outputVect == null || outputVect.size() < 2) {
			updateAllResultSets();
        	errorMsg = new String("DiskSpaceTest could not be executed");
			return false;
		}

		outputList = (ArrayList)outputVect.get(0);
		// An empty first element falls back to eg_diskspace.vbs.
		if (outputList == null || outputList.size() == 0) {
			return executeEgDiskSpaceVbs();
		}

		processWindowsOutputForVolume(outputList);
			
		// Copies the drive names into a new list, so calculatePreviousInfoValues gets its own list
		// for this run.
		if (allInfoList != null && allInfoList.size() > 0) {
			int len = allInfoList.size();
			for (int mct=0; mct<len; mct++) {
				allList.add(allInfoList.get(mct));
			}
		}
		calculatePreviousInfoValues(allList);

		updateAllResultSets(executeAllFlag);
		return true;
	}
	else {
		// SSH or rexec. Both the user and the password must be set; "none" in any case counts as
		// unset.
		if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
			errorMsg = "DiskSpaceTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets(executeAllFlag);
			return false;
		}

		String connectType = "";
		if (isSSH) {
			connectType = "ssh";
		}
		else if (isRexec) {
			connectType = "rexec";
		}

		DiskSpaceGeneric ds = null;
		ArrayList outputList = null;
		// The highSecure flag is passed on only through the longer constructor; otherwise the
		// eight-argument form is used.
		if (highSecure) {
			ds = new DiskSpaceGeneric(connectType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, sudoFlag, highSecure);
		}
		else {
			ds = new DiskSpaceGeneric(connectType, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, sudoFlag);
		}
		try {
			// Dispatches on alos. An unmatched OS value leaves outputList null, which counts as
			// success with no rows added.
			if (alos.equalsIgnoreCase("solaris")) {
				outputList = ds.getActualResultsOnSolaris();
			}
			else if (alos.equalsIgnoreCase("linux")) {
				outputList = ds.getActualResultsOnLinux();
			}
			else if (alos.equalsIgnoreCase("aix")) {
				outputList = ds.getActualResultsOnAix();
			}
			else if (alos.equalsIgnoreCase("hpux")) {
				outputList = ds.getActualResultsOnHPUnix();
			}
			else if (alos.equalsIgnoreCase("tru64")) {
				outputList = ds.getActualResultsOnTru64();
			}

			if (outputList == null) {
				updateAllResultSets(executeAllFlag);
				return true;
			}
			
			// Each line is "#"-separated in the order name, capacity, used, free, percent used,
			// for example "/dev/sda1#100#40#60#40". Lines with fewer than five tokens are skipped,
			// and a number that fails to parse becomes -1.
			int len = outputList.size();
			String currStr = null;
			String fName = null;
			double fCapacity = -1.0;
			double fFree = -1.0;
			double fUsed = -1.0;
			double fPercentUsed = -1.0;
		
			StringTokenizer sTokens = null;
			double totalFlag = -5.0;
			String infoKey = null;
			for (int ct=0; ct<len; ct++) {
				currStr = (String)outputList.get(ct);
				if (currStr == null) {

					continue;
				}
				sTokens = null;
				sTokens = new StringTokenizer(currStr, "#");
				int numToks = sTokens.countTokens();
				if (numToks < 5) {
					continue;
				}

				fName = sTokens.nextToken();

				fCapacity = -1.0;
				try {
					fCapacity = Double.parseDouble(sTokens.nextToken().trim());
				}
				catch (Exception ex) {
					fCapacity = -1.0;
				}

				fUsed = -1.0;
				try {
					fUsed = Double.parseDouble(sTokens.nextToken().trim());
				}
				catch (Exception ex) {
					fUsed = -1.0;
				}

				fFree = -1.0;
				try {
					fFree = Double.parseDouble(sTokens.nextToken().trim());
				}
				catch (Exception ex) {
					fFree = -1.0;
				}

				fPercentUsed = -1.0;
				try {
					fPercentUsed = Double.parseDouble(sTokens.nextToken().trim());
				}
				catch (Exception ex) {
					fPercentUsed = -1.0;
				}

				// There is no automation on these targets, so the automation column always gets -5
				// here.
				totalFlag = -5.0;

				// The row key is siteName, the site/info separator, the info field separator and
				// the drive name. Every parser and calculatePreviousInfoValues build it the same
				// way, so a drive keeps a single row.
				infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + fName;

				addValueToResultSet(infoKey, diskCapacityIndex, fCapacity);
				addValueToResultSet(infoKey, diskUsedIndex, fUsed);
				addValueToResultSet(infoKey, diskFreeIndex, fFree);
				addValueToResultSet(infoKey, diskPctUsedIndex, fPercentUsed);
				if (numOutputFields > 4) {
					addValueToResultSet(infoKey, diskAvailIndex, driveAvailablity);
				}
				if (numOutputFields > 5) {
					addValueToResultSet(infoKey, automationIndex, totalFlag);
				}
			}
			updateAllResultSets(executeAllFlag);
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			updateAllResultSets(executeAllFlag);
			return false;
		}
	}
}

/**
 * Parses eg_diskspace.vbs output into drive rows and, when isHypervComp is set, into a summed
 * Total row. The free space field is parsed, and percent used is computed here rather than taken
 * from the script.
 */
private void processWindowsOutput (ArrayList output) {
	if (output == null) {
		return;
	}
	double totCap = 0.0;
	double totFree = 0.0;
	double totUsed = 0.0;
	double totAvail = 0.0;
	double totalFlag = -5.0;
	for (int ctr=0; ctr<output.size(); ctr++) {

		String currStr = (String)output.get(ctr);
		// The fields are name, total, free, used and a fifth value that is not read. For example,
		// "C:500:375:125:375" gives drive C with total 500, free 375 and used 125. Lines with
		// fewer than five fields are skipped.
		StringTokenizer tokens = new StringTokenizer(currStr, ":");
		if (tokens.countTokens() < 5) {
			continue;
		}
		String fName = tokens.nextToken().trim();
		String total = tokens.nextToken().trim();
		String free = tokens.nextToken().trim();
		String used = tokens.nextToken().trim();
		String avail = tokens.nextToken().trim();	//not used ..
		//Default values for percent_avail and drive_availablity flags..
		double fDriveAvail = -5;

		double fTotal = -5.0;
		double fFree = -5.0;
		double fUsed = -5.0;
		double fPctUsed = -5.0;
		fTotal = EgLangInfo.getDoubleValue(total);
		fFree = EgLangInfo.getDoubleValue(free);
		fUsed = EgLangInfo.getDoubleValue(used);
		// Percent used is used × 100 / total, so 125 of 500 gives 25.0. A total of 0 leaves the
		// percentage at -5 and avoids the division.
		if (fTotal > 0) {
			if (fTotal >= 0 || fUsed >= 0) {
				fPctUsed = (fUsed * 100) / fTotal;
			}
		}
		// A negative total skips the drive entirely. A total of exactly 0 is still reported, with
		// percent used -5.
		if (fTotal < 0.0) {
			fTotal = -5.0;
		}
		else {
			if (fFree < 0.0) {
				fFree = -5.0;
			}
			if (fUsed < 0.0) {
				fUsed = -5.0;
			}
			
			// Only rows that reach this branch are added to the Hyper-V totals, and negative free
			// or used values are left out of the sums.
			if (isHypervComp) {
				if (fTotal >= 0.0) {
					totCap += fTotal;
				}
				if (fFree >= 0.0) {
					totFree += fFree;
				}
				if (fUsed >= 0.0) {
					totUsed += fUsed;
				}
			}
			// Recorded so calculatePreviousInfoValues can tell later which drives vanished.
			allInfoList.add(fName);
			
			String infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + fName;

			addValueToResultSet(infoKey, diskCapacityIndex, fTotal);
			addValueToResultSet(infoKey, diskUsedIndex, fUsed);
			addValueToResultSet(infoKey, diskFreeIndex, fFree);
			addValueToResultSet(infoKey, diskPctUsedIndex, fPctUsed);
			if (numOutputFields > 4) {
				addValueToResultSet(infoKey, diskAvailIndex, driveAvailablity);
			}
			if (numOutputFields > 5) {
				addValueToResultSet(infoKey, automationIndex, totalFlag);
			}
		}
	}

	// The Total row sums the reported drives. For example, C with 500 total and 125 used plus D
	// with 500 total and 375 used gives 1000 total, 500 used and 50.0 percent. No capacity gives
	// -5.
	if (isHypervComp) {
		double totPct = 0.0;
		if (totCap <= 0.0) {
			totPct = -5.0;
		}
		else {
			if (totCap >= 0.0 || totUsed >= 0.0) {
				totPct = (totUsed * 100) / totCap;
			}
		}
		
		String infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + "Total";
		addValueToResultSet(infoKey, diskCapacityIndex, totCap);
		addValueToResultSet(infoKey, diskUsedIndex, totUsed);
		addValueToResultSet(infoKey, diskFreeIndex, totFree);
		addValueToResultSet(infoKey, diskPctUsedIndex, totPct);
		if (numOutputFields > 4) {
			addValueToResultSet(infoKey, diskAvailIndex, -5);
		}
		if (numOutputFields > 5) {
			addValueToResultSet(infoKey, automationIndex, totalFlag);
		}
	}
}

/**
 * Parses volume.vbs output, whose fields are separated by "#~#", into drive rows. When cleanup
 * applies, the worker is run first so each row can carry its automation flag. Unlike
 * processWindowsOutput, a drive with a total of 0 is skipped.
 */
private void processWindowsOutputForVolume (ArrayList output) {
	String methodName = "processWindowsOutputForVolume";
	if (output == null) {
		return;
	}
	double totCap = 0.0;
	double totFree = 0.0;
	double totUsed = 0.0;
	double totAvail = 0.0;
	
	HashMap atmtnDtlsDrvwise = null;
	// Must run before the loop, because the loop reads the per-drive flags it returns. It is
	// skipped for agentless instances and when there is no automation column.
	if (numOutputFields > 5 && isAutoCleanUpReq && !meAgentless) {
		atmtnDtlsDrvwise = executeAndGetAtmtnClnupDtls(output);
	}
	
	for (int ctr=0; ctr<output.size(); ctr++) {
		
		// myTokenizer keeps empty fields. "C:\#~#500#~##~#125#~#375" gives five entries, the third
		// one empty.
		ArrayList tempList = myTokenizer((String)output.get(ctr), "#~#");
		int indx = 0;

		if (tempList != null) {
			indx = tempList.size();
		}

		if (indx >= 5) {
			String fName = ((String)tempList.get(0)).trim();
			String total = ((String)tempList.get(1)).trim();
			String free = ((String)tempList.get(2)).trim();
			String used = ((String)tempList.get(3)).trim();
			String avail = ((String)tempList.get(4)).trim();	//not used ..
			
			//Default values for percent_avail and drive_availablity flags..
			double fTotal = -5.0;
			double fFree = -5.0;
			double fUsed = -5.0;
			double fPctUsed = -5.0;
			double fAutmtnSttsDrvwise = -5.0;
			// Starts at the NOT_ENABLED flag, 5.0. It is replaced below only when the worker
			// reported a usable flag for this drive.
			fAutmtnSttsDrvwise = (Double) automationStsAsFlag.get(CONST_NOT_ENABLED);
			
			// Empty fields are not parsed and keep -5.
			if (total.length() > 0) {
				fTotal = EgLangInfo.getDoubleValue(total);
			}
			if (free.length() > 0) {
				fFree = EgLangInfo.getDoubleValue(free);
			}
			if (used.length() > 0) {
				fUsed = EgLangInfo.getDoubleValue(used);
			}

			if (fTotal > 0) {
				if (fTotal >= 0 || fUsed >= 0) {
					fPctUsed = (fUsed * 100) / fTotal;
				}
			}
			// A total at or below zero skips the row, so drives without capacity never reach
			// allInfoList.
			if (fTotal <= 0.0) {
				fTotal = -5.0;
			}
			else {
				if (fFree < 0.0) {
					fFree = -5.0;
				}
				if (fUsed < 0.0) {
					fUsed = -5.0;
				}

				if (isHypervComp) {
					if (fTotal >= 0.0) {
						totCap += fTotal;
					}
					if (fFree >= 0.0) {
						totFree += fFree;
					}
					if (fUsed >= 0.0) {
						totUsed += fUsed;
					}
				}

				// "C:\" becomes "C", and a name ending in a single backslash loses it.
				// getDriveNmsFromUtlznDtls trims names the same way, so the automation flags line
				// up with these keys.
				if (fName.endsWith(":\\")) {
					fName = fName.substring(0, fName.lastIndexOf(":\\"));
				}
				else if (fName.endsWith("\\")) {
					fName = fName.substring(0, fName.lastIndexOf("\\"));
				}

				allInfoList.add(fName);

				String infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + fName;

				addValueToResultSet(infoKey, diskCapacityIndex, fTotal);
				addValueToResultSet(infoKey, diskUsedIndex, fUsed);
				addValueToResultSet(infoKey, diskFreeIndex, fFree);
				addValueToResultSet(infoKey, diskPctUsedIndex, fPctUsed);

				if (numOutputFields > 4) {
					addValueToResultSet(infoKey, diskAvailIndex, driveAvailablity);
				}
				if (numOutputFields > 5) {
					
					if (!meAgentless) {
						// A drive without an entry, or whose status had no flag and so mapped to
						// null, keeps NOT_ENABLED.
						if (atmtnDtlsDrvwise != null && atmtnDtlsDrvwise.get(fName) != null && atmtnDtlsDrvwise.get(fName).toString().length() > 0) {
							try {
								fAutmtnSttsDrvwise = (Double) atmtnDtlsDrvwise.get(fName);
							}
							catch (NumberFormatException ex) {
								if (isDebug) {
									logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
								}
							}
						}
						addValueToResultSet(infoKey, automationIndex, fAutmtnSttsDrvwise);
					}
					else {
						// Agentless instances always report -5 in the automation column.
						addValueToResultSet(infoKey, automationIndex, -5);
					}
				}
			}
		}
	}

	// Same total as processWindowsOutput, except that this Total row takes driveAvailablity for
	// availability and -5 for automation.
	if (isHypervComp) {
		double totPct = 0.0;
		if (totCap <= 0.0) {
			totPct = -5.0;
		}
		else {
			if (totCap >= 0.0 || totUsed >= 0.0) {
				totPct = (totUsed * 100) / totCap;
			}
		}

		String infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + "Total";
		addValueToResultSet(infoKey, diskCapacityIndex, totCap);
		addValueToResultSet(infoKey, diskUsedIndex, totUsed);
		addValueToResultSet(infoKey, diskFreeIndex, totFree);
		addValueToResultSet(infoKey, diskPctUsedIndex, totPct);
		if (numOutputFields > 4) {
			addValueToResultSet(infoKey, diskAvailIndex, driveAvailablity);
		}
		if (numOutputFields > 5) {
			addValueToResultSet(infoKey, automationIndex, -5);
		}
	}
}

/**
 * An agent-side instance starts from the os.name system property and replaces it with
 * WindowsOsHelper's answer when that is not blank. An agentless instance needs a NetBIOS name,
 * returns null without one, and otherwise returns whatever WindowsOsHelper reports.
 */
private String getOSName () {
	if (!meAgentless) {
		String osName = System.getProperties().getProperty("os.name");
		String newVal = null;
		WindowsOsHelper writr = new WindowsOsHelper(reportingName, meAgentless);
		newVal = writr.setOs();
        if (newVal != null && newVal.trim().length() > 0) {
            osName = newVal;
        }

		return osName;
	}
	else {
		checkNbt();
    	if (nbtName == null || nbtName.length() == 0) {
        	return null;
    	}
		String osName = "unknown";
		WindowsOsHelper writr = new WindowsOsHelper(nbtName, reportingName, meAgentless);
    	osName = writr.setOs();
    	return osName;
	}
}

/**
 * Splits on a literal multi-character delimiter and trims each piece. It keeps empty pieces,
 * including a trailing one: "a#~#b#~#" gives ["a", "b", ""]. A null or empty string gives an empty
 * list.
 */
private static ArrayList myTokenizer(String str, String delimeter){
	if (str == null || str.length() == 0) {
		return new ArrayList();
	}
    ArrayList list = new ArrayList();
    String strNew = null;
    int index = 0;
    int lastIndex = 0;
    index = str.indexOf(delimeter);

    while (index >= 0) {

		strNew = str.substring(lastIndex, index).trim();
		list.add(strNew);
		lastIndex = index + delimeter.length();
		index = str.indexOf(delimeter,lastIndex);
    }
    strNew = str.substring(lastIndex).trim();
    list.add(strNew);
	return list;
}

/**
 * Fallback that runs eg_diskspace.vbs remotely (perfmon) or locally (agent) and feeds the result
 * to processWindowsOutput. Agentless non-perfmon instances only flush result sets. Exceptions are
 * logged, and the method still flushes and returns true at the end.
 */
private boolean executeEgDiskSpaceVbs () {

	String scriptCmdLine = null;

	ArrayList scriptOutput = new ArrayList();
	ArrayList outputList = null;

	if (isPerfmon) {
		try {
	        XCmdGeneric xc = new XCmdGeneric(nbtName);
	        String scriptName = EgInstallInfo.getInstallDir() + "/lib/eg_diskspace.vbs";

		    // Uses the same checkCt cycle as the volume script, so a copy check for
		    // eg_diskspace.vbs happens only when the counter is 0.
		    if (checkCt == 0) {
				if (!xc.checkForExeOnRemote("eg_diskspace.vbs")) {
            		xc.copyExeToRemote(scriptName, true);
        		}
			}

        	checkCt++;

        	if (checkCt >= maxCheckCt) {
            	checkCt = 0;
        	}
			scriptCmdLine = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "eg_diskspace.vbs //Nologo";
			scriptOutput = xc.executeRemoteCommand(scriptCmdLine);
			outputList = scriptOutput;

            // As with volume.vbs, a two-element result holds the lines at index 0; any other shape
            // resets checkCt.
            if (scriptOutput != null && scriptOutput.size() == 2) {
                outputList = (ArrayList)scriptOutput.get(0);
            }
            else {
                checkCt = 0;
            }
			
        	if (outputList != null) {
            	processWindowsOutput(outputList);
        	}
		}
		catch (Exception ioe) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(ioe);
			logToErrorFile(entity, "Error", errorMsg);
		}
	}
	else if (!meAgentless) {
		ArrayList allList = new ArrayList();
		try {
			// Runs locally without //Nologo, so any banner lines fall to processWindowsOutput,
			// which skips lines with fewer than five fields.
			String cmdLine = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir() + "/lib/eg_diskspace.vbs";

			outputList = new ArrayList();
			EgUtilities util = EgUtilities.createInstance();

			ArrayList outputVect = null;
			System.out.println("[DiskSpaceTest] " + cmdLine);
			if (encodingFormat != null && encodingFormat.length() > 0) {
				outputVect = util.getExecOutputLines(cmdLine, encodingFormat);
			} else {
				outputVect = util.getExecOutputLines(cmdLine);
			}

			// A missing or short result, or a null first element, flushes result sets and returns
			// false.
			if (outputVect == null || outputVect.size() < 2) {
				updateAllResultSets();
				errorMsg = new String("DiskSpaceTest could not be executed");
				return false;
			}

			outputList = (ArrayList)outputVect.get(0);
			if (outputList == null) {
				updateAllResultSets();
				errorMsg = new String("DiskSpaceTest could not be executed");
				return false;
			}

			processWindowsOutput(outputList);
 
			// Copies the drive names into a new list for the comparison with the drives seen on
			// earlier runs.
			if (allInfoList != null && allInfoList.size() > 0) {
				int len = allInfoList.size();
				for (int mct=0; mct<len; mct++) {
					allList.add(allInfoList.get(mct));
				}
			}
			calculatePreviousInfoValues(allList);
			updateAllResultSets(true);
			return true;

		} 
		catch (Exception ioe) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(ioe);
			logToErrorFile(entity, "Error", errorMsg);
		}
	}

	// The remote branch and exceptions in either branch end here and report success after
	// flushing.
	updateAllResultSets(true);
	return true;
}

/**
 * Runs MappedDrive.ps1 through the runAs PowerShell prefix to add rows for mapped drives, using
 * the signed-script copy when that mode is on. Only agent-side instances run it, and only when the
 * result has at least two elements with a non-empty first list.
 */
private void findNFSDrivevbs() {
    EgUtilities eu = EgUtilities.createInstance();
    String scriptName = EgInstallInfo.getInstallDir() + "/lib/MappedDrive.ps1";
    if (EgMainAgent.isPSSignedScriptEnabled) {
		scriptName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MappedDrive.ps1";
	}

    ArrayList mapOutputList = null;
    ArrayList fsCtrList = null;

    if (!meAgentless) {
        String runAsScript = runAs + "\"" + scriptName + "\"";
        ArrayList outputVect = eu.getExecOutputLinesFromeGRunas(runAsScript);
        if (outputVect != null && outputVect.size() >= 2) {
            ArrayList mapDriveOutputList = (ArrayList)outputVect.get(0);
            if (mapDriveOutputList != null && mapDriveOutputList.size() > 0) {

				String fName = null;
				double fCapacity = -1.0;
				double fUsed = -1.0;
				double fFree = -1.0;
				double fPctUsed = -1.0;
				String fFileSystem = null;
				String temp = null;
				int spIndex = -1;
				double fAvailable = -1.0;
				StringTokenizer sTokens = null;

                int len = mapDriveOutputList.size();
                for (int ct=0; ct<len; ct++) {
	                // Each line is "#"-separated as name, capacity, free, used and a fifth value
	                // that is read and discarded. For example, "Z:#2000#500#1500#x" gives drive Z
	                // with capacity 2000, free 500, used 1500 and 75.0 percent used.
	                String currStr = (String) mapDriveOutputList.get(ct);
                    if (currStr == null) {
                        continue;
                    }
                    sTokens = new StringTokenizer(currStr, "#");
                    int numToks = sTokens.countTokens();
                    if (numToks < 5) {
                        continue;
                    }

                    fName = sTokens.nextToken().trim();
                    temp = sTokens.nextToken().trim();

                    if (fName != null) {
                        // Cuts the name at its first colon, so "Z:" and "Z:\share" both become
                        // "Z".
                        spIndex = fName.indexOf(":");
                        if (spIndex > -1) {
                            fName = fName.substring(0, spIndex);
                        }
                    }

                    fCapacity = -5.0;
                    fUsed = -5.0;
                    fFree = -5.0;
                    fPctUsed = -5.0;
	                fAvailable = -5.0;
                    if (temp != null) {
                        fCapacity = EgLangInfo.getDoubleValue(temp);
                    }
                    temp = sTokens.nextToken().trim();
                    if (temp != null) {
                        fFree = EgLangInfo.getDoubleValue(temp);
                    }
                    temp = sTokens.nextToken().trim();
                    if (temp != null) {
                        fUsed = EgLangInfo.getDoubleValue(temp);
                    }

                    temp = sTokens.nextToken().trim();
					
					fPctUsed = -5.0;
                    if (fCapacity > 0) {
						if (fCapacity >= 0 || fUsed >= 0) {
                        	fPctUsed = (fUsed * 100) / fCapacity;
						}
                    }
                    // A negative capacity drops the row. Otherwise negative free or used values
                    // are reported as -5.
                    if (fCapacity < 0.0) {
                        fCapacity = -5.0;
                    }
                    else {
                        if (fFree < 0.0) {
                            fFree = -5.0;
                        }
                        if (fUsed < 0.0) {
                            fUsed = -5.0;
                        }
						allInfoList.add(fName);

						String infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + fName;

						addValueToResultSet(infoKey, diskCapacityIndex, fCapacity);
						addValueToResultSet(infoKey, diskUsedIndex, fUsed);
						addValueToResultSet(infoKey, diskFreeIndex, fFree);
						addValueToResultSet(infoKey, diskPctUsedIndex, fPctUsed);
						if (numOutputFields > 4) {
							addValueToResultSet(infoKey, diskAvailIndex, driveAvailablity);
						}
						if (numOutputFields > 5) {
							// The automation column for mapped drives is fAvailable, which stays
							// at -5 here.
							addValueToResultSet(infoKey, automationIndex, fAvailable);
						}
					}
                }
            }
        }
    }
}

/**
 * Reports drives that were seen before but are missing now. Their metric columns get -5, and
 * availability gets 0, or -5 if they match an ignore pattern. New names are then added to the
 * host's list. Nothing happens unless numOutputFields is above 4.
 */
private void calculatePreviousInfoValues (ArrayList currList) {
	int ignoreAvailListLen = ignoreAvailabilityList.size();;
	if (numOutputFields > 4) {
		// The first run for a host only seeds the list, because nothing can have vanished yet.
		if (prevList == null || prevList.size() == 0) {
			prevList = (ArrayList) currList.clone();
			prevHash.put(targetHost, prevList);
		}
		else {
			int inLen = prevList.size();
			String iStr = null;
			boolean foundMatched = false;
			// For example, with a previous list [C, D] and a current list [C], D gets a row with
			// -5 capacity, used, free and percent, and 0 availability.
			for (int q=0; q<inLen; q++) {
				iStr = (String) prevList.get(q);
				if (currList.contains(iStr)) {
					continue;
				}

				double fDriveAvail0 = 0.0; 
				foundMatched = false;
				for (int j=0; j<ignoreAvailListLen; j++) {
                    if (isMatch(iStr, (String)ignoreAvailabilityList.get(j))) {
                        foundMatched = true;
                        break;
                    }
                }
                if (foundMatched) {
                    fDriveAvail0 = -5.0;
                }
				
				String infoKey = siteName + siteAndInfoSeparator + infoFieldSeparator + iStr;
				
				addValueToResultSet(infoKey, diskCapacityIndex, -5.0);
				addValueToResultSet(infoKey, diskUsedIndex, -5.0);
				addValueToResultSet(infoKey, diskFreeIndex, -5.0);
				addValueToResultSet(infoKey, diskPctUsedIndex, -5.0);
				addValueToResultSet(infoKey, diskAvailIndex, fDriveAvail0);
				
				if (numOutputFields > 5) {
					addValueToResultSet(infoKey, automationIndex, -5.0);
				}
			}
			// Names are only ever added, so a vanished drive keeps being reported on every later
			// run until the list is rebuilt.
			int currLen = currList.size();
			for (int r=0; r<currLen; r++) {
				String currStr = (String) currList.get(r);
				if (prevList.contains(currStr)) {
					continue;
				}
				prevList.add(currStr);
			}
			prevHash.put(targetHost, prevList);
		}
	}
}

/**
 * Builds the cleanup configuration. It loads the not-to-delete paths and default rules from the
 * INI file, splits the three pipe-separated lists, expands placeholders, and files each drive's
 * rules into accepted and rejected lists. Any problem (a failed load, an empty or "none" input,
 * unequal list lengths, or an exception) makes it return null.
 */
private Map getCnfgrdAtmtnDtls () {
	String methodName = "getCnfgrdAtmtnDtls";

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "driveNms:  "+driveNms + ", driveUtlztnPrcnts: "+driveUtlztnPrcnts + ", cleanupRules: "+cleanupRules, null);
	}

	Map cnfgrdAtmtnDtls = null;

	try {
		String osNm = getOSName();

		// Windows is detected from any OS name containing "WINDOWS" in any case; that choice
		// decides the not-to-delete lists, upper-casing and drive-prefix matching.
		boolean isWindows = (osNm != null && osNm.toUpperCase().indexOf("WINDOWS") > -1); 

		IniFile egTestsIniFile = new IniFile(agentConfigDir + egTestsIniFileNm);
		
		// Must come first, because it fills the static not-to-delete arrays and
		// defaultCnfgrdFromIniAsStr that the loop below reads.
		boolean initLoadFlag = loadValuesFromIniForAutomation(egTestsIniFile, isWindows);


		if (initLoadFlag) {
			if (driveNms == null || driveNms.trim().equals("") || driveNms.trim().equalsIgnoreCase("none") || driveUtlztnPrcnts == null || driveUtlztnPrcnts.trim().equals("")
						|| driveUtlztnPrcnts.trim().equalsIgnoreCase("none") || cleanupRules == null || cleanupRules.trim().equals("") || cleanupRules.trim().equalsIgnoreCase("none")) {
				
				if (isDebug) {
					logForDebug(CONST_ERROR, className, methodName, "Either the configuration parameters has empty or none.", null);
				}
			}
			else {
				ArrayList driveNmsList = new ArrayList();
				ArrayList driveUtlztnPrcntsList = new ArrayList();
				ArrayList cleanupRulesList = new ArrayList();
				String delim = "|";

				// myTokenizer keeps empty pieces, so "C||D" counts as three drives and must be
				// matched by three percentages and three rule groups.
				driveNmsList = myTokenizer(driveNms.trim(), delim);

				driveUtlztnPrcntsList = myTokenizer(driveUtlztnPrcnts.trim(), delim);

				cleanupRulesList = myTokenizer(cleanupRules.trim(), delim);          
           
				if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "driveNmsList:  " + driveNmsList + ", driveUtlztnPrcntsList: " + driveUtlztnPrcntsList +
							", cleanupRulesList: "+cleanupRulesList + ", osNm: " +osNm, null);
				}

				if (driveNmsList == null || driveNmsList.size() <= 0 || driveUtlztnPrcntsList == null || driveUtlztnPrcntsList.size() <= 0 ||
						cleanupRulesList == null || cleanupRulesList.size() <= 0) {

					if (isDebug) {
						logForDebug(CONST_ERROR, className, methodName, "Having issue in the configuration parameters", null);
					}
				}
				else if (driveNmsList.size() != driveUtlztnPrcntsList.size() || driveNmsList.size() != cleanupRulesList.size()) {
					// Unequal counts reject the whole configuration rather than pairing entries by
					// position.
					if (isDebug) {
						logForDebug(CONST_ERROR, className, methodName, "The number of arguments for Drive names, Utilization % and Cleanup rules is not same.", null);
					}
				}
				else {
					String driveNm = null;
					String driveUtlztPrcnt = null;
					String cleanupRule = null;
					ArrayList cleanupRulesList_DD = null;
					ArrayList filteredCleanupRulesList_DD = null;
					ArrayList filteredOutCleanupRulesList_DD = null;
					Map cnfgrdDrvDtlsAftrOpr = null;
					Map filterOutput = null;

					// The result map holds the two not-to-delete arrays and, under driveDetails, a
					// map from drive name to its percentage, given rules, filtered rules and
					// filtered-out rules.
					cnfgrdAtmtnDtls = new HashMap();
					cnfgrdAtmtnDtls.put("notToDeleteFromIni", notToDeleteFromIni);
					cnfgrdAtmtnDtls.put("notToDeleteHardCoded", notToDeleteHardCoded);
					Map cnfgrdDrvNmsAftrOpr = new HashMap();
			
					for (int ctr3=0; ctr3<driveNmsList.size(); ctr3++) {
						driveNm = (String) driveNmsList.get(ctr3);
						driveUtlztPrcnt = (String) driveUtlztnPrcntsList.get(ctr3);
				
						cleanupRule = (String) cleanupRulesList.get(ctr3);
						// The placeholder is replaced by the INI default with ";" turned into
						// "~#~", so the defaults split like the other rules. If the default is
						// null, the inner replaceAll returns null and the outer call leaves the
						// placeholder unchanged.
						if (cleanupRule.indexOf(CONST_CNFGRD_WINDOWS) > -1) {
							cleanupRule = replaceAll(cleanupRule, CONST_CNFGRD_WINDOWS, replaceAll(defaultCnfgrdFromIniAsStr, ";", "~#~"));
						}
						else if (cleanupRule.indexOf(CONST_CNFGRD_NON_WINDOWS) > -1) {
							cleanupRule = replaceAll(cleanupRule, CONST_CNFGRD_NON_WINDOWS, replaceAll(defaultCnfgrdFromIniAsStr, ";", "~#~"));
						}
						// Upper-casing on Windows lines rules up with the upper-cased
						// not-to-delete paths and wildcard keys, because the comparisons use
						// startsWith and exact keys.
						if (isWindows) {
							cleanupRule = cleanupRule.toUpperCase();
						}

						cleanupRulesList_DD = null;
						cleanupRulesList_DD = myTokenizer(cleanupRule, "~#~");

						filterOutput = null;
						// Each rule is checked against this drive only, so the same rule text can
						// be accepted for one drive and rejected for another.
						filterOutput = filterCleanupRules(driveNm, cleanupRulesList_DD, isWindows);
						filteredCleanupRulesList_DD = null;
						filteredOutCleanupRulesList_DD = null;
						filteredCleanupRulesList_DD = (ArrayList) filterOutput.get("filteredCleanupRules");
						filteredOutCleanupRulesList_DD = (ArrayList) filterOutput.get("filteredOutCleanupRules");
						cnfgrdDrvDtlsAftrOpr = null;
						cnfgrdDrvDtlsAftrOpr = new HashMap();
						cnfgrdDrvDtlsAftrOpr.put("utlznPrcnt", driveUtlztPrcnt);
						cnfgrdDrvDtlsAftrOpr.put("givenRules", cleanupRulesList_DD);
						cnfgrdDrvDtlsAftrOpr.put("filteredRules", filteredCleanupRulesList_DD);
						cnfgrdDrvDtlsAftrOpr.put("filteredOutRules", filteredOutCleanupRulesList_DD); 
						cnfgrdDrvNmsAftrOpr.put(driveNm, cnfgrdDrvDtlsAftrOpr);
					}
					cnfgrdAtmtnDtls.put("driveDetails", cnfgrdDrvNmsAftrOpr);
				}
			}
		}
		else {
			if (isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "Issue in loading the values from eg_tests.ini file", null);
			}
		}
	}
	catch (Exception ex) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "cnfgrdAtmtnDtls: "+cnfgrdAtmtnDtls, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	
	return cnfgrdAtmtnDtls;
}

/**
 * Returns the entry after environment-variable expansion when it contains no restricted
 * characters, and null when it does or when expansion throws. If expansion yields null (a Windows
 * entry starting with "%" and having no closing "%"), the trimmed entry is returned unchecked.
 */
private String getValidatedNotToDeleteEntry (String notToDeleteEntry, boolean isWindows) {
	String methodName = "getValidatedNotToDeleteEntry";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "notToDeleteEntry: " + notToDeleteEntry + ", isWindows: " + isWindows, null);
	}
	
	String validatedEntry = null;

	if (notToDeleteEntry != null && !"".equals(notToDeleteEntry.trim())) {
		notToDeleteEntry = notToDeleteEntry.trim();
		
		try {
			String notToDeleteWithEnvChk = getEnvSubstdRule(notToDeleteEntry, isWindows);

			if (notToDeleteWithEnvChk != null) {
				// This check covers both OS families. An entry with "?", "*", a double quote, "<",
				// ">", "|", or a space next to a forward slash is rejected.
				if (notToDeleteWithEnvChk.indexOf("?") > -1 || notToDeleteWithEnvChk.indexOf("*") > -1 ||
						notToDeleteWithEnvChk.indexOf("\"") > -1 || notToDeleteWithEnvChk.indexOf("<") > -1 ||
						notToDeleteWithEnvChk.indexOf(">") > -1 || notToDeleteWithEnvChk.indexOf("|") > -1 ||
						notToDeleteWithEnvChk.indexOf(" /") > -1 || notToDeleteWithEnvChk.indexOf("/ ") > -1) {
					//Filter out the entry with any of restricted characters and spaces next to a slash
					validatedEntry = null;
				}
				else if (isWindows) {
					// On Windows, a space next to a colon or a backslash, or a second colon,
					// rejects the entry. For example, "C:/USERS/" passes and "C:/A:B" is rejected.
					if (!(notToDeleteWithEnvChk.indexOf(" :") > -1 || notToDeleteWithEnvChk.indexOf(": ") > -1 ||
						notToDeleteWithEnvChk.indexOf(" \\") > -1 || notToDeleteWithEnvChk.indexOf("\\ ") > -1 ||
						(notToDeleteWithEnvChk.indexOf(":") > -1 && notToDeleteWithEnvChk.indexOf(":", notToDeleteWithEnvChk.indexOf(":") + 1) > -1))) {
						validatedEntry = notToDeleteWithEnvChk;
					}
				}
				else if (!(notToDeleteWithEnvChk.indexOf(":") > -1 || notToDeleteWithEnvChk.indexOf("\\") > -1)) {
					// On other systems, any colon or backslash rejects the entry.
					validatedEntry = notToDeleteWithEnvChk;
				}
			} else {
				validatedEntry = notToDeleteEntry;
			}
		} catch (Exception ex) {
			validatedEntry = null;
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "validatedEntry: " + validatedEntry, null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return validatedEntry;
}

/**
 * Returns true when every not-to-delete entry, from the INI file and from the built-in list,
 * passes validation. It then stores both lists and the default rule string. A single invalid
 * entry, or an exception, nulls both static arrays and returns false.
 */
private boolean loadValuesFromIniForAutomation(IniFile egTestsIniFile, boolean isWindows) {
	String methodName = "loadValuesFromIniForAutomation";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "egTestsIniFile: " + egTestsIniFile + ", isWindows: " + isWindows, null);
	}

	boolean isIssue = true;

	try {
		String[] notToDeleteFromIniArr = null;
		String key = null;
		String[] notToDeleteHardCodedArr = null;

		if (isWindows) {
			notToDeleteFromIniArr = getEntryFromIniAsStrArr(egTestsIniFile, CONST_SUB_AUTMN_NOT_DELETE_VLS, CONST_KEY_FOR_WINDOWS, true);
			notToDeleteHardCodedArr = notToDeleteForWindows;
		}
		else {
			notToDeleteFromIniArr = getEntryFromIniAsStrArr(egTestsIniFile, CONST_SUB_AUTMN_NOT_DELETE_VLS, CONST_KEY_FOR_NONWINDOWS, false);
			notToDeleteHardCodedArr = notToDeleteForNonWindows;
		}

		StringBuilder notToDeleteValidEntrsFrmIni = new StringBuilder();
		StringBuilder notToDeleteInvalidEntrsFrmIni = new StringBuilder();
		int count = 0;
		String notToDeleteEntry = null;
		String validatedEntry = null;
		// Valid entries are joined with ";" and invalid ones are collected separately; the valid
		// list is split back into an array only when no entry is invalid.
		for (int ctr = 0; ctr < notToDeleteFromIniArr.length; ctr++) {
			notToDeleteEntry = notToDeleteFromIniArr[ctr];

			if (notToDeleteEntry != null && !"".equals(notToDeleteEntry.trim())) {

				validatedEntry = getValidatedNotToDeleteEntry(notToDeleteEntry, isWindows);

				if (validatedEntry != null && !"".equals(validatedEntry.trim())) {
					// Windows entries are upper-cased and slash-converted, so "C:\Users\" becomes
					// "C:/USERS/" before prefix comparison.
					if (isWindows) {
						validatedEntry = validatedEntry.toUpperCase();
						validatedEntry = replaceAll(validatedEntry, "\\", "/");
					}

					if (count != 0) {
						notToDeleteValidEntrsFrmIni.append(";");
					}
					notToDeleteValidEntrsFrmIni.append(validatedEntry);
					count = 1;
				}
				else {
					notToDeleteInvalidEntrsFrmIni.append(notToDeleteEntry+";");
				}
			}
		}

		notToDeleteEntry = null;
		StringBuilder notToDeleteValidEntrsFrmCde = new StringBuilder();
		StringBuilder notToDeleteInvalidEntrsFrmCde = new StringBuilder();
		count = 0;
		for (int ctr = 0; ctr < notToDeleteHardCodedArr.length; ctr++) {
			notToDeleteEntry = notToDeleteHardCodedArr[ctr];

			if (notToDeleteEntry != null && !"".equals(notToDeleteEntry.trim())) {

				validatedEntry = getValidatedNotToDeleteEntry(notToDeleteEntry, isWindows);

				if (validatedEntry != null && !"".equals(validatedEntry.trim())) {
					if (isWindows) {
						validatedEntry = validatedEntry.toUpperCase();
						validatedEntry = replaceAll(validatedEntry, "\\", "/");
					}

					if (count != 0) {
						notToDeleteValidEntrsFrmCde.append(";");
					}
					notToDeleteValidEntrsFrmCde.append(validatedEntry);
					count = 1;
				}
				else {
					notToDeleteInvalidEntrsFrmCde.append(notToDeleteEntry+";");
				}
			}
		}

		notToDeleteEntry = null;
		key = null;
		// Both invalid lists must be empty. If a valid list is empty, the matching static array
		// keeps its earlier value rather than being cleared.
		if ("".equals(notToDeleteInvalidEntrsFrmIni.toString().trim()) && "".equals(notToDeleteInvalidEntrsFrmCde.toString().trim())) {
			if (!"".equals(notToDeleteValidEntrsFrmIni.toString().trim())) {
				notToDeleteFromIni = notToDeleteValidEntrsFrmIni.toString().split(";");
			}
			if (!"".equals(notToDeleteValidEntrsFrmCde.toString().trim())) {
				notToDeleteHardCoded = notToDeleteValidEntrsFrmCde.toString().split(";");
			}
			if (isWindows) {
				key = CONST_KEY_FOR_WINDOWS;
				defaultCnfgrdFromIniAsStr = egTestsIniFile.getValue(CONST_SUB_AUTMN_DFLT_VLS, key);
			} 
			else {
				key = CONST_KEY_FOR_NONWINDOWS;
				defaultCnfgrdFromIniAsStr = egTestsIniFile.getValue(CONST_SUB_AUTMN_DFLT_VLS, key);
			}
		}	
		else {
			// Clearing both arrays means isRulePartOfNotToDelete has nothing to match. The false
			// return, however, makes getCnfgrdAtmtnDtls return null, so no rules are built.
			isIssue = false;
			notToDeleteFromIni = null;
			notToDeleteHardCoded = null;
			if (isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "Not to delete entries are having invalid paths." +
						" Invalid Not to delete entries from INI: '" + notToDeleteInvalidEntrsFrmIni + "'. Invalid Not to delete entries from hard coded in the code: '" + notToDeleteInvalidEntrsFrmCde + "'.", null);				
			}
		}

		if (isDebug) {
			printStrArray(notToDeleteHardCoded, methodName, "notToDeleteHardCoded");
			printStrArray(notToDeleteFromIni, methodName, "notToDeleteFromIni");
			logForDebug(CONST_DEBUG, className, methodName, "defaultCnfgrdFromIniAsStr: "+defaultCnfgrdFromIniAsStr, null);
		}
	
	} catch (Exception ex) {
		isIssue = false;
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "status: " + isIssue, null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return isIssue;
}

/**
 * Reads one INI value and splits it on ";". Leading and trailing separators are removed first,
 * backslashes become slashes, and Windows values are upper-cased. For example,
 * ";C:\Data\;D:\Keep\;" on Windows gives ["C:/DATA/", "D:/KEEP/"]. A missing or empty value gives
 * an empty array.
 */
private String[] getEntryFromIniAsStrArr(IniFile egTestsIniFile, String sub, String key, boolean isWindows) {
	String methodName = "getEntryFromIniAsStrArr";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "Parameters:- egTestsIniFile: " + egTestsIniFile + ", subject: " +
				sub + ", key: " + key + ", isForWindows: " + isWindows, null);
	}

	String value = null;
	String[] entryFromIniAsStrArr = new String[0];

	value = egTestsIniFile.getValue(sub, key);

	if (value != null && !"".equals(value)) {
		while (value.startsWith(";")) {
			value = value.substring(1).trim();
		}

		while (value.endsWith(";")) {
			value = value.substring(0, value.length() - 1).trim();
		}
		
		value = replaceAll(value, "\\", "/");

		if (isWindows) {
			value = value.toUpperCase();
		}
		entryFromIniAsStrArr = value.split(";");
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "entryFromIni: "+entryFromIniAsStrArr+", length: "+(entryFromIniAsStrArr!=null?entryFromIniAsStrArr.length:0), null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return entryFromIniAsStrArr;
}

/**
 * Logs the array's length and its comma-joined values; a null array logs nothing.
 */
private void printStrArray (String[] strArray, String methodName, String arrayName) {
	if (strArray != null) {
		logForDebug(CONST_DEBUG, className, methodName, arrayName+".length: "+strArray.length, null);
		StringBuffer strBuf = new StringBuffer();;
		for (int count = 0; count < strArray.length; count++) {
			strBuf.append(strArray[count]);
			if (count < strArray.length - 1) {
				strBuf.append(", ");
			}
		}
		logForDebug(CONST_DEBUG, className, methodName, arrayName+" values: "+strBuf, null);
	}
}

/**
 * Splits one drive's rules into accepted and rejected lists, returned under "filteredCleanupRules"
 * and "filteredOutCleanupRules". Rules in either wildcard table are accepted directly; the rest go
 * through validateRule. An exception before the lists are stored leaves both values null.
 */
private Map filterCleanupRules(String cnfgrdDriveNm, List cleanupRulesList, boolean isWindows) {
	String methodName = "filterCleanupRules";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "Parameters:- cnfgrdDriveNm: " + cnfgrdDriveNm + ", cleanupRules: " +
				cleanupRulesList + ", isWindows: " + isWindows, null);
	}

	Map filterOutput = new HashMap();
	filterOutput.put("filteredCleanupRules", null);
	filterOutput.put("filteredOutCleanupRules", null);

	List filteredCleanupRules = new ArrayList();
	List filteredOutCleanupRules = new ArrayList();

	try {
		boolean isValidRule = false;
		String cleanupRule = null;
		for (int count = 0; count < cleanupRulesList.size(); count++) {
			cleanupRule = (String) cleanupRulesList.get(count);

			// Keys are upper-case, so a rule matches whatever its case, and the rule is stored as
			// given.
			if (allwdDblWldcrdPaths.get(cleanupRule.toUpperCase()) != null ||
					allwdMdlWldcrdPaths.get(cleanupRule.toUpperCase()) != null) {
				filteredCleanupRules.add(cleanupRule);
			} else {
				isValidRule = validateRule(cleanupRule.trim(), cnfgrdDriveNm, isWindows, notToDeleteHardCoded, notToDeleteFromIni);
				if (isValidRule) {
					filteredCleanupRules.add(cleanupRule);
				} else {
					filteredOutCleanupRules.add(cleanupRule);
				}
			}
		}	
	filterOutput.put("filteredCleanupRules", filteredCleanupRules);
	filterOutput.put("filteredOutCleanupRules", filteredOutCleanupRules);
	} catch (Exception ex) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "filterOutput: " + filterOutput, null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return filterOutput;
}

/**
 * Accepts a rule only if it does not start with "*", expands without error, contains no restricted
 * characters, is not the whole drive, starts with this drive's prefix, and lies under no
 * not-to-delete path. Every failed check returns false; a null rule returns true.
 */
private boolean validateRule(String cleanupRule, String cnfgrdDriveNm, boolean isWindows, String[] notToDeleteHardCoded, String[] notToDeleteFromIni) {
	String methodName = "validateRule";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "Parameters:- cleanupRule: " + cleanupRule + " driveNm: " + cnfgrdDriveNm +
				" isWindows: " + isWindows + " notToDelete: " + notToDeleteHardCoded + "notToDeleteFromIni: " + notToDeleteFromIni, null);
	}
	
	boolean isValidRule = true; 
	if (cleanupRule != null) {
		String slashedCleanupRule = replaceAll(cleanupRule, "\\", "/");
		if (isWindows) {
			// On Windows, drive "c" becomes the prefix "C:/". On other systems the drive name is
			// used as given, such as "/var".
			cnfgrdDriveNm = cnfgrdDriveNm.toUpperCase() + ":/";
		}	
		boolean goAheadForChk = true; 
		if (!slashedCleanupRule.startsWith("*")) {
			String cleanupRuleWithFrwdSlsh = null;
			try {	
				// Expansion throws when the variable is unset, which rejects the rule in the catch
				// below.
				cleanupRuleWithFrwdSlsh = getEnvSubstdRule(slashedCleanupRule, isWindows);
				cleanupRuleWithFrwdSlsh = replaceAll(cleanupRuleWithFrwdSlsh, "\\", "/");	
				if (cleanupRuleWithFrwdSlsh != null && (cnfgrdDriveNm.equalsIgnoreCase(cleanupRuleWithFrwdSlsh) || (cnfgrdDriveNm+"*").equalsIgnoreCase(cleanupRuleWithFrwdSlsh))) {
					goAheadForChk = false;
					isValidRule = false;	
					if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
							"is filtered out for the drive '" + cnfgrdDriveNm + "' because rule is configured to remove entire drive", null);	
					}
				}
				else if (cleanupRuleWithFrwdSlsh != null && (cleanupRuleWithFrwdSlsh.indexOf(" /") > -1 || cleanupRuleWithFrwdSlsh.indexOf("/ ") > -1 ||
						cleanupRuleWithFrwdSlsh.indexOf("?") > -1 || cleanupRuleWithFrwdSlsh.indexOf("\"") > -1 ||
						cleanupRuleWithFrwdSlsh.indexOf("<") > -1 || cleanupRuleWithFrwdSlsh.indexOf(">") > -1 ||
						cleanupRuleWithFrwdSlsh.indexOf("|") > -1 || 
						(!isWindows && cleanupRuleWithFrwdSlsh.indexOf(":") > -1) || 
						(isWindows && cleanupRuleWithFrwdSlsh.indexOf(":") > -1 && cleanupRuleWithFrwdSlsh.indexOf(":", cleanupRuleWithFrwdSlsh.indexOf(":") + 1) > -1))) {
					// On Windows a second colon is rejected, and on other systems any colon, along
					// with the characters shared with the not-to-delete check.
					goAheadForChk = false;
					isValidRule = false;
					if (isDebug) {
						logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
							"is filtered out for the drive '" + cnfgrdDriveNm + "' because of containing special characters", null);
					}
				}
			} catch (Exception ex) {
				goAheadForChk = false;
				isValidRule = false;
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
							"is filtered out for the drive '" + cnfgrdDriveNm + "' due to issue in resolving environment variable", ex);
				}
			}
			if (goAheadForChk) {
				if (cleanupRuleWithFrwdSlsh != null) {	
					
					// Both the expanded and the unexpanded forms are checked against the
					// not-to-delete lists, so "%SYSTEMROOT%/TEMP" is compared as written and as
					// C:/WINDOWS/TEMP.
					if (cleanupRuleWithFrwdSlsh.startsWith(cnfgrdDriveNm)) {
						isValidRule = !isRulePartOfNotToDelete(cleanupRule, cleanupRuleWithFrwdSlsh, cnfgrdDriveNm, notToDeleteHardCoded, notToDeleteFromIni) &&
							!isRulePartOfNotToDelete(cleanupRule, slashedCleanupRule, cnfgrdDriveNm, notToDeleteHardCoded, notToDeleteFromIni);
					}
					else {
						isValidRule = false;
						if (isDebug) {
							logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
								"is filtered out for the drive '" + cnfgrdDriveNm + "' because it is not configured for the same drive", null);
						}
					}
				}
				else {
					// Expansion returned null, so the slashed rule is checked as written.
					if (slashedCleanupRule.startsWith(cnfgrdDriveNm)) {
						//A rule that falls under a not to delete path is not valid
						isValidRule = !isRulePartOfNotToDelete(cleanupRule, slashedCleanupRule, cnfgrdDriveNm, notToDeleteHardCoded, notToDeleteFromIni);
					}
					else {
						isValidRule = false;
						if (isDebug) {
							logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
								"is filtered out for the drive '" + cnfgrdDriveNm + "' because it is not configured for the same drive", null);
						}
					}
				}
			}
		}
		else {
			// A leading wildcard would match from the root of every path, so such rules are never
			// accepted here.
			isValidRule = false;
			if (isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
						"is filtered out for the drive '" + cnfgrdDriveNm + "' because wild card is not supported at the beginning", null);
			}
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "isValidRule: " +isValidRule, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return isValidRule;
}

/**
 * Replaces a leading variable with its value, upper-cased. On Windows a "%NAME%" prefix ends at
 * the second "%"; on other systems a "$NAME" prefix ends at the first "/". It throws when the
 * variable is unset, returns null for a Windows rule with no closing "%", and returns any other
 * rule unchanged.
 */
private String getEnvSubstdRule(String cleanupRule, boolean isWindows) throws Exception {
	String methodName = "getEnvSubstdRule";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "rule: " + cleanupRule, null);
	}

	String envSubstdrule = null;
	String envKey = null;
	int firstDollarIndx = -1;
	int secondDollarIndx = -1;

	if (isWindows) {
		if (cleanupRule.startsWith("%")) {
			firstDollarIndx = cleanupRule.indexOf("%");
			secondDollarIndx = cleanupRule.indexOf("%", firstDollarIndx + 1);
			if (firstDollarIndx > -1 && secondDollarIndx > -1) {
				String envVarValue = System.getenv(cleanupRule.substring(firstDollarIndx + 1 , secondDollarIndx));
				if (envVarValue == null) {
					throw new Exception("Unable to get the value for the environment variable");
				}
				// With SYSTEMROOT set to C:\Windows, "%SYSTEMROOT%/LOGS" becomes
				// "C:\WINDOWS/LOGS"; callers convert the remaining backslashes.
				envSubstdrule = envVarValue.toUpperCase() + cleanupRule.substring(secondDollarIndx + 1);
			}	
		}
		else {
			envSubstdrule = cleanupRule;
		}
	} else {
		if (cleanupRule.startsWith("$")) {
			firstDollarIndx = cleanupRule.indexOf("$");
			secondDollarIndx = cleanupRule.indexOf("/", firstDollarIndx + 1);
			// A "$" rule with no "/" after the name is left null.
			if (firstDollarIndx > -1 && secondDollarIndx > -1) {
				String envVarValue = System.getenv(cleanupRule.substring(firstDollarIndx + 1 , secondDollarIndx));
				if (envVarValue == null) {
					throw new Exception("Unable to get the value for the environment variable");
				}
				// The slash is kept, so with HOME set to /home/app, "$HOME/tmp" gives
				// "/HOME/APP/tmp"; the value is upper-cased on this branch too.
				envSubstdrule = envVarValue.toUpperCase() + cleanupRule.substring(secondDollarIndx);
			}	
		}
		else {
			envSubstdrule = cleanupRule;
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "envSubstdrule: "+envSubstdrule, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	return envSubstdrule;
}

private boolean isRulePartOfNotToDelete(String cleanupRule, String cleanupRuleWithFrwdSlsh, String cnfgrdDriveNm, String[] notToDeleteHardCoded, String[] notToDeleteFromIni) {
	String methodName = "isRulePartOfNotToDelete";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "cleanupRule: " + cleanupRule + ", cleanupRuleWithFrwdSlsh: " + cleanupRuleWithFrwdSlsh, null);
	}

	boolean isNotToDlt = false;
	boolean chkInFrmCde = true;
	if (notToDeleteHardCoded != null) {
		for (int chkCtr = 0; chkCtr < notToDeleteHardCoded.length; chkCtr++) {
			// Prefix matching makes every path below a protected folder protected as well.
			if (cleanupRuleWithFrwdSlsh.startsWith(trimWildCardSegment(notToDeleteHardCoded[chkCtr]))) {
				chkInFrmCde = false;
				isNotToDlt = true;
				if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
						"is filtered out for the drive '" + cnfgrdDriveNm + "' because it is part of not to delete files/folders", null);
				}
				break;
			}	
		}
	}

	if (chkInFrmCde && notToDeleteFromIni != null) {
		for (int chkCtr = 0; chkCtr < notToDeleteFromIni.length; chkCtr++) {
			if (cleanupRuleWithFrwdSlsh.startsWith(trimWildCardSegment(notToDeleteFromIni[chkCtr]))) {
				chkInFrmCde = false;
				isNotToDlt = true;
				if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "The automation clean up rule '" + cleanupRule + "' " +
						"is filtered out for the drive '" + cnfgrdDriveNm + "' because it is part of not to delete files/folders specified in INI", null);
				}
				break;
			}	
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "partOfNotToDelete: " + isNotToDlt, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return isNotToDlt;
}

private String trimWildCardSegment (String path) {
	String methodName = "trimWildCardSegment";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "path: " + path, null);
	}

	String wildCardTrimmdPath = path;
	try {
		if (path != null && !path.trim().startsWith("*")) { 
			int firstIndxOfWldCard = path.indexOf("*");

			if (firstIndxOfWldCard > -1) {
				String pathForLastSlash = path.substring(0, firstIndxOfWldCard);
				int lstIndexOfFrwrdSlsh = pathForLastSlash.lastIndexOf("/");
				int lstIndexOfBckwrdSlsh = pathForLastSlash.lastIndexOf("\\");
				// Takes whichever slash type comes last before the wildcard, so mixed separators
				// work.
				int lstIndexSlsh = lstIndexOfFrwrdSlsh > lstIndexOfBckwrdSlsh ? lstIndexOfFrwrdSlsh : lstIndexOfBckwrdSlsh;	
				if (lstIndexSlsh > -1) {
					wildCardTrimmdPath = path.substring(0, lstIndexSlsh + 1);
				}
				
			}
		} 
		else {
			throw new Exception();
		}
	}
	catch (Exception ex) {	
		//Path is null, starts with * or could not be trimmed; it is returned unchanged
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, "Issue while trimming wild card segment from the path " + path, ex);
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "wildCardTrimmdPath: " + wildCardTrimmdPath, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	return wildCardTrimmdPath;
}

/**
 * Literal, non-regex replacement of every occurrence. For example, ("a;b;c", ";", "~#~") gives
 * "a~#~b~#~c". The content is returned unchanged when any argument is null or the search text is
 * absent.
 */
private String replaceAll(String content, String findStr, String replaceWithStr) {
	String methodName = "replaceAll";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "content: "+content + " , "+"oldValue: "+findStr + " , "+
				"newValue: "+replaceWithStr + " , ", null);
	}
	String complContent = content;
	
	if (content != null && findStr != null && replaceWithStr != null  && content.indexOf(findStr) > -1 ) {
		StringBuffer strGFD = new StringBuffer();;
		String subVal = content;
		// Cuts off the text up to and including each match, so replaced text is never searched
		// again.
		while (!((-1) == subVal.indexOf(findStr))) {
			strGFD.append(subVal.substring(0, subVal.indexOf(findStr))+replaceWithStr);
			subVal = subVal.substring((subVal.indexOf(findStr))+ findStr.length(), subVal.length());
		}
		
		if (subVal.length() > 0) {
			strGFD.append(subVal);
		}

		complContent = strGFD.toString();
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "replacedContent: "+complContent.toString(), null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return complContent;
}

/**
 * Joins the array with ", "; a null array gives null.
 */
private String getStringArrAsStr(String[] strArray) {
	String resultStr = null;
	if (strArray != null) {
		StringBuilder strBldr = new StringBuilder();
		for (int count = 0; count < strArray.length; count++) {
			strBldr.append(strArray[count]);
			if (count < strArray.length - 1) {
				strBldr.append(", ");
			}
		}
		resultStr = strBldr.toString();
	}
	return resultStr;
}

/**
 * Extracts the drive names from volume-script lines, trimmed the same way as in
 * processWindowsOutputForVolume, so the automation flags are keyed identically. Lines that yield
 * no first field are skipped.
 */
private List getDriveNmsFromUtlznDtls(ArrayList curDrvUtlznDtls) {
	String methodName = "getDriveNmsFromUtlznDtls";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "curDrvUtlznDtls: " + curDrvUtlznDtls, null);
	}
	
	List listOfDriveNms = new ArrayList();
	String driveNm = null;
	for (int count = 0; count < curDrvUtlznDtls.size(); count++) {
		ArrayList tempList = myTokenizer((String)curDrvUtlznDtls.get(count).toString().trim(), "#~#");
		if (tempList.size() > 0) {
			driveNm = tempList.get(0).toString().trim();

			if (driveNm.endsWith(":\\")) {
				driveNm = driveNm.substring(0, driveNm.lastIndexOf(":\\"));
			}
			else if (driveNm.endsWith("\\")) {
				driveNm = driveNm.substring(0, driveNm.lastIndexOf("\\"));
			}
			
			listOfDriveNms.add(driveNm);
		}	
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "driveNmsFromUtlznDtls: " + listOfDriveNms, null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	return listOfDriveNms;
}

/**
 * Blocks the measurement for at most 65% of measurePeriod while the cleanup worker runs. It sleeps
 * 3 seconds per pass while the worker is RUNNING and stops at COMPLETED. In any other state it
 * re-reads the clock without sleeping. A measurePeriod of 300000 gives a 195000 limit.
 */
private void waitOrTimeoutForCleanupThread() {
	String methodName = "waitForCleanupThread"; 
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	// measurePeriod is compared with millisecond clock readings, so it is treated as milliseconds.
	long maxLimitTimeForCleanupThread = (long) (measurePeriod * 0.65);
	
	if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "maxLimitTimeForCleanupThread: " + maxLimitTimeForCleanupThread, null);
	}

	long strtTime = new Date().getTime();
	long curTime = strtTime;
	while (curTime - strtTime < maxLimitTimeForCleanupThread  ) {
		if (diskSpcTstAtmtnClnup != null && CONST_RUNNING.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else if (diskSpcTstAtmtnClnup != null && CONST_COMPLETED.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
			break;
		}
		curTime = new Date().getTime();
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
}

/**
 * Drives the cleanup worker for one measurement and returns each drive's numeric automation flag.
 * Along the way it reloads the configuration hourly, collects details of a finished worker, starts
 * a new worker or waits on a running one, and builds the "~!~"-joined status strings in
 * driveAutoClnDtls_DD.
 */
private HashMap executeAndGetAtmtnClnupDtls (ArrayList curDrvUtlznDtls) {
	String methodName = "executeAndGetAtmtnClnupDtls";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "curDrvUtlznDtls: " + curDrvUtlznDtls, null);
	}

	//Clearing the drive details for every measurement.
	driveAutoClnDtls_DD.clear();
	
	HashMap atmtnDtlsDrvwise = new HashMap();
	
	try {
		String currDrvSts = null;
		String fName = null;
		// Drive names come from the same output lines that the volume parser will read, so both
		// sides use matching keys.
		List curDrivNmsList = getDriveNmsFromUtlznDtls(curDrvUtlznDtls);
		
		String status = CONST_NOT_ENABLED;
		
		HashMap prvsAutmtinDtls = null;
		
		if (isAutoCleanUpReq) {
			// With a measurePeriod of 300000, twelve calls bring the countdown from one hour to
			// zero, and the twelfth call reloads.
			timeToLoadIniForAutmn -= measurePeriod;

			if (timeToLoadIniForAutmn <= 0) {
				timeToLoadIniForAutmn = HOUR_IN_MILLISECONDS; // Sets to one hour
				cnfgrdAutmnDetails = getCnfgrdAtmtnDtls();
			}

			if (isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "cnfgrdAutmnDetails: "+cnfgrdAutmnDetails, null);
			}

			if (isDebug) {
				logForDebug(CONST_DEBUG, className, methodName, "diskSpcTstAtmtnClnup: " + diskSpcTstAtmtnClnup, null);
				if (diskSpcTstAtmtnClnup != null) {
					logForDebug(CONST_DEBUG, className, methodName, "diskSpcTstAtmtnClnup.curThreadStatus: " + 
							diskSpcTstAtmtnClnup.curThreadStatus, null);
				}
			}

			
			// A worker that finished since the last measurement has its details formatted first,
			// while the static field still points at it, because formatPrvClndupDtls reads the
			// PowerShell output from that field.
			if (diskSpcTstAtmtnClnup != null && CONST_COMPLETED.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
				
				currDrvSts = null;
				prvsAutmtinDtls = null;
				prvsAutmtinDtls = formatPrvClndupDtls((HashMap)diskSpcTstAtmtnClnup.cleanedupDtls);
				if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "prvsAutmtinDtls: " + prvsAutmtinDtls, null);
				}
				diskSpcTstAtmtnClnup = null;
			}
			
			// A new worker is started with the current configuration and drive lines, marked
			// STARTED before it starts, and then waited on.
			if (diskSpcTstAtmtnClnup == null) {
				synchronized ("automtnCleanup") {
					if (diskSpcTstAtmtnClnup == null) {
						diskSpcTstAtmtnClnup = new DiskSpaceTestAutomationCleanup(osName, cnfgrdAutmnDetails, curDrvUtlznDtls,
																										this, reportingName, isAboveJRE17, isDebug, isDebug_methodEntryExit);
						diskSpcTstAtmtnClnup.curThreadStatus = CONST_STARTED;
						diskSpcTstAtmtnClnup.start();
					}
				}
				waitOrTimeoutForCleanupThread();
			}
			else if (diskSpcTstAtmtnClnup != null && CONST_RUNNING.equals(diskSpcTstAtmtnClnup.curThreadStatus)) {
				// A worker still running from an earlier measurement is waited on again rather
				// than replaced.
				waitOrTimeoutForCleanupThread();
			}
		}
		
		// The status is read once after waiting, so every drive in this call sees the same worker
		// state.
		currDrvSts = null;
		if (diskSpcTstAtmtnClnup != null) {
			currDrvSts = diskSpcTstAtmtnClnup.curThreadStatus;
		}
		int curDrivNmsLen = curDrivNmsList.size();
		for (int dCtr = 0; dCtr < curDrivNmsLen; dCtr ++) {
			
			fName = (String) curDrivNmsList.get(dCtr);
			if (currDrvSts != null) {
				status = currDrvSts;
			}
			
			String statusDetails = "";
			String removedFilesAndFolders = "-";
			String unableToRemFilesAndFolders = "-";
			
			// Lists from the worker that finished before this call become the last two fields of
			// the status string; when there are none they stay "-".
			if (prvsAutmtinDtls != null && prvsAutmtinDtls.size() > 0 && prvsAutmtinDtls.get(fName) != null) {
				HashMap prvsAutmtinDtlsForCurDrv = (HashMap)prvsAutmtinDtls.get(fName);

				if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "prvsAutmtinDtlsForCurDrv: " + prvsAutmtinDtlsForCurDrv, null);
				}

				removedFilesAndFolders =  prvsAutmtinDtlsForCurDrv.get("RemovedFilesAndFolders") == null ? "-" : prvsAutmtinDtlsForCurDrv.get("RemovedFilesAndFolders").toString();

				unableToRemFilesAndFolders = prvsAutmtinDtlsForCurDrv.get("UnableToRemovedFilesAndFolders") == null ? "-" : prvsAutmtinDtlsForCurDrv.get("UnableToRemovedFilesAndFolders").toString();
			}
			
			// Completed during this call: the drive's own results are used, and a drive the worker
			// did not report gets NOT_ENABLED.
			if (diskSpcTstAtmtnClnup != null && CONST_COMPLETED.equals(currDrvSts)) {
				
				HashMap automtnDtlsFrAllDrvs = (HashMap)diskSpcTstAtmtnClnup.cleanedupDtls.get("cleanedupDriveDtls");

				if (isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "automtnDtlsFrAllDrvs: " + automtnDtlsFrAllDrvs, null);
				}

				String removedFilesAndFldrsStr = "";
				String unableToRemvdFnFStr = "";
				long clndSpce = 0;

				if (automtnDtlsFrAllDrvs != null && automtnDtlsFrAllDrvs.get(fName) != null) {
					HashMap cleanedupDrivAtmtnDtls = (HashMap)automtnDtlsFrAllDrvs.get(fName);
					
					removedFilesAndFldrsStr = cnvrtListToStrWithCstmSprtr((ArrayList)cleanedupDrivAtmtnDtls.get("RemovedFilesAndFolders"), "#~#");
					unableToRemvdFnFStr = cnvrtListToStrWithCstmSprtr((ArrayList)cleanedupDrivAtmtnDtls.get("UnableToRemovedFilesAndFolders"), "#~#");
					// cleanedSpaceinBytes must parse as a long. A failure ends the whole loop in
					// the catch below, and the flags gathered so far are returned.
					clndSpce = Long.parseLong(cleanedupDrivAtmtnDtls.get("cleanedSpaceinBytes").toString().trim());

					// The root drive also receives the PowerShell script's lists and cleaned
					// bytes.
					if (rootDrvName.equalsIgnoreCase(fName)) {
						
						HashMap powerShellAtmtnDtls = (HashMap)diskSpcTstAtmtnClnup.cleanedupDtls.get("powerShellScriptOutput");
						if (powerShellAtmtnDtls != null) {
							removedFilesAndFldrsStr += cnvrtListToStrWithCstmSprtr((ArrayList)powerShellAtmtnDtls.get("RemovedFilesAndFolders"), "#~#");
							unableToRemvdFnFStr += cnvrtListToStrWithCstmSprtr((ArrayList)powerShellAtmtnDtls.get("UnableToRemovedFilesAndFolders"), "#~#");
							clndSpce += Long.parseLong(powerShellAtmtnDtls.get("cleanedSpaceinBytes").toString().trim());
						}
					}

					String clndSpceWthUnit = "-";
					if (clndSpce > 0) {
						clndSpceWthUnit = getMmryCapcityWithUnit(clndSpce);
					}
					
					// The drive's own status replaces the worker's overall status.
					status = (String) cleanedupDrivAtmtnDtls.get("automationstatus");

					// Six fields joined by "~!~": status, removed list, failed list, cleaned space
					// with unit, previous removed list and previous failed list. Each list is cut
					// to 4000 characters.
					statusDetails = status + "~!~"; 
										
					statusDetails += removedFilesAndFldrsStr.length() > CNST_DB_CLMN_LNGTH ? removedFilesAndFldrsStr.substring(0, CNST_DB_CLMN_LNGTH) : removedFilesAndFldrsStr;
					statusDetails += "~!~";

					statusDetails += unableToRemvdFnFStr.length() > CNST_DB_CLMN_LNGTH ? unableToRemvdFnFStr.substring(0, CNST_DB_CLMN_LNGTH) : unableToRemvdFnFStr;
					statusDetails += "~!~";

					//"-" is used when the cleaned space value is empty
					statusDetails += clndSpceWthUnit.length() > 0 ? clndSpceWthUnit : "-"; 
					statusDetails += "~!~";
					
					statusDetails += removedFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? removedFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : removedFilesAndFolders; 
					statusDetails += "~!~";

					statusDetails += unableToRemFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? unableToRemFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : unableToRemFilesAndFolders;
				}
				else {
					status = CONST_NOT_ENABLED;
				}
			}
			else if (diskSpcTstAtmtnClnup != null && (CONST_RUNNING.equals(currDrvSts) || CONST_STARTED.equals(currDrvSts))) {
				// While the worker runs, the current lists and cleaned space are "-", and only the
				// previous lists carry data.
				statusDetails = status + "~!~"; 
				statusDetails = statusDetails + "-" + "~!~"; //removedFilesAndFldrsStr
				statusDetails = statusDetails + "-" + "~!~"; //unableToRemvdFnFStr
				statusDetails = statusDetails + "-" + "~!~"; //mmrySpceemvdWthUnit
				statusDetails = statusDetails + (removedFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? removedFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : removedFilesAndFolders) + "~!~";
				statusDetails = statusDetails + (unableToRemFilesAndFolders.length() > CNST_DB_CLMN_LNGTH ? unableToRemFilesAndFolders.substring(0, CNST_DB_CLMN_LNGTH) : unableToRemFilesAndFolders); //unableToRemFilesAndFolders
			}
			else {
				// There is no worker, or it is in another state, so every field after the status
				// is "-".
				statusDetails = status + "~!~"; 
				statusDetails = statusDetails + "-" + "~!~"; //removedFilesAndFldrsStr
				statusDetails = statusDetails + "-" + "~!~"; //unableToRemvdFnFStr
				statusDetails = statusDetails + "-" + "~!~"; //mmrySpceemvdWthUnit
				statusDetails = statusDetails + "-" + "~!~"; //removedFilesAndFolders
				statusDetails = statusDetails + "-"; //unableToRemFilesAndFolders 
			}

			// Both completion messages map to COMPLETED, giving flag 4.0. Any status not in the
			// table maps to null, and the volume parser then keeps NOT_ENABLED.
			if (CONST_COMPLETED_WT_FL_DLTD.equalsIgnoreCase(status) || CONST_COMPLETED_NO_FL_DLTD.equalsIgnoreCase(status)) {
				status = CONST_COMPLETED;
			}	
			
			// Drives whose status is NOT_REQUIRED or NOT_ENABLED get a flag but no detail string.
			atmtnDtlsDrvwise.put(fName, automationStsAsFlag.get(status));
					
			if (!CONST_NOT_REQUIRED.equalsIgnoreCase(status) && !CONST_NOT_ENABLED.equalsIgnoreCase(status)) {
				driveAutoClnDtls_DD.put(fName, statusDetails);
			}
		}

		// A worker that completed during this call is dropped, so the next call starts a new one.
		if (CONST_COMPLETED.equals(currDrvSts)) {
			diskSpcTstAtmtnClnup = null;
		}
	} catch (Exception ex) {
		logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "atmtnDtlsDrvwise: " + atmtnDtlsDrvwise, null);
		logForDebug(CONST_DEBUG, className, methodName, "driveAutoClnDtls_DD: "+driveAutoClnDtls_DD, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	
	return atmtnDtlsDrvwise;
}

/**
 * Joins each drive's removed and failed lists from a finished worker with "#~#", appends the
 * PowerShell lists for the root drive, and stores "-" for any list that is blank. It returns null
 * when the worker reported no drives or an exception occurs.
 */
private HashMap formatPrvClndupDtls(HashMap prvClndupDrvDtls) {
	String methodName = "formatPrvClndupDtls";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "Given arguments:- prevClndupDrvDtls: " + prvClndupDrvDtls, null);
	}

	HashMap frmtdPrvsAutmtClndDtls = null;

	try {
		HashMap prvsAutmtClndDrvDtls = (HashMap)prvClndupDrvDtls.get("cleanedupDriveDtls");
		// The PowerShell output is read from the static worker field, not from the argument, so
		// the field must still point at the finished worker.
		HashMap powerShellScrptOutput = (HashMap)diskSpcTstAtmtnClnup.cleanedupDtls.get("powerShellScriptOutput");
		String removedFnFs = "";
		String unableRmFnFs = "";

		HashMap prevClnDrvDtls = null;
		if (prvsAutmtClndDrvDtls != null && prvsAutmtClndDrvDtls.size() > 0) {
			frmtdPrvsAutmtClndDtls = new HashMap();

			Iterator itr = prvsAutmtClndDrvDtls.keySet().iterator();
			String prvsDrvNm = null;

			while (itr.hasNext()) {

				prevClnDrvDtls = new HashMap();

				prvsDrvNm = (String)itr.next();
				removedFnFs = "";
				unableRmFnFs = "";

				if (prvsAutmtClndDrvDtls.get(prvsDrvNm) != null) {
					HashMap prvsClnDrForCurDr = (HashMap)prvsAutmtClndDrvDtls.get(prvsDrvNm);

					removedFnFs = cnvrtListToStrWithCstmSprtr((ArrayList)prvsClnDrForCurDr.get("RemovedFilesAndFolders"), "#~#");;

					unableRmFnFs = cnvrtListToStrWithCstmSprtr((ArrayList)prvsClnDrForCurDr.get("UnableToRemovedFilesAndFolders"), "#~#");;
				}

				if (rootDrvName.equalsIgnoreCase(prvsDrvNm) && powerShellScrptOutput != null) {
					removedFnFs += cnvrtListToStrWithCstmSprtr((ArrayList)powerShellScrptOutput.get("RemovedFilesAndFolders"), "#~#");
					unableRmFnFs += cnvrtListToStrWithCstmSprtr((ArrayList)powerShellScrptOutput.get("UnableToRemovedFilesAndFolders"), "#~#");
				}

				prevClnDrvDtls.put("RemovedFilesAndFolders", removedFnFs.trim().length() == 0 ? "-" : removedFnFs);
				prevClnDrvDtls.put("UnableToRemovedFilesAndFolders", unableRmFnFs.trim().length() == 0 ? "-" : unableRmFnFs);

				frmtdPrvsAutmtClndDtls.put(prvsDrvNm, prevClnDrvDtls);
			}
		}
	}
	catch (Exception ex) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "frmtdPrvsAutmtClndDtls: " + frmtdPrvsAutmtClndDtls, null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	
	return frmtdPrvsAutmtClndDtls;
}

/**
 * Joins the trimmed items with the separator, for example ["a", "b"] with "#~#" gives "a#~#b". A
 * null list gives an empty string.
 */
private String cnvrtListToStrWithCstmSprtr(ArrayList filesAndFolders, String customSprtr) {
	String methodName = "cnvrtListToStrWithCstmSprtr";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "filesAndFolders: "+filesAndFolders, null);
	}

	String cnvrdListToStrWithSprtr = "";

	try {
		if (filesAndFolders != null) {
			StringBuilder strBuilder = new StringBuilder();
			for (int rCtr = 0; rCtr < filesAndFolders.size(); rCtr++) {
				strBuilder.append(filesAndFolders.get(rCtr).toString().trim());
				
				if (rCtr < filesAndFolders.size() - 1) {
					strBuilder.append(customSprtr);
				}
			}
			cnvrdListToStrWithSprtr = strBuilder.toString();
		}
	}
	catch (Exception ex) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
		}
	}
	
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "cnvrtdListToStrWithSprtr: "+cnvrdListToStrWithSprtr, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	return cnvrdListToStrWithSprtr;
}

/**
 * Returns the letter before the colon of the SystemDrive environment variable, so "D:" gives "D".
 * It falls back to "C" when the variable is unset, has no colon, or reading it fails.
 */
private String getRootDriveName() {
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, "getRootDriveName", "Entered", null);
	}
	
	String rootDrvNm = "C";
	try {
		String sysDrive = System.getenv("SystemDrive");
		if (sysDrive != null && sysDrive.indexOf((":")) != -1) {
			rootDrvNm = sysDrive.substring(0, sysDrive.indexOf(":"));
		}
	}
	catch (Exception ex) {
		rootDrvNm = "C";
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, "getRootDriveName", "rootDrvName: " + rootDrvNm, null);
	}
	
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, "getRootDriveName", "Exited", null);
	}
	
	return rootDrvNm;
}

/**
 * Formats a byte count with one decimal in the largest decimal unit at or below it. For example,
 * 999 gives "999 Bytes", 1500 gives "1.5 KB" and 2500000 gives "2.5 MB". Zero or a negative count
 * gives "-".
 */
private String getMmryCapcityWithUnit(long mmrySizeInBytes) {
	String methodName = "getMmryCapcityWithUnit";
	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
	}
	
	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "mmrySizeInBytes: "+mmrySizeInBytes, null);
	}

	String mmrySzWithUnit = "-";
	
	try {
		//One digit after the decimal point, e.g. 8.0, 9.9
		DecimalFormat dcFrmt = new DecimalFormat("#0.0");
		double mmrySzAsPerUnit = 0;

		if (mmrySizeInBytes > 0) {
			if (mmrySizeInBytes < bytesInKb) {
				mmrySzWithUnit = String.valueOf(mmrySizeInBytes) + CNST_BYTES;
			} else if (mmrySizeInBytes >= bytesInKb && mmrySizeInBytes <= bytesInMb ) {
				mmrySzWithUnit = String.valueOf(dcFrmt.format(mmrySizeInBytes / bytesInKb)) + CNST_KB;
			} else if (mmrySizeInBytes >= bytesInMb && mmrySizeInBytes <= bytesInGb ) {
				mmrySzWithUnit = String.valueOf(dcFrmt.format(mmrySizeInBytes / bytesInMb)) + CNST_MB;
			} else if (mmrySizeInBytes >= bytesInGb && mmrySizeInBytes <= bytesInTB) {
				mmrySzWithUnit = String.valueOf(dcFrmt.format(mmrySizeInBytes / bytesInGb)) + CNST_GB;
			} else {
				mmrySzWithUnit = String.valueOf(dcFrmt.format(mmrySizeInBytes / bytesInTB)) + CNST_TB;
			}
		}
	} catch(Exception ex) {
		if (isDebug) {
			logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
		}
	}

	if (isDebug) {
		logForDebug(CONST_DEBUG, className, methodName, "mmrySzWithUnit: "+mmrySzWithUnit, null);
	}

	if (isDebug_methodEntryExit) {
		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}
	
	return mmrySzWithUnit;
}


/*
 Prints a timestamped debug message to the console.
*/
private static void logForDebug(String logType, String agentName, String functionName, String message, Throwable exception) {

	// When an exception is given, the line uses the EXCEPTION label and the exception's message in
	// place of logType and message, and the stack trace goes to standard error.
	try {
		String dateFormat 	= 	"MMM dd, yyyy hh:mm:ss.SSS"; 
		String time = new SimpleDateFormat(dateFormat).format(new Date());
		String logPrint = "";
		if (exception == null) {
			logPrint = time + " : " + logType + " : " + agentName + ": "+functionName + " : " + message;
			System.out.println(logPrint);
		} else {
			logPrint = time + " : " + CONST_EXCEPTION + " : " + agentName + ": "+functionName + " : " + exception.getMessage();
			System.out.println(logPrint);
			exception.printStackTrace(System.err);
		}
	}catch(Exception ex) {
		ex.printStackTrace(System.err);
	}
}
}
