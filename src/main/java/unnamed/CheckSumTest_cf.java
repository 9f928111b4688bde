package unnamed;

import com.eg.EgInstallInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.FileSystems;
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
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;

// Reports an MD5 checksum and the text content of every file found under the configured paths.
// Wildcarded paths are resolved with Java 7 NIO, or with apache commons IO below Java 7.
public  class CheckSumTest_cf extends GenericTest {

	// Few constants required for logging messages
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String currntClassName = "CheckSumTest_cf";
	private static final String CONST_GLOB = "glob:";
	private static final String LINEBRKIDFR = "|lnBrk|";

	// Directories / paths given in the configuration, stored in a list
	private ArrayList listOfDirctries = null; 
	private boolean isAboveJRE17 = false;
	private boolean isWindows = true;

	public CheckSumTest_cf(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		String givenDirctries = getValueForParam("Directory_path"); //Single Directory path value or comma separated Multiple Directory path values

		// The literal values "null" and "none", in any case, mean that no path is configured, and
		// listOfDirctries then stays null.
		if(givenDirctries != null && givenDirctries.length() > 0 && ((!givenDirctries.equalsIgnoreCase ("null")) && (!givenDirctries.equalsIgnoreCase ("none")))){

			//ArrayList for storing multiple directories given as CSV
			listOfDirctries = new ArrayList();
			givenDirctries = givenDirctries.trim();
			StringTokenizer stoken = new StringTokenizer(givenDirctries, ",");
			while(stoken.hasMoreTokens()){

				String tokFolder = stoken.nextToken();
				// StringTokenizer never returns empty tokens, so consecutive commas are ignored. A
				// token made only of spaces becomes "" after trimming and is still added; it is
				// rejected later by getLstOfFlsforCrntDirctry.
				if(tokFolder == null || tokFolder.length() == 0){
					continue;
				}
				tokFolder = tokFolder.trim();
				listOfDirctries.add(tokFolder);
			}
		}

		// To check whether JRE is 1.7 or above. Below 1.7 the apache commons IO wildcard filter is used
		String javaVersion = System.getProperty("java.version");
		// This is a plain string comparison, not a numeric one: "1.8.0_x" and "11.0.2" both
		// compare at or above "1.7", while "1.6.0" compares below it.
		if(javaVersion.compareTo("1.7") >= 0){
			isAboveJRE17 = true;
		}
		else{
			isAboveJRE17 = false;
		}

	}

