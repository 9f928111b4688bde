package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that list files and folders for cleanup rules. Each lookup returns a map with
 * keys "files" and "folders". Both keys map to null if the lookup throws, and to lists, possibly
 * empty, otherwise.
 */
public class WVDDiskSpaceTestAutmnClnupHelper {
	private static final String className = "WVDDiskSpaceTestAutmnClnupHelper";
	private static final String CONST_GLOB = "glob:";
	private static final String CONST_EXCEPTION ="EXCEPTION";
	private static final String CONST_DEBUG ="DEBUG";

	/**
	 * Gets the files and folders for the path
	 * 
	 * @param startPathStr
	 * @param isWindows
	 * @param wvdDiskSpaceTest
	 */
	static Map getSubObjectsForDir(String startPathStr,boolean isWindows,WVDDiskSpaceTest wvdDiskSpaceTest, boolean isDebug_methodEntryExit, boolean isDebug) {
		// A null depth means no limit on how deep the walk goes.
		return getSubObjectsForDir(startPathStr, isWindows, wvdDiskSpaceTest, null, isDebug_methodEntryExit, isDebug);
	}

	/**
	 * Gets the files and folders for the path
	 * 
	 * @param startPathStr
	 * @param isWindows
	 * @param wvdDiskSpaceTest
	 * @param maxDpth
	 * @param isDebug_methodEntryExit 
	 * @param isDebug 
	 */
	static Map getSubObjectsForDir(String startPathStr,boolean isWindows,WVDDiskSpaceTest wvdDiskSpaceTest,final Integer maxDpth, boolean isDebug_methodEntryExit, boolean isDebug) {

		String methodName = "getSubObjectsForDir";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,className,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG,className,methodName,"Parameters:- startPathStr: "+startPathStr+", isWindows: "+isWindows+", WVDdiskSpaceTest: "+
					wvdDiskSpaceTest+", isDebug_methodEntryExit: "+isDebug_methodEntryExit+", isDebug: "+isDebug,null);
		}
		final boolean isWindowsOS = isWindows;

		// Both keys are put in up front so callers always find them, even when the walk fails part
		// way.
		final Map subObjects = new HashMap();
		subObjects.put("files",null);
		subObjects.put("folders",null);
		try {
			// Backslashes become forward slashes before the path is used.
			startPathStr = replaceAll(startPathStr, "\\", "/", isDebug_methodEntryExit, isDebug);
			// Find the path file or directory that needs to be traversed
			final Path startPath = Paths.get(startPathStr);
			// Create empty list
			final List files = new ArrayList();
			final List folders = new ArrayList();

			int maxDepth = 0;
			if(maxDpth == null){
				// No depth limit
				maxDepth = Integer.MAX_VALUE;
			} else {
				// To traverse the specified number of depth
				// For example: maxDepth. 1 goes to the sub folder level There after 0 denotes recursion ends
				maxDepth = maxDpth.intValue();
			}

			// A missing start path is not an error; the walk is skipped and both lists come back
			// empty.
			if((new File(startPathStr)).exists()){
				// No visit options are passed, so symbolic links are not followed. A depth of 0
				// visits only the start path itself, which then reaches visitFile rather than
				// preVisitDirectory.
				Files.walkFileTree(startPath,Collections.emptySet(),maxDepth,new SimpleFileVisitor<Path>() {

					// This method is called for when the visitor is initially on any folder.
					public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attributes) throws IOException {
						// On Windows, paths are upper-cased so later comparisons ignore case;
						// elsewhere, case is kept.
						if(attributes.isDirectory()){
							if(isWindowsOS){
								folders.add(path.toString().toUpperCase());
							}
							else{
								folders.add(path.toString());
							}
						}
						return FileVisitResult.CONTINUE;
					}

					// This method is called for any files or sub folder on any level.
					public FileVisitResult visitFile(Path path, BasicFileAttributes attributes) throws IOException {
						// Directories cut off at maxDepth reach visitFile too, so this check keeps
						// them out of the file list.
						if (!attributes.isDirectory()) {
							if(isWindowsOS){
								files.add(path.toString().toUpperCase());
							}
							else{
								files.add(path.toString());
							}
						}
						return FileVisitResult.CONTINUE;
					}

					// Skip entries that cannot be accessed instead of aborting the walk
					public FileVisitResult visitFileFailed(Path path, IOException exc) throws IOException {
						return FileVisitResult.CONTINUE;
					}
				});
			}

			subObjects.put("files",files);
			subObjects.put("folders",folders);

		} catch(Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
			}
			else{
				// Without debug, the error goes to the test's error file, and the map keeps its
				// null lists.
				wvdDiskSpaceTest.logToErrorFile("ERROR",className+" : "+methodName,"Issue in fetching files and folders for the clean up rule "+startPathStr);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG,className,methodName,"subObjects: "+subObjects,null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,className,methodName,"Exited",null);
		}
		return subObjects;
	}

	/**
	 * Gets the files and folders for the path as wildcard pattern
	 * 
	 * @param wildCardPath
	 * @param isWindows
	 * @param wvdDiskSpaceTest
	 * @param isDebug_methodEntryExit 
	 * @param isDebug 
	 */
	static Map getSubObjectsForWildCard(String wildCardPath,boolean isWindows,WVDDiskSpaceTest wvdDiskSpaceTest, boolean isDebug_methodEntryExit, boolean isDebug) {

		String methodName = "getSubObjectsForWildCard";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,className,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG,className,methodName,"Parameters:- wildCardPath: "+wildCardPath+", isWindows: "+isWindows+", WVDdiskSpaceTest: "+
					wvdDiskSpaceTest+", isDebug_methodEntryExit: "+isDebug_methodEntryExit+", isDebug: "+isDebug,null);
		}
		final boolean isWindowsOS = isWindows;

		final Map subObjects = new HashMap();
		subObjects.put("files",null);
		subObjects.put("folders",null);
		try {
			wildCardPath = replaceAll(wildCardPath, "\\", "/", isDebug_methodEntryExit, isDebug);

			// Create empty list
			final List files = new ArrayList();
			final List folders = new ArrayList();

			String pathExcludeWildCard = null;
			String wildCardSegment = null;

			// A pattern that starts with "*" has no fixed base folder to walk from, so it yields
			// empty lists. A null path does too.
			if(wildCardPath != null && !wildCardPath.trim().startsWith("*")){

				int starIndex = wildCardPath.indexOf("*");
				if(starIndex >-1){

					if(wildCardPath.endsWith("/*")){
						wildCardPath = wildCardPath + "*";
					}

					String tempWildCardPathSegmnt = wildCardPath.substring(0,starIndex);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");

					// After the earlier replaceAll no backslash remains, so the forward slash
					// index decides.
					int lastSlashIndex = (lastFrwdSlshIndex >  lastBckwdSlshIndex)?lastFrwdSlshIndex:( lastBckwdSlshIndex);
					if(lastSlashIndex > -1){
						pathExcludeWildCard = wildCardPath.substring(0,lastSlashIndex+1);
						wildCardSegment = wildCardPath.substring(lastSlashIndex+1);
					}
					// If no slash comes before the "*", both parts stay null and the pattern reads
					// "glob:nullnull". The File built from a null base then throws
					// NullPointerException, which the catch below handles.
					String patternToBeMatched = CONST_GLOB+pathExcludeWildCard+wildCardSegment;

					final PathMatcher pathMatcher = FileSystems.getDefault().getPathMatcher(patternToBeMatched);

					if((new File(pathExcludeWildCard)).exists()){
						Files.walkFileTree(Paths.get(pathExcludeWildCard),
								new SimpleFileVisitor<Path>() {

							// This method is called for when the visitor is initially on any folder.
							public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attributes) throws IOException {
								// Path matcher if the pattern is matched means the path is added to list
								if (pathMatcher.matches(path)){
									if(isWindowsOS){
										folders.add(path.toString().toUpperCase());
									}
									else{
										folders.add(path.toString());
									}
								}
								return FileVisitResult.CONTINUE;
							}

							// This method is called for any files or sub folder on any level.
							public FileVisitResult visitFile(Path path, BasicFileAttributes attributes) throws IOException {
								// Path matcher if the pattern is matched means the path is added to list
								if (pathMatcher.matches(path) ){
									if(isWindowsOS){
										files.add(path.toString().toUpperCase());
									}
									else{
										files.add(path.toString());
									}
								}
								return FileVisitResult.CONTINUE;
							}

							// Skip entries that cannot be accessed instead of aborting the walk
							public FileVisitResult visitFileFailed(Path path, IOException exc) throws IOException {
								return FileVisitResult.CONTINUE;
							}
						});
					}
				}
			}

			subObjects.put("files",files);
			subObjects.put("folders",folders);

		} catch(Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION,className,methodName,e.getMessage(),e);
			}
			else{
				wvdDiskSpaceTest.logToErrorFile("ERROR",className+" : "+methodName,"Issue in fetching files and folders for the clean up rule "+wildCardPath);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG,className,methodName,"subObjects: "+subObjects,null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,className,methodName,"Exited",null);
		}
		return subObjects;
	}

	/**
	 * Find and replaces all occurrences
	 * @param content
	 * @param oldValue
	 * @param newValue
	 * @param isDebug_methodEntryExit 
	 * @param isDebug 
	 * @return
	 */
	private static String replaceAll(String content, String oldValue, String newValue, boolean isDebug_methodEntryExit, boolean isDebug){
		String methodName = "replaceAll";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,className,methodName,"Entered",null);
		}
		if(isDebug){
			logForDebug(CONST_DEBUG,className,methodName,"content: "+content+" , "+
					"oldValue: "+oldValue+" , "+"newValue: "+newValue+" , ",null);
		}
		String replacedContent = content;
		if(content != null && oldValue != null && newValue != null && content.indexOf(oldValue) >  -1) {
			StringBuffer replacedContentBuf = new StringBuffer();
			while(content.indexOf(oldValue)>-1) {
				// Each pass copies the text before the next match plus newValue, then drops
				// everything up to the end of that match. For example, "a\b\c" becomes "a/b/c".
				String temp = content.substring(0,content.indexOf(oldValue)+(oldValue.length()));
				temp = temp.substring(0,temp.indexOf(oldValue))+newValue;
				replacedContentBuf.append(temp);
				content = content.substring((content.indexOf(oldValue)+oldValue.length()),content.length());
			}
			// Appends whatever follows the last match.
			if(content.length() >0)
				replacedContentBuf.append(content);
			replacedContent = replacedContentBuf.toString();
		}
		if(isDebug){
			// A null content reaches this point unchanged and would throw here when debug is on.
			logForDebug(CONST_DEBUG,className,methodName,"replacedContent: "+replacedContent.toString(),null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG,className,methodName,"Exited",null);
		}
		return replacedContent;
	}

	/**
	 * Log debug messages to console
	 * @param level
	 * @param className
	 * @param methodName
	 * @param message
	 * @param t
	 */
	private static void logForDebug(String level,String className,String methodName,String message,Throwable t) {
		try{
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String curDate = dateFormatter.format(new Date());
			if (t==null){
				System.out.println(curDate + " : " + level + " : " + className + ": " + methodName + " : " + message);
			}else{
				System.out.println(curDate + " : " + CONST_EXCEPTION + " : " + className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			}
		}catch (Exception e){
			e.printStackTrace(System.err);
		}
	}

}
