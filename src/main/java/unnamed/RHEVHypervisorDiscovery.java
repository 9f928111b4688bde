/*
 * Sends one GET with a basic login of user@domain, parses the XML answer with DOM, and takes the
 * name and address of every host element. The connected flag is cleared at the start of each call
 * and set only once the answer has parsed. So null with isConnected false means no usable answer,
 * while an empty table means the manager answered but listed no host with an address.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the hypervisors that a RHEV manager manages, read from its REST API (GET /api/hosts):
 * host address -> [connection name (the host's name in the manager), host name (its address)].
 * isConnected tells whether the manager answered.
 */
public class RHEVHypervisorDiscovery {

	/**
	 * Reflects only the most recent call of getRHEVHypervisorInfo on this object.
	 */
	private boolean connected = false;

	public boolean isConnected() {
		return connected;
	}

	public Hashtable getRHEVHypervisorInfo(String manager, String user, String password, String domain, int port, boolean ssl) {
		connected = false;
		try {
			URL url = new URL((ssl ? "https" : "http") + "://" + manager + ":" + port + "/api/hosts");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if (ssl)
				EgTrustAll.trustAll(con);
			// For example, user admin in domain internal is sent as "admin@internal:" followed by
			// the password, then Base64-encoded.
			String login = user + "@" + domain + ":" + password;
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes("UTF-8")));
			con.setRequestProperty("Accept", "application/xml");
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);
			if (con.getResponseCode() != 200) {
				System.out.println("[RHEVHypervisorDiscovery] " + url + " answered " + con.getResponseCode());
				return null;
			}
			InputStream in = con.getInputStream();
			// Document.getElementsByTagName matches host elements at any depth, not only direct
			// children of the root.
			NodeList hosts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("host");
			in.close();
			connected = true;
			Hashtable table = new Hashtable();
			for (int i = 0; i < hosts.getLength(); i++) {
				Element host = (Element) hosts.item(i);
				String name = text(host, "name");
				String address = text(host, "address");
				// Hosts without an address are skipped, a missing name falls back to the address,
				// and a later host with the same address replaces an earlier one.
				if (address == null || address.length() == 0)
					continue;
				ArrayList details = new ArrayList();
				details.add(name != null ? name : address);
				details.add(address);
				table.put(address, details);
			}
			return table;
		} catch (Exception e) {
			System.out.println("[RHEVHypervisorDiscovery] RHEV manager " + manager + " could not be contacted: " + e);
			return null;
		}
	}

	/**
	 * Takes the first element with the tag among all descendants in document order, trimmed. An
	 * earlier nested element with the same tag would be read instead of the host's own, and the
	 * result is null when there is none.
	 */
	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : null;
	}
}
