/*
 * Gathers one manager's address, servlet URL, security flags and proxy settings. After
 * construction, only the virtual host name and VM display name can change, through their setters,
 * and toString puts everything on one line.
 */
package com.eg;

/**
 * The manager's connection details that the agent hands to an agent inside a virtual machine,
 * written by toString as "name=value" pairs separated by ';' (the proxy password in EgCrypt form).
 */
public class EgManagerObject {

  private String mgrIp;
  private boolean authenticationRequired;
  private boolean highSecurity;
  private boolean proxySet;
  private boolean ssl;
  private boolean encryptionRequired;
  private String mgrUrl;
  private String proxyHost;
  private String proxyPort;
  private String proxyUserName;
  private String proxyPassword;
  /**
   * These start as empty strings, so toString prints nothing for them rather than the word null
   * when the setters are never called.
   */
  private String virtualHostname = "";
  private String vmDisplayName = "";

  public EgManagerObject(String mgrIp, boolean authenticationRequired, boolean highSecurity, boolean proxySet,
      boolean ssl, boolean encryptionRequired, String mgrUrl, String proxyHost, String proxyPort,
      String proxyUserName, String proxyPassword) {
    this.mgrIp = mgrIp;
    this.authenticationRequired = authenticationRequired;
    this.highSecurity = highSecurity;
    this.proxySet = proxySet;
    this.ssl = ssl;
    this.encryptionRequired = encryptionRequired;
    this.mgrUrl = mgrUrl;
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyUserName = proxyUserName;
    this.proxyPassword = proxyPassword;
  }

  public void setVirtualHostname(String virtualHostname) {
    this.virtualHostname = virtualHostname;
  }

  public void setVMDisplayName(String vmDisplayName) {
    this.vmDisplayName = vmDisplayName;
  }

  public String toString() {
    // Values go in unescaped, so the pairs stay separable only while no value contains ';'. Null
    // strings print as the word null. The password is the only encrypted field: EgCrypt.encrypt
    // gives lower-case hex AES text, returns null for null, and returns the plain text if the
    // cipher fails.
    return "MgrIp=" + mgrIp + ";MgrUrl=" + mgrUrl + ";Ssl=" + ssl + ";EncryptionRequired=" + encryptionRequired
        + ";HighSecurity=" + highSecurity + ";ProxySet=" + proxySet + ";ProxyHost=" + proxyHost
        + ";ProxyPort=" + proxyPort + ";AuthenticationRequired=" + authenticationRequired
        + ";ProxyUserName=" + proxyUserName + ";ProxyPassword=" + EgCrypt.encrypt(proxyPassword)
        + ";VirtualHostname=" + virtualHostname + ";VMDisplayName=" + vmDisplayName;
  }
}
