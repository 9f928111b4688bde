package com.eg;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The JVM's SSL support, made ready once before the agent opens https connections. Callers build
 * their own SSLContext with their trust and key managers afterwards.
 */
public class EgSSL {

  /** The algorithm of the JVM's key manager factory, for client keys. */
  public static String keyMgrFactory = KeyManagerFactory.getDefaultAlgorithm();

  private static EgSSL instance = null;
  private static boolean enabled = false;

  public static synchronized EgSSL getInstance() {
    if (instance == null) {
      instance = new EgSSL();
    }
    return instance;
  }

  /** Loads the JVM's default TLS context (providers and trust store); later calls do nothing. */
  public static synchronized void enableSSL() {
    if (enabled) {
      return;
    }
    try {
      SSLContext.getDefault();
      enabled = true;
    } catch (Exception e) {
      System.out.println("EgSSL: SSL is not available: " + e);
    }
  }
}
