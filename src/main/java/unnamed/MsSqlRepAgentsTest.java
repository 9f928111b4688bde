/*
 * Reports the Running counter of SQL Server's Replication Agents performance object, one measure
 * per discovered instance. The first computeMeasures call settles the object name for the
 * configured SQL Server instance. Each call then reads the counter through EgJNIUtil, either on
 * the local machine or, when agentless with perfmon, through the host's NetBIOS name. On missing
 * data it sets an error, fills passive measures with -5 and calls stopTest, which drops the helper
 * so that the next call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The Class MsSqlRepAgentsTest.
 */
public class MsSqlRepAgentsTest extends GenericTest {
    
    /** The object. */
    private String object = "SQLServer:Replication Agents";
    
    /** The Constant counters. */
    private static final String counters[] = { "Running" };
    
    /** The egutil. */
    private EgJNIUtil egutil = null;
    
    /** The Constant firstobj. */
    private static final String firstobj = "MSSQL$";

    /** The Constant restobj. */
    private static final String restobj = ":Replication Agents";
    
    /** The instance. */
    private String instance = "";

    /**
     * Called on every failure path, so the next computeMeasures call builds a new helper.
     */
    @Override
    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    /**
     * Instantiates a new ms sql rep agents test.
     * 
     * @param args
     *            the args
     */
    public MsSqlRepAgentsTest(String args[]) {
        super(args);
        instance = getValueForParam("instance");
        setMeasureCount(measureCount);
    }

    /** The isvalid test. */
    private boolean isvalidTest = false;

    @Override
    public void computeMeasures(Hashtable info) {
        // The name is computed once; instance SALES gives MSSQL$SALES:Replication Agents, while
        // default or none keeps the default-instance name.
        if (isvalidTest == false) {
            if (!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
                // named instances use the MSSQL$<instance> performance object
                object = firstobj;
                object = object + instance;
                object = object + restobj;

            }
            isvalidTest = true;
        }
        ArrayList list = new ArrayList();
        double[][] arr = (double[][]) null;
        String instances[] = null;
        if (!meAgentless) {
            if (egutil == null)
                egutil = new EgJNIUtil();
            instances = egutil.discoverInstances(object);
            // No instances means the object is absent; passive tests switch to dynamic info, and
            // the call ends with no measures.
            if (instances == null) {
                if (isPassive) {
                    isDynamicInfoTest = true;
                }
                stopTest();
                return;
            }
            arr = egutil.getCounterValue(object, instances, counters);

        } else {
            // Agentless reads need the NetBIOS name; when agentless without perfmon, arr stays
            // null and the check below reports that no values are available.
            if (isPerfmon) {

				checkNbt();
				if (nbtName == null) 
				{
					errorMsg = "Failed to get the NETBios name for  "+ targetHost;
					setErrorMessage(errorMsg);
					if (isPassive) 
					{
						for (int i = 0; i < measureCount; i++) 
						{
							list.add(new Double(-5));
						}
						addNewMeasure(list);
					}
					stopTest();
					return;
				}
				
				if (egutil == null) 
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egutil = new EgJNIUtil();
				}
				
				instances = egutil.discoverPdhInstancesWithTotal(object, nbtName);
				if (instances == null) 
				{
					if (isPassive) 
					{
						isDynamicInfoTest = true;
					}
					stopTest();
					return;
				}
				
				arr = egutil.getCounterValue(object, instances, counters,nbtName, "perfmon");

			} 
        }
        // Passive tests report -5 for every measure instead of nothing.
        if (arr == null || arr.length == 0) {
            setErrorMessage("No counter values are available in MsSqlRepAgentsTest for " + targetHost);
            if (isPassive) {
                for (int i = 0; i < measureCount; i++) {
                    list.add(new Double(-5));
                }
                addNewMeasure(list);
            }
            stopTest();
            return;
        }
        // arr holds one row per discovered instance and one column per counter, so each instance
        // yields a one-value measure.
        for (int i = 0; i < instances.length; i++) {
            ArrayList sp_value = new ArrayList();
            for (int j = 0; j < counters.length; j++) {
                double d = arr[i][j];

                d = checkLength(d);
                sp_value.add(new Double(d));
            }
            addNewMeasure(instances[i], sp_value);
        }
    }

    /**
     * Check length.
     * 
     * @param d
     *            the d
     * 
     * @return the double
     */
    private double checkLength(double d) {
        // Values at or above 9.99999999999999E14 are reported as -5; anything smaller, including
        // negatives, passes through unchanged.
        double en915 = 9.99999999999999E14;
        if (d >= en915)
            return -5;
        return d;
    }

}
