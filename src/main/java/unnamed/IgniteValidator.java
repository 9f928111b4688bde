/*
 * Checks whether an Ignite node's JMX endpoint can be reached and logged into, and records the
 * outcome as three "label$#$status" strings. The constructor parses "-name:value" arguments into
 * host, port, JMX port, user, password and reporting name, reads the debug-log size limit from
 * eg_tests.ini, then runs validate() straight away. validate() tests host reachability, then the
 * JMX port, and calls checkIgniteConnectivity() only when both pass. That method fills the third
 * slot after trying a plain JMX connection and, if that fails, an SSL RMI registry lookup. All
 * logging goes through printOut and the put*MessageToLogfile methods, which share one rolling file
 * written by debugLogToFile.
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
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * 
 * Ignite Validation
 * 
 */


public class IgniteValidator extends EgServerValidator {
	// ignite JMX parameters
	protected String jndiName = "jmxrmi";
	/**
	 * Set from -Jmx_Remote_Port, and a blank, "null" or "none" value is stored as "none". It is
	 * used in the service URL and, on the SSL path, parsed as an int.
	 */
	protected String jvmPort = "";
	protected String userName = "";
	protected String password = "";
	/**
	 * Stays null until a -rptname argument is seen, so log lines written before that show "null"
	 * in its slot.
	 */
	protected String reportingName = null;
	/**
	 * jmxConnector is filled on the plain path and rmiConnector on the SSL path; disconnect()
	 * closes whichever is non-null.
	 */
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	protected MBeanServerConnection beanServerConnection = null;
	protected final static String NULL = "null";
	protected final static String NONE = "none";
	/**
	 * Turned on when the plain JMXConnectorFactory connect throws, which sends
	 * checkIgniteConnectivity into the SSL registry path.
	 */
	protected boolean isSSL = false;
	protected final static int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected final static int DEFAULT_READ_TIMEOUT = 60000;
	protected final static int ASCII_CODE_FOR_SPACE = 32;
	protected final static String SPACE = new String(new byte[] {ASCII_CODE_FOR_SPACE});
	protected final static String BASIC = new StringBuffer().append("Basic").append(SPACE).toString();
	protected static long collectionTimeout = 120;
	
