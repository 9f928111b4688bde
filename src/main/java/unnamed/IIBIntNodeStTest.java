/*
 * Checks the state of a configured node. The constructor writes a shell or batch script that loads
 * mqsiprofile and runs mqsilist, unless the script already exists. Each output line has a
 * colon-separated token starting with BIP, and the line's message code becomes a pair of measure
 * values keyed by the node name it quotes. The constructor reads the parameters (profile
 * directory, timeout, node name) and the debug log size limit before it calls createScript.
 * computeMeasures runs the script through getExecCmd, parses the output with
 * getIntegrationNodeStatus(ArrayList) and reports each pair with addNewMeasure, or reports -5
 * values when nothing is parsed. Messages go to standard output, to the inherited log files and,
 * when a limit is set, to a rotating debug file whose writer is static and synchronized.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IIBIntNodeStTest extends GenericTest
{
	/**
	 * Static scratch buffer shared by every instance; most paths reset it to "" after printing.
	 */
	protected static String logMessage = "";
	/**
	 * Raw text of the ini entry read by the constructor, in megabytes before conversion.
	 */
	protected static String strLogSizeLimitInMB = null;
	protected long collectionTimeout = 120;
	protected static final String TEST_NAME = "IIBIntNodeStTest";
	
	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
	
	/**
	 * Key looked up in the AGENT_SETTINGS section of eg_tests.ini to size the debug file.
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
	
	/**
	 * Debug file path; rotation renames it to this path plus ".1".
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	
	
	protected static final String DEBUG = "DEBUG    ";
	
	protected static final String ERROR = "ERROR    ";
	
	protected static final String INFO = "INFO     ";
	
	protected static final String CRITICAL = "CRITICAL ";
	
	protected static final String WARNING = "WARNING  ";
	
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	/**
	 * Multiplier from megabytes to bytes, e.g. a limit of 2 gives 2 * 1048576 = 2097152 bytes.
	 */
	protected static final double MB_TO_BYTES = 1024 * 1024;
	
	protected static final double MB_TO_TB = 1024 * 1024;
	
	protected static final double BYTES_TO_GB = 1024 * 1024 * 1024;
	
	
	
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0;
	
	/**
	 * After the constructor this holds the limit in bytes; 0 turns off every write to the debug
	 * file.
	 */
	protected double debugLogSizeLimitInMB = 0;
	
	/**
	 * Value put in every measure slot when no status could be parsed.
	 */
	protected static final double MINUS_FIVE = -5.0;
	
	protected static final double ZERO = 0.0;
	
	protected static final String DELIMITER = ":";
	
	protected static final String HYPHEN = "-";
	
	protected static final String NULL = "null";
	
	protected static final String NONE = "none";
	
	protected static final String COLONS = ":";
	
	protected static final int ASCII_CODE_FOR_SPACE = 32;
	
	protected static final String SPACE = new String(new StringBuffer().append((char)ASCII_CODE_FOR_SPACE));
	
	protected static String fieldSep = new String("");
	
	protected static String sync0 = new String("x");
	
	/**
	 * Timeout handed to the command runner: 60 by default, the timeout_seconds or timeout
	 * parameter when given, and 120 when the given text is not an integer.
	 */
	protected int cmd_time_out = 60;
	
	/**
	 * After the constructor, a non-blank location ends with the platform separator, so
	 * createScript can append the command names directly.
	 */
	protected String mqsiprofile_location = "";
	
	/**
	 * Node whose status is reported; the value none, in any case, makes the parser report every
	 * node it finds.
	 */
	protected String nodeName = "";
	/**
	 * Both flags stay false when os.name matches neither test, and iib_file_path then stays empty.
	 */
	boolean isWindowsOS = false;
	
	boolean isLinuxOS = false;
	
	protected static final String IIB_FILE_NAME_WINDOWS = "iib_eg.bat";
	
	protected static final String IIB_FILE_NAME_LINUX = "iib_eg.sh";
	
	protected String iib_file_path = "";
	
	boolean deep_debug = false;
	
	EgUtilities egutil = EgUtilities.createInstance();
	
	/**
	 * Prefixes tested against the start of each trimmed line. BIP1377, BIP1326, BIP1054 and
	 * BIP1285 give (0, 0), and BIP1376 and BIP1284 give (100, 100). BIP1325 and BIP1340 give (100,
	 * -5), and BIP1375 and BIP1293 give (90, 100).
	 */
	private final String BIP = "BIP";
	private final String BIP1377 = "BIP1377";
	private final String BIP1326 = "BIP1326";
	private final String BIP1054 = "BIP1054";
	private final String BIP1376 = "BIP1376";
	private final String BIP1284 = "BIP1284";
	private final String BIP1325 = "BIP1325";
	private final String BIP1375 = "BIP1375";
	private final String BIP1285 = "BIP1285";
	private final String BIP1293 = "BIP1293";
	private final String BIP1340 = "BIP1340";
	
	public IIBIntNodeStTest(String[] cla)
	{
		super(cla);
		String mName = methodNameTemplate("Constructor");
		needAgentlessDD=true;
        isNewDynamicInfoTest=true;
        fixedTestPeriod=true;
		String osName = System.getProperty("os.name").toLowerCase();
		printOut(mName + " Operating System : " + osName);
		// The test on "win" selects the batch script, and "nix", "nux" or "aix" select the shell
		// script.
		if (osName.contains("win")) {
		  isWindowsOS = true;
		} else if (osName.contains("nix") || osName.contains("nux") || osName.contains("aix")) {
		  isLinuxOS = true;
		}
		
		if(isWindowsOS)
		{
			// The batch script lives under lib and the shell script under bin in the install
			// directory.
			iib_file_path = EgInstallInfo.getInstallDir()+"\\lib\\"+ IIB_FILE_NAME_WINDOWS;
		}
		else if(isLinuxOS)
		{
			iib_file_path = EgInstallInfo.getInstallDir()+"/bin/"+ IIB_FILE_NAME_LINUX;
		}
		printOut(mName + " iib_file_path : " + iib_file_path);
		
		mqsiprofile_location = getValueForParam("mqsiprofile_location");
		// A blank, "null" or "none" value is left as it is and only logged.
		if(mqsiprofile_location == null || mqsiprofile_location.trim().length() == 0 ||
		mqsiprofile_location.equalsIgnoreCase(NULL) || mqsiprofile_location.equalsIgnoreCase(NONE) )
		{
			logMessage = mName + "mqsiprofile location  is null or empty ";
			printOut(logMessage);
			logMessage = "";
		}
		else
		{
			logMessage = mName + "mqsiprofile location  before :" + mqsiprofile_location;
			printOut(logMessage);
			
			if(isWindowsOS)
			{
				// Separators are normalised for the platform and one is appended, e.g. on Linux
				// "/opt/x\bin" becomes "/opt/x/bin/".
				mqsiprofile_location = mqsiprofile_location.replace('/','\\');
				if(!mqsiprofile_location.endsWith("\\"))
				{
					mqsiprofile_location = mqsiprofile_location + "\\";
				}
			}
			else
			{
				mqsiprofile_location = mqsiprofile_location.replace('\\','/');
				if(!mqsiprofile_location.endsWith("/"))
				{
					mqsiprofile_location = mqsiprofile_location + "/";
				}
			}
			logMessage = mName + "mqsiprofile location  after append file separater  :" + mqsiprofile_location;
			printOut(logMessage);
		}
		
		String strTimeout = getValueForParam("timeout_seconds");
		// isStringNull also treats "null" and "none" as missing, so either of them falls back to
		// the timeout parameter.
		if(isStringNull(strTimeout))
		{
			strTimeout = getValueForParam("timeout");
		}
		// This check only tests for blank text, so a fallback value of "none" reaches parseInt,
		// fails and yields 120.
		if(strTimeout != null && strTimeout.trim().length() > 0)
		{
			logMessage = mName + "Timeout string value in constructor : " + strTimeout;
			printOut(logMessage);
			logMessage = "";
			try
			{
				this.cmd_time_out = Integer.parseInt(strTimeout);
				printOut(mName + "Timeout value in constructor(After parse) : " + strTimeout);
			}
			catch(NumberFormatException ne)
			{
				this.cmd_time_out = 120;
				logMessage = mName + "Timeout value parsing error ,so assigning default value : "+this.cmd_time_out;
				printOut(logMessage);
				logMessage = "";
			}
		}
		else
		{
			logMessage = mName + "Timeout value not provided by parameter ,so assigning default value : "+this.cmd_time_out;
			printOut(logMessage);
			logMessage = "";
		}
		
		nodeName = getValueForParam("node_name");
		// A missing or placeholder node name is only logged; the field keeps whatever
		// getValueForParam returned.
		if(isStringNull(nodeName))
		{
			logMessage = mName + "Node Name is null : " + nodeName;
			printOut(logMessage);
			logMessage = "";
		}
		else
		{
			logMessage = mName + "Node Name : " + nodeName;
			printOut(logMessage);
			logMessage = "";
		}
		
		logMessage = mName + "Node Name  after check : " + nodeName;
		printOut(logMessage);
		// The size limit is read after the parameter messages above, so those messages never reach
		// the debug file, because the limit is still 0.
		strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
		if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
        {
            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try
            {
                // Megabytes become bytes, e.g. "5" gives 5242880. A blank or unparsable entry
                // leaves 0, which disables the debug file.
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
                printOut(mName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
            }
            catch(Exception e)
            {
                printOut(mName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + e.toString());
                debugLogSizeLimitInMB = 0;
            }
        }
		else
		{
			debugLogSizeLimitInMB = 0;
		}
		
		// Must run last, because it needs the OS flags, the script path and the normalised profile
		// location set above.
		boolean result = createScript();
		logMessage = mName + " called createScript method and it is : " + result;
		putInfoMessageToLogfile(logMessage);
		logMessage = "";
	}
	
	@Override
	public void computeMeasures(Hashtable measureHT)
	{
		// Reports for real; only main passes true to suppress reporting.
		debugComputeMeasures(measureHT,false);// Always false
	}
	
	/**
	 * passUnitTest set to true skips every addNewMeasure call, so a run only logs what it would
	 * report.
	 */
	public void debugComputeMeasures(Hashtable measureHT, boolean passUnitTest)
	{
		String mName = methodNameTemplate("debugComputeMeasures");
		ArrayList integrationNodeStatusList = new ArrayList();
		Hashtable measureDataHT = new Hashtable();
		// A null or empty result, e.g. the script produced no output, leads to the default -5
		// values.
		integrationNodeStatusList = getIntegrationNodeStatus();
		printOut(mName+"integrationNodeAL"+integrationNodeStatusList);
		if(!isArrayListNull(integrationNodeStatusList))
		{
			// Output lines that carry no recognised message code leave this table empty, which
			// also leads to the defaults.
			measureDataHT = getIntegrationNodeStatus(integrationNodeStatusList);
			if(!isHashtableNull(measureDataHT))
			{
				// Each key is a node name and each value a two-element list. Hashtable enumeration
				// order is not defined, so nodes may be reported in any order.
				Enumeration info = measureDataHT.keys();
				if(info!=null)
				{
					while (info != null && info.hasMoreElements())
					{
						String infoName = (String) info.nextElement();
						ArrayList measureAL = (ArrayList) measureDataHT.get(infoName);
						if(!passUnitTest)
						{
							addNewMeasure(infoName,measureAL);
						}
						printOut(mName + " info :" + infoName + " : MeasureArrayList :"+measureAL);
					}
				}	
			}
			else
			{
				printOut(mName + " Measures for the integrationNodeMeasureHT is null or not available,Assigning default value ");
				// measureCount is inherited; the default list holds that many -5.0 entries.
				ArrayList defaultAL =  setDefaultValue(measureCount,MINUS_FIVE);
				if(!passUnitTest)
				{
					addNewMeasure(defaultAL);
				}
				printOut(mName + "Default MeasureArrayList :"+defaultAL);
			}
		}
		else
		{
			printOut(mName + " Measures for the integrationNodeAL is null or not available,Assigning default value ");
			ArrayList defaultAL =  setDefaultValue(measureCount,MINUS_FIVE);
			if(!passUnitTest)
			{
				addNewMeasure(defaultAL);
			}
			printOut(mName + "Default MeasureArrayList :"+defaultAL);
		}
		
	}
	
	// Maps the BIP message code of each command output line to the status measures of the node named in it
	public Hashtable getIntegrationNodeStatus(ArrayList metricsDataAL) 
	{
		String mName = methodNameTemplate("getIntegrationNodeStatus");
		String logLine = "";
		double v1 = 0.0 ,v2 = 0;
		Hashtable measureDataHT = new Hashtable();
		try
		{
			if(!isArrayListNull(metricsDataAL))
			{
				printOut(mName + "Iteration of metricsDataAL Starts");
				// A new inner list per line keeps the table's entries from sharing one list.
				for(int indx = 0; indx < metricsDataAL.size() ; indx++)
				{
					ArrayList measureInnerAL = new ArrayList();
					logLine = (String) metricsDataAL.get(indx);
					String trimmedLine = logLine.trim();
					printOut(mName + "CommandOutputLine  :" + indx +  ":" + trimmedLine );
					
					// startsWithBIP accepts BIP in any colon-separated token. The checks below
					// test only the start of the whole line, so a line whose code appears later in
					// it adds nothing.
					if (!isStringNull(trimmedLine)  && startsWithBIP(trimmedLine))
					{
						logLine = trimmedLine;
						try
						{
							if(logLine.startsWith(BIP1377) || logLine.startsWith(BIP1326) || logLine.startsWith(BIP1054))
							{
								// The node name lies between the first single quote and the quote
								// followed by " is", e.g. "BIP1376I: text 'N1' is text" yields N1.
								int x = logLine.indexOf("'");
								int y = logLine.indexOf("' is");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1377/BIP1326/BIP1054 KeyName :" + parseNodeName);
								// Names are compared ignoring case, but the key keeps the case
								// from the output. A later line for the same node replaces the
								// earlier pair.
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = ZERO;
									v2 = ZERO;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = ZERO;
									v2 = ZERO;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
							}
							else if(logLine.startsWith(BIP1376))
							{
								int x = logLine.indexOf("'");
								int y = logLine.indexOf("' is");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1376 KeyName :" + parseNodeName);
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = 100.0;
									v2 = 100.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = 100.0;
									v2 = 100.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
							}
							else if(logLine.startsWith(BIP1284))
							{
								int x = logLine.indexOf("'");
								// The closing quote is found by a different trailing word per
								// code: "' wi" here, "' with" for BIP1325 and "' on" for BIP1285.
								int y = logLine.indexOf("' wi");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1284 KeyName :" + parseNodeName);
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = 100.0;
									v2 = 100.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = 100.0;
									v2 = 100.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
							}
							else if(logLine.startsWith(BIP1325))
							{
								int x = logLine.indexOf("'");
								int y = logLine.indexOf("' with");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1325 KeyName :" + parseNodeName);
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = 100.0;
									v2 = -5.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = 100.0;
									v2 = -5.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
							}
							else if(logLine.startsWith(BIP1340))
							{
								int x = logLine.indexOf("'");
								int y = logLine.indexOf("' is");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1340 KeyName :" + parseNodeName);
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = 100.0;
									v2 = -5.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = 100.0;
									v2 = -5.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
							}
							else if(logLine.startsWith(BIP1375) || logLine.startsWith(BIP1293))
							{
								int x = logLine.indexOf("'");
								int y = logLine.indexOf("' is");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1375/BIP1293 KeyName :" + parseNodeName);
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = 90.0;
									v2 = 100.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = 90.0;
									v2 = 100.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								
							}
							else if(logLine.startsWith(BIP1285))
							{
								int x = logLine.indexOf("'");
								int y = logLine.indexOf("' on");
								String parseNodeName = logLine.substring(x+1,y);
								printOut(mName + "BIP1285 KeyName :" + parseNodeName);
								if(parseNodeName.equalsIgnoreCase(nodeName))
								{
									v1 = 0.0;
									v2 = 0.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
								else if(nodeName.equalsIgnoreCase(NONE))
								{
									v1 = 0.0;
									v2 = 0.0;
									measureInnerAL.add(new Double(v1));
									measureInnerAL.add(new Double(v2));
									measureDataHT.put(parseNodeName,measureInnerAL);
								}
							}
						}
						catch(Exception ex)
						{
							// A line without the expected quotes makes indexOf return -1 and
							// substring throw. The pair (-1, -1) is then stored under the
							// configured node name, replacing any earlier pair for it.
							printOut(mName + "CommandOutputLine with error : " + indx +  " :" + logLine );
							printOutStackTrace(mName + "Error due to ,",ex);
							v1 = -1.0;
							v2 = -1.0;
							measureInnerAL.add(new Double(v1));
							measureInnerAL.add(new Double(v2));
							measureDataHT.put(nodeName,measureInnerAL);
						}
					}
				}		
			}
		}
		catch(Exception e)
		{
			// Any other failure returns the pairs collected so far.
			printOut(mName + "Error due to :" + e);
		}
		printOut(mName + "measureDataHT  :" + measureDataHT);
		return measureDataHT;
	}	

	/**
	 * Returns true when any colon-separated, trimmed token begins with BIP, not only the first
	 * one, e.g. "x: BIP1" gives true. Returns false for a line with no such token.
	 */
	public boolean startsWithBIP(String logLine)
	{
		String mName = methodNameTemplate("startsWithBIP");
		boolean flag = false;
		String entry = logLine;
		String strToCheck = "BIP";
		try
		{
			StringTokenizer st = new StringTokenizer(entry,":");
			while(st.hasMoreTokens())
			{
				String nextToken = st.nextToken().trim();
				if(nextToken.startsWith(strToCheck))
				{
					flag = true;
					printOut( mName + strToCheck + " is available at starting line : " +  logLine );
					break;
				}
			}
		}
		catch(Exception e)
		{
			printOut(mName + "StringTokenizer has error due to ," + e);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Writes the script only when the file is missing, so an existing script is reused even after
	 * the profile location changes. Returns false only when writing the content fails; other
	 * errors are logged and still return true.
	 */
	private boolean createScript()
	{
		String mName = methodNameTemplate("createScript");
		try
		{
			File file = new File(iib_file_path);
			if(!file.exists())
			{
				PrintWriter pw = null;
				try {
					file.createNewFile();
					pw = new PrintWriter(new FileWriter(iib_file_path));
					if(isLinuxOS)
					{
						pw.println("#!/bin/sh");
						// The Linux script sources the profile into the same shell and then runs
						// mqsilist. Both paths are single-quoted, so spaces in the location
						// survive.
						pw.println(". "+shellQuote(mqsiprofile_location+"mqsiprofile"));
						pw.println(shellQuote(mqsiprofile_location+"mqsilist") );
						// The writer is closed before chmod, so the content is on disk before the
						// file is made executable.
						pw.close();
						
						// Mode 755 lets getExecCmd run the script directly by its path. Element 1
						// of the runner's result holds the error lines.
						String cmd = "chmod" + " " + "755"+ " " + iib_file_path;
						ArrayList errorResults = new ArrayList();
						ArrayList execOutput = new ArrayList();
						execOutput = egutil.getExecOutputLines(cmd);
						if(execOutput!=null)
						{
							errorResults = (ArrayList)execOutput.get(1);
							if(errorResults!=null && errorResults.size() > 0)
							{
								putErrorMessageToLogfile(mName + iib_file_path + " ,  Temp script File permission error and error message : " + errorResults);
							}
						}
					}
					if(isWindowsOS)
					{
						// Double quotes are stripped from the location because the batch lines
						// wrap each path in their own quotes. The profile call sends its output to
						// NUL, so only the mqsilist output comes back.
						String winLocation = mqsiprofile_location.replace("\"", "");
						pw.println("@call \""+winLocation+"mqsiprofile.cmd\"   >NUL 2>NUL");
						pw.println("\""+winLocation+"mqsilist\"");
						pw.close();
					}
				} catch (Exception e) {
					logMessage = mName + "Inner Error while create the script content for " + iib_file_path ;
					printOutStackTrace(logMessage,e);
					return false;
				} finally {
					try{pw.close();}catch(Exception ee){}
				}
				
				logMessage = mName + "File created successfully and its  available  :" + iib_file_path; 
				printOut(logMessage);
			}
			else
			{
				logMessage = mName + "File already available  :" + iib_file_path;
				printOut(logMessage);
			}	
		}catch(Exception e)
		{
			logMessage = mName + "Error while create the script content for " + iib_file_path ;
			printOutStackTrace(logMessage,e);
		}
		return true;
	}
	
	/**
	 * Wraps the value in single quotes and replaces each embedded quote with '\'' so the shell
	 * rejoins it, e.g. a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String value)
	{
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Returns element 0 (standard output lines) of the runner's result. Element 1 (error lines) is
	 * only logged. Returns null when the result is missing, has fewer than two elements, or has no
	 * output list.
	 */
	private ArrayList getExecCmd(String command)
	{
		String mName = methodNameTemplate("getExecCmd");
		ArrayList errorResults = new ArrayList();
		ArrayList commandResults = new ArrayList();
		ArrayList execOutput = new ArrayList();
		
		execOutput = egutil.getExecOutputLines(command, cmd_time_out, command, false);
		if(execOutput!=null && execOutput.size()>= 2)
		{
			commandResults = (ArrayList)execOutput.get(0);
			errorResults = (ArrayList)execOutput.get(1);
			if(errorResults!=null && !errorResults.isEmpty())
			{
				printOut(mName + "Error String is " + errorResults);
			}
			if(commandResults!=null)
			{
				return commandResults;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	public ArrayList getIntegrationNodeStatus( ) 
	{
		String mName = methodNameTemplate("getIntegrationNodeStatus");
		String logLine = "";
		ArrayList memAL = new ArrayList();
		// The script path itself is the command, so the script must already exist and, on Linux,
		// be executable.
		String cmdname = this.iib_file_path ;
		printOut(mName + "CMD Command to run :" + cmdname);
		memAL = getExecCmd(cmdname);
		printOut(mName + "CMD Output :" + memAL);
		for(int indx = 0; memAL != null && indx < memAL.size() ; indx++)
		{
			logLine = (String) memAL.get(indx);
			printOut(mName + "Line " + indx + " :" + logLine);
		}
		// May return null; debugComputeMeasures treats null and empty alike.
		return memAL;
	}
	
	/**
	 * Splits on spaces and returns true when any token begins with strToCheck, e.g. ("a BIPx",
	 * "BIP") gives true.
	 */
	public boolean checkStringIsPresent(String logLine,String strToCheck)
	{
		String mName = methodNameTemplate("checkStringIsPresent");
		boolean flag = false;
		String entry = logLine;
		try
		{
			StringTokenizer st = new StringTokenizer(entry," ");
			while(st.hasMoreTokens())
			{
				String nextToken = st.nextToken();
				if(nextToken.startsWith(strToCheck))
				{
					flag = true;
					
					printOut( mName + strToCheck + "is available in " +  logLine );
					break;
				}
			}
		}
		catch(Exception e)
		{
			printOut(mName + "StringTokenizer has error due to ," + e);
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Same colon-token test as startsWithBIP, looking for "Integration node".
	 */
	public boolean startsWithIntegrationNode(String logLine)
	{
		String mName = methodNameTemplate("startsWithIntegrationNode");
		boolean flag = false;
		String entry = logLine;
		String strToCheck = "Integration node";
		try
		{
			StringTokenizer st = new StringTokenizer(entry,":");
			while(st.hasMoreTokens())
			{
				String nextToken = st.nextToken().trim();
				if(nextToken.startsWith(strToCheck))
				{
					flag = true;
					printOut( mName + strToCheck + "is available in line : " +  logLine );
					break;
				}
			}
		}
		catch(Exception e)
		{
			printOut(mName + "StringTokenizer has error due to ," + e);
			flag = false;
		}
		return flag;
	}
	
	public ArrayList setDefaultValue(int noOfDefaultEntriesRequired,double currentVal)
	{
		String mName = methodNameTemplate("setDefaultValue");
		ArrayList defaultAL = new ArrayList();
		// A count of zero or less yields an empty list.
		for(int i=0;i<noOfDefaultEntriesRequired;i++)
		{
			defaultAL.add(new Double(currentVal));
		}
		return defaultAL;
	}
	
	protected boolean isStringNull(String object)
	{
		// Treats "null" and "none", in any case, as absent, in addition to null and
		// whitespace-only text.
		if(object == null || object.trim().length() == 0 || object.equalsIgnoreCase(NULL) || object.equalsIgnoreCase(NONE) )
		{
			return true;
		}
		return false;
	}
	
	protected boolean isArrayListNull(ArrayList arrayList)
	{
		if(arrayList == null || arrayList.isEmpty() || arrayList.size() == 0)
		{
			return true;
		}
		return false;
	}
	
	protected boolean isHashtableNull(Hashtable measureHT)
	{
		if(measureHT == null || measureHT.isEmpty() || measureHT.size() == 0)
		{
			return true;
		}
		return false;
	}
	
	protected String methodNameTemplate(String methodName)
	{
		// E.g. "createScript" gives "[createScript] :", the prefix used on every message.
		String methodNameTemplate = "[" + methodName + "] :";
		return methodNameTemplate;
	}
	
	public void printOut(String pMessage)
	{
		// Writes to the debug file first, when a limit is set, then to standard output.
		printOut(pMessage,true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ DEBUG +" ] : >> " + pMessage);
	}
	
	public void printOut(String pMessage, boolean logToFile)
	{
		// Writes only to the debug file, and only when the byte limit is positive.
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ DEBUG +" ] : >> " + pMessage, debugLogSizeLimitInMB);
	}
	
	
	public void putErrorMessageToLogfile(String mess)
	{
		// Error, info and warning messages go to three places: standard output, the inherited
		// logToErrorFile and, with a positive limit, the debug file.
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ ERROR +" ] : >> " + mess);
		logToErrorFile("ERROR :", reportingName + " : " + entity, mess);
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ ERROR +" ] : >> " + mess, debugLogSizeLimitInMB);
	}
	
	
	public void putInfoMessageToLogfile(String mess)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ INFO +" ] : >> " + mess);
		logToErrorFile("INFO :", reportingName + " : " + entity, mess);
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ INFO +" ] : >> " + mess, debugLogSizeLimitInMB);
	}
	
	
	public void putWarningMessageToLogfile(String mess)
	{
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ WARNING +" ] : >> " + mess);
		logToErrorFile("WARNING :", reportingName + " : " + entity, mess);
		if(debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ "+ WARNING +" ] : >> " + mess, debugLogSizeLimitInMB);
	}
	
	public void printOutStackTrace(String message,Exception e){
		String prefix = "[StackTrace] :"+message+" :";
		String stackTrace = null;
		StringWriter writer = null;
		try
		{
			writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			// Renders the full trace into text. If that fails, only the exception's toString is
			// logged.
			e.printStackTrace(printWriter);
			stackTrace = writer.toString();
			printWriter.close();
		}
		catch (Exception ex)
		{
			stackTrace = e.toString();
		}
		putErrorMessageToLogfile(prefix+stackTrace);
	}
	
	/**
	 * Static and synchronized, so writes from all instances to the one file are serialised. When
	 * the file has reached the limit, the old ".1" copy is deleted and the current file is renamed
	 * to it, so at most two files exist. For example, with a 1048576-byte limit, a file of that
	 * size is rotated before the next append.
	 */
	public static synchronized void debugLogToFile(String logMessage, double logSizeLimitInBytes)
	{
		try
        {
			PrintWriter pw = null;
            String debugLogAbsolutePath = DEBUG_LOG_ABSOLUTE_PATH;
            File fileObj = new File(debugLogAbsolutePath);
            if(fileObj.exists() && fileObj.length() >= logSizeLimitInBytes)
            {
                String backupPath = debugLogAbsolutePath + ".1";
                File backupFileObj = new File(backupPath);
                if (backupFileObj.exists())
                {
                    backupFileObj.delete();
                }
                EgInstallInfo.fileRename(debugLogAbsolutePath, backupPath);
            }
            try
            {
                // Opens in append mode. If opening fails, the message is dropped and the method
                // returns.
                pw = new PrintWriter(new FileWriter(debugLogAbsolutePath, true));
            }
            catch (Exception e)
            {
                try
                {
					if(pw != null)
					{
						pw.close();
					}
					pw = null;
				}
				catch (Exception ex){}
                return;
            }
            pw.println(logMessage);
            pw.close();
        }
        catch (Exception e)
        {
            // Other failures are written back through this same method as a message.
            debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), logSizeLimitInBytes);
        }
	}
	
	
	public static void main(String[] args)
    {
        // The value after -password is decrypted with EgCrypt. Any text from the "~EG~" marker on
        // is cut off, and the result replaces the argument in place.
        for(int a = 0 ; a < args.length ; a++)
        {
            if(args[a].equalsIgnoreCase("-password"))
            {
                String getPassword = args[a+1];
                String decryptedPass = EgCrypt.decrypt(getPassword);
                if(decryptedPass.indexOf("~EG~") != -1)
                {
                    decryptedPass = decryptedPass.substring(0,decryptedPass.indexOf("~EG~"));
                }
                args[a+1] = decryptedPass;
                break;
            }
        }
		IIBIntNodeStTest test = new IIBIntNodeStTest(args);
        // Constructing the test also creates the script if it is missing. The run then only logs,
        // because passUnitTest is true.
        test.debugComputeMeasures(new Hashtable(), true);
    }
}
