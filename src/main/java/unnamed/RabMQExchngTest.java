/*
 * Collects per-exchange figures from the RabbitMQ exchanges JSON. debugComputeMeasures fetches the
 * data through getJSONDataFromURL; in cluster mode it falls back to other nodes when the
 * configured host gives nothing. getRabbitMQExchanges turns the reply into a table keyed by vhost
 * plus fielSepar plus exchange name, and each entry becomes four measures. The publish counters
 * are cumulative, so rates come from comparing them with prevMeasureHash, the table kept from the
 * previous run; -5 marks any value that could not be computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reports four measures per exchange, using the host, port, cluster flag, separator and logging
 * fields inherited from RabbitMQBase.
 */
public class RabMQExchngTest extends RabbitMQBase {

    /**
     * Row length is the type code, the durable/internal code, the inbound publish rate and the
     * outbound publish rate; it is also the length of the all -5 row sent when no exchanges are
     * found.
     */
    private static final int MEASURE_COUNT = 4;
    /**
     * Exchange table from the last completed run, keyed like the output of getRabbitMQExchanges;
     * its publish counters at indexes 2 and 3 are the baseline for the next rates. It starts
     * empty, so the first run reports -5 for both rates.
     */
    private java.util.Hashtable prevMeasureHash = new java.util.Hashtable();

    public RabMQExchngTest(String[] args) {
        super(args);
        setMeasureCount(MEASURE_COUNT);
    }

    @Override
    public void computeMeasures(java.util.Hashtable measureHash) {
        // Scheduled path with debugMode false, so each exchange row is passed to addNewMeasure.
        debugComputeMeasures(measureHash, false);
    }

