package com.eg;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A URL that a user typed, put into the form an HTTP request needs.
 */
public class EgURL {

  private String url;

  public EgURL(String url) {
    this.url = url;
  }

  /** The URL with its %xx escapes turned back into characters ('+' is kept). */
  public String getDecodedURL() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = url.getBytes(StandardCharsets.UTF_8);
    for (int i = 0; i < b.length; i++) {
      if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
        out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
        i += 2;
      } else {
        out.write(b[i]);
      }
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** The URL with the characters a URL may not hold escaped; null when it is no valid URL. */
  public String getEncodedURL() {
    try {
      URL u = new URL(url);
      URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
      return uri.toASCIIString();
    } catch (Exception e) {
      return null;
    }
  }
}
