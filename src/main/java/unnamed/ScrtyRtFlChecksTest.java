/*
 * Finds the files and folders created in three Windows system directories during the current
 * monitoring interval and reports how many there are. The constructor reads the debug flags,
 * decides whether the host runs Windows, resolves the %VAR% directory templates into real paths,
 * and seeds endTime one measure period in the past. Each computeMeasures call moves the previous
 * endTime into startTime and lists the immediate entries of every resolved directory, so
 * successive intervals join up. It keeps the entries whose creation time falls in that interval,
 * as maps in newFilesInOSCrtclDirs_DD. The detailed-diagnosis class reads that list, and freeTest
 * empties it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reports the files and folders newly created in the OS critical directories of a Windows host.
 **/
public class ScrtyRtFlChecksTest  extends GenericTest {
	/**
	 * Class tag written into every debug line that logForDebug prints.
	 */
	private static final String className = "ScrtyRtFlChecksTest";
    /**
     * Both debug flags are static, so every instance in the JVM shares them; the constructor can
     * only switch them on and never resets them to false.
     */
    private static boolean isDebug=false;
    private static boolean isDebug_methodEntryExit=false;
	//Constants
    private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Each template starts with a %VAR% token that getEnvVarSubstitutedPath resolves. Each also
	 * ends in a backslash, so entry names can be appended to it directly.
	 */
	private static final List windowsOSCrtclDirs = new ArrayList(){{
										add("%HOMEDRIVE%\\");
										add("%SYSTEMROOT%\\System32\\");
										add("%SYSTEMROOT%\\SysWOW64\\");
									}};

	/**
	 * Static and rebuilt by every constructor, so the latest instance's resolved paths replace
	 * those of any earlier one; getNewlyCreatedFileDtls iterates over it.
	 */
	private static List envVarSbsttdOSCrtclDirs = null;

	/**
	 * Fallback values that are used only when the matching environment variable is not set on the
	 * JVM's host.
	 */
	private static final String DEFAULT_SYSTEMROOT = "C:\\Windows";
	private static final String DEFAULT_HOMEDRIVE = "C:";

	/* -Begin: Supportive Structures for holding temperory information */
    List newFilesInOSCrtclDirs_DD = null;
    /* -End: Supportive Structures for holding temperory information */

    private Calendar startTime=null,endTime=null;
	/**
	 * Overwritten by performFrstTimeInitialisations; when false, computeMeasures adds no measure
	 * at all.
	 */
	private boolean isWindows = true;

	/**
     * Class Constructor
     */
    public ScrtyRtFlChecksTest(String[] args) {
        super(args);
		String methodName = "ScrtyRtFlChecksTest";
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);

