/*
 * Reports Java application status measures and keeps the detail table for ScpAppJavaStTest_DD.
 * debugComputeMeasures fetches the table stored under "hshJavaAppProcess". It adds each key's list
 * under the full key unless the key ends in "_javaApp" or "_javaAppProcess", and saves the whole
 * table in hshListDD. When it finds no such key, it adds seven -5 values. computeMeasures adds
 * measures, while main runs once without adding them.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpAppJavaStTest extends ScpJavaAppBase{
	/**
	 * ScpAppJavaStTest_DD reads "<name>_javaApp" and "<name>_javaAppProcess" lists from here. A
	 * run that finds no status key leaves the previous table in place.
	 */
	Hashtable hshListDD = new Hashtable();

	public ScpAppJavaStTest(String args[]) {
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
			Hashtable hshTestTask = getData("hshJavaAppProcess");
			printOut("hshMetrics :"+hshTestTask);
			if (hshTestTask != null) {
				Enumeration hshKeyEnum = hshTestTask.keys();
				while (hshKeyEnum.hasMoreElements()) {
					String strKey = (String) hshKeyEnum.nextElement();
					ArrayList alErrorsMsgValue = new ArrayList();
					// add the "Javaapp status" to measures
					if (!strKey.endsWith("_javaApp") && !strKey.endsWith("_javaAppProcess") ) {
						fountErrorKeyValue = 1;
						String newStrKey = strKey;
						printOut("Got data for javastatus " + strKey);
						
						ArrayList allTestTasks = (ArrayList) hshTestTask.get(strKey);
						hshListDD = hshTestTask;
						printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
						if(addMeasure){
							addNewMeasure(newStrKey, allTestTasks);
						}
					}
				}
			}
			// Seven -5 values are added when the table is null or contains only detail keys,
			// whatever addMeasure is. An exception earlier in the try skips this step.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaStTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaStTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		ScpAppJavaStTest obj=new ScpAppJavaStTest(args);
		
		obj.debugComputeMeasures(new Hashtable(), false);
		
	}
}
