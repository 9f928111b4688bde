/*
 * Detects content changes in a configured set of files by keeping one MD5 checksum per file path
 * between runs. The constructor reads the debug switches and the comma-separated
 * Files_to_be_monitored list. Each computeMeasures call resolves every listed entry (a single
 * file, a directory, or a wildcard pattern) to file paths and hashes each file. It compares each
 * hash with the one stored in a serialized map under the install directory's agent/logs folder.
 * Files whose hash differs produce a record, the map is updated and written back, and the number
 * of records is passed on as the measure value. The Java version flag set at construction picks
 * the listing methods, and the Windows flag recomputed at the start of each run controls path
 * case-folding.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Each instance keeps its own path list and change records, while the two debug flags are static
 * and shared by all instances.
 */
public class ScrtyFlMdfctnChcksTest extends GenericTest {

	private static final String className = "ScrtyFlMdfctnChcksTest";
	/**
	 * Static, so a value switched on by one instance's parameters stays on for every later
	 * instance in the same JVM; the constructor only ever sets it to true, never back to false.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_ERROR = "ERROR";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Change records from the latest run, one HashMap per modified file; replaced by
	 * computeMeasures and reset to an empty list by freeTest.
	 */
	List mdfdFlsDtlsDD = new ArrayList();
	private static final String  CONST_GLOB ="glob:";
	/**
	 * Monitored entries parsed from Files_to_be_monitored; stays null when the parameter is
	 * absent, empty, "null" or "none", in which case every run finds nothing.
	 */
	private ArrayList listOfPaths = null;
	/**
	 * Chooses the java.nio walkers (true) or the java.io.File listers (false) in
	 * getLstOfFlsforCrntDirctry.
	 */
	private boolean isAboveJRE17 = false;
	/**
	 * Starts true but is recomputed from the OS name at the start of each getMdfdFlsDtls call; the
	 * listers read it to upper-case paths and, in the older wildcard lister, to choose
	 * case-insensitive matching.
	 */
	private boolean isWindows = true;
	
	/**
	 * Relative path of the checksum snapshot, one file per reportingName, so instances with
	 * different reporting names keep separate maps; despite the .log suffix it holds a serialized
	 * HashMap, not text. Instance initializers run after the superclass constructor returns, so it
	 * uses the reportingName value present at that point.
	 */
	private final String CONST_CHECKSM_FL_NM = new StringBuilder("/agent/logs/ModifdFlsDtls_")
														.append(reportingName)
														.append(".log")
														.toString();
	
	/**
	 * Reads the debug flags and the monitored-path list from the parameters and records whether
	 * the running Java version takes the java.nio listing path; the file system is not touched
	 * here.
	 */
	public ScrtyFlMdfctnChcksTest(String[]  args) {
		super(args);
		String methodName = "ScrtyFlMdfctnChcksTest";
		setMeasureCount (measureCount);
		isNewDynamicInfoTest = true;
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		// This runs before the isDebug parameter is read below, so the arguments are dumped only
		// if debug was already switched on, for example by an earlier instance in the same JVM.
		if(isDebug){
			if ( ( args != null ) && ( args.length > 0 ) ) {
				logForDebug(CONST_DEBUG, className, methodName, 
						new StringBuilder("Given arguments:- args.length: ")
						.append(args.length).toString(), null);
				for(int incr=0; incr<args.length; incr++){
					logForDebug(CONST_DEBUG, className, methodName, 
							new StringBuilder("Given arguments:- args[")
							.append(incr).append("]: ")
							.append(args[incr]).toString(), null);
				}
			}
		}
		// Accepts "true" or "yes" in any case; any other value leaves the flag as it was rather
		// than clearing it.
		String isDebugArgValue = getValueForParam("isDebug");
		if((isDebugArgValue != null) && (isDebugArgValue.length() > 0)){
			if("true".equalsIgnoreCase(isDebugArgValue) 
					|| "yes".equalsIgnoreCase(isDebugArgValue))
			isDebug = true;	
		}
		
		String isDebug_methodEntryExitArgVal = getValueForParam("isDebug_methodEntryExit");
		if((isDebug_methodEntryExitArgVal != null) && (isDebug_methodEntryExitArgVal.length() > 0)){
			if("true".equalsIgnoreCase(isDebug_methodEntryExitArgVal) 
					|| "yes".equalsIgnoreCase(isDebug_methodEntryExitArgVal))
				isDebug_methodEntryExit = true;	
		}
		
		
		String pathsToBeMntrd =getValueForParam("Files_to_be_monitored");
		if(pathsToBeMntrd != null && pathsToBeMntrd.length()>0 
				&& !pathsToBeMntrd.equalsIgnoreCase("null") 
					&& !pathsToBeMntrd.equalsIgnoreCase("none")){
			listOfPaths = new ArrayList();
			pathsToBeMntrd = pathsToBeMntrd.trim();
			StringTokenizer stoken = new StringTokenizer(pathsToBeMntrd, ",");
			while (stoken.hasMoreTokens()) {
				String tokFolder = stoken.nextToken();
				tokFolder = tokFolder.trim();
				if(tokFolder != null && tokFolder.length() !=0){
					listOfPaths.add(tokFolder);
				}
			}
		}
		
		// Plain string comparison, not numeric: "1.8.0_202" is greater at its third character ('8'
		// > '7'), "11.0.2" is greater because '1' sorts after '.', and "1.6.0_45" is smaller, so
		// versions such as 1.6 take the java.io path.
		String javaVersion = System.getProperty("java.version");
		if(javaVersion.compareTo("1.7") >= 0 ){
			isAboveJRE17=true; 
		}else{
			isAboveJRE17=false; 
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		}
	}
	
