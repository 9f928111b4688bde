/*
 * Builds one configuration row per custom role from two JSON responses held in urlsResponse: a
 * role list and a permission list. computeMeasures runs computeValues, reads the role list, and
 * keeps only roles whose data.builtin is JSON false. For each kept role it collects the name, the
 * description and the permissions the role holds. getPrmsnsDetails turns the second response into
 * a lookup from permission id to "user or group : access group" text, built once per run before
 * the role loop. Each row goes to addNewMeasure keyed by role name, with "-" for missing values,
 * and any exception sets configError and stops processing the remaining roles.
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

/**
This custom class for "Horizon POD Role Permission Config"

*/
public class HrznPODRolePrmsn_cf extends VMwareHrznPodConfigBase {
    /**
     * Serves as the tag in debug output and as the prefix of both urlsResponse keys.
     */
    private static final String currntClassName = HrznPODRolePrmsn_cf.class.getSimpleName();
    /**
     * Static flags shared by every instance; they stay false unless main sets them, so by default
     * only the error-file message is written.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    private static final String CONST_HYPEN = "-";

    /**
     * Evaluated once, when the instance is built after the superclass constructor has run, so
     * later changes to reportingName do not alter the key suffix.
     */
    String rprtngNamePrfxCln = ":" + reportingName;


    /**
     * Role list and permission list are stored under different keys, e.g.
     * "HrznPODRolePrmsn_cf1:Pod1" and "HrznPODRolePrmsn_cf2:Pod1" for reportingName Pod1.
     */
    private static final String urlResponseKey = currntClassName+"1";
    private static final String prmsUrlRspnsKey = currntClassName+"2";

    String type = "type";
    String description ="description";
    String listOfPermissions ="listOfPermissions";

    /**
     * These names are both the keys of the per-role measure table and the column order of each
     * emitted row.
     */
    String[] attributeNames = new String[] {type, description, listOfPermissions};


