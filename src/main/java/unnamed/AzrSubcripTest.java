/*
 * Gathers per-subscription Azure measures and keeps the detail rows behind them. computeMeasures
 * reads the subscription list from subscriptionIDTable. For each subscription it derives the
 * state, the geo-location count and counts of total, active, inactive and other resources and of
 * resource groups, then hands the list to addNewMeasure. The resource counts come from
 * getResourceDetails, which asks each resource for its status at most once an hour per
 * subscription and fills resourceHash_DD. When measureCount exceeds 7, thirteen Resource Graph
 * queries add unused-resource counts, refreshed every 24 hours through
 * exeAndGtPrsdUnUsdRsrcesDtls, parseRsrcesAndCrtdTmDtls and getCreatedTmDtls. Detail rows are
 * strings joined with "~!~" and split again by myTokenizer.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;

/**
 * This class is for getting azure resources status
 *
 */
public class AzrSubcripTest extends AzureARMTestBase{
	/**
	 * Class label printed in every logForDebug line written by this class.
	 */
	private static final String className = "AzrSubcripTest";
	/**
	 * Both debug flags start false and nothing in this class assigns them, so the logForDebug
	 * calls they guard print nothing as written.
	 */
	private boolean isDebug = false;
	private boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	/**
	 * Shared formatter whose egetDate turns a parsed created time into the text stored under
	 * managerTimeValue in getCreatedTmDtls.
	 */
	private static EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * The literal Z is matched, not read as a zone, so the constructor sets this formatter to UTC
	 * to make the parsed instants UTC.
	 */
	private SimpleDateFormat evntDateFrmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");

	/**
	 * Maps a subscription id to its token list [id, state, displayName, quotaId]; rebuilt at the
	 * start of every computeMeasures pass and by freeTest.
	 */
	public Hashtable status_DD = new Hashtable();
	/**
	 * Maps a subscription id to the location list found for it in location_format_hash; only
	 * subscriptions with a non-empty list get an entry.
	 */
	public Hashtable geoLoc_DD = new Hashtable();
	/**
	 * Holds per-subscription results under the keys "Active:<id>", "InActive:<id>", "Total:<id>"
	 * and "Other:<id>" (lists of rows) and "ResGrp:<id>" (a table from group name to rows);
	 * replaced by an empty table at each hourly refresh.
	 */
	public Hashtable resourceHash_DD = new Hashtable();

	/**
	 * Key is reportingName + ":" + subscription id, value is the Long millisecond time of that
	 * subscription's last resource refresh; drives the hourly gate in computeMeasures.
	 */
	private Hashtable lastTimeSubscriptionHash = new Hashtable();
	/**
	 * Set for each subscription in the computeMeasures loop and also read by
	 * parseRsrcesAndCrtdTmDtls and exeAndGtPrsdUnUsdRsrcesDtls, so those two take the subscription
	 * that is current when they run.
	 */
	public String subScripId = "";

	/**
	 * Each list holds the 14-field rows of one Resource Graph query, is replaced in each 24-hour
	 * refresh, and its size becomes one of measures 8 to 20 in the order the lists are added in
	 * computeMeasures.
	 */
	public ArrayList unUsdDsksLst = new ArrayList();
	public ArrayList unUsdNicsLst = new ArrayList();
	public ArrayList unUsdAvbltyStsLst = new ArrayList();
	public ArrayList unUsdIpsLst = new ArrayList();
	public ArrayList unUsdNsgsLst = new ArrayList();
	public ArrayList unUsdRsrcGrpsLst = new ArrayList();
	public ArrayList unUsdRtTblsLst = new ArrayList();
	public ArrayList unUsdLdBlncrsLst = new ArrayList();
	public ArrayList unUsdAppSrvcPlnsLst = new ArrayList();
	/**
	 * Lowercased resource group name mapped to 6-field resource rows; getResourceDetails adds to
	 * it but never clears it, so it keeps entries from earlier calls and is copied whole into each
	 * "ResGrp:" table.
	 */
	Hashtable resGrpHash = new Hashtable();
	public ArrayList vrtlNtwrksWtoutSbntLst = new ArrayList();
	public ArrayList trfcMngrPrflWtotEndpntLst = new ArrayList();
	public ArrayList dsbldTrfcMngrPrflLst = new ArrayList();
	public ArrayList oldVMSnapshotsLst = new ArrayList();

	/**
	 * Resource Graph (Kusto) query: disks whose managedBy is empty, leaving out names ending in
	 * -ASRReplica or starting with ms-asr-, projecting size, sku and tags.
	 */
	private static final String CONST_UNASSOCIATD_DISKS_QRY = "Resources | where type has 'microsoft.compute/disks' | extend diskState = tostring(properties.diskState) | where managedBy == '' | where not(name endswith '-ASRReplica' or name startswith 'ms-asr-') | project name,resourceGroup,location,properties.diskSizeGB,sku.name,tags";
	/**
	 * This exact text is also compared literally in exeAndGtPrsdUnUsdRsrcesDtls to drop rows
	 * without an IP address, so any edit here must be made there too.
	 */
	private static final String CONST_UNASSOCIATD_PUBLIC_IPS_QRY = "resources | where type =~ 'microsoft.network/publicipaddresses' | extend IpConfig = properties.ipConfiguration.id | where isempty(IpConfig) | project name,resourceGroup,location,sku.name,tags,properties.ipAddress";
	private static final String CONST_UNASSOCIATD_NICS_QRY = "Resources | where type has 'microsoft.network/networkinterfaces' | where isnull(properties.privateEndpoint) | where isnull(properties.privateLinkService) | where properties.hostedWorkloads == '[]' | where properties !has 'virtualmachine' | project name,resourceGroup,location,tags";
	private static final String CONST_UNASSOCIATD_AVBLTY_STS_QRY = "resources | where type =~ 'microsoft.compute/availabilitysets' | extend VirtualMachines = array_length(properties.virtualMachines) | where VirtualMachines == 0 | project name,resourceGroup,location,tags";
	private static final String CONST_UNASSOCIATD_NSGS_QRY = "Resources | where type =~ 'microsoft.network/networksecuritygroups' and isnull(properties.networkInterfaces) and isnull(properties.subnets) | project name,resourceGroup,location,tags";
	/**
	 * Left-outer-joins every resource group with a per-group count of resources; groups that get
	 * no count row (count_ is null) hold no resources and are returned.
	 */
	private static final String CONST_UNASSOCIATD_RSRCE_GRPS_QRY = "ResourceContainers | where type == 'microsoft.resources/subscriptions/resourcegroups' | extend rgAndSub = strcat(resourceGroup, '--', subscriptionId) | join kind=leftouter (Resources | extend rgAndSub = strcat(resourceGroup, '--', subscriptionId) | summarize count() by rgAndSub ) on rgAndSub | where isnull(count_) | project name,resourceGroup,location,tags";
	private static final String CONST_UNASSOCIATD_ROUT_TBLS_QRY = "resources | where type == 'microsoft.network/routetables' | where isnull(properties.subnets) | project name,resourceGroup,location,tags";
	/**
	 * Load balancers whose backendAddressPools property is an empty array.
	 */
	private static final String CONST_UNASSOCIATD_LD_BLNCRS_QRY = "resources | where type == 'microsoft.network/loadbalancers' | where properties.backendAddressPools == '[]' | project name,resourceGroup,location,sku.name,sku.tier,tags";
	private static final String CONST_UNASSOCIATD_APP_SRVC_PLNS_QRY = "resources | where type =~ 'microsoft.web/serverfarms' | where properties.numberOfSites == 0 | project name,resourceGroup,location,sku.name,sku.tier,tags";
	private static final String CONST_VNTWRKS_WTOT_SBNT_QRY = "resources | where type=='microsoft.network/virtualnetworks' | where isnull(properties.subnets) or  properties.subnets=='' or properties.subnets=='[]' | project name,resourceGroup,location,tags";
	private static final String CONST_TRFC_MNGR_PRFL_WTOT_ENDPNTS_QRY = "resources | where type=='microsoft.network/trafficmanagerprofiles' | where isnull(properties.endpoints) or properties.endpoints=='' or properties.endpoints=='[]' | project name,resourceGroup,location,tags";
	private static final String CONST_DSBLD_TRFC_MNGR_PRFL_QRY = "resources | where type=='microsoft.network/trafficmanagerprofiles' | where properties.profileStatus=='Disabled' | project name,resourceGroup,location,tags";
	/**
	 * Prefix and suffix enclose the snapshot age in days, e.g. an age of 30 gives "... < now(-30d)
	 * | project ...", selecting snapshots created more than 30 days ago.
	 */
	private static final String CONST_OLD_SNAPSHOTS_QRY_PRFX = "resources | where type=='microsoft.compute/snapshots' and todatetime(properties.timeCreated) < now(-";
	private static final String CONST_OLD_SNAPSHOTS_QRY_SFFX = "d) | project name,resourceGroup,location,sku.name,sku.tier,properties.diskSizeGB,tags";

