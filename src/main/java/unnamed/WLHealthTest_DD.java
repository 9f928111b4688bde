package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Hands the lines gathered by a WLHealthTest for one health state to the upload, and writes its
 * own diagnostics to the console and, when a size limit is configured, to a rotating debug log
 * file.
 */
public class WLHealthTest_DD extends EgTest_DD {
    
    /**
     * Holds only the result of the most recent upload; each health method overwrites it.
     */
    boolean uploadStatus = false;
    String className = this.getClass().getName();
    WLHealthTest obj = null;
    
    protected static final String TEST_NAME = "WLHealthTest";
    protected static final String LOG_FILE_NAME = TEST_NAME+"Log";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME+"LogSizeLimitInMB";
    /**
     * All instances share this one path, which is why the writer below is static and synchronized.
     */
    protected static final String DEBUG_LOG_LOCATION =  
           EgInstallInfo.getInstallDir() + "/agent/logs/"+LOG_FILE_NAME;
    protected static final String DEBUG    = "DEBUG    ";
    protected static final String ERROR    = "ERROR    ";
    protected static final String INFO     = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING  = "WARNING  ";
    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * 1024 * 1024, so a configured "5" becomes 5242880 bytes.
     */
    protected static final double MB_TO_BYTES = 1048576D;
    /**
     * Zero turns file logging off, because printOut and putErrorMessageToLogfile write to the file
     * only when the limit is above zero.
     */
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0D;
    /**
     * Once the constructor finishes, this holds a byte count, not megabytes, and debugLogToFile
     * compares it with the file length.
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
    String strLogSizeLimitInMB = null;
    
    /**
    * Constructor WLHealthTest_DD
    *
    * Reads the debug log size limit (in MB) from eg_tests.ini and keeps it in bytes.
    */
    public WLHealthTest_DD(String fileName) {
        super(fileName);
        
        String METHOD_NAME = "[ "+ className +" ] : [Constructor] ";
        
        // The limit is read once here, so changing the ini entry only takes effect for instances
        // created afterwards.
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
        strLogSizeLimitInMB = iniFile.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
        
        // A missing or empty entry leaves file logging off.
        if ( strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 ) {
            strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
            try {
                // Input that is not a number, such as "abc", falls to the catch and turns file
                // logging off. A negative number parses, but the limit then stays below zero and
                // nothing is written to the file either.
                debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
                // This runs after the limit is set, so this line can already go to the file.
                printOut(METHOD_NAME + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
            } catch ( Exception ex ) {
                printOut(METHOD_NAME + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" + ex.toString() );
                debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
            }
        }  else {
            debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
        }
        printOut(METHOD_NAME +":calling constructor" );
    } // End of WLHealthTest_DD Constructor
  
    /**
    * Method : healthOk_dd
    *
    * Adds the lines of the test's healthOkArrayList and uploads the results.
    */
    public void healthOk_dd(
        String testName, String epochStart, String epochEnd, 
        String entity, String fileName, String testType, 
        String date, String monitor, String egHost, String info, EgTest test) {
        
        String METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + DEBUG + " ] : >> ["  + testName + "_dd] ";
        String ERR_METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + ERROR + " ] : >> "  + "["  + testName + "_dd] ";
        
        try {      
            
            // If the test is not a WLHealthTest, the cast throws. The catch below then skips
            // adding lines, but the upload still runs.
            obj = (WLHealthTest)test;
       
            ArrayList ddList = obj.healthOkArrayList;
        
            // A null or empty list adds nothing, yet the upload still runs with whatever lines
            // were added before.
            if (ddList != null && !ddList.isEmpty() && ddList.size() > 0) {
                int arraySize = ddList.size();
                String dataLine = null;
                for (int tmpArr = 0; tmpArr < arraySize; tmpArr++ ) {
                    dataLine = (String)ddList.get(tmpArr);
                    // Null and empty entries are skipped but still logged, so a skipped entry
                    // shows up in the debug output as an empty or null line.
                    if (dataLine != null && dataLine.length() > 0 ) {
                        addLine(dataLine);
                    }
                    printOut(METHOD_NAME + ":addLine  :" + dataLine );
                } // End of for loop
            } else {
                printOut(METHOD_NAME + ":DD ArrayList empty or null");
            } // End of check ddList null or empty condition
        
        } catch(Exception ex) {
            printOut(METHOD_NAME + ":Exception :" + ex.toString() );
            ex.printStackTrace();
        }
        
        // This is a separate try so that a failure while adding lines never stops the upload.
        // Upload failures go to the error file, not only to the console.
        try {         
            uploadStatus = uploadResults(testName, epochStart, entity,
                  fileName, testType, date, monitor, egHost, info);
        } catch ( Exception ex ) {
            putErrorMessageToLogfile(ERR_METHOD_NAME + ":Exception :" + ex.toString() );
        }
    } // End of healthOk_dd method
    
    /**
    * Method : healthWarn_dd
    *
    * Adds the lines of the test's healthWarnArrayList and uploads the results.
    */
    public void healthWarn_dd(
        String testName, String epochStart, String epochEnd, 
        String entity, String fileName, String testType, 
        String date, String monitor, String egHost, String info, EgTest test) {
            
        String METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + DEBUG + " ] : >> ["  + testName + "_dd] ";
        String ERR_METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + ERROR + " ] : >> "  + "["  + testName + "_dd] ";
            
        try {         
            // This method follows the same steps as healthOk_dd but reads the warning list.
            obj = (WLHealthTest)test;
        
            ArrayList ddList = obj.healthWarnArrayList;
        
            if (ddList != null && !ddList.isEmpty() && ddList.size() > 0) {
                int arraySize = ddList.size();
                String dataLine = null;
                for (int tmpArr = 0; tmpArr < arraySize; tmpArr++ ) {
                    dataLine = (String)ddList.get(tmpArr);
                    if (dataLine != null && dataLine.length() > 0 ) {
                        addLine(dataLine);
                    }
                    printOut(METHOD_NAME + ":addLine  :" + dataLine );
                } // End of for loop
            } else {
                printOut(METHOD_NAME + ":DD ArrayList empty or null");
            } // End of check ddList null or empty condition
        } catch(Exception ex) {
            printOut(METHOD_NAME + ":Exception :" + ex.toString() );
            ex.printStackTrace();
        }
        
        try {    
            uploadStatus = uploadResults(testName, epochStart, entity,
                  fileName, testType, date, monitor, egHost, info);
        } catch ( Exception ex ) {
            putErrorMessageToLogfile(ERR_METHOD_NAME + ":Exception :" + ex.toString() );
        }
    } // End of healthWarn_dd Method
    
    /**
    * Method : healthOverloaded_dd
    *
    * Adds the lines of the test's healthOverloadedArrayList and uploads the results.
    */
    public void healthOverloaded_dd(
        String testName, String epochStart, String epochEnd, 
        String entity, String fileName, String testType, 
        String date, String monitor, String egHost, String info, EgTest test) {
        
        String METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + DEBUG + " ] : >> "  + "["  + testName + "_dd] ";
        String ERR_METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + ERROR + " ] : >> "  + "["  + testName + "_dd] ";
        
        try {      
            
            // This method follows the same steps as healthOk_dd but reads the overloaded list.
            obj = (WLHealthTest)test;
       
            ArrayList ddList = obj.healthOverloadedArrayList;
        
            if (ddList != null && !ddList.isEmpty() && ddList.size() > 0) {
                int arraySize = ddList.size();
                String dataLine = null;
                for (int tmpArr = 0; tmpArr < arraySize; tmpArr++ ) {
                    dataLine = (String)ddList.get(tmpArr);
                    if (dataLine != null && dataLine.length() > 0 ) {
                        addLine(dataLine);
                    }
                    printOut(METHOD_NAME + ":addLine  :" + dataLine );
                } // End of for loop
            } else {
                printOut(METHOD_NAME + ":DD ArrayList empty or null");
            } // End of check ddList null or empty condition
        
        } catch(Exception ex) {
            printOut(METHOD_NAME + ":Exception :" + ex.toString() );
            ex.printStackTrace();
        }
        
        try {         
            uploadStatus = uploadResults(testName, epochStart, entity,
                  fileName, testType, date, monitor, egHost, info);
        } catch ( Exception ex ) {
            putErrorMessageToLogfile(ERR_METHOD_NAME + ":Exception :" + ex.toString() );
        }
    } // End of healthOverloaded_dd
        
    /**
    * Method : healthCritical_dd
    *
    * Adds the lines of the test's healthCriticalArrayList and uploads the results.
    */
    public void healthCritical_dd(
        String testName, String epochStart, String epochEnd, 
        String entity, String fileName, String testType, 
        String date, String monitor, String egHost, String info, EgTest test) {
            
        String METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + DEBUG + " ] : >> "  + "["  + testName + "_dd] ";
        String ERR_METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + ERROR + " ] : >> "  + "["  + testName + "_dd] ";
            
        try {         
            // This method follows the same steps as healthOk_dd but reads the critical list.
            obj = (WLHealthTest)test;
        
            ArrayList ddList = obj.healthCriticalArrayList;
        
            if (ddList != null && !ddList.isEmpty() && ddList.size() > 0) {
                int arraySize = ddList.size();
                String dataLine = null;
                for (int tmpArr = 0; tmpArr < arraySize; tmpArr++ ) {
                    dataLine = (String)ddList.get(tmpArr);
                    if (dataLine != null && dataLine.length() > 0 ) {
                        addLine(dataLine);
                    }
                    printOut(METHOD_NAME + ":addLine  :" + dataLine );
                } // End of for loop
            } else {
                printOut(METHOD_NAME + ":DD ArrayList empty or null");
            } // End of check ddList null or empty condition
        } catch(Exception ex) {
            printOut(METHOD_NAME + ":Exception :" + ex.toString() );
            ex.printStackTrace();
        }
        
        try {         
            uploadStatus = uploadResults(testName, epochStart, entity,
                  fileName, testType, date, monitor, egHost, info);
        } catch ( Exception ex ) {
            putErrorMessageToLogfile(ERR_METHOD_NAME + ":Exception :" + ex.toString() );
        }
    } // End of healthCritical_dd method
    
    /**
    * Method : healthFailed_dd
    *
    * Adds the lines of the test's healthFailedArrayList and uploads the results.
    */
    public void healthFailed_dd(
        String testName, String epochStart, String epochEnd, 
        String entity, String fileName, String testType, 
        String date, String monitor, String egHost, String info, EgTest test) {
        
        String METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + DEBUG + " ] : >> "  + "["  + testName + "_dd] ";
        String ERR_METHOD_NAME = "[ " + entity + " ] : " + "[ " + className + " ] : " +
            "[ " + ERROR + " ] : >> "  + "["  + testName + "_dd] ";
            
        try {      
            
            // This method follows the same steps as healthOk_dd but reads the failed list.
            obj = (WLHealthTest)test;
        
            ArrayList ddList = obj.healthFailedArrayList;
        
            if (ddList != null && !ddList.isEmpty() && ddList.size() > 0) {
                int arraySize = ddList.size();
                String dataLine = null;
                for (int tmpArr = 0; tmpArr < arraySize; tmpArr++ ) {
                    dataLine = (String)ddList.get(tmpArr);
                    if (dataLine != null && dataLine.length() > 0 ) {
                        addLine(dataLine);
                    }
                    printOut(METHOD_NAME + ":addLine  :" + dataLine );
                } // End of for loop
            } else {
                printOut(METHOD_NAME + ":DD ArrayList empty or null");
            } // End of check ddList null or empty condition
        
        } catch(Exception ex) {
            printOut(METHOD_NAME + ":Exception :" + ex.toString() );
            ex.printStackTrace();
        }
        
        try {         
            uploadStatus = uploadResults(
                testName, epochStart, entity, fileName, testType, date, monitor, egHost, info);
        } catch ( Exception ex ) {
            putErrorMessageToLogfile(ERR_METHOD_NAME + ":Exception :" + ex.toString() );
        }
    } // End of healthFailed_dd method
    
    /**
    * Method : printOut
    *
    * @param  message : String containing message data to be printed out
    * @return void
    *
    * Description : This method has the added functionality of writing the String
    *      passed to a local log file if a debug log size limit is configured
    *
    */
    public void printOut(String message) { 
        // Format of the message should be as given below so that we can 
        // search the logs by time stamp if required
        // >> [ 01/12/2014 10:26:13.104 ] :  >> [MEMSTATS_HOST_P1] [ 60 ] : [ WLAppMemoryStats ] : >> Statement executed
        String formattedMessage = " >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + message;
        // Console output always happens. The file copy depends on the limit set in the
        // constructor.
        System.out.println(formattedMessage);
        if ( debugLogSizeLimitInMB > 0 ) debugLogToFile(formattedMessage, debugLogSizeLimitInMB); 
    } // End of printOut
    
    /**
    * Method : putErrorMessageToLogfile
    *
    * @param  message : String containing message data to be printed out
    * @return void
    *
    * Description : Prints the message, writes it to the error log and, if a debug
    *      log size limit is configured, to the debug log file
    *
    */
    public void putErrorMessageToLogfile(String message) { 
        // Format of the message should be as given below so that we can 
        // search the logs by time stamp if required
        // >> [ 01/12/2014 10:26:13.104 ] :  >> [MEMSTATS_HOST_P1] [ 60 ] : [ WLAppMemoryStats ] : >> Statement executed
        String formattedMessage = " >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + message;
        System.out.println(formattedMessage);
        // The error file gets the message without the timestamp prefix.
        logToErrorFile("ERROR :", "", message);
        if ( debugLogSizeLimitInMB > 0 ) debugLogToFile(formattedMessage, debugLogSizeLimitInMB); 
    } // End of putErrorMessageToLogfile
    
    /**
    * Method : debugLogToFile
    *
    * @param  message:   String containing message data to be printed out
    * @param  sizeLimit: double value containing the size limit for the log file to be created
    * @return void
    *
    * Description : This wil write the String passed to a file named DEBUG_LOG_LOCATION
    *
    */    
    public static synchronized void debugLogToFile( String message, double sizeLimit) { 

        // Appends one line and rotates first if needed. Being static and synchronized, only one
        // thread across all instances can write or rename at a time.
        try {
            
            PrintWriter out = null;

            String logLocation = DEBUG_LOG_LOCATION;
            File debugLogFile  = new File(logLocation);
            
            // Rotation happens before the write once the file reaches the limit. With a limit of
            // 5242880 bytes, a 5242880-byte file moves to ".1" and the message starts a new file.
            // At most two files are kept, each about the limit plus one line.
            if ( debugLogFile.exists() && debugLogFile.length() >= sizeLimit) {
                // logLocation exists and is greater than the sizeLimit allotted for it
                
                // Move Debug Log File to DebugLogFile.1
                File tmpFile;
                String backupLocation = logLocation + ".1";
                tmpFile = new File(backupLocation);
                // The previous backup is removed first so the rename has a free target.
                if ( tmpFile.exists() ) {
                    // Since the previous archived file with the same name is present
                    // remove it
                    tmpFile.delete();
                }
                // File Rename from the logLocation to backupLocation
                EgInstallInfo.fileRename(logLocation, backupLocation);
            } 
            
            // If the file cannot be opened, the message is dropped without any report, and this
            // path does not call the method again.
            try {
                out = new PrintWriter( new FileWriter(logLocation, true) );
            } catch (Exception ex) {
                if ( out != null ) {
                    out.close();
                }
                out = null;
                return;
            }
            
            out.println(message);
            out.close();
        } catch ( Exception ex ) {
            // Other failures are reported by writing a further line through this same method.
            debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString(), sizeLimit);
        }
    } // End of debugLogToFile Method

} // End of DD Class
