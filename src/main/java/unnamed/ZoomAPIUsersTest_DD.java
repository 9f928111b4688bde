/*
 * Turns six user-detail string lists held by a ZoomAPIUsersTest into uploaded detail rows, with
 * one public method per list. Each method casts the passed EgTest to ZoomAPIUsersTest and reads
 * one list: basicUsersDD, licensedUsersDD, onpremUsersDD, activeUsersDD, inActiveUsersDD or
 * pendingUsersDD. It hands every entry to the inherited addLine in list order and then calls the
 * inherited uploadResults once. The test object must have filled its list before the matching
 * method runs. The only state the methods share is the uploadStatus field, which each upload
 * overwrites.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIUsersTest_DD  extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call, whichever method made it. It stays
	 * false until an upload has run, and an early return or a caught exception leaves the previous
	 * value in place.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Only forwards the database URL to the EgTest_DD constructor.
	 */
	public ZoomAPIUsersTest_DD(String sdbURL){
		super(sdbURL);
	}
	
	/**
	 * Adds the basicUsersDD entries and uploads them. A null or empty list returns before
	 * uploadResults, so nothing is uploaded for this measure. Passing a test that is not a
	 * ZoomAPIUsersTest throws ClassCastException, which the catch below logs instead of
	 * propagating.
	 */
	public void ZOBaUs_dd(String sTestId, String sTestName, String sElementName, String reportingName, String element_path, String element_data, String element_details, String temp, String sNode, String sSeverity, EgTest test){
		
		try{
			ArrayList<String> ddArray = ((ZoomAPIUsersTest)test).basicUsersDD;
			if(ddArray == null || ddArray.size() == 0){
				return;
			}
			// Lines go in list order, so a list of three entries makes three addLine calls before
			// the single upload.
			for(int i = 0; ddArray.size() > i; i++){
				String info = ddArray.get(i);
				addLine(info);
			}
			// The descriptive arguments are forwarded by position, so their order must match what
			// uploadResults expects.
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, element_path, element_data, element_details, temp, sNode, sSeverity);
			if(!uploadStatus)
				return;
		
		}catch (Exception e){
			// Any exception, including one from addLine or uploadResults, is printed to standard
			// error with its full stack trace and swallowed, so the caller sees a normal return.
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIUsersTest-->["+reportingName+"] Error occurred while upload dd for " + sTestName +" measure -- " + error);
		}
	}
	
	/**
	 * Same flow as the method above, reading licensedUsersDD.
	 */
	public void ZOLiUs_dd(String sTestId, String sTestName, String sElementName, String reportingName, String element_path, String element_data, String element_details, String temp, String sNode, String sSeverity, EgTest test){
		
		try{
			ArrayList<String> ddArray = ((ZoomAPIUsersTest)test).licensedUsersDD;
			if(ddArray == null || ddArray.size() == 0){
				return;
			}
			for(int i = 0; ddArray.size() > i; i++){
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, element_path, element_data, element_details, temp, sNode, sSeverity);
			if(!uploadStatus)
				return;
		
		}catch (Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIUsersTest-->["+reportingName+"] Error occurred while upload dd for " + sTestName +" measure -- " + error);
		}
	}
	/**
	 * Same flow, reading onpremUsersDD.
	 */
	public void ZOOnPrUs_dd(String sTestId, String sTestName, String sElementName, String reportingName, String element_path, String element_data, String element_details, String temp, String sNode, String sSeverity, EgTest test){
		
		try{
			ArrayList<String> ddArray = ((ZoomAPIUsersTest)test).onpremUsersDD;
			if(ddArray == null || ddArray.size() == 0){
				return;
			}
			for(int i = 0; ddArray.size() > i; i++){
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, element_path, element_data, element_details, temp, sNode, sSeverity);
			if(!uploadStatus)
				return;
		
		}catch (Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIUsersTest-->["+reportingName+"] Error occurred while upload dd for " + sTestName +" measure -- " + error);
		}
	}
	/**
	 * Same flow, reading activeUsersDD.
	 */
	public void ZOAcUs_dd(String sTestId, String sTestName, String sElementName, String reportingName, String element_path, String element_data, String element_details, String temp, String sNode, String sSeverity, EgTest test){
		
		try{
			ArrayList<String> ddArray = ((ZoomAPIUsersTest)test).activeUsersDD;
			if(ddArray == null || ddArray.size() == 0){
				return;
			}
			for(int i = 0; ddArray.size() > i; i++){
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, element_path, element_data, element_details, temp, sNode, sSeverity);
			if(!uploadStatus)
				return;
		
		}catch (Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIUsersTest-->["+reportingName+"] Error occurred while upload dd for " + sTestName +" measure -- " + error);
		}
	}
	/**
	 * Same flow, reading inActiveUsersDD.
	 */
	public void ZOInAcUs_dd(String sTestId, String sTestName, String sElementName, String reportingName, String element_path, String element_data, String element_details, String temp, String sNode, String sSeverity, EgTest test){
		
		try{
			ArrayList<String> ddArray = ((ZoomAPIUsersTest)test).inActiveUsersDD;
			if(ddArray == null || ddArray.size() == 0){
				return;
			}
			for(int i = 0; ddArray.size() > i; i++){
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, element_path, element_data, element_details, temp, sNode, sSeverity);
			if(!uploadStatus)
				return;
		
		}catch (Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIUsersTest-->["+reportingName+"] Error occurred while upload dd for " + sTestName +" measure -- " + error);
		}
	}
	/**
	 * Same flow, reading pendingUsersDD.
	 */
	public void ZOPeUs_dd(String sTestId, String sTestName, String sElementName, String reportingName, String element_path, String element_data, String element_details, String temp, String sNode, String sSeverity, EgTest test){
		
		try{
			ArrayList<String> ddArray = ((ZoomAPIUsersTest)test).pendingUsersDD;
			if(ddArray == null || ddArray.size() == 0){
				return;
			}
			for(int i = 0; ddArray.size() > i; i++){
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, element_path, element_data, element_details, temp, sNode, sSeverity);
			if(!uploadStatus)
				return;
		
		}catch (Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAPIUsersTest-->["+reportingName+"] Error occurred while upload dd for " + sTestName +" measure -- " + error);
		}
	}
}
