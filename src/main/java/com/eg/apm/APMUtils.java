/*
 * Static helpers for the APM agent, grouped around INI configuration and process discovery. The
 * INI readers pull a section's values or `key=value` lines and turn them into strings, numbers,
 * booleans, maps, lists or sorted sets, falling back to defaults on missing or unparsable input.
 * The map and list readers hand value text to the two tokenizing helpers. The writers change INI
 * files under the install directory, bracketing each edit with
 * `EgApmFilesSync.getInstance`/`releaseInstance` and saving in a `finally`. Other helpers map
 * process names to server types, run shell commands and unpack their output, convert dates and
 * epochs, and match wildcard patterns.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.jtm.BTMConstants;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.json.simple.JSONValue;

final public class APMUtils {

    /**
     * Prefix placed first in every log message this class writes, so its lines can be told apart
     * from other classes' output.
     */
    static final String loggerDispStr = "[APMUtils]";

    /**
     * Maps a substring searched for in a process name to the server-type name returned by
     * `getServerType`. Matching is case-sensitive, so the lowercase "java" key matches only a
     * lowercase "java" in the name.
     */
    private static final HashMap<String, String> CONTAINER_NAME_MAPPINGS = new HashMap<>();
    static {
        CONTAINER_NAME_MAPPINGS.put("Tomcat", "Tomcat_server");
        CONTAINER_NAME_MAPPINGS.put("JBoss", "JBoss_server");
        CONTAINER_NAME_MAPPINGS.put("WildFly", "WildFly");
        CONTAINER_NAME_MAPPINGS.put("WebLogic", "WebLogic_server");
        CONTAINER_NAME_MAPPINGS.put("WebSphere", "WebSphere_server");
        CONTAINER_NAME_MAPPINGS.put("GlassFish", "GlassFish_server");
        CONTAINER_NAME_MAPPINGS.put("Liberty", "IBMWLP");
        CONTAINER_NAME_MAPPINGS.put("java", "Java_virtual_machine");
        CONTAINER_NAME_MAPPINGS.put("NodeJS", "NodeJS");
    }

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private APMUtils() {

    }

    /**
     * Derives `<application>_<nick>.zip` from a bracketed `[application:nick]` id and deletes that
     * file from the offload folder under the install directory. The application part is everything
     * between the first character and the last ':', so an application name that itself contains
     * ':' is kept whole. An id without ':' or ']' makes the substring calls throw; null and empty
     * ids are ignored.
     */
    public static void removeComponentZipFile(String modifiedComponentId) {
        // [ApmpetTest:dcb1aa4e85878b92afd03fb9164b48b0]  >>>> [ApmpetTest_dcb1aa4e85878b92afd03fb9164b48b0.zip]
        if (modifiedComponentId != null && modifiedComponentId.length() > 0) {
            String applicationName = modifiedComponentId.substring(1, modifiedComponentId.lastIndexOf(":"));
            String componentNickName = modifiedComponentId.substring(modifiedComponentId.lastIndexOf(":") + 1, modifiedComponentId.lastIndexOf("]"));
            String fileName = applicationName + "_" + componentNickName + ".zip";
            new APMFileOperations().deleteFile(EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFolderPath + fileName);
        }
    }

    /**
     * Returns -1 for text that is not a number, so callers can't tell that from a real -1.
     * `Double.parseDouble` throws `NullPointerException` on null, which is not caught here.
     */
    public static double String2Double(String str) {
        double dd = -1;
        try {
            dd = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            dd = -1;
        }
        return dd;
    }

    /**
     * Returns -1 on unparsable text, including null, because `Long.parseLong(null)` throws
     * `NumberFormatException`. No trimming is done, so " 5" also yields -1.
     */
    public static long String2Long(String str) {
        long dd = -1;
        try {
            dd = Long.parseLong(str);
        } catch (NumberFormatException e) {
            dd = -1;
        }
        return dd;
    }

    /**
     * Same contract as `String2Long`, but the range is int: a value above `Integer.MAX_VALUE`
     * fails to parse and yields -1.
     */
    public static int String2Integer(String str) {
        int ii = -1;
        try {
            ii = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            ii = -1;
        }
        return ii;
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Looks up the GUID stored for a process id under the APM_GUID_MAPPING_WITH_NICK section. A
     * fresh `IniFile` is opened on every call and is not taken through `EgApmFilesSync`, unlike
     * the writers below.
     */
    public static String readJvmGUID(String pid) {
        IniFile egIniFile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_GUID_FILEPATH);
        return egIniFile.getValue("APM_GUID_MAPPING_WITH_NICK", pid);
    }

    /**
     * Node processes share the same PID-to-GUID section as JVMs, so this simply delegates.
     */
    public static String readNodeGUID(String pid) {
        return readJvmGUID(pid);
    }

    /**
     * Returns false without writing when the guid is null or empty, or when the nick is null; an
     * empty nick is accepted. Otherwise the result is whatever `storeToIni` reports, and false if
     * it throws.
     */
    public static boolean storeGuidWithNick(String guid, String nick, Logger logger) {
        if (guid == null || guid.length() == 0) {
            return false;
        }
        if (nick == null) {
            return false;
        }
        boolean operationSuccess = false;
        try {
            operationSuccess = JavaTransactionFlowUtility.storeToIni("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", guid, nick);
            // This trace is written whenever `storeToIni` returns, even if it returned false.
            logger.trace("{} Writtern {}:{} into {} ", loggerDispStr, guid, nick, BTMConstants.APM_DISCOVERY_FILEPATH);
        } catch (Exception e) {
            logger.warn("{}  Unable to write {} with {}:{} - {} ", loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, guid, nick, e);
        }
        return operationSuccess;
    }

    /**
     * Records two entries in the NEW_UNIQUE_JVM_DETAILS section, keyed in opposite directions: the
     * service name points to the guid, and the guid points to the ip:port. Either entry is skipped
     * when its input is null.
     */
    public static void storeGuidWithIpPort(String guid, String ipPortAddress, String serviceName, Logger logger) {
        if (guid == null || guid.length() == 0) {
            return;
        }

        // The instance comes from `EgApmFilesSync`, so it must be handed back with
        // `releaseInstance` on every path; the `finally` below does that.
        IniFile egIniFile = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir() + BTMConstants.UNIQUE_JVM_FILEPATH);
        try {
            if (serviceName != null) {
                // storing the guid against the service name
                egIniFile.setValue("NEW_UNIQUE_JVM_DETAILS", serviceName, guid);
            }
            if (ipPortAddress != null) {
                // storing guid against the ipPort
                egIniFile.setValue("NEW_UNIQUE_JVM_DETAILS", guid, ipPortAddress);
            }

            logger.trace("{} Writtern {}:{} into {} ", loggerDispStr, guid, ipPortAddress, BTMConstants.UNIQUE_JVM_FILEPATH);
            logger.trace("{} Writtern {}:{} into {} ", loggerDispStr, serviceName, guid, BTMConstants.UNIQUE_JVM_FILEPATH);
        } catch (Exception e) {
            logger.warn("{}  Unable to write {} with {}:{} - {} ", loggerDispStr, BTMConstants.UNIQUE_JVM_FILEPATH, guid, ipPortAddress, e);
        } finally {
            // The file is saved even when a `setValue` threw, so an entry written before the
            // failure is still persisted.
            egIniFile.saveFile();
            EgApmFilesSync.releaseInstance(egIniFile);
        }
    }

    /*
     * Thread sleep for specific time
     */
    public static void sleep(Long time) {
        try {
            // Both catches swallow errors. An interrupt is lost, because `Thread.sleep` clears the
            // thread's interrupt flag when it throws. A null argument fails while unboxing and a
            // negative one is rejected by `Thread.sleep`; both land in the second catch, and the
            // method returns without sleeping.
            Thread.sleep(time);
        } catch (InterruptedException interruptedException) {

        } catch (Exception e) {
        }
    }

    /*
     * Function for IniHelper It will initialize the corresponding variables..
     */
    public static IniHelper getIniHelper(final String sub, final String key, final String val) {
        // The anonymous subclass only overrides `toString`, rendering the values as `sub  key=val`
        // with two spaces. For example, ("S", "k", "v") gives "S  k=v".
        return new IniHelper(sub, key, val) {
            @Override
            public String toString() {
                StringBuilder strBuild = new StringBuilder();
                strBuild.append(sub);
                strBuild.append("  ");
                strBuild.append(key);
                strBuild.append("=");
                strBuild.append(val);
                return strBuild.toString();
            }
        };
    }

    /*
     * Function for mapping the process name with eG specific naming.
     */
    public static String getServerType(String processName) {
        // Stays null when no mapping key occurs in the name, and the method returns it unchanged.
        // A null `processName` throws on the first `equals`.
        String iTestServerType = null;
        // Especially for server which displays version with their name.. like Apache 2.4.*,checking version number
        if (processName.equals("eG_Manager") || processName.equals("Atlassian_Confluence")) {
            iTestServerType = processName;
        } else {
            // `HashMap` iteration order is not defined, so when a name contains several keys, for
            // example both "java" and another key, which one wins depends on that order.
            for (String eGServerType : CONTAINER_NAME_MAPPINGS.keySet()) {
                // Both exits of this branch produce "JBoss_server", because that is also the value
                // mapped to the JBoss key.
                if (eGServerType.equals("JBoss") && processName.indexOf(eGServerType) > -1) {
                    String version = getServerInfoVersion(eGServerType);
                    if (version != null) {
                        String versionWithoutSpaces = version.trim();
                        // Keeps only the text before the first '.', so "7.1" gives 7. A version
                        // without a '.' would make `substring` throw.
                        String versionNumber = versionWithoutSpaces.substring(0, versionWithoutSpaces.indexOf("."));
                        int vNumber = Integer.parseInt(versionNumber);
                        if (vNumber < 6) {
                            return "JBoss_server";
                        }
                    }
                    return CONTAINER_NAME_MAPPINGS.get(eGServerType);
                }
                // "Liberty" is tested while the WebSphere key is being visited, so Liberty
                // processes map to IBMWLP even if that key comes up before "Liberty" itself.
                if (eGServerType.equals("WebSphere") && processName.indexOf("Liberty") > -1) {
                    return CONTAINER_NAME_MAPPINGS.get("Liberty");
                }
                // This test does not depend on the key being visited. A name containing "Tomcat"
                // therefore returns on the first pass unless an earlier test in that same pass
                // already matched.
                if (processName.indexOf("Tomcat") > -1) {
                    return CONTAINER_NAME_MAPPINGS.get("Tomcat");
                }
                if (processName.indexOf(eGServerType) > -1) {
                    return CONTAINER_NAME_MAPPINGS.get(eGServerType);
                }
            }
        }
        return iTestServerType;
    }

    /**
     * Returns the text between the first '/' and the next space after it, or the end of the
     * string. For example, "Server/2.4.1 (Unix)" gives "2.4.1". Returns null when there is no '/'.
     */
    private static String getServerInfoVersion(String serverInfo) {
        int strValue1 = serverInfo.indexOf('/');
        if (strValue1 == -1) {
            return null;
        }
        int strValue2 = serverInfo.indexOf(' ', strValue1);
        if (strValue2 == -1) {
            strValue2 = serverInfo.length();
        }
        return serverInfo.substring(strValue1 + 1, strValue2);
    }

    /*
     * Function for checking whether the given ipPortAddress is already present or not.
     */
    public static boolean isDetailsAvailable(Map mappings, String ipPortAddress) {
        // Only the key is checked; the value stored under it is not compared.
        if (mappings.containsKey(ipPortAddress)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Function for checking whether the given ipPortAddress is already present or not in file.
     */
    public static boolean isDetailsAvailableInFile(IniFile file, String ipPortAddress, String guid, String section) {
        // True only when the stored value is non-empty and equals the guid ignoring case. For
        // example, a stored "ABC" matches the guid "abc".
        String res = file.getValue(section, ipPortAddress);
        if (res != null && res.length() > 0 && guid.equalsIgnoreCase(res)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getAndValidateStringValue(IniFile file, String section, String var, String defval) {
        // The value is trimmed first, so a whitespace-only entry counts as empty and `defval` is
        // returned.
        String res = file.getValue(section, var).trim();
        String result;
        if (res != null && res.length() > 0) {
            result = res;
        } else {
            result = defval;
        }
        return result;
    }

    public static int getAndValidateIntegerValue(IniFile file, String section, String var, int defval, Logger logger) {
        String res;
        int result = defval;

        // The value is not trimmed, and `Integer.parseInt` rejects surrounding spaces, so " 30"
        // logs a warning and yields `defval`.
        res = file.getValue(section, var);
        if (res != null && res.length() > 0) {
            try {
                result = Integer.parseInt(res);
            } catch (Exception e) {
                result = defval;
                logger.warn("{} Exception Occurred in getAndValidateIntegerValue() :{} ", loggerDispStr, e);
            }
        }
        return result;
    }

    public static long getAndValidateLongValue(IniFile file, String section, String var, long multiplier, long defval, Logger logger) {
        long result = defval;
        String res = file.getValue(section, var);
        logger.trace("{} Sub:{} Var :{}  Value: {} ", loggerDispStr, section, var, res);
        if (res != null && res.length() > 0) {
            try {
                // The value is parsed as a double so fractions are allowed, then scaled and
                // truncated toward zero. For example, "1.5" with multiplier 1000 gives 1500, and
                // "2.7" with multiplier 1 gives 2. Results beyond the long range saturate at
                // `Long.MAX_VALUE` or `Long.MIN_VALUE` in the cast.
                result = (long) (Double.parseDouble(res) * multiplier);
            }
            catch (Exception e) {
                logger.warn("{} Exception Occurred in getAndValidateLongValue() :{} ", loggerDispStr, e);
            }
        }
        return result;
    }

    public static boolean getAndValidateBooleanValue(IniFile file, String section, String var) {
        String res;
        boolean result = false;
        res = file.getValue(section, var);
        if (res != null && res.length() > 0) {
            try {
                // `Boolean.parseBoolean` never throws. It is true only for "true" ignoring case,
                // so "yes" or "1" read as false.
                result = Boolean.parseBoolean(res);
            }
            catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * `defval` applies only when the entry is missing or empty. Any other non-"true" text, such as
     * "yes", yields false even when `defval` is true.
     */
    public static boolean getAndValidateBooleanValue(IniFile file, String section, String var, boolean defval) {
        String res;
        boolean result = defval;
        res = file.getValue(section, var);
        if (res != null && res.length() > 0) {
            try {
                result = Boolean.parseBoolean(res);
            }
            catch (Exception e) {
                result = defval;
            }
        }
        return result;
    }

    public static ArrayList getStringAsArrayList(IniFile file, String section, String var, String delim, Logger logger) {
        // The value is trimmed before splitting; the string overload then drops empty pieces. A
        // missing value returns an empty list.
        String res = file.getValue(section, var).trim();
        ArrayList arrList = new ArrayList(1);
        if (res != null && res.length() > 0) {
            try {
                arrList = getStringAsArrayList(res, delim, logger);
            } catch (Exception e) {
                logger.warn("{} Exception Occurred in getAndReadValueAsArrayList() :{} ", loggerDispStr, e);
            }
        }
        return arrList;
    }

    /**
     * Keeps only the variables whose value is "true" or "yes" (ignoring case), each mapped to a
     * one-element list holding that value as written. The values and variable names are paired by
     * index, so this relies on `getAllValues` and `getVariables` returning the same order.
     */
    public static HashMap getAutoLinesAsArrayListMap(IniFile file, String section, String delim, Logger logger) {
        HashMap libMap = new HashMap();

        if (file == null) {
            return libMap;
        }
        try {
            logger.debug("{} Trying to read {} from {}.", loggerDispStr, section, file.fileName);
            Vector values = file.getAllValues(section);
            String vars[] = file.getVariables(section);
            if (vars != null) {
                for (int i = 0, _count = vars.length; i < _count; i++) {
                    String var = vars[i];
                    String val = (String) values.get(i);
                    ArrayList list = new ArrayList();
                    if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes")) {
                        list.add(val);
                        libMap.put(var, list);
                    }
                }
            }

        } catch (Exception e) {
            logger.warn("{} Exception Occurred in getAutoLinesAsArrayListMap() :{} ", loggerDispStr, e);
        }
        return libMap;
    }

    public static HashMap getLinesAsMap(IniFile file, String section, Logger logger) {
        HashMap libMap = new HashMap();
        String[] str;
        try {
            // Each line is split at its first '=', so the value may itself contain '='. For
            // example, "a = b=c" gives key "a" and value "b=c". Lines without '=' are skipped, and
            // a repeated key keeps the last value. Any exception stops the loop, and lines already
            // read stay in the map.
            str = file.getLinesUnderSubject(section);

            if (str != null && str.length > 0) {
                String line;
                for (int i = 0; i < str.length; i++) {
                    line = str[i];
                    int keyIndex = line.indexOf("=");
                    if (keyIndex >= 0) {
                        String key = line.substring(0, keyIndex);
                        String val = line.substring(keyIndex + 1);
                        libMap.put(key.trim(), val.trim());
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("{} Exception Occurred in getLinesAsMap() :{} ", loggerDispStr, e);
        }
        return libMap;
    }

    /**
     * Same parsing as `getLinesAsMap`, but entries keep the line order. A repeated key keeps its
     * first position and takes the later value, because re-inserting into a `LinkedHashMap` does
     * not move the key.
     */
    public static LinkedHashMap getLinesAsLinkedHashMap(IniFile file, String section, Logger logger) {
        LinkedHashMap libMap = new LinkedHashMap();
        String[] str;
        try {
            str = file.getLinesUnderSubject(section);

            if (str != null && str.length > 0) {
                String line;
                for (int i = 0; i < str.length; i++) {
                    line = str[i];
                    int keyIndex = line.indexOf("=");
                    if (keyIndex >= 0) {
                        String key = line.substring(0, keyIndex);
                        String val = line.substring(keyIndex + 1);
                        libMap.put(key.trim(), val.trim());
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("{} Exception Occurred in getLinesAsLinkedHashMap() :{} ", loggerDispStr, e);
        }
        return libMap;
    }

    // Get All ini variables in a section

    public static ArrayList getIniVariablesAsList(IniFile file, String section, Logger logger) {
        ArrayList values = new ArrayList();
        try {
            // Names come back in the order `getVariables` returns them; a missing section gives an
            // empty list.
            String[] variables = file.getVariables(section);
            if (variables != null && variables.length > 0) { // Checking whether the arr is not null and having a length of
                // greater than 0.
                values.addAll(Arrays.asList(variables));
            }
        } catch (Exception e) {
            logger.error(" Exception occurred : ", e); // Printing the exception to the logs.
        }
        return values; // returning the ArrayList.
    }

    /**
     * Same `key=value` parsing as the INI overload, applied to lines the caller already holds.
     * Errors go to the discovery logger. A null element throws inside the loop, which ends parsing
     * but keeps the entries added before it.
     */
    public static HashMap getLinesAsMap(String[] str) {
        HashMap libMap = new HashMap();
        try {
            if (str != null && str.length > 0) {
                String line;
                for (int i = 0; i < str.length; i++) {
                    line = str[i];
                    int keyIndex = line.indexOf("=");
                    if (keyIndex >= 0) {
                        String key = line.substring(0, keyIndex);
                        String val = line.substring(keyIndex + 1);
                        libMap.put(key.trim(), val.trim());
                    }
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.error("{} Exception occured due to {} ", loggerDispStr, e);
        }
        return libMap;
    }

    /**
     * Splits on any single character of `delim`, since `StringTokenizer` treats `delim` as a set
     * of characters. The result is sorted and deduplicated. A token is trimmed only after its
     * length check, so whitespace-only tokens become "". For example, "b, ,a,b" with "," gives
     * {"", "a", "b"}.
     */
    public static java.util.TreeSet getStringAsTreeSet(String str, String delim, Logger logger) {
        TreeSet res = new TreeSet();
        try {
            if (str != null && str.length() > 0) {
                StringTokenizer stTok = new StringTokenizer(str, delim);
                while (stTok.hasMoreTokens()) {
                    String takoon = stTok.nextToken(); // String Token value.
                    if (takoon.length() > 0) { // Checking whether the takoon length is greater than 0.
                        res.add(takoon.trim()); // Add the token value to the TreeSet.
                    }
                }
            }
        } catch (Exception e) {
            logger.error(" Exception occurred : ", e); // Writing the exception to the log File.
        }
        return res;
    }

    /**
     * Same splitting and trimming as `getStringAsTreeSet`, but original order and duplicates are
     * kept. For example, "b,a,b" gives [b, a, b].
     */
    public static ArrayList getStringAsArrayList(String str, String delim, Logger logger) {
        ArrayList res = new ArrayList();
        try {
            if (str != null && str.length() > 0) { // Checking whether the string is null or empty.
                StringTokenizer stTok = new StringTokenizer(str, delim); // Creates an object of StringTokenizer with a string
                // and a delimeter.
                while (stTok.hasMoreTokens()) {
                    String takoon = stTok.nextToken(); // String Token value.
                    if (takoon.length() > 0) { // Checking whether the takoon length is greater than 0.
                        res.add(takoon.trim()); // Add the token value to the ArrayList.
                    }
                }
            }
        } catch (Exception e) { // Catching the exception.
            logger.error(" Exception occurred : ", e); // Writing the exception to the log File.
        }
        return res; // Return ArrayList of values.
    }

    public static HashMap getLinesAsTreeSetMap(IniFile file, String section, Logger logger) {
        HashMap libMap = new HashMap();
        String[] str;
        try {
            str = file.getLinesUnderSubject(section);

            if (str != null && str.length > 0) {
                String line;
                for (int i = 0; i < str.length; i++) {
                    line = str[i];
                    int keyIndex = line.indexOf("=");
                    if (keyIndex >= 0) {
                        String key = line.substring(0, keyIndex);
                        String val = line.substring(keyIndex + 1);
                        // Unlike `getLinesAsMap`, the key is not trimmed, so "k =x,y" is stored
                        // under "k " (with a trailing space). The value is always split on commas.
                        libMap.put(key, APMUtils.getStringAsTreeSet(val, ",", logger));
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("{} Exception Occurred in getLinesAsMap() :{} ", loggerDispStr, e);
        }
        return libMap;
    }

    /**
     * Defaults the separator to a comma.
     */
    public static HashMap getLinesAsArrayListMap(IniFile file, String section, Logger logger) {
        return getLinesAsArrayListMap(file, section, ",", logger);
    }

    public static HashMap getLinesAsArrayListMap(IniFile file, String section, String delim, Logger logger) {
        HashMap libMap = new HashMap();

        if (file == null) {
            return libMap;
        }
        try {
            logger.debug("{} Trying to read {} from {}.", loggerDispStr, section, file.fileName);
            String[] str = file.getLinesUnderSubject(section);
            if (str != null && str.length > 0) {
                String line;
                for (int i = 0; i < str.length; i++) {
                    line = str[i];
                    int keyIndex = line.indexOf("=");
                    if (keyIndex >= 0) {
                        // The key is kept untrimmed, as in `getLinesAsTreeSetMap`. Only the list
                        // tokens are trimmed.
                        libMap.put(line.substring(0, keyIndex), APMUtils.getStringAsArrayList(line.substring(keyIndex + 1), delim, logger));
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("{} Exception Occurred in getLinesAsArrayListMap() :{} ", loggerDispStr, e);
        }
        return libMap;
    }

    public static boolean isLoopbackAddress(InetAddress addr) {
        boolean withLoopback = false;
        String strIP = addr.getHostAddress();
        // A textual test on the address: any 127.x IPv4 address, or the full-form IPv6 loopback
        // that `getHostAddress` produces.
        if (strIP.startsWith("127.") || strIP.startsWith("0:0:0:0:0:0:0:1")) {
            withLoopback = true;
        }
        return withLoopback;
    }

    /**
     * Splits the pattern on '*'. A pattern that doesn't start with '*' anchors its first token to
     * the start of the source, and one that doesn't end with '*' anchors its last token to the
     * end. The tokens must then appear in order, each found after the end of the previous one. For
     * example, "app-server-01" with "app*01" passes the prefix and suffix checks, then finds "app"
     * at 0 and "01" in "-server-01", so it returns true.
     */
    public static boolean wildCardPatternMatch(String srcStr, String pattern) {
        boolean res = false;
        int sIndex = 0, matchIndex;
        String srcStrNext = null;
        int startIdx = 0;

        if (!pattern.startsWith("*")) {
            startIdx = 1;
        }

        if (!pattern.endsWith("*")) {
            sIndex = 1;
        }

        StringTokenizer str = new StringTokenizer(pattern, "*");
        int countToken = str.countTokens();

        srcStrNext = new String(srcStr);

        String[] tokenArray = new String[countToken];

        // A pattern made only of '*' characters, or an empty one, yields no tokens and so never
        // matches.
        if (countToken <= 0) {
            return (false);
        } else {
            for (int i = 0; i < countToken; i++) {
                tokenArray[i] = str.nextToken();
            }
            if (startIdx != 0) {
                if (!srcStrNext.startsWith(tokenArray[0])) {
                    return (false);
                }
            }
            if (sIndex != 0) {
                if (!srcStrNext.endsWith(tokenArray[countToken - 1])) {
                    return (false);
                }
            }
            for (int i = 0; i < countToken; i++) {
                String tokenStr = tokenArray[i];
                if ((matchIndex = srcStrNext.indexOf(tokenStr)) == -1) { // String not available
                    return (false);
                }
                res = true;
                matchIndex += tokenStr.length();
                // Cutting off the source up to the end of the match makes the next token search
                // start after this one, which enforces the token order.
                srcStrNext = new String(srcStrNext.substring(matchIndex));
            }
        }
        return (res);
    }

    /**
     * Cuts the string at the second-last occurrence of `position`. With only one occurrence it
     * cuts there instead: "a-b" gives "a". With none, or a null argument, the input is returned
     * unchanged.
     */
    public static String subStringLastTwoOccurrence(String str, String position) {
        if (str == null || position == null) {
            return str;
        }
        int pos = -1;
        String transformedStr = null;

        if ((pos = str.lastIndexOf(position)) > -1) {
            transformedStr = str.substring(0, pos);
            if ((pos = transformedStr.lastIndexOf(position)) > -1) {
                transformedStr = transformedStr.substring(0, pos);
            }
        } else {
            return str;
        }
        return transformedStr;
    }

    public static void main(String[] args) {
        // The last two '-' cuts drop "-x44lg" and then "-5ffbcb8f59", so this prints "pet-deploy".
        System.out.println(subStringLastTwoOccurrence("pet-deploy-5ffbcb8f59-x44lg", "-"));
    }

    /**
     * Takes the text after the last '/' and shortens it to 12 characters. For example,
     * "/docker/abcdef1234567890" has its last slash at index 7 and gives "abcdef123456". When the
     * last slash is at index 0 or 1, or there is none, the input is returned untouched and is not
     * shortened.
     */
    public static String getShortContainerId(String containerId) {
        if (containerId != null) {
            int slashIndex = containerId.lastIndexOf("/");
            if (slashIndex > 1) {
                return trimTo12Char(containerId.substring(slashIndex + 1));
            }
        }
        return containerId;
    }

    public static String trimTo12Char(String containerId) {
        // Only strings of 13 or more characters are cut, to their first 12; an exactly
        // 12-character id is returned as is.
        if (containerId != null && containerId.length() >= 13) {
            containerId = containerId.substring(0, 12);
        }
        return containerId;
    }

    /**
     * Resolves the local host name, and when it maps to more than one address returns the first
     * one that is not loopback, not link-local 169.254.x and not IPv6 (a ':' past index 0).
     * Otherwise it returns the host name, or "" when even `getLocalHost` fails. A host with a
     * single address therefore returns its name, not its IP.
     */
    public static String getAgentIpAddress() {
        String logPrefix = loggerDispStr;

        String localHostName = "";
        try {
            localHostName = InetAddress.getLocalHost().getHostName();
            InetAddress inetAddress[] = InetAddress.getAllByName(localHostName);
            APMDiscoveryLogger.discoveryLogger.trace("{} localHostName : {} & InetAddress : {} ", logPrefix, localHostName, inetAddress);
            if (inetAddress != null && inetAddress.length > 1) {
                for (int i = 0; i < inetAddress.length; i++) {
                    InetAddress add = inetAddress[i];
                    APMDiscoveryLogger.discoveryLogger.trace("{} Ip Address : {} ", logPrefix, add.getHostAddress());
                    if (add == null || !isLoopbackAddress(add)) {
                        String address = add.getHostAddress();
                        if (address != null && !address.startsWith("169.254.") && address.indexOf(":") <= 0) {
                            return address;
                        }
                    }
                }
            }
        } catch (UnknownHostException e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to do getAgentIpAddress() {}", loggerDispStr, e);
        }
        return localHostName;
    }

    /**
     * Treats element 0 of the utility's result as output lines and element 1 as error lines. Error
     * lines are only logged. Returns the output lines, an empty list when there are none, or null
     * when the result is null or empty or the call throws.
     */
    public static ArrayList executeCmd(String command, boolean wait) {
        ArrayList resultArr = new ArrayList();
        ArrayList cmdOutput = null;
        APMDiscoveryLogger.discoveryLogger.debug("{} Trying to execute the command : \"{}\" ", loggerDispStr, command);
        try {
            resultArr = EgUtilities.createInstance().getCommandOutputLines(command, wait, true, true);
            if (resultArr != null && resultArr.size() > 0) {
                cmdOutput = (ArrayList) resultArr.get(0);
                ArrayList cmdError = (ArrayList) resultArr.get(1);

                if (cmdError != null && cmdError.size() > 0) {
                    APMDiscoveryLogger.discoveryLogger.warn("{} command : \"{}\" and result : {}", loggerDispStr, command, resultArr);
                }

                if (cmdOutput != null && cmdOutput.size() > 0) {
                    APMDiscoveryLogger.discoveryLogger.debug("{} command : \"{}\" and cmdOutput : {}", loggerDispStr, command, cmdOutput);
                } else {
                    cmdOutput = new ArrayList();
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to execute {}", loggerDispStr, command, e.getMessage());
        }
        return cmdOutput;
    }

    public static ArrayList executeCmd(String command, long timeout, String workingDir) {
        ArrayList resultArr = new ArrayList();
        ArrayList cmdOutput = null;
        APMDiscoveryLogger.discoveryLogger.debug("{} Trying to execute the command : \"{}\" ", loggerDispStr, command);
        try {

            // Same unpacking and return rules as the two-argument overload, but runs through
            // `getExecOutputLines` with a timeout and working directory.
            resultArr = EgUtilities.createInstance().getExecOutputLines(command, timeout, workingDir, 0);
            if (resultArr != null && resultArr.size() > 0) {
                cmdOutput = (ArrayList) resultArr.get(0);
                ArrayList cmdError = (ArrayList) resultArr.get(1);

                if (cmdError != null && cmdError.size() > 0) {
                    APMDiscoveryLogger.discoveryLogger.warn("{} command : \"{}\" and result : {}", loggerDispStr, command, resultArr);
                }

                if (cmdOutput != null && cmdOutput.size() > 0) {
                    APMDiscoveryLogger.discoveryLogger.debug("{} command : \"{}\" and cmdOutput : {}", loggerDispStr, command, cmdOutput);
                } else {
                    cmdOutput = new ArrayList();
                }
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to execute {}", loggerDispStr, command, e.getMessage());
        }
        return cmdOutput;
    }

    /**
     * Unlike the other overloads, this returns the utility's whole result without unpacking it, or
     * an empty list if the call throws. `redirectErrorStream` goes in the argument position that
     * the two-argument overload uses for `wait`.
     */
    public static ArrayList executeCmd(String command, boolean redirectErrorStream, boolean requiredToTestOffline) {
        ArrayList cmdOutput = new ArrayList();
        APMDiscoveryLogger.discoveryLogger.debug("{} Trying to execute the command : \"{}\" ", loggerDispStr, command);
        try {
            cmdOutput = EgUtilities.createInstance().getCommandOutputLines(command, redirectErrorStream, true, true);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to execute {}", loggerDispStr, command, e.getMessage());
        }
        return cmdOutput;
    }

    /**
     * Prefixes the command with the tool path and a space when a path is given, then trims. For
     * example, ("/usr/sbin/lsof", "-p 42") gives "/usr/sbin/lsof -p 42", and an empty path gives
     * just "-p 42".
     */
    public static String getFullCmd(String pathToLsof, String cmdParams) {
        String cmdToPickGuid = cmdParams;
        if (pathToLsof != null && pathToLsof.length() > 0) {
            cmdToPickGuid = pathToLsof + " " + cmdParams;
        }
        return cmdToPickGuid.trim();
    }

    public static SimpleDateFormat getDateFormat(String dateFormat) {
        // A new instance per call, because `SimpleDateFormat` keeps mutable state and is not safe
        // to share between threads.
        return new SimpleDateFormat(dateFormat);
    }

    public static long getEpochFromDate(String dateStr, String dateFormat, long defaultVal) {
        try {
            // Parses in the JVM's default time zone. `parse(String)` may stop before the end of
            // the text, so trailing characters do not cause a failure. Only `ParseException` falls
            // back to `defaultVal`; an invalid pattern throws `IllegalArgumentException` from the
            // formatter.
            Date d = APMUtils.getDateFormat(dateFormat).parse(dateStr);
            return d.getTime();
        } catch (ParseException e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to get epoch time for  {}", loggerDispStr, dateStr, e.getMessage());
        }
        return defaultVal;
    }

    public static String getDateFromEpoch(long msg) {
        try {
            // Formats in the default time zone with a fixed month-first pattern. If formatting
            // throws, the fallback is the current time in `Date.toString()` form, not the given
            // epoch.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            return formatter.format(new Date(msg));
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to get date for  {}", loggerDispStr, msg, e.getMessage());
        }
        return new Date().toString();
    }

    public static boolean isWindows() {
        // Each OS check compares against the OS type held by the `ApmConfigManager` singleton.
        return ApmConfigManager.getInstance().getOsType() == OS.WINDOWS;
    }

    public static boolean isLinux() {
        return ApmConfigManager.getInstance().getOsType() == OS.LINUX;
    }

    public static boolean isHpux() {
        return ApmConfigManager.getInstance().getOsType() == OS.HPUX;
    }

    public static boolean isAix() {
        return ApmConfigManager.getInstance().getOsType() == OS.AIX;
    }

    public static boolean isSolaris() {
        return ApmConfigManager.getInstance().getOsType() == OS.SOLARIS;
    }

    /**
     * Returns the entries of the current map that are new or whose value changed, and merges those
     * same entries into `previousData`, so the caller's baseline moves forward. A leading '+' on a
     * key is stripped before comparing. For example, previous {a=1} and current {a=1, +b=2} give
     * result {b=2}, leaving previous {a=1, b=2}. Keys missing from the current map are neither
     * reported nor removed from `previousData`.
     */
    public static HashMap getModifiedData(HashMap currenData, HashMap previousData, Logger logger) {
        HashMap result = new HashMap();
        String key = null;
        String val = null;

        logger.debug("{} - getModifiedData() : currentTable: {} \t  previousTable : {} ", loggerDispStr, currenData, previousData);
        if (currenData != null && currenData.size() > 0) {
            Set tmpKeyset = currenData.keySet();
            Iterator keyset = tmpKeyset.iterator();
            while (keyset.hasNext()) {
                key = (String) keyset.next();
                val = (String) currenData.get(key);

                if (key.startsWith("+")) { // New PID remove + added for display and sets as a new PID
                    key = key.substring(1);
                }

                if (previousData.containsKey(key)) {
                    if (!val.equals(previousData.get(key))) { // previous vs current
                        previousData.put(key, val);
                        result.put(key, val);
                    }
                } else {
                    previousData.put(key, val);
                    result.put(key, val);
                }
            }
        }
        return result;
    }

    /**
     * Splits each entry at the first occurrence of `delim` and trims both sides. For example, "pid
     * : 42" with ":" gives pid→42. Entries where the delimiter is absent or at index 0 are
     * skipped. The value starts one character past the delimiter, so the split assumes a
     * one-character delimiter.
     */
    public static HashMap getArrayListAsMap(ArrayList currArrList, String delim, Logger logger) {
        HashMap result = new HashMap();
        if (currArrList != null) {
            for (int i = 0; i < currArrList.size(); i++) {
                try {
                    String tmpData = (String) currArrList.get(i);
                    if (tmpData != null) {
                        int delimIndex = tmpData.indexOf(delim);
                        if (delimIndex > 0) {
                            String keyToFind = tmpData.substring(0, delimIndex);
                            String keyValue = tmpData.substring(delimIndex + 1);
                            result.put(keyToFind.trim(), keyValue.trim());
                        }
                    }
                } catch (Exception e) {
                    logger.warn("{} {} - Unable to parse  {}", loggerDispStr, e);
                }
            }
        }
        return result;
    }

    /**
     * Null becomes "", and Java escape sequences are turned back into characters; for example, a
     * backslash followed by 'n' becomes a newline. If unescaping fails, the null-normalized input
     * is returned.
     */
    public static String removeJavaEscapeChar(String strData) {
        try {
            strData = strData == null ? "" : strData;
            return StringEscapeUtils.unescapeJava(strData);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to remove java escape char {}", loggerDispStr, e);
        }
        return strData;
    }

    /**
     * Null gives "". Otherwise the object is serialized with json-simple, falling back to its
     * `toString()` on failure.
     */
    public static String getAsJsonString(Object cmdlnMap) {
        if (cmdlnMap == null) {
            return "";
        }
        try {
            return JSONValue.toJSONString(cmdlnMap);
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} {} - Unable to get as json obj  {}", loggerDispStr, e);
            return cmdlnMap.toString();
        }
    }

    /**
     * Inner quotes are not escaped, and null or empty input gives "" rather than a pair of quotes.
     */
    public static String wrapWithDoubleQuotes(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        StringBuilder json = new StringBuilder();
        json.append("\"");
        json.append(data);
        json.append("\"");
        return json.toString();
    }

    /**
     * Appends the current time in milliseconds to the prefix. A null prefix gives the bare
     * millisecond count as a string.
     */
    public static String concatWithCurrentTime(String prefix) {
        try {
            if (prefix != null) {
                return prefix + APMUtils.getTimeStamp();
            }
        } catch (Exception e) {
            APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred {}", loggerDispStr, e);
        }
        return System.currentTimeMillis() + "";
    }

    /**
     * The value is split on `commaSeperator` and its tokens are trimmed; then `valueToCheck` must
     * equal one of them exactly, case included. A null file, a missing value or any error gives
     * false.
     */
    public static Boolean IsThisAvailableInIniValue(IniFile iniFile, String section, String variable, String commaSeperator, String valueToCheck, Logger logger) {
        try {
            if (iniFile != null) {
                ArrayList arrlst = APMUtils.getStringAsArrayList(iniFile, section, variable, commaSeperator, APMDiscoveryLogger.discoveryLogger);
                logger.trace("{} IsThisAvailableInIniValue() - Value of '{}' under section [{}] in [{}] : {}", loggerDispStr, variable, section, iniFile.fileName, arrlst);
                if (arrlst != null) {
                    if (arrlst.contains(valueToCheck)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("{} Exception Occurred in IsThisAvailableInIniValue() :{} ", loggerDispStr, e);
        }
        return false;
    }

    /**
     * Writes each section's key/value map into the APM config file. A section named "name^type" is
     * written as "name", and the text after the first '^' is collected as a known node type; for
     * example, "S1^T1" writes section S1 and collects T1. Sections that are empty or have an empty
     * map are skipped. When `addKnownNodeTypeInBTMConfig` is set, every key written is collected
     * as a node type too.
     */
    public static void storeAPMConfigData(HashMap knownServesrData, boolean addKnownNodeTypeInBTMConfig, Logger logger) {
        IniFile iniFile = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir() + BTMConstants.APMCONFIG_FILEPATH);
        TreeSet knownNoteType = new TreeSet();
        try {
            for (Iterator it = knownServesrData.keySet().iterator(); it.hasNext(); ) {
                String section = (String) it.next();
                HashMap mainMap = (HashMap) knownServesrData.get(section);

                if (section != null && section.length() > 0) {

                    if (mainMap != null && mainMap.size() > 0) {
                        if (section.indexOf("^") != -1) {
                            knownNoteType.add(section.substring(section.indexOf("^") + 1, section.length()));
                            section = section.substring(0, section.indexOf("^"));
                        }
                        for (Iterator subIt = mainMap.keySet().iterator(); subIt.hasNext(); ) {
                            String key = (String) subIt.next();
                            String value = (String) mainMap.get(key);
                            if (addKnownNodeTypeInBTMConfig) {
                                knownNoteType.add(key);
                            }
                            // Values are cast to String. A non-String value throws, which ends the
                            // loop; the sections written before it are still saved by the
                            // `finally`.
                            iniFile.setValue(section, key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("{} Exception Occurred in storeAPMConfigData() :{} ", loggerDispStr, e);
        } finally {
            iniFile.saveFile();
            EgApmFilesSync.releaseInstance(iniFile);

        }
        // Runs only after the file has been saved and released. It still runs after an exception,
        // so the node types collected before the failure are passed to `BTMConfigWriter`.
        if (knownNoteType.size() > 0) {
            BTMConfigWriter.getInstance().btmConfigAgentWriter(knownNoteType);
        }
    }
}
