/*
 * Refreshes and caches OData-derived site data for a reporting name, and gives subclasses helpers
 * that turn raw OData codes into display text or numbers. Instances with the same reporting name
 * share one lock string and one last-run time, both held in static tables. Because of this,
 * collectMetrics refreshes only after about 90% of the measure period has passed since the last
 * run recorded for that name. A refresh first fills default settings into eg_cdodata.ini and then
 * runs CtxCdGetODataInfo.getExecData. It then copies eight category tables from parsedOutputHash
 * into the static siteOutputHash under keys of the form reportingName:Category, where subclasses
 * can read them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdODataBase extends GenericTest {

  /**
   * Local copy of the shared last-run time; loaded from lastTimeHash before each check and written
   * back after a refresh.
   */
  private long lastTime = 0;
  /**
   * Replaced in the constructor by the String shared by all instances with the same reportingName,
   * so synchronizing on it serializes their collectMetrics calls.
   */
  public String lockstr = new String("Cloud_OData");
  /**
   * Created with new String so it is a separate object from any interned literal; it guards
   * creation of entries in syncStringHash and lastTimeHash.
   */
  private static String sync = new String("Cloud_ODataApi");
  /**
   * Serializes access to the ini file across all instances, whatever their reporting name.
   */
  private static String iniSync = new String("Cloud_GBS");
  /**
   * Maps a reporting name to its lock String; entries are created once and never removed here.
   */
  public static Hashtable syncStringHash = new Hashtable();
  /**
   * Maps a reporting name to a Long last-run time taken from System.currentTimeMillis.
   */
  private static Hashtable lastTimeHash = new Hashtable();
  /**
   * Holds the latest category tables keyed by reportingName:Category, e.g. site1:Machines for
   * reporting name site1.
   */
  public static Hashtable siteOutputHash = new Hashtable();

  private String customerId = "";
  private String secureClientPath = "";
  private String regionEndpoint = "api-us.cloud.com";
  private String proxyHost = "none";
  /**
   * Kept as text and passed on to CtxCdGetODataInfo without parsing.
   */
  private String proxyPort = "none";
  private String proxyUserName = "none";
  private String proxyPassword = "none";
  private boolean isProxySsl = false;

  public static long maxLogonDuration = 900;

  /**
   * Standard constructor
   */
  public CtxCdODataBase(String[] args) {
    super(args);
    fixedTestPeriod = true;

    // One shared lock object and last execution time per reporting name.
    synchronized (sync) {
      String str_sync = (String) syncStringHash.get(reportingName);
      // The first instance for a name stores a fresh String copy as its lock and a last-run time
      // of 0; later instances reuse that copy, so all of them lock on one object.
      if (str_sync == null) {
        String tmp = new String(reportingName);
        syncStringHash.put(reportingName, tmp);
        lastTimeHash.put(reportingName, new Long(0));
      }
      lockstr = (String) syncStringHash.get(reportingName);
    }

    // Retrieve the property to be collected
    String temp = getValueForParam("Customer_Id");
    // Only Null and None, in any case and after trimming, are rejected; the customer id and secure
    // client path are stored untrimmed, while the region endpoint is trimmed.
    if (temp != null && !temp.trim().equalsIgnoreCase("Null") && !temp.trim().equalsIgnoreCase("None")) {
      customerId = temp;
    }
    
    temp = getValueForParam("Secure_Client_File_Path");
    if (temp != null && !temp.trim().equalsIgnoreCase("Null") && !temp.trim().equalsIgnoreCase("None")) {
      secureClientPath = temp;
    }
    
    temp = getValueForParam("Region_endpoint");
    if (temp != null && !temp.trim().equalsIgnoreCase("Null") && !temp.trim().equalsIgnoreCase("None")) {
      regionEndpoint = temp.trim();
    }
    
    temp = getValueForParam("Proxy_host");
    // Proxy values are not checked for Null or None, so such text is passed on as given.
    if (temp != null) {
      proxyHost = temp.trim();
    }

    temp = getValueForParam("Proxy_port");
    if (temp != null) {
      proxyPort = temp.trim();
    }

    temp = getValueForParam("Proxy_username");
    if (temp != null) { 
      proxyUserName = temp.trim();
    }

    temp = getValueForParam("Proxy_password");
    if (temp != null) {
      proxyPassword = temp.trim();
      // A password of none, in any case, is kept as is; any other value goes through
      // EgCrypt.oldencrypt before it is handed to CtxCdGetODataInfo.
      if (!proxyPassword.equalsIgnoreCase("none")) {
        proxyPassword = com.eg.EgCrypt.oldencrypt(proxyPassword);
      }
    }

    temp = getValueForParam("Proxy_ssl");
    if (temp != null) {
      temp = temp.trim();
      if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("yes")) {
        isProxySsl = true;
      } else {
        isProxySsl = false;
      }
    }

    // Writes this instance's lastTime, still 0, into the shared table, so the next collectMetrics
    // for this reporting name refreshes even if another instance refreshed recently.
    setLastExectionTime();
  }

  /**
   * Refreshes the shared OData output when at least 90% of the measure period
   * has passed since the last execution for this reporting name.
   */
  public void collectMetrics() {
    // Holding the per-name lock across load, check, refresh and store keeps two instances with the
    // same reporting name from both refreshing on the same stale time.
    synchronized (lockstr) {

      getLastExectionTime();

      boolean test = false;
      long now = System.currentTimeMillis();

      // For example, with measurePeriod 300000 the refresh runs once 270000 or more has elapsed
      // since lastTime; at 200000 it is skipped and the stored time is unchanged.
      if (((double) (now - lastTime)) >= (0.90 * ((double) measurePeriod))) {
        test = true;
        lastTime = now;
      }

      if (test) {
        // Recorded before the refresh, so the next threshold counts from when this refresh
        // started.
        lastTime = System.currentTimeMillis();
        this.setMeasures();
        // Publishes the new time even when setMeasures caught a fetch error, so a failed refresh
        // waits for the next threshold before it is tried again.
        this.setLastExectionTime();
      }
    }
  }

  private void setMeasures() {
    synchronized (iniSync) {
      // Sets ClientInfo to true and MaxSessionDays to 15 in SETTINGS only when those keys are
      // missing or blank; existing values are kept, and the file is saved on every refresh.
      IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_cdodata.ini", true);
      if (iniFile != null) {
        String snm = "SETTINGS";
        String enm = "ClientInfo";
        String eval = iniFile.getValue(snm, enm);
        if (eval == null || eval.trim().length() == 0) {
          iniFile.setValue(snm, enm, "true");
        }

        enm = "MaxSessionDays";
        eval = iniFile.getValue(snm, enm);
        if (eval == null || eval.trim().length() == 0) {
          iniFile.setValue(snm, enm, "15");
        }

        iniFile.saveFile();
      }
    }

    CtxCdGetODataInfo obj = new CtxCdGetODataInfo(customerId, secureClientPath, regionEndpoint, reportingName, 
                                    proxyHost, proxyPort, proxyUserName, proxyPassword, isProxySsl);
    try {
      obj.getExecData();
      // If parsedOutputHash has no entry for reportingName, output is null and the next get
      // throws; the catch logs this and leaves siteOutputHash as it was.
      Hashtable output = (Hashtable) CtxCdGetODataInfo.parsedOutputHash.get(reportingName);

      // Each absent category is replaced by an empty table, so all eight keys below exist after
      // any refresh that reaches them.
      Hashtable deliveryGroupsHash = (Hashtable) output.get("Delivery Groups");
      if (deliveryGroupsHash == null) {
        deliveryGroupsHash = new Hashtable();
      }

      Hashtable machinesHash = (Hashtable) output.get("Machines");
      if (machinesHash == null) {
        machinesHash = new Hashtable();
      }

      Hashtable connectionFailuresHash = (Hashtable) output.get("Connection Failures");
      if (connectionFailuresHash == null) {
        connectionFailuresHash = new Hashtable();
      }

      Hashtable allConnectionsHash = (Hashtable) output.get("All Connections");
      if (allConnectionsHash == null) {
        allConnectionsHash = new Hashtable();
      }

      Hashtable logonPerformanceHash = (Hashtable) output.get("Logon Performance");
      if (logonPerformanceHash == null) {
        logonPerformanceHash = new Hashtable();
      }

      Hashtable sessionsHash = (Hashtable)  output.get("Sessions");
      if (sessionsHash == null) {
        sessionsHash = new Hashtable();
      }

      Hashtable desktopMachinesHash = (Hashtable) output.get("Desktop Machines");
      if (desktopMachinesHash == null) {
        desktopMachinesHash = new Hashtable();
      }
      Hashtable serverMachinesHash = (Hashtable) output.get("Server Machines");
      if (serverMachinesHash == null) {
        serverMachinesHash = new Hashtable();
      }


      // Each put replaces the tables from this reporting name's previous refresh; entries for
      // other reporting names are untouched.
      siteOutputHash.put(reportingName + ":" + "Delivery Groups", deliveryGroupsHash);
      siteOutputHash.put(reportingName + ":" + "Machines", machinesHash);
      siteOutputHash.put(reportingName + ":" + "Sessions", sessionsHash);
      siteOutputHash.put(reportingName + ":" + "Desktop Machines", desktopMachinesHash);
      siteOutputHash.put(reportingName + ":" + "Server Machines", serverMachinesHash);
      siteOutputHash.put(reportingName + ":" + "Connection Failures", connectionFailuresHash);
      siteOutputHash.put(reportingName + ":" + "All Connections", allConnectionsHash);
      siteOutputHash.put(reportingName + ":" + "Logon Performance", logonPerformanceHash);
    } catch (Exception e) {
      String stackTraceAsString = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", "CtxCdODataBase", "getExecData method " + stackTraceAsString);
    }
  }

  private void setLastExectionTime() {
    lastTimeHash.put(reportingName, new Long(lastTime));
  }

  private void getLastExectionTime() {
    // The constructor has already stored an entry for reportingName, so this lookup finds a value.
    lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
  }

  /**
   * Null or blank text becomes -, the same placeholder the other converters use; non-blank text is
   * returned untrimmed.
   */
  protected String getStringValue(String stringValue) {
    if (stringValue == null || stringValue.trim().length() == 0) {
      return "-";
    }
    return stringValue;
  }

  protected int getIntValue(Integer intValue) {
    // -5 is returned for a null value; getLongValue uses the same sentinel.
    int missing = -5;
    if (intValue == null) {
      return missing;
    }

    try {
      return intValue.intValue();
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  protected long getLongValue(Long longValue) {
    long missing = -5;
    if (longValue == null) {
      return missing;
    }

    try {
      return longValue.longValue();
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Gives true or false as text, and - for null.
   */
  protected String getBooleanValue(Boolean boolValue) {
    String missing = "-";
    if (boolValue == null) {
      return missing;
    }
    try {
      return "" + boolValue.booleanValue();
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Maps power state codes 0 to 9 to names; any other code leaves the - placeholder, e.g. 3 gives
   * On and 12 gives -.
   */
  protected String getPowerState(Integer powerState) {
    String missing = "-";
    if (powerState == null) {
      return missing;
    }
    try {
      int v = powerState.intValue();
      switch (v) {
        case 0:
          missing = "Unknown";
          break;
        case 1:
          missing = "Unavailable";
          break;
        case 2:
          missing = "Off";
          break;
        case 3:
          missing = "On";
          break;
        case 4:
          missing = "Suspended";
          break;
        case 5:
          missing = "TurningOn";
          break;
        case 6:
          missing = "TurningOff";
          break;
        case 7:
          missing = "Suspending";
          break;
        case 8:
          missing = "Resuming";
          break;
        case 9:
          missing = "Unmanaged";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Codes 0 to 5 map to names; any other code returns -.
   */
  protected String getFaultState(Integer faultState) {
    String missing = "-";
    if (faultState == null) {
      return missing;
    }
    try {
      int v = faultState.intValue();
      switch (v) {
        case 0:
          missing = "Unknown";
          break;
        case 1:
          missing = "None";
          break;
        case 2:
          missing = "FailedToStart";
          break;
        case 3:
          missing = "StuckOnBoot";
          break;
        case 4:
          missing = "Unregistered";
          break;
        case 5:
          missing = "MaxCapacity";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Unlike the other converters, a code outside 0 to 3 gives Unknown rather than -, e.g. 7 gives
   * Unknown; only null gives -.
   */
  protected String getWindowsConnectionSetting(Integer state) {
    String missing = "-";
    if (state == null) {
      return missing;
    }
    try {
      int v = state.intValue();
      switch (v) {
        case 0:
          missing = "Logon Enabled";
          break;
        case 1:
          missing = "Draining";
          break;
        case 2:
          missing = "Draining Until Restart";
          break;
        case 3:
          missing = "Logon Disabled";
          break;
        default:
          missing = "Unknown";
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Only 1 and 2 map to names; 0 or any other code returns -.
   */
  protected String getSessionSupport(Integer sessionSupport) {
    String missing = "-";
    if (sessionSupport == null) {
      return missing;
    }
    try {
      int v = sessionSupport.intValue();
      switch (v) {
        case 1:
          missing = "SingleSession";
          break;
        case 2:
          missing = "MultiSession";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Codes 0 to 2 map to names; any other code returns -.
   */
  protected String getRegistrationState(Integer regState) {
    String missing = "-";
    if (regState == null) {
      return missing;
    }
    try {
      int v = regState.intValue();

      switch (v) {
        case 0:
          missing = "Unknown";
          break;
        case 1:
          missing = "Registered";
          break;
        case 2:
          missing = "Unregistered";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Returns the raw code, or -1 for null, without turning it into text.
   */
  protected int getSessionState(Integer value) {
    int defaultValue = -1;
    if (value == null) {
      return defaultValue;
    }
    try {
      defaultValue = value.intValue();
    } catch (Exception ex) {
      ;
    }
    return defaultValue;
  }

  /**
   * Only 0 and 1 map to names; any other code returns -.
   */
  protected String getDesktopKind(Integer kind) {
    String missing = "-";
    if (kind == null) {
      return missing;
    }
    try {
      int v = kind.intValue();
      switch (v) {
        case 0:
          missing = "Private";
          break;
        case 1:
          missing = "Shared";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Only 1 and 2 map to names; any other code, including 0, returns -.
   */
  protected String getAllocationType(Integer allocationType) {
    String missing = "-";
    if (allocationType == null) {
      return missing;
    }
    try {
      int v = allocationType.intValue();
      switch (v) {
        case 1:
          missing = "Static";
          break;
        case 2:
          missing = "Random";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Codes 1 to 3 map to names; any other code returns -.
   */
  protected String getPersistentUserChange(Integer persistentUserChange) {
    String missing = "-";
    if (persistentUserChange == null) {
      return missing;
    }
    try {
      int v = persistentUserChange.intValue();
      switch (v) {
        case 1:
          missing = "On Local Disk";
          break;
        case 2:
          missing = "Discard";
          break;
        case 3:
          missing = "Personal vDisk";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Codes 1 to 3 map to the returned text; any other code returns -.
   */
  protected String getProvisiongType(Integer provisionType) {
    String missing = "-";
    if (provisionType == null) {
      return missing;
    }
    try {
      int v = provisionType.intValue();
      switch (v) {
        case 1:
          missing = "Machine Creation Service";
          break;
        case 2:
          missing = "Provisiong Server";
          break;
        case 3:
          missing = "Manual";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Codes come in groups starting at 0, 100, 200, 300 and 1000; any code not listed, such as 3 or
   * 114, returns -.
   */
  protected String getLastDeregisteredReason(Integer lastDeregisteredReason) {
    String missing = "-";
    if (lastDeregisteredReason == null) {
      return missing;
    }
    try {
      int v = lastDeregisteredReason.intValue();
      switch (v) {
        case 0:
          missing = "AgentShutdown";
          break;
        case 1:
          missing = "AgentSuspended";
          break;
        case 2:
          missing = "AgentRequested";
          break;
        case 100:
          missing = "IncompatibleVersion";
          break;
        case 101:
          missing = "AgentAddressResolutionFailed";
          break;
        case 102:
          missing = "AgentNotContactable";
          break;
        case 103:
          missing = "AgentWrongActiveDirectoryOU";
          break;
        case 104:
          missing = "EmptyRegistrationRequest";
          break;
        case 105:
          missing = "MissingRegistrationCapabilities";
          break;
        case 106:
          missing = "MissingAgentVersion";
          break;
        case 107:
          missing = "InconsistentRegistrationCapabilities";
          break;
        case 108:
          missing = "NotLicensedForFeature";
          break;
        case 109:
          missing = "UnsupportedCredentialSecurityVersion";
          break;
        case 110:
          missing = "InvalidRegistrationRequest";
          break;
        case 111:
          missing = "SingleMultiSessionMismatch";
          break;
        case 112:
          missing = "FunctionalLevelTooLowForCatalog";
          break;
        case 113:
          missing = "FunctionalLevelTooLowForDesktopGroup";
          break;
        case 200:
          missing = "PowerOff";
          break;
        case 201:
          missing = "DesktopRestart";
          break;
        case 202:
          missing = "DesktopRemoved";
          break;
        case 203:
          missing = "AgentRejectedSettingsUpdate";
          break;
        case 204:
          missing = "SendSettingsFailure";
          break;
        case 205:
          missing = "SessionAuditFailure";
          break;
        case 206:
          missing = "SessionPrepareFailure";
          break;
        case 207:
          missing = "ContactLost";
          break;
        case 208:
          missing = "SettingsCreationFailure";
          break;
        case 300:
          missing = "UnknownError";
          break;
        case 301:
          missing = "BrokerRegistrationLimitReached";
          break;
        case 1000:
          missing = "HardRegistrationPending";
          break;
        case 1001:
          missing = "SoftRegistered";
          break;
        case 1002:
          missing = "Unknown";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Groups failure reason codes into categories 1 to 5, with 0 for null or any code not listed;
   * e.g. 13 gives 3, 101 gives 2 and 12 gives 0.
   */
  protected int getConnectionFailureCategory(Integer connectionFailureReason) {
    int failureCategory = 0;
    if (connectionFailureReason == null) {
      return failureCategory;
    }
    try {
      int v = connectionFailureReason.intValue();

      if (v == 4 || v == 6 || v == 7 || v == 8) {
        failureCategory = 1;
      } else if (v == 2 || v == 3 || v == 17 || v == 18 || v == 19 || v == 20 || v == 101) {
        failureCategory = 2;
      } else if (v == 13 || v == 100) {
        failureCategory = 3;
      } else if (v == 5 || v == 11) {
        failureCategory = 4;
      } else if (v == 9 || v == 10 || v == 14 || v == 15 || v == 16) {
        failureCategory = 5;
      }
    } catch (Exception e) {
      ;
    }
    return failureCategory;
  }

  /**
   * Codes 0 to 23, plus 100 and 101, map to names; any other code returns -.
   */
  protected String getConnectionFailureReason(Integer failureReason) {
    String missing = "-";
    if (failureReason == null) {
      return missing;
    }
    try {
      int v = failureReason.intValue();
      switch (v) {
        case 0:
          missing = "Unknown";
          break;
        case 1:
          missing = "None";
          break;
        case 2:
          missing = "SessionPreparation";
          break;
        case 3:
          missing = "RegistrationTimeout";
          break;
        case 4:
          missing = "ConnectionTimeout";
          break;
        case 5:
          missing = "Licensing";
          break;
        case 6:
          missing = "Ticketing";
          break;
        case 7:
          missing = "Other";
          break;
        case 8:
          missing = "GeneralFail";
          break;
        case 9:
          missing = "MaintenanceMode";
          break;
        case 10:
          missing = "ApplicationDisabled";
          break;
        case 11:
          missing = "LicenseFeatureRefused";
          break;
        case 12:
          missing = "NoDesktopAvailable";
          break;
        case 13:
          missing = "SessionLimitReached";
          break;
        case 14:
          missing = "DisallowedProtocol";
          break;
        case 15:
          missing = "ResourceUnavailable";
          break;
        case 16:
          missing = "ActiveSessionReconnectDisabled";
          break;
        case 17:
          missing = "NoSessionToReconnect";
          break;
        case 18:
          missing = "SpinUpFailed";
          break;
        case 19:
          missing = "Refused";
          break;
        case 20:
          missing = "ConfigurationSetFailure";
          break;
        case 21:
          missing = "MaxTotalInstancesExceeded";
          break;
        case 22:
          missing = "MaxPerUserInstancesExceeded";
          break;
        case 23:
          missing = "CommunicationError";
          break;
        case 100:
          missing = "NoMachineAvailable";
          break;
        case 101:
          missing = "MachineNotFunctional";
          break;
      }
    } catch (Exception e) {
      ;
    }
    return missing;
  }

  /**
   * Splits on the literal delimiter rather than a regex, trims each piece and keeps empty pieces,
   * e.g. a, b,,c split on a comma gives a, b, an empty string and c. A trailing delimiter adds a
   * final empty string, and null or empty input gives an empty list.
   */
  private ArrayList myTokenizer(String value, String delimiter) {
    if (value == null || value.length() == 0) {
      return new ArrayList();
    }
    ArrayList list = new ArrayList();

    int n = 0;
    int start = -1;

    start = value.indexOf(delimiter);
    while (start >= 0) {
      list.add(value.substring(n, start).trim());
      n = start + delimiter.length();
      start = value.indexOf(delimiter, n);
    }
    list.add(value.substring(n).trim());

    return list;
  }

  /**
   * Builds a test from the command-line arguments and runs one collectMetrics cycle.
   */
  public static void main(String args[]) {
    CtxCdODataBase ctxCdODataBase1 = new CtxCdODataBase(args);
    ctxCdODataBase1.collectMetrics();
    System.out.println("Hello World!");
  }
}
