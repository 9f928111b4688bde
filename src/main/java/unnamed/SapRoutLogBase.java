/*
 * Counts the log lines that match configured search patterns in one or more files or directories,
 * and reports one count per pattern and source, plus a summary. The constructor turns the command
 * line into parallel per-source lists (paths, names, aliases, encodings) and into parallel
 * pattern, exclusion and context-line lists. Each executeTest run expands '*' paths into files and
 * then calls performTestFor for each source. performTestFor uses readAlertFile or
 * readDataFromDiffLogs to load into the shared al_alertFileLines only what was added since the
 * last look, judged by stored modification times and sizes. computeErrorCount scans that buffer
 * for each pattern, and the counts go out through addValueToResultSet. Positions, newest-file
 * choices and the first-run flag persist in fields, so runs must follow one another on the same
 * instance, as main arranges.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Some fields used below are not declared here, such as targetHost, portNo, sid, entity, siteName,
 * siteAndInfoSeparator, measurePeriod, errorMsg and reportingName. These, and methods such as
 * initTest, addValueToResultSet, updateAllResultSets, logToErrorFile and the two- and
 * three-argument isMatch, are inherited through EgTest.
 */
public class SapRoutLogBase extends EgTest {

	/**
	 * When true, isMatch removes each matched line from al_alertFileLines. Within one run a line
	 * is then counted under the first pattern entry that matches it and never again for later
	 * entries. Only "-uniqueMatch false" or "no" turns it off.
	 */
	boolean uniqueMatch=true;
	/**
	 * Column used for every count sent to addValueToResultSet; the constructor sets
	 * numOutputFields to 1, so it is the only column.
	 */
	private static int errorCountIndex = 0;
	private static String thisTest = "SapRoutLogBase";
	/**
	 * Used only by printOut to stamp console lines; being static, it is shared by every instance.
	 */
	static SimpleDateFormat mySDF=new SimpleDateFormat("dd/MM/yy hh:mm:ss");
	/**
	 * path, fileNames and aliasNames grow together, one element per -alertFile entry, so index i
	 * in each refers to the same configured source. path holds the full path; fileNames holds the
	 * part after the last '/', which may still contain '*'.
	 */
	ArrayList path = new ArrayList();
	ArrayList fileNames = new ArrayList();

	ArrayList aliasNames = new ArrayList();
	/**
	 * Names or '*' expressions from -excludeFiles; checkCurrFileInExclList tests file names
	 * against it during directory scans.
	 */
	ArrayList exclFileExtList = new ArrayList();

	/**
	 * Both maps are keyed by the path string readAlertFile builds and hold the modified time and
	 * length seen on the previous read. They decide whether a file changed and from which position
	 * reading resumes, and they persist across runs.
	 */
	Hashtable holdTimeStamp = new Hashtable();
	Hashtable holdFileSize = new Hashtable();

	/**
	 * These three lists are indexed like path and padded by the constructor with "false", "false"
	 * and "none", so lookups by a path index do not run off the end.
	 */
	ArrayList useUTF8flags = new ArrayList();
	ArrayList useUTF16flags = new ArrayList();	
	ArrayList encodinglist = new ArrayList();

	/**
	 * One entry per '|' part of -lines, each normally "preceding:next"; defaults to the single
	 * entry "0:0".
	 */
	ArrayList al_prevPostLines;
	/**
	 * al_patterns and al_infos are parallel: entry i of -searchPattern, given as "info:pattern",
	 * puts info in al_infos and pattern in al_patterns.
	 */
	ArrayList al_patterns;
	ArrayList al_infos;
	/**
	 * Maps a descriptor to its list of matched line groups. It is rebuilt empty at the start of
	 * each run and filled only for patterns whose lines setting contains ':'.
	 */
	public Hashtable h_patternsAL;
	public boolean rotatingFile=false;
	/**
	 * Maps each configured directory path to the newest file picked on the previous run, so
	 * performTestFor can tell when a newer file has taken over.
	 */
	public Hashtable dirFileMap = new Hashtable();
	/**
	 * Buffer of the lines read in the current step. readAlertFile and readDataFromDiffLogs fill
	 * it, computeErrorCount scans it and isMatch may shrink it, so it must be refilled before each
	 * source is counted.
	 */
	ArrayList al_alertFileLines = new ArrayList();

	/**
	 * excludeList and excludeFiles are parallel: entry i is a '+'-separated set of skip patterns
	 * and the file it is limited to, or "" for all files.
	 */
	ArrayList excludeList = new ArrayList();
	ArrayList excludeFiles = new ArrayList();
	/**
	 * True until the end of the first executeTest, or until readDataFromDiffLogs first runs; while
	 * true, the newest-file handover on a directory scan is suppressed.
	 */
	private boolean isFirstTime = true;
	private boolean overwrittenFile=false;
	private boolean rolloverFile=false;
	private boolean isCaseSensitive=false;
	/**
	 * Set by each readAlertFile call from checkFileAccess; while true, counts are reported as -1.
	 */
	private boolean errorOccured=false;
	//some logs will have same pattern names, so we want to show 
	//only pattern name not app name
	protected boolean showPatternNameOnly = false;
	/**
	 * currentFile through previousLength hold the state readDataFromDiffLogs keeps between runs.
	 * This is one set of fields per instance, shared by every directory handled in that mode.
	 */
	private String currentFile=null;
	private String previousFile=null;
	private long previousTime=0;
	private long previousLength=0;
	//flag for sudo
	private boolean sudoFlag=false;
	//Path for sudo
	private String sudoPath="";
	//Adding newly added files to the log directory for checking
	ArrayList <String> arrNewPath = new ArrayList();
	//Adding modified files to the log directory for checking
	ArrayList arrModifiedPath = new ArrayList();
	/**
	 * Holds at most one Double, the running sum of the counts reported in the current run, sent as
	 * the "+Summary" measure.
	 */
	ArrayList arrSummaryList = new ArrayList<String>();

	/**
	 * Drops the match groups and buffered lines; the hold maps, dirFileMap and other cross-run
	 * state are kept.
	 */
	public void freeTest()
	{
		h_patternsAL = new Hashtable();
		al_alertFileLines = new ArrayList();	 	
	}

