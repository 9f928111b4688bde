package com.eg.webservice;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a WSDL (with basic authentication when a user is given) and lists its operations and the SOAP
 * addresses of its services. A WSDL that cannot be read or parsed gives null for both.
 */
public class EgWebServiceBase {
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private Document doc;

	public EgWebServiceBase(String wsdlUrl, String user, String password) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(wsdlUrl).openConnection();
			if (user != null && user.length() > 0) {
				String auth = user + ":" + (password == null ? "" : password);
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(conn.getInputStream());
		} catch (Exception e) {
			System.out.println("EgWebServiceBase: cannot read the WSDL " + wsdlUrl + ": " + e);
			doc = null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** One HashMap a binding operation: "OperationName" and "SOAPAction" (the soap:operation's soapAction). */
	public ArrayList getWsdlOperations() {
		if (doc == null) return null;
		ArrayList list = new ArrayList();
		NodeList bindings = doc.getElementsByTagNameNS(WSDL_NS, "binding");
		for (int b = 0; b < bindings.getLength(); b++) {
			NodeList ops = ((Element) bindings.item(b)).getElementsByTagNameNS(WSDL_NS, "operation");
			for (int i = 0; i < ops.getLength(); i++) {
				Element op = (Element) ops.item(i);
				HashMap details = new HashMap();
				details.put("OperationName", op.getAttribute("name"));
				String action = "";
				NodeList children = op.getElementsByTagNameNS("*", "operation");
				for (int c = 0; c < children.getLength(); c++) {
					Element child = (Element) children.item(c);
					if (!WSDL_NS.equals(child.getNamespaceURI()) && child.hasAttribute("soapAction")) action = child.getAttribute("soapAction");
				}
				details.put("SOAPAction", action);
				list.add(details);
			}
		}
		return list;
	}

	/**
	 * service name -> HashMap holding, under the service name, the list of its ports, each a HashMap
	 * holding "SOAP URI" for a port with a SOAP address.
	 */
	public HashMap getWsdlServices() {
		if (doc == null) return null;
		HashMap services = new HashMap();
		NodeList svcs = doc.getElementsByTagNameNS(WSDL_NS, "service");
		for (int s = 0; s < svcs.getLength(); s++) {
			Element svc = (Element) svcs.item(s);
			ArrayList ports = new ArrayList();
			NodeList portNodes = svc.getElementsByTagNameNS(WSDL_NS, "port");
			for (int p = 0; p < portNodes.getLength(); p++) {
				Element port = (Element) portNodes.item(p);
				HashMap values = new HashMap();
				NodeList addrs = port.getElementsByTagNameNS("*", "address");
				if (addrs.getLength() > 0) values.put("SOAP URI", ((Element) addrs.item(0)).getAttribute("location"));
				ports.add(values);
			}
			HashMap byName = new HashMap();
			byName.put(svc.getAttribute("name"), ports);
			services.put(svc.getAttribute("name"), byName);
		}
		return services;
	}
}
