/*
 * Gathers data region memory metrics through getDataRegionMetricsMeasures on each measurement
 * cycle. collectMBeanData converts every region's attribute map into an eight-value list of
 * Doubles. debugComputeMeasures reports each list through addNewMeasure under a name derived from
 * its source key. Values are reported as read, and no state carries over between calls. When no
 * region data arrives, a default list of measureCount entries built from -5.0 is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IgniteDaReMeTest extends IgniteBase {

    public IgniteDaReMeTest(String[] args) {
        super(args);
    }

    // This is called continuously when the measurement is done.    
    @Override
    public void computeMeasures(Hashtable hashTable) {
        // The hashTable argument is not passed on; params is sent instead, and
        // debugComputeMeasures does not read its map argument. Data therefore comes only from
        // getDataRegionMetricsMeasures, and testFlag false enables reporting.
        debugComputeMeasures(params, false);
    }

    /**
     * testFlag true runs the collection and tracing but skips every addNewMeasure call, which is
     * how main uses it.
     */
    public void debugComputeMeasures(Hashtable hashTable, boolean testFlag) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList values = new ArrayList();
        Hashtable dataRegionMetricsValueHT = new Hashtable();
        Hashtable dataRegionMetricsMeasureValueHT = new Hashtable();

        dataRegionMetricsValueHT = getDataRegionMetricsMeasures();
        printOut(methodName + "dataRegionMetricsValueHT:" + dataRegionMetricsValueHT);

        if (!isHashtableNull(dataRegionMetricsValueHT)) {
            dataRegionMetricsMeasureValueHT = collectMBeanData(dataRegionMetricsValueHT);
            printOut(methodName + "data Region measures:" + dataRegionMetricsMeasureValueHT);

            if (!isHashtableNull(dataRegionMetricsMeasureValueHT)) {
                Enumeration tokensHT = null;
                tokensHT = dataRegionMetricsMeasureValueHT.keys();
                if (tokensHT != null && tokensHT.hasMoreElements()) {
                    while (tokensHT != null && tokensHT.hasMoreElements()) {
                        String activityInfoName = (String) tokensHT.nextElement();
                        values = (ArrayList) dataRegionMetricsMeasureValueHT.get(activityInfoName);
                        if (!testFlag) {
                            addNewMeasure(activityInfoName, values);
                        }
                        printOut(methodName + " info :" + activityInfoName + " : MeasureArrayList :" + values);
                    }
                }
            } else {
                // A non-empty raw map whose collection comes back empty only logs here; unlike the
                // branch below, nothing is reported for that cycle.
                printOut(methodName + " Measures from the collectMBeanData is null ");
            }
        } else {
            printOut(methodName + " Measures from the getDataRegionMetricsMeasures is null ");
            // Fallback when no region data arrives: setDefaultValue builds measureCount entries
            // from -5.0, which are reported through the addNewMeasure overload without a name.
            values = setDefaultValue(measureCount, -5.0d);
            if (!testFlag) {
                addNewMeasure(values);
            }
            printOut(methodName + "Default MeasureArrayList :" + values);
        }
    }

    /**
     * Turns each raw entry (source key mapped to an attribute Hashtable) into a list of eight
     * Doubles keyed by info name. Missing attributes fall back to the string "0" before
     * convertToDouble. Input that isHashtableNull rejects yields an empty map, not null.
     */
    public Hashtable collectMBeanData(Hashtable hashTable) {
        String methodName = methodNameTemplate("collectMBeanData");

        //~ PagesFillFactor  double 	0.4851269940476191 	The percentage of pages filled by data.
        //~ TotalUsedPages 	long 	7441 	The number of pages present in memory.
        //~ PhysicalMemoryPages 	long 	0 	The number of used pages in memory.
        //~ PhysicalMemorySize  long 	0 	The total size of pages present in memory.
        //~ TotalAllocatedSize 	long 	125018112 	The total size of memory allocated.
        //~ DirtyPages 	long 	0 	The number of dirty pages that have not been flushed to disk.
        //~ PagesReplaceRate 	float 	0.0 	The rate of pages replaced.
        //~ AllocationRate 	float 	0.0 	The rate of pages allocated.
        //~ EvictionRate 	float 	0.0 	The percentage of pages evicted.

        String key = "";
        String idKey = "";
        String pagesFillFactor = "";
        String totalUsedPages = "";
        String physicalMemoryPages = "";
        String physicalMemorySize = "";
        String totalAllocatedSize = "";
        String dirtyPages = "";
        String pagesReplaceRate = "";
        String allocationRate = "";
        String evictionRate = "";

        double calculatedPagesFillFactor = -5.0;
        double calculatedTotalUsedPages = -5.0;
        double calculatedPhysicalMemoryPages = -5.0;
        double calculatedPhysicalMemorySize = -5.0;
        double calculatedTotalAllocatedSize = -5.0;
        double calculatedDirtyPages = -5.0;
        double calculatedPagesReplaceRate = -5.0;
        double calculatedAllocationRate = -5.0;
        double calculatedEvictionRate = -5.0;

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
                    // values is re-created for each entry, so every result entry owns a separate
                    // list.
                    idHT = (Hashtable) hashTable.get(key);

                    // Sets the inherited deep_debug field on every entry, and nothing in this
                    // class sets it back, so it stays set for later cycles. With an empty input
                    // map the loop never runs and the flag is left as it was.
                    deep_debug = true; // Enables deep debug output.
                    //pagesFillFactor
                    pagesFillFactor = getdataFromHashtable(idHT, "PagesFillFactor", "0");

                    //totalUsedPages
                    totalUsedPages = getdataFromHashtable(idHT, "TotalUsedPages", "0");

                    //physicalMemoryPages
                    physicalMemoryPages = getdataFromHashtable(idHT, "PhysicalMemoryPages", "0");

                    //physicalMemorySize
                    physicalMemorySize = getdataFromHashtable(idHT, "PhysicalMemorySize", "0");

                    //totalAllocatedSize
                    totalAllocatedSize = getdataFromHashtable(idHT, "TotalAllocatedSize", "0");

                    //dirtyPages
                    dirtyPages = getdataFromHashtable(idHT, "DirtyPages", "0");

                    //pagesReplaceRate
                    pagesReplaceRate = getdataFromHashtable(idHT, "PagesReplaceRate", "0");

                    //allocationRate
                    allocationRate = getdataFromHashtable(idHT, "AllocationRate", "0");

                    //evictionRate
                    evictionRate = getdataFromHashtable(idHT, "EvictionRate", "0");

                    //pagesFillFactor
                    calculatedPagesFillFactor = convertToDouble(pagesFillFactor);

                    //totalUsedPages
                    calculatedTotalUsedPages = convertToDouble(totalUsedPages);

                    //physicalMemoryPages
                    calculatedPhysicalMemoryPages = convertToDouble(physicalMemoryPages);

                    //physicalMemorySize
                    calculatedPhysicalMemorySize = convertToDouble(physicalMemorySize);

                    //totalAllocatedSize
                    calculatedTotalAllocatedSize = convertToDouble(totalAllocatedSize);

                    //dirtyPages
                    calculatedDirtyPages = convertToDouble(dirtyPages);

                    //pagesReplaceRate
                    calculatedPagesReplaceRate = convertToDouble(pagesReplaceRate);

                    //allocationRate
                    calculatedAllocationRate = convertToDouble(allocationRate);

                    //evictionRate
                    calculatedEvictionRate = convertToDouble(evictionRate);

                    // These lines log values before the byte-to-MB step below, so the two size
                    // lines show the raw converted numbers, not the reported ones.
                    printOut(methodName + "key                 :" + key);

                    printOut(methodName + "pagesFillFactor     :" + calculatedPagesFillFactor);
                    printOut(methodName + "totalUsedPages      :" + calculatedTotalUsedPages);
                    printOut(methodName + "physicalMemoryPages :" + calculatedPhysicalMemoryPages);
                    printOut(methodName + "physicalMemorySize  :" + calculatedPhysicalMemorySize);
                    printOut(methodName + "totalAllocatedSize  :" + calculatedTotalAllocatedSize);
                    printOut(methodName + "dirtyPages          :" + calculatedDirtyPages);
                    printOut(methodName + "pagesReplaceRate    :" + calculatedPagesReplaceRate);
                    printOut(methodName + "allocationRate      :" + calculatedAllocationRate);
                    printOut(methodName + "evictionRate        :" + calculatedEvictionRate);

                    // From bytes to MB
                    calculatedPhysicalMemorySize = getCalculatedSize(calculatedPhysicalMemorySize, "byte", "MB");
                    // Both sizes are rescaled in place through getCalculatedSize with the "byte"
                    // and "MB" arguments. Page counts and rates keep their own units.
                    calculatedTotalAllocatedSize = getCalculatedSize(calculatedTotalAllocatedSize, "byte", "MB");

                    // Reported layout, index by index: 0 fill factor, 1 used pages, 2 physical
                    // memory pages, 3 physical memory size, 4 total allocated size, 5 page replace
                    // rate, 6 allocation rate, 7 eviction rate. Dirty pages are logged but not
                    // placed in the list.
                    values.add(new Double(calculatedPagesFillFactor));
                    values.add(new Double(calculatedTotalUsedPages));
                    values.add(new Double(calculatedPhysicalMemoryPages));
                    values.add(new Double(calculatedPhysicalMemorySize));
                    values.add(new Double(calculatedTotalAllocatedSize));
                    values.add(new Double(calculatedPagesReplaceRate));
                    values.add(new Double(calculatedAllocationRate));
                    values.add(new Double(calculatedEvictionRate));

                    // The name comes from getInfoNameFromMbeanQuery with the "name=" prefix.
                    // Source keys that yield the same name overwrite one another, and which one
                    // survives depends on Hashtable's unspecified order.
                    resultHT.put(getInfoNameFromMbeanQuery(key, "name="), values);

                }
            }
        } else {
            printOut(methodName + " Mbean data is null or not available ,So returning Null ");
        }

        printOut(methodName + "Collected Mbean data :" + resultHT);
        return resultHT;
    }

    public static void main(String[] args) {
        // Single test pass with testFlag true: collection and tracing run, and addNewMeasure is
        // never called.
        new IgniteDaReMeTest(args).debugComputeMeasures(new Hashtable(), true);
    }
}
