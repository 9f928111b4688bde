/*
 * Collects OpenStack hypervisor and server metrics over REST. It logs in to the identity service
 * with a project-scoped password request and reads the service catalog from the reply. It then
 * calls the compute service for hypervisor details, server details and per-server diagnostics, and
 * deletes the token. Results go into static Hashtables keyed by reportingName, so instances
 * sharing a reportingName share one set of tables, one lock object and one last-run time.
 * collectMetrics runs a cycle only when about 90% of measurePeriod has passed since the shared
 * last run, then polls a connection thread's done flag up to a fixed timeout and clears the tables
 * when it does not finish.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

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
 * reportingName, targetHost, portNo, measurePeriod, timeout and the parameter and logging helpers
 * come from the GenericTest hierarchy. The instance fields below hold connection settings read
 * once in the constructor, while the static tables carry results and timing between instances.
 */
public class OpenStackHvTestBase extends GenericTest {
	
	/**
	 * Each login setting stays empty when its parameter is missing or reads None in any case;
	 * otherwise it holds the trimmed value that login places in the request body.
	 */
	private String projectName = "";
	private String domainName = "";
	private String domainId = "";
	private String userName = "";
	private String password = "";
	/**
	 * Defaults to v3 in the constructor and becomes the last path segment of identityURL; the
	 * login body has the same shape whatever this holds.
	 */
	private String identityVersion = "";
	private String identityURL = "";
	/**
	 * Falls back to 5000 when portNo cannot be parsed as an int.
	 */
	private int identityPort = 5000;
	/**
	 * Set from isSsl in the constructor: https when the ssl parameter is Yes or True, otherwise
	 * http.
	 */
	private String protocol = "http";
	private boolean isSsl = false;
	
	/**
	 * reportingName to Boolean: true after a cycle that timed out, did not finish or threw; false
	 * after one whose connection thread reported done.
	 */
	protected static Hashtable failedHash = new Hashtable();
	
	/**
	 * reportingName to the Long last-run time in ms, shared so that instances with the same
	 * reportingName do not each collect within one period.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * reportingName to a String object created once per name and used as the constructor's lock;
	 * equal strings from elsewhere are different objects, so only holders of this exact object
	 * contend.
	 */
	private static Hashtable syncStringHash = new Hashtable();
	/**
	 * reportingName to the lock object used by collectMetrics, named OpenStackHvTestBase_ plus a
	 * running count, for example OpenStackHvTestBase_0 for the first name seen.
	 */
	private static Hashtable openStackSyncHash = new Hashtable();
	/**
	 * reportingName to a Hashtable from catalog service type to a five-item list [name, type,
	 * public URL, region_id, region], rebuilt by every login.
	 */
	private static Hashtable apiServiceEndpointHash = new Hashtable();
	/**
	 * reportingName to a Hashtable from hypervisor hostname to a 27-item list in the order built
	 * by setHypervisorsInfo.
	 */
	protected static Hashtable hypervisorsHash = new Hashtable();
	/**
	 * reportingName to a Hashtable from server name to a 14-item list, grown to 37 items when the
	 * diagnostics step completes; see setVmInfo.
	 */
	protected static Hashtable vmsHash = new Hashtable();

    /**
     * new String yields an object distinct from the interned literal, so synchronizing on it
     * cannot contend with other code that locks on the literal.
     */
    private static String globalSync = new String("gk");
    /**
     * Replaced in the constructor by the shared per-name object from openStackSyncHash; only that
     * shared object gives mutual exclusion across instances.
     */
    private String openStackSync = new String("OpenStackHvTestBase");

    /**
     * Replaced in the constructor by the shared per-name object from syncStringHash before it is
     * used as a lock.
     */
    public String lockstr = new String("OpenStackHypervisor");    
    /**
     * Changed only under globalSync; counts the distinct reportingNames seen, giving each its own
     * lock name.
     */
    private static int openStackHvCount = 0;
    /**
     * Local copy of the shared last-run time, refreshed from lastTimeHash at the start of each
     * collectMetrics call; 0 until the first refresh.
     */
    private long lastTime = 0;
	private boolean isDataCollected = false; 
	/**
	 * In seconds; checkForTimeout multiplies it by 8 and by 1000, so the default 30 gives a 240000
	 * ms wait.
	 */
	public static long REST_API_TIMEOUT = 30L;	
	/**
	 * Rebuilt by each setPerformanceMetrics call and used by login, getJsonString and logoff
	 * within that call.
	 */
	private CloseableHttpClient httpClient = null;
	
	/**
	 * Registers the per-name shared state under globalSync, then reads and normalizes the
	 * parameters under the per-name lock and builds identityURL.
	 */
	public OpenStackHvTestBase (String[] args) {
		super(args);
		needAgentlessDD = true;
		// Holding globalSync makes the check-then-put on the shared tables atomic, so two
		// instances created at once for one reportingName still end up with the same lock objects.
		synchronized(globalSync) {
			// First instance for this reportingName: creates its lock string and its
			// collectMetrics lock name, and seeds lastTimeHash with 0.
			if (((String)syncStringHash.get(reportingName)) == null) {
				String syncString = new String(reportingName);
				syncStringHash.put(reportingName,syncString);
				// The count rises only under globalSync, so names stay unique; with two
				// reportingNames the locks are OpenStackHvTestBase_0 and OpenStackHvTestBase_1.
				String syncName = new String("OpenStackHvTestBase_" + openStackHvCount);
				openStackHvCount = openStackHvCount + 1;
				openStackSyncHash.put(reportingName,syncName);
				
				setLastExecutionTime();
		    }
			// Every instance with this reportingName ends up holding the same String object, which
			// the next block locks.
			lockstr = (String)syncStringHash.get(reportingName);
    	    } 

		 synchronized (lockstr) {

		   String projectNameValue = getValueForParam("Project_name");
		   // A missing parameter or the text None in any case leaves the field empty; surrounding
		   // spaces are trimmed away.
		   if (projectNameValue != null && !projectNameValue.trim().equalsIgnoreCase("None")) {
			projectName = projectNameValue.trim();
		   }
		   
		   String domainNameValue = getValueForParam("Domain_name");
		   if (domainNameValue != null && !domainNameValue.trim().equalsIgnoreCase("None")) {
			domainName = domainNameValue.trim();
		   }
		   
		   String domainIdValue = getValueForParam("Domain_id");
		   if (domainIdValue != null && !domainIdValue.trim().equalsIgnoreCase("None")) {
			domainId = domainIdValue.trim();
		   }
		   
		   String userNameValue = getValueForParam("User_name");
		   if (userNameValue != null && !userNameValue.trim().equalsIgnoreCase("None")) {
			userName = userNameValue.trim();
		   }
		   
		   String passwordValue = getValueForParam("Password");
		   if (passwordValue != null && !passwordValue.trim().equalsIgnoreCase("None")) {
			password = passwordValue.trim();
		   }
		   
		   String identityVersionValue = getValueForParam("Identity_version");
		   if (identityVersionValue != null && !identityVersionValue.trim().equalsIgnoreCase("None")) {
			identityVersion = identityVersionValue.trim();
		   } else {
			// No usable Identity_version means v3, so identityURL always ends in a version
			// segment.
			identityVersion = "v3";
		   }
		   
		   String sslValue = getValueForParam("ssl");
		   // An empty or missing ssl parameter leaves isSsl at its default false; any text other
		   // than Yes or True also gives false.
		   if (sslValue != null && sslValue.trim().length() > 0) {
			String sslText = sslValue.trim();
			if (sslText.equalsIgnoreCase("Yes") || sslText.equalsIgnoreCase("True")) {
				isSsl = true;
			} else {
				isSsl = false;
			}
		   }
		   
		   if (isSsl) {
			protocol = "https";	
		   } else {
			protocol = "http";	
		   }
		   
		   try {
			// Any parse failure, including a null or non-numeric portNo, falls back to 5000.
			identityPort = Integer.parseInt(portNo);		   
		   } catch (Exception e) {
			identityPort = 5000;		   
		   }
		   
		   identityURL = protocol + "://" + targetHost + ":" + identityPort + "/" + identityVersion; 		
		 } // end of synchronized(lockstr)block

		// Writes this instance's lastTime, still 0 here, to lastTimeHash for the name, so the next
		// collectMetrics call for this reportingName passes the period check.
		setLastExecutionTime();
		// Takes the shared per-name lock object that collectMetrics synchronizes on.
		openStackSync = (String)openStackSyncHash.get(reportingName);
	} 
	
