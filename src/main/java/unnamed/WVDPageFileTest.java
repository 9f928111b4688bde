package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports Paging File "% Usage" for each instance, re-discovering instances every maxRediscCount
 * cycles.
 */
class WVDPageFileTest  extends GenericTest {
    // Object Name
    private static String counterObject = "Paging File";
    // Array of Counter Names for Object
    private static String[] counterNames = {   "% Usage" };
    // JNI Util Object
    private EgJNIUtil egPerfUtil = null;
    private String[] instances = null;
    private int rediscCount = 0;
    private int maxRediscCount = 12;
    private boolean reportTotal = true;
    private boolean reportOnlyTotal = false;
    private String  hostname = "";

    public WVDPageFileTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Spreads rediscovery around ±20% of 12 (9 to 14 cycles) so agents do not all rediscover
        // at once.
        maxRediscCount = getRediscCount(maxRediscCount);
        String tmp = getValueForParam("Report_total");
        if (tmp != null) {
            if (tmp.equalsIgnoreCase("yes") || tmp.equalsIgnoreCase("true")) {
                reportTotal = true;
            }
            else {
                reportTotal = false;
            }
        }
        else {
            reportTotal = true;
        }

        tmp = getValueForParam("Report_total_only");
        if (tmp != null) {
            if (tmp.equalsIgnoreCase("yes") || tmp.equalsIgnoreCase("true")) {
                reportOnlyTotal = true;
            }
            else {
                reportOnlyTotal = false;
            }
        }
        else {
            // With the parameter absent only the total is reported, and Report_total is then
            // irrelevant.
            reportOnlyTotal = true;
        }
    }

    /**
     * The result falls in [0.8n, 1.2n] if getRandom returns values in [0,1); for example n = 12
     * gives 9 to 14.
     */
    public int getRediscCount(int numIters) {
        // multiply by twenty percent
        double max = (numIters * 1.2);
        double min = (numIters * 0.8);
        // get a value in this range
        int rval  = (int) (min + ((EgMainAgent.getRandom()) * (max - min)));
        return rval;
    }


    public void computeMeasures(Hashtable prevInfoHsh) {
        if (this.meAgentless == true) {
            return;
        }
        hostname = com.eg.EgInstallInfo.getHostNameFromCommand();
        double [][] cntrVal = (double[][]) null;
        // If instances are not discovered before (rediscCount== 0) or,
        // it is time to re-discover (rediscCount >= maxRediscCount) ...
        if ((instances == null) || (rediscCount == 0)) {
            // discover instances of counter object
            instances = EgJNIUtil.discoverInstances(counterObject);
            // stop if instances are not found
            if ((instances == null) || (instances.length == 0)) {
                // Sets instances to null so discovery runs again in the next cycle.
                stopTest();
                instances = null;
                // returning since we could not get the instances for this object
                return;
            }
            else {
                // instances discovered, set the rediscCount to indicate that these instances
                // should be re-discovered number of cycles
                rediscCount = 1;
            }
        }
        else {
            // reset rediscCount to 0 if reached max limit, hence instances would be discovered
            // in next cycle
            rediscCount++;
            // Reaching the limit sets the counter to 0 so discovery runs in the next cycle.
            if (rediscCount >= maxRediscCount) {
                rediscCount = 0;
            }
        }
        // copy instances to params
        String[] params = instances;
    
        egPerfUtil =  new EgJNIUtil();
        // Get counter values - pass Object Name, Instances, Counters
        // which we are interested in.
        cntrVal =  egPerfUtil.getCounterValue(counterObject, params,
                        counterNames);

        // Clears the instances so a counter failure causes fresh discovery in the next cycle.
        if (cntrVal == null) {
            stopTest();
            instances = null;
            return;
        }
 
        // Assign the requested counter values into proxy objects
        for (int j=0; j < params.length; j++) {
            ArrayList alist = new ArrayList();
            Double proxy = new Double(cntrVal[j][0]);
            alist.add(proxy);
            // add this measure from this instance
            int pos = instances[j].indexOf("\\??\\");
            String inst_name = instances[j];
            if (pos >= 0)  {
                inst_name = inst_name.substring(4);
            }
            if (inst_name.equalsIgnoreCase("_total")) {
                // Either flag keeps _Total, and it is reported as "Total".
                if ((reportTotal == true) || (reportOnlyTotal == true)) {
                    inst_name = "Total";
                }
                else {
                    continue;
                }
            }
            else if (reportOnlyTotal == true)  {
                continue;
            }

			inst_name = hostname + ":" + inst_name;
            // adding measure with measure name as instance
            addNewMeasure(inst_name,alist);
        }       

        // Stop the egPerfUtil instance
        if (egPerfUtil != null) {
            // Releases the JNI handle every cycle because a new EgJNIUtil is created on each run.
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

    // Test implements stopTest in order to release JNI resources
    public void stopTest() {
        // Stop the egPerfUtil instance
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
