/*
 * Copies the pending lines for one screen from one of four tables on the running AzrWVDMgmtTest
 * (fetched, created, updated and deleted objects) into the output with addLine, then calls
 * uploadResults. Each of the four public methods keeps the same order: cast eg into azureObj, stop
 * if the table is null or empty, stop if that table's enable flag is off, strip a leading "+" from
 * the screen, look up the list, then normalise and queue each non-blank line. An early return
 * skips the upload entirely, while an exception during collection is printed and the upload still
 * runs. The static replace helper performs the literal substring swaps for field separators and
 * "<>" markers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrWVDMgmtTest_DD extends EgTest_DD {

	/**
	 * Result of the latest upload from any method; an upload that throws leaves the earlier value
	 * in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned from eg at the start of every call and kept between calls; each method reads it
	 * only after its own assignment.
	 */
	AzrWVDMgmtTest azureObj = null;
	
	public AzrWVDMgmtTest_DD(String testname) {
	super(testname);
	}

	  //Function to write the fetched Data
	  public void Object_fetched_dd(String sessionId, String moduleName, String testCaseName, String Description, String Stage, String status, String screen, String testDetails, String stageDetails, String verify,EgTest eg){
		  // Everything up to the upload sits in one try, so a bad cast of eg, a null screen or a
		  // non-ArrayList value in the table is printed, and the upload below still runs with
		  // whatever lines were already queued.
		  try{
			  azureObj = (AzrWVDMgmtTest)eg;
			  Hashtable objectFetchedHash = azureObj.objectFetchedHash;
			
			  // An absent or empty table ends the call before the upload, so no result is sent for
			  // this screen.
			  if(objectFetchedHash == null || objectFetchedHash.size() == 0) {
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] Subscrip_status_dd details is null so return!");
				  }
				  return;
			  }
				
			  // Checked only after the emptiness test; when the flag is off the method returns
			  // without uploading.
			  if(!azureObj.isFetchedDDEnabled){
				  return ;
			  }

			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			  }
		
			  ArrayList aList = null;
			  // A missing key yields null and returns early without uploading, unlike the
			  // login-stage methods where a missing key still uploads.
			  aList = (ArrayList)objectFetchedHash.get(screenName);
			
			  if(aList == null || aList.size()<0){
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] aList is null so return!");
				  }
				  return ;
			  }
		
			  int listCount = aList.size();
			  for(int index = 0; index < listCount; index++) {
		
				  String line = (String)aList.get(index);
		
				  // Null or blank entries are skipped; kept lines are trimmed before the
				  // substitutions.
				  if((line == null) || (line.trim().length() == 0)) continue;
				  String lineData = line.trim();
		
				  // Stored lines separate fields with "~!~"; when the configured fieldSep differs
				  // (compared case-insensitively), each occurrence is swapped, so with fieldSep
				  // "|" the line "vm1~!~Running" becomes "vm1|Running".
				  if(!fieldSep.equalsIgnoreCase("~!~")){
					  lineData = replace(lineData, "~!~", fieldSep);
				  }
				  // Every "<>" is rewritten to "-", so "a<>b" becomes "a-b".
				  if(lineData.indexOf("<>") > -1){
					  lineData = replace(lineData, "<>", "-");
				  }
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] line -->" + lineData);
				  }
		
				  addLine(lineData);
			  }
		  }
		  catch(Exception ee){
			  ee.printStackTrace();
		  }
		  // Runs after collection even when collection threw; an exception here only writes an
		  // error-file entry.
		  try {
				uploadStatus = uploadResults(sessionId, moduleName, Description, Stage, status, screen, testDetails, stageDetails, verify);
				if (uploadStatus) {
					
				}else{
					
				}
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
	  }


	//Function to write the created Data
	  public void Object_created_dd(String sessionId, String moduleName, String testCaseName, String Description, String Stage, String status, String screen, String testDetails, String stageDetails, String verify,EgTest eg){
		  // Same flow as Object_fetched_dd, reading objectCreatedHash and gated by
		  // isCreatedDDEnabled.
		  try{
			  azureObj = (AzrWVDMgmtTest)eg;
			  Hashtable objectCreatedHash = azureObj.objectCreatedHash;
			
			  if(objectCreatedHash == null || objectCreatedHash.size() == 0) {
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] Subscrip_status_dd details is null so return!");
				  }
				  return;
			  }
				
			  if(!azureObj.isCreatedDDEnabled){
				  return ;
			  }

			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			  }
		
			  ArrayList aList = null;
			  aList = (ArrayList)objectCreatedHash.get(screenName);
			
			  if(aList == null || aList.size()<0){
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] aList is null so return!");
				  }
				  return ;
			  }
		
			  int listCount = aList.size();
			  for(int index = 0; index < listCount; index++) {
		
				  String line = (String)aList.get(index);
		
				  if((line == null) || (line.trim().length() == 0)) continue;
				  String lineData = line.trim();
		
				  if(!fieldSep.equalsIgnoreCase("~!~")){
					  lineData = replace(lineData, "~!~", fieldSep);
				  }
				  if(lineData.indexOf("<>") > -1){
					  lineData = replace(lineData, "<>", "-");
				  }
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] line -->" + lineData);
				  }
		
				  addLine(lineData);
			  }
		  }
		  catch(Exception ee){
			  ee.printStackTrace();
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
	  
	//Function to write the updated Data
	  public void Object_updated_dd(String sessionId, String moduleName, String testCaseName, String Description, String Stage, String status, String screen, String testDetails, String stageDetails, String verify,EgTest eg){
		  // Same flow as Object_fetched_dd, reading objectUpdatedHash and gated by
		  // isUpdatedDDEnabled.
		  try{
			  azureObj = (AzrWVDMgmtTest)eg;
			  Hashtable objectUpdatedHash = azureObj.objectUpdatedHash;
			
			  if(objectUpdatedHash == null || objectUpdatedHash.size() == 0) {
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] Subscrip_status_dd details is null so return!");
				  }
				  return;
			  }
				
			  if(!azureObj.isUpdatedDDEnabled){
				  return ;
			  }

			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			  }
		
			  ArrayList aList = null;
			  aList = (ArrayList)objectUpdatedHash.get(screenName);
			
			  if(aList == null || aList.size()<0){
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] aList is null so return!");
				  }
				  return ;
			  }
		
			  int listCount = aList.size();
			  for(int index = 0; index < listCount; index++) {
		
				  String line = (String)aList.get(index);
		
				  if((line == null) || (line.trim().length() == 0)) continue;
				  String lineData = line.trim();
		
				  if(!fieldSep.equalsIgnoreCase("~!~")){
					  lineData = replace(lineData, "~!~", fieldSep);
				  }
				  if(lineData.indexOf("<>") > -1){
					  lineData = replace(lineData, "<>", "-");
				  }
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] line -->" + lineData);
				  }
		
				  addLine(lineData);
			  }
		  }
		  catch(Exception ee){
			  ee.printStackTrace();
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
	  
	//Function to write the Deleted Data
	  public void Object_deleted_dd(String sessionId, String moduleName, String testCaseName, String Description, String Stage, String status, String screen, String testDetails, String stageDetails, String verify,EgTest eg){
		  // Same flow as Object_fetched_dd, reading objectDeletedHash and gated by
		  // isDeletedDDEnabled.
		  try{
			  azureObj = (AzrWVDMgmtTest)eg;
			  Hashtable objectDeletedHash = azureObj.objectDeletedHash;
			
			  if(objectDeletedHash == null || objectDeletedHash.size() == 0) {
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] Subscrip_status_dd details is null so return!");
				  }
				  return;
			  }
				
			  if(!azureObj.isDeletedDDEnabled){
				  return ;
			  }

			  String screenName = screen;
			  if(screenName.startsWith("+")){
				  screenName = screenName.substring(1);
			  }
		
			  ArrayList aList = null;
			  aList = (ArrayList)objectDeletedHash.get(screenName);
			
			  if(aList == null || aList.size()<0){
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] aList is null so return!");
				  }
				  return ;
			  }
		
			  int listCount = aList.size();
			  for(int index = 0; index < listCount; index++) {
		
				  String line = (String)aList.get(index);
		
				  if((line == null) || (line.trim().length() == 0)) continue;
				  String lineData = line.trim();
		
				  if(!fieldSep.equalsIgnoreCase("~!~")){
					  lineData = replace(lineData, "~!~", fieldSep);
				  }
				  if(lineData.indexOf("<>") > -1){
					  lineData = replace(lineData, "<>", "-");
				  }
				  if(((AzrWVDMgmtTest)azureObj).isDebugOn){
					  System.out.println("[AzrWVDMgmtTest_DD] line -->" + lineData);
				  }
		
				  addLine(lineData);
			  }
		  }
		  catch(Exception ee){
			  ee.printStackTrace();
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
	  
	  //To replace the sub string to a given string in a string
	  	public static String replace(String str, String pattern, String replace) 
		{	
		    // Repeatedly finds the first match in the remaining text, appends the part before it
		    // plus the replacement, then cuts str to the text after the match; s stays 0 because
		    // str itself keeps shrinking. Trace for ("a~!~b~!~c", "~!~", "|"): e=1 appends "a|"
		    // leaving "b~!~c", e=1 appends "b|" leaving "c", then the tail "c" is appended, giving
		    // "a|b|c".
		    StringBuffer result = new StringBuffer();
		    int s = 0;
		    int e = 0;
		    
		    while((e = str.indexOf(pattern)) > -1) 
		    {
			    result.append(str.substring(s, e) + replace);
			    str = str.substring(e + pattern.length(), str.length());
		    } 
		    
		    // Appends whatever follows the last match; when the input ends with the pattern
		    // nothing remains, so "a<>" becomes just "a-".
		    if(str.length() > 0)
		    result.append(str);	
	
		    return result.toString();
		}		
}
