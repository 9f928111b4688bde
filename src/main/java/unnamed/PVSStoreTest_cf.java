/*
 * Collects store configuration records and reports each one through addNewMeasure as a descriptor
 * with five values: description, site name, server name, path and cache path. computeMeasures
 * first checks the OS. It then runs a PowerShell script through the run-as wrapper and parses the
 * script's tagged, "~#~"-separated lines. When the script yields no success flag, computeMeasures
 * falls back to mcli commands: setRealCmd resolves the mcli.exe path, and findMeasure parses "get
 * store" output for the local host or for each server listed by "get server". Failures set
 * configError, and the cached host name and the static debug flags persist across runs.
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
 * Reporting Entity Object: Store
 */

public class PVSStoreTest_cf extends GenericTest{

    private static final String className = "PVSStoreTest_cf";
    
    /**
     * Full path to mcli.exe, set by setRealCmd on every fallback run; it is empty until then, so
     * every mcli command string must be built after setRealCmd has run.
     */
    private String mcli_path = "";
    
    /**
     * Raw MCLI_path parameter; setRealCmd strips one trailing separator from it in place, so this
     * field can change after the first fallback run.
     */
    private String paramCmd = "";

    /**
     * When true, both the script path and the mcli path query only this host's name instead of
     * every server the mcli "get server" command lists.
     */
    private boolean isLocalhostOnly = false;
    
    /**
     * Stays true if the host-name lookup throws, so the lookup is retried on the next run; once it
     * succeeds, serverName is reused without another lookup.
     */
    private boolean isFirstTime = true;
    
    private String runAs = "";

    private String domainUser = "";

    private String domainPwd = "";

    private String domainName = "";

    /**
     * Host name cached by the localhost-only branches of computeMeasures and executePwrShlScript;
     * shared by both, whichever runs first.
     */
    private String serverName = "";
    
    /**
     * Static and only ever set to true by the constructor, so once any instance enables it, every
     * instance in the same JVM logs.
     */
    private static boolean isDebug = false;

    private static boolean isDebug_methodEntryExit = false;
    
    EgUtilities egu = EgUtilities.createInstance();

    private static final String CONST_PS_COMMAND = "powershell.exe";

    private static final String CONST_PS_FILENAME = "PVSStoreTest_cf.ps1";

