/*
 * Derives per-node garbage collection and context switch rates from cumulative counters in the
 * RabbitMQ nodes JSON. debugComputeMeasures fetches the data with a cluster fallback, and
 * getRabbitMQNodeGC pulls gc_num, gc_bytes_reclaimed and context_switches for each node. Each
 * node's counters are compared with prevMeasureHash from the previous run, giving collections,
 * reclaimed MB and context switches per unit of timeSinceLastTest, plus reclaimed MB and
 * collections since that run. A new node, a counter that decreased or a non-positive
 * timeSinceLastTest leaves the affected values at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RabMQNodeGCTest extends RabbitMQBase {

    /**
     * Row length is the gc rate, reclaimed MB rate, context switch rate, reclaimed MB delta and gc
     * count delta; it is also the length of the default -5 row.
     */
    private final static int MEASURE_COUNT = 5;
    /**
     * Node table from the last completed run, keyed by the raw node name and holding [gc_num,
     * gc_bytes_reclaimed, context_switches]. It starts empty, so the first run yields only -5
     * values.
     */
    private java.util.Hashtable prevMeasureHash = new java.util.Hashtable();

    public RabMQNodeGCTest(String[] args) {
        super(args);
        setMeasureCount(MEASURE_COUNT);
    }

    @Override
    public void computeMeasures(java.util.Hashtable measureHash) {
        debugComputeMeasures(measureHash, false);
    }

    /**
     * debugMode suppresses addNewMeasure only; prevMeasureHash is still replaced, so repeated
     * debug calls on one instance produce real deltas.
     */
    public void debugComputeMeasures(java.util.Hashtable measureHash, boolean debugMode) {
        String methodName = "[debugComputeMeasures] : ";
        String responseString = getJSONDataFromURL("nodes", rabbitMQHost, rabbitMQPort);
        printOut(methodName + "responseString " + responseString);

        // Cluster fallback tries entries of the form name@host#port in order; the first non-null
        // reply switches rabbitMQHost and rabbitMQPort for later runs.
        if ((responseString == null || responseString.trim().length() == 0) && isCluster) {
            readClusterNodesFromFile();
            printOut(methodName + "Connection not established using " + rabbitMQHost + ":" + rabbitMQPort);
            printOut("RabbitMQ list of node read from log files " + rabMQNodeList);
            for (int i = 0; i < rabMQNodeList.size(); i++) {
                // cluster node entries have the form name@host#port
                String temp = (String) rabMQNodeList.get(i);
                String host = temp.substring(temp.lastIndexOf("@") + 1, temp.lastIndexOf("#"));
                String port = temp.substring(temp.lastIndexOf("#") + 1, temp.length());
                printOut(methodName + "Trying connection for cluster using " + host + ":" + port);
                responseString = getJSONDataFromURL("overview", host, port);
                if (responseString != null) {
                    rabbitMQHost = host;
                    rabbitMQPort = port;
                    break;
                } else {
                    printOut(methodName + "Connection not established using " + host + ":" + port);
                }
            }
        }
        // With no reply after the fallback, a warning is logged and the method returns without
        // touching prevMeasureHash.
        if (responseString == null || responseString.trim().length() == 0) {
            logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
            printOut(logMessage, debug);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return;
        }

        java.util.Hashtable nodeGCHash = getRabbitMQNodeGC(responseString);
        printOut(methodName + " Measure hashtable before adding measures " + nodeGCHash);
        printOut(methodName + " PrevHashtable measures " + prevMeasureHash);

        try {

            // An empty node table adds one unkeyed row of measureCount values, each -5.0, and
            // keeps the old baseline.
            if (nodeGCHash == null || nodeGCHash.isEmpty() || nodeGCHash.size() == 0) {
                ArrayList measureList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    measureList.add(new Double(-5.0));
                }
                addNewMeasure(measureList);
                logMessage = methodName + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            Enumeration nodeGCEnum = nodeGCHash.keys();
            while (nodeGCEnum != null && nodeGCEnum.hasMoreElements()) {

                String nodeName = (String) nodeGCEnum.nextElement();

                ArrayList valueList = (ArrayList) nodeGCHash.get(nodeName);
                double gc_num = ((Double) valueList.get(0)).doubleValue();
                double gc_bytes_reclaimed = ((Double) valueList.get(1)).doubleValue();
                double context_switches = ((Double) valueList.get(2)).doubleValue();
                double prev_gc_num = 0.0, prev_gc_bytes_reclaimed = 0.0, prev_context_switches = 0.0;
                // Every derived value starts at -5 and changes only when a previous sample exists
                // and timeSinceLastTest is positive.
                double diff_mem = -5.0;
                double diff_cs_Rate = -5.0, diff_memRate = -5.0,
                        diff_gc_Rate = -5.0, diff_gc_deltaVal = -5.0;

                if (prevMeasureHash != null && !prevMeasureHash.isEmpty() && prevMeasureHash.size() > 0 && prevMeasureHash.containsKey(nodeName)) {
                    ArrayList prevValueList = (ArrayList) prevMeasureHash.get(nodeName);
                    prev_gc_num = ((Double) prevValueList.get(0)).doubleValue();
                    prev_gc_bytes_reclaimed = ((Double) prevValueList.get(1)).doubleValue();
                    prev_context_switches = ((Double) prevValueList.get(2)).doubleValue();
                    // For example, gc_num 5300 now and 5000 before with timeSinceLastTest 60 gives
                    // a rate of 5.0 and a delta of 300. Each counter is checked on its own, so one
                    // going backwards turns only its own values to -5.
                    if (timeSinceLastTest > 0) {
                        diff_gc_Rate = (gc_num >= prev_gc_num) ? ((gc_num - prev_gc_num) / timeSinceLastTest) : -5;
                        diff_gc_deltaVal = (gc_num >= prev_gc_num) ? (gc_num - prev_gc_num) : -5;
                        diff_cs_Rate = (context_switches >= prev_context_switches) ? ((context_switches - prev_context_switches) / timeSinceLastTest) : -5;
                        // reclaimed bytes converted to MB
                        diff_memRate = (gc_bytes_reclaimed >= prev_gc_bytes_reclaimed) ? (((gc_bytes_reclaimed - prev_gc_bytes_reclaimed) / (1024 * 1024)) / timeSinceLastTest) : -5;
                        // For example, 20971520 more bytes reclaimed gives diff_mem of 20.0 MB,
                        // and over a timeSinceLastTest of 10 a diff_memRate of 2.0.
                        diff_mem = (gc_bytes_reclaimed >= prev_gc_bytes_reclaimed) ? ((gc_bytes_reclaimed - prev_gc_bytes_reclaimed) / (1024 * 1024)) : -5;
                    }
                }
                // Names do not follow contents: in_delta holds the MB delta and b_rate holds the
                // context switch rate.
                double in_rate = removeExpAndRound(diff_gc_Rate);
                double in_delta = removeExpAndRound(diff_mem);
                double m_rate = removeExpAndRound(diff_memRate);
                double b_rate = removeExpAndRound(diff_cs_Rate);
                double deltaval = removeExpAndRound(diff_gc_deltaVal);

                // Order is gc rate, MB rate, context switch rate, MB delta, gc delta, five values
                // to match MEASURE_COUNT.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(in_rate));
                measureList.add(new Double(m_rate));
                measureList.add(new Double(b_rate));
                measureList.add(new Double(in_delta));
                measureList.add(new Double(deltaval));

                // node name "name@host" becomes "host" + separator + "name"
                String nodeNameWithHostName = nodeName.substring(nodeName.indexOf("@") + 1, nodeName.length()) + fielSepar + nodeName.substring(0, nodeName.indexOf("@"));

                printOut(methodName + " Measure adding Info : " + nodeNameWithHostName + " measurelist : " + measureList);
                if (!debugMode) {
                    addNewMeasure(nodeNameWithHostName, measureList);
                }
                printOut(methodName + " Measure adding Info : " + nodeNameWithHostName + " measurelist : " + measureList);
                if (!debugMode) {
                    addNewMeasure(nodeNameWithHostName, measureList);
                }
            }
            // The baseline is replaced only after the loop finishes. Its keys stay in the raw
            // name@host form, matching the lookup above.
            prevMeasureHash = nodeGCHash;
        } catch (Exception e) {
            logMessage = methodName + "[Error in computeMeasures]";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }

    }

    /**
     * Parses a JSON array of node objects into a Hashtable mapping the node name to raw cumulative
     * Doubles [gc_num, gc_bytes_reclaimed, context_switches]. It returns null for blank text or
     * the words none or null.
     */
    public java.util.Hashtable getRabbitMQNodeGC(String responseString) {

        if (responseString == null || responseString.trim().length() == 0 || responseString.equalsIgnoreCase("none") || responseString.equalsIgnoreCase("null")) {
            return null;
        }
        Object obj = null;
        java.util.Hashtable dataHash = null;
        String methodName = "[getRabbitMQNodeGC] : ";
        String node = "";
        JSONObject curObj = null;
        double gc_num = 0.0, gc_bytes_reclaimed = 0.0, context_switches = 0.0;
        ArrayList itemList = null;

        try {
            dataHash = new java.util.Hashtable();

            Object object = new JSONParser().parse(responseString);
            // A document that is not an array throws and the empty table is returned; a failure
            // partway through returns the nodes already added.
            JSONArray jsonArray = (JSONArray) object;
            for (int i = 0; i < jsonArray.size(); i++) {

                curObj = (JSONObject) jsonArray.get(i);
                node = (String) getValueFromJSONObject(curObj, "name");
                gc_num = stringToDouble((String) getValueFromJSONObject(curObj, "gc_num"));
                gc_bytes_reclaimed = stringToDouble((String) getValueFromJSONObject(curObj, "gc_bytes_reclaimed"));
                context_switches = stringToDouble(getValueFromJSONObject(curObj, "context_switches"));

                itemList = new ArrayList();
                itemList.add(new Double(gc_num));
                itemList.add(new Double(gc_bytes_reclaimed));
                itemList.add(new Double(context_switches));
                // A repeated node name keeps the last entry.
                dataHash.put(node, itemList);
            }
        } catch (Exception exception) {
            logMessage = methodName + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, exception);
            logMessage = "";
            exception.printStackTrace();
        }
        printOut(methodName + "  Output Hashtable :" + dataHash);
        return dataHash;
    }

    /**
     * Single debug pass with an empty prevMeasureHash, so all five values print as -5.
     */
    public static void main(String[] args) {
        RabMQNodeGCTest rabMQNodeGCTest = new RabMQNodeGCTest(args);
        rabMQNodeGCTest.debugComputeMeasures(new java.util.Hashtable(), true);
    }
}