	/**
	 * Path posted to executeHttpCmdForRsrcGrph for each query; the request body built in
	 * exeAndGtPrsdUnUsdRsrcesDtls carries the query text.
	 */
	private static final String CONST_RSRCE_GRPH_URI = "/providers/Microsoft.ResourceGraph/resources?api-version=2020-04-01-preview";

	/**
	 * Millisecond time after which the unused-resource lists are rebuilt; it starts at 0, so the
	 * first pass with measureCount above 7 always runs the queries.
	 */
	private long limitTime = 0;

	/**
	 * Multiplied by CONST_HOUR_IN_MS: 24 × 3,600,000 = 86,400,000 ms between unused-resource
	 * refreshes.
	 */
	private final long CONST_CACHE_HOURS = 24;
	/**
	 * 3,600,000 ms; alone it is the hourly gate for per-subscription resource refreshes.
	 */
	private final long CONST_HOUR_IN_MS = 60*60*1000;

	/**
	 * Factor applied to Resource Graph disk sizes, e.g. 128 becomes about 137.47.
	 */
	private static final double ONE_GIB_IN_GB = 1.074;
	
	/**
	 * Lowercased resource id mapped to its raw created-time text; used to date the unused-resource
	 * rows and reloaded with them.
	 */
	private HashMap resorceDtls = null;

	/**
	 * Stays 0 when the VM_Snapshot_age_in_days parameter is absent or blank, which makes the
	 * snapshot query use now(-0d).
	 */
	private long vmSnapShtAgeInDays = 0;

	private static final long DFLT_VM_SNAPSHOT_AGE_IN_DAYS = 365;

	/**
	 * Each of these four flags becomes true only when its show_..._dd parameter is "true" or
	 * "yes".
	 */
	public boolean isGeoLocationDD = false;
	public boolean isActiveResourcesDD  = false;
	public boolean isOtherResourcesDD  = false;
	public boolean isResourceGroupDD = false;

	/**************************************************************************************
	 * Constructor of this class
	 * @param args
	 */
	public AzrSubcripTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Values are trimmed and compared without case; a missing parameter or any other text
		// leaves the flag false.
		String activeStr = getValueForParam("show_geo_location_dd");

		if(activeStr != null && (activeStr.trim().equalsIgnoreCase("true") || activeStr.trim().equalsIgnoreCase("yes"))){
			isGeoLocationDD = true;
		}
		String disonnectedStr = getValueForParam("show_active_resources_dd");

		if(disonnectedStr != null && (disonnectedStr.trim().equalsIgnoreCase("true") || disonnectedStr.trim().equalsIgnoreCase("yes"))){
			isActiveResourcesDD = true;
		}

		String unknownStr = getValueForParam("show_other_resources_dd");
		if(unknownStr != null && (unknownStr.trim().equalsIgnoreCase("true") || unknownStr.trim().equalsIgnoreCase("yes"))){
			isOtherResourcesDD = true;
		}

