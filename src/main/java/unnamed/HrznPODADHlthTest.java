/*
 * Turns a JSON array of directory-server health entries into per-connection-server rows of two
 * numeric status codes. After computeValues, computeMeasures reads the text stored in
 * NewMeasureHash under ADSrvHealth: plus the reporting name, and returns early when that text is
 * absent, empty or fails to parse. For each entry with a netBiosName, it walks the
 * connectionServerState array and adds one row per state object, keyed by the server name, a colon
 * and the connection server name. Any exception, such as an element that is not a JSON object, is
 * logged to the error file and ends processing.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODADHlthTest extends VMwareHrznPodBase
{
    public HrznPODADHlthTest(String [] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures (Hashtable paramList){
        try {
            computeValues();
            String key = "ADSrvHealth:" + reportingName;
            String currValue = "";
            if (NewMeasureHash == null || NewMeasureHash.size() == 0 ||
                    !NewMeasureHash.containsKey(key)) {
                System.out.println("[" + entity + "] [" + reportingName + "] ADSrvHealth table is empty. so it will return !!!" );
                return;
            }
            currValue = (String) NewMeasureHash.get(key);
            if (currValue == null || currValue.length() == 0) {
                System.out.println("[" + entity + "] [" + reportingName + "] ADSrvHealth string  table is empty. so it will return !!!" );
                return;
            }
            currValue = currValue.trim();
            JsonArray healthStatesArr = getParsedJsonArray(currValue);
            // A null parse result ends the run quietly with no rows added.
            if (healthStatesArr == null)
                return;
            int count = healthStatesArr.size();
            for(int ix = 0; ix < count; ix++) {
                String serName = "";
                // Both codes start at -5 for each server entry and change only when a recognised
                // status or contactable value is read.
                double conServerState = -5;
                double contactable = -5;
                // The cast throws if an element is not a JSON object, and the outer catch then
                // stops the whole loop.
                JsonObject adServerObj = (JsonObject) healthStatesArr.get(ix);
                if (adServerObj.has("netBiosName"))
                    serName = replace(adServerObj.get("netBiosName").toString(), "\"", "");
                // Entries without a usable name are skipped, since the name forms the first half
                // of every row key.
                if (serName == null || serName.trim().length() == 0)
                    continue;
                serName = serName.trim();
                if (adServerObj.has("connectionServerState")) {
                    JsonArray conServStates = (JsonArray) adServerObj.get("connectionServerState");
                    if (conServStates != null) {
                        int conServStatelen = conServStates.size();
                        for (int tmpIx = 0; tmpIx < conServStatelen; tmpIx++) {
                            String conServerName = "";
                            JsonObject conServObj = (JsonObject) conServStates.get(tmpIx);
                            if (conServObj != null) {
                                if (conServObj.has("connectionServerName"))
                                    conServerName = replace(conServObj.get("connectionServerName").toString(), "\"", "");
                                if (conServObj.has("status")) {
                                    // Status text maps OK, WARN, ERROR and UNKNOWN to 1 to 4,
                                    // ignoring case; it is compared without trimming, unlike the
                                    // contactable value below.
                                    String ConStatus = replace(conServObj.get("status").toString(), "\"", "");
                                    if (ConStatus != null && ConStatus.trim().length() > 0)   {//connection server status
                                        if (ConStatus.equalsIgnoreCase("OK"))
                                            conServerState = 1.0;
                                        else if (ConStatus.equalsIgnoreCase("WARN"))
                                            conServerState = 2.0;
                                        else if (ConStatus.equalsIgnoreCase("ERROR"))
                                            conServerState = 3.0;
                                        else if (ConStatus.equalsIgnoreCase("UNKNOWN"))
                                            conServerState = 4.0;

                                    }
                                }
                                if (conServObj.has("contactable")) {
                                    // Contactable text maps FULLYACCESSIBLE, UNCONTACTABLE,
                                    // CANNOTBIND and UNKNOWN to 1 to 4, ignoring case; any other
                                    // text keeps the current code.
                                    String coableStatus = replace(conServObj.get("contactable").toString(), "\"", "");
                                    if (coableStatus != null && coableStatus.trim().length() > 0) {
                                        coableStatus = coableStatus.trim();
                                        if (coableStatus.equalsIgnoreCase("FULLYACCESSIBLE"))
                                            contactable = 1.0;
                                        else if (coableStatus.equalsIgnoreCase("UNCONTACTABLE"))
                                            contactable = 2.0;
                                        else if (coableStatus.equalsIgnoreCase("CANNOTBIND"))
                                            contactable = 3.0;
                                        else if (coableStatus.equalsIgnoreCase("UNKNOWN"))
                                            contactable = 4.0;

                                    }
                                }
                                // Example: netBiosName DC01 with an entry holding
                                // connectionServerName CS1, status WARN and contactable
                                // UNCONTACTABLE gives key DC01:CS1 and row [2.0, 2.0]; a missing
                                // connectionServerName gives the key DC01: with nothing after the
                                // colon.
                                String keyVal = serName + ":" + conServerName;
                                ArrayList row = new ArrayList();
                                row.add(new Double (conServerState));
                                row.add(new Double (contactable));
                                if (isDebugOn)
                                    System.out.println("[" + entity + "] [" + reportingName + "] info ->" +
                                            keyVal + " measureList ->" + row);
                                addNewMeasure(keyVal, row);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // The full stack trace goes to the error file, and no further rows are added in this
            // run.
            String mesg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, mesg);
        }
    }

}
