package com.eg;

/**
 * The agent's periods and constants, and the names of its configuration files. The files an agent
 * keeps sit in <installDir>/agent/config/; the manager names the same files, relative to homeDir,
 * when the agent downloads them ("File=" + the name).
 */
public class EgConfigInfo {

  public static final long msecPerMin = 60L * 1000L;
  public static final long msecPerHour = 60L * msecPerMin;
  public static final long msecPerDay = 24L * msecPerHour;

  /** Put between a test's site and its descriptor in an info; the _DD tests strip a leading "+". */
  public static String infoFieldSeparator = "+";

  /** Path of the manager's servlets: urlPrefix//host:port + egMgrUrl + servlet name. */
  public static String egMgrUrl = "/final/servlet/";
  /** Whether the agent asks the manager for gzipped replies; the first connect may turn it off. */
  public static boolean useGzip = true;
  /** How long (ms) the agent waits for a manager's reply. */
  public static long getResponseCodeTimeout = 2L * msecPerMin;

  public static long initialSleepPeriod = msecPerMin;
  public static long thresholdUpdatePeriod = msecPerHour;
  public static long thresholdRetryPeriod = 5L * msecPerMin;

  /** Names of the files the manager keeps for the agent. */
  public static String egTestConfigFile = "eg_tests.ini";
  public static String egAgentConfigFile = "eg_agents.ini";
  public static String egThresholdConfigFile = "eg_thresholds.ini";
  public static String egTestInfoFile = "eg_testinfo.ini";
  public static String egAggregateConfigFile = "eg_aggregate.ini";
  public static String egCompositeConfigFile = "eg_composite.ini";
  public static String egDbConfigFile = "eg_db.ini";
  public static String egApmConfigFile = "eg_apm.ini";
  public static String egManagerConfigFile = "eg_managers.ini";
  public static String egAgentAutoUpgradeConfigFile = "eg_autoupgrade.ini";
  public static String egMaintenancePeriodsFile = "eg_maintenance.ini";
  public static String egWebServiceConfigFile = "eg_webservices.ini";
  public static String egDiscoveryHelperFile = "eg_DiscoveryHelper.ini";
  public static String egExcaliburConfigFile = "eg_excalibur.ini";
  public static String egGeoConfigFile = "eg_geomapxml.ini";
  public static String egServicesConfigFile = "eg_services.ini";
  public static String egTrapPriority = "eg_trappriority.ini";
  public static String egRegistry = "eg_registry.ini";
  public static String egExtDiscConfigFile = "eg_externalDiscovery.ini";
  public static String egContainizerAppsFile = "eg_containerizedapps.ini";
  public static String egInfoGroupFile = "eg_infogroup.ini";
  public static String egControlFile = "eg_control.ini";
  public static String egTestParamFile = "eg_testparam.ini";
  public static String egTopologyConfigFile = "eg_topology.ini";

  /** The manager's folder of these files, as the agent names them in a download. */
  public static String homeDir = "/config/";

  public static String optEgurkha;
  public static String egAgentConfigDir;
  public static String egAgentDataDir;
  public static String egAgentThresholdDir;
  public static String egAgentErrorFile;
  public static String tmpDir;
  public static String webAdapterLockFile;
  public static String SNMPTRAPLOGPATH;

  /** Short period (ms) between retries of a failed manager contact; long period between updates. */
  public long retryPeriod = msecPerMin;
  public long agentUpdatePeriod = 5L * msecPerMin;

  static {
    setPaths();
  }

  /** Called again by EgInstallInfo.setInstallDir, so the paths follow the install folder. */
  static void setPaths() {
    optEgurkha = EgInstallInfo.getInstallDir();
    egAgentConfigDir = optEgurkha + "/agent/config/";
    egAgentDataDir = optEgurkha + "/agent/data/";
    egAgentThresholdDir = optEgurkha + "/agent/thresholds/";
    egAgentErrorFile = optEgurkha + "/agent/logs/error_log";
    tmpDir = optEgurkha + "/agent/logs";
    webAdapterLockFile = optEgurkha + "/agent/logs/eg_webadapter.lock";
    SNMPTRAPLOGPATH = optEgurkha + "/agent/logs/snmptrap_log";
  }

  /** who: "agent" for the files of this agent, "manager" for the manager's names of them. */
  private final String who;

  public EgConfigInfo() {
    this("agent");
  }

  public EgConfigInfo(String who) {
    this.who = who;
  }

  private static String file(String who, String name) {
    return ("manager".equals(who) ? homeDir : egAgentConfigDir) + name;
  }

  public String getTestsFile(String who) { return file(who, egTestConfigFile); }
  public String getAgentsFile(String who) { return file(who, egAgentConfigFile); }
  public String getThresholdsFile(String who) { return file(who, egThresholdConfigFile); }
  public String getAggregateFile(String who) { return file(who, egAggregateConfigFile); }
  public String getCompositeFile(String who) { return file(who, egCompositeConfigFile); }
  public String getDbFile(String who) { return file(who, egDbConfigFile); }
  public String getApmFile(String who) { return file(who, egApmConfigFile); }
  public String getManagerIniFile(String who) { return file(who, egManagerConfigFile); }
  public String getAutoUpgradeFile(String who) { return file(who, egAgentAutoUpgradeConfigFile); }
  public String getMaintenancePeriodsFile(String who) { return file(who, egMaintenancePeriodsFile); }
  public String getWebServiceFile(String who) { return file(who, egWebServiceConfigFile); }
  public String getDiscoveryHelperFile(String who) { return file(who, egDiscoveryHelperFile); }
  public String getExcaliburFile(String who) { return file(who, egExcaliburConfigFile); }
  public String getGeoFile(String who) { return file(who, egGeoConfigFile); }
  public String getServicesFile(String who) { return file(who, egServicesConfigFile); }
  public String getTrapPriorityFile(String who) { return file(who, egTrapPriority); }
  public String getRegistryFile(String who) { return file(who, egRegistry); }
  public String getExtDiscoveryFile(String who) { return file(who, egExtDiscConfigFile); }
  public String getContrzedAppsFile(String who) { return file(who, egContainizerAppsFile); }
  public String getInfoGroupFile(String who) { return file(who, egInfoGroupFile); }
  public String getControlFile(String who) { return file(who, egControlFile); }
  public String getTestParamFile(String who) { return file(who, egTestParamFile); }
  public String getTopologyFile(String who) { return file(who, egTopologyConfigFile); }

  /** The agent's own APM settings (component ids and their properties). */
  public String getApmConfigFile() {
    return file(who, "eg_apmconfig.ini");
  }
}
