/*
 * Reads Kafka controller metrics once per run and turns them into a ten-value measure list.
 * debugComputeMeasures gets a table of metric name to value from the inherited
 * getControllerMeasures and passes it to collectMBeanData. It then stores the resulting list
 * through addNewMeasure unless in debug mode. collectMBeanData matches ten fixed JMX names,
 * converts each value with convertToDouble and appends the results in a fixed order. An absent
 * table yields an empty list, which isArrayListNull checks before anything is stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaControlTest extends KafkaBase {

    public KafkaControlTest(String args[]) {
        super(args);
    }

    /**
     * Runs with storing switched on. testParams is not read; the inherited params field is passed
     * instead.
     */
    @Override
    public void computeMeasures(Hashtable testParams) {
        debugComputeMeasures(params, false);
    }

    /**
     * There is a single source and no default list here: when isArrayListNull reports the list as
     * absent, only a log line is written and nothing is stored.
     */
    public void debugComputeMeasures(Hashtable params, boolean isDebugMode) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList measureAL = new ArrayList();
        Hashtable controllerValueHT = new Hashtable();
        controllerValueHT = getControllerMeasures();
        printOut(methodName + "controllerValueHT:" + controllerValueHT);
        measureAL = collectMBeanData(controllerValueHT);
        printOut(methodName + "controller measureArrayList:" + measureAL);
        if (!isArrayListNull(measureAL)) {
            if (!isDebugMode) {
                addNewMeasure(measureAL);
            }
            printOut(methodName + " MeasureArrayList :" + measureAL);
        } else {
            printOut(methodName + " Measures for the QpidAuthenticationProvider test is null or not available");
        }
    }

    /**
     * Keys are full JMX object names, compared without regard to case. Each matched value lands in
     * its own variable. The ten doubles are appended in clm0 to clm9 order, so that order defines
     * the list positions.
     */
    public ArrayList collectMBeanData(Hashtable controllerValueHT) {
        String methodName = methodNameTemplate("collectMBeanData");

        String controllerState = "";
        String activeControllerCount = "";
        String globalPartitionCount = "";
        String globalTopicCount = "";
        String offlinePartitionsCount = "";
        String preferredReplicaImbalanceCount = "";
        String replicasIneligibleToDeleteCount = "";
        String replicasToDeleteCount = "";
        String topicsIneligibleToDeleteCount = "";
        String topicsToDeleteCount = "";

        double clm0 = -5;
        double clm1 = -5;
        double clm2 = -5;
        double clm3 = -5;
        double clm4 = -5;
        double clm5 = -5;
        double clm6 = -5;
        double clm7 = -5;
        double clm8 = -5;
        double clm9 = -5;

        Enumeration enumm;
        ArrayList measureAL = new ArrayList();

        if (!isHashtableNull(controllerValueHT)) {
            enumm = controllerValueHT.keys();

            if (enumm != null && enumm.hasMoreElements()) {
                while (enumm != null && enumm.hasMoreElements()) {
                    String key = "" + enumm.nextElement();
                    // The cast requires string values; a value of any other type throws
                    // ClassCastException here. A name that never appears leaves its variable as an
                    // empty string for convertToDouble.
                    String value = (String) controllerValueHT.get(key);
                    if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=ControllerState")) {
                        controllerState = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=ActiveControllerCount")) {
                        activeControllerCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=GlobalPartitionCount")) {
                        globalPartitionCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=GlobalTopicCount")) {
                        globalTopicCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=OfflinePartitionsCount")) {
                        offlinePartitionsCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=PreferredReplicaImbalanceCount")) {
                        preferredReplicaImbalanceCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=ReplicasIneligibleToDeleteCount")) {
                        replicasIneligibleToDeleteCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=ReplicasToDeleteCount")) {
                        replicasToDeleteCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=TopicsIneligibleToDeleteCount")) {
                        topicsIneligibleToDeleteCount = value;
                    } else if (key.equalsIgnoreCase("kafka.controller:type=KafkaController,name=TopicsToDeleteCount")) {
                        topicsToDeleteCount = value;
                    }
                }
            }
            if (deep_debug) {
                printOut(methodName + "ControllerState            :" + controllerState);
                printOut(methodName + "ActiveController           :" + activeControllerCount);
                printOut(methodName + "GlobalPartition            :" + globalPartitionCount);
                printOut(methodName + "GlobalTopic                :" + globalTopicCount);
                printOut(methodName + "OfflinePartitions          :" + offlinePartitionsCount);
                printOut(methodName + "PreferredReplicaImbalance  :" + preferredReplicaImbalanceCount);
                printOut(methodName + "ReplicasIneligibleToDelete :" + replicasIneligibleToDeleteCount);
                printOut(methodName + "ReplicasToDelete           :" + replicasToDeleteCount);
                printOut(methodName + "TopicsIneligibleToDelete   :" + topicsIneligibleToDeleteCount);
                printOut(methodName + "TopicsToDelete             :" + topicsToDeleteCount);
            }

            // ControllerState is converted like the counts, so position 0 holds whatever number
            // convertToDouble makes of that text.
            clm0 = convertToDouble(controllerState);
            clm1 = convertToDouble(activeControllerCount);
            clm2 = convertToDouble(globalPartitionCount);
            clm3 = convertToDouble(globalTopicCount);
            clm4 = convertToDouble(offlinePartitionsCount);
            clm5 = convertToDouble(preferredReplicaImbalanceCount);
            clm6 = convertToDouble(replicasIneligibleToDeleteCount);
            clm7 = convertToDouble(replicasToDeleteCount);
            clm8 = convertToDouble(topicsIneligibleToDeleteCount);
            clm9 = convertToDouble(topicsToDeleteCount);

            // Ten entries are appended whenever the table passes the null check, even if none of
            // the names matched.
            measureAL.add(new Double(clm0));
            measureAL.add(new Double(clm1));
            measureAL.add(new Double(clm2));
            measureAL.add(new Double(clm3));
            measureAL.add(new Double(clm4));
            measureAL.add(new Double(clm5));
            measureAL.add(new Double(clm6));
            measureAL.add(new Double(clm7));
            measureAL.add(new Double(clm8));
            measureAL.add(new Double(clm9));
        } else {
            printOut(methodName + " Mbean data is null or not available ," + "So returning Null ");
        }
        printOut(methodName + "Collected Mbean data :" + measureAL);
        return measureAL;
    }

    /**
     * Runs one collection from command-line arguments in debug mode, so the list is logged and
     * never stored.
     */
    public static void main(String[] args) {
        KafkaControlTest o = new KafkaControlTest(args);
        o.debugComputeMeasures(new Hashtable(), true);
    }

}
