/*
 * Builds per-license measures for an Azure AD tenant from three Graph queries made through
 * base-class helpers: groups, users with their license assignment states, and subscribed SKUs.
 * computeMeasures first fills groupMappingHash with group id to group name. It then folds every
 * user assignment into AssignLicenseHash by skuId. Finally it walks the subscribed SKUs, adding
 * one measure per skuPartNumber and storing that SKU's user list in AssignedDDHash for the
 * drilldown class. The parsers flatten JSON into strings whose fields are joined by "~!~", and the
 * caller reads them back by position, so both sides must keep the same field order.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Azure Active Directory License Test implementation that monitors license assignments and usage.
 * Extends AzureARMTestBase to provide AAD-specific functionality.
 *
 * SUPPORTED OPERATIONS:
 * - Get subscribed licenses
 * - Get users with license assignments
 * - Monitor license usage and availability
 *
 * COMMON OUTPUT METRICS:
 * - Total Licenses: Total number of licenses enabled
 * - Assigned Licenses: Number of licenses currently consumed
 * - Available Licenses: Number of licenses remaining
 * - Warning Licenses: Number of licenses in warning state
 */
public class AzrADLcnsTest extends AzureARMTestBase {
	
	public Hashtable TotalDDHash = new Hashtable();
	
	/**
	 * Maps skuPartNumber to a list of "userPrincipalName~!~displayName~!~assignedBy" strings; the
	 * drilldown reads it with the same skuPartNumber that names the measure.
	 */
	public Hashtable AssignedDDHash = new Hashtable();

	public Hashtable AvailableDDHash = new Hashtable();
	
	public Hashtable ExpiringDDHash = new Hashtable();
	
	/**
	 * Maps skuId to an inner table from "userPrincipalName~!~displayName" to an assignedBy text,
	 * such as "Direct" or "Direct,inherited(Sales)".
	 */
	public Hashtable AssignLicenseHash = new Hashtable();
	
	public Hashtable licensesHash = new Hashtable();
	
	/**
	 * Group id to display name, used to turn an assignedByGroup id into a readable name; freeTest
	 * leaves this table as it is.
	 */
	private Hashtable groupMappingHash = new Hashtable();
	
