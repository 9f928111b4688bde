package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the WiredTiger cache metrics of MongoDB.
 */
public class MongoIOTest extends MongoDbBaseTest {

    //Variable is used for version check
	private boolean isFirstTime = true;
	/**
	 * Set from the "storageEngine" key; if it is null the engine check below throws into the outer
	 * catch.
	 */
	private String engineType = "";
	private double versionNumber = 1.0;
    /**
     * Unused by the shown code.
     */
    private double pageSize = 0;
    /**
     * Shared by both the version and engine messages, so their one-in-four throttling interleaves.
     */
    private int msgLogCounter = 0;

    /**
     * Holds the four values of the previous poll: max bytes, current MB, tracked dirty bytes and
     * evicted MB; empty means no earlier poll.
     */
    private ArrayList prevMetricsList = new ArrayList();

    //Variable used to store the previous call pages fault value to find out the different value.
    double prevPageFaults = -5;

    public MongoIOTest(String[] args) {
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
            //Executing the command to collect the metric data.
            collectMetrics();

            //Storing the response as HashTable in the target specific attribute.
			Hashtable cacheHash = (Hashtable) getData();

			System.out.println(entity + " cacheHash:" + cacheHash + " targetHost:" + targetHost + " reportingName :" + reportingName);

			if ((cacheHash == null || cacheHash.size() == 0)) {
                return;
            }

			//Checking for the mongo DB version and storage engine types and turning on and off the required section.
			if (isFirstTime) {

				if (!cacheHash.containsKey("version")) {
					isFirstTime = true;
					return;
				}

				String version = "";

				version = (String) cacheHash.get("version");
				engineType = (String) cacheHash.get("storageEngine");

				if ((version != null) && (version.length() > 0)) {
					// Keeps major.minor, e.g. "4.2.1" becomes 4.2; with no version on a later poll
					// versionNumber stays 1.0 and all polls are skipped.
					version = version.substring(0, version.lastIndexOf("."));

					try {
						versionNumber = Double.parseDouble(version);
					} catch (Exception e) {
						isFirstTime = true;
						return;
					}
				}
				isFirstTime = false;
			}

            //If the mongo DB version is less than 4.0, then log an info message.
            if (versionNumber < 4.0) {
                // Logs on the first skipped poll and then every fourth one.
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    logToErrorFile("INFO :", entity + " support from Mongo Database version 4.0 onwards ", "targetHost:" + targetHost + " reportingName :" + reportingName);
                    msgLogCounter = 0;
                }
                msgLogCounter++;

                return;
            }

            //Checking the current storage engine type is wired tiger or not.
            //If it doesn't match, then log an info message.
            if (!engineType.equalsIgnoreCase("wiredTiger")) {
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    logToErrorFile("INFO :", entity + " support wiredTiger storage engine type Mongo Database version 3.2 onwards ", "targetHost:" + targetHost + " reportingName :" + reportingName);
                    msgLogCounter = 0;
                }
                msgLogCounter++;

