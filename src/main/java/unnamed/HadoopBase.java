/*
 * Collects MapReduce job history from a Hadoop cluster over its REST endpoints and publishes the
 * raw response under each reporting name for later reading. collectHadoopMetrics takes a lock per
 * reporting name and port, and skips the run unless about 90% of measurePeriod has passed since
 * the last one. A run clears metricDetHash, reads the job history server address from the name
 * node's conf page, fetches that server's job list, and stores metricDetHash in the static
 * hadoopMetricHash, where getData reads it. Both HTTP fetches share the same request setup and a
 * polling wait on a ConnectionThread that gives up after a fixed period. The remaining helpers
 * parse JSON fields with "-" and -5 as fallbacks and format console and log messages.
 */
package unnamed;

import com.eg.EgConfigInfo;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HadoopBase extends GenericTest{

	protected String nameNodePortNo = "";
	protected String nameNodeWebPortNo = "";
	protected String resourceMgrIp ="";
	protected String resourceMgrWebPortNo = "";

	/**
	 * Set by the constructor to "" when the parameter is missing, "NULL" or "none", so the fetch
	 * methods can call equalsIgnoreCase on them without a null check.
	 */
	protected String userNameRM = "";
	protected String userNameNN = "";

	/**
	 * Switches the URL scheme to https, the conf key read for the history server, and the data
	 * node address field read in getNameNodeData.
	 */
	protected boolean isSSL = false;
	/**
	 * Class-wide monitor that guards creation of the per-name locks in syncHash and the read in
	 * getData.
	 */
	private static final Object sync = new Object();

	/**
	 * Instance copy of this reporting name's last run time. It is reloaded from lastTimeHash at
	 * the start of each collection, so instances sharing a reporting name share one throttle.
	 */
	private long lastTime = 0;
	/**
	 * Static map from reportingName to a Long of epoch milliseconds, written by
	 * setLastExectionTime.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Maps reportingName to the metricDetHash of the instance that last collected. The stored
	 * table is the live object that clearObjects empties at the start of the next run, not a copy.
	 */
	public static Hashtable hadoopMetricHash = new Hashtable();
	/**
	 * Per-instance flag, so EgSSL.enableSSL is called at most once per instance.
	 */
	private boolean ssl_enabled = false;
	/**
	 * Overwritten by every fetch, so it holds only the last base URL built.
	 */
	protected String baseURL ="";
	/**
	 * Scratch buffer for one log line; each use resets it to "" afterwards.
	 */
	protected  String logMessage = null;
	protected static final String RETURNING_INFO_MESSAGE = ",So test returning";
	private static final String COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE = ",Could not proceed further "+RETURNING_INFO_MESSAGE;
	protected static final String RESPONSE_ERROR_MESSAGE = "Response for method is null or empty "+COULD_NOT_PROCEED_FURTHER_INFO_MESSAGE;
	protected static final String OUTPUT_PARSING_EXCEPTION_MESSAGE = "Exception happened while  parsing the outputs :";

	protected static final String METHOD_GET = "GET";
	protected static final String AUTHORIZATION_KEY = "user.name";
	protected static final String CONTENT_TYPE_KEY = "Content-Type";
	protected static final String CONTENT_TYPE_VALUE = "application/json";
	protected static final String CACHE_CONTROL_KEY = "Cache-Control";
	protected static final String CACHE_CONTROL_VALUE = "no-cache";
	protected static final double BYTES_TO_MB = 1024 * 1024;
	protected static final double BYTES_TO_GB = 1024 * 1024 * 1024;
	protected static final double GB_TO_TB = 1024;
	protected static final int SEC_TO_MINS = 60;
	protected static final double MILLISEC_TO_SEC = 1000.0;
	protected static final double MILLISEC_TO_MINS = 60 * 1000.0;

	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15 * 1000; // in
																	// milliseconds
	protected static final int DEFAULT_READ_TIMEOUT = 60 * 1000; // in
																// milliseconds

	protected static final double DEFAULT_MINUS_FIVE = -5;
	/**
	 * DEFAULT_MINUS_FIVE is the sentinel that getDoubleValue and getDiff return when there is no
	 * usable number.
	 */
	protected static final double DEFAULT_MINUS_ONE = -1;

	protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Filled by collectHistServData under the keys "JobHistServAddress" and
	 * "JobHistServerResponse".
	 */
	private Hashtable metricDetHash = new Hashtable();
	/**
	 * Caches the history server address per reportingName. The table belongs to this instance, so
	 * the cache lasts across this object's runs but is not seen by other instances.
	 */
	private Hashtable jobHistServAddrHash = new Hashtable();
	
	/**
	 * Maps "reportingName:portNo" to the object used as that pair's lock in collectHadoopMetrics.
	 */
	private static HashMap syncHash = new HashMap();


	   /**
	    * Reads the connection parameters, turning a missing value, "NULL" or "none" (any case)
	    * into a fallback: 50070 for the name node web port, 8088 for the resource manager port,
	    * and "" for the IP and user names. SSL is on only when the trimmed ssl value is true, y or
	    * yes, in any case.
	    */
	   public HadoopBase(String args[]) {
		super(args);
		String methodName = methodNameTemplate("Constructor");
		nameNodeWebPortNo = getValueForParam("Name_node_web_port"); // 50070
		userNameNN = getValueForParam("Name_node_username");
		resourceMgrIp = getValueForParam("Resource_manager_ip");
		resourceMgrWebPortNo = getValueForParam("Resource_manager_web_port"); // 8088
		userNameRM = getValueForParam("Resource_manager_username");
		String ssl = getValueForParam("ssl");

		if (nameNodeWebPortNo == null || nameNodeWebPortNo.equalsIgnoreCase("NULL")
				|| nameNodeWebPortNo.equalsIgnoreCase("none")) {
			nameNodeWebPortNo = "50070";
		}
		if (userNameNN == null || userNameNN.equalsIgnoreCase("NULL") || userNameNN.equalsIgnoreCase("none")) {
			userNameNN = "";
		}
		if (resourceMgrIp == null || resourceMgrIp.equalsIgnoreCase("NULL") || resourceMgrIp.equalsIgnoreCase("none")) {
			resourceMgrIp = "";
		}
		if (resourceMgrWebPortNo == null || resourceMgrWebPortNo.equalsIgnoreCase("NULL")
				|| resourceMgrWebPortNo.equalsIgnoreCase("none")) {
			resourceMgrWebPortNo = "8088";
		}
		if (userNameRM == null || userNameRM.equalsIgnoreCase("NULL") || userNameRM.equalsIgnoreCase("none")) {
			userNameRM = "";
		}

		if ((null != ssl) && ((ssl.trim().equalsIgnoreCase("true")) || (ssl.trim().equalsIgnoreCase("y")) || (ssl.trim().equalsIgnoreCase("yes")))) {
			isSSL = true;
		}

		printOut(methodName + " targetHost : " + targetHost + " portNo : " + portNo);

		printOut(methodName + " Name node web port : " + nameNodeWebPortNo + " Name node user name : " + userNameNN);
		printOut(methodName + " Resource manager IP : " + resourceMgrIp + " Resource manager web port no: : "
				+ resourceMgrWebPortNo + " Resource manager user name : " + userNameRM);
		
		// Writes the still-zero lastTime into lastTimeHash for this reporting name, so the next
		// collection sees a huge interval and runs.
		setLastExectionTime();
	}

	/**
	 * Public entry point for one collection cycle. Concurrent calls for the same reporting name
	 * and port run one at a time, and a call that comes too soon after the previous run does
	 * nothing.
	 */
	public void collectHadoopMetrics() {

		// Per reporting name/port lock Start
		String lockName = reportingName + ":" + portNo;

		// Looked up first without the global monitor; on a miss the lookup is repeated inside it,
		// so two threads racing on a new name end up sharing one lock object.
		String reportingNameLock = (String) syncHash.get(lockName);
		if (reportingNameLock == null) {
			synchronized (sync) {
				reportingNameLock = (String) syncHash.get(lockName);
				if (reportingNameLock == null) {
					reportingNameLock = new String(lockName);
					syncHash.put(lockName, reportingNameLock);
				}
			}
		}
		// Per reporting name/port lock End
		synchronized (reportingNameLock) {

			boolean shouldWeExecute = false;

			// Must come before the interval check, because another instance with the same
			// reporting name may have run since this one last did.
			getLastExectionTime();

			long currentTime = System.currentTimeMillis();

			long interval = currentTime - lastTime;
			// Example: with measurePeriod 300000 ms the threshold is 270000, so a call 280000 ms
			// after the last run collects and one 260000 ms after is skipped. The 10% slack lets a
			// slightly early scheduler tick still pass.
			long minMeasurePeriod = (long) (measurePeriod * 0.9); // 90% of the measure period

			if (interval >= minMeasurePeriod) {

				shouldWeExecute = true;
				// Recording the start time here and the finish time after the run means the next
				// interval is counted from the end of the collection.
				lastTime = currentTime;
				setLastExectionTime();
			}

			// The table is cleared in place before collecting, so readers holding it through
			// hadoopMetricHash see it empty until new values are put.
			if (shouldWeExecute) {

				// clean up objects available from previous execution
				clearObjects();
				executeAndCollectMetrics();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}

	}

	/**
	 * Any exception from the collection is printed and swallowed, and the table is then not
	 * republished. The early returns inside collectHistServData still lead to a publish, possibly
	 * of an empty table.
	 */
	private void executeAndCollectMetrics() {

		try {

			collectHistServData();
			hadoopMetricHash.put(reportingName, metricDetHash);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the history server address, using the per-instance cache or else the name node conf
	 * page, then fetches the server's MapReduce job list into metricDetHash. Every failure is
	 * logged as a warning and ends the method early.
	 */
	private void collectHistServData() {
		String methodName = "[collectHistServData] : ";
		String jsonString = "";
		String histServAddress = "";
		String histServRespString="";
		 
		// Cache miss: the conf page is read from targetHost on the name node web port with the
		// name node user.
		if (jobHistServAddrHash == null || jobHistServAddrHash.size() == 0) {
			jsonString = getJSONDataFromURL("conf", targetHost, nameNodeWebPortNo, userNameNN);
			System.out.println("responseString::" + jsonString);

			if (jsonString == null || jsonString.trim().length() == 0) {
				logMessage = methodName + RESPONSE_ERROR_MESSAGE;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			// getJobHistServAddr returns "" when the conf key is absent, and that empty address is
			// cached like any other, so later runs skip the conf request.
			histServAddress = getJobHistServAddr(jsonString);

			// Storing to jobHistServAddrHash
			jobHistServAddrHash.put(reportingName, histServAddress);
			metricDetHash.put("JobHistServAddress", histServAddress);
		} else {
			// The cache is not empty but may hold other reporting names, so the key is checked
			// before use; a miss repeats the fetch done above.
			if (jobHistServAddrHash.containsKey(reportingName)) {

				histServAddress = (String) jobHistServAddrHash.get(reportingName);
				metricDetHash.put("JobHistServAddress", histServAddress);

			} else {
				jsonString = getJSONDataFromURL("conf", targetHost, nameNodeWebPortNo, userNameNN);
				System.out.println("responseString::" + jsonString);

				if (jsonString == null || jsonString.trim().length() == 0) {
					logMessage = methodName + RESPONSE_ERROR_MESSAGE;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				histServAddress = getJobHistServAddr(jsonString);

				// Storing to jobHistServAddrHash
				jobHistServAddrHash.put(reportingName, histServAddress);
				metricDetHash.put("JobHistServAddress", histServAddress);
			}
		}

		

		System.out.println(entity+" histServAddress::" + histServAddress);
		
		ArrayList<String> vertexIds = new ArrayList<String>();

		// With no address the response is stored as the still-empty string and nothing is
		// requested.
		if (histServAddress == null || histServAddress.length() == 0) {
			metricDetHash.put("JobHistServerResponse", histServRespString);

			return;
		}

		// Uses the three-argument fetch because the address already holds host:port, and sends the
		// name node user name.
		histServRespString = getJSONDataFromURL("ws/v1/history/mapreduce/jobs", histServAddress, userNameNN);
		System.out.println(entity+" histServRespString::" + histServRespString);
		
		// An empty body leaves JobHistServerResponse out of the table. A non-200 body still counts
		// as a response, because the fetch returns it anyway.
		if (histServRespString == null || histServRespString.trim().length() == 0) {
			logMessage = methodName + RESPONSE_ERROR_MESSAGE;
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		}else{
			metricDetHash.put("JobHistServerResponse", histServRespString);
		}

	}

	private String getJobHistServAddr(final String jsonString) {

		if (jsonString == null || jsonString.trim().length() == 0) {
			return null;
		}

		String METHOD_SUFIX = "[getJobHistServAddr] : ";
		String histServAddress = "";
		final String MAP_REDUCE_JOBHISTORY_KEY = "mapreduce.jobhistory.webapp.https.address";
		final String MAP_REDUCE_JOBHISTORY_KEY_HTTP = "mapreduce.jobhistory.webapp.address";
		String mapReduceJobHistServAddrValue = ""; // value of the key in the conf XML
		String ip = "";
		String port = "";
		
		try {
			
			printOut(METHOD_SUFIX+" jsonString :"+jsonString);
			
			// In SSL mode only the https key is looked at; if it is absent, no fallback to the
			// http key is tried and "" is returned.
			if (isSSL) {
				if (jsonString.indexOf(MAP_REDUCE_JOBHISTORY_KEY) > -1) {
					String whereJobHistIsPresentStr = jsonString
							.substring(jsonString.indexOf(MAP_REDUCE_JOBHISTORY_KEY));
					String endPortStre = whereJobHistIsPresentStr.substring(0,
							whereJobHistIsPresentStr.indexOf("</value>")
									+ ("</value>").length());
					
					printOut(METHOD_SUFIX+" job :"+endPortStre);

					mapReduceJobHistServAddrValue = endPortStre.substring(
							endPortStre.indexOf("<value>") + ("<value>").length(),
							endPortStre.indexOf("</value>"));

					printOut(METHOD_SUFIX+" histServAddres :"+mapReduceJobHistServAddrValue);

					// A value without ":" makes indexOf return -1 and substring throw. The catch
					// below then leaves the raw value already extracted as the return value.
					ip = mapReduceJobHistServAddrValue.substring(0,
							mapReduceJobHistServAddrValue.indexOf(":"));

					printOut(METHOD_SUFIX+" ip :"+ip);
					
					if (ip.equalsIgnoreCase("0.0.0.0")) {
						port = mapReduceJobHistServAddrValue.substring(
								mapReduceJobHistServAddrValue.indexOf(":") + 1,
								mapReduceJobHistServAddrValue.length());
						mapReduceJobHistServAddrValue = targetHost + ":" + port;
					}
				}
			} else if(jsonString.indexOf(MAP_REDUCE_JOBHISTORY_KEY_HTTP) > -1) {
				// Same extraction as the SSL branch, but with the plain http key.
				String whereJobHistIsPresentStr = jsonString
						.substring(jsonString.indexOf(MAP_REDUCE_JOBHISTORY_KEY_HTTP));
				String endPortStre = whereJobHistIsPresentStr.substring(0,
						whereJobHistIsPresentStr.indexOf("</value>")
								+ ("</value>").length());
				
				printOut(METHOD_SUFIX+" job :"+endPortStre);

				mapReduceJobHistServAddrValue = endPortStre.substring(
						endPortStre.indexOf("<value>") + ("<value>").length(),
						endPortStre.indexOf("</value>"));

				printOut(METHOD_SUFIX+" histServAddres :"+mapReduceJobHistServAddrValue);

				ip = mapReduceJobHistServAddrValue.substring(0,
						mapReduceJobHistServAddrValue.indexOf(":"));

				printOut(METHOD_SUFIX+" ip :"+ip);
				
				if (ip.equalsIgnoreCase("0.0.0.0")) {
					port = mapReduceJobHistServAddrValue.substring(
							mapReduceJobHistServAddrValue.indexOf(":") + 1,
							mapReduceJobHistServAddrValue.length());
					mapReduceJobHistServAddrValue = targetHost + ":" + port;
				}
			}

		} catch (Exception e) {
			// Parsing errors are logged with a stack trace, not thrown, so the caller gets
			// whatever value was extracted before the failure.
			logMessage = METHOD_SUFIX + OUTPUT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}

		histServAddress = mapReduceJobHistServAddrValue;
		printOut(METHOD_SUFIX+"  histServAddres :"+histServAddress);
		return histServAddress;
	}

	/**
	 * GETs baseURL/path built from a separate host and port and returns the concatenated body
	 * lines. Returns null on a bad URL, a failed open, a rejected method or a timeout, and returns
	 * the body even when the status is not 200. userName must not be null, since equalsIgnoreCase
	 * is called on it.
	 */
	public String getJSONDataFromURL(final String path, final String host, final String port, final String userName) {
		String answer = null;

		String methodName = "[getJSONDataFromURL] :";

		if (isSSL) {
			baseURL = "https://" + host + ":" + port;
		} else {
			baseURL = "http://" + host + ":" + port;
		}

		// SSL is configured before openConnection, so an https URL gets the settings that EgSSL
		// applies.
		enableSSLForHadoopRESTAPI();

		ConnectionThread connThread = null;
		URL urlObj = null;
		try {
			urlObj = new URL(null, baseURL + "/" + path);
			printOut(methodName + " Endpoint URL  :" + urlObj);

		} catch (MalformedURLException e) {
			logMessage = methodName + " MalformedURLException ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) urlObj.openConnection();
		} catch (IOException e) {
			logMessage = methodName + " HttpURLConnection  error ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}

		try {
			connection.setRequestMethod(METHOD_GET);
		} catch (ProtocolException e) {
			logMessage = methodName + " Your HTTP connection does not support " + " setRequestMethod ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
		connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
		connection.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
		// Only the exact word "none", in any case, suppresses the user.name request header; any
		// other value, including "", is sent.
		if (!userName.equalsIgnoreCase("none")) {
			connection.setRequestProperty(AUTHORIZATION_KEY, userName);
		}
		connection.setRequestProperty(CACHE_CONTROL_KEY, CACHE_CONTROL_VALUE);

		// The ConnectionThread performs the I/O. This thread only polls its done flag through
		// checkForTimeout and reads code and data once it has finished.
		connThread = new ConnectionThread(connection, false);
		int respCode = 0;
		boolean checkTimeout = checkForTimeout(connThread);
		if (checkTimeout) {
			respCode = connThread.code;

			StringBuilder responseContentSb = new StringBuilder();

			// A non-200 status is logged as an error, but the body is still collected and returned
			// below.
			if (respCode != 200) { // = OK
				logMessage = methodName + " Error in REST URL connection " + urlObj + " and Response code :"
						+ respCode;
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
			}

			ArrayList data = connThread.data;
			for (int index = 0; index < data.size(); index++) {
				responseContentSb.append((String) data.get(index));
			}

			answer = responseContentSb.toString();

		}

		// A timeout leaves respCode at 0, so one warning covers both a timeout and a bad status.
		if (!checkTimeout || respCode != 200) { 
			logMessage = methodName + " Timing out or invalid response code:" + respCode;
			putWarningMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
		}

		// Runs whether or not the wait timed out, once the connection exists.
		connection.disconnect();
		return answer;
	}
	
	
	/**
	 * Same request flow as the four-argument overload, but host is expected to carry its own port,
	 * for example "host:19888", as the history server address does.
	 */
	public String getJSONDataFromURL(final String path, final String host, final String userName) {
		String answer = null;

		String methodName = "[getJSONDataFromURL] :";

		if (isSSL) {
			baseURL = "https://" + host;
		} else {
			baseURL = "http://" + host;
		}

		enableSSLForHadoopRESTAPI();

		URL urlObj = null;
		try {
			urlObj = new URL(null, baseURL + "/" + path);
			printOut(methodName + " Endpoint URL  :" + urlObj);

		} catch (MalformedURLException e) {
			logMessage = methodName + " MalformedURLException ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) urlObj.openConnection();
			printOut(methodName + " Connection opened  ");

		} catch (IOException e) {
			logMessage = methodName + " HttpURLConnection  error ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}

		try {
			connection.setRequestMethod(METHOD_GET);
		} catch (ProtocolException e) {
			logMessage = methodName + " Your HTTP connection does not support " + " setRequestMethod ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
			return null;
		}
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
		connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
		connection.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
		if (!userName.equalsIgnoreCase("none")) {
			connection.setRequestProperty(AUTHORIZATION_KEY, userName);
		}
		connection.setRequestProperty(CACHE_CONTROL_KEY, CACHE_CONTROL_VALUE);

		// *******************ConnectionThread to handle TIMEOUT*******Start
		ConnectionThread connThread = null;
		connThread = new ConnectionThread(connection, false);
		int respCode = 0;
		boolean checkTimeout = checkForTimeout(connThread);
		if (checkTimeout) {
			respCode = connThread.code;

			StringBuilder responseContentSb = new StringBuilder();

			if (respCode != 200) { // = OK
				logMessage = methodName + " Error in REST URL connection " + urlObj + " and Response code :"
						+ respCode;
				putErrorMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";
			}

			ArrayList data = connThread.data;
			for (int index = 0; index < data.size(); index++) {
				responseContentSb.append((String) data.get(index));
			}

			answer = responseContentSb.toString();

		}

		if (!checkTimeout || respCode != 200) { // = OK
			logMessage = methodName + " Timing out or invalid response code:" + respCode;
			putWarningMessageToLogfile(logMessage);
			printOut(logMessage);
			logMessage = "";
		}

		connection.disconnect();
		return answer;
	}

	/**
	 * Returns the trimmed string form of a JSON field, or "-" when the object is null or the field
	 * is missing, blank, "null" or "none". String concatenation turns a missing key into the text
	 * "null", which is why that text is checked. Example: {"a":5} gives "5" for key a and "-" for
	 * key b.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key) {
		String defalutVal = "-";
		String value;
		String methodName = "[getValueFromJSONObject] :";
		try {
			if (jsonObject == null) {
				printOut(methodName + "jsonObject is  null or empty for the parameter :" + key);
				return defalutVal;
			}
			JSONObject obj = jsonObject;
			String temp = "" + obj.get(key);
			if (temp == null || temp.trim().length() == 0 || temp.equalsIgnoreCase("null")
					|| temp.equalsIgnoreCase("none")) {
				value = defalutVal;
				// Object not found, assign default value
			} else {
				// Object value found, assign value
				value = temp.trim();
			}
		} catch (Exception ex) {
			value = defalutVal;
			logMessage = methodName + " [Error] Object " + key + " not found assing default values";
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage = "";
		}
		printOut(methodName + " value :" + value);
		return value;
	}

	/**
	 * Returns the nested object under key, or null when the input is null, the key is missing, or
	 * the value is not a JSONObject (the cast fails and is caught).
	 */
	protected JSONObject getJSONObject(JSONObject jsonObject, String key) {
		JSONObject value = null;
		String methodName = "[getJSONObject] :";
		try {
			if (jsonObject == null) {
				printOut("jsonObject is  null or empty for the parameter :" + key);
				return value;
			}
			JSONObject obj = jsonObject;
			value = (JSONObject) obj.get(key);
		} catch (Exception ex) {
			logMessage = methodName + " [Error] Object " + key + " not found return null value JSONObject";
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage = "";

		}
		return value;
	}

	
	/**
	 * Applies the process-wide SSL setup from EgSSL once per instance, and only in SSL mode.
	 */
	void enableSSLForHadoopRESTAPI() {
		// ssl configuration is done only once
		if(isSSL && !ssl_enabled){
			
			EgSSL eg = EgSSL.getInstance(); 
			eg.enableSSL();
			
			ssl_enabled = true;
		}
	}

	/**
	 * Returns the table last published for this reporting name, or null before the first publish.
	 */
	protected Hashtable getData() {

		synchronized (sync) {
			return (Hashtable) hadoopMetricHash.get(reportingName);
		}
	}

	/**
	 * Polls connThread.done in steps that start at 250 ms, are raised to at least
	 * EgAgentCommon.minimumSleep, and are trimmed so the total does not pass twice
	 * EgConfigInfo.msecPerMin. Returns true if the thread finished and false on timeout.
	 */
	private boolean checkForTimeout(ConnectionThread connThread) {
		boolean timedOut = false;
		long waitedFor = 0;
		long waitInterval = 250;
		long maxWaitPeriod = 2 * EgConfigInfo.msecPerMin;
		long timeToWait;
		while (true) {
			if (waitInterval < EgAgentCommon.minimumSleep) {
				waitInterval = EgAgentCommon.minimumSleep;
			}

			suspendForPeriod(waitInterval);

			// done is checked after each sleep, so even a fast request costs at least one wait
			// interval.
			if (connThread.done) {
				break;
			} else {
				waitedFor += waitInterval;

				if (waitedFor >= maxWaitPeriod) {
					timedOut = true;
					break;
				}

				timeToWait = waitInterval;

				// Example with a 1000 ms limit and 300 ms steps: waits of 300, 600 and 900 leave
				// 100 ms, so the last step shrinks to 100 (unless minimumSleep raises it again)
				// and the total reaches 1000, which is a timeout.
				if (maxWaitPeriod - waitedFor < timeToWait) {
					timeToWait = maxWaitPeriod - waitedFor;
				}
				waitInterval = timeToWait;

				if (waitInterval <= 0) {
					timedOut = true;
					break;
				}

			}
		}

		// On timeout, stop the connection thread

		if (timedOut) {
			// On timeout the worker is interrupted and then forcibly stopped, so it cannot write
			// code or data later.
			connThread.interrupt();
			Thread.currentThread();
			Thread.yield();
			connThread.stop();
		}

		// Returns true for success, false for timeout.
		return timedOut == false;
	}

	/**
	 * Sleeps for the full period even if woken early: after each sleep the remaining time is
	 * recomputed from a fixed end time, and the loop continues while some remains.
	 */
	private void suspendForPeriod(long period) {

		long endTime = System.currentTimeMillis() + period;

		while (period > 0) {
			try {

				Thread.sleep(period);

			}

			catch (Exception e) {
				System.out.println(e);
			}
			period = endTime - System.currentTimeMillis();
		}
	}

	/**
	 * Empties the shared table in place, since hadoopMetricHash holds the same reference.
	 */
	private void clearObjects() {

		if (metricDetHash != null) {
			metricDetHash.clear();
		}
	}
	
	/**
	 * Stores the instance's lastTime in the static table so other instances with the same
	 * reporting name see it.
	 */
	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	
	/**
	 * Unboxes the stored Long; the constructor's write makes sure an entry exists for this
	 * reporting name.
	 */
	private void getLastExectionTime() {		
		lastTime = (Long) lastTimeHash.get(reportingName);
	}
	
	/**
	 * Maps each live data node name to its web address (infoSecureAddr with SSL, infoAddr without)
	 * from a JMX-style JSON answer. Returns null for empty input, an empty table when no
	 * NameNodeInfo bean is found, and a partial table if parsing fails midway.
	 */
	protected Hashtable getNameNodeData(String jsonString) {
		if (jsonString == null || jsonString.trim().length() == 0) {
			return null;
		}

		Hashtable liveDataNodesHash = new Hashtable();
		String METHOD_NAME = "[getNameNodeData] : "; 

		JSONObject jsonObject;
		JSONArray jsonArray = null;
		String liveDataNodes = "";

		try {

			JSONParser jsonParser = new JSONParser();
			jsonObject = (JSONObject) jsonParser.parse(jsonString);
			// The answer is expected to hold a "beans" array; if it is missing, size() throws and
			// the catch returns the empty table.
			jsonArray = (JSONArray) jsonObject.get("beans");
			printOut(METHOD_NAME+" jsonArray :"+jsonArray+" Size of Array :"+jsonArray.size());
			JSONObject obj = null;
			String liveNode = "";
			int index = 0;
			while (index < jsonArray.size()) {
				obj = (JSONObject) jsonArray.get(index);

				liveNode = getValueFromJSONObject(obj, "name");
				printOut(METHOD_NAME+" name :"+liveNode);
				// Only the NameNodeInfo bean is read, and the scan stops after the first match.
				if (liveNode.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeInfo")) {
					liveDataNodes = getValueFromJSONObject(obj, "LiveNodes").trim();
					printOut(METHOD_NAME+" liveDataNodes :"+liveDataNodes);
					JSONObject jobj = null;
					// LiveNodes holds JSON encoded as a string, so it is parsed a second time into
					// an object keyed by node name.
					jobj = (JSONObject) jsonParser.parse(liveDataNodes);
					Set keySet = jobj.keySet();
					printOut(METHOD_NAME+" KEY::"+keySet);
					Iterator itr = keySet.iterator();
					JSONObject valueObj=null;
					String infoAddr = "";
					String key = "";
					while(itr.hasNext()){
						
						key =(String) itr.next();
						valueObj = (JSONObject)jobj.get(key);
						if(isSSL){
							// A node without the field is stored as "-" by getValueFromJSONObject.
							infoAddr = getValueFromJSONObject(valueObj,"infoSecureAddr");
							printOut(METHOD_NAME+" infoSecureAddr::"+infoAddr);
						}else{
							infoAddr = getValueFromJSONObject(valueObj,"infoAddr");
							printOut(METHOD_NAME+" infoAddr::"+infoAddr);
						}
						liveDataNodesHash.put(key,infoAddr );
						
					}
					break;
				}
				index++;
			}
			printOut(METHOD_NAME+" outDataHash :"+liveDataNodesHash);
		} catch (Exception e) {
			logMessage = METHOD_NAME + OUTPUT_PARSING_EXCEPTION_MESSAGE;
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		
		printOut(METHOD_NAME+"  Output Hashtable :"+liveDataNodesHash);
		return liveDataNodesHash;
	}
	
	
	/**
	 * Wraps a name as a log prefix, for example "Constructor" becomes "[Constructor] :".
	 */
	protected String methodNameTemplate(String methodName){
		String METHOD_SUFIX = "[";
		return METHOD_SUFIX+methodName+"] :";
	}
	
	// all print Message function Defined Here START
	
	/**
	 * It will print output to Console along with reporting name, entity and
	 * timestamp.
	 * 
	 * @param message
	 */
	
	public void printOut(String message) {
		// Always prints; the two-argument form lets callers turn the output off.
		printOut(message, true);
	}
	
	/**
	 * @param displayFlag
	 *            prints the message only if true
	 */
	public void printOut(String message, boolean displayFlag) {
			if (displayFlag) {
				System.out.println(" >> [ " + reportingName
				+ " ]" + " : [ " + entity + " ]" + " : [ "
				+ EG_SDF.format(new Date()) + " ] : >> "
				+ message);
			}
	}

	/**
	 * It will print ERROR output to Console along with timestamp, reporting
	 * name and entity, and write it to the error log file.
	 * 
	 * @param message
	 */
	public void putErrorMessageToLogfile(String message) {
		System.out.println(" >> [ "+ EG_SDF.format((new Date()))  
				+" ] : [ " +reportingName+" ]" + " : [ " + entity + " ]"+" : [ "+ "ERROR" +" ] : >> "+ message);
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
	}
	
	public void putInfoMessageToLogfile(String message) {
		System.out.println(" >> [ "+ EG_SDF.format((new Date()))  
				+" ] : [ " +reportingName+" ]" + " : [ " + entity + " ]"+" : [ "+ "INFO" +" ] : >> "+ message);
		logToErrorFile("INFO :", reportingName + " : " + entity, message);
	}
	
	public void putWarningMessageToLogfile(String message) {
		System.out.println(" >> [ "+ EG_SDF.format((new Date()))  
				+" ] : [ " +reportingName+" ]" + " : [ " + entity + " ]"+" : [ "+ "WARNING" +" ] : >> "+ message);
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	}
	
	/**
	 * Renders the full stack trace into a string so it is written through
	 * putErrorMessageToLogfile, falling back to the exception's toString if that rendering fails.
	 */
	public void printOutStackTrace(String message, Exception e) {
		
		String stk = "[StackTrace] :"+ message + " :"; 

		String stackTraceStr = null;

		try {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		stackTraceStr = sw.toString();
		pw.close();
		} catch (Exception ex) {
		stackTraceStr = e.toString();
		}
		
		stk = stk + stackTraceStr;
		putErrorMessageToLogfile(stk);
	}

	// all print Message function Defined Here END

	protected double getDoubleValue(String strVal) {
		// The "-" placeholder from getValueFromJSONObject and any unparsable text both yield -5.
		// strVal must not be null.
		double dVal = DEFAULT_MINUS_FIVE ;
		if (strVal.equalsIgnoreCase("-")) {
			return dVal;
		}
		try {
			dVal = Double.parseDouble(strVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dVal;
	}

	protected long getLongValue(String strVal) {
		// Same rules as getDoubleValue, returning -5 as a long.
		long lVal = -5 ;

		if (strVal.equalsIgnoreCase("-")) {
			return lVal;
		}
		try {
			lVal = Long.parseLong(strVal);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lVal;
	}
	
	/**
	 * Returns v1 - v2 only when v2 >= 0 and v1 >= v2, and -5 otherwise. For example getDiff(10, 4)
	 * is 6, while getDiff(4, 10) and getDiff(10, -1) are -5.
	 */
	protected double getDiff(double v1, double v2) {
		double result = DEFAULT_MINUS_FIVE ;
		
		if (!(v2 >= 0 && v1 >= v2)) {
			return result;
		}
		
		result = v1 - v2; 
		if (result < 0) {
			return DEFAULT_MINUS_FIVE;
		}
		
		return result;
	}
	
	protected String getValue(String strVal) {
		// Gives "-", the same placeholder the JSON helpers use, for null or blank input, and the
		// trimmed text otherwise.
		if (strVal == null || strVal.trim().length() == 0) {
			return "-";
		}
		return strVal.trim();
	}
	
	public static void main(String[] args) {
	}

	
}
