/*
 * Counts the directory roles visible under the reporting name's access token and splits them into
 * roles that have members and roles that have none, then reports three measures. computeMeasures
 * runs the whole pass. It checks for a token, lists roles through parseJsonObject, then queries
 * each role's members and lets parseMemberJson put the role name into the assigned or unassigned
 * list. The detail lines are left in the three public hashtables, keyed by reportingName, for the
 * companion detail class to read. computeMeasures resets only the assigned and unassigned tables,
 * while freeTest resets all three.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADDrctryRlTest extends AzureARMTestBase
{
			
	/**
	 * Becomes true only when the Show_assigned_directory_DD parameter trims to "true" in any case.
	 * A missing, blank or other value leaves it false, and the detail class then skips
	 * assigned-role details.
	 */
	public boolean isAssignedRlDDEnabled= false;
	
	/**
	 * Each table maps reportingName to an ArrayList. directoryDDHash holds role lines
	 * id~!~name~!~templateId~!~description, assignedRoleHash holds member lines
	 * role~!~type~!~id~!~displayName, and unAssignedRoleHash holds bare role names.
	 */
	public Hashtable directoryDDHash= new Hashtable();
	public Hashtable assignedRoleHash= new Hashtable();
	public Hashtable unAssignedRoleHash= new Hashtable();
	
	public AzrADDrctryRlTest(String[] testParams){
		super(testParams);
		
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest= true;
		
		String strShowAssignedRlDD= getValueForParam("Show_assigned_directory_DD");
		if( (strShowAssignedRlDD != null) && (strShowAssignedRlDD.trim().length() > 0) ){
			String strShowAssignedRlDD_Trim= strShowAssignedRlDD.trim();
			if( strShowAssignedRlDD_Trim.equalsIgnoreCase("true") ){
				isAssignedRlDDEnabled= true;
			}
		}
		
	}
	
	public void freeTest(){		
		directoryDDHash= new Hashtable();
		assignedRoleHash= new Hashtable();
		unAssignedRoleHash= new Hashtable();		
	}
	
	public void computeMeasures(Hashtable htIn){
		
		// Fresh tables each run stop an earlier run's roles from lingering. directoryDDHash is not
		// reset here, so its entry changes only when at least one role line survives.
		assignedRoleHash= new Hashtable();
		unAssignedRoleHash= new Hashtable();
		ArrayList assignedRoleList= new ArrayList();
		ArrayList unAssignedRoleList= new ArrayList();
		
		ArrayList ddList= new ArrayList();
		ArrayList assignedRoleDDList= new ArrayList();
		
		try{
			
			getAuthendicationForAAD();
			
			// With no usable token for this reporting name, the method returns without adding any
			// measure for this run.
			if( (AzureAccessTokenHashForAAD == null) || (!AzureAccessTokenHashForAAD.containsKey(reportingName)) ){
				return;
			}
			
			String strValue = (String) AzureAccessTokenHashForAAD.get(reportingName);
			if( (strValue == null) || (strValue.trim().length() == 0) ){
				return;
			}
			
			String cmdStr = "directoryRoles";
			
			String directoryOutStr = connectHttpClientAndExecuteCmdForAAD(cmdStr);					
			if( (directoryOutStr == null) || (directoryOutStr.trim().length() == 0) ){
				if(isDebugOn){
					System.out.println("[" + entity + "] " + "directoryOutStr is null or empty. So return!");
				}
				return ;
			}
			
			String directoryOutStr_Trim= directoryOutStr.trim();
			if(isDebugOn){					
				System.out.println("[" + entity + "] " + "directoryOutStr: " + directoryOutStr_Trim);					
			}
			
			ArrayList directoryList= parseJsonObject(directoryOutStr_Trim);
			if( (directoryList == null) || (directoryList.size() == 0) ){
				return;
			}
			
			// directoryCount is overwritten in both branches below. The -5 in the other two counts
			// survives only when no role line was kept.
			double directoryCount = -5, assignedCount = 0, unAssignedCount = 0;
			
			int actualSize= directoryList.size();
			for( int i= 0; i< actualSize; i++){
				
				String ddLine= (String) directoryList.get(i);
				if( (ddLine == null) | (ddLine.trim().length() == 0) ){
					continue;
				}
				
				String ddLine_Trim= ddLine.trim();
				
				// Field 0 is the role id used to build the members query, and field 1 is the
				// display name recorded against each member. Lines with fewer than four fields are
				// dropped.
				ArrayList lineFields= myTokenizer(ddLine_Trim, "~!~");
				if( (lineFields == null) || (lineFields.size() < 4) ){
					continue;
				}
				
				//get the id
				String strID= (String) lineFields.get(0);
				if( (strID == null) || (strID.trim().length() == 0) ){
					continue;
				}
				
				String strID_Trim= strID.trim(); //do for each object by its id
				
				String strDisplayName= (String) lineFields.get(1);
				strDisplayName= strDisplayName.trim();
				
				//get the members role
				String strMemberCmd = "directoryRoles/" + strID_Trim + "/members";
				
				// An empty or failed members response still keeps the role in ddList, but the role
				// lands in neither the assigned nor the unassigned list.
				String membersStr = connectHttpClientAndExecuteCmdForAAD(strMemberCmd);					
				if( (membersStr == null) || (membersStr.trim().length() == 0) ){
					if(isDebugOn){
						System.out.println("[" + entity + "] " + "membersStr is null or empty. So directory members detail will not provide!");
					}
				}
				else{
					String membersStr_trim= membersStr.trim();
					if(isDebugOn){					
						System.out.println("[" + entity + "] " + "membersStr: " + membersStr_trim);					
					}
					
					parseMemberJson(membersStr_trim, strDisplayName, assignedRoleList, unAssignedRoleList, assignedRoleDDList);
				}
				
				ddList.add(ddLine_Trim);				
			}
			
			if( (ddList != null) && (ddList.size() > 0) ){
				directoryCount= ddList.size();
				directoryDDHash.put(reportingName, ddList);
			}
			else{
				// With no surviving roles the measures become 0, -5, -5. The assigned and
				// unassigned lists are empty then, so the checks below leave those values alone.
				directoryCount= 0;
				assignedCount= -5;
				unAssignedCount= -5;
			}
			
			// Example: 5 roles, 3 with members, 1 whose value array is empty and 1 whose members
			// call returned nothing gives 5, 3, 1. The table stores the member lines, while the
			// count is the number of roles.
			if( (assignedRoleList != null) && (assignedRoleList.size() > 0) ){
				assignedCount= assignedRoleList.size();
				assignedRoleHash.put(reportingName, assignedRoleDDList);
			}
			
			if( (unAssignedRoleList != null) && (unAssignedRoleList.size() > 0) ){
				unAssignedCount= unAssignedRoleList.size();
				unAssignedRoleHash.put(reportingName, unAssignedRoleList);
			}
			
			ArrayList measurementList = new ArrayList();
			// The list order (directory, assigned, unassigned) is the measure order handed to
			// addNewMeasure.
			measurementList.add( new Double(directoryCount) );
			measurementList.add(new Double(assignedCount) );
			measurementList.add(new Double(unAssignedCount) );
			
			addNewMeasure(measurementList);
			
		}
		catch(Exception exp){
			// Any exception, including one from the HTTP calls, is logged and skips addNewMeasure
			// for this run.
			String strStackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("Error", entity, strStackTraceAsString);		
		}
	}
	
	/**
	 * Returns 0 for null or blank input. If the first parse fails, it retries once with ',' turned
	 * into '.', or '.' into ','. For example, "12,5" becomes "12.5" and gives 12.5. If the retry
	 * also fails, it prints the trace and returns 0.
	 */
	public double getDoubleValueForBill(String strValue){
		
		if( (strValue == null) || (strValue.trim().length() == 0) ){
			return 0;
		}
		
		double dValue= 0;
		
		try{
			dValue= Double.parseDouble(strValue);
		}
		catch(Exception exp){
			//retry with the other decimal separator
			if(strValue.indexOf(",") >= 0){
				strValue = strValue.replace(',', '.');	
				try{
					dValue= Double.parseDouble(strValue);
				}catch (Exception exp1) {
					exp1.printStackTrace();
				}
			}
			else{
				strValue = strValue.replace('.', ',');	
				try{
					dValue= Double.parseDouble(strValue);
				}catch (Exception exp1) {
					exp1.printStackTrace();
				}
			}
		}
		
		return dValue;
	}
	
	//parses the directoryRoles response: each entry of "value" becomes id~!~displayName~!~roleTemplateId~!~description
	private ArrayList parseJsonObject(String strValue){
		
		String _id = "";
		String name= "";
		String roleTemplateId= "";
		String description= "";
		
		ArrayList outList= new ArrayList();
		
		try{
		
			//dynamic support read data based on nextlink
			ArrayList dataList= collectPaginatedData(strValue, "Graph");
			
			// collectPaginatedData returns one JSON text per page, and each page is parsed on its
			// own.
			int dataSize= dataList.size();
			for(int d= 0; d< dataSize; d++){
				
				String dataStr= (String) dataList.get(d);
				
				if( (dataStr == null) || (dataStr.trim().length() == 0) ){
					continue;
				}
				
				String dataStr_trim= dataStr.trim();
				
				JsonObject azureUserObj= getParsedJsonObject(dataStr_trim);
							
				// A page that will not parse, or a page whose value array is empty, throws away
				// the lines gathered from earlier pages and returns an empty list.
				if (azureUserObj == null) {
					return new ArrayList();
				}
				
				int size= 0;
				
				if( azureUserObj.has("value") ){
							
					JsonArray jarray = (JsonArray) azureUserObj.get("value");
						
					if(jarray == null || jarray.size() == 0){
						return new ArrayList();
					}
					
					int len = jarray.size();
					
					for (int index = 0; index < len; index++) {
									
						JsonObject intemObj = (JsonObject) jarray.get(index);
					
						if (intemObj != null){
							
							_id = "";
							name= "";
							roleTemplateId= "";
							description= "";
									
							// Entries without an id are skipped. An entry that has an id but lacks
							// displayName, roleTemplateId or description makes get() return null,
							// and the resulting exception ends the parse with the lines collected
							// so far.
							if( intemObj.has("id") ){
								
								// toString() gives the JSON form with quotes, so they are
								// stripped. For example, "\"abc\"" becomes abc.
								_id = replace(intemObj.get("id").toString(), "\"", "").trim();
								name= replace(intemObj.get("displayName").toString(), "\"", "").trim();
								roleTemplateId= replace(intemObj.get("roleTemplateId").toString(), "\"", "").trim();
								description= replace(intemObj.get("description").toString(), "\"", "").trim();
								
								
								String line= _id + "~!~" + name+ "~!~" + roleTemplateId + "~!~" + description;
								
								outList.add(line);
							}
						}
					}
				}
			}
		}
		catch(Exception exp){
			String strStackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("Error", entity, strStackTraceAsString);
		}
	
		if(isDebugOn){
			System.out.println("[AzrADDrctryRlTest] " + "directory details outList--->"+outList);
		}
		
		return outList;
	}
	
	//parses the members of a role: each entry of "value" carries "@odata.type", "id" and "displayName"
	private ArrayList parseMemberJson(String strValue, String roleName, ArrayList assignedRoleList, ArrayList unAssignedRoleList, ArrayList assignedRoleDDList){
		
		// Callers get the results through the three lists passed in, which this method only
		// appends to.
		ArrayList outList= new ArrayList();
		
		String _type = "";
		String _id = "";
		String _displayName = "";
		String groupName= "";
		
		ArrayList userTypeList= new ArrayList();
		ArrayList groupTypeList= new ArrayList();
		
		try{		
			JsonObject azureUserObj = getParsedJsonObject(strValue);
						
			if (azureUserObj == null) {
				return new ArrayList();
			}
			
			if( azureUserObj.has("value") ){
				
				
				
				JsonArray jarray = (JsonArray) azureUserObj.get("value");
				
				if(jarray == null){
					return new ArrayList();
				}
				
				// An empty value array marks the role as unassigned. A response without a value
				// key puts the role in neither list.
				if( (jarray != null) && (jarray.size() == 0) ){
					
					unAssignedRoleList.add(roleName);
					return new ArrayList();
				}
				
				int len = jarray.size();
				
				for (int index = 0; index < len; index++) {
								
					JsonObject intemObj = (JsonObject) jarray.get(index);
				
					if (intemObj != null){
						
						_type = "";
						_id = "";
						_displayName = "";
						groupName= "";
						
						if( intemObj.has("id") ){
							
							// Types containing the user or group marker become User or Group. Any
							// other type keeps the text after its last dot, so a type ending in
							// ".device" becomes device.
							_type = replace(intemObj.get("@odata.type").toString(), "\"", "");
							if(_type.indexOf("microsoft.graph.user") > -1){
								_type = "User";
							}
							else{
								if(_type.indexOf("microsoft.graph.group") > -1){
									_type = "Group";
								}
								else{
									//just need from last . to end
									int dotIndex= _type.lastIndexOf(".");
									if(dotIndex > -1){
										_type= _type.substring(dotIndex+1);
									}
								}
							}
							
							_id = replace(intemObj.get("id").toString(), "\"", "");							
							_displayName = replace(intemObj.get("displayName").toString(), "\"", "");
							
							assignedRoleDDList.add(roleName + "~!~" + _type + "~!~" + _id + "~!~" + _displayName);	
						}
					}
				}
				
				// A role counts as assigned once its value array is non-empty, even if no entry
				// had an id. An exception in the loop skips this add but keeps the member lines
				// already appended.
				assignedRoleList.add(roleName);				
			}
		}
		catch(Exception exp){
			String strStackTraceAsString = EgInstallInfo.getStackTraceAsString(exp);
			logToErrorFile("Error", entity, strStackTraceAsString);
		}
	
		if(isDebugOn){
			System.out.println("[AzrADDrctryRlTest] " + "outList--->"+outList);
		}
		
		return outList;
	}
	
}
