/*
 * Counts pattern matches in the console log of each execution group of a message broker, reading
 * only the lines added since the previous run. The constructor parses the search, exclude,
 * context-line and encoding parameters. The first computeMeasures call asks the broker for its
 * execution groups and builds one directory path and alias per group. Each run then picks the
 * newest console.txt in each directory. readAlertFile loads the new lines into al_alertFileLines,
 * and computeErrorCount and isMatch count and remove matches there. Read offsets are kept per file
 * in holdTimeStamp and holdFileSize between runs.
 */
package unnamed;

import com.egurkha.util.LogFileReader;
import com.ibm.broker.config.proxy.BrokerProxy;
import com.ibm.broker.config.proxy.ConfigManagerProxyLoggedException;
import com.ibm.broker.config.proxy.ConfigManagerProxyPropertyNotInitializedException;
import com.ibm.broker.config.proxy.ExecutionGroupProxy;
import com.ibm.broker.config.proxy.MQBrokerConnectionParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Keeps read offsets, the newest-file map and the broker lookup in fields across runs, so
 * incremental reading works only when the same instance is reused for every computeMeasures call.
 */
public class IIBExecGroupLogTest extends GenericTest 
{
	/**
	 * When true, each matched line is removed from al_alertFileLines, so later patterns cannot
	 * count it again.
	 */
	boolean uniqueMatch = true;
	private static String  thisTest = null;
	/**
	 * path, fileNames and aliasNames are parallel lists filled by createFileName, with one entry
	 * per execution group.
	 */
	ArrayList path = new ArrayList();
	ArrayList fileNames = new ArrayList();
	ArrayList aliasNames = new ArrayList();
	/**
	 * Keyed by full file path: the last-modified time and size seen at the previous read, which
	 * readAlertFile compares against to find new content.
	 */
	Hashtable holdTimeStamp = new Hashtable();
	Hashtable holdFileSize = new Hashtable();
	java.util.ArrayList useUTF8flags = new java.util.ArrayList();
	java.util.ArrayList useUTF16flags = new java.util.ArrayList();	
	/**
	 * One entry per path position, padded with "none" in computeMeasures; useUTF8flags and
	 * useUTF16flags are padded with "false" the same way.
	 */
	ArrayList encodinglist = new ArrayList();
	
	/**
	 * Each entry is "prev:post", the number of context lines kept before and after a match; it is
	 * used per pattern only when its count equals that of al_infos.
	 */
	ArrayList al_prevPostLines;
	/**
	 * Parallel to al_infos: entry n is the pattern text whose match count is reported under the
	 * info name at entry n.
	 */
	ArrayList al_patterns;
	ArrayList al_infos;
	/**
	 * Maps a measure index to its list of matched context blocks; it is rebuilt on every
	 * computeMeasures run.
	 */
	public Hashtable h_patternsAL;
	public boolean rotatingFile = false;
	/**
	 * Directory path to the newest console.txt found there on the last run, used to notice when
	 * logging moves to a new file.
	 */
	public Hashtable dirFileMap = new Hashtable();
	/**
	 * Lines read by the last readAlertFile call; computeErrorCount consumes and, under
	 * uniqueMatch, shrinks this list.
	 */
	ArrayList al_alertFileLines = new ArrayList();
	ArrayList excludeList = new ArrayList();
	/**
	 * Stays true until the first full computeMeasures pass, so the file switch handling in
	 * performTestFor is skipped on the first run.
	 */
	private boolean isFirstTime = true;
	private boolean overwrittenFile = false;
	private boolean rolloverFile = false;
	private boolean isCaseSensitive = false;
	/**
	 * Set by readAlertFile from checkFileAccess; while true, performTestFor reports -1 instead of
	 * a count.
	 */
	private boolean errorOccured = false;
	/**
	 * Guards the one-time broker query in computeMeasures; the directory list is not refreshed
	 * afterwards.
	 */
	boolean isFirstTimeConnectBroker = true;
	String workPath = null;
	String brokerName = null;
	/**
	 * Starts empty and is replaced by the queue manager name the broker reports in
	 * getExecutionGroupNameAndUUIDs.
	 */
	String qManagerName = ""; 
	String tempEncodeFormats = null;
	
	/**
	 * This method serves to free up the memory by removing objects 
	 * contained in various data members
	 */
	public void freeTest()
	{
		// Only these two collections are replaced; hold maps, dirFileMap and the parsed parameters
		// are kept.
		h_patternsAL = new Hashtable();
		al_alertFileLines = new ArrayList();
	}
	
