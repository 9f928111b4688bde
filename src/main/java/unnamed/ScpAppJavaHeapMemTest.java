/*
 * Turns heap memory entries into measures. debugComputeMeasures fetches the table stored under
 * "hshJavaAppProcMetrics" and takes each key ending in "_heap". It adds that key's value list as a
 * measure named by the key's prefix, or adds one list of four -5 values when no key matches.
 * computeMeasures runs it with adding on, while main runs it once with adding off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaHeapMemTest extends ScpJavaAppBase {
	public ScpAppJavaHeapMemTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hshMetrics) {
		debugComputeMeasures(hshMetrics, true);
	}

	public void debugComputeMeasures(Hashtable hshMetrics, boolean addMeasure) {
		try{
			ArrayList alTask = new ArrayList();
			ArrayList alTestTask = new ArrayList();
			int fountErrorKeyValue = 0;
			//get the Java Application Process Metrics Heap Memory 
			Hashtable hshHeapMem = getData("hshJavaAppProcMetrics");
			printOut("hshMetrics :"+hshHeapMem);
			//check if is not null
				if (hshHeapMem != null) {
					// Hashtable enumeration order is unspecified, so heap measures are added in no
					// fixed order.
					Enumeration hshKeyEnum = hshHeapMem.keys();
					while (hshKeyEnum.hasMoreElements()) {
						String strKey = (String) hshKeyEnum.nextElement();
						// For "app1_heap" indexOf returns 4, so the measure name becomes "app1".
						int keyIndex = strKey.indexOf("_heap");
						boolean keyValue = strKey.endsWith("_heap");
						ArrayList alErrorsMsgValue = new ArrayList();
						// add the "Heap Memory" to measures
						if (keyValue) {
							fountErrorKeyValue = 1;
							String newStrKey = strKey.substring(0,keyIndex);
							printOut("Got data for heap " + strKey);
							//get the tasks value
							ArrayList allTestTasks = (ArrayList) hshHeapMem.get(strKey);
							printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
							//add the Heap Memory metrics value to measures
							if(addMeasure){
								addNewMeasure(newStrKey, allTestTasks);
							}
						}
					}
				}
			// This covers both a null table and a table with no "_heap" key. The four -5 values
			// are added whatever addMeasure says, and an exception earlier in the try skips them.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaHeapMemTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaHeapMemTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				// Replaces the value following the first case-insensitive "-password" with its
				// EgCrypt.decrypt result, so the base constructor receives the decrypted value.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaHeapMemTest obj=new ScpAppJavaHeapMemTest(args);
		
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}

	
	
}
