/*
 * Collects the two Citrix PVS Network counters for every instance of that object and reports each
 * as the change since the previous run. computeMeasures picks a source through egPerfUtil: the
 * local JNI path when not agentless, or the remote perfmon path keyed by nbtName. prevHash carries
 * each instance's raw readings from one call to the next. Every early return clears that history
 * and calls stopTest, which drops egPerfUtil, so the next call builds a new one.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPVSNetworkTest extends GenericTest
{
  
  private EgJNIUtil egPerfUtil = null;
  
  private static final String obj = "Citrix PVS Network";
  /**
   * Order matters: each result row is read as column 0 for Server Reconnect and column 1 for UDP
   * Retry.
   */
  private static final String[] counters = {"Server Reconnect", "UDP Retry"};
  /**
   * Maps instance name to a two-element list of raw Double readings from the last full pass;
   * emptied on every early return so the next run reports -5.
   */
  private java.util.Hashtable prevHash = new java.util.Hashtable();

  public CtxPVSNetworkTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable hashReuse)
  {
    try{
      double[][] result = null;
      String[] instanceNames = null;
      
      // If meAgentless is true but isPerfmon is false, neither branch runs, result stays null and
      // the empty-values check below ends the run.
      if(!meAgentless)
      {
        if(egPerfUtil == null)
          egPerfUtil = new EgJNIUtil();
        
        // Instances are discovered again on each run, and result rows come back in the same order
        // as instanceNames.
        instanceNames = EgJNIUtil.discoverInstances(obj);
        if(instanceNames == null || instanceNames.length==0)
        {
          System.out.println(" [" + entity + "] : No instances found. So return!");
          stopTest();
          prevHash = new java.util.Hashtable();
          return;
        }
        
        result = egPerfUtil.getCounterValue(obj, instanceNames, counters);
      }
      else if(isPerfmon)
      {
        checkNbt();
        if(nbtName == null)
        {
          errorMsg = "[" + entity + "]: Failed to get the NETBios name for  " + targetHost;
          setErrorMessage(errorMsg);
          stopTest();
          prevHash = new java.util.Hashtable();
          return;
        }
        
        if(egPerfUtil == null)
        {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        
        instanceNames = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);        
        if(instanceNames == null || instanceNames.length <=0)
        {
          stopTest();
          System.out.println(" [" + entity + "] No instances found. So return!");
          prevHash = new java.util.Hashtable();
          return;
        }
        
        result = egPerfUtil.getCounterValue(obj, instanceNames, counters, nbtName, "perfmon");
      }
      
      // Also ends the run when no collection branch ran.
      if(result == null || result.length== 0)
      {
        System.out.println(" [" + entity + "] values are empty. So return!");
        stopTest();
        prevHash = new java.util.Hashtable();
        return;
      }
      
      // Built fresh each pass so instances missing from this run drop out of the history.
      java.util.Hashtable currentHash = new java.util.Hashtable();
      ArrayList hash_instanceValue = new ArrayList();
      
      int size = instanceNames.length;
      for(int i=0; i<size; i++)
      {
        String currInstName = instanceNames[i];
        
        double currServerReconnect = result[i][0];
        double currUdpRetry        = result[i][1];
        
        //To maintain the hash of current instance and its calculated data. To use in next try.
        ArrayList valList = new ArrayList();
        valList.add(new Double(currServerReconnect));
        valList.add(new Double(currUdpRetry));
        currentHash.put(currInstName, (ArrayList)valList);
        
        // An instance with no earlier reading keeps -5 for both measures.
        double serverReconnect = -5, udpRetry = -5;
        ArrayList oldValList = (ArrayList)prevHash.get(currInstName);
        if(oldValList != null && oldValList.size() >= 2)
        {
          double prevServerReconnect = ((Double)oldValList.get(0)).doubleValue();
          double prevUdpRetry        = ((Double)oldValList.get(1)).doubleValue();
          
          // Example: previous Server Reconnect 10 and current 13 give 3.
          serverReconnect = currServerReconnect - prevServerReconnect;
          udpRetry        = currUdpRetry - prevUdpRetry;
        }
        
        // A reading lower than the previous one gives a negative delta, for example 2 - 10 = -8,
        // which is replaced by -5.
        if(serverReconnect < 0) serverReconnect = -5;
        if(udpRetry < 0) udpRetry = -5;
        
        ArrayList aList = new ArrayList();
        aList.add(new Double(serverReconnect));
        aList.add(new Double(udpRetry));
        
        // One measure row per instance: the Server Reconnect delta, then the UDP Retry delta.
        addNewMeasure(currInstName, aList);
      }
      
      // Hashtable.clone is shallow, so the value lists are shared, but currentHash is not used
      // after this point.
      prevHash = (java.util.Hashtable)currentHash.clone();
      
    } catch(Exception e)
    {
      // On an exception prevHash is not updated, so the next run compares against the older
      // readings.
      System.out.println("["+entity+"] Exception occured while calling the computeMeasures method : "+ e);
      String stackTrace = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR",entity,stackTrace);
      e.printStackTrace();
    }    
  }


  /**
   * Setting the field to null makes the next computeMeasures create a new EgJNIUtil.
   */
  @Override
  public void stopTest()
  {
    if(egPerfUtil!=null)
    {
      egPerfUtil.stop();
      egPerfUtil = null;
    }
  }

  /**
   * Runs a single collection; computeMeasures never reads its Hashtable argument.
   */
  public static void main(String[] args)
  {
    CtxPVSNetworkTest netTest = new CtxPVSNetworkTest(args);
    netTest.computeMeasures(new Hashtable());
  }
}
