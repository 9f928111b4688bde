package com.eg;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The maintenance windows the manager set, from the agent's eg_maintenance.ini: one subject a
 * component ("reportingName:port", or "reportingName" for all its ports), under it lines
 * "test=from~to" with the times in EgDateInfo's form ("dd/MM/yyyy HH:mm:ss"); test "*" is every test.
 */
public class EgMaintenanceInfo {

  private IniFile ini;

  public EgMaintenanceInfo(String who) {
    ini = new IniFile(new EgConfigInfo(who).getMaintenancePeriodsFile("agent"));
  }

  /** Whether testName of reportingName on port is in a maintenance window now (manager's clock). */
  public boolean isUnderMaintenance(String testName, String reportingName, String port) {
    long now = new EgDateInfo().egetUTCDate();
    return inWindow(reportingName + ":" + port, testName, now) || inWindow(reportingName, testName, now);
  }

  private boolean inWindow(String subject, String testName, long now) {
    String[] lines = ini.getLinesUnderSubject(subject);
    if (lines == null) {
      return false;
    }
    SimpleDateFormat f = new SimpleDateFormat(EgDateInfo.DATE_FORMAT);
    f.setTimeZone(EgDateInfo.getTimeZone());
    for (int i = 0; i < lines.length; i++) {
      int eq = lines[i].indexOf('=');
      int sep = lines[i].indexOf('~', eq + 1);
      if (eq < 0 || sep < 0) {
        continue;
      }
      String test = lines[i].substring(0, eq).trim();
      if (!test.equals("*") && !test.equals(testName)) {
        continue;
      }
      try {
        Date from = f.parse(lines[i].substring(eq + 1, sep).trim());
        Date to = f.parse(lines[i].substring(sep + 1).trim());
        if (now >= from.getTime() && now <= to.getTime()) {
          return true;
        }
      } catch (Exception e) {
        System.out.println("EgMaintenanceInfo: bad window " + lines[i] + " in [" + subject + "]");
      }
    }
    return false;
  }
}
