/*
 * Reports twelve REST connection counters per connection as differences between successive passes.
 * Each pass calls collectMeasures, reads the JSON strings under ClientStatList, keys them by a
 * connection value cut from the raw text, and converts the rest-connection-statistics fields of
 * each into twelve doubles held in currHash. These are compared with prevHash, the values kept
 * from the previous non-empty pass, and the per-counter differences, with the four byte counts
 * scaled to megabytes, go to addNewMeasure. While prevHash is empty, every counter is reported as
 * -5 instead, and at the end the current values become prevHash for the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class SolRestClntStTest extends SolaceSystemClientStatsBase {
   
   /**
    * Cleared after the first empty pass so the no-measures notice is logged once per instance.
    */
   private boolean isFirst = true;
   /**
    * 1024 * 1024 = 1048576; dividing a positive byte difference by it gives megabytes, e.g.
    * 3145728 bytes become 3.0.
    */
   private static double BYTE_TO_MB = (1024 * 1024);
   /**
    * Raw counter lists from the previous pass, keyed like currHash. It is replaced only after a
    * pass that produced values, so an empty pass keeps the older sample for the next comparison.
    */
   private Hashtable prevHash = new Hashtable();
   /**
    * Name of the data list read through getData once collectMeasures has filled it.
    */
   private static String clientStatList = "ClientStatList";

	public SolRestClntStTest(String[] args) {
		super(args);
		
		// Each list, the -5 placeholder included, has twelve entries: request bytes, request
		// messages, response bytes, response messages, error responses and successful responses,
		// each as received then sent.
		this.setMeasureCount(12);
		this.isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable performanceData) {
		try {
         // Must run before getData so the list read next holds this pass's records.
         this.collectMeasures();

         ArrayList clientStatData = this.getData(this.clientStatList);
         Hashtable clientStatHash = new Hashtable();

         if (clientStatData != null && clientStatData.size() > 0) {
            int count = clientStatData.size();
            for (int i = 0; i < count; i++) {
               String jsonObjStr = (String) clientStatData.get(i);

               if (jsonObjStr != null && jsonObjStr.trim().length() > 0) {

                  // take the connection value directly from the raw JSON text
                  String peer = jsonObjStr.substring(jsonObjStr.indexOf("Connection") + 13, jsonObjStr.indexOf("average-egress-rate-per-minute")-3);
                  
                  String keyName = peer;

                  // Both branches store a new one-element list, and put replaces an earlier entry,
                  // so a repeated connection keeps only its last record.
                  if (clientStatHash != null && clientStatHash.containsKey(peer)) {
                     clientStatHash.remove(keyName);
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     clientStatHash.put(keyName, valList);
                  } else {
                     ArrayList valList = new ArrayList();
                     valList.add(jsonObjStr);
                     clientStatHash.put(keyName, valList);
                  }
               }
            }
         }

         System.out.println("[" + this.entity + "] Client Hash ==>" + clientStatHash);

         // Holds this pass's raw counter values, twelve doubles per key, before any differencing;
         // it is copied into prevHash at the end.
         Hashtable currHash = new Hashtable();

         if (clientStatHash != null && clientStatHash.size() > 0) {

            Enumeration keyNames = clientStatHash.keys();

            while (keyNames.hasMoreElements()) {
               String mapKey = (String) keyNames.nextElement();

               String newJsonObj = (String) ((ArrayList) clientStatHash.get(mapKey)).get(0);

               String byteReceived = "";
               String byteSent = "";
               String messageReceived = "";
               String messageSent = "";
               String byteReqReceived = "";
               String byteReqSent = "";
               String mesgReqReceived = "";
               String mesgReqSent = "";
               String clntSrvErrorReceived = "";
               String clntSrvErrorSent = "";
               String successReceived = "";
               String successSent = "";

               if (newJsonObj != null && newJsonObj.trim().length() > 0) {

                  JSONObject jsonObj = new JSONObject(newJsonObj);
                  // If rest-connection-statistics is missing, every field string stays empty, yet
                  // a list is still built and stored, so the key still takes part in differencing.
                  if (jsonObj.has("rest-connection-statistics")) {
                     JSONObject rObj = this.getObjectFromJSONObject(jsonObj, "rest-connection-statistics");

                     // Each field is read only if present; an absent field leaves its string
                     // empty, and that empty string goes to getDoubleValue.
                     if(rObj.has("http-post-request-bytes-received")) {
                        byteReceived = this.getValueFromJSONObject(rObj, "http-post-request-bytes-received");
                     }

                     if(rObj.has("http-post-request-bytes-sent")) {
                        byteSent = this.getValueFromJSONObject(rObj, "http-post-request-bytes-sent");
                     }

                     if(rObj.has("http-post-request-messages-received")) {
                        messageReceived = this.getValueFromJSONObject(rObj, "http-post-request-messages-received");
                     }

                     if(rObj.has("http-post-request-messages-sent")) {
                        messageSent = this.getValueFromJSONObject(rObj, "http-post-request-messages-sent");
                     }

                     if(rObj.has("http-post-response-bytes-received")) {
                        byteReqReceived = this.getValueFromJSONObject(rObj, "http-post-response-bytes-received");
                     }

                     if(rObj.has("http-post-response-bytes-sent")) {
                        byteReqSent = this.getValueFromJSONObject(rObj, "http-post-response-bytes-sent");
                     }

                     if(rObj.has("http-post-response-messages-received")) {
                        mesgReqReceived = this.getValueFromJSONObject(rObj, "http-post-response-messages-received");
                     }

                     if(rObj.has("http-post-response-messages-sent")) {
                        mesgReqSent = this.getValueFromJSONObject(rObj, "http-post-response-messages-sent");
                     }

                     if(rObj.has("http-post-response-messages-client-server-error-received")) {
                        clntSrvErrorReceived = this.getValueFromJSONObject(rObj, "http-post-response-messages-client-server-error-received");
                     }

                     if(rObj.has("http-post-response-messages-client-server-error-sent")) {
                        clntSrvErrorSent = this.getValueFromJSONObject(rObj, "http-post-response-messages-client-server-error-sent");
                     }

                     if(rObj.has("http-post-response-messages-successful-received")) {
                        successReceived = this.getValueFromJSONObject(rObj, "http-post-response-messages-successful-received");
                     }

                     if(rObj.has("http-post-response-messages-successful-sent")) {
                        successSent = this.getValueFromJSONObject(rObj, "http-post-response-messages-successful-sent");
                     }

                  }

                  double byteReceivedVal = this.getDoubleValue(byteReceived);
                  double byteSentVal = this.getDoubleValue(byteSent);
                  double messageReceivedVal = this.getDoubleValue(messageReceived);
                  double messageSentVal = this.getDoubleValue(messageSent);
                  double byteReqReceivedVal = this.getDoubleValue(byteReqReceived);
                  double byteReqSentVal = this.getDoubleValue(byteReqSent);
                  double mesgReqReceivedVal = this.getDoubleValue(mesgReqReceived);
                  double mesgReqSentVal = this.getDoubleValue(mesgReqSent);
                  double clntSrvErrorReceivedVal = this.getDoubleValue(clntSrvErrorReceived);
                  double clntSrvErrorSentVal = this.getDoubleValue(clntSrvErrorSent);
                  double successReceivedVal = this.getDoubleValue(successReceived);
                  double successSentVal = this.getDoubleValue(successSent);

                  // Positions 0 to 11 fix the counter order that the differencing loop reads back
                  // by index, so changing one side means changing the other.
                  ArrayList valList = new ArrayList();
                  valList.add(new Double(byteReceivedVal));
                  valList.add(new Double(byteSentVal));
                  valList.add(new Double(messageReceivedVal));
                  valList.add(new Double(messageSentVal));
                  valList.add(new Double(byteReqReceivedVal));
                  valList.add(new Double(byteReqSentVal));
                  valList.add(new Double(mesgReqReceivedVal));
                  valList.add(new Double(mesgReqSentVal));
                  valList.add(new Double(clntSrvErrorReceivedVal));
                  valList.add(new Double(clntSrvErrorSentVal));
                  valList.add(new Double(successReceivedVal));
                  valList.add(new Double(successSentVal));

                  System.out.println(entity + " valList ==>" + valList);
                  // Raw values are stored here and only differenced in the next loop, once every
                  // key has been converted.
                  currHash.put(mapKey, valList);
               }
            }

            // report the difference to the previous sample
            if (currHash != null && currHash.size() > 0) {

               // Keys come out of the Hashtable in no defined order, which does not matter because
               // each key is compared only with its own previous list.
               Enumeration currKeyNames = currHash.keys();

               while (currKeyNames.hasMoreElements()) {
                  String mapKey = (String) currKeyNames.nextElement();

                  ArrayList valList = (ArrayList) currHash.get(mapKey);

                  // An empty prevHash, as on the first pass, sends every key to the -5 branch.
                  // Once prevHash is filled, a key missing from it, such as a newly seen
                  // connection, gets no measure this pass.
                  if(this.prevHash != null && this.prevHash.size() > 0) {
                     if (this.prevHash.containsKey(mapKey)) {
                        ArrayList prevValList = (ArrayList) this.prevHash.get(mapKey);

                        // Unboxing by index relies on the twelve-entry order built above for both
                        // the current and previous lists.
                        double byteReceivedVal = (Double) valList.get(0);
                        double byteSentVal = (Double) valList.get(1);
                        double messageReceivedVal = (Double) valList.get(2);
                        double messageSentVal = (Double) valList.get(3);
                        double byteReqReceivedVal = (Double) valList.get(4);
                        double byteReqSentVal = (Double) valList.get(5);
                        double mesgReqReceivedVal = (Double) valList.get(6);
                        double mesgReqSentVal = (Double) valList.get(7);
                        double clntSrvErrorReceivedVal = (Double) valList.get(8);
                        double clntSrvErrorSentVal = (Double) valList.get(9);
                        double successReceivedVal = (Double) valList.get(10);
                        double successSentVal = (Double) valList.get(11);

                        
                        double pByteReceivedVal = (Double) prevValList.get(0);
                        double pByteSentVal = (Double) prevValList.get(1);
                        double pMessageReceivedVal = (Double) prevValList.get(2);
                        double pMessageSentVal = (Double) prevValList.get(3);
                        double pByteReqReceivedVal = (Double) prevValList.get(4);
                        double pByteReqSentVal = (Double) prevValList.get(5);
                        double pMesgReqReceivedVal = (Double) prevValList.get(6);
                        double pMesgReqSentVal = (Double) prevValList.get(7);
                        double pClntSrvErrorReceivedVal = (Double) prevValList.get(8);
                        double pClntSrvErrorSentVal = (Double) prevValList.get(9);
                        double pSuccessReceivedVal = (Double) prevValList.get(10);
                        double pSuccessSentVal = (Double) prevValList.get(11);
                        
                        // getDiffValue always receives the current value first and the previous
                        // value second.
                        double byteReceivedDiffVal = this.getDiffValue(byteReceivedVal, pByteReceivedVal);
                        double byteSentDiffVal = this.getDiffValue(byteSentVal, pByteSentVal);
                        double messageReceivedDiffVal = this.getDiffValue(messageReceivedVal, pMessageReceivedVal);
                        double messageSentDiffVal = this.getDiffValue(messageSentVal, pMessageSentVal);
                        double byteReqReceivedDiffVal = this.getDiffValue(byteReqReceivedVal, pByteReqReceivedVal);
                        double byteReqSentDiffVal = this.getDiffValue(byteReqSentVal, pByteReqSentVal);
                        double mesgReqReceivedDiffVal = this.getDiffValue(mesgReqReceivedVal, pMesgReqReceivedVal);
                        double mesgReqSentDiffVal = this.getDiffValue(mesgReqSentVal, pMesgReqSentVal);
                        double clntSrvErrorReceivedDiffVal = this.getDiffValue(clntSrvErrorReceivedVal, pClntSrvErrorReceivedVal);
                        double clntSrvErrorSentDiffVal = this.getDiffValue(clntSrvErrorSentVal, pClntSrvErrorSentVal);
                        double successReceivedDiffVal = this.getDiffValue(successReceivedVal, pSuccessReceivedVal);
                        double successSentDiffVal = this.getDiffValue(successSentVal, pSuccessSentVal);

                        // Only positive byte differences are scaled. For example, a rise from
                        // 1048576 to 3145728 bytes gives 2097152 and then 2.0, while zero or
                        // negative differences pass through unchanged; message and error counts
                        // are never scaled.
                        if (byteReceivedDiffVal > 0) {
                           byteReceivedDiffVal = byteReceivedDiffVal / this.BYTE_TO_MB;
                        }

                        if (byteSentDiffVal > 0) {
                           byteSentDiffVal = byteSentDiffVal / this.BYTE_TO_MB;
                        }

                        if (byteReqReceivedDiffVal > 0) {
                           byteReqReceivedDiffVal = byteReqReceivedDiffVal / this.BYTE_TO_MB;
                        }

                        if (byteReqSentDiffVal > 0) {
                           byteReqSentDiffVal = byteReqSentDiffVal / this.BYTE_TO_MB;
                        }

                        ArrayList metricsList = new ArrayList();
                        metricsList.add(new Double(byteReceivedDiffVal));
                        metricsList.add(new Double(byteSentDiffVal));
                        metricsList.add(new Double(messageReceivedDiffVal));
                        metricsList.add(new Double(messageSentDiffVal));
                        metricsList.add(new Double(byteReqReceivedDiffVal));
                        metricsList.add(new Double(byteReqSentDiffVal));
                        metricsList.add(new Double(mesgReqReceivedDiffVal));
                        metricsList.add(new Double(mesgReqSentDiffVal));
                        metricsList.add(new Double(clntSrvErrorReceivedDiffVal));
                        metricsList.add(new Double(clntSrvErrorSentDiffVal));
                        metricsList.add(new Double(successReceivedDiffVal));
                        metricsList.add(new Double(successSentDiffVal));

                        System.out.println(entity + "Info ==>" + mapKey + " MeasureList1 ==>" + metricsList);
                        // Every measure list added here has twelve entries in the same order as
                        // the raw lists.
                        this.addNewMeasure(mapKey, metricsList);

                     }
                  } else {
                     // no previous sample yet: report -5 for every measure
                     ArrayList metricsList = new ArrayList();
                     // The loop bound of 12 matches the measure count set in the constructor, so
                     // placeholder lists have the same length as real ones.
                     for(int m = 0; m < 12; m++) {
                        metricsList.add(new Double(-5));
                     }
                     System.out.println(entity + "Info ==>" + mapKey + " MeasureList2 ==>" + metricsList);
                     this.addNewMeasure(mapKey, metricsList);
                  }
               }

               // Runs after all keys are handled, so every comparison above used the older sample.
               // Hashtable.clone copies the table but not the lists inside, and keys absent from
               // this pass drop out of prevHash.
               this.prevHash = (Hashtable) currHash.clone();
            }
         } else {
            // Reached only when the record list produced no keys; prevHash is kept as it was.
            if (isFirst) {
               this.logToErrorFile("Info", "SolRestClntStTest No client relevant measures available", this.targetHost);
               isFirst = false;
            }
         }
      } catch (Exception e) {
         // A failure before the prevHash update leaves the previous sample in place, so the next
         // pass differences against it.
         e.printStackTrace();
      }
		
   }
	
	public static void main(String[] args) {
		// A new instance starts with an empty prevHash, so this single pass can only report -5
		// lists for any connection it finds.
		new SolRestClntStTest(args).computeMeasures(new Hashtable());
	}
}
