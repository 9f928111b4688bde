/*
 * Finds which web apps reachable with a tenant and client credential run a .NET stack, and relays
 * CLR profiling configuration and collected data between callers and per-worker child threads.
 * isSiteAvailable sets the credentials inside a per-key lock and, at most every 15 minutes, lists
 * web sites for each known subscription, checks each app's metadata and stores the .NET names in
 * static tables. Bearer tokens come from a separate JVM and are cached per "tenant#@#client" key;
 * each new fetch may also reload, at most daily, subscriptions, provider API versions and location
 * geo data. Every Hashtable except deletedPidList is static, so all instances share the caches.
 * The profiling side maps web app names to child thread ids and worker pids, pushes configuration
 * to ChildThread objects, and hands out their raw and object graph data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DTMAzureHelper extends DTMHelperBase{
	
	/**
	 * Credentials and proxy settings of the most recent isSiteAvailable call; getAccessTokenExec
	 * reads them when it builds the child JVM command line.
	 */
	private String tenantId = "";
	private String clientId = "";
	private String clientPwd = "";
	private String strProxyHost = "";
	private String strProxyPort = "";
	private String strProxyUser = "";
	private String strProxyPass = "";
	
	/**
	 * Static, so only the first constructed instance fills URL_percent_encoding; later instances
	 * share the filled table.
	 */
	private static boolean isFirstTime = true;
	
	/**
	 * Maps a tenant#@#client key to the .NET web app names found by updateAzureData;
	 * getAccessToken also removes the entry when no token can be obtained.
	 */
	private static Hashtable websiteHash = new Hashtable();
	
	/**
	 * Per key, the millisecond time a token was last fetched; getAccessToken compares it with
	 * tokenRefreshPeriod.
	 */
	private static Hashtable accessTokenTimeHash = new Hashtable();
	
	/**
	 * Per key, the time getAccessToken last ran getAPIVersion() to reload subscriptions, API
	 * versions and locations.
	 */
	private static Hashtable versionRefreshTimeHash = new Hashtable();
	
	/**
	 * Per key, the cached bearer token.
	 */
	public static Hashtable azrAccessTokenHash = new Hashtable();
	
	/**
	 * A cached token is reused while it is less than 45 minutes old.
	 */
	private static final long tokenRefreshPeriod = 45L * com.eg.EgConfigInfo.msecPerMin;
	
	/**
	 * The site list for a key is rebuilt at most once per 15 minutes.
	 */
	private static final long refreshPeriod = 15L * com.eg.EgConfigInfo.msecPerMin;
	
	/**
	 * The subscription, API version and location catalogs reload at most once a day per key, and
	 * only when a new token is fetched.
	 */
	private static final long apiVersionRefreshPeriod = 1L * com.eg.EgConfigInfo.msecPerDay;
	
	/**
	 * Key of the form tenantId#@#clientId for the current call; every private update method reads
	 * and writes the caches under it.
	 */
	private String accessTokenHashKey = "";
	
	/**
	 * Maps "namespace/resourceType" to the apiVersions list from the providers endpoint;
	 * getAPIVersion(String) returns the first entry.
	 */
	public static Hashtable API_hash = new Hashtable();
	
	/**
	 * Per key, the subscription ids; getAPIVersion() fills it only while it is empty.
	 */
	public static Hashtable subscriptionIdHash = new Hashtable();
	
	/**
	 * Character-to-escape table that validateURL applies to every request URL.
	 */
	public static Hashtable URL_percent_encoding = new Hashtable();
	
	/**
	 * Maps both "subId:name" and "subId:displayName" to "displayName~!~longitude~!~latitude".
	 */
	public static Hashtable location_format_hash = new Hashtable();
	
	/**
	 * Per key, a table from web app name to [subscriptionId, resourceGroup, resource id].
	 */
	private static Hashtable websiteUrlHash = new Hashtable();
	
	/**
	 * Per key, a table from a data name to the values registered through addToSetting; removeData
	 * clears the key's caches once it empties.
	 */
	public static Hashtable reptNameAccessTokenHash = new Hashtable();
	
	/**
	 * Per key, when the site list was last refreshed.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Monitor used only while creating the singleton.
	 */
	private static String sync = new String("DTMazure");
	
	/**
	 * One lock String per key, so refreshes for the same credentials run one at a time while
	 * different keys can run in parallel.
	 */
	private static Hashtable lockStrHash = new Hashtable();
	
	/**
	 * Lazily created shared instance; removeInstance resets it to null.
	 */
	private static DTMAzureHelper instance = null;
	
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	
	public static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");
	
	public static final String webAppProvider = "Microsoft.Web/sites";
	
	public static final String certificateProvider = "Microsoft.Web/certificates";
	
	public static final String serverformProvider = "Microsoft.Web/serverfarms";
	
	public static final String insightMetrics = "microsoft.insights/metrics";
	
	public static final String insightMetricsDefaultVersion = "2016-09-01";
	
	public static final String serverformProviderDefaultVersion = "2015-08-01";
	
	public static final String certificateProviderDefaultVersion = "2018-02-01";
	
	public static final String webAppProviderDefaultVersion = "2016-08-01";
	
	public static final String deploymentProviderDefaultVersion = "2017-05-10";
	
	public static final String defaultApiVersion = "2015-01-01";
	
	/**
	 * Monitor guarding child thread registration and the read in getProfiledData.
	 */
	public static String lockstr = new String("AzrProfilerHelper");
	
	/**
	 * Web app name to its CLR test config, stored in the order [Duration, Start, thirdOption,
	 * firstOption, secondOption].
	 */
	private static Hashtable webappClrTestConfig =  new Hashtable();
	
	/**
	 * Web app name to the child thread ids registered for it.
	 */
	private static Hashtable webappChdThrdHash =  new Hashtable();
	
	/**
	 * Thread id to its ChildThread object.
	 */
	private static Hashtable childThreadObjHash =  new Hashtable();
	
	/**
	 * Thread id to the worker pid parsed from the "name~#~pid" key.
	 */
	private static Hashtable pidChildThreadHash =  new Hashtable();
	
	/**
	 * Worker pids whose threads were removed; per instance, and drained by getProfiledData.
	 */
	private Vector deletedPidList = new Vector();
	
	/**
	 * Thread id to its latest raw data table; storeRawData swaps in a whole new table instead of
	 * editing this one in place.
	 */
	private static Hashtable rawDataHash = new Hashtable();
	
	/**
	 * Object graph builders, swapped in by storeObjectGraphData the same way as rawDataHash.
	 */
	private static Hashtable objGraphHash = new Hashtable();
	
	public DTMAzureHelper()
	{
		// Only the first construction fills the shared table; each later instance reuses it as it
		// is.
		if(isFirstTime)
		{	
			URL_percent_encoding.put(" ", "%20");
			URL_percent_encoding.put("[", "%5B");
			URL_percent_encoding.put("]", "%5D");
			URL_percent_encoding.put("^", "%5E");
			URL_percent_encoding.put("<", "%3C");
			URL_percent_encoding.put(">", "%3E");
			URL_percent_encoding.put("{", "%7B");
			URL_percent_encoding.put("}", "%7D");
			URL_percent_encoding.put("`", "%80");
			URL_percent_encoding.put("|", "%7C");
			
			isFirstTime = false;
		}
	}
	
	/**
	 * Double-checked lazy creation: two threads that both see null wait on sync, and the second
	 * one finds the instance already set and does not build another.
	 */
	public static DTMAzureHelper getInstance()
	{
		if (instance == null)
		{
			synchronized (sync)
			{
				if (instance == null)
				{
					instance = new DTMAzureHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The next getInstance builds a fresh object; the static tables keep their contents.
	 */
	public static void removeInstance(){
		instance = null;
	}
	
	private void setLastExectionTime(String hashMapKey,long lastTime)
	{
		lastTimeHash.put(hashMapKey, new Long(lastTime));
	}
	
	/**
	 * Unknown keys give 0, so the first call for a key is always due for a refresh.
	 */
	private long getLastExectionTime(String hashMapKey){
		Long time;
		long lastTime =0;
		try
		{
			time = (Long) lastTimeHash.get(hashMapKey);
			if (time != null)
			{
				lastTime = time.longValue();
			}
		}
		catch(Exception e)
		{
			lastTime =0;
			e.printStackTrace();
		}
		return lastTime;
	}
	
	/**
	 * Reads the list stored under tenantClientKey#@#siteName and returns the stored spelling that
	 * matches webName ignoring case; e.g. "MYAPP" with list ["MyApp"] gives "MyApp". Returns
	 * webName unchanged when no entry matches or the list is missing.
	 */
	public String getActualWebAppName(String tenantClientKey ,String siteName ,String webName)
	{
		String actualSiteName = webName;
		try
		{
			ArrayList webAppList =(ArrayList) websiteHash.get(tenantClientKey + "#@#" + siteName);
			if(webAppList == null || webAppList.size() == 0){
				return actualSiteName;
			}
			String data = "";
			int size=  webAppList.size();
			for(int i=0; i<size; i++)
			{
				data = (String) webAppList.get(i);
				if(data == null)
					continue;
				data = data.trim();
				if(data.length() >0)
				{
					if(data.equalsIgnoreCase(webName))
					{
						actualSiteName = data;
						break;
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return actualSiteName;
	}
	
	private String getlockString(String tenantClientKey)
	{
		// Returns the same String object for a key on every call, so synchronizing on it orders
		// calls for that key; new String guarantees an object not shared with any interned
		// literal.
		String lockStr = (String) lockStrHash.get(tenantClientKey);
		if(lockStr == null || lockStr.trim().length() ==0 )
		{
			lockStr = new String("BTM_Azure_"+tenantClientKey);
			lockStrHash.put(tenantClientKey, lockStr);
		}
		return lockStr;
	}
	
	/**
	 * Refreshes the site list when due, then reports whether siteName, ignoring case, is among the
	 * .NET apps found for the credentials.
	 */
	public boolean isSiteAvailable(String accountTenant, String accountClient, String accountPassword, String siteName)
	{
		String lockStr = getlockString(accountTenant + "#@#" + accountClient);
		synchronized(lockStr)
		{
			// These instance fields are read later by updateAzureData and getAccessTokenExec, so
			// they are set inside the lock before any refresh starts.
			tenantId = accountTenant;
			clientId = accountClient;
			clientPwd = accountPassword;
			accessTokenHashKey = tenantId + "#@#" + clientId;
			boolean iSAvailable = false;
			ArrayList webAppList =  new ArrayList();
			try
			{
				System.out.println("[DTMAzureHelper] "+ new Date() +" starts synchronized{} for lockStr " + lockStr + " : siteName :" + siteName);
				long lastExectionTime = getLastExectionTime(accessTokenHashKey);
				// E.g. a refresh 10 minutes ago gives 600,000 ms, less than 900,000, so the cached
				// list is used without any HTTP calls.
				if((System.currentTimeMillis() - lastExectionTime) >= refreshPeriod )
				{
					updateAzureData(siteName);
					// Stamped even when the update found nothing, so a failed refresh is not
					// retried until the period has passed again.
					setLastExectionTime(accessTokenHashKey,System.currentTimeMillis());
				}
				System.out.println("[DTMAzureHelper] "+ new Date() +" ends synchronized{} for lockStr " + lockStr + " : siteName :" + siteName);
				
				webAppList = (ArrayList) websiteHash.get(accessTokenHashKey);
				// No list yet, or an empty one, means the site counts as not available.
				if(webAppList == null || webAppList.size() == 0){
					return iSAvailable;
				}
				String data = "";
				int size=  webAppList.size();
				for(int i=0; i<size; i++){
					data = (String) webAppList.get(i);
					if(data == null)
						continue;
					data = data.trim();
					if(data.length() >0){
						if(data.equalsIgnoreCase(siteName))
						{
							iSAvailable = true;
							break;
						}
					}
				}
			}catch(Exception e){
				iSAvailable = false;
				e.printStackTrace();
			}
			return iSAvailable;
		}
	}
	
	/**
	 * Same flow as the four-argument overload, but also stores proxy settings that
	 * getAccessTokenExec forwards to the child JVM when host and port are set.
	 */
	public boolean isSiteAvailable(String accountTenant, String accountClient, String accountPassword, String siteName, 
			String accountProxyHost, String accountProxyPort, String accountProxyUser, String accountProxyPass)
	{
		String lockStr = getlockString(accountTenant + "#@#" + accountClient);
		synchronized(lockStr)
		{
			tenantId = accountTenant;
			clientId = accountClient;
			clientPwd = accountPassword;
			accessTokenHashKey = tenantId + "#@#" + clientId;
			
			strProxyHost = accountProxyHost;
			strProxyPort = accountProxyPort;
			strProxyUser = accountProxyUser;
			strProxyPass = accountProxyPass;
			
			boolean iSAvailable = false;
			ArrayList webAppList =  new ArrayList();
			try
			{
				System.out.println("[DTMAzureHelper] "+ new Date() +" starts synchronized{} for lockStr " + lockStr + " : siteName :" + siteName);
				long lastExectionTime = getLastExectionTime(accessTokenHashKey);
				if((System.currentTimeMillis() - lastExectionTime) >= refreshPeriod )
				{
					updateAzureData(siteName);
					setLastExectionTime(accessTokenHashKey,System.currentTimeMillis());
				}
				System.out.println("[DTMAzureHelper] "+ new Date() +" ends synchronized{} for lockStr " + lockStr + " : siteName :" + siteName);
				
				webAppList = (ArrayList) websiteHash.get(accessTokenHashKey);
				if(webAppList == null || webAppList.size() == 0){
					return iSAvailable;
				}
				String data = "";
				int size=  webAppList.size();
				for(int i=0; i<size; i++){
					data = (String) webAppList.get(i);
					if(data == null)
						continue;
					data = data.trim();
					if(data.length() >0){
						if(data.equalsIgnoreCase(siteName))
						{
							iSAvailable = true;
							break;
						}
					}
				}
			}catch(Exception e){
				iSAvailable = false;
				e.printStackTrace();
			}
			return iSAvailable;
		}
	}
	
	/**
	 * Returns the first listed version for a "namespace/resourceType" key, trimmed, or "" when the
	 * key is unknown, so callers fall back to their default version constants.
	 */
	public String getAPIVersion(String apiKey)
	{
		String value = "";
		try
		{
			ArrayList apiList = (ArrayList) API_hash.get(apiKey);
			if(apiList == null || apiList.size() == 0)
				return value;
			value = (String) apiList.get(0);
			if (value == null){
				value = "";}
		}catch(Exception e)
		{
			value = "";
			e.printStackTrace();
		}
		return value.trim();
	}
	
	/**
	 * For each known subscription, lists sites, groups them by resource group, keeps the .NET ones
	 * and stores their union under the key.
	 */
	private void updateAzureData(String siteName)
	{
		try
		{
			// Tries the cached token first; an empty result forces a fresh fetch.
			String accessToken = getAccessToken(accessTokenHashKey, true);
			if (accessToken == null || accessToken.trim().length() == 0) 
				accessToken = getAccessToken(accessTokenHashKey, false);
			String apiVersion = getAPIVersion(webAppProvider);
			if (apiVersion == null || apiVersion.length() == 0)
			{
				apiVersion = webAppProviderDefaultVersion;
			}
			// Subscriptions are filled only when getAccessToken runs getAPIVersion() after a
			// fetch; with none known the method returns and leaves websiteHash untouched.
			ArrayList subsList = (ArrayList) subscriptionIdHash.get(accessTokenHashKey);
			if (subsList == null || subsList.size() == 0) 
			{
				return;
			}
			String item = "";
			int size = subsList.size();

			String actionPath = "";
			ArrayList rgList = null;
			
			String responseData = "";
			String httpCmd = "";
			String output ="";
			ArrayList resourceList = new ArrayList();
			
			for(int i=0; i<size; i++)
			{
				item = (String) subsList.get(i);
				if (item == null || item.trim().length() == 0) 
					continue;
				actionPath = "subscriptions/" + item + "/providers/" + webAppProvider;
				httpCmd = actionPath + "?api-version=" + apiVersion;
				responseData = executeHttpCmd(httpCmd, accessToken, "GET");
				// On an expired-token error, one forced fetch and one retry; a second failure is
				// not retried.
				if (isAccessTokenExpired(responseData)) 
				{
					accessToken = getAccessToken(accessTokenHashKey, false);
					responseData = executeHttpCmd(httpCmd, accessToken, "GET");
				}
				if (responseData != null && responseData.trim().length() != 0)
				{
					output = responseData.trim();
					Hashtable htmlValues = parseWebAppJsonOutput(output, item);
					rgList = getFromMetadataApi(htmlValues, item);
					
					if (rgList != null && rgList.size() > 0)
					{
						resourceList.addAll(rgList);
					}
				}
			}
			// Replaces the whole list, so apps no longer reported by any subscription drop out.
			websiteHash.put(accessTokenHashKey, resourceList);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For each resource group and app name, POSTs to config/metadata/list and keeps the names
	 * whose CURRENT_STACK is dotnet or dotnetcore; returns an empty list for a null or empty
	 * rgHash.
	 */
	private ArrayList getFromMetadataApi(Hashtable rgHash, String subsId)
	{
		ArrayList returnList = new ArrayList();
		String url = "";
		ArrayList rgList;
		String rgName = "" , responseData = "" ,webAppName ="";
		try
		{
			String accessToken = getAccessToken(accessTokenHashKey, true);
			if (accessToken == null || accessToken.length() == 0)
			{
				accessToken = getAccessToken(accessTokenHashKey, false);
			}
			if (rgHash == null || rgHash.size() == 0) 
			{
				return returnList;
			}
			String apiVersion = getAPIVersion(webAppProvider);
			if (apiVersion == null || apiVersion.length() == 0)
			{
				apiVersion = webAppProviderDefaultVersion;
			}
			Enumeration rgKeys = rgHash.keys();
			while (rgKeys.hasMoreElements())
			{
				rgName = (String) rgKeys.nextElement();
				if (rgName == null || rgName.trim().length() == 0) 
				{
					continue;
				}
				rgList = (ArrayList) rgHash.get(rgName);
				if (rgList == null || rgList.size() == 0) 
				{
					continue;
				}
				int size = rgList.size();
				for(int i=0; i<size; i++)
				{
					webAppName = (String)rgList.get(i);
					if (webAppName == null || webAppName.trim().length() == 0) 
					{
						continue;
					}
					
					url = "subscriptions/" + subsId + "/resourceGroups/" + rgName + "/providers/" + webAppProvider+
							"/" + webAppName + "/config/metadata/list?api-version=" + apiVersion;
					
					responseData = executeHttpCmd(url, accessToken, "POST");
					// Same single retry as in updateAzureData, applied per app.
					if(isAccessTokenExpired(responseData))
					{
						accessToken = getAccessToken(accessTokenHashKey, false);
						responseData = executeHttpCmd(url, accessToken, "POST");
					}
					if(responseData != null && responseData.trim().length() != 0)
					{	
						if(isDotNetWebApp(responseData))
						{
							returnList.add(webAppName);
						}
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnList;
	}
	
	
	/**
	 * True only when the body parses to an object whose error.code equals
	 * ExpiredAuthenticationToken, ignoring case; empty bodies, other codes and unparsable text all
	 * give false.
	 */
	private boolean isAccessTokenExpired(String output)
	{
		JsonObject json = null, innererror = null;
		String code = "";
		boolean isExpired = false;
		try
		{
			if (output == null || output.length() == 0) 
			{
				return isExpired;
			}
			json = (JsonObject) new JsonParser().parse(output);
			if (json == null || !json.has("error")) 
			{
				return isExpired;
			}
			JsonElement element = json.get("error");
			if (element == null)
			{
				return isExpired;
			}
			innererror = element.getAsJsonObject();
			if (innererror == null || !innererror.has("code")) 
			{
				return isExpired;
			}
			
			JsonElement elementobj = innererror.get("code");
			code = elementobj.getAsString();
			if (code != null && code.equalsIgnoreCase("ExpiredAuthenticationToken"))
			{
				isExpired = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isExpired;
	}
	
	/**
	 * Reads properties.CURRENT_STACK and accepts "dotnet" or "dotnetcore" after trimming, ignoring
	 * case; a missing field or a parse error gives false.
	 */
	private boolean isDotNetWebApp(String output){
		JsonObject json = null,properties = null;
		String currStack = "";
		boolean isDotNet = false;
		try{
			json = (JsonObject) new JsonParser().parse(output);
			if (json == null)
			{
				return isDotNet;
			}
			properties = getJsonObject(json.get("properties"));
			if (properties == null || !properties.has("CURRENT_STACK"))
			{
				return isDotNet;
			}
			JsonElement currStackElm = properties.get("CURRENT_STACK");
			currStack = currStackElm.getAsString();
			if (currStack != null && 
					(currStack.trim().equalsIgnoreCase("dotnet") ||
							currStack.trim().equalsIgnoreCase("dotnetcore")))
			{
				isDotNet = true;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return isDotNet;
	}
	
	/**
	 * Turns the site list body into a table from resource group to app names and records each
	 * app's [subscription, group, id] in websiteUrlHash under the key.
	 */
	private Hashtable parseWebAppJsonOutput(String output,String subsId) 
	{
		Hashtable rgHash = new Hashtable();
		String resourceName = "";
		String rgName = "";
		String resId = "";
		String resType = "";
		JsonObject json = null;
		JsonArray jsonArr = null;
		ArrayList webAppList;
		String kind = "";
		Hashtable websiteUrl=null;
		ArrayList details;
		try 
		{
			json = (JsonObject) new JsonParser().parse(output);
			jsonArr = (JsonArray) json.get("value");
			int size = jsonArr.size();
			JsonObject tempJson, properties;
			websiteUrl = new Hashtable();
			for (int i = 0; i < size; i++) 
			{
				tempJson = (JsonObject) jsonArr.get(i);
				if (tempJson.has("name"))
					resourceName = replace(tempJson.get("name").toString(), "\"", "");
				if (tempJson.has("kind"))
				{
					kind = replace(tempJson.get("kind").toString(), "\"", "");
					// Entries with a kind lacking "app" (case-sensitive) are skipped, e.g.
					// "app,linux" is kept while "api" is not; entries with no kind at all are
					// kept.
					if(kind == null ||  kind.trim().indexOf("app") == -1){
						continue;
					}
				}
				if (tempJson.has("id"))
					resId = replace(tempJson.get("id").toString(), "\"", "");
				properties = getJsonObject(tempJson.get("properties"));
				// An entry without properties.resourceGroup cannot be grouped, so it is skipped.
				if(properties == null || !properties.has("resourceGroup")){
					continue;
				}
				resType = properties.get("resourceGroup").getAsString();
				rgName = resType;
				
				if(rgName == null || rgName.trim().length() == 0){
					continue;
				}
				rgName = rgName.trim();
				
				if(resId != null && resId.trim().length() > 0){
					resId = resId.trim();
					details = new ArrayList();
					details.add(subsId);
					details.add(rgName);
					details.add(resId);
					websiteUrl.put(resourceName, details);
				}
				
				webAppList = (ArrayList) rgHash.get(rgName);
				if(webAppList == null)
					webAppList = new ArrayList();
				
				webAppList.add(resourceName);
				
				rgHash.put(rgName, webAppList);		
			}
			websiteUrlHash.put(accessTokenHashKey, websiteUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rgHash;
	}
	
	/**
	 * Returns null for a null or non-object element, so callers test for null instead of catching
	 * a cast error.
	 */
	private JsonObject getJsonObject(JsonElement element){
		JsonObject resultObj = null;
		try{
			if (element == null || !element.isJsonObject()) 
			{
				return resultObj;
			}
			resultObj = element.getAsJsonObject();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultObj;
	}
	
	/**
	 * Replaces every non-overlapping occurrence from left to right without regex; e.g.
	 * replace("\"abc\"", "\"", "") gives "abc".
	 */
	public static String replace(String str, String pattern, String replace){
		StringBuffer result = new StringBuffer();
		String streamingUrl = "";
		while(str.indexOf(pattern) > -1){
			streamingUrl = str.substring(0, str.indexOf(pattern)) + replace;
			result.append(streamingUrl);
			str = str.substring(str.indexOf(pattern) + pattern.length(), str.length());
		}
		if(str.length() > 0)
			result.append(str);
		return result.toString();
	}
	
	/**
	 * Prefixes the management base URL, escapes the result, sends a GET or POST with the bearer
	 * token and returns the body text. Returns null when there is no token, and "" when there is
	 * no body or on error.
	 */
	public String executeHttpCmd(String str, String accessToken, String reqType)
	{
		String responseData = "";
		DefaultHttpClient httpClient = null;
		String azureURL = "https://management.azure.com/";
		// A new client is created on every call and shut down in finally, so no connection is kept
		// between calls.
		httpClient = new DefaultHttpClient();
		try
		{
			if (accessToken == null || accessToken.length() == 0)
				return null;
			str = azureURL + str;
			str = validateURL(str);
			// The base is fixed to https, so every client goes through
			// WebClientDevWrapper.wrapClient.
			if(azureURL.startsWith("https"))
				httpClient = WebClientDevWrapper.wrapClient(httpClient);

			HttpResponse response = null;
			// Any other reqType leaves response null; the exception that follows is logged and ""
			// is returned.
			if(reqType.equalsIgnoreCase("GET"))
			{
				HttpGet get = new HttpGet(str);
				get.setHeader("Authorization", "Bearer " + accessToken);	
				get.setHeader("Content-Type", "application/json");
				get.setHeader("Cache-Control", "no-cache");				
				response = httpClient.execute(get);
			}
			else if(reqType.equalsIgnoreCase("POST"))
			{
				HttpPost get = new HttpPost(str);
				get.setHeader("Authorization", "Bearer " + accessToken);
				get.setHeader("Content-Type", "application/json");
				get.setHeader("Cache-Control", "no-cache");
				response = httpClient.execute(get);
			}
			// The status code is read but ignored; error bodies are returned like success bodies,
			// which lets isAccessTokenExpired inspect them.
			response.getStatusLine().getStatusCode();
			
			HttpEntity responseEntity = response.getEntity();		
			if(responseEntity != null)
			{
				responseData = EntityUtils.toString(responseEntity);
				if(responseData == null){
					responseData = "";}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "[DTMAzureHelper]", com.eg.EgInstallInfo.getStackTraceAsString(e));
		}
		finally
		{
			try
			{
				if(httpClient != null)
				{
					httpClient.getConnectionManager().shutdown();
					httpClient.close();
					httpClient = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return responseData;
	}
	
	/**
	 * Loads subscription ids when none are cached, then takes the first subscription whose
	 * providers call returns a body to fill API_hash and location_format_hash.
	 */
	private void getAPIVersion()
	{
		try
		{
			String accessToken = getAccessToken(accessTokenHashKey, true);
			if (accessToken == null || accessToken.trim().length() == 0) 
			{
				accessToken = getAccessToken(accessTokenHashKey, false);
			}
			
			String url = "";
			String responseData ="";
			ArrayList subScriptIds = (ArrayList) subscriptionIdHash.get(accessTokenHashKey);
			
			if(subScriptIds == null || subScriptIds.size() == 0)
			{
				// The subscription list itself is fetched with the default API version, as no
				// provider versions are known yet.
				url = "subscriptions?api-version=" + defaultApiVersion;
				responseData = executeHttpCmd(url, accessToken, "GET");
				if (isAccessTokenExpired(responseData)) 
				{
					accessToken = getAccessToken(accessTokenHashKey, false);
					responseData = executeHttpCmd(url, accessToken, "GET");
				}
				if (responseData == null || responseData.trim().length() == 0) 
				{
					System.out.println("[DTMAzureHelper] subScripData is null or empty. So return!");
					return;
				}
				responseData = responseData.trim();
				subScriptIds = parseSubscriptionData(responseData);
				if (subScriptIds == null || subScriptIds.size() == 0) 
				{
					return;
				}
				subscriptionIdHash.put(accessTokenHashKey, subScriptIds);
			}
			int size = subScriptIds.size();
			String subid = "";
			for (int i = 0; i < size; i++)
			{
				subid = (String) subScriptIds.get(i);
				if(subid == null || subid.trim().length() == 0){continue;}
				subid = subid.trim();
				
				url = "subscriptions/" + subid + "/providers?api-version=" + defaultApiVersion;
				
				responseData = executeHttpCmd(url, accessToken, "GET");
				if (isAccessTokenExpired(responseData)) 
				{
					accessToken = getAccessToken(accessTokenHashKey, false);
					responseData = executeHttpCmd(url, accessToken, "GET");
				}
				
				if (responseData != null && responseData.trim().length() > 0){
					responseData = responseData.trim();
					parseApiVersionJsonData(responseData);
					collectLocationDetails(subid, accessToken);
					// Stops after the first subscription that answers, so its provider catalog and
					// locations serve every subscription of the key.
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces each table character with its escape, e.g. "a b" becomes "a%20b"; "%" is not in the
	 * table, so existing escapes stay as they are.
	 */
	public  String validateURL(String str)
	{
		try
		{
			Enumeration keys = URL_percent_encoding.keys();
			String key ="";
			while (keys.hasMoreElements()) 
			{
				key = (String) keys.nextElement();
				if(key == null)
					continue;
				if(str.indexOf(key) >  -1)
				{
					str = replace(str, key, (String)URL_percent_encoding.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Collects the trimmed subscriptionId of each value entry, skipping blanks; returns an empty
	 * list on a missing array or a parse error.
	 */
	private ArrayList parseSubscriptionData(String output)
	{
		ArrayList returnList = new ArrayList();
		String subId = "";
		JsonArray jsonArr;
		JsonObject json , tempJson ;
		try
		{
			json = (JsonObject) new JsonParser().parse(output);
			jsonArr = (JsonArray) json.get("value");
			if(jsonArr == null || jsonArr.size() == 0){
				System.out.println("[DTMAzureHelper] parseSubscriptionData(-) jsonArr object is null. So return empty list");
				return returnList;
			}
			int jsonArrSize = jsonArr.size();
			for (int i = 0; i < jsonArrSize; i++) 
			{
				tempJson = (JsonObject) jsonArr.get(i);
				if(tempJson == null)
				{
					continue;
				}
				subId = "";
				if (tempJson.has("subscriptionId"))
					subId = replace(tempJson.get("subscriptionId").toString(), "\"", "");
				if (subId == null || subId.trim().length() == 0) 
				{
					continue;
				}
				subId = subId.trim();
				returnList.add(subId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnList;
	}
	
	/**
	 * For each provider namespace and resource type, stores the apiVersions list under
	 * "namespace/resourceType".
	 */
	private void parseApiVersionJsonData(String output)
	{
		String provider = "";
		String resourceType = "";
		JsonArray resourceTypeArray ,versionArray ;
		JsonObject json ,tempJson,resourceTypeJson;
		ArrayList versionList = null;
		try
		{
			json = (JsonObject) new JsonParser().parse(output);
			JsonArray array = (JsonArray) json.get("value");
			if(array == null || array.size() == 0){
				System.out.println("[DTMAzureHelper] apiversion array  is null. So return empty list");
				return;
			}
			int size = array.size();
			for(int i=0; i<size;i++)
			{
				provider = "";
				resourceType = "";
				tempJson = (JsonObject) array.get(i);
				if(tempJson != null && tempJson.has("namespace"))
				{
					provider = replace(tempJson.get("namespace").toString(), "\"", "");
					if(provider == null || provider.trim().length() == 0){continue;}
				}
				
				if(tempJson == null || !tempJson.has("resourceTypes")) {continue;}
				resourceTypeArray = (JsonArray)tempJson.get("resourceTypes");
				if(resourceTypeArray == null || resourceTypeArray.size() == 0){continue;}
				
				int resourceTypeSize = resourceTypeArray.size();
				for(int j=0; j<resourceTypeSize; j++)
				{
					resourceTypeJson = (JsonObject) resourceTypeArray.get(j);
					if(resourceTypeJson != null && resourceTypeJson.has("resourceType"))
					{
						resourceType = replace(resourceTypeJson.get("resourceType").toString(), "\"", "");
						if(resourceType == null || resourceType.length() == 0) {continue;}
					}
					
					if(resourceTypeJson != null && resourceTypeJson.has("apiVersions"))
					{
						versionArray =(JsonArray) resourceTypeJson.get("apiVersions");
						
						if(versionArray == null || versionArray.size() == 0) {continue;}
						
						int versionarraysize = versionArray.size();
						versionList = new ArrayList();
						
						for (int k = 0; k < versionarraysize; k++)
						{
							versionList.add(replace(versionArray.get(k).toString(), "\"", ""));
						}
					}
					// The key is built after both fields are read; e.g. namespace "Microsoft.Web"
					// and type "sites" give the key matching webAppProvider.
					String key = provider + "/" + resourceType;
					API_hash.put(key, versionList);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * With validation, returns a cached token under 45 minutes old; otherwise runs the child JVM,
	 * caches the new token and time, and reloads catalogs when a day has passed. Returns "" on
	 * failure and drops the cached token and site list for the key.
	 */
	public String getAccessToken(String tenantClientKey,boolean isValidationNeeded)
			throws Exception {
		String accessToken = "";
		try
		{
			long currentTime = System.currentTimeMillis();
			Long time;
			long timeDiff;
			if (accessTokenTimeHash == null){
				accessTokenTimeHash = new Hashtable();}
			if (azrAccessTokenHash == null){
				azrAccessTokenHash = new Hashtable();}
			
			if (isValidationNeeded) 
			{
				time = (Long) accessTokenTimeHash.get(tenantClientKey);
				timeDiff = 0;
				if (time != null)
				{
					timeDiff = time.longValue();
				}

				// E.g. a token fetched 50 minutes ago gives 3,000,000 ms, not under 2,700,000, so
				// a new one is fetched; with no stored time the difference is the whole epoch time
				// and always exceeds the period.
				timeDiff = currentTime - timeDiff;
				if (timeDiff < tokenRefreshPeriod)
				{
					accessToken = (String) azrAccessTokenHash.get(tenantClientKey);
					if (accessToken == null || accessToken.length() == 0)
					{
						azrAccessTokenHash.remove(tenantClientKey);
						websiteHash.remove(tenantClientKey);
					}
					else
					{
						return accessToken; 
					}
				}
			}
			accessToken = getAccessTokenExec();
			// getAccessTokenExec returns null or "" on failure; both paths clear the key's token
			// and site list.
			if (accessToken == null || accessToken.length() == 0)
			{
				azrAccessTokenHash.remove(tenantClientKey);
				websiteHash.remove(tenantClientKey);
				return "";
			}
			azrAccessTokenHash.put(tenantClientKey, accessToken);
			// Stamped before getAPIVersion runs, because that method calls getAccessToken with
			// validation and would otherwise start another fetch.
			accessTokenTimeHash.put(tenantClientKey, new Long(currentTime));
			time = (Long) versionRefreshTimeHash.get(tenantClientKey);
			timeDiff = 0;
			if (time != null){
				timeDiff = time.longValue();}
			timeDiff = currentTime - timeDiff;
			if (timeDiff >= apiVersionRefreshPeriod)
			{
				// getAPIVersion() works on accessTokenHashKey; every shown caller passes that same
				// key as tenantClientKey.
				getAPIVersion();
				versionRefreshTimeHash.put(tenantClientKey, new Long(currentTime));
			}
		}
		catch (Exception exp)
		{
			logToErrorFile("ERROR", "[DTMAzureHelper]", com.eg.EgInstallInfo.getStackTraceAsString(exp));
		}
		return accessToken;
	}
	
	// Runs the GetAccessToken helper in a separate JVM and reads the token from its output
	private String getAccessTokenExec()
	{
		String accessToken = "";
		try 
		{
			// The class path lists jars under the install directory separated by ";".
			String ochPath = EgInstallInfo.getInstallDir();
			String libPath = EgInstallInfo.getInstallDir() + "/agent/lib/";
			WindowsOsHelper osHelper = new WindowsOsHelper("localhost", false);
			String currentOS = osHelper.setOs();
			String classPath = " -cp \"" + ochPath + "/lib/eg_agent.jar;" + ochPath + "/lib/eg_util.jar;"
					+ ochPath + "/lib/commons-codec.jar;" + ochPath
					+ "/lib/commons-httpclient.jar;" + ochPath + "/lib/commons-httpcore.jar;" + ochPath
					+ "/lib/commons-logging.jar;" + ochPath + "/lib/mail.jar;" + ochPath + "/lib/gson.jar;"
					+ ochPath + "/agent/lib/json-smart.jar;" + ochPath + "/agent/lib/slf4j-api.jar;"
					+ ochPath + "/lib/Azure/adal4j.jar;" + ochPath + "/lib/Azure/commons-lang.jar;"
					+ ochPath + "/lib/Azure/oauth2-oidc-sdk.jar;" + ochPath + "/lib/Azure/content-type.jar;"
					+ ochPath + "/lib/Azure/nimbus-jose-jwt.jar;" + ochPath + "/lib/Azure/msal4j.jar"
					+ "\"";
			String currJavaVersion = System.getProperty("java.version");
			String params = "";
			// Versions are compared as strings: "11.0.2" and "9.0.4" sort after "10.0" and take
			// this branch, while "1.8.0_x" sorts after "1.7" but before "10.0" and takes the next
			// one.
			if (currJavaVersion.compareTo("10.0") > 0) {
				String Dparams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				Dparams += " -XX:-CreateCoredumpOnCrash";
				if (currentOS == null) {
					currentOS = System.getProperty("os.name");
				}
				// On Windows the null device is NUL rather than /dev/null.
				if (currentOS != null && currentOS.toLowerCase().indexOf("win") >= 0)
					Dparams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";

				params = Dparams;

			} else if (currJavaVersion.compareTo("1.7") > 0) {
				params = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			} else {
				params = "";
			}
			String jreCmd = EgInstallInfo.getInstallDir() + "/jre/bin/java ";
			String command = "";
			// Proxy arguments are appended only when both host and port are non-blank and not
			// "none".
			if (strProxyHost != null && strProxyHost.trim().length() > 0
					&& !strProxyHost.equalsIgnoreCase("none") && strProxyPort != null
					&& strProxyPort.trim().length() > 0 && !strProxyPort.equalsIgnoreCase("none")) 
			{
				command = jreCmd + params + classPath + " GetAccessToken  " + tenantId + " " + clientId + " "
						+ clientPwd + " " + strProxyHost + " " + strProxyPort + " " + strProxyUser + " "
						+ strProxyPass;
			} 
			else {
				command = jreCmd + params + classPath + " GetAccessToken  " + tenantId + " " + clientId + " "
						+ clientPwd;
			}
			// The logged form masks the password and leaves out the proxy arguments.
			String maskedCommand = jreCmd + params + classPath + " GetAccessToken  " + tenantId + " " + clientId + " ********";
			EgUtilities eu = EgUtilities.createInstance();
			System.out.println("[DTMAzureHelper] [getAccessToken] command --->" + maskedCommand);
			System.out.println("[DTMAzureHelper] [getAccessToken] Get ExecOutputLine start time =>" + (new Date()));
			// The result is used as [stdout lines, stderr lines]; with fewer than two entries the
			// method returns null.
			ArrayList eol = eu.getExecOutputLines(command);
			System.out.println("[DTMAzureHelper] [getAccessToken] Get ExecOutputLine end time =>" + (new Date()));
			System.out.println("[DTMAzureHelper] [getAccessToken] output of command received --->" + (eol != null));
			if (eol == null || eol.size() < 2) {
				return null;
			}
			ArrayList responseList = (ArrayList) eol.get(0);
			ArrayList errList = (ArrayList) eol.get(1);
			if (errList != null && errList.size() > 0) 
			{
				int size = errList.size();
				for (int i = 0; i < size; i++) 
				{
					String line = (String) errList.get(i);
					if (line == null || line.trim().length() == 0) 
					{
						continue;
					}
					line = line.trim();
					// SLF4J notices from the child are skipped; every other stderr line goes to
					// the error file.
					if (line.indexOf("SLF4J:") > -1) {
						continue;
					}
					logToErrorFile("ERROR", "[DTMAzureHelper] [getAccessToken]", line);
				}
			}
			if (responseList == null || responseList.size() == 0) {
				return null;
			}
			int size = responseList.size();
			String data = "";
			for (int i = 0; i < size; i++) 
			{
				data = (String) responseList.get(i);
				if (data == null || data.trim().length() == 0) 
				{
					continue;
				}
				data = data.trim();
				// The token is the text after the first ":" on the first line starting with
				// "AccessToken:", cut before any "#~#"; e.g. "AccessToken:T#~#rest" gives "T".
				if (data.startsWith("AccessToken:")) 
				{
					data = data.substring(data.indexOf(":") + 1);
					if (data.indexOf("#~#") > -1) {
						data = data.substring(0, data.indexOf("#~#"));
					}
					accessToken = data;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}
	
	/**
	 * Appends one line "date type title: text" to the agent error file; synchronized on the
	 * instance so that calls through the same instance write one line at a time.
	 */
	public synchronized void logToErrorFile(String type, String logTitle, String stackTrace) 
	{
		if (stackTrace == null)
			return;

		PrintWriter pw = null;
		String dtime = dateInfo.egetDate();

		try {
			// When the file cannot be opened, a note goes to stderr and the entry is dropped.
			pw = new PrintWriter(new FileWriter(com.eg.EgConfigInfo.egAgentErrorFile, true));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		pw.println(new String(dtime + " " + type + " " + logTitle + ": " + stackTrace));

		pw.close();
		pw = null;
	}

	/**
	 * Fetches the subscription's locations with one retry on an expired token and passes the body
	 * to parseLocationJsonOut.
	 */
	private void collectLocationDetails(String subId, String accessToken) 
	{
		String url = "";
		String responseData = "";
		try 
		{	
			url = "subscriptions/" + subId + "/locations?api-version=" + defaultApiVersion;
			responseData = executeHttpCmd(url, accessToken, "GET");
			if (isAccessTokenExpired(responseData)) 
			{
				accessToken = getAccessToken(accessTokenHashKey, false);
				responseData = executeHttpCmd(url, accessToken, "GET");
			}
			if (responseData != null && responseData.trim().length() > 0) 
			{
				responseData = responseData.trim();
				parseLocationJsonOut(subId, responseData);
			}
		} catch (Exception e) {
			com.eg.EgInstallInfo.getStackTraceAsString(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores each location's geo details under both its name and its display name for the
	 * subscription, using "N/A" for blank fields.
	 */
	private void parseLocationJsonOut(String subId, String output) {
		String name = "";
		String displayName = "";
		String logitude = "";
		String latitude = "";
		JsonArray jsonArr = null;
		JsonObject json, tempJson;
		ArrayList locationList = new ArrayList();
		try 
		{
			json = (JsonObject) new JsonParser().parse(output);
			jsonArr = (JsonArray) json.get("value");
			if (jsonArr == null || jsonArr.size() == 0) 
			{
				System.out.println("[DTMAzureHelper] parseLocationJsonOut(-) jsonArr object is null. So return empty list");
				return;
			}
			int jsonArrSize = jsonArr.size();
			for (int i = 0; i < jsonArrSize; i++) 
			{
				tempJson = (JsonObject) jsonArr.get(i);

				name = "";
				displayName = "";
				logitude = "";
				latitude = "";

				if (tempJson.has("name"))
					name = replace(tempJson.get("name").toString(), "\"", "");
				if (tempJson.has("displayName"))
					displayName = replace(tempJson.get("displayName").toString(), "\"", "");
				if (tempJson.has("longitude"))
					logitude = replace(tempJson.get("longitude").toString(), "\"", "");
				if (tempJson.has("latitude"))
					latitude = replace(tempJson.get("latitude").toString(), "\"", "");
				if (name == null || name.trim().length() == 0) {
					name = "N/A";
				} else
					name = name.trim();
				if (displayName == null || displayName.trim().length() == 0) {
					displayName = "N/A";
				} else
					displayName = displayName.trim();
				if (logitude == null || logitude.trim().length() == 0) {
					logitude = "N/A";
				} else
					logitude = logitude.trim();
				if (latitude == null || latitude.trim().length() == 0) {
					latitude = "N/A";
				} else
					latitude = latitude.trim();
				String locationGeoDetails = displayName + "~!~" + logitude + "~!~" + latitude;
				location_format_hash.put(subId + ":" + name, locationGeoDetails);
				// The second key lets getLocationDetail find a location by display name as well,
				// e.g. both "subId:eastus" and "subId:East US".
				location_format_hash.put(subId + ":" + displayName, locationGeoDetails);
			}
		} catch (Exception e) {
			com.eg.EgInstallInfo.getStackTraceAsString(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns [displayName, longitude, latitude] for a location, with "N/A" in each slot when it
	 * is not found.
	 */
	public ArrayList getLocationDetail(String subId, String locationName) 
	{

		String displayName = "N/A";
		String logitude = "N/A";
		String latitude = "N/A";
		String locationGeoData = "";
		StringTokenizer tokens = null;
		ArrayList returnList = new ArrayList();
		try
		{
			// Names without spaces are lowercased, so "EastUS" finds the entry stored under
			// "eastus"; names with spaces are matched as given, like display names.
			if (locationName != null && locationName.indexOf(" ") == -1) 
				locationName = locationName.toLowerCase();
			if (location_format_hash != null
					&& location_format_hash.containsKey(subId + ":" + locationName)) {
				locationGeoData = (String) location_format_hash.get(subId + ":" + locationName);
				if (locationGeoData != null && locationGeoData.trim().length() > 0) {
					// StringTokenizer treats '~' and '!' each as delimiters and yields no empty
					// tokens; with fewer than three tokens the "N/A" defaults stay.
					tokens = new StringTokenizer(locationGeoData, "~!~");
					if (tokens != null && tokens.countTokens() >= 3) {
						displayName = tokens.nextToken();
						logitude = tokens.nextToken();
						latitude = tokens.nextToken();

						if (displayName == null || displayName.trim().length() == 0) {
							displayName = "N/A";
						} else
							displayName = displayName.trim();
						if (logitude == null || logitude.trim().length() == 0) {
							logitude = "N/A";
						} else
							logitude = logitude.trim();
						if (latitude == null || latitude.trim().length() == 0) {
							latitude = "N/A";
						} else
							latitude = latitude.trim();
					}
				}
			}
			returnList.add(displayName);
			returnList.add(logitude);
			returnList.add(latitude);
		} catch (Exception e) {
			com.eg.EgInstallInfo.getStackTraceAsString(e);
			e.printStackTrace();
		}
		return returnList;
	}

	/**
	 * Looks the argument up as a key of websiteUrlHash, whose keys are tenant#@#client. Returns a
	 * shallow clone so callers can iterate while refreshes store new tables, or an empty table
	 * when none is found.
	 */
	public Hashtable getWebsiteUrlHash(String webSite)
	{
		Hashtable currSiteDetails = new Hashtable();
		try
		{
			currSiteDetails =  (Hashtable)websiteUrlHash.get(webSite);
			if( currSiteDetails == null)
			{
				currSiteDetails = new Hashtable();
			}
			else
			{
				currSiteDetails = (Hashtable)currSiteDetails.clone();
			}
		}
		catch (Exception e)
		{
		}
		return currSiteDetails;
	}
	
	/**
	 * Registers value under data for the key, ignoring duplicates and creating the inner table and
	 * list as needed.
	 */
	public void addToSetting(String data,String value,String accessTokenHash)
	{
		try
		{
			Hashtable dataList =(Hashtable) reptNameAccessTokenHash.get(accessTokenHash);
			if(dataList == null){dataList = new Hashtable();}
			ArrayList list = (ArrayList) dataList.get(data);
			if(list == null){list = new ArrayList();}
			if(list.indexOf(value) > -1){return;}
			list.add(value);
			dataList.put(data, list);
			reptNameAccessTokenHash.put(accessTokenHash, dataList);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes value from the list, drops the list once empty, and when the key has no data left
	 * removes it and clears its cached cloud data, so the next check starts from scratch.
	 */
	public void removeData(String data,String value,String accessTokenHash)
	{
		try
		{
			Hashtable dataList =(Hashtable) reptNameAccessTokenHash.get(accessTokenHash);
			if(dataList == null){return;}
			ArrayList list = (ArrayList) dataList.get(data);
			if(list == null || list.size() == 0){return;}
			if(list.indexOf(value) == -1){
				return;}
			list.remove(value);
			if(list.size() ==0)
			{
				dataList.remove(data);
				reptNameAccessTokenHash.put(accessTokenHash, dataList);
			}
			if(dataList.size() ==0)
			{
				reptNameAccessTokenHash.remove(accessTokenHash);
				clearData(accessTokenHash);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * lastTimeHash and lockStrHash keep their entries for the key.
	 */
	private void clearData(String accessTokenHashKey) {
		websiteHash.remove(accessTokenHashKey);
		accessTokenTimeHash.remove(accessTokenHashKey);
		versionRefreshTimeHash.remove(accessTokenHashKey);
		azrAccessTokenHash.remove(accessTokenHashKey);
		subscriptionIdHash.remove(accessTokenHashKey);
		websiteUrlHash.remove(accessTokenHashKey);
	}
	
	/**
	 * Returns the element as a string without quotes, or "-" when the key is absent; for object,
	 * array or null elements getAsString throws, and the caught path still returns "-".
	 */
	public String getStringFromJson(JsonObject tempJson,String key)
	{
		String data = "-";
		JsonElement element;
		try
		{
			element = tempJson.get(key);
		if(element == null)
			return data;
		data = element.getAsString();
		if(data == null)
			return "-";
		data = replace(data.toString(), "\"", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Stores the options as [Duration, Start, thirdOption, firstOption, secondOption], the order
	 * consumers receive, then pushes them to the app's running threads.
	 */
	public void setClrTestConfig(int Duration,int Start,boolean  firstOption,boolean secondOption,boolean thirdOption,String WebAppName)
	{
		try
		{
			ArrayList enableDetails= new ArrayList();
			enableDetails.add(new Integer(Duration));
			enableDetails.add(new Integer(Start));
			enableDetails.add(new Boolean(thirdOption));
			enableDetails.add(new Boolean(firstOption));
			enableDetails.add(new Boolean(secondOption));
			webappClrTestConfig.put(WebAppName, enableDetails);
			sendUpdatedConfig(WebAppName,enableDetails);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends each registered ChildThread a copy with the web app name prepended, e.g. [name,
	 * duration, start, third, first, second]; the clone leaves the stored list unchanged.
	 */
	private void sendUpdatedConfig(String WebAppName, ArrayList enableDetails)
	{
		try
		{
			ArrayList pidInfoList = (ArrayList) webappChdThrdHash.get(WebAppName.toLowerCase());
			if(pidInfoList == null){return;}
			ArrayList backup = (ArrayList)enableDetails.clone();
			backup.add(0, WebAppName);
			int backupSize = pidInfoList.size();
			for(int i=0; i<backupSize; i++)
			{
				String threadID =  (String)pidInfoList.get(i);
				if(threadID == null){continue;}
				ChildThread obj = (ChildThread)childThreadObjHash.get(threadID);
				if(obj == null){continue;}
				obj.sendClrConfig(backup);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing an app's config also sets the terminate flag on each of its threads.
	 */
	public void removeClrConfig(String WebAppName)
	{
		webappClrTestConfig.remove(WebAppName);
		closeThreadsFor(WebAppName);
	}
	
	private void closeThreadsFor(String WebAppName)
	{
		try
		{
			ArrayList pidInfoList = (ArrayList) webappChdThrdHash.get(WebAppName);
			if(pidInfoList ==null){return;}
			String appPid ="";
			for(int i=0; i<pidInfoList.size(); i++)
			{
				appPid =  (String)pidInfoList.get(i);
				if(appPid == null){continue;}
				ChildThread obj = (ChildThread)childThreadObjHash.get(appPid);
				if(obj == null){continue;}
				obj.setTerminateFlag(true);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects "name~#~pid"; e.g. "shop~#~4120" registers the thread under "shop" with worker pid
	 * "4120", and keys without the separator are ignored.
	 */
	@Override
	public void setChildThread(String WebAppName, String threadId,ChildThread obj)
	{
		try
		{
			String appPid =null;
			if(WebAppName == null || WebAppName.indexOf("~#~") == -1){return;}
			int ind = WebAppName.indexOf("~#~");
			String wname = WebAppName.substring(0,ind);
			appPid =  WebAppName.substring(ind+3);
			
			ArrayList pidInfoList = (ArrayList) webappChdThrdHash.get(wname);
			if(pidInfoList == null)
			{
				pidInfoList = new ArrayList();
			}
			
			synchronized(lockstr)
			{
				pidInfoList.add(threadId);
				webappChdThrdHash.put(wname, pidInfoList);
				childThreadObjHash.put(threadId, obj);
				pidChildThreadHash.put(threadId, appPid);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For "name~#~pid" returns [name, duration, start, third, first, second] from a clone of the
	 * stored config, or an empty list when fewer than five entries are stored.
	 */
	@Override
	public ArrayList getConfigForChildThd(String Key)
	{
		ArrayList enableDetails= new ArrayList();
		try
		{
			if(Key == null || Key.indexOf("~#~") == -1){return enableDetails;}
			String wname = "";
			int ind = Key.indexOf("~#~");
			wname = Key.substring(0,ind);
			String appPid = Key.substring(ind+3);

			ArrayList tmp  =  (ArrayList)webappClrTestConfig.get(wname);
			if(tmp == null)
			{
				enableDetails =  new ArrayList();
			}
			else
			{
				enableDetails =  (ArrayList)tmp.clone();
			}
			
			if(enableDetails == null || enableDetails.size() < 5)
			{
				return new ArrayList();
			}
			else
			{
				enableDetails.add(0,wname);
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return enableDetails;
	}
	
	/**
	 * Merges through the inherited three-argument overload on a copy, then replaces the static
	 * reference with the result.
	 */
	public void storeRawData(String threadId,String rawData)
	{
		try
		{
			Hashtable rawHash1 = (Hashtable)rawDataHash.clone();
			if(rawHash1 == null){
				rawHash1 = new Hashtable();}
			rawDataHash = storeRawData(threadId, rawData, rawHash1);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void storeObjectGraphData(String threadId, StringBuilder rawData)
	{
		try
		{
			Hashtable rawHash1 = (Hashtable)objGraphHash.clone();
			if(rawHash1 == null){
				rawHash1 = new Hashtable();}
			objGraphHash = storeObjectGraphData(threadId, rawData, rawHash1);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Under lockstr, returns {"CLR_DATA": pid to a copy of that thread's raw data,
	 * "OBJECT_GRAPH_DATA": pid to builder}, the latter only when non-empty. Threads marked deleted
	 * are unregistered after their last data is reported.
	 */
	public Hashtable getProfiledData(String WebAppName)
	{
		Hashtable entireInfoHash = new Hashtable();
		
		try
		{
			long siteTime = System.currentTimeMillis() / 1000;
			synchronized(lockstr)
			{
				ArrayList pidInfoList = (ArrayList) webappChdThrdHash.get(WebAppName);
				String workerPID = "";
				Hashtable clrData =  new Hashtable<>();
				Hashtable objectData = new Hashtable<>();
				
				if(pidInfoList == null || pidInfoList.size() == 0)
				{
					return entireInfoHash;
				}
				
				String threadID ="";
				Hashtable rawData;
				int backupSize = pidInfoList.size();
				Hashtable innerClrData;
				for(int i=0; i<backupSize; i++)
				{
					threadID =  (String)pidInfoList.get(i);
					if (threadID == null || threadID.trim().length() == 0) 
					{
						continue;
					}
					rawData = (Hashtable) rawDataHash.get(threadID);
					if(rawData == null)
					{
						continue;
					}
					
					workerPID = (String) pidChildThreadHash.get(threadID);
					if(workerPID == null)
					{
						continue;
					}
					
					innerClrData =  getCloneHash(rawData);
					clrData.put(workerPID, innerClrData);
					
					if(deletedPidList.indexOf(workerPID) > -1)
					{
						pidChildThreadHash.remove(threadID);
						objGraphHash.remove(threadID);
						deletedPidList.remove(workerPID);
						
						// Works on a copy and stores it back, so the list driving this loop is not
						// changed while it is iterated.
						ArrayList prntThdList = (ArrayList)pidInfoList.clone();
						if(prntThdList == null || prntThdList.size() == 0){
							webappChdThrdHash.remove(WebAppName);
						}else{
							prntThdList.remove(threadID);
							
							if(prntThdList.size() == 0){
								webappChdThrdHash.remove(WebAppName);
							}else{
								webappChdThrdHash.put(WebAppName,prntThdList);}
						}
					}
					else
					{
						// Surviving threads keep their raw data minus the "GC" entry, so each GC
						// sample is reported only once.
						Hashtable cloneRawData = getCloneHash(rawData);
						cloneRawData.remove("GC");
						rawDataHash.put(threadID, cloneRawData);
					}
					StringBuilder objectDataToWrite = (StringBuilder) objGraphHash.get(workerPID);
					if(objectDataToWrite != null){
						objectData.put(workerPID, objectDataToWrite);}
				}
				entireInfoHash.put("CLR_DATA", clrData);
				if(objectData.size() >0){
					entireInfoHash.put("OBJECT_GRAPH_DATA", objectData);}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return entireInfoHash;
	}
	
	/**
	 * Only marks the worker pid; the thread is unregistered on the next getProfiledData call for
	 * its app.
	 */
	public void removeChildThread(String serverThdId)
	{
		try
		{
			String workerPID = (String) pidChildThreadHash.get(serverThdId);
			if(workerPID == null){
				return;}
			deletedPidList.add(workerPID);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns time2 - time1 when both are non-negative and in order, otherwise -5.0; NaN fails the
	 * >= test and also gives -5.0. E.g. (2.5, 4.0) gives 1.5 and (4.0, 2.5) gives -5.0.
	 */
	public static double getCommDiffMeasure(double time1,double time2)
	{
		if(!(time1 >= 0.00) || !(time2 >= 0.00))
			return -5.0;

		if(time2 < time1){
			return  -5.0;
		}
		double diffTime = time2 - time1;

		if(diffTime < 0)
			return -5.0;
		else
			return diffTime;	
	}
}
