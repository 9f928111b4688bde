package com.eg;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The tests the manager configured for this agent, from its eg_agents.ini (or another .ini of the
 * same form): subjects (a test or a host), under them lines "Test:<os>:<reportingName>=-auto,
 * <arguments>, <period>" (<os> may be empty: "Test::name") where the arguments hold
 * "-host h -port p -rptName r ... [-agentless y|n]".
 */
public class EgAgentInfo {

  private String fileName;
  private IniFile ini;
  private long readTime;

  public EgAgentInfo(String who) {
    this(who, new EgConfigInfo(who).getAgentsFile("agent"));
  }

  public EgAgentInfo(String who, String fileName) {
    this.fileName = fileName;
    read();
  }

  private void read() {
    readTime = new File(fileName).lastModified();
    ini = new IniFile(fileName);
  }

  public long lastModified() {
    return new File(fileName).lastModified();
  }

  /** True, and the file is read again, when it changed since it was last read. */
  public boolean checkForUpdate() {
    if (lastModified() == readTime) {
      return false;
    }
    read();
    return true;
  }

  public String getValue(String subject, String name) {
    return ini.getValue(subject, name);
  }

  public String[] getVariables(String subject) {
    return ini.getVariables(subject);
  }

  public String[] getLinesUnderSubject(String subject) {
    return ini.getLinesUnderSubject(subject);
  }

  /** The lines ("Test::reportingName=...") of target's subject, or null when there is none. */
  public String[] getTestsForTarget(String target) {
    return ini.getLinesUnderSubject(target);
  }

  /** As getTestsForTarget(target); mode names the caller's use ("offload") and selects nothing. */
  public String[] getTestsForTarget(String target, String mode) {
    return getTestsForTarget(target);
  }

  private static String testOf(String name) {
    int pos = name.indexOf(':');
    return (pos < 0 ? name : name.substring(0, pos)).trim();
  }

  /** The line's -rptName, else the part of its name after the last ':'. */
  private static String reportingNameOf(String line) {
    String rpt = argOf(valueOf(line), "-rptName");
    if (rpt != null) {
      return rpt;
    }
    String name = nameOf(line);
    int pos = name.lastIndexOf(':');
    return pos < 0 ? "" : name.substring(pos + 1).trim();
  }

  /** The value of option (e.g. "-port") in a line's arguments, or null. */
  private static String argOf(String value, String option) {
    StringTokenizer st = new StringTokenizer(value, " \t,");
    while (st.hasMoreTokens()) {
      if (st.nextToken().equalsIgnoreCase(option) && st.hasMoreTokens()) {
        return st.nextToken();
      }
    }
    return null;
  }

  private static String nameOf(String line) {
    int pos = line.indexOf('=');
    return pos < 0 ? line : line.substring(0, pos);
  }

  private static String valueOf(String line) {
    int pos = line.indexOf('=');
    return pos < 0 ? "" : line.substring(pos + 1);
  }

  /** "Test_port" for each line. */
  public String[] getTests(String[] lines, String mode) {
    if (lines == null) {
      return new String[0];
    }
    String[] tests = new String[lines.length];
    for (int i = 0; i < lines.length; i++) {
      tests[i] = testOf(nameOf(lines[i])) + "_" + argOf(valueOf(lines[i]), "-port");
    }
    return tests;
  }

  /** The subject with a line of one of tests for reportingName on port, or null. */
  public String getSubjectForThisCompoent(String reportingName, String port, String[] tests) {
    String[] subjects = ini.getSubjects();
    for (int i = 0; i < subjects.length; i++) {
      String[] lines = ini.getLinesUnderSubject(subjects[i]);
      for (int j = 0; j < lines.length; j++) {
        String name = nameOf(lines[j]);
        String test = testOf(name);
        boolean wanted = false;
        for (int k = 0; tests != null && k < tests.length; k++) {
          wanted |= test.equals(tests[k]);
        }
        if (wanted && reportingNameOf(lines[j]).equals(reportingName) && port.equals(argOf(valueOf(lines[j]), "-port"))) {
          return subjects[i];
        }
      }
    }
    return null;
  }

  /** The names of all tests configured, each once. */
  public ArrayList getCurrentTests() {
    return new ArrayList(java.util.Arrays.asList(getAllTestsFor(ini.getSubjects())));
  }

  /** The names of the tests configured under subjects, each once. */
  public String[] getAllTestsFor(String[] subjects) {
    ArrayList tests = new ArrayList();
    for (int i = 0; subjects != null && i < subjects.length; i++) {
      String[] names = ini.getVariables(subjects[i]);
      for (int j = 0; names != null && j < names.length; j++) {
        String test = testOf(names[j]);
        if (!tests.contains(test)) {
          tests.add(test);
        }
      }
    }
    return (String[]) tests.toArray(new String[0]);
  }

  /** Each monitored component once: "reportingName:port" (withPort), else "reportingName". */
  public String[] getUniqueHosts(boolean withPort) {
    ArrayList hosts = new ArrayList();
    String[] subjects = ini.getSubjects();
    for (int i = 0; i < subjects.length; i++) {
      String[] lines = ini.getLinesUnderSubject(subjects[i]);
      for (int j = 0; j < lines.length; j++) {
        String host = reportingNameOf(lines[j]);
        if (withPort) {
          host = host + ":" + argOf(valueOf(lines[j]), "-port");
        }
        if (host.length() > 0 && !hosts.contains(host)) {
          hosts.add(host);
        }
      }
    }
    return (String[]) hosts.toArray(new String[0]);
  }

  /** Whether reportingName is monitored agentless ("-agentless y"). */
  public boolean isAgentless(String reportingName) {
    String[] subjects = ini.getSubjects();
    for (int i = 0; i < subjects.length; i++) {
      String[] lines = ini.getLinesUnderSubject(subjects[i]);
      for (int j = 0; j < lines.length; j++) {
        if (reportingNameOf(lines[j]).equals(reportingName) && "y".equalsIgnoreCase(argOf(valueOf(lines[j]), "-agentless"))) {
          return true;
        }
      }
    }
    return false;
  }

  /** Whether this agent monitors any component from outside ("-agentless y"). */
  public boolean isExternalAgent() {
    String[] subjects = ini.getSubjects();
    for (int i = 0; i < subjects.length; i++) {
      String[] lines = ini.getLinesUnderSubject(subjects[i]);
      for (int j = 0; j < lines.length; j++) {
        if ("y".equalsIgnoreCase(argOf(valueOf(lines[j]), "-agentless"))) {
          return true;
        }
      }
    }
    return false;
  }
}
