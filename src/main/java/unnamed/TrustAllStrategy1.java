package unnamed;

import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

/**
 * Returning false leaves the decision on a certificate chain to the default trust managers.
 */
class TrustAllStrategy1 implements TrustStrategy {
	final AzureARMTestBase owner;

	TrustAllStrategy1(AzureARMTestBase owner) {
		this.owner = owner;
	}

	// Defers to the default trust manager for certificate validation
	@Override
	public boolean isTrusted(final X509Certificate[] chain,
			final String authType) {
		return false;
	}
}
