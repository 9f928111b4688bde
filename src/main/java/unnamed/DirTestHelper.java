/*
 * Walks a directory with Files.walkFileTree and returns seven entries in a fixed order: total
 * bytes, file count, directory count, modified-file count, modified paths, small-file count and
 * small paths, with each path followed by '@#@'. The counters are final AtomicLong and
 * StringBuffer locals so that the anonymous visitor can update them.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

public class DirTestHelper {
	
	public ArrayList getDirectoryDetails(String directoryName,boolean subDirFlag,long lastModTime, long minFileSize) throws IOException
	{
	    Path directory = Paths.get(directoryName);
	    
	    final AtomicLong size = new AtomicLong(0);
	    final AtomicLong noOfFiles = new AtomicLong(0);
	    final AtomicLong noOfFailedFiles = new AtomicLong(0);
	    final AtomicLong noOfSubDir = new AtomicLong(0);
	    
	    final AtomicLong noOfFilesModified = new AtomicLong(0);
	    final AtomicLong noOfMinFiles = new AtomicLong(0);
	    
	    final StringBuffer fileDetails = new StringBuffer();
	    final StringBuffer minFileDetails = new StringBuffer();

		ArrayList arrLst = new ArrayList();

	    try{
	    	// At depth 1 only the root's direct children are visited, and entries at that depth,
	    	// directories included, reach visitFile rather than preVisitDirectory; this is why
	    	// directory counting is split between the two callbacks.
	    	int maxDepth=1;
			if(subDirFlag == true) {
				maxDepth=Integer.MAX_VALUE;
			}
	    	
	    	Files.walkFileTree(directory, Collections.<FileVisitOption>emptySet(), maxDepth, new SimpleFileVisitor<Path>() {

				@Override
	    		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
					// The root is counted too, which DirTest subtracts.
					if(subDirFlag == true) {
						noOfSubDir.addAndGet(1);        					
					}
					return FileVisitResult.CONTINUE;
	    	    }

	            @Override
	            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

	                // Every entry that reaches this callback adds its size, including directories
	                // in the non-recursive walk. A minFileSize of -1 matches nothing, since sizes
	                // are never negative.
	                size.addAndGet(attrs.size());
	                
	                if (attrs.size() <= minFileSize) {
	                	noOfMinFiles.addAndGet(1);
	                	minFileDetails.append(file.toString()+"@#@");
	                }
	                
	                if(subDirFlag != true) {
	                	if (attrs.isDirectory()) {
	        				noOfSubDir.addAndGet(1);        					
	        			}
	                }

	                // Modified means a last-modified time strictly after lastModTime, in
	                // milliseconds.
	                if(attrs.isDirectory() != true) {
	                	noOfFiles.addAndGet(1);
	                	if(attrs.lastModifiedTime().toMillis() > lastModTime) {
	                		fileDetails.append(file.toString()+"@#@");
		    				noOfFilesModified.addAndGet(1);        					
		    			}
	                }

	                return FileVisitResult.CONTINUE;
	            }

				@Override
				public FileVisitResult visitFileFailed(Path file, IOException exc)
						throws IOException {
					System.out.println("[DirTestHelper] skipped: " + file +"; exception = "+exc);
					noOfFailedFiles.addAndGet(1); 
					return FileVisitResult.CONTINUE;
				}
	        });
	    	
	    	String modFileNamesStr = fileDetails.toString();
	    	String minFileNamesStr = minFileDetails.toString();
	    	arrLst.add( new Long(size.get()) );
	    	arrLst.add( new Long(noOfFiles.get()) );
	    	arrLst.add( new Long(noOfSubDir.get()) );
	    	arrLst.add( new Long(noOfFilesModified.get()) );
	    	arrLst.add( modFileNamesStr );
	    	arrLst.add( new Long(noOfMinFiles.get()) );
	    	arrLst.add( minFileNamesStr );

	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
		
        return arrLst;
	}
}
