/*
 * Reports the overall Java application status. debugComputeMeasures fetches the table stored under
 * "hshJavaAppOverall" and adds the list of every key starting with "javaappoverall" as a measure
 * with no name. When no key matches, it adds three -5 values. computeMeasures runs it with adding
 * on. main runs it three times, two minutes apart, with adding off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *         All status is available
 */
public class ScpAppJavaStAllTest extends ScpJavaAppBase{

	public ScpAppJavaStAllTest(String args[]) {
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
			Hashtable hshTestTask = getData("hshJavaAppOverall");
			printOut("hshMetrics :"+hshTestTask);
			if (hshTestTask != null) {
				Enumeration hshKeyEnum = hshTestTask.keys();
				while (hshKeyEnum.hasMoreElements()) {
					String strKey = (String) hshKeyEnum.nextElement();
					// Matching is by prefix, so "javaappoverall" and longer keys such as
					// "javaappoverall_x" both qualify. Each matching list becomes a separate
					// unnamed measure.
					boolean keyValue = strKey.startsWith("javaappoverall");
					ArrayList alErrorsMsgValue = new ArrayList();
					// add the "Java Application Overall" to measures
					if (keyValue) {
						fountErrorKeyValue = 1;
						printOut("Got data for javaoverall " + strKey);
						ArrayList allTestTasks = (ArrayList) hshTestTask.get(strKey);
						printOut("Adding measures for "+strKey+" : "+allTestTasks.toString());
						if(addMeasure){
							addNewMeasure( allTestTasks);
						}
					}
				}
			}
			// This runs for a null table or one without a matching key. The three -5 values are
			// added even when addMeasure is false, and an exception before this point skips them.
			if(fountErrorKeyValue==0){
				printOut("hshMetrics is null,so computeMeasure method return -5");
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				alTask.add(new Double(-5));
				addNewMeasure(alTask);
			}
		}catch(Exception e){
			printOut("Exception in ScpAppJavaStAllTest computeMeasure method "+e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName , "Exception in ScpAppJavaStAllTest computeMeasure method" +e.getMessage());
		}
		
	}

	public static void main(String args[]){
		// decrypt if args contain "-password"
		for (int i=0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;			}
		}
		try {
			ScpAppJavaStAllTest obj=new ScpAppJavaStAllTest(args);
				obj.debugComputeMeasures(new Hashtable(), false);
				// 1000*60*2 is 120000 ms, or two minutes between runs. An interrupt jumps to the
				// catch below and skips the remaining runs.
				Thread.sleep(1000*60*2);
				obj.debugComputeMeasures(new Hashtable(), false);
				Thread.sleep(1000*60*2);
				obj.debugComputeMeasures(new Hashtable(), false);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		
	}
	

}
