/*
 * Collects Azure AD Connect Health sync export errors through ARM REST calls and reports them as
 * per-service measures. computeMeasures authenticates and then gets the list of sync services,
 * which it caches for three hours. For each service it fetches seven error buckets.
 * extrctErrorDtls flattens each error into a "~!~"-separated string, and the strings are stored in
 * per-bucket tables keyed by the service display name. computeMeasures then reports eight counts
 * for that service through addNewMeasure. Failures are logged to stdout or the error file and are
 * never thrown to the caller.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST helpers, authentication, paging, logging, measure reporting and the entity field used
 * here are not declared in this class, so they come from AzureARMTestBase or its ancestors.
 */
public class AzrAdSyncErrTest extends AzureARMTestBase {
	private static final String className = "AzrAdSyncErrTest";	
	/**
	 * When true, progress goes to stdout and exceptions go to logForDebug; when false, exceptions
	 * are written as stack traces through logToErrorFile instead.
	 */
	private boolean isDebug = false; //set this flag to true to print the logs
	/**
	 * Controls only the Entered/Exited trace lines at the start and end of each method,
	 * independently of isDebug.
	 */
	private boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Separates the five fields of each flattened error string built in extrctErrorDtls.
	 */
	private static final String CONST_SPRTR = "~!~";
	/**
	 * Placeholder for a field that a bucket's layout does not carry; absent JSON values also
	 * default to the same "-" text.
	 */
	private static final String CONST_HYPEN = "-";
		
	/**
	 * Lists sync services starting at skipCount=0 with takeCount=3; the response is handed to
	 * collectPaginatedData, and each element it returns is parsed as one JSON page.
	 */
	private static final String CONST_AD_SYNC_SRVCE_URI_PARAM = "/providers/Microsoft.ADHybridHealthService/services?serviceType=AadSyncService&skipCount=0&takeCount=3&skipPremiumCheck=true&api-version=2014-01-01";
	/**
	 * Bucket URLs are built as this prefix, then the service's serviceName, then one of the bucket
	 * suffixes below.
	 */
	private static final String CONST_AD_SRVCES_URI_PREFX = "/providers/Microsoft.ADHybridHealthService/services/";
	/**
	 * The errorBucket value in each suffix matches one of the bucket-name constants below, and
	 * computeMeasures passes the matching pair to extrctErrorDtls.
	 */
	private static final String CONST_AD_DPLCT_ATTRBT_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=DuplicateAttributeError&api-version=2014-01-01";
	private static final String CONST_AD_DATA_MSMTCH_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=DataMismatch&api-version=2014-01-01";
	private static final String CONST_AD_DATA_VLDTN_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=DataValidationError&api-version=2014-01-01";
	private static final String CONST_AD_LRGE_ATTRBT_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=LargeAttribute&api-version=2014-01-01";
	private static final String CONST_AD_FDRTD_DMN_CHNAGE_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=FederatedDomainChange&api-version=2014-01-01";
	private static final String CONST_AD_ADMN_RL_CNFLCT_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=RoleMembershipSoftMatchFailure&api-version=2014-01-01";
	private static final String CONST_AD_OTHER_ERR_URI_PARAM = "/exporterrors/listV3?errorBucket=Others&api-version=2014-01-01";
	
	/**
	 * Bucket names that choose the string layout in extrctErrorDtls; they are compared
	 * case-insensitively after trimming.
	 */
	private static final String CONST_DPLCT_ATTRBT = "DuplicateAttributeError";
	private static final String CONST_DATA_MSMTCH = "DataMismatch";
	private static final String CONST_DATA_VLDTN = "DataValidationError";
	private static final String CONST_LRGE_ATTRBT = "LargeAttribute";
	private static final String CONST_FDRTD_DMN_CHNAGE = "FederatedDomainChange";
	private static final String CONST_ADMN_RL_CNFLCT = "RoleMembershipSoftMatchFailure";
	private static final String CONST_OTHER = "Others";
	
	/**
	 * 3 * 60 * 60 * 1000 = 10,800,000 ms, which fits easily in an int before being added to a long
	 * timestamp.
	 */
	private static final int CONST_CACHE_TIME_IN_MS = 3 * 60 * 60 * 1000; //3 hours.
	
