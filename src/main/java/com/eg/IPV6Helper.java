package com.eg;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Tells IPv4 from IPv6 addresses and puts an IPv6 address in the form that URLs need ("[addr]").
 */
public class IPV6Helper {

  private static final Pattern IPV4 =
      Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
  private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9A-Fa-f:.]+(%[\\w.]+)?$");

  public static boolean validateIPV4(String ip) {
    return ip != null && IPV4.matcher(ip.trim()).matches();
  }

  public static boolean validateIPV6(String ip) {
    if (ip == null) {
      return false;
    }
    String s = ip.trim();
    if (s.startsWith("[") && s.endsWith("]")) {
      s = s.substring(1, s.length() - 1);
    }
    if (s.indexOf(':') < 0 || !IPV6_CHARS.matcher(s).matches()) {
      return false;
    }
    try {
      // the text is a literal here, so no name lookup is made
      return InetAddress.getByName(s) instanceof java.net.Inet6Address;
    } catch (Exception e) {
      return false;
    }
  }

  /** An IPv6 address in brackets, for host:port and URLs; anything else as it is. */
  public static String getValidIPAddress(String host) {
    if (host == null) {
      return null;
    }
    String h = host.trim();
    if (!h.startsWith("[") && validateIPV6(h)) {
      return "[" + h + "]";
    }
    return host;
  }

  /** The host name of an IPv6 address, or null when it has none. */
  public static String getHostnameForIPV6(String ip) {
    try {
      String s = ip.trim();
      if (s.startsWith("[") && s.endsWith("]")) {
        s = s.substring(1, s.length() - 1);
      }
      InetAddress addr = InetAddress.getByName(s);
      String name = addr.getCanonicalHostName();
      return name.equals(addr.getHostAddress()) ? null : name;
    } catch (Exception e) {
      return null;
    }
  }

  /** The IPv4 address of hostName, else its first address; null when it does not resolve. */
  public static String getValidIPForHostName(String hostName) {
    try {
      InetAddress[] addrs = InetAddress.getAllByName(hostName);
      for (int i = 0; i < addrs.length; i++) {
        if (addrs[i] instanceof Inet4Address) {
          return addrs[i].getHostAddress();
        }
      }
      return addrs.length > 0 ? addrs[0].getHostAddress() : null;
    } catch (Exception e) {
      return null;
    }
  }
}
