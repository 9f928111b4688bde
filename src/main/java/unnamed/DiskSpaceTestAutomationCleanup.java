/*
 * Runs one disk cleanup pass on its own thread. For each configured drive whose current
 * utilization is at or above a configured percentage, it turns that drive's rules into concrete
 * file and folder paths, deletes them, and records the outcome. run calls performCleanup.
 * performCleanup reads the drive utilizations from the test output, then for each drive calls
 * collectAllFilesFolders, which expands "**" rules, environment variables, wildcards and
 * directories, and then calls removeFilesAndFolders. On Windows, the root drive also runs a
 * PowerShell script whose parsed output is merged into the status. Configuration lives in static
 * fields that the constructor sets, so every instance shares the latest values. run stores the
 * result map in cleanedupDtls before setting curThreadStatus to COMPLETED.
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
 * This is multithreaded class used for doing the cleanup as part of Disk Space test automation.
 */
class DiskSpaceTestAutomationCleanup extends Thread
{

	/**
	 * Label put in front of every log line this class writes.
	 */
	private static final String className = "DiskSpaceTestAutomationCleanup";

	/**
	 * Static, so each new instance replaces the value for all instances.
	 * extrctCurTstRunDrvUtlznDtls checks it for "WINDOWS" to pick how to read each measure row.
	 */
	private static String osNm = null;
	/**
	 * Holds "driveDetails" (drive name to a map with "utlznPrcnt" as a string plus the
	 * "givenRules", "filteredRules" and "filteredOutRules" lists), and optionally the
	 * "notToDeleteFromIni" and "notToDeleteHardCoded" string arrays.
	 */
	private static Map cnfgrdAutmnDetails = null;

	/**
	 * One row per drive. On Windows each row is a "#~#"-delimited string; otherwise each row is an
	 * ArrayList.
	 */
	private List testMeasuresOutput = null;

	/**
	 * Passed through to the DiskSpaceTestAutmnClnupHelper listing methods.
	 */
	private static DiskSpaceTest diskSpaceTest = null;

	/**
	 * When true, listing goes through DiskSpaceTestAutmnClnupHelper; when false, through this
	 * class's own getSubObjectsFor* methods.
	 */
	private static boolean isAboveJRE17 = false;
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	/**
	 * Derived from osNm in the constructor. It controls path uppercasing, wildcard case
	 * sensitivity, environment variable syntax and whether the PowerShell step runs.
	 */
	private static boolean isWindows = true;

	/**
	 * Moves from NOT_STARTED to RUNNING to COMPLETED inside run, so other threads can poll
	 * progress.
	 */
	String curThreadStatus = "NOT_STARTED";

	private final static String CONST_EXCEPTION = "EXCEPTION";
	private final static String CONST_DEBUG = "DEBUG";
	final static String CONST_NOT_STARTED = "NOT_STARTED";
	/**
	 * Passed to String.split, which takes a regex. These three characters have no regex meaning,
	 * so they match literally.
	 */
	private final static String CONST_TEST_MSR_DELIMITER = "#~#";
	final static String CONST_FILES = "files";
	final static String CONST_FOLDERS = "folders";

	/**
	 * Also placed in the result under "cleanupTimeDateFormat", so readers can parse the
	 * "cleanupTime in UTC" values.
	 */
	private final static String cleanupTimeDateFormat = "MMM dd, yyyy HH:mm:ss z";
	/**
	 * One formatter for the whole class. removeFilesAndFolders sets its zone to UTC each time
	 * before formatting.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(cleanupTimeDateFormat);

	/**
	 * Set by run to the map returned by performCleanup; null until then.
	 */
	Map cleanedupDtls = null;

	// DiskSpaceTestAutomationCleanup constructor
	public DiskSpaceTestAutomationCleanup(String osNm, Map cnfgrdAutmnDetails, List testMeasuresOutput,
			DiskSpaceTest diskSpaceTest, String reportingName, boolean isAboveJRE17, boolean isDebug,
			boolean isDebug_methodEntryExit)
	{
		String methodName = "DiskSpaceTestAutomationCleanup";
		// Writes the static debug flags. The checks just below read the parameters of the same
		// names, which shadow the fields.
		this.isDebug = isDebug;
		this.isDebug_methodEntryExit = isDebug_methodEntryExit;
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(
					CONST_DEBUG,
					className,
					methodName,
					new StringBuilder().append("Parameters:- osNm: ").append(osNm).append(", cnfgrdAutmnDetails: ")
							.append(cnfgrdAutmnDetails).append(", testMeasuresOutput: ").append(testMeasuresOutput)
							.append(", diskSpaceTest: ").append(diskSpaceTest).append(", reportingName: ")
							.append(reportingName).append(", isAboveJRE17: ").append(isAboveJRE17)
							.append(", isDebug: ").append(isDebug).append(", isDebug_methodEntryExit: ")
							.append(isDebug_methodEntryExit).toString(), null);

		// Putting reportingName in the thread name makes concurrent cleanup threads
		// distinguishable in thread dumps.
		setName(new StringBuilder().append("DiskSpaceTestAutomationCleanup:").append(reportingName).toString());

		// Writing a static field through "this" still changes the class-wide value.
		this.osNm = osNm;
		this.cnfgrdAutmnDetails = cnfgrdAutmnDetails;
		this.testMeasuresOutput = testMeasuresOutput;
		this.diskSpaceTest = diskSpaceTest;
		this.isAboveJRE17 = isAboveJRE17;

		// Case-insensitive substring test: "Windows Server" gives true, while null or "Linux"
		// gives false.
		if (osNm != null && osNm.toUpperCase().indexOf("WINDOWS") > -1)
			isWindows = true;
		else
			isWindows = false;

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("isWindows: ").append(isWindows).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	// run() method gets called when the DiskSpaceTestAutomationCleanup thread is scheduled for execution.
	public void run()
	{
		String methodName = "run";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);

		// performCleanup catches every Exception itself, so COMPLETED is reached even when cleanup
		// fails, and it is set only after cleanedupDtls is stored.
		curThreadStatus = "RUNNING";
		cleanedupDtls = performCleanup(cnfgrdAutmnDetails, testMeasuresOutput);
		if (isDebug)
			logForDebug(
					"INFO",
					className,
					methodName,
					new StringBuilder()
							.append("Clean up details performed as part of DiskSpaceTest clean up automation: ")
							.append(cleanedupDtls).toString(), null);

		curThreadStatus = "COMPLETED";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
	}

