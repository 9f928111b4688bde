/*
 * Reports whether each integration server under one integration node is running. It does this by
 * generating a small shell or batch script around mqsiprofile and mqsilist, running it with the
 * node name, and reading the BIP-coded output lines. The constructor detects the OS, normalises
 * the profile directory, timeout and node name, reads a debug log size from an ini file, and
 * writes the script if it does not exist. computeMeasures then goes through debugComputeMeasures,
 * getCommandOutput, getExecCmd and getIntegrationNodeStatus, and reports one status per server.
 * Every log helper feeds stdout, the error file and, when a size limit is set, one rolling debug
 * file that all instances share through the static synchronized debugLogToFile.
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

public class IIBIntgSvrStTest extends GenericTest
{
	/**
	 * Static, so every instance shares it; it is only a scratch buffer for building log text and
	 * is often reset to "" after use.
	 */
	protected static String logMessage = "";
	/**
	 * Raw ini value, overwritten by each constructor that runs.
	 */
	protected static String strLogSizeLimitInMB = null;
	protected long collectionTimeout = 120;
	protected static final String TEST_NAME = "IIBIntgSvrStTest";
	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
	/**
	 * Rolling debug log under the agent logs directory; debugLogToFile moves it to the same path
	 * plus ".1" when it reaches the size limit.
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
	 * Multiplier from megabytes to bytes, so a limit of 5 MB becomes 5242880 bytes.
	 */
	protected static final double MB_TO_BYTES = (1024.0 * 1024.0);
	protected static final double MB_TO_TB = (1024.0 * 1024.0);
	protected static final double BYTES_TO_GB = (1024.0 * 1024.0 * 1024.0);
	/**
	 * Fallback limit; printOut and the put*MessageToLogfile methods write to the debug file only
	 * when the limit is above 0.0.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0.0; // Default to 0.0 disables debug
	/**
	 * Despite the name, the constructor stores the limit here already converted to bytes.
	 */
	protected double debugLogSizeLimitInMB = 0.0; // Default to 0.0 disables debug
	/**
	 * Status value stored when processing a BIP line throws.
	 */
	protected static final double MINUS_FIVE = -5.0;
	protected static final double ZERO = 0.0;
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
	 * Seconds passed to the command runner; stays 60 when no timeout parameter is given, and
	 * becomes 120 when one is given but cannot be parsed.
	 */
	protected int cmd_time_out = 60;
	/**
	 * After the constructor runs, this holds either a directory ending in the OS separator or "";
	 * with "" the script calls mqsiprofile and mqsilist without a directory.
	 */
	protected String mqsiprofile_location = "";
	protected String nodeName = "";
	/**
	 * Both flags stay false on any other OS, which leaves iib_file_path as "".
	 */
	boolean isWindowsOS = false;
	boolean isLinuxOS = false;
	protected static final String IIB_FILE_NAME_WINDOWS = "iib_status_eg.bat";
	protected static final String IIB_FILE_NAME_LINUX = "iib_status_eg.sh";
	protected String iib_file_path = "";
	boolean deep_debug = false;

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Prefix that startsWithBIP looks for in each colon-separated token.
	 */
	private final String BIP = "BIP";
	private final String BIP8019 = "BIP8019"; // Integration node xxx stopped.
	private final String BIP8013 = "BIP8013"; // Integration node xxx does not exist.
	private final String BIP8255 = "BIP8255"; // The integration node is configured as a standby node, and is currently in standby mode.
	private final String BIP1286 = "BIP1286"; // Integration server xxx is running.
	private final String BIP1287 = "BIP1287"; //  Integration server xxx is not running.

	public IIBIntgSvrStTest(String[] args) {
		super(args);
		String methodName = methodNameTemplate("Constructor");

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// "win" matches Windows names, while "nix", "nux" and "aix" cover Unix, Linux and AIX
		// names.
		String osName = System.getProperty("os.name").toLowerCase();
		printOut(methodName + " Operating System : " + osName);

		if(osName.contains("win"))
		{
			isWindowsOS = true;
		}else if(osName.contains("nix") || osName.contains("nux") || osName.contains("aix"))
		{
			isLinuxOS = true;
		}

		if(isWindowsOS)
		{
			// The Windows script lives in the install lib directory and the Unix script in the
			// install bin directory.
			iib_file_path = EgInstallInfo.getInstallDir() + "\\" + "lib" + "\\" + IIB_FILE_NAME_WINDOWS;
		}
		else if(isLinuxOS)
		{
			iib_file_path = EgInstallInfo.getInstallDir() + "/" + "bin" + "/" + IIB_FILE_NAME_LINUX;
		}
		printOut(methodName + " iib_file_path : " + iib_file_path);

		// here we are getting the mqsiprofile file location path which we passed in the parameter file for each instance.
		mqsiprofile_location = getValueForParam("mqsiprofile_location");

		// Same rejection rules as isStringNull: null, blank, "null" and "none" count as not
		// supplied.
		if(mqsiprofile_location != null && mqsiprofile_location.trim().length() != 0 && !mqsiprofile_location.equalsIgnoreCase("null") && !mqsiprofile_location.equalsIgnoreCase("none"))
		{
			logMessage = methodName + "mqsiprofile location  before :" + mqsiprofile_location;
			printOut(logMessage);

			if(isWindowsOS)
			{
				// If linux path means "/" , If windows path means "\"
				mqsiprofile_location = mqsiprofile_location.replace('/', '\\'); // For Windows
				// A trailing separator is needed because createScript appends the file names
				// directly, so "C:/IBM/bin" becomes "C:\IBM\bin\".
				if(!(mqsiprofile_location.endsWith("\\")))
					mqsiprofile_location = mqsiprofile_location + "\\";
			}else
			{
				mqsiprofile_location = mqsiprofile_location.replace('\\', '/'); // For Linux
				if(!(mqsiprofile_location.endsWith("/")))
					mqsiprofile_location = mqsiprofile_location + "/";
			}

			logMessage = methodName + "mqsiprofile location  after append file separater  :" + mqsiprofile_location;
			printOut(logMessage);
		}
		else
		{
			logMessage = methodName + "mqsiprofile location  is null or empty ";
			printOut(logMessage);
			logMessage = "";
		}

		// here we are getting the timeout value from the parameter file, which we are going set for time out for command execution.
		// actually the process will wait upto given time out in seconds.
		String timeout = getValueForParam("timeout_seconds");
		// "timeout_seconds" is preferred, and "timeout" is read only when the first is absent or
		// counts as null.
		if(isStringNull(timeout))
		{
			timeout = getValueForParam("timeout");
		}

		if(timeout != null && timeout.trim().length() > 0)
		{
			logMessage = methodName + "Timeout string value in constructor : " + timeout;
			printOut(logMessage);
			logMessage = "";
			try{
				// For example "90" gives 90 seconds, while "90s" throws NumberFormatException and
				// falls back to 120.
				cmd_time_out = Integer.parseInt(timeout);
				printOut(methodName + "Timeout value in constructor(After parse) : " + timeout);
			}catch(NumberFormatException e)
			{
				cmd_time_out = 120; // default timeout value
				logMessage = methodName + "Timeout value parsing error ,so assigning default value : " + cmd_time_out;
				printOut(logMessage);
				logMessage = "";
			}
		}else
		{
			logMessage = methodName + "Timeout value not provided by parameter ,so assigning default value : " + cmd_time_out;
			printOut(logMessage);
			logMessage = "";

		}

		// This is the Integration Node name which we passed from frontend
		nodeName = getValueForParam("node_name");
		// The node name is only logged here; an empty name still reaches the script as its first
		// argument.
		if(nodeName != null && nodeName.trim().length() > 0)
		{
			logMessage = methodName + "Node Name : " + nodeName;
			printOut(logMessage);
			logMessage = "";
		}else
		{
			logMessage = methodName + "Node Name is null : " + nodeName;
			printOut(logMessage);
			logMessage = "";
		}

		//---------------
		// Debug Logging
		//---------------
		strLogSizeLimitInMB = new IniFile( EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE );
		if ((strLogSizeLimitInMB!=null)&& (strLogSizeLimitInMB.length() > 0))
		{
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try
			{
				// A value of "2" becomes 2097152 bytes, while a non-numeric value drops to 0.0,
				// which turns debug file logging off.
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = debugLogSizeLimitInMB *	MB_TO_BYTES;
				printOut(methodName + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}
			catch(Exception e)
			{
				printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB +" ,exception :" +e.toString());
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
			}
		}
		else
		{
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
		}
		//---------------

		boolean fileCreatedOrNot = createScript();
		logMessage = methodName + " called createScript method and it is : " + fileCreatedOrNot;
		putInfoMessageToLogfile(logMessage);
		logMessage = "";
	}
	/**
	 * RawDataHT is not read; every call runs the status script live and reports its results.
	 */
	@Override
	public void computeMeasures(Hashtable RawDataHT) {


		// If dryRun is 'true', then don't execute "addNewMeasure", just process the measures
		debugComputeMeasures(RawDataHT, false);
	}

	/**
	 * With dryRun true, measures are only logged and not reported; main uses this mode.
	 */
	public void debugComputeMeasures(Hashtable RawDataHT, boolean dryRun) {

		String methodName = methodNameTemplate("debugComputeMeasures");
		ArrayList integrationNodeAL = new ArrayList();

		Hashtable debugMeasuresHT = new Hashtable();

		// Here I am collection command output ArrayList which have both header and values part,
		// header will be like "Integration node 'testnode1' on host 'xxxxx':". Values starts with BIP like "BIP1286".
		integrationNodeAL = getCommandOutput();
		printOut(methodName + "integrationNodeAL" + integrationNodeAL);

		if(!(isArrayListNull(integrationNodeAL)))
		{

			// Comes back null when a node-level message was seen; isHashtableNull treats null and
			// empty the same way, so nothing is reported in that case.
			debugMeasuresHT = getIntegrationNodeStatus(integrationNodeAL);
			if(!(isHashtableNull(debugMeasuresHT)))
			{
				Enumeration enmHT = debugMeasuresHT.keys();

				if(enmHT != null && enmHT.hasMoreElements())
				{
					while (enmHT != null && enmHT.hasMoreElements())
					{
						String KeyName = (String) enmHT.nextElement();
						ArrayList MeasureArrayList = (ArrayList) debugMeasuresHT.get(KeyName);
						if (!dryRun)
						{
							// The key is the integration server name and the value is a
							// one-element list holding 100.0, 0.0 or -5.0.
							addNewMeasure(KeyName, MeasureArrayList);
						}

					printOut(methodName +" info :"+KeyName+" : MeasureArrayList :" + MeasureArrayList);
					}
				}
			}else
			{
				printOut(methodName + " Measures for the Integration server MeasureHT is null or not available. ");
				return ;
			}
		}else
		{
			printOut(methodName + " Measures for the integrationNodeAL is null or not available.");
			return ;
		}
		return ;
	}

	/**
	 * Maps each integration server to a one-element status list. A name that appears twice keeps
	 * the status from its later line. For example, a line such as "BIP1287I: Integration server
	 * 'S1' on integration node 'N1' ..." yields S1 mapped to [0.0].
	 */
	public Hashtable getIntegrationNodeStatus(ArrayList arrLinesNew) {

		String methodName = methodNameTemplate("getIntegrationNodeStatus");
		String strLine = "";
		String Line = "";
		double metricValue = 0.0;
		ArrayList values = new ArrayList();

		// <KeyName <MeasuresArrayList >>
		Hashtable measureDataHT = new Hashtable();
		// The outer catch keeps whatever entries were collected before the failure and returns
		// them.
		try
		{
			if( !(isArrayListNull(arrLinesNew)) )
			{
				printOut(methodName + "Iteration of metricsDataAL Starts");
				for (int i=0; i<arrLinesNew.size(); i++)
				{
					ArrayList MeasuresArrayList =new ArrayList();
					strLine = (String)arrLinesNew.get(i);
					strLine = strLine.trim();
					printOut(methodName + "CommandOutputLine  :" + i + ":" + strLine);

					if(!(isStringNull(strLine)))
					{
						// True when any colon-separated token starts with "BIP", not only the
						// first token.
						if(startsWithBIP(strLine))
						{
							printOut(methodName + "CommandOutputLine with BIP : " + i + " :" + strLine);
							Line = strLine;
							try
							{
								// Node level messages abort the collection; server level messages give one status measure per integration server.
								if(Line.startsWith(BIP8013))
								{
									putInfoMessageToLogfile(methodName + "ERROR :Integration node " + nodeName + " does not exist, So returning NULL. ");
									return null;
								}
								else if(Line.startsWith(BIP8019))
								{
									putInfoMessageToLogfile(methodName + "ERROR :Integration node " + nodeName + " stopped, So returning NULL.");
									return null;
								}
								else if(Line.startsWith(BIP8255))
								{
									putInfoMessageToLogfile(methodName + "ERROR :Integration node " + nodeName + " is in standby mode, So returning NULL.");
									return null;
								}
								else if(Line.startsWith(BIP1286))
								{
									// Text from the first apostrophe up to "' on" becomes the key.
									String keyName = getIntegrationServerName(Line);
									printOut(methodName + "BIP1286 KeyName :" +keyName);
									MeasuresArrayList.add(new Double(100.0));
									// putting values into the Hashtable against "keyName" as a key and ArrayList which has metric values as values for key name.
									measureDataHT.put(keyName, MeasuresArrayList);
								}
								else if(Line.startsWith(BIP1287))
								{
									String keyName = getIntegrationServerName(Line);
									printOut(methodName + "BIP1287 KeyName :" +keyName);
									MeasuresArrayList.add(new Double(0.0));
									measureDataHT.put(keyName, MeasuresArrayList);
								}

							}catch(Exception e)
							{
								printOut(methodName + "CommandOutputLine with error : " + i + " :" + strLine);
								printOutStackTrace(methodName + "Error due to ," , e);
								// The failing line's status is filed under the node name, not a
								// server name.
								MeasuresArrayList.add(new Double(MINUS_FIVE));
								measureDataHT.put(nodeName, MeasuresArrayList);
							}
					} // startsWithBIP() method
				} // isStringNull()
			} // iteration measureDataAL loop
		} // ArrayList isnull condition
		}catch(Exception e){
			printOut(methodName + "Error due to :" +e);
		}

		printOut(methodName + "measureDataHT  :" +measureDataHT);
		return measureDataHT;
	}
	public String getIntegrationServerName(String strLine)
	{
		String methodName = methodNameTemplate("getIntegrationServerName");
		String integrationServer = "";
		try
		{
			// The name sits between the first apostrophe and "' on"; when "' on" is missing,
			// indexOf returns -1, substring throws, and the catch leaves "" as the key.
			integrationServer = strLine.substring(strLine.indexOf("'") + 1, strLine.indexOf("' on"));
			printOut(methodName + " integrationServer :" + integrationServer);

		}catch (Exception e)
		{
			printOut(methodName + " Substring Error occured  :" + e);
		}
		return integrationServer;
	}
	public String getIntegrationNodeName(String strLine)
	{
		String methodName = methodNameTemplate("getIntegrationNodeName");
		String integrationNode = "";
		try
		{
			// The name starts three characters after "e '" and ends at "' is", so "Integration
			// node 'N1' is running" yields "N1"; when either marker is missing, the catch leaves
			// "".
			integrationNode = strLine.substring(strLine.indexOf("e '") + 3, strLine.indexOf("' is"));
			printOut(methodName + " integrationNode :" + integrationNode);

		}catch (Exception e)
		{
			printOut(methodName + " Substring Error occured  :" + e);
		}
		return integrationNode;
	}

	public boolean startsWithBIP(String strLine) {
		String methodName = methodNameTemplate("startsWithBIP");

		StringTokenizer st = null;
		String stringArray =  strLine;
		String token = "";
		try{
			// StringTokenizer treats each ":" as a separator and skips empty tokens, and every
			// token is trimmed before the prefix test.
			st = new StringTokenizer(stringArray, COLONS);
			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				token = token.trim();
				if(token.startsWith(BIP))
				{
					printOut(methodName + BIP + " is available at starting line : " + strLine);
					return true;
				}else
				{
					continue;
				}
			}
		}catch(Exception e)
		{
			printOut(methodName + "StringTokenizer has error due to ," + e);
		}

		return false;
	}
	/**
	 * Writes the wrapper only when it does not exist yet. The Unix form sources mqsiprofile, then
	 * runs "mqsilist <node> -r" and is made executable. The Windows form calls mqsiprofile.cmd
	 * with its output silenced, then runs "mqsilist %1 -r".
	 */
	private boolean createScript()
	{
		String methodName = methodNameTemplate("createScript");

		try
		{
			File file = new File(iib_file_path);
			PrintWriter out = null;
			if (!file.exists())
			{
				try
				{
					file.createNewFile();

					out = new PrintWriter(new FileWriter(iib_file_path));
					if(isLinuxOS)
					{
						out.println("#!/bin/sh");
						out.println(". " + mqsiprofile_location + "mqsiprofile");
						out.println(mqsiprofile_location + "mqsilist $1 -r");
						// The writer is closed before chmod so the content is written before
						// permissions change.
						out.close();

						String cmd = "chmod 777 " + iib_file_path;
						ArrayList arrlist = egutil.getExecOutputLines(cmd);
						if(arrlist!=null)
						{
							// Index 1 of the runner result is read as the error lines; any error
							// lines are logged but do not stop the method.
							ArrayList errLines = (ArrayList)arrlist.get(1);
							if(errLines!=null && errLines.size() > 0){
								putErrorMessageToLogfile(methodName + iib_file_path + " ,  Temp script File permission error and error message : " +errLines );
							}
						}
					}
					if(isWindowsOS)
					{
						out.println("@call "+'"'+mqsiprofile_location+"mqsiprofile.cmd"+'"'+"   >NUL 2>NUL");
						out.println('"'+mqsiprofile_location+"mqsilist"+'"'+" %1 -r");
						out.close();
					}
				}
				catch(Exception e)
				{
					logMessage = methodName + "Inner Error while create the script content for " + iib_file_path;
					printOutStackTrace(logMessage, e);
					// Only a failure while writing the content returns false; an error caught by
					// the outer handler still ends at return true.
					return false;
				}
				finally
				{
					// Makes sure the writer is released on the exception path; closing it again
					// after an earlier close has no effect on PrintWriter.
					try { if(out != null){ out.close(); } } catch(Exception e) {}
					out = null;
				}

				logMessage = methodName + "File created successfully and its  available  :" + iib_file_path;
				printOut(logMessage);

			}else
			{
				logMessage = methodName + "File already available  :" + iib_file_path;
				printOut(logMessage);
			}

		}catch(Exception e)
		{
			logMessage = methodName + "Error while create the script content for " + iib_file_path;
			printOutStackTrace(logMessage, e);
		}
		return true;
	}

	/**
	 * The runner result is read as [stdout lines, stderr lines]. Stderr is only logged, and null
	 * comes back when the result is missing, shorter than two entries, or has no stdout list.
	 */
	private ArrayList getExecCmd(String cmd) {
		String methodName = methodNameTemplate("getExecCmd");
		boolean logErrCmd = false;
		ArrayList fullCmd = new  ArrayList();

		ArrayList fullCmdLineAL = egutil.getExecOutputLines(cmd, cmd_time_out, cmd, logErrCmd);
		if( (fullCmdLineAL!=null) && (fullCmdLineAL.size() >= 2) )
		{
			fullCmd = (ArrayList)fullCmdLineAL.get(0);
			ArrayList errAL = (ArrayList)fullCmdLineAL.get(1);
			if( (errAL!=null) && (errAL.isEmpty() == false) )
			{
				printOut(methodName +"Error String is " + errAL);
			}
			if(fullCmd == null)
				return null;
		}
		else
			return null;
		return fullCmd;
	}

	public ArrayList getCommandOutput() {

		String methodName = methodNameTemplate("getCommandOutput");

		String strLine = "";
		String strNew = "";
		ArrayList allexecLines = new ArrayList();

		printOut(methodName + "CMD Command to run :" + iib_file_path + " " + nodeName);

		// The command is the script path, a space and the node name, which the script receives as
		// $1 or %1.
		allexecLines = getExecCmd(iib_file_path + " " + nodeName);

		printOut(methodName + "CMD Output :" + allexecLines);

		for(int i=0;allexecLines != null && i < allexecLines.size();i++)
		{
			printOut(methodName + "Line " + i + " :" + allexecLines.get(i));
		}


    	return allexecLines;
    }
	/**
	 * Splits on spaces only, with no trimming, and tests each token as a prefix, so "node 'N1' is"
	 * checked for "'N1" returns true.
	 */
	public boolean checkStringIsPresent(String strLine, String strToCheck) {

		String methodName = methodNameTemplate("checkStringIsPresent");

		StringTokenizer st = null;
		String stringArray =  strLine;
		String token = "";
		try{
			st = new StringTokenizer(stringArray, SPACE);
			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				if(token.startsWith(strToCheck))
				{
					printOut(methodName + strToCheck + "is available in " + strLine);
					return true;
				}else
				{
					continue;
				}
			}
		}catch(Exception e)
		{
			printOut(methodName + "StringTokenizer has error due to ," + e);
		}

		return false;
	}

	/**
	 * Like startsWithBIP, but looks for a colon-separated token beginning with "Integration node".
	 */
	public boolean startsWithIntegrationNode(String strLine) {
		String methodName = methodNameTemplate("startsWithIntegrationNode");

		StringTokenizer st = null;
		String stringArray =  strLine;
		String token = "";
		try{
			st = new StringTokenizer(stringArray, COLONS);
			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				token = token.trim();
				if(token.startsWith("Integration node"))
				{
					printOut(methodName + "Integration node" + "is available in line : " + strLine);
					return true;
				}else
				{
					continue;
				}
			}
		}catch(Exception e)
		{
			printOut(methodName + "StringTokenizer has error due to ," + e);
		}

		return false;
	}

	/**
	 * Returns size copies of defVal, so size 3 with -5.0 gives [-5.0, -5.0, -5.0]; zero or a
	 * negative size gives an empty list.
	 */
	public ArrayList setDefaultValue(int size, double defVal) {
		String methodName = methodNameTemplate("setDefaultValue");

		ArrayList defaultAL = new ArrayList();

		for(int i=0;i < size;i++)
		{
			defaultAL.add(new Double(defVal));
		}
    	return defaultAL;
	}

	/**
	 * The "null" and "none" checks run on the untrimmed value, so " none " is not matched and
	 * returns false, while "NONE" returns true.
	 */
	protected boolean isStringNull(String strVal) {
		if(strVal != null && strVal.trim().length() != 0 && !strVal.equalsIgnoreCase("null") && !strVal.equalsIgnoreCase("none"))
    	{
			return false;
    	}else
    	{
    		return true;
    	}
	}

	protected boolean isArrayListNull(ArrayList list) {

		if(list != null && !list.isEmpty() && !(list.size() == 0))
		{
			return false;
		}else
		{
			return true;
		}
	}

	protected boolean isHashtableNull(Hashtable ht) {

		if(ht != null && !ht.isEmpty() && !(ht.size() == 0))
		{
			return false;
		}else
		{
			return true;
		}
	}

	/**
	 * Builds the prefix for log lines, for example "[createScript] :".
	 */
	protected String methodNameTemplate(String param)
	{
		return "[" + param + "] :";

	}

	/**
	 * Always echoes to stdout, then lets the two-argument form decide whether to append to the
	 * debug file.
	 */
	public void printOut(String str) {

		printOut(str, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + str);

	}

	/**
	 * Writes only when the byte limit is positive, adding a timestamp, the reporting name, the
	 * entity and the DEBUG tag.
	 */
	public void printOut(String str, boolean useEgdPrefix) {

		if (debugLogSizeLimitInMB>0.0){
				str = ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + str;
				debugLogToFile( str, debugLogSizeLimitInMB );
		}

	}

	/**
	 * Error text goes to stdout, to the inherited error file through logToErrorFile, and to the
	 * debug file when a limit is set.
	 */
	public void putErrorMessageToLogfile(String errMsg) {

		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + errMsg);
		logToErrorFile("ERROR :", reportingName + " : " + entity, errMsg);
		if (debugLogSizeLimitInMB>0.0){
			errMsg = ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + errMsg;
			debugLogToFile( errMsg, debugLogSizeLimitInMB );
		}

	}
	public void putInfoMessageToLogfile(String infoMsg) {

		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + infoMsg);
		logToErrorFile("INFO :",reportingName + " : "+entity,infoMsg);
		if (debugLogSizeLimitInMB>0.0){
			infoMsg = ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + infoMsg;
			debugLogToFile( infoMsg, debugLogSizeLimitInMB );
		}

	}
	public void putWarningMessageToLogfile(String warningMsg) {

		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + warningMsg);
		logToErrorFile("WARNING :",reportingName + " : "+entity,warningMsg);
		if (debugLogSizeLimitInMB>0.0){
			warningMsg = ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + warningMsg;
			debugLogToFile( warningMsg, debugLogSizeLimitInMB );
		}

	}

	/**
	 * Renders the full stack trace into a string and sends it through the error logger; if
	 * rendering fails, only the exception's toString is used.
	 */
	public void printOutStackTrace(String errMsg, Exception ex){

		{
			String str = "[StackTrace] :" + errMsg + " :";

			PrintWriter pw = null;
			String stack_trace = null;

			try
			{
				StringWriter sw = new StringWriter();
				pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				stack_trace =sw.toString();
				pw.close();

			} catch (Exception e) {
				stack_trace = ex.toString();
			}

			str = str + stack_trace;
			putErrorMessageToLogfile( str );
		}

	}


	/**
	 * Synchronised on the class, so writes from all instances in the JVM do not interleave. When
	 * the file reaches the limit, any old ".1" copy is deleted and the current file is renamed to
	 * ".1", which keeps at most two files. For example, with a 1 MB limit, a file of 1048576 bytes
	 * is rolled before the next line is written.
	 */
	public static synchronized void debugLogToFile(String infoMsg, double debugLogSizeLimitInBytes)
	{
		try
		{
			PrintWriter pw = null;
			String strLogFileNameNFullPath = DEBUG_LOG_ABSOLUTE_PATH;

			File debbugFile = new File(strLogFileNameNFullPath);
			if ( debbugFile.exists() && (debbugFile.length() >= debugLogSizeLimitInBytes) ){
				String backupLogFileNameNFullPath = strLogFileNameNFullPath + ".1";
				File fBackupLogFile = new File(backupLogFileNameNFullPath);
				if ( fBackupLogFile.exists() ) fBackupLogFile.delete();
				EgInstallInfo.fileRename(strLogFileNameNFullPath, backupLogFileNameNFullPath);

				fBackupLogFile = null;
			}

			try
			{
				// Opens in append mode; if the file cannot be opened, the message is dropped
				// without notice.
				pw = new PrintWriter(new FileWriter(strLogFileNameNFullPath, true));
			}
			catch(Exception e ){
				if ( pw != null ) pw.close();
				pw = null ;
				return;
			}
			pw.println(infoMsg);
			pw.close();

		}catch(Exception e)
		{
			// Failures are recorded by calling this same method with the exception text.
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInBytes);
		}
	}

	/**
	 * Stand-alone entry: decrypts the value that follows "-password", builds the test, and runs
	 * one collection in dry-run mode.
	 */
	public static void main( String args[] )
	{
		for(int i = 0; i < args.length; i++)
		{
			if( args[i].equalsIgnoreCase("-password") )
			{
				String encryptedString = args[i+1] ;
				String value = EgCrypt.decrypt(encryptedString);
				if(value.indexOf("~EG~") != -1)
				{
					// Drop anything appended after the "~EG~" marker in the decrypted password.
					value = value.substring(0, value.indexOf("~EG~"));
				}
				// Replaces the encrypted argument in place, so the constructor receives the
				// decrypted value.
				args[i+1] = value;
				break;
			}
		}
		IIBIntgSvrStTest iib = new IIBIntgSvrStTest(args);
		// The empty table is fine here because the raw data argument is never read, and dry-run
		// mode only logs the measures.
		iib.debugComputeMeasures(new Hashtable(), true);
	}

}
