/*
 * Computes per-resource counts of objects fetched, created, updated and deleted from Azure Virtual
 * Desktop WVDManagement log records. computeMeasures posts a Log Analytics query to each workspace
 * URL configured for reportingName and hands the response to parseWvdQueryOutput. That method maps
 * each row's resource id to a configured descriptor and returns "~!~"-joined lines.
 * computeMeasures then sums the counts per descriptor and emits one measure row per descriptor
 * plus a "Summary" row. sendEmptyMeasures adds zero rows for configured workspaces, host pools and
 * application groups that had no data. The static lastGeneratedTimeHash carries the newest
 * TimeGenerated from one run to the next so that each query starts where the last one ended.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;

public class AzrWVDMgmtTest extends AzureARMTestBase {

	/**
	 * Joins fields in the lines built by parseWvdQueryOutput and splits them again in
	 * computeMeasures, so both sides must use this same value; a field value containing this
	 * sequence would split into extra tokens.
	 */
	private final String separator = "~!~";

	/**
	 * Running totals keyed as descriptor + ":ObjectFetched", ":ObjectCreated", ":ObjectUpdated" or
	 * ":ObjectDeleted", each holding a Double; rebuilt empty at the start of every computeMeasures
	 * call.
	 */
	Hashtable objectActionCountHash = new Hashtable();
	/**
	 * Each of these four maps goes from a descriptor to the list of log-entry strings whose
	 * matching count was above zero; every entry keeps the fixed value -5 in the other three count
	 * slots.
	 */
	public Hashtable objectCreatedHash = new Hashtable();
	public Hashtable objectFetchedHash = new Hashtable();
	public Hashtable objectUpdatedHash = new Hashtable();
	public Hashtable objectDeletedHash = new Hashtable();
	/**
	 * Descriptors seen in the current run, in first-seen order and without duplicates; this list
	 * drives the per-descriptor measures and tells sendEmptyMeasures which descriptors already
	 * have data.
	 */
	ArrayList uniqueDescriptorList = new ArrayList();

	//Dynamic descriptors
	public boolean isFetchedDDEnabled = false;
	public boolean isCreatedDDEnabled = false;
	public boolean isUpdatedDDEnabled = false;
	public boolean isDeletedDDEnabled = false;

	/**
	 * When true, computeMeasures ignores the stored last time and queries only the last five
	 * minutes.
	 */
	private boolean isFirstTime = false;

	/**
	 * Static, so it outlives any single instance in the same JVM; the key is reportingName + ":" +
	 * the full query URL including the "/query?api-version=..." suffix, and computeMeasures and
	 * parseWvdQueryOutput both build it from that same string.
	 */
	public static Hashtable lastGeneratedTimeHash = new Hashtable();
	
	/**
	 * Sets up the base test from args, marks it as a new-style dynamic-info test, then reads four
	 * flags for dynamic descriptors.
	 */
	public AzrWVDMgmtTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		//Read whether dynamic descriptors are enabled for the fetched, created, updated and deleted measures
		String str = getValueForParam("Show_object_fetched_DD");	
		// A flag turns on only when the parameter equals "true" ignoring case; a missing or any
		// other value leaves it false.
		if(str != null && str.trim().length() > 0 && str.equalsIgnoreCase("true")) {
			isFetchedDDEnabled = true;
		}

		str = getValueForParam("Show_object_Created_DD");
		if(str != null && str.trim().length() > 0 && str.equalsIgnoreCase("true")) {
			isCreatedDDEnabled = true;
		}

		str = getValueForParam("Show_object_updated_DD");
		if(str != null && str.trim().length() > 0 && str.equalsIgnoreCase("true")) {
			isUpdatedDDEnabled = true;
		}

		str = getValueForParam("Show_object_deleted_DD");
		if(str != null && str.trim().length() > 0 && str.equalsIgnoreCase("true")) {
			isDeletedDDEnabled = true;
		}

	}

	/**
	 * Drops the per-run collections by replacing them with new empty ones; the static
	 * lastGeneratedTimeHash and the four flags are left as they are.
	 */
	public void freeTest() {
		objectActionCountHash = new Hashtable();
		objectCreatedHash = new Hashtable();
		objectFetchedHash = new Hashtable();
		objectUpdatedHash = new Hashtable();
		objectDeletedHash = new Hashtable();
		uniqueDescriptorList = new ArrayList();
	}


	/**
	 * Runs a full poll: it queries every configured workspace, aggregates counts per descriptor
	 * across all workspaces, then emits measures. The hash argument is not read here. Any
	 * exception is written to the error file, and whatever measures were already added before the
	 * failure stay added.
	 */
	public void computeMeasures(Hashtable hash) {

		objectActionCountHash = new Hashtable();
		objectCreatedHash = new Hashtable();
		objectFetchedHash = new Hashtable();
		objectUpdatedHash = new Hashtable();
		objectDeletedHash = new Hashtable();
		uniqueDescriptorList = new ArrayList();

		try {
			// Authentication runs before subscriptionIDTable and WVDManagementHash are checked.
			getAuthendication(); //Method to get authendication values

			//Validating subscriptionIDTable
			if(subscriptionIDTable == null ||  subscriptionIDTable.size() == 0 ) { //If no subscription ID's configured
				System.out.println("[" + entity + "] subscriptionIDTable is null or size is zero. So return!");
				return;
			}

			if(isDebugOn) {
				System.out.println("[AzrWVDConctnTest] WVDManagementHash-->" + WVDManagementHash);
			}

			// The early returns up to this point add no measures at all, not even the Summary row,
			// unlike the empty-data path further down.
			if(WVDManagementHash == null || WVDManagementHash.size() == 0) { //Return if hash is null or size is zero
				return;
			}
			// The list of workspace base URLs configured for this reportingName.
			ArrayList workspaceUrlList = (ArrayList)WVDManagementHash.get(reportingName);

			if(isDebugOn) {
				System.out.println("[AzrWVDConctnTest] workspaceUrlList-->" + workspaceUrlList);
			}

			if(workspaceUrlList == null ||  workspaceUrlList.size() == 0 ) { //If no pair values configured
				return; 
			}

			String workspaceUrl = "";
			int workspaceUrlCount = workspaceUrlList.size();

			for(int wmCount = 0;wmCount < workspaceUrlCount; wmCount++) {
				workspaceUrl = (String) workspaceUrlList.get(wmCount);
				if(workspaceUrl == null || workspaceUrl.trim().length() == 0) {
					continue;
				}
				workspaceUrl = workspaceUrl.trim();

				// The suffixed URL is both the HTTP target and part of the lastGeneratedTimeHash
				// key, so changing the suffix also changes which stored time is found.
				workspaceUrl = workspaceUrl + "/query?api-version=2017-10-01"; 
				if(isDebugOn) {
					System.out.println("[" + entity + "] workspaceUrl: " + workspaceUrl);
				}
				String firstStr = "{ \"query\" : \" WVDManagement "; 

				//Take time range from the last generated time
				String timeStr = "";

				// The lower bound of the query window. With no stored time it is ago(5m). With a
				// stored time T it becomes todatetime('T'), and because the filter is a strict
				// ">", the row at T itself is not fetched again.
				if(isFirstTime){//If it is first time run then fetch only 5 mins
					timeStr = "ago(5m)"; //Time will be ago 5 minutes
				} else {
					String lastTime = "";
					lastTime = (String)lastGeneratedTimeHash.get(reportingName + ":" + workspaceUrl);
					String diffStr = "5m";
					timeStr = "ago(" + diffStr + ")"; //Time will be ago 5 minutes
					if(lastTime != null  && lastTime.trim().length() > 0) { //If not null
						diffStr = "todatetime('" + lastTime + "')"; //Time will be from last generated time
						timeStr = diffStr;
					}
				}

				// Rows are sorted newest first, and parseWvdQueryOutput relies on this when it
				// stores the first row's time as the next lower bound.
				firstStr = firstStr + "| order by TimeGenerated desc | where TimeGenerated >" + timeStr ;


				// The projected column order fixes the row indices used in parseWvdQueryOutput:
				// TenantId at 0, TimeGenerated at 1 and so on up to _ResourceId at 13. Reordering
				// or adding columns here means changing those indices too.
				String queryStr =  firstStr + " | project TenantId,TimeGenerated,CorrelationId,UserName,Route,ArmObjectScope,ClientSideIPAddress,ObjectsFetched,ObjectsCreated,ObjectsUpdated,ObjectsDeleted,SourceSystem,Type,_ResourceId \"}"; 

				StringEntity input = new StringEntity(queryStr);
				String wvdDiagOutput = executeHttpCmdForWVD(workspaceUrl,input);
				if(isDebugOn) {
					System.out.println("[AzrWVDMgmtTest] wvdDiagOutput --->" + wvdDiagOutput);
				}
				if(wvdDiagOutput == null || wvdDiagOutput.trim().length() == 0) {
					continue; //Continue to next workspace
				}
				// An empty result, whether from no rows, no matching descriptors or a parse
				// failure, moves on to the next workspace without touching the totals.
				ArrayList parsedList = parseWvdQueryOutput(wvdDiagOutput,workspaceUrl);
				if(parsedList == null || parsedList.size() == 0) {
					continue; //Continue to next workspace
				}

				int size = parsedList.size();
				String logEntry = "";
				for(int i=0;i < size; i++) { //Process each parsed log entry
					logEntry = (String)parsedList.get(i);
					if(logEntry == null || logEntry.trim().length() == 0) {//Not valid line
						continue;
					}
					// A valid line has 11 fields in the order written by parseWvdQueryOutput:
					// descriptor, tenant, time, correlation id, user, route, client IP, then
					// fetched, created, updated and deleted.
					ArrayList strList = myTokenizer(logEntry.trim(),separator);
					if(strList == null || strList.size() < 11) { //Not valid log
						continue;
					}

					// Index 5 holds the Route value from parseWvdQueryOutput.
					String descriptor = (String)strList.get(0);
					String TenantId = (String)strList.get(1);
					String TimeGenerated = replace(strList.get(2).toString(),"\"","");
					String CorrelationId = replace(strList.get(3).toString(),"\"","");
					String UserName = replace(strList.get(4).toString(),"\"","");
					String ArmObjectScope = replace(strList.get(5).toString(),"\"","");
					String ClientSideIPAddress = replace(strList.get(6).toString(),"\"","");
					String ObjectsFetched = replace(strList.get(7).toString(),"\"","");
					String ObjectsCreated = replace(strList.get(8).toString(),"\"","");
					String ObjectsUpdated = replace(strList.get(9).toString(),"\"","");
					String ObjectsDeleted = replace(strList.get(10).toString(),"\"","");

					if(TimeGenerated != null && TimeGenerated.trim().length() > 0) {
						// Only non-blank times are converted with getManagerTime; a blank one goes
						// into the entries as it is.
						TimeGenerated = getManagerTime(TimeGenerated);
					}

					// Each of the four entries keeps the same leading fields and puts its own
					// count in one of the last four slots, with -5 in the other three: fetched in
					// the first slot, created in the second, updated in the third, deleted in the
					// fourth.
					String logEntryCreated = TenantId + separator + TimeGenerated + separator + CorrelationId + separator + UserName + separator + ClientSideIPAddress + separator + "-5" + separator + ObjectsCreated + separator + "-5" + separator + "-5" ;

					String logEntryFetched = TenantId + separator + TimeGenerated + separator + CorrelationId + separator + UserName + separator + ClientSideIPAddress + separator + ObjectsFetched + separator + "-5"  + separator + "-5" + separator + "-5";

					String logEntryUpdated = TenantId + separator + TimeGenerated + separator + CorrelationId + separator + UserName + separator + ClientSideIPAddress + separator + "-5"  + separator + "-5"  + separator + ObjectsUpdated + separator + "-5" ;

					String logEntryDeleted = TenantId + separator + TimeGenerated + separator + CorrelationId + separator + UserName + separator + ClientSideIPAddress + separator + "-5"  + separator + "-5"  + separator + "-5" + separator + ObjectsDeleted  ;

					//ObjectFetched
					double objectFetched = 0.0;
					// Unparsable text counts as 0, and only counts above zero change the total and
					// the entry list. For example, a line with fetched "3" and created "0" adds 3
					// to the fetched total and one entry to objectFetchedHash, and leaves created
					// alone.
					if(ObjectsFetched != null && ObjectsFetched.trim().length() > 0 ) {
						try {
							objectFetched= Double.parseDouble(ObjectsFetched.trim());
						} catch(Exception ex) {
							objectFetched= 0.0;
						}
						if(objectFetched > 0) { //If greater than zero

							double currCount = 0.0;
							Double currCountObj = (Double)objectActionCountHash.get(descriptor + ":ObjectFetched");
							if(currCountObj != null) {
								currCount = (double)currCountObj;
							}

							// Totals add across lines and across workspaces for the same
							// descriptor. Values of 3 and then 2 from two workspaces give 5.0
							// under descriptor + ":ObjectFetched".
							objectActionCountHash.put(descriptor + ":ObjectFetched",new Double(currCount + objectFetched)); //Running total

							ArrayList objectFetchedList = (ArrayList)objectFetchedHash.get(descriptor);

							if(objectFetchedList == null) {//If list is null
								objectFetchedList = new ArrayList();	
							}
							objectFetchedList.add(logEntryFetched);

							objectFetchedHash.put(descriptor,objectFetchedList); //Put into a objectFetchedHash
						}	
					}					
					
					//ObjectCreated
					double objectCreated = 0.0;
					if(ObjectsCreated != null && ObjectsCreated.trim().length() > 0 ) {
						try {
							objectCreated= Double.parseDouble(ObjectsCreated.trim());
						} catch(Exception ex) {
							objectCreated= 0.0;
						}
						if(objectCreated > 0) { //If greater than zero

							double currCount = 0.0;
							Double currCountObj = (Double)objectActionCountHash.get(descriptor + ":ObjectCreated");
							if(currCountObj != null) {
								currCount = (double)currCountObj;
							}

							objectActionCountHash.put(descriptor + ":ObjectCreated",new Double(currCount + objectCreated)); //Running total

							ArrayList objectCreatedList = (ArrayList)objectCreatedHash.get(descriptor);

							if(objectCreatedList == null) {//If list is null
								objectCreatedList = new ArrayList();	
							}
							objectCreatedList.add(logEntryCreated);

							objectCreatedHash.put(descriptor,objectCreatedList); //Put into a objectCreatedHash
						}	
					}

					//ObjectUpdated
					double objectUpdated = 0.0;
					if(ObjectsUpdated != null && ObjectsUpdated.trim().length() > 0 ) {
						try {
							objectUpdated= Double.parseDouble(ObjectsUpdated.trim());
						} catch(Exception ex) {
							objectUpdated= 0.0;
						}
						if(objectUpdated > 0) { //If greater than zero

							double currCount = 0.0;
							Double currCountObj = (Double)objectActionCountHash.get(descriptor + ":ObjectUpdated");
							if(currCountObj != null) {
								currCount = (double)currCountObj;
							}

							objectActionCountHash.put(descriptor + ":ObjectUpdated",new Double(currCount + objectUpdated)); //Running total

							ArrayList objectUpdatedList = (ArrayList)objectUpdatedHash.get(descriptor);

							if(objectUpdatedList == null) {//If list is null
								objectUpdatedList = new ArrayList();	
							}
							objectUpdatedList.add(logEntryUpdated);

							objectUpdatedHash.put(descriptor,objectUpdatedList); //Put into a objectUpdatedHash
						}	
					}

					//ObjectDeleted
					double objectDeleted = 0.0;
					if(ObjectsDeleted != null && ObjectsDeleted.trim().length() > 0 ) {
						try {
							objectDeleted= Double.parseDouble(ObjectsDeleted.trim());
						} catch(Exception ex) {
							objectDeleted= 0.0;
						}
						if(objectDeleted > 0) { //If greater than zero

							double currCount = 0.0;
							Double currCountObj = (Double)objectActionCountHash.get(descriptor + ":ObjectDeleted");
							if(currCountObj != null) {
								currCount = (double)currCountObj;
							}

							objectActionCountHash.put(descriptor + ":ObjectDeleted",new Double(currCount + objectDeleted)); //Running total

							ArrayList objectDeletedList = (ArrayList)objectDeletedHash.get(descriptor);

							if(objectDeletedList == null) {//If list is null
								objectDeletedList = new ArrayList();	
							}
							objectDeletedList.add(logEntryDeleted);

							objectDeletedHash.put(descriptor,objectDeletedList); //Put into a objectDeletedHash
						}	
					}
					// A descriptor is recorded even when all four counts are zero, so it still
					// gets a row of zeros below and is not sent again by sendEmptyMeasures.
					if(!uniqueDescriptorList.contains(descriptor)) {
						uniqueDescriptorList.add(descriptor);
					}

				} //end of log entry for loop
			} //End of wvd for loop

			if(isDebugOn) {
				System.out.println("[" + entity + "] uniqueDescriptorList " + uniqueDescriptorList);
				System.out.println("[" + entity + "] objectActionCountHash " + objectActionCountHash);
				System.out.println("[" + entity + "] objectFetchedHash " + objectFetchedHash);
				System.out.println("[" + entity + "] objectCreatedHash " + objectCreatedHash);
				System.out.println("[" + entity + "] objectUpdatedHash " + objectUpdatedHash);
				System.out.println("[" + entity + "] objectDeletedHash " + objectDeletedHash);
			}

            // Summary totals, summed over every descriptor in uniqueDescriptorList.
            double totalObjectFetched = 0.0;
            double totalObjectCreated = 0.0;
            double totalObjectUpdated = 0.0;
            double totalObjectDeleted = 0.0;

			// With no data at all, every configured resource still gets a zero row and the Summary
			// row is all zeros.
			if(uniqueDescriptorList == null || uniqueDescriptorList.size() == 0) {
				sendEmptyMeasures(new ArrayList());
				ArrayList summaryList = new ArrayList();
				summaryList.add(new Double(0.0)); //First measure
				summaryList.add(new Double(0.0)); //Second measure
				summaryList.add(new Double(0.0)); //Third measure
				summaryList.add(new Double(0.0)); //Fourth measures

				addNewMeasure("Summary",summaryList);
				return;
			}

			String descriptor = "";
			double objectFetched = 0.0;
			double objectCreated = 0.0;
			double objectUpdated = 0.0;
			double objectDeleted = 0.0;
			int uniqueStrCount = uniqueDescriptorList.size();

			// Builds one measure row per descriptor from objectActionCountHash; a missing total
			// counts as 0.0.
			for(int idx = 0; idx < uniqueStrCount; idx++) {
				descriptor = (String)uniqueDescriptorList.get(idx);
				if(descriptor == null || descriptor.trim().length() == 0) {//Not valid text
					continue;
				}
				descriptor = descriptor.trim();

				objectFetched = 0.0;
				Double objectFetchedObj = (Double)objectActionCountHash.get(descriptor + ":ObjectFetched");
				if(objectFetchedObj != null) {
					objectFetched = (double)objectFetchedObj;
				}
				if(objectFetched > 0) { 

                    totalObjectFetched = totalObjectFetched + objectFetched; //For total
				} else {
					objectFetched = 0.0;
				}

				objectCreated = 0.0;
				Double objectCreatedObj = (Double)objectActionCountHash.get(descriptor + ":ObjectCreated");
				if(objectCreatedObj != null) {
					objectCreated = (double)objectCreatedObj;
				}
				if(objectCreated > 0) { 

                    totalObjectCreated = totalObjectCreated + objectCreated; //For total
				} else {
					objectCreated = 0.0;
				}

				objectUpdated = 0.0;
				Double objectUpdatedObj = (Double)objectActionCountHash.get(descriptor + ":ObjectUpdated");
				if(objectUpdatedObj != null) {
					objectUpdated = (double)objectUpdatedObj;
				}
				if(objectUpdated > 0) { 

                    totalObjectUpdated = totalObjectUpdated + objectUpdated; //For total
				} else {
					objectUpdated = 0.0;
				}

				objectDeleted = 0.0;
				Double objectDeletedObj = (Double)objectActionCountHash.get(descriptor + ":ObjectDeleted");
				if(objectDeletedObj != null) {
					objectDeleted = (double)objectDeletedObj;
				}
				if(objectDeleted > 0) { 

                    totalObjectDeleted = totalObjectDeleted + objectDeleted; //For total
				} else {
					objectDeleted = 0.0;
				}
				// The measure order is fixed: fetched, created, updated, deleted, and the Summary
				// row uses the same order.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(objectFetched)); //First measure
				measureList.add(new Double(objectCreated)); //Second measure
				measureList.add(new Double(objectUpdated)); //Third measure
				measureList.add(new Double(objectDeleted)); //Fourth measure

				if(isDebugOn) {
					System.out.println("[" + entity + "] descriptor --->" + descriptor + ", measureList " + measureList);
				}

				addNewMeasure(descriptor,measureList);

			}

			// Runs after the data rows so it can skip the descriptors that already received a row
			// above.
			sendEmptyMeasures(uniqueDescriptorList); //Sending remaining measures with zero value

			ArrayList summaryList = new ArrayList(); 
			summaryList.add(new Double(totalObjectFetched)); //First measure
			summaryList.add(new Double(totalObjectCreated)); //Second measure
			summaryList.add(new Double(totalObjectUpdated)); //Third measure
			summaryList.add(new Double(totalObjectDeleted)); //Fourth measures

			// The Summary row carries the four totals; for example, descriptors with fetched 5 and
			// 2 give a fetched total of 7.0.
			addNewMeasure("Summary",summaryList);

		} catch(Exception ex) {
			// Any failure in the whole run ends up here and is written to the error file under
			// entity.
			String exception =  EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity,"Error",exception);
		}
	} //end of computeMeasures method

	/**
	 * Adds a row of zeros for each configured workspace, host pool and application group
	 * descriptor that belongs to this reportingName and is not in descriptorList. All three maps
	 * go through the same filters, and an exception only prints a stack trace.
	 */
	private void sendEmptyMeasures(ArrayList descriptorList) {
		try {

			//Send zero measures for configured workspaces, host pools and application groups that have no data
			Enumeration workSpaceDescHashKeys = null;
            Enumeration hostPoolDescHashKeys = null;
            Enumeration appGroupDescHashKeys = null;

			workSpaceDescHashKeys = workSpaceDescHash.keys();
            hostPoolDescHashKeys = hostPoolDescHash.keys();
            appGroupDescHashKeys = appGroupDescHash.keys();

			String descriptor = "";
			ArrayList measureList = null;
			ArrayList tempArr = null;
			String tempStr = "";

			// One list of measureCount zeros is built once and passed to every addNewMeasure call
			// in this method.
			measureList = new ArrayList();
			for(int m = 0; m < measureCount; m++) {
				measureList.add(new Double(0.0)); 
			}

			while (workSpaceDescHashKeys.hasMoreElements()) {
				String descriptorKey = (String)workSpaceDescHashKeys.nextElement();
				if(descriptorKey == null || descriptorKey.trim().length() == 0) {
					continue;
				}
				
				// Keys containing ":Normal" are skipped, and so are keys with fewer than three
				// ":"-separated tokens.
				if(descriptorKey != null && descriptorKey.indexOf(":Normal") > -1) { //If ":Normal" then continue
					continue;
				}
				tempArr = myTokenizer(descriptorKey,":");
				if(tempArr == null || tempArr.size() < 3 ) { //Not valid key
					continue; 
				}

				tempStr = (String)tempArr.get(0);
				// Only keys whose first token equals reportingName, ignoring case, belong to this
				// test.
				if(tempStr == null || tempStr.trim().length() == 0 || tempStr.equalsIgnoreCase(reportingName) == false) {//If not match then skip
					continue;
				}

				descriptor = (String)workSpaceDescHash.get(descriptorKey);
				if(descriptor == null || descriptor.trim().length() == 0) { //if blank
					continue; //continue to next key
				}

				// Same prefix stripping as in parseWvdQueryOutput, so the names compared with
				// descriptorList match. With reportingName "R", "R:pool1" becomes "pool1".
				if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1) { //If it contains reportingName then first remove reportingName
					descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
				}

				// A descriptor that already has data this run gets no zero row.
				if(descriptorList.contains(descriptor) == true) { //If contains, continue for next descriptor
					continue;
				}

				addNewMeasure(descriptor,measureList);
			}

            // Host pool descriptors go through the same rules as the workspace loop above.
            while (hostPoolDescHashKeys.hasMoreElements()) {
				String descriptorKey = (String)hostPoolDescHashKeys.nextElement();
				if(descriptorKey == null || descriptorKey.trim().length() == 0) {
					continue;
				}
				
				if(descriptorKey != null && descriptorKey.indexOf(":Normal") > -1) { //If ":Normal" then continue
					continue;
				}
				tempArr = myTokenizer(descriptorKey,":");
				if(tempArr == null || tempArr.size() < 3 ) { //Not valid key
					continue; 
				}

				tempStr = (String)tempArr.get(0);
				if(tempStr == null || tempStr.trim().length() == 0 || tempStr.equalsIgnoreCase(reportingName) == false) {//If not match then skip
					continue;
				}

				descriptor = (String)hostPoolDescHash.get(descriptorKey);
				if(descriptor == null || descriptor.trim().length() == 0) { //if blank
					continue; //continue to next key
				}

				if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1) { //If it contains reportingName then first remove reportingName
					descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
				}

				if(descriptorList.contains(descriptor) == true) { //If contains, continue for next descriptor
					continue;
				}

				addNewMeasure(descriptor,measureList);
			}

            // Application group descriptors go through the same rules again.
            while (appGroupDescHashKeys.hasMoreElements()) {
				String descriptorKey = (String)appGroupDescHashKeys.nextElement();
				if(descriptorKey == null || descriptorKey.trim().length() == 0) {
					continue;
				}
				
				if(descriptorKey != null && descriptorKey.indexOf(":Normal") > -1) { //If ":Normal" then continue
					continue;
				}
				tempArr = myTokenizer(descriptorKey,":");
				if(tempArr == null || tempArr.size() < 3 ) { //Not valid key
					continue; 
				}

				tempStr = (String)tempArr.get(0);
				if(tempStr == null || tempStr.trim().length() == 0 || tempStr.equalsIgnoreCase(reportingName) == false) {//If not match then skip
					continue;
				}

				descriptor = (String)appGroupDescHash.get(descriptorKey);
				if(descriptor == null || descriptor.trim().length() == 0) { //if blank
					continue; //continue to next key
				}

				if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1) { //If it contains reportingName then first remove reportingName
					descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
				}

				if(descriptorList.contains(descriptor) == true) { //If contains, continue for next descriptor
					continue;
				}

				addNewMeasure(descriptor,measureList);
			}

		} catch(Exception ex) {
			// A failure here stops the rest of the zero rows, but computeMeasures still goes on to
			// send the Summary row.
			ex.printStackTrace();
		} 
	} //end of sendEmptyMeasures method

	/**
	 * Turns an ISO-style UTC time ending in "Z" into epoch milliseconds, keeping millisecond
	 * precision. Returns -1 when the string cannot be cut or parsed.
	 */
	private long convertTimeToLong(String str) {
		Date date = null;
		long utcTime = 0;
		try {//Keep only milliseconds precision before the trailing "Z"
			// Keeps three digits after the last "." and appends the text from "Z" on. For example,
			// a time ending ".1234567Z" becomes one ending ".123Z", which fits the SSS pattern.
			String _lastExecutedTime = str.substring(0,str.lastIndexOf(".")+4);
			String remainingTime = str.substring(str.indexOf("Z"));
			_lastExecutedTime = _lastExecutedTime + remainingTime;				
			if(_lastExecutedTime==null)
				return utcTime;
			DateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" + "." + "SSS" + "'Z'");
			try {
				date = dtFormat.parse(_lastExecutedTime);
			} catch(Exception pe) {
				pe.printStackTrace();	
			}
			// If parsing failed, date is still null; the exception thrown here is caught below and
			// the result becomes -1.
			utcTime = date.getTime(); //converting time into milliseconds
		}catch(Exception exp){
			System.out.println(exp);
			utcTime =  -1;
		}
		return utcTime;
	
	}

	/**
	 * Turns a query response into "~!~"-joined lines, one for each row that maps to a configured
	 * descriptor. It also stores the response's newest TimeGenerated for the next run. On an
	 * exception, the lines built so far are returned.
	 */
	private ArrayList parseWvdQueryOutput(String allStr,String workspaceUrl) {

		JsonArray rows = null;
		String tableName = "";
		ArrayList parsedList = new ArrayList();

		int timeStored = 0;

		try {

			// Each element is one page of the response, and each page is parsed on its own.
			ArrayList returnArray =  collectPaginatedData(allStr, "ARM");//Collect all pages of the response
			int jStr = returnArray.size();
			for (int k = 0; k < jStr; k++) {
				allStr = (String)returnArray.get(k);

				if(allStr == null || allStr.trim().length() == 0) {
					continue;
				}
				allStr = allStr.trim();
				JsonObject jsonObject = getParsedJsonObject(allStr);
				if(jsonObject == null) {
					continue;
				}

			
				if(!jsonObject.has("tables")) { //If tables is not having then continue
					continue;
				}
				JsonArray tablesObj = (JsonArray) jsonObject.get("tables");
				if(tablesObj == null || tablesObj.size() == 0) {
					continue;
				}

				int tobjSize = tablesObj.size();
				for(int t=0;t < tobjSize; t++) {
					JsonObject tObj = (JsonObject)tablesObj.get(t);
					if(tObj == null) {
						continue;
					}
					if(!tObj.has("name")) { //If it is not having name then continue
						continue;
					}

					tableName = replace(tObj.get("name").toString(),"\"","");
					System.out.println(tableName);


					// Only the table named PrimaryResult, matched ignoring case, is read; its rows
					// must be non-empty and the table must list columns.
					if(tableName == null || tableName.trim().equalsIgnoreCase("PrimaryResult") == false) {//If not primaryResult continue;
						continue;
					}

					JsonArray columnObj = (JsonArray) tObj.get("columns");
					if(columnObj == null || columnObj.size() == 0) {
						continue;
					}
					rows = (JsonArray)tObj.get("rows");

					if(rows == null || rows.size() == 0) {
						continue;
					}
					int noOfEntries = rows.size();
					for(int m=0;m<noOfEntries; m++) {
						JsonArray rowObj = (JsonArray)rows.get(m);
						// Rows need all 14 projected columns; a shorter row is skipped.
						if(rowObj == null || rowObj.size() < 14 ) {
							continue;
						}

						String resTenantId = replace(rowObj.get(0).toString(), "\"", "");
						String resTimeGen = replace(rowObj.get(1).toString(), "\"", "");
						String resCoreId = replace(rowObj.get(2).toString(), "\"", "");
						String resUserName = replace(rowObj.get(3).toString(), "\"", "");
						String resRoute = replace(rowObj.get(4).toString(), "\"", "");
						String resArmScope = replace(rowObj.get(5).toString(), "\"", "");//Discard it
						String resClientIp = replace(rowObj.get(6).toString(), "\"", "");
						String resObjFetch = replace(rowObj.get(7).toString(), "\"", "");
						String resObjCreated = replace(rowObj.get(8).toString(), "\"", "");
						String resObjUpdated = replace(rowObj.get(9).toString(), "\"", "");
						String resObjDeleted = replace(rowObj.get(10).toString(), "\"", "");
						String resSouceSys = replace(rowObj.get(11).toString(), "\"", "");//Discard it
						String resType = replace(rowObj.get(12).toString(), "\"", "");//Discard it
						String resResId = replace(rowObj.get(13).toString(), "\"", "");
						// Only row 0 of the first PrimaryResult table read can set the time, and
						// it is the newest because of the descending sort. It is stored before the
						// descriptor checks, so the window moves forward even when that row maps
						// to no resource. If row 0 is too short, no time is stored for this
						// response.
						if(m == 0 && timeStored == 0) {//If not any value is added
							lastGeneratedTimeHash.put(reportingName + ":" + workspaceUrl, resTimeGen);
							timeStored = 1;
						}

						// Rows without a correlation id or resource id are dropped.
						if(resCoreId == null || resCoreId.trim().length() == 0 || resResId == null || resResId.trim().length() == 0 ) { //If correlationId is blank
							continue;
						}

						// The resource id is split on "/". The code needs at least 9 tokens and
						// takes token 2 as the subscription, token 4 as the resource group and
						// token 8 as the resource name.
						ArrayList strList = myTokenizer(resResId,"/");
						if(strList == null || strList.size() < 9) {//Not valid string 
							continue;
						}

						String subscriptionId = (String) strList.get(2);
						String resourceGroup = (String) strList.get(4);
						String resourceName =  (String) strList.get(8);

						if(subscriptionId == null || resourceGroup == null || subscriptionId.trim().length() == 0 || resourceGroup.trim().length() == 0) { //If subscriptionId or resourcegroup is blank
							continue;
						}

						String descriptor = "";
						// If a quote is left in the name, everything from the last quote on is cut
						// off.
						if(resourceName.indexOf("\"") > -1) { //Strip trailing quote
							resourceName = resourceName.substring(0, resourceName.lastIndexOf("\""));
						}

						// The resource type is chosen by case-sensitive substring, checking
						// workspaces first, then host pools, then application groups. The lookup
						// key is reportingName:[subscriptionId:]resourceGroup:resourceName, with
						// the subscription left out when withoutSubscriptionID is set. Anything
						// else leaves the descriptor blank, and the row is dropped.
						if(resResId.indexOf("/workspaces/") > 0) {
							if(withoutSubscriptionID) {
								descriptor = (String)workSpaceDescHash.get(reportingName + ":" + resourceGroup + ":" + resourceName);
							} else {
								descriptor = (String)workSpaceDescHash.get(reportingName + ":"+ subscriptionId + ":" + resourceGroup + ":" + resourceName);
							}
						} else if(resResId.indexOf("/hostpools/") > 0) { 
							if(withoutSubscriptionID) {
								descriptor = (String)hostPoolDescHash.get(reportingName + ":" + resourceGroup + ":" + resourceName);
							} else {
								descriptor = (String)hostPoolDescHash.get(reportingName + ":" + subscriptionId + ":" + resourceGroup + ":" + resourceName);
							}

						} else if(resResId.indexOf("/applicationGroups/") > 0) { 
							if(withoutSubscriptionID) {
								descriptor = (String)appGroupDescHash.get(reportingName + ":" + resourceGroup + ":" + resourceName);
							} else {
								descriptor = (String)appGroupDescHash.get(reportingName + ":" + subscriptionId + ":" + resourceGroup + ":" + resourceName);
							}

						}

						if(descriptor == null || descriptor.trim().length() == 0 ) {//If blank continue
							continue; 
						}

						// Removes a leading reportingName: prefix so that descriptors match those
						// produced by sendEmptyMeasures.
						if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1) { //If it contains reportingName then first remove reportingName
							descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
						}
						
						StringBuffer sb = new StringBuffer();
						// The field order here must match the indices read in computeMeasures. The
						// ArmObjectScope, SourceSystem and Type columns are left out, giving 11
						// fields.
						sb.append(descriptor).append(separator).append(resTenantId).append(separator).append(resTimeGen).append(separator).append(resCoreId).append(separator).append(resUserName).append(separator).append(resRoute).append(separator).append(resClientIp).append(separator).append(resObjFetch).append(separator).append(resObjCreated).append(separator).append(resObjUpdated).append(separator).append(resObjDeleted);

						parsedList.add(sb.toString());
					}
				} //end of t for loop
			}//End of for loop
		} catch(Exception ex) {
			// The error is logged and the method falls through to return what was parsed before
			// the failure.
			String exception =  EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity,"Error",exception);
		}
		if(isDebugOn) {
			System.out.println("[AzrEVDDiagTest] parsedList --->" + parsedList);
		}
		return parsedList;
	}//End of parseWvdQueryOutput method

	/**
	 * Standalone entry point: builds the test from the command-line args and runs a single
	 * computeMeasures pass with an empty hash.
	 */
	public static void main(String[] args) {

		Hashtable hash = new Hashtable();

		AzrWVDMgmtTest ad =  new  AzrWVDMgmtTest(args);
		ad.computeMeasures(hash);
	}

	/**
	 * Returns the trimmed, unquoted "name" of each object in the JSON "value" array that has an
	 * "id", skipping blank names. A missing or empty array gives an empty list.
	 */
	private ArrayList parseJsonOut0(String jsonStr) {
		ArrayList jsonOutList = new ArrayList();
		String name = "";
		try {
			JsonObject jsonObject = getParsedJsonObject(jsonStr);

			JsonArray jsonArr = (JsonArray) jsonObject.get("value");

			if(jsonArr == null || jsonArr.size() == 0) {
				if(isDebugOn) {
					System.out.println("[" + entity + "] jsonArr object is null. So return empty list");
				}
				return jsonOutList;
			}	
			int jsonSize = jsonArr.size();
			
			for(int i = 0; i < jsonSize; i++) {
				JsonObject ojsonObj = (JsonObject) jsonArr.get(i);
				// Objects without an "id" are skipped even if they have a name.
				if(ojsonObj == null || ojsonObj.has("id") == false) {
					continue;
				}
				name = "";
				if(ojsonObj.has("name")) {
					name = ojsonObj.get("name").toString();
					name = replace(name,"\"","");
				}
			
				if(name == null || name.length() == 0) {
					continue;
				}
				
				jsonOutList.add(name.trim());
			}

		} catch(Exception ex) {
			if(isDebugOn) {
				System.out.println("[" + entity + "] parseJsonOut0(-) Exception occured " + ex);
			}
			// On any exception, including a null parse result, the error is logged and whatever
			// names were gathered so far are returned.
			String exception = com.eg.EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,exception);
		}

		if(isDebugOn) {
			System.out.println("[" + entity + "] parseJsonOut0 list: " + jsonOutList);
		}

		return jsonOutList;
	}
}
