package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects the database space utilization metrics of MongoDB.
 */
public class MongoDbSpaceTest extends MongoDbBaseTest {

    //This variable is used to Convert the bytes into GB.
    private double bytesToGb = 1024 * 1024 * 1024;

    //Variable is used for version check
    private boolean isFirstTime = true;

    /**
     * Set from the "storageEngine" key on the first poll that has a version; it is null when that
     * key is absent, and the equalsIgnoreCase call below then throws into the outer catch.
     */
    private String engineType = "";
    /**
     * Decided once; any engine other than wiredTiger on 3.0 or later, or any version under 3.0,
     * keeps the MMAP layout.
     */
    private boolean isMMAPEngineType = true;
    private double versionNumber = 1.0;
    private int measureValue;
    /**
     * Keyed by database name; holds dataSizeInGb + indexSizeInGb from the last poll so growth can
     * be reported per database.
     */
    private Hashtable prevDbSizeHash = new Hashtable();

    public MongoDbSpaceTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * This method is used to compute test measures.
     *
     * @param testParamsHashTable The Hashtable containing the test parameters.
     */
    @Override
    public void computeMeasures(Hashtable testParamsHashTable) {
        try {
            //Executing the command to collect the metrics data.
            collectMetrics();

            //Storing the response as HashTable in the target specific attribute.
            Hashtable commandOutputHash = (Hashtable) getData();

            if ((commandOutputHash == null || commandOutputHash.size() == 0)) {
                return;
            }

            //Checking for the mongo DB version and storage engine types and turning on and off the required section.
            if (isFirstTime) {
                if (!commandOutputHash.containsKey("version")) {
                    isFirstTime = true;
                    return;
                }
                String version = "";

                version = (String) commandOutputHash.get("version");
                engineType = (String) commandOutputHash.get("storageEngine");

                if ((version != null) && (version.length() > 0)) {
                    // Keeps major.minor, e.g. "3.4.2" becomes 3.4; a version without a dot throws
                    // here and falls to the outer catch.
                    version = version.substring(0, version.lastIndexOf("."));

                    try {
                        versionNumber = Double.parseDouble(version);
                    } catch (Exception e) {
                        isFirstTime = true;
                        return;
                    }
                }
                isFirstTime = false;


                if ((versionNumber >= 3.0) && (engineType.equalsIgnoreCase("wiredTiger"))) {
                    isMMAPEngineType = false;

                }
            }

            Hashtable dbSpaceHash = (Hashtable) commandOutputHash.get("DbSpace");

            System.out.println(entity + " :dbSpaceHash" + dbSpaceHash);

            // Each entry maps a database name to a list of numeric values in a fixed index order.
            if ((dbSpaceHash == null) || (dbSpaceHash.size() <= 0)) {
                return;
            }

            //Collecting the all the sub database space components values and storing into the individual measure attributes.
            Enumeration dbKeysEnum = dbSpaceHash.keys();

            // Each database is reported as its own instance through addNewMeasure(dbName, ...).
            while (dbKeysEnum.hasMoreElements()) {
                String dbName = (String) dbKeysEnum.nextElement();
                ArrayList dbAttrList = (ArrayList) dbSpaceHash.get(dbName);

                //This is a variable used to hold the allocated regular space.
                double regularAllocatedSpaceInGb = 0;

                //This is a variable used to hold the attenuated storage size.
                double attenuatedSpaceInGb = -5;

                //This is a variable used to hold the number of collection entries in each disk.
                double numberOfCollection = 0;

                //This is a variable used to hold the number of index in the database.
                double numberOfDbIndex = 0;

                //This is a variable used to hold the number of index size.
                double indexSizeInGb = 0;

                //This is a variable used to hold the linked list of files used by the database.
                double fileLinkedListInGb = -5;

                //This is a variable used to hold the allocated storage size in the disk.
                double diskAllocatedSpaceInGb = -5;

                //This is a variable used to hold the incremental space used for the Database.
                double usedSpaceIncrementInGb = 0;

                //This is a variable used to hold the unused storage size in the disk.
                double diskUnusedSpaceInGb = -5;

                //This is a variable used to hold the percentage space used for the Database in the disk.
                double diskUsagePercent = -5;

                //This is a variable used to hold the percentage space of fragmentation in the disk.
                double diskFragmentationPercent = -5;

                //This is a variable used to hold the data used in the Database.
                double dataSizeInGb = 0;

                //This is a variable used to hold the storage size of the Database.
                double storageSizeInGb = 0;

                //This is a variable used to hold the data size in Bytes of the Database.
                double dataSizeInBytes = 0;

                //This is a variable used to hold the storage size in Bytes of the Database.
                double storageSizeInBytes = 0;


                // MMAP lists need indexes 0 to 8; non-MMAP lists need up to index 10 and never
                // read 6 or 7, which leaves diskAllocatedSpaceInGb and attenuatedSpaceInGb at -5.
                // The (Double) casts throw if a value is not a Double.
                if (isMMAPEngineType) {
                    regularAllocatedSpaceInGb = (Double) dbAttrList.get(0);
                    dataSizeInGb = (Double) dbAttrList.get(1);
                    storageSizeInGb = (Double) dbAttrList.get(2);
                    numberOfCollection = (Double) dbAttrList.get(3);
                    fileLinkedListInGb = (Double) dbAttrList.get(4);
                    indexSizeInGb = (Double) dbAttrList.get(5);
                    diskAllocatedSpaceInGb = (Double) dbAttrList.get(6);
                    attenuatedSpaceInGb = (Double) dbAttrList.get(7);
                    numberOfDbIndex = (Double) dbAttrList.get(8);
                } else {
                    regularAllocatedSpaceInGb = (Double) dbAttrList.get(0);
                    dataSizeInGb = (Double) dbAttrList.get(1);
                    storageSizeInGb = (Double) dbAttrList.get(2);
                    numberOfCollection = (Double) dbAttrList.get(3);
                    fileLinkedListInGb = (Double) dbAttrList.get(4);
                    indexSizeInGb = (Double) dbAttrList.get(5);
                    numberOfDbIndex = (Double) dbAttrList.get(8);
                    dataSizeInBytes = (Double) dbAttrList.get(9);
                    storageSizeInBytes = (Double) dbAttrList.get(10);
                }

                double percentSpaceSave = -5;

                // The names say MB but the divisor is bytes per GB, so 2147483648 bytes gives 2.0;
                // for MMAP both stay 0.
                double dataSizeInMb = dataSizeInBytes / bytesToGb;
                double storageSizeInMb = storageSizeInBytes / bytesToGb;

                // Saving is the share of storage not used by data: storage 4, data 1 gives 75
                // percent; it stays -5 when storage is zero.
                if (storageSizeInMb > 0) {
                    percentSpaceSave = ((storageSizeInMb - dataSizeInMb) / storageSizeInMb) * 100;
                }


                //Converting the MongoDB values from bytes into GB.
                if (regularAllocatedSpaceInGb > 0) {
                    regularAllocatedSpaceInGb = regularAllocatedSpaceInGb / bytesToGb;
                }

                if (dataSizeInGb > 0) {
                    dataSizeInGb = dataSizeInGb / bytesToGb;
                }

                if (storageSizeInGb > 0) {
                    storageSizeInGb = storageSizeInGb / bytesToGb;
                }

                if (indexSizeInGb > 0) {
                    indexSizeInGb = indexSizeInGb / bytesToGb;
                }

                if (diskAllocatedSpaceInGb > 0) {
                    diskAllocatedSpaceInGb = diskAllocatedSpaceInGb / bytesToGb;
                }

                if (attenuatedSpaceInGb > 0) {
                    attenuatedSpaceInGb = attenuatedSpaceInGb / bytesToGb;
                }

//			For the MMAPv1 engine types the usage is computed against the allocated disk space, for other engines the values are recalculated using storageSize
                if (isMMAPEngineType) {

                    usedSpaceIncrementInGb = (dataSizeInGb + indexSizeInGb);

                    // Unused space can come out negative when data plus index exceed allocated
                    // space.
                    if ((diskAllocatedSpaceInGb > 0) && (storageSizeInGb >= 0)) {
                        diskUnusedSpaceInGb = diskAllocatedSpaceInGb - usedSpaceIncrementInGb;
                    }

                    if (diskAllocatedSpaceInGb > 0) {
                        diskUsagePercent = ((usedSpaceIncrementInGb / diskAllocatedSpaceInGb) * 100);
                    }
                } else {
                    //change the allocated value as -5 alwasy for WiredTiger engine
                    diskAllocatedSpaceInGb = -5;

                    // Under this engine diskAllocatedSpaceInGb is always -5 here, so the usage
                    // percentage below is never computed and stays -5.
                    if ((storageSizeInGb > 0) && (dataSizeInGb >= 0)) {
                        usedSpaceIncrementInGb = (dataSizeInGb + indexSizeInGb);
                        // When data is larger than storage, as with compression, fragmentation is
                        // reported instead: data 4, storage 3 gives 25 percent, and used and
                        // unused become -5.
                        if (storageSizeInGb > dataSizeInGb) {
                            diskUnusedSpaceInGb = storageSizeInGb - dataSizeInGb;
                        } else {
                            usedSpaceIncrementInGb = -5;
                            diskUnusedSpaceInGb = -5;
                            double unusedValue = dataSizeInGb - storageSizeInGb;
                            diskFragmentationPercent = (1 - (storageSizeInGb / dataSizeInGb)) * 100;
                        }
                    }

                    if (diskAllocatedSpaceInGb > 0) {
                        diskUsagePercent = ((usedSpaceIncrementInGb / diskAllocatedSpaceInGb) * 100);
                    }

                }
                //calculating data size diff
                double dataSizeDiff = 0;
                System.out.println(entity + " prevDbSizeHash :" + prevDbSizeHash);
                if ((prevDbSizeHash != null) && (prevDbSizeHash.size() > 0)) {
                    if (prevDbSizeHash.containsKey(dbName)) {
                        double prevDBSize = ((Double) prevDbSizeHash.get(dbName)).doubleValue();
                        // A shrink leaves the difference at 0; the first poll for a database also
                        // reports 0.
                        if ((dataSizeInGb + indexSizeInGb) >= prevDBSize) {
                            dataSizeDiff = (dataSizeInGb + indexSizeInGb) - prevDBSize;
                        }
                    }
                }

                System.out.println("MongoDbSpaceTest:dataSize" + dataSizeInGb);
                System.out.println("MongoDbSpaceTest:storageSize" + storageSizeInGb);
                System.out.println("MongoDbSpaceTest:spaceUsage" + diskUsagePercent);

                //Adding the computed measure data to the agent.
                ArrayList measureList = new ArrayList();
                // Order must match the configured measure order; the trailing numbers mark list
                // positions.
                measureList.add(new Double(numberOfDbIndex));
                measureList.add(new Double(diskAllocatedSpaceInGb));  // 1
                measureList.add(new Double(storageSizeInGb));
                measureList.add(new Double(indexSizeInGb));
                measureList.add(new Double(usedSpaceIncrementInGb));
                measureList.add(new Double(diskUnusedSpaceInGb));  // 5
                measureList.add(new Double(diskUsagePercent));
                measureList.add(new Double(regularAllocatedSpaceInGb));
                measureList.add(new Double(attenuatedSpaceInGb));
                measureList.add(new Double(numberOfCollection));
                measureList.add(new Double(fileLinkedListInGb));    //10
                measureList.add(new Double(dataSizeInGb));
                measureList.add(new Double(dataSizeDiff));
                measureList.add(new Double(diskFragmentationPercent));

                // The three extra values are added only when more than 14 measures are configured.
                if (measureCount > 14) {
                    measureList.add(new Double(dataSizeInMb));
                    measureList.add(new Double(storageSizeInMb));
                    measureList.add(new Double(percentSpaceSave));
                }
                System.out.println("MongoDbSpaceTest reportingName::" + reportingName + " Info:" + dbName + "   measureList::" + measureList);
                addNewMeasure(dbName, measureList);
                // Stored after reporting so the next poll compares against this value.
                prevDbSizeHash.put(dbName, new Double(dataSizeInGb + indexSizeInGb));
            }
        } catch (Exception e) {
            //Caught the exception if anything goes wrong and throws to the console.
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        MongoDbSpaceTest t = new MongoDbSpaceTest(args);
        t.computeMeasures(new Hashtable());
    }
}
