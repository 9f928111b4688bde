/*
 * Collects configuration data from a group of connection servers over their REST API and leaves
 * the raw JSON replies in the static urlsResponse table, keyed by request name plus a colon and
 * the reporting name. computeValues limits how often a collection runs; collectAPIMeasures then
 * logs in through getSuccConnectionServerUsingAPI and loginToHorizon, which keep the working
 * credentials and the session id and CSRF token in static tables keyed by reportingName. The GET
 * and query-service helpers read those tables on every call, retry a failed request after logging
 * in again, and page through query results; farm and desktop details are then fetched one id at a
 * time. The static tables are shared by every instance in the JVM, so entries for different
 * reporting names sit side by side, and replacing a table with a new one drops them all.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * Instances share the static tables below and each works only on the entries under its own
 * reportingName, so two instances with the same reporting name read and overwrite the same
 * session, credentials and timing entry.
 */
public class VMwareHrznPodConfigBase extends GenericTest{

	/* Static Members of the Class */
	private static final String currntClassName = "VMwareHrznPodConfigBase";
	/**
	 * Turns on the detailed lines written through logForDebug; main sets it from the isDebug
	 * parameter after the object is built.
	 */
	static boolean isDebug = false;
	/**
	 * Turns on the Entered/Exited lines of each method; main sets it from the
	 * isDebug_methodEntryExit parameter.
	 */
	static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG  =  "DEBUG";
	
	/*Const specifically added for this connector only */
	String rprtngNamePrfxCln = ":" + reportingName;
	/**
	 * Written under a source key once its reply has been copied to the keys that use it;
	 * getUrlRspnsById treats this value as no data and skips parsing.
	 */
	static final String WAITING_FOR_NEXT_RUN = "Waiting for next run";
	
	/* Timing and collected data */
	private static final long sleepPeriod = 5000;
	/**
	 * Maps reportingName to the Long time in milliseconds of its last collection, so the interval
	 * check in computeValues holds across instances that share a reporting name.
	 */
	private static Hashtable lastTimeTable = new Hashtable();
	/**
	 * Starts at 0, so an instance with no entry in lastTimeTable passes the interval check on its
	 * first call.
	 */
	private long lastUpdatedTime = 0L; // to record the last collected time
	/**
	 * Results for all reporting names live here together under keys such as "Role:pod1"; several
	 * failure paths replace the whole table with an empty one.
	 */
	public static Hashtable urlsResponse = new Hashtable(); //to store details

	//To store the credentials of the connection server that logged in successfully
	private static Hashtable finalSucceedCrdntls = new Hashtable(); //used for Login to Connection server
	/**
	 * Maps reportingName to a two-element list of session id and CSRF token, written by
	 * loginToHorizon and read by every request helper.
	 */
	private static Hashtable sessnDtls = new Hashtable();
	private static final String PROTOCOL = "https://";
	private static final String LOGIN_URL = "/view-vlsi/rest/v1/login";
	private static final String LOGOUT_URL = "/view-vlsi/rest/v1/logout";
	private static Hashtable getRequestUrls = new Hashtable(); //Urls used for GET requests
	private static Hashtable postRequestUrls = new Hashtable(); //Urls used for POST requests
	/**
	 * Separates the server names, user names and domain names given on the command line.
	 */
	private static final String PARAM_DELIMITER = ",";
	/**
	 * Passwords are split on this three-character sequence instead of the comma, so a password may
	 * itself contain commas.
	 */
	private static final String PASS_DELIMITER = "#~#";
	
	/**
	 * The value is a list of Hashtables with keys ConServerName, UserName, Password and
	 * DomainName, one per server, in argument order.
	 */
	private static Hashtable connSrvrs = new Hashtable(); // Connection server passed as command arg will be stored in this Hashtable
	
	//To populate Constant Get Request URLs
	static {
		//GET request URLs
		getRequestUrls.put("HrznPODVctrSrvrs_cf","/view-vlsi/rest/v1/VirtualCenter/List");
		// Each key here, with the colon and reporting name appended, becomes the key of that
		// request's reply in urlsResponse; some keys are only sources that collectAPIMeasures
		// later copies to other keys.
		getRequestUrls.put("HrznPODGateways_cf","/view-vlsi/rest/v1/Gateway/List");
		getRequestUrls.put("ConnectionServer","/view-vlsi/rest/v1/ConnectionServer/List");
		getRequestUrls.put("HrznPODSamlAuth_cf1","/view-vlsi/rest/v1/SAMLAuthenticator/List");
		getRequestUrls.put("RADIUSAuthenticator","/view-vlsi/rest/v1/RADIUSAuthenticator/List");
		getRequestUrls.put("HrznPODInstClnAc_cf","/view-vlsi/rest/v1/InstantCloneEngineDomainAdministrator/List");
		getRequestUrls.put("HrznLcnCusExpPrg_cf","/view-vlsi/rest/v1/CEIP/get");
		getRequestUrls.put("HrznPODGlblStgs_cf","/view-vlsi/rest/v1/globalsettings/get");
		getRequestUrls.put("AdminUserOrGroup","/view-vlsi/rest/v1/AdminUserOrGroup/List");
		getRequestUrls.put("Role","/view-vlsi/rest/v1/Role/List");
		getRequestUrls.put("Permission","/view-vlsi/rest/v1/Permission/List");
		getRequestUrls.put("AccessGroup","/view-vlsi/rest/v1/AccessGroup/List");
		getRequestUrls.put("HrznPODFdrnInfo_cf2","/view-vlsi/rest/v1/podfederation/get");
		getRequestUrls.put("HrznPODFdrnInfo_cf1","/view-vlsi/rest/v1/pod/list");
		getRequestUrls.put("site","/view-vlsi/rest/v1/site/list");
		getRequestUrls.put("HrznPODEvntCnfg_cf2","/view-vlsi/rest/v1/Syslog/Get");
		getRequestUrls.put("HrznPODEvntCnfg_cf1","/view-vlsi/rest/v1/EventDatabase/Get");
		getRequestUrls.put("HrznPODGlbPlcies_cf","/view-vlsi/rest/v1/Policies/get");
		getRequestUrls.put("UnauthenticatedAccessUser","/view-vlsi/rest/v1/UnauthenticatedAccessUser/List");
		getRequestUrls.put("HrznPODRmtAcUsrs_cf","/view-vlsi/rest/v1/GatewayAccessUserOrGroup/List");
		
		//Query Service API Usage:
		postRequestUrls.put("HrznPODRgRDSHsts_cf","RDSServerSummaryView,RDSServerSummaryView");
		// Values have the form entityType,queryEntityType and are split at the first comma in
		// collectAPIMeasures, so each value must contain a comma; the next entry queries
		// MachineSummaryView as entityType with MachineNamesView as queryEntityType.
		postRequestUrls.put("HrznPODOtrMech_cf","MachineSummaryView,MachineSummaryView");
		postRequestUrls.put("HrznPODVcntrMach_cf","MachineSummaryView,MachineNamesView");
		postRequestUrls.put("HrznPODApplctns_cf1","ApplicationInfo,ApplicationInfo");
		postRequestUrls.put("HrznPODGlbEntlmn_cf1","GlobalEntitlementInfo,GlobalEntitlementInfo");
		postRequestUrls.put("HrznPODGlbEntlmn_cf2","GlobalApplicationEntitlementInfo,GlobalApplicationEntitlementInfo");
		postRequestUrls.put("HrznPODEnttlmnts_cf","EntitledUserOrGroupLocalSummaryView,EntitledUserOrGroupLocalSummaryView");
		postRequestUrls.put("HrznPODHmStAsmnt_cf1","UserHomeSiteInfo,UserHomeSiteInfo");
		
		//Post Request Summary from Farm and Desktop
		postRequestUrls.put("FarmSummaryView","FarmSummaryView,FarmSummaryView");
		postRequestUrls.put("DesktopSummaryView","DesktopSummaryView,DesktopSummaryView");
	}
	
