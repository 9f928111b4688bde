/*
 * Turns per-queue spool statistics into six numeric measures per queue. Each pass calls
 * collectMeasures, reads the JSON strings under QueueStatList, and indexes them by connection,
 * message VPN and queue name, with the last record per key winning. For each key it reads the
 * nested info object, maps the egress and ingress config status strings to numeric codes, and
 * converts the high-water mark, spooled message count, topic subscription count and current spool
 * usage. The six values go to addNewMeasure, and an empty pass logs one notice per instance,
 * guarded by isFirst.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class SolQueueStatTest extends SolaceSysQueueStatsBase {
   
   /**
    * Cleared after the first empty pass so the no-measures notice is written only once per
    * instance.
    */
   private boolean isFirst = true;
   /**
    * Name of the data list read through getData once collectMeasures has filled it.
    */
   private static String queueList = "QueueStatList";

	public SolQueueStatTest(String[] args) {
		super(args);
		
		// Six values per list, in the order egress status, ingress status, high-water mark,
		// spooled messages, subscriptions, spool usage; the list built below must keep this order.
		this.setMeasureCount(6);
		this.isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable performanceData) {
		try {
         // Must run before getData so that the list read next reflects this pass.
         this.collectMeasures();

         ArrayList queueStatData = this.getData(this.queueList);
         Hashtable queueStatHash = new Hashtable();
         
         if(queueStatData != null && queueStatData.size() > 0) {
            int count = queueStatData.size();
            for(int i = 0; i < count; i++) {
               
               String jsonObjStr = (String)queueStatData.get(i);
               
               if(jsonObjStr != null && jsonObjStr.trim().length() > 0) {
                  JSONObject jsonObj = new JSONObject(jsonObjStr);

                  String peer = this.getValueFromJSONObject(jsonObj, "Connection");
                  
                  JSONObject infoJsonObj = this.getObjectFromJSONObject(jsonObj, "info");
                  String msgVpn = this.getValueFromJSONObject(infoJsonObj, "message-vpn");

                  String endPtName = this.getValueFromJSONObject(jsonObj, "name");

                  // key format: <connection>~<message-vpn>^<queue name>
                  String keyName = peer + "~" + msgVpn + "^" + endPtName;

                  // Both branches put a fresh one-element list under keyName, and put replaces an
                  // existing entry, so a repeated queue key keeps only its last record.
                  if (queueStatHash != null && queueStatHash.containsKey(peer)) {
                     queueStatHash.remove(keyName);
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     queueStatHash.put(keyName, valList);
                  } else {
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     queueStatHash.put(keyName, valList);
                  }
               }
            }
         }
         
         if(queueStatHash != null && queueStatHash.size() > 0) {
           
           // Enumeration order of a Hashtable is undefined, so queues are reported in no fixed
           // order.
           Enumeration keyNames = queueStatHash.keys();
           
           while(keyNames.hasMoreElements()) {
              String mapKey = (String)keyNames.nextElement();

              String newJsonObj = (String) ((ArrayList) queueStatHash.get(mapKey)).get(0);
              
              String state = "";
              String ingress = "";
              String highWaterMark = "";
              String numMessages = "";
              String topicSubsc = "";
              String currSpoolUsage = "";
              
              if(newJsonObj != null && newJsonObj.trim().length() > 0) {
                 JSONObject jsonObj = new JSONObject(newJsonObj);
                 
                 // Every value below comes from the nested info object, the same object that
                 // supplies the message VPN for the key.
                 JSONObject rObj = this.getObjectFromJSONObject(jsonObj, "info");
                 
                 state = this.getValueFromJSONObject(rObj, "egress-config-status").trim();
                 ingress = this.getValueFromJSONObject(rObj, "ingress-config-status").trim();
                 highWaterMark = this.getValueFromJSONObject(rObj, "high-water-mark-in-mb").trim();
                 numMessages = this.getValueFromJSONObject(rObj, "num-messages-spooled").trim();
                 topicSubsc = this.getValueFromJSONObject(rObj, "topic-subscription-count").trim();
                 currSpoolUsage = this.getValueFromJSONObject(rObj, "current-spool-usage-in-mb").trim();
                 
                 // status mapping: Up = 1, other = 0, missing = 2
                 String stateVal = "";
                 // Only the exact string Up gives 1. For example, Down or a lower-case up gives 0,
                 // and a value that is empty after trimming gives 2.
                 if(state != null && state.length() > 0) {
                    if(state.equals("Up")) {
                       stateVal = "1";
                    } else {
                       stateVal = "0";
                    }
                 } else {
                    stateVal = "2";
                 }
                 
                 String ingressVal = "";
                 // Same three-way coding as the egress status, applied to ingress-config-status.
                 if(ingress != null && ingress.length() > 0) {
                    if(ingress.equals("Up")) {
                      ingressVal = "1";
                    } else {
                      ingressVal = "0";
                    }
                 } else {
                    ingressVal = "2";
                 }
                 
                 // The status codes are kept as strings above and are turned into doubles here,
                 // along with the four numeric fields, which are converted as read, with no
                 // scaling.
                 double stateValue = this.getDoubleValue(stateVal);
                 double ingressValue = this.getDoubleValue(ingressVal);
                 double hWMarkValue = this.getDoubleValue(highWaterMark);
                 double numMsgValue = this.getDoubleValue(numMessages);
                 double topicSubsVal = this.getDoubleValue(topicSubsc);
                 double currSpoolUsVal = this.getDoubleValue(currSpoolUsage);
                 
                 ArrayList metricsList = new ArrayList();
                 metricsList.add(new Double(stateValue));
                 metricsList.add(new Double(ingressValue));
                 metricsList.add(new Double(hWMarkValue));
                 metricsList.add(new Double(numMsgValue));
                 metricsList.add(new Double(topicSubsVal));
                 metricsList.add(new Double(currSpoolUsVal));
                 System.out.println(entity + "Info ==>" + mapKey + " MeasureList ==>" + metricsList);
                 this.addNewMeasure(mapKey, metricsList);
              }
           }
              
         } else {
            if(isFirst) {
               this.logToErrorFile("Info", this.entity + " No Queue stats relevant measures available", this.targetHost);
               isFirst = false;
            }
         }
      } catch (Exception e) {
         // A failure in any record ends the pass here, so queues not yet reached get no measure
         // this time.
         e.printStackTrace();
      }
  }
	
	public static void main(String[] args) {
		// Runs one pass with an empty table, for standalone use.
		new SolQueueStatTest(args).computeMeasures(new Hashtable());
	}
}
