/*
 * Gathers per-cache entry-processor statistics from the table returned by
 * getCacheEntryProcessorMeasures and reports them as ordered lists of doubles.
 * debugComputeMeasures fetches that raw table, passes it to collectMBeanData, then walks the
 * resulting name-to-list map and hands each pair to addNewMeasure unless debug mode is on.
 * collectMBeanData reads twelve named attributes for each key, converts them to doubles and stores
 * ten of them under a display name built from the key. When isHashtableNull rejects the raw table,
 * a single unnamed list built from measureCount and -5.0 is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Subclass of IgniteBase whose computeMeasures entry point and standalone main both run
 * debugComputeMeasures; they differ only in whether results are reported or just printed.
 */
public class IgniteCaEnPrTest extends IgniteBase{

    public IgniteCaEnPrTest(String[] args) {
        super(args);
    }

    /**
     * Standalone run with debug mode on, so every collected list is printed but addNewMeasure is
     * never called.
     */
    public static void main(String[] args) {
      new IgniteCaEnPrTest(args).debugComputeMeasures(new Hashtable(), true);
    }// end of main

    @Override
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }//end of computeMeasures

    /**
     * Three outcomes: if the raw table is empty, one default list is reported; if the collected
     * map is empty, only a log line is written and nothing is reported; otherwise
     * addNewMeasure(name, list) is called once per key. isDebugMode suppresses every addNewMeasure
     * call but leaves all the printing in place.
     */
    public void debugComputeMeasures(Hashtable params, boolean isDebugMode) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> MeasureArrayList = new ArrayList<>();
        Hashtable cacheEntryProcessorValueHT = new Hashtable();
        Hashtable cacheEntryProcessorMeasureHT = new Hashtable();

        cacheEntryProcessorValueHT =  getCacheEntryProcessorMeasures();
        printOut(methodName+"cacheEntryProcessorValueHT:"+cacheEntryProcessorValueHT);
        if (!isHashtableNull(cacheEntryProcessorValueHT)) {
            cacheEntryProcessorMeasureHT = collectMBeanData(cacheEntryProcessorValueHT);
            printOut(methodName+"cacheEntryProcessorMeasureHT:"+cacheEntryProcessorMeasureHT);
            if(!isHashtableNull(cacheEntryProcessorMeasureHT)) {
                // Hashtable key enumeration does not follow insertion order, so names are reported
                // in whatever order the table yields them.
                Enumeration monitorNames = cacheEntryProcessorMeasureHT.keys();


                if (monitorNames != null && monitorNames.hasMoreElements()) {
                    while (monitorNames != null && monitorNames.hasMoreElements()) {
                        String info = (String) monitorNames.nextElement();
                        // The unchecked cast relies on collectMBeanData storing an ArrayList of
                        // Double under every key it puts.
                        MeasureArrayList = (ArrayList<Double>) cacheEntryProcessorMeasureHT.get(info);
                        if (!isDebugMode) {
                            addNewMeasure(info, MeasureArrayList);
                        }
                        printOut(methodName+" info :"+info + " : MeasureArrayList :" + MeasureArrayList);
                    }
                }
            }else{
                printOut(methodName+" Measures from the collectMBeanData is null ");
            }
        }else{
            printOut(methodName+" Measures from the getCacheEntryProcessorMeasures is null ");
            // Only the raw-table failure gets this fallback; it goes through the one-argument
            // addNewMeasure overload, so the list carries no name.
            MeasureArrayList = setDefaultValue(measureCount,-5.0);
            if (!isDebugMode) {
                addNewMeasure(MeasureArrayList);
            }
            printOut(methodName+"Default MeasureArrayList :"+MeasureArrayList);
        }
    }//end of debugComputeMeasures

    /**
     * Builds a map from display name to list of doubles, with one entry per input key. The input
     * maps each key to an inner Hashtable of attribute name to value. When the input is rejected
     * by isHashtableNull, the empty table created below is returned.
     */
    public Hashtable collectMBeanData(Hashtable cacheEntryProcessorValueHT){
        String methodName = methodNameTemplate("collectMBeanData");

        String cacheName = "";
        String infoKey = "";
        String infoName = "";
        String uniqueInfoName = "";
        String cacheNodeNameId = "";

        String HeapEntriesCount                    = "0";
        String EntryProcessorAverageInvocationTime = "0";
        String EntryProcessorHits                  = "0";
        String EntryProcessorHitPercentage         = "0";
        String EntryProcessorInvocations           = "0";
        String EntryProcessorMaxInvocationTime     = "0";
        String EntryProcessorMinInvocationTime     = "0";
        String EntryProcessorMisses                = "0";
        String EntryProcessorMissPercentage        = "0";
        String EntryProcessorPuts                  = "0";
        String EntryProcessorReadOnlyInvocations   = "0";
        String EntryProcessorRemovals              = "0";

        // These starting values are overwritten for every key before they are read, so none of
        // them reach the output.
        double dHeapEntriesCount                    = -5.0;
        double dEntryProcessorAverageInvocationTime = -5.0;
        double dEntryProcessorHits                  = -5.0;
        double dEntryProcessorHitPercentage         = -5.0;
        double dEntryProcessorInvocations           = -5.0;
        double dEntryProcessorMaxInvocationTime     = -5.0;
        double dEntryProcessorMinInvocationTime     = -5.0;
        double dEntryProcessorMisses                = -5.0;
        double dEntryProcessorMissPercentage        = -5.0;
        double dEntryProcessorPuts                  = -5.0;
        double dEntryProcessorReadOnlyInvocations   = -5.0;
        double dEntryProcessorRemovals              = -5.0;

        Hashtable tempHt  = new Hashtable();
        ArrayList tempAr = new ArrayList<>();
        Hashtable cacheEntryProcessorMeasureHT  = new Hashtable();


        if (!isHashtableNull(cacheEntryProcessorValueHT)) {
            Enumeration cacheEntryProcessorValueKey = cacheEntryProcessorValueHT.keys();


            if(cacheEntryProcessorValueKey!=null && cacheEntryProcessorValueKey.hasMoreElements()) {
                while (cacheEntryProcessorValueKey != null && cacheEntryProcessorValueKey.hasMoreElements())
                {
                    // A fresh list per key is required; reusing one list would make every map
                    // entry share the same object and accumulate all keys' values.
                    tempAr                     = new ArrayList<>();
                    // The string form of the key is used both to look up the inner table and for
                    // the substring tests below, so the lookup matches when the keys are Strings.
                    cacheNodeNameId            = ""+cacheEntryProcessorValueKey.nextElement();
                    tempHt                     = (Hashtable) cacheEntryProcessorValueHT.get(cacheNodeNameId);

                    // Each attribute is looked up by its exact name, with "0" passed as the
                    // default argument.
                    HeapEntriesCount                    = getdataFromHashtable(tempHt, "HeapEntriesCount", "0");
                    EntryProcessorAverageInvocationTime = getdataFromHashtable(tempHt, "EntryProcessorAverageInvocationTime", "0");
                    EntryProcessorHits                  = getdataFromHashtable(tempHt, "EntryProcessorHits", "0");
                    EntryProcessorHitPercentage         = getdataFromHashtable(tempHt, "EntryProcessorHitPercentage", "0");
                    EntryProcessorInvocations           = getdataFromHashtable(tempHt, "EntryProcessorInvocations", "0");
                    EntryProcessorMaxInvocationTime     = getdataFromHashtable(tempHt, "EntryProcessorMaxInvocationTime", "0");
                    EntryProcessorMinInvocationTime     = getdataFromHashtable(tempHt, "EntryProcessorMinInvocationTime", "0");
                    EntryProcessorMisses                = getdataFromHashtable(tempHt, "EntryProcessorMisses", "0");
                    EntryProcessorMissPercentage        = getdataFromHashtable(tempHt, "EntryProcessorMissPercentage", "0");
                    EntryProcessorPuts                  = getdataFromHashtable(tempHt, "EntryProcessorPuts", "0");
                    EntryProcessorReadOnlyInvocations   = getdataFromHashtable(tempHt, "EntryProcessorReadOnlyInvocations", "0");
                    EntryProcessorRemovals              = getdataFromHashtable(tempHt, "EntryProcessorRemovals", "0");


                    dHeapEntriesCount                    = convertToDouble(HeapEntriesCount);

                    dEntryProcessorAverageInvocationTime = convertToDouble(EntryProcessorAverageInvocationTime);
                    dEntryProcessorHits                  = convertToDouble(EntryProcessorHits);
                    dEntryProcessorHitPercentage         = convertToDouble(EntryProcessorHitPercentage);
                    dEntryProcessorInvocations           = convertToDouble(EntryProcessorInvocations);
                    dEntryProcessorMaxInvocationTime     = convertToDouble(EntryProcessorMaxInvocationTime);
                    dEntryProcessorMinInvocationTime     = convertToDouble(EntryProcessorMinInvocationTime);
                    dEntryProcessorMisses                = convertToDouble(EntryProcessorMisses);
                    dEntryProcessorMissPercentage        = convertToDouble(EntryProcessorMissPercentage);
                    dEntryProcessorPuts                  = convertToDouble(EntryProcessorPuts);
                    dEntryProcessorReadOnlyInvocations   = convertToDouble(EntryProcessorReadOnlyInvocations);
                    dEntryProcessorRemovals              = convertToDouble(EntryProcessorRemovals);


                    // Only the three invocation-time values go through
                    // convertMillisecondsToSeconds, after the double conversion; the other nine
                    // stay as converted.
                    dEntryProcessorAverageInvocationTime        = convertMillisecondsToSeconds (dEntryProcessorAverageInvocationTime);
                    dEntryProcessorMaxInvocationTime        = convertMillisecondsToSeconds (dEntryProcessorMaxInvocationTime);
                    dEntryProcessorMinInvocationTime        = convertMillisecondsToSeconds (dEntryProcessorMinInvocationTime);



                    printOut(methodName+ "key                                 :" + cacheNodeNameId);
                    printOut(methodName+ "HeapEntriesCount                    :" + dHeapEntriesCount);
                    printOut(methodName+ "EntryProcessorAverageInvocationTime :" + dEntryProcessorAverageInvocationTime);
                    printOut(methodName+ "EntryProcessorHits                  :" + dEntryProcessorHits);
                    printOut(methodName+ "EntryProcessorHitPercentage         :" + dEntryProcessorHitPercentage);
                    printOut(methodName+ "EntryProcessorInvocations           :" + dEntryProcessorInvocations);
                    printOut(methodName+ "EntryProcessorMaxInvocationTime     :" + dEntryProcessorMaxInvocationTime);
                    printOut(methodName+ "EntryProcessorMinInvocationTime     :" + dEntryProcessorMinInvocationTime);
                    printOut(methodName+ "EntryProcessorMisses                :" + dEntryProcessorMisses);
                    printOut(methodName+ "EntryProcessorMissPercentage        :" + dEntryProcessorMissPercentage);
                    printOut(methodName+ "EntryProcessorPuts                  :" + dEntryProcessorPuts);
                    printOut(methodName+ "EntryProcessorReadOnlyInvocations   :" + dEntryProcessorReadOnlyInvocations);
                    printOut(methodName+ "EntryProcessorRemovals              :" + dEntryProcessorRemovals);



                    // Position in the list is the only link between a slot and its attribute: heap
                    // entries, average invocation time, hits, hit percentage, invocations, misses,
                    // miss percentage, puts, read-only invocations and removals, ten in all. The
                    // max and min invocation times are printed above but not stored.
                    tempAr.add(new Double(dHeapEntriesCount                        ));
                    tempAr.add(new Double(dEntryProcessorAverageInvocationTime     ));
                    tempAr.add(new Double(dEntryProcessorHits                      ));
                    tempAr.add(new Double(dEntryProcessorHitPercentage             ));
                    tempAr.add(new Double(dEntryProcessorInvocations               ));
                    tempAr.add(new Double(dEntryProcessorMisses                    ));
                    tempAr.add(new Double(dEntryProcessorMissPercentage            ));
                    tempAr.add(new Double(dEntryProcessorPuts                      ));
                    tempAr.add(new Double(dEntryProcessorReadOnlyInvocations       ));
                    tempAr.add(new Double(dEntryProcessorRemovals                  ));



                    // The name is taken from the key's "group=" part. CacheCluster is tested
                    // before CacheLocal, so a key holding both gets only /CacheCluster. For
                    // example, two keys that both yield g, one containing CacheCluster and one
                    // containing CacheLocal, become g/CacheCluster and g/CacheLocal; without the
                    // suffix the second put would replace the first.
                    infoKey = getInfoNameFromMbeanQuery(cacheNodeNameId,"group=");
                    if(cacheNodeNameId.contains("CacheCluster")){
                        infoKey+="/"+"CacheCluster";
                    }else if(cacheNodeNameId.contains("CacheLocal")){
                        infoKey+="/"+"CacheLocal";
                    }
                    // Hashtable.put replaces any earlier list stored under the same name and
                    // throws NullPointerException if infoKey is null.
                    cacheEntryProcessorMeasureHT.put(infoKey,tempAr);
                }//end of while
            }
        }else{
            // On this path the empty table created above is what gets returned.
            printOut(methodName+" Mbean data is null or not available ,So returning Null ");
        }


        printOut(methodName+"Collected Mbean data :"+cacheEntryProcessorMeasureHT);
        return cacheEntryProcessorMeasureHT;
    }//end of collectMBeanData

}//end of class
