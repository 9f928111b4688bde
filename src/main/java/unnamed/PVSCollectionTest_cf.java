/*
 * Gathers one measure row per PVS collection, each holding seven configuration values, and hands
 * each row to addNewMeasure keyed by the collection name. The constructor reads the test
 * parameters and builds a run-as prefix that every external command is appended to.
 * computeMeasures runs only when checkOSRequrmnt accepts the system, then asks executePwrShlScript
 * to run the bundled PowerShell script. It parses the script's marker-wrapped output if the
 * returned map's success flag is "true"; otherwise it calls setRealCmd to fill mcli_path and
 * parses two mcli.exe queries through getMeasures. Any failure along either path sets configError
 * instead of adding partial results.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Collect the Citrix PVS Collection information and populate in the map format. 
 * This groups collection names with measures in individual conventional rows.
 */
public class PVSCollectionTest_cf extends GenericTest {

    /**
     * Absolute path to mcli.exe; it stays empty until setRealCmd fills it, and both MCLI commands
     * in computeMeasures are built from it, so setRealCmd must run before them.
     */
    private String mcli_path = "";
    private static final String className = "PVSCollectionTest_cf";

    /**
     * Raw MCLI_path parameter, kept unfiltered; setRealCmd applies its own none, default and null
     * check and may strip one trailing separator from it in place.
     */
    private String paramCmd = "";
    /**
     * Command prefix from the constructor: the run-as executable, then user, encrypted password
     * and domain, each followed by a space, so a command can be appended directly after it.
     */
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    private boolean isUserConfigured = false;

    //PVS Citrix
    private static boolean isDebug = false;
    /**
     * Both debug flags are static, so once any instance's parameters turn one on, it stays on for
     * every instance in the same JVM; nothing here sets them back to false.
     */
    private static boolean isDebug_methodEntryExit = false;
    EgUtilities egu = EgUtilities.createInstance();

    private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = className+".ps1";

	/**
	 * Resolved once at class initialisation: with signed scripts enabled it is
	 * <install>\bin\PSSignedScripts\lib\PVSCollectionTest_cf.ps1, otherwise
	 * <install>\lib\PVSCollectionTest_cf.ps1.
	 */
	private static final String CONST_PS_SCRIPT_LOCATION
						= EgInstallInfo.getInstallDir() 
						+ ((EgMainAgent.isPSSignedScriptEnabled)? "\\bin\\PSSignedScripts": "") 
						+ "\\lib\\" + CONST_PS_FILENAME;

	/**
	 * Fixed at class initialisation from the same flag as the script path, so the execution policy
	 * always matches the folder the script is taken from.
	 */
	private static final String CONST_PS_EXEC_PLCY = (EgMainAgent.isPSSignedScriptEnabled)? "RemoteSigned": "ByPass";

	/**
	 * executePwrShlScript treats stdout as script data only if its first line equals this marker,
	 * ignoring case and surrounding spaces. It treats the data as complete only if the last line
	 * equals the end marker.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * Separates the Key:value fields on one script output line. StringTokenizer treats this as a
	 * set of delimiter characters, so any single '~' or '#' also splits a field, not only the full
	 * three-character sequence.
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Field prefixes matched with startsWith in computeMeasures; the stored value is whatever
	 * follows the first colon, trimmed.
	 */
	private static final String CONST_Name = "Name:";
	private static final String CONST_Description = "Description:";
	private static final String CONST_TmpltDvcNm = "TemplateDeviceName:";
	private static final String CONST_Prefix = "Prefix:";
	private static final String CONST_Length = "Length:";
	private static final String CONST_Suffix = "Suffix:";
	private static final String CONST_LastAutoAdd = "LastAutoAdd:";
	private static final String CONST_ZeroFill = "ZeroFill:";

	/**
	 * Keys of the map returned by executePwrShlScript; the success flag is stored as the string
	 * "true" or "false", not as a Boolean.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE  = "true";
	private static final String CONST_FALSE  = "false";	

    /**
     * Reads the test parameters once. A domain value is kept only when it is non-empty and not
     * NONE or NULL in any case; otherwise its field stays an empty string.
     */
    public PVSCollectionTest_cf (String[] allClasses) {
        super(allClasses);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);

