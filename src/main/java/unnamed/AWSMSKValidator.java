/*
 * Validates Amazon MSK access settings for one cluster. The constructor parses colon-separated
 * arguments, decrypts the secret key and reads a log-size limit from an INI file, then runs
 * validate at once. validate rejects blank inputs by itself; otherwise it calls
 * collectDataFromAWSCLIConnect. That method launches a separate JVM running the CLI executer class
 * with every setting on its command line, and reads a status digit from the first output line. The
 * digit becomes three label-and-status entries in validationMsgs, which getValidationMsgs returns.
 * Logging goes to standard output and to a size-rotated file at a fixed path that every instance
 * shares.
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
import java.util.Hashtable;

/**
 * All of the work happens during construction. A caller only needs to build the object and then
 * read getValidationMsgs.
 */
public class AWSMSKValidator extends EgServerValidator
{
	// *****************************************************
	// ----------------- Class Variables ------------------
	// *****************************************************
	protected String aws_cluster_name = "";
	/**
	 * The key id, decrypted secret and region are filled only from constructor arguments. An
	 * argument that is left out stays null and is passed on as the literal text "null".
	 */
	protected String aws_access_key_id = null;
	protected String aws_secret_access_key = null;
	protected String aws_default_region = null;
	protected final String aws_default_output = "json";
	/**
	 * Appears in every log line's second bracket. Log lines written before the -rptname argument
	 * is parsed show null here.
	 */
	protected String  reportingName = null;

	protected static final String HYPHEN = "-";
	protected static final String NULL = "null";
	protected static final String NONE = "none";
	protected static final String COLONS = ":";
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000; // In Milliseconds
	protected static final int DEFAULT_READ_TIMEOUT = 60000; // In Milliseconds
	protected static final int ASCII_CODE_FOR_SPACE = 0x20; // 32
	protected static final String SPACE = new String(" ");
	//FORM=> Basic + SPACE
	protected static final String BASIC = "Basic" + AWSMSKValidator.SPACE;
	//FORM=> 120 sec
	protected static long collectionTimeout =  120L;

	// Validation Log Variables
	String  logMessage = "";
	/**
	 * Raw INI text for the log-size limit. The parsed byte value lives in debugLogSizeLimitInMB.
	 */
	String strLogSizeLimitInMB = null ;

	// Logfile related constants
	protected static final String TEST_NAME = "AWSMSKBaseV";
	/**
	 * The log file is named after TEST_NAME, and the INI key for its size limit is built the same
	 * way. The key is looked up under the AGENT_SETTINGS section.
	 */
	protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";
    //DEBUG_LOG_LOCATION=> eg_enterprise install dir+"/agent/logs/"+"AWSMSKBaseVLog"
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;

	//FORM=> SPACE+"AWSMSKValidatorCLIExecuter"+SPACE
	protected static final String AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS = AWSMSKValidator.SPACE + "AWSMSKValidatorCLIExecuter" + AWSMSKValidator.SPACE;

	/**
	 * Each level label is padded to nine characters, so the message column lines up across levels
	 * in the log.
	 */
	static protected final String DEBUG     = "DEBUG    ";
	static protected final String ERROR     = "ERROR    ";
	static protected final String INFO     = "INFO     ";
	static protected final String CRITICAL     = "CRITICAL ";
	static protected final String WARNING     = "WARNING  ";

	/**
	 * Day/month/year followed by 24-hour time with milliseconds. It is used for the timestamp
	 * bracket of every log line.
	 */
	protected static final String EG_TIME_FORMAT =   "dd/MM/yyyy HH:mm:ss.SSS";
	//FORM=> normal SimpleDateFormat Object from egTime
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(AWSMSKValidator.EG_TIME_FORMAT);
	/**
	 * 1024 × 1024 = 1048576. It converts a megabyte count from the INI file into the byte count
	 * that is compared with the file length.
	 */
	protected static final double MB_TO_BYTES                       = 1024*1024;

