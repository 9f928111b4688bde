/*
 * Deletes files and folders named by configured cleanup rules for each drive whose disk
 * utilization in the latest test run has reached its configured percentage, then records what was
 * removed. run calls performCleanup. performCleanup reads each drive's current percentage from the
 * test measures and compares it with the threshold. When a drive is at or over its threshold,
 * collectAllFilesFolders turns the rules into concrete paths and removeFilesAndFolders deletes
 * them. On Windows the root drive also gets a PowerShell cleanup script, whose output is parsed
 * into the same result shape. Configuration sits in static fields that the constructor fills, so
 * all instances share them. The result is left in cleanedupDtls, and curThreadStatus shows
 * progress.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Runs the cleanup on its own thread. The result lands in cleanedupDtls, and progress shows in
 * curThreadStatus.
 */
class WVDDiskSpaceTestAutomationCleanup extends Thread {
	
	// Variable declaration
	private static final String className = "WVDDiskSpaceTestAutomationCleanup";	

	// OS Name, configured cleaup details and disk utilization details from current test run
	private static String osNm = null;
	/**
	 * Configured cleanup details. "driveDetails" maps a drive name to a map holding "utlznPrcnt"
	 * as a string and the rule lists "givenRules", "filteredRules" and "filteredOutRules".
	 * Optional String arrays sit under "notToDeleteFromIni" and "notToDeleteHardCoded".
	 */
	private static Map cnfgrdAutmnDetails = null;
	/**
	 * Measures from the current test run. On Windows each entry is a "#~#"-delimited string;
	 * elsewhere each entry is an ArrayList, as read by extrctCurTstRunDrvUtlznDtls.
	 */
	private List testMeasuresOutput = null;
	private static WVDDiskSpaceTest wvdDiskSpaceTest = null;
	/**
	 * When true, the wildcard and directory walks go to WVDDiskSpaceTestAutmnClnupHelper; when
	 * false, this class's own File-based methods do them.
	 */
	private static boolean isAboveJRE17 = false;
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	/**
	 * Static, so a value set by one constructor is seen by every instance. It decides whether
	 * paths are upper-cased, which environment-variable syntax applies, wildcard case sensitivity,
	 * and whether the PowerShell step runs.
	 */
	private static boolean isWindows = true;
	
	/**
	 * Moves from NOT_STARTED to RUNNING to COMPLETED inside run. COMPLETED is set only after
	 * cleanedupDtls has been assigned.
	 */
	String curThreadStatus = "NOT_STARTED";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	static final String CONST_NOT_STARTED = "NOT_STARTED";
	/**
	 * Separator between the fields of each Windows measure string. Field 0 is the drive and field
	 * 4 is the utilization percent.
	 */
	private static final String CONST_TEST_MSR_DELIMITER = "#~#";
	/**
	 * Map keys shared by every collector method and by removeFilesAndFolders for the file and
	 * folder collections.
	 */
	static final String CONST_FILES = "files";
	static final String CONST_FOLDERS = "folders";
	
	/**
	 * Pattern for the "cleanup time in UTC" value. The pattern is also put into the result under
	 * "cleanupTimeDateFormat".
	 */
	private static final String cleanupTimeDateFormat = "MMM dd, yyyy HH:mm:ss z";
	/**
	 * One formatter shared by all calls. removeFilesAndFolders sets its zone to UTC before
	 * formatting.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(cleanupTimeDateFormat);
	/**
	 * Result map of performCleanup. It stays null until run has called that method.
	 */
	Map cleanedupDtls = null; 
	
	// Constructor - Setting WVDDiskSpaceTestAutomationCleanup thread name when creating instance of WVDDiskSpaceTestAutomationCleanup thread
	public WVDDiskSpaceTestAutomationCleanup(String osNm, Map cnfgrdAutmnDetails, List testMeasuresOutput,
			WVDDiskSpaceTest wvdDiskSpaceTest, String reportingName,
			boolean isAboveJRE17, boolean isDebug, boolean isDebug_methodEntryExit) {

		// Copies the arguments into the static configuration fields and derives isWindows. No
		// cleanup work starts until run.
		String methodName = "WVDDiskSpaceTestAutomationCleanup";

		// The debug flags are set first so that the entry log and the parameter dump below already
		// follow them.
		this.isDebug = isDebug;
		this.isDebug_methodEntryExit = isDebug_methodEntryExit;

		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"osNm: "+ osNm + ", " +
					"cnfgrdAutmnDetails: "+ cnfgrdAutmnDetails + ", " +
					"testMeasuresOutput: "+ testMeasuresOutput + ", " +
					"wvdDiskSpaceTest: "+ wvdDiskSpaceTest + ", " +
					"reportingName: "+ reportingName + ", " +
					"isAboveJRE17: "+ isAboveJRE17 + ", " +
					"isDebug: "+ isDebug + ", " +
					"isDebug_methodEntryExit: "+ isDebug_methodEntryExit, null);

		// The thread name ends with the reporting name, which tells cleanup threads apart in
		// thread dumps and logs.
		setName("WVDDiskSpaceTestAutomationCleanup:" + reportingName); //$NON-NLS-1$

		this.osNm = osNm;
		this.cnfgrdAutmnDetails = cnfgrdAutmnDetails;
		this.testMeasuresOutput = testMeasuresOutput;
		this.wvdDiskSpaceTest = wvdDiskSpaceTest;
		this.isAboveJRE17 = isAboveJRE17;

		// Any OS name containing "windows", in any case, counts as Windows. A null name makes
		// isWindows false, so the list-based measure layout and "$" variables are used.
		if(osNm != null && osNm.toUpperCase().indexOf("WINDOWS") > -1) {
			this.isWindows = true;
		} else {
			this.isWindows = false;
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "isWindows: " + isWindows, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	// Thread entry point, performs the configured cleanup
	@Override
	public void run() {	

		String methodName = "run";		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);

		// Status changes bracket the call. performCleanup catches Exception itself, so COMPLETED
		// is still reached when the cleanup fails.
		curThreadStatus = "RUNNING";		

		// All the work happens here. The returned map stays available to other code through the
		// field.
		cleanedupDtls = performCleanup(cnfgrdAutmnDetails, testMeasuresOutput);
		if(isDebug)
			logForDebug("INFO", className, methodName, "Clean up details performed as part of WVDDiskSpaceTest clean up automation: " + cleanedupDtls, null);

		curThreadStatus = "COMPLETED";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

	}	
	
