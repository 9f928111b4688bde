/*
 * Reports one configuration row that lists gateway names. computeMeasures first calls the
 * inherited computeValues. It then reads the entry in the inherited urlsResponse map whose key is
 * this class's simple name joined to a colon and the reporting name, and parses that entry as a
 * JSON array. From each element it takes generalData.name, sorts the names and joins them into a
 * single column before calling addNewMeasure. A missing response or a parse or cast failure sends
 * control to the catch block, which sets configError and logs instead of adding a row.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODGateways_cf extends VMwareHrznPodConfigBase {

    private static final String currntClassName = HrznPODGateways_cf.class.getSimpleName();

    /***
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
     * Placeholder for a missing value.
     */
    private static final String CONST_HYPEN = "-";

    /*******************************
     *
     * through this String resource responses has to match with the resource Name.
     *
     **/

    String rprtngNamePrfxCln = ":"+reportingName;
    /**
     * Joined to rprtngNamePrfxCln to form the lookup key into urlsResponse: with a reporting name
     * of podA the key is HrznPODGateways_cf:podA.
     */
    private static final String urlResponseKey = HrznPODGateways_cf.class.getSimpleName();

    /**
     * Configuration attributes i.e.metric name
     */
    //Gateways
    String listOfGateways = "listOfGateways";

    /**
     * Series of attributes as stored for a instance of an entity
     */
    String[] attributeNames = {listOfGateways};

    /**
     * Hands the raw command-line arguments to the base constructor, which is the only place they
     * are passed on; main later reads values back through getValueForParam.
     */
    public HrznPODGateways_cf(String[] args) {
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

        // Every later step reads urlsResponse, so computeValues must run before any lookup.
        try {
            // This function computes the values
            computeValues();

            /**
             * The responses provided by the base class computeValues method are handled here.
             * Make sure urlsResponse are available.
             */
            if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null) {
                // A null map, an empty map and an absent key all raise the same exception, so each
                // of them ends in the catch block with configError set and no row added.
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }

            String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
            if (isDebug) {
                logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
            } // To record the JSON response for the URL

            // A response made only of whitespace is empty after the trim above and is treated as
            // missing.
            if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }

            JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns);
            if (isDebug) {
                logForDebug("DEBUG", currntClassName, methodName, "jsonArray: " + jsonArray, null);
            } // To record the parsed JSON array

            // When the parsed array is null, no row is added and configError is not set; the
            // method simply falls through to its exit logging.
            if (jsonArray != null) {
                Hashtable<String, String> hshDtls = new Hashtable<String, String>();

                ArrayList<String> listGateways = new ArrayList<String>();

                StringBuilder builder = null;

                for (int j = 0; j < jsonArray.size(); j++) {
                    // A non-object element makes this cast throw, which abandons the whole run
                    // through the catch block rather than skipping that element.
                    JsonObject crntJsonObj = (JsonObject) jsonArray.get(j);
                    if (isDebug) {
                        logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);
                    }

                    if (crntJsonObj.has("generalData")) {
                        JsonObject objTwo = getParsedJsonObject(crntJsonObj.get("generalData").toString());
                        // toString on a string element gives its JSON text with surrounding
                        // quotes, and all double quotes are stripped, so "gw-01" becomes gw-01;
                        // elements without generalData or name add nothing.
                        if (objTwo.has("name") && objTwo.get("name") != null) {
                            listGateways.add(replace(objTwo.get("name").toString(), "\"", ""));
                        }
                    }
                }

                // Sorting makes the column text independent of the order in which the response
                // lists the gateways.
                Collections.sort(listGateways);

                // Separators go only between entries: names gw2 and gw1 produce the text "gw1 ,
                // gw2".
                if (listGateways.size() > 0) {
                    builder = new StringBuilder();
                    for (int l = 0; l < listGateways.size(); l++) {

                        builder.append(listGateways.get(l));
                        if (l < (listGateways.size() - 1)) {
                            builder.append(" , ");
                        }
                    }

                }

                // builder stays null when no names were found, so no key is stored and the column
                // falls back to the hyphen placeholder.
                if (builder != null) {
                    hshDtls.put(listOfGateways, builder.toString());
                }

                // Collect all the column values for this entity
                ArrayList<String> curMsrs = new ArrayList<String>();
                // Columns follow the order of attributeNames; entries at or past measureCount are
                // dropped, so a measureCount of zero yields an empty list.
                for (int k = 0; k < attributeNames.length; k++) {
                    String attVal = CONST_HYPEN;
                    if (hshDtls.get(attributeNames[k]) != null) {
                        attVal = hshDtls.get(attributeNames[k] ).toString();
                    }

                    if (k < measureCount) {
                        curMsrs.add(attVal);
                    }
                }

                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName, methodName, "curMsrs: " + curMsrs, null);
                }

                // Using only 1 descriptor
                addNewMeasure(curMsrs);
            }
        } catch (Exception ex) {
            // configError is inherited from the base class; flags the failed run.
            configError = true;
            // Outside debug mode the error file gets the fixed skip text whatever the exception
            // was; the exception's own message and stack trace are printed only when isDebug is
            // set.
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
     * replaces msg and its stack trace goes to standard error. Any failure while formatting or
     * printing is caught here, so logging never throws to the caller.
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
        System.out.println("\tjava " + HrznPODGateways_cf.class.getSimpleName() + " \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

        HrznPODGateways_cf newinstance = new HrznPODGateways_cf(args);

        // reportingName is set only after construction, from the -reportingName argument.
        newinstance.reportingName = newinstance.getValueForParam("reportingName");

        // Boolean.valueOf yields false for an absent or non-"true" value, so debug output stays
        // off unless the flag is given as true.
        isDebug = Boolean.valueOf(newinstance.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(newinstance.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        // The same flags are copied to the base class statics so that base-class logging follows
        // the command line.
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;

        // An empty parameter table is passed; computeMeasures only logs it.
        newinstance.computeMeasures(new Hashtable());
    }
}
