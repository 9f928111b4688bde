/*
 * Collects directory-wide figures for each organization in the "organization" response and records
 * per-organization detail text. computeMeasures authenticates and fetches that response, then
 * parseJsonObject turns its pages into "~!~"-separated rows of eight values. Each row is split
 * again with myTokenizer, combined with four count requests, and reported through addNewMeasure
 * under the organization name. infoDDHash and onPremisesSyncEnabledDDHash are replaced with empty
 * tables at the start of each computeMeasures call and by freeTest. Errors are logged rather than
 * thrown, and measures already added stay in place.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADInfoTest extends AzureARMTestBase {
	
	/**
	 * Maps organization name to id, name, the column-2 value, last password sync time and last
	 * sync time, joined by "~!~".
	 */
	public Hashtable infoDDHash 					= new Hashtable();
	/**
	 * Maps organization name to "lastPasswordSync~!~lastSync", only for organizations whose sync
	 * flag reads true.
	 */
	public Hashtable onPremisesSyncEnabledDDHash 	= new Hashtable();
		
	/**
	 * Passes args to AzureARMTestBase, hands the inherited measureCount to setMeasureCount and
	 * sets isNewDynamicInfoTest.
	 */
	public AzrADInfoTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one collection from the command line with an empty property table.
	 */
	public static void main(String[] args) {
		AzrADInfoTest obj = new AzrADInfoTest(args);
		obj.computeMeasures(new Hashtable());		
	}
	
	/**
	 * Swaps in empty tables, dropping the last run's detail text.
	 */
	public void freeTest() {
		infoDDHash = new Hashtable();
		onPremisesSyncEnabledDDHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable yProps) {
		infoDDHash = new Hashtable();
		onPremisesSyncEnabledDDHash = new Hashtable();
		double noOfUsers = 0d;
		double noOfGroups = 0d;
		double noOfApplications = 0d;
		double noOfDevices = 0d;
		
		String usersStr = null;
		String groupsStr = null;
		String appsStr = null;
		String devicesStr = null;
	
		try{
			getAuthendicationForAAD();
			
			// getAuthendicationForAAD must leave a token under reportingName; a missing or blank
			// token ends the run before any request or measure.
			if(AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)){
				return;
			}
			String accessToken = (String)AzureAccessTokenHashForAAD.get(reportingName);
			if(accessToken == null || accessToken.trim().length() == 0){
				return;
			}
			String infoOutStr = connectHttpClientAndExecuteCmdForAAD("organization");
			
			if(infoOutStr == null || infoOutStr.trim().length() == 0){
				System.out.println("["+entity+"] infoOutStr is null or empty. So return!");
				return;
			}
			String infoOut = infoOutStr.trim();
			if(isDebugOn) {
				System.out.println("["+entity+"] infoOutStr: "+infoOut);
			}
			
		
			// An empty list from the parser ends the run here, and that includes the case where
			// any page fails to parse.
			ArrayList infoOutList = parseJsonObject(infoOut);
			if(infoOutList == null || infoOutList.size() == 0){
				return;
			}
			
			int infoOutList_len = infoOutList.size();
			String details 			= "";
			double used = 0d;
			double ttl  = 0d;
			double uPer = 0d;
			
			for(int j = 0; j < infoOutList_len; j++){
				String infoInfoStr = (String)infoOutList.get(j);
				boolean isExceptionStringPresent = false;
				isExceptionStringPresent |= (infoInfoStr == null);
				isExceptionStringPresent |= (infoInfoStr.trim().length()==0);
				if (isExceptionStringPresent){
					continue;
				}
				infoInfoStr = infoInfoStr.trim();
				ArrayList infoList = myTokenizer(infoInfoStr,"~!~");
				// Rows with fewer than six columns are skipped; parseJsonObject joins eight
				// values, so columns 6 and 7 are normally present too.
				if(infoList != null && infoList.size() >= 6){
					String id = (String)infoList.get(0);
					String name = (String)infoList.get(1);
					// Column 2 holds the createdDateTime that parseJsonObject writes there, read
					// here as dataLocation; column 1 is the verified domain that is both default
					// and initial.
					String dataLocation = (String)infoList.get(2);
					String onPremisesSyncEnabled = (String)infoList.get(3);
					String onPremisesLastPasswordSyncDateTime = (String)infoList.get(4);
					String onPremisesLastSyncDateTime = (String)infoList.get(5);
					
					if((infoList != null) && (infoList.size() >= 8)){
						String used_S = (String)infoList.get(6);
						String ttl_S = (String)infoList.get(7);

						if(used_S != null && used_S.trim().length() > 0){
							used = getDoubleValue(used_S.trim());
						}
						if(ttl_S != null && ttl_S.trim().length() > 0){
							ttl = getDoubleValue(ttl_S.trim());		
						}
						// The percentage is computed only for a positive total; for example, used
						// 300 and total 50000 give uPer 0.6, and otherwise uPer keeps its earlier
						// value.
						if(ttl > 0){
							uPer = (used/ttl)*100d;
						}
					}

					// The sync flag in column 3 is left out of the detail text and reported as a
					// measure instead.
					details = id+"~!~"+name+"~!~"+dataLocation+"~!~"+onPremisesLastPasswordSyncDateTime+"~!~"+onPremisesLastSyncDateTime;
					infoDDHash.put(name,details);
					String onpremisesInfo = onPremisesLastPasswordSyncDateTime+"~!~"+onPremisesLastSyncDateTime;
					
					double isEnabled;
					// Any value other than "true" in any letter case, including the text "null"
					// from a JSON null, gives 0 and no entry in onPremisesSyncEnabledDDHash.
					if (onPremisesSyncEnabled.equalsIgnoreCase("true")) {
						isEnabled = 1;
						onPremisesSyncEnabledDDHash.put(name, onpremisesInfo);
					} else {
						isEnabled = 0;
					}
					
					
					// The four count requests are repeated for every organization row; a blank
					// reply keeps the previous count, which starts at 0.
					usersStr = connectHttpClientAndExecuteCmdForAAD("users/$count");
					if(isDebugOn) {
						System.out.println("["+entity+"] usersStr: "+usersStr);
					}
					if (usersStr != null && usersStr.trim().length() > 0) {
						noOfUsers = getDoubleValue(usersStr.trim());
						if(isDebugOn) {
							System.out.println("["+entity+"] noOfUsers: "+noOfUsers);
						}
					}
					groupsStr = connectHttpClientAndExecuteCmdForAAD("Groups/$count");
					if(isDebugOn) {
						System.out.println("["+entity+"] GroupsStr: "+groupsStr);
					}
					if (groupsStr != null && groupsStr.trim().length() > 0) {
						noOfGroups = getDoubleValue(groupsStr.trim());	
						if(isDebugOn) {
							System.out.println("["+entity+"] noOfGroups: "+noOfGroups);
						}
					}
					appsStr = connectHttpClientAndExecuteCmdForAAD("Applications/$count");
					if(isDebugOn) {
						System.out.println("["+entity+"] appsStr: "+appsStr);
					}
					if (appsStr != null && appsStr.trim().length() > 0) {
						noOfApplications = getDoubleValue(appsStr.trim());	
						if(isDebugOn) {
							System.out.println("["+entity+"] noOfApplications: "+noOfApplications);
						}
					}
					devicesStr = connectHttpClientAndExecuteCmdForAAD("Devices/$count");
					if(isDebugOn) {
						System.out.println("["+entity+"] deviceStr: "+devicesStr);
					}
					if (devicesStr != null && devicesStr.trim().length() > 0) {
						noOfDevices = getDoubleValue(devicesStr.trim());
						if(isDebugOn) {
							System.out.println("["+entity+"] noOfDevices: "+noOfDevices);
						}
					}
					// Measure order is the constant 1, users, groups, applications, devices and
					// the sync flag, followed by used, total and percentage only when measureCount
					// exceeds 6.
					ArrayList measureValues = new ArrayList();		
					measureValues.add(new Double("1"));
					measureValues.add(new Double(noOfUsers));
					measureValues.add(new Double(noOfGroups));
					measureValues.add(new Double(noOfApplications));
					measureValues.add(new Double(noOfDevices));		
					measureValues.add(new Double(isEnabled));
					if( measureCount > 6){
						measureValues.add(new Double(used));
						measureValues.add(new Double(ttl));
						measureValues.add(new Double(uPer));
					}
					// One measure set is added per row, keyed by the organization name.
					addNewMeasure(name, measureValues);					
				}
			}
		}catch(Exception e){
			// The full stack trace is logged against entity.
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMessage);
		}
	}
	
	/**
	 * Turns the paginated organization response into rows
	 * "id~!~domain~!~createdDateTime~!~syncEnabled~!~lastPasswordSync~!~lastSync~!~used~!~total",
	 * one for each "value" element that has an "id".
	 */
	private ArrayList parseJsonObject(String str) {
		ArrayList outList = new ArrayList();
		try{
			// Each string returned here is parsed below as one JSON page.
			ArrayList inputList = collectPaginatedData(str,"Graph");
			int inputList_len = inputList.size();
			
			String error             = "";
			String id                = "";
			String displayName       = "";
			String userPrincipalName = "";
			String mail              = "";
			String mailNickname      = "";
			String createdDateTime   = "";
			String department        = "";
			String jobTitle          = "";
			String city              = "";
			String country           = "";
			String officeLocation    = "";
			String usageLocation     = "";
			String userType          = "";
			int index                = 0;
			int skip                 = 1;
			String details 			= "";
			
			for(int i = 0; i < inputList_len; i++){
				error 				= "";
				index               = 0;
				userType            = "-";
				String details_tmp 	= "-";
				
				String jobj_str = (String)inputList.get(i);
				
				if(jobj_str == null || jobj_str.trim().length() == 0){
					continue;
				}
				
				JsonObject jobj = getParsedJsonObject(jobj_str.trim());
				// One unparseable page discards the rows from every page, returning an empty list.
				if(jobj == null){
					outList = new ArrayList();
					return outList;
				}
				if(jobj.has("value")){
					String temp				= "";
					String verifiedDomains_out = "";
					String directorySizeQuota_out = "";
					String verifiedDomains_details = "";
					String directorySizeQuota_details = "";
					String method = "GET";
					String commandName = "";
					String nextPage = "";
					String used = "";
					String total = "";
					
					JsonArray jsonArray = (JsonArray)jobj.get("value");
					// An empty value array also returns an empty list, dropping rows already
					// collected from earlier pages.
					if(jsonArray == null || jsonArray.size() == 0){
						return new ArrayList();
					}
					
					int len = jsonArray.size();
					
					for(int i1 = 0; i1 < len; i1++){
						details = "-";
						error = "";
						verifiedDomains_out = "";
						used = "";
						total = "";
						JsonObject jobj_tmp = (JsonObject)jsonArray.get(i1);
						if(jobj_tmp == null){
							continue;
						}
						if(jobj_tmp.has("id")){
							// Gson's toString keeps the quotes around JSON strings, which replace
							// strips; a JSON null becomes the text null.
							id                				= replace(jobj_tmp.get("id").toString(),"\"","").trim();
							createdDateTime                 = replace(jobj_tmp.get("createdDateTime").toString(),"\"","").trim();		
							String onPremisesSyncEnabled 	= replace(jobj_tmp.get("onPremisesSyncEnabled").toString(),"\"","").trim();
							String onPremisesLastPasswordSyncDateTime = replace(jobj_tmp.get("onPremisesLastPasswordSyncDateTime").toString(),"\"","").trim();								
							String onPremisesLastSyncDateTime = replace(jobj_tmp.get("onPremisesLastSyncDateTime").toString(),"\"","").trim();
							
							JsonArray verifiedDomains = (JsonArray)jobj_tmp.get("verifiedDomains");
							int verifiedDomains_size = verifiedDomains.size();
							// verifiedDomains_out is reset for every element, so when no domain
							// has both flags true the domain column stays empty.
							for(int k = 0; k < verifiedDomains_size; k++){
								JsonObject verifiedDomains_jobj_tmp = (JsonObject)verifiedDomains.get(k);
								if(verifiedDomains_jobj_tmp == null){
									continue;
								}
								String isDefault 	= replace(verifiedDomains_jobj_tmp.get("isDefault").toString(),"\"","").trim();
								String isInitial 	= replace(verifiedDomains_jobj_tmp.get("isInitial").toString(),"\"","").trim();
								String dataLocation = replace(verifiedDomains_jobj_tmp.get("name").toString(),"\"","").trim();
								
								// the domain that is both default and initial names the directory
								if(isDefault.equalsIgnoreCase("true") && isInitial.equalsIgnoreCase("true")){	
									verifiedDomains_out = dataLocation;
								}
							}
							JsonObject directorySizeQuota = (JsonObject)jobj_tmp.get("directorySizeQuota");
							// Without a directorySizeQuota object, used and total stay empty, and
							// computeMeasures then leaves its own used and total values as they
							// were.
							if(directorySizeQuota != null){
								used  = replace(directorySizeQuota.get("used").toString(),"\"","").trim();
								total = replace(directorySizeQuota.get("total").toString(),"\"","").trim();
							}
							details = id+"~!~"+verifiedDomains_out+"~!~"+createdDateTime+"~!~"+onPremisesSyncEnabled+"~!~"+onPremisesLastPasswordSyncDateTime+"~!~"+onPremisesLastSyncDateTime+"~!~"+used+"~!~"+total;
							outList.add(details);
						}
					}	
				}
			}
						
		}catch(Exception e){
			// An exception mid-parse is logged, and the rows collected so far are still returned.
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorMessage);
		}
		if(isDebugOn){
			System.out.println("[AzrADInfoTest] user details outList--->"+outList);
		}
		return outList;
		
	}
	
	/**
	 * Cuts str at each literal match and trims the pieces, keeping empty ones; null or empty input
	 * gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String match) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}
		
		ArrayList list = new ArrayList();

		int pos = 0;
		int start = 0;
		try{
			while ((pos = str.indexOf(match,start)) >= 0) {
				list.add(str.substring(start,pos).trim());
				start = pos + match.length();
			}

			list.add(str.substring(start).trim());
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	// falls back to the other decimal separator when parsing fails
	private double getDoubleValue(String value){
		// Blank input returns 0. For example, "12,5" fails the first parse, contains a comma and
		// is retried as "12.5", giving 12.5; when the retry also fails, 0 is returned.
		if(value == null || value.trim().length() == 0){
			return 0;
		}
		double retValue = 0;
		try{
			retValue = Double.parseDouble(value);
		}catch(Exception e){
			int index = value.indexOf(",");
			if(index >= 0){
				String newValue = value.replace(',', '.');
				try{
					retValue = Double.parseDouble(newValue);
				}catch(Exception exc){
					exc.printStackTrace();
				}	
			}else{
				String newValue = value.replace('.', ',');
				try{
					retValue = Double.parseDouble(newValue);
				}catch(Exception exc){
					exc.printStackTrace();
				}		
			}
		}	
		return retValue;
	}
}
