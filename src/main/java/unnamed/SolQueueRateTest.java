/*
 * Turns per-queue rate records into four numeric measures per queue. Each pass calls
 * collectMeasures, reads the JSON strings stored under QueueRateList, and keys each one by
 * connection, message VPN and queue name, so the last record seen for a key wins. For each kept
 * record it walks the rates array, converts the four current egress and ingress rates to doubles,
 * scales the two byte rates, and hands the list to addNewMeasure under that key. The isFirst flag
 * limits the empty-data notice to one log entry per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolQueueRateTest extends SolaceMsgVPNQueueRateBase {

   /**
    * Set to false after the first empty pass, so the no-measures notice is logged once per
    * instance rather than on every pass.
    */
   private boolean isFirst = true;
   /**
    * Name of the data list read through getData once collectMeasures has filled it.
    */
   private static String queueRate = "QueueRateList";

   public SolQueueRateTest(String[] args) {
      super(args);
      // Each measure list built below carries four values, in the order byte egress, egress, byte
      // ingress, ingress, and must keep that order.
      this.setMeasureCount(4);
      this.isNewDynamicInfoTest = true;
   }

   @Override
   public void computeMeasures(Hashtable performanceData) {
      try {
         // Must run before getData so that the list read next holds this pass's records.
         this.collectMeasures();

         ArrayList queueRateData = this.getData(this.queueRate);
         Hashtable queueRateHash = new Hashtable();

         if (queueRateData != null && queueRateData.size() > 0) {
            int count = queueRateData.size();
            for (int i = 0; i < count; i++) {
               String jsonObjStr = (String) queueRateData.get(i);

               if (jsonObjStr != null && jsonObjStr.trim().length() > 0) {
                  JSONObject jsonObj = new JSONObject(jsonObjStr);
                  String peer = this.getValueFromJSONObject(jsonObj, "Connection");

                  JSONObject infoJsonObj = this.getObjectFromJSONObject(jsonObj, "info");
                  String msgVpn = this.getValueFromJSONObject(infoJsonObj, "message-vpn");

                  String endPtName = this.getValueFromJSONObject(jsonObj, "name");

                  // key format: <connection>~<message-vpn>^<queue name>
                  String keyName = peer + "~" + msgVpn + "^" + endPtName;

                  // Both branches store a fresh one-element list under keyName, and put replaces
                  // any earlier entry, so duplicate keys keep only the last record in list order.
                  if (queueRateHash != null && queueRateHash.containsKey(peer)) {
                     queueRateHash.remove(keyName);
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     queueRateHash.put(keyName, valList);
                  } else {
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     queueRateHash.put(keyName, valList);
                  }
               }
            }
         }

         if (queueRateHash != null && queueRateHash.size() > 0) {
            // Hashtable key enumeration has no defined order, so queues are measured in no
            // particular order.
            Enumeration keyNames = queueRateHash.keys();

            while (keyNames.hasMoreElements()) {
               String unixKey = (String) keyNames.nextElement();

               String newJsonObj = (String) ((ArrayList) queueRateHash.get(unixKey)).get(0);

               String byteEgressRate = "";
               String egressRate = "";
               String byteIngressRate = "";
               String ingressRate = "";

               if (newJsonObj != null && newJsonObj.trim().length() > 0) {
                  JSONObject jsonObj = new JSONObject(newJsonObj);

                  JSONArray rateArr = this.getArrayFromJSONObject(jsonObj, "rates");

                  // Each element of rates yields its own measure list, and all of them are added
                  // under the same queue key.
                  for (int rc = 0; rc < rateArr.length(); rc++) {

                     JSONObject rObj = this.getObjectFromJSONObject(rateArr.getJSONObject(rc), "qendpt-data-rates");

                     byteEgressRate = this.getValueFromJSONObject(rObj, "current-egress-byte-rate-per-second").trim();
                     egressRate = this.getValueFromJSONObject(rObj, "current-egress-rate-per-second").trim();
                     byteIngressRate = this.getValueFromJSONObject(rObj, "current-ingress-byte-rate-per-second").trim();
                     ingressRate = this.getValueFromJSONObject(rObj, "current-ingress-rate-per-second").trim();

                     double byteegressrate = this.getDoubleValue(byteEgressRate);
                     double egressrate = this.getDoubleValue(egressRate);
                     double byteingressrate = this.getDoubleValue(byteIngressRate);
                     double ingressrate = this.getDoubleValue(ingressRate);

                     // byte rates are reported in KB per second
                     if (byteegressrate > 0) {
                        byteegressrate = byteegressrate / 1024;
                     }
                     if (byteingressrate > 0) {
                        byteingressrate = byteingressrate / 1024;
                     }

                     ArrayList metricsList = new ArrayList();
                     metricsList.add(new Double(byteegressrate));
                     metricsList.add(new Double(egressrate));
                     metricsList.add(new Double(byteingressrate));
                     metricsList.add(new Double(ingressrate));
                     System.out.println(entity + "Info ==>" + unixKey + " MeasureList ==>" + metricsList);
                     this.addNewMeasure(unixKey, metricsList);
                  }
               }
            }
         } else {
            if (this.isFirst) {
               this.logToErrorFile("Info", this.entity + " No queue rate relevant measures available", this.targetHost);
               this.isFirst = false;
            }
         }
      } catch (Exception e) {
         // Any parse or lookup failure ends the whole pass here, so keys not yet reached get no
         // measure this time.
         e.printStackTrace();
      }
   }

   public static void main(String[] args) {
      // Runs a single pass with an empty table, for standalone use.
      new SolQueueRateTest(args).computeMeasures(new Hashtable());
   }
}