                return;
            }


			ArrayList cacheList = (ArrayList) cacheHash.get("cache");

            System.out.println(entity + " cacheList ::" + cacheList);

			// A non-empty list must hold at least 12 entries, since indexes 8 to 11 are read.
			if ((cacheList == null) || (cacheList.size() <= 0)) {
			    return;
			}

			double maxBytes = 0;
			double currentBytes = 0;
			double trackedDirtyBytes  = 0;
			double unmodifiedPagesEvictedPerSec = 0;
            double currentBytesInMB = 0;
            double unmodifiedPagesEvictedInMB = 0;

            maxBytes = getDoubleValue((String)cacheList.get(8));
            currentBytes = getDoubleValue((String)cacheList.get(9));
            trackedDirtyBytes = getDoubleValue((String)cacheList.get(10));
            unmodifiedPagesEvictedPerSec = getDoubleValue((String)cacheList.get(11));
            // Divides by 1000000, not by 1024 * 1024, so 5000000 bytes become 5.0.
            currentBytesInMB = currentBytes/1000000;
            unmodifiedPagesEvictedInMB = unmodifiedPagesEvictedPerSec/1000000;

            ArrayList currMetricsList = new ArrayList();

            currMetricsList.add(new Double(maxBytes));
            currMetricsList.add(new Double(currentBytesInMB));
            currMetricsList.add(new Double(trackedDirtyBytes));
            currMetricsList.add(new Double(unmodifiedPagesEvictedInMB));

            System.out.println(entity + " currMetricsList ::" + currMetricsList);
            System.out.println(entity + " prevMetricsList ::" + prevMetricsList);

            // The first poll after start reports -5 for every configured measure; deltas begin
            // from the second poll.
            if ((currMetricsList != null) && (currMetricsList.size() > 0)) {
                if ((prevMetricsList != null) && (prevMetricsList.size() > 0)) {
                    double maxBytesDiff = -5;
                    double currentBytesDiff = -5;
                    double trackedDirtyBytesDiff  = -5;
                    double unmodifiedPagesEvictedPerSecDiff = -5;
                    double dirtyBytesSpeed  = -5;
                    double fillBytesPerSecond = -5;


                    double prevMaxBytes = getDoubleVal((Double)prevMetricsList.get(0));
                    double prevCurrentBytesInMB = getDoubleVal((Double)prevMetricsList.get(1));
                    double prevTrackedDirtyBytes = getDoubleVal((Double)prevMetricsList.get(2));
                    double prevUnmodifiedPagesEvictedInMB = getDoubleVal((Double)prevMetricsList.get(3));


                    // Each delta is -5 when the value fell or the previous value was negative, as
                    // after a parse failure.
                    maxBytesDiff = getDiff(maxBytes,prevMaxBytes);
                    trackedDirtyBytesDiff = getDiff(trackedDirtyBytes,prevTrackedDirtyBytes);

                    currentBytesDiff = getDiff(currentBytesInMB,prevCurrentBytesInMB);
                    unmodifiedPagesEvictedPerSecDiff = getDiff(unmodifiedPagesEvictedInMB,prevUnmodifiedPagesEvictedInMB);


                    // Ratios are computed only when the divisor delta is positive; e.g. current
                    // delta 2 over max delta 4 gives 0.5.
                    if (maxBytesDiff > 0) {
                        dirtyBytesSpeed = currentBytesDiff/maxBytesDiff;
                    }

                    if (trackedDirtyBytesDiff > 0) {
                        fillBytesPerSecond = unmodifiedPagesEvictedPerSecDiff/trackedDirtyBytesDiff;
                    }

                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(maxBytesDiff));
                    measureList.add(new Double(currentBytesDiff));
                    measureList.add(new Double(dirtyBytesSpeed));
                    measureList.add(new Double(trackedDirtyBytesDiff));
                    measureList.add(new Double(unmodifiedPagesEvictedPerSecDiff));
                    measureList.add(new Double(fillBytesPerSecond));

                    System.out.println(entity + " measureList ::" + measureList);

                    addNewMeasure(measureList);
                } else {
                    ArrayList measureList = new ArrayList();

                    for (int i=0;i < measureCount; i++) {
                        measureList.add(new Double(-5));
                    }
                    addNewMeasure(measureList);
                }
            }

            // Replaced on every poll that reaches this point, including the first.
            prevMetricsList = currMetricsList;

        } catch (Exception e) {
            //Caught the exception if anything goes wrong and throws to the console.
            e.printStackTrace();
        }
    }

    /**
     * Converts Bytes to Megabytes.
     *
     * @return Returns the converted value of Bytes into MB
     */
    private double convertBytesToMB(double valueNumber) {
        // Negative inputs such as the -5 marker give 0; unused by the shown code.
        if (valueNumber < 0) {
            return 0;
        }

		return valueNumber / (1024 * 1024);
    }

    /**
     * This method is used to parse the string data and convert to Double value.
     *
     * @param timeString The string value
     * @return The double value.
     */
    private double getDoubleValue(String timeString) {
        // -5 is the value reported when parsing fails, including for null.
        double valueNum = -5;

		try {

			valueNum = Double.parseDouble(timeString);
		} catch (Exception t) {
        	t.printStackTrace();
        }

        return valueNum;
    }

    /**
     * Returns val1 - val2 only when val2 is non-negative and val1 did not fall, otherwise -5.
     */
    public double getDiff(double val1, double val2) {
        if ((val2 >= 0) && (val1 >= val2)) {
            return (val1 - val2);
        }

        return -5;
    }

    public double perSecCalc(double valueA) {
        double diffValue = 0;

        // Returns 0 for negative values or when no time has passed since the last test; unused by
        // the shown code.
        if ((valueA >= 0) && (timeSinceLastTest > 0)) {
            diffValue = (valueA / timeSinceLastTest);
        }

        return diffValue;
    }

    /**
     * A null entry reads as 0.
     */
    public double getDoubleVal(Double value) {
        double dbl = 0;

        if (value != null) {
            dbl = value;
        }

        return dbl;
    }



	public static void main(String[] args) {
        MongoIOTest t = new MongoIOTest(args);
        t.computeMeasures(new Hashtable());
    }
}
