/*
 * Gathers boot-strap settings for each server and reports every bootstrap as one measure row of 23
 * values. computeMeasures first requires checkOSRequrmnt to pass, then runs a PowerShell script
 * through executePwrShlScript and splits each tagged output line into fields. If the script does
 * not report success, it falls back to the mcli command line: setRealCmd resolves the mcli path,
 * the server list (or the local host name) is gathered, and findMeasure queries each server's
 * bootstrap names and then each bootstrap's fields. Both paths build the same column order and
 * pass it to addNewMeasure, keyed by bootstrap name. The constructor builds the shared run-as
 * prefix, serverName and isFirstTime cache the local host name across calls, and failures set
 * configError.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Configuration test whose columns are per-bootstrap settings; one instance is built from the
 * agent's parameter array and computeMeasures is called on it, once per collection.
 */
public class PVSBootStrapTest_cf extends GenericTest {
  /**
   * Serves as the class label in every debug line and also names the PowerShell script file, so
   * renaming the class changes which .ps1 file is run.
   */
  private static final String className = PVSBootStrapTest_cf.class.getSimpleName();

  /**
   * Full path of mcli.exe; empty until setRealCmd runs, which happens only on the mcli fallback
   * path, and recomputed on each such run.
   */
  private String mcli_path = "";
  /**
   * Raw MCLI_path parameter; setRealCmd may overwrite it with the same path minus a trailing
   * separator.
   */
  private String paramCmd = "";
  /**
   * True when Localhost_only is "Yes" or "True"; both the script and mcli paths then query just
   * this host's name instead of every server.
   */
  private boolean isLocalhostOnly = false;
  /**
   * Guards the one-time host name lookup; it turns false only after getLocalHost succeeds, so a
   * failed lookup is retried on the next call.
   */
  private boolean isFirstTime = true;

  /**
   * Command prefix that launches the run-as helper with the domain credentials; built once in the
   * constructor and placed in front of every external command.
   */
  private String runAs = "";

  private String domainUser = "";
  private String domainPwd = "";
  private String domainName = "";
  /**
   * Cached local host name used when isLocalhostOnly is set; filled on the first successful lookup
   * and reused afterwards.
   */
  private String serverName = "";

  /**
   * Enables verbose tracing through logForDebug, including the parsed rows, the built command with
   * runAs masked, and raw script output.
   */
  private boolean isDebug = false;
  /**
   * Enables only the Entered/Exited lines that bracket computeMeasures, executePwrShlScript and
   * checkOSRequrmnt.
   */
  private boolean isDebug_methodEntryExit = false;

  /**
   * Process runner shared by getMeasures (mcli commands) and executePwrShlScript (the PowerShell
   * command).
   */
  EgUtilities egu = EgUtilities.createInstance();

  private static final String CONST_PS_COMMAND = "powershell.exe";
  private static final String CONST_PS_FILENAME = className + ".ps1";
  /**
   * Script path: install dir, then the signed-scripts folder only when signed scripts are enabled,
   * then \lib\ and the file name; e.g. with signing off it is
   * <install>\lib\PVSBootStrapTest_cf.ps1, with signing on
   * <install>\bin\PSSignedScripts\lib\PVSBootStrapTest_cf.ps1.
   */
  private static final String CONST_PS_SCRIPT_LOCATION = ((EgInstallInfo.getInstallDir()) + ((EgMainAgent.isPSSignedScriptEnabled) ? ("\\bin\\PSSignedScripts") : 
    ("")) + "\\lib\\" + CONST_PS_FILENAME);
  /**
   * Execution policy chosen to match the script location above: RemoteSigned for the signed-script
   * folder, ByPass otherwise.
   */
  private static final String CONST_PS_EXEC_PLCY = (EgMainAgent.isPSSignedScriptEnabled) ? ("RemoteSigned") : 
    ("ByPass");

  /**
   * Marker lines that must be the first and last trimmed stdout lines of the script;
   * executePwrShlScript compares them case-insensitively and strips them before parsing.
   */
  private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
  private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

  private static final String CONST_EXCEPTION = "EXCEPTION";
  private static final String CONST_DEBUG = "DEBUG";

  /**
   * Separator between fields on one script output line; computeMeasures uses the same text as a
   * literal when tokenizing.
   */
  private static final String delimiter = "~#~";
  private static final String CONST_HYPHEN = "-";

  /**
   * Field prefixes in a script output line; computeMeasures matches each token against these
   * spellings and keeps the text after the first colon.
   */
  private static final String CONST_BootStrapFileNm = "Name:";

  private static final String CONST_IP1 = "IP1:";
  private static final String CONST_Port1 = "Port1:";
  private static final String CONST_Netmask1 = "Netmask1:";
  private static final String CONST_Gateway1 = "Gateway1:";

  private static final String CONST_IP2 = "IP2:";
  private static final String CONST_Port2 = "Port2:";
  private static final String CONST_Netmask2 = "Netmask2:";
  private static final String CONST_Gateway2 = "Gateway2:";

  private static final String CONST_IP3 = "IP3:";
  private static final String CONST_Port3 = "Port3:";
  private static final String CONST_Netmask3 = "Netmask3:";
  private static final String CONST_Gateway3 = "Gateway3:";