	/**
	 * Returns a map holding "cleanedupDriveDtls" (drive name to per-drive result), an optional
	 * "powerShellScriptOutput", the two do-not-delete lists and "cleanupTimeDateFormat". If the
	 * precondition below fails, the exception is caught at the end and an empty map is returned.
	 * Each drive is handled in its own try block, so a failing drive only loses its own entry.
	 */
	private Map performCleanup(Map cnfgrdAutmtnDetails, List testMeasuresOutput) {

		String methodName = "performCleanup";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"cnfgrdAutmtnDetails: " + cnfgrdAutmtnDetails + ", " +
					"testMeasuresOutput: " + testMeasuresOutput, null);

		Map allCleanedupDtls = new HashMap();
		Map cleanedupDriveDtls = new HashMap();
		try {
			
			// Precondition: at least one configured drive and at least one measure. Without both
			// there is nothing to compare.
			if(cnfgrdAutmtnDetails == null || cnfgrdAutmtnDetails.get("driveDetails") == null 
					|| ((HashMap)cnfgrdAutmtnDetails.get("driveDetails")).size() <= 0 ||
					testMeasuresOutput == null || testMeasuresOutput.size() <= 0) {
				throw new Exception("Issue in either the configured automation details OR issue in current test run output.");
			}

			// Maps drive name to this run's utilization percent, held as a string.
			Map curTstRunDrvUtlznDtls = extrctCurTstRunDrvUtlznDtls(testMeasuresOutput);

			Map cnfgrdDriveDetails = (HashMap)cnfgrdAutmtnDetails.get("driveDetails");

			Iterator cnfgrdDriveNms = cnfgrdDriveDetails.keySet().iterator();
			while(cnfgrdDriveNms.hasNext()) {

				String curCnfgrdDrvNm = (String)cnfgrdDriveNms.next();

				Double cnfgrdUtlznPrcntForDrive = null;
				Double curTstRunUtlznPrcntForDrive = null;

				// Both percentages are parsed as Double. A non-numeric value raises
				// NumberFormatException, which is caught below and leaves this drive out of the
				// result.
				try {
					
					// get the currently configured drive details
					Map curDriveDetails = (HashMap)cnfgrdDriveDetails.get(curCnfgrdDrvNm);
					
					// get the configured utilization percent for the currently configured drive
					cnfgrdUtlznPrcntForDrive = new Double((String)curDriveDetails.get("utlznPrcnt"));

					// get the current test run drive utilization details
					if(curTstRunDrvUtlznDtls.get(curCnfgrdDrvNm) != null) {
						
						// get the current utilization percent for the currently configured drive
						curTstRunUtlznPrcntForDrive = new Double((String) curTstRunDrvUtlznDtls.get(curCnfgrdDrvNm));
						
						// Cleanup runs when current utilization reaches or exceeds the threshold.
						// For example, 85.0 against "80" cleans, exactly 80.0 also cleans, and
						// 79.9 gives NOT_REQUIRED.
						if(curTstRunUtlznPrcntForDrive.compareTo(cnfgrdUtlznPrcntForDrive) >= 0) {
							
							// collect all the files and folders which to be removed from the filtered rules
							// by resolving the directories into its sub files and folders...
							Map allFilesFolders = collectAllFilesFolders((ArrayList) curDriveDetails.get("filteredRules"));
							// The collection has "files" as a HashSet and "folders" as a
							// reverse-sorted TreeSet, which is the order removeFilesAndFolders
							// expects.
							if(isDebug)
								logForDebug(CONST_DEBUG, className, methodName, "allFilesFolders: " + allFilesFolders, null);
							
							// remove those files and folders collected above...
							Map cleanedupDtlsForDrive = removeFilesAndFolders(allFilesFolders);
							if(isDebug)
								logForDebug(CONST_DEBUG, className, methodName, "cleanedupDtlsForDrive: " + cleanedupDtlsForDrive, null);
							
							// Status rule: any failed deletion gives FAILED; otherwise any removal
							// reports that files were deleted; otherwise it reports that nothing
							// was deleted. The rule lists are copied in so the report shows what
							// was configured and what was filtered.
							if(cleanedupDtlsForDrive != null)  {
								cleanedupDtlsForDrive.put("givenRules", (ArrayList) curDriveDetails.get("givenRules")); 
								cleanedupDtlsForDrive.put("filteredRules", (ArrayList) curDriveDetails.get("filteredRules")); 
								cleanedupDtlsForDrive.put("filteredOutRules", (ArrayList) curDriveDetails.get("filteredOutRules")); 

								if( ((List)cleanedupDtlsForDrive.get("UnableToRemovedFilesAndFolders")).size() > 0)
									cleanedupDtlsForDrive.put("automationstatus", "FAILED"); 
								else if( ((List)cleanedupDtlsForDrive.get("RemovedFilesAndFolders")).size() > 0)
									cleanedupDtlsForDrive.put("automationstatus", "Files and folders as per configured rule are deleted");
								else
									cleanedupDtlsForDrive.put("automationstatus", "No files and folders as per configured rule are deleted");
							}
							
							// The PowerShell step is added only on Windows and only for the root
							// drive. It runs after the Java deletion for that drive has finished.
							if(isWindows) {

								// Windows OS cleanup, execute a power shell automation script...
								// executing power shell script only for cleaning up the root drive...
								List powerShlScrptOutput = null;							
								// Compared without case against WVDDiskSpaceTest.rootDrvName, so
								// "c" and "C" both match a root name of "C".
								if(WVDDiskSpaceTest.rootDrvName.equalsIgnoreCase(curCnfgrdDrvNm)) {
									
									// execute the power shell automation script...
									powerShlScrptOutput = executePowerShellScriptForCleanup();
									if(isDebug) 
										logForDebug(CONST_DEBUG, className, methodName, "powerShlScrptOutput: " + powerShlScrptOutput, null);

									// parse the power shell output...
									HashMap parsedShlScrptOutput = parsePwrShlScrptOutput(powerShlScrptOutput);
									// Kept at the top level rather than per drive, since only one
									// drive runs the script.
									allCleanedupDtls.put("powerShellScriptOutput", parsedShlScrptOutput);

									// Status recomputed from both passes. Only failures in the
									// script output yield FAILED here. A removal by either the
									// script or the Java pass gives the deleted status.
									if((( List)parsedShlScrptOutput.get("UnableToRemovedFilesAndFolders")).size() > 0)
										cleanedupDtlsForDrive.put("automationstatus", "FAILED");
									else if(( ((List)parsedShlScrptOutput.get("RemovedFilesAndFolders")).size() > 0) ||
											( ((List)cleanedupDtlsForDrive.get("RemovedFilesAndFolders")).size() > 0) )
										cleanedupDtlsForDrive.put("automationstatus", "Files and folders as per configured rule are deleted");
									else
										cleanedupDtlsForDrive.put("automationstatus", "No files and folders as per configured rule are deleted");	

								}
								
							}
							
							// Each drive at or over its threshold gets an entry, even when no path
							// matched its rules.
							cleanedupDriveDtls.put(curCnfgrdDrvNm, cleanedupDtlsForDrive);

						} else {
							
							// Below the threshold: a placeholder entry with NOT_REQUIRED, zero
							// bytes and empty lists, with no rule lists or cleanup time.
							HashMap crntDrvDtls = new HashMap();
							crntDrvDtls.put("automationstatus", "NOT_REQUIRED");
							crntDrvDtls.put("cleanedSpaceinBytes", "0"); 
							crntDrvDtls.put("RemovedFilesAndFolders", new ArrayList());
							crntDrvDtls.put("UnableToRemovedFilesAndFolders", new ArrayList());
							
							cleanedupDriveDtls.put(curCnfgrdDrvNm, crntDrvDtls);

						}

					} else {
						// The drive is configured but absent from this run's measures. It gets
						// status "-", an empty time and zero bytes, and keeps its rule lists.
						Map cleanedupDtlsForDrive = new HashMap();
						cleanedupDtlsForDrive.put("RemovedFilesAndFolders", new ArrayList());
						cleanedupDtlsForDrive.put("UnableToRemovedFilesAndFolders", new ArrayList());
						cleanedupDtlsForDrive.put("cleanupTime in UTC", "");
						cleanedupDtlsForDrive.put("givenRules", (ArrayList) curDriveDetails.get("givenRules")); 
						cleanedupDtlsForDrive.put("filteredRules", (ArrayList) curDriveDetails.get("filteredRules")); 
						cleanedupDtlsForDrive.put("filteredOutRules", (ArrayList) curDriveDetails.get("filteredOutRules"));
						cleanedupDtlsForDrive.put("automationstatus", "-");
						cleanedupDtlsForDrive.put("cleanedSpaceinBytes", "0");
						cleanedupDriveDtls.put(curCnfgrdDrvNm, cleanedupDtlsForDrive);
					}

				} catch(NumberFormatException nfe) {
					// The drive gets no entry in cleanedupDriveDtls, and the loop moves on to the
					// next drive.
					if(isDebug)
						logForDebug(CONST_EXCEPTION, className, methodName, "Either the configured utilization percent is not a number OR the current utilization percent is not a number", nfe);
				} catch(Exception e) {
					if(isDebug)
						logForDebug(CONST_EXCEPTION, className, methodName, "Some issue occured while cleaning up the files/forlders for the configured drive " + curCnfgrdDrvNm, e);
				}

			}
			// Added after the loop, so this key is missing from the result when the precondition
			// at the top fails.
			allCleanedupDtls.put("cleanedupDriveDtls", cleanedupDriveDtls);
			
			// The String arrays are wrapped as lists. A missing key becomes an empty list, so both
			// keys are always present once this point is reached.
			if(cnfgrdAutmtnDetails.get("notToDeleteFromIni") != null)
				allCleanedupDtls.put("notToDeleteFromIni", Arrays.asList((String[]) cnfgrdAutmtnDetails.get("notToDeleteFromIni")));
			else
				allCleanedupDtls.put("notToDeleteFromIni", new ArrayList());
			
			if(cnfgrdAutmtnDetails.get("notToDeleteHardCoded") != null)
				allCleanedupDtls.put("notToDeleteHardCoded", Arrays.asList((String[]) cnfgrdAutmtnDetails.get("notToDeleteHardCoded")));
			else
				allCleanedupDtls.put("notToDeleteHardCoded", new ArrayList());
			
			allCleanedupDtls.put("cleanupTimeDateFormat", cleanupTimeDateFormat);

		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "allCleanedupDtls: " + allCleanedupDtls, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allCleanedupDtls;
	}
	
