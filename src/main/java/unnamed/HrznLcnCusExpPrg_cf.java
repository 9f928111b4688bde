/*
 * Turns a settings response into one row of four text measures. After computeValues runs,
 * computeMeasures takes the JSON text stored in the inherited urlsResponse table under this
 * class's key plus the reporting-name suffix. It maps the enabled flag to Enabled or Disabled, and
 * maps the location, vertical and company-size codes to display labels through three static lookup
 * tables. Each missing or unknown attribute is reported as "-". Any failure, including an absent
 * or blank response, sets configError and logs instead of adding a row, and main is a command-line
 * entry that sets the debug flags before one computeMeasures call.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznLcnCusExpPrg_cf extends VMwareHrznPodConfigBase {
    private static final String currntClassName = "HrznLcnCusExpPrg_cf";
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";
    private static final String CONST_HYPEN = "-";
    /**
     * Built from reportingName when the field initialisers run, right after the superclass
     * constructor returns, so a later assignment to reportingName (as main makes) does not change
     * this suffix or the lookup key built from it.
     */
    String rprtngNamePrfxCln = ":" + reportingName;
    private static final String urlResponseKey = "HrznLcnCusExpPrg_cf";
    /**
     * Code-to-label tables shared by all instances and filled once by the static block; a code
     * absent from its table leaves that attribute unset, so it is reported as "-".
     */
    private static Hashtable geoLocationsKeyVals = new Hashtable();
    private static Hashtable bsnsVrtclsKeyVals = new Hashtable();
    private static Hashtable numOfEmpValsKeyVals = new Hashtable();
    /**
     * JSON member names read from the response; attributeNames fixes the output order of the
     * measures as enabled, geolocation, vertical, companySize.
     */
    String customerExperienceImprovementProgram = "enabled";
    String geographicLocation = "geolocation";
    String businessVertical = "vertical";
    String numberofEmployees = "companySize";
    String[] attributeNames = {customerExperienceImprovementProgram, geographicLocation, businessVertical, numberofEmployees};


    static {
        geoLocationsKeyVals.put("AFRICA", "Africa");
        geoLocationsKeyVals.put("AMERICA_NORTH", "America, North");
        geoLocationsKeyVals.put("AMERICA_SOUTH_CENTRAL", "America, South and Central");
        geoLocationsKeyVals.put("ASIA_PACIFIC", "Asia and Pacific Islands");
        geoLocationsKeyVals.put("AUSTRALIA", "Australia");
        geoLocationsKeyVals.put("EUROPE", "Europe");
        geoLocationsKeyVals.put("MIDDLE_EAST", "Middle East");

        bsnsVrtclsKeyVals.put("AGRICULTURE", "Agriculture, Forestry & Fishing");
        bsnsVrtclsKeyVals.put("BANKING_FINANCE", "Banking, Finance & Insurance");
        bsnsVrtclsKeyVals.put("BUSINESS_SERVICES", "Business Services");
        bsnsVrtclsKeyVals.put("COMMUNICATIONS", "Communications");
        bsnsVrtclsKeyVals.put("CONSTRUCTION", "Construction");
        bsnsVrtclsKeyVals.put("EDUCATION", "Education");
        bsnsVrtclsKeyVals.put("ENERGY_MINING", "Energy & Mining");
        bsnsVrtclsKeyVals.put("GOV_FEDERAL_NATIONAL", "Government - Federal/National");
        bsnsVrtclsKeyVals.put("GOV_STATE_LOCAL", "Government - State/Local ");
        bsnsVrtclsKeyVals.put("HEALTH_CARE", "Health Care");
        bsnsVrtclsKeyVals.put("HIGH_TECH", "High Tech");
        bsnsVrtclsKeyVals.put("LIFE_SCIENCES", "Life Sciences");
        bsnsVrtclsKeyVals.put("MANUFACTURE_DISCRETE", "Manufacturing Discrete");
        bsnsVrtclsKeyVals.put("MANUFACTURE_PROCESS", "Manufacturing Process");
        bsnsVrtclsKeyVals.put("MEDIA_ENTERTAINMENT", "Media & Entertainment");
        bsnsVrtclsKeyVals.put("OTHER", "Other");
        bsnsVrtclsKeyVals.put("PHARMACEUTICAL", "Pharmaceutical");
        bsnsVrtclsKeyVals.put("RETAIL_WHOLESALE", "Retail & Wholesale");
        bsnsVrtclsKeyVals.put("SERVICES", "Services");
        bsnsVrtclsKeyVals.put("TRANSPORTATION", "Transportation");
        bsnsVrtclsKeyVals.put("UTILITIES", "Utilities");

        numOfEmpValsKeyVals.put("SIZE_1_100", "1-100");
        numOfEmpValsKeyVals.put("SIZE_101_500", "101-500");
        numOfEmpValsKeyVals.put("SIZE_501_1000", "501-1,000");
        numOfEmpValsKeyVals.put("SIZE_1001_5000", "1,001-5,000");
        numOfEmpValsKeyVals.put("SIZE_5001_10000", "5,001-10,000");
        numOfEmpValsKeyVals.put("SIZE_10001", "10,000+");

    }


    public HrznLcnCusExpPrg_cf(String[] args) {
        super(args);
        // Passes the inherited measureCount back in; computeMeasures emits only the first
        // measureCount attribute values, so a count below four drops the trailing ones.
        this.setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }


    public void computeMeasures(Hashtable paramList) {
        String methodName = "computeMeasures";
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
        if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);

        try {
            computeValues();
            // The lookup key is the class key followed by a colon and the reporting name, e.g.
            // HrznLcnCusExpPrg_cf:pod1 when the suffix was built with reportingName pod1; the
            // exceptions thrown here land in the catch below, which marks configError.
            if (urlsResponse == null || urlsResponse.size() <= 0 || urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) == null) {
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }
            String jsonUrlRspns = urlsResponse.get(urlResponseKey + rprtngNamePrfxCln).toString().trim();
            if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);
            if (jsonUrlRspns == null || jsonUrlRspns.length() <= 0) {
                throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
            }
            JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);
            if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null);
            if (jsonObject != null) {
                String currentVal = "";
                Hashtable curValsHT = new Hashtable();
                // Gson returns JsonNull rather than Java null for a member set to null, so this
                // check passes for it, and its text null gives Disabled here and matches no code
                // in the tables below; only a JSON boolean true prints as true, while the string
                // "true" keeps its quotes and gives Disabled.
                if (jsonObject.has(customerExperienceImprovementProgram) && (jsonObject.get(customerExperienceImprovementProgram) != null)) {
                    curValsHT.put(customerExperienceImprovementProgram, ((jsonObject.get(customerExperienceImprovementProgram).toString().equals("true")) ? "Enabled" : "Disabled"));
                }
                if (jsonObject.has(geographicLocation) && (jsonObject.get(geographicLocation) != null)) {
                    // toString of a string member keeps its surrounding quotes, so the quote
                    // character is removed before the table lookup; e.g. the quoted text EUROPE
                    // becomes EUROPE, which maps to Europe.
                    currentVal = replace(jsonObject.get(geographicLocation).toString(), "\"", "");
                    if (geoLocationsKeyVals.get(currentVal) != null)
                        curValsHT.put(geographicLocation, geoLocationsKeyVals.get(currentVal));
                }
                if (jsonObject.has(businessVertical) && (jsonObject.get(businessVertical) != null)) {
                    currentVal = replace(jsonObject.get(businessVertical).toString(), "\"", "");
                    if (bsnsVrtclsKeyVals.get(currentVal) != null)
                        curValsHT.put(businessVertical, bsnsVrtclsKeyVals.get(currentVal));
                }
                if (jsonObject.has(numberofEmployees) && (jsonObject.get(numberofEmployees) != null)) {
                    currentVal = replace(jsonObject.get(numberofEmployees).toString(), "\"", "");
                    if (numOfEmpValsKeyVals.get(currentVal) != null)
                        curValsHT.put(numberofEmployees, numOfEmpValsKeyVals.get(currentVal));
                }
                // Example: a response with enabled true, geolocation EUROPE and vertical XYZ, and
                // measureCount 4, gives [Enabled, Europe, -, -], because XYZ has no label and
                // companySize is absent.
                ArrayList curMsrs = new ArrayList();
                String valOfMsr = CONST_HYPEN;
                for (int i = 0; i < attributeNames.length; i++) {
                    if (curValsHT.get(attributeNames[i]) != null) {
                        valOfMsr = curValsHT.get(attributeNames[i]).toString();
                    } else {
                        valOfMsr = CONST_HYPEN;
                    }
                    if (i < measureCount)
                        curMsrs.add(valOfMsr);
                }
                if (isDebug) logForDebug(CONST_DEBUG, currntClassName, methodName, "curMsrs: " + curMsrs, null);
                addNewMeasure(curMsrs);
            }
        } catch (Exception e) {
            // Every failure, whatever its cause, marks the configuration as errored; outside debug
            // mode the logged text is always the same missing-response message, so the real
            // exception is only printed when isDebug is on.
            configError = true;
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
            } else {
                logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName
                        + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
            }
        }
        if (isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
    }

    private static void logForDebug(String type, String currntClsName,
                                    String callingFun, String mesg, Throwable th) {
        try {
            // hh is the 12-hour clock and the pattern has no AM/PM marker, so morning and evening
            // times print alike.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            Date dd = new Date();
            String strTime = sdf.format(dd);
            if (th == null)
                System.out.println(strTime + " : " + type + " : " + currntClsName + ": " + callingFun
                        + " : " + mesg);
            else {
                // With a throwable, its message replaces mesg in the printed line, and its stack
                // trace goes to standard error.
                System.out.println(strTime + " : " + type + " : " + currntClsName + ": " + callingFun
                        + " : " + th.getMessage());
                th.printStackTrace(System.err);
            }

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }


    /**
     * Command-line entry that prints the usage line, builds an instance from the arguments, reads
     * the reporting name and debug flags, then runs computeMeasures once with an empty parameter
     * table.
     */
    public static void main(String[] args) {

        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava HrznLcnCusExpPrg_cf \"-Connection_server_name\" \"<Connectionservername>\" " +
                "\"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\"" +
                " \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" " +
                "\"-isDebug_methodEntryExit\" \"true\"");

        HrznLcnCusExpPrg_cf hrzLADPainsPodClass = new HrznLcnCusExpPrg_cf(args);
        hrzLADPainsPodClass.reportingName = hrzLADPainsPodClass.getValueForParam("reportingName");
        // Boolean.valueOf gives true only for the text true in any letter case, so a missing or
        // misspelled flag leaves debugging off; the values are also copied into the base class's
        // static flags so they match these.
        isDebug = Boolean.valueOf(hrzLADPainsPodClass.getValueForParam("isDebug")).booleanValue();
        isDebug_methodEntryExit = Boolean.valueOf(hrzLADPainsPodClass.getValueForParam("isDebug_methodEntryExit")).booleanValue();
        VMwareHrznPodConfigBase.isDebug = isDebug;
        VMwareHrznPodConfigBase.isDebug_methodEntryExit = isDebug_methodEntryExit;
        hrzLADPainsPodClass.computeMeasures(new Hashtable());
    }
}