  private static final String CONST_IP4 = "IP4:";
  private static final String CONST_Port4 = "Port4:";
  private static final String CONST_Netmask4 = "Netmask4:";
  private static final String CONST_Gateway4 = "Gateway4:";

  private static final String CONST_VerboseMode = "VerboseMode:";
  private static final String CONST_InterruptSafeMode = "InterruptSafeMode:";
  private static final String CONST_PaeMode = "PaeMode:";
  private static final String CONST_BootFromHdOnFail = "BootFromHdOnFail:";
  private static final String CONST_RecoveryTime = "RecoveryTime:";
  private static final String CONST_PollingTimeout = "PollingTimeout:";
  private static final String CONST_GeneralTimeout = "GeneralTimeout:";

  /**
   * Keys of the map returned by executePwrShlScript: a "true"/"false" success flag and the list of
   * data lines, or null when the script failed.
   */
  private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
  private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

  private static final String CONST_TRUE = "true";
  private static final String CONST_FALSE = "false";

  /**
   * Reads all parameters once; credentials and the run-as prefix are fixed for the life of the
   * instance, while the mcli path is resolved later by setRealCmd.
   */
  public PVSBootStrapTest_cf(String[] args) {
    super(args);
    super.setMeasureCount(super.measureCount);
    super.setConfigInfoTestFlag(true);

    this.paramCmd = getValueForParam("MCLI_path");

    // Only "Yes" or "True" (trimmed, any case) enable local-host mode; a missing value or anything
    // else leaves it off.
    String lHost = getValueForParam("Localhost_only");
    if ((lHost != null) && ((
      (lHost.trim().equalsIgnoreCase("Yes")) || (lHost.trim().equalsIgnoreCase("True"))))) {
      this.isLocalhostOnly = true;
    }
    else
    {
      this.isLocalhostOnly = false;
    }

    // Each domain credential is kept only when present, non-empty and not "NONE" or "NULL" in any
    // case; otherwise the field stays empty and an empty slot goes into runAs.
    String domain_user = getValueForParam("domain_user");
    if ((domain_user != null) && (domain_user.length() > 0) && 
      (!domain_user.equalsIgnoreCase("NONE")) && 
      (!domain_user.equalsIgnoreCase("NULL"))) {
      this.domainUser = domain_user;
    }
    String domain_password = getValueForParam("domain_password");
    if ((domain_password != null) && (domain_password.length() > 0) && 
      (!domain_password.equalsIgnoreCase("NONE")) && 
      (!domain_password.equalsIgnoreCase("NULL"))) {
      this.domainPwd = domain_password;
    }

    String domain_name = getValueForParam("domain_name");
    if ((domain_name != null) && (domain_name.length() > 0) && 
      (!domain_name.equalsIgnoreCase("NONE")) && 
      (!domain_name.equalsIgnoreCase("NULL"))) {
      this.domainName = domain_name;
    }
    // Same "Yes"/"True" rule as Localhost_only; both debug switches default to off.
    String debugValue = getValueForParam("isDebug");
    if ((debugValue != null) && ((
      (debugValue.trim().equalsIgnoreCase("Yes")) || (debugValue.trim().equalsIgnoreCase("True"))))) {
      this.isDebug = true;
    }
    String debugEntryExitVal = getValueForParam("isDebug_methodEntryExit");
    if ((debugEntryExitVal != null) && ((
      (debugEntryExitVal.trim().equalsIgnoreCase("Yes")) || (debugEntryExitVal.trim().equalsIgnoreCase("True"))))) {
      this.isDebug_methodEntryExit = true;
    }
    // Layout is helper path, user, password passed through EgCrypt.oldencrypt, domain, each
    // followed by a space; the trailing space lets callers append a command directly, e.g. runAs +
    // "\"...mcli.exe get server ...\"".
    this.runAs = (EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " " + 
      EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " ");
  }