	/**
	 * Builds a map from drive name to utilization string. Windows entries are split on "#~#",
	 * taking field 0 as the drive and field 4 as the percent. Other entries are lists whose
	 * percent is a Double turned into text. Drive names are cut before the last ":\\", or failing
	 * that the last "\\". A later entry with the same drive name overwrites an earlier one.
	 */
	private Map extrctCurTstRunDrvUtlznDtls(List testMeasuresOutput) throws Exception {
		
		String methodName = "extrctCurTstRunDrvUtlznDtls";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"testMeasuresOutput: " + testMeasuresOutput, null);

		Map curTstRunDrvUtlznDtls = new HashMap();
		
		// Uses the same Windows test as the constructor, but applied to osNm directly.
		if(osNm != null && osNm.toUpperCase().indexOf("WINDOWS") > -1) {
			
			if(testMeasuresOutput != null && testMeasuresOutput.size() > 0) {
		
				for(int incr = 0; incr < testMeasuresOutput.size(); incr++) {
					
					String curDriveDtlsAsStr = (String) testMeasuresOutput.get(incr);
					if(curDriveDtlsAsStr != null) {
						String curDriveDtls[] = curDriveDtlsAsStr.split(CONST_TEST_MSR_DELIMITER);
						
						// Null entries and entries with fewer than five fields are skipped.
						if(curDriveDtls != null && curDriveDtls.length >= 5) {
							String driveNm = curDriveDtls[0];
							String utlznPrcntg = curDriveDtls[4];
							
							int index = -1;
							// Example: "C:\\" has ":\\" at index 1 and becomes "C". A name with no
							// backslash, such as "/home", is kept whole.
							if(driveNm.lastIndexOf(":\\") > -1) {
								index = driveNm.lastIndexOf(":\\");
							} else if (driveNm.lastIndexOf("\\") > -1) {
								index = driveNm.lastIndexOf("\\");
							}
							if(index > -1) {
								driveNm = driveNm.substring(0, index);
							}
							curTstRunDrvUtlznDtls.put(driveNm, utlznPrcntg);
						}
							
					}
				}
			}
		} else {
			if(testMeasuresOutput != null && testMeasuresOutput.size() > 0) {
				
				for(int incr = 0; incr < testMeasuresOutput.size(); incr++) {
					
					// Non-Windows entries are lists. The name is read from element 5 and the
					// Double percent from element 3.
					ArrayList curDriveDtls = (ArrayList) testMeasuresOutput.get(incr);
					if(curDriveDtls != null && curDriveDtls.size() >= 5) {
					
						String driveNm = (String) curDriveDtls.get(5);
						Double utlznPrcntg = (Double) curDriveDtls.get(3);
							
						int index = -1;
						if(driveNm.lastIndexOf(":\\") > -1) {
							index = driveNm.lastIndexOf(":\\");
						} else if (driveNm.lastIndexOf("\\") > -1) {
							index = driveNm.lastIndexOf("\\");
						}
						if(index > -1) {
							driveNm = driveNm.substring(0, index);
						}
						curTstRunDrvUtlznDtls.put(driveNm, utlznPrcntg.toString());
					}
				}
			}
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "curTstRunDrvUtlznDtls: " + curTstRunDrvUtlznDtls , null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return curTstRunDrvUtlznDtls;
	}
	
