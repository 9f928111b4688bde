/*
 * Polls an MQTT broker for integration broker status messages and turns each broker's reported
 * state into a numeric measure. Each poll opens a fresh client, registers this object as callback,
 * subscribes to the status topic and unsubscribes at once, so messageArrived fills resultData with
 * topic-to-payload strings only while that subscription lasts. The payloads are then parsed as XML
 * by one shared SAX handler, the Broker table from each message is merged into a single
 * name-to-state table, and each state is mapped to 100, 0 or -1. A failed connection is retried
 * once against localhost, and TLS socket factories can be built either from PEM files or from a
 * JKS store.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgCrypt;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Derives broker status events from the MQTT topic
 * IBM/IntegrationBus/+/Status/#
 */
public class IIBBrkrEvntTest extends GenericTest implements MqttCallback {

	/**
	 * Shared SAX content handler: every message parsed in getFinalAllHashtable goes through this
	 * one instance, and its Broker table is read right after each parse.
	 */
	IIBBrkrEvntTestParserHandler handler = new IIBBrkrEvntTestParserHandler();
	
	/**
	 * Read once from the cleanSession system property, default false; the connection options
	 * always request a clean session, so this value only appears in log lines.
	 */
	public static final boolean cleanSession      = Boolean.parseBoolean(System.getProperty("cleanSession", "false")); 
	/**
	 * Subscription quality of service from the QoS system property, default 1; a non-numeric value
	 * makes Integer.parseInt throw while the class initialises.
	 */
	public static final int     QoS                = Integer.parseInt(System.getProperty("QoS","1"));
	
	/**
	 * In MQTT topic filters '+' matches exactly one level and '#' all remaining levels, so this
	 * covers Status topics under any single name below IBM/IntegrationBus.
	 */
	final static String[] MQTT_TOPICS={"IBM/IntegrationBus/+/Status/#"};

	protected String                logMessage                = null;

	private static final String     EG_TIME_FORMAT            = "MM/dd/yyyy HH:mm:ss a";
	/**
	 * One formatter shared by all printOut calls for their timestamps.
	 */
	private static final SimpleDateFormat MY_SDF              = new SimpleDateFormat(EG_TIME_FORMAT);

	protected static final String   HYPHEN                    = "-";
	/**
	 * Starting value of the status in debugComputeMeasures; DEFAULT_MINUS_ONE is what any state
	 * other than started or stopped maps to.
	 */
	protected static final double   DEFAULT_MINUS_FIVE        = -5.0;
	protected static final double   DEFAULT_MINUS_ONE         = -1.0;
	protected static final double   BYTES_TO_KB               = 1024;
	protected static final double   BYTES_TO_MB               = 1048576;
	protected static final double   BYTES_TO_GB               = 1073741824;

	protected static final double   KB_TO_MB                  = 1024;
	protected static final double   MB_TO_GB                  = 1024;

	protected String                user                      = "";
	protected String                password                  = "";
	protected String                ssl                       = "";
	boolean                       isSSL                     = false;
	boolean                       usingJKS                  = false;

	ArrayList                     prevMeasureList           = new ArrayList();
	MqttClient                    client;
	/**
	 * Topic-to-payload map filled by messageArrived; debugComputeMeasures replaces it with an
	 * empty table at the start of every poll, so only messages from the current poll are seen.
	 */
	Hashtable resultData = new Hashtable();
	protected String                mqttPort                  = "";
	private String                caCertFile                = "";
	private String                clientCertFile            = "";
	private String                clientKeyFile             = "";
	private String                clientKeyPassword         = "";
	
	/**
	 * Broker host, taken from targetHost; once a connection attempt fails it is set to localhost
	 * and keeps that value for later polls, because nothing sets it back.
	 */
	private String  mqttHostIP="";
	

