/*
 * Writes timestamped log messages to standard output and, when the size limit is positive, appends
 * them to a shared debug file under the install directory's agent/logs folder. The constructor
 * reads a megabyte limit from the AGENT_SETTINGS section of eg_tests.ini and stores it as bytes. A
 * missing, empty or unparsable entry gives 10 MB. Before each append, the static debugLogToFile
 * moves a file that has reached the limit to a single ".1" backup. putErrorMessageToLogfile also
 * hands the message to logToErrorFile.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SolrBase_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    /**
     * Taken from getClass, so a subclass instance gets the subclass's full name, which is used as
     * a prefix in log messages.
     */
    String className = this.getClass().getName();
    protected static final String COMPONENT_NAME     = "SolrBaseRESTExecutor";
    protected static final String LOG_FILE_NAME      = "SolrBaseLog";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE  = "SolrBaseRESTExecutorLogSizeLimitInMB";
    /**
     * Built once when the class loads, so every instance and subclass writes to the same file.
     */
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;

    protected static final String DEBUG    = "DEBUG    ";
    protected static final String ERROR    = "ERROR    ";
    protected static final String INFO     = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING  = "WARNING  ";

    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
        

    protected static final double MB_TO_BYTES = 1024 * 1024;

    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB  = 10;
    /**
     * Despite the name, this holds bytes: the default is 1024 * 1024 * 10 = 10,485,760.
     */
    protected double debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
    String strLogSizeLimitInMB = null;

    /**
     * Constructor
     **/
    public SolrBase_DD (String className)
    {
        super(className);

        String methodName = "[ " + this.className + " ] : [Constructor] ";

        IniFile      ibf = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);

        strLogSizeLimitInMB = ibf.getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
        
        if ((strLogSizeLimitInMB != null) && (strLogSizeLimitInMB.length() > 0))
        {
            // An entry of "2.5" becomes 2.5 * 1,048,576 = 2,621,440 bytes. An entry of "0" or a
            // negative number parses, and then printOut stops writing to the file.
            strLogSizeLimitInMB  = strLogSizeLimitInMB.trim();

            try
            {
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                
                debugLogSizeLimitInMB = MB_TO_BYTES * debugLogSizeLimitInMB;

                printOut(methodName + "strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
            }
            catch(Exception ex)
            {
                printOut(methodName + "Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+ex.toString());
                // A value such as "abc" ends up here and restores the 10 MB default.
                debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
            }
        }
        else
        {
            debugLogSizeLimitInMB = MB_TO_BYTES * DEBUG_LOG_FILE_SIZE_IN_MB;
        }
        
        printOut(methodName + ":calling constructor");
    
    }
    
    public void printOut (String strMessage)
    {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + strMessage) ;
        
        // A limit of zero or below leaves console output only.
        if (debugLogSizeLimitInMB > 0)
        {
            debugLogToFile (" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + strMessage, debugLogSizeLimitInMB);
        }
    }

    public void putErrorMessageToLogfile (String strMessage)
    {
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + strMessage) ;
        
        // Error messages reach logToErrorFile even when file debug logging is turned off.
        logToErrorFile ("ERROR :","", strMessage);
        
        if (debugLogSizeLimitInMB > 0)
        {
            debugLogToFile (" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + strMessage, debugLogSizeLimitInMB);
        }
    }
    
    /**
     * Static and synchronized, so calls from all instances take turns on the class lock and a
     * rollover cannot interleave with an append.
     */
    public static synchronized void  debugLogToFile(String strMessage, double logSizeLimitInBytes)
    {
        try
        {
            PrintWriter pw = null;

            String fileName2    = DEBUG_LOG_LOCATION;

            File file = new File(fileName2);
            // The size is checked before writing, so the file can pass the limit by one message.
            // With a 10,485,760-byte limit and a 10,485,800-byte file, the old ".1" is deleted and
            // the current file renamed, and the message starts a new file.
            if ((file.exists()) && (file.length() >= logSizeLimitInBytes))
            {
                String fileName3 = fileName2 + ".1";
                File file2 = new File(fileName3);
                if (file2.exists())
                {
                    file2.delete();
                }

                EgInstallInfo.fileRename(fileName2, fileName3);
            }

            try
            {
                // The FileWriter opens in append mode and creates the file when it is absent.
                pw = new PrintWriter(new FileWriter(fileName2, true));
            }
            catch(Exception e1)
            {
                if(pw != null)
                    pw.close();

                pw = null;
                // If the file cannot be opened, the message is dropped.
                return;
            }
            pw.println(strMessage);
            pw.close();
        }
        catch(Exception e)
        {
            // Any other failure is logged by calling this method again with the exception text.
            debugLogToFile("[debugLogToFile] : Exception is : "+e.toString(), logSizeLimitInBytes);
        }
    }

}
