/*
 * Collects application health data from a Cloud Foundry v3 API for one reporting target and keeps
 * the results in static tables keyed by reportingName#targetHost, so every instance for the same
 * target shares them. getData is the entry point: under a per-target lock it runs a full
 * collection at most once per 90% of measurePeriod, then returns one cached table chosen by a type
 * name. collectDataFromSCP fixes the call order. getAppList must run first because it fills the
 * app-name, space-name and app-to-space tables that every later method reads by thisServer.
 * getAppStatisticsList must run before getAppInstanceStatus because it records the process stats
 * links that the latter requests. Each request goes through geturlAPI and is read back with
 * getResponseData, so a request and its read must stay paired; collectors catch their own
 * exceptions, log them and return null, which leaves an empty table published for that category.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Base class for SCP (Cloud Foundry) application data collection.
 */
public class ScpCfAppBase extends ScpCfBase{
	/**
	 * Day-first pattern behind mySDF, used to format log envelope times in the detail rows built
	 * by getApplicationLog.
	 */
	private static String myDatePattern = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Pattern used only in getAuditLog; its single space separator is later replaced with T and a
	 * trailing Z is appended.
	 */
	private static String myDateAuditPattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Instance formatter built from myDatePattern; getApplicationLog reaches it through
	 * collectDataFromSCP, which getData calls while holding the per-target lock.
	 */
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	
	 	/**
	 	 * Both monitors are created with new String, so they are two distinct objects rather than
	 	 * the single interned "SCP" literal. syncString guards the creation of per-target locks in
	 	 * syncHash, and syncString2 guards writes to ht_lastTime, so holding one never blocks code
	 	 * waiting on the other.
	 	 */
	 	private static final String syncString = new String("SCP");
		private static final String syncString2 = new String("SCP");
		/**
		 * Maps each reportingName#targetHost key to the String object used as that target's lock;
		 * the first value stored is never replaced, so every thread for a target synchronizes on
		 * the same object.
		 */
		private static Hashtable syncHash = new Hashtable();
		/**
		 * True by default, so getData logs each entry and the elapsed time it compares against the
		 * measure period.
		 */
		protected boolean isDebugOn = true;
		/**
		 * Set by getData to reportingName#targetHost before any collection. Every static table
		 * below is read and written under this key, so a collection method called before getData
		 * has set it looks up null tables.
		 */
		protected String thisServer = null;
		/**
		 * Static map from a target key to the Long start time, in milliseconds, of that target's
		 * last collection; it is shared by all instances, so two collectors for the same target
		 * share one throttle.
		 */
		private static Hashtable ht_lastTime = new Hashtable();
		ArrayList includedDBList = new ArrayList();
		/**
		 * Replaced with a new empty list at the start of every collectDataFromSCP run.
		 */
		ArrayList arrVmList = new ArrayList();
		ArrayList includedHtml5List = new ArrayList();
		ArrayList includedHanaXSList = new ArrayList();
	
		/**
		 * Each of these static tables maps a target key to the latest Hashtable of results for one
		 * category. collectDataFromSCP resets each entry to an empty table before collecting and
		 * then stores each non-null result, and getData hands the tables out by type name.
		 */
		protected static Hashtable hshHashAppStatistics = new Hashtable();
		/**
		 * For each target, maps the process guid cut from a stats link to the guid of the process
		 * resource that carried that link. getAppStatisticsList writes it and getAppInstanceStatus
		 * reads it, using the looked-up value as the key into the app-name and app-to-space
		 * tables.
		 */
		protected static Hashtable hshHashAppProGuidList = new Hashtable();
		protected static Hashtable hshHashAppStatus = new Hashtable();
		protected static Hashtable hshHashAppInstStatus = new Hashtable();
		protected static Hashtable hshHashAppLogList = new Hashtable();
		protected static Hashtable hshAuditList = new Hashtable();
		protected static Hashtable hshHashBuildList = new Hashtable();
		/**
		 * Per target, maps space guid to space name, taken from getAppList's cache once the
		 * listing finishes.
		 */
		protected static Hashtable hshHashSpaceList = new Hashtable();
		/**
		 * Per target, maps app guid to space guid for every app that getAppList kept.
		 */
		protected static Hashtable hshHashSpaceFromAppList = new Hashtable();
		/**
		 * Per target, maps app guid to app name for the apps getAppList kept. Statistics, builds,
		 * deployments, droplets, packages, tasks and logs all iterate over this table's keys, so
		 * an app missing here gets none of those metrics.
		 */
		protected static Hashtable hshHashAppList = new Hashtable();
		protected static Hashtable hshHashDeploymentList = new Hashtable();
		protected static Hashtable hshHashDropletPackageList = new Hashtable();
		protected static Hashtable hshHashTaskStatusList = new Hashtable();
		protected static Hashtable hshHashOrgSumList = new Hashtable();
		
	
		/**
		 * Holds the audit counts and detail rows filled by getAuditLog; collectDataFromSCP
		 * replaces it with an empty table at its start and publishes it as the target's audit
		 * table.
		 */
		Hashtable hshAuditListNew = new Hashtable();
		/**
		 * Accumulates app state metrics across all pages of one getAppList run; only the
		 * first-page call resets it, so recursive page calls add to the same table.
		 */
		Hashtable hshAppStMetrics = new Hashtable();
		/**
		 * Space guid to name cache, reset by each first-page getAppList call. Every method
		 * consults it before making a per-space name request, and only getAppList adds to it, so
		 * it holds only spaces that getAppList kept.
		 */
		Hashtable hshSpaceList = new Hashtable();
		Hashtable hshAppList = new Hashtable();
		/**
		 * Unlike the static tables, an instance table; it maps the target key to the list of
		 * process stats links gathered by getAppStatisticsList, so getAppInstanceStatus must run
		 * on the same instance to see them.
		 */
		Hashtable hshAppProStatsList = new Hashtable();
		/**
		 * Maps app guid to space guid for the current listing; it is published as the target's
		 * entry in hshHashSpaceFromAppList.
		 */
		Hashtable hshSpaceGuidUsingAppGuidList = new Hashtable();
    
