/*
 * Queries the WVDErrors table in each workspace configured for reportingName and counts error
 * messages per resource descriptor. computeMeasures builds the query for each workspace URL and
 * sends it through executeHttpCmdForWVD. parseWvdQueryOutput turns the returned rows into
 * "~!~"-joined strings and records the newest TimeGenerated per workspace, so the next poll only
 * asks for newer rows. computeMeasures then splits those strings into per-category hashtables
 * keyed by descriptor. It emits five counts per descriptor and a "Summary" row of totals, and
 * sendEmptyMeasures adds zero rows for known resources that had no errors.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;

/**
 * Per-descriptor tables are rebuilt at the start of every computeMeasures call, while
 * lastGeneratedTimeHash persists across calls so that each query window continues from the
 * previous one.
 */
public class AzrWVDErrorsTest extends AzureARMTestBase {

	  public Hashtable dbState_DD = new Hashtable();
	  
	  public Hashtable dbDetails_DD = new Hashtable();
	  
	  /**
	   * Three characters long: every split below skips past it with indexOf(separator)+3, so
	   * changing its length means changing those offsets.
	   */
	  private final String separator = "~!~";
	  
	  /**
	   * Compared case-insensitively with the second field of each parsed string to choose the
	   * bucket; "Managerment" must match the incoming text exactly as spelled.
	   */
	  private final String connError = "Connection";	  
	  private final String feedError = "Feed";
	  private final String mgmtError = "Managerment";	  

	  /**
	   * Descriptor -> ArrayList of messages; the list size becomes that descriptor's count for the
	   * category.
	   */
	  public Hashtable connectionErrorHash = new Hashtable();
	  public Hashtable feedErrorHash = new Hashtable();
	  public Hashtable managementErrorHash = new Hashtable();
	  
	  /**
	   * Holds a single key, "UnknownError", whose list entries are the message with its unmatched
	   * type appended after the separator.
	   */
	  public Hashtable unknownErrorTypeHash = new Hashtable();
	  
	  /**
	   * Order of first appearance of each descriptor; this order drives the measure rows and is
	   * the active list passed to sendEmptyMeasures.
	   */
	  ArrayList uniqueDescriptorList = new ArrayList();
	  public Hashtable serviceErrorHash = new Hashtable();
	  
	  
	 
	  /**
	   * Cleared after the first workspace URL of the first call, so only that URL gets the fixed
	   * 10-minute window without consulting lastGeneratedTimeHash.
	   */
	  private boolean isFirstTime = true;
	  /**
	   * Static, so it is shared by all instances; the key is reportingName + ":" + the full query
	   * URL, and the value is the raw TimeGenerated of the newest row seen.
	   */
	  public static Hashtable lastGeneratedTimeHash = new Hashtable();

	 /**
	  * Registers the inherited measureCount, which sendEmptyMeasures also uses as the length of
	  * its zero row.
	  */
	 public AzrWVDErrorsTest(String params[]) {
	  super(params);
	  setMeasureCount(measureCount);
	  isNewDynamicInfoTest = true;
	 }
  
	 /**
	  * Drops the per-run collections but keeps isFirstTime and lastGeneratedTimeHash, so the
	  * incremental time window survives a free.
	  */
	 public void freeTest() {
	  connectionErrorHash = new Hashtable();
	  feedErrorHash = new Hashtable();
	  managementErrorHash = new Hashtable();
	  unknownErrorTypeHash = new Hashtable();
	  uniqueDescriptorList = new ArrayList();
	  serviceErrorHash = new Hashtable();	  
	 }
	  
	
	 /**
	  * get errors from WVDErrors table  
	  */
	 
