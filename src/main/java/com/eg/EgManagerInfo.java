/*
 * Holds one cluster manager's address, port, scheme, role and encryption flag, with proxy settings
 * that start as a snapshot of the agent-wide statics and can then be changed for this manager
 * alone through the setters. getURL builds the address the agent sends to.
 */
package com.eg;

/**
 * One manager of a cluster that the agent may report to (a subject of eg_managers.ini), and the
 * agent's proxy settings for reaching it.
 */
public class EgManagerInfo {

  /** The agent's own proxy settings, stored by the agent at start. */
  public static boolean isAgentProxySet = false;
  public static String agentProxyHost;
  public static String agentProxyPort;
  public static String agentProxyUserName;
  public static String agentProxyPassword;

  private String managerIp;
  private String managerPort;
  private boolean ssl;
  private boolean primary;
  private boolean encryptionRequired;
  private boolean proxySet;
  private boolean authenticationRequired;
  private String proxyHost;
  private String proxyPort;
  private String proxyUserName;
  private String proxyPassword;

  public EgManagerInfo(String managerIp, String managerPort, boolean ssl, boolean primary, boolean encryptionRequired) {
    this.managerIp = managerIp;
    this.managerPort = managerPort;
    this.ssl = ssl;
    this.primary = primary;
    this.encryptionRequired = encryptionRequired;
    // Copies the agent-wide proxy statics as they are now, so they must be set before managers are
    // built; changing them later does not reach this object, only the setters below do.
    this.proxySet = isAgentProxySet;
    this.proxyHost = agentProxyHost;
    this.proxyPort = agentProxyPort;
    this.proxyUserName = agentProxyUserName;
    this.proxyPassword = agentProxyPassword;
  }

  /**
   * Both IP getters return the same stored address, fixed at construction.
   */
  public String getManagerIP() { return managerIp; }
  public String getCurrentManagerIP() { return managerIp; }
  public String getCurrentManagerPort() { return managerPort; }
  public boolean isSSL() { return ssl; }
  public boolean isPrimaryManager() { return primary; }
  public boolean isEncryptionRequired() { return encryptionRequired; }

  /** The manager's servlet address: http(s)://ip:port + EgConfigInfo.egMgrUrl. */
  public String getURL() {
    // The scheme follows this manager's own ssl flag, not EgInstallInfo.urlPrefix, so managers of
    // one cluster may mix http and https. The address goes through IPV6Helper before the port is
    // appended.
    return (ssl ? "https:" : "http:") + "//" + IPV6Helper.getValidIPAddress(managerIp) + ":" + managerPort
        + EgConfigInfo.egMgrUrl;
  }

  public boolean isProxySet() { return proxySet; }
  public void setProxy(boolean proxySet) { this.proxySet = proxySet; }
  public String getProxyHost() { return proxyHost; }
  public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
  public String getProxyPort() { return proxyPort; }
  public void setProxyPort(String proxyPort) { this.proxyPort = proxyPort; }
  public void setAuthenticationRequired(boolean required) { this.authenticationRequired = required; }
  public void setProxyUserName(String proxyUserName) { this.proxyUserName = proxyUserName; }
  public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
}
