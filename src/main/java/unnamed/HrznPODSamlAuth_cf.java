package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

//NOTE: In this file, Hrzn is used as Horizon and HrznPOD is used as HorizonPOD

public class HrznPODSamlAuth_cf extends VMwareHrznPodConfigBase {

    /**
     * This variable holds current java file name
     * This variable is used as "entity" variable in log messages
     */
    private static final String currntClassName = "HrznPODSamlAuth_cf";

    /**
     * Based on this variable debug logs will be printed
     * Default value is false
     */
    private static boolean isDebug = false;

    /**
     * Based on this variable methodEntry & Exit will be printed
     * Default value is false
     */
    private static boolean isDebug_methodEntryExit = false;

    /**
     * This is a constant variable and is used as "classname" variable in log messages
     * This variable is used to print exceptions messages
     */
    private static final String CONST_EXCEPTION = "EXCEPTION";

    /**
     * This is a constant variable and is used as "classname" variable in log messages
     * This variable is used to print debug messages
     */
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * This is a constant variable which represents "-"
     */
    private static final String CONST_HYPEN = "-";

    /**
     * Key of the SAML authenticators URL response in the static Hashtable called "urlsResponse".
     */
    private static final String urlResponseKey = "HrznPODSamlAuth_cf1";

    /**
     * Key of the connection servers URL response in the static Hashtable called "urlsResponse".
     */
    private static final String conSrvrsUrlRspsKey = "HrznPODSamlAuth_cf2";

    /**
     * Suffix combined with the URL response keys using ":" and the reporting name,
     * so that the URL response of a particular Horizon POD instance is taken.
     */
    String rprtngNamePrfxCln = ":" + reportingName;

    /**
     * This variable is tag name of Authenticator type
     */
    String type = "authenticatorType";

    /**
     * This variable is tag name of Authenticator description
     */
    String description = "description";

    /**
     * This variable is tag name of Authenticator matadata url
     */
    String metadata_URL = "metadataURL";

    /**
     * This variable is tag name of Authenticator administration url
     */
    String administration_URL = "administratorURL";

    /**
     * This variable is tag name of the enabled connection servers.
     */
    String enabledConnectionServers = "enabledConnectionServers";

    /**
     * This array maintains the order of the measures.
     * To change the sequence of tags, change the sequence in this array.
     * To add a new tag name, create the variable like above and add it in below array.
     */
    String attributeNames[] = {type, description, metadata_URL, administration_URL, enabledConnectionServers};

    /**
     * The URL responses are read from the static urlsResponse table of the base class; this class
     * does not fetch them.
     */
    public HrznPODSamlAuth_cf(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        // Mark this as a configuration information test.
        setConfigInfoTestFlag(true);
    }

    /* Builds one measure row per SAML authenticator from the URL response provided by the base class.*/
    @Override
    public void computeMeasures(Hashtable paramsList) {

        String methodName = "computeMeasures";
        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }

