package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.ibm.jtopenlite.command.CommandConnection;
import com.ibm.jtopenlite.components.DiskStatus;
import com.ibm.jtopenlite.components.ListDiskStatuses;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Set;

public class AS400DskStatTest extends GenericTest {
	
	/**
	 * Pattern for every log timestamp, e.g. "05/03/2024 14:07:09.042". The one shared formatter is
	 * used by every log method, and SimpleDateFormat is not thread-safe.
	 */
	protected static final String EG_TIME_FORMAT  = "dd/MM/yyyy HH:mm:ss.SSS";
	
	// My Simple Date Format object
	private static final SimpleDateFormat MY_SDF =
		new SimpleDateFormat(EG_TIME_FORMAT);
	
	// ASCII value of space
	protected static final int ASCII_CODE_FOR_SPACE = 32;
	
	// Default Space String
	protected static final String SPACE = new String(" ");

	// Test name
	protected static final String TEST_NAME = "AS400DskStatTest";
	
	// for Log File Name
	protected static final String LOG_FILE_NAME =  "AS400DskStatTestLog";
	
	// ini entry for log file size
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "AS400DskStatTestLogSizeLimitInMB";
	
	// Debug Log Absolute Path = "INSTALL_DIR" + "agent/logs/" + "LOG_FILE_NAME"
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = 
	EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
		
	// MB To Bytes ratio
	protected static final double MB_TO_BYTES = 1048576;
		
	// DEBUG Log Default Size Limit In MB
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 5;
	
	// Debug Log Size Limit In Bytes
	protected double debugLogSizeLimitInMB =
	DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		
	// DEBUG level label
	protected final static String DEBUG   = "DEBUG    ";;
	// ERROR level label
	protected final static String ERROR   = "ERROR    ";;
	// INFO level label
	protected final static String INFO    = "INFO     ";;
	// CRITICAL level label
	protected final static String CRITICAL= "CRITICAL ";;
	// WARNING level label
	protected final static String WARNING = "WARNING  ";;
	
	// Bytes String
	protected static final String BYTES = "BYTES";
	
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME =
	"[debugComputeMeasures] :";
	
	// command output null or size is zero or empty ,So returning
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = 
	"command output null or size is zero or empty for ";
		
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";
	
	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE =
	"JSONException while parsing JSONObjects :";
	
	//------------------------------------------------------------------------
	// Holds the message string being logged.
	//------------------------------------------------------------------------
	private static String logMessage = "";
	
	/**
	 * Filled once per JVM by the first constructor and then shared by every instance. An empty
	 * string means it has not been loaded yet.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Monitor for the one-time load of fieldSep. It is a distinct String object, not a literal, so
	 * no other code locks on the same interned instance.
	 */
	protected static String syncLock = new String("x");
	
	// default value of timeout_seconds
	private static final String def_IdleTimeout = "120";
	
	//------------------------------------------------------------------------
	// Variable that stores timeout value passed as parameter.
	//------------------------------------------------------------------------
	protected long collectionTimeout = 120; 

	// Server Name
	protected String serverName = "";
	
	// Username
	protected String userName = "";
	
	// User Password
	protected String userPwd = "";
	
	/**
	 * This is the main method 
	 * @param args String []
	 */
	public static void main(String[] args)
	{
		// Stand-alone entry point: builds the test from the command-line arguments and runs one
		// collection into a throwaway table.
		java.util.Hashtable ht;
		AS400DskStatTest obj = new AS400DskStatTest(args);
		try
		{
			ht = new java.util.Hashtable();
			obj.computeMeasures(ht);
		}
		catch (Exception e)
		{
			obj.printOutStackTrace("[main()] Occure error while collect data in Executor class :", e);
		}		
	}

