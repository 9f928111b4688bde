package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Finds a web server that answers over SSL on a port and tells its type from the Server header.
 * Arguments: -timeout <msec> -server Web_server -hostIp <ip> -hostName <name> -port <port>.
 * Result: the format line, "Web_server:ip:port=..." when an SSL web server answers, and
 * "type:ip:port=type,ip,hostName,port,no" when its Server header names a known server.
 */
public class SSLWebServerDiscovery {

	public String[] startTest(String args) {
		String serverType = "Web_server", hostIp = null, hostName = null, port = null;
		int timeOut = 250;
		StringTokenizer st = new StringTokenizer(args, " ");
		String token = st.hasMoreTokens() ? st.nextToken() : null;
		while (token != null) {
			String option = token;
			// an option with an empty value (e.g. "-timeout  -server") is followed by the next option
			token = st.hasMoreTokens() ? st.nextToken() : null;
			String value = "";
			if (token != null && !token.startsWith("-")) {
				value = token;
				token = st.hasMoreTokens() ? st.nextToken() : null;
			}
			if (option.equals("-timeout")) {
				try {
					timeOut = Integer.parseInt(value);
				} catch (NumberFormatException e) {
				}
			} else if (option.equals("-server"))
				serverType = value;
			else if (option.equals("-hostIp"))
				hostIp = value;
			else if (option.equals("-hostName"))
				hostName = value;
			else if (option.equals("-port"))
				port = value;
		}
		ArrayList list = new ArrayList();
		list.add("Format:name=serverType,hostIp,hostName,portNo,isPassive");
		if (hostIp == null || port == null)
			return (String[]) list.toArray(new String[list.size()]);
		if (hostName == null)
			hostName = hostIp;
		String serverValue = getServerHeader(hostIp, Integer.parseInt(port.trim()), timeOut);
		if (serverValue == null)
			return (String[]) list.toArray(new String[list.size()]);
		list.add(serverType + ":" + hostIp + ":" + port + "=" + serverType + "," + hostIp + "," + hostName + ","
				+ port + ",no");
		String type = null;
		if (serverValue.indexOf("Microsoft") >= 0 || serverValue.indexOf("IIS") >= 0)
			type = "IIS_web_server";
		else if (serverValue.indexOf("Coyote") >= 0 || serverValue.indexOf("Tomcat") >= 0)
			type = "Tomcat_server";
		else if (serverValue.indexOf("Apache/") >= 0)
			type = "Apache_web_server";
		else if (serverValue.indexOf("WebLogic") >= 0)
			type = "WebLogic_server";
		else if (serverValue.indexOf("WebSphere Application Server") >= 0)
			type = "IBM_WAS_server";
		else if (serverValue.indexOf("GlassFish Server") >= 0)
			type = "GlassFish_server";
		if (type != null)
			list.add(type + ":" + hostIp + ":" + port + "=" + type + "," + hostIp + "," + hostName + "," + port + ",no");
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * The "Server:" line of the answer to "GET /" over SSL, "" when there is none, or null when no
	 * SSL server answers. Any certificate is accepted: only the server's type is wanted.
	 */
	private String getServerHeader(String ip, int port, int timeOut) {
		SSLSocket s = null;
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, new TrustManager[] { new X509TrustManager() {
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}

				public void checkClientTrusted(X509Certificate[] c, String a) {
				}

				public void checkServerTrusted(X509Certificate[] c, String a) {
				}
			} }, null);
			java.net.Socket plain = new java.net.Socket();
			plain.connect(new InetSocketAddress(ip, port), timeOut);
			plain.setSoTimeout(Math.max(timeOut, 1000));
			s = (SSLSocket) ctx.getSocketFactory().createSocket(plain, ip, port, true);
			s.startHandshake();
			PrintWriter out = new PrintWriter(s.getOutputStream(), false);
			out.print("GET / HTTP/1.0\r\n\r\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			String line;
			String server = "";
			int count = 0;
			while ((line = in.readLine()) != null && line.length() > 0 && count++ < 100) {
				if (line.startsWith("Server:"))
					server = line;
			}
			return server;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
	}
}
