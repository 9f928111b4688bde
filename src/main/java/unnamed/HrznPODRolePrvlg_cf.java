/*
 * Builds one configuration row per custom role from a single JSON role list held in urlsResponse.
 * Each row lists the role's type, its description and readable names for its privileges.
 * computeMeasures runs computeValues, reads the response under the class-name key plus the
 * reporting-name suffix, and keeps roles whose data.builtin is JSON false. Privilege codes from
 * base.privileges are translated through the static slctblPrvlg table; unknown codes are dropped
 * and the labels are sorted and joined. Rows go to addNewMeasure keyed by role name, any exception
 * sets configError, and main with logForDebug supports standalone debug runs.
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
This custom class for "Horizon POD Role Privilege Config"

*/
public class HrznPODRolePrvlg_cf extends VMwareHrznPodConfigBase {
    private static final String currntClassName = HrznPODRolePrvlg_cf.class.getSimpleName();
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    private static final String CONST_HYPEN = "-";

    String rprtngNamePrfxCln = ":" + reportingName;


    /**
     * The key is the bare class name plus the suffix, e.g. "HrznPODRolePrvlg_cf:Pod1".
     */
    private static final String urlResponseKey = currntClassName;

    /**
     * Filled once at class load and shared by all instances; it both filters privilege codes and
     * supplies their display labels, so a code missing here never appears in output.
     */
    private static Hashtable slctblPrvlg  = new Hashtable();

    static{
        slctblPrvlg.put("VC_CONFIG_VIEW", "Manage vCenter Configuration (Read Only)");
        slctblPrvlg.put("LOG_COLLECTION", "Collect Operation Logs");
        slctblPrvlg.put("HELPDESK_ADMINISTRATOR_VIEW", "Manage Help Desk (Read only)");
        slctblPrvlg.put("FEDERATED_SESSIONS_MANAGE", "Manage Federated Sessions");
        slctblPrvlg.put("GLOBAL_MACHINE_REGISTER", "Register Agent");
        slctblPrvlg.put("GLOBAL_ROLE_PERMISSION_MANAGEMENT", "Manage Roles and Permissions");
        slctblPrvlg.put("GLOBAL_CONFIG_MANAGEMENT", "Manage Global Configuration and Policies");
        slctblPrvlg.put("POOL_MANAGEMENT", "Manage Desktops, Farms, and Applications");
        slctblPrvlg.put("POOL_ENABLE", "Enable Desktops, Farms, and Applications");
        slctblPrvlg.put("POOL_ENTITLE", "Entitle Desktops and Applications");
        slctblPrvlg.put("POOL_SVI_IMAGE_MANAGEMENT", "Manage maintenance operations on Automated Desktops & Farms");
        slctblPrvlg.put("MACHINE_MANAGEMENT", "Manage Machines");
        slctblPrvlg.put("MACHINE_REBOOT", "Manage Reboot Operation");
        slctblPrvlg.put("MACHINE_MANAGE_VDI_SESSION", "Manage Local Sessions");
        slctblPrvlg.put("UDD_MANAGEMENT", "Manage Persistent Disks");
        slctblPrvlg.put("MANAGE_REMOTE_PROCESS", "Manage Remote Processes and Applications");
        slctblPrvlg.put("REMOTE_ASSISTANCE", "Remote Assistance");
        slctblPrvlg.put("THINAPP_MANAGEMENT", "Manage ThinApp");
        slctblPrvlg.put("THINAPP_ENTITLE", "Entitle ThinApp");
        slctblPrvlg.put("MACHINE_MANAGE_OFFLINE_SESSION", "Manage Offline Sessions");
    }

    String type = "type";
    String description ="description";
    String listOfPrivileges ="listOfPrivileges";

    /**
     * Column order of every row; the entries double as keys of the per-role measure table.
     */
    String[] attributeNames = new String[] {type, description, listOfPrivileges};


    /**
     * The superclass handles args; this instance is then marked as a configuration test.
     */
    public HrznPODRolePrvlg_cf(String args[]) {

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

        // Any exception in this block, including a cast failure on a non-object element, skips the
        // rest of the run and reaches the catch.
        try {

             computeValues();

            // The null check comes before toString so an absent response raises a controlled
            // exception.
            if(urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null ) {

                throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");

            }

            String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();

            if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "jsonUrlRspns: "+jsonUrlRspns, null);}

            // Whitespace-only responses trim to empty and are treated as missing.
            if(jsonUrlRspns != null && jsonUrlRspns.length() > 0 ){


            } else {
                throw new Exception("["+ entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }

            JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);

