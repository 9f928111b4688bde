/*
 * Sends one GET with a basic login and a JSON Accept header, then turns the JSON array it gets
 * into a table from each server's ipAddress to its name. A non-200 status, an unreachable host, or
 * a body that is not an array of objects all end in a printed line and null. Callers must tell
 * null (no answer) from an empty table (no server with an address). Nothing is kept between calls.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Hashtable;

/**
 * Lists the servers that an Oracle VM manager manages, read from its REST API
 * (GET /ovm/core/wsapi/rest/Server): server IP -> server name. Returns null when the manager
 * cannot be reached or refuses the login.
 */
public class OracleVMDiscovery {

	public Hashtable getConnection(String manager, String user, String password, String port, String ssl) {
		try {
			// Only "true" or "yes", in any case, turn SSL on; null or any other text, such as "y",
			// gives plain http.
			boolean useSsl = ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"));
			URL url = new URL((useSsl ? "https" : "http") + "://" + manager + ":" + port + "/ovm/core/wsapi/rest/Server");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if (useSsl)
				EgTrustAll.trustAll(con);
			String login = user + ":" + password;
			// A null user or password is joined in as the text "null", so the request is still
			// sent and the manager decides.
			con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes("UTF-8")));
			con.setRequestProperty("Accept", "application/json");
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);
			// getResponseCode sends the request and waits up to the timeouts above; a timeout
			// throws and ends in the catch below.
			if (con.getResponseCode() != 200) {
				System.out.println("[OracleVMDiscovery] " + url + " answered " + con.getResponseCode());
				return null;
			}
			JsonArray servers = JsonParser.parseReader(new InputStreamReader(con.getInputStream(), "UTF-8")).getAsJsonArray();
			Hashtable table = new Hashtable();
			for (JsonElement e : servers) {
				JsonObject server = e.getAsJsonObject();
				// Servers without an address are skipped, a missing name falls back to the IP, and
				// a later server with the same IP overwrites an earlier one.
				if (server.has("ipAddress") && !server.get("ipAddress").isJsonNull()) {
					String ip = server.get("ipAddress").getAsString();
					String name = server.has("name") && !server.get("name").isJsonNull() ? server.get("name").getAsString() : ip;
					table.put(ip, name);
				}
			}
			return table;
		} catch (Exception e) {
			System.out.println("[OracleVMDiscovery] Oracle VM manager " + manager + " could not be contacted: " + e);
			return null;
		}
	}
}
