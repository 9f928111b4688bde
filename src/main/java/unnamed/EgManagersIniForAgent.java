package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgManagerInfo;
import com.eg.IniFile;

import java.util.ArrayList;

/**
 * The managers of a cluster, from the agent's eg_managers.ini: one subject a manager, with
 * ManagerIP, ManagerPort, SSL (true/false), Primary (true/false) and EncryptionRequired (true/false).
 * Every manager serves every agent; the primary one is the one to report to.
 */
public class EgManagersIniForAgent {

  private static EgManagersIniForAgent instance = null;

  private ArrayList managers = new ArrayList();

  public static synchronized EgManagersIniForAgent getInstance() {
    if (instance == null) {
      instance = new EgManagersIniForAgent();
      instance.reloadManagersIni();
    }
    return instance;
  }

  private static boolean isTrue(String v) {
    return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equalsIgnoreCase("yes"));
  }

  /** Reads eg_managers.ini again (after a download). */
  public synchronized void reloadManagersIni() {
    ArrayList list = new ArrayList();
    IniFile ini = new IniFile(new EgConfigInfo("agent").getManagerIniFile("agent"));
    String[] subjects = ini.getSubjects();
    for (int i = 0; i < subjects.length; i++) {
      String ip = ini.getValue(subjects[i], "ManagerIP");
      String port = ini.getValue(subjects[i], "ManagerPort");
      if (ip.trim().length() == 0 || port.trim().length() == 0) {
        continue;
      }
      list.add(new EgManagerInfo(ip.trim(), port.trim(), isTrue(ini.getValue(subjects[i], "SSL")),
          isTrue(ini.getValue(subjects[i], "Primary")), isTrue(ini.getValue(subjects[i], "EncryptionRequired"))));
    }
    managers = list;
  }

  /** The manager agent ipStr reports to: the primary one, else the first; null when none is known. */
  public synchronized EgManagerInfo getManagerToReport(String ipStr) {
    for (int i = 0; i < managers.size(); i++) {
      if (((EgManagerInfo) managers.get(i)).isPrimaryManager()) {
        return (EgManagerInfo) managers.get(i);
      }
    }
    return managers.isEmpty() ? null : (EgManagerInfo) managers.get(0);
  }

  /** The managers other than getManagerToReport(ipStr). */
  public synchronized ArrayList getOtherManagersToReport(String ipStr) {
    ArrayList others = new ArrayList(managers);
    others.remove(getManagerToReport(ipStr));
    return others;
  }
}
