/*
 * Queries a cloud management REST API for one customer and turns the JSON replies into Hashtables
 * and ArrayLists of strings, Longs and Doubles for a monitoring caller. The constructor reads a
 * client id and secret from a CSV file, and getAccessToken trades them for a token. Every other
 * query passes that token to getJsonString, which makes one authorized GET per call and returns an
 * empty string on any failure. Most queries first call getProviderLocation, whose result is
 * spliced into service host names, and several then need getResourceLocations. Slow-changing
 * results sit in static Hashtables keyed by customer id, each with a parallel table of store
 * times, so they are shared by every instance in the JVM and expire after fixed periods.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.http.Consts;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instances hold only credentials, proxy settings and request timeouts. Every cached result lives
 * in the static tables below, so two instances built for the same customer id read and overwrite
 * each other's entries. getSubscribedServices also caches a days-to-expiry value that
 * getCloudLicenseUsagesXDCSP reads later, so calling it first gives that method a fallback value.
 */
public class CtxCloudHelper
{	
	public final static String authenticateURL			= "https://trust.citrixworkspacesapi.net";
	/**
	 * Base for the service request query; the customer id is appended as the next path segment,
	 * followed by the query path.
	 */
	public final static String cwsURL			                = "https://cws.citrixworkspacesapi.net";
	/**
	 * Base for the service state query, combined with the customer id in the same way.
	 */
	public final static String coreURL			                = "https://core.citrixworkspacesapi.net";
	/**
	 * Maps the service ids returned by the service state query, and the product names returned by
	 * the license queries, to display names. It is filled once by the static block and only read
	 * afterwards. A name with no entry is kept as received.
	 */
	public static Hashtable allServiceHash   = new Hashtable();
	/**
	 * Customer id to a Long days-to-expiry, written by getSubscribedServices and read by
	 * getCloudLicenseUsagesXDCSP when the usage reply carries no expiry. -1 is stored when the
	 * text does not parse as a long.
	 */
	public static Hashtable xenDesktopLicenseExpiryHash = new Hashtable ();
	/**
	 * Customer id to the license type chosen by getXenDesktopLicenseType. The next table holds the
	 * millis when it was stored, and together they expire after edgeServerCachePeriod, since no
	 * separate period exists for them.
	 */
	public static Hashtable xenDesktopLicenseTypeHash = new Hashtable ();
	public static Hashtable xenDesktopLicenseTypeTimeHash = new Hashtable ();
	/**
	 * Customer id to the provider location text that is spliced into host names; the next table
	 * holds its store time. On failure both are removed together, and on success both are written
	 * together.
	 */
	public static Hashtable providerLocationHash = new Hashtable ();
	public static Hashtable providerLocationTimeHash = new Hashtable ();
	//The provider location is refreshed after 5 mins
	private final static long providerCachePeriod = 300000;
	/**
	 * Customer id to a Hashtable of resource location id to name. The stored table is the same
	 * object callers get back from getResourceLocations, so a caller that changes it changes the
	 * cache.
	 */
	public static Hashtable resourceLocationHash = new Hashtable ();
	public static Hashtable resourceLocationTimeHash = new Hashtable ();
	
	//The resource locations are refreshed after 5 mins
	private final static long resourceCachePeriod = 300000;
	/**
	 * Customer id to a Hashtable keyed "locationName:fqdn" whose values are two-item lists [edge
	 * server id, fqdn]. getEdgeServerResourceUsage builds it so that metric refreshes within the
	 * period can skip the per-location discovery requests.
	 */
	public static Hashtable edgeServerIdHash = new Hashtable ();
	public static Hashtable edgeServerIdHashTimeHash = new Hashtable ();

	//The edge server ids are refreshed every 12 hours
	private final static long edgeServerCachePeriod = 43200000;
	/**
	 * These four map a customer id to per-server metric tables keyed "locationName:fqdn". All four
	 * are replaced together at the end of a refresh, and resourceUsageHashTimeHash stamps that
	 * refresh; getEdgeServerUsage checks this stamp before doing any work.
	 */
	public static Hashtable cpuHash = new Hashtable ();
	public static Hashtable memoryHash = new Hashtable ();
	public static Hashtable networkHash = new Hashtable ();
	public static Hashtable diskHash = new Hashtable ();
	public static Hashtable resourceUsageHashTimeHash = new Hashtable ();
	
	//The resource usage is refreshed after 3 mins
	private final static long resourceUsageCachePeriod = 180000;
	
	/**
	 * Customer id, client id and secret stay null unless setClientInfo finds a non-blank id and
	 * secret, in which case getAccessToken returns null without making any request.
	 */
	private String customerId = null;
	private String clientId = null;	
	private String clientSecret = null;
	/**
	 * Host used only to build the token URL. The other queries use the fixed bases above or the
	 * discovered provider location.
	 */
	private String regionEndpoint = "api-us.cloud.com";
		
	/**
	 * Built in the constructor and attached to every request, the token POST included.
	 */
	private RequestConfig requestConfig          = null;
	private final static int timeout             = 30000;
	/**
	 * Created only when the proxy flag is true. getAccessToken and getJsonString then route each
	 * request through it.
	 */
	private HttpHost httpProxy                 = null;
	
	private boolean isProxy                      = false;
	private boolean isSSLProxy                      = false;
		
	/**
	 * Runs once during class initialization, before any instance or static method can use the
	 * class, so lookups in allServiceHash always see the complete table.
	 */
	static
	{
		//Add all the possible Citrix Cloud services
		allServiceHash.put("accesssecurity", "Access Control");
		allServiceHash.put("aggregation", "Aggregation");
		allServiceHash.put("applayering", "App Layering");
		allServiceHash.put("browserservice", "Secure Browser");
		allServiceHash.put("cas", "Analytics");
		allServiceHash.put("daas", "Managed Desktops");
		allServiceHash.put("itm", "Intelligent Traffic Management");
		allServiceHash.put("itsm", "ITSM Adapter");
		allServiceHash.put("licensing", "License Usage Insights");
		allServiceHash.put("lifecyclemanagement", "Smart Tools");
		allServiceHash.put("mas", "Application Delivery Management");
		allServiceHash.put("microapps", "Microapps");
		allServiceHash.put("netscalergateway", "Gateway");
		allServiceHash.put("sdwanorchestrator", "SD-WAN Orchestrator"); 
		allServiceHash.put("sharefile", "Content Collaboration"); 
		allServiceHash.put("waf", "Web App Firewall"); 
		allServiceHash.put("wem", "Workspace Environment Management"); 
		allServiceHash.put("xendesktop", "Virtual Apps and Desktops"); 
		allServiceHash.put("xenmobile", "Endpoint Management"); 
		allServiceHash.put("office365", "Office365");
	}
	
	/**
	 * Constructor to set the required values like customerId, clientId, clientSecret etc.
	 * @param customerId - Citrix cloud customer id
	 * @param secureFilePath - Absoulte path of the secure client file that contains the client id and client secret
	 * @param regionEndpoint - Region endpoint to be used to access the Citrix Cloud services
	 * @param isProxy - boolean value indicates whether proxy can be used or not
	 * @param proxyHost - Proxy server hostname
	 * @param proxyPort - Proxy server port
	 */
	public CtxCloudHelper (String customerId, String secureFilePath, String regionEndpoint, boolean isProxy, String proxyHost, int proxyPort, boolean isSSLProxy)
	{
		//Read the client id and client secret from the secure client file that we downloaded from Citrix Cloud
		setClientInfo (customerId, secureFilePath);
		// Connection request, connect and socket read each get the 30000 ms constant. A request
		// that stalls in any one of these phases throws, and the callers turn that exception into
		// an empty or null result.
		requestConfig = RequestConfig.custom().setConnectionRequestTimeout(timeout).setConnectTimeout(timeout).setSocketTimeout(timeout).build();
		
		if (isProxy)
		{
			this.regionEndpoint = regionEndpoint;
			this.isProxy = isProxy;
			this.isSSLProxy = isSSLProxy;
			// The proxy port comes from main as -1 when its argument was not a number, which
			// HttpHost treats as the default port for the scheme.
			httpProxy = new HttpHost(proxyHost, proxyPort);
		}		
	}
		
	/**
	 * Read the client id and client secret from the secure client file that we downloaded from Citrix Cloud
	 * @param secureFilePath - Absoulte path of the secure client file that contains the client id and client secret
	 */
	private void setClientInfo (String customerId, String secureFilePath)
	{
		// Reads a CSV whose first line is a header and whose data rows carry three comma-separated
		// fields in order: customer id, client id, secret. Every qualifying row overwrites the
		// locals, so with several rows the last one wins. Nothing is stored unless both id and
		// secret end up non-blank. A missing file or a failed read therefore leaves the instance
		// without credentials instead of throwing.
		String clientIdLocal                   = null;
		String clientSecretLocal               = null;
				
		String line                          = null;
		int lineno                           = 0;
		FileReader fileReader                = null;
		BufferedReader bufferedReader        = null;

		File fileObj = new File (secureFilePath);
						
		// A path that does not exist or names a directory skips the read, leaving the locals null.
		if (fileObj != null && fileObj.exists() && fileObj.isFile() )
		{
			try
			{		
				fileReader = new FileReader (secureFilePath);
				bufferedReader = new BufferedReader (fileReader);

				// lineno only ever reaches 1; its purpose is to drop the header line.
				while ((line = bufferedReader.readLine()) != null)
				{
					//skip the header line
					if (lineno == 0)
					{
						lineno = lineno + 1;
						continue;
					}

					line = line.trim();				
					// StringTokenizer treats adjacent commas as one delimiter, so an empty field
					// yields no token and the later fields shift left. A row with fewer than three
					// tokens is ignored.
					StringTokenizer stok = new StringTokenizer (line, ",");					
					if (stok.countTokens() >= 3)
					{
						String mcc_customerId = stok.nextToken();															
						clientIdLocal = stok.nextToken();			
						clientSecretLocal = stok.nextToken();
						
						// A field loses one pair of surrounding double quotes only when it both
						// starts and ends with one. For example, the token "abc" with its quotes
						// becomes abc, while a token with only a leading quote keeps it.
						if (mcc_customerId.startsWith("\"") && mcc_customerId.endsWith("\""))
							mcc_customerId = mcc_customerId.substring (1, mcc_customerId.length() - 1);
						
						if (clientIdLocal.startsWith("\"") && clientIdLocal.endsWith("\""))
							clientIdLocal = clientIdLocal.substring (1, clientIdLocal.length() - 1);
						
						if (clientSecretLocal.startsWith("\"") && clientSecretLocal.endsWith("\""))
							clientSecretLocal = clientSecretLocal.substring (1, clientSecretLocal.length() - 1);
					}									
				}
			}
			catch (Exception ex)
			{
			}
			finally
			{
				// The readers are closed here even after a read error; errors raised while closing
				// are ignored.
				try
				{
					if (bufferedReader != null) bufferedReader.close();
					if (fileReader != null) fileReader.close();
				}
				catch (Exception fexp){}
			}
		}
		
		// Both values are tested after trimming, but the untrimmed strings are stored. The
		// customer id stored is the constructor argument.
		if (clientIdLocal != null && clientIdLocal.trim().length() > 0 && clientSecretLocal != null && clientSecretLocal.trim().length() > 0)
		{
			this.customerId = customerId;
			this.clientId = clientIdLocal;		
			this.clientSecret = clientSecretLocal;
		}
	}
	
	/**
	 * Creates Closeable HTTP client
	 * @return
	 */
	private CloseableHttpClient createHttpClient ()
	{	
		// LaxRedirectStrategy follows redirects for POST requests as well as GET.
		return HttpClientBuilder.create ().setRedirectStrategy (new LaxRedirectStrategy()).build ();
	}
	
	/**
	 * Generates access token using customer id, client id, client secret (from secure client file) and grant type.
	 * This access token used for authentication and authorization
	 * @return access token
	 */
	public String getAccessToken ()
	{
		// Performs the client-credentials exchange: it posts a UTF-8 form with grant type, client
		// id, secret and customer id to the token path under regionEndpoint, and returns the
		// access_token member of the JSON reply. It returns null when credentials are missing, the
		// status is not 200, the member is absent or anything throws. Callers check the result
		// with isAuthenticate or a null test before any other query.
		String accessToken                         = null;
		CloseableHttpClient httpclient             = null;
		InputStreamReader iStream          = null;
		BufferedReader br                  = null;
		
		CloseableHttpResponse closeableHttpResponse          = null;
		
		try
		{
			// Guard for an instance whose credentials file gave no usable values.
			if (customerId == null || customerId.trim().length() == 0 || clientId == null || clientId.trim().length() == 0 || clientSecret == null || clientSecret.trim().length() == 0)
			{
				return accessToken;
			}
			
			//The grant type for the OAuth flow is set to client_credentials
			List <NameValuePair> nvps = new ArrayList <NameValuePair> ();			
			nvps.add (new BasicNameValuePair ("grant_type", "client_credentials"));
			nvps.add (new BasicNameValuePair ("client_id", this.clientId));
			nvps.add (new BasicNameValuePair ("client_secret", this.clientSecret));
			nvps.add (new BasicNameValuePair ("customerid", this.customerId));
			UrlEncodedFormEntity myEntity = new UrlEncodedFormEntity (nvps, Consts.UTF_8);					
			String tokenURL = "https://"+regionEndpoint+"/cctrustoauth2/"+this.customerId+"/tokens/clients";
			
			// A fresh client is built on every call. With a proxy it routes through httpProxy;
			// otherwise it uses the library defaults.
			if (isProxy)
			{
				System.out.println("[CtxCloudHelper] httpProxy "+httpProxy);
				httpclient = HttpClientBuilder.create().setProxy(httpProxy).build();
			}
			else
			{
				httpclient = HttpClients.createDefault();
			}
			
			//Create the HTTP POST request to get the auth token
        		HttpPost httppost = new HttpPost (tokenURL);
          		httppost.setHeader ("Accept", "application/json");
          		httppost.setHeader ("Content-type", "application/x-www-form-urlencoded");
			httppost.setEntity (myEntity);
			httppost.setConfig (requestConfig);
				
			closeableHttpResponse = httpclient.execute (httppost);
			
			if (closeableHttpResponse == null) return accessToken;
			
			// Only status 200 is read. Any other status is printed to both output streams and
			// leaves the token null.
			if (closeableHttpResponse.getStatusLine().getStatusCode() == 200)
			{
				iStream = new InputStreamReader (closeableHttpResponse.getEntity().getContent());
				br = new BufferedReader (iStream);   

				StringBuffer buffer = new StringBuffer();
   
				String inputLine          = "";
			
				// Lines are joined without separators. This is harmless for a JSON body, because
				// line breaks there can only be whitespace between tokens.
				while ((inputLine = br.readLine()) != null)
				{
					buffer.append (inputLine);
				}
	
				// The reply must be a JSON object. An array or other form makes this cast throw,
				// and the catch returns null.
				JsonObject jobj = (JsonObject) new JsonParser().parse(buffer.toString());
				if (jobj != null && jobj.has("access_token"))
				{
					accessToken = jobj.get("access_token").toString();
				}
			}
			else
			{
				String statusLine = closeableHttpResponse.getStatusLine ().toString ();
				
				System.out.println ("[CtxCloudHelper] getAccessToken statusLine is "+statusLine+"for "+tokenURL);
				System.err.println ("[CtxCloudHelper] getAccessToken statusLine is "+statusLine+"for "+tokenURL);
			}				
			
		}
		catch (Exception ex)
		{
			// Any failure, including a parse error, resets the result, so callers only ever
			// receive null or the parsed member.
			accessToken = null;
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getAccessToken method "+ex);
			ex.printStackTrace();
		}
		finally
		{
			// Closing the response releases its connection; errors raised while closing are
			// ignored.
			try
			{
				if (closeableHttpResponse != null) closeableHttpResponse.close();
				if (httpclient != null) httpclient = null;
				if (br != null) br.close();
				if (iStream != null) iStream.close();
			}
			catch (Exception fexp){}
		}	

		return accessToken;
	}
	
