/*
 * Turns a cached JSON listing of applications into one measure row per application, with the
 * display name, access group, version, publisher, executable path and other settings as text.
 * computeMeasures reads the listing from the base class's static urlsResponse map and takes each
 * entry of its "results" array. It merges the entry's "data" and "executionData" sections into a
 * per-row table. It then resolves the entry's access group id to a name through a lookup that
 * getAccsGrpDtls builds from a second cached response. The row's values are emitted in
 * attributeNames order through addNewMeasure. Any missing response or parse failure ends the whole
 * run through the catch block, which sets configError and logs.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODApplctns_cf extends VMwareHrznPodConfigBase {

    /**
     * Used as the class label in every logForDebug line and in the usage text that main prints.
     */
    private static final String currntClassName = "HrznPODApplctns_cf";

    /**
     * Both flags are static and start false, so every debug branch is skipped unless main sets
     * them from the command line.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    /**
     * Placeholder written into a row for any attribute the JSON did not supply.
     */
    private static final String CONST_HYPEN = "-";

    /**
     * Built once, when the instance's field initializers run just after super(args) returns, from
     * whatever reportingName holds then. A later assignment to reportingName, as main makes, does
     * not change it, so both response keys keep the colon and that earlier value.
     */
    String rprtngNamePrfxCln = ":" + reportingName;
    /**
     * The two lookup keys are joined with rprtngNamePrfxCln, giving for example
     * "HrznPODApplctns_cf1:" followed by the reporting name.
     */
    private static final String urlResponseKey = "HrznPODApplctns_cf1";
    private static final String accsGrpRspnsKey = "HrznPODApplctns_cf2";

    /**
     * Each string is both the JSON field name read from the response and the key under which the
     * value is stored in curExecDataEvent.
     */
    String displayName = "displayName";
    String accessGroup = "accessGroup";
    String version = "version";
    String publisher = "publisher";
    String path = "executablePath";
    String startFolder = "startFolder";
    String parameters = "args";
    String anti_AffinityPatterns = "antiAffinityPatterns";
    String anti_AffinityCount = "antiAffinityCount";
    String description = "description";
    String pre_Launch = "enablePreLaunch";
    String connectionServerRestrictions = "connectionServerRestrictions";
    String categoryFolder = "categoryFolderName";
    String clientRestrictions = "clientRestrictions";
    String multi_SessionMode = "multiSessionMode";
    String multi_SessionMode_MaxSessions = "maxMultiSessions";

    /**
     * The order here is the column order of every measure row: sixteen names, of which only the
     * first measureCount become measures.
     */
    String[] attributeNames = {displayName, accessGroup, version,  publisher, path,
            startFolder, parameters, anti_AffinityPatterns, anti_AffinityCount, description,
            pre_Launch, connectionServerRestrictions, categoryFolder,clientRestrictions,multi_SessionMode, multi_SessionMode_MaxSessions
    };


    /**
     * Passes the inherited measureCount to setMeasureCount and sets the config-info test flag; the
     * base class must have parsed args before this runs.
     */
    public HrznPODApplctns_cf(String[] args) {
        super(args);

        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }


    /**
     * paramList is only printed in debug output. The method works from the shared urlsResponse
     * map, not from the parameters.
     */
    @Override
    public void computeMeasures(Hashtable paramList) {
        String methodName = "computeMeasures";

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);
        }

        try {

            // Runs before the shared response map is read, so whatever it does is done before any
            // lookup below.
            computeValues();

            // All three checks must pass: the map exists, is not empty and holds an entry under
            // this instance's key. Otherwise the else branch at the end throws and the run is
            // skipped.
            if (VMwareHrznPodConfigBase.urlsResponse != null && VMwareHrznPodConfigBase.urlsResponse.size() > 0
                    && VMwareHrznPodConfigBase.urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null) {

                Object jsonRspns = VMwareHrznPodConfigBase.urlsResponse.get(urlResponseKey + rprtngNamePrfxCln);

                // Trimmed so that a response of only whitespace counts as empty and is rejected by
                // the next check.
                String jsonUrlRspns = jsonRspns.toString().trim();

                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
                }

                if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
                    throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response"
                            + " So, it will run at next frequency");
                } else {
                    JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);

                    if (isDebug) {
                        logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null);
                    }


                    if (jsonObject != null) {
                        // Only the "results" array is processed. If the object is null, the key is
                        // missing or the array is empty, no rows are added and no error is raised.
                        if (jsonObject.has("results")) {
                            JsonArray jsonArray = getParsedJsonArray(jsonObject.get("results").toString().trim());

                            if (isDebug) {
                                logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);
                            }

                            if (jsonArray != null && jsonArray.size() > 0) {
                                // The id-to-name table is built once per run, before the loop. If
                                // the second response is missing, the exception it throws skips
                                // every row, not just the ones that have an access group.
                                Hashtable accsGrpDtls = getAccsGrpDtls();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // The cast expects each array element to be a JSON object. Any
                                    // other element type throws and ends the run through the catch
                                    // block.
                                    JsonObject crntJsonObj = (JsonObject) jsonArray.get(i);

                                    if (isDebug) {
                                        logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);
                                    }

                                    // The descriptor stays empty when the entry has no data.name.
                                    // curExecDataEvent collects this row's values under the
                                    // attribute keys and is rebuilt for each entry.
                                    String curDescriptor = "";

                                    Hashtable curExecDataEvent = new Hashtable();;
                                    Object curAccsGrp = null;


                                    if (crntJsonObj.has("data")) {
                                        JsonObject jsonObjectData = getParsedJsonObject(crntJsonObj.get("data").toString());

                                        if(jsonObjectData!=null)
                                        {

                                            if (jsonObjectData.has("name")) {
                                                if (jsonObjectData.get("name") != null) {
                                                    // Gson's toString on a string element keeps its
                                                    // surrounding quotes. The quote character is
                                                    // therefore passed to replace with an empty string
                                                    // before the value becomes the row's descriptor.
                                                    curDescriptor = replace(jsonObjectData.get("name").toString(), "\"", "").toString();
                                                }
                                            }
                                            if (jsonObjectData.has(displayName)) {
                                                JsonElement jsonElement = jsonObjectData.get(displayName);
                                                if (jsonElement != null) {
                                                    curExecDataEvent.put(displayName, replace(jsonElement.toString(), "\"", ""));
                                                }
                                            }


                                            // The pattern list is flattened into one string.
                                            // Non-null elements are collected, sorted and joined
                                            // with " , ". An absent or empty array leaves
                                            // displayNames null, so the attribute falls back to
                                            // the hyphen.
                                            if (jsonObjectData.has(anti_AffinityPatterns)) {
                                                JsonElement jsonElement = jsonObjectData.get(anti_AffinityPatterns);
                                                if (jsonElement != null) {
                                                    StringBuilder displayNames = null;
                                                    JsonArray jsonArrayData = getParsedJsonArray(jsonElement.toString());

                                                    if (jsonArrayData != null && jsonArrayData.size() > 0) {
                                                        ArrayList tmpProviderNames = new ArrayList();

                                                        for (int p = 0; p < jsonArrayData.size(); p++) {

                                                            if (jsonArrayData.get(p) != null) {
                                                                tmpProviderNames.add(replace(jsonArrayData.get(p).toString(), "\"", ""));
                                                            }
                                                        }

                                                        // Sorting makes the output independent of response
                                                        // order: elements "b" and "a" yield "a , b".
                                                        Collections.sort(tmpProviderNames);

                                                        if (tmpProviderNames.size() > 0) {
                                                            displayNames = new StringBuilder();
                                                            for (int pn = 0; pn < tmpProviderNames.size(); pn++) {
                                                                displayNames.append(tmpProviderNames.get(pn));
                                                                if (pn < tmpProviderNames.size() - 1) {
                                                                    displayNames.append(" , ");
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (displayNames != null) {
                                                        curExecDataEvent.put(anti_AffinityPatterns, displayNames.toString());
                                                    }

                                                }
                                            }


                                            if (jsonObjectData.has(anti_AffinityCount)) {
                                                JsonElement jsonElement = jsonObjectData.get(anti_AffinityCount);
                                                if (jsonElement != null) {
                                                    // Stored as the raw JsonElement. Its JSON text
                                                    // becomes the measure value when the row is
                                                    // assembled, so a number stays as written.
                                                    curExecDataEvent.put(anti_AffinityCount, jsonElement);
                                                }
                                            }


                                            if (jsonObjectData.has(description)) {
                                                JsonElement jsonElement = jsonObjectData.get(description);
                                                if (jsonElement != null) {
                                                    // The first replace targets the two characters
                                                    // backslash and n, which is how Gson's toString
                                                    // writes an embedded newline. A description of
                                                    // line1, newline, line2 therefore ends up as
                                                    // line1line2 once the quotes are also dropped.
                                                    String des = replace(jsonElement.toString(), "\\n", "");
                                                    curExecDataEvent.put(description, replace(des, "\"", ""));
                                                }
                                            }

                                            if (jsonObjectData.has(pre_Launch)) {
                                                JsonElement jsonElement = jsonObjectData.get(pre_Launch);
                                                if (jsonElement != null) {

                                                    // Only the exact JSON text true gives "Enabled".
                                                    // false or any other value, such as a quoted "true"
                                                    // string, gives "Disabled".
                                                    String pl = jsonElement.toString().equals("true")?"Enabled":"Disabled";
                                                    curExecDataEvent.put(pre_Launch, pl);

                                                }
                                            }

                                            // Handled like the anti-affinity patterns: sorted,
                                            // joined with " , ", and left out of the row when the
                                            // array is absent or empty.
                                            if (jsonObjectData.has(connectionServerRestrictions)) {
                                                JsonElement jsonElement = jsonObjectData.get(connectionServerRestrictions);
                                                if (jsonElement != null) {
                                                    StringBuilder connectionServerRestrictionsDet = null;

                                                    JsonArray ar = getParsedJsonArray(jsonElement.toString());
                                                    if (ar != null && ar.size() != 0) {
                                                        ArrayList tmpcnslst = new ArrayList();
                                                        for (int csr = 0; csr < ar.size(); csr++) {
                                                            if (ar.get(csr) != null) {
                                                                tmpcnslst.add(replace(ar.get(csr).toString(), "\"", ""));
                                                            }
                                                        }
                                                        Collections.sort(tmpcnslst);
                                                        if (tmpcnslst.size() > 0) {
                                                            connectionServerRestrictionsDet = new StringBuilder();
                                                            for (int csr = 0; csr < tmpcnslst.size(); csr++) {
                                                                connectionServerRestrictionsDet.append(tmpcnslst.get(csr));
                                                                if (csr < tmpcnslst.size() - 1) {
                                                                    connectionServerRestrictionsDet.append(" , ");
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (connectionServerRestrictionsDet != null) {

                                                        curExecDataEvent.put(connectionServerRestrictions, connectionServerRestrictionsDet.toString());
                                                    }

                                                }
                                            }

                                            if (jsonObjectData.has(categoryFolder)) {
                                                JsonElement jsonElement = jsonObjectData.get(categoryFolder);
                                                if (jsonElement != null) {
                                                    curExecDataEvent.put(categoryFolder, replace(jsonElement.toString(), "\"", ""));
                                                }
                                            }

                                            if (jsonObjectData.has(clientRestrictions)) {
                                                JsonElement jsonElement = jsonObjectData.get(clientRestrictions);
                                                if (jsonElement != null) {
                                                    // Stored raw, like the anti-affinity count, so the
                                                    // measure shows the element's JSON text unchanged.
                                                    curExecDataEvent.put(clientRestrictions, jsonElement);
                                                }
                                            }

                                            if(jsonObjectData.has(multi_SessionMode))
                                            {
                                                JsonElement jsonElement = jsonObjectData.get(multi_SessionMode);
                                                if (jsonElement != null) {
                                                    String mSession = replace(jsonElement.toString(), "\"", "");

                                                    // The four known mode codes map to readable labels.
                                                    // Any other value passes through unchanged, apart
                                                    // from the quote removal.
                                                    if(mSession.equals("DISABLED"))
                                                    {
                                                        mSession = "Disabled";
                                                    }
                                                    else if(mSession.equals("ENABLED_DEFAULT_OFF"))
                                                    {
                                                        mSession = "Enabled(Default Off)";
                                                    }
                                                    else if(mSession.equals("ENABLED_DEFAULT_ON"))
                                                    {
                                                        mSession = "Enabled(Default On)";
                                                    }
                                                    else if(mSession.equals("ENABLED_ENFORCED"))
                                                    {
                                                        mSession = "Enabled(Enforced)";
                                                    }



                                                    curExecDataEvent.put(multi_SessionMode, mSession);
                                                }
                                            }

                                            if(jsonObjectData.has(multi_SessionMode_MaxSessions))
                                            {
                                                JsonElement jsonElement = jsonObjectData.get(multi_SessionMode_MaxSessions);
                                                if (jsonElement != null) {

                                                    // Stored raw, so the measure is the element's JSON
                                                    // text.
                                                    curExecDataEvent.put(multi_SessionMode_MaxSessions, jsonElement);
                                                }
                                            }




                                        }
                                    }

                                    // Version, publisher, path, start folder and args come from
                                    // this second section and land in the same row table as the
                                    // data fields.
                                    if (crntJsonObj.has("executionData")) {

                                        JsonObject jsonObjectEvent = getParsedJsonObject(crntJsonObj.get("executionData").toString());

                                        if (jsonObjectEvent.has(version)) {
                                            JsonElement jsonElement = jsonObjectEvent.get(version);
                                            if (jsonElement != null) {
                                                curExecDataEvent.put(version, replace(jsonElement.toString(), "\"", ""));
                                            }
                                        }

                                        if (jsonObjectEvent.has(publisher)) {
                                            JsonElement jsonElement = jsonObjectEvent.get(publisher);
                                            if (jsonElement != null) {
                                                curExecDataEvent.put(publisher, replace(jsonElement.toString(), "\"", ""));
                                            }
                                        }

                                        if (jsonObjectEvent.has(path)) {
                                            JsonElement jsonElement = jsonObjectEvent.get(path);
                                            if (jsonElement != null) {
                                                // Gson's toString doubles every backslash in a
                                                // string. A path stored as C:\Apps\x.exe arrives as
                                                // C:\\Apps\\x.exe, and this replace turns each pair
                                                // back into one before the quotes are dropped.
                                                String ph = replace(jsonElement.toString(), "\\\\", "\\");
                                                curExecDataEvent.put(path, replace(ph, "\"", ""));
                                            }
                                        }

                                        if (jsonObjectEvent.has(startFolder)) {
                                            JsonElement jsonElement = jsonObjectEvent.get(startFolder);
                                            if (jsonElement != null) {
                                                curExecDataEvent.put(startFolder, replace(jsonElement.toString(), "\"", ""));
                                            }
                                        }

                                        if (jsonObjectEvent.has(parameters)) {
                                            JsonElement jsonElement = jsonObjectEvent.get(parameters);
                                            if (jsonElement != null) {
                                                curExecDataEvent.put(parameters, replace(jsonElement.toString(), "\"", ""));
                                            }
                                        }
                                    }

                                    // The id is looked up by its JSON text, quotes included. This
                                    // matches getAccsGrpDtls, which stores keys the same way. The
                                    // looked-up name still carries its quotes, which are removed
                                    // here. An id with no match leaves the attribute as the
                                    // hyphen.
                                    if (crntJsonObj.has("accessGroup")) {
                                        JsonElement jsonElement = crntJsonObj.get("accessGroup");
                                        if (jsonElement != null) {
                                            curAccsGrp = accsGrpDtls.get(jsonElement.toString());
                                            if (curAccsGrp != null) {
                                                curExecDataEvent.put(accessGroup, replace(curAccsGrp.toString(), "\"", ""));
                                            }
                                        }
                                    }

                                    // Walks attributeNames in order, so every row has the same
                                    // column layout whatever fields the JSON held. Each value
                                    // comes from its toString, or the hyphen when absent.
                                    ArrayList curMsrs = new ArrayList();
                                    for (int attIdx = 0; attIdx < attributeNames.length; attIdx++) {
                                        String attVal = CONST_HYPEN;

                                        if (curExecDataEvent.get(attributeNames[attIdx]) != null) {
                                            attVal = curExecDataEvent.get(attributeNames[attIdx]).toString();
                                        }

                                        // Columns past measureCount are skipped. If measureCount
                                        // is 10, for example, only displayName through description
                                        // are emitted.
                                        if (attIdx < measureCount) {
                                            curMsrs.add(attVal);
                                        }
                                    }

                                    if (isDebug) {
                                        logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
                                    }

                                    // One row per results element, keyed by the descriptor. Two
                                    // applications with the same name, or with none, produce rows
                                    // with the same descriptor.
                                    addNewMeasure(curDescriptor, curMsrs);
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when the map is null or empty or holds no entry for this key. Throwing
                // hands control to the catch block, so nothing is emitted this run.
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response"
                        + " So, it will run at next frequency");
            }
        } catch (Exception ex) {
            // Any exception from parsing, casting or the lookup table marks the config as failed.
            // Outside debug mode the error file always gets the same skip message, whatever the
            // exception was.
            configError = true;
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
            } else {
                logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided "
                        + "url response So, it will run at next frequency.");
            }
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
    }

    /**
     * Builds a flat map from access-group id to name out of the response cached under
     * accsGrpRspnsKey. Each top-level group and each of its direct children becomes one entry.
     * Throws when that response is missing or blank, so its caller's run is abandoned.
     */
    private Hashtable getAccsGrpDtls() throws Exception {
        String methodName = "getAccsGrpDtls";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }

        Hashtable accsGrpDtls = new Hashtable();

        if (VMwareHrznPodConfigBase.urlsResponse != null && VMwareHrznPodConfigBase.urlsResponse.size() > 0
                && VMwareHrznPodConfigBase.urlsResponse.get(accsGrpRspnsKey + rprtngNamePrfxCln) != null) {

            Object jsonRspns = VMwareHrznPodConfigBase.urlsResponse.get(accsGrpRspnsKey + rprtngNamePrfxCln);

            String jsonUrlRspns = jsonRspns.toString().trim();

            if (isDebug) {
                logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
            }

            if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response"
                        + " So, it will run at next frequency");
            } else {

                // The response is expected to be a bare JSON array. A parse result of null leaves
                // the map empty, and every row then shows the hyphen for access group.
                JsonArray ar = getParsedJsonArray(jsonUrlRspns);
                if (ar != null) {

                    for (int i = 0; i < ar.size(); i++) {
                        JsonObject temp = (JsonObject) ar.get(i);
                        String key = null;
                        String val = null;
                        // Keys keep Gson's JSON text form, quotes included, so that lookups made
                        // with another element's toString match.
                        if (temp.has("id") && temp.get("id") != null) {
                            key = temp.get("id").toString();
                        }

                        // The name comes from the nested "base" object. Both key and name must be
                        // found for an entry to be stored, and a later duplicate id overwrites an
                        // earlier one.
                        if (temp.has("base")) {
                            JsonObject bObj = getParsedJsonObject(temp.get("base").toString());
                            if (bObj.has("name") && bObj.get("name") != null) {
                                val = bObj.get("name").toString();
                            }
                        }

                        if (key != null && val != null) {
                            accsGrpDtls.put(key, val);
                        }


                        // Only one level of children is read. A child's own children are not
                        // visited, so deeper groups cannot be resolved by id.
                        if (temp.has("children")) {
                            JsonElement jsonElement = temp.get("children");
                            if (jsonElement != null) {
                                JsonArray chld_ar = getParsedJsonArray(jsonElement.toString());
                                if (chld_ar.size() > 0) {
                                    for (int j = 0; j < chld_ar.size(); j++) {
                                        JsonObject ch = (JsonObject) chld_ar.get(j);
                                        // Reset for each child so that values from the parent or a
                                        // previous child are never stored under the wrong id.
                                        key = null;
                                        val = null;
                                        if (ch.has("id") && ch.get("id") != null) {
                                            key = ch.get("id").toString();
                                        }

                                        if (ch.has("base") && ch.get("base") != null) {
                                            JsonObject bObj = getParsedJsonObject(ch.get("base").toString());
                                            if(bObj.has("name") && bObj.get("name")!=null){
                                                val = bObj.get("name").toString();
                                            }

                                        }
                                        if (key != null && val != null) {
                                            accsGrpDtls.put(key, val);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Same skip message as in computeMeasures. The caller's catch block turns it into
            // configError.
            throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response"
                    + " So, it will run at next frequency");
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "accsGrpDtls: " + accsGrpDtls, null);
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }

        return accsGrpDtls;
    }


    /**
     * Writes one timestamped line to standard output. When a Throwable is given, its message
     * replaces msg and its stack trace goes to standard error. Failures inside are printed rather
     * than thrown, so logging can never break the caller.
     */
    private static void logForDebug(String severity, String className, String methodName, String msg, Throwable th) {
        try {
            // A new formatter is made on each call. A line looks like "Mar 05, 2024 03:07:09.042 :
            // DEBUG : class: method : text", where hh is the 12-hour clock with no AM or PM
            // marker.
            java.text.DateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String date = df.format(new Date());

            if (th == null) {
                System.out.println(date + " : " + severity + " : " + className + ": " + methodName + " : " + msg);
            } else {
                System.out.println(date + " : " + severity + " : " + className + ": " + methodName + " : " + th.getMessage());
                th.printStackTrace(System.err);
            }

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    //Main Method to execute this class
    public static void main(String[] args) {

        // Prints the expected command-line form first, including the two debug switches that the
        // lines below read.
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava " + currntClassName
                + " \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" "
                + "\"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\""
        );

        HrznPODApplctns_cf tmpObj = new HrznPODApplctns_cf(args);
        // Assigned after construction, so it changes the reportingName used in messages. The
        // response keys already built into rprtngNamePrfxCln keep the value they were given at
        // construction.
        tmpObj.reportingName = tmpObj.getValueForParam("reportingName");

        // Boolean.valueOf gives true only for "true" in any letter case. A missing or other value
        // turns debug off.
        isDebug = Boolean.valueOf(tmpObj.getValueForParam("isDebug"));
        isDebug_methodEntryExit = Boolean.valueOf(tmpObj.getValueForParam("isDebug_methodEntryExit"));

        // Copies the switches into the base class's static flags so that both classes log at the
        // same level.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

        // Runs one collection pass with an empty parameter table, which computeMeasures only
        // prints.
        tmpObj.computeMeasures(new Hashtable());
    }

}
