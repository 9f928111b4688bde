/*
 * Collects per-guest session data for this test by running up to four commands against each guest
 * and passing their outputs to VmgICASessionTestHelper for parsing. For Windows guests,
 * computeMeasuresFor first checks that the guest has an OS architecture and an accepted broker, at
 * least one user line whose protocol is ica or console, and a descriptor containing "_on_". If any
 * check fails, it drops that VM's cached command output. The third command's output is cached per
 * VM name and reused while the cached list is non-empty. finishWork publishes geoInfoHash to
 * VmgGeoTestBase and prunes the cache for guests that are not powered on.
 */
package unnamed;

import com.eg.EgConfigInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class VmgICASessionTest extends VmgTestBase {
  /**
   * freeTest swaps both tables for empty ones.
   */
  public Hashtable cqiHash = new Hashtable();
  public Hashtable vdaHash = new Hashtable();

  /**
   * Holds the third (VDA status) command output, keyed by VM name. An entry with at least one line
   * makes computeMeasuresFor pass the stored lines on instead of running that command again.
   * clearData and finishWork remove entries.
   */
  public Hashtable commandInfo2Hash = new Hashtable();
  /**
   * Holds the epoch milliseconds at which each commandInfo2Hash entry was stored. Entries are
   * written and removed together with the matching cache entry.
   */
  public Hashtable commandInfo2LastRunTimeHash = new Hashtable();
  /**
   * At finishWork, a clone of this table is published under reportingName, and the field is then
   * replaced by an empty table.
   */
  public Hashtable geoInfoHash = new Hashtable();
  /**
   * Each threshold keeps the default shown here unless the constructor reads a parsable parameter
   * for it. The units follow the parameter names: Mbps for bandwidth and ms for latency and RTT.
   */
  public double lowBandwidth = 1;
  public double highBandwidth = 8;
  public double lowLatency = 120;
  public double highLatency = 220;
  public double lowIcaRtt = 150;
  public double highIcaRtt = 260;
  public double reportIdleLatency = -1;

  public double maxLatencyLimit = 64;

  public VmgICASessionTest(String[] params) {
    super(params);
    setMeasureCount(measureCount);
    // A missing or blank value keeps the default. A value such as "abc" makes parseDouble throw,
    // and the catch restores the same default. No range checks are made, so a low value above its
    // high value is kept as given.
    String sValue = getValueForParam("Low_bandwidth_in_mbps");

    if ((sValue != null) && (sValue.trim().length() > 0)) {
      try {
        lowBandwidth = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        lowBandwidth = 1;
      }
    }
    sValue = getValueForParam("High_bandwidth_in_mbps");
    if ((sValue != null) && (sValue.trim().length() > 0)) {
      try {
        highBandwidth = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        highBandwidth = 8;
      }
    }
    sValue = getValueForParam("Low_latency_in_ms");
    if ((sValue != null) && (sValue.trim().length() > 0)) {
      try {
        lowLatency = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        lowLatency = 120;
      }
    }
    sValue = getValueForParam("High_latency_in_ms");
    if ((sValue != null) && (sValue.trim().length() > 0)) {
      try {
        highLatency = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        highLatency = 220;
      }
    }
    sValue = getValueForParam("Low_ica_rtt_in_ms");
    if ((sValue != null) && (sValue.trim().length() > 0)) {
      try {
        lowIcaRtt = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        lowIcaRtt = 150;
      }
    }
    sValue = getValueForParam("High_ica_rtt_in_ms");
    if ((sValue != null) && (sValue.trim().length() > 0)) {
      try {
        highIcaRtt = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        highIcaRtt = 260;
      }
    }
    sValue = getValueForParam("Report_idle_latency");
    // These two parameters are tested against "none" instead of blank. An empty value reaches
    // parseDouble, throws, and falls back to the default (-1 here, 64 for Latency_limit).
    if ((sValue != null) && !sValue.trim().equalsIgnoreCase("none")) {
      try {
        reportIdleLatency = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        reportIdleLatency = -1;
      }
    }
    sValue = getValueForParam("Latency_limit");
    if ((sValue != null) && !sValue.trim().equalsIgnoreCase("none")) {
      try {
        maxLatencyLimit = Double.parseDouble(sValue.trim());
      } catch (Exception e) {
        maxLatencyLimit = 64;
      }
    }
  }

  /**
   * Clears only the two tables below; the command-output cache and geoInfoHash survive.
   */
  public void freeTest() {
    cqiHash = new Hashtable();
    vdaHash = new Hashtable();
  }

  public void computeMeasuresFor(VmGuest vmg) {
    if (vmg.isOperatingSystem(0)) {
      boolean enoughInfoPresent = true;
      String vmName = vmg.getVmName();
      String osType = null;
      String broker = "Unknown";
      // When OS info is absent, osType stays null, so the check below rejects the guest whatever
      // the broker is.
      if (vmg.getOsInfo() != null) {
        osType = vmg.getOsInfo().getOsArch();
        broker = vmg.getOsInfo().getBrokeredBy();
      }
      // An architecture of "-" counts as missing. A broker of Unknown or VMware (any case) is
      // accepted only when esxi.isCloudVM is set.
      if ((osType == null) || (osType.trim().length() == 0) || osType.trim().equals("-")) {
        enoughInfoPresent = false;
      } else if ((broker.equalsIgnoreCase("Unknown") || broker.equalsIgnoreCase("VMware")) && !esxi.isCloudVM) {
        // not valid in non cloud vm
        enoughInfoPresent = false;
      }

      // Removing the cache entry means a guest that qualifies again later runs the third command
      // fresh.
      if (!enoughInfoPresent) {
        clearData(vmName);
        return;
      }

      boolean protocolTypeSpecified = false;
      ArrayList userInfo = null;
      if (vmg.getUserInformations() != null) {
        userInfo = vmg.getUserInformations();
      }

      if ((userInfo != null) && (userInfo.size() > 0)) {
        protocolTypeSpecified = getProtocolType(userInfo);
      }

      if (!protocolTypeSpecified) {
        clearData(vmName);
        return;
      }
      ArrayList CQIResult = null;
      ArrayList CQIResult2 = null;
      ArrayList VDAResult = null;
      ArrayList sessionInfo = null;
      String guestIpAddress = vmg.getIpAddress();
      ArrayList commandResponse = null;
      ArrayList commandResponse2 = null;
      ArrayList commandResponse3 = null;
      ArrayList commandResponse4 = null;
      String testDescriptor = getDescriptorToReport(vmg);
      // Guests whose descriptor lacks "_on_" are skipped and their cache entry is dropped.
      if (testDescriptor.indexOf("_on_") == -1) {
        clearData(vmName);
        return;// skip adding this measure if it is not on accessed host
      }
      long now = System.currentTimeMillis();
      boolean runCommand2 = true;
      ArrayList vdaData = null;
      // A cached list with at least one line sets runCommand2 to false, so the stored lines become
      // commandResponse3 in every branch below.
      if (commandInfo2Hash.containsKey(vmName)) {
        // VDA result data is present
        long last = 0;
        Long testTime = (Long) commandInfo2LastRunTimeHash.get(vmName);
        if (testTime != null) {
          last = testTime.longValue();
        }
        if ((now - last) < EgConfigInfo.msecPerHour * 1) {
        }
        vdaData = (ArrayList) commandInfo2Hash.get(vmName);
        if ((vdaData != null) && (vdaData.size() > 0)) {
          // reuse the cached VDA result instead of running the command again
          runCommand2 = false;
        }
      }
      // This branch is taken when the agent runs on Windows, the guest is not a cloud VM, and the
      // guest's IP is one of the agent's own addresses. The command strings then run directly
      // through getCommandOutput(String).
      if (!vmg.isCloudVm() && isMyOsWindows && (eGAgentIpAddressList != null) && (guestIpAddress != null)
          && eGAgentIpAddressList.contains(guestIpAddress)) {
        // The variable names do not match the getters. ctxXcXAFrameTestCommand holds the session
        // test command, whose output becomes executeTest's first argument. cqiCommand holds the
        // frame test command.
        CommandInfo ctxXcXAFrameTestCommand = VmCommands.getVmgICASessionTestCmdForLocalhost(vmg);
        CommandInfo cqiCommand = VmCommands.getVmgCtxXcXAFrameTestCmdForLocalhost(vmg);
        CommandInfo vdaCommand = VmCommands.getVmgCtxVDAStatusTestCmd2ForLocalhost(vmg);
        CommandInfo sessionInfoCommand = VmCommands.getVmgCtxXcXASessionInfoCmdForLocalhost(vmg);
        // VmHelper is used when esx is set; otherwise EsxHelper is used.
        if (esx != null) {
          VmHelper vmHelper = VmHelper.getVmHelper();
          commandResponse = vmHelper.getCommandOutput(ctxXcXAFrameTestCommand.getCommand());
          commandResponse2 = vmHelper.getCommandOutput(cqiCommand.getCommand());
          if (runCommand2) {
            commandResponse3 = vmHelper.getCommandOutput(vdaCommand.getCommand());
            // Only non-empty output is cached and timestamped. Null or empty output leaves the
            // cache unchanged, so the command runs again on the next call.
            if ((commandResponse3 != null) && (commandResponse3.size() > 0)) {
              commandInfo2Hash.put(vmName, commandResponse3);
              commandInfo2LastRunTimeHash.put(vmName, new Long(now));
            }
          } else {
            commandResponse3 = vdaData;
          }
          commandResponse4 = vmHelper.getCommandOutput(sessionInfoCommand.getCommand());
        } else {
          EsxHelper esxHelper = EsxHelper.getEsxHelper();
          commandResponse = esxHelper.getCommandOutput(ctxXcXAFrameTestCommand.getCommand());
          commandResponse2 = esxHelper.getCommandOutput(cqiCommand.getCommand());
          if (runCommand2) {
            commandResponse3 = esxHelper.getCommandOutput(vdaCommand.getCommand());
            if ((commandResponse3 != null) && (commandResponse3.size() > 0)) {
              commandInfo2Hash.put(vmName, commandResponse3);
              commandInfo2LastRunTimeHash.put(vmName, new Long(now));
            }
          } else {
            commandResponse3 = vdaData;
          }
          commandResponse4 = esxHelper.getCommandOutput(sessionInfoCommand.getCommand());
        }
      } else {
        CommandInfo ctxXcXAFrameTestCommand = VmCommands.getVmgICASessionTestCommand(vmg);
        CommandInfo cqiCommand = VmCommands.getVmgCtxXcXAFrameTestCommand(vmg);
        CommandInfo vdaCommand = VmCommands.getVmgCtxVDAStatusTestCommand2(vmg);
        CommandInfo sessionInfoCommand = VmCommands.getVmgCtxXcXASessionInfoCommand(vmg);
        // Because && binds tighter than ||, this reads as (neither wmi nor tcp) or not Windows.
        // Only Windows guests reach this point, so wmi and tcp guests go to getVmgTestResult and
        // all others go through the helpers.
        if (!vmg.getInsideView().equalsIgnoreCase("wmi") && !vmg.getInsideView().equalsIgnoreCase("tcp")
            || !vmg.isOperatingSystem(0)) {
          if (esx != null) {
            VmHelper vmHelper = VmHelper.getVmHelper();
            commandResponse = vmHelper.getCommandOutput(esx, vmg, ctxXcXAFrameTestCommand);
            commandResponse2 = vmHelper.getCommandOutput(esx, vmg, cqiCommand);
            if (runCommand2) {
              commandResponse3 = vmHelper.getCommandOutput(esx, vmg, vdaCommand);
              if ((commandResponse3 != null) && (commandResponse3.size() > 0)) {
                commandInfo2Hash.put(vmName, commandResponse3);
                commandInfo2LastRunTimeHash.put(vmName, new Long(now));
              }
            } else {
              commandResponse3 = vdaData;
            }
            commandResponse4 = vmHelper.getCommandOutput(esx, vmg, sessionInfoCommand);
          } else {
            EsxHelper esxHelper = EsxHelper.getEsxHelper();
            commandResponse = esxHelper.getCommandOutput(esxi, vmg, ctxXcXAFrameTestCommand);
            commandResponse2 = esxHelper.getCommandOutput(esxi, vmg, cqiCommand);
            if (runCommand2) {
              commandResponse3 = esxHelper.getCommandOutput(esxi, vmg, vdaCommand);
              if ((commandResponse3 != null) && (commandResponse3.size() > 0)) {
                commandInfo2Hash.put(vmName, commandResponse3);
                commandInfo2LastRunTimeHash.put(vmName, new Long(now));
              }
            } else {
              commandResponse3 = vdaData;
            }
            commandResponse4 = esxHelper.getCommandOutput(esxi, vmg, sessionInfoCommand);
          }
        } else {
          // Any exception ends the call without parsing. A cache entry written before the failure
          // stays in place.
          try {
            commandResponse = getVmgTestResult(vmg, ctxXcXAFrameTestCommand);
            commandResponse2 = getVmgTestResult(vmg, cqiCommand);
            if (runCommand2) {
              commandResponse3 = getVmgTestResult(vmg, vdaCommand);
              if ((commandResponse3 != null) && (commandResponse3.size() > 0)) {
                commandInfo2Hash.put(vmName, commandResponse3);
                commandInfo2LastRunTimeHash.put(vmName, new Long(now));
              }
            } else {
              commandResponse3 = vdaData;
            }
            commandResponse4 = getVmgTestResult(vmg, sessionInfoCommand);
          } catch (Exception e) {
            return;
          }
        }
      }
      // The guest travels in the table so executeTest can pick the Windows parser.
      Hashtable parameters = new Hashtable();
      parameters.put("vmg", vmg);
      executeTest(commandResponse, commandResponse2, commandResponse3, commandResponse4, parameters);
    } else if (vmg.isOperatingSystem(1)) {
      String testDescriptor = getDescriptorToReport(vmg);
      if (testDescriptor.indexOf("_on_") == -1) {
        return;// skip adding this measure if it is not on accessed host
      }
      ArrayList commandOutput = null;
      CommandInfo otherCommandInfo = VmCommands.getVmgICASessionTestCommand(vmg);
      if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
        try {
          commandOutput = getVmgTestResult(vmg, otherCommandInfo);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      Hashtable params = new Hashtable();
      params.put("vmg", vmg);
      executeTestForLinux(commandOutput, params);
    }
  }

  /**
   * Each non-blank line is split on "#*#" and needs at least four fields. Field 0 is key=value,
   * and its value is the protocol. For example, "Protocol=ICA#*#D#*#U#*#T" returns true at once. A
   * field starting with "=" gives no protocol, and any exception yields false.
   */
  private boolean getProtocolType(ArrayList sessionVO) {
    boolean retVal = false;
    try {
      String strLine = null;
      int size = sessionVO.size();
      for (int cnt = 0; cnt < size; cnt++) {
        strLine = (String) sessionVO.get(cnt);
        if ((strLine == null) || (strLine.trim().length() == 0)) {
          continue;
        }
        ArrayList tokens = myTokenizer(strLine.trim(), "#*#");
        if ((tokens == null) || (tokens.size() < 4)) {
          continue;
        }
        int eqPos = -1;
        String protocolType = "";
        String tmp = (String) tokens.get(0);
        eqPos = tmp.indexOf("=");
        if (eqPos > 0) {
          protocolType = tmp.substring(eqPos + 1).trim();
        }
        if ((protocolType == null) || (protocolType.trim().length() == 0)) {
          continue;
        }
        protocolType = protocolType.trim();
        if (protocolType.equalsIgnoreCase("ica") || protocolType.equalsIgnoreCase("console")) {
          return true;
        }
      }
    } catch (Exception e) {
      retVal = false;
    }
    return retVal;
  }

  /**
   * An empty first output stops parsing even when the other three lists have data. Null lists are
   * replaced with empty ones so the helper always receives non-null lists.
   */
  public void executeTest(ArrayList teslLines, ArrayList cqiResults, ArrayList vdaResults, ArrayList sessionInfo,
      Hashtable params) {
    VmGuest vmg = (VmGuest) params.get("vmg");
    VmgICASessionTestHelper helper = new VmgICASessionTestHelper(this);
    if ((teslLines == null) || (teslLines.size() == 0)) {
      return;
    }
    if (cqiResults == null) {
      cqiResults = new ArrayList();
    }
    if (vdaResults == null) {
      vdaResults = new ArrayList();
    }
    if (sessionInfo == null) {
      sessionInfo = new ArrayList();
    }
    if (vmg.isOperatingSystem(0)) {
      helper.parseWindowsOutput(teslLines, cqiResults, vdaResults, sessionInfo, params);
    }
    return;
  }

  /**
   * Parsing runs under this test's monitor, so concurrent calls on one instance parse one at a
   * time.
   */
  public void executeTestForLinux(ArrayList testLines, Hashtable params) {
    VmGuest vmg = (VmGuest) params.get("vmg");
    VmgICASessionTestHelper helper = new VmgICASessionTestHelper(this);
    synchronized (this) {
      if ((testLines == null) || (testLines.size() == 0)) {
        return;
      }
      if (vmg.isOperatingSystem(1)) {
        helper.parseLinuxOutput(testLines, params);
      }
      return;
    }
  }

  /**
   * Does no parsing; output is handled through executeTest and executeTestForLinux.
   */
  public boolean parse(ArrayList response, Hashtable params) {
    return true;

  }

  /**
   * Drops both the cached output and its timestamp, so the next qualifying run executes the third
   * command again.
   */
  private void clearData(String vmName) {
    commandInfo2Hash.remove(vmName);
    commandInfo2LastRunTimeHash.remove(vmName);
  }

  /**
   * The clone is shallow: the published table shares keys and values but is unaffected when
   * geoInfoHash is replaced. With no registered guests on esxi, the whole cache resets. Otherwise,
   * entries are removed only for guests whose state is not VM_EXECUTION_STATE_ON.
   */
  public void finishWork() {
    Hashtable oldData = new Hashtable();
    if (geoInfoHash != null) {
      oldData = (Hashtable) geoInfoHash.clone();
    }
    VmgGeoTestBase.hdxMeasuresHash.put(reportingName, oldData);
    VmgGeoTestBase.hdxMeasuresLastUpdateTimeHash.put(reportingName, new Long(System.currentTimeMillis()));
    geoInfoHash = new Hashtable();
    ArrayList registeredGuests = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
    if ((registeredGuests == null) || (registeredGuests.size() == 0)) {
      commandInfo2Hash = new Hashtable();
      commandInfo2LastRunTimeHash = new Hashtable();
    } else {
      int count = registeredGuests.size();
      for (int i = 0; i < count; i++) {
        VmGuest vmGuest = (VmGuest) registeredGuests.get(i);
        if (!vmGuest.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON")) {
          String vmName = vmGuest.getVmName();
          commandInfo2Hash.remove(vmName);
          commandInfo2LastRunTimeHash.remove(vmName);
        }
      }
    }
  }
}
