/*
 * Logs in to the OpenStack Identity API, reads image, host and tenant-usage data from the image
 * and compute services, and stores each result in static tables keyed by reportingName, so all
 * instances with the same reportingName share one set of data. The constructor reads the
 * connection parameters and builds the identity URL while holding a lock string registered once
 * per reportingName. collectMetrics limits collection to about once per measurePeriod, then
 * setMetrics builds an OpenStackMgrConnectionThread from this object and polls its done flag
 * through checkForTimeout, marking failedHash and clearing the result tables on failure.
 * setPerformanceMetrics runs the steps in order: build an HTTP client, log in, query images, hosts
 * and tenants, then delete the token. Login has to come first, because it fills the service
 * catalog that getAPIAccessEndpoint reads for every query.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * The protected static tables imagesHash, osdetailHash, tenantsHash and failedHash hold the
 * output, each keyed by reportingName and replaced as a whole on every collection.
 */
public class OpenStackMgrTestBase extends GenericTest
{
	// configuration parameters
	private String projectName = "";
	/**
	 * These login fields stay empty when the parameter is missing or reads None in any case, and
	 * they are placed into the login JSON exactly as stored.
	 */
	private String domainName = "";
	private String domainId = "";
	private String userName = "";
	private String password = "";
	/**
	 * Becomes the last path segment of identityURL; the constructor sets it to v3 when no usable
	 * value is given.
	 */
	private String identityVersion = "";
	
	// private variables
	private String identityURL = "";
	/**
	 * Read from portNo in the constructor, and reset to 5000 whenever portNo does not parse as an
	 * int.
	 */
	private int identityPort = 5000;
	/**
	 * protocol becomes https only when the ssl parameter trims to Yes or True in any case;
	 * otherwise it is http.
	 */
	private String protocol = "http";
	private boolean isSsl = false;

	// static variables
	protected static Hashtable failedHash = new Hashtable();
	/**
	 * Keeps the last collection time in milliseconds for each reportingName as a Long, so every
	 * instance with that name is throttled by the same clock.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Maps reportingName to the one String object that the constructor locks on, so instances for
	 * the same name serialise parameter parsing on a shared object and not on their own fields.
	 */
	private static Hashtable syncStringHash = new Hashtable();
	/**
	 * Maps reportingName to the lock used by collectMetrics; each name gets a distinct string
	 * built from a counter, e.g. OpenStackMgrTestBase_0 for the first name seen and
	 * OpenStackMgrTestBase_1 for the second.
	 */
	private static Hashtable openStackSyncHash = new Hashtable();
	/**
	 * Maps reportingName to a table from catalog service type to a five-value list [name, type,
	 * public url, region_id, region], rebuilt by every login.
	 */
	private static Hashtable apiServiceEndpointHash = new Hashtable();
	/**
	 * Per reportingName, a table from image name to its attribute list built by setImageInfo.
	 */
	protected static Hashtable  imagesHash = new Hashtable();
	/**
	 * Per reportingName, a table from host name to the list built by setOsInfo.
	 */
	protected static Hashtable  osdetailHash = new Hashtable();
	/**
	 * Per reportingName, a table from server name to the usage list built by setTenantInfo.
	 */
	protected static Hashtable  tenantsHash = new Hashtable();
	
	/**
	 * Static lock around first-time registration of a reportingName; new String gives an object
	 * distinct from the interned literal, so no other code locking on that literal shares it.
	 */
	private static String globalSync = new String("gk");
	/**
	 * Replaced at the end of the constructor by the shared per-name string from openStackSyncHash,
	 * so this initial value is never used as a lock.
	 */
	private String openStackSync = new String("OpenStackMgrTestBase");	
	public String lockstr = new String("OpenStackHypervisor");
	/**
	 * Counts registered reportingNames; read and incremented only inside the globalSync block.
	 */
	private static int openStackHvCount = 0; 
	/**
	 * Instance copy of the shared time, refreshed from lastTimeHash before each throttle check and
	 * written back after changes.
	 */
	private long lastTime = 0;
	private boolean isDataCollected = false;

	// REST API call timeout in seconds
	public static long REST_API_TIMEOUT = 30;
	
	// variables specific for json calls to get performance metrics
	private CloseableHttpClient httpClient = null;
	
