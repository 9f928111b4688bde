/*
 * Collects capacity, node, health, network, pool, utilization and uptime data from a storage
 * cluster by running a vendor command-line tool packaged in a jar and parsing its text output. The
 * constructor reads the host, user, password, jar directory, timeout and optional JRE directory,
 * and normalizes the paths. Each collector writes a script file of answers for the tool, runs it
 * through getDataFromExe, strips prompts and echoes with removeWaringMessages, and then matches
 * the trimmed lines by label prefix into a Hashtable keyed by the same label constants. Size
 * strings are turned into MB by getConverter or getNodeSizeConverter, which use getCalculatedSize
 * and roundDouble. Log output goes to standard output, an error log and a size-capped debug file
 * that all instances share.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base for the EMC Centera tests. It runs the CLI class of CenteraViewer.jar with a
 * generated script file for each command and parses the command output.
 */
public class EMCCenteraBase
    extends GenericTest
{
    /**
     * Runs the external java command line for getDataFromExe. Its result is read as a list whose
     * first element holds the output lines and whose second holds the error lines.
     */
    EgUtilities egutil = EgUtilities.createInstance();

    /**
     * Rebuilt on every getDataFromExe call. It starts as the bare java command word and gains the
     * crash and heap dump options, so the JRE bin directory can be put directly in front of it to
     * form the executable path.
     */
    String javaOptions = "java";

    /**
     * JVM crash and heap dump options chosen from the agent's own Java version. getDataFromExe
     * resets this to null at the start of each call, so an option chosen in an earlier run cannot
     * leak into the next one.
     */
    String heapDumpPath = null;
    
    /**
     * Default placeholder returned by validateString and the marker of an empty table cell.
     * convertToDouble maps it to 0.0, and the network and pool parsers skip rule lines that start
     * with it.
     */
    protected static final String HYPHEN = "-";

    /**
     * Compared case-insensitively: a parameter or output value spelled null is treated as absent
     * by isStringNull, validateString and convertToDouble.
     */
    protected static final String NULL = "null";

    /**
     * Also treated as absent, so an output field that prints none is skipped by the parsers rather
     * than stored.
     */
    protected static final String NONE = "none";

    /**
     * Sentinel for a value that could not be read; getSizeFromString returns its primitive twin
     * for blank input.
     */
    protected static final Double DEFAULT_MINUS_FIVE_OBJECT = new Double( -5.0d );

    /**
     * Negative, so it passes unchanged through getCalculatedSize and
     * convertMicroSecondToMilliSecond, which hand negative input straight back and leave the
     * sentinel recognisable.
     */
    protected static final double MINUS_FIVE = -5.0d;

    protected static final int ZERO = 0;

    protected static final String DELIMITER = ":";

    /**
     * Separator read once from the agent tester info and shared by all instances. An empty value
     * means it is not loaded yet, which the constructor's double check relies on.
     */
    protected static String fieldSep = new String( "" );

    /**
     * Lock object for the one-time load of fieldSep. It is created with new String, so it is a
     * distinct object and not the interned literal.
     */
    protected static String sync0 = new String( "x" );

    /**
     * Scratch buffer shared by the methods of an instance. Each method builds a message here,
     * prints it and then resets the field to empty.
     */
    String logMessage = "";

    /**
     * Raw ini text for the debug log size in MB, held before the constructor parses it.
     */
    String strLogSizeLimitInMB = null;

    protected static final int ASCII_CODE_FOR_SPACE = 32;

    /**
     * Joins the arguments of the tool's script line and of the java command in getDataFromExe.
     */
    protected static final String SPACE = new String( " " );

    protected static final String TEST_NAME = "EMCCenteraBase";

    protected static final String LOG_FILE_NAME = "EMCCenteraBaseLog";

    /**
     * Key under AGENT_SETTINGS in the agent tests ini. Its value overrides the 10 MB debug log
     * limit.
     */
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "EMCCenteraBaseLogSizeLimitInMB";

    /**
     * Debug log path shared by every instance through the static debugLogToFile. On rollover the
     * file moves to the same name with .1 appended.
     */
    protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/"
        + LOG_FILE_NAME;

    /**
     * Level tags are padded to nine characters so that the level column lines up in every log
     * line.
     */
    protected static final String DEBUG = "DEBUG    ";

    protected static final String ERROR = "ERROR    ";

    protected static final String INFO = "INFO     ";

    protected static final String CRITICAL = "CRITICAL ";

    protected static final String WARNING = "WARNING  ";

    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

    /**
     * Day-first timestamp with milliseconds that opens every log line. This one formatter instance
     * is shared by all instances.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat( EG_TIME_FORMAT );

    /**
     * 1024 × 1024 = 1048576. It converts the MB log limit to bytes, and getCalculatedSize also
     * uses it to turn KB into GB.
     */
    protected static final double MB_TO_BYTES = 1024 * 1024;

    /**
     * The same 1048576, used as the divisor from MB to TB. For example, 3145728 MB divided by it
     * gives 3 TB.
     */
    protected static final double MB_TO_TB = 1024 * 1024;

    /**
     * 1073741824; getCalculatedSize divides KB by it to get TB.
     */
    protected static final double BYTES_TO_GB = 1024 * 1024 * 1024;

    /**
     * Debug log size in MB used when the ini has no entry or an unparseable one.
     */
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;

    /**
     * Size limit of the debug log file, in bytes
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;

    /**
     * Split point used by getDataAndValue to separate a key from its value.
     */
    protected static final String COLON = ":";

    protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures]:";

    /**
     * Seconds in a day, 86400; HOUR is 3600 and MINUTES 60, all in seconds.
     */
    protected final static double DAY = 60 * 60 * 24;

    protected final static double HOUR = 60 * 60;

    protected final static double MINUTES = 60;

    protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "Output is null or size is zero or empty";

    protected static final String RETURNING_INFO_MESSAGE = ",So returning";

    /**
     * Read from the username parameter and passed to the tool with -u. A blank value only causes a
     * warning and is still used as read.
     */
    protected String userName = null;

    /**
     * Passed to the tool with -p on the command line. Log lines hide it by replacing the text " -p
     * <password> " with a mask.
     */
    protected String password = null;

    /**
     * Seconds, taken from the timeout_seconds parameter; it stays 60 when the parameter is missing
     * or is not an integer.
     */
    protected int cmd_time_out = 60;

    /**
     * Directory holding the jar and the CLI executable. The constructor ends it with the platform
     * separator so that file names can be appended directly.
     */
    protected String centeraviewerJarPath = "";

    String scriptFile = "";

    /**
     * The JVM's os.name. The constructor upper-cases it once the jar path check passes, and the
     * later tests against WIN, AIX, UNIX and the like expect that upper-case form.
     */
    protected String sys_OS = null;

    /**
     * Main class and jar name that getDataFromExe joins into the java command.
     */
    protected static final String EMC_CENTERA_VIEWER_CLI_CLASS = "com.filepool.remote.cli.CLI";

    protected static final String EMC_CENTERA_VIEWER_CLI_JAR = "CenteraViewer.jar";

    /**
     * Appended to the target host as host:port in the tool's script line.
     */
    protected static final String centeraViewerJarPort = "3682";

    /**
     * Commands written into the script files. removeWaringMessages also looks for each one to find
     * where that command's output begins.
     */
    protected static final String SHOW_CAPACITY_AVAILABILITY_COMMAND = "show capacity availability";

    protected static final String SHOW_CAPACITY_TOTAL_COMMAND = "show capacity total";

    protected static final String SHOW_NODE_DETAIL_ALL_COMMAND = "show node detail all";

    protected static final String SHOW_HEALTH_COMMAND = "show health";

    protected static final String SHOW_NETWORK_STATUS_COMMAND = "show network status";

    protected static final String SHOW_POOL_CAPACITY_COMMAND = "show pool capacity";

    protected static final String SHOW_UTILIZATION_COMMAND = "show utilization";

    protected static final String SHOW_REGISTERED_APPLICATIONS_HOST_COMMAND = "show registered applications host";

    /**
     * Labels are matched with startsWith against trimmed output lines and reused as Hashtable
     * keys, so renaming a label changes both what is matched and the keys callers read. The colon
     * at the end keeps this label from also matching the storage-role line below.
     */
    protected static final String NUMBER_OF_NODES = "Number of nodes:";

    protected static final String NUMBER_OF_NODES_WITH_STORAGE_ROLE = "Number of nodes with storage role:";

    protected static final String TOTAL_RAW_CAPACITY = "Total Raw Capacity:";

    protected static final String USED_RAW_CAPACITY = "Used Raw Capacity:";

    protected static final String FREE_RAW_CAPACITY = "Free Raw Capacity:";

    protected static final String SYSTEM_BUFFER = "System Buffer:";

    protected static final String REGENERATION_BUFFER = "Regeneration Buffer:";

    protected static final String AVAILABLE_CAPACITY = "Available Capacity:";

    protected static final String TOTAL_OBJECT_COUNT = "Total Object Count:";

    protected static final String USED_OBJECT_COUNT = "Used Object Count:";

    protected static final String FREE_OBJECT_COUNT = "Free Object Count:";

    protected static final String SYSTEM_RESOURCES = "System Resources:";

    protected static final String OFFLINE_CAPACITY = "Offline Capacity:";

    protected static final String SPARE_CAPACITY = "Spare Capacity:";

    protected static final String USED_CAPACITY = "Used Capacity:";

    protected static final String AUDIT_METADATA = "Audit & Metadata:";

    protected static final String PROTECTED_USER_DATA = "Protected User Data:";

    /**
     * In getShowNodeDetailAllDetails any trimmed line that starts with this word opens a new node,
     * unless it also contains NODE_IS_OPERATING_OKAY.
     */
    protected static final String NODE = "Node";

    protected static final String SERIAL_NUMBER = "Serial Number:";

    protected static final String STATUS = "Status:";

    protected static final String ROLES = "Roles:";

    protected static final String TIME_IN_ACCESS_ROLE = "Time in access role:";

    protected static final String TIME_IN_REPLICATION_ROLE = "Time in replication role:";

    protected static final String TIME_IN_MANAGEMENT_ROLE = "Time in management role:";

    protected static final String TIME_IN_STORAGE_ROLE = "Time in storage role:";

    protected static final String MODEL = "Model:";

    protected static final String RAIL = "Rail:";

    protected static final String CENTRASTAR_SOFTWARE_VERSION = "Centrastar Software Version:";

    protected static final String MODEM_PRESENT = "Modem present:";

    protected static final String EXTERNAL_IP = "External IP:";

    protected static final String INTERNAL_IP = "Internal IP:";

    protected static final String TOTAL_CAPACITY = "Total Capacity:";

    protected static final String FREE_CAPACITY = "Free Capacity:";

    protected static final String FAULTED_CAPACITY = "Faulted Capacity:";

    protected static final String TOTAL_NUMBER_OF_OBJECTS_STORED = "Total number of objects stored:";

    protected static final String HARDWARE_FAILURES_EXCEPTIONS = "Hardware Failures/Exceptions:";

    protected static final String NODE_IS_OPERATING_OKAY = "Node is operating okay";

    /**
     * The health labels carry no colon. Whatever text follows the label is trimmed and stored as
     * it is.
     */
    protected static final String CLUSTER_NAME = "Cluster Name";

    protected static final String CLUSTER_SERIAL_NUMBER = "Cluster Serial Number";

    protected static final String INSTALLATION_LOCATION = "Installation Location";

    protected static final String DATE_OF_LAST_MAINTENANCE = "Date of last maintenance";

    protected static final String ADMINISTRATIVE_CONTACT = "Administrative contact";

    protected static final String ADMIN_EMAIL = "Admin email";

    protected static final String ADMIN_PHONE = "Admin phone";

    /**
     * Heading of the network table. Its exact spacing sets the column widths used to slice each
     * data row, so the tool's heading must start with exactly this text.
     */
    protected static final String SHOW_NETWORK_STATUS_HEADING = "Cabinet  Switch    Rail  Status";

    /**
     * Heading of the pool table. Data rows are cut at the offsets where the column names appear in
     * it.
     */
    protected static final String SHOW_POOL_CAPACITY_COMMAND_HEADING = "Capacity / Pool      Alert Quota       Hard Stop Quota   Used       C-Clips     Files";

    /**
     * Utilization labels are matched without a colon. Each value is taken as the second
     * colon-separated token of its line.
     */
    protected static final String LONGEST_UPTIME = "Longest uptime";

    protected static final String READ_STATISTICS = "Read statistics";

    protected static final String TOTAL_READ = "Total read";

    protected static final String AVERAGE_THROUGHPUT = "Average throughput";

    protected static final String TOTAL_TRANSACTIONS = "Total transactions";

    protected static final String AVERAGE_TRANSACTIONS = "Average transactions";

    protected static final String AVERAGE_SIZE = "Average size";

    protected static final String MAXIMUM_LOOKUP_TIME = "Maximum lookup time";

    protected static final String WRITE_STATISTICS = "Write statistics";

    protected static final String TOTAL_WRITTEN = "Total written";

    protected static final String AVERAGE_WRITTEN = "Average written";

    protected static final String READ_WRITE_STATISTICS = "Read/write statistics";

    protected static final String READ_PERCENTAGE_BYTES = "Read percentage (bytes)";

    protected static final String WRITE_PERCENTAGE_BYTES = "Write percentage (bytes)";

    protected static final String READ_PERCENTAGE_TRANSACTIONS = "Read percentage (transactions)";

    protected static final String WRITE_PERCENTAGE_TRANSACTIONS = "Write percentage (transactions)";

    /**
     * Keys for values that the output labels the same way in its read and write sections. The read
     * or write suffix depends on which section header was seen last.
     */
    protected static final String TOTAL_TRANSACTIONS_READ = "Total transactions read";

    protected static final String AVERAGE_TRANSACTIONS_READ = "Average transactions read";

    protected static final String AVERAGE_SIZE_READ = "Average size read";

    protected static final String TOTAL_TRANSACTIONS_WRITE = "Total transactions write";

    protected static final String AVERAGE_TRANSACTIONS_WRITE = "Average transactions write";

    protected static final String AVERAGE_SIZE_WRITE = "Average size write";
    
    /**
     * Join the cabinet, switch and rail parts of a network status key, as in
     * Cabinet:1/Switch:A#Rail:2.
     */
    private static final String SEPERATOR_1 = "/";
    private static final String SEPERATOR_2 = "#";
    
	/**
	 * Optional JRE directory from the parameters. On Windows, when it is set, getDataFromExe uses
	 * it in place of the agent's bundled JRE and its options.
	 */
	String oracleJRELocation = "";

    /**
     * Runs all the collectors once; the value after -password is decrypted first.
     */
    public static void main( String[] args ) {
        // Only the value after the first -password flag, matched in any case, is decrypted, and
        // the loop stops there. The decrypted text is cut at a fixed marker when the marker is
        // present, trimmed, and written back into args, so the constructor reads plain text.
        for ( int i = 0; i < args.length; i++ ) {
            if ( !args[i].equalsIgnoreCase( "-password" ) ) {
                continue;
            }

            String decryptedPassword = EgCrypt.decrypt( args[i + 1] );

            // Everything from the marker onward is dropped; text without the marker is kept whole.
            if ( decryptedPassword.indexOf( "~EG~" ) != -1 ) {
                decryptedPassword = decryptedPassword.substring( 0, decryptedPassword.indexOf( "~EG~" ) );
            }

            args[i + 1] = decryptedPassword.trim();
            break;
        }

        // Runs each collector once in a fixed order. Each one writes its own script file and
        // starts the tool separately, and the tables they return are only visible through the
        // debug log.
        EMCCenteraBase base = new EMCCenteraBase( args );
        base.getShowCapacityAvailabilityDetails();
        base.getShowCapacityTotalDetails();
        base.getShowNodeDetailAllDetails();
        base.getShowHealthDetails();
        base.getShowNetworkDetails();
        base.getShowPoolCapacityDetails();
        base.getShowUtilizationDetails();
        base.getUptimeDetails();
    }

    /**
     * Settings are read in this order: the log limit from the ini, then host, user, password, OS,
     * jar path, timeout, JRE location and the shared separator. An unknown OS name or a missing
     * jar path makes the constructor return early, which leaves the timeout at 60, the JRE
     * location empty, sys_OS not upper-cased and fieldSep possibly unloaded.
     */
    public EMCCenteraBase(String[] args) {
		super(args);
		String MethodName = methodNameTemplate( "Constructor" );
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// Agent-wide tests ini; the log limit entry in it is optional.
		IniFile ini = new IniFile( EgInstallInfo.getInstallDir()
		                           + "/agent/config/eg_tests.ini", false );
		strLogSizeLimitInMB = ini.getValue( "AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE );

		if ( ( strLogSizeLimitInMB != null ) && ( strLogSizeLimitInMB.length() > ZERO ) ) {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			try {
				// The ini value is in MB. For example, 25 becomes 25 × 1048576 = 26214400 bytes. A
				// value of zero or below turns debug file logging off, because the print methods
				// write to the file only when the limit is above zero.
				debugLogSizeLimitInMB = Double.parseDouble( strLogSizeLimitInMB );
				debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;

				printOut( MethodName + "strLogSizeLimitInMB value in bytes : " +
				          debugLogSizeLimitInMB );

			} catch ( Exception e ) {

				printOut( MethodName
				          + "Conversion error for strLogSizeLimitInMB value to bytes : " +
				          strLogSizeLimitInMB + " ,exception :" + e.toString() );

				// Text that does not parse falls back to 10 MB, which is 10485760 bytes.
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}

		} else {
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		}

		// A blank host is only logged here; collectMeasures checks it again and returns null.
		if ( ( targetHost == null ) || ( targetHost.trim().length() == ZERO ) ) {
			logMessage = ( MethodName + "Target host value null or empty" );
			printOut( logMessage );
			logMessage = "";
		}

		else {
			logMessage = MethodName + "HOST :" + targetHost;
			printOut( logMessage );
			logMessage = "";
		}

		// A user spelled null or none counts as missing, just like a blank one, but it only
		// produces a warning and the constructor goes on.
		userName = getValueForParam( "username" );

		if ( ( userName == null ) || ( userName.trim().length() == ZERO )
		     || userName.equalsIgnoreCase( NULL ) || userName.equalsIgnoreCase( NONE ) ) {
			logMessage = ( MethodName + "User name is null or empty " );
			printOut( logMessage );
			putWarningMessageToLogfile( logMessage );
			logMessage = "";

		} else {
			logMessage = MethodName + "User name :" + userName;
			printOut( logMessage );
			logMessage = "";
		}

		password = getValueForParam( "password" );

		// The password is never printed; the debug log gets only a mask.
		if ( ( password == null ) || ( password.trim().length() == ZERO )
		     || password.equalsIgnoreCase( NULL ) || password.equalsIgnoreCase( NONE ) ) {
			logMessage = ( MethodName + "password is null or empty " );
			putWarningMessageToLogfile( logMessage );
			logMessage = "";
		} else {
			logMessage = MethodName + "Password  :*******";
			printOut( logMessage );
			logMessage = "";
		}

		sys_OS = System.getProperty( "os.name" );

		// Without os.name no command line can be chosen, so the constructor stops here.
		if ( sys_OS == null ) {

			logMessage = MethodName + "Operating System Name not found ,so returning";

			putErrorMessageToLogfile( logMessage );
			logMessage = "";
			return;
		}

		centeraviewerJarPath = getValueForParam( "centeraviewer_jar_path" );

		// The jar path is the one required parameter: when it is missing the constructor stops
		// before reading the timeout, the JRE location and the separator.
		if ( ( centeraviewerJarPath == null ) || ( centeraviewerJarPath.trim().length() == ZERO )
		     || centeraviewerJarPath.equalsIgnoreCase( NULL )
		     || centeraviewerJarPath.equalsIgnoreCase( NONE ) ) {

			logMessage = MethodName + "Centeraviewer Path is null or empty ,so returning";

			putWarningMessageToLogfile( logMessage );
			logMessage = "";
			return;
		} else {
			logMessage = MethodName + "Centeraviewer jar path :" + centeraviewerJarPath;
			printOut( logMessage );
			logMessage = "";
		}

		// Upper-casing here lets later code compare against WIN, AIX, LINUX and similar names. For
		// example, Windows Server becomes WINDOWS SERVER, which starts with WIN.
		sys_OS = sys_OS.trim().toUpperCase();

		if ( sys_OS.startsWith( "WIN" ) ) {
			// Slashes are turned into the platform's form and a trailing separator is added, so
			// C:/tools/viewer becomes C:\tools\viewer\ and the jar name can be appended directly.
			centeraviewerJarPath = centeraviewerJarPath.replace( '/', '\\' );

			if ( !centeraviewerJarPath.endsWith( "\\" ) ) {
				centeraviewerJarPath = centeraviewerJarPath + "\\";
			}

		} else {
			centeraviewerJarPath = centeraviewerJarPath.replace( '\\', '/' );

			if ( !centeraviewerJarPath.endsWith( "/" ) ) {
				centeraviewerJarPath = centeraviewerJarPath + "/";
			}
		}

		logMessage = MethodName + "Centeraviewer jar path (After parse)  :" +
		             centeraviewerJarPath;

		printOut( logMessage );
		logMessage = "";
		String strTimoutFormServer = "";
		strTimoutFormServer = getValueForParam( "timeout_seconds" );

		// For example, 90 sets the timeout to 90, while 90s fails integer parsing and the default
		// of 60 is kept.
		if ( ( strTimoutFormServer != null ) && ( strTimoutFormServer.trim().length() > ZERO ) ) {
			logMessage = MethodName + "Timeout string value in constructor : " +
			             strTimoutFormServer;
			printOut( logMessage );
			logMessage = "";

			try {
				cmd_time_out = Integer.parseInt( strTimoutFormServer );
				printOut
					( MethodName + "Timeout value in constructor(After parse) : " +
					  strTimoutFormServer );
			} catch ( NumberFormatException numberFormatException ) {
				cmd_time_out = 60;
				logMessage = MethodName + "Timeout value parsing error ,so assigning default value : " +
				             cmd_time_out;
				printOut( logMessage );
				logMessage = "";
			}

		} else {
			logMessage = MethodName
			             + "Timeout value not provided by parameter ,so assigning default value : " +
			             cmd_time_out;
			printOut( logMessage );
			logMessage = "";
		}

		// Optional. When it is absent only a warning is logged, and getDataFromExe falls back to
		// the JRE under the install directory.
		oracleJRELocation = getValueForParam( "oracle_jre_location" );
		if(oracleJRELocation == null || oracleJRELocation.trim().length() == 0
				|| oracleJRELocation.equalsIgnoreCase( NULL )
				|| oracleJRELocation.equalsIgnoreCase( NONE ))
		{
			logMessage = (
			MethodName + "Oracle JRE Path is null or empty ," );
			putWarningMessageToLogfile( logMessage );
		}
		else
		{
			logMessage = MethodName + "Oracle JRE Location :" + oracleJRELocation;
			printOut( logMessage );
			logMessage = "";

			sys_OS = sys_OS.trim().toUpperCase();

			// Normalized like the jar path, with a trailing separator, because getDataFromExe puts
			// the java command word straight after it.
			if ( sys_OS.startsWith( "WIN" ) ) {
				oracleJRELocation = oracleJRELocation.replace( '/', '\\' );

				if ( !oracleJRELocation.endsWith( "\\" ) ) {
					oracleJRELocation = oracleJRELocation + "\\";
				}

			} else {
				oracleJRELocation = oracleJRELocation.replace( '\\', '/' );

				if ( !oracleJRELocation.endsWith( "/" ) ) {
					oracleJRELocation = oracleJRELocation + "/";
				}
			}
			logMessage = MethodName + "Oracle JRE Location path (After parse)  :" +
			        oracleJRELocation;

			printOut( logMessage );
			logMessage = "";
		}
		// Double-checked load: the outer test skips the lock once fieldSep is set, and the inner
		// test stops a second load by a constructor that was waiting on the lock.
		if ( fieldSep.length() == 0 ) {
			synchronized ( sync0 ) {
				if ( fieldSep.length() == 0 ) {
					fieldSep = ( new EgTesterInfo( "agent" ) ).getDDSeparator1();
				}
			}
		}
	}
    /**
     * This method is to identify the specific string in outputs received
     * so as to ignore them.
     * 
     * @param string of type String
     * @return isContainsSpecificString of type boolean
     */
    protected boolean isContainsSpecificString( String string ) {

        String MethodName = methodNameTemplate( "isContainsSpecificString" );
        boolean isContainsSpecificString = false;

        // Matches the tool's prompts, their echoed answers, the help menu printed for an unknown
        // command and the paging prompt. Any line that contains one of these substrings anywhere
        // is dropped, and the match is case-sensitive.
        if ( string.indexOf( "Config# yes" ) > -1
                || string.indexOf( "Incorrect or ambiguous command" ) > -1
                || string.indexOf( "Commands are:" ) > -1
                || string.indexOf( "export -- exports configuration data from the cluster" ) > -1
                || string.indexOf( "help   -- provides help with using the CLI" ) > -1
                || string.indexOf( "quit   -- ends the CLI program" ) > -1
                || string.indexOf( "set    -- configures specific settings" ) > -1
                || string.indexOf( "show   -- retrieves information" ) > -1
                || string.indexOf( "Config# quit" ) > -1
                || string.indexOf( "More? (yes, no) [yes]:" ) > -1 ) {
            isContainsSpecificString = true;
        }
        return isContainsSpecificString;
    }

    /**
     * This method is to remove the irrelevant waring messages elements  from 
     * the output(arraylist) received; only the lines after the one containing
     * the command are kept
     * 
     * @param output of type ArrayList
     * @param string of type String
     * @return  revised arraylist object
     */

    protected ArrayList removeWaringMessages( ArrayList output, String string ) {

        String MethodName = methodNameTemplate( "removeWaringMessages" );

        String token = "";
        ArrayList revisedOutput = new ArrayList();
        boolean isTokenFound = false;

        // A null or empty input yields a new empty list rather than null, so callers can test the
        // result with isArrayListNull.
        if ( isArrayListNull( output ) ) {
            logMessage = MethodName + "Output arraylist  is null or empty," +
                    "so returing with empty arraylist";
            printOut( logMessage );
            logMessage = "";
            return revisedOutput;
        }

        // Lines before the command echo are discarded. After it, each non-blank line is trimmed
        // and kept unless it is a prompt or menu line.
        for ( int i = 0; i < output.size(); i++ ) {
            token = "" + output.get( i );

            if ( isStringNull( token ) ) {
                continue;
            }

            // The command must appear after the first character, as in an echoed prompt line such
            // as Config# show health; a line that starts with the command does not open the
            // output. Later lines that contain the command again also fall into this branch and
            // are not kept.
            if ( token.indexOf( string ) > 0 ) {
                isTokenFound = true;
            } else if ( isTokenFound == true ) {
                token = token.trim();

                if ( !isContainsSpecificString( token ) ) {
                    revisedOutput.add( token );
                }
            }
        }

        return revisedOutput;
    }

    /**
     * This method is to create the CLI input script file, unless it already exists.
     * The file holds "permanently", "server", the command to be issued, the given
     * number of "yes" answers and "quit".
     * 
     * @param inputFile of type String
     * @param command of type String
     * @param countOfYes of type int
     * @return  false if writing the file failed, true otherwise
     */
    private boolean createCLIInputFile( String inputFile, String command, int countOfYes ) {

        String MethodName = methodNameTemplate( "createCLIInputFile" );

        File file = null;

        try {
            file = new File( inputFile );

            // An existing file is reused as it is, so changing the command or the yes count for
            // the same path has no effect until the old file is deleted. The utilization and
            // uptime collectors share one file and write the same content to it.
            if ( file.exists() ) {
                return true;
            }

        } catch ( Exception e ) {
            logMessage = MethodName + "Error while creating the CLI input file";
            printOutStackTrace( logMessage, e );
            logMessage = "";
            return true;
        }

        PrintWriter out = null;

        try {
            // createNewFile makes the empty file; FileWriter then truncates it and writes the
            // script.
            file.createNewFile();

            out = new PrintWriter( new FileWriter( inputFile ) );

            // Answers fed to the tool in order: these two lines, the command, countOfYes lines of
            // yes, and quit to end the session. Output lines that echo Config# yes or show the
            // More? prompt are later removed by isContainsSpecificString.
            out.println( "permanently" );
            out.println( "server" );
            out.println( command );

            for ( int i = 0; i < countOfYes; i++ ) {
                out.println( "yes" );
            }

            out.println( "quit" );
            // Closed here and again in finally; closing a PrintWriter a second time has no effect.
            out.close();

        } catch ( Exception exception ) {

            logMessage = MethodName + "Error while creating the CLI input file";
            printOutStackTrace( logMessage, exception );
            logMessage = "";
            // Only a write failure returns false. The collectors do not check the result and run
            // the tool with the path either way.
            return false;

        } finally {

            try {
                if ( out != null ) {
                    out.close();
                }

            } catch ( Exception e ) {
            }
        }
        return true;
    }

    /**
     * Reads all the lines of the given file.
     * 
     * @param scriptFile of type String
     * @return the lines of the file
     */

    public ArrayList execCommandDuplicate( String scriptFile ) {
		// Lines are returned in file order without line terminators. If a read fails, the stack
		// trace is printed and the lines read so far are returned.
		ArrayList outputList = new ArrayList();
		try {
			BufferedReader buff = new BufferedReader(
			                                          new InputStreamReader(
			                                                                 new FileInputStream(
			                                                                                      scriptFile ) ) );
			String read = null;
			while ( ( read = buff.readLine() ) != null ) {
				outputList.add( read );

			}
		} catch ( Exception e ) {
			e.printStackTrace();

		}
		return outputList;
	}
	
	/**
	 * Returns the last line of the given file.
	 */
	public String readOracleJRELocation( String javaLoc ) {
		// Each line overwrites the previous one, so only the last line survives: a file holding
		// the lines a, b and c returns c. An empty or unreadable file returns an empty string.
		String line = "";
		try {
			BufferedReader buff = new BufferedReader(
			                                          new InputStreamReader(
			                                                                 new FileInputStream(
			                                                                                      javaLoc ) ) );
			String read = null;
			while ( ( read = buff.readLine() ) != null ) {
				line = read;
			}
		} catch ( Exception e ) {
			e.printStackTrace();

		}
		return line;
	}


    /**
     * This method is to parse the output and gather those details by forming a hash table
     * This table consists of details like number of nodes,raw capacity,raw capacity used,
     * raw capacity free,raw buffer reserved for system,raw buffer reserved for system regeneration
     * ,available capacity to store data,total number of unique objects that can be stored in this cluster,
     * number of unique objects (C-Clips) stored in this cluster,available object count
     * 
     * @return the details, or null if there is no output
     */
    protected Hashtable getShowCapacityAvailabilityDetails() {

        String MethodName = methodNameTemplate( "getShowCapacityAvailabilityDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        // Script file under the install lib directory. It is created on the first run and reused
        // on later runs.
        String inputFile = EgInstallInfo.getInstallDir()
                + "/lib/eG_EMC_Centera_Show_Capacity_Availability";

        // Two lines of yes follow the command in this script.
        createCLIInputFile( inputFile, SHOW_CAPACITY_AVAILABILITY_COMMAND, 2 );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_CAPACITY_AVAILABILITY_COMMAND );

        // Each value defaults to 0.0 and is stored even when its line is missing, so callers
        // cannot tell a missing line from a real zero.
        double numberOfNodes = 0.0d;
        double NodesStorageRole = 0.0d;
        double totalRawCapacity = 0.0d;
        double usedRawCapacity = 0.0d;
        double freeRawCapacity = 0.0d;
        double systemBuffer = 0.0d;
        double regenerationBuffer = 0.0d;
        double availableCapacity = 0.0d;
        double totalObjectCount = 0.0d;
        double usedObjectCount = 0.0d;
        double freeObjectCount = 0.0d;

        if ( !isArrayListNull( outputList ) ) {

            String token = null;
            // Each trimmed line is tested against the labels in turn. The first label that matches
            // takes the line, and continue skips the remaining tests.
            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                /*
                 * This is to get Number of nodes
                 */
                if ( token.startsWith( NUMBER_OF_NODES ) ) {
                    // The label is cut off and the rest trimmed. For example, Number of nodes: 8
                    // leaves 8, which becomes 8.0.
                    token = token.substring( NUMBER_OF_NODES.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    // Node counts go through convertToDouble, while the capacity lines below go
                    // through getConverter, which also reads the unit.
                    numberOfNodes = convertToDouble( token );

                    logMessage = MethodName + NUMBER_OF_NODES + " value after parse :"
                            + numberOfNodes;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Number of nodes with storage role
                 */
                if ( token.startsWith( NUMBER_OF_NODES_WITH_STORAGE_ROLE ) ) {
                    token = token.substring( NUMBER_OF_NODES_WITH_STORAGE_ROLE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    NodesStorageRole = convertToDouble( token );

                    logMessage = MethodName + NUMBER_OF_NODES_WITH_STORAGE_ROLE
                            + " value after parse :" + NodesStorageRole;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Total Raw Capacity
                 */
                if ( token.startsWith( TOTAL_RAW_CAPACITY ) ) {
                    token = token.substring( TOTAL_RAW_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    // The size text is converted to MB by getConverter; a line it cannot read
                    // gives 0.0.
                    totalRawCapacity = getConverter( token );

                    logMessage = MethodName + TOTAL_RAW_CAPACITY + totalRawCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Used Raw Capacity
                 */
                if ( token.startsWith( USED_RAW_CAPACITY ) ) {
                    token = token.substring( USED_RAW_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    usedRawCapacity = getConverter( token );

                    logMessage = MethodName + USED_RAW_CAPACITY + usedRawCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Free Raw Capacity
                 */
                if ( token.startsWith( FREE_RAW_CAPACITY ) ) {
                    token = token.substring( FREE_RAW_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    freeRawCapacity = getConverter( token );

                    logMessage = MethodName + FREE_RAW_CAPACITY + freeRawCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get System Buffer
                 */
                if ( token.startsWith( SYSTEM_BUFFER ) ) {
                    token = token.substring( SYSTEM_BUFFER.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    systemBuffer = getConverter( token );

                    logMessage = MethodName + SYSTEM_BUFFER + systemBuffer;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Regeneration Buffer
                 */
                if ( token.startsWith( REGENERATION_BUFFER ) ) {
                    token = token.substring( REGENERATION_BUFFER.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    regenerationBuffer = getConverter( token );

                    logMessage = MethodName + REGENERATION_BUFFER + regenerationBuffer;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Available Capacity
                 */
                if ( token.startsWith( AVAILABLE_CAPACITY ) ) {
                    token = token.substring( AVAILABLE_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    availableCapacity = getConverter( token );

                    logMessage = MethodName + AVAILABLE_CAPACITY + availableCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Total Object Count
                 */
                if ( token.startsWith( TOTAL_OBJECT_COUNT ) ) {
                    token = token.substring( TOTAL_OBJECT_COUNT.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    // Object counts also go through getConverter, so the same unit handling
                    // applies to them as to the capacities.
                    totalObjectCount = getConverter( token );

                    logMessage = MethodName + TOTAL_OBJECT_COUNT + totalObjectCount;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Used Object Count
                 */
                if ( token.startsWith( USED_OBJECT_COUNT ) ) {
                    token = token.substring( USED_OBJECT_COUNT.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    usedObjectCount = getConverter( token );

                    logMessage = MethodName + USED_OBJECT_COUNT + usedObjectCount;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Free Object Count
                 */
                if ( token.startsWith( FREE_OBJECT_COUNT ) ) {
                    token = token.substring( FREE_OBJECT_COUNT.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    freeObjectCount = getConverter( token );

                    logMessage = MethodName + FREE_OBJECT_COUNT + freeObjectCount;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

            }

            // All eleven keys are stored whenever there is output, and the label constants, colons
            // included, serve as the keys.
            hashtable.put( NUMBER_OF_NODES, new Double( numberOfNodes ) );
            hashtable.put( NUMBER_OF_NODES_WITH_STORAGE_ROLE, new Double( NodesStorageRole ) );
            hashtable.put( TOTAL_RAW_CAPACITY, new Double( totalRawCapacity ) );
            hashtable.put( USED_RAW_CAPACITY, new Double( usedRawCapacity ) );
            hashtable.put( FREE_RAW_CAPACITY, new Double( freeRawCapacity ) );
            hashtable.put( SYSTEM_BUFFER, new Double( systemBuffer ) );
            hashtable.put( REGENERATION_BUFFER, new Double( regenerationBuffer ) );
            hashtable.put( AVAILABLE_CAPACITY, new Double( availableCapacity ) );
            hashtable.put( TOTAL_OBJECT_COUNT, new Double( totalObjectCount ) );
            hashtable.put( USED_OBJECT_COUNT, new Double( usedObjectCount ) );
            hashtable.put( FREE_OBJECT_COUNT, new Double( freeObjectCount ) );

            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";

        } else {
            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            // No output at all, including a failed run of the tool, gives null rather than an
            // empty table.
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to parse the output of "show capacity total" and gather the cluster
     * capacity details like used raw capacity,system resources,offline capacity,spare capacity,
     * used capacity,audit and metadata and protected user data
     * 
     * @return the details, or null if there is no output
     */
    protected Hashtable getShowCapacityTotalDetails() {

        String MethodName = methodNameTemplate( "getShowCapacityTotalDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        String inputFile = EgInstallInfo.getInstallDir()
                + "/lib/eG_EMC_Centera_Show_Capacity_Total";

        // Same two-yes script as the availability command, kept in its own file.
        createCLIInputFile( inputFile, SHOW_CAPACITY_TOTAL_COMMAND, 2 );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_CAPACITY_TOTAL_COMMAND );

        // As in the availability table, each value stays 0.0 when its line is missing and is
        // stored that way.
        double usedRawCapacity = 0.0;
        double systemResources = 0.0;
        double offlineCapacity = 0.0;
        double spareCapacity = 0.0;
        double usedCapacity = 0.0;
        double auditMetadata = 0.0;
        double protectedUserData = 0.0;

        if ( !isArrayListNull( outputList ) ) {

            String token = null;

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                /*
                 * This is to get Used Raw Capacity
                 */
                if ( token.startsWith( USED_RAW_CAPACITY ) ) {
                    token = token.substring( USED_RAW_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    usedRawCapacity = getConverter( token );

                    logMessage = MethodName + USED_RAW_CAPACITY + usedRawCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get System Resources
                 */
                if ( token.startsWith( SYSTEM_RESOURCES ) ) {
                    // Each of the remaining labels in this table is handled the same way: the
                    // label is cut off, the rest trimmed and converted to MB.
                    token = token.substring( SYSTEM_RESOURCES.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    systemResources = getConverter( token );

                    logMessage = MethodName + SYSTEM_RESOURCES + systemResources;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Offline Capacity
                 */
                if ( token.startsWith( OFFLINE_CAPACITY ) ) {
                    token = token.substring( OFFLINE_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    offlineCapacity = getConverter( token );

                    logMessage = MethodName + OFFLINE_CAPACITY + offlineCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Spare Capacity
                 */
                if ( token.startsWith( SPARE_CAPACITY ) ) {
                    token = token.substring( SPARE_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    spareCapacity = getConverter( token );

                    logMessage = MethodName + SPARE_CAPACITY + spareCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Used Capacity
                 */
                if ( token.startsWith( USED_CAPACITY ) ) {
                    token = token.substring( USED_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    usedCapacity = getConverter( token );

                    logMessage = MethodName + USED_CAPACITY + usedCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Audit Metadata
                 */
                if ( token.startsWith( AUDIT_METADATA ) ) {
                    token = token.substring( AUDIT_METADATA.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    auditMetadata = getConverter( token );

                    logMessage = MethodName + AUDIT_METADATA + auditMetadata;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

                /*
                 * This is to get Protected User Data
                 */
                if ( token.startsWith( PROTECTED_USER_DATA ) ) {
                    token = token.substring( PROTECTED_USER_DATA.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    protectedUserData = getConverter( token );

                    logMessage = MethodName + PROTECTED_USER_DATA + protectedUserData;

                    printOut( logMessage );
                    logMessage = "";

                    continue;
                }

            }

            // Seven keys. USED_RAW_CAPACITY has the same key name as in the availability table,
            // but here its value comes from the total command's output.
            hashtable.put( USED_RAW_CAPACITY, new Double( usedRawCapacity ) );
            hashtable.put( SYSTEM_RESOURCES, new Double( systemResources ) );
            hashtable.put( OFFLINE_CAPACITY, new Double( offlineCapacity ) );
            hashtable.put( SPARE_CAPACITY, new Double( spareCapacity ) );
            hashtable.put( USED_CAPACITY, new Double( usedCapacity ) );
            hashtable.put( AUDIT_METADATA, new Double( auditMetadata ) );
            hashtable.put( PROTECTED_USER_DATA, new Double( protectedUserData ) );

            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";
        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to parse the output of "show node detail all" and gather the
     * details of each node like serial number,status,roles,time in each role,model,rail,
     * centrastar version,modem,internal and external IPs,total, used, free and faulted
     * capacity,number of objects stored and hardware failures/exceptions
     * 
     * @return node name mapped to a hashtable of that node's details, or null if there is no output
     */
    protected Hashtable getShowNodeDetailAllDetails() {

        String MethodName = methodNameTemplate( "getShowNodeDetailAllDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        String inputFile = EgInstallInfo.getInstallDir() + "/lib/eG_EMC_Centera_Show_Node_Detail_All";

        // Fifteen lines of yes are written after the command, the most of any collector here.
        int countOfYes = 15;

        createCLIInputFile( inputFile, SHOW_NODE_DETAIL_ALL_COMMAND, countOfYes );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_NODE_DETAIL_ALL_COMMAND );

        double totalCapacity = 0.0;
        double usedCapacity = 0.0;
        double freeCapacity = 0.0;
        double faultedCapacity = 0.0;
        double totalObjectsstored = 0.0;
        // Holds the fields of the node currently being read. At each node header it is replaced by
        // a fresh table, after the previous one has been filed under its node name.
        Hashtable nodesDataHOlder = new Hashtable();

        if ( !isArrayListNull( outputList ) ) {

            String token = null;

            // Name of the current node; it stays empty until the first header line.
            String nodeName = "";

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                /*
                 * This is to get Node Name
                 */
                if ( token.startsWith( NODE ) ) {

                    // A header opens a node, so Node n1 yields the name n1. Given the lines Node
                    // n1, Serial Number: S1, Node n2, the n1 table with its serial is filed when
                    // Node n2 is read, and the n2 table is filed after the loop.
                    String nodeTag = NODE;

                    // The operating-okay line also starts with Node, but it is stored as a field
                    // of the current node, with its own text as the value, instead of opening a
                    // new node.
                    if ( token.indexOf( NODE_IS_OPERATING_OKAY ) > -1 ) {
                        if ( isStringNull( token ) ) {
                            continue;
                        }

                        token = token.trim();

                        logMessage = MethodName + "Line :" + token;
                        printOut( logMessage );
                        logMessage = "";

                        nodesDataHOlder.put( NODE_IS_OPERATING_OKAY, token );

                        continue;
                    }

                    // A new node starts; store the details gathered for the previous one
                    if ( !isHashtableNull( nodesDataHOlder )
                            && ( nodeName.trim().length() > ZERO ) ) {
                        // Only a non-empty table with a known name is filed. A repeated node name
                        // replaces the table filed earlier under that name.
                        logMessage = MethodName + NODE + "  :" + nodeName
                                + " nodeDataHashtable :" + nodesDataHOlder;

                        printOut( logMessage );
                        logMessage = "";

                        hashtable.put( nodeName, nodesDataHOlder );

                        nodeName = "";
                    }

                    // The fresh table is created before the name check below, so fields that
                    // follow a header with no name are gathered but never filed.
                    nodesDataHOlder = new Hashtable();

                    token = token.substring( nodeTag.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Node name Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodeName = token;
                    continue;
                }

                /*
                 * This is to get Serial Number
                 */
                if ( token.startsWith( SERIAL_NUMBER ) ) {
                    token = token.substring( SERIAL_NUMBER.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    // Text fields are stored as trimmed strings; the capacity fields further down
                    // are stored as Double values in MB and the object count as a Double.
                    nodesDataHOlder.put( SERIAL_NUMBER, token );

                    continue;
                }

                /*
                 * This is to get Status
                 */
                if ( token.startsWith( STATUS ) ) {
                    token = token.substring( STATUS.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( STATUS, token );

                    continue;
                }

                /*
                 * This is to get Roles
                 */
                if ( token.startsWith( ROLES ) ) {
                    token = token.substring( ROLES.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( ROLES, token );

                    continue;
                }

                /*
                 * This is to get Time in access role
                 */
                if ( token.startsWith( TIME_IN_ACCESS_ROLE ) ) {
                    token = token.substring( TIME_IN_ACCESS_ROLE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( TIME_IN_ACCESS_ROLE, token );

                    continue;
                }

                /*
                 * This is to get Time in replication role
                 */
                if ( token.startsWith( TIME_IN_REPLICATION_ROLE ) ) {
                    token = token.substring( TIME_IN_REPLICATION_ROLE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( TIME_IN_REPLICATION_ROLE, token );

                    continue;
                }

                /*
                 * This is to get Time in management role
                 */
                if ( token.startsWith( TIME_IN_MANAGEMENT_ROLE ) ) {
                    token = token.substring( TIME_IN_MANAGEMENT_ROLE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( TIME_IN_MANAGEMENT_ROLE, token );

                    continue;
                }

                /*
                 * This is to get Time in storage role
                 */
                if ( token.startsWith( TIME_IN_STORAGE_ROLE ) ) {
                    token = token.substring( TIME_IN_STORAGE_ROLE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( TIME_IN_STORAGE_ROLE, token );

                    continue;
                }

                /*
                 * This is to get Model
                 */
                if ( token.startsWith( MODEL ) ) {
                    token = token.substring( MODEL.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( MODEL, token );

                    continue;
                }

                /*
                 * This is to get Rail
                 */
                if ( token.startsWith( RAIL ) ) {
                    token = token.substring( RAIL.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( RAIL, token );

                    continue;
                }

                /*
                 * This is to get CENTRASTAR SOFTWARE VERSION
                 */
                if ( token.startsWith( CENTRASTAR_SOFTWARE_VERSION ) ) {
                    token = token.substring( CENTRASTAR_SOFTWARE_VERSION.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( CENTRASTAR_SOFTWARE_VERSION, token );

                    continue;
                }

                /*
                 * This is to get Modem Present
                 */
                if ( token.startsWith( MODEM_PRESENT ) ) {
                    token = token.substring( MODEM_PRESENT.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( MODEM_PRESENT, token );

                    continue;
                }

                /*
                 * This is to get External IP
                 */
                if ( token.startsWith( EXTERNAL_IP ) ) {
                    token = token.substring( EXTERNAL_IP.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( EXTERNAL_IP, token );

                    continue;
                }

                /*
                 * This is to get Internal IP
                 */
                if ( token.startsWith( INTERNAL_IP ) ) {
                    token = token.substring( INTERNAL_IP.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( INTERNAL_IP, token );

                    continue;
                }

                /*
                 * This is to get Total Capacity
                 */
                if ( token.startsWith( TOTAL_CAPACITY ) ) {
                    token = token.substring( TOTAL_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    // Per-node sizes use getNodeSizeConverter, which takes the unit as the whole
                    // text after the number. For example, 1.5 TB gives 1.5 × 1048576 = 1572864 MB.
                    totalCapacity = getNodeSizeConverter( token );

                    logMessage = MethodName + TOTAL_CAPACITY + totalCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( TOTAL_CAPACITY, new Double( totalCapacity ) );
                    continue;
                }

                /*
                 * This is to get Used Capacity
                 */
                if ( token.startsWith( USED_CAPACITY ) ) {
                    token = token.substring( USED_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    usedCapacity = getNodeSizeConverter( token );

                    logMessage = MethodName + USED_CAPACITY + usedCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( USED_CAPACITY, new Double( usedCapacity ) );
                    continue;
                }

                /*
                 * This is to get Free Capacity
                 */
                if ( token.startsWith( FREE_CAPACITY ) ) {
                    token = token.substring( FREE_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    freeCapacity = getNodeSizeConverter( token );

                    logMessage = MethodName + FREE_CAPACITY + freeCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( FREE_CAPACITY, new Double( freeCapacity ) );
                    continue;
                }

                /*
                 * This is to get Faulted Capacity
                 */
                if ( token.startsWith( FAULTED_CAPACITY ) ) {
                    token = token.substring( FAULTED_CAPACITY.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    faultedCapacity = getNodeSizeConverter( token );

                    logMessage = MethodName + FAULTED_CAPACITY + faultedCapacity;

                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( FAULTED_CAPACITY, new Double( faultedCapacity ) );
                    continue;
                }

                /*
                 * This is to get Total Number of objects Stored
                 */
                if ( token.startsWith( TOTAL_NUMBER_OF_OBJECTS_STORED ) ) {
                    token = token.substring( TOTAL_NUMBER_OF_OBJECTS_STORED.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    // The object count is a plain number and is parsed without unit handling.
                    totalObjectsstored = convertToDouble( token );

                    logMessage = MethodName + TOTAL_NUMBER_OF_OBJECTS_STORED + totalObjectsstored;

                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( TOTAL_NUMBER_OF_OBJECTS_STORED, new Double(
                                                                                     totalObjectsstored ) );

                    continue;
                }

                /*
                 * This is to get Hardware Failures/Exceptions
                 */
                if ( token.startsWith( HARDWARE_FAILURES_EXCEPTIONS ) ) {
                    token = token.substring( HARDWARE_FAILURES_EXCEPTIONS.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    nodesDataHOlder.put( HARDWARE_FAILURES_EXCEPTIONS, token );

                    continue;
                }

            }

            // Files the last node, which has no following header to trigger the filing.
            if ( !isHashtableNull( nodesDataHOlder ) && ( nodeName.trim().length() > ZERO ) ) {
                hashtable.put( nodeName, nodesDataHOlder);
            }

            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";

        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to parse the output and gather the HealthDetails
     * of the cluster
     * 
     * @return the details, or null if there is no output
     */
    protected Hashtable getShowHealthDetails() {

        String MethodName = methodNameTemplate( "getShowNodeDetailAllDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        String inputFile = EgInstallInfo.getInstallDir() + "/lib/eG_EMC_Centera_Show_Health";

        // Five lines of yes follow the command.
        int countOfYes = 5;

        createCLIInputFile( inputFile, SHOW_HEALTH_COMMAND, countOfYes );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_HEALTH_COMMAND );

        String clusterName = "";
    
        if ( !isArrayListNull( outputList ) ) {

            String token = null;

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                /*
                 * This is to get Cluster Name
                 */
                if ( token.startsWith( CLUSTER_NAME ) ) {
                    // Only the fields that appear are stored, as trimmed strings. Unlike the
                    // capacity tables there are no defaults, so a missing field is simply an
                    // absent key.
                    token = token.substring( CLUSTER_NAME.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    clusterName = token;
                    hashtable.put( CLUSTER_NAME, clusterName );

                    continue;
                }

                /*
                 * This is to get Cluster Serial Number
                 */
                if ( token.startsWith( CLUSTER_SERIAL_NUMBER ) ) {
                    token = token.substring( CLUSTER_SERIAL_NUMBER.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    hashtable.put( CLUSTER_SERIAL_NUMBER, token );
                    continue;
                }

                /*
                 * This is to get Installation Location
                 */
                if ( token.startsWith( INSTALLATION_LOCATION ) ) {
                    token = token.substring( INSTALLATION_LOCATION.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    hashtable.put( INSTALLATION_LOCATION, token );
                    continue;
                }

                /*
                 * This is to get Date of last maintenance
                 */
                if ( token.startsWith( DATE_OF_LAST_MAINTENANCE ) ) {
                    token = token.substring( DATE_OF_LAST_MAINTENANCE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    hashtable.put( DATE_OF_LAST_MAINTENANCE, token );

                    continue;
                }

                /*
                 * This is to get Administrative Contact
                 */
                if ( token.startsWith( ADMINISTRATIVE_CONTACT ) ) {
                    token = token.substring( ADMINISTRATIVE_CONTACT.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    hashtable.put( ADMINISTRATIVE_CONTACT, token );

                    continue;
                }

                /*
                 * This is to get Admin email
                 */
                if ( token.startsWith( ADMIN_EMAIL ) ) {
                    token = token.substring( ADMIN_EMAIL.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    hashtable.put( ADMIN_EMAIL, token );

                    continue;
                }

                /*
                 * This is to get Admin Phone
                 */
                if ( token.startsWith( ADMIN_PHONE ) ) {
                    token = token.substring( ADMIN_PHONE.length() );

                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    hashtable.put( ADMIN_PHONE, token );

                    continue;
                }

            }
            
            logMessage = MethodName + "Total time took to complete :"
            + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
            + hashtable;
            
            printOut( logMessage );
            logMessage = "";
        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to parse the output and gather the network status
     * as to ON and OFF for all the cabinet,switch and rail combination
     * present in the cluster. The column widths are taken from the heading line.
     * 
     * @return key "Cabinet:x/Switch:y#Rail:z" mapped to 100 (on) or 0, or null if there is no output
     */
    protected Hashtable getShowNetworkDetails() {

        String MethodName = methodNameTemplate( "getShowNetworkDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        String inputFile = EgInstallInfo.getInstallDir()
                + "/lib/eG_EMC_Centera_Show_Network_Status";

        // One line of yes follows the command.
        int countOfYes = 1;

        createCLIInputFile( inputFile, SHOW_NETWORK_STATUS_COMMAND, countOfYes );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_NETWORK_STATUS_COMMAND );

        String token = "";

        // Column widths learned from the heading. They stay 0 until the heading is seen, and rows
        // before it are skipped.
        int cabinetLength = 0;
        int switchLength = 0;
        int railLength = 0;
        int StatusLength = 0;
        boolean isHeadingIdentifide = false;
        double statusOn = 0.0;

        if ( !isArrayListNull( outputList ) ) {

            String cabinetString = "";
            String switchString = "";
            String railString = "";
            String statusString = "";

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                // Dashed rule lines, such as the one under the heading, are skipped.
                if ( token.startsWith( HYPHEN ) ) {
                    continue;
                }

                if ( token.startsWith( SHOW_NETWORK_STATUS_HEADING ) ) {
                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    isHeadingIdentifide = true;

                    // Widths are the distances between the heading words. With the heading as
                    // written, Cabinet starts at 0, Switch at 9, Rail at 19 and Status at 25,
                    // which gives widths of 9, 10 and 6, with the status column taking the rest of
                    // the line.
                    cabinetString = token.substring( token.indexOf( "Cabinet" ), token
                            .indexOf( "Switch" ) );

                    cabinetLength = cabinetString.length();

                    logMessage = MethodName + "cabinetString :" + cabinetString
                            + " ,cabinetString length :" + cabinetLength;

                    printOut( logMessage );
                    logMessage = "";

                    // Each slice starts where the previous one ended, so adding the widths gives
                    // the column offsets.
                    switchString = token.substring( cabinetLength, token.indexOf( "Rail" ) );

                    switchLength = switchString.length();

                    logMessage = MethodName + "switchString :" + switchString
                            + " ,switchString length :" + switchLength;

                    printOut( logMessage );
                    logMessage = "";

                    railString = token.substring( cabinetLength + switchLength, token
                            .indexOf( "Status" ) );

                    railLength = railString.length();

                    logMessage = MethodName + "railString :" + railString
                            + " ,railString length :" + railLength;

                    printOut( logMessage );
                    logMessage = "";

                    statusString = token.substring( cabinetLength + switchLength + railLength );

                    StatusLength = statusString.length();

                    logMessage = MethodName + "statusString :" + statusString
                            + " ,statusString length :" + StatusLength;

                    printOut( logMessage );
                    logMessage = "";

                    continue;

                }

                // Rows after the heading are cut at the same offsets, 0, 9, 19 and 25 for the
                // heading as written, and each part is trimmed.
                if ( !isHeadingIdentifide ) {
                    continue;
                } else {

                    String cabinet = "";
                    String switchName = "";
                    String rail = "";
                    String status = "";

                    cabinet = token.substring( 0, cabinetLength );

                    if ( !isStringNull( cabinet ) ) {
                        cabinet = cabinet.trim();
                    }

                    switchName = token.substring( cabinetLength, cabinetLength + switchLength );

                    if ( !isStringNull( switchName ) ) {
                        switchName = switchName.trim();
                    }

                    rail = token.substring( cabinetLength + switchLength, cabinetLength
                            + switchLength + railLength );

                    if ( !isStringNull( rail ) ) {
                        rail = rail.trim();
                    }

                    status = token.substring( cabinetLength + switchLength + railLength );

                    if ( !isStringNull( status ) ) {
                        status = status.trim();
                    }

                    // Only on, in any case, counts as up and gives 100; any other status, a blank
                    // one included, gives 0.
                    if ( status.equalsIgnoreCase( "on" ) ) {
                        statusOn = 100;
                    } else {
                        statusOn = 0;
                    }

                    logMessage = MethodName + "Cabinet :" + cabinet + " ,Switch :" + switchName
                            + " ,Rail :" + rail + " ,Status :" + status;

                    printOut( logMessage );
                    logMessage = "";

                    // For example, cabinet 1, switch A, rail 2 and status on give the key
                    // Cabinet:1/Switch:A#Rail:2 with the value 100.0. A combination that appears
                    // twice keeps only the later value.
                    String key = "Cabinet" + ":" + cabinet + SEPERATOR_1 + "Switch" + ":"
                            + switchName + SEPERATOR_2 + "Rail" + ":" + rail;

                    logMessage = MethodName + " KEY  :" + key;

                    printOut( logMessage );

                    hashtable.put( key, new Double( statusOn ) );

                    continue;
                }

            }

            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";

        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to parse the output of "show pool capacity" and gather, for each
     * pool, the Alert Quota,Hard Stop Quota,Used (converted to TB),C-Clips and Files.
     * The column widths are taken from the heading line.
     * 
     * @return pool name mapped to the list of values, or null if there is no output
     */
    protected Hashtable getShowPoolCapacityDetails() {

        String MethodName = methodNameTemplate( "getShowPoolCapacityDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        String inputFile = EgInstallInfo.getInstallDir()
                + "/lib/eG_EMC_Centera_Show_Pool_Capacity";

        // One line of yes follows the command.
        int countOfYes = 1;

        createCLIInputFile( inputFile, SHOW_POOL_CAPACITY_COMMAND, countOfYes );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_POOL_CAPACITY_COMMAND );

        String token = "";

        // Column widths learned from the heading, as in the network table; rows before the heading
        // are skipped.
        int poolNameLength = 0;
        int alertQuotaLength = 0;
        int hardStopQoutaLength = 0;
        int usedLength = 0;
        int cClipseLength = 0;
        int filesLength = 0;
        boolean isHeadingIdentifide = false;

        // Values for the current row. They are reset to zero after each row is stored, so a hyphen
        // cell cannot carry over the value of the pool before it.
        String poolName = "";
        double alertQuota = 0.0;
        double hardStopQuota = 0.0;
        double used = 0.0;
        double cClips = 0.0;
        double files = 0.0;

        if ( !isArrayListNull( outputList ) ) {

            String poolNameString = "";
            String alertQuotaString = "";
            String hardStopQuotoString = "";
            String usedString = "";
            String cClipsString = "";
            String filesString = "";

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                if ( token.startsWith( HYPHEN ) ) {
                    continue;
                }

                if ( token.startsWith( SHOW_POOL_CAPACITY_COMMAND_HEADING ) ) {
                    if ( isStringNull( token ) ) {
                        continue;
                    }

                    token = token.trim();

                    logMessage = MethodName + "Line :" + token;
                    printOut( logMessage );
                    logMessage = "";

                    isHeadingIdentifide = true;

                    // With the heading as written, the columns start at 0, 21, 39, 57, 68 and 80.
                    // That gives widths of 21, 18, 18, 11 and 12, with the files column taking the
                    // rest of the line.
                    poolNameString = token.substring( token.indexOf( "Capacity / Pool" ), token
                            .indexOf( "Alert Quota" ) );

                    poolNameLength = poolNameString.length();

                    logMessage = MethodName + "poolNameString :" + poolNameString
                            + " ,poolNameString length :" + poolNameLength;

                    printOut( logMessage );
                    logMessage = "";

                    alertQuotaString = token.substring( poolNameLength, token
                            .indexOf( "Hard Stop Quota" ) );

                    alertQuotaLength = alertQuotaString.length();

                    logMessage = MethodName + "alertQuotoString :" + alertQuotaString
                            + " ,alertQuotoString length :" + alertQuotaLength;

                    printOut( logMessage );
                    logMessage = "";

                    hardStopQuotoString = token.substring( poolNameLength + alertQuotaLength,
                                                           token.indexOf( "Used" ) );

                    hardStopQoutaLength = hardStopQuotoString.length();

                    logMessage = MethodName + "hardStopQuotoString :" + hardStopQuotoString
                            + " ,hardStopQuotoString length :" + hardStopQoutaLength;

                    printOut( logMessage );
                    logMessage = "";

                    usedString = token.substring( poolNameLength + alertQuotaLength
                            + hardStopQoutaLength, token.indexOf( "C-Clips" ) );

                    usedLength = usedString.length();

                    logMessage = MethodName + "usedString :" + usedString
                            + " ,usedString length :" + usedLength;

                    printOut( logMessage );
                    logMessage = "";

                    cClipsString = token.substring( poolNameLength + alertQuotaLength
                            + hardStopQoutaLength + usedLength, token.indexOf( "Files" ) );

                    cClipseLength = cClipsString.length();

                    logMessage = MethodName + "cClipsString :" + cClipsString
                            + " ,cClipsString length :" + cClipseLength;

                    printOut( logMessage );
                    logMessage = "";

                    filesString = token.substring( poolNameLength + alertQuotaLength
                            + hardStopQoutaLength + usedLength + cClipseLength );

                    filesLength = filesString.length();

                    logMessage = MethodName + "filesString :" + filesString
                            + " ,filesString length :" + filesLength;

                    printOut( logMessage );
                    logMessage = "";

                    continue;

                }

                if ( !isHeadingIdentifide ) {
                    continue;
                } else {

                    // The first column, trimmed, is the pool name and the table key, so if two
                    // rows share a name only the last one is kept.
                    poolName = token.substring( 0, poolNameLength );

                    if ( !isStringNull( poolName ) ) {
                        poolName = poolName.trim();
                    }

                    String alertQuotaAlice = token.substring( poolNameLength, poolNameLength
                            + alertQuotaLength );

                    String hardQuota = token.substring( poolNameLength + alertQuotaLength,
                                                        poolNameLength + alertQuotaLength
                                                                + hardStopQoutaLength );

                    String usedStore = token.substring( poolNameLength + alertQuotaLength
                            + hardStopQoutaLength, poolNameLength + alertQuotaLength
                            + hardStopQoutaLength + usedLength );

                    String clipperTag = token.substring( poolNameLength + alertQuotaLength
                            + hardStopQoutaLength + usedLength, poolNameLength + alertQuotaLength
                            + hardStopQoutaLength + usedLength + cClipseLength );

                    String data = token.substring( poolNameLength + alertQuotaLength
                            + hardStopQoutaLength + usedLength + cClipseLength );

                    logMessage = MethodName + "PoolName :" + poolName + " ,Alert quota :"
                            + alertQuotaAlice + " ,Hard stop quota  :" + hardQuota + " ,Used :"
                            + usedStore + " ,C-Clips : " + clipperTag + " ,Files :" + data;

                    printOut( logMessage );
                    logMessage = "";

                    // A cell that starts with a hyphen leaves the value at 0. Other cells are read
                    // into MB by getNodeSizeConverter and then turned into TB; for example, 3 TB
                    // gives 3145728 MB and then 3.0.
                    if ( !isStringNull( alertQuotaAlice ) ) {
                        alertQuotaAlice = alertQuotaAlice.trim();

                        if ( !alertQuotaAlice.startsWith( HYPHEN ) ) {
                            alertQuota = getNodeSizeConverter( alertQuotaAlice );
                        }

                        // A value of 0 stays 0, because getMBToTBConverter only divides values
                        // above zero.
                        alertQuota = getMBToTBConverter( alertQuota );

                    }

                    if ( !isStringNull( hardQuota ) ) {
                        hardQuota = hardQuota.trim();

                        if ( !hardQuota.startsWith( HYPHEN ) ) {
                            hardStopQuota = getNodeSizeConverter( hardQuota );
                        }

                        hardStopQuota = getMBToTBConverter( hardStopQuota );
                    }

                    if ( !isStringNull( usedStore ) ) {
                        usedStore = usedStore.trim();

                        if ( !usedStore.startsWith( HYPHEN ) ) {
                            used = getNodeSizeConverter( usedStore );
                        }

                        used = getMBToTBConverter( used );
                    }

                    // The C-Clips and files columns are plain counts and get no unit conversion.
                    if ( !isStringNull( clipperTag ) ) {
                        clipperTag = clipperTag.trim();

                        if ( !clipperTag.startsWith( HYPHEN ) ) {
                            cClips = convertToDouble( clipperTag );
                        }

                    }

                    if ( !isStringNull( data ) ) {
                        data = data.trim();

                        if ( !data.startsWith( HYPHEN ) ) {
                            files = convertToDouble( data );
                        }

                    }

                    logMessage = MethodName + "PoolName :" + poolName + " ,Alert quota :"
                            + alertQuota + " MB ,Hard stop quota  :" + hardStopQuota
                            + " MB ,Used :" + used + " MB ,C-Clips : " + cClips + "  ,Files :"
                            + files;

                    printOut( logMessage );
                    logMessage = "";

                    // Values are stored in a fixed order: alert quota, hard stop quota and used in
                    // TB, then C-Clips and files. Callers read them by position.
                    ArrayList poolStatus = new ArrayList();
                    poolStatus.add( new Double( alertQuota ) );
                    poolStatus.add( new Double( hardStopQuota ) );
                    poolStatus.add( new Double( used ) );
                    poolStatus.add( new Double( cClips ) );
                    poolStatus.add( new Double( files ) );

                    hashtable.put( poolName, poolStatus );

                    poolName = "";
                    alertQuota = 0.0;
                    hardStopQuota = 0.0;
                    used = 0.0;
                    cClips = 0.0;
                    files = 0.0;

                    continue;
                }

            }

            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";

        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }
        return hashtable;
    }

    /**
     * This method is to parse the output and gather the 
     * read and write details like average throughput,transactions,average Size,MaximumLookupTime,
     * average written and the read/write percentages
     * 
     * @return the details, or null if there is no output
     */
    protected Hashtable getShowUtilizationDetails() {

        String MethodName = methodNameTemplate( "getShowUtilizationDetails" );
        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        String inputFile = EgInstallInfo.getInstallDir() + "/lib/eG_EMC_Centera_Show_Utilization";

        // One line of yes follows the command.
        int countOfYes = 1;

        createCLIInputFile( inputFile, SHOW_UTILIZATION_COMMAND, countOfYes );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_UTILIZATION_COMMAND );

        String token = "";

        // Thirteen values, each stored with a default of 0.0 whenever there is output.
        double averageThroughput = 0.0;
        double totalTransactionsRead = 0.0;
        double averageTransactionsRead = 0.0;
        double averageSizeRead = 0.0;
        double maximumLookupTime = 0.0;
        double averageWritten = 0.0;
        double totalTransactionsWrite = 0.0;
        double averageTransactionsWrite = 0.0;
        double averageSizeWrite = 0.0;
        double readPercentageBytes = 0.0;
        double writePercentageBytes = 0.0;
        double readPercentageTransactions = 0.0;
        double writePercentageTransactions = 0.0;

        // Tell which section the shared labels belong to. The Read statistics and Write statistics
        // headers set them; before either header is seen both are false, and shared values are not
        // stored.
        boolean isRead = false;
        boolean isWrite = false;

        if ( !isArrayListNull( outputList ) ) {

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                // Section headers only switch the flags. The if-else chain lets each line match at
                // most one label.
                if ( token.startsWith( READ_STATISTICS ) ) {
                    isRead = true;
                    isWrite = false;
                    logMessage = MethodName + READ_STATISTICS + " found ";
                    printOut( logMessage );
                    logMessage = "";
                }

                else if ( token.startsWith( WRITE_STATISTICS ) ) {
                    isRead = false;
                    isWrite = true;
                    logMessage = MethodName + WRITE_STATISTICS + " found ";
                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Average Throughput
                 */
                else if ( token.startsWith( AVERAGE_THROUGHPUT ) ) {
                    // The value is the second colon-separated token. For example, Average
                    // throughput: 12.5 MB per second yields 12.5 MB per second, which is cut at
                    // the first space to 12.5.
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    if ( date.indexOf( "per second" ) > 0 ) {
                        date = date.substring( 0, date.indexOf( " " ) );
                        date = date.trim();
                    }

                    double data = convertToDouble( date );

                    // The source and target units are the same, so getCalculatedSize returns 12.5
                    // unchanged and unrounded.
                    averageThroughput = getCalculatedSize( data, "MB", "MB" );

                    logMessage = MethodName + "D " + data + ", " + AVERAGE_THROUGHPUT
                            + " per second  :" + averageThroughput;
                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Total Transactions
                 */
                else if ( token.startsWith( TOTAL_TRANSACTIONS ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    // Stored as a read or a write value depending on the last section header. The
                    // two checks are separate, but only one flag is true at a time.
                    if ( isRead ) {
                        totalTransactionsRead = convertToDouble( date );

                        logMessage = MethodName + TOTAL_TRANSACTIONS + " for Read :"
                                + totalTransactionsRead;

                    }

                    if ( isWrite ) {
                        totalTransactionsWrite = convertToDouble( date );

                        logMessage = MethodName + TOTAL_TRANSACTIONS + " for Write :"
                                + totalTransactionsWrite;
                    }

                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Average transactions
                 */
                else if ( token.startsWith( AVERAGE_TRANSACTIONS ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    // The number before the first space is kept only when the per second suffix is
                    // present; otherwise the whole text goes to convertToDouble.
                    if ( date.indexOf( "per second" ) > 0 ) {
                        date = date.substring( 0, date.indexOf( " " ) );
                    }

                    if ( isRead ) {
                        averageTransactionsRead = convertToDouble( date );

                        logMessage = MethodName + AVERAGE_TRANSACTIONS + " for Read :"
                                + averageTransactionsRead;
                    }

                    if ( isWrite ) {
                        averageTransactionsWrite = convertToDouble( date );

                        logMessage = MethodName + AVERAGE_TRANSACTIONS + " for Write :"
                                + averageTransactionsWrite;
                    }

                    printOut( logMessage );
                    logMessage = "";

                }

                /*
                 * To get Average Size
                 */
                else if ( token.startsWith( AVERAGE_SIZE ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    // Average size uses the per transaction suffix and KB both as source and
                    // target, so the number passes through unchanged as KB.
                    if ( date.indexOf( "per transaction" ) > 0 ) {
                        date = date.substring( 0, date.indexOf( " " ) );
                    }

                    double value = convertToDouble( date );

                    if ( isRead ) {
                        averageSizeRead = getCalculatedSize( value, "KB", "KB" );

                        logMessage = MethodName + AVERAGE_SIZE + " for Read :" + averageSizeRead;
                    }

                    if ( isWrite ) {
                        averageSizeWrite = getCalculatedSize( value, "KB", "KB" );

                        logMessage = MethodName + AVERAGE_SIZE + " for Write :"
                                + averageSizeWrite;
                    }

                    printOut( logMessage );
                    logMessage = "";

                }

                /*
                 *  To get Maximum Lookup Time
                 */
                else if ( token.startsWith( MAXIMUM_LOOKUP_TIME ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    // The milliseconds suffix is cut off the same way, and the number is stored in
                    // milliseconds.
                    if ( date.indexOf( "milliseconds" ) > 0 ) {
                        date = date.substring( 0, date.indexOf( " " ) );
                    }

                    maximumLookupTime = convertToDouble( date );

                    logMessage = MethodName + MAXIMUM_LOOKUP_TIME + " : " + maximumLookupTime;

                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Average Written
                 */
                else if ( token.startsWith( AVERAGE_WRITTEN ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    if ( date.indexOf( "per second" ) > 0 ) {
                        date = date.substring( 0, date.indexOf( " " ) );
                    }

                    double fData = convertToDouble( date );

                    averageWritten = getCalculatedSize( fData, "MB", "MB" );

                    logMessage = MethodName + "D " + fData + ", Written per second  :"
                            + averageWritten;
                    printOut( logMessage );
                    logMessage = "";

                }

                /*
                 * To get Read Percentage (Bytes)
                 */
                else if ( token.startsWith( READ_PERCENTAGE_BYTES ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    // The whole second token is parsed; convertToDouble gives 0.0 if parsing
                    // throws.
                    readPercentageBytes = convertToDouble( date );

                    logMessage = MethodName + READ_PERCENTAGE_BYTES + " : "
                            + readPercentageBytes;

                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Write Percentage (Bytes)
                 */
                else if ( token.startsWith( WRITE_PERCENTAGE_BYTES ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    writePercentageBytes = convertToDouble( date );

                    logMessage = MethodName + WRITE_PERCENTAGE_BYTES + " : "
                            + writePercentageBytes;

                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Read Percentage (Transactions)
                 */
                else if ( token.startsWith( READ_PERCENTAGE_TRANSACTIONS ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    readPercentageTransactions = convertToDouble( date );

                    logMessage = MethodName + READ_PERCENTAGE_TRANSACTIONS + " : "
                            + readPercentageTransactions;

                    printOut( logMessage );
                    logMessage = "";
                }

                /*
                 * To get Write Percentage (Transactions)
                 */
                else if ( token.startsWith( WRITE_PERCENTAGE_TRANSACTIONS ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();

                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    writePercentageTransactions = convertToDouble( date );

                    logMessage = MethodName + WRITE_PERCENTAGE_TRANSACTIONS + " : "
                            + writePercentageTransactions;

                    printOut( logMessage );
                    logMessage = "";
                }

            }

            // The keys for read and write values are the combined names, such as
            // TOTAL_TRANSACTIONS_READ, and not the labels matched in the output.
            hashtable.put( AVERAGE_THROUGHPUT, new Double( averageThroughput ) );
            hashtable.put( TOTAL_TRANSACTIONS_READ, new Double( totalTransactionsRead ) );
            hashtable.put( AVERAGE_TRANSACTIONS_READ, new Double( averageTransactionsRead ) );
            hashtable.put( AVERAGE_SIZE_READ, new Double( averageSizeRead ) );
            hashtable.put( MAXIMUM_LOOKUP_TIME, new Double( maximumLookupTime ) );
            hashtable.put( AVERAGE_WRITTEN, new Double( averageWritten ) );
            hashtable.put( TOTAL_TRANSACTIONS_WRITE, new Double( totalTransactionsWrite ) );
            hashtable.put( AVERAGE_TRANSACTIONS_WRITE, new Double( averageTransactionsWrite ) );
            hashtable.put( AVERAGE_SIZE_WRITE, new Double( averageSizeWrite ) );
            hashtable.put( READ_PERCENTAGE_BYTES, new Double( readPercentageBytes ) );
            hashtable.put( WRITE_PERCENTAGE_BYTES, new Double( writePercentageBytes ) );
            hashtable.put( READ_PERCENTAGE_TRANSACTIONS, new Double( readPercentageTransactions ) );
            hashtable
                    .put( WRITE_PERCENTAGE_TRANSACTIONS, new Double( writePercentageTransactions ) );

            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";

        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to parse the output and gather the longest uptime, in minutes
     * 
     * @return the details, or null if there is no output
     */
    protected Hashtable getUptimeDetails() {

        String MethodName = methodNameTemplate( "getUptimeDetails" );

        Hashtable hashtable = new Hashtable();

        long time = System.currentTimeMillis();
        // Reuses the utilization script file and runs the tool again, this time only for the
        // uptime line.
        String inputFile = EgInstallInfo.getInstallDir() + "/lib/eG_EMC_Centera_Show_Utilization";

        int countOfYes = 1;

        // Stays 0.0 when no Longest uptime line is found, and that 0.0 is still stored.
        double totalMinutes = 0.0;

        createCLIInputFile( inputFile, SHOW_UTILIZATION_COMMAND, countOfYes );

        ArrayList outputList = getDataFromExe( inputFile );
        outputList = removeWaringMessages( outputList, SHOW_UTILIZATION_COMMAND );

        String token = "";

        if ( !isArrayListNull( outputList ) ) {

            for ( int i = 0; i < outputList.size(); i++ ) {
                token = "" + outputList.get( i );

                if ( isStringNull( token ) ) {
                    continue;
                }

                token = token.trim();

                if ( token.startsWith( LONGEST_UPTIME ) ) {
                    ArrayList latestDate = getTokenString( token, ":" );

                    String date = "" + latestDate.get( 1 );

                    if ( isStringNull( date ) ) {
                        continue;
                    }

                    date = date.trim();
                    
                    logMessage = MethodName + "Line :" + date;
                    printOut( logMessage );
                    logMessage = "";

                    double fYear = 0.0;
                    double fmonth = 0.0;
                    double fDays = 0.0;
                    double fHours = 0.0;
                    double fMinutes = 0.0;

                    // units expressed in minutes
                    double hour = 60;
                    // Minutes per unit: a day is 1440, a month counts as 30 days or 43200, and a
                    // year as 365 days or 525600.
                    double day = hour * 24;
                    double month = day * 30;
                    double year = day * 365;

                    // Units are taken from largest to smallest, and each number is the text before
                    // its unit word once the earlier parts are cut away. For example, 2 days 3
                    // hours 10 minutes gives 2 × 1440 + 3 × 60 + 10 = 3070 minutes.
                    if ( date.indexOf( "years" ) > -1 ) {
                        String realYear = date.substring( 0, date.indexOf( "years" ) )
                                .trim();

                        fYear = convertToDouble( realYear ) * year;
                        logMessage = MethodName + "Year as string :" + realYear
                                + ",Years in minutes :" + fYear;

                        printOut( logMessage );
                        logMessage = "";

                        // Cutting past the unit word leaves the rest for the smaller units, for
                        // example 3 hours 10 minutes after the days part.
                        date = date.substring( date.indexOf( "years" ) + "years".length() )
                                .trim();

                        logMessage = MethodName + "After removed year :" + date;
                        printOut( logMessage );
                        logMessage = "";

                    }

                    if ( date.indexOf( "months" ) > -1 ) {
                        String relaMonth = date.substring( 0, date.indexOf( "months" ) ).trim();

                        fmonth = convertToDouble( relaMonth ) * month;
                        logMessage = MethodName + "Months as string :" + relaMonth
                                + ",Months in minutes :" + fmonth;

                        printOut( logMessage );
                        logMessage = "";

                        date = date.substring( date.indexOf( "months" ) + "months".length() )
                                .trim();

                        logMessage = MethodName + "After removed months :" + date;
                        printOut( logMessage );
                        logMessage = "";

                    }

                    if ( date.indexOf( "days" ) > -1 ) {
                        String day1 = date.substring( 0, date.indexOf( "days" ) ).trim();

                        fDays = convertToDouble( day1 ) * day;
                        logMessage = MethodName + "Days as string :" + day1 + ",Days in minutes :"
                                + fDays;

                        printOut( logMessage );
                        logMessage = "";

                        date = date.substring( date.indexOf( "days" ) + "days".length() ).trim();

                        logMessage = MethodName + "After removed days :" + date;
                        printOut( logMessage );
                        logMessage = "";

                    }

                    if ( date.indexOf( "hours" ) > -1 ) {
                        String hour1 = date.substring( 0, date.indexOf( "hours" ) ).trim();
                        fHours = convertToDouble( hour1 ) * hour;
                        logMessage = MethodName + "Hours as string :" + hour1 + ",Hours in minutes :"
                                + fHours;

                        printOut( logMessage );
                        logMessage = "";

                        date = date.substring( date.indexOf( "hours" ) + "hours".length() ).trim();

                        logMessage = MethodName + "After removed hours :" + date;

                        printOut( logMessage );
                        logMessage = "";

                    }

                    // Minutes need no factor, and any text after the minutes word is ignored.
                    if ( date.indexOf( "minutes" ) > -1 ) {
                        String minute = date.substring( 0, date.indexOf( "minutes" ) ).trim();
                        fMinutes = convertToDouble( minute );
                        logMessage = MethodName + "Minutes as string :" + minute
                                + ",minutes :" + fMinutes;

                        printOut( logMessage );
                        logMessage = "";

                    }

                    // If several Longest uptime lines appear, the last one sets the stored value.
                    totalMinutes = fMinutes + fHours + fDays + fmonth + fYear;

                    logMessage = MethodName + "Total minutes :" + totalMinutes;
                    printOut( logMessage );
                    logMessage = "";

                }
            }

            hashtable.put( LONGEST_UPTIME, new Double( totalMinutes ) );
            logMessage = MethodName + "Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms  ,Data Hashtable :"
                    + hashtable;

            printOut( logMessage );
            logMessage = "";
        }

        else {

            logMessage = MethodName
                    + "Output ArrayList value is null or empty ,so returning with null hashtable  ,Total time took to complete :"
                    + ( System.currentTimeMillis() - time ) + ".ms";

            printOut( logMessage );
            logMessage = "";
            return null;
        }

        return hashtable;
    }

    /**
     * This method is to run CenteraCLI with the given command against the target host
     * and return its output lines
     * 
     * @param command of type String
     * @return output lines, or null if there is no output or an error was reported
     */
    protected ArrayList collectMeasures( String command ) {

        String MethodName = methodNameTemplate( "collectMeasures" );

        long time = System.currentTimeMillis();
        ArrayList outputList = null;
        try {
            /*
             * If Target Host value is invalid 
             */
            if ( ( targetHost == null ) || ( targetHost.trim().length() == ZERO ) ) {
                logMessage = ( MethodName + "Target host value null or empty" );
                printOut( logMessage );
                logMessage = "";
                return null;
            }

            // Runs the CLI executable from the jar directory directly, passing host, user,
            // password and the command as arguments; the copy written to the log masks the
            // password.
            String exe = "\"" + centeraviewerJarPath + "CenteraCLI" + "\"" + " " + "-ip"
                    + " " + targetHost + " " + "-u" + " " + userName + " " + "-p"
                    + " " + password + " " + command;

            logMessage = MethodName + "\"" + centeraviewerJarPath + "CenteraCLI" + "\"" + " "
                    + "-ip" + " " + targetHost + " " + "-u" + " " + userName + " "
                    + "-p" + " " + "********" + " " + command;

            printOut( logMessage );
            logMessage = "";

            ArrayList errArrayList = new ArrayList();

            // timeout and debug are inherited fields, and the same string is passed both as the
            // command and as its name.
            ArrayList result = executeCommand( exe, timeout, exe, debug );

            // The first element holds the output lines and the second the error lines. Any error
            // line makes the whole call return null, even when there is output.
            if ( result != null && result.size() >= 2 ) {
                outputList = ( ArrayList ) result.get( 0 );
                errArrayList = ( ArrayList ) result.get( 1 );

                /*
                 * If there is any error in the command Execution  
                 */
                if ( errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > ZERO ) {
                    logMessage = MethodName + "Command Execution error  " + errArrayList;

                    printOut( logMessage );
                    logMessage = "";

                    return null;

                }
            }

            /*
             * If there is no valid output found
             */
            if ( outputList == null || outputList.isEmpty() || outputList.size() == ZERO ) {
                logMessage = MethodName + "Output is null or empty ,so test returning ";

                printOut( logMessage );
                logMessage = "";
                return null;
            }

            int outputListSize = outputList.size();
            String line = "";

            // Each output line is echoed to the debug log. The lines are cast to String, so the
            // list is expected to hold only strings.
            for ( int i = 0; i < outputListSize; i++ ) {
                line = ( String ) outputList.get( i );

                printOut( MethodName + "String line  :" + line );
            }

            logMessage = MethodName + "Total time to took to complete the process to collect the command output "
                    + " " + command + " : " + ( System.currentTimeMillis() - time ) + " ms";

            printOut( logMessage );
            logMessage = "";

        }

        catch ( Exception e ) {

            // On an exception, whatever output was gathered so far, possibly null, is returned.
            logMessage = MethodName + "Error occured ";
            printOutStackTrace( logMessage, e );
            logMessage = "";
        }

        return outputList;
    }

    /**
     * This method is to run the given command line in a HitachiUSPThread and
     * return what the thread collected
     * 
     * @param commandMeasument of type String
     * @param timeout of type long
     * @param commandName of type String
     * @param debug of type boolean
     * @return the thread output, or null if the thread could not be run
     */
    private ArrayList executeCommand( String commandMeasument, long timeout,
                                      String commandName, boolean debug ) {

        String methodName = methodNameTemplate( "executeCommand" );

        // Masks the password only where it appears as " -p <password> " with spaces on both sides,
        // which is how collectMeasures builds the command.
        String maskedCommand = commandMeasument.replace( " -p " + password + " ", " -p ******** " );

        logMessage = methodName + "Command \"" + maskedCommand + "\"  execution starts to collect data";

        printOut( logMessage );
        logMessage = "";

        long time = System.currentTimeMillis();

        HitachiUSPThread hitachiUSPThread = null;

        try {
            String command = "";

            command = commandMeasument;

            // Windows and other names outside the Unix family use the thread constructors without
            // an OS argument. The UNIX, LINUX, SOLARIS and SUNOS names, in the upper case the
            // constructor leaves in sys_OS, pass sys_OS and true.
            if ( ( sys_OS.indexOf( "UNIX" ) < 0 ) && ( sys_OS.indexOf( "LINUX" ) < 0 )
                    && ( sys_OS.indexOf( "SOLARIS" ) < 0 ) && ( sys_OS.indexOf( "SUNOS" ) < 0 ) ) {
                if ( debug ) {
                    hitachiUSPThread = new HitachiUSPThread( commandMeasument, timeout,
                                                             command, debug );
                }

                else {
                    hitachiUSPThread = new HitachiUSPThread( commandMeasument, timeout,
                                                             command );
                }
            }

            else {
                hitachiUSPThread = new HitachiUSPThread( commandMeasument, timeout, command,
                                                         sys_OS, true );
            }

            // start followed by join blocks the caller until the thread ends. join itself has no
            // time limit; the timeout value is handed to the thread.
            hitachiUSPThread.t.start();
            hitachiUSPThread.t.join();
        }

        catch ( Exception e ) {
            logMessage = methodName + "Error occured ";
            printOutStackTrace( logMessage, e );
            logMessage = "";
            return null;
        }

        ArrayList output = new ArrayList();

        // Output is taken only when the thread has set its done flag; otherwise an empty list
        // comes back, which collectMeasures treats as no output.
        if ( hitachiUSPThread.done ) {
            output = hitachiUSPThread.output;
        }

        logMessage = methodName + "Total time to took to complete the process to collect the command output "
                + " " + maskedCommand + " : " + ( System.currentTimeMillis() - time ) + " ms";

        printOut( logMessage );
        logMessage = "";

        return output;
    }

    /**
     * This method is to run the CenteraViewer CLI class with the given script file
     * and return its standard output lines
     * 
     * @param inputFile of type String
     * @return outputList  of type ArrayList
     */
    public ArrayList getDataFromExe( String inputFile ) {
    	
    	String methodName = methodNameTemplate( "getDataFromExe" );
    	
    	// Both are reset so that each call picks its options afresh from the running JVM.
    	heapDumpPath = null ;
		javaOptions = "java" ;
		try
		{
			String OSName = System.getProperty("os.name");
			String strJavaVersion = System.getProperty("java.version");
			// java.version is compared as text, not as a number. So 11.0.2 and 9.0.4 sort after
			// 10.0 and take the first branch, while 1.8.0_202 sorts before 10.0 but after 1.7 and
			// takes the second. Each branch sends the JVM error and heap dump files to the null
			// device and adds the crash-dump flag for that version range.
			if(strJavaVersion.compareTo("10.0") > 0)
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				// On Windows the null device is NUL instead of /dev/null.
				if(OSName != null && OSName.toLowerCase().indexOf("win") >= 0)
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash"; 
				}
				
				printOut(methodName + "javaVersion 10.0 HeapDumpPath :" + heapDumpPath);
			}
			else if( strJavaVersion.compareTo("1.7") > 0)
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if(OSName != null && OSName.toLowerCase().indexOf("win") >= 0)
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash"; 
				}
				
				printOut(methodName + "javaVersion 1.7  HeapDumpPath :" + heapDumpPath);
			}
			else if( strJavaVersion.compareTo("1.6") > 0)
			{
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null"; 
				if(OSName != null && OSName.toLowerCase().indexOf("win") >= 0)
				{
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL"; 
				}
				printOut(methodName + "javaVersion 1.6 HeapDumpPath :" + heapDumpPath);
			}
			
			// The chosen options are appended to the java word, giving for instance java
			// -XX:ErrorFile=/dev/null followed by the other options.
			if(heapDumpPath != null)
			{
				printOut( methodName + " HeapDumpPath :" + heapDumpPath);
				javaOptions = javaOptions  + " " + heapDumpPath ;
				
				printOut( methodName + " HeapDumpPath :" + heapDumpPath + " java options : " + javaOptions);				
			}
		}
		catch(Exception e)
		{
			printOutStackTrace( methodName + "Error while set the heapDumpPath to call rexec process  :", e);
		}

		printOut(methodName + " javaOptions " + javaOptions);
        ArrayList outputList = new ArrayList();
        
        // Arguments for the tool's main class: user, password, host with port 3682, and the script
        // path. The password is placed on the command line as it is and is masked only in the log
        // line below.
        String scriptLine = "-u" + SPACE + userName + SPACE + "-p" + SPACE + password + SPACE + "-ip" + SPACE + targetHost + ":" + centeraViewerJarPort + SPACE + "-script" + SPACE + inputFile;
        String execProgram = "";
        String jreFile = ""; 
        boolean isWindowsPlatform = false;
        
        String jar = centeraviewerJarPath + EMC_CENTERA_VIEWER_CLI_JAR;
        try{
        	boolean isJavaVersion15OrAbove = false ;
        	
        	// Another text comparison: versions from 1.6 upward sort after 1.5 and get the -client
        	// option, while 1.5 itself does not.
        	if(System.getProperty("java.version").compareTo("1.5") > 0)
        		isJavaVersion15OrAbove = true ;
        	
        	// Expects sys_OS to be upper-case, as the constructor leaves it after the jar path
        	// check.
        	if(sys_OS.indexOf("WIN") >= 0)
            	isWindowsPlatform = true ;
        	
        	if(isWindowsPlatform)
        	{
    			// A configured JRE directory replaces the bundled one and resets the options to
    			// just the NUL error and heap dump paths, whatever the version branch above had
    			// chosen.
    			if(oracleJRELocation != null && oracleJRELocation.trim().length() > 0 ){
    				jreFile = oracleJRELocation ;
    				heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL"; 
    				javaOptions = "java" ;
    				printOut(methodName + "javaVersion 1.6 HeapDumpPath :" + heapDumpPath);
    				if(heapDumpPath != null)
    				{
    					printOut( methodName + " HeapDumpPath :" + heapDumpPath);
    					javaOptions = javaOptions  + " " + heapDumpPath ;
    					
    					printOut( methodName + " HeapDumpPath :" + heapDumpPath + " java options : " + javaOptions);				
    				}
    			}		        			
                else
                	jreFile = EgInstallInfo.getInstallDir() + "\\jre\\bin\\" ;
        		
                printOut( methodName + "Java Path " + jreFile);
        		// The Windows command runs through cmd.exe /c as the JRE directory, the java
        		// options, -cp with the quoted jar, the main class and the script line. The quotes
        		// keep a jar path with spaces as a single argument.
        		if(isJavaVersion15OrAbove)
        			execProgram = "cmd.exe /c " + jreFile + javaOptions + " -client -cp " + "\"" + jar + "\"" + SPACE + EMC_CENTERA_VIEWER_CLI_CLASS + SPACE + scriptLine;
        		else
        			execProgram = "cmd.exe /c " + jreFile + javaOptions + " -cp " + "\"" + jar + "\"" + SPACE + EMC_CENTERA_VIEWER_CLI_CLASS + SPACE + scriptLine;
        	}
        	else if(sys_OS.indexOf("AIX") >= 0)
        		execProgram = EgInstallInfo.getInstallDir() + "/jre/bin/" + javaOptions + " -cp " + jar + SPACE + EMC_CENTERA_VIEWER_CLI_CLASS + SPACE + scriptLine;
        	else
            {
        		// Other systems use the bundled JRE under the install directory with an unquoted
        		// jar path. The AIX branch above builds the same command but never adds -client.
        		if(isJavaVersion15OrAbove)
        			execProgram = EgInstallInfo.getInstallDir() + "/jre/bin/" + javaOptions + " -client -cp " + jar + SPACE + EMC_CENTERA_VIEWER_CLI_CLASS + SPACE + scriptLine;
        		else
        			execProgram = EgInstallInfo.getInstallDir() + "/jre/bin/" + javaOptions + " -cp " + jar + SPACE + EMC_CENTERA_VIEWER_CLI_CLASS + SPACE + scriptLine;
            }
            
            printOut(methodName + "Inside execute program " + execProgram.replace( " -p " + password + " ", " -p ******** " ));        
        	
        	printOut( methodName + "Going to call getExecOutputLines to execute" + EMC_CENTERA_VIEWER_CLI_CLASS );
        	// Blocks until the process ends. The result is expected to be a list holding the
        	// output lines first and the error lines second.
        	ArrayList Out = egutil.getExecOutputLines( execProgram );
        	printOut( methodName + "Completed  getExecOutputLines method call for" + EMC_CENTERA_VIEWER_CLI_CLASS );
        
        	// A result with fewer than two parts only causes a warning; the next check still takes
        	// its first part when there is one.
        	if( Out == null || Out.size() < 2 ) {
                logMessage = methodName
                        + "Rexec process returned null or some exception " + Out;

                putWarningMessageToLogfile( logMessage );
                logMessage = "";
            }

            /*
             * If there is any exception from the execution process  
        	 */
            if ( ( Out != null ) && ( !Out.isEmpty() ) && ( Out.size() > 0 )) {
            	ArrayList errArrayList = new ArrayList();
            	outputList = ( ArrayList ) Out.get( 0 );
            	errArrayList = ( ArrayList ) Out.get( 1 );

                // Error lines cause a warning, but the output lines are still returned, whereas
                // collectMeasures drops the output on any error.
                if ( ( errArrayList != null ) && ( !errArrayList.isEmpty() )
                        && ( errArrayList.size() > 0 ) ) {

                    logMessage = methodName + "Rexec process some exception : errArrayList  "
                            + errArrayList;

                    putWarningMessageToLogfile( logMessage );
                    logMessage = "";
                }
            }
        }
        catch(Exception e)
        {
        	printOutStackTrace( methodName + "Error while rexec process :", e);
        }

        printOut(methodName + "Output ArrayList  :" + outputList);

        // Returned raw; the collectors pass it through removeWaringMessages before parsing.
        return outputList;
    }

    /**
     * This method is to derive the last token of the string split by the
     * specified delimiter
     * 
     * @param line of type String
     * @param delimiter of type String
     * @return the last token, or null if the line is empty
     */
    private String getString( String line, String delimiter ) {

        String MethodName = methodNameTemplate( "getString" );
        String token      = null;

        String srtValue     = null;
        // Null, blank, null or none input comes back as the hyphen, and that gives a null result.
        srtValue = validateString( line, HYPHEN );

        if ( srtValue.equalsIgnoreCase( HYPHEN ) ) {
            return token;
        }

        try {
            StringTokenizer strTok = new StringTokenizer( srtValue, delimiter );

            // Only the last token is kept, so a: b : c split on a colon gives c after the trim.
            // StringTokenizer skips empty pieces, so a trailing colon does not produce an empty
            // result: a:b: gives b.
            while ( strTok.hasMoreTokens() ) {
                token = strTok.nextToken();

            }

        } catch ( Exception exception ) {
            logMessage = MethodName + "Error occured ";
            printOutStackTrace( logMessage, exception );
            logMessage = "";
            return null;

        }

        if ( ( token != null ) && ( token.trim().length() > ZERO ) ) {
            token = token.trim();
        }

        return token;
    }

    /**
     * This method is to convert the specified size in TB,GB,M or K to MB 
     * 
     * @param line of type String
     * @return size of type double
     */
    protected double getNodeSizeConverter( String line ) {
        String MethodName = methodNameTemplate( "getConverter" );
        double size = 0;
        logMessage = MethodName + "Line  before conversion " + line;

        printOut( logMessage );
        logMessage = "";

        // The unit test looks for TB, GB, M or K anywhere in the text, case-sensitively; without
        // any of them the size stays 0.
        if ( ( line.indexOf( "TB" ) > -1 ) || ( line.indexOf( "GB" ) > -1 )
                || ( line.indexOf( "M" ) > -1 ) || ( line.indexOf( "K" ) > -1 ) ) {
            // The number is the text before the first space and the unit everything after it. For
            // example, 1.5 TB splits into 1.5 and TB, and 1.5 × 1024 × 1024 gives 1572864 MB.
            String power = line.substring( 0, line.indexOf( " " ) );

            double powerValue = convertToDouble( power );
            String powerType = line.substring( power.length() );
            powerType = powerType.trim();
            // a bare M unit is taken as MB
            if(powerType.equalsIgnoreCase( "M" ))
            {
            	powerType = "MB";
            }
            // A unit that getCalculatedSize does not list comes back as 0.
            size = getCalculatedSize( powerValue, powerType, "MB" );

            logMessage = MethodName + "Line :" + power + " Size unit  :"
                    + powerType + " Size :" + size;

            logMessage = "";
        }

        return size;
    }

    /**
     * This is to convert the value in TB,GB,M or K to MB
     * 
     * @param line of type String
     * @return size of type double
     */

    protected double getConverter( String line ) {
        String MethodName = methodNameTemplate( "getConverter" );
        double size = 0;
        logMessage = MethodName + "Line  before conversion " + line;

        printOut( logMessage );
        logMessage = "";

        // Uses the same unit test and number split as getNodeSizeConverter; the two differ only in
        // how the unit is cut from the remaining text.
        if ( ( line.indexOf( "TB" ) > -1 ) || ( line.indexOf( "GB" ) > -1 )
                || ( line.indexOf( "M" ) > -1 ) || ( line.indexOf( "K" ) > -1 ) ) {
        	
            String power = line.substring( 0, line.indexOf( " " ) );

            double powerValue = convertToDouble( power );
            String powerType = line.substring( power.length() ).trim();

            // the unit is cut from the text after the number, as long as the number itself
            String unit = "";

            // For 12 TB the number 12 is two characters long, so two characters of TB are kept,
            // and the result is 12 × 1048576 = 12582912 MB.
            if ( line.indexOf( " " ) > -1 ) {
                unit = powerType.substring( 0, line.indexOf( " " ) );
            } else {
                unit = powerType.substring( line.indexOf( " " ) );
            }

            unit = unit.trim();
            
            // a bare M unit is taken as MB
            if(unit.equalsIgnoreCase( "M" ))
            {
            	unit = "MB";
            }

            size = getCalculatedSize( powerValue, unit, "MB" );

            logMessage = MethodName + "Line :" + power + " Size unit  :" + powerType + " Size :"
                    + size;

            logMessage = "";
        }

        return size;
    }

    /**
     * This method is to convert the specified size in MB to TB,
     * rounded to 2 places; values not above zero are returned unchanged
     * 
     * @param size of type double
     * @return size of type double
     */
    protected double getMBToTBConverter( double size ) {

        String MethodName = methodNameTemplate( "getMBToTBConverter" );
        // For example, 3145728 MB gives 3.0 TB and 1572864 MB gives 1.5 TB, each rounded to two
        // places.
        if ( size > 0 ) {
            size = roundDouble( size / MB_TO_TB, 2 );
        }

        printOut( MethodName + " Value :" + size );

        return size;
    }

    /**
     * This method is to round off the specified value
     * to 2 decimal places
     * 
     * @param value of type double
     * @return roundDouble  of type double
     */

    protected double roundDouble( double value ) {
        // Two places, the precision used for the TB values.
        return roundDouble( value, 2 );

    }

    /**
     * Rounds by building the digits as text, half away from zero.
     */
    protected double roundDouble( double value, int digits ) {

        String MethodName = methodNameTemplate( "roundDouble" );

        double roundDouble = 0.0;

        try {
            String strRoundDouble = "";

            // With zero or fewer digits the result is a whole number: 2.5 gives 3 and -2.5 gives
            // -3.
            if ( digits <= 0 ) {
                strRoundDouble = "" + ( int ) ( value + ( value > 0 ? 0.5 : -0.5 ) );
            } else {
                String sign = "";

                // The sign is set aside so that the rest works on a positive value; it is put back
                // in front of the text.
                if ( value < 0 ) {
                    sign += "-";
                    value = -value;
                }

                // Adding half a unit of the last place makes the later truncation round. For
                // 3.14159 with 2 places, adding 0.005 gives 3.14659.
                double addition = 0.5 * Math.pow( 10, -digits );
                value = value + addition;

                if ( value > 1 ) {
                    int intValue = ( int ) value;
                    strRoundDouble = sign + intValue;
                    value = value - intValue;
                } else {
                    strRoundDouble = sign + "0";
                }

                // Adding 1 before scaling keeps the fraction's leading zeros, and the leading 1 is
                // then dropped from the text. For 3.14659, 0.14659 becomes 114.659, truncates to
                // 114 and leaves 14, giving 3.14; for 2.055 the same steps give 105, leave 05 and
                // produce 2.05.
                if ( value > 0 ) {
                    double temp = Math.pow( 10, digits );
                    value = value + 1;
                    value = value * temp;
                    strRoundDouble = strRoundDouble + "." + ( "" + ( int ) value ).substring( 1 );
                }

                // The text is passed through EgDbInfo.formatValue; a null or blank result keeps
                // the text as it was built.
                String formatValue = EgDbInfo.formatValue( strRoundDouble );

                if ( ( formatValue == null ) || ( formatValue.trim().length() == 0 ) ) {
                    formatValue = strRoundDouble;
                }

                strRoundDouble = formatValue;
            }

            // Text that does not parse ends in the catch, which logs an error, and 0.0 is
            // returned.
            Double doubleObj = new Double( strRoundDouble );

            if ( doubleObj.isNaN() ) {
                roundDouble = 0.0;
            } else {
                roundDouble = doubleObj.doubleValue();

            }

        } catch ( Exception e ) {
            putErrorMessageToLogfile( "Error in  roundDouble method :" + e.toString() );
        }

        printOut( MethodName + "  roundDouble method value :" + roundDouble );

        return roundDouble;
    }

    /**
     * This method is to convert the String to double
     * 
     * @param value of type String
     * @return returnDouble  of type double
     */
    protected double convertToDouble( String value ) {

        String MethodName = methodNameTemplate( "convertToDouble" );
        double returnDouble = 0.0;

        // Null, blank, null or none text gives 0.0 without any parsing. So does a lone hyphen,
        // which is tested after validateString has trimmed the value.
        if ( ( value == null ) || ( value.trim().length() <= ZERO )
                || value.equalsIgnoreCase( NULL ) || value.equalsIgnoreCase( NONE ) ) {
            return returnDouble;
        }

        value = validateString( value );

        if ( value.equalsIgnoreCase( HYPHEN ) ) {
            return returnDouble;
        }

        try {
            // Parsing is left to EgLangInfo.getDoubleValue. Any exception gives 0.0, so unreadable
            // text and a real zero look the same to callers.
            returnDouble = EgLangInfo.getDoubleValue( value, true );

        } catch ( Exception exception ) {
            returnDouble = 0.0;

        }

        return returnDouble;
    }

    /**
     * This method is to validate and set the default string if the value is to be default hyphen
     * if the value passed is null or encase is null,empty or none
     * 
     * @param value of type String
     */
    protected String validateString( String value ) {
        return validateString( value, HYPHEN );
    }

    /**
     * This method is to validate and set the default string if the value is to be default
     * if the value passed is null or encase is null,empty or none
     * 
     * @param value of type String
     * @param defaultValue of type String
     * @return returnString of type String
     */
    protected String validateString( String value, String defaultValue ) {
        String returnString = defaultValue;

        // For example, " 7 " gives 7 and None gives the default; the catch only guards the trim.
        if ( ( value == null ) || ( value.trim().length() == 0 ) || value.equalsIgnoreCase( NULL )
                || value.equalsIgnoreCase( NONE ) ) {
            returnString = defaultValue;
        } else {
            try {
                returnString = value.trim();
            }

            catch ( Exception exception ) {
                returnString = defaultValue;

            }
        }

        return returnString;

    }

    /**
     * This is a utility function to check as to whether a value is null or empty
     * 
     * @param value of type String
     * @return isStringNull  of type boolean
     */
    protected boolean isStringNull( String value ) {

        // The words null and none, in any case, count as empty, so output fields printed that way
        // are skipped by the parsers.
        if ( ( value == null ) || ( value.trim().length() == 0 ) || value.equalsIgnoreCase( NULL )
                || value.equalsIgnoreCase( NONE ) ) {
            return true;
        }

        return false;
    }

    /**
     * This method is to null or empty check of the arraylit object and return true
     * if it is null or empty and false otherwise
     * 
     * @param arrayList of type ArrayList
     * @return isArrayListNull  of type boolean
     */
    protected boolean isArrayListNull( ArrayList arrayList ) {

        if ( ( arrayList == null ) || arrayList.isEmpty() || ( arrayList.size() == 0 ) ) {
            return true;
        }

        return false;

    }

    /**
     * This method is to to null or empty check of the hashtable object and return true
     * if it is null or empty and false otherwise
     * 
     * @param table of type Hashtable
     * @return isHashtableNull  of type boolean
     */

    protected boolean isHashtableNull( Hashtable table ) {

        // getShowNodeDetailAllDetails uses this to avoid filing a node that has no fields.
        if ( ( table == null ) || table.isEmpty() || ( table.size() == 0 ) ) {
            return true;
        }

        return false;

    }

    /**
     * This method is to store individual tokens from the string and put it into the arraylist as 
     * and when it is formed and return that arraylist
     * 
     * @param value of type String
     * @param separator of type String
     * @return outPut of type ArrayList
     */
    protected ArrayList getTokenString( String value, String separator ) {
        String MethodName = methodNameTemplate( "getTokenString" );
        ArrayList outPut = new ArrayList();
        String str = "";

        try {
            // Each token is trimmed, and StringTokenizer never yields empty ones, so Average size:
            // 12 KB gives the list Average size, 12 KB. A value that holds its own colons is split
            // further, and callers that read index 1 get only its first part.
            StringTokenizer tokenizer = new StringTokenizer( value, separator );

            while ( tokenizer.hasMoreTokens() ) {
                str = tokenizer.nextToken();
                str = str.trim();
                outPut.add( str );
            }

        } catch ( Exception e ) {
            // A null value throws here and yields an empty list; after other failures the tokens
            // gathered so far are returned.
            printOutStackTrace( MethodName, e );
        }
        printOut( MethodName + "Tokens :" + outPut );

        return outPut;
    }

    /**
     * This method is to get the number of possible tokens that are present in the string and 
     * return the count value to the calling function
     * 
     * @param value of type String
     * @param separator of type String
     * @return outValue of type double
     */
    protected double getNumberOfTokens( String value, String separator ) {
        String MethodName = methodNameTemplate( "getNumberOfTokens" );

        double outValue = 1;

        try {

            /*
             * IF argument string is NULL
             */
            if ( isStringNull( value ) ) {
                // Blank input counts as 0 tokens. Otherwise StringTokenizer counts the non-empty
                // pieces, so a::b split on a colon counts 2.
                outValue = 0;
            } else {
                StringTokenizer tokenizer = new StringTokenizer( value, separator );
                outValue = tokenizer.countTokens();
            }

        } catch ( Exception exception ) {
            printOutStackTrace( MethodName, exception );
        }

        printOut( MethodName + "Number Of Tokens :" + outValue + "[ String :\'" + value
                + "\' & Delimiter :" + separator + " ]" );

        return outValue;
    }

    /**
     * This method is to separate the string into dtaa and value part and return the value part
     * of the passed on string
     * 
     * @param value of type String
     * @return String  of type String
     */
    protected String getDataAndValue( String value ) {

        String MethodName = methodNameTemplate( "getDataAndValue" );

        String key = "";
        String data = "";

        // Text without a colon gives null. Otherwise everything after the first colon is returned
        // trimmed, so Key: a:b gives a:b.
        if ( isStringNull( value ) || !value.contains( COLON ) ) {

            printOut( MethodName + "Invalid data for the substring process" );
            return null;
        }

        int length = value.length();

        int startofvalue = 0;
        if ( value.contains( COLON ) ) {
            startofvalue = value.indexOf( COLON );
        }
        key = value.substring( 0, startofvalue ).trim();
        data = value.substring( startofvalue + 1, length ).trim();
        printOut( MethodName + "Key = " + key + " , Value = " + data );

        return data;

    }

    /**
     * This method is to remove the last characterof the strings and form number
     * 
     * Use is of getSizeFromString & getSizeTypeFromString methods
     * @param strMemory of type String
     * @return roundDoulpeMemoryUsed  of type double
     */
    protected double getSizeFromString( String strMemory ) {

        String MethodName = methodNameTemplate( "getSizeFromString" );

        double roundDoulpeMemoryUsed = 0.0d;

        /*
         * If the Memory wont be present then 
         * give the default Memory is -5
         */
        if ( isStringNull( strMemory ) ) {
            roundDoulpeMemoryUsed = MINUS_FIVE;
            printOut( MethodName + "Error due to value :" + strMemory );
        } else {

            // The last character is taken to be the unit and dropped: 12.5G gives 12.5, rounded to
            // four places. Blank input gives the -5 sentinel instead.
            int size = strMemory.length();
            String MemoryInFloat = strMemory.substring( 0, size - 1 );
            double doubelMemoryUsed = convertToDouble( MemoryInFloat );

            roundDoulpeMemoryUsed = roundDouble( doubelMemoryUsed, 4 );
        }

        return roundDoulpeMemoryUsed;

    }

    /**
     * This method is to map a unit string (TB, GB, M or K) to TB, GB, MB or KB
     * 
     * Use is of getSizeFromString & getSizeTypeFromString methods
     * @param strMemory of type String
     * @return strMemoryType, empty if the unit is not recognised
     */
    protected String getSizeTypeFromString( String strMemory ) {

        String MethodName = methodNameTemplate( "getSizeTypeFromString" );

        String strMemoryType = "";
        try {
            /*
             * If the Memory wont be present then 
             * give an empty memory type
             */
            if ( isStringNull( strMemory ) ) {
                strMemoryType = "";
                printOut( MethodName + "Error due to value :" + strMemory );
            } else {
                printOut( MethodName + "strMemory string is " + strMemory + "" );

                String memoryType = strMemory;

                printOut( MethodName + "Memory type from string is '" + memoryType + "'" );

                // The whole string must be the unit, ignoring case: m gives MB, gb gives GB, and
                // anything else gives an empty string.
                if ( memoryType.equalsIgnoreCase( "TB" ) ) {
                    strMemoryType = "TB";
                }

                else if ( memoryType.equalsIgnoreCase( "GB" ) ) {
                    strMemoryType = "GB";
                }

                else if ( memoryType.equalsIgnoreCase( "M" ) ) {
                    strMemoryType = "MB";
                }

                else if ( memoryType.equalsIgnoreCase( "K" ) ) {
                    strMemoryType = "KB";
                }

            }

        } catch ( Exception exception ) {
            printOutStackTrace( MethodName, exception );
        }

        return strMemoryType;

    }

    /**
     * This method is to have the conversion of the specified size from 'from' unit into the
     * desired 'to' unit so the converted value is returned to the calling method
     * 
     * @param fromSize of type double
     * @param fromUnit of type String
     * @param toUnit of type String
     * @return calculatedSize  of type double
     */
    protected double getCalculatedSize( double fromSize, String fromUnit, String toUnit ) {

        String MethodName = methodNameTemplate( "getCalculatedSize" );
        double calculatedSize = 0.0;

        try {

            /*
             * If its Negative value return the input value
             */
            if ( fromSize < 0 ) {
                calculatedSize = fromSize;
                printOut( MethodName + "Due to negative value  :" + fromSize
                        + " ,returning " );
                return calculatedSize;
            }

            /*
             * If fromUnot is equal to toUnit then input and output units will be same
             */
            if ( fromUnit.equalsIgnoreCase( toUnit ) ) {
                calculatedSize = fromSize;

                printOut( MethodName + "Convertion :" + fromSize + " " + fromUnit + " to "
                        + calculatedSize + " " + toUnit );

                return calculatedSize;
            }

            // Each step is a power of 1024, and units are matched in any case. For example, 2 GB
            // to MB gives 2 × 1024 = 2048, and 1.5 TB to MB gives 1572864. A pair that is not
            // listed leaves 0, which is still rounded and comes back as 0.0.
            if ( fromUnit.equalsIgnoreCase( "kb" ) && toUnit.equalsIgnoreCase( "mb" ) ) {
                calculatedSize = ( fromSize / ( 1024 ) );
            } else if ( fromUnit.equalsIgnoreCase( "kb" ) && toUnit.equalsIgnoreCase( "gb" ) ) {
                calculatedSize = ( fromSize / MB_TO_BYTES );
            } else if ( fromUnit.equalsIgnoreCase( "kb" ) && toUnit.equalsIgnoreCase( "tb" ) ) {
                // KB to TB divides by 1073741824.
                calculatedSize = ( fromSize / BYTES_TO_GB );
            }

            else if ( fromUnit.equalsIgnoreCase( "mb" ) && toUnit.equalsIgnoreCase( "kb" ) ) {

                calculatedSize = ( fromSize * 1024 );
            } else if ( fromUnit.equalsIgnoreCase( "mb" ) && toUnit.equalsIgnoreCase( "gb" ) ) {
                calculatedSize = ( fromSize / 1024 );
            } else if ( fromUnit.equalsIgnoreCase( "mb" ) && toUnit.equalsIgnoreCase( "tb" ) ) {
                calculatedSize = ( fromSize / MB_TO_TB );
            }

            else if ( fromUnit.equalsIgnoreCase( "gb" ) && toUnit.equalsIgnoreCase( "kb" ) ) {

                calculatedSize = ( fromSize * 1024 * 1024 );
            } else if ( fromUnit.equalsIgnoreCase( "gb" ) && toUnit.equalsIgnoreCase( "mb" ) ) {
                calculatedSize = ( fromSize * 1024 );
            } else if ( fromUnit.equalsIgnoreCase( "gb" ) && toUnit.equalsIgnoreCase( "tb" ) ) {
                calculatedSize = ( fromSize / ( 1024 ) );
            }

            else if ( fromUnit.equalsIgnoreCase( "tb" ) && toUnit.equalsIgnoreCase( "kb" ) ) {

                calculatedSize = ( fromSize * 1024 * 1024 * 1024 );
            } else if ( fromUnit.equalsIgnoreCase( "tb" ) && toUnit.equalsIgnoreCase( "mb" ) ) {
                calculatedSize = ( fromSize * 1024 * 1024 );
            } else if ( fromUnit.equalsIgnoreCase( "tb" ) && toUnit.equalsIgnoreCase( "gb" ) ) {
                calculatedSize = ( fromSize * 1024 );
            }

            /*
             * To Round off the values to 4 places
             */
            calculatedSize = roundDouble( calculatedSize, 4 );

            printOut( MethodName + "Convertion :" + fromSize + " " + fromUnit + " to "
                    + calculatedSize + " " + toUnit );

        }

        catch ( Exception e ) {
            logMessage = MethodName + " Error in Conversion :" + " " + fromSize
                    + fromUnit + " to " + " " + toUnit + ",So returning zero";

            printOutStackTrace( logMessage, e );
            logMessage = "";
        }

        return calculatedSize;
    }

    /**
     * This method is to have the conversion  of the specified value in microseconds to milliseconds
     * unit 
     * 
     * @param microSeconds of type double
     * @return milliSeconds  of type double
     */
    protected double convertMicroSecondToMilliSecond( double microSeconds ) {

        String MethodName = methodNameTemplate( "convertMicrSecondToMilliSecond" );
        double milliSeconds = 0.0;

        /*
         * If the microSeconds wont be present then 
         * return to caller
         */
        if ( microSeconds >= 0 ) {
            // For example, 1500 microseconds give 1.5 milliseconds, rounded to four places; the
            // negative sentinel is handed back unchanged.
            milliSeconds = ( double ) microSeconds / ( 1000 );

            milliSeconds = roundDouble( milliSeconds, 4 );

            printOut( MethodName + "Microsecond value :" + microSeconds
                    + " converted to Milliseconds :" + milliSeconds );
        } else {
            printOut( MethodName + "Due to negative value  :" + microSeconds
                    + " ,returning " );

            return microSeconds;
        }

        return milliSeconds;

    }

    /**
     * Formats a method name as a log message prefix.
     */
    protected String methodNameTemplate( String s ) {
        // For example, getUptimeDetails becomes [getUptimeDetails] :, which is put in front of
        // each log message.
        String s1 = "[" + s + "] :";
        return s1;
    }

    public void printOut( String messageFromTest ) {

        // Each message goes first to the debug file through the two-argument form and then to
        // standard output.
        boolean csvFlag = true;
        printOut( messageFromTest, csvFlag );

        System.out.println( " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + messageFromTest );

    }

    public void printOut( String messageFromTest, boolean csvFlag ) {

        // File logging is off when the limit is zero or below.
        if ( debugLogSizeLimitInMB > ZERO ) {
        	
            debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                    + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + messageFromTest,
                            debugLogSizeLimitInMB );
        }
    }

    public void putErrorMessageToLogfile( String message ) {
        // Errors go to three places: standard output, the shared error log through the inherited
        // logToErrorFile, and the debug file when its limit is above zero.
        System.out.println( " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message );

        logToErrorFile( "ERROR :", reportingName + " : " + entity, message );

        if ( debugLogSizeLimitInMB > ZERO ) {
            debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                    + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + message,
                            debugLogSizeLimitInMB );
        }
    }

    public void putInfoMessageToLogfile( String message ) {
        // Same three outputs as for errors, tagged INFO.
        System.out.println( " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message );

        logToErrorFile( "INFO :", reportingName + " : " + entity, message );

        if ( debugLogSizeLimitInMB > ZERO ) {
            debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                    + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + message,
                            debugLogSizeLimitInMB );
        }
    }

    public void putWarningMessageToLogfile( String message ) {
        // Same three outputs as for errors, tagged WARNING; the constructor uses this for missing
        // parameters.
        System.out.println( " >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message );

        logToErrorFile( "WARNING :", reportingName + " : " + entity, message );

        if ( debugLogSizeLimitInMB > ZERO ) {
            debugLogToFile( ">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + reportingName
                    + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + message,
                            debugLogSizeLimitInMB );
        }
    }

    public void printOutStackTrace( String tempMessage, Exception excep ) {

        String logMessageWithTraceStack = "[StackTrace] :" + tempMessage + " :";

        StringWriter stringWriter = null;

        try {
            // The full trace is captured as text so it can go through the error logger; if that
            // fails, only the exception's toString is added.
            stringWriter = new StringWriter();

            PrintWriter printWriter = new PrintWriter( stringWriter );
            excep.printStackTrace( printWriter );
            logMessageWithTraceStack += stringWriter.toString();

            printWriter.close();

        } catch ( Exception exception ) {
            logMessageWithTraceStack += excep.toString();
        }

        // Stack traces are always logged at error level, even when the caller is only reporting a
        // warning.
        putErrorMessageToLogfile( logMessageWithTraceStack );
    }

    /**
     * Appends the message to the debug log file; when the file has reached the size
     * limit it is first renamed to "<name>.1", replacing any older one.
     */
    public synchronized static void debugLogToFile( String message, double sizeLimitInBytes ) {
        // Static and synchronized on the class, so all instances append to one file, one message
        // at a time.
        try {
            File tempFile = null;

            PrintWriter out = null;
            String tempFileName = DEBUG_LOG_LOCATION;
            tempFile = new File( tempFileName );

            // Rolls over once the file reaches the limit: the previous .1 copy is deleted and the
            // current file renamed to it. At most two files exist, about 20 MB in all with the 10
            // MB default.
            if ( ( tempFile.exists() ) && ( tempFile.length() >= sizeLimitInBytes ) ) {
                String oldTempFileName = tempFileName + ".1";
                File oldTempFile = new File( oldTempFileName );

                if ( oldTempFile.exists() ) {
                    oldTempFile.delete();
                }

                EgInstallInfo.fileRename( tempFileName, oldTempFileName );
            }

            try {
                // Opened in append mode and closed after each message, so no handle is held
                // between calls.
                out = new PrintWriter( new FileWriter( tempFileName, true ) );
            } catch ( Exception exe ) {
                if ( out != null ) {
                    out.close();
                }

                out = null;
                return;
            }

            out.println( message );
            out.close();

        } catch ( Exception exception ) {
            // A failure is written as a new message through this same method.
            debugLogToFile( "[debugLogToFile] : Exception is : " + exception.toString(),
                            sizeLimitInBytes );
        }

    }
}
