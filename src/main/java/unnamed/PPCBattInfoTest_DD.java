package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class for upload results for the test @see PPCBattInfoTest
 *  
 */

public class PPCBattInfoTest_DD  extends EgTest_DD {
	
	boolean uploadStatus=false;
	private PPCBattInfoTest obj=null;
	
	
	public PPCBattInfoTest_DD(String id) {
		super(id);
		
	}
	
	
	/**
	 * upload the results to display dynamic information
	 * @param aeTestTypeId
	 * @param aeInstanceId
	 * @param aeSubInstanceId
	 * @param currentTestState
	 * @param tool_messages
	 * @param msgFlag
	 * @param tool_diag
	 * @param diagFlag
	 * @param recommendations
	 * @param recommendFlag
	 * @param eg_test
	 */
	public void battStatus_dd(String aeTestTypeId,String aeInstanceId,String aeSubInstanceId,String currentTestState, String tool_messages,String msgFlag,String tool_diag,String diagFlag,String recommendations,String recommendFlag, EgTest eg_test) {
		
		// Each string under "battStat" in the test's ddHash becomes one detail line; eg_test must
		// be a PPCBattInfoTest or the cast fails and is logged.
		try{
			obj=(PPCBattInfoTest)eg_test;
			Hashtable hashTemp=obj.ddHash;
			System.out.println("PPCBattInfoTest_DD ddhash: "+hashTemp+" info:"+tool_diag);
			
			if(hashTemp!= null && hashTemp.size()> 0){
				
				ArrayList batt=(ArrayList)hashTemp.get("battStat");
				if(batt!= null && batt.size() >0){
					for(int j=0;j<batt.size();j++){
						
						String tempSt=(String)batt.get(j);
						addLine(tempSt);
						System.out.println("PPCBattInfoTest_DD ddhash: ddLine: "+tempSt);
					}
				}
				
				
			}
			
			
		}catch(Exception e){
			logToErrorFile("Error"," PPCBattInfoTest_DD "+e.toString());
			e.printStackTrace();
		}
		
		// Upload runs even if building the lines failed, so results are sent with whatever lines
		// were added.
		try{
			uploadStatus = uploadResults(aeTestTypeId,aeInstanceId,currentTestState, tool_messages,msgFlag,tool_diag,diagFlag,recommendations,recommendFlag);
			if (uploadStatus)
				uploadStatus = true;
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","PPCBattInfoTest_DD Exception while uploading");
			
		}
	}

	
}
