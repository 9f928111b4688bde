/*
 * Checks whether a remote server's JMX endpoint can be reached and queried, and collects one
 * status entry per check in validationMsgs. The constructor parses "-name:value" arguments, reads
 * a log size limit from the tests ini file, and then runs validate(), so all checking happens
 * during construction. validate() tests the host, then the JMX port, and only when both answer
 * runs the connectivity check, which connects through connectToJVM(), reads one MBean attribute
 * and closes the connection. connectToJVM() first tries a plain JMX connect with a timeout and
 * falls back to an SSL RMI registry lookup; the connector fields it sets are shared with
 * closeJVMConn(). Every log line goes to standard output and to a size-rotated file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;

public class CognosValidator extends EgServerValidator {
	/**
	 * Name looked up in the RMI registry when connectToJVM() falls back to its SSL path.
	 */
	protected String jndiName = "jmxrmi";
	/**
	 * Set from -Jmx_Remote_Port; the constructor replaces a blank, "null" or "none" value with
	 * "none".
	 */
	protected String jvmPort = "";
	protected String userName = "";
	protected String password = "";
	/**
	 * Set from -rptname and printed in every log line; if that argument is absent it stays null
	 * and prints as "null".
	 */
	protected String reportingName = null;

	/**
	 * Opened by connectToJVM() and closed by closeJVMConn(); each connect path assigns only one of
	 * the two connectors.
	 */
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	protected MBeanServerConnection beanServerConnection = null; 
	private JMXServiceURL jmxService = null;
	/**
	 * Supplies the thread that connectWithTimeout() runs each connect attempt on.
	 */
	private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();

	/**
	 * The argument checks treat these values, in any case, as no value, and NONE is also what
	 * those checks store in that case.
	 */
	protected static final String NULL = "null";
	protected static final String NONE = "none";

	protected boolean isSSL = false;
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000; // 1 minutes

	protected static final int ASCII_CODE_FOR_SPACE = 32;
	protected static final String SPACE = new String(new char[] { ASCII_CODE_FOR_SPACE });
	protected static final String BASIC = "Basic" + SPACE;

	protected static long collectionTimeout = 120L;

	// String
	String logMessage = ""; // Used to hold the message that has to be logged.
	String strLogSizeLimitInMB = null; // User given log size value to define the max size of logs
	protected static final String TEST_NAME = "CognosValidator"; 
	protected static final String LOG_FILE_NAME = "CognosValidatorLog";
	/**
	 * Key read from the AGENT_SETTINGS section of eg_tests.ini to override the log size limit.
	 */
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "CognosValidatorLogSizeLimitInMB";

	// Adding space at end of string for good readability of logs as some logs have 5
	// characters to represent log level
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";

	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	// Numeric values
	protected static final double MB_TO_BYTES = 1048576.00D;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1;
	/**
	 * Despite its name this holds bytes: it starts at 1 MB (1048576), and the constructor
	 * multiplies any configured value by MB_TO_BYTES; a value of zero or less turns off file
	 * logging.
	 */
	protected double debugLogSizeLimitInMB = MB_TO_BYTES;

	String protoType = "";
	boolean deep_debug = false;
	String port = null;
	String tmp_timeout = null;

	String entity = getClass().getName();
	EgUtilities egutil = EgUtilities.createInstance();
	String javaOptions = "java"; 
	String heapDumpPath = null;
	public String validationMsg = "";
	public String validationErrorMsg = ""; 
	public ArrayList validationMsgs = null;
	public boolean isFromManager = false;
	String className = getClass().getName(); 
	
	/**
	 * Each argument is split at its first colon into a name and a value, so "-Jmx_user:admin" sets
	 * userName to admin and "-a:b:c" gives name -a and value b:c; unknown names are ignored. An
	 * argument with no colon makes substring throw, and the catch below logs it, skipping the
	 * remaining arguments and the ini lookup.
	 */
	public CognosValidator(String[] args, Boolean fromManager) { 
		super(args);
		String methodName = "Constructor";
		String methodNameTemplate = methodNameTemplate(methodName); 
		try{
			for (int i = 0; i < args.length; i++) {
				String str = args[i];
				String param = str.substring(0, str.indexOf(":"));
				String val = str.substring(str.indexOf(":") + 1);
				String argNm = param.trim(); 
				if ((argNm != null) && (argNm.equalsIgnoreCase("-host"))) {
					host = val.trim();
				} else if ((argNm != null) && (argNm.equalsIgnoreCase("-port"))) {
					// Only the first usable -port is kept; once port holds a real value, later
					// ones are ignored.
					if ((port == null) || (port.trim().length() == 0) || (port.equalsIgnoreCase(NULL)) || (port.equalsIgnoreCase(NONE)))
						port = val.trim();
				}else if ((argNm != null) && (argNm.equalsIgnoreCase("-Jmx_Remote_Port"))) {
					jvmPort = val.trim();
					if (isStringNull(jvmPort)) {
						logMessage = methodNameTemplate + "JMX JVM Port  is null or empty ";
						printOut(logMessage);
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						jvmPort = NONE;
					}else {
						logMessage = methodNameTemplate + "JMX JVM Port " + jvmPort;
						printOut(logMessage);
					}	
				}else if ((argNm != null) && (argNm.equalsIgnoreCase("-Jmx_user"))) {
					userName = val.trim();
					if (userName == null || userName.trim().length() == 0 || userName.equalsIgnoreCase(NULL)
							|| userName.equalsIgnoreCase(NONE)) {
						logMessage = methodNameTemplate + "JMX User  is null or empty ";
						printOut(logMessage);
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						userName = NONE;
					}else {
						logMessage = methodNameTemplate + "JMX User name " + userName;
						printOut(logMessage);
					}	
				}else if ((argNm != null) && (argNm.equalsIgnoreCase("-Jmx_password"))) {
					// The value arrives encrypted; after decryption, anything from the first
					// "~EG~" onward is dropped before the checks below.
					String passwordFromCmdline = EgCrypt.decrypt(val);
					int i_encrptuser = passwordFromCmdline.indexOf("~EG~");
					if (i_encrptuser != -1)
						passwordFromCmdline = passwordFromCmdline.substring(0, i_encrptuser);
					password = passwordFromCmdline;
					if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase(NULL)
							|| password.equalsIgnoreCase(NONE)) {
						logMessage = methodNameTemplate + "JMX Password  is null or empty ";
						printOut(logMessage);
						putWarningMessageToLogfile(logMessage);
						logMessage = "";
						password = NONE;
					}else {
						logMessage = methodNameTemplate + "JMX password  : *********";
						printOut(logMessage);
					}	
				} else if ((argNm != null) && (argNm.equalsIgnoreCase("-rptname"))) {
					reportingName = val.trim();
				}
			}
			 // Reads the log size limit: 2.5 becomes 2.5 × 1048576 = 2621440 bytes, while a
			 // missing or unparsable entry falls back to 1 MB.
			 strLogSizeLimitInMB = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false))
					.getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			if (strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0) {
				// Parsing string value to double
				strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
				try {
					// Log size value may be provided in any form like 1 or 1.00 or 1.000 .. 
					debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
					// Converting MB to bytes to compare with file size (size will be in bytes)
					debugLogSizeLimitInMB *= MB_TO_BYTES;
					printOut(methodNameTemplate + "strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);
				} catch (Exception e) {
					// If there is any parse exception use default value.
					debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
				}
			} else {
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}
			
		}catch(Exception e) {
			// A failure here leaves the remaining settings at their field defaults, and the
			// validation below still runs.
			printOutStackTrace("[" + className + "]: [" + methodName + " ]: error ", e);
		}
		entity = className;
		validationMsgs = new ArrayList();
		// Validation runs inside the constructor, so results are ready once construction returns;
		// the list must exist first because validate() inserts into it.
		validate();
		isFromManager = fromManager;
	}// end of constructor 

	/**
	 * Fills validationMsgs indexes 0 and 1 with "label$#$status" entries. Index 2 comes from the
	 * connectivity check, which is attempted only when both the host and the JMX port answer.
	 */
	public void validate() {
		String methodName = "validate";
		String methodNameTemplate = methodNameTemplate(methodName);
		printOut(methodNameTemplate+"*******************************************************************************");
		printOut(methodNameTemplate+"Cognos host           :" +host);
		printOut(methodNameTemplate+"Cognos port           :" +port);
		printOut(methodNameTemplate+"Cognos JMX port       :" +jvmPort);
		printOut(methodNameTemplate+"Cognos username       :" +userName);
		printOut(methodNameTemplate+"Cognos password       :**********");
	    printOut(methodNameTemplate +"VALIDATION PROCESS STARTED ");

	    
	    if(!isIPReachable()) {
				validationMsgs.add(0, "Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable");
				validationMsgs.add(1, "JMX Port$#$NA");
		}else if (!isSpecificPortReachable(jvmPort)) { 
				validationMsgs.add(0, "Host IP/Name$#$OK");
				validationMsgs.add(1, "JMX Port$#$JMX Port "+jvmPort+" is down or listener is down");
		}else { 
			validationMsgs.add(0, "Host IP/Name$#$OK");
			validationMsgs.add(1, "JMX Port$#$OK");
			// Checks the Cognos connection using JMX
			checkCognosConnectivity();
		}
	    printOut(methodNameTemplate+"VALIDATION PROCESS ENDED");
	    if(!isFromManager) {
			return;
		}
	}
	
	/*
	 * This method is to check the JMX connection is established and retrieve the annotationService value for the dispatcher
	 */
	
	public void checkCognosConnectivity() {
		String methodName = "checkCognosConnectivity";
		String methodNameTemplate = methodNameTemplate(methodName);
		String attributevalue ="";
		// On a failed connect, index 2 can be inserted because validate() has already filled
		// indexes 0 and 1; add(2, ...) on a shorter list would throw.
		if(!connectToJVM(userName, password)) {
		printOut(methodNameTemplate + "Could not connect to JVM  , so returned with null ");
		/*Key set to 2 because ArrayIndex for Cognos Connection is 2*/
		validationMsgs.add(2, "Cognos Connection$#$Connection to JVM is not established,check the credentials ");
		return;
		}
			
		try {
			
			beanServerConnection = jmxConnector.getMBeanServerConnection();
			// Fixed ObjectName of a dispatcher's ServiceOperationalStatus MBean; a successful read
			// of its annotationService attribute counts as a working connection, and the value
			// itself is only logged.
			String dispatcher = "com.cognos:dispatcher=\"http://win-ibngckv4nob:19300/p2pd\",type=ServiceOperationalStatus";
			String objAttribute = "annotationService";
			
			ObjectName dispatcherObj = new ObjectName(dispatcher);

			// Concatenating with "" turns a null attribute into the text "null" instead of
			// failing.
			attributevalue = beanServerConnection.getAttribute(dispatcherObj, objAttribute) + "";	
			printOut(methodNameTemplate + "attributeName  :"+objAttribute);
			printOut(methodNameTemplate + "attributevalue :"+attributevalue); 
			validationMsgs.add(2, "Cognos Connection$#$OK");
					
		} catch (Exception e) {
			// A failure reading the attribute returns without adding index 2, so the list then
			// holds only the two earlier entries.
			logMessage = methodNameTemplate + "Error while iterating mbeandata  ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return;
		} finally {
			// Runs on every path, including the early return from the catch, so the connection
			// opened above is always released.
			closeJVMConn();
			logMessage = methodNameTemplate + "[" + "Finally :]"+"Reached finally block ";
			printOut(logMessage);
			logMessage = "";
		}
	}

	/**
	 * This method creates JMXServiceURL
	 * 
	 * @return the service URL, or null if it could not be created
	 */

	private JMXServiceURL createJMXServiceURL() {
		String methodName = "createJMXServiceURL";
		String methodNameTemplate = methodNameTemplate(methodName);
		try {
			JMXServiceURL serviceUrl = new JMXServiceURL("service:jmx:rmi://" + host + "/jndi/rmi://" + host + ":"+jvmPort+"/proxyserver");
			printOut(methodNameTemplate + "JMXServiceURL(service:jmx:rmi://" + host + "/jndi/rmi://" + host + ":"+jvmPort+"/proxyserver)");
			return serviceUrl;
		} catch (MalformedURLException e) {
			logMessage = methodNameTemplate + " Failed to create JMXServiceURL(service:jmx:rmi://" + host 
					+ "/jndi/rmi://" + host + ":"+jvmPort+"/proxyserver)" + " , " + e.toString();
			printOutStackTrace(logMessage, e);
			logMessage = "";
			closeJVMConn();
			return null;
		}
	}// end of createJMXServiceURL

	/**
	 * This method is used to connect to JVM MBeanServer.Connection
	 * 
	 * @param user
	 * @param pass
	 */
	protected boolean connectToJVM(String user, String pass) { 
		String methodName = "connectToJVM";
		String methodNameTemplate = methodNameTemplate(methodName);
		int tmpRsToColor = 0;
		int tmpStToColor = 300;
		beanServerConnection = null;
		try {
			jmxService = createJMXServiceURL(); 
			Map environment = new HashMap();
			// tmpStToColor / 5 is 60, which is below the floor, so the timeout is always 30000 ms.
			int timeOutSet = tmpStToColor / 5;
			if (timeOutSet < 30000) {
				timeOutSet = 30000;
			}
			int attempt = 0;
			environment.put("jmx.remote.protocol.provider.pkgs", "com.sun.jmx.remote.protocol");
			if (timeOutSet > 0)
				environment.put("jmx.remote.x.request.waiting.timeout", Long.toString(timeOutSet));
			printOut(methodNameTemplate + " - jmxService :" + jmxService +  " environment :" + environment);
			// Set the JMX Agent Server.Connections credentials into a HashMap
			
			if (!(user.equalsIgnoreCase(NONE)) && !(pass.equalsIgnoreCase(NONE))) {
				String[] credentials = { user, pass };
				environment.put("jmx.remote.credentials", credentials);
				try{
				// connect to JMX Agent Server using the full credentials
				jmxConnector = connectWithTimeout(jmxService, (long) timeOutSet, TimeUnit.MILLISECONDS, environment);
				}catch(IOException e) {
					// attempt = 1 records that the plain connect failed with an IOException, which
					// selects the SSL registry path below; other exceptions go to the outer catch
					// instead.
					attempt = 1;
					logMessage = methodNameTemplate + " - jmxService :" + jmxService +" Exception occured with credentials :";
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
				
			} else
			try{
				// connect to JMX Agent Server
				jmxConnector = connectWithTimeout(jmxService, (long) timeOutSet, TimeUnit.MILLISECONDS, environment);
			}catch(IOException e) {
				attempt = 1;
				logMessage = methodNameTemplate + " - jmxService :" + jmxService +" Exception occured :";
				printOutStackTrace(logMessage, e);
				logMessage = "";
			}
			
			if (attempt == 0) {
				beanServerConnection = jmxConnector.getMBeanServerConnection();
				
			}else {
				// Retry through an SSL RMI registry lookup
				try { 
					
					// Fetches the RMI registry on jvmPort through an SSL socket factory and
					// connects to the server bound as jndiName. A jvmPort of "none" makes parseInt
					// throw, which the catch logs, leaving the connection null.
					EgSslRMIClientSocketFactory clientSocketFactory = new EgSslRMIClientSocketFactory(host,
							Integer.parseInt(jvmPort), (int)(long)timeOutSet);
					Registry registry = LocateRegistry.getRegistry(host, Integer.parseInt(jvmPort),
							clientSocketFactory);
					RMIServer _server = (RMIServer) registry.lookup(jndiName);
					rmiConnector = new RMIConnector(_server, environment);
					rmiConnector.connect(environment);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
				} catch (Exception e) {
					logMessage = methodNameTemplate + " - jmxService :" + jmxService +" Exception occured SSL Block :";
					printOutStackTrace(logMessage, e);
					logMessage = "";
				}
			}
			if (beanServerConnection == null) {
				logMessage = methodNameTemplate + "  Connection to JVM is not established ";
				printOut(logMessage);
				logMessage = "";
				closeJVMConn();
				return false;
			}else {
				return true;
			}
		} catch (Exception e) {
			logMessage = methodNameTemplate + " - jmxService :" + jmxService +" Exception occured due to :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			closeJVMConn();
			return false;
		}
	}// end of connectToJVM()

	/**
	 * Runs JMXConnectorFactory.connect on a separate thread and waits at most the given timeout
	 * for it. The one-slot mailbox carries either the connector or the thrown error back, and the
	 * caller receives the connector or that same error rethrown, with checked non-IO errors
	 * wrapped in an IOException.
	 */
	private JMXConnector connectWithTimeout(final JMXServiceURL url, long timeout, TimeUnit unit, final Map environment)
			throws IOException {
		String methodName = "connectWithTimeout";
		String methodNameTemplate = methodNameTemplate(methodName);
		final BlockingQueue<Object> mailbox = new ArrayBlockingQueue<Object>(1);
		ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
		executor.submit(new Runnable() {
			public void run() {
				try {
					JMXConnector connector = JMXConnectorFactory.connect(url, environment);
					// A full mailbox means the caller already stopped waiting, so the late
					// connector is closed instead of being left open.
					if (!mailbox.offer(connector)) {
						connector.close();
					}
				} catch (Throwable t) {
					mailbox.offer(t);
				}
			}
		});
		Object result = null;
		try {
			result = mailbox.poll(timeout, unit);
			if (result == null) {
				// On timeout, the caller fills the slot itself so a late result cannot be
				// delivered; if the slot is already taken, the worker finished in between and its
				// result is used.
				if (!mailbox.offer(""))
					result = mailbox.take();
			}
		} catch (InterruptedException e) {
			// result stays null and is reported as a timeout below
		} finally {
			executor.shutdown();
			try {
				// Waits again, in milliseconds whatever unit was passed, for the worker thread to
				// finish; the only caller passes milliseconds.
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		if (result == null) {
			logMessage = methodNameTemplate + "JMX Connection timed out: " + url;
			printOut(logMessage);
			logMessage = "";
		}
		if (result instanceof JMXConnector)
			return ((JMXConnector) result);
		try {
			// Rethrows the worker's failure while keeping its type.
			throw (Throwable) result;
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable e) {
			// In principle this can't happen but we wrap it anyway
			throw new IOException(e.toString());
		}
	}

	/**
	 * This method is used to close connection/session to the remote server. It
	 * includes: - beanServerConnection.Connection - jmxConnector - rmiConnector
	 */
	protected void closeJVMConn() { 
		String methodName = "closeJVMConn";
		String methodNameTemplate = methodNameTemplate(methodName);
		try {
			if (beanServerConnection != null)
				beanServerConnection = null; 
		}  catch (Exception e) {
			logMessage = methodNameTemplate + "Error in closing beanServerConnection ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return;
		}
		try {
			if (jmxConnector != null)
				jmxConnector.close();
			
		} catch (Exception e) {
			logMessage = methodNameTemplate + "Error in closing connection in jmxConnector ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return;
		}
		try {
			if (rmiConnector != null)
				rmiConnector.close();
			
		} catch (Exception e) {
			logMessage = methodNameTemplate + "Error in closing connection in rmiConnector ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return;
		}
	}// closeJVMConn()

	/**
	 * True for null, blank, or "null" or "none" in any case, for example "  " or "NONE".
	 */
	protected boolean isStringNull(String strValidate) {
		if (strValidate == null || strValidate.trim().length() == 0 || strValidate.equalsIgnoreCase(NULL)
				|| strValidate.equalsIgnoreCase(NONE))
			return true;

		return false;
	}

	/**
	 * True when the list is null or has no elements.
	 */
	protected boolean isArrayListNull(ArrayList listToValidate) {
		if (listToValidate == null || listToValidate.isEmpty() || listToValidate.size() == 0)
			return true;

		return false;
	}

	/**
	 * True when the table is null or has no entries.
	 */
	protected boolean isHashtableNull(Hashtable hashtableToValidate) {
		if (hashtableToValidate == null || hashtableToValidate.isEmpty() || hashtableToValidate.size() == 0)
			return true;

		return false;
	}

	/**
	 * For "validate" this returns "[validate] :", the prefix that starts every log line in this
	 * class.
	 */
	protected String methodNameTemplate(String methodName) {
		return ("[" + methodName + "]" + " :");
	}

	/**
	 * Writes the line to the debug log file first and then to standard output, each copy prefixed
	 * with a timestamp, reportingName, the class name and the DEBUG tag.
	 */
	public void printOut(String logString) {
		printOut(logString, true);
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
				+ " ] : [ " + DEBUG + " ] : >> " + logString);
	}

	/**
	 * Writes only to the debug log file, and only while the size limit is above zero;
	 * printOut(String) adds the console copy.
	 */
	public void printOut(String logString, boolean isLog) {
		if (debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + DEBUG + " ] : >> " + logString, debugLogSizeLimitInMB);
	}
	/**
	 * The put*MessageToLogfile methods share one format and differ only in their level tag; each
	 * writes to standard output and, when the size limit is positive, to the file.
	 */
	public void putErrorMessageToLogfile(String logString) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
				+ " ] : [ " + ERROR + " ] : >> " + logString);
		if (debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + ERROR + " ] : >> " + logString, debugLogSizeLimitInMB);
	}

	public void putInfoMessageToLogfile(String logString) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
				+ " ] : [ " + INFO + " ] : >> " + logString);
		if (debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + INFO + " ] : >> " + logString, debugLogSizeLimitInMB);
	}

	public void putWarningMessageToLogfile(String logString) {
		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
				+ " ] : [ " + WARNING + " ] : >> " + logString);
		if (debugLogSizeLimitInMB > 0)
			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + WARNING + " ] : >> " + logString, debugLogSizeLimitInMB);
	}

	/**
	 * Renders the full stack trace into a string and logs it at ERROR level after preString; if
	 * rendering fails, only e.toString() is logged.
	 */
	public void printOutStackTrace(String preString, Exception e) {
		StringWriter swr = null;
		PrintWriter pwr = null;
		// Getting string representation of object's stack trace from exception object
		// and returns it.
		String stackTraceString = "";

		String printString = "[StackTrace]" + " :" + preString + " :";
		try {
			swr = new StringWriter();
			pwr = new PrintWriter(swr);
			e.printStackTrace(pwr);
			stackTraceString = swr.toString();
			if (pwr != null)
				pwr.close();
		} catch (Exception e1) {
			stackTraceString = e.toString();
		}
		putErrorMessageToLogfile(printString + stackTraceString);
	}

	/**
	 * Static and synchronized, so calls from all instances append to the one shared file one after
	 * another. Once the file size in bytes reaches the limit, the file is renamed to name.1,
	 * replacing any older .1, so at most one rotated copy exists; with a 1048576-byte limit, a
	 * 1048576-byte file is rotated before the next line is written.
	 */
	public static synchronized void debugLogToFile(String log, double debugLogSizeLimitInMB) {
		try {
			PrintWriter pw = null;
			// Getting the debug log location
			String debugLogFileLocation = DEBUG_LOG_LOCATION;
			
			File myFile = new File(debugLogFileLocation);
			// If existing log is greater or equal to user given input rename that log file.
			if(myFile.exists()) {
				long currentSize = myFile.length(); 
				if (currentSize >= debugLogSizeLimitInMB) {
					String nextDebugLog = debugLogFileLocation +"."+ 1;  
					File nextLog = new File(nextDebugLog); 

					if (nextLog.exists()) {
						nextLog.delete();
					}
					EgInstallInfo.fileRename(debugLogFileLocation, nextDebugLog);
				}
			}
			try {
				pw = new PrintWriter(new FileWriter(debugLogFileLocation, true));
			} catch (Exception e) {
				// If the file cannot be opened, the line is dropped without any report.
				if (pw != null)
					pw.close();
				pw = null;
				return;
			}
			pw.println(log);
			pw.close();
		} catch (Exception e) {
			// Other failures are recorded by logging their message through this same method.
			debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInMB);
		}
	}

	
	/**
	 * Logs and returns the live list, whose entries take the form label$#$status, for example "JMX
	 * Port$#$OK".
	 */
	public ArrayList getValidationMsgs() {
		String methodName = "getValidationMsgs";
		String methodNameTemplate = methodNameTemplate(methodName);  
		printOut(methodNameTemplate+ "validation ArrayList :"+validationMsgs);  
	    printOut(methodNameTemplate+"*******************************************************************************");
		return	validationMsgs; 
	}

	public static void main(String args[]) {
		// Construction performs the whole validation; the returned list is only logged here.
		new  CognosValidator(args, new Boolean(false)).getValidationMsgs();
	}

}// end of CognosValidator