	// This method performs the cleanup
	private Map performCleanup(Map cnfgrdAutmtnDetails, List testMeasuresOutput)
	{

		String methodName = "performCleanup";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(
					CONST_DEBUG,
					className,
					methodName,
					new StringBuilder().append("Parameters:- cnfgrdAutmtnDetails: ").append(cnfgrdAutmtnDetails)
							.append(", testMeasuresOutput: ").append(testMeasuresOutput).toString(), null);

		// Top-level result, holding "cleanedupDriveDtls", the two not-to-delete lists,
		// "cleanupTimeDateFormat", and on Windows "powerShellScriptOutput". If the check below
		// fails, it is returned with no keys.
		Map allCleanedupDtls = new HashMap();
		Map cleanedupDriveDtls = new HashMap();

		try
		{

			// The thrown exception goes to the outer catch, so missing configuration or empty test
			// output skips every drive.
			if (cnfgrdAutmtnDetails == null ||
					cnfgrdAutmtnDetails.get("driveDetails") == null ||
					((HashMap) cnfgrdAutmtnDetails.get("driveDetails")).size() <= 0 ||
					testMeasuresOutput == null ||
					testMeasuresOutput.size() <= 0)
				throw new Exception("Issue in either the configured automation details OR" +
						" issue in current test run output.");

			// Drive name to current utilization percentage, kept as a string.
			Map curTstRunDrvUtlznDtls = extrctCurTstRunDrvUtlznDtls(testMeasuresOutput);

			Map cnfgrdDriveDetails = (HashMap) cnfgrdAutmtnDetails.get("driveDetails");
			Iterator cnfgrdDriveNms = cnfgrdDriveDetails.keySet().iterator();

			while (cnfgrdDriveNms.hasNext())
			{

				// Each drive has its own try, so a failure skips only that drive, and that drive
				// then has no entry in cleanedupDriveDtls.
				String curCnfgrdDrvNm = (String) cnfgrdDriveNms.next();

				Double cnfgrdUtlznPrcntForDrive = null;
				Double curTstRunUtlznPrcntForDrive = null;

				try
				{

					Map curDriveDetails = (HashMap) cnfgrdDriveDetails.get(curCnfgrdDrvNm);
					// A non-numeric "utlznPrcnt" throws NumberFormatException, which the catch
					// below logs before moving to the next drive.
					cnfgrdUtlznPrcntForDrive = new Double((String) curDriveDetails.get("utlznPrcnt"));

					if (curTstRunDrvUtlznDtls.get(curCnfgrdDrvNm) != null)
					{

						// Cleanup runs when current >= configured: with a threshold of 80, a
						// current value of 80.0 triggers it and 79.9 gives NOT_REQUIRED.
						curTstRunUtlznPrcntForDrive = new Double((String) curTstRunDrvUtlznDtls.get(curCnfgrdDrvNm));
						// Check with the current test run utilization details
						if (curTstRunUtlznPrcntForDrive.compareTo(cnfgrdUtlznPrcntForDrive) >= 0)
						{

							// Produces a "files" set and a "folders" set sorted with children
							// first.
							Map allFilesFolders = collectAllFilesFolders((ArrayList) curDriveDetails
									.get("filteredRules"));
							if (isDebug)
								logForDebug(CONST_DEBUG, className, methodName,
										new StringBuilder().append("allFilesFolders: ").append(allFilesFolders)
												.toString(), null);

							// Deletes the collected paths and returns the removed and failed
							// lists, bytes freed and cleanup time.
							Map cleanedupDtlsForDrive = removeFilesAndFolders(allFilesFolders);
							if (isDebug)
								logForDebug(
										CONST_DEBUG,
										className,
										methodName,
										new StringBuilder().append("cleanedupDtlsForDrive: ")
												.append(cleanedupDtlsForDrive).toString(), null);

							if (cleanedupDtlsForDrive != null)
							{
								cleanedupDtlsForDrive.put("givenRules", (ArrayList) curDriveDetails.get("givenRules"));
								cleanedupDtlsForDrive.put("filteredRules",
										(ArrayList) curDriveDetails.get("filteredRules"));
								cleanedupDtlsForDrive
										.put("filteredOutRules", (ArrayList) curDriveDetails.get("filteredOutRules"));

								// Any failed path makes the status FAILED, even if other paths
								// were removed.
								if (((List) cleanedupDtlsForDrive.get("UnableToRemovedFilesAndFolders")).size() > 0)
									cleanedupDtlsForDrive.put("automationstatus", "FAILED");
								else if (((List) cleanedupDtlsForDrive.get("RemovedFilesAndFolders")).size() > 0)
									cleanedupDtlsForDrive.put("automationstatus",
											"Files and folders as per configured rule are deleted");
								else
									cleanedupDtlsForDrive.put("automationstatus",
											"No files and folders as per configured rule are deleted");
							}

							// For windows OS perform Powershell script as well for the root drive
							if (isWindows)
							{
								List powerShlScrptOutput = null;
								// Only the drive whose name matches DiskSpaceTest.rootDrvName,
								// ignoring case, runs the script.
								if (DiskSpaceTest.rootDrvName.equalsIgnoreCase(curCnfgrdDrvNm))
								{
									powerShlScrptOutput = executePowerShellScriptForCleanup();
									if (isDebug)
										logForDebug(
												CONST_DEBUG,
												className,
												methodName,
												new StringBuilder().append("powerShlScrptOutput: ")
														.append(powerShlScrptOutput).toString(), null);

									// Stored at the top level of the result, not inside the
									// drive's entry.
									HashMap parsedShlScrptOutput = parsePwrShlScrptOutput(powerShlScrptOutput);
									allCleanedupDtls.put("powerShellScriptOutput", parsedShlScrptOutput);

									// Replaces the status set above. Script failures give FAILED;
									// otherwise the status is "deleted" if either the script or
									// the Java pass removed anything.
									if (((List) parsedShlScrptOutput.get("UnableToRemovedFilesAndFolders")).size() > 0)
										cleanedupDtlsForDrive.put("automationstatus", "FAILED");
									else if (((List) parsedShlScrptOutput.get("RemovedFilesAndFolders")).size() > 0
											|| ((List) cleanedupDtlsForDrive.get("RemovedFilesAndFolders")).size() > 0)
										cleanedupDtlsForDrive.put("automationstatus",
												"Files and folders as per configured rule are deleted");
									else
										cleanedupDtlsForDrive.put("automationstatus",
												"No files and folders as per configured rule are deleted");
								}
							}

							cleanedupDriveDtls.put(curCnfgrdDrvNm, cleanedupDtlsForDrive);
						}
						else
						{
							// If the current test run for the above mentioned configured drive has utilization
							// less than the configured one, cleanup is not performed
							HashMap crntDrvDtls = new HashMap();
							// Same list and byte keys as a real cleanup result, so readers can
							// treat every drive entry alike.
							crntDrvDtls.put("automationstatus", "NOT_REQUIRED");
							crntDrvDtls.put("cleanedSpaceinBytes", "0");
							crntDrvDtls.put("RemovedFilesAndFolders", new ArrayList());
							crntDrvDtls.put("UnableToRemovedFilesAndFolders", new ArrayList());
							cleanedupDriveDtls.put(curCnfgrdDrvNm, crntDrvDtls);;
						}
					}
					else
					{
						// The drive is configured but absent from the current output. Its rules
						// are kept so the report still shows them, and its status is "-".
						Map cleanedupDtlsForDrive = new HashMap();
						cleanedupDtlsForDrive.put("RemovedFilesAndFolders", new ArrayList());
						cleanedupDtlsForDrive.put("UnableToRemovedFilesAndFolders", new ArrayList());
						cleanedupDtlsForDrive.put("cleanupTime in UTC", "");
						cleanedupDtlsForDrive.put("givenRules", (ArrayList) curDriveDetails.get("givenRules"));
						cleanedupDtlsForDrive.put("filteredRules", (ArrayList) curDriveDetails.get("filteredRules"));
						cleanedupDtlsForDrive
								.put("filteredOutRules", (ArrayList) curDriveDetails.get("filteredOutRules"));
						cleanedupDtlsForDrive.put("automationstatus", "-");
						cleanedupDtlsForDrive.put("cleanedSpaceinBytes", "0");
						cleanedupDriveDtls.put(curCnfgrdDrvNm, cleanedupDtlsForDrive);
					}

				}
				catch (NumberFormatException nfe)
				{
					if (isDebug)
						logForDebug(
								CONST_EXCEPTION,
								className,
								methodName,
								new StringBuilder()
										.append("Either the configured utilization percent is not a number OR the current utilization percent is not a number")
										.toString(), nfe);
				}
				catch (Exception e)
				{
					if (isDebug)
						logForDebug(
								CONST_EXCEPTION,
								className,
								methodName,
								new StringBuilder()
										.append("Some issue occured while cleaning up the files/forlders for the configured drive ")
										.append(curCnfgrdDrvNm).toString(), e);
				}
			}

			allCleanedupDtls.put("cleanedupDriveDtls", cleanedupDriveDtls);

			// Get the list of rules/ files/ folders not to delete which are configured in the INI file
			if (cnfgrdAutmtnDetails.get("notToDeleteFromIni") != null)
				allCleanedupDtls.put("notToDeleteFromIni",
						Arrays.asList((String[]) cnfgrdAutmtnDetails.get("notToDeleteFromIni")));
			else
				allCleanedupDtls.put("notToDeleteFromIni", new ArrayList());

			// Get the list of rules/ files/ folders not to delete which are hard coded
			if (cnfgrdAutmtnDetails.get("notToDeleteHardCoded") != null)
				allCleanedupDtls.put("notToDeleteHardCoded",
						Arrays.asList((String[]) cnfgrdAutmtnDetails.get("notToDeleteHardCoded")));
			else
				allCleanedupDtls.put("notToDeleteHardCoded", new ArrayList());

			allCleanedupDtls.put("cleanupTimeDateFormat", cleanupTimeDateFormat);

		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("allCleanedupDtls: ").append(allCleanedupDtls).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return allCleanedupDtls;
	}

	// This method is used to extract the current test run utilization details
	private Map extrctCurTstRunDrvUtlznDtls(List testMeasuresOutput) throws Exception
	{

		String methodName = "extrctCurTstRunDrvUtlznDtls";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(
					CONST_DEBUG,
					className,
					methodName,
					new StringBuilder().append("Parameters:- testMeasuresOutput: ").append(testMeasuresOutput)
							.toString(), null);

		Map curTstRunDrvUtlznDtls = new HashMap();

		// Windows rows are strings whose field 0 is the drive name and field 4 is the utilization.
		if (osNm != null && osNm.toUpperCase().indexOf("WINDOWS") > -1)
		{

			if (testMeasuresOutput != null && testMeasuresOutput.size() > 0)
			{

				for (int incr = 0; incr < testMeasuresOutput.size(); incr++)
				{

					String curDriveDtlsAsStr = (String) testMeasuresOutput.get(incr);
					if (curDriveDtlsAsStr != null)
					{

						// Example: "C:#~#a#~#b#~#c#~#75.5" splits into five fields, giving drive
						// "C:" and utilization "75.5".
						String[] curDriveDtls = curDriveDtlsAsStr.split(CONST_TEST_MSR_DELIMITER);
						// Rows with fewer than five fields are skipped.
						if (curDriveDtls != null && curDriveDtls.length >= 5)
						{

							String driveNm = curDriveDtls[0];
							String utlznPrcntg = curDriveDtls[4];

							// If the drive name format is like "C:\\Documents and Setting\\ ...." remove the extra
							// sub string and just make it as per the drive name convention "C:"
							int index = (driveNm.lastIndexOf(":\\") > -1) ? driveNm.lastIndexOf(":\\") : (driveNm
									.lastIndexOf("\\") > -1) ? driveNm.lastIndexOf("\\") : -1;
							// Traced: "E:\Data" has ":\" at index 1, so the name becomes "E". "C:"
							// contains neither separator and stays "C:".
							if (index > -1)
								driveNm = driveNm.substring(0, index);
							curTstRunDrvUtlznDtls.put(driveNm, utlznPrcntg);

						}
					}
				}
			}
		}
		else
		{

			if (testMeasuresOutput != null && testMeasuresOutput.size() > 0)
			{

				for (int incr = 0; incr < testMeasuresOutput.size(); incr++)
				{

					// Non-Windows rows are lists, with the name at index 5 and a Double
					// utilization at index 3.
					ArrayList curDriveDtls = (ArrayList) testMeasuresOutput.get(incr);
					if (curDriveDtls != null && curDriveDtls.size() >= 5)
					{

						String driveNm = (String) curDriveDtls.get(5);
						Double utlznPrcntg = (Double) curDriveDtls.get(3);

						// If the drive name format is like "C:\\Documents and Setting\\ ...." remove the extra
						// sub string and just make it as per the drive name convention "C:"
						int index = (driveNm.lastIndexOf(":\\") > -1) ? driveNm.lastIndexOf(":\\") : (driveNm
								.lastIndexOf("\\") > -1) ? driveNm.lastIndexOf("\\") : -1;
						// Mount names such as "/var" contain no backslash, so they are kept whole.
						if (index > -1)
							driveNm = driveNm.substring(0, index);
						// Stored as a string so performCleanup parses both row formats the same
						// way.
						curTstRunDrvUtlznDtls.put(driveNm, utlznPrcntg.toString());
					}

				}
			}
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("curTstRunDrvUtlznDtls: ").append(curTstRunDrvUtlznDtls).toString(),
					null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return curTstRunDrvUtlznDtls;
	}

	// This method is used to get the environment substituted cleanup rule
	private String getEnvSubstdCleanupRule(String cleanupRule) throws Exception
	{

		String methodName = "getEnvSubstdCleanupRule";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("cleanupRule: ").append(cleanupRule).toString(), null);

		String envSubstdCleanupRule = null;
		String envVar = null;
		int beginIndex = -1;
		int endIndex = -1;
		// Returns null when the rule does not start with the platform's variable marker or has no
		// closing delimiter; callers then use the rule unchanged.
		if (isWindows)
		{

			if (cleanupRule.startsWith("%"))
			{

				beginIndex = cleanupRule.indexOf("%");
				// The name ends at the second "%". For example, "%TEMP%\*.tmp" with TEMP set to
				// "C:\Tmp" gives "C:\TMP\*.tmp".
				endIndex = cleanupRule.indexOf("%", (beginIndex + 1));

				if (beginIndex > -1 && endIndex > -1)
				{

					envVar = cleanupRule.substring(beginIndex + 1, endIndex);
					String envVarValue = System.getenv(envVar);

					// An unset variable throws, and both callers catch this and fall back to the
					// raw rule.
					if (envVarValue == null)
						throw new Exception("Unable to get the value for the environment variable");
					// Only the variable's value is uppercased; the rest of the rule is appended as
					// written.
					envSubstdCleanupRule = new StringBuilder(envVarValue.toUpperCase()).append(
							cleanupRule.substring(endIndex + 1)).toString();
				}
			}
		}
		else
		{

			if (cleanupRule.startsWith("$"))
			{

				beginIndex = cleanupRule.indexOf("$");
				endIndex = cleanupRule.indexOf("/", (beginIndex + 1));

				if (beginIndex > -1 && endIndex > -1)
				{

					envVar = cleanupRule.substring(beginIndex + 1, endIndex);
					String envVarValue = System.getenv(envVar);

					if (envVarValue == null)
						throw new Exception("Unable to get the value for the environment variable");
					envSubstdCleanupRule = new StringBuilder(envVarValue.toUpperCase()).append(
							cleanupRule.substring(endIndex)).toString();
				}
			}
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("envSubstdCleanupRule: ").append(envSubstdCleanupRule).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return envSubstdCleanupRule;
	}

	// This method collects all the files and folders from the given cleanup rules
	private Map collectAllFilesFolders(List filteredCleanupRules)
	{

		String methodName = "collectAllFilesFolders";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Parameters:- filteredCleanupRules: ").append(filteredCleanupRules)
							.toString(), null);

		// Both keys are always present; they stay null if the rule list is null or an exception
		// escapes the loop.
		Map allFilesFolders = new HashMap();
		allFilesFolders.put("files", null);
		allFilesFolders.put("folders", null);

		try
		{

			if (filteredCleanupRules != null)
			{

				// A set, so a file reached by several overlapping rules is listed and deleted
				// once.
				Set files = new HashSet();

				// Folder should be sorted in reverse alphabetical order so as to delete sub folders first and then
				// parent one.
				Set folders = new TreeSet(new Comparator()
				{
					@SuppressWarnings({ "rawtypes", "unchecked" })
					public int compare(Object o1, Object o2)
					{
						String s1 = String.valueOf(o1);
						String s2 = String.valueOf(o2);
						return s2.compareTo(s1);
					}
				});

				// "**" rules are replaced by one rule per first-level subfolder before any
				// listing.
				filteredCleanupRules = checkAndExpandAllwdDblWldCrdPaths(filteredCleanupRules);

				for (int incr = 0; incr < filteredCleanupRules.size(); incr++)
				{

					String curRule = (String) filteredCleanupRules.get(incr);
					if (isDebug)
						logForDebug(CONST_DEBUG, className, methodName,
								new StringBuilder().append("curRule: ").append(curRule).toString(), null);

					// There might be scenario where the cleanup cleanup rule might have the environment variable in it
					// The same is converted to value and is needed while performing operation
					String envSubstdCleanupRule = null;
					// Any failure in substitution falls back to the rule as written.
					try
					{
						envSubstdCleanupRule = getEnvSubstdCleanupRule(curRule);
						if (envSubstdCleanupRule == null)
							envSubstdCleanupRule = curRule;
					}
					catch (Exception e)
					{
						envSubstdCleanupRule = curRule;
					}

					if (isDebug)
						logForDebug(
								CONST_DEBUG,
								className,
								methodName,
								new StringBuilder().append("envSubstdCleanupRule: ").append(envSubstdCleanupRule)
										.toString(), null);

					if (envSubstdCleanupRule != null && !"".equals(envSubstdCleanupRule))
					{

						// A "*" anywhere sends the rule to wildcard listing. Otherwise an existing
						// file is added directly, a directory is expanded recursively, and a path
						// that does not exist adds nothing.
						int wildCardIndex = envSubstdCleanupRule.indexOf("*");
						Map filesAndFolders = null;
						if (wildCardIndex > -1)
						{
							// If the cleanup rule has wildcard "*" within it
							// E.g.,
							// "C:\\NTS\\AutomationTestCases\\DiskSpaceTest\\*\\*.dmp"
							if (isAboveJRE17)
								filesAndFolders = DiskSpaceTestAutmnClnupHelper.getSubObjectsForWildCard(
										envSubstdCleanupRule, isWindows, diskSpaceTest, isDebug_methodEntryExit, isDebug);
							else
								filesAndFolders = getSubObjectsForWildCard(envSubstdCleanupRule);
						}
						else
						{
							// If the cleanup rule is a single file
							// E.g., "C:\\pagefile.sav"
							File file = new File(envSubstdCleanupRule);
							if (file.isFile())
							{

								files.add(envSubstdCleanupRule);
								// If the cleanup rule is a folder name, get the sub files/ folders in the folder
								// E.g., "C:\\NTS\\AutomationTestCases\\COC"
							}
							else if (file.isDirectory())
							{

								if (isAboveJRE17)
									filesAndFolders = DiskSpaceTestAutmnClnupHelper.getSubObjectsForDir(
											envSubstdCleanupRule, isWindows, diskSpaceTest, isDebug_methodEntryExit,
											isDebug);
								else
									filesAndFolders = getSubObjectsForDir(envSubstdCleanupRule);
							}
						}
						if (filesAndFolders != null)
						{

							// The listing methods return "files" and "folders" as lists; addAll
							// merges them into the sets.
							if (filesAndFolders.get("files") != null)
								files.addAll((ArrayList) filesAndFolders.get("files"));
							if (filesAndFolders.get("folders") != null)
								folders.addAll((ArrayList) filesAndFolders.get("folders"));
						}
					}
				}

				allFilesFolders.put("files", files);
				allFilesFolders.put("folders", folders);
			}
		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("allFilesFolders: ").append(allFilesFolders).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return allFilesFolders;
	}

	// This method is used for retrieving the sub files and folders for a given wild card path
	private Map getSubObjectsForWildCard(String wildCardPath)
	{

		String methodName = "getSubObjectsForWildCard";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Parameters:- wildCardPath: ").append(wildCardPath).toString(), null);

		Map allSubFilesFolders = new HashMap();
		allSubFilesFolders.put(CONST_FILES, null);
		allSubFilesFolders.put(CONST_FOLDERS, null);

		List files = new ArrayList();
		List folders = new ArrayList();

		try
		{

			if (wildCardPath != null)
			{

				// Only the part after the last separator before the first "*" becomes the pattern.
				// For example, "C:\NTS\Logs\*.dmp" lists "C:\NTS\Logs\" with the pattern "*.dmp".
				int starIndex = wildCardPath.indexOf("*");
				if (starIndex > -1)
				{

					String tempWildCardPathSegmnt = wildCardPath.substring(0, starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					// Takes whichever separator comes later, so both "/" and "\" paths work.
					int lastSlashIndex = (lastFrwdSlshIndex > lastBckwdSlshIndex) ? lastFrwdSlshIndex
							: lastBckwdSlshIndex;
					// With no separator before the "*", both lists are returned empty.
					if (lastSlashIndex > -1)
					{

						String pathExcludeWildCard = wildCardPath.substring(0, lastSlashIndex + 1);
						String wildCardSegment = wildCardPath.substring(lastSlashIndex + 1);
						File directory = new File(pathExcludeWildCard);

						File[] wildCardMtchdFlsFldrs = null;

						// Windows matching ignores case; other platforms match case-sensitively.
						if (isWindows)
							wildCardMtchdFlsFldrs = directory.listFiles((java.io.FileFilter) new WildcardFileFilter(wildCardSegment,
									IOCase.INSENSITIVE));
						else
							wildCardMtchdFlsFldrs = directory.listFiles((java.io.FileFilter) new WildcardFileFilter(wildCardSegment,
									IOCase.SENSITIVE));

						// listFiles returns null for a missing or unreadable directory, which
						// leaves both lists empty.
						if (wildCardMtchdFlsFldrs != null)
						{
							for (int incr = 0; incr < wildCardMtchdFlsFldrs.length; incr++)
							{

								File curWildCardMtchdFlFldr = wildCardMtchdFlsFldrs[incr];
								if (curWildCardMtchdFlFldr.isFile())
								{

									if (isWindows)
										files.add(curWildCardMtchdFlFldr.getAbsolutePath().toUpperCase());
									else
										files.add(curWildCardMtchdFlFldr.getAbsolutePath());

								}
								else if (curWildCardMtchdFlFldr.isDirectory())
								{

									// A matching directory is expanded completely, including
									// itself, so the whole directory tree becomes deletable.
									Map temp = null;
									if (isWindows)
										temp = getSubObjectsForDir(curWildCardMtchdFlFldr.getAbsolutePath()
												.toUpperCase());
									else
										temp = getSubObjectsForDir(curWildCardMtchdFlFldr.getAbsolutePath());
									if (temp != null)
									{
										if (temp.get(CONST_FILES) != null
												&& ((List) temp.get(CONST_FILES)).size() > 0)
											files.addAll((List) temp.get(CONST_FILES));
										if (temp.get(CONST_FOLDERS) != null
												&& ((List) temp.get(CONST_FOLDERS)).size() > 0)
											folders.addAll((List) temp.get(CONST_FOLDERS));
									}
								}
							}
						}

					}
				}
				allSubFilesFolders.put(CONST_FILES, files);
				allSubFilesFolders.put(CONST_FOLDERS, folders);

			}
		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("allSubFilesFolders: ").append(allSubFilesFolders).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return allSubFilesFolders;
	}

	// This method gets the sub files and folder from the given directory path
	private Map getSubObjectsForDir(String dirPath)
	{

		String methodName = "getSubObjectsForDir";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Parameters:- dirPath: ").append(dirPath).toString(), null);

		Map allSubFilesFolders = new HashMap();
		allSubFilesFolders.put(CONST_FILES, null);
		allSubFilesFolders.put(CONST_FOLDERS, null);

		List files = new ArrayList();
		List folders = new ArrayList();

		try
		{

			// A null or empty path leaves both keys null.
			if (dirPath != null && !"".equals(dirPath))
			{

				// The directory itself is added before its children, which makes this list
				// parent-first. The TreeSet in collectAllFilesFolders reorders it to
				// children-first.
				folders.add(dirPath);
				File directory = new File(dirPath);
				File[] subObjectsForDir = directory.listFiles();

				if (subObjectsForDir != null && subObjectsForDir.length > 0)
				{

					for (int incr = 0; incr < subObjectsForDir.length; incr++)
					{

						File curSubObj = subObjectsForDir[incr];

						if (curSubObj != null)
							if (curSubObj.isDirectory())
							{

								Map temp = null;
								// On Windows child paths are uppercased, matching the uppercased
								// file paths added below.
								if (isWindows)
									temp = getSubObjectsForDir(curSubObj.getAbsolutePath().toUpperCase());
								else
									temp = getSubObjectsForDir(curSubObj.getAbsolutePath());

								if (temp != null)
								{
									if (temp.get(CONST_FILES) != null && ((List) temp.get(CONST_FILES)).size() > 0)
										files.addAll((List) temp.get(CONST_FILES));
									if (temp.get(CONST_FOLDERS) != null && ((List) temp.get(CONST_FOLDERS)).size() > 0)
										folders.addAll((List) temp.get(CONST_FOLDERS));
								}

							}
							else if (curSubObj.isFile())
							{

								if (isWindows)
									files.add(curSubObj.getAbsolutePath().toUpperCase());
								else
									files.add(curSubObj.getAbsolutePath());
							}
					}
				}
				// Reached only when the path is non-empty; otherwise the null defaults remain.
				allSubFilesFolders.put(CONST_FILES, files);
				allSubFilesFolders.put(CONST_FOLDERS, folders);
			}
		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("allSubFilesFolders: ").append(allSubFilesFolders).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return allSubFilesFolders;
	}

	// This method removes the files and folders and collects the information about
	// files which are cleaned up and with those which are failed to clean up.
	private Map removeFilesAndFolders(Map allFilesFolders)
	{

		String methodName = "removeFilesAndFolders";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Parameters:- allFilesFolders: ").append(allFilesFolders).toString(),
					null);

		long cleanedSpaceinBytes = 0;
		Map cleanedUpDetails = new HashMap();
		List removedFilesAndFolders = new ArrayList();
		List unableToRemovedFilesAndFolders = new ArrayList();
		Date cleanupTime = new Date();
		// Set before every format because the formatter is shared by the class.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		cleanedUpDetails.put("RemovedFilesAndFolders", removedFilesAndFolders);
		cleanedUpDetails.put("UnableToRemovedFilesAndFolders", unableToRemovedFilesAndFolders);
		cleanedUpDetails.put("cleanupTime in UTC", dateFormat.format(cleanupTime));
		// The default is the string "0". It is replaced by a Long after a completed pass, so
		// readers may see either type.
		cleanedUpDetails.put("cleanedSpaceinBytes", "0");

		try
		{

			if (allFilesFolders != null && allFilesFolders.size() > 0)
			{

				Set allFilePaths = (HashSet) allFilesFolders.get("files");
				Set allFolderPaths = (TreeSet) allFilesFolders.get("folders");
				String curFilePath = null;

				// Files are deleted before folders, because File.delete only removes empty
				// directories.
				Iterator allFilePathsItr = allFilePaths.iterator();
				while (allFilePathsItr.hasNext())
				{

					curFilePath = (String) allFilePathsItr.next();
					File curFile = new File(curFilePath);
					if (curFile.exists())
					{
						try
						{

							// The length is read before deleting, since a deleted file reports
							// length 0.
							long crntFilSize = curFile.length();
							if (curFile.delete())
							{

								removedFilesAndFolders.add(curFilePath);
								cleanedSpaceinBytes = cleanedSpaceinBytes + crntFilSize;
							}
							else
								unableToRemovedFilesAndFolders.add(curFilePath);
						}
						catch (Exception e)
						{

							unableToRemovedFilesAndFolders.add(curFilePath);
							if (isDebug)
								logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
						}
					}
					else
					{

						// A path that disappeared between listing and deletion is reported as
						// unable to remove.
						unableToRemovedFilesAndFolders.add(curFilePath);
					}
				}
				allFilePathsItr = null;
				allFilePaths = null;

				String curFolderPath = null;
				// Iterates the reverse-sorted set, so each subfolder is tried before its parent.
				Iterator allFolderPathsItr = allFolderPaths.iterator();
				while (allFolderPathsItr.hasNext())
				{

					curFolderPath = (String) allFolderPathsItr.next();
					File curFolder = new File(curFolderPath);
					if (curFolder.exists())
					{

						try
						{

							// Deleting a folder fails if anything inside it survived. One
							// undeletable file therefore adds its folder and each listed ancestor
							// to the failures.
							if (curFolder.delete())
								removedFilesAndFolders.add(curFolderPath);
							else
								unableToRemovedFilesAndFolders.add(curFolderPath);
						}
						catch (Exception e)
						{

							unableToRemovedFilesAndFolders.add(curFolderPath);
							if (isDebug)
								logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
						}
					}
					else
					{

						unableToRemovedFilesAndFolders.add(curFolderPath);
					}
				}
				allFolderPathsItr = null;
				allFolderPaths = null;

				// Only file sizes are counted; folder deletions add nothing to the freed bytes.
				cleanedUpDetails.put("cleanedSpaceinBytes", new Long(cleanedSpaceinBytes));
				cleanedUpDetails.put("RemovedFilesAndFolders", removedFilesAndFolders);
				cleanedUpDetails.put("UnableToRemovedFilesAndFolders", unableToRemovedFilesAndFolders);
				cleanedUpDetails.put("cleanupTime in UTC", dateFormat.format(cleanupTime));

			}
		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("cleanedUpDetails: ").append(cleanedUpDetails).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return cleanedUpDetails;
	}

	// This method is for executing PowerShell script for cleanup in case of Windows platform
	private List executePowerShellScriptForCleanup()
	{

		String methodName = "executePowerShellScriptForCleanup";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "executePowerShellScriptForCleanup", "Entered", null);

		List commandOutput = null;

		try
		{

			// Flag passed to the script for the clean manager clean-up
			boolean bCleanMgr = true;
			// Flag passed to the script for Volume Shadow Copies
			boolean bVolumeShadowCopy = true;

			String CONST_COMMAND = "powershell.exe";
			String CONST_PS_FILENAME = "AutomationDiskSpace.ps1";
			String CONST_SIGNED_PS_SCRIPT_LOCATION = new StringBuilder(EgInstallInfo.getInstallDir()).append(
					"\\bin\\PSSignedScripts\\lib\\").append(CONST_PS_FILENAME).toString();
			String CONST_PS_SCRIPT_LOCATION = new StringBuilder(EgInstallInfo.getInstallDir()).append("\\lib\\")
					.append(CONST_PS_FILENAME).toString();

			// Yields: powershell.exe "<install dir>\lib\AutomationDiskSpace.ps1 true true".
			String cmdWithScriptLoc = new StringBuilder(CONST_COMMAND).append(" \"").append(CONST_PS_SCRIPT_LOCATION)
					.append(" ").append(bCleanMgr).append(" ").append(bVolumeShadowCopy).append("\"").toString();
			// When signed scripts are enabled, the script is taken from bin\PSSignedScripts\lib
			// instead.
			if (EgMainAgent.isPSSignedScriptEnabled)
			{
				cmdWithScriptLoc = new StringBuilder(CONST_COMMAND).append(" \"").append(
						CONST_SIGNED_PS_SCRIPT_LOCATION).append(" ").append(bCleanMgr).append(" ").append(
						bVolumeShadowCopy).append("\"").toString();
			}

			if (isDebug)
				logForDebug(CONST_DEBUG, className, methodName,
						new StringBuilder().append("cmdWithScriptLoc: ").append(cmdWithScriptLoc).toString(), null);

			EgUtilities egutil = EgUtilities.createInstance();
			// parsePwrShlScrptOutput expects stdout lines at index 0 and stderr lines at index 1.
			// This method returns null if an exception occurs.
			commandOutput = egutil.getExecOutputLinesForPSCommand(cmdWithScriptLoc);

			if (isDebug)
				logForDebug(CONST_DEBUG, className, methodName,
						new StringBuilder().append("commandOutput: ").append(commandOutput).toString(), null);

		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("commandOutput: ").append(commandOutput).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return commandOutput;
	}

	// This method is for parsing the PowerShell script output
	private HashMap parsePwrShlScrptOutput(List pwrShlScrptOutput)
	{

		String methodName = "parsePwrShlScrptOutput";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Given arguments:- pwrShlScrptOutput: ").append(pwrShlScrptOutput)
							.toString(), null);

		// This default, with empty lists and "0" bytes, is returned when stderr has any line,
		// stdout is empty, or parsing throws (for example on null input).
		HashMap parsedPwrShlScrptOutput = new HashMap();
		parsedPwrShlScrptOutput.put("RemovedFilesAndFolders", new ArrayList());
		parsedPwrShlScrptOutput.put("UnableToRemovedFilesAndFolders", new ArrayList());
		parsedPwrShlScrptOutput.put("cleanedSpaceinBytes", "0");

		try
		{

			// Any stderr line causes the whole stdout to be ignored.
			ArrayList errStream = (ArrayList) pwrShlScrptOutput.get(1);
			if (errStream.size() == 0)
			{

				ArrayList outStream = (ArrayList) pwrShlScrptOutput.get(0);

				if (outStream != null && outStream.size() > 0)
				{

					// While fileDeletEnd is false, each line is one path result: lines starting
					// "Unable to delete:" are failures and all other lines are removed paths.
					boolean fileDeletEnd = true;
					ArrayList cleanedFlsAndFldrs = null;
					ArrayList unbleToClnFls = null;
					long cleanedSpace = 0;

					for (int incr = 0; incr < outStream.size(); incr++)
					{

						String crntLine = outStream.get(incr).toString();
						if (isDebug)
							logForDebug(CONST_DEBUG, className, methodName,
									new StringBuilder().append("crntLine: ").append(crntLine).toString(), null);

						if ("File deletion starts".equalsIgnoreCase(crntLine))
						{

							fileDeletEnd = false;
							// Each start marker creates fresh lists, so only the last section
							// before the freed-space line is kept.
							cleanedFlsAndFldrs = new ArrayList();
							unbleToClnFls = new ArrayList();

						}
						else if ("File deletion end".equalsIgnoreCase(crntLine))
						{

							fileDeletEnd = true;

						}
						else if (crntLine.trim().startsWith("Disk Space Freed ="))
						{ // Disk Space Freed =
															// 142459232 KB

							int endIndx = crntLine.toLowerCase().indexOf("kb");
							if (crntLine.indexOf("=") != -1 && endIndx != -1)
							{
								crntLine = crntLine.substring(crntLine.indexOf("=") + 1, endIndx);
								cleanedSpace = (Long.parseLong(crntLine.trim())) * (1000); // Freed diskspace is in
																							// Kb units. Converted to
																							// bytes by multiplying
																							// 1000
							}
							// Parsing stops at the freed-space line; any later lines are not read.
							break;

						}
						else if (fileDeletEnd == false)
						{

							if (crntLine.startsWith("Unable to delete:"))
								unbleToClnFls.add(crntLine.substring(
										crntLine.indexOf("Unable to delete:") + "Unable to delete:".length()).trim());
							else
								cleanedFlsAndFldrs.add(crntLine.trim());
						}
					}

					// If no start marker appeared, both lists are stored as null.
					parsedPwrShlScrptOutput = new HashMap();
					parsedPwrShlScrptOutput.put("RemovedFilesAndFolders", cleanedFlsAndFldrs);
					parsedPwrShlScrptOutput.put("UnableToRemovedFilesAndFolders", unbleToClnFls);
					parsedPwrShlScrptOutput.put("cleanedSpaceinBytes", new Long(cleanedSpace));
				}
			}
		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("pssClndDtls: ").append(parsedPwrShlScrptOutput).toString(), null);

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return parsedPwrShlScrptOutput;

	}

	// This method checks & expands the given list of cleanup rules if it has any of the allowed path with double star
	// wildcard "**"
	// i.e., checks for the rule like this E:\\Reports\\**\\*.*
	private ArrayList checkAndExpandAllwdDblWldCrdPaths(List filteredCleanupRules)
	{

		String methodName = "checkAndExpandAllwdDblWldCrdPaths";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Parameters:- filteredCleanupRules: ").append(filteredCleanupRules)
							.toString(), null);

		ArrayList expandedFilteredCleanupRules = new ArrayList();

		if (filteredCleanupRules != null)
		{
			for (int incr = 0; incr < filteredCleanupRules.size(); incr++)
			{

				String curFilteredCleanupRule = (String) filteredCleanupRules.get(incr);
				// Only a rule whose uppercased form is a key of DiskSpaceTest.allwdDblWldcrdPaths
				// is expanded; every other rule passes through unchanged.
				if (DiskSpaceTest.allwdDblWldcrdPaths.get(curFilteredCleanupRule.toUpperCase()) != null)
				{

					Map curFilesAndFolders = new HashMap();
					// For "E:\Reports\**\*.*", "\*" is at index 10, so the prefix is "E:\Reports"
					// and the suffix, taken from index 12, is "*\*.*".
					String pathSgmntTillFrstWldCrd = curFilteredCleanupRule.substring(0, curFilteredCleanupRule
							.indexOf("\\*"));
					String pathSgmntFromFrstWldCrd = curFilteredCleanupRule.substring(curFilteredCleanupRule
							.indexOf("\\*") + 2);

					// Get the environment substituted cleanup rule
					String envSubstdCleanupRule = null;
					try
					{
						// Only the prefix is substituted; the suffix is appended later as written.
						envSubstdCleanupRule = getEnvSubstdCleanupRule(pathSgmntTillFrstWldCrd);
						if (envSubstdCleanupRule == null)
							envSubstdCleanupRule = pathSgmntTillFrstWldCrd;
					}
					catch (Exception e)
					{
						envSubstdCleanupRule = pathSgmntTillFrstWldCrd;
					}

					// Get only the first level folder in current directory
					if (isAboveJRE17)
						curFilesAndFolders = DiskSpaceTestAutmnClnupHelper.getSubObjectsForDir(envSubstdCleanupRule,
								isWindows, diskSpaceTest, 2, isDebug_methodEntryExit, isDebug);
					else
						curFilesAndFolders = getFrstLvlFldrsInCrnDrctry(envSubstdCleanupRule);

					if (isDebug)
						logForDebug(CONST_DEBUG, className, methodName,
								new StringBuilder().append("curFilesAndFolders: ").append(curFilesAndFolders)
										.toString(), null);

					// Get the parent folder and do expansion of folder with the combination of parent paths
					ArrayList foldersTmp = new ArrayList();
					// If no folders are found, this rule adds nothing to the expanded list.
					if (curFilesAndFolders.get("folders") != null)
						foldersTmp = (ArrayList) curFilesAndFolders.get("folders");

					for (int incrmnt = 0; incrmnt < foldersTmp.size(); incrmnt++)
					{
						String crntPath = foldersTmp.get(incrmnt).toString();
						// 'crntPath' should not be the same as path till first wild card
						if (!crntPath.trim().toUpperCase().equals(pathSgmntTillFrstWldCrd.toUpperCase()))
							expandedFilteredCleanupRules
									.add(new StringBuilder(crntPath).append(pathSgmntFromFrstWldCrd).toString());
					}
				}
				else
					expandedFilteredCleanupRules.add(curFilteredCleanupRule);
			}

			// The returned list keeps the input order, with each expanded rule replaced in place
			// by its per-folder rules.
			return expandedFilteredCleanupRules;
		}
		else
			return expandedFilteredCleanupRules;
	}

	/* This method is used to get the first level folders in current directory 'dirPath'. */
	private Map getFrstLvlFldrsInCrnDrctry(String dirPath)
	{

		String methodName = "getFrstLvlFldrsInCrnDrctry";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("Parameters:- dirPath: ").append(dirPath).toString(), null);

		Map allSubFilesFolders = new HashMap();
		// Only "folders" is filled, with immediate subdirectories and no recursion. It stays null
		// for a null or empty path.
		allSubFilesFolders.put("folders", null);

		List folders = new ArrayList();

		try
		{

			if (dirPath != null && !"".equals(dirPath))
			{

				File directory = new File(dirPath);
				File[] subObjectsForDir = directory.listFiles();

				if (subObjectsForDir != null && subObjectsForDir.length > 0)
				{

					for (int incr = 0; incr < subObjectsForDir.length; incr++)
					{

						File curSubObj = subObjectsForDir[incr];

						if (curSubObj != null)
							if (curSubObj.isDirectory())
							{

								// Uppercased on Windows, so the case-insensitive comparison in
								// checkAndExpandAllwdDblWldCrdPaths matches.
								if (isWindows)
									folders.add(curSubObj.getAbsolutePath().toUpperCase());
								else
									folders.add(curSubObj.getAbsolutePath());

							}
					}
				}

				allSubFilesFolders.put("folders", folders);
			}
		}
		catch (Exception e)
		{
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder().append("allSubFilesFolders: ").append(allSubFilesFolders).toString(), null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

		return allSubFilesFolders;
	}

	// This method logs the exception or any other information
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t)
	{

		try
		{

			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			// Without a throwable the line shows the given level and message. With one, the level
			// becomes EXCEPTION, the message becomes the throwable's message, and the stack trace
			// goes to stderr.
			if (t == null)
				System.out.println(new StringBuilder().append(curDate).append(" : ").append(level).append(" : ")
						.append(className).append(": ").append(methodName).append(" : ").append(message).toString());
			else
			{

				System.out.println(new StringBuilder().append(curDate).append(" : ").append(CONST_EXCEPTION).append(
						" : ").append(className).append(": ").append(methodName).append(" : ").append(
						t.getMessage()).toString());

				t.printStackTrace(System.err);
			}
		}
		catch (Exception e)
		{
			// Failures inside logging are printed and swallowed, so logging never interrupts the
			// cleanup.
			e.printStackTrace(System.err);
		}
	}
}
