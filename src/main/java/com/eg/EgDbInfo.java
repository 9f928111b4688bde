package com.eg;

import java.math.BigDecimal;

/**
 * Values as the manager's database takes them.
 */
public class EgDbInfo {

  /** database: the database the values go to; formatValue is the same for all. */
  public EgDbInfo(String database) {
  }

  /** A number in plain decimal notation with '.' as decimal mark; "" when value is not a number. */
  public static String formatValue(String value) {
    if (value == null) {
      return "";
    }
    try {
      return new BigDecimal(value.trim()).toPlainString();
    } catch (NumberFormatException e) {
      return "";
    }
  }

  public static String formatValue(double value) {
    return formatValue(String.valueOf(value));
  }
}