  /**
   * The hTable argument is only written to the debug log; all inputs come from the constructor's
   * parameters and the external commands.
   */
  @Override
  public void computeMeasures(Hashtable hTable) {
    String methodName = "computeMeasures";
    if (this.isDebug_methodEntryExit) {
      logForDebug("DEBUG", className, methodName, "Entered", null);
    }
    if (this.isDebug) {
      logForDebug("DEBUG", className, methodName, "hTable: " + hTable, null);
    }

    // When the OS check fails, nothing is collected and configError is left as it was.
    if (checkOSRequrmnt())
      try
      {
        // The script path is tried first; an exception thrown inside it skips the mcli fallback
        // and lands in the catch below.
        Map pwrShellMap = executePwrShlScript();

        if ("true".equalsIgnoreCase((String)pwrShellMap.get("isPwrShlExecSuccess"))) {
          // Each element is one bootstrap's data line with the start and end tags already removed.
          List bootStrapList = (ArrayList)pwrShellMap.get("pwrShlOutput");

          if ((bootStrapList != null) && (bootStrapList.size() > 0)) {
            for (int i = 0; i < bootStrapList.size(); i++) {
              // Every column starts as "-", so a field absent from the line is reported as "-";
              // this holds for the row key too.
              String bootStrpFileNm = "-";

              String result1 = "-";
              String result2 = "-";
              String result3 = "-";
              String result4 = "-";

              // The resultN names do not follow column order; only the order of the dataArray.add
              // calls below sets the columns.
              String result24 = "-";
              String result25 = "-";
              String result26 = "-";
              String result27 = "-";

              String result6 = "-";
              String result7 = "-";
              String result8 = "-";
              String result9 = "-";

              String result18 = "-";
              String result19 = "-";
              String result20 = "-";
              String result21 = "-";

              String result22 = "-";
              String result23 = "-";

              String result10 = "-";

              String result16 = "-";
              String result17 = "-";

              String result14 = "-";
              String result15 = "-";

              String result13 = "-";

              String result11 = "-";
              String result12 = "-";

              ArrayList dataArray = new ArrayList();

              String dataString = (String)bootStrapList.get(i);

              // StringTokenizer treats '~' and '#' each as a delimiter character, so
              // "Name:a~#~IP1:x" yields "Name:a" and "IP1:x", and any value that itself contains
              // '~' or '#' is split at that character.
              StringTokenizer st = new StringTokenizer(dataString, "~#~");

              String tokenString = null;

              while (st.hasMoreTokens()) {
                tokenString = st.nextToken().trim();
                if (tokenString.startsWith("Name:")) {
                  bootStrpFileNm = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("IP1:")) {
                  result1 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Port1:")) {
                  result2 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Netmask1:")) {
                  result24 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Gateway1:")) {
                  result25 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("IP2:")) {
                  result3 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Port2:")) {
                  result4 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Netmask2:")) {
                  result26 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Gateway2:")) {
                  result27 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("IP3:")) {
                  result6 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Port3:")) {
                  result7 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Netmask3:")) {
                  result18 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Gateway3:")) {
                  result19 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("IP4:")) {
                  result8 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Port4:")) {
                  result9 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Netmask4:")) {
                  result20 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("Gateway4:")) {
                  result21 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("VerboseMode:")) {
                  result22 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("InterruptSafeMode:")) {
                  result10 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("PaeMode:")) {
                  result16 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("BootFromHdOnFail:")) {
                  // The value is inverted for display: "true" becomes "False" and "false" becomes
                  // "True" (any case), other text is kept as is; the mcli path applies the same
                  // inversion to "1".
                  result17 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                  if (result17 != null) {
                    if (result17.equalsIgnoreCase("true")) {
                      result17 = "False";
                    }
                    else if (result17.equalsIgnoreCase("False")) {
                      result17 = "True";
                    }
                  }
                }
                else if (tokenString.startsWith("RecoveryTime:")) {
                  // A unit is appended, e.g. "30" becomes "30 Seconds"; when the token is missing
                  // the column stays a bare "-".
                  result14 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                  if (result14 != null) {
                    result14 = result14 + " " + "Seconds";
                  }
                }
                else if (tokenString.startsWith("PollingTimeout:")) {
                  result15 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }
                else if (tokenString.startsWith("GeneralTimeout:")) {
                  result13 = tokenString.substring(tokenString.indexOf(":") + 1).trim();
                }

              }

              // Column order, shared with findMeasure: for boot servers 1 to 4 in turn IP, Port,
              // Netmask, Gateway, then VerboseMode, InterruptSafeMode, PaeMode, BootFromHdOnFail,
              // RecoveryTime, PollingTimeout, GeneralTimeout, for 23 values.
              dataArray.add(result1);
              dataArray.add(result2);
              dataArray.add(result24);
              dataArray.add(result25);
              dataArray.add(result3);
              dataArray.add(result4);
              dataArray.add(result26);
              dataArray.add(result27);
              dataArray.add(result6);
              dataArray.add(result7);
              dataArray.add(result18);
              dataArray.add(result19);
              dataArray.add(result8);
              dataArray.add(result9);
              dataArray.add(result20);
              dataArray.add(result21);
              dataArray.add(result22);
              dataArray.add(result10);
              dataArray.add(result16);
              dataArray.add(result17);
              dataArray.add(result14);
              dataArray.add(result15);
              dataArray.add(result13);

              if (this.isDebug) {
                logForDebug("DEBUG", className, methodName, "measureList: " + dataArray, null);
                logForDebug("DEBUG", className, methodName, "Descripter Name: " + bootStrpFileNm, null);
              }
              // The row is keyed by the bootstrap file name from the Name token, or "-" when the
              // line has none.
              if ((dataArray != null) && (dataArray.size() > 0))
                addNewMeasure(bootStrpFileNm, dataArray);
            }
          }
        }
        else {
          // Fallback when the script did not report success, which includes agentless mode and
          // output that does not start with the start tag; mcli_path must be resolved before any
          // mcli command is built.
          setRealCmd();

          String cmnd = "";

          // In local-host mode the host name is looked up on the first call only; when a name is
          // available that single server is queried and the method returns without listing
          // servers.
          if (this.isLocalhostOnly) {
            if (this.isFirstTime) {
              try {
                this.serverName = InetAddress.getLocalHost().getHostName();
                this.isFirstTime = false;
              }
              catch (Exception ignored)
              {
              }
            }
            if ((this.serverName != null) && (this.serverName.trim().length() > 0)) {
              this.serverName = this.serverName.trim();

              findMeasure(this.serverName);
              return;
            }
          }
          else {
            // E.g. with mcli_path C:\PVS\mcli.exe this becomes runAs + "\"C:\PVS\mcli.exe get
            // server -f serverName\"", the mcli command being quoted as one argument for the
            // run-as helper.
            cmnd = this.runAs + "\"" + this.mcli_path + " get server -f serverName" + "\"";
          }

          // A null result, meaning no output or fewer than two result parts, marks a configuration
          // error and nothing is reported.
          ArrayList output = getMeasures(cmnd);
          if ((output == null) || (output.size() == 0)) {
            this.configError = true;
            return;
          }

          boolean isSuccess = true;
          int outputLen = output.size();

          ArrayList serverList = new ArrayList();

          for (int i = 0; i < outputLen; i++) {
            String o = (String)output.get(i);

            if ((o == null) || (o.length() == 0)) {
              continue;
            }
            // Status and header lines printed by mcli around the records carry no data and are
            // skipped before trimming.
            if ((o.startsWith("Executing")) || (o.startsWith("Get succeeded")) || 
              (o.startsWith("Record"))) {
              continue;
            }
            o = o.trim();

            // A "***Error," marker anywhere in a line aborts the listing; servers already
            // collected are discarded and configError is set.
            if ((o.startsWith("***Error,")) || (o.indexOf("***Error,") > -1)) {
              isSuccess = false;

              break;
            }

            String property = "";

            int index = o.indexOf(":");
            // Only "serverName:" lines are kept; e.g. "serverName: PVS01" gives "PVS01", and an
            // empty value is recorded as "-".
            if ((index > 0) && 
              (o.startsWith("serverName:"))) {
              property = o.substring(index + 1);

              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              serverList.add(property);
            }

          }

          if (!isSuccess) {
            this.configError = true;
            return;
          }
          int listSize = serverList.size();
          // Each listed server is queried in turn, and each one adds its own bootstrap rows
          // through findMeasure.
          for (int i = 0; i < listSize; i++) {
            String serverName = (String)serverList.get(i);
            if ((serverName == null) || (serverName.length() == 0)) {
              continue;
            }
            findMeasure(serverName);
          }
        }
      }
      catch (Exception ex)
      {
        // Any exception from the script path or the mcli fallback marks configuration failure;
        // rows already added before the exception are not removed.
        this.configError = true;

        if (this.isDebug)
          logForDebug("EXCEPTION", className, methodName, 
            ex.getMessage() + "\n" + 
            ex.getStackTrace().toString(), ex);
        else {
          ex.printStackTrace();
        }
      }
    if (this.isDebug_methodEntryExit)
      logForDebug("DEBUG", className, methodName, "Exited", null);
  }

