package com.eg;

import java.util.Hashtable;

/**
 * The manager this agent reports to, as agent/config/eg_setup.ini keeps it: one subject
 * "<manager>:<port>" with the lines manager, port, ssl, highSecurity and, with a proxy, proxyHost,
 * proxyPort, proxyUsername and proxyPassword (kept encrypted, as EgMainAgent writes it).
 */
public class EgSetupInfo {

  /** The settings of the first subject by name, the proxy password decrypted; empty when the file has none. */
  public Hashtable getMgrInfo() {
    Hashtable info = new Hashtable();
    IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_setup.ini");
    String[] subjects = ini.getSubjects();
    if (subjects == null || subjects.length == 0) {
      return info;
    }
    String[] names = ini.getVariables(subjects[0]);
    for (int i = 0; names != null && i < names.length; i++) {
      String value = ini.getValue(subjects[0], names[i]);
      if (value == null || value.trim().length() == 0) {
        continue;
      }
      value = value.trim();
      if (names[i].equals("proxyPassword")) {
        value = EgCrypt.decrypt(value);
      }
      info.put(names[i], value);
    }
    return info;
  }
}