	public AzrADLcnsTest( String args[] ) {
		super( args);
		setMeasureCount( measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Replaces the result tables with empty ones so a later run does not carry over entries from
	 * the previous one.
	 */
	public void freeTest(){
		TotalDDHash = new Hashtable();
		AssignedDDHash = new Hashtable();
		AvailableDDHash = new Hashtable();
		ExpiringDDHash = new Hashtable();
		AssignLicenseHash = new Hashtable();
		licensesHash = new Hashtable();
	}
	
	/**
	 * The three queries run in a fixed order: group names must be known before assignments are
	 * labelled, and AssignLicenseHash must be complete before the SKU loop reads it.
	 */
	public void computeMeasures( Hashtable measureHash ) {
		try {
			getAuthendicationForAAD();
			
			// Without a token stored under reportingName, no query is made and no measure is
			// added.
			if (AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)) {
				return;
			}
			String accessToken = (String) AzureAccessTokenHashForAAD.get(reportingName);
			
			if (accessToken == null || accessToken.trim().length() == 0) {
				return;
			}
			
			collectADGroupDetails( accessToken );
			
			String output = connectHttpClientAndExecuteCmdForAAD("users?$select=UserPrincipalName,DisplayName,licenseAssignmentStates");
			if (output == null || output.trim().length() == 0) {
				return;
			}
			// Each element is one user and license pair: a user holding three licenses yields
			// three strings.
			ArrayList outList = parseassLicenseJson(output);
			if (outList == null || outList.size() == 0) {
				return ;
			}
			for (int i = 0, size = outList.size(); i < size; i++) {
				// userPrincipalName~!~displayName~!~skuId~!~assignedByGroup~!~state~!~error~!~lastUpdatedDateTime
				String o = (String) outList.get(i);
				if (o == null | o.trim().length() == 0) {
					continue;
				}
				ArrayList oList = myTokenizer(o.trim(), "~!~");
				if (oList == null || oList.size() < 6) {
					continue;
				}
				
				String userPrincipalName = (String) oList.get(0);
				String displayName = (String) oList.get(1);
				String skuId = (String) oList.get(2);
				String assignedByGroup = (String) oList.get(3);
				String state = (String) oList.get(4);
				String error = (String) oList.get(5);
				String lastUpdatedDateTime = (String) oList.get(6);
				
				String assignedBy;
				// A JSON null turned into text reads "null", which marks a license assigned
				// directly rather than through a group.
				if( assignedByGroup.equalsIgnoreCase("null") ) {
					assignedBy = "Direct";
				} else {
					String groupName = (String) groupMappingHash.get( assignedByGroup );
					if( groupName != null && groupName.trim().length() > 0 ) {
						assignedBy = "inherited(" + groupName + ")";
					} else {
						// If the group id is not in groupMappingHash, the raw id is shown instead
						// of a name.
						assignedBy = "inherited(" + assignedByGroup + ")";
					}
				}
				
				Hashtable inHash = (Hashtable) AssignLicenseHash.get(skuId);
				if( inHash != null ) {
					// The same user can hold one SKU both directly and through groups; the labels
					// are joined with commas, for example "Direct" followed by group Sales gives
					// "Direct,inherited(Sales)".
					String assignedByStr = (String) inHash.get(userPrincipalName + "~!~" + displayName );
					if( assignedByStr != null && assignedByStr.trim().length() > 0 ) {
						assignedBy = assignedByStr + "," + assignedBy;
					}
				} else{
					inHash = new Hashtable();
				}
				
				inHash.put(userPrincipalName + "~!~" + displayName, assignedBy);
				AssignLicenseHash.put(skuId, inHash);
			}
			
			// Subscribed SKUs supply the counts; if this query returns nothing, the assignment
			// data gathered above produces no measure.
			String licensesOutStr = connectHttpClientAndExecuteCmdForAAD("subscribedSkus");
			if (licensesOutStr == null || licensesOutStr.trim().length() == 0 ) {
				if ( isDebugOn ) {
					System.out.println("[" + entity + "] " + "licensesOutStr is null or empty. So return!");
				}
			return ;
		}
			licensesOutStr = licensesOutStr.trim();
			if ( isDebugOn ) {
				System.out.println("[" + entity + "] " + "licensesOutStr: " + licensesOutStr);			
			}
            ArrayList licensesOutList = parseJsonObject( licensesOutStr );
            if (licensesOutList == null || licensesOutList.size() == 0) {
                return ;
            }
            double consumedUnitsSum4Overall = 0;
            double licensesSum4Overall = 0;
            double availableSum4Overall = 0;
            double warningSum4Overall = 0;
            
            ArrayList oidList = new ArrayList();
            for ( int j = 0, size = licensesOutList.size(); j < size; j++ ) {
                String o = (String) licensesOutList.get(j);
                if (o == null | o.trim().length() == 0) {
                    continue;
                }
                o = o.trim();
                ArrayList oList = myTokenizer( o, "~!~" );
                if (oList == null || oList.size() < 7) {
                    continue;
                }
                String capabilityStatus =(String) oList.get(0);
                String consumedUnits = (String) oList.get(1);
                String skuPartNumber = (String) oList.get(2);
                String enabled = (String) oList.get(3);
                String suspended = (String) oList.get(4);
                String warning = (String) oList.get(5);
                String skuId = (String) oList.get(6);
                
                // These values come straight from the JSON; text that is not a number throws, and
                // the outer handler logs it and skips every SKU after this one.
                double cUnits = Double.parseDouble( consumedUnits );
                double lEnabled = Double.parseDouble( enabled );
                double lwarning = Double.parseDouble( warning);
                
                double consumedUnitsSum = 0;
                double licensesSum = 0;
                double availableSum = 0;
                double warningSum = 0;
                
                ArrayList assignList = new ArrayList();
                // Assignments are keyed by skuId while measures are keyed by skuPartNumber, so
                // skuId is the link between the two queries.
                Hashtable assignedHash = (Hashtable) AssignLicenseHash.get(skuId);
                // A subscribed license may have no user assigned to it
                if( assignedHash != null ) {
                	Enumeration en = assignedHash.keys();
                	while( en.hasMoreElements() ) {
                		String userNameAndPrincipalStr = (String) en.nextElement();
                		if ( userNameAndPrincipalStr == null || userNameAndPrincipalStr.trim().length() == 0) {
							continue;
						}
                		userNameAndPrincipalStr = userNameAndPrincipalStr.trim();
                		String assignedByStr = (String)assignedHash.get(userNameAndPrincipalStr);
                		if( assignedByStr == null || assignedByStr.trim().length() == 0) {
                			continue;
                		}
                		assignedByStr = assignedByStr.trim();
                		assignList.add(userNameAndPrincipalStr + "~!~" + assignedByStr);
                	}
                }
                
                if( assignList != null && assignList.size( ) > 0 ) {
                	// SKUs with no assigned user get no drilldown entry, so the drilldown finds
                	// nothing for that measure.
                	AssignedDDHash.put(skuPartNumber, assignList);
                }
                
                if (cUnits != 0) consumedUnitsSum += cUnits;
                if (lEnabled != 0) licensesSum += lEnabled;
                if (lwarning != 0) warningSum += lwarning;
                // Available is enabled minus consumed: 25 enabled and 20 consumed give 5; if
                // consumed exceeds enabled the value is negative.
                availableSum = licensesSum - consumedUnitsSum;
                oidList = new ArrayList();
                // The order is total, consumed, available, warning, and it must match the measure
                // order the base class expects.
                oidList.add( new Double(licensesSum) );
                oidList.add( new Double(consumedUnitsSum) );
                oidList.add( new Double(availableSum) );
                oidList.add( new Double(warningSum));
				addNewMeasure(skuPartNumber,oidList);
            }
		} catch (Exception e ) {
			// Any failure ends the whole collection; measures already added for earlier SKUs
			// remain.
			String msg = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile("Error", entity, msg);
		}
	}
	
	private void collectADGroupDetails(String accessToken) {
		try {
			// Fills groupMappingHash; if the query returns nothing, assignments keep raw group ids
			// in their labels.
			String output = connectHttpClientAndExecuteCmdForAAD("groups");
			if (output == null || output.trim().length() == 0) {
				if ( isDebugOn ) {
					System.out.println("[" + entity + "] " + "groupOutStr is null or empty. So return!");
				}
				return ;
			}
			output = output.trim();
			if ( isDebugOn ) {
				System.out.println("[" + entity + "] " + "groupOutStr: " + output);
			}
			parseGroupJsonObject(output);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void parseGroupJsonObject(String groupOutStr) {
		try {
			// collectPaginatedData returns one string per page, and each page is parsed as an
			// object holding a "value" array.
			ArrayList valueList = collectPaginatedData( groupOutStr, "Graph" );
			for (int i = 0, size = valueList.size(); i < size; i++) {
				String str = (String) valueList.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				JsonObject jObj = getParsedJsonObject(str.trim());
				if (jObj == null) {
					// A page that cannot be parsed, or a page with an empty value array, ends the
					// walk, so the pages after it are not read.
					return;
				}
				if (jObj.has("value")) {
					JsonArray jsonArray = (JsonArray) jObj.get("value");
					if (jsonArray == null || jsonArray.size() == 0) {
						return ;
					}
					for (int j = 0, subsize = jsonArray.size(); j < subsize; j++) {
						JsonObject subJObj = (JsonObject) jsonArray.get(j);
						if (subJObj == null) {
							continue;
						}
						String id = "-";
						String grpName = "-";
						if (subJObj.has("id")) {
							// Only entries that have an id are mapped; quotes left by toString are
							// stripped from both id and name.
							id = replace(subJObj.get("id").toString(), "\"", "").trim();
							grpName = replace(subJObj.get("displayName").toString(), "\"", "").trim();
							groupMappingHash.put(id, grpName);
						}
					}
				}
			}
		} catch (Exception e ) {
			String msg = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile("Error", entity, msg );
		}
	}

	/**
	 * Builds
	 * "userPrincipalName~!~displayName~!~skuId~!~assignedByGroup~!~state~!~error~!~lastUpdatedDateTime"
	 * strings, which computeMeasures splits by position.
	 */
	private ArrayList parseassLicenseJson(String outStr) {
		ArrayList outList = new ArrayList();
		try {
			ArrayList valueList = collectPaginatedData(outStr, "Graph");
			for (int i = 0, size = valueList.size(); i < size; i++) {
				String str = (String) valueList.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				JsonObject jObj = getParsedJsonObject( str );
				if (jObj == null) {
					// An unparsable page discards the records built from earlier pages as well.
					return new ArrayList();
				}
				if (jObj.has("value")) {
					JsonArray jsonArray = (JsonArray) jObj.get("value");
					int subsize = jsonArray.size();
					String userPrincipalName = "";
					String userName = "";
					String disabledPlans = "";
					String skuId = "";
					String assignedByGroup = "";
					String stateStr = "";
					String errorStr = "";
					String lastUpdatedDateTime = "";
					
					for ( int j = 0; j < subsize; j++ ) {
						JsonObject subJObj = (JsonObject) jsonArray.get(j);
						if ( subJObj ==  null ) {
							continue;
						}
						userPrincipalName = replace(subJObj.get("userPrincipalName").toString(), "\"", "").trim();
						userName = replace(subJObj.get("displayName").toString(), "\"", "").trim();
						JsonArray licenseStateArray = (JsonArray) subJObj.get("licenseAssignmentStates");
						int licenseStateArrayCount = licenseStateArray.size();
						// The fields are cleared for each user, so a user with no assignment
						// states adds no record.
						skuId = "";
						disabledPlans = "";
						assignedByGroup = "";
						stateStr = "";
						errorStr = "";
						lastUpdatedDateTime = "";
						// One record is added per assignment state, so a user given one SKU
						// directly and through a group appears twice with the same skuId.
						for (int k = 0; k < licenseStateArrayCount; k++) {
							JsonObject subJObj1 = (JsonObject) licenseStateArray.get(k);
							if( subJObj1 == null ) {
								continue;
							}
							skuId = replace(subJObj1.get("skuId").toString(), "\"", "").trim();
							disabledPlans = replace(subJObj1.get("disabledPlans").toString(), "\"", "").trim();
							assignedByGroup = replace(subJObj1.get("assignedByGroup").toString(), "\"", "").trim();
							stateStr = replace(subJObj1.get("state").toString(), "\"", "").trim();
							errorStr = replace(subJObj1.get("error").toString(), "\"", "").trim();
							lastUpdatedDateTime = replace(subJObj1.get("lastUpdatedDateTime").toString(), "\"", "").trim();
							outList.add(userPrincipalName + "~!~" + userName + "~!~" + skuId + "~!~" + assignedByGroup + "~!~" + stateStr + "~!~" + errorStr + "~!~" + lastUpdatedDateTime);
						}
					}
				}
			}
		} catch (Exception e ) {
			String msg = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile("Error", entity, msg);
		}
		return outList;
	}
	
	/**
	 * Produces one "~!~"-joined record per subscribed SKU in the order named below;
	 * computeMeasures reads fields 1, 2, 3, 5 and 6.
	 */
	private ArrayList parseJsonObject(String outStr ) {
		// capabilityStatus~!~consumedUnits~!~skuPartNumber~!~enabled~!~suspended~!~warning~!~skuId
		ArrayList outList = new ArrayList();
		try {
			ArrayList valueList = collectPaginatedData( outStr, "Graph" );
			for (int ii = 0, size = valueList.size(); ii < size; ii++) {
				String str = (String) valueList.get(ii);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				JsonObject jObj = getParsedJsonObject(str);
				if (jObj == null) {
					return new ArrayList();
				}
				if( jObj.has("value") ) {
					JsonArray jsonArray = (JsonArray) jObj.get("value");
					if( jsonArray == null || jsonArray.size() == 0 ) {
						// An empty value array on any page returns an empty list, dropping SKUs
						// found on earlier pages too.
						return new ArrayList();
					}
					int subsize = jsonArray.size();
					for ( int j = 0; j < subsize; j++ ) {
						JsonObject subJObj = (JsonObject) jsonArray.get(j);
						if (subJObj == null) {
							continue;
						}
						String capabilityStatus = replace(subJObj.get("capabilityStatus").toString(), "\"", "").trim();
						String consumedUnits = replace(subJObj.get("consumedUnits").toString(), "\"", "").trim();
						String skuPartNumber= replace(subJObj.get("skuPartNumber").toString(), "\"", "").trim();
						String skuId = replace(subJObj.get("skuId").toString(), "\"", "").trim();

						// A SKU without a prepaidUnits object is skipped, so it gets no measure.
						JsonElement jPobj = subJObj.get("prepaidUnits");
						if( jPobj == null || !jPobj.isJsonObject() ) {
							continue;
						}
						JsonObject jPjObj = jPobj.getAsJsonObject();
						if( jPjObj == null ) {
							continue;
						}
						// Unlike the other fields these are not trimmed; the tokenizer trims each
						// piece when the record is split.
						String enabled = replace(jPjObj.get("enabled").toString(), "\"", "");
						String suspended = replace(jPjObj.get("suspended").toString(), "\"", "");
						String warning = replace(jPjObj.get("warning").toString(), "\"", "");
						String arg = capabilityStatus + "~!~" + consumedUnits + "~!~" + skuPartNumber + "~!~" + enabled + "~!~" + suspended + "~!~" + warning+ "~!~" + skuId;
						outList.add(arg);
					}
				}
			}
		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile("Error", entity, msg);
		}
		if ( isDebugOn ) {
			System.out.println("[AzrADInfoTest] licenses details outList--->" + outList);
		}
		return outList;
	}
}
