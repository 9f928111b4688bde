/*
 * Collects the paths that a disk space cleanup rule covers: either everything under a start
 * folder, optionally depth-limited, or the entries matching a glob built from a rule containing
 * '*'. Both entry points first turn backslashes into forward slashes with the literal replaceAll
 * helper. They then walk the tree with Files.walkFileTree and return a map whose "files" and
 * "folders" keys hold lists of path strings, upper-cased when isWindows is set. Both keys stay
 * null if the walk throws, and hold empty lists when, for example, the start folder does not
 * exist. All diagnostic output goes through logForDebug, gated by the two debug flags.
 */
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
 * Static helper methods that collect the files and folders matched by the
 * disk space cleanup rules.
 */

public class DiskSpaceTestAutmnClnupHelper {
	/**
	 * Used as the class tag in every debug line and error-file entry written here.
	 */
	private static final String className = "DiskSpaceTestAutmnClnupHelper";
	/**
	 * Prefix that selects glob syntax when the pattern string is given to
	 * FileSystem.getPathMatcher.
	 */
	private static final String CONST_GLOB = "glob:";
	/**
	 * Printed by logForDebug as the level whenever a Throwable is passed, whatever level the
	 * caller gave.
	 */
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Walks the whole tree below startPathStr with no depth limit; the result map has the same
	 * layout as in the overload below.
	 */
	static Map getSubObjectsForDir(String startPathStr, boolean isWindows, DiskSpaceTest diskSpaceTest,
			boolean isDebug_methodEntryExit, boolean isDebug) {
		return getSubObjectsForDir(startPathStr,isWindows,diskSpaceTest, null, isDebug_methodEntryExit, isDebug);
	}
	
