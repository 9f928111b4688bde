/*
 * Drill-down handlers for three stream counts of MTMStrmsByUsrTest. Each casts the test to that
 * type, takes one of its maps of prepared detail lists, and picks the list keyed by the DD text
 * after a leading +. Each entry of that list goes to addLine, and then uploadResults sends the
 * measure. A null or empty map returns before the upload, while a missing list or a failure while
 * adding lines still reaches it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class MTMStrmsByUsrTest_DD extends EgTest_DD {

	boolean uploadStatus=false;

	public MTMStrmsByUsrTest_DD(String validChecks) {
		super(validChecks);
	}
	
	/**
	 * With DD of +Group1 the key is Group1. A DD without + looks up the null key, normally finding
	 * no list, so no lines are added but the measure is still uploaded.
	 */
	public void TotGdStrms_dd(String testName, String monitorName, String groupName, String staticTestName, String measureName, String value,String DD,String monitorDescription, String invalidChecks,String msg,EgTest test){
		try{
			//getting DDHash for parsing and create DrillDown
			String catGName=null;
			// A test that is not an MTMStrmsByUsrTest throws here; the catch logs it and the
			// upload below still runs.
			HashMap gStrms_DDHash= ((MTMStrmsByUsrTest) test).gdStrms_DDHash;	
			if(gStrms_DDHash==null || gStrms_DDHash.size()==0)
				return;
			
			if(DD.startsWith("+")){
				catGName=DD.substring(1);
			}
			
			ArrayList result_DD=(ArrayList) gStrms_DDHash.get(catGName);
			if(result_DD!=null && result_DD.size()>0){
				for(int i=0;result_DD.size()>i;i++){
					addLine((String)result_DD.get(i));
				}
			}
		}catch(Exception e){
			logToErrorFile("Error Occured MTMStrmsByUsrTest_DD",EgInstallInfo.getStackTraceAsString(e));
		}

		//uploading measureInfo
		try{
			// Runs in its own try, so a drill-down failure above does not stop the measure being
			// uploaded.
			uploadStatus=uploadResults(testName, monitorName, staticTestName, measureName, value, DD, monitorDescription, invalidChecks, msg);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Error Occured in MTMStrmsByUsrTest_DD");
		}
	}
	
	/**
	 * Same flow as TotGdStrms_dd, reading prStrms_DDHash.
	 */
	public void TotPrStrms_dd(String testName, String monitorName, String groupName, String staticTestName, String measureName, String value,String DD,String monitorDescription, String invalidChecks,String msg,EgTest test){
		try{
			String catGName=null;
			HashMap prStrms_DDHash= ((MTMStrmsByUsrTest) test).prStrms_DDHash;	
			if(prStrms_DDHash==null || prStrms_DDHash.size()==0)
				return;

			if(DD.startsWith("+")){			//get DD using slice and dice filter
				catGName=DD.substring(1);
			}
	
			ArrayList result_DD=(ArrayList) prStrms_DDHash.get(catGName);
			if(result_DD!=null && result_DD.size()>0){
				for(int i=0;result_DD.size()>i;i++){
					addLine((String)result_DD.get(i));
				}
			}
		}catch(Exception e){
			logToErrorFile("Error Occured MTMStrmsByUsrTest_DD",EgInstallInfo.getStackTraceAsString(e));	
		}

		//uploading measureInfo
		try{
			uploadStatus=uploadResults(testName, monitorName, staticTestName, measureName, value, DD, monitorDescription, invalidChecks, msg);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Error Occured in MTMStrmsByUsrTest_DD");
		}
	}
	
	/**
	 * Same flow as TotGdStrms_dd, reading unClsfyStrms_DDHash.
	 */
	public void TotUnclsStrms_dd(String testName, String monitorName, String groupName, String staticTestName, String measureName, String value,String DD,String monitorDescription, String invalidChecks,String msg,EgTest test){
		try{
			String catGName=null;
			HashMap unClsfyStrms_DDHash= ((MTMStrmsByUsrTest) test).unClsfyStrms_DDHash;	
			if(unClsfyStrms_DDHash==null || unClsfyStrms_DDHash.size()==0)
				return;

			if(DD.startsWith("+")){			//get DD using slice and dice filter
				catGName=DD.substring(1);
			}
	
			ArrayList result_DD=(ArrayList) unClsfyStrms_DDHash.get(catGName);
			if(result_DD!=null && result_DD.size()>0){
				for(int i=0;result_DD.size()>i;i++){
					addLine((String)result_DD.get(i));
				}
			}
		}catch(Exception e){
			logToErrorFile("Error Occured MTMStrmsByUsrTest_DD",EgInstallInfo.getStackTraceAsString(e));	
		}

		//uploading measureInfo
		try{
			uploadStatus=uploadResults(testName, monitorName, staticTestName, measureName, value, DD, monitorDescription, invalidChecks, msg);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error","Error Occured in MTMStrmsByUsrTest_DD");
		}
	}
	
}
