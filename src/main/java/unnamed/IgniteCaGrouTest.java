/*
 * Gathers per-cache-group partition and storage statistics from the table returned by
 * getCacheGroupsMeasures and reports them as ordered lists of doubles. debugComputeMeasures
 * fetches the raw table, passes it to collectMBeanData and then hands each resulting name and list
 * to addNewMeasure, unless debug mode is on. collectMBeanData reads fourteen named attributes for
 * every key, converts them to doubles, rescales three size values, and stores all fourteen under
 * the key's "name=" part. An empty raw table leads to one unnamed fallback list built from
 * measureCount and -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Subclass of IgniteBase in which computeMeasures and main share debugComputeMeasures and differ
 * only in the debug flag.
 */
public class IgniteCaGrouTest extends IgniteBase{

    public IgniteCaGrouTest(String[] args) {
        super(args);
    }

    /**
     * Debug run: the lists are collected and printed, but addNewMeasure is never reached.
     */
    public static void main(String[] args) {
      new IgniteCaGrouTest(args).debugComputeMeasures(new Hashtable(), true);
    }// end of main

    @Override
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }//end of computeMeasures

    /**
     * When the raw table is empty, a default list is reported; when collectMBeanData yields an
     * empty map, only a log line is written; otherwise one addNewMeasure(name, list) call is made
     * per map key. Printing happens in every case, and isDebugMode only blocks the reporting
     * calls.
     */
    public void debugComputeMeasures(Hashtable params, boolean isDebugMode) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> MeasureArrayList = new ArrayList<>();
        Hashtable cacheGroupsValueHT = new Hashtable();
        Hashtable cacheGroupsMeasureHT = new Hashtable();

        cacheGroupsValueHT =  getCacheGroupsMeasures();
        printOut(methodName+"cacheGroupsValueHT:"+cacheGroupsValueHT);
        if (!isHashtableNull(cacheGroupsValueHT)) {
            cacheGroupsMeasureHT = collectMBeanData(cacheGroupsValueHT);
            printOut(methodName+"cacheGroupsMeasureHT:"+cacheGroupsMeasureHT);
            if(!isHashtableNull(cacheGroupsMeasureHT)) {
                // Names come out in Hashtable enumeration order, not in the order collectMBeanData
                // inserted them.
                Enumeration monitorNames = cacheGroupsMeasureHT.keys();


                if (monitorNames != null && monitorNames.hasMoreElements()) {
                    while (monitorNames != null && monitorNames.hasMoreElements()) {
                        String info = (String) monitorNames.nextElement();
                        // The unchecked cast holds because collectMBeanData stores only ArrayLists
                        // of Double.
                        MeasureArrayList = (ArrayList<Double>) cacheGroupsMeasureHT.get(info);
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
            printOut(methodName+" Measures from the getCacheGroupsMeasures is null ");
            // Unlike the collected-map failure above, this branch still reports something: a list
            // from setDefaultValue(measureCount, -5.0), sent without a name.
            MeasureArrayList = setDefaultValue(measureCount,-5.0);
            if (!isDebugMode) {
                addNewMeasure(MeasureArrayList);
            }
            printOut(methodName+"Default MeasureArrayList :"+MeasureArrayList);
        }
    }//end of debugComputeMeasures

    /**
     * Turns each inner attribute table into a fourteen-value list keyed by a name derived from the
     * outer key. An input rejected by isHashtableNull leaves the table created below empty, and
     * that empty table is returned.
     */
    public Hashtable collectMBeanData(Hashtable cacheGroupsValueHT){
        String methodName = methodNameTemplate("collectMBeanData");

        String cacheName = "";
        String infoKey = "";
        String infoName = "";
        String uniqueInfoName = "";
        String cacheGroupsNameId = "";

        String Partitions                    = "0";
        String ClusterMovingPartitionsCount  = "0";
        String ClusterOwningPartitionsCount  = "0";
        String IndexBuildCountPartitionsLeft = "0";
        String LocalNodeMovingPartitionsCount  = "0";
        String LocalNodeOwningPartitionsCount  = "0";
        String LocalNodeRentingEntriesCount  = "0";
        String LocalNodeRentingPartitionsCount  = "0";
        String MaximumNumberOfPartitionCopies  = "0";
        String MinimumNumberOfPartitionCopies  = "0";
        String SparseStorageSize  = "0";
        String StorageSize  = "0";
        String TotalAllocatedPages  = "0";
        String TotalAllocatedSize  = "0";

        // Every one of these is assigned from the inner table before it is printed or stored, so
        // these starting values never appear in the output.
        double dPartitions                    = -5.0;
        double dClusterMovingPartitionsCount  = -5.0;
        double dClusterOwningPartitionsCount  = -5.0;
        double dIndexBuildCountPartitionsLeft = -5.0;
        double dLocalNodeMovingPartitionsCount  = -5.0;
        double dLocalNodeOwningPartitionsCount  = -5.0;
        double dLocalNodeRentingEntriesCount  = -5.0;
        double dLocalNodeRentingPartitionsCount  = -5.0;
        double dMaximumNumberOfPartitionCopies  = -5.0;
        double dMinimumNumberOfPartitionCopies  = -5.0;
        double dSparseStorageSize  = -5.0;
        double dStorageSize  = -5.0;
        double dTotalAllocatedPages  = -5.0;
        double dTotalAllocatedSize  = -5.0;

        Hashtable tempHt  = new Hashtable();
        ArrayList tempAr = new ArrayList<>();
        Hashtable cacheGroupsMeasureHT  = new Hashtable();


        if (!isHashtableNull(cacheGroupsValueHT)) {
            Enumeration cacheGroupsValueKey = cacheGroupsValueHT.keys();


            if(cacheGroupsValueKey!=null && cacheGroupsValueKey.hasMoreElements()) {
                while (cacheGroupsValueKey != null && cacheGroupsValueKey.hasMoreElements())
                {
                    // A new list for each key keeps map entries independent; a shared list would
                    // give every name the same, ever-growing list.
                    tempAr                     = new ArrayList<>();
                    // The key's string form is used for the lookup that follows and for deriving
                    // the display name.
                    cacheGroupsNameId            = ""+cacheGroupsValueKey.nextElement();
                    tempHt                     = (Hashtable) cacheGroupsValueHT.get(cacheGroupsNameId);

                    // The attribute names must match the inner table's keys exactly; "0" is passed
                    // as the default argument for each lookup.
                    Partitions                    = getdataFromHashtable(tempHt, "Partitions", "0");
                    ClusterMovingPartitionsCount  = getdataFromHashtable(tempHt, "ClusterMovingPartitionsCount", "0");
                    ClusterOwningPartitionsCount  = getdataFromHashtable(tempHt, "ClusterOwningPartitionsCount", "0");
                    IndexBuildCountPartitionsLeft = getdataFromHashtable(tempHt, "IndexBuildCountPartitionsLeft", "0");
                    LocalNodeMovingPartitionsCount  = getdataFromHashtable(tempHt, "LocalNodeMovingPartitionsCount", "0");
                    LocalNodeOwningPartitionsCount  = getdataFromHashtable(tempHt, "LocalNodeOwningPartitionsCount", "0");
                    LocalNodeRentingEntriesCount  = getdataFromHashtable(tempHt, "LocalNodeRentingEntriesCount", "0");
                    LocalNodeRentingPartitionsCount  = getdataFromHashtable(tempHt, "LocalNodeRentingPartitionsCount", "0");
                    MaximumNumberOfPartitionCopies  = getdataFromHashtable(tempHt, "MaximumNumberOfPartitionCopies", "0");
                    MinimumNumberOfPartitionCopies  = getdataFromHashtable(tempHt, "MinimumNumberOfPartitionCopies", "0");
                    SparseStorageSize  = getdataFromHashtable(tempHt, "SparseStorageSize", "0");
                    StorageSize  = getdataFromHashtable(tempHt, "StorageSize", "0");
                    TotalAllocatedPages  = getdataFromHashtable(tempHt, "TotalAllocatedPages", "0");
                    TotalAllocatedSize  = getdataFromHashtable(tempHt, "TotalAllocatedSize", "0");


                    dPartitions                    = convertToDouble(Partitions);
                    dClusterMovingPartitionsCount  = convertToDouble(ClusterMovingPartitionsCount);
                    dClusterOwningPartitionsCount  = convertToDouble(ClusterOwningPartitionsCount);
                    dIndexBuildCountPartitionsLeft = convertToDouble(IndexBuildCountPartitionsLeft);
                    dLocalNodeMovingPartitionsCount  = convertToDouble(LocalNodeMovingPartitionsCount);
                    dLocalNodeOwningPartitionsCount  = convertToDouble(LocalNodeOwningPartitionsCount);
                    dLocalNodeRentingEntriesCount  = convertToDouble(LocalNodeRentingEntriesCount);
                    dLocalNodeRentingPartitionsCount  = convertToDouble(LocalNodeRentingPartitionsCount);
                    dMaximumNumberOfPartitionCopies  = convertToDouble(MaximumNumberOfPartitionCopies);
                    dMinimumNumberOfPartitionCopies  = convertToDouble(MinimumNumberOfPartitionCopies);
                    dSparseStorageSize  = convertToDouble(SparseStorageSize);
                    dStorageSize  = convertToDouble(StorageSize);
                    dTotalAllocatedPages  = convertToDouble(TotalAllocatedPages);
                    dTotalAllocatedSize  = convertToDouble(TotalAllocatedSize);


                    // Only the three size attributes are passed to getCalculatedSize with "byte"
                    // and "MB", after the double conversion; the page count and the partition
                    // figures are left as converted.
                    dSparseStorageSize        = getCalculatedSize (dSparseStorageSize,"byte","MB");
                    dStorageSize        = getCalculatedSize (dStorageSize,"byte","MB");
                    dTotalAllocatedSize        = getCalculatedSize (dTotalAllocatedSize,"byte","MB");

                    printOut(methodName+ "key                            :" + cacheGroupsNameId);
                    printOut(methodName+ "Partitions                     :" + dPartitions);
                    printOut(methodName+ "ClusterMovingPartitionsCount   :" + dClusterMovingPartitionsCount);
                    printOut(methodName+ "ClusterOwningPartitionsCount   :" + dClusterOwningPartitionsCount);
                    printOut(methodName+ "IndexBuildCountPartitionsLeft  :" + dIndexBuildCountPartitionsLeft);
                    printOut(methodName+ "LocalNodeMovingPartitionsCount :" + dLocalNodeMovingPartitionsCount);
                    printOut(methodName+ "LocalNodeOwningPartitionsCount :" + dLocalNodeOwningPartitionsCount);
                    printOut(methodName+ "LocalNodeRentingEntriesCount   :" + dLocalNodeRentingEntriesCount);
                    printOut(methodName+ "LocalNodeRentingPartitionsCount:" + dLocalNodeRentingPartitionsCount);
                    printOut(methodName+ "MaximumNumberOfPartitionCopies :" + dMaximumNumberOfPartitionCopies);
                    printOut(methodName+ "MinimumNumberOfPartitionCopies :" + dMinimumNumberOfPartitionCopies);
                    printOut(methodName+ "SparseStorageSize              :" + dSparseStorageSize);
                    printOut(methodName+ "StorageSize                    :" + dStorageSize);
                    printOut(methodName+ "TotalAllocatedPages            :" + dTotalAllocatedPages);
                    printOut(methodName+ "TotalAllocatedSize             :" + dTotalAllocatedSize);



                    // Slot order is the contract with whatever consumes the list: partitions,
                    // cluster moving, cluster owning, index-build partitions left, local moving,
                    // local owning, local renting entries, local renting partitions, max copies,
                    // min copies, sparse storage size, storage size, allocated pages and allocated
                    // size, fourteen values in all.
                    tempAr.add(new Double(dPartitions                    ));
                    tempAr.add(new Double(dClusterMovingPartitionsCount  ));
                    tempAr.add(new Double(dClusterOwningPartitionsCount  ));
                    tempAr.add(new Double(dIndexBuildCountPartitionsLeft ));
                    tempAr.add(new Double(dLocalNodeMovingPartitionsCount));
                    tempAr.add(new Double(dLocalNodeOwningPartitionsCount));
                    tempAr.add(new Double(dLocalNodeRentingEntriesCount  ));
                    tempAr.add(new Double(dLocalNodeRentingPartitionsCount));
                    tempAr.add(new Double(dMaximumNumberOfPartitionCopies));
                    tempAr.add(new Double(dMinimumNumberOfPartitionCopies));
                    tempAr.add(new Double(dSparseStorageSize             ));
                    tempAr.add(new Double(dStorageSize                   ));
                    tempAr.add(new Double(dTotalAllocatedPages           ));
                    tempAr.add(new Double(dTotalAllocatedSize            ));



                    // The name is taken from the key's "name=" part with no suffix, so two keys
                    // yielding the same name collapse into one entry, and the later put replaces
                    // the earlier list.
                    infoKey = getInfoNameFromMbeanQuery(cacheGroupsNameId,"name=");
                    cacheGroupsMeasureHT.put(infoKey,tempAr);
                }//end of while
            }
        }else{
            // The empty table created above is still returned from this branch.
            printOut(methodName+" Mbean data is null or not available ,So returning Null ");
        }


        printOut(methodName+"Collected Mbean data :"+cacheGroupsMeasureHT);
        return cacheGroupsMeasureHT;
    }//end of collectMBeanData
}//end of class
