/*
 * Groups the agent's Java discovery helpers. On Windows, it finds leftover jcmd processes, fills
 * in their command lines from an EgAppPid scan of the local host, and hands them to JcmdUtils.
 * Discovered JavaProcess entries are turned into a JavaDiscoveryData keyed by port and stamped
 * with the static agent IP, which saveToIni can then write to the Java app discovery ini. Process
 * based discovery reads pending entries from eg_apm_app_discovery.ini for the sections listed in
 * eg_apm.ini, reformats them as BTM component strings and deletes them from that file. Failures
 * are logged as warnings and never thrown to callers.
 */
package com.eg.apm;

import com.eg.EgAppPid;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instance methods handle leftover process cleanup. Static methods build, save and read discovery
 * data and share the agentIpAddress field.
 */
public class EgDiscoveryUtils {
  private static final String loggerDispStr = "[EgDiscoveryUtils]";
  /**
   * Read once when the class loads, and replaced only through setAgentIpAddress; every
   * DiscoveryComponent built afterwards carries the value current at that time.
   */
  private static String agentIpAddress = APMUtils.getAgentIpAddress();


//  -----------------------------------------------------------------------------
//  *****************************************************************************
//  Check for left-over processes & initiate termination
//  *****************************************************************************
  void terminateOrphanProcesses() {
    // All other left-overs goes here...
    terminateOrphanJcmdProcesses();
  }


  /*
   * Collect left-over JCMD processes & terminate. Suppose, JCMD process get executed with any
   * argument & terminate without printing output, then next discovery process iterate & check for
   * left-over JCMD, if exists then hands the left-over pids over for termination
   */
  private void terminateOrphanJcmdProcesses() {
    try {
      // Runs only on Windows and only when the config enables leftover exec termination; otherwise
      // the method does nothing.
      if (APMUtils.isWindows() && ApmConfigManager.getInstance().IsTerminateLeftOverExecProcesses()) {
        APMDiscoveryLogger.discoveryLogger.trace("{} Trying to kill LEFT-OVER JCMD processes ", loggerDispStr);
        // Asks ProcessInfo for process objects for "jcmd"; the raw cast requires the returned
        // object to be an ArrayList, and a mismatch ends up in the catch below.
        ArrayList<JavaProcess> leftOveredProcessList =
            (ArrayList) ProcessInfo.getCustomJavaProcessInfoObjects("jcmd");

        if (leftOveredProcessList != null && leftOveredProcessList.size() > 0) {
          // ---------------------------------------------------------------------
          // Execute EgAppPid to get command lines of running processes
          // ---------------------------------------------------------------------
          EgAppPid pidInstance = new EgAppPid();
          // The returned table is looked up by PID in updateCommandLines, and each value is read
          // as that process's command line.
          Hashtable egAppInfoHolder = pidInstance.execute("localhost");

          // Runs before the log line and before processJcmdLeftOvers, so both see the filled-in
          // commands.
          updateCommandLines(leftOveredProcessList, egAppInfoHolder);

          APMDiscoveryLogger.discoveryLogger
              .info("{} LEFT-OVER JCMD processes found : {} ", loggerDispStr, leftOveredProcessList);

          // The whole EgAppPid table can be large, so it is logged only when big-object logging is
          // switched on.
          if (ApmConfigManager.getInstance().isLogBigSizeObjects()) {
            APMDiscoveryLogger.discoveryLogger.info(
                "{} terminateLeftOverJcmdProcesses() EgAppPid output : {} ", loggerDispStr, egAppInfoHolder);
          }

          // Passes the leftovers, the PID-to-command table and this instance, which offers
          // killProcess.
          JcmdUtils.getInstance().processJcmdLeftOvers(leftOveredProcessList, egAppInfoHolder, this);
        } else {
          APMDiscoveryLogger.discoveryLogger.trace("{} No LEFT-OVER JCMD processes found", loggerDispStr);
        }

      }
    } catch (Exception e) {
      // Any failure, including in the EgAppPid scan, is logged and swallowed so the discovery run
      // carries on.
      APMDiscoveryLogger.discoveryLogger.warn(
          "{} terminateLeftOverJcmdProcesses() Unable to verify jcmd left-over processes  ", loggerDispStr, e);
    }
  }


