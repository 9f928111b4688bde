/*
 * Turns busy thread entries into measures. debugComputeMeasures fetches the table stored under
 * "hshJavaAppProcMetrics" and takes each key ending in "_busythread". It adds that key's value
 * list as a measure named by the key's prefix, or adds a single -5 value when no key matches.
 * computeMeasures runs it with adding on, while main runs it once with adding off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaThdTest extends ScpJavaAppBase{
	
	
	public ScpAppJavaThdTest(String args[]) {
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
				//get the Java Application Process Metrics Busy Threads
				Hashtable hshBusyThread = getData("hshJavaAppProcMetrics");
				printOut("hshMetrics :"+hshBusyThread);
				//check if is not null
					if (hshBusyThread != null) {
						Enumeration hshKeyEnum = hshBusyThread.keys();
						while (hshKeyEnum.hasMoreElements()) {
							String strKey = (String) hshKeyEnum.nextElement();
							// For "app1_busythread" indexOf returns 4, so the measure name becomes
							// "app1". Keys follow Hashtable order, which is not fixed.
							int keyIndex = strKey.indexOf("_busythread");
							boolean keyValue = strKey.endsWith("_busythread");
							ArrayList alErrorsMsgValue = new ArrayList();
							// check the key matches with "_busythread"
							if (keyValue) {
								fountErrorKeyValue = 1;
								String newStrKey = strKey.substring(0,keyIndex);
								printOut("Got data for cpuload " + strKey);
								//get the tasks value
								ArrayList allTestTasks = (ArrayList) hshBusyThread.get(strKey);
								printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
								//add the busy thread metrics value to measures
								if(addMeasure){
									addNewMeasure(newStrKey, allTestTasks);
								}
							}
						}
					}
				// This is also reached when the table exists but holds no "_busythread" key. The
				// -5 list is added even when addMeasure is false, and an exception above skips it.
				if(fountErrorKeyValue==0){
					printOut("hshMetrics is null,so computeMeasure method return -5");
					alTask.add(new Double(-5));
					addNewMeasure(alTask);
				}
			}catch(Exception e){
				printOut("Exception in ScpAppJavaThdTest computeMeasure method "+e.getMessage());
				logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaThdTest computeMeasure method" +e.getMessage());
			}
			
		}
	
		public static void main(String args[]){
			// decrypt if args contain "-password"
			for (int i=0; i < args.length; i++){
				if(args[i].equalsIgnoreCase("-password")){
					// The value after the first case-insensitive "-password" is replaced with its
					// EgCrypt.decrypt result before the test object reads the arguments.
					args[i+1] = EgCrypt.decrypt(args[i+1]);
					break;			}
			}
			ScpAppJavaThdTest obj=new ScpAppJavaThdTest(args);
			
			obj.debugComputeMeasures(new Hashtable(), false);
			
		}

}