	/*
	 * Debug log rolling
	 */
	String logMessage = "";
	String strLogSizeLimitInMB = null;
	protected static final String TEST_NAME = "IgniteValidator";
    protected static final String LOG_FILE_NAME = "IgniteValidatorLog";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "IgniteValidatorLogSizeLimitInMB";
    /**
     * Resolved once at class load; rotation renames this file to the same path plus ".1".
     */
    protected static final String DEBUG_LOG_LOCATION = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/").append(
	LOG_FILE_NAME).toString();
    protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	protected static final double MB_TO_BYTES = 1048576;
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 1;

	 /**
	  * Holds a byte count, not megabytes. The initial 1048576 lets printOut calls made while
	  * arguments are parsed write to file with a 1 MB limit before the ini value is read.
	  */
	 protected double debugLogSizeLimitInMB = MB_TO_BYTES;

	/**
	 * port is assigned only while it is still unset, so later -port arguments do not overwrite a
	 * real value.
	 */
	String protoType="", port, tmp_timeout;
	boolean deep_debug = false;
	
	String entity = this.getClass().getName();
	EgUtilities egutil = EgUtilities.createInstance();
	String javaOptions = "java";
	String heapDumpPath = null;
	
	/**
     * result of the validation
     */
    public String validationMsg = "";
    /**
     * result of the validation if fails
     */
    public String validationErrorMsg = "";

    /**
     * Indexed by position: 0 is host, 1 is JMX port and 2 is connectivity, each held as
     * "label$#$status".
     */
    public ArrayList validationMsgs = null;
    public boolean isFromManager = false;;
    String className = this.getClass().getName();
    
	public IgniteValidator(String[] args,Boolean fromManager) {
		super(args);
		String methodName = methodNameTemplate("Constructor");
		try {	
			for (int index =0;index < args.length; index++){
				String temp="", stat="";
				temp = args[index];
				stat = temp.substring(0, temp.indexOf(":"));
				String res1 = temp.substring(temp.indexOf(":")+1);
				String res = stat.trim();	
				if (res!=null && res.equalsIgnoreCase("-host")){
					this.host=res1.trim() ;		       	
				}				
				else if ( res!=null && res.equalsIgnoreCase("-port") ){
					// Blank, "null" and "none" count as unset here, so a placeholder in the first
					// -port can still be replaced by a later one.
					if(port == null || port.trim().length()==0 || port.equalsIgnoreCase(NULL) || port.equalsIgnoreCase(NONE) )
					port = res1.trim();					
				}
				else if ( res!=null && res.equalsIgnoreCase("-Jmx_Remote_Port")){			
					jvmPort = res1.trim();			
					if(isStringNull(jvmPort)){
					   logMessage = methodName + "JMX JVM Port "+ " is null or empty " ;
				       this.printOut(logMessage );
				       this.putWarningMessageToLogfile(logMessage);
				       logMessage = "";
				       jvmPort = "none";
					}
					else{
						 logMessage = methodName + "JMX JVM Port "+ jvmPort;
					     this.printOut(logMessage );
					     
					}	
				}
				else if ( res!=null && res.equalsIgnoreCase("-Jmx_user")){			
					userName = res1.trim();			
						 if(userName == null || userName.trim().length()==0 || userName.equalsIgnoreCase("null") || userName.equalsIgnoreCase("none")){
						   logMessage = methodName + "JMX User "+ " is null or empty " ;
					       this.printOut(logMessage );
					       this.putWarningMessageToLogfile(logMessage);
					       logMessage = "";
					       userName = "none";
						 }
						 else{
							 logMessage = methodName + "JMX User name "+ userName;
						     this.printOut(logMessage );
						 }	
				 }
				else if ( res!=null && res.equalsIgnoreCase("-Jmx_password")){			
					// The password arrives encrypted. After decryption everything from the "~EG~"
					// marker on is cut off, so "abc~EG~xyz" becomes "abc".
					String decryptPasswd = EgCrypt.decrypt(res1);
					String encryptSign = "~EG~";
					if(decryptPasswd.indexOf(encryptSign) != -1){				
						decryptPasswd = decryptPasswd.substring(0, decryptPasswd.indexOf(encryptSign));
					}	
					password = decryptPasswd;
					// Unlike the host, the decrypted password is not trimmed, but a
					// whitespace-only one still counts as empty and becomes "none".
					if(password == null || password.trim().length()==0 || password.equalsIgnoreCase("null") || password.equalsIgnoreCase("none") ){
					   logMessage = methodName + "JMX Password "+ " is null or empty " ;
				       this.printOut(logMessage );
				       this.putWarningMessageToLogfile(logMessage );
					   logMessage = "";
					   password = "none";
					}
					else{
					   logMessage = methodName + "JMX password "+ " : *********" ;	
				       this.printOut(logMessage );
					}	
				}
				
				else if (res!=null &&  res.equalsIgnoreCase("-rptname")){
				 	 reportingName = res1.trim();

				}
			}
			// A missing, blank or unparsable value falls back to 1 MB; a value of "5" becomes 5 ×
			// 1048576 = 5242880 bytes.
			strLogSizeLimitInMB = (new com.eg.IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini", false)).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);
			if(strLogSizeLimitInMB == null||  strLogSizeLimitInMB.length()<= 0){
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}
			else{
			 strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			 
			 try{
				 debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				 debugLogSizeLimitInMB = debugLogSizeLimitInMB * MB_TO_BYTES;
				 printOut(methodName+ "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);
			 }
			 catch(Exception exception){
				 debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			 }
			}
		}catch(Exception ex){
			printOutStackTrace("["+className+"]: [Constructor ]: error ", ex);
		}
		entity = className;
		validationMsgs = new ArrayList();
		// Validation runs inside the constructor, so the results are ready once it returns.
		// isFromManager is assigned only afterwards, so it still holds false while validate()
		// runs.
		validate();
        isFromManager = fromManager;
	}
	
	public void validate(){
		String methodName = methodNameTemplate("validate");
		printOut(methodName + "*******************************************************************************");
		printOut(methodName + "Ignite host           :" + host);
		printOut(methodName + "Ignite port           :" + port);
		printOut(methodName + "Ignite JMX port       :" + jvmPort);
		printOut(methodName + "Ignite username       :" + userName);
		printOut(methodName + "Ignite password       :**********" );
		printOut(methodName + "VALIDATION PROCESS STARTED ");			
		// The checks are gated: an unreachable host marks the JMX port "NA" without probing it.
		// The connection attempt runs only after both checks pass, and otherwise slot 2 stays
		// empty.
		if(!isIPReachable()){
			// Calling add(index) on the empty list puts host at 0 and port at 1.
			// checkIgniteConnectivity depends on the list holding exactly two entries when it adds
			// at index 2.
			validationMsgs.add(0,"Host IP/Name$#$Host IP/Name is invalid or Host IP/Name is unreachable" );						
			validationMsgs.add(1,"JMX Port$#$NA" );						
		}
		else if(!isSpecificPortReachable(jvmPort)){
			validationMsgs.add(0,"Host IP/Name$#$OK" );						
			validationMsgs.add(1,"JMX Port$#$JMX Port "+ jvmPort + " is down or listener is down" );						
		}
		else {
	    	validationMsgs.add(0,"Host IP/Name$#$OK" );						
			validationMsgs.add(1,"JMX Port$#$OK" );						
			checkIgniteConnectivity();
		}		
		printOut(methodName + "VALIDATION PROCESS ENDED");	
	    if(!isFromManager){
			  return;
		  }	
	}
	
	public void checkIgniteConnectivity(){	
		String methodName = methodNameTemplate("checkIgniteConnectivity");
		JMXServiceURL serviceURL = null;		
		String strRMIServerURL = "";
		Set beanSet = null;
		
		
		try{   	 	        
		        	strRMIServerURL = "service:jmx:rmi:///jndi/rmi://"+ host +":"+ jvmPort +"/jmxrmi"; 
		            //set environment variables
		             Map map = new HashMap();
		              
		             try{	                    
							serviceURL = new JMXServiceURL(strRMIServerURL);							
					}catch(Exception ex){	    				
						    	putErrorMessageToLogfile(methodName+"JMXServiceURL : "+ strRMIServerURL);	    				
						    	putErrorMessageToLogfile(methodName+"Error in JMXServiceURL "+ ex);
						    	disconnect();
						    	validationMsgs.add(2,"Ignite Connectivity$#$Connection is not established" );
								return;
					}
		             // Credentials are skipped only when both user and password are "none". If
		             // just one is "none", the literal "none" is sent as that credential.
		             if(userName.equalsIgnoreCase(NONE) && password.equalsIgnoreCase(NONE)){
		            	  try{
					        	jmxConnector = JMXConnectorFactory.connect(serviceURL);		            		 
				            	printOut(methodName+"jmxConnector "+ jmxConnector);
					       }catch (Exception ex){
				               printOut(methodName+"JMX connection error with user/pass : none/none " + ex);
				               // A failed plain connect is not reported here. It switches to the
				               // SSL attempt below, and only that attempt's failure records a
				               // credentials error.
				               isSSL = true;
						  }
		             }
		             else{	
		            	   map.put("jmx.remote.credentials", new String[]{userName, password});		            	 			        		   			           		
				            		 try{
				            			jmxConnector = JMXConnectorFactory.connect(serviceURL, map);			            		
							        }catch (Exception ex){
							        	putErrorMessageToLogfile("Error in jmxConnector " + ex); 
							        	isSSL = true;
								   }					 
		             }						        
				   		
		         if(isSSL){
         			   try{         		
         		        	SslRMIClientSocketFactory rmiClientSocket = new SslRMIClientSocketFactory();		        	
         		        	// The registry is reached over SSL sockets and the JMX stub is looked
         		        	// up under jndiName. A JMX port of "none" or other non-numeric text
         		        	// makes parseInt throw into the same catch, which also reports invalid
         		        	// credentials.
         		        	Registry registry = LocateRegistry.getRegistry(host , Integer.parseInt(jvmPort), rmiClientSocket);		        	        		        								        								        	
         		    	    String pathName = jndiName;		        	    

		    			  	RMIServer rmiServer = (RMIServer)registry.lookup(pathName);
		    				// The same environment map, with or without credentials, is passed
		    				// both to the connector constructor and to connect().
		    				rmiConnector = new RMIConnector(rmiServer, map);		    					    				
		    				rmiConnector.connect(map);		    		        		         		
		    				//open an MBean server connection to the connection
		    		        beanServerConnection = rmiConnector.getMBeanServerConnection();        		
         		    	 
         		   }catch(Exception ex){
         			   printOut(methodName +"JMX connection error in SSL " + ex);
         			   disconnect();
					   validationMsgs.add(2,"Ignite Connectivity$#$Error due to invalid credentials" );
         			   return;
         		   }       		
         	   }
         	   else{
         		  try{ 			  
         			// On the plain path the MBean connection comes from the connector opened
         			// above; if this throws, "Connection is not established" is recorded.
         			beanServerConnection = jmxConnector.getMBeanServerConnection();        			
	            	printOut(methodName+"beanServerConnection : "+ beanServerConnection);
         		  }catch(Exception ex){
         			 printOut(methodName+"JMX connection error in beanServerConnection " + ex);
         			 disconnect();
					 validationMsgs.add(2,"Ignite Connectivity$#$Connection is not established" );
         			 return;
         		  }
         	   }

	         // Guards both paths, because either connector can hand back no connection without
	         // throwing.
	         if(beanServerConnection == null){
	          	   printOut("beanServerConnection "+ " is null ,Connection to JMX Agent is not established ");
	          	   putErrorMessageToLogfile("beanServerConnection "+ " is null ,Connection to JMX Agent is not established ");
	          	   disconnect();
				   validationMsgs.add(2,"Ignite Connectivity$#$Connection is not established" );
	          	   return;
	   	     	}
	         try {

					// the SSL path has no jmxConnector; its connection comes from rmiConnector
					if(!isSSL){
						beanServerConnection = jmxConnector.getMBeanServerConnection();
					}
					// Querying all MBean names with a null name and query is the real proof of a
					// working session; slot 2 is set to OK only if this succeeds.
					beanSet = beanServerConnection.queryNames(null, null);
				    printOut(methodName + "beanSet" + beanSet);
				    	validationMsgs.add(2,"Ignite Connectivity$#$OK" );
				    disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
					 validationMsgs.add(2,"Ignite Connectivity$#$Connection is not established" );
					return;
				} 
		}catch(Exception ex){
			// Exceptions that escape the inner handlers end here without adding anything to
			// validationMsgs.
			ex.getMessage();
		}		
	}
	
	/**
	 * Clears the connection reference and closes both connectors in turn. If closing jmxConnector
	 * throws, the method returns before rmiConnector is closed.
	 */
	protected void disconnect(){ 
		String methodName = methodNameTemplate("disconnect");
		try{
			if (beanServerConnection !=null){
				beanServerConnection = null;				
			}
			
		}catch(Exception ex){
			printOut("Error in closing beanServerConnection");
			putErrorMessageToLogfile("Error in closing beanServerConnection");
			return;
		}
		try{
			if (jmxConnector != null){
				jmxConnector.close();				
			}
			
		}catch(Exception ex){
			printOut("Error in closing connection in jmxConnector");
			putErrorMessageToLogfile("Error in closing connection in jmxConnector");
			return;
		}
		try{
			if (rmiConnector != null){
				rmiConnector.close();				
			}
			
		}catch(Exception ex){
			printOut("Error in closing connection in rmiConnector");
			putErrorMessageToLogfile("Error in closing connection in rmiConnector");
			return;
		}
		
	}
	
    protected boolean isStringNull(final String value) {
        // Treats null, empty, whitespace-only, and "null" or "none" in any case as absent, which
        // matches the "none" placeholder the constructor stores.
        if(value =="" || value == null || value.trim().length() == 0 ||value.equalsIgnoreCase("null") ||value.equalsIgnoreCase("none") ){
            return true;
        }
        return false;
    }
    
    protected boolean isArrayListNull(final ArrayList value) {
    	if( value == null || value.isEmpty()||value.size() == 0 ){
    		  return true;
    	}
        return false;
    }
    
    protected boolean isHashtableNull(final Hashtable htEnv) {
    	if(  htEnv == null || htEnv.isEmpty()|| htEnv.size() == 0){
    		  return true;
    	}
    	return false;
    }
    
    protected String methodNameTemplate(final String methodName) {
        return new StringBuffer().append("[").append(methodName).append("] :").toString();
    }   
    
    /**
     * Writes the line to the rolling file through the two-argument overload and also echoes it to
     * standard output with the DEBUG tag.
     */
    public void printOut(String debugMessageToPrint) {
        printOut(debugMessageToPrint, true);
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
		" ] : [ ").append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(debugMessageToPrint).toString());
	}

	/**
	 * File output is skipped when the limit is zero or negative, which happens only if the ini
	 * supplies such a number.
	 */
	public void printOut(String debugMessageToPrint, boolean writeInDebugLog) {
       	if (debugLogSizeLimitInMB > 0) {
				debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
			" ] : [ ").append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(debugMessageToPrint).toString(),
				debugLogSizeLimitInMB);
		}
	}

	/**
	 * The error, info and warning variants share one format: a timestamp from MY_SDF, the
	 * reporting name, the class name, a level tag, then the message. Each goes to standard output
	 * and, if the limit is positive, to the file.
	 */
	public void putErrorMessageToLogfile(String errMessage) {
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
		" ] : [ ").append(entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(errMessage).toString());
        if (debugLogSizeLimitInMB > 0){
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
			" ] : [ ").append(entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(errMessage).toString(), debugLogSizeLimitInMB);
		}
	}

	public void putInfoMessageToLogfile(String infoMessage) {
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
		" ] : [ ").append(entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(infoMessage).toString());
        if (debugLogSizeLimitInMB > 0){
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
			" ] : [ ").append(entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(infoMessage).toString(), debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String warnMessage) {
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
		" ] : [ ").append(entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(warnMessage).toString());
        if (debugLogSizeLimitInMB > 0){
			debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").append(reportingName).append(
			" ] : [ ").append(entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(warnMessage).toString(), debugLogSizeLimitInMB);
		}
	}
    /**
     * Captures the full stack trace as text through a StringWriter, falls back to the exception's
     * toString if that fails, and logs the result as one error entry.
     */
    public void printOutStackTrace(String lineException, Exception ex) {
		String stackMessage = new StringBuffer().append("[StackTrace] :").append(lineException).append(" :").toString();
		PrintWriter oThrow;
	    String trace = null;
		try {
		    StringWriter back = new StringWriter();
		    oThrow = new PrintWriter(back);
		    ex.printStackTrace(oThrow);
		    trace = back.toString();
	   	    oThrow.close();
		} catch (Exception er) {
		    trace = ex.toString();
		}
        putErrorMessageToLogfile(new StringBuffer().append(stackMessage).append(trace).toString());
	}
	
	/**
	 * Synchronized on the class, so writers from any instance take turns appending to and rotating
	 * the one file.
	 */
	public synchronized static void debugLogToFile(String debugMessage, double fileSizeLimitInMB) {
		try {
			PrintWriter out = null;
			String fileName = DEBUG_LOG_LOCATION;
			File file = new File(fileName);

			if (file.exists()){
	// Compares the file size in bytes with the limit. At a limit of 1048576, a file of 1048600
	// bytes is renamed to ".1", replacing any earlier backup, and a fresh file is started, so at
	// most one old log is kept.
	if (file.length() >= fileSizeLimitInMB) {
				String newName = new StringBuffer().append(fileName).append(".1").toString();
				File oldNameFile = new File(newName);
				if (oldNameFile.exists()){
					oldNameFile.delete();
				}
				EgInstallInfo.fileRename(fileName,newName);
				}
			}

			try{
				// The file is opened in append mode and closed after each message.
				out = new PrintWriter(new FileWriter(fileName, true));
			} catch(Exception er){
				if (out != null){
					out.close();	
				}
				out = null;
				return;
			}
			out.println(debugMessage);
			out.close();
		} catch (Exception e) {
			// A failure during rotation or writing is logged by calling this method again with the
			// exception text.
			debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ").append(e.toString()).toString(), fileSizeLimitInMB);
		}
	}
	/**
     * @return -- validation message
     */
    public ArrayList getValidationMsgs() {
    	String methodName = methodNameTemplate("getValidationMsgs");
        // Logging the list and the separator line marks the end of a run. The caller receives the
        // field itself, so changes made to it show in later calls.
        printOut(methodName + "validation ArrayList :" +validationMsgs );
        printOut(methodName + "*******************************************************************************");
        return validationMsgs;
    }
    
	public static void main(String[] args) {
		// Runs standalone with fromManager false; validation happens during construction and the
		// results are only logged.
		IgniteValidator validator = new IgniteValidator(args, new Boolean(false));
		validator.getValidationMsgs();
	}
}
