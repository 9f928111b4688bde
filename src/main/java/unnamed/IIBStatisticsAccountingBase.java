/*
 * Collects statistics that arrive as XML text messages on a JMS topic through a durable
 * subscription, and sums them into per-category tables shared per reportingName_port. setData runs
 * collection at most once per 90% of measurePeriod. Each collection checks the connection, then
 * getXMLFormatRawData subscribes while onMessage buffers message text for 20 seconds, and then it
 * disconnects. getFinalAllHashtable parses each buffered string with the SAX handler and merges
 * the values key by key through addingDatas; setData stores the result in the static
 * ht_ht_monValues, where getData reads it. The very first collection only removes the old durable
 * subscription and stores empty tables. JNDI lookups use a file-based or an LDAP context, chosen
 * once in the constructor.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Receives messages through onMessage as the JMS MessageListener. Instance fields hold the current
 * connection, session and subscriber. The static tables are shared by every instance in the JVM
 * and are keyed by reportingName_port, or by targetHost_port for the lock table.
 */
public class IIBStatisticsAccountingBase extends GenericTest implements MessageListener{
	/**
	 * Set by connect or unSubcribe and closed by disconnect; verifyConnection uses its own local
	 * connection and leaves these fields untouched.
	 */
	private TopicConnection connection = null;
	private TopicSession session = null;
	private TopicSubscriber subscriber = null;
	private final static String FILE_BASED_CF_CLASS_NAME = "com.sun.jndi.fscontext.RefFSContextFactory";
	private final static String LDAP_BASED_CF_CLASS_NAME = "com.sun.jndi.ldap.LdapCtxFactory";
	private String WMQ_URL = null;
	private String TCF_NAME = null;
	/**
	 * Stays true until the first getXMLFormatRawData call, which only unsubscribes; buffering of
	 * messages starts from the second call.
	 */
	private boolean isFirstTime = true;
	
	//values for pubsub
	private String DESTINATION_NAME = null; 
	/**
	 * Set to DESTINATION_NAME in the constructor. connect names the durable subscription with this
	 * field, while unSubcribe uses DESTINATION_NAME directly, so both refer to the same
	 * subscription.
	 */
	private String DURABLE_SUBSCRIBER_ID = null;
	/**
	 * Set on every connection in getConnection. The durable subscription is identified by this
	 * client id together with DURABLE_SUBSCRIBER_ID.
	 */
	private String CLIENT_ID ="";
	
	/**
	 * Both contexts are replaced by a new InitialContext on every getConnection or getTopic call,
	 * and they are kept here so that disconnect can close them.
	 */
	Context contextTopicConnectionFactory = null;
	Context contextTopic = null;
	/**
	 * One content handler is reused for every parse in getFinalAllHashtable, and its tables are
	 * read back after each parse.
	 */
	IIBStatisticsAccountingParserHandler handler = new IIBStatisticsAccountingParserHandler();
	
	// To store parsed XML data
	Hashtable measureData = new Hashtable(); 
	
	/**
	 * Maps targetHost_port to a String object used as that key's lock, so setData runs are
	 * serialized only among instances that watch the same host and port.
	 */
	private static Hashtable syncHash  = new Hashtable();
	/**
	 * Created with new String so each lock is a private object rather than an interned literal.
	 * syncString guards the creation of syncHash entries, and syncString2 guards ht_ht_monValues
	 * and ht_lastTime.
	 */
	private final static String syncString = new String ("IIB");
	private final static String syncString2 = new String ("IIB1");
	/**
	 * Maps reportingName_port to the millisecond time of the last collection attempt or
	 * completion; setData compares against it to decide whether a collection is due.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps reportingName_port to the latest measureData table; getData reads it and setData
	 * replaces it.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Filled by onMessage on the provider's delivery thread, replaced with a new empty list in
	 * connect, and read by getFinalAllHashtable after disconnect.
	 */
	private ArrayList xmlStringArrayList = new ArrayList();
	private boolean ldapBasedJNDI = false;
	private String user_DN = null;
	private String password = null;
	private String errorMessage = "";
	private String infoMessage = "";
	private boolean isSSL = false;
	
	protected static final String TEST_NAME = "IIBPerfBase";
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	/*Log configuration */
	String logMessage = null;
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String WARNING = "WARNING  ";
	