	/**
	 * maxDepthValue counts levels below the start folder as Files.walkFileTree does: 0 visits only
	 * the start path itself, 1 adds its direct children, and null means unlimited.
	 */
	static Map getSubObjectsForDir(String startPathStr, boolean isWindows, DiskSpaceTest diskSpaceTest, Integer maxDepthValue,
							boolean isDebug_methodEntryExit, boolean isDebug) {
		String methodName = "getSubObjectsForDir";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder()
							.append("Parameters:- ")
							.append("startPathStr: ")
							.append(startPathStr)
							.append(", ")
							.append("isWindows: ")
							.append(isWindows)
							.append(", ")
							.append("diskSpaceTest: ")
							.append(diskSpaceTest)
							.append(", ")
							.append("isDebug_methodEntryExit: ")
							.append(isDebug_methodEntryExit)
							.append(", ")
							.append("isDebug: ")
							.append(isDebug)
							.toString(), null);
		}

		// Copied into a final local so the anonymous visitor below can read it.
		final boolean isWindowsOS = isWindows;
		Map subObjects = new HashMap();
		// Both keys are set to null up front, so a caller can tell a failed walk (null lists) from
		// a start path that does not exist (empty lists).
		subObjects.put("files", null);
		subObjects.put("folders", null);

		try {
			/* Normalise the path separators: replace '\' by '/' */ 
			startPathStr = replaceAll(startPathStr, "\\" , "/", isDebug_methodEntryExit, isDebug);
			// Paths.get throws InvalidPathException for an illegal path string; the catch below
			// then leaves both lists null.
			Path startPath = Paths.get(startPathStr);
			final List files = new ArrayList();
			final List folders = new ArrayList();
			
			int maxDepth = 0;
			if(maxDepthValue == null) {
				// Integer.MAX_VALUE is the value walkFileTree treats as an unbounded depth.
				maxDepth = Integer.MAX_VALUE;
			}
			else {
				maxDepth = maxDepthValue;
			}
			
			// A missing start path skips the walk, so the map gets empty lists rather than null.
			if (new File(startPathStr).exists()) {
				
				// The empty option set means symbolic links are not followed. With a finite
				// maxDepth, directories lying exactly at that depth go to visitFile instead of
				// preVisitDirectory, and the isDirectory check there keeps them out of both lists;
				// with maxDepth 1, for example, the subfolders of the start folder appear in
				// neither list.
				java.nio.file.Files.walkFileTree(startPath, Collections.emptySet(), maxDepth, new SimpleFileVisitor<Path>() {

							@Override
							public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attrs)
									throws IOException {
								// preVisitDirectory is also called for the start folder itself, so
								// it is the first entry of the folders list.
								if (attrs.isDirectory()) {
									if (isWindowsOS) {
										// On Windows paths are stored upper-cased, so any code
										// comparing against these lists must upper-case its own
										// paths too.
										folders.add(path.toString().toUpperCase());
									} else {
										folders.add(path.toString());
									}
								}
								return FileVisitResult.CONTINUE;
							}

							@Override
							public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
								// Directories passed here at the depth limit are filtered out;
								// only non-directory entries become files.
								if (!attrs.isDirectory()) {
									if (isWindowsOS) {
										files.add(path.toString().toUpperCase());
									} else {
										files.add(path.toString());
									}
								}
								return FileVisitResult.CONTINUE;
							}

							@Override
							public FileVisitResult visitFileFailed(Path path, IOException ioe) throws IOException {
								// Entries that cannot be read, such as those denied access, are
								// skipped and the walk goes on.
								return FileVisitResult.CONTINUE;
							}
						});
			}
			subObjects.put("files", files);
			subObjects.put("folders", folders);
		} catch (Exception e) {
			// In debug mode the exception goes to the console with its stack trace; otherwise only
			// a one-line note naming the rule path goes to the test's error file.
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			} else {
				diskSpaceTest.logToErrorFile("ERROR", new StringBuilder().append(className).append(" : ").append(methodName).toString(),
						new StringBuilder().append("Issue in fetching files and folders for the clean up rule ").append(startPathStr).toString());
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, new StringBuilder().append("subObjects: ").append(subObjects).toString(), null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return subObjects;
	}

	/**
	 * Expands a cleanup rule containing '*' into matching paths. The text before the first '*' is
	 * cut at its last slash, and that prefix is the folder to walk. The whole rule is then matched
	 * as a glob against each visited path. Rules that are null, start with '*' or contain no '*'
	 * return empty lists without touching the disk.
	 */
	static Map getSubObjectsForWildCard(String wildCardPath, boolean isWindows, DiskSpaceTest diskSpaceTest,
			boolean isDebug_methodEntryExit, boolean isDebug) {
		String methodName = "getSubObjectsForWildCard";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					new StringBuilder()
							.append("Parameters:- ")
							.append("wildCardPath: ")
							.append(wildCardPath)
							.append(", ")
							.append("isWindows: ")
							.append(isWindows)
							.append(", ")
							.append("diskSpaceTest: ")
							.append(diskSpaceTest)
							.append(", ")
							.append("isDebug_methodEntryExit: ")
							.append(isDebug_methodEntryExit)
							.append(", ")
							.append("isDebug: ")
							.append(isDebug)
							.toString(), null);
		}

		final boolean isWindowsOS = isWindows;
		Map subObjects = new HashMap();
		subObjects.put("files", null);
		subObjects.put("folders", null);

		try {
			/* Normalise the path separators: replace '\' by '/' */ 
			wildCardPath = replaceAll(wildCardPath, "\\" , "/", isDebug_methodEntryExit, isDebug);
			final List files = new ArrayList();
			final List folders = new ArrayList();

			String pathExcludeWildCard = null;
			String wildCardSegment = null;
			// A leading '*' leaves no fixed folder to walk from, so such rules match nothing.
			if (wildCardPath != null && !(wildCardPath.trim().startsWith("*"))) {
				int stridx = wildCardPath.indexOf("*");
				if (stridx > -1) {
					if (wildCardPath.endsWith("/*")) {
						wildCardPath = new StringBuilder().append(wildCardPath).append("*").toString();
					}

					String tempWildCardPathSegmnt = wildCardPath.substring(0, stridx);
					int lastFrwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("/");
					// Backslashes were already replaced above, so here the forward slash normally
					// decides the cut.
					int lastBckwdSlshIndex = tempWildCardPathSegmnt.lastIndexOf("\\");
					int lastSlashIndex = lastFrwdSlshIndex > lastBckwdSlshIndex ? lastFrwdSlshIndex : lastBckwdSlshIndex;
					if (lastSlashIndex > -1) {
						pathExcludeWildCard = wildCardPath.substring(0, lastSlashIndex + 1);
						wildCardSegment = wildCardPath.substring(lastSlashIndex + 1);
					}

					// Prefix and segment rejoin to the full rule, so the glob is matched against
					// whole paths, not names relative to the walked folder.
					String patternToBeMatched = new StringBuilder().append(CONST_GLOB).append(pathExcludeWildCard).append(wildCardSegment).toString();
					final PathMatcher pathMatcher = FileSystems.getDefault()
										.getPathMatcher(patternToBeMatched);
						
					// A folder prefix that does not exist yields empty lists.
					if (new File(pathExcludeWildCard).exists()) {
						// This walk has no depth limit and uses the default options. Matching runs
						// on the path as walkFileTree produces it, before any upper-casing.
						java.nio.file.Files.walkFileTree(Paths.get(pathExcludeWildCard), new SimpleFileVisitor<Path>() {

								@Override
								public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attrs)
										throws IOException {
									// A matching folder is still descended into, so its contents
									// are listed separately whenever they match too.
									if (pathMatcher.matches(path)) {
										if (isWindowsOS) {
											folders.add(path.toString().toUpperCase());
										} else {
											folders.add(path.toString());
										}
									}
									return FileVisitResult.CONTINUE;
								}

								@Override
								public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
									if (pathMatcher.matches(path)) {
										if (isWindowsOS) {
											files.add(path.toString().toUpperCase());
										} else {
											files.add(path.toString());
										}
									}
									return FileVisitResult.CONTINUE;
								}

								@Override
								public FileVisitResult visitFileFailed(Path path, IOException ioe) throws IOException {
									return FileVisitResult.CONTINUE;
								}
							});
					}
				}
			}
			subObjects.put("files", files);
			subObjects.put("folders", folders);
		} catch (Exception e) {
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			} else {
				diskSpaceTest.logToErrorFile("ERROR", new StringBuilder().append(className).append(" : ").append(methodName).toString(),
						new StringBuilder().append("Issue in fetching files and folders for the clean up rule ").append(wildCardPath).toString());
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, new StringBuilder().append("subObjects: ").append(subObjects).toString(), null);
		}

		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return subObjects;
	}
	
	/**
	 * Replaces every literal occurrence of oldValue, with no regular-expression meaning, by
	 * scanning left to right. For example, mapping '\\' to '/' turns 'C:\a\b' into 'C:/' then 'a/'
	 * then the tail 'b', giving 'C:/a/b'. A null argument or no occurrence returns content
	 * unchanged.
	 */
	private static String replaceAll(String content, String oldValue, String newValue, boolean isDebug_methodEntryExit, boolean isDebug) {
		
		String methodName = "replaceAll";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder()
					.append("content: ").append(content).append(" , ")
					.append("oldValue: ").append(oldValue).append(" , ")
					.append("newValue: ").append(newValue).append(" , ")
					.toString(), null);
		}
		String replacedContent = content;
		
		if(content != null && oldValue != null && newValue != null && content.indexOf(oldValue) > -1) {
			StringBuffer replacedContentBuf = new StringBuffer();
			while(content.indexOf(oldValue) > -1) {
				replacedContentBuf.append(new StringBuilder().append(content.substring(0, content.indexOf(oldValue))).append(newValue).toString());
				// Scanning resumes after the match, so replaced text is never rescanned even if
				// newValue contains oldValue.
				content = content.substring(content.indexOf(oldValue) + oldValue.length(), content.length());
			}
			// Appends whatever follows the last match.
			if(content.length() > 0) {
				replacedContentBuf.append(content);
			}
			replacedContent = replacedContentBuf.toString();
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, 
					new StringBuilder()
					.append("replacedContent: ").append(replacedContent.toString()).toString(), null);
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return replacedContent;
	}
	
	/**
	 * Prints one timestamped line to standard output. When t is given, the level is replaced by
	 * EXCEPTION, the message comes from t instead of message, and the stack trace goes to standard
	 * error.
	 */
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t) {
		try {
				String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
				if(t == null) {
					System.out.println( new StringBuilder()
						.append(curDate).append(" : ")
						.append(level).append(" : ")
						.append(className).append(": ")
						.append(methodName).append(" : ")
						.append(message).toString());
				}
				else {
					System.out.println( new StringBuilder()
							.append(curDate).append(" : ")
							.append(CONST_EXCEPTION).append(" : ")
							.append(className).append(": ")
							.append(methodName).append(" : ")
							.append(t.getMessage()).toString());
					
					t.printStackTrace(System.err);
				}
		}
		catch(Exception e) {
			// Any failure while logging is reported to standard error and never reaches the
			// caller.
			e.printStackTrace(System.err);
		}
	}
}
