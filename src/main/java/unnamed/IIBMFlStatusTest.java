/*
 * Runs the mqsilist command through a generated shell or batch wrapper script for one configured
 * integration node, and turns its BIP-prefixed output lines into one status value per integration
 * server and message flow. The constructor reads the mqsiprofile location, timeout and node name
 * parameters and a debug-log size limit from eg_tests.ini, then writes the wrapper script if it is
 * absent, so the script path and profile location must be settled before that last step. On each
 * collection computeMeasures hands off to debugComputeMeasures, which takes lines from
 * getCommandOutput, maps them through getIntegrationNodeStatus to "server/flow" keys with
 * one-element value lists, and passes each pair to addNewMeasure. Running main follows the same
 * path with measure reporting switched off. The logging helpers write to standard output, the
 * inherited error log and a size-capped debug file that every instance shares through one static
 * synchronized writer.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IIBMFlStatusTest extends GenericTest
{
    /**
     * Static scratch text shared by every instance; the constructor and createScript fill it just
     * before printing, and most paths reset it to empty afterwards.
     */
    protected static String logMessage = "";
    protected static String strLogSizeLimitInMB = null;
    protected long collectionTimeout =  120;
    
    protected static final String TEST_NAME ="IIBMFlStatusTest";
	protected static final String LOG_FILE_NAME = "IIBMFlStatusTestLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE   =  "IIBMFlStatusTestLogSizeLimitInMB";
	/**
	 * Fixed when the class loads, so every instance appends to the same debug file; this is why
	 * debugLogToFile is static and synchronized.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;

    /**
     * Each level label is padded to nine characters, so the level column lines up in the log
     * lines.
     */
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";
    
    protected static final String  EG_TIME_FORMAT   = "dd/MM/yyyy HH:mm:ss";
    protected static final SimpleDateFormat MY_SDF  = new SimpleDateFormat(EG_TIME_FORMAT);

    /**
     * Used to turn the ini limit into bytes, for example 2 MB becomes 2 * 1048576 = 2097152 bytes.
     */
    protected static final double MB_TO_BYTES = 1024.0 * 1024.0;
    protected static final double MB_TO_TB = 1024.0 * 1024.0;
    protected static final double BYTES_TO_GB = 1024.0 * 1024.0 * 1024.0;
    /**
     * Fallback limit of zero, which turns off debug file writing because the print helpers only
     * write when the limit is above zero.
     */
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB       = 0.0;
    /**
     * Holds bytes, not megabytes, once the constructor has converted it; it is compared directly
     * against File.length() in debugLogToFile.
     */
    protected double debugLogSizeLimitInMB = 0.0;
    
    /**
     * Value stored under the node name key when handling a BIP line throws inside
     * getIntegrationNodeStatus.
     */
    protected static final double MINUS_FIVE = -5;
    protected static final double ZERO = 0.0D;
    protected static final String DELIMITER = ":";
    protected static final String HYPHEN = "-";
    protected static final String NULL = "null";
    protected static final String NONE = "none";
    protected static final String COLONS = ":";

    protected static final int ASCII_CODE_FOR_SPACE = 32;
    protected static final String SPACE = new String(" ");
    protected static String fieldSep = new String("");
    protected static String sync0 = new String("x");

    /**
     * Seconds passed to getExecOutputLines in getExecCmd; stays 60 unless a timeout parameter is
     * given, and becomes 120 if that parameter cannot be parsed.
     */
    protected int cmd_time_out =60;
    /**
     * When set, this always ends in a path separator after the constructor runs, because
     * createScript joins file names straight onto it.
     */
    protected String mqsiprofile_location = "";
    protected String nodeName = "";
    boolean isWindowsOS = false;
    boolean isLinuxOS = false;
    protected static final String IIB_FILE_NAME_WINDOWS   =  "iib_status_eg.bat";
    protected static final String IIB_FILE_NAME_LINUX     =  "iib_status_eg.sh";
    /**
     * Stays empty when os.name matches neither OS branch in the constructor.
     */
    protected String iib_file_path = "";
    boolean deep_debug = false;
    EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Prefixes compared with startsWith, so a line such as "BIP1288I: ..." matches BIP1288
     * whatever letter follows the number.
     */
    private final String BIP = "BIP";
    private final String BIP8019 = "BIP8019";
    private final String BIP8013 = "BIP8013";
    private final String BIP8255 = "BIP8255";
    private final String BIP1277 = "BIP1277";
    private final String BIP1278 = "BIP1278";
    private final String BIP1288 = "BIP1288";
    private final String BIP1289 = "BIP1289";
    
    public IIBMFlStatusTest(String args[])
    { 
        super(args);
        String methodName = methodNameTemplate("Constructor");
        // Determine whether we need direct access to Data Dictionary
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        fixedTestPeriod = true; 
        // Lowercased so the contains checks are case-insensitive; "aix" is grouped with Linux and
        // so gets the .sh script under bin.
        String osName = System.getProperty("os.name").toLowerCase();
        printOut(methodName+" Operating System : "+osName);
       
        if (osName.contains("win"))
        {
                isWindowsOS = true;
        } 
        else if (osName.contains("nix") || osName.contains("nux") || osName.contains("aix"))
        {
                isLinuxOS = true;
        }
        
        if  (isWindowsOS)
        {
        	iib_file_path  = EgInstallInfo.getInstallDir()+"\\lib\\"+IIB_FILE_NAME_WINDOWS;
        }
        else if(isLinuxOS)
        {
        	iib_file_path = EgInstallInfo.getInstallDir()+"/bin/"+IIB_FILE_NAME_LINUX;
        }
        printOut(methodName+" iib_file_path : "+iib_file_path);
  
        // The values "null" and "none", in any case, count as absent, just as in isStringNull.
        mqsiprofile_location = getValueForParam("mqsiprofile_location");
        if ((mqsiprofile_location != null) &&
        		(mqsiprofile_location.trim().length() != 0) &&
        		(!mqsiprofile_location.equalsIgnoreCase(NULL)) &&
        		(!mqsiprofile_location.equalsIgnoreCase(NONE)))
        {
        	logMessage=methodName+"mqsiprofile location  before :"+mqsiprofile_location;
        	printOut(logMessage);
    		// On Windows "C:/x/bin" becomes "C:\x\bin\"; elsewhere backslashes turn into slashes
    		// and a trailing "/" is added, so createScript can append "mqsiprofile" directly.
    		if (isWindowsOS)
    		{
    			mqsiprofile_location = mqsiprofile_location.replace('/','\\');
    			if(!mqsiprofile_location.endsWith("\\"))
    			{
    				mqsiprofile_location = (mqsiprofile_location +"\\");
    			}

        	}
    		else
    		{
    			mqsiprofile_location = mqsiprofile_location.replace('\\','/');
    			if(!mqsiprofile_location.endsWith("/"))
    			{
    				mqsiprofile_location = (mqsiprofile_location +"/");
    			}
    		}
        	logMessage=methodName+"mqsiprofile location  after append file separater  :"+mqsiprofile_location;
        	printOut(logMessage);
        }
        else
        {
        	logMessage=methodName+"mqsiprofile location  is null or empty ";
        	printOut(logMessage);
    		logMessage = "";
        }
        // "timeout_seconds" is preferred; "timeout" is read only when the first is absent, empty,
        // "null" or "none".
        String strTimeout = getValueForParam("timeout_seconds");
        if(isStringNull(strTimeout))
        {
        	strTimeout = getValueForParam("timeout");
        }
        
        if (strTimeout != null  && strTimeout.trim().length()  > 0)
        {
        	logMessage=methodName+"Timeout string value in constructor : "+strTimeout;
        	printOut(logMessage);
        	logMessage = "";
        	try
        	{
        		// For example "90" gives 90 seconds, while "abc" throws NumberFormatException and
        		// falls back to 120.
        		cmd_time_out = Integer.parseInt(strTimeout);
        		printOut(methodName+"Timeout value in constructor(After parse) : "+strTimeout);
        	}
        	catch (NumberFormatException e)
        	{
         		cmd_time_out = 120;
         		logMessage=methodName+"Timeout value parsing error ,so assigning default value : "+cmd_time_out;
        		printOut(logMessage);
        		logMessage = "";
			}
        	
        }
        else
        {
    		logMessage=methodName+"Timeout value not provided by parameter ,so assigning default value : "+cmd_time_out;
    		printOut(logMessage);
    		logMessage = "";
        }

         // The node name becomes the script's first argument in getCommandOutput; an empty value
         // is only logged here, not rejected.
         nodeName         = getValueForParam("node_name");
    	if(nodeName == null || nodeName.trim().length() <=0)
		{
    		logMessage=methodName+"Node Name is null : "+nodeName;
    		printOut(logMessage);
    		logMessage = "";
		}
    	else
    	{
    		logMessage=methodName+"Node Name : "+nodeName;
    		printOut(logMessage);
    		logMessage = "";
    	}
	
        // Missing or empty ini entries leave the limit at zero; a value such as "5" becomes 5 *
        // 1048576 = 5242880 bytes, and an unparsable one also falls back to zero.
        strLogSizeLimitInMB = (new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE));
        // Conversion for strLogSizeLimitInMB Value To bytes
        if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
        {
        	strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
        	try 
        	{
        		debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
    			debugLogSizeLimitInMB *= MB_TO_BYTES;
    			printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}
        	catch (Exception e) 
        	{
        		printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " +  strLogSizeLimitInMB + " ,exception :" + e.toString());
        		debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
			}
        }
        else
        {
        	debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
        }
        // This script is using in getCommandOutput method
		boolean isCreatedScript = createScript();
		logMessage=methodName+" called createScript method and it is : "+isCreatedScript;
		putInfoMessageToLogfile(logMessage);
		logMessage = "";
        
    }

    /** 
     * Main measure update method
     * Populates the measures with the message flow status from the mqsilist output
     *
     * @param measureHT Update the current measures in measureHT (<measureName,current_ArrayList_Value>)
     */
    public void computeMeasures(Hashtable measureHT)
    {
    	// False means every parsed key is reported through addNewMeasure; only main passes true.
    	boolean noMeasures = false; 
    	debugComputeMeasures(measureHT,noMeasures);
    }
    /**
     * This method is used for computeMeasures and the command line debug run
     * @param measureHT
     * @param noMeasures : this flag should be true when measures must not be added (debug run from main).
     * 					   this flag should be false for computeMeasures method.
     */
    public void debugComputeMeasures(Hashtable measureHT,boolean noMeasures)
    {
    	// Runs the command once, parses its lines, then walks the resulting table; the measureHT
    	// argument is not read in this method.
    	String methodName = methodNameTemplate("debugComputeMeasures");
    	ArrayList retVal = new ArrayList();
    	ArrayList returnValList	= new ArrayList();
    	Hashtable<String, ArrayList> integrationNodeStatusHT = new Hashtable<String, ArrayList> ();
    	ArrayList integrationNodeAL = getCommandOutput();
    	printOut(methodName+"integrationNodeAL"+integrationNodeAL);
    	
    	// A null or empty command result skips parsing and only logs, so no measures are added for
    	// this run.
    	if (!isArrayListNull(integrationNodeAL))
    	{
    		// A null result, returned for the node-level BIP codes, is caught by isHashtableNull
    		// and ends in the log branch below.
    		integrationNodeStatusHT = getIntegrationNodeStatus(integrationNodeAL);
    		if (! isHashtableNull(integrationNodeStatusHT))
    		{
    			Enumeration intstanceEnumeration = integrationNodeStatusHT.keys();
    			if (intstanceEnumeration != null && intstanceEnumeration.hasMoreElements())
    			{
    				while (intstanceEnumeration != null && intstanceEnumeration.hasMoreElements())
    				{
    					// Hashtable enumeration order is not defined, so measures are added in no
    					// fixed order.
    					String appName = (String) intstanceEnumeration.nextElement();
    					ArrayList measureValArray = (ArrayList) integrationNodeStatusHT.get(appName);
    					if(!noMeasures)
    					{
    						addNewMeasure(appName, measureValArray);
    					}
    					printOut(methodName + " info :" + appName + " : MeasureArrayList :" +  measureValArray);
    				}
    			}
    		}
    		else
    		{
    			printOut(methodName + " Measures for the Application MeasureHT is null or not available. ");
    		}
    	}
    	else
    	{
    		printOut(methodName + " Measures for the integrationNodeAL is null or not available.");
    	}
    }
    /**
     * Scans the lines in order, keeps those with a BIP token, and builds a table from
     * "server/flow" to a one-element list holding 100 or 0; it returns null as soon as a
     * node-level BIP line is seen, and returns the table built so far if the outer try fails.
     */
    public Hashtable getIntegrationNodeStatus(ArrayList metricsDataAL)
    {
    	String methodName = methodNameTemplate("getIntegrationNodeStatus");
    	String commandOutputLine 	=	"";
    	String integrationServerName 	=	"";
    	double status = 0.0;
    	ArrayList returnValList	= new ArrayList();
    	Hashtable measureDataHT 	= new Hashtable();
    	try
    	{
    		ArrayList measureValueAL = null;
    		if(!isArrayListNull(metricsDataAL))
    		{
    			printOut(methodName +"Iteration of metricsDataAL Starts");
    			for(int i=0; i< metricsDataAL.size(); i++)
    			{
    				// A fresh list for each line, so each key owns its own one-element value list;
    				// a repeated key keeps the value from its later line.
    				measureValueAL = new ArrayList();
    				commandOutputLine = ((String) metricsDataAL.get(i)).trim();
    				printOut(methodName+"CommandOutputLine  :"+i+":"+commandOutputLine);
    				// startsWithBIP accepts a line when any colon-separated token starts with BIP,
    				// but only lines that begin with one of the codes below add an entry.
    				if((!isStringNull(commandOutputLine)) && (startsWithBIP(commandOutputLine)))
    				{
    					printOut(methodName+"CommandOutputLine with BIP : "+i+" :"+commandOutputLine);
    					String outputLine = commandOutputLine;
    					try {
    						// These three codes stop the whole parse and return null, dropping any
    						// entries gathered from earlier lines.
    						if(outputLine.startsWith(BIP8013))
    						{
    							putInfoMessageToLogfile(methodName +"ERROR :Integration node " + nodeName+" does not exist, So returning NULL. " );
    							return null;
    						}
    						else if(outputLine.startsWith(BIP8019))
    						{
    							putInfoMessageToLogfile(methodName +"ERROR :Integration node " + nodeName+" stopped, So returning NULL.");
    							return null;
    						}
    						else if(outputLine.startsWith(BIP8255))
    						{
    							putInfoMessageToLogfile(methodName +"ERROR :Integration node " + nodeName+" is in standby mode, So returning NULL.");
    							return null;
    						}
    						else if(outputLine.startsWith(BIP1277) || outputLine.startsWith(BIP1288))
    						{
    							// For a line such as "BIP1288I: Message flow 'F1' on integration
    							// server 'S1' is running." the two helpers extract S1 and F1,
    							// giving the key "S1/F1".
    							integrationServerName = getIntegrationServerName(outputLine);
    							String messageFlowName = getMessageFlowName(outputLine);
    							String keyName = integrationServerName+"/"+messageFlowName;
    							printOut(methodName +"BIP1277 KeyName :"+keyName);//BIP1277: BIP1288:
    							// 100 is stored for BIP1277 and BIP1288 lines, and 0 for BIP1278
    							// and BIP1289 lines below.
    							measureValueAL.add(new Double(100));
    							measureDataHT.put(keyName, measureValueAL);
    						}
    						else if(outputLine.startsWith(BIP1278) || outputLine.startsWith(BIP1289))
    						{
    							integrationServerName = getIntegrationServerName(outputLine);
    							String messageFlowName = getMessageFlowName(outputLine);
    							String keyName = integrationServerName+"/"+messageFlowName;
    							printOut(methodName +"BIP1278 KeyName :"+keyName);// BIP1278: BIP1289:
    							measureValueAL.add(new Double(0));
    							measureDataHT.put(keyName, measureValueAL);
    						}
    					} catch (Exception e) {
    						printOut(methodName+"CommandOutputLine with error : "+i+" :"+commandOutputLine);
    						printOutStackTrace(methodName+"Error due to ,",e);
							// Stored under the node name rather than a server/flow key, so several
							// failing lines leave one entry holding the last value.
							measureValueAL.add(new Double(MINUS_FIVE));
    						measureDataHT.put(nodeName, measureValueAL);
    					} 

    				}
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		printOut (methodName +"Error due to :"+e);
    	}
    	printOut(methodName +"measureDataHT  :"+measureDataHT);
    	return measureDataHT;
    }

  
    /**
     * Cuts from three characters past the first "n '" up to the first "',"; when "'," is missing
     * the end index is -1, substring throws, and the method returns the empty string.
     */
    public String getApplicationName(String commandOutputLine)
    {
    	String methodName = methodNameTemplate("getApplicationName");
    	String integrationServerName = "";
    	try 
    	{
    		//application 'DemoExceptionFlow-o-1',
    		integrationServerName = commandOutputLine.substring(commandOutputLine.indexOf("n '")+3,commandOutputLine.indexOf("',"));
    		printOut(methodName+" applicationName :"+integrationServerName);
    	}
    	catch (Exception e) 
    	{
    		printOut(methodName+" Substring Error occured  :"+e);
		}
		return integrationServerName;
    }

    
    public String getIntegrationServerName(String commandOutputLine)
    {
    	String methodName = methodNameTemplate("getIntegrationServerName");
    	String integrationServerName = "";
    	try 
    	{
    		// Starts three characters past the first "r '", which skips the quote, and stops
    		// before the first "' is"; if that end marker is missing, substring throws and "" is
    		// returned.
    		integrationServerName = commandOutputLine.substring(commandOutputLine.indexOf("r '")+3,commandOutputLine.indexOf("' is"));
    		printOut(methodName+" integrationServer :"+integrationServerName);
    	}
    	catch (Exception e) 
    	{
    		printOut(methodName+" Substring Error occured  :"+e);
		}
		return integrationServerName;
    }
    /**
     * Uses the same approach with the markers "w '" and "' on"; any substring failure yields the
     * empty string, so the key can end up as "server/".
     */
    public String getMessageFlowName(String commandOutputLine)
    {
    	String methodName = methodNameTemplate("getMessageFlowName");
    	String messageFlowname = "";
    	try 
    	{
    		//messageflow 'SimleFlow2' on exe
    		messageFlowname = commandOutputLine.substring(commandOutputLine.indexOf("w '")+3,commandOutputLine.indexOf("' on"));
    		printOut(methodName+" messageFlowName :"+messageFlowname);
    	}
    	catch (Exception e) 
    	{
    		printOut(methodName+" Substring Error occured  :"+e);
		}
		return messageFlowname;
    }
    /**
     * Splits the line on ':' and checks every trimmed token, so "BIP1288I: text" passes on its
     * first token and a BIP token after a later colon also passes.
     */
    public boolean startsWithBIP(String commandOutputLine)
    {
     	String methodName = methodNameTemplate("startsWithBIP");
    	String outputLine = commandOutputLine;
    	try
    	{
    		StringTokenizer st = new StringTokenizer(outputLine,DELIMITER);
    		while (st.hasMoreTokens())
    		{
    			if(st.nextToken().trim().startsWith(BIP)) 
    			{ 
    				printOut(methodName+BIP+" is available at starting line : "+commandOutputLine);
    				return true;
    			};
    		} 
    	}
    	catch (Exception e)
    	{
    		printOut(methodName+"StringTokenizer has error due to ,"+e);
    		return false;
    	}
    	return false;
    }
    /**
     * Writes the wrapper script only when no file exists at iib_file_path, so an existing script
     * is kept unchanged even if mqsiprofile_location changes later; it returns false only when
     * writing the new content throws.
     */
    private boolean createScript()
    {
    	String methodName = methodNameTemplate("createScript");
    	try
    	{
    		File objMMscript = new File(iib_file_path);
    		PrintWriter out = null;
    		if (!objMMscript.exists())
    		{
    			try
    			{
    				objMMscript.createNewFile();
    				// FileWriter opens the empty file just created, and the script lines below
    				// fill it.
    				out = new PrintWriter(new FileWriter(iib_file_path));
    				if(isLinuxOS)
        			{
    					// The shell script sources mqsiprofile into the same shell, then runs
    					// mqsilist with the node name passed as $1 and the -r flag.
    					out.println("#!/bin/sh");
    					out.println(". "+mqsiprofile_location+"mqsiprofile");
    					out.println(mqsiprofile_location+"mqsilist $1 -r");
            			// Closed before chmod so the content is on disk when the permissions
            			// change.
            			out.close();
            			String command = "chmod 777 "+iib_file_path;
            			ArrayList fileStatus = egutil.getExecOutputLines(command);
            			if (fileStatus != null)
            			{
            				// The code reads element 1 of the exec result as the list of error
            				// lines; any entry there is logged as a permission error.
            				ArrayList errorBuffer = (ArrayList) fileStatus.get(1);
            				if(errorBuffer != null && errorBuffer.size() > 0)
            				{
            					putErrorMessageToLogfile(methodName + iib_file_path + " ,  Temp script File permission error and error message : " + errorBuffer);
            				}
            			}
        			}
    				if(isWindowsOS) 
            		{
    					// The batch script calls mqsiprofile.cmd with its output discarded, so
    					// only mqsilist output, with %1 as the node name, reaches the caller.
    					out.println("@call \""+mqsiprofile_location+"mqsiprofile.cmd\"   >NUL 2>NUL");
    					out.println("\""+mqsiprofile_location+"mqsilist\" %1 -r");
            			out.close();
            		}
    			}
    			catch (Exception exp)
    			{
    				logMessage=methodName+"Inner Error while create the script content for "+iib_file_path;
    				printOutStackTrace(logMessage ,exp);
    				return false;
    			} 
    			finally
    			{
    				try 
    				{
    					if(out!= null)
    					{
    						out.close();
    					}
			        } 
    				catch (Exception e) 
    				{
			        	
			        }
    			}
    			logMessage=methodName+"File created successfully and its  available  :"+iib_file_path;
    			printOut(logMessage);
    			return true;
    		}
    		else
    		{
    			// The existing file is reused as is, and the method falls through to return true.
    			logMessage=methodName+"File already available  :"+iib_file_path;
    			printOut(logMessage);
    		}
    	}
    	catch(Exception e)
    	{
    		logMessage = methodName+"Error while create the script content for "+iib_file_path;
    		printOutStackTrace(logMessage ,e);
    	} 
    	return true;
    }
    /**
     * The code reads element 0 of the exec result as output lines and element 1 as error lines; it
     * returns null when the result is null or has fewer than two elements, and error lines are
     * logged but do not change the result.
     */
    private ArrayList getExecCmd(String cmd)
    {
    	String methodName = methodNameTemplate("getExecCmd"); 
    	ArrayList commandOutput = new ArrayList();
    	commandOutput = egutil.getExecOutputLines(cmd, cmd_time_out, cmd, false);
    	if ((commandOutput == null) ||(commandOutput.size()<2))
    		return null;
    	ArrayList retVal = (ArrayList)commandOutput.get(0);
    	ArrayList ErrorVal = (ArrayList)commandOutput.get(1);
    	if ((ErrorVal != null) && (!ErrorVal.isEmpty()))
    	{
    		printOut(methodName+"Error String is "+ErrorVal);
    	}
    	if (retVal == null)
    		return null;
    	return retVal;
    }
    
    /*
     * This Method will return the output of mqsilist command.
     * integration_node_name : <IIB Node Name>
     * Sample Command output : 
     * BIP8096I: Integration node 'IBNODE'.
     * application 'DemoExceptionFlow-o-1', running state 'started'
     */
    public ArrayList getCommandOutput()
    {
    	String methodName = methodNameTemplate("getCommandOutput");
    	ArrayList returnValList =  new ArrayList();
    	String iibCMD		= "";
    	String error      = "";
    	// The node name goes after the script path, so it arrives as $1 or %1 inside the generated
    	// script.
    	String appliedCMD = iib_file_path+" "+nodeName;
    	printOut(methodName+"CMD Command to run :"+appliedCMD);
    	returnValList = getExecCmd(appliedCMD);
    	printOut(methodName+"CMD Output :"+returnValList);
    	for(int i=0 ; returnValList != null && i < returnValList.size() ; i++)
    	{
    		printOut(methodName+"Line "+i+" :"+returnValList.get(i));
    	}
    	return returnValList;
    }
    /**
     * Splits on spaces and tests each untrimmed token as a prefix, so "a BIP1288I b" with toFind
     * "BIP12" returns true.
     */
    public boolean checkStringIsPresent(String commandOutputLine , String toFind )
    {
     	String methodName = methodNameTemplate("checkStringIsPresent");
    	String outputLine = commandOutputLine;
    	try
    	{
    		StringTokenizer st = new StringTokenizer(outputLine,SPACE);
    		while (st.hasMoreTokens())
    		{
    			if(st.nextToken().startsWith(toFind)) 
    			{ 
    				printOut(methodName+toFind+"is available in "+commandOutputLine);
    				return true;
    			};
    		} 
    	}
    	catch (Exception e)
    	{
    		printOut(methodName+"StringTokenizer has error due to ,"+e);
    		return false;
    	}
    	return false;
    }
    /**
     * Like startsWithBIP, this tests every trimmed colon-separated token, here for the prefix
     * "Integration node".
     */
    public boolean startsWithIntegrationNode(String commandOutputLine)
    {
     	String methodName = methodNameTemplate("startsWithIntegrationNode");
    	String outputLine = commandOutputLine;
    	try
    	{
    		StringTokenizer st = new StringTokenizer(outputLine,DELIMITER);
    		while (st.hasMoreTokens())
    		{
    			if(st.nextToken().trim().startsWith("Integration node")) 
    			{ 
    				printOut(methodName+"Integration node"+"is available in line : "+commandOutputLine);
    				return true;
    			};
    		} 
    	}
    	catch (Exception e)
    	{
    		printOut(methodName+"StringTokenizer has error due to ,"+e);
    		return false;
    	}
    	return false;
    }
 
	/**
	 * Builds a list of size copies of defaultVal; a size of zero or less gives an empty list.
	 */
	public ArrayList setDefaultValue(int size,double defaultVal)
	{
		String methodName = methodNameTemplate("setDefaultValue");
		ArrayList rArray = new ArrayList();
		for (int i=0 ;i<size ;i++)
		{
			rArray.add(new Double(defaultVal));
		}
		return rArray;
	}
    /**
     * Treats null, blank, "null" and "none" (in any case) as missing; the constructor and
     * getIntegrationNodeStatus rely on this.
     */
    protected boolean isStringNull(String variable)
	{
		if (variable == null || variable.trim().length() == 0 || variable.equalsIgnoreCase(NULL) || variable.equalsIgnoreCase(NONE))
			return true;
		else
			return false;
	}
	protected boolean isArrayListNull(ArrayList variable)
	{
		if (variable == null || variable.isEmpty() || variable.size() == 0)
			return true;
		else
			return false;
	}
	protected boolean isHashtableNull(Hashtable variable)
	{
		if (variable == null || variable.isEmpty() || variable.size() == 0)
			return true;
		else
			return false;
	}
    /**
     * For example "getCommandOutput" becomes "[getCommandOutput] :", the prefix placed in front of
     * every log line.
     */
    protected String methodNameTemplate(String methodName)
    {
        return "["+methodName+"] :";
    }
    /*
     * Print messages at DEBUG level.
     * Use this print for all lines except error achieved via catch block.
     * Following api is overloaded. Use same api for implementation.
     */
	public void printOut(String message)
	{
		// The file write goes through the overload first, and the same line is then always printed
		// to standard output.
		printOut(message, true);
		System.out.println( " >> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : " + ">> "+ message );
	}
	// Print At DEBUG Level -> debugLogToFile()
	public void printOut(String message, boolean isDeepDebugSet)
	{
		// The boolean argument is not read here; writing depends only on whether the byte limit is
		// above zero.
		if (debugLogSizeLimitInMB > 0)
	        debugLogToFile(">> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : " + ">> "+ message, debugLogSizeLimitInMB);
	}
	// Print At ERROR Level -> logToErrorFile()
    public void putErrorMessageToLogfile(String message)
    {
    	// Each message goes to three places: standard output, the inherited logToErrorFile with an
    	// "ERROR :" tag, and the debug file when a limit is set.
    	System.out.println( " >> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : " + ">> "+ message );
    	logToErrorFile("ERROR :", reportingName + " : " + entity, message);
	    if (debugLogSizeLimitInMB > 0)
	        debugLogToFile(">> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : " + ">> "+ message, debugLogSizeLimitInMB);        
    }
	// Print At INFO Level -> logToErrorFile()
    public void putInfoMessageToLogfile(String message)
    {
    	System.out.println( " >> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : " + ">> "+ message );
    	logToErrorFile("INFO :", reportingName + " : " + entity, message);
	    if (debugLogSizeLimitInMB > 0)
	        debugLogToFile(">> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : " + ">> "+ message, debugLogSizeLimitInMB);        
    }
	// Print At WARNING Level -> logToErrorFile()
    public void putWarningMessageToLogfile(String message)
    {
    	System.out.println( " >> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : " + ">> "+ message );
    	logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	    if (debugLogSizeLimitInMB > 0)
	        debugLogToFile(">> [ " + MY_SDF.format(new java.util.Date(System.currentTimeMillis())) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : " + ">> "+ message, debugLogSizeLimitInMB);        
    }
    // Print the stack trace at ERROR level -> putErrorMessageToLogfile()
    public void printOutStackTrace(String errMsg, Exception e)
    {
        // The stack trace is printed into a StringWriter so it can travel as one message; if that
        // fails, only the exception's toString is appended.
        String returnMsg = "[StackTrace] :" + errMsg + " :";
        String stackTrace = null;
        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter out = new PrintWriter(sw);
            e.printStackTrace(out);
            stackTrace = sw.toString();
            returnMsg =  returnMsg + stackTrace;
            out.close();
        }
        catch (Exception ee)
        {
            returnMsg = returnMsg + e.toString();
        }
        putErrorMessageToLogfile(returnMsg);
    }

    // Appends the message to the debug log, rolling it over to ".1" once it reaches the size limit
    public static synchronized void debugLogToFile(String message, double logSizeLimit)
    {
        // Synchronized on the class, so concurrent callers take turns at the size check, the
        // rename and the append on the shared file.
        try
        {
            PrintWriter out = null;
            String logFilePath = DEBUG_LOG_ABSOLUTE_PATH;
            File logFile = new File(logFilePath);
            // With a 5 MB limit, a file of 5242880 bytes or more is renamed to ".1", replacing any
            // older backup, and the message starts a new file, so at most one backup is kept.
            if (logFile.exists() && logFile.length() >= logSizeLimit)
            {
                String backupFilePath = logFilePath + ".1";
                File backupFile = new File(backupFilePath);
                if (backupFile.exists())
                {
                    backupFile.delete();
                }
                EgInstallInfo.fileRename(logFilePath, backupFilePath);
            }
            try
            {
                out = new PrintWriter(new FileWriter(logFilePath, true));
            }
            catch (Exception e)
            {
                if (out != null)
                {
                    out.close();
                }
                return;
            }
            out.println(message);
            out.close();
        }
        catch (Exception e)
        {
            // The failure is reported by calling this method again with a message built from the
            // exception.
            debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), logSizeLimit);
        }
    }

	/*
	 * Main method used from command line for debug
	 */
	public static void main(String args[])
	{
	    // Finds the first "-password" argument and replaces the value after it with its decrypted
	    // form, cut off at the first "~EG~" marker when one is present.
	    for(int kk = 0; kk < args.length; kk++)
	    {
	        if(!args[kk].equalsIgnoreCase("-password"))
	            continue;
	        String decrypted = EgCrypt.decrypt(args[kk + 1]);
	        if(decrypted.indexOf("~EG~") != -1)
	            decrypted = decrypted.substring(0, decrypted.indexOf("~EG~"));
	        args[kk + 1] = decrypted;
	        break;
	    }

		// Runs the constructor, so a real debug run also creates the wrapper script if it is
		// missing.
		IIBMFlStatusTest o = new IIBMFlStatusTest(args);
		boolean noMeasures = true;
		// True keeps addNewMeasure from being called, so this run only prints the parsed table.
		o.debugComputeMeasures(new Hashtable(), noMeasures );
	}
}
