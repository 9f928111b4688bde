/*
 * Polls the ADHybridHealthService REST provider for AD federation services and turns each service
 * into six measures plus drilldown rows. computeMeasures drives the work: it authenticates,
 * fetches the service list through getJsnResponse and flattens it with extrctSrvceDtls. For each
 * service it then makes four more requests, whose bodies go through extrctAlrtsDtlsFrCrntAdFSrvce,
 * extrctAdfsFdrtnServrDtls and getAdfsMtrcs. Results are reported with addNewMeasure and also
 * stored in the static preMtrcsAndDdData map. While limitTime, set thirty minutes ahead after a
 * full pass, is still in the future, populteMtrcsFrmCache replays that map instead of querying.
 * Drilldown rows are strings whose fields are joined by ~!~, kept in three public Hashtables keyed
 * by service display name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends AzureARMTestBase and calls its helpers connectHttpClientAndExecuteCmd,
 * collectPaginatedData, getAuthendication, addNewMeasure, logToErrorFile and setMeasureCount, plus
 * its entity field, which tags every error-file entry.
 */
public class AzrAdFsTest extends AzureARMTestBase {
	
	  /**
	   * Passed as the class tag on every logForDebug line.
	   */
	  private static final String className = "AzrAdFsTest";
	  /**
	   * No code assigns these after initialisation, so debug output and entry/exit tracing stay
	   * off. isDebug also decides whether caught exceptions go to the console or to the error
	   * file.
	   */
	  private boolean isDebug = false, isDebug_methodEntryExit = false;
	  
	  /**
	   * Type tags for logForDebug; the exception tag is also the one logForDebug forces whenever a
	   * throwable is passed.
	   */
	  private static final String CONST_EXCEPTION = "EXCEPTION";
	  private static final String CONST_DEBUG = "DEBUG";
	  
	//----Http REST request url constants start-----------------------
		//Request url to get adfs server details
		private static final String CONST_AD_HBRD_HLTH_SRVCE_URI_PARAM="/providers/Microsoft.ADHybridHealthService/services/GetServices/PremiumCheck?serviceType=AdFederationService&api-version=2014-01-01";
		
		//prefix of request url
		private static final String CONST_AD_SRVCES_URI_PREFX="/providers/Microsoft.ADHybridHealthService/services/";
		
		//Request url paramter to get active alerts
		private static final String CONST_AD_SRVCES_ACTV_ALRTS_URI_PARAM="/alerts?state=Active&from=null&offset=-30&offsetUnit=Minutes&api-version=2014-01-01";
		
		//Request url paramter to get resolved alerts
		private static final String CONST_AD_SRVCES_RSLVD_ALRTS_URI_PARAM="/alerts?state=Resolved&from=null&offset=-30&offsetUnit=Minutes&api-version=2014-01-01";
		
		//Request url paramter for server details of ADFS server
		private static final String CONST_AD_SRVCES_SRVCE_MMBR_URI_PARAM="/servicemembers?api-version=2014-01-01";
		
		//Request url paramter to get token requests metrics
		private static final String CONST_AD_SRVCES_TKN_MTRCS_URI_PARAM="/metrics/tokenrequests/groups/servers?groupKey=&fromDate=null&offset=-30&offsetUnit=Minutes&api-version=2014-01-01";
		
	//----Http REST request url constants end-------------------------
		
	//----To collect drilldown info start-----------------------------
		public Hashtable numberOfActvAlrts_DD = new Hashtable();
	 	/**
	 	 * Like the active-alert table above, maps a service display name to its list of
	 	 * resolved-alert rows; a key is added only when that list is non-empty.
	 	 */
	 	public Hashtable numberOfRslvdAlrts_DD = new Hashtable();
	 	/**
	 	 * Maps a service display name to its server member rows, again only when at least one row
	 	 * was built.
	 	 */
	 	public Hashtable numberOfAdfsSrvr_DD = new Hashtable();
	//----To collect drilldown info end-------------------------------
		
		private static final String CONST_DD_MEASURE_SPRTR = "~!~";
		/**
		 * Keys of the per-service maps built by extrctSrvceDtls and read back in computeMeasures;
		 * any of their values may be null when the JSON lacks that field.
		 */
		private static final String CONST_ADFS_DISPLAY_NAME = "ADFS_DISPLAY_NAME";
		private static final String CONST_HEALTH_STATUS = "HEALTH_STATUS";
		private static final String CONST_SERVIVE_NAME = "SERVIVE_NAME";
		/**
		 * Its egetMgrDate turns each parsed UTC Date into the string stored in server and alert
		 * drilldown rows.
		 */
		private EgDateInfo dateInfo = new EgDateInfo();
		
	    /**
	     * Static, so shared by every instance: maps a service display name to a map holding its
	     * measure list under MEAUSRELIST and the three drilldown tables. Each full query pass
	     * replaces it with a new map.
	     */
	    private static HashMap preMtrcsAndDdData = new HashMap();
	    
	    /**
	     * Epoch milliseconds until which cached results are replayed; it starts at zero, so the
	     * first call on a new instance always queries.
	     */
	    private long limitTime = 0;

	 /**
	  * Only stores arguments and inherited settings; no request is made until computeMeasures
	  * runs.
	  */
	 public AzrAdFsTest(String[] args) {
	            super(args);
	            setMeasureCount(this.measureCount);
	            isNewDynamicInfoTest = true;
       }  
	 