	/**
	 * Settings are read only when the first argument is "-host" followed by a value. After that,
	 * flags may appear in any order, except that -logFilePath applies only to -alertFile entries
	 * that follow it. A flag such as -port or -lines that needs a value but ends the list prints
	 * usage and returns early, which skips the padding and pattern setup below.
	 */
	public SapRoutLogBase(String args[])
	{
		super(args);
		numOutputFields = 1;
		String excludePattern = null;
		arrNewPath = new ArrayList<String>();
		arrSummaryList = new ArrayList<String>();
		arrModifiedPath = new ArrayList();

		String pattern = null;
		String postLines = null;
		String priorLines = null;
		String use_sudo = null;
		String sudo_path = null;
		String logFilePath="";

		isDynamicInfoTest = true;
		isNewDynamicInfoTest = true;

		if((args.length >= 2) && (args[0].equalsIgnoreCase("-host")))
		{
			targetHost = new String(args[1]);
			portNo = new String("NULL");
			if(args.length > 2)
			{
				// Each branch advances i past the values it consumes, so the loop's own i++ lands
				// on the next flag.
				for(int i = 2; i < args.length; i++)
				{
					if(args[i].equalsIgnoreCase("-port"))
					{
						i++;

						if(i >= args.length)
						{
							System.err.println("Usage: " + thisTest + " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						portNo = new String(args[i]);
					}

					else if (args[i].equalsIgnoreCase("-sid") || args[i].equalsIgnoreCase("-info"))
					{
						i++;
						if(i >= args.length)
						{
							System.err.println("Usage: SapRoutLogBase -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						sid = new String(args[i]);
					}
					else if (args[i].equalsIgnoreCase("-logFilePath"))
					{
						i++;
						if (i >= args.length)
						{
							System.err.println("Usage: SapRoutLogBase -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						// A value of "none" disables the prefix. Any other value gets a trailing
						// '/', so "/var/log" and "/var/log/" both give "/var/log/" in front of
						// each later -alertFile entry.
						logFilePath = new String(args[i]);
						if(logFilePath.equalsIgnoreCase("none"))	
							logFilePath="";
						else if(!logFilePath.endsWith("/"))
							logFilePath=logFilePath+"/";
						System.out.println("logFilePath is "+logFilePath);
					}
					else if(args[i].equalsIgnoreCase("-alertFile"))
					{
						i++;
						if(i < args.length)
						{
							String tmp = args[i];
							// The bare name "error_log" is resolved to the agent's own logs
							// directory under the install directory.
							if(tmp!=null && tmp.equalsIgnoreCase("error_log")){
								tmp = EgInstallInfo.getInstallDir()+"/agent/logs/"+tmp;
							}
							// Following arguments that do not start with '-' are joined back with
							// single spaces, so a path split by the shell on spaces is rejoined.
							while(args.length > i + 1 && !args[i + 1].startsWith("-"))
							{
								i++;
								tmp = tmp + " " + args[i];
							}
							String temp1 = new String(tmp.trim());
							// Entries are separated by '|', and each may be "alias@path". For
							// "web@/var/log/a.log|b.log" the aliases are "web" and "" and the
							// paths are /var/log/a.log and b.log, each behind the logFilePath
							// prefix.
							StringTokenizer temp2 = new StringTokenizer(temp1,"|");
							while(temp2.hasMoreTokens())
							{
								String temp3 = temp2.nextToken().trim();
								
								
								int tok = temp3.indexOf("@");
								String aliasName = "";
								if(tok>=0){
									aliasName = temp3.substring(0,tok);
									temp3 = temp3.substring(tok+1);
								}



								String value = logFilePath+temp3;

								// getCorrectPath expands a leading %NAME% from the environment; an
								// empty result is skipped rather than stored, keeping the three
								// lists aligned.
								temp3 = getCorrectPath(value);

								if(temp3 == null || temp3.length() == 0)
								{
									System.err.println(thisTest + ": error in getting alert file path for " + value + " hence continuing");
									continue;
								}
								// Backslashes become '/', so the last '/' below splits off the
								// file name for both Windows and Unix style paths.
								temp3 = findAndReplaceString(temp3,"\\","/");
								
								String fileName = temp3;
								
								int index = fileName.lastIndexOf("/");
								
								if(index>=0){
									fileName = fileName.substring(index+1);
								}
								
								fileNames.add(fileName);
								path.add(temp3);
								aliasNames.add(aliasName);

							}
						}

					}else if(args[i].equalsIgnoreCase("-excludeFiles"))
					{
						i++;
						if(i < args.length)
						{
							String tmp = args[i];
							while(args.length > i + 1 && !args[i + 1].startsWith("-"))
							{
								i++;
								tmp = tmp + " " + args[i];
							}
							String temp1 = new String(tmp.trim());
							StringTokenizer temp2 = new StringTokenizer(temp1,"|");
							while(temp2.hasMoreTokens())
							{
								String temp3 = temp2.nextToken().trim();
								// Blank entries and "none" are ignored.
								if(temp3.length()!=0 && !temp3.equalsIgnoreCase("none"))
								{
									exclFileExtList.add(temp3);
								}	 	
							}
						}

					} 
					
					else if (args[i].equalsIgnoreCase("-searchPattern"))
					{
						// Collects every following argument up to the next one starting with '-'.
						// Stepping i back one lets the outer loop's i++ land on that flag. A later
						// -searchPattern replaces an earlier one.
						pattern = null;
						while(true)
						{
							i++;
							if(i >= args.length)
								break;
							if(args[i].startsWith("-"))
							{
								i--;
								break;
							}
							if(pattern == null)
								pattern = new String(args[i]);
							else
								pattern = pattern + " " +args[i];
						}
					}


					else if (args[i].equalsIgnoreCase("-useUTF8"))	{

						i++;
						if(i < args.length)
						{
							String tmp = args[i];
							while(args.length > i + 1 && !args[i + 1].startsWith("-"))
							{
								i++;
								tmp = tmp + " " + args[i];
							}
							String temp1 = new String(tmp.trim());
							StringTokenizer temp2 = new StringTokenizer(temp1,"|");
							while(temp2.hasMoreTokens())
							{
								String temp3 = temp2.nextToken().trim();
								// Flags are matched to -alertFile entries by position in the '|'
								// list; "true|false" applies UTF-8 to the first path only.
								useUTF8flags.add(temp3);
							}
						}
					} 
					else if (args[i].equalsIgnoreCase("-useUTF16"))
					{
						i++;
						if(i < args.length)
						{
							String tmp = args[i];
							while(args.length > i + 1 && !args[i + 1].startsWith("-"))
							{
								i++;
								tmp = tmp + " " + args[i];
							}
							String temp1 = new String(tmp.trim());
							StringTokenizer temp2 = new StringTokenizer(temp1,"|");
							while(temp2.hasMoreTokens())
							{
								String temp3 = temp2.nextToken().trim();
								useUTF16flags.add(temp3);
							}
						}
					}
					else if (args[i].equalsIgnoreCase("-encodeFormat"))
					{
						i++;
						if(i < args.length)
						{
							String tmp = args[i];
							while(args.length > i + 1 && !args[i + 1].startsWith("-"))
							{
								i++;
								tmp = tmp + " " + args[i];
							}
							String temp1 = new String(tmp.trim());
							StringTokenizer temp2 = new StringTokenizer(temp1,"|");
							while(temp2.hasMoreTokens())
							{
								String temp3 = temp2.nextToken().trim();
								// Encoding names are matched by position like the UTF flags and,
								// when not "none", take precedence over them.
								encodinglist.add(temp3);
							}
						}
					}
					else if (args[i].equalsIgnoreCase("-uniqueMatch"))
					{
						i++;
						if(i < args.length)
						{
							// Only "false" or "no" (any case) turn unique matching off; any other
							// value leaves it on.
							if(args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no"))
							{
								uniqueMatch=false;
							}
						}
					}

					else if (args[i].equalsIgnoreCase("-excludePattern"))
					{
						excludePattern = null;
						while(true)
						{
							i++;
							if(i >= args.length)
								break;
							if(args[i].startsWith("-"))
							{
								i--;
								break;
							}
							if(excludePattern == null)
								excludePattern = new String(args[i]);
							else
								excludePattern = excludePattern + " " +args[i];
						}
						// A single "none" means no exclusions.
						if(excludePattern!=null && excludePattern.equalsIgnoreCase("none"))
						{
							excludePattern = null;
						}
					}
					else if (args[i].equalsIgnoreCase("-lines"))
					{
						i++;
						if(i >= args.length)
						{

							System.err.println("Usage: " + thisTest + " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						postLines = new String(args[i]);
					}
					else if(args[i].equalsIgnoreCase("-rotatingFile"))
					{


						i++;
						if(i >= args.length)
						{
							System.err.println("Usage: " + thisTest + " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						String show_name_only = new String(args[i]);
						// Unlike most flags here, this comparison is case-sensitive, so "True" or
						// "YES" leave rotatingFile false; -caseSensitive below works the same way.
						if(show_name_only.equals("true") || show_name_only.equals("yes") || show_name_only.equals("y"))
						{
							rotatingFile=true;
						}
						else
							rotatingFile=false;
					}

					else if(args[i].equalsIgnoreCase("-overwrittenFile"))
					{ 
						++i;
						if(i < args.length) 
						{
							// Any value other than "false" or "no" turns the mode on; the same
							// holds for -rolloverFile below.
							if(args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")){
								overwrittenFile = false;
							}	
							else
								overwrittenFile = true;
						}
					}
					else if(args[i].equalsIgnoreCase("-rolloverFile"))
					{ 
						++i;
						if(i < args.length) 
						{
							if(args[i].equalsIgnoreCase("false") || args[i].equalsIgnoreCase("no")){
								rolloverFile = false;
							}	
							else
								rolloverFile = true;
						}
					}
					else if(args[i].equalsIgnoreCase("-caseSensitive"))
					{
						i++;
						if(i >= args.length)
						{
							System.err.println("Usage: " + thisTest + " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
							return;
						}
						String show_name_only = new String(args[i]);
						if(show_name_only.equals("true") || show_name_only.equals("yes") || show_name_only.equals("y"))
						{
							isCaseSensitive=true;
						}
						else
							isCaseSensitive=false;
					}
					else if (args[i].equalsIgnoreCase("-use_sudo"))
					{
						i++;
						if(i < args.length)
						{
							// Kept as text until after the loop, where "true" or "yes" sets
							// sudoFlag.
							use_sudo = new String(args[i]);
						}
					}
					else if (args[i].equalsIgnoreCase("-sudo_path"))
					{
						i++;
						if(i < args.length){
							sudo_path = new String(args[i]);
						}
					}
				}
			}
			// Pads the per-file settings to the number of paths; three paths with "-useUTF8 true"
			// give ["true","false","false"].
			if(path!=null && useUTF8flags!=null && path.size()>useUTF8flags.size())
			{
				int x = path.size()-useUTF8flags.size();
				for(int t=0; t<x; t++)
				{
					useUTF8flags.add("false");
				}
			}
			
			if(path!=null && useUTF16flags!=null && path.size()>useUTF16flags.size())
			{
				int x = path.size()-useUTF16flags.size();
				for(int t=0; t<x; t++)
				{
					useUTF16flags.add("false");
				}
			}
			
			
			if(path!=null && encodinglist!=null && path.size()>encodinglist.size())
			{
				int x = path.size()-encodinglist.size();
				for(int t=0; t<x; t++)
				{
					encodinglist.add("none");
				}
			}
				
			excludeList = new ArrayList();
			excludeFiles = new ArrayList();
			
			if(excludePattern!=null)
			{
				// Each '|' entry is "file:patterns" or "file@patterns", with ':' tried first, or
				// just "patterns" for every file. "app.log:DEBUG+TRACE|INFO" gives excludeFiles
				// ["app.log",""] and excludeList ["DEBUG+TRACE","INFO"].
				StringTokenizer tokenizer = new StringTokenizer(excludePattern,"|");

				int count = tokenizer.countTokens();
				String fileName="";
				for(int i=0;i<count;i++)
				{
					String lst =  tokenizer.nextToken().trim();
					fileName="";
					
					int t = lst.indexOf(":");
					if(t<0)
						t = lst.indexOf("@");
					if(t>=0){
						fileName = lst.substring(0,t);
						
						//an '@' inside the file name part stands for ':'
						
						int ind = fileName.indexOf("@");
						// Only the ':' form can leave an '@' in the file part, because '@' is
						// searched for only when no ':' exists.
						if(ind != -1)
							fileName = findAndReplaceString(fileName,"@",":");
						
						lst = lst.substring(t+1);
					}
					excludeList.add(lst);
					excludeFiles.add(fileName);	
				}
			}

			// Without -searchPattern, al_patterns stays null and every run only reports an error
			// message.
			if(pattern!=null)
			{
				al_prevPostLines = new ArrayList();
				String temp;
				// A missing -lines gives one "0:0" entry. It is shared by every pattern, because
				// the pattern count then differs from the lines count.
				if(postLines==null || postLines.trim().length()==0)
				{
					temp = "0:0";
					al_prevPostLines.add(temp);
				}
				else
				{
					StringTokenizer tokenizer = new StringTokenizer(postLines,"|");
					int count = tokenizer.countTokens();
					for(int i=0;i<count;i++)
						al_prevPostLines.add(tokenizer.nextToken());
				}
				al_patterns = new ArrayList();
				al_infos = new ArrayList();
				StringTokenizer st = new StringTokenizer(pattern,"|");
				int count = st.countTokens();
				for(int i = 0; i < count; i++)
				{
					String lst =  st.nextToken().trim();
					// Split at the first ':' only, so the pattern may contain more colons. An
					// entry without ':' is dropped from both lists, keeping them the same length.
					// "Errors:*ERROR*+*FATAL*" gives info "Errors" and a pattern later split on
					// '+' into two alternatives.
					int t = lst.indexOf(":");
					if(t>-1)
					{
						al_infos.add(lst.substring(0,t));
						al_patterns.add(lst.substring(t+1));
					}
				}
			}
		setExecTimeBasedOnEndTime = true;
		
		if(use_sudo!=null){
			if(use_sudo.equalsIgnoreCase("True") || use_sudo.equalsIgnoreCase("Yes"))
			{
				sudoFlag = true;
			}else{
			sudoFlag = false;
		   }
	
		}
		
		
		if(sudo_path !=null){
			if(sudo_path.equalsIgnoreCase("None") || sudo_path.equalsIgnoreCase("Null"))
			{
				//do nothing.
			}else{
				// Reduced to the directory holding sudo plus a trailing '/': "/usr/bin/sudo/"
				// becomes "/usr/bin/sudo", then "/usr/bin", then "/usr/bin/".
				// execReadPermissionChange appends "sudo" to it. "None" or "Null" leave sudoPath
				// empty.
				if(sudo_path.endsWith("/"))
				{
					sudo_path = sudo_path.substring(0,sudo_path.lastIndexOf("/"));
				}
				if(sudo_path.endsWith("/sudo"))
				{
					sudo_path = sudo_path.substring(0,sudo_path.lastIndexOf("/"));
				}
			
				sudoPath = sudo_path + "/";
		   }
	
		}
		
		return;
	}

	// Reached only when the first argument is not "-host" or no host value follows; nothing is
	// configured then.
	System.err.println("Usage: " + thisTest + " -host <hostName> -port <portNo> -sid <sidName> -alertFile <alertFile>");
}

/**
 * Runs the test forever on one instance, pausing ten seconds between runs. An exception from a run
 * is printed and the loop carries on, so state kept in the fields carries from run to run.
 */
public static void main(String args[])
{	SapRoutLogBase ln = new SapRoutLogBase(args);
while(true)
{try
{ln.executeTest();}
catch (Exception e){e.printStackTrace();}
try
{Thread.sleep(10000);}
catch (Exception e)
{}}
}

/**
 * One measurement run: expands '*' paths into concrete files, measures each file or configured
 * path through performTestFor, adds the summary measure and sends the result sets. Returns false
 * when any performTestFor call returns false or an expansion step stops early.
 */
public boolean executeTest()
{
	// The summary and the recently-modified list are rebuilt each run, while arrNewPath keeps what
	// earlier runs found.
	arrSummaryList = new ArrayList<String>();
	arrModifiedPath = new ArrayList();
	initTest(); 	

	// Without patterns nothing is read; the error message is still sent with the result sets.
	if(al_patterns == null || al_patterns.size()== 0)
	{ 	errorMsg = "Search pattern not specified in " + thisTest;
	updateAllResultSets();
	return true;
	}
	if(path == null || path.size()== 0)
	{
	updateAllResultSets();
	return false;
	}

	int k =  path.size();
	for(int i=0;i<k;i++)
	{
		// Only entries containing '*' are expanded here. The file-name part is split off, so
		// "/var/log/app*.log" gives the directory "/var/log/" and the pattern "app*.log".
		String _path  = (String)path.get(i);
		//Paths with a wildcard are expanded into the matching files
		if(_path!=null &&_path.contains("*"))
		{
			boolean hasWildCard=false;
			String orgPath = _path;		
			int index = _path.lastIndexOf("/");
			String _filename = _path;
			if(index >= 0)
			{
				_filename = _filename.substring(index+1);
			}
		
			if(_filename !=null && !_filename.equals(""))
			{
				if(_filename.indexOf("*")>=0)
				{
					index = _path.lastIndexOf(_filename);
					if(index<0)
					{
						return false;
					}
					_path = _path.substring(0,index);
					hasWildCard=true;
				}
				String regex = _filename;
				//the path may be a directory holding files that match the pattern
				boolean _isDirectory = false;
				File filemap = null;
				filemap = new File(_path);
				//a missing error_log of the agent itself is only reported
				if(filemap != null && !filemap.exists() && entity.equalsIgnoreCase("AgentErrorLogTest")){
					logToErrorFile("INFO",entity,"error_log file does not exists, created now.");
				} 
				// A missing directory clears its dirFileMap entry and ends the whole run at once.
				// Later entries are then not expanded, and updateAllResultSets is not called in
				// this run.
				if(filemap == null || !filemap.exists()){
					System.out.println("[SapRoutLogBase] File not exists " + path);
					dirFileMap.remove(orgPath);
					return false;
				}
				
				// An unreadable location triggers a chmod through execReadPermissionChange. Its
				// error output, or a hint naming sudoPath and the command, is logged, and
				// readability is checked again afterwards. Processing continues even if it stays
				// unreadable.
				if(!filemap.canRead())
				{
					logToErrorFile("ERROR",entity,filemap+" could not read the file. Going to change the file permissions!");
					String cmd = "chmod ugo+r "+filemap;
					
					if(sudoFlag){
						cmd = "sudo "+cmd;
						if(sudoPath!=null && sudoPath.trim().length()>0){
							cmd = sudoPath + cmd;
						}
					}
					EgUtilities util = EgUtilities.createInstance(); 
					
					// Returns a two-element list of standard output and error lines, or null if
					// the process could not be run.
					ArrayList output = execReadPermissionChange(filemap);
				
					if(output!=null && output.size()>= 2){
						ArrayList tmpout = (ArrayList)output.get(1);
						
					if(tmpout!=null && tmpout.size()>0){
						String msg = tmpout.toString();
						logToErrorFile("ERROR",entity,msg);
						}
					}else
					{
						logToErrorFile("ERROR",entity,"Please check the sudo path ["+sudoPath+"] or ["+cmd+"]!");
					}
					if(filemap.canRead())
					{
						logToErrorFile("INFO",entity,filemap+" file permission has been changed and able to read the file now!");
						
					}else
					{
						logToErrorFile("ERROR",entity,filemap+" file permission has been changed and not able to read the file now!");
					}
					
				}
				if(filemap!=null && filemap.isDirectory())	
					_isDirectory = true;	
		
				if(_isDirectory)
				{
					
					// list() gives null when the path cannot be listed as a directory; the run
					// then reports zeros for this name and ends.
					String nm[] = filemap.list();
					if(nm==null){
						dirFileMap.remove(orgPath);
						returnDefaults(_filename);
						return false;
					}
														
					// Files modified within the last measurePeriod, compared against millisecond
					// modification times, count as recently modified.
					long oneHourBack = System.currentTimeMillis() - measurePeriod;
					for(int n=0; n < nm.length; n++)
					{
						if(hasWildCard)
						{
							if(!isMatch(nm[n],_filename))
								continue;
						}
						String _fname = "";
						if(!_path.endsWith("/"))
							_fname = _path + "/" + nm[n];
						else
							_fname = _path + nm[n];
						
						File _filenm = new File(_fname);	
						// Subdirectories and names matched by -excludeFiles are left out of both
						// lists.
						if(_filenm == null || _filenm.isDirectory() || checkCurrFileInExclList(_filenm.getName()))
							continue;
						long lastModifiedTime = _filenm.lastModified();
							// Full paths go into arrNewPath once each, however many runs find
							// them.
							if(arrNewPath!= null && arrNewPath.size()!=0)
						{
							if(!arrNewPath.contains(_fname))
							arrNewPath.add(_fname);				
						}
						else
						{
							
							arrNewPath.add(_fname);
						}

						// arrModifiedPath gets the bare file name, not the path, because
						// performTestFor compares it with a name taken from the descriptor.
						if(lastModifiedTime > oneHourBack)	
						{	
							if(arrModifiedPath!= null && arrModifiedPath.size()!=0)
							{
								if(!arrModifiedPath.contains(_fname))
								arrModifiedPath.add(nm[n]);				
							}
							else
							{
								
								arrModifiedPath.add(nm[n]);
							}	
						}
					}
				}
			
			}

		}
	}
	printOut("SapRoutLogBase arrNewPath:" +arrNewPath);

	// Match groups from the previous run are dropped before any source is read.
	h_patternsAL = new Hashtable();
	
	boolean ok=true;
	boolean rslt;
	
	// When expansion found any file, exactly those files are measured; otherwise the configured
	// path list is measured as given.
	if(arrNewPath!=null && arrNewPath.size()>0)
	{
		printOut("SapRoutLogBase all new path");
		int szNewPath = arrNewPath.size();
		// These assignments share the field lists rather than copying them, so the padding below
		// also grows useUTF8flags, useUTF16flags, encodinglist and aliasNames.
		ArrayList utf8ListForNewPath = useUTF8flags;
		ArrayList utf16ListForNewPath = useUTF16flags;
		ArrayList encodinglistNewPath = encodinglist;
		ArrayList aliasNamesNewPath = aliasNames;

		//pad the per-file settings up to the number of expanded files
		if(arrNewPath!=null && utf8ListForNewPath!=null && arrNewPath.size()>utf8ListForNewPath.size())
		{
			int x = arrNewPath.size()-utf8ListForNewPath.size();
			for(int t=0; t<x; t++)
			{
				utf8ListForNewPath.add("false");
			}
		}
		if(arrNewPath!=null && utf16ListForNewPath!=null && arrNewPath.size()>utf16ListForNewPath.size())
		{
			int x = arrNewPath.size()-utf16ListForNewPath.size();
			for(int t=0; t<x; t++)
			{
				utf16ListForNewPath.add("false");
			}
		}
		
		if(arrNewPath!=null && encodinglistNewPath!=null && arrNewPath.size()>encodinglistNewPath.size())
		{
			int x = arrNewPath.size()-encodinglistNewPath.size();
			for(int t=0; t<x; t++)
			{
				encodinglistNewPath.add("none");
			}
		}

		// Settings are taken by position in arrNewPath. When one wildcard entry expands to three
		// files, the second and third files take the settings at positions two and three, or the
		// padded defaults.
		if(arrNewPath!=null && aliasNamesNewPath!=null && arrNewPath.size()>aliasNamesNewPath.size())
		{
			int x = arrNewPath.size()-aliasNamesNewPath.size();
			for(int t=0; t<x; t++)
			{
				aliasNamesNewPath.add("");
			}
		}
		
		

		for(int i=0;i<szNewPath;i++)
		{
			String _path  = (String)arrNewPath.get(i);

			String encoding = (String)encodinglistNewPath.get(i);
			
			String aliasName = (String)aliasNamesNewPath.get(i);

			// An explicit encoding wins. Otherwise the UTF-8 flag, then the UTF-16 flag, picks the
			// encoding, and "none" is passed on when neither is set.
			if(encoding ==null || encoding.equalsIgnoreCase("none"))
			{
				if(((String)utf8ListForNewPath.get(i)).equalsIgnoreCase("true"))
			      encoding = "UTF-8";
				else if(((String)utf16ListForNewPath.get(i)).equalsIgnoreCase("true"))
				encoding = "UTF-16";
				else
				encoding = "none";
			}
			
			// Expanded paths name single files, so the base name passed on contains no '*' and
			// performTestFor takes _path as it is.
			String _filename = _path;
			
			int index = _filename.lastIndexOf("/");
			if(index >= 0)
			{
				_filename = _filename.substring(index+1);
			}
			
			try
			{
					// An exception from one file is printed and does not change ok, so the other
					// files are still measured.
					rslt = performTestFor(_path,_filename,encoding,aliasName);
					
					if(rslt == false)
						ok = false;
					
			}catch(Exception e)
			{
				e.printStackTrace();
			}	

		}

	}else{
		printOut("SapRoutLogBase old path");
		// A path still containing '*' reaches here only when expansion added no file;
		// performTestFor then splits it again and scans the directory itself.
		for(int i=0;i<k;i++)
		{
			String _path  = (String)path.get(i);
			
			
			String encoding = (String)encodinglist.get(i);
			

			if(encoding ==null || encoding.equalsIgnoreCase("none"))
			{
				if(((String)useUTF8flags.get(i)).equalsIgnoreCase("true"))
			      encoding = "UTF-8";
				else if(((String)useUTF16flags.get(i)).equalsIgnoreCase("true"))
				encoding = "UTF-16";
				else
				encoding = "none";
			}
			
			try
			{
				rslt = performTestFor(_path,(String)fileNames.get(i),encoding,(String)aliasNames.get(i));
				if(rslt == false)
					ok = false;
				
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}	
	}

	
	// The summary is reported under "+Summary" only when at least one source sent a real count
	// this run.
	if(arrSummaryList != null && arrSummaryList.size() > 0)
	{
		String ind = new String(siteName + siteAndInfoSeparator + "+Summary");
		addValueToResultSet(ind,0,((Double)arrSummaryList.get(0)).doubleValue());
		printOut("SapRoutLgTest : "+ ind + " descriptor , measure : "+arrSummaryList);
		
	}
	// Cleared only after all sources were read, so the newest-file handover in performTestFor
	// waits for the second run.
	isFirstTime = false;
	updateAllResultSets();
	return ok;
}

/**
 * Measures one source and reports one value per applicable pattern. It resolves the file or
 * directory, chooses the descriptor name alInfo and fills al_alertFileLines with lines added since
 * the last look. It then counts each pattern through computeErrorCount. A directory in both
 * rollover and overwritten mode is passed to readDataFromDiffLogs instead.
 */
private boolean performTestFor(String _path,String _filename,String encoding,String aliasname) 
{
	File filemap = null;
	boolean _isDirectory = false;
	String orgPath = _path;
	boolean hasWildCard=false;

	// Same split as in executeTest: "/var/log/app*.log" with name "app*.log" leaves "/var/log/",
	// and the name is then used to filter directory entries.
	if(_filename.indexOf("*")>=0)
	{
		int index = _path.lastIndexOf(_filename);
		if(index<0)
		{
			return false;
		}
		_path = _path.substring(0,index);
		hasWildCard=true;
	}

	filemap = new File(_path);
	if(filemap != null && !filemap.exists() && entity.equalsIgnoreCase("AgentErrorLogTest")){
		logToErrorFile("INFO",entity,"error_log file does not exists, created now.");
	} 
	// A missing location clears its dirFileMap entry and reports nothing for it.
	if(filemap == null || !filemap.exists() ){
		System.out.println("[SapRoutLogBase] File not exists " + _path);
		dirFileMap.remove(orgPath);
		return false;
	}

	// Same permission-repair step as in executeTest.
	if(!filemap.canRead())
	{
		logToErrorFile("ERROR",entity,filemap+" could not read the file. Going to change the file permissions!");
		String cmd = "chmod ugo+r "+filemap;
		
		if(sudoFlag){
			cmd = "sudo "+cmd;
			if(sudoPath!=null && sudoPath.trim().length()>0){
				cmd = sudoPath + cmd;
			}
		}
		EgUtilities util = EgUtilities.createInstance(); 
		
		ArrayList output = execReadPermissionChange(filemap);
	
		if(output!=null && output.size()>= 2){
			ArrayList tmpout = (ArrayList)output.get(1);

			if(tmpout!=null && tmpout.size()>0){
				String msg = tmpout.toString();
				logToErrorFile("ERROR",entity,msg);
			}
		}else
		{
			logToErrorFile("ERROR",entity,"Please check the sudo path ["+sudoPath+"] or ["+cmd+"]!");
		}
		if(filemap.canRead())
		{
			logToErrorFile("INFO",entity,filemap+" file permission has been changed and able to read the file now!");
			
		}else
		{
			logToErrorFile("ERROR",entity,filemap+" file permission has been changed and not able to read the file now!");
		}
		
	}

	if(filemap!=null && filemap.isDirectory())	
		_isDirectory = true;

	// Chooses the descriptor name. An alias wins. With rotatingFile, a file gives its parent
	// directory: "/var/log/app.log" gives "/var/log", while a file directly under '/' keeps its
	// base name because index must exceed 0. A directory gives the wildcard name or the directory
	// path. Otherwise the base file name is used.
	String alInfo = _filename;
	boolean measureResults=true;
	if(aliasname !=null && aliasname.length()>0){
		alInfo = aliasname;
		measureResults=true;
	}else if(rotatingFile){
		if(!_isDirectory)
		{
			int index = _path.lastIndexOf("/");
			if(index<0){
				index = _path.lastIndexOf("\\");
			}
			if(index>0)
				alInfo = _path.substring(0, index);
		}
		else
		{
			//If we have the files * into the path we will return the filename in alinfo
			if(hasWildCard)
				alInfo = _filename;
			else
				alInfo = _path;
		}
	}

	try
	{
		long latestTS = 0;
		long fileSize = 0;
		boolean isModified=false;
		ArrayList currentAlertLines = null;
		ArrayList prevAlertLines = null;
		ArrayList nxtAlertLines = null;
		String latestFilesoureName = null;
		// This mode tracks only the two newest files of the directory and reports its own
		// measures, so nothing below runs.
		if(rolloverFile && overwrittenFile && _isDirectory)
		{
			return readDataFromDiffLogs(filemap,alInfo,encoding,measureResults);
		}else{			
			if(_isDirectory)
			{
				// Picks the newest file by modified time among entries that match the wildcard and
				// are neither directories nor excluded; on a tie the first one listed is kept.
				String nm[] = filemap.list();
				if(nm==null){
					dirFileMap.remove(orgPath);
					returnDefaults(alInfo);
					return true;
				}
				
				boolean found = false;										
				for(int n=0; n < nm.length; n++)
				{
					if(hasWildCard)
					{
						if(!isMatch(nm[n],_filename))
							continue;
					}
					String _fname = "";
					if(!_path.endsWith("/"))
						_fname = _path + "/" + nm[n];
					else
						_fname = _path + nm[n];
					File _filenm = new File(_fname);	
					if(_filenm==null || _filenm.isDirectory() || checkCurrFileInExclList(_filenm.getName()))
						continue;

					long lastModifiedTime = _filenm.lastModified();
					found = true;
					if(lastModifiedTime > latestTS)
					{
						latestTS = lastModifiedTime;
						latestFilesoureName = _fname;	
						fileSize = _filenm.length();
					}	
				}
				
				// An empty or fully excluded directory reports zeros for alInfo.
				if(!found){
					dirFileMap.remove(orgPath);
					returnDefaults(alInfo);
					return true;
				}

				// The previous newest file is fetched before the map is overwritten, so the two
				// can be compared.
				String prevFileName = (String)dirFileMap.get(orgPath);
				
				dirFileMap.put(orgPath,latestFilesoureName);
				
				boolean firstTimeFix = true;	

				// After the first run, a change of newest file means a handover. The new file's
				// stored time and size are set to 0 so it is read from its start. Unless
				// overwrittenFile is set, the remainder of the previous file is read first and
				// kept.
				if(!isFirstTime && ( (prevFileName == null && latestFilesoureName != prevFileName) 
						|| ( (prevFileName!= null) && (latestFilesoureName == null) ) 
						|| ( (prevFileName != null) && !prevFileName.equalsIgnoreCase(latestFilesoureName))) )
				{
					if(latestFilesoureName!=null)
					{
						File ff = new File(latestFilesoureName);
						if(ff!=null && ff.exists())
						{
							// Built the same way as readAlertFile's key for a path and name, so
							// the zeros land on the entry the read below uses. With zeros stored,
							// a 500-byte new file is read in full.
							String timeIndKey = "";
							if(!_path.endsWith("/"))
								timeIndKey = _path + "/" + ff.getName();
							else
								timeIndKey = _path + ff.getName();
							holdTimeStamp.put(timeIndKey,new Long(0));
							holdFileSize.put(timeIndKey,new Long(0));
						}
					}
					if(prevFileName!=null)
					{
						File ff = new File(prevFileName);
						if(ff!=null && ff.exists())
						{
							if(!overwrittenFile){
								// readAlertFile replaces al_alertFileLines, so the previous file's
								// lines are held in currentAlertLines before the newest file is
								// read.
								boolean isSucess = readAlertFile(ff.lastModified(),ff.length(),_path,ff.getName(),encoding);
								if(isSucess){
									currentAlertLines = (ArrayList) al_alertFileLines;
								}
							}
						}
						// The previous file's entries are dropped, so it counts as unseen if it
						// becomes newest again.
						String timeIndKey = _path + "/" + ff.getName();			
						holdTimeStamp.remove(timeIndKey);
						holdFileSize.remove(timeIndKey);	

					}
				}

				if(latestFilesoureName!=null)
				{
					File ff = new File(latestFilesoureName);
					if(ff!=null && ff.exists())
					{						
						// Reads the newest file from its stored position; isModified from this
						// read alone decides whether patterns are counted.
						isModified = readAlertFile(latestTS,fileSize,_path,ff.getName(),encoding);
					}
				}
				// Lines from the previous file come first, then those of the newest file.
				if(currentAlertLines!=null && currentAlertLines.size()>0){
					for(int mm =0; mm<al_alertFileLines.size(); mm++){
						currentAlertLines.add((String)al_alertFileLines.get(mm));
					}
					al_alertFileLines = currentAlertLines;
				}

			}else
			{
				// A plain file is read from the position stored for its path.
				if(!rolloverFile){
					long newTS = filemap.lastModified();
					long newSize = filemap.length();
					isModified = readAlertFile(newTS,newSize,_path,null,encoding);
				}else{
					
					// Rollover mode for a single file. If the file is now smaller than last time,
					// it is taken to have rolled to "<path>.1". The rest of that file is read from
					// the old position, then the current file from its start. With 5000 stored
					// bytes, a current size of 800 and a .1 file of 5200 bytes, the .1 file is
					// read from byte 5000, then the current file from 0.
					String timeIndKey = _path;
					Long holdTs = (Long)holdTimeStamp.get(timeIndKey);
					Long holdSize = (Long)holdFileSize.get(timeIndKey);
					
					if(holdTs ==null || holdSize ==null){
						long newTS = filemap.lastModified();
						long newSize = filemap.length();
						isModified = readAlertFile(newTS,newSize,_path,null,encoding);
					}else{
					
						long newTS = filemap.lastModified();
						long newSize = filemap.length();
						if(holdSize > newSize){
							
								nxtAlertLines = new ArrayList();								
								String nxtPath = _path+".1";
								File nxtFilemap = new File(nxtPath);
								if(nxtFilemap!=null && nxtFilemap.exists())
								{
									long ts1 = nxtFilemap.lastModified();
									long sz1 = nxtFilemap.length();
									// If the .1 file is smaller than the stored size, the method
									// returns without reading or reporting, and the stored values
									// for _path stay as they were.
									if(sz1<holdSize){
										return false;
									}
									// The old time and size are copied to the .1 path only for
									// this read and removed afterwards.
									holdTimeStamp.put(nxtPath,holdTs);
									holdFileSize.put(nxtPath,holdSize);
									
									boolean isSucess = readAlertFile(ts1,sz1,nxtPath,null,encoding);
									if(isSucess && al_alertFileLines != null){
										nxtAlertLines =  al_alertFileLines;
									}	
									holdTimeStamp.remove(nxtPath);
									holdFileSize.remove(nxtPath);
								}
								// The smaller size makes readAlertFile read the current file from
								// 0, and its lines are appended after the .1 lines. If no .1 file
								// exists, only the current lines remain.
								isModified = readAlertFile(newTS,newSize,_path,null,encoding);
								if(isModified)
								{
									if(al_alertFileLines != null){
										//here we are coming from rollover file so need to write that files others wise skip.
										for(int mn =0; mn< al_alertFileLines.size(); mn++){
											nxtAlertLines.add((String)al_alertFileLines.get(mn));
										}
										al_alertFileLines = nxtAlertLines;
									}
								}	
							}else{
								isModified = readAlertFile(newTS,newSize,_path,null,encoding);
							}
						} 
					}				
				}

			// One value per pattern entry. An info of the form "name@label" applies only to the
			// source whose alInfo equals name, ignoring case. "app.log@Errors" gives the
			// descriptor part "app.log:Errors".
			for(int i=0;i<al_infos.size();i++)
			{
				/* Checking whether error patterns for that log source should be matched */
				boolean is_prevPostLines = false;
				/* Set when the lines setting gives preceding:next counts */

				String _info =  (String)al_infos.get(i);
				if(_info.indexOf("@")!=-1)
				{
					String tmp = _info.substring(0,_info.indexOf("@"));
					if(!tmp.equalsIgnoreCase(alInfo))
						continue;
				}
				String index = "";
				String alInf = "";
				if(_info.indexOf("@")!=-1)
				{
					index = new String(sid + EgConfigInfo.infoFieldSeparator + findAndReplaceString((String)al_infos.get(i),"@",":"));
					alInf = findAndReplaceString((String)al_infos.get(i),"@",":");
				}else{
					// Otherwise the descriptor is sid, the separator and the info alone when
					// showPatternNameOnly is set. If not, it is sid, the separator, alInfo, ':'
					// and the info, as in "app.log:Errors".
					if(showPatternNameOnly)
					{
						index = new String(sid + EgConfigInfo.infoFieldSeparator + (String)al_infos.get(i));
						alInf = (String)al_infos.get(i);
					}else{
						index = new String(sid + EgConfigInfo.infoFieldSeparator + alInfo + ":" + (String)al_infos.get(i));
						//For checking whether we must take the complete path for matching pattern 
						if(measureResults)
							alInf = (String)al_infos.get(i);
						else
							alInf = alInfo;
					}
				}
				ArrayList ret_val = null;

				// With as many -lines entries as patterns, entry i goes with pattern i; otherwise
				// the first entry serves all of them.
				if(al_infos.size()  == al_prevPostLines.size())
				{
					// When readAlertFile read nothing new, an empty list makes the count 0 without
					// scanning.
					if(isModified){
						String tmp1 = (String) al_prevPostLines.get(i);
						if(tmp1.indexOf(":") >= 0)
						{
							is_prevPostLines = true;
						}
						ret_val = computeErrorCount((String) al_patterns.get(i), tmp1,excludeList,excludeFiles,alInf);
					}else{
						ret_val = new ArrayList();
					}
				}else
				{
					if(isModified){
						String tmp1 = (String)al_prevPostLines.get(0);
						if(tmp1.indexOf(":") >= 0)
						{
							is_prevPostLines = true;
						}
						ret_val = computeErrorCount((String) al_patterns.get(i), tmp1,excludeList,excludeFiles,alInf);
					}else{
						ret_val = new ArrayList();
					}	 	
				}

				// The count is the number of matched groups, not of lines; a failed file access in
				// readAlertFile turns it into -1.
				double ret_value = ret_val.size(); 
				if(errorOccured)
					ret_value=-1;
				
				//Adding checking whether file is changed/added
				String tempNm = index.substring(1);
				// The name compared with arrModifiedPath is index without its first character, cut
				// at the first ':'. Only an exact match to the name of a file modified within
				// measurePeriod gives a real value.
				if(tempNm.contains(":"))
					tempNm = tempNm.substring(0, tempNm.indexOf(":"));

				boolean callValue = true;
				for(int i1=0; i1< arrModifiedPath.size(); i1++)
				{
					if((tempNm).equals((String)arrModifiedPath.get(i1)))
					{
						callValue = false;
					}
				}
				String indexValue = new String(siteName + siteAndInfoSeparator + index);
				if(callValue == false)
				{
					
					// Match groups are kept only when the lines setting has the "preceding:next"
					// form.
					if(is_prevPostLines)
						h_patternsAL.put(index,ret_val);
					printOut("[SapRoutLogBase] index : " + indexValue + " measure value :"+ret_value);
					
					// The first reported value starts the summary and later ones are added to it,
					// -1 values included.
					if(arrSummaryList!=null && arrSummaryList.size() == 0)
						arrSummaryList.add(new Double(ret_value));
					else if(arrSummaryList != null && arrSummaryList.size() == 1){
						double prev = ((Double)arrSummaryList.get(0)).doubleValue();
						prev = prev + ret_value;
						arrSummaryList.set(0,new Double(prev));
					}
					addValueToResultSet(indexValue,errorCountIndex,ret_value);
				}
				else
				{
					printOut("[SapRoutLogBase] skip  info :" + indexValue + ", send dummy measure");
					// Sources that did not match a recently modified file report -5.
					addValueToResultSet(indexValue,errorCountIndex,-5);										
				}
			}
		}
	}
	catch(Exception e)
	{
		// Any exception while reading or counting is logged and appended to errorMsg; patterns not
		// yet reported get no value in this run.
		logToErrorFile("Error :","SapRoutLogBase error occured in computeMeasure ", e.toString());
		errorMsg = errorMsg + "Exception "+e.toString()+" in "+thisTest;
		return true;
	}
	
	return false;
}

/**
 * Reports 0 for every pattern that applies to name, building descriptors as performTestFor does;
 * it does not touch the summary.
 */
private void returnDefaults(String name)
{
	for(int i=0;i<al_infos.size();i++)
	{
		double ret_value = 0; 
		String _info =  (String)al_infos.get(i);
		String index = "";
		if(_info.indexOf("@")!=-1)
		{
			String tmp = _info.substring(0,_info.indexOf("@"));
			if(!tmp.equalsIgnoreCase(name))
				continue;
			index = new String(sid + EgConfigInfo.infoFieldSeparator + findAndReplaceString(_info,"@",":"));
		}else{
			if(showPatternNameOnly)
				index = new String(sid + EgConfigInfo.infoFieldSeparator + (String)al_infos.get(i));
			else
				index = new String(sid + EgConfigInfo.infoFieldSeparator + name + ":" + (String)al_infos.get(i));

		}
		String indexValue = new String(siteName + siteAndInfoSeparator + index);
		addValueToResultSet(indexValue,errorCountIndex,ret_value);
	}	
}

/**
 * Reads the part of a file added since the last call for the same key into al_alertFileLines and
 * returns true when lines were read. The key is path plus infoName, or path alone when infoName is
 * empty. A false result leaves the buffer empty.
 */
private boolean readAlertFile(long newTS,long newSize,String path,String infoName,String encoding)
{
	String desc = "";	
	String key = "";
	long holdTS;
	long holdSize;

	if(infoName!=null && infoName.length()>0){		
		if(!path.endsWith("/"))
			key = path + "/" + infoName;
		else
			key = path + infoName;
	}else{
		key = path;
	}

	al_alertFileLines = new ArrayList();
	Long _holdTS = (Long)holdTimeStamp.get(key);
	Long _holdSize = (Long)holdFileSize.get(key);
	// On the first sighting the stored values equal the current ones, so the checks below return
	// false. Content present before monitoring starts is never counted, only later growth.
	if(_holdTS != null && _holdSize != null)	
	{
		holdTS = _holdTS.longValue();
		holdSize = _holdSize.longValue();
	}
	else
	{
		holdTS = newTS;
		holdSize = newSize;
		holdTimeStamp.put(key,new Long(holdTS));
		holdFileSize.put(key,new Long(holdSize));
	}
	// The stored values are updated before any check, so the next call compares against this call
	// even when this one returns false.
	holdTimeStamp.put(key,new Long(newTS));
	holdFileSize.put(key,new Long(newSize));


	errorOccured=false;
	// checkFileAccess returns true when the file cannot be opened or read.
	errorOccured =  checkFileAccess(key);
	if(errorOccured)
	{
		return false;
	}
	// A time older than the stored one means nothing is read.
	if(newTS < holdTS)	
	{
		return false;
	}
	// In overwritten mode a file is read only when its time changed, and then always from position
	// 0.
	if(newTS==holdTS && overwrittenFile)
	{
		return false;
	}

	if(overwrittenFile){
		holdSize=0;
	}
	else if(newSize == holdSize)	
	{
		// Same size as last time: nothing new is read.
		return false;
	}
	else if(newSize < holdSize)	
	{
		// A shrunken file is read from its start. With 1200 stored bytes, a file now at 900 is
		// read in full, while one now at 1500 is read from 1200.
		holdSize = 0;
	}

	Object[] obj = null;
	try{
		// LogFileReader is given holdSize, the length stored on the previous call, as its starting
		// position.
		LogFileReader logFReader = new LogFileReader(key,holdSize,encoding);

		al_alertFileLines = logFReader.readAllLines();
		return true;
	}
	catch(Exception e)
	{
		e.printStackTrace();
		return false;
	}
}

/**
 * Returns one group per matched line, each holding the line and its context lines. post_line
 * "p:n", such as "2:3", gives p preceding and n next lines; a value without ':' means none, and a
 * non-numeric part throws. pattern is split on '+' into alternatives tried in order. Lines matched
 * by an exclusion are skipped first.
 */
public ArrayList computeErrorCount(String pattern,String post_line, ArrayList ignoreList,ArrayList ignoreFilesList,String sourceName)
{
ArrayList errLines;
int preceding_lines = 0 ;
int next_lines = 0;
StringTokenizer tok1 = new StringTokenizer(post_line,":");
if(post_line.indexOf(":") > -1)
{	preceding_lines = Integer.parseInt(tok1.nextToken());
next_lines = Integer.parseInt(tok1.nextToken());
}
StringTokenizer tok = new StringTokenizer(pattern,"+");
int Tokcount = tok.countTokens();
ArrayList searchPatternList = new ArrayList();
for(int k=0;k < Tokcount;k++)
searchPatternList.add(tok.nextToken());
errLines = new ArrayList();
// ignoreList and ignoreFilesList are built together, so they have the same length.
int size =  ignoreList.size();

// The size is re-read on every pass because a unique match removes lines from the buffer.
for(int j=0;j < al_alertFileLines.size();j++)
{

String line = (String)al_alertFileLines.get(j);
boolean flag = false;
for(int k1=0;k1 < size;k1++)
{
	// Each exclusion entry is split on '+', and any one of its parts matching the line skips it.
	// An entry with a file name applies only when that name equals sourceName, ignoring case.
	String skip  = (String)ignoreList.get(k1);

	StringTokenizer tok_1 = new StringTokenizer(skip,"+");
	Tokcount = tok_1.countTokens();
	ArrayList skipPatternList = new ArrayList();
	for(int k2=0;k2 < Tokcount;k2++)
		skipPatternList.add(tok_1.nextToken());
	String ignoreFileName = (String)ignoreFilesList.get(k1);
	
	//if the filename field in the excludePattern is empty then we will skip the patterns for all files.
	if(ignoreFileName == null || ignoreFileName.length() == 0)
	{
		for(int k3=0;k3 < Tokcount;k3++)
		{	
			if(isMatch(line,(String)skipPatternList.get(k3)))
			{
				flag = true;
				break;
			}
		}	
	}else{
		if(ignoreFileName.equalsIgnoreCase(sourceName))
		{
			for(int k3=0;k3 < Tokcount;k3++)
			{
				if(isMatch(line,(String)skipPatternList.get(k3)))
				{
					flag = true;
					break;
				}
			}	
		}	
	}	
}
if(flag)
	continue;
else
{
	ArrayList errLine = new ArrayList();
	ArrayList tmpLines;
	boolean patternmatched = false;
	int toksize = searchPatternList.size();
	//try each search pattern until one matches
	for(int j1 = 0; j1 < toksize; j1++)
	{
		tmpLines = new ArrayList();

		// isMatch returns null on no match, or a list of the buffer and the line group.
		tmpLines=isMatch((String)searchPatternList.get(j1),al_alertFileLines,j,preceding_lines,next_lines);	

		if(tmpLines!=null && tmpLines.size() == 2)
		{
			// The returned buffer is the same list, now without the matched line when uniqueMatch
			// is set.
			al_alertFileLines = (ArrayList)tmpLines.get(0);
			ArrayList err1 = (ArrayList) tmpLines.get(1);
			patternmatched = true;
			j1 = toksize;
			// Stepping j back makes the loop look at the line that moved into position j after the
			// removal.
			if(uniqueMatch)
			j--;
			// The group always holds at least the matched line, so every match is recorded.
			if(err1 != null && err1.size() > 0)
			errLine =  err1;
			break;
		}
	}
	if(patternmatched){
		if(errLine != null && errLine.size() > 0)
		errLines.add(errLine); 
	}
}
}
return errLines;
}

/**
 * Tests one line, first as a full Java regular expression, then with the inherited isMatch
 * overload chosen by isCaseSensitive. On a match it copies the line with up to preceding_lines
 * lines before it and next_lines after it, clamped to the list. It returns [log_lines, group], or
 * null when nothing matched.
 */
private ArrayList isMatch(String pattern,ArrayList log_lines,int pos,int preceding_lines,int next_lines)
{
	String s1 =  (String)log_lines.get(pos);

	boolean isMatch = false;

	//try a regular expression match first, otherwise fall back to isMatch()

	try{
		// String.matches must match the whole line, so a word needs ".*" around it, as in
		// ".*ERROR.*"; an invalid regex throws and is treated as no match.
		isMatch = s1.matches(pattern);
	}catch(Exception e)
	{
		isMatch = false; 	
	}

	if(!isMatch){
		if(isCaseSensitive)
			isMatch = isMatch(s1,pattern,isCaseSensitive);
		else
			isMatch = isMatch(s1,pattern);
	}

	if(isMatch)
	{
		ArrayList sub = new ArrayList();
		int from,to;
		from=pos-preceding_lines;
		if(from<0)
			from=0;
		for(int i=from;i<=pos;i++)
			sub.add((String)log_lines.get(i));
		to=pos+next_lines;
		int size = log_lines.size();
		if(to>=size)
			to=size-1;
		for(int i=pos+1;i<=to;i++)
			sub.add((String)log_lines.get(i));
		// The line is removed only after the group was copied; context lines stay in the buffer
		// and can still match later.
		if(uniqueMatch)
		log_lines.remove(pos);
		ArrayList arr =new ArrayList();
		arr.add(log_lines);
		arr.add(sub);
		return arr;
	}
	return null;
}


/**
 * Replaces every occurrence of findStr. It searches the unchanged original from the end, so each
 * earlier position is still valid in the buffer after replacements of another length. "a@b@c" with
 * "@" and ":" gives "a:b:c".
 */
protected String findAndReplaceString(String strOrginal, String findStr, String replStr)
{
	StringBuffer sb =  new StringBuffer(strOrginal);
	int e_pos_str = findStr.length();
	int pos_str = strOrginal.length();
	while((pos_str= strOrginal.lastIndexOf(findStr,pos_str-1)) > -1)
	{
		sb.replace(pos_str,pos_str+e_pos_str,replStr);
	}

	return sb.toString();
}
/**
 * Returns -1 for null or empty input; otherwise the position found by comparing upper-case copies.
 */
private int indexOfIgnoreCase(String sourceStr,String pattern)
{
	if(sourceStr == null || sourceStr.length()==0)
		return -1;
	if(pattern == null || pattern.length()==0)
		return -1;
	return sourceStr.toUpperCase().indexOf(pattern.toUpperCase());	
}
/**
 * Null or empty input gives false; otherwise the prefix is compared on upper-case copies.
 */
private boolean startsWithIgnoreCase(String sourceStr,String pattern)
{
	if(sourceStr ==null || sourceStr.equals(""))
		return false;
	if(pattern == null || pattern.equals(""))
		return false;
	return sourceStr.toUpperCase().startsWith(pattern.toUpperCase());	
}
/**
 * Null or empty input gives false; otherwise the suffix is compared on upper-case copies.
 */
private boolean endsWithIgnoreCase(String sourceStr,String pattern)
{
	if(sourceStr == null|| sourceStr.equals(""))
		return false;
	if(pattern == null|| pattern.equals(""))
		return false;
	return sourceStr.toUpperCase().endsWith(pattern.toUpperCase());	
}
/**
 * Returns true when the file cannot be opened or its first line cannot be read; an empty file
 * counts as readable.
 */
private boolean checkFileAccess(String name)
{
	BufferedReader bufRea = null;
	String line="";
	try 
	{
		bufRea = new BufferedReader(new FileReader(name));	
		if((line = bufRea.readLine()) != null) {
		}
		bufRea.close();
		bufRea = null;
	}
	catch(java.io.IOException ieo)
	{
		logToErrorFile("Error : ", "[SapRoutLogBase]", " exception occured while reading a file:"+ieo.toString());
		ieo.printStackTrace();
		return true;
	}catch(Exception e)
	{
		e.printStackTrace();
		return true;
	}finally
	{
		try {
			if(bufRea != null){
				bufRea.close();	
				bufRea = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	return false;
}

/**
 * Used when a directory is in both rollover and overwritten mode. It compares the two newest files
 * with the time and length stored on the previous call, reads what was added across them into
 * al_alertFileLines and reports every applicable pattern. Unlike performTestFor, it adds nothing
 * to the summary and does not check arrModifiedPath.
 */
private boolean readDataFromDiffLogs(File filemap, String alInfo, String encoding, boolean measureResults)
{
	boolean measureData=false;

	al_alertFileLines = new ArrayList();
	try
	{
		//1. list the files in the given dir and get the latest 2 files
		File[] listOfLogFiles= filemap.listFiles();
		// An empty or unlistable directory reports nothing.
		if(listOfLogFiles==null || listOfLogFiles.length==0){
			System.out.println("[SapRoutLogBase] listOfLogFiles is null or length is zero. So return!");
			return false;
		}
		String fileNames[] = getLastModifiedFilefromDir(listOfLogFiles);
		// getLastModifiedFilefromDir always returns two slots: with a single file both name it,
		// and with none both are null.
		if(fileNames==null || fileNames.length < 2){
			System.out.println("[SapRoutLogBase] No recent modified files found. So return!");
			return false;
		}
		currentFile = fileNames[0];
		previousFile = fileNames[1];
		
		//2. validate current and prev files.
		long newTS=0;
		long newSize=0;
		File currFileName = new File(currentFile);
		File prevFileName = new File(previousFile);
		
		if(currFileName!=null && currFileName.exists())
		{
			newTS = currFileName.lastModified();
			newSize = currFileName.length();
		}
		
		// The first call only records the newest file's time and length and reports nothing.
		if(isFirstTime)
		{
			isFirstTime = false;
			previousTime = newTS;
			previousLength	 = newSize;
			return false;
		}else{
			// An unchanged time means no new lines; the patterns below then report 0.
			if(newTS == previousTime)
			{
				measureData=false;
			}
			else if((prevFileName!=null && prevFileName.exists()) && (currFileName != null && currFileName.exists()) && (currentFile.equalsIgnoreCase(previousFile)) && (newTS > previousTime)){
				
				// Newest and second newest are the same single file, so bytes past the stored
				// length are read.
				if(newSize > previousLength)
				{	
					ArrayList currentData = readFromLogFile(currentFile,previousLength,encoding);
					if(currentData!=null && currentData.size()>0){
						measureData=true;
						al_alertFileLines.addAll(currentData);
					}
				}	
			}
			else if(prevFileName!=null && prevFileName.exists() && (prevFileName.lastModified() > previousTime)){
				if(prevFileName.length() > previousLength)
				{				
					ArrayList prevData = readFromLogFile(previousFile,previousLength,encoding);
					if(prevData!=null && prevData.size()>0){
						measureData=true;
						al_alertFileLines.addAll(prevData);
					}
				}
				
				if(currFileName!=null && currFileName.exists()){
					ArrayList currData = readFromLogFile(currentFile,0,encoding);
					
					if(currData!=null && currData.size()>0){
						measureData=true;
						al_alertFileLines.addAll(currData);
					}
				}
			}
			else if(currFileName != null && currFileName.exists() && (newTS > previousTime)){
				
				// Only the newest file changed: growth is read from the stored length, a smaller
				// file from 0, and an equal size reads nothing.
				if(newSize > previousLength)
				{				
					ArrayList currData = readFromLogFile(currentFile,previousLength,encoding);
					if(currData!=null && currData.size()>0){
						measureData=true;
						al_alertFileLines.addAll(currData);
					}
				}else if(newSize < previousLength){
					ArrayList currData = readFromLogFile(currentFile,0,encoding);
					if(currData!=null && currData.size()>0){
						measureData=true;
						al_alertFileLines.addAll(currData);
					}
				}
			}
		}


		// The stored values move on even when nothing was read.
		previousTime = newTS;
		previousLength = newSize;
		
		for(int i=0;i<al_infos.size();i++)
		{
			/* Checking whether error patterns for that log source should be matched */
			boolean is_prevPostLines = false;
			// Set when the lines setting gives preceding:next counts

			String _info =  (String)al_infos.get(i);
			if(_info.indexOf("@")!=-1)
			{
				String tmp = _info.substring(0,_info.indexOf("@"));
				if(!tmp.equalsIgnoreCase(alInfo))
					continue;
			}
			String index = "";
			String alInf = "";
			if(_info.indexOf("@")!=-1)
			{
				index = new String(sid + EgConfigInfo.infoFieldSeparator + findAndReplaceString((String)al_infos.get(i),"@",":"));
				alInf = findAndReplaceString((String)al_infos.get(i),"@",":");
			}else{
				if(showPatternNameOnly)
				{
					index = new String(sid + EgConfigInfo.infoFieldSeparator + (String)al_infos.get(i));
					alInf = (String)al_infos.get(i);
				}
				else{
					index = new String(sid + EgConfigInfo.infoFieldSeparator + alInfo + ":" + (String)al_infos.get(i));
					//For checking whether we must take the complete path for matching pattern 
					if(measureResults)
						alInf = (String)al_infos.get(i);
					else
						alInf = alInfo;
				}
			}
			ArrayList ret_val = null;

			if(al_infos.size()  == al_prevPostLines.size())
			{
				if(measureData){
					String tmp1 = (String) al_prevPostLines.get(i);
					if(tmp1.indexOf(":") >= 0)
					{
						is_prevPostLines = true;
					}
					ret_val = computeErrorCount((String) al_patterns.get(i), tmp1,excludeList,excludeFiles,alInf);
				}else{
					ret_val = new ArrayList();
				}
			}else
			{
				if(measureData){
					String tmp1 = (String)al_prevPostLines.get(0);
					if(tmp1.indexOf(":") >= 0)
					{
						is_prevPostLines = true;
					}
					ret_val = computeErrorCount((String) al_patterns.get(i), tmp1,excludeList,excludeFiles,alInf);
				}else{
					ret_val = new ArrayList();
				}	 	
			}

			double ret_value = ret_val.size();
			// errorOccured is not set in this method and keeps the value from the last
			// readAlertFile call.
			if(errorOccured)
				ret_value=-1;

			String indexValue = new String(siteName + siteAndInfoSeparator + index);
			if(is_prevPostLines){
				h_patternsAL.put(index,ret_val);
			}
			printOut("[SapRoutLogBase] readDataFromDiffLogs  index : " + indexValue + " measure value :"+ret_value);
			addValueToResultSet(indexValue,errorCountIndex,ret_value);
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
		errorMsg = errorMsg + "Exception "+e.toString()+" in "+thisTest;
		return true;
	}

	return false;
}

/**
 * Returns the paths of the two most recently modified files, newest first.
 * @param listOfLogFiles the files of the log directory
 * @return the newest and the second newest file; both the same when only one file exists
 */
private String[] getLastModifiedFilefromDir(File[] listOfLogFiles)
{
	// Collects the path and time of each plain, non-excluded file, sorts them newest first and
	// returns the first two.
	ArrayList arrFilesName = new ArrayList();	
	ArrayList arrFileModifiedDate= new ArrayList();
	String[] fileNames = null;
	String[] lastTwoFile = new String[2];;
	try{
		for(File file : listOfLogFiles)
		{
			if(file==null || file.isDirectory() || file.isDirectory() || checkCurrFileInExclList(file.getName()))
				continue;
			String name = file.getPath();
			long lastValue = file.lastModified();
			arrFilesName.add(name);
			arrFileModifiedDate.add(new Double(lastValue));
		}
		int fileRecords = arrFilesName.size();
		//sort by modified date.
		fileNames = new String[fileRecords];
		double[] arrValue = new double[fileRecords];
		for(int k=0;k<fileRecords;k++)
		{
			fileNames[k] = (String)arrFilesName.get(k);
			arrValue[k] = ((Double)arrFileModifiedDate.get(k)).doubleValue();
		}
		double temmpD = 0;
		String tempS = "";
		// For each i, any earlier slot with a smaller time is swapped with it, which ends in
		// descending order. Times [1,3,2] become [3,1,2] at i=1 and [3,2,1] at i=2.
		for(int i=0;i<fileRecords;i++)
		{
			for(int j=0;j<i;j++)
			{
				if(arrValue[i] > arrValue[j])	
				{
					temmpD = arrValue[i];
					arrValue[i] = arrValue[j];
					arrValue[j]= temmpD;
					tempS = fileNames[i];
					fileNames[i] = fileNames[j];
					fileNames[j] = tempS;
				}
			}
		}
		int size  = fileNames.length;
		if(size == 1){
			String name = fileNames[0];
			lastTwoFile[0]=name;
			lastTwoFile[1]=name;
		}else if(size>=2){
			String name1 = fileNames[0];
			String name2 = fileNames[1];
			lastTwoFile[0]=name1;
			lastTwoFile[1]=name2;
		}
	}catch(Exception ex){
	}
	return  lastTwoFile;
}
/**
 * Reads the lines of the file starting at the given offset.
 * @param file the file to read
 * @return the lines read, or null when reading failed
 */
public ArrayList readFromLogFile(String file,long lastLine,String encoding){

	// lastLine is passed to LogFileReader as the starting position, as holdSize is in
	// readAlertFile; null is returned when reading throws.
	ArrayList logLines = null;
	Object[] info=null;
	try{

		logLines = new LogFileReader(file,lastLine,encoding).readAllLines();

	}catch(Exception e)
	{
		e.printStackTrace();
	}
	return logLines;
}
/**
 * Expands a leading %NAME%: "%LOGDIR%/app.log" with LOGDIR set to /var/log gives
 * "/var/log/app.log". An unset or empty variable, one whose value equals its own name, or "%%"
 * leaves the value unchanged. The constructor applies it after adding the logFilePath prefix, so
 * it takes effect only without that prefix.
 */
protected String getCorrectPath(String value)
{
	if(value!=null && value.length()>0 && value.startsWith("%"))
	{
		String rest = value.substring(1);
		int jj = rest.indexOf("%");

		if(jj>0)
		{
			String subStr = "";
			if(jj+1 < rest.length()){
				subStr = rest.substring(jj+1);
			}
			String sub = rest.substring(0,jj);
			String val = System.getenv(sub);

			if(val!=null && val.length()>0 && !val.equalsIgnoreCase(sub)){
				value = val + subStr;
			}
		}

	}
	return value;
}
/**
 * Entries containing '*' are tested with the inherited isMatch; others must equal the name,
 * ignoring case. An empty list excludes nothing.
 */
protected boolean checkCurrFileInExclList(String name)
{
	boolean isExcl = false;
	int sz =0;
	if(exclFileExtList == null || exclFileExtList.size() == 0)
		return isExcl;

	sz = exclFileExtList.size();
	for(int k=0; k< sz ; k++)
	{
		String matchExpr = (String)exclFileExtList.get(k);
		if(matchExpr.indexOf("*")>=0)
		{
			if(isMatch(name,matchExpr)){
				return true;	
			}
		}else {
			if(name.equalsIgnoreCase(matchExpr)){
				return true;
			}
		}
	}	
	return isExcl;
}


/**
 * Runs chmod ugo+r on the target, behind "sudo" or sudoPath plus "sudo" when sudoFlag is set. The
 * arguments go straight to ProcessBuilder, not through a shell, so the path needs no quoting.
 * Standard output is read to the end before standard error, then the exit is awaited. The result
 * is [stdout lines, stderr lines], or null on any exception.
 */
private ArrayList execReadPermissionChange(File target)
{
	ArrayList<String> cmdArgs = new ArrayList<String>();
	if(sudoFlag){
		if(sudoPath!=null && sudoPath.trim().length()>0)
			cmdArgs.add(sudoPath + "sudo");
		else
			cmdArgs.add("sudo");
	}
	cmdArgs.add("chmod");
	cmdArgs.add("ugo+r");
	cmdArgs.add(target.getPath());
	try
	{
		Process proc = new ProcessBuilder(cmdArgs).start();
		ArrayList outLines = new ArrayList();
		ArrayList errLines = new ArrayList();
		String line;
		BufferedReader outReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		while((line = outReader.readLine()) != null)
			outLines.add(line);
		outReader.close();
		BufferedReader errReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		while((line = errReader.readLine()) != null)
			errLines.add(line);
		errReader.close();
		proc.waitFor();
		ArrayList output = new ArrayList();
		output.add(outLines);
		output.add(errLines);
		return output;
	}catch(Exception e)
	{
		e.printStackTrace();
		return null;
	}
}

/**
 * Prefixes console output with the time, reportingName and entity.
 */
void printOut(String out)
{
	System.out.println(mySDF.format(new Date()) + " : [ " + reportingName + " ] : " + entity + " : " + out );
}

}