	protected final static String LOG_FILE_NAME = TEST_NAME+"Log";
	protected final static String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME+"LogSizeLimitInMB";
	protected final static String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir()+ 
    "/agent/logs/" + LOG_FILE_NAME;
	protected final static double MB_TO_BYTES = 1048576d;
	protected final static double DEBUG_LOG_FILE_SIZE_IN_MB = 10; 
	/**
	 * Despite its name, this value is in bytes: 10 * 1048576 = 10485760. A value of zero or less
	 * turns off writing to the debug log file.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
	
	
	/**
	 * Reads every parameter through getValueForParam. A missing value is only logged as an error,
	 * so construction always finishes, and later JNDI lookups fail instead.
	 */
	public IIBStatisticsAccountingBase(String[] args) {
		super(args);
		
		final String METHOD_NAME = methodNameTemplate("Constructor") ;
		
		// JNDI namespace is file based unless another location is given
		String jndiConnectionParam = getValueForParam("jndi_Namespace_Location");
		
		// A null or blank value, or "FILE" in any case, selects file-based JNDI; any other value,
		// for example "ldap", selects LDAP.
		if(null == jndiConnectionParam || jndiConnectionParam.trim().length() == 0 ||
				jndiConnectionParam.equalsIgnoreCase("FILE"))
		{
			ldapBasedJNDI=false;
		}
		else 
		{
			ldapBasedJNDI = true;
		}
				
		user_DN = getValueForParam("user_DN");
		password = getValueForParam("password");
		String sslChoice  = getValueForParam("ssl");
		
		if(ldapBasedJNDI)
		{
			// Missing credentials are only logged here. The bind that getInitialContext attempts
			// later is what fails.
			if(null == user_DN || user_DN.trim().length() == 0 || user_DN.equalsIgnoreCase("NONE"))
			{  
				errorMessage = METHOD_NAME+"" +
				" Please provide a valid User DN";
				putErrorMessageToLogfile(errorMessage);
			} 
			
			if(null == password || password.trim().length() == 0 || password.equalsIgnoreCase("NONE"))
			{
				errorMessage = METHOD_NAME+"" +
				" Please provide a valid password";
				putErrorMessageToLogfile(errorMessage);
			}
			
			// SSL is read only for LDAP. Any value other than blank or "false" in any case, for
			// example "yes", turns it on.
			if(null == sslChoice || sslChoice.trim().length() == 0 || sslChoice.equalsIgnoreCase("FALSE"))
			{
				isSSL = false;
			}
			else
			{
				isSSL = true;
			}
		}
		else
		{
			// In the file-based branch of getInitialContext these placeholders are never passed to
			// the context.
			user_DN = "NONE";
			password ="NONE";
		}
	
		
		WMQ_URL = getValueForParam("jndi_Provider_URL");
		if(null == WMQ_URL || WMQ_URL.trim().length() == 0)
		{
			
			errorMessage = METHOD_NAME+"" +
			"Please provide the JNDI provider URL ";
			putErrorMessageToLogfile(errorMessage);
		} 
		
		TCF_NAME = getValueForParam("topicConnectionFactory");
		if(null == TCF_NAME || TCF_NAME.trim().length() == 0)
		{
			errorMessage = METHOD_NAME+"" +
			"Please provide the Topic Connection Factory name ";
			putErrorMessageToLogfile(errorMessage);
		}
		
		// This one value serves as the topic's JNDI name in getTopic and, further down, as the
		// durable subscription name.
		DESTINATION_NAME  = getValueForParam("JMS_Flow_Stats");
		if(null == DESTINATION_NAME || DESTINATION_NAME.trim().length() == 0)
		{
			errorMessage = METHOD_NAME+"" +
			"Please provide the JMS_Resource_Stats(resource statiscics destination)  name ";
			putErrorMessageToLogfile(errorMessage);
		}
		
		String tmpString  = getValueForParam("JMS_Resource_Stats");
		if(null == tmpString || tmpString.trim().length() == 0)
		{
			errorMessage = METHOD_NAME+"" +
			"Please provide the JMS_Resource_Stats(resource statiscics destination)  name ";
			putErrorMessageToLogfile(errorMessage);
		}
		
		
		infoMessage = METHOD_NAME+"" +
		"Reporting Name :"+reportingName;
		printOut(infoMessage);
		
		infoMessage = METHOD_NAME+"" +
		"Destination Name :"+DESTINATION_NAME;
		printOut(infoMessage);
		
		
		// Client id used for the topic connection and the durable subscription name
		CLIENT_ID = reportingName+"_"+portNo;
		infoMessage = METHOD_NAME+"" +
		"CLIENT_ID  :"+CLIENT_ID;
		printOut(infoMessage);
		
		this.fixedTestPeriod = true;
		// A JVM-wide system property, set before any connection factory is looked up; it applies
		// to the whole process, not just this instance.
		System.setProperty("com.ibm.mq.jms.SupportMQExtensions", "true");
		
		// The durable subscriber id is the destination name (JMS_Flow_Stats)
		DURABLE_SUBSCRIBER_ID = DESTINATION_NAME;
		
		infoMessage = METHOD_NAME+"" +
		"DURABLE_SUBSCRIBER_ID  :"+DURABLE_SUBSCRIBER_ID;
		printOut(infoMessage);
		
		infoMessage = METHOD_NAME+"" +
		"Subscription name can be found under Queue manager Subscription section ,replace the "+
		"<QUEUE_MANAGER_NAME> string  :JMS:<QUEUE_MANAGER_NAME>:"+CLIENT_ID+":"+DURABLE_SUBSCRIBER_ID;
		printOut(infoMessage);
		
								
	}
	
	
	/**
	 * Gate example: with measurePeriod 300000, the threshold is 270000. If the last time was
	 * 100000 and now is 350000, the difference is 250000, so nothing is collected and the stored
	 * data stays available to getData. At 400000 the difference is 300000, so a new collection
	 * runs.
	 */
	protected void setData(){
		
		final String METHOD_NAME = methodNameTemplate("setData") ;
		
		long startTime = 0;
		long timeNow = System.currentTimeMillis(); // time before running the test
		int myInterval = 0;
		String collectorString = "";
		long currentTime;
		
		// Double-checked creation: the unlocked read avoids contention on syncString. The second
		// read under the lock ensures that concurrent callers install only one lock object per
		// key.
		String mySync = (String) syncHash.get(targetHost+"_"+portNo);
		if ((null == mySync) || (mySync.trim().length() == 0)) {
			synchronized (syncString) {
				mySync = (String) syncHash.get(targetHost+"_"+portNo);
				if (null == mySync) {
					// Only value matters here
					syncHash.put(targetHost+"_"+portNo, 
							new String(targetHost+"_"+portNo));
					// Reading the entry back means every thread locks the instance stored in the
					// map, not a copy it built itself.
					mySync = (String) syncHash.get(targetHost+"_"+portNo);
				}
			}
		}
		printOut(METHOD_NAME+"mySync  :"+mySync);
		
		/**
		 * Get the required monitoring attribute data for the given measure cycle interval period
		 */
		synchronized(mySync) {
			// Everything below runs under the per-host lock, so at most one collection for a host
			// and port is in progress at a time.
			currentTime = System.currentTimeMillis();
			Long lastTime = null;
			try {
				lastTime = (Long) ht_lastTime.get(reportingName+"_"+portNo);
			} catch (Exception e) {
			}
			 
			if (null == lastTime) {
				// A key that was never collected counts as time 0, so the first call always passes
				// the gate.
				lastTime = new Long(0);
			}

			/**
			 * Collect again only when at least 90% of the measure period
			 * has passed since the last collection.
			 */
			long nextTime;
			boolean isRefreshData = false;
			boolean isNeedMonitor = currentTime - lastTime.longValue() >= 0.9 * measurePeriod;
						
			// When collection is due, the previous table is removed, so getData returns null until
			// this cycle stores new data. The start time is also recorded at once, so overlapping
			// calls see the window as used.
			if (isNeedMonitor) {
				nextTime = currentTime;
				isRefreshData = false;
				synchronized (syncString2) {
					try {
						if (ht_ht_monValues != null) {
							measureData = (Hashtable) ht_ht_monValues.get(reportingName+"_"+portNo);
							if (null != measureData) {
								ht_ht_monValues.remove(reportingName+"_"+portNo);
							}
						} else {
							ht_ht_monValues = new Hashtable();
						}
						ht_lastTime.put(reportingName+"_"+portNo, new Long(
								nextTime));
					} catch (Exception e) {
						// Any failure while swapping the shared tables abandons this cycle without
						// connecting.
						return;
					}
				}
			} else {
				// When not due, no broker work is done; only the status is logged.
				isRefreshData = true;
			}
		
			printOut(METHOD_NAME+"IIB data status :"+isRefreshData);
			
			if (!isRefreshData) {
				// Fetch data only every measure cycle 
				
				try {																			
						long presentSessionTime = System.currentTimeMillis();
						
						boolean isNext = false; 
						
						printOut(METHOD_NAME+"Before verifying connection ");
						// Opens and closes a separate test connection and looks up the topic
						// before any subscription is made.
						isNext = verifyConnection(); 
						if(isNext){
						long laterSessionTime = System.currentTimeMillis();
						printOut(METHOD_NAME+"Tracing - - verifyConnection  took "
								+ (laterSessionTime - presentSessionTime)
								+ " millisecs");					
						
							// A fresh table each cycle means the table stored for the previous
							// cycle is never changed after publication.
							measureData = new Hashtable();
								
							
							
							Hashtable finalMsgFlowHashtable = new Hashtable();
							Hashtable finalThreadHashtable = new Hashtable();
							Hashtable finalNodeHashtable = new Hashtable();
							Hashtable finalIntervalHashtable = new Hashtable();
											
							// Receive the statistics messages for this cycle
							getXMLFormatRawData();
							
							// The parser's keys MSG, THREAD, NODE and INTERVAL are renamed below
							// to the measure keys that getData callers use.
							Hashtable finalAllHashtable = getFinalAllHashtable();
							
							finalMsgFlowHashtable = (Hashtable)finalAllHashtable.get("MSG");
							finalThreadHashtable = (Hashtable)finalAllHashtable.get("THREAD");
							finalNodeHashtable = (Hashtable)finalAllHashtable.get("NODE");
							finalIntervalHashtable = (Hashtable)finalAllHashtable.get("INTERVAL");
							
							printOut("Data Collected for  "+targetHost+"  for message flow "+" metrics "
									+ (System.currentTimeMillis() - laterSessionTime)
									+ "ms.");
							
							/**
							 * Add the final Hashtables to the measure data hashtable
							 */
							measureData.put("MESSAGE_FLOW", finalMsgFlowHashtable);
							measureData.put("THREAD_STATS", finalThreadHashtable);
							measureData.put("NODE_STATS", finalNodeHashtable);
							measureData.put("INTERVAL_VALUE", finalIntervalHashtable);
							
																
							synchronized (syncString2) {
								try {
									if (ht_ht_monValues == null) {
										ht_ht_monValues = new Hashtable();
									}
									
									// The time is stamped again at completion, overwriting the
									// start time recorded earlier. The next 90% window is
									// therefore measured from the end of this 20-second
									// collection.
									ht_ht_monValues.put(reportingName+"_"+portNo, measureData);
									ht_lastTime.put(reportingName+"_"+portNo, new Long(
											System.currentTimeMillis()));
									
									} catch (Exception e) {
										printOutStackTrace("Exception while setting data values  : ", e);
									}
							}						
											  
						}
						else
						{
							// After a failed check the time is still stamped, so the next attempt
							// waits a full window. The old data was already removed, so getData
							// returns null until a later success.
							synchronized (syncString2) {
							
								try {																	
										ht_lastTime.put(reportingName+"_"+portNo, new Long(
												System.currentTimeMillis()));
										
										} catch (Exception e) {
											printOutStackTrace(METHOD_NAME+"Exception while"
													+" setting data values (after connection failure) : ", e);
										}
								}
							
							printOut(METHOD_NAME+"Verify Connection not completed ,so returning ,Server:"+
									reportingName+"_"+portNo);
							return;
						}
				} catch (Exception e) {
					printOutStackTrace(METHOD_NAME+"Exception   : ", e);		
				}
								
			}

			
			// The logged duration covers the lock wait, the check, the collection and the parsing
			// for this call.
			nextTime = System.currentTimeMillis();

			long timeTaken = nextTime - timeNow;
			printOut(METHOD_NAME+"setData took " + timeTaken
					+ "ms.");
		}// synchronized(mySync).....closed
	}// protected void setData()...closed
	
	
	/**
	 * Returns the sub-table for myKey, such as "THREAD_STATS", from the last stored cycle. It is
	 * the stored table itself, not a copy. Returns null when nothing is stored, when the stored
	 * table is empty, when the key is absent, or on an exception.
	 */
	protected Hashtable getData(String myKey){
		final String METHOD_NAME = methodNameTemplate("getData") ;
		Hashtable retHT = null;
		Hashtable finalData = null;
		synchronized (syncString2) {
			try {
				if (ht_ht_monValues == null) {
					return null;
				}
								
				finalData = (Hashtable) ht_ht_monValues.get(reportingName+"_"+portNo);
				// An empty stored table is treated like a missing one, and a warning is logged for
				// each call.
				if ((null == finalData) || (finalData.size() == 0)) {
					putWarningMessageToLogfile(METHOD_NAME+"No data for "+entity);	
					return null;
				}
				retHT = new Hashtable();
				Hashtable filteredData;
				filteredData = (Hashtable)finalData.get(myKey);
						
				if (null != filteredData) {
					
					return filteredData;
				}				
	        } catch (Exception e) {
	        	printOutStackTrace(METHOD_NAME+"Exception in getData : ", e);
			}       	
        	return null;
        }
    }
	
	
	/**
	 * For example, "setData" becomes "[setData] :", a prefix for every log line of that method.
	 */
	protected String methodNameTemplate(String methodName){
		
		return "["+methodName+"] :";		
	}
	
