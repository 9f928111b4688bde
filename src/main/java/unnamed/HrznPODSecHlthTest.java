/*
 * Turns the SecurityServerHealth JSON table for this reporting name into one measure row per
 * security server. Each row holds status, default-certificate flag, certificate validity and
 * certificate lifetime in minutes. Per run it also fills three detail tables keyed by server name:
 * certificate start and expiry times for every server, version and build for servers not in the OK
 * state, and the invalid reason for certificates reported as not valid. computeMeasures and
 * freeTest both replace the three tables, so they hold only the latest run. Any exception, such as
 * a non-numeric time, is caught once, logged, and ends that run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Collects security server health from the Horizon POD data.
 *    freeTest() - resets the detail hashtables kept from prior test runs
 *    computeMeasures(Hashtable paramHash) - parses the "SecurityServerHealth" table and adds one measure row
 *                                           per security server
 */
public class HrznPODSecHlthTest extends VMwareHrznPodBase {
    /**
     * Maps server name to "version~!~build", only for servers whose status is not 1.
     */
    public Hashtable statusDDHash = new Hashtable();
    /**
     * Maps server name to the certificate's invalidReason, only when valid is reported as False.
     */
    public Hashtable validCertDDHash = new Hashtable();
    /**
     * Maps every server name to "startTime~!~expirationTime", both raw strings and possibly "".
     */
    public Hashtable expireCertDDHash = new Hashtable();

