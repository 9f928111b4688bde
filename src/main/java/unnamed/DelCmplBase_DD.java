package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DelCmplBase_DD extends EgTest_DD {


     boolean uploadStatus = false;
     /**
      * Set from the runtime class, so subclass log prefixes show the concrete class name.
      */
     String className = getClass().getName();

     /**
     * the test name constant
     */
     protected static final String TEST_NAME = "DelCmplRESTBase";
     /**
      * Every instance of every subclass writes to this same file, so rotation is shared.
      */
     protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
     protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";

     /**
     * the debug log file
     */
     protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;

     /**
     * the debug constant
     */
     protected static final String DEBUG = "DEBUG    ";

     /**
     * the error constants
     */
     protected static final String ERROR = "ERROR    ";

     /**
     * the info constants
     */
     protected static final String INFO = "INFO     ";

     /**
     * the critical state constants
     */
     protected static final String CRITICAL = "CRITICAL ";

     /**
     * the warning state constants
     */
     protected static final String WARNING = "WARNING  ";

     /**
     * the date format used in the test
     */
     protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

     /**
     * the SimpleDateFormat object for the EG_TIME_FORMAT
     */
     protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

     /**
     * mega byte to bytes constants
     */
     protected static final double MB_TO_BYTES = (double)1024 * (double)1024;

     /**
     * the DEBUG LOG FILE SIZE IN MB  size in mb
     */
     protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 5;

     /**
     * the debugLogSizeLimitInMB size
     */
     protected double debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);

     String strLogSizeLimitInMB = null;

     /**
     * Creates a new instance of DelCmplBase_DD
     * calls the super class
     */

     public DelCmplBase_DD(String testName) {
          super(testName);

          String va = "[ " + className + " ] : [Constructor] ";

          strLogSizeLimitInMB = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini", false) .getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);


          // A missing or blank ini entry keeps the 5 MB default; a value such as "2" gives 2097152
          // bytes.
          if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 ) {

               strLogSizeLimitInMB = strLogSizeLimitInMB.trim();

               try {
                    // A zero or negative ini value is accepted and turns off file logging, because
                    // printOut only writes when the limit is above zero.
                    debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
                    debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
                    printOut(va + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
               }
               catch(Exception ex) {
                    printOut(va + "Conversion error for strLogSizeLimitInMB value to bytes : " + strLogSizeLimitInMB + " ,exception :" +ex.toString());
                    // An unparsable value falls back to the 5 MB default instead of turning
                    // logging off.
                    debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);
               }
          }
          else {
               debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES);
          }

          printOut(va + ":calling constructor");
     }



    /**
    * prints the message to std out
    * and logs the same to the debug log file
    */
     public void printOut(String a) {
          // SimpleDateFormat is not thread-safe, and this shared static instance is used without
          // locking, so concurrent calls can garble timestamps.
          System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + a);

          if(debugLogSizeLimitInMB > 0) {
               debugLogToFile(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + a, debugLogSizeLimitInMB);
          }
     }

     /**
     * puts the messages at the log file
     * prints the message to std out
     */
     public void putErrorMessageToLogfile(String logMessage) {
          System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + logMessage);
          // Unlike printOut, this always reaches the error log, even when debug file logging is
          // turned off.
          logToErrorFile("ERROR :", "",logMessage);
          if(debugLogSizeLimitInMB > 0) {
               debugLogToFile(" >> [ " + MY_SDF.format(new Date()) + " ] :  >> " + logMessage, debugLogSizeLimitInMB);
          }
     }


     /**
     * logs the debugging messages to file
     * static method
     * if the file size exceeds the defined limit
     * it renames the file and creates the new file
     */
     public static synchronized void debugLogToFile(String debugMessage, double logFileSizeLimit) {

          try {

               PrintWriter pwDebug = null;
               String modEgLanDebugLogLocation = DEBUG_LOG_LOCATION ;
               File debugLog = new File(modEgLanDebugLogLocation);

               // Rotation keeps at most one old copy: when the file reaches the limit, the
               // existing ".1" file is deleted and the current file takes its place.
               if (debugLog.exists() && debugLog.length() >= logFileSizeLimit) {

                    String oldDebugLogLocation = modEgLanDebugLogLocation + ".1";
                    File oldDebugLog = new File(oldDebugLogLocation);

                    if (oldDebugLog.exists()) {
                         oldDebugLog.delete();
                    }

                    EgInstallInfo.fileRename(modEgLanDebugLogLocation, oldDebugLogLocation);
               }

               try {
                    // Opens in append mode for every message, so nothing stays open between calls.
                    pwDebug = new PrintWriter(new FileWriter(modEgLanDebugLogLocation, true));

               } catch (Exception e) {

                    if (pwDebug != null) {
                         pwDebug.close();
                    }
                    pwDebug = null;
                    // If the file cannot be opened, the message is dropped silently, with no retry
                    // and no console output.
                    return;
               }

               pwDebug.println(debugMessage);
               pwDebug.close();
          }
          catch(Exception ex) {
               // Retries by logging the exception through this same method; if that write fails
               // again, the recursion can repeat until the stack overflows.
               debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString(), logFileSizeLimit);
          }
     }

}
