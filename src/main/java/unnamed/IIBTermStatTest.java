package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * This test collects the IIB terminal statistics published to the mqtt broker, it uses an mqtt client to connect with the broker, subscribe to topics and get the data.
 * <br>
 * <li>This test will collect statistics on IIB Terminal invocations.</li>
 * <li>Catch, Error, and Failure Terminal invocations are collected</li>
 * 
 * <B>Test Parameters</B>
 * 
 * <pre>
 * 
 *  targetHost - Mqtt Broker host running with IIB Nodes
 *  user - mqtt authentication user
 *  password - mqtt authentication password
 *  mqtt_port - mqtt broker port
 * </pre>
 */
public class IIBTermStatTest extends GenericTest implements MqttCallback {


	
	
	public static final boolean cleanSession = Boolean.parseBoolean(System.getProperty("cleanSession", "false"));
	public static final int QoS = Integer.parseInt(System.getProperty("QoS", "1"));
	private static final String JSON_OBJECT_PARSING_EXCEPTION_MESSAGE = "JSONException while parsing JSONObjects :";
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	
	protected static final String NULL ="null";
	protected static final String NONE ="none";
	
	

	static final String MQTT_TOPICS[] = new String[] {
		"IBM/IntegrationBus/+/Statistics/JSON/#"
	};
	

	protected String logMessage = null;
	
	
	
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss a";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	
	
	protected static final String HYPHEN = "-";
	/**
	 * Marks a value that was present but could not be parsed as a number.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5;
	protected static final double DEFAULT_MINUS_ONE = -1;
	
	
	/**
	 * Bytes to KB 
	 */
	protected static final double BYTES_TO_KB = 1024.0;
	/**
	 * Bytes to Megabytes
	 */
	protected static final double BYTES_TO_MB =1024.0 * 1024.0;
	/**
	 * Bytes to Gigabytes
	 */
	protected static final double BYTES_TO_GB =1024.0 * 1024.0 * 1024.0;
	
	/**
	 * KB to MB
	 */
	protected static final double KB_TO_MB = 1024.0;
	/**
	 * MB to GB
	 */
	protected static final double MB_TO_GB = 1024.0;

	protected String user = "";
	protected String password = "";
	protected String ssl = "";
	boolean isSSL = false;
	boolean usingJKS = false;
	ArrayList prevMeasureList = new ArrayList();
	MqttClient client ;
	Hashtable resultData = new Hashtable();
	
	protected String mqttPort="";
	
	
	private String caCertFile="";
	private String clientCertFile="";
	private String clientKeyFile="";
	private String clientKeyPassword="";
	
 
    /**
     * All Terminal Invocation info in array lists, each entry in the format
     * broker/executionGroup/node followed by the field separator and the invocation count
     * 
     * 1.catchInvocationsDDArrayList
     * 2.failureInvocationsDDArrayList
     * 3.errorInvocationsDDArrayList 
     */
		
	public ArrayList catchInvocationsDDArrayList = new ArrayList();
	public ArrayList errorInvocationsDDArrayList = new ArrayList();
	public ArrayList failureInvocationsDDArrayList = new ArrayList();
	
	
	private String mqttHostIP = "";
	
	boolean hostIPNotConnected = false;

	/**
	 * Default constructor for the test, reads the mqtt broker user, password and port parameters
	 * 
	 * @param args
	 *            The command-line arguments passed to the test
	 */

	public IIBTermStatTest(String args[]) {
		super(args);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		String methodName = "Constructor";
		String logMessage_template = methodNameTemplate(methodName);

		mqttHostIP = targetHost;
       
			user = getValueForParam("user");
			// A missing, blank, "null" or "none" user is stored as "none", which later means that
			// no credentials are sent.
			if(user == null || (user !=null &&  (user.trim().length() == 0 || user.equalsIgnoreCase(NULL)||user.equalsIgnoreCase(NONE)))){
				logMessage = logMessage_template+" MQTT broker User is null or empty : "+ user;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				user = "none";
			} else{
				logMessage = logMessage_template+" MQTT broker User is :" +user;
				printOut(logMessage);
				
			}
			
			
			password = getValueForParam("password");
			if(password == null || (user !=null & (password.trim().length() == 0 || password.equalsIgnoreCase(NULL)||password.equalsIgnoreCase(NONE)))){
				logMessage = logMessage_template+" MQTT broker password is null or empty ";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				password = "none";
			} else{
			logMessage = logMessage_template+" MQTT broker password is ******** " ;
			printOut(logMessage);
			}
			
			mqttPort = getValueForParam("mqtt_port");
			if(mqttPort == null || (mqttPort !=null &&  (mqttPort.trim().length() == 0 || mqttPort.equalsIgnoreCase(NULL)||mqttPort.equalsIgnoreCase(NONE)))){
				logMessage = logMessage_template+" MQTT broker port is null or empty ";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				password = "none";
			} else{
			logMessage = logMessage_template+" MQTT broker port  is :" +mqttPort;
			printOut(logMessage);
			}
			
			
	
		
		// This is double-checked initialisation of the shared separator, so it is fetched once per
		// JVM however many tests are built. The lock object is a distinct String instance rather
		// than an interned literal that unrelated code might also lock on.
		if (fieldSep.length() == 0) {

			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * This is used to connect with mqtt broker , subscribe to topics and getting the terminal statistics, It is main method to invoke the test, you can start the test directly from the the main method for the debugging(only for debugging)
	 * 
	 *
	 * @param args
	 *            Have commond line arguments to test the case
	 */
	public static void main(String args[]) {
		for (int i = 0; i < args.length; i++) {
			// The value after "-password" is replaced with its decrypted form before the
			// constructor reads the parameters.
			if (args[i].equalsIgnoreCase("-password")) {
				String value = args[i + 1];
				String decryptedVal = EgCrypt.decrypt(value);
				// The decrypted password may carry a "~EG~" suffix; only the part before it is
				// kept, e.g. "secret~EG~x" becomes "secret".
				if (decryptedVal.indexOf("~EG~") != -1) {
					decryptedVal = decryptedVal.substring(0, decryptedVal.indexOf("~EG~"));
				}
				args[i + 1] = decryptedVal;
				break;
			}

		}
		// Now call the test
		IIBTermStatTest dt = new IIBTermStatTest(args);
		// If we want to test this test alone then we need to call
		// debugComputeMeasures method instaed of computeMeasures
		dt.debugComputeMeasures(null, true);
	}

	/**
	 * This is used to connect with mqtt broker , subscribe to topics and getting the terminal statistics,
	 *
	 *
	 *
	 * @param measures
	 *            This will not be used
	 */
	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, false);

	}