	 /**
	  * Empties the three drilldown tables in place rather than replacing the objects.
	  */
	 public void freeTest() {
		 numberOfActvAlrts_DD.clear();
		 numberOfRslvdAlrts_DD.clear();
		 numberOfAdfsSrvr_DD.clear();
     }
	 
	 
	/**
	 * Runs one collection pass, either replaying the cache or querying every service again. Any
	 * exception ends the pass in the catch below before limitTime moves, so the next call queries
	 * afresh.
	 */
	public void computeMeasures(Hashtable prvsData) {
		String  methodName = "computeMeasures";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		String crntDscrptr = null;
		ArrayList allAdFsJsnRspns = null;
		ArrayList allAdFSrvces = null;
		HashMap crntAdFSrvcesDtls = null;
		ArrayList actvAlrtsLst = null;
		ArrayList rslvdAlrtsLst = null;
		ArrayList allAdFSrvcesJsnRspnss = null;
		ArrayList allAdFSrvcesJsnRspns = null;
		ArrayList adFsSrvrMmbrsJsnRspnss = null;
		ArrayList measureList = null;
		String crntAdFsSrvcHlthStus = null;
		String crntAdFsSrvcNme = null;
		String crntAdFsSrvcTkenMtrcsJsnRspnse = null;
		String tknRqustsCnt = null;
		try{
			// Called once per pass, ahead of every request made below.
			getAuthendication();
			
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "CONST_AD_HBRD_HLTH_SRVCE_URI_PARAM: "+CONST_AD_HBRD_HLTH_SRVCE_URI_PARAM, null);
			}
			//Query to get ad FS server details
			allAdFsJsnRspns = getJsnResponse(CONST_AD_HBRD_HLTH_SRVCE_URI_PARAM,true);
			
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "allAdFsJsnRspns: "+allAdFsJsnRspns, null);
			}
			
			// With no service-list response nothing is reported and limitTime keeps its old value.
			if(allAdFsJsnRspns!=null && allAdFsJsnRspns.size()>0){
				//Parsing JSON data and getting ad FS server details
				allAdFSrvces = extrctSrvceDtls(allAdFsJsnRspns);
			
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, "allAdFSrvces: "+allAdFSrvces, null);
				}
				
				// Replay needs two conditions: the current time is still before limitTime, and the
				// cache has exactly as many entries as the service query returned response pages.
				// For example, one page and one cached service allow replay. Otherwise a fresh
				// pass runs if at least one service was parsed.
				long time =new Date().getTime();
				if(this.limitTime >time && allAdFsJsnRspns != null && preMtrcsAndDdData!=null && preMtrcsAndDdData.size() == allAdFsJsnRspns.size()){
					// Re-adds the stored measures and drilldowns without sending any request.
					populteMtrcsFrmCache();
				}else if(allAdFSrvces!=null && allAdFSrvces.size()>0){
					// A new map is made before the loop, so services that no longer appear in the
					// list drop out of the cache.
					preMtrcsAndDdData = new HashMap();
					for(int adFsCntr=0;adFsCntr<allAdFSrvces.size();adFsCntr++){
						crntAdFSrvcesDtls =  (HashMap) allAdFSrvces.get(adFsCntr);
						
						if(isDebug){
							logForDebug(CONST_DEBUG, className, methodName, "crntAdFSrvcesDtls: "+crntAdFSrvcesDtls, null);
						}
						
						if(crntAdFSrvcesDtls != null){
							//Initializing variables
							crntDscrptr = null;
							crntAdFsSrvcHlthStus = null;
							crntAdFsSrvcNme = null;
							tknRqustsCnt = null;
							
							// The display name is the descriptor under which measures and
							// drilldowns are reported; a service without one is skipped entirely.
							if(crntAdFSrvcesDtls.get(CONST_ADFS_DISPLAY_NAME) != null){
								crntDscrptr = crntAdFSrvcesDtls.get(CONST_ADFS_DISPLAY_NAME).toString();
							}
							
							if(crntDscrptr!= null){
								if(crntAdFSrvcesDtls.get(CONST_HEALTH_STATUS) != null){
									crntAdFsSrvcHlthStus = crntAdFSrvcesDtls.get(CONST_HEALTH_STATUS).toString();
								}
								if(crntAdFSrvcesDtls.get(CONST_SERVIVE_NAME) != null){
									crntAdFsSrvcNme = crntAdFSrvcesDtls.get(CONST_SERVIVE_NAME).toString();
								}
	
								// Without a service name no URL can be built, so the service is
								// skipped and reports nothing.
								if(crntAdFsSrvcNme != null){
								//Query to get active alerts
								allAdFSrvcesJsnRspns = getJsnResponse(CONST_AD_SRVCES_URI_PREFX+crntAdFsSrvcNme+CONST_AD_SRVCES_ACTV_ALRTS_URI_PARAM,true);
								//Parsing JSON data and getting active alerts details
								actvAlrtsLst = extrctAlrtsDtlsFrCrntAdFSrvce(allAdFSrvcesJsnRspns);
								// extrctAlrtsDtlsFrCrntAdFSrvce returns an empty list rather than
								// null when there are no alerts, so the size calls below yield 0.
								// Only non-empty lists get a key in the table.
								if(actvAlrtsLst!=null && actvAlrtsLst.size()>0){
									numberOfActvAlrts_DD.put(crntDscrptr,actvAlrtsLst);
								}
								
								//Query to get resolved alerts
								allAdFSrvcesJsnRspns=getJsnResponse(CONST_AD_SRVCES_URI_PREFX+crntAdFsSrvcNme+CONST_AD_SRVCES_RSLVD_ALRTS_URI_PARAM,true);
								//Parsing JSON data and getting resolved alerts details
								rslvdAlrtsLst = extrctAlrtsDtlsFrCrntAdFSrvce(allAdFSrvcesJsnRspns);
								if(rslvdAlrtsLst!=null && rslvdAlrtsLst.size()>0){
									numberOfRslvdAlrts_DD.put(crntDscrptr,rslvdAlrtsLst);
								}
								
								//Query to get server details of ADFS server
								allAdFSrvcesJsnRspnss = getJsnResponse(CONST_AD_SRVCES_URI_PREFX+crntAdFsSrvcNme+CONST_AD_SRVCES_SRVCE_MMBR_URI_PARAM,true);
								//Parsing JSON data and getting server details of ADFS server
								adFsSrvrMmbrsJsnRspnss = extrctAdfsFdrtnServrDtls(allAdFSrvcesJsnRspnss);
								// Same rule for server members: an empty list is not stored, and
								// its size of 0 is still reported below.
								if(adFsSrvrMmbrsJsnRspnss!=null && adFsSrvrMmbrsJsnRspnss.size()>0){
									numberOfAdfsSrvr_DD.put(crntDscrptr,adFsSrvrMmbrsJsnRspnss);
								}
								
								//Query to get token requests metrics
								allAdFSrvcesJsnRspnss = getJsnResponse(CONST_AD_SRVCES_URI_PREFX+crntAdFsSrvcNme+CONST_AD_SRVCES_TKN_MTRCS_URI_PARAM,false);
								// This request is not paginated, so the list holds the raw
								// response body as its single element.
								if(allAdFSrvcesJsnRspnss!=null && allAdFSrvcesJsnRspnss.size()>0){
									crntAdFsSrvcTkenMtrcsJsnRspnse = allAdFSrvcesJsnRspnss.get(0).toString();
									//Parsing JSON data and getting token requests details
									tknRqustsCnt = getAdfsMtrcs(crntAdFsSrvcTkenMtrcsJsnRspnse);
								}
								
								//assigning measure list
								measureList = new ArrayList();
								// Health maps case-insensitively to 1 for Healthy, 0 for error and
								// -5 for any other or missing status; for example, Warning gives
								// -5.
								if(crntAdFsSrvcHlthStus!=null){
								//converting the health status to required measures
									if("Healthy".equalsIgnoreCase(crntAdFsSrvcHlthStus)){
										measureList.add(new Double(1));
									}else if("error".equalsIgnoreCase(crntAdFsSrvcHlthStus)){
										measureList.add(new Double(0));
									}else{
										measureList.add(new Double(-5));
									}
								}else{
									measureList.add(new Double(-5));
								}
								// Alert measures are row counts, one row per alert object across
								// all returned pages.
								measureList.add(new Double(actvAlrtsLst.size()));
								measureList.add(new Double(rslvdAlrtsLst.size()));
								// tknRqustsCnt comes from String.valueOf(double), for example 3.0,
								// so new Double parses it back; null or blank gives -5.
								if(tknRqustsCnt!=null && tknRqustsCnt.trim().length()>0){
									measureList.add(new Double(tknRqustsCnt));
								}else{
									measureList.add(new Double(-5));
								}
								// Number of server member rows; the sixth measure is always -5.
								measureList.add(new Double(adFsSrvrMmbrsJsnRspnss.size()));
								measureList.add(new Double(-5));
								
								if(isDebug){
									logForDebug(CONST_DEBUG, className, methodName, "crntDscrptr: "+crntDscrptr, null);
									logForDebug(CONST_DEBUG, className, methodName, "measureList: "+measureList, null);
								}
								
								// Snapshot replayed by populteMtrcsFrmCache. The measure list
								// belongs to this service, but the three tables are the shared
								// fields themselves, so every cache entry refers to the same
								// tables, which hold all services' rows.
								HashMap mtrcsAndDdDt =new HashMap();
								mtrcsAndDdDt.put("MEAUSRELIST",measureList);
								mtrcsAndDdDt.put("numberOfActvAlrts_DD",numberOfActvAlrts_DD);
								mtrcsAndDdDt.put("numberOfRslvdAlrts_DD",numberOfRslvdAlrts_DD);
								mtrcsAndDdDt.put("numberOfAdfsSrvr_DD",numberOfAdfsSrvr_DD);
								preMtrcsAndDdData.put(crntDscrptr, mtrcsAndDdDt);
								// Reports under the display name; a second service with the same
								// display name overwrites the cache entry and the drilldown keys.
								addNewMeasure(crntDscrptr, measureList);
								}
							}
						}
					}
					
					// 30 * 60 * 1000 = 1,800,000 ms, so replay lasts thirty minutes from the end
					// of this pass; this line is reached only when the loop finishes without an
					// exception.
					this.limitTime = (new Date()).getTime() + (30 * 60 * 1000);
				}
			}
		}catch(Exception ex){
			// In debug mode the exception goes to the console; otherwise its full stack trace goes
			// to the error file for the entity.
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
			}else{
				String exception = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", entity, exception);
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
	}
	
	 /**
	  * Re-reports every cached service. For each descriptor it points the three drilldown fields
	  * at the cached tables and re-adds the stored measure list, making no REST calls.
	  */
	 private void populteMtrcsFrmCache(){
		 String methodName = "populteMtrcsFrmCache";
		 if(isDebug_methodEntryExit){
				logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		 }
		 
		 String crntDscrptr = null;
		 
		 try{
			 if(preMtrcsAndDdData!=null && preMtrcsAndDdData.size()>0){
				 for(Iterator itr = preMtrcsAndDdData.keySet().iterator();itr.hasNext();){
					 crntDscrptr = (String)itr.next();
					 if(preMtrcsAndDdData.get(crntDscrptr) != null){
						 HashMap mtrcsAndDdDt = (HashMap)preMtrcsAndDdData.get(crntDscrptr);
						 // The fields are reassigned, not copied, so later changes through them
						 // act on the cached tables.
						 this.numberOfActvAlrts_DD = (Hashtable)mtrcsAndDdDt.get("numberOfActvAlrts_DD");
						 this.numberOfRslvdAlrts_DD = (Hashtable)mtrcsAndDdDt.get("numberOfRslvdAlrts_DD");
						 this.numberOfAdfsSrvr_DD = (Hashtable)mtrcsAndDdDt.get("numberOfAdfsSrvr_DD");
						 
						 if(isDebug){
							 logForDebug(CONST_DEBUG, className, methodName, "crntDscrptr: "+crntDscrptr, null);
							 logForDebug(CONST_DEBUG, className, methodName, "measureList: "+mtrcsAndDdDt.get("MEAUSRELIST"), null);
						 }
						 
						 addNewMeasure(crntDscrptr, (ArrayList)mtrcsAndDdDt.get("MEAUSRELIST"));
					 }
				 }
			 }
		 }catch(Exception ex){
			 if(isDebug){
			 logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
			 }else{
	        String exception = EgInstallInfo.getStackTraceAsString(ex);
	        logToErrorFile("Error", entity, exception);
			 }        
		 }
		 
		 if(isDebug_methodEntryExit){
			 logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		 }
	 }
	 
	 /**
	  * Sends restRequestUri through connectHttpClientAndExecuteCmd and returns the body as a list
	  * of strings. With isPagntdDataNeed true the list comes from collectPaginatedData; otherwise
	  * it holds the single raw body. Returns null for an empty or blank body or on any exception,
	  * so callers test for null.
	  */
	 private ArrayList getJsnResponse(String restRequestUri,boolean isPagntdDataNeed){
		 ArrayList metricCollectList = null;
		 String methodName = "getJsnResponse";
			if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
			
			if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "restUrl: "+restRequestUri+", isPagntdDataNeed: "+isPagntdDataNeed, null);}
			
			try{
				//Executing the query and getting json output
				String metricOutput = connectHttpClientAndExecuteCmd(restRequestUri, null);
				
				// A whitespace-only body counts as no data and leaves the result null.
				if(metricOutput!=null && metricOutput.trim().length()>0){
					if(isPagntdDataNeed){
						metricCollectList = collectPaginatedData(metricOutput, "ARM");
					}else{
						metricCollectList = new ArrayList();
						metricCollectList.add(metricOutput);
					}
				}
			}catch(Exception ex){
				if(isDebug){
					logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
				}else{
					String exception = EgInstallInfo.getStackTraceAsString(ex);
					logToErrorFile("Error", entity, exception);
				}
			}
			
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "metricCollectList: "+metricCollectList, null);
			}
			
			if(isDebug_methodEntryExit){
				logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
			}
			
			return metricCollectList;
	 }
	 
	//Method to get ad FS server details
	private ArrayList extrctSrvceDtls(ArrayList allAdFSrvcesJsnRspnss){
		 //Initializing variables
		 String methodName = "extrctSrvceDtls";
		// Each page is parsed as an object whose value array lists services. Every object in that
		// array yields one map of display name, health and service name, with null for any missing
		// field. Pages or items that fail to parse are logged and skipped, so the result may be
		// empty but is never null.
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "allAdFSrvcesJsnRspnss: "+allAdFSrvcesJsnRspnss, null);}
		 ArrayList allAdFsDtls = new ArrayList();
		 HashMap crntAdFSrvcesDtls = null;
		 String allAdFSrvcesJsnRspns = null;
		 JSONObject metricParser = null;
		 JSONArray jarray = null;
		 JSONObject currentParser = null;
		 String crntAdFSrvceDsplyNme=null;
		 String crntAdFSrvceHlth = null;
		 String crntAdFsSrvceNme = null;
		 try{
			 if(allAdFSrvcesJsnRspnss!=null && allAdFSrvcesJsnRspnss.size()>0){
				//looping JSON output
				 for(int crntAdFSrvcesJsnRspnsCntr=0;crntAdFSrvcesJsnRspnsCntr<allAdFSrvcesJsnRspnss.size();crntAdFSrvcesJsnRspnsCntr++){
					 allAdFSrvcesJsnRspns = (String) allAdFSrvcesJsnRspnss.get(crntAdFSrvcesJsnRspnsCntr);
					 if(isDebug){
							logForDebug(CONST_DEBUG, className, methodName, "crntAdFSrvcesJsnRspns: "+allAdFSrvcesJsnRspns, null);
					 }
					 if(allAdFSrvcesJsnRspns!=null && allAdFSrvcesJsnRspns.trim().length()>0){
						 allAdFSrvcesJsnRspns = allAdFSrvcesJsnRspns.trim();
						 
						//Parsing JSON data
						metricParser = null;
						try{
							metricParser = new JSONObject(allAdFSrvcesJsnRspns);
						}catch(Exception ex){
							logToErrorFile(entity, "Error", "Exception occured while parsing crntAdFSrvcesJsnRspns: "+allAdFSrvcesJsnRspns);
						}
						
						// A page without a value member contributes no services.
						if(metricParser!=null && metricParser.has("value") && metricParser.get("value")!=null){
							//converting parsed object into jsonarray
							jarray=null;
							try{
								// The cast throws when value is not an array; jarray stays null
								// and the page is skipped.
								jarray = (JSONArray)metricParser.get("value");
							}catch(Exception ex){
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': "+metricParser.get("value"));
							}
							
							if(jarray!=null && jarray.length()>0){
								//looping json array
								for(int allAdFSrvcesCntr=0;allAdFSrvcesCntr<jarray.length();allAdFSrvcesCntr++){
									//Parsing JSON data
									currentParser = null;
									try{
										currentParser = (JSONObject)jarray.get(allAdFSrvcesCntr);
									}catch(Exception ex){
										logToErrorFile(entity, "Error", "Exception occured while parsing allAdFSrvces: "+jarray.get(allAdFSrvcesCntr));
									}
									
									// Fields are reset for each item so a missing field never
									// carries over the previous service's value.
									if(currentParser!=null){
										crntAdFSrvceDsplyNme = null;
										crntAdFSrvceHlth = null;
										crntAdFsSrvceNme = null;
										//getting display name of ad FS server
										if(currentParser.has("displayName") && currentParser.get("displayName")!=null ){
											crntAdFSrvceDsplyNme=currentParser.get("displayName").toString();
										}
										
										//getting health status of ad FS server
										if(currentParser.has("health") && currentParser.get("health")!=null){
											crntAdFSrvceHlth=currentParser.get("health").toString();
										}
										
										//getting service name of ad FS server
										if(currentParser.has("serviceName") && currentParser.get("serviceName")!=null){
											crntAdFsSrvceNme=""+currentParser.get("serviceName").toString();
										}
										
										//Adding details to respective holder
										crntAdFSrvcesDtls = new HashMap();
										// All three keys are always put, even with null values,
										// which computeMeasures checks before using them.
										crntAdFSrvcesDtls.put(CONST_ADFS_DISPLAY_NAME, crntAdFSrvceDsplyNme);
										crntAdFSrvcesDtls.put(CONST_HEALTH_STATUS, crntAdFSrvceHlth);
										crntAdFSrvcesDtls.put(CONST_SERVIVE_NAME, crntAdFsSrvceNme);
										allAdFsDtls.add(crntAdFSrvcesDtls);
									}
								}
							}
						}
						 
					 }
				 }
			 }
		}catch(Exception ex){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
			}else{
				String exception = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, exception);
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "allAdFsDtls: "+allAdFsDtls, null);}
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		
		return allAdFsDtls;
	 }
		
	//method to get Token requests metrics
	private String getAdfsMtrcs(String adfsMtrcsDtls){
		 //Initializing variables
		 String methodName = "getAdfsMtrcs";
		 // Reads the last element of the sets array and averages that element's values array,
		 // returning the average as a string. Returns null when the body, sets or values is
		 // missing or empty, or when an exception reaches the outer catch.
		 if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "adfsMtrcsDtls: "+adfsMtrcsDtls, null);}
		 JSONObject metricParser =null;
		 JSONArray setsArray = null;
		 JSONObject crntSetsArray = null;
		 JSONArray valuesArray=null;
		 String crntSetsArrayStr=null;
		 String tknRqustsCnt = null;
		 String setValue = null;
		 double setValueDbl = 0;
		 double lastSetValueSum = 0;
		 try{
			 	//getting token requests metrics
				if(adfsMtrcsDtls!=null && adfsMtrcsDtls.trim().length()>0){
						//parsing json data
						metricParser =null;
						try{
							metricParser = new JSONObject(adfsMtrcsDtls);
						}catch(Exception ex){
							logToErrorFile(entity, "Error", "Exception occured while parsing adfsMtrcsDtls: "+adfsMtrcsDtls);
						}
						
						if(metricParser!=null && metricParser.has("sets") && metricParser.get("sets")!=null){
							//converting parsed object into json array
							setsArray=null;
							try{
								setsArray = (JSONArray)metricParser.get("sets");
							}catch(Exception ex){
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'sets': "+metricParser.get("sets"));
							}
							
							
							if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "setsArray: "+setsArray, null);}
							
							if(setsArray!=null && setsArray.length()>0){
								//Parsing the last set into a json object
								crntSetsArray = null;
								try{
									// Only the last set is used; earlier sets in the array are
									// ignored.
									crntSetsArray = new JSONObject(setsArray.get(setsArray.length()-1).toString());
								}catch(Exception ex){
									logToErrorFile(entity, "Error", "Exception occured while parsing setsArray: "+setsArray.get(setsArray.length()-1));
								}
								
								//converting json data object into json array
								if(crntSetsArray.has("values") && crntSetsArray.get("values")!=null){
									valuesArray = null;
									try{
										valuesArray = (JSONArray)crntSetsArray.get("values");
									}catch(Exception ex){
										logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': "+metricParser.get("value"));
									}
									
									
									if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "valuesArray: "+valuesArray, null);}
										
									if(valuesArray!=null && valuesArray.length()>0){
										//looping json array
										setValue = null;
										setValueDbl = 0;
										lastSetValueSum = 0;
										for (int i = 0; i < valuesArray.length(); i++) {
											crntSetsArrayStr = null;
											crntSetsArrayStr = String.valueOf(valuesArray.get(i));
											setValueDbl = 0;
											try{
												// A value that fails to parse counts as 0, and only
												// values above zero are added to the sum.
												setValueDbl = Double.parseDouble(crntSetsArrayStr);
											}catch(Exception ex){}
											
											if(setValueDbl>0){
												lastSetValueSum = lastSetValueSum + setValueDbl;
											}
										}
										
										//average over all values of the last set
										if(lastSetValueSum>0){
											// The sum of positive values is divided by the full
											// array length, so zero, negative and unparseable
											// entries still count in the divisor. For example,
											// values 4, 0, 8 and -1 give 12 / 4 = 3.0; if no value
											// is positive the result is 0.0.
											lastSetValueSum = lastSetValueSum/valuesArray.length();
										}
										setValue = String.valueOf(lastSetValueSum);
										
										tknRqustsCnt = setValue;
									}
								}
							}
						}
					}
			}catch(Exception ex){
				if(isDebug){
					logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
				}else{
					String exception = EgInstallInfo.getStackTraceAsString(ex);
					logToErrorFile("ERROR", entity, exception);
				}
			}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "tknRqustsCnt: "+tknRqustsCnt, null);}
		
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
		
		return tknRqustsCnt;
	
	}

	 //method to get server details of ADFS server
	private ArrayList extrctAdfsFdrtnServrDtls(ArrayList adFsSrvrMmbrsJsnRspnss){
		 //Declaring variables
		 String methodName ="extrctAdfsFdrtnServrDtls";
		 // Builds one drilldown row per server member in each page's value array, in the form
		 // machineName~!~activeAlerts~!~-~!~lastReboot~!~lastUpdated~!~-. Missing fields become
		 // empty strings, and the result may be empty but is never null.
		 if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
		 if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "adFsSrvrMmbrsJsnRspnss: "+adFsSrvrMmbrsJsnRspnss, null);}
		 
		 String adFsSrvrMmbrsJsnRspns = null;
		 ArrayList allAdFsSrvrDtls = new ArrayList();
		 JSONObject metricParser =null;
		 JSONArray jarray =null;
		 JSONObject currentParser = null;
		 String crntSrvrNme = null;
		 String crntSrvrActvAlrts = null;
		 String crntSrvrLstBootTm = null;
		 String crntSrvrLstUpldd = null;
		 String crntAdFsSrvrDtls_Str = null;
		 java.text.SimpleDateFormat lastBootTmSdf = null;
		 java.text.SimpleDateFormat crntSrvrLstUpldd_SDF = null;
		 try{
			 
			if(adFsSrvrMmbrsJsnRspnss!=null && adFsSrvrMmbrsJsnRspnss.size()>0){
				//Looping json data
				for(int crntAdFsSrvrMmbrsJsnRspnsCntr=0;crntAdFsSrvrMmbrsJsnRspnsCntr<adFsSrvrMmbrsJsnRspnss.size();crntAdFsSrvrMmbrsJsnRspnsCntr++){
					adFsSrvrMmbrsJsnRspns = (String) adFsSrvrMmbrsJsnRspnss.get(crntAdFsSrvrMmbrsJsnRspnsCntr);
				
					if(adFsSrvrMmbrsJsnRspns!=null && adFsSrvrMmbrsJsnRspns.trim().length()>0){
						//parsing json data
						try{
							metricParser = new JSONObject(adFsSrvrMmbrsJsnRspns.trim());
						}catch(Exception ex){
							logToErrorFile(entity, "Error", "Exception occured while parsing adFsSrvrMmbrsJsnRspns: "+adFsSrvrMmbrsJsnRspns);
						}
						
						if(metricParser!=null && metricParser.has("value") && metricParser.get("value")!=null){
							//converting parsed object into json array
							jarray =null;
							try{
								jarray = (JSONArray)metricParser.get("value");
							}catch(Exception ex){
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': "+metricParser.get("value"));
							}
							
							
							if(jarray!=null && jarray.length()>0){
								//Looping json array
								for(int allAdFsSrvrMmbrsCntr =0;allAdFsSrvrMmbrsCntr<jarray.length();allAdFsSrvrMmbrsCntr++){
									//parsing data
									currentParser = null;
									try{
										currentParser = new JSONObject(jarray.get(allAdFsSrvrMmbrsCntr).toString());
									}catch(Exception ex){
										logToErrorFile(entity, "Error", "Exception occured while parsing allAdFsSrvrMmbrs: "+jarray.get(allAdFsSrvrMmbrsCntr));
									}
									
									if(currentParser!=null){
										// Server fields default to empty strings, whereas alert
										// fields default to -.
										crntSrvrNme = "";
										crntSrvrActvAlrts = "";
										crntSrvrLstBootTm = "";
										crntSrvrLstUpldd = "";
										//getting name of server
										if(currentParser.has("machineName") && currentParser.get("machineName")!=null){
											crntSrvrNme=currentParser.get("machineName").toString();
										}
										
										//getting active alerts of server
										if(currentParser.has("activeAlerts") && currentParser.get("activeAlerts")!= 	null){
											crntSrvrActvAlrts=""+currentParser.get("activeAlerts").toString();
										}
										
										//getting boot time of server
										if(currentParser.has("lastReboot") && currentParser.get("lastReboot")!=null && !"null".equalsIgnoreCase(currentParser.get("lastReboot").toString())){
											// The text null is filtered out because org.json
											// returns JSONObject.NULL for a JSON null, and its
											// toString gives null; such a timestamp is treated as
											// missing.
											crntSrvrLstBootTm=currentParser.get("lastReboot").toString();
										}
									
										//getting last updated time of server
										if(currentParser.has("lastUpdated") && currentParser.get("lastUpdated")!=null 
																		&& !"null".equalsIgnoreCase(currentParser.get("lastUpdated").toString())){
											crntSrvrLstUpldd=currentParser.get("lastUpdated").toString();
										}
										
										//converting boot time to manager date
										lastBootTmSdf = null;
										// Pattern for timestamps without a fraction, read as UTC;
										// it is also used for lastUpdated values that contain no
										// dot.
										lastBootTmSdf = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
										lastBootTmSdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
										
										try{
											// Only values ending in z or Z are converted: the
											// trailing letter is cut off and the rest is parsed.
											// Other values stay raw. A parse failure is logged and
											// leaves the value without its trailing letter.
											if(crntSrvrLstBootTm!=null && crntSrvrLstBootTm.trim().length()>0 && crntSrvrLstBootTm.trim().toLowerCase().endsWith("z")){
												crntSrvrLstBootTm = crntSrvrLstBootTm.substring(0,crntSrvrLstBootTm.length()-1);	
												crntSrvrLstBootTm =dateInfo.egetMgrDate(lastBootTmSdf.parse(crntSrvrLstBootTm));
											}
										}catch(Exception ex){
											logToErrorFile("ERROR", entity,"Parsing exception occured while parsing crntSrvrLstBootTm: "+crntSrvrLstBootTm);
										}
			
										//converting last updated time to manager date
										crntSrvrLstUpldd_SDF = null;
										try{
											if(crntSrvrLstUpldd!=null && crntSrvrLstUpldd.trim().length()>0 && crntSrvrLstUpldd.trim().toLowerCase().endsWith("z")){
												crntSrvrLstUpldd = crntSrvrLstUpldd.substring(0,crntSrvrLstUpldd.length()-1);
												
												// The fraction is cut to three digits so the SSS
												// pattern reads milliseconds; for example,
												// 12:30:05.1234567 becomes 12:30:05.123. The
												// appended Z lies beyond the pattern, and
												// DateFormat.parse(String) stops before it without
												// error.
												if(crntSrvrLstUpldd.trim().indexOf(".")>-1){
													crntSrvrLstUpldd_SDF = null;
													//keeping only milliseconds of the fraction
													crntSrvrLstUpldd = crntSrvrLstUpldd.substring(0,crntSrvrLstUpldd.indexOf(".")+4);
													
													crntSrvrLstUpldd = crntSrvrLstUpldd+"Z";
													crntSrvrLstUpldd_SDF = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");																					crntSrvrLstUpldd_SDF.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
													crntSrvrLstUpldd =dateInfo.egetMgrDate(crntSrvrLstUpldd_SDF.parse(crntSrvrLstUpldd));
												}else{
													crntSrvrLstUpldd =dateInfo.egetMgrDate(lastBootTmSdf.parse(crntSrvrLstUpldd));
												}
											}
										}catch(Exception ex){
											logToErrorFile("ERROR", entity, "Parsing exception occured while parsing crntSrvrLstUpldd: "+crntSrvrLstUpldd);
										}
										
										// The third and sixth fields are fixed - placeholders, so
										// each row always has six fields.
										crntAdFsSrvrDtls_Str = crntSrvrNme+CONST_DD_MEASURE_SPRTR+crntSrvrActvAlrts+CONST_DD_MEASURE_SPRTR+"-"+CONST_DD_MEASURE_SPRTR+crntSrvrLstBootTm
																+CONST_DD_MEASURE_SPRTR+crntSrvrLstUpldd+CONST_DD_MEASURE_SPRTR+"-";
										if(crntAdFsSrvrDtls_Str!=null)
									 	    allAdFsSrvrDtls.add(crntAdFsSrvrDtls_Str);
									}
								}
							}
						}
						
					}
				}
			}
		 }catch(Exception ex){
			 if(isDebug){
					logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
			 }else{
				String exception = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, exception);
			 }
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "crntAdFsSrvrDtls: "+allAdFsSrvrDtls, null);}
		
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
		
		return allAdFsSrvrDtls;
	 }

	 //method to get alerts of selected ad FS server
	private ArrayList extrctAlrtsDtlsFrCrntAdFSrvce(ArrayList alrtsLst){
		//Declaring variables
		String methodName = "extrctAlrtsDtlsFrCrntAdFSrvce";
		 	// Builds one drilldown row per alert across all pages, in the form
		 	// reason~!~level~!~scope~!~raised~!~lastDetected~!~resolved, with each field
		 	// defaulting to -. Raised, Last Detected and Resolved come from key/value pairs in
		 	// additionalInformation[].properties[]. The result may be empty but is never null.
		 	if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Entered", null);}
			
			if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "alrtsLst: "+alrtsLst, null);}
		 java.text.SimpleDateFormat metricsEnabledTime_SDF = null;
		 JSONObject metricParser =null;
		 JSONArray jarray = null;
		 JSONArray jarray2 = null;
		 JSONArray propertiesArray = null;
		 JSONObject currentParser = null;
		 JSONObject currentParser2 = null;
		 JSONObject currentParser3 = null;
		 String crntAlrtRsn=null;
		 String crntAlrtSvrty=null;
		 String crntAlrtLvl=null;
		 String crntAlrtRaisedDt=null;
		 String crntAlrtLstDtctd=null;
		 String crntAlrtRslvdDt=null;
		 String crntAdFSrvceDtls_Str = null;
		 String alrtsLst_Str;
		 ArrayList alrtsList = new ArrayList();
		 try{
			 if(alrtsLst!=null && alrtsLst.size()>0){
				//looping json data
				for(int alrtsLstCntr=0;alrtsLstCntr<alrtsLst.size();alrtsLstCntr++){
				 alrtsLst_Str = (String) alrtsLst.get(alrtsLstCntr);
					if(alrtsLst_Str!=null && alrtsLst_Str.trim().length()>0){
						alrtsLst_Str=alrtsLst_Str.trim();
					//parsing data
					try{
						metricParser = new JSONObject(alrtsLst_Str);
					}catch(Exception ex){
						logToErrorFile(entity, "Error", "Exception occured while parsing metricOutput: "+alrtsLst_Str);
					}
					
					if(metricParser!=null && metricParser.has("value") && metricParser.get("value")!=null){
						//converting parsed object into jsonarray
						jarray=null;
						try{
							jarray = (JSONArray)metricParser.get("value");
						}catch(Exception ex){
							logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': "+metricParser.get("value"));
						}
						
						if(jarray!=null && jarray.length()>0){
							//looping json array
							for(int incrm=0;incrm<jarray.length();incrm++){
								//parsing each json object
								currentParser = null;
								try{
									currentParser = new JSONObject(jarray.get(incrm).toString());
								}catch(Exception ex){
									logToErrorFile(entity, "Error", "Exception occured while parsing allAdFSrvices.get(incrm): "+jarray.get(incrm));
								}
								
								if(currentParser!=null){
									//initializing variables
									crntAlrtRsn="-";
									crntAlrtSvrty="-";
									crntAlrtLvl="-";
									crntAlrtRaisedDt="-";
									crntAlrtLstDtctd="-";
									crntAlrtRslvdDt="-";
									crntAdFSrvceDtls_Str = null;
									
									//getting reason of alert
									if(currentParser.has("displayName") && currentParser.get("displayName")!=null){
										crntAlrtRsn=currentParser.get("displayName").toString();
									}
									
									//getting level of alert
									if(currentParser.has("level") && currentParser.get("level")!=null){
										crntAlrtLvl=currentParser.get("level").toString();
									}
									//getting scope of alert
									if(currentParser.has("scope") && currentParser.get("scope")!=null){
										// The third field of the row is filled from scope,
										// although the variable is named for severity.
										crntAlrtSvrty=""+currentParser.get("scope").toString();
									}
									
									//get resolved time of events
									if(currentParser.has("resolvedAlertProperties") && currentParser.get("resolvedAlertProperties")!=null){
										// resolvedAlertProperties, when present, gives an initial
										// resolved value that a Resolved property found below
										// replaces.
										crntAlrtRslvdDt=currentParser.get("resolvedAlertProperties").toString();
									}
									//get additionalInformation col 
									if(currentParser.has("additionalInformation") && currentParser.get("additionalInformation")!=null){
										jarray2 = null;
									
											try{
												// additionalInformation is re-parsed from its text
												// form, so a value that is not an array is logged
												// and skipped.
												jarray2 = new JSONArray(currentParser.get("additionalInformation").toString());
											}catch(Exception ex){
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'additionalInformation': "+currentParser.get("additionalInformation"));
											}
										
											if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "addtnlInfo: "+jarray2, null);}
										
											if(jarray2!=null){
											//looping json data
											for(int incrm2=0;incrm2<jarray2.length();incrm2++){
												//parsing data
												currentParser2 = null;
												try{
													
													currentParser2 =  new JSONObject(jarray2.getJSONObject(incrm2).toString());
												}catch(Exception ex){
													logToErrorFile(entity, "Error", "Exception occured while parsing addtnlInfo: "+jarray2.getJSONObject(incrm2));
												}
												
												if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "crntInfo: "+currentParser2, null);}
												//get details from properties col
												if(currentParser2.has("properties") && currentParser2.get("properties")!=null){
													
														//get json array from properties
														propertiesArray = null;
														try{

															propertiesArray= new JSONArray(currentParser2.get("properties").toString());
														}catch(Exception ex){
															logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': "+currentParser2.get("properties"));
														}
														
														if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "properties: "+propertiesArray, null);}
													
														if(propertiesArray!=null){
														
														//looping the array
														for(int incrm3=0;incrm3< propertiesArray.length() ;incrm3++){
															//parsing array
															currentParser3 = null;
															try{

																currentParser3 = new JSONObject(propertiesArray.getJSONObject(incrm3).toString());
															}catch(Exception ex){
																logToErrorFile(entity, "Error", "Exception occured while parsing properties: "+propertiesArray.getJSONObject(incrm3));
															}
															
															if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "properties: "+propertiesArray, null);}
															
															// Only entries with a key are read. Keys compare
															// case-insensitively, and a value whose text is null
															// keeps the current value of that field.
															if(currentParser3.has("key") && currentParser3.get("key")!=null){
																//getting key of properties
																String colKey = currentParser3.get("key").toString();
																
																//getting raised date
																if("Raised".equalsIgnoreCase(colKey) && !"null".equalsIgnoreCase(currentParser3.get("value").toString().trim())){
																	crntAlrtRaisedDt = currentParser3.get("value").toString();
																}else
																//getting last detected date
																if("Last Detected".equalsIgnoreCase(colKey) && !"null".equalsIgnoreCase(currentParser3.get("value").toString().trim())){
																	crntAlrtLstDtctd = currentParser3.get("value").toString();
																}else if("Resolved".equalsIgnoreCase(colKey) && !"null".equalsIgnoreCase(currentParser3.get("value").toString().trim())){
																	crntAlrtRslvdDt = currentParser3.get("value").toString();
																}
															}
														}
														}
												}
											}
										}
									}
									
									metricsEnabledTime_SDF = null;
									// Alert timestamps are parsed with a space between date and
									// time, unlike the T pattern used for server times. After the
									// trailing z is cut, the text is read as UTC.
									metricsEnabledTime_SDF = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									metricsEnabledTime_SDF.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
									try{
										// Each of the three timestamps is converted on its own, so
										// a failure in one is logged and leaves the others
										// unaffected.
										if(crntAlrtRaisedDt!=null && crntAlrtRaisedDt.trim().length()>0 && crntAlrtRaisedDt.trim().toLowerCase().endsWith("z")){
											crntAlrtRaisedDt = crntAlrtRaisedDt.substring(0,crntAlrtRaisedDt.length()-1);						
											crntAlrtRaisedDt=dateInfo.egetMgrDate(metricsEnabledTime_SDF.parse(crntAlrtRaisedDt));
										}
									}catch(Exception ex){
										logToErrorFile("ERROR", entity, "Parsing exception occured while parsing crntAlrtRaisedDt: "+crntAlrtRaisedDt);
									}
									
							
									try{
										if(crntAlrtLstDtctd!=null && crntAlrtLstDtctd.trim().length()>0 && crntAlrtLstDtctd.trim().toLowerCase().endsWith("z")){
											crntAlrtLstDtctd = crntAlrtLstDtctd.substring(0,crntAlrtLstDtctd.length()-1);
											crntAlrtLstDtctd=dateInfo.egetMgrDate(metricsEnabledTime_SDF.parse(crntAlrtLstDtctd));
										}
									}catch(Exception ex){
										logToErrorFile("ERROR", entity, "Parsing exception occured while parsing crntAlrtLstDtctd: "+crntAlrtLstDtctd);
									}

									
									try{
										if(crntAlrtRslvdDt!=null && crntAlrtRslvdDt.trim().length()>0 && crntAlrtRslvdDt.trim().toLowerCase().endsWith("z")){
											crntAlrtRslvdDt = crntAlrtRslvdDt.substring(0,crntAlrtRslvdDt.length()-1);
											crntAlrtRslvdDt= dateInfo.egetMgrDate(metricsEnabledTime_SDF.parse(crntAlrtRslvdDt));
										}
									}catch(Exception ex){
										logToErrorFile("ERROR", entity, "Parsing exception occured while parsing crntAlrtRslvdDt: "+crntAlrtRslvdDt);
									}
									
									// Absent fields keep their - default, so each row has six
									// ~!~-separated fields.
									crntAdFSrvceDtls_Str = crntAlrtRsn+CONST_DD_MEASURE_SPRTR+crntAlrtLvl+CONST_DD_MEASURE_SPRTR+crntAlrtSvrty+CONST_DD_MEASURE_SPRTR+crntAlrtRaisedDt+CONST_DD_MEASURE_SPRTR
												+crntAlrtLstDtctd+CONST_DD_MEASURE_SPRTR+crntAlrtRslvdDt;
									if(crntAdFSrvceDtls_Str!=null)
								 	    alrtsList.add(crntAdFSrvceDtls_Str);
								 	   
									
								}
								
							 }	
						  }
					  }
				  }  
			 }
		}
		}catch(Exception ex){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, ex.getMessage(), ex);
			}else{
				String exception = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, exception);
			}
		}
		if(isDebug){logForDebug(CONST_DEBUG, className, methodName, "crntAdFSrvceDtls: "+alrtsList, null);}
		
		if(isDebug_methodEntryExit){logForDebug(CONST_DEBUG, className, methodName, "Exited", null);}
		
		return alrtsList;
	  }
		
	 /** * This function is to display logs on console  *  @param message */ 
	  private static void logForDebug(String type, String className, String methodName, String message, Throwable throwable) {
	    try {
	      // Timestamps use the JVM's default time zone with a 12-hour clock.
	      String str = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
	      if (throwable == null) {
	        // Without a throwable, one line goes to standard output with the given type and
	        // message.
	        System.out.println(str + " : " + type + " : " + className + ": " + methodName + " : " + message);
	      } else {
	        // With a throwable, the type is forced to EXCEPTION, the throwable's message replaces
	        // message, and the stack trace goes to standard error.
	        System.out.println(str + " : " + "EXCEPTION" + " : " + className + ": " + methodName + " : " + throwable.getMessage());
	        throwable.printStackTrace(System.err);
	      }
	    } catch (Exception localException) {
	      localException.printStackTrace(System.err);
	    }
	  }
	  	  
	  	/**
	  	 * Runs a single pass from the command line with an empty previous-data table; limitTime
	  	 * starts at zero, so the services are always queried.
	  	 */
	  	public static void main(String args[]) {
		   	AzrAdFsTest adFsInst = new AzrAdFsTest(args);
	        Hashtable ht = new Hashtable();
	        adFsInst.computeMeasures(ht);
       }
}