        if(isDebug) {// Show in EM as debug logs
            logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramsList, null);
        }

        try {
            // Must run before urlsResponse and measureCount are read below.
            computeValues();// This should be the first thing.

            // <urlsResponse> static variable from superclass.
            // Do not proceed further if base class has not provided this key
            if(!(VMwareHrznPodConfigBase.urlsResponse != null) || !(VMwareHrznPodConfigBase.urlsResponse.size() > 0) || !(VMwareHrznPodConfigBase.urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null)) {
                // Thrown when there is no response for this reporting name; the catch block sets
                // configError and logs a single line.
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }

            // Take complete JSON response data into "jsonUrlResponse"
            String jsonUrlResponse = (String) (VMwareHrznPodConfigBase.urlsResponse.get(urlResponseKey + rprtngNamePrfxCln)).toString().trim();
            if(isDebug) {// Show in EM as debug logs
                logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlResponse, null);
            }

            if(jsonUrlResponse != null && jsonUrlResponse.length() > 0) {
                // Each element must be an object; any other element makes the cast fail and the
                // run ends in the catch block.
                JsonArray jsonArray = getParsedJsonArray(jsonUrlResponse);

                if(isDebug) {// Show in EM as debug logs
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);
                }
                // Check for json object and parse
                if(jsonArray != null) {
                    for(int i = 0; i < jsonArray.size(); i++) {

                        // Get object from array
                        JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);

                        if(isDebug) {// Show in EM as debug logs
                            logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);
                        }

                        String curDescriptor = "";
                        Hashtable authDetailsHashTable = new Hashtable();
                        JsonObject jsonobject = null;

                        if(crntJsonObj.has("general")) {
                            jsonobject = getParsedJsonObject(crntJsonObj.get("general").toString());
                            if(jsonobject != null) {
                                if(jsonobject.has("label") && jsonobject.get("label") != null) {
                                    // With no "general" or no "label", the row is added with an
                                    // empty descriptor, and rows with equal descriptors share that
                                    // name.
                                    curDescriptor = replace(jsonobject.get("label").toString(), "\"", "").toString();
                                }

                                if(jsonobject.has(description) && jsonobject.get(description) != null) {
                                    // This removes the two-character sequence backslash-n as it
                                    // appears in the JSON text, not real line breaks.
                                    String curDescription = replace(jsonobject.get(description).toString(), "\\n", ""); // Remove "\n" sequences from the value.
                                    curDescription = replace(curDescription, "\"", ""); // Remove " symbols.
                                    authDetailsHashTable.put(description, curDescription);
                                }
                            }
                        }

                        if(crntJsonObj.has("server")) { // Take Server details
                            jsonobject = getParsedJsonObject(crntJsonObj.get("server").toString());
                            if(jsonobject != null) {
                                if(jsonobject.has(type) && jsonobject.get(type) != null) {
                                    String curType = replace(jsonobject.get(type).toString(), "\"", "");
                                    // Camelize some values.
                                    if(curType.equals("DYNAMIC")) {
                                        // Only the exact upper-case values are changed; any other
                                        // type passes through as it is.
                                        curType = "Dynamic";
                                    } else if(curType.equals("STATIC")) {
                                        curType = "Static";
                                    }
                                    authDetailsHashTable.put(type, curType);
                                }

                                if(jsonobject.has(metadata_URL) && jsonobject.get(metadata_URL) != null) {
                                    authDetailsHashTable.put(metadata_URL, replace(jsonobject.get(metadata_URL).toString(), "\"", ""));
                                }

                                if(jsonobject.has(administration_URL) && jsonobject.get(administration_URL) != null) {
                                    authDetailsHashTable.put(administration_URL, replace(jsonobject.get(administration_URL).toString(), "\"", ""));
                                }

                            } // Server details.
                        }

                        if(crntJsonObj.has("id") && crntJsonObj.get("id") != null) { // Take the connection servers on which this authenticator is enabled
                            // The id keeps its JSON quotes, and getCnfgrdConSrvrs compares it with
                            // quoted ids in the same form.
                            String id = crntJsonObj.get("id").toString().trim();
                            if(id.length() > 0) {
                                // May throw when the connection server response is missing, which
                                // ends the whole run, not just this authenticator.
                                String allCnfgrdConSrvrs = getCnfgrdConSrvrs(id);
                                if(allCnfgrdConSrvrs != null && allCnfgrdConSrvrs.length() != 0) {
                                    authDetailsHashTable.put(enabledConnectionServers, allCnfgrdConSrvrs);
                                }
                            }
                        }

                        ArrayList curMsrs = new ArrayList();
                        String attrbuteVal = CONST_HYPEN;
                        for(int j = 0; j < attributeNames.length; j++) {
                            // Reset for every attribute, so a missing value shows as "-" and not
                            // as the value of the previous attribute.
                            attrbuteVal = CONST_HYPEN;

                            if(authDetailsHashTable.get(attributeNames[j]) != null) {
                                attrbuteVal = authDetailsHashTable.get(attributeNames[j]).toString();
                            }

                            // Add only while the measure count is not exceeded
                            if(j < measureCount) {
                                curMsrs.add(attrbuteVal);
                            }
                        }

                        if(isDebug) {// Show in EM as debug logs
                            logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
                        }
                        // One row per authenticator; the values are ordered as in attributeNames.
                        addNewMeasure(curDescriptor, curMsrs);

                    }// Iteration for JSON array
                }
            } else {
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }

        } catch(Exception e) {
            // Set for every failure, including a parse error or a missing connection server
            // response, while the logged message always names a missing URL response.
            this.configError = true;
            if(isDebug) {// Show in EM as debug logs
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
            } else {
                // Log this information as a single line
                logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
            }
        }

        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
    }

    /**
     * Returns the names of the connection servers whose samlConfig lists this authenticator id,
     * joined with " , " (e.g. "cs1 , cs2"), or null if none match.
     */
    private String getCnfgrdConSrvrs(String authntcId) throws Exception {

        String methodName = "getCnfgrdConSrvrs";
        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }

        if(isDebug) {// Show in EM as debug logs
            logForDebug(CONST_DEBUG, currntClassName, methodName, "samlId: " + authntcId, null);
        }

        String allConSrvrs = null;

        // <urlsResponse> static variable from superclass.
        // Do not proceed further if base class has not provided this key
        if(!(VMwareHrznPodConfigBase.urlsResponse != null) || !(VMwareHrznPodConfigBase.urlsResponse.size() > 0) || !(VMwareHrznPodConfigBase.urlsResponse.get(conSrvrsUrlRspsKey + rprtngNamePrfxCln) != null)) {
            // Thrown to the caller, so computeMeasures stops processing every remaining
            // authenticator.
            throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }

        // Get connection server test data
        // Take complete JSON response data into "jsonUrlResponse"
        String jsonUrlResponse = (String) (VMwareHrznPodConfigBase.urlsResponse.get(conSrvrsUrlRspsKey + rprtngNamePrfxCln)).toString().trim();
        if(jsonUrlResponse != null && jsonUrlResponse.length() > 0) {
            JsonArray jsonArray = getParsedJsonArray(jsonUrlResponse);

            if(jsonArray != null) {

                List<String> allServers = new ArrayList<String>();
                StringBuilder allServersString = null;
                String chkWithThisCnId = "";

                for(int i = 0; i < jsonArray.size(); i++) {

                    JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);

                    if(crntJsonObj != null && crntJsonObj.has("authentication")) {
                        // The reference is reused as it moves down the path authentication,
                        // samlConfig and samlAuthenticators.
                        crntJsonObj = getParsedJsonObject(crntJsonObj.get("authentication").toString());
                        if(crntJsonObj.has("samlConfig")) {
                            crntJsonObj = getParsedJsonObject(crntJsonObj.get("samlConfig").toString());
                            if(crntJsonObj.has("samlAuthenticators")) {
                                JsonArray cnfgrdSamlIds = getParsedJsonArray(crntJsonObj.get("samlAuthenticators").toString());

                                if(cnfgrdSamlIds != null) {
                                    for(int j = 0; j < cnfgrdSamlIds.size(); j++) {
                                        // Both sides keep their JSON quotes, so ids match only in
                                        // the same form.
                                        chkWithThisCnId = cnfgrdSamlIds.get(j).toString();
                                        if(authntcId.equals(chkWithThisCnId)) {
                                            // Goes back to the top-level record, because
                                            // crntJsonObj now points inside samlConfig.
                                            crntJsonObj = (JsonObject) jsonArray.get(i);

                                            if(crntJsonObj.has("general")) {
                                                // If the id is listed twice, this path runs twice,
                                                // so the server name is added twice.
                                                crntJsonObj = getParsedJsonObject(crntJsonObj.get("general").toString());
                                                if(crntJsonObj.has("name") && crntJsonObj.get("name") != null) {
                                                    allServers.add(replace(crntJsonObj.get("name").toString(), "\"", ""));
                                                }
                                            }
                                        }
                                    }
                                } // If samlId array is null skip to next record.
                            }
                        }
                    }
                }  // Loop for all connection servers

                // Format the data as required
                if(allServers.size() > 0) {
                    allServersString = new StringBuilder();
                    for(int o = 0; o < allServers.size(); o++) {
                        allServersString.append(allServers.get(o));
                        // No separator is added after the last name; a single name has none.
                        if(o < allServers.size() - 1) {
                            allServersString.append(" , ");
                        }
                    }
                }

                if(allServersString != null) {
                    allConSrvrs = allServersString.toString();
                }

            }

            if(isDebug) {// Show in EM as debug logs
                logForDebug(CONST_DEBUG, currntClassName, methodName, "allConSrvrs: " + allConSrvrs, null);
            }
            if(isDebug_methodEntryExit) {
                logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
            }
        } else {
            throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }

        return allConSrvrs;
    }

    private static void logForDebug(String classname, String entity, String testName, String message, Throwable e) {
        try {
            // A new SimpleDateFormat is made on each call, so no shared format instance is used
            // across threads.
            String currentDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
            if(e == null) {
                System.out.println(currentDate + " : " + classname + " : " + entity + ": " + testName + " : " + message);
            } else {
                System.out.println(currentDate + " : " + classname + " : " + entity + ": " + testName + " : " + e.getMessage());
                // The stack trace goes to stderr while the message line goes to stdout.
                e.printStackTrace(System.err);
            }
        } catch (Exception ex) {
            // use to catch any code break
            ex.printStackTrace(System.err);
        }
    }
    public static void main(String args[]) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava HrznPODSamlAuth_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        HrznPODSamlAuth_cf this_obj = new HrznPODSamlAuth_cf(args);

        // Get the identifier from the commandline arguments and set it to reportingName.
        this_obj.reportingName = this_obj.getValueForParam("reportingName");

        // Set the debug value to identify the information for debug logs
        isDebug = Boolean.valueOf(this_obj.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(this_obj.getValueForParam("isDebug_methodEntryExit")).booleanValue();

        // Copies the flags into the base class, so its logging follows the same command-line
        // settings.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

        this_obj.computeMeasures(new Hashtable());
    }
}
