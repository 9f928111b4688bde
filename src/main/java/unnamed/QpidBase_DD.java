package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base for detailed-diagnosis classes: log output goes to the console and to a size-capped debug
 * file under the agent logs directory.
 */
public class QpidBase_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	protected static final String COMPONENT_NAME = "QpidBaseRESTExecutor";
	protected static final String LOG_FILE_NAME = COMPONENT_NAME + "Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = COMPONENT_NAME + "LogSizeLimitInMB";
	/**
	 * All subclasses share this one file, named after COMPONENT_NAME rather than the concrete
	 * class.
	 */
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() +"/agent/logs/"+LOG_FILE_NAME;
	
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO =  "INFO     ";
	protected static final String CRITICAL =  "CRITICAL ";
	protected static final String WARNING =  "WARNING  ";
	
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * SimpleDateFormat is not thread-safe and this instance is static and shared by every caller
	 * of printOut.
	 */
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	/**
	 * Factor for megabytes to bytes, e.g. 10 MB gives 10 * 1048576 = 10485760 bytes.
	 */
	protected static final double MB_TO_BYTES = 1024d*1024d;
	
	// Size in MB. This value determines the maximum size to which the 
	// debug log file could grow. 
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;
	
	// MB_TO_BYTES is being multiplied by DEBUG_LOG_FILE_SIZE_IN_MB. 
	// To obtain value in bytes 
	protected double debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
	
	// debugLogSizeLimitInMB is determined either from the eg_tests.ini or through a default value
	String strLogSizeLimitInMB = null; 
	
	/**
	 * This constructor calls its super class constructor
	 * 
	 * @param testDirName
	 */
	public QpidBase_DD(String testDirName) {
		super(testDirName);
		String methodName = "[ " + className + " ] : [Constructor] ";
		
		// The limit is read from the AGENT_SETTINGS section of eg_tests.ini under the key
		// "QpidBaseRESTExecutorLogSizeLimitInMB".
		strLogSizeLimitInMB = 
				new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false)
					.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);

			// If this INI entry is present, read the numeric value from it 
			// and compute its value in bytes 
			if(null != strLogSizeLimitInMB && strLogSizeLimitInMB.length() > 0) {
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				try {
					// Despite the field name, after the next line this holds bytes: an entry of
					// "2" becomes 2097152.
					this.debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					this.debugLogSizeLimitInMB = MB_TO_BYTES * this.debugLogSizeLimitInMB;
					printOut(methodName + "strLogSizeLimitInMB value in bytes : " + this.debugLogSizeLimitInMB );
				} catch (Exception e) {	
					printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB   + " ,exception :" + e.toString());
					// If there is a number format exception OR 
					// if the value could not be obtained reset it to its default 
					// value
					this.debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
				}
			} else {
				// If this INI entry is not present, then set it 
				// to the value of constant DEBUG_LOG_FILE_SIZE_IN_MB
				// which is 10
				this.debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
			}		
		
		printOut(methodName + ":calling constructor");
	}

	/**
	 * This method prints the output description on the console
	 * and appends it to the debug log file
	 * 
	 * @param printString
	 */
	public void printOut(String printString) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + printString);
		// An INI value of 0 or a negative number turns file logging off; console output still
		// happens.
		if(this.debugLogSizeLimitInMB > 0){
			// If the INI entry is not present, it is still > 0  
			// because its default value would have been set to 10 MB 
			QpidBase_DD.debugLogToFile( 
					" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + printString, this.debugLogSizeLimitInMB);
		}
	}
	public void putErrorMessageToLogfile(String errorMessage) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + errorMessage);
		// Errors also go to the error file through logToErrorFile, besides console and debug file.
		logToErrorFile("ERROR :", "", errorMessage);
		if(this.debugLogSizeLimitInMB > 0){
			// If the INI entry is not present, it is still > 0  
			// because its default value would have been set to 10 MB 
			QpidBase_DD.debugLogToFile( 
					" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + errorMessage, this.debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Appends a line to the debug log file, rolling it over to a ".1"
	 * backup once it reaches the given size.
	 * 
	 * @param printString
	 */
	public static synchronized void debugLogToFile(String printString,double debugLogSizeLimitInBytes) {
		
		try {
			
			File debugLogFile = null;
			PrintWriter debugLog = null;
			String strDebugLogFilePath = DEBUG_LOG_LOCATION;
			File debugLogFileTemp = null;
			String strDebugLogFilePathTemp = null;
			
			debugLogFile = new File(strDebugLogFilePath);
			// Rollover happens before writing, so the file can exceed the limit by one line; only
			// one ".1" backup is kept and the older one is lost.
			if (debugLogFile.exists() && (debugLogFile.length() >= debugLogSizeLimitInBytes)) {
						
				// Create a temp file to backup the debug log file
				strDebugLogFilePathTemp = strDebugLogFilePath + ".1";
				// Get the temp file's reference
				debugLogFileTemp = new File (strDebugLogFilePathTemp);
				
				// Delete the temp file if it already exists so that
				// a new one can be created and used.
				if (debugLogFileTemp.exists()) {
					debugLogFileTemp.delete();
				}
				EgInstallInfo.fileRename(strDebugLogFilePath, strDebugLogFilePathTemp);
				
			}
			
			try {
				// Open a writer object for the debug log file
				debugLog = new PrintWriter(new FileWriter(strDebugLogFilePath, true));
			} catch (Exception e) {
				// If the writer object could not be opened, 
				// the message is dropped
				if (debugLog != null) {
					debugLog.close();
				}
				debugLog = null;
				return;
			}
			

			debugLog.println(printString);
			// Close the debug log file
			debugLog.close();
			
			
			
		} catch(Exception e) {
			// A failure here calls this method again with the error text; if the failure repeats
			// every time, the recursion does not end.
			QpidBase_DD.debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInBytes);
		}
	}
	
}