	//------------------------------------------------------------------------
	// Constructor: reads server name, user name, password, debug log size
	// limit and timeout settings
	// @param args
	//------------------------------------------------------------------------
	/*
	 * servername=xyz
	 * username=xyz
	 * password=xyz
	 * AS400DskStatTestLogSizeLimitInMB=xyz
	 * timeout_seconds=xyz*/
	public AS400DskStatTest(String[] args)
	{
		// The base class parses args first, so getValueForParam below can read them.
		super(args);
		String mName = methodNameTemplate (TEST_NAME); 
		printOut(mName+"Constructor method called. Start get arguments");
		try
		{
			// Get server name from i/p argument
			this.serverName = getValueForParam("servername");
			// Server Name is null or empty
			if (serverName == null || serverName.trim().length() == 0 
					|| serverName.equalsIgnoreCase("NULL") || serverName.equalsIgnoreCase("NONE"))  
			{
				// A missing server name is only logged. Construction continues, and the connection
				// attempts later fail and return null.
				logMessage = mName+"serverName is null or empty.  ";
				printOut(logMessage);
			}
			else
			{
				// Server Name is not null
				// Print Server Name
				logMessage = mName+"serverName : "+serverName;
				printOut(logMessage);
			}

			// Get user name from i/p argument
			this.userName = getValueForParam("username");
			// User Name is null or empty
			if (userName == null || userName.trim().length() == 0 
					|| userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("NONE"))  
			{
				logMessage = mName+"userName is null or empty.  ";
				printOut(logMessage);
			}
			else
			{
				// User Name is not null				
				logMessage = mName+"userName : "+userName;
				printOut(logMessage);
			}
				

			// Get password from i/p argument
			this.userPwd = getValueForParam("password");
			// Password is null or empty
			if (userPwd == null || userPwd.trim().length() == 0 
					|| userPwd.equalsIgnoreCase("NULL") || userPwd.equalsIgnoreCase("NONE") )  
			{
				logMessage = mName+"userPwd is null or empty.  ";
				printOut(logMessage);
			}
			else
			{
			
				// userPwd Name is not null
				this.userPwd = EgCrypt.decrypt(this.userPwd);
				// Print masked User Password
				logMessage =  mName+"userPwd : ***********";
				printOut(logMessage);
			}
			
			
			// Get setting values from AGENT_SETTINGS section
			IniFile iniIFSObj = new IniFile(EgInstallInfo.getInstallDir()+
	    			"/agent/config/eg_tests.ini",false);
			
			// The setting is read in MB. An absent or empty value keeps the 5 MB default.
			String strLogSizeLimitInMB =
			iniIFSObj.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() >0)
			{
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				// Convert to bytes
				
				try
				{
					// The parsed MB value is turned into bytes, so despite its name the field
					// holds bytes. For example, "10" becomes 10 * 1048576 = 10485760. A value of 0
					// or less turns file logging off, because every writer checks for a limit
					// above 0.
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
					printOut(mName+"strLogSizeLimitInMB value in bytes : "+
							debugLogSizeLimitInMB);	
				}
				catch (Exception e)
				{
					// An unparseable size falls back to the default of 5 * 1048576 = 5242880
					// bytes.
					printOutStackTrace(mName+"Conversion error for strLogSizeLimitInMB value to bytes",e);
					debugLogSizeLimitInMB =  DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;}
			}
			else
			{
				debugLogSizeLimitInMB =  DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;}
			
			
			// Get Param value of timeout_seconds
			String timeOutStr =
			getValueForParam("timeout_seconds");
			// A blank timeout keeps the field initialiser's 120.
			if (timeOutStr == null || timeOutStr.trim().length() <= 0)
			{
				// Timeout empty,so using default value
				logMessage =  mName+"Timeout value not provided by parameter ,so assigning default value : "+this.collectionTimeout;
				printOut(logMessage);
				logMessage = "";
			}
			else
			{
				//Timeout not empty,logging original value
				logMessage = mName+"Timeout string value in constructor : "+timeOutStr;
				printOut(logMessage);
				logMessage = "";
				
				try
				{
					// parse the given timeout value
					this.collectionTimeout = Long.parseLong(timeOutStr);
				}
				catch (NumberFormatException e)
				{
					try
					{
						// A non-numeric timeout falls back to def_IdleTimeout, which is also 120.
						this.collectionTimeout = Long.parseLong(def_IdleTimeout);
					}
					catch (NumberFormatException ex)
					{
					}
				}
			}
			
			// Double-checked load of the separator. The outer test avoids locking once it is set.
			// The inner test stops a second thread from loading it again after waiting on the
			// lock.
			if (fieldSep.length() == 0)
			{
				synchronized(syncLock)
				{
					if (fieldSep.length() == 0)
					{
						// Field Separator
						fieldSep =  new EgTesterInfo("agent").getDDSeparator1();
					}
				}
			}
		}
		catch (Exception e)
	    {
	    	// Any failure while reading arguments is only logged. The measure count and config
	    	// flag below are still set.
	    	printOutStackTrace(mName+"Occurred Exception while get arguments ",e);
	    }

