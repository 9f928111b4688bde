/*
 * Pulls pre-collected detail lines for one screen and one category out of the stagedetailsList
 * table of the running AzrWVDLgnStgTest, queues them with addLine, then hands the batch to
 * uploadResults. The five public methods differ only in the category suffix they append to the
 * screen key: ":Fslogix", ":Group policy", ":Shell", ":User Auth." and ":Others". Every call
 * overwrites the shared uploadStatus field with the latest upload outcome. The eg argument must be
 * an AzrWVDLgnStgTest, because each method casts it before reading the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AzrWVDLgnStgTest_DD extends EgTest_DD {


	/**
	 * Holds the result of the most recent uploadResults call from any method below; it stays false
	 * until an upload returns, and a failed upload leaves the earlier value.
	 */
	boolean uploadStatus = false;

	  public AzrWVDLgnStgTest_DD(String testname) {
	        super(testname);
	  }
	  
	  //Function to write the FsLogix Data
	  public void Fslogix_dd(String sessionId, String moduleName,String testCaseName,String Description,String Stage,String status,String screen,String testDetails,String stageDetails, String verify,EgTest eg) {
		  // A leading "+" is dropped only for the lookup key, so screen "+Pool1" reads key
		  // "Pool1:Fslogix", while uploadResults still receives the unstripped screen. A null
		  // screen throws here, outside the try block, so the exception reaches the caller.
		  String screenName = screen;
		  if(screenName.startsWith("+")){
			  screenName = screenName.substring(1);
		}
		  // Starts empty so that a missing key queues no lines but still lets the upload run.
		  List<String> aList = new ArrayList<String>();
		  // Unchecked cast: any EgTest that is not an AzrWVDLgnStgTest throws ClassCastException
		  // straight to the caller.
		  Hashtable stagedetailsList = ((AzrWVDLgnStgTest)eg).stagedetailsList;
		  if(stagedetailsList.get(screenName+":Fslogix")!= null)
		  {
			  aList = (List)stagedetailsList.get(screenName+":Fslogix");
		  }
		  
		  	// Stored lines are queued in list order exactly as held, with no trimming or
		  	// filtering.
		  	for(int kk=0;kk<aList.size();kk++)
		  	{
		  		addLine(aList.get(kk));
		  	}
		  	// Upload failures are swallowed here: an exception only writes an error-file entry and
		  	// leaves uploadStatus at its previous value.
		  	try {
				uploadStatus = uploadResults(sessionId, moduleName, Description, Stage, status, screen, testDetails, stageDetails, verify);
				if (uploadStatus) {
					
				}else{
					
				}
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
	  }

		  //Function to write the Group policy Data
		  public void Grouppolicy_dd(String sessionId, String moduleName,String testCaseName,String Description,String Stage,String status,String screen,String testDetails,String stageDetails, String verify,EgTest eg) {
			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			}
			  List<String> aList = new ArrayList<String>();
			  Hashtable stagedetailsList = ((AzrWVDLgnStgTest)eg).stagedetailsList;
			  // Same key construction as Fslogix_dd, with the suffix ":Group policy" including its
			  // space.
			  if(stagedetailsList.get(screenName+":Group policy")!= null)
			  {
				  aList = (List)stagedetailsList.get(screenName+":Group policy");
			  }
			  
			  	for(int kk=0;kk<aList.size();kk++)
			  	{
			  		addLine(aList.get(kk));
			  	}
			  	try {
					uploadStatus = uploadResults(sessionId, moduleName, Description, Stage, status, screen, testDetails, stageDetails, verify);
					if (uploadStatus) {
						
					}else{
						
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");
				}
		  }
		//Function to write the Shell Data
		  public void Shell_dd(String sessionId, String moduleName,String testCaseName,String Description,String Stage,String status,String screen,String testDetails,String stageDetails, String verify,EgTest eg) {
			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			}
			  List<String> aList = new ArrayList<String>();
			  Hashtable stagedetailsList = ((AzrWVDLgnStgTest)eg).stagedetailsList;
			  // Key suffix is ":Shell"; the rest of the flow matches the methods above.
			  if(stagedetailsList.get(screenName+":Shell")!= null)
			  {
				  aList = (List)stagedetailsList.get(screenName+":Shell");
			  }
			  
			  	for(int kk=0;kk<aList.size();kk++)
			  	{
			  		addLine(aList.get(kk));
			  	}
			  	try {
					uploadStatus = uploadResults(sessionId, moduleName, Description, Stage, status, screen, testDetails, stageDetails, verify);
					if (uploadStatus) {
						
					}else{
						
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");
				}
		  }
		//Function to write the User Auth Data
		  public void UserAuth_dd(String sessionId, String moduleName,String testCaseName,String Description,String Stage,String status,String screen,String testDetails,String stageDetails, String verify,EgTest eg) {
			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			}
			  List<String> aList = new ArrayList<String>();
			  Hashtable stagedetailsList = ((AzrWVDLgnStgTest)eg).stagedetailsList;
			  // The suffix carries a trailing period, so the stored key must be, for example,
			  // "Pool1:User Auth.".
			  if(stagedetailsList.get(screenName+":User Auth.")!= null)
			  {
				  aList = (List)stagedetailsList.get(screenName+":User Auth.");
			  }
			  
			  	for(int kk=0;kk<aList.size();kk++)
			  	{
			  		addLine(aList.get(kk));
			  	}
			  	try {
					uploadStatus = uploadResults(sessionId, moduleName, Description, Stage, status, screen, testDetails, stageDetails, verify);
					if (uploadStatus) {
						
					}else{
						
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");
				}
		  }
		//Function to write the Others Data
		  public void Others_dd(String sessionId, String moduleName,String testCaseName,String Description,String Stage,String status,String screen,String testDetails,String stageDetails, String verify,EgTest eg) {
			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			}
			  List<String> aList = new ArrayList<String>();
			  Hashtable stagedetailsList = ((AzrWVDLgnStgTest)eg).stagedetailsList;
			  // Key suffix is ":Others"; a missing entry still leads to an upload with no queued
			  // lines.
			  if(stagedetailsList.get(screenName+":Others")!= null)
			  {
				  aList = (List)stagedetailsList.get(screenName+":Others");
			  }
			  
			  	for(int kk=0;kk<aList.size();kk++)
			  	{
			  		addLine(aList.get(kk));
			  	}
			  	try {
					uploadStatus = uploadResults(sessionId, moduleName, Description, Stage, status, screen, testDetails, stageDetails, verify);
					if (uploadStatus) {
						
					}else{
						
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");
				}
		  }
}