            if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "jsonArray: "+jsonArray, null);}

            // A null parse result or an empty array produces no rows and no error.
            if(jsonArray != null) {

                JsonObject crntJsonObj;
                for (int jY = 0; jY < jsonArray.size(); jY++) {

                    crntJsonObj = (JsonObject) jsonArray.get(jY);

                    if(isDebug) {logForDebug(CONST_DEBUG, currntClassName, curntMthdName, "crntJsonObj: "+crntJsonObj, null);}

                    String isBuiltIn =  "";

                    JsonObject jObj;


                    if (crntJsonObj.has("data")) {

                         jObj = getParsedJsonObject(crntJsonObj.get("data").toString());
                        if(jObj != null) {

                            if(jObj.has("builtin")){

                                isBuiltIn = jObj.get("builtin").toString();
                            }

                        }

                    }


                    // Matches only an unquoted JSON boolean false; roles without data or builtin
                    // keep an empty isBuiltIn and are skipped.
                    if(isBuiltIn.equals("false")){

                        String descriptor =  ""; //role name

                        Hashtable measure = new Hashtable();

                        measure.put(type, "Custom");

                        // Name, description and privileges all come from base; a role without base
                        // yields an empty descriptor and "-" in both value columns.
                        if (crntJsonObj.has("base")) {

                            jObj = getParsedJsonObject(crntJsonObj.get("base").toString());
                            if(jObj != null) {

                                if(jObj.has("name") && jObj.get("name") != null){

                                    descriptor = replace(jObj.get("name").toString(), "\"", "");


                                }

                                if(jObj.has(description) && jObj.get(description) != null){

                                    // Escaped newline sequences from toString are removed before
                                    // the quotes, e.g. "A\nB" becomes AB.
                                    String desc = replace(jObj.get(description).toString(), "\\n", "");

                                    measure.put(description, replace(desc, "\"", ""));

                                }

                                // Privileges are read from base, not from data.
                                if (jObj.has("privileges")) {

                                    JsonArray jsonArray1 = getParsedJsonArray(jObj.get("privileges").toString());

                                    StringBuilder lstPrvlgnoBlnk = null;


                                    if(jsonArray1 != null && jsonArray1.size() > 0) {

                                        String curpval;
                                        ArrayList slctdPrvlgl = new ArrayList();

                                        JsonElement curPrvlg;

                                        for (int jA = 0; jA < jsonArray1.size(); jA++) {

                                            curPrvlg = (JsonElement) jsonArray1.get(jA);

                                            if(curPrvlg != null) {


                                                curpval = curPrvlg.toString();
                                                // Quotes and surrounding spaces are removed so the
                                                // value matches a table key, e.g. "POOL_ENABLE" with
                                                // quotes becomes POOL_ENABLE.
                                                curpval = replace(curpval, "\"", "").trim();

                                                if (slctblPrvlg.get(curpval) != null) {

                                                    slctdPrvlgl.add(slctblPrvlg.get(curpval));


                                                }

                                            }

                                        }

                                        // Labels sort in natural String order: POOL_ENABLE and
                                        // LOG_COLLECTION give "Collect Operation Logs , Enable
                                        // Desktops, Farms, and Applications"; the spaced separator
                                        // stays distinct from commas inside labels.
                                        java.util.Collections.sort(slctdPrvlgl);

                                        if (slctdPrvlgl.size() > 0) {

                                            lstPrvlgnoBlnk = new StringBuilder();

                                            for (int jA = 0; jA < slctdPrvlgl.size(); jA++) {

                                                lstPrvlgnoBlnk.append(slctdPrvlgl.get(jA));

                                                if (jA < slctdPrvlgl.size() - 1) {

                                                    lstPrvlgnoBlnk.append(" , ");
                                                }
                                            }

                                        }

                                    }

                                    // Null when no code was recognised, leaving listOfPrivileges
                                    // unset so the column shows "-".
                                    if (lstPrvlgnoBlnk != null) {

                                        measure.put(listOfPrivileges, lstPrvlgnoBlnk.toString());
                                    }

                                }

                            }

                        }


                        ArrayList curMsrs = new ArrayList();

                        String curAtr;
                        String attribVal;
                        for (int jX = 0; jX < attributeNames.length; jX++) {

                            curAtr = attributeNames[jX];
                            // A column with no value in measure is reported as "-".
                            attribVal = CONST_HYPEN;
                            if(measure.get(attributeNames[jX]) != null){
                                attribVal = measure.get(attributeNames[jX]).toString();

                            }

                            // Only the first measureCount columns are added; with measureCount 1
                            // only the type is emitted.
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

            // Flags the run as failed; outside debug mode the error file gets a fixed skip
            // message, not the exception's own text.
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
     * Prints a timestamped line to standard output and, for a Throwable, its stack trace to
     * standard error; logging errors are printed, not rethrown.
     */
    private static void logForDebug(String errorType, String className,
                                    String methodName, String errorStr, Throwable t) {
        try {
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

            e.printStackTrace(System.err);

        }
    }

    /**
     * Standalone run: prints usage, builds from args, sets reportingName and debug flags, then
     * collects once with an empty parameter table.
     */
    public static void main(String[] args) {

        System.out.println("Invoke the main method as below.");

        System.out.println("\tjava "+currntClassName+" \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        HrznPODRolePrvlg_cf obj = new HrznPODRolePrvlg_cf(args);

        obj.reportingName = obj.getValueForParam("reportingName");

        // Boolean.valueOf gives true only for "true" ignoring case; absent or other values give
        // false.
        isDebug = Boolean.valueOf(obj.getValueForParam("isDebug"));
        isDebug_methodEntryExit = Boolean.valueOf(obj.getValueForParam("isDebug_methodEntryExit"));

        // Mirrors the flags into the base class statics so its logging matches.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

        Hashtable paramList = new Hashtable();

        obj.computeMeasures(paramList);
    }



}
