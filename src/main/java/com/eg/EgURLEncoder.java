package com.eg;

import java.net.URLEncoder;

/**
 * URL-encodes a value for a query string.
 */
public class EgURLEncoder {

  /** value in application/x-www-form-urlencoded form; the value as it is when enc is unknown. */
  public static String encode(String value, String enc) {
    try {
      return URLEncoder.encode(value, enc);
    } catch (Exception e) {
      System.out.println("EgURLEncoder: cannot encode with " + enc + ": " + e);
      return value;
    }
  }
}
