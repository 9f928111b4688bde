package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Relies on inherited members that are not declared here, such as reportingName, entity,
 * measureCount, AzureAccessTokenHashForAAD, getValueForParam, logToErrorFile, replace,
 * getParsedJsonObject and the Graph command helpers; this class assigns only reportingName (in
 * main) and isNewDynamicInfoTest (in the constructor).
 */
public class AzrADAppRgstrtnTest extends AzureARMTestBase{
	
	private static final String currntClassName ="AzrADAppRgstrtnTest";
	/**
	 * Static, so the value set in main applies to every instance and to the static logForDebug
	 * calls; when false, caught exceptions go to logToErrorFile as stack traces instead of to
	 * standard output.
	 */
	static boolean isDebugOn = false;
	/**
	 * Separately gates the Entered and Exited trace lines that most methods write on entry and
	 * before returning.
	 */
	static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	/*Detail reporting data, keyed by reportingName*/
	
	public Hashtable expiredCrtfcts_dd = new Hashtable();
	/**
	 * Each of these tables, and the one declared just above, maps reportingName to the ArrayList
	 * of '~!~' rows that computeMeasures copies out of getAzureAppRegDtls; a run replaces only the
	 * entry for its own reportingName, and freeTest replaces all ten tables.
	 */
	public Hashtable expiredClientScrts_dd = new Hashtable();
	public Hashtable crtfctsAboutToExpire_dd = new Hashtable();
	public Hashtable clntScrtsAboutToExpire_dd = new Hashtable();
	public Hashtable exprdCrtfctsOrClntScrts_dd = new Hashtable();
	public Hashtable noCrtfctsOrClntScrts_dd = new Hashtable();
	public Hashtable validCrtfctsAndClntScrts_dd = new Hashtable();
	public Hashtable crtfctCrtdWtnRcntDays_dd = new Hashtable();
	public Hashtable clntScrtCrtdWtnRcntDays_dd = new Hashtable();
	public Hashtable appsCrtdWtnRcntDays_dd = new Hashtable();
	
	/**Acceptable input parameters*/
	private int expire_days;
	/**
	 * When its parameter is absent or empty, this field, like expire_days, keeps the Java default
	 * of 0: the recent test then accepts only creation times later than now, and the
	 * about-to-expire test only credentials with less than one whole day left.
	 */
	private int  recent_days;
	
	/**Default values to the input parameters*/
	private static final int CONST_DFLT_EXPRY_DAYS = 90;
	/**
	 * These defaults are applied only when a parameter is present but Integer.parseInt rejects it,
	 * for example 'abc' or '9.5'; an absent parameter never reaches them.
	 */
	private static final int CONST_DFLT_RCNT_DAYS = 30;
	
	/*Map Keys*/
	private static final String CONST_TTL_APPS = "TOTAL_APPS";
	/**
	 * Keys of the maps passed between the helpers and computeMeasures; a producer and its reader
	 * must use the same constant, because a missing key is read back as a zero count, a -5 measure
	 * or a null list.
	 */
	private static final String CONST_TTL_CRTFCTS = "TOTAL_CRTFCTS";
	private static final String CONST_TTL_CLNT_SCRTS = "TOTAL_CLNT_SCRTS";
	private static final String CONST_VALID_CRTFCT_OR_CLNTSCRTS ="VALID_CRTFCT_OR_CLNTSCRTS";
	private static final String CONST_TTL_HAVING_CRTFCTS_AND_CLNTSCRTS = "TOTAL_HAVING_CRTFCTS_AND_CLNTSCRTS";
	private static final String CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD ="VALID_CRTFCT_AND_CLNT_SCRTS_DD";
	private static final String CONST_EXPIRED_CRTFCTS_DD = "EXPIRED_CRTFCTS_DD";
	private static final String CONST_EXPIRED_CLNTSCRTS_DD = "EXPIRED_CLNTSCRTS_DD";
	private static final String CONST_CRTFCTS_ABOUT_TO_EXPR_DD = "CRTFCTS_ABOUT_TO_EXPR_DD";
	private static final String CONST_CLNT_SCRTS_ABOUT_TO_EXPR_DD = "CLNT_SCRTS_ABOUT_TO_EXPR_DD";
	private static final String CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_DD = "EXPRD_CRTFCT_OR_CLNT_SCRTS_DD";
	private static final String CONST_NO_CRTFCT_AND_CLNT_SCRTS_DD = "NO_CRTFCT_AND_CLNT_SCRTS_DD";
	/**
	 * Key for the secrets' end dates and names, each joined with commas, which getClientScrctsDtls
	 * fills only in its expired mode.
	 */
	private static final String CONST_ALL_CLNT_SCRTS_WITH_COMMA = "ALL_CLNT_SCRTS_WITH_COMMA";
	/**
	 * Key for the single string describing the earliest-ending credential once it has ended, as
	 * opposed to the _DD keys, which carry lists or the valid-credential string.
	 */
	private static final String CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR = "EXPRD_CRTFCT_OR_CLNT_SCRTS_STR";
	private static final String CONST_CERT_CRTD_WTN_RCNT_DAYS ="CONST_CERT_CRTD_WTN_RCNT_DAYS";
	private static final String CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS = "CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS";
	private static final String CONST_APP_REG_CRTD_WTN_RCNT_DAYS = "CONST_APP_REG_CRTD_WTN_RCNT_DAYS";
	
	/**API GraphQueries*/
	private static final String CONST_APP_REG_CMD = "applications";
	/**
	 * getPrmsnDtlsOfAppRegstrn appends a resourceAppId in single quotes, so the filter matches one
	 * resource application and selects only the fields getPrmsnLblsIdWs reads.
	 */
	private static final String CONST_SRVC_PRMS_CMD = "servicePrincipals?$select=appId,displayName,publishedPermissionScopes,appRoles&$filter=appId eq ";
	
	/**Decides the number of milisenconds in a day*/
	private static final long DAY_IN_MILLISECONDS= 24*60*60*1000;
	
	/**Acceptable date format & delimiter in DBViewer*/
	private static final SimpleDateFormat smplDtFrmt= new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Written into detail columns that have no value and used as the initial end date in
	 * getClientScrctsDtls; getDaysInMilliSeconds cannot parse it and returns 0 for it. The shared
	 * MM/dd/yyyy formatter above both produces the date columns and is parsed back in
	 * getDaysInMilliSeconds, so the two uses must keep the same pattern.
	 */
	private static final String CONST_HYPEN ="-";
	
	/**Common Constants*/
	
	/*Assuming each column length is 4000 characters*/
	private static final int CNST_DB_CLMN_LNGTH=4000;
	
