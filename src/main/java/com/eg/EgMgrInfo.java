/*
 * Keeps one shared, changeable record of the current manager's address, port, ssl flag, encryption
 * need and proxy settings. getInstance creates it on first use, and each accessor locks the
 * instance, so every single read or write sees a whole value across threads.
 */
package com.eg;

/**
 * How to reach the manager this agent reports to now; one for the JVM, kept up to date by the
 * agent (address, port, ssl flag, proxy).
 */
public class EgMgrInfo {

  private static EgMgrInfo instance = null;

  private String mgrIp;
  private String mgrPort;
  private String ssl;
  private boolean encryptionRequired;
  private boolean proxySet;
  private String proxyHost;
  private String proxyPort;
  private String proxyUserName;
  private String proxyPwd;

  /**
   * Synchronized on the class, so two threads calling this first at once still get the same
   * object. Its fields stay null or false until the agent sets them.
   */
  public static synchronized EgMgrInfo getInstance() {
    if (instance == null) {
      instance = new EgMgrInfo();
    }
    return instance;
  }

  /**
   * Each call locks on its own, so reading the ip and then the port can see a change made between
   * the two calls. Callers that need both together must lock the instance themselves.
   */
  public synchronized String getMgrIp() { return mgrIp; }
  public synchronized void setMgrIp(String mgrIp) { this.mgrIp = mgrIp; }
  public synchronized String getMgrPort() { return mgrPort; }
  public synchronized void setMgrPort(String mgrPort) { this.mgrPort = mgrPort; }
  public synchronized void setSsl(String ssl) { this.ssl = ssl; }
  public synchronized void setEncryptionRequired(boolean required) { this.encryptionRequired = required; }
  public synchronized boolean isProxySet() { return proxySet; }
  public synchronized void setProxySet(boolean proxySet) { this.proxySet = proxySet; }
  public synchronized String getProxyHost() { return proxyHost; }
  public synchronized void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
  public synchronized String getProxyPort() { return proxyPort; }
  public synchronized void setProxyPort(String proxyPort) { this.proxyPort = proxyPort; }
  public synchronized void setProxyUserName(String proxyUserName) { this.proxyUserName = proxyUserName; }
  public synchronized void setProxyPwd(String proxyPwd) { this.proxyPwd = proxyPwd; }
}
