/*
 * Base class for detailed-diagnosis tests. It echoes messages to standard output and, when a size
 * limit is configured, also appends them to a rolling debug log in the agent logs folder. The
 * constructor reads the limit in megabytes from eg_tests.ini under AGENT_SETTINGS and converts it
 * to bytes. A missing, empty or unparsable value leaves 0, which turns file logging off.
 * debugLogToFile is static and synchronized so that all instances share one file; when the file
 * reaches the limit it is renamed with a .1 suffix, replacing any older copy, and a new file
 * starts.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AwsConBase_DD extends EgTest_DD {


	boolean uploadStatus = false;
	String className = this.getClass().getName();
	
	 /* Log Macro Definitions */
	protected static final String COMPONENT_NAME = "AWSConBase";
	protected static final String LOG_FILE_NAME = COMPONENT_NAME + "Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = COMPONENT_NAME+"LogSizeLimitInMB";
	
	protected static final String DEBUG_LOG_LOCATION = 
		(EgInstallInfo.getInstallDir() + "/" + "agent" + "/logs/" + LOG_FILE_NAME);

	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	/**
	 * 1048576 bytes per megabyte.
	 */
	protected static final double MB_TO_BYTES = 1024 * 1024;
	
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0.0;
	/**
	 * Holds bytes, not megabytes, once the constructor has run; 0 disables file logging.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
	String strLogSizeLimitInMB = null;
	
	public AwsConBase_DD(String name) {
		super(name);
		
		String TAG = "[ " + className + " ] : [Constructor] ";
		
		//Getting the log file size limit from ini file
		
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/" + "agent" + "/config" + "/" + "eg_tests.ini", false);
		strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);

		if(strLogSizeLimitInMB == null || strLogSizeLimitInMB.length() <= 0)
		{
			debugLogSizeLimitInMB = 0.0;
		}
		else
		{
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try
			{
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				// For example, an ini value of 2.5 becomes 2621440.0 bytes.
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				
				printOut(TAG + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			}
			catch(Exception e)
			{
				printOut(TAG + "Conversion error for strLogSizeLimitInMB value to bytes : "
							 + strLogSizeLimitInMB + " ,exception :" + e.toString());
				debugLogSizeLimitInMB = 0.0;
			}
		}
		
		printOut(TAG + ":calling constructor");
	}
	
	public void printOut(String msgStr)
	{
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) + " ] : " + " >> "+msgStr);
		
		if(debugLogSizeLimitInMB > 0.0)
		{
			AwsConBase_DD.debugLogToFile(" >> [ "+ MY_SDF.format(new Date()) + " ] : " + " >> "+msgStr, debugLogSizeLimitInMB);
		}
	}
	
	
	public void putErrorMessageToLogfile(String errorMsg)
	{
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) + " ] : " + " >> "+errorMsg);
		
		// Error messages also go to the test's error log, besides the console and the debug file.
		logToErrorFile("ERROR :", "", errorMsg);
		
		if(debugLogSizeLimitInMB > 0.0)
		{
			AwsConBase_DD.debugLogToFile(" >> [ "+ MY_SDF.format(new Date()) + " ] : " + " >> "+errorMsg, debugLogSizeLimitInMB);
		}
	}
	
	public static synchronized void debugLogToFile(String logMsg, double logSizeLimitInMB)
	{
		try
		{
			PrintWriter myPW = null;

			String logLoc = DEBUG_LOG_LOCATION;
			File logFileObj = new File(logLoc);

			{
				// Compares the file length in bytes with the limit, so rotation happens before the
				// write that would add to a full file.
				if (logFileObj.exists()
					 && logFileObj.length() >= logSizeLimitInMB)
				{
					String logOldLoc = logLoc + ".1";
					
					File logOldFileObj = new File(logOldLoc);

					if (logOldFileObj.exists())
					{
						logOldFileObj.delete();
						logOldFileObj = null;
					}

					// Only one older generation is kept: the previous .1 file is deleted before
					// the rename.
					EgInstallInfo.fileRename(logLoc, logOldLoc);
				}
			}

			boolean appendMode = true;

			try
			{
				myPW = new PrintWriter(new FileWriter(logLoc, appendMode));
			}
			catch (Exception ee)
			{

				if (myPW != null)
					myPW.close();

				return;
			}

			myPW.println(logMsg);
			myPW.close();
			myPW = null;
		}
		catch (Exception e)
		{
			// Failures are reported by logging a message through this same method.
			debugLogToFile("[debugLogToFile] : Exception is : "+e.toString(), logSizeLimitInMB);
		}
	}
}
