/*
 * Reads two persistent chat networking performance counters and reports them as one measure row,
 * in counter order. The EgJNIUtil handle is created on first use and reused across cycles, reading
 * locally or, in agentless perfmon mode, from the host named by nbtName; stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSChatNetworkTest extends GenericTest{

    private EgJNIUtil egPerfUtil = null;
    private  String[] instances = null;
    private static String object = "LS:CHAT - Persistent Chat networking." ;
    private static String[] counters = { "CHAT - Active Endpoints",
								         "CHAT - Active users"          			
                                       };

    public LSChatNetworkTest(String[] args){
       super(args);
	   setMeasureCount(measureCount);
 	   isNewDynamicInfoTest = true;
    }
    public void computeMeasures(Hashtable params) {

	    double[] counterValues = null;
	if(!meAgentless) // agent loading
	{
	    if(egPerfUtil == null) {
		    egPerfUtil = new EgJNIUtil();
	    }  	    
		counterValues = egPerfUtil.getCounterValue(object, counters);
	}
	else
	{
        // In agentless mode without perfmon no read happens, so counterValues stays null and the
        // check below stops the test.
        if (isPerfmon == true) {
            checkNbt();
            if (nbtName == null) {
                stopTest();
                return;
            }else if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName); //Checking whether the host machine is reachable or not.
            egPerfUtil = new EgJNIUtil();
        }
            counterValues = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon"); // perfmon

            }
		}

		// A null or empty result releases the handle, and the next cycle creates a fresh one in
		// either branch.
		if (counterValues == null || counterValues.length == 0) {
            stopTest();
        } else {

		ArrayList measuresList = new ArrayList();   
     	for (int i = 0; i < counters.length; i++) {
         	measuresList.add(new Double(counterValues[i]));
		}   
		addNewMeasure(measuresList);   
		}
	}

		
	public void stopTest(){
			
		if(egPerfUtil !=null){
			egPerfUtil.stop();
			egPerfUtil =null;
		}			
	}
		
	public static void main(String arg[]){
 
		(new LSChatNetworkTest(arg)).computeMeasures(new Hashtable());
	}
}
