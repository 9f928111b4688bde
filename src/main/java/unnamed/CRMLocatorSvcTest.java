/*
 * Reports, on each run, how much two counters of the CRM LocatorService object grew since the
 * previous run. computeMeasures reads the counters either through a local EgJNIUtil or, when
 * agentless with perfmon, against the target's NetBIOS name. It keeps the raw values in
 * previousList and emits the two differences only from the second successful run on. Failures set
 * an error message and call stopTest, which stops and drops the EgJNIUtil so that the next run
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CRMLocatorSvcTest extends GenericTest {
  /**
   * Holds the raw counter values from the last successful run, in counters order. It is empty
   * until then, so the first run reports nothing.
   */
  private ArrayList previousList = new ArrayList();

  private static final String object ="CRM LocatorService";
  /**
   * Index 0 is the total count and index 1 the failed count, in av and in both stored lists.
   */
  private static final String counters[] =
  {
     "LocatorServiceTotalCacheFlushRequests",
     "LocatorServiceFailedCacheFlushRequests"
  };

  private EgJNIUtil egutil = null;
  /**
   * The constructor.
   */
  public CRMLocatorSvcTest(String args[]) {
     super(args);
     setMeasureCount(measureCount);
     isDynamicInfoTest = true;
  }

  public void stopTest() {
     if (egutil != null) {
        egutil.stop();
        egutil = null;
     }
  }

  /**
   * The monitor method that is called by the agent.
   */
  public void computeMeasures(Hashtable jmxInfo) {


     // Get the attribute values
     double av[] = null;

     if (!meAgentless) {
       if (egutil == null) {
          egutil = new EgJNIUtil();
       }
       av = egutil.getCounterValue(object, counters);
     } else {
       if (isPerfmon) {
         checkNbt();
         if(nbtName == null) {
            errorMsg = "[CRMLocatorSvcTest] Failed to get the NETBios name for  " + targetHost;
            setErrorMessage(errorMsg);
            stopTest();
            return;
         }
         // Establish the connection to that host
         if (egutil == null) {
            EgJNIUtil.isHostAvailable(nbtName);
            egutil = new EgJNIUtil();
         }
         av = egutil.getCounterValue(object, counters, nbtName, "perfmon");
       }
     }

     if(av == null || av.length == 0) {
        setErrorMessage("No counter values are available in [CRMLocatorSvcTest] for " + targetHost);
        stopTest();
        return;
     }
    ArrayList currentList = new ArrayList();

    // av must hold at least one value per counter, in the same order as counters.
    for(int i=0; i<counters.length; i++) {
      double min = av[i];
      currentList.add(new Double(min));
    }

    if(currentList == null || currentList.size() == 0)
       return;

    double value1 = -5;
    double value2 = -5;

    // Report the change since the previous run
    if(currentList != null && currentList.size() > 0 &&
       previousList != null && previousList.size() > 0) {
      double curtotalCacheFlushCount 	= ((Double)currentList.get(0)).doubleValue();
      double prevtotalCacheFlushCount 	= ((Double)previousList.get(0)).doubleValue();

	  double curfailedCacheFlushCount 	= ((Double)currentList.get(1)).doubleValue();
      double prevfailedCacheFlushCount 	= ((Double)previousList.get(1)).doubleValue();

      value1 = diffMeasures(curtotalCacheFlushCount, prevtotalCacheFlushCount);
   	  value2 = diffMeasures(curfailedCacheFlushCount, prevfailedCacheFlushCount);

      ArrayList valueList = new ArrayList();

      valueList.add(new Double(value1));
      valueList.add(new Double(value2));

      addNewMeasure(valueList);
    }

    previousList = currentList;

  }

  /**
   * When the current value is not below the previous one and not negative, the difference is
   * reported; otherwise the current value itself is reported. For example, 120 after 100 gives 20,
   * while 5 after 100 gives 5.
   */
  private double diffMeasures(double currentValue, double previousValue) {
    double newValue = -5;
    if(currentValue >= 0 && currentValue >= previousValue)
       newValue = currentValue - previousValue;
    else
       newValue = currentValue;
    return newValue;
  }


  /**
   * Runs a single pass. Because previousList starts empty, this pass only records values and adds
   * no measure.
   */
  public static void main(String args[]) throws Exception {
     CRMLocatorSvcTest oo = new CRMLocatorSvcTest(args);
     oo.computeMeasures(new Hashtable());
  }
}
