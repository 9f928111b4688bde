package unnamed;

import com.eg.IPV6Helper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Finds in its own thread the major version of the WebLogic server on a host and port, from the
 * "Server" header of its HTTP answer (for example "WebLogic Server 8.1 SP4 ..." gives 8). It starts
 * itself; callers poll done and read version, and stop it on their own timeout. When the server
 * answers without a version, version is 10, which callers read as "9 or above".
 */
public class WebLogicHelperThread extends Thread {
	public boolean done = false;
	public int version = 0;
	private String host;
	private int port;
	private boolean ssl;

	public WebLogicHelperThread(String host, int port, boolean ssl) {
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		setDaemon(true);
		start();
	}

	public void run() {
		HttpURLConnection conn = null;
		try {
			String url = (ssl ? "https://" : "http://") + IPV6Helper.getValidIPAddress(host) + ":" + port + "/";
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (ssl) {
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, new TrustManager[] { new MyX509TrustManager() }, new SecureRandom());
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			conn.connect();
			conn.getResponseCode();
			version = parseVersion(conn.getHeaderField("Server"));
		} catch (Exception e) {
			System.out.println("WebLogicHelperThread: " + host + ":" + port + " " + e);
		} finally {
			if (conn != null) conn.disconnect();
			done = true;
		}
	}

	static int parseVersion(String serverHeader) {
		if (serverHeader == null) return 10;
		int idx = serverHeader.indexOf("WebLogic");
		if (idx < 0) return 10;
		String rest = serverHeader.substring(idx + "WebLogic".length());
		int i = 0;
		while (i < rest.length() && !Character.isDigit(rest.charAt(i))) i++;
		int j = i;
		while (j < rest.length() && Character.isDigit(rest.charAt(j))) j++;
		if (i == j) return 10;
		return Integer.parseInt(rest.substring(i, j));
	}
}