	/**
	 * Returns null when the rule does not start with the variable marker or has no closing
	 * delimiter; callers then use the rule unchanged. Throws when the variable is unset, and
	 * callers catch that and also fall back to the raw rule. The substituted value is upper-cased
	 * on every platform.
	 */
	private String getEnvSubstdCleanupRule(String cleanupRule) throws Exception {
		
		String methodName = "getEnvSubstdCleanupRule";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "cleanupRule: " + cleanupRule, null);

		String envSubstdCleanupRule = null;
		String envVar = null;
		int beginIndex = -1;
		int endIndex = -1;
		if(isWindows) {
			// Windows form "%NAME%rest". With TEMP set to "c:\\tmp", "%TEMP%\\x" gives begin 0,
			// end 5, variable "TEMP" and result "C:\\TMP\\x". Only the leading variable is
			// replaced, and the rest keeps its case.
			if(cleanupRule.startsWith("%")) {
				
				beginIndex = cleanupRule.indexOf("%");
				endIndex = cleanupRule.indexOf("%",beginIndex+1);
				
				if(beginIndex > -1 && endIndex > -1) {
					
					envVar = cleanupRule.substring(beginIndex+1,endIndex);
					String envVarValue = System.getenv(envVar);
					if(envVarValue != null) {
						
						envSubstdCleanupRule = envVarValue.toUpperCase() + cleanupRule.substring(endIndex+1);
						
					} else {
						throw new Exception("Unable to get the value for the environment variable");
					}
				}
			}
		} else {
			// Unix form "$NAME/rest". The name ends at the first "/", which is kept: "$HOME/x"
			// with HOME set to "/h" gives "/H/x". A rule such as "$HOME" with no later "/" returns
			// null.
			if(cleanupRule.startsWith("$")) {
				
				beginIndex = cleanupRule.indexOf("$");
				endIndex = cleanupRule.indexOf("/",beginIndex+1);
				
				if(beginIndex > -1 && endIndex > -1) {
					
					envVar = cleanupRule.substring(beginIndex+1,endIndex);
					String envVarValue = System.getenv(envVar);
					if(envVarValue != null) {
						
						envSubstdCleanupRule = envVarValue.toUpperCase() + cleanupRule.substring(endIndex);
						
					} else {
						throw new Exception("Unable to get the value for the environment variable");
					}
				}
			}
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "envSubstdCleanupRule: " + envSubstdCleanupRule, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return envSubstdCleanupRule;
	}	

	// This method, collects all the files and folders, which are collected from the above filtered file/folders from the configured cleanup rule... if any of them is a directory
	private Map collectAllFilesFolders(List filteredCleanupRules) {
		
		String methodName = "collectAllFilesFolders";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"filteredCleanupRules: " + filteredCleanupRules, null);
		
		Map allFilesFolders = new HashMap();
		allFilesFolders.put(CONST_FILES, null);
		allFilesFolders.put(CONST_FOLDERS, null);
		