		// measure count is 10
		setMeasureCount(10);
		
		setConfigInfoTestFlag(true);
	}

	//------------------------------------------------------------------------
	// Base class measure computing method; delegates to debugComputeMeasures
	// @param Hashtable
	//------------------------------------------------------------------------
	@Override
	public void computeMeasures(Hashtable measures) {
		// method call for debug test
		debugComputeMeasures(measures,false);
	}

	//------------------------------------------------------------------------
	// Collects disk status data and adds a measure per descriptor
	// @param Hashtable
	//------------------------------------------------------------------------
	public void debugComputeMeasures (Hashtable measures,boolean debug)
	{	

		// Every exception is logged and swallowed, so one failed collection adds no measures and
		// does not propagate to the caller.
		String mName = methodNameTemplate ("debugComputeMeasures"); 
		try
		{
			// measureDataList
			Hashtable measureDataList =  collectDataFromIBM();
			
			// measureDataList keySet
			Set measureKeySet  = measureDataList.keySet();
			// Each key is a disk unit. Each value is the list of ten Doubles built in
			// getWRKDSKSTSdata, in the same fixed order.
			String descriptor = "";
			java.util.ArrayList measureDataArr = null;
			java.util.Iterator ite = measureKeySet.iterator();
			
            while(ite.hasNext())
            {
            	// Descriptor 
            	descriptor = (String)ite.next();
            	// Measure Data Array
            	measureDataArr =
    			(java.util.ArrayList)measureDataList.get(descriptor);
            	
            	printOut(mName+" descriptor : "+descriptor+" , measureArr : "+measureDataArr);
            	
            	// Add measures for this descriptor
            	addNewMeasure(descriptor,measureDataArr);
            	
            }

		}
		catch (Exception e)
	    {
	    	printOutStackTrace(mName+"Occurred Exception while getting measures from IBM { collectDataFromIBM() } ",e);
	    }
	}

	/**
	 * Returns Command Connection 
	 * @return com.ibm.jtopenlite.command.CommandConnection
	 */
	protected com.ibm.jtopenlite.command.CommandConnection getCmdConnection()
	{
	    CommandConnection c = null;
	    String mName = methodNameTemplate ("getCmdConnection"); 
		try
	    {
	    	// Returns null on any failure instead of throwing, so callers must handle a missing
	    	// connection.
	    	c = CommandConnection.getConnection(serverName, userName, userPwd);
	    	printOut(mName+" command connection successful.");
	    }
	    catch(Exception e)
	    {
	    	printOutStackTrace(mName+"Occurred Exception while get Connection for command execute ",e);
	    	return null;
	    }
		return c;
	}
	
	/*******************************************************************
	 * Returns DDM connection
	 * @return com.ibm.jtopenlite.ddm.DDMConnection
	 *******************************************************************/
	protected com.ibm.jtopenlite.ddm.DDMConnection getDDMConnection()
	{
	    com.ibm.jtopenlite.ddm.DDMConnection conn = null;
	    String mName = methodNameTemplate ("getDDMConnection"); 
		
	    try
	    {
	    	// Same contract as getCmdConnection: null on failure.
	    	conn = com.ibm.jtopenlite.ddm.DDMConnection.getConnection(serverName, userName, userPwd);
	    	printOut(mName+" DDM connection successful.");
	    }
	    catch(Exception e)
	    {
	    	printOutStackTrace(mName+"Occurred Exception while get DDM(Distributed Data Management) Connection ",e);
	    	return null;
	    }
		return conn;
	}
	
	/*******************************************************************
	 * collectDataFromIBM opens the connections, collects disk status
	 * data and closes the connections
	 * @return Hashtable
	 *******************************************************************/
	protected Hashtable collectDataFromIBM()
    {
		String mName = methodNameTemplate ("collectDataFromIBM"); 
    	// Both connections are opened before collection and closed here, whether or not collection
    	// succeeds.
    	com.ibm.jtopenlite.command.CommandConnection commandConn = getCmdConnection();		
    	com.ibm.jtopenlite.ddm.DDMConnection ddmConn = getDDMConnection();
    	Hashtable hstdata = new Hashtable();
    	try
    	{
    		hstdata = getWRKDSKSTSdata(commandConn, ddmConn);
    		// Each reference is set to null right after a normal close, so the finally block does
    		// not close it a second time. If collection throws first, the finally block is what
    		// closes them.
    		ddmConn.close(); 
			commandConn.close();
    		ddmConn=null;
			commandConn=null;
    	}
    	catch (Exception e)
    	{
    		printOutStackTrace(mName+"Occurred Exception while collect Data From IBM ",e);
    	}
    	finally
		{ // If there is a connection, close it
	      try
      	  {
	    	  // The closes share one try block, so an IOException from the DDM close skips closing
	    	  // the command connection.
	    	  if (ddmConn != null) {
	    		  ddmConn.close(); 
	    		  ddmConn=null;
	    		  printOut(mName+" [ collectDataFromIBM() ] : finally { ddmConnection() } closed.");
	    		  }
	    	  if (commandConn != null) {
	    		  commandConn.close();
	    		  commandConn=null;
	    		  printOut(mName+" collectDataFromIBM() ] : finally { commandConnection() } closed.");
	    	  }
      	  }
          catch(IOException dhsException)
          {
        	  // Can't do anything, just log it
        	  printOutStackTrace(mName+"Occurred Exception while close ddmConnection and commandConnection ",dhsException);
          }
		}
    	
		// This is the empty table if the first statement in the try block threw. It is null if
		// getWRKDSKSTSdata caught its own exception.
		return hstdata;
    }
    
    /*******************************************************************
     * Gets disk status data per unit
     * @param commandConn
     * @param conn
     * @return Hashtable
	 *******************************************************************/
    protected Hashtable getWRKDSKSTSdata(com.ibm.jtopenlite.command.CommandConnection commandConn,
    		com.ibm.jtopenlite.ddm.DDMConnection conn)
    {
    	String mName = methodNameTemplate ("getWRKDSKSTSdata");
    	Hashtable msrDataHT = new Hashtable();
    	
		// User profile passed to the disk status listing along with both connections.
		String users = "QBSECOFR";
		DiskStatus[] diskStatusDATA = null;
		
		try
		{
			diskStatusDATA =  (new ListDiskStatuses()).getDiskStatuses(commandConn, conn, users, false);
			
	    	// An empty array is only logged. The loop then does nothing and an empty table is
	    	// returned.
	    	if(diskStatusDATA.length<=0) 
	    	{
	    		
	    		printOut(mName+" DiskStatus[] data is null..... please check parameters like userName, userPwd, serverName.");
	    		printOut(mName+" Data parsing for loop will pass.");
	    	}
	    	
			for(int i=0;i<diskStatusDATA.length;i++)
	   		{
	    		DiskStatus diskStatusData = diskStatusDATA[i];
	    		printOut(mName+" DiskStatus [ "+i+" ] : "+diskStatusData.toString());
	    		
	    		// Skip heading lines
	    		if (!diskStatusData.toString().contains("Work  with  Disk Status") &&
	    			!diskStatusData.toString().contains("KST") &&
	    			!diskStatusData.toString().contains("--Protection--") &&
	    			!diskStatusData.toString().contains("(K) (K)  Busy   ASP"))
	    		{
	    			java.util.ArrayList measureArr = new java.util.ArrayList();
			    	// Descriptor
			    	String descriptor = diskStatusData.getUnit().trim();
			    	// Measures
			    	String[] msrArr = new String[10];
			    	msrArr[0] = diskStatusData.getType().trim();
			    	msrArr[1] = diskStatusData.getSize().trim();
			    	msrArr[2] = diskStatusData.getPercentUsed().trim();
			    	msrArr[3] = diskStatusData.getIORequests().trim();
			    	msrArr[4] = diskStatusData.getRequestSize().trim();
			    	msrArr[5] = diskStatusData.getReadRequests().trim();
			    	msrArr[6] = diskStatusData.getWriteRequests().trim();
			    	msrArr[7] = diskStatusData.getReadKB().trim();
			    	msrArr[8] = diskStatusData.getWriteKB().trim();
			    	msrArr[9] = diskStatusData.getPercentBusy().trim();
			    	
			    	double msrValue = 0;
			    	for (int k = 0 ;k < msrArr.length; k++)
			    	{
			    		
			    		// An empty field is recorded as 0.0, so every unit always gets exactly ten
			    		// values.
			    		if (msrArr[k].equalsIgnoreCase("") || msrArr[k]=="" || msrArr[k]==null)
			    		{
			    			measureArr.add (
			    							new Double(0.0)
			    				   );
			    		}
			    		else
			    		{
			    			// A bare ".0" becomes "0" before parsing. Any other text that cannot
			    			// be parsed becomes 0 through convertStrToDouble.
			    			if(msrArr[k].equalsIgnoreCase(".0"))
			    			{
			    				msrArr[k] =msrArr[k].replace(".","");
			    			}
			    			msrValue = convertStrToDouble(msrArr[k]);
			    			measureArr.add (
					    					new Double(msrValue)
					    				);
			    		}
			    		
			    	}
			    	
	    			msrDataHT.put(descriptor,measureArr);
		    	}
	   		}
			
		}
		catch (Exception e)
	    {
	    	// Any failure during listing or parsing discards the rows gathered so far and returns
	    	// null rather than a partial table.
	    	printOutStackTrace(mName+"Occurred Exception while get DDM(Distributed Data Management) Connection ",e);
	    	return null;
	    }

    	printOut(mName+" ============== [Common metric data] ==============");
    	printOut(mName+" [Common Metric] measureData HT : "+msrDataHT);
		return msrDataHT;
    }

    /**
	 * convertStrToDouble This method is used to convert  a string value
	 * to double.
	 * @param msrData String
	 * @return double value
	 * This method does not throws any exception.
	 */
	protected double convertStrToDouble(String msrData)
	{
		String mName = methodNameTemplate ("convertStrToDouble"); 
		double msrValue = 0;
		try
		{
			// Never throws: null or non-numeric input is logged with its stack trace and yields 0.
			msrValue = Double.parseDouble(msrData);
		}
		catch (Exception e)
		{
			logMessage = mName+" Occurred error while parsing String to Double using Double.parseDouble(). set 0.0 as default";
			printOutStackTrace(logMessage,e);
			logMessage = "";
			msrValue = 0;
		}
		return msrValue;
	}
	
	/**
	 * methodNameTemplate creates a method template according to the method
	 * name provided and returns a meaningful string.
	 * @param mName String method name
	 * @return MName String
	 */
	protected String methodNameTemplate (String mName)
	{
		// Example: "getCmdConnection" gives "[getCmdConnection] :", the prefix used on every log
		// line.
		String methodName = new StringBuilder(5).append("[").append(mName).
		append("]").append(" :").toString();
		return methodName;
	}
	
	/**
	 * This method is used to print a message to the debug log and the standard output.
	 * @param String message
	 */ 
	public void printOut(String message)
	{
		// Write to the debug log file
		printOut(message,true);
		
		// Console copy of the debug line, written after the file copy. It is printed even when
		// file logging is switched off.
		System.out.println(new StringBuilder(50).append(" >> [ ").
				append(MY_SDF.format(new java.util.Date())).append(" ] : [ ").
				append(reportingName).append(" ] : [ ").append(entity).
				append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(message).toString());
	}
	
	/**
	 * printOut method provides formatted way (appends [ time ], [ Reporting name ],
	 * [ Entityname ], [ DEBUG ] messages ) of printing info to the debug log file
	 * @param message String 
	 * @param debugLogName boolean 
	 */
	public void printOut(String message,boolean debugLogName)
	{
		// Debug Switch 
		if(debugLogSizeLimitInMB > 0)
		{
			// Debug On
			debugLogToFile(new StringBuilder(50).append(">> [ ").
			append(MY_SDF.format(new java.util.Date())).
			append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).
			append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(message).toString(),debugLogSizeLimitInMB);	
		}
	}
	
	/**
	 * This method is used for writing error messages to the standard output,
	 * the error file and the debug log file.
	 * @param message String
	 */
	public void putErrorMessageToLogfile(String message)
	{
		// Errors go to three places: the console, the shared error file through logToErrorFile,
		// and the debug log when it is enabled.
		System.out.println(new StringBuilder(50).append(" >> [ ").
				append(MY_SDF.format(new java.util.Date())).append(" ] : [ ").
				append(reportingName).append(" ] : [ ").append(entity).
				append(" ] : [ ").append(ERROR).append(" ] : >> ").append(message).toString());
		
		// Log Error Message to the error file
		logToErrorFile("ERROR :",reportingName+" : "+entity,message);
		
		// Debug Switch 
		if(debugLogSizeLimitInMB > 0)
		{
			// Debug On
			debugLogToFile(new StringBuilder(50).append(">> [ ").
			append(MY_SDF.format(new java.util.Date())).append(" ] : [ ").
			append(reportingName).append(" ] : [ ").append(entity).
			append(" ] : [ ").append(ERROR).append(" ] : >> ").append(message).toString(),debugLogSizeLimitInMB);	
		}
	}
	
	/**
	 * This method is used for writing info messages to the standard output,
	 * the error file and the debug log file.
	 * @param message String
	 */
	public void putInfoMessageToLogfile(String message)
	{
		System.out.println(new StringBuilder(50).append(" >> [ ").
				append(MY_SDF.format(new java.util.Date())).append(" ] : [ ").
				append(reportingName).append(" ] : [ ").append(entity).
				append(" ] : [ ").append(INFO).append(" ] : >> ").append(message).toString());
		
		// Log Info Message to the error file
		logToErrorFile("INFO :",reportingName+" : "+entity,message);
		
		// Debug Switch 
		if(debugLogSizeLimitInMB > 0)
		{
			// Debug On
			debugLogToFile(new StringBuilder(50).append(">> [ ").
			append(MY_SDF.format(new java.util.Date())).
			append(" ] : [ ").append(reportingName).append(" ] : [ ").append(entity).
			append(" ] : [ ").append(INFO).append(" ] : >> ").append(message).toString(),debugLogSizeLimitInMB);	
		}	
	}
	
	/**
	 * putWarningMessageToLogfile(String message) This method is used for writing
	 * warning messages to the standard output, the error file and the debug log file.
	 * @param message String
	 */
	public void putWarningMessageToLogfile(String message)
	{
		System.out.println(new StringBuilder(50).append(" >> [ ").
				append(MY_SDF.format(new java.util.Date())).append(" ] : [ ").
				append(reportingName).append(" ] : [ ").append(entity).
				append(" ] : [ ").append(WARNING).append(" ] : >> ").append(message).toString());
			
		// Log Warning Message to the error file
		logToErrorFile("WARNING :",reportingName+" : "+entity,message);
		
		// Debug Switch 
		if(debugLogSizeLimitInMB > 0)
		{
			// Debug On
			debugLogToFile(new StringBuilder(50).append(">> [ ").
			append(MY_SDF.format(new java.util.Date())).append(" ] : [ ").
			append(reportingName).append(" ] : [ ").append(entity).
			append(" ] : [ ").append(WARNING).append(" ] : >> ").append(message).toString(),debugLogSizeLimitInMB);	
		}	
	}
	
	/**
	 * printOutStackTrace(String message,Exception e) This method is used for
	 * writing an error message with the exception stack trace
	 * @param message String
	 */
	public void printOutStackTrace(String message,Exception e)
	{
		// The stack trace is captured as text so it travels through the normal error path. If
		// capture fails, only the exception's toString is logged.
		String stackMessage = "[StackTrace] :"+(String)message+" :";
		String stackTrace = null;
		try
		{
			java.io.StringWriter aStringWriter = new java.io.StringWriter();
			java.io.PrintWriter aPrintWriter = new java.io.PrintWriter(aStringWriter);
			e.printStackTrace(aPrintWriter);
			stackTrace = aStringWriter.toString();
			aPrintWriter.close();
		}
		catch(Exception exStack)
		{
			stackTrace = e.toString();
		}
	
		putErrorMessageToLogfile(stackMessage+stackTrace);
	}
	
	/**
	 * debugLogToFile(String saveText) This method write data into debug text file
	 * i.e.<Agent installation directory>/agent/logs/AS400DskStatTestLog
	 * @param saveText String
	 */
	public static synchronized void debugLogToFile(String saveText,double debugLogSizeLimitInMB)
	{
		// Static and synchronized so that every instance in the JVM appends to and rotates the one
		// shared file in turn.
		String debugLoggerMesage = "[debugLogToFile]";
		try
		{		    
			java.io.PrintWriter debugOut = null;
			String debugLogName = AS400DskStatTest.DEBUG_LOG_ABSOLUTE_PATH;
			
			// Get the input file
			File inputfile = new File(debugLogName);
						
			// rename
			if (inputfile.exists() && inputfile.length() >= debugLogSizeLimitInMB)
			{    
				// log file name
				java.lang.StringBuilder renamedFileName = 
				new java.lang.StringBuilder(debugLogName);
					
				// Append .1 at last
				renamedFileName.append(".").append("1");
					
				// rename file
				File renameFile = new File(renamedFileName.toString());
				// delete old file
				if(renameFile.exists())renameFile.delete();
				
				// Use EgInstallInfo fileRename method
				EgInstallInfo.fileRename(debugLogName,renamedFileName.toString());
				
			}
			
			// The file is opened in append mode and closed after each line. If it cannot be
			// opened, the line is silently dropped.
			try
			{
				debugOut = new 
				java.io.PrintWriter(new FileWriter (debugLogName,true));
			}
			catch(Exception e){
			    if(debugOut != null)
			    {
			        debugOut.close();
			    }
			    return;
			}
			debugOut.println(saveText);
			debugOut.close();
		}
		catch (Exception e){
			debugLogToFile(debugLoggerMesage+" : Exception is : "+e.toString(),debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * isStringNull:This checks to see if the given string is null, empty, "NULL" or "NONE"
	 * @param str
	 * @return boolean
	 */
	protected boolean isStringNull(String str)
	{
		// Returns true for null, blank, or the words "NULL" or "NONE" in any letter case. This
		// matches the checks used for the parameters in the constructor.
		if (str == null || str.trim().length() == 0 ||str.equalsIgnoreCase("NULL") || str.equalsIgnoreCase("NONE") )  
		{
			return true;
		}
		return false;
	}

}
