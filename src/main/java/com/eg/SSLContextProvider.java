/*
 * Builds TLS SSLContexts whose key and trust managers combine the JVM defaults with JKS stores
 * loaded from the agent directory under EgInstallInfo.getInstallDir(). getContext() loads only the
 * client trust store and gives it to getContext(KeyStore, char[]). getContext(boolean) loads the
 * agent key store and the client trust store through getStoreDetails and gives both to the private
 * list overload. In each case the default manager comes first, and every loaded store is used as
 * both a key source and a trust source; the lists are wrapped in CompositeX509KeyManager and
 * CompositeX509TrustManager.
 */
package com.eg;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class SSLContextProvider {
	/**
	 * A missing or unreadable store file, or a wrong password, makes load throw, and the exception
	 * reaches the caller.
	 */
	public static SSLContext getContext() throws NoSuchAlgorithmException, CertificateException, IOException,
			KeyStoreException, KeyManagementException, UnrecoverableKeyException {

		char storePassword[] = "CLIENT_TRUSTSTORE_PASSWORD".toCharArray();
		String keyPath = EgInstallInfo.getInstallDir()+"/agent/egagentclient.tks";
		
		FileInputStream fin = new FileInputStream(keyPath);
		
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(fin, storePassword);
		return getContext(keyStore, storePassword);
	}
	
	/**
	 * Gives each of the two stores from getStoreDetails its own key manager and trust manager
	 * beside the defaults.
	 */
	public static SSLContext getContext( boolean isKeyStore ) throws NoSuchAlgorithmException, CertificateException, IOException,
	KeyStoreException, KeyManagementException, UnrecoverableKeyException {
		ArrayList <SSLStoreInfo> sslStore = getStoreDetails();
		return getContext(sslStore);
	}
	

	/**
	 * Returns exactly two entries in a fixed order: the agent key store, then the client trust
	 * store, each paired with the password that loaded it.
	 */
	private static ArrayList <SSLStoreInfo> getStoreDetails() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		ArrayList <SSLStoreInfo> storeList = new ArrayList<SSLStoreInfo>();
		
		char keyStorePass[] = "AGENT_KEYSTORE_PASSWORD".toCharArray();
		String keyStorePath = EgInstallInfo.getInstallDir()+"/agent/egagent.jks";
		FileInputStream jksFin = new FileInputStream(keyStorePath);
		
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(jksFin, keyStorePass);

		SSLStoreInfo sslStore = new SSLStoreInfo(keyStore, keyStorePass);
		
		char trustStorePass[] = "CLIENT_TRUSTSTORE_PASSWORD".toCharArray();
		keyStorePath = EgInstallInfo.getInstallDir()+"/agent/egagentclient.tks";
		FileInputStream tksFin = new FileInputStream(keyStorePath);
				
		KeyStore trustStore = KeyStore.getInstance("JKS");
		trustStore.load(tksFin, trustStorePass);
		
		SSLStoreInfo sslTrustStore = new SSLStoreInfo(trustStore,trustStorePass);
		
		storeList.add(sslStore);
		storeList.add(sslTrustStore);
		
		return storeList;
		
	}
	
	 /**
	  * Starts both lists with the default managers, then adds one SunX509 key manager and one
	  * trust manager for each SSLStoreInfo. For the two stores from getStoreDetails, each list
	  * holds three managers: default, agent store, client trust store.
	  */
	 private static SSLContext getContext(ArrayList <SSLStoreInfo>sslStore) throws KeyManagementException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
	        String algorithm = KeyManagerFactory.getDefaultAlgorithm();

	        List<X509KeyManager> keyManagerList = new ArrayList<X509KeyManager>();
	        List<X509TrustManager> trustManagerList = new ArrayList<X509TrustManager>();
	       	        
	        X509KeyManager defaultKeyManager = getKeyManager(algorithm, null, null);
	        X509TrustManager defaultTrustManager = getTrustManager(algorithm, null);
	      
	        keyManagerList.add(defaultKeyManager);
	        trustManagerList.add(defaultTrustManager);
	        
	       for (int i =0; i < sslStore.size(); i++) {
	        
	        SSLStoreInfo sslValues = sslStore.get(i);
	        
	        KeyStore keyStore = sslValues.getKeyStore();
	        char storePassword[] = sslValues.getStorePass();
	        
	        // The same store feeds both the key manager and the trust manager, so a store's
	        // certificates are offered and also trusted.
	        X509KeyManager hardcodedKeyManager = getKeyManager("SunX509", keyStore, storePassword);
	        X509TrustManager hardcodedTrustManager = getTrustManager("SunX509", keyStore);
	        keyManagerList.add( hardcodedKeyManager );
	        trustManagerList.add( hardcodedTrustManager );
	        
	       }

	        KeyManager keyManagers[] = new KeyManager[] {
	            new CompositeX509KeyManager(keyManagerList)
	        };

	        TrustManager trustManagers[] = new TrustManager[] {
	            new CompositeX509TrustManager( trustManagerList )
	        };
  
	        SSLContext sslContext;
	        sslContext = SSLContext.getInstance("TLS");

	        // A null SecureRandom makes the context use its default source of randomness.
	        sslContext.init(keyManagers, trustManagers, null);

	       return sslContext;
	    }

	/**
	 * Single-store version of the list overload. Each composite gets exactly two managers, the
	 * default first and then the one built from keyStore.
	 */
	public static SSLContext getContext(KeyStore keyStore, char[] storePassword)
			throws KeyManagementException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
		String algorithm = KeyManagerFactory.getDefaultAlgorithm();

		X509KeyManager hardcodedKeyManager = getKeyManager("SunX509", keyStore, storePassword);
		X509KeyManager defaultKeyManager = getKeyManager(algorithm, null, null);
		X509TrustManager hardcodedTrustManager = getTrustManager("SunX509", keyStore);
		X509TrustManager defaultTrustManager = getTrustManager(algorithm, null);

		KeyManager keyManagers[] = new KeyManager[] {
				new CompositeX509KeyManager(ImmutableList.of(defaultKeyManager, hardcodedKeyManager)) };

		TrustManager trustManagers[] = new TrustManager[] {
				new CompositeX509TrustManager(ImmutableList.of(defaultTrustManager, hardcodedTrustManager)) };
		
		SSLContext sslContext;
		sslContext = SSLContext.getInstance("TLS");
		

		sslContext.init(keyManagers, trustManagers, null);

		return sslContext;
	}

	/**
	 * Builds a factory for the given algorithm and returns its first X509KeyManager, or null if it
	 * has none. getContext passes a null store and password to obtain the default manager.
	 */
	private static X509KeyManager getKeyManager(String algorithm, KeyStore keyStore, char[] storePassword)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {

		KeyManagerFactory keyManagerFactory;
		keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
		keyManagerFactory.init(keyStore, storePassword);
		
		return Iterables.getFirst(Iterables.filter(Arrays.asList(keyManagerFactory.getKeyManagers()),
				X509KeyManager.class), null);

		
	}

	/**
	 * A null trustStore makes the factory fall back to the JVM's default trust store. Returns the
	 * first X509TrustManager, or null if there is none.
	 */
	private static X509TrustManager getTrustManager(String algorithm, KeyStore trustStore)
			throws NoSuchAlgorithmException, KeyStoreException {

		TrustManagerFactory trustManagerFactory;
		trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
		trustManagerFactory.init(trustStore);
		return Iterables.getFirst(Iterables.filter(Arrays.asList(trustManagerFactory.getTrustManagers()),
				X509TrustManager.class), null);
	}
}
