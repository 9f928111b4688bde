/*
 * Watches pipe-delimited log files and, on each run, reads only the bytes added since the previous
 * run, groups them into records, filters them by search and exclude patterns, and reports seven
 * counts per pattern info along with detail rows. The constructor turns the command-line options
 * into parallel per-server lists: wildcard paths, file names, aliases and encoding flags. It also
 * builds the info/pattern lists and the pre/post context settings. executeTest finds the files to
 * read and calls performTestFor once per file. That method goes through readAlertFile,
 * reprocessAlertLines, computeErrorCount and getMeasListFromLines, which pass lines to each other
 * through the shared al_alertFileLines list. Read positions persist between runs in holdTimeStamp
 * and holdFileSize, keyed by file path, and dirFileMap remembers which file each wildcard path
 * last resolved to.
 */
package unnamed;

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

public class BobiLumLogTest
	extends EgTest
{

	/**
	 * When true, a record matched by one pattern is removed from al_alertFileLines, so infos
	 * handled later for the same file no longer see it; only the values false or no passed to
	 * -uniqueMatch turn this off.
	 */
	boolean uniqueMatch = true;
	private static int  errorCountIndex = 0;
	private static String thisTest= "BobiLumLogTest";
	/**
	 * Monitor shared by every instance while the data-display separator is fetched; new String
	 * gives an object that no interned literal shares.
	 */
	private static String fieldSepLock = new String("x");
	/**
	 * Used only by printOut to stamp messages; the hh pattern is a 12-hour clock with no AM/PM
	 * marker.
	 */
	static SimpleDateFormat mySDF = new SimpleDateFormat( "dd/MM/yy hh:mm:ss" );
	/**
	 * Measure names in result-set index order 0..6, the same indices getMeasListFromLines and
	 * returnDefaults write to; its size becomes numOutputFields.
	 */
	static ArrayList measNamesList = new ArrayList();
	/**
	 * Seven zeros, one per measure, written by returnDefaults when a file gives nothing to report.
	 */
	static ArrayList defaultMeasList = new ArrayList();
	/**
	 * path, fileNames and aliasNames are parallel lists with one entry per server, filled by the
	 * constructor from the generated "desc@dir/abbrev_node*.glf" strings.
	 */
	ArrayList path = new ArrayList();
	ArrayList fileNames = new ArrayList();
	ArrayList aliasNames = new ArrayList();
	ArrayList exclFileExtList = new ArrayList();
	/**
	 * Keyed by full file path: the last seen modification time and the byte offset already read,
	 * which let readAlertFile read only new content.
	 */
	Hashtable holdTimeStamp = new Hashtable();
	Hashtable holdFileSize = new Hashtable();
	/**
	 * Per-path encoding choices, matched to paths by position; the constructor and executeTest pad
	 * them with "false" (and encodinglist with "none") so every path index exists.
	 */
	ArrayList useUTF8flags = new ArrayList();
	ArrayList serverAbbrevs = new ArrayList();
	ArrayList serverDescs = new ArrayList();
	ArrayList useUTF16flags =new ArrayList();
	ArrayList encodinglist =new ArrayList();
	/**
	 * Entries of the form "post:prev", one per info or a single shared one; defaults to "0:0".
	 */
	ArrayList al_prevPostLines;
	/**
	 * al_patterns and al_infos are parallel, split from "info:pattern" tokens of the search
	 * pattern.
	 */
	ArrayList al_patterns;
	ArrayList al_infos;
	/**
	 * Detail rows per measure, keyed by infoName and rebuilt by performTestFor whenever new lines
	 * are counted.
	 */
	public Hashtable highImpDDTbl = new Hashtable();
	public Hashtable highestImpDDTbl = new Hashtable();
	public Hashtable errorsDDTbl = new Hashtable();
	public Hashtable assertsDDTbl = new Hashtable();
	public Hashtable fatalsDDTbl = new Hashtable();
	public Hashtable allLinesDDTbl = new Hashtable();
	/**
	 * When set and no alias is given, performTestFor names a single file's results after its
	 * parent directory path instead of its file name.
	 */
	public boolean rotatingFile = false;
	/**
	 * Maps a wildcard path to the newest matching file chosen last time, so performTestFor can
	 * tell when logging moves to a different file.
	 */
	public Hashtable dirFileMap = new Hashtable();
	/**
	 * Working list of lines shared between readAlertFile, reprocessAlertLines, computeErrorCount
	 * and isMatch; each step replaces or edits it in place.
	 */
	ArrayList al_alertFileLines = new ArrayList();
	ArrayList excludeList = new ArrayList();
	ArrayList excludeFiles = new ArrayList();
	/**
	 * Cleared at the end of the first executeTest; the file-switch handling in performTestFor only
	 * runs after that.
	 */
	private boolean isFirstTime = true;
	/**
	 * When set, a changed file is read again from its start instead of from the stored offset.
	 */
	private boolean overwrittenFile = false;
	private boolean rolloverFile = false;
	private boolean isCaseSensitive=false;
	/**
	 * Set by readAlertFile from checkFileAccess and read by performTestFor to choose between real
	 * counts and defaults.
	 */
	private boolean errorOccured=false;
	protected boolean showPatternNameOnly = false;
	String logDir = null;
	private String currentFile=null;
	private String previousFile=null;
	private long previousTime=0;
	private long previousLength=0;
	/**
	 * arrNewPath is created only at construction, so files found by earlier runs stay in it;
	 * arrModifiedPath is reset by every executeTest.
	 */
	ArrayList arrNewPath=new ArrayList();
	ArrayList arrModifiedPath=new ArrayList();
	/**
	 * Joins the columns of detail rows; filled in the constructor from EgTesterInfo.
	 */
	String fieldSep="";
	String nodeName = "";
	/**
	 * Both lists hold seven entries in the same order.
	 */
	static
	{
		measNamesList.add("Number of high importance messages");
		measNamesList.add("Number of highest importance messages");
		measNamesList.add("Number of Errors");
		measNamesList.add("Number of Asserts");
		measNamesList.add("Number of Fatal messages");
		measNamesList.add("new messages");
		measNamesList.add("Rate of problem messages");

		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
		defaultMeasList.add(new Double(0));
	}//static block
	public void freeTest()
	{
		al_alertFileLines = new ArrayList();
		highImpDDTbl = new Hashtable();
		highestImpDDTbl =new Hashtable();
		errorsDDTbl = new Hashtable();
		assertsDDTbl = new Hashtable();
		fatalsDDTbl = new Hashtable();
		allLinesDDTbl = new Hashtable();
	}//freeTest()
	/**
	 * Parses options case-insensitively after a mandatory leading "-host <name>", then derives the
	 * per-server paths, patterns and encoding lists. A usage error prints a message and returns
	 * early, leaving the later fields unset.
	 */
	public BobiLumLogTest(String[] args)
	{
		super(args);
		numOutputFields = measNamesList.size();

		String logName = null;
		String excludePattern = null;
		String hostIPStr = null;
		arrNewPath = new ArrayList();
		arrModifiedPath=new ArrayList();

		String searchPattern1=null;
		String postLines = null;
		String logFName = null;
		String errorMsgAlertObj = null;
		String alertUpTime = "";

		isDynamicInfoTest = true;
		isNewDynamicInfoTest = true;

		// With a wrong first argument nothing more is parsed; al_patterns stays null, so
		// executeTest reports "Search pattern not specified".
		if( args.length < 2 || !args[0].equalsIgnoreCase("-host" ) )
		{
			System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
			return;
		}

		targetHost = new String(args[1]);

		portNo = new String("NULL");

		if( args.length > 2 )
			for( int i=2; i<args.length; i++ )
			{
				if( args[i].equalsIgnoreCase("-port") )
				{
					// Options that take a value advance i onto it; a missing value prints usage
					// and abandons construction.
					if( ++i >= args.length )
					{
						System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
						return;
					}

					portNo = new String(args[i]);
				}
				else if( args[i].equalsIgnoreCase("-Node_name") )
				{
					if( ++i >= args.length )
					{
						System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
						return;
					}
					nodeName = new String(args[i]);

				}
				else if( args[i].equalsIgnoreCase("-sid") ||  args[i].equalsIgnoreCase("-info"))
				{
					if( ++i >= args.length )
					{
						System.err.println("Usage: BobiLumLogTest -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
						return;
					}

					sid = new String(args[i]);
				}
				else if( args[i].equalsIgnoreCase("-Log_directory") )
				{
					if( ++i < args.length )
					{
						// A trailing "/" or "\" is dropped, e.g. "/logs/" becomes "/logs", because
						// paths are later built as logDir + "/".
						if(args[i].lastIndexOf("/") == args[i].length()-1 || args[i].lastIndexOf("\\") == args[i].length()-1 )
							logDir = args[i].substring(0,args[i].length()-1);
						else
							logDir = args[i];

						printOut("Got log directory "+logDir);
					}
				}
				else if( args[i].equalsIgnoreCase("-Server_abbreviations") )
				{
					// Value format "desc:abbrev|desc:abbrev"; a token without a colon serves as
					// both. For example "Alpha:A1|Beta" gives descs [Alpha, Beta] and abbrevs [A1,
					// Beta].
					serverAbbrevs = new ArrayList();
					serverDescs = new ArrayList();
					StringTokenizer stk = null;
					int colonIndex = -1;

					if( ++i < args.length )
					{
						stk= new StringTokenizer(args[i],"|");

						while( stk.hasMoreTokens() )
						{
							String s = stk.nextToken();
							colonIndex = s.indexOf(":");
							if(colonIndex > -1)
							{
								serverDescs.add(s.substring(0,colonIndex));
								serverAbbrevs.add(s.substring(colonIndex+1));
							}
							else
							{
								serverDescs.add(s);
								serverAbbrevs.add(s);
							}
						}
					}

					printOut("Got server Infos : "+serverDescs.toString());
					printOut("Got server abbreviations : "+serverAbbrevs.toString());
				}
				else if( args[i].equalsIgnoreCase("-searchPattern") )
				{	searchPattern1 = "All:*";

					while( ++i < args.length )
					{
						if( args[i].startsWith("-") )
						{
							// Steps back so that the for loop's i++ lands on the option that ended
							// the list.
							i--;
							break;
						}
						else if( !args[i].equalsIgnoreCase("default") )
							searchPattern1 += (" " + args[i]);
					}
 
					printOut("Search patterns "+searchPattern1);
				}
				else if( args[i].equalsIgnoreCase("-useUTF8") )
				{
					if( ++i < args.length )
					{
						String tempUTF = args[i];

						// The value may span several arguments; they are joined with spaces up to
						// the next "-" option and then split on "|", giving one flag per path in
						// order.
						while( args.length > i+1 && !args[i+1].startsWith("-") )
							tempUTF += " "+args[++i];

						tempUTF = new String(tempUTF.trim());

						StringTokenizer stk = new StringTokenizer(tempUTF,"|");

						while( stk.hasMoreTokens() )
						{
							String tok =stk.nextToken().trim();						
							useUTF8flags.add(tok);
						}//else.. tokenizer
					}
				}
				else if( args[i].equalsIgnoreCase("-useUTF16") )
				{
					if( ++i < args.length )
					{
						String tempUTF = args[i];

						while( args.length > i+1 && !args[i+1].startsWith("-") )
							tempUTF += " "+args[++i];

						tempUTF = new String(tempUTF.trim());

						StringTokenizer stk = new StringTokenizer(tempUTF,"|");

						while( stk.hasMoreTokens() )
						{
							String tok =stk.nextToken().trim();						
							useUTF16flags.add(tok);
						}//else.. tokenizer
					}
				}//-useUTF16
				else if( args[i].equalsIgnoreCase("-encodeFormat") )
				{
					if( ++i < args.length )
					{
						String tempUTF = args[i];

						while( args.length > i+1 && !args[i+1].startsWith("-") )
							tempUTF += " "+args[++i];

						tempUTF = new String(tempUTF.trim());

						StringTokenizer stk = new StringTokenizer(tempUTF,"|");

						while( stk.hasMoreTokens() )
						{
							String tok =stk.nextToken().trim();						
							encodinglist.add(tok);
						}//else.. tokenizer
					}
				}
				else if (args[i].equalsIgnoreCase("-uniqueMatch")) {
                    if (++i < args.length) {
						if (args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")) {
							uniqueMatch = false;
                       	}
					}
				}else if( args[i].equalsIgnoreCase("-excludePattern") )
				{
					// Words up to the next option form the exclude pattern; the single word "none"
					// means no exclusions.
					excludePattern = null;

					while( ++i < args.length )
					{
						if( args[i].startsWith("-") )
						{
							i--;
							break;
						}
						else
						{
							if( excludePattern == null )
								excludePattern = new String(args[i]);
							else
								excludePattern += (" "+ args[i]);
						}//else..args
					}//while

					if( excludePattern != null && excludePattern.equalsIgnoreCase("none") )
						excludePattern = null;

				} 
				else if( args[i].equalsIgnoreCase("-lines") )
				{
					if( ++i >= args.length )
					{
						System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
						return;
					}

					// Format "post:prev" per info, separated by "|"; computeErrorCount reads the
					// first number as lines after a match and the second as lines before it.
					postLines = new String(args[i]);
				}
				else if( args[i].equalsIgnoreCase("-rotatingFile") )
				{
					if( ++i >= args.length )
					{
						System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
						return;
					}

					String rotFlag = new String(args[i]);

					// Only the exact lowercase words true, yes or y switch it on; anything else
					// switches it off.
					if( rotFlag.equals("true") || rotFlag.equals("yes") || rotFlag.equals("y") )
						rotatingFile = true;
					else
						rotatingFile = false;
				}

				else if( args[i].equalsIgnoreCase("-overwrittenFile") )
				{
					if( ++i < args.length )
					{
						// Any value other than false or no (in any case) turns it on.
						if (args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")) 
							overwrittenFile=false;
						else 
							overwrittenFile=true;
					}
				}
				else if (args[i].equalsIgnoreCase("-rolloverFile")) {
                    if (++i < args.length) {
						if (args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")) {
							rolloverFile = false;
                        } else {
							rolloverFile = true;
                       	}
					}
				}//rolloverFile
				else if( args[i].equalsIgnoreCase("-caseSensitive") )
				{
					if( ++i >= args.length )
					{
						System.err.println("Usage: "+thisTest+" -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
						return;
					}
					String flag = new String(args[i]);

					if( flag.equals("true") || flag.equals("yes") || flag.equals("y") )
						isCaseSensitive = true;
					else
						isCaseSensitive = false;
				}//-caseSensitive
			}//for

		String warPath ="";
		String ddPath ="";
		String warAlias ="";
		String ddAlias ="";
		
		// At least one server abbreviation is needed here, because element 0 is read
		// unconditionally.
		String IMserver = (String)serverAbbrevs.get(0);
		String allServers = "";
		// Builds one "desc@logDir/abbrev_node*.glf" entry per server, joined by "|". For example
		// desc Alpha, abbrev A1, logDir /logs and node n1 give "Alpha@/logs/A1_n1*.glf".
		if(serverDescs != null && serverDescs.size() == 1){
			allServers = (String)serverDescs.get(0)+"@"+logDir+"/"+IMserver+"_"+nodeName+"*.glf";
		}else{
			String serverAndAbrrev = (String)serverDescs.get(0);
			allServers = serverAndAbrrev + "@"+logDir+"/"+IMserver+"_"+nodeName+"*.glf";	
			for(int i=1;i<serverAbbrevs.size(); i++){
				IMserver = (String)serverAbbrevs.get(i);
				serverAndAbrrev = (String)serverDescs.get(i);
				allServers +=  "|" + (serverAndAbrrev + "@"+logDir+"/"+IMserver+"_"+nodeName+"*.glf");
			}
		}

		allServers = new String(allServers.trim());
		// Splits each entry back into alias (text before "@") and path, normalises backslashes to
		// "/", and takes the part after the last "/" as the file name, e.g. "A1_n1*.glf".
		StringTokenizer tmpStk = new StringTokenizer(allServers, "|");
		while(tmpStk.hasMoreTokens())
		{
			warPath =tmpStk.nextToken().trim();

			int atIndex = warPath.indexOf("@");
			if (atIndex >=0)
			{
				warAlias = warPath.substring(0, atIndex);
				warPath = warPath.substring(atIndex + 1);
			}
			else
			{
				warAlias = "";
			}
			warPath = findAndReplaceString(warPath,"\\", "/");
			int nameStart = warPath.lastIndexOf("/");
		 	logName = warPath;
			if (nameStart >= 0)
				logName = logName.substring(nameStart+1);

			fileNames.add(logName);
			path.add(warPath);
			aliasNames.add(warAlias);
		} 
		printOut("DEEP_DEBUG : Files "+fileNames);
		printOut("DEEP_DEBUG : PATH "+path);
		printOut("DEEP_DEBUG : Alias "+aliasNames);
		
		// Pads the encoding lists so that each path index has an entry; missing flags mean no
		// forced encoding.
		if( path != null && useUTF8flags != null && path.size() > useUTF8flags.size() )
		{
			int diff = path.size() - useUTF8flags.size();

			for( int i=0; i<diff; i++ )
				useUTF8flags.add("false");
		}

		if( path != null && useUTF16flags != null && path.size() > useUTF16flags.size() )
		{
			int diff = path.size() - useUTF16flags.size();

			for( int i=0; i<diff; i++ )
				useUTF16flags.add("false");
		}

		if( path != null && encodinglist != null && path.size() > encodinglist.size() )
		{
			int diff = path.size() - encodinglist.size();
		printOut("DEEP_DEBUG : path size="+path.size()+" encoding size="+encodinglist.size());


			for( int i=0; i<diff; i++ )
				encodinglist.add("none");
		}		
		
		// Each "|"-separated part of the exclude pattern is checked on its own against every
		// record in computeErrorCount.
		excludeList = new ArrayList();
		if(excludePattern!=null){
			StringTokenizer tokenizer1 = new StringTokenizer(excludePattern,"|");
			int s1 = tokenizer1.countTokens();
			for(int j=0;j<s1;j++){
				String pattrn = tokenizer1.nextToken().trim();
				excludeList.add(pattrn);
			}//for s1
		}//if exclude
		// Patterns and context sizes are set up only when -searchPattern was given; otherwise
		// al_patterns stays null.
		if(searchPattern1!=null)
		{
			al_prevPostLines = new ArrayList();
			int pValue = 0;
			int nValue = 0;

			StringTokenizer stk1 = null;
			if( postLines != null && postLines.trim().length() != 0 )
			{
				stk1 = new StringTokenizer(postLines,"|");

				int size1 = stk1.countTokens();

				for(int j=0;j<size1;j++)
				{
					String s1 = stk1.nextToken();
					al_prevPostLines.add(s1);
				}
			}
			else
				al_prevPostLines.add("0:0");

			al_patterns = new ArrayList();
			al_infos = new ArrayList();

			// Tokens without a colon are dropped, so al_infos and al_patterns stay the same
			// length.
			StringTokenizer  stk2 = new StringTokenizer(searchPattern1,"|");

			int size2 = stk2.countTokens();
			for(int i=0;i<size2;i++){
				String s2 = stk2.nextToken().trim();
				int infoEnd =s2.indexOf(":");
				if(infoEnd>-1)
				{
					al_infos.add(s2.substring(0,infoEnd));
					al_patterns.add(s2.substring(infoEnd+1));
				}//if infoend
			}//for

		}//if search

		setExecTimeBasedOnEndTime = true;

		// fieldSep starts empty in every new instance, so each construction fetches the separator
		// while holding the shared lock.
		if( fieldSep.length() == 0 )
		{
			synchronized( fieldSepLock )
			{
				if( fieldSep.length() == 0 )
				{
					EgTesterInfo as = new EgTesterInfo("agent");
					fieldSep = as.getDDSeparator1();
					as = null;
				}//if
			}//sync
		}//if

	}
	
	/**
	 * Runs two measurement cycles 10 seconds apart; because offsets are kept in the instance, the
	 * second cycle sees only lines appended after the first.
	 */
	public static void main(String[] args)
	{
		BobiLumLogTest ebl = new BobiLumLogTest(args);
		int count = 0;
		while(count<2){
			count++;
			try
			{
				ebl.executeTest();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
			try{Thread.sleep(10*1000);}catch(Exception e){}
		}
	}

	/**
	 * First scans every wildcard directory for files modified within the measure period, then
	 * calls performTestFor either for each such file or, if none was found, for each configured
	 * wildcard path. Finally it publishes the result sets.
	 */
	public boolean executeTest()
	{
		arrModifiedPath=new ArrayList();

		initTest();

		// With no patterns, the error message is reported and the method returns true without
		// touching any file.
		if( al_patterns == null || al_patterns.size() == 0 )
		{
			errorMsg = "Search pattern not specified in "+thisTest;
			updateAllResultSets();
			return true;
		}

		if( path == null || path.size() == 0 )
		{
			updateAllResultSets();
			return false;
		}
 		String pathS = "";
 		boolean dirFearure = false;
 		boolean matchFlag = false;
 		int count = path.size();
 		// Each wildcard path is split into a directory and a file pattern, e.g. "/logs/A1_n1*.glf"
 		// into "/logs/" and "A1_n1*.glf".
 		for(int i = 0; i < count; i++){
 			pathS = (String)path.get(i);
			if(pathS != null && pathS.contains("*")){
				matchFlag = false;
				dirFearure = false;
				String fileOld=pathS;
				// get the file name. If it contains a wildcard
				// include only those files into the file list that match the pattern
				String fileName = null;

				// Find the 'fileName'. The string after the last '/'
				int fileStart =  pathS.lastIndexOf("/");
				fileName = pathS;
				if(fileStart >= 0)
					fileName = fileName.substring(fileStart+1);

				if(fileName != null && !fileName.equals("")){
					if(fileName.indexOf("*") >= 0){	
						// lastIndexOf finds the file-name part at the end of the path, so
						// everything before it is the directory.
						int patternIndex = pathS.lastIndexOf(fileName);
						if(patternIndex < 0){
							return false;
						}
						pathS = pathS.substring(0, patternIndex);
						matchFlag = true;
					}
					String pattern = fileName;
					boolean recursiveSearch = true;
					long cmpPeriod = 0;
					long now = 0;
					int maxPossDir = 0;

					File mainLF = new File(pathS);
					ArrayList arrAllFiles = null;
					File f;

					if (!mainLF.exists()) {
						if (entity.equalsIgnoreCase("AgentErrorLogTest")) {
							logToErrorFile("INFO", entity, "error_log file does not exists, created now.");
						}
					}
					// A missing directory forgets its remembered file and ends the whole run at
					// once, without calling updateAllResultSets.
					if(!mainLF.exists()){
						System.out.println("[SapRoutLogBase] File not exists " + path);
                        dirFileMap.remove(fileOld);
                        return false;
					}

					if( mainLF.isDirectory() )
						dirFearure = true;

					if(dirFearure){
						String[] files = mainLF.list();
						// list() returns null when the directory cannot be read.
						if (files == null)
						{
							dirFileMap.remove(fileOld);	
							returnDefaults(fileName);
							return false;
						}
						// only files modified within the last measure period are taken
						cmpPeriod = System.currentTimeMillis() - measurePeriod;
						String tmpFileName;
						String tmpPath;
						int dirCount = 0;
						for (int i1 = 0; i1 < files.length; i1++) {
							// When the file part has no wildcard, matchFlag stays false and every
							// entry of the directory is considered.
							if(!matchFlag || isMatch(files[i1], fileName)){
							if(!pathS.endsWith("/")){
								tmpPath = pathS+"/"+files[i1];
							}else{ 
								tmpPath = pathS+files[i1];
							}								
	
							f = new File(tmpPath);
							if (!f.isDirectory()) { // Check for files.
								tmpFileName = f.getName();

								if (f.lastModified() > cmpPeriod) {
									// Adds each recent path once, so repeated runs don't duplicate
									// entries.
									if(arrNewPath != null && arrNewPath.size() != 0){
										if(!arrNewPath.contains(tmpPath)){
									  		arrNewPath.add(tmpPath);
										}

									}else{
										arrNewPath.add(tmpPath);
									}
									if(arrModifiedPath != null && arrModifiedPath.size() != 0){
										if(!arrModifiedPath.contains(files[i1]))
											arrModifiedPath.add(files[i1]);
									}else{
										arrModifiedPath.add(files[i1]);
									}
								} // modified
							} // is Dir
							} //match
						} // For
					}
				}
			}
		}
 			printOut("SapRoutLogBase arrNewPath:"+arrNewPath);
		    boolean status = true;

			// Each recently modified file is handled on its own, with encoding and alias taken by
			// its position in arrNewPath.
			if(arrNewPath != null && arrNewPath.size() > 0){
				printOut("SapRoutLogBase all new path");
				int count1 = arrNewPath.size();
				// These locals point to the same lists as the fields, so the padding below grows
				// the fields themselves.
				ArrayList useUTF8flags =this.useUTF8flags;
				ArrayList useUTF16flags =this.useUTF16flags;
				ArrayList encodinglist = this.encodinglist;
				ArrayList aliasNames = this.aliasNames;

				if( arrNewPath != null && useUTF8flags != null && arrNewPath.size() > useUTF8flags.size() )
				{
					int diff = arrNewPath.size() - useUTF8flags.size();
					for( int i=0; i<diff; i++ )
						useUTF8flags.add("false");
				}	
				
				if( arrNewPath != null && useUTF16flags != null && arrNewPath.size() > useUTF16flags.size() )
				{
					int diff = arrNewPath.size() - useUTF16flags.size();

					for( int i=0; i<diff; i++ )
						useUTF16flags.add("false");
				}

				if( arrNewPath != null && encodinglist != null && arrNewPath.size() > encodinglist.size() )
				{
					int diff = arrNewPath.size() - encodinglist.size();

					for( int i=0; i<diff; i++ )
						encodinglist.add("none");
				}

				if( arrNewPath != null && aliasNames != null && arrNewPath.size() > aliasNames.size() )
				{
					int diff = arrNewPath.size() - aliasNames.size();
					// Files beyond the number of configured aliases all receive the first alias.
					String tempAlias = (String)aliasNames.get(0);
					for( int i=0; i<diff; i++ )
						aliasNames.add(tempAlias);
				}
				for(int i = 0; i < count1; i++){
					String pathSS = (String)arrNewPath.get(i);
					String encode=(String)encodinglist.get(i);

					String alias = (String)aliasNames.get(i);

					// An explicit -encodeFormat value wins; otherwise the UTF-8 flag, then the
					// UTF-16 flag decides, else "none".
					if(encode==null || encode.equalsIgnoreCase("none") )
					{
						
					if(((String)useUTF8flags.get(i)).equalsIgnoreCase("true"))
							encode="UTF-8";
					else if(((String)useUTF16flags.get(i)).equalsIgnoreCase("true"))
							encode="UTF-16";
					else
							encode="none";
					}
					int fileStart =  pathSS.lastIndexOf("/");
						String fileNameSS= pathSS;
					if(fileStart >= 0)
						fileNameSS = fileNameSS.substring(fileStart+1);
					try
					{
						// performTestFor returns false after a normal pass and true after an
						// exception or an empty directory, so status becomes false once any file
						// is processed normally.
						boolean fileStatus = performTestFor(pathSS,fileNameSS,encode,alias);
						if (!fileStatus)
							status = false;
					}
					catch( Exception e)
					{
						e.printStackTrace();
					}
				}
			}else{
				highImpDDTbl = new Hashtable();
				highestImpDDTbl =new Hashtable();
				errorsDDTbl = new Hashtable();
				assertsDDTbl = new Hashtable();
				fatalsDDTbl = new Hashtable();
				String newPath = "";
				for(int i = 0; i < path.size(); i++){
					newPath = (String)path.get(i);
					String encode=(String)encodinglist.get(i);
					if(encode==null || encode.equalsIgnoreCase("none") )
					{
					
					if(((String)useUTF8flags.get(i)).equalsIgnoreCase("true"))
							encode="UTF-8";
					else if(((String)useUTF16flags.get(i)).equalsIgnoreCase("true"))
							encode="UTF-16";
					else
							encode="none";
					}
				
					boolean  fileStatus = performTestFor(newPath,(String)fileNames.get(i),encode,(String)aliasNames.get(i));

					if (!fileStatus)
						status = false;;
				}
			}
			// From now on, performTestFor treats a change of the newest file as a switch to a new
			// file.
			isFirstTime = false;
			printOut("DD : ");
			printOut("High imp : ");
			printOut(highImpDDTbl.toString());
			printOut("Highest imp : ");
			printOut(highestImpDDTbl.toString());
			printOut("errors DD: ");
			printOut(errorsDDTbl.toString());
			printOut("asserts DD : ");
			printOut(assertsDDTbl.toString());
			printOut("fatals DD: ");
			printOut(fatalsDDTbl.toString());
			printOut("all Lines DD: ");
			printOut(allLinesDDTbl.toString());
			updateAllResultSets();
			return status;
	}//executeTest
   	/**
   	 * Resolves path to one file (the newest match in a directory, or the file itself) and reads
   	 * its new lines. It then, for every info that applies to this log, filters, counts and stores
   	 * measures and detail rows under an index built from sid, the log name and the info.
   	 */
   	private boolean performTestFor(String path, String fileName,String encode,String alias){		
		printOut("BobiLumLogTest - PerformTestFor called with path = "+path+" Name = "+fileName+ "endoce="+ encode +" alias " + alias);
		boolean dirFeature = false;
		boolean matchFlag = false;
		String mainFileName = fileName;
		String oldFileName = path;

		// A wildcard name turns path into its directory so that directory listing is used.
		if(fileName.indexOf("*") >= 0){
			matchFlag = true;
			int patternIndex = path.lastIndexOf(fileName);
			if(patternIndex < 0){
				return false;
			}
			path = path.substring(0, patternIndex);
		}

		File mainLF = new File(path);
		if(!mainLF.exists()){
			System.out.println("[BobiLumLogTest] File not exists " + path);
			dirFileMap.remove(oldFileName);
			return false;
		}
		if( mainLF.isDirectory() )
				dirFeature = true;
		// The name used in info indices: the alias if there is one; otherwise the file name, or
		// with rotatingFile the parent directory for a file and the path or pattern for a
		// directory.
		String logName = fileName;
		if(alias != null && alias.length() > 0)
				logName = alias;
		else if (rotatingFile) {
		if(!dirFeature)
		{
			int nameStart = path.lastIndexOf("/");
			if(nameStart < 0)
				nameStart = path.lastIndexOf("\\");
			// Requires nameStart > 0, so a path whose only separator is its first character keeps
			// the file name.
			if(nameStart > 0)
				logName = path.substring(0, nameStart);
		}
		else
		{
			if(!matchFlag)
				logName = path;
			else
				logName = mainFileName;
		}
		}
		try{
				
				long newFileTS = 0;
				long newFileSize = 0;
				String newFile = null;
				boolean foundNewFile = false;
				Object obj;
				String newFileName = null;
				
			if(dirFeature)
			{
				String[] files = mainLF.list();
				if (files == null)
				{
					dirFileMap.remove(oldFileName);
					returnDefaults(logName);
					return true;
				}
				boolean fileFound = false;
				// pick the most recently modified matching file
				for (int k = 0; k < files.length; k++) {
					if(!matchFlag || isMatch(files[k], fileName)){
						String tmpPath;
						if(!path.endsWith("/"))
							tmpPath = path+"/"+files[k];
						else
							tmpPath = path+files[k];

						File f = new File(tmpPath);
						long fileTS = f.lastModified();
						fileFound = true;
						if(fileTS > newFileTS){
							newFileTS = fileTS;
							newFileSize = f.length();
							newFile = tmpPath;
						}
					}
				}
				if(!fileFound)
				{
					dirFileMap.remove(oldFileName);
					returnDefaults(logName);
					return true;
				}
				printOut("DEEP_DEBUG : NEW FILE is "+newFile+" "+newFileSize);
				// Reads the previous choice before storing the new one; the comparison below
				// ignores case.
				String prevFile = (String)dirFileMap.get(oldFileName);
				dirFileMap.put(oldFileName, newFile);
				ArrayList prevFileLines = null;
				// The switch logic is skipped on the very first run, when there is no earlier
				// choice worth comparing.
				if(!isFirstTime && ((prevFile == null && newFile != prevFile) || (prevFile != null && newFile == null)
						|| (prevFile != null && !prevFile.equalsIgnoreCase(newFile))))
				{
					// the log has switched to another file
					if(newFile != null){
						File newFileL = new File(newFile);
						if(newFileL.exists()){
							String key;
							if(!path.endsWith("/"))
								key = path+"/"+newFileL.getName();
							else
								key = path+newFileL.getName();
							// Zeroed offsets make readAlertFile read the new file from its start:
							// it then sees a newer time and a different size, and resets the read
							// position to 0.
							holdTimeStamp.put(key, new Long(0));
							holdFileSize.put(key, new Long(0));
						}
					}
					if(prevFile != null){
						File prevFileL = new File(prevFile);
						// Reads whatever was appended to the old file after the last run (unless
						// overwrittenFile), then forgets its offsets.
						if(prevFileL.exists() && !overwrittenFile
								&& readAlertFile(prevFileL.lastModified(), prevFileL.length(), path, prevFileL.getName(), encode))
							prevFileLines = al_alertFileLines;
						String key;
						if(!path.endsWith("/"))
							key = path+"/"+prevFileL.getName();
						else
							key = path+prevFileL.getName();
						holdTimeStamp.remove(key);
						holdFileSize.remove(key);
					}
				}
				if(newFile != null){
					printOut("DEEP_DEBUG : To readAlertFile "+newFile);
					File newFileL = new File(newFile);
					if(newFileL.exists()){
						foundNewFile = readAlertFile(newFileTS, newFileSize, path, newFileL.getName(), encode);
					}
				}
				// Joins the lines: the old file's tail goes before the new file's lines. This
				// works because readAlertFile always puts a fresh list into al_alertFileLines.
				if(prevFileLines != null && prevFileLines.size() > 0){
					for(int j = 0; j < al_alertFileLines.size(); j++)
						prevFileLines.add((String)al_alertFileLines.get(j));
					al_alertFileLines = prevFileLines;
				}
			}
			else
			{
									
				long tsInLong = mainLF.lastModified();
				long newFileSizeLong = mainLF.length();
				// Without rollover handling, a single file is simply read from its stored offset.
				if(!rolloverFile){
					foundNewFile = readAlertFile(tsInLong, newFileSizeLong, path,null,encode);
				}else{
							String currentFile = path;
							String prevFilePath = null;
							File oldFile = null;
							Long prevTSObj = (Long)holdTimeStamp.get(currentFile);
							Long prevFileSizeObj = (Long)holdFileSize.get(currentFile);

							// With no stored state this first read only records the baseline and
							// reports nothing new.
							if( prevTSObj == null || prevFileSizeObj == null ){
								// Perform the first time logic.
								foundNewFile = readAlertFile(tsInLong, newFileSizeLong, currentFile,null,encode);
						
							}else{
									// Currently the prevFileSize has only the size of the previous file.
									long prevFileSize = prevFileSizeObj.longValue() ;
									// A shrunken file is taken as rolled over. For example, a
									// stored offset of 8000 and a current size of 1200 mean that
									// ".1" is read from 8000 onward and the current file from 0.
									if(prevFileSize > newFileSizeLong){
										// Rollover file. 
										prevFilePath = currentFile + ".1";

										oldFile = new File(prevFilePath);

										ArrayList rolledLines = new ArrayList();

										if (oldFile != null && oldFile.exists()) {
											long oldFileTS = oldFile.lastModified();
											long oldFileSize = oldFile.length();

											// If ".1" is shorter than the offset already read, it
											// can't be the continuation, and the file is skipped
											// for this run.
											if (oldFileSize < prevFileSize){
												return false;
											}

											// the rolled file continues from the previous position of the current file
											holdTimeStamp.put(prevFilePath,prevTSObj);
											holdFileSize.put(prevFilePath,prevFileSizeObj);

											if (readAlertFile(oldFileTS, oldFileSize, prevFilePath,null,encode) && al_alertFileLines != null) {
												rolledLines = al_alertFileLines; //rolledLines has file One
											}
                                    		// The rolled file is not tracked past this run.
                                    		holdTimeStamp.remove(prevFilePath);
                                    		holdFileSize.remove(prevFilePath);
                                    	}
										// Even if there is no rollover file, calculate result for currentFile
										foundNewFile = readAlertFile(tsInLong, newFileSizeLong, currentFile, null, encode);
										if (foundNewFile && al_alertFileLines != null) {
									   		// The rolled file's lines come first, followed by the
									   		// current file's lines.
									   		for (int j = 0;j < al_alertFileLines.size(); j++) { //rolledLines has rolledFile && new file lines
												String line = (String)al_alertFileLines.get(j);
												rolledLines.add(line);
										   	}
									
											al_alertFileLines = rolledLines;
										}
									}else{
											foundNewFile = readAlertFile(tsInLong, newFileSizeLong, currentFile,null,encode);
									
									}//else
								}//else..first time logic
							}//else..rollover
				}//else..dirFeature

		// An info written as "name@pattern" applies only when name equals logName, ignoring case;
		// infos without "@" apply to every log.
		for(int i=0; i<al_infos.size(); i++)
			{	
					int infoEndIndex = -1;

					boolean searchPostLines = false;
					String s2 = (String)al_infos.get(i);
					infoEndIndex=s2.indexOf("@");
			 if(infoEndIndex != -1 && !s2.substring(0,infoEndIndex).equalsIgnoreCase(logName))
				continue ;

				ArrayList finalDD = null;
				String infoName = null;	
				ArrayList prevPostL = null;

				// When there is one post:prev entry per info, each info uses its own; otherwise
				// every info uses the first.
				if(al_infos.size() == al_prevPostLines.size()){
				if(foundNewFile){
					String pPostMax = (String)al_prevPostLines.get(i);
					if(pPostMax.indexOf(":")>-1)
						searchPostLines = true;
					finalDD = computeErrorCount((String)al_patterns.get(i),pPostMax,excludeList);	
				}else{
					//no new lines so send DEFAULTS	
					 finalDD = new ArrayList();
				}//else
				}else{
					if(foundNewFile){
						String pPostMax = (String)al_prevPostLines.get(0);
						if(pPostMax.indexOf(":")>-1)
               				searchPostLines = true;
				  		finalDD = computeErrorCount((String)al_patterns.get(i),pPostMax,excludeList);
				 	}else{
						finalDD = new ArrayList();

					}//else
				}//else
				// The built-in All info is reported under the main file name, e.g. "A1_n1*.glf".
				if(s2.equalsIgnoreCase("all"))
					s2 = mainFileName;
			//to compute log name	
			String index = "";
			// Index forms: sid, separator, logName ":" info; with showPatternNameOnly, sid,
			// separator, info; for "name@pattern" infos the "@" becomes ":".
			if(s2.indexOf("@") == -1){
			
				if(showPatternNameOnly)
					infoName = sid + configInfo.infoFieldSeparator + s2;
				else
					infoName = sid + configInfo.infoFieldSeparator + logName+":"+s2;
			}//if logname
			else{
					infoName = sid + configInfo.infoFieldSeparator + findAndReplaceString(s2,"@",":");
			}//else
			index = new String(siteName + siteAndInfoSeparator + infoName);
			printOut("index is "+index+" and infoIndex is "+infoName);
			Hashtable measTbl = null;
			// errorOccured comes from the last readAlertFile; zeros are reported for the log and
			// its detail rows are dropped.
			if( errorOccured )
			{
						printOut("'Error occured' flag is true");
						// initialize the result set in case of an error
						ArrayList defaultMeasList = BobiLumLogTest.defaultMeasList;
 						returnDefaults(logName);

						highImpDDTbl.remove(infoName);
						highestImpDDTbl.remove(infoName);
						errorsDDTbl.remove(infoName);
						assertsDDTbl.remove(infoName);
						fatalsDDTbl.remove(infoName);
			} else
			{
						// Writes the seven measures for this index and returns the detail lists
						// keyed by measure.
						measTbl =getMeasListFromLines(finalDD,index);
						//to set DDS
							if( searchPostLines==true)
							{	
						
									ArrayList highDD = (ArrayList)measTbl.get("HighImportanceDD");
									ArrayList highestDD = (ArrayList)measTbl.get("HighestImportanceDD");
									ArrayList errorsDD = (ArrayList)measTbl.get("ErrorsDD");
									ArrayList assertsDD = (ArrayList)measTbl.get("AssertsDD");
									ArrayList fatalsDD = (ArrayList)measTbl.get("FatalsDD");
									ArrayList allLinesDD = (ArrayList)measTbl.get("allLinesDD");

 							highImpDDTbl.put(infoName,highDD);
 							highestImpDDTbl.put(infoName,highestDD);
 							errorsDDTbl.put(infoName,errorsDD);
 							assertsDDTbl.put(infoName,assertsDD);
 							fatalsDDTbl.put(infoName,fatalsDD);
									
									// All-lines rows are stored only for info names without a
									// colon.
									if(infoName.indexOf(":") < 0)
										allLinesDDTbl.put(infoName,allLinesDD);
							}//if(searchPostLines)
					}//if err occured
				}//for

			return false;

		}catch(Exception e){
			e.printStackTrace();
			errorMsg = errorMsg + "Exception " + e.toString() +" in "+thisTest;
			return true;
		}
	}//performTestFor

	/**
	 * Writes the seven zero measures under each info index that applies to logName, building
	 * indices as performTestFor does. Unlike performTestFor, an info named all keeps its own name
	 * here.
	 */
	private void returnDefaults(String logName)
	{
		for(int i=0; i<al_infos.size(); i++){
			ArrayList defaultMeasList = BobiLumLogTest.defaultMeasList;
			double measVal = 0;
			String s2 = (String)al_infos.get(i);
			int infoEndIndex = -1;
			String infoName = "";
			String index = "";
			if(s2.indexOf("@") != -1){
				infoEndIndex = s2.indexOf("@");
				if(!s2.substring(0,infoEndIndex).equalsIgnoreCase(logName)) continue;
				else{
					infoName += findAndReplaceString(s2,"@",":");
				}
			}
			else{
				if(showPatternNameOnly)
					infoName = s2;
				else
					infoName = logName+":"+s2;
			}

			index = new String(siteName + siteAndInfoSeparator + sid + configInfo.infoFieldSeparator + infoName);

			printOut("Got default measures for index "+index);
			infoName = null;

			for(int k=0; k<defaultMeasList.size(); k++){
				addValueToResultSet(index,k,   ((Double)defaultMeasList.get(k)).doubleValue() );
			}
		}//for
	}//returnDefaults

	/**
	 * Reads the part of a file not yet seen and stores its records in al_alertFileLines; returns
	 * true only when something was read. The key is fileN alone, or fileN + "/" + logName when a
	 * name is given.
	 */
	private boolean readAlertFile(long newFileTS, long newFileSize, String fileN,String logName,String endcode)
	{
		String key ="";
		
		if(logName != null && logName.length() >0){
			if(!fileN.endsWith("/"))
				key = fileN + "/" + logName;
			else 
				key = fileN + logName;
		}else{
			key = fileN;
   		}

		// A fresh list is always assigned, so callers holding the old list keep it intact.
		al_alertFileLines = new ArrayList();

		Long prevFileTSObj=(Long)holdTimeStamp.get(key);
   		Long prevFileSizeObj=(Long)holdFileSize.get(key);

   		long prevFileTS = 0;

		long prevFileSize=0;

		// A file seen for the first time takes its current size as the baseline, so its existing
		// content is never counted.
		if(prevFileTSObj==null || prevFileSizeObj==null){
				prevFileTS=newFileTS;
				prevFileSize=newFileSize;
				holdTimeStamp.put(key, new Long(prevFileTS));
            	holdFileSize.put(key, new Long(prevFileSize));
		}else{
				prevFileTS=prevFileTSObj.longValue();
				prevFileSize=prevFileSizeObj.longValue();
		}

		// New time and size are stored before any check, so even the early returns below move the
		// baseline forward.
		holdTimeStamp.put(key, new Long(newFileTS));
		holdFileSize.put(key, new Long(newFileSize));

		// Any failure to open or read the file sets errorOccured and stops here.
		errorOccured=false;
		errorOccured=checkFileAccess(key);
		if(errorOccured){
			return false;
		}

		// When overwriteFile option is used, we just reset the reading position to the beginning of the file.
		// The file size and timestamp values are set just like above.
		if((newFileTS < prevFileTS) ){
			return false;
		}
		if(newFileTS == prevFileTS && overwrittenFile)
		{
			return false;
		}
		else
		{
				// Decision on the start offset: overwrittenFile reads from 0; same size reads
				// nothing; a smaller size reads from 0; a larger one reads from the stored size.
				// For example, stored 4096 and now 5000 reads from 4096.
				if(overwrittenFile)
				{
					prevFileSize=0;
				}
				else if(newFileSize == prevFileSize){	
					return false;
				}				
				else if(newFileSize < prevFileSize){
					prevFileSize = 0;
				}//else
				Object readObj=null;
		   
				// read the new part of the file using LogFileReader
				try
				{
		   			// LogFileReader is given the key, the start offset and the encoding; its
		   			// newFileSize becomes the stored offset for the next run.
		   			LogFileReader lfr = new LogFileReader(key,prevFileSize,endcode);
		   			al_alertFileLines = lfr.readAllLines();
					holdFileSize.put(key, new Long(lfr.newFileSize));
		    		reprocessAlertLines();
				}
				catch(Exception e)
				{
		    		e.printStackTrace();
		    		return false;
				}//catch   
		}//else
	return true;

	}

	/**
	 * Groups raw lines into records. A line containing "|" starts a record; the lines after it (up
	 * to six, plus any "Caused by:" line) are appended, each ending in a newline. Each record is
	 * emitted as sumTmpStr + summaryLine + "|" + extra lines, where sumTmpStr is the raw line just
	 * before the record's pipe line. For example "a|b", "at x", "c|d" become "a|b|at x\n" and "at
	 * xc|d|".
	 */
	public void reprocessAlertLines()
	{	
		ArrayList tmpAtArray = new ArrayList();

		int firstIndex = 0;
		int maxLineCount = 5;
		int lineCount = 0;
		String errorLine = null;

		int successIndex = -1;	

		String sumTmpStr = "";
		String summaryLine = "";

		StringBuffer lineBuff = new StringBuffer();
		String lastLine = "";
		String tmpSt = "";

		boolean first = true;
		boolean isPipeAvailable = false;

		for(int i=0; i < al_alertFileLines.size(); i++)
		{
			tmpSt = (String)al_alertFileLines.get(i);

			printOut("Got raw log line : "+tmpSt);

			if( tmpSt.indexOf("|") > -1 )
			{
				isPipeAvailable = true;
				// Reaching a new pipe line closes the record before it.
				if( first == false )
				{
					tmpAtArray.add(sumTmpStr+summaryLine+"|"+lineBuff.toString());
					sumTmpStr = lastLine;
				}//if

				// The header line resets the prefix and is skipped entirely, and lastLine is not
				// updated for it.
				if( tmpSt.indexOf("COLUMNS:Location") == 0 )
				{
					// Ignore the header line.
					lastLine = "";
					sumTmpStr = "";
					continue;
				}

				summaryLine = tmpSt;
				lineCount = 0;

				lineBuff = new StringBuffer();

				first = false;
			}//if ==0
			else
			{	
				// lineCount <= maxLineCount admits six continuation lines (counts 0 to 5).
				if( lineCount <= maxLineCount || tmpSt.indexOf("Caused by:") > -1 )
				{
					lineBuff.append(tmpSt).append("\n");
					lineCount++;
				}//if maxline

			}//else
			lastLine = tmpSt;
		}//for al_alertFileLines

		// If no line contained "|", the result is empty and lines without pipes are dropped.
		if( isPipeAvailable == true )
		{
			tmpAtArray.add(sumTmpStr+summaryLine+"|"+lineBuff.toString());
		}

		printOut("al_alertFileLines size => "+al_alertFileLines.size());
		printOut("al_newLines size => "+tmpAtArray.size());

		al_alertFileLines = tmpAtArray;

	}

	/**
	 * Counts records by importance and severity, writes the seven measures to the result set under
	 * index, and returns the detail rows. Each element of consLinesList is a context window; its
	 * first entry is the matched record only when numPrevLines is 0, otherwise the earliest
	 * preceding record.
	 */
	public Hashtable getMeasListFromLines(ArrayList consLinesList, String index)
	{

		String line = "";
		int lineIndex = -1;

		double numHighImport = 0;
		double numHighestImport = 0;
		double numErrors = 0;
		double numAsserts = 0;
		double numFatals = 0;
		double totalMessages = 0;
		double rateProblemMsgs = 0;

		ArrayList highImportanceDD=new ArrayList();
		ArrayList higestImportanceDD=new ArrayList();
		ArrayList alllinesDD=new ArrayList();
		ArrayList errorsDD=new ArrayList();
		ArrayList assertsDD=new ArrayList();
		ArrayList fatalsDD=new ArrayList();

		StringTokenizer stk = null;
		ArrayList chosenFields = null;
		String ele = null;

		printOut("Number of filtered lines : "+consLinesList.size());

		String IMPORTANCE;
		String SEVERITY;
		int logLineLength=0;

		for(int i=0; i < consLinesList.size(); i++)
		{
			boolean foundProb = false;

			printOut("------------------------------------------------");
			printOut((i+1)+".)");
			line = (String)((ArrayList)consLinesList.get(i)).get(0);

			printOut(line);

			chosenFields = getChosenFieldsList(line);

			// Positions 10 and 11 hold importance and severity, following the order in
			// getChosenFieldsList.
			IMPORTANCE = (String)chosenFields.get(10);
			SEVERITY = (String)chosenFields.get(11);

			// ">=" and ">>" are compared exactly. Their rows join fields 0 to 9 with fieldSep,
			// then "-" in place of the importance and the severity description.
			if( IMPORTANCE.equals(">=") )
			{
				numHighImport++;

				StringBuffer tmpStr = new StringBuffer();
				String s = "-";

				String temp = (String)chosenFields.get(0);
				if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
					temp = "-";
				tmpStr.append(temp);
		
				// size()-2 is 10, so k runs from 1 to 9 and fields 0 to 9 are joined; empty or
				// null fields become "-".
				for( int k=1; k<chosenFields.size()-2; k++ )
				{
					temp = (String)chosenFields.get(k);
					if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
						temp = "-";
					tmpStr.append(fieldSep).append(temp);
				}//for

				//Importance column is not added to these tables
				tmpStr.append(fieldSep).append("-");

				String sevrDesc = getSeverityDesc((String)chosenFields.get(chosenFields.size()-1));
				if(sevrDesc == null || (sevrDesc != null && sevrDesc.equalsIgnoreCase(""))){
					sevrDesc = "-";
				}

				tmpStr.append(fieldSep).append(sevrDesc);
				temp = null;
				s = null;

				highImportanceDD.add(tmpStr.toString());
			}//>=

			else if( IMPORTANCE.equals(">>") )
			{
				numHighestImport++;

				StringBuffer tmpStr = new StringBuffer();
				String s = "-";

				String temp = (String)chosenFields.get(0);
				if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
					temp = "-";
				tmpStr.append(temp);

				for( int k=1; k<chosenFields.size()-2; k++ )
				{
					temp = (String)chosenFields.get(k);
					if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
						temp = "-";
					tmpStr.append(fieldSep).append(temp);
				}//for

				//Importance column is not added to these tables
				tmpStr.append(fieldSep).append("-");

				String sevrDesc = getSeverityDesc((String)chosenFields.get(chosenFields.size()-1));
				if(sevrDesc == null || (sevrDesc != null && sevrDesc.equalsIgnoreCase(""))){
					sevrDesc = "-";
				}

				tmpStr.append(fieldSep).append(sevrDesc);
				temp = null;
				s = null;

				higestImportanceDD.add(tmpStr.toString());
			}//>>

			// E, A and F are compared ignoring case and count as problems; their rows carry the
			// importance description and "-" for severity.
			if( SEVERITY.equalsIgnoreCase("E") )
			{
				foundProb = true;

				numErrors++;
				StringBuffer tmpStr = new StringBuffer();
				String s = "-";

				String temp = (String)chosenFields.get(0);
				if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
					temp = "-";
				tmpStr.append(temp);
                    
				for( int k=1; k<chosenFields.size()-2; k++ )
				{
					temp = (String)chosenFields.get(k);
					if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
						temp = "-";
					tmpStr.append(fieldSep).append(temp);
				}//for

				temp = (String)chosenFields.get(chosenFields.size()-2);

				temp = getImportanceDesc(temp);
				if(temp == null || (temp != null && temp.equalsIgnoreCase(""))){
					temp = "-";
				}
                                                                                                                                             
				tmpStr.append(fieldSep).append(temp);

				//Severity column is not added to this table
				tmpStr.append(fieldSep).append("-");
				temp = null;
				s = null;
				errorsDD.add(tmpStr.toString());

			}//error

			else if( SEVERITY.equalsIgnoreCase("A") )
			{
				foundProb = true;

				numAsserts++;


				StringBuffer tmpStr = new StringBuffer();
				String s = "-";

				String temp = (String)chosenFields.get(0);
				if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
					temp = "-";
				tmpStr.append(temp);

				for( int k=1; k<chosenFields.size()-2; k++ )
				{
					temp = (String)chosenFields.get(k);
					if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
						temp = "-";
					tmpStr.append(fieldSep).append(temp);
				}//for

				temp = (String)chosenFields.get(chosenFields.size()-2);

				temp = getImportanceDesc(temp);
				if(temp == null || (temp != null && temp.equalsIgnoreCase(""))){
					temp = "-";
				}

				tmpStr.append(fieldSep).append(temp);

				//Severity column is not added to this table
				tmpStr.append(fieldSep).append("-");
				temp = null;
				s = null;

				assertsDD.add(tmpStr.toString());

			}//asserts

			else if( SEVERITY.equalsIgnoreCase("F") )
			{
				foundProb = true;

				numFatals++;

				StringBuffer tmpStr = new StringBuffer();
				String s = "-";

				String temp = (String)chosenFields.get(0);
				if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
					temp = "-";
				tmpStr.append(temp);

				for( int k=1; k<chosenFields.size()-2; k++ )
				{
					temp = (String)chosenFields.get(k);
					if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
						temp = "-";
					tmpStr.append(fieldSep).append(temp);
				}//for

				temp = (String)chosenFields.get(chosenFields.size()-2);

				temp = getImportanceDesc(temp);
				if(temp == null || (temp != null && temp.equalsIgnoreCase(""))){
					temp = "-";
				}

				tmpStr.append(fieldSep).append(temp);

				//Severity column is not added to this table
				tmpStr.append(fieldSep).append("-");
				temp = null;
				s = null;

				fatalsDD.add(tmpStr.toString());

			}//fatals

			// Every record also gets an all-lines row holding both descriptions.
			StringBuffer tmpStr = new StringBuffer();
			String s = "-";

			String temp = (String)chosenFields.get(0);
			if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
				temp = "-";
			tmpStr.append(temp);

			for( int k=1; k<chosenFields.size()-2; k++ )
			{
				temp = (String)chosenFields.get(k);
				if( temp == null || (temp != null && temp.equalsIgnoreCase("") ) )
					temp = "-";
				tmpStr.append(fieldSep).append(temp);
			}//for

			temp = (String)chosenFields.get(chosenFields.size()-2);

			temp = getImportanceDesc(temp);
			if(temp == null || (temp != null && temp.equalsIgnoreCase(""))){
				temp = "-";
			}

			tmpStr.append(fieldSep).append(temp);

			temp = getSeverityDesc((String)chosenFields.get(chosenFields.size()-1));
			if(temp == null || (temp != null && temp.equalsIgnoreCase(""))){
				temp = "-";
			}

			tmpStr.append(fieldSep).append(temp);
			temp = null;
			s = null;

			alllinesDD.add(tmpStr.toString());

			// Only error, assert and fatal records feed the rate.
			if( foundProb )
				totalMessages++;
		}//for	

        
		// Problems per second over the measure period in milliseconds: 6 problems and 300000 ms
		// give 6 / 300 = 0.02. A zero period gives Infinity, or NaN when there are no problems.
		rateProblemMsgs = totalMessages / ((double)measurePeriod/(double)(1000));

		printOut("Measures : ");
		printOut("Num High importance : "+numHighImport);
		printOut("Num Highest importance : "+numHighestImport);
		printOut("Num Errors "+numErrors);
		printOut("Num Asserts "+numAsserts);
		printOut("Num Fatals "+numFatals);
		printOut("Total Msgs "+consLinesList.size());
		printOut("Rate problem msgs "+rateProblemMsgs);

		// Indices follow measNamesList; measure 5 is the number of filtered records, not just the
		// problem ones.
		addValueToResultSet(index, 0, numHighImport);
		addValueToResultSet(index, 1, numHighestImport);
		addValueToResultSet(index, 2, numErrors);
		addValueToResultSet(index, 3, numAsserts);
		addValueToResultSet(index, 4, numFatals);
		addValueToResultSet(index, 5, consLinesList.size());
		addValueToResultSet(index, 6, rateProblemMsgs);

		// performTestFor reads these lists by these exact keys.
		Hashtable DDTbl = new Hashtable();
		DDTbl.put("HighImportanceDD",highImportanceDD);
		DDTbl.put("HighestImportanceDD",higestImportanceDD);
		DDTbl.put("ErrorsDD",errorsDD);
		DDTbl.put("AssertsDD",assertsDD);
		DDTbl.put("FatalsDD",fatalsDD);
		DDTbl.put("allLinesDD",alllinesDD);

		return DDTbl;

	}//getMeasListFromLines();

	/**
	 * Logs each row of a detail list, numbered from 1, or a single line when the list is empty.
	 */
	void printDDList(String infoName, ArrayList list)
	{
		String line = "";
		if( list == null || list.size() == 0 )
			printOut("No dd for info : "+infoName);
		else
		{
			printOut("DD for info : "+infoName+" has "+list.size()+" rows.");
			for(int i=0; i<list.size(); i++)
			{
				line = (String)list.get(i);

				printOut((i+1)+".) "+line);
			}//for
		}//else
	}//printDDList()

	/**
	 * Compares exactly, so a lowercase "e" is counted as an error by getMeasListFromLines but
	 * described here as "unknown".
	 */
	String getSeverityDesc(String SEVERITY)
	{
		if( SEVERITY.equals("S") )
			return "Success";

		if( SEVERITY.equals("W") )
			return "Warning";

		if( SEVERITY.equals("E") )
			return "Error";

		if( SEVERITY.equals("A") )
			return "Assert";

		if( SEVERITY.equals("F") )
			return "Fatal";

		return "unknown";
	}//getSeverity

	/**
	 * Maps the five importance markers to words; anything else becomes "unknown".
	 */
	String getImportanceDesc(String IMPORTANCE)
	{
		if( IMPORTANCE.equals("<<") )
			return "Least";

		if( IMPORTANCE.equals("<=") )
			return "Less";

		if( IMPORTANCE.equals("==") )
			return "Normal";
	
		if( IMPORTANCE.equals(">=") )
			return "High";
				
		if( IMPORTANCE.equals(">>") )
			return "Highest";

		return "unknown";
	}//getImportanceDesc();

	/**
	 * Splits a record on "|" and keeps selected 1-based columns: 1 location, 3 time, 5 trace, 7
	 * importance, 8 severity, 9 exception category, 10 server, 11 PID, 21 caller, 23 callee, 36
	 * text, 37 details. Text after the last "|" is never examined, and missing columns stay "-"
	 * (importance and severity stay "").
	 */
	public ArrayList getChosenFieldsList(String line)
	{
		int count = 1;

		int firstIndex = 0;
		int lastIndex = 0;
		int lineLength = 0;

		String Location = "-";
		String Time = "-";
		String Trace = "-";

		String serverProcess = "-";

		//new fields
		String Text="-";
		String Details="-";
		String ExceptCategory="-";
		String PID="-";
		String callerName="-";
		String calleeName="-";

		String IMPORTANCE = "";
		String SEVERITY = "";

		firstIndex = line.indexOf("|",lastIndex);
		String tmpStr = "-";

		while( firstIndex != -1 )
		{
			tmpStr = line.substring(lastIndex,firstIndex).trim();
			if(tmpStr.equalsIgnoreCase(""))
			{
				tmpStr = "-";
			}//if
			if( count == 1 )
			{
				// A location over 512 characters is cut to 500 plus "...", e.g. 600 characters
				// become 503.
				if( tmpStr.length() > 512 )
						tmpStr = tmpStr.substring(0,500) + "...";

				Location = tmpStr;
			}//if count==1
			else if( count == 3 )
				Time = tmpStr;
			else if( count == 5 )
				Trace = tmpStr;
			else if( count == 10 )
				serverProcess = parseServerName(tmpStr);
			else if( count == 36 )//for Text field
			{
				// Text over 1024 characters keeps 1000 plus "..."; details over 2048 keep 2040
				// plus "...".
				if(tmpStr.length() > 1024)
				{
					tmpStr = tmpStr.substring(0,1000) + "...";
				}//if
				Text = tmpStr;

			}
			else if( count == 37 )//for Details field
			{
				if(tmpStr.length() > 2048)
				{
					tmpStr = tmpStr.substring(0,2040) + "...";
				}//if
				Details = tmpStr;

			}

			else if( count == 9 )//for Except Category field.
			{
					ExceptCategory = tmpStr;
			}

			else if( count == 11 )//for PID field.
			{
					PID = tmpStr;
			}

			else if( count == 21 )//for CallerName field.
			{
					callerName = tmpStr;
			}

			else if( count == 23 )//for CalleeName field.
			{
					calleeName = tmpStr;
			}

			else if( count == 7 )
					IMPORTANCE = tmpStr;
			else if( count == 8 )
					SEVERITY = tmpStr;

			lastIndex = firstIndex+1;
			firstIndex = line.indexOf("|",lastIndex);
			tmpStr = "-";

			count++;

		}//while

		printOut("Parsed Line cols : Location = " +Location+"Time = " +Time+ " Trace = "+Trace+ " Server process name  = "+serverProcess + " Text = "+Text+" Details = "+Details+" excpn  = "+ExceptCategory+" pid = "+PID+" callerName = "+callerName+" calleeName = "+calleeName+" Importance = "+IMPORTANCE+" Severity = "+SEVERITY);
		// The order of this list is what getMeasListFromLines indexes: 0 to 9 are display fields,
		// 10 is importance and 11 is severity.
		ArrayList chosenList = new ArrayList();

		chosenList.add(Location);
		chosenList.add(Time);
		chosenList.add(Trace);
		chosenList.add(serverProcess);
		chosenList.add(Text);
		chosenList.add(Details);
		chosenList.add(ExceptCategory);

		chosenList.add(PID);
		chosenList.add(callerName);
		chosenList.add(calleeName);

		chosenList.add(IMPORTANCE);
		chosenList.add(SEVERITY);

		return chosenList;
	}//getChosenFieldsList()

	/**
	 * Takes the text before the first "." and cuts it at "_" + nodeName. For example "A1_n1.glf"
	 * with node n1 gives "A1"; with an empty nodeName it is cut at the first underscore. A value
	 * without a dot is returned unchanged.
	 */
	String parseServerName(String firstChCol)
	{

		String serverNm = "";
		int firstIndx = firstChCol.indexOf(".");
		int laxIndx = -1;

		if( firstIndx > -1)
		{
			serverNm = firstChCol.substring(0,firstIndx);
			laxIndx = serverNm.indexOf("_"+nodeName);
			if(laxIndx > -1)
				serverNm = serverNm.substring(0,laxIndx);
		}//if
		else
			serverNm = firstChCol;

		return serverNm;
	}//parseServerName()

	/**
	 * Returns one context window for each record that matches any "+"-separated alternative of
	 * pattrns and no exclude pattern. For example postV "2:1" means two lines after and one
	 * before. Without a colon both are 0, and a non-numeric part throws NumberFormatException.
	 */
	public ArrayList computeErrorCount(String pattrns, String postV , ArrayList excludeList)
	{
		int numPostLines = 0;
		int numPrevLines = 0;

		StringTokenizer stk1 = new StringTokenizer(postV,":");

		if(postV.indexOf(":") > -1){
			numPostLines = Integer.parseInt(stk1.nextToken());
			numPrevLines = Integer.parseInt(stk1.nextToken());
		}//if

		StringTokenizer stk2 = new StringTokenizer(pattrns,"+");
		int count1 = stk2.countTokens();
		ArrayList ands = new ArrayList();

		for(int j=0;j<count1;j++){
			ands.add(stk2.nextToken());
		}//for

		ArrayList finalDD=new ArrayList();
		int count = excludeList.size();
		for (int i = 0;i < al_alertFileLines.size(); i++) {
			String line = (String)al_alertFileLines.get(i);
			boolean checkMatch = false;

			// A record matching any exclude pattern is skipped before the search patterns are
			// tried.
			for(int k=0; k<count; k++){
				if(isMatch(line,(String)excludeList.get(k))){
					checkMatch = true;
					break;
				}
			}//for

			if(!checkMatch){
				ArrayList orList=new ArrayList();
				ArrayList orTmp=new ArrayList();
				int count2 = ands.size();
				boolean matchFound =false;
				Object v= null;
				// The first alternative that matches ends the search, so each record produces at
				// most one window.
				for(int j=0;j<count2;j++){
					orList=isMatch((String)ands.get(j),al_alertFileLines,i,numPrevLines,numPostLines);
					if(orList == null || orList.size() != 2){
						continue;
					}else{
						matchFound=true;
						break;
					}
				}//for
				if(matchFound){
					// isMatch edits and returns this same list, so the reassignment keeps
					// al_alertFileLines pointing at it.
					al_alertFileLines=(ArrayList)orList.get(0);
					orTmp=(ArrayList)orList.get(1);
					// the matched line was removed, so the same index holds the next line
					if (uniqueMatch){
						i=i-1;
					}
					if(orTmp != null && orTmp.size() > 0)
						finalDD.add(orTmp);
				}//if(matchfound)
			}//if
		}//for
		return finalDD;
	}//computeErrorCount

	private ArrayList isMatch(String pattrn, ArrayList alertFileLines,int j, int numPrevLines, int numPostLines){
		String line = (String)alertFileLines.get(j);
		boolean outCome = false;
		if(isCaseSensitive){
			outCome = isMatch(line, pattrn, isCaseSensitive);
		}else{
			outCome = isMatch(line, pattrn);
		}//else

		if(!outCome)
			return null;
		else{
			ArrayList postPrevLines = new ArrayList();
			int ss = j-numPrevLines;
			if(ss<0)
				ss=0;
			for(int k=ss;k<=j;k++){
				postPrevLines.add((String)alertFileLines.get(k));
			}
			int pLineSize = alertFileLines.size();
			int postCnt = j+numPostLines;
			if(postCnt>= pLineSize)
				postCnt = pLineSize-1;
			for(int k=j+1;k<=postCnt;k++){
				postPrevLines.add((String)alertFileLines.get(k));
			}
			// Removal shifts later lines down by one; that is why computeErrorCount steps i back.
			if (uniqueMatch)
				alertFileLines.remove(j);

			ArrayList ls = new ArrayList();
			ls.add(alertFileLines);
			ls.add(postPrevLines);

			return ls;
		}//else
	}//isMatch

	/**
	 * Replaces every occurrence from left to right, e.g. "a\b\c" with "\" → "/" gives "a/b/c";
	 * pattrn must not be empty.
	 */
	protected String findAndReplaceString(String src, String pattrn, String replaceStr)
	{
		StringBuffer tmpBuff = new StringBuffer();
		while(src.indexOf(pattrn) > -1){
			tmpBuff.append(src.substring(0,src.indexOf(pattrn))+replaceStr);
			src = src.substring(src.indexOf(pattrn)+pattrn.length(),src.length());
		}//while
		// Appends whatever follows the last match.
		if(src.length() > 0)
			tmpBuff.append(src);
		return tmpBuff.toString();
	} //findAndReplaceString()
	/**
	 * Case-insensitive indexOf done by upper-casing both strings; null or empty input gives -1.
	 */
	private int indexOfIgnoreCase(String src,String pattern)
	{
		if(src == null || src.length() == 0)
			return -1;
		if(pattern == null || pattern.length() == 0)
			return -1;
		String tempStr = src.toUpperCase();
		pattern = pattern.toUpperCase();

		int retVal = -1;

		retVal = tempStr.indexOf(pattern);

		return retVal;
	}
	/**
	 * Case-insensitive startsWith; null or empty arguments give false.
	 */
	private boolean startsWithIgnoreCase(String src,String pattern)
	{
		if(src == null || src.equals(""))
			return false;
		if(pattern == null || pattern.equals(""))
			return false;

		String tempStr = src.toUpperCase();
		pattern = pattern.toUpperCase();

		return tempStr.startsWith(pattern);
	}

	/**
	 * Case-insensitive endsWith; null or empty arguments give false.
	 */
	private boolean endsWithIgnoreCase(String src,String pattern)
	{
		if(src == null || src.equals(""))
			return false;
		if(pattern == null || pattern.equals(""))
			return false;
		String tempStr = src.toUpperCase();
		pattern = pattern.toUpperCase();
		return tempStr.endsWith(pattern);
	}

	/**
	 * Returns true when the file cannot be opened or read, i.e. true means failure; it opens the
	 * file with the platform default charset and reads one line.
	 */
	private boolean checkFileAccess( String path )
	{
		BufferedReader rd = null;
		String line="";
		try
		{
			rd = new BufferedReader( new FileReader(path) );

			// read an arbitrary line to see if we can actually access the file
			line = rd.readLine();
			if( line != null);
							
			rd.close();
			rd=null;
		}
		catch (IOException ioe)
		{
			logToErrorFile( "Error : ", "[BobiLumLogTest]", " exception occured while reading a file:" + ioe.toString());
			ioe.printStackTrace();
			return true; 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return true; 
		}
		finally
		{
			// Closes the reader if an exception left it open.
			try
			{
				if( rd != null )
				{
					rd.close();
					rd=null;
				}//if
			}//try
			catch( IOException ioe )
			{
				ioe.printStackTrace();
			}//catch
		}
		return false;
	}//checkFileAccess()
	/**
	 * Prefixes each message with the time, reportingName and entity, and writes it to standard
	 * output.
	 */
	void printOut(String message)
	{
		System.out.println(mySDF.format(new Date())+" : [ "+reportingName+" ] : "+entity+" : "+message);	
	}
}
