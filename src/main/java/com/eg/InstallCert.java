package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Adds the certificates a server presents to the agent's trust store,
 * <installDir>/agent/config/eg_jssecacerts (first made from the JVM's cacerts), and makes it the
 * JVM's trust store (javax.net.ssl.trustStore), so later TLS connections to that server succeed.
 */
public class InstallCert {

  /**
   * host: the server; port: its TLS port (null: 443); verbose: print each certificate added;
   * passphrase: the trust store's password ("none": the JVM's default, "changeit").
   * Returns whether certificates were added.
   */
  public static boolean installCertificates(String host, String port, boolean verbose, String passphrase) {
    char[] pass = (passphrase == null || passphrase.equalsIgnoreCase("none") ? "changeit" : passphrase).toCharArray();
    File store = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_jssecacerts");
    File source = store.exists() ? store
        : new File(System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts");
    try {
      KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
      try (InputStream in = new FileInputStream(source)) {
        ks.load(in, pass);
      }
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);
      final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
      final X509Certificate[][] seen = new X509Certificate[1][];
      X509TrustManager recorder = new X509TrustManager() {
        public X509Certificate[] getAcceptedIssuers() {
          return defaultTm.getAcceptedIssuers();
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) {
          throw new UnsupportedOperationException();
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws java.security.cert.CertificateException {
          seen[0] = chain;
          defaultTm.checkServerTrusted(chain, authType);
        }
      };
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, new TrustManager[] {recorder}, null);
      int p = port == null ? 443 : Integer.parseInt(port.trim());
      try (SSLSocket socket = (SSLSocket) ctx.getSocketFactory().createSocket(host, p)) {
        socket.setSoTimeout(10000);
        socket.startHandshake();
        System.out.println("InstallCert: " + host + ":" + p + " is already trusted");
        return false;
      } catch (javax.net.ssl.SSLException e) {
        // the certificate is not trusted yet: the chain was recorded
      }
      if (seen[0] == null) {
        System.out.println("InstallCert: " + host + ":" + p + " sent no certificate");
        return false;
      }
      for (int i = 0; i < seen[0].length; i++) {
        ks.setCertificateEntry(host + "-" + (i + 1), seen[0][i]);
        if (verbose) {
          System.out.println("InstallCert: added " + seen[0][i].getSubjectX500Principal());
        }
      }
      try (OutputStream out = new FileOutputStream(store)) {
        ks.store(out, pass);
      }
      System.setProperty("javax.net.ssl.trustStore", store.getPath());
      System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
      return true;
    } catch (Exception e) {
      System.out.println("InstallCert: cannot install the certificates of " + host + ": " + e);
      return false;
    }
  }
}
