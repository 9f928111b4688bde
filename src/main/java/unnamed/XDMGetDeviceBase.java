/*
 * Queries a device-management server through SOAP calls and a JSON web console, and turns the
 * answers into delimited strings, lists and Hashtables that monitoring tests read. XDMGetURLTest
 * checks that a WSDL URL can be fetched and parsed; it works through the shared connection and dom
 * fields, which is why it is synchronized. getGroup builds one "$#$"-separated line for each
 * device that has a last user. getPackageDD, getApplicationHash and getWipeXMLTest take that set
 * back and split each line to recover the serial, and getApplicationHash also recovers the
 * property line. getComplianceDeviceDD logs into the console, takes the nonce it returns, and
 * reads the issued out-of-compliance actions. Lookups catch their own parse errors, write them
 * through logToErrorFile, and return their defaults or whatever partial result they had built.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgSSL;
import com.eg.webservice.EgWebServiceAuthenticator;
import com.eg.webservice.util.EgSOAPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance keeps the state of one WSDL check in connection and dom. The date helper used for
 * log lines is static, so all instances share it.
 */
public class XDMGetDeviceBase
{
	/**
	 * Set by connect and released by disconnect. Only the WSDL check uses it, and that check holds
	 * the instance lock while it runs.
	 */
	private HttpURLConnection connection = null;//Connection object

	/**
	 * Written by getWSDLDocument and read by createDefinition(String). It keeps the last parsed
	 * document, so it matches the current URL only right after a successful fetch.
	 */
	private Document dom;//to hold the WSDL Document
	/**
	 * Static, so every instance's logToErrorFile takes its timestamps from this one object.
	 */
	public static EgDateInfo dateInfo = new EgDateInfo(); //Date Object
	public EgConfigInfo configInfo = new EgConfigInfo("whoami");	//instantiate EgConfigInfo for logging
	/**
	 * Component name that logToErrorFile writes on every error line from this class.
	 */
	public String entity = "XDMGetDeviceBase";


