/*
 * Collects application, instance, environment, quota and audit data from a Cloud Foundry v3 API
 * for one organization, and hands it to callers by name through getData. getData throttles
 * collection per reporting-name/target-host pair. The collection pass in collectDataFromSCP runs
 * only when 90% of the measure period has passed since the last one; otherwise getData returns
 * tables cached in static Hashtables keyed by that pair. Within a pass, getAppList must run first,
 * because it fills the per-server space, application and space-from-application tables that the
 * later collectors read. getAppStatisticsList in turn records the process stats URLs that
 * getAppInstanceStatus walks. Every fetch calls geturlAPI, reads the result through
 * getResponseData and parses it with json-simple; result keys follow a space#app..._ALL pattern,
 * and detail rows use an added _DD suffix.
 */
package unnamed;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ScpCfConfAppBase extends ScpCfBase {
	/**
	 * Pattern for mySDF, with the day first and 24-hour time; the audit query uses its own pattern
	 * below.
	 */
	private static String myDatePattern = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Audit query pattern; getAuditLog replaces the single space between date and time with "T".
	 */
	private static String myDateAuditPattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Formatter built from myDatePattern, one per instance.
	 */
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Monitor guarding creation of the per-server lock strings in syncHash. new String makes it a
	 * distinct object rather than the interned literal, so it is not the same monitor as
	 * syncString2 or any other "SCP" literal.
	 */
	private static final String syncString = new String("SCP");
	/**
	 * Separate monitor for writes to ht_lastTime; like syncString, it is a distinct object for the
	 * same reason.
	 */
	private static final String syncString2 = new String("SCP");
	/**
	 * Maps "reportingName#targetHost" to the String object used as that server's lock in getData,
	 * so calls for different servers do not block one another.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Gates only the debug printOut calls in getData; the other methods print unconditionally.
	 */
	protected boolean isDebugOn = true;
	/**
	 * Server key "reportingName#targetHost", set by getData before collection. Every per-server
	 * table below is read and written under it, so the collectors must run after getData has set
	 * it.
	 */
	protected String thisServer = null;
	/**
	 * Start time of the last collection for each server key, in epoch milliseconds. It is static,
	 * so all instances aimed at the same server share one throttle.
	 */
	private static Hashtable ht_lastTime = new Hashtable();

	ArrayList  includedDBList = new ArrayList();
	ArrayList  arrVmList = new ArrayList();
	ArrayList  includedHtml5List = new ArrayList(); // List of HTML5 configurations
	ArrayList  includedHanaXSList = new ArrayList ();

	/**
	 * Static per-server caches: each maps a server key to the Hashtable last produced for that
	 * server, and they persist across instances and calls.
	 */
	protected static Hashtable hshHashAppStatistics = new Hashtable();
	/**
	 * Server key to a map from process GUID to application GUID, built by getAppStatisticsList and
	 * read by getAppInstanceStatus.
	 */
	protected static Hashtable hshHashAppProGuidList = new Hashtable();
	protected static Hashtable hshHashAppStatus = new Hashtable();
	protected static Hashtable hshHashAppInstStatus = new Hashtable();
	

	protected static Hashtable hshHashAppEnvList = new Hashtable();
	protected static Hashtable hshAuditList = new Hashtable();
	protected static Hashtable hshHashOrgQuotas = new Hashtable();
	/**
	 * Server key to a map from space GUID to space name, published by getAppList; getSpaceQuotas
	 * iterates it.
	 */
	protected static Hashtable hshHashSpaceList = new Hashtable();	
	/**
	 * Server key to a map from application GUID to space GUID, published by getAppList;
	 * getAppEnvVarList and getAppInstanceStatus use it to place an app in its space.
	 */
	protected static Hashtable hshHashSpaceFromAppList = new Hashtable();
	protected static Hashtable hshHashAppList = new Hashtable(); // App key with app name, server as key
	protected static Hashtable hshHashSpaceQuotas = new Hashtable(); // Hashtable of space quota lists, server as key
	protected static Hashtable hshHashDropletPackageList = new Hashtable();
	protected static Hashtable hshHashTaskStatusList = new Hashtable();
	protected static Hashtable hshHashOrgSumList = new Hashtable();
	
	
	/**
	 * Audit results for the current pass. getAuditLog adds to it across pages, and
	 * collectDataFromSCP replaces it before each pass.
	 */
	Hashtable  hshAuditListNew = new Hashtable();
	/**
	 * Application state metrics that getAppList accumulates across pages; they are reset only on
	 * the first page.
	 */
	Hashtable  hshAppStMetrics = new Hashtable();
	/**
	 * Space name cache for the current pass, keyed by space GUID; the other collectors read it to
	 * avoid repeating space lookups.
	 */
	Hashtable  hshSpaceList = new Hashtable(); // Application space list
	Hashtable  hshAppList = new Hashtable(); // App key with app name
	/**
	 * Filled by getAppStatisticsList and walked in order by getAppInstanceStatus.
	 */
	Hashtable  hshAppProStatsList = new Hashtable(); // ArrayList of app process statistics urls, server as key
	Hashtable  hshSpaceGuidUsingAppGuidList = new Hashtable(); // App key and space guid
	


	/**
	 * Marks the instance as a dynamic-info test; the first getData call clears the flag.
	 */
	ScpCfConfAppBase(String args[]) {
		super(args);
		isDynamicInfoTest = true;
		printOut("Measure period is " + measurePeriod);
	}

	// Following method are used to get collected data
	
	Hashtable getData (String strMethodName ) {
		 
		int i = 0;
		Object o1 = null;
		long lngStartTime = System.currentTimeMillis();
				
		// Per-server lock lookup with double-checked creation. The unlocked read avoids contention
		// in the common case. The second read under syncString stops two threads from creating
		// different lock objects for the same key.
		String mySynchstring =   (String)syncHash.get(reportingName +"#"+targetHost);
		if (mySynchstring == null ) {
			   synchronized (syncString) {
					mySynchstring =  (String)syncHash.get(reportingName +"#"+targetHost);
					if (mySynchstring == null) {
						syncHash.put(reportingName +"#"+targetHost, new String(reportingName +"#"+targetHost));
						mySynchstring =  (String)syncHash.get(reportingName +"#"+targetHost);
					}
				}			   
		}

		// Everything below, including the whole collection pass, runs while holding this server's
		// lock. Concurrent calls for one server therefore run one after another, and the
		// thisServer-keyed tables are written by one thread at a time.
		synchronized (mySynchstring) {
			
						
			isDynamicInfoTest = false;
			if (isDebugOn)
				printOut("Coming in to setData " + entity);
			thisServer = reportingName +"#"+targetHost;
			long lngCurrentTime = System.currentTimeMillis();
			Long lsThisTime =null;
			
			try{
				lsThisTime= (Long) ht_lastTime.get(thisServer);
			}
			catch(Exception e)
			{
				// A failed lookup is only printed and is treated as having no previous time.
				e.printStackTrace();
			}
			
			
			// With no previous time recorded, elapsedTime stays 0, so diff equals the current
			// epoch time and the first call always collects.
			long elapsedTime = 0;
			if(lsThisTime != null)
			{	
				elapsedTime = lsThisTime;
			}
			long diff = lngCurrentTime - elapsedTime;
			// The threshold is 90% of measurePeriod; for example, a 60000 ms period gives 54000
			// ms, so a caller that polls once per period still collects when a poll arrives a
			// little early. mp is only printed, and the test below computes the threshold again.
			long mp = (long) (measurePeriod * 0.9);
			
			if (isDebugOn)
				printOut(entity + " diff " + diff + " mp "  + mp);
			boolean bGetData = false;
			if (diff  >= measurePeriod * 0.9) {
				bGetData = true;
				// The time is stamped before collecting, so a slow or failing collection still
				// counts as this period's run.
				long lngTempTime = lngCurrentTime;
				synchronized(syncString2) {
					try{
					ht_lastTime.put(thisServer, new Long(lngTempTime));
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
			}
			printOut("collectData ? :" + bGetData);
			
			if (bGetData) {
				
				long lngStart  = System.currentTimeMillis();
				
				
				// Refreshes the per-server tables for thisServer; its boolean result is not used.
				collectDataFromSCP();
				
			}

			// Return the requested collected data

			if (strMethodName.equalsIgnoreCase("hshAppStatusList")) {
				Hashtable hshAppStatusList = (Hashtable)hshHashAppStatus.get(thisServer);
				printOut("hshAppList: " + hshAppStatusList);
				return hshAppStatusList;
			}
			else if (strMethodName.equalsIgnoreCase("hshAppStatisticsList")) {
				Hashtable hshAppStatisticsList = (Hashtable)hshHashAppStatistics.get(thisServer);
				printOut("hshAppStatisticsList: " + hshAppStatisticsList);
				return hshAppStatisticsList;
			}
			else if (strMethodName.equalsIgnoreCase("hshAppInstStatus")) {
				Hashtable hshAppInstStList = (Hashtable)hshHashAppInstStatus.get(thisServer);
				printOut("hshHashAppInstStatus: " + hshAppInstStList);
				return hshAppInstStList;
			}

			else if (strMethodName.equalsIgnoreCase("getAppEnvVarList")) {
				Hashtable hshAppEnvList = (Hashtable)hshHashAppEnvList.get(thisServer);
				printOut("hshAppEnvList: " + hshAppEnvList);
				return hshAppEnvList;
			}

			

			else if (strMethodName.equalsIgnoreCase("hshAppAudit")) {
				Hashtable hshAppAuditList = (Hashtable)hshAuditList.get(thisServer);
				printOut("hshAuditListNew: " + hshAppAuditList);
				return hshAppAuditList;
			}
			else if (strMethodName.equalsIgnoreCase("getOrgQuotas")) {
				Hashtable hshOrgQuotasList = (Hashtable)hshHashOrgQuotas.get(thisServer);
				printOut("hshOrgQuotas: " + hshOrgQuotasList);
				return hshOrgQuotasList;
			}
			else if (strMethodName.equalsIgnoreCase("getSpaceQuotas")) {
				Hashtable hshSpaceQuotasList = (Hashtable)hshHashSpaceQuotas.get(thisServer);
				printOut("hshSpaceQuotas: " + hshSpaceQuotasList);
				return hshSpaceQuotasList;
			}
			else if (strMethodName.equalsIgnoreCase("hshDpPkgList")){
				Hashtable hshDropletPackageList = (Hashtable)hshHashDropletPackageList.get(thisServer);
				printOut("hshDropletPackageList: " + hshDropletPackageList);
				return hshDropletPackageList; 
			}
			else if (strMethodName.equalsIgnoreCase("hshTaskStList")){
				Hashtable hshTaskStatusList = (Hashtable)hshHashTaskStatusList.get(thisServer);
				printOut("hshTaskStatusList: " + hshTaskStatusList);
				return hshTaskStatusList; 
			}
			else if (strMethodName.equalsIgnoreCase("hshOrgSumList")){
				Hashtable hshOrgSummaryList = (Hashtable)hshHashOrgSumList.get(thisServer);
				printOut("hshOrgSumList: " + hshOrgSummaryList);
				return hshOrgSummaryList; 
			}

			else {
				return null;
			}
		}
	}
	
	// getAppList method collects application state  for each application and returns
	// Hashtable object 

	Hashtable getAppList(String strNextURL) {

		String strJsonResponse = "";

		try {
			printOut("getAppList method started ");

			// An empty URL marks the first page. The working tables are replaced, and org_Guid is
			// taken from the first organization returned, so it is set before getOrgQuotas runs.
			// Later pages keep the tables and add to them.
			if(strNextURL.equals("")){
				hshAppStMetrics  = new Hashtable();
				hshSpaceList = new Hashtable();
				hshAppList = new Hashtable();
				hshSpaceGuidUsingAppGuidList = new Hashtable();
				geturlAPI("organization");
				
				strJsonResponse = getResponseData();
				if ((strJsonResponse != null) && (strJsonResponse.length() > 0)) {
					Object  objJsonResponse = (new JSONParser()).parse(strJsonResponse);
					JSONObject jsonObject = (JSONObject) objJsonResponse;
					JSONArray nodeArray = (JSONArray) jsonObject.get ("resources");
					if ((nodeArray != null) && (nodeArray.size() > 0)) {
						JSONObject objJsonNode = (JSONObject) nodeArray.get(0);
						org_Guid = (String)objJsonNode.get("guid");
					}
				
				}
				geturlAPI("applications");
			}
			else {
				geturlAPI(strNextURL);
			}
			
			strJsonResponse = getResponseData();
			String strSpaceNode = "" ;
			String strAppNextURL = "";
			long lngTotalPages = 0;
			int intPages = 0;
			if ((strJsonResponse != null) && (strJsonResponse.length() > 0)) {

				Object  objJsonResponse = (new JSONParser()).parse(strJsonResponse);
				JSONObject jsonObject = (JSONObject) objJsonResponse;

				// Only the next href drives further requests, and total_pages is read but not
				// used. A missing or empty next node ends the chain.
				JSONObject objpaginationNode = (JSONObject) jsonObject.get ("pagination");
				if ((objpaginationNode != null) && (objpaginationNode.size() > 0)) {
					lngTotalPages =  (long)objpaginationNode.get("total_pages");
					JSONObject objnextNode = (JSONObject) objpaginationNode.get ("next");
					if ((objnextNode != null) && (objnextNode.size() > 0)) {
						strAppNextURL = (String)objnextNode.get("href");
					}
				}

				JSONArray nodeArray = (JSONArray) jsonObject.get ("resources");
				if ((nodeArray != null) && (nodeArray.size() > 0)) {
					for (int j = 0; j < nodeArray.size(); j++) {

						JSONObject objJsonNode = (JSONObject) nodeArray.get(j);

						String strApId = (String) objJsonNode.get("guid"); 
						String strAppName = (String) objJsonNode.get("name"); //Application name
						String strAppState = (String) objJsonNode.get("state"); //Application current state
						
						String strSpaceGuid = "" ;	
						String strSpaceName = "" ;
						// The space GUID comes from relationships.space.data.guid. If any level is
						// missing it stays "", and the lookup below runs with that empty GUID.
						JSONObject objRelationNode = (JSONObject) objJsonNode.get ("relationships");
						
						if ((objRelationNode != null) && (objRelationNode.size() > 0)) {
							
							// Get space node
							
							JSONObject objJsonSpaceNode = (JSONObject) objRelationNode.get ("space");
							
							if ((objJsonSpaceNode != null) && (objJsonSpaceNode.size() > 0)) {
								JSONObject jsonSpaceData = (JSONObject) objJsonSpaceNode.get ("data");
								if ((jsonSpaceData != null) && (jsonSpaceData.size() > 0)) {
									strSpaceGuid = (String)jsonSpaceData.get ("guid");
								}
							}
						}
						
						// Get space for space guid				
						 
						if (hshSpaceList.get(strSpaceGuid) != null) {
							strSpaceName = (String)hshSpaceList.get(strSpaceGuid);
						}
						if ((strSpaceName == null) || (strSpaceName.equals("")) || (strSpaceName.length() == 0)) {
							geturlAPI("spaceid"+strSpaceGuid);
							
							
							strSpaceNode = getResponseData();
							if ((strSpaceNode != null) && (strSpaceNode.length() > 0)) {
								Object  objSpaceJsonResponse = (new JSONParser()).parse(strSpaceNode);
								JSONObject jsonSpaceObject = (JSONObject) objSpaceJsonResponse;
								JSONArray spaceArray = (JSONArray) jsonSpaceObject.get ("resources");
								if ((spaceArray != null) && (spaceArray.size() > 0)) {
									JSONObject objJsonNodeSpace = (JSONObject) spaceArray.get(0);
									if ((objJsonNodeSpace != null) && (objJsonNodeSpace.size() > 0)) {
										strSpaceName = (String) objJsonNodeSpace.get("name"); //Space name
									}
								}
							}			
						}
						
						// With a non-empty excSpaceList, the app is recorded only when its space
						// is not listed. With an empty list every app is recorded, and a listed
						// space blanks the state so no metric is stored. With excSpaceList null
						// none of these branches runs, so the app is not recorded but its state
						// metric still is. Later collectors see only recorded apps.
						if ((excSpaceList != null) && (excSpaceList.size() > 0) && (!excSpaceList.contains(strSpaceName))) {
							hshSpaceList.put(strSpaceGuid, strSpaceName);
							hshSpaceGuidUsingAppGuidList.put(strApId, strSpaceGuid);
							hshAppList.put(strApId, strAppName);
						}
						else if ((excSpaceList != null) && (excSpaceList.size() == 0)) {
							hshSpaceList.put(strSpaceGuid, strSpaceName);
							hshSpaceGuidUsingAppGuidList.put(strApId, strSpaceGuid);
							hshAppList.put(strApId, strAppName);
						}
						else if ((excSpaceList != null) && (excSpaceList.size() > 0) && (excSpaceList.contains(strSpaceName))) {
							strAppState = "";
						}

						
						ArrayList arrState  = new ArrayList();
						// State codes: Started gives 0, stopped gives 1, and any other non-empty
						// value gives -5 with a warning. A blank state stores nothing. For
						// example, app "web" started in space "dev" gives dev#web_ALL → [0.0].
						double dState = -1.0;

						if ((strAppState != null) && (strAppState.length() > 0)) {
							if (strAppState.equalsIgnoreCase("Started")) {
								dState = 0.0;
							} else if (strAppState.equalsIgnoreCase("stopped")) {
								dState = 1.0;
							} else {
								printOut("getAppList new state: " + strAppState);
								logToErrorFile("WARN",entity,"Application new state : " +strAppState);
								dState = -5.0; // For other states use -5
							}
							
							arrState.add(new Double(dState));
							// Apps with the same name in one space share this key, so the later
							// one wins.
							hshAppStMetrics.put(strSpaceName+"#"+strAppName+"_ALL", arrState);
						}
					}
				}

			}

			// The next page is handled recursively before the tables are stored, so recursion
			// depth grows with the page count. Every level stores the same table objects, so the
			// outer level's puts repeat the inner ones.
			if ((strAppNextURL != null) && (strAppNextURL.length() > 0)){
				getAppList(strAppNextURL);
			}
			// These entries are what getAppStatisticsList, getAppEnvVarList, getSpaceQuotas and
			// getAppInstanceStatus read. An exception earlier in this call leaves the previous
			// pass's entries in place.
			hshHashSpaceList.put(thisServer, hshSpaceList); // Space list for each server
			hshHashAppList.put(thisServer, hshAppList); // Application list for each server
			hshHashSpaceFromAppList.put(thisServer, hshSpaceGuidUsingAppGuidList);

			return hshAppStMetrics;

		}
		catch (Exception oException)
		{
			// Any failure, including a failed cast on unexpected JSON, returns null for this call.
			printOut("getAppList exception " + oException.getMessage());
			logToErrorFile("ERROR",entity,"Exception getAppList method : " +oException.toString());
			return null;
		}
	}

	/**
	 * For each application recorded by getAppList, builds space#app_ALL → [instances,
	 * memory_in_mb, disk_in_mb] as text. It also records each process stats URL, plus a map from
	 * process GUID to application GUID, for getAppInstanceStatus.
	 */
	Hashtable getAppStatisticsList() {

		ArrayList strAppProUrls = new ArrayList();
		Hashtable hshProGUIDList = new Hashtable();
		Hashtable hshAppStatList = new Hashtable();
		String strJsonResponse = "";


		try {
			printOut("getAppStatisticsList method started ");
			// Needs getAppList to have run for thisServer; without an entry this line throws and
			// the catch returns null.
			Hashtable hshAppKeyList = (Hashtable) hshHashAppList.get(thisServer);
			Iterator iterAppKeyList = hshAppKeyList.keySet().iterator();
			
			
			while (iterAppKeyList.hasNext())
			{
				String strAppKey = (String) iterAppKeyList.next();
				
				
				geturlAPI("ApplicationStatistics"+strAppKey);
				
				strJsonResponse = getResponseData();			
				if ((strJsonResponse != null) && (strJsonResponse.length() > 0)) {

					Object  objJsonResponse = (new JSONParser()).parse(strJsonResponse);
					JSONObject jsonObject = (JSONObject) objJsonResponse;
					JSONArray nodeArray = (JSONArray) jsonObject.get ("resources");
					
					if ((nodeArray != null) && (nodeArray.size() > 0)) {
						for (int j = 0; j < nodeArray.size(); j++) {
							JSONObject objJsonNode = (JSONObject) nodeArray.get(j);
							
							String strSpaceGuid = "" ;
							String strSpaceName = "" ;
							String strAppGuid = (String) objJsonNode.get("guid"); 
							String strAppName = (String) hshAppKeyList.get(strAppKey);
							printOut("strAppIdKey : " + strAppKey +",strAppGuid:"+strAppGuid+",strAppName:"+strAppName);
							// Resources for other application GUIDs, compared case-insensitively,
							// are skipped, so only the app's own processes count.
							if(!strAppKey.equalsIgnoreCase(strAppGuid)) {
								printOut("Skipped, strAppIdKey : " + strAppKey +",strAppGuid:"+strAppGuid+",strAppName:"+strAppName);
								continue;
							}	
							// These casts need whole-number fields; a missing or fractional value
							// throws, and the catch discards the whole table.
							String strInstances = String.valueOf(((Long) objJsonNode.get ("instances")).longValue());
							
							String strMemoryInMB = String.valueOf(((Long) objJsonNode.get ("memory_in_mb")).longValue());
							String strDiskInMB = String.valueOf(((Long) objJsonNode.get ("disk_in_mb")).longValue());
							double dCPU = 0.0;
							double dCPU_Usage = 0.0;
							double dNrApps = 0.0;
						
							double dInstances = new Double(strInstances);
							double dMemoryInMB = new Double(strMemoryInMB);
							double dDiskinMB = new Double(strDiskInMB);
							

							JSONObject objLinksNode = (JSONObject) objJsonNode.get ("links");
							if ((objLinksNode != null) && (objLinksNode.size() > 0)) {
								JSONObject objSpaceNode = (JSONObject) objLinksNode.get ("space");
								if ((objSpaceNode != null) && (objSpaceNode.size() > 0)) {
									String strSpaceHref = (String)objSpaceNode.get ("href");
									// The space GUID is the href text after "v3/spaces/" (10
									// characters), so ".../v3/spaces/s1" gives "s1". Without the
									// marker, indexOf returns -1 and the substring starts at
									// offset 9.
									strSpaceGuid = strSpaceHref.substring((strSpaceHref.indexOf("v3/spaces/")+10));
								}
								JSONObject objStatsNode = (JSONObject) objLinksNode.get ("stats");
								if ((objStatsNode != null) && (objStatsNode.size() > 0)) {
									String strProcessHref = (String)objStatsNode.get ("href");
									// The process GUID is the text between "v3/processes/" (13
									// characters) and "/stats", so ".../v3/processes/p1/stats"
									// gives "p1". The URL and mapping are recorded before the
									// exclusion check below, so an excluded app's stats URL is
									// still walked later.
									hshProGUIDList.put(strProcessHref.substring((strProcessHref.indexOf("v3/processes/")+13),strProcessHref.indexOf("/stats")), strAppGuid);
									strAppProUrls.add(strProcessHref);
								}
							}
							
							// Get space for space guid				
							
							if (hshSpaceList.get(strSpaceGuid) != null) {
								strSpaceName = (String)hshSpaceList.get(strSpaceGuid);
							}
							
							if ((strSpaceName == null) || (strSpaceName.equals("")) || (strSpaceName.length() == 0)) {
								geturlAPI("spaceid"+strSpaceGuid);
								String strSpaceNode = getResponseData();
								if ((strSpaceNode != null) && (strSpaceNode.length() > 0)) {
									Object  objSpaceJsonResponse = (new JSONParser()).parse(strSpaceNode);
									JSONObject jsonSpaceObject = (JSONObject) objSpaceJsonResponse;
									JSONArray spaceArray = (JSONArray) jsonSpaceObject.get ("resources");
									if ((spaceArray != null) && (spaceArray.size() > 0)) {
										JSONObject objJsonNodeSpace = (JSONObject) spaceArray.get(0);
										if ((objJsonNodeSpace != null) && (objJsonNodeSpace.size() > 0)) {
											strSpaceName = (String) objJsonNodeSpace.get("name"); //Space name
											if ((excSpaceList != null) && (excSpaceList.size() > 0) && (excSpaceList.contains(strSpaceName))) {
												continue;
											}
										}
									}
								}			
								
							}

							// Counts pass through double and back to text, so stored values read
							// like "2.0" and "1024.0".
							ArrayList arrAppStatisticsList  = new ArrayList();
							arrAppStatisticsList.add(new Double(dInstances).toString());
							arrAppStatisticsList.add(new Double(dMemoryInMB).toString());
							arrAppStatisticsList.add(new Double(dDiskinMB).toString());
							
							hshAppStatList.put(strSpaceName+"#"+strAppName+"_ALL", arrAppStatisticsList);
						}
					}

				}
			}

			
			// Stored only when the loop completes; after an exception the previous pass's URL list
			// and map remain.
			hshAppProStatsList.put(thisServer, strAppProUrls);
			hshHashAppProGuidList.put(thisServer, hshProGUIDList);

			return hshAppStatList;

		}
		catch (Exception oException)
		{
			printOut("getAppStatisticsList exception " + oException.getMessage());
			logToErrorFile("ERROR",entity,"Exception getAppStatisticsList method : " +oException.toString());
			return null;
		}
	}

	Hashtable getAppEnvVarList() {

		ArrayList arrAppStatusList  = new ArrayList(); // Havent used yet
		Hashtable hshAppEnvVarList = new Hashtable();
		String strJsonResponse = "";


		try {
			printOut("getAppEnvVarList method started ");
			// Both tables come from getAppList for thisServer; getAppList adds every application
			// key to both at the same time.
			Hashtable hshAppSpaceGUIDList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			

			Hashtable hshAppKeyList = (Hashtable) hshHashAppList.get(thisServer);
			Iterator iterAppKeyList = hshAppKeyList.keySet().iterator();
			
			while (iterAppKeyList.hasNext())
			{
				String strSpaceGuid = "" ;
				String strSpaceName = "" ;
					
				String strAppKey = (String) iterAppKeyList.next();
				strSpaceGuid = (String)hshAppSpaceGUIDList.get(strAppKey);
				
				geturlAPI("getAppEnvVarList"+strAppKey);
				
				strJsonResponse = getResponseData();
				
				String strAppUris  = "";
				
				if ((strJsonResponse != null) && (strJsonResponse.length() > 0)) {

					Object  objJsonResponse = (new JSONParser()).parse(strJsonResponse);
					JSONObject jsonObject = (JSONObject) objJsonResponse;
					// Reads application_env_json.VCAP_APPLICATION. application_id is only printed.
					// users must be a string, and limits.fds must be a whole number; otherwise a
					// cast throws and the whole result is lost.
					JSONObject objJsonNode =  (JSONObject) jsonObject.get ("application_env_json");
					if ((objJsonNode != null) && (objJsonNode.size() > 0)) {
						JSONObject objVarJsonNode =  (JSONObject) objJsonNode.get ("VCAP_APPLICATION");
						if ((objVarJsonNode != null) && (objVarJsonNode.size() != 0)) {
													
							
							String strAppGuid = (String) objVarJsonNode.get("application_id"); 
							String strAppName = (String) hshAppKeyList.get(strAppKey);
							printOut("strAppIdKey : " + strAppKey +",strAppGuid:"+strAppGuid+",strAppName:"+strAppName);

							String strUsers = (String) objVarJsonNode.get("users");
							JSONObject objLimitNode =  (JSONObject) objVarJsonNode.get ("limits");
							String strFds = String.valueOf(((Long) objLimitNode.get ("fds")).longValue());

							JSONArray appUrlArray = (JSONArray)objVarJsonNode.get("application_uris");
							
							// Only the first URI is taken. Because strAppUris starts empty, the
							// second branch assigns it, so ["u1","u2"] gives "u1".
							if ((appUrlArray != null) && (appUrlArray.size()>0)){
								String strAppUri =  (String)appUrlArray.get(0);
								if ((strAppUri != null) && (strAppUri.length()>0) && (strAppUris != null) && (strAppUris.length()>0)) {
									strAppUris = strAppUris +","+strAppUri;
								}
								else if ((strAppUris == null) || (strAppUris.length()== 0)) {
									strAppUris = strAppUri;
								}
							}

							
						
							// Get space for space guid				
							
							if (hshSpaceList.get(strSpaceGuid) != null) {
								strSpaceName = (String)hshSpaceList.get(strSpaceGuid);
							}
							if ((strSpaceName == null) || (strSpaceName.equals("")) || (strSpaceName.length() == 0)) {
								geturlAPI("spaceid"+strSpaceGuid);
								String strSpaceNode = getResponseData();
								if ((strSpaceNode != null) && (strSpaceNode.length() > 0)) {
									Object  objSpaceJsonResponse = (new JSONParser()).parse(strSpaceNode);
									JSONObject jsonSpaceObject = (JSONObject) objSpaceJsonResponse;
									JSONArray spaceArray = (JSONArray) jsonSpaceObject.get ("resources");
									if ((spaceArray != null) && (spaceArray.size() > 0)) {
										JSONObject objJsonNodeSpace = (JSONObject) spaceArray.get(0);
										if ((objJsonNodeSpace != null) && (objJsonNodeSpace.size() > 0)) {
											strSpaceName = (String) objJsonNodeSpace.get("name"); //Space name
											if ((excSpaceList != null) && (excSpaceList.size() > 0) && (excSpaceList.contains(strSpaceName))) {
												continue;
											}
										}
									}
								}			
								
							}
							
							// Missing values become "-". An application without a URI gets no row
							// at all; a stored row is [uris, fds, users].
							if ((strAppUris == null) || (strAppUris.length()== 0) || (strAppUris.equalsIgnoreCase("null"))) {
								strAppUris = "-";
							}
							if ((strFds == null) || (strFds.length()== 0) || (strFds.equalsIgnoreCase("null"))) {
								strFds = "-";
							}
							if ((strUsers == null) || (strUsers.length()== 0) || (strUsers.equalsIgnoreCase("null"))) {
								strUsers = "-";
							}
							if ((strAppUris != null) && (strAppUris.length()>0) && (!strAppUris.equalsIgnoreCase("-"))){
								ArrayList  arrEnvList = new ArrayList();
								arrEnvList.add(strAppUris);
								arrEnvList.add(strFds);
								arrEnvList.add(strUsers);
								
								hshAppEnvVarList.put(strSpaceName+"#"+strAppName+"_ALL", arrEnvList);
							}
							
						}
						
					}	
				}
			}

			
			return hshAppEnvVarList;
		}
		catch (Exception oException)
		{
			printOut("getAppEnvVarList exception " + oException.getMessage());
			logToErrorFile("ERROR",entity,"Exception getAppEnvVarList method : " +oException.toString());
			return null;
		}
	}

	
	
	/**
	 * Follows the organization found by getAppList to its quota. It returns "OrgQuotas" mapped to
	 * up to ten strings from getJSONString, in this order: total memory, per-process memory, total
	 * instances, per-app tasks, paid services allowed, service instances, service keys, routes,
	 * reserved ports and domains.
	 */
	Hashtable getOrgQuotas() {


		Hashtable hshOrgQuotas = new Hashtable();
		

		try {
		
			String strJsonResponseNew  = "";
			
			printOut("getOrgQuotas strNextURL :");
			
			// Uses org_Guid from the first page of getAppList, and passes a full URL to geturlAPI
			// instead of a request name.
			geturlAPI("https://api."+host+"/v3/organizations/"+org_Guid);
			
			strJsonResponseNew = getResponseData();
			printOut("getJsonResponse:"+strJsonResponseNew);

			ArrayList arrOrgQuotaList  = new ArrayList();
			if ((strJsonResponseNew != null) && (strJsonResponseNew.length() > 0)) {

				Object  objJsonResponse = null;
				JSONParser parser = new JSONParser();
			
				objJsonResponse = (Object ) parser.parse(strJsonResponseNew);

				JSONObject jsonObject = (JSONObject) objJsonResponse;
				if ((jsonObject != null) && (jsonObject.size() > 0)) {
					JSONObject jsonDataObject = (JSONObject) jsonObject.get ("relationships");
					if ((jsonDataObject != null) && (jsonDataObject.size() > 0)) {
						JSONObject jsonQuotaObject = (JSONObject) jsonDataObject.get ("quota");
						if ((jsonQuotaObject != null) && (jsonQuotaObject.size() > 0)) {
							JSONObject jsonQuotaNode = (JSONObject) jsonQuotaObject.get ("data");
							if ((jsonQuotaNode != null) && (jsonQuotaNode.size() > 0)) {
								String strGUID = getJSONString(jsonQuotaNode, "guid");
								geturlAPI("https://api."+host+"/v3/organization_quotas/"+strGUID);
								strJsonResponseNew = getResponseData();
								printOut("getJsonResponseNew:"+strJsonResponseNew);
								if ((strJsonResponseNew != null) && (strJsonResponseNew.length() > 0)) {
								
									JSONParser pasQuota = new JSONParser();
						
									Object  objJsonRespQuota = (Object ) pasQuota.parse(strJsonResponseNew);
									JSONObject jsonRespQuota = (JSONObject) objJsonRespQuota;

									if ((jsonRespQuota != null) && (jsonRespQuota.size() > 0)) {
										
									
										// The apps block adds its four values only when present,
										// while the later blocks add "-" placeholders when absent.
										// A missing apps block therefore shifts every later value
										// forward by four places.
										JSONObject objAppsNode = (JSONObject) jsonRespQuota.get ("apps");
										if ((objAppsNode != null) && (objAppsNode.size() > 0)) {
										
											String strTotMem = getJSONString(objAppsNode, "total_memory_in_mb");
											String strPerMem = getJSONString(objAppsNode, "per_process_memory_in_mb");
											String strTotIn = getJSONString(objAppsNode, "total_instances");
											String strPerTk = getJSONString(objAppsNode, "per_app_tasks");
										
											arrOrgQuotaList.add(strTotMem);
											arrOrgQuotaList.add(strPerMem);
											arrOrgQuotaList.add(strTotIn);
											arrOrgQuotaList.add(strPerTk);
											
										}
										JSONObject objSerNode = (JSONObject) jsonRespQuota.get ("services");
										if ((objSerNode != null) && (objSerNode.size() > 0)) {
										
											String strPaidSer = getJSONString(objSerNode, "paid_services_allowed");
											String strTotInst = getJSONString(objSerNode, "total_service_instances");
											String strTotSerKy = getJSONString(objSerNode, "total_service_keys");
										
											arrOrgQuotaList.add(strPaidSer);
											arrOrgQuotaList.add(strTotInst);
											arrOrgQuotaList.add(strTotSerKy);
										}
										else {
											arrOrgQuotaList.add("-");
											arrOrgQuotaList.add("-");
											arrOrgQuotaList.add("-");
										}
										JSONObject objRouNode = (JSONObject) jsonRespQuota.get ("routes");
										if ((objRouNode != null) && (objRouNode.size() > 0)) {
											
											String strTotRou = getJSONString(objRouNode, "total_routes");
											String strRProt = getJSONString(objRouNode, "total_reserved_ports");
											
											arrOrgQuotaList.add(strTotRou);
											arrOrgQuotaList.add(strRProt);
											
										
										}
										else {
											arrOrgQuotaList.add("-");
											arrOrgQuotaList.add("-");
										}
										JSONObject objDomNode = (JSONObject) jsonRespQuota.get ("domains");
										if ((objDomNode != null) && (objDomNode.size() > 0)) {
										
											String strTotDom = getJSONString(objDomNode, "total_domains");
																					
											arrOrgQuotaList.add(strTotDom);
										
										
										}
										else {
											arrOrgQuotaList.add("-");
										}
							
									}

								}
							}
						}
					}
					// Stored whenever the organization response parses to a non-empty object, so a
					// broken quota chain yields an empty list rather than no entry.
					hshOrgQuotas.put("OrgQuotas", arrOrgQuotaList);
				}
			}
			
			
			printOut("getOrgQuotas:"+hshOrgQuotas);
			return hshOrgQuotas;
		}
		catch (Exception oException)
		{
			printOut("Error on getOrgQuotas "+ oException.getMessage());
			logToErrorFile("ERROR",entity,"Exception getOrgQuotas method : " +oException.toString());
		}
		// Reached only after an exception.
		return null;

	}

	/**
	 * For each space recorded by getAppList, queries the space quotas filtered by that space's
	 * GUID. It stores name_SpaceQuotas mapped to nine strings, in the organization order without
	 * domains. A space with no quota resource gets no entry.
	 */
	Hashtable getSpaceQuotas() {


		Hashtable hshSpaceQuotas = new Hashtable();
		

		try {
		
			String strJsonResponseNew  = "";
			
			printOut("getSpaceQuotas strNextURL :");
			
			printOut("hshHashSpaceList  :"+hshHashSpaceList);
			
			Hashtable hshAppSpaceList = (Hashtable) hshHashSpaceList.get(thisServer);
			// Needs getAppList to have published a space table for thisServer; without one, this
			// line throws and the catch returns null.
			Iterator iterAppSpaceList = hshAppSpaceList.keySet().iterator();

			while (iterAppSpaceList.hasNext())
			{
				String strSpaceGuid = (String) iterAppSpaceList.next();
				String strSpaceName = (String) hshAppSpaceList.get(strSpaceGuid);
				
				geturlAPI("https://api."+host+"/v3/space_quotas/?space_guids="+strSpaceGuid);
				
				strJsonResponseNew = getResponseData();	

				printOut("getJsonResponseNew:"+strJsonResponseNew);

				if ((strJsonResponseNew != null) && (strJsonResponseNew.length() > 0)) {
					JSONParser pasQuota = new JSONParser();
					Object  objJsonRespQuota = (Object ) pasQuota.parse(strJsonResponseNew);
					JSONObject jsonRespQuota = (JSONObject) objJsonRespQuota;
					JSONArray nodeArray = (JSONArray) jsonRespQuota.get ("resources");
					if ((nodeArray != null) && (nodeArray.size() > 0)) {
						ArrayList arrSpaceQuotaList  = new ArrayList();
					
						// Only the first quota resource is used.
						JSONObject objJsonNode = (JSONObject) nodeArray.get(0);
						if ((objJsonNode != null) && (objJsonNode.size() > 0)) {
						
							JSONObject objAppsNode = (JSONObject) objJsonNode.get ("apps");
							if ((objAppsNode != null) && (objAppsNode.size() > 0)) {
							
								String strTotMem = getJSONString(objAppsNode, "total_memory_in_mb");
								String strPerMem = getJSONString(objAppsNode, "per_process_memory_in_mb");
								String strTotIn = getJSONString(objAppsNode, "total_instances");
								String strPerTk = getJSONString(objAppsNode, "per_app_tasks");
								
								arrSpaceQuotaList.add(strTotMem);
								arrSpaceQuotaList.add(strPerMem);
								arrSpaceQuotaList.add(strTotIn);
								arrSpaceQuotaList.add(strPerTk);
								
							}
							JSONObject objSerNode = (JSONObject) objJsonNode.get ("services");
							if ((objSerNode != null) && (objSerNode.size() > 0)) {
							
								String strPaidSer = getJSONString(objSerNode, "paid_services_allowed");
								String strTotInst = getJSONString(objSerNode, "total_service_instances");
								String strTotSerKy = getJSONString(objSerNode, "total_service_keys");
				
								arrSpaceQuotaList.add(strPaidSer);
								arrSpaceQuotaList.add(strTotInst);
								arrSpaceQuotaList.add(strTotSerKy);
							}
							else {
								arrSpaceQuotaList.add("-");
								arrSpaceQuotaList.add("-");
								arrSpaceQuotaList.add("-");
							}
							JSONObject objRouNode = (JSONObject) objJsonNode.get ("routes");
							if ((objRouNode != null) && (objRouNode.size() > 0)) {
								
								String strTotRou = getJSONString(objRouNode, "total_routes");
								String strRProt = getJSONString(objRouNode, "total_reserved_ports");
								
								arrSpaceQuotaList.add(strTotRou);
								arrSpaceQuotaList.add(strRProt);
								
							}
							else {
								arrSpaceQuotaList.add("-");
								arrSpaceQuotaList.add("-");
							}

						}
						// Keyed by space name, so two spaces with the same name overwrite each
						// other.
						hshSpaceQuotas.put(strSpaceName+"_"+"SpaceQuotas", arrSpaceQuotaList);
					}					
				}
					
			}
			printOut("getSpaceQuotas:"+hshSpaceQuotas);
			return hshSpaceQuotas;
		}
		catch (Exception oException)
		{
			printOut("Error on getSpaceQuotas "+ oException.getMessage());
			logToErrorFile("ERROR",entity,"Exception getSpaceQuotas method : " +oException.toString());
			return null;
		}
	}

	/**
	 * Walks the process stats URLs recorded by getAppStatisticsList and builds one row per
	 * instance: space#app#Instance N_ALL → [state, cpu %, memory %, disk %, uptime minutes].
	 * Crashed instances with details also get a _DD row holding host and details.
	 */
	Hashtable getAppInstanceStatus() {

		ArrayList arrAppInstStatusList  = new ArrayList();
		Hashtable hshAppInstanceStatusList = new Hashtable();
		String strJsonResponse = "";


		try {
			printOut("getAppInstanceStatus method started ");

			// Needs getAppList and getAppStatisticsList to have run for thisServer; a missing
			// table throws, and the catch returns null.
			Hashtable hshProGuidList = (Hashtable) hshHashAppProGuidList.get(thisServer);
			Hashtable hshAppKeyList = (Hashtable) hshHashAppList.get(thisServer);
			Hashtable hshAppSpaceGUIDList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);

			

			ArrayList arrProSttURL = (ArrayList) hshAppProStatsList.get(thisServer);
			
			int i = 0;
			
			while ((arrProSttURL != null) && (arrProSttURL.size() > i )) {
				String strSpaceGuid = "" ;
					
				String strSatURL =  (String) arrProSttURL.get(i);
				
				geturlAPI(strSatURL);
				
				
				strJsonResponse = getResponseData();
				// Uses the same process GUID extraction as getAppStatisticsList, so the key
				// matches hshProGuidList.
				String strProGuid = strSatURL.substring((strSatURL.indexOf("v3/processes/")+13),strSatURL.indexOf("/stats"));
				String strAppGuid = "";
				String strAppName = "";

				if ((strJsonResponse != null) && (strJsonResponse.length() > 0)) {

					Object  objJsonResponse = (new JSONParser()).parse(strJsonResponse);
					JSONObject jsonObject = (JSONObject) objJsonResponse;
					JSONArray nodeArray = (JSONArray) jsonObject.get ("resources");
					
					if ((nodeArray != null) && (nodeArray.size() > 0)) {
						for (int j = 0; j < nodeArray.size(); j++) {
							JSONObject objJsonNode = (JSONObject) nodeArray.get(j);
							String strSpaceName = "" ;
							
							strAppGuid = (String) hshProGuidList.get(strProGuid); 
							strAppName = (String) hshAppKeyList.get(strAppGuid);
							strSpaceGuid = (String)hshAppSpaceGUIDList.get(strAppGuid);
							String strState = (String) objJsonNode.get("state");
							String strIndex = String.valueOf(((Long) objJsonNode.get ("index")).longValue());

							
							
							
							double dState = -1.0;
							double dCpu = 0.0;
							double dMemory = 0.0;
							double dMemoryMB = 0.0;
							double dDiskMB = 0.0;
							double dMemoryPer = 0.0;
							double dDiskPer = 0.0;
							double dDiskQuota = 0.0;
							double dMemoryQuota = 0.0;

							
							
														
							// State codes: RUNNING 0, STARTING 1, DOWN 2, CRASHED 3, and any other
							// value -5 with a warning. A missing state keeps -1.
							if ((strState != null) && (strState.length()>0)) {
								if (strState.equalsIgnoreCase("RUNNING")) {
									dState = 0;
								}
								else if (strState.equalsIgnoreCase("STARTING")) {
									dState = 1;
								}
								else if (strState.equalsIgnoreCase("DOWN")) {
									dState = 2;
								}
								else if (strState.equalsIgnoreCase("CRASHED")) {
									dState = 3;
								}
								else {
									printOut("getAppInstanceStatus new state: " + strState);
									logToErrorFile("WARN",entity,"Application instances new state : " +strState);
									dState = -5.0; // For other states use -5
								}
								
							}	
							// Uptime arrives in seconds and becomes minutes, so 150 gives 2.5. A
							// missing uptime throws here.
							long lngUptime = ((Long) objJsonNode.get ("uptime")).longValue();
							double dUptime = new Double(lngUptime);
							double dUpMinutes = dUptime/(double)60;
							String strDetails = (String) objJsonNode.get ("details");
							if (strDetails == null) {
								strDetails = "-";
							}
							String strHost = (String) objJsonNode.get ("host");
							if ((strHost == null) || (strHost.equals(""))) {
								strHost = "-";
							}
							
							// Get space for space guid				
							
							if (hshSpaceList.get(strSpaceGuid) != null) {
								strSpaceName = (String)hshSpaceList.get(strSpaceGuid);
							}
							if ((strSpaceName == null) || (strSpaceName.equals("")) || (strSpaceName.length() == 0)) {
								geturlAPI("spaceid"+strSpaceGuid);
								String strSpaceNode = getResponseData();
								if ((strSpaceNode != null) && (strSpaceNode.length() > 0)) {
									Object  objSpaceJsonResponse = (new JSONParser()).parse(strSpaceNode);
									JSONObject jsonSpaceObject = (JSONObject) objSpaceJsonResponse;
									JSONArray spaceArray = (JSONArray) jsonSpaceObject.get ("resources");
									if ((spaceArray != null) && (spaceArray.size() > 0)) {
										JSONObject objJsonNodeSpace = (JSONObject) spaceArray.get(0);
										if ((objJsonNodeSpace != null) && (objJsonNodeSpace.size() > 0)) {
											strSpaceName = (String) objJsonNodeSpace.get("name"); //Space name
											if ((excSpaceList != null) && (excSpaceList.size() > 0) && (excSpaceList.contains(strSpaceName))) {
												continue;
											}
										}
									}
								}			
								
							}
							
							
						
							// States below 2 (running, starting, and also -1 and -5) read quotas
							// and usage. Each number may arrive as a Long, a Double, or another
							// value parsed from its string form.
							if (dState < 2.0) {

								if (objJsonNode.get ("mem_quota") instanceof Long) {
									dMemoryQuota = new Double(((Long) objJsonNode.get ("mem_quota")).longValue());
								}
								else if (objJsonNode.get ("mem_quota") instanceof Double) {
									dMemoryQuota = (Double) objJsonNode.get ("mem_quota");
								}
								else {
									dMemoryQuota = new Double(String.valueOf(objJsonNode.get ("mem_quota")));
								}
								
								
								if (objJsonNode.get ("disk_quota") instanceof Long) {
									dDiskQuota = new Double(((Long) objJsonNode.get ("disk_quota")).longValue());
								}
								else if (objJsonNode.get ("disk_quota") instanceof Double) {
									dDiskQuota = (Double) objJsonNode.get ("disk_quota");
								}
								else {
									dDiskQuota = new Double(String.valueOf(objJsonNode.get ("disk_quota")));
								}

							
								
								JSONObject objUsageNode = (JSONObject) objJsonNode.get ("usage");

								if (objUsageNode.get ("cpu") instanceof Long) {
									dCpu = new Double(((Long) objUsageNode.get ("cpu")).longValue());
								}
								else if (objUsageNode.get ("cpu") instanceof Double) {
									dCpu = (Double) objUsageNode.get ("cpu");
								}
								else {
									dCpu = new Double(String.valueOf(objUsageNode.get ("cpu")));
								}
								
								if (objUsageNode.get ("mem") instanceof Long) {
									dMemory = new Double(((Long) objUsageNode.get ("mem")).longValue());
								}
								else if (objUsageNode.get ("mem") instanceof Double) {
									dMemory = (Double) objUsageNode.get ("mem");
								}
								else {
									dMemory = new Double(String.valueOf(objUsageNode.get ("mem")));
								}

								if (objUsageNode.get ("disk") instanceof Long) {
									dDiskMB = new Double(((Long) objUsageNode.get ("disk")).longValue());
								}
								else if (objUsageNode.get ("disk") instanceof Double) {
									dDiskMB = (Double) objUsageNode.get ("disk");
								}
								else {
									dDiskMB = new Double(String.valueOf(objUsageNode.get ("disk")));
								}
								
								// Bytes are divided by 1048576 (2^20) to get MB before forming
								// percentages. For example, mem 268435456 over mem_quota
								// 1073741824 gives 256 / 1024 → 25.0; a zero quota gives Infinity
								// or NaN. CPU is a fraction scaled to percent, so 0.0123 gives
								// 1.23.
								dMemoryMB = dMemory/1048576;
								dMemoryQuota = dMemoryQuota/1048576;
								dMemoryPer = (dMemoryMB/dMemoryQuota)*100;
								
								dDiskQuota = dDiskQuota/1048576;
								dDiskMB = dDiskMB/1048576;
								dDiskPer = (dDiskMB/dDiskQuota)*100;

								dCpu = dCpu*100;
								
								// A fresh list for each instance, so no two keys share a row.
								arrAppInstStatusList = new ArrayList();
								arrAppInstStatusList.add(new Double(dState));
								arrAppInstStatusList.add(new Double(round(dCpu,2)));
								arrAppInstStatusList.add(new Double(round(dMemoryPer,2)));
								arrAppInstStatusList.add(new Double(round(dDiskPer,2)));
								arrAppInstStatusList.add(new Double(round(dUpMinutes,2)));
								
								
								hshAppInstanceStatusList.put(strSpaceName+"#"+strAppName+"#"+"Instance "+strIndex+"_ALL", arrAppInstStatusList);
							}
							else {
								// Down and crashed instances report no usage, so their row uses -5
								// for each of the four measurements.
								if ((dState == 3.0) || (dState == 2.0)) {
									arrAppInstStatusList = new ArrayList();
									arrAppInstStatusList.add(new Double(dState));
									arrAppInstStatusList.add(new Double(-5.0));
									arrAppInstStatusList.add(new Double(-5.0));
									arrAppInstStatusList.add(new Double(-5.0));
									arrAppInstStatusList.add(new Double(-5.0));
								
									hshAppInstanceStatusList.put(strSpaceName+"#"+strAppName+"#"+"Instance "+strIndex+"_ALL", arrAppInstStatusList);
								}
							}
							ArrayList arrDetailList1  = new ArrayList();
							ArrayList arrDetailList = new ArrayList();
							printOut(strSpaceName+"#"+strAppName+",dblState:"+dState+",strHost"+strHost+",strDetails:"+strDetails);
							// Crash details go under a separate _DD key as a one-row list [[host,
							// details]]. Details of "-" mean none were given.
							if ((dState == 3.0) && (strDetails != null) && (strDetails.length() > 0) && (!strDetails.equalsIgnoreCase("-"))) {
							
					
								arrDetailList1.add(strHost);
								arrDetailList1.add(strDetails);
			
								arrDetailList.add(arrDetailList1);
								hshAppInstanceStatusList.put(strSpaceName+"#"+strAppName+"#"+"Instance "+strIndex+"_ALL"+"_DD", arrDetailList);
							}

								
						}
					}
				}
				
				i++;
				
			}
			
			
			return hshAppInstanceStatusList;
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			printOut("getAppInstanceStatus exception " + oException.getMessage());
			logToErrorFile("ERROR",entity,"Exception getAppInstanceStatus method : " +oException.toString());
			return null;
		}
	}

	

	

	/**
	 * Runs one collection pass for thisServer, called from getData while it holds the server lock.
	 * It resets the audit working table and installs an empty Hashtable for every per-server
	 * cache. Five of them (statistics, audit, environment, organization quotas, space quotas) are
	 * then refilled with fresh results when the collector returns non-null.
	 */
	boolean collectDataFromSCP() {

			
			arrVmList = new ArrayList();
			hshAuditListNew = new Hashtable();

			// Installing empty tables first means getData returns empty tables, not the previous
			// pass's, for any table this pass does not refill.
			hshHashAppStatus.put(thisServer, new Hashtable());
			hshHashAppStatistics.put(thisServer, new Hashtable());
			hshHashAppInstStatus.put(thisServer, new Hashtable());
			hshAuditList.put(thisServer, new Hashtable());
			hshHashAppEnvList.put(thisServer, new Hashtable());
			
			hshHashOrgQuotas.put(thisServer, new Hashtable());
			hshHashSpaceQuotas.put(thisServer, new Hashtable());
			hshHashDropletPackageList.put(thisServer, new Hashtable());
			hshHashTaskStatusList.put(thisServer, new Hashtable());
			hshHashOrgSumList.put(thisServer, new Hashtable());

			Hashtable  hshAppMetricsList = new Hashtable();
			Hashtable  hshAppStMetricsList = new Hashtable();
			Hashtable  hshAppEnvMetricsList = new Hashtable();
			Hashtable  hshAppStatisticsList = new Hashtable();
			Hashtable  hshAppInstStatusList = new Hashtable();
			Hashtable  hshAppOrgQuotasList = new Hashtable();
			Hashtable  hshAppSpaceQuotasList = new Hashtable();
			Hashtable  hshAppDropletPackageList = new Hashtable();
			Hashtable  hshAppTaskStatusList = new Hashtable();
			Hashtable  hshAppOrgSummaryList = new Hashtable();
			
			Hashtable  hshAppAuditList = new Hashtable();
			
			Hashtable hshAppAuditListNew = new Hashtable();

			
			

			try {
				printOut("collectDataFromSCP method started ");

				// getAppList must run first, because it fills the space and application tables the
				// later collectors read.
				hshAppMetricsList = getAppList("");
				printOut("hshAppStatus:"+hshAppMetricsList);
				
				
				
				hshAppStatisticsList = getAppStatisticsList();
				printOut("hshAppStatistics:"+hshAppStatisticsList);

				
				printOut("getAuditLog started ");
				getAuditLog("");
				// getAuditLog fills hshAuditListNew instead of returning a table, so the field is
				// read after the call.
				hshAppAuditList = hshAuditListNew;
				
				
				if (hshAppStatisticsList != null) {
					hshHashAppStatistics.put(thisServer, hshAppStatisticsList);
					
				}
				if (hshAppAuditList != null) {
					hshAuditList.put(thisServer, hshAppAuditList);
					
				}
				
				hshAppEnvMetricsList = getAppEnvVarList();
				printOut("hshAppEnvList:"+hshAppEnvMetricsList);

				if (hshAppEnvMetricsList != null) {
					hshHashAppEnvList.put(thisServer, hshAppEnvMetricsList);
					
				}

				hshAppOrgQuotasList = getOrgQuotas();
				printOut("hshOrgQuotas:"+hshAppOrgQuotasList);

				if (hshAppOrgQuotasList != null) {
					hshHashOrgQuotas.put(thisServer, hshAppOrgQuotasList);
					
				}

				hshAppSpaceQuotasList = getSpaceQuotas();
				printOut("hshSpaceQuotas:"+hshAppSpaceQuotasList);

				if (hshAppSpaceQuotasList != null) {
					hshHashSpaceQuotas.put(thisServer, hshAppSpaceQuotasList);
					
				}

			
				printOut("End hshHashAppStatistics"+hshHashAppStatistics);
				printOut("End hshAuditList"+hshAuditList);
				printOut("End hshHashAppEnvList"+hshHashAppEnvList);
				printOut("End hshHashOrgQuotas"+hshHashOrgQuotas);
				printOut("End hshHashSpaceQuotas"+hshHashSpaceQuotas);
				

			}
			catch(Exception e) 
			{
				// A failure in one step skips the remaining steps. Tables already stored keep
				// their new values, and the rest keep the empty tables installed at the start.
				printOut("Error on collectDataFromSCP "+ e);
				logToErrorFile("ERROR",entity,"Exception collectDataFromSCP method : " +e.toString());
			}

			return true;

	}


	/**
	 * Reads audit events page by page, recursing on the next href, and adds entries to
	 * hshAuditListNew. Each event gets space#guid#type_Audit → [count, count per minute]. When a
	 * detail string can be built, it also gets space#guid#type_Audit_DD → [[created, updated,
	 * actor type, actor name, target type, target name, details]].
	 */
	void getAuditLog(String strNextURL) {

		String strJsonResponse = "";

		try {
			printOut("getAuditLog strNextURL :"+strNextURL);
			if (strNextURL.equalsIgnoreCase("")) {
				
				SimpleDateFormat sdf = new SimpleDateFormat(myDateAuditPattern);
				long utcTime = System.currentTimeMillis();
				// 19800000 ms = 5 h 30 min, subtracted from the current time
				long syncExpiryTime =  19800000;
				String strCurrTimeStamp =  "";
				// The query end time is the current time minus that offset and minus
				// measurePeriod; it is stored in strAuditEndtime for the "auditlog" request.
				strAuditEndtime = sdf.format(new Date(utcTime-syncExpiryTime-measurePeriod));
				String strDate = strAuditEndtime.substring(0,strAuditEndtime.indexOf(" "));
				String strTime = strAuditEndtime.substring((strAuditEndtime.indexOf(" ")+1));
				// Turns "yyyy-MM-dd HH:mm:ss" into ISO-8601 form by replacing the space with "T"
				// and appending "Z".
				strAuditEndtime = strDate+"T"+strTime+"Z";
				geturlAPI("auditlog");
			}
			else {
				geturlAPI(strNextURL);
			}
			
			strJsonResponse = getResponseData();

			printOut("getJsonResponseFromApp:"+ strJsonResponse);

			String strAppNextURL = "";
			
			if ((strJsonResponse != null) && (strJsonResponse.length() > 0)) {

				Object  objJsonResponse  = null;
				JSONParser parser = new JSONParser();
			
				objJsonResponse = (Object ) parser.parse(strJsonResponse);
				
				JSONObject jsonObject = (JSONObject) objJsonResponse;
				JSONObject objpaginationNode = (JSONObject) jsonObject.get ("pagination");
				long lngTotalPages = 0;
				if ((objpaginationNode != null) && (objpaginationNode.size() > 0)) {
					lngTotalPages =  (long)objpaginationNode.get("total_pages");
					JSONObject objnextNode = (JSONObject) objpaginationNode.get ("next");
					if ((objnextNode != null) && (objnextNode.size() > 0)) {
						strAppNextURL = (String)objnextNode.get("href");
					}
				}
				JSONArray nodeArray = (JSONArray) jsonObject.get ("resources");
				if ((nodeArray != null) && (nodeArray.size() > 0)) {
					for (int j = 0; j < nodeArray.size(); j++) {
						JSONObject objJsonNode = (JSONObject) nodeArray.get(j);
						String strSpaceGuid = "";
						String strSpaceName = "" ;
					
						JSONObject  objSpace= (JSONObject) objJsonNode.get("space");
						if ((objSpace != null) && (objSpace.size() > 0)) {
							strSpaceGuid = (String) objSpace.get("guid");
						}
						if (hshSpaceList.get(strSpaceGuid) != null) {
							strSpaceName = (String)hshSpaceList.get(strSpaceGuid);
						}
						// Same space-name lookup as in the other collectors. A freshly fetched
						// excluded space skips the event, while a cached or unfound name does not.
						if ((strSpaceName == null) || (strSpaceName.equals("")) || (strSpaceName.length() == 0)) {
							geturlAPI("spaceid"+strSpaceGuid);
							String strSpaceNode = getResponseData();
							if ((strSpaceNode != null) && (strSpaceNode.length() > 0)) {
								Object  objSpaceJsonResponse = (new JSONParser()).parse(strSpaceNode);
								JSONObject jsonSpaceObject = (JSONObject) objSpaceJsonResponse;
								JSONArray spaceArray = (JSONArray) jsonSpaceObject.get ("resources");
								if ((spaceArray != null) && (spaceArray.size() > 0)) {
									JSONObject objJsonNodeSpace = (JSONObject) spaceArray.get(0);
									if ((objJsonNodeSpace != null) && (objJsonNodeSpace.size() > 0)) {
										strSpaceName = (String) objJsonNodeSpace.get("name"); //Space name
										if ((excSpaceList != null) && (excSpaceList.size() > 0) && (excSpaceList.contains(strSpaceName))) {
											continue;
										}
									}
								}
							}			
								
						}
						ArrayList arrAuditList  = new ArrayList();
						ArrayList arrDetailList1 = new ArrayList();
						ArrayList arrAuditList1  = new ArrayList();
						
						String strCreatedAt = (String) objJsonNode.get("created_at"); 
						String strGuid = (String) objJsonNode.get("guid");
						String strUpdatedAt = (String) objJsonNode.get("updated_at");
						String strType = (String) objJsonNode.get("type");
						String strActorGuid = "";
						String strActorType = "";
						String strActorName = "";

						JSONObject  objActor = (JSONObject) objJsonNode.get("actor");
						if ((objActor != null) && (objActor.size() > 0)) {
							strActorGuid = (String) objActor.get("guid");
							strActorType = (String) objActor.get("type");
							strActorName = (String) objActor.get("name");
						}

						String strTargetGuid = "";
						String strTargetType = "";
						String strTargetName = "";
						JSONObject objTarget = (JSONObject) objJsonNode.get("target");
						if ((objTarget != null) && (objTarget.size() > 0)) {
							strTargetGuid = (String) objTarget.get("guid");
							strTargetType = (String) objTarget.get("type");
							strTargetName = (String) objTarget.get("name");
						}
						
						JSONObject  objData = (JSONObject) objJsonNode.get("data");
						
						
						double dSumCount  = 0.0;
						double dSumMin = 0.0;
						
						if (hshAuditListNew.get(strSpaceName+"#"+strType+"_Audit") != null) {
							dSumCount = ((Double)((ArrayList)hshAuditListNew.get(strSpaceName+"#"+strType+"_Audit")).get(0)).doubleValue();
						}
					
						
						dSumCount =  dSumCount + 1.0;
						
						// The per-minute rate divides the count by the period in minutes, so one
						// event over a 300000 ms period gives 1 / 5 = 0.2.
						dSumMin = dSumCount/(measurePeriod/(60*1000));

						// The data object must be present. A missing one throws, and the catch
						// ends both this page and the later pages, since recursion happens after
						// the loop.
						Iterator dataIterator =  objData.keySet().iterator();
						StringBuilder detailString = new StringBuilder();

						// Flattens data into comma-separated key:value pairs. Top-level strings,
						// longs and doubles are included, along with string values one level down
						// written as parent_child:value; booleans, arrays and deeper values are
						// left out. For example, {reason:"x", request:{name:"a", instances:2}}
						// gives "reason:x,request_name:a", in the map's iteration order.
						while (dataIterator.hasNext()) {
							String key = (String) dataIterator.next();  
							Object o = objData.get(key);
														
							if (o instanceof String) {
								String strValue = (String) o;
	 							if (detailString.length() > 0) {
	 								detailString.append(",");
	 							}
	 							detailString.append(key).append(":").append(strValue);
							}
							else if (o instanceof Long) {
								String strValue = String.valueOf(((Long) o).longValue());
	 							if (detailString.length() > 0) {
	 								detailString.append(",");
	 							}
	 							detailString.append(key).append(":").append(strValue);
							}
							else if (o instanceof Double) {
								String strValue = String.valueOf(((Double) o).doubleValue());
	 							if (detailString.length() > 0) {
	 								detailString.append(",");
	 							}
	 							detailString.append(key).append(":").append(strValue);
							}
							else if (o instanceof JSONObject) {
							
								JSONObject objCurr = (JSONObject)o;
								Iterator dataIt =  objCurr.keySet().iterator();
								while (dataIt.hasNext()) {
									String strKey = (String) dataIt.next();  
									Object obj = objCurr.get(strKey);
									if (obj instanceof String) {
										String strValue = (String) obj;
			 							if (detailString.length() > 0) {
			 								detailString.append(",");
			 							}
			 							detailString.append(key).append("_").append(strKey).append(":").append(strValue);
									}
								}
							}

						}

						
						// The detail row needs a non-blank event GUID, space name and type, and a
						// non-empty detail string. It also needs a detail string and type that do
						// not equal the literal markers checked here.
						if((strGuid != null) &&  (strGuid.trim().length() > 0 )&& (strSpaceName != null) &&  (strSpaceName.trim().length() > 0 )&& (strType != null) &&  (strType.trim().length() > 0 ) && (detailString != null) && (detailString.length() > 0) && !(detailString.toString().equalsIgnoreCase("##N##")) && (strType != null) && strType.length() > 0 && !strType.equalsIgnoreCase("##R##")){
							arrAuditList1 = new ArrayList();
							arrAuditList1.add(strCreatedAt);
							arrAuditList1.add(strUpdatedAt);
							arrAuditList1.add(strActorType);
							arrAuditList1.add(strActorName);
							arrAuditList1.add(strTargetType);
							arrAuditList1.add(strTargetName);
							arrAuditList1.add(detailString.toString());
							
							arrDetailList1.add(arrAuditList1);
							// The event GUID is part of the key, so each _DD entry holds a single
							// row.
							hshAuditListNew.put(strSpaceName+"#"+strGuid+"#"+strType+"_Audit"+"_DD", arrDetailList1);
						}
						arrAuditList.add(new Double(dSumCount));
						arrAuditList.add(new Double(round(dSumMin,2)));
						// The counter row is stored for every event that reaches this point, even
						// when no _DD row was stored.
						hshAuditListNew.put(strSpaceName+"#"+strGuid+"#"+strType+"_Audit", arrAuditList);
							
					}

				}

				// Recursing after the loop keeps the pages in order and lets hshAuditListNew
				// accumulate all of them.
				if ((strAppNextURL != null) && (strAppNextURL.length() > 0)){
					getAuditLog(strAppNextURL);
				}
			
			}

		}
		catch(Exception e){
			printOut("Error on GetAuditLog "+ e);
			logToErrorFile("ERROR",entity,"Exception GetAuditLog method : " +e.toString());
		}

	}
	/**
	 * Returns the value at strKey as text. Long, Integer, Double, Boolean and String values go
	 * through String.valueOf, so 100 gives "100" and true gives "true". It returns "-" when the
	 * key is missing, null or holds a nested object or array. It returns "" when jsonObject is
	 * null or empty, or when an exception occurs. The quota collectors rely on "-" as their
	 * placeholder.
	 */
	public String getJSONString(JSONObject jsonObject, String strKey) {
		Object value  = null;
		String strVal = "";
		// Holds only the looked-up string, for the debug print below.
		Hashtable jsonListHashtable = new Hashtable();
		try {
					
			if ((jsonObject != null) && (jsonObject.size() > 0)) {
				if ((jsonObject.get (strKey) != null) && (jsonObject.get (strKey) instanceof Long)) {
					 value = (Long)jsonObject.get (strKey);
				}
				else if ((jsonObject.get (strKey) != null) && (jsonObject.get (strKey) instanceof Integer)) {
					 value = (Integer)jsonObject.get (strKey);
				}
				else if ((jsonObject.get (strKey) != null) && (jsonObject.get (strKey) instanceof Double)) {
					 value = (Double)jsonObject.get (strKey);
				}
				else if ((jsonObject.get (strKey) != null) && (jsonObject.get (strKey) instanceof Array)) {
					 value = (Array)jsonObject.get (strKey);
				}
				else if ((jsonObject.get (strKey) != null) && (jsonObject.get (strKey) instanceof Boolean)) {
					 value = ((Boolean)jsonObject.get (strKey)).booleanValue();
				}
				else if ((jsonObject.get (strKey) != null) && (jsonObject.get (strKey) instanceof String)) {
					 value = (String)jsonObject.get (strKey);
					 if (value != null) {
						 jsonListHashtable.put(strKey, value);
					 }
					 
					 printOut("jsonListHashtable : "+ jsonListHashtable);
				}
				
				printOut("strKey : "+ strKey + " ,value  :" +value);
		 
				 
				 if (value != null) {
					 strVal = String.valueOf(value);
					 printOut("getJSONString strVal "+ strVal);		
					 return strVal;
				 }
				 else { 
					
					 if (value == null) {
						 return "-"; 	
					 }

				 }
				
				
			}
			else {
				return "";
			}

		}
		catch(Exception e) {
			e.printStackTrace();
			return "";
		}

		return "";

	} 

	

}