	/**
	 * Registers the reportingName in the shared tables the first time it is seen, then parses
	 * parameters while holding that name's lock string, so instances for one reportingName run
	 * this block one at a time.
	 */
	public OpenStackMgrTestBase(String[] params)
	{
		super(params);
		this.needAgentlessDD = true;
				    
	    // The lookup and the puts have to run as one step; without the global lock, two instances
	    // could each register their own lock string and counter value for the same name.
	    synchronized(globalSync)
		{
		   // Only the first instance for a name creates the lock strings and stores a last time of
		   // 0; later instances reuse what is stored.
		   if(((String)syncStringHash.get(this.reportingName)) == null)	     
		   {
			 // put a string in this
		     lockstr = new String(this.reportingName);
		     syncStringHash.put(this.reportingName, lockstr);
		     // Each new name takes the current counter value before the increment, so lock names
		     // never repeat within the process.
		     String syncStr = new String("OpenStackMgrTestBase" +"_"+openStackHvCount);
		     openStackHvCount++;	     
		     openStackSyncHash.put(this.reportingName, syncStr);
		     // set last execution time
		     setLastExecutionTime();		  
		   }
		  
		   // set lockstring for synchronization
		   lockstr = (String)syncStringHash.get(this.reportingName);				
		}
	   
		// lock the string here
		synchronized(lockstr)
		{
		
			// Each parameter is trimmed; a null value or the text None (any case) leaves the field
			// at its empty default.
			String projectStr = getValueForParam("Project_name" );
			if ((projectStr != null) && (!projectStr.trim().equalsIgnoreCase("None")))
			{
				projectName = projectStr.trim();
			}
			
			String domainStr = getValueForParam("Domain_name" );
			if ((domainStr != null) && (!domainStr.trim().equalsIgnoreCase("None")))
			{
				domainName = domainStr.trim();
			}
			
			String domainIdStr = getValueForParam("Domain_id" );
			if ((domainIdStr != null) && (!domainIdStr.trim().equalsIgnoreCase("None")))
			{
				domainId = domainIdStr.trim();
			}
			
			String userStr = getValueForParam("User_name" );
			if ((userStr != null) && (!userStr.trim().equalsIgnoreCase("None")))
			{
				userName = userStr.trim();
			}
			
			String pasdStr = getValueForParam("Password" );
			if ((pasdStr != null) && (!pasdStr.trim().equalsIgnoreCase("None")))
			{
				password = pasdStr.trim();
			}
		
			// Any identity version other than null or None is used verbatim, e.g. v2.0 gives an
			// identityURL ending in /v2.0.
			String identityVersionStr = getValueForParam("Identity_version" );
			if ((identityVersionStr != null) && (!identityVersionStr.trim().equalsIgnoreCase("None")))
			{
				identityVersion = identityVersionStr.trim();
			}
			else
			{
				identityVersion = "v3";
			}
			
			// check if ssl is required
			String sslStr = getValueForParam("ssl" );
			// A missing or blank ssl parameter leaves isSsl at its default of false, so plain http
			// is used.
			if ((sslStr != null) && (sslStr.trim().length() > 0))
			{
				sslStr = sslStr.trim();
				if((sslStr.equalsIgnoreCase("Yes")) || (sslStr.equalsIgnoreCase("True")))
				{
					isSsl = true;
				}
				else
				{
					isSsl = false;
				}
			}

			if(isSsl)
				protocol = "https";
			else
				protocol = "http";

			try
			{
				// A null or non-numeric portNo throws here and is caught, so the port falls back
				// to 5000.
				identityPort = Integer.parseInt(portNo);
			}
			catch (Exception e)
			{
				identityPort = 5000; // default to 5000
			}

			identityURL = new StringBuffer().append(protocol).append("://").append(targetHost).append(":")
					.append(identityPort).append("/").append(identityVersion).toString();
		}
			
		// set last execution time
		setLastExecutionTime();
		
		// get the openStackSync string
		openStackSync = (String)openStackSyncHash.get(this.reportingName);
	}

	/**
	 * Collects only when at least 90% of measurePeriod has passed since the shared last time; with
	 * measurePeriod 300000, a call 270000 ms after the last run collects and one at 269999 ms does
	 * not. Holding the per-name lock means the other instances wait, then see the new time and
	 * skip.
	 */
	protected void collectMetrics()
	{
		// lock the string "openStackSync"
		synchronized(openStackSync)
		{
				// get last execution time
				getLastExectionTime();
				// On the first call lastTime is 0 (stored by the constructor), so the elapsed
				// value is the whole epoch time and collection always runs.
				if(((System.currentTimeMillis() - lastTime) >= (0.9 * measurePeriod)))
				{
					isDataCollected = true;
					// The time is stamped before setMetrics, so a slow or failed run still counts
					// as a run and the next instance does not retry at once.
					lastTime = System.currentTimeMillis();
					// set last execution time
					setLastExecutionTime();
				}
				else
				{
					isDataCollected = false;
				}
	
				if (isDataCollected)
				{
					setMetrics();
					// Stamping again after setMetrics measures the next period from the end of
					// this collection instead of its start.
					lastTime = System.currentTimeMillis();
					// set last execution time
					setLastExecutionTime();
				}
		}
		
	}
	
	/**
	 * Publishes this instance's lastTime so that other instances with the same reportingName read
	 * it in collectMetrics.
	 */
	private void setLastExecutionTime()
	{
		lastTimeHash.put(this.reportingName, new Long(this.lastTime));
	}

	/**
	 * Leaves lastTime unchanged when nothing is stored for the name.
	 */
	private void getLastExectionTime()
	{
		Long lt = (Long)lastTimeHash.get(this.reportingName);
		if(lt != null)
		{
			this.lastTime = lt.longValue();
		}
	}

