/*
 * Combines several key managers into one. The constructor copies the list and drops null entries,
 * so later loops need no null checks. The alias-choosing methods, getPrivateKey and
 * getCertificateChain ask the managers in list order and return the first non-null answer. The
 * order therefore decides the result: if managers A and B both hold alias "x", getPrivateKey("x")
 * returns A's key. The two alias-listing methods instead join every manager's aliases.
 */
package com.eg;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.X509KeyManager;

/**
 * Asks each key manager of the list in turn and returns the first answer.
 */
public class CompositeX509KeyManager implements X509KeyManager {

	private final List<X509KeyManager> keyManagers;

	public CompositeX509KeyManager(List<X509KeyManager> keyManagers) {
		this.keyManagers = new ArrayList<X509KeyManager>();
		for (X509KeyManager km : keyManagers)
			if (km != null)
				this.keyManagers.add(km);
	}

	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
		for (X509KeyManager km : keyManagers) {
			String alias = km.chooseClientAlias(keyType, issuers, socket);
			if (alias != null)
				return alias;
		}
		return null;
	}

	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		for (X509KeyManager km : keyManagers) {
			String alias = km.chooseServerAlias(keyType, issuers, socket);
			if (alias != null)
				return alias;
		}
		return null;
	}

	public PrivateKey getPrivateKey(String alias) {
		for (X509KeyManager km : keyManagers) {
			PrivateKey key = km.getPrivateKey(alias);
			if (key != null)
				return key;
		}
		return null;
	}

	public X509Certificate[] getCertificateChain(String alias) {
		for (X509KeyManager km : keyManagers) {
			X509Certificate[] chain = km.getCertificateChain(alias);
			// An empty chain counts as no answer, so the search moves on to the next manager.
			if (chain != null && chain.length > 0)
				return chain;
		}
		return null;
	}

	public String[] getClientAliases(String keyType, Principal[] issuers) {
		List<String> aliases = new ArrayList<String>();
		for (X509KeyManager km : keyManagers) {
			String[] a = km.getClientAliases(keyType, issuers);
			if (a != null)
				for (String s : a)
					aliases.add(s);
		}
		// Aliases keep list order and duplicates. When no manager has any alias the result is
		// null, not an empty array, and an empty manager list gives the same null.
		return aliases.isEmpty() ? null : aliases.toArray(new String[aliases.size()]);
	}

	public String[] getServerAliases(String keyType, Principal[] issuers) {
		List<String> aliases = new ArrayList<String>();
		for (X509KeyManager km : keyManagers) {
			String[] a = km.getServerAliases(keyType, issuers);
			if (a != null)
				for (String s : a)
					aliases.add(s);
		}
		return aliases.isEmpty() ? null : aliases.toArray(new String[aliases.size()]);
	}
}