        this.paramCmd = getValueForParam("MCLI_path");
        String tmp = getValueForParam("domain_user");

        if ((tmp != null) && ((tmp.length() > 0) && (!tmp.equalsIgnoreCase("NONE")) && (!tmp.equalsIgnoreCase("NULL")))) {
            domainUser = tmp;
        }
        tmp = getValueForParam("domain_password");
        if ((tmp != null) && ((tmp.length() > 0) && (!tmp.equalsIgnoreCase("NONE")) && (!tmp.equalsIgnoreCase("NULL")))) {
            domainPwd = tmp;
        }
        tmp = getValueForParam("domain_name");

        if ((tmp != null) && ((tmp.length() > 0) && (!tmp.equalsIgnoreCase("NONE")) && (!tmp.equalsIgnoreCase("NULL")))) {
            domainName = tmp;
        }

        tmp = getValueForParam("isDebug");
        // Only Yes or True, in any case and with surrounding spaces ignored, switches a debug flag
        // on; any other value leaves the flag as it was.
        if (tmp != null && (tmp.trim().equalsIgnoreCase("Yes") || tmp.trim().equalsIgnoreCase("True")))
            isDebug = true;

        tmp = getValueForParam("isDebug_methodEntryExit");
        if (tmp != null && (tmp.trim().equalsIgnoreCase("Yes") || tmp.trim().equalsIgnoreCase("True")))
            isDebug_methodEntryExit = true;

