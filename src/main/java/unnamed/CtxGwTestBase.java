/*
 * Polls a gateway appliance's NITRO REST endpoints, turns the JSON replies into lists of numbers
 * and strings, and publishes them in static hashtables keyed by reportingName, so every instance
 * with that name reads one shared snapshot. The constructor registers per-name lock strings and
 * reads the credentials, the SSL choice and the port. collectMetrics holds the per-name gateway
 * lock and fetches only when most of a measure period has passed since the shared last-collection
 * time; otherwise it leaves the tables as they are. A fetch runs CtxGwConnectionThread under a
 * polled deadline, failedHash records the outcome, and a timeout or unfinished thread resets the
 * name's tables to empty collections.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxGwTestBase extends GenericTest
{
	/**
	 * Stays empty unless the Username parameter holds non-blank text, which the constructor stores
	 * trimmed; the same holds for password.
	 */
	private String username ="";
	private String password="";
	/**
	 * Chosen in the constructor from isSsl ("https" or "http") and placed at the front of every
	 * query URL built by the set*Info methods.
	 */
	private String protocol="http";
	/**
	 * Replaced in the constructor by the parsed portNo. 8443 is kept as the fallback when that
	 * parse throws, including when portNo is null or not numeric.
	 */
	private int port= 8443;
	/**
	 * Becomes true only when the ssl parameter is "Yes" or "True" in any case. Any other value,
	 * blank or missing, leaves it false. It is also passed to every EgJsonQuery.
	 */
	private boolean isSsl = false;

	/**
	 * Maps reportingName to a Boolean that is true when the last fetch timed out, did not finish,
	 * or threw inside setMetrics, and false when the connection thread finished within the
	 * deadline.
	 */
	protected static Hashtable failedHash = new Hashtable();

	private static Hashtable lastTimeHash = new Hashtable ();     // used to store each test's last execution time under its unique name 

	private static Hashtable syncStringHash = new Hashtable ();  // used to store each test's unqiue synchronization string object

	/**
	 * Maps reportingName to its own "CitrixCloudGatewayConnector_N" string. That string is the
	 * monitor collectMetrics locks on, so each name has a separate lock.
	 */
	private static Hashtable gatewaySyncHash = new Hashtable ();

	/**
	 * Maps reportingName to a four-entry list: total CPU percent, packet CPU percent, management
	 * CPU percent (each rounded to 2 places), then the CPU count. A missing or unparseable value
	 * shows up as -5.
	 */
	public static Hashtable cpuHash = new Hashtable();

	/**
	 * Maps reportingName to a list of total MB, free MB, used MB and usage percent. The first two
	 * are -5 unless they can be derived from the other two.
	 */
	public static Hashtable memoryHash = new Hashtable();

	/**
	 * Unlike the other metric tables, each value here is a Hashtable mapping "/flash" and "/var"
	 * to lists of total MB, used MB, usage percent and available MB.
	 */
	public static Hashtable diskHash = new Hashtable();

	/**
	 * Each value is a three-entry list whose last entry is the combined receive and transmit rate
	 * built in setNsInfo.
	 */
	public static Hashtable throughputHash = new Hashtable();

	public static Hashtable tcpConnectionHash = new Hashtable();

	/**
	 * Each value is an eight-entry list that alternates a rate with its running total: requests,
	 * request bytes, responses, response bytes.
	 */
	public static Hashtable httpHash = new Hashtable();

	public static Hashtable compressionHash = new Hashtable();

	/**
	 * Each value holds, in order: cards up, cards, total transactions, transaction rate, total
	 * session hits, session hit rate. This order differs from the order in which setNsInfo reads
	 * the fields.
	 */
	public static Hashtable sslHash = new Hashtable();

	public static Hashtable appFirewallHash = new Hashtable();

	public static Hashtable integratedCacheHash = new Hashtable();

	/**
	 * Unlike most tables, each value here holds strings, not Doubles: current HA state, current
	 * master state, and the raw start time with quotes stripped.
	 */
	public static Hashtable haHash = new Hashtable();

	/**
	 * Each value is eight strings in the order built by setCloudParamInfo. It is left untouched
	 * when the reply lacks a "cloudparameter" object.
	 */
	public static Hashtable cloudParamHash = new Hashtable();

	public static Hashtable nsConfigHash = new Hashtable();

	/**
	 * Each value is a list of one-element lists, each holding one name-server IP string, in the
	 * order the JSON array lists them.
	 */
	public static Hashtable dnsNameServerHash = new Hashtable();

	private static String globalSync = new String("gk");  // global synchronization object

	/**
	 * Overwritten at the end of the constructor by the per-name string from gatewaySyncHash, so
	 * collectMetrics locks on that shared object, not on this initial one.
	 */
	private String gatewaySync = new String ("CitrixCloudGatewayConnector");  // synchronization object for type of test
	/**
	 * Overwritten in the constructor by the per-name string held in syncStringHash, so all
	 * instances with the same reportingName lock the same object.
	 */
	public String lockstr = new String ("CtxGateway"); // synchronization string for particular test given on command line                  

	/**
	 * Increments once per new reportingName, under globalSync, so each name gets a distinct suffix
	 * for its gateway lock string.
	 */
	private static int gatewayCount = 0;

	/**
	 * Loaded from lastTimeHash at the start of collectMetrics. The per-instance copy only carries
	 * the value between that load and the next store.
	 */
	private long lastTime = 0;		// last execution time of a particular test
	private boolean isDataCollected = false;   // whether data is to be collected in this period   

	/**
	 * Passed to each EgJsonQuery. checkForTimeout multiplies it by 1000 and by 8, so with 30 the
	 * whole connection thread gets 240000 ms.
	 */
	public static long REST_API_TIMEOUT = 30; 


	/**
	 * Constructor. This is the same for all tests.
	 * @param testParam command line parameters for the test
	 */

	public CtxGwTestBase (String[] testParam)
	{
		super (testParam);
		needAgentlessDD = true;

		// Holding globalSync makes the check-then-put on syncStringHash and gatewaySyncHash
		// atomic. Two instances created together with the same name therefore get the same lock
		// objects, and gatewayCount is bumped only once.
		synchronized (globalSync)
		{
			String locallockstr = (String) syncStringHash.get(reportingName);

			if (locallockstr == null)   // first time instantiation of particular test
			{
				// new String always creates a distinct object. Even if reportingName is an
				// interned literal used elsewhere, this monitor is not shared with unrelated code.
				locallockstr = new String (reportingName);
				syncStringHash.put(reportingName, locallockstr);

				String gatewaysyncstr = new String ("CitrixCloudGatewayConnector_"+ gatewayCount);
				gatewayCount++;
				gatewaySyncHash.put(reportingName, gatewaysyncstr); // used by collectMetrics

				// Records lastTime, still 0 for a new instance, as the name's last collection
				// time, so the first collectMetrics call sees a large gap and fetches.
				setLastExecutionTime(); // initial setting of last time
			}
			lockstr = (String) syncStringHash.get(reportingName);

		} // outer synchronized

		// Serializes parameter reading among instances that share this reportingName. Instances
		// with other names do not wait on it.
		synchronized (lockstr)
		{
			String user = getValueForParam ("Username");
			// Blank or missing values leave the "" default, so the REST calls never receive a null
			// user name or password.
			if (user != null && user.trim().length() > 0)
			{
				this.username = user.trim();
			}

			String pass = getValueForParam ("Password");
			if (pass != null && pass.trim().length() > 0)
			{
				this.password = pass.trim();
			}

			String useSSL = getValueForParam ("ssl");  // whether the REST calls use SSL 
			if (useSSL != null && useSSL.trim().length() > 0)
			{
				useSSL = useSSL.trim();
				if (useSSL.equalsIgnoreCase ("Yes") || useSSL.equalsIgnoreCase("True"))
				{
					isSsl = true;
				}
			}

			if (isSsl)
			{
				protocol = "https";
			}
			else
			{
				protocol = "http";
			}

			// portNo comes from the base class. Any parse failure, including a null or non-numeric
			// value, falls back to 8443.
			try 
			{
				port = Integer.parseInt(portNo);
			}
			catch (Exception e)
			{
				port = 8443;
			}

		} // inner synchronized
		// Stores this instance's lastTime, which is still 0 here. Each construction therefore
		// resets the shared time for the name, and the next collectMetrics call fetches fresh
		// data.
		setLastExecutionTime();
		gatewaySync = (String) gatewaySyncHash.get(reportingName);	
	}


	/**
	 * @see GenericTest#collectMetrics()
	 */

	protected void collectMetrics()
	{  
		// Locks the per-name gateway string, so instances sharing a reportingName fetch one at a
		// time. Those that wait then see the updated shared time and skip the fetch.
		synchronized(gatewaySync)
		{
			getLastExectionTime(); // pick up last execution time of a particular test
			long timeNow = System.currentTimeMillis();
			// A fresh fetch happens once 90% of measurePeriod has elapsed. For example, with
			// measurePeriod 300000 the threshold is 270000. A second instance calling 100000 ms
			// after the first sees 100000 < 270000 and reuses the first one's tables. On the first
			// call lastTime is 0, so the gap is huge and it always fetches.
			if (timeNow - lastTime >= 0.9 * measurePeriod)  // this set of data is fresh, not retrieved in the last period 
			{
				isDataCollected = true;  // time to retrieve new set of data
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
			else // data already retrieved
			{
				// Nothing is fetched; the static tables keep the previous period's values for this
				// name.
				isDataCollected = false;  // need to return old set of data
			}

			if (isDataCollected)   // time to collect NS metrics, because data is not yet collected for this period 
			{
				setMetrics();
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();

			}

		}
	} // collectMetrics



	/**
	 * Sets the time of last data collection for this test
	 */

	private void setLastExecutionTime()
	{
		// Writes through to the shared table, so the value becomes visible to every instance that
		// uses this reportingName.
		lastTimeHash.put (reportingName, new Long(lastTime));
	}


	/**
	 *Gets the time of last data collection for this test
	 */

	private void getLastExectionTime()
	{
		// A name with no entry keeps the instance's current lastTime, which makes the next
		// freshness check compare against 0.
		Long localLastTime = (Long)lastTimeHash.get(reportingName);
		if (localLastTime != null)
		{
			lastTime = localLastTime.longValue();
		}
	}


	/**
	 * Runs the connection thread; if it finishes in time without error the failed flag is set to false,
	 * otherwise the failed flag is set to true and the metrics are cleared.
	 */

	private void setMetrics ()
	{
		try
		{			
			CtxGwConnectionThread connectionThread;

			// need not worry for NULL as user(username) and password(password) are initialized
			connectionThread = new CtxGwConnectionThread (this);

			// checkForTimeout returns false on a deadline overrun after stopping the thread. Both
			// false and an unfinished thread lead to failed=true and empty tables, so stale
			// numbers are not reported as current.
			if(!checkForTimeout(connectionThread))
			{
				// timeout occurred
				failedHash.put(reportingName,new Boolean(true));  //set failed 
				clearMetrics();
			}
			else   // check for error in connectionThread
			{
				// done is true only when the thread finished its work. A thread that ended early
				// through an exception leaves it false.
				if (!connectionThread.done)  // connectionThread caught exception, clear up
				{
					failedHash.put(reportingName, new Boolean (true));
					clearMetrics();
				}
				else   // connectionThread did not catch error
				{
					failedHash.put(reportingName,new Boolean(false));
				}
			}

		} // try block
		catch (Exception ex)   // this exception can come from setMetrics, not from connectionThread
		{
			// Unlike the two failure branches above, this path sets the failed flag but keeps
			// whatever values the tables already hold.
			failedHash.put(reportingName,new Boolean(true));  // set failed
			logToErrorFile ("ERROR", "CtxNsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}

	} // setMetrics


	/**
	 * remove old metrics for this test
	 */

	private void clearMetrics()
	{

		// Each table gets a fresh empty collection, not a removed key, so readers that look up
		// reportingName get an empty list rather than null. diskHash gets an empty Hashtable to
		// match its usual value type.
		cpuHash.put (reportingName, new ArrayList()); 

		memoryHash.put (reportingName, new ArrayList()); 

		diskHash.put (reportingName, new Hashtable()); 

		throughputHash.put (reportingName, new ArrayList()); 

		tcpConnectionHash.put (reportingName, new ArrayList()); 

		httpHash.put (reportingName, new ArrayList()); 

		compressionHash.put (reportingName, new ArrayList()); 

		sslHash.put (reportingName, new ArrayList()); 

		appFirewallHash.put (reportingName, new ArrayList()); 

		integratedCacheHash.put (reportingName, new ArrayList()); 

		haHash.put (reportingName, new ArrayList()); 

		cloudParamHash.put (reportingName, new ArrayList()); 

		nsConfigHash.put (reportingName, new ArrayList()); 

		dnsNameServerHash.put (reportingName, new ArrayList()); 
	}


	/**
	 * Calls methods to collect data from NS REST calls. Each method collects data from a different call
	 */

	public void setPerformanceMetrics (final CtxGwTestBase ctxGwTestBase)
	{
		try
		{					
			// The four queries run in this order, and each catches and logs its own exceptions. A
			// failed query leaves its own tables as they were, and the remaining queries still
			// run.
			setNsInfo (ctxGwTestBase);

			setCloudParamInfo (ctxGwTestBase);

			setNsConfigInfo (ctxGwTestBase);

			setDNSInfo (ctxGwTestBase);

		} // try block
		catch (Exception ex)
		{
			logToErrorFile ("ERROR", "CtxGwTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();

		}
	}


	/**
	 *Getting NS info from /nitro/v1/stat/ns
	 */

	private void setNsInfo (final CtxGwTestBase ctxGwTestBase)
	{

		// protocol, targetHost, port and reportingName come from this instance. Only the
		// credentials and the SSL flag are read from the argument.
		String nsInfoquery = protocol + "://" + targetHost + ":" + port + "/nitro/v1/stat/ns";

		try
		{
			ArrayList list = new EgJsonQuery (nsInfoquery, ctxGwTestBase.username, ctxGwTestBase.password, ctxGwTestBase.isSsl, REST_API_TIMEOUT).getJsonData();

			// No response clears the eleven tables fed by this query. The cloud-parameter,
			// nsconfig and DNS tables are left alone because other queries fill them.
			if (list == null || list.size() == 0)
			{
				cpuHash.put (reportingName, new ArrayList());
				memoryHash.put (reportingName, new ArrayList());
				diskHash.put (reportingName, new Hashtable());
				throughputHash.put (reportingName, new ArrayList());
				tcpConnectionHash.put (reportingName, new ArrayList());
				httpHash.put (reportingName, new ArrayList());
				compressionHash.put (reportingName, new ArrayList());
				sslHash.put (reportingName, new ArrayList());
				appFirewallHash.put (reportingName, new ArrayList());
				integratedCacheHash.put (reportingName, new ArrayList());
				haHash.put (reportingName, new ArrayList());

				return;
			}

			// The reply arrives as a list of string chunks. They are joined in order, skipping
			// null entries, to rebuild the full JSON text.
			StringBuffer result =  new StringBuffer();
			int size = list.size();
			for (int ii= 0; ii < size; ii++)
			{
				String tmpStr = (String) list.get(ii);
				if (tmpStr != null)
				{
					result.append(tmpStr);
				}
			}

			String actualInfo = new String (result.toString());

			JsonObject nsInfoObj = null;
			JsonParser jsonParser = new JsonParser();
			// A reply that is not a JSON object makes this cast throw. The catch below then logs
			// it, and all tables keep their previous values.
			JsonObject rootObj = (JsonObject)jsonParser.parse(actualInfo.trim());

			String cpuUsagePcnt="";
			String mgmtCpuUsagePcnt="";
			String pktCpuUsagePcnt="";
			String numCpus="";

			double dcpuUsagePcnt;
			double dmgmtCpuUsagePcnt;
			double dpktCpuUsagePcnt;
			double dnumCpus;
			ArrayList oCpuList;

			String memUsagePcnt = "";
			String memUseInMb = "";
			double dmemUsagePcnt;
			double dmemUseInMb;
			// -5 marks a value that could not be read or derived, matching the default returned by
			// getDoubleValue.
			double totalMemoryMB = -5;  // used in backward computation for memory
			double freeMemoryMB = -5;  // used in backward computation for memory

			ArrayList oMemoryList;

			String flashDiskUsage = "";
			String flashAvailMB = "";
			String varDiskUsage = "";
			String varAvailMB = "";
			double dflashDiskUsage;
			double dflashAvailMB;
			double dflashTotalMB;
			double dflashUsedMB;
			ArrayList oflashDiskList;

			double dvarDiskUsage;
			double dvarAvailMB;
			double dvarTotalMB;
			double dvarUsedMB;
			ArrayList ovarDiskList;

			Hashtable oNetworkPartitionHash;

			String rxRate = "";
			String txRate = "";
			double drxRate;
			double dtxRate;
			double dtotalRate = -5;
			ArrayList oRateList;

			String tcpClientConn = "";
			String tcpClientConnEst = "";
			String tcpServerConn = "";
			String tcpServerConnEst = "";
			double dtcpClientConn;
			double dtcpClientConnEst;
			double dtcpServerConn;
			double dtcpServerConnEst;
			ArrayList oTcpConnList;

			String httpReqRate = "";
			String httpTotReq = "";
			String httpRxRequestRate = "";
			String httpTotRxRequest = "";
			String httpRespRate = "";
			String httpTotResp = "";
			String httpRxRespRate = "";
			String httpTotRxResp = "";

			double dhttpReqRate;
			double dhttpTotReq;
			double dhttpRxRequestRate;
			double dhttpTotRxRequest;
			double dhttpRespRate;
			double dhttpTotResp;
			double dhttpRxRespRate;
			double dhttpTotRxResp;
			ArrayList oHttpList;

			String compRatio = "";
			String compTotRatio = "";
			double dcompRatio;
			double dcompTotRatio;
			ArrayList oCompressionList;

			String sslCardsUp = "";
			String sslCards = "";
			String sslTotTrans = "";
			String sslTotSessionHit = "";
			String sslTransRate = "";
			String sslSessionRate = "";
			double dsslCardsUp;
			double dsslCards;
			double dsslTotTrans;
			double dsslTotSessionHit;
			double dsslTransRate;
			double dsslSessionRate;
			ArrayList osslList;

			String appFwReq = "";
			String appFwResp = "";
			String appFwReqRate = "";
			String appFwRespRate = "";
			String appFwAborts = "";
			String appFwAbortsRate = "";
			String appFwRedirect = "";
			String appFwRedirectRate = "";

			double dappFwReq;
			double dappFwResp;
			double dappFwReqRate;
			double dappFwRespRate;
			double dappFwAborts;
			double dappFwAbortsRate;
			double dappFwRedirect;
			double dappFwRedirectRate;
			ArrayList oAppFwList;

			String cacheHits = "";
			String cacheHitRate = "";
			String cacheMisses = "";
			String cacheMissesRate = "";
			String cacheOriginBandwidthSaving = "";
			String cacheMaxMemoryKB = "";
			String cacheMaxMemoryActiveKB = "";
			String cacheUtilizedMemoryKB = "";

			double dcacheHits;
			double dcacheHitRate;
			double dcacheMisses;
			double dcacheMissesRate;
			double dcacheOriginBandwidthSaving;
			double dcacheMaxMemoryKB;
			double dcacheMaxMemoryActiveKB;
			double dcacheUtilizedMemoryKB;
			ArrayList oCacheList;   
			// Without an "ns" object, nothing below runs, no exception is raised, and the previous
			// values stay in the tables.
			if (rootObj != null && rootObj.has("ns"))
			{
				JsonObject ns = (JsonObject)rootObj.get("ns");

				/*****CPU Section*****/
				if (ns != null)
				{                	
					if (ns.has("cpuusagepcnt"))
					{
						// JsonElement.toString yields JSON text, so numbers come out bare while
						// strings keep their quotes. The fields passed through replace have those
						// quotes stripped before parsing.
						cpuUsagePcnt = ns.get("cpuusagepcnt").toString(); 
					}
					if (ns.has("mgmtcpuusagepcnt"))
					{
						mgmtCpuUsagePcnt = ns.get("mgmtcpuusagepcnt").toString();  
					}
					if (ns.has("pktcpuusagepcnt"))
					{
						pktCpuUsagePcnt = ns.get("pktcpuusagepcnt").toString();    
					}
					if (ns.has("numcpus"))
					{
						numCpus = replace(ns.get("numcpus").toString().trim(),"\"","");
					}

					dcpuUsagePcnt = getDoubleValue (cpuUsagePcnt);  
					//"mgmt" main
					dmgmtCpuUsagePcnt = getDoubleValue(mgmtCpuUsagePcnt );  
					//"pkt"
					dpktCpuUsagePcnt = getDoubleValue(pktCpuUsagePcnt);  
					//No of core cpu
					dnumCpus = getDoubleValue(numCpus);   

					/****cpu variable setting to arraylist***/
					oCpuList = new ArrayList ();

					// Only the three percentages are rounded to 2 places. The CPU count is stored
					// as parsed.
					oCpuList.add (new Double (getParseDoubleValue(dcpuUsagePcnt,2)));
					oCpuList.add (new Double (getParseDoubleValue(dpktCpuUsagePcnt,2)));
					oCpuList.add (new Double (getParseDoubleValue(dmgmtCpuUsagePcnt,2)));
					oCpuList.add (new Double(dnumCpus));
					cpuHash.put (reportingName, oCpuList);
					/*****Memory Section*****/

					if (ns.has("memusagepcnt"))
					{
						memUsagePcnt = ns.get("memusagepcnt").toString();
					}
					if (ns.has("memuseinmb"))
					{
						memUseInMb = replace(ns.get("memuseinmb").toString().trim(),"\"","");  
					}
					dmemUseInMb = getDoubleValue(memUseInMb);  

					dmemUsagePcnt = getDoubleValue(memUsagePcnt);  

					// Total memory is derived from used/percent*100 and truncated to a whole
					// number. For example, 2048 MB at 25% gives 8192 total and 6144 free. If
					// either input is missing (-5) or zero, both derived values stay -5.
					if (dmemUseInMb > 0 && dmemUsagePcnt > 0)
					{
						totalMemoryMB = (long)(dmemUseInMb/dmemUsagePcnt * 100);
						freeMemoryMB = totalMemoryMB - dmemUseInMb;	
					}

					oMemoryList = new ArrayList ();
					oMemoryList.add (new Double(totalMemoryMB));
					oMemoryList.add (new Double(freeMemoryMB));
					oMemoryList.add (new Double(dmemUseInMb));
					oMemoryList.add (new Double(dmemUsagePcnt));
					memoryHash.put (reportingName, oMemoryList);
					/*****Disk Section*****/

					/*****Disk Flash Section*****/
					if (ns.has("disk0perusage"))
					{
						flashDiskUsage = ns.get("disk0perusage").toString();
					}
					if (ns.has("disk0avail"))
					{
						flashAvailMB = ns.get("disk0avail").toString();
					}
					dflashDiskUsage = getDoubleValue(flashDiskUsage);
					dflashAvailMB = getDoubleValue (flashAvailMB);

					dflashTotalMB = -5;		
					dflashUsedMB = -5;                	

					if (dflashAvailMB > 0 && dflashDiskUsage > 0)
					{
						// Used space is derived from the free share of the disk. For example, 750
						// MB available at 25% usage gives 750/75*25 = 250 used and 1000 total. If
						// either input is -5 or 0, both stay -5.
						dflashUsedMB = (long)(dflashAvailMB / (100 - dflashDiskUsage) * dflashDiskUsage); // used = avail / (100 - pct) * pct
						dflashTotalMB = dflashAvailMB + dflashUsedMB;	
					}
					oflashDiskList = new ArrayList ();
					oflashDiskList.add (new Double(dflashTotalMB));
					oflashDiskList.add (new Double(dflashUsedMB));
					// The flash usage percent is rounded to 2 places; the /var percent below is
					// stored unrounded.
					oflashDiskList.add (new Double(getParseDoubleValue(dflashDiskUsage,2)));
					oflashDiskList.add (new Double(dflashAvailMB));

					/*****Disk Var Section*****/
					if (ns.has("disk1perusage"))
					{
						varDiskUsage = ns.get("disk1perusage").toString();
					}
					if (ns.has("disk1avail"))
					{
						varAvailMB = ns.get("disk1avail").toString();
					}

					dvarDiskUsage = getDoubleValue(varDiskUsage);
					dvarAvailMB = getDoubleValue(varAvailMB);

					dvarTotalMB = -5;		
					dvarUsedMB = -5;                	

					if (dvarAvailMB > 0 && dvarDiskUsage > 0)
					{
						dvarUsedMB = (long)(dvarAvailMB / (100 - dvarDiskUsage) * dvarDiskUsage); // used = avail / (100 - pct) * pct
						dvarTotalMB = dvarAvailMB + dvarUsedMB;			
					}
					ovarDiskList = new ArrayList ();
					ovarDiskList.add (new Double(dvarTotalMB));
					ovarDiskList.add (new Double(dvarUsedMB));
					ovarDiskList.add (new Double(dvarDiskUsage));
					ovarDiskList.add (new Double(dvarAvailMB));

					/*****add disk section to hash*****/
					oNetworkPartitionHash = new Hashtable ();
					oNetworkPartitionHash.put ("/flash",oflashDiskList);
					oNetworkPartitionHash.put ("/var",ovarDiskList);

					diskHash.put (reportingName, oNetworkPartitionHash);


					/*****Throughput Section*****/
					if (ns.has("rxmbitsrate"))
					{
						rxRate = ns.get("rxmbitsrate").toString();
					}
					if (ns.has("txmbitsrate"))
					{
						txRate = ns.get("txmbitsrate").toString();
					}
					drxRate = getDoubleValue(rxRate);  
					dtxRate = getDoubleValue(txRate);  
					dtotalRate = -5;

					// A missing receive rate (-5) is not counted. The transmit rate is added only
					// when positive, and a -5 start is first raised to 0. For example, rx -5 and
					// tx 12 give 12; rx 3 and tx 0 give 3; both missing give -5.
					if (drxRate >= 0)
						dtotalRate = drxRate;

					if (dtxRate > 0)
					{
						if (dtotalRate < 0)
							dtotalRate = 0;

						dtotalRate += dtxRate;
					}

					oRateList = new ArrayList ();
					oRateList.add (new Double(drxRate));
					oRateList.add (new Double(drxRate));
					oRateList.add (new Double(dtotalRate));

					throughputHash.put (reportingName, oRateList);

					/*****Tcp Connection Section*****/

					if (ns.has("tcpcurclientconn"))
					{
						tcpClientConn = replace(ns.get("tcpcurclientconn").toString().trim(),"\"","");  
					}
					if (ns.has("tcpcurclientconnestablished"))
					{
						tcpClientConnEst = replace(ns.get("tcpcurclientconnestablished").toString().trim(),"\"",""); 
					}
					if (ns.has("tcpcurserverconn"))
					{
						tcpServerConn = replace(ns.get("tcpcurserverconn").toString().trim(),"\"",""); 
					}
					if (ns.has("tcpcurserverconnestablished"))
					{
						tcpServerConnEst = replace(ns.get("tcpcurserverconnestablished").toString().trim(),"\"",""); 
					}

					dtcpClientConn = getDoubleValue(tcpClientConn);  
					dtcpClientConnEst = getDoubleValue(tcpClientConnEst);
					dtcpServerConn = getDoubleValue(tcpServerConn);
					dtcpServerConnEst = getDoubleValue(tcpServerConnEst);               

					/****Tcp Connection variable setting to arraylist***/

					oTcpConnList = new ArrayList ();
					oTcpConnList.add (new Double(dtcpClientConn));
					oTcpConnList.add (new Double(dtcpClientConnEst));
					oTcpConnList.add (new Double (dtcpServerConn));
					oTcpConnList.add (new Double (dtcpServerConnEst));

					tcpConnectionHash.put (reportingName, oTcpConnList);           	

					/******HTTP info Section*****/
					if (ns.has("httprequestsrate"))
					{
						httpReqRate = ns.get("httprequestsrate").toString();
					}
					if (ns.has("httptotrequests"))
					{
						httpTotReq = replace(ns.get("httptotrequests").toString().trim(),"\"",""); 
					}
					if (ns.has("httprxrequestbytesrate"))
					{
						httpRxRequestRate = ns.get("httprxrequestbytesrate").toString();
					}
					if (ns.has("httptotrxrequestbytes"))
					{
						httpTotRxRequest = replace(ns.get("httptotrxrequestbytes").toString().trim(),"\"",""); 
					}
					if (ns.has("httpresponsesrate"))
					{
						httpRespRate = ns.get("httpresponsesrate").toString();
					}
					if (ns.has("httptotresponses"))
					{
						httpTotResp = replace(ns.get("httptotresponses").toString().trim(),"\"",""); 
					}
					if (ns.has("httprxresponsebytesrate"))
					{
						httpRxRespRate = ns.get("httprxresponsebytesrate").toString();
					}
					if (ns.has("httptotrxresponsebytes"))
					{
						httpTotRxResp = replace(ns.get("httptotrxresponsebytes").toString().trim(),"\"",""); 
					}

					dhttpReqRate	= getDoubleValue(httpReqRate);
					dhttpTotReq	= getDoubleValue(httpTotReq);
					dhttpRxRequestRate = getDoubleValue(httpRxRequestRate);
					dhttpTotRxRequest= getDoubleValue(httpTotRxRequest);
					dhttpRespRate	= getDoubleValue(httpRespRate);
					dhttpTotResp	= getDoubleValue(httpTotResp);
					dhttpTotRxResp	= getDoubleValue(httpTotRxResp);
					dhttpRxRespRate  = getDoubleValue(httpRxRespRate);	                


					/****HTTP variable setting to arraylist****/

					oHttpList = new ArrayList ();						
					oHttpList.add (new Double(dhttpReqRate));
					oHttpList.add (new Double(dhttpTotReq));
					oHttpList.add (new Double(dhttpRxRequestRate));
					oHttpList.add (new Double(dhttpTotRxRequest));
					oHttpList.add (new Double(dhttpRespRate));
					oHttpList.add (new Double(dhttpTotResp));
					oHttpList.add (new Double(dhttpRxRespRate));
					oHttpList.add (new Double(dhttpTotRxResp));

					httpHash.put (reportingName, oHttpList);	

					/*****Compression ratio section***/

					if (ns.has("compratio"))
					{
						compRatio = ns.get("compratio").toString();
					}
					if (ns.has("comptotaldatacompressionratio"))
					{
						compTotRatio = ns.get("comptotaldatacompressionratio").toString();
					}
					dcompRatio = getDoubleValue (compRatio);
					dcompTotRatio = getDoubleValue (compTotRatio);

					oCompressionList = new ArrayList ();
					oCompressionList.add (new Double(dcompRatio));
					oCompressionList.add (new Double(dcompTotRatio));

					compressionHash.put (reportingName, oCompressionList);	

					/*****SSL Section *****/

					if (ns.has("sslnumcardsup"))
					{
						sslCardsUp = replace(ns.get("sslnumcardsup").toString().trim(),"\"","");  
					}
					if (ns.has("sslcards"))
					{
						sslCards = replace(ns.get("sslcards").toString().trim(),"\"",""); 
					}
					if (ns.has("ssltottransactions"))
					{
						sslTotTrans = replace(ns.get("ssltottransactions").toString().trim(),"\"","");  
					}
					if (ns.has("ssltotsessionhits"))
					{
						sslTotSessionHit = replace(ns.get("ssltotsessionhits").toString().trim(),"\"",""); 
					}
					if (ns.has("ssltransactionsrate"))
					{
						sslTransRate = ns.get("ssltransactionsrate").toString();  
					}
					if (ns.has("sslsessionhitsrate"))
					{
						sslSessionRate = ns.get("sslsessionhitsrate").toString(); 
					}

					dsslCardsUp = getDoubleValue(sslCardsUp);
					dsslCards = getDoubleValue(sslCards);
					dsslTotTrans = getDoubleValue(sslTotTrans);
					dsslTotSessionHit = getDoubleValue(sslTotSessionHit);
					dsslTransRate = getDoubleValue(sslTransRate);
					dsslSessionRate = getDoubleValue(sslSessionRate);

					osslList = new ArrayList ();
					// This order (rate after its total) is what readers of sslHash index by, and
					// it differs from the order of the parsing above.
					osslList.add(new Double(dsslCardsUp));
					osslList.add(new Double(dsslCards));
					osslList.add(new Double(dsslTotTrans));
					osslList.add(new Double (dsslTransRate));
					osslList.add(new Double(dsslTotSessionHit));
					osslList.add(new Double (dsslSessionRate));

					sslHash.put (reportingName, osslList);

					/*****Application Firewall section *****/

					if (ns.has("appfirewallrequests"))
					{
						appFwReq = replace(ns.get("appfirewallrequests").toString().trim(),"\"",""); 
					}
					if (ns.has("appfirewallrequestsrate"))
					{
						appFwReqRate = ns.get("appfirewallrequestsrate").toString(); 
					}
					if (ns.has("appfirewallresponses"))
					{
						appFwResp = replace(ns.get("appfirewallresponses").toString().trim(),"\"",""); 
					}
					if (ns.has("appfirewallresponsesrate"))
					{
						appFwRespRate = ns.get("appfirewallresponsesrate").toString();  
					}
					if (ns.has("appfirewallaborts"))
					{
						appFwAborts = replace(ns.get("appfirewallaborts").toString().trim(),"\"",""); 
					}
					if (ns.has("appfirewallabortsrate"))
					{
						appFwAbortsRate = ns.get("appfirewallabortsrate").toString();  
					}
					if (ns.has("appfirewallredirects"))
					{
						appFwRedirect = replace(ns.get("appfirewallredirects").toString().trim(),"\"",""); 
					}
					if (ns.has("appfirewallredirectsrate"))
					{
						appFwRedirectRate = ns.get("appfirewallredirectsrate").toString(); 
					}

					dappFwReq = getDoubleValue(appFwReq);
					dappFwReqRate = getDoubleValue(appFwReqRate);
					dappFwResp = getDoubleValue (appFwResp);   
					dappFwRespRate = getDoubleValue (appFwRespRate);
					dappFwAborts = getDoubleValue (appFwAborts);
					dappFwAbortsRate = getDoubleValue (appFwAbortsRate);
					dappFwRedirect = getDoubleValue(appFwRedirect);
					dappFwRedirectRate = getDoubleValue(appFwRedirectRate);

					oAppFwList = new ArrayList();
					oAppFwList.add(new Double(dappFwReq));
					oAppFwList.add(new Double(dappFwReqRate));
					oAppFwList.add(new Double(dappFwResp));
					oAppFwList.add(new Double(dappFwRespRate));
					oAppFwList.add(new Double(dappFwAborts));
					oAppFwList.add(new Double(dappFwAbortsRate));
					oAppFwList.add(new Double(dappFwRedirect));
					oAppFwList.add(new Double (dappFwRedirectRate));

					appFirewallHash.put (reportingName, oAppFwList);

					/*****Integrated Cache Section *****/

					if (ns.has("cachetothits"))
					{
						cacheHits = replace(ns.get("cachetothits").toString().trim(),"\"",""); 
					}
					if (ns.has("cachehitsrate"))
					{
						cacheHitRate = ns.get("cachehitsrate").toString();  
					}
					if (ns.has("cachetotmisses"))
					{
						cacheMisses = replace(ns.get("cachetotmisses").toString().trim(),"\"","");  
					}
					if (ns.has("cachemissesrate"))
					{
						cacheMissesRate = ns.get("cachemissesrate").toString();  
					}
					if (ns.has("cachepercentoriginbandwidthsaved"))
					{
						cacheOriginBandwidthSaving = replace(ns.get("cachepercentoriginbandwidthsaved").toString().trim(),"\"","");  
					}
					if (ns.has("cachemaxmemorykb"))
					{
						cacheMaxMemoryKB = replace(ns.get("cachemaxmemorykb").toString().trim(),"\"",""); 
					}
					if (ns.has("cachemaxmemoryactivekb"))
					{
						cacheMaxMemoryActiveKB = replace(ns.get("cachemaxmemoryactivekb").toString().trim(),"\"",""); 
					}
					if (ns.has("cacheutilizedmemorykb"))
					{
						cacheUtilizedMemoryKB = replace(ns.get("cacheutilizedmemorykb").toString().trim(),"\"","");  
					}

					dcacheHits = getDoubleValue (cacheHits);
					dcacheHitRate = getDoubleValue (cacheHitRate);
					dcacheMisses = getDoubleValue (cacheMisses);
					dcacheMissesRate = getDoubleValue (cacheMissesRate);
					dcacheOriginBandwidthSaving = getDoubleValue (cacheOriginBandwidthSaving);
					dcacheMaxMemoryKB = getDoubleValue (cacheMaxMemoryKB);
					dcacheMaxMemoryActiveKB = getDoubleValue (cacheMaxMemoryActiveKB);
					dcacheUtilizedMemoryKB = getDoubleValue (cacheUtilizedMemoryKB);


					oCacheList = new ArrayList();
					oCacheList.add(new Double (dcacheHits));
					oCacheList.add(new Double (dcacheHitRate));
					oCacheList.add(new Double (dcacheMisses));
					oCacheList.add(new Double (dcacheMissesRate));
					oCacheList.add(new Double (dcacheOriginBandwidthSaving));
					oCacheList.add(new Double (dcacheMaxMemoryKB));
					oCacheList.add(new Double (dcacheMaxMemoryActiveKB));
					oCacheList.add(new Double (dcacheUtilizedMemoryKB));

					integratedCacheHash.put (reportingName, oCacheList);

					// These stay as text; no numeric conversion is applied to the HA states or the
					// start time.
					String haCurState = "";
					String haCurMasterState = "";		             


					// HA section	               	
					if (ns.has("hacurstate"))
					{
						haCurState = replace(ns.get("hacurstate").toString().trim(),"\"",""); 
					}
					if (ns.has("hacurmasterstate"))
					{
						haCurMasterState = replace(ns.get("hacurmasterstate").toString().trim(),"\"",""); 
					}


					String startTime = "";
					// Appliance uptime
					if (ns.has("starttime"))
					{
						startTime = replace(ns.get("starttime").toString().trim(),"\"","");
					}

					ArrayList oHAList = new ArrayList();	
					oHAList.add(haCurState);
					oHAList.add(haCurMasterState);
					oHAList.add(startTime);

					haHash.put(reportingName,oHAList);
				} // if (ns != null)				

			}// if (rootObj != null && rootObj.has("ns"))

		} // try block
		catch (Exception ex)
		{
			logToErrorFile ("ERROR", "CtxGwTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();

		}   
	}              


	/**
	 *Getting Citrix cloud parameter info from REST call /nitro/v1/config/cloudparameter and inserting in hashtable
	 */

	private void setCloudParamInfo (final CtxGwTestBase ctxGwTestBase)
	{

		String cloudParamInfoquery = protocol + "://" + targetHost + ":" + port + "/nitro/v1/config/cloudparameter";

		try
		{
			ArrayList list = new EgJsonQuery (cloudParamInfoquery, ctxGwTestBase.username, ctxGwTestBase.password, ctxGwTestBase.isSsl, REST_API_TIMEOUT).getJsonData();

			// An empty reply clears only this query's table. A reply without a "cloudparameter"
			// object leaves the previous list in place.
			if (list == null || list.size() == 0)
			{
				cloudParamHash.put (reportingName, new ArrayList());
				return;
			}

			StringBuffer result =  new StringBuffer();
			int size = list.size();
			for (int ii= 0; ii < size; ii++)
			{
				String tmpStr = (String) list.get(ii);
				if (tmpStr != null)
				{
					result.append(tmpStr);
				}
			}

			String actualInfo = new String (result.toString());

			JsonObject sections = null;
			JsonParser jsonParser = new JsonParser();
			JsonObject rootObj = (JsonObject)jsonParser.parse(actualInfo.trim());
			String customerId;
			String instanceId;
			String resourceLocation;
			String controllerFqdn;
			String controllerPort;
			String controlConnStatus;
			String deployment;
			String connectorResidence;
			if (rootObj != null && rootObj.has("cloudparameter"))
			{
				JsonObject cloudParam = (JsonObject)rootObj.get("cloudparameter");

				if (cloudParam != null)
				{
					customerId = "";
					instanceId = "";
					resourceLocation= "";
					controllerFqdn ="";
					controllerPort ="";
					controlConnStatus = "";
					deployment =  "";
					connectorResidence = "";

					if (cloudParam.has("customerid"))
					{
						customerId = replace(cloudParam.get("customerid").toString().trim(),"\"",""); 
					}
					if (cloudParam.has("instanceid"))
					{
						instanceId = replace(cloudParam.get("instanceid").toString().trim(),"\"",""); 
					}
					if (cloudParam.has("resourcelocation"))
					{
						resourceLocation = replace(cloudParam.get("resourcelocation").toString().trim(),"\"",""); 
					}
					if (cloudParam.has("controllerfqdn"))
					{
						controllerFqdn= replace(cloudParam.get("controllerfqdn").toString().trim(),"\"",""); 
					}
					if (cloudParam.has("controllerport"))
					{
						// Unlike the other fields, the port is not stripped of quotes. A quoted
						// JSON string here would keep its quote characters.
						controllerPort= cloudParam.get("controllerport").toString(); 
					}
					if (cloudParam.has("controlconnectionstatus"))
					{
						controlConnStatus = replace(cloudParam.get("controlconnectionstatus").toString().trim(),"\"","");
					}
					if (cloudParam.has("deployment"))
					{
						deployment = replace(cloudParam.get("deployment").toString().trim(),"\"",""); 
					}
					if (cloudParam.has("connectorresidence"))
					{
						connectorResidence= replace(cloudParam.get("connectorresidence").toString().trim(),"\"",""); 
					}

					// Readers index this list by position: customer id, instance id, resource
					// location, controller FQDN, controller port, connection status, deployment,
					// connector residence.
					ArrayList oCloudParamlist = new ArrayList();
					oCloudParamlist.add (customerId);
					oCloudParamlist.add (instanceId);
					oCloudParamlist.add (resourceLocation);
					oCloudParamlist.add (controllerFqdn);
					oCloudParamlist.add (controllerPort);
					oCloudParamlist.add (controlConnStatus);
					oCloudParamlist.add (deployment);
					oCloudParamlist.add (connectorResidence);

					cloudParamHash.put(reportingName,oCloudParamlist);

				} // if (cloudParam != null)       
			}// if (rootObj != null && rootObj.has("cloudparameter"))
		} // try block
		catch (Exception ex)
		{
			logToErrorFile ("ERROR", "CtxGwTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();

		}	
	} // setCloudParamInfo


	/**
	 * Getting NS config info over REST call /nitro/v1/config/nsconfig and inserting in hash
	 */

	private void setNsConfigInfo (final CtxGwTestBase ctxGwTestBase)
	{

		String nsConfigInfoquery = protocol + "://" + targetHost + ":" + port + "/nitro/v1/config/nsconfig";

		try
		{
			ArrayList list = new EgJsonQuery (nsConfigInfoquery, ctxGwTestBase.username, ctxGwTestBase.password, ctxGwTestBase.isSsl, REST_API_TIMEOUT).getJsonData();

			// An empty reply clears the table, while a reply lacking "nsconfig" leaves the old
			// four-entry list in place.
			if (list == null || list.size() == 0)
			{
				nsConfigHash.put (reportingName, new ArrayList() );
				return;
			}

			StringBuffer result =  new StringBuffer();
			int size = list.size();
			for (int ii= 0; ii < size; ii++)
			{
				String tmpStr = (String) list.get(ii);
				if (tmpStr != null)
				{
					result.append(tmpStr);
				}
			}

			String actualInfo = new String (result.toString());

			JsonObject sections = null;
			JsonParser jsonParser = new JsonParser();
			JsonObject rootObj = (JsonObject)jsonParser.parse(actualInfo.trim());
			String ipAddress;
			String primaryIP;
			String netMask;
			String systemType;
			if (rootObj != null && rootObj.has("nsconfig"))
			{
				JsonObject nsConfig = (JsonObject)rootObj.get("nsconfig");

				if (nsConfig != null)
				{
					ipAddress = "";
					primaryIP = "";
					netMask = "";
					systemType = "";

					if (nsConfig.has("ipaddress"))
					{
						ipAddress = replace(nsConfig.get("ipaddress").toString().trim(),"\"",""); 
					}
					if (nsConfig.has("primaryip"))
					{
						primaryIP = replace(nsConfig.get("primaryip").toString().trim(),"\"",""); 
					}
					if (nsConfig.has("netmask"))
					{
						netMask = replace(nsConfig.get("netmask").toString().trim(),"\"",""); 
					}
					if (nsConfig.has("systemtype"))
					{
						systemType= replace(nsConfig.get("systemtype").toString().trim(),"\"",""); 
					}

					// The positions are fixed: address, primary IP, netmask, system type. Missing
					// keys give "" at their position.
					ArrayList oNsConfigList = new ArrayList();
					oNsConfigList.add (ipAddress);
					oNsConfigList.add (primaryIP);
					oNsConfigList.add (netMask);
					oNsConfigList.add (systemType);

					nsConfigHash.put(reportingName,oNsConfigList);

				} // if (nsConfig != null)                	
			}// if (rootObj != null && rootObj.has("nsconfig"))

		} // try block
		catch (Exception ex)
		{
			logToErrorFile ("ERROR", "CtxGwTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();

		}	               	
	}	// setNsConfigInfo		         			    


	/**
	 *Getting DNS info from REST call /nitro/v1/config/dnsnameserver and inserting in hashtable
	 */

	private void setDNSInfo (final CtxGwTestBase ctxGwTestBase)
	{
		String nsDNSinfoquery = protocol + "://" + targetHost + ":" + port + "/nitro/v1/config/dnsnameserver";

		try
		{
			ArrayList list = new EgJsonQuery (nsDNSinfoquery, ctxGwTestBase.username, ctxGwTestBase.password, ctxGwTestBase.isSsl, REST_API_TIMEOUT).getJsonData();

			if (list == null || list.size() == 0)
			{
				dnsNameServerHash.put (reportingName, new ArrayList());
				return;
			}

			StringBuffer result =  new StringBuffer();
			int size = list.size();
			for (int ii= 0; ii < size; ii++)
			{
				String tmpStr = (String) list.get(ii);
				if (tmpStr != null)
				{
					result.append(tmpStr);
				}
			}

			String actualInfo = new String (result.toString());

			// Built before parsing and stored even when the root has no "dnsnameserver" array, so
			// a valid reply with no servers publishes an empty list.
			ArrayList oDnsNameServerList = new ArrayList();
			JsonObject sections = null;
			JsonParser jsonParser = new JsonParser();
			JsonObject rootObj = (JsonObject)jsonParser.parse(actualInfo.trim());

			if (rootObj != null)
			{

				// If "dnsnameserver" is not an array, the cast throws, the catch logs it, and the
				// previous DNS list stays.
				JsonArray array = (JsonArray)rootObj.get("dnsnameserver");

				if (array != null && array.size() > 0)
				{
					int arraySize = array.size();
					for (int i = 0; i< arraySize;i++)
					{
						// Each server becomes its own one-element list. Entries without an "ip"
						// key contribute "" rather than being skipped.
						JsonObject dnsnameserver = (JsonObject)array.get(i);
						if (dnsnameserver != null)
						{
							String ip = "";

							if (dnsnameserver.has("ip"))
							{
								ip = replace(dnsnameserver.get("ip").toString().trim(),"\"",""); 
							}

							ArrayList oDnsNameServerlist = new ArrayList ();
							oDnsNameServerlist.add (ip);

							oDnsNameServerList.add (oDnsNameServerlist);
						}

					}	
				}         
			}	
			dnsNameServerHash.put(reportingName,oDnsNameServerList);

		} // try block
		catch (Exception ex)
		{
			logToErrorFile ("ERROR", "CtxGwTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();

		}               	
	} // setDNSInfo


	/**
	 * Replaces String "val" within a String "pat" with another String "rep".
	 * @param pat Original String
	 * @param val String to be substituted
	 * @param rep Replacement String
	 * @return The replaced String
	 */

	private static String replace(String pat, String val, String rep)
	{
		StringBuffer bufReturn = new StringBuffer();
		// Each pass copies the text before the first match plus rep, then drops the match. For
		// example, pat "\"10\"", val "\"" and rep "" give "" then "10", with the rest empty, so
		// the result is "10".
		while (pat.indexOf(val) > -1)
			{
				bufReturn.append(pat.substring(0,pat.indexOf(val))+rep);
				pat = pat.substring(pat.indexOf(val) + val.length(), pat.length());
			}
		// When the string ends with val, the remainder is empty and nothing more is appended.
		if (pat.length() > 0) bufReturn.append(pat);
		return bufReturn.toString();
	}	                

	/**
	 * Convert a String to double value
	 * @param strValue 
	 * @return double value of strValue, or -5 if it cannot be converted
	 */                             

	private static double getDoubleValue(final String strValue)
	{
		final double doubleValue =-5;

		// Null, blank and "-" skip parsing and return -5. A parse that throws prints its trace and
		// also returns -5.
		if (strValue != null && strValue.trim().length() != 0 && !strValue.equals("-"))
			{
				try
				{

					return EgLangInfo.getDoubleValue(strValue.trim());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		return doubleValue;
	}

	/**
	 * Round of the double value to given no of places
	 * @param actualDouble value to be rounded off 
	 * @param digits no of digits to round off to
	 * @return rounded off value
	 */                             

	protected double getParseDoubleValue(double actualDouble, int digits)
	{
		final double doubleValue =-5;
		double parsedDoubleValue =-5;
		String stringValue;

		// round returns text; parsing it back gives the rounded double. A null, blank or
		// unparseable result yields -5.
		stringValue = round(actualDouble,digits);

		if (stringValue != null && stringValue.trim().length() != 0 )
			{
				try
				{
					parsedDoubleValue = Double.parseDouble(stringValue.trim());
				}

				catch (Exception ex)
				{
					return doubleValue;
				}
			}
		else
			return doubleValue;

		return parsedDoubleValue;
		
	}

	/**
	 * Monitor a given ConnectionThread until it finishes within a time.
	 * if ConnectionThread does not finish within a certain time then it is assumed to be blocking
	 * and thread is killed . In this case false is returned.
	 *
	 * @param connectionThread CtxGwConnectionThread which we monitor to finish
	 * @return Whether ConnectionThread runs without blocking or not
	 */

	private boolean checkForTimeout(final CtxGwConnectionThread connectionThread)
	{
		long countTime = 0;
		long wb = 200;
		long calcWb= 0;
		
		// Sets the inherited timeout field in milliseconds: 2*4*30*1000 = 240000 with the default
		// REST_API_TIMEOUT.
		timeout = 2 * 4 * REST_API_TIMEOUT * 1000;
		while (true)
			{
				long t0 = System.currentTimeMillis();
				// The done flag is checked only after each wait, so even a thread that finishes at
				// once is seen no sooner than about 200 ms later.
				suspendForPeriod(wb);
				if (connectionThread.done)
					{
						return true;
					}
				long t1 = System.currentTimeMillis();
				// Adds the measured time of each wait rather than the requested 200 ms, so the
				// deadline counts real time. A negative step means the clock went backwards and is
				// treated as a timeout.
				countTime += t1-t0;
				
				if (countTime >= timeout || t1 - t0 <0 )
					{
						System.out.println("[CtxGwTestBase] ConnectionThread timeout happeneded inside if loop ... " + countTime);
						break;
					}
				calcWb = timeout - countTime;
				
				// Shrinks the last wait to the remaining time. For example, with 150 ms left, the
				// next wait is 150 ms, not 200.
				if (calcWb < wb )
					wb = calcWb;
				if (wb <= 0)
					{
						// already timeout
						connectionThread.interrupt();
						Thread.yield();
						try{
							Thread.sleep(50);
						}catch (Exception e){}
						connectionThread.stop();
						System.out.println("[CtxGwTestBase] ConnectionThread timeout happeneded ... " + countTime);
						return false;
					}
				
			}
		// On a deadline overrun, the thread is interrupted and given 50 ms to react before being
		// stopped. The caller then records the failure.
		connectionThread.interrupt();
		Thread.yield();
		try{
			Thread.sleep(50);
		}catch (Exception e){}
		connectionThread.stop();
		return false;

	}   // checkForTimeout


	/**
	 * Suspends test for a specified period 
	 * @param period Time for suspending in milliseconds
	 */

	private void suspendForPeriod(long period)
	{
		long baseTime = System.currentTimeMillis();

		while (period > 0)
			{
				// Never sleeps less than EgAgentCommon.minimumSleep, so short remaining periods
				// are rounded up to that minimum.
				final long sleepPeriod = (period < EgAgentCommon.minimumSleep) ? EgAgentCommon.minimumSleep : period;

				try
				{
					Thread.sleep(sleepPeriod);
				}
				catch (Exception e)
				{
					// An interrupted sleep is printed and not rethrown. The loop recomputes the
					// remaining time and keeps waiting.
					System.out.println(e);
				}

				// subtract actual time spent in waiting
				final long now = System.currentTimeMillis();
				// Subtracts the time that actually passed. For example, period 200 with only 180
				// ms slept leaves 20, and the loop sleeps again for at least that.
				period = baseTime + period - now;
				baseTime = now;
			}
	}// suspendForPeriod


} // CtxGw Test Base class
