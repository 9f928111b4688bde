/*
 * Runs the jcmd tool found under the install directory's jre/bin against a target JVM's process
 * id, to read that JVM's command line or system properties, and terminates stale jcmd processes.
 * Each query builds a command string, wraps it with the caller's postfix through
 * APMUtils.getFullCmd, and runs it with APMUtils.executeCmd under the configured discovery
 * timeout. Failures are logged and reported as an empty string or null rather than thrown. The
 * class holds no mutable state and is reached through the single instance returned by getInstance.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public final class JcmdUtils {

    private static final String      fileSep                   = File.separator;
    /**
     * Resolved once at class load from the install directory; processJcmdLeftOvers also searches
     * command lines for this exact path, so changing it changes which processes count as
     * left-overs.
     */
    private static final String      JCMD                        = EgInstallInfo.getInstallDir() + fileSep + "jre" + fileSep + "bin" + fileSep + "jcmd";
    private static final String      VM_SYSTEM_PROPERTIES      = "VM.system_properties";
    private static final String      VM_COMMAND_LINE           = "VM.command_line";
    private static final String      loggerDispStr             = "[JcmdUtils]";

    private JcmdUtils() {
    }

    private static final JcmdUtils INSTANCE = new JcmdUtils();

    public static JcmdUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the text after "java_command: " on the first output line containing "java_command:",
     * e.g. "java_command: com.app.Main -x" gives "com.app.Main -x"; gives "" when no line matches,
     * the output is null or empty, or any exception occurs.
     */
    public String getCommandLine(String pid, String postfix) {

        try {
            String cmd = APMUtils.getFullCmd(postfix, (JCMD +" " +pid +" "+ VM_COMMAND_LINE));
            ArrayList cLine = APMUtils.executeCmd(cmd, ApmConfigManager.getInstance().getAppDiscoveryExecTimeOut(),cmd);
            if(cLine != null && cLine.size() > 0) {
                for(int i = 0; i < cLine.size(); i++) {
                    String line = (String)cLine.get(i);
                    if(line != null && line.contains("java_command:")) {
                        return(line.replace("java_command: ",""));
                    }
                }
            }

        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Unable to parse jvm option for  : {}", loggerDispStr, pid, e);
        }
        return "";
    }

    /**
     * Returns the raw jcmd output lines unparsed, or null when there is no output or the call
     * fails, so callers must check for null.
     */
    public ArrayList getSystemProperties(String pid, String postfix) {
        try {
            String cmd = APMUtils.getFullCmd(postfix, (JCMD +" " +pid +" "+ VM_SYSTEM_PROPERTIES));
            ArrayList sysProps = APMUtils.executeCmd(cmd, ApmConfigManager.getInstance().getAppDiscoveryExecTimeOut(),cmd);
            if(sysProps != null && sysProps.size() > 0) {
                return (sysProps);
            }

        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get jvm properties for  : {}", loggerDispStr, pid, e);
        }
        return null;
    }

    /**
     * Gets the system properties of a JVM. On Linux jcmd is run through apm_exec.sh
     * on behalf of the given target user.
     */
    public ArrayList getSystemProperties(String pid, String postfix, String targetUser) {
        try {
            // On a platform that is neither Windows nor Linux, cmd keeps this empty value and is
            // still handed to executeCmd.
            String cmd = "";
            if (APMUtils.isWindows()) {
                cmd = APMUtils.getFullCmd(postfix, (JCMD + " " + pid + " " + VM_SYSTEM_PROPERTIES));
            } else if (APMUtils.isLinux()) {
                // The script is given "jcmd", the target user, the pid and the operation as
                // separate words; the Windows branch ignores targetUser.
                String dotnetApmExec = EgInstallInfo.getInstallDir() + "/lib/apm/Java/auto-attach/apm_exec.sh";
                StringBuilder params = new StringBuilder();
                params.append(dotnetApmExec).append(" ").append("jcmd").append(" ").append(targetUser).append(" ").append(pid).append(" ").append(VM_SYSTEM_PROPERTIES);
                cmd = APMUtils.getFullCmd(postfix, params.toString());
            }

            ArrayList sysProps = APMUtils.executeCmd(cmd, ApmConfigManager.getInstance().getAppDiscoveryExecTimeOut(), cmd);
            if (sysProps != null && sysProps.size() > 0) {
                return (sysProps);
            }

        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get jvm properties for  : {}", loggerDispStr, pid, e);
        }
        return null;
    }

    /**
     * This will handle the left-over jcmd proc if any: SYSTEM-owned jcmd processes
     * running for at least 5 minutes are killed.
     */
    void processJcmdLeftOvers(ArrayList leftOvers, Hashtable eMap, EgDiscoveryUtils utilsObj){

        // Each element is cast to Process and read through getUser, getUptime and getPid; eMap
        // maps a pid to that process's command line.
        if(leftOvers != null && leftOvers.size() > 0){

            long       currentTime         = System.currentTimeMillis();
            long       jcmdProcAlivedThres = (long)(5*60*1000);  //5 min
            ArrayList  killList            = new ArrayList();

            for(int i = 0; i < leftOvers.size(); i++){
                // The try sits inside the loop so one unreadable entry is logged and the remaining
                // entries are still checked.
                try{
                    Process p = (Process)leftOvers.get(i);
                    // Only accounts whose name ends in "\SYSTEM" are considered; every other
                    // process is skipped.
                    if(!p.getUser().endsWith("\\SYSTEM")){
                        APMDiscoveryLogger.discoveryLogger.trace("{} processJcmdLeftOvers() username not matched with SYSTEM, Current username : {}", loggerDispStr, p.getUser());
                        continue;
                    }

                    // getUptime is subtracted from the current time in milliseconds, so a process
                    // that started 6 minutes ago gives 360000, which meets the 300000 threshold.
                    long processAliveTime = (currentTime - p.getUptime());
                    if( processAliveTime >= jcmdProcAlivedThres){
                        String pid = p.getPid();
                        String cMd = (String)eMap.get(pid);
                        // Even an old SYSTEM process is killed only when its command line contains
                        // the JCMD path and one of the two jcmd operations this class issues; a
                        // missing or empty command line skips it.
                        if(cMd == null || cMd.length() <= 0 || !(cMd.contains(JCMD) && (cMd.contains("VM.system_properties") || cMd.contains("VM.command_line")))){
                            APMDiscoveryLogger.discoveryLogger.debug("{} processJcmdLeftOvers() cmdline not matched with jcmd cmds, Current cmdline : {}", loggerDispStr, cMd);
                            continue;
                        }
                        killList.add(pid);
                    }else{
                        APMDiscoveryLogger.discoveryLogger.trace("{} processJcmdLeftOvers() uptime difference not met with 5 min Threshold, Current uptime difference : {}", loggerDispStr, processAliveTime);
                    }

                }catch(Exception e){
                    APMDiscoveryLogger.discoveryLogger.warn("{} processJcmdLeftOvers() Unable to verify jcmd process ", loggerDispStr, e);
                }
            }

            // All matching pids are killed in one batch after the scan.
            if(killList.size() > 0){
                utilsObj.killProcess(killList, "[Terminate JCMD LEFT-OVER process]");
            }
        }
    }

}
