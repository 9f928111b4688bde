/*
 * Collects configuration details for each vDisk (disk locator) and reports one measure row per
 * disk, keyed by the disk locator name. computeMeasures first checks the Windows version, then
 * runs a bundled PowerShell script through the runAs launcher and parses its tagged,
 * delimiter-separated records. If the script does not return tagged output, it falls back to
 * mcli.exe, run either for the local host or once per site, and addMeasure parses the key: value
 * listing. Both paths turn raw codes into text and fill the measure list in the same slot order.
 * Empty output, error markers and exceptions set configError.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Instance state persists between computeMeasures runs. serverName and isFirstTime cache the local
 * host name, setRealCmd rewrites paramCmd and mcli_path, and runAs is fixed in the constructor.
 * The two debug flags are static, so they are shared by every instance in the JVM.
 */
public class PVSvDiskPoolTest_cf extends GenericTest {
    private static final String className = "PVSvDiskPoolTest_cf";
    /**
     * Full path to mcli.exe. setRealCmd rebuilds it before each mcli run, so its value only
     * matters on the fallback path.
     */
    private String mcli_path = "";
    /**
     * Raw MCLI_path parameter. setRealCmd strips one trailing separator from it in place, so later
     * runs see the shortened value, and a second strip leaves it unchanged.
     */
    private String paramCmd = "";
    /**
     * When set, both the script path and the mcli path query only this machine's host name instead
     * of every site.
     */
    private boolean isLocalhostOnly = false;
    /**
     * Guards the one-time host name lookup that executePwrShlScript and computeMeasures share. It
     * is cleared only after getHostName succeeds, so a failed lookup is retried on the next run.
     */
    private boolean isFirstTime = true;
    /**
     * Command prefix that launches eGRunAS.exe with the configured user, encrypted password and
     * domain. The PowerShell and mcli commands are appended to it.
     */
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    /**
     * Local host name, filled lazily and reused by both collection paths while isLocalhostOnly is
     * set.
     */
    private String serverName = "";
    /**
     * Static, and the constructor only ever sets it to true. Once any instance enables it, every
     * instance logs at debug level until the JVM exits.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    EgUtilities egu = EgUtilities.createInstance();
    private static final String CONST_PS_COMMAND = "powershell.exe";
    private static final String CONST_PS_FILENAME = "PVSvDiskPoolTest_cf.ps1";
    /**
     * Points to the script under the install directory. It adds the bin\PSSignedScripts segment
     * only when signed scripts are enabled, and it is resolved once when the class loads.
     */
    private static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + "PVSvDiskPoolTest_cf.ps1";
    /**
     * Signed-script mode runs under RemoteSigned. Otherwise the script runs with ByPass so that an
     * unsigned library script can execute.
     */
    private static final String CONST_PS_EXEC_PLCY = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";
    /**
     * executePwrShlScript treats output as a complete run only when its first trimmed line equals
     * the start tag and its last trimmed line equals the end tag, compared case-insensitively.
     */
    private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
    private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
    /**
     * StringTokenizer treats each character of this string as a separate delimiter. A value
     * containing '~' or '#' is therefore split into extra tokens, and empty tokens between
     * adjacent delimiters are dropped.
     */
    private static final String delimiter = "~#~";
    /**
     * Placeholder reported for any field missing from a script record or failing conversion.
     */
    private static final String CONST_HYPHEN = "-";
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Key prefixes in the PowerShell records, matched with case-sensitive startsWith against each
     * trimmed token. The mcli path uses its own lowercase key literals inside addMeasure.
     */
    private static final String CONST_DiskLocatorName = "DiskLocatorName:";
    private static final String CONST_SiteName = "SiteName:";
    private static final String CONST_StoreName = "StoreName:";
    private static final String CONST_DiskSize = "DiskSize:";
    private static final String CONST_VhdBlockSize = "VhdBlockSize:";
    private static final String CONST_AccessMode = "AccessMode:";
    private static final String CONST_WriteCacheType = "WriteCacheType:";
    private static final String CONST_MenuText = "MenuText:";
    private static final String CONST_AdPasswordEnabled = "AdPasswordEnabled:";
    private static final String CONST_PrinterManagementEnabled = "PrinterManagementEnabled:";
    private static final String CONST_StreamingOfThisVDisk = "StreamingOfThisVDisk:";
    private static final String CONST_Description = "Description:";
    private static final String CONST_Date = "Date:";
    private static final String CONST_Author = "Author:";
    private static final String CONST_Title = "Title:";
    private static final String CONST_Company = "Company:";
    private static final String CONST_InternalName = "InternalName:";
    private static final String CONST_OriginalFile = "OriginalFile:";
    private static final String CONST_HardwareTarget = "HardwareTarget:";
    private static final String CONST_LicenseMode = "LicenseMode:";
    private static final String CONST_AutoUpdateEnabled = "AutoUpdateEnabled:";
    private static final String CONST_ApplyVDiskupdate = "ApplyVDiskupdate:";
    private static final String CONST_ScheduleTheNexVDisk = "ScheduleTheNexVDisk:";
    private static final String CONST_Class = "Class:";
    private static final String CONST_ImageType = "ImageType:";
    private static final String CONST_MajorRelease = "MajorRelease:";
    private static final String CONST_MinorRelease = "MinorRelease:";
    private static final String CONST_Build = "Build:";
    private static final String CONST_SerialNumber = "SerialNumber:";
    private static final String CONST_SubnetAffinity = "SubnetAffinity:";
    private static final String CONST_RebalanceEnabled = "RebalanceEnabled:";
    private static final String CONST_RebalanceTriggerPercent = "RebalanceTriggerPercent:";
    private static final String CONST_ServerName = "ServerName:";
    /**
     * Keys of the map returned by executePwrShlScript. The success flag is stored as the string
     * "true" or "false", not as a Boolean.
     */
    private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
    private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
    private static final String CONST_TRUE = "true";
    private static final String CONST_FALSE = "false";