	/* Constructor */
	public VMwareHrznPodConfigBase(String[] args) {
		super(args);
        setMeasureCount(measureCount);
		setConfigInfoTestFlag(true); // for Config Infor
	}
	
	/**
	 * Parses the four command-line parameters into one detail table per server and stores the list
	 * in connSrvrs under reportingName; getSuccConnectionServerUsingAPI calls it only when no
	 * entry exists yet for that name.
	 */
	private void getConSrvrsDtls(){
	//To get connection servers from Command line args
		final String methodName = "getConSrvrsDtls";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		String conServerNameParam = getValueForParam("Connection_server_name");
		String userNameParam = getValueForParam("User_name");
		String passwordParam = getValueForParam("Password");
		String domainNameParam = getValueForParam("Domain_name");
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "conServerNameParam: " + conServerNameParam + " , userNameParam: " + userNameParam + " , domainNameParam: " + domainNameParam, null);
		}
		// A missing or blank parameter leaves connSrvrs as a fresh empty table, which also drops
		// entries stored for other reporting names.
		if(conServerNameParam == null || "".equals(conServerNameParam.trim()) 
				|| userNameParam == null || "".equals(userNameParam.trim())
				|| passwordParam == null || "".equals(passwordParam.trim())
				|| domainNameParam == null || "".equals(domainNameParam.trim())
				) {
			connSrvrs = new Hashtable();
		} else {
			// Example: servers "cs1,cs2", users "u1,u2", passwords "p1#~#p2" and domains "d,d"
			// give four lists of size 2, and the loop below builds one table per index.
			ArrayList conServerNames = tokenizeParameter(conServerNameParam, PARAM_DELIMITER);
			ArrayList usernames = tokenizeParameter(userNameParam, PARAM_DELIMITER);
			ArrayList passwords = tokenizeParameter(passwordParam, PASS_DELIMITER);
			ArrayList domainNames = tokenizeParameter(domainNameParam, PARAM_DELIMITER);
			int serversCount = conServerNames.size();
			// The lists are matched by position, so a count mismatch, such as two servers but one
			// domain, stores nothing for this reporting name.
			if(serversCount != usernames.size() 
					|| serversCount != passwords.size()
					|| serversCount != domainNames.size() ) {
				connSrvrs = new Hashtable();
			} else {
				
				//Entries with a null value are skipped
				ArrayList connSrvrsDetails = new ArrayList();
				for(int i=0; i< serversCount; i++) {
					if(conServerNames.get(i) == null 
							|| domainNames.get(i) == null
							|| usernames.get(i) == null
							|| passwords.get(i) == null) {
						continue;
					}
					
					String conSrvrName = conServerNames.get(i).toString().trim();
					String domainName = domainNames.get(i).toString().trim();
					String usrName = usernames.get(i).toString().trim();
					String password = passwords.get(i).toString().trim();
					
					/* If any of these 4 details are empty, clear all the hashtable and breaks*/
					if("".equals(conSrvrName) 
							|| "".equals(usrName) 
							|| "".equals(password) 
							|| "".equals(domainName)) {
						// A blank field ends the loop and empties connSrvrs, yet the put below
						// still stores the servers read before the blank one; with servers "cs1,
						// ,cs3" and matching lists only cs1 is kept.
						connSrvrs = new Hashtable();
						break;
					}
					
					Hashtable connSrvrDetails = new Hashtable();
					connSrvrDetails.put("ConServerName", conSrvrName);
					connSrvrDetails.put("UserName", usrName);
					connSrvrDetails.put("Password", password);
					connSrvrDetails.put("DomainName", domainName);
					connSrvrsDetails.add(connSrvrDetails);
				}
				
				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "connSrvrsDetails: " + connSrvrsDetails, null);
				}
				// Stored even when the list is empty, so a later containsKey check finds the
				// reporting name and the parameters are not parsed again.
				connSrvrs.put(reportingName, connSrvrsDetails);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "connSrvrs: " + connSrvrs, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}
	
    /**
     * Collects only when at least 90% of measurePeriod has passed since the last collection for
     * this reporting name, comparing milliseconds from currentTimeMillis; with measurePeriod
     * 300000, a call 280000 ms after the previous run passes the 270000 threshold and collects,
     * while one at 260000 does nothing.
     */
    protected void computeValues() {
    	final String methodName = "computeValues";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		synchronized(new String(this.reportingName))
        {
                long timeDiff = 0;
                
                long nowDate =  System.currentTimeMillis();
                Long lastDate = null;
                
                if(reportingName != null) {
                    lastDate = (Long)lastTimeTable.get(reportingName);
                }
                
                // A time stored by another instance with the same reporting name replaces this
                // instance's own value before the difference is taken.
                if(lastDate != null){
                        //set the lastUpdatedTime to the value got from the listener
                        lastUpdatedTime = lastDate.longValue();
                }
                
                timeDiff = nowDate - lastUpdatedTime;
        		if (isDebug) {
        			logForDebug(CONST_DEBUG, currntClassName, methodName, "timeDiff: " + timeDiff, null);
        		}
                if(timeDiff >= 0.90 * measurePeriod){
                        //update the lastUpdatedTime
                        lastUpdatedTime = nowDate;
                        
                        // The time is recorded before collecting, so a collection that fails still
                        // counts and the next attempt waits for the interval.
                        lastTimeTable.put(reportingName, new Long(lastUpdatedTime));
                        
                        // Collect Measures to verify the connection
                        collectAPIMeasures();
                }
        }	
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
    }

	/* 
	 * Logs in with the last successful credentials, otherwise tries each configured connection server until one succeeds.
	 */
	private boolean getSuccConnectionServerUsingAPI() {
		// Returns true once a login succeeds and false otherwise, with exceptions logged and
		// turned into false; a success with a configured server caches its credentials in
		// finalSucceedCrdntls so later calls try that server first.
		final String methodName = "getSuccConnectionServerUsingAPI";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		boolean isAuthenticated = false;
		try {
			String conSrvrName = "";
			String usrName = "";
			String password = "";
			String domainName = "";
			
			/*******************************************************************************
			// All Connection servers which doesn't have any UserNames, Passwords or Domain 
			// Name even that whole record will be ignored
			*******************************************************************************/
			
			/* If finalSucceedCrdntls has the same connection server details, then directly calls the login api */
			if(finalSucceedCrdntls != null && finalSucceedCrdntls.size() != 0 && finalSucceedCrdntls.containsKey(reportingName)) {
				// The cached list is read by index in the order server, user, password, domain,
				// matching how it is built after a login below.
				ArrayList crdntls = (ArrayList)finalSucceedCrdntls.get(reportingName);
				if(crdntls != null && crdntls.size() == 4) {
					if(crdntls.get(0) != null && crdntls.get(1) != null && crdntls.get(2) != null && crdntls.get(3) != null) {
						conSrvrName = crdntls.get(0).toString().trim();
						usrName = crdntls.get(1).toString().trim();
						password = crdntls.get(2).toString().trim();
						domainName = crdntls.get(3).toString().trim();
						if (isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "conSrvrName: " + conSrvrName + " , usrName: " + usrName + " , password: ****" + " , domain: " + domainName, null);
						}
						// A success here stores a new session in sessnDtls; the cached credentials
						// are left unchanged.
						isAuthenticated = loginToHorizon(conSrvrName, usrName, password, domainName);
					}
				}
			}

			//Check if isAuthenticated is true, with same connection server, if true, then no need to validate for other connection server:
			if(!isAuthenticated) {
				// Command-line parsing runs the first time, and again whenever connSrvrs has been
				// replaced with an empty table for any reporting name.
				if(!connSrvrs.containsKey(reportingName)) {
					getConSrvrsDtls();
				}
				
				/* Collect Command Line Arguments details */
				if(connSrvrs != null && connSrvrs.containsKey(reportingName)) {
					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "connSrvrs: " + connSrvrs, null);
					}
					ArrayList connSrvrsDetails = (ArrayList)connSrvrs.get(reportingName);
					//To get Connection server details from the command line argument:
					if(connSrvrsDetails != null && connSrvrsDetails.size() > 0) {
						if (isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "connSrvrsDetails: " + connSrvrsDetails, null);
						}
						
						// Servers are tried in argument order and the loop stops at the first
						// successful login, so with cs1 refusing and cs2 accepting, cs2's
						// credentials become the cached ones.
						for(int i=0; i<connSrvrsDetails.size(); i++) {
							Hashtable connSrvrDetails = (Hashtable)connSrvrsDetails.get(i);
							if(connSrvrDetails != null) {
								conSrvrName = connSrvrDetails.get("ConServerName").toString().trim();
								usrName = connSrvrDetails.get("UserName").toString().trim();
								password = connSrvrDetails.get("Password").toString().trim();
								domainName = connSrvrDetails.get("DomainName").toString().trim();
								
								/* Skip the current Hashtable as it doesn't have all the required details */
								if(usrName == null || "".equals(usrName) 
										|| password == null || "".equals(password) 
										|| domainName == null || "".equals(domainName) 
										|| conSrvrName == null || "".equals(conSrvrName)) {
									continue;
								}
								isAuthenticated = loginToHorizon(conSrvrName, usrName, password, domainName);
								if(isAuthenticated) {
									// This order defines the index layout read elsewhere; index 0,
									// the server name, is what every request helper uses to build
									// its URL.
									ArrayList pass = new ArrayList();
									pass.add(conSrvrName);
									pass.add(usrName);
									pass.add(password);
									pass.add(domainName);
									finalSucceedCrdntls.put(reportingName, pass);
									if (isDebug) {
										logForDebug(CONST_DEBUG, currntClassName, methodName, "finalSucceedCrdntls: " + finalSucceedCrdntls, null);
									}
									break;
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "isAuthenticated: " + isAuthenticated, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return isAuthenticated;
	}
	
	/*
	 * Logs in if needed, then stores the responses of the GET and query service requests in urlsResponse.
	 */
	private void collectAPIMeasures() {
		// Logs in when no credentials are cached, issues every GET and then every query-service
		// POST, then copies shared replies to the keys their consumers read and expands the farm
		// and desktop summaries. One HTTP client serves all these requests, including the retries
		// and paging inside the helpers, and is closed in finally.
		final String methodName = "collectAPIMeasures";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
        CloseableHttpClient httpclient = null;
		try{
			 // to verify whether the connection is authenticated
			 boolean isAuthenticated = true;
			 // A login is attempted only when no credentials are cached; an expired session is
			 // handled later by the retry inside each request helper.
			 if(finalSucceedCrdntls == null || finalSucceedCrdntls.size() == 0 || !finalSucceedCrdntls.containsKey(reportingName)) {
				 boolean isSucss = getSuccConnectionServerUsingAPI();
				 if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, reportingName + "isSucss: " + isSucss, null);
				 }
				 if(!isSucss) {
					 isAuthenticated = false;
					 System.out.println("The given connection server are not authenticated. Please provide the right credentials !!");
					 // On login failure the whole shared result table is replaced, dropping the
					 // results of every reporting name.
					 urlsResponse = new Hashtable();
				 }
			 }
			
	         if(isAuthenticated) {
				if(getRequestUrls.size() > 0 || postRequestUrls.size() > 0) {
					
					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "getRequestUrls: " + getRequestUrls, null);
					}
					if (isDebug) {
						logForDebug(CONST_DEBUG, currntClassName, methodName, "postRequestUrls: " + postRequestUrls, null);
					}
					//Collect Measures
					httpclient = createAcceptSelfSignedCertificateClient();
					
					//Stores all the details for GET/POST requests:
					String crntURLKey;
					String resultValue;
					
					// Each helper call starts at 1; the helpers raise the count themselves on
					// retries.
					int attemptCount = 1;
					boolean isFailResCode = false;
					
					// GET Requests:
					for(Iterator it = getRequestUrls.keySet().iterator(); it.hasNext();) {
						crntURLKey="";
						resultValue="";
						String requestURL = "";
						crntURLKey = it.next().toString();
						requestURL = getRequestUrls.get(crntURLKey).toString();
						
						/* Getting Response */
						resultValue = getResponseForGetRequest(requestURL, httpclient, attemptCount);
						
						/* Added this condition to break the for loop which specifies that the response code is not 200 */
						if(resultValue.equals("RESPONSE_CODE_IS_NOT_200")) {
							isFailResCode = true;
							urlsResponse = new Hashtable(); //clear all the data as the status code is not 200
							break;
						}
						
						/* Storing the result to the urlsResponse Hashtable */
						crntURLKey = crntURLKey + rprtngNamePrfxCln;	
						urlsResponse.put(crntURLKey, resultValue);
						if (isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "crntURLKey: " + crntURLKey + " , resultValue: " + resultValue, null);
						}
					}
							
					// POST Requests:
					if(!isFailResCode) { //Check if response code is equal to 200 else it wont go in
						for(Iterator it = postRequestUrls.keySet().iterator(); it.hasNext();) {
							crntURLKey="";
							resultValue="";
							crntURLKey = it.next().toString();
							String urlapiNameStr = postRequestUrls.get(crntURLKey).toString();
							// Example: MachineSummaryView,MachineNamesView has its comma at index
							// 18, giving entityType MachineSummaryView and queryEntityType
							// MachineNamesView.
							String entityType = urlapiNameStr.substring(0,urlapiNameStr.indexOf(","));
							String queryEntityType = urlapiNameStr.substring(urlapiNameStr.indexOf(",") + 1);
							// Every query-service request goes to the same create endpoint; the
							// view names in the body choose what is queried.
							String requestURL = "/view-vlsi/rest/v1/queryservice/create";
							resultValue = getResponseForPostRequest(requestURL, entityType, queryEntityType, httpclient, attemptCount);
							
							/* Added this condition to break the for loop it specifies that the response code is not 200 */
							if(resultValue.equals("RESPONSE_CODE_IS_NOT_200")) {
								isFailResCode = true;
								urlsResponse = new Hashtable(); //clear all the data as the status code is not 200
								break;
							}
							
							/* Storing the result to the urlsResponse Hashtable */
							crntURLKey = crntURLKey+rprtngNamePrfxCln;
							urlsResponse.put(crntURLKey, resultValue);
							if (isDebug) {
								logForDebug(CONST_DEBUG, currntClassName, methodName, "crntURLKey: " + crntURLKey + " , resultValue: " + resultValue, null);
							}
						}
					}
					
					if(!isFailResCode) {
						/* Copy the shared responses to the keys of the tests that use them, and mark the shared key as waiting */
						
						Object rsltValStr = null;
						String rsltVal = "";
						
						ArrayList rslt = null;
						
						// One reply can feed several tests: it is copied to each consuming key and
						// the source key is then overwritten with WAITING_FOR_NEXT_RUN, so after
						// this step only the copies carry data.
						rsltValStr = urlsResponse.get("Role" + rprtngNamePrfxCln) ;
						if(rsltValStr != null) {
						   urlsResponse.put("HrznPODRolePrvlg_cf"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODRolePrmsn_cf1"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("Role"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						rsltValStr = urlsResponse.get("Permission" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   urlsResponse.put("HrznPODRolePrmsn_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODAdmnsGrps_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
							urlsResponse.put("HrznPODAcesGrps_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("Permission"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						rsltValStr = urlsResponse.get("ConnectionServer" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   urlsResponse.put("HrznPODSamlAuth_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODConSrvrs_cf1"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("ConnectionServer"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						rsltValStr = urlsResponse.get("UnauthenticatedAccessUser" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   urlsResponse.put("HrznPODConSrvrs_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODUnAutUsrs_cf"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("UnauthenticatedAccessUser"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						// The access-group list feeds four consumer keys, covering access groups,
						// applications, desktops and farms.
						rsltValStr = urlsResponse.get("AccessGroup" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   rsltVal = rsltValStr.toString();
						   urlsResponse.put("HrznPODAcesGrps_cf1"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODApplctns_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODDesktops_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODFarms_cf2"+rprtngNamePrfxCln, rsltValStr.toString());
						   
						   urlsResponse.put("AccessGroup"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						// The site list feeds the sites, federation and home-site keys; rsltVal
						// holds the same text as rsltValStr.
						rsltValStr = urlsResponse.get("site" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   rsltVal = rsltValStr.toString();
						   urlsResponse.put("HrznPODSites_cf"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODFdrnInfo_cf3"+rprtngNamePrfxCln, rsltVal);
						   urlsResponse.put("HrznPODHmStAsmnt_cf2"+rprtngNamePrfxCln, rsltVal);
						   
						   urlsResponse.put("site"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						rsltValStr = urlsResponse.get("RADIUSAuthenticator" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   urlsResponse.put("HrznPODConSrvrs_cf3"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODRadiusAut_cf"+rprtngNamePrfxCln, rsltValStr.toString());
						   
						   urlsResponse.put("RADIUSAuthenticator"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						rsltValStr = urlsResponse.get("AdminUserOrGroup" + rprtngNamePrfxCln) ; 
						if(rsltValStr != null) {
						   urlsResponse.put("HrznPODAdmnsGrps_cf1"+rprtngNamePrfxCln, rsltValStr.toString());
						   urlsResponse.put("HrznPODHmStAsmnt_cf3"+rprtngNamePrfxCln, rsltValStr.toString());
						   
						   urlsResponse.put("AdminUserOrGroup"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
						}
						
						/* Farm and desktop details are fetched one by one using the ids from their summary views */
						String jsonstrUrlId = "";
						rsltValStr = urlsResponse.get("FarmSummaryView" + rprtngNamePrfxCln) ;
						
						
						// The summary view supplies only ids; each farm is fetched through its own
						// GET, and the list of reply strings, not a single string, is stored under
						// HrznPODFarms_cf1.
						if(rsltValStr != null) {
						   
							
							// The id from the summary, with its quotes removed, is appended
							// directly to this URL.
							String url = "/view-vlsi/rest/v1//Farm/Get?id=";
							if(url != null && httpclient != null) {
								rslt = getUrlRspnsById(rsltValStr.toString(),url, httpclient);
							}
							
							// rslt stays null when the summary text is empty or
							// WAITING_FOR_NEXT_RUN, and then no farm key is written.
							if(rslt != null) {
								urlsResponse.put("HrznPODFarms_cf1"+rprtngNamePrfxCln, rslt);
							}
							urlsResponse.put("FarmSummaryView"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);				
						}
						
						
						
						rsltValStr = urlsResponse.get("DesktopSummaryView" + rprtngNamePrfxCln) ;
						
						if(rsltValStr != null) {
							
								String jurl = "/view-vlsi/rest/v1/desktop/get?id=";
								if(jurl != null && httpclient != null) {
									rslt = getUrlRspnsById(rsltValStr.toString(),jurl, httpclient);
								}	
								
								if(rslt != null) {
									 urlsResponse.put("HrznPODDesktops_cf1"+rprtngNamePrfxCln, rslt);
								}
							
							   urlsResponse.put("DesktopSummaryView"+rprtngNamePrfxCln, WAITING_FOR_NEXT_RUN);
							}
						
					}
				}
	         }
		}
		catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}finally{
			// Closing happens only here because all requests of this collection, including the
			// helpers' retries and paging, share this one client.
			try{
				if(httpclient != null) {
					httpclient.close();
				}
			}catch(Exception e){
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			}
		}

		 if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "urlsResponse: " + urlsResponse, null);
		 }
		
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}
	
	
	/**
	 * Posts the user name, password and domain as a JSON object to one server's login path; on a
	 * 200 reply it takes the session id from the Set-Cookie header and the CSRF token from the
	 * CSRFToken header. Only when both are non-blank does it store them in sessnDtls under
	 * reportingName and return true; any other reply, a missing header or an exception gives
	 * false.
	 */
	private boolean loginToHorizon(String conSrvrName, String usrName, String password, String domainName) {
		final String methodName = "loginToHorizon";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "conSrvrName: " + conSrvrName 
					+ " , userName: " + usrName 
					+ " , password: ****" 
					+ " , domainName: " + domainName, null);
		}
		boolean isAuthenticated = false;
		if(conSrvrName != null && usrName != null && password != null && domainName != null) {
			String urlStr = PROTOCOL + conSrvrName + LOGIN_URL;
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "urlStr: " + urlStr, null);
			}
			CloseableHttpClient httpclient = null;
			CloseableHttpResponse response = null;
			ArrayList pass = new ArrayList();
			String sessionId = "";
			String csrfToken = "";
			try {
				// A separate client from the one shared by the data requests, opened and closed
				// within this call.
				httpclient = createAcceptSelfSignedCertificateClient();
				HttpPost httppost = new HttpPost(urlStr);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				
				/* Sending the user credentials for authentiation as JSON Arguments in the POST request */
				JsonObject credentials = new JsonObject();
				credentials.addProperty("name", usrName);
				credentials.addProperty("passwd", password);
				credentials.addProperty("domain", domainName);
				String jsonStr = credentials.toString();
				httppost.setEntity(new StringEntity(jsonStr));
				response = httpclient.execute(httppost);
				if(response.getStatusLine().getStatusCode() == 200){
					Header[] headers = response.getAllHeaders();
					for (int i = 0; i < headers.length; i++) {
						// The header's text form loses its first 23 characters and is then cut at
						// the first semicolon; the result is later sent back as the JSESSIONID
						// cookie value. A text of 24 characters or fewer, or with no semicolon
						// after that point, leaves sessionId blank and the login counts as failed.
						if (headers[i].getName().startsWith("Set-Cookie")){
							String tempSessionId = headers[i].toString();
							if (tempSessionId != null && tempSessionId.length() > 24){
								tempSessionId = tempSessionId.substring(23);
								if (tempSessionId.indexOf(";") > -1){
									tempSessionId = tempSessionId.substring(0,tempSessionId.indexOf(";"));
									if (tempSessionId.length() > 0){
										sessionId = tempSessionId.trim();
									}
								}						
							}
						}
						if(headers[i].getName().startsWith("CSRFToken")){
							String tempCsrfSessionId = headers[i].toString();
							// The first 11 characters of the header text are dropped and the
							// trimmed rest becomes the token sent in the CSRFToken header of later
							// requests.
							if (tempCsrfSessionId != null && tempCsrfSessionId.length() > 12){
								tempCsrfSessionId = tempCsrfSessionId.substring(11);
								if (tempCsrfSessionId.length() > 0){
									csrfToken = tempCsrfSessionId.trim();
								}
							}						
						}
					}
					
					/* checks for whether the access token is empty */
					if(sessionId != null && !"".equals(sessionId.trim()) && csrfToken != null && !"".equals(csrfToken.trim())) {
						pass.add(sessionId);
						pass.add(csrfToken);
						isAuthenticated = true;
						// Overwrites any earlier session for this reporting name, so a retrying
						// helper picks up the new session on its next attempt.
						sessnDtls.put(reportingName, pass);
						if (isDebug) {
							logForDebug(CONST_DEBUG, currntClassName, methodName, "sessnDtls: " + sessnDtls, null);
						}
					}
					
				}else {
					// A non-200 reply is reported on standard error and not written to the error
					// file.
					System.err.println("Failed : Error is "+response.getStatusLine());
					isAuthenticated = false;
				}
			} catch(Exception e) {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			} finally {
				try {
					if (httpclient != null){
						httpclient.close();
					}
					if (response!=null){
						response.close();
					}
				} catch(Exception e) {
					String err = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error", entity, err);
					if (isDebug) {
						logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
					}
				}
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "isAuthenticated: " + isAuthenticated, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return isAuthenticated;
	}

	/**
	 * Creates a query for the given view names and returns the reply body, with later pages
	 * appended as raw text. It needs cached credentials and a stored session for reportingName;
	 * without a session it returns an empty string. A non-200 reply is retried after a 5 second
	 * pause and a fresh login, up to three requests in all, after which RESPONSE_CODE_IS_NOT_200
	 * is returned.
	 */
	private String getResponseForPostRequest(String requestURL, String entityType, String queryEntityType, CloseableHttpClient httpclient, int attemptCount) {
		final String methodName = "getResponseForPostRequest";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "requestURL: " + requestURL
					+ " , entityType: " + entityType
					+ " , queryEntityType: " + queryEntityType
					+ " , httpclient: " + httpclient
					+ " , attemptCount: " + attemptCount, null);
		}
		
		String urlRsltStr = "";
		InputStreamReader inReader = null;
		BufferedReader bufRead = null;
		if(requestURL != null 
				&& queryEntityType != null
				&& entityType != null
				&& httpclient != null) {
			
			// Read outside the try, so cached credentials must exist before the call;
			// collectAPIMeasures reaches this point only after a login that stored them.
			ArrayList crdntls = (ArrayList)finalSucceedCrdntls.get(reportingName);
			String conSrvrName = crdntls.get(0).toString().trim();
			
			CloseableHttpResponse response = null;
			String urlStr = PROTOCOL + conSrvrName + requestURL;
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "urlStr: " + urlStr, null);
			}
			String tempSessionId = "";
			String sessionId = "";
			String csrfToken = "";
			/* Query service sorting and paging parameters */
			boolean sortDescending = false;
			// The body asks for up to 100000 rows in pages of 1000, ascending, from offset 0;
			// sortDescending and startingOffset are sent as JSON strings, limit and maxPageSize as
			// numbers.
			int limit = 100000;
			int maxPageSize = 1000;
			String startingOffset = "0";
			String id = "";
			try {
				if (sessnDtls != null && sessnDtls.size() > 0 && sessnDtls.containsKey(reportingName)) {
					ArrayList hash = (ArrayList)sessnDtls.get(reportingName);
					if(hash != null && hash.size() >= 2){
						sessionId = hash.get(0).toString().trim();
						csrfToken = hash.get(1).toString().trim();
						if (sessionId != null && !"".equals(sessionId.trim()) 
								&& csrfToken != null && !"".equals(csrfToken.trim())) {
							HttpPost httppost = new HttpPost(urlStr);
							httppost.setHeader("Accept", "application/json");
							httppost.setHeader("Content-type", "application/json");
							httppost.setHeader("Cookie", "JSESSIONID=" + sessionId);
							httppost.setHeader("CSRFToken", csrfToken);
							String jsonStr = "{\"entityType\":\"" + entityType + "\",\"queryEntityType\":\"" + queryEntityType + "\",\"sortDescending\":\"" + sortDescending + "\",\"limit\":" + limit + ",\"maxPageSize\":" + maxPageSize + ",\"startingOffset\":\"" + startingOffset + "\"}";
							httppost.setEntity(new StringEntity(jsonStr));
							response = httpclient.execute(httppost);
							if(response.getStatusLine().getStatusCode() == 200){
								inReader = new InputStreamReader(response.getEntity().getContent());
								bufRead = new BufferedReader(inReader);
								String jsonStr1 = "";
								while((jsonStr1 = bufRead.readLine()) != null) {
									urlRsltStr += jsonStr1;
								}
							}
							else {
								if (isDebug) {
									logForDebug(CONST_DEBUG, currntClassName, methodName, "attemptCount : " + attemptCount + " , urlStr : " + urlStr +" , Response status code : "+response.getStatusLine().getStatusCode(), null);
								}
								// Retry trace: the first call has attemptCount 1, a failure
								// retries with 2, that failure retries with 3, and a third failure
								// returns the marker. If the new login fails, no retry happens and
								// the result stays empty.
								if(attemptCount <= 2) {
									try {
										Thread.sleep(sleepPeriod);
									} catch(Exception e) {
										
									}
									if(getSuccConnectionServerUsingAPI()) {
										attemptCount++;
										urlRsltStr = getResponseForPostRequest(requestURL, entityType, queryEntityType, httpclient, attemptCount);
									}
								} else {
									urlRsltStr = "RESPONSE_CODE_IS_NOT_200";
								}
							}

							// The first reply is parsed to find the query id and how many rows are
							// still left on the server.
							JsonParser parsr = new JsonParser();
							JsonObject jsonObj = (JsonObject)parsr.parse(urlRsltStr);

							id = "";
							if(jsonObj.has("id")){
								id = jsonObj.get("id").toString();
								if(jsonObj.has("remainingCount")){
									
								/* Fetch the remaining pages through getnext until no results remain */
								if(jsonObj.get("remainingCount").getAsInt() != 0) {
									requestURL = "/view-vlsi/rest/v1/queryservice/getnext";
									while(true) {
										String nextResult = getResponseForQueryId(requestURL, id, httpclient);
										if(nextResult == null) {
											break;
										}
										urlRsltStr += nextResult;
									}
								}
							}
							 //delete the query from the server once its results are collected
							 String deleteId = id.substring(1, id.length() - 1);
							 requestURL = "/view-vlsi/rest/v1/queryservice/delete?id=" + deleteId;
							 DeleteQueryService(requestURL);
						 }
						}
					}
				}
			} catch(Exception e) {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			} finally {
				try {
					if (inReader != null) {
						inReader.close();
					}
					if (bufRead != null) {
						bufRead.close();
					}
					if (response != null){
						response.close();
					}
				} catch(Exception e) {
					String err = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error", entity, err);
					if (isDebug) {
						logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
					}
				}
			}
		}
		if (isDebug)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "urlRsltStr: " + urlRsltStr, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return urlRsltStr;
	}

	/* Query Services need to be deleted at the end after gathering the result */
	private void DeleteQueryService(String requestURL) {
		// Sends a GET to the given delete path with the current session through its own client;
		// the reply is closed without being read, and exceptions are only printed.
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		String urlStr = "";
		String jsonStr = "";
		String urlRsltStr = "";
		try {
			ArrayList crdntls = (ArrayList)finalSucceedCrdntls.get(reportingName);
			String conSrvrName = crdntls.get(0).toString().trim();
			urlStr = PROTOCOL + conSrvrName + requestURL;
			String sessionId = "";
			String csrfToken = "";
			if(sessnDtls != null && sessnDtls.size() != 0 && sessnDtls.containsKey(reportingName)) {
				ArrayList hash = (ArrayList)sessnDtls.get(reportingName);
				if(hash != null && hash.size() >= 2){
					sessionId = hash.get(0).toString().trim();
					csrfToken = hash.get(1).toString().trim();
					if (sessionId != null && !"".equals(sessionId.trim()) 
							&& csrfToken != null && !"".equals(csrfToken.trim())) {
						httpclient = createAcceptSelfSignedCertificateClient();
						HttpGet httpget = new HttpGet(urlStr);
						httpget.setHeader("Accept", "application/json");
						httpget.setHeader("Content-type", "application/json");
						httpget.setHeader("Cookie","JSESSIONID=" + sessionId);
						httpget.setHeader("CSRFToken", csrfToken);
						response = httpclient.execute(httpget);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (httpclient != null){
					httpclient.close();
				}
				if (response != null){
					response.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/*
	 * Fetches the next page of a query service result through the getnext API.
	 * Returns null once the server reports no remaining results.
	 */
	public String getResponseForQueryId(String requestURL, String id, CloseableHttpClient httpclient) {
		// Posts the query id to the given path with the current session and returns the reply
		// text. It returns null when the reply reports a remainingCount of 0, which ends the
		// paging loop in getResponseForPostRequest; exceptions are printed and whatever text was
		// read is returned.
		String urlStr = "";
		CloseableHttpResponse response = null;
		String jsonStr = "";
		String urlRsltStr = "";
		InputStreamReader inReader = null;
		BufferedReader bufRead = null;
		try {
			ArrayList crdntls = (ArrayList)finalSucceedCrdntls.get(reportingName);
			String conSrvrName = crdntls.get(0).toString().trim();
			urlStr = PROTOCOL + conSrvrName + requestURL;
			String sessionId = "";
			String csrfToken = "";

			if(sessnDtls != null && sessnDtls.size() > 0 && sessnDtls.containsKey(reportingName)) {
				ArrayList hash1 = (ArrayList)sessnDtls.get(reportingName);
				if(hash1 != null && hash1.size() >= 2){
					sessionId = hash1.get(0).toString().trim();
					csrfToken = hash1.get(1).toString().trim();
					if (sessionId != null && !"".equals(sessionId.trim()) 
							&& csrfToken != null && !"".equals(csrfToken.trim())) {
						HttpPost httppost = new HttpPost(urlStr);
						httppost.setHeader("Accept", "application/json");
						httppost.setHeader("Content-type", "application/json");
						httppost.setHeader("Cookie", "JSESSIONID=" + sessionId);
						httppost.setHeader("CSRFToken", csrfToken);

						if(id != null){
							// id arrives as JSON text with its quotes, so it is inserted unquoted;
							// an id q1 given as "q1" yields the body {"id":"q1"}.
							jsonStr = "{\"id\":" + id + "}";
							httppost.setEntity(new StringEntity(jsonStr));
						}

						response = httpclient.execute(httppost);

						if(response.getStatusLine().getStatusCode() == 200){
							inReader = new InputStreamReader(response.getEntity().getContent());
							bufRead = new BufferedReader(inReader);
							String jsonStr1 = "";
							while((jsonStr1 = bufRead.readLine()) != null)
							{
								urlRsltStr += jsonStr1;
							}
						}
					}
				}
			}


			JsonParser parsr = new JsonParser();
			JsonObject jsonObj = (JsonObject)parsr.parse(urlRsltStr);

			if(jsonObj.has("remainingCount")){
				JsonElement remainingCountElement = jsonObj.get("remainingCount");
				if(remainingCountElement == null){
					return null;
				}
				int remainingCount = remainingCountElement.getAsInt();
				if(remainingCount == 0){
					return null;
				}
				// The remaining count is printed to standard output for each page that still
				// reports rows left.
				System.out.println(remainingCount);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (response != null){
					response.close();
				}
			} catch (Exception e) {
			}
		}
		return	urlRsltStr;
	}	
	
	/**
	 * Reads the ids from the results array of a summary reply and fetches each item by GET,
	 * returning the reply strings in the order of the results. Returns null when the summary text
	 * is null, empty or WAITING_FOR_NEXT_RUN, and an empty list when it has no results or no ids.
	 */
	private ArrayList getUrlRspnsById(String jsonUrlRspns, String url, CloseableHttpClient httpclient) {
		final String methodName = "getUrlRspnsById";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns + " , query: " + url + " , httpclient: " + httpclient, null);
		}
		ArrayList idWiseUrlRspns = null;
		try
		{	
			/* List to contain all the ids, based on which need to call the respective endpoint to get the response from Horizonapi for each ids */
			ArrayList urlRspnseId = new ArrayList();
			if(jsonUrlRspns != null && jsonUrlRspns.length() > 0 && !jsonUrlRspns.equals(WAITING_FOR_NEXT_RUN)) {
				idWiseUrlRspns = new ArrayList();
				String jsonStr = jsonUrlRspns;
				if (isDebug) {
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonStr: " + jsonStr, null);
				}
				JsonObject jsonObj = getParsedJsonObject(jsonStr);
				if(jsonObj != null) {
					if(jsonObj.has("results") && jsonObj.get("results") != null) {
						// results is turned back into text and parsed again as an array; a results
						// value that is not an array gives null and so no ids.
						JsonArray resultsJsonArr = getParsedJsonArray(jsonObj.get("results").toString().trim());
						if(resultsJsonArr != null) {
							for(int i=0; i<resultsJsonArr.size(); i++) {
								JsonObject resultsJsonObj = (JsonObject)resultsJsonArr.get(i);
								if(resultsJsonObj.has("id") && resultsJsonObj.get("id") != null) {
									// The id is kept as JSON text with its quotes, such as "f1";
									// the quotes are removed when the URL is built.
									urlRspnseId.add(resultsJsonObj.get("id").toString());
								}
							}	
						}
					}
				}
			}
			
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "urlRspnseId: " + urlRspnseId, null);
			}

			/* Create requestURL dynamically ex: "/view-vlsi/rest/v1/Farm/Get?id=" (expected request url) + "\"XXXXXXXXXXXX\"" (received id) */
			int attemptCount = 1;
			for(int i=0; i<urlRspnseId.size(); i++) {
				Object id = urlRspnseId.get(i);
				if(id != null) {
					// Example: id "f1" with the farm URL gives /view-vlsi/rest/v1//Farm/Get?id=f1;
					// attemptCount starts at 1 again for each id.
					String resultValue = getResponseForGetRequest(url + replace(id.toString(), "\"", ""), httpclient, attemptCount);
					/* Added this condition to break the for loop it specifies that the response code is not 200 */
					if(resultValue.equals("RESPONSE_CODE_IS_NOT_200")) {
						// An id that still fails after all retries discards every collected
						// result, and the method returns the replies gathered before it.
						urlsResponse = new Hashtable(); //clear all the data as the status code is not 200
						break;
					}
					idWiseUrlRspns.add(resultValue);
				}
			}

		}
		catch(Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}
		
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "idWiseUrlResponse: " + idWiseUrlRspns, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return idWiseUrlRspns;
	}
	
	/* Generic method for GET HTTP request */
	private String getResponseForGetRequest(String requestURL, CloseableHttpClient httpclient, int attemptCount) {
		// Same session lookup and retry rules as getResponseForPostRequest, without paging:
		// returns the body of a 200 reply, an empty string when no session is stored or a new
		// login fails, and RESPONSE_CODE_IS_NOT_200 after the third non-200 reply.
		final String methodName = "getResponseForGetRequest";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "requestURL: " + requestURL
					+ " , httpclient: " + httpclient
					+ " , attemptCount: " + attemptCount, null);
		}
		
		String urlRsltStr = "";
		InputStreamReader inReader = null;
		BufferedReader bufRead = null;
		if(requestURL != null && httpclient != null) {
			
			// Cached credentials must exist; index 0 is the server that last accepted a login, so
			// every request goes to that server.
			ArrayList crdntls = (ArrayList)finalSucceedCrdntls.get(reportingName);
			String conSrvrName = crdntls.get(0).toString().trim();
			
			CloseableHttpResponse response = null;
			String urlStr = PROTOCOL + conSrvrName + requestURL;
			if (isDebug) {
				logForDebug(CONST_DEBUG, currntClassName, methodName, "urlStr: " + urlStr, null);
			}
			String tempSessionId = "";
			String sessionId = "";
			String csrfToken = "";
			try {
				if (sessnDtls != null && sessnDtls.size() > 0 && sessnDtls.containsKey(reportingName)) {
					ArrayList hash = (ArrayList)sessnDtls.get(reportingName);
					if(hash != null && hash.size() >= 2){
						sessionId = hash.get(0).toString().trim();
						csrfToken = hash.get(1).toString().trim();
						if (sessionId != null && !"".equals(sessionId.trim()) 
								&& csrfToken != null && !"".equals(csrfToken.trim())) {
							HttpGet httpget = new HttpGet(urlStr);
							httpget.setHeader("Accept", "application/json");
							httpget.setHeader("Content-type", "application/json");
							httpget.setHeader("Cookie", "JSESSIONID=" + sessionId);
							httpget.setHeader("CSRFToken", csrfToken);
							response = httpclient.execute(httpget);
							if(response.getStatusLine().getStatusCode() == 200){
								inReader = new InputStreamReader(response.getEntity().getContent());
								bufRead = new BufferedReader(inReader);
								String jsonStr1 = "";
								// Lines are joined without separators, which JSON text does not
								// need.
								while((jsonStr1 = bufRead.readLine()) != null) {
									urlRsltStr += jsonStr1;
								}
							} else {
								if (isDebug) {
									logForDebug(CONST_DEBUG, currntClassName, methodName, "attemptCount : " + attemptCount + " , urlStr : " + urlStr +" , Response status code : "+response.getStatusLine().getStatusCode(), null);
								}
								if(attemptCount <= 2) {
									try {
										Thread.sleep(sleepPeriod);
									} catch(Exception e) {
										
									}
									if(getSuccConnectionServerUsingAPI()) {
										attemptCount++;
										// The recursive call reuses the shared client and reads
										// sessnDtls again, where the new login has just stored a
										// fresh session.
										urlRsltStr = getResponseForGetRequest(requestURL, httpclient, attemptCount);
									}
								} else {
									urlRsltStr = "RESPONSE_CODE_IS_NOT_200";
								}
							}
						}
					}
				}
			} catch(Exception e) {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			} finally {
				try {
					if (inReader != null) {
						inReader.close();
					}
					if (bufRead != null) {
						bufRead.close();
					}
					if (response != null){
						response.close();
					}
				} catch(Exception e) {
					String err = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("Error", entity, err);
					if (isDebug) {
						logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
					}
				}
			}
		}
		if (isDebug)
		{
			logForDebug(CONST_DEBUG, currntClassName, methodName, "urlRsltStr: " + urlRsltStr, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return urlRsltStr;
	}
	
	public void logoutFromHorizon(){
		// Posts to the logout path with the current session and reports the outcome on standard
		// output or standard error. Like the request helpers it needs cached credentials for
		// reportingName, read outside the try; it leaves the session in sessnDtls.
		final String methodName = "logoutFromHorizon";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		ArrayList crdntls = (ArrayList)finalSucceedCrdntls.get(reportingName);
		String conSrvrName = crdntls.get(0).toString().trim();
		String urlStr = PROTOCOL + conSrvrName + LOGOUT_URL;
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "urlStr: " + urlStr, null);
		}
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		String tempSessionId = "";
		String sessionId = "";
		String csrfToken = "";
		try {
			if(sessnDtls != null && sessnDtls.size() != 0 && sessnDtls.containsKey(reportingName)) {
				ArrayList hash = (ArrayList)sessnDtls.get(reportingName);
				if(hash != null && hash.size() >= 2){
					sessionId = hash.get(0).toString().trim();
					csrfToken = hash.get(1).toString().trim();
					if (sessionId != null && !"".equals(sessionId.trim()) 
							&& csrfToken != null && !"".equals(csrfToken.trim())) {
						httpclient = createAcceptSelfSignedCertificateClient();
						HttpPost httppost = new HttpPost(urlStr);
						httppost.setHeader("Accept", "application/json");
						httppost.setHeader("Content-type", "application/json");
						httppost.setHeader("Cookie", "JSESSIONID=" + sessionId);
						httppost.setHeader("CSRFToken", csrfToken);
						response = httpclient.execute(httppost);
						if(response.getStatusLine().getStatusCode() != 200){
							System.err.println("Failed : Error is "+response.getStatusLine());
						}
						if(response.getStatusLine().getStatusCode() == 200){
							System.out.println("Successfully logged out from the connection server");
						}
					}
				}
			}
		} catch(Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		} finally {
			try {
				if (httpclient != null){
					httpclient.close();
				}
				if (response != null){
					response.close();
				}
				
			} catch(Exception e) {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			}
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
	}

	/* Creates an HTTP client that accepts self signed certificates */
	private static CloseableHttpClient createAcceptSelfSignedCertificateClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		// Each call builds a new client whose SSL context trusts self-signed server certificates
		// and whose host name verifier accepts any host name; the caller owns the client and
		// closes it.
		final String methodName = "createAcceptSelfSignedCertificateClient";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		//use the TrustSelfSignedStrategy to allow Self Signed Certificates
		SSLContext sslContext = SSLContextBuilder.create().loadTrustMaterial(new TrustSelfSignedStrategy()).build();
		//create an SSL Socket Factory to use the SSLContext with the trust self signed certificate strategy
		//and allow all hosts verifier.
		SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext, NoopHostnameVerifier.INSTANCE);
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		//finally create and return the HttpClient
		return HttpClients.custom().setSSLSocketFactory(connectionFactory).build();
	}
	
	/* Generic Function for tokenizing parameters */
	private ArrayList tokenizeParameter(String paramName, String separator) {
		// Splits on every occurrence of the separator and keeps empty pieces: "a,,b" gives a, an
		// empty string and b; "" gives one empty string; a null input or separator gives an empty
		// list. With "p1#~#p2" and "#~#", the match at index 2 yields p1, start moves to 5, and
		// the remainder p2 is added after the loop.
		final String methodName = "tokenizeParameter";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramStr: " + paramName + " , tokenStr: " + separator, null);
		}
		ArrayList paramsLst = new ArrayList();
		try {
			if(paramName != null && separator != null) {
				String remainString = null;
				int start = 0;
				int index = paramName.indexOf(separator);
				int tokenLen = separator.length();
				
				while(index > -1){
					remainString = paramName.substring(start,index);
					start= index + tokenLen;
					paramsLst.add(remainString);
					index = paramName.indexOf(separator , start);
				}
				remainString = paramName.substring(start);
           		paramsLst.add(remainString);
			}
		} catch(Exception e) {
			paramsLst = new ArrayList();
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, err);
			if (isDebug) {
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramsLst: " + paramsLst, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}

		return paramsLst;
	}
	
	public String replace(String rsltValStr, String searchVal, String rplaceVal)
	{
		// Replaces each occurrence of searchVal by cutting the string at every match;
		// replace("\"f1\"", "\"", "") appends nothing for the leading quote, then f1 before the
		// trailing quote, and returns f1. Any null argument gives an empty string.
		final String methodName = "replace";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "rsltVal: " + rsltValStr 
					+ " , searchVal: " + searchVal
					+ " , repVal: " + rplaceVal
					+ " , ", null);
		}
		StringBuffer rsltValSb = new StringBuffer();
		
		if(rsltValStr != null && searchVal != null && rplaceVal != null) {
			while(rsltValStr.indexOf(searchVal) > -1 ) {
				rsltValSb.append(rsltValStr.substring(0,rsltValStr.indexOf(searchVal)) + rplaceVal);
				rsltValStr= rsltValStr.substring(rsltValStr.indexOf(searchVal)+searchVal.length(),rsltValStr.length());
			}
			if(rsltValStr.length() > 0) {
				rsltValSb.append(rsltValStr);
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "rsltValSb: " + rsltValSb.toString(), null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		  return rsltValSb.toString();

	}
	
	// public method to return a JSONArray
	public JsonArray getParsedJsonArray(String jsonStr) {
		// Parses leniently and returns the array, or null for null, blank or Error-prefixed input,
		// a parse failure, or JSON that is not an array. Only the first JSON value in the text is
		// read.
		final String methodName = "getParsedJsonArray";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonStr: " + jsonStr, null);
		}
		JsonArray jsonArray = null;
		JsonReader jsonReader = null;
		if(jsonStr != null && !"".equals(jsonStr.trim()) && !jsonStr.startsWith("Error")) {
			try {
                jsonReader = new JsonReader(new StringReader(jsonStr));
                jsonReader.setLenient(true);
                JsonElement jelement = (JsonElement) new JsonParser().parse(jsonReader);
                if(jelement != null && jelement.isJsonArray()) {
                    jsonArray = jelement.getAsJsonArray();
                }
			} catch(Exception e){
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return jsonArray;
	}
	
	// public method to return a JSONObject
	public JsonObject getParsedJsonObject(String jsonStr) {
		// Parses leniently and returns the object, or null for null, blank or Error-prefixed
		// input, a parse failure, or JSON that is not an object. Only the first JSON value in the
		// text is read, so for concatenated query pages just the first page is returned.
		final String methodName = "getParsedJsonObject";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonStr: " + jsonStr, null);
		}
		
		JsonObject jsonObject = null;
		JsonReader jsonReader = null;
		if(jsonStr != null && !"".equals(jsonStr.trim()) && !jsonStr.startsWith("Error")) {
			try {
                jsonReader = new JsonReader(new StringReader(jsonStr));
                jsonReader.setLenient(true);
                JsonElement jelement = (JsonElement) new JsonParser().parse(jsonReader);
                if(jelement != null && jelement.isJsonObject()) {
                        jsonObject = jelement.getAsJsonObject();
                }
			} catch(Exception e){
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, err);
				if (isDebug) {
					logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
				}
			}
		}
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
		}
		return jsonObject;
	}

	private static void logForDebug(String priority, String className, String methodName, String message, Throwable t){
		// Writes one line to standard output as timestamp : priority : class: method : text; when
		// a throwable is passed its message replaces the text and its stack trace goes to standard
		// error. A failure while formatting is printed and never thrown to the caller.
		try{
		String sysstring = "";
		DateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
		Date date = new Date();
		sysstring = df.format(date) + " : " + priority + " : " + className + ": " + methodName+" : ";
		if (t == null){
			sysstring += message;
			System.out.println(sysstring);
		}
		else{
			sysstring += t.getMessage();
			System.out.println(sysstring);
			t.printStackTrace(System.err);
		}
		}catch(Exception e){
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Launches the collector from the command line.
	 * @param args
	 * 		args[...] :- the parameters printed in the usage message.
	 */
	public static void main(String[] args)
	{
		// The usage text is printed on every run, whatever the arguments.
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava VMwareHrznPodConfigBase \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		
		VMwareHrznPodConfigBase vmware = new VMwareHrznPodConfigBase(args);
		// Reporting name and debug flags are set after construction; in a fresh JVM lastTimeTable
		// is empty and lastUpdatedTime is 0, so the single computeValues call below passes the
		// interval check and collects once.
		vmware.reportingName = vmware.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(vmware.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(vmware.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		//Collect Measure Values
		vmware.computeValues();
	}
}
