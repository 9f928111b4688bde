package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HiveLogTest extends GenericTest
{
		
	/**
	 * When true, a line matched by one pattern is removed from al_alertFileLines, so later
	 * patterns, and the infos processed after it in the same cycle, never see it; only
	 * -uniqueMatch false or no turns it off.
	 */
	boolean	uniqueMatch=true;
    private static int errorCountIndex=0;
	private static String thisTest = "HiveLogTest";
	/**
	 * Lock for the separator lookup at the end of the constructor; it is static, so every instance
	 * shares it.
	 */
	private static String sync0 = new String("x");
	
	static SimpleDateFormat mySDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss");
	/**
	 * Five measure names; the size of this list sets numOutputFields in the constructor.
	 */
	static ArrayList measNamesList = new ArrayList();
	/**
	 * Five zeros that returnDefaults reports, one per measure index, for each info of a file that
	 * had no readable candidate.
	 */
	static ArrayList defaultMeasList = new ArrayList();
	/**
	 * path, fileNames, aliasNames, encodinglist, useUTF8flags and useUTF16flags are parallel lists
	 * indexed by configured file; the constructor pads the flag lists so every index below
	 * path.size() is valid in each of them.
	 */
	ArrayList path = new ArrayList();
	ArrayList encodinglist=new ArrayList();
	ArrayList fileNames = new ArrayList();
	ArrayList aliasNames = new ArrayList();
	/**
	 * holdTimeStamp and holdFileSize map a full file path to the last-modified time and byte
	 * offset recorded on the previous read; readAlertFile resumes from that offset on the next
	 * read.
	 */
	Hashtable holdTimeStamp = new Hashtable();
	Hashtable holdFileSize = new Hashtable();
	ArrayList useUTF8flags = new ArrayList();
	ArrayList serverAbbrevs = new ArrayList();
	ArrayList serverDescs = new ArrayList();
	ArrayList useUTF16flags = new ArrayList();
	/**
	 * al_infos and al_patterns are parallel, one entry per pattern; al_prevPostLines holds either
	 * one "prev:post" window per pattern or one window shared by all patterns.
	 */
	ArrayList al_prevPostLines;
	ArrayList al_patterns;
	ArrayList al_infos;
	
	/**
	 * Detail tables keyed by info name plus a suffix such as "errorDD" or "MeasureList";
	 * debugComputeMeasures rebuilds them at the start of each cycle.
	 */
	public Hashtable errorsDDTbl = new Hashtable();
	public Hashtable assertsDDTbl = new Hashtable();
	public Hashtable fatalsDDTbl = new Hashtable();
	public boolean	rotatingFile = false;
	/**
	 * Maps a configured path to the newest file picked from its directory on the last cycle, so
	 * performTestFor can tell when a different file becomes the newest.
	 */
	public Hashtable	dirFileMap = new Hashtable();
	
	/**
	 * Lines of the file being processed; each readAlertFile call replaces this list, and
	 * computeErrorCount shrinks it when uniqueMatch is true.
	 */
	ArrayList al_alertFileLines = new ArrayList();
	ArrayList excludeList = new ArrayList();
	/**
	 * Cleared after the first complete cycle; until then, performTestFor does not treat a change
	 * of newest file as a switch.
	 */
	private boolean isFirstTime = true;
	private boolean overwrittenFile = false;
	private boolean rolloverFile = false;
	private boolean isCaseSensitive = false;
	/**
	 * Set by readAlertFile from checkFileAccess; when true, performTestFor reports default values
	 * instead of counts.
	 */
	private boolean errorOccured	= false;
	protected boolean		showPatternNameOnly = false;
	String logDir=null;
	String fieldSep="";
	String nodeName="";
	/**
	 * Value of Show_DD_from_level; getMeasListFromLines acts on "error", "warning" and
	 * "Information" in any case, and counts nothing for any other value.
	 */
	String miniMsgLvl="";

	static {
		measNamesList.add("total messages");
		measNamesList.add("Number of Errors");
		measNamesList.add("Number of Asserts");
		measNamesList.add("Number of Fatal messages");
		measNamesList.add("Rate of problem messages");
		
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		
	}
	/**
	 * Drops the line buffer and the three detail tables; the offsets in holdTimeStamp and
	 * holdFileSize are kept, so the next read still resumes where the last one stopped.
	 */
	public void freeTest()
	{
		al_alertFileLines = new ArrayList();
		errorsDDTbl = new Hashtable();
		assertsDDTbl = new Hashtable();
		fatalsDDTbl = new Hashtable();
	}
	/**
	 * Each value flag consumes the next argument or arguments. Flags not handled here are stepped
	 * over one argument at a time, together with their values. When the value of -port, -sid or
	 * -info, -lines, -rotatingFile or -caseSensitive is missing, a usage line is printed and the
	 * rest of the setup is skipped.
	 */
	public HiveLogTest(String argv[]) 
	{	
		super(argv);
		numOutputFields = measNamesList.size();
		String excludePattern = null;
		setMeasureCount(measureCount);
		String searchPattern=null ;
		String lines=null;
		isDynamicInfoTest = true;
		
		miniMsgLvl = getValueForParam("Show_DD_from_level");
		// All setup below runs only when the first argument is -host followed by a value;
		// otherwise only the usage line is printed.
		if(argv.length >= 2  && argv[0].equalsIgnoreCase("-host"))
		{
			
			targetHost = new String(argv[1]);
			portNo = new String("NULL");
			if(argv.length > 2)
			{
				for(int i = 2; i < argv.length; i++)
				{
					if(argv[i].equalsIgnoreCase("-port"))
					{
						i++;
						if(i < argv.length)
							portNo = new String(argv[i]);
						else
						{
							System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
					}
					else if(argv[i].equalsIgnoreCase("-sid")||argv[i].equalsIgnoreCase("-info"))
					{
						i++;
						if(i < argv.length)
							sid = new String(argv[i]);
						else
						{
							System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
					}
					
					else if(argv[i].equalsIgnoreCase("-alertFile"))
					{
						i++;
						if(i < argv.length)
						{
							// Drops one trailing '/' or '\\' so the last path segment is a name;
							// for example "/var/log/" becomes "/var/log".
							if(argv[i].lastIndexOf("/") != argv[i].length() - 1 && argv[i].lastIndexOf("\\") != argv[i].length() - 1)
							{
								this.logDir = argv[i];
							}
							else
							{
								this.logDir = argv[i].substring(0,argv[i].length()-1);
							}
							printOut("Got log directory "+this.logDir);
						}
					}
					
					else if(argv[i].equalsIgnoreCase("-searchPattern"))
					{
						// Every pattern list starts with an "All" info whose pattern is "*". Later
						// arguments are appended after a space and split on '|' further down, so
						// "x:*x*|y:*y*" yields the infos All, x and y. Arguments equal to
						// "default" add nothing.
						searchPattern = "All:*|";
						i++;
						while(i<argv.length )
						{
							if(!argv[i].startsWith("-"))
							{	if(!argv[i].equalsIgnoreCase("default") )
									searchPattern+=" "+argv[i];
								i++;
							}
							else
							{
								// Steps back so that the outer loop's i++ lands on the next flag
								// instead of skipping it.
								i--;
								break;
							}
						}
						printOut("Search patterns "+searchPattern);
					}
					
					else if(argv[i].equalsIgnoreCase("-useUTF8"))
					{
						i++;
						if(i < argv.length)
						{
							String value = argv[i]; 	
							// Multi-word values are rejoined with single spaces before being split
							// on '|', so a value may contain spaces but no word of it may start
							// with '-'.
							while(argv.length>i+1 && !argv[i+1].startsWith("-"))
							{
								i++;
								value+= " " + argv[i];
							}
							String tmp = new String(value.trim());
							StringTokenizer tokens = new StringTokenizer(tmp,"|");
							while(tokens.hasMoreTokens() )
							{
								String token = tokens.nextToken().trim();
								useUTF8flags.add(token);
							}
						}
					}
					
					else if(argv[i].equalsIgnoreCase("-useUTF16"))
					{
						i++;
						if(i < argv.length)
						{ 	
							String value = argv[i]; 
							while(argv.length>i+1 && !argv[i+1].startsWith("-"))
							{
								i++;
								value+= " " + argv[i];
							}
							String tmp = new String(value.trim());
							StringTokenizer tokens = new StringTokenizer(tmp,"|");
							while(tokens.hasMoreTokens() )
							{	
								String token = tokens.nextToken().trim();
								useUTF16flags.add(token);
							}
						}
					}
					
					else if(argv[i].equalsIgnoreCase("-encodeFormat"))
					{
						i++;
						if(i < argv.length)
						{
						
							String value = argv[i]; 
							while(argv.length>i+1 && !argv[i+1].startsWith("-"))
							{
								i++;
								value+= " " + argv[i];
							}
							String tmp = new String(value.trim());
							StringTokenizer tokens = new StringTokenizer(tmp,"|");
							while(tokens.hasMoreTokens()) 
							{	
								String token = tokens.nextToken().trim();
								encodinglist.add(token);
							}
						}
					}		
					
					else if(argv[i].equalsIgnoreCase("-uniqueMatch"))
					{
						i++;
						if(i < argv.length)
						{
							// Only "false" or "no", in any case, disable unique matching; any
							// other value leaves the default of true.
							if(argv[i].equalsIgnoreCase("false") || argv[i].equalsIgnoreCase("no"))
								uniqueMatch = false;
						}
					}else if(argv[i].equalsIgnoreCase("-excludePattern"))
					{
						i++;
						excludePattern = null;
						while(i < argv.length)
						{
							if(!argv[i].startsWith("-"))
							{
								if(excludePattern == null)
									excludePattern = new String(argv[i]);
								else
									excludePattern += " "+argv[i];
								i++;
							}
							else
							{
								i--;
								break;
							}
						}
						// The literal "none", in any case, means no exclusions.
						if(excludePattern != null && excludePattern.equalsIgnoreCase("none"))
							excludePattern = null;
					}else if(argv[i].equalsIgnoreCase("-lines"))
					{
						i++;
						if(i < argv.length)
							lines = new String(argv[i]);
						else
						{
							System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
					}
					else if(argv[i].equalsIgnoreCase("-rotatingFile"))
					{
						i++;
						if(i < argv.length)
						{
							String value = new String(argv[i]);
							// The comparison is case-sensitive: only exactly "true", "yes" or "y"
							// enable the mode, so "TRUE" leaves it off.
							if(value.equals("true") || value.equals("yes") || value.equals("y"))
								rotatingFile = true;
							else
								rotatingFile = false;
						}
						else
						{
							System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
					}else if(argv[i].equalsIgnoreCase("-overwrittenFile"))
					{
						i++;
						if(i < argv.length)
						{
							// Any value other than "false" or "no" turns the mode on.
							if(argv[i].equalsIgnoreCase("false") || argv[i].equalsIgnoreCase("no"))
								overwrittenFile = false;
							else
								overwrittenFile = true;
						}
					}
					
					else if(argv[i].equalsIgnoreCase("-rolloverFile"))
					{
						i++;
						if(i < argv.length)
						{
							if(argv[i].equalsIgnoreCase("false") || argv[i].equalsIgnoreCase("no"))
								rolloverFile = false;
							else
								rolloverFile = true;
						}
					}
					
					else if(argv[i].equalsIgnoreCase("-caseSensitive"))
					{
						i++;
						if(i < argv.length)
						{
							String value = new String(argv[i]);
							if(value.equals("true") || value.equals("yes") || value.equals("y"))
								isCaseSensitive = true;
							else
								isCaseSensitive = false;
						}
						else
						{
							System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
					}
					
				}	
			}
			
				// Each '|'-separated entry is either a path or alias@path; for example
				// "web@C:\\logs\\hive.log" gives the alias "web", the path "C:/logs/hive.log" and
				// the file name "hive.log".
				String logPatternD = this.logDir;
				String tmp = new String(logPatternD.trim());
				StringTokenizer tokens = new StringTokenizer(tmp,"|");
				while(tokens.hasMoreTokens() )
				{
					String value = tokens.nextToken().trim();
					int atIdx = value.indexOf("@");
					String aliasName = "";
					if( atIdx >= 0 )
					{
						aliasName = value.substring(0, atIdx);
						value = value.substring(atIdx + 1);
						
					}
					// Backslashes become '/' so that later code only has to look for '/'.
					value = findAndReplaceString(value, "\\", "/");
					int ind = value.lastIndexOf("/");
					String tempFile = value;
					if(ind >= 0){
						tempFile = tempFile.substring(ind+1);
					}
					fileNames.add(tempFile);
					path.add(value);
					aliasNames.add(aliasName);
				}
				
				printOut("DEEP_DEBUG : Files "+fileNames);
				printOut("DEEP_DEBUG : PATH "+path);
				printOut("DEEP_DEBUG : Alias "+aliasNames);
				
				// Pads each per-file flag list with "false" so that indexing by file number in
				// debugComputeMeasures never runs past its end.
				if(path!=null && useUTF8flags!=null && path.size() > useUTF8flags.size() )
				{
					int diff = path.size() - useUTF8flags.size();
					for(int p=0;p<diff;p++)
					{
						useUTF8flags.add("false");
					}
				}
				
				if(path!=null && useUTF16flags!=null && path.size() > useUTF16flags.size() )
				{
					int diff = path.size() - useUTF16flags.size();
					for(int p=0;p<diff;p++)
					{
						useUTF16flags.add("false");
					}
				}
				

				// Files without an explicit encoding get "none", which debugComputeMeasures then
				// resolves from the UTF flags.
				if(path!=null && encodinglist!=null && path.size() > encodinglist.size() )
				{
					int diff = path.size() - encodinglist.size();
					printOut("DEEP_DEBUG : path size="+ path.size() +" encoding size="+encodinglist.size());
					for(int p=0;p<diff;p++)
					{
						encodinglist.add("none");
					}
				}
			
			
			excludeList = new ArrayList();
			if(excludePattern != null)
			{
				tokens = new StringTokenizer(excludePattern,"|");
				int excCount = tokens.countTokens();
				for(int loop=0; loop < excCount; loop++)
				{
					String value = tokens.nextToken().trim();
					excludeList.add(value);
				}
			}
			if(searchPattern != null)		// multiple searchPatterns, each as info:pattern
			{
				al_prevPostLines = new ArrayList();
				// With -lines "2:1|0:3", al_prevPostLines gets "2:1" and "0:3"; without that flag,
				// a single "0:0" window serves every pattern.
				if(lines != null && lines.trim().length() != 0)
				{
					tokens = new StringTokenizer(lines,"|");
					int pcount = tokens.countTokens();
					for(int l = 0; l < pcount; l++)
					{
						al_prevPostLines.add(tokens.nextToken());
					}
				}
				else
					al_prevPostLines.add("0:0");
				al_patterns = new ArrayList();
				al_infos = new ArrayList();			
				tokens = new StringTokenizer(searchPattern,"|");
				int pcount = tokens.countTokens();
				for(int pl=0; pl < pcount; pl++)
				{
					// Each entry is split at its first ':' into info name and pattern, so "All:*"
					// gives the info "All" and the pattern "*"; an entry with no ':' is dropped.
					String pWithInfo = tokens.nextToken().trim();
					int infoIndex = pWithInfo.indexOf(":");
					if (infoIndex > -1)
					{
						al_infos.add(pWithInfo.substring(0,infoIndex));
						al_patterns.add(pWithInfo.substring(infoIndex+1));
					}
				}
			}

			setExecTimeBasedOnEndTime = true;
			if(fieldSep.length()==0)
		   {
			
		     // Checked again under sync0 so only one constructor at a time asks EgTesterInfo for
		     // the separator that getMeasListFromLines puts between detail fields.
		     synchronized(sync0)
		     {
			  if(fieldSep.length()==0)
			  {
			
			    EgTesterInfo tinfo = new EgTesterInfo("agent");	
				 fieldSep = tinfo.getDDSeparator1();
			  }
			 }
		    }
		}
		else
		{
			System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
		}
	}
	
	/* ====================================== Testing =========================================*/
	public static void main(String argv[])
	{

		// Runs five measurement cycles 20 seconds apart against a sample configuration;
		// -SEARCHPATTERN is accepted because flag names are compared ignoring case, and flags the
		// constructor does not handle, such as -ddFreq, are stepped over.
		String argv1[] = {"-host","192.168.8.195",
		"-port","6400",
		"-SEARCHPATTERN","zookeeper:*zookeeper*|ConnectException:*ConnectException*","-Minimum_log_level","warning",
		"-alertFile","D:\\testuser\\gateway spec details\\odata statistics_new\\var\\hive.log",
		"-lines","0:0",
		"-rotatingFile","false",
		"-excludePattern","none",
		"-uniqueMatch","false", 
		"-useUTF8","false",
        "-useUTF16","false",
		"-encodeFormat","none",
		"-ddFreq","1:1",
		"-rptName","192.168.11.157",
		"-mCount","7"
		};
		
		int count = 0;
		HiveLogTest ftack = new HiveLogTest(argv1);
		while(count<5)
		{
		
			count++;
			try
			{
					// Every call reuses the same instance, so per-file offsets carry over; the
					// first call only records the current size of each file.
					ftack.computeMeasures(new Hashtable());
				}
				catch (Exception e) { e.printStackTrace(); }
				try
				{
					Thread.sleep(20000);
				}
				catch(Exception e){}
		}
	}
	
	/**
	 * Passes true so that an empty path list still reports the -5 measure set.
	 */
	public void computeMeasures(Hashtable table)
	{
		debugComputeMeasures(table, true);
	}
	/*=================================================================================*/
	
	/* public method to gather measurements */
	public void debugComputeMeasures(Hashtable measuredValues, boolean isActualValues)
	{
		// Runs one cycle over every configured file in order. The detail tables are rebuilt here
		// and then filled by performTestFor for each file. isFirstTime is cleared only after all
		// files are done, so switch handling for directories starts on the second cycle.
		// isActualValues matters only when no paths are configured.
		initTest();	
		
		if(path==null || path.size()==0)
		{
			ArrayList defaultList = new ArrayList();
			defaultList.add(new Double(-5));
			defaultList.add(new Double(-5));
			defaultList.add(new Double(-5));
			defaultList.add(new Double(-5));
			defaultList.add(new Double(-5));
			printOut("path is null");
			if(isActualValues)
				addNewMeasure(defaultList);
			return;
		}				
		
		int size = path.size();
		errorsDDTbl = new Hashtable();
		assertsDDTbl = new Hashtable();
		fatalsDDTbl = new Hashtable();
		for(int i = 0; i < size; i++)
		{
			String filename = (String)path.get(i);
			String encoding = (String)encodinglist.get(i);
								
			// An explicit -encodeFormat value wins; otherwise the UTF-8 flag is checked before the
			// UTF-16 flag, so a file with both flags true is read as UTF-8.
			if(encoding==null || encoding.equalsIgnoreCase("none")) 
			{				
				if(((String)useUTF8flags.get(i)).equalsIgnoreCase("true"))
				{
					encoding="UTF-8";
				}
				
				else if(((String)useUTF16flags.get(i)).equalsIgnoreCase("true"))
				{
					encoding="UTF-16";
				}
				
				else
				{
					encoding="none";
				}
			}	
			String DDforFile = (String)fileNames.get(i);
			String alias = (String)aliasNames.get(i);
			
			performTestFor(filename,DDforFile,encoding,alias);
		}
		isFirstTime = false;
		printOut("DD : ");
		printOut("errors DD: ");
		printOut(errorsDDTbl.toString());
		printOut("asserts DD : ");
		printOut(assertsDDTbl.toString());
		printOut("fatals DD: ");
		printOut(fatalsDDTbl.toString());
	}
 
	/**
	 * Processes one configured entry. It finds the file to read: the entry itself, or the newest
	 * file of a directory, optionally filtered by a wildcard name. It reads the new part of that
	 * file, then runs every applicable pattern and reports its measures. It returns true after an
	 * exception or when a directory has no candidate file, and false otherwise;
	 * debugComputeMeasures ignores the result.
	 */
	private boolean performTestFor(String directory,String fileName,String encod,String alias)
	{
		printOut("HiveLogTest - PerformTestFor called with path = "+directory+" Name = "+fileName+"endoce="+encod+" alias "+alias);
		int idx = 0;
		boolean isDir = false;
		boolean hasWildcard = false;
		int idx1 = -1;
		String origFileName = directory;
		// A '*' in the file name turns the name into a filter, and the directory becomes the path
		// before it; for example "/logs/hive*.log" with the name "hive*.log" gives the directory
		// "/logs/".
		if ((fileName.indexOf("*")) >= 0 ) {
			idx = directory.lastIndexOf(fileName);
			if ( idx < 0 ) {
				return false;
			}
			directory = directory.substring(0, idx);
			hasWildcard = true;
		}
		File fo = new File(directory);
		if(fo.exists() == false) 
		{
			System.out.println("[HiveLogTest] File not exists " + directory);
			// Forgetting the chosen file means that if the file reappears later, it is not treated
			// as a switch away from an old file.
			dirFileMap.remove(origFileName);
			return false;
		}
		if ( fo.isDirectory())
		{
			isDir = true;
		}
		// logfile_name is the name used in info keys and for matching "name@info" entries. It is
		// the alias if one is given. For rotating files it is the parent directory of a plain
		// file, the wildcard name, or the directory. Otherwise it is the file name. For example, a
		// rotating "/logs/hive.log" is keyed as "/logs".
		String logfile_name = fileName;
		if(alias != null && alias.length() > 0){
			logfile_name = alias;
		}else if(rotatingFile){
			if(isDir == false ){
				
				idx1 = directory.lastIndexOf("/");
				if(idx1 < 0){
					idx1 = directory.lastIndexOf("\\");
				}
				// Requiring idx1 > 0 means a path whose only separator is at position 0 keeps its
				// file name as the key.
				if(idx1 > 0)
					logfile_name = directory.substring(0, idx1);
			}
			else if(hasWildcard){
				logfile_name = fileName;
			}else{
				logfile_name = directory;
			}
		}
		try {
			long timeDigit = 0;
			long fSize = 0;
			boolean alertError = false;
			String fileToUse = null;
			if(isDir) {
				String fileList[] = fo.list();
				if(fileList == null){
					dirFileMap.remove(origFileName);
					returnDefaults(logfile_name);
					return true;
				}
				boolean found = false;
				// Without a wildcard every entry of the directory is a candidate; the entry with
				// the largest lastModified wins, and a tie keeps the entry listed first.
				for(int k = 0; k < fileList.length; k++){
					if((hasWildcard == false || isMatch(fileList[k], fileName))){
						String fPath;
						if(directory.endsWith("/") == false)
							fPath = directory + "/" + fileList[k];
						else
							fPath = directory + fileList[k];
						File f1 = new File(fPath);
							
						long tmpStamp = f1.lastModified();
						found = true;
						if(tmpStamp > timeDigit){
							timeDigit = tmpStamp;
							fSize = f1.length();
							fileToUse = fPath;
						}
					}
				}
				if(found == false){
					dirFileMap.remove(origFileName);
					returnDefaults(logfile_name);
					return true;
				}
				// At this point fileToUse points to the latest file.
				printOut("DEEP_DEBUG : NEW FILE is "+fileToUse+" "+fSize);
				String oldFileName = (String)dirFileMap.get(origFileName);
				dirFileMap.put(origFileName, fileToUse);
				ArrayList fl = null;
				// No switch is handled on the first cycle, so at first only the newest file gets a
				// baseline.
				if(!isFirstTime){
					if(oldFileName == null && fileToUse != oldFileName ||
						oldFileName != null && fileToUse == null ||
						oldFileName != null && oldFileName.equalsIgnoreCase(fileToUse) == false)
					{
						// the latest file changed: read the new one from the start and finish the old one
						if(fileToUse != null){
							File retrieveOldFile = new File(fileToUse);
							if(retrieveOldFile.exists() == true){
								String fName;
								if(directory.endsWith("/") == false)
									fName = directory + "/" + retrieveOldFile.getName();
								else
									fName = directory + retrieveOldFile.getName();
								// Seeding the new file with time 0 and offset 0 makes
								// readAlertFile treat all of its content as new, because any size
								// above 0 differs from the stored 0.
								holdTimeStamp.put(fName,new Long(0)); 
								holdFileSize.put(fName,new Long(0));
							}
						}
						// The old file is read once more from its stored offset to collect lines
						// written before the switch, unless overwrittenFile is set; its stored
						// state is dropped afterwards.
						if(oldFileName != null){
							File retrieveOldFile = new File(oldFileName);
							if(retrieveOldFile.exists() == true && overwrittenFile == false){
								boolean b0 = readAlertFile(retrieveOldFile.lastModified(), retrieveOldFile.length(), directory, retrieveOldFile.getName(), encod);
								if(b0){
									fl = al_alertFileLines;
								}
							}
							String fName = directory + "/" + retrieveOldFile.getName();
							holdTimeStamp.remove(fName);
							holdFileSize.remove(fName);
						}
					}
				}
				if(fileToUse != null){
					printOut("DEEP_DEBUG : To readAlertFile "+fileToUse);
					File retrieveOldFile = new File(fileToUse);
					if(retrieveOldFile.exists() == true){
						alertError = readAlertFile(timeDigit, fSize, directory, retrieveOldFile.getName(), encod);
						
					}
				}
				// Lines from the old file come first and the new file's lines follow, so matches
				// keep file order.
				if(fl != null && fl.size() > 0){
					for(int jj = 0; jj < al_alertFileLines.size(); jj++){
						fl.add((String)al_alertFileLines.get(jj));
					}
					al_alertFileLines = fl;
				}
			}else{
				long timeDigit1 = fo.lastModified();
				long fSize1 = fo.length();
				// Without rollover the file is simply read from its stored offset; readAlertFile
				// itself restarts from 0 if the file shrank.
				if(rolloverFile == false)
				{
					alertError = readAlertFile(timeDigit1, fSize1, directory,null, encod);
				}
				else
				{
					String fName = directory;
					Long tDigit = (Long)holdTimeStamp.get(fName);
					Long prevSize = (Long)holdFileSize.get(fName);
					if(tDigit != null && prevSize != null)
					{
						// Worked example: stored offset 5000, current size 300 and a 5200-byte .1
						// file. The .1 file is read from offset 5000, that is its last 200 bytes,
						// by borrowing the stored time and offset. The current file is then read
						// from 0 because it shrank.
						if(prevSize > fSize1)
						{
							// file shrank: the rest of the previous content is in <file>.1
							String archiveDir = fName + ".1";
							File f1 = new File(archiveDir);
							ArrayList data0 = new ArrayList();
							if(f1!=null && f1.exists()==true)
							{
								long timeDigit2 = f1.lastModified();
								long fSize2 = f1.length();
								// A .1 file smaller than the stored offset cannot hold the missing
								// tail, so nothing is reported for this file in this cycle.
								if(fSize2 < prevSize){
									return false;// Not able to compute any measurements
								}
								holdTimeStamp.put(archiveDir,tDigit);
								holdFileSize.put(archiveDir,prevSize);
								boolean b3 = readAlertFile(timeDigit2, fSize2, archiveDir,null, encod);
								if(b3 == true && al_alertFileLines != null){
									data0 = al_alertFileLines;
								}
								// The borrowed state is removed so the .1 file is not tracked on
								// later cycles.
								holdTimeStamp.remove(archiveDir);
								holdFileSize.remove(archiveDir);
							}
							alertError = readAlertFile(timeDigit1, fSize1, directory,null, encod);
							// readAlertFile assigns a new list to al_alertFileLines, so data0
							// still holds the .1 lines, and the current file's lines are appended
							// after them.
							if(alertError == true && al_alertFileLines != null){
								for(int jj = 0; jj < al_alertFileLines.size(); jj++){
									data0.add((String)al_alertFileLines.get(jj));
								}
								al_alertFileLines = data0;
							}
						}else
						{
							alertError = readAlertFile(timeDigit1, fSize1, directory,null, encod);
						}
					}else
					{
						alertError = readAlertFile(timeDigit1, fSize1, directory,null, encod);
					}
				}
			}
			// Set once any info yields a measure list. getMeasListFromLines always returns five
			// values, so this stays false only when no info applies to this file or the file could
			// not be opened.
			boolean foundAtLeastOneInfo = false;
			for(int infoIndex = 0; infoIndex < al_infos.size(); infoIndex++)
			{
				boolean usePrevPost = false;
				String infoName = (String)al_infos.get(infoIndex);
				// An info written as "name@info" applies only to the file whose logfile_name
				// equals name, ignoring case; an info without '@' applies to every file.
				if(infoName.indexOf("@")==-1|| infoName.substring(0,infoName.indexOf("@")).equalsIgnoreCase(logfile_name)){
				//do nothing
				}
				else continue;
				Object fileLogs = null;
				// When -lines gave one window per pattern, the window at the same index is used;
				// otherwise the first window serves all patterns.
				if(al_infos.size() == al_prevPostLines.size())
				{
					// Nothing new was read, so the pattern gets an empty line list and all of its
					// counts become zero.
					if(alertError)
					{
						String prevPostLine = (String)al_prevPostLines.get(infoIndex);
						usePrevPost = true;
						fileLogs = computeErrorCount((String)al_patterns.get(infoIndex),prevPostLine,excludeList);
					}
					else
						fileLogs = new ArrayList();
				}
				else
				{
					if(alertError)
					{
						String prevPostLine = (String)al_prevPostLines.get(0);
						usePrevPost = true;
						fileLogs = computeErrorCount((String)al_patterns.get(infoIndex),prevPostLine,excludeList);
					}
					else
						fileLogs = new ArrayList();
				}
				// The key is sid and the info field separator, followed by "name:info" for a
				// "name@info" entry, by the bare info when showPatternNameOnly is set, or else by
				// logfile_name:info; for example, logfile_name "hive.log" with info "zookeeper"
				// ends in "hive.log:zookeeper".
				StringBuffer inflt = new StringBuffer();
				if(infoName.indexOf("@")!=-1){
					inflt.append(sid).append(EgConfigInfo.infoFieldSeparator).append(findAndReplaceString((String)al_infos.get(infoIndex),"@",":"));
				}else if(showPatternNameOnly){
					inflt.append(sid).append(EgConfigInfo.infoFieldSeparator).append((String)al_infos.get(infoIndex));
				}else
					inflt.append(sid).append(EgConfigInfo.infoFieldSeparator).append(logfile_name).append(":").append((String)al_infos.get(infoIndex));
					
				String index = new String(siteName + siteAndInfoSeparator + inflt.toString());
				
				printOut("index is " + index + " and infoIndex is " + inflt.toString());
				
				ArrayList infoWiseMeasValues = null;
				// A file that could not be opened is reported through returnDefaults instead of by
				// counting matches.
				if(errorOccured){
					printOut("'Error occured' flag is true");
					returnDefaults(logfile_name);
					errorsDDTbl.put("errorDD",null);
					assertsDDTbl.put("infoDD",null);
					fatalsDDTbl.put("warnDD",null);
				} else{
					Hashtable hash1 = getMeasListFromLines((ArrayList)fileLogs);
					String infoname = (String)al_patterns.get(infoIndex);
					infoWiseMeasValues = (ArrayList)hash1.get("MeasureList");
					// Detail rows are stored only when matching actually ran; the measure list is
					// stored for every processed info.
					if(usePrevPost)		// Add errorDD to hash
					{
						ArrayList errList = (ArrayList)hash1.get("ErrorsDD");
						ArrayList infList = (ArrayList)hash1.get("AssertsDD");
						ArrayList warnList = (ArrayList)hash1.get("FatalsDD");
						errorsDDTbl.put(infoName+"errorDD",errList);
						assertsDDTbl.put(infoName+"infoDD",infList);
						fatalsDDTbl.put(infoName+"warnDD",warnList);
					}
					
					fatalsDDTbl.put(infoName+"MeasureList",infoWiseMeasValues);
					infoWiseMeasValues = (ArrayList)fatalsDDTbl.get(infoName+"MeasureList");
					
					printOut("Final info:"+infoName+" ,measure"+infoWiseMeasValues);
					if(infoWiseMeasValues != null && infoWiseMeasValues.size() > 0){
						foundAtLeastOneInfo = true;
						addNewMeasure(infoName, infoWiseMeasValues);
					}
				}
			}
			// A value of -5 in every measure marks a file for which no info produced values.
			if(foundAtLeastOneInfo == false){
				ArrayList data = new ArrayList();
				data.add(new Double(-5));
				data.add(new Double(-5));
				data.add(new Double(-5));
				data.add(new Double(-5));
				data.add(new Double(-5));
				printOut("Data is null");
				addNewMeasure(data);
			}
		} catch(Exception e)
		{
			// An exception ends this file's processing, is appended to errorMsg, and leaves the
			// file's remaining infos unreported.
			e.printStackTrace();
			errorMsg = errorMsg+ "Exception "+e.toString() + " in " + thisTest; 
			return true;	
		}
		return false;
	}
	/**
	 * Reports the five defaultMeasList zeros under the key each applicable info would have for
	 * lfile_name, using the same key rules as performTestFor; "name@info" entries for other files
	 * are skipped.
	 */
	private void returnDefaults(String lfile_name)
	{
		for(int io=0;io < al_infos.size();io++)
		{
			String infoName = (String)al_infos.get(io);
			StringBuffer inflt = new StringBuffer();
			if(infoName.indexOf("@")!=-1){
				if(infoName.substring(0,infoName.indexOf("@")).equalsIgnoreCase(lfile_name) == false){
					continue;
				}
				inflt.append(sid).append(EgConfigInfo.infoFieldSeparator).append(findAndReplaceString((String)al_infos.get(io),"@",":"));
			}else if(showPatternNameOnly){
				inflt.append(sid).append(EgConfigInfo.infoFieldSeparator).append((String)al_infos.get(io));
			}else
				inflt.append(sid).append(EgConfigInfo.infoFieldSeparator).append(lfile_name).append(":").append((String)al_infos.get(io));
			String index = new String(siteName + siteAndInfoSeparator + inflt.toString());
			printOut("Got default measures for index "+index);
			
			for(int mes = 0; mes < defaultMeasList.size(); mes++)
			{
				addValueToResultSet(index, mes, ((Double)defaultMeasList.get(mes)).doubleValue());
			}
		}
	
	}
	/**
	 * Reads what was appended to one file since the previous call into al_alertFileLines and
	 * returns true only when new lines were read. The stored time and offset are fetched first and
	 * the new values are stored straight away, so the checks below compare against the previous
	 * call. On the first call for a path both values are seeded with the current ones, so the
	 * sizes match and nothing is read; that call sets the baseline.
	 */
	private boolean readAlertFile(long timeDigit1,long fSize1,String directory,String fileName,String encodeScheme)
	{
		String npath = "";
		// A null fileName means directory is already the full file path.
		if(fileName != null && fileName.length() > 0){
			if(directory.endsWith("/") == false)
				npath = directory + "/" + fileName;
			else
				npath = directory + fileName;
		}else{
			npath = directory;
		}
		
		al_alertFileLines = new ArrayList();
		
		Long timeDigit = (Long)holdTimeStamp.get(npath);
		Long fSize = (Long)holdFileSize.get(npath);
		if(timeDigit == null || fSize == null){
			timeDigit = new Long(timeDigit1);
			fSize = new Long(fSize1);
			holdTimeStamp.put(npath,timeDigit);
			holdFileSize.put(npath,fSize);
		}
		holdTimeStamp.put(npath,new Long(timeDigit1));
		holdFileSize.put(npath,new Long(fSize1));
		
		errorOccured	= false;
		errorOccured	= checkFileAccess(npath);
		if(errorOccured){
			return false;
		}
		
		// A modification time older than the stored one is skipped without reading.
		if(timeDigit1 < timeDigit)
		{
			return false;
		}
		else if(timeDigit1 == timeDigit && this.overwrittenFile == true){
			return false;
		}
		// Offsets: with overwrittenFile set, reading always starts at 0; an unchanged size means
		// nothing is new; a smaller size means the file was truncated or replaced, so reading
		// starts at 0. For example, with a stored offset of 1000, a size of 1500 is read from 1000
		// and a size of 800 from 0.
		if(this.overwrittenFile == true){
			fSize = new Long(0);
		}else if(fSize1 == fSize.longValue())
		{
			return false;
		}else if(fSize1 < fSize.longValue()){
			fSize = new Long(0);
		}
		
		try
		{

			// The next offset comes from the reader, so the next call resumes exactly where this
			// read stopped, even if the file grew during the read.
			LogFileReader reader = new LogFileReader(npath,fSize.longValue(),encodeScheme);
			al_alertFileLines = reader.readAllLines();
			holdFileSize.put(npath,new Long(reader.newFileSize));

			// Records are joined before matching so that a pattern sees a whole multi-line entry.
			reprocessAlertLines();
		}catch(Exception ignored)
		{
			ignored.printStackTrace();
			return false;
		}
		return true;
	}
	// joins continuation lines onto the preceding INFO/WARN/ERROR line, separated by "##"
	public void reprocessAlertLines(){
		String HIVE_LOGS_CONT_LINE_CONSTANT = "##";
		ArrayList al_newLines = new ArrayList();
		StringBuffer subBuffer = new StringBuffer();
		// A line containing " INFO ", " WARN " or " ERROR " (case-sensitive, with the spaces)
		// starts a record and flushes the previous one; any other line is appended after "##". For
		// example, "X ERROR [t] a: b" followed by "  at c" becomes "X ERROR [t] a: b##  at c". A
		// record is also emitted when the final line is a continuation line. Continuation lines
		// seen before the first header form a record that starts with "##".
		for(int i = 0; i < al_alertFileLines.size(); i++){
			String readLine = (String)al_alertFileLines.get(i);
			printOut("Got raw log line : " + readLine);
			if(readLine.contains(" INFO ")){
				// The length check skips the empty buffer that exists before the first record.
				if(subBuffer.length() > 1)
				{
					al_newLines.add(subBuffer.toString());
				}
				subBuffer = new StringBuffer();
				subBuffer.append(readLine);
			}else if(readLine.contains(" WARN ")){
				if(subBuffer.length() > 1)
				{
					al_newLines.add(subBuffer.toString());
				}
				subBuffer = new StringBuffer();
				subBuffer.append(readLine);
			}else if(readLine.contains(" ERROR ")){
				if(subBuffer.length() > 1)
				{
					al_newLines.add(subBuffer.toString());
				}
				subBuffer = new StringBuffer();
				subBuffer.append(readLine);
			}
			else{
				subBuffer.append(HIVE_LOGS_CONT_LINE_CONSTANT).append(readLine);
				if(al_alertFileLines.size() - 1 == i){
					if(subBuffer.length() > 1)
					{
						al_newLines.add(subBuffer.toString());
					}				
				}
			}
		}
		printOut("al_alertFileLines size => "+al_alertFileLines.size());
		printOut("al_newLines size => "+al_newLines.size());
		al_alertFileLines = al_newLines;
		
	}
	
	/**
	 * Counts records by level and builds detail rows. Each element of platformLines is a
	 * one-element list from computeErrorCount, whose pieces were split at '#'. Continuation lines
	 * therefore arrive as separate lines without a level token, and each is appended, with a
	 * trailing space, to the most recent detail row of level lvl. Returns MeasureList (total
	 * relevant, rate per minute, errors, infos, warnings) plus ErrorsDD, AssertsDD (INFO rows) and
	 * FatalsDD (WARN rows).
	 */
	public Hashtable getMeasListFromLines(ArrayList platformLines) 
	{
		String HIVE_LOGS_HEADER_INFO = " INFO ";
		String HIVE_LOGS_HEADER_WARN = " WARN ";
		String HIVE_LOGS_HEADER_ERROR = " ERROR ";
	
		double totalErrors = 0;
		double totalWarnings = 0;
		double totalInfos = 0;		
		double totalRelevantMsgs = 0;
		double avgRelvntMsgsPerMinute = 0;
	
		ArrayList errDDList = new ArrayList();
		ArrayList infoDDList = new ArrayList();
		ArrayList fatDDList = new ArrayList();
		
		StringBuffer msg_buf = null;
			
		printOut("Number of filtered lines : "+platformLines.size());
		int ddIndex=0;
		String lvl = "";
		for(int i=0; i < platformLines.size(); i++)
		{
			boolean isRelevantPatternMatched = false;
			printOut("------------------------------------------------");
			printOut((i+1)+".)");
			
			String actualLine=(String)((ArrayList)platformLines.get(i)).get(0);
			printOut(actualLine);
			// Level tokens are searched for in this upper-cased copy, but the positions used for
			// splitting are taken from the original line.
			String atUpperLine = actualLine.toUpperCase();
			// expected line layout: <timestamp> <LEVEL> [<thread>] <source>: <message>
			if(miniMsgLvl.equalsIgnoreCase("error")){
				
				// Under "error", INFO and WARN records are only counted, while ERROR records also
				// get a detail row.
				if( atUpperLine.contains(HIVE_LOGS_HEADER_WARN)|| atUpperLine.contains(HIVE_LOGS_HEADER_INFO))
				{
					if(atUpperLine.contains(HIVE_LOGS_HEADER_INFO))
					{
						totalInfos++;
					isRelevantPatternMatched = true;
					}
					else if(atUpperLine.contains(HIVE_LOGS_HEADER_WARN))
					{
						totalWarnings++;
					isRelevantPatternMatched = true;
					}
					
				}
				else if( atUpperLine.contains(HIVE_LOGS_HEADER_ERROR))
				{
					totalErrors++;
					msg_buf=new StringBuffer();
					String errorMessage = "-";
					errorMessage = actualLine;
					if(errorMessage==null || (errorMessage!=null && errorMessage.equalsIgnoreCase("")))
						errorMessage="-";
					// Worked example: "12:00:01,5 ERROR [w-1] org.x.Y: failed" gives the timestamp
					// "12:00:01,5" with every 'T' replaced by a space, the thread "w-1", the
					// details " org.x.Y" (from after ']' up to the next ':') and the rest "
					// failed"; each field is followed by fieldSep.
					int start = errorMessage.indexOf("]")+1;
					int end = errorMessage.indexOf(" ERROR ");
					String TimeStamp = errorMessage.substring(0,end);	
					TimeStamp = TimeStamp.replace("T"," ");
					String thread = errorMessage.substring(errorMessage.indexOf("ERROR [")+7,errorMessage.indexOf("]"));
					int endLineIndx=errorMessage.indexOf(":",start);
					String details=errorMessage.substring(start,endLineIndx);										
					String stackTrace =  errorMessage.substring(errorMessage.indexOf(":",start)+1);
					
					msg_buf.append(TimeStamp);
					msg_buf.append(fieldSep);
					msg_buf.append(thread);
					msg_buf.append(fieldSep);
					msg_buf.append(details );
					msg_buf.append(fieldSep);
					msg_buf.append(stackTrace );
					msg_buf.append(fieldSep);
					errDDList.add(msg_buf.toString());
					isRelevantPatternMatched = true;
					ddIndex = errDDList.size()-1;
					lvl="ERROR";
				}
				else if(msg_buf!=null)
				{
					// A line without a level token extends the last detail row of level lvl in
					// place; ddIndex points at that row.
					msg_buf.append(actualLine+" ");
					if(lvl.equalsIgnoreCase("ERROR"))
					errDDList.set(ddIndex, msg_buf.toString());
					else if(lvl.equalsIgnoreCase("INFO"))
					infoDDList.set(ddIndex, msg_buf.toString());
					else if(lvl.equalsIgnoreCase("WARN"))
					fatDDList.set(ddIndex, msg_buf.toString());
				}
				
			
			}
			
			
			// Under "warning", INFO records are only counted, while ERROR and WARN records get
			// detail rows; the INFO test comes first, so a line holding both tokens counts as
			// INFO.
			if(miniMsgLvl.equalsIgnoreCase("warning")){
			
			if( atUpperLine.contains(HIVE_LOGS_HEADER_INFO))
				{
					totalInfos++;
					
				isRelevantPatternMatched = true;
				
				}
			else if( atUpperLine.contains(HIVE_LOGS_HEADER_ERROR))
				{
					totalErrors++;
					msg_buf=new StringBuffer();
					String errorMessage = "-";
					errorMessage = actualLine;
					if(errorMessage==null || (errorMessage!=null && errorMessage.equalsIgnoreCase("")))
						errorMessage="-";
					int start = errorMessage.indexOf("]")+1;
					int end = errorMessage.indexOf(" ERROR ");
					String TimeStamp = errorMessage.substring(0,end);	
					TimeStamp = TimeStamp.replace("T"," ");
					String thread = errorMessage.substring(errorMessage.indexOf("ERROR [")+7,errorMessage.indexOf("]"));
					int endLineIndx=errorMessage.indexOf(":",start);
					String details=errorMessage.substring(start,endLineIndx);										
					String stackTrace =  errorMessage.substring(errorMessage.indexOf(":",start)+1);
					
					msg_buf.append(TimeStamp);
					msg_buf.append(fieldSep);
					msg_buf.append(thread);
					msg_buf.append(fieldSep);
					msg_buf.append(details );
					msg_buf.append(fieldSep);
					msg_buf.append(stackTrace );
					msg_buf.append(fieldSep);
					errDDList.add(msg_buf.toString());
					isRelevantPatternMatched = true;
					ddIndex = errDDList.size()-1;
					lvl="ERROR";
				}
			else if(atUpperLine.contains(HIVE_LOGS_HEADER_WARN))
				{
				
				totalWarnings++;
					
					lvl="WARN";
					msg_buf=new StringBuffer();
					String errorMessage = "-";
					errorMessage = actualLine;
					if(errorMessage==null || (errorMessage!=null && errorMessage.equalsIgnoreCase("")))
						errorMessage="-";
					int start = errorMessage.indexOf("]")+1;
					int end = errorMessage.indexOf(" WARN ");
					String TimeStamp = errorMessage.substring(0,end);	
					TimeStamp = TimeStamp.replace("T"," ");
					// Adding 6 skips "WARN [" so the substring starts at the thread name.
					String thread = errorMessage.substring(errorMessage.indexOf("WARN [")+6,errorMessage.indexOf("]"));
					int endLineIndx=errorMessage.indexOf(":",start);
					String details=errorMessage.substring(start,endLineIndx);										
					String stackTrace =  errorMessage.substring(errorMessage.indexOf(":",start)+1);
					
					msg_buf.append(TimeStamp);
					msg_buf.append(fieldSep);
					msg_buf.append(thread);
					msg_buf.append(fieldSep);
					msg_buf.append(details );
					msg_buf.append(fieldSep);
					msg_buf.append(stackTrace );
					msg_buf.append(fieldSep);
					fatDDList.add(msg_buf.toString());
					isRelevantPatternMatched = true;
					ddIndex = fatDDList.size()-1 ;
				}
				else if(msg_buf!=null)
				{
					msg_buf.append(actualLine+" ");
					if(lvl.equalsIgnoreCase("ERROR"))
					errDDList.set(ddIndex, msg_buf.toString());
					else if(lvl.equalsIgnoreCase("INFO"))
					infoDDList.set(ddIndex, msg_buf.toString());
					else if(lvl.equalsIgnoreCase("WARN"))
					fatDDList.set(ddIndex, msg_buf.toString());
				}
				
			
			}
			
			// Under "Information", ERROR, WARN and INFO records all get detail rows, tested in
			// that order of precedence.
			if(miniMsgLvl.equalsIgnoreCase("Information")){
				
			if( atUpperLine.contains(HIVE_LOGS_HEADER_ERROR))
				{
					totalErrors++;
					msg_buf=new StringBuffer();
					String errorMessage = "-";
					errorMessage = actualLine;
					if(errorMessage==null || (errorMessage!=null && errorMessage.equalsIgnoreCase("")))
						errorMessage="-";
					int start = errorMessage.indexOf("]")+1;
					int end = errorMessage.indexOf(" ERROR ");
					String TimeStamp = errorMessage.substring(0,end);	
					TimeStamp = TimeStamp.replace("T"," ");
					String thread = errorMessage.substring(errorMessage.indexOf("ERROR [")+7,errorMessage.indexOf("]"));
					int endLineIndx=errorMessage.indexOf(":",start);
					String details=errorMessage.substring(start,endLineIndx);										
					String stackTrace =  errorMessage.substring(errorMessage.indexOf(":",start)+1);
					
					msg_buf.append(TimeStamp);
					msg_buf.append(fieldSep);
					msg_buf.append(thread);
					msg_buf.append(fieldSep);
					msg_buf.append(details );
					msg_buf.append(fieldSep);
					msg_buf.append(stackTrace );
					msg_buf.append(fieldSep);
					errDDList.add(msg_buf.toString());
					isRelevantPatternMatched = true;
					ddIndex = errDDList.size()-1;
					lvl="ERROR";
				}
				else if(atUpperLine.contains(HIVE_LOGS_HEADER_WARN))
				{
					totalWarnings++;
					
					lvl="WARN";
					msg_buf=new StringBuffer();
					String errorMessage = "-";
					errorMessage = actualLine;
					if(errorMessage==null || (errorMessage!=null && errorMessage.equalsIgnoreCase("")))
						errorMessage="-";
					int start = errorMessage.indexOf("]")+1;
					int end = errorMessage.indexOf(" WARN ");
					String TimeStamp = errorMessage.substring(0,end);	
					TimeStamp = TimeStamp.replace("T"," ");
					String thread = errorMessage.substring(errorMessage.indexOf("WARN [")+6,errorMessage.indexOf("]"));
					int endLineIndx=errorMessage.indexOf(":",start);
					String details=errorMessage.substring(start,endLineIndx);										
					String stackTrace =  errorMessage.substring(errorMessage.indexOf(":",start)+1);
					
					msg_buf.append(TimeStamp);
					msg_buf.append(fieldSep);
					msg_buf.append(thread);
					msg_buf.append(fieldSep);
					msg_buf.append(details );
					msg_buf.append(fieldSep);
					msg_buf.append(stackTrace );
					msg_buf.append(fieldSep);
					fatDDList.add(msg_buf.toString());
					isRelevantPatternMatched = true;
					ddIndex = fatDDList.size()-1 ;
				}
				else if(atUpperLine.contains(HIVE_LOGS_HEADER_INFO))
				{
					totalInfos++;
					msg_buf=new StringBuffer();
					String errorMessage = "-";
					errorMessage = actualLine;
					if(errorMessage==null || (errorMessage!=null && errorMessage.equalsIgnoreCase("")))
						errorMessage="-";
					int start = errorMessage.indexOf("]")+1;
					int end = errorMessage.indexOf(" INFO ");
					String TimeStamp = errorMessage.substring(0,end);	
					TimeStamp = TimeStamp.replace("T"," ");
					String thread = errorMessage.substring(errorMessage.indexOf("INFO [")+6,errorMessage.indexOf("]"));
					int endLineIndx=errorMessage.indexOf(":",start);					
					String details=errorMessage.substring(start,endLineIndx);										
					String stackTrace =  errorMessage.substring(errorMessage.indexOf(":",start)+1);
					
					msg_buf.append(TimeStamp);
					msg_buf.append(fieldSep);
					msg_buf.append(thread);
					msg_buf.append(fieldSep);
					msg_buf.append(details );
					msg_buf.append(fieldSep);
					msg_buf.append(stackTrace );
					msg_buf.append(fieldSep);
					lvl = "INFO";
					infoDDList.add(msg_buf.toString());
					isRelevantPatternMatched = true;
					ddIndex = infoDDList.size()-1 ;
				}
				else if(msg_buf!=null)
				{
					msg_buf.append(actualLine+" ");
					if(lvl.equalsIgnoreCase("ERROR"))
					errDDList.set(ddIndex, msg_buf.toString());
					else if(lvl.equalsIgnoreCase("INFO"))
					infoDDList.set(ddIndex, msg_buf.toString());
					else if(lvl.equalsIgnoreCase("WARN"))
					fatDDList.set(ddIndex, msg_buf.toString());
				}
				
			
			}
			// Only records that carried a level token add to the total; continuation lines do not.
			if(isRelevantPatternMatched)
			{
				totalRelevantMsgs+=1;
			}
		}
		
		// Example: a five-minute period of 300000 ms with 12 relevant records gives 12 / 5.0 = 2.4
		// per minute.
		double measPerioddouble = measurePeriod/60000.0;//measurePeriod is in milliseconds. convert it to minutes
		avgRelvntMsgsPerMinute = totalRelevantMsgs/measPerioddouble;
						
		printOut("Measures : ");
		printOut("Num Errors "+totalErrors);
		printOut("Num Info "+totalInfos);
		printOut("Num Warn "+totalWarnings);
		printOut("Total Msgs "+totalRelevantMsgs);
		printOut("Rate problem msgs "+avgRelvntMsgsPerMinute);
		
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(totalRelevantMsgs));
		measureList.add(new Double(avgRelvntMsgsPerMinute));
		measureList.add(new Double(totalErrors));
		measureList.add(new Double(totalInfos));
		measureList.add(new Double(totalWarnings));
		printOut("measureList  : "+measureList);	
		Hashtable listWithDD = new Hashtable();
		listWithDD.put("ErrorsDD",errDDList);
		listWithDD.put("AssertsDD",infoDDList);
		listWithDD.put("FatalsDD",fatDDList);
		listWithDD.put("MeasureList",measureList);
		return listWithDD;
	}
	
	/**
	 * Logs each detail row numbered from 1, or a single line saying there are none.
	 */
	void printDDList(String errTypes,ArrayList errList)
	{
		if(errList == null || errList.size() == 0)
		{
			printOut("No dd for info : "+errTypes);
			return;
		}	
		printOut("DD for info : "+errTypes+" has "+errList.size()+" rows.");
			
		for(int g=0;g<errList.size();g++)
		{
			String row = (String)errList.get(g);	
			printOut((g+1)+".) "+row);
		}	
	}
	
	/**
	 * Maps a one-letter severity code to its label; any other code, including a lower-case letter,
	 * gives "unknown".
	 */
	String getSeverityDesc(String severity)
	{
		if (severity.equals("S"))
			return "Success";
		else if (severity.equals("W"))
			return "Warning";
		else if (severity.equals("E"))
			return "Error";	
		else if (severity.equals("A"))
			return "Assert";	
		else if (severity.equals("F"))
			return "Fatal";	
		else 
			return "unknown";
	}
	
	/**
	 * Maps a two-character importance code to a label, from Highest for ">>" down to Least for
	 * "<<".
	 */
	String getImportanceDesc(String importance)
	{
		if(importance.equals(">>"))
			return "Highest";
		else if(importance.equals(">="))
			return "High";
		else if(importance.equals("=="))
			return "Normal";
		else if(importance.equals("<="))
			return "Less";
		else if(importance.equals("<<"))
			return "Least";
		else
			return "unknown";
	}
	
	/**
	 * Picks fixed positions out of a '|'-separated line: 1 location, 3 time, 5 trace, 7
	 * importance, 8 severity, 9 stack trace, 10 server via parseServerName, 11 pid, 21 caller, 23
	 * callee, 36 text and 37 details. Only fields followed by a '|' are read, so a final field
	 * without a trailing '|' is ignored. Positions that are absent stay "-", except importance and
	 * severity, which stay empty. The result lists location, time, trace, server, text, details,
	 * stack trace, pid, caller, callee, importance and severity, in that order.
	 */
	public ArrayList getChosenFieldsList(String platformLine)
	{
		// fields are '|' separated and numbered from 1
		int index = 1;
		String location  						= "-";
		String time  							= "-";
		String trace  = "-";
		String serverProcessName= "-";
		String text 							= "-";
		String details  					="-";
		String stackTrace  					= "-";
		String pid  = "-";
		String callerName  = "-";
		String calleeName= "-";	
		String importance				= "";			
		String severity					= "";
		int startLineIndx=0;
		int endLineIndx=platformLine.indexOf("|",startLineIndx);
		while(endLineIndx != -1)
		{
			String curField = platformLine.substring(startLineIndx, endLineIndx).trim();
			if(curField.equalsIgnoreCase(""))
				curField = "-";
				
			if(index == 1)
			{
					// Overlong fields are cut: field 1 over 512 characters keeps its first 500
					// plus "...", field 36 over 1024 keeps 1000 and field 37 over 2048 keeps 2040.
					if(curField.length() >512)
						curField = curField.substring(0,500)+"...";
				location = curField;										
			}	
			else if(index == 3 )	
			{
				time = curField;	
			}
			else if(index == 5)
			{
				trace = curField;
			}		
			else if(index == 10)	
			{
				serverProcessName = parseServerName(curField);
			}			
			else if(index == 36)
			{
				if(curField.length() >1024)
					curField = curField.substring(0,1000)+"...";
				text = curField;											
			}			
			else if(index == 37 )
			{
				if(curField.length() >2048)
					curField = curField.substring(0,2040)+"...";
				details = curField;									
			}	
			else if(index == 9)
			{
				stackTrace = curField;									
			}		
			else if(index == 11)
			{
				pid = curField;									
			}	
			else if(index == 21)
			{
				callerName = curField;									
			}	
			else if(index == 23)
			{
				calleeName = curField;									
			}	
			else if(index == 7)
				importance = curField;											
			else if(index == 8)
				severity = curField;
				
			startLineIndx=endLineIndx+1;
			endLineIndx = platformLine.indexOf("|",startLineIndx);
			index++;
		}
		
		printOut(	"Parsed Line cols : "
			+ "Location = "			+location
			+ "Time = "		 			+time
			+ " Trace = "				+trace
			+ " Server process name  = "			+serverProcessName
			+ " Text = "							+text
			+ " Details = "					+details
			+ " excpn  = "	+stackTrace	
			+ " pid = "						+pid
			+ " callerName = "+callerName	
			+ " calleeName = "+calleeName	
			+ " Importance = "				+importance
			+ " Severity = "					+severity
		);		
		
		ArrayList details1 = new ArrayList();
		details1.add(location);
		details1.add(time);
		details1.add(trace);
		details1.add(serverProcessName);
		details1.add(text);
		details1.add(details);
		details1.add(stackTrace);
		details1.add(pid);
		details1.add(callerName);
		details1.add(calleeName);
		details1.add(importance);
		details1.add(severity);
		
		return details1;
	}
	/**
	 * Keeps the part before the first '.' and then cuts it at "_" plus nodeName; with nodeName
	 * "n1", "web_n1.example" becomes "web". A name without a '.' is returned unchanged.
	 */
	String parseServerName(String server)
	{
		int j = server.indexOf(".");
		String result = "";
		int idx=-1;
		if(j>-1)
		{
			result = server.substring(0,j);
			idx=result.indexOf("_"+nodeName);
			if(idx>-1)
			{
				result= result.substring(0,idx);
			}
		}
		else
			result = server;
		return result;
	}
	
	/**
	 * Returns the records that match pstring, each as a one-element list, for
	 * getMeasListFromLines. pstring may join several patterns with '+', and a line matches if any
	 * of them does, tested in order. Lines that match an entry of oracleErrors, the exclude list,
	 * are skipped. Only the first entry of each match window is kept, and it is split at every
	 * '#', because StringTokenizer treats "##" as a set of delimiter characters. With the default
	 * "0:0" window, a joined record therefore comes back as its header line followed by each
	 * continuation line.
	 */
	public ArrayList computeErrorCount(String pstring,String prevPost,ArrayList oracleErrors)
	{
		
		int prevCount = 0;
		int postCount = 0;
		
		// prevPost is "<lines before>:<lines after>" to include around each match
		StringTokenizer prevPostToken = new StringTokenizer(prevPost,":");
		// A window without a ':' leaves both counts at 0.
		if(prevPost.indexOf(":")>-1)
		{
			prevCount = Integer.parseInt(prevPostToken.nextToken());
			postCount = Integer.parseInt(prevPostToken.nextToken());
		}
		StringTokenizer patterns = new StringTokenizer(pstring,"+");
		int numPatterns = patterns.countTokens();
		ArrayList patts = new ArrayList();
		for(int k=0; k < numPatterns; k++)
		{
			patts.add(patterns.nextToken());
		}
			ArrayList matchedLines = new ArrayList();
			int size = oracleErrors.size();
			for(int loop = 0; loop < al_alertFileLines.size(); loop++)
			{
				String ten = (String)al_alertFileLines.get(loop);
				boolean ignoreErr = false;
				for(int h = 0; h < size; h++)
				{
					String e = (String)oracleErrors.get(h);
					if(isMatch(ten,e))
					{
						ignoreErr = true;
						break;
					}
				}
				if(ignoreErr==false)
				{
					ArrayList result = new ArrayList();
					ArrayList hlist = new ArrayList();
					int psize = patts.size();
					boolean patternBreak = false;
					for(int p = 0; p < psize; p++)
					{
						String pt = (String)patts.get(p);
						result = isMatch(pt,al_alertFileLines,loop,prevCount,postCount);
						if(result != null && result.size() == 2)
						{
							patternBreak = true;
							break;
						}
					}						
					if(patternBreak)
					{
						// When uniqueMatch is true the matched line has been removed from the
						// list, so loop-- re-examines the index that now holds the next line; the
						// removal also hides the line from infos processed later in this cycle.
						al_alertFileLines = (ArrayList)result.get(0);
						hlist = (ArrayList)result.get(1);
						if(uniqueMatch){
							loop--;
						}
						if(hlist!=null && hlist.size()>0){	
							    String strBuf = hlist.get(0).toString();
							    StringTokenizer token = new StringTokenizer(strBuf,"##");
								int hsize = token.countTokens();													
								for(int sl = 0; sl < hsize; sl++)
								{
		                            	ArrayList aList = new ArrayList();
		                            	aList.add(token.nextToken());
		                            	matchedLines.add(aList);
								}	
						}
					}
				}
			}
		return matchedLines;
	}
	 private ArrayList isMatch(String pattern, ArrayList alertFileLines, int index,int prevCount,int postCount)
	 {
		 String exString = (String)alertFileLines.get(index);
		 int jsize = 0;
		 boolean matches = false;
		 if(isCaseSensitive) {
		 	matches = isMatch(exString,pattern,isCaseSensitive);
		}else
		{
			matches = isMatch(exString,pattern);
		}
		 if(matches == false){
			 return null;
		 }
		 ArrayList hSize = new ArrayList();
		 int startPSize = index-prevCount;
		 if(startPSize<0)
		 {
			 startPSize = 0;
		 }		
		 for(int startPre = startPSize; startPre <= index; startPre++)
		 {
			 hSize.add((String)alertFileLines.get(startPre));
		 }
		 int final1 = index+postCount;
		 jsize = alertFileLines.size();
		 if(final1>=jsize)
		 {
			 final1 = jsize-1;
		 }		
		 for(int port = index+1; port <= final1; port++)
		 {
			hSize.add((String)alertFileLines.get(port));
		 }
		 if(uniqueMatch)
			 alertFileLines.remove(index);
		 ArrayList al = new ArrayList();
		 al.add(alertFileLines);
		 al.add(hSize);
		 return al;
	}
	/**
	 * Replaces every non-overlapping occurrence from left to right, treating targetStr literally
	 * rather than as a regular expression; for example, "a\\b\\c" with "\\" replaced by "/"
	 * becomes "a/b/c".
	 */
	protected String findAndReplaceString(String origString, String targetStr, String replacementStr)
	{
		String result = origString;
		StringBuffer retString = new StringBuffer();
		while(result.indexOf(targetStr) > -1)
		{	
			retString.append(result.substring(0,result.indexOf(targetStr))+replacementStr);
			result = result.substring(result.indexOf(targetStr)+targetStr.length(),result.length());
		}
		if(result.length() > 0)
			retString.append(result);
		return retString.toString();
	}

	
	/**
	 * Both strings are upper-cased before searching; a null or empty argument gives -1 rather than
	 * a position.
	 */
	private int indexOfIgnoreCase(String origStr, String targetStr)
		{
			if(origStr==null || origStr.length()==0)
				return -1;
			if(targetStr==null || targetStr.length()==0)
				return -1;
			origStr = origStr.toUpperCase();
			targetStr = targetStr.toUpperCase();
			return (origStr.indexOf(targetStr));
		}
	/**
	 * Returns false for a null or empty argument, even when both arguments are empty.
	 */
	private boolean startsWithIgnoreCase(String origStr, String targetStr)
		{
			if(origStr==null || origStr.equals(""))
				return false;
			if(targetStr==null || targetStr.equals(""))
				return false;
			return (origStr.toUpperCase().startsWith(targetStr.toUpperCase()));
		}
		
		private boolean endsWithIgnoreCase(String origStr, String targetStr)
		{
			if(origStr==null || origStr.equals(""))
				return false;
			if(targetStr==null || targetStr.equals(""))
				return false;
			return (origStr.toUpperCase().endsWith(targetStr.toUpperCase()));
		}
		/**
		 * Returns true when the file cannot be opened or its first line cannot be read, and
		 * readAlertFile treats that as an error; the line read is discarded. An IOException is
		 * also written to the error log.
		 */
		private boolean checkFileAccess(String filename)
		{
			BufferedReader br = null;
			String strLine = "";
			try {
				br = new BufferedReader(new FileReader(filename));  
				 if ((strLine = br.readLine()) != null){ }
				 br.close();
				 br=null;
				 return false;
			}catch(IOException e)
			{
				logToErrorFile("Error : ","[HiveLogTest]"," exception occured while reading a file:"+e.toString() );
				e.printStackTrace();
				return true;
			}catch(Exception e)
			{
				e.printStackTrace();
				return true;
			}finally{
			   // Closes the reader if the try block did not, for example when readLine threw.
			   try{
			      if (br != null){
			     	 br.close();
			         br = null;
			      }
			   }catch(IOException e){
			      	e.printStackTrace();
			   }
			}
		}
		/**
		 * Prefixes each message with the current time in a 12-hour dd/MM/yy hh:mm:ss format,
		 * followed by reportingName and entity.
		 */
		void printOut(String text)
		{
			System.out.println(mySDF.format(new Date())+ " : " + "[ "+  reportingName + " ] : " +entity + " : " +text);
		}
}
