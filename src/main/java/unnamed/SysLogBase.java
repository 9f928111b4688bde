package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Tails one or more syslog files and gathers the lines added since the last read. It can group
 * them by host or by program, or filter them with include and exclude patterns.
 */
public class SysLogBase extends GenericTest {

	// grouping based on IP
	public final int BASED_ON_IP = 1;
	// grouping based on Program
	public final int BASED_ON_PROGRAM = 2;
	
	// No grouping
	public final int NONE = 1;
	
	// filed to save the syslog file name provided by user
	private String sysLogFile ;
	
	private String tempSysLogFile;
	
	// for rotation log file support
	private String fileName="";
	
	// This is used to hold patterns specified.
	private String includePatterns;
	
	// This is used to hold patterns specified.
	private String excludePatterns;
		
	// name of the log file currently being read
	private String displayName;
	
	// This is to hold the syslogfiles include patterns in hashtable
	private Hashtable includePatternsHash;
	
	// This is to hold the syslogfiles exclude patterns in arraylist
	private ArrayList excludePatternsArr;
	
	// if logfile is rotating or not 
	private boolean rotatingFile=false;
	
	// true until the initial time and size of every file are recorded
	private boolean firstTime=true;
	
	/**
	 * Nothing in this class reads this flag.
	 */
	public boolean dd = false;
	
	// This is to hold the syslogfile's lastmodified time and lastModifiedSize
	private long lastModifiedTime; 
	private long lastModifiedSize ;
	private long modifiedTime;
	private long modifiedSize ;
	
	private File sysFile ;
	
	private ArrayList sysLogList = new ArrayList();
	private ArrayList tempSysLogList = new ArrayList();
	private Hashtable lastModifiedTimeHash = new Hashtable();
	private Hashtable lastModifiedSizeHash = new Hashtable();
	
	/**
	 * This is to capture the new lines logged into syslog file untill next collection time
	 */
	private static ArrayList newLines; 	
	/**
	 * This map and newLines are static, so every instance in the JVM shares them. htLastTime
	 * stores the last processing time for each targetHost.
	 */
	private static Hashtable htLastTime = new Hashtable();
	private static String syncFlag = new String("syslog");
	
	
	/**
	 * This ia a constructor of simple syslog test. Here we have to get only these parameters
	 * 	1. syslogfile
	 *  2. excludePatterns (not mandatory parameter)
	 *  3. includePatterns (not mandatory parameter)
	 *  
	 * @param testArgs
	 */
	public SysLogBase(String[] testArgs)
	{
		super(testArgs);
		
		sysLogFile = getValueForParam("syslogfile");
		
		// "syslogfile" is a comma-separated list. Both lists get the same names so that index i
		// refers to the same file in each.
		StringTokenizer st = new StringTokenizer(sysLogFile,",");
		while(st.hasMoreTokens())
		{
			sysLogFile = st.nextToken();
			sysLogList.add(sysLogFile);
			tempSysLogList.add(sysLogFile);
			
		}
		
		includePatterns = getValueForParam("includePatterns");
		
		if(includePatterns == null || includePatterns.length()==0){
			// If no include pattern is given, "all:all" makes getMatchedLines send every line to
			// parseLines.
			includePatterns = new String("all:all");
		}
		
		excludePatterns  = getValueForParam("excludePatterns");
		if(excludePatterns==null || excludePatterns.length()==0){
			excludePatterns = new String("none");
		}
		
		String tmpRotatingFile=getValueForParam("rotatingFile");
		if("true".equalsIgnoreCase(tmpRotatingFile)||"yes".equalsIgnoreCase(tmpRotatingFile)){
			rotatingFile=true;
		}else{
			rotatingFile=false;
		}

		/**
		* Here we will first convert include patterns into hashtable and exclude 
		* patterns into arraylist.  
		*/
		includePatternsHash  = splitIncludePatterns(includePatterns);
		// Include entries take the form key:pattern. Entries without exactly two parts are
		// dropped, and a repeated key keeps only its last pattern.
		excludePatternsArr	 = splitExcludePatterns(excludePatterns);
		isDynamicInfoTest=true;
		
		firstTime=true;
	}
	
	private Hashtable splitIncludePatterns(String includePatterns){
		
		Hashtable includePatternsHash = new Hashtable() ;
		
		String temp = null;
		
		StringTokenizer stInclude = new StringTokenizer(includePatterns,",");
		int count = stInclude.countTokens();
		for(int i=0;i<count;i++)
		{
			temp = stInclude.nextToken();
			StringTokenizer st = new StringTokenizer(temp,":");
			if(st.countTokens()==2){
				includePatternsHash.put(st.nextToken(),st.nextToken());
			}
		}
		return includePatternsHash;
	}
	
