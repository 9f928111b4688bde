/*
 * Reads 21 printing performance counters for each instance, either through the local native helper
 * or, in agentless perfmon mode, from the remote host. Byte counters are scaled to KB and job
 * counts are kept as read. Each instance's readings are stored in prevMeasures, and each later
 * call reports the per-counter change since that stored baseline. The first call for an instance
 * only records its baseline. Any failure to find instances or values calls stopTest, which drops
 * every baseline and releases the helper, so the next call builds a new baseline.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAPrintTest extends GenericTest {
    /**
     * Created only when it is first needed and discarded by stopTest, so the next collection after
     * a stop builds a new helper.
     */
    private EgJNIUtil egPerfUtil = null;
    private String object = "Citrix Printing";
    /**
     * The order of these names fixes the column index of each value in counterValues.
     * computeMeasures reads columns 0 to 20 by position and checks for 21 stored values, so any
     * change here must be matched in both places.
     */
    private static String[] counters = {"Total Bytes Completed", "Total Bytes Transferred",
            "Total Compression Savings", "Total EMF Bytes Completed", "Total EMF Bytes Transferred",
            "Total EMF Jobs Completed", "Total EMF Jobs Created", "Total EMF Jobs Failed",
            "Total Jobs Completed", "Total Jobs Created", "Total Jobs Failed",
            "Total RAW Bytes Completed", "Total RAW Bytes Transferred", "Total RAW Jobs Completed",
            "Total RAW Jobs Created", "Total RAW Jobs Failed",
            "Total XPS Bytes Completed", "Total XPS Bytes Transferred", "Total XPS Jobs Completed",
            "Total XPS Jobs Created", "Total XPS Jobs Failed"};
    /**
     * Maps a trimmed instance name to the 21 readings from the previous call, which serve as the
     * baseline for the next difference.
     */
    private Hashtable prevMeasures = new Hashtable();

    public CtxXcXAPrintTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            double[][] counterValues = (double[][]) null;
            String[] instances = null;
            // Agent mode discovers instances locally. Agentless perfmon mode first needs a
            // non-empty nbtName. An agentless run without perfmon leaves counterValues null, so
            // the check below stops the test.
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                instances = EgJNIUtil.discoverInstances(object);
                if (instances == null || instances.length == 0) {
                    System.out.println("[CtxXcXAPrintTest] instances is NULL or size is zero");
                    stopTest();
                    return;
                }
                counterValues = egPerfUtil.getCounterValue(object, instances, counters);
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[CtxXcXAPrintTest] Failed to get NbtName for : " + targetHost);
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    // This is called only when the helper has to be created, so it runs once per
                    // helper lifetime rather than on every collection.
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
                if (instances == null || instances.length == 0) {
                    System.out.println("[CtxXcXAPrintTest] instances is NULL or size is zero");
                    stopTest();
                    return;
                }
                counterValues = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
            }
            // Missing values are handled like missing instances: the test stops and all baselines
            // are cleared.
            if (counterValues == null || counterValues.length == 0) {
                System.out.println("[CtxXcXAPrintTest] counterValues is NULL");
                stopTest();
                return;
            }
            // Row j of counterValues is taken to belong to instances[j], and each row must hold at
            // least 21 columns in the order of counters.
            int i = instances.length;
            for (int j = 0; j < i; j++) {
                String instance = instances[j].trim();
                // Only the byte counters go through convertToKB. Job counts are reported as raw
                // differences.
                double totalBytesCompleted = convertToKB(counterValues[j][0]);
                double totalBytesTransferred = convertToKB(counterValues[j][1]);
                double totalCompressionSavings = convertToKB(counterValues[j][2]);
                double totalEMFBytesCompleted = convertToKB(counterValues[j][3]);
                double totalEMFBytesTransferred = convertToKB(counterValues[j][4]);
                double totalEMFJobsCompleted = counterValues[j][5];
                double totalEMFJobsCreated = counterValues[j][6];
                double totalEMFJobsFailed = counterValues[j][7];
                double totalJobsCompleted = counterValues[j][8];
                double totalJobsCreated = counterValues[j][9];
                double totalJobsFailed = counterValues[j][10];
                double totalRAWBytesCompleted = convertToKB(counterValues[j][11]);
                double totalRAWBytesTransferred = convertToKB(counterValues[j][12]);
                double totalRAWJobsCompleted = counterValues[j][13];
                double totalRAWJobsCreated = counterValues[j][14];
                double totalRAWJobsFailed = counterValues[j][15];
                double totalXPSBytesCompleted = convertToKB(counterValues[j][16]);
                double totalXPSBytesTransferred = convertToKB(counterValues[j][17]);
                double totalXPSJobsCompleted = counterValues[j][18];
                double totalXPSJobsCreated = counterValues[j][19];
                double totalXPSJobsFailed = counterValues[j][20];
                ArrayList measuresList = new ArrayList();
                measuresList.add(new Double(totalBytesCompleted));
                measuresList.add(new Double(totalBytesTransferred));
                measuresList.add(new Double(totalCompressionSavings));
                measuresList.add(new Double(totalEMFBytesCompleted));
                measuresList.add(new Double(totalEMFBytesTransferred));
                measuresList.add(new Double(totalEMFJobsCompleted));
                measuresList.add(new Double(totalEMFJobsCreated));
                measuresList.add(new Double(totalEMFJobsFailed));
                measuresList.add(new Double(totalJobsCompleted));
                measuresList.add(new Double(totalJobsCreated));
                measuresList.add(new Double(totalJobsFailed));
                measuresList.add(new Double(totalRAWBytesCompleted));
                measuresList.add(new Double(totalRAWBytesTransferred));
                measuresList.add(new Double(totalRAWJobsCompleted));
                measuresList.add(new Double(totalRAWJobsCreated));
                measuresList.add(new Double(totalRAWJobsFailed));
                measuresList.add(new Double(totalXPSBytesCompleted));
                measuresList.add(new Double(totalXPSBytesTransferred));
                measuresList.add(new Double(totalXPSJobsCompleted));
                measuresList.add(new Double(totalXPSJobsCreated));
                measuresList.add(new Double(totalXPSJobsFailed));
                if (prevMeasures == null) {
                    prevMeasures = new Hashtable();
                }
                // The first reading for an instance, or a stored list shorter than 21, only
                // becomes the baseline and reports nothing on this call.
                ArrayList prevList = (ArrayList) prevMeasures.get(instance);
                if (prevList == null || prevList.size() < 21) {
                    prevMeasures.put(instance, measuresList);
                    continue;
                }
                ArrayList diffMeasures = getDiffMeasures(prevList, measuresList);
                // The baseline is replaced before the result is checked, so even an empty
                // difference list moves the baseline forward.
                prevMeasures.put(instance, measuresList);
                if (diffMeasures == null || diffMeasures.size() == 0) {
                    continue;
                }
                addNewMeasure(instance, diffMeasures);
            }
        } catch (Exception exception) {
            String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
            logToErrorFile("ERROR", entity, stackTrace);
        }
    }

    /**
     * An out-of-range value becomes -5 before the division, so it comes back as -5/1024 (about
     * -0.0049). getDiffMeasures then treats that negative as invalid. A valid value is simply
     * scaled: 3072 becomes 3.0.
     */
    private double convertToKB(double value) {
        if (value < 0.0D || value > 999999999999999.0D) {
            value = -5.0D;
        }
        return value / 1024.0D;
    }

    /**
     * Lists of different sizes give an empty list, which computeMeasures skips. Each position gets
     * current minus previous only when both are non-negative and current is not smaller. For
     * example, previous 2.0 and current 5.0 gives 3.0. Previous 5.0 and current 1.0, as after a
     * counter restart, gives -5.
     */
    private ArrayList getDiffMeasures(ArrayList prevList, ArrayList currList) {
        if (prevList == null || currList == null ||
                currList.size() != prevList.size()) {
            return new ArrayList();
        }
        ArrayList diffList = new ArrayList();
        int i = currList.size();
        for (int j = 0; j < i; j++) {
            double current = ((Double) currList.get(j)).doubleValue();
            double previous = ((Double) prevList.get(j)).doubleValue();
            double diff = -5.0D;
            if (current >= 0.0D && previous >= 0.0D &&
                    current >= previous) {
                diff = current - previous;
            }
            diffList.add(new Double(diff));
        }
        return diffList;
    }

    public void stopTest() {
        // Clearing the baselines means the next call for every instance only records a new
        // baseline instead of reporting a difference.
        prevMeasures = new Hashtable();
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