	private String getOSName(){
		String methodName = "getOSName";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		String OSName = null;
		try{
			if(!meAgentless) {
				OSName = System.getProperties().getProperty("os.name");
			}
			if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "OSName: " + OSName, null);}
		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return OSName;
	}

	/**
	 * Adds a measure (checksum and content) for every file found under the configured paths.
	 * @param params test parameters
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		String methodName = "computeMeasures";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}

		try{
			
			// Verifying whether the OS name is Windows or not
			String osName = getOSName();
			if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "osName : " + osName, null);}
			if((osName != null) && osName.toUpperCase().indexOf("WINDOWS")>-1){
				isWindows = true;
			}
			else{
				isWindows = false;
			}
			if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "isWindows : " + isWindows, null);}
			if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "isAboveJRE17 : " + isAboveJRE17, null);}

			// Without the agent (meAgentless) and without any configured paths, nothing is
			// measured. In that case getOSName also returns null, and isWindows is false.
			if(!meAgentless && listOfDirctries != null) {

				if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listOfDirctries : " + listOfDirctries, null);}

				// Fetching all the files in each of the directories whether it is having wildcard support or not
				for(int incr=0;incr<listOfDirctries.size();incr++){
					String crntDirctry = listOfDirctries.get(incr).toString();
					if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDirctry : " + crntDirctry, null);}
					// Get the list of file for each of the folder given, whether it is a single path ,folder path, or wildcarded path
					ArrayList listofFlsCrnDrctry = getLstOfFlsforCrntDirctry(crntDirctry);
					if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listofFlsCrnDrctry : " + listofFlsCrnDrctry, null);}

					if(listofFlsCrnDrctry != null){
						for(int inc=0;inc<listofFlsCrnDrctry.size();inc++){
							String crntDescriptor = listofFlsCrnDrctry.get(inc).toString();
							if( ((crntDescriptor != null) && (crntDescriptor.length() > 0) )){
								String fileContent = getContentFrmFile(crntDescriptor);
								String checkSumValue = getcheckSumValforCrntFle(crntDescriptor);
								// A measure is added only when both the content and the checksum
								// could be produced, so a file that cannot be read yields no
								// measure rather than a partial one.
								if(crntDescriptor != null && ((fileContent != null) && (checkSumValue != null))) {
									ArrayList measureList = new ArrayList();
									measureList.add(checkSumValue);
									measureList.add(fileContent);
									if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDescriptor: " + crntDescriptor + " , "+ "measurelist: " + measureList, null);}
									// Each file becomes one measure named by its path, with the
									// checksum first and the content second; that order must match
									// the column order the measure consumer expects.
									addNewMeasure(crntDescriptor, measureList);
								}
							}
						}
					}
				}
			}

		}

		catch(Exception e){
			// Any failure escaping the per-file handling marks the test as having a configuration
			// error.
			configError = true;
			String res = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", currntClassName, res);
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
	}

	// This method shall return list of files for each directory by considering the single file path, folder path, wildcarded path
	private ArrayList getLstOfFlsforCrntDirctry(String crntDirectory){

		String methodName = "getLstOfFlsforCrntDirctry";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDirectory : " + crntDirectory, null);}
		ArrayList listOfFilesInCrtDrctry = null;

		try{

			// Each path is treated in one of three ways: a path with "*" is matched by wildcard,
			// an existing file is taken as is, and an existing directory is listed one level deep.
			// A path that exists as neither gives null, which computeMeasures skips.
			if(!((crntDirectory == null) || "".equals(crntDirectory) )){

				// Verifying the current directory / path whether it is containing wildcards or not
				int wildCardIndex = crntDirectory.indexOf("*");
				if(wildCardIndex > -1){

					// Below JRE 1.7 the apache commons IO wildcard filter is used
					if(isAboveJRE17){
						listOfFilesInCrtDrctry = getLstofFilesWithWildcardHighVrsn(crntDirectory); // Get the list of file for each of the folder given, path includes wildcard, above JRE v1.7
					}
					else{
						listOfFilesInCrtDrctry = getLstofFilesWithWildCardLwVrsn(crntDirectory); // Get the list of file for each of the folder given, path includes wildcard, v1.6 or below
					}
				}
				else{
					File file = new File(crntDirectory);
					if(file.isFile()){ // when single file path is given
						listOfFilesInCrtDrctry = new ArrayList();
						listOfFilesInCrtDrctry.add(crntDirectory);
					}
					else if(file.isDirectory()){ // when a directory path is given
						if(isAboveJRE17){
							listOfFilesInCrtDrctry = getLstofFilesfrHighVrsn(crntDirectory); // Get the list of file for each of the folder given, above JRE v1.7
						}
						else{
							listOfFilesInCrtDrctry = getLstofFilesfrLwVrsn(crntDirectory); // Get the list of file for each of the folder given, v1.6 or below
						}
					}				
				}
			}
		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}	
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listOfFilesinCrntDrctry : " + listOfFilesInCrtDrctry, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return listOfFilesInCrtDrctry;

	}

	// Get the list of file for each of the folder given, path includes wildcard, above JRE v1.7
	private ArrayList getLstofFilesWithWildcardHighVrsn(String crntDirctryPath){

		String methodName = "getLstofFilesWithWildcardHighVrsn";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDirctryPath : " + crntDirctryPath, null);}
		final ArrayList listOfFilesinCrntDrctry = new ArrayList();

		try{

			// Backslashes become forward slashes because a backslash is an escape character in
			// glob syntax; the slash scan below therefore only ever finds forward slashes on this
			// path.
			crntDirctryPath = replaceAll(crntDirctryPath, "\\", "/");

			String pathExcludeWildCard = null;
			String wildCardSegment = null;

			// The list stays empty when a wildcard exists at the starting of the given path
			if((crntDirctryPath != null) && !crntDirctryPath.trim().startsWith("*")){

				// Below lines of code are to extract the path excluding wildcards from the given path containing wildcards
				int starIndex = crntDirctryPath.indexOf("*");
				if(starIndex > -1){
					String tempWildCardPathSegmnt = crntDirctryPath.substring(0, starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					int lastSlashIndex = lastFrwdSlshIndex>lastBckwdSlshIndex?lastFrwdSlshIndex:lastBckwdSlshIndex; // Condition applies when either fwd or back slash is used
					// When the part before the first "*" has no slash, pathExcludeWildCard stays
					// null and the glob and directory below are built from "null"; the resulting
					// exception is caught below and an empty list is returned.
					if(lastSlashIndex > -1){
						pathExcludeWildCard = crntDirctryPath.substring(0, lastSlashIndex + 1);
						wildCardSegment = crntDirctryPath.substring(lastSlashIndex + 1);
					}

					// visitFile receives a java.nio.file.Path, so a java.nio.file.PathMatcher with a glob pattern is used
					String patternToBeMatched = CONST_GLOB + pathExcludeWildCard + wildCardSegment;
					final PathMatcher pathMatcher = FileSystems.getDefault().getPathMatcher(patternToBeMatched);

					File directory = new File(pathExcludeWildCard);
					if(directory.exists()){

						Files.walkFileTree(Paths.get(pathExcludeWildCard), new SimpleFileVisitor<Path>(){

							@Override
							public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException{
								if(pathMatcher.matches(path)){
									// Upper-casing on Windows makes every descriptor the same
									// regardless of how the file name is cased on disk. The same
									// rule is applied in all four listing methods, so the measure
									// names stay consistent whichever branch is taken.
									if(isWindows){ // Condition added for windows, as windows file system is case-insensitive
										listOfFilesinCrntDrctry.add(path.toString().toUpperCase());
									}
									else{
										listOfFilesinCrntDrctry.add(path.toString());
									}
								}
								return FileVisitResult.CONTINUE;
							}
							@Override
							public FileVisitResult visitFileFailed(Path path, IOException ioe) throws IOException{

								return FileVisitResult.CONTINUE;
							}

						});

					}
				}
			}

		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listOfFilesinCrntDrctry : " + listOfFilesinCrntDrctry, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return listOfFilesinCrntDrctry;
	}

	// Get the list of file for each of the folder given, path includes wildcard, v1.6 or below
	private ArrayList getLstofFilesWithWildCardLwVrsn(String crntDirctryPath){

		String methodName = "getLstofFilesWithWildCardLwVrsn";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDirctryPath : " + crntDirctryPath, null);}
		ArrayList listOfFilesinCrntDrctry = new ArrayList();

		try{
			if(crntDirctryPath != null){

				// Below lines of code are to extract the path excluding wildcards from the given path containing wildcards
				int starIndex = crntDirctryPath.indexOf("*");
				if(starIndex > -1){
					String tempWildCardPathSegmnt = crntDirctryPath.substring(0, starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					int lastSlashIndex = lastFrwdSlshIndex>lastBckwdSlshIndex?lastFrwdSlshIndex:lastBckwdSlshIndex; // Condition applies when either fwd or back slash is used
					// With no slash before the first "*", nothing is listed and the list stays
					// empty.
					if(lastSlashIndex > -1){
						String pathExcludeWildCard = crntDirctryPath.substring(0, lastSlashIndex + 1);
						String wildCardSegment = crntDirctryPath.substring(lastSlashIndex + 1);

						// Using Wildcardfilefilter of apache commons io Tool
						File directory = new File(pathExcludeWildCard);
						File[] wildCardMtchdFlsFldrs = null;
						// Matching is case-insensitive on Windows and case-sensitive elsewhere,
						// following the file system's own behaviour.
						if(isWindows){ // Condition added for windows, as windows file system is case-insensitive
							wildCardMtchdFlsFldrs = directory.listFiles(new WildcardFileFilter(wildCardSegment,IOCase.INSENSITIVE));
						}
						else{
							wildCardMtchdFlsFldrs = directory.listFiles(new WildcardFileFilter(wildCardSegment,IOCase.SENSITIVE));
						}
						// listFiles returns null when the base is not a directory or cannot be
						// read; in that case the list stays empty.
						if(wildCardMtchdFlsFldrs != null){

							for(int incr=0; incr<wildCardMtchdFlsFldrs.length;incr++){

								File curWildCardMtchdFlFldr = wildCardMtchdFlsFldrs[incr];
								if(curWildCardMtchdFlFldr.isFile()){

									if(isWindows){ // Condition added for windows, as windows file system is case-insensitive
										listOfFilesinCrntDrctry.add(curWildCardMtchdFlFldr.getAbsolutePath().toUpperCase());
									}
									else{
										listOfFilesinCrntDrctry.add(curWildCardMtchdFlFldr.getAbsolutePath());
									}

								}

							}

						}

					}

				}

			}

		}

		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listOfFilesinCrntDrctry : " + listOfFilesinCrntDrctry, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return listOfFilesinCrntDrctry;
	}

	// Get the list of file for each of the folder given, above JRE v1.7
	private ArrayList getLstofFilesfrHighVrsn(String crntDirctryPath){

		String methodName = "getLstofFilesfrHighVrsn";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDirctryPath : " + crntDirctryPath, null);}
		final ArrayList listOfFilesinCrntDrctry = new ArrayList();

		try{

			crntDirctryPath = replaceAll(crntDirctryPath, "\\", "/");
			Path startPath = Paths.get(crntDirctryPath);
			int maxDepth = 1;
			File directory = new File(crntDirctryPath);
			if(directory.exists()){

				// maxDepth 1 visits only the direct entries of the start directory. Subdirectories
				// at that depth are passed to visitFile rather than entered, which is why they are
				// filtered out here.
				Files.walkFileTree(startPath, Collections.emptySet(), maxDepth, new SimpleFileVisitor<Path>(){

					@Override
					public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException{
						if(!attrs.isDirectory()){
							if(isWindows){ // Condition added for windows, as windows file system is case-insensitive
								listOfFilesinCrntDrctry.add(path.toString().toUpperCase());
							}
							else{
								listOfFilesinCrntDrctry.add(path.toString());
							}
						}
						return FileVisitResult.CONTINUE;
					}
					@Override
					public FileVisitResult visitFileFailed(Path path, IOException ioe) throws IOException{

						return FileVisitResult.CONTINUE;
					}

				});

			}

		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listOfFilesinCrntDrctry : " + listOfFilesinCrntDrctry, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return listOfFilesinCrntDrctry;
	}

	// Get the list of file for each of the folder given, v1.6 or below
	private ArrayList getLstofFilesfrLwVrsn(String crntDirctryPath){

		String methodName = "getLstofFilesfrLwVrsn";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntDirctryPath : " + crntDirctryPath, null);}
		ArrayList listOfFilesinCrntDrctry = new ArrayList();

		try{
			if(!((crntDirctryPath == null) || "".equals(crntDirctryPath) )){
				File directory = new File(crntDirctryPath);
				File[] subObjectsForDir = directory.listFiles(); // To fetch the list of objects in the folder
				if(subObjectsForDir != null && subObjectsForDir.length > 0){
					for(int incr = 0; incr < subObjectsForDir.length; incr++){
						File curSubObj = subObjectsForDir[incr];
						if(curSubObj != null && curSubObj.isFile()){
							if(isWindows){ // Condition added for windows, as windows file system is case-insensitive
								listOfFilesinCrntDrctry.add(curSubObj.getAbsolutePath().toUpperCase());
							}
							else{
								listOfFilesinCrntDrctry.add(curSubObj.getAbsolutePath());
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "listOfFilesinCrntDrctry : " + listOfFilesinCrntDrctry, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return listOfFilesinCrntDrctry;
	}

	// This method shall read the content from the file given; binary files are reported as "-"
	private String getContentFrmFile(String crntFile){
		String methodName = "getContentFrmFile";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntFile : " + crntFile, null);}
		FileInputStream fileIpStream = null;
		BufferedReader bufferReader = null;
		String fileContent = null;
		StringBuffer tmpFileData = null;
		try{
			File filePath = new File(crntFile);
			fileIpStream = new FileInputStream(filePath);
			// A separate FileReader does the actual reading and uses the platform default charset.
			// The FileInputStream opened above is only closed, never read.
			FileReader fileReader = new FileReader(filePath);
			bufferReader = new BufferedReader(fileReader);
			boolean isBinary = false;

			// Checking given file whether binary or ascii
			isBinary = checkGivenfileisBinary(crntFile);
			if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "isBinary : " + isBinary, null);}
			if(!isBinary){
				tmpFileData = new StringBuffer();
				String tmpVal = null;
				while((tmpVal = bufferReader.readLine()) != null){

					// Angle brackets are escaped, without the trailing semicolon, before the
					// content is reported. Tabs are removed, and lines that are blank after
					// trimming are dropped.
					tmpVal = tmpVal.replace(">", "&gt");
					tmpVal = tmpVal.replace("<", "&lt");
					tmpVal = tmpVal.replace("\t", "");
					if("".equalsIgnoreCase(tmpVal.trim())){
						continue;
					}
					tmpFileData.append(tmpVal.trim());
					// Lines are joined with the marker rather than a newline. The final marker is
					// removed after the loop, so "a\nb\n" is reported as "a|lnBrk|b".
					tmpFileData.append(LINEBRKIDFR);
				}
			}
			else{
				tmpFileData = new StringBuffer();
				tmpFileData.append("-");
			}

		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		finally{
			try{
				if(fileIpStream != null) {
					fileIpStream.close();
				}
				if(bufferReader != null){
					bufferReader.close();
				}
			}
			catch(Exception e){
				if( isDebug ){
					logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
				}else{
					e.printStackTrace() ;
				}
			}
		}

		// tmpFileData stays null if opening the file fails. The content is then null and
		// computeMeasures skips the file.
		if(tmpFileData != null){

			fileContent = tmpFileData.toString();
			if(fileContent.endsWith(LINEBRKIDFR)){
				fileContent = fileContent.substring(0, ((fileContent.length())-LINEBRKIDFR.length()));
			}
		}   
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "fileContent : " + fileContent, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return fileContent;
	}

	// This method would read the file and store as bytes for generating checksum value
	private String getcheckSumValforCrntFle(String crntFile){

		String methodName = "getcheckSumValforCrntFle";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "crntFile : " + crntFile, null);}
		FileInputStream fileIpStream = null;
		String checkSumValue = null;
		try{

			File filePath = new File(crntFile);
			MessageDigest msgDigst = MessageDigest.getInstance("MD5");

			fileIpStream = new FileInputStream(filePath);

			// filePath.length() is 0 for an empty file, giving a zero-length buffer; read then
			// returns 0, the loop ends at once and the digest is that of no input. Files over 4 MB
			// are read in 4 MB chunks, smaller files in a single read.
			int buffsize = (int)Math.min(filePath.length(), 4194304L); // Read buffer capped at 4 MB
			byte[] dataBytes = new byte[buffsize];
			int nread = 0;
			while( (nread = fileIpStream.read(dataBytes)) >0 ){
				msgDigst.update(dataBytes, 0, nread);
			}
			byte[] mdbytes = msgDigst.digest();
			StringBuffer checkSumValSb = new StringBuffer();

			for(int i=0; i<mdbytes.length; i++){
				// Adding 0x100 forces a three-digit hex value so substring(1) keeps two digits
				// with a leading zero, e.g. byte 0x0A gives 0x10A -> "10a" -> "0a"; the MD5 result
				// is therefore always 32 lowercase hex characters.
				checkSumValSb.append(Integer.toString( (mdbytes[i] & 0xff) + 0x100, 16).substring(1));
			}

			checkSumValue = checkSumValSb.toString();

		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		finally{
			try{
				if(fileIpStream != null) {
					fileIpStream.close();
				}
			}
			catch(Exception e){
				if( isDebug ){
					logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
				}else{
					e.printStackTrace() ;
				}
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "checkSumValue : " + checkSumValue, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return checkSumValue;
	}

	// Checking given file whether binary or ascii; a file containing a zero byte is treated as binary
	private boolean checkGivenfileisBinary( String filePath ){

		String methodName = "checkGivenfileisBinary";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "filePath : " + filePath, null);}
		boolean isBinary = false;

		try{
			File file = new File(filePath);
			byte[] bytes = null;  
			bytes = Files.readAllBytes(file.toPath());
			int intVal = 0;
			for(byte byt:bytes){

				// Each byte is formatted as hex and compared with "00", so the first zero byte
				// marks the file as binary. An empty file counts as text.
				String tmpVal = String.format("%02X ", byt);
				intVal++;
				if("00".equalsIgnoreCase(tmpVal.trim())){
					isBinary = true;
					break;
				}

			}
		}
		catch(Exception e){
			isBinary = true;
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "isBinary : " + isBinary, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return isBinary;
	}

	private static String replaceAll(String inputValue, String oldValue, String newValue){

		String methodName = "replaceAll";
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "inputValue : " + inputValue, null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "oldValue : " + oldValue, null);}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "newValue : " + newValue, null);}
		String replacedContent = null;

		try{

			// null is returned when any of the values is null
			if((inputValue != null) && (oldValue != null) && (newValue != null)){
				if(inputValue.indexOf(oldValue) > -1){

					StringBuffer replacedContentBuf = new StringBuffer();
					// This is literal substring replacement with no regex, so a backslash needs no
					// escaping. Example: "a\\b\\c" gives "a/b/c". If oldValue were empty, this
					// loop would never end.
					while(inputValue.indexOf(oldValue) > -1){
						replacedContentBuf.append(inputValue.substring(0, inputValue.indexOf(oldValue)) + newValue);
						inputValue = inputValue.substring(inputValue.indexOf(oldValue)+oldValue.length(), inputValue.length());
					}
					if(inputValue.length() > 0){
						replacedContentBuf.append(inputValue);
					}
					replacedContent = replacedContentBuf.toString();
				}
				else{
					replacedContent = inputValue;
				}
			}

		}
		catch(Exception e){
			if( isDebug ){
				logForDebug( CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e );
			}else{
				e.printStackTrace() ;
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, currntClassName, methodName, "replacedContent : " + replacedContent, null);}
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",null);}
		return replacedContent;
	}

	// This method would be used to log messages using SysOut, SysErr etc...
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {

		try{
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(t == null) {
				System.out.println(curDate + " : " + level + " : " +className + ": " + methodName + " : " + message);
			} else {
				System.out.println(curDate + " : " + level + " : " +className + ": " + methodName + " : " +t.getMessage()) ;
				t.printStackTrace(System.err) ;
			}
		}
		catch(Exception e){
			e.printStackTrace(System.err) ;
		}
	}

	// main method written for testing purposes
	public static void main(String[] args){
		CheckSumTest_cf thisObj = new CheckSumTest_cf(args);
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava CheckSumTest_cf \"-Directory_path\" \"<Directory_path>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		// The debug flags are read only after the constructor has run, so the constructor itself
		// never logs under these flags.
		isDebug = Boolean.valueOf(thisObj.getValueForParam("isDebug"));
		isDebug_methodEntryExit = Boolean.valueOf(thisObj.getValueForParam("isDebug_methodEntryExit"));
		thisObj.computeMeasures(new Hashtable());
	}

}