    /**
     * measurePeriod, host and the request helpers used throughout are inherited. isDynamicInfoTest
     * starts true here, and getData clears it on every call.
     */
    ScpCfAppBase(String[] args) {
		super(args);
		isDynamicInfoTest = true;
		printOut("Measure period is " + measurePeriod);
	}
	
	
	/**
	 * Returns one cached result table for this target, first running a fresh collection when at
	 * least 90% of measurePeriod has passed since the last one. strType is matched
	 * case-insensitively against ten names such as hshAppStatusList or hshOrgSumList, and it must
	 * not be null because equalsIgnoreCase is called on it. The result is null for an unknown name
	 * or when no collection has stored that category yet; callers receive the stored table object
	 * itself.
	 */
	Hashtable getData(String strType) {
		Hashtable dynData = null;
		long lstart = 0;
		
		lstart = System.currentTimeMillis();
		int i = 0;
	

		java.util.Hashtable htData = null;
		//Static objects for synchronization
		String strLock = (String) syncHash.get(reportingName
				+ "#" + targetHost);
		if (strLock == null) {
			synchronized (syncString) {
				strLock = (String) syncHash
						.get(reportingName
								+ "#" + targetHost);
				if (strLock == null) {
					// Key not set
					syncHash.put(reportingName
							+ "#" + targetHost, new String(
							reportingName + "#"
									+ targetHost));
					// Get again
					strLock = (String) syncHash
							.get(reportingName
									+ "#" + targetHost);

				}
			}
		}

		// Collections and reads for one target run one at a time on this lock, while different
		// targets use different lock objects and proceed in parallel; the static tables they share
		// are Hashtables, whose single operations are synchronized.
		synchronized (strLock) {
			boolean doGetInfo = false;
			// Cleared on every call, whereas the constructor set it to true.
			isDynamicInfoTest = false;
			if (isDebugOn)
				printOut("Coming in to setData " + entity);

			// Fixes the key that every collection method and every table lookup below uses.
			thisServer = reportingName + "#"
					+ targetHost;

			long now = System.currentTimeMillis();

			Long lastTimeObj = null;
			// A target with no entry yet leaves lastTime at 0, so diff equals the current time and
			// the first call for each target always collects.
			try {
				lastTimeObj = (Long) ht_lastTime
						.get(this.thisServer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long lastTime = 0;
			if (lastTimeObj != null)
				lastTime = lastTimeObj
						.longValue();
			long diff = now - lastTime;
			// Only printed; the comparison below recomputes the same threshold from measurePeriod.
			long mp = (long) (measurePeriod * 0.9);

			if (isDebugOn)
				printOut(entity + " diff "
						+ diff + " mp " + mp);

			// With a measurePeriod of 300000 ms the threshold is 270000 ms. A call 250 s after the
			// last collection returns the cached tables, while one 280 s after collects again, so
			// a caller arriving slightly before a full period still triggers collection.
			if (diff >= (measurePeriod * 0.9)) {
				doGetInfo = true;
				// The new time is stored before collecting, so a collection that fails part way
				// still counts as done and the next one waits for the full threshold.
				lastTime = now;
				// Record the time of this collection
				final long lt = lastTime;
				// Writes to ht_lastTime from all targets pass through this one monitor.
				synchronized (syncString2) {
					try {
						ht_lastTime.put(this.thisServer,
								new Long(lt));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			printOut("collectData ? :" + doGetInfo);

			// Collection replaces this target's tables, and calls for other types within the same
			// window reuse that snapshot without new requests.
			if (doGetInfo) {// Collect fresh data
				lstart = System
						.currentTimeMillis();
			
				collectDataFromSCP();

			}
			// hshAppStatusList returns the app state metrics built by getAppList, keyed
			// space#app_ALL.
			if(strType.equalsIgnoreCase("hshAppStatusList")){
				dynData  = (Hashtable) hshHashAppStatus.get(thisServer);
				printOut("hshAppList: " + dynData);
				return dynData;
			}else if(strType.equalsIgnoreCase("hshAppStatisticsList")){
				dynData  = (Hashtable) hshHashAppStatistics.get(thisServer);
				printOut("hshAppStatisticsList: " + dynData);
				return dynData;
			}
			else if(strType.equalsIgnoreCase("hshAppInstStatus")){
				dynData  = (Hashtable) hshHashAppInstStatus.get(thisServer);
				printOut("hshHashAppInstStatus: " + dynData);
				return dynData;
			}
			else if(strType.equalsIgnoreCase("hshAppAudit")){
				dynData  = (Hashtable) hshAuditList.get(thisServer);
				printOut("hshAuditListNew: " + dynData);
				return dynData;
			}
			
			else if(strType.equalsIgnoreCase("hshAppLog")){
				dynData  = (Hashtable) hshHashAppLogList.get(thisServer);
				printOut("hshAppLogList: " + dynData);
				return dynData;
			}
			else if(strType.equalsIgnoreCase("hshBuildList")){
				dynData  = (Hashtable) hshHashBuildList.get(thisServer);
				printOut("hshBuildList: " + dynData);
				return dynData;
			}
			
			else if(strType.equalsIgnoreCase("hshDeploymentList")){
				dynData  = (Hashtable) hshHashDeploymentList.get(thisServer);
				printOut("hshDeploymentList: " + dynData);
				return dynData;
			}
			
			else if(strType.equalsIgnoreCase("hshDpPkgList")){
				dynData  = (Hashtable) hshHashDropletPackageList.get(thisServer);
				printOut("hshDropletPackageList: " + dynData);
				return dynData;
			}
			else if(strType.equalsIgnoreCase("hshTaskStList")){
				dynData  = (Hashtable) hshHashTaskStatusList.get(thisServer);
				printOut("hshTaskStatusList: " + dynData);
				return dynData;
			}
			else if(strType.equalsIgnoreCase("hshOrgSumList")){
				dynData  = (Hashtable) hshHashOrgSumList.get(thisServer);
				printOut("hshOrgSumList: " + dynData);
				return dynData;
			}

		}
	   
	  // Reached only when strType matches none of the names, because every matched branch returns
	  // from inside the lock.
	  return null;

	
	}

	
	/**
	 * Lists the org's applications page by page and builds space#app_ALL state metrics: 0 for
	 * started, 1 for stopped and -5 for any other state. An empty strNextURL starts a run: it
	 * resets the listing tables, stores the first organization's guid in org_Guid and requests the
	 * first page; any other value is the previous page's next link. The method recurses on each
	 * next link, and every level adds to and returns the same hshAppStMetrics, so the outermost
	 * call returns all pages. An exception is caught at the level where it occurs, so a failing
	 * later page still leaves earlier pages in the result, while a first-page failure returns
	 * null; strNextURL must not be null.
	 */
	Hashtable getAppList(String strNextURL){
		
		Hashtable hshAppDetails = null;
		 try{
			  printOut("getAppList method started ");
			  
			  if(strNextURL.equals("")){
				  hshAppStMetrics = new Hashtable();
				  hshSpaceList = new Hashtable();
				  hshAppList = new Hashtable();
				  hshSpaceGuidUsingAppGuidList = new Hashtable();
				  // geturlAPI takes a keyword here and a full link on later pages. The body of the
				  // request is then read with getResponseData, so the read must follow its request
				  // before any other request is made.
				  geturlAPI("organization");
				  String strJsonResponseOrg = getResponseData();
				  if(strJsonResponseOrg != null && strJsonResponseOrg.length() > 0){
					  JSONObject jsonResponseOrg = (JSONObject)(new JSONParser().parse(strJsonResponseOrg));
					  JSONArray jsonarrOrg = (JSONArray)jsonResponseOrg.get("resources");
					  if( jsonarrOrg != null && jsonarrOrg.size()>0){
						  JSONObject jsonArrObjOrg = (JSONObject)jsonarrOrg.get(0);	
						  // Only the first organization in resources is used; later methods such
						  // as getOrganizationSummaryUsage read org_Guid.
						  org_Guid = (String) jsonArrObjOrg.get("guid");	
											 
					  }
					 
			  		  }// end of null check for org
				  geturlAPI("applications"); 
			  }else{			    
				  geturlAPI(strNextURL);  
			  
			  }
			    
			   String strJsonResponseMain = getResponseData();
			  
			   String strAppGuid = "";
			   String strAppName = "";  
			   String strAppState = "";
			   
			   String strNextURL1 = "";
			 
			   long dblCurrentPage = 0;
			   int strTotalResults = 0;
			   String strSpaceGuid = "";
				 String strSpaceName = ""; 
				 
					
				if(strJsonResponseMain != null && strJsonResponseMain.length() > 0){
					JSONObject jsonResponseMain = (JSONObject)(new JSONParser().parse(strJsonResponseMain));
					// Only the next link drives the recursion below. total_pages is cast to Long,
					// so a non-integer value throws and abandons this page through the catch.
					JSONObject jsonArrPagination = (JSONObject)jsonResponseMain.get("pagination");	
				
					if(jsonArrPagination != null && jsonArrPagination.size() > 0){
					long dlCurrentPage = (Long) jsonArrPagination.get("total_pages");
					JSONObject jsonArrNext1 = (JSONObject)jsonArrPagination.get("next");						
					if(jsonArrNext1 != null && jsonArrNext1.size() > 0){
						strNextURL1 = (String) jsonArrNext1.get("href"); 
							    		
					}
						
					}
					JSONArray jsonarrSecondaryMain = (JSONArray)jsonResponseMain.get("resources");
					if(jsonarrSecondaryMain != null && jsonarrSecondaryMain.size() > 0){
						for(int i = 0;i<jsonarrSecondaryMain.size();i++){
							JSONObject jsonArrObjSecondayMain = (JSONObject) jsonarrSecondaryMain.get(i);							
							strAppGuid = (String) jsonArrObjSecondayMain.get("guid");
							strAppName = (String) jsonArrObjSecondayMain.get("name");
							strAppState = (String) jsonArrObjSecondayMain.get("state");	
							 // Reset for each app, so an app without a space relationship gets
							 // empty strings rather than the previous app's space.
							 strSpaceGuid = "";
							 strSpaceName = ""; 
							JSONObject jsonArrRelationships = (JSONObject)jsonArrObjSecondayMain.get("relationships");
							
							
							if(jsonArrRelationships != null && jsonArrRelationships.size() > 0){
								JSONObject jsonArrSpace = (JSONObject)jsonArrRelationships.get("space");
								if(jsonArrSpace != null && jsonArrSpace.size() > 0){
									JSONObject jsonArrData = (JSONObject)jsonArrSpace.get("data");
									if(jsonArrData != null && jsonArrData.size() > 0){
										strSpaceGuid = (String) jsonArrData.get("guid");
										
									}
								}
								
							}
							  // The cached name is used when present. Otherwise a spaceid request
							  // is made, even for an empty guid, and the first resource's name is
							  // taken. A null name or guid that reaches the Hashtable.put calls
							  // below throws NullPointerException and abandons the rest of the
							  // page.
							  if(hshSpaceList.get(strSpaceGuid) != null){
								  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
									    }
							  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
								    geturlAPI("spaceid"+strSpaceGuid);  
								    String strJsonResponseSpaceNames = getResponseData();
								    if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
						  				   JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
						  				   JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
						  					if(jsonarrSpace != null && jsonarrSpace.size() > 0){
						  						JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
						  						if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
						  								    	strSpaceName = (String) jsonArrObjSecondays.get("name"); 
							    	
						  									}
						  		  				}
								    					}
								    		  
										    }  
								  // check if Space name available in exclude space list 
							  	 
								    if(excSpaceList != null && excSpaceList.size()>0 && (!excSpaceList.contains(strSpaceName))){
								  		 
								  		// Reached when the exclude list is non-empty and does not
								  		// name this space. An empty list takes the next branch and
								  		// keeps every app, while a listed space skips the tables
								  		// and blanks the state so no metric is written. With a
								  		// null excSpaceList no branch runs: the app stays out of
								  		// hshAppList but still gets a state metric.
								  		hshSpaceList.put(strSpaceGuid,strSpaceName);
								  		hshSpaceGuidUsingAppGuidList.put(strAppGuid,strSpaceGuid);
								  		hshAppList.put(strAppGuid,strAppName);
							
								  	}else if(excSpaceList != null && excSpaceList.size()==0){
								  		hshSpaceList.put(strSpaceGuid,strSpaceName);
								  		hshSpaceGuidUsingAppGuidList.put(strAppGuid,strSpaceGuid);
								  		hshAppList.put(strAppGuid,strAppName);
							
								  	}else if(excSpaceList != null && excSpaceList.size()>0 && excSpaceList.contains(strSpaceName)){
								  		 
								  		strAppState = "";
								  	}
									  	
							  
							  // Worked cases: Started gives [0.0] and stopped gives [1.0], both
							  // case-insensitive; any other text gives [-5.0] and a warning. A
							  // blank state, including that of an excluded app, writes nothing.
							  ArrayList arrListMetrics = new ArrayList(); 
							  double dblState = -1.0;
							  
							  if(strAppState != null && strAppState.length() > 0){
				    		    		if(strAppState.equalsIgnoreCase("Started")){
				    		    			dblState = 0.0;		    				
				    		    		
				    		    		}else if(strAppState.equalsIgnoreCase("stopped")){
				    		    			dblState = 1.0;		    				
				    		    		
				    		    		}else{
				    		    			printOut("getAppList new state: "+strAppState);
				    						logToErrorFile("WARN",entity,"Application new state : "+strAppState);
				    		    			dblState = -5.0;		    				
				    		    		
				    		    		}
								  			
								  		arrListMetrics.add(new Double(dblState));				    	
							  	          	// The key is spaceName#appName_ALL, so two apps with
							  	          	// the same name in one space share a key and the later
							  	          	// one overwrites the earlier.
							  	          	hshAppStMetrics.put(strSpaceName+"#"+strAppName+"_ALL",arrListMetrics);
				    		    	}
						}
					}
				}
				// Recursion happens after this page's apps are recorded, and each level then
				// stores the same three table objects under thisServer again.
				if(strNextURL1 != null && strNextURL1.length() > 0){
					  getAppList(strNextURL1);	
				  }
				
				  // Published by reference, so the tables later methods read are these same
				  // instance objects.
				  hshHashSpaceList.put(thisServer,hshSpaceList);
				  hshHashAppList.put(thisServer,hshAppList);
				  hshHashSpaceFromAppList.put(thisServer,hshSpaceGuidUsingAppGuidList);
				 
				  hshAppDetails = hshAppStMetrics;
		 }catch(Exception e){
			 printOut("getAppList exception " + e.getMessage());
			 logToErrorFile("ERROR", entity, "Exception getAppList method : " + e.toString());
		}
		 
		return hshAppDetails;
	}
	
	/**
	 * Checks the connection settings. It fetches a token from login.<host>/oauth/token, queries
	 * /v3/organizations filtered by organization_name, and turns the recorded Error_code into
	 * ResponseMsg: 401 gives Unauthorized, 404 or no code gives Host Not Found, 200 gives OK, and
	 * other codes set none. The returned table also holds org_Guid. strThisServerValid is "valid"
	 * while the requests run and is cleared only on the normal path, so an exception leaves it at
	 * "valid" and the method returns null.
	 */
	Hashtable checkValidation(){
		
		Hashtable hshAPIInfo = null;
		 try{
			
			 hshAPIInfo = new Hashtable();
			 printOut("getAppList method started ");
			  strThisServerValid = "valid";
			  String strAccessToken = "";
			  String strURLAccessToken = "https://login." + host + "/oauth/token";
			  String con = getConnection(strURLAccessToken, "", "");
			  strAccessToken = getAccessTokenJSONStringValid(con, "");
			  // The token obtained above is passed to the organizations request; this response is
			  // parsed only after the error code has been checked.
			  String strJsonResponseOrg = getConnection("https://api." + host + "/v3/organizations?names=" + organization_name, strAccessToken, "");
			  int iErrCode = 0;
			  // Error_code is read after both requests, so it reflects the last value stored by
			  // the connection helpers; when present it must be an Integer.
			  if(validationErrorList != null && validationErrorList.get("Error_code") != null ){
				  iErrCode =(Integer) validationErrorList.get("Error_code");
			 }
			 if(iErrCode == 401){
				 hshAPIInfo.put("ResponseMsg","Unauthorized");
			 }else if(iErrCode == 404 || iErrCode == 0){	
				 hshAPIInfo.put("ResponseMsg","Host Not Found");
			 }else if(iErrCode == 200){	
				 hshAPIInfo.put("ResponseMsg","OK");
			 }
			  if(strJsonResponseOrg != null && strJsonResponseOrg.length() > 0){
				  JSONObject jsonResponseOrg = (JSONObject)(new JSONParser().parse(strJsonResponseOrg));
				  JSONArray jsonarrOrg = (JSONArray)jsonResponseOrg.get("resources");
				  if( jsonarrOrg != null && jsonarrOrg.size()>0){
					  JSONObject jsonArrObjOrg = (JSONObject)jsonarrOrg.get(0);	
					  org_Guid = (String) jsonArrObjOrg.get("guid");	
									 
				  }
				 
		  		  }// end of null check for org
				
			  strThisServerValid = "";
			  // If org_Guid is still null here, Hashtable.put throws NullPointerException; the
			  // catch logs it and the method returns null instead of the table.
			  hshAPIInfo.put("org_Guid",org_Guid);
			  return hshAPIInfo;
				   
		 }catch(Exception e){
			 printOut("checkValidation exception " + e.getMessage());
			 logToErrorFile("ERROR", entity, "Exception checkValidation method : " + e.toString());
		}
		 
		return null;
	}
	
	
	
	/**
	 * For each app kept by getAppList, requests its processes and records space#app_ALL as
	 * [instances, memory_in_mb, disk_in_mb]; an app with several processes keeps only the last
	 * one's values. Along the way it collects every process stats link and a process-guid map for
	 * getAppInstanceStatus. It needs this target's hshHashAppList entry: a null entry throws, the
	 * catch logs it, and the method returns null without storing the stats links.
	 */
	Hashtable getAppStatisticsList(){
		
		 ArrayList arrAppStatList = new ArrayList(); 
		 Hashtable hshAppStatList = new Hashtable();  
		 Hashtable hshAppProGuid = new Hashtable();  
		 
		 try{
			  printOut("getAppStatisticsList method started ");
			  
			   JSONObject jsonResponseMain = null;
			   JSONArray jsonarrSecondaryMain = null;
			   JSONObject jsonArrObjSecondayMain = null;
				JSONObject jsonArrRelationships = null;
				 String strAppGuid = "";
				 String strAppName = "";  
				 String strSpaceGuid = "";
				 String strSpaceName = ""; 
				 String strInstance = ""; 
				 String strMemQuota = ""; 
				 String strDiskQuota = "";
				 double dblInstance = 0.0;
			     double dblMemQuota = 0.0;
			     double dblDiskQuota = 0.0;
			     
			     // Read from the static table, while the space-name cache used below is the
			     // instance field filled by the same getAppList run.
			     Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
				  
			     
			     Enumeration enumAppList = hshAppList.keys();
			   while (enumAppList.hasMoreElements()) {
				   strAppGuid = (String) enumAppList.nextElement();
				   			  
				   geturlAPI("ApplicationStatistics"+strAppGuid);  
				   String strJsonResponseProcesList = getResponseData();	
				  
				   if(strJsonResponseProcesList != null && strJsonResponseProcesList.length() > 0){
						 jsonResponseMain = (JSONObject)(new JSONParser().parse(strJsonResponseProcesList));
						  jsonarrSecondaryMain = (JSONArray)jsonResponseMain.get("resources");
							if(jsonarrSecondaryMain != null && jsonarrSecondaryMain.size() > 0){
								for(int i = 0;i<jsonarrSecondaryMain.size();i++){
									 jsonArrObjSecondayMain = (JSONObject) jsonarrSecondaryMain.get(i);							
									String strProcessGuid = (String) jsonArrObjSecondayMain.get("guid");
									  strSpaceGuid = "";
									  strSpaceName = ""; 
									  strAppName = (String) hshAppList.get(strAppGuid);
									  // instances, memory_in_mb and disk_in_mb must be JSON
									  // integers; any other type fails the Long cast and abandons
									  // the whole method.
									  strInstance = String.valueOf(((Long) jsonArrObjSecondayMain.get("instances")).longValue());
									  strMemQuota = String.valueOf(((Long) jsonArrObjSecondayMain.get("memory_in_mb")).longValue());
									  strDiskQuota = String.valueOf(((Long) jsonArrObjSecondayMain.get("disk_in_mb")).longValue());
									  double dblCPU = 0.0;
									  double dblMem = 0.0;
									  double dblDisk = 0.0;
									   // The values round-trip through strings: for example, Long
									   // 2 becomes "2" and then 2.0.
									   dblInstance = new Double(strInstance).doubleValue();
								       dblMemQuota = new Double(strMemQuota).doubleValue();
								       dblDiskQuota = new Double(strDiskQuota).doubleValue();
									   
									   jsonArrRelationships = (JSONObject)jsonArrObjSecondayMain.get("links");
									
									
									if(jsonArrRelationships != null && jsonArrRelationships.size() > 0){
										JSONObject jsonArrSpace = (JSONObject)jsonArrRelationships.get("space");
										if(jsonArrSpace != null && jsonArrSpace.size() > 0){
											String strSpaceHref = (String) jsonArrSpace.get("href");
											// Takes everything after "v3/spaces/", a 10-character
											// marker, so ".../v3/spaces/abc" gives abc. Without
											// the marker, indexOf returns -1 and the cut starts at
											// index 9 of the link.
											strSpaceGuid = strSpaceHref.substring(strSpaceHref.indexOf("v3/spaces/")+10);
											
										}
										JSONObject jsonArrStats = (JSONObject)jsonArrRelationships.get("stats");
										if(jsonArrStats != null && jsonArrStats.size() > 0){
											String strHrefProGuid = (String) jsonArrStats.get("href");
											
											// 13 is the length of "v3/processes/"; the key is the
											// text between that marker and "/stats", so
											// ".../v3/processes/p1/stats" gives p1.
											hshAppProGuid.put(strHrefProGuid.substring(strHrefProGuid.indexOf("v3/processes/")+13,strHrefProGuid.indexOf("/stats")),strProcessGuid);
											
											// The whole link is kept, and getAppInstanceStatus
											// later requests it as-is.
											arrAppStatList.add(strHrefProGuid);
										}
									}
									 if(hshSpaceList.get(strSpaceGuid) != null){
										  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
											    }
									  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
										    geturlAPI("spaceid"+strSpaceGuid);  
										    String strJsonResponseSpaceNames = getResponseData();
										    if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  				   JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  				   JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  					if(jsonarrSpace != null && jsonarrSpace.size() > 0){
								  						JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
								  						if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
								  							String strFetchedSpaceName = (String) jsonArrObjSecondays.get("name");
								  							// Skips this process's metric when its space is
								  							// excluded, although its stats link was already
								  							// recorded above. Cached names come only from spaces
								  							// that getAppList kept, so this check matters only
								  							// on the lookup path.
								  							if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strFetchedSpaceName))){
								  								continue;
								  							}
								  							strSpaceName = (String) jsonArrObjSecondays.get("name"); 
								  									}
								  		  				}
										    					}
										    		  }
									  	 ArrayList arrListMetrics = new ArrayList();
									  	 arrListMetrics.add(new Double(dblInstance));
										  	arrListMetrics.add(new Double(dblMemQuota));
										  	arrListMetrics.add(new Double(dblDiskQuota));
									  	  
									  	       // Uses the same key format as getAppList, so the two
									  	       // tables line up per app.
									  	       hshAppStatList.put(strSpaceName+"#"+strAppName+"_ALL",arrListMetrics);
									  	
									}
								
							}
				   }
			   }
			    // Stored only when the loop finishes. An exception anywhere skips both puts, and
			    // getAppInstanceStatus then finds the previous run's entries or none.
			    hshAppProStatsList.put(thisServer,arrAppStatList);
			    hshHashAppProGuidList.put(thisServer,hshAppProGuid);
			   return hshAppStatList;
		 }catch(Exception e){
			 printOut("getAppStatisticsList exception " + e.getMessage());
			 logToErrorFile("ERROR", entity, "Exception getAppStatisticsList method : " + e.toString());
		}
		 
		return null;
	}
	
	
	/**
	 * Requests every stats link gathered by getAppStatisticsList and writes one entry per instance
	 * under space#app#Instance N_ALL. Running, starting and unrecognized states get [state, cpu %,
	 * memory %, disk %, uptime minutes], while DOWN and CRASHED get the state followed by four -5
	 * placeholders. A crashed instance with details also gets an _ALL_DD entry holding [[host,
	 * details]]. Any exception, such as a missing usage object, discards all entries and returns
	 * null.
	 */
	Hashtable getAppInstanceStatus(){
		
		 ArrayList arrAppInsStatList = new ArrayList(); 
		 Hashtable hshAppInstStatList = new Hashtable();  
		 
		 try{
			  printOut("getAppInstanceStatus method started ");
			  
			   JSONObject jsonResponseMain = null;
			   JSONArray jsonarrSecondaryMain = null;
			   JSONObject jsonArrObjSecondayMain = null;
				 String strProcessGuid = "";
				 String strAppGuid = "";
				 String strAppName = "";  
				 String strSpaceGuid = "";
				 String strSpaceName = ""; 
				 String strInstanceIndex = ""; 
				 String strState = "";
				 
				 String strHost = "";
				 String strDetails = "";
					  
				 double dblHost = 0.0;
			     double dblDetails = 0.0;			   
			     double dblCPUUsage = 0.0;
			     double dblMemUsage = 0.0;
			     double dblDiskUsage= 0.0;
			     double dblState = 0.0;
			    
			     Hashtable hshProGuidGuidList = (Hashtable) hshHashAppProGuidList.get(thisServer);
			     Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
			     Hashtable hshSpaceGuidList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			     ArrayList arrAppProStatsList = (ArrayList) hshAppProStatsList.get(thisServer);
				  
			    
			   // A missing link list, for example after getAppStatisticsList failed on its first
			   // run, makes the loop run zero times and yields an empty table.
			   for (int iProcess=0;(arrAppProStatsList != null) && (arrAppProStatsList.size() > iProcess);iProcess++){
				   String strHrefProGuid = (String)arrAppProStatsList.get(iProcess);			  
				 
				   geturlAPI(strHrefProGuid);  
				   String strJsonResponseProcesList = getResponseData();	
				  
				   if(strJsonResponseProcesList != null && strJsonResponseProcesList.length() > 0){
						 jsonResponseMain = (JSONObject)(new JSONParser().parse(strJsonResponseProcesList));
						  jsonarrSecondaryMain = (JSONArray)jsonResponseMain.get("resources");
							if(jsonarrSecondaryMain != null && jsonarrSecondaryMain.size() > 0){
								for(int i = 0;i<jsonarrSecondaryMain.size();i++){
									 jsonArrObjSecondayMain = (JSONObject) jsonarrSecondaryMain.get(i);
										// The same cut as in getAppStatisticsList, so the lookup
										// below finds the value stored for this link.
										strProcessGuid = strHrefProGuid.substring(strHrefProGuid.indexOf("v3/processes/")+13,strHrefProGuid.indexOf("/stats"));
										// The looked-up value serves as the app guid for the name
										// and space lookups; a null map entry for the target
										// throws here.
										strAppGuid = (String) hshProGuidGuidList.get(strProcessGuid);							
									
									  strSpaceGuid = "";
									  strSpaceName = ""; 
									 
									  strAppName = (String) hshAppList.get(strAppGuid);
									  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
									 

									  strState = (String) jsonArrObjSecondayMain.get("state");
									  strInstanceIndex = String.valueOf(((Long) jsonArrObjSecondayMain.get("index")).longValue());
										
										dblCPUUsage = 0.0;
										dblMemUsage = 0.0;
										dblDiskUsage= 0.0;
										dblHost = 0.0;
										dblDetails = 0.0;
										dblState = -1.0;
										 // RUNNING maps to 0, STARTING to 1, DOWN to 2 and CRASHED
										 // to 3; other text gives -5 with a warning, and a missing
										 // or empty state keeps -1.
										 if(strState != null && strState.length() > 0){
										  if( strState.equalsIgnoreCase("RUNNING")){
											   dblState = 0.0; 
										  }else if( strState.equalsIgnoreCase("STARTING")){
											   dblState = 1.0; 
										  }else if(strState.equalsIgnoreCase("DOWN")){
											   dblState = 2.0; 
										   } else if(strState.equalsIgnoreCase("CRASHED")){
											   dblState = 3.0; 
										   }else{
											   printOut("getAppInstanceStatus new state: "+strState);
												logToErrorFile("WARN",entity,"Application instances new state : "+strState);
											   dblState = -5.0; 
										   }
										 }
									  
									  // uptime must be a JSON integer; for example, 90 seconds
									  // gives 1.5.
									  double dblUpTime = new Double(((Long) jsonArrObjSecondayMain.get("uptime")).longValue()).doubleValue();
									  dblUpTime = dblUpTime/60;//convert seconds to minutes
									  								 
									  // The crash-detail check further down treats the "-"
									  // placeholder as no details.
									  strDetails = (String) jsonArrObjSecondayMain.get("details");
									  if(strDetails == null ){
										  strDetails = "-";
									  }
									   strHost = (String) jsonArrObjSecondayMain.get("host");
									   if(strHost == null || strHost.equals("")){
										   strHost = "-";
									   }
									
									   
									 // Same space-name fallback as in the other collectors; an
									 // excluded space skips this instance entirely.
									 if(hshSpaceList.get(strSpaceGuid) != null){
										  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
											    }
									  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
										    geturlAPI("spaceid"+strSpaceGuid);  
										    String strJsonResponseSpaceNames = getResponseData();
										    if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  				   JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  				   JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  					if(jsonarrSpace != null && jsonarrSpace.size() > 0){
								  						JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
								  						if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
								  								    	strSpaceName = (String) jsonArrObjSecondays.get("name"); 
								  								  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  		continue;
												 } else 	
								  								    	strSpaceName = (String) jsonArrObjSecondays.get("name"); 
								  									}
								  		  				}
										    					}
										    		  }//end of space if
									 
									   // Covers -5, -1, 0 and 1, so every state other than DOWN
									   // and CRASHED reads the usage object, which must then be
									   // present.
									   if(dblState < 2){
									    
									   double dblMemQuotaTmp = 0.0;
									   double dblDiskQuotaTmp = 0.0;
									    // Numbers may arrive as Long or Double; anything else is
									    // parsed from its string form, so a missing value becomes
									    // "null", throws NumberFormatException and ends the whole
									    // method.
									    if(jsonArrObjSecondayMain.get("mem_quota") instanceof Long){
									    	dblMemQuotaTmp = new Double(((Long) jsonArrObjSecondayMain.get("mem_quota")).longValue()).doubleValue();
						  				}else if(jsonArrObjSecondayMain.get("mem_quota") instanceof Double){
						  					dblMemQuotaTmp = ((Double) jsonArrObjSecondayMain.get("mem_quota")).doubleValue();
						  				}else{
						  					dblMemQuotaTmp = new Double(String.valueOf(jsonArrObjSecondayMain.get("mem_quota"))).doubleValue();
						  				}
									    if(jsonArrObjSecondayMain.get("disk_quota") instanceof Long){
									    	dblDiskQuotaTmp = new Double(((Long) jsonArrObjSecondayMain.get("disk_quota")).longValue()).doubleValue();
						  				}else if(jsonArrObjSecondayMain.get("disk_quota") instanceof Double){
						  					dblDiskQuotaTmp = ((Double) jsonArrObjSecondayMain.get("disk_quota")).doubleValue();
						  				}else{
						  					dblDiskQuotaTmp = new Double(String.valueOf(jsonArrObjSecondayMain.get("disk_quota"))).doubleValue();
						  				}
									   
									   
									   JSONObject jsonArrUsage = (JSONObject)jsonArrObjSecondayMain.get("usage");
									  
									   if(jsonArrUsage.get("cpu") instanceof Long){
											  dblCPUUsage = new Double(((Long) jsonArrUsage.get("cpu")).longValue()).doubleValue();
						  				}else if(jsonArrUsage.get("cpu") instanceof Double){
						  					dblCPUUsage = ((Double) jsonArrUsage.get("cpu")).doubleValue();
						  				}else{
						  					dblCPUUsage = new Double(String.valueOf(jsonArrUsage.get("cpu"))).doubleValue();
						  				}
									   if(jsonArrUsage.get("mem") instanceof Long){
											  dblMemUsage = new Double(((Long) jsonArrUsage.get("mem")).longValue()).doubleValue();
						  				}else if(jsonArrUsage.get("mem") instanceof Double){
						  					dblMemUsage = ((Double) jsonArrUsage.get("mem")).doubleValue();
						  				}else{
						  					dblMemUsage = new Double(String.valueOf(jsonArrUsage.get("mem"))).doubleValue();
						  				}
									   if(jsonArrUsage.get("disk") instanceof Long){
											  dblDiskUsage = new Double(((Long) jsonArrUsage.get("disk")).longValue()).doubleValue();
						  				}else if(jsonArrUsage.get("disk") instanceof Double){
						  					dblDiskUsage = ((Double) jsonArrUsage.get("disk")).doubleValue();
						  				}else{
						  					dblDiskUsage = new Double(String.valueOf(jsonArrUsage.get("disk"))).doubleValue();
						  				}
									
									   
									   // CPU is scaled by 100 into a percentage, byte counts are
									   // divided by 1048576 into megabytes, and usage becomes a
									   // percentage of quota. For example, 268435456 bytes used of
									   // a 1073741824 quota is 256 of 1024 MB, or 25.0. A zero
									   // quota gives Infinity or NaN rather than an exception,
									   // because this is double division.
									   dblCPUUsage = dblCPUUsage*100;
										dblMemUsage = dblMemUsage/(1024*1024);
										dblDiskUsage= dblDiskUsage/(1024*1024);
										dblMemQuotaTmp = dblMemQuotaTmp/(1024*1024);
										dblDiskQuotaTmp = dblDiskQuotaTmp/(1024*1024);
										
										dblMemUsage = (dblMemUsage/dblMemQuotaTmp)*100;
										dblDiskUsage = (dblDiskUsage/dblDiskQuotaTmp)*100;
									   
										
									  	 // The order is state, CPU, memory, disk and uptime, each
									  	 // passed through round(value, 2).
									  	 ArrayList arrListMetrics = new ArrayList();
									  	 arrListMetrics.add(new Double(dblState));
									  	 arrListMetrics.add(new Double(round(dblCPUUsage,2)));
										  	arrListMetrics.add(new Double(round(dblMemUsage,2)));
										  	arrListMetrics.add(new Double(round(dblDiskUsage,2)));	
										  	arrListMetrics.add(new Double(round(dblUpTime,2)));
										  	
									  	       hshAppInstStatList.put(strSpaceName+"#"+strAppName+"#Instance "+strInstanceIndex+"_ALL",arrListMetrics);
									 }else if(dblState == 3.0 || dblState == 2){
										 
										 // Only DOWN (2) and CRASHED (3) reach here, because the
										 // mapping above yields no other value of 2 or more.
										 ArrayList arrListMetrics = new ArrayList();
										  	 arrListMetrics.add(new Double(dblState));
										  	 arrListMetrics.add(new Double(-5));
											  	arrListMetrics.add(new Double(-5));
											  	arrListMetrics.add(new Double(-5));	
											  	arrListMetrics.add(new Double(-5));				
										       hshAppInstStatList.put(strSpaceName+"#"+strAppName+"#Instance "+strInstanceIndex+"_ALL",arrListMetrics);
										 
										 
									 }
									   
									   ArrayList arrListMetrics = new ArrayList();
									    ArrayList arrListMetricsDD = new ArrayList();
									    printOut(strSpaceName+"#"+strAppName+",dblState:" + dblState+",strHost"+strHost+",strDetails:" + strDetails);	
									     // Crash details are stored only when the details text is
									     // present and not "-". The _ALL_DD entry is a list
									     // holding a single [host, details] list, and each
									     // resource replaces it rather than appending.
									     if(dblState == 3.0){
										    if(strDetails != null && strDetails.length() > 0 && !strDetails.equalsIgnoreCase("-")){
										    	
										    	arrListMetrics.add(strHost);
										    	arrListMetrics.add(strDetails);
										    
										    	arrListMetricsDD.add(arrListMetrics);
										    	hshAppInstStatList.put(strSpaceName+"#"+strAppName+"#Instance "+strInstanceIndex+"_ALL_DD",arrListMetricsDD);
											    	
										   
										    }
									     }
									  	
									}
								
							}
				   }
			   }
			   return hshAppInstStatList;
		 }catch(Exception e){
			 e.printStackTrace();
			 printOut("getAppInstanceStatus exception " + e.getMessage());
			 logToErrorFile("ERROR", entity, "Exception getAppInstanceStatus method : " + e.toString());
		}
		 
		return null;
	}
	
