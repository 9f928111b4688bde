/*
 * Logs into the pool master, lists the host references, asks for each host's address and name
 * label, then logs out. Each of these steps is a separate XML-RPC POST made through call.
 * getXenPoolServers resets connected at the start of every run and sets it as soon as login yields
 * a session reference, so isConnected reflects only the latest attempt. Replies are read by text
 * search and a regular expression, not by an XML parser.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the hosts of a XenServer pool through the pool master's XML-RPC API
 * (session.login_with_password, host.get_all, host.get_address, host.get_name_label):
 * "Xen_virtual_server" -> (host address -> host name). isConnected tells whether the login
 * succeeded.
 */
public class CitrixXenServerPoolDiscovery {

	private String host;
	private int port;
	private boolean useSSL;
	private String user;
	private String password;
	private boolean connected = false;

	public CitrixXenServerPoolDiscovery(String host, int port, boolean useSSL, String user, String password) {
		this.host = host;
		this.port = port;
		this.useSSL = useSSL;
		this.user = user;
		this.password = password;
	}

	public boolean isConnected() {
		return connected;
	}

	public Hashtable getXenPoolServers() {
		connected = false;
		try {
			ArrayList session = call("session.login_with_password", new String[] { user, password });
			// A failed login returns null with connected false; an exception after login also
			// returns null but leaves connected true.
			if (session.size() == 0)
				return null;
			String ref = (String) session.get(0);
			connected = true;
			Hashtable servers = new Hashtable();
			ArrayList hosts = call("host.get_all", new String[] { ref });
			for (int i = 0; i < hosts.size(); i++) {
				ArrayList address = call("host.get_address", new String[] { ref, (String) hosts.get(i) });
				ArrayList name = call("host.get_name_label", new String[] { ref, (String) hosts.get(i) });
				if (address.size() > 0)
					servers.put(address.get(0), name.size() > 0 ? name.get(0) : address.get(0));
			}
			// The logout reply is not checked.
			call("session.logout", new String[] { ref });
			Hashtable table = new Hashtable();
			table.put("Xen_virtual_server", servers);
			return table;
		} catch (Exception e) {
			System.out.println("[CitrixXenServerPoolDiscovery] XenServer " + host + " could not be contacted: " + e);
			return null;
		}
	}

	/**
	 * One XML-RPC call with string parameters; returns the string values of a successful reply's
	 * Value member (one, or the members of an array), or an empty list for a failed one.
	 */
	private ArrayList call(String method, String[] params) throws Exception {
		StringBuffer body = new StringBuffer("<?xml version=\"1.0\"?><methodCall><methodName>" + method
				+ "</methodName><params>");
		for (int i = 0; i < params.length; i++)
			body.append("<param><value><string>").append(escape(params[i])).append("</string></value></param>");
		body.append("</params></methodCall>");
		// Every call opens a new connection to the master's root path.
		URL url = new URL((useSSL ? "https" : "http") + "://" + host + ":" + port + "/");
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		if (useSSL)
			EgTrustAll.trustAll(con);
		con.setConnectTimeout(30000);
		con.setReadTimeout(60000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml");
		OutputStream out = con.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = con.getInputStream();
		String reply = new String(in.readAllBytes(), "UTF-8");
		in.close();
		ArrayList values = new ArrayList();
		// Success is accepted both as a bare value and wrapped in string, the two forms XML-RPC
		// allows for a string.
		if (reply.indexOf("<value>Success</value>") < 0 && reply.indexOf("<value><string>Success</string></value>") < 0)
			return values;
		int pos = reply.indexOf("<name>Value</name>");
		if (pos < 0)
			return values;
		// Takes every value after the Value member whose text has no '<'. An array reply therefore
		// gives one item per element, and a single value gives a list of one.
		Matcher m = Pattern.compile("<value>(?:<string>)?([^<]*)(?:</string>)?</value>").matcher(reply.substring(pos));
		while (m.find())
			values.add(m.group(1));
		return values;
	}

	private static String escape(String s) {
		// & is replaced first so that the & of the entities added afterwards is not escaped again.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