  /**
   * Needs mcli_path set by setRealCmd; runs "get serverbootstrapnames" for the server, then "get
   * serverbootstrap" for each name, and adds one measure row per boot-server record found.
   */
  private void findMeasure(String serverName) { ArrayList servBtNamesOutput = getMeasures(this.runAs + "\"" + 
      this.mcli_path + " get serverbootstrapnames -p serverName=" + serverName + "\"");
    // No bootstrap-name output for this server marks a configuration error and the method returns
    // without rows.
    if ((servBtNamesOutput == null) || (servBtNamesOutput.size() == 0)) {
      this.configError = true;
      return;
    }

    ArrayList serverBtNamesList = new ArrayList();
    boolean isSuccess = true;

    int outputLen = servBtNamesOutput.size();

    for (int i = 0; i < outputLen; i++) {
      String o = (String)servBtNamesOutput.get(i);

      if ((o == null) || (o.length() == 0)) {
        continue;
      }
      if ((o.startsWith("Executing")) || (o.startsWith("Get succeeded")) || 
        (o.startsWith("Record"))) {
        continue;
      }
      o = o.trim();

      // As in computeMeasures, any "***Error," text ends parsing and, through the check below, the
      // whole method.
      if ((o.startsWith("***Error,")) || (o.indexOf("***Error,") > -1)) {
        isSuccess = false;

        break;
      }

      String property = "";

      int index = o.indexOf(":");
      // Lines like "name: ARDBP32.BIN" give the bootstrap name after the first colon, trimmed; an
      // empty value becomes "-".
      if ((index > 0) && 
        (o.startsWith("name:"))) {
        property = o.substring(index + 1);
        if ((property == null) || (property.length() == 0)) {
          property = "-";
        }
        else
        {
          property = property.trim();
        }
        serverBtNamesList.add(property);
      }

    }

    if (!isSuccess) {
      this.configError = true;
      return;
    }

    boolean isSuccessBtNames = true;

    int sLen = serverBtNamesList.size();

    // Each bootstrap runs in its own try, so an exception for one name is swallowed and the loop
    // moves on; a configError return inside it still ends the whole method.
    for (int i = 0; i < sLen; i++) {
      try {
        String btNames = (String)serverBtNamesList.get(i);
        if ((btNames == null) || (btNames.length() == 0)) {
          continue;
        }
        // E.g. for server S and bootstrap B the quoted command ends in "get serverbootstrap -p
        // servername=S name=B".
        ArrayList btNamesOutput = getMeasures(this.runAs + "\"" + 
          this.mcli_path + " get serverbootstrap -p servername=" + serverName + 
          " name=" + btNames + "\"");
        if ((btNamesOutput == null) || (btNamesOutput.size() == 0)) {
          this.configError = true;
          return;
        }

        int outLen = btNamesOutput.size();

        // One list per field; each record in the output adds one entry per field line, so entry j
        // of every list belongs to the j-th record.
        ArrayList btServer1_IpList = new ArrayList();
        ArrayList btServer1_NetmaskList = new ArrayList();
        ArrayList btServer1_GatewayList = new ArrayList();
        ArrayList btServer1_PortList = new ArrayList();

        ArrayList btServer2_IpList = new ArrayList();
        ArrayList btServer2_NetmaskList = new ArrayList();
        ArrayList btServer2_GatewayList = new ArrayList();
        ArrayList btServer2_PortList = new ArrayList();

        ArrayList btServer3_IpList = new ArrayList();
        ArrayList btServer3_NetmaskList = new ArrayList();
        ArrayList btServer3_GatewayList = new ArrayList();
        ArrayList btServer3_PortList = new ArrayList();

        ArrayList btServer4_PortList = new ArrayList();
        ArrayList btServer4_IpList = new ArrayList();
        ArrayList btServer4_NetmaskList = new ArrayList();
        ArrayList btServer4_GatewayList = new ArrayList();

        ArrayList verboseModeList = new ArrayList();
        ArrayList interruptSafeModeList = new ArrayList();
        ArrayList paeModeList = new ArrayList();
        ArrayList bootFromHdOnFailList = new ArrayList();
        ArrayList recoveryTimeList = new ArrayList();
        ArrayList pollingTimeoutList = new ArrayList();
        ArrayList generalTimeoutList = new ArrayList();

        for (int j = 0; j < outLen; j++) {
          String out2 = (String)btNamesOutput.get(j);

          if ((out2 == null) || (out2.length() == 0)) {
            continue;
          }
          if ((out2.startsWith("Executing")) || 
            (out2.startsWith("Get succeeded")) || 
            (out2.startsWith("Record"))) {
            continue;
          }

          out2 = out2.trim();

          if ((out2.startsWith("***Error,")) || 
            (out2.indexOf("***Error,") > -1)) {
            isSuccessBtNames = false;

            break;
          }

          String property = "";

          // A colon at position 0 or no colon at all means the line is not a field and it is
          // ignored.
          int id = out2.indexOf(":");
          if (id > 0)
          {
            // Four separate if/else chains test each line, one per boot-server group, with the
            // mode and timeout keys on the last chain; since the prefixes differ, a line still
            // lands in at most one list.
            if (out2.startsWith("bootserver1_Ip:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer1_IpList.add(property);
            }
            else if (out2.startsWith("bootserver1_Netmask:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer1_NetmaskList.add(property);
            }
            else if (out2.startsWith("bootserver1_Gateway:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer1_GatewayList.add(property);
            }
            else if (out2.startsWith("bootserver1_Port:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer1_PortList.add(property);
            }

            if (out2.startsWith("bootserver2_Ip:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer2_IpList.add(property);
            }
            else if (out2.startsWith("bootserver2_Netmask:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer2_NetmaskList.add(property);
            }
            else if (out2.startsWith("bootserver2_Gateway:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer2_GatewayList.add(property);
            }
            else if (out2.startsWith("bootserver2_Port:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer2_PortList.add(property);
            }

            if (out2.startsWith("bootserver3_Ip:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer3_IpList.add(property);
            }
            else if (out2.startsWith("bootserver3_Netmask:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer3_NetmaskList.add(property);
            }
            else if (out2.startsWith("bootserver3_Gateway:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer3_GatewayList.add(property);
            }
            else if (out2.startsWith("bootserver3_Port:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer3_PortList.add(property);
            }

            if (out2.startsWith("bootserver4_Ip:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer4_IpList.add(property);
            }
            else if (out2.startsWith("bootserver4_Netmask:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer4_NetmaskList.add(property);
            }
            else if (out2.startsWith("bootserver4_Gateway:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer4_GatewayList.add(property);
            }
            else if (out2.startsWith("bootserver4_Port:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              btServer4_PortList.add(property);
            }
            else if (out2.startsWith("verboseMode:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              verboseModeList.add(property);
            }
            else if (out2.startsWith("interruptSafeMode:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              interruptSafeModeList.add(property);
            }
            else if (out2.startsWith("paeMode:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              paeModeList.add(property);
            }
            else if (out2.startsWith("bootFromHdOnFail:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              bootFromHdOnFailList.add(property);
            }
            else if (out2.startsWith("recoveryTime:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              recoveryTimeList.add(property);
            }
            else if (out2.startsWith("pollingTimeout:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              pollingTimeoutList.add(property);
            }
            else if (out2.startsWith("generalTimeout:")) {
              property = out2.substring(id + 1);
              if ((property == null) || (property.length() == 0))
                property = "-";
              else {
                property = property.trim();
              }
              generalTimeoutList.add(property);
            }

          }

        }

        // An error marker in this bootstrap's output sets configError and stops processing of the
        // remaining bootstraps as well.
        if (!isSuccessBtNames) {
          this.configError = true;
          return;
        }

        // The number of bootserver1_Ip lines sets how many rows are built; every other list needs
        // at least that many entries, or get(j) throws and the catch below drops the rest of this
        // bootstrap.
        int s = btServer1_IpList.size();
        for (int j = 0; j < s; j++) {
          String btServer1_IpVal = (String)btServer1_IpList.get(j);
          String btServer1_NetmaskVal = (String)btServer1_NetmaskList.get(j);
          String btServer1_GatewayVal = (String)btServer1_GatewayList.get(j);
          String btServer1_PortVal = (String)btServer1_PortList.get(j);

          String btServer2_IpVal = (String)btServer2_IpList.get(j);
          String btServer2_NetmaskVal = (String)btServer2_NetmaskList.get(j);
          String btServer2_GatewayVal = (String)btServer2_GatewayList.get(j);
          String btServer2_PortVal = (String)btServer2_PortList.get(j);

          String btServer3_IpVal = (String)btServer3_IpList.get(j);
          String btServer3_NetmaskVal = (String)btServer3_NetmaskList.get(j);
          String btServer3_GatewayVal = (String)btServer3_GatewayList.get(j);
          String btServer3_PortVal = (String)btServer3_PortList.get(j);

          String btServer4_IpVal = (String)btServer4_IpList.get(j);
          String btServer4_NetmaskVal = (String)btServer4_NetmaskList.get(j);
          String btServer4_GatewayVal = (String)btServer4_GatewayList.get(j);
          String btServer4_PortVal = (String)btServer4_PortList.get(j);

          String verboseModeVal = (String)verboseModeList.get(j);
          String interruptSafeModeVal = (String)interruptSafeModeList.get(j);
          String paeModeVal = (String)paeModeList.get(j);
          String bootFromHdOnFailVal = (String)bootFromHdOnFailList.get(j);
          String recoveryTimeVal = (String)recoveryTimeList.get(j);
          String pollingTimeoutVal = (String)pollingTimeoutList.get(j);
          String generalTimeoutVal = (String)generalTimeoutList.get(j);

          // mcli reports these flags as digits: "1" maps to "True", and any other value, including
          // "-", maps to "False".
          if (verboseModeVal.equals("1")) {
            verboseModeVal = "True";
          }
          else {
            verboseModeVal = "False";
          }

          if (interruptSafeModeVal.equals("1")) {
            interruptSafeModeVal = "True";
          }
          else {
            interruptSafeModeVal = "False";
          }

          if (paeModeVal.equals("1")) {
            paeModeVal = "True";
          }
          else {
            paeModeVal = "False";
          }

          // Inverted like the script path: "1" maps to "False", anything else to "True".
          if (bootFromHdOnFailVal.equals("1")) {
            bootFromHdOnFailVal = "False";
          }
          else {
            bootFromHdOnFailVal = "True";
          }

          // E.g. "45" becomes "45 Seconds", matching the script path's RecoveryTime column.
          recoveryTimeVal = recoveryTimeVal + " " + "Seconds";

          // Same 23-column order as dataArray in computeMeasures; the port follows the IP here
          // even though the netmask is parsed before it.
          ArrayList dataList = new ArrayList();
          dataList.add(btServer1_IpVal);
          dataList.add(btServer1_PortVal);
          dataList.add(btServer1_NetmaskVal);
          dataList.add(btServer1_GatewayVal);

          dataList.add(btServer2_IpVal);
          dataList.add(btServer2_PortVal);
          dataList.add(btServer2_NetmaskVal);
          dataList.add(btServer2_GatewayVal);

          dataList.add(btServer3_IpVal);
          dataList.add(btServer3_PortVal);
          dataList.add(btServer3_NetmaskVal);
          dataList.add(btServer3_GatewayVal);

          dataList.add(btServer4_IpVal);
          dataList.add(btServer4_PortVal);
          dataList.add(btServer4_NetmaskVal);
          dataList.add(btServer4_GatewayVal);

          dataList.add(verboseModeVal);
          dataList.add(interruptSafeModeVal);
          dataList.add(paeModeVal);
          dataList.add(bootFromHdOnFailVal);
          dataList.add(recoveryTimeVal);
          dataList.add(pollingTimeoutVal);
          dataList.add(generalTimeoutVal);

          // The row is keyed by the bootstrap name that was queried, not by any value parsed from
          // the record.
          addNewMeasure(btNames, dataList);
        }
      }
      catch (Exception ignored)
      {
      }
    }
    
    }

  /**
   * Runs a command and returns its first result part as a list of lines; when there are fewer than
   * two parts, or the first part is empty, it returns null, which callers treat as a configuration
   * error.
   */
  private ArrayList getMeasures(String cmd)
  {
    ArrayList temp = egu.getExecOutputLines(cmd);
    if ((temp == null) || (temp.size() < 2)) {
      return null;
    }
    ArrayList output = (ArrayList)temp.get(0);

    if ((output != null) && (output.size() > 0)) {
      return output;
    }
    return null;
  }

  /**
   * Resolves mcli_path: a usable MCLI_path parameter wins, otherwise the install home is looked up
   * in a static table keyed by reportingName and filled from the registry on a miss.
   */
  private void setRealCmd() {
    String citrixHome = "";
    String citrixParam = this.paramCmd;
    // "none", "default" and "null" (any case), or an empty value, mean no explicit path was given.
    if ((citrixParam != null) && (citrixParam.length() > 0) && 
      (!citrixParam.equalsIgnoreCase("none")) && 
      (!citrixParam.equalsIgnoreCase("default")) && 
      (!citrixParam.equalsIgnoreCase("null"))) {
      // A trailing separator is cut at its last occurrence, e.g. "C:\PVS\" gives "C:\PVS" and
      // "C:/PVS/" gives "C:/PVS"; paramCmd is updated so later calls see the trimmed form.
      if ((citrixParam.endsWith("\\")) || (citrixParam.endsWith("/")))
      {
        int lastIndex = citrixParam.lastIndexOf("\\");
        if (lastIndex > 0) {
          citrixParam = citrixParam.substring(0, lastIndex);
        }
        else {
          lastIndex = citrixParam.lastIndexOf("/");
          if (lastIndex > 0) {
            citrixParam = citrixParam.substring(0, lastIndex);
          }
        }
        this.paramCmd = citrixParam;
      }

      // E.g. "C:\PVS" gives "C:\PVS\mcli.exe".
      this.mcli_path = (citrixParam + "\\mcli.exe");

      return;
    }

    // Agent-based: a table miss runs the registry lookup through the helper and reads the table
    // again; if it still has no entry, the home is empty.
    if (!this.meAgentless) {
      citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
      if (citrixHome == null) {
        new CitrixHomeHelper(this.reportingName, this.meAgentless).getPathFromRegistry("PvsMclIpath.vbs");
        citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
        if (citrixHome == null)
          citrixHome = "";
      }
    } else if (this.isPerfmon) {
      checkNbt();
      if (this.nbtName == null) {
        this.errorMsg = ("Failed to get the NETBios name for  " + 
          this.reportingName);
        setErrorMessage(this.errorMsg);
        return;
      }
      citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
      if (citrixHome == null) {
        new CitrixHomeHelper(this.nbtName, this.reportingName, true).getPathFromRegistry("PvsMclIpath.vbs");
        citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
        if (citrixHome == null)
          citrixHome = "";
      }
    }
    // An empty home yields "\mcli.exe".
    this.mcli_path = (citrixHome + "\\mcli.exe");
  }

  /**
   * Prints usage text, then runs one collection with the given arguments and an empty Hashtable.
   */
  public static void main(String[] args) {
    System.out.println("Hello World!");
    System.out.println("Invoke the main method as below.");
    System.out.println("\tjava PVSBootStrapTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
    new PVSBootStrapTest_cf(args).computeMeasures(new Hashtable());
  }

  /**
   * Returns a two-key map rather than throwing for ordinary failure; it throws only when the
   * script's output has the start tag but also has stderr text or lacks the end tag.
   */
  private Map executePwrShlScript() throws Exception
  {
    if (this.isDebug_methodEntryExit) {
      logForDebug("DEBUG", className, "executePwrShlScript", "Entered", null);
    }
    // Defaults to failure, so agentless mode or output without the start tag returns "false" and
    // the caller falls back to mcli.
    Map returnMap = new HashMap();
    returnMap.put("isPwrShlExecSuccess", "false");
    returnMap.put("pwrShlOutput", null);

    if (!this.meAgentless) {
      StringBuffer cmnd = new StringBuffer();
      // Builds runAs + " powershell.exe \"-InputFormat none -ExecutionPolicy <policy> -command
      // \"<script path>\"\"", the whole PowerShell argument quoted for the run-as helper.
      cmnd.append(this.runAs).append(" ");
      cmnd.append(CONST_PS_COMMAND).append(" ");
      cmnd.append("\"").append("-InputFormat none -ExecutionPolicy ").append(CONST_PS_EXEC_PLCY)
        .append(" -command ");

      cmnd.append("\"").append(CONST_PS_SCRIPT_LOCATION).append("\"");
      cmnd.append("\"");

      String psCmnd = cmnd.toString();
      // In local-host mode the command is rebuilt with the host name as the script's argument,
      // e.g. -command "<script path> PVS01"; if no name is found the plain form above is kept.
      if (this.isLocalhostOnly) {
        if (this.isFirstTime) {
          try {
            this.serverName = InetAddress.getLocalHost().getHostName();
            if ((this.serverName != null) && (this.serverName.trim().length() > 0))
              this.serverName = this.serverName.trim();
            this.isFirstTime = false;
          }
          catch (Exception ignored) {
          }
        }
        if ((this.serverName != null) && (this.serverName.trim().length() > 0)) {
          cmnd = new StringBuffer();
          cmnd.append(this.runAs).append(" ");
          cmnd.append(CONST_PS_COMMAND).append(" ");
          cmnd.append("\"").append("-InputFormat none -ExecutionPolicy ").append(CONST_PS_EXEC_PLCY)
            .append(" -command ");

          cmnd.append("\"").append(CONST_PS_SCRIPT_LOCATION).append(" ").append(this.serverName);
          cmnd.append("\"").append("\"");

          psCmnd = cmnd.toString();
        }
      }

      if (this.isDebug) {
        // the run-as prefix carries the credentials, so it is masked in the log
        logForDebug("DEBUG", className, "executePwrShlScript", "cmdToExecute: " + psCmnd.replace(this.runAs, "<runAs> "), null);
      }
      // As used below, part 0 of the result holds stdout lines and part 1 holds stderr lines;
      // either part may be absent.
      List commandOutput = egu.getExecOutputLinesFromeGRunas(psCmnd);
      if (this.isDebug) {
        logForDebug("DEBUG", className, "executePwrShlScript", "commandOutput: " + 
          commandOutput, null);
      }
      ArrayList outStreamData = null;
      ArrayList errStreamData = null;
      if (commandOutput != null) {
        if (commandOutput.size() > 0) {
          outStreamData = (ArrayList)commandOutput.get(0);
        }
        if (commandOutput.size() > 1) {
          errStreamData = (ArrayList)commandOutput.get(1);
        }
      }
      if ((outStreamData != null) && (outStreamData.size() > 0))
      {
        // Output counts as the script's only when its first trimmed line is the start tag;
        // otherwise the failure map is returned unchanged.
        String scrptExecutionStartTag = ((String)outStreamData.get(0)).trim();
        if ("***Start_Citrix_PVS_server_config_data_***".equalsIgnoreCase(scrptExecutionStartTag)) {
          // With the start tag present, any stderr text is joined with no separator and thrown,
          // which sends computeMeasures to its catch without the mcli fallback.
          if ((errStreamData != null) && (errStreamData.size() > 0)) {
            StringBuffer errStreamDataStr = new StringBuffer();
            for (int errCount = 0; errCount < errStreamData.size(); errCount++) {
              errStreamDataStr.append((String)errStreamData.get(errCount));
            }
            if (this.isDebug) {
              logForDebug("DEBUG", className, "executePwrShlScript", "errStreamDataStr: " + 
                errStreamDataStr, null);
            }
            throw new Exception(errStreamDataStr.toString());
          }
          // Both tags are removed in place, leaving only data lines; e.g. [start tag,
          // "Name:a~#~IP1:x", end tag] becomes ["Name:a~#~IP1:x"].
          if ((outStreamData != null) && 
            ("***Start_Citrix_PVS_server_config_data_***".equalsIgnoreCase(((String)outStreamData
            .get(0)).trim())) && 
            ("***End_Citrix_PVS_server_config_data_***".equalsIgnoreCase(((String)outStreamData
            .get(outStreamData.size() - 1)).trim())))
          {
            outStreamData.remove(0);
            outStreamData.remove(outStreamData.size() - 1);

            returnMap.put("isPwrShlExecSuccess", "true");
            returnMap.put("pwrShlOutput", outStreamData);
          } else {
            if (this.isDebug) {
              logForDebug("DEBUG", className, "executePwrShlScript", "outStreamData: " + 
                outStreamData, null);
            }
            // A missing end tag is treated as a partial run and raised, so no partial rows are
            // reported from the script.
            throw new Exception("Script did not execute fully. ");
          }
        }
      }
    }

    if (this.isDebug) {
      logForDebug("DEBUG", className, "executePwrShlScript", "finalOutput: " + returnMap, null);
    }

    if (this.isDebug_methodEntryExit) {
      logForDebug("DEBUG", className, "executePwrShlScript", "Exited", null);
    }
    return returnMap;
  }

  /**
   * Returns true only for agent-based monitoring with a known OS name that does not contain
   * "vista", "windows 7" or "2008", checked case-insensitively; e.g. "Windows Server 2008 R2"
   * gives false and "Windows Server 2016" gives true.
   */
  private boolean checkOSRequrmnt()
  {
    if (this.isDebug_methodEntryExit) {
      logForDebug("DEBUG", className, "checkOSRequrmnt", "Entered", null);
    }

    boolean isValidOS = false;
    try {
      String osName = "";
      // Agentless mode leaves isValidOS false, so the whole collection is skipped; an exception
      // from the lookup also leaves it false.
      if (!this.meAgentless) {
        osName = new WindowsOsHelper(this.reportingName, this.meAgentless).setOs();
        if (this.isDebug) {
          logForDebug("DEBUG", className, "checkOSRequrmnt", "osName: " + osName, null);
        }
        if (osName != null) {
          String tempName = osName.toLowerCase();
          if ((tempName.indexOf("vista") > -1) || (tempName.indexOf("windows 7") > -1) || 
            (tempName.indexOf("2008") > -1)) {
            isValidOS = false;
          }
          else
          {
            isValidOS = true;
          }
        }
      }
    }
    catch (Exception ex) {
      // Debug mode writes the failure to the error file; otherwise the stack trace goes to stderr.
      if (this.isDebug)
        logToErrorFile("EXCEPTION", "PVSBootStrapTest_cf.checkOSRequrmnt", 
          ex.getMessage() + "\n" + 
          ex.getStackTrace().toString());
      else {
        ex.printStackTrace();
      }
    }
    if (this.isDebug) {
      logForDebug("DEBUG", className, "checkOSRequrmnt", "isValidOS: " + isValidOS, null);
    }
    if (this.isDebug_methodEntryExit) {
      logForDebug("DEBUG", className, "checkOSRequrmnt", "Exited", null);
    }
    return isValidOS;
  }

  /**
   * Writes one stdout line of timestamp, type, class, method and text; when a throwable is given
   * its message replaces the text and its stack trace goes to stderr.
   */
  private static void logForDebug(String logType, String className, String methodName, String message, Throwable ex)
  {
    try {
      // Pattern gives month abbreviation, day, year and a 12-hour time with milliseconds and no
      // AM/PM marker; a new formatter is made on each call.
      String dtString = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
      if (ex == null)
        System.out.println(dtString + " : " + logType + " : " + className + ": " + methodName + " : " + 
          message);
      else {
        System.out.println(dtString + " : " + logType + " : " + className + ": " + methodName + " : " + 
          ex.getMessage());

        ex.printStackTrace(System.err);
      }
    }
    catch (Exception e) {
      // A failure while logging is printed to stderr and never reaches the caller.
      e.printStackTrace(System.err);
    }
  }
}
