/*
 * Uploads the detail lines collected by SFCluUsageTest: TotalCreditsUsed_dd passes each line to
 * addLine and then calls uploadResults for the target.
 */
package unnamed;

import java.util.ArrayList;

public class SFCluUsageTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	String className = this.getClass().getName();

	public SFCluUsageTest_DD(String argClassName){
		super(argClassName);
	}
	
	public void TotalCreditsUsed_dd(String argID, String argTargetType, String argHostName, String argTargetIP,String argReportingName,
			String argPortNumber, String argdbVendor, String argPassword, String argInstanceName, String ver, EgTest argTest) {

		String info = " >> "+"[ "+ argTargetIP +" ] : [ " +className+ " ] : [ " +argInstanceName+" ] : >> [ "+argID+"_dd ] ";
		
		try {
			
			// The test passed in must be an SFCluUsageTest; any other type throws a
			// ClassCastException, which the catch below prints.
			ArrayList creditsUsageDDList = ((SFCluUsageTest)argTest).creditsUsageDDList;
			
			
			// With no lines it returns before uploading; if adding lines throws, the error is
			// printed and the upload still runs.
			if(creditsUsageDDList == null || creditsUsageDDList.size() < 1) {
				return ;
			}
			for(int i=0; i<creditsUsageDDList.size(); i++) {
				 String line = (String)creditsUsageDDList.get(i);
				 addLine(line);
		
			}
			
		}
		
		catch (Exception e) {
			System.out.println(info + "Exception in "+className+".SFCluUsageTest():"+e.toString());
			e.printStackTrace();
		}
		
		
		try{
			uploadStatus = uploadResults(argID,argTargetType,argTargetIP,argReportingName,argPortNumber, argdbVendor, argPassword, argInstanceName, ver);
			
			if(uploadStatus){
			}else{
			}
		} catch(Exception e){
		     logToErrorFile("Error","Exception while uploading "+className);
			 e.printStackTrace();
		}
		
		return ;
	}
	
}
