/*
 * Turns composer health JSON into one row of two measures for each connection server that a
 * composer reports on. After computeValues, the "composerSrvHealth:" string for this reportingName
 * is parsed as an array of composer entries, each with a nested connectionServerData array, and
 * every nested entry yields a status code and a thumbprint flag. Entries whose status is not OK
 * are also stored in statusDDHash, which HrznPODComHlthTest_DD reads by row key, so
 * computeMeasures must fill it before that class runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODComHlthTest extends VMwareHrznPodBase{

    /**
     * Maps "serverName:connServerName" to "port~!~errorMsg" for rows whose status is not 1. It is
     * replaced on freeTest and at the start of each computeMeasures.
     */
    public Hashtable statusDDHash = new Hashtable();
    public HrznPODComHlthTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        statusDDHash = new Hashtable();
    }

    public void computeMeasures(Hashtable ht) {

        statusDDHash = new Hashtable();
        try {

            //Getting basic computations
            computeValues();
            
            // Without a non-empty health string, nothing is published and statusDDHash stays
            // empty.
            if (NewMeasureHash == null || NewMeasureHash.size() == 0
                    || !NewMeasureHash.containsKey("composerSrvHealth:"
                            + reportingName)) {
                System.out.println("[" + entity + "] [" + reportingName
                        + "] composerSrvHealth table is empty. so it will return !!!");
                return;
            }

            String healthStr = (String) NewMeasureHash.get("composerSrvHealth:"
                    + reportingName);

            if (healthStr == null || healthStr.length() == 0) {
                System.out.println("[" + entity + "] [" + reportingName
                        + "] composerSrvHealth string table is empty. so it will return !!!");
                return;
            }
            
            JsonArray serverDataJsonArray = getParsedJsonArray(healthStr.trim());

            if (serverDataJsonArray == null) {
                return;
            }

            int serverDataSize = serverDataJsonArray.size();
            for (int k = 0; k < serverDataSize; k++) {
                String serverName = "";
                String port = "";
                JsonObject serverDataObject = (JsonObject) serverDataJsonArray.get(k);

                // Composer entries without a non-empty serverName are skipped. port keeps its JSON
                // text form because quotes are not stripped from it.
                if (serverDataObject == null || !serverDataObject.has("serverName")) {
                    continue;
                }

                serverName = replace(serverDataObject.get("serverName").toString(), "\"", "");
                if (serverName == null || serverName.length() == 0) {
                    continue;
                }

                serverName = serverName.trim();
                if (serverDataObject.has("port")) {
                    port = serverDataObject.get("port").toString();
                }

                if (serverDataObject.has("connectionServerData")) {

                    // The nested array is re-parsed from its text form; if it is blank or
                    // getParsedJsonArray gives null, that composer adds no rows.
                    String connectionServerData = serverDataObject.get("connectionServerData").toString();
                    if (connectionServerData == null || connectionServerData.trim().length() == 0) {
                        continue;
                    }
                    JsonArray connectionServerDataJsonArray = getParsedJsonArray(connectionServerData.trim());
                    if (connectionServerDataJsonArray == null) {
                        continue;
                    }
                    int connectServerDataSize = connectionServerDataJsonArray.size();
                    for (int i = 0; i < connectServerDataSize; i++) {


                        // -5 marks a value that is missing or not recognised.
                        double status = -5;
                        double thumbprintAccepted = -5;
                        String connServerName = "";
                        String errorMsg = "";

                        JsonObject connectionServerDataObject = (JsonObject) connectionServerDataJsonArray.get(i);
                        if (connectionServerDataObject.has("name")) {
                            connServerName = replace(connectionServerDataObject.get("name").toString(), "\"", "");
                        }
                        if (connectionServerDataObject.has("status")) {

                            String statusStr = replace(connectionServerDataObject.get("status").toString(), "\"", "");

                            if (statusStr != null && statusStr.trim().length() > 0) {
                                statusStr = statusStr.trim();
                                // Status maps case-insensitively: OK to 1, MALFORMED_URL to 2,
                                // ERROR to 3 and CERT_ERROR to 4; any other text leaves -5.
                                if (statusStr.equalsIgnoreCase("OK")) {
                                    status = 1;
                                } else if (statusStr.equalsIgnoreCase("MALFORMED_URL")) {
                                    status = 2;
                                } else if (statusStr.equalsIgnoreCase("ERROR")) {
                                    status = 3;
                                } else if (statusStr.equalsIgnoreCase("CERT_ERROR")) {
                                    status = 4;
                                }
                            }
                        }
                        if (connectionServerDataObject.has("errorMessage")) {
                            errorMsg = replace(connectionServerDataObject.get("errorMessage").toString(), "\"", "");
                        }
                        if (connectionServerDataObject.has("thumbprintAccepted")) {

                            // A JSON boolean prints as true or false, giving 1 or 0; any other
                            // value keeps -5.
                            String thumbStr = connectionServerDataObject.get("thumbprintAccepted").toString();

                            if (thumbStr != null && thumbStr.trim().length() > 0) {

                                thumbStr = thumbStr.trim();
                                if (thumbStr.equalsIgnoreCase("True")) {
                                    thumbprintAccepted = 1;
                                } else if (thumbStr.equalsIgnoreCase("False")) {
                                    thumbprintAccepted = 0;
                                }
                            }
                        }
                        // The key is also the row name. For example, composer "comp1" and server
                        // "cs01" give "comp1:cs01"; with status ERROR, port 18443 and message
                        // "timeout", statusDDHash gets "18443~!~timeout" and the status measure is
                        // 3.0. A repeated key overwrites the earlier detail.
                        String key = serverName + ":" + connServerName;
                        String info = port + "~!~" + errorMsg;
                        if (status != 1) {
                            statusDDHash.put(key, info);
                        }
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(status));
                        measureList.add(new Double(thumbprintAccepted));

                        if (isDebugOn) {
                            System.out.println("[" + entity + "] [" + reportingName
                                    + "] Composer info ->" + key + " measureList ->" + measureList);
                        }

                        addNewMeasure(key, measureList);

                    }
                }

            }

        } catch (Exception ex) {
            // Any exception ends the loops and is logged with its stack trace, leaving
            // statusDDHash with the entries added so far.
            String msg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, msg);
        }

    }
}
