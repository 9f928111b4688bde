/*
 * Turns the SAMLHealth JSON table for this reporting name into measure rows. Each authenticator
 * entry gives a label and two URLs from its data object. Each element of its connectionServerData
 * array then yields one row keyed label:server, holding a numeric status and a thumbprint flag.
 * Rows whose status is not OK also get an entry in statusDDHash holding both URLs and the error
 * message. Both computeMeasures and freeTest replace statusDDHash, so it holds only the latest
 * run's entries; any parse or cast failure is caught once, logged, and ends that run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Collects SAML authenticator health per connection server from the Horizon POD data.
 *    freeTest() - resets the detail hashtables kept from prior test runs
 *    computeMeasures(Hashtable paramHash) - parses the "SAMLHealth" table and adds one measure row
 *                                           per authenticator label and connection server
 */
public class HrznPODSAMHlthTest extends VMwareHrznPodBase {
    /**
     * Maps label:server to "metadataURL~!~administratorURL~!~errorMessage", only for rows whose
     * status is not 1.
     */
    public Hashtable statusDDHash = new Hashtable();

    public HrznPODSAMHlthTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    // Reset the detail hashtable so that older data is erased.
    @Override
    public void freeTest() {
        // A new Hashtable is assigned rather than cleared, so any holder of the old reference
        // keeps the old entries.
        statusDDHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable paramHash) {
        // Fresh store for label:server -> metadata URL, administrator URL, error message
        statusDDHash = new Hashtable();
        // Every exception below lands in the single catch, so one bad entry stops the remaining
        // entries of this run from being added.
        try {
            computeValues();
            // The table is read only after computeValues() runs, under the key "SAMLHealth:" plus
            // reportingName, e.g. "SAMLHealth:pod1" for reporting name pod1.
            if(NewMeasureHash != null && (NewMeasureHash.size() != 0) && NewMeasureHash.containsKey("SAMLHealth" + ":" + reportingName)) {
                String samlHealthTableString = (String) NewMeasureHash.get("SAMLHealth" + ":" + reportingName);
                if(samlHealthTableString != null && (samlHealthTableString.length() != 0)) {

                    JsonArray jsonArray = getParsedJsonArray(samlHealthTableString.trim());
                    if(jsonArray != null) {
                        int arrayLength = jsonArray.size();
                        for(int i = 0; i < arrayLength; i++) {

                            // A non-object element throws ClassCastException here and ends the run
                            // through the outer catch.
                            JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                            String label = "";
                            String metadataURL = "";
                            String administratorURL = "";
                            // Label and URLs stay "" when data or one of its fields is absent, and
                            // are shared by every server row of this entry.
                            if(jsonObject.has("data")) {
                                JsonObject dataObject = getParsedJsonObject(jsonObject.get("data").toString());
                                if(dataObject.has("label")) {
                                    // Gson's toString() renders a string value with its
                                    // surrounding quotes, hence the replace with the quote
                                    // character.
                                    label = replace(dataObject.get("label").toString(), "\"", "");
                                }
                                if(dataObject.has("metadataURL")) {
                                    metadataURL = replace(dataObject.get("metadataURL").toString(), "\"", "");
                                }
                                if(dataObject.has("administratorURL")) {
                                    administratorURL = replace(dataObject.get("administratorURL").toString(), "\"", "");
                                }
                            }
                            if(jsonObject.has("connectionServerData")) {
                                JsonArray connectionServerArray = getParsedJsonArray(jsonObject.get("connectionServerData").toString());
                                for(int j = 0; j < connectionServerArray.size(); j++) {
                                    JsonObject serverObject = (JsonObject) connectionServerArray.get(j);
                                    String serverName = "";
                                    String errorMessage = "";
                                    // -5 marks a value not reported; it also covers a status or
                                    // thumbprint that matches none of the known words.
                                    double curStatus = -5;
                                    double thumbprintAccepted = -5;
                                    if(serverObject.has("name")) {
                                        serverName = replace(serverObject.get("name").toString(), "\"", "");
                                    }
                                    // OK maps to 1, WARN to 2, ERROR to 3, UNKNOWN to 4,
                                    // case-insensitively.
                                    if(serverObject.has("status")) {
                                        String curnStatus = replace(serverObject.get("status").toString(), "\"", "");
                                        if(curnStatus.equalsIgnoreCase("OK")) {
                                            curStatus = 1;
                                        } else if(curnStatus.equalsIgnoreCase("WARN")) {
                                            curStatus = 2;
                                        } else if(curnStatus.equalsIgnoreCase("ERROR")) {
                                            curStatus = 3;
                                        } else if(curnStatus.equalsIgnoreCase("UNKNOWN")) {
                                            curStatus = 4;
                                        }
                                    }
                                    if(serverObject.has("errorMessage")) {
                                        errorMessage = replace(serverObject.get("errorMessage").toString(), "\"", "");
                                        // An empty or blank message becomes "-", while a missing
                                        // errorMessage field leaves "" in the detail string.
                                        if("".equals(errorMessage.trim())) {
                                            errorMessage = "-";
                                        }
                                    }
                                    if(serverObject.has("thumbprintAccepted")) {
                                        // Compared without removing quotes, so only a JSON
                                        // boolean, rendered as true or false, matches; a quoted
                                        // string value leaves -5.
                                        String curThumbprint = serverObject.get("thumbprintAccepted").toString();
                                        if(curThumbprint.equalsIgnoreCase("True")) {
                                            thumbprintAccepted = 1;
                                        } else if(curThumbprint.equalsIgnoreCase("False")) {
                                            thumbprintAccepted = 0;
                                        }
                                    }
                                    // Example: label Okta and server cs1 give the row key
                                    // "Okta:cs1"; a missing name gives "Okta:".
                                    String info = label + ":" + serverName;
                                    String urlsError = metadataURL + "~!~" + administratorURL + "~!~" + errorMessage;
                                    // A status of -5, from a missing or unrecognised value, is
                                    // also not 1, so it gets a detail entry too.
                                    if(curStatus != 1) { // Other than OK state
                                        statusDDHash.put(info, urlsError);
                                    }
                                    // Measure order is fixed as status, then thumbprint flag.
                                    ArrayList<Double> measureList = new ArrayList();
                                    measureList.add(new Double(curStatus));
                                    measureList.add(new Double(thumbprintAccepted));
                                    if(isDebugOn)
                                        System.out.println("[" + entity + "] [" + reportingName + "] info ->" + info + " measureList ->" + measureList);
                                    addNewMeasure(info, measureList);
                                }
                            }
                        }
                    }

                } else {
                    // Returns without adding any rows when the stored table string is null or
                    // empty.
                    System.out.println("[" + entity + "] [" + reportingName + "] SAMLHealth string table is empty. so it will return !!!");
                    return;
                }
            } else {
                System.out.println("[" + entity + "] [" + reportingName + "] SAMLHealth table is empty. so it will return !!!");
                return;
            }
        } catch(Exception e) {
            String errorMessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errorMessage);
        }
    }
}
