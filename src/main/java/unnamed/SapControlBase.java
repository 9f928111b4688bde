package unnamed;

import com.eg.EgCrypt;
import com.eg.EgDateInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the tests that read an SAP instance through its SAPControl web service (sapstartsrv,
 * SOAP over HTTP on port 5<NN>13, HTTPS on 5<NN>14): the test's host with -wsdl_port (else
 * -central_wsdl_port, else the test's port), -ssl, and the OS user of the instance (-os_username,
 * -os_password). getSoapRequest builds the request of an operation, invokeOperation sends it and
 * returns the answer, parseXML reads the items of an answer.
 */
public class SapControlBase extends GenericTest {

	public static final String NAMESPACE = "urn:SAPControl";
	// what invokeOperation answers when the service cannot be reached
	public static final String INVOKE_ERROR = "ERROR in Invoke Operation > ";

	public String wsdlUrl = "";
	public String os_user = null;
	public String os_pass = null;
	// separator of the values of one item in the lines of parseXML
	public String delimiter = "~";
	public String errMsg = "";
	public String faultcode = "";
	public String faultstring = "";

	public SapControlBase(String[] args) {
		super(args);
		String port = getValueForParam("wsdl_port");
		if (port == null || port.trim().length() == 0 || port.equalsIgnoreCase("none")) {
			port = getValueForParam("central_wsdl_port");
		}
		if (port == null || port.trim().length() == 0 || port.equalsIgnoreCase("none")) {
			port = portNo;
		}
		String ssl = getValueForParam("ssl");
		boolean isSsl = ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"));
		wsdlUrl = (isSsl ? "https://" : "http://") + targetHost + ":" + port.trim() + "/?wsdl";
		os_user = getValueForParam("os_username");
		os_pass = EgCrypt.decrypt(getValueForParam("os_password"));
	}

	public void printOut(String message) {
		if (debug) {
			System.out.println(new Date() + " " + entity + " " + reportingName + " : " + message);
		}
	}

	// The SOAP request of an operation without parameters
	public String getSoapRequest(String operation) {
		return getSoapRequestWithParam(operation, null);
	}

	// The SOAP request of an operation with the parameters (name -> value) as its elements
	public String getSoapRequestWithParam(String operation, Hashtable params) {
		StringBuffer body = new StringBuffer();
		for (Enumeration e = params == null ? null : params.keys(); e != null && e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			body.append('<').append(name).append('>').append(escape(String.valueOf(params.get(name)))).append("</").append(name).append('>');
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:SAPControl=\"" + NAMESPACE + "\"><SOAP-ENV:Body><SAPControl:" + operation + ">" + body + "</SAPControl:"
				+ operation + "></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Posts the request to the service of the WSDL URL, with the user's basic authentication when
	 * one is given; the answer (a fault too), or INVOKE_ERROR and the reason.
	 */
	public static String invokeOperation(String soapRequest, String operation, String wsdlUrl, String user, String password) {
		HttpURLConnection con = null;
		try {
			String url = wsdlUrl.indexOf('?') >= 0 ? wsdlUrl.substring(0, wsdlUrl.indexOf('?')) : wsdlUrl;
			con = (HttpURLConnection) new URL(url).openConnection();
			if (con instanceof HttpsURLConnection) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, new TrustManager[] {new MyX509TrustManager()}, null);
				((HttpsURLConnection) con).setSSLSocketFactory(ctx.getSocketFactory());
				((HttpsURLConnection) con).setHostnameVerifier(new MyHostnameVerifier());
			}
			con.setConnectTimeout(60000);
			con.setReadTimeout(60000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"\"");
			if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none")) {
				con.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder()
						.encodeToString((user + ":" + (password == null ? "" : password)).getBytes("UTF-8")));
			}
			OutputStream os = con.getOutputStream();
			os.write(soapRequest.getBytes("UTF-8"));
			os.close();
			InputStream is = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
			if (is == null) {
				return INVOKE_ERROR + operation + " answered " + con.getResponseCode();
			}
			String answer = new String(is.readAllBytes(), "UTF-8");
			is.close();
			return answer;
		} catch (Exception e) {
			return INVOKE_ERROR + operation + " : " + e;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 0 when the answer holds the empty element req (no entries), -1 when it lacks one of the
	 * elements asked for, else 1 (parseXML can read it).
	 */
	public int checkForExactSoapResponse(ArrayList elemList, String soapResponse, String req) {
		if (soapResponse == null) {
			return -1;
		}
		if (req != null && soapResponse.indexOf(req) >= 0) {
			return 0;
		}
		for (int i = 0; elemList != null && i < elemList.size(); i++) {
			if (soapResponse.indexOf("<" + elemList.get(i) + ">") < 0 && soapResponse.indexOf("<" + elemList.get(i) + "/>") < 0) {
				return -1;
			}
		}
		return 1;
	}

	/**
	 * A line for each item of the answer: the texts of its elements named in elemList, in that
	 * order, joined by the delimiter (an empty or missing element gives a blank).
	 */
	public ArrayList parseXML(ArrayList elemList, String soapResponse, String delimiter) {
		ArrayList lines = new ArrayList();
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(soapResponse.getBytes("UTF-8"))).getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				StringBuffer line = new StringBuffer();
				for (int j = 0; j < elemList.size(); j++) {
					NodeList values = ((Element) items.item(i)).getElementsByTagName((String) elemList.get(j));
					String value = values.getLength() == 0 ? "" : values.item(0).getTextContent().trim();
					line.append(j == 0 ? "" : delimiter).append(value.length() == 0 ? " " : value);
				}
				lines.add(line.toString());
			}
		} catch (Exception e) {
			printOut("ERROR : Could not parse the SOAP answer : " + e);
		}
		return lines;
	}

	// The fault string of a SOAP fault (faultcode and faultstring are kept in the fields)
	public String getFaultMessage(String soapResponse) {
		faultcode = element(soapResponse, "faultcode");
		faultstring = element(soapResponse, "faultstring");
		return faultstring.length() > 0 ? faultstring : faultcode;
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "[^>]*>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	// text with every old replaced by replacement
	public String replace(String text, String old, String replacement) {
		return text == null ? null : text.replace(old, replacement);
	}

	// A time of the instance in the given format, in the agent's date format
	public String convertTimeStampForEG(String time, String format) {
		try {
			return new SimpleDateFormat(EgDateInfo.DATE_FORMAT).format(new SimpleDateFormat(format).parse(time.trim()));
		} catch (Exception e) {
			return time;
		}
	}
}
