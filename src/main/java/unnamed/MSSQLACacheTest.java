/*
 * Samples six counters of the Windows performance object named by objectPrefix plus ":Cache",
 * either locally or through perfmon on a remote host, and reports eight measures per call. Raw
 * values are kept in prevList between calls, so computeMeasures can turn the cumulative counters
 * into per-second rates and percentages from two consecutive samples; the first sample reports
 * placeholders. Missing objects or counters are written to the error log through
 * toPrintErrorInLog, which throttles repeats. stopTest releases the counter reader, and the next
 * call recreates it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLACacheTest extends MSSQLATestBase
{
  /**
   * Counter reader created lazily by computeMeasures and discarded by stopTest.
   */
  EgJNIUtil egPerfUtil = null;
  private String realObject = "";
  private static String object = "Cache";
  /**
   * Order matters because computeMeasures reads values by index: entries 0 and 1 are reported raw,
   * and entries 2 to 5 are turned into rates.
   */
  private static String[] counters = { "Current entries", "Current KB", "Total lookups", "Total misses", "Total direct hits", "Total evictions" };
  boolean showErrorMessageFlag = true;
  /**
   * Call count that drives the toPrintErrorInLog throttle together with showErrorMessageFlag.
   */
  int errorMessageCounter = 0;
  boolean logFileMessageFlag = true;
  /**
   * Raw values of the previous successful sample. It is empty until the first sample, which is
   * what makes the first call report placeholders.
   */
  private ArrayList prevList = new ArrayList();
  public MSSQLACacheTest(String[] args)
  {
    super(args);
    System.out.println("constractor called MSSQLACacheTest");
    setMeasureCount(measureCount);
    this.isNewDynamicInfoTest = true;
  }
  public void computeMeasures(Hashtable hashtable)
  {
   
	System.out.println("computeMeasures called");
    double[] values = (double[])null;
   ArrayList measureList = new ArrayList();
    ArrayList currList = new ArrayList();
    // Without a prefix the object path cannot be built, so no measure is reported.
    if ((this.objectPrefix == null) || (this.objectPrefix.trim().length() == 0)) {
       return;
    }

    this.realObject = (this.objectPrefix + ":" + object);
	System.out.println("["+this.entity+"realObject -> ]"+this.realObject);

    double pendingLW = -5.0D;
    double pendingRead = -5.0D;
    double pendingWrite = -5.0D;
    double totalProtocolConn = -5.0D;
    double lookUps = 0;
    double hit = -5.0D;
    double miss = 0;
    
    double reqsPerSec = -5.0D;

    try
    {
      if (!this.meAgentless)
      {
        if (this.egPerfUtil == null) this.egPerfUtil = new EgJNIUtil();
        values = this.egPerfUtil.getCounterValue(this.realObject, counters);
      }
      else if (this.isPerfmon)
      {
        checkNbt();
        if (this.nbtName == null) return;
        if (this.egPerfUtil == null)
        {
          EgJNIUtil.isHostAvailable(this.nbtName);
          this.egPerfUtil = new EgJNIUtil();
        }
        values = this.egPerfUtil.getCounterValue(this.realObject, counters, this.nbtName, "perfmon");
      }
      // A null result means the whole object could not be read. The counter names are logged,
      // subject to throttling, and the reader is stopped so the next call builds a new one;
      // prevList is left unchanged.
      if ((values == null))
      {
        StringBuffer s1Buffer = new StringBuffer();
        for (int w=0;w<counters.length;w++)
        	{
        	String s1 = counters[w];
        	if (s1Buffer.length() > 0) {
        		s1Buffer.append(", " + s1);
        		}
        	else
        		s1Buffer.append(s1);
        	}
        String sPerfObjectPathFail = s1Buffer.toString();	
        this.logFileMessageFlag = toPrintErrorInLog();
        if (this.logFileMessageFlag) logToErrorFile("Info :",this.entity, "Missing perfmon object is "+this.realObject+" and there perfmon counters [ "+sPerfObjectPathFail+" ]"+
            " for the targetHost :"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
        stopTest();
        return;
      }
      else{
    	  StringBuffer s1Buffer = new StringBuffer();
          
    	  for (int w=0;w<values.length;w++)
          	{
    		    // Negative entries are treated as missing counters and logged, but the values are
    		    // still used below.
    		    if(values[w] <0)
    		    {
          	    String s1 = counters[w];
          	if (s1Buffer.length() > 0) {
          		s1Buffer.append(", " + s1);
          		}
          	else
          		{
          		s1Buffer.append(s1);
          		}
          	}
          	}
          	String sPerfObjectPathFail = s1Buffer.toString();
       if(sPerfObjectPathFail != null && sPerfObjectPathFail.trim().length() > 0 )
       {
    		this.logFileMessageFlag = toPrintErrorInLog();
            if (this.logFileMessageFlag) logToErrorFile("Info :",this.entity, "Missing perfmon counters [ "+sPerfObjectPathFail+" ] on perfmon object "+this.realObject+"  for targetHost :"+this.targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);  
    	   
       }
      }



      // Whatever the local names say, index 0 is Current entries, 1 Current KB, 2 Total lookups, 3
      // Total misses, 4 Total direct hits and 5 Total evictions.
      double pendingRead1 = values[0];
      double pendingWrite1 = values[1];
      double totalProtocolConn1 = values[2];
      double lookUps1 = values[3];
      double prevHit = values[4];
      double columnsTransactedPerSec = values[5];
      
      currList.add(new Double(pendingRead1));
      currList.add(new Double(pendingWrite1));
      currList.add(new Double(totalProtocolConn1));
      currList.add(new Double(lookUps1));
      currList.add(new Double(prevHit));
      currList.add(new Double(columnsTransactedPerSec));

      System.out.println("currList :"+currList);
      System.out.println("prevList :"+prevList );
      if ((currList != null)&&(currList.size()>0))
      {
		if ((prevList != null)&&(prevList.size()>0))
		{
			// Indices 2 to 5 of both samples are turned into per-second rates with getDiff and
			// perSecCalc.
			double prev_lookUps = getDoubleValue((Double)prevList.get(2));
			double prev_miss = getDoubleValue((Double)prevList.get(3));
			double prev_columns = getDoubleValue((Double)prevList.get(4));
			double prev_bv = getDoubleValue((Double)prevList.get(5));
			double curr_lookUps = getDoubleValue((Double)currList.get(2));
			double curr_miss = getDoubleValue((Double)currList.get(3));
			double curr_columns = getDoubleValue((Double)currList.get(4));
			double curr_bv = getDoubleValue((Double)currList.get(5));
			
			
			double diff = getDiff(curr_lookUps, prev_lookUps);
			lookUps = perSecCalc(diff);
			double diff2 = getDiff(curr_miss, prev_miss);
			double calCountPerSec = perSecCalc(diff2);
			double diff3 = getDiff(curr_columns, prev_columns);
			double calColumnsPerSec = perSecCalc(diff3);
			double diff4 = getDiff(curr_bv, prev_bv);
			double calTotalPerSec = perSecCalc(diff4);
		
			// The hit measure is the Total misses rate as a percentage of the Total lookups rate.
			// For example, 50 per second over 200 per second gives 25; with no lookups it is 0,
			// and it is capped at 100.
			if (lookUps > 0)
				hit = calCountPerSec / lookUps * 100;
			else
				hit = 0;
			if (hit > 100) {
				hit = 100;
			}
			// The miss measure is the Total direct hits rate over the lookup rate. With no lookups
			// it becomes 100, and it is also capped at 100.
			if (lookUps > 0)
				miss = calColumnsPerSec / lookUps * 100;
			else
				miss = 100;
			if (miss > 100) {
				miss = 100;
			}
			
		
			// Eight measures in fixed order: the two raw gauges, the lookup rate, the Total misses
			// rate, its percentage, the direct hits rate, its percentage and the evictions rate.
			measureList.add(new Double(pendingRead1));
			measureList.add(new Double(pendingWrite1));
			measureList.add(new Double(lookUps));
			measureList.add(new Double(calCountPerSec));
			measureList.add(new Double(hit));
			measureList.add(new Double(calColumnsPerSec));
			measureList.add(new Double(miss));
			measureList.add(new Double(calTotalPerSec));
			System.out.println("Adding measureList : "+measureList);
			addNewMeasure(measureList);
		}
		else
		{
			// On the first sample the two gauges are real, and the six derived measures use -5
			// because no previous sample exists.
			measureList.add(new Double(pendingRead1));
			measureList.add(new Double(pendingWrite1));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			measureList.add(new Double(-5));
			System.out.println("Adding measureList : "+measureList);
			addNewMeasure(measureList);
		}
      }
      	// Updated only after a sample was read; an exception earlier in the method leaves the old
      	// sample in place.
      	prevList = currList; 
    }
    catch (Exception e)
    {
       // Any failure, such as fewer than six values, is logged with its stack trace instead of
       // being thrown to the caller.
       String stackTrace = EgInstallInfo.getStackTraceAsString(e); logToErrorFile("ERROR",this.entity,stackTrace);
    
    }
  }
  public void stopTest()
  {
    if (this.egPerfUtil != null) this.egPerfUtil.stop();
    this.egPerfUtil = null;
  }
  /**
   * Runs the test standalone, sampling every three seconds without end; rates appear from the
   * second sample on.
   */
  public static void main(String args[])
  {
    MSSQLACacheTest m = new MSSQLACacheTest(args);
    while(true){
    	try {Thread.sleep(1000*3); } catch(Exception ee) {}
    	Hashtable hashtable = new Hashtable();
    	m.computeMeasures(hashtable);
    }
  }
  // Throttles error logging: logs once, then stays quiet for the next ten calls
  boolean toPrintErrorInLog()
  {
    if (this.showErrorMessageFlag)
    {
      // Starting from flag true and counter 0, call 1 returns true and calls 2 to 11 return false
      // while the counter climbs to 11. Call 12 resets the counter and returns true, and the cycle
      // repeats.
      if ((this.errorMessageCounter <= 10) && (this.errorMessageCounter != 0))
      {
        this.showErrorMessageFlag = false;
      }
      else
      {
        this.showErrorMessageFlag = true;
      }
      this.errorMessageCounter += 1;
    }
    else
    {
      if ((this.errorMessageCounter > 10) || (this.errorMessageCounter == 0))
      {
        this.showErrorMessageFlag = true;
        this.errorMessageCounter = 0;
      }
      this.errorMessageCounter += 1;
    }
    return this.showErrorMessageFlag;
  }
}
