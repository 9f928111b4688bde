/*
 * Reports the MSExchange OWA counters for the whole host as one measure row, read through
 * EgJNIUtil locally or via perfmon when agentless. Each run's raw values are stored in
 * previousList so that five cumulative counters can be reported as deltas. As a result, the first
 * run only records a baseline and reports nothing. The PID counter is not reported but kept in
 * ddStr.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013OWAPerTest extends GenericTest
{
   // JNI util
   private EgJNIUtil egPerfUtil = null;

   public String ddStr = new String();

   /**
    * Raw values of the last run, indexed like counters, with -5 for invalid ones.
    */
   private ArrayList previousList = new ArrayList();

   // Performance object and counters to retrieve.
   private static final String object = "MSExchange OWA";

   private static final String[] counters =
   { 
	   "Average Response Time",
	   "Average Search Time",
	   "Current Proxy Users",
	   "Current Users",
	   "Failed Requests/sec",
	   "IM - Messages Received/sec",
	   "IM - Messages Sent/sec",
	   "IM - Sign-In Failure %",
	   "IM - Sign-In Failures",
	   "IM - Total Message Delivery Failures",
	   "IM - Total Messages Received",
	   "IM - Total Messages Sent",
	   "IM - Users Currently Signed In",
	   "Logons/sec",
	   "Proxy User Requests/sec",
	   "Request Time-Outs",
	   "Requests/sec",
	   "Current Unique Users",
	   "PID"
   };

   public Exc2013OWAPerTest(String []names)
   {
      super(names);
      setMeasureCount( measureCount );
      this.isNewDynamicInfoTest = true;
   }
   
	@Override
	public void computeMeasures(Hashtable dynInfoHash) 
	{
		ArrayList result = new ArrayList();
		try 
		{
			double measures[] = null;
			// Agentless without perfmon leaves measures null, so the test stops.
			if (!meAgentless) {
				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				measures = egPerfUtil.getCounterValue(object, counters);
			} else if (isPerfmon) {
				checkNbt();
				if ((nbtName == null) || (nbtName.length() == 0)) {
					System.out
							.println("[Exc2013OWAPerTest] Failed to get NbtName for : "
									+ targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				measures = egPerfUtil.getCounterValue(object, counters,
						targetHost, "perfmon");
			}
			if (measures == null) {
				stopTest();
				return;
			}
			for (int i = 0; i < measures.length; i++) {
				// replace invalid (negative) measures with -5
				double value = measures[i] < 0 ? -5 : measures[i];
				result.add(new Double(value));
			}
		} 
		catch (Exception ex) {
			System.out
					.println("Exception occured while ["
							+ "Exc2013OWAPerTest"
							+ "] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
		}
		if (result == null || result.size() == 0) {
			return;
		}
		if ((result != null) && (result.size() > 0) && (previousList != null)
				&& (previousList.size() > 0)) {
			ArrayList measureList = new ArrayList();
			int nSize = result.size();
			double dif = -5;
			for (int i = 0; i < nSize; i++) {
				// Indices 8 to 11 and 17 are cumulative counters reported as deltas through
				// diffMeasures.
				if ((i == 8) || (i == 9) || (i == 10) || (i == 11)
						|| (i == 17)) {
					dif = diffMeasures(((Double) result.get(i)).doubleValue(),
							((Double) previousList.get(i)).doubleValue());
				} else {
                 if((i==0) ||  (i==1)){
                	 // Average Response Time and Average Search Time are divided by 1000; for
                	 // example, 2500 becomes 2.5.
                	 dif=((Double) result.get(i)).doubleValue()/1000;
                 }
                 else if(i==18){
                	 // the PID is kept for detailed diagnosis only, not reported as a measure
                	 ddStr=((Double) result.get(i)).doubleValue()+"~!~"+"w3wp.exe"+"~!~"+"MSExchangeOWAAppPool";
                	 // For PID 4321, ddStr reads '4321.0~!~w3wp.exe~!~MSExchangeOWAAppPool', and
                	 // skipping the add keeps the PID out of the measure row.
                	 continue;
                 }else{
                	 dif =((Double) result.get(i)).doubleValue();
                 }
				}
				measureList.add(new Double(dif));
			}
			addNewMeasure(measureList);
		}
		// Replaced even on the first run, giving the baseline for the next one.
		previousList = result;
	}
   
	
	
	@Override
	public void stopTest() 
	{
		if (egPerfUtil != null) 
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * A counter that went down, such as 90 after 100, or an invalid current value gives -5; 120
	 * after 100 gives 20.
	 */
	private double diffMeasures(double d1, double d0) 
	{
		if (d1 >= 0) {
			return (d1 >= d0 ? d1 - d0 : -5);
		} else {
			return -5;
		}
	}
	
	@Override
	public void freeTest() 
	{
	  this.ddStr=new String();
	}
}
