/*
 * Reads the six Citrix PVS StreamProcess counters as a single set of values and reports each one
 * as the change since the previous run. The six pre* fields hold the raw readings from the last
 * successful run. A delta is reported only when the earlier reading exists and is not negative,
 * and when timeSinceLastTest is zero or more. egPerfUtil is created lazily by the local or the
 * perfmon path, and stopTest releases it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPVSStrmProcsTest extends GenericTest
{
    /**
     * Previous raw readings, one per counter; they start at -5, so the first run reports -5 for
     * every measure.
     */
    private double preDeviceNotFound = -5, preServerBusy = -5, preServerNotAvailableForVDisk = -5, prevDiskNotAvailable = -5, 
                 preTotTarLoginAttempts = -5, preTotTarReconnectCnt = -5;
            
    private EgJNIUtil egPerfUtil = null;
    private static final String obj = "Citrix PVS StreamProcess";
    
    /**
     * The array order fixes the result indexes 0 to 5 that are read below.
     */
    private static final String[] counters = {"Rejected Login Count - Device Not Found", "Rejected Login Count - Server Busy", "Rejected Login Count - Server Not Available For vDisk", "Rejected Login Count - vDisk Not Available", "Total Target Login Attempts", "Total Target Reconnect Count"}; 
            
    public CtxPVSStrmProcsTest(String[] args)
    {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;      
    }

    @Override
    public void computeMeasures(Hashtable hashReuse)
    {
        try{
      double[] result = null;
      
      // An agentless run without isPerfmon leaves result null, and the length check below ends
      // that run.
      if(!meAgentless)
      {
        if(egPerfUtil == null)
          egPerfUtil = new EgJNIUtil();
        
        // This overload returns a flat array with one value per counter, with no instance
        // dimension.
        result = egPerfUtil.getCounterValue(obj, counters);
      }
      else if(isPerfmon)
      {
        checkNbt();
        if(nbtName == null)
        {
          errorMsg = "[" + entity + "] : Failed to get the NETBios name for  " + targetHost;
          setErrorMessage(errorMsg);
          stopTest();
          return;
        }
        
        if(egPerfUtil == null)
        {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        
        result = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");        
      }
      
      // Guards the six fixed indexes read next; the previous readings are kept unchanged on this
      // return.
      if(result == null || result.length <6)
      {
        System.out.println("[" + entity + "] values are empty. So return!");
        stopTest();
        return;
      }
      double curDevcNotFound = (double)result[0];
      double curSrvBusy = (double)result[1];
      double curSrvNotAvail = (double)result[2];
      double curVDiskNotAvail = (double)result[3];
      double curTotLogAtempt = (double)result[4];
      double curTotTarRecontCnt = (double)result[5];
      
      double devcNotFound = -5, srvBusy = -5, srvNotAvailable = -5, vDiskNotAvail = -5, totTarLogAtempt = -5,
             totTarReconCnt = -5;
      // Each delta needs a non-negative previous value, which holds from the second successful run
      // onward.
      if((timeSinceLastTest >=0))
      {
        if(preDeviceNotFound >= 0)
          devcNotFound = curDevcNotFound - preDeviceNotFound;
        if( preServerBusy >= 0)
          srvBusy = curSrvBusy - preServerBusy;
        if( preServerNotAvailableForVDisk >= 0)
          srvNotAvailable = curSrvNotAvail - preServerNotAvailableForVDisk;
        if( prevDiskNotAvailable >=  0)
          vDiskNotAvail = curVDiskNotAvail - prevDiskNotAvailable;
        if( preTotTarLoginAttempts >= 0)
          totTarLogAtempt = curTotLogAtempt - preTotTarLoginAttempts;
        if( preTotTarReconnectCnt >= 0)
          totTarReconCnt = curTotTarRecontCnt - preTotTarReconnectCnt;
      }
      
      // Any negative delta becomes -5, for example a current Server Busy of 1 against a previous
      // 4.
      if(devcNotFound < 0) devcNotFound = -5;
      if(srvBusy < 0) srvBusy = -5;
      if(srvNotAvailable < 0) srvNotAvailable = -5;
      if(vDiskNotAvail < 0) vDiskNotAvail = -5;
      if(totTarLogAtempt < 0) totTarLogAtempt = -5;
      if(totTarReconCnt < 0) totTarReconCnt = -5;
      
      // Stored even when timeSinceLastTest was negative and the deltas were skipped.
      preDeviceNotFound = curDevcNotFound;
      preServerBusy = curSrvBusy;
      preServerNotAvailableForVDisk = curSrvNotAvail;
      prevDiskNotAvailable = curVDiskNotAvail;
      preTotTarLoginAttempts = curTotLogAtempt;
      preTotTarReconnectCnt = curTotTarRecontCnt;
      
      ArrayList aList = new ArrayList();
      aList.add(new Double(devcNotFound));
      aList.add(new Double(srvBusy));
      aList.add(new Double(srvNotAvailable));
      aList.add(new Double(vDiskNotAvail));
      aList.add(new Double(totTarLogAtempt));
      aList.add(new Double(totTarReconCnt));
      // Adds a single row with no instance name, in the same order as counters.
      addNewMeasure((ArrayList)aList);     
          
        }
        catch(Exception e){
            // The previous readings are not touched when an exception occurs.
            System.out.println("["+entity+"] Exception occured while calling the computeMeasures method : "+ e);
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR",entity,stackTrace);
            e.printStackTrace();

        }
    
    }

    /**
     * Nulling the field makes the next computeMeasures build a new EgJNIUtil.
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
     * Runs one collection; the Hashtable passed in is not read.
     */
    public static void main(String[] args)
    {
    CtxPVSStrmProcsTest netTest = new CtxPVSStrmProcsTest(args);
    netTest.computeMeasures(new Hashtable());
    }
    
}