	/**
	 * This is used to connect with mqtt broker , subscribe to topics and getting the terminal statistics,
	 *
	 *
	 *
	 * @param measures
	 *            This will not be used
	 * @param isDebug
	 *            boolean value which defines to debug the code or not
	 */
	public void debugComputeMeasures(Hashtable measures, boolean isDebug) {

		String methodName = "debugComputeMeasures";
		String logMessage_template = methodNameTemplate(methodName);
		// resultData is replaced on every run, so topics from earlier runs are never reported
		// again.
		resultData = new Hashtable();
	
		Hashtable catchInvocationInfooHashtable = new Hashtable();
		Hashtable errorInvocationInfooHashtable = new Hashtable();
		Hashtable failureInvocationInfooHashtable = new Hashtable();
		
		try {

			printOut(logMessage_template + "mqttHostIP  1:" + mqttHostIP);
			try {

				MqttConnectOptions options = new MqttConnectOptions();
				// The session is always clean here; the cleanSession property is only logged.
				options.setCleanSession(true);

				// Credentials are sent only when both user and password were given, since the
				// constructor turns a missing value into "none".
				if(user != null && !user.equalsIgnoreCase(NONE)  && password!= null && !password.equalsIgnoreCase(NONE)) {
					options.setUserName(user);
					options.setPassword(password.toCharArray());
				}
				
				
				
				if(isSSL) {
					
					// The client id is fixed as "egurkha". Under MQTT, the broker drops an
					// existing connection that uses the same client id, so two runs against one
					// broker replace each other.
					client = new MqttClient("ssl://" + targetHost + ":"+mqttPort ,"egurkha");
					
					if(usingJKS) {
						options.setSocketFactory(getSocketFactoryForJKS(caCertFile,clientKeyPassword));
					}else {
					options.setSocketFactory(getSocketFactory(caCertFile,clientCertFile,clientKeyFile,clientKeyPassword));
					}
				}else {
				client = new MqttClient("tcp://" + targetHost + ":"+mqttPort ,"egurkha");
				}
				client.connect(options);

				for (int topic = 0; topic < MQTT_TOPICS.length; topic++) {

					printOut(logMessage_template + "Topic : " + MQTT_TOPICS[topic] + " using QoS " + QoS + ". Clean session is " + cleanSession);
					// The callback is registered before subscribe so that messages delivered as
					// soon as the subscription is accepted already land in resultData.
					client.setCallback(this);
					client.subscribe(MQTT_TOPICS[topic], QoS);
					// Subscribing and then unsubscribing at once means only messages delivered in
					// that short window reach messageArrived, such as messages the broker retains
					// on matching topics. Each run therefore sees a snapshot rather than a stream.
					client.unsubscribe(MQTT_TOPICS[topic]);
				}


			} catch (Exception e) {
				// Retry the connection against localhost
				mqttHostIP = "localhost";
				// Any failure on the first attempt, including an SSL setup failure, leads to one
				// retry against "localhost" with the same port and credentials.
				printOutStackTrace(logMessage_template+"Error in IOException in client connection and assiging as localhost", e);

				printOut(logMessage_template + "mqttHostIP  2:" + mqttHostIP);
				
				
				try {

					MqttConnectOptions options = new MqttConnectOptions();
					options.setCleanSession(true);
					
					// In the localhost retry, credentials are always set, even when they hold
					// "none".
					options.setUserName(user);
					options.setPassword(password.toCharArray());
					if(isSSL) {
						
						client = new MqttClient("ssl://" + mqttHostIP + ":"+mqttPort ,"egurkha");
						
						if(usingJKS) {
							options.setSocketFactory(getSocketFactoryForJKS(caCertFile,clientKeyPassword));
						}else {
						options.setSocketFactory(getSocketFactory(caCertFile,clientCertFile,clientKeyFile,clientKeyPassword));
						}
					}else {
					client = new MqttClient("tcp://" + mqttHostIP + ":"+mqttPort ,"egurkha");
					}
					client.connect(options);

					for (int topic = 0; topic < MQTT_TOPICS.length; topic++) {

						printOut(logMessage_template + "Topic : " + MQTT_TOPICS[topic] + " using QoS " + QoS + ". Clean session is " + cleanSession);
						client.setCallback(this);
						client.subscribe(MQTT_TOPICS[topic], QoS);
						client.unsubscribe(MQTT_TOPICS[topic]);
					}
					client.disconnect();

				} catch (IOException e1) {
					printOutStackTrace(logMessage_template+"Error in IOException in client connection could not connect the mqtt server ", e1);
					mqttHostIP = "localhost";
				}catch (Exception e1) {
					printOutStackTrace(logMessage_template+"Error in Exception in client connection ,could not connect the mqtt server ", e1);
					mqttHostIP = "localhost";
				}

				
			}

			// The disconnect here and the one in finally both run on the normal path; client is
			// set to null so that finally skips the second call.
			client.disconnect();
			client = null;
			printOut(logMessage_template + "Reuslt  " + resultData);
			printOut(logMessage_template + "mqttHostIP  3:" + mqttHostIP);
			// resultData holds at most one message per topic, because messageArrived overwrites
			// earlier messages on the same topic.
			if (resultData != null && (!resultData.isEmpty()) && resultData.size()!=0) {

				Enumeration topicNames = resultData.keys();

				if (topicNames != null && topicNames.hasMoreElements()) {
					while (topicNames != null && topicNames.hasMoreElements()) {

						String topicName = (String) topicNames.nextElement();

						if (topicName != null && topicName.trim().length() > 0) {

							
							String message = "" + resultData.get(topicName);
							printOut(logMessage_template + "Topic name " + topicName + "  , Message :" + message);

							// parseJSONData always returns the CATCH, ERROR and FAILURE keys,
							// though each table may be empty.
							Hashtable resultHashtable = parseJSONData(message);
							if (resultHashtable != null && !resultHashtable.isEmpty() && resultHashtable.size() > 0) {
								Hashtable dataHashtableCatch = (Hashtable) resultHashtable.get("CATCH");
								Hashtable dataHashtableError = (Hashtable) resultHashtable.get("ERROR");
								Hashtable dataHashtableFailure = (Hashtable) resultHashtable.get("FAILURE");

								if (dataHashtableCatch != null && !dataHashtableCatch.isEmpty() && dataHashtableCatch.size() > 0) {
									Enumeration invocationNames = dataHashtableCatch.keys();

									if (invocationNames != null && invocationNames.hasMoreElements()) {
										while (invocationNames != null && invocationNames.hasMoreElements()) {

											String invocationName = (String) invocationNames.nextElement();

											Double count = (Double) dataHashtableCatch.get(invocationName);
											printOut(logMessage_template + "***************** Catch invactions  " + invocationName + "  , count :" + count);
											// Keys are broker/executionGroup/node, so a node seen
											// on two topics under the same name keeps the value
											// from the topic enumerated last.
											catchInvocationInfooHashtable.put(invocationName, count);
										}
									}

								}
								
								if (dataHashtableError != null && !dataHashtableError.isEmpty() && dataHashtableError.size() > 0) {
									Enumeration invocationNames = dataHashtableError.keys();

									if (invocationNames != null && invocationNames.hasMoreElements()) {
										while (invocationNames != null && invocationNames.hasMoreElements()) {

											String invocationName = (String) invocationNames.nextElement();

											Double count = (Double) dataHashtableError.get(invocationName);
											printOut(logMessage_template + "***************** Error invactions  " + invocationName + "  , count :" + count);
											errorInvocationInfooHashtable.put(invocationName, count);
										}
									}

								}
								
								if (dataHashtableFailure != null && !dataHashtableFailure.isEmpty() && dataHashtableFailure.size() > 0) {
									Enumeration invocationNames = dataHashtableFailure.keys();

									if (invocationNames != null && invocationNames.hasMoreElements()) {
										while (invocationNames != null && invocationNames.hasMoreElements()) {

											String invocationName = (String) invocationNames.nextElement();

											Double count = (Double) dataHashtableFailure.get(invocationName);
											printOut(logMessage_template + "***************** Failure invactions  " + invocationName + "  , count :" + count);
											failureInvocationInfooHashtable.put(invocationName, count);
										}
									}

								}
							}

						}

					}
				}

				
			} else {
				printOut(logMessage_template + "Result data is null or empty ");
			}

		

		
			printOut(logMessage_template + "***************** Catch invactions all  " + catchInvocationInfooHashtable);
			printOut(logMessage_template + "***************** Error invactions  all " + errorInvocationInfooHashtable);
			printOut(logMessage_template + "***************** Failure invactions all  " + failureInvocationInfooHashtable);

			Double catchInvocations = new Double(0);
			Double errorInvocations = new Double(0);
			Double failureInvocations = new Double(0);
			
			ArrayList measureList = new ArrayList();
			

			
			
			
			if(catchInvocationInfooHashtable != null && (!catchInvocationInfooHashtable.isEmpty()) && catchInvocationInfooHashtable.size() > 0){
				// The measure is the number of distinct nodes with that terminal, not the sum of
				// their counts. For example, two nodes with 3 and 5 catch invocations give 2.
				catchInvocations = new Double(catchInvocationInfooHashtable.size());
				Enumeration invactioNames = catchInvocationInfooHashtable.keys();
				
				while(invactioNames != null && invactioNames.hasMoreElements()) {
					String invectionName = (String) invactioNames.nextElement();
					String count = ""+catchInvocationInfooHashtable.get(invectionName);
					// The detailed entry is name, separator, count. Since the count is a Double, 3
					// invocations print as "3.0", e.g. "B1/EG1/Node1" + fieldSep + "3.0".
					String invocationInfo = invectionName+fieldSep+count;
					
					
					// These lists are instance fields and are not cleared here, so entries from
					// every run on this instance remain in them.
					catchInvocationsDDArrayList.add(invocationInfo);
				}
			}
			
			if(errorInvocationInfooHashtable != null && (!errorInvocationInfooHashtable.isEmpty()) && errorInvocationInfooHashtable.size() > 0){
				errorInvocations = new Double(errorInvocationInfooHashtable.size());
				Enumeration invactioNames = errorInvocationInfooHashtable.keys();
				
				while(invactioNames != null && invactioNames.hasMoreElements()) {
					String invectionName = (String) invactioNames.nextElement();
					String count = ""+errorInvocationInfooHashtable.get(invectionName);
					String invocationInfo = invectionName+fieldSep+count;
					
					errorInvocationsDDArrayList.add(invocationInfo);
				}
			}
			
			if(failureInvocationInfooHashtable != null && (!failureInvocationInfooHashtable.isEmpty()) && failureInvocationInfooHashtable.size() > 0){
				failureInvocations = new Double(failureInvocationInfooHashtable.size());
				Enumeration invactioNames = failureInvocationInfooHashtable.keys();
				
				while(invactioNames != null && invactioNames.hasMoreElements()) {
					String invectionName = (String) invactioNames.nextElement();
					String count = ""+failureInvocationInfooHashtable.get(invectionName);
					String invocationInfo = invectionName+fieldSep+count;
					
					failureInvocationsDDArrayList.add(invocationInfo);
				}
			}
			

		
			// The order catch, error, failure is the order in which addNewMeasure receives the
			// three values.
			measureList.add(catchInvocations);
			measureList.add(errorInvocations);
			measureList.add(failureInvocations);
			
			
			
			
		

			printOut(logMessage_template + "***************** measureArrayList  " + measureList);
			printOut(logMessage_template + "***************** catchInvocationsDDArrayList  " + catchInvocationsDDArrayList);
			printOut(logMessage_template + "***************** errorInvocationsDDArrayList  " + errorInvocationsDDArrayList);
			printOut(logMessage_template + "***************** failureInvocationsDDArrayList  " + failureInvocationsDDArrayList);
			

			// In debug mode everything is computed and printed, but no measure is reported.
			if (!isDebug) {
				addNewMeasure(measureList);
			}

		

		} catch (Exception ex) {
			printOutStackTrace("Error ", ex);
		}finally {
			
			try {// Try to disconnect again to be safe
				if (client != null) {
					client.disconnect();

				}
			} catch (Exception ex) {

			}
		}

	}
	
