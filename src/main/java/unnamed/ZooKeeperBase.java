/*
 * Collects health data from a ZooKeeper admin server over HTTP and caches it for later readers.
 * collectZookeeperMetrics locks on an object kept per reporting-name, host and port key, and
 * collects only when about one measure period has passed since the time stored for that key. A
 * collection fetches the monitor, connections and configuration commands as JSON and turns each
 * into a positional list or table. The results go into the static zookeeperMetricHash under the
 * same key, where getZookeeperData reads them. Missing or unparsable values become "-" and then
 * -5, and helpers turn those into differences, per-second rates and seconds.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgTesterInfo;
import com.eg.ConnectionThread;
import com.eg.EgSSL;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ZooKeeperBase extends GenericTest

{
	/* instance variables */
	protected String userName = null;
	protected String passWord = null;
	protected String urlString="";
	
	boolean isSSL = false;
	/**
	 * Chooses between https and http in the constructor, and decides whether
	 * enableSSLForZookeeperRESTAPI installs its SSL settings.
	 */
	boolean isSsl = false;
	/**
	 * Set once the SSL defaults are installed, so later requests from this instance do not install
	 * them again.
	 */
	private boolean ssl_enabled = false;
	
	protected static final String METHOD_GET = "GET";
	protected static final String CONTENT_TYPE_KEY = "Content-Type";
    protected static final String CONTENT_TYPE_VALUE = "application/json";
    protected static final String CACHE_CONTROL_KEY = "Cache-Control";
    protected static final String CACHE_CONTROL_VALUE = "no-cache";

    /**
     * Connect and read timeouts in milliseconds for each admin-server request.
     */
    protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    protected static final int DEFAULT_READ_TIMEOUT = 60000;

    /**
     * Marks a value that could not be read: getValueFromJSONObject gives "-", and the numeric
     * helpers turn "-" into this value.
     */
    protected static final double DEFAULT_MINUS_FIVE = -5.00;
    protected static final double DEFAULT_MINUS_ONE = -1.00;
    protected static final double DEFAULT_ZERO = 0.00;
    /**
     * 1024*1024 = 1048576, for both bytes to megabytes and kilobytes to gigabytes.
     */
    protected static final double BYTES_TO_MB = (1024*1024);
    protected static final double KB_TO_GB = (1024*1024);
    protected static final double MILLISEC_TO_SEC = 1000 ;

	/* static variables */
	
	protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * One formatter shared by every instance, used to timestamp console lines in printOut.
	 */
	protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Maps each "reportingName:host:port" key to its own lock object, so instances for the same
	 * target collect one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Guards creation of entries in syncHash so two threads never create different lock objects
	 * for the same key.
	 */
	private static final String syncString = new String("zooKeeperSync");
	/**
	 * Lock for the one-time loading of fieldSep in the constructor.
	 */
	protected static String sync0 = new String("x");
	protected static String fieldSep = new String("");

	private static final Object couchSync = new Object();
	
	// instance specific variables
	private long lastTime = 0;
	/**
	 * Last collection time per "reportingName:host:port" key, shared by all instances so they see
	 * one schedule for a target.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	protected static final  String OUTPUT_PARSING_EXCEPTION_MESSAGE = "Exception happened while  parsing the outputs :";
	
	protected String logMessage = null;
	
	/* metrics collected */
	protected static final String CONNETION_METRIC 	=  	"connection";		//Connection Details
	protected static final String CONFIG_METRIC 	= 	"config";
	protected static final String MONITOR_METRIC	=   "monitor";        //MonitoringData

	/**
	 * Static cache of collected results: key "reportingName:host:port" maps to a table with up to
	 * three entries, "monitor", "connection" and "config".
	 */
	protected static Hashtable zookeeperMetricHash = new Hashtable();
	
	/**
	 * Admin server port used in urlString; the constructor falls back to 8080 when the parameter
	 * is missing, "NULL" or "none".
	 */
	private String adminServerPortNo = "8080";

	/* Constructor */
	public ZooKeeperBase(String args[])
	{
		// The parent constructor sets the inherited fields used here, such as targetHost,
		// reportingName, portNo and entity.
		super(args);
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		adminServerPortNo = getValueForParam("adminserver_portno");

		// A missing value or the words "NULL" or "none" in any case mean no credential, so the
		// field becomes empty and the Basic header is built from empty parts.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName ="";

		if(passWord == null || passWord.equalsIgnoreCase("NULL") || passWord.equalsIgnoreCase("none"))
			passWord ="";

		if(adminServerPortNo == null || adminServerPortNo.equalsIgnoreCase("NULL") || adminServerPortNo.equalsIgnoreCase("none"))
			adminServerPortNo= "8080";

		// Only "true" or "yes", in any case, count as enabled; any other value or none leaves the
		// flag false.
		String sslValue = getValueForParam("ssl");
		if(sslValue!=null && (sslValue.equalsIgnoreCase("true") || sslValue.equalsIgnoreCase("yes")))
			isSSL = true;
		
		// Double-checked load: the outer check skips the lock once the separator is set, and the
		// inner check stops a second thread from loading it again.
		if (fieldSep.length () == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length () == 0)
				{
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1 ();
				}
			}
		}

		// The scheme depends on isSsl, and the host and port are fixed here, so later requests
		// only add a command path.
		if(isSsl)	
		{
			urlString = "https://"+targetHost+":"+adminServerPortNo+"/";
		}
		else
		{
			urlString = "http://"+targetHost+":"+adminServerPortNo+"/";
		}

		// Stores this instance's lastTime, which is still 0, for its key, so
		// collectZookeeperMetrics finds an entry and a new instance for a key makes the next call
		// collect.
		setLastExectionTime();
		System.out.println(entity + " Constructor called =====>");
	}

	/* Methods */
	public void collectZookeeperMetrics()
	{
		// Example key "zk:hostA:2181"; the same format is used for the cache, the schedule and the
		// lock table.
		String syncKey = reportingName + ":" + targetHost + ":" + portNo;

		Object sync = (Object) syncHash.get(syncKey);

		// First lookup runs without the lock; a miss is checked again under syncString before the
		// key string itself is stored as the lock object.
		if ((sync == null) || (sync.toString().trim().length() == 0))
		{
			synchronized (syncString)
			{
				sync = (Object) syncHash.get(syncKey);
				if (sync == null)
				{
					syncHash.put(syncKey,new String(syncKey));
					sync = (Object) syncHash.get(syncKey);
				}
			}
		}
		boolean collectFlag = false;
	    // Holding the per-key lock across the time check and the collection means a second
	    // instance for the same target waits, then sees the new time and skips.
	    synchronized (sync)
	    {
			getLastExectionTime();
			long sysTime = System.currentTimeMillis();
			long delta = sysTime - lastTime;
			// Collects once at least 90% of measurePeriod has passed: with measurePeriod 300000,
			// the limit is 270000, so 280000 ms since the last run collects and 200000 does not.
			if (delta >= (long) (.90*measurePeriod)) 
			{
			    collectFlag = true;
			   	lastTime = sysTime;
				setLastExectionTime();
			}

			if(collectFlag) 
			{
	     		// Removing the old entry first means readers get null from getZookeeperData while
	     		// collection is running, not stale data.
	     		clearObjects(syncKey);  // clear the previous data.
				executeAndCollectMetrics();
				// The time is stored again after collection, so the next interval is measured from
				// when this run finished.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	}

	/**
	 * Runs the three collectors in turn and replaces the cached entry for this key with the
	 * results that are non-empty; a failed or empty part is left out of the table.
	 */
	private void executeAndCollectMetrics()
	{
		ArrayList monitorMetricList = new ArrayList();
		ArrayList configMetricList = new ArrayList();
		Hashtable connectionMetricHash = new Hashtable();

		//Get JSON Data and parse to populate various metrics
		monitorMetricList = collectMonitorData();
		System.out.println(entity + ":monitorMetricList::" + monitorMetricList);

		connectionMetricHash = collectConnectionData();
		System.out.println(entity + ":connectionMetricHash::" + connectionMetricHash);

		configMetricList = collectConfigData();
		System.out.println(entity + ":configMetricList::" + configMetricList);

		// Store everything in hashtable
		Hashtable haChildHash = new Hashtable();
		// A parse failure in a collector returns an empty list or table, and a failed request
		// returns null; this check leaves both cases out.
		if(monitorMetricList!=null && monitorMetricList.size() > 0 )
			haChildHash.put( MONITOR_METRIC , monitorMetricList);

		if(connectionMetricHash!=null && connectionMetricHash.size() > 0 )
			haChildHash.put(CONNETION_METRIC , connectionMetricHash);

		if(configMetricList!=null && configMetricList.size() > 0 )
			haChildHash.put( CONFIG_METRIC , configMetricList);

		zookeeperMetricHash.put(reportingName + ":" + targetHost + ":" + portNo,haChildHash);
		System.out.println(entity + ":zookeeperMetricHash::" + zookeeperMetricHash);

	}

	/**
	 * Fetches commands/monitor and returns 16 values in a fixed order: average, minimum and
	 * maximum latency, packets received and sent, alive connections, znode, watch and ephemeral
	 * counts, data size, open and max file descriptors, server state, then three leader-only
	 * values.
	 */
	private  ArrayList collectMonitorData()
	{
		String endpoint = "commands/monitor";
		String monitorRespString		=	getJSONDataFromURL(endpoint,userName,passWord);

		System.out.println(entity + ":monitorRespString::"+monitorRespString);
		// A null response means the request failed or timed out, and the caller skips the null
		// result.
		if(monitorRespString==null || monitorRespString.trim().length()==0) 
			return null;
		ArrayList metricList = new ArrayList();
		try
		{
			Object obj = new JSONParser().parse(monitorRespString);

			JSONObject mainDataObj = (JSONObject)obj;

			// These starting values are overwritten before use; a key that is missing or not
			// numeric ends up as -5 through getValueFromJSONObject and getDoubleValue.
			double metric1 = DEFAULT_MINUS_ONE;
			double metric2 = DEFAULT_MINUS_ONE;
			double metric3 = DEFAULT_MINUS_ONE;
			double metric4 = DEFAULT_MINUS_ONE;
			double metric5 = DEFAULT_MINUS_ONE;
			double metric6 = DEFAULT_MINUS_ONE;
			String metric7 = "";
			double metric8 = DEFAULT_MINUS_ONE;
			double metric9= DEFAULT_MINUS_ONE;
			double metric10 = DEFAULT_MINUS_ONE;
			double metric11 = DEFAULT_MINUS_ONE;
			double metric12 = DEFAULT_MINUS_ONE;
			double metric13 = DEFAULT_MINUS_ONE;
			double metric14= DEFAULT_MINUS_FIVE;
			double metric15 = DEFAULT_MINUS_FIVE;
			double metric16 = DEFAULT_MINUS_FIVE;


			//LineNo:1
			metric1 = getDoubleValue(getValueFromJSONObject(mainDataObj,"avg_latency"));
			//LineNo:2
			metric2 = getDoubleValue(getValueFromJSONObject(mainDataObj,"max_latency"));
			//LineNo:3
			metric3 = getDoubleValue(getValueFromJSONObject(mainDataObj,"min_latency"));
			//LineNo:4
			metric4 = getDoubleValue(getValueFromJSONObject(mainDataObj,"packets_received"));
			//LineNo:5
			metric5= getDoubleValue(getValueFromJSONObject(mainDataObj,"packets_sent"));
			//LineNo:6
			metric6 = getDoubleValue(getValueFromJSONObject(mainDataObj,"num_alive_connections"));
			//LineNo:7
			metric7 = getValueFromJSONObject(mainDataObj,"server_state");
			//LineNo:8
			metric8 = getDoubleValue(getValueFromJSONObject(mainDataObj,"znode_count"));
			//LineNo:9
			metric9= getDoubleValue(getValueFromJSONObject(mainDataObj,"watch_count"));
			//LineNo:10
			metric10 = getDoubleValue(getValueFromJSONObject(mainDataObj,"ephemerals_count"));
			//LineNo:11
			metric11 = getDoubleValue(getValueFromJSONObject(mainDataObj,"approximate_data_size"));
			//LineNo:12
			metric12 = getDoubleValue(getValueFromJSONObject(mainDataObj,"open_file_descriptor_count"));
			//LineNo:13
			metric13 = getDoubleValue(getValueFromJSONObject(mainDataObj,"max_file_descriptor_count"));
			
			// leader-only values
			if(metric7!=null&& metric7.trim().length()>0)
			{
				// The state is "-" when absent; only a state equal to "LEADER", ignoring case,
				// fills the last three values, and every other state leaves them at -5.
				metric7 = metric7.trim();
				if(metric7.equalsIgnoreCase("LEADER"))
				{
					metric14 = getDoubleValue(getValueFromJSONObject(mainDataObj,"max_file_descriptor_count"));
					metric15 = getDoubleValue(getValueFromJSONObject(mainDataObj,"max_file_descriptor_count"));
					metric16= getDoubleValue(getValueFromJSONObject(mainDataObj,"max_file_descriptor_count"));
				}
			}
			
			// Values are identified only by their place in the list. Minimum latency (metric3)
			// comes before maximum (metric2), so keep this order when adding entries.
			metricList.add(new Double(metric1));
			metricList.add(new Double(metric3));
			metricList.add(new Double(metric2));
			metricList.add(new Double(metric4));
			metricList.add(new Double(metric5));
			metricList.add(new Double(metric6));
			metricList.add(new Double(metric8));
			metricList.add(new Double(metric9));
			metricList.add(new Double(metric10));
			metricList.add(new Double(metric11));
			metricList.add(new Double(metric12));
			metricList.add(new Double(metric13));
			// The server state is the only String in the list, at index 12, between the numeric
			// values.
			metricList.add(metric7);
			metricList.add(new Double(metric14));
			metricList.add(new Double(metric15));
			metricList.add(new Double(metric16));
			
		}
		catch(Exception e)
		{	
			// All adds come after all reads, so an exception while parsing leaves the list empty,
			// and the caller then leaves out the monitor entry.
			e.printStackTrace();
		}
		return metricList;
	}

	/**
	 * Fetches commands/connections and returns a table keyed by each client's remote socket
	 * address, with one 12-entry list per connection.
	 */
	private Hashtable collectConnectionData()
	{
		
		String endpoint = "commands/connections";
		String connectionRespString		=	getJSONDataFromURL(endpoint,userName,passWord);

		System.out.println("connectionRespString::"+ connectionRespString);
		if(connectionRespString==null || connectionRespString.trim().length()==0) 
			return null;
		Hashtable metricsHash = new Hashtable();
		try
		{
			Object obj = new JSONParser().parse(connectionRespString);

			JSONObject mainDataObj = (JSONObject) obj;
			// If the response has no "connections" array, the size call in the loop throws, and
			// the catch below returns an empty table.
			JSONArray connectionResArray = (JSONArray) mainDataObj.get("connections");
			JSONObject jsonobject = null;
			ArrayList metricList = null;


			/*
			 * 12 Metrics to be populated 
			 * 1. outstanding_requests
			 * 2. packets_received
			 * 3. packets_sent
			 * 4. session_id
			 * 5. last_operation
			 * 6. established
			 * 7.last_cxid
			 * 8.last_zxid
			 * 9.last_response_time
			 * 10.avg_latency
			 * 11.max_latency
			 * 12.min_latency
			 * */

			String metric1 = "";
			String metric2 = "";
			String metric3 = "";
			String metric4 = "";
			String metric5 = "";
			String metric6 = "";
			String metric7 = "";
			String lastZxid = "";
			String lastResponseTime = "";
			double metric8 = DEFAULT_ZERO;
			double metric9 = DEFAULT_ZERO;
			double metric10 = DEFAULT_ZERO;
			double metric11 = DEFAULT_ZERO;
			double metric12 = DEFAULT_ZERO;
			double metric13 = DEFAULT_ZERO;
			
            String key = "";
			// Connections with the same remote address, or with no address (key "-"), overwrite
			// each other, so the last one in the array wins.
			for (int i = 0; i < connectionResArray.size(); i++) 
            {  
				jsonobject = (JSONObject) connectionResArray.get(i);

                if (jsonobject != null) 
                {
					metricList = new ArrayList();
					
					//LineNo:1
					key = getValueFromJSONObject(jsonobject,"remote_socket_address");
					//LineNo:2
					metric1 = getValueFromJSONObject(jsonobject,"outstanding_requests");
					// The raw strings feed the numeric forms, and "-" becomes -5 for counts that
					// are missing.
					metric8 = getDoubleValue(metric1);
					//LineNo:3
					metric2 = getValueFromJSONObject(jsonobject,"packets_received");
					metric9= getDoubleValue(metric2);
					//LineNo:4
					metric3 = getValueFromJSONObject(jsonobject,"packets_sent");
					metric10 = getDoubleValue(metric3);
					//LineNo:5
					metric4 = getValueFromJSONObject(jsonobject,"session_id");
					//LineNo:6
					metric5 = getValueFromJSONObject(jsonobject,"last_operation");
					//LineNo:7
					metric6= getValueFromJSONObject(jsonobject,"established");
					//LineNo:8
					metric7 = getValueFromJSONObject(jsonobject,"last_cxid");
					//LineNo:9
					lastZxid = getValueFromJSONObject(jsonobject,"last_zxid");
					//LineNo:10
					lastResponseTime = getValueFromJSONObject(jsonobject,"last_response_time");
					//LineNo:11
					metric11 = getDoubleValue(getValueFromJSONObject(jsonobject,"avg_latency"));
					//LineNo:12
					metric12 = getDoubleValue(getValueFromJSONObject(jsonobject,"max_latency"));
					//LineNo:13
					metric13 = getDoubleValue(getValueFromJSONObject(jsonobject,"min_latency"));
					
					//Now populate metric.						
					metricList.add(new Double(metric10));
					// The first six entries are numbers: packets sent, packets received, average,
					// minimum and maximum latency, then outstanding requests.
					metricList.add(new Double(metric9));
					metricList.add(new Double(metric11));
					metricList.add(new Double(metric13));
					metricList.add(new Double(metric12));
					metricList.add(new Double(metric8));
					
	                // The last six entries are strings kept as received: session id, established,
	                // last response time, last operation, last cxid and last zxid.
	                metricList.add(metric4);
	                metricList.add(metric6);
	                metricList.add(lastResponseTime);
	                metricList.add(metric5);
	                metricList.add(metric7);
	                metricList.add(lastZxid);

					metricsHash.put(key,metricList);
				}
			}


		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Connections parsed before an exception are kept, because each list goes into the table
		// as soon as it is built.
		return metricsHash;
	}

	/**
	 * Fetches commands/configuration and returns a one-entry list with max_client_cnxns, or -5
	 * when it is missing or not numeric.
	 */
	private  ArrayList collectConfigData()
	{
	
		String endpoint = "commands/configuration";

		String configRespString		=	getJSONDataFromURL(endpoint,userName,passWord);

		System.out.println("configRespString::"+ configRespString);
		if(configRespString==null || configRespString.trim().length()==0) 
			return null;

		ArrayList metricList = new ArrayList();
		try
		{
			Object obj = new JSONParser().parse(configRespString);

			JSONObject mainDataObj = (JSONObject)obj;

			double metric1 = DEFAULT_MINUS_ONE;

			//LineNo:1
			metric1 = getDoubleValue(getValueFromJSONObject(mainDataObj,"max_client_cnxns"));
			

			metricList.add(new Double(metric1));
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
		return metricList;
	}

	/**
	 * Sends one GET request for a command and returns the joined response lines, or null when the
	 * URL, the connection or the request setup fails, or when the request times out.
	 */
	public String getJSONDataFromURL(String endpoint,String username,String password)
	{
		HttpURLConnection conn = null;
		String rString=null;
		String method_name = "[getJSONDataFromURL] :";

		// Runs before the connection is opened, so an https URL uses the SSL defaults installed
		// there.
		enableSSLForZookeeperRESTAPI();

		URL endPoint= null;
		try
		{
			endPoint = new URL (null,urlString + endpoint);

			printOut(method_name + " Endpoint URL  :" + endPoint);

		}
		catch(MalformedURLException e)
		{
			logMessage =  method_name + " MalformedURLException " ;
			printOutStackTrace(logMessage,e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}
		
		try
		{
			conn = (HttpURLConnection) endPoint.openConnection();
			printOut(method_name + " Connection opened  ",debug);
		}
		catch(IOException e)
		{
			logMessage = method_name + " HttpURLConnection  error " ;
			printOutStackTrace(logMessage,e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}

		try
		{
			conn.setRequestMethod("GET");
		}
		catch(ProtocolException pe)
		{
			logMessage =  method_name +" Your HTTP connection does not support  setRequestMethod " ;
			printOutStackTrace(logMessage,pe);
			logMessage = "";
			pe.printStackTrace();
			return null;
		}
		
		// credentials are taken from the instance fields
		String userpass =null;
		userpass = userName +":" +passWord;
		String basicAuth ="";

		// Basic authentication: "user:pass" is Base64-encoded and sent as "Basic <encoded>".
		basicAuth = com.eg.Base64Coder.encodeString(userpass);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT); //set timeout to 15 seconds
		conn.setReadTimeout(DEFAULT_READ_TIMEOUT); //set timeout to 1 minutes


		conn.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
		conn.setRequestProperty("Authorization", "Basic " + basicAuth);
		conn.setRequestProperty(CACHE_CONTROL_KEY, CACHE_CONTROL_VALUE);

		/**************************************************************************************************************************/
		ConnectionThread t = new ConnectionThread (conn, false);

		int responseCode = 0;
		ArrayList responseList = null;
		// The request runs in the ConnectionThread, and this thread only polls it; t.code and
		// t.data are read only after it reports done.
		boolean connRc = checkForTimeout (t);
		if (connRc)
		{
			responseCode = t.code;
			StringBuilder builder =  new StringBuilder();
			// A non-200 status is logged, but the body is still collected and returned, so callers
			// may try to parse an error page.
			if (responseCode != 200)
			{
				logMessage =  method_name +" Error in  method REST URL connection .Response code :"+responseCode ;
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
			}

			// The response lines are joined with no separator into one string.
			responseList = t.data;
			for(int i=0;i<responseList.size();i++)
			{
				String output = (String)responseList.get(i);
				builder.append(output);
			}
			rString=builder.toString();
		}

		// Timeouts and non-200 codes also add a warning, so a non-200 response is logged both as
		// an error and as a warning.
		if(!connRc || (responseCode!=200))
		{
			logMessage =   method_name +" Timing out or invalid response code:"+responseCode;
			putWarningMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
		}
		/**************************************************************************************************************************/
		conn.disconnect();
		printOut(method_name + " Connection closed  ",debug);

		return rString;
	}

	/**
	 * Returns the trimmed string form of a JSON value, or "-" for a null object, a missing key, a
	 * JSON null, a blank value, or the words "null" or "none".
	 */
	protected String getValueFromJSONObject(JSONObject jsonobject, String key)
	{
		String method_name = "[getValueFromJSONObject] :";

		String value="-";

		try
		{
			if(jsonobject==null)
			{
				printOut("jsonObject is  null or empty for the parameter :"+key);
				return value;
			}
			// String concatenation turns a missing key into "null", which the next check then maps
			// to "-".
			key = ""+jsonobject.get(key);

			if(key==null || key.trim().length()==0 || key.equalsIgnoreCase("null") || key.equalsIgnoreCase("none"))
				value = "-";
			else
				value = key.trim();		
		}
		catch (Exception e)
		{	
			value = "-";
			logMessage	=  method_name+" [Error] Object " + key+ " not found assining default values";
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage = "";

		}
		return value;
	}

	/**
	 * Polls the request thread until it is done or about twice EgConfigInfo.msecPerMin has passed.
	 * Returns true when done; otherwise it interrupts and stops the thread and returns false.
	 */
	private boolean checkForTimeout (ConnectionThread t)
	{
		long waitTime = 2L * EgConfigInfo.msecPerMin;
		long delta = 0;
		long sleepTime = 250;

		while (true)
		{
			// Each sleep is at least EgAgentCommon.minimumSleep, even when the 250 ms default or
			// the last shortened step is smaller.
			if (sleepTime < EgAgentCommon.minimumSleep)
			{
				sleepTime = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod (sleepTime);
			if (t.done)
			{
				return (true);
			}
			// Elapsed time is the sum of the sleeps asked for, not clock time. With a wait time of
			// 120000 and 250 ms steps, there are 480 polls before the thread is stopped.
			delta = delta + sleepTime;
			if (delta >= waitTime)
			{
				t.interrupt ();
				Thread.currentThread();
				Thread.yield ();
				t.stop ();
				return (false);
			}
			// The last step is shortened so the total lands on the wait time; for example, 100 ms
			// left with a 250 ms step sleeps 100.
			if ((waitTime - delta) < sleepTime)
			{
				sleepTime = waitTime - delta;
			}
			if (sleepTime <= 0)
			{
				t.interrupt ();
				Thread.currentThread();
				Thread.yield ();
				t.stop ();
				return (false);
			}
		}
	}

	/**
	 * Sleeps until the full period has passed, working out the time left after each wake so that
	 * an early wake-up or interrupt does not shorten the wait.
	 */
	private void suspendForPeriod (long delta)
	{
		long endTime = System.currentTimeMillis () + delta;
		while (delta > 0)
		{
			try
			{
				Thread.sleep (delta);
			}
			catch (Exception sleepException)
			{
				System.out.println(sleepException);
			}
			delta = endTime - System.currentTimeMillis ();
		}
	}

	/**
	 * Installs process-wide HTTPS defaults: a socket factory from an SSL context built with
	 * MyX509TrustManager, and MyHostnameVerifier. These apply to every later HttpsURLConnection in
	 * the JVM, not only this one.
	 */
	void enableSSLForZookeeperRESTAPI()
	{
		if(isSsl == true && ssl_enabled == false)
		{
			// this is used to turn on the standard JDK SSL stuff
			EgSSL sslr = EgSSL.getInstance();
			sslr.enableSSL();

			SSLSocketFactory factory = (SSLSocketFactory) (SSLSocketFactory.getDefault ());

			MyX509TrustManager myTrustManager = null;
			myTrustManager = new MyX509TrustManager ();

			KeyManager[] keyManagers = null;
			TrustManager[] trustManagers = new TrustManager[] { myTrustManager };
			SSLContext ctx = null;
			try
			{
				ctx = SSLContext.getInstance ("SSL");
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace ();
			}  // use SSL
			try
			{
				ctx.init (keyManagers, trustManagers, new SecureRandom ());
			}
			catch (KeyManagementException e)
			{
				e.printStackTrace ();
			}
			// Setting the default factory and verifier is what lets later openConnection calls for
			// https URLs use these settings.
			HttpsURLConnection.setDefaultSSLSocketFactory (ctx.getSocketFactory ());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
			ssl_enabled = true;
		}
	}

	/**
	 * Removes this target's cached entry before a new collection; other targets' entries are left
	 * alone.
	 */
	private void clearObjects(String syncKey)
	{
		if(zookeeperMetricHash!=null && zookeeperMetricHash.size() >0 )
		{
			if(zookeeperMetricHash.containsKey(syncKey))
				zookeeperMetricHash.remove(syncKey);
		}		
	}

	/**
	 * Returns this instance's table with keys "monitor", "connection" and "config", or null when
	 * nothing has been collected yet or a collection is running.
	 */
	protected Hashtable getZookeeperData()
	{
		if(zookeeperMetricHash!=null && zookeeperMetricHash.size() >0 )
		{
			if(zookeeperMetricHash.containsKey(reportingName + ":" + targetHost + ":" + portNo))
				return (Hashtable)zookeeperMetricHash.get(reportingName + ":" + targetHost + ":" + portNo);
			else
				return null;
		}else
			return null;
		
	}

	/**
	 * Returns the trimmed input, or "-" for null or blank, matching the marker used for missing
	 * JSON values.
	 */
	protected String getValue(String key)
	{
		String value="-";
		if(key==null || key.trim().length()==0)
			value = "-";
		else
			value = key.trim();
		return value;
	}

	/**
	 * Parses a number: "12.5" gives 12.5, while "-" and text such as "abc" give -5. A null input
	 * is not handled and throws.
	 */
	protected double getDoubleValue(String key)
	{
		double value = DEFAULT_MINUS_FIVE;

		if (key.equalsIgnoreCase("-"))
			return value;
		try
		{
			value =  Double.parseDouble(key);
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Like getDoubleValue but for whole numbers; "3.7" cannot be parsed, so it returns -5.
	 */
	protected long getLongValue(String key)
	{
		long value = (long) DEFAULT_MINUS_FIVE;

		if (key.equalsIgnoreCase("-"))
			return value;
		try
		{
			value =  Long.parseLong(key);
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Difference between two samples: 150 and 100 give 50. A negative input, or a current value
	 * below the previous one, gives -5.
	 */
	protected double getDiff(double value1,double value2)
	{
		double value = DEFAULT_MINUS_FIVE;

		if ((value1 < 0) || (value2 < 0) ||(value1 < value2))
			return value;
		try
		{
			value =  value1 - value2;
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		return value;
	}

	protected double perSecCalc(double value)
	{
		double value1 = DEFAULT_ZERO;

		// Returns 0 when the value is negative or timeSinceLastTest is 0 or less; otherwise, for
		// example, 50 over 10 gives 5.0.
		if ((value < 0)||(timeSinceLastTest <= 0))
			return value1;

		try
		{
			value1 =  value/ timeSinceLastTest;
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		return value1;
	}

	/**
	 * Converts milliseconds to seconds: 2500 gives 2.5. Negative values, including the -5 marker,
	 * give 0.
	 */
	protected double millisToSecConv(double value)
	{
		double value1 = DEFAULT_ZERO;

		if (value < 0)
			return value1;

		try
		{
			value1 =  value/ MILLISEC_TO_SEC;
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		return value1;
	}

	/* util functions*/ 

	private void setLastExectionTime()
	{
		// Stores the instance's lastTime in the shared table, so other instances for the same key
		// follow the same schedule.
		lastTimeHash.put(reportingName + ":" + targetHost + ":" + portNo ,new Long(lastTime));
	}

	private void getLastExectionTime()
	{
		// Loads the shared time into this instance; the constructor's store makes sure an entry
		// exists for the key before this reads it.
		lastTime = ((Long)lastTimeHash.get(reportingName + ":" + targetHost + ":" + portNo)).longValue();
	}

	public void printOut (String msg)
	{
		printOut (msg, true);
	}

	/**
	 * Prints only when flag is true; debug output passes the inherited debug flag, and the
	 * one-argument form always prints.
	 */
	public void printOut (String msg, boolean flag)
	{
		if (flag)
		{

			System.out.println (" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format (new Date ()) + " ] : >> " + msg);

		}
	}

	/**
	 * Each log helper adds a level tag and "reportingName : entity" as the source before calling
	 * logToErrorFile.
	 */
	public  void putErrorMessageToLogfile (String msg)
	{
		String key = "ERROR :";
		logToErrorFile(key,reportingName +" : " + entity,msg);
	}

	public  void putInfoMessageToLogfile (String msg)
	{
		String key = "INFO :";
		logToErrorFile(key,reportingName +" : " + entity,msg);
	}

	public void putWarningMessageToLogfile (String msg)
	{
		String key = "WARNING :";
		logToErrorFile(key,reportingName +" : " + entity,msg);
	}

	/**
	 * The console gets only the exception's short text, while the log file gets the full stack
	 * trace; if writing the trace fails, the short text is used instead.
	 */
	public void printOutStackTrace(String msg, Exception ex)
	{

		String msgString="[StackTrace] :"+msg+" :";

		StringWriter sw = null;
		PrintWriter pw = null;
		String finalMessage = "";
		try
		{
			sw = new StringWriter();
			pw = new PrintWriter (sw);
			ex.printStackTrace(pw);
			finalMessage = sw.toString();
			pw.close();

		}
		catch(Exception e)
		{
			finalMessage = ex.toString();
		}

		printOut(msgString + ex.toString());
		putErrorMessageToLogfile(msgString + finalMessage);
	}

	public static void main(String[] args) 
	{
		ZooKeeperBase zobj = new ZooKeeperBase(args);
		// Runs one collection directly, without the per-key lock or the interval check that
		// collectZookeeperMetrics applies.
		zobj.executeAndCollectMetrics();
    }
}
