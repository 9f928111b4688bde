/*
 * Collects resource statistics that arrive as XML text messages on a JMS topic, and turns them
 * into per-category metric tables for one server, identified by reportingName and portNo. A caller
 * drives each cycle through setData. It throttles cycles per server, checks that the JNDI factory
 * and topic resolve, then runs getXMLFormatRawData. The first cycle of an instance only deletes
 * the durable subscription; later cycles attach a durable subscriber, let onMessage append message
 * bodies to xmlStringArrayList for 20 seconds, and then disconnect. getFinalAllHashtable parses
 * the gathered bodies with the SAX handler, setData stores the category tables in the static
 * ht_ht_monValues map, and getData reads one category back. The static maps and locks are shared
 * by every instance in the JVM, and log lines go to standard output, the inherited error log and a
 * size-rotated debug file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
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
  * Extends from GenericTest and implement javax.jms.MessageListener
  * Subscribes to the IIB resource statistics topic over JMS and keeps the parsed metrics per server.
  * The setData method will add the metrics to Hashtable object and
  * the getData method will read the data from the hashtable object
 */
public class IIBResourceStatisticsBase extends GenericTest implements MessageListener {

	/** TopicConnection */
	private TopicConnection connection = null;

	/** TopicSession */
	private TopicSession session;

	/** topic subscriber */
	private TopicSubscriber subscriber;

	/** JNDI Namespace FILE based */
	private static final String FILE_BASED_CF_CLASS_NAME = "com.sun.jndi.fscontext.RefFSContextFactory";
	/*** JNDI Namspace LDAP based  */
	private static final String LDAP_BASED_CF_CLASS_NAME = "com.sun.jndi.ldap.LdapCtxFactory";


	/** JNDI provider URL */
	private String WMQ_URL = null;
	/** Topic connection factory name */
	private String TCF_NAME = null;
	/**
	 * Per instance, true until the first getXMLFormatRawData call finishes its unsubscribe pass;
	 * that call gathers no messages and then clears the flag.
	 */
	private boolean isFirstTime = true;

	/** Destination topic name */
	private String DESTINATION_NAME = null;
	/**
	 * Name of the durable subscription. The constructor sets it to DESTINATION_NAME, the same name
	 * unSubcribe deletes, so the first cycle removes exactly the subscription that later cycles
	 * recreate.
	 */
	private String DURABLE_SUBSCRIBER_ID = null;
	/**
	 * Set in the constructor to reportingName + "_" + portNo and applied to every connection in
	 * getConnection. JMS identifies a durable subscription by client ID plus subscription name, so
	 * both must stay the same between cycles for held messages to be delivered to the next window.
	 */
	private String CLIENT_ID = "";


	/**
	 * Context created by the latest getConnection call; disconnect closes it and sets the field to
	 * null.
	 */
	Context contextTopicConnectionFactory = null;
	/**
	 * Context created by the latest getTopic call; disconnect closes and clears it like the
	 * factory context.
	 */
	Context contextTopic = null;

	/**
	 * One SAX content handler reused for every body parsed in getFinalAllHashtable; its
	 * getAllDataHashtable result is read after each parse.
	 */
	IIBResourceStatisticsParserHandler handler = new IIBResourceStatisticsParserHandler();

	/** This hash table used as value object */
	Hashtable measureData = new Hashtable();

	/**
	 * Maps "targetHost_portNo" to a String object that setData uses as that server's lock. The map
	 * is static, so every instance monitoring the same host and port locks the same object.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Built with new String so the lock is a distinct object, not shared with any interned "IIB"
	 * literal elsewhere; it guards the creation of entries in syncHash.
	 */
	private static final String syncString = new String("IIB");
	/**
	 * Built with new String for the same reason as syncString; it guards every read and write of
	 * ht_lastTime and ht_ht_monValues in setData and getData.
	 */
	private static final String syncString2 = new String("IIB1");

	/**
	 * Maps "reportingName_portNo" to a Long holding the millisecond time of the last collection
	 * attempt; setData's throttle reads it.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps "reportingName_portNo" to a Hashtable of category name to metric table; setData writes
	 * it and getData reads it.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	
	/**
	 * Two-digit year and a 12-hour clock with an AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	/**
	 * Raw XML bodies appended by onMessage during a connect window. connect replaces it with a
	 * fresh list before registering the listener, so each window starts empty.
	 */
	private ArrayList xmlStringArrayList = new ArrayList();

	/** Flag to use ldap jndi full path or Filebased jndi */
	private boolean ldapBasedJNDI = false;

	/** User DN */
	private String user_DN = null;

	/** User password */
	private String password = null;

	/** Error message string value */
	private String errorMessage = "";

	/** Information message string value */
	private String infoMessage = "";


	/** To use SSL connection or non-ssl connection */
	private boolean isSSL = false;


	/** key value for test name */
	protected static final String TEST_NAME = "IIBPerfBase";