	/**
	 * This is used to parse an mqtt statistics message and collect the terminal invocation counts
	 *
	 *
	 *
	 * @param dataString
	 *            this will have mqtt message in jason format
	 * @return Hashtable with the keys CATCH, ERROR and FAILURE, each value is another hashtable with broker/executionGroup/node as keys and the invocation count as values
	 */
	Hashtable parseJSONData(String dataString) {

		String methodName = "parseJSONData";
		String logMessage_template = methodNameTemplate(methodName);
		Hashtable dataHashtable = new Hashtable();
		Hashtable dataHashtableCatch = new Hashtable();
		Hashtable dataHashtableFailure = new Hashtable();


		Hashtable dataHashtableError = new Hashtable();
		if (dataString != null && dataString.length() > 0) {
			try {
				JSONParser parser = new JSONParser();
				Object obj;
				JSONObject jsonObject;
				String brokerLabel = null;
				String executionGroupName = null;

				obj = parser.parse(dataString);
				jsonObject = (JSONObject) obj;
		            printOut(logMessage_template + "jsonObject   :" + jsonObject);  
		            JSONObject jsonObjectAcc = (JSONObject) jsonObject.get("WMQIStatisticsAccounting");
		            printOut(logMessage_template + "WMQIStatisticsAccounting   :" + jsonObjectAcc);
		            String recordType = getValueFromJSONObject(jsonObjectAcc, "RecordType");
		            printOut(logMessage_template + "RecordType   :" + recordType);
		            JSONObject jsonObjectMessageFlow = (JSONObject)jsonObjectAcc.get("MessageFlow");
		            
		            brokerLabel = getValueFromJSONObject(jsonObjectMessageFlow, "BrokerLabel");
					executionGroupName = getValueFromJSONObject(jsonObjectMessageFlow, "ExecutionGroupName");
		            printOut(logMessage_template + "brokerLabel   :" + brokerLabel);  
		            printOut(logMessage_template + "executionGroupName   :" + executionGroupName);  
		            
		            // Only records whose RecordType is "Archive" are counted. Other types, and a
		            // missing type (read as "-"), yield three empty tables.
		            if(recordType.equalsIgnoreCase("Archive")) {
		            	
		            	JSONArray jsonObjectNodeStats = (JSONArray)jsonObjectAcc.get("Nodes");
		            	printOut(logMessage_template + "Nodes array   :" + jsonObjectNodeStats);   
		            	for(int i =0; i< jsonObjectNodeStats.size();i++) {
		            		JSONObject jsonTerminalStatsJsonObject = (JSONObject)jsonObjectNodeStats.get(i);
		            		
		            		printOut(logMessage_template + "TerminalStatistics array  size :" + jsonTerminalStatsJsonObject.size());   
		            				            			
		            		printOut(logMessage_template + "TerminalStatistics array   :" + jsonTerminalStatsJsonObject);   
		            		for(int j =0; j< jsonTerminalStatsJsonObject.size();j++) {
		            			
		            		JSONArray jsonObjectTerminals = (JSONArray)jsonTerminalStatsJsonObject.get("TerminalStatistics");
		            		
		            		printOut(logMessage_template + "jsonObjectTerminals array   :" + jsonObjectTerminals);
		            		String termianlTypeNode = getValueFromJSONObject(jsonTerminalStatsJsonObject, "Label");
		            		
		            		for(int k=0 ;k< jsonObjectTerminals.size();k++) {
		            			JSONObject terminalTypeObj = (JSONObject)jsonObjectTerminals.get(k);
		            			String termianlType = getValueFromJSONObject(terminalTypeObj, "Label");
		            			// The key combines broker label, execution group and node label;
		            			// any missing part shows as "-", e.g. "B1/-/Node1".
		            			String orchestrationFlowName = brokerLabel+"/"+executionGroupName+"/"+termianlTypeNode;
		            			if(termianlType.equalsIgnoreCase("catch")) {
		            				// A missing count reads as 0 and a non-numeric count reads as
		            				// -5, as decided by convertToDouble.
		            				double count = getDoubleValueFromJSONObject(terminalTypeObj, "CountOfInvocations");
		            				
		            				if(dataHashtableCatch.containsKey(orchestrationFlowName)) {
		            					count = (Double)dataHashtableCatch.get(orchestrationFlowName)+count;
		            				}else {
		            					// The first sighting of a flow name stores its count.
		            					dataHashtableCatch.put(orchestrationFlowName, new Double(count));
		            				}
		            			}
		            			if(termianlType.equalsIgnoreCase("failure")) {
		            				double count = getDoubleValueFromJSONObject(terminalTypeObj, "CountOfInvocations");
		            				
		            				if(dataHashtableFailure.containsKey(orchestrationFlowName)) {
		            					count = (Double)dataHashtableFailure.get(orchestrationFlowName)+count;
		            				}else {
		            					dataHashtableFailure.put(orchestrationFlowName, new Double(count));
		            				}
		            				
		            			}if(termianlType.equalsIgnoreCase("error")) {
		            				double count = getDoubleValueFromJSONObject(terminalTypeObj, "CountOfInvocations");
		            				
		            				if(dataHashtableError.containsKey(orchestrationFlowName)) {
		            					count = (Double)dataHashtableError.get(orchestrationFlowName)+count;
		            				}else {
		            					dataHashtableError.put(orchestrationFlowName, new Double(count));
		            				}
		            				
		            				
		            			}
		            			
		            		} 
		            		
		            		printOut(logMessage_template + "brokerLabel   :" + brokerLabel);  
		    		        printOut(logMessage_template + "executionGroupName   :" + executionGroupName);
		            		printOut(logMessage_template + "Terminal lable name   :" + termianlTypeNode);  
		            		
		            		}
		            	}
		            	
		            	
		            }
		            
		        } catch (ParseException e) {
		            // A malformed message is only printed; the method still returns the three
		            // empty tables.
		            e.printStackTrace();
		        }
			
		}
		dataHashtable.put("CATCH", dataHashtableCatch);
		dataHashtable.put("ERROR", dataHashtableError);
		dataHashtable.put("FAILURE", dataHashtableFailure);

		printOut(logMessage_template + "Final dataHashtable   to return :" + dataHashtable);
		return dataHashtable;
	}
	
	
	/**
	 * This is used to get the double value from the JSON object of the specified key
	 * 
	 * @param jObj jsonObject 
	 * @param key key for getting value from jsonObject
	 * @return double value of the particular key 
	 */
	