		String pendingStr = getValueForParam("show_resource_group_dd");
		if(pendingStr != null && (pendingStr.trim().equalsIgnoreCase("true") || pendingStr.trim().equalsIgnoreCase("yes"))){
			isResourceGroupDD = true;
		}
		// Must precede any call to getCreatedTmDtls so trailing-Z timestamps are read as UTC
		// rather than in the JVM's default zone.
		evntDateFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		String vmSnapShtAge = getValueForParam("VM_Snapshot_age_in_days");
		if(vmSnapShtAge != null && vmSnapShtAge.trim().length() > 0){
			try{
				// A non-numeric value throws here and the catch substitutes 365 days and logs the
				// fallback.
				vmSnapShtAgeInDays = Long.parseLong(vmSnapShtAge);
			}catch(Exception e){
				vmSnapShtAgeInDays = DFLT_VM_SNAPSHOT_AGE_IN_DAYS;
				String errorMsg = "AzrSubcripTest enter a valid number for VM snapshot age in days. Now test continues with default value 365 days. ";
				logToErrorFile("ERROR", entity, errorMsg);
			}
		}
	}

	/***********************************************************************************
	 * free Test method
	 */
	@Override
	public void freeTest(){
		// Only the two per-pass detail tables are reset; resourceHash_DD, the unused-resource
		// lists and their timers keep their cached contents.
		status_DD = new Hashtable();
		geoLoc_DD = new Hashtable();
	}

	/***********************************************************************************
	 * Used to collect values necessary for computing stats
	 */
	@Override
	public void computeMeasures(Hashtable values)
	{
		// Fresh tables each pass so that subscriptions no longer returned do not keep stale detail
		// entries.
		status_DD = new Hashtable();
		geoLoc_DD = new Hashtable();
		ArrayList activeResList = null;
		ArrayList inActiveResList = null;
		ArrayList noResGrpList = null;
		ArrayList totalList = null;
		ArrayList otherResList = null;
		Hashtable noOfResGrpHash = null;
		try 
		{
			// Called before the subscription data is looked up; the rest of the pass reads
			// subscriptionIDTable, location_format_hash and resourceLocationHash.
			getAuthendication();
			// Subscription JSON is stored under reportingName + ":SubscriptionData"; without that
			// key the else branch logs an error and nothing is reported.
			if(subscriptionIDTable != null && subscriptionIDTable.size() != 0 && subscriptionIDTable.containsKey(reportingName+":SubscriptionData"))
			{
				String subScripData = (String) subscriptionIDTable.get(reportingName+":SubscriptionData");
				if(subScripData == null || subScripData.trim().length() == 0){
					return;
				}
				ArrayList subScripList = null;
				// Both parsers produce lines of the form id~!~state~!~displayName~!~quotaId: one
				// reads a single subscription object, the other a "value" array of them.
				if(withoutSubscriptionID){
					subScripList = parseJsonOutForSub(subScripData);
				}
				else{
					subScripList = parseJsonOut(subScripData);
				}
				if(subScripList == null || subScripList.size() == 0){
					return;
				}
				// Every measure starts at -5 and stays -5 when its source data is not found.
				double subScripState = -5;
				double noOfGeoLoc = -5;
				double noOfResource = -5;
				double noOfActiveResources = -5;
				double noOfInActiveResources = -5;
				double noOfResGrp = -5;
				double noOfOtherResources = -5;

				ArrayList measureList = null;
				int subScripIdsize = subScripList.size();
				for(int m=0; m < subScripIdsize ; m++)
				{
					activeResList = new ArrayList();
					inActiveResList = new ArrayList();
					noResGrpList = new ArrayList();
					otherResList = new ArrayList();
					noOfResGrpHash = new Hashtable();

					String subScripLine = (String) subScripList.get(m);
					if (isDebugOn)
						System.out.println("[" + entity + "] subScripLine ==>" + subScripLine);
					if(subScripLine == null || subScripLine.trim().length() == 0){
						continue;
					}
					subScripLine = subScripLine.trim();

					// A line needs all four fields, e.g. "abc~!~Enabled~!~Dev~!~Q1" splits into
					// four tokens; shorter lines are skipped.
					ArrayList eachSubList = myTokenizer(subScripLine, "~!~");
					if(eachSubList == null || eachSubList.size() < 4){
						continue;
					}
					subScripId = (String) eachSubList.get(0);
					String subScripStateStr = (String) eachSubList.get(1);
					if(subScripId == null || subScripId.trim().length() == 0){
						continue;
					}
					subScripId = subScripId.trim();

					status_DD.put(subScripId, eachSubList);

					// Reset per subscription so a value found for the previous subscription is not
					// reported again for this one.
					subScripState = -5;
					noOfGeoLoc = -5;
					noOfResource = -5;
					noOfActiveResources = -5;
					noOfInActiveResources = -5;
					noOfResGrp = -5;
					noOfOtherResources = -5;
					// Enabled maps to 1, disabled to 0 and past due to 2 (case ignored); any other
					// state stays -5.
					if(subScripStateStr != null){
						subScripStateStr = subScripStateStr.trim();
						if(subScripStateStr.equalsIgnoreCase("Enabled")){
							subScripState = 1;
						}
						else if(subScripStateStr.equalsIgnoreCase("disabled")){
							subScripState = 0;
						}
						else if(subScripStateStr.equalsIgnoreCase("past due")){
							subScripState = 2;
						}
					}
					// Location lists are keyed by subscription id + ":" + reportingName; the
					// measure is the number of entries.
					if(location_format_hash != null && location_format_hash.size() > 0 && location_format_hash.containsKey(subScripId+":"+reportingName)){
						ArrayList locationList = (ArrayList) location_format_hash.get(subScripId+":"+reportingName);
						if(locationList != null && locationList.size() > 0){
							noOfGeoLoc = locationList.size();
							geoLoc_DD.put(subScripId, locationList);
						}
					}

					//Resource details are refreshed once per hour for each subscription.
					long lastTime = 0;
					// First sight of a subscription gives lastTime 0, so the difference is huge
					// and the refresh runs; later, e.g. a difference of 3,700,000 ms exceeds
					// 3,600,000 and refreshes, while 3,500,000 reuses the cached table.
					if(lastTimeSubscriptionHash != null){
						Long lastTimeObj = (Long) lastTimeSubscriptionHash.get(reportingName+":"+subScripId);
						if(lastTimeObj != null){
							lastTime = lastTimeObj;
						}
					}
					long currTime = System.currentTimeMillis();
					long diff = (currTime-lastTime);
					if(diff > CONST_HOUR_IN_MS){//if condition will execute once per 1 hour for this subscription id.
						// The whole table is replaced before getResourceDetails refills it, so
						// only the subscription refreshed last has entries until the next refresh.
						resourceHash_DD = new Hashtable();
						if(isDebugOn){
							System.out.println("[" + entity + "] resourceLocationHash =>" + resourceLocationHash);
						}
						if(resourceLocationHash != null && resourceLocationHash.size() > 0 && resourceLocationHash.containsKey(subScripId+":"+reportingName)){
							ArrayList resourceList = (ArrayList) resourceLocationHash.get(subScripId+":"+reportingName);
							if(resourceList != null && resourceList.size() > 0){
								getResourceDetails(resourceList, subScripId);
							}
						}
						// Stored even when no resource list was found, so the next attempt for
						// this subscription waits another hour.
						lastTimeSubscriptionHash.put(reportingName+":"+subScripId,new Long(currTime));		
					}
					// A missing key leaves the count at -5, while a key holding a null or empty
					// list gives 0.
					if(resourceHash_DD != null && resourceHash_DD.containsKey("Active:"+subScripId)){
						activeResList = (ArrayList) resourceHash_DD.get("Active:"+subScripId);
						if(activeResList == null || activeResList.size() == 0){
							activeResList = new ArrayList();
						}
						noOfActiveResources = activeResList.size();
					}
					if(resourceHash_DD != null && resourceHash_DD.containsKey("InActive:"+subScripId)){
						inActiveResList = (ArrayList) resourceHash_DD.get("InActive:"+subScripId);
						if(inActiveResList == null || inActiveResList.size() == 0){
							inActiveResList = new ArrayList();
						}
						noOfInActiveResources = inActiveResList.size();
					}
					if(resourceHash_DD != null && resourceHash_DD.containsKey("Total:"+subScripId)){
						totalList = (ArrayList) resourceHash_DD.get("Total:"+subScripId);
						if(totalList == null || totalList.size() == 0){
							totalList = new ArrayList();
						}
						noOfResource = totalList.size();
					}
					if(resourceHash_DD != null && resourceHash_DD.containsKey("ResGrp:"+subScripId)){
						noOfResGrpHash = (Hashtable) resourceHash_DD.get("ResGrp:"+subScripId);
						if(noOfResGrpHash == null || noOfResGrpHash.size() == 0){
							noOfResGrpHash = new Hashtable();
						}
						noOfResGrp = noOfResGrpHash.size();
					}
					if(resourceHash_DD != null && resourceHash_DD.containsKey("Other:"+subScripId)){
						otherResList = (ArrayList) resourceHash_DD.get("Other:"+subScripId);
						if(otherResList == null || otherResList.size() == 0){
							otherResList = new ArrayList();
						}
						noOfOtherResources = otherResList.size();
					}
					// Fixed order of the first seven measures: state, locations, total, active,
					// inactive, other, resource groups.
					measureList = new ArrayList();
					measureList.add(new Double(subScripState));
					measureList.add(new Double(noOfGeoLoc));
					measureList.add(new Double(noOfResource));
					measureList.add(new Double(noOfActiveResources));
					measureList.add(new Double(noOfInActiveResources));
					measureList.add(new Double(noOfOtherResources));
					measureList.add(new Double(noOfResGrp));
					//Unused resource counts are refreshed once per 24 hours.
					if(measureCount > 7){
						//Resources and created time details are refreshed once per 24 hours, or when not yet loaded.
						long crrntTime = (new Date()).getTime();
						// Runs only when measureCount exceeds 7. The created-time map is reloaded
						// when the 24-hour window has passed or when it is still empty, and it
						// must be ready before the queries below, which read resorceDtls.
						if(limitTime < crrntTime){
							resorceDtls = parseRsrcesAndCrtdTmDtls();
						}else if(resorceDtls == null || resorceDtls.size() == 0){
							resorceDtls = parseRsrcesAndCrtdTmDtls();
						}
			
						// limitTime is one field for the whole object, so after a refresh the
						// later subscriptions in the same 24 hours reuse these lists rather than
						// querying again.
						if(limitTime < crrntTime){
							unUsdDsksLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_DISKS_QRY, "Microsoft.Compute/disks");
							unUsdNicsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_NICS_QRY, "Microsoft.Network/networkInterfaces");
							unUsdAvbltyStsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_AVBLTY_STS_QRY, "Microsoft.Compute/availabilitySets");
							unUsdIpsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_PUBLIC_IPS_QRY , "Microsoft.Network/publicIPAddresses");
							unUsdNsgsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_NSGS_QRY , "Microsoft.Network/networkSecurityGroups");
							// Resource groups are passed an empty provider, so their lookup id in
							// exeAndGtPrsdUnUsdRsrcesDtls has an empty provider segment.
							unUsdRsrcGrpsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_RSRCE_GRPS_QRY , "");
							unUsdRtTblsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_ROUT_TBLS_QRY , "Microsoft.Network/routeTables");
							unUsdLdBlncrsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_LD_BLNCRS_QRY , "Microsoft.Network/loadBalancers");
							unUsdAppSrvcPlnsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_UNASSOCIATD_APP_SRVC_PLNS_QRY , "Microsoft.Web/serverFarms");
							vrtlNtwrksWtoutSbntLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_VNTWRKS_WTOT_SBNT_QRY , "Microsoft.network/virtualnetworks");
							trfcMngrPrflWtotEndpntLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_TRFC_MNGR_PRFL_WTOT_ENDPNTS_QRY , "Microsoft.network/trafficmanagerprofiles");
							dsbldTrfcMngrPrflLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_DSBLD_TRFC_MNGR_PRFL_QRY , "Microsoft.network/trafficmanagerprofiles");
							// The configured age is spliced between prefix and suffix, e.g. 365
							// gives now(-365d).
							oldVMSnapshotsLst = exeAndGtPrsdUnUsdRsrcesDtls(CONST_OLD_SNAPSHOTS_QRY_PRFX+vmSnapShtAgeInDays+CONST_OLD_SNAPSHOTS_QRY_SFFX , "Microsoft.compute/snapshots");
							// Next refresh is due 24 hours after the queries finish, not after
							// they start.
							limitTime = (new Date()).getTime()+CONST_HOUR_IN_MS*CONST_CACHE_HOURS;
						}
						// These thirteen sizes extend the list from 7 to 20 measures, in the same
						// order as the queries above.
						measureList.add(new Double(unUsdDsksLst.size()));
						measureList.add(new Double(unUsdNicsLst.size()));
						measureList.add(new Double(unUsdAvbltyStsLst.size()));
						measureList.add(new Double(unUsdIpsLst.size()));
						measureList.add(new Double(unUsdNsgsLst.size()));
						measureList.add(new Double(unUsdRsrcGrpsLst.size()));
						measureList.add(new Double(unUsdRtTblsLst.size()));
						measureList.add(new Double(unUsdLdBlncrsLst.size()));
						measureList.add(new Double(unUsdAppSrvcPlnsLst.size()));
						measureList.add(new Double(vrtlNtwrksWtoutSbntLst.size()));
						measureList.add(new Double(trfcMngrPrflWtotEndpntLst.size()));
						measureList.add(new Double(dsbldTrfcMngrPrflLst.size()));
						measureList.add(new Double(oldVMSnapshotsLst.size()));
					}
					if (isDebugOn)
						System.out.println("["+entity+"] subScripId: " + subScripId +" measureList-->"  + measureList);
					// Without a subscription id the measures are added unkeyed; otherwise each
					// list is reported under its subscription id.
					if(withoutSubscriptionID){
						addNewMeasure(measureList);
					}
					else{
						addNewMeasure(subScripId, measureList);
					}
				}//end of for
			}
			else
			{
				String err = " subscriptionIDTable does not have subscription ID";
				logToErrorFile("Error", entity, err);
			}
		}//end of try
		catch(Exception e){
			// Any exception ends the whole pass, so subscriptions after the failing one get no
			// measures this time.
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", err);
		}
	}//end of computeMeasures()

	/***************************************************************************
	 * Used to parse the output of ARM api call with subscriptionId
	 * @param cmd0Out
	 * @return
	 */
	private ArrayList parseJsonOutForSub(String cmd0Out){

		// Returns null when the text does not parse or lacks a non-blank subscriptionId, otherwise
		// a one-element list; a parse exception is logged and the list built so far is returned.
		ArrayList list = new ArrayList();
		try{
			JsonObject obj1 = getParsedJsonObject(cmd0Out);
			if(obj1 == null){
				return null;
			}

			String subScripId = "";
			if(obj1.has("subscriptionId")){
				// toString gives the JSON text of the value, so a string arrives quoted; the
				// replace call applied to that text is given the double quote and an empty string.
				subScripId = replace(obj1.get("subscriptionId").toString(),"\"","");
			}
			if(subScripId == null || subScripId.trim().length() == 0){
				return null;
			}
			subScripId = subScripId.trim();
			String state = "";
			String displayName = "";
			String quotaId = "";
			if(obj1.has("state")){
				state = replace(obj1.get("state").toString(),"\"","");
			}

			if(obj1.has("displayName")){
				displayName = replace(obj1.get("displayName").toString(),"\"","");
			}
			if(obj1.has("subscriptionPolicies")){
				JsonElement subEle = obj1.get("subscriptionPolicies");
				// getAsJsonObject throws if subscriptionPolicies is not an object; the catch logs
				// it and no line is added.
				JsonObject propObj = subEle.getAsJsonObject();
				if(propObj != null && propObj.has("quotaId")){
					quotaId = replace(propObj.get("quotaId").toString(),"\"","");
				}
			}
			// Missing state, displayName or quotaId stay empty strings, so the line still has four
			// fields for computeMeasures.
			String subScripDetails = subScripId+"~!~"+state+"~!~"+displayName+"~!~"+quotaId;
			list.add(subScripDetails);
		}
		catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",  entity, err);
		}
		if (isDebugOn)
			System.out.println("[" + entity + "] parseJsonOutForSub list: " + list);
		return list;

	}//end of parseJsonOutForSub

	/****************************************************************************
	 * Used to Parse CMD0 Json Output
	 * @param cmd0Out
	 * @return
	 */
	private ArrayList parseJsonOut(String cmd0Out){
		// Never returns null: missing or empty "value" gives an empty list, and elements without a
		// subscriptionId are skipped.
		ArrayList list = new ArrayList();
		try{
			JsonObject json = getParsedJsonObject(cmd0Out);
			if(json == null || json.has("value") == false){
				return list;
			}
			// A "value" that is not an array throws a ClassCastException, which the catch logs
			// while the list as built so far is returned.
			JsonArray jsonArr = (JsonArray) json.get("value");

			if(jsonArr == null || jsonArr.size() == 0)
			{
				if(isDebugOn)System.out.println("["+entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
				return list;
			}

			int len = jsonArr.size();

			for(int i=0;i<len;i++){
				JsonObject obj1 = (JsonObject) jsonArr.get(i);
				if(obj1 == null || obj1.has("subscriptionId") == false){
					continue;
				}
				String subScripId = "";
				if(obj1.has("subscriptionId")){
					subScripId = replace(obj1.get("subscriptionId").toString(),"\"","");
				}
				if(subScripId == null || subScripId.trim().length() == 0){
					continue;
				}
				subScripId = subScripId.trim();
				String state = "";
				String displayName = "";
				String quotaId = "";
				if(obj1.has("state")){
					state = replace(obj1.get("state").toString(),"\"","");
				}

				if(obj1.has("displayName")){
					displayName = replace(obj1.get("displayName").toString(),"\"","");
				}
				if(obj1.has("subscriptionPolicies")){
					JsonElement subEle = obj1.get("subscriptionPolicies");
					JsonObject propObj = subEle.getAsJsonObject();
					if(propObj.has("quotaId")){
						quotaId = replace(propObj.get("quotaId").toString(),"\"","");
					}
				}
				// Same four-field layout as parseJsonOutForSub so computeMeasures can use either
				// parser.
				String subScripDetails = subScripId+"~!~"+state+"~!~"+displayName+"~!~"+quotaId;
				list.add(subScripDetails);
			}//end of for	

		}//end of try
		catch(Exception e){
			if(isDebugOn)System.out.println("["+entity+"] parseJsonOut(-) Exception occured " + e);
			String err= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}
		if(isDebugOn)System.out.println("["+entity+"] parseJsonOut(-) list: " + list);
		return list;
	}//end of parseJsonOut()
	
	/***************************************************************************
	 * Used to parse the output of ARM request CMD1 
	 * @param cmd1Out
	 * @return
	 */
	private ArrayList parseJsonOut1(String cmd1Out){
		// Turns a "value" array of locations into displayName~!~longitude~!~latitude lines, with
		// N/A for any blank field.
		ArrayList list = new ArrayList();
		try{
			JsonObject json = getParsedJsonObject(cmd1Out);
			if(json == null || json.has("value") == false){
				return list;
			}

			JsonArray jsonArr = (JsonArray) json.get("value");
			if(jsonArr == null || jsonArr.size() == 0)
			{
				if(isDebugOn)System.out.println("["+entity+"] parseJsonOut1(-) jsonArr object is null. So return empty list");
				return list;
			}

			int len = jsonArr.size();
			for(int i=0; i<len; i++)
			{
				JsonObject obj1 = (JsonObject) jsonArr.get(i);
				if(obj1 == null){
					continue;
				}
				String location = "";
				String displayName = "";
				String longitude = "";
				String latitude = "";
				if(obj1.has("name")){
					location = replace(obj1.get("name").toString(),"\"","");
				}
				if(obj1.has("displayName")){
					displayName = replace(obj1.get("displayName").toString(),"\"","");
				}
				if(obj1.has("longitude")){
					longitude = replace(obj1.get("longitude").toString(),"\"","");
				}
				if(obj1.has("latitude")){
					latitude = replace(obj1.get("latitude").toString(),"\"","");
				}
				// Blank or missing fields become N/A so every line keeps three non-empty fields.
				location = (location == null || location.trim().length() == 0)?"N/A":location.trim();
				displayName = (displayName == null || displayName.trim().length() == 0)?"N/A":displayName.trim();
				longitude = (longitude == null || longitude.trim().length() == 0)?"N/A":longitude.trim();
				latitude = (latitude == null || latitude.trim().length() == 0)?"N/A":latitude.trim();

				String temp = displayName+"~!~"+longitude+"~!~"+latitude;
				list.add(temp);
			}//end of for
		}
		catch(Exception e){
			if(isDebugOn)System.out.println("["+entity+"] parseJsonOut1(-) Exception occured " + e);
			String err= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}//end of catch()
		if(isDebugOn)System.out.println("["+entity+"] parseJsonOut1(-) list: " + list);
		return list;
	}//end of parseJsonOut1()
	
	/***************************************************************************
	 * Used to parse the output of ARM request CMD-2 with Resources
	 * @param temp
	 * @param resGrpName
	 * @param subscriptionId
	 * @return
	 */
	private ArrayList parseJsonOut3(String temp,String resGrpName,String subscriptionId){

		// Returns null when "value" is missing or when parsing fails before any row, but an empty
		// list when "value" is an empty array.
		ArrayList list = null;
		try{
			JsonObject json = getParsedJsonObject(temp);
			// No resource list at all is reported as null here, unlike parseJsonOut, which returns
			// an empty list.
			if(json == null || json.has("value") == false){
				return list;
			}
			JsonArray arr = (JsonArray) json.get("value");
			if(arr == null || arr.size() == 0){
				return new ArrayList();
			}
			int len = arr.size();
			String id = "";
			String resourceName = "";
			String resourceType = "";
			String location = "";
			String state = "";
			String longitude = "";
			String latitude = "";
			JsonObject obj2 = null;
			for(int i=0; i<len; i++){
				JsonObject obj1 = (JsonObject) arr.get(i);
				if(obj1 == null){
					continue;
				}
				if(obj1.has("id")){
					id = replace(obj1.get("id").toString(),"\"","");
				}
				if(obj1.has("name")){
					resourceName = replace(obj1.get("name").toString(),"\"","");
				}
				if(obj1.has("type")){
					resourceType = replace(obj1.get("type").toString(),"\"","");
				}
				if(obj1.has("location")){
					location = replace(obj1.get("location").toString(),"\"","");
				}

				//Configuring latitude and longitude with the help of location
				ArrayList locationList = getLocationDetail(subscriptionId, location);
				// getLocationDetail must return at least three entries (name, longitude,
				// latitude); anything shorter sets all three to N/A.
				if(locationList != null && locationList.size() >= 3){
					location = (String) locationList.get(0);
					longitude = (String) locationList.get(1);
					latitude = (String) locationList.get(2);
				}
				else{
					location = "N/A";
					longitude = "N/A";
					latitude = "N/A";
				}
				// Seven fields: group, name, type, location, longitude, latitude, id.
				String temp1 = resGrpName+"~!~"+resourceName+"~!~"+resourceType+"~!~"+location+"~!~"+longitude+"~!~"+latitude+"~!~"+id;
				if (isDebugOn)
					System.out.println("[AzrSubcripTest]the temp1 =>" + temp1);
				if(list == null){
					list = new ArrayList();
				}
				list.add(temp1);
			}//end of for
		}
		catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}
		if (isDebugOn)
			System.out.println("[" + entity + "] list--->" + list);
		return list;
	}//end of parseJsonOut3()
	
	/*****************************************************************************
	 * Used to get resource group name, resource name, type, state, subscription id details
	 * @param resourceList
	 * @param subscripId
	 */
	private void getResourceDetails(ArrayList resourceList, String subscripId){
		// Classifies each resource of one subscription as active, inactive or other by fetching
		// its status through the resource API, then appends the rows to the "Active:",
		// "InActive:", "Other:", "Total:" and "ResGrp:" entries of resourceHash_DD. Active and
		// inactive rows are 8-field rows with created time; other rows are 6-field rows plus the
		// status text that decided them.
		ArrayList activeResList = new ArrayList();
		ArrayList inActiveResList = new ArrayList();
		ArrayList resGrpList = new ArrayList();
		ArrayList otherResList = new ArrayList();
		String resGrpName = "";
		String resourceType = "";
		String resourceName = "";
		String resourceId = "";
		String location = "";
		String longitude = "";
		String latitude = "";
		String createdTime = "";
		try{
			int noOfResource = resourceList.size();
			for(int j=0 ; j < noOfResource; j++){
				String line = (String) resourceList.get(j);
				if(line == null || line.length() == 0){
					continue;
				}
				ArrayList resList = myTokenizer(line, "~!~");
				if(resList == null || resList.size() == 0){
					continue;
				}
				// Input lines carry eight fields: group, name, type, location, longitude,
				// latitude, resource id, created time.
				resGrpName = resList.get(0).toString().trim();
				resourceName = resList.get(1).toString().trim();
				resourceType = resList.get(2).toString().trim();
				location = resList.get(3).toString().trim();
				longitude = resList.get(4).toString().trim();
				latitude = resList.get(5).toString().trim();
				resourceId = resList.get(6).toString().trim();
				createdTime = resList.get(7).toString().trim();

				// Non-blank created times are converted by getManagerTime before being stored in
				// the rows.
				if(createdTime != null && createdTime.trim().length() > 0){
					createdTime = getManagerTime(createdTime);
				}

				String resType = ""; 
				// Only the last path segment is kept, e.g. "vm1/ext1" becomes "ext1".
				if(resourceName != null && resourceName.trim().length() > 0 && resourceName.indexOf("/") > -1){
					int ind1 = resourceName.lastIndexOf("/");
					resourceName = resourceName.substring(ind1+1);
				}
				// provider_nameSpace may map the full type to a display type; a blank mapping or
				// no mapping falls back to the text after the first slash.
				if(provider_nameSpace != null && provider_nameSpace.containsKey(resourceType)){
					resType = (String) provider_nameSpace.get(resourceType);
					if(resType != null && resType.trim().length() > 0){
						resType = resType.trim();
					}
					else{
						String resTypeStr = "";
						// e.g. "Microsoft.Compute/virtualMachines" gives "virtualMachines", while
						// a type without a slash is used whole.
						if(resourceType.indexOf("/") > -1){
							resTypeStr = resourceType.substring(resourceType.indexOf("/")+1);
						}
						if(resTypeStr.trim().length() > 0){
							resType = resTypeStr;
						}
						else{
							resType = resourceType.trim();
						}
					}
				}
				else{
					String resTypeStr = "";
					if(resourceType.indexOf("/") > -1){
						resTypeStr = resourceType.substring(resourceType.indexOf("/")+1);
					}
					if(resTypeStr.trim().length() > 0){
						resType = resTypeStr;
					}
					else{
						resType = resourceType.trim();
					}
				}

				// Six-field row used in resGrpHash and, with a status appended, in the
				// other-resources list.
				String temp = resGrpName+"~!~"+resourceName+"~!~"+resType+"~!~"+location+"~!~"+longitude+"~!~"+latitude; 
				// Inserts -5 and the created time to make the 8-field row used in the total,
				// active and inactive lists.
				String tempWithCreatedTime = temp+"~!~-5~!~"+createdTime;
				// Groups rows by lowercased group name, so "RG1" and "rg1" share one entry.
				ArrayList aList = (ArrayList) resGrpHash.get(resGrpName.toLowerCase());
				if(aList == null){
					aList = new ArrayList();
				}
				aList.add(temp);
				resGrpHash.put(resGrpName.toLowerCase(), aList);
				resGrpList.add(tempWithCreatedTime);

				String resourceData = "";
				// Asks only for the four properties the classification below reads.
				String selct = "$select=statusOfPrimary,state,status,provisioningState";
				// A version configured for this reportingName and resource type is used directly;
				// otherwise 2015-05-01 is tried first, and an error reply is mined for supported
				// versions.
				if(API_hash != null && API_hash.containsKey(reportingName))
				{
					Hashtable ver_table = (Hashtable) API_hash.get(reportingName);
					if(ver_table != null && ver_table.containsKey(resourceType))
					{
						String apiVersion = (String) ver_table.get(resourceType);
						if(apiVersion != null && apiVersion.length() != 0)
						{	
							String resCmd = resourceId+"?"+selct+"&api-version="+apiVersion;
							// Drops the leading slash of the resource id, e.g.
							// "/subscriptions/x/..." becomes "subscriptions/x/...".
							resCmd = resCmd.substring(1);
							resourceData = executeCmdForSubscription(resCmd);
							if (resourceData != null && resourceData.length() != 0)
							{
								JsonObject jsonObj5 = getParsedJsonObject(resourceData);
								if(jsonObj5 != null && jsonObj5.has("error"))
								{
								}
							}
						}
					}
					else{
						String resCmd = resourceId+"?"+selct+"&api-version=2015-05-01";
						resCmd = resCmd.substring(1); 
						resourceData = executeCmdForSubscription(resCmd);
						// An empty reply marks the resource UnKnown in the other list and skips
						// classification for it.
						if (resourceData == null || resourceData.length() == 0){
							temp = temp+"~!~"+"UnKnown";
							otherResList.add(temp);
							continue;
						}
						JsonObject jsonObj5 = getParsedJsonObject(resourceData);
						if(jsonObj5.has("error")){

							JsonElement jsonEle5 = jsonObj5.get("error");
							if (jsonEle5 == null)
							{
								temp = temp+"~!~"+"UnKnown";
								otherResList.add(temp);
								continue;
							}
							// The error message is expected to list the versions the service
							// accepts; those are tried in turn.
							JsonObject jsonObj7 = jsonEle5.getAsJsonObject();
							if (jsonObj7.has("message")){
								String message = replace(jsonObj7.get("message").toString(),"\"","");
								// The phrase is 30 characters long, so index+31 also skips the
								// character after it; substring(1, index-1) then drops one
								// character at each end of the text before the first period, e.g.
								// "'2019-01-01, 2020-01-01'." leaves "2019-01-01, 2020-01-01".
								int index = message.indexOf("The supported api-versions are");
								message = message.substring(index+31);
								message = message.trim();
								index = message.indexOf(".");
								message = message.substring(1,index-1);
								ArrayList apiList = myTokenizer(message, ",");
								int apiLen = apiList.size();
								// Stops at the first version whose reply has no "error"; if the
								// last version still fails or returns nothing, the resource is
								// added to the other list as UnKnown. resourceData keeps the last
								// reply for the classification below.
								for(int m=0; m < apiLen; m++)
								{
									String apiStr = (String) apiList.get(m);
									if (apiStr == null || apiStr.trim().length() == 0)
									{
										continue;
									}
									apiStr = apiStr.trim();
									resCmd = resourceId+"?"+selct+"&api-version="+apiStr;
									resCmd = resCmd.substring(1); 
									resourceData = executeCmdForSubscription(resCmd);
									if(resourceData != null && resourceData.trim().length() != 0)
									{
										JsonObject jsonObj8 = getParsedJsonObject(resourceData);
										if(!jsonObj8.has("error"))
										{
											break;
										}
										if(m == apiLen-1)
										{
											temp = temp+"~!~"+"UnKnown";
											otherResList.add(temp);
										}
									}
									else
									{
										if(m == apiLen-1)
										{
											temp = temp+"~!~"+"UnKnown";
											otherResList.add(temp);
										}
									}
								}
							}
						}
					}
				}//end of if	
				else{
					// Same default-version request and retry as above, for when API_hash has no
					// entry for this reportingName.
					String resCmd = resourceId+"?"+selct+"&api-version=2015-05-01";
					resCmd = resCmd.substring(1); 
					resourceData = executeCmdForSubscription(resCmd);
					if (isDebugOn)
						System.out.println("[" + entity + "] else resCmd-->" + resCmd+" resourceData =>" +resourceData);
					if (resourceData == null || resourceData.length() == 0)
					{
						temp = temp+"~!~"+"UnKnown";
						otherResList.add(temp);
						continue;
					}
					JsonObject jsonObj5 = getParsedJsonObject(resourceData);
					if(jsonObj5.has("error")){
						JsonElement jsonEle5 = jsonObj5.get("error");
						if (jsonEle5 == null)
						{
							temp = temp+"~!~"+"UnKnown";
							otherResList.add(temp);
							continue;
						}
						JsonObject jsonObj7 = jsonEle5.getAsJsonObject();
						if (jsonObj7.has("message"))
						{
							String message = replace(jsonObj7.get("message").toString(),"\"","");
							int index = message.indexOf("The supported api-versions are");
							message = message.substring(index+31);
							message = message.trim();
							index = message.indexOf(".");
							message = message.substring(1,index-1);
							ArrayList apiList = myTokenizer(message, ",");
							int apiLen = apiList.size();
							for(int m=0; m < apiLen; m++)
							{
								String apiStr = (String) apiList.get(m);
								if (apiStr == null || apiStr.trim().length() == 0)
								{
									continue;
								}
								apiStr = apiStr.trim();
								resCmd = resourceId+"?"+selct+"&api-version="+apiStr;
								resCmd = resCmd.substring(1); 
								resourceData = executeCmdForSubscription(resCmd);
								if(resourceData != null && resourceData.trim().length() != 0)
								{
									JsonObject jsonObj8 = getParsedJsonObject(resourceData);
									if(!jsonObj8.has("error"))
									{
										break;
									}
									if(m == apiLen-1)
									{
										temp = temp+"~!~"+"UnKnown";
										otherResList.add(temp);
									}
								}
								else
								{
									if(m == apiLen-1)
									{
										temp = temp+"~!~"+"UnKnown";
										otherResList.add(temp);
									}
								}
							}
						}
					}
				}
				// Classification reads properties and checks statusOfPrimary, state, status and
				// provisioningState in that order; the first field present decides, and its value
				// is matched without case.
				if(resourceData != null && !resourceData.equals("")){
					JsonElement jsonEle6 = null;
					JsonObject jsonObj5 = getParsedJsonObject(resourceData);
					if(jsonObj5 != null && jsonObj5.has("properties")){
						jsonEle6 = jsonObj5.get("properties");
					}
					// A reply with no properties object counts as other with status UnKnown.
					if(jsonEle6 == null){
						temp = temp+"~!~"+"UnKnown";
						otherResList.add(temp);
					}else{
						JsonObject jsonObj6 = jsonEle6.getAsJsonObject();
						String status = "";
						if(jsonObj6 != null && jsonObj6.has("statusOfPrimary")){
							status = replace(jsonObj6.get("statusOfPrimary").toString(),"\"","");
							// e.g. statusOfPrimary "Available" goes to active and "unavailable" to
							// inactive; any other value goes to other with that value appended.
							if(status.equalsIgnoreCase("available")){
								activeResList.add(tempWithCreatedTime);
							}
							else if(status.equalsIgnoreCase("unavailable")){
								inActiveResList.add(tempWithCreatedTime);
							}
							else{
								temp = temp+"~!~"+status;
								otherResList.add(temp);
							}
						}else if(jsonObj6 != null && jsonObj6.has("state")){
							status = replace(jsonObj6.get("state").toString(),"\"","");
							// e.g. state "Running" is active and "Deallocated" is inactive.
							if(status.equalsIgnoreCase("Ready") || status.equalsIgnoreCase("Running") || status.equalsIgnoreCase("OK") || status.equalsIgnoreCase("Enabled") || status.equalsIgnoreCase("Published") || status.equalsIgnoreCase("Active")){
								activeResList.add(tempWithCreatedTime);
							}
							else if(status.equalsIgnoreCase("Failed") || status.equalsIgnoreCase("Stopped") || status.equalsIgnoreCase("Not OK") || status.equalsIgnoreCase("Deallocated") || status.equalsIgnoreCase("Disabled") || status.equalsIgnoreCase("UnPublished") || status.equalsIgnoreCase("InActive")){
								inActiveResList.add(tempWithCreatedTime);
							}
							else{
								temp = temp+"~!~"+status;
								otherResList.add(temp);
							}
						}else if(jsonObj6 != null && jsonObj6.has("status")){
							status = replace(jsonObj6.get("status").toString(),"\"","");
							// "1" and "0" count as active and inactive here, beside words such as
							// Online and Offline.
							if(status.equalsIgnoreCase("Online") || status.equalsIgnoreCase("1") || status.equalsIgnoreCase("Active") || status.equalsIgnoreCase("Enabled") || status.equalsIgnoreCase("On") || status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("Running") || status.equalsIgnoreCase("Created") || status.equalsIgnoreCase("Ready") || status.equalsIgnoreCase("Published")){
								activeResList.add(tempWithCreatedTime);
							}
							else if(status.equalsIgnoreCase("Offline") || status.equalsIgnoreCase("0") || status.equalsIgnoreCase("InActive") || status.equalsIgnoreCase("Disabled") || status.equalsIgnoreCase("Off") || status.equalsIgnoreCase("Failure") || status.equalsIgnoreCase("Stopped") || status.equalsIgnoreCase("Deallocated") || status.equalsIgnoreCase("UnPublished")){
								inActiveResList.add(tempWithCreatedTime);
							}
							else{
								temp = temp+"~!~"+status;
								otherResList.add(temp);
							}
						}else if(jsonObj6 != null && jsonObj6.has("provisioningState")){
							status = replace(jsonObj6.get("provisioningState").toString(),"\"","");
							// Only Succeeded or Enabled are active and only Failed or Disabled
							// inactive; states such as Updating go to other.
							if(status.equalsIgnoreCase("Succeeded") || status.equalsIgnoreCase("Enabled")){
								activeResList.add(tempWithCreatedTime);
							}
							else if(status.equalsIgnoreCase("Failed") || status.equalsIgnoreCase("Disabled")){
								inActiveResList.add(tempWithCreatedTime);
							}
							else{
								temp = temp+"~!~"+status;
								otherResList.add(temp);
							}
						}
						else{
							// Properties without any of the four fields give status Unknown in the
							// other list.
							temp = temp+"~!~"+"Unknown";
							otherResList.add(temp);
						}
					}
				}
			}//end of for
			if (isDebugOn)
				System.out.println("[" + entity + "] resGrpList-->" + resGrpList);

			// Each key adds to whatever list or table resourceHash_DD already holds for this
			// subscription rather than replacing it.
			Hashtable resList = (Hashtable) resourceHash_DD.get("ResGrp:"+subscripId);
			if(resList == null){
				resList = new Hashtable();
			}
			// putAll copies every group gathered in resGrpHash, including groups kept from earlier
			// calls.
			resList.putAll(resGrpHash);
			if (isDebugOn)
				System.out.println("[" + entity + "] resList-->" + resList);
			resourceHash_DD.put("ResGrp:"+subscripId, resList);

			ArrayList totalList = (ArrayList) resourceHash_DD.get("Total:"+subscripId);
			if(totalList == null){
				totalList = new ArrayList();
			}
			totalList.addAll(resGrpList);
			if (isDebugOn)
				System.out.println("[" + entity + "] totalList-->" + totalList);
			resourceHash_DD.put("Total:"+subscripId, totalList);

			ArrayList activeList = (ArrayList) resourceHash_DD.get("Active:"+subscripId);
			if(activeList == null){
				activeList = new ArrayList();
			}
			activeList.addAll(activeResList);
			resourceHash_DD.put("Active:"+subscripId, activeList);

			ArrayList InactiveList = (ArrayList) resourceHash_DD.get("InActive:"+subscripId);
			if(InactiveList == null){
				InactiveList = new ArrayList();
			}
			InactiveList.addAll(inActiveResList);
			resourceHash_DD.put("InActive:"+subscripId, InactiveList);

			ArrayList otherList = (ArrayList) resourceHash_DD.get("Other:"+subscripId);
			if(otherList == null){
				otherList = new ArrayList();
			}	
			otherList.addAll(otherResList);
			resourceHash_DD.put("Other:"+subscripId, otherList);
		}//end of try
		catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}//end of catch()
		if (isDebugOn)
			System.out.println("[" + entity + "] resourceHash_DD: " + resourceHash_DD);
	}//end of getResourceDetails
	
	/*********************************************************************
	 * Used to get each value from a string token
	 * @param text
	 * @param delimiter
	 * @return ArrayList
	 */
	@Override
	public ArrayList myTokenizer(String text, String delimiter) {
		// Splits on the whole delimiter string and trims each token; empty text gives an empty
		// list, and empty tokens are kept, e.g. "a~!~~!~b" gives ["a", "", "b"].
		if(text == null || text.length() == 0){
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();
		String sub = null;
		int i = 0;
		try{
			int j = text.indexOf(delimiter);
			while (j >= 0) {
				// Each token runs from the end of the previous delimiter up to the next one.
				sub = text.substring(i, j).trim();
				tokens.add(sub);
				i = j + delimiter.length();
				j = text.indexOf(delimiter, i);
			}
			// The text after the last delimiter is always added, so a trailing delimiter yields a
			// final empty token.
			sub = text.substring(i).trim();
			tokens.add(sub);
		} catch (Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[" + entity + "] error message ->" + err);

		}//end of catch()
		return tokens;

	}//end of myTokenizer

	/**************************************************************************
	 * Method to execute the Resource graph query to fecth the list of unused/not associated resources
	 * 
	 * @param query
	 */
	private ArrayList exeAndGtPrsdUnUsdRsrcesDtls(String query, String provider){
		// Runs one Resource Graph query, maps each result row to its column names, then formats
		// each row as a 14-field line with the created time and age looked up from resorceDtls.
		// Failures are logged and whatever rows were built are returned.
		String methodName = "exeAndGtPrsdUnUsdRsrcesDtls";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}	
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "query: "+query, null);
		}	
		ArrayList unAssociatedRcrcesDtls = new ArrayList();
		try{
			ArrayList parsdRsrceDtls = new ArrayList();
			// The query is wrapped as the "query" value of a JSON body, with a space added on each
			// side.
			StringEntity strngEntity = new StringEntity("{ \"query\" : \" "+query+" \"}");
			String jsnRspnse = executeHttpCmdForRsrcGrph(CONST_RSRCE_GRPH_URI, strngEntity);
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "jsnRspnse: "+jsnRspnse, null);
			}
			if(jsnRspnse != null && jsnRspnse.trim().length() > 0)
			{
				// collectPaginatedData returns the response pages; each page's "data" holds
				// "columns" and "rows".
				ArrayList metricCollectList = collectPaginatedData(jsnRspnse, "ARM");
				int metricCount = metricCollectList.size();
				for(int incr=0; incr < metricCount ; incr++){
					String cmdOut =  (String) metricCollectList.get(incr);
					if(cmdOut != null && cmdOut.trim().length() > 0)
					{
						JsonObject object = getParsedJsonObject(cmdOut.trim());
						if(object != null && object.has("data")){
							JsonObject jsonArr = null;
							try{
								jsonArr = (JsonObject) object.get("data");
							}catch(Exception e){
								logToErrorFile(entity, "Error", "Exception occured while parsing node 'data': "+object.get("data"));
							}
							JsonArray columnArr = null;
							if(jsonArr.has("columns") && jsonArr.get("columns") != null){
								try{
									columnArr = (JsonArray) jsonArr.get("columns");
								}catch(Exception e){
									logToErrorFile(entity, "Error", "Exception occured while parsing node 'columns': "+jsonArr.get("columns"));
								}
							}
							if(columnArr != null && columnArr.size() > 0){
								JsonArray rowsArr = null;
								if(jsonArr.has("rows") && jsonArr.get("rows") != null){
									try{
										rowsArr = (JsonArray) jsonArr.get("rows");
									}catch(Exception e){
										logToErrorFile(entity, "Error", "Exception occured while parsing node 'rows': "+jsonArr.get("rows"));
									}
								}
								if(rowsArr != null && rowsArr.size() > 0){
									for(int incrmnt = 0; incrmnt < rowsArr.size(); incrmnt ++){
										JsonArray rowsValArr = null;
										try{
											rowsValArr = (JsonArray) rowsArr.get(incrmnt);
										}catch(Exception e){
											logToErrorFile(entity, "Error", "Exception occured while parsing rowsArr: "+rowsArr.get(incrmnt));
										}
										if(rowsValArr != null){
											HashMap crntLogDtls = new HashMap();
											// Row values are matched to columns by position, so a
											// row's i-th value takes the name of the i-th column.
											for(int inc = 0; inc < rowsValArr.size(); inc ++){
												JsonObject clmnObj = null;
												try{
													clmnObj = (JsonObject) columnArr.get(inc);
												}catch(Exception e){
													logToErrorFile(entity, "Error", "Exception occured while parsing columnArr: "+columnArr.get(inc));
												}
												if(clmnObj != null && clmnObj.has("name") && clmnObj.get("name") != null){
													String clmnName = String.valueOf(clmnObj.get("name"));
													clmnName = replace(clmnName, "\"", "");
													// Column names are lowercased and values lose their
													// quotes, so lookups below use keys such as
													// "resourcegroup", "sku_name" and
													// "properties_disksizegb".
													crntLogDtls.put(clmnName.toLowerCase(), replace(rowsValArr.get(inc).toString(), "\"", ""));
												}
											}
											parsdRsrceDtls.add(crntLogDtls);
										}
									}
								}
							}
						}
					}
				}
			}
			if(isDebug){
				logForDebug(CONST_DEBUG, className, methodName, "parsdRsrceDtls: "+parsdRsrceDtls, null);
			}	
			// Second pass turns each column map into an output line; fields absent from the query
			// stay "-".
			if(parsdRsrceDtls != null && parsdRsrceDtls.size() > 0){
				for(int incr=0; incr < parsdRsrceDtls.size() ; incr++){
					HashMap crntLogDtls = (HashMap) parsdRsrceDtls.get(incr);
					if(isDebug){
						logForDebug(CONST_DEBUG, className, methodName, "crntLogDtls: "+crntLogDtls, null);
					}
					if(crntLogDtls != null && crntLogDtls.size() > 0){
						String name = "-";
						String rsrceGrp = "-";
						String location = "-";
						String timeGnrtd = "-";
						String numOfDays = "-";
						String type = "-";
						String tier = "-";
						String sizeInGb = "-";
						String tags = "-";
						String ipaddrss = "-";

						name = (crntLogDtls.get("name") != null)?crntLogDtls.get("name").toString():"-";
						rsrceGrp = (crntLogDtls.get("resourcegroup") != null)? crntLogDtls.get("resourcegroup").toString():"-";
						location = (crntLogDtls.get("location") != null)? crntLogDtls.get("location").toString():"-";
						String diskSize = (crntLogDtls.get("properties_disksizegb") != null)?String.valueOf(crntLogDtls.get("properties_disksizegb")):"-";
						if(diskSize.trim().length() > 0 && !"-".equalsIgnoreCase(diskSize.trim())){
							// A value that is not a number throws here and the outer catch ends
							// processing of this query.
							Double sizeInGbTmp = Double.valueOf(diskSize);
							//converting GIB to GB
							sizeInGbTmp = sizeInGbTmp*ONE_GIB_IN_GB;
							sizeInGb = String.valueOf(sizeInGbTmp);
						}
						type = (crntLogDtls.get("sku_name") != null)?String.valueOf(crntLogDtls.get("sku_name")):"-";
						tier = (crntLogDtls.get("sku_tier") != null)?String.valueOf(crntLogDtls.get("sku_tier")):"-";

						// JSON braces are stripped, e.g. a tags text of {env:prod} becomes
						// env:prod; null or empty tags stay "-".
						String tagsRaw = (crntLogDtls.get("tags") != null)? String.valueOf(crntLogDtls.get("tags")) : "-";
						if(tagsRaw != null && tagsRaw.trim().length() > 0 && !"null".equalsIgnoreCase(tagsRaw.trim())){
							tagsRaw = tagsRaw.trim();
							if(tagsRaw.startsWith("{")){
								tagsRaw = tagsRaw.substring(1);
							}
							if(tagsRaw.endsWith("}")){
								tagsRaw = tagsRaw.substring(0, tagsRaw.length()-1);
							}
							if(tagsRaw.trim().length() > 0){
								tags = tagsRaw;
							}
						}

						// For the public-IP query only, rows without a usable IP address (missing,
						// empty, "null" or "-") are left out.
						if("resources | where type =~ 'microsoft.network/publicipaddresses' | extend IpConfig = properties.ipConfiguration.id | where isempty(IpConfig) | project name,resourceGroup,location,sku.name,tags,properties.ipAddress".
								equals(query) && (crntLogDtls.get("properties_ipaddress") == null || "".equalsIgnoreCase(crntLogDtls.get("properties_ipaddress").toString().trim())
								|| "null".equalsIgnoreCase(crntLogDtls.get("properties_ipaddress").toString().trim()) || "-".equalsIgnoreCase(crntLogDtls.get("properties_ipaddress").toString().trim()))){
							continue;
						}
						ipaddrss = (crntLogDtls.get("properties_ipaddress") != null)?String.valueOf(crntLogDtls.get("properties_ipaddress")):"-";

						//populating created time details by mapping with azure resouce details
						String crntRsrceId = "/subscriptions/"+ subScripId +"/resourceGroups/"+ rsrceGrp +"/providers/"+ provider +"/"+ name;
						// The id is built from the current subscription, group, provider and name,
						// then lowercased to match the keys of resorceDtls.
						String timeCreated = "-";
						if(resorceDtls != null && resorceDtls.get(crntRsrceId.trim().toLowerCase())!= null){
							timeCreated = (String) resorceDtls.get(crntRsrceId.trim().toLowerCase());
						}
						// A missing created time gives an empty map, leaving the time and day
						// fields at "-".
						HashMap crtdTmDtls = getCreatedTmDtls(timeCreated);
						if(crtdTmDtls != null){
							timeGnrtd = (crtdTmDtls.get("managerTimeValue") != null)? crtdTmDtls.get("managerTimeValue").toString():"-";
							numOfDays = (crtdTmDtls.get("numOfDaysDiff") != null)? crtdTmDtls.get("numOfDaysDiff").toString():"-";
						}
						// Fourteen fields: group, name, "-", location, "-", "-", "-", created
						// time, age in days, sku name, sku tier, size, tags, IP address.
						unAssociatedRcrcesDtls.add(rsrceGrp+"~!~"+name+"~!~"+"-"+"~!~"+location+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+timeGnrtd+"~!~"+numOfDays+"~!~"+type+"~!~"+tier+"~!~"+sizeInGb+"~!~"+tags+"~!~"+ipaddrss);
					}
				}
			}
		}//end of try
		catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "unAssociatedRcrcesDtls: "+unAssociatedRcrcesDtls, null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return unAssociatedRcrcesDtls;
	}//end of exeAndGtPrsdUnUsdRsrcesDtls()

	/**
	 * Method to parse created time details
	 * 	  
	 * @param timeStamp
	 * @return
	 */
	private HashMap getCreatedTmDtls(String timeStamp){
		// Returns an empty map unless the timestamp ends in Z and has a fractional part; otherwise
		// it holds managerTimeValue and numOfDaysDiff.
		String methodName = "getCreatedTmDtls";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}	
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "timeStamp: "+timeStamp, null);
		}	
		HashMap crtdTmDtls = new HashMap();
		try{
			if(timeStamp != null && timeStamp.length() > 0 && !"null".equalsIgnoreCase(timeStamp) && !"-".equalsIgnoreCase(timeStamp) && timeStamp.trim().toLowerCase().endsWith("z")){
				// Keeps the dot and two fractional digits and re-appends Z, e.g. ".1234567Z"
				// becomes ".12Z", before parsing with the UTC formatter.
				int dotIdx = timeStamp.lastIndexOf(".");
				if(dotIdx != -1){
					Date createdDate = evntDateFrmt.parse(timeStamp.substring(0, dotIdx+3)+ "Z");
					Date crntDate = new Date();
					long createdDateInMs = createdDate.getTime();
					long crntDateInMs = crntDate.getTime();
					long timeDiff = 0;
					// A created time in the future leaves the difference at 0 rather than
					// negative.
					if(crntDateInMs > createdDateInMs){
						timeDiff = crntDateInMs-createdDateInMs;
					}
					int numOfDaysDiff = 0;
					if(timeDiff > 0){
						// Whole days by integer division by 86,400,000 ms, e.g. 3 days and 5 hours
						// gives 3.
						numOfDaysDiff = (int)(timeDiff/(24*60*60*1000));
					}
					String managerTimeValue = dateInfo.egetDate(createdDate.getTime());
					crtdTmDtls.put("managerTimeValue", managerTimeValue);
					crtdTmDtls.put("numOfDaysDiff", String.valueOf(numOfDaysDiff));
				}
			}
		}catch(ParseException e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "crtdTmDtls: "+crtdTmDtls, null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return crtdTmDtls;
	}

	/**
	 * Method to parse the resources and created time details
	 * 
	 * @return
	 */
	private HashMap parseRsrcesAndCrtdTmDtls(){
		// Builds a map from lowercased resource id to created time from the current subscription's
		// resource lines in resourceLocationHash; returns an empty map when none are found.
		String methodName = "parseRsrcesAndCrtdTmDtls";
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
		HashMap rsrceDtls = new HashMap();
		try{
			if(resourceLocationHash != null && resourceLocationHash.size() > 0 && resourceLocationHash.containsKey(subScripId+":"+reportingName)){
				ArrayList rsrcsList = (ArrayList) resourceLocationHash.get(subScripId+":"+reportingName);
				if(isDebug){
					logForDebug(CONST_DEBUG, className, methodName, "rsrcsList: "+rsrcsList, null);
				}
				if(rsrcsList != null && rsrcsList.size() > 0){
					for(int incr=0; incr<rsrcsList.size() ; incr++){
						String crntRsrce = (String) rsrcsList.get(incr);
						ArrayList crntRsrcDtls = myTokenizer(crntRsrce, "~!~");
						// Lines with fewer than eight fields lack the id or created time and are
						// skipped.
						if(crntRsrcDtls == null || crntRsrcDtls.size() < 8){
							continue;
						}
						//resource id mapped to created time
						rsrceDtls.put(crntRsrcDtls.get(6).toString().toLowerCase(), crntRsrcDtls.get(7).toString());
					}
				}
			}
		}
		catch(Exception e){
			if(isDebug){
				logForDebug(CONST_EXCEPTION, className, methodName, e.getMessage(), e);
			}else{
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
			}
		}
		if(isDebug){
			logForDebug(CONST_DEBUG, className, methodName, "rsrceDtls: "+rsrceDtls, null);
		}
		if(isDebug_methodEntryExit){
			logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}
		return rsrceDtls;
	}
	
	/**************************************************************************
	 * Method to print the debug and exception statements
	 * 
	 * @param level
	 * @param className
	 * @param methodName
	 * @param message
	 * @param t
	 */
	private static void logForDebug(String level, String className, String methodName, String message, Throwable t){
		// With no throwable it prints date, level, class, method and message to standard output;
		// with one it prints the throwable's message under EXCEPTION, ignoring level and message,
		// and its stack trace to standard error.
		try{
			// A new formatter on every call, e.g. "Jan 05, hh:mm:ss.SSS"-style text with a 12-hour
			// clock and no AM/PM marker.
			String curDate = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if(t == null){
				System.out.println(curDate +" : "+ level +" : "+ className +": "+ methodName +" : "+ message);
			}else{
				System.out.println(curDate +" : "+ CONST_EXCEPTION +" : "+ className +": "+ methodName +" : "+ t.getMessage());
				t.printStackTrace(System.err);
			}
		}catch(Exception e){
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Builds the test from command-line arguments and runs one computeMeasures pass with an empty
	 * values table.
	 */
	public static void main(String[] args)
	{
		AzrSubcripTest res = new AzrSubcripTest(args);
		res.computeMeasures(new Hashtable());
	}//end of main
}
