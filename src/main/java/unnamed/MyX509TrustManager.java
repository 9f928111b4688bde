package unnamed;

import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that does not validate certificate chains, for monitored servers with
 * self-signed certificates.
 */
public class MyX509TrustManager implements X509TrustManager {

  public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) {
  }

  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }
}
