/*
 * Collects per-directory measures and hands them to addNewMeasure: file count, subdirectory count,
 * files modified since the previous scan, total size in MB and, optionally, the count of files at
 * or under a size threshold. On the first computeMeasures call the target list is read from the
 * measurement parameters, and wildcard entries are expanded by walking the file system; later
 * calls reuse that list. Each directory is scanned either by DirTestHelper's NIO walk or by the
 * recursive File-based checkDirectory, and both fill the same counters and name lists. Modified
 * and small file names are kept as name/parent pairs in ModFileTable and minFileTable, keyed by
 * directory, for DirTest_DD to read.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DirTest extends GenericTest{

	//Measures
	long numFiles, numSubDirs, numModFiles, totalSize, numMinFiles;
	/**
	 * Maps each directory string to the time its previous scan finished; files modified after that
	 * time count as modified in the next cycle.
	 */
	Hashtable lastSeenTime;
	static double BtoMB = 1024D * 1024D; 
	/**
	 * Resolved on the first computeMeasures call and then cached; once it holds entries, later
	 * calls skip target resolution.
	 */
	public String[] dirs = null;
	boolean recurse;
	
	/**
	 * Flat list of alternating file name and parent directory entries for the directory being
	 * scanned; DirTest_DD reads it two entries at a time.
	 */
	public ArrayList ModFilesArray = null;
	/**
	 * Directory string to its modified-file pair list; only directories with at least one entry
	 * get a key.
	 */
	public Hashtable ModFileTable = null;
	
	public ArrayList minFilesArray = null;
	public Hashtable minFileTable = null;
	
	private boolean isJRE17 = false;
	private boolean useNewApi = false;
	/**
	 * Small-file threshold in bytes; -1 disables the check.
	 */
	private long minFileSizeInBytes = -1;
	
	public DirTest(String[] argv)
	{
		super(argv);
		numFiles = 0;
		numSubDirs = 0;
		numModFiles = 0;
		totalSize = 0;
		numMinFiles = 0;
		lastSeenTime = new Hashtable();
		dirs = null;
		recurse = false;
		ModFilesArray = new ArrayList();
		ModFileTable =new Hashtable();
		minFilesArray = new ArrayList();
		minFileTable =new Hashtable();
		
		setMeasureCount(measureCount);
		
		// Only 'true' or 'yes', in any case, selects the NIO helper; an absent parameter or any
		// other value keeps the File-based scan.
		String value = getValueForParam("use_new_api");
		if( value != null ) {
			value = value.trim();
			if(value.equalsIgnoreCase("true")|| value.equalsIgnoreCase("yes")) {
				useNewApi = true;
			} else {
				useNewApi = false;				
			}
		} else {
			useNewApi = false;			
		}
		// The kilobyte value becomes bytes: '100' gives 102400, '0' stays 0 so only zero-byte
		// files qualify, and 'none' or an unparsable value disables the check.
		value = getValueForParam("Minimum_file_size_in_kb");
		if (value != null ) {
			value = value.trim();;
			if (value.equalsIgnoreCase("none")) {
				minFileSizeInBytes = -1;
			} else {
				try{
					minFileSizeInBytes = Long.parseLong(value);
					if( minFileSizeInBytes > 0 ) 
					{
						minFileSizeInBytes = minFileSizeInBytes * 1024;;
					} 
				}catch(Exception e){
					minFileSizeInBytes = -1;
				}
			}
		}else{
			minFileSizeInBytes = -1;
		}
		
		String version = System.getProperty("java.version");
		// Plain string comparison: '1.8.0_202', '1.7.0_80' and '11.0.2' compare greater than
		// '1.7', while '1.6.0' and '1.7' itself do not.
		if (version.compareTo("1.7")>0) {
			isJRE17 = true;  
		} else {
			isJRE17 = false;  
		}
	}
	
	@Override
	public void freeTest()
	{
		// Replacing the tables means DirTest_DD lookups find nothing until the next
		// computeMeasures.
		ModFilesArray = new ArrayList();
		ModFileTable =new Hashtable();
		
		minFilesArray = new ArrayList();
		minFileTable =new Hashtable();
	}
	@Override
	public void computeMeasures(Hashtable measurements)
	{
		// Returns without measuring or clearing the tables when meAgentless is set.
		if(meAgentless == true) {
			return ;
		}		
		
		// Fresh tables each cycle, so names from an earlier cycle do not linger.
		ModFilesArray = new ArrayList();
		ModFileTable =new Hashtable();
		
		minFilesArray = new ArrayList();
		minFileTable =new Hashtable();
			
		try {		
			if(dirs == null || dirs.length == 0) {
				String targetDirs 	= (String)measurements.get("targetDirs");
				if (targetDirs == null || targetDirs.equals(""))
					return;
				StringTokenizer st=null;
				st = new StringTokenizer(targetDirs,argsSeparator);
				dirs = new String[st.countTokens()];		
				if(dirs.length == 0)
				{
					return;
				}

				ArrayList tmpList = new ArrayList();
				for(int i=0;i<dirs.length;i++) {
					String s = st.nextToken();

					int j = s.indexOf('*');
					if (j > -1) {
						s = s.replace('\\', '/');
						String tmpStr = s;
						String endDir = s.substring(0, j);
						int k = endDir.lastIndexOf('/');
						if (k >= 0)
							endDir = endDir.substring(0, k);
						if (!s.endsWith("/"))
							s += "/";
						ArrayList lst = getAllDirs(endDir, s);
						if (lst != null && lst.size() > 0)
							tmpList.addAll(lst);
						lst = null;
					} else
						tmpList.add(s);
				}
				int tmpListSize = tmpList.size();
				if (tmpListSize == 0)
					return;
				dirs = new String[tmpListSize];
				for (int i=0; i<tmpListSize; i++){
					String tmp = (String)tmpList.get(i);
					dirs[i] = tmp;
				}
				
				
				// A missing recursive parameter, or 'true' in any case, enables recursion; recurse
				// is set only here, so it stays fixed once dirs is cached.
				String recursive = (String)measurements.get("recursive");
				if(recursive == null || recursive.equalsIgnoreCase("true") == true) 
					recurse = true;
			}


			Hashtable old_lastSeenTime = (Hashtable)lastSeenTime.clone();
			lastSeenTime = new Hashtable();

			for( int i=0; i<dirs.length;i++) {
				numFiles = 0;
				numSubDirs = 0;
				numModFiles = 0;
				totalSize = 0;
				numMinFiles = 0;
				long lastModTime = 0;
				long lastSeen;
				// A directory seen for the first time uses the current time as its cutoff, so
				// files modified before this scan are not counted on its first cycle.
				if(old_lastSeenTime.containsKey(dirs[i]))
					lastSeen = ((Long)old_lastSeenTime.get(dirs[i])).longValue();
				else
					lastSeen = System.currentTimeMillis();
				System.out.println("[DirTest] useNewApi = "+useNewApi +" isJRE17 ="+isJRE17);
				if(useNewApi && isJRE17) {
					DirTestHelper dirTestObj = new DirTestHelper();
					Date start = new Date();
					System.out.println("[DirTest] calculation for "+dirs[i]+" starts : "+start);
					
					ArrayList measureValues = dirTestObj.getDirectoryDetails(dirs[i],recurse, lastSeen, minFileSizeInBytes);
					Date end = new Date();
					System.out.println("[DirTest] calculation for "+dirs[i]+" ends : "+end);
					
					
					// A result with fewer than five entries, such as the empty list the helper
					// returns after an exception, leaves every counter at zero for this directory.
					if(measureValues != null && measureValues.size() >= 5) {
					
						totalSize = ((Long)measureValues.get(0)).longValue();
						numFiles = ((Long)measureValues.get(1)).longValue();
						numSubDirs = ((Long)measureValues.get(2)).longValue();
						// In recursive mode the helper counts the root itself in
						// preVisitDirectory, hence the subtraction.
						if( recurse ) {
							//Exclude the Root Directory Count
							numSubDirs = numSubDirs-1;
						}
						numModFiles = ((Long)measureValues.get(3)).longValue(); 
						
						String modFileNameDetails = (String)measureValues.get(4);
						if(modFileNameDetails != null && modFileNameDetails.length() > 0 ) {
							// StringTokenizer treats '@' and '#' each as a separate delimiter
							// character, not as the three-character sequence; the trailing
							// separator the helper appends yields no empty token.
							StringTokenizer modFileNameDetailsTokens = new StringTokenizer(modFileNameDetails,"@#@");
							while(modFileNameDetailsTokens.hasMoreTokens()) {
								String addToken = modFileNameDetailsTokens.nextToken();
								// Each path is split at its last '/' or, failing that, its last
								// '\\': '/var/log/a.txt' adds 'a.txt' then '/var/log'. Paths
								// without a separator or a name are dropped, so the list stays
								// paired.
								int indexLastOccurrence = addToken.lastIndexOf("/");
								if( indexLastOccurrence == -1 ) {
									indexLastOccurrence =  addToken.lastIndexOf("\\");
									if( indexLastOccurrence == -1 ) {
										//No separator in the path, skip it
										continue;
									}
								}
								String fileName = addToken.substring(indexLastOccurrence+1);
								if( fileName == null || fileName.trim().length() == 0 ) {
									//No file name, skip it
									continue;
								}
								ModFilesArray.add( fileName );
								String parentDirectory = addToken.substring(0,indexLastOccurrence);
								ModFilesArray.add( parentDirectory );								
							}
						}
						
						//[Based on the parameter set the minimum_files count]
						
						if( minFileSizeInBytes >= 0) {
							// Entries 5 and 6 hold the small-file count and names; if the
							// threshold is off or these entries are absent, numMinFiles gets the
							// -5 marker instead.
							if(measureValues.size() >= 7) {
								numMinFiles = ((Long)measureValues.get(5)).longValue();
								String minFileNameDetails = (String)measureValues.get(6);
								if(minFileNameDetails != null && minFileNameDetails.length() > 0 ) {
									StringTokenizer minFileNameDetailsTokens = new StringTokenizer(minFileNameDetails,"@#@");
									while(minFileNameDetailsTokens.hasMoreTokens()) {
										String addToken = minFileNameDetailsTokens.nextToken();
										int indexLastOccurrence = addToken.lastIndexOf("/");
										if( indexLastOccurrence == -1 ) {
											indexLastOccurrence =  addToken.lastIndexOf("\\");
											if( indexLastOccurrence == -1 ) {
												//No separator in the path, skip it
												continue;
											}
										}
										String fileName = addToken.substring(indexLastOccurrence+1);
										if( fileName == null || fileName.trim().length() == 0 ) {
											//No file name, skip it
											continue;
										}
										minFilesArray.add( fileName );
										String parentDirectory = addToken.substring(0,indexLastOccurrence);
										minFilesArray.add( parentDirectory );								
									}
								}	
							} else {
								numMinFiles = -5;//invalid 
							}
						} else {
							numMinFiles = -5;//invalid;
						}
						
					}				
				} else {
					// The File-based path adds to the same counters and lists; with no threshold
					// it leaves numMinFiles at 0 rather than -5.
					checkDirectory(new File(dirs[i]), recurse, lastSeen);
				}
				long tlmt = System.currentTimeMillis();
				lastSeenTime.put(dirs[i], new Long(tlmt));

				// Measure order: files, subdirectories, modified files, size in MB (3145728 bytes
				// gives 3.0) and, only when more than four measures are configured, the small-file
				// count.
				ArrayList lst = new ArrayList();
				lst.add(new Double(numFiles));
				lst.add(new Double(numSubDirs));
				lst.add(new Double(numModFiles));
				lst.add(new Double((totalSize/BtoMB)));
				if(measureCount > 4) {
					lst.add( new Double(numMinFiles) );
				}
				
				addNewMeasure(dirs[i], lst);
				lst = null;
				
				// Lists are stored only when non-empty and are then replaced, so each directory's
				// table entry keeps its own list.
				if( ModFilesArray != null && ModFilesArray.size() > 0 ) {
					ModFileTable.put( dirs[i], ModFilesArray );
				}
				
				if( minFilesArray != null && minFilesArray.size() > 0 ) {
					minFileTable.put( dirs[i], minFilesArray );
				}
				ModFilesArray = new ArrayList();
				minFilesArray = new ArrayList();
			}
			measurements = null;
			old_lastSeenTime = null;

		}catch(Exception e) {
			String exceptionDet = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity, exceptionDet);
		}
	}

	/**
	 * Scans one directory with File.listFiles and adds to the shared counters; bLastTime is the
	 * modified-time cutoff. An unreadable or empty directory returns without counting anything.
	 * Every entry that is not a regular file counts as a subdirectory and is descended into only
	 * when recurse is true.
	 */
	private void checkDirectory(File directory, boolean recurse, long bLastTime) {		
		// get all the files from a directory
		File[] fList = directory.listFiles();
		if(fList == null || fList.length == 0)
			return;
		
		long totalfileSize = 0;
		for (File file : Arrays.asList(fList)) {
			if (file.isFile()) {
				totalfileSize = file.length();
				totalSize += totalfileSize;
				numFiles++;
				// The test is strictly later than the cutoff, so a file stamped exactly at the
				// previous finish time is not counted.
				if(file.lastModified() > bLastTime) {
					String fileName = file.getName();
					ModFilesArray.add( fileName );
					String filePath = file.getPath();
					int indexLastOccurrence = filePath.lastIndexOf("/");
					if( indexLastOccurrence == -1 ) {
						indexLastOccurrence = filePath.lastIndexOf("\\");
						if( indexLastOccurrence == -1 ) {
							//No separator in the path, skip it
							continue;
						}
					}
					String dirPath = filePath.substring(0,indexLastOccurrence);
					if( dirPath == null || dirPath.trim().length() == 0 ) {
						//No parent directory, skip it
						continue;
					}
					ModFilesArray.add( dirPath );
					numModFiles++;
				}
				
				// With a threshold of 102400 bytes, a 102400-byte file counts and a 102401-byte
				// file does not.
				if( minFileSizeInBytes >= 0 && totalfileSize <= minFileSizeInBytes ) {
					String fileName = file.getName();
					minFilesArray.add( fileName );
					String filePath = file.getPath();
					int indexLastOccurrence = filePath.lastIndexOf("/");
					if( indexLastOccurrence == -1 ) {
						indexLastOccurrence = filePath.lastIndexOf("\\");
						if( indexLastOccurrence == -1 ) {
							//No separator in the path, skip it
							continue;
						}
					}
					String dirPath = filePath.substring(0,indexLastOccurrence);
					if( dirPath == null || dirPath.trim().length() == 0 ) {
						//No parent directory, skip it
						continue;
					}
					minFilesArray.add( dirPath );
					numMinFiles++;
				}
			} else {
				numSubDirs++;
				if(recurse)
					checkDirectory(file, recurse, bLastTime);
			}
		}
		
	}
	
	/**
	 * Returns every directory below dirPath, at any depth, whose absolute path with '/' separators
	 * and a trailing '/' matches matchStr; a directory's matching descendants come before it.
	 * Returns null when dirPath is not a directory or has no entries, and the caller treats that
	 * as no match.
	 */
	private ArrayList getAllDirs(String dirPath, String matchStr) {
		File f = new File(dirPath);
		if(f == null || !f.isDirectory())
			return null;

		ArrayList retList = new ArrayList();
		File[] contents = f.listFiles();
		if(contents == null || contents.length == 0)
			return null;

		for (int i=0; i<contents.length; i++) {
			if (contents[i].isDirectory()) {
				ArrayList localList = getAllDirs(contents[i].getAbsolutePath(), matchStr);
				if (localList != null)
					for (int j=0; j < localList.size(); j++)
						retList.add((String)localList.get(j));
				String strl = contents[i].getAbsolutePath();
				strl = strl.replace('\\', '/');
				if (!strl.endsWith("/"))
					strl += "/";
				if (patternMatch(strl, matchStr))
					retList.add(strl);
				strl = null;
				localList = null;
			}
		}
		return retList;
	}

	/**
	 * Without a leading '*' the input must start with the first piece, and without a trailing '*'
	 * it must end with the last piece; then every piece must occur in order, each search starting
	 * after the previous match. These checks are case-sensitive, unlike the comparison used when
	 * there is no wildcard.
	 */
	private boolean patternMatch(String inputString, String matchString) {
		if (matchString.equals("*") )
			return true;
		if (matchString.indexOf("*") < 0)
			return (inputString.equalsIgnoreCase(matchString));
		boolean retval = false;
		boolean startPatternExists = false;
		boolean endPatternExists = false;
		if (matchString.startsWith("*"))
			startPatternExists = true;
		if (matchString.endsWith("*"))
			endPatternExists = true;

		StringTokenizer tokenLst = new StringTokenizer(matchString, "*");
		int tokenCnt = tokenLst.countTokens();
		String usableInputString = new String(inputString);
		String[] tokens = new String[tokenCnt];
		if(tokenCnt <= 0)
			return false;
		for(int i=0; i<tokenCnt; i++) {
			String tmpToken = tokenLst.nextToken();
			tokens[i] = tmpToken;
		}

		int index = 0;
		if(!startPatternExists) {
			if (!usableInputString.startsWith(tokens[0]))
				return false;
		}

		if(!endPatternExists) {
			if (!usableInputString.endsWith(tokens[tokenCnt - 1]))
				return false;
		}
		String tmpStr = null;

		for(int i=0; i < tokenCnt; i++) {
			String token = tokens[i];
			if ((index = usableInputString.indexOf(token)) == -1)
				return false;

			retval = true;
			int len = index + token.length();
			usableInputString = new String(usableInputString.substring(len));
		}
		return retval;
	}
}