	/**
	 * Checks whether the access token received as a response from the getAccessToken method is not null
	 * @param accessToken
	 * @return
	 */
	public boolean isAuthenticate (String accessToken)
	{
		// True only for a non-null token with at least one non-blank character. The empty results
		// produced by failed calls count as not authenticated.
		boolean isAuth = false;
		if (accessToken != null && accessToken.trim().length() > 0)
		{
			isAuth = true;
		}
		
		return isAuth;
	}
	
	
	/**
	 * Gets all the Citrix Cloud services that are subscribed by the customer
	 * @param accessToken
	 * @return
	 */
	public Hashtable getSubscribedServices (String accessToken)
	{
		// Builds a table keyed by display name, or by the raw service id when allServiceHash has
		// no entry. Each value is a five-item list: name, state, type, quantity, days to expiry.
		// When the display name is "Virtual Apps and Desktops", the days value is also cached per
		// customer for the license usage fallback. Any failure returns whatever was collected so
		// far, which may be an empty table.
		String endpointURL = coreURL+"/"+this.customerId+"/serviceStates";
						
		Hashtable subscribedServices = new Hashtable ();
		
		try
		{
			String jsonString = getJsonString (endpointURL, accessToken);
			
			// getJsonString returns an empty string on any HTTP or network failure, so a failed
			// request yields an empty table.
			if (jsonString == null || jsonString.trim().length() == 0) return subscribedServices;
			
			ArrayList service = new ArrayList ();
			
			String serviceName = "";
			String serviceDisplayName = "";
			String state = "";
			String type = "";
			String quantity = "";
			String daysToExpiration = "";
			
			JsonObject jobj = null;
				
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			if (jobj != null && jobj.has("items"))
			{
				JsonArray arrObj = (JsonArray) jobj.get("items");
				if (arrObj != null && arrObj.size() > 0)
				{
					int arrLength = arrObj.size();
					
					for (int i = 0; i < arrLength; i++)
					{
						jobj = (JsonObject) arrObj.get (i);
						if (jobj != null)
						{
							// Each value is Gson's JSON text for the member, so strings arrive
							// wrapped in quotes; replace and getValueOfString strip them further
							// down.
							if (jobj.has("serviceName"))
								serviceName = jobj.get("serviceName").toString ();

							if (jobj.has("state"))
								state = jobj.get("state").toString ();
							
							if (jobj.has("type"))
								type = jobj.get("type").toString ();
							
							if (jobj.has("quantity"))
								quantity = jobj.get("quantity").toString ();
							
							if (jobj.has("daysToExpiration"))
								daysToExpiration = jobj.get("daysToExpiration").toString ();
							
							
							// A blank name skips the element before any lookup or filtering.
							if (serviceName == null || serviceName.trim().length() == 0) continue;
							
							serviceName = replace (serviceName.trim(), "\"", "");
							
							
							// Example: a raw id of daas becomes "Managed Desktops", which is also
							// the key the entry is stored under.
							serviceDisplayName = (String)allServiceHash.get (serviceName);
							
							if (serviceDisplayName != null && serviceDisplayName.trim().length() > 0)
							{
								serviceName = serviceDisplayName;
							}
							
							state = getValueOfString (state);												
												
							// Elements in either of these two states, compared without case, are
							// not reported at all.
							if (state.equalsIgnoreCase("NotOnboarded") || state.equalsIgnoreCase("Default"))
									continue;
							
							type = getValueOfString (type);
							// For these two numeric fields, a missing or null value becomes "0"
							// instead of "-".
							quantity = getValueOfString (quantity, true);
							daysToExpiration = getValueOfString (daysToExpiration, true);
							
							long expiry = -1;							
							
							if (serviceName.equalsIgnoreCase ("Virtual Apps and Desktops"))
							{
								try
								{
									// parseLong accepts the "0" default and gives 0. Text such as
									// a decimal number throws and leaves -1, and that -1 is still
									// cached.
									expiry =  Long.parseLong (daysToExpiration.trim());
								}
								catch (Exception ee){}
								
								//cache the days to expiry
								xenDesktopLicenseExpiryHash.put (customerId, new Long (expiry));
							}
							
							service = new ArrayList ();
							service.add (serviceName);
							service.add (state);
							service.add (type);
							service.add (quantity);								
							service.add (daysToExpiration);
														
							// A later element with the same display name replaces the earlier
							// entry.
							subscribedServices.put (serviceName, service);
						}
					}
				}
			}

		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getSubscribedServices method "+ex);
			ex.printStackTrace();
		}
		
		return subscribedServices;
	}
	
	/**
	 * Gets list of open service support tickets that were created by the user.
	 * @param accessToken
	 * @return
	 */
	public ArrayList getOpenTickets (String accessToken)
	{
		// Returns one seven-item list per element of the reply's result array: case number,
		// status, subject, owner email, opened time and updated time as Long millis, and service
		// product. Text fields default to "-".
		String endpointURL = cwsURL+"/"+this.customerId+"/servicerequests?status=open";

		ArrayList openTickets = new ArrayList ();
				
		try
		{
			String jsonString = getJsonString (endpointURL, accessToken);
			
			// An empty reply, which is what any failed request produces, returns the empty list.
			if (jsonString == null || jsonString.trim().length() == 0) return openTickets;
			
			ArrayList ticketList = new ArrayList ();
			
			String caseNumber = "";
			String status = "";
			String subject = "";
			String primaryOwnerEmail = "";
			String dateOpened = "";
			String lastUpdated = "";
			String serviceProduct = "";
			
			JsonObject jobj = null;
				
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			if (jobj != null && jobj.has("result"))
			{
				JsonArray arrObj = (JsonArray) jobj.get("result");
				if (arrObj != null && arrObj.size() > 0)
				{
					int arrLength = arrObj.size();
					
					for (int i = 0; i < arrLength; i++)
					{
						jobj = (JsonObject) arrObj.get (i);
						if (jobj != null)
						{
							if (jobj.has ("caseNumber"))
								caseNumber = jobj.get("caseNumber").toString ();
							
							if (jobj.has ("status"))
								status = jobj.get("status").toString ();
							
							if (jobj.has ("subject"))
								subject = jobj.get("subject").toString ();
							
							if (jobj.has ("email"))
								primaryOwnerEmail = jobj.get("email").toString ();
							
							if (jobj.has ("dateOpened"))
								dateOpened = jobj.get("dateOpened").toString ();
							
							if (jobj.has ("lastUpdated"))
								lastUpdated = jobj.get("lastUpdated").toString ();
							
							if (jobj.has ("serviceProduct"))
								serviceProduct = jobj.get("serviceProduct").toString ();
							
							
							caseNumber = getValueOfString (caseNumber);
							status = getValueOfString (status);
							subject = getValueOfString (subject);							
							primaryOwnerEmail = getValueOfString (primaryOwnerEmail);
							dateOpened = getValueOfString (dateOpened);
							lastUpdated = getValueOfString (lastUpdated);
							serviceProduct = getValueOfString (serviceProduct);
							
							// Times use the seconds-plus-Z pattern read as UTC. Text of the form
							// yyyy-MM-ddTHH:mm:ssZ gives epoch millis, while "-" or text in
							// another form gives -1.
							long openedTime = getTime (dateOpened, false);
							long updatedTime = getTime (lastUpdated, false);							
							
							ticketList = new ArrayList ();
							ticketList.add (caseNumber);
							ticketList.add (status);
							ticketList.add (subject);
							ticketList.add (primaryOwnerEmail);
							ticketList.add (new Long (openedTime));
							ticketList.add (new Long (updatedTime));
							ticketList.add (serviceProduct);
							
							openTickets.add (ticketList);
						}
					}
				}
			}

		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getOpenTickets method "+ex);
			ex.printStackTrace();
		}
		
		return openTickets;
	}
	
