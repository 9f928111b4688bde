package unnamed;

import com.eg.Base64Coder;
import com.eg.EgCrypt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the Arista switch tests (ARSW*). collectMetrics runs the switch's CLI commands through
 * its eAPI (JSON-RPC runCmds, text format, on http(s)://host:port/command-api, with -username,
 * -password and -ssl) and keeps the output lines of each in measureHashtable under
 * reportingName + "_ProcessList" (show processes top once), "_CoolingList", "_PowerList" and
 * "_TemperatureList" (show system environment cooling / power / temperature).
 */
public class AristaSwitchBase extends GenericTest {

	static final String[] COMMANDS = {"show processes top once", "show system environment cooling",
			"show system environment power", "show system environment temperature"};
	static final String[] KEYS = {"_ProcessList", "_CoolingList", "_PowerList", "_TemperatureList"};

	public static Hashtable measureHashtable = new Hashtable();

	protected String username = "";
	protected String password = "";
	protected String urlString = "";

	public AristaSwitchBase(String[] args) {
		super(args);
		username = getValueForParam("username");
		password = EgCrypt.decrypt(getValueForParam("password"));
		String ssl = getValueForParam("ssl");
		boolean isSsl = ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"));
		String port = portNo == null || portNo.equalsIgnoreCase("NULL") ? (isSsl ? "443" : "80") : portNo;
		urlString = (isSsl ? "https://" : "http://") + targetHost + ":" + port + "/command-api";
	}

	/**
	 * Runs the commands; on an error the lists of this switch are removed, so the tests report
	 * that no data is available.
	 */
	public void collectMetrics() {
		for (int i = 0; i < KEYS.length; i++) {
			measureHashtable.remove(reportingName + KEYS[i]);
		}
		HttpURLConnection con = null;
		try {
			JSONObject request = new JSONObject();
			request.put("jsonrpc", "2.0");
			request.put("method", "runCmds");
			request.put("id", entity);
			JSONObject params = new JSONObject();
			params.put("version", 1);
			params.put("cmds", new JSONArray(COMMANDS));
			params.put("format", "text");
			request.put("params", params);

			con = (HttpURLConnection) new URL(urlString).openConnection();
			if (con instanceof HttpsURLConnection) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, new TrustManager[] {new MyX509TrustManager()}, null);
				((HttpsURLConnection) con).setSSLSocketFactory(ctx.getSocketFactory());
				((HttpsURLConnection) con).setHostnameVerifier(new MyHostnameVerifier());
			}
			con.setConnectTimeout((int) timeout);
			con.setReadTimeout((int) timeout);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(username + ":" + password).replaceAll("(\\r|\\n)+", ""));
			OutputStream os = con.getOutputStream();
			os.write(request.toString().getBytes("UTF-8"));
			os.close();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logToErrorFile("Error", entity, "eAPI of " + targetHost + " answered " + con.getResponseCode() + " " + con.getResponseMessage());
				return;
			}
			StringBuffer body = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				body.append(line).append('\n');
			}
			br.close();
			JSONObject response = new JSONObject(body.toString());
			if (response.has("error")) {
				logToErrorFile("Error", entity, "eAPI of " + targetHost + " returned " + response.get("error"));
				return;
			}
			JSONArray result = response.getJSONArray("result");
			for (int i = 0; i < KEYS.length && i < result.length(); i++) {
				String[] lines = result.getJSONObject(i).optString("output", "").split("\r?\n");
				ArrayList list = new ArrayList();
				for (int j = 0; j < lines.length; j++) {
					list.add(lines[j]);
				}
				measureHashtable.put(reportingName + KEYS[i], list);
			}
		} catch (Exception e) {
			logToErrorFile("Error", entity, "Could not run the eAPI commands on " + urlString + ": " + e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