	//FORM=> Double  of 5
    //These are default values or Initial values
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB         = 5;
	/**
	 * Despite its name, this holds bytes. The default is 5 × 1048576 = 5242880, so printOut calls
	 * made before the INI read in the constructor still write to the file.
	 */
	protected double debugLogSizeLimitInMB                 = DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;

    //FORM=> " && "
	private static final String COMMAND_SEPARATOR                   = " && ";

	protected int cmd_time_out = 60;
	
	boolean isWindowsOS = false;
	boolean isLinuxOS = false;

	//FORM=> ""
	protected static String AWS_MSK_CREDENTIALS = "";
	//FORM=> "aws configure set <option> null" for each option, joined by COMMAND_SEPARATOR
	protected static final String TO_REMOVE_AWS_MSK_PORTAL_COMMAND =    "aws configure set aws_access_key_id " + null + 
			                                                            COMMAND_SEPARATOR + 
			                                                            "aws configure set aws_secret_access_key " + null + 
			                                                            COMMAND_SEPARATOR +
			                                                            "aws configure set default.region " + null + 
			                                                            COMMAND_SEPARATOR + 
			                                                            "aws configure set default.output " + null; 
	
	// FORM: aws kafka list-clusters
	protected static final String AWS_KAFKA_COMMAND 	= "aws kafka ";
	/**
	 * The list-clusters subcommand of the AWS CLI, with the shared "aws kafka " prefix written out
	 * in full.
	 */
	protected static final String LIST_CLUSTERS_COMMAND  = "aws kafka list-clusters";

	String protoType = "";

	boolean deep_debug = false;
	//null on Default value
	String port = null;
	
//	Initial time out value
	String tmp_timeout = null;

	/**
	 * getClass() gives the runtime class, so a subclass instance logs under the subclass name
	 * rather than this one.
	 */
	String  entity   =  this.getClass().getName();
	//Create  EgUtilities obj
	EgUtilities egutil = EgUtilities.createInstance();
	//For java options
	String javaOptions = "java";
	/**
	 * Set again on each call to collectDataFromAWSCLIConnect, so the JVM flags chosen there depend
	 * on the running Java version.
	 */
	String  heapDumpPath = null;

    //Main  variable  to  store outcome msg 
	public  String  validationMsg  = "";
	//main error msg
	public  String  validationErrorMsg  =  "";
	//List of  validation msg
	public  ArrayList  validationMsgs =  null;
	//atribute to check whether  we are  check from  manger or  agent
	public  boolean  isFromManager  =  false;

	//get caller class  name
	String className = getClass().getName();

