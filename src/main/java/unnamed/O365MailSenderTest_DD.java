/*
 * Builds detailed-diagnosis rows for the sender test from the authddList and ddList fields that
 * O365MailSenderTest.computeMeasures fills. It adds one fieldSep-joined line per map and then
 * always calls uploadResults, even when a list is null or empty.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class O365MailSenderTest_DD extends EgTest_DD {

    /**
     * Creates a new instance of O365MailSenderTest_DD
     */
    public O365MailSenderTest_DD(String runTestId) {
        super(runTestId);
    }

    /**
     * Auth row columns: tag, sender, recipient, the fixed placeholder time, status and reason; a
     * key missing from the map prints as "null".
     */
    public void auth_status_dd(String startTm, String endTm, String groupID, String jobId, String ddReqId,
            String clientType, String ddInterval, String seqNo, String uDeviceRef, String timeStamp,
            EgTest test) {
        List ddList = (((O365MailSenderTest) test).authddList);
        Map ddMap;
        if ((ddList != null) && (ddList.size() > 0)) {
            Iterator itr = ddList.iterator();
            while (itr.hasNext()) {
                ddMap = (Map) itr.next();
                addLine(ddMap.get("tagName") + fieldSep + ddMap.get("senderEml") + fieldSep + ddMap.get("recipientEml")
                        + fieldSep + "01/01/1970 05:30:00" + fieldSep + ddMap.get("status") + fieldSep
                        + ddMap.get("failedReason"));
            }
        }
        uploadResults(startTm, endTm, jobId, ddReqId, clientType, ddInterval, seqNo, uDeviceRef, timeStamp);
    }

    /**
     * Uses ddList in the order computeMeasures left it, which is reversed when it holds more than
     * one entry; the order value is the last column.
     */
    public void Send_avail_dd(String startTm, String endTm, String groupID, String jobId, String ddReqId,
            String clientType, String ddInterval, String seqNo, String uDeviceRef, String timeStamp,
            EgTest test) {
        List ddList = (((O365MailSenderTest) test).ddList);
        Map ddMap;
        if ((ddList != null) && (ddList.size() > 0)) {
            Iterator itr = ddList.iterator();
            while (itr.hasNext()) {
                ddMap = (Map) itr.next();
                addLine(ddMap.get("tagName") + fieldSep + ddMap.get("senderEml") + fieldSep + ddMap.get("recipientEml")
                        + fieldSep + ddMap.get("sentTime") + fieldSep + ddMap.get("status") + fieldSep
                        + ddMap.get("failedReason") + fieldSep + ddMap.get("order"));
            }
        }
        uploadResults(startTm, endTm, jobId, ddReqId, clientType, ddInterval, seqNo, uDeviceRef, timeStamp);
    }

}