	/**************************************************************************************************************
	 ************************************************ METHOD: XDMGetURLTest *****************************************************
	 **************************************************************************************************************/
	/**
	 * This method creates the dom element for the WSDL url
	 *
	 * @param wsdlURL - the url that points to the WSDL
	 * @param XDMuserID - XDM user ID
	 * @param XDMpasswd - XDM password
	 * @param category - the test category
	 *
	 **************************************************************************************************************/
	public synchronized boolean XDMGetURLTest(String wsdlURL, String XDMuserID, String XDMpasswd, String category) {

		// Despite their names, these flags mean success, not a caught exception.
		boolean exceptionCaught1 = false;
		boolean exceptionCaught2 = false;
		boolean bPing = false;

		// The fetch and parse run first, and the result decides which of the two definition
		// readers is used.
		exceptionCaught1 = getWSDLDocument(XDMuserID, XDMpasswd, wsdlURL);

		// When a document was parsed, the WSDL reader builds from the in-memory root element and
		// uses the URL as the document base. Otherwise the reader gets only the URL and loads it
		// itself, so the service is contacted a second time without connect's request settings.
		if (exceptionCaught1) {
			exceptionCaught2 = createDefinition(wsdlURL);
		}
		else {
			exceptionCaught2 = createDefinition(true, wsdlURL);
		}

		// Only the definition step decides the result. A failed fetch can still return true if the
		// reader manages to load the URL on its own.
		return exceptionCaught2;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getWSDLDocument ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves WSDL document from the HTTPS URL
	 *
	 * @param URL WSDL URL of desired service to analyze
	 * @return true if the document was retrieved and parsed
	 *
	 **************************************************************************************************************/
	private boolean getWSDLDocument(String XDMuserID, String XDMpasswd, String URL)
	{
		// True means the document was fetched and parsed, and that value is returned.
		boolean exception = false;

		// connect leaves the connection field open on success. Both branches call disconnect, so
		// no connection outlives this method.
		if(connect(XDMuserID, XDMpasswd, URL))
		{
			try
			{
				InputStream inputStream = connection.getInputStream();

				// Get input
				InputSource src = new InputSource(inputStream);
				// The system id gives the parser a base for resolving relative references in the
				// fetched document.
				src.setSystemId(URL.toString());

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// This parser is namespace-aware, unlike the SOAP response parsers below, so the
				// root element handed to the WSDL reader keeps its namespace URIs.
				factory.setNamespaceAware(true);
				factory.setValidating(false);
				// reject DOCTYPE declarations so no external entities are resolved
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

				DocumentBuilder builder = factory.newDocumentBuilder();
				// Parsing reads the response stream to the end before the finally block closes the
				// connection.
				dom = builder.parse(src);
				exception = true;
			}
			catch (Exception e)
			{
				// Any failure gives false and nothing is logged. That includes an error status,
				// where getInputStream throws, a parse error, or a parser that rejects the DOCTYPE
				// feature.
				exception = false;
			}
			finally
			{
				// The finally block releases the connection even when reading or parsing throws.
				disconnect();
			}
		}
		else
		{
			// connect may have opened the connection before it failed. disconnect handles both
			// that case and a null field.
			disconnect();
			exception = false;
		}

		return exception;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: createDefinition ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves the underlying WSDL of the service
	 *
	 * @param url WSDL url of the service to analyze
	 *
	 **************************************************************************************************************/
	private boolean createDefinition(String url)
	{
		// Named exception, but true means a Definition was built.
		boolean exception = false;

		try {              
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();

			// readWSDL(base, element) builds the definition from the already parsed element. The
			// Definition is dropped; only whether it could be built matters.
			Definition def = reader.readWSDL(url, dom.getDocumentElement());
			exception = true;
		} catch (WSDLException e) {
			// A WSDLException goes to standard error, not the log file, and the method returns
			// false.
			e.printStackTrace();
		}

		return exception;
	}
	/**************************************************************************************************************
	 ********************************** METHOD: createDefinition ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves the underlying WSDL of the service
	 *
	 **************************************************************************************************************/
	private boolean createDefinition(boolean x, String xx)
	{
		// The boolean parameter is never read; it only makes this overload distinct from the
		// other.
		Definition def;
		boolean exception = false;

		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();    
			// Passing a null context URI and the URL makes the reader fetch and parse the WSDL
			// itself.
			def = reader.readWSDL(null, xx);
			exception = true;
		} catch (WSDLException e) 
		{
			// Only WSDLException is turned into false. Runtime exceptions from the reader
			// propagate to XDMGetURLTest's caller.
			exception=false;
		}
		return exception;
	}
	/**************************************************************************************************************
	 ************************************************ METHOD: connect *****************************************************
	 **************************************************************************************************************/
	/**
	 * This method establishes a connection to the WSDL URL
	 *
	 * @param url WSDL URL of desired service to analyze
	 * @return true if the connection was established
	 *
	 **************************************************************************************************************/
	private boolean connect(String XDMuserID, String XDMpasswd, String url) {

		// Credentials are installed only when both are non-empty and neither equals "none" in any
		// letter case. Authenticator.setDefault is JVM-wide, so the authenticator stays in force
		// for later connections from any code. If this step is skipped, an earlier default is left
		// in place.
		if (XDMuserID != null && XDMuserID.length() > 0
				&& !XDMuserID.equalsIgnoreCase("none") && XDMpasswd != null
				&& XDMpasswd.length() > 0
				&& !XDMpasswd.equalsIgnoreCase("none")) {
			Authenticator.setDefault(new EgWebServiceAuthenticator(XDMuserID, XDMpasswd));
		}

		boolean sslEnabled = false;
		URL urlObject = null;
		boolean exception = false;

		try {
			urlObject = new URL(url);
			// Only https URLs get the SSL setup; http URLs go straight to openConnection.
			if (urlObject.getProtocol().toLowerCase().equals("https")) {
				EgSSL.getInstance().enableSSL();

				X509TrustManager manager = new MyX509TrustManager();
				KeyManager km[] = null;
				TrustManager tm[] = { manager };

				// The context is built with null key managers, which lets the provider choose its
				// default, and with MyX509TrustManager as the only trust manager.
				SSLContext sc = SSLContext.getInstance("SSL");

				sc.init(km, tm, new SecureRandom());

				// Both setters are static. Every HttpsURLConnection opened later in the JVM uses
				// this socket factory and MyHostnameVerifier, not only this connection.
				HttpsURLConnection
						.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection
						.setDefaultHostnameVerifier(new MyHostnameVerifier());
				String port = (String)System.getProperties().get("https.proxyPort");
			}

		} catch (KeyManagementException ex) {
			// A failed SSL setup is only printed, and the method still tries to connect. A
			// MalformedURLException leaves urlObject null, so openConnection below throws and the
			// method returns false.
			ex.printStackTrace();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		int statusCode = 200;
		try {
			// openConnection goes through the default socket factory and authenticator installed
			// above.
			connection = (HttpURLConnection) urlObject.openConnection();
			// The request is a POST with an empty body and Content-length 0. The WSDL is read back
			// from the response by getWSDLDocument.
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);

			connection.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			connection.setRequestProperty("Content-length", "0");
			// Only connecting is limited, to 60000 ms. Reading the response uses the connection's
			// default read timeout.
			connection.setConnectTimeout(60000);
			connection.connect();
			// getResponseCode sends the request and reads the status line. Any status, including
			// 4xx and 5xx, counts as a successful connect here; an error status surfaces later
			// when getInputStream throws.
			statusCode = connection.getResponseCode();

			exception = true;
		} catch (ConnectException e) {
			statusCode = HttpURLConnection.HTTP_UNAVAILABLE;
			exception = false;
		} catch (FileNotFoundException fnf) {
			statusCode = HttpURLConnection.HTTP_NOT_FOUND;
			exception = false;
		} catch (Exception e) {
			statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
			exception = false;
		}

		return exception;
	}
	/**************************************************************************************************************
	 ************************************************ METHOD: disconnect ********************************************
	 **************************************************************************************************************/
	/**
	 * This method closes the connection to the WSDL URL
	 *
	 * 
	 **************************************************************************************************************/
	public void disconnect()
	{
		// Exceptions from disconnect are swallowed, so callers can call it in finally blocks and
		// in failure paths alike.
		try
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		catch (Exception ex)
		{
			//No need to log anything here
		}
	}




	/**
	 * Returns one line per device with a known last user:
	 * lastUser$#$[properties]$#$activeSyncId$#$serial. [properties] is the ArrayList.toString of
	 * getDeviceInformation's result. The HashSet drops identical lines and has no iteration order.
	 * An exception anywhere ends the device loop, and the lines built so far are returned.
	 */
	public Set getGroup(String protocolUrl, String userName, String passwd)
	{
		Set devicesSet = new HashSet();
		String host = protocolUrl;
		StringBuffer soapRequestDataBuffer = new StringBuffer();

		try {
			String outputString = "";

			String xmlString = "";

			// Process <getAllDevicesRequest>
			soapRequestDataBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			// host goes verbatim into both the namespace and the endpoint, with "/EveryWanDevice"
			// appended, so it should be the base service URL. A base ending in '/' produces a
			// double slash.
			soapRequestDataBuffer.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"");
			soapRequestDataBuffer.append(host);
			soapRequestDataBuffer.append("/EveryWanDevice\">");
			soapRequestDataBuffer.append("<soapenv:Body> ");
			soapRequestDataBuffer.append("<xsd:getAllDevices/> ");
			soapRequestDataBuffer.append("</soapenv:Body> ");
			soapRequestDataBuffer.append("</soapenv:Envelope>");
			xmlString = soapRequestDataBuffer.toString();

			soapRequestDataBuffer = null; // clear
			// The response text replaces the request in xmlString. The second argument is always
			// passed empty in this class.
			xmlString = EgSOAPUtil.invokeOperation(xmlString, "", host
					+ "/EveryWanDevice?wsdl", userName, passwd);

			outputString = EgSOAPUtil.formatXML(xmlString);

			// Get a pointer to the element in the SOAP message
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			// The factory keeps its default of not being namespace-aware, so every
			// getElementsByTagName on these SOAP documents matches the tag name exactly as
			// written, prefix included.
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// Each getAllDevicesReturn element is one device. A missing serialNumber or imei child
			// reads as "".
			NodeList obj1Node = soapDoc
					.getElementsByTagName("getAllDevicesReturn");
			int obj1NodeLength = obj1Node.getLength();

			String lastUser = "";
			String activeSyncID = "";

			if (obj1Node != null) {
				for (int i = 0; i < obj1NodeLength; i++) {
					Element deviceElement1 = (Element) obj1Node.item(i);
					String serialNumber = getCharacterDataFromElement((Element) deviceElement1
							.getElementsByTagName("serialNumber").item(0));
					String imei = getCharacterDataFromElement((Element) deviceElement1
							.getElementsByTagName("imei").item(0));
					// A device without an IMEI is looked up by serial in both fields of
					// getLastUser.
					if (imei == null || imei.length() == 0) {
						imei = serialNumber;
					}
					// Each device costs three more SOAP calls: last user, device info and the
					// managed status inside it. A fourth, the ActiveSync lookup, follows only when
					// a last user exists.
					lastUser = getLastUserFromDevice(serialNumber, imei,
							userName, passwd, host);
					// The serial, not the IMEI, is passed; getDeviceInformation calls this
					// parameter imei.
					ArrayList deviceInnerProperties = getDeviceInformation(
							serialNumber, host, userName, passwd);
					// Devices with an empty last user are left out, even though their properties
					// were already fetched.
					if (lastUser != null && lastUser.length() > 0) {
						activeSyncID = getActiveSyncId(lastUser, host,
								userName, passwd);
						// Consumers split this line with StringTokenizer(line, "$#$"), which
						// treats '$' and '#' as separate delimiter characters and skips empty
						// tokens. A '$' or '#' inside any field shifts which token they read as
						// the serial. activeSyncID is never empty because getActiveSyncId falls
						// back to "-".
						devicesSet.add(lastUser + "$#$" + deviceInnerProperties
								+ "$#$" + activeSyncID + "$#$" + serialNumber);
					}
				}
			}
		} catch (Exception ee) {
			// The stack trace goes to the agent error file under this class's component name, and
			// the partial set is returned.
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return devicesSet;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getLastUserFromDevice ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method get the last user value from the devices 
	 *
	 * @param serialNumber device serial number
	 * @param imei device imei
	 * @param host XDM server url
	 *
	 **************************************************************************************************************/
	public String getLastUserFromDevice(String serialNumber, String imei,
			String userName, String passwd, String host) {
		// Returns "" when the call fails or no response element is found, and getGroup then drops
		// the device.
		String outputString = "";

		String xmlString = "";
		String lastUser = "";

		StringBuffer buff323 = new StringBuffer();
		buff323.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		// The namespace in this envelope is a fixed string, unlike the host-based namespaces of
		// the other requests. Only the endpoint URL follows host.
		buff323.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"https://xenmdm/zdm/services/EveryWanXML\">");
		buff323.append("<soapenv:Body>");
		buff323.append("<xsd:getLastUser>");
		buff323.append("<xsd:serial>").append(serialNumber)
				.append("</xsd:serial>");
		buff323.append("<xsd:imei>").append(imei).append("</xsd:imei>");
		buff323.append("</xsd:getLastUser>");
		buff323.append("</soapenv:Body>");
		buff323.append("</soapenv:Envelope>");

		xmlString = buff323.toString();
		try {
			// Same endpoint as the device listing.
			xmlString = EgSOAPUtil.invokeOperation(xmlString, "", host
					+ "/EveryWanDevice?wsdl", userName, passwd);
			outputString = EgSOAPUtil.formatXML(xmlString);

			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// The match needs the server to use the ns1 prefix, because the parser compares
			// qualified names.
			NodeList nList = soapDoc
					.getElementsByTagName("ns1:getLastUserResponse");

			// With several response elements, the last one's value wins.
			for (int i = 0; i < nList.getLength(); i++) {
				Element command = (Element) nList.item(i);
				lastUser = getCharacterDataFromElement((Element) command
						.getElementsByTagName("getLastUserReturn").item(0));
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}

		return lastUser;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getActiveSyncId ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves activeSyncId from the devices
	 *
	 * @param lastUser last user of the device
	 * @param host XDM server url
	 * @param userName
	 * @param passwd
     *
	 **************************************************************************************************************/
	public String getActiveSyncId(String lastUser, String host,
			String userName, String passwd) 
	{
		// "-" is returned when the call or parse fails, when no devicesInformation element exists,
		// or when the id is empty, so getGroup never puts an empty field into the line.
		String activeSyncId = "-";
		try
		{
			StringBuffer buff323 = new StringBuffer();
			buff323.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			buff323.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"");
			buff323.append(host);
			buff323.append("/EveryWanDevice\">");
			buff323.append("<soapenv:Body>");
			buff323.append("<xsd:getDeviceInformationForUser>");
			// lastUser goes in as the userName argument of getDeviceInformationForUser.
			buff323.append("<xsd:userName>").append(lastUser).append("</xsd:userName>");
			buff323.append("</xsd:getDeviceInformationForUser>");
			buff323.append("</soapenv:Body>");
			buff323.append("</soapenv:Envelope>");

			String xmlString = buff323.toString();
			xmlString = EgSOAPUtil.invokeOperation(xmlString, "", host
					+ "/EveryWanDevice?wsdl", userName, passwd);
			String outputString = EgSOAPUtil.formatXML(xmlString);

			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// A user with several devices yields several devicesInformation elements.
			NodeList nList = soapDoc.getElementsByTagName("devicesInformation");
			if (nList != null) 
			{
				int len = nList.getLength();
				if (len > 0) 
				{
					// Each element overwrites activeSyncId, so the last element's id, or "-" if it
					// is empty, is returned.
					for (int i = 0; i < len; i++)
					{
						Element command = (Element) nList.item(i);
						activeSyncId = getCharacterDataFromElement((Element) command
								.getElementsByTagName("EXCHANGE_ACTIVESYNC_ID").item(0));
						if (activeSyncId == null || activeSyncId.length() == 0)
							activeSyncId = "-";
					}
				}
			}
		}
		catch (Exception ee)
		{
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return activeSyncId;
	}

	/**************************************************************************************************************
	 ************************************************ METHOD: getDeviceInformation ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves device information from XDM
	 *
	 * @param imei device serial number
	 * @param hostUrl XDM server url
	 *
	 **************************************************************************************************************/
	public ArrayList getDeviceInformation(String imei, String hostUrl, String userName, String passwd) {

		// The request is built, sent and formatted outside the try, so an exception from
		// invokeOperation or formatXML is not caught here and reaches getGroup's catch.
		String outputString=EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(hostUrl)
				.append("/EveryWanDevice\">")
				.append("<soapenv:Body>")
				.append("<xsd:getDeviceInfo>")
				.append("<xsd:serial>").append(imei).append("</xsd:serial>")
				.append("</xsd:getDeviceInfo>")
				.append("</soapenv:Body>")
				.append("</soapenv:Envelope>").toString(), "",
				new StringBuffer().append(hostUrl).append("/EveryWanDevice?wsdl").toString(), 
				userName, passwd));

		// null is returned only when getDeviceProperties throws out of its own handling, as its
		// managedStatus call can. getGroup then writes "null" into the line.
		ArrayList list = null;
		try {

			// The properties parser gets the serial and connection data so it can make the
			// managedStatus call for this device.
			list = getDeviceProperties(outputString, imei, hostUrl, userName,
					passwd);
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return list;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getDeviceProperties ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves device properties devices from XDM
	 *
	 * @param outputString getDeviceInfo soap response
	 * @param imei device imei
	 *
	 **************************************************************************************************************/
	public ArrayList getDeviceProperties(String outputString, String imei,
			String host, String userName, String passwd) {
		// Defaults for absent properties: numeric fields start as "0.0" and text fields as "-".
		// corporateOwnedBit has its own default, and unlike the others it is copied as received
		// even when the value is empty.
		String platform = "", version = "-", gpsFromPerimeterBreach = "0.0";
		double latCV = 0.0, longCV = 0.0;
		String firstConnection = "-", lastAuth = "-";
		String rootBit = "0.0", passcodeBit = "0.0", corporateOwnedBit = "-5.0", activeConnection = "0.0";
		String oem = "-";
		double locationPermitted = 0.0;
		String managedStatus = "-";

		String batteryPercent = "0.0", outOfCompliance = "0.0";
		ArrayList list = new ArrayList();
		// managedStatus makes its own SOAP call before parsing starts and outside the try, so a
		// failure there propagates to getDeviceInformation.
		managedStatus = managedStatus(imei, host, userName, passwd);
		try {
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// Both dates come from each getDeviceInfoReturn element; with several elements, the
			// last one's dates are kept.
			NodeList nList = soapDoc.getElementsByTagName("getDeviceInfoReturn");
			if (nList != null) {
				int len = nList.getLength();
				for (int h = 0; h < len; h++) {
					Element command = (Element) nList.item(h);
					String timeString = getCharacterDataFromElement((Element) command
							.getElementsByTagName("firstConnectionDate")
							.item(0));
					if (timeString != null && timeString.length() > 0) {
						// Drops everything from the first '.' and replaces the 'T' with a space:
						// yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss. A value without '.'
						// or 'T' gives index -1, substring throws, and the method returns an empty
						// list.
						timeString = timeString.substring(0,
								timeString.indexOf('.'));
						int index = timeString.indexOf('T');
						firstConnection = timeString.substring(0, index) + " "
								+ timeString.substring(index + 1);
					}
					timeString = getCharacterDataFromElement((Element) command
							.getElementsByTagName("lastAuthDate").item(0));
					if (timeString != null && timeString.length() > 0) {
						timeString = timeString.substring(0,
								timeString.indexOf('.'));
						int index = timeString.indexOf('T');
						lastAuth = timeString.substring(0, index) + " "
								+ timeString.substring(index + 1);
					}
				}
			}

			// Properties arrive as name/value pairs, and later pairs overwrite earlier ones. Each
			// test uses indexOf(...) == 0, which is a prefix match, so a longer name that starts
			// with the same text is also taken.
			NodeList nList2 = soapDoc.getElementsByTagName("deviceProperties");
			int len2 = nList2.getLength();
			for (int h = 0; h < len2; h++) {
				Element command2 = (Element) nList2.item(h);
				// A pair without a name child reads as "", which matches none of the prefixes
				// below.
				String name = getCharacterDataFromElement((Element) command2
						.getElementsByTagName("name").item(0));
				String value = getCharacterDataFromElement((Element) command2
						.getElementsByTagName("value").item(0));

				// An empty value becomes "0.0" before it is assigned, even for text fields such as
				// platform, version and OEM.
				if ((name.indexOf("SYSTEM_PLATFORM") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					platform = value;
				}
				if ((name.indexOf("ROOT_ACCESS") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					rootBit = value;
				}
				if ((name.indexOf("PASSCODE_IS_COMPLIANT") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					passcodeBit = value;
				}
				if ((name.indexOf("CORPORATE_OWNED") == 0)) {
					// Copied as received, so an empty value makes an empty field in the joined
					// line.
					corporateOwnedBit = value;
				}
				if ((name.indexOf("GPS_PERIMETER_BREACH") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					gpsFromPerimeterBreach = value;

					// Double.parseDouble throws on a non-numeric value. Control then goes to the
					// catch, and the method returns an empty list, so getGroup writes "[]" for the
					// properties.
					locationPermitted = Double.parseDouble(gpsFromPerimeterBreach);

				}
				if ((name.indexOf("GPS_LATITUDE_FROM_CELLULAR") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					latCV = Double.parseDouble(value);
					// Any nonzero latitude, positive or negative, sets activeConnection to "1.0".
					// An exact 0.0 sets it back to "0.0", and a later latitude pair decides the
					// final value.
					if (latCV != 0.0)
					{
						activeConnection = "1.0";
					}
					else
						activeConnection = "0.0";
				}
				if ((name.indexOf("GPS_LONGITUDE_FROM_CELLULAR") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					// Longitude is only parsed and stored; it does not affect activeConnection.
					longCV = Double.parseDouble(value);
				}
				if ((name.indexOf("SYSTEM_OS_VERSION") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					version = value;
				}
				if ((name.indexOf("SYSTEM_OEM") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					oem = value;
				}
				if ((name.indexOf("MAIN_BATTERY_PERCENT") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					batteryPercent = value;
				}
				if ((name.indexOf("OUT_OF_COMPLIANCE") == 0)) {
					if (value == null || value.length() == 0)
						value = "0.0";
					outOfCompliance = value;
				}

			}

			// platform can be empty here only if no SYSTEM_PLATFORM pair arrived, because an empty
			// value was already turned into "0.0". In that case a fixed platform name is used.
			if (platform == null || platform.length() == 0)
				platform = "Symbian";

			// Sixteen fields joined by "~~" in this order: platform, root, passcode,
			// corporate-owned, location permitted, active connection, serial, latitude, longitude,
			// OS version, first connection, last auth, OEM, managed status, battery, out of
			// compliance. getApplicationHash reads the first field as the platform. Double fields
			// print through Double.toString, for example 0.0.
			String elements = new StringBuffer().append(platform).append("~~")
					.append(rootBit).append("~~").append(passcodeBit)
					.append("~~").append(corporateOwnedBit).append("~~")
					.append(locationPermitted).append("~~").append(activeConnection)
					.append("~~").append(imei).append("~~").append(latCV)
					.append("~~").append(longCV).append("~~").append(version)
					.append("~~").append(firstConnection).append("~~")
					.append(lastAuth).append("~~").append(oem).append("~~")
					.append(managedStatus).append("~~").append(batteryPercent)
					.append("~~").append(outOfCompliance).toString();

			// The list holds at most this one line; after any error it is empty.
			list.add(elements);

		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return list;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: managedStatus ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves managedStatus devices from XDM
	 *
	 * @param imei device imei
	 * @param host XDM server url
	 * @param userName
	 * @param passwd
	 *
	 **************************************************************************************************************/

	public String managedStatus(String imei, String host, String userName,String passwd)
	{
		// host sets both the namespace and the endpoint, as in the other device calls.
		StringBuffer buff323 = new StringBuffer();
		buff323.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		buff323.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"");
		buff323.append(host);
		buff323.append("/EveryWanDevice\">");
		buff323.append("<soapenv:Body>");
		buff323.append("<xsd:getManagedStatus>");
		buff323.append("<xsd:serial>").append(imei).append("</xsd:serial>");
		buff323.append("</xsd:getManagedStatus>");
		buff323.append("</soapenv:Body>");
		buff323.append("</soapenv:Envelope>");

		String xmlString = buff323.toString();
		// The call is outside the try, so its exceptions reach the caller, getDeviceProperties,
		// which does not catch them either.
		xmlString = EgSOAPUtil.invokeOperation(xmlString, "", host
				+ "/EveryWanDevice?wsdl", userName, passwd);
		String outputString = EgSOAPUtil.formatXML(xmlString);
		// "managed" is returned only when a getManagedStatusReturn value equals, ignoring case,
		// one of the two fixed codes below. Any other value, a missing element or a failed parse
		// gives "unmanaged".
		String returnValue = "unmanaged";

		try {
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// The prefixed envelope name matches only when the server uses the soapenv prefix.
			NodeList nList = soapDoc.getElementsByTagName("soapenv:Envelope");
			if (nList != null) {
				int len = nList.getLength();
				for (int h = 0; h < len; h++) {
					Element command = (Element) nList.item(h);
					String timeString = getCharacterDataFromElement((Element) command
							.getElementsByTagName("getManagedStatusReturn")
							.item(0));

					// timeString is never null because the helper returns "" for a missing
					// element, so equalsIgnoreCase cannot fail on it.
					if (timeString.equalsIgnoreCase("ZDM")
							|| timeString.equalsIgnoreCase("ZMSP")) {
						returnValue = "managed";
					}
				}
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return returnValue;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getCharacterDataFromElement ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method returns the character data of the first child of an element
	 *
	 * @param e element to read
	 *
	 **************************************************************************************************************/

	public String getCharacterDataFromElement(Element e) {
		// Reads only the first child node, which may be text, CDATA or a comment. An empty
		// element, an element whose first child is another element, or a null element from item(0)
		// on a list with no matches all give "". In these cases callers get "" instead of null,
		// which the Hashtable puts and equalsIgnoreCase calls elsewhere rely on.
		String str = "";
		try {
			if (e == null)
				return str;
			// Mixed content such as <a>x<b/>y</a> gives "x", because only the first child is
			// looked at.
			Node child = e.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return str;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getPackageDetails ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves package details from XDM
	 *
	 * @param packagesList list of package names
	 * @param host XDM server url
	 * @param userName
	 * @param passwd
	 *
	 **************************************************************************************************************/
	public ArrayList getPackageDetails(ArrayList packagesList, String host,
			String userName, String passwd) {
		// Only non-empty state strings are returned. The list's order follows HashSet iteration,
		// which is unspecified.
		String pString = "";
		String outputString = "";
		ArrayList packArray = new ArrayList();
		// The HashSet removes duplicate package names, so each package is queried once.
		Set packSet = new HashSet(packagesList);

		if (packSet != null) {
			Iterator icc = packSet.iterator();
			String packName = "";
			while (icc.hasNext()) {
				packName = (String) icc.next();

				// The first character is dropped only when a '/' appears after position 0. "a/b"
				// becomes "/b", and a name that already starts with '/' is left as it is.
				if (packName.indexOf('/') > 0) {
					packName = packName.substring(1);
				}

				try {
					String xmlString = "";

					StringBuffer soapRequestDataBuffer = new StringBuffer();
					soapRequestDataBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
					soapRequestDataBuffer.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"");
					soapRequestDataBuffer.append(host);
					soapRequestDataBuffer.append("/EveryWanPackage\">");
					soapRequestDataBuffer.append("<soapenv:Body>");
					soapRequestDataBuffer.append("<xsd:getPackageState>");
					// The adjusted name is sent as the full path, and the same adjusted name
					// labels the result.
					soapRequestDataBuffer.append("<xsd:pkgFullPath>").append(packName).append("</xsd:pkgFullPath>");
					soapRequestDataBuffer.append("</xsd:getPackageState>");
					soapRequestDataBuffer.append("</soapenv:Body>");
					soapRequestDataBuffer.append("</soapenv:Envelope>");
					xmlString = soapRequestDataBuffer.toString();

					soapRequestDataBuffer = null; // clear
					// This call goes to the package service endpoint, not the device one.
					xmlString = EgSOAPUtil.invokeOperation(xmlString, "",
							host + "/EveryWanPackage?wsdl", userName, passwd);
					outputString = EgSOAPUtil.formatXML(xmlString);
					pString = getPackageStateDetails(outputString, packName);
					// An empty state string, from a failed parse or a missing Body, leaves the
					// package out.
					if (pString != null && pString.length() > 0) {
						packArray.add(pString);
					}

				} catch (Exception ee) {
					// A failure for one package is logged, and the loop goes on to the next.
					String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
					logToErrorFile("Error", entity, sStackTrace);
				}
			}
		}

		return packArray;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getPackageStateDetails ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves package state details from XDM
	 *
	 * @param outputString soap response
	 *
	 **************************************************************************************************************/

	public String getPackageStateDetails(String outputString, String packName) {
		// Returns packName~!~deployed@#@rollin. The answer is read from the getPackageStateReturn
		// text inside soapenv:Body.
		String rolloutValue = new String();
		String rollinValue = "";
		String deployedValue = "";
		String tempVal = "";
		String packageState = "";

		try {
			// Get a pointer to the element in the SOAP message
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// The prefixed Body name matches only when the server uses the soapenv prefix.
			NodeList nList = soapDoc.getElementsByTagName("soapenv:Body");
			if (nList != null) {
				int len = nList.getLength();
				for (int h = 0; h < len; h++) {
					Element command = (Element) nList.item(h);
					String packState = getCharacterDataFromElement((Element) command
							.getElementsByTagName("getPackageStateReturn")
							.item(0));

					if (packState != null && packState.length() > 0) {
						// The first and last characters are cut off and the rest is split on
						// commas. For each of the first two tokens, the text after its first ':'
						// is kept. Example: "[x:3,y:1,z:0]" gives "3@#@1".
						packState = packState.substring(1,
								packState.length() - 1);
						StringTokenizer st1 = new StringTokenizer(packState,
								",");
						// If there is only one token, rolloutValue stays empty and the result is
						// packName~!~ with nothing after it.
						if (st1.countTokens() > 1) {
							tempVal = st1.nextToken();
							int pos = tempVal.indexOf(':');
							deployedValue = tempVal.substring(pos + 1);

							tempVal = st1.nextToken();
							pos = tempVal.indexOf(':');
							rollinValue = tempVal.substring(pos + 1);
							rolloutValue = deployedValue + "@#@" + rollinValue;
						}
					} else
						rolloutValue = "0@#@0";

					// With several Body elements the last one decides. With none, "" is returned
					// and getPackageDetails skips the package.
					packageState = packName + "~!~" + rolloutValue;

				}
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return packageState;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getPackageDD ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves package information from the device
	 *
	 * @param devInfo Set that contains the information of the devices
	 * @param host XDM server url
	 * @param userName
	 * @param passwd
	 *
	 **************************************************************************************************************/
	public Hashtable getPackageDD(Set devInfo, String host, String userName,
			String passwd) {
		// Returns a Hashtable with four keys: allPackages (state lines), successPackages and
		// FailedPackages (key to date) and packageList (all names seen). The keys differ in letter
		// case, so callers must use them exactly as written.
		String outputString = "";
		ArrayList allPackages = new ArrayList();
		Set packageList = new HashSet();
		Hashtable packstatus = new Hashtable();
		Hashtable packFailedstatus = new Hashtable();

		if (devInfo != null && devInfo.size() > 0) {
			Iterator iout = devInfo.iterator();
			while (iout.hasNext()) {
				String appInfoLine = (String) iout.next();
				// Only the fourth token, the serial, is used.
				StringTokenizer st111 = new StringTokenizer(appInfoLine, "$#$");
				st111.nextToken();
				st111.nextToken();
				st111.nextToken();
				// The same serial fills both the serial and imei fields of the history request.
				String imei = st111.nextToken();

				String xmlString = "";
				StringBuffer soapRequestDataBuffer = new StringBuffer();
				soapRequestDataBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
				soapRequestDataBuffer.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"");
				soapRequestDataBuffer.append(host);
				soapRequestDataBuffer.append("/EveryWanDevice\">");
				soapRequestDataBuffer.append("<soapenv:Body>");
				soapRequestDataBuffer.append("<xsd:getDeploymentHisto>");
				soapRequestDataBuffer.append("<xsd:serial>").append(imei)
						.append("</xsd:serial>");
				soapRequestDataBuffer.append("<xsd:imei>").append(imei)
						.append("</xsd:imei>");
				soapRequestDataBuffer.append("</xsd:getDeploymentHisto>");
				soapRequestDataBuffer.append("</soapenv:Body>");
				soapRequestDataBuffer.append("</soapenv:Envelope>");
				xmlString = soapRequestDataBuffer.toString();

				soapRequestDataBuffer = null; // clear
				// The call is outside the try, so an exception from it ends the whole method
				// instead of only this device.
				xmlString = EgSOAPUtil.invokeOperation(xmlString, "", host
						+ "/EveryWanDevice?wsdl", userName, passwd);
				outputString = EgSOAPUtil.formatXML(xmlString);

				try {
					DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
							.newInstance();
					DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
							.newDocumentBuilder();
					InputSource inputSource = new InputSource();
					StringReader StringReader = new StringReader(outputString);
					inputSource.setCharacterStream(StringReader);
					Document soapDoc = DocumentBuilder1.parse(inputSource);

					NodeList nList = soapDoc
							.getElementsByTagName("getDeploymentHistoReturn");
					if (nList != null) {
						int len = nList.getLength();
						for (int h = 0; h < len; h++) {
							Element command = (Element) nList.item(h);
							String actionValue = getCharacterDataFromElement((Element) command
									.getElementsByTagName("action").item(0));
							String status = getCharacterDataFromElement((Element) command
									.getElementsByTagName("status").item(0));
							String packageName = getCharacterDataFromElement((Element) command
									.getElementsByTagName("arg1").item(0));
							String user = getCharacterDataFromElement((Element) command
									.getElementsByTagName("owner").item(0));
							String dateDeployed = getCharacterDataFromElement((Element) command
									.getElementsByTagName("date").item(0));
							// Only PACKAGE_DEPLOY_END_TARGET entries count. SUCCESS and FAILURE go
							// to separate tables keyed package~#~serial~#~owner, with the entry's
							// date as the value.
							if (actionValue
									.equalsIgnoreCase("PACKAGE_DEPLOY_END_TARGET")
									&& (status.equalsIgnoreCase("SUCCESS"))) {
								packageList.add(packageName);
								String c = packageName + "~#~" + imei + "~#~"
										+ user;
								// The first date seen for a key is kept, so later history entries
								// with the same package, serial and owner do not replace it.
								if (!packstatus.containsKey(c))
									packstatus.put(c, dateDeployed);
							} else if (actionValue
									.equalsIgnoreCase("PACKAGE_DEPLOY_END_TARGET")
									&& status.equalsIgnoreCase("FAILURE")) {
								// Failed packages are also added to packageList, so their current
								// state is queried as well.
								packageList.add(packageName);
								String c = packageName + "~#~" + imei + "~#~"
										+ user;
								if (!packFailedstatus.containsKey(c))
									packFailedstatus.put(c, dateDeployed);
							}
						}
					}
				} catch (Exception ee) {
					String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
					logToErrorFile("Error", entity, sStackTrace);
				}
			}
		}

		// getPackageDetails runs once after all devices, for all package names collected from both
		// outcomes.
		ArrayList pList = new ArrayList(packageList);
		allPackages = getPackageDetails(pList, host, userName, passwd);
		Hashtable pResult = new Hashtable();
		pResult.put("allPackages", allPackages);
		pResult.put("successPackages", packstatus);
		pResult.put("FailedPackages", packFailedstatus);
		pResult.put("packageList", pList);

		return pResult;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getApplicationHash ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method retrieves application details from the device
	 *
	 * @param devInfo devices information
	 * @param host XDM server url
	 * @param userName
	 * @param passwd
	 *
	 **************************************************************************************************************/

	public Hashtable getApplicationHash(Set devInfo, String host,
			String userName, String passwd) {
		// Returns five entries: softwareHash (serial to installed app names), tableHash (platform
		// to policy app sets), mainHash (serial to property lines), osToDevice (platform to
		// serials) and osSet.
		ArrayList appList = new ArrayList();
		Hashtable appHash = new Hashtable();
		// composite hash holds the device properties of each imei
		Hashtable compositeHash = new Hashtable();
		Set osFamilySet = new HashSet();
		Hashtable deviceInfo = new Hashtable();
		Hashtable tempHash = new Hashtable();

		if (devInfo != null && devInfo.size() > 0) {
			Iterator iout = devInfo.iterator();
			while (iout.hasNext()) {
				String appInfoLine = (String) iout.next();
				// Tokens are lastUser, [properties], activeSyncId and serial, in that order.
				StringTokenizer st111 = new StringTokenizer(appInfoLine, "$#$");
				st111.nextToken();
				String platform = st111.nextToken();
				// Removes the '[' and ']' that ArrayList.toString put around the property line.
				platform = platform.substring(1, platform.length() - 1);
				st111.nextToken();
				String imei = st111.nextToken();

				try {

					// This makes one more getDeviceInfo call per device, separate from the one
					// getGroup already made.
					appList = getDeviceSoftwareInformation(
							imei,
							host,
							userName,
							passwd);
				} catch (Exception e) {
					System.out
							.println("failed to execute method in application test");
				}
				// A serial that appears again overwrites its earlier app list.
				appHash.put(imei, appList);// populating the Hashtable appHash
												// which contains <imei,Apps
												// installed on device>
				ArrayList tempList = new ArrayList();
				// For a serial seen before, the new property line comes first and the earlier ones
				// follow.
				tempList.add(platform);// populating the Hashtable compositeHash
										// which contains <imei,platform>
				if (compositeHash.containsKey(imei)) {
					ArrayList tl = new ArrayList();
					tl = (ArrayList) compositeHash.get(imei);
					tempList.addAll(tl);
					compositeHash.put(imei, tempList);
				} else {
					compositeHash.put(imei, tempList);
				}
				ArrayList devList = new ArrayList();
				ArrayList tl = new ArrayList();
				devList.add(imei);

				// extracting the first item (the osFamily) from the device properties string
				StringTokenizer st2 = new StringTokenizer(platform, "~~");
				// StringTokenizer with "~~" splits on every '~', so the first token is the
				// platform field of the property line. Example: "P~~0.0~~1.0~~..." gives "P".
				String os = st2.nextToken();
				osFamilySet.add(os);// populating the HashSet(all the different
									// osFamily are stored in osFamilySet)
				if (deviceInfo.containsKey(os)) {
					tl = (ArrayList) deviceInfo.get(os);
					devList.addAll(tl);
					deviceInfo.put(os, devList);
				} else {
					ArrayList tList = new ArrayList();
					tList.add(imei);
					deviceInfo.put(os, tList);
				}

			}
		}

		Hashtable blackListHash = new Hashtable();
		Hashtable requiredHash = new Hashtable();
		Hashtable suggestedHash = new Hashtable();
		// Each distinct platform is queried once for each of its three policy kinds.
		Iterator i = osFamilySet.iterator();
		while (i.hasNext()) {
			String platformList = (String) i.next();
			Hashtable blh, rh, sh;
			// Policy type numbers 1, 2 and 3 go to the blacklist, suggested and required lookups.
			// Each lookup may return null, and null is never stored.
			blh = getAppsNameForBlackList(platformList, 1, host, userName,
					passwd);
			sh = getAppsNameForSuggestedList(platformList, 2, host, userName,
					passwd);
			rh = getAppsNameForRequiredList(platformList, 3, host, userName,
					passwd);

			if (blh != null && blh.size() != 0) {
				blackListHash = blh;
			}
			if (sh != null && sh.size() != 0) {
				suggestedHash = sh;
			}
			if (rh != null && rh.size() != 0) {
				requiredHash = rh;
			}
		}

		ArrayList osList = new ArrayList(osFamilySet);
		ArrayList temp = new ArrayList();
		for (int k = 0; k < osList.size(); k++) {
			try {

				String osFamily = (String) osList.get(k);
				// Each table is keyed by platform and holds a HashSet of app names. A missing key
				// gives null, which is added to the list unchanged.
				HashSet bl = (HashSet) blackListHash.get(osFamily);
				HashSet sl = (HashSet) suggestedHash.get(osFamily);
				HashSet rl = (HashSet) requiredHash.get(osFamily);
				temp.add(bl);
				temp.add(sl);
				temp.add(rl);

				tempHash.put(osFamily, temp);
			} catch (Exception e) {
				String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, sStackTrace);
			}
		}

		Hashtable result = new Hashtable();
		// Callers read the result by these five keys.
		result.put("softwareHash", appHash);// appHash contains the list of
											// applications installed on a
											// particular imei
		result.put("tableHash", tempHash); // tempHash contains application list
											// for a particular osFamily
		result.put("mainHash", compositeHash);// compositeHash contains the
												// device properties of each imei
		result.put("osToDevice", deviceInfo);// contains a list of
												// "imei_of_device_on_the_particular_osFamily"
												// for a particular osFamily
		result.put("osSet", osFamilySet);// osFamilySet contains all the
											// different osFamily on the device
		return result;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getDeviceSoftwareInformation ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method get the application details from the device
	 *
	 * @param imei device imei
	 * @param hostUrl XDM server url
	 * @param userName
	 * @param passwd
	 *
	 **************************************************************************************************************/
	public ArrayList getDeviceSoftwareInformation(String imei, String hostUrl, String userName, String passwd) {

		// Sends the same getDeviceInfo request as getDeviceInformation but reads another part of
		// the reply. Exceptions from the call itself are not caught here.
		String outputString = EgSOAPUtil.formatXML(EgSOAPUtil.invokeOperation(new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(hostUrl).append("/EveryWanDevice\">")
				.append("<soapenv:Body>")
				.append("<xsd:getDeviceInfo>")
				.append("<xsd:serial>").append(imei).append("</xsd:serial>")
				.append("</xsd:getDeviceInfo>")
				.append("</soapenv:Body>")
				.append("</soapenv:Envelope>")
				.toString(), "", new StringBuffer().append(hostUrl)
				.append("/EveryWanDevice?wsdl")
				.toString(), userName, passwd));
		ArrayList softwareList = new ArrayList();
		String devicename = "";
		try 
		{
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);
			// Each softwareInventory element stands for one installed application.
			NodeList nList = soapDoc.getElementsByTagName("softwareInventory");
			if (nList != null) 
			{
				int len = nList.getLength();

				for (int h = 0; h < len; h++) 
				{
					Element command = (Element) nList.item(h);
					devicename = getCharacterDataFromElement((Element) command.getElementsByTagName("name").item(0));
					// Names are kept in document order, duplicates included, and an element
					// without a name adds "".
					softwareList.add(devicename);

				}
			}

		} catch (Exception ee) 
		{
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}

		return softwareList;

	}

	// Populates list of blackListes Application with particular osFamily
	public Hashtable getAppsNameForBlackList(String platform, int policyid, String url, String userName, String passwd) {
		// A two-step lookup. getAllApplicationsList for this platform and policy type returns
		// policy names, and getBlackListedApplication expands each name. The result stays null
		// when no names come back or when the first call fails.
		Hashtable blackListHash = null;
		String blackListedApp = "";
		ArrayList blackListNamesList = new ArrayList();
		String invokeString = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(url).append("/ApplicationsAccessPolicy\">")
				.append("<soapenv:Body>").append("<xsd:getAllApplicationsList>")
				.append("<xsd:osFamily>").append(platform).append("</xsd:osFamily>")
				.append("<xsd:applicationsAccessPolicyType>").append(policyid)
				.append("</xsd:applicationsAccessPolicyType>")
				.append("</xsd:getAllApplicationsList>").append("</soapenv:Body>")
				.append("</soapenv:Envelope>").toString();
		// Policy calls go to the ApplicationsAccessPolicy endpoint under the same base URL.
		String t = new StringBuffer().append(url).append("/ApplicationsAccessPolicy?wsdl").toString();
		try 
		{
			String outString = EgSOAPUtil.invokeOperation(invokeString, "", t, userName, passwd);
			String appNamesList = EgSOAPUtil.formatXML(outString);
			// The names come from the response's whole text split on whitespace; see
			// resXMLApplicationList.
			blackListNamesList = resXMLApplicationList(appNamesList);
			if (blackListNamesList != null && blackListNamesList.size() != 0) 
			{
				int size = blackListNamesList.size();
				for (int ii = 0; ii < size; ii++) 
				{
					blackListedApp = (String) blackListNamesList.get(ii);
					// Each iteration assigns the table returned for that policy name.
					blackListHash = getBlackListedApplication(blackListedApp,	platform, url, userName, passwd);
				}
			}
		} catch (Exception ee) 
		{
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return blackListHash;
	}

	// return list of Applications with particular OsFamily which are present in
	// the blacklisted type
	public Hashtable getBlackListedApplication(String appPolicyName, String platform, String url, String userName, String passwd) {
		// Returns a table from platform to the set of app names in the named policy. Its structure
		// matches the suggested and required variants.
		String t = new StringBuffer().append(url).append( "/ApplicationsAccessPolicy?wsdl").toString();
		Set appNamesList = new HashSet();
		// The table is new on every call, so after the call it holds only this platform's entry.
		Hashtable blackListHash = new Hashtable();
		String invokeString = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(url).append("/ApplicationsAccessPolicy\">")
				.append("<soapenv:Body>").append("<xsd:getApplicationsInApplicationsAccessPolicy>")
				.append("<xsd:applicationsAccessPolicyName>").append(appPolicyName).append("</xsd:applicationsAccessPolicyName>")
				.append("<xsd:osFamily>").append(platform).append("</xsd:osFamily>")
				.append("</xsd:getApplicationsInApplicationsAccessPolicy>")
				.append("</soapenv:Body>").append("</soapenv:Envelope>").toString();
		try {
			String resString = EgSOAPUtil.invokeOperation(invokeString, "", t, userName, passwd);
			resString = EgSOAPUtil.formatXML(resString);
			// The platform argument is passed along, but the parser selects names only by element.
			appNamesList = getNonTrustedApps(resString, platform);
			HashSet list = new HashSet();
			if (blackListHash.containsKey(platform)) {
				HashSet tl = new HashSet();
				tl = (HashSet) blackListHash.get(platform);
				list.addAll(appNamesList);
				list.addAll(tl);
				blackListHash.put(platform, list);
			} else {
				blackListHash.put(platform, appNamesList);
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return blackListHash;
	}

	// return list of Applications with a particular platform(OsFamily) which
	// are present in Suggested type
	public Hashtable getAppsNameForSuggestedList(String platform, int policyid, String serverURL, String userName, String passwd) 
	{
		// The same two-step lookup as getAppsNameForBlackList, using the policy type that
		// getApplicationHash passes for suggested apps.
		Hashtable suggestedHash = null;
		String suggestedApp = "";
		ArrayList suggestedListNamesList = new ArrayList();
		String invokeString = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(serverURL).append("/ApplicationsAccessPolicy\">")
				.append("<soapenv:Body>").append("<xsd:getAllApplicationsList>")
				.append("<xsd:osFamily>").append(platform).append("</xsd:osFamily>")
				.append("<xsd:applicationsAccessPolicyType>").append(policyid)
				.append("</xsd:applicationsAccessPolicyType>")
				.append("</xsd:getAllApplicationsList>").append("</soapenv:Body>")
				.append("</soapenv:Envelope>").toString();
		String url = new StringBuffer().append(serverURL).append("/ApplicationsAccessPolicy?wsdl").toString();
		try 
		{
			String resString = EgSOAPUtil.invokeOperation(invokeString, "", url, userName, passwd);
			resString = EgSOAPUtil.formatXML(resString);
			suggestedListNamesList = resXMLApplicationList(resString);
			if (suggestedListNamesList != null && suggestedListNamesList.size() != 0) 
			{
				int size = suggestedListNamesList.size();
				for (int ii = 0; ii < size; ii++) 
				{
					suggestedApp = (String) suggestedListNamesList.get(ii);
					// Each policy name is expanded for this platform.
					suggestedHash = getSuggestedListedApplication(suggestedApp,	platform, serverURL, userName, passwd);
				}
			}
		}
		 catch (Exception ee) 
		{
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return suggestedHash;
	}

	/////////// return list of Applications with particular OsFamily which
	/////////// are
	/////////// present in the suggested type
	public Hashtable getSuggestedListedApplication(String appPolicyName, String platform, String serverURL, String userName, String passwd) {
		// The same single-policy expansion as getBlackListedApplication, returning a
		// platform-keyed table of app names.
		String url = new StringBuffer().append(serverURL).append("/ApplicationsAccessPolicy?wsdl").toString();
		Set appNamesList = new HashSet();
		Hashtable suggestedHash = new Hashtable();
		String invokeString = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(serverURL).append("/ApplicationsAccessPolicy\">")
				.append("<soapenv:Body>").append("<xsd:getApplicationsInApplicationsAccessPolicy>")
				.append("<xsd:applicationsAccessPolicyName>").append(appPolicyName).append("</xsd:applicationsAccessPolicyName>")
				.append("<xsd:osFamily>").append(platform).append("</xsd:osFamily>")
				.append("</xsd:getApplicationsInApplicationsAccessPolicy>")
				.append("</soapenv:Body>").append("</soapenv:Envelope>").toString();
		try {

			String resString = EgSOAPUtil.invokeOperation(invokeString, "", url, userName, passwd);
			resString = EgSOAPUtil.formatXML(resString);

			// Empty names are already filtered out by getNonTrustedApps.
			appNamesList = getNonTrustedApps(resString, platform);

			HashSet tl = new HashSet();
			HashSet list = new HashSet();
			if (suggestedHash.containsKey(platform)) {
				tl = (HashSet) suggestedHash.get(platform);
				list.addAll(appNamesList);
				list.addAll(tl);
				suggestedHash.put(platform, list);
			} else {
				suggestedHash.put(platform, appNamesList);
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}

		return suggestedHash;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////// return list of Applications with a particular platform which
	/////////// are
	/////////// present in Required type
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Hashtable getAppsNameForRequiredList(String platform, int policyid, String serverURL, String userName, String passwd) {
		// The same two-step lookup as getAppsNameForBlackList, using the policy type for required
		// apps.
		Hashtable requiredHash = null;
		String requiredApp = "";
		ArrayList requiredListNamesList = new ArrayList();
		String invokeString = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"").append(serverURL).append("/ApplicationsAccessPolicy\">")
				.append("<soapenv:Body>").append("<xsd:getAllApplicationsList>")
				.append("<xsd:osFamily>").append(platform).append("</xsd:osFamily>")
				.append("<xsd:applicationsAccessPolicyType>").append(policyid)
				.append("</xsd:applicationsAccessPolicyType>")
				.append("</xsd:getAllApplicationsList>").append("</soapenv:Body>")
				.append("</soapenv:Envelope>").toString();
		String url = new StringBuffer().append(serverURL).append("/ApplicationsAccessPolicy?wsdl").toString();
		try {
			String resString = EgSOAPUtil.invokeOperation(invokeString, "", url,userName, passwd);
			resString = EgSOAPUtil.formatXML(resString);
			requiredListNamesList = resXMLApplicationList(resString);
			if (requiredListNamesList != null	&& requiredListNamesList.size() != 0) {
				int size = requiredListNamesList.size();
				for (int ii = 0; ii < size; ii++) {
					requiredApp = (String) requiredListNamesList.get(ii);
					// Each policy name is expanded for this platform.
					requiredHash = getRequiredListedApplication(requiredApp,platform, serverURL, userName, passwd);
				}
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return requiredHash;
	}

	/*
	 * return list of Applications with particular platform which are present in
	 * the required type
	 */
	public Hashtable getRequiredListedApplication(String appPolicyName,
			String platform, String serverURL, String userName, String passwd) {

		// The same single-policy expansion as getBlackListedApplication, for required policies.
		String url = new StringBuffer().append(serverURL).append(
				"/ApplicationsAccessPolicy?wsdl").toString();
		Set appNamesList = new HashSet();
		Hashtable requiredHash = new Hashtable();

		String invokeString = new StringBuffer()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>")
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"")
				.append(serverURL).append("/ApplicationsAccessPolicy\">")
				.append("<soapenv:Body>")
				.append("<xsd:getApplicationsInApplicationsAccessPolicy>")
				.append("<xsd:applicationsAccessPolicyName>")
				.append(appPolicyName)
				.append("</xsd:applicationsAccessPolicyName>")
				.append("<xsd:osFamily>").append(platform)
				.append("</xsd:osFamily>")
				.append("</xsd:getApplicationsInApplicationsAccessPolicy>")
				.append("</soapenv:Body>").append("</soapenv:Envelope>")
				.toString();

		try {
			String resString = EgSOAPUtil.invokeOperation(invokeString, "", url, userName, passwd);
			resString = EgSOAPUtil.formatXML(resString);

			// The set from getNonTrustedApps has no duplicate names.
			appNamesList = getNonTrustedApps(resString, platform);

			HashSet tl = new HashSet();
			HashSet list = new HashSet();
			if (requiredHash.containsKey(platform)) {
				tl = (HashSet) requiredHash.get(platform);
				list.addAll(appNamesList);
				list.addAll(tl);
				requiredHash.put(platform, list);
			} else {
				requiredHash.put(platform, appNamesList);
			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}

		return requiredHash;
	}

	/************** This method Parse API result of Applications according to the OSFamilly */
	public ArrayList resXMLApplicationList(String xmlString) {
		// Returns the response's text as whitespace-separated policy names, or an empty list.
		String finalVal = new String();
		String result = "";
		ArrayList outputList = new ArrayList();
		try {
			// Get a pointer to the element in the SOAP message
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(xmlString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// The document's children are the root element plus any top-level comments or
			// processing instructions. Only element nodes are read.
			NodeList mainNode = soapDoc.getChildNodes();

			if (soapDoc.hasChildNodes()) {
				for (int temp = 0; temp < mainNode.getLength(); temp++) {
					Node nNode = mainNode.item(temp);
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						// getTextContent joins the text of all descendants, so the whole
						// envelope's text becomes one string.
						result = nNode.getTextContent().trim();
					}
				}
			}

			if (result != null && result.length() > 0) {
				// A result that starts with "soapenv:", or contains "enum" after position 0, is
				// not treated as a name list and gives an empty list.
				if (result.startsWith("soapenv:") || result.indexOf("enum") > 0) {
					return outputList;
				}
				// The default StringTokenizer splits on whitespace, so a policy name that contains
				// a space becomes two entries.
				StringTokenizer st = new StringTokenizer(result);
				while (st.hasMoreElements())
					outputList.add((String) st.nextElement());

			}

		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return outputList;
	}

	/************** This method Parse API result of Applications (NonTrusted) */
	public Set getNonTrustedApps(String outputString, String platform) {
		// Returns a set, so names repeated in the response appear once.
		Set tempList = new HashSet();
		String result = "";

		try {

			// Get a pointer to the element in the SOAP message
			DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory
					.newInstance();
			DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1
					.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			StringReader StringReader = new StringReader(outputString);
			inputSource.setCharacterStream(StringReader);
			Document soapDoc = DocumentBuilder1.parse(inputSource);

			// Each getApplicationsInApplicationsAccessPolicyReturn element contributes its name
			// child.
			NodeList lst = soapDoc
					.getElementsByTagName("getApplicationsInApplicationsAccessPolicyReturn");

			if (lst != null) {
				int len = lst.getLength();
				for (int h = 0; h < len; h++) {
					Element command = (Element) lst.item(h);
					String name = getCharacterDataFromElement((Element) command
							.getElementsByTagName("name").item(0));

					// Empty names, such as a missing name child, are skipped.
					if (name != null && name.length() != 0) {

						tempList.add(name);
					}
				}

			}
		} catch (Exception ee) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("Error", entity, sStackTrace);
		}
		return tempList;

	}

//This method checks for the wipe and lock request action has happened on the device or not. It iterates through 
	//deployment histo for each device and takes the action values and checks if it equals 
	//1.LOCK_DB_REQUEST
	//2.LOCK_DB_CANCEL
	//3.LOCK_ACK
	//4.CORP_WIPE_ACK
	//5.CORP_WIPE_DB_REQUEST
	//6.CORP_WIPE_DB_CANCEL
	//7.WIPE_ACK
	//8.WIPE_DB_REQUEST
	//9.WIPE_DB_CANCEL
	//10.ENABLE_TRACKING_DEVICE_DB_CANCEL
	//11.ENABLE_TRACKING_DEVICE_ACK
	//12.ENABLE_TRACKING_DEVICE_DB_REQUEST

	//if the action value equals to one of the above values then it stores the value in different ArrayList.
	//then it loads this different ArrayList to a new hashTable and returns it for further checks in the test api.
	public Hashtable getWipeXMLTest(Set devInfo, String host, String userName,	String passwd) 
	{
		// Maps each of the twelve action names listed above to a list of lines in the form
		// serial~!~date~!~a~!~r. a and r are 0 and 0 for a cancel, 1 and 0 for an ack, and 0 and 1
		// for a request.
		Hashtable result = new Hashtable();
		ArrayList lockDbCancelArrayList, lockAckArrayList, lockDbRequestArrayList;
		lockDbCancelArrayList = new ArrayList();
		lockAckArrayList = new ArrayList();
		lockDbRequestArrayList = new ArrayList();

		ArrayList corpWipeDbCancelArrayList, corpWipeAckArrayList, corpWipeDbRequestArrayList;
		corpWipeDbCancelArrayList = new ArrayList();
		corpWipeAckArrayList = new ArrayList();
		corpWipeDbRequestArrayList = new ArrayList();

		ArrayList wipeDbCancelArrayList, wipeAckArrayList, wipeDbRequestArrayList;
		wipeDbCancelArrayList = new ArrayList();
		wipeAckArrayList = new ArrayList();
		wipeDbRequestArrayList = new ArrayList();

		ArrayList enableTrackingDeviceDbCancelArrayList, enableTrackingDeviceAckArrayList, enableTrackingDeviceDbRequestArrayList;
		enableTrackingDeviceDbRequestArrayList = new ArrayList();
		enableTrackingDeviceAckArrayList = new ArrayList();
		enableTrackingDeviceDbCancelArrayList = new ArrayList();

		// These flags live outside the device loop. Once a category records a line, it stays
		// closed for the rest of the call, so the three lists of each category together hold at
		// most one line, taken from the first matching history entry across all devices.
		boolean checkLockDbRequest = true;
		boolean checkLockStatus = true;

		boolean checkCorpDbRequest = true;
		boolean checkCorpStatus = true;

		boolean checkWipeDbRequest = true;
		boolean checkWipeStatus = true;

		boolean checkTrackingDbRequest = true;
		boolean checkTrackingStatus = true;
		if (devInfo != null && devInfo.size() > 0) {
			Iterator iout = devInfo.iterator();
			while (iout.hasNext()) {
				String appInfoLine = (String) iout.next();
				StringTokenizer st111 = new StringTokenizer(appInfoLine, "$#$");
				st111.nextToken();
				st111.nextToken();
				st111.nextToken();
				// Only the serial, the fourth token, is used, and it fills both the serial and
				// imei fields.
				String imei = st111.nextToken();

				String xmlString = "";
				StringBuffer soapRequestDataBuffer = new StringBuffer();
				soapRequestDataBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
				soapRequestDataBuffer.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"");
				soapRequestDataBuffer.append(host);
				soapRequestDataBuffer.append("/EveryWanDevice\">");
				soapRequestDataBuffer.append("<soapenv:Body>");
				soapRequestDataBuffer.append("<xsd:getDeploymentHisto>");
				soapRequestDataBuffer.append("<xsd:serial>").append(imei).append("</xsd:serial>");
				soapRequestDataBuffer.append("<xsd:imei>").append(imei).append("</xsd:imei>");
				soapRequestDataBuffer.append("</xsd:getDeploymentHisto>");
				soapRequestDataBuffer.append("</soapenv:Body>");
				soapRequestDataBuffer.append("</soapenv:Envelope>");
				xmlString = soapRequestDataBuffer.toString();

				soapRequestDataBuffer = null; // clear
				// The call is outside the try, so its exception ends the whole method instead of
				// skipping one device.
				xmlString = EgSOAPUtil.invokeOperation(xmlString, "", host + "/EveryWanDevice?wsdl", userName, passwd);
				String outputString = EgSOAPUtil.formatXML(xmlString);

				try 
				{
					DocumentBuilderFactory DocumentBuilderFactory1 = DocumentBuilderFactory.newInstance();
					DocumentBuilderFactory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder DocumentBuilder1 = DocumentBuilderFactory1.newDocumentBuilder();
					InputSource inputSource = new InputSource();
					StringReader StringReader = new StringReader(outputString);
					inputSource.setCharacterStream(StringReader);
					Document soapDoc = DocumentBuilder1.parse(inputSource);

					NodeList nList = soapDoc.getElementsByTagName("getDeploymentHistoReturn");

					if (nList != null) {
						int len = nList.getLength();
						for (int h = 0; h < len; h++) {
							Element command = (Element) nList.item(h);
							String actionValue = getCharacterDataFromElement((Element) command.getElementsByTagName("action").item(0));
							String deploymentDate = getCharacterDataFromElement((Element) command.getElementsByTagName("date").item(0));

							// Within a category the cancel action is tested first. A match turns
							// off the ack and request tests for the same entry.
							if (checkLockStatus) {
								if (actionValue.equalsIgnoreCase("LOCK_DB_CANCEL")) {
									lockDbCancelArrayList.add(imei + "~!~"	+ deploymentDate + "~!~0~!~0");

									checkLockDbRequest = false;
								}

								if (checkLockDbRequest) {
									// An ack closes the category at once, so the request test
									// below is skipped for this entry.
									if (actionValue.equalsIgnoreCase("LOCK_ACK")) {
										lockAckArrayList.add(imei + "~!~" + deploymentDate + "~!~1~!~0");
										checkLockStatus = false;
									}

									if (checkLockStatus) {
										if (actionValue.equalsIgnoreCase("LOCK_DB_REQUEST"))
											lockDbRequestArrayList.add(imei + "~!~" + deploymentDate + "~!~0~!~1");
									}
								}
								// The category closes as soon as any of its three lists has a
								// line.
								if (lockDbCancelArrayList.size() > 0
										|| lockAckArrayList.size() > 0
										|| lockDbRequestArrayList.size() > 0) {
									checkLockStatus = false;
								}
							}

							// The corporate wipe category follows the same pattern as the lock
							// block.
							if (checkCorpStatus) {
								if (actionValue	.equalsIgnoreCase("CORP_WIPE_DB_CANCEL")) {
									corpWipeDbCancelArrayList.add(imei
																+ "~!~" + deploymentDate
																+ "~!~0~!~0");

									checkCorpDbRequest = false;
								}

								if (checkCorpDbRequest) {

									if (actionValue	.equalsIgnoreCase("CORP_WIPE_ACK")) {
										corpWipeAckArrayList.add(imei+ "~!~"+ deploymentDate+ "~!~1~!~0");
										checkCorpStatus = false;
									}
									if (checkCorpStatus) {
										if (actionValue.equalsIgnoreCase("CORP_WIPE_DB_REQUEST"))
											corpWipeDbRequestArrayList.add(imei+ "~!~" + deploymentDate+ "~!~0~!~1");
									}

								}

								if (corpWipeDbCancelArrayList.size() > 0
										|| corpWipeAckArrayList.size() > 0
										|| corpWipeDbRequestArrayList.size() > 0) {
									checkCorpStatus = false;
								}

							}

							// The wipe category follows the same pattern as the lock block.
							if (checkWipeStatus) {
								if (actionValue.equalsIgnoreCase("WIPE_DB_CANCEL")) {
									wipeDbCancelArrayList.add(imei+ "~!~"+ deploymentDate
																+ "~!~0~!~0");

									checkWipeDbRequest = false;
								}

								if (checkWipeDbRequest) {
									if (actionValue.equalsIgnoreCase("WIPE_ACK")) {
										wipeAckArrayList.add(imei+ "~!~"	+ deploymentDate + "~!~1~!~0");
										checkWipeStatus = false;
									}

									if (checkWipeStatus) {
										if (actionValue.equalsIgnoreCase("WIPE_DB_REQUEST"))
											wipeDbRequestArrayList.add(imei+ "~!~"+ deploymentDate+ "~!~0~!~1");
									}
								}
								if (wipeDbCancelArrayList.size() > 0
										|| wipeAckArrayList.size() > 0
										|| wipeDbRequestArrayList.size() > 0) {
									checkWipeStatus = false;
								}
							}

							// The tracking category follows the same pattern as the lock block.
							if (checkTrackingStatus) {
								if (actionValue.equalsIgnoreCase("ENABLE_TRACKING_DEVICE_DB_CANCEL")) {
									enableTrackingDeviceDbCancelArrayList.add(imei+ "~!~" + deploymentDate+ "~!~0~!~0");
									checkTrackingDbRequest = false;
								}

								if (checkTrackingDbRequest) {
									if (actionValue.equalsIgnoreCase("ENABLE_TRACKING_DEVICE_ACK")) {
										enableTrackingDeviceAckArrayList.add(imei+ "~!~"+ deploymentDate+ "~!~1~!~0");
										checkTrackingStatus = false;
									}

									if (checkTrackingStatus) {
										if (actionValue.equalsIgnoreCase("ENABLE_TRACKING_DEVICE_DB_REQUEST"))
											enableTrackingDeviceDbRequestArrayList.add(imei+ "~!~"+ deploymentDate+ "~!~0~!~1");
									}

								}
								if (enableTrackingDeviceDbCancelArrayList.size() > 0
										|| enableTrackingDeviceAckArrayList.size() > 0
										|| enableTrackingDeviceDbRequestArrayList.size() > 0) {
									checkTrackingStatus = false;
								}
							}

						}
					}
				} catch (Exception ee) {
					// A parse failure for one device is logged. The category flags keep their
					// state for the next device.
					String sStackTrace = EgInstallInfo.getStackTraceAsString(ee);
					logToErrorFile("Error", entity, sStackTrace);
				}
			}
		}
		// All twelve lists are always present, empty when nothing matched.
		result.put("LOCK_DB_CANCEL", lockDbCancelArrayList);
		result.put("LOCK_ACK", lockAckArrayList);
		result.put("LOCK_DB_REQUEST", lockDbRequestArrayList);
		result.put("CORP_WIPE_DB_CANCEL", corpWipeDbCancelArrayList);
		result.put("CORP_WIPE_ACK", corpWipeAckArrayList);
		result.put("CORP_WIPE_DB_REQUEST", corpWipeDbRequestArrayList);
		result.put("WIPE_DB_CANCEL", wipeDbCancelArrayList);
		result.put("WIPE_ACK", wipeAckArrayList);
		result.put("WIPE_DB_REQUEST", wipeDbRequestArrayList);
		result.put("ENABLE_TRACKING_DEVICE_DB_CANCEL",enableTrackingDeviceDbCancelArrayList);
		result.put("ENABLE_TRACKING_DEVICE_ACK", enableTrackingDeviceAckArrayList);
		result.put("ENABLE_TRACKING_DEVICE_DB_REQUEST", enableTrackingDeviceDbRequestArrayList);

		return result;
	}
	/********************************************************************************************************************************************************************************************
	 * Compliance Test
	 ********************************************************************************************************************************************************************************************/
	//Gets the issued out-of-compliance automated actions from the XDM console
	public Hashtable getComplianceDeviceDD(String host, String userName, String Passwd) 
	{
		// Maps each device serial to the lines of its Issued actions whose actionData mentions
		// OutOfCompliance. The table is empty when login, the nonce or the parse fails.
		Hashtable complianceOutOfDevices = new Hashtable();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String LOGIN_URL = "";
		try
		{
			// https hosts get their client replaced by WebClientDevWrapper.wrapClient before any
			// request.
			if (host.startsWith("https"))
			{
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}
			//Login To XDM
			LOGIN_URL = new StringBuffer().append(host.substring(0,	host.indexOf("login"))).append("cxf/login").toString();			

			HttpPost httpost = new HttpPost(LOGIN_URL);
			List nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("login", userName));
			nvps.add(new BasicNameValuePair("password", Passwd));
			httpost.setEntity(new UrlEncodedFormEntity(nvps));

			String nonce = "";

			HttpResponse response = httpClient.execute(httpost);

			// Inside this try, entity names the HTTP body and hides the field. The catch block is
			// outside that scope, so its log call uses the field.
			HttpEntity entity = response.getEntity();

			if (entity != null)
			{
				String jsonstring = EntityUtils.toString(entity);
				JsonParser parser = new JsonParser();
				JsonObject output = null;
				// Only a body containing "result" after position 0 is parsed. JsonElement.toString
				// keeps the quotes around the nonce, and replace removes them.
				if (jsonstring.indexOf("result") > 0) 
				{
					output = (JsonObject) parser.parse(jsonstring);
					nonce = replace(output.get("result").getAsJsonObject().get("nonce").toString(), "\"", "");
				}
			}

			// Without a nonce, no console request is made and the table stays empty.
			if (nonce != null && nonce.length() > 0)
			{
				String host23 = getHost(host);
				String url23 = host.substring(0, host.indexOf("login"));
				String url = new StringBuffer().append(url23).append("adminNPS?nonce=").append(nonce).toString();
				String referer23 = new StringBuffer().append(url23).append("console/").toString();
				String hostProtocol = host.substring(0, host.indexOf(":"));
				String origin23 = new StringBuffer().append(hostProtocol).append("://").append(host23).toString();

				// The same client is reused, so any session state it kept from the login goes with
				// this request.
				httpost = new HttpPost(url);
				httpost.setHeader("Host", host23);
				httpost.setHeader("Connection", "keep-alive");
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Origin", origin23);
				httpost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
				httpost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpost.setHeader("Referer", referer23);
				httpost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
				httpost.setHeader("Accept-Language", "en-US,en;q=0.8");
				httpost.setHeader("X-Requested-With", "XMLHttpRequest");

				nvps = new ArrayList();
				// These two form fields pick the automated-action execution list.
				nvps.add(new BasicNameValuePair("object", "automatedaction"));
				nvps.add(new BasicNameValuePair("request","getAutoActionExecutionList"));
				httpost.setEntity(new UrlEncodedFormEntity(nvps));
				response = httpClient.execute(httpost);
				entity = response.getEntity();
				String jsonstring = EntityUtils.toString(entity);
				
				JsonObject result = new JsonObject();
				result = (JsonObject) new JsonParser().parse(jsonstring);
				// data can be an array of actions or a single object. Both branches build the same
				// line and apply the same filter.
				if (result != null && result.has("data")) 
				{
					JsonElement dataElement = result.get("data");
					if (dataElement.isJsonArray()) 
					{
						JsonArray data = dataElement.getAsJsonArray();
						for (int i = 0; i < data.size(); i++)
						{
							JsonObject dataelements = data.get(i).getAsJsonObject();
							// Every listed field must be present. get returns null for a missing
							// key, and the next call on it throws, which ends the whole parse with
							// the entries stored so far.
							String osFamily = dataelements.get("osFamily").getAsString();
							String model = dataelements.get("model").getAsString();
							String status = dataelements.get("status").getAsString();
							String actionData = dataelements.get("actionData").getAsString();
							// The values are treated as milliseconds since the epoch, and
							// SimpleDateFormat prints them in the JVM's default time zone as
							// MM/dd/yyyy HH:mm:ss.
							long createdDate = dataelements.get("createdDate").getAsLong();
							long activationDate = dataelements.get("activationDate").getAsLong();
							String triggerData = dataelements.get("triggerData").getAsString();
							String deviceSerial = dataelements.get("deviceSerial").getAsString();
							String userName23 = dataelements.get("userName").getAsString();
							String provisioningId = dataelements.get("provisioningId").getAsString();
							Date createdDate23 = new Date(createdDate);
							Date activationDate23 = new Date(activationDate);
							DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
							String createDate = dateFormat.format(createdDate23);
							String ActionDate = dateFormat.format(activationDate23);
							// Ten fields joined by "~!~": serial, provisioning id, user, OS
							// family, model, trigger data, action data, created date, activation
							// date and status.
							String dd = new StringBuffer().append(deviceSerial).append("~!~").append(provisioningId).append("~!~").append(userName23).append("~!~").append(osFamily).append("~!~").append(model).append("~!~").append(triggerData).append("~!~").append(actionData).append("~!~").append(createDate).append("~!~").append(ActionDate).append("~!~").append(status).toString();

							ArrayList deviceList = new ArrayList();
							// The action is kept only when "OutOfCompliance" appears after the
							// first character of actionData and the status equals Issued, ignoring
							// case.
							if (actionData.indexOf("OutOfCompliance") > 0 && status.equalsIgnoreCase("Issued")) 
							{
								deviceList.add(dd);
								// For a serial already present, the new list holds the new line
								// followed by the earlier list as one nested element, so repeats
								// form a chain of lists rather than a flat list.
								if (complianceOutOfDevices.containsKey(deviceSerial)) 
								{
									deviceList.add((ArrayList) complianceOutOfDevices.get(deviceSerial));
									complianceOutOfDevices.put(deviceSerial, deviceList);
								} 
								else
									complianceOutOfDevices.put(deviceSerial, deviceList);
							}
						}
					}
					else
					{
						JsonObject dataelements = dataElement.getAsJsonObject();
						String osFamily = dataelements.get("osFamily").getAsString();
						String model = dataelements.get("model").getAsString();
						String status = dataelements.get("status").getAsString();
						String actionData = dataelements.get("actionData").getAsString();
						long createdDate = dataelements.get("createdDate").getAsLong();
						long activationDate = dataelements.get("activationDate").getAsLong();
						String triggerData = dataelements.get("triggerData").getAsString();
						String deviceSerial = dataelements.get("deviceSerial").getAsString();
						String userName23 = dataelements.get("userName").getAsString();
						String provisioningId = dataelements.get("provisioningId").getAsString();
						Date createdDate23 = new Date(createdDate);
						Date activationDate23 = new Date(activationDate);
						DateFormat dateFormat = new SimpleDateFormat(
								"MM/dd/yyyy HH:mm:ss");
						String createDate = dateFormat.format(createdDate23);
						String ActionDate = dateFormat.format(activationDate23);
						String dd = new StringBuffer().append(deviceSerial).append("~!~").append(provisioningId).append("~!~").append(userName23).append("~!~").append(osFamily).append("~!~").append(model).append("~!~").append(triggerData).append("~!~").append(actionData).append("~!~").append(createDate).append("~!~").append(ActionDate).append("~!~").append(status).toString();

						ArrayList deviceList = new ArrayList();
						// The same filter as the array branch, written as nested ifs.
						if (actionData.indexOf("OutOfCompliance") > 0)
						{
							if (status.equalsIgnoreCase("Issued"))
							{
								deviceList.add(dd);
								if (complianceOutOfDevices.containsKey(	deviceSerial)) 
								{
									deviceList.add((ArrayList) complianceOutOfDevices.get(deviceSerial));
									complianceOutOfDevices.put(deviceSerial, deviceList);
								}
								else 
								{
									complianceOutOfDevices.put(deviceSerial, deviceList);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, sStackTrace);
		}
		finally
		{
			// The finally block shuts the client down on every path, including after a failed
			// login.
			disconnect(httpClient);
		}
		return complianceOutOfDevices;
	}

	/**************************************************************************************************************
	 ********************************** METHOD: getHost ****************************************************
	 **************************************************************************************************************/
	/**
	 * This method returns the host after the protocol eg: protocol://host/
	 * @param s url to read the host from
	 *
	 **************************************************************************************************************/
	private String getHost(String s) 
	{
		if (s == null || s.length() == 0)
			return "";
		int i = s.indexOf("//");
		if(i==-1)
			i=0;
		else
			i=i+2;		
		int j = s.indexOf('/',i);
		return s.substring(i, j >= 0 ? j : s.length());
	}
	/**************************************************************************************************************
	 ************************************** METHOD: replace *********************************************************
	 **************************************************************************************************************/
	/**
	 * This method replaces the find string with replace string in the text provided
	 * @param text
	 * @param find 
	 * @param replace 
	 *
	 **************************************************************************************************************/
	private String replace(String text, String find, String replace) {
		// Appends the text before each match plus the replacement, then the remainder after the
		// last match. Example: "\"abc\"" with find "\"" and an empty replacement gives "abc".
		StringBuffer buffer = new StringBuffer();
		String s = text;
		for (; s.indexOf(find) > -1; s = s.substring(s.indexOf(find) + find.length(), s.length()))
			buffer.append((new StringBuffer()).append(s.substring(0, s.indexOf(find))).append(replace).toString());

		if (s.length() > 0)
			buffer.append(s);
		return buffer.toString();
	}

	/**************************************************************************************************************
	 ********************************************* METHOD: disconnect() **************************************************************
	 ************************************************************************************************************** 
	 * Method to disconnect from the XDM server by closing the connection.
	 **************************************************************************************************************/
	public void disconnect(DefaultHttpClient httpClient)
	{
		// Shutting down the connection manager closes every connection this client holds, so the
		// client cannot be used afterwards.
		try
		{
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			else
				httpClient = new DefaultHttpClient();

		} 
		catch (Exception e)
		{
			// A failed shutdown is logged with a fixed message instead of the stack trace.
			logToErrorFile("Error", entity, "unable to close the connection for xenmoble job base class");
		}
	}

	/**************************************************************************************************************
	 **********************************************METHOD: logToErrorFile ******************************************
	 **************************************************************************************************************/
	/**
	 * This method appends timestamp and error or warning message to the log file
	 *
	 **************************************************************************************************************/
	public synchronized void logToErrorFile(String errType, String compName, String errMessage)
	{
		//If there is no Error message to log...
		if (errMessage == null)
		{
			return;
		}
		// to ensure no overlapping when multi threads try to write to file at a time

		PrintWriter print = null;

		// Each call opens the error file in append mode, writes one line in the form "date type
		// component: message", and closes the file. The method is synchronized on the instance.
		String date = dateInfo.egetDate();

		try
		{
			// If the file cannot be opened, a note goes to standard error and the message is not
			// written anywhere.
			print = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		}
		catch (Exception fe)
		{
			System.err.println("Cannot open log file ");
			return;
		}

		//Write the date, type of error and the error message to the log file..
		print.println(new String(date + " " + errType + " " + compName + ": " + errMessage));
		//Close the file pointer
		print.close();
		print = null;
	}
}
