package com.eg.webservice.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Sends SOAP requests over HTTP and formats the XML that comes back.
 */
public class EgSOAPUtil {

	/**
	 * Posts the SOAP request to uri (with basic authentication when a user is given) and returns the
	 * answer's body, also for a SOAP fault; "<Error>" followed by the exception when the request fails.
	 */
	public static String invokeOperation(String request, String soapAction, String uri, String user, String password) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
			if (user != null && user.length() > 0) {
				String auth = user + ":" + (password == null ? "" : password);
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
			}
			OutputStream os = conn.getOutputStream();
			os.write(request.getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) return "<Error>HTTP " + code + ": no body";
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			return "<Error>" + e.toString();
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** The XML indented; the text as it is when it is not XML. */
	public static String formatXML(String xml) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new StreamSource(new StringReader(xml)), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			return xml;
		}
	}
}
