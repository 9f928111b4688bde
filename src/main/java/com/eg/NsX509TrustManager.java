package com.eg;

import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that does not validate certificate chains, for Citrix appliances and managers
 * that answer with self-signed certificates.
 */
public class NsX509TrustManager implements X509TrustManager {

  public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) {
  }

  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}
