/*
 * Sends one GET to the NITRO lbvserver collection with the login in request headers, parses the
 * JSON reply and turns each vserver object into a two-element list under its name; any exception
 * along the way is printed and ends in null.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lists the load balancing virtual servers of a NetScaler through its NITRO API
 * (GET /nitro/v1/config/lbvserver): "Citrix_NetScaler" -> (vserver name -> [port, protocol]).
 * Returns null when the NetScaler cannot be reached or refuses the login.
 */
public class NetScalerDiscovery {

	public Hashtable getNetScalerInfo(String netscaler, String user, String password, boolean useSSL) {
		try {
			// netscaler is pasted in as the host part, so a value of the form host:8443 also
			// selects the port.
			URL url = new URL((useSSL ? "https" : "http") + "://" + netscaler + "/nitro/v1/config/lbvserver");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if (useSSL)
				EgTrustAll.trustAll(con);
			con.setRequestProperty("X-NITRO-USER", user);
			con.setRequestProperty("X-NITRO-PASS", password);
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);
			// Any status but 200, such as 401 for refused credentials, is printed and gives null.
			if (con.getResponseCode() != 200) {
				System.out.println("[NetScalerDiscovery] " + url + " answered " + con.getResponseCode());
				return null;
			}
			JsonObject reply = JsonParser.parseReader(new InputStreamReader(con.getInputStream(), "UTF-8")).getAsJsonObject();
			Hashtable vservers = new Hashtable();
			// A reply with no lbvserver array still returns the outer table, holding an empty
			// vserver table.
			if (reply.has("lbvserver")) {
				for (JsonElement e : reply.getAsJsonArray("lbvserver")) {
					JsonObject vs = e.getAsJsonObject();
					ArrayList data = new ArrayList();
					// A missing key becomes the text "NULL", so index 0 is always the port and
					// index 1 the service type.
					data.add(vs.has("port") ? vs.get("port").getAsString() : "NULL");
					data.add(vs.has("servicetype") ? vs.get("servicetype").getAsString() : "NULL");
					// A vserver without "name" throws here and the catch returns null for the
					// whole call; a repeated name keeps the later entry.
					vservers.put(vs.get("name").getAsString(), data);
				}
			}
			Hashtable table = new Hashtable();
			table.put("Citrix_NetScaler", vservers);
			return table;
		} catch (Exception e) {
			System.out.println("[NetScalerDiscovery] NetScaler " + netscaler + " could not be contacted: " + e);
			return null;
		}
	}
}