    public HrznPODSecHlthTest(String args[]) {
        super(args);
        //sets the number of measures to the class array initially
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    // Reset the detail hashtables so that older data is erased.
    @Override
    public void freeTest() {
        // New tables are assigned rather than cleared, so previously handed-out references keep
        // their old entries.
        statusDDHash = new Hashtable();
        validCertDDHash = new Hashtable();
        expireCertDDHash = new Hashtable();
    }

    /*This is the main method to compute data from horizon POD*/
    @Override
    public void computeMeasures(Hashtable paramHash) {
        // Fresh stores for the detail key-values of every run
        statusDDHash = new Hashtable();
        validCertDDHash = new Hashtable();
        expireCertDDHash = new Hashtable();
        // One catch covers the whole loop, so a failure on one server drops the rows of every
        // server after it.
        try {
            computeValues();
            // Looked up under "SecurityServerHealth:" plus reportingName, after computeValues()
            // has run.
            if(NewMeasureHash != null && (NewMeasureHash.size() != 0) && NewMeasureHash.containsKey("SecurityServerHealth" + ":" + reportingName)) {
                String hrznVcsTableString = (String) NewMeasureHash.get("SecurityServerHealth" + ":" + reportingName);
                if(hrznVcsTableString != null && (hrznVcsTableString.length() != 0)) {

                    JsonArray jsonArray = getParsedJsonArray(hrznVcsTableString.trim());
                    if(jsonArray != null) {
                        int arrayLength = jsonArray.size();
                        for(int i = 0; i < arrayLength; i++) {

                            // A non-object element throws ClassCastException and ends the run
                            // through the outer catch.
                            JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                            String name = "";
                            String version = "";
                            String build = "";
                            String startTime = "";
                            String expirationTime = "";
                            String invalidReason = "";
                            // -5 means not reported or not recognised, for each of the four
                            // measures.
                            double curStatus = -5;
                            double curDefaultcertificate = -5;
                            double certificateValid = -5;
                            double certificateValidityDurationMins = -5;
                            if(jsonObject.has("name")) {
                                name = replace(jsonObject.get("name").toString(), "\"", "");
                                // Printed for every server on each run, independently of
                                // isDebugOn.
                                System.out.println("[" + entity + "] [" + reportingName + "] info =>" + name);
                            }
                            if(jsonObject.has("status")) {
                                String curnStatus = replace(jsonObject.get("status").toString(), "\"", "");
                                System.out.println("[" + entity + "] [" + reportingName + "] state =>" + curnStatus);
                                if(curnStatus != null && curnStatus.trim().length() > 0) {
                                    // OK maps to 1, NOT_RESPONDING to 2, UNKNOWN to 3,
                                    // case-insensitively; any other word keeps -5.
                                    if(curnStatus.equalsIgnoreCase("OK")) {
                                        curStatus = 1; // consider 1 as connected state
                                    } else if(curnStatus.equalsIgnoreCase("NOT_RESPONDING")) {
                                        curStatus = 2; // consider 2 for not responding
                                    } else if(curnStatus.equalsIgnoreCase("UNKNOWN")) {
                                        curStatus = 3; // consider 3 for unknown
                                    }
                                }
                            }
                            if(jsonObject.has("version")) {
                                version = replace(jsonObject.get("version").toString(), "\"", "");
                            }
                            if(jsonObject.has("build")) {
                                build = replace(jsonObject.get("build").toString(), "\"", "");
                            }

                            if(jsonObject.has("defaultCertificate")) {
                                String curCertificate = replace(jsonObject.get("defaultCertificate").toString(), "\"", "");
                                if(curCertificate != null && curCertificate.trim().length() > 0) {
                                    // Gson renders a JSON boolean as true or false, which these
                                    // case-insensitive comparisons accept.
                                    if(curCertificate.equalsIgnoreCase("True")) {
                                        curDefaultcertificate = 1;
                                    } else if(curCertificate.equalsIgnoreCase("False")) {
                                        curDefaultcertificate = 0; // consider 0 as False not used certificate
                                    }
                                }
                            }
                            if(jsonObject.has("certificateHealth")) {
                                // Cast directly, so a certificateHealth value that is not a JSON
                                // object throws ClassCastException.
                                JsonObject curcertificateHealth = (JsonObject) jsonObject.get("certificateHealth");
                                if(curcertificateHealth.has("valid")) {
                                    String certHealthValid = replace(curcertificateHealth.get("valid").toString(), "\"", "");
                                    if(certHealthValid != null && certHealthValid.trim().length() > 0) {
                                        if(certHealthValid.equalsIgnoreCase("True")) {
                                            certificateValid = 1; // consider 1 as valid certificate
                                        } else if(certHealthValid.equalsIgnoreCase("False")) {
                                            certificateValid = 0; // consider 0 as invalid certificate
                                        }
                                    }
                                }
                                if(curcertificateHealth.has("startTime")) {
                                    startTime = replace(curcertificateHealth.get("startTime").toString(), "\"", "");
                                }
                                if(curcertificateHealth.has("expirationTime")) {
                                    expirationTime = replace(curcertificateHealth.get("expirationTime").toString(), "\"", "");
                                }
                                if(curcertificateHealth.has("invalidReason")) {
                                    invalidReason = replace(curcertificateHealth.get("invalidReason").toString(), "\"", "");
                                }
                            }
                            // Times left at 0 when absent; a value that is not a plain integer
                            // makes Long.parseLong throw NumberFormatException.
                            long certStTime = 0;
                            long certExpireTime = 0;
                            if(startTime != null && startTime.trim().length() > 0) {
                                certStTime = Long.parseLong(startTime);
                            }
                            if(expirationTime != null && expirationTime.trim().length() > 0) {
                                certExpireTime = Long.parseLong(expirationTime);
                            }

                            // verify and calculate certificate validity duration
                            if(certExpireTime > certStTime) {
                                // The difference is divided by 60,000 ms per minute, truncating:
                                // start 1000 and expiry 7,201,000 give 7,200,000 ms, so 120; a
                                // 90,000 ms gap gives 1. The duration stays -5 unless expiry is
                                // later than start, including when either time is missing.
                                certificateValidityDurationMins = ((certExpireTime - certStTime) / (1000 * 60));
                            }

                            String versionsBuildsStatus = startTime + "~!~" + expirationTime;
                            // Written for every server; a repeated name overwrites the earlier
                            // entry, and a missing name uses "" as the key.
                            expireCertDDHash.put(name, versionsBuildsStatus);

                            // A status of -5 from a missing or unrecognised value also counts as
                            // not connected here.
                            if(curStatus != 1) { // Other than connected state
                                String versionsBuilds = version + "~!~" + build;
                                statusDDHash.put(name, versionsBuilds);
                            }
                            // Only an explicit False is recorded; a missing or unrecognised valid
                            // field (-5) is not.
                            if(certificateValid == 0) {
                                validCertDDHash.put(name, invalidReason);
                            }
                            // Measure order is fixed as status, default certificate, certificate
                            // valid, validity duration in minutes.
                            ArrayList<Double> measureList = new ArrayList();
                            measureList.add(new Double(curStatus));
                            measureList.add(new Double(curDefaultcertificate));
                            measureList.add(new Double(certificateValid));
                            measureList.add(new Double(certificateValidityDurationMins));
                            if(isDebugOn)
                                System.out.println("[" + entity + "] [" + reportingName + "] info ->" + name + " measureList ->" + measureList);
                            addNewMeasure(name, measureList);
                        }
                    }

                } else {
                    // Returns with no rows when the stored table string is null or empty.
                    System.out.println("[" + entity + "] [" + reportingName + "] SecurityServerHealth string table is empty. so it will return !!!");
                    return;
                }
            } else {
                System.out.println("[" + entity + "] [" + reportingName + "] SecurityServerHealth table is empty. so it will return !!!");
                return;
            }
        } catch(Exception e) {
            String errorMessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errorMessage);
        }
    }
}