		try {

			if(filteredCleanupRules != null) {

				// The HashSet drops a path reached through two overlapping rules, so each path is
				// deleted once.
				Set files = new HashSet();
				// Folders sort in reverse string order, so a subfolder comes before its parent:
				// "C:\\A\\B" sorts ahead of "C:\\A" because it extends it. removeFilesAndFolders
				// deletes in this order, so each child is gone before its parent, since
				// File.delete removes only empty directories. The set also drops duplicates.
				Set folders = new TreeSet(new Comparator() {
					public int compare(Object o1, Object o2) {
						String s1 = String.valueOf(o1);
						String s2 = String.valueOf(o2);
						return s2.compareTo(s1);
					}
				});

				// Runs before substitution because the expansion matches the raw rule text against
				// WVDDiskSpaceTest.allwdDblWldcrdPaths.
				filteredCleanupRules = checkAndExpandAllwdDblWldCrdPaths(filteredCleanupRules);

				for(int incr = 0; incr < filteredCleanupRules.size(); incr++) {

					String curRule = (String)filteredCleanupRules.get(incr);
					if(isDebug)
						logForDebug(CONST_DEBUG, className, methodName, "curRule: "+ curRule, null);
					
					// get the environment substituted cleanup rule for the current rule
					String envSubstdCleanupRule = null;
					// Falls back to the raw rule when it has no variable or the variable cannot be
					// resolved.
					try {
						envSubstdCleanupRule = getEnvSubstdCleanupRule(curRule);
						if(envSubstdCleanupRule == null)
							envSubstdCleanupRule = curRule;
					} catch(Exception e2) {
						envSubstdCleanupRule = curRule;
					}
					if(isDebug)
						logForDebug(CONST_DEBUG, className, methodName, "envSubstdCleanupRule: "+ envSubstdCleanupRule, null);

					if(envSubstdCleanupRule != null && !("").equals(envSubstdCleanupRule)) {
						
						// Any "*" routes the rule to wildcard expansion. Without one, the rule
						// must name an existing file or directory, or it adds nothing.
						int wildCardIndex = envSubstdCleanupRule.indexOf("*");
						Map filesAndFolders = null;
						if(wildCardIndex > -1) {

							if(isAboveJRE17) {
								filesAndFolders = WVDDiskSpaceTestAutmnClnupHelper.getSubObjectsForWildCard(envSubstdCleanupRule, isWindows, wvdDiskSpaceTest, isDebug_methodEntryExit, isDebug);
							} else {
								filesAndFolders = getSubObjectsForWildCard(envSubstdCleanupRule);
							}
							
						} else {
							
							File file = new File(envSubstdCleanupRule);
							// A plain file is added in the rule's own spelling, not upper-cased
							// like the walked paths.
							if(file.isFile()) {
								files.add(envSubstdCleanupRule);
							} else if(file.isDirectory()) {
								if(isAboveJRE17) {
									filesAndFolders = WVDDiskSpaceTestAutmnClnupHelper.getSubObjectsForDir(envSubstdCleanupRule, isWindows, wvdDiskSpaceTest, isDebug_methodEntryExit, isDebug);
								} else {
									filesAndFolders = getSubObjectsForDir(envSubstdCleanupRule);
								}
							}
						}

						if(filesAndFolders != null) {
							if(filesAndFolders.get(CONST_FILES) != null) {
								files.addAll((ArrayList)filesAndFolders.get(CONST_FILES));
							}
							if(filesAndFolders.get(CONST_FOLDERS) != null) {
								folders.addAll( (ArrayList)filesAndFolders.get(CONST_FOLDERS));
							}
						}
					}
				}
				allFilesFolders.put(CONST_FILES, files);
				allFilesFolders.put(CONST_FOLDERS, folders);
			}

		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "allFilesFolders: "+ allFilesFolders, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allFilesFolders;
	}

	// This method, expands all sub objects if there is any wild card in the path especially for JRE version < 1.7
	private Map getSubObjectsForWildCard(String wildCardPath) {
		
		String methodName = "getSubObjectsForWildCard";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"wildCardPath: "+ wildCardPath, null);

		Map allSubFilesFolders = new HashMap();
		allSubFilesFolders.put(CONST_FILES, null);
		allSubFilesFolders.put(CONST_FOLDERS, null);
		List files = new ArrayList();
		List folders = new ArrayList();

