/*
 * Watches log files on a remote host over SSH or rexec and turns newly added lines into match
 * counts for each search pattern. The constructor parses the file list, the search patterns and
 * the exclude patterns. Each computeMeasures pass asks the host for each file's line count with wc
 * -l, fetches only the lines added since the last pass with tail, and filters them. Line counts
 * from the last pass are kept in oldFileSize and fetched lines in logContents. The matched lines
 * for each pattern go into ddResults, which the detailed-diagnosis class reads after the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ElLogMonitorTest extends GenericTest {
	/**
	 * Maps "logName:patternName" to the lines that matched in the latest filterLogContents call,
	 * and is replaced at the start of each call.
	 */
	public Hashtable ddResults = new Hashtable();//Includes DD info.
	private boolean SSH = true, Rexce = false;
    private int remoteP = 22;
    private String uname = "", pwd = "";
	private Hashtable oldLastModified = new Hashtable();
	/**
	 * Last line count seen for each file; -1 marks a file not yet measured, so the first pass only
	 * records a baseline.
	 */
	private Hashtable oldFileSize = new Hashtable();
	protected String[] excludeList = null;
	/**
	 * infoList[k] names the pattern held at index k of tokenArr, so the two must stay aligned by
	 * index; "none" marks a spec that was not in name:pattern form.
	 */
	protected String[] infoList = null;
	protected ArrayList tokenArr = null;
	public ArrayList logFileName = null, logFilePath = null;
	/**
	 * Lines fetched by the latest tail, keyed by path, and reset to an empty list before each size
	 * check.
	 */
	public Hashtable logContents = new Hashtable(); //log file
	public RemoteCmdHelper helper = null;
	public static final String colon =":", none = "none", comma = ",", at = "@"; 
	public ArrayList cmdsToApply = new ArrayList();
	
	public ElLogMonitorTest(String[] parentArgs) {
		super(parentArgs);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		
		// Mode picks the transport: Rexec turns off the SSH default, and any other value leaves
		// SSH on.
		String Type_Connection = getValueForParam("Mode");
		if(Type_Connection!=null && Type_Connection.trim().length()>0){
			Type_Connection = Type_Connection.trim();
			if(Type_Connection.equalsIgnoreCase("SSH")){
				SSH = true;
				
			}
			if(Type_Connection.equalsIgnoreCase("Rexec")){
				Rexce = true;
				SSH = false;
			}
		}
		String rport =  getValueForParam("Remote_port");
        if(rport!=null && rport.trim().length()>0){
        	rport=rport.trim();
        	// A port that is not a number makes parseInt throw out of the constructor.
        	remoteP = Integer.parseInt(rport);
        }
        String sUsername = getValueForParam("User_name");
        if(sUsername !=null && sUsername.trim().length() >0)
        {
          	sUsername = sUsername.trim();
        	uname = sUsername;
        }
        
        String sPassword = getValueForParam("Password");
        if(sPassword !=null && sPassword.trim().length() >0)
        {
        	sPassword = sPassword.trim();
        	pwd = sPassword;
        }
		String inputPath = getValueForParam("logFile"); //there can be multiple files set with "," separator.
		String infoSpecList = getValueForParam("searchPattern");//strings to show as graphs separated with ","..
		String excludeSpecList = getValueForParam("excludePattern"); //Lines to be excluded from computation.
 
		tokenArr = new ArrayList();
		logFileName = new ArrayList();
		logFilePath = new ArrayList();
		setParameters(inputPath, infoSpecList, excludeSpecList);
	}
	public void freeTest() {
		logContents = new Hashtable();
		ddResults = new Hashtable();
	}
	
	public void computeMeasures(Hashtable params) {
		// setParameters fills logFilePath and logFileName together, so index i pairs a path with
		// its display name.
		for (int i = 0; i < logFilePath.size(); i++) {
			String path = (String)logFilePath.get(i);
			String logFile = (String)logFileName.get(i);
			ArrayList contents = null;
			// contents stays null when there are no new lines, and filterLogContents then reports
			// zero counts.
			if (isNewContentsAvailable(path)) {
				contents = getNewContents(path);
				}
			//This method shud add results to internal DD Results table. Also add measures for WJM measures.
			filterLogContents(logFile, contents);
			}
		}

	//retrieve contents from the ResultsTable.
	protected ArrayList getNewContents(String filePath) {
		return  (ArrayList) logContents.get(filePath); 
	}
	//returns true if new contents are available in the file, i.e such contents
	//are discovered after last computeMeasure invocation.It also updates Results Table
		 protected boolean isNewContentsAvailable(String filePath) {
			boolean newContentAvailable = false;
			// Cleared first so that getNewContents never returns lines from an earlier pass.
			logContents.put(filePath, new ArrayList());
			try {
			if (SSH || Rexce ) {
				// The helper is built once, on first use, and reused for every later command.
				if(helper == null){
					String tempVal = null;
					if (SSH){
						tempVal = "ssh";
					}
					else if (Rexce){
						tempVal = "rexec";
					}
					helper = new RemoteCmdHelper(tempVal, targetHost,
							sshPort, uname, pwd);
				}
				// The first token of wc -l output is the line count, which is parsed as the
				// current size.
				ArrayList content = helper.execCommand("wc -l " + quoteShellArg(filePath));
				// An empty reply, a blank line or a count that cannot be parsed resets the stored
				// size to 0 and reports no new content.
				if (content == null || content.size() == 0) {
					oldFileSize.put(filePath, new Long(0));
					return false;
				}
				long currFileSize = -1;
				String size = (String)content.get(0);
				size = size.trim();
				StringTokenizer tokens = new StringTokenizer(size);
				if (tokens.countTokens() ==0) {
					oldFileSize.put(filePath, new Long(0));
					return false;
				}
				try {
					currFileSize = Integer.parseInt((String)tokens.nextToken());
				}catch(Exception npe) {
					oldFileSize.put(filePath, new Long(0));
					return false;
				}  
				// With no stored size the current count becomes the baseline; otherwise
				// readLogFile compares the two counts and fetches the difference.
				Long oldSize = (Long)oldFileSize.get(filePath);
				if (oldSize != null) {
					//yes reading happen here..
					newContentAvailable = readLogFile(currFileSize, ((Long)oldSize).longValue(), filePath);
				}
				else {
					oldFileSize.put(filePath, new Long(currFileSize));
				}
			}// if ssh
			}catch(Exception e) {
				e.printStackTrace();
			}
		return newContentAvailable;
		}

	private static String quoteShellArg(String arg) {
		// Wraps the path in single quotes and turns each embedded quote into '\'' so the remote
		// shell sees one literal word; a'b becomes 'a'\''b'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	private boolean readLogFile(long len, long lastKnownSpace, String fileName) {
		ArrayList newLogContent = null;
		// Example: a stored -1 with a count of 120 records 120 and returns false; a stored 120
		// with a count of 130 fetches 10 lines; a count that drops to 50 records 50 and returns
		// false without reading.
		if ((lastKnownSpace < 0)	|| (len <= lastKnownSpace)) {
		//Nothing more to be read.
			oldFileSize.put(fileName, new Long(len));
			// An unchanged count returns true, but logContents then holds only the empty list set
			// before the check.
			if (len == lastKnownSpace)
				return true;
			else
				return false;
		}
		long numLines  = len - lastKnownSpace;
		if(helper == null){
			String tempVal = null;
			if (SSH){
				tempVal = "ssh";
			}
			else if (Rexce){
			tempVal = "rexec";
		}
		helper = new RemoteCmdHelper(tempVal, targetHost,
				sshPort, uname, pwd);
		}
		// tail -N returns the last N lines, which are the lines added since the stored count.
		newLogContent = helper.execCommand("tail -" + numLines+ " " + quoteShellArg(fileName));
		if(newLogContent != null)
		{
			logContents.put(fileName, newLogContent);
		}
		oldFileSize.put(fileName, new Long(len));
		return true;
	}
		
		public void filterLogContents(String logFileName, ArrayList contents) {
	//Prepare List for each String.
		Hashtable counts = new Hashtable();
		ddResults = new Hashtable();
		// With no new lines, each pattern, including entries named "none", still gets a measure of
		// 0.
		if (contents == null  ||  contents.size() == 0)
		{
			for (int i = 0; i < infoList.length; i++) {
					ArrayList list = new ArrayList();
					list.add(new Double("0"));
					addNewMeasure(logFileName + colon + infoList[i], list);
				}
				logContents.put(logFileName, new ArrayList());
			return;
			
		}
			for (int i = 0; i < infoList.length; i++) {
				ArrayList list = new ArrayList();
				counts.put(infoList[i], list);
			}
			int size = contents.size();
			int i = 0;
			String line = null;
			while (i < size) {
				line = (String)contents.get(i++);
				boolean doExclude = false;
				// A line that matches any exclude pattern other than "none" is dropped before any
				// pattern counting.
				for (int j = 0; j < excludeList.length; j++) {
				if (excludeList[j].equalsIgnoreCase(none) == false) {
				if(isMatch(line, excludeList[j]))
				{
					doExclude = true;
					break;
				}
				}
			}
				if (!doExclude) {
					//create a list of matching strings.
					//set of strings to be reported as graphs.
					for (int k = 0; k < infoList.length; k++) {
						if(infoList[k].equalsIgnoreCase(none) == false) {
							// A line is counted under every pattern it matches, so one line can
							// raise several counts.
							if (isMatch(line, (String) tokenArr.get(k))) {
								ArrayList list = (ArrayList)counts.get(infoList[k]);
								if (list == null) {
									list = new ArrayList();
								}
								list.add(line);
								counts.put(infoList[k], list);
							}
						}
					}
				}
			}
			// Every pattern key gets a measure equal to its number of matched lines, 0 when
			// nothing matched, and the same lines are stored in ddResults.
			Enumeration keys = counts.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				ArrayList list = (ArrayList)counts.get(key);
				if (list == null) {
					list = new ArrayList();
				}
				ArrayList arr =  new ArrayList();
				arr.add(new Double(list.size()));
				ddResults.put(logFileName + colon + key, list);
				addNewMeasure(logFileName + colon + key, arr);
			}
			logContents.put(logFileName, new ArrayList()); 
		}

	private void setParameters(String inputPath, String infoSpecList,
			String excludeSpecList) {
		
		// Each comma-separated entry is either a bare path, used as both name and path, or
		// name@path.
		StringTokenizer tok = new StringTokenizer(inputPath, comma);
		while (tok.hasMoreTokens()) {
			String nextToken = tok.nextToken();
			int index = nextToken.indexOf(at);
			if (index < 0) {
				logFileName.add(nextToken);
				logFilePath.add(nextToken);
				oldLastModified.put(nextToken, new Long(0));
				oldFileSize.put(nextToken, new Long(-1));
			} else {
				String logFile = nextToken.substring(0, index);
				String file = nextToken.substring(index + 1);
				logFileName.add(logFile);
				logFilePath.add(file);
				oldLastModified.put(logFile, new Long(0));
				oldFileSize.put(logFile, new Long(-1));
				}
			}
		
		// Each search spec name:pattern is split between infoList and tokenArr; "errors:*ERROR*"
		// gives "errors" and "*ERROR*", while "a:b:c" gives "none" with the pattern "a".
		tok = new StringTokenizer(infoSpecList, comma);
		String nextToken = null;
		int count = tok.countTokens();
		infoList = new String[count];
		for (int i = 0; i < count; i++) {
			nextToken = tok.nextToken();
			StringTokenizer tok2 = new StringTokenizer(nextToken, colon);
			if (tok2.countTokens() == 2) {
				infoList[i] = tok2.nextToken();
				
			} else {
				infoList[i] = none;
			}
			tokenArr.add(tok2.nextToken());
		}
		
		// Exclude patterns are split on commas and kept in the order given.
		tok = new StringTokenizer(excludeSpecList, comma);
		count = tok.countTokens();
		excludeList = new String[count];
		for (int i = 0; i < count; i++) {
			excludeList[i] = tok.nextToken();
		}
	}
}
