/*
 * Turns the session lines left in `MaxUsedddList` by a completed `MsSqlTempDBTest` run into detail
 * lines, one `addLine` per entry, and then uploads them.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlTempDBTest_DD extends EgTest_DD {
	boolean uploadStatus = false; 
	String className = this.getClass().getName();
	public MsSqlTempDBTest_DD(String testName) 
	{
		super(testName);
		System.out.println(className+"constructor");
	
	}
	public void Max_used_space_dd(String testName,String group, String mode,
			String URL, String baseBuff, String name, String comment, 
			String description, String agent, 
			String templateToUse, EgTest egTest) 
	{
		String tag = " >> [ "+URL+" ] : [ "+className+" ] : [ "+agent+" ] : >> [ "+testName+"_dd ] ";
		System.out.println(tag+" MsSqlTempDBTest_DD  called ...");
		try {
			// If `egTest` is not an `MsSqlTempDBTest`, the cast fails and is only printed, and the
			// upload below still runs.
			MsSqlTempDBTest tempDBTest = (MsSqlTempDBTest) egTest;
			ArrayList measureList = (ArrayList) tempDBTest.MaxUsedddList;
			System.out.println(" MsSqlTempDBTest DD Max_used_space measureList :" + measureList);
			// With no lines the method returns early, so nothing is uploaded for this run.
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int k = 0; k < measureList.size(); k++) {
				addLine((String) measureList.get(k));
			}
		}catch(Exception ex){
			System.out.println(tag+"Exception in "+className+".Max_used_space_dd():"+ex.toString());
			ex.printStackTrace();
		}
		
		try {
			// Upload failures are logged, and `uploadStatus` keeps its previous value.
			uploadStatus = uploadResults(testName, group, URL, baseBuff, name, comment, description, agent, templateToUse);
		}catch(Exception ex){
			logToErrorFile("Error","Exception while uploading "+className);
			ex.printStackTrace();
		}
		
	}
}
