/*
 * Collects usage measures for a gateway from its usg.log file on each run of computeMeasures,
 * counting only the lines added since the previous run. With an agent (meAgentless false),
 * getDataFromLog reads the local file by byte offset through readFromLogFile. In agentless mode,
 * isNewContentsAvailable counts the remote file's lines with wc -l over SSH or rexec, readLogFile
 * fetches the new lines with tail or head into logContents, and getNewContents returns them.
 * computeMeasures then sorts each line by log level and event text, reports nine values, and
 * rebuilds the lists that IGELCludGtwyTest_DD reads for drilldowns. Offsets, line counts, the sudo
 * choice and the connected-device list persist in fields between runs, so a first run only records
 * a baseline.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IGELCludGtwyTest extends GenericTest {

	/**
	 * Maps a remote log path to the lines read in the current run. It is reset at the start of
	 * computeMeasures, and isNewContentsAvailable and readLogFile replace the entry for each path.
	 */
	public Hashtable logContents = null;
	
	private Hashtable oldLastModified = new Hashtable();
	
	/**
	 * Holds, per remote path, the line count seen on the last check. A missing entry means no
	 * baseline yet, and 0 is stored after any failed count.
	 */
	private Hashtable oldFileSize = new Hashtable();
	
	private static final String SSH = "ssh";
	private static final String REXEC = "rexec";
	
	
	public ArrayList logFileName = null;
	public String logFilePath = null;
	public RemoteCmdHelper helper = null;
	public ArrayList cmdsToApply = null;

	/**
	 * Chooses the RemoteCmdHelper constructor that takes the extra security flag; the constructor
	 * always overwrites this default from the high_security parameter.
	 */
	private boolean highSecure = true;
	/**
	 * Stays true until getDataFromLog records its first byte length; isNewContentsAvailable reads
	 * it to decide whether to try the sudo form of wc.
	 */
	private boolean firstTime = true;
	/**
	 * Set once a plain wc -l returns nothing but the sudo form returns output; after that, every
	 * remote command is prefixed with sudo.
	 */
	private boolean sudo = false;
	/**
	 * Holds devices reported as connected and not yet disconnected. Unlike the four lists below,
	 * it is kept across runs, so its size carries the connected count forward.
	 */
	public ArrayList newUserList = null;
	
	/**
	 * The four lists below are recreated on every computeMeasures call and are read by the
	 * drilldown methods of IGELCludGtwyTest_DD.
	 */
	public ArrayList disconnectList = null;
	public ArrayList logoutList = null;
	public ArrayList rejectList = null;
	public ArrayList errorList = null;

	boolean isDebugOn = false;
	
	public boolean totalConnDevDD = false;
	
	/**
	 * Charset handed to LogFileReader for reading the local log.
	 */
	private String encode = "UTF-16LE";
	
	/**
	 * Empties the per-run lists but leaves newUserList alone, so the connected-device set
	 * survives.
	 */
	public void freeTest()
	{
		disconnectList = new ArrayList();
		logoutList = new ArrayList();
		rejectList = new ArrayList();
		errorList = new ArrayList();
	} 
    
    public IGELCludGtwyTest(String[] par)
    {
            super(par);
            cmdsToApply = new ArrayList();
            newUserList = new ArrayList();
            logContents = new Hashtable();
            
            disconnectList = new ArrayList();
            logoutList = new ArrayList();
            rejectList = new ArrayList();
            errorList = new ArrayList();
            
            
            this.needAgentlessDD = true;
            setMeasureCount(measureCount);
            
            String installDir = getValueForParam("Install_dir");
        	// A missing, blank or "none" Install_dir keeps the default location; otherwise, for
        	// example, /data gives /data/IGEL/icg/usg/logs/usg.log.
        	if(installDir == null || installDir.trim().length() <= 0 || installDir.trim().equalsIgnoreCase("none"))
        	{
        		logFilePath = "/opt/IGEL/icg/usg/logs/usg.log";
        	}
        	else
        	{
        		logFilePath = installDir.trim()+"/IGEL/icg/usg/logs/usg.log";
        	}
        	
        	String isHighSecure = getValueForParam("high_security");
        	
            // Each yes/no parameter is true only for yes or true in any case. The comparison uses
            // the untrimmed value, so " yes" counts as false.
            if(isHighSecure != null && isHighSecure.trim().length() > 0 && ( isHighSecure.equalsIgnoreCase("yes") || isHighSecure.equalsIgnoreCase("true") ) )
        	    highSecure = true;
            else
            	highSecure = false;
            
           String isDDReq = getValueForParam("Show_connected_devices_dd");
           
           if(isDDReq != null && isDDReq.trim().length() > 0 && ( isDDReq.equalsIgnoreCase("yes") || isDDReq.equalsIgnoreCase("true") ) )
        	   totalConnDevDD = true;
           else
        	   totalConnDevDD = false;
           
           String isDebugOpt = getValueForParam("debug_on");
           
           if(isDebugOpt != null && isDebugOpt.trim().length() > 0 && ( isDebugOpt.equalsIgnoreCase("yes") || isDebugOpt.equalsIgnoreCase("true") ) )
            	isDebugOn = true;
          else
            	isDebugOn = false;
    
           isNewDynamicInfoTest = true;
    }
    
    /**
     * Byte length of the local log at the last read, or -1 before any read; it is used as the
     * start position for the next read.
     */
    private long previousLength = -1;
	private String previousLogFileName = "";
	private ArrayList previousLogEntriesList = new ArrayList();
  	/**
  	 * This method accesses the local log file in "logFilePath", and then calls the readFromLogFile method
  	 * to read the lines newly added to the log file
  	 * @return the newly added log lines
  	 */
  	private ArrayList getDataFromLog()
  	{
  		ArrayList logEntriesList = new ArrayList();
  		
  		try
  		{
  			File tmpFile = new File(this.logFilePath);
  			tmpFile.getName();
  			// File.length gives 0 for a missing file, so a vanished log looks shorter than before
  			// and takes the rotation branch.
  			long size = tmpFile.length();
  			if(size == previousLength)
  			{
  				System.out.println("[IGELCludGtwyTest] Log is not updated so return empty list ==> ");
  				return logEntriesList;
  			}
  			else if(firstTime)
  			{
  				// The first call only records the current length as a baseline, so lines already
  				// in the file are never counted.
  				previousLength = size;
  				firstTime = false;
  				return logEntriesList;
  			}
  			else if( size < previousLength )
  			{
  				// A shorter file means the log was rotated. The new file is read from its start,
  				// then the rotated file from the old offset, and the combined list holds the
  				// current file's lines first.
  				System.out.println("[IGELCludGtwyTest] New Log File is Created ==> ");
	  			logEntriesList = readFromLogFile(this.logFilePath, 0);
				if(logEntriesList == null)
					logEntriesList = new ArrayList();
				
  				/* The remaining lines are read from the previous log file, whose name
  				 * carries the current date, e.g. usg.yyyy-MM-dd.log
  				 */
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
				String dateStr = formatter.format(date);
				// Cutting the last three characters turns .../usg.log into .../usg., so appending
				// the date and .log gives the rotated name.
				String prefix = this.logFilePath.substring(0,this.logFilePath.length()-3);
  				String prevLogFileName = prefix+dateStr+".log";
  				System.out.println("[IGELCludGtwyTest] Previous Log File Name ==> "+prevLogFileName);
  				ArrayList prevLogEntries = readFromLogFile(prevLogFileName,this.previousLength);
  				if(prevLogEntries == null)
  					prevLogEntries = new ArrayList();
  				
  				logEntriesList.addAll(prevLogEntries);
  				
  				previousLength = size;
  	  				
  			}
  			else
  			{
	  			// read the lines after previous length
				long tmpPreviousLength = previousLength;
				// The offset is advanced before reading, so this byte range is not offered again
				// even if the read returns null.
				previousLength = size;
				
				logEntriesList = readFromLogFile(this.logFilePath, tmpPreviousLength);
				if(logEntriesList == null)
					logEntriesList = new ArrayList();
  			}
  		}catch(Exception e)
  		{
  			e.printStackTrace();
  		}
  		System.out.println("[IGELCludGtwyTest] logEntriesList "+logEntriesList);
  		return logEntriesList;
  		
  	}
    
    
    /**
     * Runs one measurement cycle: it resets the per-run lists, fetches new log lines by the agent
     * or agentless path, counts log levels and device events, and reports nine values through
     * addNewMeasure. An exception is written to the error log, and no measure is added for that
     * run.
     */
    public void computeMeasures(Hashtable map)
    {
        	// Clear the contents so for next test iteration
        	logContents = new Hashtable();
        	
        	// Clear the total list before each iteration
        	disconnectList = new ArrayList();
        	logoutList = new ArrayList();
    		rejectList = new ArrayList();
    		errorList = new ArrayList();
    		// end of clearing
            
        	
        	try
            {            		
        			if(logFilePath == null || logFilePath.trim().length() == 0)
        				return;
        			
        			logFilePath = logFilePath.trim();
        			
        			double numOfNewUserConnects = 0.0;
        			double numOfDisconnects = 0.0;
        			double numOfLogoutNumbers = 0.0;
        			double numOfSessionsAdded = 0.0;
        			double numOfSessionsRemoved = 0.0;
        			double maxConReject = 0.0;
        			double numOfErrors = 0.0;
        			double numOfDebugs = 0.0;
        			double numOfInfos = 0.0;
        			
        			ArrayList logContentList = null;
        			// meAgentless picks the source: the local file through getDataFromLog, or the
        			// remote file through isNewContentsAvailable followed by getNewContents, which
        			// returns the list that call stored.
        			if(!meAgentless)
        				logContentList = getDataFromLog();
        			else
        			{
        				boolean isNewContents = isNewContentsAvailable(logFilePath);
            			// When the remote check returns false, logContentList stays null and the
            			// run falls into the no-content branch below.
            			if(isNewContents)
            			{
            				logContentList = getNewContents(logFilePath);
            			}
        			            					
        			}
        			
        			if(isDebugOn)
        			   System.out.println("["+entity+"] logContentList=======>"+logContentList);
        			
        			if(logContentList == null || logContentList.size() == 0)
        			{
        				System.out.println("["+entity+"] There is no new content in the log file, so set the previous value or default values and then return!!");
        				// With no new lines, only the connected-device count carries over from
        				// earlier runs; every other measure is reported as 0.
        				numOfNewUserConnects = newUserList.size();
        				
        				// Adds the same nine values in the same order as the list built after the
        				// loop, so the two lists must be kept aligned.
        				ArrayList measureList = new ArrayList();
        				  measureList.add(new Double(numOfNewUserConnects));
        				  measureList.add(new Double(numOfDisconnects));
        				  measureList.add(new Double(numOfLogoutNumbers));
        				  measureList.add(new Double(numOfSessionsAdded));
        				  measureList.add(new Double(numOfSessionsRemoved));
        				  measureList.add(new Double(maxConReject));
        				  measureList.add(new Double(numOfErrors));
        				  measureList.add(new Double(numOfDebugs));
        				  measureList.add(new Double(numOfInfos));
        				  if(isDebugOn)
        				    System.out.println("["+entity+"] measureList =>"+measureList);   	      
         	              addNewMeasure(measureList);
  				
        				return;
        			}
        			
        			int len = logContentList.size();
            	  		
      				for (int i = 0; i < len; i++)
      			    {
      					String rawLine = (String)logContentList.get(i);
      					
      					if(rawLine == null || rawLine.trim().length() == 0)
      						continue;
      					
      					rawLine = rawLine.trim();
      					
      					// Log levels are matched as "] LEVEL" after the bracketed prefix, and only
      					// the first match counts, so a line adds to at most one of debug, info or
      					// error.
      					if( rawLine.indexOf("] DEBUG") > 0 )
      					{
      						numOfDebugs = numOfDebugs + 1.0;
      					}
      					else if( rawLine.indexOf("] INFO") > 0  )
      					{
      						numOfInfos = numOfInfos+1;
      					}
      					else if ( rawLine.indexOf("] ERROR") > 0 )
      					{
      						numOfErrors = numOfErrors+1;
      						// Added the error line to errorlist.
      						errorList.add(rawLine);
      					}
      					
      					// The event checks form a separate chain, so a line can count both as a
      					// level and as an event. The leading space in " connected" keeps
      					// disconnect lines out of this branch.
      					if (rawLine.indexOf("de.igel.apps.usg.listener.ConnectionListener.onApplicationEvent - Device")> 0 && rawLine.indexOf(" connected") > 0 )
      				    {
      						
      						// Adding 7 skips "Device ", so for "... - Device ABC123 connected" the
      						// substring up to "connected" is "ABC123 ", trimmed to ABC123; indexOf
      						// finds the first "Device" in the line.
      						int sIndx = rawLine.indexOf("Device")+7;
      						int eIndx = rawLine.indexOf("connected");
      							
      						if(sIndx > 0 && eIndx > 0)
      						{
      							String newUser = rawLine.substring(sIndx,eIndx);	
      							
      	      					if (newUser == null || newUser.trim().length() <= 0)
      	      						continue;
      	      					
      	      					newUser = newUser.trim();
      	      					
      	      					if(newUserList == null)
      	      						newUserList = new ArrayList();
      	      					
      	      					// The contains check keeps each device once, however many connect
      	      					// lines it has.
      	      					if(newUserList != null && !newUserList.contains(newUser) )
      	      					   newUserList.add(newUser);
      								
      						}
      				    }
      					else if (rawLine.indexOf("de.igel.apps.usg.listener.ConnectionListener.onApplicationEvent - Device")> 0 && rawLine.indexOf(" disconnected") > 0 )
      					{
      						// Disconnects are counted per line, not per device. The device is also
      						// dropped from newUserList, so the connected count falls.
      						numOfDisconnects++;
      					
      						int sIndx = rawLine.indexOf("Device")+7;
      						int eIndx = rawLine.indexOf("disconnected");
      							
      						if(sIndx > 0 && eIndx > 0)
      						{
      							String removedUser = rawLine.substring(sIndx,eIndx);	
      							
      	      					if (removedUser == null || removedUser.trim().length() <= 0)
      	      						continue;
      	      					
      	      					removedUser = removedUser.trim();
      	      					
      	      					if( newUserList != null && newUserList.contains(removedUser) )
      	      					   newUserList.remove(removedUser);
      						}
      						
      					}
      				    else if (rawLine.indexOf(" de.igel.apps.usg.service.impl.ConnectionServiceImpl.logout - Logging")> 0)
      					{
      				    	// This per-line count is replaced after the loop by the number of
      				    	// distinct users in logoutList, so two logout lines for user1 give 1.
      				    	numOfLogoutNumbers++;
      				    	
      				    	// The user is the text after the last space; for example, "... Logging
      				    	// out user1" gives user1.
      				    	String logoutUser = rawLine.substring(rawLine.lastIndexOf(" "));
      				    	
      				    	if (logoutUser == null || logoutUser.trim().length() <= 0)
      	      					continue;
      	      				
      				    	logoutUser = logoutUser.trim();
      				    	
      				    	if( logoutList != null && !logoutList.contains(logoutUser) )
      				    		logoutList.add(logoutUser);
      				    }	
      				    else if(rawLine.indexOf("de.igel.apps.usg.config.HttpSessionMap.addSession - Added Http Session with sessionId ") > 0)
      				    {
      				    	numOfSessionsAdded = numOfSessionsAdded + 1.0;  
      				    }
      				    else if(rawLine.indexOf("de.igel.apps.usg.config.HttpSessionMap.invalidateSession - Removed Http Session with sessionId") > 0)
      				    {
      				    	numOfSessionsRemoved = numOfSessionsRemoved + 1.0; 
      				    }
      				    else if((rawLine.indexOf( "Max connections limit has exceeded. Device" ) > 0 ) && (rawLine.indexOf( " is rejected" ) > 0 ))
      				    {
      				    	// As with logouts, this raw count is overwritten after the loop by the
      				    	// number of distinct rejected devices.
      				    	maxConReject++;
      						int sIndx = rawLine.indexOf("Device")+7;
      						int eIndx = rawLine.indexOf("is rejected");
      							
      						if(sIndx > 0 && eIndx > 0)
      						{
      							String rejectedUser = rawLine.substring(sIndx,eIndx);	
      							
      	      					if (rejectedUser == null || rejectedUser.trim().length() <= 0)
      	      						continue;
      	      					
      	      					rejectedUser = rejectedUser.trim();
      	      					
      	      					if(rejectList == null)
      	      						rejectList = new ArrayList();
      	      					
      	      					if(rejectList != null && !rejectList.contains(rejectedUser) )
      	      						rejectList.add(rejectedUser);
      								
      						}  
      				    }
      			    }
      				
      			    // newUserList spans runs, so this value is the number of devices still
      			    // connected, not the connects seen in this run.
      			    if(newUserList != null)
      			     numOfNewUserConnects = newUserList.size();
      			    
      			    if(logoutList != null)
      			     numOfLogoutNumbers = logoutList.size();
      			    
      			    if(rejectList != null)
      			       maxConReject = rejectList.size();
      				
      				 ArrayList measureList = new ArrayList();
      				  measureList.add(new Double(numOfNewUserConnects));
      				  measureList.add(new Double(numOfDisconnects));
      				  measureList.add(new Double(numOfLogoutNumbers));
      				  measureList.add(new Double(numOfSessionsAdded));
      				  measureList.add(new Double(numOfSessionsRemoved));
      				  measureList.add(new Double(maxConReject));
      				  measureList.add(new Double(numOfErrors));
      				  measureList.add(new Double(numOfDebugs));
      				  measureList.add(new Double(numOfInfos));
      				  
      				  if(isDebugOn)
      				     System.out.println("["+entity+"] when log having values measureList =>"+measureList);
      				  			    	      
       	      		  addNewMeasure(measureList);	
        		
        		        			
            } // end of outer try block
        	catch(Exception e)
        	{
        		String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
          		logToErrorFile( entity ,"Error", exceptionStr );
        	}
       	
    }
    
    /**
	 * Compares the current line count of the remote log file with the previous one and
	 * loads the newly added lines into logContents.
	 * 
	 * @param path the remote log file
	 * @return true if the log file could be read, else false
	 */
    protected boolean isNewContentsAvailable(String path)
    {
    	boolean flag = false;
    	
    	// Resetting the entry first means getNewContents returns an empty list for any run in
    	// which no new lines are stored.
    	logContents.put(path, new ArrayList());
    	
    	// Only SSH or rexec targets are read; with neither set, the method returns false.
    	// highSecure picks which helper constructor is used.
    	if(this.isSSH || this.isRexec)
    	{
    		String protocol = null;
			if(this.isSSH)
			{
				protocol = IGELCludGtwyTest.SSH;
			}
	        else if(this.isRexec)
	        {
	        	protocol = IGELCludGtwyTest.REXEC;
	        }
	        
	        if(highSecure)
    		   helper = new RemoteCmdHelper(protocol,this.targetHost,this.sshPort,this.aluser,this.alpassword,highSecure);
	        else
	        	helper = new RemoteCmdHelper(protocol,this.targetHost,this.sshPort,this.aluser,this.alpassword);	
	        
		    String lsCmd = "";
			if(sudo)
				lsCmd = "sudo wc -l "+path;
			else
				lsCmd = "wc -l "+path;
			
			ArrayList data = null;
			
			  // While firstTime is set, a plain wc -l is tried first and then the sudo form if it
			  // yields nothing; success of the sudo form sets sudo for later commands.
			  if(firstTime)
			  {
				 data = helper.execCommand("wc -l "+path);
				 
				 if(data == null || data.size() == 0)
				 {
					 data = helper.execCommand("sudo wc -l "+path);
					 if(data != null && data.size() > 0)
					 {
						 sudo = true;
					 }
					 else
					 {
						 // Every failure path stores 0 as the old count, so the next successful
						 // count is compared against 0 and the whole file is fetched as new.
						 oldFileSize.put(path, new Long(0));
						 return false;
					 }
				 }
				 
			  }else
			  {
				  data = helper.execCommand(lsCmd);	 
				  
				  if(data == null || data.size() == 0)
					 {
						 oldFileSize.put(path, new Long(0));
						 return false;
					 }
			  }
			
			// wc -l prints the count before the file name, e.g. "1532
			// /opt/IGEL/icg/usg/logs/usg.log", so the first token is the line count.
			String tmpStr = (String)data.get(0);
          	if(tmpStr == null || tmpStr.trim().length() == 0) 
        	{
          		oldFileSize.put(path, new Long(0));
				return false;
        	}
				
          	tmpStr = tmpStr.trim();
          	StringTokenizer tmp = new StringTokenizer(tmpStr);
          	String tmpSize = "";
          	if (tmp.countTokens() != 0)
          	{
          		tmpSize = tmp.nextToken();
          	} 
          	else
          	{
          		oldFileSize.put(path, new Long(0));
          		return false;
          	}
      	
          	long newSize = -1;
          	try
          	{
          		// Integer.parseInt accepts only the int range; a larger or non-numeric token takes
          		// the same path as a failed command.
          		newSize = Integer.parseInt(tmpSize);
          	}catch(Exception e)
          	{
          		oldFileSize.put(path, new Long(0));
          		return false;
          	}
          	      	
          	Long previousSize = (Long)oldFileSize.get(path);
          	// Without a stored count, the first successful check only records the baseline and
          	// reports no new content.
          	if(previousSize == null)
          	{
          		oldFileSize.put(path, new Long(newSize));
          		return false;
          	}      	
          	flag = readLogFile(newSize,previousSize,path);
    	}
    	return flag;
    }
    
    /**
     * Returns the line count of a remote file from the first token of wc -l, using sudo once it
     * has been found to be needed. It returns 0 when the command gives no output, the token is not
     * a number or an exception occurs, and it replaces the shared helper.
     */
    private long getNumOfLines(String file)
	{
		long num = 0;
		try
		{
			String cmd = "";
			if(sudo)
				cmd = "sudo ";
			
			String protocol = null;
			
			if(this.isSSH)
			{
				protocol = IGELCludGtwyTest.SSH;
			}
	        else if(this.isRexec)
	        {
	        	protocol = IGELCludGtwyTest.REXEC;
	        }
	        
	        if(highSecure)
	         helper = new RemoteCmdHelper(protocol,this.targetHost,this.sshPort,this.aluser,this.alpassword,highSecure);
	        else
	        helper = new RemoteCmdHelper(protocol,this.targetHost,this.sshPort,this.aluser,this.alpassword); 
	        			
			cmd += "wc -l "+file;
	        ArrayList data = helper.execCommand(cmd);
          	
        	if(data == null || data.size() == 0)
        		return num;
        	
          	String tmpStr = (String)data.get(0);
          	
        	tmpStr = tmpStr.trim();
          	
            StringTokenizer tmp = new StringTokenizer(tmpStr);
          	String tmpNum = "";
          	
          	if (tmp.countTokens() != 0)
          	{
          		tmpNum = tmp.nextToken();
          		try
          		{
          			num = Long.parseLong(tmpNum);
          		}catch(Exception e)
          		{
          			return num;
          		}
          	} 
        	      		
		}catch(Exception e)
  		{
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
	 		logToErrorFile( "ERROR", entity ,exceptionStr );
  		}
		return num;
	}
    
    /**
     * Returns the list stored for the path by isNewContentsAvailable or readLogFile, or null if
     * none was stored.
     */
    protected ArrayList getNewContents(String path)
    {
    	return (ArrayList)logContents.get(path);
    }
    
    /**
     * Fetches the lines between the stored count and the new count into logContents and stores the
     * new count. It returns true when the counts match or lines were requested, and false only for
     * a negative previous count.
     */
    private boolean readLogFile(long newSize,long previousSize,String fileName)
    {
    	String tmpCmd = "";
		  if(sudo)
			  tmpCmd = "sudo ";
			  
		  if(previousSize < 0 || newSize == previousSize)
    		{
    			oldFileSize.put(fileName, new Long(newSize));
    			return newSize == previousSize ? true : false;
    		}
    	  
    	    // A smaller count means rotation: the rotated file's lines past the old count are read
    	    // with tail, then the current file's first newSize lines with head, older lines first.
    	    // For example, an old count of 1000, a rotated file of 1040 lines and a new count of
    	    // 25 give tail -40 plus head -25.
    	    if(newSize < previousSize)
    	    {
    	        /* The remaining lines are read from the previous log file, whose name
    	         * carries the current date, e.g. usg.yyyy-MM-dd.log
    	         */
    	    	Date date = new Date();
    			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
    			String dateStr = formatter.format(date);
    			// The rotated name is built from logFilePath, not from fileName.
    			String prefix = this.logFilePath.substring(0,this.logFilePath.length()-3);
  				String prevLogFileName = prefix+dateStr+".log";
  				
    			long prevNum = getNumOfLines(prevLogFileName);
    	    	long lines = prevNum - previousSize;
    	    	ArrayList prevLines = helper.execCommand(tmpCmd+"tail -"+lines+" "+prevLogFileName);
    	    	
    	    	if(prevLines == null)
    	    		prevLines = new ArrayList();
    	    	
    	    	ArrayList newLines = helper.execCommand(tmpCmd+"head -"+newSize+" "+fileName);
    	    	
    	    	if(newLines == null)
    	    		newLines = new ArrayList();
    	    	
    	    	prevLines.addAll(newLines);
    	    	
    	    	logContents.put(fileName, prevLines);
    	    	
    	    	oldFileSize.put(fileName, new Long(newSize));
    	    	return true;
    	    }
    	    
    	    // For growth, e.g. from 1200 to 1250 lines, tail -50 returns exactly the appended
    	    // lines.
    	    long lines = newSize-previousSize;
    	    
    	    String protocol = null;
    		
    		if(this.isSSH)
    		{
    			protocol = IGELCludGtwyTest.SSH;
    		}
            else if(this.isRexec)
            {
            	protocol = IGELCludGtwyTest.REXEC;
            }
            
            if(highSecure)
             helper = new RemoteCmdHelper(protocol,this.targetHost,this.sshPort,this.aluser,this.alpassword,highSecure);
            else
            helper = new RemoteCmdHelper(protocol,this.targetHost,this.sshPort,this.aluser,this.alpassword); 
             
            // With no extra commands, the tail output is stored as lines. Otherwise tail is piped
            // into each command inside quotes, and logContents holds one output list per command,
            // in cmdsToApply order.
            if(this.cmdsToApply.size() == 0)
    	    {
    	    	System.out.println(" Here !!!");
    	    	ArrayList data = helper.execCommand(tmpCmd+"tail -"+lines+" "+fileName);
        	    if(data != null)
        	        logContents.put(fileName, data);
    	    }
    	    else
    	    {
    	    	ArrayList data = new ArrayList();
    	    	String tmpCommand = "";
    	    	int len = cmdsToApply.size();
    	    	tmpCommand = tmpCmd+"\"tail -"+lines+" "+fileName;
    	    	
    	    	for(int i = 0; i < len; i++)
    	    	{
    	    		String tmp = (String)this.cmdsToApply.get(i);
    	    		ArrayList cmdOutput = helper.execCommand(tmpCommand+" | "+tmp+"\"");
    	    		if(cmdOutput == null)
    	    			cmdOutput = new ArrayList();
    	    		data.add(cmdOutput);
    	    	}
    	    	if(data != null)
        	        logContents.put(fileName, data);
    	    }
    	    
    	    // The new count becomes the baseline for the next call.
    	    oldFileSize.put(fileName, new Long(newSize));
    	    
    	    return true;  
    }
    /**
     * Reads the local file from the given start position using the encode charset. It returns null
     * when LogFileReader throws, and callers replace null with an empty list.
     */
    private ArrayList readFromLogFile(String path,long prevPosition)
    {
    	ArrayList logEntriesList = null;
  		
  			try
  			{
  				logEntriesList = new LogFileReader(path,prevPosition,encode).readAllLines(); 
  			}catch(Exception e)
  			{
  				e.printStackTrace();
  			}
  			
  		return logEntriesList;
  	}
    
}