	//Key prefix of a delegated permission id in the permission label table
	private static final String CONST_DLGTD_PRMSN ="DelgtdPrmsn";
	//Key prefix of an application permission id in the permission label table
	private static final String CONST_APP_PRMSN ="AppPrmsn";
	

	
	/**
	 * Runs one collection from the command line: builds the test from the raw argument array,
	 * reads reportingName and the two debug switches through getValueForParam, and calls
	 * computeMeasures. Boolean.valueOf turns a missing value or anything other than a
	 * case-insensitive 'true' into false.
	 */
	public static void main(String[] args){
		
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava AzrADAppRgstrtnTest \"-tenant_id\" \"<tenant_id>\" \"-client_id\" \"<client_id>\" \"-client_pwd\" \"<client_pwd>\" \"-reportingName\" \"<reportingName>\" \"-isDebugOn\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		AzrADAppRgstrtnTest test= new AzrADAppRgstrtnTest(args);
		test.reportingName = test.getValueForParam("reportingName");
		isDebugOn = Boolean.valueOf(test.getValueForParam("isDebugOn")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(test.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		Hashtable measuresTable = new Hashtable();
		test.computeMeasures(measuresTable);
	}
	
	/**Constructor*/
	public AzrADAppRgstrtnTest(String primaryKey[]){
		// Reads both thresholds once; the helpers then use them through the fields for the whole
		// life of the object.
		super(primaryKey);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true; 
		// expire_days is compared with whole days left in getCertificateDtls and
		// getClientScrctsDtls. Integer.parseInt accepts a sign, so '-5' is kept as is, and then no
		// credential with time left qualifies as about to expire.
		String expryDys=this.getValueForParam("expire_days_limit");        
		    
		    if(expryDys!=null && !"".equals(expryDys)){
		    	try {
		    		expire_days=Integer.parseInt(expryDys);
		    		}catch (Exception e) {
		    			expire_days=CONST_DFLT_EXPRY_DAYS;
		    		logToErrorFile("Error", entity, "Enter a valid number for expire days limit. Now test continues with default value: "+CONST_DFLT_EXPRY_DAYS+" days. ");
					}
		    }
		   
		    // Same parsing as above for the window used by isCreatedWtnRecentDays; for example '7'
		    // accepts creation times later than seven days before now.
		    String recentDays=this.getValueForParam("recent_number_of_days");
		    if(recentDays!=null && !"".equals(recentDays)){
		    	try {
		    		recent_days=Integer.parseInt(recentDays);
		    	}catch (Exception e) {
		    		recent_days=CONST_DFLT_RCNT_DAYS;
		    		logToErrorFile("Error", entity, "Enter a valid number for recent days. Now test continues with default value: "+CONST_DFLT_RCNT_DAYS+" days. ");
				}
		    }
		    
	}
	
	/**
	 * Assigns new empty tables instead of clearing the existing ones, so a table reference
	 * obtained earlier keeps its old rows.
	 */
	public void freeTest(){
		expiredCrtfcts_dd = new Hashtable();
		expiredClientScrts_dd  = new Hashtable();
		crtfctsAboutToExpire_dd= new Hashtable();
		clntScrtsAboutToExpire_dd = new Hashtable();
		exprdCrtfctsOrClntScrts_dd = new Hashtable();
		noCrtfctsOrClntScrts_dd = new Hashtable();
		validCrtfctsAndClntScrts_dd = new Hashtable();
		crtfctCrtdWtnRcntDays_dd = new Hashtable();
		clntScrtCrtdWtnRcntDays_dd = new Hashtable();
		appsCrtdWtnRcntDays_dd = new Hashtable();
	}
	
	/**Find appRegistrations data as per register ID from the Graph Query*/
	public void computeMeasures(Hashtable measuresTable){
		// Runs one collection: obtains a Graph token, fetches the application list, analyses it
		// through getAzureAppRegDtls, publishes the detail rows into the public tables under
		// reportingName and emits the count measures. When any step fails or returns nothing, the
		// failure is logged and no measure is added.
		String mthdNm="computeMeasures";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		try {
			// Runs first; the checks below continue only when AzureAccessTokenHashForAAD
			// afterwards holds a non-blank token under reportingName.
			getAuthendicationForAAD();
			if((AzureAccessTokenHashForAAD != null) && (AzureAccessTokenHashForAAD.get(reportingName) != null)) {
				String accessTkn  = (String) AzureAccessTokenHashForAAD.get(reportingName);
				if( accessTkn != null && accessTkn.trim().length() > 0 ) {				    
					
					String appRegCMDOutput = connectHttpClientAndExecuteCmdForAAD(CONST_APP_REG_CMD);
					if(isDebugOn)
						logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appRegCMDOutput: "+appRegCMDOutput, null);
					// A blank response skips everything below, leaving the detail tables and the
					// measures untouched for this run.
					if( appRegCMDOutput != null && appRegCMDOutput.trim().length() > 0 ) {
						Hashtable appRegDtls = getAzureAppRegDtls(appRegCMDOutput.trim());
						if(isDebugOn)
							logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appRegDtls: "+appRegDtls, null);
						
						/*Final Execution if no exception occurs*/
						if(appRegDtls!=null && appRegDtls.size()>0){
							// -5 marks a count key absent from the map, so a missing total shows
							// up as a negative measure instead of 0.
							int ttlApps = appRegDtls.get(CONST_TTL_APPS) == null ? -5 : (Integer)appRegDtls.get(CONST_TTL_APPS);
							int ttlCrtfcts = appRegDtls.get(CONST_TTL_CRTFCTS) == null ? -5 : (Integer)appRegDtls.get(CONST_TTL_CRTFCTS);
							int ttlClntScrts = appRegDtls.get(CONST_TTL_CLNT_SCRTS) == null ? -5 : (Integer)appRegDtls.get(CONST_TTL_CLNT_SCRTS);
							int validCrtfctOrClntScrts = appRegDtls.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS) == null ? -5 : (Integer)appRegDtls.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS);
							int ttlHavingIndexAndPrmssn  = appRegDtls.get(CONST_TTL_HAVING_CRTFCTS_AND_CLNTSCRTS)== null ? -5 : (Integer)appRegDtls.get(CONST_TTL_HAVING_CRTFCTS_AND_CLNTSCRTS);
							
							// The lists are read without null checks because getAzureAppRegDtls
							// puts all of them in the same block as the counts, so a non-empty map
							// carries every one of these keys.
							ArrayList expiredCrtfctsList = (ArrayList)appRegDtls.get(CONST_EXPIRED_CRTFCTS_DD);
							ArrayList expiredClntScrtsList = (ArrayList)appRegDtls.get(CONST_EXPIRED_CLNTSCRTS_DD);
							ArrayList crtfctsAboutToExpireList = (ArrayList)appRegDtls.get(CONST_CRTFCTS_ABOUT_TO_EXPR_DD);
							ArrayList clntScrtsAboutToExpireList= (ArrayList)appRegDtls.get(CONST_CLNT_SCRTS_ABOUT_TO_EXPR_DD);
							ArrayList exprdCrtfctOrClntScrtsList = (ArrayList)appRegDtls.get(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_DD);
							ArrayList noCrtfctOrClntScrtsList= (ArrayList)appRegDtls.get(CONST_NO_CRTFCT_AND_CLNT_SCRTS_DD);
							ArrayList validCrtfctAndClntScrts_ddList= (ArrayList)appRegDtls.get(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD);
							ArrayList crtfctCrtdWtnRcntDaysList = (ArrayList)appRegDtls.get(CONST_CERT_CRTD_WTN_RCNT_DAYS);
							ArrayList clntScrtCrtdWtnRcntDaysList  = (ArrayList)appRegDtls.get(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS);
							ArrayList appCrtdWtnRcntDaysList  = (ArrayList)appRegDtls.get(CONST_APP_REG_CRTD_WTN_RCNT_DAYS);
							
							// Each list is stored under reportingName, replacing what a previous
							// run left for the same name; the ArrayList objects themselves are
							// stored, not copies.
							expiredCrtfcts_dd.put(reportingName, expiredCrtfctsList);
							expiredClientScrts_dd.put(reportingName, expiredClntScrtsList);
							crtfctsAboutToExpire_dd.put(reportingName, crtfctsAboutToExpireList);
							clntScrtsAboutToExpire_dd.put(reportingName, clntScrtsAboutToExpireList);
							exprdCrtfctsOrClntScrts_dd.put(reportingName, exprdCrtfctOrClntScrtsList);
							noCrtfctsOrClntScrts_dd.put(reportingName, noCrtfctOrClntScrtsList);
							validCrtfctsAndClntScrts_dd.put(reportingName, validCrtfctAndClntScrts_ddList);
							crtfctCrtdWtnRcntDays_dd.put(reportingName, crtfctCrtdWtnRcntDaysList);
							clntScrtCrtdWtnRcntDays_dd.put(reportingName, clntScrtCrtdWtnRcntDaysList);
							appsCrtdWtnRcntDays_dd.put(reportingName, appCrtdWtnRcntDaysList);
							
							// Sizes come from the same lists just stored, so the measures and the
							// detail tables describe the same rows.
							int expiredCrtfctCount = expiredCrtfctsList.size();
							int expiredClntScrtCount =expiredClntScrtsList.size();
							
							// Valid counts are derived, not counted: total minus expired. For
							// example 7 keyCredentials entries with 2 in the expired list give 5
							// valid ones; entries that are only about to expire stay in the valid
							// figure.
							int validCrtfctCount = ttlCrtfcts-expiredCrtfctCount;
							int validClntScrtCount = ttlClntScrts-expiredClntScrtCount;
							
							
							
							// The order of the additions is the measure order: items 1 to 13
							// always, then items 14 to 16 only when measureCount exceeds 13.
							// Inserting or moving an item shifts every later measure.
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(ttlApps));//1
							// Item 2 sums the per-application valid flags from the credential
							// helpers, where each helper call adds at most 1; an application whose
							// earliest certificate and earliest secret are both still valid
							// therefore adds 2.
							measureList.add(new Double(validCrtfctOrClntScrts));//2
							measureList.add(new Double(noCrtfctOrClntScrtsList.size()));//3
							measureList.add(new Double(exprdCrtfctOrClntScrtsList.size()));//4
							measureList.add(new Double(ttlCrtfcts));//5
							measureList.add(new Double(validCrtfctCount));//6
							measureList.add(new Double(expiredCrtfctCount));//7
							measureList.add(new Double(crtfctsAboutToExpireList.size()));//8
							measureList.add(new Double(ttlClntScrts));//9
							measureList.add(new Double(validClntScrtCount));//10
							measureList.add(new Double(expiredClntScrtCount));//11
							measureList.add(new Double(clntScrtsAboutToExpireList.size()));//12
							measureList.add(new Double(ttlHavingIndexAndPrmssn));//13
							
							// With measureCount at 13 or below, the three recent-creation counts
							// are left out of the measures even though their lists were stored
							// above.
							if(measureCount > 13){
							measureList.add(new Double(appCrtdWtnRcntDaysList.size()));//14
							measureList.add(new Double(crtfctCrtdWtnRcntDaysList.size()));//15
							measureList.add(new Double(clntScrtCrtdWtnRcntDaysList.size()));//16
							}
							
							if(isDebugOn)
								logForDebug(CONST_DEBUG, currntClassName, mthdNm, "measureList: "+measureList, null);
							// This is the only place where measures are produced; it runs only
							// after every value above was read without an exception.
							addNewMeasure(measureList);
						}
						
					}
					
				}	
			}
		}catch(Exception e) {
			// Exceptions from any step, including Graph calls and the casts of the counts, end up
			// here, so one bad response ends the run without being rethrown.
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}

		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
    }
	
	/**This method will return the GraphQuery Data for application registration commands*/
	private Hashtable getAzureAppRegDtls(String appRegCMDOutput){		
		// Turns the applications response into the result map read by computeMeasures. The
		// response goes through collectPaginatedData; each returned string is parsed and its
		// 'value' array walked application by application, with counters and detail lists declared
		// inside the page loop and written into the map after the application loop. Returns an
		// empty Hashtable, never null, when the input is blank, no usable 'value' array exists, or
		// an exception escapes before the puts.
		String mthdNm="getAzureAppRegDtls";
		 
		if(isDebug_methodEntryExit)
		    logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appRegCMDOutput: "+appRegCMDOutput, null);
		Hashtable appRegDtls = new Hashtable();        
		try {        
		    if(appRegCMDOutput!=null && appRegCMDOutput.trim().length()>0){   
		    	// Each element of the returned list is treated as one JSON response text and cast
		    	// to String below.
		    	ArrayList outputList=collectPaginatedData(appRegCMDOutput, "Graph");  
		    	 
		    	if(outputList!=null && outputList.size()>0){   
		    		 
		    		for(int outputIndx=0;outputIndx<outputList.size();outputIndx++){
		    			String appRegistrationCMD_Output=(String)outputList.get(outputIndx); 
		    			     
		    			if((appRegistrationCMD_Output!=null) && (appRegistrationCMD_Output.trim().length()>0)) {
		    		    				    
						    JsonObject appRegCMDOutputJsonObject = getParsedJsonObject(appRegistrationCMD_Output.trim());		 
						    JsonArray appRegJsonArr=null;
						    // Gson keeps a JSON null as a JsonNull object rather than Java null,
						    // so a null or non-array 'value' passes the checks here and fails the
						    // cast; that is logged, appRegJsonArr stays null and the page is
						    // skipped instead of aborting the run.
						    if(appRegCMDOutputJsonObject!=null && appRegCMDOutputJsonObject.has("value") && appRegCMDOutputJsonObject.get("value") != null){
								try{
									appRegJsonArr= (JsonArray) appRegCMDOutputJsonObject.get("value");
								}catch(Exception ee){
									logToErrorFile(entity,"Error", "Exception occured while parsing node 'value': "	+ appRegCMDOutputJsonObject.get("value"));
								}
							}		     
							// An empty or missing array skips all bookkeeping below, so no keys
							// are written for that page.
							if(appRegJsonArr!=null && appRegJsonArr.size() > 0){	
									
									/*Regarding Application Level*/
									int ttlApps=0;
									
									/*Regarding Certificate Level*/
									int ttlCrtfcts=0;				
									
									/*Regarding Client Secret Level*/
									int ttlClntScrts=0;
									
									/*Regrading Valid Certificates Or Client Secrets*/
									int validCrtfctOrClntScrts=0;
									
									/*Applications having both certificates and client secrets*/
									int ttlHavingIndexAndPrmssn=0;
									
									/*Regarding Expired Certificates*/
									ArrayList expiredCrtfctsList = new ArrayList();
									
									/*Regarding Expired Client Secrets*/
									ArrayList expiredClntScrtsList = new ArrayList();
									
									/*Regarding Certificates About to Expire Details*/
									ArrayList crtfctsAboutToExpireList = new ArrayList();
									
									/*Regarding Client Secrets About to Expire Details*/
									ArrayList clntScrtsAboutToExpireList = new ArrayList();
									
									/*Regarding Expired Certificates Or Client Secrets*/
									ArrayList exprdCrtfctOrClntScrtsList = new ArrayList();
									
									/*Regarding No Certificates Or Client Secrets List*/
									ArrayList noCrtfctOrClntScrtsList = new ArrayList();									
									
									/*Regrading Valid Certificates And valid Client Secrets Details*/
									ArrayList validCrtfctAndClntScrtsList = new ArrayList();
									
									/*Regarding All The Applications Created Within recent days*/
									ArrayList appsCrtdWtnRcntDaysList = new ArrayList();
									
									/*Regarding All The Ceritificates Created within recent days*/
									ArrayList crttfctCrtdWtnRcntDaysList = new ArrayList();
									
									/*Regarding All The Client Secrets Created within recent days*/
									ArrayList clntScrtCrtdWtnRcntDaysList = new ArrayList();
							       
									// An element without 'id' is skipped entirely and counts
									// toward nothing. An element with 'id' is counted in ttlApps,
									// given owners and permissions, then routed to exactly one of
									// four branches by which credential arrays are non-empty:
									// both, keyCredentials only, passwordCredentials only, or
									// neither, which adds one row to the no-credential list.
									for(int appJsonInd=0; appJsonInd<appRegJsonArr.size(); appJsonInd++)
									{									
										 JsonObject appJsonObj = null;
										 try{
											 // A non-object element makes this cast fail; the
											 // error is logged and the null check below skips the
											 // element.
											 appJsonObj = (JsonObject) appRegJsonArr.get(appJsonInd);  
										 }catch(Exception ee){
											 logToErrorFile(entity,"Error","Exception occured while parsing appRegJsonArr: "+ appRegJsonArr.get(appJsonInd));
										 }						 
										 
										 if(appJsonObj != null ) {						
											
										/*--------------------Regarding Application Individual Details----------------------------------------------*/
									 		String displayName = "-";
									 		String appClntId = "-";
									 		String appRegCrtdDt = "-";
									 		String ownrDtls = "";
									 		boolean createdWtnRecentDays = false;
									 		
									 		if(appJsonObj.has("id") && appJsonObj.get("id") != null) {
										 		
									 			// JsonElement.toString returns a JSON string with
									 			// its surrounding double quotes, which is why each
									 			// string field is passed through replace with the
									 			// quote character and an empty replacement.
									 			String appRegstrnId = replace(appJsonObj.get("id").toString(), "\"", "");
									 			ttlApps++;
									 			
									 			if(appJsonObj.has("displayName") && appJsonObj.get("displayName") != null) 
									 				displayName =  replace(appJsonObj.get("displayName").toString(), "\"", "").trim();
									 			
									 			if(appJsonObj.has("appId") && appJsonObj.get("appId") != null) 
									 				appClntId = replace(appJsonObj.get("appId").toString(), "\"", "").trim();
									 			
									 			// The extra 'null' text test covers a JSON null,
									 			// whose toString is 'null'; without it
									 			// getCustomDateFormat would return null for that
									 			// text and the column would lose its '-' default.
									 			if(appJsonObj.has("createdDateTime") && appJsonObj.get("createdDateTime") != null && !"null".equalsIgnoreCase(String.valueOf(appJsonObj.get("createdDateTime")).trim()))
									 			{
									 				// The same raw timestamp feeds both calls: one
									 				// reformats it to MM/dd/yyyy for the row, the other
									 				// checks it against the recent_days window before
									 				// any reformatting.
									 				appRegCrtdDt = getCustomDateFormat(replace(appJsonObj.get("createdDateTime").toString(), "\"", "").trim());
									 				createdWtnRecentDays =isCreatedWtnRecentDays(replace(appJsonObj.get("createdDateTime").toString(), "\"", "").trim());
									 			}
									 					
									 			// Owners come from one extra Graph query per
									 			// application and permissions from one query per
									 			// requiredResourceAccess entry; the '-' defaults
									 			// below stay when those lookups give nothing.
									 			HashMap prmsnDtlsMp= null;
									 			                               
									 		    /*Application Permission*/
									 			String apiPrmsnDtls = "-";
									 			String appPrmssnDtls = "-";
									 			String dlgtdPrmssnDtls ="-";
									 			   
									 			/*	-------------------Owner Regarding Details----------------------------------- */
									 			ownrDtls = getOwnrDtlsOfAppRegstrn(appRegstrnId);									 		  
									 			  
									 			/* ------------------Client Prmssn Details--------------------------- */
									 			if(appJsonObj.has("requiredResourceAccess") && appJsonObj.get("requiredResourceAccess") != null)
									 			{
									 					
										 					JsonArray rqrdRsrcAcsArr=null;
															try{
																rqrdRsrcAcsArr= (JsonArray) appJsonObj.get("requiredResourceAccess");
															}catch(Exception ee){
																logToErrorFile(entity,"Error", "Exception occured while parsing node 'requiredResourceAccess': "	+ appJsonObj.get("requiredResourceAccess") );
															}
															if(rqrdRsrcAcsArr!=null && rqrdRsrcAcsArr.size() > 0){
													
																/*get's api names and permission details*/
																prmsnDtlsMp = getPrmsnDtlsOfAppRegstrn( rqrdRsrcAcsArr );
													
															}
									 				}
									 				if( prmsnDtlsMp!=null ) {
									 						if(prmsnDtlsMp.get("apiNames")!=null){
										 						apiPrmsnDtls = prmsnDtlsMp.get("apiNames").toString();
										 						// Each permission text is cut to CNST_DB_CLMN_LNGTH
										 						// characters; a 4200-character list keeps its first
										 						// 4000 characters, which can split an entry in the
										 						// middle.
										 						apiPrmsnDtls=apiPrmsnDtls.length()>CNST_DB_CLMN_LNGTH?apiPrmsnDtls.substring(0, CNST_DB_CLMN_LNGTH):apiPrmsnDtls;
										 					}
									 						if(prmsnDtlsMp.get("appPrmsns")!=null){
											 					appPrmssnDtls = prmsnDtlsMp.get("appPrmsns").toString();
											 					appPrmssnDtls=appPrmssnDtls.length()>CNST_DB_CLMN_LNGTH?appPrmssnDtls.substring(0, CNST_DB_CLMN_LNGTH):appPrmssnDtls;
											 				}
									 						if(prmsnDtlsMp.get("dlgtdPrmsns")!=null){
											 					dlgtdPrmssnDtls = prmsnDtlsMp.get("dlgtdPrmsns").toString();
											 					dlgtdPrmssnDtls=dlgtdPrmssnDtls.length()>CNST_DB_CLMN_LNGTH?dlgtdPrmssnDtls.substring(0, CNST_DB_CLMN_LNGTH):dlgtdPrmssnDtls;
											 				}
									 			}
									 		
									 			
									 			// These five columns open most rows this application
									 			// contributes: display name, appId, creation date,
									 			// owners, api names. The recent-credential rows
									 			// instead start with name, appId and three dashes.
									 			String appCommonDtls=displayName+"~!~"+appClntId+"~!~"+appRegCrtdDt+"~!~"+ownrDtls+"~!~"+apiPrmsnDtls;
									 			if(createdWtnRecentDays){
										 			// Seven '-' placeholders fill the credential
										 			// columns, giving the same fourteen-column shape as
										 			// the credential rows.
										 			appsCrtdWtnRcntDaysList.add(appCommonDtls+"~!~-~!~-~!~-~!~-~!~-~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
									 			} 
										 		// The keyCredentials array is held in
										 		// client_Secrt_Arr and analysed by
										 		// getCertificateDtls, while passwordCredentials goes
										 		// into client_Cert_Arr for getClientScrctsDtls; keep
										 		// that pairing when editing the branches below.
										 		JsonArray client_Secrt_Arr=null;
												if(appJsonObj.has("keyCredentials") && appJsonObj.get("keyCredentials") != null)
												{
														try{			
													 		client_Secrt_Arr= (JsonArray) appJsonObj.get("keyCredentials");
														}catch(Exception ee){
															logToErrorFile(entity,"Error", "Exception occured while parsing node 'keyCredentials': "+ appJsonObj.get("keyCredentials") );
														}
												}
												
												JsonArray client_Cert_Arr=null;
												if(appJsonObj.has("passwordCredentials") && appJsonObj.get("passwordCredentials") != null)
												{
													try{
										 				client_Cert_Arr= (JsonArray) appJsonObj.get("passwordCredentials");
													}catch(Exception ee){
														logToErrorFile(entity,"Error","Exception occured while parsing node 'passwordCredentials': "+appJsonObj.get("passwordCredentials") );
													}
												}
											 	      	
												/*--------------------END OF Regarding Application Individual Details--------------------------*/
										
												/*--------Regarding Secrets and Certificate's Details--------------*/
												if((client_Cert_Arr!=null && client_Cert_Arr.size()>0) && ( client_Secrt_Arr!=null && client_Secrt_Arr.size()>0) ) {	
													
												// Counts applications where both arrays are
												// non-empty; this becomes item 13 of the measure
												// list.
												ttlHavingIndexAndPrmssn++;
													
													// Starts false, so if the certificate analysis fails
													// and returns an empty map, the secrets are still
													// analysed in normal mode.
													boolean isClientScrtsExpired = false;
													String exprdCrtfctStrDT="";
													String validCrtfctStrDT="";
									 
													/*---------------Regarding Certificate's Details--------------------*/
														
													if(client_Secrt_Arr!=null && client_Secrt_Arr.size()>0) {	
														
														// Passing true makes getCertificateDtls leave the
														// two secret columns out of an expired
														// earliest-certificate string, because the secrets'
														// joined values are spliced in below when the
														// certificate has ended.
														Map keyCertMap = getCertificateDtls(client_Secrt_Arr, true);
														
														if(keyCertMap.get(CONST_CERT_CRTD_WTN_RCNT_DAYS) != null){
														  ArrayList crtfctDtls=(ArrayList)keyCertMap.get(CONST_CERT_CRTD_WTN_RCNT_DAYS);
														  for(int crtfctLpcnt=0;crtfctLpcnt<crtfctDtls.size();crtfctLpcnt++){
															  // Recent-certificate rows start with name, appId and
															  // three dashes in place of the other application
															  // columns, and end with two dashes in place of the
															  // permission columns.
															  crttfctCrtdWtnRcntDaysList.add(displayName+"~!~"+appClntId+"~!~-~!~-~!~-"+crtfctDtls.get(crtfctLpcnt)+"~!~-~!~-");
														  }
														}
														
														// Missing keys, which occur when getCertificateDtls
														// caught an exception, add 0 instead of failing the
														// whole page.
														ttlCrtfcts = ttlCrtfcts + (keyCertMap.get(CONST_TTL_CRTFCTS) == null ? 0 : (Integer)keyCertMap.get(CONST_TTL_CRTFCTS));
														validCrtfctOrClntScrts= validCrtfctOrClntScrts + (keyCertMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS)==null ? 0 :(Integer)keyCertMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS));
														
														ArrayList expCertManyrecods=(ArrayList)keyCertMap.get(CONST_EXPIRED_CRTFCTS_DD);
														ArrayList crtfctsMedNearExp=(ArrayList)keyCertMap.get(CONST_CRTFCTS_ABOUT_TO_EXPR_DD);
														exprdCrtfctStrDT=(String)keyCertMap.get(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR);
														validCrtfctStrDT=(String)keyCertMap.get(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD);
														
														if(expCertManyrecods!=null && expCertManyrecods.size()>0){
															for(int outputIndx1=0;outputIndx1<expCertManyrecods.size();outputIndx1++){
																 expiredCrtfctsList.add(appCommonDtls+expCertManyrecods.get(outputIndx1)+"~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
															}
														}
														
														if(crtfctsMedNearExp!=null && crtfctsMedNearExp.size()>0){
															for(int outputIndx2=0;outputIndx2<crtfctsMedNearExp.size();outputIndx2++){
																crtfctsAboutToExpireList.add(appCommonDtls+crtfctsMedNearExp.get(outputIndx2)+"~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
															}
														}
														
														// A non-empty expired string means the earliest
														// certificate has ended; the flag then switches
														// getClientScrctsDtls into its expired mode and
														// suppresses the secrets' valid count below.
														if((exprdCrtfctStrDT!=null) && (!"".equals(exprdCrtfctStrDT))){
															isClientScrtsExpired=true;
														}else
														  isClientScrtsExpired=false;
													}
												if(client_Cert_Arr!=null && client_Cert_Arr.size()>0) {
												 
													// In expired mode getClientScrctsDtls only totals
													// the secrets, records recent ones and joins their
													// end dates and names; its expired and
													// about-to-expire lists stay empty, so this
													// application adds no rows to those two secret
													// lists.
													Map keySecretMap = getClientScrctsDtls( client_Cert_Arr, isClientScrtsExpired);
													if(keySecretMap.get(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS) != null){
														  ArrayList clntScrtDtls=(ArrayList)keySecretMap.get(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS);
														  for(int scrtLpcnt=0;scrtLpcnt<clntScrtDtls.size();scrtLpcnt++){
															  clntScrtCrtdWtnRcntDaysList.add(displayName+"~!~"+appClntId+"~!~-~!~-~!~-"+clntScrtDtls.get(scrtLpcnt)+"~!~-~!~-");
														  }
														}
													
													ttlClntScrts = ttlClntScrts + (keySecretMap.get(CONST_TTL_CLNT_SCRTS) == null ? 0 : (Integer)keySecretMap.get(CONST_TTL_CLNT_SCRTS));
													
													ArrayList expCertSecreRecods = (ArrayList)keySecretMap.get(CONST_EXPIRED_CLNTSCRTS_DD);
													ArrayList secrtsNearExp = (ArrayList)keySecretMap.get(CONST_CLNT_SCRTS_ABOUT_TO_EXPR_DD);
													String exprdClntScrts=(String)keySecretMap.get(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR);
													String allClntScrtsStr=(String)keySecretMap.get(CONST_ALL_CLNT_SCRTS_WITH_COMMA);
													String validClntScrtStrDT=(String)keySecretMap.get(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD);
													
													if(expCertSecreRecods!=null && expCertSecreRecods.size()>0){
														for(int outputIndx1=0;outputIndx1<expCertSecreRecods.size();outputIndx1++){
															expiredClntScrtsList.add(appCommonDtls+expCertSecreRecods.get(outputIndx1)+"~!~-~!~-~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
														}
													}
													if(secrtsNearExp!=null && secrtsNearExp.size()>0){
														for(int outputIndx1=0;outputIndx1<secrtsNearExp.size();outputIndx1++){	
														clntScrtsAboutToExpireList.add(appCommonDtls+secrtsNearExp.get(outputIndx1)+"~!~-~!~-~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
														}
													}
												  
												  /*--------------END OF Regarding Client Secrets-----------------------*/
												 
												  /*Regrading Valid Certificates Or Client Secrets*/
												  	if(!isClientScrtsExpired)
												  		validCrtfctOrClntScrts= validCrtfctOrClntScrts + (keySecretMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS)==null ? 0 :(Integer)keySecretMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS));
												  
												  	//Regarding Expired Certificates Or Client Secrets List
												  	if((isClientScrtsExpired) && (allClntScrtsStr!=null)){
												  		// The certificate string has the form
												  		// '~!~thumb~!~start~!~end~!~keyId~!~days'; splitting
												  		// at its last separator gives
												  		// '~!~thumb~!~start~!~end~!~keyId' and '~!~days',
												  		// and the joined secret values go between them, e.g.
												  		// '...~!~keyId~!~e1,e2~!~n1,n2~!~12'.
												  		int tlRcrdIndex=exprdCrtfctStrDT.lastIndexOf("~!~");
												  		if(tlRcrdIndex!=-1){
												  		String preCrtfctStr=exprdCrtfctStrDT.substring(0, tlRcrdIndex);
												  		String postCrtfctStr=exprdCrtfctStrDT.substring(tlRcrdIndex);
												  		exprdCrtfctOrClntScrtsList.add(appCommonDtls+preCrtfctStr+allClntScrtsStr+postCrtfctStr+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);												  		
												  		}
												  	}else if(exprdClntScrts !=null){
												  		exprdCrtfctOrClntScrtsList.add(appCommonDtls+exprdCrtfctStrDT+"~!~"+exprdClntScrts+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);												  		
												  	}
												  	
												  	//Regrading Valid Certificates And valid Client Secrets Details
												  	if( (validCrtfctStrDT!=null) && (validCrtfctStrDT.length()>0) 
												  			&& (validClntScrtStrDT!=null) && (validClntScrtStrDT.length()>0)){
												  		// When the earliest certificate and the earliest
												  		// secret are both still valid, getCombinedDdData
												  		// merges them into one seven-column part carrying
												  		// the smaller remaining-days value; otherwise
												  		// whichever valid string exists is used alone.
												  		String combinedDdData=getCombinedDdData(validCrtfctStrDT,validClntScrtStrDT);
												  		validCrtfctAndClntScrtsList.add(appCommonDtls+combinedDdData+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
												  	}else if( (validCrtfctStrDT!=null) && (validCrtfctStrDT.length()>0) ){
												  		validCrtfctAndClntScrtsList.add(appCommonDtls+validCrtfctStrDT+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
												  	}else if( (validClntScrtStrDT!=null) && (validClntScrtStrDT.length()>0)){
												  		validCrtfctAndClntScrtsList.add(appCommonDtls+validClntScrtStrDT+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
												  	}
												} }//Main Big Close If condition closing
												
												else if(client_Secrt_Arr!=null && client_Secrt_Arr.size()>0) {	
												
												// keyCredentials only: passing false gives the
												// expired string two '-' secret columns before the
												// days, so it already forms all seven credential
												// columns.
												Map keyCertMap = getCertificateDtls(client_Secrt_Arr, false);
												
												if(keyCertMap.get(CONST_CERT_CRTD_WTN_RCNT_DAYS) != null){
												  ArrayList crtfctDtls=(ArrayList)keyCertMap.get(CONST_CERT_CRTD_WTN_RCNT_DAYS);
												  for(int crtfctLpcnt=0;crtfctLpcnt<crtfctDtls.size();crtfctLpcnt++){
													  crttfctCrtdWtnRcntDaysList.add(displayName+"~!~"+appClntId+"~!~-~!~-~!~-"+crtfctDtls.get(crtfctLpcnt)+"~!~-~!~-");
												  }
												}
										  		
												ttlCrtfcts = ttlCrtfcts + (keyCertMap.get(CONST_TTL_CRTFCTS) == null ? 0 : (Integer)keyCertMap.get(CONST_TTL_CRTFCTS));
												validCrtfctOrClntScrts= validCrtfctOrClntScrts + (keyCertMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS)==null ? 0 :(Integer)keyCertMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS));
												
													ArrayList expCrtfcts = (ArrayList)keyCertMap.get(CONST_EXPIRED_CRTFCTS_DD);
													ArrayList crtfctsNearExp = (ArrayList)keyCertMap.get(CONST_CRTFCTS_ABOUT_TO_EXPR_DD);
													String exprdCrtfctStrDT=(String)keyCertMap.get(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR);
													String validCrtfctStrDT=(String)keyCertMap.get(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD);
											
													if(validCrtfctStrDT!=null && validCrtfctStrDT.length()>0){
														validCrtfctAndClntScrtsList.add(appCommonDtls+validCrtfctStrDT+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
													}
													if(expCrtfcts!=null && expCrtfcts.size()>0){
														for(int outputIndx3=0;outputIndx3<expCrtfcts.size();outputIndx3++){
															expiredCrtfctsList.add(appCommonDtls+expCrtfcts.get(outputIndx3)+"~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
														}
													}
													if(crtfctsNearExp!=null && crtfctsNearExp.size()>0){
														for(int outputIndx5=0;outputIndx5<crtfctsNearExp.size();outputIndx5++){
															crtfctsAboutToExpireList.add(appCommonDtls+crtfctsNearExp.get(outputIndx5)+"~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
														}
													}
													// exprdCrtfctStrDT is null unless the earliest
													// certificate has ended, so this branch adds at most
													// one row per application to the ended-credential
													// list.
													if(exprdCrtfctStrDT!=null){
														exprdCrtfctOrClntScrtsList.add(appCommonDtls+exprdCrtfctStrDT+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
													}
							  
												}else if(client_Cert_Arr!=null && client_Cert_Arr.size()>0) {
												  	
													// passwordCredentials only, analysed in normal mode:
													// each secret is sorted into the expired or
													// about-to-expire list, and the earliest one decides
													// between the valid row and the ended row.
													Map keySecretMap = getClientScrctsDtls( client_Cert_Arr, false);
													if(keySecretMap.get(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS) != null){
														  ArrayList clntScrtDtls=(ArrayList)keySecretMap.get(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS);
														  for(int scrtLpcnt=0;scrtLpcnt<clntScrtDtls.size();scrtLpcnt++){
															  clntScrtCrtdWtnRcntDaysList.add(displayName+"~!~"+appClntId+"~!~-~!~-~!~-"+clntScrtDtls.get(scrtLpcnt)+"~!~-~!~-");
														  }
														}
									 	  	
								  					validCrtfctOrClntScrts= validCrtfctOrClntScrts + (keySecretMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS)==null ? 0 :(Integer)keySecretMap.get(CONST_VALID_CRTFCT_OR_CLNTSCRTS));
								  					ttlClntScrts = ttlClntScrts + (keySecretMap.get(CONST_TTL_CLNT_SCRTS) == null ? 0 : (Integer)keySecretMap.get(CONST_TTL_CLNT_SCRTS));
							  
								  					ArrayList expSecrts = (ArrayList)keySecretMap.get(CONST_EXPIRED_CLNTSCRTS_DD);
								  					ArrayList secrtsNearExp = (ArrayList)keySecretMap.get(CONST_CLNT_SCRTS_ABOUT_TO_EXPR_DD);
								  					String exprdClntScrts=(String)keySecretMap.get(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR);
													String validClntScrtStrDT=(String)keySecretMap.get(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD);
												 
													if(validClntScrtStrDT!=null && validClntScrtStrDT.length()>0){
														validCrtfctAndClntScrtsList.add(appCommonDtls+validClntScrtStrDT+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
									  				}
												 
													if(expSecrts!=null && expSecrts.size()>0){
														for(int expScrtInd=0;expScrtInd<expSecrts.size();expScrtInd++){
															expiredClntScrtsList.add(appCommonDtls+expSecrts.get(expScrtInd)+"~!~-~!~-~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
														}		
													}
											 
													if(secrtsNearExp!=null && secrtsNearExp.size()>0){
														for( int secretInd=0;secretInd<secrtsNearExp.size();secretInd++)
														{
															clntScrtsAboutToExpireList.add(appCommonDtls+secrtsNearExp.get(secretInd)+"~!~-~!~-~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);						    		
													    }								
													}
										
													// Same single-row rule as the certificate branch:
													// exprdClntScrts is set only when the earliest
													// secret has ended.
													if(exprdClntScrts!=null){
														exprdCrtfctOrClntScrtsList.add(appCommonDtls+exprdClntScrts+"~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
													}
								  }else
									  noCrtfctOrClntScrtsList.add(appCommonDtls+"~!~-~!~-~!~-~!~-~!~-~!~-~!~-~!~"+appPrmssnDtls+"~!~"+dlgtdPrmssnDtls);
								  
									  	  
										}//end of else valid 
									
										}//end of big if
									}
									
									/*Fill The Final Hashtable With All The Details Gathered During Entire Loop Execution*/	
									appRegDtls.put(CONST_TTL_APPS, ttlApps);
									// The counts are stored as boxed Integers; computeMeasures
									// casts them back with (Integer) and uses -5 for any missing
									// key.
									appRegDtls.put(CONST_TTL_CRTFCTS, ttlCrtfcts);
									appRegDtls.put(CONST_TTL_CLNT_SCRTS, ttlClntScrts);
									appRegDtls.put(CONST_VALID_CRTFCT_OR_CLNTSCRTS, validCrtfctOrClntScrts);
									appRegDtls.put(CONST_TTL_HAVING_CRTFCTS_AND_CLNTSCRTS, ttlHavingIndexAndPrmssn);
									appRegDtls.put(CONST_EXPIRED_CRTFCTS_DD, expiredCrtfctsList);
									appRegDtls.put(CONST_EXPIRED_CLNTSCRTS_DD, expiredClntScrtsList);
									appRegDtls.put(CONST_CRTFCTS_ABOUT_TO_EXPR_DD, crtfctsAboutToExpireList);
									appRegDtls.put(CONST_CLNT_SCRTS_ABOUT_TO_EXPR_DD, clntScrtsAboutToExpireList);
									appRegDtls.put(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_DD, exprdCrtfctOrClntScrtsList);
									appRegDtls.put(CONST_NO_CRTFCT_AND_CLNT_SCRTS_DD, noCrtfctOrClntScrtsList);
									appRegDtls.put(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD, validCrtfctAndClntScrtsList);
									
									appRegDtls.put(CONST_APP_REG_CRTD_WTN_RCNT_DAYS, appsCrtdWtnRcntDaysList);
									appRegDtls.put(CONST_CERT_CRTD_WTN_RCNT_DAYS, crttfctCrtdWtnRcntDaysList);
									appRegDtls.put(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS, clntScrtCrtdWtnRcntDaysList);
								
									if(isDebugOn){
										logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appsCrtdWtnRcntDays_DD: "+appsCrtdWtnRcntDaysList, null);
										logForDebug(CONST_DEBUG, currntClassName, mthdNm, "crttfctCrtdWtnRcntDays_DD: "+crttfctCrtdWtnRcntDaysList, null);
										logForDebug(CONST_DEBUG, currntClassName, mthdNm, "clntScrtCrtdWtnRcntDays_DD: "+clntScrtCrtdWtnRcntDaysList, null);																				
									}
								}//end of if appJsonArr!=null 
							}
						}//end for loop outputList
					}
		    }
		}catch(Exception e) {
		    if(isDebugOn)
		    	logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
		    else
		    	logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}    
		if(isDebugOn)
		   logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appRegDtls: "+appRegDtls, null);
		if(isDebug_methodEntryExit)
		   logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return appRegDtls;
	}
	
	/**Converts the UTC formate Date String to our own custom Format which is databases accetable*/
	public  String getCustomDateFormat(String dateStr){
		// Converts a Graph timestamp to MM/dd/yyyy by trying the pattern without fractional
		// seconds first and, on any parse failure, the pattern with three-digit milliseconds; a
		// value with '.123' before the Z fails the first at the dot and is read by the second. The
		// quoted 'Z' is matched as a plain letter, so the text is read as local time and the
		// output day is the day written in the text. Returns null for null, blank or 'null' input
		// and when both patterns fail.
		String mthdNm="getCustomDateFormat";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "dateStr: "+dateStr, null);
		String customDateFormat = null;
		try{
			if(dateStr != null && dateStr.trim().length() > 0 && !"null".equalsIgnoreCase(dateStr.trim())) {
				Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(dateStr);
				customDateFormat = smplDtFrmt.format(date);
			}
		}catch(Exception ee){
			 try{
				 if(dateStr != null && dateStr.trim().length() > 0 && !"null".equalsIgnoreCase(dateStr.trim())) {
					 Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(dateStr);
					 customDateFormat = smplDtFrmt.format(date);
				 }
			 }catch(Exception err) {
				 if(isDebugOn)
				    logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, err.getMessage(), err);
				 else
				    logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(err));
			 }
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "customDateFormat: "+customDateFormat, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return customDateFormat;
	}

	/**Used to find get difference in milliseconds between presentTime and givenDate*/
	private long getDaysInMilliSeconds(String givenDate){
		// Returns the signed time from now until the start of the given MM/dd/yyyy day in local
		// time: positive ahead, negative past. Null, blank, 'null' and unparsable text such as '-'
		// all give 0. Example: called at noon with a day ten days ahead, it returns 9.5 days in
		// milliseconds, which callers truncate to 9 whole days.
		String mthdNm="getDaysInMilliSeconds";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "givenDate: "+givenDate, null);
		        
		long givenDaysInMilliSeconds = 0;	
		try{
			if(givenDate!=null && !"".equals(givenDate.trim()) && !"null".equalsIgnoreCase(givenDate.trim())) {
				try{
				givenDaysInMilliSeconds =  smplDtFrmt.parse(givenDate).getTime() -new Date().getTime();
				}catch (ParseException e) {
					logToErrorFile("Error", entity, "Parsing exception occurred. While parsing givenDate: "+givenDate);
				}
			}
		}catch(Exception e){
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "givenDaysInMilliSeconds: "+givenDaysInMilliSeconds, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return givenDaysInMilliSeconds;
	}
	
	/*This method will return certificate details based on AZURE Query server response*/
	private Map getCertificateDtls(JsonArray keyCrdntls, boolean isClientScrtExpired){
		// Analyses one application's keyCredentials array. Each entry is counted, listed as
		// expired when its end lies before now or as about to expire when at most expire_days
		// whole days remain, and listed as recent when its start lies within recent_days. The loop
		// also tracks the entry with the earliest end date, and after the loop that one entry
		// decides between an expired string and a valid string with a valid count of 1. The flag
		// only changes the shape of the expired string for the caller.
		String mthdNm="getCertificateDtls";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn){
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "keyCrdntls: "+keyCrdntls, null);
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "isExpired: "+isClientScrtExpired, null);
		}
		int ttlCrtfctDlts=0;
		int validCrtfctCount=0;
		String earliestExprCertDt = "";
		String exprdCrtfctStr = null;
		Date earliestDateObj=null;
		/*Regarding Expired Certificates*/
		ArrayList expiredCrttfctDtls = new ArrayList();
		/*Regarding certificates about to expire details*/
		ArrayList crtfctsAboutToExpire = new ArrayList();
		String  validCrtfctStr ="";
		/*Regarding Certificates Created Within recent days*/
		ArrayList clntCrtfctsCrtdWtnRcntDaysList = new ArrayList();
		
		Map keyCrtfctDtlMp = new HashMap();
		try{
			  for(int appJsonInd=0; appJsonInd<keyCrdntls.size(); appJsonInd++)
			  {
				ttlCrtfctDlts++;
				JsonObject keyCrdntlsJsonOBj = null;
				String crtfctThumbPrint = "-";
				String crtfctStrtDt = "-";
				String crtfctExpryDt = "-";
				String crtfctKeyIdentifer = "-";
				
				boolean createdWtnRecentDays = false;
				
			 	try{
			 		// A failed cast leaves keyCrdntlsJsonOBj null, so the has call below throws;
			 		// the outer catch logs it and the map is returned empty, since all puts follow
			 		// the loop.
			 		keyCrdntlsJsonOBj = (JsonObject) keyCrdntls.get(appJsonInd);
			  	}catch(Exception ee){
			  	
			  		logToErrorFile(entity, "Error", "Exception occured while parsing keyCrdntls : "+keyCrdntls.get(appJsonInd));
			  	}

			  	 if(keyCrdntlsJsonOBj.has("customKeyIdentifier") && keyCrdntlsJsonOBj.get("customKeyIdentifier") != null){
					crtfctThumbPrint =  replace(keyCrdntlsJsonOBj.get("customKeyIdentifier").toString(), "\"", "").trim() ;
					// A JSON null prints as 'null', so a null thumbprint, like a literal '-', is
					// replaced with readable text.
					if(crtfctThumbPrint == null || crtfctThumbPrint.equals("null") || crtfctThumbPrint.equals("-") ){
						crtfctThumbPrint = "Thumbprint not available";
					}
				 }
			  	 
			  	 if(keyCrdntlsJsonOBj.has("startDateTime") && keyCrdntlsJsonOBj.get("startDateTime") != null)
			  	 {
			  		 crtfctStrtDt = getCustomDateFormat(replace(keyCrdntlsJsonOBj.get("startDateTime").toString(), "\"", "").trim());
			  		 createdWtnRecentDays=isCreatedWtnRecentDays(replace(keyCrdntlsJsonOBj.get("startDateTime").toString(), "\"", "").trim());
			  	 }
			  	 if(keyCrdntlsJsonOBj.has("endDateTime") && keyCrdntlsJsonOBj.get("endDateTime") != null)
			  	 {
			  		 crtfctExpryDt = getCustomDateFormat(replace(keyCrdntlsJsonOBj.get("endDateTime").toString(), "\"", "").trim());
			  	 }
			  	 if(keyCrdntlsJsonOBj.has("keyId") && keyCrdntlsJsonOBj.get("keyId") != null)
			  	 {
			  		 crtfctKeyIdentifer = replace(keyCrdntlsJsonOBj.get("keyId").toString(), "\"", "").trim();
			  	 }
			  	 
			  	 // The first entry seeds the earliest end date and later entries replace it only
			  	 // when strictly earlier, so on a tie the first entry found is kept. Only the
			  	 // parse is guarded by the '-' test; the details string is assigned for the first
			  	 // entry regardless.
			  	 if(appJsonInd==0){//Logic of Retrieving the earliest of all existing endDates
			  		
			  		if(crtfctExpryDt!=null && !"-".equals(crtfctExpryDt))
			  			try {
			  			 earliestDateObj=smplDtFrmt.parse(crtfctExpryDt);
			  			}catch(ParseException e){
			  				logToErrorFile("Error", entity, "Parsing exception occurred. While parsing crtfctExpryDt: "+crtfctExpryDt);
			  			}
			  			 earliestExprCertDt=crtfctThumbPrint+"~!~"+crtfctStrtDt+"~!~"+crtfctExpryDt+"~!~"+crtfctKeyIdentifer;
		   	     }else{
		   	    	if(crtfctExpryDt!=null && !"-".equals(crtfctExpryDt)){
		   			   try {
		   				 Date dtNext=smplDtFrmt.parse(crtfctExpryDt);
		   				 if(earliestDateObj.compareTo(dtNext)>0){
		   					earliestDateObj=dtNext;
		   				 	earliestExprCertDt=crtfctThumbPrint+"~!~"+crtfctStrtDt+"~!~"+crtfctExpryDt+"~!~"+crtfctKeyIdentifer;
		   				 }
		   			  }catch(ParseException e){
		   					logToErrorFile("Error", entity, "Parsing exception occurred. While parsing crtfctExpryDt: "+crtfctExpryDt);
		   			  }
		   			  
		   			}
		   		}
			  	 /* Below Logic Helps us to Find, Cerrtificates Expiry Days Details  end of every Cerrtifictes */
			  	 
			  		String leftExpry = CONST_HYPEN; 
			  		long diffExpryForGivenDate=0l;
			  		diffExpryForGivenDate = getDaysInMilliSeconds(crtfctExpryDt);
			  		// The day count is the absolute whole-day value, truncated toward zero: 9.5
			  		// days ahead gives '9', and an end that passed 12 hours ago gives '0' while
			  		// still counting as expired.
			  		leftExpry= Math.abs(diffExpryForGivenDate/DAY_IN_MILLISECONDS)+"";
			  		
			  		
			  		/*Regarding Expired Certificates*/
			  		if( diffExpryForGivenDate < 0){
			  			// In the expired and about-to-expire certificate lists the remaining days
			  			// follow keyId directly and the caller pads two '-' afterwards, so these
			  			// lists order the credential columns differently from the valid and
			  			// ended-credential rows.
			  			expiredCrttfctDtls.add("~!~"+crtfctThumbPrint+"~!~"+crtfctStrtDt+"~!~"+crtfctExpryDt+"~!~"+crtfctKeyIdentifer+"~!~"+leftExpry);
                     }else {
			  			// With expire_days 90, 90.9 days left truncates to 90 and is listed, while
			  			// 91.0 days gives 91 and is not. A difference of exactly 0, which
			  			// getDaysInMilliSeconds also returns for an unparsable date, falls into
			  			// this branch.
			  			if(expire_days>= diffExpryForGivenDate/DAY_IN_MILLISECONDS){
			  				crtfctsAboutToExpire.add("~!~"+crtfctThumbPrint+"~!~"+crtfctStrtDt+"~!~"+crtfctExpryDt+"~!~"+crtfctKeyIdentifer+"~!~"+leftExpry);
			  		   }
			  	 }//End of else
			  	/*Preparing Checked Created date with in recentDays*/	
                    if(createdWtnRecentDays)
				     clntCrtfctsCrtdWtnRcntDaysList.add("~!~"+crtfctThumbPrint+"~!~"+crtfctStrtDt+"~!~"+crtfctExpryDt+"~!~"+crtfctKeyIdentifer+"~!~-~!~-~!~-");

			  	}//end of for loop
			  //Executes this condition Only it outer loop's Variable Earliest Not Null
			  if(earliestDateObj!=null){	
			  	// The earliest date is formatted back to text only because getDaysInMilliSeconds
			  	// takes MM/dd/yyyy strings; here an exact 0 counts as ended (<=), unlike the
			  	// per-entry test above (<0).
			  	long diffExpryForGivenDate=0l;
			  	diffExpryForGivenDate = getDaysInMilliSeconds(smplDtFrmt.format(earliestDateObj));
			  	
			  	if( diffExpryForGivenDate <=0 ){ 
			  		String leftExpry = Math.abs(diffExpryForGivenDate/DAY_IN_MILLISECONDS)+"";
			  		// With the flag the string carries five columns, leaving the caller to splice
			  		// the secret columns in; without it two '-' secret placeholders go before the
			  		// days, giving all seven columns.
			  		if(isClientScrtExpired)
			  			exprdCrtfctStr="~!~"+earliestExprCertDt+"~!~"+leftExpry;
			  		else
			  			exprdCrtfctStr="~!~"+earliestExprCertDt+"~!~-~!~-~!~"+leftExpry;
			  	}	
			  		else{
			  		String leftExpry = Math.abs(diffExpryForGivenDate/DAY_IN_MILLISECONDS)+"";
			  		// validCrtfctCount can only reach 1, so the caller's valid total counts
			  		// applications rather than certificates.
			  		validCrtfctStr = "~!~"+earliestExprCertDt+"~!~-~!~-~!~"+leftExpry;
					   validCrtfctCount++;
					   
	  			}	
			 } 
			
			// All results are put only after the loop; the lists are never null, the expired
			// string stays null unless the earliest certificate has ended, and the valid string
			// stays empty unless it is still valid.
			keyCrtfctDtlMp.put(CONST_TTL_CRTFCTS, ttlCrtfctDlts);
			keyCrtfctDtlMp.put(CONST_VALID_CRTFCT_OR_CLNTSCRTS, validCrtfctCount);
			keyCrtfctDtlMp.put(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD, validCrtfctStr);
			keyCrtfctDtlMp.put(CONST_EXPIRED_CRTFCTS_DD, expiredCrttfctDtls);
			keyCrtfctDtlMp.put(CONST_CRTFCTS_ABOUT_TO_EXPR_DD, crtfctsAboutToExpire);
			keyCrtfctDtlMp.put(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR, exprdCrtfctStr);
			keyCrtfctDtlMp.put(CONST_CERT_CRTD_WTN_RCNT_DAYS, clntCrtfctsCrtdWtnRcntDaysList);
			
		}catch(Exception e){
			 
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "crtfctsDtls: "+keyCrtfctDtlMp, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return keyCrtfctDtlMp;
	}
	
	/*Below Method will return the finally generated Result based on long JSON "passwordCredentials" Array Object */
	private Map getClientScrctsDtls(JsonArray passwordCredentials, boolean isExpired){
		// Analyses one application's passwordCredentials array in one of two modes. In expired
		// mode it only counts entries, records recently started ones and builds '~!~ends~!~names'
		// from comma-joined values in array order. In normal mode it sorts each entry into the
		// expired or about-to-expire list, records recent ones, tracks the earliest end date and
		// afterwards turns that entry into either the ended string or the valid string with a
		// valid count of 1. Entries are described by end date and displayName; the start date
		// serves only the recent test.
		String mthdNm="getClientScrctsDtls";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn){
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "passwordCredentials: "+passwordCredentials, null);
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "isExpired: "+isExpired, null);
		}
		
		int validClntScrtCnt = 0;//VALID_CRTFCT_OR_CLNTSCRTS For this Method Purpose
		
		int ttlCrtfctDlts = 0;
		String exprDt = "";
		String displnName = "";
		String clntScrtInfo = "";
		
		String earliestExprCertDt = "";
		Date earliestDateObj=null;
		ArrayList expClntSectsList = new ArrayList();
		ArrayList clntSectsAbotToExp = new ArrayList();			
		/*Regarding Client secrets Created Set Which Were Create with in RecentDays*/
		ArrayList secrtsCrtdWtnRecentDays= new ArrayList();
		String validClntScrt_DD="";
		String exprdClntSectStr = null;
		Map clntScrtMp = new HashMap();	
		try{
			  for(int appJsonInd=0; appJsonInd< passwordCredentials.size(); appJsonInd++)
			  {
				ttlCrtfctDlts++;
				String crtfctExpryDt = CONST_HYPEN;
				String clntScrtDspNm =  CONST_HYPEN;
				
			 	boolean createdWtnRecentDays = false;
			 	JsonObject keyCrdntlsJsonOBj = null;
			 	
				try{
			 		keyCrdntlsJsonOBj = (JsonObject) passwordCredentials.get(appJsonInd);
			  	}catch(Exception ee){
			  	
			  		logToErrorFile(entity, "Error", "Exception occured while parsing passwordCredentials: "+passwordCredentials.get(appJsonInd));
			  	}
				
			  	 if(keyCrdntlsJsonOBj.has("endDateTime") && keyCrdntlsJsonOBj.get("endDateTime") != null)
			  	 {
			  		 crtfctExpryDt = getCustomDateFormat(replace(keyCrdntlsJsonOBj.get("endDateTime").toString(), "\"", "").trim());
			  	 }
			  	 
			  	 if(keyCrdntlsJsonOBj.has("startDateTime") && keyCrdntlsJsonOBj.get("startDateTime") != null){
			  		createdWtnRecentDays=isCreatedWtnRecentDays(replace(keyCrdntlsJsonOBj.get("startDateTime").toString(), "\"", "").trim());
			  	 }
			  	 if(keyCrdntlsJsonOBj.has("displayName") && keyCrdntlsJsonOBj.get("displayName") != null)
			  		clntScrtDspNm=replace(keyCrdntlsJsonOBj.get("displayName").toString(), "\"", "").trim() ;	
			  	 
				 if(isExpired){
			  		   // A comma follows every value except the last, and the combined string is
			  		   // built only on the last iteration. With three secrets exprDt grows to
			  		   // 'e1,' then 'e1,e2,' and finally 'e1,e2,e3', and clntScrtInfo becomes
			  		   // '~!~e1,e2,e3~!~n1,n2,n3'.
			  		   if(appJsonInd==passwordCredentials.size()-1){
					   		  exprDt = exprDt + crtfctExpryDt;
					   		  displnName = displnName + clntScrtDspNm;	
					   		  clntScrtInfo="~!~"+exprDt+"~!~"+displnName;
					   		 }else{
					   			  exprDt = exprDt + crtfctExpryDt + "," ;
					   			  displnName = displnName + clntScrtDspNm + ",";
					   		}
					   
			  		 if(createdWtnRecentDays){//Just checking Created date with in recent Days
			  			 
			  			 // Four '-' columns stand for the certificate fields, then end date and
			  			 // name, then '-' for the remaining days, so the part has seven columns.
			  			 String eachSecrtCrtdWtnRcntDays="~!~-~!~-~!~-~!~-~!~";
			  			 
			  			 eachSecrtCrtdWtnRcntDays=eachSecrtCrtdWtnRcntDays+crtfctExpryDt+"~!~"+clntScrtDspNm+"~!~"+CONST_HYPEN;
			  			 
			  			 secrtsCrtdWtnRecentDays.add(eachSecrtCrtdWtnRcntDays);
			  		 
			  		 }
			   }else{ 
					// Same earliest-date tracking as in getCertificateDtls: seeded from the first
					// entry and replaced only by a strictly earlier end date.
					if(appJsonInd==0){//Logic of Retrieving the earliest of all existing endDates
						if(crtfctExpryDt!=null && !"-".equals(crtfctExpryDt))
							try {
							 earliestDateObj=smplDtFrmt.parse(crtfctExpryDt);
							}catch (ParseException e) {
								logToErrorFile("Error", entity, "Parsing exception occurred. While parsing clntScrtExpryDt: "+crtfctExpryDt);
							}
							 earliestExprCertDt=crtfctExpryDt+"~!~"+clntScrtDspNm;
		
			   }else{
			   			if(crtfctExpryDt!=null && !"-".equals(crtfctExpryDt)){
           				   try {
           					  Date dtNext=smplDtFrmt.parse(crtfctExpryDt);
           					 if(earliestDateObj.compareTo(dtNext)>0){
           						 earliestDateObj=dtNext; 
           						 earliestExprCertDt=crtfctExpryDt+"~!~"+clntScrtDspNm;
           					 }
           				  }catch(ParseException e){
           						logToErrorFile("Error", entity, "Parsing exception occurred. While parsing clntScrtExpryDt: "+crtfctExpryDt);
           				  }
           			}
         	    }//close of inner else
			   
			  		 	String leftExpry = CONST_HYPEN; 
			  		 	long diffExpryForGivenDate = getDaysInMilliSeconds(crtfctExpryDt);
			  		 	
			  		 	leftExpry = Math.abs(diffExpryForGivenDate/DAY_IN_MILLISECONDS)+"";
			  		 	
			  		 	// Unlike the per-certificate test, an exact 0 counts as expired here, so a
			  		 	// secret whose end date cannot be parsed, which gives 0, lands in the
			  		 	// expired list.
			  		 	if( diffExpryForGivenDate <=0 ){
			  		 		expClntSectsList.add("~!~"+crtfctExpryDt + "~!~" + clntScrtDspNm+"~!~"+leftExpry);
			  		 	}else{
			  		 		// Same whole-day threshold as for certificates: with expire_days 30,
			  		 		// 30.4 days left is listed and 31.2 is not.
			  		 		if( expire_days>=diffExpryForGivenDate/DAY_IN_MILLISECONDS ){
			  		 		  clntSectsAbotToExp.add("~!~"+crtfctExpryDt + "~!~" + clntScrtDspNm+"~!~"+leftExpry );
			  		 		}
			  		 	}//end of else looop
			  		 	if(createdWtnRecentDays){//Just checking Created date with in recent Days
				  			 
				  			String eachSecrtCrtdWtnRcntDays="~!~-~!~-~!~-~!~-~!~";
				  			eachSecrtCrtdWtnRcntDays=eachSecrtCrtdWtnRcntDays+crtfctExpryDt+"~!~"+clntScrtDspNm+"~!~"+CONST_HYPEN;
				  			 
				  			secrtsCrtdWtnRecentDays.add(eachSecrtCrtdWtnRcntDays);
				  		}
					}//end of else not expired
			  	  
			  }//end of for loop
			  
			  // Skipped in expired mode, so that mode never sets the ended or valid strings and
			  // its valid count stays 0.
			  if(earliestDateObj!=null && !isExpired){	
					  	long diffExpryForGivenDate = getDaysInMilliSeconds(smplDtFrmt.format(earliestDateObj));
					  	if( diffExpryForGivenDate <=0 ){
					  		String leftExpry = Math.abs(diffExpryForGivenDate/DAY_IN_MILLISECONDS)+"";
					  		// Both strings lead with four '-' certificate columns and end with end
					  		// date, name and remaining days, e.g.
					  		// '~!~-~!~-~!~-~!~-~!~e1~!~n1~!~12'.
					  		exprdClntSectStr="~!~-~!~-~!~-~!~-~!~"+earliestExprCertDt+"~!~"+leftExpry;
					  	}else{
					  		String leftExpry = Math.abs(diffExpryForGivenDate/DAY_IN_MILLISECONDS)+"";
					  		 validClntScrt_DD="~!~-~!~-~!~-~!~-~!~"+earliestExprCertDt+"~!~"+leftExpry;
					  		 validClntScrtCnt = validClntScrtCnt + 1;
					  	}	
			 }
			
			clntScrtMp.put(CONST_VALID_CRTFCT_OR_CLNTSCRTS, validClntScrtCnt);
			clntScrtMp.put(CONST_TTL_CLNT_SCRTS, ttlCrtfctDlts);
			clntScrtMp.put(CONST_VALID_CRTFCT_AND_CLNT_SCRTS_DD, validClntScrt_DD);
			clntScrtMp.put(CONST_EXPIRED_CLNTSCRTS_DD, expClntSectsList);
			clntScrtMp.put(CONST_CLNT_SCRTS_ABOUT_TO_EXPR_DD, clntSectsAbotToExp);
			clntScrtMp.put(CONST_EXPRD_CRTFCT_OR_CLNT_SCRTS_STR, exprdClntSectStr);
			clntScrtMp.put(CONST_ALL_CLNT_SCRTS_WITH_COMMA, clntScrtInfo);
			clntScrtMp.put(CONST_CLNT_SCRTS_CRTD_WTN_RCNT_DAYS, secrtsCrtdWtnRecentDays);
			
		}catch(Exception e){
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "clientScrtsMap: "+clntScrtMp, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return clntScrtMp;
	}
	
	/**This method will return  comma sperated value(ownerDetails) of a given application registration details*/
	private String getOwnrDtlsOfAppRegstrn(String appRegstrnId){
		// Fetches the owners of one application, asking Graph only for userPrincipalName, and
		// returns them joined with ', ' in response order. Returns '-' for an empty id, an empty
		// response, a missing or non-array 'value', an empty owner list, or any exception, because
		// the result is assigned only after the loop finishes.
		String mthdNm="getOwnrDtlsOfAppRegstrn";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appRegstrnId: "+appRegstrnId, null);
		String ownrDtls="-";
		try{
			if( appRegstrnId!=null && appRegstrnId.toString().length()>0){
				// The 'id' value read from the application object goes into the path; the appId is
				// not used for this query.
				String ownerCMDQuery = "applications/"+appRegstrnId+"/owners?$select=userPrincipalName";
				 
				//Azure Server Response(Owner Details) if application
				String ownrDtlsCmdOutput = connectHttpClientAndExecuteCmdForAAD(ownerCMDQuery);
				if(isDebugOn)
	   				logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appRegOwnrDtls: "+ownrDtlsCmdOutput, null);	
				if( ownrDtlsCmdOutput!=null &&  ownrDtlsCmdOutput.length()>0){
					JsonObject ownrDtlsCmdOutputJsonObj = getParsedJsonObject(ownrDtlsCmdOutput);
					 
					 JsonArray allOwnrDtls=null;
					 if(ownrDtlsCmdOutputJsonObj != null && ownrDtlsCmdOutputJsonObj.has("value") && ownrDtlsCmdOutputJsonObj.get("value")!= null	){
							try{
								allOwnrDtls= (JsonArray) ownrDtlsCmdOutputJsonObj.get("value");
							}catch(Exception ee){
								logToErrorFile(entity,"Error", "Exception occured while parsing node 'value': "+ownrDtlsCmdOutputJsonObj.get("value"));
							}
						}
					 
					 if( allOwnrDtls!=null && allOwnrDtls.size()>0 ){		
						 StringBuffer ownrBuffer = new StringBuffer();
						 for(int appJsonInd=0; appJsonInd< allOwnrDtls.size(); appJsonInd++){
							 JsonObject ownrDtlsSpecificOBj = null;		
							 try{		 
								 ownrDtlsSpecificOBj = (JsonObject) allOwnrDtls.get(appJsonInd);
							 }catch(Exception ee){
								 logToErrorFile(entity,"Error", "Exception occured while parsing allOwnrDtls: "+ allOwnrDtls.get(appJsonInd));
							 }
							 if( ownrDtlsSpecificOBj.has("userPrincipalName") && ownrDtlsSpecificOBj.get("userPrincipalName")!=null ){
								 ownrBuffer.append(replace(ownrDtlsSpecificOBj.get("userPrincipalName").toString(), "\"", ""));
							 
								// The separator follows each owner that has a userPrincipalName,
								// except the one at the last index; three owners give 'a, b, c'.
								if( appJsonInd<allOwnrDtls.size()-1)
									ownrBuffer.append(", ");
							 }
  					 		
						 }//end of for loop
						 ownrDtls=ownrBuffer.toString();
					 }
				}
			}
						
		}catch(Exception e){
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "ownerDtls: "+ownrDtls, null);						
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited ", null);
		return ownrDtls;
	}
	
	/*Returns the api names ("apiNames"), application permissions ("appPrmsns") and delegated permissions ("dlgtdPrmsns") */
	/*of the required resource access list; entries of different apis are separated by #~#*/
	private HashMap getPrmsnDtlsOfAppRegstrn(JsonArray rqrdRsrcAcsArr )
	{
		// For each requiredResourceAccess entry it queries the service principal whose appId
		// equals resourceAppId, builds a label table from the answer with getPrmsnLblsIdWs, and
		// turns each resourceAccess id into a permission name. Names of one api are sorted and
		// joined with ', ', '-' stands for none, and api groups are joined with '#~#' in array
		// order. Example: two apis, the first granting delegated scopes b and a, the second one
		// application role r, give dlgtdPrmsns 'a, b#~#-' and appPrmsns '-#~#r'. A null or empty
		// array returns an empty map, and the caller keeps its '-' defaults.
		String mthdNm="getPrmsnDtlsOfAppRegstrn";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "rqrdRsrcAcsArr: "+rqrdRsrcAcsArr, null);
		
		HashMap holdsDltdPrmsDts = new HashMap();
		try{
			
			if( rqrdRsrcAcsArr!=null && rqrdRsrcAcsArr.size()>0)
			{		
				StringBuilder apiPrmsDtlsDb = new StringBuilder();
				StringBuilder appPermssnsDB = new StringBuilder();
				StringBuilder desgntdPrmssnsDB = new StringBuilder();	
				
				for(int appJsonInd=0; appJsonInd< rqrdRsrcAcsArr.size(); appJsonInd++){
					
					JsonObject apiDetails = null;
					try{		 
						apiDetails = (JsonObject) rqrdRsrcAcsArr.get(appJsonInd);
					}catch(Exception ee){
						logToErrorFile(entity,"Error", "Exception occured while parsing apiDetails: "+ rqrdRsrcAcsArr.get(appJsonInd));
					}
					
					/*Get Dispaly Names from appId Query*/
					if( apiDetails.has("resourceAppId") && apiDetails.get("resourceAppId")!=null ){
						 
						// This resourceAppId is also the key under which the label table stores
						// the api's display name, which is read for apiNames below.
						String grphNmCMD = replace(apiDetails.get("resourceAppId").toString(), "\"", "");	
						String crntApplctnDtlCMDStr=CONST_SRVC_PRMS_CMD+"'"+grphNmCMD+"'";
						//Azure server response
						String appDtlCmdOutput = connectHttpClientAndExecuteCmdForAAD(crntApplctnDtlCMDStr);
						if(isDebugOn){
							logForDebug(CONST_DEBUG, currntClassName, mthdNm, "crntApplctnDtlQuery: "+crntApplctnDtlCMDStr, null);
							logForDebug(CONST_DEBUG, currntClassName, mthdNm, "appDtlCmdOutput: "+appDtlCmdOutput, null);
						}
						if(apiDetails.has("resourceAccess") && apiDetails.get("resourceAccess") != null)
						{
							// The label table is rebuilt for each api from that api's own
							// response, so labels from one api are never matched against another
							// api's ids.
							Hashtable prmsnsLblsIdWse = getPrmsnLblsIdWs(appDtlCmdOutput);
							if(isDebugOn)
								logForDebug(CONST_DEBUG, currntClassName, mthdNm, "prmsnsLblsIdWse: "+prmsnsLblsIdWse, null);

							 JsonArray prmssnDetailsArr=null;
							 try{
								prmssnDetailsArr= (JsonArray) apiDetails.get("resourceAccess");
							 }catch(Exception ee){
								logToErrorFile(entity,"Error", "Exception occured while parsing node 'resourceAccess': "+ apiDetails.get("resourceAccess") );
							 }
							 
							 if( prmssnDetailsArr!=null && prmssnDetailsArr.size()>0)
							 {	
								ArrayList applctnPrmssnList = new ArrayList();
								ArrayList delagtdPrmssnList = new ArrayList();
								
								for(int i=0; i< prmssnDetailsArr.size(); i++)
								{		
									JsonObject  prmsnDetailsobj = null;
									try{
										prmsnDetailsobj  = (JsonObject) prmssnDetailsArr.get(i);		
									}catch(Exception ee){
										logToErrorFile(entity,"Error", "Exception occured while parsing prmsnDetails: "+ prmssnDetailsArr.get(i) );
									}
									if( prmsnDetailsobj!=null && prmsnDetailsobj.has("id") && prmsnDetailsobj.get("id")!=null)
									{
										String db_SPrmsndId = replace(prmsnDetailsobj.get("id").toString(), "\"", "");
										if( prmsnsLblsIdWse!=null ) {
											
											// Delegated labels are looked up first, so an id
											// present under both prefixes is reported as delegated
											// only; ids with no label under either prefix are
											// dropped.
											if(prmsnsLblsIdWse.get(CONST_DLGTD_PRMSN+db_SPrmsndId)!=null )
												delagtdPrmssnList.add(prmsnsLblsIdWse.get(CONST_DLGTD_PRMSN+db_SPrmsndId).toString());
											else if(prmsnsLblsIdWse.get(CONST_APP_PRMSN+db_SPrmsndId)!=null) {
												applctnPrmssnList.add(prmsnsLblsIdWse.get(CONST_APP_PRMSN+db_SPrmsndId).toString());
											}	
										}
									}
								}//end of for loop
								
								// Sorting uses String natural order, which is case-sensitive: 'b'
								// follows 'a', and any uppercase letter comes before any lowercase
								// one, so 'Z' sorts before 'a'.
								Collections.sort(delagtdPrmssnList);
								Collections.sort(applctnPrmssnList);
								
								StringBuilder applctnPrmStrDB = new StringBuilder();
								StringBuilder dlgtdPrmssnsDB = new StringBuilder();
								
								for(int delgtLcnt=0;delgtLcnt<delagtdPrmssnList.size();delgtLcnt++){
									
									dlgtdPrmssnsDB.append(delagtdPrmssnList.get(delgtLcnt).toString());
									if(delgtLcnt<delagtdPrmssnList.size()-1)
										dlgtdPrmssnsDB.append(", ");
								}
								
								for(int applnLcnt=0;applnLcnt<applctnPrmssnList.size();applnLcnt++){
									
									applctnPrmStrDB.append(applctnPrmssnList.get(applnLcnt).toString());
									if(applnLcnt<applctnPrmssnList.size()-1)
										applctnPrmStrDB.append(", ");
								}
								
								if(applctnPrmStrDB.toString().trim().length()==0){
									applctnPrmStrDB.append("-");
								}
								if(dlgtdPrmssnsDB.toString().trim().length()==0) {
									dlgtdPrmssnsDB.append("-");
								}
								
								appPermssnsDB.append(applctnPrmStrDB.toString());
								// '#~#' follows every group except the one at the last array
								// index; the decision depends on the position in rqrdRsrcAcsArr,
								// not on how many groups were actually written.
								if( appJsonInd<rqrdRsrcAcsArr.size()-1 ){
									appPermssnsDB.append("#~#");
								}
								
								desgntdPrmssnsDB.append(dlgtdPrmssnsDB.toString());
								if( appJsonInd<rqrdRsrcAcsArr.size()-1 ){
									desgntdPrmssnsDB.append("#~#");
								}
								
								if( prmsnsLblsIdWse!=null && prmsnsLblsIdWse.get(grphNmCMD)!=null ){
									apiPrmsDtlsDb.append(prmsnsLblsIdWse.get(grphNmCMD));
									if( appJsonInd<rqrdRsrcAcsArr.size()-1 ){
										apiPrmsDtlsDb.append("#~#");
									}
								}
								
							 }
						}
					}
				}
				
				// An all-blank result becomes '-', the same value the caller uses when no lookup
				// ran, so the row column reads the same either way.
				holdsDltdPrmsDts.put("apiNames", apiPrmsDtlsDb.toString().trim().length()>0?apiPrmsDtlsDb.toString():"-");
				holdsDltdPrmsDts.put("dlgtdPrmsns", desgntdPrmssnsDB.toString().trim().length()>0?desgntdPrmssnsDB.toString():"-");
				holdsDltdPrmsDts.put("appPrmsns", appPermssnsDB.toString().trim().length()>0?appPermssnsDB.toString():"-");
			}
			
		}catch(Exception e) {
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
		    	logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "apiPrmsnDtls: "+holdsDltdPrmsDts, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return holdsDltdPrmsDts;
	}
	
	/*Builds a lookup of api display names (by appId) and permission labels (by prefixed permission id)*/
	private Hashtable getPrmsnLblsIdWs(String appDtlCmdOutput)
	{
		// Builds the label table used by getPrmsnDtlsOfAppRegstrn from one servicePrincipals
		// response. For each element of 'value' it stores appId to displayName, 'DelgtdPrmsn' plus
		// scope id to the scope value from publishedPermissionScopes, and 'AppPrmsn' plus role id
		// to the role value from appRoles; a scope id 'x' becomes key 'DelgtdPrmsnx'. The prefixes
		// keep scope and role ids apart in one table, and an element lacking appId or displayName
		// still contributes its labels. Blank input or an exception leaves the table empty or
		// partly filled.
		String mthdNm="getPrmsnLblsIdWs";
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "apiPrmsnDtls: "+appDtlCmdOutput, null);
		Hashtable prmsnLblIdWs = new Hashtable();
		try{
			if(appDtlCmdOutput != null && appDtlCmdOutput.trim().length()>0)
			{
					
				JsonObject appDtlsJsonObj = getParsedJsonObject(appDtlCmdOutput);
					
				 JsonArray jmsAppDtlsArr=null;
				 if(appDtlsJsonObj!=null && appDtlsJsonObj.has("value") && appDtlsJsonObj.get("value")!=null ){
						try{
							jmsAppDtlsArr= (JsonArray) appDtlsJsonObj.get("value");
						}catch(Exception ee){
							logToErrorFile(entity,"Error", "Exception occured while parsing node 'value': "+ appDtlsJsonObj.get("value"));
						}
					}
				 if(jmsAppDtlsArr!=null && jmsAppDtlsArr.size()>0){
					for(int i=0; i<jmsAppDtlsArr.size(); i++)
					{
						JsonObject appDtlsobj = null;
						try{
							 appDtlsobj = (JsonObject) jmsAppDtlsArr.get(i);
						}catch(Exception ee){
							 logToErrorFile(entity,"Error", "Exception occured while parsing appRegJsonArr: "+ jmsAppDtlsArr.get(i) );
						}
					     if(appDtlsobj!=null){
							if( appDtlsobj.has("appId") && appDtlsobj.get("appId")!=null && appDtlsobj.has("displayName") && appDtlsobj.get("displayName")!=null )
							{
								String appId_Key = replace(appDtlsobj.get("appId").toString(), "\"", "");
								String appDisplayName_Val = replace(appDtlsobj.get("displayName").toString(), "\"", "");
								prmsnLblIdWs.put(appId_Key, appDisplayName_Val);
							}
							if( appDtlsobj.has("publishedPermissionScopes")  && appDtlsobj.get("publishedPermissionScopes")!= null)
							{	
								JsonArray appPrmsnScpsArr=null;
								try{
									appPrmsnScpsArr=(JsonArray) appDtlsobj.get("publishedPermissionScopes");
								}catch(Exception ee){
									logToErrorFile(entity,"Error", "Exception occured while parsing node 'publishedPermissionScopes': "	+ appDtlsobj.get("publishedPermissionScopes"));
								}
								if( appPrmsnScpsArr!=null && appPrmsnScpsArr.size()>0 )
								{
									for(int j=0; j<appPrmsnScpsArr.size(); j++)
									{
										JsonObject appPrmsnScpObj= null;
										try{
											appPrmsnScpObj = (JsonObject) appPrmsnScpsArr.get(j);
										}catch(Exception ee){
											logToErrorFile(entity,"Error", "Exception occured while parsing appPrmsnScpsArr: "+ appPrmsnScpsArr.get(j) );
										}
										if( appPrmsnScpObj!=null && appPrmsnScpObj.has("id") && appPrmsnScpObj.get("id") != null  &&  appPrmsnScpObj.has("value") && appPrmsnScpObj.get("value")!=null ){
											String appScopeId_Key = replace(appPrmsnScpObj.get("id").toString(), "\"", "");
											appScopeId_Key = CONST_DLGTD_PRMSN + appScopeId_Key;
											String appScopeValue_Key = replace(appPrmsnScpObj.get("value").toString(), "\"", "");
											prmsnLblIdWs.put(appScopeId_Key, appScopeValue_Key);
										}
									}
								}	
							}
							if( appDtlsobj.has("appRoles") && appDtlsobj.get("appRoles")!= null)
							{	
								JsonArray appRolesArr=null;
								try{
									appRolesArr =(JsonArray) appDtlsobj.get("appRoles");
								}catch(Exception ee){
									logToErrorFile(entity,"Error", "Exception occured while parsing node 'appRoles': "	+ appDtlsobj.get("appRoles"));
								}
								if( appRolesArr!=null && appRolesArr.size()>0 )
								{
									for(int j=0; j<appRolesArr.size(); j++)
									{
										JsonObject appRoleObj= null;
										try{
											appRoleObj= (JsonObject) appRolesArr.get(j);
										}catch(Exception ee){
											logToErrorFile(entity,"Error", "Exception occured while parsing appRolesArr: "+ appRolesArr.get(j) );
										}
										if( appRoleObj!=null && appRoleObj.has("id") && appRoleObj.get("id") != null  &&  appRoleObj.has("value") && appRoleObj.get("value")!=null ){
											String appRoleId_Key = replace(appRoleObj.get("id").toString(), "\"", "");
											appRoleId_Key = CONST_APP_PRMSN + appRoleId_Key;
											String appRoleValue_Key = replace(appRoleObj.get("value").toString(), "\"", "");
											prmsnLblIdWs.put(appRoleId_Key, appRoleValue_Key);
											
										}
									}
								}	
							}						
						}
					}
				}
			}
		}catch(Exception e) {
			if(isDebugOn)
				logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, e.getMessage(), e);
			else
		    	logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(e));
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "prmsnLblIdWs: "+prmsnLblIdWs, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return prmsnLblIdWs;
	}

	/**Merges the valid certificate details with the valid client secret details, keeping the smaller number of remaining days*/
	private String getCombinedDdData(String crtfctStrDt,String clntScrtBgnDt){
		// Expects two seven-column strings starting with '~!~': the valid certificate string with
		// '-' secret columns and the valid secret string with '-' certificate columns. Splitting
		// gives eight elements, index 0 being the empty text before the first separator; indexes 5
		// and 6 are copied from the secret and index 7 gets the smaller day count. With 40 days
		// for the certificate and 12 for the secret the result is
		// '~!~thumb~!~start~!~end~!~key~!~e1~!~n1~!~12'. Any exception returns an empty string.
		String finalMrgDtStr = "";
		try{
			ArrayList  crtfctStrDtDts=convertStrtoList(crtfctStrDt,"~!~");
			ArrayList  clntScrtBgnDtDts=convertStrtoList(clntScrtBgnDt,"~!~");
			
			//Only last startDate, end date, left days is of main concern 
			crtfctStrDtDts.remove(5);
			crtfctStrDtDts.add(5,clntScrtBgnDtDts.get(5));
			
			crtfctStrDtDts.remove(6);
			crtfctStrDtDts.add(6,clntScrtBgnDtDts.get(6));
			
			int crtfctEndDtsDays=0;
			int clntScrtBgnDtDays=0;
			try{
				// If either value fails to parse the result is 0: a certificate failure leaves
				// both at 0, and a secret failure leaves the secret at 0, which the comparison
				// then picks.
				crtfctEndDtsDays=Integer.valueOf(crtfctStrDtDts.get(7).toString());
				clntScrtBgnDtDays=Integer.valueOf(clntScrtBgnDtDts.get(7).toString());
			}catch (Exception e) {
				
			}
			
			if(crtfctEndDtsDays<clntScrtBgnDtDays){
				crtfctStrDtDts.remove(7);
				crtfctStrDtDts.add(7,crtfctEndDtsDays+"");
			}else{
				crtfctStrDtDts.remove(7);
				crtfctStrDtDts.add(7,clntScrtBgnDtDays+"");
				
			}
			
			
			StringBuilder joinedDt= new StringBuilder();
			
			// Empty elements, including the leading one, are skipped and each kept element is
			// prefixed with '~!~', so the output again starts with the separator; an empty column
			// in the middle would be dropped and shift the later ones.
			for(int i=0;i<crtfctStrDtDts.size();i++){
				if(crtfctStrDtDts.get(i).toString().length()>0)
				joinedDt.append("~!~"+crtfctStrDtDts.get(i));
			}
			
			finalMrgDtStr=joinedDt.toString();
		}catch(Exception e){
			
		}
		
		return finalMrgDtStr;
	}
	
	/**This method will return the ArrayList form of  MultiValue String*/
	public ArrayList convertStrtoList(String crtfctStrDt,String operator)
	{
		 // Splits on every occurrence of operator and trims each piece, keeping empty pieces:
		 // 'a~!~b' gives [a, b], '~!~a' gives ['', a], and a trailing separator adds a trailing
		 // ''. Null or empty input gives an empty list.
		 ArrayList multiLineList= new ArrayList();
		 if(crtfctStrDt!=null && crtfctStrDt.length()>0){
			 
			int startInd=0; 
			int posOfOprtr=crtfctStrDt.indexOf(operator);
			for(;posOfOprtr>=0;){
		   		 multiLineList.add(crtfctStrDt.substring(startInd, posOfOprtr).trim());
		   		 startInd=posOfOprtr+operator.length();
		   		 posOfOprtr=crtfctStrDt.indexOf(operator, startInd);
			}
			multiLineList.add(crtfctStrDt.substring(startInd).trim());
	   	}
		 return multiLineList;
	}
	
	/*Date Check whether certificate or client secrets created were created within recent days Or Not*/
	private boolean isCreatedWtnRecentDays(String DateCrtdStr){
		// Parses the raw timestamp with the same two patterns as getCustomDateFormat, without
		// going through MM/dd/yyyy, and returns true when that instant is strictly later than now
		// minus recent_days days. With recent_days 30, a creation 29 days ago gives true and one
		// 31 days ago false. Blank, 'null' or unparsable text gives false.
		String mthdNm="isCreatedWtnRecentDays";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Entered", null);
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "dateStr: "+DateCrtdStr, null);
		Date date = null;
		boolean isCreatedWtnRcntDays=false;
		try{
			if(DateCrtdStr != null && DateCrtdStr.trim().length() > 0 && !"null".equalsIgnoreCase(DateCrtdStr.trim())) {
				date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(DateCrtdStr);
			}
		}catch(Exception ee){
			 try{
				 if(DateCrtdStr != null && DateCrtdStr.trim().length() > 0 && !"null".equalsIgnoreCase(DateCrtdStr.trim())) {
					 date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(DateCrtdStr);
				 }
			 }catch(Exception err) {
				 if(isDebugOn)
				    logForDebug(CONST_EXCEPTION, currntClassName, mthdNm, ee.getMessage(), ee);
				 else
				    logToErrorFile("Error", entity, EgInstallInfo.getStackTraceAsString(ee));
			 }
		}
		
		if(date!=null){// Complicated to check whether Date crated within number of days or not
			Date today = new Date();
			// recent_days is an int and DAY_IN_MILLISECONDS a long, so the product is computed in
			// long arithmetic and does not overflow for large day counts.
			long recentDate_milliSeconds = today.getTime()-recent_days*DAY_IN_MILLISECONDS;
			if(date.getTime()>recentDate_milliSeconds)//Within recent days
				isCreatedWtnRcntDays=true; 
		}
		if(isDebugOn)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "isCreatedWtnRcntDays: "+isCreatedWtnRcntDays, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, mthdNm, "Exited", null);
		return isCreatedWtnRcntDays;
	}

		
	/**
	 * Writes one timestamped line to standard output as 'time : type : class: method : text',
	 * using the exception's message instead of msg when err is given and then printing its stack
	 * trace to standard error. The timestamp formatter is created per call, and a failure while
	 * logging is printed to standard error instead of being thrown.
	 */
	private static void logForDebug(String typeOfError, String className, String MethodName, String msg, Throwable err){
		try {
		  String timeStamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new java.util.Date());
		  if( err == null ){
		  	System.out.println( timeStamp+" : "+typeOfError+" : "+className+": "+MethodName+ " : " + msg);
		  }else {
			System.out.println( timeStamp+" : "+typeOfError+" : "+className+": "+MethodName+ " : " + err.getMessage());
			err.printStackTrace(System.err);
	      }
		} catch (Exception e) {
	    	e.printStackTrace(System.err);
	    }
	}
}
