package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class contains all methods needed for the easyGurkha agent to gather
 * performance data from Performance Counters.
  
 */
public class MSDycNav2015Test extends GenericTest
{
  /**
   * Created lazily on the first cycle that finds instances, and released by stopTest.
   */
  private EgJNIUtil egPerfUtil = null;
  
  private static final String object = "Microsoft Dynamics NAV";
  
  /**
   * Column order matters: computeMeasures refers to counters by index (2, 4 and 6).
   */
  private static final String[] counters = {
	  "# Active sessions","Server operations/sec","Average server operation time (ms)","# Mounted tenants","# Open connections",
	  "% Query repositioning rate","Heartbeat time (ms)","% Preferred connection cache hit rate","% Calculated fields cache hit rate","% Command cache hit rate",
	  "% Primary key cache hit rate","% Result set cache hit rate","# Rows in all temporary tables"
  };
  
  /**
   * Creates an instance of this class.
   * @param args Arguments passed into easyGurkha.
   */
  public MSDycNav2015Test(String args[])
  {
    super(args);
    //In the test definition, the subclass must call the setMeasureCount method to set the number of measurements in the measureInfo array.
    setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  } // end constructor
  
  /**
   * This method is called once for each cycle. In this method we do a getCounterValue
   * to get the values and add them as a new measure.
   */
  public void computeMeasures(Hashtable hashtable)
  {
    String[] winInstances = null;
    double[][] values = null;
	
	// Agent-based runs read local counters; agentless runs read them remotely over perfmon only
	// when isPerfmon is set, otherwise no instances are found and the test stops.
	if(!meAgentless)
    		winInstances = EgJNIUtil.discoverInstances(object);
    else if(isPerfmon)
			{
				checkNbt();
				if(nbtName == null) return;
				EgJNIUtil.isHostAvailable(nbtName);
				winInstances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
			}
    // With no instances found the counter reader is released and nothing is reported this cycle.
    if ((winInstances == null) || (winInstances.length == 0)) {
    	stopTest();
    	return;
    }
    if (egPerfUtil == null)
    {
     egPerfUtil = new EgJNIUtil();
    }

    if(!meAgentless)
		values = egPerfUtil.getCounterValue(object, winInstances, counters);
    else if(isPerfmon)
			 values = egPerfUtil.getCounterValue(object, winInstances, counters, nbtName,"perfmon");

    if ((values == null) || (values.length == 0)) {
    	stopTest();
    	return;
    }
    
    //need to add each instance as a new measure
    int len=winInstances.length;
    int len2 = counters.length;
    for (int i = 0; i < len; i++)
    {
      double value = 0.0D;
      ArrayList measureList = new ArrayList();
      for (int j = 0; j < len2; j++)
      {
        value = values[i][j];
        // Millisecond counters (average operation time, heartbeat) are reported in seconds, e.g.
        // 250 ms becomes 0.25; zero or negative values pass through unchanged.
        if ((value > 0) && ((j == 2) || (j == 6))) {
        	value = value * 0.001;
        	measureList.add(new Double(value));
        } else {
        	// Only "# Open connections" is range-checked; negative or huge values are reported as
        	// -5.
        	if(j == 4)
        		value = checkValue(value);
        	measureList.add(new Double(value));
        }
      } //end of looping thru j to createArraylist
      addNewMeasure(winInstances[i], measureList);
    }
  } //end computeMeasures method
  
  /**
   * This method stops perfutils if created
   */
  public void stopTest()
  {
    if (egPerfUtil != null) egPerfUtil.stop();
    egPerfUtil = null;
  }
  
  private double checkValue(double value) {
  	// Values outside 0..999999999999999 are reported as -5.
  	if ((value < 0) || (value > 999999999999999.0D))
  		value = -5.0D;
  	return value;
  }
}
