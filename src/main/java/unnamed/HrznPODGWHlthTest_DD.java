/*
 * Supplies detailed diagnosis for HrznPODGWHlthTest: for a reported instance, it adds the address
 * that the test stored for that gateway, then uploads through the base class.
 */
package unnamed;

import java.util.Hashtable;

public class HrznPODGWHlthTest_DD extends EgTest_DD {
	public boolean uploadStatus = false;
	public HrznPODGWHlthTest_DD(String entity) {
		super(entity);
	}

	public void Status_dd(String testName,String category,String entity,String measureType,String reportId, String domainId,String instanceId,String severity,String message,String reportingName, EgTest test) {
		Hashtable table = null;
		String key = instanceId;
		
		
		try{
			
			// Drops one leading "+" so the id matches the gateway-name keys of statusDDHash.
			if(key.startsWith("+"))key = key.substring(1);
			table = ((HrznPODGWHlthTest)test).statusDDHash;
			// An empty table ends the call with no upload; a test of any other class fails the
			// cast and is caught below.
			if(table==null || table.size()==0) return;
			String value =(String) table.get(key);
			if(value!=null && value.length()>0) {
				addLine(value.trim());
			}
			try{
				// Upload still happens when the instance has no stored address; uploadStatus keeps
				// its earlier value if the upload throws.
				uploadStatus = super.uploadResults(testName,category,measureType,reportId,domainId,instanceId,severity,message,reportingName);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
	}

	
}