	/**
	 * Returns the OS name used to decide isWindows: the os.name system property, replaced by the
	 * helper's result when that is non-blank. In agentless mode the result is the empty string,
	 * which getMdfdFlsDtls treats as non-Windows; if the helper throws, the os.name value read
	 * before it is kept.
	 */
	private String getOSName()
	{
		String methodName = "getOSName";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		
		String OSName ="";
		try{
		
			if(meAgentless == false)
			{
				OSName = System.getProperties().getProperty("os.name");
				String tOsName = null;
				WindowsOsHelper woh = new WindowsOsHelper(reportingName, meAgentless);
				tOsName = woh.setOs();
				if((tOsName!=null)&&(tOsName.trim().length()>0))
				{
					OSName = tOsName;
				}
			}
		}catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			} else {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(CONST_ERROR,entity,err);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("OSName: ").append(OSName).toString(), null);
		}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		}
		
		return OSName;
	}

	/**
	 * Drops the previous run's change records; the snapshot file on disk is left as it is.
	 */
	@Override
	public void freeTest() {
		mdfdFlsDtlsDD = new ArrayList();		
	}

	/**
	 * Runs one check cycle: collects the change records, keeps them in mdfdFlsDtlsDD and reports
	 * their count as the measure value. Example: if two monitored files hash differently from the
	 * stored snapshot the measure is 2.0, while on a first run every file is new and it is 0.0. In
	 * agentless mode nothing is computed or reported, and paramList is only logged.
	 */
	@Override
	public void computeMeasures(Hashtable paramList) {
		String methodName = "computeMeasures";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("Given arguments:- paramList: ")
					.append(paramList).toString(), null);
		}
		
		try{
			if(meAgentless == false)
			{
				ArrayList measureList = new ArrayList();
				// Overwrites the field with this run's records, so records from earlier runs do
				// not accumulate.
				mdfdFlsDtlsDD = getMdfdFlsDtls(listOfPaths);
				if(mdfdFlsDtlsDD != null){
					measureList.add(new Double(mdfdFlsDtlsDD.size()));
				}else{
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
				
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, 
							new StringBuilder("measureList: ")
							.append(measureList)
							.append(", mdfdFlsDtlsDD: ").append(mdfdFlsDtlsDD)
							.toString(), null);
				}
			}
			
		}catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			} else {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(CONST_ERROR,entity,err);
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		}
	}
	
	
	/**
	 * Serializes obj with Java object serialization, overwriting file. Returns true only when
	 * writeObject and flush both succeed; a failure while closing is printed but does not change
	 * the result, and errors are printed whether or not debug is on.
	 */
	private boolean writeObjToFile(File file, Object obj) {
		String methodName = "writeObjToFile";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("Given arguments:- file: ")
					.append(file)
					.append(", obj: ").append(obj)
					.toString(), null);
		}
		
		boolean status = false;
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));		
			oos.writeObject(obj);
			oos.flush();
			status = true;
		} catch (Exception e) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getLocalizedMessage(), e);
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ioe) {
				logForDebug(CONST_EXCEPTION, className, methodName, ioe.getLocalizedMessage(), ioe);
			}
			oos = null;
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder("status: ").append(status).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		}
		return status;
	}

	/**
	 * Deserializes one object from file. Any failure, such as a missing, truncated or incompatible
	 * file, is printed and yields null, which the caller treats as an empty snapshot.
	 */
	private Object readObjFromFile(File file) {
		String methodName = "readObjFromFile";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("Given arguments:- file: ").append(file).toString(), null);
		}
		
		Object obj = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			obj = ois.readObject();
		} catch (Exception e) {
			logForDebug(CONST_EXCEPTION, className, methodName, e.getLocalizedMessage(), e);
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ioe) {
				logForDebug(CONST_EXCEPTION, className, methodName, ioe.getLocalizedMessage(), ioe);
			}
			ois = null;
		}

		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("obj: ").append(obj).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exiting", null);
		}
		return obj;
	}
	
	/**
	 * Core of a run: loads the path-to-checksum snapshot, hashes every file the entries resolve
	 * to, and returns one record per file whose checksum changed. Files seen for the first time
	 * are only added to the snapshot, files that disappear keep their old entry, and files that
	 * cannot be hashed are skipped without touching it.
	 */
	private ArrayList getMdfdFlsDtls(ArrayList listOfPaths) {
		String methodName ="getMdfdFlsDtls";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("listOfPaths : ").append(listOfPaths).toString(), null);
		}
		// Local list that shadows the field of the same name; computeMeasures stores the returned
		// list into the field. Declared before the try so records found before an exception are
		// still returned.
		ArrayList  mdfdFlsDtlsDD = new ArrayList();
		try {
			String osName = getOSName();
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, 
						new StringBuilder("osName : ").append(osName).toString(), null);
			}
			
			// isWindows must be set here, before any listing call, because the listers read it to
			// decide whether to upper-case paths; if its value changed between runs, stored keys
			// would differ in case and the files would look new.
			if((osName != null) && (osName.toUpperCase().indexOf("WINDOWS")>-1)) {
				isWindows = true;
			}else {
				isWindows = false;
			}
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, 
						new StringBuilder("isWindows : ").append(isWindows).toString(), null);
			}
			
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, 
						new StringBuilder("isAboveJRE17 : ").append(isAboveJRE17).toString(), null);
			}
			
			// With no configured entries the snapshot file is neither read nor written and an
			// empty list is returned.
			if(listOfPaths != null){
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, 
							new StringBuilder("listOfPaths : ").append(listOfPaths).toString(), null);
				}
				
				String filePath = new StringBuilder(String.valueOf(EgInstallInfo.getInstallDir()))
														.append(CONST_CHECKSM_FL_NM)
														.toString();		
				File file = new File(filePath);
				HashMap chckSmDtlsFrmFl = null;
				
				if(file != null && file.exists()){
					// The stored object is cast to HashMap; a file holding any other type throws
					// ClassCastException, which the outer catch turns into an empty result for the
					// whole run.
					chckSmDtlsFrmFl = (HashMap) readObjFromFile(file);				
				}
				// A missing or unreadable snapshot starts an empty map, so every file found in
				// this run is treated as new and none is reported.
				if(chckSmDtlsFrmFl == null){
					chckSmDtlsFrmFl = new HashMap();					
				}
				
				for(int incr=0; incr<listOfPaths.size(); incr++) {
					String crntDirctry = listOfPaths.get(incr).toString();
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, 
								new StringBuilder("crntDirctry : ").append(crntDirctry).toString(), null);
					}
					
					ArrayList listofFlsCrnDrctry = getLstOfFlsforCrntDirctry(crntDirctry);
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, 
								new StringBuilder("listofFlsCrnDrctry : ").append(listofFlsCrnDrctry).toString(), null);
					}
					
					// An entry that resolved to null (blank, not found, neither file nor
					// directory) is skipped and causes no write; an empty list from a wildcard
					// still causes the snapshot to be rewritten.
					if(listofFlsCrnDrctry != null){						
						for(int inc=0; inc<listofFlsCrnDrctry.size(); inc++) {
							String crntDescriptor = listofFlsCrnDrctry.get(inc).toString();
							if(crntDescriptor != null && crntDescriptor.length() >0) {
								File fileObj = new File(crntDescriptor);
								// Stays null if the file vanished between listing and this check;
								// the checksum below then fails too and the file is skipped.
								Date lstMdfdDate = null;
								if(fileObj.exists()){
									long lastModified = fileObj.lastModified();
									lstMdfdDate = new Date(lastModified);
								}
								
								String crntCheckSumValue = getcheckSumValforCrntFle(crntDescriptor);
							
								if(crntDescriptor != null && crntCheckSumValue != null){
									if(isDebug){
										logForDebug(CONST_DEBUG, className, methodName, 
												new StringBuilder("crntDescriptor: ").append(crntDescriptor).append(" , ")
												.append("checkSumValue: ").append(crntCheckSumValue).toString(), null);
									}
									
									// Keys are the path strings exactly as the lister produced
									// them, and the stored value is trimmed before comparing.
									// Example: if the map holds checksum X for "C:\APP\CONF\A.XML"
									// and the file now hashes to Y, a record with PRECHECKSUM X,
									// CURRENTCHECKSUM Y and the last-modified date is added and
									// the map takes Y, so the same change is reported only once.
									if(chckSmDtlsFrmFl.get(crntDescriptor) != null){
										String preChecksumValue = chckSmDtlsFrmFl.get(crntDescriptor).toString().trim();
										if(!preChecksumValue.equals(crntCheckSumValue)){
											//Add Current Details to mdfdFlsDtls
											chckSmDtlsFrmFl.put(crntDescriptor, crntCheckSumValue);
											HashMap ddData = new HashMap();
											ddData.put("FILENAME", crntDescriptor);
											ddData.put("CURRENTCHECKSUM", crntCheckSumValue);
											ddData.put("PRECHECKSUM", preChecksumValue);
											ddData.put("MODIFIEDDATE", lstMdfdDate);
											mdfdFlsDtlsDD.add(ddData);
										}
									}else{
										//First time
										chckSmDtlsFrmFl.put(crntDescriptor, crntCheckSumValue);
									}
								}
							}
						}
						
						if(isDebug){
							logForDebug(CONST_DEBUG, className, methodName, 
									new StringBuilder("chckSmDtlsFrmFl: ").append(chckSmDtlsFrmFl).toString(), null);
						}
						/*The file contained Map<FileAbsPath, checkSum> from which checkSum will be
						 * unboxing for currently collected files and compared for differences
						 */
						boolean writeSts = writeObjToFile(file, chckSmDtlsFrmFl);
						// The whole map, including entries of files no longer found, is rewritten
						// after each configured entry that resolved to a list, so with three such
						// entries the file is written three times and earlier updates survive a
						// failure on a later entry. A failed write is printed even without debug,
						// and the next run may report the same changes again.
						if(!writeSts){
							logForDebug(CONST_ERROR, className, methodName, 
									"Issue in writing the filepath and its checksum details into the file", null);
						}
						
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the whole run; the stack trace is passed to logToErrorFile and
			// the records gathered so far are returned.
			String res = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", className, res);
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("mdfdFlsDtlsDD: ").append(mdfdFlsDtlsDD).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return mdfdFlsDtlsDD;
	}
	
	/*Returns list of files to which file or wild card pathname was resolved
	 * */
	private ArrayList getLstOfFlsforCrntDirctry(String crntDirectory) {
		String methodName="getLstOfFlsforCrntDirctry";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("crntDirectory : ").append(crntDirectory).toString(), null);
		}
		ArrayList listOfFilesInCrtDrctry = null; 
		
		try {
			// An entry containing '*' goes to a wildcard lister; otherwise an existing file
			// becomes a one-item list, an existing directory lists its direct files, and anything
			// else (blank or not found) leaves the result null.
			if(crntDirectory != null && !"".equals(crntDirectory)){
				int wildCardIndex = crntDirectory.indexOf("*");
				if(wildCardIndex > -1){
					if(isAboveJRE17){
						listOfFilesInCrtDrctry = getLstofFilesWithWildcardHighVrsn(crntDirectory);
					}else{
						listOfFilesInCrtDrctry = getLstofFilesWithWildCardLwVrsn(crntDirectory);
					}
				}else{
					File file = new File(crntDirectory);
					// The file path is kept exactly as configured, without the upper-casing the
					// listers apply on Windows, so its snapshot key matches only that spelling.
					if(file.isFile()){
						listOfFilesInCrtDrctry = new ArrayList();
						listOfFilesInCrtDrctry.add(crntDirectory);
					}else if(file.isDirectory()){
						if(isAboveJRE17){
							listOfFilesInCrtDrctry = getLstofFilesfrHighVrsn(crntDirectory);
						}else{
							listOfFilesInCrtDrctry = getLstofFilesfrLwVrsn(crntDirectory);
						}
					}
				}
			}
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("listOfFilesinCrntDrctry : ").append(listOfFilesInCrtDrctry).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return listOfFilesInCrtDrctry;
	}

	/**
	 * Resolves a wildcard entry with java.nio: splits it at the last slash before the first '*',
	 * walks the tree under the fixed part and keeps each visited file whose full path matches the
	 * whole entry as a glob. Example: "C:\Release\monitoring*.jar" becomes base "C:/Release/" and
	 * pattern "glob:C:/Release/monitoring*.jar".
	 */
	private ArrayList getLstofFilesWithWildcardHighVrsn(String crntDirctryPath) {
		String methodName="getLstofFilesWithWildcardHighVrsn";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("crntDirctryPath : ").append(crntDirctryPath).toString(), null);
		}
		ArrayList listOfFilesinCrntDrctry = new ArrayList();
		try {
			//Create Path based on wild-card, convert backward strings into
			//Forward strings. Pass matcher passing matcher pattern and walk through the directory
			//and get all the files for this resolved matcher
			crntDirctryPath = replaceAll(crntDirctryPath, "\\", "/");
			String pathExcludeWildCard=null;
			String wildCardSegment=null; //Release/monitoring*.jar
			
			// An entry that begins with '*' has no fixed base folder to walk from, so it yields an
			// empty list.
			if(crntDirctryPath !=null && !crntDirctryPath.trim().startsWith("*")){
				
				int starIndex = crntDirctryPath.indexOf("*");
				if(starIndex > -1){
					String tempWildCardPathSegmnt = crntDirctryPath.substring(0,starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					/* Identifying the slash index that comes as parentFolder of wild card folder*/
					int lastSlashIndex = ( lastFrwdSlshIndex>lastBckwdSlshIndex )? lastFrwdSlshIndex : lastBckwdSlshIndex;
					
					if(lastSlashIndex > -1){
						pathExcludeWildCard = crntDirctryPath.substring(0, lastSlashIndex+1);
						wildCardSegment = crntDirctryPath.substring(lastSlashIndex+1);
					}
					//Pattern for the incoming string
					String patternToBeMatched = new StringBuilder(CONST_GLOB)
															.append(pathExcludeWildCard)
															.append(wildCardSegment)
															.toString();
					final PathMatcher pathMatcher =
					FileSystems.getDefault().getPathMatcher(patternToBeMatched);
					
					//pathExcludeWildCard string will be the one which does not contain any *
					if(new File(pathExcludeWildCard).exists()){
						Files.walkFileTree(Paths.get(pathExcludeWildCard),
								new SimpleFileVisitor<Path>() {
							@Override
							public FileVisitResult visitFile(Path path,BasicFileAttributes attrs)throws IOException {
								if (pathMatcher.matches(path)){
									// Matches are upper-cased on Windows, giving snapshot keys in
									// one letter case there.
									if(isWindows){
										listOfFilesinCrntDrctry.add(path.toString().toUpperCase());
									}else{
										listOfFilesinCrntDrctry.add(path.toString());
									}
								}
								return FileVisitResult.CONTINUE;
							}
							
							// Unreadable files or folders are skipped instead of aborting the walk
							// with an exception.
							@Override
							public FileVisitResult visitFileFailed(Path path,IOException ioe) throws IOException {
								return FileVisitResult.CONTINUE;
							}
						});
					}
				}	
			}
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("listOfFilesinCrntDrctry : ").append(listOfFilesinCrntDrctry).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return listOfFilesinCrntDrctry;
	}
	
	/**
	 * Resolves a wildcard entry with java.io and commons-io: splits it at the last '/' or '\'
	 * before the first '*', then matches the segment against the names of the base folder's direct
	 * children only. Example: "C:\Release\monitoring*.jar" lists C:\Release and keeps files such
	 * as monitoring-1.jar, and matched directories are dropped.
	 */
	private ArrayList getLstofFilesWithWildCardLwVrsn(String crntDirctryPath) {
		String methodName="getLstofFilesWithWildCardLwVrsn";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("crntDirctryPath : ").append(crntDirctryPath).toString(), null);
		}
		
		ArrayList listOfFilesinCrntDrctry = new ArrayList();
		try {
			if(crntDirctryPath != null){
				int starIndex = crntDirctryPath.indexOf("*");
				if(starIndex > -1){
					
					String tempWildCardPathSegmnt = crntDirctryPath.substring(0,starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					int lastSlashIndex = ( lastFrwdSlshIndex>lastBckwdSlshIndex )? lastFrwdSlshIndex : lastBckwdSlshIndex;
					
					// Without any separator before the '*' there is no base folder, and the result
					// stays empty.
					if(lastSlashIndex > -1){
						String pathExcludeWildCard = crntDirctryPath.substring(0, lastSlashIndex+1);
						String wildCardSegment = crntDirctryPath.substring(lastSlashIndex+1);
						
						File directory = new File(pathExcludeWildCard);
						File[] wildCardMtchdFlsFldrs = null;
						// Windows names are matched case-insensitively and others
						// case-sensitively, so "MON*.JAR" matches monitor.jar only on Windows.
						if(isWindows){
							wildCardMtchdFlsFldrs = directory.listFiles(new WildcardFileFilter(wildCardSegment,IOCase.INSENSITIVE));
						}else{
							wildCardMtchdFlsFldrs = 
									directory.listFiles(new WildcardFileFilter(wildCardSegment,IOCase.SENSITIVE));
						}
						// listFiles returns null when the base is not a directory or cannot be
						// read, which leaves the list empty.
						if(wildCardMtchdFlsFldrs != null){
							
							for(int incr=0; incr< wildCardMtchdFlsFldrs.length; incr++) {
								File curWildCardMtchdFlFldr = wildCardMtchdFlsFldrs[incr]; 
								if(curWildCardMtchdFlFldr.isFile()){
									if(isWindows){
										listOfFilesinCrntDrctry.add(curWildCardMtchdFlFldr.getAbsolutePath().toUpperCase());
									}else{
										listOfFilesinCrntDrctry.add(curWildCardMtchdFlFldr.getAbsolutePath());
									}
								}
							}
						}
					}	
				}
			}
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("listOfFilesinCrntDrctry : ").append(listOfFilesinCrntDrctry).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return listOfFilesinCrntDrctry;
	}
	
	/**
	 * Lists the regular files directly inside a directory with java.nio; sub-folders are not
	 * descended into, and a missing directory gives an empty list.
	 */
	private ArrayList getLstofFilesfrHighVrsn(String crntDirctryPath) {
		String methodName = "getLstofFilesfrHighVrsn";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("crntDirctryPath : ").append(crntDirctryPath).toString(), null);
		}
		
		ArrayList listOfFilesinCrntDrctry = new ArrayList();
		try {
			crntDirctryPath = replaceAll(crntDirctryPath, "\\", "/");
			Path startPath = Paths.get(crntDirctryPath);
			int maxDepth = 1; //Only files which are present in specified directory will be walked through and not in sub-folders
			
			if(new File(crntDirctryPath).exists()){
				Files.walkFileTree(startPath, Collections.<FileVisitOption>emptySet(),maxDepth,new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult visitFile(Path path,BasicFileAttributes attrs) throws IOException {
						// At the depth limit walkFileTree reports every entry, directories
						// included, through visitFile, so sub-folders have to be filtered out
						// here.
						if(!attrs.isDirectory()) {
							if(isWindows){
								listOfFilesinCrntDrctry.add(path.toString().toUpperCase());
							}else{
								listOfFilesinCrntDrctry.add(path.toString());
							}
						}
						return FileVisitResult.CONTINUE;
					}
					
					// Entries that cannot be read are skipped rather than ending the walk.
					@Override
					public FileVisitResult visitFileFailed(Path path,IOException ioe) throws IOException {
						return FileVisitResult.CONTINUE;
					}
				});
			}
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("listOfFilesinCrntDrctry : ").append(listOfFilesinCrntDrctry).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return listOfFilesinCrntDrctry;
	}
	
	/**
	 * Lists the regular files directly inside a directory with java.io, as absolute paths
	 * upper-cased on Windows; a missing or unreadable directory gives an empty list.
	 */
	private ArrayList getLstofFilesfrLwVrsn(String crntDirctryPath) {
		String methodName="getLstofFilesfrLwVrsn";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("crntDirctryPath : ").append(crntDirctryPath).toString(), null);
		}
		
		ArrayList listOfFilesinCrntDrctry = new ArrayList();
		try {
			if(crntDirctryPath != null && !"".equals(crntDirctryPath)) {
				File directory = new File(crntDirctryPath);
				File[] subObjectsForDir = directory.listFiles();
				
				if(subObjectsForDir != null && subObjectsForDir.length > 0) {
					for (int incr = 0; incr < subObjectsForDir.length; incr++) {
						File curSubObj = subObjectsForDir[incr];
						if ((curSubObj != null) && curSubObj.isFile()) {
							if(isWindows){
								listOfFilesinCrntDrctry.add(curSubObj.getAbsolutePath().toUpperCase());
							}else{
								listOfFilesinCrntDrctry.add(curSubObj.getAbsolutePath());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("listOfFilesinCrntDrctry : ").append(listOfFilesinCrntDrctry).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return listOfFilesinCrntDrctry;
	}

	/**
	 * Returns the file's MD5 digest as 32 lowercase hex characters, or null if the file cannot be
	 * opened or read. The content is streamed through a buffer, so memory use stays within 4 MB
	 * whatever the file size.
	 */
	private String getcheckSumValforCrntFle(String crntFile) {
		
		String methodName ="getcheckSumValforCrntFle";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("crntFile : ").append(crntFile).toString(), null);
		}
		
		FileInputStream fileIpStream = null;
		String checkSumValue = null;
		try {
			//1.Construct MessageDigest object
			File filePath = new File(crntFile);
			MessageDigest msgDigst = MessageDigest.getInstance("MD5");
			int nread = 0;
			
			//2. Construct FileInputStream object
			fileIpStream = new FileInputStream(filePath);
			
			//3. Loop through bytes until there are no more bytes to read
			int buffsize = (int) Math.min(filePath.length(),4194304L); //4194304L - 4MB
			// The buffer is no larger than the file, so a 10-byte file gets a 10-byte buffer. For
			// an empty file the buffer has length 0, read returns 0 at once, the loop ends, and
			// the result is the digest of empty input.
			byte[] dataBytes = new byte[buffsize];
			while((nread = fileIpStream.read(dataBytes)) > 0) {				
				msgDigst.update(dataBytes,0,nread);
			}
			//4. Obtain the checkSum value
			byte[] mdbytes = msgDigst.digest();
			//5. Format the checkSum Value to a string and return it to its caller
			StringBuffer checkSumValSb = new StringBuffer();
			// Each byte is widened with & 0xff and offset by 0x100, so its hex text has three
			// digits, and dropping the first keeps a zero-padded pair: byte 0x0a gives 10 + 256 =
			// 266, "10a", then "0a".
			for (int inc = 0; inc < mdbytes.length; inc++) {
				checkSumValSb.append(Integer.toString((mdbytes[inc] & 0xff)
						+ 0x100, 16).substring(1));
			}
			checkSumValue = checkSumValSb.toString();
		
		} catch (Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		} finally {
			try {
				if (fileIpStream != null) {
					fileIpStream.close();
				}
			} catch (Exception e) {
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
				} else {
					e.printStackTrace();
				}
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("checkSumValue : ").append(checkSumValue).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return checkSumValue;
	}
	
	/**
	 * Replaces every literal occurrence of oldValue, with no regular-expression handling, so a
	 * single backslash can be passed as plain text. Returns null if any argument is null and the
	 * input unchanged when oldValue does not occur.
	 */
	private static String replaceAll(String inputValue, String oldValue, String newValue)
	{
		String methodName = "replaceAll";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("inputValue : ").append(inputValue).toString(), null);
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("oldValue : ").append(oldValue).toString(), null);
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("newValue : ").append(newValue).toString(), null);
		}
		
		
		String replacedContent = null;
		try{
			if((inputValue != null) && oldValue != null && newValue != null)
			{
				if(inputValue.indexOf(oldValue) > -1)
				{
					int frstStartInd = inputValue.indexOf(oldValue);
					
					StringBuffer replacedContentBuf = new StringBuffer(); 
					
					// Each pass appends the text before the next match plus newValue, then cuts
					// the input after the match. Example with "\" to "/": "C:\logs\app.log"
					// appends "C:/", then "logs/", leaving "app.log", which is appended after the
					// loop to give "C:/logs/app.log".
					while((frstStartInd > -1))
					{
						String frstSubsting = inputValue.substring(0, inputValue.indexOf(oldValue));
						replacedContentBuf.append(frstSubsting+newValue);
						
						inputValue = inputValue
								.substring(inputValue.indexOf(oldValue)
										+ oldValue.length(), inputValue.length());
						frstStartInd = inputValue.indexOf(oldValue);
					}
					
					if(inputValue.length() >0)
					{
						replacedContentBuf.append(inputValue);
					}
					replacedContent = replacedContentBuf.toString();
				}else{
					replacedContent = inputValue;
				}
			}
		}catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder("replacedContent : ").append(replacedContent).toString(), null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return replacedContent;
	}

	/**
	 * Writes a timestamped line to standard output. When a throwable is given, the line is
	 * labelled EXCEPTION and carries the throwable's message in place of the message argument, and
	 * the stack trace goes to standard error. Any failure while logging is printed rather than
	 * thrown, so callers in catch and finally blocks are not interrupted.
	 */
	private static void logForDebug(String level, String className,
			String methodName, String message, Throwable t) {
		try {
			// Creating the formatter on each call means no instance is shared, which matters
			// because SimpleDateFormat is not thread-safe.
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if ( t == null )
			{
				System.out.println(new StringBuilder(curDate).append(" : ")
						.append(level).append(" : ")
						.append(className).append(": ")
						.append(methodName).append(" : ")
						.append(message).toString());
			}
			else
			{
				System.out.println(new StringBuilder(curDate).append(" : ")
						.append("EXCEPTION").append(" : ")
						.append(className).append(": ")
						.append(methodName).append(" : ")
						.append(t.getMessage()).toString());	

				t.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	/**
	 * Command-line entry: prints the expected argument form, builds the test from args and runs a
	 * single computeMeasures cycle with an empty parameter table.
	 */
	public static void main(String[] args) {
		String className = "ScrtyFlMdfctnChcksTest";
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava " + className +
				" \"-host\" \"<trgtHost>\" \"-rptName\" \"<reportingName>\" \"-Files_to_be_monitored\" \"<Files_to_be_monitored>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		ScrtyFlMdfctnChcksTest thisObj = new ScrtyFlMdfctnChcksTest(args);
		thisObj.computeMeasures(new Hashtable());
	}
}