    /**
     * Reads the test parameters once. Flags accept only Yes or True, ignoring case and surrounding
     * spaces. Credential values of NONE or NULL are treated as absent and leave the field at its
     * empty default.
     */
    public PVSvDiskPoolTest_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
        this.paramCmd = getValueForParam("MCLI_path");
        String localhostOnly = getValueForParam("Localhost_only");
        if (null != localhostOnly && (localhostOnly.trim().equalsIgnoreCase("Yes") || localhostOnly.trim().equalsIgnoreCase("True"))) {
            this.isLocalhostOnly = true;
        } else {
            this.isLocalhostOnly = false;
        }
        String user = getValueForParam("domain_user");
        // Unlike the yes/no flags, credential values are not trimmed, so spaces stay part of the
        // user, password or domain.
        if (null != user && user.length() > 0 && !user.equalsIgnoreCase("NONE") && !user.equalsIgnoreCase("NULL")) {
            this.domainUser = user;
        }
        String password = getValueForParam("domain_password");
        if (null != password && password.length() > 0 && !password.equalsIgnoreCase("NONE") && !password.equalsIgnoreCase("NULL")) {
            this.domainPwd = password;
        }
        String domain = getValueForParam("domain_name");
        if (null != domain && domain.length() > 0 && !domain.equalsIgnoreCase("NONE") && !domain.equalsIgnoreCase("NULL")) {
            this.domainName = domain;
        }
        String debugParam = getValueForParam("isDebug");
        if (null != debugParam && (debugParam.trim().equalsIgnoreCase("Yes") || debugParam.trim().equalsIgnoreCase("True"))) {
            // This can only switch the static flag on, so a later instance created with
            // isDebug=false does not turn it off.
            isDebug = true;
        }
        String entryExitParam = getValueForParam("isDebug_methodEntryExit");
        if (null != entryExitParam && (entryExitParam.trim().equalsIgnoreCase("Yes") || entryExitParam.trim().equalsIgnoreCase("True"))) {
            isDebug_methodEntryExit = true;
        }
        // Built once here, so the credentials stay fixed for the life of the instance and every
        // command reuses the same prefix.
        this.runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " " + EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " ";
    }

    /**
     * Tries the PowerShell script first and turns each returned record into a measure row. When
     * the script gives no tagged output, it falls back to mcli.exe. Nothing is collected unless
     * checkOSRequrmnt approves the OS. Exceptions from either path are caught at the end, where
     * they set configError.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {
        String methodName = "computeMeasures";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "hTable: " + hashtable, null);
        }
        // False for agentless setups, unrecognised or unreadable OS names, and names containing
        // vista, windows 7 or 2008. In those cases the run only logs and returns.
        if (checkOSRequrmnt()) {
            try {
                // An exception here (stderr text, or a missing end tag) goes straight to the catch
                // below and sets configError. It does not switch to the mcli path.
                Map scriptResult = executePwrShlScript();
                // Success means the output began with the start tag and ended with the end tag.
                // Tagged output with no records in between still counts as success and produces no
                // rows.
                if (CONST_TRUE.equalsIgnoreCase((String) scriptResult.get(CONST_KEY_IS_EXEC_SUCC))) {
                    List outputLines = (ArrayList) scriptResult.get(CONST_KEY_PS_EXEC_OUTPUT);
                    if (null != outputLines && outputLines.size() > 0) {
                        // After the tags are stripped, each remaining line is one vDisk record of
                        // Key:value tokens.
                        for (int i = 0; i < outputLines.size(); i++) {
                            // Every field starts as "-", so a key missing from the record is
                            // reported as "-" in its slot.
                            String diskLocatorName = CONST_HYPHEN;
                            String siteName = CONST_HYPHEN;
                            String storeName = CONST_HYPHEN;
                            String diskSize = CONST_HYPHEN;
                            String vhdBlockSize = CONST_HYPHEN;
                            String accessMode = CONST_HYPHEN;
                            String writeCacheType = CONST_HYPHEN;
                            String menuText = CONST_HYPHEN;
                            String adPasswordEnabled = CONST_HYPHEN;
                            String printerManagementEnabled = CONST_HYPHEN;
                            String streamingOfThisVDisk = CONST_HYPHEN;
                            String description = CONST_HYPHEN;
                            String date = CONST_HYPHEN;
                            String author = CONST_HYPHEN;
                            String title = CONST_HYPHEN;
                            String company = CONST_HYPHEN;
                            String internalName = CONST_HYPHEN;
                            String originalFile = CONST_HYPHEN;
                            String licenseMode = CONST_HYPHEN;
                            String autoUpdateEnabled = CONST_HYPHEN;
                            String applyVDiskUpdate = CONST_HYPHEN;
                            String scheduleNextVDiskUpdate = CONST_HYPHEN;
                            String pvsClass = CONST_HYPHEN;
                            String hardwareTarget = CONST_HYPHEN;
                            String imageType = CONST_HYPHEN;
                            String majorRelease = CONST_HYPHEN;
                            String minorRelease = CONST_HYPHEN;
                            String build = CONST_HYPHEN;
                            String serialNumber = CONST_HYPHEN;
                            String subnetAffinity = CONST_HYPHEN;
                            String rebalanceEnabled = CONST_HYPHEN;
                            String rebalanceTriggerPercent = CONST_HYPHEN;
                            String diskServerName = CONST_HYPHEN;
                            ArrayList measureList = new ArrayList();
                            String outputLine = (String) outputLines.get(i);
                            // A record like "SiteName:S1~#~StoreName:Main" yields the tokens
                            // "SiteName:S1" and "StoreName:Main".
                            StringTokenizer tokenizer = new StringTokenizer(outputLine, delimiter);
                            while (tokenizer.hasMoreTokens()) {
                                String token = tokenizer.nextToken().trim();
                                // Takes everything after the first colon, so "Date: 10:30" gives
                                // "10:30". A token with no colon has indexOf -1, and the whole
                                // token becomes the value.
                                String value = token.substring(token.indexOf(":") + 1).trim();
                                // The first matching prefix wins and unknown keys are ignored. A
                                // key repeated in one record keeps its last value.
                                if (token.startsWith(CONST_DiskLocatorName)) {
                                    diskLocatorName = value;
                                } else if (token.startsWith(CONST_SiteName)) {
                                    siteName = value;
                                } else if (token.startsWith(CONST_StoreName)) {
                                    storeName = value;
                                } else if (token.startsWith(CONST_DiskSize)) {
                                    // bytes to MB
                                    try {
                                        // Converts bytes to MB, so "10737418240" becomes 10240.0
                                        // and is reported as "10240.0". Non-numeric text falls
                                        // back to "-".
                                        double sizeInMb = Double.parseDouble(value) / 1048576.0d;
                                        diskSize = Double.toString(sizeInMb);
                                    } catch (Exception e) {
                                        diskSize = CONST_HYPHEN;
                                    }
                                } else if (token.startsWith(CONST_VhdBlockSize)) {
                                    vhdBlockSize = value;
                                } else if (token.startsWith(CONST_AccessMode)) {
                                    accessMode = value;
                                } else if (token.startsWith(CONST_WriteCacheType)) {
                                    // Codes not in getCacheTypeDtls' table come back as "-" on
                                    // this path.
                                    writeCacheType = getCacheTypeDtls(value);
                                } else if (token.startsWith(CONST_MenuText)) {
                                    menuText = value;
                                } else if (token.startsWith(CONST_AdPasswordEnabled)) {
                                    adPasswordEnabled = value;
                                } else if (token.startsWith(CONST_PrinterManagementEnabled)) {
                                    printerManagementEnabled = value;
                                } else if (token.startsWith(CONST_StreamingOfThisVDisk)) {
                                    streamingOfThisVDisk = value;
                                } else if (token.startsWith(CONST_Description)) {
                                    description = value;
                                } else if (token.startsWith(CONST_Date)) {
                                    date = value;
                                } else if (token.startsWith(CONST_Author)) {
                                    author = value;
                                } else if (token.startsWith(CONST_Title)) {
                                    title = value;
                                } else if (token.startsWith(CONST_Company)) {
                                    company = value;
                                } else if (token.startsWith(CONST_InternalName)) {
                                    internalName = value;
                                } else if (token.startsWith(CONST_OriginalFile)) {
                                    originalFile = value;
                                } else if (token.startsWith(CONST_HardwareTarget)) {
                                    hardwareTarget = value;
                                } else if (token.startsWith(CONST_LicenseMode)) {
                                    licenseMode = getLicenseModeDtls(value);
                                } else if (token.startsWith(CONST_AutoUpdateEnabled)) {
                                    autoUpdateEnabled = value;
                                } else if (token.startsWith(CONST_ApplyVDiskupdate)) {
                                    // getApplyVDiskUpdatesDtls turns "0" into "True" and anything
                                    // else into "False". After the swap below, a raw "0" is
                                    // reported as "False" and any other value as "True".
                                    applyVDiskUpdate = getApplyVDiskUpdatesDtls(value);
                                    // the reported value is the inverse of the helper's result
                                    if (null != applyVDiskUpdate) {
                                        if (applyVDiskUpdate.equalsIgnoreCase("True")) {
                                            applyVDiskUpdate = "False";
                                        } else if (applyVDiskUpdate.equalsIgnoreCase("False")) {
                                            applyVDiskUpdate = "True";
                                        }
                                    }
                                } else if (token.startsWith(CONST_ScheduleTheNexVDisk)) {
                                    // Reorders the date from MM/dd/yyyy to yyyy/MM/dd. Empty or
                                    // unparsable text becomes "-".
                                    scheduleNextVDiskUpdate = getScheduleNextVDiskUpdateToOccurOnDtls(value);
                                } else if (token.startsWith(CONST_Class)) {
                                    pvsClass = value;
                                } else if (token.startsWith(CONST_ImageType)) {
                                    imageType = value;
                                } else if (token.startsWith(CONST_MajorRelease)) {
                                    majorRelease = value;
                                } else if (token.startsWith(CONST_MinorRelease)) {
                                    minorRelease = value;
                                } else if (token.startsWith(CONST_Build)) {
                                    build = value;
                                } else if (token.startsWith(CONST_SerialNumber)) {
                                    serialNumber = value;
                                } else if (token.startsWith(CONST_SubnetAffinity)) {
                                    subnetAffinity = getSubnetAffinityDtls(value);
                                } else if (token.startsWith(CONST_RebalanceEnabled)) {
                                    rebalanceEnabled = value;
                                } else if (token.startsWith(CONST_RebalanceTriggerPercent)) {
                                    rebalanceTriggerPercent = value;
                                } else if (token.startsWith(CONST_ServerName)) {
                                    diskServerName = value;
                                }
                            }
                            // Fills 32 slots in fixed order. The disk locator name is not in the
                            // list; it is passed separately to addNewMeasure as the row key.
                            measureList.add(siteName);
                            measureList.add(storeName);
                            measureList.add(diskSize);
                            measureList.add(vhdBlockSize);
                            measureList.add(accessMode);
                            measureList.add(writeCacheType);
                            measureList.add(menuText);
                            measureList.add(adPasswordEnabled);
                            measureList.add(printerManagementEnabled);
                            measureList.add(streamingOfThisVDisk);
                            measureList.add(description);
                            measureList.add(date);
                            measureList.add(author);
                            measureList.add(title);
                            measureList.add(company);
                            measureList.add(internalName);
                            measureList.add(originalFile);
                            measureList.add(hardwareTarget);
                            measureList.add(licenseMode);
                            measureList.add(autoUpdateEnabled);
                            measureList.add(applyVDiskUpdate);
                            measureList.add(scheduleNextVDiskUpdate);
                            measureList.add(pvsClass);
                            measureList.add(imageType);
                            measureList.add(majorRelease);
                            measureList.add(minorRelease);
                            measureList.add(build);
                            measureList.add(serialNumber);
                            measureList.add(subnetAffinity);
                            measureList.add(rebalanceEnabled);
                            measureList.add(rebalanceTriggerPercent);
                            measureList.add(diskServerName);
                            if (isDebug) {
                                logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measureList, null);
                                logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: " + diskLocatorName, null);
                            }
                            if (null != measureList && measureList.size() > 0) {
                                addNewMeasure(diskLocatorName, measureList);
                            }
                        }
                    }
                } else {
                    // Reached when the script produced no output, or its first line was not the
                    // start tag. mcli_path is resolved again before each fallback run.
                    setRealCmd();
                    if (this.isLocalhostOnly) {
                        // Shares the cached host name with executePwrShlScript. If the lookup
                        // throws, serverName stays empty and no command is run this time.
                        if (this.isFirstTime) {
                            try {
                                this.serverName = InetAddress.getLocalHost().getHostName();
                                this.isFirstTime = false;
                            } catch (Exception e) {
                            }
                        }
                        if (null != this.serverName && this.serverName.trim().length() > 0) {
                            this.serverName = this.serverName.trim();
                            // The whole mcli command is wrapped in double quotes so the launcher
                            // receives it as one argument after the credential fields.
                            addMeasure(this.runAs + "\"" + this.mcli_path + " get diskinfo -p serverName=" + this.serverName + "\"");
                        }
                    } else {
                        // Lists every site with its name and id. The output is parsed into two
                        // parallel lists, and one diskinfo query is then issued per site.
                        ArrayList siteOutput = getMeasures(this.runAs + "\"" + this.mcli_path + " get site -f siteName siteId\"");
                        if (null == siteOutput || siteOutput.size() == 0) {
                            this.configError = true;
                            return;
                        }
                        boolean isValidOutput = true;
                        ArrayList siteNames = new ArrayList();
                        ArrayList siteIds = new ArrayList();
                        int size = siteOutput.size();
                        for (int i = 0; i < size; i++) {
                            String line = (String) siteOutput.get(i);
                            // Skips blank lines and mcli's status banner lines (Executing, Get
                            // succeeded, Record) so that only key: value lines reach the parser.
                            if (null != line && line.length() != 0 && !line.startsWith("Executing") && !line.startsWith("Get succeeded") && !line.startsWith("Record")) {
                                String trimmedLine = line.trim();
                                // A single error marker anywhere in the output abandons the whole
                                // site list and flags a configuration error.
                                if (trimmedLine.startsWith("***Error,") || trimmedLine.indexOf("***Error,") > -1) {
                                    isValidOutput = false;
                                    break;
                                }
                                int indexOf = trimmedLine.indexOf(":");
                                // A line whose colon is missing or at index 0 carries no key and
                                // is ignored.
                                if (indexOf > 0) {
                                    if (trimmedLine.startsWith("siteName:")) {
                                        String rawValue = trimmedLine.substring(indexOf + 1);
                                        // Because the remainder is only checked for zero length, a
                                        // line of exactly "siteName:" yields "-", while "siteName:
                                        // " trims to an empty name that the check below then
                                        // skips.
                                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                                        siteNames.add(value);
                                    } else if (trimmedLine.startsWith("siteId:")) {
                                        siteIds.add(trimmedLine.substring(indexOf + 1).trim());
                                    }
                                }
                            }
                        }
                        if (!isValidOutput) {
                            this.configError = true;
                            return;
                        }
                        // Names and ids are paired by position. If there are fewer ids than names,
                        // get throws IndexOutOfBoundsException, which is caught below and sets
                        // configError.
                        int siteCount = siteNames.size();
                        for (int i = 0; i < siteCount; i++) {
                            String siteName = (String) siteNames.get(i);
                            String siteId = (String) siteIds.get(i);
                            // Sites with an empty name or id are skipped, but the loop continues
                            // with the remaining sites.
                            if (null != siteName && siteName.length() != 0 && null != siteId && siteId.trim().length() != 0) {
                                addMeasure(this.runAs + "\"" + this.mcli_path + " get diskinfo -p siteId=" + siteId + "\"");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                this.configError = true;
                if (isDebug) {
                    logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage() + "\n" + e.getStackTrace().toString(), e);
                } else {
                    e.printStackTrace();
                }
            }
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
    }

    /**
     * Runs one mcli diskinfo command and collects each known key into its own list. It then
     * rebuilds the i-th record from the i-th entry of every list, converts codes to text and emits
     * one row per disk locator name. An empty result or an error marker sets configError and emits
     * nothing. Called once for the local host, or once per site.
     */
    private void addMeasure(String command) {
        ArrayList measures = getMeasures(command);
        // getMeasures returns null both when the command output is too short and when its first
        // stream is empty.
        if (null == measures || measures.size() == 0) {
            this.configError = true;
            return;
        }
        boolean isValidOutput = true;
        // These lists must stay aligned: the n-th entry of each belongs to the n-th disk. A record
        // that lacks a key shifts later pairings or makes the join below throw.
        ArrayList diskLocatorNames = new ArrayList();
        ArrayList siteNames = new ArrayList();
        ArrayList storeNames = new ArrayList();
        ArrayList descriptions = new ArrayList();
        ArrayList menuTexts = new ArrayList();
        ArrayList serverNames = new ArrayList();
        ArrayList enabledFlags = new ArrayList();
        ArrayList rebalanceEnabledFlags = new ArrayList();
        ArrayList rebalanceTriggerPercents = new ArrayList();
        ArrayList subnetAffinities = new ArrayList();
        ArrayList pvsClasses = new ArrayList();
        ArrayList imageTypes = new ArrayList();
        ArrayList diskSizes = new ArrayList();
        ArrayList vhdBlockSizes = new ArrayList();
        ArrayList autoUpdateEnabledFlags = new ArrayList();
        ArrayList activationDateEnabledFlags = new ArrayList();
        ArrayList adPasswordEnabledFlags = new ArrayList();
        ArrayList printerManagementEnabledFlags = new ArrayList();
        ArrayList writeCacheTypes = new ArrayList();
        ArrayList licenseModes = new ArrayList();
        ArrayList activeDates = new ArrayList();
        ArrayList serialNumbers = new ArrayList();
        ArrayList dates = new ArrayList();
        ArrayList authors = new ArrayList();
        ArrayList titles = new ArrayList();
        ArrayList companies = new ArrayList();
        ArrayList internalNames = new ArrayList();
        ArrayList originalFiles = new ArrayList();
        ArrayList hardwareTargets = new ArrayList();
        ArrayList majorReleases = new ArrayList();
        ArrayList minorReleases = new ArrayList();
        ArrayList builds = new ArrayList();
        // a description may continue over the following lines until menuText
        boolean inDescription = false;
        // Holds the description being assembled. It is pushed into descriptions only when the
        // following menuText line arrives.
        String description = "";
        int size = measures.size();
        for (int i = 0; i < size; i++) {
            String line = (String) measures.get(i);
            // Same banner filtering as the site listing, so status lines never reach the key
            // matching.
            if (null != line && line.length() != 0 && !line.startsWith("Executing") && !line.startsWith("Get succeeded") && !line.startsWith("Record")) {
                String trim = line.trim();
                // Any error marker discards the whole listing for this command, including disks
                // already parsed.
                if (trim.startsWith("***Error,") || trim.indexOf("***Error,") > -1) {
                    isValidOutput = false;
                    break;
                }
                int indexOf = trim.indexOf(":");
                // Lines without a key are not matched, but they can still be appended to an open
                // description below.
                if (indexOf > 0) {
                    if (trim.startsWith("diskLocatorName:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        diskLocatorNames.add(value);
                    } else if (trim.startsWith("siteName:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        siteNames.add(value);
                    } else if (trim.startsWith("storeName:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        storeNames.add(value);
                    } else if (trim.startsWith("description:")) {
                        inDescription = true;
                        String rawValue = trim.substring(indexOf + 1);
                        if (rawValue == null || rawValue.length() == 0) {
                            // A bare "description:" with nothing after the colon starts the text
                            // as "-", and continuation lines are appended after it.
                            description = "-";
                        } else {
                            description = rawValue.trim();
                        }
                        // Skips the append step at the bottom so that the first description line
                        // is not added twice.
                        continue;
                    } else if (trim.startsWith("menuText:")) {
                        // Clearing the flag before the append step keeps the menuText line out of
                        // the description. It also means descriptions grows exactly once per
                        // menuText line.
                        inDescription = false;
                        descriptions.add(description);
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        menuTexts.add(value);
                    } else if (trim.startsWith("serverName:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        serverNames.add(value);
                    } else if (trim.startsWith("enabled:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        enabledFlags.add(value);
                    } else if (trim.startsWith("rebalanceEnabled:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        rebalanceEnabledFlags.add(value);
                    } else if (trim.startsWith("rebalanceTriggerPercent:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        rebalanceTriggerPercents.add(value);
                    } else if (trim.startsWith("subnetAffinity:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        subnetAffinities.add(value);
                    } else if (trim.startsWith("class:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        pvsClasses.add(value);
                    } else if (trim.startsWith("imageType:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        imageTypes.add(value);
                    } else if (trim.startsWith("diskSize:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        diskSizes.add(value);
                    } else if (trim.startsWith("vhdBlockSize:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        vhdBlockSizes.add(value);
                    } else if (trim.startsWith("autoUpdateEnabled:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        autoUpdateEnabledFlags.add(value);
                    } else if (trim.startsWith("activationDateEnabled:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        activationDateEnabledFlags.add(value);
                    } else if (trim.startsWith("adPasswordEnabled:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        adPasswordEnabledFlags.add(value);
                    } else if (trim.startsWith("printerManagementEnabled:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        printerManagementEnabledFlags.add(value);
                    } else if (trim.startsWith("writeCacheType:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        writeCacheTypes.add(value);
                    } else if (trim.startsWith("licenseMode:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        licenseModes.add(value);
                    } else if (trim.startsWith("activeDate:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        activeDates.add(value);
                    } else if (trim.startsWith("serialNumber:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        serialNumbers.add(value);
                    } else if (trim.startsWith("date:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        dates.add(value);
                    } else if (trim.startsWith("author:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        authors.add(value);
                    } else if (trim.startsWith("title:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        titles.add(value);
                    } else if (trim.startsWith("company:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        companies.add(value);
                    } else if (trim.startsWith("internalName:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        internalNames.add(value);
                    } else if (trim.startsWith("originalFile:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        originalFiles.add(value);
                    } else if (trim.startsWith("hardwareTarget:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        hardwareTargets.add(value);
                    } else if (trim.startsWith("majorRelease:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        majorReleases.add(value);
                    } else if (trim.startsWith("minorRelease:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        minorReleases.add(value);
                    } else if (trim.startsWith("build:")) {
                        String rawValue = trim.substring(indexOf + 1);
                        String value = (rawValue == null || rawValue.length() == 0) ? "-" : rawValue.trim();
                        builds.add(value);
                    }
                }
                // While a description is open, every following line is joined with a space,
                // including lines that matched another key. For example, "description: First",
                // then "second part", then "menuText: M" gives "First second part".
                if (inDescription) {
                    description = description + " " + trim;
                }
            }
        }
        if (!isValidOutput) {
            this.configError = true;
            return;
        }
        // The loop count comes from the disk locator names. If any other list is shorter, get
        // throws IndexOutOfBoundsException, which reaches computeMeasures' catch and sets
        // configError.
        int diskCount = diskLocatorNames.size();
        for (int i = 0; i < diskCount; i++) {
            String diskLocatorName = (String) diskLocatorNames.get(i);
            String siteName = (String) siteNames.get(i);
            String storeName = (String) storeNames.get(i);
            String diskDescription = (String) descriptions.get(i);
            String menuText = (String) menuTexts.get(i);
            String diskServerName = (String) serverNames.get(i);
            String enabled = (String) enabledFlags.get(i);
            String rebalanceEnabled = (String) rebalanceEnabledFlags.get(i);
            String rebalanceTriggerPercent = (String) rebalanceTriggerPercents.get(i);
            String subnetAffinity = (String) subnetAffinities.get(i);
            String pvsClass = (String) pvsClasses.get(i);
            String imageType = (String) imageTypes.get(i);
            String diskSize = (String) diskSizes.get(i);
            String vhdBlockSize = (String) vhdBlockSizes.get(i);
            String autoUpdateEnabled = (String) autoUpdateEnabledFlags.get(i);
            String activationDateEnabled = (String) activationDateEnabledFlags.get(i);
            String adPasswordEnabled = (String) adPasswordEnabledFlags.get(i);
            String printerManagementEnabled = (String) printerManagementEnabledFlags.get(i);
            String writeCacheType = (String) writeCacheTypes.get(i);
            String licenseMode = (String) licenseModes.get(i);
            String activeDate = (String) activeDates.get(i);
            String serialNumber = (String) serialNumbers.get(i);
            String date = (String) dates.get(i);
            String author = (String) authors.get(i);
            String title = (String) titles.get(i);
            String company = (String) companies.get(i);
            String internalName = (String) internalNames.get(i);
            String originalFile = (String) originalFiles.get(i);
            String hardwareTarget = (String) hardwareTargets.get(i);
            String majorRelease = (String) majorReleases.get(i);
            String minorRelease = (String) minorReleases.get(i);
            String build = (String) builds.get(i);
            // bytes to MB
            String diskSizeMb;
            try {
                // Converts bytes to MB: "2147483648" becomes 2048.0 and is reported as "2048.0". A
                // "-" or other non-numeric value stays "-".
                double sizeInMb = Double.parseDouble(diskSize) / 1048576.0d;
                diskSizeMb = Double.toString(sizeInMb);
            } catch (Exception e) {
                diskSizeMb = "-";
            }
            // Every disk is reported as a standard image unless its write cache code is "0", which
            // marks a private image.
            String accessMode = "Standard image (multi-device,read-only access)";
            // Codes outside this list (for example "2", or "-") pass through unchanged here,
            // whereas getCacheTypeDtls turns them into "-".
            if (writeCacheType.equals("0")) {
                accessMode = "Private image (single device,read/write access)";
                writeCacheType = "Private";
            } else if (writeCacheType.equals("1")) {
                writeCacheType = "Cache on server";
            } else if (writeCacheType.equals("3")) {
                writeCacheType = "Cache in device RAM";
            } else if (writeCacheType.equals("4")) {
                writeCacheType = "Cache on device hard drive";
            } else if (writeCacheType.equals("6")) {
                writeCacheType = "Device RAM disk";
            } else if (writeCacheType.equals("7")) {
                writeCacheType = "Cache on server persistent";
            } else if (writeCacheType.equals("9")) {
                writeCacheType = "Cache in device RAM with overflow on hard disk";
            }
            // Only the exact string "1" becomes "True". "0", "-" and any other value become
            // "False".
            String adPasswordValue = adPasswordEnabled.equals("1") ? "True" : "False";
            String printerManagementValue = printerManagementEnabled.equals("1") ? "True" : "False";
            String enabledValue = enabled.equals("1") ? "True" : "False";
            // Other license codes pass through as the raw string. Unlike getLicenseModeDtls, they
            // are not turned into "-".
            if (licenseMode.equals("0")) {
                licenseMode = "None";
            } else if (licenseMode.equals("1")) {
                licenseMode = "Multiple Activation Key(MAK)";
            } else if (licenseMode.equals("2")) {
                licenseMode = "Key Management Service(KMS)";
            }
            String autoUpdateValue = autoUpdateEnabled.equals("1") ? "True" : "False";
            // Reported as "True" only when the raw flag is exactly "0". Any other value, including
            // "-", gives "False".
            String activationDateValue = "False";
            if (activationDateEnabled.equals("0")) {
                activationDateValue = "True";
            }
            // Codes other than 0, 1 and 2 stay as the raw string, unlike getSubnetAffinityDtls,
            // which returns "-".
            if (subnetAffinity.equals("0")) {
                subnetAffinity = "None";
            } else if (subnetAffinity.equals("1")) {
                subnetAffinity = "Best Effort";
            } else if (subnetAffinity.equals("2")) {
                subnetAffinity = "Fixed";
            }
            String rebalanceEnabledValue = rebalanceEnabled.equals("1") ? "True" : "False";
            // Uses the same slot order as the script path. Slot 10 carries the enabled flag, and
            // slots 21 and 22 carry the activation flag and active date, in the places where the
            // script path puts its streaming and update-schedule fields.
            ArrayList measureList = new ArrayList();
            measureList.add(siteName);
            measureList.add(storeName);
            measureList.add(diskSizeMb);
            measureList.add(vhdBlockSize);
            measureList.add(accessMode);
            measureList.add(writeCacheType);
            measureList.add(menuText);
            measureList.add(adPasswordValue);
            measureList.add(printerManagementValue);
            measureList.add(enabledValue);
            measureList.add(diskDescription);
            measureList.add(date);
            measureList.add(author);
            measureList.add(title);
            measureList.add(company);
            measureList.add(internalName);
            measureList.add(originalFile);
            measureList.add(hardwareTarget);
            measureList.add(licenseMode);
            measureList.add(autoUpdateValue);
            measureList.add(activationDateValue);
            measureList.add(activeDate);
            measureList.add(pvsClass);
            measureList.add(imageType);
            measureList.add(majorRelease);
            measureList.add(minorRelease);
            measureList.add(build);
            measureList.add(serialNumber);
            measureList.add(subnetAffinity);
            measureList.add(rebalanceEnabledValue);
            measureList.add(rebalanceTriggerPercent);
            measureList.add(diskServerName);
            addNewMeasure(diskLocatorName, measureList);
        }
    }

    /**
     * Runs the command and returns the first entry of the executor's result, taken as the output
     * lines. It returns null when the result has fewer than two entries or when that first list is
     * empty.
     */
    private ArrayList getMeasures(String command) {
        List execOutputLines = this.egu.getExecOutputLines(command);
        ArrayList result = null;
        // Fewer than two entries is treated as a failed execution, even if the first entry holds
        // lines.
        if (null == execOutputLines || execOutputLines.size() < 2) {
            return null;
        }
        ArrayList outputLines = (ArrayList) execOutputLines.get(0);
        if (null != outputLines && outputLines.size() > 0) {
            result = outputLines;
        }
        return result;
    }

    /**
     * Sets mcli_path from the MCLI_path parameter. When the parameter is empty, none, default or
     * null, it looks up a home directory instead. Agent-based runs query the registry through the
     * helper. Agentless perfmon runs go through the NetBIOS name, and other agentless runs get no
     * home at all.
     */
    private void setRealCmd() {
        String citrixHome = "";
        if (null == this.paramCmd || this.paramCmd.length() <= 0 || this.paramCmd.equalsIgnoreCase("none") || this.paramCmd.equalsIgnoreCase("default") || this.paramCmd.equalsIgnoreCase("null")) {
            if (!this.meAgentless) {
                // Lookups are cached in a static hash keyed by reporting name, so the registry
                // script runs only until one lookup succeeds.
                String cachedHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
                if (null == cachedHome) {
                    CitrixHomeHelper citrixHomeHelper = new CitrixHomeHelper(this.reportingName, this.meAgentless);
                    citrixHomeHelper.getPathFromRegistry("PvsMcliPath.vbs");
                    // The helper call is not checked directly; the hash is read again afterwards.
                    // If it is still empty, citrixHome stays "".
                    String registryHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
                    if (null != registryHome) {
                        citrixHome = registryHome;
                    }
                } else {
                    citrixHome = cachedHome;
                }
            } else if (this.isPerfmon) {
                checkNbt();
                // Without a NetBIOS name, the method returns early and leaves mcli_path as it was.
                // On the first run it is still empty.
                if (null == this.nbtName) {
                    this.errorMsg = "Failed to get the NETBios name for  " + this.reportingName;
                    setErrorMessage(this.errorMsg);
                    return;
                }
                String cachedHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
                if (null == cachedHome) {
                    CitrixHomeHelper citrixHomeHelper = new CitrixHomeHelper(this.nbtName, this.reportingName, true);
                    citrixHomeHelper.getPathFromRegistry("PvsMcliPath.vbs");
                    String registryHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
                    if (null != registryHome) {
                        citrixHome = registryHome;
                    }
                } else {
                    citrixHome = cachedHome;
                }
            }
            // With no home found, this becomes just "\mcli.exe".
            this.mcli_path = citrixHome + "\\mcli.exe";
            return;
        }
        // One trailing separator is removed before the executable name is added. "D:\Tools\"
        // becomes "D:\Tools\mcli.exe", and "D:/Tools/" becomes "D:/Tools\mcli.exe".
        if (this.paramCmd.endsWith("\\") || this.paramCmd.endsWith("/")) {
            int lastIndexOf = this.paramCmd.lastIndexOf("\\");
            if (lastIndexOf > 0) {
                this.paramCmd = this.paramCmd.substring(0, lastIndexOf);
            } else {
                int lastSlashIndex = this.paramCmd.lastIndexOf("/");
                if (lastSlashIndex > 0) {
                    this.paramCmd = this.paramCmd.substring(0, lastSlashIndex);
                }
            }
        }
        this.mcli_path = this.paramCmd + "\\mcli.exe";
    }

    /**
     * Command-line entry point. It prints a usage line and performs one computeMeasures run on an
     * empty hashtable, with the given arguments as test parameters.
     */
    public static void main(String[] args) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava PVSvDiskPoolTest_cf \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
        System.out.println("Hello World!");
        new PVSvDiskPoolTest_cf(args).computeMeasures(new Hashtable());
    }

    /**
     * Runs the bundled script through the runAs prefix and returns a map with a "true"/"false"
     * flag and the record lines. A "false" flag makes computeMeasures fall back to mcli. Stderr
     * text or a missing end tag throw instead, and the caller treats that as a configuration
     * error. Agentless instances always get the "false" defaults.
     */
    private Map executePwrShlScript() throws Exception {
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Entered", null);
        }
        Map resultMap = new HashMap();
        // The map starts as a failure with no output. Every path that neither throws nor fully
        // succeeds returns it unchanged.
        resultMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
        resultMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);
        if (!this.meAgentless) {
            // The launcher starts powershell.exe with input disabled, the chosen execution policy
            // and the script path quoted as the -command argument.
            String cmdToExecute = this.runAs + " " + CONST_PS_COMMAND + " \"" + ("-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY + " -command ") + "\"" + CONST_PS_SCRIPT_LOCATION + "\"" + "\"";
            if (this.isLocalhostOnly) {
                // The first successful lookup here also serves the mcli fallback, which reads the
                // same fields.
                if (this.isFirstTime) {
                    try {
                        this.serverName = InetAddress.getLocalHost().getHostName();
                        if (null != this.serverName && this.serverName.trim().length() > 0) {
                            this.serverName = this.serverName.trim();
                        }
                        this.isFirstTime = false;
                    } catch (Exception e) {
                    }
                }
                if (null != this.serverName && this.serverName.trim().length() > 0) {
                    // In localhost-only mode the host name is passed to the script as an argument.
                    // If the lookup failed, the command without an argument is kept.
                    cmdToExecute = this.runAs + " " + CONST_PS_COMMAND + " \"" + ("-InputFormat none -ExecutionPolicy " + CONST_PS_EXEC_PLCY + " -command ") + "\"" + CONST_PS_SCRIPT_LOCATION + " " + this.serverName + "\"" + "\"";
                }
            }
            if (isDebug) {
                logForDebug(CONST_DEBUG, className, "executePwrShlScript", "cmdToExecute: " + cmdToExecute, null);
            }
            List execOutputLinesFromeGRunas = this.egu.getExecOutputLinesFromeGRunas(cmdToExecute);
            if (isDebug) {
                logForDebug(CONST_DEBUG, className, "executePwrShlScript", "commandOutput: " + execOutputLinesFromeGRunas, null);
            }
            ArrayList outStreamData = null;
            ArrayList errStreamData = null;
            // Entry 0 is read as standard output and entry 1 as standard error. Either may be
            // absent.
            if (null != execOutputLinesFromeGRunas) {
                if (execOutputLinesFromeGRunas.size() > 0) {
                    outStreamData = (ArrayList) execOutputLinesFromeGRunas.get(0);
                }
                if (execOutputLinesFromeGRunas.size() > 1) {
                    errStreamData = (ArrayList) execOutputLinesFromeGRunas.get(1);
                }
            }
            // Output that does not start with the start tag skips all checks, and the method
            // returns the failure defaults.
            if (null != outStreamData && outStreamData.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())) {
                // Any standard error text aborts the run, even when both tags are present. The
                // error lines are joined without separators into the exception message.
                if (null != errStreamData && errStreamData.size() > 0) {
                    StringBuffer errStreamDataStr = new StringBuffer();
                    for (int i = 0; i < errStreamData.size(); i++) {
                        errStreamDataStr.append((String) errStreamData.get(i));
                    }
                    if (isDebug) {
                        logForDebug(CONST_DEBUG, className, "executePwrShlScript", "errStreamDataStr: " + errStreamDataStr, null);
                    }
                    throw new Exception(errStreamDataStr.toString());
                }
                // At this point the first line is known to be the start tag, so this check
                // effectively requires the last line to be the end tag.
                if (null == outStreamData || !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim()) || !CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim())) {
                    if (isDebug) {
                        logForDebug(CONST_DEBUG, className, "executePwrShlScript", "outStreamData: " + outStreamData, null);
                    }
                    throw new Exception("Script did not execute fully. ");
                }
                // The start tag is removed first, then the new last element, the end tag. The list
                // is at least two lines long here because the two tags differ.
                outStreamData.remove(0);
                outStreamData.remove(outStreamData.size() - 1);
                resultMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
                resultMap.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, "executePwrShlScript", "finalOutput: " + resultMap, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, "executePwrShlScript", "Exited", null);
        }
        return resultMap;
    }

    /**
     * Allows collection only for agent-based runs whose OS name can be read and does not contain
     * vista, windows 7 or 2008 in any case. Errors while reading the OS also return false.
     */
    private boolean checkOSRequrmnt() {
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Entered", null);
        }
        boolean isValidOS = false;
        try {
            String osName = "";
            if (!this.meAgentless) {
                osName = new WindowsOsHelper(this.reportingName, this.meAgentless).setOs();
                if (isDebug) {
                    logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "osName: " + osName, null);
                }
                if (null != osName) {
                    String lowerOsName = osName.toLowerCase();
                    // For example, "Windows Server 2012 R2" passes, while "Windows Server 2008 R2"
                    // fails on the 2008 match.
                    isValidOS = (lowerOsName.indexOf("vista") > -1 || lowerOsName.indexOf("windows 7") > -1 || lowerOsName.indexOf("2008") > -1) ? false : true;
                }
            }
        } catch (Exception e) {
            if (isDebug) {
                logToErrorFile(CONST_EXCEPTION, "PVSvDiskPoolTest_cf.checkOSRequrmnt", e.getMessage() + "\n" + e.getStackTrace().toString());
            } else {
                e.printStackTrace();
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "isValidOS: " + isValidOS, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, "checkOSRequrmnt", "Exited", null);
        }
        return isValidOS;
    }

    /**
     * Maps the script's numeric write cache code to text: 0, 1, 3, 4, 6, 7 and 9 are named, and
     * null or any other code returns "-".
     */
    private String getCacheTypeDtls(String scriptVal) {
        String methodName = "getCacheTypeDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + scriptVal, null);
        }
        String cacheType = "-";
        if (null != scriptVal) {
            if (scriptVal.equals("0")) {
                cacheType = "Private";
            } else if (scriptVal.equals("1")) {
                cacheType = "Cache on server";
            } else if (scriptVal.equals("3")) {
                cacheType = "Cache in device RAM";
            } else if (scriptVal.equals("4")) {
                cacheType = "Cache on device hard drive";
            } else if (scriptVal.equals("6")) {
                cacheType = "Device RAM disk";
            } else if (scriptVal.equals("7")) {
                cacheType = "Cache on server persistent";
            } else if (scriptVal.equals("9")) {
                cacheType = "Cache in device RAM with overflow on hard disk";
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "cacheType: " + cacheType, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
        return cacheType;
    }

    /**
     * Maps license codes 0, 1 and 2 to text. Null or any other value returns "-".
     */
    private String getLicenseModeDtls(String scriptVal) {
        String methodName = "getLicenseModeDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + scriptVal, null);
        }
        String licenseMode = "-";
        if (null != scriptVal) {
            if (scriptVal.equals("0")) {
                licenseMode = "None";
            } else if (scriptVal.equals("1")) {
                licenseMode = "Multiple Activation Key(MAK)";
            } else if (scriptVal.equals("2")) {
                licenseMode = "Key Management Service(KMS)";
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "licenseMode: " + licenseMode, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
        return licenseMode;
    }

    /**
     * Maps subnet affinity codes 0, 1 and 2 to text. Null or any other value returns "-".
     */
    private String getSubnetAffinityDtls(String scriptVal) {
        String methodName = "getSubnetAffinityDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + scriptVal, null);
        }
        String subnetAffinity = "-";
        if (null != scriptVal) {
            if (scriptVal.equals("0")) {
                subnetAffinity = "None";
            } else if (scriptVal.equals("1")) {
                subnetAffinity = "Best Effort";
            } else if (scriptVal.equals("2")) {
                subnetAffinity = "Fixed";
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "subnetAffinity: " + subnetAffinity, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
        return subnetAffinity;
    }

    /**
     * Reformats a MM/dd/yyyy date as yyyy/MM/dd. It returns "-" for null, empty or unparsable
     * input.
     */
    private String getScheduleNextVDiskUpdateToOccurOnDtls(String scriptVal) {
        String methodName = "getScheduleNextVDiskUpdateToOccurOnDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + scriptVal, null);
        }
        String scheduleNextVDiskUpdate = "-";
        if (null != scriptVal && !scriptVal.equals("")) {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls into
            // the next period instead of failing. Trailing text after a valid date is ignored by
            // parse.
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd");
            try {
                scheduleNextVDiskUpdate = outputFormat.format(inputFormat.parse(scriptVal));
            } catch (ParseException e) {
                scheduleNextVDiskUpdate = "-";
            }
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "scheduleNextVDiskUpdate: " + scheduleNextVDiskUpdate, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
        return scheduleNextVDiskUpdate;
    }

    /**
     * Returns "True" only for the exact string "0". Null, empty and every other value give
     * "False".
     */
    private String getApplyVDiskUpdatesDtls(String scriptVal) {
        String methodName = "getApplyVDiskUpdatesDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "scriptVal: " + scriptVal, null);
        }
        String vDiskUpdateByServer = "False";
        if (null != scriptVal && !scriptVal.equals("") && scriptVal.equals("0")) {
            vDiskUpdateByServer = "True";
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "vDiskUpdateByServer: " + vDiskUpdateByServer, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
        return vDiskUpdateByServer;
    }

    /**
     * Prints one timestamped debug line to standard output. When a Throwable is given, it prints
     * the exception message instead of the text and sends the stack trace to standard error.
     * Logging failures are printed and swallowed so they never reach the caller.
     */
    private static void logForDebug(String logLevel, String sourceClass, String methodName, String message, Throwable throwable) {
        try {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe. The pattern uses a 12-hour clock with no AM/PM marker.
            String timestamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
            if (null == throwable) {
                System.out.println(timestamp + " : " + logLevel + " : " + sourceClass + ": " + methodName + " : " + message);
            } else {
                System.out.println(timestamp + " : " + logLevel + " : " + sourceClass + ": " + methodName + " : " + throwable.getMessage());
                throwable.printStackTrace(System.err);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
