/*
 * Reports three redundancy link measures per connection. Each pass calls collectMeasures, reads
 * the JSON strings under RedundancyStatList, and keys each one by a connection value cut from the
 * raw text, so the last record per connection wins. Records whose JSON holds an oper-status object
 * yield link-up and hello-up codes plus the average hello latency, which go to addNewMeasure.
 * Records without oper-status yield nothing, and an empty pass logs one notice per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class SolReduncyLnkStTest extends SolaceSystemStatsBase {
   
   /**
    * Cleared after the first empty pass so the notice is logged once per instance.
    */
   private boolean isFirst = true;
   private static String redundancyStatList = "RedundancyStatList";

   public SolReduncyLnkStTest(String[] args) {
      super(args);

      // Each list holds three values in the order link up, hello up, latency.
      this.setMeasureCount(3);
      this.isNewDynamicInfoTest = true;
   }

   @Override
   public void computeMeasures(Hashtable performanceData) {
      try {
         // Must run before getData so the list read next holds this pass's records.
         this.collectMeasures();

         ArrayList redndncyLnkData = this.getData(this.redundancyStatList);
         Hashtable redndncyLnkHash = new Hashtable();

         if (redndncyLnkData != null && redndncyLnkData.size() > 0) {
            int count = redndncyLnkData.size();
            for (int i = 0; i < count; i++) {
               String jsonObjStr = (String) redndncyLnkData.get(i);

               if (jsonObjStr != null && jsonObjStr.trim().length() > 0) {

                  // take the connection value directly from the raw JSON text
                  String peer = jsonObjStr.substring(jsonObjStr.indexOf("Connection")+13, jsonObjStr.indexOf("\"last-failure-time\":")-2);

                  String keyName = peer;

                  // Either branch stores a new one-element list, and put replaces an earlier
                  // entry, so a repeated connection keeps only its last record.
                  if (redndncyLnkHash != null && redndncyLnkHash.containsKey(peer)) {
                     redndncyLnkHash.remove(keyName);
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     redndncyLnkHash.put(keyName, valList);
                  } else {
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     redndncyLnkHash.put(keyName, valList);
                  }
               }
            }
         }

         if (redndncyLnkHash != null && redndncyLnkHash.size() > 0) {

            Enumeration keyNames = redndncyLnkHash.keys();

            while (keyNames.hasMoreElements()) {
               String mapKey = (String) keyNames.nextElement();

               String newJsonObj = (String) ((ArrayList) redndncyLnkHash.get(mapKey)).get(0);

               String latency = "";
               String linkUp = "";
               String helloUp = "";

               if (newJsonObj != null && newJsonObj.trim().length() > 0) {

                  JSONObject jsonObj = new JSONObject(newJsonObj);
                  // A record without oper-status is skipped, so that connection gets no measure
                  // this pass.
                  if(jsonObj.has("oper-status")) {
                     JSONObject rObj = this.getObjectFromJSONObject(jsonObj, "oper-status");

                     latency = this.getValueFromJSONObject(rObj, "adb-hello-avg-latency").trim();
                     linkUp = this.getValueFromJSONObject(rObj, "adb-link-up").trim();
                     helloUp = this.getValueFromJSONObject(rObj, "adb-hello-up").trim();

                     // status mapping: true = 1, false = 0, missing = 2
                     if (linkUp != null && linkUp.length() > 0) {
                        if (linkUp.equals("true")) {
                           linkUp = "1";
                        } else if (linkUp.equals("false")) {
                           linkUp = "0";
                        }
                     } else {
                        linkUp = "2";
                     }

                     if (helloUp != null && helloUp.length() > 0) {
                        if (helloUp.equals("true")) {
                           helloUp = "1";
                        } else if (helloUp.equals("false")) {
                           helloUp = "0";
                        }
                     } else {
                        helloUp = "2";
                     }

                     double linkUpVal = this.getDoubleValue(linkUp);
                     double helloUpVal = this.getDoubleValue(helloUp);
                     // Latency is converted as read, with no scaling.
                     double latencyVal = this.getDoubleValue(latency);

                     ArrayList metricsList = new ArrayList();
                     metricsList.add(new Double(linkUpVal));
                     metricsList.add(new Double(helloUpVal));
                     metricsList.add(new Double(latencyVal));
                     System.out.println(entity + "Info ==>" + mapKey + " MeasureList ==>" + metricsList);
                     this.addNewMeasure(mapKey, metricsList);
                  }
               }
            }
         } else {
            if (isFirst) {
               this.logToErrorFile("Info", this.entity + " No redundancy link stats relevant measures available", this.targetHost);
               isFirst = false;
            }
         }
      } catch (Exception e) {
         // Any failure ends the pass here, so connections not yet reached get no measure this
         // time.
         e.printStackTrace();
      }
   }

   public static void main(String[] args) {
      // Runs one pass with an empty table, for standalone use.
      new SolReduncyLnkStTest(args).computeMeasures(new Hashtable());
   }
}
