/*
 * Pairs a loaded KeyStore with the password that opened it, so getContext can build key managers
 * from it.
 */
package com.eg;

import java.security.KeyStore;

public class SSLStoreInfo {
	
	public KeyStore keyStore;
	public char storepass[];
	

	
	public SSLStoreInfo (KeyStore store, char storePass[]) {
		this.keyStore = store;
		this.storepass = storePass;
		
	}


	public KeyStore getKeyStore() {
		return keyStore;
	}


	public char[] getStorePass() {
		return storepass;
	}


	
}
