package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate: ESX hosts and virtual centers mostly present self-signed ones.
 */
public class TrustAllTrustManager implements X509TrustManager
{
	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	public void checkClientTrusted(X509Certificate[] certs, String authType)
	{
	}

	public void checkServerTrusted(X509Certificate[] certs, String authType)
	{
	}
}
