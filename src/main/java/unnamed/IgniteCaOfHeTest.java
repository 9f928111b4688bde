/*
 * Gathers per-cache off-heap statistics from the table returned by getCacheOffHeapMeasures and
 * reports them as ordered lists of doubles. debugComputeMeasures passes that raw table to
 * collectMBeanData, then calls addNewMeasure with each resulting name and list when debug mode is
 * off. collectMBeanData reads twelve named off-heap attributes per key, rescales the allocated
 * size, and stores all twelve under a name built from the key's "group=" part plus a cluster or
 * local suffix. An empty raw table produces one unnamed fallback list from measureCount and -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Subclass of IgniteBase sharing one measurement path between computeMeasures and the standalone
 * main.
 */
public class IgniteCaOfHeTest extends IgniteBase{

    public IgniteCaOfHeTest(String[] args) {
        super(args);
    }

    public static void main(String[] args) {
      // With debug mode on, the collected lists are only printed and never reported.
      new IgniteCaOfHeTest(args).debugComputeMeasures(new Hashtable(), true);
    }// end of main

    @Override
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }//end of computeMeasures

    /**
     * The raw-table check and the collected-map check fail differently: the first reports a
     * default list, while the second only logs. A non-empty map gives one addNewMeasure(name,
     * list) call per key, skipped entirely in debug mode.
     */
    public void debugComputeMeasures(Hashtable params, boolean isDebugMode) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> MeasureArrayList = new ArrayList<>();
        Hashtable cacheOffHeapValueHT = new Hashtable();
        Hashtable cacheOffHeapMeasureHT = new Hashtable();

        cacheOffHeapValueHT =  getCacheOffHeapMeasures();
        printOut(methodName+"cacheOffHeapValueHT:"+cacheOffHeapValueHT);
        if (!isHashtableNull(cacheOffHeapValueHT)) {
            cacheOffHeapMeasureHT = collectMBeanData(cacheOffHeapValueHT);
            printOut(methodName+"cacheOffHeapMeasureHT:"+cacheOffHeapMeasureHT);
            if(!isHashtableNull(cacheOffHeapMeasureHT)) {
                // Enumeration order of Hashtable keys is not insertion order, so reporting order
                // is not fixed by collectMBeanData.
                Enumeration monitorNames = cacheOffHeapMeasureHT.keys();


                if (monitorNames != null && monitorNames.hasMoreElements()) {
                    while (monitorNames != null && monitorNames.hasMoreElements()) {
                        String info = (String) monitorNames.nextElement();
                        // The cast assumes each stored value is an ArrayList of Double, which
                        // collectMBeanData guarantees.
                        MeasureArrayList = (ArrayList<Double>) cacheOffHeapMeasureHT.get(info);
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
            printOut(methodName+" Measures from the getCacheOffHeapMeasures is null ");
            // The fallback list comes from setDefaultValue(measureCount, -5.0) and goes through
            // the nameless addNewMeasure overload.
            MeasureArrayList = setDefaultValue(measureCount,-5.0);
            if (!isDebugMode) {
                addNewMeasure(MeasureArrayList);
            }
            printOut(methodName+"Default MeasureArrayList :"+MeasureArrayList);
        }
    }//end of debugComputeMeasures

    /**
     * Maps each outer key to a display name and a twelve-value list. An input rejected by
     * isHashtableNull produces no entries, and the empty table created below is returned.
     */
    public Hashtable collectMBeanData(Hashtable cacheOffHeapValueHT){
        String methodName = methodNameTemplate("collectMBeanData");

        String cacheName = "";
        String infoKey = "";
        String infoName = "";
        String uniqueInfoName = "";
        String cacheNameId = "";

       String OffHeapAllocatedSize ="0";
       String OffHeapBackupEntriesCount ="0";
       String OffHeapEntriesCount ="0";
       String OffHeapEvictions ="0";
       String OffHeapGets ="0";
       String OffHeapHits ="0";
       String OffHeapHitPercentage ="0";
       String OffHeapMisses ="0";
       String OffHeapMissPercentage ="0";
       String OffHeapPrimaryEntriesCount ="0";
       String OffHeapPuts ="0";
       String OffHeapRemovals ="0";

        // These values are replaced inside the loop before any read, so they never reach the
        // output.
        double dOffHeapAllocatedSize =-5.0;
        double dOffHeapBackupEntriesCount =-5.0;
        double dOffHeapEntriesCount =-5.0;
        double dOffHeapEvictions =-5.0;
        double dOffHeapGets =-5.0;
        double dOffHeapHits =-5.0;
        double dOffHeapHitPercentage =-5.0;
        double dOffHeapMisses =-5.0;
        double dOffHeapMissPercentage =-5.0;
        double dOffHeapPrimaryEntriesCount =-5.0;
        double dOffHeapPuts =-5.0;
        double dOffHeapRemovals =-5.0;

        Hashtable tempHt  = new Hashtable();
        ArrayList tempAr = new ArrayList<>();
        Hashtable cacheOffHeapMeasureHT  = new Hashtable();


        if (!isHashtableNull(cacheOffHeapValueHT)) {
            Enumeration cacheOffHeapValueKey = cacheOffHeapValueHT.keys();


            if(cacheOffHeapValueKey!=null && cacheOffHeapValueKey.hasMoreElements()) {
                while (cacheOffHeapValueKey != null && cacheOffHeapValueKey.hasMoreElements())
                {
                    // Allocating per key stops every map entry from sharing, and piling values
                    // into, one list.
                    tempAr                     = new ArrayList<>();
                    // The string form of the key is the lookup key for the inner table and the
                    // text searched for CacheCluster and CacheLocal below.
                    cacheNameId            = ""+cacheOffHeapValueKey.nextElement();
                    tempHt                     = (Hashtable) cacheOffHeapValueHT.get(cacheNameId);

                     // Each lookup uses the attribute's exact name, with "0" as the default
                     // argument.
                     OffHeapAllocatedSize       =getdataFromHashtable(tempHt, "OffHeapAllocatedSize", "0");
                     OffHeapBackupEntriesCount  =getdataFromHashtable(tempHt, "OffHeapBackupEntriesCount", "0");
                     OffHeapEntriesCount        =getdataFromHashtable(tempHt, "OffHeapEntriesCount", "0");
                     OffHeapEvictions           =getdataFromHashtable(tempHt, "OffHeapEvictions", "0");
                     OffHeapGets                =getdataFromHashtable(tempHt, "OffHeapGets", "0");
                     OffHeapHits                =getdataFromHashtable(tempHt, "OffHeapHits", "0");
                     OffHeapHitPercentage       =getdataFromHashtable(tempHt, "OffHeapHitPercentage", "0");
                     OffHeapMisses              =getdataFromHashtable(tempHt, "OffHeapMisses", "0");
                     OffHeapMissPercentage      =getdataFromHashtable(tempHt, "OffHeapMissPercentage", "0");
                     OffHeapPrimaryEntriesCount =getdataFromHashtable(tempHt, "OffHeapPrimaryEntriesCount", "0");
                     OffHeapPuts                =getdataFromHashtable(tempHt, "OffHeapPuts", "0");
                     OffHeapRemovals            =getdataFromHashtable(tempHt, "OffHeapRemovals", "0");

                    dOffHeapAllocatedSize       =convertToDouble(OffHeapAllocatedSize       );
                    dOffHeapBackupEntriesCount  =convertToDouble(OffHeapBackupEntriesCount  );
                    dOffHeapEntriesCount        =convertToDouble(OffHeapEntriesCount        );
                    dOffHeapEvictions           =convertToDouble(OffHeapEvictions           );
                    dOffHeapGets                =convertToDouble(OffHeapGets                );
                    dOffHeapHits                =convertToDouble(OffHeapHits                );
                    dOffHeapHitPercentage       =convertToDouble(OffHeapHitPercentage       );
                    dOffHeapMisses              =convertToDouble(OffHeapMisses              );
                    dOffHeapMissPercentage      =convertToDouble(OffHeapMissPercentage      );
                    dOffHeapPrimaryEntriesCount =convertToDouble(OffHeapPrimaryEntriesCount );
                    dOffHeapPuts                =convertToDouble(OffHeapPuts                );
                    dOffHeapRemovals            =convertToDouble(OffHeapRemovals            );

                    // Only the allocated size is passed to getCalculatedSize with "byte" and "MB";
                    // the counts, hits and percentages stay as converted.
                    dOffHeapAllocatedSize        = getCalculatedSize (dOffHeapAllocatedSize,"byte","MB");


                    printOut(methodName+ "key                       :" + cacheNameId);
                    printOut(methodName+ "OffHeapAllocatedSize      :" + dOffHeapAllocatedSize       );
                    printOut(methodName+ "OffHeapBackupEntriesCount :" + dOffHeapBackupEntriesCount  );
                    printOut(methodName+ "OffHeapEntriesCount       :" + dOffHeapEntriesCount        );
                    printOut(methodName+ "OffHeapEvictions          :" + dOffHeapEvictions           );
                    printOut(methodName+ "OffHeapGets               :" + dOffHeapGets                );
                    printOut(methodName+ "OffHeapHits               :" + dOffHeapHits                );
                    printOut(methodName+ "OffHeapHitPercentage      :" + dOffHeapHitPercentage       );
                    printOut(methodName+ "OffHeapMisses             :" + dOffHeapMisses              );
                    printOut(methodName+ "OffHeapMissPercentage     :" + dOffHeapMissPercentage      );
                    printOut(methodName+ "OffHeapPrimaryEntriesCount:" + dOffHeapPrimaryEntriesCount );
                    printOut(methodName+ "OffHeapPuts               :" + dOffHeapPuts                );
                    printOut(methodName+ "OffHeapRemovals           :" + dOffHeapRemovals            );


                    // Every converted value is stored, in this fixed order: allocated size, backup
                    // entries, entries, evictions, gets, hits, hit percentage, misses, miss
                    // percentage, primary entries, puts and removals. Consumers identify each
                    // value by its position alone.
                    tempAr.add(new Double(dOffHeapAllocatedSize       ));
                    tempAr.add(new Double(dOffHeapBackupEntriesCount  ));
                    tempAr.add(new Double(dOffHeapEntriesCount        ));
                    tempAr.add(new Double(dOffHeapEvictions           ));
                    tempAr.add(new Double(dOffHeapGets                ));
                    tempAr.add(new Double(dOffHeapHits                ));
                    tempAr.add(new Double(dOffHeapHitPercentage       ));
                    tempAr.add(new Double(dOffHeapMisses              ));
                    tempAr.add(new Double(dOffHeapMissPercentage      ));
                    tempAr.add(new Double(dOffHeapPrimaryEntriesCount ));
                    tempAr.add(new Double(dOffHeapPuts                ));
                    tempAr.add(new Double(dOffHeapRemovals            ));



                    // CacheCluster is checked before CacheLocal. For example, keys yielding group
                    // g become g/CacheCluster or g/CacheLocal, so the two variants are kept apart.
                    // A key with neither substring keeps the bare name and can be replaced by a
                    // later key yielding the same name.
                    infoKey = getInfoNameFromMbeanQuery(cacheNameId,"group=");
                    if(cacheNameId.contains("CacheCluster")){
                        infoKey+="/"+"CacheCluster";
                    }else if(cacheNameId.contains("CacheLocal")){
                        infoKey+="/"+"CacheLocal";
                    }
                    // Hashtable.put overwrites a list already stored under the same name and
                    // rejects a null infoKey with NullPointerException.
                    cacheOffHeapMeasureHT.put(infoKey,tempAr);
                }//end of while
            }
        }else{
            // This branch still falls through to return the empty table created above.
            printOut(methodName+" Mbean data is null or not available ,So returning Null ");
        }


        printOut(methodName+"Collected Mbean data :"+cacheOffHeapMeasureHT);
        return cacheOffHeapMeasureHT;
    }//end of collectMBeanData
}//end of class
