package com.eg;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Small helpers shared by the tests.
 */
public class EgUtils {

  private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

  private static int unit(String u) {
    for (int i = 0; i < UNITS.length; i++) {
      if (UNITS[i].equalsIgnoreCase(u.trim())) {
        return i;
      }
    }
    throw new IllegalArgumentException("unknown unit " + u);
  }

  /** value, a size in fromUnit (B, KB, MB, GB, TB; 1024 each), in toUnit. */
  public static String convertMemoryValues(String value, String fromUnit, String toUnit) {
    double v = Double.parseDouble(value.trim());
    v = v * Math.pow(1024, unit(fromUnit) - unit(toUnit));
    return String.valueOf(v);
  }

  /** value rounded half up to places decimals, as text. */
  public static String round(double value, int places) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      return String.valueOf(value);
    }
    return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
  }

  /**
   * text split at each occurrence of delimiter (a string, not a set of characters).
   * trim: tokens are trimmed; skipEmpty: empty tokens are left out; lowerCase: tokens in lower case.
   */
  public static ArrayList<String> egTokenizer(String text, String delimiter, boolean trim, boolean skipEmpty,
      boolean lowerCase) {
    ArrayList<String> tokens = new ArrayList<String>();
    if (text == null) {
      return tokens;
    }
    int from = 0;
    while (true) {
      int pos = delimiter.length() == 0 ? -1 : text.indexOf(delimiter, from);
      String token = pos < 0 ? text.substring(from) : text.substring(from, pos);
      if (trim) {
        token = token.trim();
      }
      if (lowerCase) {
        token = token.toLowerCase();
      }
      if (!(skipEmpty && token.length() == 0)) {
        tokens.add(token);
      }
      if (pos < 0) {
        break;
      }
      from = pos + delimiter.length();
    }
    return tokens;
  }
}
