/*
 * Shared base for tests that read an API key ID, key file path and URL, plus optional proxy
 * settings, from test parameters, run an external command built from them, and convert the
 * returned text fields into numeric measure codes. The constructor reads every parameter once, and
 * getCommandOutput later builds the command line from those fields, quoting each argument with
 * quoteArgument and unwrapping the nested result list. The get...State style helpers map status
 * words, compared case-insensitively after trimming, to fixed doubles, and several of them use
 * -5.0 for absent or unrecognised input. myTokenizer and getDoubleValue help subclasses split and
 * parse output lines.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class CIsTestBase extends GenericTest {
  /**
   * Divisor for converting byte counts to megabytes: 1024 * 1024 = 1048576.
   */
  protected double byteToMB = (double)(1024 * 1024);
  protected double kbToMB = 1024.0;

  protected String keyID;
  protected String keyFilePath;
  protected String url;

  protected String proxyHost;
  protected String proxyPort;
  protected String proxyUserName;
  protected String proxyPassword;
  protected String proxySsl;
  /**
   * Set from proxySsl in the constructor and stays false when that parameter is absent; it picks
   * the https scheme for the proxy string built in getCommandOutput.
   */
  private boolean isProxySsl = false;

  /**
   * The constructor.
   */
  public CIsTestBase(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    keyID            = getValueForParam("API_key_id");
    keyFilePath      = getValueForParam("API_key_file_path");
    url              = getValueForParam("URL");

    proxyHost        = getValueForParam("Proxy_host");
    proxyPort        = getValueForParam("Proxy_port");
    proxyUserName    = getValueForParam("Proxy_username");
    proxyPassword    = getValueForParam("Proxy_password");
    proxySsl         = getValueForParam("Proxy_ssl");
    // Only "true" or "yes" turn SSL on, in any case and ignoring surrounding spaces; any other
    // non-null text, such as "false" or "1", leaves it off.
    if (proxySsl != null) {
      if (proxySsl.trim().equalsIgnoreCase("true") || proxySsl.trim().equalsIgnoreCase("yes")) {
        isProxySsl = true;
      }
      else {
        isProxySsl = false;
      }
    }
  }

  /**
   * Returns false and prints a message when either the key ID or the key file path is missing or
   * is "none" in any case. The URL and proxy settings are not checked here.
   */
  public boolean isValidUserPwd() {
    boolean status = true;
    if ((keyID == null || keyID.toLowerCase().equals("none")) ||
         keyFilePath == null || keyFilePath.toLowerCase().equals("none")) {
      System.out.println("Key ID/Key file path not found");
      status = false;
    }
    return status;
  }

  /* This method runs the given command and returns command output.
   * commandName + ' ' + URL, followed by install dir and proxy info when a proxy is set
   */
  public ArrayList getCommandOutput(String commandName) {
    // The quoted URL is always the first argument after the command name.
    String commandForBlade = commandName + " " + quoteArgument(this.url) + " " ;
    ArrayList commandOutput = null;
    // Proxy arguments are added only when Proxy_host is not "none". The install directory comes
    // first, then one combined proxy string.
    if (!proxyHost.equalsIgnoreCase("none")) {
      String sslString = "http";
      if (isProxySsl) {
        sslString = "https";
      }
      String password = proxyPassword;
      // A password of "none" is passed through as is; any other value goes through
      // EgCrypt.oldencrypt before it is embedded.
      if (!password.equalsIgnoreCase("none")) {
        password = EgCrypt.oldencrypt(password);
      }
      String proxy = sslString + "://" + proxyHost + ":" + proxyPort + "#" + proxyUserName + "#" + password;
      commandForBlade += " " + quoteArgument(EgInstallInfo.getInstallDir()) + " " + quoteArgument(proxy);
    }


    try {
      EgUtilities egUtility = EgUtilities.createInstance();
      // The utility returns a list whose first element is itself the list of output lines, and
      // only that inner list is handed back to callers.
      commandOutput = egUtility.getExecOutputLinesForNewPSCommand(commandForBlade);
      if (commandOutput != null && commandOutput.size() > 0) {
        ArrayList tempOutput = (ArrayList) commandOutput.get(0);
        commandOutput = tempOutput;
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    // A null result, a null inner list or a thrown exception all end here, so callers get an empty
    // list instead of null.
    if (commandOutput == null) {
      commandOutput   = new ArrayList();
    }
    return commandOutput;
  }

  /**
   * Wraps the value in single quotes and doubles every single-quote character, including the four
   * typographic variants, so a quote inside the value is written as two quotes. For example, it's
   * becomes 'it''s'. A null value becomes the text null through String.valueOf.
   */
  private static String quoteArgument(String value) {
    String text = String.valueOf(value);
    StringBuilder quoted = new StringBuilder(text.length() + 2);
    quoted.append('\'');
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      quoted.append(c);
      if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
        quoted.append(c);
      }
    }
    quoted.append('\'');
    return quoted.toString();
  }

  /**
   * Splits line on each occurrence of the literal token, not a regex, and trims every piece.
   * Adjacent tokens give empty entries, and the text after the last token is always added. For
   * example, "a | b||c" split on "|" gives [a, b, "", c]. Null or empty input gives an empty list.
   */
  protected static ArrayList myTokenizer(String line, String token) {
    if (line == null || line.length() == 0)
      return new ArrayList();

    ArrayList tokens = new ArrayList();
    String that      = null;
    int startIndex   = 0;
    int index        = line.indexOf(token);

    while (index >= 0) {
      that = line.substring(startIndex, index).trim();
      tokens.add(that);
      startIndex = index + token.length();
      index      = line.indexOf(token, startIndex);
    }

    that  = line.substring(startIndex).trim();
    tokens.add(that);

    return tokens;
  }

  /**
   * Null, blank and unlisted words all give 0.0, the same code as "unknown". The codes are not
   * contiguous (1-13, 51-52, 81-84, 101-107), and "not-supported" gives -5.0. For example, "
   * Degraded " yields 3.0.
   */
  protected double getEquipmentOperabilityState(String str) {
    double status = 0.0;  // UNKNOWN

    if (str == null) {
      return status;
    }

    str = str.trim();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("unknown"))
      status = 0.0;
    else if (str.equalsIgnoreCase("operable"))
      status = 1.0;
    else if (str.equalsIgnoreCase("inoperable"))
      status = 2.0;
    else if (str.equalsIgnoreCase("degraded"))
      status = 3.0;
    else if (str.equalsIgnoreCase("powered-off"))
      status = 4.0;
    else if (str.equalsIgnoreCase("power-problem"))
      status = 5.0;
    else if (str.equalsIgnoreCase("removed"))
      status = 6.0;
    else if (str.equalsIgnoreCase("voltage-problem"))
      status = 7.0;
    else if (str.equalsIgnoreCase("thermal-problem"))
      status = 8.0;
    else if (str.equalsIgnoreCase("performance-problem"))
      status = 9.0;
    else if (str.equalsIgnoreCase("accessibility-problem"))
      status = 10.0;
    else if (str.equalsIgnoreCase("identity-unestablishable"))
      status = 11.0;
    else if (str.equalsIgnoreCase("bios-post-timeout"))
      status = 12.0;
    else if (str.equalsIgnoreCase("disabled"))
      status = 13.0;
    else if (str.equalsIgnoreCase("fabric-conn-problem"))
      status = 51.0;
    else if (str.equalsIgnoreCase("fabric-unsupported-conn"))
      status = 52.0;
    else if (str.equalsIgnoreCase("config"))
      status = 81.0;
    else if (str.equalsIgnoreCase("equipment-problem"))
      status = 82.0;
    else if (str.equalsIgnoreCase("decommissioning"))
      status = 83.0;
    else if (str.equalsIgnoreCase("chassis-limit-exceeded"))
      status = 84.0;
    else if (str.equalsIgnoreCase("not-supported"))
      status = -5.0;
    else if (str.equalsIgnoreCase("discovery"))
      status = 101.0;
    else if (str.equalsIgnoreCase("discovery-failed"))
      status = 102.0;
    else if (str.equalsIgnoreCase("identify"))
      status = 103.0;
    else if (str.equalsIgnoreCase("post-failure"))
      status = 104.0;
    else if (str.equalsIgnoreCase("upgrade-problem"))
      status = 105.0;
    else if (str.equalsIgnoreCase("peer-comm-problem"))
      status = 106.0;
    else if (str.equalsIgnoreCase("auto-upgrade"))
      status = 107.0;

    return status;
  }

  /**
   * Uses the same scheme for presence words: null, blank or unlisted text gives 0.0, "equipped"
   * gives 10.0 and "not-supported" gives -5.0.
   */
  protected double getEquipmentPresenceState(String str) {
    double status = 0.0;  // UNKNOWN
    if (str == null) {
      return status;
    }

    str = str.trim();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("unknown"))
      status = 0.0;
    else if (str.equalsIgnoreCase("empty"))
      status = 1.0;
    else if (str.equalsIgnoreCase("equipped"))
      status = 10.0;
    else if (str.equalsIgnoreCase("missing"))
      status = 11.0;
    else if (str.equalsIgnoreCase("mismatch"))
      status = 12.0;
    else if (str.equalsIgnoreCase("equipped-not-primary"))
      status = 13.0;
    else if (str.equalsIgnoreCase("enabled"))
      status = 14.0;
    else if (str.equalsIgnoreCase("equipped-identity-unestablishable"))
      status = 20.0;
    else if (str.equalsIgnoreCase("mismatch-identity-unestablishable"))
      status = 21.0;
    else if (str.equalsIgnoreCase("inaccessible"))
      status = 30.0;
    else if (str.equalsIgnoreCase("unauthorized"))
      status = 40.0;
    else if (str.equalsIgnoreCase("not-supported"))
      status = -5.0;

    return status;
  }

  /**
   * Turns a yes/no flag into 1.0 for "true" or "yes" and 0.0 for "false" or "no". Null, blank or
   * any other text gives -5.0.
   */
  protected double getEquipmentState(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("no")) {
      status = 0.0;
    }
    else if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes")) {
      status = 1.0;
    }

    return status;
  }

   /**
    * Only "cascadelake" (1.0) and "skylake" (0.0) are recognised; null, blank and anything else
    * give -5.0.
    */
   protected double getBladeCPUType(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }

    if (str.equalsIgnoreCase("cascadelake")) {
      status = 1.0;
    }
    else if (str.equalsIgnoreCase("skylake")) {
      status = 0.0;
    }
    return status;
  }

   /**
    * Returns 0.0 for "undiscovered"; null, blank and unrecognised text give -5.0.
    */
   protected double getMemFormFactor(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }

    if (str.equalsIgnoreCase("undiscovered")) {
      status = 0.0;
    }
    else if (str.equalsIgnoreCase("skylake")) {
      status = 1.0;
    }
    return status;
  }

  /**
   * "down" gives 0.0 and "ok" gives 1.0; every other value, including null or blank, gives -5.0.
   */
  protected double getPSUPowerState(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("down")) {
      status = 0.0;
    }
    else if (str.equalsIgnoreCase("ok")) {
      status = 1.0;
    }
    return status;
  }

  /**
   * Reports which slot is master as 1.0 or 2.0; other values give -5.0.
   */
  protected double getPSUClusterState(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("slot-1-master")) {
      status = 1.0;
    }
    else if (str.equalsIgnoreCase("slot-2-master")) {
      status = 2.0;
    }
    return status;
  }

  /**
   * Only "grid" is recognised (1.0); every other redundancy value gives -5.0.
   */
  protected double getPSURedundancyState(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("grid")) {
      status = 1.0;
    }
    return status;
  }

  /**
   * Roles map to 0.0 unknown, 1.0 server, 2.0 network and 3.0 uplink. Unlike the operability
   * lookup, blank or unlisted text gives -5.0 rather than 0.0.
   */
  protected double getEthPortRoleState(String str) {
    double status = -5.0;  // Not supports
    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("unknown")) {
      status = 0.0;
    }
    else if (str.equalsIgnoreCase("server")) {
      status = 1.0;
    }
    else if (str.equalsIgnoreCase("network")) {
      status = 2.0;
    }
    else if (str.equalsIgnoreCase("uplink")) {
      status = 3.0;
    }
    return status;
  }

  /**
   * Null, blank and unlisted text give 0.0. "ok" gives 1.0, the upper levels give 2.0 to 4.0 and
   * the lower levels give 5.0 to 7.0, while "not-supported" gives -5.0.
   */
  protected double getEquipmentSensorThresholdStatus(String str) {
    double status = 0.0;  // UNKNOWN
    if (str == null) {
      return status;
    }
    str = str.trim();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("unknown"))
      status = 0.0;
    if (str.equalsIgnoreCase("ok"))
      status = 1.0;
    else if (str.equalsIgnoreCase("upper-non-recoverable"))
      status = 2.0;
    else if (str.equalsIgnoreCase("upper-critical"))
      status = 3.0;
    else if (str.equalsIgnoreCase("upper-non-critical"))
      status = 4.0;
    else if (str.equalsIgnoreCase("lower-non-critical"))
      status = 5.0;
    else if (str.equalsIgnoreCase("lower-critical"))
      status = 6.0;
    else if (str.equalsIgnoreCase("lower non-recoverable"))
      status = 7.0;
    else if (str.equalsIgnoreCase("not-supported"))
      status = -5.0;
    return status;
  }

  /**
   * Null or blank input defaults to 2.0. Named speeds map to fixed codes: indeterminate 0.0, 1gbps
   * 1.0, 10gbps 2.0, any text starting with 20g 3.0, 25g 3.5, 40g 4.0, auto 10.0 and exactly 100g
   * 11.0.
   */
  protected double getEthPortSpeed(String str) {
    double status = 2.0;  // 10Gbps
    double value = status;

    double invalid = -5.0;
    if (str == null) {
      return status;
    }
    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("indeterminate")) {
      return 0.0;
    }
    if (str.equalsIgnoreCase("1gbps")) {
      return 1.0;
    }
    if (str.equalsIgnoreCase("10gbps")) {
      return 2.0;
    }
    if (str.equalsIgnoreCase("20gbps") || str.startsWith("20g")) {
      return 3.0;
    }
    if (str.equalsIgnoreCase("25gbps") || str.startsWith("25g")) {
      return 3.5;
    }
    if (str.equalsIgnoreCase("40gbps") || str.startsWith("40g")) {
      return 4.0;
    }
    if (str.equalsIgnoreCase("auto")) {
      return 10.0;
    }
    if (str.equalsIgnoreCase("100g")) {
      return 11.0;
    }
    // Any other text is parsed as a number, passed through round with 4 and parsed again. Text
    // that does not parse logs the stack trace and gives -5.0.
    try {
      double parsedVal = Double.parseDouble(round(Double.parseDouble(str), 4));
      value = parsedVal;
    } catch (Exception e) {
      value = invalid;
      logToErrorFile("ERROR", "CIsTestBase", EgInstallInfo.getStackTraceAsString(e));
    }
    return value;
  }

  /**
   * "enabled" gives 1.0; "disabled", null, blank and any other text all give 2.0.
   */
  protected double getFCAdminState(String str) {
    double status = 2.0;
    if (str == null) {
      return status;
    }
    str = str.trim();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("enabled")) {
      status = 1.0; // enabled
    } else if (str.equalsIgnoreCase("disabled")) {
      status = 2.0; // disabled
    }
    return status;
  }

  /**
   * Only "policy" is recognised (1.0); anything else gives -5.0.
   */
  protected double getMemAdminState(String str) {
     double status = -5.0;
     if (str == null) {
       return status;
     }
     str = str.trim();
     if (str.length() == 0) {
       return status;
     }
     if (str.equalsIgnoreCase("policy")) {
       status = 1.0; // policy
     }
     return status;
   }

   /**
    * "off" gives 0.0 and "on" gives 1.0; anything else, including null or blank, gives -5.0.
    */
   protected double getBladeOperPowerState(String str) {
    double status = -5.0;

    if (str == null) {
      return status;
    }

    str = str.trim().toLowerCase();
    if (str.length() == 0) {
      return status;
    }
    if (str.equalsIgnoreCase("off"))
      status = 0.0;
    else if (str.equalsIgnoreCase("on"))
      status = 1.0;

    return status;
  }

  /**
   * Parses the trimmed text through EgLangInfo.getDoubleValue. Null, blank or text that makes it
   * throw gives -5, and the stack trace is printed.
   */
  public double getDoubleValue(String str) {
    double value = -5;
    if (str == null || str.trim().length() == 0) {
      return value;
    }
    try {
      value = EgLangInfo.getDoubleValue(str.trim());
    } catch (Exception e) {
      value = -5;
      e.printStackTrace();
    }

    return value;
  }
}
