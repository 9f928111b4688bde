/*
 * Reads the cluster's Id and Tag attributes through getIgniteClusterMXBeanImplMeasures on each
 * measurement cycle and reports them for each source entry through addNewMeasure. collectMBeanData
 * turns each attribute map into a two-entry list of strings, keyed by a name derived from the
 * source key. debugComputeMeasures passes each list on unchanged. No state is kept between cycles.
 * When no data arrives, setDefaultValue supplies the reported list instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteIgnCluTest_cf extends IgniteBase {

    public IgniteIgnCluTest_cf(String[] args) {
        super(args);
    }

    // This is called continuously when the measurement is done.    
    @Override
    public void computeMeasures(Hashtable hashTable) {
        // params is passed instead of hashTable, and debugComputeMeasures ignores its map
        // argument. Input therefore comes only from getIgniteClusterMXBeanImplMeasures, and
        // testFlag false enables reporting.
        debugComputeMeasures(params, false);
    }

    public void debugComputeMeasures(Hashtable hashTable, boolean testFlag) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList values = new ArrayList();
        Hashtable igniteClusterValueHT = new Hashtable();
        Hashtable igniteClusterMeasureHT = new Hashtable();

        igniteClusterValueHT = getIgniteClusterMXBeanImplMeasures();
        printOut(methodName + "igniteClusterValueHT:" + igniteClusterValueHT);

        if (!isHashtableNull(igniteClusterValueHT)) {
            igniteClusterMeasureHT = collectMBeanData(igniteClusterValueHT);
            printOut(methodName + "igniteClusterMeasureHT:" + igniteClusterMeasureHT);

            if (!isHashtableNull(igniteClusterMeasureHT)) {
                Enumeration tokensHT = null;
                tokensHT = igniteClusterMeasureHT.keys();
                if (tokensHT != null && tokensHT.hasMoreElements()) {
                    while (tokensHT != null && tokensHT.hasMoreElements()) {
                        String activityInfoName = (String) tokensHT.nextElement();
                        values = (ArrayList) igniteClusterMeasureHT.get(activityInfoName);
                        if (!testFlag) {
                            addNewMeasure(activityInfoName, values);
                        }
                        printOut(methodName + " info :" + activityInfoName + " : MeasureArrayList :" + values);
                    }
                }
            } else {
                printOut(methodName + " Measures from the collectMBeanData is null ");
            }
        } else {
            printOut(methodName + " Measures from the getIgniteClusterMXBeanImplMeasures is null ");
            // Fallback: the default list comes from setDefaultValue with measureCount and -5.0
            // rather than from an Id and Tag pair, and it is reported without a name.
            values = setDefaultValue(measureCount, -5.0d);
            if (!testFlag) {
                addNewMeasure(values);
            }
            printOut(methodName + "Default MeasureArrayList :" + values);
        }
    }

    // Id  string 	Unique identifier of this cluster
    // Tag  string 	User defined tag in cluster
    public Hashtable collectMBeanData(Hashtable hashTable) {
        // Each raw entry becomes a list of Id then Tag, keyed by the name
        // getInfoNameFromMbeanQuery derives with the "org.apache:clsLdr=" prefix; duplicate names
        // overwrite each other. Missing attributes default to "-". Input that isHashtableNull
        // rejects gives an empty map.
        String methodName = methodNameTemplate("collectMBeanData");

        String key = "";
        String idKey = "";
        String idStr = "";
        String tagStr = "";

        ArrayList values = new ArrayList();
        Hashtable idHT = new Hashtable();
        Hashtable resultHT = new Hashtable();
        if (!isHashtableNull(hashTable)) {
            Enumeration topologyIds = null;
            topologyIds = hashTable.keys();
            if (topologyIds != null && topologyIds.hasMoreElements()) {
                while (topologyIds != null && topologyIds.hasMoreElements()) {
                    values = new ArrayList();
                    key = "" + topologyIds.nextElement();
                    idHT = (Hashtable) hashTable.get(key);

                    //idStr
                    idStr = getdataFromHashtable(idHT, "Id", "-");

                    //tagStr
                    tagStr = getdataFromHashtable(idHT, "Tag", "-");

                    //Remove [] from the response
                    idStr = removeBracketFromString(idStr);
                    // Bracket removal runs after the lookup, so the "-" default also passes
                    // through removeBracketFromString.
                    tagStr = removeBracketFromString(tagStr);

                    printOut(methodName + "key   :" + key);
                    printOut(methodName + "Id    :" + idStr);
                    printOut(methodName + "Tag   :" + tagStr);

                    // Index 0 holds the Id and index 1 the Tag, both kept as strings rather than
                    // converted to numbers.
                    values.add(idStr);
                    values.add(tagStr);

                    resultHT.put(getInfoNameFromMbeanQuery(key, "org.apache:clsLdr="), values);

                }
            }
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + resultHT);
        return resultHT;
    }


    public static void main(String[] args) {
        // One test pass with testFlag true: it reads and traces, and never calls addNewMeasure.
        new IgniteIgnCluTest_cf(args).debugComputeMeasures(new Hashtable(), true);
    }

}