	/** Writes the message to the debug log file and to the screen using System.out.println 
	 * 
	 * @param message String to printOut out
	 */
	public void printOut(String message) {
		// The one-argument form writes to the debug file through the overload and also always
		// writes to stdout.
		printOut(message, true);
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) + 
		" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
		" ] : [ "+ DEBUG + " ] : >> "+ message );
		
	}
	
	/**
	 * Writes the message to the debug log file.
	 * 
	 * @param message String to printOut out
	 * @param timeStamp not used
	 */
	public void printOut(String message, boolean timeStamp) {
        
		// Only the size limit controls file output; the boolean argument has no effect.
		if (this.debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ "+ MY_SDF.format(new Date()) + 
    				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
    				" ] : [ "+ DEBUG + " ] : >> "+ message, 
                this.debugLogSizeLimitInMB);
        }
        
    }
	/**
	 * Error messages go to three places: stdout, the inherited error log through logToErrorFile,
	 * and the rotating debug log.
	 */
	public void putErrorMessageToLogfile(String message){
		
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) + 
				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
				" ] : [ "+ ERROR + " ] : >> "+ message);
		
		logToErrorFile("ERROR :",reportingName+":"+portNo+" : "+entity, message);
		
		if (this.debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ "+ MY_SDF.format(new Date()) + 
    				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
    				" ] : [ "+ ERROR + " ] : >> "+ message, 
                this.debugLogSizeLimitInMB);
        }
	}
	public void putInfoMessageToLogfile(String message){
		
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) + 
				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
				" ] : [ "+ INFO + " ] : >> "+ message );
		
		logToErrorFile("INFO :",reportingName+":"+portNo+" : "+entity, message);
		
		if (this.debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ "+ MY_SDF.format(new Date()) + 
    				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
    				" ] : [ "+ INFO + " ] : >> "+ message , this.debugLogSizeLimitInMB);
        }
	}
	
	public void putWarningMessageToLogfile(String message){
		
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) + 
				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
				" ] : [ "+ WARNING + " ] : >> "+ message );
		
		logToErrorFile("WARNING :",reportingName+":"+portNo+" : "+entity, message);
		
		if (this.debugLogSizeLimitInMB > 0) {
            debugLogToFile(">> [ "+ MY_SDF.format(new Date()) + 
    				" ] : [ "+reportingName+":"+portNo+" ] : [ "+entity +
    				" ] : [ "+ WARNING + " ] : >> "+ message , this.debugLogSizeLimitInMB);
        }
	}
	
	/** Logs the stack trace as an error message.
	 * 
	 * @param message user defined string
	 * @param e exception
	 */
	public void printOutStackTrace(String message, Exception e) {
		// Renders the whole stack trace into one string and falls back to e.toString() if
		// rendering fails. It is then logged as an error, so it reaches all three outputs.
		String stackTrace = "[StackTrace] :" + message + " :";
		String errorMessage = null;
		
	    try {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        errorMessage = sw.toString();
	        pw.close();
	    } catch (Exception exc) {
	        errorMessage = e.toString();
	    }
	    
	    putErrorMessageToLogfile(stackTrace + errorMessage);
	}
	
	/**
	 * Static and synchronized, so every instance writes through one class-wide lock. When the file
	 * has reached sizeLimit bytes, the old ".1" file is deleted and the current file is renamed to
	 * ".1". With a limit of 10485760 and a file of 10485800 bytes, the file moves to
	 * IIBPerfBaseLog.1 and this message starts a new file.
	 */
	public static synchronized void debugLogToFile(String message, double sizeLimit) {
		  try {
		        PrintWriter out = null;
		        String path = DEBUG_LOG_ABSOLUTE_PATH;
		        File logFile = new File(path);
		        if (logFile.exists() && logFile.length() >= sizeLimit) {
		          String path1 = path + ".1";
		          File file = new File(path1);
		          if (file.exists()) {
		              boolean isDeleted = file.delete();
		          }
		          EgInstallInfo.fileRename(path, path1);
		        }
		        try {
		            // Opened in append mode for each message. If opening fails, the message is
		            // dropped without any other output.
		            out = new PrintWriter(new FileWriter(path, true));
		        } catch (Exception e) {
		            if (null != out) {
		                out.close();
		            }
		            out = null;
		            return;
		        }
		        out.println(message);
		        out.close();
		    } catch (Exception e) {
		        debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(),
		            sizeLimit);
		    }
		}
	

	private void getXMLFormatRawData(){
		
		String METHOD_NAME = methodNameTemplate("getXMLFormatRawData");
		
		// Removing the durable subscription also discards any messages it had retained while the
		// agent was down. The subscription that connect creates later therefore starts empty,
		// rather than adding an old backlog to the first cycle.
		if(isFirstTime)
		{
			try {
				unSubcribe();
			} catch (Exception e) {
				printOutStackTrace(METHOD_NAME+"Error while unSubcribe method  ",e);
			}
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {					
				e.printStackTrace();
			}
			finally{
				printOut("Entered into  finally block to call disconnect");
				// Placed in finally so the contexts and any objects unSubcribe left open are
				// closed even if the sleep is interrupted.
				disconnect();
			}
			
			this.isFirstTime = false;
			printOut("Agent (re)started and metric collection started at the first time "+
					",unSubcribe process completed  and returned and "+
					"have to wait for next measure cycle ");
			// Returning here means no subscriber exists during this cycle, so the caller parses an
			// empty list.
			return ;
		}
		
		
		try {
			printOut(METHOD_NAME+"process to connect method started  ");
			// The listener buffers messages on the provider's thread while this thread sleeps.
			// disconnect closes the subscriber but does not unsubscribe, so the broker keeps
			// messages published between cycles and delivers them at the next connect.
			connect();
			// Collect the published messages for a while before disconnecting
			Thread.sleep(20000);
		} 
		catch (InterruptedException e) {					
			printOutStackTrace(METHOD_NAME+"Error :", e);
		}
		finally{									
			printOut("Entered into  finally block to call disconnect after connect");
			disconnect();
		}
	}

	
	/**
	 * Runs a standalone loop every 60 seconds. It calls collection and parsing directly and skips
	 * the gate and shared tables in setData. The first iteration only unsubscribes, so it prints
	 * empty tables.
	 */
	public static void main(String args[]){

		IIBStatisticsAccountingBase base = new IIBStatisticsAccountingBase(args);
		while (true) {
			base.getXMLFormatRawData();
			Hashtable tempHashtable = base.getFinalAllHashtable();				
			
			System.out.println("All Hashtable values  :"+tempHashtable);
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Merges every buffered message into four tables. Each message is parsed with the shared
	 * handler, and each category is folded in with addingDatas using the message index. An empty
	 * list yields four empty tables.
	 */
	public Hashtable getFinalAllHashtable(){
		
		String METHOD_NAME = methodNameTemplate("getFinalAllHashtable");		
		
		Hashtable allDataHashtable = new Hashtable();
		Hashtable allDataFinalHashtable  = new Hashtable();	
		
		
		XMLReader reader = null;
		try {
			// These features stop the parser from fetching external entities or DTDs referenced in
			// the message text.
			reader = XMLReaderFactory.createXMLReader();
			// No DTDs or external entities in the received messages
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		reader.setContentHandler(handler);
		
		printOut(METHOD_NAME+"Size of xmlStringArrayList is :"+xmlStringArrayList.size());
		
		Hashtable msgHashtable1 = new Hashtable();
		Hashtable threadHashtable1 = new Hashtable();
		Hashtable nodeHashtable1 = new Hashtable();
		Hashtable intervalHashtable1 = new Hashtable();
		
		
		Hashtable msgHashtable2 = new Hashtable();
		Hashtable threadHashtable2 = new Hashtable();
		Hashtable nodeHashtable2 = new Hashtable();
		Hashtable intervalHashtable2 = new Hashtable();
		
		// The index is passed along so that message 0 seeds each table and later messages are
		// summed into it.
		for (int i = 0; i < xmlStringArrayList.size(); i++) {
			String xmlString = (String) xmlStringArrayList.get(i);					
			try {
				reader.parse(new InputSource(new StringReader(xmlString)));
				allDataHashtable = handler.getAllDataHashtable();				
				msgHashtable2 =(Hashtable) allDataHashtable.get("MSG");				
				msgHashtable1 = addingDatas(i,msgHashtable1,msgHashtable2);
				
				threadHashtable2 = (Hashtable)allDataHashtable.get("THREAD");
				threadHashtable1 = addingDatas(i,threadHashtable1,threadHashtable2);
				
				nodeHashtable2 =(Hashtable) allDataHashtable.get("NODE");
				nodeHashtable1 = addingDatas(i,nodeHashtable1,nodeHashtable2);
				
				intervalHashtable2 = (Hashtable)allDataHashtable.get("INTERVAL");
				intervalHashtable1 = addingDatas(i,intervalHashtable1,intervalHashtable2);				
				
				}
				catch (Exception e) {
					// A message that fails to parse is logged and skipped, and the totals from the
					// other messages still stand.
					printOutStackTrace(METHOD_NAME+"Exception while parse the XML file", e);
				}
									
			}
			
		allDataFinalHashtable.put("MSG",msgHashtable1);
		allDataFinalHashtable.put("THREAD",threadHashtable1);
		allDataFinalHashtable.put("NODE",nodeHashtable1);
		allDataFinalHashtable.put("INTERVAL",intervalHashtable1);
		
		if (debug) {
			printOut(METHOD_NAME+"Messsage flow Hashtable :"
					+ msgHashtable1);
			printOut(METHOD_NAME+"Thread Hashtable :"
					+ threadHashtable1);
			printOut(METHOD_NAME+"Node Hashtable :"
					+ nodeHashtable1);
			printOut(METHOD_NAME+"Interval Hashtable :"
					+ intervalHashtable1);
		}
		
		return allDataFinalHashtable;
	}
	
	// Adds the values of HT2 to HT1 element by element, key by key
	private Hashtable addingDatas(int i,Hashtable HT1,Hashtable HT2){
		
		String METHOD_NAME = methodNameTemplate("addingDatas");
		
		ArrayList ar1 = null;
		ArrayList ar2 = null;
		ArrayList ar3 = null;
		// A local constant; any nonzero value turns on the trace output below.
		int tracing = 0;
		
		if (tracing != 0) {
			printOut(METHOD_NAME + "HT2    :" + HT2 + " Time :"
					+ new Date());	
		}
		
		if(i==0)
		{
			HT1 = new Hashtable(HT2);								
			if (tracing != 0) {
				printOut(METHOD_NAME + "i is 0 so HT1= HT2 assigned ");	
			}
		}
		else
		{
			
			if (tracing != 0) {
				printOut(METHOD_NAME + "i value is  " + i);	
			}			
			
			Enumeration temp1 = HT2.keys();
			
			String key = null;
			ar1 = null;
			ar2 = null;
			ar3= null;
			double rValue1 = 0d; 
			double rValue2 = 0d;
			double fValue = 0d; 

			while (temp1.hasMoreElements()) {
				
				key = (String) temp1.nextElement();
				if (tracing != 0) {
					printOut(METHOD_NAME +
							"HT2 key  :" + key);
					
				}
				
				if(HT1.containsKey(key))
				{
					ar1 = (ArrayList)HT1.get(key);
					ar2 = (ArrayList)HT2.get(key);
					/* Adding to Final ArrayList Start */
					if (tracing != 0) {
						printOut(METHOD_NAME +
								"ar1 size is : "+ar1.size()+"  ar1 value is :"+ar1);
						printOut(METHOD_NAME +
								"ar2 size is : "+ar2.size()+"  ar2 value is :"+ar2);
					}
					
					// Elements are added pairwise only when both lists have the same length; a new
					// list holds the sums, so neither input list is changed.
					if(ar1.size() == ar2.size()){
						ar3 = new ArrayList (ar1.size());						
						for(int i1=0;i1<ar1.size();i1++)
						{
							rValue1 = ((Double) ar1.get(i1)).doubleValue();
							rValue2 = ((Double) ar2.get(i1)).doubleValue();
							fValue = rValue1 + rValue2;
							ar3.add(new Double (fValue));
						}
					}
					else
					{
						if (tracing != 0) {
							printOut(METHOD_NAME +
									"ArrayList size does not match .....So re-assinging ar3 value");
						}	
						// With different lengths, the earlier total is kept and this message's
						// values for the key are dropped; for example, [1.0,2.0] plus [3.0] stays
						// [1.0,2.0].
						ar3 =ar1;
						HT1.put(key, ar3);
						
					}
					
					
					/* Adding to Final ArrayList End*/
					HT1.put(key, ar3);
				}
				else
				{
					// A key seen for the first time takes this message's list as its running
					// total.
					HT1.put(key,(ArrayList)HT2.get(key));
				}
				if (tracing != 0) {
					printOut(METHOD_NAME +
							"HT1  value is  :"+HT1);
				}
							
			}// while End
		}/** else end */
		return HT1;
	}
	
	/**
	 * The order matters. The connection is stopped, the durable subscriber is created, the buffer
	 * is reset and the listener is set, and only then is the connection started. Because delivery
	 * begins at start, no message can arrive before a fresh list and the listener are in place.
	 */
	private void connect(){
		
		final String METHOD_NAME = methodNameTemplate("connect");	
		boolean isErrorFlag= false;
		
		printOut(METHOD_NAME+"JMS Connection proceding to connect");
		this.connection = getConnection();
		
		if(null != connection)
		{
			
			printOut(METHOD_NAME+"topic connection factory created ");
			
			boolean transacted = false;
			try {
				this.session = this.connection.createTopicSession(transacted,
						Session.AUTO_ACKNOWLEDGE);
				
				connection.stop();	
				
				subscriber = session.createDurableSubscriber(getTopic(), DURABLE_SUBSCRIBER_ID);
				
				// A new list per connect keeps messages from an earlier cycle from being parsed
				// again.
				xmlStringArrayList = new ArrayList();
							
				subscriber.setMessageListener(this);

				connection.start();
				
				printOut(METHOD_NAME+"Message listener  and Topicconnection started ");
				
			} catch (JMSException e) {				
				// On failure, each object is closed in reverse order of creation, each in its own
				// try, so one failed close does not skip the rest.
				try {
					if(null != subscriber)
					{
						subscriber.close();
					}			
				} catch (Exception e1) {
					printOutStackTrace(METHOD_NAME+"subscriber Exception  ", e1);
				}
				
				try {
					if(null != session)
					{
						session.close();
					}
				} 
				catch (Exception e1) {
					printOutStackTrace(METHOD_NAME+"session.close Exception  ", e1);
				}
				
				try {
					if(null != connection)
					{
						connection.stop();
					}
				} 
				catch (Exception e1) {
					printOutStackTrace(METHOD_NAME+"connection.stop Exception  ", e1);
				}
				
				try {
					if(null != connection)
					{
						connection.close();
					}
				} 
				catch (Exception e1) {
					printOutStackTrace(METHOD_NAME+"connection.close Exception  ", e1);
				}
				
				isErrorFlag = true;
				printOutStackTrace(METHOD_NAME+"JMSException", e);
			}
			catch(Exception e)			
			{
				isErrorFlag = true;
				printOutStackTrace(METHOD_NAME+"Common Exception", e);
			}
			
			
			if (!isErrorFlag)
				printOut(METHOD_NAME+"Subscriber started.");
			else
				printOut(METHOD_NAME+"Subscriber NOT started !!!.");
		}
		else
		{
		
			printOut(METHOD_NAME+"Could not get topic connection factory ..");
			
			try {
				this.connection.close();
			} catch (JMSException e) {
				e.printStackTrace();
			}
			this.connection = null;			
			
		}
	}
	
		/**
		 * Runs on the provider's delivery thread. A message that is not a TextMessage causes a
		 * ClassCastException, which is logged by the last catch.
		 */
		public void onMessage(Message rcvMessage) {
			
			String METHOD_NAME = methodNameTemplate("onMessage");
			
			TextMessage textMsg = null;
			String XMLString = null;
			try {
				textMsg = (TextMessage)rcvMessage;			
				XMLString = textMsg.getText();			
				
				// The raw text is buffered before the DOM parse, so a message that fails to parse
				// here is still counted by getFinalAllHashtable.
				xmlStringArrayList.add(XMLString);		
				
				// The DOM parse exists only to log the message again through
				// getStringFromDocument, and it uses the same entity restrictions as the SAX
				// reader.
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	
				// No DTDs or external entities in the received messages
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				 DocumentBuilder builder =factory.newDocumentBuilder();
				 StringReader reader = new StringReader(XMLString);
				 Document doc = builder.parse(new InputSource(reader));
				 
				printOut(METHOD_NAME+"OUTPUT  :  "+getStringFromDocument(doc));
								
			} catch (JMSException e) {
				printOutStackTrace(METHOD_NAME+"JMSException",e);
				
			} catch (ParserConfigurationException e) {				
				printOutStackTrace(METHOD_NAME+"ParserConfigurationException",e);
			} catch (SAXException e) {
				printOutStackTrace(METHOD_NAME+"SAXException",e);
			} catch (IOException e) {
				printOutStackTrace(METHOD_NAME+"IOException",e);
			}
			catch(Exception e){
				
				printOutStackTrace(METHOD_NAME+"Common Exception",e);
			}

		}

		
		/**
		 * Serializes the DOM with an identity Transformer and returns null on any failure; the
		 * failure is printed to stderr only.
		 */
		public static String getStringFromDocument(Document doc)
	    {
	        try
	        {
	           DOMSource domSource = new DOMSource(doc);
	           StringWriter writer = new StringWriter();
	           StreamResult result = new StreamResult(writer);
	           TransformerFactory tf = TransformerFactory.newInstance();
	           Transformer transformer = tf.newTransformer();
	           transformer.transform(domSource, result);
	           return writer.toString();
	        }
	        catch(TransformerException ex)
	        {
	           ex.printStackTrace();
	           return null;
	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        	return null;
	        }
	    }
		
		/**
		 * Closes the subscriber, the session and the connection, then closes and clears both JNDI
		 * contexts in finally, and repeats the JMS closes there. JMS allows close on objects that
		 * are already closed, and any exception is only logged. Each step has its own try, so one
		 * failure never skips the rest.
		 */
		private void disconnect() {
			
			String METHOD_NAME = methodNameTemplate("disconnect");		
			try {
				
				try {
					if(null != subscriber)
					{
						subscriber.close();
					}
				} 
				catch (Exception e) {
					printOutStackTrace(METHOD_NAME+"subscriber Exception  ", e);
				}
				
				try {
					if(null != session)
					{
						session.close();
					}
				} 
				catch (Exception e) {
					printOutStackTrace(METHOD_NAME+"session.close Exception  ", e);
				}
				
				try {
					if(null != connection)
					{
						connection.stop();
					}
				} 
				catch (Exception e) {
					printOut("connection.stop Exception  "+e.getMessage());
				}
				
				try {
					if(null != connection)
					{
						connection.close();
					}
				} 
				catch (Exception e) {
					printOutStackTrace(METHOD_NAME+"connection.close Exception  ", e);
				}
				printOut(METHOD_NAME+"Subscriber and connection are stopped and closed");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally{
				
				try {
					if(null != contextTopicConnectionFactory)
					{
						contextTopicConnectionFactory.close();
					}
					
					contextTopicConnectionFactory =null;
				} catch (Exception e) {
					printOut("contextTopicConnectionFactory Exception  "+e);
				}
				
				try {
					if(null != contextTopic)
					{
						contextTopic.close();
					}
					
					contextTopic =null;
				} catch (Exception e) {
					printOut("contextTopic Exception  "+e);
				}
				
				try {
					if(null != subscriber)
					{
						subscriber.close();
					}
				} 
				catch (Exception e) {
					printOut("subscriber Exception  "+e);
				}
				
				try {
					if(null != session)
					{
						session.close();
					}
				} 
				catch (Exception e) {
					printOut("session.close Exception  "+e);
				}
				
				try {
					if(null != connection)
					{
						connection.stop();
					}
				} 
				catch (Exception e) {
					printOut("connection.stop Exception  "+e.getMessage());
				}
				
				try {
					if(null != connection)
					{
						connection.close();
					}
				} 
				catch (Exception e) {
					printOut("connection.close Exception  "+e);
				}
				
				
			}
		    }
		
		/**
		 * Removes the durable subscription left from an earlier run. It uses a fresh connection
		 * that carries CLIENT_ID, because the subscription is tied to that client id. isErrFlag
		 * only selects the final log line.
		 */
		private void unSubcribe(){
			
			String METHOD_NAME = methodNameTemplate("unSubcribe");		
			
			boolean isErrFlag = false ;
			printOut(METHOD_NAME+"unSubcribing process starts "+"very first time ");
			
			// Check the topic connection factory is not null
			this.connection =getConnection();
			if(null == connection)
			{
				isErrFlag = true;
				printOut(METHOD_NAME+"While unsubscribe the TopicConnection is null ,so retun the process ");
				return;
			}
			
			boolean transacted = false;
			
			
			try {
				this.session = this.connection.createTopicSession(transacted, Session.AUTO_ACKNOWLEDGE);			
				// Creating the subscriber first makes sure the subscription exists, so the
				// unsubscribe below has one to delete.
				subscriber = session.createDurableSubscriber(getTopic(), 
						DESTINATION_NAME);
								
				/*---Call close on the TopicSubscriber. 
				 * Call unsubscribe on the TopicSession. 
				 * Call close on the TopicSession. */
								
				try {
					if(null != subscriber)
					{
						subscriber.close();
					}
				} catch (JMSException e) {
					isErrFlag = true;
					printOutStackTrace(METHOD_NAME+"isErrFlag  :"+isErrFlag+" ," +
							"subscriber.close JMSException  ",e);
				}
				
				
				try {
					if(null != session)
					{
						// JMS requires the subscriber to be closed before unsubscribe, which is
						// why the close comes first.
						session.unsubscribe(DESTINATION_NAME);
					}
				} catch (JMSException e) {
					isErrFlag = true;
					printOutStackTrace(METHOD_NAME+"isErrFlag  :"+isErrFlag+" ," +
							"session.unsubscribe JMSException  ",e);
				}
				
				try {
					if(null != session)
					{
						session.close();
					}
				} catch (JMSException e) {
					isErrFlag = true;
					printOutStackTrace(METHOD_NAME+"isErrFlag  :"+isErrFlag+" ," +
							"session.close JMSException  ",e);
				}
				
				try {
					if(null != connection)
					{
						connection.stop();
					}
				} 
				catch (JMSException e) {
					isErrFlag = true;
					printOut("connection.stop Exception  "+e.getMessage());
				}
				
				try {
					if(null != connection)
					{
						connection.close();
					}
				} catch (JMSException e) {
					isErrFlag = true;
					printOutStackTrace(METHOD_NAME+"isErrFlag  :"+isErrFlag+" ," +
							"connection.close JMSException  ",e);
				}
				
			} 
			catch (JMSException e) {
				isErrFlag = true;
				printOutStackTrace(METHOD_NAME+"isErrFlag  :"+isErrFlag+" ," +
						"JMSException  ",e);
				
			}
			catch (Exception e) {				
				isErrFlag = true;
				printOutStackTrace(METHOD_NAME+"isErrFlag  :"+isErrFlag+" ," +
						"Common Exception  ",e);
			}
			finally{
				
				// The closes are repeated here so that the connection is released even when an
				// early step threw; close on already-closed JMS objects is allowed.
				printOut("unSubcribe finally ");
				try {
					if(null != subscriber)
					{
						subscriber.close();
					}
				} catch (JMSException e) {
					printOutStackTrace(METHOD_NAME+"Fianlly block subscriber.close()  :"
							+isErrFlag+" ,JMSException  ",e);
				}				
				
				try {
					if(null != session)
					{
						session.close();
					}
				} catch (JMSException e) {
					printOutStackTrace(METHOD_NAME+"Fianlly block session.close();  :"
							+isErrFlag+" ,JMSException  ",e);
				}
				
				try {
					if(null != connection)
					{
						connection.stop();
					}
				} 
				catch (JMSException e) {
					printOut("connection.stop Exception  "+e.getMessage());
				}
				
				
				try {
					if(null != connection)
					{
						connection.close();
					}
				} catch (JMSException e) {
					printOutStackTrace(METHOD_NAME+"Fianlly block connection.close();  :"
							+isErrFlag+" ,JMSException  ",e);
				}
			}
			

			printOut(METHOD_NAME+"unSubcribing process Flag isErrFlag value : "+isErrFlag);
			
			if(!isErrFlag)
			printOut(METHOD_NAME+"unSubcribing process sucessfully completed " );
			else
			printOut(METHOD_NAME+"unSubcribing process  NOT completed !!!!" );
		}
		
		// Checks that a topic connection and the topic can be obtained.
		// Returns false otherwise, so that setData skips the data collection.
		private boolean verifyConnection() {
			String METHOD_NAME = methodNameTemplate("verifyConnection");
			boolean returnCode = false;
			TopicConnection topicConn = null;
			printOut("Connection verification started ..");
			
			try {
				topicConn = getConnection();
			} 
			catch (Exception e) {
				printOutStackTrace("Exception while verify with getConnection  ", e);
			}
			// getTopic here opens a new context stored in contextTopic, and getConnection has
			// already replaced contextTopicConnectionFactory; disconnect later closes both.
			if (null != topicConn && null != getTopic()) {
				returnCode = true;
				printOut(METHOD_NAME+"connection can be establish ");
			} 
			else 
			{
				returnCode = false;
				printOut(METHOD_NAME+"connection cannot be establish ,please check the " +
						"topic connection factory and topics details");
			}
			
			try 
			{
				if(null != topicConn)
				{
					// This test connection carries the same CLIENT_ID that connect uses next.
					// Closing it first matters because JMS rejects setting a client id that is
					// already in use.
					topicConn.close();
				}
				topicConn = null;
			} 
			catch (JMSException e) 
			{
				printOutStackTrace("JMSException while  close topicConn  ", e);
			}
			
			return returnCode;
		}
			
	/**
	 * Builds a new InitialContext on every call and looks up the factory. LDAP prefixes "cn=", so
	 * "myTCF" becomes "cn=myTCF"; file-based JNDI uses "myTCF" as given. A lookup failure is
	 * logged, and creating the connection is still attempted.
	 */
	public TopicConnection getConnection() {
		
		String METHOD_NAME = methodNameTemplate("getConnection");
		
		TopicConnection localConnection = null;
		this.contextTopicConnectionFactory = getInitialContext();
		
		TopicConnectionFactory topicConnFactory = null;
		
		
		try {
			if(ldapBasedJNDI){
				printOut(METHOD_NAME+"Topic Connection Factory name :"+this.TCF_NAME);
				topicConnFactory = (TopicConnectionFactory) contextTopicConnectionFactory.lookup("cn="+TCF_NAME);
			}
			else{
				printOut(METHOD_NAME+"Topic Connection Factory name :"+this.TCF_NAME);
				topicConnFactory = (TopicConnectionFactory) contextTopicConnectionFactory.lookup(this.TCF_NAME);
			}
		} catch (NamingException e) {			
			printOutStackTrace(METHOD_NAME+"Please check the TopicConnectionFactory name ",e);
		}
		catch (Exception e) {
			printOutStackTrace(METHOD_NAME+"Common exception ",e);
		}
				
		try  {
			localConnection = topicConnFactory.createTopicConnection();
			// The client id is set right after creation and before any session exists, as JMS
			// requires; it ties durable subscriptions to this reporting name and port.
			localConnection.setClientID(this.CLIENT_ID);
		} catch (JMSException e) {			
			printOutStackTrace(METHOD_NAME+"JMSException while createTopicConnection  ", e);
		}
		catch (Exception e) {
			printOutStackTrace(METHOD_NAME+"Common exception while createTopicConnection  ", e);
		}
		
		if(null == localConnection){			 
			try {
				localConnection.close();
			} catch (JMSException e) {
				printOutStackTrace(METHOD_NAME+"JMSException while while close connection  ", e);
			}
		}				
		return localConnection;
	}
	
	
	/**
	 * Uses the same naming rule as getConnection, for example "cn=" plus DESTINATION_NAME under
	 * LDAP. It returns null when the context or the lookup fails, and verifyConnection treats that
	 * as an unusable connection.
	 */
	public Topic getTopic() {		
		
		String METHOD_NAME = methodNameTemplate("getTopic");
		Topic eventTopic = null;
		this.contextTopic = getInitialContext();
		
		try{
			if(ldapBasedJNDI){
				printOut(METHOD_NAME+"Destination topic name :"+this.DESTINATION_NAME);
				eventTopic = (Topic) contextTopic.lookup("cn="+this.DESTINATION_NAME);
			}
			else{
				printOut(METHOD_NAME+"Destination topic name :"+this.DESTINATION_NAME);
				eventTopic = (Topic) contextTopic.lookup(this.DESTINATION_NAME);
			}
		}
		catch (NamingException e) {
			printOutStackTrace(METHOD_NAME+"NamingException while getTopic  ", e);
		}
		catch (Exception e) {
			printOutStackTrace(METHOD_NAME+"Common Exception while getTopic  ", e);
		}	
		return eventTopic;	
	}
	
	/**
	 * Builds the environment for the selected JNDI type. LDAP uses a simple bind with user_DN and
	 * password and follows referrals; file-based JNDI uses only the factory and WMQ_URL. It
	 * returns null if the context cannot be created, after logging the failure.
	 */
	protected Context getInitialContext() {
		
		final String METHOD_NAME = methodNameTemplate("getInitialContext");
		Context context = null;	
		Properties prop = new Properties();
		Hashtable ldapProperties = new Hashtable();
						
		if(ldapBasedJNDI)
		{
			if(isSSL)
			{
				String jre_home = System.getProperty("java.home");
				// Sets a process-wide trust store to the JRE's cacerts file, replacing any trust
				// store set before, for every SSL connection in the JVM.
				System.setProperty("javax.net.ssl.trustStore", jre_home+"/lib/security/cacerts"); 
				ldapProperties.put("java.naming.security.protocol", "ssl");
			}
			
			
			
			ldapProperties.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
			ldapProperties.put("java.naming.provider.url", this.WMQ_URL);
			ldapProperties.put("java.naming.security.authentication","simple");
			ldapProperties.put("java.naming.security.principal", user_DN);	//User DN
			ldapProperties.put("java.naming.security.credentials", password);//User password
			ldapProperties.put("javax.security.sasl.qop", "auth-int");
			ldapProperties.put("java.naming.referral", "follow");
			
		}
		else
		{
			prop.put("java.naming.factory.initial","com.sun.jndi.fscontext.RefFSContextFactory");
			prop.put("java.naming.provider.url", this.WMQ_URL);
		}
		
		
		
		try {
			
			if(ldapBasedJNDI){
				context =	new InitialContext(ldapProperties);
				printOut(METHOD_NAME+"Sucessfully created LDAP based intial context");
			}
			else
			{
				context =	new InitialContext(prop);
				printOut(METHOD_NAME+"Sucessfully created file based intial context");
			}
			
		}
		catch (NamingException e) {
			printOutStackTrace(METHOD_NAME+"Failed to create intial context", e);
		}
		catch (Exception e) {
			printOutStackTrace(METHOD_NAME+"Common exception create intial context", e);
		}
		
		return context;
		
	}

}
