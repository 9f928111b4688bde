/*
 * Polls one Azure Traffic Manager profile through Azure Resource Manager and reports four measures
 * for it each cycle. The constructor reads subscription, resource group and profile name from test
 * parameters; computeMeasures advances a UTC time window, fetches the profile and two metric
 * series through getJsnResponse, and parses them with getTrfcMngrPrflEndpntsAndStts and
 * getTrfcMngrMetrics into one map keyed by lower-case measure names. That map is read in
 * mtrcsNameArr order to build the measure list, and per-endpoint rows go into numbrOfEndPnts_DD
 * until freeTest clears them. The window fields persist between calls, so each query starts where
 * the previous one ended.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzrTrfcMngrTest extends AzureARMTestBase {

	/**
	 * Class label written into every debug line by logForDebug.
	 */
	private static final String className = "AzrTrfcMngrTest";
	/**
	 * Both debug switches start false and nothing in this class sets them, so debug output only
	 * appears if something outside changes these fields; while isDebug is false, caught exceptions
	 * go to the error file as stack traces instead.
	 */
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Separates the six fields of one endpoint row stored in numbrOfEndPnts_DD: name, status,
	 * monitor status, type, priority, tags.
	 */
	private static final String CONST_DD_SPRTR = "~!~";
	/**
	 * Placeholder for a value the response did not supply; when building measures a "-" value is
	 * reported as -5.
	 */
	private static final String CONST_HYPEN = "-";
	/**
	 * Shared formatter for the query window bounds; the constructor sets its zone to UTC so the
	 * literal 'Z' suffix is accurate.
	 */
	private static SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Profile-relative metrics path for endpoint state, averaged over 5-minute intervals; the
	 * window is appended as "start/end", e.g.
	 * ...&timespan=2024-01-01T09:55:00Z/2024-01-01T10:00:00Z.
	 */
	private static final String CONST_TRFC_MNGR_METRICS_URI_PARAM_FR_ENDPNT_STTS = "/providers/microsoft.Insights/metrics?interval=PT5M&metricnames=ProbeAgentCurrentEndpointStateByProfileResourceId&aggregation=average&api-version=2019-07-01&timespan=";
	/**
	 * Same pattern for queries per endpoint, summed over 1-minute intervals; getTrfcMngrMetrics
	 * adds up every interval's total in the window.
	 */
	private static final String CONST_TRFC_MNGR_METRICS_URI_PARAM_FR_QRY_ENDPNT = "/providers/microsoft.Insights/metrics?interval=PT1M&metricnames=QpsByEndpoint&aggregation=total&api-version=2019-07-01&timespan=";
	/**
	 * Window bounds kept across calls; computeMeasures sets the start to the previous end, so
	 * consecutive windows abut with no gap or overlap.
	 */
	private String strtTimeUtcQry = null;
	private String endTimeUtcQry = null;
	/**
	 * True until the first computeMeasures call, which has no previous end time and so looks back
	 * a fixed span instead.
	 */
	private boolean isFirstTime = true;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the look-back used only on the first cycle.
	 */
	private static final int timeSpanIntrvalInMs = 5 * 60 * 1000;
	/**
	 * These three stay null unless their parameter is non-blank; computeMeasures does nothing but
	 * log an info line while any of them is null or blank.
	 */
	public String subscription_ID = null;
	private String resourceGrpName = null;
	private String trfcMngrPrfl = null;
	/**
	 * Order here fixes the position of each value in the measure list: endpoint count, endpoint
	 * state, queries per endpoint, profile status. Keys must be lower case because metric names
	 * from the response are lower-cased before storage.
	 */
	private static final String[] mtrcsNameArr =  new String[]{
		"endPoints",
		"probeagentcurrentendpointstatebyprofileresourceid",
	    "qpsbyendpoint",
	    "profilestatus"
	};
	/**
	 * Maps each descriptor to its list of endpoint rows from the latest cycle; replaced on every
	 * successful cycle and emptied by freeTest.
	 */
	public Hashtable numbrOfEndPnts_DD = new Hashtable();
	
	//Constructor
	public AzrTrfcMngrTest(String[] params) {
		super(params);
		// Passes the inherited measure count on; computeMeasures emits only the first measureCount
		// entries of mtrcsNameArr.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Each parameter is taken only when non-blank, so a blank value leaves the field null
		// rather than empty.
		String prmSbscrptnId = getValueForParam("Subscription_ID"); //User provided Subscription id
		if((prmSbscrptnId != null) && (prmSbscrptnId.trim().length() > 0)) {
			subscription_ID = prmSbscrptnId;
		}
		String prmRsrcGrpName = getValueForParam("Resource_Group");
		if((prmRsrcGrpName != null) && (prmRsrcGrpName.trim().length() > 0)) {
			resourceGrpName = prmRsrcGrpName;
		}
		String prm_TRFC_MNGR_PRFL = getValueForParam("Traffic_Manager_Profile");
		if((prm_TRFC_MNGR_PRFL != null) && (prm_TRFC_MNGR_PRFL.trim().length() > 0)) {
			trfcMngrPrfl = prm_TRFC_MNGR_PRFL;
		}
		// Sets the zone on the static formatter, which affects every instance since the formatter
		// is shared.
		utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
    @Override()
    public void freeTest(){
    	// Drops the endpoint rows so stale detail is not kept once the test is released.
    	numbrOfEndPnts_DD.clear();
    }
    
    /**
     * Issues one request and returns its body as a list: split into pages by collectPaginatedData
     * when isPagntd is true, otherwise a one-element list holding the raw string. Returns null
     * when the body is null or blank or the request throws; callers check for null and empty
     * before reading element 0.
     */
    private ArrayList getJsnResponse(String restApi, boolean isPagntd) {
    	String methodName = "getJsnResponse";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
    	}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, className, methodName, "restUrl: "+restApi+", isPagntdDataNeed: "+isPagntd, null);
    	}
    	ArrayList metricCollectList = null;

		try {
			// The path is relative; the subscription ID is passed separately so the request can be
			// scoped to it.
			String trfcMngrEndPntsAndSttsRspns = connectHttpClientAndExecuteCmd(restApi, subscription_ID);
			if((trfcMngrEndPntsAndSttsRspns != null) && (trfcMngrEndPntsAndSttsRspns.trim().length() > 0)) {
				if(isPagntd) {
					metricCollectList = collectPaginatedData(trfcMngrEndPntsAndSttsRspns, "ARM");
				}else {
					metricCollectList = new ArrayList();
					metricCollectList.add(trfcMngrEndPntsAndSttsRspns);
				}
			}
		} catch (Exception e) {
			if(isDebug) {
				logForDebug(CONST_EXCEPTION, className,methodName, e.getMessage(), e);
			}else {
				final String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, stackTrace);
			}
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "metricCollectList: "+metricCollectList, null);
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return metricCollectList;
    }
    
    @Override()
    public void computeMeasures(Hashtable disc_DD) {
    	String methodName = "computeMeasures";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
    	}
    	try {
    		// Window example: first call at 10:00:00 gives 09:55:00 to 10:00:00; a call at
    		// 10:05:03 then gives 10:00:00 to 10:05:03. The window moves forward before any
    		// request, so a failed cycle's span is not queried again.
    		Calendar cal = Calendar.getInstance();
    		if(isFirstTime) {
    			endTimeUtcQry = utcDateFormat.format(cal.getTime());
    			cal.add(Calendar.MILLISECOND, -timeSpanIntrvalInMs);
    			strtTimeUtcQry = utcDateFormat.format(cal.getTime());
    			isFirstTime = false;
    		}else {
    			strtTimeUtcQry = endTimeUtcQry;
    			endTimeUtcQry = utcDateFormat.format(cal.getTime());
    		}
    		if(isDebug) {
    			logForDebug(CONST_DEBUG, className, methodName, "strtTimeUtcQry: "+strtTimeUtcQry, null);
    			logForDebug(CONST_DEBUG, className, methodName, "endTimeUtcQry: "+endTimeUtcQry, null);
    		}

    		// Authentication runs each cycle before any request is made.
    		getAuthendication();
    		
    		if((subscription_ID != null) && (subscription_ID.trim().length() > 0) && (resourceGrpName != null) && (resourceGrpName.trim().length() > 0) && (trfcMngrPrfl != null) && (trfcMngrPrfl.trim().length() > 0)) {
    			ArrayList trfcMngrEndPnts = new ArrayList();
    			HashMap trfcMngrDtls = new HashMap();
    			// The profile is fetched as paginated data, and every page is passed to the
    			// parser.
    			ArrayList trfcMngrPrflsJsonRspns = getJsnResponse("/resourceGroups/"+resourceGrpName+"/providers/Microsoft.Network/trafficmanagerprofiles/"+trfcMngrPrfl+"?api-version=2018-08-01", true);
    			if((trfcMngrPrflsJsonRspns != null) && (trfcMngrPrflsJsonRspns.size() > 0)) {
    				HashMap trfcManagerDtls = getTrfcMngrPrflEndpntsAndStts(trfcMngrPrflsJsonRspns);
    				// The parser always returns a map, possibly empty; missing keys simply leave
    				// the defaults in place.
    				if(trfcManagerDtls != null) {
    					if(trfcManagerDtls.get("trfcMngrEndpnts") != null) {
    						trfcMngrEndPnts = (ArrayList)trfcManagerDtls.get("trfcMngrEndpnts");
    					}
    					if(trfcManagerDtls.get("profileStatus") != null) {
    						String profileStatus = (String)trfcManagerDtls.get("profileStatus");
    						// Status is compared after lower-casing and trimming, so "Enabled "
    						// maps to "0", "Disabled" to "1", and anything else to "-5".
    						if("enabled".equals(profileStatus.toLowerCase().trim())) {
    							trfcMngrDtls.put("profilestatus", "0");//Enabled
    						}else if("disabled".equals(profileStatus.toLowerCase().trim())) {
    							trfcMngrDtls.put("profilestatus", "1");//Disabled
    						}else {
    							trfcMngrDtls.put("profilestatus", "-5");
    						}
    					}
    				}
    				if(isDebug) {
    					logForDebug(CONST_DEBUG, className, methodName, "trfcMngrEndPnts: "+trfcMngrEndPnts, null);
    				}
    				// An empty endpoint list leaves "endPoints" unset, so that measure is reported
    				// as -5 rather than 0.
    				if((trfcMngrEndPnts != null) && (trfcMngrEndPnts.size() > 0)) {
    					trfcMngrDtls.put("endPoints", String.valueOf(trfcMngrEndPnts.size()));
    				}
    			} 
    			// Both metric queries use the same window, so the endpoint state and query totals
    			// cover the same interval.
    			String crntEndpntStsMetricQry = "/resourceGroups/"+resourceGrpName+"/providers/Microsoft.Network/trafficmanagerprofiles/"+trfcMngrPrfl+CONST_TRFC_MNGR_METRICS_URI_PARAM_FR_ENDPNT_STTS+strtTimeUtcQry+"/"+endTimeUtcQry;
    			String crntQryByEndPntMetricQry = "/resourceGroups/"+resourceGrpName+"/providers/Microsoft.Network/trafficmanagerprofiles/"+trfcMngrPrfl+CONST_TRFC_MNGR_METRICS_URI_PARAM_FR_QRY_ENDPNT+strtTimeUtcQry+"/"+endTimeUtcQry;
    			if(isDebug) {
    				logForDebug(CONST_DEBUG, className, methodName, "crntEndpntStsMetricQry: "+crntEndpntStsMetricQry, null);
					logForDebug(CONST_DEBUG, className, methodName, "crntQryByEndPntMetricQry: "+crntQryByEndPntMetricQry, null);
				}
    			// Metric responses are not paginated, and only element 0 is read below.
    			ArrayList crntEndpntStsMetricLst = getJsnResponse(crntEndpntStsMetricQry, false);
    			ArrayList crntQryByEndPntMetricLst = getJsnResponse(crntQryByEndPntMetricQry, false);
    			if(isDebug) {
    				logForDebug(CONST_DEBUG, className, methodName, "crntEndpntStsMetricLst: "+crntEndpntStsMetricLst, null);
    				logForDebug(CONST_DEBUG, className, methodName, "crntQryByEndPntMetricLst: "+crntQryByEndPntMetricLst, null);
    			}
    			if((crntEndpntStsMetricLst != null) && (crntEndpntStsMetricLst.size() > 0)) {
				    String crntEndpntStsMetricOutput = crntEndpntStsMetricLst.get(0).toString();
				    if((crntEndpntStsMetricOutput != null) && (crntEndpntStsMetricOutput.length() > 0)) {
				    	// Merges results keyed by lower-cased metric name, which match entries in
				    	// mtrcsNameArr.
				    	HashMap crntEndpntStsMetricHM = getTrfcMngrMetrics(crntEndpntStsMetricOutput, true);
					    trfcMngrDtls.putAll(crntEndpntStsMetricHM);
				    }
    			}
    			
    			if((crntQryByEndPntMetricLst != null) && (crntQryByEndPntMetricLst.size() > 0)) {
				    String crntQryByEndPntMetricOutput = crntQryByEndPntMetricLst.get(0).toString();
				    if((crntQryByEndPntMetricOutput != null) && (crntQryByEndPntMetricOutput.length() > 0)) {
					    HashMap crntQryByEndPntMetricHM = getTrfcMngrMetrics(crntQryByEndPntMetricOutput, false);
					    trfcMngrDtls.putAll(crntQryByEndPntMetricHM);
				    }
    			}
    			if(isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "trfcMngrDtls: "+trfcMngrDtls, null);
				}
    			//Start of addNewMeasure
				ArrayList measureList = new ArrayList();
				// An empty map yields an empty measure list, which is still passed to
				// addNewMeasure.
				if((trfcMngrDtls != null) && (trfcMngrDtls.size() > 0)) {
					for(int p=0;p<mtrcsNameArr.length;p++) {
						if(p < measureCount){
							// Missing values and the "-" placeholder become -5. A non-numeric
							// string would make the Double constructor throw, which the outer
							// catch logs, skipping addNewMeasure for this cycle.
							if ((trfcMngrDtls.get(mtrcsNameArr[p]) != null)
									&& (!trfcMngrDtls.get(mtrcsNameArr[p]).toString().trim().equals("-"))) {
								measureList.add(new Double(trfcMngrDtls.get(mtrcsNameArr[p]).toString().trim()));
							} else {
								measureList.add(new Double(-5));
							}
						}
					}
				}
				// Descriptor example: "sub:rg:profile", or "rg:profile" when the inherited
				// withoutSubscriptionID flag is set; the same string keys numbrOfEndPnts_DD.
				String crntDscrtptr = subscription_ID + ":" + resourceGrpName + ":" + trfcMngrPrfl;
				if(withoutSubscriptionID){
					crntDscrtptr = resourceGrpName + ":" + trfcMngrPrfl;
				}
				if(isDebug) {
					logForDebug(CONST_DEBUG, className, methodName, "crntDscrtptr: "+crntDscrtptr+", "+"measureList: "+measureList, null);
				}
				addNewMeasure(crntDscrtptr, measureList);
				//End of addNewMeasure
				
				numbrOfEndPnts_DD.put(crntDscrtptr, trfcMngrEndPnts);
				
    		}else {
    			logToErrorFile(entity, "Info","Given subscription id or traffic manager name or resource group name is null or empty. So, Please provide the correct details");
    		}
    	}catch(Exception e) {
    		if(isDebug) {
				logForDebug(CONST_EXCEPTION, className,methodName, e.getMessage(), e);
			}else {
				final String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, stackTrace);
			}
    	}
    	if(isDebug) {
			logForDebug(CONST_DEBUG, className,methodName, "numbrOfEndPnts_DD: "+numbrOfEndPnts_DD, null);
		}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
    	}
    }
    
    /**
     * Turns profile pages into a map holding "profileStatus" (the raw string) and
     * "trfcMngrEndpnts" (a list of endpoint rows). If several pages carry these keys, the last
     * page wins. Each nested parse has its own try, so a bad node is logged and skipped while the
     * rest is still read; a non-string profileStatus fails the cast, and the outer catch returns
     * whatever was collected so far.
     */
    private HashMap getTrfcMngrPrflEndpntsAndStts(ArrayList trfcManagrPrflsJsonRspns) {
    	String methodName = "getTrfcMngrPrflEndpntsAndStts";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
    	}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, className, methodName, "trfcManagrPrflsJsonRspns: "+trfcManagrPrflsJsonRspns, null);
    	}
    	HashMap trfcManagerDtls =  new HashMap();
    	try {
    		if((trfcManagrPrflsJsonRspns != null) && (trfcManagrPrflsJsonRspns.size() > 0)) {
    			for(int i=0;i<trfcManagrPrflsJsonRspns.size();i++){
    				String crntMetricOutput = (String) trfcManagrPrflsJsonRspns.get(i);
    				if(isDebug) {
    					logForDebug(CONST_DEBUG, className, methodName, "crntMetricOutput: "+crntMetricOutput, null);
    				}
    				if((crntMetricOutput != null) && (crntMetricOutput.trim().length() > 0)){
    					JSONObject crntTrfcMngrPrflJsnRspnsObj = null;
						try {
							crntTrfcMngrPrflJsnRspnsObj = new JSONObject(crntMetricOutput.trim());
						} catch (Exception e) {
							logToErrorFile(entity, "Error", "Exception occured while parsing crntMetricOutput: "+crntMetricOutput);
						}
					    // Re-parses the node from its string form, so the code reads a copy of the
					    // nested object.
					    if((crntTrfcMngrPrflJsnRspnsObj != null) && (crntTrfcMngrPrflJsnRspnsObj.has("properties")) && (crntTrfcMngrPrflJsnRspnsObj.get("properties") != null)) {
					    	JSONObject prptsObj = null;
							try {
								prptsObj = new JSONObject(crntTrfcMngrPrflJsnRspnsObj.get("properties").toString());
							} catch (Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': "+crntTrfcMngrPrflJsnRspnsObj.get("properties"));
							}
							if(prptsObj != null) {
						    	if((prptsObj.has("profileStatus")) && (prptsObj.get("profileStatus") != null)) {
						    		// Values are expected as "Enabled" or "Disabled";
						    		// computeMeasures maps them to 0 and 1.
						    		trfcManagerDtls.put("profileStatus", (String)prptsObj.get("profileStatus")); //"Disabled/Enabled"
						    	}
						    	if((prptsObj.has("endpoints")) && (prptsObj.get("endpoints") != null)) {
						    		JSONArray endpointsJsnArr = null;
									try {
										endpointsJsnArr = new JSONArray(prptsObj.get("endpoints").toString());
									} catch (Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing node 'endpoints': "+prptsObj.get("endpoints"));
									}
									if(endpointsJsnArr != null) {
										ArrayList trfcMngrEndpnts = new ArrayList();
										// Every array element that parses as an object yields one
										// row, so the row count becomes the "endPoints" measure.
										for(int j=0;j<endpointsJsnArr.length();j++) {
											JSONObject endpntObj = null;
											try {
												endpntObj = new JSONObject(endpointsJsnArr.get(j).toString());
											} catch (Exception e) {
												logToErrorFile(entity, "Error", "Exception occured while parsing endpointsJsnArr: "+endpointsJsnArr.get(j));
											}
											if(endpntObj != null) {
												String endPointName = CONST_HYPEN;
												String endPointSts = CONST_HYPEN;
												String endPointMntrSts = CONST_HYPEN;
												String endPointType = CONST_HYPEN;
												String endPointPriority = CONST_HYPEN;
												String endPointTags = CONST_HYPEN;
												// Tags are read from the profile object rather than
												// the endpoint, so every row of a page carries the
												// same tag string, rebuilt for each endpoint.
												if((crntTrfcMngrPrflJsnRspnsObj.has("tags")) && (crntTrfcMngrPrflJsnRspnsObj.get("tags") != null)) {
													JSONObject tgsObj = null;
													try {
														tgsObj = new JSONObject(crntTrfcMngrPrflJsnRspnsObj.get("tags").toString());
													} catch (Exception e) {
														logToErrorFile(entity, "Error", "Exception occured while parsing node 'tags': "+crntTrfcMngrPrflJsnRspnsObj.get("tags"));
													}
													if(tgsObj != null) {
														ArrayList tgsArr = new ArrayList();
														Iterator<?> keys = tgsObj.keys();
														while(keys.hasNext()) {
															String crntKey = (String)keys.next();
															tgsArr.add(crntKey+":"+tgsObj.get(crntKey).toString());
														}
														// Joins pairs with ", ", e.g. keys env=prod and
														// team=web give "env:prod, team:web"; order follows
														// the JSON key iteration.
														StringBuilder tgsSB = new StringBuilder();
														for(int g=0;g<tgsArr.size();g++) {
															tgsSB.append(tgsArr.get(g).toString());
															if(g < (tgsArr.size() - 1)) {
																tgsSB.append(", ");
															}
														}
														endPointTags = tgsSB.toString();
													}
												}
												
												if((endpntObj.has("name")) && (endpntObj.get("name") != null)) {
													endPointName = endpntObj.get("name").toString();
												}
												if((endpntObj.has("type")) && (endpntObj.get("type") != null)) {
													endPointType = endpntObj.get("type").toString();
													// Keeps the text after the last "/", e.g.
													// "Microsoft.Network/trafficManagerProfiles/azureEndpoints"
													// becomes "Azure endpoints"; unrecognised segments
													// are kept as they are.
													if(endPointType.lastIndexOf("/") > -1) {
														endPointType = endPointType.substring(endPointType.lastIndexOf("/")+1).trim();
														if("externalendpoints".equalsIgnoreCase(endPointType)) {
															endPointType = "External endpoints";
														}else if("azureendpoints".equalsIgnoreCase(endPointType)) {
															endPointType = "Azure endpoints";
														}else if("nestedendpoints".equalsIgnoreCase(endPointType)) {
															endPointType = "Nested endpoints";
														}
													}
												}
												// Status, monitor status and priority come from the
												// endpoint's nested properties; any that are absent
												// stay "-".
												if((endpntObj.has("properties")) && (endpntObj.get("properties") != null)) {
													JSONObject endPntPrpertsObj = null;
													try {
														endPntPrpertsObj = new JSONObject(endpntObj.get("properties").toString());
													} catch (Exception e) {
														logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': "+endpntObj.get("properties"));
													}
													if(endPntPrpertsObj != null) {
														if((endPntPrpertsObj.has("endpointStatus")) && (endPntPrpertsObj.get("endpointStatus") != null)) {
															endPointSts = endPntPrpertsObj.get("endpointStatus").toString();
														}
														if((endPntPrpertsObj.has("endpointMonitorStatus")) && (endPntPrpertsObj.get("endpointMonitorStatus") != null)) {
															endPointMntrSts = endPntPrpertsObj.get("endpointMonitorStatus").toString();
														}
														if((endPntPrpertsObj.has("priority")) && (endPntPrpertsObj.get("priority") != null)) {
															endPointPriority = endPntPrpertsObj.get("priority").toString();
														}
													}
												}
												//Endpoint ~ Endpoint Status ~ Health Status ~ Routing Method Used ~ Priority ~ Tags
												StringBuilder endPntDtlsSB = new StringBuilder();
												endPntDtlsSB.append(endPointName); //Endpoint
												endPntDtlsSB.append(CONST_DD_SPRTR);
												endPntDtlsSB.append(endPointSts); //Endpoint Status
												endPntDtlsSB.append(CONST_DD_SPRTR);
												endPntDtlsSB.append(endPointMntrSts); //Health Status
												endPntDtlsSB.append(CONST_DD_SPRTR);
												endPntDtlsSB.append(endPointType); //Routing Method Used
												endPntDtlsSB.append(CONST_DD_SPRTR);
												endPntDtlsSB.append(endPointPriority); //Priority
												endPntDtlsSB.append(CONST_DD_SPRTR);
												endPntDtlsSB.append(endPointTags); //Tags
												trfcMngrEndpnts.add(endPntDtlsSB.toString());
											}
										}
										trfcManagerDtls.put("trfcMngrEndpnts", trfcMngrEndpnts); //Actual Response of Traffic Manager Endpoints alone
									}
						    	}
							}
					    }
    				}
    			}
    		}	
    	}catch(Exception e) {
    		if(isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else {
				final String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, stackTrace);
			}
    	}
    	if(isDebug) {
			logForDebug(CONST_DEBUG, className,methodName, "trfcManagerDtls: "+trfcManagerDtls, null);
		}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
    	}
    	return trfcManagerDtls;
    }
    
    /**
     * Reads a metrics response and returns the lower-cased metric name mapped to one value. With
     * isForProbeAgntMetric true, the first data point with a non-null average is multiplied by 100
     * and stored, else "-". With it false, every point's total across all time series is summed
     * and stored, "0.0" when none exist. Points whose average is present are not counted in the
     * sum.
     */
    private HashMap getTrfcMngrMetrics(String crntTrfcMngrMetrics, boolean isForProbeAgntMetric) {
    	String methodName = "getTrfcMngrMetrics";
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
    	}
    	if(isDebug) {
    		logForDebug(CONST_DEBUG, className, methodName, "crntTrfcMngrMetrics: "+crntTrfcMngrMetrics, null);
    	}
    	HashMap mtrcsDtls = new HashMap();
    	try {
    		if((crntTrfcMngrMetrics != null) && (crntTrfcMngrMetrics.length() > 0)) {
    			JSONObject crntTrfcMngrMetricsObj = null;
				try {
					crntTrfcMngrMetricsObj = new JSONObject(crntTrfcMngrMetrics);
				} catch (Exception e) {
					logToErrorFile(entity, "Error", "Exception occured while parsing crntTrfcMngrMetrics: "+crntTrfcMngrMetrics);
				}
				if((crntTrfcMngrMetricsObj != null) && (crntTrfcMngrMetricsObj.has("value")) && (crntTrfcMngrMetricsObj.get("value") != null)) {
					JSONArray mtrcsDtlsJsnArr = null;
					try {
						// Casts rather than re-parses; a node of another type throws, is logged,
						// and leaves the variable null so the metric is skipped.
						mtrcsDtlsJsnArr = (JSONArray)(crntTrfcMngrMetricsObj.get("value"));
					} catch (Exception e) {
						logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': "+crntTrfcMngrMetricsObj.get("value"));
					}
					if(mtrcsDtlsJsnArr != null) {
						for(int i=0;i<mtrcsDtlsJsnArr.length();i++) {
							JSONObject mtrcsInfoObj = null;
							try {
								mtrcsInfoObj = (JSONObject)(mtrcsDtlsJsnArr.get(i));
							} catch (Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing mtrcsDtlsJsnArr: "+mtrcsDtlsJsnArr.get(i));
							}
							String crntMtrcVlue = CONST_HYPEN;
							String crntQryByEndPntVlue = CONST_HYPEN;
							if((mtrcsInfoObj != null) && (mtrcsInfoObj.has("name")) && (mtrcsInfoObj.get("name") != null)) {
								JSONObject mtrcsNameJsnObj = null;
								try {
									mtrcsNameJsnObj = (JSONObject)mtrcsInfoObj.get("name");
								} catch (Exception e) {
									logToErrorFile(entity, "Error", "Exception occured while parsing node 'name': "+mtrcsInfoObj.get("name"));
								}
								if((mtrcsNameJsnObj != null) && (mtrcsNameJsnObj.has("value")) && (mtrcsNameJsnObj.get("value") != null)) {
									String mtrcsNme = String.valueOf(mtrcsNameJsnObj.get("value"));
									// Running sum for the totals path; it carries across every
									// time series of one metric.
									double currntVlue = 0.0d;
									boolean isValueAvlbl = false;
									if((mtrcsInfoObj.has("timeseries")) && (mtrcsInfoObj.get("timeseries") != null)) {
										JSONArray timeSeriesJsnArr = null;
										try {
											timeSeriesJsnArr = (JSONArray)mtrcsInfoObj.get("timeseries");
										} catch (Exception e) {
											logToErrorFile(entity, "Error", "Exception occured while parsing node 'timeseries: "+mtrcsInfoObj.get("timeseries"));
										}
										if((timeSeriesJsnArr != null) && (timeSeriesJsnArr.length() > 0)) {
											for(int p=0;p<timeSeriesJsnArr.length();p++) {
												JSONObject timeseriesFullMtrcsJsnObj = null;
												try {
													timeseriesFullMtrcsJsnObj = (JSONObject)timeSeriesJsnArr.get(p);
												} catch (Exception e) {
													logToErrorFile(entity, "Error", "Exception occured while parsing timeSeriesJsnArr: "+timeSeriesJsnArr.get(p));
												}
												if((timeseriesFullMtrcsJsnObj != null) && (timeseriesFullMtrcsJsnObj.has("data")) && (timeseriesFullMtrcsJsnObj.get("data") != null)){
													JSONArray timeseriesdataJsnArr = null;
													try {
														timeseriesdataJsnArr = (JSONArray)timeseriesFullMtrcsJsnObj.get("data");
													} catch (Exception e) {
														logToErrorFile(entity, "Error", "Exception occured while parsing node 'data': "+timeseriesFullMtrcsJsnObj.get("data"));
													}
													if((timeseriesdataJsnArr != null) && (timeseriesdataJsnArr.length() > 0)) {
													for(int aa=0;aa<timeseriesdataJsnArr.length();aa++) {
														JSONObject timeseriesdataJsnObj = null;
														try {
															timeseriesdataJsnObj = (JSONObject)timeseriesdataJsnArr.get(aa);
														}catch (Exception e) {
													    	logToErrorFile(entity, "Error", "Exception occured while parsing timeseriesdataJsnArr: "+timeseriesdataJsnArr.get(aa));
														}
														if(timeseriesdataJsnObj != null){
															// A JSON null compares as the string "null", so such
															// points fall through to the total check. Example:
															// averages null then 1 give a stored value of
															// "100.0".
															if((timeseriesdataJsnObj.has("average")) && (timeseriesdataJsnObj.get("average") != null) && (!"null".equalsIgnoreCase(String.valueOf(timeseriesdataJsnObj.get("average")).trim()))){
																String averageVlue = String.valueOf(timeseriesdataJsnObj.get("average"));
																double avrgeVlue = (Double.valueOf(timeseriesdataJsnObj.get("average").toString()));
																avrgeVlue = (avrgeVlue * 100);
																averageVlue = String.valueOf(avrgeVlue);
																if(isForProbeAgntMetric){
																	crntMtrcVlue = averageVlue;
																	isValueAvlbl = true;
																	// Leaves the data loop at the first usable average;
																	// the check after the series loop then stops
																	// scanning further series too.
																	break;
																}
															}else if((timeseriesdataJsnObj.has("total")) && (timeseriesdataJsnObj.get("total") != null) && (!"null".equalsIgnoreCase(String.valueOf(timeseriesdataJsnObj.get("total")).trim()))){
																// In probe mode the latest total is only held in a
																// local and is not stored; in sum mode totals 3, 5
																// and 2 give currntVlue 10.0.
																double totalVlue = currntVlue;
																if(isForProbeAgntMetric){
																	totalVlue = (Double.valueOf(timeseriesdataJsnObj.get("total").toString()));
																	crntQryByEndPntVlue = String.valueOf(totalVlue);
																}else{
																	totalVlue = (totalVlue + (Double.valueOf(timeseriesdataJsnObj.get("total").toString())));
																	crntQryByEndPntVlue = String.valueOf(totalVlue);
																	currntVlue = totalVlue;
																}
															}
														}
													}
													}
												}
												if((isForProbeAgntMetric) && (isValueAvlbl)){
													break;
												}
											}
										}
									}
									// The stored value comes from currntVlue, not the local
									// string, so the sum path always reports a number.
									if(isForProbeAgntMetric){
										mtrcsDtls.put(mtrcsNme.toLowerCase(), crntMtrcVlue);
									}else{
										crntQryByEndPntVlue = String.valueOf(currntVlue);
										mtrcsDtls.put(mtrcsNme.toLowerCase(), crntQryByEndPntVlue);
									}
								}
							}
						}
					}
				}
    		}
    	}catch(Exception e) {
    		if(isDebug) {
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else {
				final String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, stackTrace);
			}
    	}
    	if(isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "mtrcsDtls: "+mtrcsDtls, null);
		}
    	if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
    	}
    	return mtrcsDtls;
    }
    
    /**
     * Prints to standard output with a timestamp. When an exception is given the level argument is
     * ignored, "EXCEPTION" is printed instead, and the stack trace goes to standard error. Errors
     * while logging are printed and never propagated.
     */
    private static void logForDebug(final String dbgLvl, final String clsName, final String mthdName, final String msg, final Throwable exception) {
		try {
			// A new formatter on each call, since this static method keeps no state of its own.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String timeStamp = sdf.format(new Date()).toString();
			if (exception == null) {
				System.out.println(timeStamp+" : "+dbgLvl+" : "+clsName+": "+mthdName+" : "+msg);
			} else {
				System.out.println(timeStamp+" : "+"EXCEPTION"+" : "+clsName+": "+mthdName+" : "+exception.getMessage());
				exception.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