	/**
	 * Each table maps a service display name to its list of flattened error strings. An entry is
	 * replaced only when the new list for that name is non-empty, so a stale list stays until
	 * freeTest clears the tables.
	 */
	public Hashtable duplicateAttrbtErr = new Hashtable();
	public Hashtable dataMismatch = new Hashtable();
	public Hashtable dataValidationErr = new Hashtable();
	public Hashtable largeAttribute = new Hashtable();
	public Hashtable federatedDmnChange = new Hashtable();
	public Hashtable exstingAdmnRlConflct = new Hashtable();
	public Hashtable others = new Hashtable();
	
	/**
	 * Formats parsed error timestamps through egetMgrDate in extrctErrorDtls.
	 */
	private EgDateInfo dateInfo = new EgDateInfo();
	
	/**
	 * Epoch milliseconds until which allAdSyncSrvcs_Cache may be reused; the starting value 0
	 * forces a fetch on the first computeMeasures call.
	 */
	private long limitTime = 0;
	/**
	 * Holds the HashMaps built by extrctSrvceDtls, and is replaced only when a service fetch
	 * returns at least one page.
	 */
	private ArrayList allAdSyncSrvcs_Cache = new ArrayList();
	
	/**
	 * Passes the raw arguments to the base class, which is expected to set up connection details
	 * before computeMeasures runs.
	 */
	public AzrAdSyncErrTest(String[] data)
	{
		super(data);
		
		this.setMeasureCount(measureCount);
		
		//set this flag to indicate that this is a dynamic info test
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * any memory variables allocated by you should be freed here.
	 */
	@Override
	public void freeTest() {
		// Clears only the seven error tables; the service cache and limitTime survive, so the
		// service list is not refetched until the three hours run out.
		duplicateAttrbtErr.clear();
		dataMismatch.clear();
		dataValidationErr.clear();
		largeAttribute.clear();
		federatedDmnChange.clear();
		exstingAdmnRlConflct.clear();
		others.clear();
	}

	/**
	 * Performs the actual measurement and adds the measures for each AD Sync service.
	 * Users should catch any exceptions and NEVER throw exceptions from this method.
	 * 
	 * We get the AD Sync services on each tenant - rest call: /providers/Microsoft.ADHybridHealthService/services?serviceType=AadSyncService&skipCount=0&takeCount=3&skipPremiumCheck=true&api-version=2014-01-01
	 * Then we get the error list details on each AD Sync service and store in table - rest call:
	 *  /providers/Microsoft.ADHybridHealthService/services/{service name}/exporterrors/listV3?errorBucket={dataType}&api-version=2014-01-01
	 *
	 * @param measures The collected measures
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		final String methodName = "computeMeasures";
		
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);			
		}
		
		try{
			// Must run before any REST call below, because each URL is requested through the same
			// base-class HTTP client.
			getAuthendication();
			long dateNow = new Date().getTime();
			ArrayList adSyncSrvceDtls = null;
			// Example: a fetch at t=1,000,000 ms sets limitTime to 11,800,000, so every call
			// before that time reuses the cached list without calling the service-list URL.
			if(limitTime > dateNow) {
				//Clock time is not expired so use available cache data
				adSyncSrvceDtls = allAdSyncSrvcs_Cache;
			} else {
				ArrayList allAdSyncSrvcs = getJsnResponse(CONST_AD_SYNC_SRVCE_URI_PARAM);
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, "allAdSyncSrvcs: " + allAdSyncSrvcs, null);			
				}
			
				// If the list call yields null or no pages, neither the cache nor limitTime
				// changes, adSyncSrvceDtls stays null, no measures are added, and the next call
				// retries.
				if(allAdSyncSrvcs != null && allAdSyncSrvcs.size() > 0) {
					adSyncSrvceDtls = extrctSrvceDtls(allAdSyncSrvcs);
					// The cache is stored even when extrctSrvceDtls returns an empty list, so no
					// services are processed until limitTime passes.
					allAdSyncSrvcs_Cache = adSyncSrvceDtls;
					limitTime = dateNow + CONST_CACHE_TIME_IN_MS;
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, "adSyncSrvceDtls: " + adSyncSrvceDtls, null);			
					}
				}
			}
			
			if(adSyncSrvceDtls != null && adSyncSrvceDtls.size() > 0) {
				for(int dd = 0; dd < adSyncSrvceDtls.size() ; dd++) {
					// Entries are the maps built by extrctSrvceDtls; the keys must match its
					// spelling exactly, including "SERVIVE_NAME".
					HashMap crntSyncSrvce = (HashMap) adSyncSrvceDtls.get(dd);
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, "crntSyncSrvce: " + crntSyncSrvce, null);			
					}
					if(crntSyncSrvce != null) {
						String adSyncSrvcName = null;
						String serviceName = null;
						if(crntSyncSrvce.get("ADSYNC_SRVC_NAME") != null) {
							adSyncSrvcName = crntSyncSrvce.get("ADSYNC_SRVC_NAME").toString();
						}
						if(crntSyncSrvce.get("SERVIVE_NAME") != null) {
							serviceName = crntSyncSrvce.get("SERVIVE_NAME").toString();
						}
						// serviceName goes into the URLs, while the display name keys the tables
						// and the measure; entries without a serviceName produce no requests and
						// no measure.
						if(serviceName != null) {
							
							// The seven buckets are fetched one after another with the same
							// pattern: request, flatten, then store only a non-empty result.
							ArrayList dplctAttrbtErrDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_DPLCT_ATTRBT_ERR_URI_PARAM);
							ArrayList dplctAttrbtErr_DD = extrctErrorDtls(dplctAttrbtErrDtls, CONST_DPLCT_ATTRBT);
							if(dplctAttrbtErr_DD != null && dplctAttrbtErr_DD.size() > 0) {
								duplicateAttrbtErr.put(adSyncSrvcName, dplctAttrbtErr_DD);
							}
							// Drops the raw page list once it has been flattened, so it can be
							// collected while the remaining buckets are fetched.
							dplctAttrbtErrDtls = null;
							
							ArrayList dataMismatchDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_DATA_MSMTCH_ERR_URI_PARAM);
							ArrayList dataMismatch_DD = extrctErrorDtls(dataMismatchDtls, CONST_DATA_MSMTCH);
							if(dataMismatch_DD != null && dataMismatch_DD.size() > 0) {
								dataMismatch.put(adSyncSrvcName, dataMismatch_DD);
							}
							dataMismatchDtls = null;
							
							ArrayList dataValidationErrDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_DATA_VLDTN_ERR_URI_PARAM);
							ArrayList dataValidationErr_DD = extrctErrorDtls(dataValidationErrDtls, CONST_DATA_VLDTN);
							if(dataValidationErr_DD != null && dataValidationErr_DD.size() > 0) {
								dataValidationErr.put(adSyncSrvcName, dataValidationErr_DD);
							}
							dataValidationErrDtls = null;
							
							ArrayList largeAttrbtErrDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_LRGE_ATTRBT_ERR_URI_PARAM);
							ArrayList largeAttrbtErr_DD = extrctErrorDtls(largeAttrbtErrDtls, CONST_LRGE_ATTRBT);
							if(largeAttrbtErr_DD != null && largeAttrbtErr_DD.size() > 0) {
								largeAttribute.put(adSyncSrvcName, largeAttrbtErr_DD);
							}
							largeAttrbtErrDtls = null;
							
							ArrayList fdrtdDmnChngErrDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_FDRTD_DMN_CHNAGE_ERR_URI_PARAM);
							ArrayList fdrtdDmnChngErr_DD = extrctErrorDtls(fdrtdDmnChngErrDtls, CONST_FDRTD_DMN_CHNAGE);
							if(fdrtdDmnChngErr_DD != null && fdrtdDmnChngErr_DD.size() > 0) {
								federatedDmnChange.put(adSyncSrvcName, fdrtdDmnChngErr_DD);
							}
							fdrtdDmnChngErrDtls = null;
							
							ArrayList exstingAdmnRlConflctDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_ADMN_RL_CNFLCT_ERR_URI_PARAM);
							ArrayList exstingAdmnRlConflct_DD = extrctErrorDtls(exstingAdmnRlConflctDtls, CONST_ADMN_RL_CNFLCT);
							if(exstingAdmnRlConflct_DD != null && exstingAdmnRlConflct_DD.size() > 0) {
								exstingAdmnRlConflct.put(adSyncSrvcName, exstingAdmnRlConflct_DD);
							}
							exstingAdmnRlConflctDtls = null;
							
							ArrayList otherErrDtls = getJsnResponse(CONST_AD_SRVCES_URI_PREFX + serviceName + CONST_AD_OTHER_ERR_URI_PARAM);
							ArrayList other_DD = extrctErrorDtls(otherErrDtls, CONST_OTHER);
							if(other_DD != null && other_DD.size() > 0) {
								others.put(adSyncSrvcName, other_DD);
							}
							otherErrDtls = null;
							
							// Example: 2 duplicate-attribute errors, 1 data-mismatch error and
							// none elsewhere give crntCount = 3; a null list counts as 0.
							int crntCount = (dplctAttrbtErr_DD != null ? dplctAttrbtErr_DD.size() : 0) + 
												(dataMismatch_DD != null ? dataMismatch_DD.size() : 0) +
												(dataValidationErr_DD != null ? dataValidationErr_DD.size() : 0) +
												(largeAttrbtErr_DD != null ? largeAttrbtErr_DD.size() : 0) +
												(fdrtdDmnChngErr_DD != null ? fdrtdDmnChngErr_DD.size() : 0) +
												(exstingAdmnRlConflct_DD != null ? exstingAdmnRlConflct_DD.size() : 0) +
												(other_DD != null ? other_DD.size() : 0);
							// Position is the only thing that identifies each value: the total
							// first, then duplicate attribute, data mismatch, data validation,
							// large attribute, federated domain change, role conflict and others.
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(crntCount));
							measureList.add(new Double(dplctAttrbtErr_DD != null ? dplctAttrbtErr_DD.size() : 0));
							measureList.add(new Double(dataMismatch_DD != null ? dataMismatch_DD.size() : 0));
							measureList.add(new Double(dataValidationErr_DD != null ? dataValidationErr_DD.size() : 0));
							measureList.add(new Double(largeAttrbtErr_DD != null ? largeAttrbtErr_DD.size() : 0));
							measureList.add(new Double(fdrtdDmnChngErr_DD != null ? fdrtdDmnChngErr_DD.size() : 0));
							measureList.add(new Double(exstingAdmnRlConflct_DD != null ? exstingAdmnRlConflct_DD.size() : 0));
							measureList.add(new Double(other_DD != null ? other_DD.size() : 0));
							
							if(isDebug){
								logForDebug(CONST_DEBUG, className, methodName, "measureList: " + measureList, null);			
							}
							// One measure row is added per service, keyed by its display name.
							addNewMeasure(adSyncSrvcName, measureList);
						}
					}
				}
			}
		}catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);			
			} else {
				String msg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, msg);
			}
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);			
		}
	}
	
	/**
	 * Fetches one ARM path and returns the pages from collectPaginatedData in "ARM" mode. It
	 * returns null when the response is empty or only whitespace, or when the request throws, and
	 * callers treat null the same as an empty list.
	 */
	private ArrayList getJsnResponse(String subUrlPath) {
		final String methodName = "getJsnResponse";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);			
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "restUrl: " + subUrlPath, null);			
		}
		
		ArrayList metricCollectList = null;
		try {
			// The path is relative; connectHttpClientAndExecuteCmd supplies the rest of the
			// request.
			String metricOutput = connectHttpClientAndExecuteCmd(subUrlPath, null);
			if(metricOutput != null && metricOutput.trim().length() > 0){
				metricCollectList = collectPaginatedData(metricOutput, "ARM");
			} 
		} catch(Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);			
			} else {
				String msg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, msg);
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "metricCollectList: " + metricCollectList, null);			
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);	
		}
		return metricCollectList;
	}
	
	/**
	 * Turns service-list pages into HashMaps holding the display name and the serviceName. Each
	 * page must be a JSON object with a "value" array of objects. A page, array or element that
	 * does not parse is logged and skipped, and the method returns an empty list rather than null.
	 */
	private ArrayList extrctSrvceDtls(ArrayList adSyncSrvcesJsonrspnse) {
		final String methodName = "extrctSrvceDtls";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);			
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "adSyncSrvcesJsonrspnse: " + adSyncSrvcesJsonrspnse, null);			
		}
		
		JSONObject collectedData = null;
		ArrayList adSyncSrvceDtls = new ArrayList();
		try {
			if(adSyncSrvcesJsonrspnse != null && adSyncSrvcesJsonrspnse.size() > 0) {
				for(int bb = 0; bb < adSyncSrvcesJsonrspnse.size(); bb++) {
					// Elements are cast to String, so the pages from collectPaginatedData must be
					// strings; anything else throws ClassCastException, which the outer catch
					// logs.
					String crntMetricOutput = (String) adSyncSrvcesJsonrspnse.get(bb);
					
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, "crntMetricOutput: " + crntMetricOutput, null);			
					}
					if(crntMetricOutput != null && crntMetricOutput.trim().length() > 0) {
						crntMetricOutput = crntMetricOutput.trim();
						try{
							collectedData = new JSONObject(crntMetricOutput);
						} catch(Exception e) {
							logToErrorFile(entity, "Error", "Exception occured while parsing crntMetricOutput: " + crntMetricOutput);
						}
						
						if(collectedData != null && collectedData.has("value") && collectedData.get("value") != null) {
							JSONArray allAdFsSrvces = null;
							try{
								// The cast fails when "value" is not a JSON array; the page is
								// then skipped after logging.
								allAdFsSrvces = (JSONArray) collectedData.get("value");
							} catch(Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " + collectedData.get("value"));
							}
							
							if(allAdFsSrvces != null && allAdFsSrvces.length() > 0) {
								for(int ff = 0; ff < allAdFsSrvces.length() ; ff++) {
									JSONObject crntAllAdFsSrvces = null;
									try{
										crntAllAdFsSrvces = (JSONObject) allAdFsSrvces.get(ff);
									} catch(Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing allAdFsSrvces: " + allAdFsSrvces.get(ff));
									}
									if(crntAllAdFsSrvces != null) {
										String adSyncSrvcName = null;
										String serviceName = null;
										if(crntAllAdFsSrvces.has("displayName") && crntAllAdFsSrvces.get("displayName") != null) {
											adSyncSrvcName = crntAllAdFsSrvces.get("displayName").toString();
											// Strips every double-quote character and trims, so a
											// quoted value becomes its bare text before it is used
											// in a URL or as a key.
											adSyncSrvcName = replace(adSyncSrvcName, "\"", "").trim();
										}
										if(crntAllAdFsSrvces.has("serviceName") && crntAllAdFsSrvces.get("serviceName") != null) {
											serviceName = crntAllAdFsSrvces.get("serviceName").toString();
											serviceName = replace(serviceName, "\"", "").trim();
										}
										// A map is added even when both names are null;
										// computeMeasures later skips entries whose serviceName is
										// null.
										HashMap crntSrvceDtls = new HashMap();
										crntSrvceDtls.put("ADSYNC_SRVC_NAME", adSyncSrvcName);
										crntSrvceDtls.put("SERVIVE_NAME", serviceName);
										adSyncSrvceDtls.add(crntSrvceDtls);
									}
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);			
			} else {
				String msg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, msg);
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "adSyncSrvceDtls: " + adSyncSrvceDtls, null);			
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);	
		}
		return adSyncSrvceDtls;
	}
	
	/**
	 * Flattens export-error pages into strings of five "~!~"-separated fields whose layout depends
	 * on errBucket. Each page must hold a JSON object with a "value" array of error objects.
	 * Malformed pages or elements are logged and skipped, and the result is an empty list rather
	 * than null when nothing matches.
	 */
	private ArrayList extrctErrorDtls(ArrayList errDtlsJsnRspns, String errBucket) {
		final String methodName = "extrctErrorDtls";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);			
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "errDtlsJsnRspns: " + errDtlsJsnRspns, null);			
		}
		
		ArrayList errorDtls_DD = new ArrayList();
		try {
			if(errDtlsJsnRspns != null && errDtlsJsnRspns.size() > 0) {
				for(int bb = 0; bb < errDtlsJsnRspns.size(); bb++) {
					String crntMetricOutput = (String) errDtlsJsnRspns.get(bb);
					
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, "crntMetricOutput: " + crntMetricOutput, null);			
					}
					if(crntMetricOutput != null && crntMetricOutput.trim().length() > 0) {
						JSONObject collectedData = null;
						try{
							collectedData = new JSONObject(crntMetricOutput.trim());
						} catch(Exception e) {
							logToErrorFile(entity, "Error", "Exception occured while parsing crntMetricOutput: " + crntMetricOutput);
						}
						if(collectedData != null && collectedData.has("value") && collectedData.get("value") != null) {
							JSONArray crntErrorDtls = null;
							try{
								crntErrorDtls = (JSONArray) collectedData.get("value");
							} catch(Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " + collectedData.get("value"));
							}
							if(crntErrorDtls != null && crntErrorDtls.length() > 0) {
								for(int aa = 0; aa < crntErrorDtls.length(); aa++) {
									JSONObject crntErrorDtls_DD = null;
									try{
										crntErrorDtls_DD = (JSONObject) crntErrorDtls.get(aa);
									} catch(Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing crntErrorDtls: " + crntErrorDtls_DD);
									}
									if(crntErrorDtls_DD != null) {
										String errorJoin = null;
										String incomingObjDispName = "-";
										String incomingObjType = "-";
										String attribName = "-";
										String attribValue = "-";
										String timeOccurred = "-";
										String dateofEvent = "-";
										String usrPrncplNm = "-";
										
										// A new formatter is built for each error, with the
										// timestamp read as UTC because the input carries a
										// trailing Z rather than an offset.
										SimpleDateFormat dateConversion = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
										dateConversion.setTimeZone(TimeZone.getTimeZone("UTC"));
										
										// A field keeps "-" when it is missing, JSON null, or the
										// text "null" in any letter case; the same rule applies to
										// each field below.
										if (crntErrorDtls_DD.has("incomingObjectDisplayName")
												&& crntErrorDtls_DD.get("incomingObjectDisplayName") != null
												&& !"null".equalsIgnoreCase(crntErrorDtls_DD.get("incomingObjectDisplayName").toString().trim())) {
											incomingObjDispName = crntErrorDtls_DD.get("incomingObjectDisplayName").toString();
										}

										if (crntErrorDtls_DD.has("incomingObjectType")
												&& crntErrorDtls_DD.get("incomingObjectType") != null
												&& !"null".equalsIgnoreCase(crntErrorDtls_DD.get("incomingObjectType").toString().trim())) {
											incomingObjType = crntErrorDtls_DD.get("incomingObjectType").toString();
										}
										
										if (crntErrorDtls_DD.has("attributeName")
												&& crntErrorDtls_DD.get("attributeName") != null
												&& !"null".equalsIgnoreCase(crntErrorDtls_DD.get("attributeName").toString().trim())) {
											attribName = crntErrorDtls_DD.get("attributeName").toString();
										}
										
										if (crntErrorDtls_DD.has("attributeValue")
												&& crntErrorDtls_DD.get("attributeValue") != null
												&& !"null".equalsIgnoreCase(crntErrorDtls_DD.get("attributeValue").toString().trim())) {
											attribValue = crntErrorDtls_DD.get("attributeValue").toString();
										}
										
										if (crntErrorDtls_DD.has("timeOccurred")
												&& crntErrorDtls_DD.get("timeOccurred") != null
												&& !"null".equalsIgnoreCase(crntErrorDtls_DD.get("timeOccurred").toString().trim())) {
											timeOccurred = crntErrorDtls_DD.get("timeOccurred").toString();

											// For a timestamp ending in z or Z, the last character
											// is cut and the rest is parsed as
											// yyyy-MM-dd'T'HH:mm:ss. parse(String) does not have
											// to consume the whole string, so trailing fractional
											// seconds are ignored. A parse failure throws
											// ParseException to the outer catch, ending extraction
											// for this bucket and returning the strings gathered
											// so far.
											if(timeOccurred != null && timeOccurred.trim().length() > 0 && timeOccurred.trim().toLowerCase().endsWith("z")) {
												String formatedDate = timeOccurred.substring(0, timeOccurred.length() - 1);
												timeOccurred = dateInfo.egetMgrDate(dateConversion.parse(formatedDate));
											}
										}
										
										if(crntErrorDtls_DD.has("userPrincipalName")
												&& crntErrorDtls_DD.get("userPrincipalName") != null
												&& !"null".equalsIgnoreCase(crntErrorDtls_DD.get("userPrincipalName").toString().trim())) {
											usrPrncplNm = crntErrorDtls_DD.get("userPrincipalName").toString();
										}
										
										// Example for DuplicateAttributeError with name Obj1, type
										// User, attribute ProxyAddresses and no value:
										// "Obj1~!~User~!~ProxyAddresses~!~-~!~" followed by the
										// formatted time.
										if(CONST_DPLCT_ATTRBT.equalsIgnoreCase(errBucket.trim())) {
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															attribName +
															CONST_SPRTR +
															attribValue +
															CONST_SPRTR +
															timeOccurred;
										} else if(CONST_DATA_VLDTN.equalsIgnoreCase(errBucket.trim())) {
											// Data validation errors keep the attribute name but
											// always put "-" in the value slot.
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															attribName +
															CONST_SPRTR +
															CONST_HYPEN +
															CONST_SPRTR +
															timeOccurred;
										} else if(CONST_DATA_MSMTCH.equalsIgnoreCase(errBucket.trim())) {
											// dateofEvent is never assigned from the JSON, so this
											// slot is always "-".
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															attribName +
															CONST_SPRTR +
															dateofEvent +
															CONST_SPRTR +
															timeOccurred;
										} else if(CONST_LRGE_ATTRBT.equalsIgnoreCase(errBucket.trim())) {
											// Large-attribute errors carry only name, type and
											// time, with both attribute slots set to "-".
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															CONST_HYPEN +
															CONST_SPRTR +
															CONST_HYPEN +
															CONST_SPRTR +
															timeOccurred;
										} else if(CONST_FDRTD_DMN_CHNAGE.equalsIgnoreCase(errBucket.trim())) {
											// Federated domain changes put the user principal name
											// in the second slot and move the object type to the
											// third.
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															usrPrncplNm +
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															CONST_HYPEN +
															CONST_SPRTR +
															timeOccurred;
										} else if(CONST_ADMN_RL_CNFLCT.equalsIgnoreCase(errBucket.trim())) {
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															attribName +
															CONST_SPRTR +
															attribValue +
															CONST_SPRTR +
															timeOccurred;
										} else if(CONST_OTHER.equalsIgnoreCase(errBucket.trim())) {
											// Other errors use the same layout as large-attribute
											// errors.
											errorJoin = incomingObjDispName + 
															CONST_SPRTR +
															incomingObjType +
															CONST_SPRTR +
															CONST_HYPEN +
															CONST_SPRTR +
															CONST_HYPEN +
															CONST_SPRTR +
															timeOccurred;
										}
										// An errBucket that matches none of the seven names leaves
										// errorJoin null, so nothing is added for that error.
										if(errorJoin != null && errorJoin.trim().length() > 0) {
											errorDtls_DD.add(errorJoin);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);			
			} else {
				String msg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, msg);
			}
		}
		
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "errorDtls_DD: " + errorDtls_DD, null);			
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);	
		}
		return errorDtls_DD;
	}
	
	/**
	 * Print the debug logs.
	 * 
	 * @param level			The log level
	 * @param className		The class name
	 * @param method		The method name
	 * @param message		The message to print
	 * @param t				The exception to print, if any
	 */	
    private static void logForDebug(String level, String className, String method, String message, Throwable t) {
    	// Writes a timestamped line to stdout. When a Throwable is given, the level argument is
    	// replaced by EXCEPTION, the message comes from the Throwable rather than the message
    	// argument, and its stack trace goes to stderr.
    	try {
    	    // The "hh" pattern gives a 12-hour clock with no AM/PM marker.
    	    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
    	    String dateString = sdf.format(new Date());
    	    if(t == null){
    	    	System.out.println(dateString +" : " + level + " : " + className+": " + method+" : "+message);
    	    } else {
    	    	System.out.println(dateString +" : " + CONST_EXCEPTION + " : " + className+": " + method+" : "+t.getMessage());
    	    	t.printStackTrace(System.err);
    	    }
    	} catch (Exception e) {
    		// A failure while logging is printed to stderr and never propagates to the caller.
    		e.printStackTrace(System.err);
    	}
    }
    
    /**
     * This method only exists for testing the test case using a stand alone Java program.
     *
     * @param args	Command line arguments.
     */
    public static void main(String[] args) 
    {
    	//create an object of this test class
    	AzrAdSyncErrTest tt = new AzrAdSyncErrTest(args);

    	//take measurement 
    	Hashtable measures = new Hashtable();
    	// Runs one measurement cycle with the command-line arguments. Results go through
    	// addNewMeasure and debug output rather than into the local table.
    	tt.computeMeasures(measures);
    }
}
