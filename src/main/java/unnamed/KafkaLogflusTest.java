/*
 * Reads one Kafka log-manager metric, the offline log directory count, and stores it as a
 * one-value measure list. debugComputeMeasures gets the name-to-value table from getLogMeasures.
 * collectMBeanData picks the matching JMX name and converts its value, and the list is stored
 * through addNewMeasure unless in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaLogflusTest extends KafkaBase {

    public KafkaLogflusTest(String args[]) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable testParams) {
        debugComputeMeasures(params, false);
    }

    public void debugComputeMeasures(Hashtable params, boolean isDebugMode) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList measureAL = new ArrayList();
        Hashtable logValueHT = new Hashtable();
        logValueHT = getLogMeasures();
        printOut(methodName + "logValueHT:" + logValueHT);
        measureAL = collectMBeanData(logValueHT);
        printOut(methodName + "controller measureArrayList:" + measureAL);
        if (!isArrayListNull(measureAL)) {
            if (!isDebugMode) {
                addNewMeasure(measureAL);
            }
            printOut(methodName + " MeasureArrayList :" + measureAL);
        } else {
            printOut(methodName + " Measures for the KafkaLog test is null or not available");
        }
    }

    public ArrayList collectMBeanData(Hashtable logValueHT) {
        String methodName = methodNameTemplate("collectMBeanData");
        String OfflineLogDirectory = "";
        double clm0 = -5;
        Enumeration enumm;
        ArrayList measureAL = new ArrayList();
        if (!isHashtableNull(logValueHT)) {
            enumm = logValueHT.keys();
            if (enumm != null && enumm.hasMoreElements()) {
                while (enumm != null && enumm.hasMoreElements()) {
                    String key = "" + enumm.nextElement();
                    // Values must be strings. trim runs first, so surrounding spaces are removed
                    // before the isStringNull test and before conversion.
                    String value = ((String) logValueHT.get(key)).trim();

                    // Values reported as empty become the -5 not-available marker before matching.
                    if (isStringNull(value)) {
                        value = "-5";
                    }

                    if (key.equalsIgnoreCase("kafka.log:type=LogManager,name=OfflineLogDirectoryCount")) {
                        OfflineLogDirectory = value;
                    }

                }
            }
            if (deep_debug) {
                printOut(methodName + "strOfflineLogDirectory      :" + OfflineLogDirectory);
            }
            // If the name was not in the table, an empty string is converted; the list still gets
            // exactly one entry.
            clm0 = convertToDouble(OfflineLogDirectory);
            measureAL.add(new Double(clm0));
        } else {
            printOut(methodName + " Mbean data is null or not available ," + "So returning Null ");
        }
        printOut(methodName + "Collected Mbean data :" + measureAL);
        return measureAL;
    }

    /**
     * Runs one collection from command-line arguments in debug mode, so the value is only logged.
     */
    public static void main(String[] args) {
        KafkaLogflusTest o = new KafkaLogflusTest(args);
        o.debugComputeMeasures(new Hashtable(), true);
    }

}
