/*
 * Combines several trust managers into one. The constructor copies the list without its null
 * entries. Each check method tries the managers in order and accepts the chain as soon as one of
 * them returns without throwing. When all of them refuse, only the last CertificateException is
 * rethrown and the earlier ones are lost.
 */
package com.eg;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a certificate chain when any trust manager of the list trusts it.
 */
public class CompositeX509TrustManager implements X509TrustManager {

	private final List<X509TrustManager> trustManagers;

	public CompositeX509TrustManager(List<X509TrustManager> trustManagers) {
		this.trustManagers = new ArrayList<X509TrustManager>();
		for (X509TrustManager tm : trustManagers)
			if (tm != null)
				this.trustManagers.add(tm);
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		CertificateException last = null;
		for (X509TrustManager tm : trustManagers) {
			try {
				tm.checkClientTrusted(chain, authType);
				return;
			} catch (CertificateException e) {
				last = e;
			}
		}
		// With no managers, last stays null, so a new exception is thrown and the chain is
		// rejected.
		throw last != null ? last : new CertificateException("None of the trust managers trust this chain");
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		CertificateException last = null;
		for (X509TrustManager tm : trustManagers) {
			try {
				tm.checkServerTrusted(chain, authType);
				return;
			} catch (CertificateException e) {
				last = e;
			}
		}
		throw last != null ? last : new CertificateException("None of the trust managers trust this chain");
	}

	public X509Certificate[] getAcceptedIssuers() {
		List<X509Certificate> issuers = new ArrayList<X509Certificate>();
		for (X509TrustManager tm : trustManagers)
			for (X509Certificate c : tm.getAcceptedIssuers())
				issuers.add(c);
		return issuers.toArray(new X509Certificate[issuers.size()]);
	}
}