	// *****************************************************
	// ------------------- Class Methods ------------------
	// *****************************************************
	/**
	 ** Parses the "key:value" arguments and runs the validation
	 *@param args arguments such as -host, -aws_access_key_id, -aws_secret_access_key, -aws_default_region, -rptname, -timeout
	 *@param fromManager
	 */
	public AWSMSKValidator(String args[], Boolean fromManager)
	{
		// The untouched argument array is also handed to the parent constructor before any parsing
		// happens here.
		super(args);

		String methodName = methodNameTemplate("Constructor");

		try
		{
			// Each argument has the form "-key:value" and is split at its first colon, so a value
			// may itself contain colons. An argument with no colon makes indexOf return -1 and
			// substring throw. Control then jumps to the outer catch, and all later arguments are
			// skipped.
			for(int i=0; i<args.length;i++)
			{
                //READ INDEX
				String  inputData   =  args[i];
				//READ INDEX DATA
                String key_holder = inputData.substring(0,inputData.indexOf(COLONS));
				String value_holder = inputData.substring(inputData.indexOf(COLONS) + 1);
				
				String akey = key_holder.trim();

				if(akey != null && akey.equalsIgnoreCase("-host"))
				{
					aws_cluster_name =	value_holder.trim();
				}
				else if(akey != null && akey .equalsIgnoreCase("-aws_access_key_id"))
				{
					
					aws_access_key_id =	value_holder.trim();
				}	
				else if(akey != null && akey .equalsIgnoreCase("-aws_secret_access_key"))
				{
					// The secret arrives encrypted and is stored decrypted. If the decrypted text
					// contains the "~EG~" marker, everything from the marker onward is dropped, so
					// "abc~EG~xyz" is stored as "abc".
					String pwd = EgCrypt.decrypt(value_holder);
					
					if(pwd.indexOf("~EG~")!=-1)
					{
						pwd = pwd.substring(0,pwd.indexOf("~EG~"));
					}
					
					aws_secret_access_key =	pwd;
				}
				else if(akey != null && akey .equalsIgnoreCase("-aws_default_region"))
				{
					
					aws_default_region =	value_holder.trim();
				}

				else if(akey != null && akey.equalsIgnoreCase("-rptname"))
				{
					reportingName = value_holder.trim();
				}
				else if (akey != null && akey.equalsIgnoreCase ( "-timeout" ))
				{
					String timeout = value_holder.trim() ;
					// The value is in seconds and is stored in milliseconds. "30" becomes 30000,
					// while "120" or text that is not a number gives 120000. Without a -timeout
					// argument, the field keeps its initial value.
					if (timeout  != null && ! timeout .equals ( "120" ))
					{
						try
						{
							 collectionTimeout  = Integer.parseInt ( timeout  );
							 collectionTimeout  *= 1000L ;
						}
						catch ( NumberFormatException e )
						{
							printOut ( methodName + "Could not parse specified timeout " + timeout + ". Using 120 seconds" );
							collectionTimeout  = 120000L ; // 120
						}
					}
					else
					{
						collectionTimeout  = 120000L ; // 120
					}
	            }

			}

			//SETTING UP THIS FOR LOG FILE SIZE
			strLogSizeLimitInMB  = (new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false)).getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
			// The INI value is in megabytes. "10" gives 10 × 1048576 = 10485760 bytes, and an
			// empty or unparsable value falls back to the 5 MB default.
			if(strLogSizeLimitInMB!=null && strLogSizeLimitInMB.length()>0 ) {
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				try
				{
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
					printOut(methodName + "strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
				} 
				catch(Exception e)
				{
					debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
				}
			}  
			else
			{
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES;
			}
			
			// Chains four "aws configure set" commands with " && ", so each one runs only if the
			// one before it succeeded. The field is static, so the last instance built overwrites
			// it for all instances.
			AWS_MSK_CREDENTIALS = "aws configure set aws_access_key_id " + aws_access_key_id + 
                    COMMAND_SEPARATOR + 
                    "aws configure set aws_secret_access_key " + aws_secret_access_key + 
                    COMMAND_SEPARATOR +
                    "aws configure set default.region " + aws_default_region + 
                    COMMAND_SEPARATOR + 
                    "aws configure set default.output " + aws_default_output; 
			

		}
		catch(Exception ree)
		{
			// Any failure while parsing or reading the INI file is only logged. Construction then
			// goes on to validate with whatever fields were set up to that point.
			printOutStackTrace("["+className+"]: "+"[Constructor ]: "+"error ", ree);
		}
		//asgning PASSED ARG TO CLASS METHOD ATTERIBUTE
        entity = className;

		//ASSIGN NEW LIST TO CLASS ATTRIBUTE
		validationMsgs = new ArrayList();
		//CALL LOCAL VALIDATE METHOD
		validate();
		//ASSIGN FROM MANAGER
		isFromManager   =   fromManager;  
	}		

	
	/**
	 ** Validates credentials, connectivity and cluster name and fills validationMsgs
	 */
	public void validate()
	{
		// The secret is never written here. The log shows asterisks in its place.
		String methodName = methodNameTemplate("validate");

		printOut(methodName +"*******************************************************************************");
		printOut(methodName +"Amazon MSK Cluster name :" + aws_cluster_name);
		printOut(methodName +"Amazon MSK access ID    :" + aws_access_key_id);
		printOut(methodName +"Amazon MSK access key   :" + "**********");	
		printOut(methodName +"Amazon MSK region       :" + aws_default_region);
		printOut(methodName +"Amazon MSK output type  :" + aws_default_output);
		printOut(methodName +"VALIDATION PROCESS STARTED ");
		//CHECKING PASS DATA
		if (isStringNull(aws_access_key_id) || isStringNull(aws_secret_access_key) || isStringNull(aws_cluster_name))
		{
			validationMsgs.add("Amazon MSK Credential$#$" + "Access denied. Please provide valid credentials");
			validationMsgs.add("Amazon MSK Connectivity$#$NA" );
			validationMsgs.add("Amazon MSK Cluster$#$NA");
		}
		else
		{
			//COLLECTING CLIENT CONNECTIVITY INFO
			int connectStatus = collectDataFromAWSCLIConnect();
			
			
			printOut(methodName +"Connectivity status"+connectStatus);
			// Status 2 means credentials, connectivity and cluster all passed. Status 1 means only
			// the cluster name failed. Any other value, including 0 when the process gave no
			// usable output, is reported as access denied.
			if(connectStatus == 2)
			{
				validationMsgs.add("Amazon MSK Credential$#$OK");
				validationMsgs.add("Amazon MSK Connectivity$#$OK");
				validationMsgs.add("Amazon MSK Cluster$#$OK");
			}else if(connectStatus == 1) {
				validationMsgs.add("Amazon MSK Credential$#$OK");
				validationMsgs.add("Amazon MSK Connectivity$#$OK");
				validationMsgs.add("Amazon MSK Cluster$#$"+"Please provide valid cluster name.");
				
			}
			else
			{
				validationMsgs.add("Amazon MSK Credential$#$"+"Access denied. Please provide valid credentials");
				validationMsgs.add("Amazon MSK Connectivity$#$NA" );
				validationMsgs.add("Amazon MSK Cluster$#$NA");
			}
		}	
		
		printOut(methodName +"VALIDATION PROCESS ENDED");

		if(!isFromManager)
		{	
			return;
		}
	}
		
	
	/**
	 ** collectDataFromAWSCLIConnect
	 ** Runs the CLI executer in a separate JVM and returns its status (2, 1 or 0)
	 */
	public int collectDataFromAWSCLIConnect()
	{
		String methodName = methodNameTemplate("collectDataFromAWSCLIConnect");
		// Defaults to 0, the failure status, so any path that does not parse a digit reports
		// access denied.
		int connectivity = 0;
		// Reset on every call so that flags from an earlier call do not pile up on javaOptions.
		heapDumpPath = null;
		javaOptions="java";
		try
		{
			String system_properties_osname = System.getProperty("os.name");
			String system_properties_javaversion = System.getProperty("java.version");
			String system_properties_osarch = System.getProperty("os.arch");

			// These are plain string comparisons, not numeric ones. "11.0.2" compared with "10.0"
			// differs at the second character ('1' > '0') and takes this branch. "1.8.0_292" is
			// below "10.0" ('.' < '0') but above "1.7", so it takes the next branch.
			if ( system_properties_javaversion.compareTo("10.0") > 0 ) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				// Crash and heap-dump output from the child JVM is sent to the null device. On
				// Windows that device is NUL instead of /dev/null.
				if (system_properties_osname!= null && system_properties_osname.toLowerCase().indexOf("win") >= 0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                printOut(methodName+"JavaVersion 10.0 HeapDumpPath :"+heapDumpPath);
			}
			else
			if ( system_properties_javaversion.compareTo("1.7") > 0 ) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (system_properties_osname!= null && system_properties_osname.toLowerCase().indexOf("win") >= 0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                printOut(methodName+"JavaVersion 1.7  HeapDumpPath :"+heapDumpPath);
			}
			else
			if ( system_properties_javaversion.compareTo("1.6") > 0 ) {
				heapDumpPath = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (system_properties_osname!= null && system_properties_osname.toLowerCase().indexOf("win") >= 0)
					heapDumpPath = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                printOut(methodName+"JavaVersion 1.6 HeapDumpPath :"+heapDumpPath);
			}

			// When no branch matched, javaOptions stays plain "java" with no extra flags.
			if (heapDumpPath!=null) {
				printOut(methodName+"HeapDumpPath :"+heapDumpPath);
				//Format  java -XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null
				javaOptions = javaOptions + " " + heapDumpPath;
				printOut(methodName+"HeapDumpPath :"+heapDumpPath+" java options : "+javaOptions);
			}

		}
		catch ( Exception e )
		{
			printOutStackTrace(methodName+"Error while set the heapDumpPath to call rexec process  :" , e);
		}
		printOut(methodName+"JavaOptions "+ javaOptions);
		ArrayList resultLines     = new ArrayList();
		// Every setting is passed as a "-name value" pair, including the decrypted secret, the
		// timeout in milliseconds and the log limit in bytes. In this class port is only ever
		// initialised to null, so " -port null" is sent.
		String awsClusterDetails = 	" -aws_cluster_name " + aws_cluster_name	+
								 " -port " + port +
								 " -aws_access_key_id " + aws_access_key_id +
								 " -aws_secret_access_key " + aws_secret_access_key +
								 " -aws_default_region " + aws_default_region +
								 " -aws_default_output " + aws_default_output +
								 " -timeout " + collectionTimeout +
								 " -reportingName " + reportingName +
                   			     " -entity "+ entity+
                   			     " -log_size "+debugLogSizeLimitInMB;
        //osNameLower
        String osNameLower = "";
        boolean isJvm15 = false;
        boolean isWindows = false;
        String command = "";

		try {
            osNameLower =    System.getProperty("os.name").toLowerCase();
            
            // With version "1.8.0_292" the comparison with "1.5" is positive, so the -client flag
            // is added.
            isJvm15 = System.getProperty("java.version").compareTo("1.5") > 0;
            
            if(osNameLower.indexOf("win") >= 0)
				isWindows = true;
        	if(isWindows)
            {
            	// The Windows branch uses the JVM under the install directory, backslash paths and
            	// a ';' classpath separator, with the classpath in quotes. The other branches use
            	// a fixed JVM path and an unquoted ':' separator.
            	String agentPath = EgInstallInfo.getInstallDir()+"\\jre\\bin\\";
				String extraCP = EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar;"+EgInstallInfo.getInstallDir()+"\\lib\\eg_util.jar";
				if(isJvm15)
					command = agentPath + javaOptions + " -client -cp " + '\"' + extraCP + '\"' + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + awsClusterDetails;
				else
					command = agentPath + javaOptions + " -cp " + '\"' + extraCP + '\"' + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + awsClusterDetails;
            
            }   
            else if(osNameLower.indexOf("aix") >= 0)
            {
				String extraCP = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
        		// The spaces inside AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS keep the class name apart
        		// from the classpath before it and from the arguments after it.
        		command = "/opt/egurkha/jre/bin/" + javaOptions + " -cp " + extraCP + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + awsClusterDetails;
            }
            else if(isJvm15)
            {
            	String extraCP = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
				command = "/opt/egurkha/jre/bin/" + javaOptions + " -client -cp " + extraCP + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + awsClusterDetails;
            }
            else
            {
            	String extraCP = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar:"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar";
        		command = "/opt/egurkha/jre/bin/" + javaOptions + " -cp " + extraCP + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS + awsClusterDetails;
			}

            // the secret access key is masked in the logged command
            printOut(methodName+"Inside execute program " + (isStringNull(aws_secret_access_key) ? command : command.replace(aws_secret_access_key, "**********")));
	        printOut(methodName+"Going to call getExecOutputLines to execute" + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS);
            // As used here, element 0 of the result holds the child's output lines and element 1
            // holds its error lines. Fewer than two elements is logged as a warning.
            ArrayList arrayList = egutil.getExecOutputLines(command);
	        printOut(methodName+"Completed  getExecOutputLines method call for" + AMAZON_MSK_BASE_CLI_EXECUTOR_CLASS);
			if(arrayList == null || arrayList.size() < 2) {
				logMessage   =   methodName+"Rexec process returned null or some exception " +  arrayList;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage =    "";
			}
			resultLines = (ArrayList)arrayList.get(0);
			// Error lines from the child do not change the result. They are only logged as a
			// warning, and the status still comes from element 0.
			if(arrayList != null && ! arrayList.isEmpty() && arrayList.size() > 0  ) {
				ArrayList errArrayList =    new ArrayList();
				errArrayList =  (ArrayList)arrayList.get(1) ;
				if(errArrayList != null && ! errArrayList.isEmpty() && errArrayList.size() > 0  ) {
					logMessage   =   methodName+"Rexec process some exception : errArrayList  " +  errArrayList;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage =    "";
				}
			}
		}
		catch (Exception e){
			printOutStackTrace(methodName+"Error while rexec process :", e);
		}
		printOut(methodName+"Output ArrayList  :"+ resultLines);
		//PARSE OPUTPUT
        //[2]
		if(resultLines!=null && !resultLines.isEmpty() && resultLines.size() > 0 )
		{
			try {
				String line = resultLines.get(0).toString();
				printOut(methodName+"Data :" + line);
				if(line.equalsIgnoreCase("2")) {
					connectivity = 2;
				}else if(line.equalsIgnoreCase("1")) {
					connectivity = 1;
				}else if(line.equalsIgnoreCase("0")) {
					connectivity = 0;
				}
				else {
					connectivity = 0;
				}
			}
			catch ( Exception e )
			{
				printOutStackTrace(methodName+"" , e);
				connectivity = 0;
			}
		}

		printOut(methodName+"Connectivity is :"+connectivity);
		return connectivity;
	}