/**
 * Runs one full collection for thisServer and always returns true. It first stores empty tables
 * for every category, so a category whose method fails or returns null is published empty rather
 * than keeping the previous run's data. The calls run in a fixed order because later methods read
 * tables that earlier ones publish.
 */
boolean collectDataFromSCP(){
		
        ArrayList arrVmsList = new ArrayList();
       
        arrVmList = arrVmsList;
	    hshAuditListNew = new Hashtable();
     
	   // These empty tables are what getData returns for any category this run fails to refill.
	   hshHashAppStatus.put(thisServer,new Hashtable());
	   hshHashAppStatistics.put(thisServer,new Hashtable());
	   hshHashAppInstStatus.put(thisServer,new Hashtable());
	   hshAuditList.put(thisServer,new Hashtable());
	   hshHashAppLogList.put(thisServer,new Hashtable());
	   hshHashBuildList.put(thisServer,new Hashtable());
	   hshHashDeploymentList.put(thisServer,new Hashtable());
	   hshHashDropletPackageList.put(thisServer,new Hashtable());
	   hshHashTaskStatusList.put(thisServer,new Hashtable());
	   hshHashOrgSumList.put(thisServer,new Hashtable());
	   
		 Hashtable hshAppStatus = new Hashtable();
		 Hashtable hshAppStatistics = new Hashtable();
		 Hashtable hshAppInstStatus = new Hashtable();
		 Hashtable hshAppLog = new Hashtable();
		 Hashtable hshBuild = new Hashtable();
		 Hashtable hshDeployment = new Hashtable();
		 Hashtable hshDpPkgList = new Hashtable();
		 Hashtable hshTaskStList = new Hashtable();
		 Hashtable hshOrgSumList = new Hashtable();
		 		   
		  try {
			  printOut("collectDataFromSCP method started ");
			    // getAppList must come first because it publishes the app, space and app-to-space
			    // tables read by everything after it, and getAppStatisticsList must come before
			    // getAppInstanceStatus.
			    hshAppStatus =  getAppList("");
			    printOut("hshAppStatus:"+hshAppStatus);
			    
			    hshAppStatistics = getAppStatisticsList();
			    printOut("hshAppStatistics:"+hshAppStatistics);

			    hshAppInstStatus = getAppInstanceStatus();
			    printOut("hshAppInstStatus:"+hshAppInstStatus);
			    printOut("getApplicationLog started ");
				 hshAppLog = getApplicationLog();
				 printOut("getBuild started ");
				 hshBuild = getBuild();
				 printOut("getDeployment started ");
				 hshDeployment = getDeployment();
				 printOut("getDropletAndPackage started ");
				 hshDpPkgList = getDropletAndPackage();
				 printOut("getTaskStatusList started ");
				 hshTaskStList = getTaskStatusList();
				 printOut("getOrganizationSummaryUsage started ");
				 hshOrgSumList = getOrganizationSummaryUsage();
				    
				    // A null result leaves the empty table stored above in place.
				    if(hshAppStatus != null){
						 hshHashAppStatus.put(thisServer,hshAppStatus);
				   }
				    if(hshAppStatistics != null){
						 hshHashAppStatistics.put(thisServer,hshAppStatistics);
				   }
				    if(hshAppInstStatus != null){
						 hshHashAppInstStatus.put(thisServer,hshAppInstStatus);
				   }
				    // hshAuditListNew was replaced at the start of this method, so the audit table
				    // stored here holds only entries added to that new table.
				    if(hshAuditListNew != null){
						 hshAuditList.put(thisServer,hshAuditListNew);
				   }
				    if(hshAppLog != null){
						 hshHashAppLogList.put(thisServer,hshAppLog);
				   }
				    if(hshBuild != null){
						 hshHashBuildList.put(thisServer,hshBuild);
				   }
				    if(hshDeployment != null){
						 hshHashDeploymentList.put(thisServer,hshDeployment);
				   }
				    if(hshDpPkgList != null){
						 hshHashDropletPackageList.put(thisServer,hshDpPkgList);
				   }
				   
				    if(hshTaskStList != null){
						 hshHashTaskStatusList.put(thisServer,hshTaskStList);
				   }
				    if(hshOrgSumList != null){
						 hshHashOrgSumList.put(thisServer,hshOrgSumList);
				   }
				    
				   
				    printOut("End hshHashAppStatus"+hshHashAppStatus);
				    printOut("End hshHashAppStatistics"+hshHashAppStatistics);
				    printOut("End hshHashAppInstStatus"+hshHashAppInstStatus);
				    printOut("End hshHashAppLogList"+hshHashAppLogList);
					printOut("End hshHashBuildList"+hshHashBuildList);
					printOut("End hshHashDeploymentList"+hshHashDeploymentList);
					printOut("End hshHashDropletPackageList"+hshHashDropletPackageList);
					printOut("End hshHashTaskStatusList"+hshHashTaskStatusList);
					printOut("End hshHashOrgSumList"+hshHashOrgSumList);

				
		} catch (Exception e) {
			
			 // Most collectors catch their own exceptions, so this catch sees only failures
			 // outside them; the puts after such a failure are skipped and the empty tables stay.
			 printOut("Error on collectDataFromSCP "+e);
				logToErrorFile("ERROR", entity, "Exception collectDataFromSCP method : " + e.toString());
			
		}
		return true;
	
	
	}

	/**
	 * For each kept app, requests its deployments and maps the first resource's state reason to a
	 * number stored under space#app_Deploy. DEPLOYING maps to 0, DEPLOYED to 1, SUPERSEDED to 2,
	 * DEGENERATE to 3, CANCELING to 4 and CANCELED to 5; anything else, or a missing state object,
	 * gives -1. It needs the getAppList tables for this target, and a null one throws and makes
	 * the method return null.
	 */
	Hashtable getDeployment(){
		
		 Hashtable hshDeployment = null;
		 try{
			
			 hshDeployment = new Hashtable();
			  printOut("getDeployment strNextURL :" );
			
			  
			  String strJsonResponse = "";
			  Hashtable hshSpaceGuidList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			  Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
			     
				Enumeration enumAppList = hshAppList.keys();
			   while (enumAppList.hasMoreElements()) {
				   String strAppGuid = "";
					 String strSpaceGuid = "";
					 String strSpaceName = "";  
					 String strAppName = "";
					 strAppGuid = (String) enumAppList.nextElement();
					 // Unlike getAppList, this passes a full link to geturlAPI.
					 geturlAPI("https://api."+host+"/v3/deployments?app_guids="+strAppGuid);
					 strJsonResponse = getResponseData();
					  printOut("getJsonResponse:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						  String strState = "";
						  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
						  strAppName = (String) hshAppList.get(strAppGuid);
						  
						  if(hshSpaceList.get(strSpaceGuid) != null){
							  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
						  }
						  // When the name is not cached it is fetched, and an app in an excluded
						  // space is skipped entirely; cached names already come from kept spaces.
						  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
							  geturlAPI("spaceid"+strSpaceGuid);  
							  String strJsonResponseSpaceNames = getResponseData();
							  if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  if(jsonarrSpace != null && jsonarrSpace.size() > 0){
									  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
									  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
										  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
										  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  continue;
										  } else 	
											  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
									  }
								  }
							  }
						  }
						 
						  JSONArray jsonarrResource = (JSONArray)((JSONObject)new JSONParser().parse(strJsonResponse)).get("resources");
						    
						if(jsonarrResource != null && jsonarrResource.size() > 0){
							  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrResource.get(0);
				  					  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
							
				  							String strErrorCModel = "";
				  	    					// Without a state object the reason stays empty and
				  	    					// maps to -1. A state object lacking reason leaves it
				  	    					// null, so the comparison below throws and the whole
				  	    					// method returns null.
				  	    					JSONObject jsonArrObjStateSources = (JSONObject)jsonArrObjSecondays.get("state");
										    if(jsonArrObjStateSources != null && jsonArrObjStateSources.size() > 0){ 
										    	 strErrorCModel = (String) jsonArrObjStateSources.get("reason");
				  	    					 }
										    
											  double dblState = -1.0;
											  
											  if(strErrorCModel.equalsIgnoreCase("DEPLOYING")){
												  dblState = 0.0;
									    			
									    		}else if( strErrorCModel.equalsIgnoreCase("DEPLOYED")){
									    			dblState = 1.0;	
									    			
									    		}else if( strErrorCModel.equalsIgnoreCase("SUPERSEDED")){
									    			dblState =2.0;
									    			
									    		}else if( strErrorCModel.equalsIgnoreCase("DEGENERATE")){
									    			dblState = 3.0;	
									    			
									    		}else if( strErrorCModel.equalsIgnoreCase("CANCELING")){
									    			dblState = 4.0;
									    			
									    		}else if( strErrorCModel.equalsIgnoreCase("CANCELED")){
									    			dblState = 5.0;
									    			
									    		}
											  
											  ArrayList arrListMetrics = new ArrayList();
											    
											    arrListMetrics.add(new Double(dblState));
											
											    // One entry per app, built from the first deployment
											    // only.
											    hshDeployment.put(strSpaceName+"#"+strAppName+"_Deploy",arrListMetrics);
										
					  		  		  }
				  							
				  		 			}// array check
					  		  	}//null check end
					  
					  }
				   
			   printOut("hshDeploymentList:"+hshDeployment);   
			 return hshDeployment;
		 }catch(Exception e){
			 
			 printOut("Error on getDeployment "+e);
				logToErrorFile("ERROR", entity, "Exception getDeployment method : " + e.toString());
		}
		 
		return null;
	}
	
	
	/**
	 * For each kept app, requests its tasks, takes the first resource and stores its state under
	 * space#app#taskName_Task. RUNNING maps to 0, SUCCEEDED to 1, PENDING to 2, CANCELING to 3 and
	 * FAILED to 4; anything else gives -1. A failed task with a failure_reason also gets a
	 * _Task_DD entry holding [[reason]]. A task without a state throws on the comparison, and the
	 * method returns null for all apps.
	 */
	Hashtable getTaskStatusList(){
		
		 Hashtable hshTaskStList = null;
		 try{
			
			 hshTaskStList = new Hashtable();
			  printOut("getTaskStatusList strNextURL :" );
			
			  
			  String strJsonResponse = "";
			  Hashtable hshSpaceGuidList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			  Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
			     
				Enumeration enumAppList = hshAppList.keys();
			   while (enumAppList.hasMoreElements()) {
				   String strAppGuid = "";
					 String strSpaceGuid = "";
					 String strSpaceName = "";  
					 String strAppName = "";
					 strAppGuid = (String) enumAppList.nextElement();
					 // Full link with an app guid filter; only resources[0] of the reply is used.
					 geturlAPI("https://api."+host+"/v3/tasks?app_guids="+strAppGuid);
				  strJsonResponse = getResponseData();
					  printOut("getJsonResponse:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						  String strState = "";
						  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
						  strAppName = (String) hshAppList.get(strAppGuid);
						  
						  if(hshSpaceList.get(strSpaceGuid) != null){
							  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
						  }
						  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
							  geturlAPI("spaceid"+strSpaceGuid);  
							  String strJsonResponseSpaceNames = getResponseData();
							  if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  if(jsonarrSpace != null && jsonarrSpace.size() > 0){
									  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
									  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
										  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
										  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  // An app whose fetched space name is excluded is
											  // skipped without any task entry.
											  continue;
										  } else 	
											  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
									  }
								  }
							  }
						  }
						 
						  JSONArray jsonarrResource = (JSONArray)((JSONObject)new JSONParser().parse(strJsonResponse)).get("resources");
						    
						if(jsonarrResource != null && jsonarrResource.size() > 0){
							  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrResource.get(0);
				  					  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
							
				  							String strErrorCModel = "";
				  	    					String strErrorCode ="";
				  	    					String strErrorCategory ="";
				  	    					strErrorCode = (String) jsonArrObjSecondays.get("state");
				  	    					strErrorCModel = (String) jsonArrObjSecondays.get("name");
										    
												double dblMemQuotaTmp = 0;
												double dblDiskQuotaTmp = 0;
			  				
			  				                      // Long and Double values are taken directly, and
			  				                      // anything else is parsed from its string form, so a
			  				                      // missing field throws NumberFormatException.
			  				                      if(jsonArrObjSecondays.get("memory_in_mb") instanceof Long){
											    	dblMemQuotaTmp = new Double(((Long) jsonArrObjSecondays.get("memory_in_mb")).longValue()).doubleValue();
								  				}else if(jsonArrObjSecondays.get("memory_in_mb") instanceof Double){
								  					dblMemQuotaTmp = ((Double) jsonArrObjSecondays.get("memory_in_mb")).doubleValue();
								  				}else{
								  					dblMemQuotaTmp = new Double(String.valueOf(jsonArrObjSecondays.get("memory_in_mb"))).doubleValue();
								  				}
											    if(jsonArrObjSecondays.get("disk_in_mb") instanceof Long){
											    	dblDiskQuotaTmp = new Double(((Long) jsonArrObjSecondays.get("disk_in_mb")).longValue()).doubleValue();
								  				}else if(jsonArrObjSecondays.get("disk_in_mb") instanceof Double){
								  					dblDiskQuotaTmp = ((Double) jsonArrObjSecondays.get("disk_in_mb")).doubleValue();
								  				}else{
								  					dblDiskQuotaTmp = new Double(String.valueOf(jsonArrObjSecondays.get("disk_in_mb"))).doubleValue();
								  				}
											    
				  	    					// failure_reason sits inside the result object;
				  	    					// without it strErrorCategory stays empty and no
				  	    					// detail entry is written.
				  	    					JSONObject jsonArrObjSecondayResult = (JSONObject)jsonArrObjSecondays.get("result");
										    if(jsonArrObjSecondayResult != null && jsonArrObjSecondayResult.size() > 0){ 
										    	strErrorCategory = (String) jsonArrObjSecondayResult.get("failure_reason");
				  	    					 }
										    
											  double dblState = -1.0;
											  
											   if( strErrorCode.equalsIgnoreCase("RUNNING")){
											    			dblState = 0.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("SUCCEEDED")){
											    			dblState = 1.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("PENDING")){
											    			dblState =2.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("CANCELING")){
											    			dblState = 3.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("FAILED")){
											    			dblState = 4.0;
											    			
											    		}
											  
											   
											    printOut(strSpaceName+"#"+strAppName+",dblState:" + dblState+",strErrorMsg:"+strErrorCategory);	
											     if(dblState == 4.0){
												    if(strErrorCategory != null && strErrorCategory.length() > 0){
													    		
												    	 ArrayList arrListMetricsMain = new ArrayList();
												    	 ArrayList arrListMetricsErr = new ArrayList();
												    	 
												    	arrListMetricsErr.add(strErrorCategory);
												    	arrListMetricsMain.add(arrListMetricsErr);
												    	
												    	// The key includes the task name, so tasks with
												    	// different names would get separate entries,
												    	// although only the first task is read per request.
												    	hshTaskStList.put(strSpaceName+"#"+strAppName+"#"+strErrorCModel+"_Task_DD",arrListMetricsMain);
													}
												  
												 }
												   
												 ArrayList arrListMetrics = new ArrayList();
												    
												   arrListMetrics.add(new Double(dblState));
												     
												    hshTaskStList.put(strSpaceName+"#"+strAppName+"#"+strErrorCModel+"_Task",arrListMetrics);
											 
					  		  		  }
				  							
				  		 			}// array check
					  		  	}//null check end
					  
					  }
				   
			   printOut("getTaskStatusList:"+hshTaskStList);   
			 return hshTaskStList;
		 }catch(Exception e){
			 
			 printOut("Error on getTaskStatusList "+e);
				logToErrorFile("ERROR", entity, "Exception getTaskStatusList method : " + e.toString());
		}
		 
		return null;
	}
	
	
	/**
	 * Requests the usage summary of org_Guid, the organization found by the last first-page
	 * getAppList or by checkValidation, and stores "Org" as [started_instances, memory_in_mb]. An
	 * empty or missing usage_summary leaves the table empty, and an exception returns null.
	 */
	Hashtable getOrganizationSummaryUsage(){
		
		 Hashtable hshOrgSum = null;
		 try{
			
			 hshOrgSum = new Hashtable();
			  printOut("getOrganizationSummaryUsage strNextURL :" );
			  geturlAPI("https://api."+host+"/v3/organizations/"+org_Guid+"/usage_summary");
			  
			  String strJsonResponse = "";
			
					  strJsonResponse = getResponseData();
					  printOut("getJsonResponse:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						 
						  JSONObject jsonArrObjSecondays = (JSONObject)((JSONObject)new JSONParser().parse(strJsonResponse)).get("usage_summary");
						    
						if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
				  					
												double dblMemString = 0;
												double dblStartedInstString = 0;
			  				
			  				                      // Same coercion as in the other collectors; a
			  				                      // missing field becomes "null" and throws
			  				                      // NumberFormatException.
			  				                      if(jsonArrObjSecondays.get("memory_in_mb") instanceof Long){
			  				                    	dblMemString = new Double(((Long) jsonArrObjSecondays.get("memory_in_mb")).longValue()).doubleValue();
								  				}else if(jsonArrObjSecondays.get("memory_in_mb") instanceof Double){
								  					dblMemString = ((Double) jsonArrObjSecondays.get("memory_in_mb")).doubleValue();
								  				}else{
								  					dblMemString = new Double(String.valueOf(jsonArrObjSecondays.get("memory_in_mb"))).doubleValue();
								  				}
			  				                      
			  				                    if(jsonArrObjSecondays.get("started_instances") instanceof Long){
			  				                    	dblStartedInstString = new Double(((Long) jsonArrObjSecondays.get("started_instances")).longValue()).doubleValue();
									  				}else if(jsonArrObjSecondays.get("started_instances") instanceof Double){
									  					dblStartedInstString = ((Double) jsonArrObjSecondays.get("started_instances")).doubleValue();
									  				}else{
									  					dblStartedInstString = new Double(String.valueOf(jsonArrObjSecondays.get("started_instances"))).doubleValue();
									  				}
												    	 		
												 ArrayList arrListMetrics = new ArrayList();
												    
												   // Readers of the "Org" entry depend on this order:
												   // started instances first, memory second.
												   arrListMetrics.add(new Double(dblStartedInstString));
												   arrListMetrics.add(new Double(dblMemString));
												     
												    hshOrgSum.put("Org",arrListMetrics);
											 
					  		  		  }
					  
					  }
				   
			   printOut("getOrganozationSummaryUsage:"+hshOrgSum);   
			 return hshOrgSum;
		 }catch(Exception e){
			 
			 printOut("Error on getOrganizationSummaryUsage "+e);
				logToErrorFile("ERROR", entity, "Exception getOrganizationSummaryUsage method : " + e.toString());
		}
		 
		return null;
	}
	/**
	 * Makes two requests per kept app, droplets then packages, and uses the first resource of
	 * each. The droplet state goes into space#app_DpPck first and the package state is appended to
	 * the same list, giving [dropletState, packageState]. Droplet states map STAGED to 0, COPYING
	 * to 1, AWAITING_UPLOAD to 2, PROCESSING_UPLOAD to 3, EXPIRED to 4 and FAILED to 5. Package
	 * states use READY for 0 and the same numbers for the rest, and anything else gives -1. States
	 * of 2 or more that have error text add _Droplet_DD or _Package_DD entries.
	 */
	Hashtable getDropletAndPackage(){
		
		 Hashtable hshDpPackagegList = null;
		 try{
			
			 hshDpPackagegList = new Hashtable();
			  printOut("getDropletAndPackage strNextURL :" );
			
			  
			  String strJsonResponse = "";
			  Hashtable hshSpaceGuidList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			  Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
			     
				Enumeration enumAppList = hshAppList.keys();
			   while (enumAppList.hasMoreElements()) {
				   String strAppGuid = "";
					 String strSpaceGuid = "";
					 String strSpaceName = "";  
					 String strAppName = "";
					 strAppGuid = (String) enumAppList.nextElement();
					 geturlAPI("https://api."+host+"/v3/droplets?app_guids="+strAppGuid);
				  strJsonResponse = getResponseData();
					  printOut("getJsonResponse:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						  String strState = "";
						  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
						  strAppName = (String) hshAppList.get(strAppGuid);
						  
						  if(hshSpaceList.get(strSpaceGuid) != null){
							  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
						  }
						  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
							  geturlAPI("spaceid"+strSpaceGuid);  
							  String strJsonResponseSpaceNames = getResponseData();
							  if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  if(jsonarrSpace != null && jsonarrSpace.size() > 0){
									  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
									  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
										  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
										  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  // An excluded space skips the rest of this
											  // iteration, including the package request for this
											  // app.
											  continue;
										  } else 	
											  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
									  }
								  }
							  }
						  }
						 
						  JSONArray jsonarrResource = (JSONArray)((JSONObject)new JSONParser().parse(strJsonResponse)).get("resources");
						    
						if(jsonarrResource != null && jsonarrResource.size() > 0){
							  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrResource.get(0);
				  					  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
							
				  	    					String strErrorCode ="";
				  	    					String strErrorCategory ="";
				  	    					
				  	    					strErrorCode = (String)jsonArrObjSecondays.get("state");
				  	    			
				  	    					// Droplet error text is a top-level field, whereas for
				  	    					// packages it sits under data.
				  	    					strErrorCategory = (String)jsonArrObjSecondays.get("error");
										    
											  double dblState = -1.0;
											  
											   if(strErrorCode.equalsIgnoreCase("STAGED")){
													
											    			dblState = 0.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("COPYING")){
											    			dblState = 1.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("AWAITING_UPLOAD")){
											    			dblState =2.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("PROCESSING_UPLOAD")){
											    			dblState = 3.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("EXPIRED")){
											    			dblState = 4.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("FAILED")){
											    			dblState = 5.0;
											    			
											    		}
												    
												    printOut(strSpaceName+"#"+strAppName+",dblState:" + dblState+",strErrorMsg:"+strErrorCategory);	
												     // Covers AWAITING_UPLOAD, PROCESSING_UPLOAD, EXPIRED
												     // and FAILED; a detail entry also needs non-empty
												     // error text.
												     if(dblState >= 2.0){
													    if(strErrorCategory != null && strErrorCategory.length() > 0){
														    		
													    	 ArrayList arrListMetricsMain = new ArrayList();
													    	 ArrayList arrListMetricsErr = new ArrayList();
													    	 
													    	arrListMetricsErr.add(strErrorCategory);
													    	arrListMetricsMain.add(arrListMetricsErr);
													    	
													    	hshDpPackagegList.put(strSpaceName+"#"+strAppName+"_Droplet_DD",arrListMetricsMain);
														}
													  
													 }
													   
													 ArrayList arrListMetrics = new ArrayList();
													    
													   arrListMetrics.add(new Double(dblState));
													     
													    // A one-element list for now; the package step
													    // appends the second value.
													    hshDpPackagegList.put(strSpaceName+"#"+strAppName+"_DpPck",arrListMetrics);
											 
					  		  		  }
				  							
				  		 			}// array check
					  		  	}//null check end
				   
					 // Issued even when the droplet reply was empty, so an app can still get a
					 // package state.
					 geturlAPI("https://api."+host+"/v3/packages?app_guids="+strAppGuid);
					  strJsonResponse = getResponseData();
					  printOut("getJsonResponse:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						  String strState = "";
						  // Reset because the droplet step may have changed these values.
						  strSpaceGuid = "";
						  strSpaceName = ""; 
						  strAppName = "";
						  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
						  strAppName = (String) hshAppList.get(strAppGuid);
						  
						  if(hshSpaceList.get(strSpaceGuid) != null){
							  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
						  }
						  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
							  geturlAPI("spaceid"+strSpaceGuid);  
							  String strJsonResponseSpaceNames = getResponseData();
							  if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  if(jsonarrSpace != null && jsonarrSpace.size() > 0){
									  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
									  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
										  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
										  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  // An excluded space skips this app's package entry
											  // as well.
											  continue;
										  } else 	
											  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
									  }
								  }
							  }
						  }
						 
						  JSONArray jsonarrResource = (JSONArray)((JSONObject)new JSONParser().parse(strJsonResponse)).get("resources");
						    
						if(jsonarrResource != null && jsonarrResource.size() > 0){
							  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrResource.get(0);
				  					  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
							
				  	    					String strErrorCode ="";
				  	    					String strErrorCategory ="";
				  	    					
				  	    					strErrorCode = (String)jsonArrObjSecondays.get("state");
				  	    			
				  	    				// Package error text comes from the data object.
				  	    				JSONObject jsonArrObjSecondayResult = (JSONObject)jsonArrObjSecondays.get("data");
									    if(jsonArrObjSecondayResult != null && jsonArrObjSecondayResult.size() > 0){ 
									    	strErrorCategory = (String) jsonArrObjSecondayResult.get("error");
			  	    					 }
										    
											  double dblState = -1.0;
											  
											   if(strErrorCode.equalsIgnoreCase("READY")){
													
											    			dblState = 0.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("COPYING")){
											    			dblState = 1.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("AWAITING_UPLOAD")){
											    			dblState =2.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("PROCESSING_UPLOAD")){
											    			dblState = 3.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("EXPIRED")){
											    			dblState = 4.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("FAILED")){
											    			dblState = 5.0;
											    			
											    		}
												    
												    printOut(strSpaceName+"#"+strAppName+",dblState:" + dblState+",strErrorMsg:"+strErrorCategory);	
												     if(dblState >= 2.0){
													    if(strErrorCategory != null && strErrorCategory.length() > 0){
														    		
													    	 ArrayList arrListMetricsMain = new ArrayList();
													    	 ArrayList arrListMetricsErr = new ArrayList();
													    	 
													    	arrListMetricsErr.add(strErrorCategory);
													    	arrListMetricsMain.add(arrListMetricsErr);
													    	
													    	hshDpPackagegList.put(strSpaceName+"#"+strAppName+"_Package_DD",arrListMetricsMain);
														}
													  
													 }
													   
													 // droplet state first, package state second; -5 when no droplet state exists
													 ArrayList arrListMetrics = (ArrayList) hshDpPackagegList.get(strSpaceName+"#"+strAppName+"_DpPck");
													    
													   if(arrListMetrics == null){
														   arrListMetrics = new ArrayList();
														   arrListMetrics.add(new Double(-5));
													   }
													   // The list fetched above is the stored object, so
													   // this add mutates it in place. A STAGED droplet
													   // with a READY package gives [0.0, 0.0], and a
													   // FAILED package with no droplet entry gives [-5.0,
													   // 5.0].
													   arrListMetrics.add(new Double(dblState));
													     
													    hshDpPackagegList.put(strSpaceName+"#"+strAppName+"_DpPck",arrListMetrics);
											 
					  		  		  }
				  							
				  		 			}// array check
					  		  	}//null check end
					  
					  }
				   
			   printOut("hshDropletPackageList:"+hshDpPackagegList);   
			 return hshDpPackagegList;
		 }catch(Exception e){
			 
			 printOut("Error on getDropletAndPackage "+e);
				logToErrorFile("ERROR", entity, "Exception getDropletAndPackage method : " + e.toString());
		}
		 
		return null;
	}
	
	/**
	 * For each kept app, requests builds ordered by -updated_at and takes the first resource as
	 * the latest build, storing space#app_Build as [state]. STAGING maps to 0, STAGED to 1 and
	 * FAILED to 2; anything else gives -1. A failed build adds a _Build_DD entry holding
	 * [[error]]. The method also stores an empty-string marker under _UpdateBuildState the first
	 * time each key is seen.
	 */
	Hashtable getBuild(){
		
		 Hashtable hshBuild = null;
		 try{
			
			 hshBuild = new Hashtable();
			  printOut("getBuild strNextURL :" );
			
			  
			  String strJsonResponse = "";
			  Hashtable hshSpaceGuidList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			  Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
			     
				Enumeration enumAppList = hshAppList.keys();
			   while (enumAppList.hasMoreElements()) {
				   String strAppGuid = "";
					 String strSpaceGuid = "";
					 String strSpaceName = "";  
					 String strAppName = "";
					 strAppGuid = (String) enumAppList.nextElement();
					 geturlAPI("https://api."+host+"/v3/builds?app_guids="+strAppGuid+"&order_by=-updated_at");
					 strJsonResponse = getResponseData();
					  printOut("getJsonResponse:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						  String strState = "";
						  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
						  strAppName = (String) hshAppList.get(strAppGuid);
						  
						  if(hshSpaceList.get(strSpaceGuid) != null){
							  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
						  }
						  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
							  geturlAPI("spaceid"+strSpaceGuid);  
							  String strJsonResponseSpaceNames = getResponseData();
							  if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  if(jsonarrSpace != null && jsonarrSpace.size() > 0){
									  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
									  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
										  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
										  // An app in an excluded space gets no build entry.
										  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  continue;
										  } else 	
											  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
									  }
								  }
							  }
						  }
						 
						  JSONArray jsonarrResource = (JSONArray)((JSONObject)new JSONParser().parse(strJsonResponse)).get("resources");
						    
						if(jsonarrResource != null && jsonarrResource.size() > 0){
							  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrResource.get(0);
				  					  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
							
				  	    					String strErrorCode ="";
				  	    					String strErrorCategory ="";
				  	    					String strErrorMsg ="";
				  	    					strErrorCode = (String) jsonArrObjSecondays.get("state");
				  	    					// state must be present, because the comparison below
				  	    					// calls equalsIgnoreCase on it.
				  	    					strErrorCategory = (String) jsonArrObjSecondays.get("error");
										    
											  double dblState = -1.0;
											  
											   if( strErrorCode.equalsIgnoreCase("STAGING")){
											    			dblState = 0.0;
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("STAGED")){
											    			dblState = 1.0;	
											    			
											    		}else if( strErrorCode.equalsIgnoreCase("FAILED")){
											    			dblState =2.0;
											    			
											    		}
											  if(hshBuild != null && hshBuild.get(strSpaceName+"#"+strAppName+"_UpdateBuildState") == null)
												   hshBuild.put(strSpaceName+"#"+strAppName+"_UpdateBuildState",strErrorMsg);
											   
											     // The error text of a failed build is stored even
											     // when it is null, since ArrayList accepts null.
											     if(dblState == 2.0){
												    
												    	 ArrayList arrListMetricsMain = new ArrayList();
												    	 ArrayList arrListMetrics = new ArrayList();
												    	 
												    	arrListMetrics.add(strErrorCategory);
												    	arrListMetricsMain.add(arrListMetrics);
												    	hshBuild.put(strSpaceName+"#"+strAppName+"_Build_DD",arrListMetricsMain);
												  
												 }
												   
												 ArrayList arrListMetrics = new ArrayList();
												    
												   arrListMetrics.add(new Double(dblState));
												     
												    hshBuild.put(strSpaceName+"#"+strAppName+"_Build",arrListMetrics);
											 
					  		  		  }
				  							
				  		 			}// array check
					  		  	}//null check end
					  
					  }
				   
			   printOut("hshBuildList:"+hshBuild);   
			 return hshBuild;
		 }catch(Exception e){
			 
			 printOut("Error on getBuild "+e);
				logToErrorFile("ERROR", entity, "Exception getBuild method : " + e.toString());
		}
		 
		return null;
	}
	
	/**
	 * For each kept app, reads LOG envelopes for the last measurePeriod from the log-cache
	 * endpoint, decodes every payload and tallies it into hshAppLog by source type. Router (RTR)
	 * lines are split into fields and counted by status class and timing, and their 4xx or 5xx
	 * lines become detail rows. API, CEL, SSH, APP, LGR and STG lines are counted under their own
	 * prefix, other types under OTH, and ERR-type lines of both kinds are kept as detail rows.
	 * Counters are keyed space#app_TYPE_..., so totals build up across envelopes within one run;
	 * any exception discards the whole table and returns null.
	 */
	Hashtable getApplicationLog(){
		
		 Hashtable hshAppLog = null;
		 try{
			
			 hshAppLog = new Hashtable();
			  printOut("getApplicationLog strNextURL :" );
			
			  
			  String strJsonResponse = "";
			  Hashtable hshSpaceGuidList = (Hashtable) hshHashSpaceFromAppList.get(thisServer);
			  Hashtable hshAppList = (Hashtable) hshHashAppList.get(thisServer);
			     
				Enumeration enumAppList = hshAppList.keys();
			   while (enumAppList.hasMoreElements()) {
				   String strAppGuid = "";
					 String strSpaceGuid = "";
					 String strSpaceName = "";  
					 String strAppName = "";
					 // log-cache expects nanosecond timestamps
					 long startTime = System.currentTimeMillis() - measurePeriod;
					 // Multiplying milliseconds by 1,000,000 gives nanoseconds. Current times near
					 // 10^12 ms become near 10^18 ns, below Long.MAX_VALUE of about 9.2×10^18, so
					 // the product does not overflow.
					 startTime = startTime * 1000000;
					 // This is a second clock read, so the window can be a few milliseconds longer
					 // than measurePeriod.
					 long endTime = System.currentTimeMillis();
					 endTime = endTime * 1000000;
					 strAppGuid = (String) enumAppList.nextElement();
					 // At most 1000 envelopes are requested per app per run.
					 geturlAPI("https://log-cache."+host+"/api/v1/read/"+strAppGuid+"?envelope_types=LOG&start_time="+startTime+"&end_time="+endTime+"&limit=1000");
					
					 strJsonResponse = getResponseData();
					 printOut("getJsonResponseFromApiLogCache:" + strJsonResponse);
					  
					  if(strJsonResponse != null && strJsonResponse.length() > 0){
						  strSpaceGuid = (String) hshSpaceGuidList.get(strAppGuid);
						  strAppName = (String) hshAppList.get(strAppGuid);
						  
						  if(hshSpaceList.get(strSpaceGuid) != null){
							  strSpaceName = (String) hshSpaceList.get(strSpaceGuid);
						  }
						  if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
							  geturlAPI("spaceid"+strSpaceGuid);  
							  String strJsonResponseSpaceNames = getResponseData();
							  if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
								  JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
								  JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
								  if(jsonarrSpace != null && jsonarrSpace.size() > 0){
									  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
									  if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
										  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
										  if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
											  // An app in an excluded space is skipped before any
											  // of its envelopes are counted.
											  continue;
										  } else 	
											  strSpaceName = (String) jsonArrObjSecondays.get("name"); 
									  }
								  }
							  }
						  }
						  
						  JSONObject jsonEnvelopes = (JSONObject)(new JSONParser().parse(strJsonResponse));
						  // A reply without envelopes throws here and ends the whole method.
						  JSONObject jsonBatch =  (JSONObject)jsonEnvelopes.get("envelopes");
						 
						  JSONArray jsonarrResource = (JSONArray)jsonBatch.get("batch");
						    
						if(jsonarrResource != null && jsonarrResource.size() > 0){
							for(int ilog = 0;ilog<jsonarrResource.size();ilog++){
								 
							  JSONObject jsonArrObjSecondays = (JSONObject) jsonarrResource.get(ilog);
							  
							  // The timestamp arrives as a numeric string in nanoseconds, so
							  // "2500000000" is divided down to 2500 ms below; a non-numeric value
							  // throws.
							  String strTimestamp = (String) jsonArrObjSecondays.get("timestamp");
							  String strTsource_type = "";
							  String strTsource_type_Final = "";
							  String strLog = "";
							  String strType = "";
							  
							  // envelope timestamps are in nanoseconds
							  long lngMilliSecTime=(Long.valueOf(strTimestamp)/1000000);
							  Date dtLogTime = new Date(lngMilliSecTime);
							  String strLogTime =  mySDF.format(dtLogTime);
							  
							  // Each envelope adds at most one to one of these two per-envelope
							  // counters, which are then folded into the running totals.
							  double dblOtherOutMsg = 0;
							  double dblOtherErrMsg = 0;
								
							  JSONObject jsonArrObjSecondayEnv1 = (JSONObject)jsonArrObjSecondays.get("tags");
							  if(jsonArrObjSecondayEnv1 != null && jsonArrObjSecondayEnv1.size() > 0){ 
								  strTsource_type = (String) jsonArrObjSecondayEnv1.get("source_type");
								  // Types longer than three characters are upper-cased and cut to
								  // three, so "app/proc/web" gives APP. A type of three or fewer
								  // characters is left as is, so a lowercase "api" fails the
								  // case-sensitive prefix tests below and counts as OTH. Envelopes
								  // without tags keep an empty type and also land in OTH, and a
								  // tags object lacking source_type throws here.
								  if(strTsource_type.length() > 3){
									  strTsource_type_Final =strTsource_type.toUpperCase(); 
									  strTsource_type = strTsource_type.toUpperCase().substring(0, 3);
								  }
								  String strIp = (String) jsonArrObjSecondayEnv1.get("ip");
							  }
							  
							  JSONObject jsonArrObjLog = (JSONObject)jsonArrObjSecondays.get("log");
							  if(jsonArrObjLog != null && jsonArrObjLog.size() > 0){
								  String strEnLog = (String) jsonArrObjLog.get("payload");
								  // Payloads must be valid Base64 or the decoder throws; the
								  // decoded bytes become text in the platform default charset.
								  byte[] decodedPayload = Base64.getDecoder().decode(strEnLog);
								  strLog = new String(decodedPayload);
								  strType = (String) jsonArrObjLog.get("type");
							  }
							  // A missing log object leaves the type empty, so the envelope counts
							  // as neither OUT nor ERR.
							  if(strType.equals("OUT"))
								  dblOtherOutMsg = dblOtherOutMsg+1;
							  else if(strType.equals("ERR"))
								  dblOtherErrMsg = dblOtherErrMsg+1;
										   
							  if(strTsource_type.equalsIgnoreCase("RTR")){
								   
								   double dblRTRMsg = 0;
								   // Running count of router lines for this app in this run.
								   if(hshAppLog != null && hshAppLog.get(strSpaceName+"#"+strAppName+"_RTR_Total_logs") != null){
									   dblRTRMsg = ((Double)hshAppLog.get(strSpaceName+"#"+strAppName+"_RTR_Total_logs")).doubleValue() + 1;
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_RTR_Total_logs",new Double(dblRTRMsg));
									   
								   }else{
									   dblRTRMsg = dblRTRMsg + 1;
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_RTR_Total_logs",new Double(dblRTRMsg));
								   }
								   
								  // router access log line, fields separated by spaces
								  StringTokenizer stkResponse = new StringTokenizer(strLog, " ");
								  
								  String strTrCerateType = "";
								  String strRouterSpanID = "";
								  String strAppGuid_All = "";
								  String strRequestPath = "";
								  String strOriginal_Request = "";
								  String strResponse_Status = "";
								  String strRequestDetails = "";
								  String strResponse_Size = "";
								  String stXForwardedFor = "";
								  String stXForwardedProto = "";
								  String strVcapRequestId = "";
								  String strAppId = "";
								  String strApp_index = "";
								  String strXCFRouterError = "";
								  String strSAP_correlation_id = "";
								  String strSAP_tenant_ID = "";
								  String strSAP_passport = "";
								  String strRequest_ID = "";
								  String strAppInstance = "";
								  String strB3_TraceID = "";
								  String strB3_SpanID = "";
								  String strB3_ParentSpanID = "";
								  
								  double dblRespT1 = 0;
								  double dblRespT2 = 0;
								  double dblRespT3 = 0;
								  double dblRespT4 = 0;
								  double dblRoutResTime = 0.0;
								  double dblRoutConnTime = 0.0;
								  
								  int iTemp = 0;
								  
								  // Fields are taken by fixed token position after splitting on
								  // spaces: 1, 3 (inside brackets), 4 (after a quote), 5, 6
								  // (before a quote) and 7 (the status). Positions 11 to 22 are
								  // rejoined with single spaces, 24 is a quoted size, and 25 to 40
								  // are key:"value" pairs. A line whose earlier fields contain
								  // extra spaces shifts every later position, and the key checks
								  // then leave the keyed fields empty.
								  while(stkResponse.hasMoreTokens()){
									   String strRestoken = stkResponse.nextToken();
									   
									   iTemp++;
									   
									   if(iTemp == 1){
										   strTrCerateType = strRestoken;
									   }else if(iTemp == 3){
										   if(strRestoken.indexOf("[") > -1 && strRestoken.indexOf("]") > 0){
											   strRouterSpanID = strRestoken.substring(strRestoken.indexOf("[")+1, strRestoken.indexOf("]"));
										   }
									   }else if(iTemp == 4){
										   if(strRestoken.indexOf("\"") > -1){
											   strAppGuid_All = strRestoken.substring(strRestoken.indexOf("\"")+1);
										   }
									   }else if(iTemp == 5){
										   strRequestPath = strRestoken;
									   }else if(iTemp == 6){
										   if(strRestoken.indexOf("\"") > -1){
											   strOriginal_Request = strRestoken.substring(0,strRestoken.indexOf("\""));
										   }
									   }else if(iTemp == 7){
										   strResponse_Status = strRestoken;
										   
										   // Each line adds at most one to a single status class
										   // (2xx, 3xx, 4xx or 5xx); any other status counts in
										   // none.
										   if(strResponse_Status.startsWith("2"))
											   dblRespT1 = dblRespT1 +1;
										   
										   if(strResponse_Status.startsWith("3"))
											   dblRespT2 = dblRespT2 +1;
										   
										   if(strResponse_Status.startsWith("4"))
											   dblRespT3 = dblRespT3 +1;
										   
										   if(strResponse_Status.startsWith("5"))
											   dblRespT4 = dblRespT4 +1;
									   }else if((iTemp==11) || (iTemp==12) || (iTemp==13) || (iTemp==14) || (iTemp==15) || (iTemp==16) || (iTemp==17) || (iTemp==18) || (iTemp==19) || (iTemp==20)|| (iTemp==21)|| (iTemp==22)){
										   if(strRequestDetails.equals(""))
											   strRequestDetails = strRestoken;
										   else
											   strRequestDetails = strRequestDetails+" "+strRestoken;
									   }else if(iTemp == 24){
										   if((strRestoken.indexOf("\"") > -1) && (strRestoken.startsWith("\""))){
											   // A quoted token such as "512" yields 512.
											   strResponse_Size = strRestoken.substring(1, strRestoken.indexOf("\"",1));
										   }
									   }else if(iTemp == 25){
										   if((strRestoken.indexOf("x_forwarded_for:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxR = strRestoken.length()-1;
											   // 17 is the length of the x_forwarded_for:" prefix
											   // and the closing quote is dropped, so
											   // x_forwarded_for:"abc" yields abc. The other keyed
											   // fields follow the same pattern with their own
											   // prefix lengths.
											   stXForwardedFor = strRestoken.substring(strRestoken.indexOf("x_forwarded_for:\"")+17, idxR);
										   }
									   }else if(iTemp == 26){
										   if((strRestoken.indexOf("x_forwarded_proto:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxP = strRestoken.length()-1;
											   stXForwardedProto = strRestoken.substring(strRestoken.indexOf("x_forwarded_proto:\"")+19, idxP);
										   }
									   }else if(iTemp == 27){
										   if((strRestoken.indexOf("vcap_request_id:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxV = strRestoken.length()-1;
											   strVcapRequestId = strRestoken.substring(strRestoken.indexOf("vcap_request_id:\"")+17, idxV);
										   }
									   }else if(iTemp == 28){
										   if((strRestoken.indexOf("response_time:") > -1)){
											   // 14 is the length of response_time:. The rest is
											   // parsed and multiplied by 1000, so 0.025 gives
											   // 25.0; non-numeric text throws
											   // NumberFormatException and ends the whole method.
											   String strDuration = strRestoken.substring(strRestoken.indexOf("response_time:")+14);
											   dblRoutResTime = new Double(strDuration).doubleValue()*1000;
										   }
									   }else if(iTemp == 29){
										   if((strRestoken.indexOf("gorouter_time:") > -1)){
											   String strRouterTime = strRestoken.substring(strRestoken.indexOf("gorouter_time:")+14);
											   dblRoutConnTime = new Double(strRouterTime).doubleValue()*1000;
										   }
									   }else if(iTemp == 30){
										   if((strRestoken.indexOf("app_id:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxA = strRestoken.length()-1;
											   strAppId =  strRestoken.substring(strRestoken.indexOf("app_id:\"")+8, idxA);
										   }
									   }else if(iTemp == 31){
										   if((strRestoken.indexOf("app_index:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxI = strRestoken.length()-1;
											   strApp_index = strRestoken.substring(strRestoken.indexOf("app_index:\"")+11, idxI);
										   }
									   }else if(iTemp == 32){
										   if((strRestoken.indexOf("x_cf_routererror:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxE = strRestoken.length()-1;
											   strXCFRouterError = strRestoken.substring(strRestoken.indexOf("x_cf_routererror:\"")+18, idxE);
										   }
									   }else if(iTemp == 33){
										   if((strRestoken.indexOf("x_correlationid:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxC = strRestoken.length()-1;
											   strSAP_correlation_id =  strRestoken.substring(strRestoken.indexOf("x_correlationid:\"")+17, idxC);
										   }
									   }else if(iTemp == 34){
										   if((strRestoken.indexOf("tenantid:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxT = strRestoken.length()-1;
											   strSAP_tenant_ID =  strRestoken.substring(strRestoken.indexOf("tenantid:\"")+10, idxT);
										   }
									   }else if(iTemp == 35){
										   if((strRestoken.indexOf("sap_passport:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxPa = strRestoken.length()-1;
											   strSAP_passport = strRestoken.substring(strRestoken.indexOf("sap_passport:\"")+14, idxPa);
										   }
									   }else if(iTemp == 36){
										   if((strRestoken.indexOf("x_scp_request_id:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxRI = strRestoken.length()-1;
											   strRequest_ID = strRestoken.substring(strRestoken.indexOf("x_scp_request_id:\"")+18, idxRI);
										   }
									   }else if(iTemp == 37){
										   if((strRestoken.indexOf("x_cf_app_instance:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxAI = strRestoken.length()-1;
											   strAppInstance = strRestoken.substring(strRestoken.indexOf("x_cf_app_instance:\"")+19, idxAI);
										   }
									   }else if(iTemp == 38){
										   if((strRestoken.indexOf("x_b3_traceid:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxBT = strRestoken.length()-1;
											   strB3_TraceID = strRestoken.substring(strRestoken.indexOf("x_b3_traceid:\"")+14, idxBT);
										   }
									   }else if(iTemp == 39){
										   if((strRestoken.indexOf("x_b3_spanid:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxBS = strRestoken.length()-1;
											   strB3_SpanID = strRestoken.substring(strRestoken.indexOf("x_b3_spanid:\"")+13, idxBS);
										   }
									   }else if(iTemp == 40){
										   if((strRestoken.indexOf("x_b3_parentspanid:\"") > -1) && (strRestoken.endsWith("\""))){
											   int idxBP = strRestoken.length()-1;
											   strB3_ParentSpanID = strRestoken.substring(strRestoken.indexOf("x_b3_parentspanid:\"")+19, idxBP);
										   }
									   }
								  }
								  
								  // Only 4xx and 5xx lines become detail rows, grouped by their
								  // first digit, so a 404 and a 410 both go to _RTR_4_Total_DD.
								  if(strResponse_Status.startsWith("4") || strResponse_Status.startsWith("5")){
									   
									   String strStatusCode = strResponse_Status.substring(0, 1);
									   
									   ArrayList arrListAppLogDD = new ArrayList();
									   ArrayList arrListAppLogDDMain = new ArrayList();
									   
									   if(hshAppLog != null && hshAppLog.get(strSpaceName+"#"+strAppName+"_RTR_"+strStatusCode+"_Total_DD") != null){
										   arrListAppLogDDMain = (ArrayList)hshAppLog.get(strSpaceName+"#"+strAppName+"_RTR_"+strStatusCode+"_Total_DD");
										   double dblTotalMsgs = dblRTRMsg+1;
									   }
									   	
									   // Each row has 25 columns in this fixed order. The last is
									   // a "-" placeholder where the other row kinds put the log
									   // text, so all detail rows share one layout.
									   arrListAppLogDD.add(strLogTime);
									   arrListAppLogDD.add(strAppGuid_All);
									   arrListAppLogDD.add(strOriginal_Request);
									   arrListAppLogDD.add(strResponse_Status);
									   arrListAppLogDD.add(strRequestPath);
									   arrListAppLogDD.add(strTrCerateType);
									   arrListAppLogDD.add(strRequestDetails);
									   arrListAppLogDD.add(String.valueOf(dblRoutResTime));
									   arrListAppLogDD.add(String.valueOf(dblRoutConnTime));
									   arrListAppLogDD.add(strResponse_Size);
									   arrListAppLogDD.add(stXForwardedFor);
									   arrListAppLogDD.add(stXForwardedProto);
									   arrListAppLogDD.add(strVcapRequestId);
									   arrListAppLogDD.add(strAppId);
									   arrListAppLogDD.add(strApp_index);
									   arrListAppLogDD.add(strXCFRouterError);
									   arrListAppLogDD.add(strSAP_correlation_id);
									   arrListAppLogDD.add(strSAP_tenant_ID);
									   arrListAppLogDD.add(strSAP_passport);
									   arrListAppLogDD.add(strRequest_ID);
									   arrListAppLogDD.add(strAppInstance);
									   arrListAppLogDD.add(strB3_TraceID);
									   arrListAppLogDD.add(strB3_SpanID);
									   arrListAppLogDD.add(strB3_ParentSpanID);
									   arrListAppLogDD.add("-");
									  
									   arrListAppLogDDMain.add(arrListAppLogDD);
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_RTR_"+strStatusCode+"_Total_DD",arrListAppLogDDMain);
								  }
								  
								   ArrayList arrListAppLog = new ArrayList();
								   // Six running totals per app: the counts of 2xx, 3xx, 4xx and
								   // 5xx lines, then the summed response and router times. Only
								   // the first line's times pass through round. For example, a 200
								   // with 25.0 ms followed by a 404 with 10.0 ms gives [1, 0, 1,
								   // 0, 35.0, ...].
								   if(hshAppLog.get(strSpaceName+"#"+strAppName+"_RTR_Total_Metrics") != null){
									   arrListAppLog = (ArrayList)hshAppLog.get(strSpaceName+"#"+strAppName+"_RTR_Total_Metrics");
									   
									   for(int iFat = 0;iFat<arrListAppLog.size();iFat++){
										   double TempDbl = ((Double)arrListAppLog.get(iFat)).doubleValue();
										   if(iFat == 0)
											   TempDbl = TempDbl+dblRespT1;
										   else if(iFat == 1)
											   TempDbl = TempDbl+dblRespT2;
										   else if(iFat == 2)
											   TempDbl = TempDbl+dblRespT3;
										   else if(iFat == 3)
											   TempDbl = TempDbl+dblRespT4;
										   else if(iFat == 4)
											   TempDbl = TempDbl+dblRoutResTime;
										   else if(iFat == 5)
											   TempDbl = TempDbl+dblRoutConnTime;
										   
										   arrListAppLog.set(iFat, TempDbl);
									   }
									    
								   }else{
									   arrListAppLog.add(new Double(dblRespT1));
									   arrListAppLog.add(new Double(dblRespT2));
									   arrListAppLog.add(new Double(dblRespT3));
									   arrListAppLog.add(new Double(dblRespT4));
									   arrListAppLog.add(new Double(round(dblRoutResTime, 2)));
									   arrListAppLog.add(new Double(round(dblRoutConnTime, 2)));
								   }
								   hshAppLog.put(strSpaceName+"#"+strAppName+"_RTR_Total_Metrics",arrListAppLog);
								   
							  }else if((!strTsource_type.startsWith("API")) && (!strTsource_type.startsWith("CEL")) && (!strTsource_type.startsWith("SSH")) && (!strTsource_type.startsWith("APP")) && (!strTsource_type.startsWith("LGR"))  && (!strTsource_type.startsWith("STG"))){
								   
								   // Reached for every non-router type outside the six known
								   // prefixes, including an empty type; counts go under _OTH_.
								   double dblOtherMsg = 0;
								   if(hshAppLog != null && hshAppLog.get(strSpaceName+"#"+strAppName+"_OTH_Total_logs") != null){
									   dblOtherMsg = ((Double)hshAppLog.get(strSpaceName+"#"+strAppName+"_OTH_Total_logs")).doubleValue() + 1;
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_OTH_Total_logs",new Double(dblOtherMsg));
									   
								   }else{
									   // Logged only when the first OTH envelope of an app is
									   // seen.
									   printOut("Other Log Type:"+strTsource_type_Final);
									   dblOtherMsg = dblOtherMsg + 1;
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_OTH_Total_logs",new Double(dblOtherMsg));
								   }
								   
								   // Two running totals: OUT lines first, then ERR lines.
								   ArrayList arrListAppLog = new ArrayList();
								   if(hshAppLog.get(strSpaceName+"#"+strAppName+"_OTH_Total_Metrics") != null){
									   arrListAppLog = (ArrayList)hshAppLog.get(strSpaceName+"#"+strAppName+"_OTH_Total_Metrics");
									   
									   for(int iFat = 0;iFat<arrListAppLog.size();iFat++){
										   double TempDbl = ((Double)arrListAppLog.get(iFat)).doubleValue();
										   if(iFat == 0)
											   TempDbl = TempDbl+dblOtherOutMsg;
										   else if(iFat == 1)
											   TempDbl = TempDbl+dblOtherErrMsg;

										   arrListAppLog.set(iFat, TempDbl);
									   }
								   }else{
									   arrListAppLog.add(new Double(dblOtherOutMsg));
									   arrListAppLog.add(new Double(dblOtherErrMsg));
								   }
								   hshAppLog.put(strSpaceName+"#"+strAppName+"_OTH_Total_Metrics",arrListAppLog);
								   
								   // Only ERR lines become detail rows: the time, 23 placeholders
								   // and the decoded text, matching the router row width.
								   if(dblOtherErrMsg > 0){
									   
									   ArrayList arrListAppLogDD = new ArrayList();
									   ArrayList arrListAppLogDDMain = new ArrayList();
									   
									   if(hshAppLog != null && hshAppLog.get(strSpaceName+"#"+strAppName+"_OTH_Total_DD") != null){
										   arrListAppLogDDMain = (ArrayList)hshAppLog.get(strSpaceName+"#"+strAppName+"_OTH_Total_DD");
										   double dblTotalMsgs = dblOtherMsg+1;
									   }
									   	
									   arrListAppLogDD.add(strLogTime);
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add(strLog);
									   arrListAppLogDDMain.add(arrListAppLogDD);
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_OTH_Total_DD",arrListAppLogDDMain);
								   }
								   
							  }else if(strTsource_type.startsWith("API") || strTsource_type.startsWith("CEL") || strTsource_type.startsWith("SSH") || strTsource_type.startsWith("APP") || strTsource_type.startsWith("LGR")  || strTsource_type.startsWith("STG")){
								   
								   // This branch is the exact complement of the previous
								   // condition, so each non-router envelope lands in exactly one
								   // of the two. Keys use the three-letter prefix, so APP gives
								   // space#app_APP_Total_logs.
								   double dblOtherMsg = 0;
								   if(hshAppLog != null && hshAppLog.get(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_logs") != null){
									   dblOtherMsg = ((Double)hshAppLog.get(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_logs")).doubleValue() + 1;
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_logs",new Double(dblOtherMsg));
									   
								   }else{
									   dblOtherMsg = dblOtherMsg + 1;
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_logs",new Double(dblOtherMsg));
								   }
								   
								   // The same [out, err] pair as the OTH branch, kept separately
								   // per prefix.
								   ArrayList arrListAppLog = new ArrayList();
								   if(hshAppLog.get(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_Metrics") != null){
									   arrListAppLog = (ArrayList)hshAppLog.get(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_Metrics");
									   
									   for(int iFat = 0;iFat<arrListAppLog.size();iFat++){
										   double TempDbl = ((Double)arrListAppLog.get(iFat)).doubleValue();
										   if(iFat == 0)
											   TempDbl = TempDbl+dblOtherOutMsg;
										   else if(iFat == 1)
											   TempDbl = TempDbl+dblOtherErrMsg;

										   arrListAppLog.set(iFat, TempDbl);
									   }
								   }else{
									   arrListAppLog.add(new Double(dblOtherOutMsg));
									   arrListAppLog.add(new Double(dblOtherErrMsg));
								   }
								   hshAppLog.put(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_Metrics",arrListAppLog);
								   
								   if(dblOtherErrMsg > 0){
									   
									   ArrayList arrListAppLogDD = new ArrayList();
									   ArrayList arrListAppLogDDMain = new ArrayList();
									   
									   if(hshAppLog != null && hshAppLog.get(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_DD") != null){
										   arrListAppLogDDMain = (ArrayList)hshAppLog.get(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_DD");
										   double dblTotalMsgs = dblOtherMsg+1;
									   }
									   	
									   arrListAppLogDD.add(strLogTime);
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add("-");
									   arrListAppLogDD.add(strLog);
									   arrListAppLogDDMain.add(arrListAppLogDD);
									   hshAppLog.put(strSpaceName+"#"+strAppName+"_"+strTsource_type+"_Total_DD",arrListAppLogDDMain);
								   }
							  }
							}
				  		 }// array check
					  }//null check end
			   }
				   
			   printOut("hshAppLogList:"+hshAppLog);   
			 return hshAppLog;
		 }catch(Exception e){
			 
			 printOut("Error on getApplicationLog "+e);
				logToErrorFile("ERROR", entity, "Exception getApplicationLog method : " + e.toString());
		}
		 
		return null;
	}
	
	/**
	 * Reads audit events page by page and tallies them in hshAuditListNew per space and event
	 * type. An empty strNextURL starts a run by computing strAuditEndtime from the current time
	 * and requesting the auditlog keyword; any other value is a next link, which is followed
	 * recursively. For each event it keeps a count, a rate per minute and a detail row. The detail
	 * entry is replaced on each event, so it holds only the latest event of that space and type.
	 * An exception ends this page and every later one, but entries already added remain.
	 */
	void getAuditLog(String strNextURL){
		
		try{
		
			  printOut("getAuditLog strNextURL :" +strNextURL);
			  
			  String strJsonResponse = "";
			  
			  if(strNextURL.equalsIgnoreCase("")){
				  SimpleDateFormat time = new SimpleDateFormat(myDateAuditPattern);
				  // fixed offset of 5h30m subtracted from the current time
				  long lngEndTime=System.currentTimeMillis()-((5*3600+30*60)*1000);
				  strAuditEndtime = "";
				  // The stored time is measurePeriod before the shifted current time. The date and
				  // time parts are then rejoined with T and Z, so "yyyy-MM-dd HH:mm:ss" becomes
				  // "yyyy-MM-ddTHH:mm:ssZ".
				  strAuditEndtime = time.format(new Date(lngEndTime-measurePeriod));
				  String myDate = strAuditEndtime.substring(0,strAuditEndtime.indexOf(" "));
				  String myTime = strAuditEndtime.substring(strAuditEndtime.indexOf(" ")+1);
				  strAuditEndtime = myDate+"T"+myTime+"Z";
				  // strAuditEndtime is set before this request is made.
				  geturlAPI("auditlog");  
			  }else{
				  geturlAPI(strNextURL);  
			  
			  }
			   strJsonResponse = getResponseData();
			   printOut("getJsonResponseFromApp:" + strJsonResponse);
			  
			   String strNextURL1 = "";
			   long dblCurrentPage = 0;
				
			   if(strJsonResponse != null && strJsonResponse.length() > 0){
					JSONObject jsonResponseMain = (JSONObject)(new JSONParser().parse(strJsonResponse));
					JSONObject jsonArrPagination = (JSONObject)jsonResponseMain.get("pagination");	
				
					if(jsonArrPagination != null && jsonArrPagination.size() > 0){
					// total_pages must be a JSON integer, or the cast throws.
					long dlCurrentPage = (Long) jsonArrPagination.get("total_pages");
					dblCurrentPage = dlCurrentPage;
					JSONObject jsonArrNext = (JSONObject)jsonArrPagination.get("next");						
					if(jsonArrNext != null && jsonArrNext.size() > 0){
					      strNextURL1 = (String) jsonArrNext.get("href"); 
					    		
					    }
						
					}
					JSONArray jsonarrSecondaryMain = (JSONArray)jsonResponseMain.get("resources");
					if(jsonarrSecondaryMain != null && jsonarrSecondaryMain.size() > 0){
						for(int i = 0;i<jsonarrSecondaryMain.size();i++){
							JSONObject jsonArrObjSecondayMain = (JSONObject) jsonarrSecondaryMain.get(i);							
							String strTimeStamp = (String) jsonArrObjSecondayMain.get("created_at");
							String strGuId = (String) jsonArrObjSecondayMain.get("guid");
							String strUpdatedAt = (String) jsonArrObjSecondayMain.get("updated_at");
							String strType = (String) jsonArrObjSecondayMain.get("type");
							
							String strSpaceId = "";
							String strSpaceName = "";
							
							JSONObject jsonArrSpace = (JSONObject)jsonArrObjSecondayMain.get("space");
							if(jsonArrSpace != null && jsonArrSpace.size() > 0){
								strSpaceId = (String) jsonArrSpace.get("guid");
							}
							if(hshSpaceList.get(strSpaceId) != null){
								strSpaceName = (String) hshSpaceList.get(strSpaceId);
							}
							 // Same fallback as in the other collectors; an event in an excluded
							 // space is skipped without being counted.
							 if(strSpaceName == null || strSpaceName.equals("") || strSpaceName.length()==0){
								   
								    geturlAPI("spaceid"+strSpaceId);  
								    String strJsonResponseSpaceNames = getResponseData();
								    if(strJsonResponseSpaceNames != null && strJsonResponseSpaceNames.length() > 0){
						  				   JSONObject jsonResponseSpace = (JSONObject)(new JSONParser().parse(strJsonResponseSpaceNames));
						  				   JSONArray jsonarrSpace = (JSONArray)jsonResponseSpace.get("resources");
						  					if(jsonarrSpace != null && jsonarrSpace.size() > 0){
						  						JSONObject jsonArrObjSecondays = (JSONObject) jsonarrSpace.get(0);
						  						if(jsonArrObjSecondays != null && jsonArrObjSecondays.size() > 0){
						  								    	strSpaceName = (String) jsonArrObjSecondays.get("name"); 
						  								    	 if(excSpaceList != null && excSpaceList.size() > 0  && (excSpaceList.contains(strSpaceName))){
														  		continue;
															 } else 	
						  								    	strSpaceName = (String) jsonArrObjSecondays.get("name"); 
							    	
						  									}
						  		  				}
								    					}
								   
										    }
							
							String strActerId = "";
							String strActer = "";
							String strActerGui = "";
							JSONObject jsonArrActor = (JSONObject)jsonArrObjSecondayMain.get("actor");
							if(jsonArrActor != null && jsonArrActor.size() > 0){
								strActerId = (String) jsonArrActor.get("guid");
								strActer  = (String) jsonArrActor.get("type");
								strActerGui = (String) jsonArrActor.get("name");
							}
							
							String strTargetId = "";
							String strTarget = "";
							String strTargetGui = "";
							JSONObject jsonArrTarget = (JSONObject)jsonArrObjSecondayMain.get("target");
							if(jsonArrTarget != null && jsonArrTarget.size() > 0){
								strTargetId = (String) jsonArrTarget.get("guid");
								strTarget  = (String) jsonArrTarget.get("type");
								strTargetGui = (String) jsonArrTarget.get("name");
							}
							
							JSONObject jsonArrData = (JSONObject)jsonArrObjSecondayMain.get("data");
							
							String jsonStrFinal = "";
							double dblLogCount = 0;
							double dblLogRate = 0;
							// Counts persist across pages because every page writes to the same
							// hshAuditListNew.
							if(hshAuditListNew.get(strSpaceName+"#"+strType+"_Audit") != null ){
								dblLogCount = ((Double)((ArrayList)hshAuditListNew.get(strSpaceName+"#"+strType+"_Audit")).get(0)).doubleValue();
							}
							// For example, the third event of a type gives a count of 3, and with
							// a measurePeriod of 300000 ms, which is 5 minutes, the rate below is
							// 0.6 per minute.
							dblLogCount = dblLogCount+1;
							// events per minute over the measure period
							dblLogRate = dblLogCount/(measurePeriod/(1*60*1000));
							 
							// data must be present, or this throws and ends the page. Top-level
							// strings, integers and decimals become key:value pairs joined by
							// commas. A nested object contributes only its string values, as
							// key_inner:value, while arrays, booleans and deeper objects are left
							// out. {"a":"x","b":{"c":"y"}} gives a:x,b_c:y, in the map's key
							// iteration order.
							Iterator keys = jsonArrData.keySet().iterator(); 
							StringBuilder jsonStringD = new StringBuilder();
							
							while(keys.hasNext()) { 
							    String key = (String)keys.next(); 
							    Object value = jsonArrData.get(key); 
							    if(value instanceof String){
								    	String svalue = "";
							    		svalue = (String) value;
							    	if(jsonStringD.length()>0){
								    	jsonStringD.append(",");
								    	jsonStringD.append(key);
								    	jsonStringD.append(":");
								    	jsonStringD.append(svalue);
								    }else{
								    	jsonStringD.append(key);
								    	jsonStringD.append(":");
								    	jsonStringD.append(svalue);
								    }	
							    }else if(value instanceof Long){
							    	String svalue = "";
						    		svalue = String.valueOf(((Long) value).longValue());
						    		if(jsonStringD.length()>0){
								    	jsonStringD.append(",");
								    	jsonStringD.append(key);
								    	jsonStringD.append(":");
								    	jsonStringD.append(svalue);
								    }else{
								    	jsonStringD.append(key);
								    	jsonStringD.append(":");
								    	jsonStringD.append(svalue);
								    }
							    }else if(value instanceof Double){
							    	String svalue = "";
						    		svalue = String.valueOf(((Double) value).doubleValue());
						    		if(jsonStringD.length()>0){
								    	jsonStringD.append(",");
								    	jsonStringD.append(key);
								    	jsonStringD.append(":");
								    	jsonStringD.append(svalue);
								    }else{
								    	jsonStringD.append(key);
								    	jsonStringD.append(":");
								    	jsonStringD.append(svalue);
								    }
							    }else if(value instanceof JSONObject){
							    	JSONObject jsonInter = (JSONObject) value;
							    	 Iterator innerKey = jsonInter.keySet().iterator();
							    	 while(innerKey.hasNext()) { 
							 		    String newKey = (String)innerKey.next(); 
							 		    Object valueInn = jsonInter.get(newKey);
							 		    String svalue = "";
								    	if(valueInn instanceof String){
								    		
								    		svalue = (String) valueInn;
									    	if(jsonStringD.length()>0){
									    		jsonStringD.append(",");
									    		jsonStringD.append(key).append("_");
									    		jsonStringD.append(newKey);
									    		jsonStringD.append(":");
										    	jsonStringD.append(svalue);
									    	}else{
									    		jsonStringD.append(key).append("_");
												jsonStringD.append(newKey);
												jsonStringD.append(":");
												jsonStringD.append(svalue);
									    	}
								    	
								    	}
							    	 }
							    }
							   
							}
							
							jsonStrFinal = jsonStringD.toString();
							// The row order is event guid, created_at and updated_at; then actor
							// guid, type and name; then target guid, type and name; then the
							// flattened data.
							ArrayList arrListAuditMain = new ArrayList();
							ArrayList arrListAudit = new ArrayList();
							arrListAudit.add(strGuId);
							arrListAudit.add(strTimeStamp);
							arrListAudit.add(strUpdatedAt);
							arrListAudit.add(strActerId);
							arrListAudit.add(strActer);
							arrListAudit.add(strActerGui);
							arrListAudit.add(strTargetId);
							arrListAudit.add(strTarget);
							arrListAudit.add(strTargetGui);
							arrListAudit.add(jsonStrFinal);
							arrListAuditMain.add(arrListAudit);
							// A new one-row list replaces the previous entry each time.
							hshAuditListNew.put(strSpaceName+"#"+strType+"_Audit_DD",arrListAuditMain);
							
							ArrayList arrListAuditM = new ArrayList();
							arrListAuditM.add(new Double(dblLogCount));
							arrListAuditM.add(new Double(round(dblLogRate, 2)));
							hshAuditListNew.put(strSpaceName+"#"+strType+"_Audit",arrListAuditM);
													
							}
						}
				 
	               // Recursion runs after this page's events have been added, so later pages build
	               // on these counts.
	               if(strNextURL1 != null && strNextURL1.length() > 0){
	            	  getAuditLog(strNextURL1);	
	               }
					
			   }
			 
		}catch(Exception ex){
			
			printOut("Error on GetAuditLog "+ex);
			logToErrorFile("ERROR", entity, "Exception GetAuditLog method : " + ex.toString());
	     
		}

	}
	
}
