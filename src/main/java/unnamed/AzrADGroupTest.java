/*
 * Collects Azure AD group details from Microsoft Graph and reports one row of numeric measures per
 * group, keyed by display name. computeMeasures fetches the group list and has parseJsonObject
 * flatten each group into a ~!~-joined record of 23 fields. It then queries each group's members,
 * memberOf and owners, which parseMembersJson, parseMemberJson and parseOwnersJson turn into
 * ~!~-joined strings. Counts and flags from these calls become the measure list passed to
 * addNewMeasure, while the full strings go into five detail tables keyed by display name. The
 * tables are replaced at the start of each computeMeasures run and again by freeTest, so they hold
 * only the latest run's data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADGroupTest extends AzureARMTestBase{
	/**
	 * Maps display name to the report line built in computeMeasures; a later group with the same
	 * display name overwrites an earlier one, as in all five tables.
	 */
	public Hashtable groupDDHash = new Hashtable();
	/**
	 * Display name to the list from parseMembersJson, each entry "type~!~id~!~displayName"; only
	 * groups with at least one parsed member get an entry.
	 */
	public Hashtable memberDDHash = new Hashtable();
	/**
	 * Display name to parseMemberJson entries "type~!~id~!~displayName~!~description" for the
	 * objects this group belongs to.
	 */
	public Hashtable memberOfDDHash = new Hashtable();
	/**
	 * Display name to parseOwnersJson entries "id~!~displayName~!~mail~!~jobTitle"; written only
	 * when at least one owner was parsed.
	 */
	public Hashtable ownerDDHash = new Hashtable();
	/**
	 * Display name to the five on-premises fields joined by ~!~, filled only for groups whose
	 * onPremisesSyncEnabled text is "true".
	 */
	public Hashtable onPremisesSyncEnabledDDHash = new Hashtable();
	public static ArrayList groupActivityList = new ArrayList<>();
	
	/**
	 * Set from the Show_member_assigned_DD parameter in the constructor; computeMeasures does not
	 * read it.
	 */
	public boolean isMemberDDEnabled = false;
	
	/**
	 * Only a trimmed, case-insensitive "true" turns the member detail flag on; a missing, blank or
	 * other value leaves it false. The measure count comes from the base class field.
	 */
	public AzrADGroupTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String tmpStr = getValueForParam("Show_member_assigned_DD");
		if(tmpStr != null && tmpStr.trim().length() > 0) {
			if(tmpStr.trim().equalsIgnoreCase("true")) 
			{
				isMemberDDEnabled = true;
			}
		}
	}
	
	/**
	 * Gives each detail table a new empty Hashtable, so the last run's data is released; the
	 * static activity list is left as is.
	 */
	public void freeTest(){
		groupDDHash = new Hashtable();
		memberDDHash = new Hashtable();
		memberOfDDHash = new Hashtable();
		ownerDDHash = new Hashtable();
		onPremisesSyncEnabledDDHash = new Hashtable();
	}
	
	/**
	 * Resetting the tables first means a run that fails or returns early leaves them empty or
	 * partial, rather than holding the previous run's groups.
	 */
	public void computeMeasures(Hashtable dDHashForTest) {
		groupDDHash = new Hashtable();
		memberDDHash = new Hashtable();
		memberOfDDHash = new Hashtable();
		ownerDDHash = new Hashtable();
		onPremisesSyncEnabledDDHash = new Hashtable();
		try {
			// The token table is read right after authentication, keyed by reportingName. Without
			// a non-blank token for this entity, the run ends before any request and no measure is
			// added.
			getAuthendicationForAAD();
			if(AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)) return;
			String AADAccessTokenStr = (String) AzureAccessTokenHashForAAD.get(reportingName);
			if(AADAccessTokenStr == null || AADAccessTokenStr.trim().length() == 0) return;
			
			// The raw response goes to parseJsonObject, which passes it through
			// collectPaginatedData before parsing each returned page.
			String groupOutStr = connectHttpClientAndExecuteCmdForAAD("groups");
			if(groupOutStr == null || groupOutStr.trim().length() == 0) {
				if(isDebugOn) System.out.println("[" + entity + "] " + "groupOutStr is null or empty. So return!");
				return;
			}
			
			groupOutStr = groupOutStr.trim();
			if(isDebugOn) System.out.println("[" + entity + "] " + "groupOutStr: " + groupOutStr);
			
			// Each entry is a two-item list: the 23-field record string and the list of
			// provisioning error strings.
			ArrayList groupList = parseJsonObject(groupOutStr);
			
			// With no parsed groups, the method returns before adding any measure.
			if(groupList == null || groupList.size() == 0) {
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(0));
				for(int i = 1; i < measureCount; i++) {
					valueList.add(new Double(-5));
				}
				return;
			}
			int len = groupList.size();
			
			double totalCount = 0; 
			double office365 = 0;
			double mailEnabledSecurity = 0;
			double mailEnabled = 0; 
			double securityGroup = 0;
			double dynamicMembership = 0;
			double onpremsync = 0; 
			for(int i = 0; i < len; i++) {
				ArrayList itemList = (ArrayList) groupList.get(i);
				boolean isNull = itemList == null;
				
				isNull = isNull | itemList.size() < 2;
				if(isNull) continue;
				
				String itemStr = (String) itemList.get(0);
				ArrayList memberInfoList = (ArrayList) itemList.get(1);
				
				// A blank record string skips the group.
				if(itemStr == null || itemStr.trim().length() == 0) continue;
				
				double computedValue = 0;
				double groupTypeValue = 0;
				double dynamicMembershipValue = 0;
				double memberCount = 0;  
				double memberOfCount = 0;
				double owner = 0;  
				double onPremisesSync = 0;
				
				// Splitting on ~!~ must give at least 23 fields, the count parseJsonObject writes,
				// so indexes 0 to 22 below line up with its record order. A shorter split skips
				// the group.
				ArrayList itemAttributesList = myTokenizer(itemStr, "~!~");
				if(itemAttributesList == null || itemAttributesList.size() < 23) continue;
				
				String id = (String) itemAttributesList.get(0);
				String displayName = (String) itemAttributesList.get(1);
				String groupType = (String) itemAttributesList.get(2);
				String classification = (String) itemAttributesList.get(3);
				String createdDateTime = (String) itemAttributesList.get(4);
				String description = (String) itemAttributesList.get(5);
				String creationOptions = (String) itemAttributesList.get(6);
				String mail = (String) itemAttributesList.get(7);
				String mailEnabled_flag = (String) itemAttributesList.get(8);
				String mailNickname = (String) itemAttributesList.get(9);
				
				String preferredDataLocation = (String) itemAttributesList.get(10);
				String renewedDateTime = (String) itemAttributesList.get(11);
				String resourceBehaviorOptions = (String) itemAttributesList.get(12);
				String resourceProvisioningOptions = (String) itemAttributesList.get(13);
				String securityEnabled = (String) itemAttributesList.get(14);
				
				String visibility = (String) itemAttributesList.get(15);
				String dynamicMembershipFlag = (String) itemAttributesList.get(16);
				String onPremisesDomainName = (String) itemAttributesList.get(17);
				String onPremisesLastSyncDateTime = (String) itemAttributesList.get(18);
				String onPremisesNetBiosName = (String) itemAttributesList.get(19);
				String onPremisesSamAccountName = (String) itemAttributesList.get(20);
				String onPremisesSecurityIdentifier = (String) itemAttributesList.get(21);
				String onPremisesSyncEnabled = (String) itemAttributesList.get(22);
				
				// A blank id skips the group, since every per-group query below is built from it.
				if(id == null || id.trim().length() == 0) continue;
				id = id.trim();
				
				// The report line reorders the record: display name first, then id, and the sixth
				// slot is a fixed "-" where creationOptions would sit. groupType and the dynamic
				// flag are not included; they appear as measures instead.
				String nameStr = displayName + "~!~" + id + "~!~" + description + "~!~" + classification + "~!~" + createdDateTime + "~!~-~!~" + mail + 
						"~!~" + mailEnabled_flag + "~!~" + mailNickname + 
						"~!~" + preferredDataLocation + "~!~" + renewedDateTime + "~!~" + resourceBehaviorOptions + "~!~" + resourceProvisioningOptions + "~!~" + securityEnabled + 
						"~!~" + visibility + "~!~" + onPremisesDomainName + "~!~" + onPremisesLastSyncDateTime + "~!~" + onPremisesNetBiosName + "~!~" + onPremisesSamAccountName + 
						"~!~" + onPremisesSecurityIdentifier + "~!~" + onPremisesSyncEnabled;
				
				// Holds only the five on-premises fields in record order, for the sync detail
				// table.
				String nameStr4OnPremise = onPremisesDomainName +
						"~!~" + onPremisesLastSyncDateTime + "~!~" + onPremisesNetBiosName + 
						"~!~" + onPremisesSamAccountName + "~!~" + onPremisesSecurityIdentifier;
				
				// Stored before the member queries, so a group whose later queries fail still has
				// its detail entry.
				groupDDHash.put(displayName, nameStr);
				
				//group type as a numeric state: 1 office365, 2 mailEnabledSecurity, 3 mailEnabled, 4 securityGroup
				if(groupType.equalsIgnoreCase("office365")) {
					groupTypeValue = 1;
				}
				else if(groupType.equalsIgnoreCase("mailEnabledSecurity")) {
					groupTypeValue = 2;
				}
				else if(groupType.equalsIgnoreCase("mailEnabled")) {
					groupTypeValue = 3;
				}
				else if(groupType.equalsIgnoreCase("securityGroup")) {
					groupTypeValue = 4;
				}
				
				// parseJsonObject writes this flag as Java boolean text, so only "true" gives 1.
				if(dynamicMembershipFlag.equalsIgnoreCase("true")) {
					dynamicMembershipValue = 1;
				}
				
				// The sync text is the raw JSON value with quotes removed. A JSON null arrives as
				// "null", counts as 0 and gets no on-premises detail entry.
				if(onPremisesSyncEnabled.equalsIgnoreCase("true")) {
					onPremisesSync = 1;
					onPremisesSyncEnabledDDHash.put(displayName, nameStr4OnPremise);
				}
				
				// Three more Graph requests run per group, so N groups cost 3N calls after the
				// group list. A blank response only leaves that count at 0, and the loop goes on.
				String querry = "groups/" + id + "/members";
				
				String memberStr = connectHttpClientAndExecuteCmdForAAD(querry);
				if(memberStr == null || memberStr.trim().length() == 0) {
					if(isDebugOn) System.out.println("[" + entity + "] " + "membersStr is null or empty. So group license detail will not provide!");
				}
				else {
					memberStr = memberStr.trim();
					if(isDebugOn) System.out.println("[" + entity + "] " + "membersStr: " + memberStr);
					ArrayList memberList = parseMembersJson(memberStr);
					if(memberList != null && memberList.size() > 0) {
						// memberCount is the number of rows parsed from this one response; rows
						// without an id are not counted.
						memberCount = memberList.size();
						
						memberDDHash.put(displayName, memberList);
					}
				}
				
				querry = "groups/" + id + "/memberOf";
				memberStr = connectHttpClientAndExecuteCmdForAAD(querry);
				if(memberStr == null || memberStr.trim().length() == 0) {
					if(isDebugOn) System.out.println("[" + entity + "] " + "memberStr is null or empty. So group member will not provide!");
				}
				else {
					memberStr = memberStr.trim();
					if(isDebugOn) System.out.println("[" + entity + "] " + "memberStr: " + memberStr);
					// memberOf rows also keep the description, so this uses parseMemberJson rather
					// than parseMembersJson.
					ArrayList memberList = parseMemberJson(memberStr);
					if(memberList != null && memberList.size() > 0) {
						memberOfCount = memberList.size();
						memberOfDDHash.put(displayName, memberList);
					}
				}
				
				querry = "groups/" + id + "/owners";
				memberStr = connectHttpClientAndExecuteCmdForAAD(querry);
				if(memberStr == null || memberStr.trim().length() == 0) {
					if(isDebugOn) System.out.println("[" + entity + "] " + "ownerStr is null or empty. So group owner will not provide!");
				}
				else {
					memberStr = memberStr.trim();
					if(isDebugOn) System.out.println("[" + entity + "] " + "ownerStr: " + memberStr);
					// owner is a 0/1 flag, not a count: any parsed owner gives 1, so three owners
					// still report 1.
					ArrayList memberList = parseOwnersJson(memberStr);
					if(memberList != null && memberList.size() > 0) {
						if(memberList.size() > 0) {
							owner = 1;
						}
						else {
							owner = 0;
						}
						ownerDDHash.put(displayName, memberList);
					}
				}
				
				// Measure order: 0 is always 1 for a found group, 1 is the group type state, 2
				// dynamic membership, 3 member count, 4 memberOf count, 5 the owner flag, and 6
				// on-premises sync only when measureCount is at least 7. For example, a unified,
				// mail-enabled, synced group with 3 members, 1 parent and 2 owners gives [1, 1, 0,
				// 3, 1, 1, 1].
				ArrayList measureList = new ArrayList();
				computedValue = 1;
				measureList.add(new Double(computedValue));
				computedValue = groupTypeValue;
				measureList.add(new Double(computedValue)); //1
				computedValue = dynamicMembershipValue; //2
				measureList.add(new Double(computedValue));
				measureList.add(new Double(memberCount));
				measureList.add(new Double(memberOfCount)); //4
				measureList.add(new Double(owner));
				if(measureCount >= 7) measureList.add(new Double(onPremisesSync));
				if(isDebugOn) System.out.println("[AzrADGroupTest] " + "groupName -->" + displayName);
				if(isDebugOn) System.out.println("[AzrADGroupTest] " + "measureList -->" + measureList);
				// Each group becomes its own row keyed by display name.
				addNewMeasure(displayName, measureList);
			}
		}    		
		catch (Exception e) {
			// Any exception ends the loop; rows already passed to addNewMeasure and entries
			// already in the tables stay, and the stack trace goes to the error file.
			String st = EgInstallInfo.getStackTraceAsString(e);
			String type ="Error";
			
			logToErrorFile(type, entity, st);
			
			return;

		} 
	}
	
	/**
	 * Parses a number that may use either '.' or ',' as the decimal mark, returning 0 for null,
	 * blank or unparseable text. If direct parsing fails and the text has a comma, commas become
	 * dots for a retry, so "12,5" becomes "12.5" and gives 12.5. Otherwise dots become commas for
	 * the retry. A failed retry prints its stack trace, and 0 is returned.
	 */
	public double getDoubleValueForBill(String valueStr){
		double dValue = 0;
		
		if(valueStr == null || valueStr.trim().length() == 0) return dValue;
		try{
			dValue = Double.parseDouble(valueStr);
		}catch(Exception e){
			if(valueStr.indexOf(",") >= 0){
				String str1 = valueStr.replace(',', '.');
				try{
					dValue = Double.parseDouble(str1);
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}else{
				String str1 = valueStr.replace('.', ',');
				try{
					dValue = Double.parseDouble(str1);
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
		}
		return dValue;
	}
	
	//each entry of the result: [group record joined by ~!~, list of on-premises provisioning errors]
	private ArrayList parseJsonObject(String json) {
		ArrayList outList = new ArrayList();
		try {
			
			// collectPaginatedData yields a list of JSON page strings, each parsed on its own
			// below; blank pages are skipped.
			ArrayList jsonList = collectPaginatedData(json,"Graph");
			int len = jsonList.size();
			for(int x=0;x<len;x++){
				String tmpJson = (String)jsonList.get(x);
				if(tmpJson == null || tmpJson.trim().length() == 0) continue;
				
				JsonObject jsonObject = getParsedJsonObject(tmpJson.trim());
				// A page that fails to parse, or whose value array is empty, returns a new empty
				// list, dropping rows already gathered from earlier pages. A page with no value
				// key adds nothing, and the loop goes on.
				if(jsonObject == null) return new ArrayList();
				
				final int count;
				int i = 0;
				if (jsonObject.has("value")) {
					JsonArray rows = (JsonArray)jsonObject.get("value");
					if(rows == null || rows.size() == 0) {
						return new ArrayList();
					}
					count = rows.size();
					String id = "";
					String displayName = "";
					String groupType = "";
					String classification = "";
					String createdDateTime = "";
					String description = "";
					String creationOptions = "";
					String mail = "";
					String mailEnabled = "";
					String mailNickname = "";
					String onPremisesSyncEnabled = "";
					String preferredDataLocation = "";
					String renewedDateTime = "";
					String resourceBehaviorOptions = "";
					String resourceProvisioningOptions = "";
					String securityEnabled = "";
					String visibility = "";
					
					for (i = 0; i < count; i++) {
						JsonObject jsonObject1 = (JsonObject)rows.get(i);
						if(jsonObject1 == null) {
							continue;
						}
						
						// All fields restart at "-" for each row, so nothing carries over from the
						// previous group; a row without an id adds nothing.
						String tmpStr = "-";
						
						id = tmpStr;
						displayName = tmpStr;
						groupType = tmpStr;
						classification = tmpStr;
						createdDateTime = tmpStr;
						description = tmpStr;
						creationOptions = tmpStr;
						mail = tmpStr;
						mailEnabled = tmpStr;
						mailNickname = tmpStr;
						onPremisesSyncEnabled = tmpStr;
						preferredDataLocation = tmpStr;
						renewedDateTime = tmpStr;
						resourceBehaviorOptions = tmpStr;
						resourceProvisioningOptions = tmpStr;
						securityEnabled = tmpStr;
						visibility = tmpStr;
						
						boolean isUnified = false;
						boolean isMailEnabled = false;
						boolean isSecurityEnabled = false;
						
						boolean dynamicMembership = false;
						
						// Every key read below must exist in the row. A missing key makes get
						// return null, the toString call throws, and the catch ends parsing,
						// keeping rows already added. A key holding JSON null gives the text
						// "null".
						if(jsonObject1.has("id")) {
							id = (String) jsonObject1.get("id").toString();
							id = replace(id, "\"", "");
							id = id.trim();
							
							displayName = (String) jsonObject1.get("displayName").toString();
							displayName = replace(displayName, "\"", "");
							displayName = displayName.trim();
							
							classification = (String) jsonObject1.get("classification").toString();
							classification = replace(classification, "\"", "");
							classification = classification.trim();
							
							createdDateTime = (String) jsonObject1.get("createdDateTime").toString();
							createdDateTime = replace(createdDateTime, "\"", "");
							createdDateTime = createdDateTime.trim();
							// A non-blank date, including the text "null", is passed to
							// getManagerTime.
							if(createdDateTime != null && createdDateTime.trim().length() > 0) {
								createdDateTime = getManagerTime(createdDateTime);
							}
							
							description = (String) jsonObject1.get("description").toString();
							description = replace(description, "\"", "");
							description = description.trim();
							//get groupType
							JsonArray groupTypesArray = (JsonArray)jsonObject1.get("groupTypes");
							if(groupTypesArray != null && groupTypesArray.size() > 0) {
								int arrayCount = groupTypesArray.size();
								String arrayVal = "";
								for(int j = 0; j < arrayCount; j++) {
									arrayVal = (String) groupTypesArray.get(j).toString();
									arrayVal = replace(arrayVal, "\"", "");
									if(arrayVal == null || arrayVal.trim().length() == 0) continue;
									arrayVal = arrayVal.trim();
									if(arrayVal.equalsIgnoreCase("Unified")) {
										isUnified = true;
									}
									if(arrayVal.equalsIgnoreCase("DynamicMembership")) {
										dynamicMembership = true;
									}
								}
							}
							
							// Non-blank creation options are joined with commas, e.g. ["A", "B"]
							// gives "A,B"; a missing or empty array leaves "-".
							JsonArray creationOptionsArray = (JsonArray)jsonObject1.get("creationOptions");
							if(creationOptionsArray != null && creationOptionsArray.size() > 0) {
								int arrayCount = creationOptionsArray.size();
								creationOptions = "";
								String principalArrayVal = ""; 
								for(int j = 0; j < arrayCount; j++) {
									principalArrayVal = (String) creationOptionsArray.get(j).toString();
									principalArrayVal = replace(principalArrayVal,"\"","");
									if(principalArrayVal == null || principalArrayVal.trim().length() == 0) continue;
									principalArrayVal = principalArrayVal.trim();
									if(j == 0) {
										creationOptions = principalArrayVal;
									}
									else {
										creationOptions = creationOptions + "," + principalArrayVal;
									}
								}
							}
							
							mail = (String) jsonObject1.get("mail").toString();
							mail = replace(mail, "\"", "");
							mail = mail.trim();
							//is mailEnabled
							mailEnabled = (String) jsonObject1.get("mailEnabled").toString();
							mailEnabled = replace(mailEnabled, "\"", "");
							mailEnabled = mailEnabled.trim();	
							
							mailNickname = (String) jsonObject1.get("mailNickname").toString();
							mailNickname = replace(mailNickname, "\"", "");
							mailNickname = mailNickname.trim();
							
							preferredDataLocation = (String) jsonObject1.get("preferredDataLocation").toString();
							preferredDataLocation = replace(preferredDataLocation, "\"", "");
							preferredDataLocation = preferredDataLocation.trim();
							
							//visibility
							visibility = (String) jsonObject1.get("visibility").toString();
							visibility = replace(visibility, "\"", "");
							visibility = visibility.trim();
							
							JsonArray proxyAddressesArray = (JsonArray)jsonObject1.get("proxyAddresses");
							String proxyAddresses = "";
							if(proxyAddressesArray != null && proxyAddressesArray.size() > 0) {
								int arrayCount = proxyAddressesArray.size();
								String principalArrayVal = ""; 
								for(int j = 0; j < arrayCount; j++) {
									principalArrayVal = (String) proxyAddressesArray.get(j).toString();
									principalArrayVal = replace(principalArrayVal,"\"","");
									if(principalArrayVal == null || principalArrayVal.trim().length() == 0) continue;
									principalArrayVal = principalArrayVal.trim();
									if(j == 0) {
										proxyAddresses = principalArrayVal;
									}
									else {
										proxyAddresses = proxyAddresses + "," + principalArrayVal;
									}
								}
							}
							
							renewedDateTime = (String) jsonObject1.get("renewedDateTime").toString();
							renewedDateTime = replace(renewedDateTime, "\"", "");
							renewedDateTime = renewedDateTime.trim();
							if(renewedDateTime != null && renewedDateTime.trim().length() > 0) {
								renewedDateTime = getManagerTime(renewedDateTime);
							}
							
							resourceBehaviorOptions = (String) jsonObject1.get("resourceBehaviorOptions").toString();
							resourceBehaviorOptions = replace(resourceBehaviorOptions, "\"", "");
							resourceBehaviorOptions = resourceBehaviorOptions.trim();
							
							resourceProvisioningOptions = (String) jsonObject1.get("resourceProvisioningOptions").toString();
							resourceProvisioningOptions = replace(resourceProvisioningOptions, "\"", "");
							resourceProvisioningOptions = resourceProvisioningOptions.trim();
							
							securityEnabled = (String) jsonObject1.get("securityEnabled").toString();
							securityEnabled = replace(securityEnabled, "\"", "");
							securityEnabled = securityEnabled.trim();
							
							String onPremisesDomainName = (String) jsonObject1.get("onPremisesDomainName").toString();
							onPremisesDomainName = replace(onPremisesDomainName, "\"", "");
							onPremisesDomainName = onPremisesDomainName.trim();
							
							String onPremisesLastSyncDateTime = (String) jsonObject1.get("onPremisesLastSyncDateTime").toString();
							onPremisesLastSyncDateTime = replace(onPremisesLastSyncDateTime, "\"", "");
							onPremisesLastSyncDateTime = onPremisesLastSyncDateTime.trim();
							
							String onPremisesNetBiosName = (String) jsonObject1.get("onPremisesNetBiosName").toString();
							onPremisesNetBiosName = replace(onPremisesNetBiosName, "\"", "");
							onPremisesNetBiosName = onPremisesNetBiosName.trim();
							
							String onPremisesSamAccountName = (String) jsonObject1.get("onPremisesSamAccountName").toString();
							onPremisesSamAccountName = replace(onPremisesSamAccountName, "\"", "");
							onPremisesSamAccountName = onPremisesSamAccountName.trim();
							
							String onPremisesSecurityIdentifier = (String) jsonObject1.get("onPremisesSecurityIdentifier").toString();
							onPremisesSecurityIdentifier = replace(onPremisesSecurityIdentifier, "\"", "");
							onPremisesSecurityIdentifier = onPremisesSecurityIdentifier.trim();
							
							onPremisesSyncEnabled = (String) jsonObject1.get("onPremisesSyncEnabled").toString();
							onPremisesSyncEnabled = replace(onPremisesSyncEnabled, "\"", "");
							onPremisesSyncEnabled = onPremisesSyncEnabled.trim();
							
							// Each provisioning error that has a category becomes
							// "category~!~occurredDateTime~!~property~!~value", with the date read
							// from the occuredDateTime key. Entries without a category are
							// skipped.
							JsonArray errorsArray = (JsonArray)jsonObject1.get("onPremisesProvisioningErrors");
							ArrayList onPremisesProvisioningErrosList = new ArrayList();
							if(errorsArray != null && errorsArray.size() > 0) {
								int arrayCount = errorsArray.size();
								String category = ""; 
								String occurredDateTime = ""; 
								String propertyCausingError = ""; 
								String value = "";
								for(int j = 0; j < arrayCount; j++) {
									JsonObject jsonObject2 = (JsonObject)errorsArray.get(j);
									if(jsonObject2 == null) continue;
									if(jsonObject2.has("category")) 
									{
										category = (String) jsonObject2.get("category").toString();
										category = replace(category, "\"", "");
										category = category.trim();
										
										occurredDateTime = (String) jsonObject2.get("occuredDateTime").toString();
										occurredDateTime = replace(occurredDateTime, "\"", "");
										occurredDateTime = occurredDateTime.trim();
										
										propertyCausingError = (String) jsonObject2.get("propertyCausingError").toString();
										propertyCausingError = replace(propertyCausingError, "\"", "");
										propertyCausingError = propertyCausingError.trim();
										
										value = (String) jsonObject2.get("value").toString();
										value = replace(value, "\"", "");
										value = value.trim();
										
										onPremisesProvisioningErrosList.add(category + "~!~" + occurredDateTime + "~!~" + propertyCausingError + "~!~" + value);
									}
								}
							}
							
							if(mailEnabled.equalsIgnoreCase("true")) {
								isMailEnabled = true;
							}
							
							if(securityEnabled.equalsIgnoreCase("true")) {
								isSecurityEnabled = true;
							}
							
							// The group type comes from three flags. Unified and mail enabled
							// gives office365 whatever the security flag; otherwise mail plus
							// security gives mailEnabledSecurity, mail alone gives mailEnabled,
							// and security alone gives securityGroup. Any other mix, such as
							// unified without mail, keeps "-".
							if(isUnified && isMailEnabled && !isSecurityEnabled) groupType = "office365";
							else if(isUnified && isMailEnabled && isSecurityEnabled) groupType = "office365";
							else if(!isUnified && isMailEnabled && isSecurityEnabled) groupType = "mailEnabledSecurity";
							else if(!isUnified && isMailEnabled && !isSecurityEnabled) groupType = "mailEnabled";
							else if(!isUnified && !isMailEnabled && isSecurityEnabled) groupType = "securityGroup";
							
							// The 23 fields are joined in the order computeMeasures reads them
							// back by index; dynamicMembership is appended as "true" or "false".
							String record = new StringBuffer().append(id).append("~!~")
									.append(displayName).append("~!~")
									.append(groupType).append("~!~")
									.append(classification).append("~!~")
									.append(createdDateTime).append("~!~")
									.append(description).append("~!~")
									.append(creationOptions).append("~!~")
									.append(mail).append("~!~")
									.append(mailEnabled).append("~!~")
									.append(mailNickname).append("~!~")
									.append(preferredDataLocation).append("~!~")
									.append(renewedDateTime).append("~!~")
									.append(resourceBehaviorOptions).append("~!~")
									.append(resourceProvisioningOptions).append("~!~")
									.append(securityEnabled).append("~!~")
									.append(visibility).append("~!~")
									.append(dynamicMembership).append("~!~")
									.append(onPremisesDomainName).append("~!~")
									.append(onPremisesLastSyncDateTime).append("~!~")
									.append(onPremisesNetBiosName).append("~!~")
									.append(onPremisesSamAccountName).append("~!~")
									.append(onPremisesSecurityIdentifier).append("~!~")
									.append(onPremisesSyncEnabled).toString();				
							
							// Index 0 is the record and index 1 the error list, the shape
							// computeMeasures expects.
							ArrayList tmpList = new ArrayList();
							tmpList.add(record); //0
							tmpList.add(onPremisesProvisioningErrosList);
							
							outList.add(tmpList);
						}
					}
				}
			}
		}
		catch (Exception e) {
			String st = EgInstallInfo.getStackTraceAsString(e);
			String type ="Error";
			
			logToErrorFile(type, entity, st);
		}
		if(isDebugOn) System.out.println("[AzrADGroupTest] " + "group details outList--->" + outList);
		
		return outList;
	}
	
	/**
	 * Reads one owners response into "id~!~displayName~!~mail~!~jobTitle" strings for rows with an
	 * id, with quotes stripped but not trimmed. A parse failure or an empty value array gives an
	 * empty list; an exception keeps the rows added so far and logs the trace.
	 */
	private ArrayList parseOwnersJson(String json) {
		ArrayList outList = new ArrayList();
		try {
			JsonObject jsonObject = getParsedJsonObject(json);
			if(jsonObject == null) return new ArrayList();
			
			final int count;
			int i = 0;
			if (jsonObject.has("value")) {
				JsonArray rows = (JsonArray)jsonObject.get("value");
				if(rows == null || rows.size() == 0) {
					return new ArrayList();
				}
				count = rows.size();
				String id = "";
				String displayName = "";
				String mail = "";
				String jobTitle="";
				
				for (i = 0; i < count; i++) {
					JsonObject jsonObject1 = (JsonObject)rows.get(i);
					if(jsonObject1 == null) {
						continue;
					}
					
					if(jsonObject1.has("id")) {
						id = (String) jsonObject1.get("id").toString();
						id = replace(id, "\"", "");
						
						displayName = (String) jsonObject1.get("displayName").toString();
						displayName = replace(displayName, "\"", "");
						
						mail = (String) jsonObject1.get("mail").toString();
						mail = replace(mail, "\"", "");
						
						jobTitle = (String) jsonObject1.get("jobTitle").toString();
						jobTitle = replace(jobTitle, "\"", "");
						
						outList.add(id + "~!~" + displayName + "~!~" + mail + "~!~" + jobTitle);
					}
				}
			}
		}
		catch (Exception e) {
			String st = EgInstallInfo.getStackTraceAsString(e);
			String type ="Error";
			
			logToErrorFile(type, entity, st);
		}
		if(isDebugOn) System.out.println("[AzrADGroupTest] " + "owners ownerList--->" + outList);
		
		return outList;
	}
	
	private ArrayList parseMembersJson(String json) {
		ArrayList outList = new ArrayList();
		try {
			JsonObject jsonObject = getParsedJsonObject(json);
			if(jsonObject == null) return new ArrayList();
			
			final int count;
			int i = 0;
			if (jsonObject.has("value")) {
				JsonArray rows = (JsonArray)jsonObject.get("value");
				if(rows == null || rows.size() == 0) {
					return new ArrayList();
				}
				count = rows.size();
				String groupType = "";
				String id = "";
				String displayName = "";
				
				for (i = 0; i < count; i++) {
					JsonObject jsonObject1 = (JsonObject)rows.get(i);
					if(jsonObject1 == null) {
						continue;
					}
					
					if(jsonObject1.has("id")) {
						groupType = (String) jsonObject1.get("@odata.type").toString();
						groupType = replace(groupType, "\"", "");
						
						// Matching is by substring, with the administrative unit check first.
						if(groupType.indexOf("microsoft.graph.administrativeUnit") > -1) {
							groupType = "AdministrativeUnit";
						}
						else if(groupType.indexOf("microsoft.graph.group") > -1) {
							groupType = "Group";
						}
						else if(groupType.indexOf("microsoft.graph.user") > -1) {
							groupType = "User";
						}
						else if(groupType.indexOf("microsoft.graph.application") > -1) {
							groupType = "Application";
						}
						else {
							groupType = groupType.substring(groupType.lastIndexOf(".") + 1);
						}
						
						id = (String) jsonObject1.get("id").toString();
						id = replace(id, "\"", "");
						
						displayName = (String) jsonObject1.get("displayName").toString();
						displayName = replace(displayName, "\"", "");
						
						outList.add(groupType + "~!~" + id + "~!~" + displayName);
					}
				}
			}
		}
		catch (Exception e) {
			String st = EgInstallInfo.getStackTraceAsString(e);
			String type ="Error";
			
			logToErrorFile(type, entity, st);
		}
		if(isDebugOn) System.out.println("[AzrADGroupTest] " + "members membersList--->" + outList);
		
		return outList;
	}
	
	/**
	 * Works like parseMembersJson, but each entry also carries the description as
	 * "type~!~id~!~displayName~!~description". A row lacking any read key throws, and the catch
	 * keeps earlier rows.
	 */
	private ArrayList parseMemberJson(String json) {
		ArrayList outList = new ArrayList();
		try {
			JsonObject jsonObject = getParsedJsonObject(json);
			if(jsonObject == null) return new ArrayList();
			
			final int count;
			int i = 0;
			if (jsonObject.has("value")) {
				JsonArray rows = (JsonArray)jsonObject.get("value");
				if(rows == null || rows.size() == 0) {
					return new ArrayList();
				}
				count = rows.size();
				String groupType = "";
				String id = "";
				String displayName = "";
				String description = "";
				
				for (i = 0; i < count; i++) {
					JsonObject jsonObject1 = (JsonObject)rows.get(i);
					if(jsonObject1 == null)  continue;
					
					if(jsonObject1.has("id")) {
						groupType = (String) jsonObject1.get("@odata.type").toString();
						groupType = replace(groupType, "\"", "");
						
						if(groupType.indexOf("microsoft.graph.administrativeUnit") > -1) {
							groupType = "AdministrativeUnit";
						}
						else if(groupType.indexOf("microsoft.graph.group") > -1) {
							groupType = "Group";
						}
						else if(groupType.indexOf("microsoft.graph.user") > -1) {
							groupType = "User";
						}
						else if(groupType.indexOf("microsoft.graph.application") > -1) {
							groupType = "Application";
						}
						else {
							groupType = groupType.substring(groupType.lastIndexOf(".") + 1);
						}
						
						id = (String) jsonObject1.get("id").toString();
						id = replace(id, "\"", "");
						
						displayName = (String) jsonObject1.get("displayName").toString();
						displayName = replace(displayName, "\"", "");
						
						description = (String) jsonObject1.get("description").toString();
						description = replace(description, "\"", "");
						
						outList.add(groupType + "~!~" + id + "~!~" + displayName + "~!~" + description);
					}
				}
			}
		}
		catch (Exception e) {
			String st = EgInstallInfo.getStackTraceAsString(e);
			String type ="Error";
			
			logToErrorFile(type, entity, st);
		}
		if(isDebugOn) System.out.println("[AzrADGroupTest] " + "outList--->" + outList);
		
		return outList;
	}
}