	/**
	 * Runs one collection through a connection thread and records the outcome in failedHash: true,
	 * with the three result tables removed, when the wait times out or done is false; false on
	 * success. An exception sets true but leaves the tables as they are.
	 */
	private void setMetrics()
	{
		try
		{
			OpenStackMgrConnectionThread ot = new OpenStackMgrConnectionThread(this);
			// Blocks for up to the timeout set inside checkForTimeout, 240000 ms with
			// REST_API_TIMEOUT at 30.
			boolean check = checkForTimeout(ot);
			if(check == false)
			{
				failedHash.put(this.reportingName, new Boolean(true));
				clearMetrics();
				return;
			}

			if(ot.done == false)
			{
			    failedHash.put(this.reportingName, new Boolean(true));
			    clearMetrics();				    
			    return;
			}
			
			// Success is recorded only after the thread reports done, so readers can treat false
			// as meaning the tables came from a finished run.
			failedHash.put(this.reportingName, new Boolean(false));
						
		}
		catch (Exception  e)
		{
			failedHash.put(this.reportingName, new Boolean(true));
			logToErrorFile("ERROR" , "OpenStackMgrTestBase" , EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the entries instead of storing empty tables, so readers find no data at all for this
	 * reportingName after a failure.
	 */
	private void clearMetrics(){
		imagesHash.remove(this.reportingName);
		osdetailHash.remove(this.reportingName);
		tenantsHash.remove(this.reportingName);
	}

	
	/*
	 Data collection:
	 1. Log in and get a token
	 2. Collect image, host and tenant details
	 3. Log off
	 */
	public void setPerformanceMetrics(OpenStackMgrTestBase openStackMtb){
		// Any exception stops the remaining steps and is logged; tables already written in this
		// run keep their new contents.
		try
		{
			
			// Stored in the field because login, logoff and getJsonString all send their requests
			// through httpClient.
			httpClient = createHttpClient();
			String token = null;
			if (httpClient != null) {
				token = login();
				// An empty token means login received no X-Subject-Token header; then no queries
				// run and the result tables keep their earlier entries.
				if (token != null && token.trim().length() > 0) {
					// The order matters: login has just rebuilt apiServiceEndpointHash, which the
					// three set methods read to find their service endpoints.
					setImageInfo(token);
					setOsInfo(token);
					setTenantInfo(token);
					logoff(token);
				}
			}
		}
		catch (Exception  e)
		{
			logToErrorFile("ERROR" , "OpenStackMgrTestBase" , EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	public String getAccessToken() {
		return null;
	}
	
	/**
	 * Builds a table from image name to a list of 19 attribute strings taken from the image
	 * service's /v2/images, then adds progress values from the compute service's /images/detail.
	 * The table is stored under reportingName on every path, including after an exception, so a
	 * partial or empty table replaces the previous one.
	 */
	private void setImageInfo(String token) {
		String requestURL = "";
		String svcEndpoint = "";
		String jsonString = "";
		Hashtable ht = new Hashtable();
		try {
			svcEndpoint = getAPIAccessEndpoint("image");
			System.out.println("[OpenStackMgrTestBase] setImageInfo svcEndpoint " + svcEndpoint);
			// With no image endpoint in the catalog, an empty table is stored, meaning no image
			// data instead of stale data.
			if (svcEndpoint == null || svcEndpoint.trim().length() == 0) {
				imagesHash.put(this.reportingName, ht);
				return;
			}
			requestURL = new StringBuffer().append(svcEndpoint).append(
					"/v2/images").toString();
			jsonString = getJsonString(token, requestURL);
			JsonParser parser = null;
			JsonObject jsonObject = null;
			parser = new JsonParser();
			// An empty response or any JSON that is not an object makes this cast throw; the outer
			// catch logs it, and an empty table is stored below.
			jsonObject = (JsonObject) (parser.parse(jsonString.trim()));
			if (jsonObject != null && jsonObject.has("images")) {
				JsonArray jsonArray = (JsonArray) jsonObject.get("images");
				if (jsonArray != null && jsonArray.size() > 0) {
					int jsonArraySize = jsonArray.size();
					for (int i = 0; i < jsonArraySize; i++) {
						JsonObject imageObject = (JsonObject) jsonArray.get(i);
						if (imageObject != null) {
							String name = "";
							String owner_specified_openstack_object = "";
							String owner_specified_openstack_sha256 = "";
							String owner_specified_openstack_md5 = "";
							String status = "";
							String disk_format = "";
							String container_format = "";
							String visibility = "";
							String os_hidden = "";
							String size = "";
							String checksum = "";
							String owner = "";
							String min_ram = "";
							String min_disk = "";
							String os_hash_algo = "";
							String os_hash_value = "";
							String id = "";
							String created_at = "";
							String updated_at = "";
							// replace strips every double quote from the element's JSON text, so
							// "active" becomes active; a JSON null reads as the text null.
							if (imageObject
									.has("owner_specified.openstack.object")) {
								owner_specified_openstack_object = replace(
										imageObject.get(
												"owner_specified.openstack.object")
												.toString().trim(), "\"", "");
							}
							if (imageObject
									.has("owner_specified.openstack.sha256")) {
								owner_specified_openstack_sha256 = replace(
										imageObject.get(
												"owner_specified.openstack.sha256")
												.toString().trim(), "\"", "");
							}
							if (imageObject
									.has("owner_specified.openstack.md5")) {
								owner_specified_openstack_md5 = replace(imageObject
										.get("owner_specified.openstack.md5")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("name")) {
								name = replace(imageObject.get("name")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("status")) {
								status = replace(imageObject.get("status")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("disk_format")) {
								disk_format = replace(imageObject.get(
										"disk_format").toString().trim(), "\"",
										"");
							}
							if (imageObject.has("container_format")) {
								container_format = replace(imageObject.get(
										"container_format").toString().trim(),
										"\"", "");
							}
							if (imageObject.has("visibility")) {
								visibility = replace(imageObject.get(
										"visibility").toString().trim(), "\"",
										"");
							}
							if (imageObject.has("size")) {
								// Numeric fields such as size, min_ram and min_disk keep their raw
								// JSON text and are not quote-stripped.
								size = imageObject.get("size").toString().trim();
							}
							if (imageObject.has("checksum")) {
								checksum = replace(imageObject.get("checksum")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("owner")) {
								owner = replace(imageObject.get("owner")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("os_hidden")) {
								os_hidden = replace(imageObject.get("os_hidden")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("min_ram")) {
								min_ram = imageObject.get("min_ram").toString()
										.trim();
							}
							if (imageObject.has("min_disk")) {
								min_disk = imageObject.get("min_disk")
										.toString().trim();
							}
							if (imageObject.has("os_hash_algo")) {
								os_hash_algo = replace(imageObject.get(
										"os_hash_algo").toString().trim(), "\"",
										"");
							}
							if (imageObject.has("os_hash_value")) {
								os_hash_value = replace(imageObject.get(
										"os_hash_value").toString().trim(), "\"",
										"");
							}
							if (imageObject.has("id")) {
								id = replace(imageObject.get("id").toString()
										.trim(), "\"", "");
							}
							if (imageObject.has("created_at")) {
								created_at = replace(imageObject.get(
										"created_at").toString().trim(), "\"",
										"");
							}
							if (imageObject.has("updated_at")) {
								updated_at = replace(imageObject.get(
										"updated_at").toString().trim(), "\"",
										"");
							}
							// The list order, from name at index 0 to updated_at at index 18, is
							// the positional layout of each imagesHash value.
							ArrayList al = new ArrayList();
							al.add(name);
							al.add(owner_specified_openstack_object);
							al.add(owner_specified_openstack_sha256);
							al.add(owner_specified_openstack_md5);
							al.add(status);
							al.add(disk_format);
							al.add(container_format);
							al.add(visibility);
							al.add(os_hidden);
							al.add(size);
							al.add(checksum);
							al.add(owner);
							al.add(min_ram);
							al.add(min_disk);
							al.add(os_hash_algo);
							al.add(os_hash_value);
							al.add(id);
							al.add(created_at);
							al.add(updated_at);
							// Keyed by name, so a later image with the same name replaces an
							// earlier one, and images with no name share the empty-string key.
							ht.put(name, al);
							try {
								// The compute endpoint is looked up again for each image; if it is
								// missing, the table built so far is stored and the method
								// returns, skipping the remaining images.
								svcEndpoint = getAPIAccessEndpoint("compute");
								System.out.println("[OpenStackMgrTestBase] setImageInfo svcEndpnt " + svcEndpoint);
								if (svcEndpoint == null
										|| svcEndpoint.trim().length() == 0) {
									imagesHash.put(this.reportingName, ht);
									return;
								}
								requestURL = new StringBuffer().append(svcEndpoint)
										.append("/images/detail").toString();
								jsonString = getJsonString(token, requestURL);
								if (jsonString == null
										|| jsonString.trim().length() == 0) {
									imagesHash.put(this.reportingName, ht);
									return;
								}
								parser = null;
								JsonObject imageObject1 = null;
								parser = new JsonParser();
								imageObject1 = (JsonObject) (parser
										.parse(jsonString.trim()));
								if (imageObject1 != null
										&& imageObject1.has("images")) {
									JsonArray jsonArray1 = (JsonArray) imageObject1
											.get("images");
									if (jsonArray1 != null
											&& jsonArray1.size() > 0) {
										int jsonArraySize1 = jsonArray1.size();
										// Each entry in the compute image list appends one
										// progress value to the current image's list, so that list
										// ends with 19 plus the number of compute entries.
										for (int i1 = 0; i1 < jsonArraySize1; i1++) {
											JsonObject imageObject2 = (JsonObject) jsonArray1
													.get(i1);
											if (imageObject2 != null) {
												String progress = "";
												if (imageObject2
														.has("progress")) {
													progress = imageObject2
															.get("progress")
															.toString().trim();
												}
												al.add(progress);
												ht.put(name, al);
											}
										}
									}
								}
							} catch (Exception e) {
								logToErrorFile("ERROR",
										"OpenStackMgrTestBase",
										EgInstallInfo
												.getStackTraceAsString(e));
								e.printStackTrace();
							}

						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "OpenStackMgrTestBase",
					EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

	imagesHash.put(this.reportingName, ht);
	System.out.println("[OpenStackMgrTestBase] setImageInfo imagesHash " + imagesHash);
}


	/**
	 * Reads compute /os-hosts and collects host_name, service and zone from each entry. hostName
	 * keeps the last value seen, while service and zone are joined with commas across all entries,
	 * so the table holds a single list keyed by the last host name. That list is then extended
	 * with resource figures from /os-hosts/<hostName>.
	 */
	private void setOsInfo(String token) {
		String requestURL = "";
		String svcEndpoint = "";
		String jsonString = "";
		String requestURL1 = "";
		String hostName = "";
		 String service = "";
		 String zone = "";
		String jsonString1 = "";
		Hashtable ht = new Hashtable();
		try {
			svcEndpoint = getAPIAccessEndpoint("compute");
			System.out.println("[OpenStackOsTestBase] setOsInfo svcEndpoint "
					+ svcEndpoint);
			if (svcEndpoint == null || svcEndpoint.trim().length() == 0) {
				osdetailHash.put(this.reportingName, ht);
				return;
			}
			requestURL = new StringBuffer().append(svcEndpoint).append(
					"/os-hosts").toString();
			jsonString = getJsonString(token, requestURL);
			// An empty body means the GET failed or returned a status other than 200; an empty
			// table is stored so that no stale host data remains.
			if (jsonString == null || jsonString.trim().length() == 0) {
				osdetailHash.put(this.reportingName, ht);
				return;
			}
			JsonParser parser = null;
			JsonObject jsonObject = null;
			parser = new JsonParser();
			jsonObject = (JsonObject) (parser.parse(jsonString.trim()));
			if (jsonObject != null && jsonObject.has("hosts")) {
				JsonArray jsonArray = (JsonArray) jsonObject.get("hosts");
				if (jsonArray != null && jsonArray.size() > 0) {
					int jsonArraySize = jsonArray.size();
					for (int i = 0; i < jsonArraySize; i++) {
						JsonObject resourceObject = (JsonObject) jsonArray
								.get(i);
						if (resourceObject != null) {
							if (resourceObject.has("host_name")) {
								hostName = replace(resourceObject.get(
										"host_name").toString().trim(), "\"",
										"");
							}
							if (resourceObject.has("service")) {
								String t = replace(resourceObject.get("service")
										.toString().trim(), "\"", "");
								// Example: entries with service compute and scheduler give service
								// "compute,scheduler"; zone is joined the same way.
								if (service.length() == 0) {
									service = t;
								} else {
									service = new StringBuffer().append(service)
											.append(",").append(t).toString();
								}
							}
							if (resourceObject.has("zone")) {
								String t = replace(resourceObject.get("zone")
										.toString().trim(), "\"", "");
								if (zone.length() == 0) {
									zone = t;
								} else {
									zone = new StringBuffer().append(zone)
											.append(",").append(t).toString();
								}
							}
						}
					}
					// The list is built after the loop, so it reflects all entries at once: [last
					// hostName, joined services, joined zones].
					ArrayList al = new ArrayList();
					al.add(hostName);
					al.add(service);
					al.add(zone);
					ht.put(hostName, al);
					try {
						// The host name goes into the path unencoded, as returned by the first
						// call.
						requestURL1 = new StringBuffer().append(svcEndpoint)
								.append("/os-hosts/").append(hostName)
								.toString();
						jsonString1 = getJsonString(token, requestURL1);
						if (jsonString1 == null
								|| jsonString1.trim().length() == 0) {
							// If the detail call returns nothing, the three-value list is stored
							// without resource figures.
							osdetailHash.put(this.reportingName, ht);
							return;
						}
						parser = null;
						JsonObject jsonObject1 = null;
						parser = new JsonParser();
						jsonObject1 = (JsonObject) (parser.parse(jsonString1
								.trim()));
						// The host member is read as an array of entries, each holding a resource
						// object.
						if (jsonObject1 != null && jsonObject1.has("host")) {
							JsonArray jsonArray1 = (JsonArray) jsonObject1
									.get("host");
							if (jsonArray1 != null && jsonArray1.size() > 0) {
								int jsonArraySize1 = jsonArray1.size();
								for (int i1 = 0; i1 < jsonArraySize1; i1++) {
									JsonObject resourceObject1 = (JsonObject) jsonArray1
											.get(i1);
									// only the first two host entries are used
									if (i1 <= 1 && resourceObject1 != null) {
										// Each used entry appends four values (project, cpu,
										// memory_mb, disk_gb), so the list grows from 3 to at most
										// 11 values.
										if (resourceObject1.has("resource")) {
											JsonObject resourceObject2 = (JsonObject) resourceObject1
													.get("resource");
											String project = "";
											String cpu = "";
											String memory_mb = "";
											String disk_gb = "";
											if (resourceObject2.has("project")) {
												project = replace(resourceObject2
														.get("project").toString()
														.trim(), "\"", "");
												// Parentheses are removed after the quotes are
												// stripped, e.g. "(total)" becomes total.
												project = project.replaceAll(
														"[()]", "");
											}
											if (resourceObject2.has("cpu")) {
												cpu = resourceObject2.get("cpu")
														.toString().trim();
											}
											if (resourceObject2.has("memory_mb")) {
												memory_mb = resourceObject2.get(
														"memory_mb").toString()
														.trim();
											}
											if (resourceObject2.has("disk_gb")) {
												disk_gb = resourceObject2
														.get("disk_gb").toString()
														.trim();
											}
											al.add(project);
											al.add(cpu);
											al.add(memory_mb);
											al.add(disk_gb);
											ht.put(hostName, al);

										}
									}
								}
							}
						}
					} catch (Exception e) {
						logToErrorFile("ERROR", "OpenStackOsTestBase",
								EgInstallInfo.getStackTraceAsString(e));
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "OpenStackOsTestBase",
					EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		osdetailHash.put(this.reportingName, ht);
		System.out.println("[OpenStackOsTestBase] setOsInfo osdetailHash " + osdetailHash);
	}

		
	/**
	 * Reads compute os-simple-tenant-usage with detailed=1 and, for every server usage inside each
	 * tenant, stores a 13-value list keyed by server name. Each list also repeats its tenant's
	 * totals. The table is stored under reportingName after any outcome.
	 */
	private void setTenantInfo(String token) {
		String requestURL = "";
		String svcEndpoint = "";
		String jsonString = "";
		Hashtable ht = new Hashtable();
		try {
			svcEndpoint = getAPIAccessEndpoint("compute");
			System.out.println("[OpenStackTnTestBase] setTenantInfo svcEndpoint "
					+ svcEndpoint);
			if (svcEndpoint == null || svcEndpoint.trim().length() == 0) {
				tenantsHash.put(this.reportingName, ht);
				return;
			}
			requestURL = new StringBuffer().append(svcEndpoint).append(
					"/os-simple-tenant-usage?detailed=1").toString();
			jsonString = getJsonString(token, requestURL);
			JsonParser parser = null;
			JsonObject jsonObject = null;
			parser = new JsonParser();
			jsonObject = (JsonObject) (parser.parse(jsonString.trim()));
			if (jsonObject != null && jsonObject.has("tenant_usages")) {
				JsonArray jsonArray = (JsonArray) jsonObject
						.get("tenant_usages");
				if (jsonArray != null && jsonArray.size() > 0) {
					int jsonArraySize = jsonArray.size();
					for (int i = 0; i < jsonArraySize; i++) {
						JsonObject imageObject = (JsonObject) jsonArray.get(i);
						if (imageObject != null) {
							// Tenant-level values restart as empty strings for each tenant, so a
							// missing key never carries over from the previous tenant.
							String tenant_id = "";
							String total_local_gb_usage = "";
							String total_vcpus_usage = "";
							String total_memory_mb_usage = "";
							String total_hours = "";
							String uptime = "";
							if (imageObject.has("tenant_id")) {
								tenant_id = replace(imageObject.get("tenant_id")
										.toString().trim(), "\"", "");
							}
							if (imageObject.has("total_local_gb_usage")) {
								total_local_gb_usage = imageObject.get(
										"total_local_gb_usage").toString().trim();
							}
							if (imageObject.has("total_vcpus_usage")) {
								total_vcpus_usage = imageObject.get(
										"total_vcpus_usage").toString().trim();
							}
							if (imageObject.has("total_memory_mb_usage")) {
								total_memory_mb_usage = imageObject.get(
										"total_memory_mb_usage").toString()
										.trim();
							}
							if (imageObject.has("total_hours")) {
								total_hours = imageObject.get("total_hours")
										.toString().trim();
							}
							// These server fields are declared once per tenant, not once per
							// server, so a server without a key keeps the value of the previous
							// server in the same tenant.
							String flavor = "";
							String instance_id = "";
							String server_tenant_id = "";
							String name = "";
							String server_memory_mb = "";
							String server_local_gb = "";
							String server_vcpus = "";
							String server_state = "";
							if (imageObject.has("server_usages")) {
								JsonArray jsonArray1 = (JsonArray) imageObject
										.get("server_usages");
								if (jsonArray1 != null && jsonArray1.size() > 0) {
									int jsonArraySize1 = jsonArray1.size();
									for (int i1 = 0; i1 < jsonArraySize1; i1++) {
										JsonObject imageObject1 = (JsonObject) jsonArray1
												.get(i1);
										if (imageObject1 != null) {
											if (imageObject1.has("flavor")) {
												flavor = replace(imageObject1.get(
														"flavor").toString()
														.trim(), "\"", "");
											}
											if (imageObject1.has("instance_id")) {
												instance_id = replace(imageObject1
														.get("instance_id")
														.toString().trim(), "\"",
														"");
											}
											if (imageObject1.has("tenant_id")) {
												server_tenant_id = replace(imageObject1
														.get("tenant_id")
														.toString().trim(), "\"",
														"");
											}
											if (imageObject1.has("name")) {
												name = replace(imageObject1.get(
														"name").toString()
														.trim(), "\"", "");
											}
											if (imageObject1.has("memory_mb")) {
												server_memory_mb = imageObject1
														.get("memory_mb")
														.toString().trim();
											}
											if (imageObject1.has("local_gb")) {
												server_local_gb = imageObject1
														.get("local_gb")
														.toString().trim();
											}
											if (imageObject1.has("vcpus")) {
												server_vcpus = imageObject1
														.get("vcpus").toString()
														.trim();
											}
											if (imageObject1.has("state")) {
												server_state = replace(
														imageObject1.get("state")
																.toString()
																.trim(), "\"", "");
											}
											// uptime is declared with the tenant-level values but
											// is filled from each server entry.
											if (imageObject1.has("uptime")) {
												uptime = replace(imageObject1
														.get("uptime").toString()
														.trim(), "\"", "");
											}
											// The list order is the positional layout read from
											// tenantsHash: server name, tenant id, state, flavor,
											// instance id, memory, uptime, local disk, vcpus, then
											// the four tenant totals.
											ArrayList al = new ArrayList();
											al.add(name);
											al.add(tenant_id);
											al.add(server_state);
											al.add(flavor);
											al.add(instance_id);
											al.add(server_memory_mb);
											al.add(uptime);
											al.add(server_local_gb);
											al.add(server_vcpus);
											al.add(total_local_gb_usage);
											al.add(total_vcpus_usage);
											al.add(total_memory_mb_usage);
											al.add(total_hours);
											// Keyed by server name, so servers with the same name
											// in any tenant replace one another, and the last one
											// read wins.
											ht.put(name, al);
										}

									}
								}
							}

						}

					}

				}

			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "OpenStackTnTestBase",
					EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		tenantsHash.put(this.reportingName, ht);
		System.out.println("[OpenStackTnTestBase] setTenantInfo tenantsHash " + tenantsHash);
	
}



	/**
	 * Returns the public URL (index 2) of the catalog entry whose type equals svcName, trimmed. It
	 * returns an empty string when login stored nothing for this name, the type is absent, or the
	 * list has fewer than five values; callers treat empty as having no endpoint.
	 */
	private String getAPIAccessEndpoint(String svcName) {
		String svcEndpoint = "";
		try {
			Hashtable ht = (Hashtable) apiServiceEndpointHash
					.get(this.reportingName);
			if (ht == null || ht.size() == 0) {
				return svcEndpoint;
			}
			ArrayList al = (ArrayList) ht.get(svcName);
			if (al != null && al.size() >= 5) {
				String t = (String) al.get(2);
				if (t != null && t.trim().length() > 0) {
					svcEndpoint = t.trim();
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "OpenStackMgrTestBase",
					EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return svcEndpoint;		
	}
	
	/**
	 * Posts password-authentication JSON to identityURL/auth/tokens and takes the token from the
	 * X-Subject-Token response header. It then parses token.catalog in the body into a table from
	 * service type to [name, type, url, region_id, region] for that service's first public
	 * endpoint. The table is stored under reportingName even when the call fails, so a failed
	 * login leaves an empty catalog and every later endpoint lookup returns empty.
	 */
	private String login(){
		String accessToken = "";
		InputStreamReader reader = null;
		BufferedReader br = null;
		CloseableHttpResponse response = null;
		String endpointURL = null;
		Hashtable ht = new Hashtable();
		ArrayList al = new ArrayList();
		try
		{

		// The user is identified by name plus domain id, and the scope is a project named within a
		// domain given by name; field values are concatenated into the text as stored.
		String data =  new StringBuffer().append("{\r\n").append("\"auth\": {\r\n").append("\"identity\": {\r\n").append("\"methods\": [\"password\"],\r\n").
				append("\"password\": {\r\n").append(
				"\"user\": {\r\n").append(
				"\"name\": \"").append(userName).
				append("\",\r\n").append("\"domain\": {\"id\": \"").append(domainId).append("\"},\r\n").
				append("\"password\": \"").append(password).append("\"\r\n").append("}\r\n").append("}\r\n").append("},\r\n").append("\"scope\": {\r\n").append("\"project\": {\r\n").
				append("\"domain\": {\"name\": \"").append(domainName).append("\"},\r\n").append("\"name\": \"").append(projectName).append("\"}\r\n").append("}\r\n").append("}\r\n").append("}\r\n").toString();
		
		endpointURL =  new StringBuffer().append(identityURL).append("/auth/tokens").toString();
		System.out.println("[OpenStackMgrTestBase] endpointURL " + endpointURL);
		StringEntity postingString =  new StringEntity(data);
		postingString.setContentEncoding("UTF-8");
		postingString.setContentType("application/json");
		HttpPost httpPost = new HttpPost(endpointURL);
		httpPost.setEntity(postingString);
		response = httpClient.execute(httpPost);
		if(response != null)
		{	
				System.out.println("[OpenStackMgrTestBase] login statusCode is " + response.getStatusLine().getStatusCode() + " for " + this.reportingName);
				// The header is read without checking the status code; if it is absent,
				// accessToken stays empty, which setPerformanceMetrics treats as a failed login.
				Header accessHeader = response.getFirstHeader("X-Subject-Token" );
				if(accessHeader != null)
				{
					accessToken = accessHeader.getValue();
					System.out.println("[OpenStackMgrTestBase] login Login successful for " + this.reportingName);

				}
				// The body is parsed whatever the status; an error body without token.catalog
				// simply adds no entries.
				reader  =  new InputStreamReader(response.getEntity().getContent());
				br  =  new BufferedReader(reader);
				StringBuffer responseSb  =  new StringBuffer();
				String line = "";
				while((line = br.readLine()) != null)	
				{	
					responseSb.append(line);
				}
				String st = new String(responseSb.toString());
				JsonParser parser = null;
				JsonObject jsonObject = null;
				parser = new JsonParser();
				jsonObject = (JsonObject) (parser.parse(st.trim()));
				if (jsonObject != null && jsonObject.has("token")) {
					JsonObject imageObject = (JsonObject) jsonObject.get("token");
					if (imageObject != null && imageObject.has("catalog")) {
						JsonArray jsonArray = (JsonArray) imageObject
								.get("catalog");
						if (jsonArray != null && jsonArray.size() > 0) {
							int jsonArraySize = jsonArray.size();
							for (int i = 0; i < jsonArraySize; i++) {
								JsonObject imageObject1 = (JsonObject) jsonArray
										.get(i);
								if (imageObject1 != null) {
									String iname = "";
									String itype = "";
									String url = "";
									String region_id = "";
									String region = "";
									String interface_1 = "";
									if (imageObject1.has("endpoints")) {
										JsonArray jsonArray1 = (JsonArray) imageObject1
												.get("endpoints");
										if (jsonArray1 != null
												&& jsonArray1.size() > 0) {
											int jsonArraySize1 = jsonArray1
													.size();
											for (int j = 0; j < jsonArraySize1; j++) {
												JsonObject imageObject2 = (JsonObject) jsonArray1
														.get(j);
												if (imageObject2 != null) {
													if (imageObject2
															.has("interface")) {
														interface_1 = replace(
																imageObject2
																		.get("interface")
																		.toString()
																		.trim(),
																"\"", "");
														// Only the first endpoint whose interface is public
														// is kept, and the break ends the scan there; if no
														// endpoint is public, url, region_id and region stay
														// empty for that service.
														if (interface_1
																.equalsIgnoreCase("public")) {
															if (imageObject2
																	.has("url")) {
																url = replace(
																		imageObject2
																				.get("url")
																				.toString()
																				.trim(),
																		"\"", "");
															} else {
																url = "";
															}
															if (imageObject2
																	.has("region_id")) {
																region_id = replace(
																		imageObject2
																				.get("region_id")
																				.toString()
																				.trim(),
																		"\"", "");
															} else {
																region_id = "";
															}
															if (imageObject2
																	.has("region")) {
																region = replace(
																		imageObject2
																				.get("region")
																				.toString()
																				.trim(),
																		"\"", "");
															} else {
																region = "";
															}
															break;
														}
													}
												}
										}
										}
									}
									if (imageObject1.has("name")) {
										iname = replace(imageObject1.get("name")
												.toString().trim(), "\"", "");
									}
									if (imageObject1.has("type")) {
										itype = replace(imageObject1.get("type")
												.toString().trim(), "\"", "");
									}
									ArrayList al1 = new ArrayList();
									al1.add(iname);
									al1.add(itype);
									al1.add(url);
									al1.add(region_id);
									al1.add(region);
									// Keyed by type (for example image or compute), so two catalog
									// services of the same type leave only the later one.
									ht.put(itype, al1);
								}

							}
						}
					}
				}
		}
		
		}catch(Exception e)
		{
			System.out.println("[OpenStackMgrTestBase] Exception occured while calling the login method " + e);
			e.printStackTrace();
		}finally {
			try {
				if (response != null)
					response.close();
				if (br != null)
					br.close();
				if (reader != null)
					reader.close();
			} catch (Exception ee) {
			}
		}
		// Stored after the finally block, so this runs on every path and replaces the previous
		// catalog for this name.
		apiServiceEndpointHash.put(this.reportingName, ht);
		System.out.println("[OpenStackMgrTestBase] apiServiceEndpointHash: " + apiServiceEndpointHash);
		return accessToken;
	
	}
	
	
	/*
	 * Log off method
	 * 
	 */
	private void logoff(String accessToken)
	{
		// Deletes the token at /auth/tokens, sending it both as the subject token and as the auth
		// token; status 204 counts as success, and any other code prints the response body.
		CloseableHttpResponse logoffResponse = null;
		try
		{
			String endpointURL =  new StringBuffer().append(identityURL).append("/auth/tokens").toString();
			HttpDelete httpDelete = new HttpDelete(endpointURL);
			httpDelete.addHeader("X-Subject-Token",accessToken);
			httpDelete.addHeader("X-Auth-Token",accessToken);
			logoffResponse = httpClient.execute(httpDelete);
			if(logoffResponse != null)
			{
				int output = logoffResponse.getStatusLine().getStatusCode();
				if(output ==  204) 
				{
					System.out.println("[OpenStackMgrTestBase] logoff successful.");
				}
				else {
					System.out.println("[OpenStackMgrTestBase] logoff failed." + output);
					HttpEntity jsonResult = logoffResponse.getEntity();
					String output1= EntityUtils.toString(jsonResult);
					System.out.println(output1);
				}
			}
			
		}catch(Exception e){
			System.out.println("[OpenStackMgrTestBase] Exception occured while calling the logoff method " + e);
			e.printStackTrace();
		}finally {
			try {
				if (logoffResponse != null)
					logoffResponse.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * GETs requestURL with the token in X-Auth-Token. The body is returned, with its lines joined
	 * and line breaks removed, only on status 200; any other status or an exception returns an
	 * empty string, which callers treat as no data.
	 */
	private String getJsonString(String token, String requestURL) {
		String jsonString = "";
		CloseableHttpResponse response = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		System.out.println("[OpenStackMgrTestBase] requestURL " + requestURL);
		try {
			HttpGet getRequest = new HttpGet(requestURL);
			getRequest.setHeader("Accept", "application/json");
			getRequest.setHeader("Content-type","application/json"); 
			getRequest.setHeader("X-Auth-Token", token);
			response = httpClient.execute(getRequest);
			if (response != null) {
				final int HTTP_CODE_OK = 200;
				if (response.getStatusLine().getStatusCode() == HTTP_CODE_OK) {
					reader = new InputStreamReader(response.getEntity()
							.getContent());
					br = new BufferedReader(reader);
					StringBuffer responseSb = new StringBuffer();
					String line = "";
					// Lines are joined without separators; JSON whitespace between tokens is not
					// needed, so parsing is unaffected.
					while ((line = br.readLine()) != null) {
						responseSb.append(line);
					}

					jsonString = new String(responseSb.toString());
				}else {
					System.out.println("[OpenStackMgrTestBase] getJsonString statusCode is " + response.getStatusLine().getStatusCode() + " for URL " + requestURL + " for " + this.reportingName);
				}
			}

		} catch (Exception e) {
			jsonString = "";
			System.out.println("[OpenStackMgrTestBase] Exception occured while calling the getJsonString method " + e);
			e.printStackTrace();
		} finally {
			try {
				if (response != null)
					response.close();
				if (br != null)
					br.close();
				if (reader != null)
					reader.close();
			} catch (Exception ee) {
			}
		}

		return jsonString;
	}
	
	
	// create connection to get the data
	private CloseableHttpClient createHttpClient(){
		// Any failure while building the SSL context returns null, which setPerformanceMetrics
		// checks before attempting login.
		CloseableHttpClient httpClient = null;
		try
		{
			httpClient = (CloseableHttpClient) createAcceptSelfSignedCertificateClient();
		}
		catch(Exception e)
		{
			httpClient = null;
		}
	    return httpClient;
	}
	
	/**
	 * Builds a client whose SSL layer accepts self-signed certificate chains and skips hostname
	 * matching; the same client also serves plain http URLs, so one client covers both protocols.
	 */
	private CloseableHttpClient createAcceptSelfSignedCertificateClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException{
	    // use the TrustSelfSignedStrategy to allow Self Signed Certificates
	    SSLContext sslContext  =  SSLContextBuilder
	            .create()
	            .loadTrustMaterial(new TrustSelfSignedStrategy())
	            .build();

	    // hostname verification is disabled
	    NoopHostnameVerifier allowAllHosts = new NoopHostnameVerifier();
	    
	    // create an SSL Socket Factory to use the SSLContext with the trust self signed certificate strategy
	    // and allow all hosts verifier.
	    SSLConnectionSocketFactory connectionFactory  =  new SSLConnectionSocketFactory(sslContext, allowAllHosts);

	    // finally create the HttpClient using HttpClient factory methods and assign the ssl socket factory
	     return HttpClients
	              .custom()
	              .setSSLSocketFactory(connectionFactory)
	              .build();
	    
	    
	}
	
	/**
	 * Polls run.done every 200 ms and returns true as soon as it is set. Once the measured sleep
	 * reaches the timeout (8 × 30 × 1000 = 240000 ms with the default REST_API_TIMEOUT), it
	 * interrupts the thread, pauses 50 ms, stops it and returns false. It also writes the
	 * inherited timeout field.
	 */
	private boolean checkForTimeout(OpenStackMgrConnectionThread run)
	{
	  // set timeout value
	  this.timeout = 8 * REST_API_TIMEOUT * 1000;
	  long totalSleep = 0;
	  long clockSpeed = 200; // 200 milliseconds
	  
	  while (true)
	   {
	      long start = System.currentTimeMillis();
		  suspendForPeriod((long) clockSpeed);
		
		  if (run.done)
		  {
			 return true;
		  }

		  long end = System.currentTimeMillis();

		  // The measured elapsed time is added, not the requested 200 ms, so oversleeping counts
		  // toward the timeout.
		  totalSleep = totalSleep + (end-start);
		 
		  // give up once the timeout is reached
		  if (totalSleep >= (timeout))
		  {
	         System.out.println("[OpenStackMgrTestBase] ConnectionThread timeout happeneded inside if loop ... " + totalSleep);
		 
			 run.interrupt();

			 try
			 {
			  Thread.currentThread().yield();
			  Thread.currentThread().sleep (50);
			 }
			 catch (Exception e2)
			 {
				;
			 }
			 run.stop();
			 return false;
		  }
		  
		  // A negative difference means the system clock went backwards during the sleep; this is
		  // handled the same way as a timeout.
		  if ((end-start) < 0)
		  {
	   		  System.out.println("[OpenStackMgrTestBase] ConnectionThread timeout happeneded inside if loop ... " + totalSleep);
	 
			 run.interrupt();

			 try
			 {
			  Thread.currentThread().yield();
			  Thread.currentThread().sleep (50);
			 }
			 catch (Exception e2)
			 {
				;
			 }
			 
			 run.stop();
			 return false;
		  }
		  
		  
		  
		  // Shortens the last wait so the total does not pass the timeout; with 120 ms left, the
		  // next sleep is 120 ms.
		  if (timeout - totalSleep < clockSpeed)
		  {
			 clockSpeed =  this.timeout - totalSleep;
			 if (clockSpeed <= 0)
			 {
	   		     System.out.println("[OpenStackMgrTestBase] ConnectionThread timeout happeneded ... " + totalSleep);
		 
				 run.interrupt();

				 try
				  {
				  Thread.currentThread().yield();
				  Thread.currentThread().sleep (50);
				  }
				 catch (Exception e2)
				  {
					;
				  }

				 run.stop();
		
				 return false;
			 }
		  }
	   }
	}
	
	
	/**************************************************************************
	* Method: suspendForPeriod
	**************************************************************************/
	/**
	* Supends the process for a period of time.
	* @param msSuspend long that represents how long to sleep.
	*/
	
	private void suspendForPeriod (long msSuspend)
	{
	   // Sleeps until a fixed end time, sleeping again for the remainder after an early wake-up or
	   // an interruption. Each sleep lasts at least EgAgentCommon.minimumSleep, so the final one
	   // may run past the end time.
	   long intendedSleepEnds = System.currentTimeMillis() + msSuspend;

	   while (msSuspend > 0)
	   {
		  if (msSuspend < EgAgentCommon.minimumSleep) msSuspend = EgAgentCommon.minimumSleep;
		  try
		  {
		 	 Thread.currentThread().sleep (msSuspend);
		  }
		  catch (Exception e)
		  {
		 	 System.out.println (e);
		  }
		  // Recomputed from the clock, so the loop ends once the remaining time reaches zero or
		  // below.
		  msSuspend = intendedSleepEnds-System.currentTimeMillis();
	   }
	}
	
	/**
	 * Replaces each occurrence of pattern from left to right without overlaps; e.g.
	 * replace("\"ab\"", "\"", "") gives ab. pattern must be non-empty, because indexOf of an empty
	 * string is always 0 and the loop would never advance.
	 */
	private static String replace(String str, String pattern, String replace) {
		StringBuffer result = new StringBuffer();

		while (str.indexOf(pattern) > -1) {
			result.append(str.substring(0, str.indexOf(pattern)));
			result.append(replace);
			str = str
					.substring(str.indexOf(pattern) + pattern.length(),
							str.length());
		}

		// Appends whatever follows the last match; an input with no match is returned unchanged.
		if (str.length() > 0) {
			result.append(str);
		}

		return result.toString();
	}
	
	/**
	 * Only prints a greeting; no collection runs from here.
	 */
	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}	
}