	/**
	 * Gets the provider location (GLL) where the customer is associated
	 * @param accessToken
	 * @return
	 */
	public String getProviderLocation (String accessToken)
	{	
		// Returns the text spliced after "registry-", "agenthub-", "cloudlicense-" and the other
		// host prefixes. A value younger than providerCachePeriod comes from the static cache
		// without a request. Otherwise the resourceproviders reply is scanned: for the aggregation
		// and licensing providers, the uri is cut after its first 20 or 18 characters
		// respectively. Because both branches assign, the last matching element in array order
		// wins.
		String endpointURL = cwsURL+"/"+this.customerId+"/resourceproviders";
							
		JsonObject jobj                  = null;
		String jsonString                = null;
		
		boolean status                  = true;		
		String idLocal                     = "";
		String uriLocal                    = "";
		
		// locationProvider starts as the cached value, even an expired one. A refresh that finds
		// no matching provider therefore returns and re-stores that older value; with nothing
		// cached, the result stays null.
		String locationProvider = (String)CtxCloudHelper.providerLocationHash.get (this.customerId);
		
		if (locationProvider != null && locationProvider.trim().length() > 0)
		{
			//provider location discovered. Checks whether the cache is valid			
			Long providerLocationTimeLong = (Long)CtxCloudHelper.providerLocationTimeHash.get (this.customerId);
			
			// Example: a value stored at time t and read at t + 299999 ms is returned from the
			// cache, while a read at t + 300000 ms makes a request.
			if (providerLocationTimeLong != null && (System.currentTimeMillis() - providerLocationTimeLong.longValue()) < providerCachePeriod) return locationProvider;
		}
		
		try
		{
			jsonString = getJsonString (endpointURL, accessToken);
			// On an empty reply both cache entries are dropped, but this call still returns the
			// older value held in locationProvider.
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				CtxCloudHelper.providerLocationHash.remove (this.customerId);
				CtxCloudHelper.providerLocationTimeHash.remove (this.customerId);
				status = false;
				return locationProvider;
			}
			
			jsonString = jsonString.trim();

			jobj = (JsonObject) new JsonParser().parse(jsonString);
			if (jobj != null)
			{
				// A reply without resourceProviders, or with an empty array, leaves
				// locationProvider as it was, and it is then cached as is.
				if (jobj.has ("resourceProviders"))
				{
					JsonArray arrObj = (JsonArray) jobj.get("resourceProviders");
								
					if (arrObj != null && arrObj.size() > 0)
					{
						idLocal = "";
						uriLocal = "";
						
						int arrLength = arrObj.size();					
						for (int i=0; i<arrLength; i++)
						{
							jobj = (JsonObject) arrObj.get(i);   		
							if (jobj != null)
							{
								if (jobj.has ("id"))
									idLocal = jobj.get("id").toString ();
								
								if (idLocal == null) continue;
								idLocal = idLocal.trim();
								idLocal = replace (idLocal, "\"", "");

								
								if (jobj.has ("uri"))
									uriLocal = jobj.get("uri").toString ();													

								if (uriLocal == null) continue;
								uriLocal = uriLocal.trim();
								uriLocal = replace (uriLocal, "\"", "");
								
								// The id is compared without case. A uri of 20 characters or fewer
								// leaves locationProvider unchanged.
								if (idLocal.equalsIgnoreCase("aggregation"))
								{
									if (uriLocal.length() > 20) locationProvider = uriLocal.substring(20);									
								}
								else if (idLocal.equalsIgnoreCase("licensing"))
								{
									if (uriLocal.length() > 18) locationProvider = uriLocal.substring(18);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			CtxCloudHelper.providerLocationHash.remove (this.customerId);
			CtxCloudHelper.providerLocationTimeHash.remove (this.customerId);
			status = false;
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getProviderLocation method "+ex);
			ex.printStackTrace();
		}
		
		// status is false only on paths that already returned or that went through the catch, so a
		// failed refresh never writes the cache.
		if (status && locationProvider != null) 
		{
			CtxCloudHelper.providerLocationHash.put (this.customerId, locationProvider);
			CtxCloudHelper.providerLocationTimeHash.put (this.customerId, new Long (System.currentTimeMillis()));
		}
		
		return locationProvider;
	}
	
	
	/**
	 * Gets information about all the resource locations that are configured for the customer (These are the resource locations configured in Citrix Cloud portal). (identifiers and names)
	 * @param accessToken
	 * @return
	 */
	public Hashtable getResourceLocations (String accessToken)
	{
		// Returns resource location id to name, and needs a provider location first: without one
		// it returns an empty table and leaves the cache alone. A cached non-empty table younger
		// than resourceCachePeriod is returned as the same shared object. Otherwise the registry
		// is queried, elements with a blank id or name are dropped, and the new table is cached.
		Hashtable resourceLocations = new Hashtable ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0)
		{
			return resourceLocations;
		}
		
		String endpointURL = "https://registry-"+providerLocationURL+"/resourcelocations";
										
		boolean status = true;
						
		Hashtable localResourceLocationHash = (Hashtable) CtxCloudHelper.resourceLocationHash.get (this.customerId);
		
		if (localResourceLocationHash != null && localResourceLocationHash.size() > 0)
		{
			//Resource locations discovered. Checks whether the cache is valid			
			Long resourceLocationTimeLong = (Long)CtxCloudHelper.resourceLocationTimeHash.get (this.customerId);
			// An empty cached table never satisfies this check, so a customer with no resource
			// locations causes a request on every call.
			if (resourceLocationTimeLong != null && (System.currentTimeMillis() - resourceLocationTimeLong.longValue()) < resourceCachePeriod) return localResourceLocationHash;
		}

		Hashtable localResourceLocations = new Hashtable ();
		
		try
		{
			String jsonString = getJsonString (endpointURL, accessToken);
			
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				CtxCloudHelper.resourceLocationHash.remove (this.customerId);
				CtxCloudHelper.resourceLocationTimeHash.remove (this.customerId);
				status = false;
				// Returns a fresh empty table. The catch path below also returns the table built
				// so far, possibly partial, but does not cache it.
				return localResourceLocations;
			}
			
			JsonObject jobj = null;
				
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			if (jobj != null)
			{
				String idLocal = "";
				String nameLocal = "";
				
				if (jobj.has ("items"))
				{
					JsonArray arrObj = (JsonArray) jobj.get("items");
					if (arrObj != null && arrObj.size() > 0)
					{
						int arrLength = arrObj.size();
					
						for (int i = 0; i < arrLength; i++)
						{
							jobj = (JsonObject) arrObj.get (i);
							if (jobj != null)
							{
								if (jobj.has("id"))
									idLocal = jobj.get("id").toString ();
								
								if (idLocal == null) continue;
								idLocal = idLocal.trim();
								idLocal = replace (idLocal, "\"", "");
								
								if (jobj.has("name"))
									nameLocal = jobj.get("name").toString ();
								
								if (nameLocal == null) continue;
								nameLocal = nameLocal.trim();
								nameLocal = replace (nameLocal, "\"", "");
								
								// Only elements with both a non-blank id and a non-blank name
								// enter the table; a repeated id keeps the last name seen.
								if (idLocal != null && idLocal.trim().length() > 0 && nameLocal != null && nameLocal.trim().length() > 0)
								{
									localResourceLocations.put (idLocal, nameLocal);
								}
								
							}
						}
					}
				}
							
			}
		}
		catch (Exception ex)
		{
			CtxCloudHelper.resourceLocationHash.remove (this.customerId);
			CtxCloudHelper.resourceLocationTimeHash.remove (this.customerId);
			status = false;
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getResourceLocations method "+ex);
			ex.printStackTrace();
		}
		
		// Even an empty table is cached on success, but because of the size check above, that
		// entry is never served from the cache.
		if (status && localResourceLocations != null) 
		{
			CtxCloudHelper.resourceLocationHash.put (this.customerId, localResourceLocations);
			CtxCloudHelper.resourceLocationTimeHash.put (this.customerId, new Long (System.currentTimeMillis()));
		}
		
		return localResourceLocations;
	}
	
	/**
	 * Gets identifier of all the edge servers configured for all the locations resource locations for the customer
	 * @param accessToken
	 * @return
	 */
	public Hashtable getEdgeServers (String accessToken)
	{
		// Produces a table keyed "locationName:fqdn" with twelve-item lists: id, fqdn, location
		// name, current and expected version, version state, maintenance and upgrade-disabled
		// flags, connector type, status, overall health status, and a list of alert lists. It
		// issues one edge server query per resource location and one alert query per server, so
		// the request count grows with the number of servers. Its own result is not cached.
		Hashtable edgeServers = new Hashtable ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0)
		{
			return edgeServers;
		}		
			
		
		//Gets the resource locations associated with this tenant
		Hashtable resourceLocations = getResourceLocations (accessToken);

		if (resourceLocations == null || resourceLocations.size() == 0)
		{
			return edgeServers;
		}
		
		try
		{
			String locationId = "";
			String locationName = "";
			String edgeServerId = "";
			String fqdnValue = "";
						
			// Locations with a blank id or name are skipped before any request is made for them.
			Enumeration en = resourceLocations.keys();
						
			
			while (en.hasMoreElements())
			{
				locationId = (String)en.nextElement();

				if (locationId == null || locationId.trim().length() == 0) continue;

				locationName = (String)resourceLocations.get(locationId);

				if (locationName == null || locationName.trim().length() == 0) continue;


				//The format for fetching edge servers is
				//https://agenthub-<API Provider Location>/EdgeServers?Location=<Valid Resource location id>&ExtendedData=true&ConnectorType=All
				String endpointURL = "https://agenthub-"+providerLocationURL+"/EdgeServers?Location="+locationId+"&ExtendedData=true&ConnectorType=All";
															
				String edgeServerJsonString = getJsonString (endpointURL, accessToken);

				if (edgeServerJsonString == null || edgeServerJsonString.trim().length() == 0)
				{
					continue;						
				}

				JsonObject jobj = null;


				// This reply must be a bare JSON array. An object here throws ClassCastException,
				// and the catch ends the whole scan, returning the servers gathered so far.
				JsonArray arrObj = (JsonArray) new JsonParser().parse(edgeServerJsonString.trim());
				if (arrObj != null && arrObj.size() > 0)
				{
					int arrLength = arrObj.size();

					for (int i = 0; i < arrLength; i++)
					{
						edgeServerId = null;
						fqdnValue = null;
						String nameLocal = null;
						String currentVersion = null;
						String expectedVersion = null;
						String versionState = null;
						String inMaintenance = null;
						String upgradeDisabled = null;
						String connectorType = null;
						String status = null;
						jobj = (JsonObject) arrObj.get(i);

						if (jobj != null)							
						{
							if (jobj.has ("id"))
								edgeServerId = jobj.get("id").toString ();

							// toString never returns null, and the locals are reset to null at the
							// top of each iteration, so these checks skip exactly the elements
							// that lack the member.
							if (edgeServerId == null) continue;
							edgeServerId = edgeServerId.trim();
							edgeServerId = replace (edgeServerId, "\"", "");

							if (jobj.has("fqdn"))
								fqdnValue = jobj.get("fqdn").toString ();
							if (fqdnValue == null) continue;
							fqdnValue = fqdnValue.trim();
							fqdnValue = replace (fqdnValue, "\"", "");

							if (jobj.has("location"))
								nameLocal = jobj.get("location").toString ();
														
							nameLocal = getValueOfString (nameLocal);
							
							if (jobj.has("currentVersion"))
								currentVersion = jobj.get("currentVersion").toString ();
							currentVersion = getValueOfString (currentVersion);
							
							if (jobj.has("expectedVersion"))
								expectedVersion = jobj.get("expectedVersion").toString ();
							expectedVersion = getValueOfString (expectedVersion);
							
							if (jobj.has("versionState"))
								versionState = jobj.get("versionState").toString ();
							versionState = getValueOfString (versionState);
							
							if (jobj.has("inMaintenance"))
								inMaintenance = jobj.get("inMaintenance").toString ();
							
							// Booleans are JSON literals, so toString gives true or false without
							// quotes; a missing member defaults to "false".
							if (inMaintenance == null)
							{
								inMaintenance = "false";
							}
							else
							{
								inMaintenance = inMaintenance.trim();
								inMaintenance = replace (inMaintenance, "\"", "");									
							}
							
							if (jobj.has("upgradeDisabled"))
								upgradeDisabled = jobj.get("upgradeDisabled").toString ();
							
							if (upgradeDisabled == null)
							{
								upgradeDisabled = "false";
							}
							else
							{
								upgradeDisabled = upgradeDisabled.trim();
								upgradeDisabled = replace (upgradeDisabled, "\"", "");									
							}
							
							if (jobj.has("connectorType"))
								connectorType = jobj.get("connectorType").toString ();
							connectorType = getValueOfString (connectorType);
							
							if (jobj.has("status"))
								status = jobj.get("status").toString ();
							status = getValueOfString (status);
							
							String overallStatus = "Good";
							ArrayList alerts = new ArrayList ();
							
							// This costs one extra request per server. The server's own location
							// member, after getValueOfString and so "-" when absent, is passed as
							// the resource location id.
							Hashtable edgeServerAlertsHash = getEdgeServerAlerts (accessToken, edgeServerId, nameLocal);
												
							// getEdgeServerAlerts returns an empty table instead of null on
							// failure, so both lookups can miss. The status then falls back to
							// "Good" and the alerts to an empty list.
							if (edgeServerAlertsHash != null)
							{
								overallStatus = (String)edgeServerAlertsHash.get("overallStatus");
								if (overallStatus == null || overallStatus.trim().length() == 0) overallStatus = "Good";
								
								alerts = (ArrayList) edgeServerAlertsHash.get("alerts");
								if (alerts == null) alerts = new ArrayList();
							}							
								
							// Two servers with the same fqdn in one location share a key, and the
							// later one replaces the earlier.
							String key = locationName+":"+fqdnValue;

							ArrayList edgeServerList = new ArrayList ();
												
							edgeServerList.add (edgeServerId);
							edgeServerList.add (fqdnValue);
							edgeServerList.add (locationName);
							edgeServerList.add (currentVersion);
							edgeServerList.add (expectedVersion);
							edgeServerList.add (versionState);
							edgeServerList.add (inMaintenance);
							edgeServerList.add (upgradeDisabled);
							edgeServerList.add (connectorType);
							edgeServerList.add (status);
							edgeServerList.add (overallStatus);
							edgeServerList.add (alerts);
										
							edgeServers.put (key, edgeServerList);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getEdgeServers method "+ex);
			ex.printStackTrace();
		}
		
		return edgeServers;
	}
	
	/**
	 * Gets the edge server alerts and the overall status of the edge server
	 * @param accessToken
	 * @param edgeServerId
	 * @param resourceLocationId
	 * @return
	 */
	public Hashtable getEdgeServerAlerts  (String accessToken, String edgeServerId, String resourceLocationId)
	{
		// Returns a two-entry table. "overallStatus" is "-" when the reply lacks it. "alerts" is a
		// list of eight-item lists: object type, id, title, alert type, message, article link,
		// outdated flag, and response time as Long millis. The table is empty when there is no
		// provider location, the request fails or parsing throws.
		Hashtable edgeServerAlerts = new Hashtable ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0)
		{
			return edgeServerAlerts;
		}
				
		// Both ids go into the query string as given, without URL encoding.
		String endpointURL = "https://healthdataalertstore-"+providerLocationURL+"/alerts/edgeserver?edgeserverid="+edgeServerId+"&resourcelocationid="+resourceLocationId;
												
		try
		{
			String jsonString = getJsonString (endpointURL, accessToken);
		
			if (jsonString == null || jsonString.trim().length() == 0) return edgeServerAlerts;

			JsonObject jobj = null;

			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());

			if (jobj != null)
			{
				String overallStatus = null;						
				String responseTimestamp = null;
				String objectType = null;
				String alertId = null;
				String alertTitle = null;
				String alertType = null;
				String message = null;
				String kbArticleLink = null;
				String isOutdated = null;

				ArrayList alerts = new ArrayList ();

				// overallStatus is stripped by hand instead of by getValueOfString, so a JSON null
				// here stays as the text null instead of becoming "-".
				if (jobj.has("overallStatus"))
					overallStatus = jobj.get("overallStatus").toString ();

				if (overallStatus == null)
				{
					overallStatus = "-";
				}
				else
				{
					overallStatus = overallStatus.trim();
					overallStatus = replace (overallStatus, "\"", "");
				}

				//get Alert details											

				if (jobj.has("alerts"))
				{
					JsonArray arrObj = (JsonArray) jobj.get("alerts");

					if (arrObj != null && arrObj.size() > 0)
					{
						int arrLength = arrObj.size();

						for (int i = 0; i < arrLength; i++)
						{
							objectType = null;							
							alertId = null;
							alertTitle = null;
							alertType = null;
							message = null;
							kbArticleLink = null;
							isOutdated = null;						
							responseTimestamp = null;
							jobj = (JsonObject) arrObj.get(i);

							if (jobj != null)							
							{
								if (jobj.has ("objectType"))
									objectType = jobj.get("objectType").toString ();
								// Elements missing any of object type, alert id, title or alert
								// type are skipped. The remaining fields default to "-".
								if (objectType == null) continue;
								objectType = getValueOfString (objectType);

								if (jobj.has ("alertId"))
									alertId = jobj.get("alertId").toString ();
								if (alertId == null) continue;
								alertId = getValueOfString (alertId);

								if (jobj.has ("alertTitle"))
									alertTitle = jobj.get("alertTitle").toString ();

								if (alertTitle == null) continue;
								alertTitle = getValueOfString (alertTitle);

								if (jobj.has ("alertType"))
									alertType = jobj.get("alertType").toString ();

								if (alertType == null) continue;
								alertType = getValueOfString (alertType);

								if (jobj.has ("message"))
									message = jobj.get("message").toString ();

								message = getValueOfString (message);

								if (jobj.has ("kbArticleLink"))
									kbArticleLink = jobj.get("kbArticleLink").toString ();

								kbArticleLink = getValueOfString (kbArticleLink);

								if (jobj.has ("isOutdated"))
									isOutdated = jobj.get("isOutdated").toString ();

								isOutdated = getValueOfString (isOutdated);

								if (jobj.has ("responseTimestamp"))
									responseTimestamp = jobj.get("responseTimestamp").toString ();

								responseTimestamp = getValueOfString (responseTimestamp);

								// Uses the seconds-plus-Z pattern, so a timestamp with fractional
								// seconds or a numeric offset does not match and yields -1.
								long responseTime = getTime (responseTimestamp, false);

								ArrayList alertItems = new ArrayList ();



								alertItems.add (objectType);
								alertItems.add (alertId);
								alertItems.add (alertTitle);
								alertItems.add (alertType);
								alertItems.add (message);	
								alertItems.add (kbArticleLink);
								alertItems.add (isOutdated);
								alertItems.add (new Long (responseTime));

								alerts.add (alertItems);
							}
						}
					}
				}

				// Both entries are written only after the whole reply parsed as an object, so a
				// caller sees either both keys or neither.
				edgeServerAlerts.put ("overallStatus", overallStatus);
				edgeServerAlerts.put ("alerts", alerts);							
			}									
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getEdgeServerAlerts method "+ex);
			ex.printStackTrace();
		}
		
		return edgeServerAlerts;
	}
	
	/**
	 * Gets the cached XenDesktop license type
	 * @param xendesktopLicenseTypeKey
	 * @return
	 */
	public String getLicenseType (String xendesktopLicenseTypeKey)
	{		
		// Reads the license type cache directly without checking its age. The key is a customer
		// id, and the result is null until getXenDesktopLicenseType has stored a value for it.
		return (String)xenDesktopLicenseTypeHash.get (xendesktopLicenseTypeKey);
	}
	
	/**
	 * Gets the CVAD license type from the entitled products
	 * @param accessToken
	 * @return
	 */
	private String getXenDesktopLicenseType (String accessToken)
	{
		// Picks the first entitled product name containing "xendesktop" in any case, after
		// skipping three excluded names, and caches it for edgeServerCachePeriod. A cached value
		// of that age or less is returned at once. When no item matches, the text of the last item
		// examined is returned without being cached. Null comes back when there is no provider
		// location, there are no items, or an exception occurs.
		String licenseType = null;
		
		Long xenDesktopLicenseTypeTimeLong = (Long)CtxCloudHelper.xenDesktopLicenseTypeTimeHash.get (this.customerId);
		if (xenDesktopLicenseTypeTimeLong != null && (System.currentTimeMillis() - xenDesktopLicenseTypeTimeLong.longValue()) < edgeServerCachePeriod)
		{
			licenseType = (String)CtxCloudHelper.xenDesktopLicenseTypeHash.get (this.customerId);
			if (licenseType != null && licenseType.trim().length() > 0) return licenseType;
		}
		
		try
		{
			//This is fixed for all services.
	   		String providerLocationURL = getProviderLocation (accessToken);

			if (providerLocationURL == null || providerLocationURL.trim().length() == 0) return licenseType;

			//Gets all the entitled products of the customer
			//	https://cloudlicense-<SERVICE-GLL>/entitledproducts/all
			String entitledProductsURL = "https://cloudlicense-"+providerLocationURL+"/entitledproducts/all";				
			String jsonString = getJsonString (entitledProductsURL, accessToken);
			System.out.println ("[CtxCloudHelper] entitledProductsURL jsonString is "+jsonString);
			
		
			JsonObject jobj = null;

			// An empty reply does not parse to an object. The resulting cast or parse failure is
			// caught, and null is returned.
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());

			if (jobj != null && jobj.has("items"))
			{
				JsonArray arrObj = (JsonArray) jobj.get("items");

				if (arrObj != null && arrObj.size() > 0)
				{
					int arrLength = arrObj.size();

					for (int i = 0; i < arrLength; i++)
					{
						// Items are expected as bare JSON strings. A nested object or array fails
						// this cast and ends the scan in the catch.
						JsonPrimitive primitive = (JsonPrimitive)arrObj.get(i);

						if (primitive == null) continue;

						licenseType = primitive.toString();
						licenseType = getValueOfString (licenseType);
						
						// The excluded names are compared without case and are skipped before the
						// substring test.
						if (licenseType != null && (licenseType.equalsIgnoreCase("XenMobile") || licenseType.equalsIgnoreCase("SecureWorkspaceAccess") || licenseType.equalsIgnoreCase("NetscalerGateway")))
							continue;

						if (licenseType != null && licenseType.toLowerCase().indexOf ("xendesktop") > -1)
						{
							System.out.println ("[CtxCloudHelper] licenseType : "+licenseType);

							xenDesktopLicenseTypeHash.put (customerId, licenseType);
							xenDesktopLicenseTypeTimeHash.put (customerId, new Long (System.currentTimeMillis()));
							return licenseType;
						}
					}
				}				
			}
			
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getXenDesktopLicenseType method "+ex);
			ex.printStackTrace();
		}
		
		return licenseType;
	}
	
		
	/**
	 * Gets the cloud license usage information of CVAD
	 * @param accessToken
	 * @return
	 */
	public ArrayList getCloudLicenseUsages (String accessToken)
	{
		// Chooses the usage query by license type. Text containing both "xendesktop" and "ccu" in
		// any case goes to getCloudLicenseUsagesXDCCU; text with "xendesktop" alone goes to
		// getCloudLicenseUsagesXDCSP; anything else, null included, yields an empty list. The two
		// paths return lists of six and ten items in different orders, so a caller must know which
		// path ran, for example by checking getLicenseType.
		ArrayList xenDesktopCloudLicenseUsages = new ArrayList ();
		
		//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0) return xenDesktopCloudLicenseUsages;
		
		//The xenDesktopLicenseType can be used to make any licensing specfic changes / else conditions
		String xenDesktopLicenseType = getXenDesktopLicenseType (accessToken);
		System.out.println ("[CtxCloudHelper] getCloudLicenseUsages xenDesktopLicenseTypeHash "+xenDesktopLicenseTypeHash);
		
		String licenseType = xenDesktopLicenseType;
		System.out.println ("[CtxCloudHelper] getCloudLicenseUsages licenseType "+licenseType);		
		
		// Null becomes empty text so that the lowercase and indexOf calls cannot throw; empty text
		// matches neither branch.
		if (licenseType == null) licenseType = "";
		
		licenseType = licenseType.toLowerCase();
		
		if (licenseType.indexOf ("xendesktop") > -1)
		{
			if (licenseType.indexOf ("ccu") > -1)
			{
				xenDesktopCloudLicenseUsages = getCloudLicenseUsagesXDCCU (accessToken, providerLocationURL, licenseType);
			}
			else
			{
				xenDesktopCloudLicenseUsages = getCloudLicenseUsagesXDCSP (accessToken, providerLocationURL, licenseType);
			}
		}
		
		
		
		return xenDesktopCloudLicenseUsages;
	}
	
	/**
	 * Gets CSP Cloud License Usage api output
	 * @param accessToken
	 * @param providerLocation
	 * @return
	 */
	public ArrayList getCloudLicenseUsagesXDCSP (String accessToken, String providerLocation, String licenseType)
	{
		// Returns a ten-item list of strings: total used, total available, remaining, user used,
		// user released, device used, device released, days to expire, count of next expiring
		// licenses, and product name. The counts default to "0". Days to expire and the expiring
		// count default to "-5". An empty first reply triggers up to five more tries 30 s apart,
		// so a dead endpoint can block the caller for about 150 s plus the request timeouts.
		ArrayList xenDesktopCloudLicenseUsagesXDCSP = new ArrayList ();
				
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/current
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/csp/products/xenappxendesktop/current
		String licenseUsageURL = "https://cloudlicense-"+providerLocation+"/cloudlicenseusages/products/xenappxendesktop/current";				
		
		// A license type containing "csp" switches to the csp variant of the path; any other type
		// uses the plain path.
		if (licenseType.indexOf ("csp") > -1) licenseUsageURL = "https://cloudlicense-"+providerLocation+"/cloudlicenseusages/csp/products/xenappxendesktop/current";				
		
		System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCSP licenseUsageURL "+licenseUsageURL);
		
		try
		{
			String jsonString = getJsonString (licenseUsageURL, accessToken);
			System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCSP jsonString "+jsonString);
			
			
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				//Jsonstring is empty. So retry 5 times with 30 seconds of wait
				for (int i = 1; i <= 5; i++)
				{
					// The sleep holds the calling thread. An interrupt throws
					// InterruptedException, which the outer catch turns into an empty list.
					Thread.sleep (30000);
					jsonString = getJsonString (licenseUsageURL, accessToken);
					System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCSP try ["+i+"] time jsonString "+jsonString);

					if (jsonString != null && jsonString.trim().length() > 0) break;
				}
			}
						
			// Reached after six empty replies in all (the first try plus five retries); the method
			// then returns the empty list.
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCSP tried 3 times still jsonString is empty. So return! "+jsonString);
				return xenDesktopCloudLicenseUsagesXDCSP;
			}
									
			String totalUsageCount = null;
			String totalAvailableLicenseCount = null;
			String remainingLicenseCount = null;
			String productName = null;
			String userTotalLicenseUsage = null;
			String userReleasedLicenseUsage = null;
			String deviceTotalLicenseUsage = null;
			String deviceReleasedLicenseUsage = null;
			String daysToExpire = null;
			String totalCount = null;

			ArrayList licenseUsageDetails = new ArrayList ();

			JsonObject jobj = null;
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			
			if (jobj != null)
			{
				if (jobj.has ("totalUsageCount"))
					totalUsageCount = jobj.get("totalUsageCount").toString ();							
				// The three top-level counts default to "0", so a reply missing them still
				// produces a full ten-item list.
				totalUsageCount = getValueOfString (totalUsageCount, true);

				if (jobj.has ("totalAvailableLicenseCount"))
					totalAvailableLicenseCount = jobj.get("totalAvailableLicenseCount").toString ();							
				totalAvailableLicenseCount = getValueOfString (totalAvailableLicenseCount, true);

				if (jobj.has ("remainingLicenseCount"))
					remainingLicenseCount = jobj.get("remainingLicenseCount").toString ();							
				remainingLicenseCount = getValueOfString (remainingLicenseCount, true);
							
				if (jobj.has ("productName"))
					productName = jobj.get("productName").toString ();							
				productName = getValueOfString (productName);
				
				// If this member is present but not an object, the cast throws and the method ends
				// with the empty list.
				if (jobj.has ("userLicenseUsage"))
				{
					JsonObject userLicenseUsageObj = (JsonObject) jobj.get("userLicenseUsage");
					if (userLicenseUsageObj != null)
					{
						if (userLicenseUsageObj.has ("totalUsageCount"))
							userTotalLicenseUsage = userLicenseUsageObj.get("totalUsageCount").toString ();							
						
						if (userLicenseUsageObj.has ("releasedCount"))
							userReleasedLicenseUsage = userLicenseUsageObj.get("releasedCount").toString ();							
					}								
				}
				userTotalLicenseUsage = getValueOfString (userTotalLicenseUsage, true);
				userReleasedLicenseUsage = getValueOfString (userReleasedLicenseUsage, true);				
				
				if (jobj.has ("deviceLicenseUsage"))
				{
					JsonObject deviceLicenseUsageObj = (JsonObject) jobj.get("deviceLicenseUsage");
					if (deviceLicenseUsageObj != null)
					{
						if (deviceLicenseUsageObj.has ("totalUsageCount"))
							deviceTotalLicenseUsage = deviceLicenseUsageObj.get("totalUsageCount").toString ();							
						
						if (deviceLicenseUsageObj.has ("releasedCount"))
							deviceReleasedLicenseUsage = deviceLicenseUsageObj.get("releasedCount").toString ();							
					}								
				}
				deviceTotalLicenseUsage = getValueOfString (deviceTotalLicenseUsage, true);
				deviceReleasedLicenseUsage = getValueOfString (deviceReleasedLicenseUsage, true);			
				
				
				if (jobj.has ("nextExpiredLicenses"))
				{
					JsonObject obj = null;
					
					try
					{
						// Unlike the other nested members, a non-object here is tolerated: the
						// cast failure is swallowed, and both values keep their defaults.
						obj = (JsonObject) jobj.get("nextExpiredLicenses");
					}
					catch (Exception eee){}
					
					if (obj != null)
					{
						if (obj.has ("daysToExpire"))
							daysToExpire = obj.get("daysToExpire").toString ();							

						if (obj.has ("totalCount"))
							totalCount = obj.get("totalCount").toString ();							
					}								
				}		
				
				// "-5" is this class's marker for a value that does not apply. It is later
				// compared as text, not as a number.
				if (daysToExpire == null)
				{
					daysToExpire = "-5"; //Default value for Not Applicable					
				}					
				else
				{
					daysToExpire = daysToExpire.trim();
					daysToExpire = replace (daysToExpire, "\"", "");
				}
				
				//-5 means the expiry could not be retrieved here. Use the days to expiry discovered during service subscription
				if (daysToExpire.equalsIgnoreCase("-5"))
				{
					//get the days to expiry from cache calculated during getSubscribedServices
					Long daysToExpiryTime = (Long)xenDesktopLicenseExpiryHash.get (customerId);
					
					// Trace: a cached 42 gives "42"; a cached -1, from unparseable text, gives
					// "-5"; with no cache entry the value stays "-5". The cache is filled only
					// when getSubscribedServices has run for this customer.
					if (daysToExpiryTime != null)
					{
						long daysToExpiryLong = daysToExpiryTime.longValue();
						
						if (daysToExpiryLong < 0) daysToExpiryLong = -5;
						
						daysToExpire = daysToExpiryLong+"";
					}
				}
				
				
				if (totalCount == null)
				{
					totalCount = "-5"; //Default value for Not Applicable					
				}					
				else
				{
					totalCount = totalCount.trim();
					totalCount = replace (totalCount, "\"", "");
				}	
				
				// The product name, already stripped by getValueOfString, is looked up as a
				// service id. For example, "-" has no entry and is kept.
				String prodnameLocal = (String)allServiceHash.get (productName);
				if (prodnameLocal != null && prodnameLocal.trim().length() > 0) productName = prodnameLocal;			

				// Callers read this list by position, so adding or reordering items shifts every
				// later index.
				licenseUsageDetails.add (totalUsageCount);
				licenseUsageDetails.add (totalAvailableLicenseCount);
				licenseUsageDetails.add (remainingLicenseCount);
				licenseUsageDetails.add (userTotalLicenseUsage);
				licenseUsageDetails.add (userReleasedLicenseUsage);
				licenseUsageDetails.add (deviceTotalLicenseUsage);
				licenseUsageDetails.add (deviceReleasedLicenseUsage);
				licenseUsageDetails.add (daysToExpire);
				licenseUsageDetails.add (totalCount);
				licenseUsageDetails.add (productName);
				
				xenDesktopCloudLicenseUsagesXDCSP = licenseUsageDetails;					
			}						
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getCloudLicenseUsagesXDCSP method "+ex);
			ex.printStackTrace();
		}
		
		return xenDesktopCloudLicenseUsagesXDCSP;
	}
	
	/**
	 * Gets XenDesktop Concurrent Usage (CCU) Cloud License Usage information (Current License Utilization) for deployments using CCU licenses.
	 * @param accessToken
	 * @param providerLocation
	 * @param licenseType
	 * @return
	 */
	public ArrayList getCloudLicenseUsagesXDCCU (String accessToken, String providerLocation, String licenseType)
	{
		// Returns a six-item list: total and assigned counts for the current state, for the
		// last-24-hours peak and for the month peak, each defaulting to "0". Empty replies are
		// retried as in getCloudLicenseUsagesXDCSP, up to five more tries 30 s apart.
		ArrayList xenDesktopCloudLicenseUsagesXDCCU = new ArrayList ();
				
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/ccu/summary
		String licenseUsageURL = "https://cloudlicense-"+providerLocation+"/cloudlicenseusages/products/xenappxendesktop/ccu/summary";				
		
		System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCCU licenseUsageURL "+licenseUsageURL);
		
		try
		{
			String jsonString = getJsonString (licenseUsageURL, accessToken);
			System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCCU jsonString "+jsonString);
			
			
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				//Jsonstring is empty. So retry 5 times with 30 seconds of wait
		
				for (int i = 1; i <= 5; i++)
				{
					Thread.sleep (30000);
					jsonString = getJsonString (licenseUsageURL, accessToken);
					System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCCU try ["+i+"] time jsonString "+jsonString);

					if (jsonString != null && jsonString.trim().length() > 0) break;
				}
			}
						
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				System.out.println ("[CtxCloudHelper] getCloudLicenseUsagesXDCCU tried 3 times still jsonString is empty. So return! "+jsonString);
				return xenDesktopCloudLicenseUsagesXDCCU;
			}

			String currentCcuTotalLicenseUsage = null;
			String currentCcuAssignedLicenseUsage = null;
			String peakUsageTotalLicenseUsage = null;
			String peakUsageAssignedLicenseUsage = null;
			String peakUsageMonthTotalLicenseUsage = null;
			String peakUsageMonthAssignedLicenseUsage = null;
			
			ArrayList ccuLicenseUsageDetails = new ArrayList ();
			
			JsonObject jobj = null;
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			
			
			if (jobj != null)
			{
				// A missing section leaves its two values null, and getValueOfString turns them
				// into "0". A section that is not an object throws, and the list comes back empty.
				if (jobj.has ("currentCcu"))
				{
					JsonObject currentCcuLicenseUsageObj = (JsonObject) jobj.get("currentCcu");
					if (currentCcuLicenseUsageObj != null)
					{
						if (currentCcuLicenseUsageObj.has ("totalLicenseCount"))
							currentCcuTotalLicenseUsage = currentCcuLicenseUsageObj.get("totalLicenseCount").toString ();							
						
						if (currentCcuLicenseUsageObj.has ("assignedLicenseCount"))
							currentCcuAssignedLicenseUsage = currentCcuLicenseUsageObj.get("assignedLicenseCount").toString ();							
					}								
				}
				currentCcuTotalLicenseUsage = getValueOfString (currentCcuTotalLicenseUsage, true);
				currentCcuAssignedLicenseUsage = getValueOfString (currentCcuAssignedLicenseUsage, true);				

				if (jobj.has ("last24HoursPeak"))
				{
					JsonObject peakUsageObj = (JsonObject) jobj.get("last24HoursPeak");
					if (peakUsageObj != null)
					{
						if (peakUsageObj.has ("totalLicenseCount"))
							peakUsageTotalLicenseUsage = peakUsageObj.get("totalLicenseCount").toString ();							
						
						if (peakUsageObj.has ("assignedLicenseCount"))
							peakUsageAssignedLicenseUsage = peakUsageObj.get("assignedLicenseCount").toString ();							
					}								
				}
				peakUsageTotalLicenseUsage = getValueOfString (peakUsageTotalLicenseUsage, true);
				peakUsageAssignedLicenseUsage = getValueOfString (peakUsageAssignedLicenseUsage, true);				
				
				if (jobj.has ("monthPeak"))
				{
					JsonObject peakUsageMonthObj = (JsonObject) jobj.get("monthPeak");
					if (peakUsageMonthObj != null)
					{
						if (peakUsageMonthObj.has ("totalLicenseCount"))
							peakUsageMonthTotalLicenseUsage = peakUsageMonthObj.get("totalLicenseCount").toString ();							
						
						if (peakUsageMonthObj.has ("assignedLicenseCount"))
							peakUsageMonthAssignedLicenseUsage = peakUsageMonthObj.get("assignedLicenseCount").toString ();							
					}								
				}
				peakUsageMonthTotalLicenseUsage = getValueOfString (peakUsageMonthTotalLicenseUsage, true);
				peakUsageMonthAssignedLicenseUsage = getValueOfString (peakUsageMonthAssignedLicenseUsage, true);				
				
				// The items come in pairs, total then assigned, ordered current, 24-hour peak,
				// month peak.
				ccuLicenseUsageDetails.add (currentCcuTotalLicenseUsage);
				ccuLicenseUsageDetails.add (currentCcuAssignedLicenseUsage);
				
				ccuLicenseUsageDetails.add (peakUsageTotalLicenseUsage);
				ccuLicenseUsageDetails.add (peakUsageAssignedLicenseUsage);
				
				ccuLicenseUsageDetails.add (peakUsageMonthTotalLicenseUsage);
				ccuLicenseUsageDetails.add (peakUsageMonthAssignedLicenseUsage);
				
				xenDesktopCloudLicenseUsagesXDCCU = ccuLicenseUsageDetails;
				
			}		
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getCloudLicenseUsagesXDCCU method "+ex);
			ex.printStackTrace();
		}
		