  /*
   * Prepare full command based on EgAppPid o/p, to set in JavaProcess object
   */
  private void updateCommandLines(ArrayList leftOveredProcessList, Hashtable egAppInfoHolder) {
    if (leftOveredProcessList != null && leftOveredProcessList.size() > 0) {
      for (int i = 0; i < leftOveredProcessList.size(); i++) {
        // Each entry has its own try, so one bad element, such as a null PID used as a Hashtable
        // key, skips only that process.
        try {
          JavaProcess javaProcess = (JavaProcess) leftOveredProcessList.get(i);

          String command = (String) egAppInfoHolder.get(javaProcess.getPid());
          // A missing or empty command leaves the process's existing command unchanged.
          if (command != null && command.length() > 0) {
            javaProcess.setCommand(command);
          }
        } catch (Exception e) {
          APMDiscoveryLogger.discoveryLogger.warn("{} processJcmdLeftOvers() Unable to verify jcmd process ", loggerDispStr, e);
        }
      }
    }
  }


  /**
   * Logs the PIDs at warn level, then passes the whole list to EgUtilities in one call; a failure
   * is logged and not rethrown, so callers cannot tell whether the kill worked.
   */
  public void killProcess(ArrayList pidHolder, String prependMsg) {
    try {
      APMDiscoveryLogger.discoveryLogger
          .warn("{} {} - Going to kill these PIDS {} ", new Object[]{loggerDispStr, prependMsg, pidHolder});
      EgUtilities.createInstance().killProcesses(pidHolder);
    } catch (Exception e) {
      APMDiscoveryLogger.discoveryLogger.warn("{} kil() Unable to terminate processes ", loggerDispStr, e);
    }
  }

  // --------------------------------------------------------
  // Set given agent ip address
  // --------------------------------------------------------
  public static void setAgentIpAddress(String ipAddress) {
    // Null or empty input is ignored, keeping the address read at class load.
    if (ipAddress != null && ipAddress.length() > 0) agentIpAddress = ipAddress;
  }


  /*
   * Storing discovered details onto the file
   */
  public static void saveToIni(JavaDiscoveryData javaDiscoveryData) {
    APMDiscoveryLogger.discoveryLogger
        .trace("{} Storing discovered details on to the file.!!!", loggerDispStr);

    // Collecting to store later onto the ini
    ArrayList inisSectionHolder = new ArrayList();
    try {
      if(javaDiscoveryData != null) {
        // Each port key in the discovery map adds one set of ini entries; if a later entry throws,
        // the entries gathered so far are still saved below.
        Iterator discoverySetIterator = javaDiscoveryData.getDiscoveryComponents()
            .keySet().iterator();
        while (discoverySetIterator.hasNext()) {
          String discoveredServerPort = (String) discoverySetIterator.next();
          DiscoveryComponent discoveredJavaProcess = javaDiscoveryData
              .getDiscoveryComponent(discoveredServerPort);
          inisSectionHolder.add(discoveredJavaProcess.getProcessHandleDiscoveryIniEntries());
        }
      }
    } catch (Exception e) {
      APMDiscoveryLogger.discoveryLogger
          .warn("{} Exception while storing discovered details on to the file {}", loggerDispStr,
              e);
    }


    // Nothing is written when the data is null or has no components.
    if (inisSectionHolder.size() > 0) {
      APMDiscoveryHelper
          .saveToIni(BTMConstants.JAVA_APP_DISCOVERY_INI, inisSectionHolder, null);
    }
  }