	private ArrayList splitExcludePatterns(String excludePatterns) {
		
		ArrayList excludePatternsArr = new ArrayList();
		StringTokenizer stExclude = new StringTokenizer(excludePatterns,",");
		int count = stExclude.countTokens();
		for(int i=0;i<count;i++){
			excludePatternsArr.add(stExclude.nextToken());
		}
		return excludePatternsArr;
	}
	
	private boolean checkSysLogFileExists(String sysLogFileName) {
		boolean _tmp = false;
		if(new File(sysLogFileName).exists()){
			_tmp = true;
		}
		return _tmp;
	}
	
	/**
	 * This is to check whether given file name is directory or not
	 * 
	 * @param file
	 * @return
	 */
	private boolean isDirectory(String file){
		boolean flag = false;
		if(new File(file).isDirectory()){
			flag=true;
		}
		return flag;
	}	
	
	/**
	 * Processes the log files at most once per measure period for each target host.
	 */
	public void computeNow() 
	{
		Long tm = null;
		// The lock is the shared static object, so instances for the same host run in turn. Only
		// one of them per 0.9 of measurePeriod does the reading. For example, with a period of
		// 300000 ms, a second call within 270000 ms is skipped.
		synchronized(syncFlag)
		{
			long curTime = System.currentTimeMillis();
			long lastTime;
			try
			{
				tm = (Long) htLastTime.get(targetHost);
			}catch(Exception e){e.printStackTrace();}		
			
			lastTime = 0;	
			if(tm != null)
			{
				lastTime = tm.longValue();
			}
			if((curTime - lastTime) >= (0.9*measurePeriod))
			{
				htLastTime.put(targetHost, new Long(curTime));
				processLogFile();
			}
		}	
	}
	
	/**
	 * This method reads the sysLogfile and prepares a list of new lines added into syslog file.
	 */
	private void processLogFile() {		
		
		// newLines is cleared on every pass, so callers see only the lines found in the latest
		// pass.
		if(newLines == null)
		{
			newLines = new ArrayList();	
		}
		else
		{
			newLines.clear();
		}
		
		ArrayList newLogLines = new ArrayList();
		int _tmp;
		for(int i=0;i< sysLogList.size();i++){
			sysLogFile = (String)sysLogList.get(i);
			tempSysLogFile = (String)tempSysLogList.get(i);
			if(rotatingFile==false){
				displayName = sysLogFile;
				sysFile = new File(displayName);
				if(!checkSysLogFileExists(sysLogFile)){
					continue;
				}
			}else{
			
				_tmp=0;
				String dir="";
				if(isDirectory(sysLogFile)){
					logToErrorFile("ERROR", entity, "File name is not provided in the configuration page.Only the directory is given");
					continue;
				}
				sysFile = new File(sysLogFile);
				dir= sysFile.getParent();
				// Takes the base name after the last '/' or, if there is none, after the last '\'.
				// Any file in the directory whose name contains it counts as a rotated copy.
				_tmp = tempSysLogFile.lastIndexOf("/");
				if(_tmp==-1)
					_tmp = tempSysLogFile.lastIndexOf("\\");
				if(_tmp!=-1){
					fileName = tempSysLogFile.substring(_tmp+1,tempSysLogFile.length());
				}
				// pick the most recently modified file in the directory whose name contains fileName
				sysFile = new File(dir);
				File tmpFile = null;
				String files[] = sysFile.list();
				long lastmodified = 0;
				for(int j=0;j<files.length;j++){
					files[j] = dir+"/"+files[j];
					if(files[j].indexOf(fileName)>=0){
						tmpFile = new File(files[j]);
						long curTime=tmpFile.lastModified();
						if(curTime>lastmodified){
							lastmodified=curTime;
							sysFile = tmpFile;
							displayName=files[j];
						}
					}
				}
			}
			
			
			// The first pass only records the size and time of each file, so lines that were
			// already in a file are never reported. The flag is cleared only when the last file is
			// reached.
			if(firstTime){
				// get the lastModifiedTime
				lastModifiedTime = sysFile.lastModified();
				// get the lastModifiedSize
				lastModifiedSize = sysFile.length();
				lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
				lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
				if(i==sysLogList.size()-1){
					firstTime=false;
				}
			}else{
					// get the current modified time
					modifiedTime = sysFile.lastModified();
					// get the current modifiedSize
					modifiedSize = sysFile.length();

					// Positions are stored per File object. A rotated file that was not seen on
					// the first pass is not in these maps.
					lastModifiedTime =(Long)lastModifiedTimeHash.get(sysFile);
					lastModifiedSize =(Long)lastModifiedSizeHash.get(sysFile);
				
					// check wannted conditions
					if (modifiedTime >= lastModifiedTime && modifiedSize > lastModifiedSize) {
						// we need to process the log file from pervious known position till eof of the file							
						LogFileReader logFileReader = null;						
						try{
							logFileReader = new LogFileReader(displayName, lastModifiedSize);																					
							newLogLines = logFileReader.readAllLines();
							// The reader's own end size replaces the length taken before the read,
							// so any bytes that arrived in between are not read twice.
							modifiedSize = logFileReader.newFileSize;						
							
							
							for(int j = 0; j < newLogLines.size(); j++) {
								String logLine = (String)newLogLines.get(j);
								if(logLine != null && logLine.length() != 0) {					
									newLines.add(logLine);
								}
							}
							
							// Upadte last modifiedTime and lastModifiedSize
							lastModifiedTime = modifiedTime;
							lastModifiedSize = modifiedSize;

							lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
							lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
							
						}catch(Exception e){
							e.printStackTrace();
							// When the read fails, the position still moves to the new size, so
							// the failed range is skipped rather than tried again.
							lastModifiedTime = modifiedTime;
							lastModifiedSize = modifiedSize;
							lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
							lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
						}
				}
				else { 	
					// Upadte last modifiedTime and lastModifiedSize
					lastModifiedTime = modifiedTime;
					lastModifiedSize = modifiedSize;
					lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
					lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
				}				
			}
				
		}// end of for loop
	}// end of processLogFile method	
	
