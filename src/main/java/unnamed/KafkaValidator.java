/*
 * Checks whether a Kafka broker's JVM can be monitored over JMX and records the outcome as a list
 * of "label$#$status" strings. The constructor parses "-key:value" arguments into host, port, JMX
 * port, credentials and reporting name, and reads the debug log roll size from eg_tests.ini. It
 * then runs validate itself, so the results are ready once construction returns. validate checks
 * host reachability, then the JMX port, and only then calls checkKafkaConnectivity, which opens a
 * connection through connectToJVM, reads a controller MBean attribute and closes the connection
 * again. connectToJVM first tries a plain JMX connect bounded by connectWithTimeout and falls back
 * to an SSL RMI registry lookup when that throws an IOException.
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

/**
 * host and the reachability checks used by validate are inherited from EgServerValidator.
 */
public class KafkaValidator extends EgServerValidator 
{   
    /**
     * Registry name looked up only on the SSL fallback path; the plain JMX URL hardcodes the same
     * /jmxrmi suffix.
     */
    protected String     jndiName 				= "jmxrmi";
    /**
     * JMX port as text; the constructor sets it to "none" when it is blank or a null word, and the
     * SSL path parses it with Integer.parseInt.
     */
    protected String	 jvmPort		        = "";
	/**
	 * User and password become "none" when absent; connectToJVM sends credentials only when
	 * neither of them equals "none".
	 */
	protected String	 userName        		= "";
    protected String	 password        		= "";
	protected String	 reportingName			= null;
	/**
	 * jmxConnector is set by the plain connect path and rmiConnector by the SSL path; closeJVMConn
	 * closes whichever is non-null.
	 */
	private   JMXConnector jmxConnector		    = null;
	private   RMIConnector rmiConnector		    = null;
	/**
	 * Reset to null at the start of connectToJVM; connectToJVM reports success when it is non-null
	 * afterwards.
	 */
	protected MBeanServerConnection beanServerConnection = null;
	private   JMXServiceURL jmxService 		    = null;
     
    private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();
    protected static final String NULL			="null";
	protected static final String NONE			="none";
	protected boolean isSSL = false;
	protected static final int DEFAULT_CONNECTION_TIMEOUT=15000;
	protected static final int DEFAULT_READ_TIMEOUT=60000;
	
	protected static final int ASCII_CODE_FOR_SPACE = 32 ;	
	protected static final String SPACE            = new String( " " ) ;	
	protected static final String BASIC = "Basic" + SPACE     ;
	protected static long collectionTimeout = 120;
	String logMessage   = "";
	String strLogSizeLimitInMB = null ;
	
	protected static final String    TEST_NAME                         = "KafkaValidator";
	protected static final String    LOG_FILE_NAME                      = "KafkaValidatorLog";
	protected static final String    INI_ENTRY_FOR_LOG_FILE_SIZE        = "KafkaValidatorLogSizeLimitInMB";	
	/**
	 * The rolled file gets a ".1" suffix, so there are at most two files: the current one and one
	 * older.
	 */
	protected static final String    DEBUG_LOG_LOCATION                 = EgInstallInfo.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;
    protected static final String    DEBUG                              = "DEBUG    ";
	protected static final String    ERROR                              = "ERROR    ";
	protected static final String    INFO                               = "INFO     ";
	protected static final String    CRITICAL                           = "CRITICAL ";
    protected static final String    WARNING                            = "WARNING  ";
    protected static final String    EG_TIME_FORMAT                     = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * One shared formatter for the timestamp prefix of every console and file log line.
     */
    protected static final SimpleDateFormat  MY_SDF                     = new SimpleDateFormat(EG_TIME_FORMAT);
	protected static final double    MB_TO_BYTES                        = 1024.0 * 1024.0;
	protected static final double    DEBUG_LOG_FILE_SIZE_IN_MB          = 1.0;	
	/**
	 * Despite its name this holds bytes: the default is 1.0 × 1048576 = 1048576, and zero or a
	 * negative value turns off file logging in the log helpers.
	 */
	protected double    debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;
	String protoType     = new String("");
	boolean deep_debug   = false;
	String port          = null;
	String tmp_timeout   = null;
	String entity        = this.getClass().getName();
	EgUtilities egutil   = EgUtilities.createInstance();
	String javaOptions="java";
	String heapDumpPath = null;
	public String validationMsg = "";
	public String validationErrorMsg = "";
	public ArrayList validationMsgs=null;
	public boolean isFromManager=false;
	String className = this.getClass().getName();
	

