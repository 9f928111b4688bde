/*
 * Turns average response time entries into measures. debugComputeMeasures fetches the table stored
 * under "hshJavaAppProcMetrics" and takes each key ending in "_avgresptime". It adds that key's
 * value list under the key's prefix, or adds a list of two -5 values when no key matches.
 * computeMeasures runs it with adding enabled, and main runs it once with adding disabled.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaHttpTest extends ScpJavaAppBase {

	public ScpAppJavaHttpTest(String args[]) {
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
			//get the Java Application Process Metrics Average Response Time 
			Hashtable hshDiskSpace = getData("hshJavaAppProcMetrics");
			printOut("hshMetrics :"+hshDiskSpace);
			//check if is not null
				if (hshDiskSpace != null) {
					Enumeration hshKeyEnum = hshDiskSpace.keys();
					while (hshKeyEnum.hasMoreElements()) {
						String strKey = (String) hshKeyEnum.nextElement();
						// For "web_avgresptime" indexOf returns 3, giving the measure name "web".
						int keyIndex = strKey.indexOf("_avgresptime");
						boolean keyValue = strKey.endsWith("_avgresptime");
						ArrayList alErrorsMsgValue = new ArrayList();
						// check the key matches with "_avgresptime"
						if (keyValue) {
							fountErrorKeyValue = 1;
							String newStrKey = strKey.substring(0,keyIndex);
							printOut("Got data for avgresptime " + strKey);
							//get the tasks value
							ArrayList allTestTasks = (ArrayList) hshDiskSpace.get(strKey);
							printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
							//add the avgresptime metrics value to measures
							if(addMeasure){
								addNewMeasure(newStrKey, allTestTasks);
							}
						}
					}
				}
			// This is taken when the table is null or holds no "_avgresptime" key. The two -5
			// values are added even with addMeasure false, but never after an exception in the try
			// block.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaHttpTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaHttpTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				// The argument after the first case-insensitive "-password" is replaced by its
				// EgCrypt.decrypt result before the object is constructed.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaHttpTest obj=new ScpAppJavaHttpTest(args);
		
		// Passing false runs the lookup and logging without adding the per-key measures.
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}
	
	
}