	/**
	 * Runs at most one collection per reportingName in each window of about 90% of measurePeriod,
	 * because instances sharing the name are serialized on openStackSync and read the same
	 * last-run time.
	 */
	protected void collectMetrics() {
		synchronized (openStackSync) {
			// Reads the shared time first, because an instance sharing this name may have
			// collected since this one last ran.
			getLastExectionTime();
			// With measurePeriod 300000 and the last run at T, a call at T+260000 skips and one at
			// T+270000 collects, so runs firing up to 10% early still collect.
			if (System.currentTimeMillis() - lastTime >= .9 * (measurePeriod)) {
				isDataCollected = true;
				// Recording the time before collecting makes a failed or slow cycle still count as
				// this period's run, and an instance waiting on the lock then sees it and skips.
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			} else {
				isDataCollected = false;
			}
			 
			if (isDataCollected) {
				setMetrics();
				// Stamping again after setMetrics measures the next interval from the end of
				// collection; a 60000 ms collection pushes the next eligible run back by that
				// much.
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
			
		}
	}
	
	/**
	 * Shares this instance's lastTime with the other instances that use the same reportingName.
	 */
	private void setLastExecutionTime() {
		lastTimeHash.put(reportingName,new Long(lastTime));
	}

	/**
	 * Leaves lastTime unchanged when no time is stored for the name.
	 */
	private void getLastExectionTime() {
		Long lastTimeValue = (Long)lastTimeHash.get(reportingName);		
		if (lastTimeValue != null) {
			lastTime = lastTimeValue;
		}
	}

	/**
	 * Waits on a connection thread bound to this instance and records the outcome in failedHash.
	 * On a timeout or unfinished work it also removes the name's hypervisor and VM tables, so old
	 * data does not remain.
	 */
	private void setMetrics() {
		try {
			// Only its done flag and its interrupt and stop calls are used here; checkForTimeout
			// does the polling.
			OpenStackHvConnectionThread connectionThread = new OpenStackHvConnectionThread(this);
			// false means the thread was stopped after the timeout.
			if (checkForTimeout(connectionThread) == false) {
				failedHash.put(reportingName,new Boolean(true));
				clearMetrics();
				return;
			}
			if (connectionThread.done) { // check if the stats were collected			
				failedHash.put(reportingName,new Boolean(false));
			} else {
				failedHash.put(reportingName,new Boolean(true));
				clearMetrics();
				return;
			}	 	 
		} catch (Exception e) {
			// An exception while creating or waiting on the thread marks failure, but unlike the
			// branches above it leaves the result tables in place.
			failedHash.put(reportingName,new Boolean(true));
			logToErrorFile("ERROR", "OpenStackHvTestBase",  EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops only this name's entries; other reportingNames keep theirs.
	 */
	private void clearMetrics() {
		hypervisorsHash.remove(reportingName);
		vmsHash.remove(reportingName);
	}
	
	/**
	 * Runs one full cycle in a fixed order: new HTTP client, login, hypervisors, servers, logoff.
	 * Login must come first because it returns the token and fills the catalog that both readers
	 * use to find the compute URL.
	 */
	public void setPerformanceMetrics(OpenStackHvTestBase metricObj) {
		try {
			httpClient =  createHttpClient();
			// A null client, from a failure while building the SSL context, skips the whole cycle
			// and leaves the previous tables as they were.
			if (httpClient != null) {
			    String token = login();	
			    // An empty token means no X-Subject-Token header came back, so the data calls and
			    // logoff are skipped; login has already replaced the catalog by then.
			    if (token != null && token.trim().length() > 0) {
				    setHypervisorsInfo(token);
				    setVmInfo(token);
				    logoff(token);
				}			    			
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "OpenStackHvTestBase",  EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches compute /os-hypervisors/detail and maps each hypervisor to a list of 27 strings. It
	 * stores a table for the name on every path: empty when the endpoint is unknown or the reply
	 * is empty, and holding whatever was parsed before an exception.
	 */
	private void setHypervisorsInfo(String token) {
		Hashtable hypervisorsTable = new Hashtable();			
		try {
			String computeEndpoint = getAPIAccessEndpoint("compute");
			if ( computeEndpoint == null || computeEndpoint.trim().length() == 0) {
			    hypervisorsHash.put(reportingName,hypervisorsTable);
			    return;
			}
			
			// The path is appended as is to the public compute URL from the catalog.
			computeEndpoint = computeEndpoint + "/os-hypervisors/detail";
			
			String hypervisorsInfo = getJsonString(token,computeEndpoint);
			if ( hypervisorsInfo == null || hypervisorsInfo.trim().length() == 0) {
    			hypervisorsHash.put(reportingName,hypervisorsTable);
    			return;
			}
			
    			JsonObject rootJsonObj = null;
    			JsonParser jsonParser = new JsonParser();
    			// A reply that is not a JSON object throws on the cast and lands in the catch
    			// below.
    			rootJsonObj = (JsonObject)jsonParser.parse(hypervisorsInfo.trim());
    			if(rootJsonObj != null && rootJsonObj.has("hypervisors")) {
    				JsonArray hypervisorsJsonArray = (JsonArray)rootJsonObj.get("hypervisors");
    				if (hypervisorsJsonArray != null &&  hypervisorsJsonArray.size() > 0) {
    			          int hypervisorsJsonArraySize = hypervisorsJsonArray.size();
    			          for (int i = 0;  i < hypervisorsJsonArraySize; i++) {
    			        	JsonObject hypervisorJsonObj = (JsonObject)hypervisorsJsonArray.get(i); 
    			        	if (hypervisorJsonObj != null) {
								String hypervisorHostname = "";
    			        		String state = "";
    			        		String status = "";
    			        		String hypervisorType = "";
    			        		String hypervisorVersion = "";
    			        		String hostIp = "";
    			        		
    			        		if ( hypervisorJsonObj.has("hypervisor_hostname")) {
    			        			// Gson's toString renders a string element with its quotes, so
    			        			// replace strips them: "node1" becomes node1.
    			        			hypervisorHostname = replace(hypervisorJsonObj.get("hypervisor_hostname").toString().trim(),"\"","");
    			        		}
    			        		if ( hypervisorJsonObj.has("state")) {
    			        		   state = replace(hypervisorJsonObj.get("state").toString().trim(),"\"","");
    			        		}
    			        		if ( hypervisorJsonObj.has("status")) {
    			        		   status = replace(hypervisorJsonObj.get("status").toString().trim(),"\"","");
    			        	    }
    			        		if ( hypervisorJsonObj.has("hypervisor_type")) {
    			        		   hypervisorType = replace(hypervisorJsonObj.get("hypervisor_type").toString().trim(),"\"","");
    			        	    }
    			        		if ( hypervisorJsonObj.has("hypervisor_version")) {
    			        			// Not passed through replace, so a numeric version keeps its
    			        			// JSON number text unchanged.
    			        			hypervisorVersion = hypervisorJsonObj.get("hypervisor_version").toString().trim();
    			        	    }
    			        		if ( hypervisorJsonObj.has("host_ip")) {
    			        			hostIp = replace(hypervisorJsonObj.get("host_ip").toString().trim(),"\"","");
    			        	    }
    			       
    			        		String vCpus = "";
    			        		String vCpusUsed = "";   			        	    
			        		
				        		if ( hypervisorJsonObj.has("vcpus")) {
				        			vCpus = hypervisorJsonObj.get("vcpus").toString().trim();
				        	    }
				        		if ( hypervisorJsonObj.has("vcpus_used")) {
				        			vCpusUsed = hypervisorJsonObj.get("vcpus_used").toString().trim();
				        	    }

				        		String arch = "";
				        		String model = "";
				        		String vendor = "";
				        		String cells = "";
				        		String sockets = "";
				        		String cores ="";
				        		String threads = "";
	
				        		if (hypervisorJsonObj.has("cpu_info")) {
				        			// cpu_info is read with getAsString and then parsed again, so
				        			// it has to be a JSON object encoded inside a string; arch,
				        			// model, vendor and the topology counts stay empty when they
				        			// are absent.
				        			String cpuInfo = hypervisorJsonObj.get("cpu_info").getAsString();
				        			JsonObject cpuInfoJsonObj = null;
			    			        jsonParser = new JsonParser();
			    			        cpuInfoJsonObj = (JsonObject)jsonParser.parse(cpuInfo.trim());
			    			        if (cpuInfoJsonObj != null) {
			    			        	if (cpuInfoJsonObj.has("arch")) {
			    			        	    JsonElement archJsonEl = cpuInfoJsonObj.get("arch");
			    			        	    if (archJsonEl != null) {
			    			        		    arch = replace(archJsonEl.getAsString().trim(),"\"","");
			    			        	    }
			    			        	}
			    			        	if (cpuInfoJsonObj.has("model")) {
			    			        	    JsonElement modelJsonEl = cpuInfoJsonObj.get("model");
			    			        	    if (modelJsonEl != null) {
			    			        		    model = replace(modelJsonEl.getAsString().trim(),"\"","");;
			    			        	    }
			    			        	}
			    			        	if (cpuInfoJsonObj.has("vendor")) {
			    			        		JsonElement vendorJsonEl = cpuInfoJsonObj.get("vendor");
			    			        	    if (vendorJsonEl != null) {
			    			        		    vendor = replace(vendorJsonEl.getAsString().trim(),"\"","");;
			    			        	    }
			    			        	}
			    			        	if (cpuInfoJsonObj.has("topology")) {
			    			        		// cells, sockets, cores and threads are kept as raw
			    			        		// JSON text, so a count of 2 stays the string 2.
			    			        		JsonObject topologyJsonObj = (JsonObject)cpuInfoJsonObj.get("topology");
			    			        	    if (topologyJsonObj != null) {
			    			        	    	if (topologyJsonObj.has("cells")) {
			    			        	    		cells = topologyJsonObj.get("cells").toString().trim();
			    			        	    	}
			    			        	    	if (topologyJsonObj.has("sockets")) {
			    			        	    		sockets = topologyJsonObj.get("sockets").toString().trim();
			    			        	    	}
			    			        	    	if (topologyJsonObj.has("cores")) {
			    			        	    		cores = topologyJsonObj.get("cores").toString().trim();
			    			        	    	}
				    			        	    if (topologyJsonObj.has("threads")) {
				    			        	    	threads = topologyJsonObj.get("threads").toString().trim();
				    			        	    }
			    			        	    }
			    			        	}
			    			        }			    			        
				        	    }
	
				        		String memoryMb = "";
				        		String memoryMbUsed = "";
				        		String freeRamMb = "";
				        		
				        		if ( hypervisorJsonObj.has("memory_mb")) {
				        			memoryMb = hypervisorJsonObj.get("memory_mb").toString().trim();
				        	    }
				        		if ( hypervisorJsonObj.has("memory_mb_used")) {
				        			memoryMbUsed = hypervisorJsonObj.get("memory_mb_used").toString().trim();
				        	    }
				        		if ( hypervisorJsonObj.has("free_ram_mb")) {
				        			freeRamMb = hypervisorJsonObj.get("free_ram_mb").toString().trim();
				        	    }

				        		String localGb = "";
				        		String localGbUsed = "";		        			
				        		String reserved = ""; 	// always left empty
				        		String diskAvailableLeast = "";
				        		
				        		if ( hypervisorJsonObj.has("local_gb")) {
				        			localGb = hypervisorJsonObj.get("local_gb").toString().trim();
				        	    }
				        		if ( hypervisorJsonObj.has("local_gb_used")) {
				        			localGbUsed = hypervisorJsonObj.get("local_gb_used").toString();
				        	    }
				        		if ( hypervisorJsonObj.has("disk_available_least")) {
				        			diskAvailableLeast = hypervisorJsonObj.get("disk_available_least").toString().trim();
				        	    }

				        		String currentWorkload = "";
				        		String runningVms = "";
				        		String serviceId = "";
				        		String serviceHost = "";
				        		String disabledReason = "";
				        		
				        		if ( hypervisorJsonObj.has("current_workload")) {
				        			currentWorkload = hypervisorJsonObj.get("current_workload").toString().trim();
				        	    }
				        		if ( hypervisorJsonObj.has("running_vms")) {
				        			runningVms = hypervisorJsonObj.get("running_vms").toString().trim();
				        	    }
				        		if ( hypervisorJsonObj.has("service")) {
				        			JsonObject serviceObj =  (JsonObject)hypervisorJsonObj.get("service");
				        			if (serviceObj != null) {
				        				if (serviceObj.has("id")) {
				        					serviceId = serviceObj.get("id").toString().trim();
				        				}
				        				if (serviceObj.has("host")) {
				        					serviceHost = replace(serviceObj.get("host").toString().trim(),"\"","");
				        				}
				        				if (serviceObj.has("disabled_reason")) {
				        					disabledReason = replace(serviceObj.get("disabled_reason").toString().trim(),"\"","");
				        					// A JSON null renders as the text null, so a null
				        					// disabled_reason is reported as -.
				        					if (disabledReason.equalsIgnoreCase("null")) {
				        						disabledReason = "-";
				        				    }
				        				}				        				
				        			}
				        	    }
								
    			        		// Positions are fixed: 0 hostname, 1 state, 2 status, 3 type, 4
    			        		// version, 5 host IP, 6-7 vCPUs total and used, 8-14 arch, model,
    			        		// vendor, cells, sockets, cores, threads, 15-17 memory, 18-21
    			        		// disk, 22-26 workload, running VMs and the service id, host and
    			        		// reason.
    			        		ArrayList innerArrayList = new ArrayList();
    			        		innerArrayList.add(hypervisorHostname);
    			        		innerArrayList.add(state);
    			        		innerArrayList.add(status);
    			        		innerArrayList.add(hypervisorType);
    			        		innerArrayList.add(hypervisorVersion);
    			        		innerArrayList.add(hostIp);
    			        		innerArrayList.add(vCpus);
    			        		innerArrayList.add(vCpusUsed);
    			        		innerArrayList.add(arch);
    			        		innerArrayList.add(model);
    			        		innerArrayList.add(vendor);
    			        		innerArrayList.add(cells);
    			        		innerArrayList.add(sockets);
    			        		innerArrayList.add(cores);
    			        		innerArrayList.add(threads);
    			        		innerArrayList.add(memoryMb);
    			        		innerArrayList.add(memoryMbUsed);
    			        		innerArrayList.add(freeRamMb);
    			        		innerArrayList.add(localGb);
    			        		innerArrayList.add(localGbUsed);
    			        		innerArrayList.add(reserved);
    			        		innerArrayList.add(diskAvailableLeast);
    			        		innerArrayList.add(currentWorkload);
    			        		innerArrayList.add(runningVms);
    			        		innerArrayList.add(serviceId);
    			        		innerArrayList.add(serviceHost);
    			        		innerArrayList.add(disabledReason);
    			        		// Keyed by hostname, so a later hypervisor with the same hostname
    			        		// replaces the earlier entry.
    			        		hypervisorsTable.put(hypervisorHostname,innerArrayList);
    			        	}
    			          }
    				}
    			}
		} catch (Exception e) {
			 logToErrorFile("ERROR", "OpenStackHvTestBase",  EgInstallInfo.getStackTraceAsString(e));
			 e.printStackTrace();
		}
		// Stored even after an exception, replacing the previous cycle's table for this name.
		hypervisorsHash.put(reportingName,hypervisorsTable);
		System.out.println("[OpenStackHvTestBase] setHypervisorsInfo hypervisorsHash " + hypervisorsHash);
	}

	/**
	 * Fetches compute /servers/detail and builds a 14-item list for each server. It then requests
	 * /servers/{id}/diagnostics for each server and appends 23 diagnostic items, or 23 -5.0 values
	 * when that reply is empty. If the diagnostics step throws for one server, that server keeps
	 * its 14-item list and the loop goes on.
	 */
	private void setVmInfo(String token) {
		Hashtable vmTable = new Hashtable();			
		try {
			String computeEndpoint = getAPIAccessEndpoint("compute");
			if ( computeEndpoint == null || computeEndpoint.trim().length() == 0) {
			    vmsHash.put(reportingName,vmTable);
			    return;
			}
			
			// Uses the same endpoint lookup as setHypervisorsInfo, so the catalog from the current
			// login must already be stored.
			String vmsInfo = getJsonString(token,computeEndpoint + "/servers/detail");
			if ( vmsInfo == null || vmsInfo.trim().length() == 0) {
    			vmsHash.put(reportingName,vmTable);
    			return;
			}
			
			JsonObject rootJsonObj = null;
			JsonParser jsonParser = new JsonParser();
			rootJsonObj = (JsonObject)jsonParser.parse(vmsInfo.trim());
			if(rootJsonObj != null && rootJsonObj.has("servers")) {
				JsonArray vmsJsonArray = (JsonArray)rootJsonObj.get("servers");
				if (vmsJsonArray != null &&  vmsJsonArray.size() > 0) {
			          int vmsJsonArraySize = vmsJsonArray.size();
			          for (int i = 0;  i < vmsJsonArraySize; i++) {
			        	JsonObject vmJsonObj = (JsonObject)vmsJsonArray.get(i); 
			        	if (vmJsonObj != null) {
			        		String id = "";
			        		String name = "";
			        		String status = "";
			        		String tenantID = "";
			        		String created = "";
			        		String imageID = "";
			        		String flavorID = "";
			        		String keyName = "";
			        		String availabilityZone = "";
							String host = "";
							String hostHypervisor = "";
							String vmState = "";
							String powerState = "";
			        		String addresses = "";

			        		if ( vmJsonObj.has("id")) {
			        			id = replace(vmJsonObj.get("id").toString().trim(),"\"","");
			        		}
			        		if ( vmJsonObj.has("name")) {
			        			name = replace(vmJsonObj.get("name").toString().trim(),"\"","");
			        		}
			        		if ( vmJsonObj.has("status")) {
			        			status = replace(vmJsonObj.get("status").toString().trim(),"\"","");
			        	    }
			        		if ( vmJsonObj.has("tenant_id")) {
			        			tenantID = replace(vmJsonObj.get("tenant_id").toString().trim(),"\"","");
			        	    }
			        		if ( vmJsonObj.has("created")) {
			        			created = replace(vmJsonObj.get("created").toString().trim(),"\"","");
			        	    }
			        		if ( vmJsonObj.has("image")) {
			        			String imageDetails = vmJsonObj.get("image").toString();
			        			// An image given as an empty string renders as two quote
			        			// characters, length 2, and gives an empty imageID; any other
			        			// value is parsed as an object and its id is taken.
			        			if (imageDetails.length() == 2)
			        				imageID = replace(vmJsonObj.get("image").toString().trim(),"\"","");
			        			else {
									JsonObject imageJsonObj = null;
									JsonParser imagejsonParser = new JsonParser();
									imageJsonObj = (JsonObject)imagejsonParser.parse(imageDetails.trim());
									if(imageJsonObj != null && imageJsonObj.has("id")) {
										imageID = replace(imageJsonObj.get("id").toString().trim(),"\"","");	
									}			        		
			        		   }
			        		}
			        		if ( vmJsonObj.has("flavor")) {
			        			// flavor is cast to an object and only its id is kept.
			        			JsonObject flavorJsonObj = (JsonObject)vmJsonObj.get("flavor");
			        			if (flavorJsonObj != null && flavorJsonObj.has("id")) {
			        				flavorID = replace(flavorJsonObj.get("id").toString().trim(),"\"","");
			        		    }
			        		}
			        		if ( vmJsonObj.has("key_name")) {
			        			keyName = replace(vmJsonObj.get("key_name").toString().trim(),"\"","");
			        		}
							if (vmJsonObj.has("OS-EXT-AZ:availability_zone")) {
								availabilityZone = replace(vmJsonObj.get("OS-EXT-AZ:availability_zone").toString().trim(),"\"","");
							}
			        		if (vmJsonObj.has("OS-EXT-SRV-ATTR:host")) {
								host = replace(vmJsonObj.get("OS-EXT-SRV-ATTR:host").toString().trim(),"\"","");
							}
							if (vmJsonObj.has("OS-EXT-SRV-ATTR:hypervisor_hostname")) {
								hostHypervisor = replace(vmJsonObj.get("OS-EXT-SRV-ATTR:hypervisor_hostname").toString().trim(),"\"","");
							}
			        		if (vmJsonObj.has("OS-EXT-STS:vm_state")) {
								vmState = replace(vmJsonObj.get("OS-EXT-STS:vm_state").toString().trim(),"\"","");
							}
			        		if (vmJsonObj.has("OS-EXT-STS:power_state")) {
								powerState = vmJsonObj.get("OS-EXT-STS:power_state").toString().trim();
							}
			        		if ( vmJsonObj.has("addresses")) {
			        			JsonObject addressesJsonObj = (JsonObject)vmJsonObj.get("addresses");
			        			// Addresses are looked up under a network key equal to the
			        			// server's name, so a server whose network has another name
			        			// reports no addresses.
			        			if (addressesJsonObj.has(name)) {
			        				JsonArray addressJsonArray = (JsonArray)addressesJsonObj.get(name);
                    		          if (addressJsonArray != null && addressJsonArray.size() > 0) {                    		        	  
                    		        	  int addressJsonArraySize = addressJsonArray.size();
                    		        	  for (int j = 0; j < addressJsonArraySize; j++) {
                    		        		  JsonObject addrJsonObj = (JsonObject)addressJsonArray.get(j);
                    		        		  if (addrJsonObj != null && addrJsonObj.has("addr")) {
                    		        		    String addr = addrJsonObj.get("addr").toString().trim();
		   									    // Builds a comma list: addr values A then B give
		   									    // A,B.
		   									    if (addresses.length() == 0) {
			   										addresses = replace(addr,"\"","");
			   									} else {
			   										addresses = addresses + "," + replace(addr,"\"","");
			   									}
                    		        		  }
                    		        	  }
                    		        	}
			        		    }
			        		}
			        		
			        		// Positions 0-13: id, name, status, tenant id, created, image id,
			        		// flavor id, key name, availability zone, host, hypervisor hostname,
			        		// vm state, power state, addresses.
			        		ArrayList innerArrayList = new ArrayList();
			        		innerArrayList.add(id);
			        		innerArrayList.add(name);
			        		innerArrayList.add(status);
			        		innerArrayList.add(tenantID);
			        		innerArrayList.add(created);
			        		innerArrayList.add(imageID);
			        		innerArrayList.add(flavorID);
			        		innerArrayList.add(keyName);
			        		innerArrayList.add(availabilityZone);
							innerArrayList.add(host);
							innerArrayList.add(hostHypervisor);
							innerArrayList.add(vmState);
							innerArrayList.add(powerState);
			        		innerArrayList.add(addresses);
			        		   			        		
			        		// Keyed by server name, so of two servers with one name only the later
			        		// remains; the same list object is put again after the diagnostics are
			        		// appended.
			        		vmTable.put(name,innerArrayList);
			
			        		// Now go get the diagnostics for this VM
			        		try {
			        			// Now get the diagnostics for this vm id
			        			Hashtable vmDiags = new Hashtable();
			        			// One GET per server with the same token; a non-200 reply or an
			        			// error inside getJsonString gives an empty string and the -5.0
			        			// branch below.
			        			String diagsJson = getJsonString(token,  computeEndpoint + "/servers/" + id + "/diagnostics");
			        			String cpu0Time = "";
			        			String vdaReadReq = "";
			        			String vdaRead = "";
			        			String vdaWriteReq = "";
			        			String vdaWrite = "";
			        			String vdaErrors = "";
			        			String vnet0Rx = "";
			        			String vnet0RxPkt = "";
			        			String vnet0RxDrop = "";
			        			String vnet0RxErrors = "";
			        			String vnet0Tx = "";
			        			String vnet0TxPkt = "";
			        			String vnet0TxDrop = "";
			        			String vnet0TxErrors = "";
			        			String memory = "";
			        			String memoryActual = "";
			        			String memorySwapIn = "";
			        			String memorySwapOut = "";
			        			String memoryMajorFault = "";
			        			String memoryMinorFault = "";
			        			String rx = "";
			        			String rxPkt = "";
			        			String rxDrop = "";
			        			String rxErrors = "";
			        			String tx = "";
			        			String txPkt = "";
			        			String txDrop = "";
			        			String txErrors = "";
			        			String memoryUnused = "";
			        			String memoryAvailable = "";
			        			String memoryUsable = "";
			        			
			        			// An empty reply means no diagnostics; see the else branch.
			        			if (diagsJson != null && diagsJson.trim().length() != 0) {
				        			// Parse the diagnostic information
									JsonObject diagJsonObj = null;
									JsonParser diagJsonParser = new JsonParser();
				        			diagJsonObj = (JsonObject)diagJsonParser.parse(diagsJson.trim());
			    			        
			    			        // Copies every top-level entry as a string into vmDiags so the
			    			        // network counters can be matched by key suffix below without
			    			        // knowing their prefix. A value that is an object or array
			    			        // makes getAsString throw, which sends this server to the
			    			        // catch with its 14 items.
			    			        Set<Map.Entry<String, JsonElement>> set = (Set<Map.Entry<String,JsonElement>>)diagJsonObj.entrySet();
			    			        for(@SuppressWarnings("rawtypes") Map.Entry entry : set){
			    			            vmDiags.put(entry.getKey(), diagJsonObj.get((String)entry.getKey()).getAsString());
			    			        }
			    			        
			    			        // Extract the diagnostics data
									if (diagJsonObj != null) {
										if (diagJsonObj.has("cpu0_time")) {
											cpu0Time = diagJsonObj.get("cpu0_time").toString().trim();
					        		    }
                        		
										if (diagJsonObj.has("vda_read_req")) {
											vdaReadReq = diagJsonObj.get("vda_read_req").toString().trim();
					        		    }
                        		
										if (diagJsonObj.has("vda_read")) {
											vdaRead = diagJsonObj.get("vda_read").toString().trim();
					        		    }
                        		
										if (diagJsonObj.has("vda_write_req")) {
											vdaWriteReq = diagJsonObj.get("vda_write_req").toString().trim();
					        		    }
							
										if (diagJsonObj.has("vda_write")) {
											vdaWrite = diagJsonObj.get("vda_write").toString().trim();
					        		    }
	
										if (diagJsonObj.has("vda_errors")) {
											vdaErrors = diagJsonObj.get("vda_errors").toString().trim();
					        		    }
				        		
								if (diagJsonObj.has("memory")) {
									memory = diagJsonObj.get("memory").toString().trim();
					        		    }
                        		
								if (diagJsonObj.has("memory-actual")) {
									memoryActual = diagJsonObj.get("memory-actual").toString().trim();
					        		    }
                        		
								if (diagJsonObj.has("memory-swap_in")) {
									memorySwapIn = diagJsonObj.get("memory-swap_in").toString().trim();
					        		    }
								
								if (diagJsonObj.has("memory-swap_out")) {
									memorySwapOut = diagJsonObj.get("memory-swap_out").toString().trim();
					        		    }

								if (diagJsonObj.has("memory-major_fault")) {
									memoryMajorFault = diagJsonObj.get("memory-major_fault").toString().trim();
					        		    }

								if (diagJsonObj.has("memory-minor_fault")) {
									memoryMinorFault = diagJsonObj.get("memory-minor_fault").toString().trim();
					        		    }

								if (diagJsonObj.has("memory-unused")) {
									memoryUnused = diagJsonObj.get("memory-unused").toString().trim();
					        		    }

								if (diagJsonObj.has("memory-available")) {
									memoryAvailable = diagJsonObj.get("memory-available").toString().trim();
					        		    }

								if (diagJsonObj.has("memory-usable")) {
									memoryUsable = diagJsonObj.get("memory-usable").toString().trim();
					        		    }
														
									// Enumerate the diagnostics table and pick up the rx/tx values
			    			        Enumeration vmCfgKeys = vmDiags.keys();
			    			        while (vmCfgKeys.hasMoreElements()) {
			    			        	String key = (String)vmCfgKeys.nextElement();
			    			        	String value = (String)vmDiags.get(key);

				        		    // indexOf > 0 requires the suffix to follow at least one
				        		    // character. Matching is by substring, so a key ending
				        		    // _rx_packets also matches _rx; when several keys match one
				        		    // variable, the last one enumerated is kept, and Hashtable
				        		    // enumeration order is not fixed.
				        		    if (key.indexOf("_rx") > 0) {
					        		    rx = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_rx_packets") > 0) {
					        		    rxPkt = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_rx_errors") > 0) {
					        		    rxErrors = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_rx_drop") > 0) {
					        		    rxDrop = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_tx") > 0) {
					        		    tx = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_tx_packets") > 0) {
					        		    txPkt = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_tx_errors") > 0) {
					        		    txErrors = (String)vmDiags.get(key);
				        		    }

				        		    if (key.indexOf("_tx_drop") > 0) {
					        		    txDrop = (String)vmDiags.get(key);
				        		    }
				        	    }
									
									// Now persist the diagnostic values
									innerArrayList.add(cpu0Time);
									innerArrayList.add(vdaReadReq);
									innerArrayList.add(vdaRead);
									innerArrayList.add(vdaWriteReq);
									innerArrayList.add(vdaWrite);
									innerArrayList.add(vdaErrors);
									innerArrayList.add(rx);
									innerArrayList.add(rxPkt);
									innerArrayList.add(rxErrors);
									innerArrayList.add(rxDrop);
									innerArrayList.add(tx);
									innerArrayList.add(txPkt);
									innerArrayList.add(txErrors);
									innerArrayList.add(txDrop);
									innerArrayList.add(memory);
									innerArrayList.add(memoryActual);
									innerArrayList.add(memorySwapIn);
									innerArrayList.add(memorySwapOut);
									innerArrayList.add(memoryMajorFault);
									innerArrayList.add(memoryMinorFault);
									innerArrayList.add(memoryUnused);
									innerArrayList.add(memoryAvailable);
									innerArrayList.add(memoryUsable);
            
									// Appended after the 14 base items: position 14 cpu0 time,
									// 15-19 vda, 20-23 rx, rx packets, rx errors, rx drop, 24-27
									// the same four for tx, 28-36 the memory values.
									vmTable.put(name,innerArrayList);
									}
			        			} else {
			        				// -5.0 fills all 23 diagnostic positions when the reply is
			        				// empty, keeping the list at 37 items as in the parsed case.
			        				String nullCpu0Time = "-5.0";
			        				String nullVdaReadReq = "-5.0";
			        				String nullVdaRead = "-5.0";
			        				String nullVdaWriteReq = "-5.0";
			        				String nullVdaWrite = "-5.0";
			        				String nullVdaErrors = "-5.0";
			        				String nullMemory = "-5.0";
			        				String nullMemoryActual = "-5.0";
			        				String nullMemorySwapIn = "-5.0";
			        				String nullMemorySwapOut = "-5.0";
			        				String nullMemoryMajorFault = "-5.0";
			        				String nullMemoryMinorFault = "-5.0";
			        				String nullRx = "-5.0";
			        				String nullRxPkt = "-5.0";
			        				String nullRxDrop = "-5.0";
			        				String nullRxErrors = "-5.0";
			        				String nullTx = "-5.0";
			        				String nullTxPkt = "-5.0";
			        				String nullTxDrop = "-5.0";
			        				String nullTxErrors = "-5.0";

			        				String nullMemoryUnused = "-5.0";
			        				String nullMemoryAvailable = "-5.0";
			        				String nullMemoryUsable = "-5.0";

			        				// There are no diagnostics, so persist placeholder values
									innerArrayList.add(nullCpu0Time);
									innerArrayList.add(nullVdaReadReq);
									innerArrayList.add(nullVdaRead);
									innerArrayList.add(nullVdaWriteReq);
									innerArrayList.add(nullVdaWrite);
									innerArrayList.add(nullVdaErrors);
									innerArrayList.add(nullRx);
									innerArrayList.add(nullRxPkt);
									innerArrayList.add(nullRxErrors);
									innerArrayList.add(nullRxDrop);
									innerArrayList.add(nullTx);
									innerArrayList.add(nullTxPkt);
									innerArrayList.add(nullTxErrors);
									innerArrayList.add(nullTxDrop);
									innerArrayList.add(nullMemory);
									innerArrayList.add(nullMemoryActual);
									innerArrayList.add(nullMemorySwapIn);
									innerArrayList.add(nullMemorySwapOut);
									innerArrayList.add(nullMemoryMajorFault);
									innerArrayList.add(nullMemoryMinorFault);
									innerArrayList.add(nullMemoryUnused);
									innerArrayList.add(nullMemoryAvailable);
									innerArrayList.add(nullMemoryUsable);
            
									vmTable.put(name,innerArrayList);			     
			        			}		        			
			        		} catch (Exception e) {
					 	        logToErrorFile("ERROR", "OpenStackVmTestBase",  EgInstallInfo.getStackTraceAsString(e));
					 	        e.printStackTrace();		
			        		}			        			
			        	}
			          }
				}
			} 
		} catch (Exception e) {
			 logToErrorFile("ERROR", "OpenStackHvTestBase",  EgInstallInfo.getStackTraceAsString(e));
			 e.printStackTrace();
		}
		// Stored on every path, empty when nothing could be read.
		vmsHash.put(reportingName,vmTable);
		System.out.println("[OpenStackHvTestBase] setVmInfo vmsHash " + vmsHash);
	}
	
	/**
	 * Finds the catalog that login stored for this reportingName and returns item 2, the public
	 * URL, of the entry whose service type is serviceName. It returns an empty string when there
	 * is no catalog, no such type or fewer than five items.
	 */
	private String getAPIAccessEndpoint(String serviceName) {
		String apiAccessEndpoint = "";
		
		try {
		    Hashtable apiServices = (Hashtable)apiServiceEndpointHash.get(reportingName);
		    if (apiServices == null || apiServices.size() == 0) {
			    return apiAccessEndpoint;
			} 
		    ArrayList serviceInfo = (ArrayList)apiServices.get(serviceName);
		    if ( serviceInfo != null && serviceInfo.size() >= 5) {
	        	String apiEndpoint = (String)serviceInfo.get(2);
	        	if ( apiEndpoint != null && apiEndpoint.trim().length() > 0) {
	        		apiAccessEndpoint = apiEndpoint.trim();
	        	}
		    }
		} catch (Exception e) {  
			logToErrorFile("ERROR", "OpenStackHvTestBase",  EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return apiAccessEndpoint;
	} 
	
	/**
	 * Sends a project-scoped password request to identityURL/auth/tokens and returns the
	 * X-Subject-Token header value, or an empty string. It also parses token.catalog from the
	 * reply and stores it in apiServiceEndpointHash for this name, replacing the old catalog even
	 * when the request fails, in which case the stored table is empty.
	 */
	private String login() {
		
		InputStreamReader isReader = null;
		BufferedReader bufReader = null;
		CloseableHttpResponse response = null;
		
		String token = "";
		Hashtable catalogTable = new Hashtable();
		ArrayList catalogArrayList = new ArrayList();
		try {
			
			// Create a new request with the appropriate headers and credentials
			String postBody = "{\r\n" +  
			"\"auth\": {\r\n" + 
			"\"identity\": {\r\n" + 
			"\"methods\": [\"password\"],\r\n" + 
			"\"password\": {\r\n" + 
			"\"user\": {\r\n" + 
			"\"name\": \"" + escapeJson(userName) + "\",\r\n" + 
			"\"domain\": {\"id\": \"" + escapeJson(domainId) + "\"},\r\n" + 
			"\"password\": \"" + escapeJson(password) + "\"\r\n" + 
			"}\r\n" + 
			"}\r\n" + 
			"},\r\n" + 
			"\"scope\": {\r\n" + 
			"\"project\": {\r\n" + 
			"\"domain\": {\"name\": \"" + escapeJson(domainName) + "\"},\r\n" + 
			"\"name\": \"" + escapeJson(projectName) + "\"}\r\n" + 
			"}\r\n" + 
			"}\r\n" + 
			"}\r\n";

			// The body above names the user together with a domain id and scopes to a project by
			// name within a domain given by name. Every value passes through escapeJson, so a
			// quote or backslash keeps the JSON valid.
			String endpointURL = identityURL + "/auth/tokens";
			System.out.println("[OpenStackHvTestBase] endpointURL " + endpointURL);
			
			StringEntity input = new StringEntity(postBody);
			input.setContentEncoding("UTF-8");
			input.setContentType("application/json");
			
			HttpPost method = new HttpPost(endpointURL);
			method.setEntity(input);
			response = httpClient.execute(method);
			
			if (response != null) {
				System.out.println("[OpenStackHvTestBase] login statusCode is " + response.getStatusLine().getStatusCode() + " for " + reportingName);
				// The token comes from this response header, not from the body; a reply without
				// the header leaves token empty.
				Header tokenHeader = response.getFirstHeader("X-Subject-Token");
				if (tokenHeader != null) {
				   token = tokenHeader.getValue();
				   System.out.println("[OpenStackHvTestBase] login Login successful for " + reportingName);
				}	
		
				//Extract the response
				isReader = new InputStreamReader(response.getEntity().getContent());
				bufReader = new BufferedReader(isReader);
				StringBuffer strBuf = new StringBuffer();
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					strBuf.append(line);
				}
				String tokenDetails = new String(strBuf.toString());
				JsonObject rootJsonObj = null;
				JsonParser jsonParser = new JsonParser();
				rootJsonObj = (JsonObject)jsonParser.parse(tokenDetails.trim());
				if(rootJsonObj != null && rootJsonObj.has("token")) {
					JsonObject tokenJsonObj = (JsonObject)rootJsonObj.get("token");
					if (tokenJsonObj != null && tokenJsonObj.has("catalog")) {
				          JsonArray catalogJsonArray = (JsonArray)tokenJsonObj.get("catalog");
				          if (catalogJsonArray != null &&  catalogJsonArray.size() > 0) {
				        	  int catalogJsonArraySize = catalogJsonArray.size();
				        	  for (int i = 0;  i < catalogJsonArraySize; i++) {
				        		  JsonObject elemJsonObj = (JsonObject)catalogJsonArray.get(i);
				        		  if (elemJsonObj != null) {
				        			  String name = "";
				        			  String type = "";
				        			  String apiEndpoint = "";
				        			  String region_id = "";
				        			  String region = "";
				        			  // For each service only the first endpoint whose interface
				        			  // is public, in any case, is kept; the break ends the search
				        			  // there.
				        			  if (elemJsonObj.has("endpoints")) {
				        				  JsonArray endpointsJsonArray =  (JsonArray)elemJsonObj.get("endpoints");
				        				  if (endpointsJsonArray != null && endpointsJsonArray.size() > 0) {
				        					  int endpointsJsonArraySize = endpointsJsonArray.size();
				        					  for (int j = 0; j < endpointsJsonArraySize; j++) {
				        	                     JsonObject endpointsJsonObj = (JsonObject)endpointsJsonArray.get(j);
				        	                     if (endpointsJsonObj != null && endpointsJsonObj.has("interface")) {
				        	                    	 String interfaceName = replace(endpointsJsonObj.get("interface").toString().trim(),"\"","");
				        	                    	 if (interfaceName.equalsIgnoreCase("public")) {
				        						          if ( endpointsJsonObj.has("url")) {
				        						        	  apiEndpoint = replace(endpointsJsonObj.get("url").toString().trim(),"\"","");
				        						          } else {
				        						        	  apiEndpoint = "";
				        						          }
				        						          if ( endpointsJsonObj.has("region_id")) {
				        						        	  region_id = replace(endpointsJsonObj.get("region_id").toString().trim(),"\"","");
				        						          } else {
				        						        	  region_id = "";
				        						          }
				        						          if ( endpointsJsonObj.has("region")) {
				        						        	region = replace(endpointsJsonObj.get("region").toString().trim(),"\"","");  
				        						          } else {
				        						        	region = "";  
				        						          }
				        						          break;
				        	                    	 }
				        	                     }
				        					  }
				        				  }
				        			  }
				        			  if ( elemJsonObj.has("name")) {
				        				name = replace(elemJsonObj.get("name").toString().trim(),"\"","");
				        			  }
				        			  if ( elemJsonObj.has("type")) {
				        				type = replace(elemJsonObj.get("type").toString().trim(),"\"","");
				        			  }
				        			  ArrayList innerArrayList = new ArrayList();
				        			  innerArrayList.add(name);
				        			  innerArrayList.add(type);
				        			  innerArrayList.add(apiEndpoint);
				        			  innerArrayList.add(region_id);
				        			  innerArrayList.add(region);
				        			  // Keyed by type, such as compute, which is what
				        			  // getAPIAccessEndpoint looks up; when two services share a
				        			  // type, the later one remains.
				        			  catalogTable.put(type, innerArrayList);
				        		  }
				        	  }
				          }
					}
				}
			}
		} catch (Exception e) {
			 System.out.println("[OpenStackHvTestBase] Exception occured while calling the login method " + e);
			 e.printStackTrace();			
		} finally {
			try { 
				// Close errors are swallowed so they cannot replace the token result.
				if (response != null) { response.close(); }
	            if (bufReader!= null) { bufReader.close(); }
	            if (isReader != null) { isReader.close(); }
			} catch (Exception e1) {
				 // ignore
			}
		}
		// Written after the finally, so even a failed login overwrites the previous catalog for
		// this name.
		apiServiceEndpointHash.put(reportingName, catalogTable);
		System.out.println("[OpenStackHvTestBase] apiServiceEndpointHash: " + apiServiceEndpointHash);
		
		return token;
	}
	
	// Escapes backslashes and quotes so a value can be placed inside a JSON string literal
	private static String escapeJson(String value) {
		// Backslashes are doubled before quotes are escaped; in the other order, the backslash
		// added before each quote would be doubled too. Example: a"b\ becomes a\"b\\.
		return replace(replace(value, "\\", "\\\\"), "\"", "\\\"");
	}
	
	/**
	 * Revokes the token with DELETE on identityURL/auth/tokens, naming it in X-Subject-Token and
	 * authorizing with the same token in X-Auth-Token. Only 204 counts as success; any other
	 * status is printed with the body, and exceptions are printed, not thrown.
	 */
	private void logoff(String token) {
		CloseableHttpResponse response = null;
		
		try {
			String endpointURL = identityURL + "/auth/tokens";		
			HttpDelete delete = new HttpDelete(endpointURL);
			delete.addHeader("X-Subject-Token",token);
			delete.addHeader("X-Auth-Token",token);
			response = httpClient.execute(delete);
			if (response != null) {
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == 204) {
					System.out.println("[OpenStackHvTestBase] logoff successful.");
				} else {
					System.out.println("[OpenStackHvTestBase] logoff failed." + responseCode);
					HttpEntity entity = response.getEntity();
					System.out.println(EntityUtils.toString(entity));
				}				
			}
		} catch (Exception e) {
			System.out.println("[OpenStackHvTestBase] Exception occured while calling the logoff method " + e);
			e.printStackTrace();
		} finally {
			try { 
				if (response != null) { response.close(); }
			} catch (Exception e1) {
				// ignore
			}
		}		
	}
	
	/**
	 * GETs endpointURL with the token in X-Auth-Token and returns the body with its line breaks
	 * removed. It returns an empty string for any status other than 200 or any exception, and
	 * callers treat that as no data.
	 */
	private String getJsonString(String token,String endpointURL) {
		String jsonString = "";
		InputStreamReader isReader = null;
		BufferedReader bufReader = null;
		CloseableHttpResponse response = null;
		
		try {
			HttpGet get = new HttpGet(endpointURL);
			get.setHeader("Accept", "application/json");
			get.setHeader("Content-type", "application/json");
			get.setHeader("X-Auth-Token", token);
			
			response = httpClient.execute(get);
			if (response != null ) {
			    if (response.getStatusLine().getStatusCode() == 200) {
			    	isReader = new InputStreamReader(response.getEntity().getContent());
					bufReader = new BufferedReader(isReader);
					StringBuffer strBufObj = new StringBuffer();
					String line = "";
							
					// readLine drops the line terminators, and the JSON parses the same without
					// them.
					while ((line = bufReader.readLine()) != null ) {
						strBufObj.append(line);
					}
					jsonString = new String(strBufObj.toString());
			    } else {
			        System.out.println("[OpenStackHvTestBase] getJsonString statusCode is " + response.getStatusLine().getStatusCode() + " for URL " + endpointURL + " for " + reportingName);
			    }
			} 
		} catch (Exception e) {
			 jsonString = "";
			 System.out.println("[OpenStackHvTestBase] Exception occured while calling the getJsonString method " + e);
			 e.printStackTrace();
		} finally {
			try { 
				if (response != null) { response.close(); }
			    if (bufReader!= null) { bufReader.close(); }
			    if (isReader != null) { isReader.close(); }
			} catch (Exception e1) {
				// ignore
			}		    		
		}
		
		return jsonString;
	}
	
	/**
	 * Returns null instead of throwing when the SSL setup fails, and setPerformanceMetrics then
	 * skips the cycle.
	 */
	private CloseableHttpClient createHttpClient() {
		CloseableHttpClient httpClient = null;
		try {
			httpClient = createAcceptSelfSignedCertificateClient();
		} catch (Exception e) {
			 httpClient = null;
		}
		return httpClient;
	}

	/**
	 * Affects only https connections: TrustSelfSignedStrategy accepts a single-certificate chain,
	 * other chains fall back to the default trust store, and the certificate's host name is not
	 * compared with targetHost. Plain http requests go through unchanged.
	 */
	private CloseableHttpClient createAcceptSelfSignedCertificateClient()
	        throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		
		// use the TrustSelfSignedStrategy to allow Self Signed Certificates
		SSLContext sslContext = SSLContextBuilder.create().loadTrustMaterial(new TrustSelfSignedStrategy()).build();
	    
		// disable hostname verification
		NoopHostnameVerifier allowAllHosts = new NoopHostnameVerifier();
		
		// create an SSL Socket Factory to use the SSLContext with the trust self signed certificate strategy
		// and allow all hosts verifier.
		SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext, allowAllHosts);
		
		// finally create the HttpClient using HttpClient factory methods and assign the ssl socket factory
		return HttpClients.custom().setSSLSocketFactory(connectionFactory).build();
	}
	
	/**
	 * Polls connectionThread.done in slices of up to 200 ms and returns true once it is set. When
	 * the summed time reaches timeout, 240000 ms with REST_API_TIMEOUT at 30, it interrupts the
	 * thread, waits 50 ms, calls stop and returns false. The inherited timeout field is
	 * overwritten on each call.
	 */
	private boolean checkForTimeout(OpenStackHvConnectionThread connectionThread) {
		long start = 0;
		long timePassed = 0;
		long wait = 200;
		timeout = 8 * REST_API_TIMEOUT * 1000;
		
		while (true) {
			// wait for the thread to finish, or for a time out, 
			// which ever comes first.
			start = System.currentTimeMillis();
			// The clock starts before the sleep, so timePassed counts the real sleep time, which
			// may exceed the requested slice.
			suspendForPeriod(wait);
			
			if (connectionThread.done) {
				break;
			}
			
			// A negative elapsed value, which occurs when the wall clock is set back, is treated
			// as a timeout at once, along with a total that has reached timeout.
			long elapsed = System.currentTimeMillis() - start;
			timePassed += elapsed;
			
			//check if the connectionThread is polling for too long
			if (timePassed >= timeout || elapsed < 0) {
				//if it is polling for too long, kill it!
				System.out.println("[OpenStackHvTestBase] ConnectionThread timeout happeneded inside if loop ... " + timePassed);
				// The thread is interrupted first and given 50 ms before the forced stop.
				connectionThread.interrupt();
				Thread.currentThread().yield();
				try {
					Thread.currentThread().sleep(50);
				} catch (Exception e) {
				}
				connectionThread.stop();
				return false;
			}
			
			// adjust the wait, so the total time passed won't exceed the timeout. 
			if ((timeout - timePassed) < wait) {
				wait = timeout - timePassed;
			}
			
			// make sure there is still wait time left.
			if (wait <= 0) { //no? then the thread is taking too long! kill it!
				connectionThread.interrupt();
				Thread.currentThread().yield();
				try {
					Thread.currentThread().sleep(50);
				} catch (Exception e) {
				}
				connectionThread.stop();
				System.out.println("[OpenStackHvTestBase] ConnectionThread timeout happeneded ... " + timePassed);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sleeps until suspendPeriod ms have passed by the wall clock, sleeping again for the
	 * remainder after an early wake-up. A remainder below EgAgentCommon.minimumSleep is raised to
	 * it, so the last sleep may run past the end time.
	 */
	private void suspendForPeriod(long suspendPeriod) {
		long endTime = System.currentTimeMillis() + suspendPeriod;

		while (suspendPeriod > 0) {
			if (suspendPeriod < EgAgentCommon.minimumSleep) {
				suspendPeriod = EgAgentCommon.minimumSleep;
			}

			try {
				Thread.sleep(suspendPeriod);				
			} catch (Exception e) {
				System.out.println(e);
			}

			// Recomputed from the fixed end time: a 200 ms request that woke after 120 ms leaves
			// about 80 ms.
			suspendPeriod = endTime - System.currentTimeMillis();
		}
	}
	
	/**
	 * Replaces every literal occurrence of searchString, without regular expressions. It is used
	 * mainly to strip the quotes Gson's toString puts around string values: "x" with a quote as
	 * searchString and an empty replacement gives x.
	 */
	private static String replace(String text, String searchString, String replacement) {
		 StringBuffer sb = new StringBuffer();
         int searchStringPos = text.indexOf(searchString);
         int startPos = 0;
         int searchStringLength = searchString.length();
         // Each pass appends the text before the match plus the replacement, then cuts text to
         // what follows the match, so startPos stays 0: a,b,c with comma replaced by semicolon
         // gives a;b;c.
         while (searchStringPos > -1) {
         	sb.append(text.substring(startPos, searchStringPos)+replacement);
         	text = text.substring(searchStringPos+searchStringLength, text.length());
         	searchStringPos = text.indexOf(searchString);
         } 
         // Appends whatever follows the last match; text without any match is returned whole.
         if (text.length() > 0)
         	sb.append(text);
         return sb.toString();
	}
	
	/**
	 * Prints a fixed greeting and neither constructs nor runs the test.
	 */
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