	/**
	 * This method is get the registered line to upper layer.
	 * @return
	 */
	protected synchronized static ArrayList getNewLines() {
		// Returns a copy, so a caller can change the list without touching the shared newLines. An
		// empty list is returned, never null.
		ArrayList changedLinesList = new ArrayList();
		if(newLines!= null && newLines.size() != 0){
			int count = newLines.size();
			for(int i = 0; i < count; i++){
				changedLinesList.add((String)newLines.get(i));
			}			
			return changedLinesList;
		}else{
			return changedLinesList;
		}
		 
	}
	
	/**
	 * This method is to obtain lines as per ip or program on linefilePattern
	 * @param changedLines
	 * @param groupBy
	 * @return
	 */
	protected Hashtable getMatchedLines(ArrayList changedLines, int groupBy){
		String _key ="";
		String _val ="";
		Hashtable changedHash = new Hashtable();
		if(changedLines == null || changedLines.size()==0){
			return changedHash;
		}
		
		Enumeration keys = includePatternsHash.keys();
		while(keys.hasMoreElements()){
			_key = (String)keys.nextElement();
			_val = (String)includePatternsHash.get(_key);
			// If any include entry has "all" as its key or pattern, grouping by IP or program
			// replaces all pattern matching and the method returns at once.
			if(_key.equalsIgnoreCase("all") || _val.equalsIgnoreCase("all")) {
				changedHash = parseLines(changedLines,groupBy);
				return changedHash;
			}else{
				changedHash.put(_key,isLineMatched(changedLines,_val,excludePatternsArr));
			}
		}
		return changedHash;
	}
	
