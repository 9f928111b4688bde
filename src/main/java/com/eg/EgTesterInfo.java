/*
 * Serves the tester's settings from one IniFile opened on the agent's tests file. Every
 * [AGENT_SETTINGS] getter goes through getString, which trims the value and falls back to the
 * getter's default when it is blank. getBoolean, getLong, getDouble and getList convert that text
 * and return the default when it does not convert. Lookups under other subjects either return the
 * raw value or collect all names of a subject with getTable or getVariables. Nothing is cached in
 * this class; each getter call asks the IniFile again.
 */
package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The tester's settings, read from the agent's eg_tests.ini (agent/config/). Settings are
 * name=value lines under [AGENT_SETTINGS], each read by the getter of that name (getMaxBurst reads
 * MaxBurst, isAgentRestart reads AgentRestart); a missing or unreadable setting gives the agent's
 * default. Lists are comma separated. Other subjects: TESTERS (test=mode,class), SMART_TESTS
 * (test names), PROCESS_PATTERNS (ostype:testtype:test=pattern), PROCESS_DESCRIPTION
 * (process=description), DESCRIPTOR_DETAILS, RUM_SERVICE_GUID_MAPPING, KNOWN_TYPES, JMX_SETTINGS (type:Provider,
 * type:UrlPrefix, DomainName) and MAX_DD_UPLOAD_LENGTH (test=length).
 */
public class EgTesterInfo {

  /**
   * The subject that every typed getter reads; table, pattern, tester and JMX lookups name their
   * own subjects instead.
   */
  public static final String SETTINGS = "AGENT_SETTINGS";

  /**
   * The only state. It is set once by the constructor and shared by every getter.
   */
  private IniFile ini;

  public EgTesterInfo(String who) {
    // who only chooses the EgConfigInfo; the file asked for is the agent's tests file in every
    // case.
    ini = new IniFile(new EgConfigInfo(who).getTestsFile("agent"));
  }

  /** The value of name under subject, "" when there is none. */
  public String getValueFor(String subject, String name) {
    // Returns the value untrimmed and with no default, unlike the getters built on getString.
    return ini.getValue(subject, name);
  }

  /**
   * Returns the trimmed value, or dflt when the value is empty or only blanks: "  50 " gives "50",
   * "   " gives dflt. It calls trim on the lookup result, so it depends on a missing name coming
   * back as "" and not null.
   */
  private String getString(String name, String dflt) {
    String v = ini.getValue(SETTINGS, name);
    return v.trim().length() == 0 ? dflt : v.trim();
  }

  /**
   * A null default lets a blank setting be told apart from a set one. Only a blank setting yields
   * dflt; any other value that is not true or yes in some case yields false, so "Yes" gives true
   * while "1" or "on" gives false.
   */
  private boolean getBoolean(String name, boolean dflt) {
    String v = getString(name, null);
    if (v == null) {
      return dflt;
    }
    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
  }