    /**
     * Evaluated once at class load. With signed scripts enabled, the path is the install dir, then
     * "\bin\PSSignedScripts\lib\PVSStoreTest_cf.ps1"; otherwise it is the install dir, then
     * "\lib\PVSStoreTest_cf.ps1".
     */
    private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "")
    + "\\lib\\" + CONST_PS_FILENAME;
    
    /**
     * Chosen at class load from the same flag as the script location, so the signed script is run
     * under RemoteSigned and the unsigned one under ByPass.
     */
    private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";

    /**
     * The script's stdout must start with this line and end with CONST_PS_SCRPT_END_TAG;
     * executePwrShlScript checks both, ignoring case and surrounding spaces, and strips them
     * before returning the data.
     */
    private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";

    private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
    
    /**
     * StringTokenizer treats each character of this string as a separate delimiter, so runs of '~'
     * and '#' collapse and field values must not contain either character.
     */
    private static final String delimiter = "~#~";

    private static final String CONST_HYPHEN = "-";

    private static final String CONST_EXCEPTION = "EXCEPTION";

    private static final String CONST_DEBUG = "DEBUG";
    
    /**
     * Field prefixes in script output, matched case-sensitively with startsWith; the value taken
     * is the text after the first colon, trimmed.
     */
    private static final String CONST_Name = "Name:";
    
    private static final String CONST_Description = "Description:";
    
    private static final String CONST_SiteName = "SiteName:";
    
    private static final String CONST_ServerName = "ServerName:";
    
    private static final String CONST_Path = "Path:";
    
    private static final String CONST_CachePath = "CachePath:";
    
    /**
     * Keys of the map returned by executePwrShlScript; the flag is stored as the string "true" or
     * "false", not as a Boolean.
     */
    private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";

    private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";

    private static final String CONST_TRUE = "true";

    private static final String CONST_FALSE = "false";
    
    public PVSStoreTest_cf(String[] inputArr){

        super(inputArr);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);

        paramCmd = getValueForParam("MCLI_path");
        
        // Localhost_only is on only for "Yes" or "True", in any case and ignoring surrounding
        // spaces; any other value, or a missing one, leaves it off.
        String yesOrNoStr = getValueForParam("Localhost_only");
        
        if(yesOrNoStr != null && ((yesOrNoStr.trim()).equalsIgnoreCase("Yes") || yesOrNoStr.trim().equalsIgnoreCase("True"))){
            isLocalhostOnly = true;
        } else {
            isLocalhostOnly = false;
        }

        String tempStr = getValueForParam("domain_user");

        // An empty value or "NONE"/"NULL" in any case leaves the field as an empty string;
        // accepted values are not trimmed.
        if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("NONE") && !tempStr.equalsIgnoreCase("NULL")) {
            domainUser = tempStr;
        }
        
        tempStr = getValueForParam("domain_password");

        if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("NONE")
                && !tempStr.equalsIgnoreCase("NULL")) {
            domainPwd = tempStr;
        }

        tempStr = getValueForParam("domain_name");

        if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("NONE") && !tempStr.equalsIgnoreCase("NULL")) {
            domainName = tempStr;
        }

        tempStr = getValueForParam("isDebug");

        if (tempStr != null && ((tempStr.trim()).equalsIgnoreCase("Yes") || tempStr.trim().equalsIgnoreCase("True"))) {
            isDebug = true;
        }

        tempStr = getValueForParam("isDebug_methodEntryExit");

        if (tempStr != null && ((tempStr.trim()).equalsIgnoreCase("Yes") || tempStr.trim().equalsIgnoreCase("True"))) {
            isDebug_methodEntryExit = true;
        }

        // Built once here, so the fields read above are fixed for the object's life. The password
        // goes in encrypted, and the trailing space lets callers append the command directly after
        // the domain name.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd)
                + " " + domainName + " ";
        
    }

    /**
     * Runs one collection cycle and reports nothing when checkOSRequrmnt is false. Script output
     * is used when its flag is "true". Otherwise the mcli fallback runs, and the script's flag is
     * false whenever meAgentless is set or the start tag is missing. Exceptions from either path,
     * including script stderr or a missing end tag, are caught below and set configError.
     */
    @Override
    public void computeMeasures(Hashtable hTable) {
        
        final String methodName = "computeMeasures";

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        if (isDebug)
            logForDebug(CONST_DEBUG, className, methodName, "hTable: " + hTable, null);

        if (checkOSRequrmnt()) {
            try {
                // Calling the private method to execute the Power Shell Script
                Map result = executePwrShlScript();
                if (CONST_TRUE.equalsIgnoreCase((String) result.get(CONST_KEY_IS_EXEC_SUCC))) {
                    List pwrShlOutput = (ArrayList) result.get(CONST_KEY_PS_EXEC_OUTPUT);
                    if (pwrShlOutput != null && pwrShlOutput.size() > 0) {
                        // Each remaining script line is one store record, parsed independently;
                        // fields missing from a line stay "-".
                        for(int i = 0; i < pwrShlOutput.size(); i++){
                            ArrayList measureList = new ArrayList();
                            
                            /* 0 - Name
                               1 - Description
                               2 - SiteName
                               3 - ServerName
                               4 - Path
                               5 - CachePath
                            */
                            String name = CONST_HYPHEN;
                            String description = CONST_HYPHEN;
                            String siteName = CONST_HYPHEN;
                            String serverName = CONST_HYPHEN;
                            String path = CONST_HYPHEN;
                            String cachePath = CONST_HYPHEN;
                            
                            String temp = (String) pwrShlOutput.get(i);
                            // Example:
                            // "Name:S1~#~Description:Main~#~SiteName:A~#~ServerName:H1~#~Path:D:\v~#~CachePath:E:\c"
                            // gives the descriptor S1 and the values Main, A, H1, D:\v, E:\c.
                            StringTokenizer sTokenizer = new StringTokenizer(temp, delimiter);
                            while (sTokenizer.hasMoreTokens()) {
                                String token = sTokenizer.nextToken().trim();
                                if (token.startsWith(CONST_Name)) {
                                    // Because indexOf finds the first colon, which ends the
                                    // prefix, a value with its own colon survives, e.g.
                                    // "Path:D:\v" gives "D:\v"; a present but empty field becomes
                                    // "" rather than "-".
                                    name = token.substring(token.indexOf(":") + 1).trim();
                                    continue;
                                }
                                if (token.startsWith(CONST_Description)) {
                                    description = token.substring(token.indexOf(":") + 1).trim();
                                    continue;
                                }
                                if (token.startsWith(CONST_SiteName)) {
                                    siteName = token.substring(token.indexOf(":") + 1).trim();
                                    continue;
                                }
                                if (token.startsWith(CONST_ServerName)) {
                                    serverName = token.substring(token.indexOf(":") + 1).trim();
                                    continue;
                                }
                                if (token.startsWith(CONST_Path)) {
                                    path = token.substring(token.indexOf(":") + 1).trim();
                                    continue;
                                }
                                if (token.startsWith(CONST_CachePath)) {
                                    cachePath = token.substring(token.indexOf(":") + 1).trim();
                                    continue;
                                }
                            }
                            // The five values go in the same order as in findMeasure; the name is
                            // not in the list but becomes the descriptor passed to addNewMeasure.
                            measureList.add(description);
                            measureList.add(siteName);
                            measureList.add(serverName);
                            measureList.add(path);
                            measureList.add(cachePath);
                            if (isDebug) {
                                logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measureList, null);
                                logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: " + name, null);
                            }
                            
                            if (measureList != null && measureList.size() > 0) {
                                addNewMeasure(name, measureList);
                            }
                        }
                    }
                } else {
                    // Gets Measures if old method is used
                    setRealCmd();
                    String cmdStr = "";
                    if (isLocalhostOnly) { //only for current server and not any remote servers
                        if (isFirstTime) {
                            try {
                                java.net.InetAddress localhost = java.net.InetAddress.getLocalHost();
                                serverName = localhost.getHostName();
                                isFirstTime = false;
                            } catch (Exception e) {
                            }
                        }   
                        // If the host-name lookup failed, serverName is still empty, so nothing is
                        // queried and configError is left unchanged.
                        if (serverName != null && serverName.trim().length() > 0) {
                            serverName = serverName.trim();
                            findMeasure(serverName);
                        }
                    }
                    else {
                        // Lists every server; the whole mcli invocation is wrapped in double
                        // quotes after the run-as prefix.
                        cmdStr = runAs +"\"" + mcli_path + " get server -f serverName\"";
                        ArrayList measures = getMeasures(cmdStr);

                        // No usable output marks a config error before any server is queried.
                        if (measures == null || measures.size() == 0) {
                            configError = true;
                            return;
                        }

                        int ll = measures.size();
                        boolean foundError = false;
                        ArrayList serverNameList = new ArrayList();
                        for (int i = 0; i < ll; i++) {
                            String rec = (String) measures.get(i);

                            // Banner and record-header lines are skipped before trimming, so only
                            // lines starting exactly with these words are dropped.
                            if (rec == null || rec.length() == 0 || rec.startsWith("Executing") || rec.startsWith("Get succeeded") || rec.startsWith("Record")) {
                                continue;
                            }

                            rec = rec.trim();

                            // An error marker anywhere in any line stops parsing; the server names
                            // collected so far are discarded below and nothing is reported.
                            if (rec.startsWith("***Error,") || rec.indexOf("***Error,") > -1) {
                                foundError = true;
                                break;
                            }

                            // This local shadows the serverName field, so the cached host name is
                            // not changed here.
                            String serverName;
                            int colonInd = -1;
                            colonInd = rec.indexOf(":");

                            // A colon missing or at index 0 means the line is not a "key: value"
                            // pair.
                            if (colonInd <= 0) {
                                continue;
                            }

                            // Only case-sensitive "serverName:" lines are kept; an empty value is
                            // recorded as "-", which is then passed on to findMeasure like any
                            // other name.
                            if (rec.startsWith("serverName:")) {
                                String arg = rec.substring(colonInd + 1);
                                serverName = (arg == null || arg.length() == 0) ? "-" : arg.trim();

                                serverNameList.add(serverName);
                            }
                        } // for (loop through record lines)

                        if (foundError) {
                            configError = true;
                            return;
                        }

                        int len = serverNameList.size();
                        // Each server is queried separately; a failure inside findMeasure sets
                        // configError but does not stop the remaining servers.
                        for (int j = 0; j < len; j++) {
                            String server = (String) serverNameList.get(j);

                            if (server == null || server.length() == 0) {
                                continue;
                            }
                            findMeasure(server.trim());
                        }
                    }
                }
            } catch (Exception e) {
                // Reached for script stderr text, a missing end tag or any runtime failure;
                // measures already added in this cycle are not removed.
                configError = true;
                if (isDebug)
                    logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage() + "\n" + e.getStackTrace().toString(), e);
                else
                    e.printStackTrace();
            }
        }
        
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
    }
    
    /**
     * Runs "get store" for one server and rebuilds store records from its line-oriented output.
     * Each field goes into its own list, and the lists are paired by index at the end. A record is
     * expected as storeName, siteName, then description (possibly spanning lines) closed by path,
     * then cachePath (possibly spanning lines) closed by role. Empty output or an error marker
     * sets configError.
     */
    private void findMeasure(String server) {
        String cmdStr = runAs +"\"" + mcli_path + " get store -p serverName=" + server + "\"";
        boolean foundError = false;
        ArrayList measures = getMeasures(cmdStr);

        if (measures == null || measures.size() == 0) {
            configError = true;
            return;
        }

        ArrayList storeNameList = new ArrayList();
        ArrayList descrpArr = new ArrayList();
        ArrayList siteNameArr = new ArrayList();
        ArrayList pathArr = new ArrayList();
        ArrayList cachePathArr = new ArrayList();

        // Mark that following lines continue the description or the cache path until the closing
        // "path:" or "role:" line.
        boolean isDescription = false;
        boolean inCachePath = false;
                
        // These carry over between lines so continuation text can be appended, and between records
        // until the next "description:" or "cachePath:" line replaces them.
        String description = "";
        String cachePath = "";
                
        int ll = measures.size();

        for (int i = 0; i < ll; i++) {
            String rec = (String) measures.get(i);

            // The same filtering as in computeMeasures.
            if (rec == null || rec.length() == 0 || rec.startsWith("Executing") || rec.startsWith("Get succeeded") || rec.startsWith("Record")) {
                continue;
            }

            rec = rec.trim();

            if (rec.startsWith("***Error,") || rec.indexOf("***Error,") > -1) {
                foundError = true;
                break;
            }

            String storeName, siteName, path;
            int colonInd = -1;
            colonInd = rec.indexOf(":");

            // Lines without a colon skip this block and can only feed a description or cache-path
            // continuation below.
            if (colonInd > 0) {
                if (rec.startsWith("storeName:")) {
                    String arg = rec.substring(colonInd + 1);
                    storeName = (arg == null || arg.length() == 0) ? "-" : arg.trim();

                    storeNameList.add(storeName);
                }
                else if (rec.startsWith("siteName:")) {
                    String arg = rec.substring(colonInd + 1);
                    siteName = (arg == null || arg.length() == 0) ? "-" : arg.trim();

                    siteNameArr.add(siteName);
                }
                else {
                    // The continue stops the first description line from being appended to itself
                    // by the continuation check below.
                    if (rec.startsWith("description:")) {
                        isDescription = true;
                        String arg = rec.substring(colonInd + 1);    
                        description = (arg == null || arg.length() == 0) ? "-" : arg.trim();
                        continue;
                    }
                    else if (rec.startsWith("path:")) {
                        isDescription = false;
                        // The description is stored only when its "path:" line arrives, so a
                        // record with no "path:" line leaves descrpArr shorter than the other
                        // lists.
                        descrpArr.add(description);
                        String arg = rec.substring(colonInd + 1);
                        path = (arg == null || arg.length() == 0) ? "-" : arg.trim();

                        pathArr.add(path);
                    } else if (rec.startsWith("cachePath:")) {
                        // As with description, the continue prevents the first line being appended
                        // again; the cache path is stored when "role:" arrives.
                        inCachePath = true;
                        String arg = rec.substring(colonInd + 1);    
                        cachePath = (arg == null || arg.length() == 0) ? "-" : arg.trim();
                        continue;
                    } else if (rec.startsWith("role:")) {
                        inCachePath = false;
                        cachePathArr.add(cachePath);
                    }
                }
            }
                           
            // Any line reaching here while a description is open is appended with a space, e.g.
            // "description: Main" then "store copy" gives "Main store copy".
            if (isDescription) {// potential multi-line record
                description = description + " " + rec;
            }
            // Continuation lines are joined with no space, so a cache path split across lines,
            // e.g. "E:\ca" then "che", becomes "E:\cache".
            if (inCachePath) {// potential multi-line record
                cachePath = cachePath + rec;
            }
        } // for (loop through record lines)

        if (foundError) {
            configError = true;
            return;
        }

        int storeNameArrLen = storeNameList.size();
        int descrpArrLen = descrpArr.size();
        int siteNameArrLen = siteNameArr.size();
        int pathArrLen = pathArr.size();
        int cachePathArrLen = cachePathArr.size();

        // If any list count differs, for example a record without "role:", nothing is reported for
        // this server and configError is not set.
        if (!(storeNameArrLen == descrpArrLen && descrpArrLen == siteNameArrLen && siteNameArrLen == pathArrLen && pathArrLen == cachePathArrLen)) {
            //Array length not matching
            return;
        }

        // Records are paired purely by position, so the i-th entry of each list must belong to the
        // same store.
        for (int i = 0; i < storeNameArrLen; i++) {

            String descriptor = (String) storeNameList.get(i);
            String desc = (String) descrpArr.get(i);
            String siteName = (String) siteNameArr.get(i);
            String path = (String) pathArr.get(i);
            String cachePathStr = (String) cachePathArr.get(i);

            ArrayList measureList = new ArrayList();

            measureList.add(desc);
            measureList.add(siteName);
            // The server value is the argument passed in, not a value parsed from the output.
            measureList.add(server);
            measureList.add(path);
            measureList.add(cachePathStr);

            addNewMeasure(descriptor, measureList);
        }
    }

    /**
     * Runs a command and returns its first output list, or null. The result of getExecOutputLines
     * must hold at least two elements, and only element 0 is used, as a list of lines; a null,
     * short or empty result yields null.
     */
    private ArrayList getMeasures(String cmdStr)
    {
        ArrayList cmdOutputList = egu.getExecOutputLines(cmdStr);

        if (cmdOutputList == null || cmdOutputList.size() < 2) {
            return null;
        } else {
            ArrayList outDataList = (ArrayList) cmdOutputList.get(0);

            return outDataList == null || outDataList.size() <= 0 ? null : outDataList;
        }

    }

    /**
     * Sets mcli_path. A usable MCLI_path parameter wins, meaning anything but empty or "none",
     * "default" or "null" in any case. Otherwise the install folder is read from a shared static
     * table in CitrixHomeHelper keyed by reportingName. On a miss, that table is filled by running
     * PvsMcliPath.vbs through getPathFromRegistry and then read again.
     */
    private void setRealCmd() {
        
        String tmpPath = "";
        
        if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none")
                && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
            // Only one trailing separator is removed, e.g. "C:\mcli\" becomes "C:\mcli" and
            // "C:/mcli/" becomes "C:/mcli", so appending "\mcli.exe" does not double it.
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
                int ind = paramCmd.lastIndexOf("\\");

                if (ind > 0) {
                    paramCmd = paramCmd.substring(0, ind);
                } else {
                    ind = paramCmd.lastIndexOf("/");

                    if (ind > 0) {
                        paramCmd = paramCmd.substring(0, ind);
                    }
                }
            }

            mcli_path = paramCmd + "\\mcli.exe";
        } else {
            // Agent-based monitoring passes reportingName to the helper; agentless monitoring only
            // resolves a path when isPerfmon is set.
            if(!(meAgentless)) {
                String verInfo = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);

                if (verInfo == null) {
                    CitrixHomeHelper cth = new CitrixHomeHelper(reportingName, meAgentless);
                    cth.getPathFromRegistry("PvsMcliPath.vbs");
                    verInfo = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (verInfo != null) {
                        tmpPath = verInfo;
                    }
                } else {
                    tmpPath = verInfo;
                }
            } else {
                if(isPerfmon) {
                    // The agentless lookup needs the NetBIOS name. Without it an error message is
                    // set and the method returns, leaving mcli_path as it was from any earlier
                    // run.
                    checkNbt();

                    if(nbtName == null) {
                        errorMsg = "Failed to get the NETBios name for  " + reportingName;
                        setErrorMessage(errorMsg);
                        return;
                    } else {
                        String verInfo = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                        if (verInfo == null) {
                            CitrixHomeHelper cth = new CitrixHomeHelper(nbtName, reportingName,  true);
                            cth.getPathFromRegistry("PvsMcliPath.vbs");
                            verInfo = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                            if (verInfo != null) {
                                tmpPath = verInfo;
                            }
                        } else {
                            tmpPath = verInfo;
                        }
                    }
                }
            }

            // If no folder was found, tmpPath is still empty and mcli_path becomes just
            // "\mcli.exe".
            mcli_path = tmpPath + "\\mcli.exe";
        }
    }

    /**
     * Command-line entry point: prints usage, then builds the test from the arguments and runs one
     * computeMeasures cycle with an empty table.
     */
    public static void main(String[] inputArr) {

        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava PVSStoreTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        System.out.println("Hello World!");

        PVSStoreTest_cf pvsStoreTest = new PVSStoreTest_cf(inputArr);
        Hashtable hTable = new Hashtable();
        pvsStoreTest.computeMeasures(hTable);
    }

    /**
     * This method is to execute the Power Shell Script through eGRunAS. 
     * Also it navigates the outputs of the Power Shell Script and interprets the same.
     * 
     * @return - Returns Map containing the success flag ("true"/"false") and the list of output records.
     * @throws Exception
     */
    private Map executePwrShlScript() throws Exception {

        // The result starts as flag "false" with null output and stays that way when meAgentless
        // is set or the start tag is absent; computeMeasures then uses the mcli fallback.
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Entered", null);
            
        Map finalOutput = new HashMap();
        finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
        finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);
        
        if (!meAgentless) {

            // The shape is runAs, then powershell.exe with "-InputFormat none -ExecutionPolicy
            // <policy> -command" and the quoted script path, the whole argument string itself in
            // quotes.
            String cmdToExecute = runAs + " " + CONST_PS_COMMAND +
              " \"" +
              "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY +
              " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" +
              "\"";
            // In localhost-only mode the command is rebuilt with the host name as a script
            // argument; if the lookup fails, the default command without a server name is kept.
            if (isLocalhostOnly) {
                if (isFirstTime) {
                    try {
                        java.net.InetAddress localhost = java.net.InetAddress.getLocalHost();
                        serverName = localhost.getHostName();
                        if (serverName != null && serverName.trim().length() > 0) {
                            serverName = serverName.trim();
                        }
                        isFirstTime = false;
                    }
                    catch (Exception e) {
                    }
                }
                if (serverName != null && serverName.trim().length() > 0) {
                    cmdToExecute = runAs + " " + CONST_PS_COMMAND +
                    " \"" +
                    "-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY +
                    " -command " + "\"" + CONST_PS_SCRIPT_LOCATION + " " + serverName + "\"" +
                    "\"";
                }
            }

            if (isDebug)
                logForDebug(CONST_DEBUG, className, "executePwrShlScript", "cmdToExecute: " + cmdToExecute, null);

            // As read below, element 0 of the result is the stdout line list and element 1 the
            // stderr line list.
            List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);

            if (isDebug)
                logForDebug(CONST_DEBUG, className, "executePwrShlScript", "commandOutput: " + commandOutput, null);

            ArrayList outStreamData = null;
            ArrayList errStreamData = null;

            // Load data into the list.
            if (commandOutput != null) {
                if (commandOutput.size() > 0) {
                    outStreamData = (ArrayList) commandOutput.get(0);
                }
                if (commandOutput.size() > 1) {
                    errStreamData = (ArrayList) commandOutput.get(1);
                }
            }

            /* Only interpret the output if the script started writing its data; incomplete output 
            raises an exception so that the measures are not updated with it */
            if (outStreamData != null && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) {
                // Once the start tag is present, any stderr text is fatal: its lines are
                // concatenated without separators and thrown as the exception message.
                if (errStreamData != null && errStreamData.size() > 0) {
                    StringBuffer errStreamDataStr = new StringBuffer();
                    for (int i = 0; i < errStreamData.size(); i++) {
                        errStreamDataStr.append((String) errStreamData.get(i));
                    }

                    if (isDebug)
                        logForDebug(CONST_DEBUG, className, "executePwrShlScript", "errStreamDataStr: " + errStreamDataStr, null);

                    // Collecting the Exception message and throwing the Exception
                    throw new Exception(errStreamDataStr.toString());
                }

                // The last line must be the end tag. For example, output made of only the start
                // tag fails here, because the first and last line are the same element.
                if (outStreamData == null || (!(CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim()))
                        || !(CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim())))) {

                    // Throwing the Exception as Power Shell Script did not execute fully
                    if (isDebug)
                        logForDebug(CONST_DEBUG, className, "executePwrShlScript", "outStreamData: " + outStreamData, null);
                    throw new Exception("Script did not execute fully. ");
                }

                // Removing the Start Tag and End Tags
                outStreamData.remove(0);
                // Size is re-read after the start tag was removed, so this still targets the end
                // tag; output of only the two tags leaves an empty list, and computeMeasures then
                // adds nothing.
                outStreamData.remove(outStreamData.size() - 1);
                finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
                finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
            }
        }

        if (isDebug)
            logForDebug(CONST_DEBUG, className, "executePwrShlScript", "finalOutput: " + finalOutput, null);

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Exited", null);

        return finalOutput;
    }
    
    /**
     * Returns true only for a non-agentless test whose OS name is known and, lowercased, contains
     * none of "vista", "windows 7" or "2008". Agentless runs, a null name and any exception all
     * yield false.
     */
    private boolean checkOSRequrmnt() {

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Entered", null);

        boolean isValidOS = false;
        try {
            String osName = "";
            
            if(!meAgentless) {
                WindowsOsHelper woh = new WindowsOsHelper(reportingName, meAgentless);
                osName = woh.setOs();

                if (isDebug)
                    logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "osName: " + osName, null);

                if (osName != null) {
                    osName = osName.toLowerCase();
                    if (osName.indexOf("vista") > -1 || osName.indexOf("windows 7") > -1 || osName.indexOf("2008") > -1) {
                        isValidOS = false;
                    } else {
                        isValidOS = true;
                    }
                }
            }
        } catch (Exception e) {
            if (isDebug)
                logToErrorFile(CONST_EXCEPTION, className + ".checkOSRequrmnt", e.getMessage() + "\n" + e.getStackTrace().toString());
            else
                e.printStackTrace();
        }

        if (isDebug)
            logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "isValidOS: " + isValidOS, null);

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Exited", null);

        return isValidOS;
    }
    
    /**
     * Maps the code strings "100" to "400" to the four role names; null, empty or any other value
     * yields "-".
     */
    private String getRoleDtls(String scriptVal) {

        final String methodName = "getRoleDtls";

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);

        if (isDebug)
            logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + scriptVal, null);

        String roleName = CONST_HYPHEN;

        if (scriptVal != null && !scriptVal.equals("")) {
            if (scriptVal.equals("100"))
                roleName = "Farm Administrator";
            else if (scriptVal.equals("200"))
                roleName = "Site Administrator";
            else if (scriptVal.equals("300"))
                roleName = "Collection Administrator";
            else if (scriptVal.equals("400"))
                roleName = "Collection Operator";
        }

        if (isDebug)
            logForDebug(CONST_DEBUG, className, methodName, "role: " + roleName, null);

        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);

        return roleName;
    }
    
    /**
     * @param severity - CONST_DEBUG, CONST_EXCEPTION
     * @param callerClass - name of the calling class
     * @param methodName - name of the calling method
     * @param msg - message to print when no throwable is given
     * @param e - optional throwable whose message and stack trace are printed
     */
    private static void logForDebug(String severity, String callerClass, String methodName, String msg, Throwable e) {

        try {

            // A new formatter is created on each call, so no formatter instance is shared between
            // threads; the pattern uses 12-hour hours with no AM/PM marker.
            String debugDatStr = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
            // Without a throwable, msg goes to stdout. With one, msg is ignored: the throwable's
            // message goes to stdout and its stack trace to stderr.
            if (e == null) {
                System.out.println(debugDatStr + " : " + severity + " : " + callerClass + ": " + methodName + " : " + msg);
            } else {
                System.out.println(debugDatStr + " : " + severity + " : " + callerClass + ": " + methodName + " : " + e.getMessage());
                e.printStackTrace(System.err);
            }
        } catch (Exception ee) {
            // Failures while logging are caught here, so debug logging never throws into the
            // caller.
            ee.printStackTrace(System.err);
        }
    }
}
