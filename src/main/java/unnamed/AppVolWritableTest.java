/*
 * Reports one measure row per writable volume from data the base class fetches for this test, and
 * separately maps each attached user to the computer, event time and duration of their writable
 * attachment. computeMeasures drives the work: it runs the inherited collectMeasures, stops if
 * isConnected is false, then picks data sections by appVolVersion. It fills ht_ddWritable from the
 * attachment data first, then turns the writables data into rows through getParserOutPutData.
 * ht_ddWritable is the state shared across these steps; freeTest and each computeMeasures run
 * replace it with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reads isConnected, reportingName, appVolVersion and measureCount, which come from
 * AppVolumeMgrBase.
 */
class AppVolWritableTest extends AppVolumeMgrBase {

    /**
     * When true, volumes whose attached value is 0 are still reported as measures; set once in the
     * constructor.
     */
    boolean isAddDetachedUsers = false;
    /**
     * Maps user name to "vm~!~datetime~!~duration". Later records for the same user overwrite
     * earlier ones, and records with no user share the key "-".
     */
    public Hashtable ht_ddWritable = new Hashtable();

    public AppVolWritableTest(String[] params) {
        super(params);

        try {
            // Only "yes" or "true", case ignored, turn detached reporting on; a missing value, or
            // an exception while reading it, leaves the flag false.
            String reportAll = getValueForParam("Report_detached_users");
            if (reportAll != null
                    && (reportAll.equalsIgnoreCase("yes") || reportAll
                            .equalsIgnoreCase("true"))) {
                isAddDetachedUsers = true;
            } else {
                isAddDetachedUsers = false;
            }
        } catch (Exception e) {
        }
    }

    public void freeTest() {
        ht_ddWritable = new Hashtable();
    }