  /**
   * The default goes in as text so that a blank setting parses back to dflt. A value that is no
   * whole number, such as "10s" or "5.5", also ends at dflt through the catch.
   */
  private long getLong(String name, long dflt) {
    try {
      return Long.parseLong(getString(name, "" + dflt));
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  /**
   * Works like getLong: "5.6" gives 5.6, a blank setting or "abc" gives dflt.
   */
  private double getDouble(String name, double dflt) {
    try {
      return Double.parseDouble(getString(name, "" + dflt));
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  /**
   * Splits at commas, trims each token and drops empty ones, so "a, ,b," gives [a, b]. A blank or
   * missing setting gives an empty list, never null, and each call builds a new list.
   */
  private ArrayList getList(String name) {
    ArrayList list = new ArrayList();
    String v = getString(name, "");
    StringTokenizer st = new StringTokenizer(v, ",");
    while (st.hasMoreTokens()) {
      String t = st.nextToken().trim();
      if (t.length() > 0) {
        list.add(t);
      }
    }
    return list;
  }

  /**
   * Maps every name under subject to its raw, untrimmed value; a subject with no names gives an
   * empty table. Hashtable rejects null values, so this depends on getValue giving a non-null
   * value for each listed name.
   */
  private Hashtable getTable(String subject) {
    Hashtable table = new Hashtable();
    String[] names = ini.getVariables(subject);
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        table.put(names[i], ini.getValue(subject, names[i]));
      }
    }
    return table;
  }

  /** Separates the fields of a detailed-diagnosis row. */
  public String getDDSeparator1() { return getString("DDSeparator1", "~!~"); }

  /** Separates the rows of a detailed-diagnosis record. */
  public String getDDSeparator2() { return getString("DDSeparator2", "~#~"); }

  public double getManagerVersion() { return getDouble("ManagerVersion", 5.6); }

  /** The first manager version that takes gzipped uploads. */
  public double getGZIPSupportedVersion() { return getDouble("GZIPSupportedVersion", 5.0); }

  /** "mode,class" of the tester that runs test, "" when none is set. */
  public String getTesterForTest(String test) { return ini.getValue("TESTERS", test); }

  /**
   * Only the names under SMART_TESTS count; their values are ignored. A missing subject gives an
   * empty array, not null, so callers can loop without a check.
   */
  public String[] getAllSmartTests() {
    String[] tests = ini.getVariables("SMART_TESTS");
    return tests == null ? new String[0] : tests;
  }

  /**
   * Same as getAllSmartTests: names only, and an empty array when KNOWN_TYPES is missing.
   */
  public String[] getKnownTypes() {
    String[] types = ini.getVariables("KNOWN_TYPES");
    return types == null ? new String[0] : types;
  }

  /** The process pattern of a test of testType on ostype; "" when none is set. */
  public String getProcessPattern(String ostype, String testType, String test) {
    // The key is the three arguments joined by colons, e.g. "linux", "Unix", "Processes" looks up
    // "linux:Unix:Processes". There is no fallback to a shorter key, so all three parts must match
    // the file exactly.
    return ini.getValue("PROCESS_PATTERNS", ostype + ":" + testType + ":" + test);
  }

  /**
   * Maps process name to description, values untrimmed.
   */
  public Hashtable getProcessDescription() { return getTable("PROCESS_DESCRIPTION"); }

  public Hashtable getDescriptorDetailsInTest() { return getTable("DESCRIPTOR_DETAILS"); }

  /** Real-user-monitoring component name -> service GUID. */
  public Hashtable getSrvceNameGUIDCompNameMapping() { return getTable("RUM_SERVICE_GUID_MAPPING"); }

  /**
   * Each listed port is parsed on its own. One bad entry throws away the whole list and gives
   * {22}: "2222, 22" gives {2222, 22}, "22,abc" gives {22}, and a blank setting also gives {22}.
   */
  public int[] getJavaSshPortForVm() {
    ArrayList ports = getList("JavaSshPortForVm");
    int[] r = new int[ports.size()];
    try {
      for (int i = 0; i < r.length; i++) {
        r[i] = Integer.parseInt((String) ports.get(i));
      }
    } catch (NumberFormatException e) {
      return new int[] {22};
    }
    return r.length == 0 ? new int[] {22} : r;
  }

  /** Comma-separated JMX domain names; "" when none are set. */
  public String getJmxDomainName() {
    // Raw value with no default and no trimming.
    return ini.getValue("JMX_SETTINGS", "DomainName");
  }

  public String getJmxProvider(String serverType) {
    // The key is serverType plus ":Provider"; an unset provider comes back as "" with no default.
    return ini.getValue("JMX_SETTINGS", serverType + ":Provider");
  }

  public String getJmxServiceUrlPrefix(String serverType) {
    // Only an exactly empty value selects the built-in RMI JNDI prefix. The value is not trimmed,
    // so one made of blanks is returned as it stands.
    String v = ini.getValue("JMX_SETTINGS", serverType + ":UrlPrefix");
    return v.length() == 0 ? "service:jmx:rmi:///jndi/rmi://" : v;
  }

  /** The longest detailed diagnosis (characters) that test may upload. */
  public long getMaxDDUploadLength(String test) {
    // A numeric per-test entry wins. A missing or non-numeric entry falls back to MaxDDLength,
    // which itself defaults to 200000, so a test with no line of its own gets that global limit.
    String v = ini.getValue("MAX_DD_UPLOAD_LENGTH", test);
    try {
      return Long.parseLong(v.trim());
    } catch (NumberFormatException e) {
      return getMaxDDLength();
    }
  }

  /**
   * Boolean settings: each key is the method's own name, or the name without its get, is or has
   * prefix. Only "true" or "yes" in any case turns one on; a blank setting gives the default
   * shown.
   */
  public boolean FindCtxXpUser() { return getBoolean("FindCtxXpUser", false); }
  public boolean FindTermUser() { return getBoolean("FindTermUser", false); }
  public boolean allImmediateThresholds() { return getBoolean("allImmediateThresholds", false); }
  public boolean capCpu100() { return getBoolean("capCpu100", true); }
  public boolean divideNumProcessors() { return getBoolean("divideNumProcessors", false); }
  /**
   * Numeric settings: a blank or non-numeric value gives the default shown. The int getters read
   * through getLong and narrow the result with a cast.
   */
  public long getAgentHandleCount() { return getLong("AgentHandleCount", -1); }
  public int getAgentHeartbeatFrequency() { return (int) getLong("AgentHeartbeatFrequency", 300); }
  public int getAgentRestartMemoryPct() { return (int) getLong("AgentRestartMemoryPct", 40); }
  public boolean getAllowHashInDescriptor() { return getBoolean("AllowHashInDescriptor", false); }
  /**
   * Defaults written as products are evaluated in int arithmetic before widening: 1000 * 60 * 2 is
   * 120000, and 1000 * 60 * 60 * 1 further down is 3600000.
   */
  public long getBrowserUtilRefresh() { return getLong("BrowserUtilRefresh", 1000 * 60 * 2); }
  public long getCFTestDelayTime() { return getLong("CFTestDelayTime", 15 * 60 * 1000); }
  public String getCScriptOptionalParams() { return getString("CScriptOptionalParams", ""); }
  public long getCachePeriod_LoggedOnUsers() { return getLong("CachePeriod_LoggedOnUsers", 5); }
  public long getCachePeriod_OsInfo() { return getLong("CachePeriod_OsInfo", 5); }
  public long getCachePeriod_VCVmGuestsInfo() { return getLong("CachePeriod_VCVmGuestsInfo", 5); }
  public long getCachePeriod_VmGuestsInfo() { return getLong("CachePeriod_VmGuestsInfo", 5); }
  public boolean getChgMgrIPorDNSRestartRequired() { return getBoolean("ChgMgrIPorDNSRestartRequired", false); }
  public long getChgMgrIPorDNSRestartRequiredTime() { return getLong("ChgMgrIPorDNSRestartRequiredTime", 1000 * 60 * 10); }
  public long getCtxProcsRefreshRate() { return getLong("CtxProcsRefreshRate", 30000); }
  public long getDDMaxLineSize() { return getLong("DDMaxLineSize", 1000000); }
  /**
   * 1024 * 1024 * 5 evaluates to 5242880.
   */
  public long getDDMaxSizePerFile() { return getLong("DDMaxSizePerFile", 1024 * 1024 * 5); }
  public long getDataUploadPeriod() { return getLong("DataUploadPeriod", 5*1000); }
  public double getDbccupdateinterval() { return getDouble("Dbccupdateinterval", 0); }
  public String getDsRefreshXmxValue() { return getString("DsRefreshXmxValue", "256M"); }
  public int getEGPushServerThreads() { return (int) getLong("EGPushServerThreads", 50); }
  public long getEgAgentPerfThreadRecheckTime() { return getLong("EgAgentPerfThreadRecheckTime", 1000 * 60 * 15); }
  public String getEgJavaSSHKeyFile() { return getString("EgJavaSSHKeyFile", "none"); }
  public long getEgRemoteTimeout() { return getLong("EgRemoteTimeout", 60); }
  public double getEgTimesyncforEsxUptime() { return getDouble("EgTimesyncforEsxUptime", 5.0); }
  public boolean getEncryptUsingAES() { return getBoolean("EncryptUsingAES", false); }
  public int getEventCount() { return (int) getLong("EventCount", 250); }
  /**
   * EgTestInfo.isDDDisabled calls contains on this list, so a test name must match a trimmed entry
   * exactly, case included.
   */
  public ArrayList getDDDisabledTests() { return getList("DDDisabledTests"); }
  public ArrayList getExcludedApps() { return getList("ExcludedApps"); }
  public long getFailedVMBrokenTimeOut() { return getLong("FailedVMBrokenTimeOut", 20000); }
  public long getFailedVmCachePeriod() { return getLong("FailedVmCachePeriod", 1000 * 60 * 10); }
  public long getGetCpuExecMemory() { return getLong("GetCpuExecMemory", 256); }
  public ArrayList getImmediateThresholds() { return getList("ImmediateThresholds"); }
  public boolean getInsideViewDebugs() { return getBoolean("InsideViewDebugs", false); }
  public boolean getIntersectingThresholds() { return getBoolean("IntersectingThresholds", false); }
  public int getJvmBlockedCount() { return (int) getLong("JvmBlockedCount", -1); }
  public boolean getJvmBlockedThreadRestartRequired() { return getBoolean("JvmBlockedThreadRestartRequired", false); }
  public long getLparCommandTimeOut() { return getLong("LparCommandTimeOut", 60); }
  public long getMaxBurst() { return getLong("MaxBurst", 50); }
  public long getMaxConcurrentConnsForVmConnPool() { return getLong("MaxConcurrentConnsForVmConnPool", 0); }
  public long getMaxConfigTestLength() { return getLong("MaxConfigTestLength", 5*1024*1024); }
  public int getMaxConfigTestTimeout() { return (int) getLong("MaxConfigTestTimeout", 5); }
  public long getMaxConnsForVmConnPool() { return getLong("MaxConnsForVmConnPool", 20); }
  public long getMaxDDLength() { return getLong("MaxDDLength", 200000); }
  public int getMaxDockerThreads() { return (int) getLong("MaxDockerThreads", 8); }
  public int getMaxIcaClientThreads() { return (int) getLong("MaxIcaClientThreads", 0); }
  public long getMaxLineCount() { return getLong("MaxLineCount", 10000); }
  public long getMaxParalleleGRemote() { return getLong("MaxParalleleGRemote", 10); }
  public int getMaxRdpClientThreads() { return (int) getLong("MaxRdpClientThreads", 0); }
  public double getMaxSleep() { return getDouble("MaxSleep", 15); }
  public long getMaxTimer() { return getLong("MaxTimer", 0); }
  public int getMaxVmgThreads() { return (int) getLong("MaxVmgThreads", 10); }
  public long getMeasureTimeOutForDD() { return getLong("MeasureTimeOutForDD", 60000); }
  public long getMgrUploadSetting() { return getLong("MgrUploadSetting", 12); }
  public int getNBTReDisc() { return (int) getLong("NBTReDisc", 3); }
  public long getNetstatCacheTime() { return getLong("NetstatCacheTime", 10); }
  public boolean getNetworkCorrelation() { return getBoolean("NetworkCorrelation", false); }
  public int getNetworkDDHops() { return (int) getLong("NetworkDDHops", 30); }
  public int getNetworkDDWaitTime() { return (int) getLong("NetworkDDWaitTime", 2); }
  public ArrayList getNoThresholdTests() { return getList("NoThresholdTests"); }
  public boolean getPreciseWindow() { return getBoolean("PreciseWindow", false); }
  public long getProcessInfoRefreshRate() { return getLong("ProcessInfoRefreshRate", 30000); }
  public long getPublishedAppsRediscoverPeriod() { return getLong("PublishedAppsRediscoverPeriod", 4320000); }
  public int getRCHeartbeatFrequency() { return (int) getLong("RCHeartbeatFrequency", 45); }
  public int getRemoteAgentPort() { return (int) getLong("RemoteAgentPort", 60010); }
  public boolean getRemoteDetailed() { return getBoolean("RemoteDetailed", false); }
  public int getRemoteTestThreads() { return (int) getLong("RemoteTestThreads", 1); }
  public long getRemoteTimeout() { return getLong("RemoteTimeout", 10); }
  public boolean getRunNbtTest() { return getBoolean("RunNbtTest", false); }
  public int getSNMPRetries() { return (int) getLong("SNMPRetries", 0); }
  public boolean getSpaceInDescriptor() { return getBoolean("SpaceInDescriptor", false); }
  public long getTestFileSizeToTransferB4DD() { return getLong("TestFileSizeToTransferB4DD", 25000L); }
  public int getTestThreads() { return (int) getLong("TestThreads", 1); }
  public long getTesterSuspendPeriod() { return getLong("TesterSuspendPeriod", 500); }
  public ArrayList getTeststoComputeMsmtTimeAfterTestExecution() { return getList("TeststoComputeMsmtTimeAfterTestExecution"); }
  public long getTimeOutForEsxHealthCheck() { return getLong("TimeOutForEsxHealthCheck", 1800); }
  public long getTimeOutForJavaSsh() { return getLong("TimeOutForJavaSsh", 60); }
  public long getTimeOutForLparSsh() { return getLong("TimeOutForLparSsh", 60); }
  public long getTimeOutForUptime() { return getLong("TimeOutForUptime", 3600); }
  public long getTimeOutForVmAPI() { return getLong("TimeOutForVmAPI", 120); }
  public long getTimeOutForVmConnPool() { return getLong("TimeOutForVmConnPool", 1800); }
  public long getTimeout() { return getLong("Timeout", 10); }
  public long getTimeoutforVMusedPool() { return getLong("TimeoutforVMusedPool", 1000 * 60 * 15); }
  public int getTrimProcessToSize() { return (int) getLong("TrimProcessToSize", -1); }
  public long getUptimeFactor() { return getLong("UptimeFactor", 1); }
  public boolean getVCClusterReservations() { return getBoolean("VCClusterReservations", false); }
  public long getVCOutStandingTaskMaxTime() { return getLong("VCOutStandingTaskMaxTime", 1000 * 60 * 30); }
  public ArrayList getVMHarddiskName() { return getList("VMHarddiskName"); }
  public boolean getVMWareDetailed() { return getBoolean("VMWareDetailed", false); }
  public boolean getValueForSNMPExec() { return getBoolean("ValueForSNMPExec", false); }
  public int getVmAgentRequestTimeout() { return (int) getLong("VmAgentRequestTimeout", 10000); }
  public long getVmCombinedCachePeriod() { return getLong("VmCombinedCachePeriod", 1000 * 60 * 4); }
  public boolean getVmConnPoolUseUsedPool() { return getBoolean("VmConnPoolUseUsedPool", false); }
  public String getVmGuestsScript() { return getString("VmGuestsScript", ""); }
  public long getVmgCommandTimeOut() { return getLong("VmgCommandTimeOut", 60); }
  public double getVmgGetCpuCachePeriod() { return getDouble("VmgGetCpuCachePeriod", 20.0); }
  public long getWaitTimeForVmConnPool() { return getLong("WaitTimeForVmConnPool", 60000); }
  public ArrayList getWhiteListApps() { return getList("WhiteListApps"); }
  public double getWinpcapRestart() { return getDouble("WinpcapRestart", 1.0); }
  public ArrayList getWinpcapTests() { return getList("WinpcapTests"); }
  public long getWmiInsideViewPort() { return getLong("WmiInsideViewPort", 60001); }
  public long getWorkingVmIpCachePeriod() { return getLong("WorkingVmIpCachePeriod", 1000 * 60 * 60 * 1); }
  public int getXmxAllocationPercentage() { return (int) getLong("XmxAllocationPercentage", 75); }
  public boolean getvSphereFailureRestartRequired() { return getBoolean("vSphereFailureRestartRequired", false); }
  public long getvSphereFailureRestartTime() { return getLong("vSphereFailureRestartTime", 1000 * 60 * 60); }
  public long getvSphreRefreshRate() { return getLong("vSphreRefreshRate", 1000 * 60 * 30); }
  /**
   * Reads the key IPChangedToRestartAgent, without the has prefix. Its default is true, so only a
   * setting other than true or yes turns it off.
   */
  public boolean hasIPChangedToRestartAgent() { return getBoolean("IPChangedToRestartAgent", true); }
  public boolean hasToEncryptVmAgentData() { return getBoolean("ToEncryptVmAgentData", false); }
  public boolean hasToReportVmNameInLowerCase() { return getBoolean("ToReportVmNameInLowerCase", false); }
  public boolean hasToUseDnsNameForVmGetInfo() { return getBoolean("ToUseDnsNameForVmGetInfo", false); }
  public boolean hasToUseJavaSshForRemoteAgent() { return getBoolean("ToUseJavaSshForRemoteAgent", false); }
  public boolean hasToUseJavaSshForVm() { return getBoolean("ToUseJavaSshForVm", false); }
  public boolean isAgentHeartbeatEnabled() { return getBoolean("AgentHeartbeatEnabled", false); }
  public boolean isAgentInstalledInCloudInfra() { return getBoolean("AgentInstalledInCloudInfra", false); }
  public boolean isAgentRestart() { return getBoolean("AgentRestart", false); }
  public boolean isAppPidOptimization() { return getBoolean("AppPidOptimization", false); }
  public boolean isCacheResultEnabled() { return getBoolean("CacheResultEnabled", false); }
  /**
   * Like capCpu100 and the other getters that default to true, any non-blank value that is not
   * true or yes, such as "no" or "0", turns this off.
   */
  public boolean isCaseSensitiveConfigCompare() { return getBoolean("CaseSensitiveConfigCompare", true); }
  public boolean isCitrixGeoEnabled() { return getBoolean("CitrixGeoEnabled", false); }
  public boolean isComputeForAllTest() { return getBoolean("ComputeForAllTest", false); }
  public boolean isDDOptimizationEnabled() { return getBoolean("DDOptimizationEnabled", false); }
  public boolean isDDb4Measure() { return getBoolean("DDb4Measure", true); }
  public boolean isEnableBrowserMonitoring() { return getBoolean("EnableBrowserMonitoring", false); }
  public boolean isEsxnetworkReport() { return getBoolean("EsxnetworkReport", false); }
  public boolean isEvaluateICANetworkLatency() { return getBoolean("EvaluateICANetworkLatency", false); }
  public boolean isInsideViewEnabled() { return getBoolean("InsideViewEnabled", true); }
  public boolean isManagerConfigEnabled() { return getBoolean("ManagerConfigEnabled", false); }
  public boolean isMoreInfoForXen() { return getBoolean("MoreInfoForXen", true); }
  public boolean isPSSignedScriptEnabled() { return getBoolean("PSSignedScriptEnabled", false); }
  public boolean isProxyForAllAgentCommunication() { return getBoolean("ProxyForAllAgentCommunication", false); }
  public boolean isRemoteAgentPortEnabled() { return getBoolean("RemoteAgentPortEnabled", false); }
  public boolean isReportByMsecs() { return getBoolean("ReportByMsecs", false); }
  public boolean isReportClusterPerformance() { return getBoolean("ReportClusterPerformance", true); }
  public boolean isReportNewInfoForXD7() { return getBoolean("ReportNewInfoForXD7", false); }
  public boolean isReportVmWithoutUserName() { return getBoolean("ReportVmWithoutUserName", true); }
  public boolean isResetHardwareForEsx() { return getBoolean("ResetHardwareForEsx", true); }
  public boolean isRunAsRemoteAgent() { return getBoolean("RunAsRemoteAgent", false); }
  public boolean isShowFullName() { return getBoolean("ShowFullName", false); }
  public boolean isShowProcessDescription() { return getBoolean("ShowProcessDescription", false); }
  public boolean isShowUsernameInLowercase() { return getBoolean("ShowUsernameInLowercase", false); }
  public boolean isToCopyInsideViewExeToVms() { return getBoolean("ToCopyInsideViewExeToVms", true); }
  public boolean isToRefreshEsxDatastore() { return getBoolean("ToRefreshEsxDatastore", true); }
  public boolean isUseIPEnabled() { return getBoolean("UseIPEnabled", false); }
  public boolean isUseShellForRemoteWindows() { return getBoolean("UseShellForRemoteWindows", false); }
  public boolean isVmCombinedExecEnabled() { return getBoolean("VmCombinedExecEnabled", false); }
  public boolean isVmDebugEnabled() { return getBoolean("VmDebugEnabled", false); }
  public boolean isVmwareExecForInternalAgent() { return getBoolean("VmwareExecForInternalAgent", false); }
  public boolean isVmwareExecForRemoteAgent() { return getBoolean("VmwareExecForRemoteAgent", false); }
  /**
   * Reads the key RemoteAgentXmxChangeRequired; the read prefix and the Flag suffix of the method
   * name are not part of it.
   */
  public boolean readRemoteAgentXmxChangeRequiredFlag() { return getBoolean("RemoteAgentXmxChangeRequired", false); }
}
