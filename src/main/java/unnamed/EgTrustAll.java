/*
 * For an HTTPS connection, gives it a TLS socket factory whose trust manager runs no certificate
 * checks, and a hostname verifier that accepts every host name. Any other connection is left
 * unchanged.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Lets the remote discoveries talk to management servers with self-signed certificates.
 */
class EgTrustAll {

	static void trustAll(HttpURLConnection con) throws Exception {
		// Plain HTTP connections have no TLS settings to change, so they return untouched.
		if (!(con instanceof HttpsURLConnection))
			return;
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				// An empty array means no certificate authorities are named as accepted issuers.
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}
		} }, null);
		((HttpsURLConnection) con).setSSLSocketFactory(ctx.getSocketFactory());
		((HttpsURLConnection) con).setHostnameVerifier((h, s) -> true);
	}
}