	protected double getDoubleValueFromJSONObject(JSONObject jObj ,String key ) {
		String methodName = "getDoubleValueFromJSONObject";
		String logMessage_template = "[" + methodName + "] :";
		double value = 0;

		try {
			if(jObj == null){
				printOut(logMessage_template+"jsonObject is  null or empty for the parameter :"+key);
				return value;
			}
			// A missing key gives the string "null", which convertToDouble cannot parse, so the
			// result is -5 rather than 0.
			String stringValue = ""+jObj.get(key);
			value = convertToDouble(stringValue);
		return value;	
		} catch (Exception e) {
			logMessage = logMessage_template+JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage, e);
			e.printStackTrace();
			return value;	
		}
		
		
		
	}
	
	/**
	 * This is used to get the string value  from the JSON object of the specified key
	 * 
	 * @param jObj jsonObject 
	 * @param key key for getting value from jsonObject
	 * @return string value of the particular key, '-' if missing or empty 
	 */
	
	protected String getValueFromJSONObject(JSONObject jObj ,String key){
		String methodName ="getValueFromJSONObject";
		String logMessage_template = "[" + methodName + "] :";
		String value = "-";

		try {
			if(jObj == null){
				printOut(logMessage_template+"jsonObject is  null or empty for the parameter :"+key);
				return value;
			}
			// A missing key becomes the string "null" here, which the next check maps to "-".
			String stringValue = ""+jObj.get(key);
			if (stringValue != null && !(stringValue.trim().length() == 0)  && !stringValue.equalsIgnoreCase(NULL) && !stringValue.equalsIgnoreCase(NONE)) {
				value = stringValue.trim();
			}
		
		} catch (Exception e) {
			logMessage = logMessage_template+JSON_OBJECT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage, e);
			e.printStackTrace();
		}

		return value;
	}
	
	
	/**
	 * This is used to validate a string value, if value passed is null or
	 * empty, a default string ('-') is returned, otherwise provided value is
	 * returned
	 * 
	 * @param value
	 *            String value to be checked for null or empty
	 * @return Valid string value, default value of '-' if provided value is
	 *         null or empty
	 */

	protected String validateString(String value) {
		String defaultValue = "-";

		return validateString(value, defaultValue);
	}

	/**
	 * This is used to validate a string value, if value passed is null or
	 * empty, a default string is returned, otherwise provided value is
	 * returned
	 * 
	 * @param value
	 *            String value to be checked for null or empty
	 * @param defaultValue
	 *            Default value to be returned if value is null or empty
	 * @return Valid string value, default value if provided value is null or
	 *         empty
	 */
	protected String validateString(String value, String defaultValue) {
		String returnValue = defaultValue;
		// Blank, "null" and "none", in any letter case, all fall back to the default; any other
		// value is returned trimmed.
		if (value != null && !(value.trim().length() == 0) && !value.equalsIgnoreCase(NULL) && !value.equalsIgnoreCase(NONE)) {
			try {
				returnValue = value.trim();
			} catch (Exception e) {
				returnValue = defaultValue;
			}
		}
		return returnValue;
	}
	  public void connectionLost(Throwable throwable)
	    {
		  String methodName = "connectionLost";
			String logMessage_template = methodNameTemplate(methodName);
			
			try {
				// Only an MqttException has a reason code; any other cause makes the cast fail,
				// and that failure is logged instead.
				printOut(logMessage_template+"Connection lost \" with cause \""+throwable.getMessage()+"\" Reason code "+((MqttException)throwable).getReasonCode()+"\" Cause \""+((MqttException)throwable).getCause()+"\"");
			} catch (Exception e) {
				printOutStackTrace(logMessage_template+"Error connectionLost" , e);
			}
	    }
	    @Override
	public void messageArrived(String topic, MqttMessage mqttMessage)
	    {
	    	String methodName = "messageArrived";
			String logMessage_template = methodNameTemplate(methodName);
			
			try {
				printOut(logMessage_template+"Message: "+mqttMessage.toString()+" topic : "+topic);
				// Later messages on the same topic replace earlier ones, so only the last message
				// per topic is parsed.
				resultData.put(topic, mqttMessage.toString());
			} catch (Exception e) {
				printOutStackTrace(logMessage_template+"Error " , e);
			}
	    	
	        
	    }

	    @Override
	public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken)
	    {
	    	String methodName = "deliveryComplete";
			String logMessage_template = methodNameTemplate(methodName);
			try {
				printOut(logMessage_template+"Delivery token \"" + iMqttDeliveryToken.hashCode() + "\" received by instance ");
			} catch (Exception e) {
				printOutStackTrace(logMessage_template+"Error " , e);
			}
	
	    }

	    
	    /**
		 * This is used to convert string data into double value
		 * 
		 * @param value
		 *            string value
		 * @return double data double converted from string
		 */

		protected double convertToDouble(String value) {

			String methodName = "convertToDouble";
			String logMessage_template = methodNameTemplate(methodName);

			// A null or blank value gives 0, while text that is not a number gives
			// DEFAULT_MINUS_FIVE, so the two cases stay apart.
			if (value == null || value.trim().length() <= 0) {

				return 0.0;
			}

			double data = 0.0;
			value = value.trim();

			try {
				data = Double.parseDouble(value);
			} catch (Exception e) {
				data = DEFAULT_MINUS_FIVE;
			}
			return data;
		}
		
		/**
		 * This is used to make a rounded value with given precesion
		 * 
		 * @param value
		 * @param prec
		 * @return double value after rounding to given precesion
		 */

		protected double roundDouble(double value, int prec) {
			String methodName = "roundDouble";
			String logMessage_template = methodNameTemplate(methodName);
			double evenRound = 0.0;
			String rval = "";
			try {
				String fval;
				if (prec <= 0) {
					// With no decimals, rounding is half away from zero: 2.5 gives 3 and -2.5
					// gives -3. Zero takes the negative branch, but (int)(-0.5) is still 0.
					int s1 = (value > 0) ? 1 : -1;
					int s2 = (int) (value + 0.5 * s1);
					rval = rval + s2;
					fval = rval;
				} else {
					// The sign is handled separately so that the rounding below always works on a
					// non-negative value.
					if (value < 0) {
						rval = rval + "-";
						value = -value;
					}
					// get the integer part
					double d2 = value + 0.5 * Math.pow(10, -prec);
					// Values of 1 or below keep "0" as the integer part, and the whole of d2 is
					// treated as the fraction.
					if (d2 > 1) {
						int iD2 = (int) d2;
						rval = rval + iD2;
						d2 = d2 - iD2;

					} else {
						rval = rval + "0";
					}
					if (d2 > 0) {
						// adding 1 keeps the leading zeros of the fraction, the leading digit is dropped again
						String fraction = "" + (int) ((d2 + 1.0) * Math.pow(10, prec));
						rval = rval + "." + fraction.substring(1);
					}
					// -------Format rval----------
					fval = EgDbInfo.formatValue(rval);
					if (fval == null || fval.trim().length() == 0) {
						fval = rval;
					}
					// ---------------------------
				}
				Double roundedValue = new Double(fval);
				// A NaN result is reported as 0. Any exception is logged and also yields 0.
				if (roundedValue.isNaN()) {
					evenRound = 0;
				} else {
					evenRound = roundedValue;
				}

			} catch (Exception e) {
				printOut(logMessage_template + "Error in  roundDouble method :" + e.toString());
				putErrorMessageToLogfile("Error in  roundDouble method :" + e.toString());
			}

			return evenRound;
		}
		
		/**
		 * This is used to pass the method name to the exception
		 * 
		 * @param methodName
		 *            This is the name of the method which is throwing the
		 *            errors
		 * @return A template to pass in the method name
		 */
		protected String methodNameTemplate(String methodName) {
			return "[" + methodName + "] :";
		}
		
		/**
		 * Used to print the message provided to the console
		 * 
		 * @param mesg
		 *            Message to be printed to the console
		 */
		public void printOut(String mesg) {
			printOut(mesg, true);
		}
		
		/**
		 * Used to print the message provided to the console
		 * 
		 * @param mesg
		 *            Message to be printed to the console
		 * @param includeTime
		 *            The message is printed, with the system time, only if true
		 */
		public void printOut(String mesg, boolean includeTime) {
			if (includeTime) {

				System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + mesg);
			}

		}
		
		/**
		 * This is used to print the error messages to the predetermined logfile
		 * 
		 * @param msg
		 *            Message to be sent to the predetermined logfile
		 * @see #logToErrorFile
		 */
		public void putErrorMessageToLogfile(String msg) {
			String errMsg = "ERROR :";
			String msgDir = reportingName + " : " + entity;
			logToErrorFile(errMsg, msgDir, msg);
		}

		/**
		 * This is used to print the informational messages to the predetermined
		 * logfile
		 * 
		 * @param msg
		 *            Message to be sent to the predetermined logfile
		 * @see #putErrorMessageToLogfile
		 */
		public void putInfoMessageToLogfile(String msg) {
			String infoMsg = "INFO :";
			String msgDir = reportingName + " : " + entity;
			logToErrorFile(infoMsg, msgDir, msg);
		}
		
		
		/**
		 * This is used to print the warning messages to the predetermined
		 * logfile
		 * 
		 * @param msg
		 *            Message to be sent to the predetermined logfile
		 * @see #logToErrorFile
		 */
		public void putWarningMessageToLogfile(String msg) {
			String warningMsg = "WARNING :";
			String msgDir = reportingName + " : " + entity;
			logToErrorFile(warningMsg, msgDir, msg);

		}
		
		/**
		 * Used to print the stack trace to the console and the error logfile
		 * 
		 * @param mesg
		 *            Message to be printed for the StackTrace
		 * @param ex
		 *            This is the exception object genereted while running the test
		 */
		public void printOutStackTrace(String mesg, Exception ex) {
			String localtrace = "[StackTrace] :" + mesg + " :";
			String trace = null;
			try {
				StringWriter exTrace = new StringWriter();
				PrintWriter exWriter = new PrintWriter(exTrace);
				ex.printStackTrace(exWriter);
				trace = exTrace.toString();
				exWriter.close();
			} catch (Exception tmpException) {
				trace = ex.toString();
			}
			printOut(localtrace + trace);
			
			putErrorMessageToLogfile(localtrace + trace);
		}
		
		

		protected SSLSocketFactory getSocketFactory(final String caCrtFile, final String crtFile, final String keyFile, final String password)
				throws Exception {
			String methodName="getSocketFactory";
			String logMessage_template=methodNameTemplate(methodName);
			try {
		
				// Adding the provider again on later calls has no effect once it is registered.
				Security.addProvider(new BouncyCastleProvider());


				// load CA certificate
				PEMParser reader = new PEMParser(new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(caCrtFile))));
				// The CA file must start with a certificate, because the first PEM object is cast
				// to a certificate holder.
				X509CertificateHolder caCertHolder = (X509CertificateHolder) reader.readObject();
				X509Certificate caCert = new JcaX509CertificateConverter().getCertificate(caCertHolder);
				reader.close();

				// load client certificate
				reader = new PEMParser(new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(crtFile))));
				X509CertificateHolder certHolder = (X509CertificateHolder) reader.readObject();
				X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certHolder);
				reader.close();

				// load client private key
				reader = new PEMParser(new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(keyFile))));
				Object object = reader.readObject();
				char[] passwordChars = password.toCharArray();
				PEMDecryptorProvider provider = new JcePEMDecryptorProviderBuilder().build(passwordChars);
				JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
				KeyPair key;
				// An encrypted key is decrypted with the supplied password; an unencrypted one
				// must be a PEM key pair, or the cast fails.
				if (object instanceof PEMEncryptedKeyPair) {
					printOut(logMessage_template+"Encrypted key - we will use provided password");
					key = converter.getKeyPair(((PEMEncryptedKeyPair) object).decryptKeyPair(provider));
				} else {
					printOut(logMessage_template+"Unencrypted key - no password needed");
					key = converter.getKeyPair((PEMKeyPair) object);
				}
				reader.close();

				// CA certificate is used to authenticate server
				KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
				// A keystore must be loaded before entries can be set; loading null creates an
				// empty one.
				caKs.load(null, null);
				// Only this CA is trusted when authenticating the broker.
				caKs.setCertificateEntry("ca-certificate", caCert);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(caKs);

				// client key and certificates are sent to server so it can authenticate us
				KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
				ks.load(null, null);
				ks.setCertificateEntry("certificate", cert);
				// The same password protects the key entry in memory and unlocks it in kmf.init,
				// so the two must match.
				ks.setKeyEntry("private-key", key.getPrivate(), password.toCharArray(), new Certificate[]{cert});
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, password.toCharArray());

				// finally, create SSL socket factory
				SSLContext context = SSLContext.getInstance("TLS");
				// A null SecureRandom makes the context use the default source.
				context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

				return context.getSocketFactory();

			} catch (Exception e) {
				throw new  IIBMQTTException(this,logMessage_template,e);
			}
		}
		
		protected SSLSocketFactory getSocketFactoryForJKS(final String jksFile, final String keyStorePassword) throws Exception {
			String methodName="getSocketFactoryForJKS";
			String logMessage_template=methodNameTemplate(methodName);
			try {
		
				
				char[] keyStorePasswordArray = keyStorePassword.toCharArray();
				
				KeyStore ks = KeyStore.getInstance("JKS");
				// The one JKS file supplies both the client key and the trusted certificates,
				// opened with the same password.
				ks.load(new FileInputStream(jksFile), keyStorePasswordArray);
				
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, keyStorePasswordArray);
				
				 KeyStore ksTrust = KeyStore.getInstance("JKS");
				 // the same keystore file is also used as the trust store
				 ksTrust.load(new FileInputStream(jksFile), keyStorePasswordArray);

				 TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				 tmf.init(ksTrust);
				
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

				return context.getSocketFactory();

			} catch (Exception e) {
				throw new  IIBMQTTException(this,logMessage_template,e);
			}
		}
		
		 

		    private static byte[] readBytesFromFile(String filePath) {
		        FileInputStream fileInputStream = null;
		        byte[] bytesArray = null;
		        
		        try {

		            File file = new File(filePath);
		            // The buffer is sized from the file length taken before reading, and a single
		            // read call fills it.
		            bytesArray = new byte[(int) file.length()];	        
		            
		            //read file into bytes[]
		            fileInputStream = new FileInputStream(file);
		            fileInputStream.read(bytesArray);
		            
		        } catch (IOException e) {
		            // On a read error the buffer is still returned; it is not null after it has
		            // been allocated.
		            e.printStackTrace();
		        } finally {
		            if (fileInputStream != null) {
		                try {
		                    fileInputStream.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		        
		        return bytesArray;
		    }
		    
		    /**
			 * This is the exception class which is used to report the
			 * error messages in the test, each constructor logs the error through the test
			 * 
			 *
			 */
			public static class IIBMQTTException extends Exception {

				/**
				 * Each constructor logs through this test at the moment the exception is created,
				 * not when it is caught.
				 */
				private final IIBTermStatTest myTest;

				/**
				 * Logs the method name followed by the given message
				 */
				public IIBMQTTException(IIBTermStatTest egurkhaUnixBase, String mName, String mArg) {
					myTest = egurkhaUnixBase;
					myTest.printOutStackTrace(mName + " " + mArg, null);
				}
				
				
				public IIBMQTTException(IIBTermStatTest egurkhaUnixBase, String mName, Throwable mArg) {
					myTest = egurkhaUnixBase;
					// The cause is logged through printOutStackTrace, which accepts only an
					// Exception.
					myTest.printOutStackTrace(mName + " MQTT Exception occured", (Exception)mArg);
				}

				public IIBMQTTException(IIBTermStatTest egurkhaUnixBase, String mName) {
					myTest = egurkhaUnixBase;
					myTest.printOutStackTrace(mName + " MQTT Exception occured", null);
				}

		
		

	}


	
}
