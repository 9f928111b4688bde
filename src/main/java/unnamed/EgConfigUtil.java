package unnamed;

import java.math.BigDecimal;

/**
 * Number formatting for configuration tests.
 */
public class EgConfigUtil {

  /** value rounded half up to places decimals, as text. */
  public static String round(double value, int places) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      return String.valueOf(value);
    }
    return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
  }
}
