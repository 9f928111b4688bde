package com.eg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64, e.g. for HTTP basic authentication ("user:password").
 */
public class Base64Coder {

  public static String encodeString(String text) {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }
}
