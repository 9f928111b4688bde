/*
 * Serves the detail-diagnosis requests for the three role measures. Each method casts the given
 * test to AzrADDrctryRlTest, reads the matching hashtable under uid, adds each non-blank trimmed
 * line with addLine, then calls uploadResults. The tables must already have been filled by
 * computeMeasures. If the read step throws, the upload is still attempted, but an early return
 * skips the upload entirely.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADDrctryRlTest_DD extends EgTest_DD 
{
	/**
	 * Holds the result of the most recent upload, shared by all three methods.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Reassigned on every call from the test object that is passed in.
	 */
	AzrADDrctryRlTest azureObj= null;
	
	public AzrADDrctryRlTest_DD(String ddType) {
		super(ddType);
	}
	
	/**
	 * Sends the role lines id~!~name~!~templateId~!~description gathered for this uid.
	 */
	public void Total_drctry_role_dd(String entityID, String instanceName, String componentName, String uid, String errorCounterName, String errorStatusCounterName, String strInputID, String errorStatusCounterID, String strOSType, String ddInfo, EgTest test) 
	{
		try 
		{			
			azureObj = (AzrADDrctryRlTest)test;
			Hashtable directoryDBHash= azureObj.directoryDDHash;
			if( (directoryDBHash == null) || (directoryDBHash.size() == 0) ){				
				if(azureObj.isDebugOn){
					System.out.println("[AzrADDrctryRlTest_DD] " + "details is null so return!");
				}
				// This return also skips uploadResults, so nothing is uploaded.
				return;
			}
			
			// Only a leading '+' is removed. The lookup below uses uid, not this value.
			String Normaluid = strInputID;
			
			if(Normaluid.startsWith("+")) {
				Normaluid = Normaluid.substring(1);
			}
			
			// uid must match the reportingName that computeMeasures used as the key, or nothing is
			// found.
			ArrayList ddList= (ArrayList) directoryDBHash.get(uid);
			if( (ddList == null) || (ddList.size() == 0) ){
				return;
			}
			
			int actualSize= ddList.size();
			
			for(int ddIndex= 0; ddIndex< actualSize; ddIndex++){
			
				String ddLine= (String) ddList.get(ddIndex);
				if( (ddLine == null) || (ddLine.trim().length() == 0) ){
					continue;
				}
				
				String ddLine_Trim= ddLine.trim();
				
				addLine(ddLine_Trim);			
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Runs even when the read block above threw, uploading whatever lines were added.
		try 
		{
			uploadStatus = uploadResults(entityID, instanceName, uid, errorCounterName, errorStatusCounterName, strInputID, errorStatusCounterID, strOSType, ddInfo);
			if(!uploadStatus)
			{
				;
			}
		}
		catch (Exception exp) 
		{
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Sends member lines role~!~type~!~id~!~displayName, but only when isAssignedRlDDEnabled is
	 * set.
	 */
	public void Assigned_role_dd(String entityID, String instanceName, String componentName, String uid, String errorCounterName, String errorStatusCounterName, String strInputID, String errorStatusCounterID, String strOSType, String ddInfo, EgTest test) 
	{
		try 
		{			
			azureObj = (AzrADDrctryRlTest)test;
			Hashtable assignedRoleHash= azureObj.assignedRoleHash;
			if(azureObj.isDebugOn){
				System.out.println("[AzrADDrctryRlTest_DD] " + "assignedRoleHash--->"+assignedRoleHash);
			}
			if( (assignedRoleHash == null) || (assignedRoleHash.size() == 0) ){				
				if(azureObj.isDebugOn){
					System.out.println("[AzrADDrctryRlTest_DD] " + "details is null so return!");
				}
				return;
			}
			
			// The flag is checked after the table lookup, and a disabled flag returns before any
			// upload.
			if( (!azureObj.isAssignedRlDDEnabled) ){
				return;
			}
			
			String Normaluid = strInputID;
			
			if(Normaluid.startsWith("+")) {
				Normaluid = Normaluid.substring(1);
			}
			
			ArrayList ddList= (ArrayList) assignedRoleHash.get(uid);
			if( (ddList == null) || (ddList.size() == 0) ){
				return;
			}
			
			int actualSize= ddList.size();
			
			for(int ddIndex= 0; ddIndex< actualSize; ddIndex++){
			
				String ddLine= (String) ddList.get(ddIndex);
				if( (ddLine == null) || (ddLine.trim().length() == 0) ){
					continue;
				}
				
				String ddLine_Trim= ddLine.trim();
				
				addLine(ddLine_Trim);			
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			uploadStatus = uploadResults(entityID, instanceName, uid, errorCounterName, errorStatusCounterName, strInputID, errorStatusCounterID, strOSType, ddInfo);
			if(!uploadStatus)
			{
				;
			}
		}
		catch (Exception exp) 
		{
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * The lines here are bare names of roles whose member list came back empty.
	 */
	public void Unassigned_role_dd(String entityID, String instanceName, String componentName, String uid, String errorCounterName, String errorStatusCounterName, String strInputID, String errorStatusCounterID, String strOSType, String ddInfo, EgTest test) 
	{
		try 
		{			
			azureObj = (AzrADDrctryRlTest)test;
			Hashtable unAssignedRoleHash= azureObj.unAssignedRoleHash;
			if(azureObj.isDebugOn){
				System.out.println("[AzrADDrctryRlTest_DD] " + "unAssignedRoleHash--->"+unAssignedRoleHash);
			}
			if( (unAssignedRoleHash == null) || (unAssignedRoleHash.size() == 0) ){				
				if(azureObj.isDebugOn){
					System.out.println("[AzrADDrctryRlTest_DD] " + "details is null so return!");
				}
				return;
			}
			
			String Normaluid = strInputID;
			
			if(Normaluid.startsWith("+")) {
				Normaluid = Normaluid.substring(1);
			}
			
			ArrayList ddList= (ArrayList) unAssignedRoleHash.get(uid);
			if( (ddList == null) || (ddList.size() == 0) ){
				return;
			}
			
			int actualSize= ddList.size();
			
			for(int ddIndex= 0; ddIndex< actualSize; ddIndex++){
			
				String ddLine= (String) ddList.get(ddIndex);
				if( (ddLine == null) || (ddLine.trim().length() == 0) ){
					continue;
				}
				
				String ddLine_Trim= ddLine.trim();
				
				addLine(ddLine_Trim);			
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			uploadStatus = uploadResults(entityID, instanceName, uid, errorCounterName, errorStatusCounterName, strInputID, errorStatusCounterID, strOSType, ddInfo);
			if(!uploadStatus)
			{
				;
			}
		}
		catch (Exception exp) 
		{
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Splits on the whole delimiter string and trims each piece, keeping empty pieces. For
	 * example, "a ~!~ b~!~" gives [a, b, ""]. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String inputStr, String tokenChar){
		
		if( (inputStr == null) || (inputStr.length() == 0) )
			return new ArrayList();
		
		ArrayList resultArrayList = new ArrayList();	
		String trimmedStr = null;
		int lastIndex = 0;	
		
		try {
			int fromIndex = inputStr.indexOf(tokenChar);
			
			while (fromIndex >= 0){		
				trimmedStr = inputStr.substring(lastIndex, fromIndex).trim();		
				resultArrayList.add(trimmedStr);		
				// Skipping the full delimiter length keeps a multi-character delimiter from
				// matching again inside itself.
				lastIndex = fromIndex + tokenChar.length();
				fromIndex = inputStr.indexOf(tokenChar, lastIndex);
			}
			resultArrayList.add(inputStr.substring(lastIndex).trim());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultArrayList;
	}

}
