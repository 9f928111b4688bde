/*
 * Discovers the instances of the AD FS attribute store performance object on every call, locally
 * or over perfmon for an agentless target. It reads two counters for each instance and adds one
 * measure list per instance name. An empty discovery or counter result stops the collector,
 * dropping the EgJNIUtil so the next call creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADFSAttriStoreTest extends GenericTest
{
	private EgJNIUtil 	egPerfUtil	= null;
	private String []	instances	= null;
	private	static String  object	= "AD FS Attribute Store Counters";
	
	private static String []  counters = {		
		"Average Attribute Store Query Time (Per Store)",
		"Attribute Store Query Failures (Per Store)"
	};

	public ADFSAttriStoreTest(String[] optArgs)
	{
		super(optArgs);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arg)
	{	
		double [][] valueMatrix=null;
		if(!meAgentless){
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil ();
			
			instances = EgJNIUtil.discoverInstances(object);
	
			if(instances == null || instances.length == 0){
				stopTest();
				return;
			}
			valueMatrix = egPerfUtil.getCounterValue(object, instances, counters);
		}else if(this.isPerfmon){
			this.checkNbt();
			if(this.nbtName == null) {
				this.stopTest();
				return;
			}
			if (egPerfUtil == null){
				EgJNIUtil.isHostAvailable(this.nbtName);
				egPerfUtil = new EgJNIUtil ();
			}
			
			instances = EgJNIUtil.discoverPdhInstances(object, this.nbtName);
			
			if(instances == null || instances.length == 0){
				stopTest();
				return;
			}
			valueMatrix = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
		}
		
		// Also covers an agentless target without perfmon, where no matrix is read.
		if (valueMatrix == null || valueMatrix.length == 0) {
 			stopTest();
 			return;
 		}
		ArrayList measurList = null;
		// Row i of the matrix belongs to instances[i]. Blank names are skipped, and the rest are
		// trimmed in place before being used as the measure key.
		for(int i=0; i<instances.length; i++){	
			if(instances[i] == null || instances[i].trim().length() == 0)
				continue;
			
			instances[i] = instances[i].trim();
	
			double AvgAttriSTQRTM=-5;
			double AttriSTQRFail=-5;
	
			// Negative counter values are reported as -5.
			AvgAttriSTQRTM=(valueMatrix[i][0] < 0) ? -5 : valueMatrix[i][0];		//Average Attribute Store Query Time
			AttriSTQRFail=(valueMatrix[i][1] < 0) ? -5 : valueMatrix[i][1];			//Attribute Store Query Failures
			
			measurList = new ArrayList ();
			measurList.add(new Double (AvgAttriSTQRTM) );
			measurList.add(new Double (AttriSTQRFail) );
			addNewMeasure(instances[i], measurList);
		}	
	}

	public void stopTest(){
		if (egPerfUtil != null) {
			egPerfUtil.stop ();
			egPerfUtil = null;
		}
	}
	
	public static void main(String[] args) {
		ADFSAttriStoreTest test = new ADFSAttriStoreTest(args);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
