/*
 * Builds detailed-diagnosis rows for a mail receive test from collections held by an
 * O365MailRecverTest instance. Each public *_dd method reads one collection and writes one
 * fieldSep-joined line per entry with addLine, then calls uploadResults with the request
 * parameters. Rcvd_avail_dd and Avg_roundtrip_time_dd first pass the shared ddList through
 * sortByOrder, which copies each map into string values with defaults and orders the copies by
 * their "order" value, highest string first. missing_order_dd writes placeholder rows that carry
 * only a missing order number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class O365MailRecverTest_DD extends EgTest_DD {

    /**
     * Creates a new instance of O365MailRecverTest_DD
     */
    public O365MailRecverTest_DD(String runTestId) {
        super(runTestId);
    }

    /**
     * Writes one auth row per entry in six columns: tag, a dash in the sender column, recipient,
     * the fixed placeholder time twice, and the failure reason; a missing map key prints as "null"
     * through string concatenation.
     */
    public void auth_status_dd(String startTm, String endTm, String groupID, String jobId, String ddReqId,
            String clientType, String ddInterval, String seqNo, String uDeviceRef, String timeStamp,
            EgTest test) {
        // The test argument must be an O365MailRecverTest, or this cast throws ClassCastException.
        List ddList = (((O365MailRecverTest) test).authddList);
        Map ddMap;
        if ((ddList != null) && (ddList.size() > 0)) {
            Iterator itr = ddList.iterator();
            while (itr.hasNext()) {
                ddMap = (Map) itr.next();
                addLine(ddMap.get("tagName") + fieldSep + "-" + fieldSep + ddMap.get("recipientEml") + fieldSep
                        + "01/01/1970 05:30:00" + fieldSep + "01/01/1970 05:30:00" + fieldSep
                        + ddMap.get("failedReason"));
            }
        }
        // The upload sits outside the if, so it runs even when the list is null or empty; groupID
        // is not passed on.
        uploadResults(startTm, endTm, jobId, ddReqId, clientType, ddInterval, seqNo, uDeviceRef, timeStamp);
    }

    /**
     * Writes seven columns per entry: tag, sender, recipient, sent time, received time, reason and
     * order, taken from the normalized copies so the defaults from sortByOrder appear.
     */
    public void Rcvd_avail_dd(String startTm, String endTm, String groupID, String jobId, String ddReqId,
            String clientType, String ddInterval, String seqNo, String uDeviceRef, String timeStamp,
            EgTest test) {
        List ddList = (((O365MailRecverTest) test).ddList);
        Map ddMap;
        if ((ddList != null) && (ddList.size() > 0)) {
            List sortedList = sortByOrder(ddList);
            Iterator itr = sortedList.iterator();
            while (itr.hasNext()) {
                ddMap = (Map) itr.next();
                addLine(ddMap.get("tagName") + fieldSep + ddMap.get("senderEml") + fieldSep + ddMap.get("recipientEml")
                        + fieldSep + ddMap.get("sentTime") + fieldSep + ddMap.get("receivedTime") + fieldSep
                        + ddMap.get("failedReason")+ fieldSep + ddMap.get("order"));
            }
        }
        uploadResults(startTm, endTm, jobId, ddReqId, clientType, ddInterval, seqNo, uDeviceRef, timeStamp);
    }

    /**
     * Copies each raw map into a String map, so the comparator can compare strings. Absent times
     * become the placeholder time, and an absent reason becomes "-". Absent tag, sender, recipient
     * and header values stay null and later print as "null".
     */
    private List<Map<String, String>> sortByOrder(List<Map> ddList) {
        List<Map<String, String>> sortedList = new ArrayList<Map<String, String>>();
        Iterator ddItr = ddList.iterator();
        while (ddItr.hasNext()) {
            Map ddMap = (Map) ddItr.next();
            Map<String, String> innerMap = new HashMap<String, String>();
            innerMap.put("tagName", (ddMap.get("tagName") != null) ? ddMap.get("tagName").toString() : null);
            innerMap.put("senderEml", (ddMap.get("senderEml") != null) ? ddMap.get("senderEml").toString() : null);
            innerMap.put("recipientEml", (ddMap.get("recipientEml") != null) ? ddMap.get("recipientEml").toString() : null);
            innerMap.put("sentTime",(ddMap.get("sentTime") != null) ? ddMap.get("sentTime").toString() : "01/01/1970 05:30:00");
            innerMap.put("receivedTime", (ddMap.get("receivedTime") != null) ? ddMap.get("receivedTime").toString() : "01/01/1970 05:30:00");
            innerMap.put("failedReason", (ddMap.get("failedReason") != null) ? ddMap.get("failedReason").toString() : "-");
            // A null order or the value "-1" both become "-"; for example -1 gives "-" and 3 gives
            // "3".
            String order = (ddMap.get("order") == null) ? "-" : (ddMap.get("order").toString().equals("-1")) ? "-" : ddMap.get("order").toString();
            innerMap.put("order", order);
            innerMap.put("receivedHeaders", (ddMap.get("receivedHeaders") != null) ? ddMap.get("receivedHeaders").toString() : null);
            innerMap.put("otherHeaders", (ddMap.get("otherHeaders") != null) ? ddMap.get("otherHeaders").toString() : null);
            sortedList.add(innerMap);
        }

        // A one-element list is returned unsorted; callers never pass an empty list because they
        // check the size first.
        if (sortedList.size() == 1) {
            return sortedList;
        }

        // Compares order strings lexicographically, not numerically, so "10" sorts before "9", and
        // '-' sorts before any digit. Example: "2", "-", "1" sorts ascending to "-", "1", "2" and
        // is then reversed to "2", "1", "-", which puts rows without an order last.
        Collections.sort(sortedList, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> obj1, Map<String, String> obj2) {
                return obj1.get("order").compareTo(obj2.get("order"));
            }
        });
        Collections.reverse(sortedList);
        return sortedList;
    }

    /**
     * Writes one row per missing order number: dashes and the placeholder time in the first seven
     * columns, then the number. Row order follows the set's iteration order.
     */
    public void missing_order_dd(String startTm, String endTm, String groupID, String jobId, String ddReqId,
            String clientType, String ddInterval, String seqNo, String uDeviceRef, String timeStamp,
            EgTest test) {
        Set ddSet = (((O365MailRecverTest) test).missingOrderddSet);
        Integer order;
        if ((ddSet != null) && (ddSet.size() > 0)) {
            Iterator itr = ddSet.iterator();
            while (itr.hasNext()) {
                order = (Integer) itr.next();
                addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "01/01/1970 05:30:00" + fieldSep
                        + "01/01/1970 05:30:00" + fieldSep + "-" + fieldSep + "-" + fieldSep + order.toString());
            }
        }
        uploadResults(startTm, endTm, jobId, ddReqId, clientType, ddInterval, seqNo, uDeviceRef, timeStamp);
    }
    
    /**
     * Writes only the entries that have received or other headers. After the order column comes an
     * empty column, then both header values; a header that is absent while the other is present
     * prints as "null".
     */
    public void Avg_roundtrip_time_dd(String startTm, String endTm, String groupID, String jobId, String ddReqId,
            String clientType, String ddInterval, String seqNo, String uDeviceRef, String timeStamp,
            EgTest test) {
        List ddList = (((O365MailRecverTest) test).ddList);
        Map ddMap;
        if ((ddList != null) && (ddList.size() > 0)) {
        	List sortedList = sortByOrder(ddList);
            Iterator itr = sortedList.iterator();
            while (itr.hasNext()) {
                ddMap = (Map) itr.next();
                if(ddMap.get("receivedHeaders") != null || ddMap.get("otherHeaders") != null) {
	                addLine(ddMap.get("tagName") + fieldSep + ddMap.get("senderEml") + fieldSep + ddMap.get("recipientEml")
	                        + fieldSep + ddMap.get("sentTime") + fieldSep + ddMap.get("receivedTime") + fieldSep
	                        + ddMap.get("failedReason")+ fieldSep + ddMap.get("order") + fieldSep + ""+ fieldSep 
	                        + ddMap.get("receivedHeaders")+ fieldSep + ddMap.get("otherHeaders"));
                }
            }
        }
        uploadResults(startTm, endTm, jobId, ddReqId, clientType, ddInterval, seqNo, uDeviceRef, timeStamp);
    }
    

}