	/** Date and time format used in log lines */
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/** Date and time formatter */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);


	/** Debug log message strings */
	String logMessage = null;
	/**
	 * Level tags are padded with spaces to the same nine-character width so the log columns line
	 * up.
	 */
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO  = "INFO     ";
	protected static final String WARNING  = "WARNING  ";
	/**
	 * File name of the debug log; DEBUG_LOG_ABSOLUTE_PATH places it under the install directory's
	 * agent/logs folder.
	 */
	protected static final String LOG_FILE_NAME = "IIBPerfBaseLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "IIBPerfBaseLogSizeLimitInMB";
	/**
	 * Resolved once when the class loads, from EgInstallInfo.getInstallDir() followed by
	 * "/agent/logs/IIBPerfBaseLog". The rotated backup is this path plus ".1".
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = new StringBuffer().append(EgInstallInfo.getInstallDir())
			                                                                   .append("/agent/logs/")
			                                                                   .append(LOG_FILE_NAME)
			                                                                   .toString();

	/** Bytes in one megabyte (1024*1024) */
	protected static final double MB_TO_BYTES = 1048576;
	/**
	 * Default size limit in megabytes; debugLogSizeLimitInMB converts it to bytes.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;
	/**
	 * Holds a byte count despite its name: 10 * 1048576 = 10485760 bytes, after which
	 * debugLogToFile rotates the file. A value of zero or less stops every logging method here
	 * from writing to the debug file.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;



	/**
	 * Constructor to initialize run time context
	 * @param 	String[]		Arguments passed to the test.
	 */

	public IIBResourceStatisticsBase(String[] args) {

		// Java requires the superclass constructor first; everything below reads parameters
		// through the inherited getValueForParam and uses the inherited reportingName and portNo.
		super(args);
		String methodName = methodNameTemplate("Constructor");


		// Any non-blank value other than "FILE" (in any case) selects LDAP. For example, "ldap"
		// gives true, while "file" or a missing parameter gives false.
		String jndi_Namespace_Location = getValueForParam("jndi_Namespace_Location");
		if (jndi_Namespace_Location != null && jndi_Namespace_Location.trim().length() != 0 && !jndi_Namespace_Location.equalsIgnoreCase("FILE")) {
			ldapBasedJNDI = true;
		} else {
			ldapBasedJNDI = false;
		}

		user_DN = getValueForParam("user_DN");
		password = getValueForParam("password");	
		
		String ssl = getValueForParam("ssl");

		// LDAP needs the DN and password for the simple bind in getInitialContext. Missing values
		// are only logged, so construction still completes with the values as given.
		if (ldapBasedJNDI) {
			if (user_DN == null || user_DN.trim().length() == 0 || user_DN.equalsIgnoreCase("NONE")) {
				errorMessage = new StringBuffer().append(methodName)
                .append(" Please provide a valid User DN").toString();
				putErrorMessageToLogfile(errorMessage);
			}
			if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("NONE")) {
				errorMessage = new StringBuffer().append(methodName)
                .append(" Please provide a valid password").toString();
				putErrorMessageToLogfile(errorMessage);
			}
			// Any non-blank value other than "FALSE" turns SSL on, so "true" and "yes" both enable
			// it; SSL is read only in the LDAP case.
			if (ssl != null && ssl.trim().length() != 0 && !ssl.equalsIgnoreCase("FALSE")) {
				isSSL = true;
			} else {
				isSSL = false;
			}
		} else {
			// File-based lookup binds with no credentials, so placeholder values are stored.
			user_DN = "NONE";
			password = "NONE";
		}


		// For file-based JNDI this is the provider URL of the file system context; for LDAP it is
		// the directory server URL. This check and the ones below only log, so a missing value
		// shows up later as a failed lookup during a cycle.
		WMQ_URL = getValueForParam("jndi_Provider_URL");
		if (WMQ_URL == null || WMQ_URL.trim().length() == 0) {
			errorMessage = new StringBuffer().append(methodName)
            .append("Please provide the JNDI provider URL ").toString();
			putErrorMessageToLogfile(errorMessage);
		}
		

		// getConnection looks this name up as given for file-based JNDI, or as "cn=" plus the name
		// under LDAP.
		TCF_NAME = getValueForParam("topicConnectionFactory");
		if (TCF_NAME == null || TCF_NAME.trim().length() == 0) {
			errorMessage = new StringBuffer().append(methodName)
            .append("Please provide the Topic Connection Factory name ").toString();
			putErrorMessageToLogfile(errorMessage);
		}

		// The topic that getTopic looks up; the same value also names the durable subscription.
		DESTINATION_NAME = getValueForParam("JMS_Resource_Stats");
		if (DESTINATION_NAME == null || DESTINATION_NAME.trim().length() == 0) {
			errorMessage = new StringBuffer().append(methodName)
            .append("Please provide the JMS_Resource_Stats(resource statiscics destination)  name ").toString();
			putErrorMessageToLogfile(errorMessage);
		}
		
		// Checked here only so that a blank value is reported in the log.
		String flowAcc = getValueForParam("JMS_Flow_Stats");
		if (flowAcc == null || flowAcc.trim().length() == 0) {
			errorMessage = new StringBuffer().append(methodName)
            .append("Please provide the JMS_Flow_Stats(Statistics accounting destination) name ").toString();
			putErrorMessageToLogfile(errorMessage);
		}
		infoMessage = new StringBuffer().append(methodName)
        .append("Reporting Name :").append(reportingName).toString();
		printOut(infoMessage);
		
		infoMessage = new StringBuffer().append(methodName)
        .append("Destination Name :").append(DESTINATION_NAME).toString();
		printOut(infoMessage);
		
		// Example: reportingName "srv1" with portNo 7800 gives "srv1_7800". Deriving the ID from
		// these values lets the same durable subscription be found again after the agent restarts.
		CLIENT_ID = new StringBuffer().append(reportingName)
                                      .append("_")
                                      .append(portNo)
                                      .toString();
		infoMessage = new StringBuffer().append(methodName)
        .append("CLIENT_ID  :").append(CLIENT_ID).toString();
		printOut(infoMessage);
		
		fixedTestPeriod = true;
		
		// Sets a JVM-wide system property, so it applies to every instance in the process, not
		// only this one.
		System.setProperty("com.ibm.mq.jms.SupportMQExtensions", "true");

		// unSubcribe uses DESTINATION_NAME directly, so this equality is what makes the first
		// cycle delete the same subscription that connect later recreates.
		DURABLE_SUBSCRIBER_ID = DESTINATION_NAME;
		infoMessage = new StringBuffer().append(methodName)
        .append("DURABLE_SUBSCRIBER_ID  :").append(DURABLE_SUBSCRIBER_ID).toString();
		printOut(infoMessage);

		// Logs the full subscription name as the queue manager lists it, so an operator can find
		// or remove it by hand after substituting the queue manager name.
		infoMessage = new StringBuffer().append(methodName)
        .append("Subscription name can be found under Queue manager Subscription section ,replace the <QUEUE_MANAGER_NAME> string  :JMS:<QUEUE_MANAGER_NAME>:")
        .append(CLIENT_ID).append(":").append(DURABLE_SUBSCRIBER_ID).toString();
		printOut(infoMessage);
	}
	
	
	/**
	 * This method will verify the connection status and collect metric data by calling connect() then disconnect()
	 * and store the metrics data and time stamp to hashtable objects.
	 */
	protected void setData() {

		String methodName = methodNameTemplate("setData");
		long startTime2 = 0;
		long startTime = System.currentTimeMillis();
		int count = 0;
		String measureDataStr = "";

		// The lock key uses targetHost, while the data and time keys below use reportingName; both
		// are joined to portNo with "_".
		String hashKey = targetHost + "_" + portNo;
		String mySync = null;
		mySync = (String) syncHash.get(hashKey);
		// Double-checked creation: the unlocked read serves the common case. The second read under
		// syncString stops two threads that both missed from each putting a separate String and
		// then locking on different objects.
		if(mySync == null || mySync.trim().length() ==0){
			synchronized (syncString) {
				mySync = (String) syncHash.get(hashKey);
				if(mySync == null){
					syncHash.put(hashKey, new String(hashKey));
					// Re-reading returns the stored object, so every thread locks the one instance
					// held in syncHash.
					mySync = (String) syncHash.get(hashKey);
				}
			}
		}


		printOut(new StringBuffer().append(methodName).append("mySync  :").append(mySync).toString());
		// Serializes whole collection cycles for one host and port; cycles for other servers run
		// in parallel.
		synchronized (mySync) {

			long currentTimeValue = System.currentTimeMillis();
			Long lastTimeObject = null;
			try {
				// A missing entry gives null, which leaves lastTime at 0 below.
				lastTimeObject = (Long) ht_lastTime.get(new StringBuffer().append(reportingName).append("_").append(portNo).toString());
			} catch (Exception e) {
			}

			// With lastTime at 0, the elapsed time equals the current epoch milliseconds, so the
			// first cycle for a server always passes the throttle.
			long lastTime = 0;
			if (lastTimeObject != null) {
				lastTime = lastTimeObject.longValue();
			}
			// true means the last collection is too recent and this cycle is skipped
			boolean allowToCollectMetrics = false;
			// Collects only when at least 90% of measurePeriod has passed since the last attempt,
			// which tolerates slightly early scheduling. Example: measurePeriod 300000 gives a
			// threshold of 270000.0, so a call 200000 ms after the last attempt is skipped and one
			// 280000 ms after it proceeds. allowToCollectMetrics is false on the collecting path
			// and true on the skip path.
			if ((currentTimeValue - lastTime) >= (0.90 * measurePeriod)) {
				allowToCollectMetrics = false;

				long tempCrrTiem = currentTimeValue;
				// Under the shared lock, the stored data for this server is taken off and the
				// attempt time is recorded before collection starts. A failure later in the cycle
				// therefore still holds off the next attempt until the threshold passes again.
				synchronized (syncString2) {
					try {
						if (ht_ht_monValues != null) {
							measureData = (Hashtable) ht_ht_monValues.get(new StringBuffer().append(reportingName).append("_").append(portNo).toString());
							if (measureData != null) {
								// From here until the new map is put below, getData for this
								// server finds nothing and logs a warning.
								ht_ht_monValues.remove(new StringBuffer().append(reportingName).append("_").append(portNo).toString());
							}
						} else {
							ht_ht_monValues = new Hashtable();
						}
						ht_lastTime.put(new StringBuffer().append(reportingName).append("_").append(portNo).toString(), new Long(tempCrrTiem));
					} catch (Exception lastTimepoBjEx) {
						// A failure while updating the shared maps ends the cycle without
						// collecting.
						return;
					}
				}
			}else{
				allowToCollectMetrics = true;
			}

			printOut(new StringBuffer().append(methodName).append("IIB data status :").append(allowToCollectMetrics).toString());
			// Skip path: nothing is collected, and the data stored by the previous cycle stays in
			// place.
			if (allowToCollectMetrics == true) {
				// less than 90% of the measure period has elapsed since the last collection
			} else {	
				try {
					startTime2 = System.currentTimeMillis();
					printOut(new StringBuffer().append(methodName).append("Before verifying connection ").toString());
					// verifyConnection opens and closes a throwaway connection and resolves the
					// topic; the cycle subscribes only when both succeed.
					if (verifyConnection()) {
						// A new table per cycle, so the map stored below is never the same object
						// as the previous cycle's map.
						measureData = new Hashtable();
						long myStart = System.currentTimeMillis();
					
						printOut(new StringBuffer().append(methodName)
                        .append("Tracing - - verifyConnection  took ").append((myStart - startTime2)).append(" millisecs").toString());
						Hashtable messagingTransports = new Hashtable();
						Hashtable messageFlows = new Hashtable();
						Hashtable messageFlow = new Hashtable();
						Hashtable brokerServer = new Hashtable();
						Hashtable server = new Hashtable();
						Hashtable jmsTransport = new Hashtable();
						Hashtable eISTransport = new Hashtable();
						Hashtable caFlow = new Hashtable();
						Hashtable caMessage = new Hashtable();
						Hashtable flows = new Hashtable();
						Hashtable flow = new Hashtable();
						Hashtable messageFlowsAccounting = new Hashtable();
						Hashtable messageFlowStats = new Hashtable();
						Hashtable messageFlowMStrPg = new Hashtable();
						Hashtable labels = new Hashtable();

						// Blocks for about 2 seconds on the first cycle of an instance and about
						// 20 seconds on later ones, holding the per-server lock the whole time.
						getXMLFormatRawData();
						
						// Parses the bodies gathered during the connect window. The first cycle of
						// an instance gathers none, so every category then comes back as an empty
						// table.
						Hashtable finalHashtables = getFinalAllHashtable();
						
						
						// Each of these fifteen names is a key in getFinalAllHashtable's result,
						// but a value can be null when the handler's table lacked that category.
						Hashtable jvmMemory = (Hashtable)finalHashtables.get("JVM_Memory");
						Hashtable jvmGC = (Hashtable)finalHashtables.get("JVM_GC");
						Hashtable odbc = (Hashtable)finalHashtables.get("ODBC");
						Hashtable parsers = (Hashtable)finalHashtables.get("Parsers");
						Hashtable dotNetGC = (Hashtable)finalHashtables.get("DotNet_GC");
						Hashtable security = (Hashtable)finalHashtables.get("Security");
						Hashtable globalCache = (Hashtable)finalHashtables.get("GlobalCache");
						Hashtable jms = (Hashtable)finalHashtables.get("JMS");
						Hashtable cICS = (Hashtable)finalHashtables.get("CICS");
						Hashtable fTP = (Hashtable)finalHashtables.get("FTP");
						Hashtable jDBCConnectionPools = (Hashtable)finalHashtables.get("JDBCConnectionPools");
						Hashtable decisionServices = (Hashtable)finalHashtables.get("DecisionServices");
						Hashtable tCPIPClientNodes = (Hashtable)finalHashtables.get("TCPIPClientNodes");
						Hashtable tCPIPServerNodes = (Hashtable)finalHashtables.get("TCPIPServerNodes");
						Hashtable sOAPInput = (Hashtable)finalHashtables.get("SOAPInput");

						printOut(new StringBuffer().append(methodName)
                        .append("Data Collected for  ").append(targetHost)
                        .append(" service for message flow  metrics ").append(System.currentTimeMillis() - myStart).append("ms.").toString());



						// Hashtable rejects null values with a NullPointerException, so a null
						// category ends the try block here; the catch logs it and nothing is
						// stored for this cycle.
						measureData.put("JVM_Memory", jvmMemory);
						measureData.put("JVM_GC", jvmGC);
						measureData.put("ODBC", odbc);
						measureData.put("Parsers", parsers);
						measureData.put("DotNet_GC", dotNetGC);
						measureData.put("Security", security);
						measureData.put("GlobalCache", globalCache);
						measureData.put("JMS", jms);
						measureData.put("CICS", cICS);
						measureData.put("FTP", fTP);
						measureData.put("JDBCConnectionPools", jDBCConnectionPools);
						measureData.put("DecisionServices", decisionServices);
						measureData.put("TCPIPClientNodes", tCPIPClientNodes);
						measureData.put("TCPIPServerNodes", tCPIPServerNodes);
						measureData.put("SOAPInput", sOAPInput);
						
						// The new map becomes visible to getData as a whole, under the same lock
						// getData holds while reading.
						synchronized (syncString2) {
							try {
								if (ht_ht_monValues == null) {
									ht_ht_monValues = new Hashtable();
								}
								ht_ht_monValues.put(new StringBuffer().append(reportingName).append("_").append(portNo).toString(), measureData);
								// The timestamp is refreshed after collection, so the next
								// throttle window counts from the end of this cycle, including the
								// wait in getXMLFormatRawData.
								ht_lastTime.put(new StringBuffer().append(reportingName).append("_").append(portNo).toString(), new Long(System.currentTimeMillis()));
							} catch (Exception hashPutEx) {
								printOutStackTrace("Exception while setting data values  : ", hashPutEx);
							}
						}


					} else {
						// The connection check failed. The attempt time is still recorded, so the
						// next try waits for the threshold, and the early return skips the timing
						// log at the end.
						synchronized (syncString2) {
							try {
								ht_lastTime.put(new StringBuffer().append(reportingName).append("_").append(portNo).toString(), new Long(System.currentTimeMillis()));
							} catch (Exception lastTime2Ex) {
								printOutStackTrace(new StringBuffer().append(methodName).append("Exception while setting data values (after connection failure) : ").toString(), lastTime2Ex);
							}
						}
						printOut(new StringBuffer().append(methodName)
                        .append("Verify Connection not completed ,so returning ,Server:")
                        .append(reportingName).append("_").append(portNo).toString());
						return;
					}
				}//try
				catch(Exception e){
					// Any other failure is logged. The timestamp set before collection stays, and
					// the data removed earlier is not restored.
					printOutStackTrace(methodName+ "Exception   : "  ,e);
				}

			}
		}//syn
		// Elapsed time of the whole call, including time spent waiting for the per-server lock.
		long endTime = System.currentTimeMillis() - startTime;
		printOut(new StringBuffer().append(methodName)
        .append("setData took ")
        .append(endTime).append("ms.").toString());
	}




	/**
	 * Returns the stored metrics of this server for the given category key.
	 * @param String	key category name like JVM_Memory, JMS etc.
	 * @return Hashtable  	metrics of the category, or null when no data is available
	 */


	protected Hashtable getData(String key) {

		String methodName = methodNameTemplate("getData");
		Hashtable data = null;


		// Same lock setData uses to publish, so a reader never sees the per-server map while it is
		// being replaced.
		synchronized (syncString2) {

			try {
				if (ht_ht_monValues == null)
					return data;
				// The per-server map published by the last successful setData. It is absent from
				// the moment a new collection starts until that collection publishes its result.
				Hashtable vmMonValue = (Hashtable) ht_ht_monValues.get(new StringBuffer().append(reportingName).append("_").append(portNo).toString());
				if (vmMonValue == null || vmMonValue.size() == 0) {
					putWarningMessageToLogfile(new StringBuffer().append(methodName)
							.append("No data for ").append(entity).toString());
					return data;
				}
				Hashtable ms_md_data = new Hashtable();

				// Returns the category table, which can be empty when the messages held no data
				// for it; an unknown key gives null.
				data = (Hashtable) vmMonValue.get(key);
				if (data != null)
					return data;


			}


			catch (Exception e) {
				printOutStackTrace(new StringBuffer().append(methodName)
                .append("Exception in getData : ").toString(), e);
			}

		}
		return data;
	}



	/**
	 * To get the method name for printing to log file
	 * @param String	method name
	 */
	protected String methodNameTemplate(String methodName) {
		// Example: "setData" gives "[setData] :", the prefix placed before every log message of
		// that method.
		return new StringBuffer().append("[")
                                  .append(methodName)
                                  .append("] :")
                                  .toString();
	}



	/**
	 * Prints the message to debug file and System.out
	 * @param 	String	message to be recorded.
	 */
	public void printOut(String message) {
		// Writes the debug file first, then the same line to standard output; only the file write
		// depends on the size limit.
		printOut(message, true);
		System.out.println(new StringBuffer().append(" >> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(DEBUG)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString());
	}
	/**
	 * Writes only to the debug log file, and only when the size limit is positive; each line
	 * carries the time, reportingName:portNo, entity and the DEBUG tag.
	 */
	public void printOut(String message, boolean writeLineSeparator) {

		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(DEBUG)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString(), debugLogSizeLimitInMB);
		}
	}


	/**
	 * Put ERROR message to API log file
	 * @param 	String	message to be recorded.
	 */
	public void putErrorMessageToLogfile(String message) {

		// Errors go to three places: standard output, the inherited logToErrorFile and the debug
		// file. The debug copy is dropped when the size limit is zero or less.
		System.out.println(new StringBuffer().append(" >> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(ERROR)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString());
		// The source argument has the form "reportingName:portNo : entity".
		logToErrorFile("ERROR :", new StringBuffer().append(reportingName).append(":")
                                                    .append(portNo).append(" : ")
                                                    .append(entity).toString(), message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(ERROR)
                                             .append(" ] : >> ")
                                             .append(message).toString(), debugLogSizeLimitInMB);
		}
	}




	/**
	 * Put INFO message to API log file
	 * @param 	String	message to be recorded.
	 */
	public void putInfoMessageToLogfile(String message) {

		// Same three destinations as putErrorMessageToLogfile, with the INFO tag; logToErrorFile
		// receives "INFO :" as its level.
		System.out.println(new StringBuffer().append(" >> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(INFO)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString());
		logToErrorFile("INFO :", new StringBuffer().append(reportingName).append(":")
                                                   .append(portNo).append(" : ")
                                                   .append(entity).toString(), message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(INFO)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString(), debugLogSizeLimitInMB);
		}
	}




	/**
	 * Put WARNING message to API log file
	 * @param 	String	message to be recorded.
	 */
	public void putWarningMessageToLogfile(String message) {

		// Same three destinations as the other levels, with the WARNING tag; getData uses this
		// level when no data exists for the server.
		System.out.println(new StringBuffer().append(" >> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(WARNING)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString());
		logToErrorFile("WARNING :", new StringBuffer().append(reportingName).append(":")
                                                      .append(portNo).append(" : ")
                                                      .append(entity).toString(), message);
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(new StringBuffer().append(">> [ ")
                                             .append(MY_SDF.format(new Date()))
                                             .append(" ] : [ ")
                                             .append(reportingName)
                                             .append(":")
                                             .append(portNo)
                                             .append(" ] : [ ")
                                             .append(entity)
                                             .append(" ] : [ ")
                                             .append(WARNING)
                                             .append(" ] : >> ")
                                             .append(message)
                                             .toString(), debugLogSizeLimitInMB);
		}
	}



	/**
	 * Prints the stack trace message as an ERROR message
	 * @param 	String		It's prefix message.
	 * @param 	Exception	Exception occured.
	 */
	public void printOutStackTrace(String message, Exception excpetion) {

		// Example: the message "[connect] :JMSException" gives the prefix "[StackTrace] :[connect]
		// :JMSException :", followed by the trace text.
		String prefix = new StringBuffer().append("[StackTrace] :")
                .append(message)
                .append(" :").toString();
		String stackTrace = null;

		try {
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter);
			// Renders the full stack trace into memory so it travels as one message. If that
			// fails, only the exception's toString is logged.
			excpetion.printStackTrace(writer);
			stackTrace = stringWriter.toString();
			writer.close();
			stringWriter = null;
			writer = null;
		} catch (Exception exception) {
			stackTrace = excpetion.toString();
		}

		// Sent as an ERROR, so the trace reaches all three destinations.
		putErrorMessageToLogfile(new StringBuffer().append(prefix)
				.append(stackTrace).toString());
	}






	/**
	 *  To store the log message to log file
	 * @param String		message to be store into log file
	 * @param double	maximum log file size(in bytes)
	 */
	public synchronized static void debugLogToFile(String message, double maxLogSizeLimit) {

		// static synchronized locks on the class, so debug writes from all instances and threads
		// happen one at a time, keeping lines whole and rotation free of interleaving.
		PrintWriter printWriter = null;

		try {
			Object objFileWriter = null;

			File f = new File(DEBUG_LOG_ABSOLUTE_PATH);
			if (f.exists()) { // if the log file exists
				// Rotation runs before the write. When the file has reached the limit, any old
				// ".1" backup is deleted and the current file is renamed to ".1", so at most one
				// backup exists. Example: with the limit at 10485760 bytes, a file of exactly that
				// size is rotated and the message starts a new file. A file below the limit can
				// still pass it by the line being written.
				if (f.length() >= maxLogSizeLimit) { // check for file size
					String newLogName = new StringBuffer().append(DEBUG_LOG_ABSOLUTE_PATH)
                    .append(".1").toString();
					File ff = new File(newLogName);
					if (ff.exists()) {
						ff.delete();
					}
					ff = null;
					EgInstallInfo.fileRename(DEBUG_LOG_ABSOLUTE_PATH, newLogName);
				}
			}
			f = null;

			try {
				// Opens in append mode, creating the file when it is missing; a new writer per
				// message means the file is closed after every line.
				objFileWriter = new FileWriter(DEBUG_LOG_ABSOLUTE_PATH, true);
				printWriter = new PrintWriter((FileWriter) objFileWriter);
			} catch (Exception fileEx) {
				if (printWriter != null) {
					printWriter.close();
				}
				objFileWriter = null;
				printWriter = null;
				// If the file cannot be opened, the message is dropped without any report.
				return;
			}

			printWriter.println(message);

			printWriter.close();
			objFileWriter = null;
			printWriter = null;
		} catch (Exception e) {
			// Any other failure is reported by calling this method again with the exception text.
			debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ")
                                             .append(e.toString()).toString(), maxLogSizeLimit);
		}
	}




	/** This method will call the connect and disconnect and unsubcribing the Topic Connection  */
	private void getXMLFormatRawData() {
		String methodName = methodNameTemplate("getXMLFormatRawData");

		// On the first call of an instance, any durable subscription left under this client ID and
		// name is deleted, discarding messages published while nothing was attached. No messages
		// are gathered this time, so that cycle reports empty tables.
		if (isFirstTime) {
			try {
				unSubcribe();
			} catch (Exception e) {
				printOutStackTrace(new StringBuffer().append(methodName).append("Error while unSubcribe method  ").toString(), e);
			}
			try {
				// Pause between deleting the subscription and closing the JMS and JNDI objects;
				// disconnect runs in finally even if the sleep is interrupted.
				java.lang.Thread.sleep(2000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} finally {
				printOut("Entered into  finally block to call disconnect");
				disconnect();
			}

			// Cleared even when unsubscribing failed, so the deletion is attempted only once per
			// instance.
			isFirstTime = false;
			printOut("Agent (re)started and metric collection started at the first time ,unSubcribe process completed  and returned and have to wait for next measure cycle ");
		} else {
			try {
				printOut(new StringBuffer().append(methodName).append("process to connect method started  ").toString());
				// connect resets xmlStringArrayList and starts delivery; the listener thread fills
				// the list while this thread sleeps.
				connect();
				// give the message listener time to receive the published statistics
				java.lang.Thread.sleep(20000L);
			} catch (InterruptedException e1) {
				printOutStackTrace(new StringBuffer().append(methodName).append("Error :").toString(), e1);
			} finally {
				printOut("Entered into  finally block to call disconnect after connect");
				// Closing the subscriber does not delete a durable subscription, so the provider
				// keeps messages published until the next connect and delivers them in the next
				// window.
				disconnect();
			}
		}

	}


	/**
	 * Runs the collection standalone and prints the parsed data every minute
	 * @param args
	 */
	public static void main(String[] args) {
		// Standalone loop that bypasses setData, so there is no throttle or shared storage. Each
		// pass runs one gather step and prints every category; the first pass only unsubscribes,
		// so its output holds empty tables.
		IIBResourceStatisticsBase  iib = new IIBResourceStatisticsBase(args);
		while (true) {
			iib.getXMLFormatRawData();
			
			
			System.out.println(new StringBuffer().append("All Hashtable values  :").append(iib.getFinalAllHashtable()).toString());
			
			try {
				// Waits 60000 ms between passes.
				java.lang.Thread.sleep(60000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Parses every stored message body with the shared handler and returns a table keyed by the
	 * fifteen category names. Each successful parse replaces all fifteen locals with the handler's
	 * current tables, so the result reflects the handler's state after the last parse that
	 * succeeded. A body that fails to parse is logged and leaves the earlier values. With no
	 * bodies, every category maps to a new empty table.
	 */
	public Hashtable getFinalAllHashtable() {
		String methodName = methodNameTemplate("getFinalAllHashtable");
		Hashtable allDataHashtable = new Hashtable();
		XMLReader xmlReader = null;
		try {
			xmlReader = XMLReaderFactory.createXMLReader();
			// received messages must not pull in external entities
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException parseEx) {
			parseEx.printStackTrace();
		}

		// The reader reports parse events to the handler field, which every parse of this instance
		// shares.
		xmlReader.setContentHandler(handler);
		printOut(new StringBuffer().append(methodName).append("Size of xmlStringArrayList is :").append(xmlStringArrayList.size()).toString());
		
		Hashtable jVM_Memory = new Hashtable();
		Hashtable jVM_GC = new Hashtable();
		Hashtable oDBC = new Hashtable();
		Hashtable parsers = new Hashtable();
		Hashtable dotNet_GC = new Hashtable();
		Hashtable security = new Hashtable();
		Hashtable globalCache = new Hashtable();
		Hashtable jMS = new Hashtable();
		Hashtable cICS = new Hashtable();
		Hashtable fTP = new Hashtable();
		Hashtable jDBCConnectionPools = new Hashtable();
		Hashtable decisionServices = new Hashtable();
		Hashtable tCPIPClientNodes = new Hashtable();
		Hashtable tCPIPServerNodes = new Hashtable();
		Hashtable sOAPInput = new Hashtable();
		

		// Bodies are taken in the order onMessage added them.
		for (int i = 0; i < xmlStringArrayList.size(); i++) {
			String xmlFileValue = (String) xmlStringArrayList.get(i);
			try {
				// Parsed straight from the string held in memory.
				InputSource inputSource = new InputSource(new StringReader(xmlFileValue));
				xmlReader.parse(inputSource);
				
				Hashtable tempAllHashtable = handler.getAllDataHashtable();
				
				 jVM_Memory = (Hashtable)tempAllHashtable.get("JVM_Memory");
				 jVM_GC = (Hashtable)tempAllHashtable.get("JVM_GC");
				 oDBC = (Hashtable)tempAllHashtable.get("ODBC");
				 parsers = (Hashtable)tempAllHashtable.get("Parsers");
				 dotNet_GC = (Hashtable)tempAllHashtable.get("DotNet_GC");
				 security = (Hashtable)tempAllHashtable.get("Security");
				 globalCache = (Hashtable)tempAllHashtable.get("GlobalCache");
				 jMS = (Hashtable)tempAllHashtable.get("JMS");
				 cICS = (Hashtable)tempAllHashtable.get("CICS");
				 fTP = (Hashtable)tempAllHashtable.get("FTP");
				 jDBCConnectionPools = (Hashtable)tempAllHashtable.get("JDBCConnectionPools");
				 decisionServices = (Hashtable)tempAllHashtable.get("DecisionServices");
				 tCPIPClientNodes = (Hashtable)tempAllHashtable.get("TCPIPClientNodes");
				 tCPIPServerNodes = (Hashtable)tempAllHashtable.get("TCPIPServerNodes");
				 sOAPInput = (Hashtable)tempAllHashtable.get("SOAPInput");

				
			} catch (Exception bexception) {
				printOutStackTrace(new StringBuffer().append(methodName).append("Exception while parse the XML file").toString(), bexception);
			}

		}



				
		// Exactly these fifteen keys are put, matching the keys setData reads back.
		allDataHashtable.put("JVM_Memory", jVM_Memory);
		allDataHashtable.put("JVM_GC", jVM_GC);
		allDataHashtable.put("ODBC", oDBC);
		allDataHashtable.put("Parsers", parsers);
		allDataHashtable.put("DotNet_GC", dotNet_GC);
		allDataHashtable.put("Security", security);
		allDataHashtable.put("GlobalCache", globalCache);
		
		allDataHashtable.put("JMS", jMS);
		allDataHashtable.put("CICS", cICS);
		allDataHashtable.put("FTP", fTP);
		allDataHashtable.put("JDBCConnectionPools", jDBCConnectionPools);
		
		allDataHashtable.put("DecisionServices", decisionServices);
		allDataHashtable.put("TCPIPClientNodes", tCPIPClientNodes);
		allDataHashtable.put("TCPIPServerNodes", tCPIPServerNodes);
		allDataHashtable.put("SOAPInput", sOAPInput);
						
	
		return allDataHashtable;
		
	}



	/** This method will create Topic Connection Factory and Opens a connection with the JMS provider and start a thread to receive messages*/
	private void connect() {

		String methodName = methodNameTemplate("connect");

		boolean isErrFlag = false;
		printOut(new StringBuffer().append(methodName).append("JMS Connection proceding to connect").toString());
		// getConnection returns a connection that already carries CLIENT_ID, which the durable
		// subscriber below needs.
		connection = getConnection();
		if (connection != null) {
			printOut(new StringBuffer().append(methodName)
                                       .append("topic connection factory created ").toString());

			boolean isTX = false;
			try {
				// Non-transacted with automatic acknowledgement: a message counts as consumed once
				// onMessage returns, even when its body later fails to parse.
				session = connection.createTopicSession(isTX, TopicSession.AUTO_ACKNOWLEDGE);
				// Delivery is held until the list is reset and the listener registered, so no
				// message arrives before there is a fresh list to hold it.
				connection.stop();
				// Creates or reattaches to the durable subscription named DURABLE_SUBSCRIBER_ID
				// under CLIENT_ID; getTopic performs a fresh JNDI lookup and stores its context
				// for disconnect.
				subscriber = session.createDurableSubscriber(getTopic(), DURABLE_SUBSCRIBER_ID);
				xmlStringArrayList = new ArrayList();
				subscriber.setMessageListener(this);
				// Starts delivery on the provider's thread, which calls onMessage for each
				// message, including those held since the last window.
				connection.start();
				printOut(new StringBuffer().append(methodName)
                                           .append("Message listener  and Topicconnection started ").toString());
			} catch (JMSException connectEx) {

				// On failure, the partly created objects are closed in reverse order of creation,
				// each in its own try so that one failure does not stop the rest.
				try {
					if (subscriber != null)
						subscriber.close();
				} catch (Exception subscriberEx) {
					printOutStackTrace(new StringBuffer().append(methodName)
                                                         .append("subscriber Exception  ").toString(), subscriberEx);
				}
				try {
					if (session != null)
						session.close();
				} catch (Exception	sessionEx) {
					printOutStackTrace(new StringBuffer().append(methodName)
                            .append("session.close Exception  ").toString(), sessionEx);
				}
				try {
					if (connection != null)
						connection.stop();
				} catch (Exception stopEx) {
					printOutStackTrace(new StringBuffer().append(methodName)
                            .append("connection.stop Exception  ").toString(), stopEx);
				}
				try {
					if (connection != null)
						connection.close();
				} catch (Exception connecEx) {
					printOutStackTrace(new StringBuffer().append(methodName)
                            .append("connection.close Exception  ").toString(), connecEx);
				}

				// The flag only selects which log line is written below.
				isErrFlag = true;
				printOutStackTrace(new StringBuffer().append(methodName).append("JMSException").toString(), connectEx);
			} catch (Exception e) {
				isErrFlag = true;
				printOutStackTrace(new StringBuffer().append(methodName).append("Common Exception").toString(), e);
			}
			if (!isErrFlag) {
				printOut(new StringBuffer().append(methodName).append("Subscriber started.").toString());
			} else {
				printOut(new StringBuffer().append(methodName).append("Subscriber NOT started !!!.").toString());
			}

		} else {
			// Reached when getConnection returned null.
			printOut(new StringBuffer().append(methodName).append("Could not get topic connection factory ..").toString());
			try {
				connection.close();
			} catch (JMSException e) {
				e.printStackTrace();
			}
			connection = null;
			return;
		}
	}


	/** This method will invoked when receiving  XML messages from topic */
	public void onMessage(Message message) {
		String methodName = methodNameTemplate("onMessage");
		try {
			// Called on the provider's delivery thread. A message that is not a TextMessage fails
			// this cast and is logged by the last catch.
			TextMessage tm = (TextMessage) message;
			String consumedMessage = tm.getText();
			// The raw body is stored before parsing, so a body that fails the DOM parse below is
			// still passed to getFinalAllHashtable.
			xmlStringArrayList.add(consumedMessage);

			// This DOM parse and re-serialization only produce the debug log line; the stored body
			// is not changed.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// received messages must not pull in external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document result = builder.parse(new InputSource(new StringReader(consumedMessage)));
			printOut(new StringBuffer().append(methodName)
                                       .append("OUTPUT  :  ")
                                       .append(getStringFromDocument(result)).toString());
			
		} catch (JMSException e) {
			printOutStackTrace(new StringBuffer().append(methodName).append("JMSException").toString(), e);
		} catch (ParserConfigurationException p) {
			printOutStackTrace(new StringBuffer().append(methodName).append("ParserConfigurationException").toString(), p);
		} catch (SAXException s) {
			printOutStackTrace(new StringBuffer().append(methodName).append("SAXException").toString(), s);
		} catch (IOException i) {
			printOutStackTrace(new StringBuffer().append(methodName).append("IOException").toString(), i);
		} catch (Exception e) {
			printOutStackTrace(new StringBuffer().append(methodName).append("Common Exception").toString(), e);
		}
	}

	public static String getStringFromDocument(Document doc) {
		try
		{
			// An identity transformer with default settings writes the DOM back as XML text. Any
			// failure prints a trace and returns null, which then appears in onMessage's log line
			// as "null".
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
		}  catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
	} 

	/** This method will close the durable subscriber ,connection,session,topicconnection factory and topic context */
	private void disconnect() {
		String methodName = methodNameTemplate("disconnect");
		try {
			// Closes in reverse order of creation: subscriber, session, then stop and close the
			// connection. Each step has its own try, so a failure does not skip the rest.
			try {
				if (subscriber != null)
					subscriber.close();
			} catch (Exception subEx) {
				printOutStackTrace(new StringBuffer().append(methodName).append("subscriber Exception  ").toString(), subEx);
			}
			try {
				if (session != null)
					session.close();
			} catch (Exception sessionEx) {
				printOutStackTrace(new StringBuffer().append(methodName).append("session.close Exception  ").toString(), sessionEx);
			}
			try {
				if (connection != null)
					connection.stop();
			} catch (Exception connStopEx) {
				printOut(new StringBuffer().append("connection.stop Exception  ").append(connStopEx.getMessage()).toString());
			}
			try {
				if (connection != null)
					connection.close();
			} catch (Exception conEx) {
				printOutStackTrace(new StringBuffer().append(methodName).append("connection.close Exception  ").toString(), conEx);
			}
			printOut(new StringBuffer().append(methodName)
                                       .append("Subscriber and connection are stopped and closed").toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes and clears the JNDI contexts from the latest getConnection and getTopic
				// calls, whatever happened above.
				if (contextTopicConnectionFactory != null) {
					contextTopicConnectionFactory.close();
				}
				contextTopicConnectionFactory = null;
			} catch (Exception e) {
				printOut(new StringBuffer().append("contextTopicConnectionFactory Exception  ")
                                           .append(e).toString());
			}
			try {
				if (contextTopic != null) {
					contextTopic.close();
				}
				contextTopic = null;
			} catch (Exception e) {
				printOut(new StringBuffer().append("contextTopic Exception  ")
                                           .append(e).toString());
			}
			// Closes the JMS objects a second time; under JMS, close on an already closed object
			// must not throw, and other failures are logged as one line. The fields are not
			// cleared, so they keep pointing at the closed objects until the next connect or
			// unSubcribe replaces them.
			try {
				if (subscriber != null)
					subscriber.close();
			} catch (Exception subEx) {
				printOut(new StringBuffer().append("subscriber Exception  ").append(subEx).toString());
			}
			try {
				if (session != null)
					session.close();
			} catch (Exception sessionEx) {
				printOut(new StringBuffer().append("session.close Exception  ").append(sessionEx).toString());
			}
			try {
				if (connection != null)
					connection.stop();
			} catch (Exception connStopEx) {
				printOut(new StringBuffer().append("connection.stop Exception  ")
                .append(connStopEx.getMessage()).toString());
			}
			try {
				if (connection != null)
					connection.close();
			} catch (Exception conEx) {
				printOut(new StringBuffer().append("connection.close Exception  ")
                .append(conEx).toString());
			}
		}
	}

	/** This method will unSubcribe the Topic Connection */
	private void unSubcribe() {
		String methodName = methodNameTemplate("unSubcribe");

		boolean isErrFlag = false;
		printOut(new StringBuffer().append(methodName)
                                   .append("unSubcribing process starts very first time ").toString());

		// A connection with the same CLIENT_ID is needed because the subscription belongs to that
		// client ID.
		connection = getConnection();
		if(connection == null){
			printOut(new StringBuffer().append(methodName)
                    .append("While unsubscribe the TopicConnection is null ,so retun the process ").toString());
			isErrFlag = true;
			return;
		}
		boolean isTX = false;
		try {
			// The connection is never started, so no messages are delivered while the subscription
			// is being removed.
			session = connection.createTopicSession(isTX, TopicSession.AUTO_ACKNOWLEDGE);
			// Attaching creates the subscription when none exists under this client ID and name,
			// so the unsubscribe below finds one either way.
			subscriber = session.createDurableSubscriber(getTopic(), DESTINATION_NAME);
			// JMS does not allow deleting a durable subscription while a consumer on it is active,
			// so the subscriber is closed first.
			try {
				if (subscriber != null)
					subscriber.close();
			} catch (JMSException subjsEx) {
				isErrFlag = true;
				printOutStackTrace(new StringBuffer().append(methodName)
						                             .append("isErrFlag  :").append(isErrFlag)
						                             .append(" ,subscriber.close JMSException  ")
						                             .toString(), subjsEx);
			}
			try {
				// Deletes the subscription together with any messages it was holding.
				if (session != null)
					session.unsubscribe(DESTINATION_NAME);
			} catch (JMSException us) {
				isErrFlag = true;
				printOutStackTrace(new StringBuffer().append(methodName).append("isErrFlag  :").append(isErrFlag).append(" ,session.unsubscribe JMSException  ").toString(), us);
			}
			try {
				if (session != null)
					session.close();
			} catch (JMSException sessionJm) {
				isErrFlag = true;
				printOutStackTrace(new StringBuffer().append(methodName).append("isErrFlag  :").append(isErrFlag).append(" ,session.close JMSException  ").toString(), sessionJm);
			}
			try {
				if (connection != null)
					connection.stop();
			} catch (JMSException conEx) {
				isErrFlag = true;
				printOut(new StringBuffer().append("connection.stop Exception  ").append(conEx.getMessage()).toString());
			}
			try {
				if (connection != null)
					connection.close();
			} catch (JMSException closeConEx) {
				isErrFlag = true;
				printOutStackTrace(new StringBuffer().append(methodName).append("isErrFlag  :").append(isErrFlag).append(" ,connection.close JMSException  ").toString(), closeConEx);
			}
		} catch (JMSException jmJmsEx) {
			isErrFlag = true;
			printOutStackTrace(new StringBuffer().append(methodName).append("isErrFlag  :").append(isErrFlag).append(" ,JMSException  ").toString(), jmJmsEx);
		} catch (Exception e) {
			isErrFlag = true;
			printOutStackTrace(new StringBuffer().append(methodName).append("isErrFlag  :").append(isErrFlag).append(" ,Common Exception  ").toString(), e);
		} finally {
			printOut("unSubcribe finally ");
			// Closes the same objects again whatever happened above; closing an already closed
			// object must not throw under JMS.
			try {
				if (subscriber != null)
					subscriber.close();
			} catch (JMSException fjs1) {
				printOutStackTrace(new StringBuffer().append(methodName).append("Fianlly block subscriber.close()  :").append(isErrFlag).append(" ,JMSException  ").toString(), fjs1);
			}
			try {
				if (session != null)
					session.close();
			} catch (JMSException jsessionEx) {
				printOutStackTrace(new StringBuffer().append(methodName).append("Fianlly block session.close();  :").append(isErrFlag).append(" ,JMSException  ").toString(), jsessionEx);
			}
			try {
				if (connection != null)
					connection.stop();
			} catch (JMSException jcon1Ex) {
				printOut(new StringBuffer().append("connection.stop Exception  ").append(jcon1Ex.getMessage()).toString());
			}
			try {
				if (connection != null)
					connection.close();
			} catch (JMSException jcon2Ex) {
				printOutStackTrace(new StringBuffer().append(methodName)
                        .append("Fianlly block connection.close();  :").append(isErrFlag)
                        .append(" ,JMSException  ").toString(), jcon2Ex);
			}
		}
		printOut(new StringBuffer().append(methodName)
                                   .append("unSubcribing process Flag isErrFlag value : ").append(isErrFlag).toString());
		// isErrFlag only decides which log line is written; callers receive no result.
		if(!isErrFlag){
			printOut(new StringBuffer().append(methodName)
                                       .append("unSubcribing process sucessfully completed ").toString());
		}else{

			printOut(new StringBuffer().append(methodName)
                                       .append("unSubcribing process  NOT completed !!!!").toString());
		}
	}



	/** This method will verify the availability of the connection and topic (returns true when both can be obtained) */
	private boolean verifyConnection() {

		String methodName = methodNameTemplate("verifyConnection");

		TopicConnection qc = null;
		printOut("Connection verification started ..");
		boolean isConnectionOk = false;
		try {
			// Opens a real connection, which also sets CLIENT_ID, only to prove that the factory
			// lookup and connection work; it is closed again below.
			qc = getConnection();
		} catch (Exception e) {
			printOutStackTrace("Exception while verify with getConnection  ", e);
		}
		// getTopic performs its own lookup and replaces contextTopic. The check passes only when
		// both the connection and the topic are non-null.
		if (qc != null && getTopic() != null) {
			isConnectionOk = true;
			printOut(new StringBuffer().append(methodName).append("connection can be establish ").toString());
		} else {
			isConnectionOk = false;
			printOut(new StringBuffer().append(methodName).append("connection cannot be establish ,please check the topic connection factory and topics details").toString());
		}
		try {
			// Closing here releases the client ID before connect opens its own connection with the
			// same ID.
			if (qc != null)
				qc.close();
			qc = null;
		} catch (JMSException e) {
			printOutStackTrace("JMSException while  close topicConn  ", e);
		}

		return isConnectionOk;
	}








	/**
	 * Looks up the topic connection factory and creates a topic connection with the client ID
	 * @return topic connection
	 */

	public TopicConnection getConnection() {

		String methodName = methodNameTemplate("getConnection");
		TopicConnection topicConn = null;

		// Each call builds a new initial context and stores it in the field, replacing the
		// reference to the previous one.
		contextTopicConnectionFactory = getInitialContext();
		TopicConnectionFactory queueConnectionFactory = null;

		try {
			if (ldapBasedJNDI) {
				printOut(new StringBuffer().append(methodName)
                                           .append("Topic Connection Factory name :")
                                           .append(TCF_NAME).toString());
				// Under LDAP the entry is looked up by relative name, so TCF_NAME "MyTCF" becomes
				// "cn=MyTCF".
				queueConnectionFactory = (TopicConnectionFactory) contextTopicConnectionFactory.lookup(new StringBuffer().append("cn=").append(TCF_NAME).toString());
			} else {
				printOut(new StringBuffer().append(methodName)
                        .append("Topic Connection Factory name :").append(TCF_NAME)
                        .toString());
				// For the file system context, the name is used as given.
				queueConnectionFactory = (TopicConnectionFactory) contextTopicConnectionFactory.lookup(TCF_NAME);
			}
		} catch (NamingException e) {
			printOutStackTrace(new StringBuffer().append(methodName)
                            .append("Please check the TopicConnectionFactory name ")
                            .toString(), e);
		} catch (Exception e1) {
			printOutStackTrace(new StringBuffer().append(methodName)
                    .append("Common exception ").toString(), e1);
		}

		try {
			// If the lookup failed, the factory is null, so this call throws; the catch below logs
			// it and null is returned.
			topicConn = queueConnectionFactory.createTopicConnection();
			// JMS requires the client ID to be set right after the connection is created, before
			// any other use; a provider may refuse an ID that another connection already holds.
			topicConn.setClientID(CLIENT_ID);
		} catch (JMSException e) {
			printOutStackTrace(new StringBuffer().append(methodName)
                            .append("JMSException while createTopicConnection  ")
                            .toString(), e);
		} catch (Exception e1) {
			printOutStackTrace(new StringBuffer().append(methodName)
                    .append("Common exception while createTopicConnection  ")
                    .toString(), e1);
		}

		if (topicConn == null) {
			try {
				topicConn.close();
			} catch (JMSException e) {
				printOutStackTrace(new StringBuffer().append(methodName)
                        .append("JMSException while while close connection  ")
                        .toString(), e);
			}
		}
		// Null when the lookup or the connection creation failed.
		return topicConn;
	}


	/**
	 * This gets the destination topic
	 * @return topic
	 */

	public Topic getTopic() {

		String methodName = methodNameTemplate("getTopic");

		Topic topic = null;
		// As in getConnection, each call creates a fresh context and stores it for disconnect to
		// close.
		contextTopic = getInitialContext();

		try {
			if (ldapBasedJNDI) {
				printOut(new StringBuffer().append(methodName)
                                           .append("Destination topic name :")
                                           .append(DESTINATION_NAME).toString());
				// Under LDAP, DESTINATION_NAME "STATS" is looked up as "cn=STATS".
				topic = (Topic) contextTopic.lookup(new StringBuffer().append("cn=").append(DESTINATION_NAME).toString());
			} else {
				printOut(new StringBuffer().append(methodName)
                                           .append("Destination topic name :")
                                           .append(DESTINATION_NAME).toString());
				topic = (Topic) contextTopic.lookup(DESTINATION_NAME);
			}
		} catch (NamingException e) {
			printOutStackTrace(new StringBuffer().append(methodName)
                            .append("NamingException while getTopic  ")
                            .toString(), e);
		} catch (Exception e1) {
			printOutStackTrace(new StringBuffer().append(methodName)
                           .append("Common Exception while getTopic  ")
                           .toString(), e1);
		}

		// Null when the context could not be created or the lookup failed.
		return topic;
	}

	/**
	 * Creates the LDAP or file based JNDI initial context
	 * @return initial context, or null when it could not be created
	 */

	protected Context getInitialContext() {

		String methodName = methodNameTemplate("getInitialContext");
		InitialContext context = null;
		// env serves the file-based case and env1 the LDAP case; only one of them is filled.
		Properties env = new Properties();
		Hashtable env1 = new Hashtable();
		if (ldapBasedJNDI) {
				if (isSSL) {					
					// Points the JVM-wide trust store at the running JRE's lib/security/cacerts,
					// so server certificates are checked against that store. Being a system
					// property, it affects every SSL connection in the process.
					String os = System.getProperty("java.home");
					System.setProperty("javax.net.ssl.trustStore", os + "/lib/security/cacerts");
					env1.put(Context.SECURITY_PROTOCOL, "ssl");
				}
				env1.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_BASED_CF_CLASS_NAME);
				env1.put(Context.PROVIDER_URL, WMQ_URL);
				// Simple bind with the DN and password read in the constructor.
				env1.put(Context.SECURITY_AUTHENTICATION, "simple");
				env1.put(Context.SECURITY_PRINCIPAL, user_DN);
				env1.put(Context.SECURITY_CREDENTIALS, password);
				env1.put("javax.security.sasl.qop", "auth-int");
				// Referrals returned by the directory are followed automatically.
				env1.put(Context.REFERRAL, "follow");
		} else { 
			// File system context, where WMQ_URL names the location that holds the bindings.
			env.put(Context.INITIAL_CONTEXT_FACTORY, FILE_BASED_CF_CLASS_NAME);
			env.put(Context.PROVIDER_URL, WMQ_URL);
		}

		try {
			if (ldapBasedJNDI) {
					context = new InitialContext(env1);
					printOut(new StringBuffer().append(methodName)
                                               .append("Sucessfully created LDAP based intial context").toString());
			} else {
				context = new InitialContext(env);
				printOut(new StringBuffer().append(methodName)
                                           .append("Sucessfully created file based intial context").toString());
			}
		} catch (NamingException e) {
			printOutStackTrace(new StringBuffer().append(methodName)
                                                         .append("Failed to create intial context").toString(), e);
		} catch (Exception e1) {
			printOutStackTrace(new StringBuffer().append(methodName)
                                                         .append("Common exception create intial context").toString(), e1);
		}

		// Null on failure; callers then fail at their lookup and log that too.
		return context;
	}
	
	/**
	 * Looks up a user by account name in a directory and returns the name of the first match. It
	 * returns null when nothing matches or any naming error occurs. It binds with the given
	 * principal and the password returned by EgCrypt.decrypt, searches the subtree under a base
	 * built from serverName, and requests only the distinguishedName attribute.
	 */
	public String findUserDN(String serverBaseDN, String adPrincipalID, String adPrincipalPassword, String serverName, String portNumber, boolean useSSL, String userName)
    {
        String methodName = methodNameTemplate("findUserDN");
        
        Hashtable env = new Hashtable();  
    	String principal = adPrincipalID;
        String principalPassword = EgCrypt.decrypt(adPrincipalPassword);
        
        String url = "ldap://" + serverBaseDN + ":" + portNumber;
        
	    if (useSSL) { 
	            
	    	String os = System.getProperty("java.home");
	        // Same JVM-wide trust store setting as in getInitialContext.
	        System.setProperty("javax.net.ssl.trustStore", os + "/lib/security/cacerts");
	        env.put(Context.SECURITY_PROTOCOL, "ssl");
	        
	    } 
	 
	    env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_BASED_CF_CLASS_NAME);
	    env.put(Context.SECURITY_AUTHENTICATION, "simple");
	    env.put(Context.SECURITY_PRINCIPAL, principal);
	    env.put(Context.SECURITY_CREDENTIALS, principalPassword);
	    env.put("javax.security.sasl.qop", "auth-int");
	    env.put(Context.REFERRAL, "follow");
	    env.put(Context.PROVIDER_URL, url);
	    
	       String searchResultName = null;
	       DirContext dc = null;

	       try {
	          dc = new InitialDirContext(env);

	          SearchControls sc = new SearchControls();
	          String[] attributeFilter = { "distinguishedName" };
	          sc.setReturningAttributes(attributeFilter);

	          sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
	          // Matches person user objects whose sAMAccountName equals userName. Escaping keeps
	          // characters such as * or ( in the name from changing the filter's structure.
	          String filter = "(&(objectClass=User)(objectCategory=person)" +
	                          "(sAMAccountName=" + escapeLdapFilterValue(userName) + "))";

	          // The search base comes from serverName through getSearchBase and does not depend on
	          // the host in the URL.
	          NamingEnumeration results =
	                          dc.search(getSearchBase(serverName), filter, sc);

	          // Only the first result is used; any further matches are ignored.
	          if (results.hasMoreElements()) {
	             SearchResult sr = (SearchResult) results.next();
	             // SearchResult.getName gives the entry's name relative to the search base when
	             // the entry lies under it.
	             searchResultName = sr.getName();
	          }

	          dc.close();
	          dc = null;
	       } catch (NamingException e) {
	          // Any naming failure, including a failed bind, gives null.
	          e.printStackTrace();
	          dc = null;
	          searchResultName = null;
	       }
	       return searchResultName;
	    }

	/** Escapes the characters that have a special meaning in an LDAP search filter */
	private static String escapeLdapFilterValue(String value) {
		// Null passes through unchanged.
		if (value == null) {
			return null;
		}
		// Each special character becomes a backslash followed by its two-digit hex code, so
		// "a*b(c)" becomes "a\2ab\28c\29". All other characters, non-ASCII included, are copied
		// unchanged.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '*':
				escaped.append("\\2a");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private String getSearchBase(String serverName) {
		String tempDC = "DC=";
		// Each dot-separated label becomes a DC component in order, so "corp.local" gives
		// "DC=corp,DC=local" and "host" gives "DC=host". An empty or all-dot serverName makes the
		// first nextToken throw NoSuchElementException, which findUserDN does not catch.
		StringTokenizer dottedST = new StringTokenizer(serverName, ".");
		String tempToken = dottedST.nextToken();
		String searchBase = tempDC + tempToken;

		while (dottedST.hasMoreTokens()) {
			tempToken = dottedST.nextToken();
			searchBase += ",DC=" + tempToken;
		}
		return searchBase;
	}

}