		// This runs before the -isDebug argument is read below, so the arguments are only logged
		// if isDebug is already true in this JVM.
		if (isDebug && args != null && args.length>0){
			logForDebug(CONST_DEBUG, className, methodName, "Given arguments:- args.length: "+args.length, null);
			for(int incr=0; incr<args.length; incr++)
				logForDebug(CONST_DEBUG, className, methodName, "Given arguments:- args["+incr+"]: "+args[incr], null);
        }
		//Commandline example: java ScrtyRtFlChecksTest "-host" "<trgtHost>" "-rptName" "<reportingName>" "-isDebug" "true" "-isDebug_methodEntryExit" "true"
		String isDebugArgValue = getValueForParam("isDebug");
		// Only "true" or "yes", in any case, turns the flag on; any other value leaves the current
		// setting as it is.
		if (isDebugArgValue!=null && isDebugArgValue.length()>0 && ("true".equalsIgnoreCase(isDebugArgValue) || "yes".equalsIgnoreCase(isDebugArgValue)))
			isDebug = true;
		String isDebug_methodEntryExitArgVal = getValueForParam("isDebug_methodEntryExit");
		if (isDebug_methodEntryExitArgVal!=null && isDebug_methodEntryExitArgVal.length()>0 && ("true".equalsIgnoreCase(isDebug_methodEntryExitArgVal) || "yes".equalsIgnoreCase(isDebug_methodEntryExitArgVal)))
			isDebug_methodEntryExit = true;
		// Called after the flags are parsed so that its debug output follows them; it also sets
		// endTime, which the first computeMeasures call depends on.
		performFrstTimeInitialisations();

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
    }

	//Method: to find the Operating System of Target Host
	private String getOSName(){
		String methodName = "getOSName";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		// The name stays empty when meAgentless is true or when an exception occurs; isWindows
		// then becomes false and no measures are computed.
		String OSName = "";
		try{
			if (!meAgentless){
				// The JVM's os.name is used as the default, and the helper's result replaces it
				// only when that result is not blank.
				OSName = (System.getProperties()).getProperty("os.name");
				String tOsName=null;
				WindowsOsHelper woh = new WindowsOsHelper(reportingName,meAgentless);
				tOsName=woh.setOs();
				if (tOsName!=null && tOsName.trim().length()>0)
					OSName=tOsName;
			}
		}catch (Exception e){
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName,e.getMessage(), e);
			else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",entity,err);
			}
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "OSName: "+OSName, null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		return OSName;
	}

	private void performFrstTimeInitialisations(){
		String methodName = "performFrstTimeInitialisations";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		try{
			String osName = getOSName();
			if (isDebug)
				logForDebug(CONST_DEBUG, className, methodName, "osName : "+osName, null);
			// This is a case-insensitive substring test, so "Windows Server" or "windows 10" both
			// count as Windows, while a null or empty name does not.
			if (osName!=null && osName.toUpperCase().indexOf("WINDOWS")>-1) isWindows = true;
			else isWindows = false;
			if (isDebug)
				logForDebug(CONST_DEBUG, className, methodName, "isWindows : "+isWindows, null);

			envVarSbsttdOSCrtclDirs = new ArrayList();

			for(int incr=0; incr<windowsOSCrtclDirs.size(); incr++){
				String curPath = (String)windowsOSCrtclDirs.get(incr);
				// All the built-in templates already end with a backslash, so for them this leaves
				// the path unchanged.
				if (curPath!=null && !curPath.endsWith("\\"))
					curPath = curPath + "\\";
				// For example, with SYSTEMROOT=C:\Windows, "%SYSTEMROOT%\System32\" resolves to
				// "C:\WINDOWS\System32\".
				curPath = getEnvVarSubstitutedPath(curPath);
				envVarSbsttdOSCrtclDirs.add(curPath);
			}

			// endTime starts at one measurePeriod, counted in milliseconds, before now, so the
			// first run's interval spans one full period; for instance, 300000 makes the first
			// interval cover the last five minutes.
			endTime = Calendar.getInstance();
			endTime.add(Calendar.MILLISECOND, (int)(-1L*measurePeriod));
			if (isDebug)
				logForDebug(CONST_DEBUG, className, methodName, "envVarSbsttdOSCrtclDirs: "+envVarSbsttdOSCrtclDirs, null);

		}catch(Exception e){
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName,e.getMessage(), e);
			else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",entity,err);
			}
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
	}

	private String getEnvVarSubstitutedPath(String path){
		String methodName = "getEnvVarSubstitutedPath";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "path: "+path, null);
		// Returns "" when the path does not start with %, has no closing %, or names a variable
		// that is unset and has no default.
		String envVarSubstitutedPath = "";
		try{
			if (path!=null && path.startsWith("%")){
				// Because of the startsWith check, beginIndex is always 0 here, and endIndex is
				// the position of the second %.
				int beginIndex = path.indexOf("%");
				int endIndex = path.indexOf("%", beginIndex+1);
				if (beginIndex>-1 && endIndex>-1){
					String envVar = path.substring(beginIndex+1, endIndex);
					String envVarValue = System.getenv(envVar);
					// Only the environment value is upper-cased; the rest of the path and the
					// built-in defaults keep their original case.
					if (envVarValue!=null)
						envVarSubstitutedPath =envVarValue.toUpperCase()+path.substring(endIndex+1);
					else if ("SYSTEMROOT".equalsIgnoreCase(envVar))
						envVarSubstitutedPath = DEFAULT_SYSTEMROOT+path.substring(endIndex+1);
					else if ("HOMEDRIVE".equalsIgnoreCase(envVar))
						envVarSubstitutedPath = DEFAULT_HOMEDRIVE+path.substring(endIndex+1);
				}
			}
			if (isDebug)
				logForDebug(CONST_DEBUG, className, methodName, "envVarSubstitutedPath: "+envVarSubstitutedPath, null);
		}catch(Exception e){
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName,e.getMessage(), e);
			else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",entity,err);
			}
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);

		return envVarSubstitutedPath;
	}


    /**
     * Clears the structures holding the detailed diagnosis data.
     */
    @Override
    public void freeTest() {
		// Empties the list in place; before the first run, or after a run that returned null,
		// there is nothing to clear.
		if (newFilesInOSCrtclDirs_DD!=null)
			newFilesInOSCrtclDirs_DD.clear();
    }

    /**
     * Collects the count of files newly created in the OS critical directories
     * since the previous run.
     *
     * @param paramList the parameters of the test
     */
    @Override
    public void computeMeasures(Hashtable paramList){
		String methodName = "computeMeasures";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Given arguments:- paramList: "+paramList, null);

		try{
			// Agentless or non-Windows hosts get neither a measure nor a fresh list.
			if (!meAgentless && isWindows){
				ArrayList measureList = new ArrayList();
				// The previous end becomes the new start, so consecutive intervals meet exactly,
				// and the half-open check downstream counts each creation time in only one of
				// them.
				startTime = endTime;
				endTime = Calendar.getInstance();

				newFilesInOSCrtclDirs_DD = getNewlyCreatedFileDtls(startTime,endTime);

				// -5 is reported when the list is null, which is the case after an IOException
				// while listing a directory.
				if (newFilesInOSCrtclDirs_DD!=null)
					measureList.add(new Double(newFilesInOSCrtclDirs_DD.size()));
				else
					measureList.add(new Double(-5));

				addNewMeasure(measureList);

				if (isDebug)
					logForDebug(CONST_DEBUG, className, methodName, "measureList: "+measureList+", newlyCreatedFilesDtls_DD: "+newFilesInOSCrtclDirs_DD, null);
			}
		}catch (Exception e){
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",entity,err);
			}
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
    }

	/**
	 * Returns one map per matching entry, with keys fileName (directory plus entry name) and
	 * creationTime (a Date); computeMeasures and ScrtyRtFlChecksTest_DD both depend on these key
	 * names.
	 */
	private List getNewlyCreatedFileDtls(Calendar startTime, Calendar endTime){
		String methodName = "getNewlyCreatedFileDtls";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "Given arguments:- startTime: "+startTime.getTime()+", endTime: "+endTime.getTime(), null);

		List newlyCreatedFileDtls = new ArrayList();
		// Only the direct children of each directory are examined, with no recursion, and both
		// files and folders are counted.
		for(int incr=0; incr<envVarSbsttdOSCrtclDirs.size(); incr++){
			String curPath = (String)envVarSbsttdOSCrtclDirs.get(incr);
			try {
				DirectoryStream<Path> stream = Files.newDirectoryStream(Paths.get(curPath));
				Iterator<Path> itr = stream.iterator();
				while(itr.hasNext()){
					Path curFileFolderInPath = (Path)itr.next();
					BasicFileAttributes attr = Files.readAttributes(curFileFolderInPath, BasicFileAttributes.class);
					long creationTmInMillis = attr.creationTime().toMillis();
					attr.creationTime();
					// The interval is half-open, [start, end): an entry created exactly at endTime
					// is counted by the next run instead.
					if (creationTmInMillis>=startTime.getTimeInMillis() && creationTmInMillis<endTime.getTimeInMillis()){
						Map fileDtls = new HashMap();
						// curPath already ends with a backslash, so for example "C:\" plus
						// "new.txt" gives "C:\new.txt".
						fileDtls.put("fileName",curPath+curFileFolderInPath.getFileName());
						fileDtls.put("creationTime",new Date(creationTmInMillis));
						newlyCreatedFileDtls.add(fileDtls);
					}
				}
				if (stream!=null) stream.close();
			}catch(IOException ioe){
				// This discards the entries already collected from earlier directories as well,
				// which makes computeMeasures report -5.
				newlyCreatedFileDtls = null;
				if (isDebug)
					logForDebug(CONST_EXCEPTION, className, methodName, "Issue occurred while extracting file list. ", ioe);
				else
					logToErrorFile(CONST_EXCEPTION,entity,"Issue occurred while extracting file list. "+ioe.getLocalizedMessage());
			}
		}

		if (isDebug)
			logForDebug(CONST_DEBUG, className, methodName, "newlyCreatedFileDtls: "+newlyCreatedFileDtls, null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		return newlyCreatedFileDtls;
	}


    /**
     * Writes a timestamped line to standard output; when a throwable is given, the level is
     * replaced by EXCEPTION and the stack trace goes to standard error.
     */
    private static void logForDebug(String level, String className, String methodName, String message, Throwable t){
		try{
			// The pattern uses hh, a 12-hour clock, and has no AM/PM marker.
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (t==null)
				System.out.println(curDate+" : "+level+" : "+className+": "+methodName+" : "+message);
			else{
				System.out.println(curDate+" : "+CONST_EXCEPTION+" : "+className+": "+methodName+" : "+t.getMessage());
				t.printStackTrace(System.err);
			}
		}catch(Exception e){
			e.printStackTrace(System.err);
		}
    }

    /**
     * Main method to run this test standalone from the command line
     */
    public static void main(String[] args) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava ScrtyRtFlChecksTest \"-host\" \"<trgtHost>\" \"-rptName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		ScrtyRtFlChecksTest thisObj = new ScrtyRtFlChecksTest(args);

		// The paramList is only logged by computeMeasures, so an empty table is enough for a
		// standalone run.
		thisObj.computeMeasures(new Hashtable());
    }
}