	/**
	 ** isStringNull
	 */
	protected boolean isStringNull (String str)
	{
		// Returns true for null, "", whitespace-only text, and "null" or "none" in any letter
		// case. " key " returns false, while "NONE" returns true.
		if( str!="" && str!=null &&  str.trim().length()!=0 && !str.equalsIgnoreCase(NULL) && !str.equalsIgnoreCase(NONE))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 ** isArrayListNull
	 */
	protected boolean isArrayListNull (ArrayList list)
	{
		// True when the list is null or has no elements.
		if( list != null && !list.isEmpty() && list.size() !=0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 ** isHashtableNull
	 */
	protected boolean isHashtableNull (Hashtable ht)
	{
		// True when the table is null or has no entries.
		if( ht != null &&  !ht.isEmpty() && ht.size() !=0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	//AGENT MOD SECTION
	
	/**
	 ** methodName Template
	 */
	protected String methodNameTemplate(String functionName)
	{
		// Builds the log prefix; "validate" gives "[validate] :".
		return "[" + functionName  + "]" + " :";
	}




	/**
	 ** printOut
	 */
	public void printOut(String msg)
	{
		// Writes the file copy through the two-argument overload first, then prints the same
		// message to standard output with a leading " >> ".
		printOut(msg,true);

		// Agent Print Message
        String temp_msg =    " >> [ " + MY_SDF.format(new Date()) + " ] : [ " +
                reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + msg;
		System.out.println(temp_msg);
	}

	/**
	 ** printOut
	 */
	public void printOut(String msg , boolean debug_log)
	{
		// Logging Message
		if(debugLogSizeLimitInMB > 0.0){
			// The file copy is written only when the byte limit is positive. The line has the form
			// ">> [ time ] : [ reportingName ] : [ entity ] : [ level ] : >> message".
			String stempMsg = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " +
					reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] : >> " + msg;
			debugLogToFile(stempMsg, debugLogSizeLimitInMB);
		}
	}
	/**
	 * Logs at ERROR level to standard output and, when the limit is positive, to the debug file.
	 */
	public void putErrorMessageToLogfile(String msg)
	{
		String mt =    " >> [ " + MY_SDF.format(new Date()) + " ] : [ " +
				reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + msg;
		System.out.println(mt);
		if(debugLogSizeLimitInMB > 0.0) {
			String stempMsg = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " +
					reportingName + " ] : [ " + entity + " ] : [ " + ERROR + " ] : >> " + msg;
			debugLogToFile(stempMsg, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Same as the error variant, but tagged INFO.
	 */
	public void putInfoMessageToLogfile(String msg)
	{
		String mt =    " >> [ " + MY_SDF.format(new Date()) + " ] : [ " +
				reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + msg;
		System.out.println(mt);
		if (debugLogSizeLimitInMB > 0.0) {
			String stempMsg = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " +
					reportingName + " ] : [ " + entity + " ] : [ " + INFO + " ] : >> " + msg;
			debugLogToFile(stempMsg, debugLogSizeLimitInMB);
		}
	}
	/**
	 * Same as the error variant, but tagged WARNING.
	 */
	public void putWarningMessageToLogfile(String msg)
	{
		String mt =    " >> [ " + MY_SDF.format(new Date()) + " ] : [ " +
				reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + msg;
		System.out.println(mt);
		if (debugLogSizeLimitInMB > 0.0) {
			String stempMsg = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " +
					reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> " + msg;
			debugLogToFile(stempMsg, debugLogSizeLimitInMB);
		}
	}
	/**
	 * Appends the full stack trace to the message. If rendering the trace fails, it falls back to
	 * the exception's toString. The result is logged at ERROR level.
	 */
	public void printOutStackTrace(String msg, Exception e)
	{
		String msgToWrite = "[StackTrace] :" + msg + " :";
		StringWriter errorStack = null;
		PrintWriter  errorPrint = null;
		try
		{
			errorStack    = new StringWriter();
			errorPrint    = new PrintWriter(errorStack);
			e.printStackTrace(errorPrint);
			msgToWrite    += errorStack.toString();
			errorPrint.close();
		}
		catch(Exception ex)
		{
			msgToWrite    += e.toString();
		}
		errorPrint = null;
		errorStack = null;

		// Logging Message
		putErrorMessageToLogfile(msgToWrite);
	}

    /**
     ** Debug LOG FILE
     */

	public static synchronized void debugLogToFile(String daba_msg, double max_log_size)
	{
		try
		{
			PrintWriter daba_out = null;
			String dabaFname = DEBUG_LOG_LOCATION;
			File dabafile = new File(dabaFname);
			// Rotation keeps at most one backup. With a 5242880-byte limit, a 5242900-byte log
			// deletes any existing ".1" file, is renamed to ".1", and the message goes into a new
			// file.
			if (dabafile.exists() && dabafile.length() >= max_log_size)
			{
				// Rotate the existing DABA Log file as they have crossed the max log file size.
				String newFileName  =   dabaFname + ".1";
				File dabafileOld = new File(newFileName);
				if (dabafileOld.exists())
				{
					dabafileOld.delete();
				}
				EgInstallInfo.fileRename(dabaFname, newFileName);
			}
			try
			{
				// Opened in append mode and closed after each message, so every line reaches disk
				// right away. If opening fails, the message is dropped silently.
				daba_out = new PrintWriter(new FileWriter(dabaFname, true));
			}
			catch (Exception e)
			{
				if (daba_out!=null)
				{
					daba_out.close();
				}
				daba_out = null;
				return;
			}
			daba_out.println(daba_msg);
			daba_out.close();
		}
		catch (Exception e)
		{
			// Any other failure is reported by passing its text back through this same method.
			String daba_tmp_msg = "[debugLogToFile] : Exception is : " + e.toString();
			debugLogToFile(daba_tmp_msg,max_log_size);
		} // End Of Debug Log To File
	}


	/**
     ** get validation Messages List
     */
    public ArrayList getValidationMsgs() {
        String methodName = methodNameTemplate("getValidationMsgs");
        printOut(methodName+"validation ArrayList :" + validationMsgs);
        printOut(methodName+"*******************************************************************************");
        // Returns the field itself rather than a copy, and logs its contents together with a
        // closing separator line.
        return validationMsgs;
   } 

	public static void main(String args[])
	{
		// Constructing the object runs the whole validation. The call below only writes the
		// resulting list to the logs.
		AWSMSKValidator validator = new AWSMSKValidator(args, new Boolean(false));
		validator.getValidationMsgs();
	}

}