  // --------------------------------------------------------------------
  // Prepare discovery object from the discovered java processes
  // --------------------------------------------------------------------
  public static JavaDiscoveryData constructDiscoveryDataObject(HashMap<String, Process> javaProcessHolder,
      boolean allowRetry) {
    APMDiscoveryLogger.discoveryLogger.debug(
        "{} Using agent IP address : {} and Preparing JavaDiscoveryData Object !!!",
        loggerDispStr, agentIpAddress);

    // Starts empty, so a null or empty input, or an exception midway, still returns an object
    // holding whatever was added before.
    JavaDiscoveryData javaDiscoveryData = new JavaDiscoveryData(new HashMap());

    try {
      if (javaProcessHolder != null && !javaProcessHolder.isEmpty()) {
        Iterator javaProcessHoldIterator = javaProcessHolder.entrySet().iterator();
        while (javaProcessHoldIterator.hasNext()) {
          Map.Entry processHold = (Map.Entry) javaProcessHoldIterator.next();
          JavaProcess javaProcess = (JavaProcess) processHold.getValue();

          // Only fully discovered processes become components, added under their port.
          if (javaProcess.isFullyDiscovered()) {
            DiscoveryComponent discoveryComponent =
                new DiscoveryComponent(agentIpAddress, javaProcess.getPort(),
                    javaProcess.getServerType(), javaProcess.getPid(), javaProcess);

            javaDiscoveryData.add(javaProcess.getPort(), discoveryComponent);
          } else {
            // The branches below only choose what gets logged: a missing server type is checked
            // first, then an unfinalized port, then any other gap. Once max retries are reached,
            // the process is reported as discarded. In none of these cases is the process added to
            // the result.
            boolean eliminateProcess = false;

            // Suspended from discovery until given pattern match
            if (!javaProcess.isServerTypeDiscovered()) {
              if (!javaProcess.isMaxRetryAttemptReached()) {
                APMDiscoveryLogger.discoveryLogger.warn("{} PID {}, Port : {} Unable to find server type. Give valid process pattern to auto manage.  Will do re-attempt & Suspending from discovery. {} ",
                    new Object[]{loggerDispStr, javaProcess.getPid(), javaProcess.getPort(), javaProcess});
              } else {
                eliminateProcess = true;
              }
            } else if (!javaProcess.isPortFinalized()) {
              if (!javaProcess.isMaxRetryAttemptReached()) {
                APMDiscoveryLogger.discoveryLogger
                    .warn("{} {} running with PID {}. Port not discovered yet, Hence, Will do re-attempt & Suspending from discovery. {} ",
                        new Object[]{loggerDispStr, javaProcess.getServerType(), javaProcess.getPid(), javaProcess});
              } else {
                eliminateProcess = true;
              }
            } else {
              if (!javaProcess.isMaxRetryAttemptReached()) {
                APMDiscoveryLogger.discoveryLogger.trace(
                    "{} Complete discovery details not found for auto manage, will do re-attempt. Suspending from discovery {} ",
                    loggerDispStr, javaProcess);
              } else {
                eliminateProcess = true;
              }
            }

            if (eliminateProcess) {
              APMDiscoveryLogger.discoveryLogger
                  .warn("{} Discarding PID {} from discovery due to maximum re-attempt reached. {} ",
                      new Object[]{loggerDispStr, javaProcess.getPid(), javaProcess});
            }
          }
        }
      }
    } catch (Exception cde) {
      APMDiscoveryLogger.discoveryLogger
          .warn("{} Exception while constructing DiscoveryData Object {}", loggerDispStr, cde);
    }


    return javaDiscoveryData;
  }


  /* "Process based discovery".
   * Reading "eg_apm_app_discovery.ini" to collect all pending BTM components of the sections
   * listed in eg_apm.ini. Collected entries are removed from eg_apm_app_discovery.ini and the ini is re-saved.
   */
  public static ArrayList getProcessBasedDiscoveryDetails(String actualHostName, ArrayList discoverySelectedServerTypes) {
    // Stays null when process based discovery is disabled, so callers get null rather than an
    // empty list.
    ArrayList btmComponents = null;
    APMDiscoveryLogger.discoveryLogger.debug("{} [Process Based Discovery] getProcessBasedDiscoveryDetails() - isEgProcessBasedDiscoveryEnabled : {}, hostName : {}, selectedServerTypeList : {} ",
        loggerDispStr, ApmConfigManager.getInstance().isEgProcessBasedDiscoveryEnabled(), actualHostName, discoverySelectedServerTypes);
    if(ApmConfigManager.getInstance().isEgProcessBasedDiscoveryEnabled()) {
      btmComponents = getProcessBasedBtmComponents(actualHostName, discoverySelectedServerTypes);
    }
    else {
      // When disabled, the manager's data is cleared, passing true.
      ProcessBasedDiscoveryManager.getInstance().clearData(true);
    }

    return btmComponents;
  }

  private static ArrayList getProcessBasedBtmComponents(String hostName, ArrayList discoverySelectedServerTypes) {
    ArrayList btmComponents = new ArrayList();
    APMDiscoveryLogger.discoveryLogger.debug("{} [Process Based Discovery] getProcessBasedBtmComponents() - Reading eg_apm_app_discovery.ini for BTM Components",
        loggerDispStr);
    // Obtained through EgApmFilesSync and released in the finally block; the eg_apm.ini object is
    // a plain IniFile and is only read.
    IniFile egProcessBasedDiscoveryIniFile = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir() +"/agent/config/eg_apm_app_discovery.ini");
    IniFile apmIniFile = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_apm.ini");