	 public void computeMeasures(Hashtable measures){
		 // Reset first so that counts from the previous poll never leak into this one.
		 connectionErrorHash = new Hashtable();
		  feedErrorHash = new Hashtable();
		  managementErrorHash = new Hashtable();
		  unknownErrorTypeHash = new Hashtable();
		  uniqueDescriptorList = new ArrayList();
		  serviceErrorHash = new Hashtable();	  
		  
	  try{
	   getAuthendication();
	   // Without subscriptions, nothing is reported at all, not even the zero Summary row.
	   if(subscriptionIDTable == null || subscriptionIDTable.size() == 0){
	    System.out.println("[" + entity + "] subscriptionIDTable is null or size is zero. So return!");
	    return;
	   }
	   if(isDebugOn)
		System.out.println("[AzrWVDConctnTest] WVDErrorsHash-->" + WVDErrorsHash);   
	   if(WVDErrorsHash == null || WVDErrorsHash.size() == 0 )
		return;
	   // WVDErrorsHash maps the reporting name to its list of workspace base URLs; a missing or
	   // empty entry ends the call silently.
	   ArrayList workspaceUrlList = (ArrayList)WVDErrorsHash.get(reportingName);
	   if(isDebugOn)
		System.out.println("[AzrWVDConctnTest] workspaceUrlList-->" + workspaceUrlList);   
	   if(workspaceUrlList == null || workspaceUrlList.size() == 0){
		return;
	   }
	   int urlCount = workspaceUrlList.size();
	   for(int x=0;x<urlCount;x++){
		String workspaceUrl = (String)workspaceUrlList.get(x);
		if(workspaceUrl == null || workspaceUrl.trim().length() == 0)
	     continue;
		// The api-version suffix becomes part of the lastGeneratedTimeHash key, so keys are stable
		// only while this suffix stays the same.
		workspaceUrl = workspaceUrl.trim() + "/query?api-version=2017-10-01";
		if(isDebugOn)
		 System.out.println("[" + entity + "] workspaceUrl: " + workspaceUrl );
		String timeFilterStr = "";
		if(isFirstTime){
		 timeFilterStr = "ago(10m)";
		 isFirstTime = false;
		} else {
		 // With a stored time T, the filter becomes TimeGenerated > todatetime('T'), which
		 // excludes the row already seen at exactly T; with no stored time it falls back to the
		 // last 10 minutes.
		 String lastGeneratedAt = (String)this.lastGeneratedTimeHash.get(reportingName + ":" + workspaceUrl);
		 if(lastGeneratedAt == null || lastGeneratedAt.trim().length() <= 0) {
		  timeFilterStr = "ago(10m)";
		 } else {
		  timeFilterStr = "todatetime('" + lastGeneratedAt + "')";
		 } 
		}
		// The projection order must match the column indexes 0-13 that parseWvdQueryOutput reads;
		// rows come newest first, which the time bookkeeping relies on.
		StringEntity queryEntity = new StringEntity("{ \"query\" : \" WVDErrors | where TimeGenerated >" + timeFilterStr + " | order by TimeGenerated desc | project TenantId,TimeGenerated,CorrelationId,UserName,ActivityType,Source,Code,CodeSymbolic,Message,ServiceError,Operation,SourceSystem,Type,_ResourceId\"}");
		String wvdDiagOutput = executeHttpCmdForWVD(workspaceUrl,queryEntity);
	     
		if(isDebugOn)
		 System.out.println("[AzrWVDErrorsTest] wvdDiagOutput --->" + wvdDiagOutput);
		
		if(wvdDiagOutput == null || wvdDiagOutput.trim().length() == 0){
			continue;
		}	    

		// Each element holds at least three separators: descriptor, then two fields, then the
		// remainder, which this loop keeps as the message.
		ArrayList parsedList = parseWvdQueryOutput(wvdDiagOutput,workspaceUrl);
		if(parsedList == null || parsedList.size() == 0){
		 continue;
		}
		int listCount = parsedList.size();
		for(int r=0;r<listCount;r++){
		 String str = (String)parsedList.get(r);
		 if(str == null || str.trim().length() == 0)
		  continue;
		 str =str.trim();
		 // If a string has fewer than three separators, indexOf returns -1 and substring throws;
		 // the outer catch then logs the exception and abandons the whole pass, so no measures are
		 // sent.
		 String descriptor = str.substring(0,str.indexOf(separator));
		 str = str.substring(str.indexOf(separator)+3);
		 
		  String errorType = str.substring(0,str.indexOf(separator));
		  str = str.substring(str.indexOf(separator)+3);
		  String isServiceErr = str.substring(0,str.indexOf(separator));
		  str = str.substring(str.indexOf(separator)+3);
		  String message = str;
		  
		  // Linear contains check on an ArrayList; it keeps one row per descriptor however many
		  // messages share it.
		  if(!uniqueDescriptorList.contains(descriptor)){
		   uniqueDescriptorList.add(descriptor);
		  }
		 // The service-error count is independent of the category, so a single message can add to
		 // both serviceErrorHash and one of the type buckets.
		 if(isServiceErr.equalsIgnoreCase("true")){
		  ArrayList serviceErrList = (ArrayList)serviceErrorHash.get(descriptor);
		  if(serviceErrList == null) {
		   serviceErrList = new ArrayList();
		  }
		  serviceErrList.add(message);
		  serviceErrorHash.put(descriptor, serviceErrList);
		 }
		 // Read-modify-put creates the list on the first hit for a descriptor; put is repeated
		 // harmlessly afterwards because the same list object is stored.
		 if(errorType.equalsIgnoreCase(connError)){
		  ArrayList connErrList = (ArrayList)connectionErrorHash.get(descriptor);
		  if(connErrList == null) {
		   connErrList = new ArrayList();
		  }
		  connErrList.add(message);
		  connectionErrorHash.put(descriptor, connErrList);
		 } else if (errorType.equalsIgnoreCase(feedError)){
		  ArrayList feedErrList = (ArrayList)feedErrorHash.get(descriptor);
		  if(feedErrList == null) {
		   feedErrList = new ArrayList();
		  }
		  feedErrList.add(message);
		  feedErrorHash.put(descriptor, feedErrList);
		 } else if (errorType.equalsIgnoreCase(mgmtError)){
		  ArrayList mgtErrList = (ArrayList)managementErrorHash.get(descriptor);
		  if(mgtErrList == null) {
		   mgtErrList = new ArrayList();
		  }
		  mgtErrList.add(message);
		  managementErrorHash.put(descriptor, mgtErrList);
		 } else {
		  // Unmatched types are pooled under one key rather than per descriptor, keeping the
		  // original type text after "~!~".
		  ArrayList uErrList = (ArrayList)unknownErrorTypeHash.get("UnknownError");
		  if(uErrList == null) {
		   uErrList = new ArrayList();
		  }
		  uErrList.add(message + "~!~" + errorType);
		  unknownErrorTypeHash.put("UnknownError", uErrList);
		 } 
		}
	   }
	   if(isDebugOn) {
		System.out.println("[" + entity + "] connectionErrorHash " + connectionErrorHash);  
		System.out.println("[" + entity + "] feedErrorHash " + feedErrorHash);  
		System.out.println("[" + entity + "] managementErrorHash " + managementErrorHash);  
		System.out.println("[" + entity + "] unknownErrorTypeHash " + unknownErrorTypeHash);  
	   }
	   
	   // With no errors at all, every known resource gets a zero row through the empty active
	   // list, and Summary is five zeros.
	   if(uniqueDescriptorList == null || uniqueDescriptorList.size() == 0){
		sendEmptyMeasures(new ArrayList());
		String summDescriptor = "Summary";
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		addNewMeasure(summDescriptor, measureList);
		return;
	   }
	   
	   
	   double sumConnectionErrors = 0;
	   double sumFeedErrors = 0;
	   double sumManagmentErrors = 0;
	   double sumUnknownErrorTypes = 0;
	   double sumServiceError = 0;
	   
	   // Example: a descriptor with 2 connection messages and 1 service-flagged message yields
	   // [2,0,0,0,1], and those values are added to the running sums.
	   int reportErrorsCount = uniqueDescriptorList.size();
	   for(int m=0;m<reportErrorsCount;m++){
		String descriptor = (String)uniqueDescriptorList.get(m);
		if(descriptor == null || descriptor.trim().length() == 0){
		 continue;
		}
		descriptor = descriptor.trim();
		ArrayList connList = (ArrayList)connectionErrorHash.get(descriptor);
		ArrayList feedList = (ArrayList)feedErrorHash.get(descriptor);
		ArrayList mgmtList = (ArrayList)managementErrorHash.get(descriptor);
		// This lookup uses the descriptor as the key, while the fill loop stores unknown entries
		// under "UnknownError".
		ArrayList unknownList = (ArrayList)unknownErrorTypeHash.get(descriptor);
		ArrayList serviceList = (ArrayList)serviceErrorHash.get(descriptor);
		
		double connCount = 0;
		double feedCount = 0;
		double mgmtCount = 0;
		double unknownCount = 0;
		double serviceCount = 0;
		if(connList != null && connList.size() > 0 ){
		 connCount = connList.size();
		 sumConnectionErrors = sumConnectionErrors + connCount;
		}
		if(feedList != null && feedList.size() > 0 ){
		 feedCount = feedList.size();
		 sumFeedErrors = sumFeedErrors + feedCount;
		}
		if(mgmtList != null && mgmtList.size() > 0 ){
		 mgmtCount = mgmtList.size();
		 sumManagmentErrors = sumManagmentErrors + mgmtCount;
		}
		if(unknownList != null && unknownList.size() > 0 ){
		 unknownCount = unknownList.size();
		 sumUnknownErrorTypes = sumUnknownErrorTypes + unknownCount;
		}
		if(serviceList != null && serviceList.size() > 0 ){
		 serviceCount = serviceList.size();
		 sumServiceError = sumServiceError + serviceCount;
		}

		
		// Order is fixed: connection, feed, management, unknown, service; the Summary row below
		// uses the same order.
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(connCount));
		measureList.add(new Double(feedCount));
		measureList.add(new Double(mgmtCount));
		measureList.add(new Double(unknownCount));
		measureList.add(new Double(serviceCount));
		
		if(isDebugOn)
		 System.out.println("[" + entity + "] descriptor ---> " + descriptor + ", measureList " + measureList);
		addNewMeasure(descriptor, measureList);
	   }
	   // Called after the real rows, so descriptors that already have counts are skipped and only
	   // quiet resources get zeros.
	   sendEmptyMeasures(uniqueDescriptorList);
	   String summDescriptor = "Summary";
	   ArrayList measureList = new ArrayList();
	   measureList.add(new Double(sumConnectionErrors));
	   measureList.add(new Double(sumFeedErrors));
	   measureList.add(new Double(sumManagmentErrors));
	   measureList.add(new Double(sumUnknownErrorTypes));
	   measureList.add(new Double(sumServiceError));
	   addNewMeasure(summDescriptor, measureList);
 
	   
	  }catch(Exception ex) {
	   String errMessage = EgInstallInfo.getStackTraceAsString(ex);
	   logToErrorFile(entity,"Error",errMessage);
	  }  
	 }
	 
	 /**
	  * Walks the workspace, host pool and application group descriptor tables and emits a zero row
	  * for every descriptor of this reportingName that is not in activeList. Any exception is
	  * printed and ends the remaining walk.
	  */
	 private void sendEmptyMeasures(ArrayList activeList){
	  try {
	   Enumeration wspKeys = workSpaceDescHash.keys();
	   Enumeration hpKeys = hostPoolDescHash.keys();
	   Enumeration agKeys = appGroupDescHash.keys();
	   // One zero list of measureCount entries is built once and passed to every addNewMeasure
	   // call below.
	   ArrayList measureList = new ArrayList();
	   for(int m=0;m<measureCount;m++){
	    measureList.add(new Double(0));
	   }
	   while(wspKeys.hasMoreElements()) {
	    String wspName = (String)wspKeys.nextElement();
	    // Keys containing ":Normal" are skipped; the remaining keys must split into at least three
	    // ":" parts, with reportingName first.
	    if(wspName == null || wspName.trim().length() == 0 || wspName.indexOf(":Normal") > -1){
	     continue;
	    }
	    ArrayList wspParamList = myTokenizer(wspName,":");
	    if(wspParamList == null || wspParamList.size() < 3)
	     continue;
	    String str = (String)wspParamList.get(0);
	    if(str == null || str.trim().length() == 0 || !str.equalsIgnoreCase(reportingName)) {
	     continue;
	    }
	    String descriptor = (String)workSpaceDescHash.get(wspName);
	    if(descriptor == null || descriptor.trim().length() == 0)
	     continue;
	    // The same prefix stripping as in parseWvdQueryOutput: "R:pool1" becomes "pool1" when R is
	    // reportingName, so the comparison with activeList uses the same form.
	    if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1)
	     descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
	    if(activeList.contains(descriptor))
	     continue;
	    addNewMeasure(descriptor, measureList);
	   }
	   // Same filtering as the workspace loop, applied to host pool keys.
	   while(hpKeys.hasMoreElements()) {
	    String hpName = (String)hpKeys.nextElement();
	    if(hpName == null || hpName.trim().length() == 0 || hpName.indexOf(":Normal") > -1){
	     continue;
	    }
	    ArrayList hpParamList = myTokenizer(hpName,":");
	    if(hpParamList == null || hpParamList.size() < 3)
	     continue;
	    String str = (String)hpParamList.get(0);
	    if(str == null || str.trim().length() == 0 || !str.equalsIgnoreCase(reportingName)) {
	     continue;
	    }
	    String descriptor = (String)hostPoolDescHash.get(hpName);
	    if(descriptor == null || descriptor.trim().length() == 0)
	     continue;
	    if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1)
	     descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
	    if(activeList.contains(descriptor))
	     continue;
	    addNewMeasure(descriptor, measureList);  
	   }
	   // Same filtering again, for application group keys.
	   while(agKeys.hasMoreElements()) {
	    String agName = (String)agKeys.nextElement();
	    if(agName == null || agName.trim().length() == 0 || agName.indexOf(":Normal") > -1){
	     continue;
	    }
	    ArrayList agParamList = myTokenizer(agName,":");
	    if(agParamList == null || agParamList.size() < 3)
	     continue;
	    String str = (String)agParamList.get(0);
	    if(str == null || str.trim().length() == 0 || !str.equalsIgnoreCase(reportingName)) {
	     continue;
	    }
	    String descriptor = (String)appGroupDescHash.get(agName);
	    if(descriptor == null || descriptor.trim().length() == 0)
	     continue;
	    if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1)
	     descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
	    if(activeList.contains(descriptor))
	     continue;
	    addNewMeasure(descriptor, measureList);  
	   }  
	  }catch(Exception ex){
	   ex.printStackTrace();
	  }
	 }
	 
	 /**
	  * Returns one "~!~"-joined string per usable row of the PrimaryResult table, with twelve
	  * fields: descriptor, stripped message, service flag, manager time, correlation id, user,
	  * source, code, symbolic code, message, service flag and resource kind.
	  */
	 private ArrayList parseWvdQueryOutput(String jsonText,String workspaceUrl) {
	  ArrayList list=new ArrayList();
	  try{
	   boolean isTimeStored = false;
	   // The raw response is split into page JSON strings; each page is parsed and scanned for its
	   // "tables" array.
	   ArrayList jsonList = collectPaginatedData(jsonText,"ARM");
	   int jsonCount = jsonList.size();
	   for(int m=0;m<jsonCount;m++){
	    String jsonStr = (String)jsonList.get(m);
	    if(jsonStr == null || jsonStr.trim().length() == 0)
	     continue;
	    JsonObject jsonOb =  getParsedJsonObject(jsonStr.trim());
	    if (jsonOb == null || !jsonOb.has("tables")) {
	     continue;
	    }
	    JsonArray jsonArr = (JsonArray) jsonOb.get("tables");
	    if (jsonArr == null || jsonArr.size() == 0) {
	     continue;
	    }
	     
	    int size = jsonArr.size();
	    for (int i = 0; i < size; i++) {
	     JsonObject json = (JsonObject) jsonArr.get(i);
	     if(json == null || !json.has("name"))
	      continue; 
	     String x_Name = json.get("name").toString();
	     x_Name = replace(x_Name, "\"", "");
	     // Only the table named PrimaryResult is read; the name is compared after its JSON quotes
	     // are removed.
	     if(x_Name == null || !x_Name.trim().equalsIgnoreCase("PrimaryResult"))
	      continue;
	     JsonArray jsonColumnArr = (JsonArray) json.get("columns");
	     if(jsonColumnArr == null || jsonColumnArr.size() == 0)
	      continue;
	     JsonArray jsonRowArr = (JsonArray) json.get("rows");
	     if(jsonRowArr == null || jsonRowArr.size() == 0)
	      continue;
	     int rowCount = jsonRowArr.size();
	     for(int x=0;x<rowCount;x++){
	      JsonArray jsonRow = (JsonArray) jsonRowArr.get(x);
	      // Rows shorter than the 14 projected columns are skipped, since every index up to 13 is
	      // read unguarded.
	      if(jsonRow == null || jsonRow.size() < 14)
	       continue;    
			
	      String jsonStr_0 = jsonRow.get(0).toString();
	      jsonStr_0 = replace(jsonStr_0, "\"", "");
			
	      String jsonStr_1 = jsonRow.get(1).toString();
	      jsonStr_1 = replace(jsonStr_1, "\"", "");
			
	      String jsonStr_2 = jsonRow.get(2).toString();
	      jsonStr_2 = replace(jsonStr_2, "\"", "");
	      
	      String jsonStr_3 = jsonRow.get(3).toString();
	      jsonStr_3 = replace(jsonStr_3, "\"", "");
			
	      String jsonStr_4 = jsonRow.get(4).toString();
	      jsonStr_4 = replace(jsonStr_4, "\"", "");
			
	      String jsonStr_5 = jsonRow.get(5).toString();
	      jsonStr_5 = replace(jsonStr_5, "\"", "");
	      
	      String jsonStr_6 = jsonRow.get(6).toString();
	      jsonStr_6 = replace(jsonStr_6, "\"", "");
	          
	      String jsonStr_7 = jsonRow.get(7).toString();
	      jsonStr_7 = replace(jsonStr_7, "\"", "");
	      
	      String jsonStr_8 = jsonRow.get(8).toString();
	      jsonStr_8 = replace(jsonStr_8, "\"", "");
	      
	      String jsonStr_9 = jsonRow.get(9).toString();
	      jsonStr_9 = replace(jsonStr_9, "\"", "");	
	       
	      String jsonStr_10 = jsonRow.get(10).toString();
	      jsonStr_10 = replace(jsonStr_10, "\"", "");
	      
	      String jsonStr_11 = jsonRow.get(11).toString();
	      jsonStr_11 = replace(jsonStr_11, "\"", "");
	      
	      String jsonStr_12 = jsonRow.get(12).toString();
	      jsonStr_12 = replace(jsonStr_12, "\"", "");
	      
	      String jsonStr_13 = jsonRow.get(13).toString();
	      jsonStr_13 = replace(jsonStr_13, "\"", "");
	      
		//  TenantId                                              0
		//  TimeGenerated [UTC]                                   1
		//  CorrelationId                                         2
		//  UserName                                              3
		//  ActivityType                                          4
		//  Source                                                5
		//  Code                                                  6
		//  CodeSymbolic                                          7
		//  Message                                               8
		//  ServiceError                                          9
		//  Operation                                             10
		//  SourceSystem                                          11
		//  Type                                                  12
		//  _ResourceId                                           13
				 
	      if(x == 0 && isTimeStored ==false){
	       // Rows are ordered newest first, so row 0 of the first qualifying table holds the
	       // latest time; isTimeStored stops later pages or tables from overwriting it, and the
	       // stored value is the raw string, not the manager time.
	       this.lastGeneratedTimeHash.put(reportingName + ":" + workspaceUrl, jsonStr_1);
	        isTimeStored = true;
	      }
	      
	      String msg = "";
	      String message = jsonStr_8;
	      String codeSymbolic = jsonStr_7;
	      String serviceError = jsonStr_9;
	      String resourceId = jsonStr_13;
	      String time_generated = jsonStr_1;
	      String correlationId = jsonStr_2;
	      String userName = jsonStr_3;
	      String source = jsonStr_5;
	      String code = jsonStr_6;
	      
	      // Rows without a message or resource id cannot be attributed, so they are dropped before
	      // any lookup.
	      if(message == null || message.trim().length() == 0 || resourceId == null || resourceId.trim().length() == 0)
	       continue;
	     
	      if(time_generated != null && time_generated.trim().length() > 0){
	       time_generated = getManagerTime(time_generated);
	      }
	      
	      // The resource id is split on "/"; tokens 2, 4 and 8 are taken as subscription, resource
	      // group and resource name, so at least nine tokens are required.
	      ArrayList keyList = myTokenizer(resourceId,"/");
	      if(keyList == null || keyList.size() < 9){
	       continue;
	      }
	      String subscriptionID = (String)keyList.get(2);
	      String resourceGroup = (String)keyList.get(4);
	      String resourceType = (String)keyList.get(8);
	      if(subscriptionID == null || resourceGroup == null || subscriptionID.trim().length() == 0 || resourceGroup.trim().length() == 0)
	       continue;
	      
	      String descriptor = "" ;
	      String eType = "";
	      if(resourceType.indexOf("\"") > -1 )
	       resourceType = resourceType.substring(0,resourceType.lastIndexOf("\""));
	      // Case-sensitive path checks pick the descriptor table; an id matching none leaves
	      // descriptor empty and the row is skipped.
	      if(resourceId.indexOf("/workspaces/") > 0){ //WorkSpace
	       if(withoutSubscriptionID){
	        descriptor = (String)workSpaceDescHash.get(reportingName + ":" + resourceGroup + ":" + resourceType);
	       } else {
	        descriptor = (String)workSpaceDescHash.get(reportingName + ":" + subscriptionID + ":" + resourceGroup + ":" + resourceType);
	       }
	       eType = "WorkSpace";
	      } else if(resourceId.indexOf("/hostpools/") > 0){  //HostPool
	       if(withoutSubscriptionID){
	        descriptor = (String)hostPoolDescHash.get(reportingName + ":" + resourceGroup + ":" + resourceType);
	       } else {
	        descriptor = (String)hostPoolDescHash.get(reportingName + ":" + subscriptionID + ":" + resourceGroup + ":" + resourceType);
	       } 
	       eType = "HostPool";
	      } else if(resourceId.indexOf("/applicationGroups/") > 0){ //ApplicationGroup
	       if(withoutSubscriptionID) {
	        descriptor = (String)appGroupDescHash.get(reportingName + ":" + resourceGroup + ":" + resourceType);
	       } else {
	        descriptor = (String)appGroupDescHash.get(reportingName + ":" + subscriptionID + ":" + resourceGroup + ":" + resourceType);
	       }
	       eType = "ApplicationGroup";
	      }
	      // Rows are reported only for resources already known to the descriptor tables, whose
	      // keys carry reportingName plus resource group and name, with the subscription included
	      // unless withoutSubscriptionID is set.
	      if(descriptor == null || descriptor.trim().length() == 0)
	       continue;
	      // Strips everything up to the first ":" when the descriptor embeds reportingName, so one
	      // resource has a single descriptor form everywhere it is emitted.
	      if(descriptor.indexOf(":") > 0 && descriptor.indexOf(reportingName) > -1)
	       descriptor = descriptor.substring(descriptor.indexOf(":") + 1);
	      msg = replace(message, "\"", "");
	      
	      // computeMeasures reads only the first three separators and keeps the rest as one
	      // message string.
	      String value = descriptor + separator + msg + separator + serviceError + separator + time_generated 
	       + separator + correlationId + separator + userName + separator
	       + source + separator + code + separator + codeSymbolic + separator + message + separator + serviceError + separator
	       + eType;
	      list.add(value);
	     }
	    }
	   }
	  }catch(Exception ex){
	   String errMessage = EgInstallInfo.getStackTraceAsString(ex);
	   logToErrorFile(entity,"Error",errMessage);
	  }
	  if(isDebugOn)
	   System.out.println("[" + entity + "] parsedList --->" + list);
	  return list;
	 }	  

	 
	  /**
	   * Runs a single poll with the command-line arguments; results are emitted through
	   * addNewMeasure rather than the measures table.
	   */
	  public static void main(String[] args) {
	   AzrWVDErrorsTest test = new AzrWVDErrorsTest(args);
	   Hashtable measures = new Hashtable();
	   test.computeMeasures(measures);
	  }
  
	 /**
	  * Collects the trimmed, quote-stripped "name" of each element of the top-level "value" array
	  * that has an "id". Errors are logged, and whatever names were gathered so far are returned.
	  */
	 private ArrayList parseJsonOut0(String jsonText) {
		  ArrayList list = new ArrayList();
		  try{
		   JsonObject jsonWrapper = getParsedJsonObject(jsonText);  
		   // If getParsedJsonObject yields null, this line throws, and the catch below logs it and
		   // returns the empty list.
		   JsonArray jsonArr = (JsonArray) jsonWrapper.get("value");
		   if (jsonArr == null || jsonArr.size() == 0) {
		    if(isDebugOn)
		    System.out.println("[" + entity + "] jsonArr object is null. So return empty list");
		    return list;
		   }
		    int size = jsonArr.size();
		    for (int i = 0; i < size; i++) {
		     JsonObject json = (JsonObject) jsonArr.get(i);
		     // Elements lacking "id" are skipped even when they have a name, and a missing or
		     // empty name also skips the element.
		     if (json == null || !json.has("id")) {
		      continue;
		     }
		     
		     String name = "";
		    
		     if(json.has("name"))
		      name = replace(json.get("name").toString(), "\"", "");
		     if (name == null || name.length() == 0) {
		      continue;
		     }
		     list.add(name.trim());
		    }
		  }catch(Exception ex){
		  if(isDebugOn)
		   System.out.println("[" + entity + "] parseJsonOut0(-) Exception occured " + ex);
		   String errMessage = com.eg.EgInstallInfo.getStackTraceAsString(ex);
		   logToErrorFile("ERROR", entity, errMessage);
		  }
		  if(isDebugOn) {
		   System.out.println("[" + entity + "] parseJsonOut0 list: " + list);
		  }
		  return list;
		 }  


}
