/*
 * Turns used disk space entries into measures. debugComputeMeasures fetches the table stored under
 * "hshJavaAppProcMetrics" with getData and takes each key ending in "_useddiscspace". It adds that
 * key's value list as a measure named by the key's prefix. When no key matches, it adds one list
 * of three -5 values instead. computeMeasures runs it with adding on, while main runs it once with
 * adding off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaDiskSpTest extends ScpJavaAppBase {
	Hashtable hshListDD = new Hashtable();
	
	public ScpAppJavaDiskSpTest(String args[]) {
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
			//get the Java Application Process Metrics Disk Space Detail 
			Hashtable hshDiskSpace = getData("hshJavaAppProcMetrics");
			printOut("hshMetrics :"+hshDiskSpace);
			//check if is not null
				if (hshDiskSpace != null) {
					Enumeration hshKeyEnum = hshDiskSpace.keys();
					while (hshKeyEnum.hasMoreElements()) {
						String strKey = (String) hshKeyEnum.nextElement();
						// For "app1_useddiscspace" indexOf returns 4, so the measure name is
						// "app1". Keys arrive in Hashtable order, so measures are added in no
						// fixed order.
						int keyIndex = strKey.indexOf("_useddiscspace");
						boolean keyValue = strKey.endsWith("_useddiscspace");
						ArrayList alErrorsMsgValue = new ArrayList();
						// check the key matches with "_useddiscspace"
						if (keyValue) {
							fountErrorKeyValue = 1;
							String newStrKey = strKey.substring(0,keyIndex);
							printOut("Got data for useddiscspace " + strKey);
							//get the tasks value
							ArrayList allTestTasks = (ArrayList) hshDiskSpace.get(strKey);
							printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
							//add the useddiscspace metrics value to measures
							if(addMeasure){
								addNewMeasure(newStrKey, allTestTasks);
							}
						}
					}
				}
			// This is also taken when the table exists but no key matched. addMeasure does not
			// gate this fallback, and an exception earlier in the try block skips it.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaDiskSpTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaDiskSpTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				// Replaces the value after the first case-insensitive "-password" with its
				// EgCrypt.decrypt result before the constructor reads the arguments.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaDiskSpTest obj=new ScpAppJavaDiskSpTest(args);
		
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}	
	
	
}
