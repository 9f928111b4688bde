/*
 * Reports total upload status. debugComputeMeasures fetches the table stored under
 * "hshJavaAppBinary" and adds each key ending in "_Total" as a measure named by the key's prefix.
 * It also saves the whole table in hshListDD. With no such key it adds a single -5 value.
 * computeMeasures adds measures, while main runs once without adding them.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaUploadTest extends ScpJavaAppBase {

	/**
	 * This is replaced by the whole fetched table each time a "_Total" key is found, so it holds
	 * every entry, not only totals. Until then it is empty.
	 */
	Hashtable hshListDD = new Hashtable();

	public ScpAppJavaUploadTest(String args[]) {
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
			Hashtable hshTestTask = getData("hshJavaAppBinary");
			printOut("hshMetrics :"+hshTestTask);
			if (hshTestTask != null) {
				Enumeration hshKeyEnum = hshTestTask.keys();
				while (hshKeyEnum.hasMoreElements()) {
					String strKey = (String) hshKeyEnum.nextElement();
					// For "app1_Total" indexOf returns 4, so the measure name is "app1".
					int keyIndex = strKey.indexOf("_Total");
					boolean keyValue = strKey.endsWith("_Total");
					ArrayList alErrorsMsgValue = new ArrayList();
					// add the "Upload Status" to measures
					if (keyValue) {
						fountErrorKeyValue = 1;
						String newStrKey = strKey.substring(0,keyIndex);
						printOut("Got data for total upload status " + strKey);
						ArrayList allTestTasks = (ArrayList) hshTestTask.get(strKey);
						hshListDD = hshTestTask;
						printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
						if(addMeasure){
							addNewMeasure(newStrKey, allTestTasks);
						}
					}
				}
			}
			// This is reached for a null table or one with no "_Total" key. The -5 value is added
			// whatever addMeasure is, and an exception earlier in the try skips it.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaUploadTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaUploadTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaUploadTest obj=new ScpAppJavaUploadTest(args);
		
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}
	
}
