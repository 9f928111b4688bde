/*
 * Polls a gateway's REST interface for monitoring statistics as XML and configuration settings as
 * JSON, flattens both, and publishes the results in the static measureHashTable under
 * reportingName plus a suffix. The constructor reads the username, password and ssl parameters;
 * when the scheme ends up https it installs a process-wide SSL socket factory and hostname
 * verifier. getMeasureValues throttles fetches per reportingName through a lock object and a
 * last-fetch time kept in static tables, then calls readingOutput for both URLs. It hands the XML
 * to parsingValues, which walks each matching element with Recra, and the JSON to parseJsonOut.
 * Recra writes into the static dd table, which parsingValues replaces before each element, so one
 * element's walk must finish before the next replacement.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class HrznAccGateTestBase extends GenericTest
{

	private String name = "";
	private String urlString = "";
	private String pwd = "";
	/**
	 * Holds a URL scheme, "https" or "http", once the constructor has mapped the ssl parameter;
	 * getMeasureValues puts it at the front of both request URLs.
	 */
	private String ssl = "https";
	/**
	 * The same port serves both the stats URL and the settings URL, and nothing shown here changes
	 * it.
	 */
	private int portNo = 9443;
	/**
	 * new String gives a distinct object rather than the interned literal, so locking on it cannot
	 * contend with unrelated code that locks on the literal "sr".
	 */
	private String mySync = new String("sr");
	/**
	 * Maps reportingName to the String used as its monitor, so every instance reporting under the
	 * same name shares one lock.
	 */
	private static Hashtable allSync = new Hashtable();
	private long lastUpdatedTime = 0;
	/**
	 * Maps reportingName to a Long holding the time of the last fetch in milliseconds; it is
	 * static so the throttle holds across instances.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Output table read by other code: keys are reportingName plus ":AccessGateway",
	 * ":ConfigAccessGateway" or ":BrokerHash".
	 */
	public static Hashtable measureHashTable = new Hashtable();
	/**
	 * Scratch table that Recra fills and returns; parsingValues swaps in a fresh one for each
	 * element.
	 */
	public static Hashtable dd = new Hashtable();
	public boolean isDebugOn = true;

	/**
	 * An early return skips the ssl handling, so ssl stays at its default "https" but installSSL
	 * never runs.
	 */
	public HrznAccGateTestBase(String args[]) {
		super(args);
		this.needAgentlessDD = true;
		name = getValueForParam("username");
		pwd = getValueForParam("password");
		if (name == null || name.trim().length() == 0 || pwd == null
				|| pwd.trim().length() == 0) {
			System.out.println("HrznAccGateTestBase "
					+ "Admin console username and password is empty."
					+ " So called return !!!");
			return;
		}

		name = name.trim();
		pwd = pwd.trim();

		if (name.equalsIgnoreCase("none") == true
				|| pwd.equalsIgnoreCase("none") == true) {
			System.out
					.println("HrznAccGateTestBase Admin console username and password is none. So called return.");
			return;
		}

		// "true" or "yes" in any case selects https, and any other non-blank value selects http.
		ssl = getValueForParam("ssl");
		if (ssl != null && ssl.trim().length() > 0) {
			ssl = ssl.trim();
			if (ssl.equalsIgnoreCase("true") == true
					|| ssl.equalsIgnoreCase("yes") == true) {
				ssl = "https";
			} else {
				ssl = "http";
			}
		}
		if (ssl.equalsIgnoreCase("https") == true) {
			installSSL();
		}

	}

	/**
	 * Replaces the JVM-wide defaults for every HttpsURLConnection opened afterwards, not just this
	 * instance's connections. Certificate trust comes from MyX509TrustManager and host checks from
	 * MyHostnameVerifier. If anything throws, the trace is printed and the previous defaults
	 * remain.
	 */
	public void installSSL() {
		try {
			com.eg.EgSSL.getInstance();
			com.eg.EgSSL.enableSSL();
			SSLSocketFactory sslFact = (SSLSocketFactory) SSLSocketFactory
					.getDefault();
			MyX509TrustManager my509 = new MyX509TrustManager();

			KeyManager km[] = null;
			TrustManager[] my509Array = new TrustManager[] { my509 };
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(km, my509Array, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void getMeasureValues() {
		String measureValues = "";
		String configAPMeasureValues = "";
		String urlString = ssl + "://" + targetHost + ":" +portNo  + "/rest/v1/monitor/stats";
		String apiurlString = ssl + "://" + targetHost + ":" +portNo + "/rest/v1/config/settings";
		// Double-checked lookup: the unsynchronized get covers the usual case, and the second get
		// inside the lock stops two threads from creating different monitors for the same name.
		mySync = (String) allSync.get(reportingName);
		if (mySync == null) {
			synchronized (allSync) {
				mySync = (String) allSync.get(reportingName);
				if (mySync == null) {
					mySync = new String("sr");
					allSync.put(reportingName, mySync);
				}
			}
		}
		// Every instance with the same reportingName serializes here, so only one of them fetches
		// per period; parsing below runs outside the lock.
		synchronized (mySync) {
			long currentTime = System.currentTimeMillis();
			Long timestamp = null;
			try {
				timestamp = (Long) ht_lastTime.get(reportingName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (timestamp != null) {
				lastUpdatedTime = timestamp.longValue();
			}

			// Fetches only when at least 0.9 of measurePeriod has passed since the last fetch for
			// this name. For example, with measurePeriod 300000 the threshold is 270000; a call
			// 200000 after the last fetch leaves both strings empty, and measureHashTable keeps
			// its earlier entries.
			if ((currentTime - lastUpdatedTime) >= 0.9 * measurePeriod) {
				lastUpdatedTime = currentTime;
				// The time is recorded before the network calls, so it is already stored if either
				// call ends abruptly.
				ht_lastTime.put(reportingName, new Long(lastUpdatedTime));
				measureValues = readingOutput(urlString);
				configAPMeasureValues = readingOutput(apiurlString);
				// Stamped again after both calls, so the next interval counts from the end of the
				// fetch rather than its start.
				lastUpdatedTime = System.currentTimeMillis();
				ht_lastTime.put(reportingName, new Long(lastUpdatedTime));
			}
		}
		if(measureValues != null && measureValues.length()>0){
			ArrayList dd = parsingValues(measureValues,"accessPointStatusAndStats");
			if(dd != null && dd.size()>0){
				measureHashTable.put(reportingName+":AccessGateway", dd);
			}
		}
		
		if(configAPMeasureValues != null && configAPMeasureValues.length() >0){
			ArrayList dd = parseJsonOut(configAPMeasureValues);
			if(dd != null && dd.size()>0){
				measureHashTable.put(reportingName+":ConfigAccessGateway", dd);
			}
		}
	}

	/**
	 * Returns the whole response body with line breaks removed, because lines are joined with
	 * nothing between them. It returns "" on a non-200 status, a malformed URL or an IOException.
	 * If reading fails partway through, it returns the text read so far.
	 */
	public String readingOutput(String url) {
		BufferedReader bfrReader = null;
		HttpURLConnection urlConnection = null;
		URL u = null;
		String output = "";
		try {
			URLConnection.setDefaultAllowUserInteraction(true);
			// Installs a process-wide default Authenticator carrying this instance's credentials;
			// it answers the server's authentication challenges for any connection made
			// afterwards.
			ReportAuthenticator auth = new ReportAuthenticator();
			auth.setCredentials(name, pwd);
			Authenticator.setDefault(auth);

			u = new URL(url);
			urlConnection = (HttpURLConnection) u.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setRequestProperty("Cache-control", "no-cache");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			// The Content-Type header is chosen by a substring of the URL: "monitor" gives XML and
			// "config" gives JSON.
			if (url.indexOf("monitor") > -1) {
				urlConnection.setRequestProperty("Content-Type", "text/xml");
			} else if (url.indexOf("config") > -1) {
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
			}

			// getResponseCode sends the request, so connection errors surface here as an
			// IOException.
			if (urlConnection.getResponseCode() != 200) {
				System.out
						.println("[" + entity + "] Failed"
								+ " : HTTP error code : "
								+ urlConnection.getResponseCode()
								+ " for the URL =>" + url);
				return output;
			}

			bfrReader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));

			String bufferedOutput = "";
			try {
				while ((bufferedOutput = bfrReader.readLine()) != null) {
					output = output + "" + bufferedOutput;
				}
			} catch (Exception e) {
			}

			try {
				bfrReader.close();
			} catch (Exception e2) {
			}

			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bfrReader = null;
			urlConnection = null;
			u = null;
		}

		return output;

	}

	/**
	 * Returns one Hashtable for each element named tagName, in document order. On a parse error it
	 * logs the error and returns the tables collected so far, which is an empty list if the parse
	 * itself failed.
	 */
	public ArrayList parsingValues(String xmlRecords, String tagName) {
		ArrayList result = new ArrayList();
		try {
			/* get a new instance of parser */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			/* do not resolve external entities or DTDs */
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Together with the setting above and the one below, this stops the parser from
			// fetching anything outside the given string.
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlRecords));

			Document doc = db.parse(is);

			NodeList nodes = doc.getElementsByTagName(tagName);

			ArrayList valueList = new ArrayList();

			/* iterate the matching nodes, one table of values each */
			if (nodes != null) {
				int len = nodes.getLength();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					// Recra returns dd itself, so each entry in result is the table created here;
					// without the reset, every entry would be the same growing table.
					dd = new Hashtable();
					result.add(Recra(node,""));
				}
			}

		} catch (Exception ee) {
			String err = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile(entity , "Error", err);
		}
		return result;
	}
	/**
	 * Walks an element subtree and records attributes and text in dd. Non-element nodes, including
	 * text, only return dd. A non-blank text child is keyed "grandparent:element"; for example,
	 * <stats><cpu>12</cpu></stats> gives "stats:cpu" = "12". A later text value with the same key
	 * overwrites the earlier one.
	 */
	public Hashtable Recra(Node T,String protocol)
	{ 
	if (T.getNodeType() == 1)
	{
		Element el = (Element) T;
		NamedNodeMap attrs = el.getAttributes();
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < attrs.getLength(); i++) {
			final Node nd = attrs.item(i);
			// A protocol element's name attribute becomes the prefix instead of an entry. For
			// example, <protocol name="X"><sessions>5</sessions></protocol> gives
			// "X:protocol:sessions" = "5".
			if (el.getTagName().equalsIgnoreCase("protocol")) {
				if (nd.getNodeName().equalsIgnoreCase("name")) {
					protocol = nd.getNodeValue();
				}
			}else{
				// When an attribute key is already present, a second occurrence is also qualified
				// by the parent's name, as in "parent:tag:attr". A third occurrence overwrites
				// that qualified key.
				if (dd.containsKey(el.getTagName() + ":" + nd.getNodeName())) {
					Node parentNode = T.getParentNode();
					dd.put(parentNode.getNodeName() + ":" + el.getTagName() + ":"
							+ nd.getNodeName(), nd.getNodeValue());
				} else {
					dd.put(
							el.getTagName() + ":" + nd.getNodeName(),
							nd.getNodeValue());
				}
			}
		}
		Node child = el.getFirstChild();
		for (; (child != null); child = child.getNextSibling()){ 
			String str = "";
			if (child.getNodeType() == 3) {
				Text txt = (Text) child;
				String data = txt.getData().trim();
				if (data == null || ( data.trim().length() == 0)) {
					continue;
				}
				String nodeName11 = child.getParentNode().getParentNode().getNodeName()+":"+el.getNodeName();
				String nodevalue = txt.getData().trim();

				if(protocol !=null && protocol.length()>0){
					dd.put(protocol+":"+child.getParentNode().getParentNode()
							.getNodeName() + ":" + el.getNodeName() , data.trim());
					// The prefix is cleared only in this call's frame, so each child element of a
					// protocol element still receives it for its own first text value.
					protocol = "";
				}else{
					dd.put(child.getParentNode().getParentNode().getNodeName()
							+ ":" + el.getNodeName(), data.trim());
				}
				

			}
			// Recursion carries the current prefix down to the child; for a text child the call
			// returns at once.
			Recra(child,protocol); 
		}
	} return dd;

  	}

	/**
	 * I take the tagname in xml document and return the text value of that tag.
	 * It is assumed that there is only one such tag exists otherwise the first
	 * instance is used.
	 * 
	 * @param ele
	 *            Element from which tag value is required.
	 * @param tagName
	 *            the name of the tag whose value is required.
	 * 
	 */
	private String getTextValue(Element ele, String tagName) {
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element el = (Element) nl.item(0);
			// Takes the node value of the first child, which is the text for a simple
			// <tag>text</tag> element.
			textVal = el.getFirstChild().getNodeValue();
		}
		return textVal;
	}
	
	/**
	 * Returns twelve strings in a fixed order, as added at the end of the method. A key that is
	 * missing leaves "" in its slot. Each value is the JSON token's text with all double quotes
	 * removed, so true becomes "true" and "abc" becomes abc. As a side effect, it stores the
	 * non-blank proxyDestinationUrl values under ":BrokerHash".
	 */
	private ArrayList parseJsonOut(final String output) {
		ArrayList list = new ArrayList();
		
		ArrayList measurelist= new ArrayList();
		
		String measure="";
		String ssl30Enabled = "";
		String tls10Enabled = "";
		String tls11Enabled = "";
		String tls12Enabled = "";
		String HonorCipherOrder="";
		
		String rdsPcoipEnabled = "";
		String rdsBlastEnabled = "";
		String rdsTunnelEnabled = "";
		String htmlTunnelEnabled="";
		String clientTunnelEnabled="";
		String arcgisEnabled="";
		String reportingEnabled="";
		String proxyDestinationUrl="";
		
		try {
		
			JsonParser parser = new JsonParser();
			JsonObject jobj = (JsonObject) parser.parse(output);

			if (jobj != null) {
				if(jobj.has("systemSettings")){
						JsonObject jsonObj1 = jobj.get("systemSettings").getAsJsonObject();
						if(jsonObj1.has("honorCipherOrder")){
							HonorCipherOrder= jsonObj1.get("honorCipherOrder").toString();
							HonorCipherOrder = replace(HonorCipherOrder, "\"", "");
						}
						
						if(jsonObj1.has("ssl30Enabled")){
							ssl30Enabled =jsonObj1.get("ssl30Enabled").toString();
							ssl30Enabled = replace(ssl30Enabled, "\"", "");
						}
						
						if(jsonObj1.has("tls10Enabled")){
							tls10Enabled = jsonObj1.get("tls10Enabled").toString();
							tls10Enabled  = replace(tls10Enabled, "\"", "");
						}
						
						if(jsonObj1.has("tls11Enabled")){
							tls11Enabled = jsonObj1.get("tls11Enabled").toString();
							tls11Enabled   = replace(tls11Enabled, "\"", "");
						}
						
						if(jsonObj1.has("tls12Enabled")){
							tls12Enabled =jsonObj1.get("tls12Enabled").toString();
							tls12Enabled = replace(tls12Enabled, "\"", "");
						}
						
				}
					
			
					
				
				// The settings list is an object that holds an array under the same name; entries
				// are read by position rather than by any field inside them.
				if(jobj.has("edgeServiceSettingsList")){
					JsonObject jobj1 = jobj.get("edgeServiceSettingsList").getAsJsonObject();
					
					JsonArray jsonArr = (JsonArray) jobj1.get("edgeServiceSettingsList");
					int len = 0;
					
					
					// A missing or empty array returns before any value is added, so the result is
					// empty and ":BrokerHash" is not updated.
					if (jsonArr == null || (len = jsonArr.size()) == 0) {
						if (isDebugOn) {
							System.out
									.println("["
											+ entity
											+ "] parseJsonOut(-) jsonArr object is null."
											+ " So return empty list");
						}
						return measurelist;
					}
					
					
					
					
					System.out.println("[" + entity
							+ "] len =>" + len);

					JsonObject jobj_rds = null;
					JsonObject jobj_proxy = null;
					JsonObject jobj_reporting =  null;
					JsonObject jobj_edgedb = null;
					
					
					 // Positions 0, 1 and 2 are read as the remote-desktop, proxy and reporting
					 // entries. Any entries past the third are ignored, and with fewer entries the
					 // missing ones stay null.
					 if (len >= 3) {
						 jobj_rds = (JsonObject) jsonArr.get(0);
						 jobj_proxy = (JsonObject) jsonArr.get(1);
						 jobj_reporting =  (JsonObject) jsonArr.get(2);
					 }else	if (len >= 2) {
							 jobj_rds = (JsonObject) jsonArr.get(0);
							 jobj_proxy = (JsonObject) jsonArr.get(1);
						}else{
							jobj_rds = (JsonObject) jsonArr.get(0);
						}
					 
					if (jobj_rds != null) {
						if(jobj_rds.has("enabled")){
							rdsTunnelEnabled = jobj_rds.get("enabled").toString();
							rdsTunnelEnabled = replace(rdsTunnelEnabled, "\"", "");
						}
						
						if(jobj_rds.has("pcoipEnabled")){
							rdsPcoipEnabled = jobj_rds.get("pcoipEnabled").toString();
							rdsPcoipEnabled = replace(rdsPcoipEnabled, "\"", "");
						}
						if(jobj_rds.has("blastEnabled")){
							rdsBlastEnabled = jobj_rds.get("blastEnabled").toString();
							rdsBlastEnabled = replace(rdsBlastEnabled, "\"", "");
						}
						if(jobj_rds.has("tunnelEnabled")){
							htmlTunnelEnabled = jobj_rds.get("tunnelEnabled").toString();
							htmlTunnelEnabled = replace(htmlTunnelEnabled, "\"", "");
						}
						if(jobj_rds.has("udpTunnelServerEnabled")){
							clientTunnelEnabled = jobj_rds.get("udpTunnelServerEnabled").toString();
							clientTunnelEnabled = replace(clientTunnelEnabled, "\"", "");
						}
					if(jobj_rds.has("proxyDestinationUrl")){
						proxyDestinationUrl = jobj_rds.get("proxyDestinationUrl").toString();
						proxyDestinationUrl = replace(proxyDestinationUrl, "\"", "");
						if(proxyDestinationUrl !=null && proxyDestinationUrl.trim().length()>0){
							list.add(proxyDestinationUrl);
						}
					}
					
					}
					
					if(jobj_proxy !=null && jobj_proxy.has("enabled") ){
						arcgisEnabled = jobj_proxy.get("enabled").toString();
						arcgisEnabled = replace(arcgisEnabled, "\"", "");
					}
					
					if(jobj_reporting !=null && jobj_reporting.has("enabled")){
						reportingEnabled = jobj_reporting.get("enabled").toString();
						reportingEnabled = replace(reportingEnabled, "\"", "");
					}
				}
				
				
				// Consumers depend on this order: the six edge-service values, then the system
				// settings from honorCipherOrder through tls12Enabled.
				measurelist.add(rdsTunnelEnabled);
				measurelist.add(rdsPcoipEnabled);
				measurelist.add(rdsBlastEnabled);
				measurelist.add(htmlTunnelEnabled);
				measurelist.add(clientTunnelEnabled);
				measurelist.add(arcgisEnabled);
				measurelist.add(reportingEnabled);
				measurelist.add(HonorCipherOrder);
				measurelist.add(ssl30Enabled);
				measurelist.add(tls10Enabled);
				measurelist.add(tls11Enabled);
				measurelist.add(tls12Enabled);
				
				
				// This list holds at most one URL, taken from the first array entry, and it is
				// stored even when empty.
				measureHashTable.put(reportingName+":BrokerHash",list);
				
			}

			if (jobj == null) {
				if (isDebugOn) {
					System.out
							.println("HrznAccGateTestBase parseJsonOut(-) json object is null."
									+ " So return empty list");
				}
				return measurelist;
			}
		}catch (Exception e) {
			 // Returns whatever measurelist holds at the moment of the exception, which is empty
			 // unless the failure came after the values were added.
			 final String err = com.eg.EgInstallInfo.getStackTraceAsString(e);
			 logToErrorFile("ERROR", entity, err);
		}
		if (isDebugOn) {
			System.out.println("HrznAccGateTestBase parseJsonOut(-) measurelist: "+measurelist);
			System.out.println("HrznAccGateTestBase  measureHashTable =>" + measureHashTable);
		}
		return measurelist;
	}
	
	/**
	 * Rebuilds the string piece by piece: it copies the text before each match, adds str2, and
	 * continues after the match. For example, replace("\"on\"", "\"", "") yields "on". Matches are
	 * found from left to right and do not overlap.
	 */
	public static String replace(String inputStr, String str1, String str2) {
		StringBuffer finalStr = new StringBuffer();
		while (inputStr.indexOf(str1) > -1) {
			finalStr.append(inputStr.substring(0, inputStr.indexOf(str1))
					+ str2);
			inputStr = inputStr.substring(inputStr.indexOf(str1)
					+ str1.length(), inputStr.length());
		}
		if (inputStr.length() > 0) {
			finalStr.append(inputStr);
		}
		return finalStr.toString();
	}
	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty pieces. For example, "a,
	 * b,,c" with "," gives [a, b, "", c], and a trailing delimiter adds a final "". A null or
	 * empty msg gives an empty list.
	 */
	public ArrayList myTokenizer(String msg, String delimit) {
		if (msg == null || msg.length() == 0) {
			return new ArrayList();
		}
		ArrayList v = new ArrayList();
		int startIdx = 0;
		int endIdx = 0;
		String mStr = null;
		try {
			endIdx = msg.indexOf(delimit, startIdx);
			while (endIdx >= 0) {
				mStr = (msg.substring(startIdx, endIdx)).trim();
				v.add(mStr);
				startIdx = endIdx + delimit.length();
				endIdx = msg.indexOf(delimit, startIdx);
			}
			mStr = (msg.substring(startIdx)).trim();
			v.add(mStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return v;
	}

}
