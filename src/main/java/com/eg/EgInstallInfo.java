package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Hashtable;

/**
 * Facts of this machine and of the agent's install folder (the -dir the agent is started with).
 * The folder holds agent/config (the .ini files), agent/logs, agent/data, bin and lib.
 */
public class EgInstallInfo {

  public static final String AGENT_VERSION = "1.0.0";

  /** Put before an agent's id when its addresses are IPv6, whose ':' cannot separate the parts. */
  public static String ipV6Identifier = "IPV6#";
  /** Separates the parts of an agent's id when ipV6Identifier starts it. */
  public static String ipV6Sep = "#";

  /** "http:" or "https:", as set from the agent's -ssl flag by setUrlPrefix. */
  public static String urlPrefix = "http:";

  /** True when more than one manager serves this agent (agent/config/eg_managers.ini). */
  public static boolean isClusterSupported = false;

  public static Hashtable hypervisorsWithGPUEnabled = new Hashtable();
  public static Hashtable vmsWithPassThroughGPU = new Hashtable();
  public static Hashtable vmsGPUWithTesla = new Hashtable();

  private static String installDir = null;
  private static boolean ssl = false;

  public static void setInstallDir(String dir) {
    installDir = dir;
    System.setProperty("egurkhaInstallDir", dir);
    EgConfigInfo.setPaths();
    File managers = new File(dir + "/agent/config/eg_managers.ini");
    if (managers.exists()) {
      String[] subjects = new IniFile(managers.getPath()).getSubjects();
      isClusterSupported = subjects != null && subjects.length > 1;
    }
  }

  /** The install folder; before setInstallDir, the "egurkhaInstallDir" property, else the current folder. */
  public static String getInstallDir() {
    if (installDir == null) {
      return System.getProperty("egurkhaInstallDir", new File(".").getAbsolutePath());
    }
    return installDir;
  }

  /** The folder of the agent's helper programs, ending in '/'. */
  public static String getBinDir() {
    return getInstallDir() + "/bin/";
  }

  /** The folder of the scripts that the agent runs on remote Windows hosts, ending in '/'. */
  public static String getXCmdRemoteDirectory() {
    return getInstallDir() + "/lib/";
  }

  public static String getAgentVersion() {
    return AGENT_VERSION;
  }

  public static void setSSLFlag(String flag) {
    ssl = flag != null && (flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("yes"));
  }

  public static boolean isSSL() {
    return ssl;
  }

  public static void setUrlPrefix() {
    urlPrefix = ssl ? "https:" : "http:";
  }

  public static String getStackTraceAsString(Throwable t) {
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  /** Replaces to by from; copies when a rename cannot be done (e.g. across file systems). */
  public static boolean fileRename(String from, String to) {
    return fileRename(new File(from), new File(to));
  }

  public static boolean fileRename(File from, File to) {
    if (!from.exists()) {
      return false;
    }
    if (to.exists()) {
      to.delete();
    }
    if (from.renameTo(to)) {
      return true;
    }
    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0) {
        out.write(buf, 0, n);
      }
    } catch (Exception e) {
      System.out.println("EgInstallInfo: cannot rename " + from + " to " + to + ": " + e);
      return false;
    }
    return from.delete();
  }

  public static String getHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      return getHostNameFromCommand();
    }
  }

  /** The host name; in lower case when lowerCase is set. */
  public static String getHostName(boolean lowerCase) {
    String name = getHostName();
    return lowerCase && name != null ? name.toLowerCase() : name;
  }

  /** The name that ip resolves to, or null when it does not resolve. */
  public static String getHostName(String ip) {
    try {
      String name = InetAddress.getByName(ip).getHostName();
      return name.equals(ip) ? null : name;
    } catch (Exception e) {
      return null;
    }
  }

  /** The host name that the "hostname" command prints. */
  public static String getHostNameFromCommand() {
    String name = "";
    try {
      Process p = Runtime.getRuntime().exec(new String[] {"hostname"});
      BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line = br.readLine();
      if (line != null) {
        name = line.trim();
      }
      br.close();
      p.waitFor();
    } catch (Exception e) {
      System.out.println("EgInstallInfo: hostname command failed: " + e);
    }
    return name;
  }

  public static int numProcessors() {
    return Runtime.getRuntime().availableProcessors();
  }

  public static int getNumProcessors() {
    return numProcessors();
  }

  /** Config tests report configuration, not measures; their names end in "_cf" (as EgMgrUpload tells them). */
  public static boolean isConfigTest(String testName) {
    return testName != null && testName.endsWith("_cf");
  }
}