    /**
     * Parses the arguments, sets the log roll size, then runs validate before returning;
     * isFromManager is assigned only after validate, so during that call the field still holds
     * false.
     */
    public KafkaValidator( String[] args  , Boolean fromManager) 
    {
		        super(args);		       
		        String header = methodNameTemplate("Constructor");
				try
				{
					String  requestArg = "";
					
					// Arguments have the form "-key:value"; keys match case-insensitively and
					// unknown keys are ignored.
					for(int i=0;i<args.length;i++)
					{
						requestArg = args[i];				       
				        // Splitting at the first colon keeps any later colons in the value; an
				        // argument with no colon makes substring throw, and the outer catch then
				        // skips all remaining arguments and the ini read.
				        String keyString = requestArg.substring(0,requestArg.indexOf(":"));
				        String valString = requestArg.substring(requestArg.indexOf(":")+1);
				        keyString = keyString.trim();
				        if(keyString != null && keyString.equalsIgnoreCase("-host"))  { 
				            this.host=valString.trim();
				        } else if(keyString != null && keyString.equalsIgnoreCase("-port")) {
				            // A later -port replaces the stored one only while it is still empty,
				            // "null" or "none", so "-port:9092" followed by "-port:9093" keeps
				            // 9092.
				            if(port == null || port.trim().length() == 0 || port.equalsIgnoreCase(NULL) || port.equalsIgnoreCase(NONE)) {
				            	port=valString.trim();
				            }
				        } else if(keyString != null && keyString.equalsIgnoreCase("-Jmx_Remote_Port")) {
				        	jvmPort=valString.trim();
				            if(isStringNull(jvmPort))
				            {
				            	logMessage = header +  "JMX JVM Port  is null or empty " ;
								printOut(logMessage);
								putWarningMessageToLogfile(logMessage);
								logMessage = "";
				            	jvmPort="none";
				            }
				            else{
				            	logMessage = header +  "JMX JVM Port " + jvmPort ;
				            	printOut(logMessage);
							}
				        }						
				        else if(keyString != null && keyString.equalsIgnoreCase("-Jmx_user")) 
				        {
				        	userName=valString.trim();                
				            if(userName==null||userName.trim().length()==0||userName.equalsIgnoreCase("null")||userName.equalsIgnoreCase("none"))
				            {
				            	logMessage = header +  "JMX User  is null or empty " ;
								printOut(logMessage);
								putWarningMessageToLogfile(logMessage);
								logMessage = "";
				            	userName="none";
				            }
				            else{
				            	logMessage = header +  "JMX User name " + userName ;
				            	printOut(logMessage);
							}
				        }
				        else if(keyString != null && keyString.equalsIgnoreCase("-Jmx_password")) 
				        {
				            // The value arrives encrypted; after decryption everything from the
				            // first "~EG~" on is dropped, so "abc~EG~x" yields "abc".
				            String decrypt=EgCrypt.decrypt(valString);
				            if(decrypt.indexOf("~EG~")!=-1)
				            	decrypt=decrypt.substring(0, decrypt.indexOf("~EG~"));
				            password=decrypt;
				            if(password==null||password.trim().length()==0||password.equalsIgnoreCase("null")||password.equalsIgnoreCase("none"))
				            {
				            	logMessage = header +  "JMX Password  is null or empty " ;
								printOut(logMessage);
								putWarningMessageToLogfile(logMessage);
								logMessage = "";
				            	password="none";
				            }
				            else{
				            	// Only a mask is logged, never the password itself.
				            	logMessage = header +  "JMX password  : *********" ;
				            	printOut(logMessage);
							}
				        }
				        else if(keyString != null && keyString.equalsIgnoreCase("-rptname")) {
				            reportingName=valString.trim();
				        }
					}
				
					
				//Start - Read Kafka validator Log file Roll size limit from eg_tests.ini				
		        IniFile kafkavalidatorIniFile = new IniFile ( (EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini") , false );
		        // Reads the roll size in megabytes from the AGENT_SETTINGS section; for example
		        // "5" becomes 5 × 1048576 = 5242880 bytes.
		        strLogSizeLimitInMB           = kafkavalidatorIniFile.getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
		        
		        if(strLogSizeLimitInMB != null && strLogSizeLimitInMB.length() > 0 )
	            {
		        	strLogSizeLimitInMB = strLogSizeLimitInMB.trim() ;
                    try
                    {
                    	this.debugLogSizeLimitInMB = Double.parseDouble( strLogSizeLimitInMB ) ;
                        this.debugLogSizeLimitInMB *= MB_TO_BYTES ;  
                        printOut(header+"strLogSizeLimitInMB value in bytes : "+ debugLogSizeLimitInMB);
                     }catch(Exception ex)
                     {
                    	 // An unparsable value falls back to the 1 MB default instead of failing
                    	 // construction.
                    	 this.debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;
                     }
	            }
	            else
	            {
	            	this.debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;
	            }
	            //End - Read Kafka validator Log file Roll size limit from eg_tests.ini
			} catch (Exception e) {
				printOutStackTrace("[" + className + "]: [Constructor ]: error ", e);	
			} 		  		
			
			entity = className;
			// The list must exist before validate, which writes into it by index.
			validationMsgs=new ArrayList();
		    validate();
		    isFromManager=fromManager;
		        
    }
    

	/**
	 * Fills validationMsgs with up to three "label$#$status" entries in order: host at index 0,
	 * JMX port at 1, connection at 2. Each add targets the current list size, so the indices act
	 * as appends; an unreachable host records "NA" for the port and stops there.
	 */
	public  void validate()
	{
		
		String header = methodNameTemplate("validate");
				                
		printOut(header + "*******************************************************************************");		
		printOut(header + "Kafka host           :" + this.host);
		printOut(header + "Kafka port           :" + this.port);
		printOut(header + "Kafka JMX port       :" + this.jvmPort);
		printOut(header + "Kafka username       :" + this.userName);
		printOut(header + "Kafka password       :**********" );
		printOut(header + "VALIDATION PROCESS STARTED " );
		
		//Validate the host
		if(!isIPReachable())
		{ 
			validationMsgs.add(0, "Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable");
            
            //JMX port is NA
			validationMsgs.add(1, "JMX Port$#$NA");
            
		}
		// Host is reachable - check specific port
		else
		{ 
			validationMsgs.add(0, "Host IP/Name$#$OK");
			
			// The -port value is only logged; reachability is checked on the JMX port.
			if(!isSpecificPortReachable(this.jvmPort)) { 
				
				validationMsgs.add(1, "JMX Port$#$JMX Port "+this.jvmPort+" is down or listener is down");
				
			}
			
			else{
				validationMsgs.add(1, "JMX Port$#$OK");
				//Now try to get the required metrics data
				
				checkKafkaConnectivity();
			}
			
		}	
		
		
		printOut(header + "VALIDATION PROCESS ENDED" );
		
		//If it is coming from Manager then condition will return
		if(isFromManager)
		return;
		
		
	}
	
	
	/**
	 * Index 2 gets "OK" only when the controller attribute is read. A failed connect adds the
	 * failure message instead, and if the read throws, the error is logged and no index 2 entry is
	 * added.
	 */
	public void checkKafkaConnectivity() {
		String header = methodNameTemplate("checkKafkaConnectivity");		
		String status="";

		if( !connectToJVM(this.userName,this.password))
		{
			printOut(header + "Could not connect to JVM  , so returned with null " );
			validationMsgs.add(2, "Kafka Connection$#$Connection to JVM is not established,check the credentials ");
		}
		else
		{
		

					try
					{	
						
							beanServerConnection = jmxConnector.getMBeanServerConnection();
							// Reading this Value attribute shows that the MBean server answers
							// controller queries; the value itself is only logged.
							String  objectNameText = "kafka.controller:type=KafkaController,name=ControllerState";
							String attributeName = "Value";
							String attributeValue="";
							    
							ObjectName name =new ObjectName(objectNameText);	
							attributeValue = beanServerConnection.getAttribute(name, attributeName)+"";
							printOut(header + "attributeName  :" + attributeName );
							printOut(header + "attributevalue :" + attributeValue );
							   
							   validationMsgs.add(2, "Kafka Connection$#$OK");
				}
					catch( Exception e)
					{
						logMessage = header + "Error while iterating mbeandata  " ;
						printOutStackTrace(logMessage,e);
						logMessage = "";
					} 
					finally 
					{
						// Runs on success and on failure, so closeJVMConn is called whether the
						// read succeeds or throws.
						closeJVMConn();
						logMessage = header + "[Finally :]" + "Reached finally block ";
						printOut(logMessage);
						logMessage = "" ;
					}
		}
	
	}
		
		
		
		
		
	//Create JMX URL from the host and JMX port
	private JMXServiceURL createJMXServiceURL() 
	{
		String header = methodNameTemplate("createJMXServiceURL");		
		try 
		{
			return  new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + this.host + ":" + this.jvmPort+"/jmxrmi") ;
		}

		catch (MalformedURLException e) 
		{
			logMessage = header + " Failed to create JMXServiceURL(service:jmx:rmi:///jndi/rmi://" + this.host + ":" + this.jvmPort+"/jmxrmi) , "   + e.toString();
			printOutStackTrace(logMessage,e);
			logMessage = "";
		}
		
		
		// Reached only after a MalformedURLException; with the null URL the connect attempt throws
		// and connectToJVM returns false.
		closeJVMConn();
		return  null;
	}
	
	//Connect to JVM using provided Credentials
	protected boolean connectToJVM(String user, String pass)
	{
		// Every failure path ends in closeJVMConn and a false return rather than an exception.
		String header = methodNameTemplate("connectToJVM");		
		int retries = 0;
		int timeoutWaitMs = 300;		
		beanServerConnection = null;
		

		try
		{
			this.jmxService = createJMXServiceURL() ;
					
			Map<String, Object> environment = new HashMap<String, Object>();

				
			// Lookup timeout is 1/5 of the wait timeout; in case that is too low,
			// a minimum timeout is used instead.
			int lookupTimeoutMs = timeoutWaitMs / 5;
			// With timeoutWaitMs at 300 the ratio gives 60 ms, so the 30000 ms floor is the value
			// actually used.
			if(lookupTimeoutMs < 30000) { lookupTimeoutMs=30000; }
					
					
			
			// Names the package that JMXConnectorFactory searches for protocol providers.
			environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.sun.jmx.remote.protocol");
							
			// lookupTimeoutMs is at least 30000 here, so the request waiting timeout is always
			// set.
			if(lookupTimeoutMs > 0)
			{  environment.put("jmx.remote.x.request.waiting.timeout", Long.toString(lookupTimeoutMs)); }
	
			// Set when the plain connect throws an IOException; it selects the SSL fallback below
			// and does not reflect whether credentials were given.
			boolean credentials = false;
			//If credentials are provided, use those
			if(!user.equalsIgnoreCase("none") && !pass.equalsIgnoreCase("none") )
			{ 
				// Credentials go in as a user/password array under the standard CREDENTIALS key,
				// and the SSL fallback reuses them through the same environment map.
				environment.put(JMXConnector.CREDENTIALS,new String[] {user,pass});
				try
				{	
					this.jmxConnector = connectWithTimeout(this.jmxService, lookupTimeoutMs, TimeUnit.MILLISECONDS, environment);
				}
				catch(IOException ex)			
				{  
					credentials = true;
					logMessage = header + " - jmxService :" + this.jmxService + " Exception occured with credentials :";
					printOutStackTrace(logMessage,ex);
					logMessage = "";
				}
			}
			else{
				try
				{	
						this.jmxConnector = connectWithTimeout(this.jmxService, lookupTimeoutMs, TimeUnit.MILLISECONDS, environment);
				}
				catch(IOException ex)			
				{  
					credentials = true;
					logMessage = header + " - jmxService :" + this.jmxService + " Exception occured :";
					printOutStackTrace(logMessage,ex);
					logMessage = "";
				}
			}
				
			// The fallback resolves the registry through EgSslRMIClientSocketFactory on the JMX
			// port, looks up jndiName and connects an RMIConnector with the same environment; this
			// path does not set jmxConnector.
			if ( credentials ) {	
				try
				{
					//Start - JMX Connector to connect secure SSL Enabled RMI server.
					EgSslRMIClientSocketFactory rmiClientSocketFactory = new EgSslRMIClientSocketFactory(host, Integer.parseInt(jvmPort), lookupTimeoutMs);
					RMIServer rmiServer = (RMIServer)LocateRegistry.getRegistry(host, Integer.parseInt(jvmPort), rmiClientSocketFactory) 
					.lookup(jndiName);
					this.rmiConnector = new RMIConnector(rmiServer, environment);        	
					this.rmiConnector.connect(environment);
					beanServerConnection = this.rmiConnector.getMBeanServerConnection();
					//End - JMX Connector to connect secure SSL Enabled RMI server.
				}
				catch (Exception ex) {
					logMessage = header + " - jmxService :" + this.jmxService + " Exception occured SSL Block :";
					printOut(logMessage);
					printOutStackTrace(logMessage,ex);	
					logMessage = "";
				}
			}
			else {
				// jmxConnector is non-null here because connectWithTimeout either returned a
				// connector or threw.
				beanServerConnection = this.jmxConnector.getMBeanServerConnection(); 
			}
				
			
			if(beanServerConnection != null)
			{

					return true;					
			}
			else
			{   logMessage = header + "  Connection to JVM is not established " ;
				printOut(logMessage);
				logMessage = "";
				closeJVMConn();
				return false;
			}

		
		}
	
		catch (Exception ex)
		{
			// Reached by unchecked exceptions from connectWithTimeout, which the IOException
			// handlers above do not catch.
			logMessage = header + " - jmxService :" + this.jmxService + " Exception occured due to :";
			printOutStackTrace(logMessage,ex);
			logMessage = "";
			closeJVMConn();
			return false;
		}
		
		
	}
	
    //Method to create JMX connection with timeout
	private JMXConnector connectWithTimeout(final JMXServiceURL url, long timeout,TimeUnit unit, final Map environment) throws IOException 
	{
		// Runs the blocking JMXConnectorFactory.connect on an executor thread and waits at most
		// the given timeout, passing the connector or its failure back through a one-slot queue.
		String header = methodNameTemplate("connectWithTimeout");		
		final BlockingQueue mailbox = new ArrayBlockingQueue(1);
		ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
		executor.submit(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					JMXConnector connector = JMXConnectorFactory.connect(url, environment);
					// If the caller has already given up and filled the slot, this offer fails and
					// the late connector is closed so it does not stay open.
					if (!mailbox.offer(connector))
						connector.close();
				}
				catch (Throwable t) 
				{
					// A failure is passed back as the Throwable itself, to be rethrown by the
					// caller.
					mailbox.offer(t);
				}
			}
		});
		Object result = null;
		try 
		{
			result = mailbox.poll(timeout, unit);
			if (result == null) 
			{
				// On timeout, filling the slot with a marker tells the worker that its result is
				// unwanted; if the slot is already full, the worker finished in the meantime and
				// its result is taken instead.
				if (!mailbox.offer("")) 
				{
					result = mailbox.take();
				}
			}
		}
		catch (InterruptedException e) 
		{
			
		}
		finally 
		{
			
			// shutdown lets the running task finish, and awaitTermination then waits up to
			// timeout, read as milliseconds.
			executor.shutdown();
			try {
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			}
			catch(InterruptedException e)
			{}
			
		}
		if (result == null) 
		{
			
			logMessage = header +"JMX Connection timed out: " + url;
			printOut(logMessage);
			logMessage = "";
			
		}
		if (result instanceof JMXConnector) 
		{
			return (JMXConnector)result;
			
		}
		try 
		{
			// Anything other than a connector is rethrown. IOExceptions, RuntimeExceptions and
			// Errors keep their type, and other Throwables are wrapped in an IOException. A null
			// result after a timeout makes this throw raise a NullPointerException, which leaves
			// as a RuntimeException.
			throw (Throwable)result;
		}
		catch (IOException e) 
		{
			throw e;
		}
		catch (RuntimeException e) 
		{
			throw e;
		}
		catch (Error e) 
		{
			throw e;
		}
		catch (Throwable e) 
		{
			
			throw new IOException(e.toString());
		}
	}
	
	
	
	//Closing JMX connection
	protected void closeJVMConn() {
		// Drops the MBean connection reference, then closes jmxConnector and then rmiConnector; a
		// failing close logs and returns, so the connectors after it in that order are not closed.
		String header = methodNameTemplate("closeJVMConn");		
		try {
			if ( beanServerConnection != null ) {
				beanServerConnection = null;
			}
		}
		catch(Exception ex) {
			logMessage = header + "Error in closing beanServerConnection " ;
			printOutStackTrace(logMessage,ex);
			logMessage = "";
			ex.printStackTrace();
			return ;
		}
		try {
			if ( this.jmxConnector != null ) {
				this.jmxConnector.close();
			}
		}
		catch(Exception ex) {
			logMessage = header +"Error in closing connection in jmxConnector " ;
			printOutStackTrace(logMessage,ex);
			logMessage = "";
			ex.printStackTrace();
			return ;
		}
		try {
			if ( this.rmiConnector != null ) {
				this.rmiConnector.close();
			}
		}
		catch(Exception ex) {
			logMessage = header +"Error in closing connection in rmiConnector " ;
			printOutStackTrace(logMessage,ex);
			logMessage = "";
			ex.printStackTrace();
			return ;
		}
	}
	
	/**
	 * True for null, blank, or the words "null" or "none" in any case, which are the sentinels the
	 * constructor stores.
	 */
	protected boolean isStringNull(String str) 
	{
		if (str==null || str.trim().length()==0 || str.equalsIgnoreCase(NULL) || str.equalsIgnoreCase(NONE)) 
		{
			return(true);
		}
		
		return(false);
	}
	
	/**
	 * True for a null or empty list; isHashtableNull below applies the same test to a Hashtable.
	 */
	protected boolean isArrayListNull(ArrayList a) 
	{
		if (a==null || a.isEmpty() || a.size()==0) 
		{
			return(true);
		}
		else
		{
			return(false); 
		}
	}
	
	protected boolean isHashtableNull(Hashtable h) 
	{	
	if (h==null || h.isEmpty() || h.size()==0) {
		return(true);
		}
	else{
		return(false);
		}	
	}
	/**
	 * Builds the log prefix; for example "validate" becomes "[validate] :".
	 */
	protected String methodNameTemplate(String methodName)
	{
		
		methodName = "[" + methodName + "]" + " :" ;
		return methodName;
	}
	/**
	 * Writes the DEBUG line to the rolling file first, through the overload, and then to standard
	 * output.
	 */
	public void printOut(String message) 
	{
		printOut(message, true) ;	
		System.out.println(" >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + DEBUG + " ] : >> " + message);
	}
		
	/**
	 * This overload writes only to the file, and only while the byte limit is positive; inLogFile
	 * is not consulted.
	 */
	public void printOut(String message , boolean inLogFile) 
	{		
		
		
		if(this.debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + DEBUG + " ] : >> " + message, this.debugLogSizeLimitInMB);
			
		}
	}
	/**
	 * Each put*MessageToLogfile helper prints the same prefixed line to standard output and to the
	 * rolling file, and they differ only in the level tag.
	 */
	public void putErrorMessageToLogfile(String message)
	{
		
		System.out.println(" >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + ERROR + " ] : >> " + message);
		if(this.debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + ERROR + " ] : >> " + message, this.debugLogSizeLimitInMB);
			
		}
	}
	
	public void putInfoMessageToLogfile(String message)
    {
		
		System.out.println(" >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + INFO + " ] : >> " + message);
		if(this.debugLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + INFO + " ] : >> " + message, this.debugLogSizeLimitInMB);
			
		}
	}
	public void putWarningMessageToLogfile(String message){
	
		System.out.println(" >> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + WARNING + " ] : >> " + message);
	    if(this.debugLogSizeLimitInMB > 0)
	    {
	    	debugLogToFile(">> [ " + MY_SDF.format( new Date() ) + " ] : [ " + this.reportingName +  " ] : [ " + this.entity + " ] : [ " + WARNING + " ] : >> " + message,  this.debugLogSizeLimitInMB);
	    }
	}
	
	/**
	 * Renders the full stack trace into a string and logs it at ERROR level; if rendering fails,
	 * the exception's toString is logged instead.
	 */
	public void printOutStackTrace(String messValue, Exception ex)
	{
			String message = "[StackTrace] :" + messValue +" :"; // Description of the StackTrace is logged too.
			Throwable mainException = null;
			String  stackTraceMessage = null;
			try {
				StringWriter writer  = new StringWriter();
				PrintWriter  printer = new PrintWriter(writer);
	            ex.printStackTrace(printer);
	            stackTraceMessage = writer.toString();
	            printer.close();
			} catch (Exception exe) {
				// If the StackTrace cannot be rebuilt as a string,
				// log the plain Exception instead.
				stackTraceMessage = ex.toString();
			}
			message += stackTraceMessage;
			putErrorMessageToLogfile( message  ) ;				
	}
	
    /**
     * Static and synchronized, so all instances in the JVM take turns writing to the one shared
     * file; each call opens the file, appends one line and closes it.
     */
    public  static synchronized void debugLogToFile(String  str , double logRollSize) 
	{                   
		try
		{
	        
	        String logFile = DEBUG_LOG_LOCATION ;
	        File debugLogFile = new File(logFile);
	        //roll the log over if this one exists and is large
	        if (debugLogFile.exists() && debugLogFile.length() >= logRollSize) 
	        {
	            // Once the file reaches the limit, for example 1048600 bytes against 1048576, any
	            // existing ".1" file is deleted and the current file is renamed to it, so the next
	            // write starts a new file.
	            String older = logFile + ".1";
	            File olderFile = new File(older);
	            if (olderFile.exists()) 
	            {
	                olderFile.delete();
	            }
	            EgInstallInfo.fileRename(logFile, older);   
	        } 
	        
	        
	        
	        PrintWriter log = null ;        
	        try 
	        {
	            // Opened in append mode; if opening fails, the line is dropped without logging.
	            log = new PrintWriter( new FileWriter ( logFile , true ) );
	        } 
	        catch (Exception f) 
	        {
	            if(log != null )  
	            {
	                log.close() ;
	            }
	            log = null ;            
	            return ;
	        }
	        log.println( str ) ;
	        log.close() ;
	
		}catch(Exception ex)
		{
			// Other failures are logged as a new line written through this same method.
			debugLogToFile("[debugLogToFile] : Exception is : " + ex.toString() ,  logRollSize);
		}
	}

	/**
	 * Logs and returns the live list that validate filled, not a copy.
	 */
	public ArrayList getValidationMsgs()
	{
		String header = methodNameTemplate("getValidationMsgs");
		printOut(header + "validation ArrayList :" + validationMsgs);
		printOut(header + "*******************************************************************************");
		
		return validationMsgs;
		
	}
	
	
	/**
	 * Standalone entry point: construction already runs validate, so this only logs the collected
	 * results.
	 */
	public static void main(String[] args)
	{
		
		KafkaValidator validator = new KafkaValidator(args , new Boolean(false));
		validator.getValidationMsgs();
		
	}

}
