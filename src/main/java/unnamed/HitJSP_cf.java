package unnamed;

import com.eg.ConnectionThread;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Requests the WebLogic configuration JSP at a URL (https when ssl) and returns the lines of its
 * answer; the *_cf tests pick out the "[eG_Measure]" lines. Returns null when the server does not
 * answer with 200 within the timeout (msec) or the request fails.
 */
public class HitJSP_cf {
	private String reportAndTestName = "";

	public void setReportAndTestName(String reportAndTestName) {
		this.reportAndTestName = reportAndTestName;
	}

	public ArrayList hitJSP(String url, String testName, boolean isSsl, long timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (isSsl && conn instanceof HttpsURLConnection) {
				SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, new TrustManager[] { new MyX509TrustManager() }, new SecureRandom());
				((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			ConnectionThread ct = new ConnectionThread(conn, false, testName);
			ct.join(timeout);
			if (!ct.done) {
				ct.interrupt();
				System.out.println(reportAndTestName + " : " + testName + " : no answer from the JSP within " + timeout + " msec");
				return null;
			}
			if (ct.code != 200) {
				System.out.println(reportAndTestName + " : " + testName + " : JSP answered with code " + ct.code);
				return null;
			}
			return ct.data;
		} catch (Exception e) {
			System.out.println(reportAndTestName + " : " + testName + " : Exception in hitJSP: " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
