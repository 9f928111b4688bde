/*
 * Turns OS memory entries into measures. debugComputeMeasures fetches the table stored under
 * "hshJavaAppProcMetrics" and takes each key ending in "_osmem". It adds that key's value list as
 * a measure named by the key's prefix, or adds a single -5 value when no key matches.
 * computeMeasures enables adding, while main runs it once with adding off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaOsMemTest extends ScpJavaAppBase  {

	public ScpAppJavaOsMemTest(String args[]) {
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
			//get the Java Application Process Metrics Os Memory 
			Hashtable hshOsMem = getData("hshJavaAppProcMetrics");
			printOut("hshMetrics :"+hshOsMem);
			//check if is not null
				if (hshOsMem != null) {
					Enumeration hshKeyEnum = hshOsMem.keys();
					while (hshKeyEnum.hasMoreElements()) {
						String strKey = (String) hshKeyEnum.nextElement();
						// For "db_osmem" indexOf returns 2, so the measure name is "db". Keys come
						// in Hashtable order, which is not fixed.
						int keyIndex = strKey.indexOf("_osmem");
						boolean keyValue = strKey.endsWith("_osmem");
						ArrayList alErrorsMsgValue = new ArrayList();
						// check the key matches with "OS Memory"
						if (keyValue) {
							fountErrorKeyValue = 1;
							String newStrKey = strKey.substring(0,keyIndex);
							printOut("Got data for osmem " + strKey);
							//get the tasks value
							ArrayList allTestTasks = (ArrayList) hshOsMem.get(strKey);
							printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
							//add the OS Memory metrics value to measures
							if(addMeasure){
								addNewMeasure(newStrKey, allTestTasks);
							}
						}
					}
				}
			// This is also reached when the table exists but has no "_osmem" key. The -5 list is
			// added regardless of addMeasure, and any exception above skips it.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaOsMemTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaOsMemTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				// Decrypts the value after the first case-insensitive "-password" in place before
				// the arguments go to the constructor.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaOsMemTest obj=new ScpAppJavaOsMemTest(args);
		
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}
	
	
}