    /**
     * The superclass handles args; this instance is then marked as a configuration test.
     */
    public HrznPODRolePrmsn_cf(String args[]) {

        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);

    }

    @Override
    public void computeMeasures(Hashtable paramList) {

        String curntMthdName = "computeMeasures";

        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "Entered", null);
        }

        if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "paramlist: "+paramList, null);}

        // Everything runs inside one try, so any failure, including a ClassCastException from a
        // non-object array element, ends in the catch below.
        try {

             computeValues();

            // Checks for null before toString, so a missing response becomes a controlled
            // exception instead of a NullPointerException.
            if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null ) {

                throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

            }

            String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();

            if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "jsonUrlRspns: "+jsonUrlRspns, null);}

            // A response of only whitespace trims to empty and takes the throwing branch.
            if(jsonUrlRspns != null && jsonUrlRspns.length() > 0 ){


            } else {
                throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }

            JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);

            if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "jsonArray: "+jsonArray, null);}

            // The permission lookup is fetched only when there is at least one role; if its
            // response is missing, getPrmsnsDetails throws and no row is added for any role.
            if(jsonArray != null && jsonArray.size() > 0) {

                Hashtable prmsnsDetails = getPrmsnsDetails();
                JsonObject crntJsonObj;
                for (int jY = 0; jY < jsonArray.size(); jY++) {

                    crntJsonObj = (JsonObject) jsonArray.get(jY);

                    if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "crntJsonObj: "+crntJsonObj, null);}

                    // Stays empty when data or builtin is absent, so such roles fail the check
                    // below and are skipped.
                    String isBuiltIn =  "";

                    JsonObject jObj;


                    if (crntJsonObj.has("data")) {

                        jObj = getParsedJsonObject(crntJsonObj.get("data").toString());
                        if(jObj != null) {

                            if(jObj.has("builtin")){

                                // toString of a JSON boolean gives unquoted false; a string value
                                // "false" keeps its quotes and would not match.
                                isBuiltIn = jObj.get("builtin").toString();
                            }

                        }

                    }


                    if(isBuiltIn.equals("false")){

                        String descriptor =  ""; //role name

                        Hashtable measure = new Hashtable();

                        // Type is fixed to Custom because built-in roles never reach this point.
                        measure.put(type, "Custom");

                        if (crntJsonObj.has("base")) {

                            jObj = getParsedJsonObject(crntJsonObj.get("base").toString());
                            if(jObj != null) {

                                if(jObj.has("name") & jObj.get("name") != null){

                                    // Quotes kept by toString are removed; without base or name
                                    // the descriptor stays an empty string and the row is still
                                    // added.
                                    descriptor = replace(jObj.get("name").toString(), "\"", "");
                                }

                                if(jObj.has(description) && jObj.get(description) != null){

                                    // Drops the backslash-n sequences that appear in toString's
                                    // escaped text for newlines, then the quotes, e.g.
                                    // "Line1\nLine2" becomes Line1Line2.
                                    String desc = replace(jObj.get(description).toString(), "\\n", "");

                                    measure.put(description, replace(desc, "\"", ""));

                                }

                            }

                        }

                        if (crntJsonObj.has("data")) {

                            jObj = getParsedJsonObject(crntJsonObj.get("data").toString());
                            // Permissions come from the data object, not from base.
                            if(jObj != null  && jObj.has("permissions") && jObj.get("permissions") != null) {

                                JsonArray jsonArray1 = getParsedJsonArray(jObj.get("permissions").toString());


                                // Stays null when no permission id resolves, which leaves
                                // listOfPermissions unset so the column shows "-".
                                StringBuilder lstPrvlgnoBlnk = null;

                                if(jsonArray1 != null && jsonArray1.size() > 0) {

                                    if(prmsnsDetails != null) {

                                        ArrayList slctdPrvlgl = new ArrayList();

                                        JsonElement jsonElement;
                                        String curPrmsnsdet;

                                        for (int jA = 0; jA < jsonArray1.size(); jA++) {

                                            jsonElement = (JsonElement) jsonArray1.get(jA);

                                            // toString keeps quotes around string ids;
                                            // getPrmsnsDetails builds its keys the same way, so
                                            // both sides match, and ids not in the lookup are
                                            // dropped.
                                            curPrmsnsdet = jsonElement.toString();

                                            if(prmsnsDetails.get(curPrmsnsdet) != null) {

                                                slctdPrvlgl.add(prmsnsDetails.get(curPrmsnsdet).toString());
                                            }

                                        }

                                        // Natural, case-sensitive String order, e.g. "b : X" and
                                        // "a : Y" become "a : Y" then "b : X".
                                        java.util.Collections.sort(slctdPrvlgl);

                                        if(slctdPrvlgl.size() > 0) {

                                            lstPrvlgnoBlnk = new StringBuilder();

                                            for (int jA = 0; jA < slctdPrvlgl.size(); jA++) {

                                                lstPrvlgnoBlnk.append(slctdPrvlgl.get(jA));

                                                // The separator goes only between entries: three
                                                // entries give "A , B , C" with no trailing
                                                // separator.
                                                if(jA < slctdPrvlgl.size() - 1){

                                                    lstPrvlgnoBlnk.append(" , ");
                                                }
                                            }

                                        }

                                    }

                                }

                                if(lstPrvlgnoBlnk != null) {

                                    measure.put(listOfPermissions, lstPrvlgnoBlnk.toString());
                                }
                            }
                        }


                        ArrayList curMsrs = new ArrayList();

                        String curAtr;
                        String attribVal;
                        for (int jX = 0; jX < attributeNames.length; jX++) {

                            curAtr = attributeNames[jX];
                            // Columns with no value in measure default to "-".
                            attribVal = CONST_HYPEN;
                            if(measure.get(attributeNames[jX]) != null){
                                attribVal = measure.get(attributeNames[jX]).toString();

                            }

                            // Only the first measureCount columns are emitted; with measureCount 2
                            // the permission list is left out.
                            if(jX < measureCount){

                                curMsrs.add(attribVal);
                            }

                        }

                        if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "curDescriptor: "+descriptor+", curMsrs: "+curMsrs, null);}

                        addNewMeasure(descriptor, curMsrs);


                    }
                }
            }


        } catch (Exception e) {

            // Marks the run as failed; outside debug mode the error file gets a fixed skip message
            // whatever the actual cause, while debug mode prints the real message and stack trace.
            configError = true;

            if(isDebug) {

                logForDebug(CONST_EXCEPTION, currntClassName, curntMthdName, e.getMessage(), e);

            } else {

                logToErrorFile("Error", entity, "["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");

            }


        }

        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "Exited", null);

        }


    }

    /**
     * Builds a map from permission id to "user or group : access group" from the second response,
     * throwing when that response is missing or blank so the caller's catch ends the run.
     */
    private Hashtable getPrmsnsDetails() throws Exception {


        String curntMthdName = "getPrmsnsDetails";

        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "Entered", null);

        }

        Hashtable prmsnsDetails = new Hashtable();

        if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(prmsUrlRspnsKey+rprtngNamePrfxCln) == null ) {

            throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

        }

        String jsonUrlRspns = urlsResponse.get(prmsUrlRspnsKey+rprtngNamePrfxCln).toString().trim();

        if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "jsonUrlRspns: "+jsonUrlRspns, null);}

        if(jsonUrlRspns != null && jsonUrlRspns.length() > 0 ){


        } else {
            throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
        }

        // A null parse result leaves the map empty, so every role then gets "-" for its permission
        // list.
        JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);

        if(jsonArray != null) {
            JsonObject crntJsonObj;
            String id;
            String descVal;
            for (int i = 0; i < jsonArray.size(); i++) {

                crntJsonObj = (JsonObject) jsonArray.get(i);

                id = null;
                descVal = null;
                // The id is kept as toString returns it, quotes included, to match the form used
                // by computeMeasures.
                if (crntJsonObj.has("id") && crntJsonObj.get("id") != null) {

                    id = crntJsonObj.get("id").toString();

                }

                if (crntJsonObj.has("namesData")) {


                    JsonObject jObj = getParsedJsonObject(crntJsonObj.get("namesData").toString());

                    // Both names must be present; otherwise descVal stays null and the entry is
                    // skipped.
                    if (jObj.has("userOrGroupName") && jObj.has("accessGroupName")) {

                        JsonElement userOrGroupName = jObj.get("userOrGroupName");

                        JsonElement accessGroupName = jObj.get("accessGroupName");


                        if (userOrGroupName != null && accessGroupName != null) {

                            String userOrGroupNameStr = replace(userOrGroupName.toString(), "\"", "");

                            // toString doubles backslashes, so after removing quotes the pair is
                            // collapsed, e.g. DOMAIN\admin with access group Root gives
                            // "DOMAIN\admin : Root".
                            userOrGroupNameStr = replace(userOrGroupNameStr,"\\\\", "\\");

                            descVal = userOrGroupNameStr + " : " + replace(accessGroupName.toString(), "\"", "");


                        }

                    }


                }

                // Entries missing an id or names are dropped; a repeated id overwrites the earlier
                // entry.
                if(id != null && descVal != null) {

                    prmsnsDetails.put(id, descVal);

                }

            }

        }

        if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "prmsnsDetails: "+prmsnsDetails, null);}

        if(isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "Exited", null);

        }

        return prmsnsDetails;
    }

    /**
     * Writes a timestamped line to standard output; when a Throwable is given, its message is
     * printed and its stack trace goes to standard error.
     */
    private static void logForDebug(String errorType, String className,
                                    String methodName, String errorStr, Throwable t) {
        try {
            // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat DF = new SimpleDateFormat(
                    "MMM dd, yyyy hh:mm:ss.SSS");

            String errorTime = DF.format(new Date());

            if (t == null) {

                System.out.println(errorTime + " : " + errorType + " : "
                        + className + ": " + methodName + " : " + errorStr);

            } else {
                System.out.println(errorTime + " : " + errorType + " : "
                        + className + ": " + methodName + " : "
                        + t.getMessage());

                t.printStackTrace(System.err);

            }

        } catch (Exception e) {

            // Errors raised while logging are printed, never propagated to the caller.
            e.printStackTrace(System.err);

        }
    }

    /**
     * Standalone entry point: prints usage, builds the instance from args, applies reportingName
     * and debug flags, then runs one collection with an empty parameter table.
     */
    public static void main(String[] args) {

        System.out.println("Invoke the main method as below.");

        System.out.println("\tjava "+currntClassName+" \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        HrznPODRolePrmsn_cf obj = new HrznPODRolePrmsn_cf(args);

        obj.reportingName = obj.getValueForParam("reportingName");

        // Boolean.valueOf yields true only for "true" in any case; null or any other text gives
        // false.
        isDebug = Boolean.valueOf(obj.getValueForParam("isDebug"));
        isDebug_methodEntryExit = Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit"));

        // Copies the flags into the base class statics so the base class logs at the same level.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

        Hashtable paramList = new Hashtable();

        obj.computeMeasures(paramList);
    }



}
