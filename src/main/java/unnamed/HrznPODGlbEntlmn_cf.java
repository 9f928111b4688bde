/*
 * Reports one configuration row per global entitlement, drawn from two responses: one holding
 * desktop entitlements and one holding application entitlements. computeMeasures calls the
 * inherited computeValues, then handles each of the two keys in turn. For each key it parses the
 * matching urlsResponse entry as an object, walks its results array and fills a Hashtable with
 * display values taken from each item's base and executionData objects. That table is flattened
 * into a list in attributeNames order and added with a descriptor that names the kind of
 * entitlement. A missing response or parse failure jumps to the catch block, which sets
 * configError; rows already added stay added.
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

public class HrznPODGlbEntlmn_cf extends VMwareHrznPodConfigBase {

    private static final String currntClassName = HrznPODGlbEntlmn_cf.class.getSimpleName();

    /**
     * Debug flags, set from the command line in main
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;

    /*******************************
     * CONSTANTAS
     *******************************/
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * String constants CONST_HYPEN
     */
    private static final String CONST_HYPEN = "-";

    /*******************************
     *
     * through this String resource responses has to match with the resource Name.
     *
     **/
    String rprtngNamePrfxCln = ":"+reportingName;

    /**
     * Suffix 1 selects the desktop-entitlement response and suffix 2 the application one; each is
     * joined to a colon and the reporting name, so with podA the keys are
     * HrznPODGlbEntlmn_cf1:podA and HrznPODGlbEntlmn_cf2:podA.
     */
    private static final String urlRspnsFrGlbEnt = HrznPODGlbEntlmn_cf.class.getSimpleName() + "1";

    private static final String urlRspnsFrAplEnt = HrznPODGlbEntlmn_cf.class.getSimpleName() + "2";

    /**
     * Configuration attributes i.e.metric name
     */

    //Basic
    String description = "description";
    /**
     * These field values are both the JSON member names read from the response and the Hashtable
     * keys, so a member name differs from its field name where they disagree; useHomeSite, for
     * example, reads fromHome.
     */
    String connectionServerRestrictions = "connectionServerRestrictions";

    //Assignment
    String categoryFolder = "categoryFolderName";
    String scope = "scope";
    String useHomeSite = "fromHome";
    String entitledUserMustHaveHomeSite = "requireHomeSite";

    //Settings
    String automaticallyCleanUpRedundantSessions = "multipleSessionAutoClean";
    String defaultDisplayProtocol = "defaultDisplayProtocol";
    String htmlAccess = "enableHTMLAccess";
    String clientRestrictions = "clientRestrictions";
    String allowSessionCollaboration = "enableCollaboration";
    String preLaunch = "enablePreLaunch";
    String multiSessionMode = "multiSessionMode";

    //ExecutionData
    String applicationPath = "executablePath";
    String applicationPublisher = "publisher";
    String applicationVersion = "version";

    /**
     * The order of these sixteen names is the column order of every row, and only the first
     * measureCount of them are reported.
     */
    String[] attributeNames = {description, connectionServerRestrictions, categoryFolder, scope, useHomeSite, entitledUserMustHaveHomeSite,
            automaticallyCleanUpRedundantSessions, defaultDisplayProtocol, htmlAccess, clientRestrictions, allowSessionCollaboration, preLaunch,
            multiSessionMode, applicationPath, applicationPublisher, applicationVersion};

    /**
     * Hands the raw command-line arguments to the base constructor; main reads reportingName and
     * the debug flags back afterwards through getValueForParam.
     */
    public HrznPODGlbEntlmn_cf(String[] args) {
        super(args);

        // This value should be same as count of metrics i.e. no.of.columns that is captured and reported
        setMeasureCount(measureCount);

        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable paramlist) {
        final String methodName = "computeMeasures";

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        }

        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramlist, null);
        } // To record the input parameters.

        // Every lookup below reads urlsResponse, so computeValues must run first.
        try {
            // This function computes the values
            computeValues();

            /**
             * The responses provided by the base class computeValues method are handled here,
             * one for desktop entitlements and one for application entitlements.
             * Make sure urlsResponse are available.
             */
            String[] resourceTypeInstances = {urlRspnsFrGlbEnt,urlRspnsFrAplEnt};
            // The desktop key is processed completely, including adding its rows, before the
            // application key is looked up.
            for (int x = 0; x < resourceTypeInstances.length; x++) {

                String jsonUrlRsqKey = resourceTypeInstances[x].toString();

                // If the application key is absent, this throws on the second pass, after the
                // desktop rows were already added, and configError is still set.
                if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(jsonUrlRsqKey+rprtngNamePrfxCln) == null) {
                    throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
                }

                String jsonUrlRspns = urlsResponse.get(jsonUrlRsqKey+rprtngNamePrfxCln).toString().trim();
                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
                } // To record the JSON response for the URL

                // A response made only of whitespace is empty after the trim and counts as
                // missing.
                if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
                    throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
                }

                // This response is read as an object holding a results array; an object without
                // results adds no rows and raises no error.
                JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);
                if (isDebug) {
                    logForDebug("DEBUG", currntClassName, methodName, "jsonObject: " + jsonObject, null);
                } // To record the parsed JSON object

                if (jsonObject != null) {
                    if (jsonObject.has("results")) {

                        JsonArray jsonArray = getParsedJsonArray(jsonObject.get("results").toString().trim());
                        if (isDebug) {
                            logForDebug("DEBUG", currntClassName, methodName, "jsonArray: " + jsonArray, null);
                        } // To record the parsed JSON array

                        // An empty or null results array adds no rows for this key, and the loop
                        // moves on to the next key.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int j = 0; j < jsonArray.size(); j++) {
                                // A non-object item makes this cast throw, which abandons the rest
                                // of the run rather than skipping that item.
                                JsonObject crntJsonObj = (JsonObject) jsonArray.get(j);
                                if (isDebug) {
                                    logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);
                                }

                                // The descriptor starts empty and gets its kind prefix only inside
                                // the base branch, so an item without base is added with an empty
                                // descriptor.
                                String curDescriptor = "";

                                // A fresh table for each item keeps one entitlement's values from
                                // leaking into the next row.
                                Hashtable<String, Object> hshDtls = new Hashtable<String, Object>();

                                JsonObject objTwo = null;

                                if (crntJsonObj.has("base")) {

                                    objTwo = getParsedJsonObject(crntJsonObj.get("base").toString());
                                    if (objTwo != null) {
                                        if (objTwo.has("displayName") && objTwo.get("displayName") != null) {
                                            curDescriptor = replace(objTwo.get("displayName").toString(), "\"", "").toString();
                                        }

                                        // With displayName Calc under the second key the
                                        // descriptor becomes "Application Entitlement : Calc"; a
                                        // missing displayName still gets the prefix, giving
                                        // "Application Entitlement : ".
                                        if (jsonUrlRsqKey.equals(urlRspnsFrAplEnt)) {
                                            curDescriptor = "Application Entitlement : " + curDescriptor;
                                        } else if (jsonUrlRsqKey.equals(urlRspnsFrGlbEnt)) {
                                            curDescriptor = "Desktop Entitlement : " + curDescriptor;
                                        }

                                        if (objTwo.has(description)) {
                                            JsonElement jes = objTwo.get(description);
                                            if (jes != null) {

                                                // The Java literal is a backslash followed by n,
                                                // which is how a newline appears in the element's
                                                // JSON text; removing it and then the quotes turns a
                                                // two-line description into one joined line.
                                                String val = replace(jes.toString(), "\\n", "");
                                                hshDtls.put(description, replace(val, "\"", ""));
                                            }

                                        }

                                        if (objTwo.has(connectionServerRestrictions)) {
                                            JsonElement jes = objTwo.get(connectionServerRestrictions);
                                            if (jes != null) {
                                                // The restriction list is sorted and joined like the
                                                // gateway list: ["cs2","cs1"] becomes "cs1 , cs2".
                                                // Null entries are skipped, and an empty array
                                                // leaves builder null, so the column shows the
                                                // hyphen.
                                                JsonArray ja = getParsedJsonArray(jes.toString());

                                                StringBuilder builder = null;
                                                if (ja != null) {
                                                    if (ja.size() != 0) {

                                                        ArrayList<String> strlist = new ArrayList<String>();
                                                        for (int l = 0; l < ja.size(); l++) {

                                                            if (ja.get(l) != null) {
                                                                strlist.add(replace(ja.get(l).toString(), "\"", ""));
                                                            }
                                                        }
                                                        Collections.sort(strlist);

                                                        if (strlist.size() > 0) {
                                                            builder = new StringBuilder();

                                                            for (int m = 0; m < strlist.size(); m++) {

                                                                builder.append(strlist.get(m));
                                                                if (m < (strlist.size() - 1)) {
                                                                    builder.append(" , ");
                                                                }
                                                            }
                                                        }

                                                    }
                                                }

                                                if (builder != null) {
                                                    hshDtls.put(connectionServerRestrictions, builder.toString());
                                                }

                                            }

                                        }

                                        if (objTwo.has(categoryFolder)) {
                                            JsonElement jes = objTwo.get(categoryFolder);
                                            if (jes != null) {
                                                hshDtls.put(categoryFolder, replace(jes.toString(), "\"", ""));

                                            }
                                        }

                                        if (objTwo.has(scope)) {
                                            JsonElement jes = objTwo.get(scope);
                                            if (jes != null) {
                                                String val = replace(jes.toString(), "\"", "");
                                                // LOCAL maps to Within pod, SITE to Within site and
                                                // ANY to All sites, and any other value passes
                                                // through with its quotes removed. The LOCAL check
                                                // stands apart from the SITE and ANY chain, but its
                                                // result can never match either of them.
                                                if (val.equals("LOCAL")) {
                                                    val = "Within pod";
                                                }

                                                if (val.equals("SITE")) {
                                                    val = "Within site";
                                                }
                                                else if (val.equals("ANY")) {
                                                    val = "All sites";
                                                }

                                                hshDtls.put(scope, val);

                                            }

                                        }

                                        if (objTwo.has(useHomeSite)) {
                                            JsonElement jes = objTwo.get(useHomeSite);
                                            if (jes != null) {
                                                // The raw JsonElement is stored, and its text comes
                                                // from toString in the flattening loop, so a boolean
                                                // true shows as true; the next several fields are
                                                // handled the same way.
                                                hshDtls.put(useHomeSite, jes);
                                            }
                                        }

                                        if (objTwo.has(entitledUserMustHaveHomeSite)) {
                                            JsonElement jes = objTwo.get(entitledUserMustHaveHomeSite);
                                            if (jes != null) {
                                                hshDtls.put(entitledUserMustHaveHomeSite, jes);
                                            }
                                        }

                                        if (objTwo.has(automaticallyCleanUpRedundantSessions)) {
                                            JsonElement jes = objTwo.get(automaticallyCleanUpRedundantSessions);
                                            if (jes != null) {
                                                hshDtls.put(automaticallyCleanUpRedundantSessions, jes);
                                            }
                                        }

                                        if (objTwo.has(defaultDisplayProtocol)) {
                                            JsonElement jes = objTwo.get(defaultDisplayProtocol);
                                            if (jes != null) {
                                                String val = replace(jes.toString(), "\"", "");
                                                // RDP maps to Microsoft RDP, PCOIP to PCoIP and
                                                // BLAST to VMware Blast; any other protocol passes
                                                // through with its quotes removed.
                                                if (val.equals("RDP")) {
                                                    val = "Microsoft RDP";
                                                }

                                                if (val.equals("PCOIP")) {
                                                    val = "PCoIP";
                                                }
                                                else if (val.equals("BLAST")) {
                                                    val = "VMware Blast";
                                                }

                                                hshDtls.put(defaultDisplayProtocol, val);

                                            }
                                        }

                                        if (objTwo.has(htmlAccess)) {
                                            JsonElement jes = objTwo.get(htmlAccess);
                                            if (jes != null) {
                                                hshDtls.put(htmlAccess, jes);
                                            }
                                        }

                                        if (objTwo.has(clientRestrictions)) {
                                            JsonElement jes = objTwo.get(clientRestrictions);
                                            if (jes != null) {
                                                // Because the raw element is stored, a JSON string
                                                // value here keeps its surrounding quotes in the
                                                // column text, unlike the fields that go through
                                                // replace.
                                                hshDtls.put(clientRestrictions, jes);
                                            }
                                        }

                                        if (objTwo.has(allowSessionCollaboration)) {
                                            JsonElement jes = objTwo.get(allowSessionCollaboration);
                                            if (jes != null) {
                                                hshDtls.put(allowSessionCollaboration, jes);
                                            }
                                        }

                                        if (objTwo.has(preLaunch)) {
                                            JsonElement jes = objTwo.get(preLaunch);
                                            if (jes != null) {
                                                hshDtls.put(preLaunch, jes);
                                            }
                                        }

                                        if (objTwo.has(multiSessionMode)) {
                                            JsonElement jes = objTwo.get(multiSessionMode);
                                            if (jes != null) {

                                                jes.toString();

                                                // The four known modes map to readable labels, such
                                                // as ENABLED_DEFAULT_ON to Enabled(Default On); any
                                                // other value passes through with its quotes
                                                // removed.
                                                String val = replace(jes.toString(), "\"", "");
                                                if (val.equals("DISABLED"))
                                                    val = "Disabled";
                                                else if (val.equals("ENABLED_DEFAULT_OFF"))
                                                    val = "Enabled(Default Off)";
                                                else if (val.equals("ENABLED_DEFAULT_ON"))
                                                    val = "Enabled(Default On)";
                                                else if (val.equals("ENABLED_ENFORCED"))
                                                    val = "Enabled(Enforced)";

                                                hshDtls.put(multiSessionMode, val);

                                            }
                                        }

                                    }
                                }

                                // executionData is read whether or not base was present, so an
                                // item with only executionData still produces a row, with an empty
                                // descriptor.
                                if (crntJsonObj.has("executionData")) {
                                    objTwo = getParsedJsonObject(crntJsonObj.get("executionData").toString());
                                    if (objTwo != null) {
                                        if (objTwo.has(applicationPath)) {
                                            JsonElement jes = objTwo.get(applicationPath);
                                            if (jes != null) {
                                                // The element's JSON text doubles each backslash,
                                                // and this call collapses the pairs, so a path such
                                                // as C:\App\a.exe is shown with single separators
                                                // before the quotes are removed.
                                                String val = replace(jes.toString(), "\\\\", "\\");
                                                hshDtls.put(applicationPath, replace(val, "\"", ""));
                                            }
                                        }

                                        if (objTwo.has(applicationPublisher)) {
                                            JsonElement jes = objTwo.get(applicationPublisher);
                                            if (jes != null) {
                                                hshDtls.put(applicationPublisher, replace(jes.toString(), "\"", ""));
                                            }
                                        }

                                        if (objTwo.has(applicationVersion)) {
                                            JsonElement jes = objTwo.get(applicationVersion);
                                            if (jes != null) {
                                                hshDtls.put(applicationVersion, replace(jes.toString(), "\"", ""));
                                            }
                                        }

                                    }
                                }

                                // Collect all the column values for this entity
                                ArrayList<String> curMsrs = new ArrayList<String>();
                                // Any key left unset shows the hyphen placeholder. A desktop
                                // entitlement with no executionData, for example, ends with three
                                // hyphen columns for path, publisher and version.
                                for (int k = 0; k < attributeNames.length; k++) {
                                    String attVal = CONST_HYPEN;
                                    if (hshDtls.get(attributeNames[k]) != null) {
                                        attVal = hshDtls.get(attributeNames[k]).toString();
                                    }

                                    if (k < measureCount) {
                                        curMsrs.add(attVal);
                                    }
                                }

                                if (isDebug) {
                                    logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
                                }

                                //add this attribute values to create a instance
                                addNewMeasure(curDescriptor, curMsrs);

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // configError is inherited from the base class; flags the failed run.
            configError = true;
            // Outside debug mode the error file gets the fixed skip text whatever the exception
            // was; the exception itself is printed only when isDebug is set.
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, ex.getMessage(), ex);
            } else {
                logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
            }
        }

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
        }
    }

    /**
     * Prints a timestamped line to standard output; when a throwable is given, its message
     * replaces msg and its stack trace goes to standard error, and any failure inside is caught
     * here.
     */
    private static void logForDebug(String type, String className, String methodName, String msg, Throwable throwable) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String logDate = sdf.format(new Date());
            if (throwable == null) {
                System.out.println(logDate + " : " + type + " : " + className + ": " + methodName + " : " + msg);
            } else {
                System.out.println(logDate + " : " + type + " : " + className + ": " + methodName + " : " + throwable.getMessage());
                throwable.printStackTrace(System.err);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Runs one collection pass from the command line, with flags given as name and value pairs as
     * in the printed usage line.
     */
    public static void main(String[] args) {
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava " + HrznPODGlbEntlmn_cf.class.getSimpleName() + " \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        HrznPODGlbEntlmn_cf newinstance = new HrznPODGlbEntlmn_cf(args);

        // reportingName is assigned only after construction, from the -reportingName argument.
        newinstance.reportingName = newinstance.getValueForParam("reportingName");

        // The flags are parsed after construction, so the constructor runs with debug output off;
        // any value other than true leaves them false.
        isDebug = Boolean.valueOf(newinstance.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(newinstance.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        // The flags are copied to the base class statics so that base-class logging follows the
        // same switches.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

        // An empty parameter table is passed, and computeMeasures only logs it.
        newinstance.computeMeasures(new Hashtable());
    }
}