	boolean hostIPNotConnected=false;
	/**
	 * Reads the user, password and mqtt_port parameters; each one that is null, blank, or the text
	 * null or none in any case is logged as a warning and stored as none. Valid values are logged,
	 * the password only as a mask.
	 */
	public IIBBrkrEvntTest(String[] args) {
		super(args);
        needAgentlessDD	  = true;
	    isNewDynamicInfoTest  = true;
        
	    String parmName       = "";
	    
		final String methodName = methodNameTemplate("Constructor");
		// The broker is first looked for on the monitored target host.
		mqttHostIP=targetHost;
		
		parmName = "user" ;
		logMessage="";
		user = getValueForParam(parmName) ;
		if (user == null || user.trim().length() == 0 || user.equalsIgnoreCase("null") || user.equalsIgnoreCase("none") ) {
			logMessage = methodName + " MQTT broker User is null or empty : " + user ;
			printOut(logMessage) ;
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			user="none";
		} 
		else {
			logMessage = methodName + " MQTT broker User is :" + user ;
			printOut(logMessage) ;
		}
		
		
		
		parmName = "password" ;
		logMessage="";
		password = getValueForParam(parmName) ;
		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("null") || password.equalsIgnoreCase("none") ) {
			logMessage = methodName + " MQTT broker password is null or empty "  ;
			printOut(logMessage) ;
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			password="none";
		} 
		else {
			logMessage = methodName + " MQTT broker password is ******** " ;
			printOut(logMessage) ;
		}
		parmName = "mqtt_port" ;
		logMessage="";
		mqttPort = getValueForParam(parmName) ;
		if (mqttPort == null || mqttPort.trim().length() == 0 || mqttPort.equalsIgnoreCase("null") || mqttPort.equalsIgnoreCase("none") ) {
			logMessage = methodName + " MQTT broker port is null or empty "  ;
			printOut(logMessage) ;
			putWarningMessageToLogfile(logMessage);
			logMessage="";
			mqttPort="none";
		} 
		else {
			logMessage = methodName + " MQTT broker port  is :" + mqttPort ;
			printOut(logMessage) ;
		}
	}

	/**
	 * Main Method
	 * @param args
	 */
	public static void main(final String args[]) {
		
		
		int counter = 0;
        // Replaces the argument after a -password flag with its decrypted form before the test
        // sees the arguments; the break means only the first such flag is handled.
        for (int i=0; i< args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-password"))
            {
                String decrypted = EgCrypt.decrypt(args[i+1]);
                // Everything from the ~EG~ marker onward is dropped, so only the text before it
                // becomes the password.
                if (decrypted.indexOf("~EG~") != -1)
                {
                    decrypted = decrypted.substring(0, decrypted.indexOf("~EG~"));
                }
            
                args[i+1] = decrypted ;
        
            break;
            }
        }
		final IIBBrkrEvntTest test  = new IIBBrkrEvntTest(args);
		
		
		// counter is pre-incremented, so the body runs for counter 1 and 2: two dry-run polls,
		// each after a five-second pause, with every exception swallowed.
		while(++counter<3){
			try{
				Thread.sleep(5*1000);
test.debugComputeMeasures(null, true);
			}catch(Exception ex){
				
			}
			
		}
	}



	


	/**
	 * Parses the XML messages collected in resultData and merges their broker data
	 * @return hashtable holding the merged broker data under the key "Broker"
	 */
	public Hashtable getFinalAllHashtable(){
		
		Hashtable finalAllHashtable=new Hashtable();
		Hashtable msgHT1=new Hashtable();
		
		
		XMLReader xr=null;
		
		try {
			xr = XMLReaderFactory.createXMLReader();
			// external entities are not resolved in broker messages
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xr.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			
		} catch (SAXException e) {
			
			e.printStackTrace();
		}
		
		
		// The reader is reused for every message, and all of its parse events go to the single
		// handler field.
		xr.setContentHandler(handler);
		
		printOut(    "Size of resultData is :"+resultData.size());
		
		
		Enumeration<String> enum1      = resultData.keys();
		if((enum1 != null) && enum1.hasMoreElements()){
			int i=0;
			while (enum1!=null && enum1.hasMoreElements()) {
				String key=enum1.nextElement();
				
				printOut("Key  :"+key);
				String xmlStrVal=resultData.get(key)+"";
				
				printOut("XML String  :"+xmlStrVal);
				try{
				// A message that fails to parse is logged and skipped while i still advances;
				// msgHT1 starts empty, so a later good message merged into it gives the same
				// result as starting anew.
				xr.parse(new InputSource(new StringReader(xmlStrVal)));
				Hashtable allDataHashtable =handler.getAllDataHashtable();
				// i tells addingDatas whether this is the first message; the result is reassigned
				// because the first call returns a new table.
				msgHT1=	addingDatas(i,msgHT1,(Hashtable)allDataHashtable.get("Broker") );
						
				printOut("Data :"+allDataHashtable);
				}catch(IOException ex){
					ex.printStackTrace();
				}catch(SAXException ex1){
					ex1.printStackTrace();
				}
				i++;
			}
			printOut(    "msgHT1  :"+msgHT1);
		}
		
		finalAllHashtable.put("Broker", msgHT1);
		
		
		
		
		return finalAllHashtable;
		
	}
	
	
	/**
	 * Merges one message's broker table into the running result. For i equal to 0 it returns a
	 * fresh copy of HT2 and ignores HT1; otherwise it writes each HT2 entry into HT1 as a String,
	 * so a broker name seen again keeps the value from the message merged last. Example: HT1
	 * {A=started} and HT2 {A=stopped, B=started} give {A=stopped, B=started}.
	 */
	private Hashtable addingDatas(final int i,Hashtable HT1,final  Hashtable HT2){
		boolean isDebug=false;
		String logMessage = null;
		if(isDebug){
			logMessage="HT2    :"+HT2+" Time :"+new Date() ;
			printOut(logMessage) ;
		}
		
		if(i==0){
			HT1 = new Hashtable(HT2);
			if(isDebug){
				logMessage="i is 0 so HT1= HT2 assigned " ;
				printOut(logMessage) ;
			}
		}
		else{
			if(isDebug){
				logMessage="i value is  "+i ;
				printOut(logMessage) ;
			}
			final Enumeration<String> enum1      = HT2.keys();
			
			while(enum1.hasMoreElements()) {
				final String key=enum1.nextElement();
				
				HT1.put(key, HT2.get(key)+"");
				
				if(isDebug){
					logMessage="HT1  value is  :"+HT1 ;
					printOut(logMessage) ;
				}
			}
		}
		return HT1;
	}

	/**
	 * Runs the same poll as debugComputeMeasures with isDryRun false, so measures are added.
	 */
	public void computeMeasures(Hashtable allMeasuresList)
	{
		debugComputeMeasures(allMeasuresList, false);
	}
	
	/**
	 *    Subscribes to the status topics on the mqtt server, converts the arrived xml messages to a hashtable
	 *    and adds a status measure for each broker unless this is a dry run.
	 */
	public void debugComputeMeasures(Hashtable allMeasuresList, boolean isDryRun)
	{
		
		final String methodName = methodNameTemplate("debugComputeMeasures");
		String logMessage  = null;
		
		// messageArrived writes into whatever table this field holds at the time, so the reset
		// must come before any subscription.
		resultData = new Hashtable();
		
		try{
			
			logMessage=methodName+"mqttHostIP  1:"+mqttHostIP ;
			printOut(logMessage) ;
			
			
			try{
				final MqttConnectOptions options = new MqttConnectOptions();
				
				// Options are rebuilt for each attempt; the password goes in as a char array, and
				// the literal none is sent when no password was configured.
				options.setCleanSession(true);
				options.setUserName(user);
				options.setPassword(password.toCharArray());
				
				
				
				
				if(isSSL){
					
					
					client = new MqttClient("ssl://"+mqttHostIP+":"+mqttPort, "egurkha");	 
					
					if ( usingJKS) {						
						options.setSocketFactory(getSocketFactoryForJKS(caCertFile, clientKeyPassword));						
					} else {
						options.setSocketFactory(getSocketFactory(caCertFile, clientCertFile, clientKeyFile, clientKeyPassword));	
					}						
				}
				else{
					client = new MqttClient("tcp://"+mqttHostIP+":"+mqttPort, "egurkha");
				}
				
				// connect blocks until the broker accepts or refuses; any failure here or in the
				// steps before jumps to the localhost retry.
				client.connect(options);
				
				
					for (int i=0;i<MQTT_TOPICS.length;i++) {
					logMessage=methodName+"Topic : " + MQTT_TOPICS[i] + " using QoS "+QoS+". Clean session is "+cleanSession ;
					printOut(logMessage);
					// The callback is set before subscribe so messages delivered while the
					// subscription is made reach messageArrived.
					client.setCallback(this);
					client.subscribe(MQTT_TOPICS[i], QoS);
					// Unsubscribing right after subscribing means only messages the broker sends
					// in that short window, such as retained status messages, are collected;
					// messages published later in the poll are not received.
					client.unsubscribe(MQTT_TOPICS[i]);
				}
				
				client.disconnect();
				
			}
			catch(Exception ex){
				// Any failure on the first attempt, including TLS setup or a refused connection,
				// switches the host to localhost and repeats the same steps once.
				mqttHostIP="localhost";
				logMessage=methodName+"Error in IOException in client connection and assiging as localhost";
				printOutStackTrace(logMessage, ex);
				
				
				logMessage=methodName+"mqttHostIP  2:"+mqttHostIP ;
				printOut(logMessage) ;
				
				


				// Second attempt, identical except for the host; a failure here is only logged,
				// leaving resultData as messageArrived left it.
				try{
					final MqttConnectOptions options = new MqttConnectOptions();
					
					options.setCleanSession(true);
					options.setUserName(user);
					options.setPassword(password.toCharArray());

					if(isSSL){
						
						client = new MqttClient("ssl://"+mqttHostIP+":"+mqttPort, "egurkha");	 
						
						if ( usingJKS) {						
							options.setSocketFactory(getSocketFactoryForJKS(caCertFile, clientKeyPassword));						
						} else {
							options.setSocketFactory(getSocketFactory(caCertFile, clientCertFile, clientKeyFile, clientKeyPassword));	
						}						
					}
					else{
						client = new MqttClient("tcp://"+mqttHostIP+":"+mqttPort, "egurkha");
					}
					
					client.connect(options);
					
					
						for (int i=0;i<MQTT_TOPICS.length;i++) {
						logMessage=methodName+"Topic : " + MQTT_TOPICS[i] + " using QoS "+QoS+". Clean session is "+cleanSession ;
						printOut(logMessage);
						client.setCallback(this);
						client.subscribe(MQTT_TOPICS[i], QoS);
						client.unsubscribe(MQTT_TOPICS[i]);
					}
					
					client.disconnect();
					
				}
				catch (IOException ex1) {
					logMessage=methodName+"Error in IOException in client connection could not connect the mqtt server ";
					printOutStackTrace(logMessage, ex1);
					mqttHostIP="localhost";

				}
				catch (Exception ex1) {
					logMessage=methodName+"Error in Exception in client connection ,could not connect the mqtt server ";
					printOutStackTrace(logMessage, ex1);
					mqttHostIP="localhost";
				}
			}
			// Clearing the reference means the finally block does not disconnect again; both
			// attempts already disconnect on success.
			client=null;
			
			logMessage=methodName+"Reuslt  "+resultData ;
			printOut(logMessage) ;
			
			logMessage=methodName+"mqttHostIP  3:"+mqttHostIP ;
			printOut(logMessage) ;
			
			// With no collected message the poll ends without adding any measure.
			if(resultData == null || resultData.isEmpty() || resultData.size()==0){
				logMessage=methodName+"Result data is null or empty " ;
				printOut(logMessage) ;
				return;
				
			}else{
				Enumeration enum1 =resultData.keys();
				if(enum1 == null || !enum1.hasMoreElements()){
					
				}else{
					String topic=null;
					while(enum1 !=null && enum1.hasMoreElements()){
						topic=(String)enum1.nextElement();
						if(topic!=null && !topic.trim().equals("")){
						
						logMessage=methodName+"Topic name "+topic;
						printOut(logMessage);
						
						// This loop only logs; the data used below comes from every payload,
						// whatever its topic.
						if(topic.endsWith("/Status")){
							logMessage=methodName+"Event happened for the topic "+topic;
							printOut(logMessage);
						}
						
						}
					}
				}
				
				
				}
			
			
				// getFinalAllHashtable puts a Broker entry whenever it returns, so this check
				// passes and the check on the broker keys below is the one that can fail.
				final Hashtable finalAllHashtable=getFinalAllHashtable() ;
				if(finalAllHashtable == null || finalAllHashtable.isEmpty() ||  finalAllHashtable.size()==0)
				{
					logMessage=methodName+"measure data is null or empty " ;
					printOut(logMessage) ;
				}
				else
				{  	    	       	
					Hashtable measures=new Hashtable();
					
					
					
					
					
					Hashtable broker = (Hashtable) finalAllHashtable.get("Broker");
					
					
					Enumeration allBRokersKeys = broker.keys();
					
					if(allBRokersKeys != null && allBRokersKeys.hasMoreElements())
					{	

						double status=DEFAULT_MINUS_FIVE;
						
						while(allBRokersKeys != null && allBRokersKeys.hasMoreElements())
						{	
							String nameVal = (String) allBRokersKeys.nextElement();
							logMessage=methodName+"Broker name #####:"+nameVal;
							printOut(logMessage);
							
							
							String statusVal=(String) broker.get(nameVal);
							
							// State text is compared ignoring case: started gives 100.0, stopped
							// 0.0, anything else -1.0. For example {BRK1=Started, BRK2=unknown}
							// gives 100.0 for BRK1 and -1.0 for BRK2.
							if(statusVal.equalsIgnoreCase("started")){
								status=100.0;
							}else if(statusVal.equalsIgnoreCase("stopped")){
								status=0;
							}else{
								status=DEFAULT_MINUS_ONE;
							}
							
							// Each broker gets its own one-element list holding its status, with
							// the broker name as the first argument to addNewMeasure.
							ArrayList nameList= new ArrayList();
							
							nameList.add(status);
							
							
							// A dry run, as used by main, stops here so the values are only
							// logged.
							if( ! isDryRun ) {
								addNewMeasure(nameVal, nameList);
				}
							
							logMessage="Broker name :"+nameVal+" , Staus :"+statusVal+" , Status double value :"+status;
							printOut(logMessage);
							
							
							
						}
						
					}
					else
					{
						logMessage=methodName+"measure data is null or empty " ;
						printOut(logMessage) ;
						
					}
					
					
					
				
					
				}
			
			
			
		}
		catch (Exception ex) {
			printOutStackTrace("Error ", ex);
		}
		finally {
			try {				
				// client is non-null here only if an exception escaped before the reference was
				// cleared; disconnect errors are ignored.
				if(client!=null)
				 client.disconnect();				
			} catch (Exception ex) {				
			}   
		}		
	}
	
	public void connectionLost(final Throwable cause) {
        final String methodName = methodNameTemplate("connectionLost");
		// The casts assume the cause is an MqttException; any other cause, or a null one, ends in
		// the catch, which logs the stack trace instead.
		try{
		    // We got disconnected
		printOut(methodName+"Connection lost \" with cause \"" + cause.getMessage()+"\" Reason code " + ((MqttException)cause).getReasonCode()+"\" Cause \"" + ((MqttException)cause).getCause()+"\"");
		
		}catch(Exception ex){
			printOutStackTrace(methodName+"Error connectionLost", ex);
		}
    }
    
	/**
	 * Called by the client for each delivered message; the payload text replaces any earlier
	 * payload stored under the same topic in this poll.
	 */
	public void messageArrived(final String topic, final MqttMessage message) {
        final String methodName = methodNameTemplate("messageArrived");
		try{
			printOut(methodName+"Message: " + message.toString()+" topic : "+topic);
			resultData.put(topic, message.toString());
		}catch(Exception ex){
			printOutStackTrace(methodName+"Error ", ex);
		}
    }

    /**
     * Only logs; delivery tokens concern published messages, and this class only subscribes.
     */
    public void deliveryComplete(final IMqttDeliveryToken token) {
        final String methodName = methodNameTemplate("deliveryComplete");
		try{
			printOut(methodName+"Delivery token \"" + token.hashCode() + "\" received by instance "); 
			
		}catch(Exception ex){
			printOutStackTrace(methodName+"Error ", ex);
		}
    }

    /**
     * null or blank gives 0.0, text that does not parse as a double gives -5.0, and anything else
     * gives its trimmed, parsed value. Example: " 12.5 " gives 12.5, "n/a" gives -5.0.
     */
    protected double convertToDouble(final  String value){
    	final  String methodName = methodNameTemplate("convertToDouble");
    	double returnVal=0.0;
    	
    	if(value != null  && value.trim().length() != 0  ){
    		String modifiedValue = value.trim();
    		
			double doubleVal = -5.0;
			try{
				doubleVal = Double.parseDouble(modifiedValue);
			}catch(Exception ex){
				//silently ignoring the errors as the measure value is not double.
			}
			returnVal=doubleVal;
   	    	
    	}else{
    		returnVal=0.0;
    	}
    	return returnVal;
	}
	/**
	 * Rounds half away from zero to decimalPlace digits by building the digits as text and parsing
	 * them back; any exception, including an unparsable string, is logged and 0.0 returned.
	 */
	protected double roundDouble(final double dValue, final int decimalPlace) {
        final String methodName = methodNameTemplate("roundDouble");
		String logMessage = null;
		double returnVal=0.0;
		
		try{
			final double powerOfTen = 10;
			StringBuffer temp = null;
			String iString = "";
			double fudge = 0.5;

			// With no decimals, half is added toward the sign and the int cast truncates: 2.5
			// gives 3, -2.5 gives -3, 2.4 gives 2.
			if(decimalPlace <= 0)
			{
				temp = new StringBuffer().append(iString);
				temp.append((int)(dValue + (dValue > 0 ? fudge : -fudge)));
				iString = temp.toString();
			}
			else
			{
				String sign = "";
				// The sign is kept apart so the rounding below works on a non-negative magnitude.
				double dd = dValue;
				if (dd < 0)
				{
					sign = "-";
					dd = -dd;
				}
				/**
				 * more fudging...
				 */
				double fudgeD = 0.5 * Math.pow(powerOfTen,-decimalPlace);
				// Adding half of the last kept unit makes the later truncation round: 3.146 with 2
				// places becomes 3.151.
				dd = dd + fudgeD;
				int nint;
				/**
				 * truncate the number
				 */
				if (dd > 1)
				{
					// The whole part is appended and subtracted, leaving only the fraction in dd;
					// a magnitude not above 1 is written as 0 and dd is left whole.
					nint = (int) dd; // truncate the number
					temp = new StringBuffer().append(sign);
					temp.append(nint);
					iString = temp.toString(); // truncate the number
					dd = dd - (double)nint;
				}
				else
				{
					temp = new StringBuffer().append(sign);
					temp.append("0"); // zero, the whole number
					iString = temp.toString();
				}
				/**
				 * put the decimal point on and add in the decimal figure
				 */
				if (dd > 0)
				{
					// Adding 1 before scaling keeps leading zeros: a fraction of 0.151 gives 115,
					// trimmed to 15, so 3.146 becomes 3.15; 0.055 gives 105, trimmed to 05, so
					// 0.05 stays 0.05.
					String fraction = "" + (int) ((dd + 1) * (Math.pow(powerOfTen,decimalPlace)));
					temp = new StringBuffer().append(iString);
					temp.append(".");
					temp.append(fraction.substring(1)); // remove the always present one at position 0
					iString = temp.toString();
				}

				// A non-blank result from EgDbInfo.formatValue replaces the built digits;
				// otherwise they are kept.
				String formatted = EgDbInfo.formatValue(iString);
				if (formatted != null && formatted.trim().length() != 0)
				{
					iString = formatted;
				}
	     }
		
		
		// Parsing the text back yields the rounded double, and a NaN result is reported as 0.0.
		Double dBack = new Double(iString);
		if(dBack.isNaN())
			returnVal=0.0;
		else{
			returnVal=dBack.doubleValue();
		}
		
		}catch (Exception ex) {
			
    		logMessage  = "Error in  roundDouble method :"+ex.toString();
    		printOut(methodName + logMessage) ;
    		putErrorMessageToLogfile(logMessage);
    	}
		return returnVal;
		
	}
	
	

	/**
	 * 
	 * @param methodName
	 * @return
	 */
	protected String methodNameTemplate(String methodName) {
		// For example debugComputeMeasures becomes [debugComputeMeasures] :, the prefix used in
		// all log lines here.
		methodName = "[" + methodName + "] :";
		return methodName;
	}

	

	public void printOut(final String message) {
		printOut(message,true);
	}

	public void printOut(final String message, final boolean isPrintNeeded)
	{
		if (isPrintNeeded)
		{
			// Each line carries reportingName and entity from the base class and the current time
			// in EG_TIME_FORMAT.
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + MY_SDF.format(new Date()) + " ] : >> " + message);		  
		}
	}

	public void putErrorMessageToLogfile(final String message) {
		// The three log helpers differ only in the level label passed to logToErrorFile, with
		// reportingName and entity as the source.
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
	}
	
	/**
	 * 
	 * @param message
	 */
	public void putInfoMessageToLogfile(final String message) {
		logToErrorFile("INFO :", reportingName + " : " + entity, message);
	}

	public void putWarningMessageToLogfile(final String message) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	}
	
    public void printOutStackTrace(final String methodName, final Exception ex) {
      PrintWriter pw = null;
      String traceString = null;
      String preamble = "[StackTrace] :" + methodName + " :";
      try {
        StringWriter sw = new StringWriter();
        pw = new PrintWriter(sw);
        // With a null ex this call throws, and the catch falls back to String.valueOf, which gives
        // the text null; two IIBMQTTException constructors pass null and get that result.
        ex.printStackTrace(pw);
        traceString = sw.toString();
        pw.close();
      }
      catch(Exception ex1) {
        traceString = String.valueOf(ex);
      } 
  	  printOut(preamble + traceString);
      putErrorMessageToLogfile(preamble + traceString);
    }	
	
    /**
     * Reports itself on construction: each constructor writes the method name and detail through
     * the parent's printOutStackTrace, so logging happens even before it is thrown. Nothing is
     * passed to the Exception superclass, so getMessage returns null.
     */
    public static class IIBMQTTException extends Exception
    {
		
    	private final IIBBrkrEvntTest parent;
	public IIBMQTTException(IIBBrkrEvntTest parent, String methodName)
  	{
  		this.parent= parent;
            parent.printOutStackTrace(methodName + " MQTT Exception occured", null);
          
        
  	}
    
  	public IIBMQTTException(IIBBrkrEvntTest parent, String methodName, String error)
  	{
  		this.parent= parent;
            parent.printOutStackTrace(methodName + " " + error, null);
          
        
  	}
  
  	public IIBMQTTException(IIBBrkrEvntTest parent, String methodName, Throwable ex)
  	{
  		this.parent= parent;
            parent.printOutStackTrace(methodName + " MQTT Exception occured", (Exception) ex);
          
        
  	}
    }
    
    protected SSLSocketFactory getSocketFactory(String caCrtFile, String crtFile, String keyFile, 
            String password) throws Exception  {
      final String methodName = methodNameTemplate("getSocketFactory");

     try {
       // Registers the BouncyCastle provider before the PEM parsing and key decryption below.
       Security.addProvider(new BouncyCastleProvider());

        ////////////////////////////////
        // CA certificate is used to authenticate server
        ////////////////////////////////
        PEMParser reader = new PEMParser(
                new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(caCrtFile)))); 
        // The first object in the CA file must be a certificate; otherwise the cast fails and the
        // catch wraps the error.
        X509CertificateHolder caCertHolder = (X509CertificateHolder) reader.readObject();
        X509Certificate caCert = new JcaX509CertificateConverter().getCertificate(caCertHolder);
        reader.close();
    
        ////////////////////////////////
        // populate key store with Client certificate and key
        ////////////////////////////////
        reader = new PEMParser(
            new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(crtFile))));
        X509CertificateHolder certHolder = (X509CertificateHolder) reader.readObject();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certHolder);
        reader.close();
    
        // Private key. Try to read unencrypted Key
        reader = new PEMParser(
            new InputStreamReader(new ByteArrayInputStream(readBytesFromFile(keyFile))));
        // The key file may hold an encrypted or a plain key pair; the decryptor is built up front
        // from password but used only in the encrypted case.
        Object object = reader.readObject();
        PEMDecryptorProvider decProv = 
            new JcePEMDecryptorProviderBuilder().build(password.toCharArray());
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
        KeyPair key;
        
        if(object instanceof PEMEncryptedKeyPair) {
          printOut(methodName+ "Encrypted key - we will use provided password");
          key = converter.getKeyPair(((PEMEncryptedKeyPair) object).decryptKeyPair(decProv)); 
        }
        else {
        	printOut(methodName+"Unencrypted key - no password needed");
          key = converter.getKeyPair((PEMKeyPair) object);
        }
        reader.close();
        
        // The in-memory trust store holds only the CA certificate, so the server's chain must lead
        // to that CA.
        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
        caKs.load(null, null);
        caKs.setCertificateEntry("ca-certificate", caCert);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKs);
    
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("certificate", cert);
        // The same password protects the private key entry and unlocks it in the key manager.
        ks.setKeyEntry("private-key", key.getPrivate(), password.toCharArray(),
            new Certificate[] { cert });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
    
        // finally, create SSL socket factory
        SSLContext context = SSLContext.getInstance("TLSv1");
        // A null SecureRandom lets the context use its default randomness source.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    
        return context.getSocketFactory();
      }catch (Exception ex) {
        throw new IIBMQTTException(this, methodName, ex);
      }
    }

    /**
     * One JKS file serves as both key store and trust store, opened twice with the same password.
     */
    protected SSLSocketFactory getSocketFactoryForJKS(String keyStore, String password)
            throws Exception  {
      final String methodName = methodNameTemplate("getSocketFactoryForJKS");

        try {
            char[] keyPassword = password.toCharArray();

            // load keystore 
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(new FileInputStream(keyStore), keyPassword);
            // initialize key manager factory with the key store
            KeyManagerFactory keyManagerFactory =
              KeyManagerFactory.getInstance("SunX509");
            // SunX509 factories are requested by name for both the key and trust managers.
            keyManagerFactory.init(ks, keyPassword);

            // Load Truststore
            KeyStore truststore = KeyStore.getInstance("JKS");
            truststore.load(new FileInputStream(keyStore), keyPassword);
            
            // create an SSL context and set up it with the truststore and keystore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");          
            tmf.init(truststore);

            // finally, create SSL socket factory
            SSLContext context = SSLContext.getInstance("SSLv3");
            context.init(keyManagerFactory.getKeyManagers(), tmf.getTrustManagers(), null);    
            
            SSLSocketFactory sf = context.getSocketFactory();
            return sf;
        }
        catch(Exception ex){
        	throw new IIBMQTTException(this, methodName, ex);
        }
    }

    /**
     * Reads a whole file into an array sized from File.length; on an IOException the trace is
     * printed and the array is returned as it stands, so a missing file yields an empty array.
     */
    private static byte[] readBytesFromFile(final String filePath) {
      FileInputStream fileInputStream = null;
      byte[] bytesArray = null;
      try {
        File file = new File(filePath); 
        bytesArray = new byte[(int) file.length()];
    
        fileInputStream = new FileInputStream(file);
        // A single read call fills the array, and the finally block closes the stream whether or
        // not it succeeded.
        fileInputStream.read(bytesArray);
      } 
      catch (IOException e) {
        e.printStackTrace();
      }
      finally { 
        if(fileInputStream != null) {
          try {
            fileInputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return bytesArray;
    }
}