    /**
     * debugMode only suppresses the per-exchange addNewMeasure calls; the fetch, the logging, the
     * default row for an empty table and the prevMeasureHash update still happen.
     */
    public void debugComputeMeasures(java.util.Hashtable measureHash, boolean debugMode) {
        String methodName = "[debugComputeMeasures] : ";
        String responseString = getJSONDataFromURL("exchanges", rabbitMQHost, rabbitMQPort);
        printOut(methodName + "responseString " + responseString);

        // Fallback runs only in cluster mode. Entries read by readClusterNodesFromFile are tried
        // in order until one returns a non-null reply, and that node's host and port replace the
        // configured ones for later runs.
        if ((responseString == null || responseString.trim().length() == 0) && isCluster) {
            readClusterNodesFromFile();
            printOut(methodName + "Connection not established using " + rabbitMQHost + ":" + rabbitMQPort);
            printOut("RabbitMQ list of node read from log files " + rabMQNodeList);
            for (int i = 0; i < rabMQNodeList.size(); i++) {
                // cluster node entries have the form name@host#port
                String temp = (String) rabMQNodeList.get(i);
                // lastIndexOf picks the last '@' and '#', so "rabbit@node1#8080" gives host
                // "node1" and port "8080".
                String host = temp.substring(temp.lastIndexOf("@") + 1, temp.lastIndexOf("#"));
                String port = temp.substring(temp.lastIndexOf("#") + 1, temp.length());
                printOut(methodName + "Trying connection for cluster using " + host + ":" + port);
                responseString = getJSONDataFromURL("overview", host, port);
                // Only null counts as a failure here; an empty reply still ends the loop and is
                // then rejected by the check below.
                if (responseString != null) {
                    rabbitMQHost = host;
                    rabbitMQPort = port;
                    break;
                } else {
                    printOut(methodName + "Connection not established using " + host + ":" + port);
                }
            }
        }
        // Covers a non-cluster failure and a cluster search where no node answered. A warning is
        // logged, no measures are added and prevMeasureHash is left unchanged.
        if (responseString == null || responseString.trim().length() == 0) {
            logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
            printOut(logMessage, debug);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return;
        }

        // The table is null for unusable text, and it may be partly filled if parsing failed
        // midway.
        java.util.Hashtable exchangeHash = getRabbitMQExchanges(responseString);
        printOut(methodName + " Measure hashtable before adding measures " + exchangeHash);
        printOut(methodName + " PrevHashtable measures " + prevMeasureHash);

        try {
            // With no exchanges, one unkeyed row of measureCount values, each -5.0, is reported
            // instead, and prevMeasureHash keeps its older contents.
            if (exchangeHash == null || exchangeHash.isEmpty() || exchangeHash.size() == 0) {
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

            Enumeration exchangesEnum = exchangeHash.keys();
            while (exchangesEnum != null && exchangesEnum.hasMoreElements()) {

                String vhost_eName = (String) exchangesEnum.nextElement();

                ArrayList valueList = (ArrayList) exchangeHash.get(vhost_eName);
                double in_rate = 0.0, out_rate = 0.0, publish_in = 0.0, publish_out = 0.0;
                double prev_publish_in = 0.0, prev_publish_out = 0.0;
                // These stay -5 when the exchange is new, when its counter went down, or when
                // timeSinceLastTest is not positive.
                double diff_pin = -5.0, diff_pout = -5.0;

                double type = ((Double) valueList.get(0)).doubleValue();
                double durableFlagCode = ((Double) valueList.get(1)).doubleValue();
                publish_in = ((Double) valueList.get(2)).doubleValue();
                publish_out = ((Double) valueList.get(3)).doubleValue();

                // Rate is the counter growth divided by timeSinceLastTest. For example, publish_in
                // 1200 now, 1000 before and timeSinceLastTest 100 gives 2.0. A counter that
                // dropped yields -5, not a negative rate.
                if (prevMeasureHash != null && !prevMeasureHash.isEmpty() && prevMeasureHash.size() > 0 && prevMeasureHash.containsKey(vhost_eName)) {
                    ArrayList prevValueList = (ArrayList) prevMeasureHash.get(vhost_eName);
                    prev_publish_in = ((Double) prevValueList.get(2)).doubleValue();
                    prev_publish_out = ((Double) prevValueList.get(3)).doubleValue();
                    if (timeSinceLastTest > 0) {
                        diff_pin = (publish_in >= prev_publish_in) ? ((publish_in - prev_publish_in) / timeSinceLastTest) : -5;
                        diff_pout = (publish_out >= prev_publish_out) ? ((publish_out - prev_publish_out) / timeSinceLastTest) : -5;
                    }

                }
                in_rate = removeExpAndRound(diff_pin);
                out_rate = removeExpAndRound(diff_pout);

                ArrayList measureList = new ArrayList();
                // The row keeps the two codes but swaps the raw counters for their rates, giving
                // type, durable code, in rate, out rate.
                measureList.add(new Double(type));
                measureList.add(new Double(durableFlagCode));
                measureList.add(new Double(in_rate));
                measureList.add(new Double(out_rate));
                printOut(methodName + " Measure adding Info : " + vhost_eName + " measurelist : " + measureList);
                if (!debugMode) {
                    addNewMeasure(vhost_eName, measureList);
                }
            }
            // Reached only when every exchange was processed without an exception. The new table
            // wholly replaces the old one, so exchanges that vanished lose their baseline.
            prevMeasureHash = exchangeHash;
        } catch (Exception e) {
            logMessage = methodName + "[Error in computeMeasures]";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of exchange objects into a Hashtable that maps vhost + fielSepar + name
     * to Doubles [type code, durable code, publish_in, publish_out].
     */
    public java.util.Hashtable getRabbitMQExchanges(String responseString) {

        // Returns null for blank text or the words none or null in any case, which the caller
        // handles like an empty table.
        if (responseString == null || responseString.trim().length() == 0 || responseString.equalsIgnoreCase("none") || responseString.equalsIgnoreCase("null")) {
            return null;
        }
        Object obj = null;
        java.util.Hashtable dataHash = new java.util.Hashtable();
        String methodName = "[getRabbitMQExchanges] : ";
        String vHost = "";
        String name = "";
        String exchangeType = "";
        double type = 0.0;
        double durableFlag = 0.0;
        String durable = "";
        String internal = "";
        double internalFlag = 0.0;
        double encodedFlag = 0.0;
        JSONObject curObj = null;
        double publish_in = 0.0;
        double publish_out = 0.0;
        ArrayList itemList = null;

        try {
            Object object = new JSONParser().parse(responseString);
            // A document that is not an array throws ClassCastException, which is caught below, so
            // the method returns the empty table.
            JSONArray jsonArray = (JSONArray) object;
            JSONObject message_statJob = null;

            for (int i = 0; i < jsonArray.size(); i++) {

                curObj = (JSONObject) jsonArray.get(i);
                vHost = (String) getValueFromJSONObject(curObj, "vhost").trim();
                name = (String) getValueFromJSONObject(curObj, "name").trim();
                exchangeType = (String) getValueFromJSONObject(curObj, "type").trim();
                durable = (String) getValueFromJSONObject(curObj, "durable").trim();
                internal = (String) getValueFromJSONObject(curObj, "internal").trim();

                // exchange type code: direct=1, fanout=2, headers=3, topic=4, otherwise -1
                if (exchangeType.equalsIgnoreCase("direct")) {
                    type = 1;
                } else if (exchangeType.equalsIgnoreCase("fanout")) {
                    type = 2;
                } else if (exchangeType.equalsIgnoreCase("headers")) {
                    type = 3;
                } else if (exchangeType.equalsIgnoreCase("topic")) {
                    type = 4;
                } else {
                    type = -1;
                }

                // combined durable/internal code
                if (durable.equalsIgnoreCase("true") && internal.equalsIgnoreCase("true")) {
                    durableFlag = 10;
                } else if (durable.equalsIgnoreCase("true") && internal.equalsIgnoreCase("false")) {
                    durableFlag = 0;
                } else if (durable.equalsIgnoreCase("false") && internal.equalsIgnoreCase("true")) {
                    durableFlag = 1;
                } else {
                    durableFlag = -1;
                }

                // A direct exchange named "-" is stored under the name "AMQP default".
                if (exchangeType.equalsIgnoreCase("direct") && name.equalsIgnoreCase("-")) {
                    name = "AMQP default";
                }
                // The publish counters come from the nested message_stats object and are converted
                // with stringToDouble.
                message_statJob = (JSONObject) getJSONObject(curObj, "message_stats");
                publish_in = stringToDouble((String) getValueFromJSONObject(message_statJob, "publish_in"));
                publish_out = stringToDouble((String) getValueFromJSONObject(message_statJob, "publish_out"));

                itemList = new ArrayList();
                itemList.add(new Double(type));
                itemList.add(new Double(durableFlag));
                itemList.add(new Double(publish_in));
                itemList.add(new Double(publish_out));
                // A repeated vhost/name pair overwrites the earlier entry. If an exception hits
                // midway through the array, the entries already added are still returned.
                dataHash.put(vHost + fielSepar + name, itemList);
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
     * Standalone debug run is a single pass with an empty prevMeasureHash, so rates print as -5
     * and nothing reaches addNewMeasure.
     */
    public static void main(String[] args) {
        RabMQExchngTest rabMQExchngTest = new RabMQExchngTest(args);
        rabMQExchngTest.debugComputeMeasures(new java.util.Hashtable(), true);
    }
}