	/**
	 * Parses every parameter into fields once; computeMeasures relies on al_patterns, al_infos and
	 * al_prevPostLines being set here.
	 */
	public IIBExecGroupLogTest(String[] Params) 
	{
		super(Params);
		setMeasureCount(1);
		thisTest = entity;

		isDynamicInfoTest = true;
		
		System.out.println("This is " + entity + " Constructor  :");  
		
		workPath = getValueForParam("workPath");
		if (workPath == null || workPath.trim().length()==0)
		{
			System.out.println("Work Path is not defined test will not proceed");
		}
		if(!new File(workPath).isDirectory())
		{
			System.out.println("Work Path is not  valid directory  ");
			System.out.println("Please check  with mqsireportbroker <Borker_name> command in MQSI installed dir");
		}
			// Backslashes become forward slashes, so the path joins below that test endsWith("/")
			// also work for Windows-style input, e.g. "C:\\mqsi\\work" becomes "C:/mqsi/work".
			workPath = findAndReplaceString(workPath, "\\","/");
			
			String s_searchPatterns = getValueForParam("searchPattern");
			String s_infos = "";
			 
			 // Flags are pipe-separated and matched to paths by position, e.g. "true|false"
			 // enables UTF-8 for the first path only.
			 String s_useUTF8Flags = getValueForParam("useUTF8");
			 s_useUTF8Flags = new String(s_useUTF8Flags.trim());
				    StringTokenizer strtok_s_useUTF8Flags = new StringTokenizer(s_useUTF8Flags, "|");
				    while(strtok_s_useUTF8Flags.hasMoreTokens())
				    {
				        String temps = strtok_s_useUTF8Flags.nextToken().trim();
				        useUTF8flags.add(temps);
				    }
				    
				    
				    String s_useUTF16Flags = getValueForParam("useUTF16");
					s_useUTF16Flags = new String(s_useUTF16Flags.trim());
						    StringTokenizer strtok_s_useUTF16Flags = new StringTokenizer(s_useUTF16Flags, "|");
						    while(strtok_s_useUTF16Flags.hasMoreTokens())
						    {
						        String temp = strtok_s_useUTF16Flags.nextToken().trim();
						        useUTF16flags.add(temp);
						    }
			  
			// Pipe-separated explicit encodings, one per path position; an explicit value other
			// than "none" takes priority over the UTF flags.
			tempEncodeFormats = getValueForParam("encodeFormat");
			tempEncodeFormats= new String(tempEncodeFormats.trim());
		    StringTokenizer strtok_archEncodeFormats = new StringTokenizer(tempEncodeFormats, "|");
		    while(strtok_archEncodeFormats.hasMoreTokens())
		    {
		        String temp = strtok_archEncodeFormats.nextToken().trim();
		        encodinglist.add(temp);
		    }
			    
			
			String s_uniqueMatch;
			String s_lines;

			
			// Any value other than false or no, compared ignoring case, enables unique matching.
			s_uniqueMatch = getValueForParam("uniqueMatch");
			if ((!(s_uniqueMatch.equalsIgnoreCase("false")) && !(s_uniqueMatch.equalsIgnoreCase("no"))))
				uniqueMatch = true;
			else
				uniqueMatch = false;
			
			String sPattern = "";
			String s_excludePattern = getValueForParam("excludePattern");
			if (s_excludePattern != null && s_excludePattern.equalsIgnoreCase("none"))
				s_excludePattern = null;
			
			s_lines = getValueForParam("lines");
			
			
			String s_rotatingFile  = getValueForParam("rotatingFile");
		    // Unlike overwrittenFile and rolloverFile, rotatingFile and caseSensitive accept only
		    // the exact lowercase values true, yes or y.
		    if (s_rotatingFile.equals("true") || s_rotatingFile.equals("yes") || s_rotatingFile.equals("y"))
			  rotatingFile = true;
		    else rotatingFile = false;
		    
		    String  s_overwrittenFile  = getValueForParam("overwrittenFile");
		    // With overwrittenFile set, readAlertFile rereads a file from the start whenever its
		    // modification time changes, instead of reading only bytes past the old size.
		    if (!(s_overwrittenFile.equalsIgnoreCase("false")) && !(s_overwrittenFile.equalsIgnoreCase("no")))
			  overwrittenFile = true;
		    else overwrittenFile = false;
		    
		    String  s_rolloverFile  = getValueForParam("rolloverFile");
		    if (!(s_rolloverFile.equalsIgnoreCase("false")) && !(s_rolloverFile.equalsIgnoreCase("no")))
			  rolloverFile = true;
		    else rolloverFile = false;
		    
		    String  s_caseSensitive  = getValueForParam("caseSensitive");
		    if (s_caseSensitive.equals("true") || s_caseSensitive.equals("yes") || s_caseSensitive.equals("y"))
			  isCaseSensitive = true;
		    else isCaseSensitive = false;
		    
		    excludeList = new ArrayList();
    		if (s_excludePattern != null)
    		{
	    		// Exclude patterns are pipe-separated; a line matching any of them is skipped
	    		// before the search patterns are tried.
	    		StringTokenizer st = new StringTokenizer(s_excludePattern, "|");			
	            int a = st.countTokens();
	            for (int i = 0; i < a; i++)
	                excludeList.add(st.nextToken().trim());
    		}
		System.out.println("s_searchPaterns  :"+s_searchPatterns);
		if (s_searchPatterns != null )
		{
			//*********prev#-post lines**********
			
			al_prevPostLines = new ArrayList();
			// Pipe-separated "prev:post" pairs, e.g. "2:1|0:0" keeps two lines before and one
			// after a match of the first pattern.
			if (s_lines != null && s_lines.trim().length() != 0)
                       {

        			StringTokenizer st = new StringTokenizer(s_lines, "|");
        			String prevPost = null;
        			int a = st.countTokens();
        			for (int i = 0; i < a; i++)
        			{
        				prevPost = st.nextToken();
        				al_prevPostLines.add(prevPost);
        			}
                       }
			else
			{
				// Without a lines parameter a single "0:0" is used, so each match keeps just the
				// matching line and DDflag is still set.
				al_prevPostLines.add("0:0");
			}
			
			
			//*********prev#-post lines**********
			
			
			al_patterns = new ArrayList();
			al_infos = new ArrayList();
			
			// Search patterns are comma-separated "info:pattern" pairs split at the first colon,
			// e.g. "Errors:ERROR" gives info "Errors" and pattern "ERROR"; a pair with no colon is
			// dropped.
			StringTokenizer st = new StringTokenizer(s_searchPatterns, ",");
			String pattern = null;
			int a = st.countTokens();
			for (int i = 0; i < a; i++)
			{
				pattern = st.nextToken().trim();
				int j = pattern.indexOf(":");
				if (j > -1)
				{
					al_infos.add(pattern.substring(0, j));
					al_patterns.add(pattern.substring(j+1));
				}
			}	
			
                        System.out.println("al_infos ===============> " + al_infos);
                        System.out.println("al_patterns ===============> " + al_patterns);
		}
	setExecTimeBasedOnEndTime=true;
	}