    try {
      // Each value is a comma-separated list of section names, e.g. "A, B" yields sections A and B
      // after trimming.
      Vector discoverySectionLists = apmIniFile.getAllValues("AVAILABLE_APM_DISCOVERY_SECTION");
      if(discoverySectionLists != null && discoverySectionLists.size() > 0) {
        Hashtable eligibleSectionPairs = new Hashtable();

        for(int i = 0; i < discoverySectionLists.size(); i++) {
          String discoverySectionList = (String) discoverySectionLists.get(i);
          if(discoverySectionList != null && discoverySectionList.length() > 0) {

            String[] splitDiscoverySectionLists = discoverySectionList.split(",");
            if(splitDiscoverySectionLists != null && splitDiscoverySectionLists.length > 0) {
              for(int j = 0; j < splitDiscoverySectionLists.length; j++) {
                String discoverySection = (String) splitDiscoverySectionLists[j];
                if(discoverySection != null && discoverySection.length() > 0) {

                  String[] discoverySectionEntries = egProcessBasedDiscoveryIniFile.getLinesUnderSubject(discoverySection.trim());
                  if(discoverySectionEntries != null && discoverySectionEntries.length > 0) {
                    // Keyed by the trimmed name, so a section listed twice is read once, and
                    // sections with no lines are skipped.
                    eligibleSectionPairs.put(discoverySection.trim(), discoverySectionEntries);
                  }
                }
              }
            }
          }
        }

        if(eligibleSectionPairs != null && eligibleSectionPairs.size() > 0) {
          // Hashtable iteration order is unspecified, so the result does not follow the order of
          // sections in eg_apm.ini.
          Iterator discoveryIterator = eligibleSectionPairs.keySet().iterator();
          while(discoveryIterator.hasNext()) {
            String discoverySection = (String) discoveryIterator.next();
            String[] sectionEntries = (String[]) eligibleSectionPairs.get(discoverySection.trim());
            if (sectionEntries != null && sectionEntries.length > 0) {
              for (int i = 0; i < sectionEntries.length; i++) {
                String sectionLine = sectionEntries[i];
                if (sectionLine.indexOf("=") >= 0) {
                  // The key is everything before the first '='; the value part of the line is not
                  // used.
                  String lineKey = sectionLine.substring(0, sectionLine.indexOf("="));
                  StringTokenizer stringTokenizer = new StringTokenizer(lineKey, ":");


                  String egOutputStr = "";
                  String egOutputHostName = "";
                  String egOutputParentLoc = "";
                  String egOutputPort = "";

                  // The key's first three ':'-separated tokens are read as host, port and type;
                  // further tokens are ignored, and keys with fewer tokens are neither returned
                  // nor deleted.
                  if (stringTokenizer.countTokens() >= 3) {
                    egOutputHostName = stringTokenizer.nextToken();
                    egOutputPort = stringTokenizer.nextToken();
                    egOutputStr = stringTokenizer.nextToken();

                    // If the caller's host name contains the stored one, the caller's name
                    // replaces it; e.g. stored web01 with hostName web01-prod gives web01-prod.
                    if(hostName.contains(egOutputHostName)) {
                      egOutputHostName = hostName;
                    }

                    /*
                     * Output format of a BTM component:
                     * <type>:<host>:<port>=<type>,<host>,<host>,<port>,no
                     *
                     * Non java processes don't have a parent location, so parent location
                     * and host are both the same.
                     */
                    String formattedBtmComponent = egOutputStr + ":" + egOutputHostName + ":" + egOutputPort + "="
                        + egOutputStr + "," + egOutputHostName + "," + egOutputHostName + "," + egOutputPort + ",no";

                    // For key web01:8080:Tomcat and hostName web01-prod, this adds
                    // Tomcat:web01-prod:8080=Tomcat,web01-prod,web01-prod,8080,no.
                    btmComponents.add(formattedBtmComponent);

                    // The entry is deleted from the discovery ini in both branches; whether the
                    // type is in the selected list, which may be null, only decides whether a
                    // warning is logged.
                    if (discoverySelectedServerTypes != null && discoverySelectedServerTypes.contains(egOutputStr)) {
                      egProcessBasedDiscoveryIniFile.deleteValue(discoverySection, lineKey);
                    } else {
                      egProcessBasedDiscoveryIniFile.deleteValue(discoverySection, lineKey);
                      APMDiscoveryLogger.discoveryLogger
                          .warn("{} [Process Based Discovery] getProcessBasedBtmComponents() - {} NOT AVAILABLE in the auto discovery wish list, So, deleting from eg_apm_app_discovery.ini - {} & {}.",
                              loggerDispStr, egOutputStr, discoverySection, lineKey);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch(Exception e) {
      APMDiscoveryLogger.discoveryLogger
          .warn("{} Exception while reading process based discovery [BTM Components] {}", loggerDispStr, e);
    }
    finally {
      // Runs even after an exception, so deletions made so far are saved, and the file is saved
      // before its instance is released to EgApmFilesSync.
      egProcessBasedDiscoveryIniFile.saveFile();
      EgApmFilesSync.releaseInstance(egProcessBasedDiscoveryIniFile);
    }

    APMDiscoveryLogger.discoveryLogger.info("{} [Process Based Discovery] getProcessBasedBtmComponents() - Discovered BTM components list : {} ",
        loggerDispStr, btmComponents);

    return btmComponents;
  }
}