    public void computeMeasures(Hashtable parsedCommandLine) {
        try {
            // collectMeasures has to run first because the isConnected check below reads the state
            // it leaves behind.
            this.collectMeasures();

            if (!isConnected) {
                System.err
                        .println(new Date()
                                + " : "
                                + this.reportingName
                                + " AppVolume Writable Config test Connection with AppVolume fails hence returning ...");
                return;
            } else {
                // Cleared before getAttachedWritables refills it, so users from an earlier run do
                // not linger.
                ht_ddWritable = new Hashtable();
                ArrayList attachedWritables = null;
                ArrayList parserData = null;
                ArrayList writablesData = getTestObjectData("writables",
                        reportingName);
                // Version 4.0 and later read "app_attachments" and a flat "data" array of
                // writables. Earlier versions read "attachments" and pull the volume list out of
                // the "datastores" section through getWritableOut.
                if (appVolVersion >= 4.0) {
                    attachedWritables = getTestObjectData("app_attachments",
                            reportingName);
                    getAttachedWritables(attachedWritables, "data");
                    parserData = AppVolumeHelper.parseData(writablesData,
                            "data");
                } else {
                    attachedWritables = getTestObjectData("attachments",
                            reportingName);
                    getAttachedWritables(attachedWritables, "attachments");
                    ArrayList resultData = AppVolumeHelper.parseData(writablesData, "datastores");
                    parserData = getWritableOut(resultData);
                }
                // Rows are added only when a volume list was found; otherwise this run adds no
                // measures.
                if(parserData != null && parserData.size() > 0)
                  getParserOutPutData(parserData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
                
    /**
     * Returns the writable_volumes value of the last datastore object that has one, or null for
     * empty input or when none has it. E.g. [{}, {writable_volumes: X}] gives X.
     */
    private ArrayList getWritableOut(ArrayList resultData) {
        if(resultData == null || resultData.size() == 0)
            return null;
        
        ArrayList resultOut = null;
        try{
            if(resultData != null && resultData.size() > 0){
                for(int i = 0; i < resultData.size(); i++){
                    Map out = (JSONObject) resultData.get(i);
                    if(out != null && out.size() != 0){
                        if(out != null && out.containsKey("writable_volumes")){
                            resultOut = (ArrayList)out.get("writable_volumes");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return resultOut;
    }

    /**
     * Treats the first element of parserData as the volume array and adds one measure per
     * non-empty volume object, named by its "name" field. Numeric fields keep -5 when the object
     * lacks them. If a cast fails on one volume, the exception ends the loop, and rows added
     * before it remain.
     */
    private void getParserOutPutData(ArrayList parserData) {
        try {
            if(parserData == null || parserData.size() == 0)
               return;
           JSONArray data = (JSONArray) parserData.get(0);
           long volTotalmb = -5;
           long volFreemb = -5;
           double numMounts = -5;
           double namePercentAvilable = -5;
           double attached = -5;
           double attachUsedSize = -5;
           double status = -5;
           if (data != null) {
               for (int i = 0; i < data.size(); i++) {
                   JSONObject jsonObject = (JSONObject) data.get(i);
                   String counterName = "";
                   if (jsonObject != null && jsonObject.size() != 0) {
                       // Reset for each volume so that a missing field never carries over the
                       // previous volume's value.
                       namePercentAvilable = -5;
                       volTotalmb = -5;
                       volFreemb = -5;
                       numMounts = -5;
                       attachUsedSize = -5;
                       attached = -5;
                       status = -5;
                       Hashtable ht_keyValue = AppVolumeHelper
                               .getKeyValuePair(jsonObject);
                       if (ht_keyValue != null) {
                           if (ht_keyValue.containsKey("name")
                                   && ht_keyValue.get("name") != null) {
                               counterName = (String) ht_keyValue.get("name");
                           } if (ht_keyValue.containsKey("percent_available")
                                   && ht_keyValue.get("percent_available") != null) {
                               // percent_available is cast to Double, and total_mb, free_mb and
                               // mount_count to Long, matching the types json-simple gives
                               // decimals and integers.
                               namePercentAvilable = (Double) ht_keyValue
                                       .get("percent_available");
                           } if (ht_keyValue.containsKey("total_mb")
                                   && ht_keyValue.get("total_mb") != null) {
                               volTotalmb = (Long) ht_keyValue.get("total_mb");
                           } if (ht_keyValue.containsKey("free_mb")
                                   && ht_keyValue.get("free_mb") != null) {
                               volFreemb = (Long) ht_keyValue.get("free_mb");
                           } if (ht_keyValue.containsKey("mount_count")
                                   && ht_keyValue.get("mount_count") != null) {
                               numMounts = (Long) ht_keyValue
                                       .get("mount_count");
                           } if (ht_keyValue.containsKey("attached")
                                   && ht_keyValue.get("attached") != null) {
                               String attachedStr = (String) ht_keyValue
                                       .get("attached");
                               // attached becomes 1 only for the text "attached" and 0 for any
                               // other text; a missing field leaves it at -5.
                               if (attachedStr != null
                                       && attachedStr
                                               .equalsIgnoreCase("attached"))
                                   attached = 1;
                               else
                                   attached = 0;
                           } if (ht_keyValue.containsKey("status")
                                   && ht_keyValue.get("status") != null) {
                               String statusStr = (String) ht_keyValue
                                       .get("status");
                               if (statusStr != null
                                       && statusStr.equalsIgnoreCase("enabled"))
                                   status = 1;
                               else
                                   status = 0;
                           }
                           
                       }
                       // Used size is computed only when total is positive and free is not
                       // negative. E.g. total 1024 and free 256 give 768; otherwise it stays -5.
                       if (volTotalmb > 0 && volFreemb >= 0)
                           attachUsedSize = volTotalmb - volFreemb;

                       // A missing attached field (-5) counts as non-zero, so such volumes are
                       // reported even when detached users are excluded.
                       if ((isAddDetachedUsers || attached != 0)) {
                           // Row order is attached, total, used, free, percent available, mounts,
                           // then status; addNewMeasure receives the values in this order.
                           ArrayList dataDisplay = new ArrayList();
                           dataDisplay.add(new Double(attached));
                           dataDisplay.add(new Double(volTotalmb));
                           dataDisplay.add(new Double(attachUsedSize));
                           dataDisplay.add(new Double(volFreemb));
                           dataDisplay.add(new Double(namePercentAvilable));
                           dataDisplay.add(new Double(numMounts));
                           // status is appended only when measureCount is above six, so the row
                           // length follows measureCount.
                           if(measureCount > 6){
                               dataDisplay.add(new Double(status));
                           }
                           this.addNewMeasure(counterName, dataDisplay);
                       }
                   }
               }
           }
        } catch (Exception e) {

        }
    }

    /**
     * Parses the attachment records of the named section. It skips appstack records and, for
     * writable ones, stores the user against "computer~!~time~!~duration" in ht_ddWritable.
     * Records of any other volume type are still stored, holding "-" placeholders.
     */
    private void getAttachedWritables(ArrayList attachedWritables, String type) {
        if(attachedWritables == null || attachedWritables.size() == 0)
            return;
        
       try {
           ArrayList parserData = AppVolumeHelper.parseData(attachedWritables,
                   type);
           String vmName = "";
           String userExeName = "";
           String userBalance = "";
           String datetime = "";
           String duration = "";
           if (parserData != null && parserData.size() > 0) {
               for (int i = 0; i < parserData.size(); i++) {
                   ArrayList data = (ArrayList) parserData.get(i);
                   if (data != null) {
                       for (int j = 0; j < data.size(); j++) {
                           Hashtable ht_keyValue = AppVolumeHelper
                                   .getKeyValuePair((JSONObject) data.get(j));
                           // Reset for each record so "-" marks any field the record lacks.
                           userExeName = "-";
                           vmName = "-";
                           userBalance = "";
                           datetime = "-";
                           duration = "-";
                           if (ht_keyValue != null
                                   && ht_keyValue.containsKey("volume_type")) {
                               String volType = (String) ht_keyValue
                                       .get("volume_type");
                               if (volType.equalsIgnoreCase("appstack"))
                                   continue;
                               else if (volType.equalsIgnoreCase("writable") || volType.equalsIgnoreCase("writable volume")) {
                                   // The entity_upn value is read after the entity name, so it
                                   // wins when both exist. Everything from the first "$" on is
                                   // cut, e.g. "PC01$" becomes "PC01".
                                   if (ht_keyValue.containsKey("entity") && ht_keyValue.get("entity") != null) {
                                       String user = AppVolumeHelper.getEntityName((String)ht_keyValue.get("entity"));
                                       if(user != null && user.endsWith("$")){
                                           userExeName = user.substring(0, user.indexOf("$"));
                                       }else{
                                           userExeName = user;
                                       }
                                   }
                                   if(ht_keyValue.containsKey("entity_upn") && ht_keyValue.get("entity_upn") != null){
                                       String upn = (String) ht_keyValue.get("entity_upn");
                                       if(upn != null && upn.endsWith("$")){
                                           userExeName = upn.substring(0, upn.indexOf("$"));
                                       }else{
                                           userExeName = upn;
                                       }
                                   }
                                   // The computer name follows the same rules: computer_upn
                                   // overrides computer, and the "$" suffix is cut.
                                   if (ht_keyValue.containsKey("computer")
                                           && ht_keyValue.get("computer") != null){
                                       String computer = AppVolumeHelper.getEntityName((String)ht_keyValue.get("computer"));
                                       if(computer != null && computer.endsWith("$")){
                                           vmName = computer.substring(0, computer.indexOf("$"));
                                       }else{
                                           vmName = computer;
                                       }
                                   }
                                   if(ht_keyValue.containsKey("computer_upn") && ht_keyValue.get("computer_upn") != null){
                                       String upn = (String) ht_keyValue.get("computer_upn");
                                       if(upn != null && upn.endsWith("$")){
                                           vmName = upn.substring(0, upn.indexOf("$"));
                                       }else{
                                           vmName = upn;
                                       }
                                   }
                                   if (ht_keyValue.containsKey("event_time_human")
                                           && ht_keyValue.get("event_time_human") != null) {
                                       datetime = (String) ht_keyValue.get("event_time_human");
                                   }
                                   if (ht_keyValue.containsKey("duration")
                                           && ht_keyValue.get("duration") != null)
                                       duration = (String) ht_keyValue.get("duration");
                               }
                                   
                               // E.g. a record with no computer, time or duration yields
                               // "-~!~-~!~-".
                               userBalance = vmName + "~!~" + datetime + "~!~" + duration;
                               ht_ddWritable.put(userExeName, userBalance);
                           }
                       }
                   }
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Runs a single collection from command-line parameters; computeMeasures does not read the
     * Hashtable it is given.
     */
    public static void main(String[] args) {
        new AppVolWritableTest(args).computeMeasures(new Hashtable());
    }

}
