/*
 * Builds the detailed-diagnosis rows for WVDWNetTrafficTest: when tracing is on, it runs
 * ProcessNetworkActivity.exe for eventCaptureTimeSecs and parses its Send/Recv lines into byte
 * totals per process, PID and remote IP. It then converts those totals to Mbps, ranks them by
 * total, adds the top showTop rows and uploads the results. State is shared through the test
 * object: traceList caches the tool output, and traceLastRunTime limits reruns to once per half
 * measure period unless computeMeasures resets it. The three hashtables are private and only ever
 * added to, so the byte totals accumulate across calls for the life of this object.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WVDWNetTrafficTest_DD extends EgTest_DD {
    /**
     * Bytes per MB; the rate is 8 × bytes divided by this and by the capture seconds, giving Mbps.
     */
    private static final double bytesToMB = 1048576D;
    boolean uploadStatus = false;
    private Hashtable sendNetworkHash = new Hashtable();
    private Hashtable receivedNetworkHash = new Hashtable();
    private Hashtable totalSendAndReceiveHash = new Hashtable();
    /**
     * Copied from the test's showTop on each call and caps the number of rows emitted.
     */
    private int showMeasure = 0;

    public WVDWNetTrafficTest_DD(String entity) {
        super(entity);
    }

    /**
     * Early returns inside the first try, for agentless mode, tracing off or a failed run of the
     * tool, also skip the upload; an exception while parsing is only printed, and the upload still
     * runs.
     */
    public void Incoming_traffic_dd(
            String version
            , String timeString
            , String identifier
            , String agentIPAddress
            , String timeVal
            , String decimalTimeVal
            , String mask
            , String mgroup
            , String agent
            , String layout
            , EgTest egtest
    ) {
        try {
            WVDWNetTrafficTest test = (WVDWNetTrafficTest) egtest;

            if (test.meAgentless) return;

            if (!test.activityTrace) return;

            showMeasure = test.showTop;

            // The elapsed time is in milliseconds; with a measurePeriod of 300000 the tool reruns
            // only after 150000 ms, and otherwise the cached traceList is parsed again.
            if (System.currentTimeMillis() - test.traceLastRunTime >= (0.5 * test.measurePeriod)) {

                EgUtilities utilObj = EgUtilities.createInstance();

                String scriptName = EgInstallInfo.getInstallDir() + "/lib" + "/ProcessNetworkActivity.exe " + test.eventCaptureTimeSecs;

                ArrayList outputArray = (ArrayList) utilObj.getExecOutputLines(scriptName);

                // The timestamp is set even when the run fails, so a failure is not retried until
                // the next window or a reset by computeMeasures.
                test.traceLastRunTime = System.currentTimeMillis();

                if (outputArray == null || outputArray.size() < 2) {
                    test.traceList = new ArrayList();
                    System.out.println(" [WVDWNetTrafficTest_DD] Cannot run the exe : " + scriptName);
                    return;
                }

                ArrayList list_1 = (ArrayList) outputArray.get(0);
                // A clone is stored so the cached lines do not share the output list.
                if (list_1 == null || list_1.size() == 0) test.traceList = new ArrayList();
                else test.traceList = (ArrayList) list_1.clone();
            }

            String tmpLine = "";
            int maxSize = test.traceList.size();
            for (int s = 0; s < maxSize; s++) {
                tmpLine = (String) test.traceList.get(s);

                if (tmpLine == null || tmpLine.trim().length() == 0) continue;

                tmpLine = tmpLine.trim();

                // Lines are expected as type;process;PID;localIP;remoteIP;bytes; the local IP is
                // not part of the key, so traffic from different local addresses to the same
                // remote IP is summed together.
                if (tmpLine.indexOf("Send;") >= 0 || tmpLine.indexOf("Recv;") >= 0) {
                    ArrayList ll = myTokenizer(tmpLine, ";");

                    if (ll == null || ll.size() < 6) continue;

                    String sendType = (String) ll.get(0);
                    String procName = (String) ll.get(1);
                    String PID = (String) ll.get(2);
                    String localIP = (String) ll.get(3);
                    String remoteIP = (String) ll.get(4);
                    double bytesTransfered = getDoubleValueOfString((String) ll.get(5));

                    // A missing or unparsable byte count comes back as -5 from
                    // getDoubleValueOfString and is counted as 0.
                    if (bytesTransfered < 0) bytesTransfered = 0;

                    String hashKey = procName + "#" + PID + "#" + remoteIP;

                    if (sendType.equalsIgnoreCase("Send")) {
                        Double sentVal = null;
                        double prev_sentVal = 0;

                        sentVal = (Double) sendNetworkHash.get(hashKey);
                        if (sentVal != null) prev_sentVal = sentVal.doubleValue();

                        sendNetworkHash.put(hashKey, new Double(prev_sentVal + bytesTransfered));
                    } else if (sendType.equalsIgnoreCase("Recv")) {
                        Double recvVal = null;
                        double prev_recvVal = 0;

                        recvVal = (Double) receivedNetworkHash.get(hashKey);
                        if (recvVal != null) prev_recvVal = recvVal.doubleValue();

                        receivedNetworkHash.put(hashKey, new Double(prev_recvVal + bytesTransfered));
                    }
                }    /// if ended ---- for valid lines

            }
            //END-of for loop

            // Add all the datas to totalSendAndReceiveHash
            setSendAndReceiveInfo(sendNetworkHash, receivedNetworkHash, false);

            setSendAndReceiveInfo(receivedNetworkHash, sendNetworkHash, true);

            ArrayList listOfComparableData = null;

            double sendVal = 0.0;
            double recvVal = 0.0;

            listOfComparableData = new ArrayList();

            Enumeration ee = totalSendAndReceiveHash.keys();
            while (ee.hasMoreElements()) {
                String hashKey = (String) ee.nextElement();
                ArrayList tempList = (ArrayList) totalSendAndReceiveHash.get(hashKey);

                if (tempList == null || tempList.size() < 2) continue;

                Double dVal = (Double) tempList.get(0);
                if (dVal != null) sendVal = dVal.doubleValue();

                dVal = (Double) tempList.get(1);
                if (dVal != null) recvVal = dVal.doubleValue();

                // Example: 13,107,200 bytes over a 10-second capture gives 8 × 13,107,200 /
                // (1,048,576 × 10) = 10 Mbps.
                if (sendVal > 0) sendVal = (8 * sendVal) / (bytesToMB * test.eventCaptureTimeSecs);

                if (recvVal > 0) recvVal = (8 * recvVal) / (bytesToMB * test.eventCaptureTimeSecs);

                double totalVal = sendVal + recvVal;

                ArrayList alist = new ArrayList();
                alist.add(hashKey);
                alist.add(new Double(sendVal));
                alist.add(new Double(recvVal));
                alist.add(new Double(totalVal));

                listOfComparableData.add(alist);
            }

            ArrayList outLines = showTopMeasureProcesses(listOfComparableData);

            if (outLines == null || outLines.size() == 0) return;

            int olSize = outLines.size();

            for (int s = 0; s < olSize; s++) {
                tmpLine = (String) outLines.get(s);
                addLine(tmpLine);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after the ranked rows are added with addLine, and its result only ends the method
        // early.
        try {
            uploadStatus = uploadResults(
                    version
                    , timeString
                    , agentIPAddress
                    , timeVal
                    , decimalTimeVal
                    , mask
                    , mgroup
                    , agent
                    , layout
            );

            if (!uploadStatus) {
                return;
            }
        } catch (Exception were) {
            were.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same literal-delimiter split as in the test class: pieces are trimmed, empty pieces are
     * kept, and empty input gives an empty list.
     */
    private ArrayList myTokenizer(String inStr, String tok) {
        if (inStr == null || inStr.length() == 0) return new ArrayList();

        ArrayList vector = new ArrayList();
        int pos = -1;
        int newPos = 0;

        pos = inStr.indexOf(tok);
        while (pos >= 0) {
            vector.add(inStr.substring(newPos, pos).trim());
            newPos = pos + tok.length();
            pos = inStr.indexOf(tok, newPos);
        }
        vector.add(inStr.substring(newPos).trim());
        return vector;
    }


    /**
     * Returns -5 for blank input or when EgLangInfo cannot parse the text.
     */
    protected double getDoubleValueOfString(String inputStr) {
        if (inputStr == null || inputStr.trim().length() == 0) return -5;

        inputStr = inputStr.trim();
        double val = -5.0d;
        try {
            val = EgLangInfo.getDoubleValue(inputStr);
        } catch (Exception ex) {
            val = -5.0d;
        }
        return val;
    }


    /**
     * Returns null for empty input; a row with fewer than four elements leaves a null name and
     * zero values at its index, which a later zero-total check passes over.
     */
    private ArrayList showTopMeasureProcesses(ArrayList alist) {
        if (alist == null || alist.size() == 0) return null;

        int s = alist.size();
        ArrayList temp = new ArrayList();

        String[] procNameArray = new String[s];
        double[] recvValueArray = new double[s];
        double[] sendValueArray = new double[s];
        double[] totalValueArray = new double[s];

        String key = "";
        double sent_product_sum = 0.0;
        double received_product_sum = 0.0;
        double cpu_product_sum = 0.0;
        ArrayList tempList = null;
        Double t = null;

        for (int z = 0; z < s; z++) {
            tempList = (ArrayList) alist.get(z);

            if (tempList == null || tempList.size() < 4) continue;

            double sendValue = 0.0;
            double recvValue = 0.0;
            double totalValue = 0.0;

            procNameArray[z] = (String) tempList.get(0);

            t = (Double) tempList.get(1);
            if (t != null) sendValueArray[z] = t.doubleValue();

            t = (Double) tempList.get(2);
            if (t != null) recvValueArray[z] = t.doubleValue();

            t = (Double) tempList.get(3);
            if (t != null) totalValueArray[z] = t.doubleValue();
        }

        // sort by total, descending
        for (int i = 0; i < s; i++) {
            // Each element i is compared with every earlier position and swapped into place when
            // larger, so the prefix stays in descending order: totals [1,3,2] become [3,1,2] and
            // then [3,2,1].
            for (int j = 0; j < i; j++) {
                if (totalValueArray[i] > totalValueArray[j]) {
                    double te;
                    te = totalValueArray[i];
                    totalValueArray[i] = totalValueArray[j];
                    totalValueArray[j] = te;
                    String t_1 = procNameArray[i];
                    procNameArray[i] = procNameArray[j];
                    procNameArray[j] = t_1;

                    te = recvValueArray[i];
                    recvValueArray[i] = recvValueArray[j];
                    recvValueArray[j] = te;

                    te = sendValueArray[i];
                    sendValueArray[i] = sendValueArray[j];
                    sendValueArray[j] = te;
                }
            }
        }

        String xmlLine = "";
        String MaxKey = null;
        String MinKey = null;
        Double MaxVal = null;
        Double MinVal = null;

        int maxLength = totalValueArray.length;
        // Zero totals sort to the end and are skipped, though they still count toward the
        // showMeasure limit; each row's fields are ordered as received, sent, total.
        for (int j = 0; j < maxLength && j < showMeasure; j++) {
            if (totalValueArray[j] <= 0) continue;

            // The key is split back on "#", relying on the process#PID#remoteIP form built in
            // Incoming_traffic_dd.
            ArrayList tList = myTokenizer(procNameArray[j], "#");
            String procName = (String) tList.get(0);
            String pid = (String) tList.get(1);
            String connectedIP = (String) tList.get(2);

            String procDesc = (String) EgMainAgent.processNameDescHash.get(procName);
            // Falls back to the raw process name when EgMainAgent.processNameDescHash has no
            // non-blank description.
            if (procDesc == null || procDesc.trim().length() == 0) procDesc = procName;

            xmlLine = procDesc + fieldSep + pid + fieldSep + connectedIP + fieldSep + recvValueArray[j] + fieldSep + sendValueArray[j] + fieldSep + totalValueArray[j];
            temp.add(xmlLine);
        }
        return temp;
    }

    /**
     * For each key of the first table, stores the list [first table's value, second table's
     * value], using 0 where a table has no entry; when decompress is true, keys already in
     * totalSendAndReceiveHash are left unchanged.
     */
    private void setSendAndReceiveInfo(Hashtable sendHash, Hashtable recvHash, boolean decompress) {
        String hashKey = null;

        Double dVal = null;
        Enumeration e = sendHash.keys();
        while (e.hasMoreElements()) {
            double sendVal = 0.0;
            double recvVal = 0.0;

            hashKey = (String) e.nextElement();

            if (decompress && totalSendAndReceiveHash.containsKey(hashKey)) continue;

            dVal = (Double) sendHash.get(hashKey);
            if (dVal != null) sendVal = dVal.doubleValue();

            dVal = (Double) recvHash.get(hashKey);
            if (dVal != null) recvVal = dVal.doubleValue();

            ArrayList sendRecvValuelist = new ArrayList();
            sendRecvValuelist.add(new Double(sendVal));
            sendRecvValuelist.add(new Double(recvVal));
            totalSendAndReceiveHash.put(hashKey, sendRecvValuelist);
        }
    }
}
