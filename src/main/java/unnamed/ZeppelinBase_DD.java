/*
 * Provides timestamped logging to the console and to a size-limited debug file under the install's
 * agent/logs directory. The constructor reads a size limit in megabytes from eg_tests.ini and
 * stores it as bytes. printOut and putErrorMessageToLogfile use that limit when calling
 * debugLogToFile. Before each append, debugLogToFile checks the file size and moves a full file to
 * a single ".1" backup. A limit of zero or less turns off file writes but keeps console output.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZeppelinBase_DD extends EgTest_DD 
{
    boolean uploadStatus = false;
    String className = this.getClass().getName();            

    protected static final String COMPONENT_NAME = "ZeppelinBaseRESTExecutor";
    protected static final String LOG_FILE_NAME = "ZeppelinBaseLog";
    /**
     * Resolves to the ini key "ZeppelinBaseRESTExecutorLogSizeLimitInMB".
     */
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = COMPONENT_NAME + "LogSizeLimitInMB";
    /**
     * Computed once when the class loads, from the install directory at that time.
     */
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()+"/agent/logs/" + LOG_FILE_NAME;
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS"; // to include milli seconds field: SSS
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * 1024*1024 = 1048576 bytes per megabyte.
     */
    protected static final double MB_TO_BYTES = 1024*1024;
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;
    /**
     * Despite its name, this holds bytes: the default is 10 * 1048576 = 10485760.
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
    String strLogSizeLimitInMB = null;

    public ZeppelinBase_DD(String testName)
    {
        super(testName);
        String printStr = "[ "+className+" ] : [Constructor] ";
        String ini = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";

        IniFile iniFile = new IniFile(ini, false);
        strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
        // A missing or empty ini value keeps the 10 MB default.
        if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0)
        {
            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try
            {
                // Example: "2.5" parses to 2.5 and becomes 2.5 * 1048576 = 2621440 bytes. "0" or a
                // negative value disables file logging in printOut.
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                debugLogSizeLimitInMB *= MB_TO_BYTES;
                printOut(printStr+"strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
            }
            catch(Exception ce)
            {
                // A non-numeric value such as "abc" fails before the assignment, so this message
                // is still written using the default limit.
                printOut(printStr+ "Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+ce.toString());
                debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
            }
        }
        else
        {
            debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
        }
        // Printed only after the limit is settled, so this line obeys the configured size.
        printOut(printStr+":calling constructor");

    }

    /**
     * Always echoes to the console. The timestamp is formatted separately for the file write, so
     * the two can differ by a few milliseconds.
     */
    public void printOut(String message)
    {
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] :  >> "+message);
        // ================== Log message to log file - start ====================
        if(debugLogSizeLimitInMB > 0)
        {
            debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] :  >> "+message, debugLogSizeLimitInMB);
        }
        // ================== Log message to log file - end ====================
    }

    /**
     * Like printOut, but also sends the message to logToErrorFile between the console and
     * debug-file writes.
     */
    public void putErrorMessageToLogfile(String message)
    {
        System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] :  >> "+message);
        // ================== Log message to error log - start ====================
        logToErrorFile("ERROR :","",message);
        // ================== Log message to error log - end ====================

        // ================== Log message to log file - start ====================
        if(debugLogSizeLimitInMB > 0)
        {
            debugLogToFile(" >> [ "+MY_SDF.format(new Date())+" ] :  >> "+message, debugLogSizeLimitInMB);
        }
        // ================== Log message to log file - end ====================
    }

    /**
     * Being static synchronized, calls from every instance are serialized on the class, so the
     * size check, rotation and append happen as one step. The limit is compared against the file
     * length in bytes.
     */
    public static synchronized void debugLogToFile(String message, double debugLogSizeLimitInMBLoc)
    {
        try
        {
            PrintWriter outf = null;
            String backupFileName;
            String DEBUG_LOG_LOCATION_LOC = DEBUG_LOG_LOCATION;

            File logFile = new File(DEBUG_LOG_LOCATION_LOC);
            if(logFile.exists())
            {
                // Reaching the limit exactly also rotates, e.g. with a 10485760-byte limit, a file
                // of 10485760 bytes is moved aside.
                if (logFile.length() >= debugLogSizeLimitInMBLoc)
                {
                    backupFileName = DEBUG_LOG_LOCATION_LOC + ".1";
                    File backupFile = new File(backupFileName);
                    if(backupFile.exists())
                    {
                        // Only one backup is kept; an older ".1" file is deleted before the
                        // rename.
                        backupFile.delete();
                    }
                    EgInstallInfo.fileRename(DEBUG_LOG_LOCATION_LOC, backupFileName);
                }
            }
            try
            {
                // FileWriter in append mode adds to an existing file or creates a new one.
                outf = new PrintWriter(new FileWriter(DEBUG_LOG_LOCATION_LOC,true));
            }
            catch(Exception e)
            {
                // If opening fails, the message is dropped and nothing is reported.
                if(outf != null)
                {
                    outf.close();
                }
                outf = null;
                return;
            }
            outf.println(message);
            outf.close();
        }
        catch(Exception e)
        {
            // Other failures are reported by writing the exception text through this same method
            // with the same limit.
            debugLogToFile("[debugLogToFile] : Exception is : "+e.toString(), debugLogSizeLimitInMBLoc);
        }
    }

}
