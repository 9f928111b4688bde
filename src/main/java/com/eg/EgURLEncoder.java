package com.eg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a value for a query string.
 */
public class EgURLEncoder {

  /** value in application/x-www-form-urlencoded form, its characters taken in encoding enc. */
  public static String encode(String value, String enc) throws UnsupportedEncodingException {
    return URLEncoder.encode(value, enc);
  }
}
