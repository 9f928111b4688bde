/*
 * Collects per-volume metrics for NetApp volumes in one Azure subscription through Resource
 * Manager REST calls and hands them to the inherited measure-reporting methods. Each
 * computeMeasures call first slides a UTC time window, then walks accounts, capacity pools and
 * volumes through getNtAppAcntsVlmsDtls, getCpctyPlsFrCrntNtAppAcnt and getPrsdMtrcsDtlsFrVlms,
 * and for every volume fetches monitor metrics through getMtrcsDtls. Volume properties and metric
 * averages are merged into one map per volume, which computeMeasures flattens into a fixed-order
 * list of doubles under a descriptor. A '~!~'-joined text of protocols, mount targets, the middle
 * part of the volume name and tags goes into ddVolumes. The window fields and isFirstTime persist
 * between calls on the same instance, and freeTest empties ddVolumes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class AzrNtAppVolumesTest extends AzureARMTestBase {

	/**
	 * Used only as the class tag in debug log lines.
	 */
	private static final String className = "AzrNtAppVolumesTest";
	public static boolean isDebugOn = false;
	/**
	 * Gates the detailed debug logging in every method; when false, caught exceptions go to the
	 * error file as stack traces instead of to the console.
	 */
	private boolean isDebug = false;
	/**
	 * Gates the "Entered"/"Exited" trace lines at the start and end of each method.
	 */
	private boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Order of this array is the order of values in the measure list built in computeMeasures, so
	 * inserting or moving an entry shifts every later measure. Entries are matched against
	 * lowercased keys of the per-volume metric map, so each must equal either a key set in
	 * getPrsdMtrcsDtlsFrVlms or a lowercased localized metric name returned by the metrics call.
	 */
	private static final String[] msrsForVolumes = { "details of volumes", "quota",
			"service level", "percentage volume consumed size",
			"volume allocated size", "volume consumed size", "volume snapshot size",
			"total latency", "average read latency", "average write latency",
			"total iops", "read iops", "write iops",
			"is volume replication status healthy",
			"is volume replication transferring", "volume replication lag time",
			"volume replication last transfer duration",
			"volume replication last transfer size", "volume replication progress",
			"volume replication total transfer" };
	/**
	 * Decimal gigabyte (10^9 bytes), not 2^30; 107374182400 bytes becomes 107.3741824.
	 */
	private static final double GB_VALUE_IN_BYTES = 1000*1000*1000.0d;
	/**
	 * Separator between the four fields of the text stored per volume in ddVolumes.
	 */
	private static final String CONST_DD_MEASURE_SPRTR = "~!~";

	/**
	 * Maps each descriptor to its '~!~'-joined detail text; entries are overwritten per descriptor
	 * each cycle and survive until freeTest clears the table.
	 */
	public Hashtable ddVolumes = new Hashtable();

	private static final String CONST_NETAPP_ACCOUNT_URI_PARAM = "/providers/Microsoft.NetApp/netAppAccounts?api-version=2020-12-01";
	private static final String CONST_CAPACITY_POOLS_URI_PARAM = "/capacityPools?api-version=2020-12-01";
	private static final String CONST_VOLUMES_URI_PARAM = "/volumes?api-version=2020-12-01";
	private static final String CONST_METRICS_URI_PARAM = "/providers/microsoft.insights/metrics?api-version=2018-01-01";
	/**
	 * Start and end of the metrics query window, formatted in UTC; the end of one call becomes the
	 * start of the next.
	 */
	private String strtTimeUtcQry = null;
	private String endTimeUtcQry = null;
	/**
	 * Shared by all instances; the constructor sets its zone to UTC, so every formatted time is a
	 * UTC instant with a literal Z suffix.
	 */
	private static SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Length of the very first query window, five minutes, matching the PT5M interval requested
	 * from the metrics API.
	 */
	private static final int minTimSpanIntrvalInMillis = 5*60*1000;
	/**
	 * The window always ends twenty minutes before the current time, so the metrics call asks only
	 * about a period that ended twenty minutes earlier.
	 */
	private static final int timeDelayInMillis = 20*60*1000;

	private String subscription_ID = null;
	/**
	 * True until the first computeMeasures call has set up the window; after that the window
	 * chains from the previous end time.
	 */
	private boolean isFirstTime = true;

	/**
	 * Reads the Subscription_ID parameter; a blank value only logs a message and leaves
	 * subscription_ID null, which makes computeMeasures skip all fetching.
	 */
	public AzrNtAppVolumesTest(String[] inParams) {
		super(inParams);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
		String tmpArg = getValueForParam("Subscription_ID");
		if((tmpArg != null) && (tmpArg.trim().length() > 0)){
			subscription_ID = tmpArg;
		} else {
			logToErrorFile(entity, "Info", "Given subscription id is null or empty. So, "
					+ "Please provide the correct details");
		}
		utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Empties the descriptor-to-details table; measures already handed to addNewMeasure are not
	 * touched here.
	 */
	public void freeTest() {
		ddVolumes.clear();
	}

	/**
	 * Runs one collection cycle: advance the window, authenticate, fetch and parse the whole
	 * account/pool/volume tree, then report one measure list per volume. Any exception escaping
	 * the inner work stops the remaining volumes of this cycle, while volumes already added stay
	 * reported and the window stays advanced.
	 */
	public void computeMeasures(Hashtable htParamValueVsParamName) {
		String METHOD_NAME = "computeMeasures";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, METHOD_NAME, "Entered", null);
		try {
			Calendar currentTimeCal = Calendar.getInstance();
			// First call at 10:30 gives end 10:10 and start 10:05. A later call at 10:35 gives
			// start 10:10 (the previous end) and end 10:15, so consecutive windows touch without
			// gaps even if calls are not evenly spaced.
			if(isFirstTime){
				currentTimeCal.add(Calendar.MILLISECOND, -timeDelayInMillis);
				endTimeUtcQry  = utcDateFormat.format(currentTimeCal.getTime());
				currentTimeCal.add(Calendar.MILLISECOND, -minTimSpanIntrvalInMillis);
				strtTimeUtcQry  = utcDateFormat.format(currentTimeCal.getTime());
				isFirstTime = false;
			} else {
				strtTimeUtcQry  = endTimeUtcQry;
				currentTimeCal.add(Calendar.MILLISECOND, -timeDelayInMillis);
				endTimeUtcQry = utcDateFormat.format(currentTimeCal.getTime());
			}
			
			// Authentication runs before the subscription check, so it happens even when no
			// subscription id was given.
			getAuthendication();
			if((subscription_ID != null) && (subscription_ID.trim().length() > 0)){
				//Fetching netAppAccounts and their details
				if (isDebug){
					logForDebug(CONST_DEBUG, className, METHOD_NAME,
							"CONST_NETAPP_ACCOUNT_URI_PARAM: " + CONST_NETAPP_ACCOUNT_URI_PARAM, null);
				}
				// Lists the NetApp accounts of the subscription; the path is relative and the
				// subscription id is passed separately.
				String netAppAcntsJsnRspns = connectHttpClientAndExecuteCmd(
						CONST_NETAPP_ACCOUNT_URI_PARAM, subscription_ID);
				if (isDebug){
					logForDebug(CONST_DEBUG, className, METHOD_NAME,
							"netAppAcntsJsnRspns: " + netAppAcntsJsnRspns, null);
				}
				if((netAppAcntsJsnRspns != null) && (netAppAcntsJsnRspns.trim().length() > 0)){
					//Parsing netAppAccounts JSON Response and 
					//fetching netappAccounts and volumes Details
					Hashtable allNtAppAcntsVlms = 
							getNtAppAcntsVlmsDtls(netAppAcntsJsnRspns, subscription_ID);
					if (isDebug){
						logForDebug(CONST_DEBUG, className, METHOD_NAME,
								"ntAppAcntsVlmsDtls: " + allNtAppAcntsVlms, null);
					}
					// Keys are "resourceGroup:account_volume" and values are the two-item lists
					// built by getPrsdMtrcsDtlsFrVlms.
					if((allNtAppAcntsVlms != null) && (allNtAppAcntsVlms.size() > 0)){
						Set crntAllNtAppAcntsVlms = allNtAppAcntsVlms.keySet();
						for (Iterator iterator = crntAllNtAppAcntsVlms
								.iterator(); iterator.hasNext();) {
							//volume name is in format of (resource group:netAppAccount name_volume name)
							String crntVolumeName = (String) iterator.next();
							ArrayList crntVolumeDtls = (ArrayList) allNtAppAcntsVlms
									.get(crntVolumeName);
							if (isDebug){
								logForDebug(CONST_DEBUG, className,
										METHOD_NAME, "crntVolumeName: "
												+ crntVolumeName, null);
								logForDebug(CONST_DEBUG, className,
										METHOD_NAME, "crntVolumeDtls: "
												+ crntVolumeDtls, null);
							}
							// Item 0 is the metric map, item 1 is the '~!~'-joined detail text;
							// lists of any other size are skipped.
							if((crntVolumeDtls != null) && (crntVolumeDtls.size() == 2)){
								HashMap crntVolumeMetrics = (HashMap) crntVolumeDtls.get(0);
								String crntVolumeMesaures = (String) crntVolumeDtls.get(1);
								ArrayList msrsList = new ArrayList();
								// An empty metric map leaves msrsList empty, and that empty list
								// is still reported below.
								if((crntVolumeMetrics != null) 
										&& (crntVolumeMetrics.size() > 0)){
									// Builds exactly one value per entry of msrsForVolumes, in the
									// same order; a measure absent from the map becomes -5.
									for (int i = 0; i < msrsForVolumes.length; i++) {
										String crntMsrr = msrsForVolumes[i].toString();
										if((crntVolumeMetrics.get(crntMsrr)) != null){
											// Map values may be Strings (raw metric averages, "1",
											// service level) or Doubles (sizes converted to GB);
											// toString followed by Double parsing handles both. A
											// value that is not numeric throws here and ends the
											// cycle via the outer catch.
											msrsList.add(new Double(crntVolumeMetrics.get(crntMsrr).toString()));
										} else {
											msrsList.add(new Double(-5));
										}
									}
								}
								// Subscription "s1" and key "rg1:acct_vol1" give
								// "s1:rg1:acct_vol1"; with the inherited withoutSubscriptionID
								// flag set, only "rg1:acct_vol1".
								String crntDesriptor = subscription_ID + ":" + crntVolumeName;
								if(withoutSubscriptionID)
									crntDesriptor = crntVolumeName;
								if (isDebug){
									logForDebug(CONST_DEBUG, className,
											METHOD_NAME, "descriptor: "
													+ crntDesriptor, null);
									logForDebug(CONST_DEBUG, className,
											METHOD_NAME, "measureList: "
													+ msrsList, null);
								}
								// The same descriptor is used for both the detail text and the
								// measures so the two stay paired.
								ddVolumes.put(crntDesriptor, crntVolumeMesaures);
								addNewMeasure(crntDesriptor, msrsList);
							}
						}
					}
				}
			}
			} catch (Exception e) {
				// In debug mode the exception goes to the console; otherwise its full stack trace
				// goes to the error file.
				if (isDebug)
					logForDebug(CONST_EXCEPTION, className, METHOD_NAME, e.getMessage(), e);
				else {
					String errMsg = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error", entity, errMsg);
				}
			}
			if (isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, className, METHOD_NAME, "Exited", null);
		}

	/**
	 * Builds the map of every volume in the subscription keyed "resourceGroup:account_volume". For
	 * each account it requests the capacity pools, then for each pool requests the volumes and
	 * merges them in. Volumes of the same account with the same short name in different pools
	 * share one key, so the one put last replaces the others. Errors are logged and whatever was
	 * collected so far is returned.
	 */
	private Hashtable getNtAppAcntsVlmsDtls(String netAppAcntsJsnRspns, String sbscrptnsId){
		/*
		 * Sample Output :
		 * ntAppAcntDtls.put("resourceGroupName:netAppAccountName_volumeName", {metricsNameVsValue, volumeTagValueDtls});
		 */
		String methodName = "getNtAppAcntsVlmsDtls";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					"netAppAcntsJsnRspns: " + netAppAcntsJsnRspns, null);
			logForDebug(CONST_DEBUG, className, methodName,
					"sbscrptnsId: " + sbscrptnsId, null);
		}
		JsonArray netAppAcntsDtls = null;
		Hashtable allNtAppAcntsVlms = new Hashtable();
		try {
			if(netAppAcntsJsnRspns != null && netAppAcntsJsnRspns.trim().length() > 0){
				// The response may be split over several pages; each page string is parsed on its
				// own.
				ArrayList netAppAcntsJsnRspnssLst = collectPaginatedData(netAppAcntsJsnRspns, "ARM");
				if(netAppAcntsJsnRspnssLst != null && netAppAcntsJsnRspnssLst.size() > 0){
				for (int i = 0; i < netAppAcntsJsnRspnssLst.size(); i++) {
					String crntNetAppAcntsJsnRspns = (String) netAppAcntsJsnRspnssLst.get(i);
					if(crntNetAppAcntsJsnRspns != null && crntNetAppAcntsJsnRspns.trim().length() > 0){
				JsonObject prsdNetAppAcntsJsnRspns = getParsedJsonObject(crntNetAppAcntsJsnRspns.trim());
				if(prsdNetAppAcntsJsnRspns != null && prsdNetAppAcntsJsnRspns.has("value") && prsdNetAppAcntsJsnRspns.get("value") != null){
					// Reset per page so a failed cast does not reuse the previous page's array.
					netAppAcntsDtls = null;
					try {
						netAppAcntsDtls = (JsonArray)prsdNetAppAcntsJsnRspns.get("value");
					} catch (Exception e) {
						logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " 
								+ prsdNetAppAcntsJsnRspns.get("value"));
					}
					if(netAppAcntsDtls != null && netAppAcntsDtls.size() > 0){
						for (int i2 = 0; i2 < netAppAcntsDtls.size(); i2++) {
							JsonObject crntNetAppAcnt = null;
							try {
								// A non-object entry fails the cast, is logged, and is skipped by
								// the null check below.
								crntNetAppAcnt = (JsonObject)netAppAcntsDtls.get(i2);
							} catch (Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing netAppAcnts: " 
										+ netAppAcntsDtls.get(i2));
							}
							if(crntNetAppAcnt == null)
								continue;
							String crntNetAppAcntName = null;
							String crtnResourceGrpName = null;
							String crntNetAppAcntId = null;
							// The name is read only when an id is present; Gson's toString of a
							// string primitive keeps its quotes, hence the replace.
							if(crntNetAppAcnt.has("id") && crntNetAppAcnt.get("id") != null) {
								crntNetAppAcntId = (replace(crntNetAppAcnt.get("id").toString(), "\"", "")).trim();
								if(crntNetAppAcnt.has("name") && crntNetAppAcnt.get("name") != null) {
									crntNetAppAcntName = (replace(crntNetAppAcnt.get("name").toString(), "\"", "")).trim();
								}
							}
							// Accounts whose id lacks "/resourceGroups" are not queried for pools.
							if((crntNetAppAcntId != null) && (crntNetAppAcntId.indexOf("/resourceGroups") != -1)){
								// 16 is the length of "/resourceGroups/". For
								// ".../resourceGroups/rg1/providers/Microsoft.NetApp/netAppAccounts/acct"
								// this yields "rg1"; if no slash follows, the group stays null and
								// keys below start with the text "null".
								String tmpStrng = crntNetAppAcntId.substring(crntNetAppAcntId.indexOf("/resourceGroups/") + 16);
								if(tmpStrng.indexOf("/") > -1){
									crtnResourceGrpName = tmpStrng.substring(0, tmpStrng.indexOf("/"));
								}
								// Keeps the id from "/resourceGroups" on, giving the
								// account-relative path to which the capacity pool suffix is
								// appended.
								tmpStrng = crntNetAppAcntId.substring(crntNetAppAcntId.indexOf("/resourceGroups"));
								//fetch capacity pools
								String crntNetAppAcntCpctPlsJsnRspns = connectHttpClientAndExecuteCmd(
										tmpStrng + CONST_CAPACITY_POOLS_URI_PARAM, sbscrptnsId);
								HashMap allCapcityPlsName = getCpctyPlsFrCrntNtAppAcnt(crntNetAppAcntCpctPlsJsnRspns);
								if (isDebug) {
									logForDebug(CONST_DEBUG, className, methodName, 
											"allCapcityPlsName: " + allCapcityPlsName, null);
								}
								// Only the keys, the full pool ids, are used here; the short pool
								// names in the values are not read.
								if((allCapcityPlsName != null) && (allCapcityPlsName.size() > 0)){
									Set allCpctyPlsId = allCapcityPlsName.keySet();
									for (Iterator iterator = allCpctyPlsId.iterator(); iterator
											.hasNext();) {
										String crntCapctyPlsId = (String) iterator.next();
										if((crntCapctyPlsId != null) && (crntCapctyPlsId.trim().length() > 0)){
											//fetch volume details
											tmpStrng = crntCapctyPlsId.substring(crntCapctyPlsId.indexOf("/resourceGroups"));
											String crntCpctyPlsVlmsJsnRspns = connectHttpClientAndExecuteCmd(
													tmpStrng + CONST_VOLUMES_URI_PARAM, sbscrptnsId);
											if (isDebug) 
												logForDebug(CONST_DEBUG, className, methodName, 
														"crntCpctyPlsVlmsJsnRspns: " + crntCpctyPlsVlmsJsnRspns, null);
											if((crntCpctyPlsVlmsJsnRspns != null) && (crntCpctyPlsVlmsJsnRspns.trim().length() > 0)){
												/*
												* Parsing Volumes details and measures details for current capacity pool,
												* crntCpctyPlVlmDtls is keyed by volume name
												* */
												Hashtable crntCpctyPlVlmDtls = 
														getPrsdMtrcsDtlsFrVlms(crntCpctyPlsVlmsJsnRspns, sbscrptnsId);
												if (isDebug) 
													logForDebug(CONST_DEBUG, className, methodName, 
															"crntCpctyPlVlmDtls: " + crntCpctyPlVlmDtls, null);
												if((crntCpctyPlVlmDtls != null) && (crntCpctyPlVlmDtls.size() > 0)){
													Set volumes = crntCpctyPlVlmDtls.keySet();
													for (Iterator iterator2 = volumes.iterator(); iterator2
															.hasNext();) {
														String crntVolumeName = (String) iterator2.next();
														// For group "rg1", account "acct" and short volume
														// name "vol1" the key is "rg1:acct_vol1".
														allNtAppAcntsVlms.put(crtnResourceGrpName 
																+ ":" + crntNetAppAcntName 
																+ "_" + crntVolumeName, crntCpctyPlVlmDtls.get(crntVolumeName));
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
					}
				}
				}
			}
			} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else {
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, errMsg);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,"allNtAppAcntsVlms: " + allNtAppAcntsVlms,  null);
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return allNtAppAcntsVlms;
	}

	/**
	 * Parses one pool's volumes response into a map from short volume name to a two-item list: the
	 * metric map and the '~!~'-joined detail text. For each volume it reads tags, protocols,
	 * service level, quota and mount targets, issues a metrics request for the current window,
	 * adds derived totals, and converts sizes from bytes to GB. Volumes whose name has no slash
	 * all land under the key "-", so only the last of them remains.
	 */
	private Hashtable getPrsdMtrcsDtlsFrVlms(String crntCpctyPlsVlmsJsnRspns, String sbscrptnId){
		/*
		 * Sample Output :
		 * netAppDetails.put("volumeName", {metricNameValuesDtls, volumeDetailsForDD});
		 */
		String methodName = "getPrsdMtrcsDtlsFrVlms";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					"crntCpctyPlsVlmsJsnRspns: " + crntCpctyPlsVlmsJsnRspns, null);
			logForDebug(CONST_DEBUG, className, methodName,
					"sbscrptnId: " + sbscrptnId, null);
		}
		JsonArray netAppVolumes = null;
		Hashtable netAppDetails = new Hashtable();
		try {
			if(crntCpctyPlsVlmsJsnRspns != null && crntCpctyPlsVlmsJsnRspns.trim().length() > 0){
				// Each page of the volumes listing is handled in turn, into the same result map.
				ArrayList vlmsJsnRspnssLst = collectPaginatedData(crntCpctyPlsVlmsJsnRspns, "ARM");
				if(vlmsJsnRspnssLst != null && vlmsJsnRspnssLst.size() > 0){
				for (int i = 0; i < vlmsJsnRspnssLst.size(); i++) {
					String crntCpctyPlsVlmsJsnRspns2 = (String) vlmsJsnRspnssLst.get(i);
					if (isDebug) {
						logForDebug(CONST_DEBUG, className, methodName, "metricOutput: " 
								+ crntCpctyPlsVlmsJsnRspns2, null);
					}
					if(crntCpctyPlsVlmsJsnRspns2 != null && crntCpctyPlsVlmsJsnRspns2.trim().length() > 0){
				//Parsing Volumes JSON output
				JsonObject prsdCrntCpctyPlsVlmsJsnRspns = getParsedJsonObject(crntCpctyPlsVlmsJsnRspns2.trim());
				if(prsdCrntCpctyPlsVlmsJsnRspns != null 
						&& prsdCrntCpctyPlsVlmsJsnRspns.has("value") 
						&& prsdCrntCpctyPlsVlmsJsnRspns.get("value") != null){
					// Reset per page so a cast failure here cannot reuse the previous page's
					// array.
					netAppVolumes = null;
					try {
						netAppVolumes = (JsonArray)prsdCrntCpctyPlsVlmsJsnRspns.get("value");
					} catch (Exception e) {
						logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " 
								+ prsdCrntCpctyPlsVlmsJsnRspns.get("value"));
					}
					if(netAppVolumes != null && netAppVolumes.size() > 0){
						//Cycling through volumes details and fetching metrics details
						for (int i2 = 0; i2 < netAppVolumes.size(); i2++) {
							HashMap crntVolumesMetrics = new HashMap();
							JsonObject crntNetAppVolume = null;
							try {
								crntNetAppVolume = (JsonObject)netAppVolumes.get(i2);
							} catch (Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing netAppVolumes: " 
										+ netAppVolumes.get(i2));
							}
							if(crntNetAppVolume == null)
								continue;
							// "-" is the placeholder shown when a property is absent; note that
							// service level "-" later maps to -5.
							String crntVolumeName = "-";
							String strServiceLeval = "-";
							String strprotocolTypes = "-";
							String strUsageThreshold = "-";
							String strMountTargets = "-";
							String strVolumeTags = "-";
							if(crntNetAppVolume.has("id") && crntNetAppVolume.get("id") != null) {
								String crntVolumeId = (replace(crntNetAppVolume.get("id").toString(), "\"", "")).trim();
								if(crntNetAppVolume.has("name") && crntNetAppVolume.get("name") != null) 
									crntVolumeName = (replace(crntNetAppVolume.get("name").toString(), "\"", "")).trim();
								if(crntNetAppVolume.has("tags") && crntNetAppVolume.get("tags") != null) {
									JSONObject temp = null;
									try {
										// Tags are re-parsed with org.json only to iterate their
										// keys.
										temp = new JSONObject(crntNetAppVolume.get("tags").toString());
									} catch (Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing node 'tags': " 
												+ crntNetAppVolume.get("tags"));
									}
									if(temp != null){
										ArrayList tmpVolumeTags = new ArrayList();
										// Tags {"env":"prod","app":"x"} become "app: x, env:
										// prod", sorted so the text is stable whatever order the
										// keys arrive in.
										for (Iterator iterator = temp.keys(); iterator.hasNext();) {
											String tmpTag = (String) iterator.next();
											tmpVolumeTags.add(tmpTag + ": " + temp.get(tmpTag).toString());
										}
										Collections.sort(tmpVolumeTags);
										StringBuilder sb = new StringBuilder();
										for (int i3 = 0; i3 < tmpVolumeTags.size(); i3++) {
											sb.append(tmpVolumeTags.get(i3).toString());
											if(i3 < tmpVolumeTags.size()-1)
												sb.append(", ");
										}
										// An empty tag object leaves the placeholder "-".
										if((sb.toString().trim().length() > 0)){
											strVolumeTags = sb.toString();
										}
									}
								}
								int lstColIndex = -1;
								int frstSlshIndex = -1;
								String volumeName = "-";
								String resourceGroupDetails = "-";
								if((crntVolumeName != null) && (crntVolumeName.trim().length() > 0)){
									// For the name "acct/pool1/vol1" the part after the last
									// slash, "vol1", becomes volumeName and the part between the
									// first and last slash, "pool1", becomes resourceGroupDetails.
									// With a single slash, "acct/vol1", the middle part is empty
									// and is turned into "-" further down.
									lstColIndex = crntVolumeName.lastIndexOf("/");
									frstSlshIndex = crntVolumeName.indexOf("/");
									if(lstColIndex != -1){
										volumeName = crntVolumeName.substring(lstColIndex+1);
									}
									if((frstSlshIndex != -1) && (lstColIndex != -1)){
										resourceGroupDetails = crntVolumeName.substring(frstSlshIndex+1, lstColIndex);
									}
								}
								if(crntNetAppVolume.has("properties") && crntNetAppVolume.get("properties") != null) {
									JsonObject crntVolumeProperties = null;
									try {
										crntVolumeProperties = (JsonObject)crntNetAppVolume.get("properties");
									} catch (Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing node 'properties': " 
												+ crntNetAppVolume.get("properties"));
									}
									if(crntVolumeProperties != null){
										//fetching protocolTypes details
										if(crntVolumeProperties.has("protocolTypes") && crntVolumeProperties.get("protocolTypes") != null) {
											StringBuilder sb = new StringBuilder();
											JsonArray arrOfprotocolTypes = null;
											try {
												arrOfprotocolTypes = (JsonArray)crntVolumeProperties.get("protocolTypes");
											} catch (Exception e) {
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'protocolTypes': " 
														+ crntVolumeProperties.get("protocolTypes"));
											}
											if(arrOfprotocolTypes != null && arrOfprotocolTypes.size() > 0){
												for (int i3 = 0; i3 < arrOfprotocolTypes.size(); i3++) {
													// ["NFSv3","CIFS"] becomes "NFSv3, CIFS".
													sb.append(replace(arrOfprotocolTypes.get(i3).toString(), "\"", ""));
													if(i3 < arrOfprotocolTypes.size()-1)
														sb.append(", ");
												}
												strprotocolTypes = sb.toString();
											}
										}
										//fetching service level details
										if(crntVolumeProperties.has("serviceLevel") 
												&& crntVolumeProperties.get("serviceLevel") != null) {
											strServiceLeval = (replace(crntVolumeProperties.get("serviceLevel").toString(), "\"", "")).trim();
										}
										//fetching usage ThreShold details
										if(crntVolumeProperties.has("usageThreshold") && crntVolumeProperties.get("usageThreshold") != null) {
											// Kept as a byte count string here; it is stored under
											// "quota" and converted to GB further down.
											strUsageThreshold = (replace(crntVolumeProperties.get("usageThreshold").toString(), "\"", "")).trim();
										}
										//fetching mount targets details
										if(crntVolumeProperties.has("mountTargets") && crntVolumeProperties.get("mountTargets") != null) {
											StringBuilder sb = new StringBuilder();
											JsonArray arrOfmountTargets = null;
											try {
												arrOfmountTargets = (JsonArray)crntVolumeProperties.get("mountTargets");
											} catch (Exception e) {
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'mountTargets': " 
														+ crntVolumeProperties.get("mountTargets"));
											}
											if(arrOfmountTargets != null && arrOfmountTargets.size() > 0){
												for (int i3 = 0; i3 < arrOfmountTargets.size(); i3++) {
													JsonObject crntmountTarget = null;
													try {
														crntmountTarget = (JsonObject)arrOfmountTargets.get(i3);
													} catch (Exception e) {
														logToErrorFile(entity, "Error", "Exception occured while parsing mountTargets: " 
																+ arrOfmountTargets.get(i3));
													}
													if(crntmountTarget != null && crntmountTarget.has("ipAddress") 
															&& crntmountTarget.get("ipAddress") != null) {
														sb.append(replace(crntmountTarget.get("ipAddress").toString(), "\"", "") 
																+ ":/" + volumeName);
													}
													if(i3 < arrOfmountTargets.size()-1)
														sb.append(", ");
												}
												strMountTargets = sb.toString();
											}
										}
									}
								}
								// Encodes the level as a number so it fits the numeric measure
								// list: Standard 1, Premium 2, Ultra 3, anything else including
								// the "-" placeholder becomes -5.
								if((strServiceLeval != null) && (strServiceLeval.trim().length() > 0)){
									if(strServiceLeval.equalsIgnoreCase("Standard")){
										strServiceLeval = "1";
									} else if(strServiceLeval.equalsIgnoreCase("Premium")){
										strServiceLeval = "2";
									} else if(strServiceLeval.equalsIgnoreCase("Ultra")){
										strServiceLeval = "3";
									} else {
										strServiceLeval = "-5";
									}
								}
								String strMountTargetsTmp = "-";
								String strprotocolTypesTmp = "-";
								String resourceGroupDetailsTmp = "-";
								String strVolumeTagsTmp = "-";
								// Empty joined strings, for instance when no mount target had an
								// address, fall back to "-" so each of the four fields stays
								// non-empty.
								strMountTargetsTmp = strMountTargets.trim().length() > 0 ? strMountTargets : "-";
								strprotocolTypesTmp = strprotocolTypes.trim().length() > 0 ? strprotocolTypes : "-";
								resourceGroupDetailsTmp = resourceGroupDetails.trim().length() > 0 ? resourceGroupDetails : "-";
								strVolumeTagsTmp = strVolumeTags ;
								// Field order here is protocols, mount targets, middle name part,
								// tags; readers of ddVolumes depend on this order.
								String volumeInstanceForDD = strprotocolTypesTmp + CONST_DD_MEASURE_SPRTR + 
										strMountTargetsTmp + CONST_DD_MEASURE_SPRTR + 
										resourceGroupDetailsTmp + CONST_DD_MEASURE_SPRTR + 
										strVolumeTagsTmp;
								//Adding static details in to CurrentVolumesMetrics
								crntVolumesMetrics.put("details of volumes", "1");
								crntVolumesMetrics.put("quota", strUsageThreshold);
								crntVolumesMetrics.put("service level", strServiceLeval);
								//Forming query according to metrics id to fetch metrices details
								String metricsNames = "VolumeConsumedSizePercentage" 
										+ "," + "VolumeAllocatedSize" //Allocated Space
										+ "," + "VolumeLogicalSize" //Actual used space
										+ "," + "VolumeSnapshotSize" //Snapshot data
										+ "," + "AverageReadLatency" //read Latency
										+ "," + "AverageWriteLatency" //write latency
										+ "," + "ReadIops" //read iops
										+ "," + "WriteIops" //write iops
										+ "," + "XregionReplicationHealthy"
										+ "," + "XregionReplicationRelationshipTransferring"
										+ "," + "XregionReplicationLagTime"
										+ "," + "XregionReplicationLastTransferDuration"
										+ "," + "XregionReplicationLastTransferSize" //size of last transfer
										+ "," + "XregionReplicationRelationshipProgress" // progress of the current transfer data
										+ "," + "XregionReplicationTotalTransferBytes"; //total transfer bytes
								if((crntVolumeId != null) && (crntVolumeId.indexOf("/resourceGroups") != -1)){
									String tmpStrng = crntVolumeId.substring(crntVolumeId.indexOf("/resourceGroups"));
									// PT5M asks for five-minute buckets over the window chained in
									// computeMeasures; the start and end are joined with a slash.
									String crntMetricsCmd = tmpStrng + CONST_METRICS_URI_PARAM
											+ "&metricnames=" + metricsNames + "&interval=PT5M&timespan=" + strtTimeUtcQry + "/" + endTimeUtcQry;
									String metricsDetailsJsnRspns = connectHttpClientAndExecuteCmd(
											crntMetricsCmd, sbscrptnId);
									if (isDebug) {
										logForDebug(CONST_DEBUG, className, methodName, 
												"metricsCmd: " + crntMetricsCmd, null);
										logForDebug(CONST_DEBUG, className, methodName, 
												"metricsDetailsJsnRspns: " + metricsDetailsJsnRspns, null);
									}
									HashMap metricsValue = getMtrcsDtls(metricsDetailsJsnRspns);
									if (isDebug) {
										logForDebug(CONST_DEBUG, className, methodName, 
												"metricsValue: " + metricsValue, null);
									}
									if((metricsValue != null) && (metricsValue.size() > 0)){
										// Metric averages are merged over the static entries; a
										// metric whose localized name lowercases to "quota" or
										// "service level" would replace them.
										crntVolumesMetrics.putAll(metricsValue);
									}
								}
								if(crntVolumesMetrics != null){
									//calculating total iops value
									if(crntVolumesMetrics.get("read iops") != null 
											|| crntVolumesMetrics.get("write iops") != null){
										double readIopsVal = 0.0;
										double writeIopsVal = 0.0;
										try {
											if(crntVolumesMetrics.get("read iops") != null)
												readIopsVal = Double.parseDouble(crntVolumesMetrics.get("read iops").toString());
										} catch (NumberFormatException e) {
											readIopsVal = 0.0;
										}
										try {
											if(crntVolumesMetrics.get("write iops") != null)
												writeIopsVal = Double.parseDouble(crntVolumesMetrics.get("write iops").toString());
										} catch (NumberFormatException e) {
											writeIopsVal = 0.0;
										}
										crntVolumesMetrics.put("total iops", String.valueOf((readIopsVal + writeIopsVal)));
									}
									//calculating total latency value
									if(crntVolumesMetrics.get("average write latency") != null 
											|| crntVolumesMetrics.get("average read latency") != null){
										double writeLatencyVal = 0.0;
										double readLatencyVal = 0.0;
										try {
											if(crntVolumesMetrics.get("average write latency") != null)
												writeLatencyVal = Double.parseDouble(crntVolumesMetrics.get("average write latency").toString());
										} catch (NumberFormatException e) {
											writeLatencyVal = 0.0;
										}
										try {
											if(crntVolumesMetrics.get("average read latency") != null)
												readLatencyVal = Double.parseDouble(crntVolumesMetrics.get("average read latency").toString());
										} catch (NumberFormatException e) {
											readLatencyVal = 0.0;
										}
										crntVolumesMetrics.put("total latency", String.valueOf((writeLatencyVal + readLatencyVal)));
									}
									//calculating quota value in Bytes to GB
									if(crntVolumesMetrics.get("quota") != null){
										double quotaVal = 0.0;
										try {
											quotaVal = Double.parseDouble(crntVolumesMetrics.get("quota").toString());
										} catch (NumberFormatException e) {
											quotaVal = -5;
										}
										if(quotaVal >= 0)
											crntVolumesMetrics.put("quota",  quotaVal / GB_VALUE_IN_BYTES);
										else 
											crntVolumesMetrics.put("quota",  quotaVal);
									}
									//calculating volume allocated size value in Bytes to GB
									if(crntVolumesMetrics.get("volume allocated size") != null){
										double volAlcSize = 0.0;
										try {
											volAlcSize = Double.parseDouble(crntVolumesMetrics.get("volume allocated size").toString());
										} catch (NumberFormatException e) {
											volAlcSize = -5;
										}
										if(volAlcSize >= 0)
											crntVolumesMetrics.put("volume allocated size",  volAlcSize / GB_VALUE_IN_BYTES);
										else 
											crntVolumesMetrics.put("volume allocated size",  volAlcSize);
									}
									//calculating volume consumed size value in Bytes to GB
									if(crntVolumesMetrics.get("volume consumed size") != null){
										double volConsumedSize = 0.0;
										try {
											volConsumedSize = Double.parseDouble(crntVolumesMetrics.get("volume consumed size").toString());
										} catch (NumberFormatException e) {
											volConsumedSize = -5;
										}
										if(volConsumedSize >= 0)
											crntVolumesMetrics.put("volume consumed size",  volConsumedSize / GB_VALUE_IN_BYTES);
										else 
											crntVolumesMetrics.put("volume consumed size",  volConsumedSize);
									}
									//calculating volume snapshot size value in Bytes to GB
									if(crntVolumesMetrics.get("volume snapshot size") != null){
										double volSnpshtSize = 0.0;
										try {
											volSnpshtSize = Double.parseDouble(crntVolumesMetrics.get("volume snapshot size").toString());
										} catch (NumberFormatException e) {
											volSnpshtSize = -5;
										}
										if(volSnpshtSize >= 0)
											crntVolumesMetrics.put("volume snapshot size",  volSnpshtSize / GB_VALUE_IN_BYTES);
										else 
											crntVolumesMetrics.put("volume snapshot size",  volSnpshtSize);
									}
								}
								ArrayList crntVolumeMetricsAndMsrmntsDtls = new ArrayList();
								crntVolumeMetricsAndMsrmntsDtls.add(crntVolumesMetrics);
								crntVolumeMetricsAndMsrmntsDtls.add(volumeInstanceForDD);
								// Keyed by short volume name, so only that part of the name
								// reaches the caller's key.
								netAppDetails.put(volumeName, crntVolumeMetricsAndMsrmntsDtls);
							}
						}
					}
				}
					}
				}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else {
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, errMsg);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,"netAppDetails: " + netAppDetails,  null);
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return netAppDetails;
	}
	
	/**
	 * Turns one account's capacity pool listing into a map from full pool id to short pool name.
	 * Entries missing either the id or a non-empty name are left out, and a failure stops parsing
	 * and returns what was gathered.
	 */
	private HashMap getCpctyPlsFrCrntNtAppAcnt(String crntNgtAppAcntCpctPlsJsnRspns){
		/*
		 * Sample Output :
		 * poolNames.put(full id, poolName);
		 */
		String methodName = "getCpctyPlsFrCrntNtAppAcnt";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					"crntNtAppAcntCpctPlsJsnRspns: " + crntNgtAppAcntCpctPlsJsnRspns, null);
		}
		JsonArray crntNtAppAcntVlms = null;
		HashMap poolNames = new HashMap();
		try {
			if(crntNgtAppAcntCpctPlsJsnRspns != null && crntNgtAppAcntCpctPlsJsnRspns.trim().length() > 0){
				ArrayList crntNgtAppAcntCpctPlsJsnRspnssLst = collectPaginatedData(crntNgtAppAcntCpctPlsJsnRspns, "ARM");
				if(crntNgtAppAcntCpctPlsJsnRspnssLst != null && crntNgtAppAcntCpctPlsJsnRspnssLst.size() > 0){
				for (int i = 0; i < crntNgtAppAcntCpctPlsJsnRspnssLst.size(); i++) {
					String crntNgtAppAcntCpctPlsJsnRspns2 = (String) crntNgtAppAcntCpctPlsJsnRspnssLst.get(i);
					if(crntNgtAppAcntCpctPlsJsnRspns2 != null && crntNgtAppAcntCpctPlsJsnRspns2.trim().length() > 0){
						//Parsing capacity pools JSON output
						JsonObject prsdCrntNgtAppAcntCpctPlsJsnRspns = 
								getParsedJsonObject(crntNgtAppAcntCpctPlsJsnRspns2.trim());
						if(prsdCrntNgtAppAcntCpctPlsJsnRspns != null 
								&& prsdCrntNgtAppAcntCpctPlsJsnRspns.has("value") 
								&& prsdCrntNgtAppAcntCpctPlsJsnRspns.get("value") != null){
							// Reset per page so a failed cast cannot leave the previous page's
							// array in place.
							crntNtAppAcntVlms = null;
							try {
								crntNtAppAcntVlms = (JsonArray)prsdCrntNgtAppAcntCpctPlsJsnRspns.get("value");
							} catch (Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " 
										+ prsdCrntNgtAppAcntCpctPlsJsnRspns.get("value"));
							}
							if(crntNtAppAcntVlms != null && crntNtAppAcntVlms.size() > 0){
								//Cycling through capacity pools and fetching their ids and names
								for (int i2 = 0; i2 < crntNtAppAcntVlms.size(); i2++) {
									JsonObject crntNtAppAcntCpctyPls = null;
									try {
										crntNtAppAcntCpctyPls = (JsonObject)crntNtAppAcntVlms.get(i2);
									} catch (Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing capcityPools: " 
												+ crntNtAppAcntVlms.get(i2));
									}
									if(crntNtAppAcntCpctyPls == null)
										continue;
									String crntCapacityPoolName = null;
									String strCrntCapacityPoolId = null;
									if(crntNtAppAcntCpctyPls.has("id") && crntNtAppAcntCpctyPls.get("id") != null) {
										strCrntCapacityPoolId = (replace(crntNtAppAcntCpctyPls.get("id").toString(), "\"", "")).trim();
										if(crntNtAppAcntCpctyPls.has("name") && crntNtAppAcntCpctyPls.get("name") != null) {
											crntCapacityPoolName = (replace(crntNtAppAcntCpctyPls.get("name").toString(), "\"", "")).trim();
											if((crntCapacityPoolName != null) && (crntCapacityPoolName.trim().length() > 0)){
												// A name such as "acct/pool1" is cut to "pool1"; a
												// name without a slash is kept whole.
												int lastDotIndex = crntCapacityPoolName.lastIndexOf("/");
												if(lastDotIndex > -1)
													crntCapacityPoolName = crntCapacityPoolName.substring(lastDotIndex + 1);
											}
										}
										if(((crntCapacityPoolName != null) && (strCrntCapacityPoolId != null)) 
												&& ((crntCapacityPoolName.trim().length() > 0) 
														&& (strCrntCapacityPoolId.trim().length() > 0)))
											poolNames.put(strCrntCapacityPoolId, crntCapacityPoolName);
									}
								}
							}
						}
					}
				}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else {
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, errMsg);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,"poolNames: " + poolNames,  null);
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return poolNames;
	}
	
	/**
	 * Reduces a metrics response to a map from lowercased localized metric name to the latest
	 * average as a string. For each metric only the last data point of each time series is
	 * examined, and the series are tried in order until one gives a non-negative number. Metrics
	 * without an id, without a localized name, or without a usable average are left out.
	 */
	private HashMap getMtrcsDtls(String mtrcJsnRspns){
		String methodName = "getMtrcsDtls";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,
					"mtrcJsnRspns: " + mtrcJsnRspns, null);
		}
		JsonArray metricsJsonArr = null;
		HashMap prsdMetricsDtls = new HashMap();
		try {
			if(mtrcJsnRspns != null && mtrcJsnRspns.trim().length() > 0){
				ArrayList mtrcJsnRspnssLst = collectPaginatedData(mtrcJsnRspns, "ARM");
				if(mtrcJsnRspnssLst != null && mtrcJsnRspnssLst.size() > 0){
				for (int i = 0; i < mtrcJsnRspnssLst.size(); i++) {
					String mtrcJsnRspns2 = (String) mtrcJsnRspnssLst.get(i);
					if (isDebug) 
						logForDebug(CONST_DEBUG, className, methodName, 
								"metricOutput: " + mtrcJsnRspns2, null);
					if(mtrcJsnRspns2 != null && mtrcJsnRspns2.trim().length() > 0){
						JsonObject metricsOutputObj = getParsedJsonObject(mtrcJsnRspns2.trim());
						if(metricsOutputObj != null && metricsOutputObj.has("value") && metricsOutputObj.get("value") != null){
							metricsJsonArr = null;
							try {
								metricsJsonArr = (JsonArray)metricsOutputObj.get("value");
							} catch (Exception e) {
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'value': " 
										+ metricsOutputObj.get("value"));
							}
							if(metricsJsonArr != null && metricsJsonArr.size() > 0){
								for (int i2 = 0; i2 < metricsJsonArr.size(); i2++) {
									JsonObject crntMetricsDtls = null;
									try {
										crntMetricsDtls = (JsonObject)metricsJsonArr.get(i2);
									} catch (Exception e) {
										logToErrorFile(entity, "Error", "Exception occured while parsing metricsJsonArr: " 
												+ metricsJsonArr.get(i2));
									}
									if(crntMetricsDtls == null)
										continue;
									String msrName = null;
									// Metrics lacking an "id" are skipped entirely, even if they
									// carry data.
									if(crntMetricsDtls.has("id") && crntMetricsDtls.get("id") != null) {
										JsonObject tmpCrntMetricsDtls = null;
										if(crntMetricsDtls.has("name") && crntMetricsDtls.get("name") != null) {
											try {
												tmpCrntMetricsDtls = (JsonObject)crntMetricsDtls.get("name");
											} catch (Exception e) {
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'name': " 
														+ crntMetricsDtls.get("name"));
											}
											if((tmpCrntMetricsDtls != null) && (tmpCrntMetricsDtls.has("localizedValue") 
													&& tmpCrntMetricsDtls.get("localizedValue") != null)){
												msrName = (replace(tmpCrntMetricsDtls.get("localizedValue").toString(), "\"", "")).trim();
											}
										}
										if(crntMetricsDtls.has("timeseries") && crntMetricsDtls.get("timeseries") != null) {
											JsonArray metricsTimeSeriesArr = null;
											try {
												metricsTimeSeriesArr = (JsonArray)crntMetricsDtls.get("timeseries");
											} catch (Exception e) {
												logToErrorFile(entity, "Error", "Exception occured while parsing node 'timeseries': " 
														+ crntMetricsDtls.get("timeseries"));
											}
											if(metricsTimeSeriesArr != null && metricsTimeSeriesArr.size() > 0){
												for (int i3 = 0; i3 < metricsTimeSeriesArr.size(); i3++) {
													JsonObject crntTimeSeries = null;
													try {
														crntTimeSeries = (JsonObject)metricsTimeSeriesArr.get(i3);
													} catch (Exception e) {
														logToErrorFile(entity, "Error", "Exception occured while parsing timeseries: " 
																+ metricsTimeSeriesArr.get(i3));
													}
													if(crntTimeSeries == null)
														continue;
													if((crntTimeSeries != null) && (crntTimeSeries.has("data") 
															&& crntTimeSeries.get("data") != null)){
														JsonArray dataArray = null;
														try {
															dataArray = (JsonArray)crntTimeSeries.get("data");
														} catch (Exception e) {
															logToErrorFile(entity, "Error", "Exception occured while parsing node 'data': " 
																	+ crntTimeSeries.get("data"));
														}
														if(dataArray != null && dataArray.size() > 0){
															JsonObject tmpDataJsonObj = null;
															try {
																// Only the newest point of the series is read; if it
																// lacks an average the series yields nothing, and
																// earlier points are not consulted.
																tmpDataJsonObj = (JsonObject)dataArray.get((dataArray.size() -1));
															} catch (Exception e) {
																logToErrorFile(entity, "Error", "Exception occured while parsing data: " 
																		+ dataArray.get((dataArray.size() -1)));
															}
															if((tmpDataJsonObj != null) && (tmpDataJsonObj.has("average") 
																	&& tmpDataJsonObj.get("average") != null 
																	&& !("null").equalsIgnoreCase(String.valueOf(tmpDataJsonObj.get("average"))))){
																String averageValue = (replace(tmpDataJsonObj.get("average").toString(), "\"", "")).trim();
																if(((msrName != null) && (averageValue != null)) 
																		&& ((msrName.trim().length() > 0) 
																				&& (averageValue.trim().length() > 0))){
																	double metricsVal = 0.0;
																	try {
																		metricsVal = Double.parseDouble(averageValue);
																	} catch (NumberFormatException e) {
																		// Unparseable averages become -5 and so fail the
																		// non-negative test below, letting the next series
																		// be tried.
																		metricsVal = -5;
																	}
																	// the first time series with a non-negative latest average wins
																	if(metricsVal >= 0){
																		// The original text, not the parsed double, is
																		// stored; later steps parse it again.
																		prsdMetricsDtls.put(msrName.toLowerCase(), averageValue);
																		break;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				}
			}
		} catch (Exception e) {
			if (isDebug)
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			else {
				String errMsg = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, errMsg);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName,"prsdMetricsDtls: " + prsdMetricsDtls,  null);
		}
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		return prsdMetricsDtls;
	}
	
/**
 * Writes one timestamped console line per call; with an exception it prints the message to
 * standard output and the stack trace to standard error. A new formatter is made per call, so
 * concurrent callers do not share formatting state, and any failure while logging is only printed,
 * never thrown.
 */
private static void logForDebug(String crntLogLvl, String className,
		String methodName, String dbgMsg, Throwable exception) {
	try {
		// Uses the local time zone and a 12-hour clock without an AM/PM marker, unlike the UTC
		// format used for queries.
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"MMM dd, yyyy hh:mm:ss.SSS");
		String logTime = sdf1.format(new Date());
		if (exception == null) {
			System.out.println(logTime + " : " + crntLogLvl + " : " + className
					+ ": " + methodName + " : " + dbgMsg);
		} else {
			System.out.println(logTime + " : " + CONST_EXCEPTION + " : "
					+ className + ": " + methodName + " : "
					+ exception.getMessage());
			// Printing stack trace to standard error
			PrintStream errToPrnt = System.err;
			exception.printStackTrace(errToPrnt);
		}
	} catch (Exception e) {
		e.printStackTrace(System.err);
	}
}

}