		try {

			if(wildCardPath != null) {

				// get the path segment till the first wild card... if there are one or more wiled cards in the given method
				int starIndex = wildCardPath.indexOf("*");

				// A rule with no separator before its star adds nothing but still returns empty
				// lists.
				if(starIndex > -1) {

					// first level directory where we need to check the folders which has first wild card
					String tempWildCardPathSegmnt = wildCardPath.substring(0,starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					// Takes whichever separator comes last, so both "/" and "\\" paths work.
					int lastSlashIndex = lastFrwdSlshIndex > lastBckwdSlshIndex ? lastFrwdSlshIndex : lastBckwdSlshIndex;
				
					if(lastSlashIndex > -1) {

						// Path before the first wild card...
						String pathExcludeWildCard = wildCardPath.substring(0,lastSlashIndex+1);

						// Wild card segment in the path...
						String wildCardSegment = wildCardPath.substring(lastSlashIndex+1);

						File directory = new File(pathExcludeWildCard);
						File[] wildCardMtchdFlsFldrs = null;
						
						// Get the list of files and folders which matches the wild card pattern
						if(isWindows) 
							wildCardMtchdFlsFldrs = directory.listFiles((java.io.FileFilter) new WildcardFileFilter(wildCardSegment, IOCase.INSENSITIVE));
						else
							wildCardMtchdFlsFldrs = directory.listFiles((java.io.FileFilter) new WildcardFileFilter(wildCardSegment, IOCase.SENSITIVE));
						
						// listFiles returns null for a missing or unreadable directory, and then
						// nothing is added.
						if(wildCardMtchdFlsFldrs != null) {

							// Look for all particulat files and folders among the above list...
							for(int incr = 0; incr < wildCardMtchdFlsFldrs.length; incr++) {

								File curWildCardMtchdFlFldr = wildCardMtchdFlsFldrs[incr];

								// if the current one is a file, place it under files list
								if(curWildCardMtchdFlFldr.isFile()) {

									if(isWindows)
										files.add(curWildCardMtchdFlFldr.getAbsolutePath().toUpperCase());
									else
										files.add(curWildCardMtchdFlFldr.getAbsolutePath());

								} else if(curWildCardMtchdFlFldr.isDirectory()) {

									// if the current one is a directory, get its sub objects
									Map temp = null;
									if(isWindows) 
										temp = getSubObjectsForDir(curWildCardMtchdFlFldr.getAbsolutePath().toUpperCase());
									else
										temp = getSubObjectsForDir(curWildCardMtchdFlFldr.getAbsolutePath());
										
									if(temp != null) {

										if(temp.get(CONST_FILES) != null && ((List)temp.get(CONST_FILES)).size() > 0)
											files.addAll((List)temp.get(CONST_FILES)) ;
										if(temp.get(CONST_FOLDERS) != null && ((List)temp.get(CONST_FOLDERS)).size() > 0)
											folders.addAll( (List)temp.get(CONST_FOLDERS));

									}

								}
							}

						}
					}	

				}
				allSubFilesFolders.put(CONST_FILES, files);
				allSubFilesFolders.put(CONST_FOLDERS, folders);

			}


		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "allSubFilesFolders: "+ allSubFilesFolders, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allSubFilesFolders;
	}

	// This method, works recursively and collects all the sub files and folders under a particular object
	private Map getSubObjectsForDir(String dirPath) {

		String methodName = "getSubObjectsForDir";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"dirPath: "+ dirPath, null);

		Map allSubFilesFolders = new HashMap();
		allSubFilesFolders.put(CONST_FILES, null);
		allSubFilesFolders.put(CONST_FOLDERS, null);
		List files = new ArrayList();
		List folders = new ArrayList();

		try {

			if(dirPath != null && !("").equals(dirPath)) {

				folders.add(dirPath);

				File directory = new File(dirPath);
				File[] subObjectsForDir = directory.listFiles();

				if(subObjectsForDir != null && subObjectsForDir.length > 0) {

					for(int incr = 0; incr < subObjectsForDir.length; incr++) {

						File curSubObj = subObjectsForDir[incr];

						if(curSubObj != null) {

							if(curSubObj.isDirectory()) {

								Map temp = null;
								if(isWindows) 
									temp = getSubObjectsForDir(curSubObj.getAbsolutePath().toUpperCase());
								else
									temp = getSubObjectsForDir(curSubObj.getAbsolutePath());

								if(temp != null) {
									if(temp.get(CONST_FILES) != null && ((List)temp.get(CONST_FILES)).size() > 0)
										files.addAll((List)temp.get(CONST_FILES));
									if(temp.get(CONST_FOLDERS) != null && ((List)temp.get(CONST_FOLDERS)).size() > 0)
										folders.addAll( (List)temp.get(CONST_FOLDERS));
								}								

							} else if(curSubObj.isFile()) {
								if(isWindows) 
									files.add(curSubObj.getAbsolutePath().toUpperCase());
								else
									files.add(curSubObj.getAbsolutePath());
							}

						}

					}
					
				}
				allSubFilesFolders.put(CONST_FILES, files);
				allSubFilesFolders.put(CONST_FOLDERS, folders);

			}			
		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "allSubFilesFolders: "+ allSubFilesFolders, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allSubFilesFolders;
	}

	/**
	 * Deletes every file, then every folder in the TreeSet's reverse order, so folders are emptied
	 * before their turn. Paths that no longer exist or fail to delete go to the unable list. Freed
	 * bytes count files only, using each length read before deletion: deleting files of 100 and
	 * 250 bytes gives 350. "cleanedSpaceinBytes" holds the string "0" until both loops finish,
	 * then a Long.
	 */
	private Map removeFilesAndFolders(Map allFilesFolders) {

		String methodName = "removeFilesAndFolders";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"allFilesFolders: "+ allFilesFolders, null);
		
		long cleanedSpaceinBytes = 0;
		Map cleanedUpDetails = new HashMap();
		List removedFilesAndFolders = new ArrayList();
		List unableToRemovedFilesAndFolders = new ArrayList();
		Date cleanupTime = new Date();
		// The shared formatter's zone is set on every call before it formats the timestamp.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		cleanedUpDetails.put("RemovedFilesAndFolders", removedFilesAndFolders);
		cleanedUpDetails.put("UnableToRemovedFilesAndFolders", unableToRemovedFilesAndFolders);
		cleanedUpDetails.put("cleanupTime in UTC", dateFormat.format(cleanupTime));
		cleanedUpDetails.put("cleanedSpaceinBytes", "0");
		
		try {
			
			if(allFilesFolders != null && allFilesFolders.size() > 0) {
				
				Set allFilePaths = (HashSet) allFilesFolders.get(CONST_FILES);
				Set allFolderPaths = (TreeSet) allFilesFolders.get(CONST_FOLDERS);
			
				// removing all file paths collected...
				Iterator allFilePathsItr = allFilePaths.iterator();					
			
				while(allFilePathsItr.hasNext()) {
					
					String curFilePath = (String) allFilePathsItr.next();
					File curFile = new File(curFilePath);

					// check weather the file exists of not, if present continue...
					if(curFile.exists()) {
	
						try {
							// The length must be read before deletion, because afterwards the file
							// is gone and length returns 0.
							long crntFilSize = curFile.length();
							if(curFile.delete()) {
								removedFilesAndFolders.add(curFilePath);
								cleanedSpaceinBytes = cleanedSpaceinBytes + crntFilSize;
							} else {
								unableToRemovedFilesAndFolders.add(curFilePath);
							} 
						} catch(Exception e) {
							unableToRemovedFilesAndFolders.add(curFilePath);
							if(isDebug)
								logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
						}					
						
					} else {
						// A path that vanished between collection and deletion counts as unable,
						// which makes the drive status FAILED.
						unableToRemovedFilesAndFolders.add(curFilePath);
					}
				}
				allFilePathsItr = null;
				allFilePaths = null;
				
				// removing all folders collected...
				Iterator allFolderPathsItr = allFolderPaths.iterator();	
				while(allFolderPathsItr.hasNext()) {
					
					String curFolderPath = (String) allFolderPathsItr.next();
					File curFolder = new File(curFolderPath);

					// check weather the folder exists of not, if present continue...
					if(curFolder.exists()) {
						
						try {
							if(curFolder.delete()) {
								removedFilesAndFolders.add(curFolderPath);
							} else {
								unableToRemovedFilesAndFolders.add(curFolderPath);							
							}
						} catch(Exception e) {
							unableToRemovedFilesAndFolders.add(curFolderPath);
							if(isDebug)
								logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
						}
						
					} else {
						unableToRemovedFilesAndFolders.add(curFolderPath);
					}

				}
				allFolderPathsItr = null;
				allFolderPaths = null;
				
				cleanedUpDetails.put("cleanedSpaceinBytes", new Long(cleanedSpaceinBytes));
				cleanedUpDetails.put("RemovedFilesAndFolders", removedFilesAndFolders);
				cleanedUpDetails.put("UnableToRemovedFilesAndFolders", unableToRemovedFilesAndFolders);
				cleanedUpDetails.put("cleanupTime in UTC", dateFormat.format(cleanupTime));
			}	

		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "cleanedUpDetails: "+ cleanedUpDetails, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return cleanedUpDetails;
	}

	/**
	 * Runs AutomationDiskSpace.ps1 under powershell.exe from the lib folder of the directory given
	 * by EgInstallInfo.getInstallDir(). When EgMainAgent.isPSSignedScriptEnabled is set, it uses
	 * the copy under bin\\PSSignedScripts\\lib instead. Returns the lines from
	 * EgUtilities.getExecOutputLinesForPSCommand, or null if any step throws.
	 */
	private List executePowerShellScriptForCleanup() {

		String methodName = "executePowerShellScriptForCleanup";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		
		List commandOutput = null;
		try {

			boolean bCleanMgr = true;
			boolean bVolumeShadowCopy = true;
			
			String CONST_COMMAND = "powershell.exe";
			String CONST_PS_FILENAME = "AutomationDiskSpace.ps1";
			String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
			String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
			
			// script path and arguments are passed quoted as a single argument
			String cmdWithScriptLoc = CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + " " + bCleanMgr + " " + bVolumeShadowCopy + "\"";
			if (EgMainAgent.isPSSignedScriptEnabled)
			{
				cmdWithScriptLoc = CONST_COMMAND + " \""
						+ CONST_SIGNED_PS_SCRIPT_LOCATION + " "
						+ bCleanMgr + " " + bVolumeShadowCopy + "\"";
			}
			
			if(isDebug)
				logForDebug(CONST_DEBUG, className, methodName, "cmdWithScriptLoc: " + cmdWithScriptLoc, null);
			
			EgUtilities egutil = EgUtilities.createInstance();
			commandOutput = egutil.getExecOutputLinesForPSCommand(cmdWithScriptLoc);
			if(isDebug)
				logForDebug(CONST_DEBUG, className, methodName, "commandOutput: " + commandOutput, null);
			
		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "commandOutput: " + commandOutput, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return commandOutput;
	}
	
	/**
	 * Reads element 0 as output lines and element 1 as error lines, and parses only when the error
	 * list is empty. Otherwise the defaults stay: empty lists and "0". Between "File deletion
	 * starts" and "File deletion end" each line is a path; a line with the "Unable to delete:"
	 * prefix goes to the failed list and any other line to the removed list. A null argument
	 * throws and is caught, which also leaves the defaults.
	 */
	private HashMap parsePwrShlScrptOutput(List pwrShlScrptOutput) {
		
		String methodName = "parsePwrShlScrptOutput";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Given arguments:-" +
					" pwrShlScrptOutput: " + pwrShlScrptOutput, null);

		HashMap parsedPwrShlScrptOutput = new HashMap();
		parsedPwrShlScrptOutput.put("RemovedFilesAndFolders", new ArrayList());
		parsedPwrShlScrptOutput.put("UnableToRemovedFilesAndFolders", new ArrayList());
		parsedPwrShlScrptOutput.put("cleanedSpaceinBytes", "0");

		try {
			
			ArrayList errStream = (ArrayList)pwrShlScrptOutput.get(1);
			if(errStream.size() == 0) {
				
				ArrayList outStream = (ArrayList)pwrShlScrptOutput.get(0);
				if(outStream != null && outStream.size() > 0) {

					// Starts true, so lines before the start marker are ignored.
					boolean fileDeletEnd = true;
					ArrayList cleanedFlsAndFldrs = null;
					ArrayList unbleToClnFls = null;
					long cleanedSpace = 0;

					for(int incr = 0; incr < outStream.size(); incr++) {	

						String crntLine = outStream.get(incr).toString();
						if(isDebug)
							logForDebug(CONST_DEBUG, className, methodName, "crntLine: " + crntLine, null);

						if("File deletion starts".equalsIgnoreCase(crntLine)) {
							fileDeletEnd = false;
							cleanedFlsAndFldrs = new ArrayList();
							unbleToClnFls = new ArrayList();
							
						} else if("File deletion end".equalsIgnoreCase(crntLine)) {
							fileDeletEnd = true;
							
						} else if(crntLine.trim().startsWith("Disk Space Freed =")) {

							// Example: for "Disk Space Freed = 12 KB" the "kb" is found without
							// case, the text between "=" and it is " 12 ", and the result is 12000
							// bytes. A number that does not parse throws, which is caught below
							// and leaves the default map.
							int endIndx = crntLine.toLowerCase().indexOf("kb");
							if((crntLine.indexOf("=") != -1) && (endIndx != -1)) {
								crntLine = crntLine.substring((crntLine.indexOf("=")+1), endIndx);
								cleanedSpace = Long.parseLong(crntLine.trim()) * 1000;
							}
							// Parsing stops at the freed-space line, and any later lines are not
							// read.
							break;
							
						} else if (!fileDeletEnd) {

							if(crntLine.startsWith("Unable to delete:")) {								
								unbleToClnFls.add(crntLine.substring((crntLine.indexOf("Unable to delete:") + "Unable to delete:".length())).trim());
								
							} else {
								cleanedFlsAndFldrs.add(crntLine.trim());
							}
						}
					}

					// The whole map is replaced, so the lists are the ones created at the start
					// marker.
					parsedPwrShlScrptOutput = new HashMap();
					parsedPwrShlScrptOutput.put("RemovedFilesAndFolders", cleanedFlsAndFldrs);
					parsedPwrShlScrptOutput.put("UnableToRemovedFilesAndFolders", unbleToClnFls);
					parsedPwrShlScrptOutput.put("cleanedSpaceinBytes", new Long(cleanedSpace));

				} 

			} 

		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "pssClndDtls: "+ parsedPwrShlScrptOutput, null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return parsedPwrShlScrptOutput;
	}

	/**
	 * Expands rules listed in WVDDiskSpaceTest.allwdDblWldcrdPaths at their first "\\*". For
	 * "C:\\USERS\\*\\APPDATA\\TEMP" the prefix is "C:\\USERS" and the suffix, after skipping two
	 * characters, is "\\APPDATA\\TEMP". Each subfolder such as "C:\\USERS\\U1" then gives
	 * "C:\\USERS\\U1\\APPDATA\\TEMP". Later stars stay in place for collectAllFilesFolders. Other
	 * rules pass through unchanged and in order.
	 */
	private ArrayList checkAndExpandAllwdDblWldCrdPaths(List filteredCleanupRules) {
		
		String methodName = "checkAndExpandAllwdDblWldCrdPaths";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"filteredCleanupRules: "+ filteredCleanupRules, null);
		
		ArrayList expandedFilteredCleanupRules = new ArrayList();
		if(filteredCleanupRules != null) {
			
			for(int incr = 0; incr < filteredCleanupRules.size(); incr++) {
				
				String curFilteredCleanupRule = (String)filteredCleanupRules.get(incr);
				
				// The lookup uses the upper-cased rule, so matching ignores case.
				if(WVDDiskSpaceTest.allwdDblWldcrdPaths.get(curFilteredCleanupRule.toUpperCase())!= null) {

					Map curFilesAndFolders = new HashMap();

					String pathSgmntTillFrstWldCrd = curFilteredCleanupRule.substring(0, curFilteredCleanupRule.indexOf("\\*"));
					String pathSgmntFromFrstWldCrd = curFilteredCleanupRule.substring(curFilteredCleanupRule.indexOf("\\*")+2);

					String envSubstdCleanupRule = null;
					try {
						envSubstdCleanupRule = getEnvSubstdCleanupRule(pathSgmntTillFrstWldCrd);
						if(envSubstdCleanupRule == null)
							envSubstdCleanupRule = pathSgmntTillFrstWldCrd;
					} catch(Exception e2) {
						envSubstdCleanupRule = pathSgmntTillFrstWldCrd;
					}
					
					// Either the helper or the local listing supplies the subfolders that replace
					// the first star.
					if(isAboveJRE17) {
						curFilesAndFolders = WVDDiskSpaceTestAutmnClnupHelper.getSubObjectsForDir(envSubstdCleanupRule, isWindows, wvdDiskSpaceTest, 2,
								isDebug_methodEntryExit, isDebug);
					} else {
						curFilesAndFolders = getFrstLvlFldrsInCrnDrctry(envSubstdCleanupRule);
					}
					if(isDebug)
						logForDebug(CONST_DEBUG, className, methodName, "curFilesAndFolders: "+ curFilesAndFolders, null);

					ArrayList foldersTmp = new ArrayList();
					if(curFilesAndFolders.get(CONST_FOLDERS) != null)
						foldersTmp = (ArrayList) curFilesAndFolders.get(CONST_FOLDERS);

					for(int incrmnt = 0; incrmnt < foldersTmp.size(); incrmnt++) {

						String crntPath = foldersTmp.get(incrmnt).toString();
						// Skips an entry equal to the prefix itself, compared without case, so the
						// parent folder is never turned into a rule.
						if(!crntPath.trim().toUpperCase().equals(pathSgmntTillFrstWldCrd.toUpperCase())) {
							expandedFilteredCleanupRules.add(crntPath + pathSgmntFromFrstWldCrd);
						}
					}
				} else {
					expandedFilteredCleanupRules.add(curFilteredCleanupRule);
				}
			}
			return expandedFilteredCleanupRules;
		}
		return expandedFilteredCleanupRules;
	}
	
	/**
	 * Lists only direct subdirectories, with no recursion and no files, upper-cased on Windows.
	 * "folders" is null only for a null or empty path; a missing or unreadable directory gives an
	 * empty list.
	 */
	private Map getFrstLvlFldrsInCrnDrctry(String dirPath) {
		
		String methodName = "getFrstLvlFldrsInCrnDrctry";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Parameters:- " +
					"dirPath: "+ dirPath, null);

		Map allSubFilesFolders = new HashMap();
		allSubFilesFolders.put(CONST_FOLDERS, null);
		List folders = new ArrayList();

		try {

			if(dirPath != null && !("").equals(dirPath)) {

				File directory = new File(dirPath);
				File[] subObjectsForDir = directory.listFiles();

				if(subObjectsForDir != null && subObjectsForDir.length > 0) {

					for(int incr = 0; incr < subObjectsForDir.length; incr++) {

						File curSubObj = subObjectsForDir[incr];
						if(curSubObj != null && curSubObj.isDirectory()) {
								
							if(isWindows) 
								folders.add(curSubObj.getAbsolutePath().toUpperCase());
							else
								folders.add(curSubObj.getAbsolutePath());
								
						}
					}

				}
				allSubFilesFolders.put(CONST_FOLDERS, folders);
			}			
		} catch(Exception e) {
			if(isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "allSubFilesFolders: "+ allSubFilesFolders, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allSubFilesFolders;
	}
	
	// Logs message related to exceptions or debug
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
		// Writes one line to standard output. With a throwable, the level shown is EXCEPTION, the
		// message is the throwable's own, and the stack trace goes to standard error. The
		// timestamp uses a 12-hour clock with no AM/PM marker. Failures while logging only print a
		// stack trace, so logging does not interrupt the cleanup.
		try{     
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(t == null) { 
				System.out.println(curDate + " : " + level + " : " + className + ": " + methodName + " : " + message);
			} else {
				System.out.println(curDate + " : " + CONST_EXCEPTION + " : " + className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			}
		}catch(Exception e){
			e.printStackTrace(System.err);
		}

	}
	
}
