package com.eg;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;

/**
 * The words of this host's language that the agent looks for: perfmon object and instance names,
 * service names and the words that commands print. They are read from <installDir>/lib/eg_lang.ini
 * (subjects PERFMON_OBJECTS, PERFMON_INSTANCES, SERVICES: English=local; COMMAND_SEARCH:
 * command:English=local). A word with no entry is used as it is, which is right on an English host.
 */
public class EgLangInfo {

  /** True when the language file has entries for this host. */
  public static boolean isLang = false;

  private static Hashtable perfmonObjects = new Hashtable();
  private static Hashtable perfmonInstances = new Hashtable();
  private static Hashtable services = new Hashtable();
  private static Hashtable commandWords = new Hashtable();

  public EgLangInfo(String who) {
    IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/lib/eg_lang.ini");
    synchronized (EgLangInfo.class) {
      isLang = load(ini, "PERFMON_OBJECTS", perfmonObjects) | load(ini, "PERFMON_INSTANCES", perfmonInstances)
          | load(ini, "SERVICES", services) | load(ini, "COMMAND_SEARCH", commandWords);
    }
  }

  private static boolean load(IniFile ini, String subject, Hashtable table) {
    table.clear();
    String[] names = ini.getVariables(subject);
    if (names == null) {
      return false;
    }
    for (int i = 0; i < names.length; i++) {
      String value = ini.getValue(subject, names[i]);
      if (value.length() > 0) {
        table.put(names[i], value);
      }
    }
    return !table.isEmpty();
  }

  /** Goes back to the English words, e.g. when perfmon answers in English after all. */
  public static synchronized void unsetLang() {
    isLang = false;
    perfmonObjects.clear();
    perfmonInstances.clear();
    services.clear();
    commandWords.clear();
  }

  private static String lookup(Hashtable table, String word) {
    if (word == null) {
      return null;
    }
    String local = (String) table.get(word);
    return local == null ? word : local;
  }

  public static String getPerfmonObject(String name) {
    return lookup(perfmonObjects, name);
  }

  public static String getPerfmonInstance(String name) {
    return lookup(perfmonInstances, name);
  }

  public static String getServiceName(String name) {
    return lookup(services, name);
  }

  /** The word that command prints in this host's language for the English word. */
  public static String getAgentCommandSearch(String command, String word) {
    String local = (String) commandWords.get(command + ":" + word);
    return local == null ? word : local;
  }

  /** Parses a number: plain Java form, else as this host's locale prints numbers (e.g. "3,5" in German). */
  public static double getDoubleValue(String value) {
    return getDoubleValue(value, false);
  }

  /** groupingCommas: ',' separates thousands and is dropped first. */
  public static double getDoubleValue(String value, boolean groupingCommas) {
    String v = value.trim();
    if (groupingCommas) {
      v = v.replace(",", "");
    }
    try {
      return Double.parseDouble(v);
    } catch (NumberFormatException e) {
      ParsePosition pos = new ParsePosition(0);
      Number n = NumberFormat.getInstance().parse(v, pos);
      if (n == null || pos.getIndex() != v.length()) {
        throw e;
      }
      return n.doubleValue();
    }
  }
}
