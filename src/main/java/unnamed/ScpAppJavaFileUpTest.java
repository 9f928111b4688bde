/*
 * Turns upload file path entries into measures. debugComputeMeasures fetches the table stored
 * under "hshJavaAppBinary" and takes each key ending in "_path". It adds that key's value list as
 * a measure named by the key's prefix, or adds a single -5 value when no key matches.
 * computeMeasures runs it with adding on, and main runs it once with adding off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaFileUpTest extends ScpJavaAppBase  {
	Hashtable hshListDD = new Hashtable();
	
	public ScpAppJavaFileUpTest(String args[]) {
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
			//get the Java Application Binary Detail 
			Hashtable hshDiskSpace = getData("hshJavaAppBinary");
			printOut("hshMetrics :"+hshDiskSpace);
			//check if is not null
				if (hshDiskSpace != null) {
					Enumeration hshKeyEnum = hshDiskSpace.keys();
					while (hshKeyEnum.hasMoreElements()) {
						String strKey = (String) hshKeyEnum.nextElement();
						// For "app1_path" indexOf returns 4, so the name becomes "app1". If
						// "_path" also appears earlier in the key, the name is cut at that first
						// occurrence.
						int keyIndex = strKey.indexOf("_path");
						boolean keyValue = strKey.endsWith("_path");
						ArrayList alErrorsMsgValue = new ArrayList();
						// check the key matches with "_path"
						if (keyValue) {
							fountErrorKeyValue = 1;
							String newStrKey = strKey.substring(0,keyIndex);
							printOut("Got data for upload file path " + strKey);
							//get the tasks value
							ArrayList allTestTasks = (ArrayList) hshDiskSpace.get(strKey);
							printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
							//add the upload file path metrics value to measures
							if(addMeasure){
								addNewMeasure(newStrKey, allTestTasks);
							}
						}
					}
				}
			// This is also reached when the table holds no "_path" key. The one-element list is
			// added even when addMeasure is false, and an exception thrown above skips it.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaFileUpTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaFileUpTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				// The argument after the first "-password", matched without regard to case, is
				// swapped in place for its EgCrypt.decrypt result before the test object is built.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaFileUpTest obj=new ScpAppJavaFileUpTest(args);
		
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}
	
	
}