		return xenDesktopCloudLicenseUsagesXDCCU;
	}
	
	
	/**
	 * Gets Cloud License - ActiveUse information.
	 * @param accessToken
	 * @return
	 */
	public ArrayList getCloudLicenseActiveUse (String accessToken)
	{
		// Returns a ten-item list: daily and monthly active-use values and percentages for users,
		// then the same four figures for devices, then the product name and the recording
		// timestamp text. Each of the eight figures is "-5" when absent or JSON null. Empty
		// replies are retried up to five times with 60 s sleeps, so a failing endpoint can hold
		// the caller for about five minutes plus the timeouts.
		ArrayList cloudLicenseActiveUse = new ArrayList ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0)
		{
			return cloudLicenseActiveUse;
		}
				
		//Fetch active use information using the CVAD REST API
		//https://activeuse-<API Provider Location>/cloudlicenseactiveuse/products/xenappxendesktop/current
		String activeUseURL = "https://activeuse-"+providerLocationURL+"/cloudlicenseactiveuse/products/xenappxendesktop/current";				
		
		try
		{
			String jsonString = getJsonString (activeUseURL, accessToken);
			System.out.println ("[CtxCloudHelper] getCloudLicenseActiveUse jsonString "+jsonString);
			
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				//Jsonstring is empty. So retry 5 times with 60 seconds of wait
				for (int i = 1; i <= 5; i++)
				{
					Thread.sleep (60000);
					jsonString = getJsonString (activeUseURL, accessToken);
					System.out.println ("[CtxCloudHelper] getCloudLicenseActiveUse try ["+i+"] time jsonString "+jsonString);

					if (jsonString != null && jsonString.trim().length() > 0) break;
				}
			}
			
			if (jsonString == null || jsonString.trim().length() == 0)
			{
				System.out.println ("[CtxCloudHelper] getCloudLicenseActiveUse tried 3 times still jsonString is empty. So return! "+jsonString);
				return cloudLicenseActiveUse;
			}
			
			String dailyActiveUseValue = null;
			String dailyActiveUsePercentage = null;
			String monthlyActiveUseValue = null;
			String monthlyActiveUsePercentage = null;
			String dailyDeviceActiveUseValue = null;
			String dailyDeviceActiveUsePercentage = null;
			String monthlyDeviceActiveUseValue = null;
			String monthlyDeviceActiveUsePercentage = null;
			
			String productName = null;
			String recordingTimeStamp = null;
			
			ArrayList activeUseDetails = new ArrayList ();
			
			JsonObject jobj = null;
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			
			// Also returns the empty list when the parse yields no object; a reply that is not an
			// object throws at the cast instead.
			if (jsonString == null || jsonString.trim().length() == 0 || jobj == null) 
				return cloudLicenseActiveUse;
			
			//Daily active users information
			if (jobj.has ("dailyActiveUseValue"))
				dailyActiveUseValue = jobj.get("dailyActiveUseValue").toString ();							
			
			// A JSON null arrives from toString as the text null and is handled here along with an
			// absent member. For example, a value of 12.5 stays "12.5", while null becomes "-5".
			if ((dailyActiveUseValue == null) || (dailyActiveUseValue != null && dailyActiveUseValue.trim().equalsIgnoreCase("null")))
				dailyActiveUseValue = "-5"; //Default value for Not Applicable
			else
			{
				dailyActiveUseValue = dailyActiveUseValue.trim();
				dailyActiveUseValue = replace (dailyActiveUseValue, "\"", "");	
			}
			
			if (jobj.has ("dailyActiveUsePercentage"))
				dailyActiveUsePercentage = jobj.get("dailyActiveUsePercentage").toString ();
			
			if ((dailyActiveUsePercentage == null) || (dailyActiveUsePercentage != null && dailyActiveUsePercentage.trim().equalsIgnoreCase("null")))
				dailyActiveUsePercentage = "-5"; //Default value for Not Applicable
			else
			{
				dailyActiveUsePercentage = dailyActiveUsePercentage.trim();
				dailyActiveUsePercentage = replace (dailyActiveUsePercentage, "\"", "");
			}
					
			
			//Monthly users information
			if (jobj.has ("monthlyActiveUseValue"))
				monthlyActiveUseValue = jobj.get("monthlyActiveUseValue").toString ();							

			if ((monthlyActiveUseValue == null) || (monthlyActiveUseValue != null && monthlyActiveUseValue.trim().equalsIgnoreCase("null")))
				monthlyActiveUseValue = "-5"; //Default value for Not Applicable					
			else
			{
				monthlyActiveUseValue = monthlyActiveUseValue.trim();
				monthlyActiveUseValue = replace (monthlyActiveUseValue, "\"", "");
			}
			
			if (jobj.has ("monthlyActiveUsePercentage"))
				monthlyActiveUsePercentage = jobj.get("monthlyActiveUsePercentage").toString ();
			
			if ((monthlyActiveUsePercentage == null) || (monthlyActiveUsePercentage != null && monthlyActiveUsePercentage.trim().equalsIgnoreCase("null")))
				monthlyActiveUsePercentage = "-5"; //Default value for Not Applicable
			else
			{
				monthlyActiveUsePercentage = monthlyActiveUsePercentage.trim();
				monthlyActiveUsePercentage = replace (monthlyActiveUsePercentage, "\"", "");
			}
			
			
			//Daily devices information
			if (jobj.has ("dailyDeviceActiveUseValue"))
				dailyDeviceActiveUseValue = jobj.get("dailyDeviceActiveUseValue").toString ();							
			
			if ((dailyDeviceActiveUseValue == null) || (dailyDeviceActiveUseValue != null && dailyDeviceActiveUseValue.trim().equalsIgnoreCase("null")))
				dailyDeviceActiveUseValue = "-5"; //Default value for Not Applicable
			else
			{
				dailyDeviceActiveUseValue = dailyDeviceActiveUseValue.trim();
				dailyDeviceActiveUseValue = replace (dailyDeviceActiveUseValue, "\"", "");	
			}
			
			if (jobj.has ("dailyDeviceActiveUsePercentage"))
				dailyDeviceActiveUsePercentage = jobj.get("dailyDeviceActiveUsePercentage").toString ();
			
			if ((dailyDeviceActiveUsePercentage == null) || (dailyDeviceActiveUsePercentage != null && dailyDeviceActiveUsePercentage.trim().equalsIgnoreCase("null")))
				dailyDeviceActiveUsePercentage = "-5"; //Default value for Not Applicable
			else
			{
				dailyDeviceActiveUsePercentage = dailyDeviceActiveUsePercentage.trim();
				dailyDeviceActiveUsePercentage = replace (dailyDeviceActiveUsePercentage, "\"", "");
			}
					
			
			//Monthly devices information
			if (jobj.has ("monthlyDeviceActiveUseValue"))
				monthlyDeviceActiveUseValue = jobj.get("monthlyDeviceActiveUseValue").toString ();							

			if ((monthlyDeviceActiveUseValue == null) || (monthlyDeviceActiveUseValue != null && monthlyDeviceActiveUseValue.trim().equalsIgnoreCase("null")))
				monthlyDeviceActiveUseValue = "-5"; //Default value for Not Applicable					
			else
			{
				monthlyDeviceActiveUseValue = monthlyDeviceActiveUseValue.trim();
				monthlyDeviceActiveUseValue = replace (monthlyDeviceActiveUseValue, "\"", "");
			}
			
			if (jobj.has ("monthlyDeviceActiveUsePercentage"))
				monthlyDeviceActiveUsePercentage = jobj.get("monthlyDeviceActiveUsePercentage").toString ();
			
			if ((monthlyDeviceActiveUsePercentage == null) || (monthlyDeviceActiveUsePercentage != null && monthlyDeviceActiveUsePercentage.trim().equalsIgnoreCase("null")))
				monthlyDeviceActiveUsePercentage = "-5"; //Default value for Not Applicable
			else
			{
				monthlyDeviceActiveUsePercentage = monthlyDeviceActiveUsePercentage.trim();
				monthlyDeviceActiveUsePercentage = replace (monthlyDeviceActiveUsePercentage, "\"", "");
			}
			
			if (jobj.has ("productName"))
				productName = jobj.get("productName").toString ();							
			productName = getValueOfString (productName);
			
			if (jobj.has ("recordingTimeStamp"))
				recordingTimeStamp = jobj.get("recordingTimeStamp").toString ();
			// The timestamp is kept as text and is not converted to millis.
			recordingTimeStamp = getValueOfString (recordingTimeStamp);
			

			// The product name is mapped to a display name in the same way as in
			// getCloudLicenseUsagesXDCSP.
			String prodnameLocal = (String)allServiceHash.get (productName);
			if (prodnameLocal != null && prodnameLocal.trim().length() > 0) productName = prodnameLocal;
			

			activeUseDetails.add (dailyActiveUseValue);
			activeUseDetails.add (dailyActiveUsePercentage);
			activeUseDetails.add (monthlyActiveUseValue);
			activeUseDetails.add (monthlyActiveUsePercentage);
			activeUseDetails.add (dailyDeviceActiveUseValue);
			activeUseDetails.add (dailyDeviceActiveUsePercentage);
			activeUseDetails.add (monthlyDeviceActiveUseValue);
			activeUseDetails.add (monthlyDeviceActiveUsePercentage);
			activeUseDetails.add (productName);
			activeUseDetails.add (recordingTimeStamp);
			
			cloudLicenseActiveUse = activeUseDetails;
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getCloudLicenseActiveUse method "+ex);
			ex.printStackTrace();
		}
		
		return cloudLicenseActiveUse;
	}
	
	
	/**
	 * Gets user/device licenses that can be released.
	 * @param accessToken
	 * @param usageType
	 * @return
	 */
	public ArrayList getReleasableLicenses (String accessToken, String usageType)
	{
		// Returns one five-item list per consumerList element: consumer id, display name, domain,
		// and first and latest logon time as Long millis. usageType goes into the query string
		// unencoded; main passes "user" and "device". A reply without consumerList, or with an
		// empty one, gives an empty list.
		ArrayList cloudReleasableUsers = new ArrayList ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0)
		{
			return cloudReleasableUsers;
		}
						
		String releasableUserURL = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/vad/releasable?licenseType="+usageType;
		
		
		try
		{
			String jsonString = getJsonString (releasableUserURL, accessToken);
			
			if (jsonString == null || jsonString.trim().length() == 0) return cloudReleasableUsers;
			
			String consumerId = null;
			String consumerDisplayName = null;
			String domain = null;
			String firstLogonTime = null;
			String latestLogonTime = null;
			
			
			ArrayList licenseDetails = new ArrayList ();
			
			JsonObject jobj = null;
			
			jobj = (JsonObject) new JsonParser().parse(jsonString.trim());
			if (jobj != null)
			{
				if (jobj.has ("consumerList"))
				{
					JsonArray arrObj = (JsonArray) jobj.get("consumerList");
					if (arrObj == null) return cloudReleasableUsers;

					if (arrObj != null && arrObj.size() > 0)
					{
						int arrLength = arrObj.size();

						for (int i = 0; i < arrLength; i++)
						{
							consumerId = null;
							consumerDisplayName = null;
							domain = null;
							firstLogonTime = null;
							latestLogonTime = null;
							
							jobj = (JsonObject) arrObj.get(i);

							if (jobj != null)							
							{
								if (jobj.has ("consumerId"))
									consumerId = jobj.get("consumerId").toString ();
								consumerId = getValueOfString (consumerId);
								
								if (jobj.has ("consumerDisplayName"))
									consumerDisplayName = jobj.get("consumerDisplayName").toString ();
								consumerDisplayName = getValueOfString (consumerDisplayName);

								if (jobj.has ("domain"))
									domain = jobj.get("domain").toString ();
								domain = getValueOfString (domain);

								if (jobj.has ("firstLogonTime"))
									firstLogonTime = jobj.get("firstLogonTime").toString ();
								firstLogonTime = getValueOfString (firstLogonTime);

								if (jobj.has ("latestLogonTime"))
									latestLogonTime = jobj.get("latestLogonTime").toString ();
								latestLogonTime = getValueOfString (latestLogonTime);
							
								// Uses the ISO_DATE_TIME parser, which accepts fractional seconds
								// but needs an offset or zone to produce an instant; text without
								// one gives -1.
								long firstLogon = getTime (firstLogonTime);
							
								long latestLogon = getTime (latestLogonTime);
								
								licenseDetails = new ArrayList ();
								licenseDetails.add (consumerId);
								licenseDetails.add (consumerDisplayName);
								licenseDetails.add (domain);
								licenseDetails.add (new Long (firstLogon));
								licenseDetails.add (new Long (latestLogon));
							
								cloudReleasableUsers.add (licenseDetails);								
							}
						}
					}					
				}
			}									
			
		}
		catch (Exception ex)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getReleasableLicenses method "+ex);
			ex.printStackTrace();
		}
		
		return cloudReleasableUsers;
	}
	
		
	/**
	 * Gets metric data of the edge server machines like CPU, Memory, Network & Disk for the last 90 minutes.
	 * @param accessToken
	 */
	public void getEdgeServerUsage (String accessToken)
	{
		 //let us serialize to avoid the key conflict during concurrent service monitor creation.
		String searchStr = this.customerId.intern();
		// Refreshes the edge server metric caches at most once per resourceUsageCachePeriod for
		// each customer. intern returns one shared String object for equal ids, so every instance
		// with the same customer id locks the same monitor, and refreshes run one at a time. The
		// age check happens before the lock is taken, so two callers that both see an old stamp
		// each run a full refresh, one after the other.
		boolean refreshFound = true;
		long requestTime            = -1;
		long responseTime           = -1;
		long waitTime               = -1;
		
		//do not refresh within the cache period
		Long resourceUsageHashTimeLong = (Long)CtxCloudHelper.resourceUsageHashTimeHash.get (this.customerId);
		// Example: with the last refresh at time t, a call at t + 179999 ms returns at once, while
		// a call at t + 180000 ms refreshes.
		if (resourceUsageHashTimeLong != null && (System.currentTimeMillis() - resourceUsageHashTimeLong.longValue()) < resourceUsageCachePeriod) refreshFound = false;
		
		if (!refreshFound) return;
		
		// The monitor is the interned id string, so any other code that synchronizes on an equal
		// interned string shares this lock.
		synchronized (searchStr)
		{
			getEdgeServerResourceUsage (accessToken);
		}
	}	
	
	public void getEdgeServerResourceUsage (String accessToken)
	{

		
		// Fills cpuHash, memoryHash, networkHash and diskHash for this customer with per-server
		// tables keyed "locationName:fqdn", covering the last 90 minutes, then stamps
		// resourceUsageHashTimeHash. Server ids come from edgeServerIdHash while they are younger
		// than edgeServerCachePeriod, and otherwise from a fresh per-location discovery. Without a
		// provider location or resource locations, all of the customer's entries are removed
		// instead, so readers get null instead of old figures.
		Hashtable edgeServers = new Hashtable ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0)
		{			
			// Clearing the stamp too means the next getEdgeServerUsage call will try again instead
			// of waiting out the period.
			CtxCloudHelper.edgeServerIdHash.remove (this.customerId);
			CtxCloudHelper.edgeServerIdHashTimeHash.remove (this.customerId);
			
			CtxCloudHelper.cpuHash.remove (this.customerId);
			CtxCloudHelper.memoryHash.remove (this.customerId);
			CtxCloudHelper.networkHash.remove (this.customerId);
			CtxCloudHelper.diskHash.remove (this.customerId);
			
			CtxCloudHelper.resourceUsageHashTimeHash.remove (this.customerId);
			return;
		}		
			
		
		//Gets the resource locations associated with this tenant
		Hashtable resourceLocations = getResourceLocations (accessToken);

		if (resourceLocations == null || resourceLocations.size() == 0)
		{			
			CtxCloudHelper.edgeServerIdHash.remove (this.customerId);
			CtxCloudHelper.edgeServerIdHashTimeHash.remove (this.customerId);
			
			CtxCloudHelper.cpuHash.remove (this.customerId);
			CtxCloudHelper.memoryHash.remove (this.customerId);
			CtxCloudHelper.networkHash.remove (this.customerId);
			CtxCloudHelper.diskHash.remove (this.customerId);
			
			CtxCloudHelper.resourceUsageHashTimeHash.remove (this.customerId);
			return;
		}
		
				
				
		try
		{
			String locationId = "";
			String locationName = "";
			String edgeServerId = "";
			String fqdnValue = "";
			boolean refreshIds = false;
			
			Long edgeServerIdHashTimeLong = (Long)CtxCloudHelper.edgeServerIdHashTimeHash.get (this.customerId);
			// refreshIds is true when the cached ids are younger than edgeServerCachePeriod. For
			// example, ids stored 11 hours ago are reused, while an age of 12 hours or more
			// triggers discovery.
			if (edgeServerIdHashTimeLong != null && (System.currentTimeMillis() - edgeServerIdHashTimeLong.longValue()) < edgeServerCachePeriod) refreshIds = true;
			
			Hashtable edgeServersIds = new Hashtable ();
			
			if (refreshIds)
			{
				edgeServersIds = (Hashtable)CtxCloudHelper.edgeServerIdHash.get (this.customerId);
			}
			else
			{
				System.out.println ("[CtxCloudHelper] Edge Servers discovered at "+new Date());
				
				// Discovery fills one table across all locations and stores it after each
				// location. The cache therefore holds the same growing table, and its timestamp
				// reflects the last location handled.
				Enumeration en = resourceLocations.keys();
						
				while (en.hasMoreElements())
				{
					locationId = (String)en.nextElement();

					if (locationId == null || locationId.trim().length() == 0) continue;

					locationName = (String)resourceLocations.get(locationId);

					if (locationName == null || locationName.trim().length() == 0) continue;

					String endpointURL = "https://agenthub-"+providerLocationURL+"/EdgeServers?Location="+locationId+"&ExtendedData=true&ConnectorType=All";
															
					String edgeServerJsonString = getJsonString (endpointURL, accessToken);
					
					if (edgeServerJsonString == null || edgeServerJsonString.trim().length() == 0)
					{
						continue;						
					}

					JsonObject jobj = null;

					// As in getEdgeServers, this reply must be a bare array. An object throws into
					// the outer catch, which skips the metric step and leaves the caches as they
					// were.
					JsonArray arrObj = (JsonArray) new JsonParser().parse(edgeServerJsonString.trim());
					if (arrObj != null && arrObj.size() > 0)
					{
						int arrLength = arrObj.size();

						for (int i = 0; i < arrLength; i++)
						{
							edgeServerId = "";
							fqdnValue = "";
							
							jobj = (JsonObject) arrObj.get(i);

							if (jobj != null)							
							{
								
								if (jobj.has ("id"))
									edgeServerId = jobj.get("id").toString ();
								
								if (edgeServerId == null) continue;
								edgeServerId = edgeServerId.trim();
								edgeServerId = replace (edgeServerId, "\"", "");
								
								if (jobj.has("fqdn"))
									fqdnValue = jobj.get("fqdn").toString ();
								
								if (fqdnValue == null) continue;

								fqdnValue = fqdnValue.trim();
								fqdnValue = replace (fqdnValue, "\"", "");
								
								// This key matches the one getEdgeServers uses, so metric tables
								// and server lists can be joined on it.
								String key = locationName+":"+fqdnValue;
								
								ArrayList edgeServerIdsList = new ArrayList ();
												
								edgeServerIdsList.add (edgeServerId);
								edgeServerIdsList.add (fqdnValue);
												
								edgeServersIds.put (key, edgeServerIdsList);									
							}
						}						
					}
					
					CtxCloudHelper.edgeServerIdHash.put (this.customerId, edgeServersIds);
					CtxCloudHelper.edgeServerIdHashTimeHash.put (this.customerId, new Long (System.currentTimeMillis()));
				}
			}
						
						
			if (CtxCloudHelper.edgeServerIdHash == null || CtxCloudHelper.edgeServerIdHash.size() == 0)
			{
				CtxCloudHelper.edgeServerIdHash.remove (this.customerId);
				CtxCloudHelper.edgeServerIdHashTimeHash.remove (this.customerId);
				
				CtxCloudHelper.cpuHash.remove (this.customerId);
				CtxCloudHelper.memoryHash.remove (this.customerId);
				CtxCloudHelper.networkHash.remove (this.customerId);
				CtxCloudHelper.diskHash.remove (this.customerId);
				
				CtxCloudHelper.resourceUsageHashTimeHash.remove (this.customerId);
			}
			
			
			
			//data required for the last 90 minutes
			long currentTime = System.currentTimeMillis();
			
			// 90 * 60 * 1000 = 5,400,000 ms, so the window runs from 90 minutes ago to now. Both
			// ends are sent as UTC text produced by getLocalToUTCDate.
			long oldTime = currentTime - (90 * 60 * 1000);
					
			String startTime = getLocalToUTCDate (oldTime);
			String endTime = getLocalToUTCDate (currentTime);
	   		
			Hashtable cpuLocalHash   = new Hashtable ();
			Hashtable memoryLocalHash   = new Hashtable ();
			Hashtable networkLocalHash   = new Hashtable ();
			Hashtable diskLocalHash   = new Hashtable ();
	   		
			// Each server gets its own request and its own try block, so a failure for one server
			// is printed and the loop moves on to the next.
			Enumeration en = edgeServersIds.keys();
					
			String key = "";
			
			while (en.hasMoreElements())
			{
				key = (String)en.nextElement();
				
				ArrayList edgeServerIdsLocal = (ArrayList)edgeServersIds.get (key);
				if (edgeServerIdsLocal == null || edgeServerIdsLocal.size() == 0) continue;
				
				// Index 0 of the cached pair is the server id; the fqdn at index 1 is already part
				// of the key.
				edgeServerId = (String)edgeServerIdsLocal.get (0);
				
				//Resource location metrics
				String endpointURL = "https://healthdatastore-"+providerLocationURL+"/metricdata?"+
					"edgeserverid="+edgeServerId+"&"+
					"StartTime="+startTime+"&"+
					"EndTime="+endTime;
				
				try
				{
					String jsonString = getJsonString (endpointURL, accessToken);
					// An empty reply clears the customer's cached entries at once. The parse that
					// follows then fails, and this server gets no entries, but the tables built in
					// this loop are still stored after it ends.
					if (jsonString == null || jsonString.trim().length() == 0)
					{
						CtxCloudHelper.edgeServerIdHash.remove (this.customerId);
						CtxCloudHelper.edgeServerIdHashTimeHash.remove (this.customerId);
					
						CtxCloudHelper.cpuHash.remove (this.customerId);
						CtxCloudHelper.memoryHash.remove (this.customerId);
						CtxCloudHelper.networkHash.remove (this.customerId);
						CtxCloudHelper.diskHash.remove (this.customerId);				
					}

					JsonObject jobjEdgeServer = null;
									
					jobjEdgeServer = (JsonObject) new JsonParser().parse(jsonString.trim());
									
					if (jobjEdgeServer != null)
					{				
						if (jobjEdgeServer.has ("cpuData"))
						{	
							Hashtable cpuHashLocal = new Hashtable ();
										
							JsonArray arrCpuObj = (JsonArray) jobjEdgeServer.get("cpuData");
										
							if (arrCpuObj != null && arrCpuObj.size() > 0)
							{
								int arrLengthCpu = arrCpuObj.size();

										
								String coreKey = null;
								// Builds a coreKey to value table. Example: for a subtype that
								// begins with two backslash characters, then Processor(1) and more
								// text, the first backslash is at 0. The type is the text from
								// index 2 up to "(", here "Processor", and the instance is "1", so
								// the key is "Processor_1". The instance "_Total" gives "Summary".
								// Text without a backslash and a "(" before a ")" keeps the whole
								// subtype as its key.
								for (int k = 0; k < arrLengthCpu; k++)
								{
									JsonObject jcpuobj = null;
									jcpuobj = (JsonObject) arrCpuObj.get(k);
											
									if (jcpuobj == null) continue;
											
									coreKey = null;
									
									if (jcpuobj.has ("subtype"))
									{
										coreKey = getValueOfString (jcpuobj.get("subtype").toString ());
										int coreStart    = coreKey.indexOf("\\");
										int coreEnd    = coreKey.indexOf("(");
										int coreStart1    = coreKey.indexOf(")");
										
										//Key is <counter>_<instance>, or Summary for the _Total instance
										if (coreStart >= 0 && coreEnd > 0 && coreStart1 > 0 && coreStart1 > coreEnd)
										{
											String coreType = coreKey.substring (coreStart + 2, coreEnd);
												
											String coreName = coreKey.substring (coreEnd + 1, coreStart1);
												
											if (coreName.equalsIgnoreCase ("_Total"))
												coreKey = "Summary";
											else
												coreKey = coreType + "_" + coreName;
										}
									}

									
									double cpuValue = 0.0;
											
									if (jcpuobj.has ("data"))
									{
										// getDataValue returns the last value in the data object,
										// or -5.0 when the object is empty. Elements without a
										// subtype are not stored at all.
										cpuValue = getDataValue ((JsonObject) jcpuobj.get("data"));
										
										if (coreKey != null) cpuHashLocal.put (coreKey, new Double (cpuValue));
									}									
								}
							}
										
							// A cpuData array that is present but empty still stores an empty
							// table for this server.
							cpuLocalHash.put (key, cpuHashLocal);	
						}
								
						if (jobjEdgeServer.has ("memoryData"))
						{								
							// Unlike the other metrics, this is a flat list: each memoryData
							// element appends four Doubles in the order max, used, free, used
							// percent. Element n therefore occupies indexes 4n to 4n+3.
							ArrayList memoryArrayList = new ArrayList ();
										
							JsonArray arrMemObj = (JsonArray) jobjEdgeServer.get("memoryData");
										
							if (arrMemObj != null && arrMemObj.size() > 0)
							{
								int arrLengthMem = arrMemObj.size();

										
								for (int k = 0; k < arrLengthMem; k++)
								{
									JsonObject jmemobj = null;
									jmemobj = (JsonObject) arrMemObj.get(k);
											
									if (jmemobj == null) continue;
											
									String memoryKey = null;
									
									JsonPrimitive maxValue = null;
											
									double maxValueD = 0.0;
									double usedValue = 0.0;
									double freeValue = 0.0;
									double freeValueInMB = 0.0;
									double usedPercentage = 0.0;
											
									if (jmemobj.has ("subtype"))
									{
										memoryKey = getValueOfString (jmemobj.get("subtype").toString());
										int keyPos    = memoryKey.indexOf("Available MBytes");
										
										// keyPos > 0 requires the counter name to appear after at
										// least one character; a subtype that starts with it is
										// not read.
										if (keyPos > 0)
										{
											if (jmemobj.has ("data"))
											{
												freeValue = getDataValue ((JsonObject) jmemobj.get("data"));

												freeValueInMB = freeValue;
												if (freeValue > 0) freeValueInMB = freeValue / (1024);	//Convert to GB			
												
											}
										}									
										
										if (jmemobj.has ("maxValue"))
										{
											maxValue = (JsonPrimitive) jmemobj.get("maxValue");
											
											if (maxValue != null) maxValueD = maxValue.getAsDouble();
											if (maxValueD > 0) maxValueD = maxValueD / (1024);	//Convert to GB
										}
									}
									
									// Worked example: maxValue 8192 and free 2048 become 8.0 and
									// 2.0 after dividing by 1024, giving used = 6.0 and percent =
									// 75.0. An empty data object gives -5.0, which fails the free
									// >= 0 test, so used and percent stay 0.
									if ((maxValueD > 0) && ((freeValue >= 0) && freeValueInMB >= 0))
									{									
										usedValue = maxValueD - freeValueInMB;									
										
										if (usedValue > 0)
										{
											usedPercentage = (usedValue / maxValueD) * 100;
												
											if (usedPercentage > 100) usedPercentage = 100;
										}
									}									
									
									memoryArrayList.add (new Double (maxValueD));
									memoryArrayList.add (new Double (usedValue));
									memoryArrayList.add (new Double (freeValueInMB));
									memoryArrayList.add (new Double (usedPercentage));								
								}														
							}
										
							memoryLocalHash.put (key, memoryArrayList);										
						}
								
						if (jobjEdgeServer.has ("networkData"))
						{	
							Hashtable networkHashLocal = new Hashtable ();
										
							JsonArray arrNetworkObj = (JsonArray) jobjEdgeServer.get("networkData");
										
							if (arrNetworkObj != null && arrNetworkObj.size() > 0)
							{
								int arrLengthNetwork = arrNetworkObj.size();

										
								for (int k = 0; k < arrLengthNetwork; k++)
								{
									JsonObject jnetworkobj = null;
									jnetworkobj = (JsonObject) arrNetworkObj.get(k);
												
									if (jnetworkobj == null) continue;
											
									String networkKey = null;
												
									double usedValue = 0.0;
									String name = "";

									// Maps the name inside the parentheses to a rate. Example: a
									// Bytes Total/sec value of 262144 bytes/s gives 262144 × 8 /
									// 1048576 = 2.0. A subtype without parentheses stores 0.0
									// under the empty name, a different counter stores 0.0 under
									// its name, and a later element with the same name replaces an
									// earlier one.
									if (jnetworkobj.has ("subtype"))
									{
										String usageVal = getValueOfString (jnetworkobj.get("subtype").toString ());
										int nameStart    = usageVal.indexOf("(");
										int nameEnd    = usageVal.indexOf(")");
										if (nameStart > 0 && nameEnd > 0 && nameEnd > nameStart) 
										{
											name = usageVal.substring (nameStart + 1, nameEnd);
											
											int keyPos    = usageVal.indexOf("Bytes Total/sec");
										
											if (keyPos > 0)
											{
												if (jnetworkobj.has ("data"))
												{
													usedValue = getDataValue ((JsonObject) jnetworkobj.get("data"));

													if (usedValue > 0) usedValue = (usedValue * 8) / (1024 * 1024);	//Convert to mbps
												}
											}
										}
										
										networkHashLocal.put (name, new Double (usedValue));									
									}																							
								}														
							}
										
							networkLocalHash.put (key, networkHashLocal);										
						}
								
								
						if (jobjEdgeServer.has ("diskData"))
						{	
							// Maps the volume name inside the parentheses to [max, used, free,
							// used percent], using the same 1024 division as memory. Example: max
							// 102400 and free 51200 give 100.0, 50.0, 50.0 and 50.0. An element
							// whose subtype has no parentheses is stored under the empty name.
							Hashtable diskHashLocal = new Hashtable ();
										
							JsonArray arrDiskObj = (JsonArray) jobjEdgeServer.get("diskData");
										
							if (arrDiskObj != null && arrDiskObj.size() > 0)
							{
								int arrLength = arrDiskObj.size();

										
								for (int k = 0; k < arrLength; k++)
								{
									JsonObject jobj = null;
									jobj = (JsonObject) arrDiskObj.get(k);
											
									if (jobj == null) continue;
											
									String diskName = null;
									JsonPrimitive maxValue = null;
									String name = "";
												
									double maxValueD = 0.0;
									double freeValue = 0.0;
									double freeValueInMB = 0.0;

									double usedValue = 0.0;
									double usedPercentage = 0.0;
									
									if (jobj.has ("subtype"))
									{
										diskName = getValueOfString (jobj.get("subtype").toString());
										int usageStart    = diskName.indexOf("(");
										int usageEnd    = diskName.indexOf(")");
										if (usageStart > 0 && usageEnd > 0 && usageEnd > usageStart) 
										{
											name = diskName.substring (usageStart + 1, usageEnd);

											int keyPos    = diskName.indexOf("Free Megabytes");
											
											if (keyPos > 0)
											{
												if (jobj.has ("data"))
												{
													freeValue = getDataValue ((JsonObject) jobj.get("data"));

													freeValueInMB = freeValue;
													if (freeValue > 0) freeValueInMB = freeValue / (1024);	//Convert to GB			
												}
											}									
										}
										
										if (jobj.has ("maxValue"))
										{
											maxValue = (JsonPrimitive) jobj.get("maxValue");
										
											if (maxValue != null) maxValueD = maxValue.getAsDouble();
											if (maxValueD > 0) maxValueD = maxValueD / (1024);	//Convert to GB											
										}
									}
									
									if ((maxValueD > 0) && ((freeValue >= 0) && freeValueInMB >= 0))
									{									
										usedValue = maxValueD - freeValueInMB;									
								
										if (usedValue > 0)
										{
											usedPercentage = (usedValue / maxValueD) * 100;
										
											if (usedPercentage > 100) usedPercentage = 100;
										}
									}									
															
									ArrayList diskArrayList = new ArrayList ();
									diskArrayList.add (new Double (maxValueD));
									diskArrayList.add (new Double (usedValue));
									diskArrayList.add (new Double (freeValueInMB));
									diskArrayList.add (new Double (usedPercentage));
														
									// Several elements for one volume, such as free space and
									// another counter, share the name key, and the last one
									// written is kept.
									diskHashLocal.put (name, diskArrayList);
								}														
							}
										
							diskLocalHash.put (key, diskHashLocal);										
						}							
					}
				}
				catch (Exception ex)
				{
					System.out.println ("[CtxCloudHelper] Exception occured while calling the getEdgeServerResourceUsage method "+ex);
					ex.printStackTrace();
				}
			}	

						
			// The four cached tables are replaced wholesale even when some servers failed, and
			// then the time that getEdgeServerUsage compares against is stamped.
			CtxCloudHelper.cpuHash.put (this.customerId, cpuLocalHash);
			CtxCloudHelper.memoryHash.put (this.customerId, memoryLocalHash);
			CtxCloudHelper.networkHash.put (this.customerId, networkLocalHash);
			CtxCloudHelper.diskHash.put (this.customerId, diskLocalHash);
			
			CtxCloudHelper.resourceUsageHashTimeHash.put (this.customerId, new Long (System.currentTimeMillis()));
		}
		catch (Exception ee)
		{
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getEdgeServerResourceUsage method "+ee);
			ee.printStackTrace();
		}		
	}
	
	/**
	 * Generic method used to fetch the json output based on the URL
	 * @param url
	 * @param accessToken
	 * @return
	 */
	public String getJsonString (String url, String accessToken)
	{
		// Performs one authorized GET and returns the whole body as one string. It returns "" for
		// a non-200 status, a missing response or any exception; every query method treats "" as
		// failure, and the usage methods retry on it. The token is sent in an Authorization header
		// of the form CWSAuth bearer=token, and a new client is built for each call.
		String jsonString                              = "";
		CloseableHttpClient httpclient                 = null;
		CloseableHttpResponse closeableHttpResponse    = null;	
		InputStreamReader iStream                      = null;
		BufferedReader br                              = null;
		
		try
		{
			if (this.isProxy) 
			{
				httpclient = HttpClientBuilder.create().setProxy(httpProxy).build();
				 
			}
			else
			{
				httpclient = HttpClients.createDefault ();
			}
			
			String authHeaderValue = "CWSAuth bearer="+accessToken;
			HttpGet httpget = new HttpGet (url);
			httpget.setHeader ("Authorization", authHeaderValue);	
			httpget.setConfig (requestConfig);
			closeableHttpResponse = httpclient.execute (httpget);
			
			if (closeableHttpResponse == null) return jsonString;
				
			// Only 200 is accepted, so redirects and other 2xx codes are logged and produce "".
			if (closeableHttpResponse.getStatusLine().getStatusCode() == 200)
			{
				iStream = new InputStreamReader (closeableHttpResponse.getEntity().getContent());
				br = new BufferedReader (iStream);   

				StringBuffer buffer = new StringBuffer();
   
				String inputLine          = "";	
			
				// Lines are joined without separators. InputStreamReader is given no charset, so
				// the body is decoded with the platform default.
				while ((inputLine = br.readLine()) != null)
				{
					buffer.append (inputLine);
				}
				
				jsonString = new String (buffer.toString());
									
			}
			else
			{
				String statusLine = closeableHttpResponse.getStatusLine ().toString ();
				
				System.out.println ("[CtxCloudHelper] getJsonString statusLine is "+statusLine+" for "+url);
				System.err.println ("[CtxCloudHelper] getJsonString statusLine is "+statusLine+" for "+url);
			}				
		}	
		catch (Exception ex)
		{
			// A partly read body is discarded, so a caller never receives truncated JSON from an
			// exception path.
			jsonString = "";
			System.out.println ("[CtxCloudHelper] Exception occured while calling the getJsonString method "+ex);
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				// The response is closed before the readers wrapping its stream, and errors raised
				// while closing are ignored.
				if (closeableHttpResponse != null) closeableHttpResponse.close();
				if (httpclient != null) httpclient = null;
				if (br != null) br.close();
				if (iStream != null) iStream.close();
			}
			catch (Exception fexp){}
		}

		return jsonString;
	}	
	
	
	/**
	 * Replace the searchString with the replaceString
	 * @param sourceString
	 * @param searchString
	 * @param replaceString
	 * @return
	 */
	public static String replace (String sourceString, String searchString, String replaceString)
	{
    	// Replaces every occurrence of searchString, scanning left to right without rechecking
    	// inserted text. Example: with a double quote as searchString and an empty replacement, a
    	// quoted word loses both quotes. searchString must be non-empty, because indexOf of an
    	// empty string is always 0 and the loop would never end. A null sourceString throws.
    	StringBuffer buffer  = new StringBuffer();

    	int pos              = -1;

    	pos = sourceString.indexOf (searchString);

	    while (pos > -1)
	    {
           	buffer.append (sourceString.substring (0, sourceString.indexOf (searchString)) + replaceString);

           	sourceString    = sourceString.substring (sourceString.indexOf (searchString) + searchString.length(), sourceString.length());

           	pos             = sourceString.indexOf (searchString);
	    }

	    // Appends whatever follows the last match; when nothing matched, this is the whole input.
	    if (sourceString.length() > 0) buffer.append (sourceString);

	    return buffer.toString();
	}
	
	public long getTime (String timeStr)
	{
		// Parses ISO date-time text with DateTimeFormatter.ISO_DATE_TIME and returns epoch millis,
		// or -1 for null, blank, "-" or any text that fails. The text needs an offset or zone:
		// text of the form yyyy-MM-ddTHH:mm:ss.SSSZ works, while the same text without Z parses
		// but cannot become an Instant and yields -1.
		long retValue = -1;
		
		try
		{
			if (timeStr == null || timeStr.trim().length() == 0 || timeStr.trim().equals("-")) return retValue;
			
			DateTimeFormatter formatter = DateTimeFormatter.ISO_DATE_TIME;
						
			TemporalAccessor ta = formatter.parse (timeStr);
			Instant i = Instant.from (ta);
			Date d = Date.from (i);
			retValue = d.getTime();
		}
		catch (Exception e)
		{}
				 				 
		return retValue;
	}		

	public long getTime (String timeStr, boolean withoutMS)
	{
		// Requires seconds precision followed by a literal Z and reads the time as UTC. Fractional
		// seconds or a numeric offset make the parse fail and return -1, as do null, blank and
		// "-".
		long retValueLocal = -1;
		
		try
		{
			if (timeStr == null || timeStr.trim().length() == 0 || timeStr.trim().equals("-")) return retValueLocal;
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");			
					
			formatter.setTimeZone(TimeZone.getTimeZone ("UTC"));
			retValueLocal = formatter.parse (timeStr).getTime();
		}
		catch (Exception e)
		{}
				 				 
		return retValueLocal;
	}	
	
	public long getUTCTime (String timeStr)
	{
		// Reads the leading yyyy-MM-ddTHH:mm:ss characters as UTC. DateFormat.parse(String) need
		// not consume the whole text, so a trailing Z or fraction does not cause a failure. It
		// returns -1 for null, blank, "-" or unparseable text.
		long retValueLocal = -1;
		
		try
		{
			if (timeStr == null || timeStr.trim().length() == 0 || timeStr.trim().equals("-")) return retValueLocal;
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");			
					
			formatter.setTimeZone(TimeZone.getTimeZone ("UTC"));
			retValueLocal = formatter.parse (timeStr).getTime();								
		}
		catch (Exception e)
		{}
				 				 
		return retValueLocal;
	}
	
	public String getLocalToUTCDate (long timeMillis)
	{	
		// Formats epoch millis as UTC text with milliseconds and a trailing Z, the form sent as
		// StartTime and EndTime of the metric query. The result does not depend on the JVM's
		// default zone, because the formatter's zone is set to UTC.
		String utcTime = "";
		
		Date date = new Date (timeMillis);		     	     
	    Calendar utc = Calendar.getInstance();
	    utc.setTime(date);

	    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
	    
	    Date utcDate = utc.getTime();
	    
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");   
	    format.setTimeZone(TimeZone.getTimeZone ("UTC")); 
	    utcTime = format.format (utcDate);
	    		    
	    return utcTime;	    
	}	
	
	public String getValueOfString (String valueStr)
	{
		// Same as the two-argument form with "-" as the default.
		return getValueOfString (valueStr, false);
	}
	
	public String getValueOfString (String valueStr, boolean zero)
	{
		// Normalizes Gson toString output: it trims, strips every double quote, and maps null,
		// blank or the text null in any case to the default, which is "-" normally or "0" when
		// zero is true. Example: a quoted Enabled becomes Enabled, a JSON null becomes "-", and an
		// absent quantity with zero true becomes "0".
		String def = "-";		
		if (zero) def = "0";
		
		if (valueStr == null || valueStr.trim().length() == 0) return def;
		
		valueStr = valueStr.trim();			
		valueStr = replace (valueStr, "\"", "");
		
		if (valueStr.equalsIgnoreCase("null")) return def;
		
		return valueStr;
	}
	
	public double getDataValue (JsonObject jobj)
	{
		// Returns the numeric value of the last entry of a data object, in the object's entry
		// order, or -5.0 when the object is null or empty. Example: an object with a = 1 and b = 3
		// gives 3.0. If an entry is not a primitive or not numeric, the exception is printed and
		// the value read before it is returned.
		double value = -5.0;
		
		if (jobj == null) return value;
		
		try
		{
			String keyStr = null;
			
			Iterator itr = jobj.entrySet().iterator();
			
			Map.Entry entry = null;
			
			JsonPrimitive jprimitive = null;
			
			//the value of the last entry is used
			while (itr.hasNext())
			{
				entry = (Map.Entry)itr.next();
				
				if (entry == null) continue;
				
				keyStr = (String)entry.getKey();
				
				jprimitive = (JsonPrimitive) entry.getValue();
				
				if (jprimitive == null) continue;
				
				value = jprimitive.getAsDouble();
			}			
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
		}
		
		return value;
	}
	
	public void getCloudLicenseUrls (String accessToken)
	{
		// Diagnostic pass: with a provider location, it makes GET requests to a fixed series of
		// license, active-use, entitlement and role endpoints one after another, printing each URL
		// and body. Nothing is parsed, cached or returned. Each call is a separate request with
		// the 30 s timeouts and no retry, so the whole run can take long when endpoints stall.
		ArrayList xenDesktopCloudLicenseUsages = new ArrayList ();
		
	   	//This is fixed for all services. We need to call the provider location discovery API for the other services and find out which region our customer is onboarded.		
		String providerLocationURL = getProviderLocation (accessToken);

		if (providerLocationURL == null || providerLocationURL.trim().length() == 0) 
		{
			return;
		}

		
		//Fetch active use information using the CVAD REST API
		//https://activeuse-<API Provider Location>/cloudlicenseactiveuse/products/xenappxendesktop/current
		String licenseUsageURL = "https://activeuse-"+providerLocationURL+"/cloudlicenseactiveuse/products/xenappxendesktop/current";				
				
		// Same active-use endpoint that getCloudLicenseActiveUse parses; here the raw body is only
		// printed.
		String jsonString = getJsonString (licenseUsageURL, accessToken);
			
		System.out.println ("[CtxCdHelper] Active Use licenseUsageURL "+licenseUsageURL);
		System.out.println ("[CtxCdHelper] Active Use jsonString "+jsonString);
				
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/ccu/products/xenappxendesktop/current
		String licenseUsageURL_CCU = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/ccu/products/xenappxendesktop/current";				
		
		String jsonString_CCU = getJsonString (licenseUsageURL_CCU, accessToken);
			
		System.out.println ("[CtxCdHelper] CCU licenseUsageURL "+licenseUsageURL_CCU);
		System.out.println ("[CtxCdHelper] CCU jsonString "+jsonString_CCU);
				
			

		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/csp/products/xenappxendesktop/current
		String licenseUsageURL_XenAppXenDesktop = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/csp/products/xenappxendesktop/current";				
		
		String jsonString_XenAppXenDesktop = getJsonString (licenseUsageURL_XenAppXenDesktop, accessToken);
			
		System.out.println ("[CtxCdHelper] CspCvadLicense licenseUsageURL "+licenseUsageURL_XenAppXenDesktop);
		System.out.println ("[CtxCdHelper] CspCvadLicense jsonString "+jsonString_XenAppXenDesktop);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/current
		String licenseUsageURL_XenAppXenDesktop1 = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/current";				
		
		String jsonString_XenAppXenDesktop1 = getJsonString (licenseUsageURL_XenAppXenDesktop1, accessToken);
			
		System.out.println ("[CtxCdHelper] CvadLicense License Usage licenseUsageURL "+licenseUsageURL_XenAppXenDesktop1);
		System.out.println ("[CtxCdHelper] CvadLicense License Usage jsonString "+jsonString_XenAppXenDesktop1);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/ccu/summary
		String licenseUsageURL_XenAppXenDesktopCcu = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/ccu/summary";				
		
		String jsonString_XenAppXenDesktopCcu = getJsonString (licenseUsageURL_XenAppXenDesktopCcu, accessToken);
			
		System.out.println ("[CtxCdHelper] CvadCcu licenseUsageURL "+licenseUsageURL_XenAppXenDesktopCcu);
		System.out.println ("[CtxCdHelper] CvadCcu jsonString "+jsonString_XenAppXenDesktopCcu);
				
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/historical
		String licenseUsageURL_XenAppXenDesktopHistorical = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/historical";				
		
		String jsonString_XenAppXenDesktopHistorical = getJsonString (licenseUsageURL_XenAppXenDesktopHistorical, accessToken);
			
		System.out.println ("[CtxCdHelper] Historical licenseUsageURL "+licenseUsageURL_XenAppXenDesktopHistorical);
		System.out.println ("[CtxCdHelper] Historical jsonString "+jsonString_XenAppXenDesktopHistorical);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/details
		String licenseUsageURL_XenAppXenDesktopDetails = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/details";				
		
		String jsonString_XenAppXenDesktopDetails = getJsonString (licenseUsageURL_XenAppXenDesktopDetails, accessToken);
			
		System.out.println ("[CtxCdHelper] Details licenseUsageURL "+licenseUsageURL_XenAppXenDesktopDetails);
		System.out.println ("[CtxCdHelper] Details jsonString "+jsonString_XenAppXenDesktopDetails);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/devices/all
		String licenseUsageURL_DevicAll = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/devices/all";				
		
		String jsonString_DevicAll = getJsonString (licenseUsageURL_DevicAll, accessToken);
			
		System.out.println ("[CtxCdHelper] Devices/all licenseUsageURL "+licenseUsageURL_DevicAll);
		System.out.println ("[CtxCdHelper] Devices/all jsonString "+jsonString_DevicAll);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/users
		String licenseUsageURL_Users = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/users";				
		
		String jsonString_Users = getJsonString (licenseUsageURL_Users, accessToken);
			
		System.out.println ("[CtxCdHelper] Users licenseUsageURL "+licenseUsageURL_Users);
		System.out.println ("[CtxCdHelper] Users jsonString "+jsonString_Users);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/xenappxendesktop/devices
		String licenseUsageURL_Devices = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/xenappxendesktop/devices";				
		
		String jsonString_Devices = getJsonString (licenseUsageURL_Devices, accessToken);
			
		System.out.println ("[CtxCdHelper] Devices licenseUsageURL "+licenseUsageURL_Devices);
		System.out.println ("[CtxCdHelper] Devices jsonString "+jsonString_Devices);
				


		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/csp/products/daas/current
		String licenseUsageURL_DaaS = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/csp/products/daas/current";				
		
		String jsonString_DaaS = getJsonString (licenseUsageURL_DaaS, accessToken);
			
		System.out.println ("[CtxCdHelper] CspDaasLicense licenseUsageURL "+licenseUsageURL_DaaS);
		System.out.println ("[CtxCdHelper] CspDaasLicense jsonString "+jsonString_DaaS);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/daas/ccu/summary
		String licenseUsageURL_DaaSCcu = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/daas/ccu/summary";				
		
		String jsonString_DaaSCcu = getJsonString (licenseUsageURL_DaaSCcu, accessToken);
			
		System.out.println ("[CtxCdHelper] DaaSCcu licenseUsageURL "+licenseUsageURL_DaaSCcu);
		System.out.println ("[CtxCdHelper] DaaSCcu jsonString "+jsonString_DaaSCcu);
				
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/daas/current
		String licenseUsageURL_DaaSUsage = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/daas/current";				
		
		String jsonString_DaaSUsage = getJsonString (licenseUsageURL_DaaSUsage, accessToken);
			
		System.out.println ("[CtxCdHelper] DaaSUsage licenseUsageURL "+licenseUsageURL_DaaSUsage);
		System.out.println ("[CtxCdHelper] DaaSUsage jsonString "+jsonString_DaaSUsage);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/license/enterprise/cloud/cvad/ccu/summary
		String licenseUsageURL_EntCvadCcu = "https://cloudlicense-"+providerLocationURL+"/license/enterprise/cloud/cvad/ccu/summary";				
		
		String jsonString_EntCvadCcu = getJsonString (licenseUsageURL_EntCvadCcu, accessToken);
			
		System.out.println ("[CtxCdHelper] EntCvadCcu licenseUsageURL "+licenseUsageURL_EntCvadCcu);
		System.out.println ("[CtxCdHelper] EntCvadCcu jsonString "+jsonString_EntCvadCcu);
		
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/license/enterprise/cloud/cvad/current
		String licenseUsageURL_EntCvadUd = "https://cloudlicense-"+providerLocationURL+"/license/enterprise/cloud/cvad/current";				
		
		String jsonString_EntCvadUdt = getJsonString (licenseUsageURL_EntCvadUd, accessToken);
			
		System.out.println ("[CtxCdHelper] EntCvadUd licenseUsageURL "+licenseUsageURL_EntCvadUd);
		System.out.println ("[CtxCdHelper] EntCvadUd jsonString "+jsonString_EntCvadUdt);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/adm/monthly
		String licenseUsageURL_CspAdm = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/adm/monthly";				
		
		String jsonString_CspAdm = getJsonString (licenseUsageURL_CspAdm, accessToken);
			
		System.out.println ("[CtxCdHelper] CspAdmLicense licenseUsageURL "+licenseUsageURL_CspAdm);
		System.out.println ("[CtxCdHelper] CspAdmLicense jsonString "+jsonString_CspAdm);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/current/bandwidth/entitlement
		String licenseUsageURL_NgsBandwidthUsageV2 = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/current/bandwidth/entitlement";				
		
		String jsonString_NgsBandwidthUsageV2 = getJsonString (licenseUsageURL_NgsBandwidthUsageV2, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 entitlement licenseUsageURL "+licenseUsageURL_NgsBandwidthUsageV2);
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 jsonString "+jsonString_NgsBandwidthUsageV2);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/current/bandwidth/v2
		String licenseUsageURL_NgsBandwidthUsageV2_v2 = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/current/bandwidth/v2";				
		
		String jsonString_NgsBandwidthUsageV2_v2 = getJsonString (licenseUsageURL_NgsBandwidthUsageV2_v2, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 v2 licenseUsageURL "+licenseUsageURL_NgsBandwidthUsageV2_v2);
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 jsonString "+jsonString_NgsBandwidthUsageV2_v2);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/historical/individual/bandwidth/v2
		String licenseUsageURL_NgsBandwidthUsageV2_HIstorical_Individual = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/historical/individual/bandwidth/v2";				
		
		String jsonString_NgsBandwidthUsageV2_HIstorical_Individual = getJsonString (licenseUsageURL_NgsBandwidthUsageV2_HIstorical_Individual, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 historical individual licenseUsageURL "+licenseUsageURL_NgsBandwidthUsageV2_HIstorical_Individual);
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 jsonString "+jsonString_NgsBandwidthUsageV2_HIstorical_Individual);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/historical/bandwidth/v2
		String licenseUsageURL_NgsBandwidthUsageV2_HIstorical_Bandwidth = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/historical/bandwidth/v2";				
		
		String jsonString_NgsBandwidthUsageV2_HIstorical_Bandwidth = getJsonString (licenseUsageURL_NgsBandwidthUsageV2_HIstorical_Bandwidth, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 historical bandwidth licenseUsageURL "+licenseUsageURL_NgsBandwidthUsageV2_HIstorical_Bandwidth);
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 jsonString "+jsonString_NgsBandwidthUsageV2_HIstorical_Bandwidth);
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/current/bandwidth/v2
		String licenseUsageURL_NgsBandwidthUsageV2_CurrentBandwidth = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/current/bandwidth/v2";				
		
		String jsonString_NgsBandwidthUsageV2_CurrentBandwidth = getJsonString (licenseUsageURL_NgsBandwidthUsageV2_CurrentBandwidth, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 v2 licenseUsageURL "+licenseUsageURL_NgsBandwidthUsageV2_CurrentBandwidth);
		System.out.println ("[CtxCdHelper] NgsBandwidthUsageV2 jsonString "+jsonString_NgsBandwidthUsageV2_CurrentBandwidth);
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/current
		String licenseUsageURL_NgsLicenseCurrentUsage = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/current";				
		
		String jsonString_NgsLicenseCurrentUsage = getJsonString (licenseUsageURL_NgsLicenseCurrentUsage, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsLicense current licenseUsageURL "+licenseUsageURL_NgsLicenseCurrentUsage);
		System.out.println ("[CtxCdHelper] NgsLicense jsonString "+jsonString_NgsLicenseCurrentUsage);
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/current/bandwidth
		String licenseUsageURL_NgsLicenseBandwidthUsage = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/current/bandwidth";				
		
		String jsonString_NgsLicenseBandwidthUsage = getJsonString (licenseUsageURL_NgsLicenseBandwidthUsage, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsLicense licenseUsageURL "+licenseUsageURL_NgsLicenseBandwidthUsage);
		System.out.println ("[CtxCdHelper] NgsLicense jsonString "+jsonString_NgsLicenseBandwidthUsage);
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/historical
		String licenseUsageURL_NgsLicenseHistoricalUsage = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/historical";				
		
		String jsonString_NgsLicenseHistoricalUsage = getJsonString (licenseUsageURL_NgsLicenseHistoricalUsage, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsLicense historical licenseUsageURL "+licenseUsageURL_NgsLicenseHistoricalUsage);
		System.out.println ("[CtxCdHelper] NgsLicense jsonString "+jsonString_NgsLicenseHistoricalUsage);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/details
		String licenseUsageURL_NgsLicenseDetails = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/details";				
		
		String jsonString_NgsLicenseDetails = getJsonString (licenseUsageURL_NgsLicenseDetails, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsLicense details licenseUsageURL "+licenseUsageURL_NgsLicenseDetails);
		System.out.println ("[CtxCdHelper] NgsLicense jsonString "+jsonString_NgsLicenseDetails);
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/netscalergateway/userbandwidth/lastmonth
		String licenseUsageURL_NgsLicenseUserBandwidthLastmonth = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/netscalergateway/userbandwidth/lastmonth";				
		
		String jsonString_NgsLicenseUserBandwidthLastmonth = getJsonString (licenseUsageURL_NgsLicenseUserBandwidthLastmonth, accessToken);
			
		System.out.println ("[CtxCdHelper] NgsLicense userbandwidth lastmonth licenseUsageURL "+licenseUsageURL_NgsLicenseUserBandwidthLastmonth);
		System.out.println ("[CtxCdHelper] NgsLicense jsonString "+jsonString_NgsLicenseUserBandwidthLastmonth);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/entitledproducts/all
		String licenseUsageURL_NgsEntitledproductsAll = "https://cloudlicense-"+providerLocationURL+"/entitledproducts/all";				
		
		// The entitlement list printed here is the same one getXenDesktopLicenseType scans for the
		// license type.
		String jsonString_NgsEntitledproductsAll = getJsonString (licenseUsageURL_NgsEntitledproductsAll, accessToken);
			
		System.out.println ("[CtxCdHelper] entitledproducts all licenseUsageURL "+licenseUsageURL_NgsEntitledproductsAll);
		System.out.println ("[CtxCdHelper] entitledproducts jsonString "+jsonString_NgsEntitledproductsAll);
		
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/xenappxendesktop/skutypemodel
		String licenseUsageURL_XenAppXenDesktopSkuType = "https://cloudlicense-"+providerLocationURL+"/xenappxendesktop/skutypemodel";				
		
		String jsonString_XenAppXenDesktopSkuType = getJsonString (licenseUsageURL_XenAppXenDesktopSkuType, accessToken);
			
		System.out.println ("[CtxCdHelper] SkuType skutypemodel licenseUsageURL "+licenseUsageURL_XenAppXenDesktopSkuType);
		System.out.println ("[CtxCdHelper] SkuType jsonString "+jsonString_XenAppXenDesktopSkuType);
		
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/xenappxendesktop/role
		String licenseUsageURL_XenAppXenDesktopSkuTypeXenAppXenDesktopRole = "https://cloudlicense-"+providerLocationURL+"/xenappxendesktop/role";				
		
		String jsonString_XenAppXenDesktopSkuTypeXenAppXenDesktopRole = getJsonString (licenseUsageURL_XenAppXenDesktopSkuTypeXenAppXenDesktopRole, accessToken);
			
		System.out.println ("[CtxCdHelper] SkuType xenappxendesktop role licenseUsageURL "+licenseUsageURL_XenAppXenDesktopSkuTypeXenAppXenDesktopRole);
		System.out.println ("[CtxCdHelper] SkuType jsonString "+jsonString_XenAppXenDesktopSkuTypeXenAppXenDesktopRole);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/daas/role
		String licenseUsageURL_XenAppXenDesktopSkuTypeDaasRole = "https://cloudlicense-"+providerLocationURL+"/daas/role";				
		
		String jsonString_XenAppXenDesktopSkuTypeDaasRole = getJsonString (licenseUsageURL_XenAppXenDesktopSkuTypeDaasRole, accessToken);
			
		System.out.println ("[CtxCdHelper] SkuType daas role licenseUsageURL "+licenseUsageURL_XenAppXenDesktopSkuTypeDaasRole);
		System.out.println ("[CtxCdHelper] SkuType jsonString "+jsonString_XenAppXenDesktopSkuTypeDaasRole);
		
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/entitledskutype/all
		String licenseUsageURL_XenAppXenDesktopEntitledSkuTypeAll = "https://cloudlicense-"+providerLocationURL+"/entitledskutype/all";				
		
		String jsonString_XenAppXenDesktopEntitledSkuTypeAll = getJsonString (licenseUsageURL_XenAppXenDesktopEntitledSkuTypeAll, accessToken);
			
		System.out.println ("[CtxCdHelper] SkuType entitledskutype all licenseUsageURL "+licenseUsageURL_XenAppXenDesktopEntitledSkuTypeAll);
		System.out.println ("[CtxCdHelper] SkuType jsonString "+jsonString_XenAppXenDesktopEntitledSkuTypeAll);
		
		

		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/secureworkspaceaccess/current
		String licenseUsageURL_NgsSwaLicenseCurrentUsage = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/secureworkspaceaccess/current";				
		
		String jsonString_NgsSwaLicenseCurrentUsage = getJsonString (licenseUsageURL_NgsSwaLicenseCurrentUsage, accessToken);
			
		System.out.println ("[CtxCdHelper] SwaLicense secureworkspaceaccess current licenseUsageURL "+licenseUsageURL_NgsSwaLicenseCurrentUsage);
		System.out.println ("[CtxCdHelper] SwaLicense jsonString "+jsonString_NgsSwaLicenseCurrentUsage);
		
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/secureworkspaceaccess/current/bandwidth
		String licenseUsageURL_NgsSwaLicenseBandwidthUsage = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/secureworkspaceaccess/current/bandwidth";				
		
		String jsonString_NgsSwaLicenseBandwidthUsage = getJsonString (licenseUsageURL_NgsSwaLicenseBandwidthUsage, accessToken);
			
		System.out.println ("[CtxCdHelper] SwaLicense secureworkspaceaccess current bandwidth licenseUsageURL "+licenseUsageURL_NgsSwaLicenseBandwidthUsage);
		System.out.println ("[CtxCdHelper] SwaLicense jsonString "+jsonString_NgsSwaLicenseBandwidthUsage);
		
		
		//Fetch License Usage using the CVAD REST API
		//https://cloudlicense-<API Provider Location>/cloudlicenseusages/products/secureworkspaceaccess/details
		String licenseUsageURL_NgsSwaLicenseDetails = "https://cloudlicense-"+providerLocationURL+"/cloudlicenseusages/products/secureworkspaceaccess/details";				
		
		String jsonString_NgsSwaLicenseDetails = getJsonString (licenseUsageURL_NgsSwaLicenseDetails, accessToken);
			
		System.out.println ("[CtxCdHelper] SwaLicense secureworkspaceaccess details licenseUsageURL "+licenseUsageURL_NgsSwaLicenseDetails);
		System.out.println ("[CtxCdHelper] SwaLicense jsonString "+jsonString_NgsSwaLicenseDetails);
	}
	
	public static void main (String args[])
	{
		// Expects seven positional arguments: customer id, credentials file, region endpoint,
		// proxy flag, proxy host, proxy port and SSL proxy flag. With fewer, it prints usage and
		// exits.
		if (args.length < 7)
		{
			System.out.println ("Syntax : java CtxCloudHelper <Client_ID> <Secure_file_path> <RegionEndpoint> <ProxyEnabled> <ProxyHost> <ProxyPort> <SSLProxy>");
			System.out.println ("Example : java CtxCloudHelper 123456 C:\\monitor\\lib\\secureclient.csv api-us.cloud.com false none none false");
			System.out.println ("Jars required in classpath : mon_agent.jar,mon_util.jar,gson.jar,httpclient.jar,httpcore.jar,commons-logging.jar");
			return;
		}
		
		String customerId = args[0];
		String secureFilePath = args[1];
		String regionEndpoint = args[2];
		
		String proxyEnabled = args[3];
		String proxyHost = args[4];
		String proxyPort = args[5];
		
		String sslProxy = args[6];
		
		boolean isProxy = false;
		boolean isSSLProxy = false;
		int proxyPortLocal = -1;
		
		// Flags accept "true" or "yes" in any case, with surrounding spaces ignored; anything else
		// means false.
		if (proxyEnabled.trim().equalsIgnoreCase("true") || proxyEnabled.trim().equalsIgnoreCase("yes")) isProxy = true;
		if (sslProxy.trim().equalsIgnoreCase("true") || sslProxy.trim().equalsIgnoreCase("yes")) isSSLProxy = true;
		
		try
		{
			// A non-numeric port such as none leaves -1.
			proxyPortLocal = Integer.parseInt (proxyPort.trim());
		}
		catch (Exception ee)
		{}
		
		
		System.out.println ("ClientId: "+customerId);	
		System.out.println ("SecureClientFile: "+secureFilePath);
		System.out.println ("RegionEndpoint: "+regionEndpoint);
		System.out.println ("isProxy: "+isProxy);
		System.out.println ("ProxyHost: "+proxyHost);
		System.out.println ("ProxyPort: "+proxyPort);
		System.out.println ("isSSLProxy: "+isSSLProxy);
		
		
		CtxCloudHelper ctxCloudHelper = new CtxCloudHelper (customerId, secureFilePath, regionEndpoint, isProxy, proxyHost, proxyPortLocal, isSSLProxy);
		
		//Generates access token which is required for the other API calls
		String accessToken = ctxCloudHelper.getAccessToken ();
		// Only whether a token exists is printed; the token itself is masked.
		System.out.println ("Access Token "+(accessToken == null ? null : "********"));		
		// From here on, every call uses this one token. getSubscribedServices runs before
		// getCloudLicenseUsages, so the days-to-expiry fallback has a cached value, and the
		// provider location fetched first is served from cache to the later queries within five
		// minutes.
		if (accessToken == null || accessToken.trim().length() == 0) return;
				
		//Checks whether the authentication happens or not
		boolean isAuth = ctxCloudHelper.isAuthenticate (accessToken);
		System.out.println ("Authenticate "+isAuth);
		
		//Gets Subscribed services
		Hashtable hash = ctxCloudHelper.getSubscribedServices (accessToken);
		System.out.println ("Subscribed Services "+hash);

		
		//Gets Provider Location (GLL)
		String providerLocation = ctxCloudHelper.getProviderLocation (accessToken);
		System.out.println ("Provider Location "+providerLocation);		
		
		//Gets Resource Locations
		hash = ctxCloudHelper.getResourceLocations (accessToken);
		System.out.println ("Resource Location "+hash);
		
		//Gets open support tickets
		ArrayList openTickets = ctxCloudHelper.getOpenTickets (accessToken);
		System.out.println ("Open Tickets "+openTickets);

		// This makes one request per resource location plus one alert request per server found.
		hash = ctxCloudHelper.getEdgeServers (accessToken);
		System.out.println ("Edge Servers "+hash);
		
		//Gets License Usage
		ArrayList cloudLicenseUsage = ctxCloudHelper.getCloudLicenseUsages (accessToken);
		System.out.println ("Cloud License Usage "+cloudLicenseUsage);
		
		//Gets Active License Usage
		cloudLicenseUsage = ctxCloudHelper.getCloudLicenseActiveUse (accessToken);
		System.out.println ("Cloud Active License Usage "+cloudLicenseUsage);
		
		//Gets User Licenses details that can be released
		ArrayList userLicenses = ctxCloudHelper.getReleasableLicenses (accessToken, "user");
		System.out.println ("Cloud User Licenses "+userLicenses);
		
		//Gets Device Licenses details that can be released
		ArrayList deviceLicenses = ctxCloudHelper.getReleasableLicenses (accessToken, "device");
		System.out.println ("Cloud Device Licenses "+deviceLicenses);
		
		// These repeat the two releasable-license queries just to print sizes, so each one adds
		// another request.
		System.out.println ("Cloud User Licenses size "+ctxCloudHelper.getReleasableLicenses (accessToken, "user").size());
		System.out.println ("Cloud Device Licenses size "+ctxCloudHelper.getReleasableLicenses (accessToken, "device").size());
				
		//Gets Edge servers resource usage (cpu, memory, disk, network)
		ctxCloudHelper.getEdgeServerUsage (accessToken);
		// getEdgeServerUsage returns nothing, so its results are read from the static tables. They
		// stay null for this customer if no refresh stored them.
		System.out.println ("CPU Usage "+cpuHash.get(customerId));
		System.out.println ("Memory Usage "+memoryHash.get(customerId));
		System.out.println ("Network Usage "+networkHash.get(customerId));
		System.out.println ("Disk Usage "+diskHash.get(customerId));
		
		System.out.println ("****************************************************************************************************************");
		
		// Prints the raw replies from the diagnostic endpoint list last.
		ctxCloudHelper.getCloudLicenseUrls (accessToken);		
	}	
}