        // Built only after the three domain fields are settled. The password enters the prefix
        // only in its encrypted form, and the trailing space lets callers append a command
        // directly.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
    }

    /* 
     * Adds one measure row per PVS collection, taken from the PowerShell
     * script output or, failing that, from MCLI.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void computeMeasures(Hashtable hTable) {
        final String methodName = "computeMeasures";
        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
        }

        if(isDebug) {
            logForDebug(CONST_DEBUG, className, methodName, "hTable: "+hTable, null);
        }

        // Local variable declaration
        ArrayList<String> measureList = null;
        // Reset for every script line, so a line without a Name: field is reported under "-".
        String descripter_name = CONST_HYPHEN;

        // Proceed only on a supported operating system.
        if(checkOSRequrmnt()) {
            try {    
                // A "false" flag without an exception means the script was not run, or its stdout
                // did not begin with the start marker; only then is MCLI tried. Marker or stderr
                // problems after a valid start throw instead and land in the catch below, so no
                // fallback happens.
                Map measureValues = executePwrShlScript();  
                String isPwrShlExecSuccess = (String) measureValues.get(CONST_KEY_IS_EXEC_SUCC);
                if(CONST_TRUE.equalsIgnoreCase(isPwrShlExecSuccess)) {
                    List<String> PVSOutput = (ArrayList) measureValues.get(CONST_KEY_PS_EXEC_OUTPUT);

                    // An empty list still counts as success, so output holding only the two
                    // markers adds no measures and also skips the MCLI fallback.
                    if(PVSOutput != null && PVSOutput.size() > 0) {
                        String description = CONST_HYPHEN;
                        String templateDeviceName = CONST_HYPHEN;
                        String prefix = CONST_HYPHEN;
                        String length = CONST_HYPHEN;
                        String zeroFill = CONST_HYPHEN;
                        String suffix = CONST_HYPHEN;
                        String lastAutoAdd = CONST_HYPHEN;

                        for(int count = 0; count < PVSOutput.size(); count++) {
                            measureList = new ArrayList<String>();
                            // All eight fields are reset for each line, so a value missing for one
                            // collection never inherits the previous collection's value.
                            descripter_name = CONST_HYPHEN;
                            description = CONST_HYPHEN;
                            templateDeviceName = CONST_HYPHEN;
                            prefix = CONST_HYPHEN;
                            length = CONST_HYPHEN;
                            zeroFill = CONST_HYPHEN;
                            suffix = CONST_HYPHEN;
                            lastAutoAdd = CONST_HYPHEN;
                            String pvsDataLine = (String) PVSOutput.get(count);
                            // For example, "Name:Pool A~#~Prefix:PV~#~Length:3" gives
                            // descripter_name "Pool A", prefix "PV", length "3", and "-" for the
                            // five other fields.
                            StringTokenizer dataToken = new StringTokenizer(pvsDataLine, delimiter);
                            while(dataToken.hasMoreTokens()) {
                                String data = dataToken.nextToken().trim();
                                // Tokens with an unknown key are ignored; if a key appears twice
                                // on one line, the later value wins.
                                if(data.startsWith(CONST_Name)) {
                                    descripter_name = data.substring(data.indexOf(":") + 1).trim();  
                                } else if(data.startsWith(CONST_Description)) {
                                    description = data.substring(data.indexOf(":") + 1).trim(); 
                                } else if(data.startsWith(CONST_TmpltDvcNm)) {
                                    templateDeviceName = data.substring(data.indexOf(":") + 1).trim(); 
                                } else if(data.startsWith(CONST_Prefix)) {
                                    prefix = data.substring(data.indexOf(":") + 1).trim(); 
                                } else if(data.startsWith(CONST_Length)) {
                                    length = data.substring(data.indexOf(":") + 1).trim(); 
                                } else if(data.startsWith(CONST_ZeroFill)) {
                                    zeroFill = data.substring(data.indexOf(":") + 1).trim();  
                                } else if(data.startsWith(CONST_Suffix)) {
                                    suffix = data.substring(data.indexOf(":") + 1).trim(); 
                                } else if(data.startsWith(CONST_LastAutoAdd)) {
                                    lastAutoAdd = data.substring(data.indexOf(":") + 1).trim();  
                                }
                            }

                            // The value order must match the measure order: description, template
                            // device name, prefix, number length, zero fill, suffix, last auto-add
                            // number. The MCLI branch adds the same seven values in the same
                            // order.
                            measureList.add(description);
                            measureList.add(templateDeviceName);
                            measureList.add(prefix);
                            measureList.add(length);
                            measureList.add(zeroFill);
                            measureList.add(suffix);
                            measureList.add(lastAutoAdd);
                            if(isDebug) {
                                logForDebug(CONST_DEBUG, className, methodName, "measureList: "+measureList, null);
                                logForDebug(CONST_DEBUG, className, methodName, "Descripter Name: "+descripter_name, null);
                            }
                            if(measureList != null && measureList.size() > 0) {
                                addNewMeasure(descripter_name, measureList);
                            }
                        }
                    }   
                } else {


                    // Set MCLI absolute path.
                    setRealCmd();

                    // First lists every site's name and id; getMeasures returns null when the
                    // command yields no output lines.
                    ArrayList s1 = getMeasures(runAs+"\""+mcli_path+" get site -f siteName siteId\"");

                    // No site output ends the run with configError set and no measures added.
                    if (s1 == null || s1.size() == 0) {
                        configError = true;
                        return;
                    }
                    boolean isError = false;
                    String line;
                    String siteName = null;
                    String siteId = null;
                    ArrayList<String> siteNames = new ArrayList<String>();
                    ArrayList<String> siteIds = new ArrayList<String>();
                    int l2 = s1.size();

                    for (int k2 = 0; k2 < l2; k2++) {

                        line = (String)s1.get(k2);

                        // Blank lines, "Executing" banners, "Get succeeded" status lines and
                        // "Record" count lines carry no field data and are skipped before
                        // trimming.
                        if (line == null || line.length() == 0 || line.startsWith("Executing") || line.startsWith("Get succeeded") || line.startsWith("Record"))
                            continue;
                        line = line.trim();
                        // An error marker anywhere in a line stops parsing the site list, and the
                        // run ends with configError set even if other sites were already read.
                        if (line.startsWith("***Error,") || (line.indexOf("***Error,") > -1)) {
                            isError = true;
                            break;
                        }
                        int index = line.indexOf(":");

                        // A line whose colon is at position 0, or that has no colon, is not a
                        // field and is ignored.
                        if (index > 0) {

                            if (line.startsWith("siteName:")) {
                                // An empty name after the colon becomes "-". siteNames and siteIds
                                // are filled in output order and are read below by matching index.
                                siteName = line.substring(index + 1);
                                if (siteName == null || siteName.length() == 0) {
                                    siteName = "-";
                                } else {
                                    siteName = siteName.trim();
                                }
                                siteNames.add(siteName);
                            } else if (line.startsWith("siteId:")) {
                                siteId = line.substring(index + 1);
                                siteIds.add(siteId.trim());
                            }
                        }
                    }

                    //Check if error occurred if multiple sites are configured
                    if (isError){
                        configError = true;
                        return;
                    }

                    String collectionName = null;
                    String description = null;
                    String templateDeviceId = null;
                    String templateDeviceName = null;
                    String lastAutoAddDeviceNumber = null;
                    String autoAddPrefix = null;
                    String autoAddSuffix = null;     			
                    String autoAddZeroFill = null;
                    String autoAddNumberLength = null;
                    ArrayList<String> collectionNames;
                    ArrayList<String> descriptions;
                    ArrayList<String> templateDeviceNames;
                    ArrayList<String> lastAutoAddNumbers;
                    ArrayList<String> autoPrefixes;
                    ArrayList<String> autoSuffixes;					
                    ArrayList<String> autZerofills;
                    ArrayList<String> autLenNumbers;
                    int s2Size = siteNames.size();

                    // Sites with an empty name or id are skipped. A collection query that returns
                    // nothing aborts the whole run, not just that site.
                    for (int k2 = 0; k2 < s2Size; k2++) {
                        siteName = (String)(siteNames.get(k2));
                        if (siteName == null || siteName.length() == 0) {
                            continue;
                        }

                        siteId = (String)(siteIds.get(k2));
                        if (siteId == null || siteId.trim().length() == 0) {
                            continue;
                        }

                        ArrayList<String> session = getMeasures(runAs+ "\""+mcli_path + " get collection -p siteId="+siteId+"\"");
                        if (session == null || session.size() == 0) {
                            configError = true;
                            return;
                        }

                        // Each site gets fresh parallel lists; entry i of every list belongs to
                        // the i-th collectionName: line of that site's output.
                        collectionNames = new ArrayList<String>();
                        descriptions = new ArrayList<String>();
                        templateDeviceNames = new ArrayList<String>();
                        lastAutoAddNumbers = new ArrayList<String>();
                        autoPrefixes = new ArrayList<String>();
                        autoSuffixes = new ArrayList<String>();
                        autZerofills = new ArrayList<String>();
                        autLenNumbers = new ArrayList<String>();
                        // getDescription becomes true at a description: line and false at the next
                        // templateDeviceId: line; every line in between is appended to descStr.
                        boolean getDescription = false;
                        String descStr = ""; // depend on getDescription flag
                        int size = session.size();

                        for (int i2 = 0; i2 < size; i2++) {
                            String tmp1 = (String) (session.get(i2));

                            if (tmp1 == null || tmp1.length() == 0 || tmp1.startsWith("Executing") || tmp1.startsWith("Get succeeded") || tmp1.startsWith("Record")) {
                                continue;
                            }
                            tmp1 = tmp1.trim();
                            // Same rule as for the site list: the first error marker ends the
                            // whole run with configError set.
                            if (tmp1.startsWith("***Error,") || (tmp1.indexOf("***Error,") > -1)) {
                                configError = true;
                                return;
                            }

                            int index = tmp1.indexOf(":");
                            if (index > 0) {
                                if (tmp1.startsWith("collectionName:")) {
                                    collectionName = tmp1.substring(index + 1);
                                    if (collectionName == null || collectionName.length() == 0) {
                                        collectionName = "-";
                                    } else {
                                        collectionName = collectionName.trim();
                                    }
                                    collectionNames.add(collectionName);                      
                                } else if (tmp1.startsWith("description:")){
                                    // The continue below skips the append step at the bottom of
                                    // the loop, so the description line itself is not appended a
                                    // second time.
                                    getDescription = true;
                                    description = tmp1.substring(index + 1);
                                    if (description == null || description.length() == 0) {
                                        descStr = "-";
                                    } else {
                                        descStr = description.trim();
                                    }
                                    continue;
                                } else if  (tmp1.startsWith("templateDeviceId:")) {
                                    // The description is committed at the field that follows it,
                                    // so a description spanning several lines is stored whole;
                                    // descriptions gets one entry per templateDeviceId: line.
                                    getDescription = false;
                                    descriptions.add(descStr);                      
                                } else if (tmp1.startsWith("templateDeviceName:")) {
                                    templateDeviceName = tmp1.substring(index + 1);
                                    if (templateDeviceName == null || templateDeviceName.length() == 0) {
                                        templateDeviceName = "-";  
                                    } else {
                                        templateDeviceName = templateDeviceName.trim();
                                    }
                                    templateDeviceNames.add(templateDeviceName);                      
                                } else if (tmp1.startsWith("lastAutoAddDeviceNumber:")) {
                                    lastAutoAddDeviceNumber = tmp1.substring(index + 1);
                                    if (lastAutoAddDeviceNumber == null || lastAutoAddDeviceNumber.length() == 0) {
                                        lastAutoAddDeviceNumber = "-";
                                    } else {
                                        lastAutoAddDeviceNumber = lastAutoAddDeviceNumber.trim();
                                    }
                                    lastAutoAddNumbers.add(lastAutoAddDeviceNumber); 
                                } else if (tmp1.startsWith("autoAddPrefix:")) {
                                    autoAddPrefix = tmp1.substring(index + 1);
                                    if (autoAddPrefix == null || autoAddPrefix.length() == 0) {
                                        autoAddPrefix = "-";
                                    } else {
                                        autoAddPrefix = autoAddPrefix.trim();
                                    }
                                    autoPrefixes.add(autoAddPrefix);                      
                                } else if (tmp1.startsWith("autoAddSuffix:")) {
                                    autoAddSuffix = tmp1.substring(index + 1);
                                    if (autoAddSuffix == null || autoAddSuffix.length() == 0) {
                                        autoAddSuffix = "-";
                                    } else {
                                        autoAddSuffix = autoAddSuffix.trim();
                                    }
                                    autoSuffixes.add(autoAddSuffix);                      
                                } else if (tmp1.startsWith("autoAddZeroFill:")) {
                                    autoAddZeroFill = tmp1.substring(index + 1);
                                    if (autoAddZeroFill == null || autoAddZeroFill.length() == 0) {
                                        autoAddZeroFill = "-";
                                    } else {
                                        autoAddZeroFill = autoAddZeroFill.trim();
                                    }
                                    autZerofills.add(autoAddZeroFill);                      
                                } else if (tmp1.startsWith("autoAddNumberLength:")) {
                                    autoAddNumberLength = tmp1.substring(index + 1);
                                    if (autoAddNumberLength == null || autoAddNumberLength.length() == 0) {
                                        autoAddNumberLength = "-";
                                    } else {
                                        autoAddNumberLength = autoAddNumberLength.trim();
                                    }
                                    autLenNumbers.add(autoAddNumberLength);                      
                                }
                            }

                            // Each line between description: and templateDeviceId: is appended
                            // after a space; "description: Lab pool" followed by "second floor"
                            // gives "Lab pool second floor".
                            if (getDescription) {
                                descStr += " " + tmp1;
                            }
                        }

                        // All eight lists are read with the same index, so this relies on each
                        // field appearing once per collection. A shorter list throws
                        // IndexOutOfBoundsException, which the catch below turns into configError.
                        int size2 = collectionNames.size();

                        for (int kk2 = 0; kk2 < size2; kk2++) {
                            collectionName = (String)(collectionNames.get(kk2));
                            description = (String)(descriptions.get(kk2));
                            templateDeviceName = (String)(templateDeviceNames.get(kk2));
                            lastAutoAddDeviceNumber = (String)(lastAutoAddNumbers.get(kk2));
                            autoAddPrefix = (String)(autoPrefixes.get(kk2));
                            autoAddSuffix = (String)(autoSuffixes.get(kk2));
                            autoAddZeroFill = (String)(autZerofills.get(kk2));
                            autoAddNumberLength = (String)(autLenNumbers.get(kk2));
                            String boolflag = null;
                            // Only the exact value "1" becomes "True"; anything else, including
                            // "-" for an empty value, becomes "False". The script branch passes
                            // its ZeroFill value through unchanged.
                            if (autoAddZeroFill.equals("1")) {
                                boolflag = "True";
                            } else {
                                boolflag = "False";
                            }
                            // Add measures to the measuretable for this collectionname
                            ArrayList<String> values = new ArrayList<String>();
                            values.add(description);
                            values.add(templateDeviceName);
                            values.add(autoAddPrefix);
                            values.add(autoAddNumberLength);
                            values.add(boolflag);
                            values.add(autoAddSuffix);
                            values.add(lastAutoAddDeviceNumber);
                            addNewMeasure(collectionName, values);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including those thrown by executePwrShlScript for stderr output
                // or a missing end marker, marks the test as a configuration error; the stack
                // trace is printed or logged depending on isDebug.
                configError = true;
                if(isDebug) {
                    logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage()+"\n"+e.getStackTrace().toString(), e);
                } else {
                    e.printStackTrace();
                }
            }

        }
        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
        }
    }



    /**
     * Runs cmd and returns its output lines, or null. The helper's result is read as a list whose
     * first entry is the line list. Fewer than two entries, or a null or empty first entry, gives
     * null, which both callers treat as a configuration error.
     */
    private ArrayList getMeasures(String cmd) {
        ArrayList output = (ArrayList) egu.getExecOutputLines(cmd);
        if (output == null || output.size() < 2) {
            return null;
        }
        output = (ArrayList) output.get(0);
        if (output == null || output.size() <= 0) {
            return null;
        }
        return output;
    }

    /**
     * Approach to find the correct path to MCLI
     */ 
    private void setRealCmd() {
        //Check if MCLI path provided in the test config
        String citrix_home = "";
        // A configured path wins unless it is empty or is none, default or null in any case. It
        // names the folder that holds mcli.exe, not the executable itself.
        if (paramCmd != null && paramCmd.length() > 0 && !(paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null"))) {
            int index;
            // One trailing separator is removed before "\mcli.exe" is appended, so
            // "C:\Tools\MCLI\" becomes "C:\Tools\MCLI\mcli.exe". A backslash is searched for
            // first, then a forward slash, and paramCmd keeps the trimmed value for later calls.
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
                index = paramCmd.lastIndexOf("\\");
                if (index > 0) {
                    paramCmd = paramCmd.substring(0, index);
                } else {
                    index = paramCmd.lastIndexOf("/");
                    if (index > 0) {
                        paramCmd = paramCmd.substring(0, index);
                    }
                }
            }

            mcli_path = paramCmd + "\\mcli.exe";
            return;
        }

        // For agent-based monitoring, the folder comes from a shared cache keyed by reportingName.
        // On a miss the helper's registry lookup runs once, and the cache is read again.
        if (!meAgentless) {
            citrix_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
            if (citrix_home == null) {
                // try to find CITRIX_HOME for the individual reporting_name
                new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");

                citrix_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

                if (citrix_home != null) {
                } else {
                    // Still missing after the lookup, so the folder is empty and the final path
                    // becomes "\mcli.exe".
                    citrix_home = "";
                }
            }
        } else if (isPerfmon) {
            // The perfmon branch hands the NetBIOS name to the helper. Without that name an error
            // message is set, and mcli_path keeps whatever value it already had.
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + reportingName;
                setErrorMessage(errorMsg);
                return;
            }
            citrix_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
            if (citrix_home == null) {
                // try to find CITRIX_HOME for the individual reporting_name
                new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");

                citrix_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

                if (citrix_home != null) {
                } else {
                    citrix_home = "";
                }
            }
        }

        // When neither branch above applies, citrix_home is still empty here, which also gives
        // "\mcli.exe".
        mcli_path = citrix_home + "\\mcli.exe";
    }

    /**
     * Prints the expected -name value argument pairs, builds the test from args, and runs one
     * collection against an empty table.
     */
    public static void main (String[] args)  {
        /*
         * Input Parameters
         * ****************
         * MCLI_path <MCLI_path>
         * domain_user <domain_user>
         * domain_password <domain_password>
         * domain_name <domain_name>
         * isDebug <isDebug>
         * isDebug_methodEntryExit <isDebug_methodEntryExit>
         */

        System.out.println("Hello World!"); 

        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava PVSCollectionTest_cf \"-MCLI_path\" "
                +"\"<MCLI_path>\" "
                +"\"-domain_user\" "
                +"\"<domain_user>\" "
                +"\"-domain_password\" "
                +"\"<domain_password>\" "
                +"\"-domain_name\" "
                +"\"<domain_name>\" "
                +"\"-isDebug\" "
                +"\"true\" "
                +"\"-isDebug_methodEntryExit\" "
                +"\"true\""
                );

        PVSCollectionTest_cf pvsct = new PVSCollectionTest_cf(args);
        Hashtable hTable = new Hashtable();
        pvsct.computeMeasures(hTable);
    }

	/**
	 * @param: No
	 * @return: Map
	 * @throws: Exception
	 * @purpose: This method runs Citrix PVS ps script and
	 *           returns collected data as map object.
	 */
	private Map executePwrShlScript() throws Exception {
		if(isDebug_methodEntryExit) {
			logForDebug	(
						CONST_DEBUG, 
						className, 
						"executePwrShlScript", 
						"Entered",
						null
						);
		}
		// Map to hold final result and returned to caller.
		Map finalOutput = new HashMap();
		// These defaults stand for "not run". Agentless monitoring and stdout without the start
		// marker both return the map unchanged, which tells computeMeasures to fall back to MCLI.
		finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);
		if(!meAgentless) {
			// The resulting command is <runAs> powershell.exe "-InputFormat none -ExecutionPolicy
			// <policy> -command "<script path>"", with the script path quoted inside the outer
			// quotes.
			String cmdToExecute = runAs
						+" "
						+CONST_PS_COMMAND 
						+" \""
						+"-InputFormat none "
						+"-ExecutionPolicy " 
						+CONST_PS_EXEC_PLCY 
						+" -command " 
						+"\""
						+CONST_PS_SCRIPT_LOCATION 
						+"\""
						+"\"";
			if(isDebug) {
				// The runAs prefix carries the credentials and is left out of the log.
				logForDebug	(
							CONST_DEBUG, 
							className, 
							"executePwrShlScript", 
							"cmdToExecute: "+cmdToExecute.substring(runAs.length()), 
							null
							);
			}
			// Need to get the data from eGRunas class.
			List commandOutput = egu.getExecOutputLinesFromeGRunas(cmdToExecute);
			if(isDebug) {
				logForDebug	(
							CONST_DEBUG, 
							className, 
							"executePwrShlScript", 
							"commandOutput: "+commandOutput, 
							null
							);
			}
			
			ArrayList outStreamData = null;
			ArrayList errStreamData = null;

			// Null or short output leaves one or both streams null. A null stdout fails the
			// start-marker test below, so the method returns the default map.
			if(commandOutput != null) {
				// Get out stream data from the powershell execution.
				if(commandOutput.size() > 0) {
					outStreamData = (ArrayList) commandOutput.get(0);
				}

				// Get error stream data from the powershell execution.
				if(commandOutput.size() > 1) {
					errStreamData = (ArrayList) commandOutput.get(1);
				}
			}

			if		(
					outStreamData != null 
					&& outStreamData.size() > 0
					&& CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())
					) {
				// Once the start marker is seen, any stderr line is fatal; the stderr lines are
				// joined with no separator to form the exception message.
				if(errStreamData != null && errStreamData.size() > 0) {
					// Below piece of code is to get error details in case of error in the execution.
					String errStreamDataStr = "";
					StringBuffer sb = new StringBuffer();
					for(int count = 0; count < errStreamData.size(); count++) {
						sb.append((String) errStreamData.get(count));
					}
					errStreamDataStr = sb.toString();
					if(isDebug) {
						logForDebug	(
									CONST_DEBUG, 
									className, 
									"executePwrShlScript", 
									"errStreamDataStr: "+sb, 
									null
									);
					}
					throw new Exception(errStreamDataStr);
				} else if	( 
							outStreamData != null 
							&& CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) outStreamData.get(0)).trim())
							&& CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) outStreamData.get(outStreamData.size() - 1)).trim())
							) {
					// Remove the starting and ending tags as these are used for validation
					// only before returning the result to the called method.
					outStreamData.remove(0);
					// Index 0 was removed first, which shifts the list, so size()-1 now points at
					// the end marker. For example, [start, A, B, end] becomes [A, B], and the
					// helper's own list is returned, changed in place.
					outStreamData.remove(outStreamData.size() - 1);
					finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
					finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, outStreamData);
				} else {
					if(isDebug) {
						logForDebug	(
									CONST_DEBUG, 
									className, 
									"executePwrShlScript", 
									"outStreamData: "+outStreamData, 
									null
									);
					}
					// Reached when stdout starts with the marker but its last line is not the end
					// marker, including output that consists of the start marker alone.
					throw new Exception("Script did not execute fully. ");
				}
			}
		}
		if(isDebug) {
			logForDebug	(
						CONST_DEBUG, 
						className, 
						"executePwrShlScript", 
						"finalOutput: "+finalOutput, 
						null
						);
		}

		if(isDebug_methodEntryExit) {
			logForDebug	(
						CONST_DEBUG, 
						className, 
						"executePwrShlScript", 
						"Exited",
						null
						);
		}
		return finalOutput;
	}

	/**
	 * @param: No
	 * @return: boolean
	 * @purpose: This method will check for the valid operating system. It returns 
	 *			 true if the system is not Vista, Windows 7 or 2008.
	 */
    private boolean checkOSRequrmnt() {
        if(isDebug_methodEntryExit) {
            logForDebug	(
                        CONST_DEBUG, 
                        className, 
                        "checkOSRequrmnt", 
                        "Entered",
                        null
                        );
        }
        // Starts false, so agentless monitoring, a null OS name and an exception all report an
        // unsupported system, and computeMeasures then does nothing.
        boolean isValidOS = false;
        try {
            String osName = "";
            if (!meAgentless) {
                osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
                if(isDebug) {
                    logForDebug	(
                                CONST_DEBUG, 
                                className, 
                                "checkOSRequrmnt", 
                                "osName: "+osName, 
                                null
                                );
                }
                if(osName != null) {
                    osName = osName.toLowerCase();
                    // Matching uses lowercase substrings: "Windows Server 2008 R2" is rejected
                    // through "2008", while "Windows Server 2016" is accepted.
                    if	(
                        osName.indexOf("vista") > -1 
                        || osName.indexOf("windows 7") > -1 
                        || osName.indexOf("2008") > -1
                        ) {
                        isValidOS = false;
                    } else {
                        isValidOS = true;
                    }
                }
            }
        }catch(Exception e) {
            // Errors here are only logged or printed; the method never throws, so its caller needs
            // no exception handling for the check.
            if(isDebug) {
                logToErrorFile	(
                                CONST_EXCEPTION, 
                                className+".checkOSRequrmnt",
                                e.getMessage()+"\n"+e.getStackTrace().toString()
                                );
            } else {
                e.printStackTrace();
            }
        }
        if(isDebug) {
            logForDebug	(
                        CONST_DEBUG, 
                        className, 
                        "checkOSRequrmnt", 
                        "isValidOS: "+isValidOS, 
                        null
                        );
        }

        if(isDebug_methodEntryExit) {
            logForDebug	(
                        CONST_DEBUG, 
                        className, 
                        "checkOSRequrmnt", 
                        "Exited",
                        null
                        );
        }
        return isValidOS;
    }

    /**
     * @param: String
     * @param: String
     * @param: String
     * @param: String
     * @return: No
     * @purpose: This method is to display debug info on the console.
     */
    private static void logForDebug(String debugType, String className, String methodName, String message, Throwable t) {
        try {
            // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
            // shared between callers. hh is the 12-hour hour field.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String dateTime = sdf.format(new Date());
            // Without a throwable the message goes to stdout. With one, the message argument is
            // dropped in favour of the throwable's own message, and the stack trace goes to
            // stderr.
            if(t == null) {
                System.out.println (
                                dateTime
                                +" : "+debugType+" : "
                                +className
                                +": "+methodName
                                +" : "+message
                                );
            } else {

                System.out.println (
                                dateTime
                                +" : "+debugType+" : "
                                +className
                                +": "+methodName
                                +" : "+t.getMessage()
                                );

                t.printStackTrace(System.err);
            }
        } catch(Exception e) {
            // Failures while logging are printed and swallowed, so debug output never interrupts
            // the calling method.
            e.printStackTrace(System.err);
        }
    }
}