	/**
	 * This method is to parse lineArray to obtain hashtable of key as per ip or program.
	 * @param lineArray
	 * @param groupBy
	 * @return
	 */
	private Hashtable parseLines(ArrayList lineArray,int groupBy){
		StringTokenizer newLine = null;
		String thisLine,newMessage,getIpHost,getMessage,getProgram,getMonth,getDate,getTime;
		thisLine = newMessage = getIpHost = getMessage = getProgram = getMonth = getDate = getTime = "";
		Hashtable changedHash = new Hashtable();
		int numberOfLines = lineArray.size();
		ArrayList tmpLineArray = null;
		try {
			for(int i=0;i<numberOfLines;i++){
				newMessage = "";
				thisLine = (String) lineArray.get(i);
				// to check whether exclude line or not 
				if(isExcludeLine(excludePatternsArr,thisLine))
					continue;
				int index,index2;
				// Each line is taken as month, day, time, host, then the message. A line with
				// fewer than four tokens throws, and the catch below ends parsing for that line
				// and every line after it.
				newLine = new StringTokenizer(thisLine);
				int noofWords = newLine.countTokens();
				getMonth = newLine.nextToken();
				getDate = newLine.nextToken();
				getTime = newLine.nextToken();
				getIpHost = newLine.nextToken();
				for(int j=4;j<noofWords;j++){
					if(newMessage.length()==0){
						getMessage = newLine.nextToken();
						// Text from the first '[' to the last ']' in the first message token is
						// removed, for example "sshd[123]:" becomes "sshd:".
						index = getMessage.indexOf("[");
						index2 = getMessage.lastIndexOf("]");
						if(index!=-1 && index2!=-1){
							newMessage = getMessage.substring(0,index);
							newMessage += getMessage.substring(index2+1);
						}else{
							newMessage=getMessage;
						}
					}
					else{
						newMessage += " "+ newLine.nextToken();
					}
				}
				// Lines that have no ':' are dropped. The program key is the text before the first
				// ':'. Stored lines take the form "month day time~host~message".
				if(newMessage.startsWith("above message repeats")|| newMessage.length()==0 || newMessage.indexOf(":")<0){
					continue;
				}else{
					String tmpStr="";
					StringTokenizer newLne = new StringTokenizer(newMessage,":");
					getProgram = newLne.nextToken();
					tmpStr = getMonth + " "+ getDate+" "+ getTime+"~"+getIpHost+"~"+newMessage;
					if(groupBy==BASED_ON_IP){
						tmpLineArray = (ArrayList)changedHash.get(getIpHost);
						if(tmpLineArray==null)
							tmpLineArray= new ArrayList();
						tmpLineArray.add(tmpStr);
						changedHash.put(getIpHost,tmpLineArray);
					}
					else if(groupBy==BASED_ON_PROGRAM){
						tmpLineArray = (ArrayList)changedHash.get(getProgram);
						if(tmpLineArray==null){
							tmpLineArray = new ArrayList();
						}
						tmpLineArray.add(tmpStr);	
						changedHash.put(getProgram,tmpLineArray);
					}
				}
			}
		}catch(Exception e){}
		return changedHash;
	}
		
	/**
	 * This is to check whether given the line is contain in excludePatterns or not.
	 * @param excludePatternsArr
	 * @param thisLine
	 * @return
	 */
	private boolean isExcludeLine(ArrayList excludePatternsArr, String thisLine) {

		int sizeOfArray = excludePatternsArr.size();
		String tmpPattern = "";
		boolean flag = false;	

		for(int i=0;i<sizeOfArray;i++){
			tmpPattern = (String)excludePatternsArr.get(i);
			// A "none" entry stops the check, so any patterns after it are never applied.
			if(tmpPattern.equalsIgnoreCase("none") || tmpPattern.equalsIgnoreCase("none")){				
				break;
			}
			if(isMatch(thisLine,tmpPattern)){
				flag = true;
				break;
			}
		}
		return flag;
	}	
	
	/**
	 * 
	 * @param thisLine: Check this line matches the pattern or not 
	 * @param allPattern: the include pattern
	 * @return
	 */
	private boolean isIncludeLine(String thisLine, String allPattern){
		boolean fourHitFlag = false;		
		if(isMatch(thisLine,allPattern)){
			fourHitFlag = true;
		}else{
			fourHitFlag = false;
		}
		return fourHitFlag;
	}	
	
	/**
	 * This is to check whether given line is exclude line or not
	 * if true it will not process the line
	 * @param lineArray
	 * @param thisPattern
	 * @param excludePatterns
	 * @return
	 */
	private ArrayList isLineMatched(ArrayList lineArray, String thisPattern, ArrayList excludePatterns) {
		int newLinecount;
		String newLine = "";
		ArrayList onlyMatchedLines = new ArrayList();
		
		if(lineArray == null || lineArray.size() == 0) {
			return onlyMatchedLines;
		}
		newLinecount = lineArray.size();
		
				
		for(int i = 0; i < newLinecount; i++){			
			newLine = (String)lineArray.get(i);			
			if(isExcludeLine(excludePatterns, newLine)) {
				continue;
			}
			// include pattern checking....
			if( isIncludeLine(newLine, thisPattern) ) {
				onlyMatchedLines.add(newLine);
				newLine = null;
			}
		}
		return onlyMatchedLines;
	}//end of method isLineMatched	
	
	/**
	 * This is main method for testing this test case.This is for only debugging purpose
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		SysLogBase syslogObj = new SysLogBase(args);		
		
		while(true){
			try{
				syslogObj.computeMeasures(new Hashtable());
				Thread.sleep(15000);
			}catch(Exception e){
			}
		}
	}//main
}