	/**
	 * Standalone runner: builds the test from the command-line arguments and runs it every 30
	 * seconds until the process stops, printing any exception.
	 */
	public static void main(String args[]){
		IIBExecGroupLogTest hFrame=new IIBExecGroupLogTest(args);
		while(true){
			try {
				hFrame.computeMeasures(new Hashtable());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{Thread.sleep(30000);}catch(Exception e){}
		}
	}
	
	/**
	 * Runs one collection pass: resolves the group directories on the first call, then calls
	 * performTestFor once per directory with the encoding chosen for that position.
	 */
	public void computeMeasures (Hashtable StrBufThreadStatusData) 
	{
		  	
			
		System.out.println("Execute test of "+entity);
		// createFileName queries the broker, which also sets brokerName and qManagerName, so the
		// paths built there depend on this call coming first.
		if (isFirstTimeConnectBroker) {
			
			createFileName();
			
			isFirstTimeConnectBroker = false;
                        System.out.println(entity + ":" + reportingName + "  First time brokerName   :" + brokerName);
                        System.out.println(entity + ":" + reportingName + "  First time qManagerName   :" + qManagerName);

		}
		System.out.println(entity + ":" + reportingName + "   brokerName   :" + brokerName);
		System.out.println(entity + ":" + reportingName + "   qManagerName   :" + qManagerName);
		System.out.println(entity + " PATH " + path); 
		System.out.println(entity +" Alias " + aliasNames)  ;
		if (al_patterns == null || al_patterns.size() == 0)
		{
			errorMsg = "Search pattern not specified in " + thisTest;
			System.out.println("Error message in side computeMeasures() " + errorMsg);
			
		}
		else if (path == null || path.size()==0)	 
		{
			System.out.println(entity + " Path in side computeMeasures() is " + "null or zero ");
		}
		else
		{
			int a = path.size();
			String p = null;
			h_patternsAL = new Hashtable();
			
			// Padding makes get(i) below valid for every path index, e.g. three paths with
			// encodeFormat "UTF-8" give ["UTF-8", "none", "none"].
			if (path !=null && encodinglist!=null){
				if(path.size() > encodinglist.size()){
					int count = path.size()-encodinglist.size();
					for(int k=0;k<count;k++){
						encodinglist.add("none");
					}
				}	
			}
			
			if (path !=null && useUTF8flags!=null){
				if(path.size() > useUTF8flags.size()){
					int count = path.size()-useUTF8flags.size();
					for(int k=0;k<count;k++){
						useUTF8flags.add("false");
					}
				}	
			}
			
			if (path !=null && useUTF16flags!=null){
				if(path.size() > useUTF16flags.size()){
					int count = path.size()-useUTF16flags.size();
					for(int k=0;k<count;k++){
						useUTF16flags.add("false");
					}
				}	
			}
			
			for (int i = 0; i < a; i++)
			{
				p = (String) path.get(i);
				String encodeformat = (String)encodinglist.get(i);
				// Encoding order: an explicit format wins, then the UTF-8 flag, then the UTF-16
				// flag, else "none".
				if ((encodeformat == null)||(encodeformat.equalsIgnoreCase("none"))){
					String isUTF8 = (String)useUTF8flags.get(i);
					if(isUTF8.equalsIgnoreCase("true")){
						encodeformat = "UTF-8";
					}else{
						String isUTF16 = (String)useUTF16flags.get(i);
						if(isUTF16.equalsIgnoreCase("true")){
							encodeformat = "UTF-16";
						}else{
							encodeformat = "none";
						}
					}
				}
				// The file name passed is always "console.txt" and the alias is the execution
				// group name at the same index.
				performTestFor(p, "console.txt",encodeformat,(String)aliasNames.get(i));
				System.out.println("____________________________________________________________________" );
			}
			// Set only after a pass that reached the per-path loop, so the first file switch check
			// happens on the second such pass.
			isFirstTime = false;
		}    	
	
	   
	}
		
	
	/**
	 * Finds the newest console.txt under s_path, reads the lines added since the last run (joining
	 * the old file's tail when the newest file changed), and adds one count measure per applicable
	 * info name.
	 */
	private void performTestFor(String s_path,String name,String encodeformat,String alias)	
	{	
			System.out.println(entity + " - PerformTestFor called with path = " + s_path + " Name = " + name + "endoce=" + encodeformat +" alias " + alias);
				boolean isDir = false;
			int fileProcess =0;
			String goodPath = s_path;
				File f_dir = new File(s_path);
				// A missing directory forgets its remembered newest file and adds no measures for
				// this run.
				if (!f_dir.exists())
				{
					System.out.println(entity + " File not exists " + s_path);
					dirFileMap.remove(goodPath);
					return;
				}
				if (f_dir.isDirectory())
					isDir = true;
			String s_origname = name;
				try 
				{
					long maxT = 0L;
					long maxfileSize = 0L;
					boolean runLines = false;
							ArrayList al_allLines = null;
					ArrayList fullLines = null;
									   ArrayList<String> allFullNames = null;
					String maxName = null;

					if (isDir)
					{
						String[] a_allfiles = f_dir.list();
						if (a_allfiles == null)
						{
							dirFileMap.remove(goodPath);
							returnDefaults(alias);
							return;
						}
						boolean atleastOne = false;
						for (int ii = 0; ii < a_allfiles.length; ii++)
						{						
							//	jump if not my kind
							if ((fileProcess == 0) || (isMatch (a_allfiles[ii], name)))
							{
								String allFullName = "";
								if (!s_path.endsWith("/"))
									allFullName = s_path+"/"+a_allfiles[ii];
								else
									allFullName = s_path+a_allfiles[ii];
								System.out.println("abs File name :"+allFullName);
								
								// Only names ending in console.txt compete for the newest file;
								// other entries are just logged.
								if(allFullName.endsWith("console.txt")) {
									File f_temp = new File(allFullName);
									long t = f_temp.lastModified();
									atleastOne = true;
									// Strict comparison keeps the first listed file on equal
									// modification times.
									if (t > maxT)
									{
										maxT = t;
										maxfileSize = f_temp.length();
										maxName = allFullName;
										System.out.println("T value : " +t);
										System.out.println("New file size : " + maxfileSize);
										System.out.println("New File name  :" + maxName);
										
									}
								}else{
									System.out.println("Continuing..............") ;
								}
							}
						}
						// With no console.txt in the directory, every applicable info is reported
						// as 0 through returnDefaults.
						if (atleastOne == false)
						{
							dirFileMap.remove(goodPath);
							returnDefaults(s_origname);
							return;
						}
						System.out.println("NEW FILE is " + maxName + " " + maxfileSize)	;
						// Read before the put below, so it holds the newest file from the previous
						// run, or null if none was recorded.
						String oldFile = (String) dirFileMap.get(goodPath);
						System.out.println("Old file " + oldFile);
						System.out.println("New file " + maxName);
						dirFileMap.put(goodPath, maxName);
						
								ArrayList al_SA = null;
								if (!isFirstTime && (oldFile == null && maxName != oldFile || oldFile!= null && maxName == null || oldFile != null && !oldFile.equalsIgnoreCase(maxName)))	
							{// the newest file changed since the last run: reset holds for the new file and read the rest of the old one
							if (maxName != null)
							{
								//reset holds for the new file to 0
								File f_temp = new File(maxName);
								if (f_temp.exists())
								{
									String fullNewName = "";
									if (!s_path.endsWith("/"))
										fullNewName =s_path+"/"+f_temp.getName();
										else
											fullNewName=s_path+f_temp.getName();
									// Zero holds make readAlertFile treat the new file as unread,
									// so it is read from offset 0 instead of being taken as a
									// baseline with nothing new.
									holdTimeStamp.put(fullNewName, new Long(0L));
									holdFileSize.put(fullNewName, new Long(0L));
								}
								System.out.println("HOLD " + holdTimeStamp + " " + holdFileSize);
							}
							if (oldFile != null)
							{
								File f_old = new File(oldFile);
								// Old lines are collected before the new file is read;
								// readAlertFile then replaces al_alertFileLines with a new list,
								// so al_SA keeps the old file's lines.
								if (f_old.exists() && !overwrittenFile)
								{
									long t = f_old.lastModified();
									long sl = f_old.length();
									if (readAlertFile(t, sl, s_path, f_old.getName(),encodeformat ))	
									{
										al_SA = al_alertFileLines;
									}
								}
								// The old file's holds are dropped because it is no longer the one
								// being followed.
								String fullOldName = s_path +"/"+f_old.getName();
								holdTimeStamp.remove(fullOldName);
								holdFileSize.remove(fullOldName);
							}
								}
								if (maxName != null)
								{
									System.out.println("To readAlertFile " + maxName)	;
									File f_max = new File(maxName); 
								if (f_max.exists())
								{
									// runLines is false when the file is unchanged, shrank under
									// an unchanged time with overwrittenFile set, failed the
									// access check or threw, and then every count below is 0.
									runLines = readAlertFile(maxT, maxfileSize, s_path, f_max.getName(),encodeformat);
								}
								}
								// Old file lines come first, so context windows and match order
								// follow the order in which lines were written.
								if (al_SA != null && al_SA.size() > 0)
								{
									// append the lines of the new file after those of the old one
									for (int ia = 0 ; ia < al_alertFileLines.size(); ia++) 
									{
										al_SA.add(al_alertFileLines.get(ia));
									}
									al_alertFileLines = al_SA;

							}
					} // directory
							
						// Each info entry yields one measure; context rules come from the entry at
						// the same index in al_prevPostLines, or from the first entry when the two
						// lists differ in size.
						ArrayList al_matches = new ArrayList();
								for (int ll = 0; ll < al_infos.size(); ll++)
								{		

											double d = 0;
								boolean DDflag = false;
								String orginal = (String) al_infos.get(ll);
								String infoIndex = "";
									// An info of the form "name@info" applies only when its name
									// part equals the file name here, always "console.txt"; a
									// plain info applies to every directory.
									if (orginal.indexOf("@")==-1 || ((orginal.indexOf("@")!=-1) &&(orginal.substring(0,orginal.indexOf("@")).equalsIgnoreCase(s_origname))))
									{
										ArrayList tempAL =null;
										if (al_infos.size() == al_prevPostLines.size())
										{
											if (runLines)	
											{
												String prevPost = (String) al_prevPostLines.get(ll);
												if (prevPost.indexOf(":")>= 0)
													DDflag = true;
												tempAL = computeErrorCount((String) al_patterns.get(ll), prevPost, excludeList);
											}
											else
											{
												tempAL = new ArrayList();
													}
										}
										else
										{
											if (runLines)
											{
												String prevPost = (String) al_prevPostLines.get(0);
												if (prevPost.indexOf(":")>= 0)
													DDflag = true;

												tempAL = computeErrorCount((String) al_patterns.get(ll), prevPost, excludeList);
											}
											else
											{
												tempAL = new ArrayList();
											}

										}
										// The count is the number of matched context blocks
										// computeErrorCount returned.
										d = tempAL.size();
										if (errorOccured)
											d = -1;

										
										// Builds the measure index, e.g. "console.txt@Errors" and
										// plain "Errors" both become "console.txt:Errors", which
										// the step below turns into "<group>:Errors".
										if (orginal.indexOf("@")!= -1   ){
											System.out.println("inside if  @ symbol");
											 
											infoIndex = findAndReplaceString((String) al_infos.get(ll), "@", ":");
										
										} else {
											System.out.println("inside else @ sympol");
											infoIndex = s_origname+":"+(String) al_infos.get(ll);
										
										}
										System.out.println("infoIndex  value :"+infoIndex);
										if(infoIndex.indexOf("console.txt") > -1){
											infoIndex = findAndReplaceString(infoIndex,"console.txt",alias);
										}
										System.out.println("after infoIndex  value :"+infoIndex);
										// Detail lists are stored only when the context rule
										// contains a colon.
										if (DDflag)
											h_patternsAL.put(infoIndex, tempAL);
										System.out.println(entity + "  DD contents for Info  " + alias + "  /  " + infoIndex + " : " + tempAL);
										System.out.println(entity + "  Info :" + alias + "  count  :" + d);
										ArrayList al_temp = new ArrayList();
										al_temp.add(new Double(d));
										addNewMeasure(infoIndex , al_temp);
										System.out.println("After add  new measure");

									}
							}
				}catch (Exception e) 
				{
					e.printStackTrace();
							errorMsg = errorMsg + "Exception " + e.toString() + " in " + thisTest;
							System.out.println("Error message :" + errorMsg);
							return;
						} 
	}
		
	/**
	 * Adds a count of 0 for each info entry that applies to s_origname, using the same index rules
	 * as performTestFor but without replacing "console.txt" by an alias.
	 */
	private void returnDefaults(String s_origname)
	{
                System.out.println("Inside  default measures.........");
		for (int ll = 0; ll < al_infos.size(); ll++)
		{
			double d = 0;
			String orginal = (String) al_infos.get(ll);
				String infoIndex = "";
			if (orginal.indexOf("@")==-1 || ((orginal.indexOf("@")!=-1) &&(orginal.substring(0,orginal.indexOf("@")).equalsIgnoreCase(s_origname))))
			{
				if (orginal.indexOf("@")!= -1){
					infoIndex = findAndReplaceString((String) al_infos.get(ll), "@", ":");
				} else {
					infoIndex = s_origname+":"+(String) al_infos.get(ll);
				
				}
				System.out.println("Info :" + s_origname + "   count  :" + d);
				ArrayList al_temp = new ArrayList();
				al_temp.add(new Double(d));
                                addNewMeasure(infoIndex, al_temp);
			}
		}
	}
	
	
	/**
	 * @param l_alertFileModified - last modification time of the file
	 * @param ll_alertFileSize  - current size of the file
	 * @param s_path - Path of the file
	 * @param s_name - Name of the file
	 * @param encodeformat - encoding used to read the file
	 * @return true - if new lines were read, i.e. the file grew or was rewritten
	 *  					since the previous run
	 *          
	 *  		false - if the file is not updated (same size, or same modification time
	 *                       for an overwritten file), its modification time is older than
	 *                       the previous one, it cannot be read or any exception occurs
	 */
	 private boolean readAlertFile(long l_alertFileModified , long ll_alertFileSize, String s_path, String s_name, String encodeformat) {
		// The key built here must match the keys performTestFor uses for holdTimeStamp and
		// holdFileSize, or the holds are not found.
		System.out.println(entity + " - Coming into readAlertFile with path = " + s_path + " Name = " + s_name);
		String allf = "";
		
		if (s_name != null && s_name.length()>0)
		{
			if (!s_path.endsWith("/"))
				allf = s_path+"/"+s_name;
			else
				allf = s_path+s_name;
		}
		else
			allf = s_path;
		// Cleared first so a false return leaves no stale lines for computeErrorCount.
		al_alertFileLines = new ArrayList();
		
		Long oldTimeStamp = (Long) holdTimeStamp.get(allf);
		Long oldFileSize = (Long) holdFileSize.get(allf);
		long o1 = 0L;
		long o2 = 0L;
		// A file with no holds is recorded with its current time and size as the baseline, so the
		// checks below return false and its existing content is not read.
		if (oldTimeStamp == null || oldFileSize == null)
		{
			o1 = l_alertFileModified;
			o2 = ll_alertFileSize;
			holdTimeStamp.put(allf, new Long(o1));
			holdFileSize.put(allf, new Long(o2));
		}
		else
		{
			o1 = oldTimeStamp.longValue();
			o2 = oldFileSize.longValue();
		}
		System.out.println(entity + " - old values " + o1 + " " + o2 + " new values "+l_alertFileModified + " " + ll_alertFileSize);
		// The new time and size are stored before reading, so even a failed read moves the
		// baseline forward.
		holdTimeStamp.put(allf, new Long(l_alertFileModified));
		holdFileSize.put(allf, new Long(ll_alertFileSize));
				errorOccured = false;
				// checkFileAccess returns true on failure, which also marks this path's measures
				// as -1 in performTestFor.
				errorOccured = checkFileAccess(allf);
				if (errorOccured)
			return false;
		// Example without overwrittenFile: stored size 1000, current 1500 reads from byte 1000;
		// current 800 is taken as a truncated file and read from 0; equal sizes read nothing.
		if (l_alertFileModified < o1)
			return false;
		else if (l_alertFileModified == o1  && overwrittenFile)
			return false;
		else if (overwrittenFile)  // if different then read it from the start
			o2 = 0;
		else 
		{
			if (ll_alertFileSize  == o2)
				return false;
			else if (ll_alertFileSize < o2 )	
				o2 = 0;
		}
		try {
			System.out.println(entity + " calling LogFileReader");
			// o2 is the byte offset to start from; the reader's newFileSize then becomes the
			// stored size, so the next run starts where this read ended.
			LogFileReader lfr = new LogFileReader(allf,o2, encodeformat);
			al_alertFileLines = lfr.readAllLines();
			long aa = lfr.newFileSize;
			holdFileSize.put(allf , new Long(aa));
			return true;
		} catch(Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}	
	
	/**
	 * Returns one list per counted match, holding the matched line with its context; s_prevPost
	 * gives the context size and s_single lists alternative patterns joined by "+".
	 */
	public ArrayList computeErrorCount(String s_single,String s_prevPost, ArrayList excl)
	{
		int prev = 0;
		int post = 0;
	    // A rule without a colon keeps zero context lines; a rule with a colon must contain two
	    // integers or parseInt throws.
	    StringTokenizer st = new StringTokenizer (s_prevPost, ":");
		if (s_prevPost.indexOf(":")>-1)
		{
			prev = Integer.parseInt(st.nextToken());
			post = Integer.parseInt(st.nextToken());
		}
		// Patterns are tried in order and the first that matches a line counts it, so one line
		// adds at most one block per call.
		StringTokenizer stSingle = new StringTokenizer(s_single,"+");
		int qq = stSingle.countTokens();
		ArrayList al = new ArrayList();
		for (int jj = 0; jj < qq; jj++)
			al.add(stSingle.nextToken());
		String temp = null;
		ArrayList al_finalRet = new ArrayList();
		int lineSize = excl.size();
		boolean isExcluded = false;
		for (int i = 0; i < al_alertFileLines.size(); i++)
		{			
			temp = (String) al_alertFileLines.get(i);
                        System.out.println(entity + " computeErrorCount s : " + temp);
			isExcluded = false;
			// Exclude tests use the two-argument isMatch with the line first and the exclude
			// pattern second.
			for (int k = 0; k < lineSize; k++)
			{
				if (isMatch( temp, (String) excl.get(k)))
				{
					isExcluded = true;
					break;
				}
			}
			if (!isExcluded)
			{
				ArrayList al_temp = new ArrayList();
				ArrayList al_ret = null;
				int iterations = al.size();
				boolean match = false;
				for (int j = 0; j < iterations; j++)
				{
                         System.out.println(entity +  " computeErrorCount al_alertFileLines : " + al_alertFileLines);
					// isMatch returns null on no match and otherwise a two-element list: the
					// source list and the context block.
					al_ret = isMatch((String) al.get(j), al_alertFileLines, i , prev, post);
					if (al_ret != null)
					{
						if (al_ret.size() == 2) 
						{
							match = true;
							break;
						}
					}
				}	
				System.out.println("match  :"+ match);
				if (match)
				{
					// The returned source list is al_alertFileLines itself, with the matched line
					// already removed when uniqueMatch is set.
					al_alertFileLines = (ArrayList) al_ret.get(0);
					ArrayList al_temp2 = (ArrayList) al_ret.get(1);
					// After removal the next line has shifted into index i, so stepping back keeps
					// it from being skipped; e.g. lines [a, ERR, b] become [a, b] and b is checked
					// next.
					if (uniqueMatch)
						i--;
					if (al_temp2 != null && al_temp2.size() > 0)
					{
							al_finalRet.add(al_temp2);
					}
				}
				
			}
		}
                System.out.println("al_finalReturn   :"+al_finalRet);
		return al_finalRet;
	}
	
	
	/**
	 * Tests one line against one pattern and, on a match, collects a clamped context window around
	 * it; a null result means no match.
	 */
	private ArrayList isMatch(String s_pattern, ArrayList al, int i_index, int i_prev, int i_post)
	{
		String s = null;
		s = (String) al.get(i_index);
		int count = 0; 
		boolean v;
		if (isCaseSensitive)
			v = isMatch(s,s_pattern,isCaseSensitive);
		else 
			v=isMatch(s,s_pattern);
		if (v)
		{
			ArrayList al_ret = new ArrayList();
			int temp = i_index - i_prev;
			if (temp < 0)
				temp = 0;
			for (int i = temp; i <= i_index; i++)
			{
				al_ret.add(al.get(i));
			}
			temp = i_index + i_post;
			int length = al.size();
			if (temp >= length)
			  	temp = length-1;
			for (int i = (i_index+1); i <= temp; i++)
			{
				al_ret.add(al.get(i));
			}
			// Removal happens after the window is copied, so the matched line still appears in its
			// own block.
			if (uniqueMatch)
				al.remove(i_index);
			ArrayList tempAL = new ArrayList();
			tempAL.add(al);
			tempAL.add(al_ret);
                        System.out.println(entity +  "  isMatch ff : " + tempAL);

			return tempAL;
		}
	  return null;
	}
	
	/**
	 * Replaces every occurrence of s_old by scanning left to right, e.g. "a@b@c" with "@" to ":"
	 * gives "a:b:c"; an empty s_original gives an empty result.
	 */
	protected String findAndReplaceString(String s_original, String s_old, String s_new)
	{
		StringBuffer sb_temp = new StringBuffer();
		String s_temp = s_original;
		
		while (s_temp.indexOf(s_old) > -1) 
		{
			sb_temp.append(s_temp.substring(0, s_temp.indexOf(s_old)) + s_new);
			s_temp = s_temp.substring(s_temp.indexOf(s_old) + s_old.length(), s_temp.length());
		}
		
		if (s_temp.length() > 0)
			sb_temp.append(s_temp);
			
		return sb_temp.toString();
	}
	
	/**
	 * Returns true when the file cannot be opened or its first line read, after logging
	 * IOExceptions through logToErrorFile; false means it was readable.
	 */
	private boolean checkFileAccess(String s_fileName)	
	{
		FileReader fr = null;
		BufferedReader br = null;
		String s_line = "";
		try
		{
			fr = new FileReader(s_fileName);		
			br = new BufferedReader(fr);
			if ((br.readLine()) != null)
			{
			}	
			br.close();
			br = null;
		}
		catch (IOException e) 
		{
			String k = "Error : ";
			String msg =new StringBuilder().append("[ ")
					 .append(entity)
					 .append(" ]")
					 .toString();
			 String errMsg = new StringBuilder()
					 .append(" exception occured while reading a file:")
					 .append(e.toString())
					 .toString();
			  logToErrorFile( k, msg, errMsg);
			e.printStackTrace();
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return true;
		} 
		finally 
		{
			try {
				if (br != null)
				{
					br.close();
					br = null;
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	/**
	 * Builds one log directory per execution group, workPath/components/<brokerName>/<group
	 * UUID>/, with the group name as its alias.
	 */
	private void createFileName()
	{

		fileNames = new java.util.ArrayList();
		path = new java.util.ArrayList();
		aliasNames = new java.util.ArrayList();
		// Group order follows this table's key enumeration, and the encoding and UTF flag
		// parameters are matched to paths by that position.
		Hashtable executionGroupsHT = getExecutionGroupNameAndUUIDs();
		String filepath = workPath;
		if(!filepath.endsWith("/")) {
			filepath = filepath+"/";
		}
		String allcompPath = filepath+"components/"+brokerName+"/";
		Enumeration enumeration = executionGroupsHT.keys();
		String all = null;
		boolean isFirstTimeAdd = true;
		while(enumeration.hasMoreElements()){
			String key = (String)enumeration.nextElement();
			String value = (String)executionGroupsHT.get(key);
			String execpath = allcompPath+value;
			// Entries are joined as "name@dir/" separated by "|", then split again below into
			// alias and path at the first "@".
			if(isFirstTimeAdd) {
				all = key+"@"+execpath+"/";
				isFirstTimeAdd = false;
			} else {
				all = all + "|"+key+"@"+execpath+"/";
			}
			
		}
		
		System.out.println("All files path :"+all);
		
		String all1 = all;
		System.out.println("File is "+all1);
		all1 = new String(all1.trim());
		StringTokenizer strOld1 = new StringTokenizer(all1,"|");
		while(strOld1.hasMoreTokens()){
			String name = strOld1.nextToken().trim();
			
			String alias ="";
			int pos = name.indexOf("@");
			if(pos>=0) {
				alias = name.substring(0,pos);
				name = name.substring(pos+1);
			}
			String temp_path =  findAndReplaceString(name,"\\","/");
			int pos1 = temp_path.lastIndexOf("/");
			String filename= temp_path;
			if(pos1>=0) {
				filename = filename.substring(pos1+1);
			}
			
			fileNames.add(filename);
			path.add(temp_path);
			aliasNames.add(alias);
			
		}
		
		System.out.println("Files "+  fileNames);
		System.out.println("PATH "+  path);
		System.out.println("Alias "+  aliasNames);
		
	}

	/**
	 * Connects to the broker on targetHost, returns a table of execution group name to UUID, and
	 * sets brokerName and qManagerName as a side effect.
	 */
	private Hashtable getExecutionGroupNameAndUUIDs(){
		int intPortNo;
		try {
		    intPortNo = Integer.parseInt(portNo);
		} catch(Exception e) {
			// A missing or non-numeric port falls back to 2414.
			intPortNo = 2414;
		}
		System.out.println("Inside isFirstTimeConnectBroker");
		MQBrokerConnectionParameters bkrConnParams = null;
		BrokerProxy bp = null;
		  Hashtable executionGroupsHT = null;
		  System.out.println(entity + ":" + reportingName  + "  First time calling createFileName");
		  executionGroupsHT = new Hashtable();
		  try  {
			    System.out.println(entity +	":" + reportingName  +" isFirstTimeConnectBroker Calling inside try.........");
			    System.out.println("------------------------------------------------------------------");
//			  Always use target, not localhost ...
			  
			  bkrConnParams = new MQBrokerConnectionParameters(this.targetHost, intPortNo, qManagerName);
			  // The first connection uses the current qManagerName only to learn the broker and
			  // queue manager names; it is closed before the second connection.
			  bp = BrokerProxy.getInstance(bkrConnParams);
                          brokerName = bp.getName();
                          qManagerName = bp.getQueueManagerName();
                        try{
                            if(bp != null){
                                bp.disconnect();
                                bp = null;
                            }
                        }catch(Exception e ){
                        }
                        try{
                                if (bkrConnParams != null){
                                        bkrConnParams = null;
                                }
                        }catch(Exception e){
                        }
                        
			  System.out.println(entity + ":" + reportingName  + "  brokerName   :" + brokerName);
                          System.out.println(entity + ":" + reportingName  + "  qManagerName   :" + qManagerName);
			  // Reconnects with the queue manager name the broker reported, which the group
			  // listing below uses.
			  bkrConnParams = new MQBrokerConnectionParameters(this.targetHost, intPortNo, qManagerName);
			  bp = BrokerProxy.getInstance(bkrConnParams);
			  if(bp != null){
				  // Names are collected first and each UUID is then looked up by name on the same
				  // proxy.
				  Enumeration exeGroupsList = bp.getExecutionGroups(null);
				  ArrayList egArray = new ArrayList();
				  while(exeGroupsList.hasMoreElements()){
					  ExecutionGroupProxy eg = (ExecutionGroupProxy)exeGroupsList.nextElement();
					  String name1 = eg.getName();
					  egArray.add(name1);
				  }
				  for(int i=0;i<egArray.size();i++){
					   String name = (String) egArray.get(i);
					   String uuid = bp.getExecutionGroupByName(name).getUUID();
                                           System.out.println(entity + " : " + name + "  UUID :" + uuid);
					   executionGroupsHT.put(name,uuid);
				}
			  }
			  
			}catch(ConfigManagerProxyLoggedException e){
					 e.printStackTrace();
			}catch(ConfigManagerProxyPropertyNotInitializedException e){
					  e.printStackTrace();
			} finally {
			  
			  // Disconnect runs on every exit path; errors while closing are ignored so the table
			  // built so far is still returned.
			  try{
			           if(bp != null){
						 bp.disconnect();
						 bp = null;
					   }
				   }catch(Exception e ){
				   }
					try{
							if (bkrConnParams != null){
							bkrConnParams = null;
							}
					}catch(Exception e){
					}
				
			}
		  // The table is empty when either caught proxy exception occurred before any group was
		  // added.
		  return executionGroupsHT;
	}

}
