/*
 * Reports disk figures for each RabbitMQ node. debugComputeMeasures fetches the nodes JSON through
 * getJSONDataFromURL, falling back to other cluster nodes when needed. getRabbitMQNodes gives each
 * node its free-disk limit and free space in GB, plus the limit as a percentage of free space.
 * Each node becomes a three-value row keyed by host and node name. Nothing is kept between runs,
 * so every value comes from the current reply, and -5 marks values that could not be computed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RabMQNDSpaceTest extends RabbitMQBase {

    public RabMQNDSpaceTest(String[] args) {
        super(args);
    }

    @Override
    public void computeMeasures(java.util.Hashtable measureHash) {
        debugComputeMeasures(measureHash, false);
    }

    public void debugComputeMeasures(java.util.Hashtable measureHash, boolean debugMode) {
        String methodName = "[debugComputeMeasures] : ";
        String responseString = getJSONDataFromURL("nodes", rabbitMQHost, rabbitMQPort);
        printOut(methodName + "responseString " + responseString);
        ArrayList measureKeyList = new ArrayList();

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
        // If no data is available after any fallback, a warning is logged and no measures are
        // added.
        if (responseString == null || responseString.trim().length() == 0) {
            logMessage = methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
            printOut(logMessage, debug);
            putWarningMessageToLogfile(logMessage);
            logMessage = "";
            return;
        }

        java.util.Hashtable nodeHash = getRabbitMQNodes(responseString);
        printOut(methodName + " Measure hashtable before adding measures " + nodeHash);

        try {
            // An empty node table adds a single unkeyed row of measureCount values, each -5.0.
            if (nodeHash == null || nodeHash.isEmpty() || nodeHash.size() == 0) {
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

            Enumeration nodesEnum = nodeHash.keys();
            while (nodesEnum != null && nodesEnum.hasMoreElements()) {

                String nodeName = (String) nodesEnum.nextElement();

                ArrayList valueList = (ArrayList) nodeHash.get(nodeName);
                double diskFreeLimit = 0.0, diskFree = 0.0, diskUsedPct = 0.0;

                diskFreeLimit = ((Double) valueList.get(0)).doubleValue();
                diskFree = ((Double) valueList.get(1)).doubleValue();
                diskUsedPct = ((Double) valueList.get(2)).doubleValue();
                printOut(methodName + " Node name :" + nodeName + ":  diskFreeLimit " + diskFreeLimit + ",diskUsedPCT : " + diskUsedPct + " , diskFree : " + diskFree);
                // Values are rounded only after the raw ones are logged, so the two log lines show
                // them before and after removeExpAndRound.
                diskUsedPct = removeExpAndRound(diskUsedPct);
                diskFreeLimit = removeExpAndRound(diskFreeLimit);
                diskFree = removeExpAndRound(diskFree);
                printOut(methodName + "After used removeExpAndRound method  ===>  Node name :" + nodeName + ":  diskFreeLimit " + diskFreeLimit + ",diskUsedPCT : " + diskUsedPct + " , diskFree : " + diskFree);
                // node name "name@host" becomes "host" + separator + "name"
                String nodeNameWithHostName = nodeName.substring(nodeName.indexOf("@") + 1, nodeName.length()) + fielSepar + nodeName.substring(0, nodeName.indexOf("@"));
                ArrayList measureList = new ArrayList();
                // Row order is limit in GB, free space in GB, then the limit as a percentage of
                // free space.
                measureList.add(new Double(diskFreeLimit));
                measureList.add(new Double(diskFree));
                measureList.add(new Double(diskUsedPct));
                printOut(methodName + "before adding to measure list   ===>   Node name :" + nodeName + ":  diskFreeLimit " + diskFreeLimit + ",diskFree : " + diskFree + " ,diskUsedPCT  : " + diskUsedPct);
                printOut(methodName + " Measure adding Info : " + nodeNameWithHostName + " measurelist : " + measureList);
                if (!debugMode) {
                    addNewMeasure(nodeNameWithHostName, measureList);
                }
                measureKeyList.add(nodeNameWithHostName);

            }
        } catch (Exception e) {
            logMessage = methodName + "[Error in computeMeasures]";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of node objects into a Hashtable mapping the node name to Doubles
     * [disk_free_limit in GB, disk_free in GB, limit-to-free percentage]. It returns null for
     * blank text or the words none or null.
     */
    public java.util.Hashtable getRabbitMQNodes(String responseString) {

        if (responseString == null || responseString.trim().length() == 0 || responseString.equalsIgnoreCase("none") || responseString.equalsIgnoreCase("null")) {
            return null;
        }
        Object obj = null;
        java.util.Hashtable dataHash = new java.util.Hashtable();
        String methodName = "[getRabbitMQNodes] : ";
        String node = "";
        JSONObject curObj = null;
        double diskFreeLimit = 0.0;
        double diskFree = 0.0;
        // -5 is the percentage used when either disk figure is negative.
        double diskUsedPct = -5.0;
        ArrayList itemList = null;

        try {
            Object object = new JSONParser().parse(responseString);
            JSONArray jsonArray = (JSONArray) object;

            for (int i = 0; i < jsonArray.size(); i++) {
                curObj = (JSONObject) jsonArray.get(i);
                node = getValueFromJSONObject(curObj, "name");
                diskFreeLimit = stringToDouble((String) getValueFromJSONObject(curObj, "disk_free_limit"));
                diskFree = stringToDouble(getValueFromJSONObject(curObj, "disk_free"));
                // The percentage is computed from raw bytes before the GB conversion: a limit of
                // 50 MB and free space of 1000 MB give (50*100)/1000 = 5.0. With double division,
                // free space of zero gives NaN if the limit is also zero and Infinity if it is
                // positive.
                if (diskFreeLimit >= 0 && diskFree >= 0) {
                    diskUsedPct = (diskFreeLimit * 100) / diskFree;
                } else {
                    diskUsedPct = -5;
                }
                // bytes to GB
                diskFreeLimit = (diskFreeLimit >= 0) ? (diskFreeLimit / (1024 * 1024 * 1024)) : -5;
                diskFree = (diskFree >= 0) ? (diskFree / (1024 * 1024 * 1024)) : -5;

                itemList = new ArrayList();
                itemList.add(new Double(diskFreeLimit));
                itemList.add(new Double(diskFree));
                itemList.add(new Double(diskUsedPct));
                // A repeated node name keeps the later entry. A parse failure partway through
                // returns the entries added so far.
                dataHash.put(node, itemList);
            }
        } catch (Exception exception) {
            logMessage = methodName + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, exception);
            logMessage = "";
            exception.printStackTrace();
        }
        printOut(methodName + "Output Hashtable :" + dataHash);
        return dataHash;
    }

    /**
     * Debug entry point that rewrites the value after -password in args, then runs one pass that
     * logs values without adding them.
     */
    public static void main(String[] args) {
        RabMQNDSpaceTest rabMQNDSTest = new RabMQNDSpaceTest(args);
        // decrypt the value following -password in place
        for (int i = 0; i < args.length; i++) {
            // Only the first -password flag is handled, and the match ignores case.
            if (args[i].equalsIgnoreCase("-password")) {
                String temp = args[i + 1];
                temp = EgCrypt.decrypt(temp);
                // Anything from the first "~EG~" onward is dropped; without that marker, the
                // decrypted text is used whole.
                if (temp.indexOf("~EG~") != -1) {
                    temp = temp.substring(0, temp.indexOf("~EG~"));
                }
                args[i + 1] = temp;
                break;
            }
        }
        rabMQNDSTest.debugComputeMeasures(new java.util.Hashtable(), true);
    }
}
