/*
 * Collects monitoring data from a JEUS application server over two channels: JSON admin commands
 * written to the request body of an HTTP connection to /jsonCommand/command.json on the domain
 * server, and JMX MBean reads on the managed server's listener. The constructor normalizes user
 * parameters into fields that every method then reads. jeusConnect picks the JMX transport once
 * per instance, from a user-given or server-reported version, and leaves connector and mbeanServer
 * set for getResults and getStateLessBeanData. Each HTTP call runs on a JeusConnectionThread that
 * checkForTimeout polls and stops if it runs too long. JMX connects run on a one-thread executor
 * with a bounded wait.
 */
package unnamed;

import com.eg.EgCrypt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.JDBCConnectionPoolStats;
import javax.management.j2ee.statistics.JDBCStats;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import jeus.management.RemoteMBeanServerFactory;
import jeus.management.j2ee.JDBCResourceMBean;
import jeus.management.j2ee.statistics.JDBCStatsImpl;
import jeus.management.j2ee.statistics.JTAStatsImpl;
import jeus.management.j2ee.statistics.StatefulSessionBeanStats;
import jeus.management.j2ee.statistics.StatefulSessionBeanStatsImpl;
import jeus.management.j2ee.statistics.StatelessSessionBeanStats;
import jeus.management.j2ee.statistics.StatelessSessionBeanStatsImpl;
import jeus.management.j2ee.thread.ThreadPoolMBean;
import jeus.management.j2ee.thread.ThreadPoolStatsImpl;
import jeus.management.j2ee.thread.stats.ThreadPoolStats;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Connection settings, the last HTTP response text and the open JMX handles are instance fields
 * shared by the methods below, so a call's result can depend on state left by an earlier call.
 */
public class JEUSBase extends GenericTest {


	/**
	 * Filled from the worker thread's responseString when executeAPIRequest sees the worker
	 * finish; that method returns this field.
	 */
	private String responseString = null;

	/**
	 * Rebuilt on every executeAPIRequest call from the domain server address and port.
	 */
	private URL endpoint = null;
	/**
	 * Scratch text that methods fill, log and reset to "" after each use; JeusConnectionThread
	 * also writes it through its owner reference.
	 */
	protected String logMessage = "";

	protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Formats the timestamp in every printOut line; it is static, so all instances share one
	 * formatter.
	 */
	protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(
			EG_TIME_FORMAT);

	/**
	 * Both values are in milliseconds: 15000 ms (15 s) bounds the HTTP connect and the TCP probe
	 * in isOpen, and 60000 ms (60 s) bounds each HTTP read.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	protected static final int DEFAULT_READ_TIMEOUT = 60000;
	protected static final int DEFAULT_MINUS_ONE = -1;
	/**
	 * Sentinel stored when a value cannot be obtained: JDBC resources without pools, and failed
	 * parses in convertToDouble and getDoubleValue.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5;
	/**
	 * The divisors are powers of 1024: 1024, 1024² = 1048576, 1024³ = 1073741824 and 1024⁴ =
	 * 1099511627776.
	 */
	protected static final double BYTES_TO_KB = 1024.0;
	protected static final double BYTES_TO_MB = 1048576.0;
	protected static final double BYTES_TO_GB = 1073741824.0;
	protected static final double BYTES_TO_TB = 1099511627776.0;
	protected static final String DEBUG_COMPUTE_MEASURES = "[debugComputeMeasures] :";

	/**
	 * The username and password become the literal "none" when absent. The password is decrypted
	 * at the end of the constructor and then sent both as HTTP Basic credentials and as JNDI/JMX
	 * credentials.
	 */
	private String username = null;
	private String password = null;
	protected String server_name = null;
	private String exportName = null;
	/**
	 * The listener address and port serve the JNDI and JMX connections. The domain server address
	 * and port serve the HTTP admin command endpoint.
	 */
	private String listenerPort = null;
	private String listenAddress = null;
	private String domainServerPort = null;
	private String domainServerAddress = null;
	/**
	 * Set by jeusConnect and read by getResults and getStateLessBeanData. getResults closes the
	 * connector at its end, so each getResults call opens a new one.
	 */
	protected JMXConnector connector = null;
	protected MBeanServerConnection mbeanServer = null;
	/**
	 * isJEUS8andAbove selects the JMX transport. isFirstTime limits version detection to the first
	 * jeusConnect call. jeusVersion is written only when the user supplies a version, and
	 * otherwise keeps its default of 7.
	 */
	boolean isJEUS8andAbove = false;
	boolean isFirstTime = true;
	double jeusVersion = 7;

	/**
	 * Supplies the threads for the single-thread executors in both connectWithTimeout helpers.
	 */
	private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();

	/**
	 * Reads every parameter and normalizes it, so later code never sees null, and logs the
	 * resulting settings.
	 */
	public JEUSBase(String[] parameters) {
		super(parameters);

		// Inherited settings. The timeout of 120 is later divided by 5 in jeusConnect and then
		// raised to the 30000 floor.
		needAgentlessDD = true;
		isDynamicInfoTest = true;
		timeout = 120;
		username = getValueForParam("username");

		// A value counts as absent when it is null, blank, or "NONE" or "null" in any letter case;
		// each parameter below uses the same test.
		if ((username == null) || (username.trim().length() == 0)
				|| (username.equalsIgnoreCase("NONE"))
				|| (username.equalsIgnoreCase("null"))) {
			username = "none";
		}

		password = getValueForParam("password");

		if ((password == null) || (password.trim().length() == 0)
				|| (password.equalsIgnoreCase("NONE"))
				|| (password.equalsIgnoreCase("null"))) {
			password = "none";
		}
		server_name = getValueForParam("server_name");

		if ((server_name == null) || (server_name.trim().length() == 0)
				|| (server_name.equalsIgnoreCase("NONE"))
				|| (server_name.equalsIgnoreCase("null"))) {
			server_name = "none";
		}

		exportName = getValueForParam("export_name");

		if ((exportName == null) || (exportName.trim().length() == 0)
				|| (exportName.equalsIgnoreCase("none"))
				|| (exportName.equalsIgnoreCase("null"))) {
			exportName = "none";
		}
		listenerPort = getValueForParam("listener_port");

		if ((listenerPort == null) || (listenerPort.trim().length() == 0)
				|| (listenerPort.equalsIgnoreCase("none"))
				|| (listenerPort.equalsIgnoreCase("null"))) {
			// Falls back to the inherited portNo, which is also the domain server port fallback,
			// so with neither given both channels use the same port.
			listenerPort = portNo;
		}

		listenAddress = getValueForParam("listen_address");

		if ((listenAddress == null) || (listenAddress.trim().length() == 0)
				|| (listenAddress.equalsIgnoreCase("none"))
				|| (listenAddress.equalsIgnoreCase("null"))) {
			// Absent addresses fall back to the inherited targetHost, and the fallback is logged.
			listenAddress = targetHost;
			printOut("listen address not provided by user ,so assigning target host value as listen address");
		}
		domainServerPort = getValueForParam("domain_server_port");

		if ((domainServerPort == null)
				|| (domainServerPort.trim().length() == 0)
				|| (domainServerPort.equalsIgnoreCase("none"))
				|| (domainServerPort.equalsIgnoreCase("null"))) {
			domainServerPort = portNo;
		}

		domainServerAddress = getValueForParam("domain_server_address");

		if ((domainServerAddress == null)
				|| (domainServerAddress.trim().length() == 0)
				|| (domainServerAddress.equalsIgnoreCase("none"))
				|| (domainServerAddress.equalsIgnoreCase("null"))) {
			domainServerAddress = targetHost;
			printOut("Domain Server address not provided by user ,so assigning target host value as Domain Server address");
		}

		// Logs every setting except the password.
		printOut("Host " + targetHost);
		printOut("username " + username);
		printOut("server_port " + portNo);
		printOut("server_name " + server_name);
		printOut("listen_address " + listenAddress);
		printOut("listener_port " + listenerPort);
		printOut("domain_server_address " + domainServerAddress);
		printOut("domain_server_port " + domainServerPort);
		// Decrypts last, after the logging above. The normalized value, the literal "none"
		// included, is what goes to EgCrypt.decrypt.
		password = EgCrypt.decrypt(password);
	}
	/**
	 * Probes targetHost at portNo, not the listener settings. An unparsable portNo leaves the port
	 * at 0 and the probe still runs.
	 */
	public boolean isOpen() {

		int targetPortNum = 0;

		try {
			targetPortNum = Integer.parseInt(portNo);
		} catch (Exception e) {

		}

		return doesSocketExist(targetHost, targetPortNum,
				DEFAULT_CONNECTION_TIMEOUT);

	}

	/**
	 * Starts a TcpHelperThread and polls its done flag every 10 ms until defaultTimeOut is used
	 * up; with 15000 ms that is up to 1500 polls. It returns the helper's status if the helper
	 * finishes and false otherwise.
	 */
	private boolean doesSocketExist(String hostname, int port, int defaultTimeOut) {
		final String METHOD_NAME = "doesSocketExist";

		TcpHelperThread client = new TcpHelperThread(hostname, port,
				defaultTimeOut);

		long totalSleepTime = 0;
		long sleepTime = 10;
		int defaultSleepTime = 10;
		sleepTime = defaultSleepTime;

		do {

			// Sleeping before the first check means even an immediate result takes at least 10 ms.
			suspendForPeriod(sleepTime);

			if (client.done) {
				return client.status;
			}

			totalSleepTime = totalSleepTime + sleepTime;

			// Once the sleep total reaches the budget, the helper is interrupted and stopped, and
			// the method reports false instead of waiting longer.
			if( totalSleepTime >= defaultTimeOut)
			{

				client.interrupt();
				logMessage = METHOD_NAME
						+ "TotalSleepTime  : "
						+ totalSleepTime
						+ " timeOut: "
						+ defaultTimeOut
						+ "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false ";
				printOut(logMessage);

				putErrorMessageToLogfile(logMessage);
				logMessage = "";

				Thread.currentThread().yield();

				client.stop();

				client = null;

				return false;

			}

			// Shrinks the final step so the total lands exactly on the budget; with a 25 ms budget
			// the steps are 10, 10 and then 5.
			if ((defaultTimeOut - totalSleepTime) < sleepTime) {

				sleepTime = (defaultTimeOut - totalSleepTime);

			}

		} while (sleepTime > 0);

		// Exit path when the loop condition fails; it repeats the cleanup of the timeout branch
		// but logs at warning level.
		client.interrupt();

		logMessage = METHOD_NAME
				+ "sleepTime  : "
				+ sleepTime
				+ "  TcpHelperThread interrupt the process and and doesSocketExist method returned as  false  ";

		putWarningMessageToLogfile(logMessage);
		printOut(logMessage);
		logMessage = "";

		Thread.currentThread().yield();

		client.stop();

		client = null;

		return false;

	}

	/**
	 * Sends one jeusadmin JSON command to the domain server and returns the body text. It returns
	 * "" when the URL, connection or method setup fails. Otherwise it returns the responseString
	 * field, which is set only when the worker finishes within checkForTimeout's limit.
	 */
	protected String executeAPIRequest(String requestString) {
		String METHOD_NAME = "[executeAPIRequest] ";

		printOut(METHOD_NAME + "requestString " + requestString);

		HttpURLConnection httpsURLConnection = null;

		try {

			try {

				// A MalformedURLException here returns "", not null.
				endpoint = new URL("http://" + domainServerAddress + ":"
						+ domainServerPort + "/jsonCommand/command.json");

				printOut(METHOD_NAME + "Endpoint URL  :" + endpoint);
			} catch (MalformedURLException e) {
				logMessage = METHOD_NAME + "Error in endpoint URL   ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();

				return "";
			}

			try {
				// openConnection only creates the connection object; the network exchange happens
				// later in the worker thread.
				httpsURLConnection = (HttpURLConnection) endpoint
						.openConnection();

				printOut(METHOD_NAME + "Connection opened "
						+ httpsURLConnection);

			} catch (IOException e) {
				logMessage = METHOD_NAME + "HttpsURLConnection  error  ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();
				if (null != httpsURLConnection) {

					try {
						httpsURLConnection.disconnect();
						httpsURLConnection = null;
					} catch (Exception ee) {

						logMessage = METHOD_NAME
								+ "Error in closing connection ";

						printOutStackTrace(logMessage, ee);

						logMessage = "";
						ee.printStackTrace();
					}
				}
				return "";
			}

			try {
				httpsURLConnection.setRequestMethod("GET");
				// doOutput must be true so the worker's getOutputStream call can send the JSON
				// command in the request body.
				httpsURLConnection.setDoOutput(true);

			} catch (ProtocolException e) {
				logMessage = METHOD_NAME
						+ "Your HTTP connection does not support  GET  ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();

				if (null != httpsURLConnection) {

					try {
						httpsURLConnection.disconnect();
						httpsURLConnection = null;
					} catch (Exception ee) {

						logMessage = METHOD_NAME
								+ "Error in closing connection ";

						printOutStackTrace(logMessage, ee);

						logMessage = "";
						ee.printStackTrace();
					}
				}
				return "";
			}

			// Basic credentials are "username:password", Base64-encoded by com.eg.Base64Coder.
			String authString = username + ":" + password;
			String authStringEnc = com.eg.Base64Coder.encodeString(authString);

			httpsURLConnection.addRequestProperty("Accept", "application/json");

			// Timeouts and headers must be set before the JeusConnectionThread is built, because
			// its constructor starts the thread at once.
			httpsURLConnection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);

			httpsURLConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);

			httpsURLConnection.addRequestProperty("Authorization", "Basic "
					+ authStringEnc);

			// The constructor already calls start(), so the wait loop must follow right away.
			JeusConnectionThread restThread = new JeusConnectionThread(this,
					httpsURLConnection, requestString);

			int responseCode = 0;
			// True only if the worker set done before the limit; false means the worker was
			// interrupted and stopped.
			boolean isResponseCodePresent = checkForTimeout(restThread);

			if (isResponseCodePresent) {

				// This is the worker's code field from its second getResponseCode call; it stays 0
				// if that call threw.
				responseCode = restThread.code;

				if (responseCode != 200) {

					logMessage = METHOD_NAME
							+ "Error in  REST URL connection .Response code :"
							+ responseCode;
					putErrorMessageToLogfile(logMessage);
					printOut(logMessage);
					logMessage = "";
				}

				// The worker reads a body only on code 200, so for other codes this copies null.
				responseString = restThread.responseString;

			}

			// A single warning covers both the timeout case and the non-200 case.
			if ((false == isResponseCodePresent) || (responseCode != 200)) {

				logMessage = METHOD_NAME
						+ "Timing out or invalid response code:"
						+ responseCode;
				putWarningMessageToLogfile(logMessage);
				printOut(logMessage);
				logMessage = "";

			}

			// Disconnects and clears the reference so the finally block does not disconnect a
			// second time.
			httpsURLConnection.disconnect();

			httpsURLConnection = null;

		} finally {

			// Covers early returns and runtime exceptions, so the connection is released on every
			// exit path.
			if (null != httpsURLConnection) {

				try {
					httpsURLConnection.disconnect();

					httpsURLConnection = null;
				} catch (Exception e) {

					logMessage = METHOD_NAME + "Error in closing connection ";

					printOutStackTrace(logMessage, e);

					logMessage = "";
					e.printStackTrace();
				}
			}

		}

		return responseString;
	}



	/**
	 * Opens its own JNDI-based MBean connection and reads the JDBC statistics of every
	 * JDBCResource MBean. It returns a table keyed by resource name, each value a table of eight
	 * Long metrics. Any exception while iterating ends the scan and returns the entries gathered
	 * so far.
	 */
	public Hashtable getConnectionPoolData()
	{

		Hashtable jdbcHashtable = new Hashtable();

		Hashtable properties = new Hashtable();
		// Uses the JNS context factory at listenAddress:listenerPort. This connection is separate
		// from the one jeusConnect opens and is not closed in this method.
		properties.put(Context.INITIAL_CONTEXT_FACTORY,
				"jeus.jndi.JNSContextFactory");
		properties.put(Context.PROVIDER_URL, listenAddress + ":"
				+ listenerPort);
		properties.put(Context.SECURITY_PRINCIPAL, username);

		properties.put(Context.SECURITY_CREDENTIALS, password);

		MBeanServerConnection mbsc = null;

		try {
			mbsc = RemoteMBeanServerFactory.getMBeanServer(properties);
		} catch (Exception e) {

			e.printStackTrace();

			printOutStackTrace("[getConnectionPoolData] :", e);
		}

		ObjectName query = null;

		try {
			// The pattern matches every JEUS MBean whose j2eeType is JDBCResource.
			query = new ObjectName("JEUS:j2eeType=JDBCResource,*");
		} catch (MalformedObjectNameException e1) {

			printOutStackTrace("[getConnectionPoolData] :", e1);
		}

		Set<ObjectInstance> names = null;

		try {
			names = mbsc.queryMBeans(query, null);
		} catch (IOException e) {

			printOutStackTrace("[getConnectionPoolData] :", e);
		}

		try {

			for (ObjectInstance instance : names) {
				ObjectName targetObject = instance.getObjectName();
				// An MBean without a name key makes toString throw, and the outer catch then ends
				// the loop.
				String name = targetObject.getKeyProperty("name").toString();

				// The proxy interface class is loaded once through loadClass and cached in a
				// static field for later calls.
				JDBCResourceMBean proxy = (JDBCResourceMBean) MBeanServerInvocationHandler
						.newProxyInstance(mbsc, targetObject,
								jdbcResourceMBeanClass == null ? (jdbcResourceMBeanClass = loadClass("jeus.management.j2ee.JDBCResourceMBean"))
										: jdbcResourceMBeanClass, false);

				JDBCStats jdbcStats = (JDBCStats) proxy.getstats();

				JDBCConnectionPoolStats[] connectionArray = jdbcStats
						.getConnectionPools();

				// A null or empty pool array takes the else branch, which stores -5 for every
				// metric.
				if ((connectionArray != null) && (connectionArray.length > 0)) {

					Hashtable innerHashtable = new Hashtable();

					// Every pool writes the same eight keys, so with several pools the table ends
					// up holding the values of the last pool in the array.
					for (int i = 0; i < connectionArray.length; i++) {

						innerHashtable.put("CreatedConnections", new Long(
								connectionArray[i].getCreateCount().getCount()));

						// Used = current pool size minus current free size; a pool of 20 with 5
						// free gives 15.
						innerHashtable.put("UsedConnections", new Long(
								(long) (connectionArray[i].getPoolSize()
										.getCurrent() - connectionArray[i]
										.getFreePoolSize().getCurrent())));

						innerHashtable.put("FreeConnections", new Long(
								connectionArray[i].getFreePoolSize()
										.getCurrent()));

						innerHashtable.put("TotalConnections", new Long(
								connectionArray[i].getPoolSize().getCurrent()));

						// The waiting time is taken from the minimum recorded wait, and the using
						// time from the maximum recorded use.
						innerHashtable.put("ConnWaitingTime", new Long(
								connectionArray[i].getWaitTime().getMinTime()));

						innerHashtable.put("ConnUsingTime", new Long(
								connectionArray[i].getUseTime().getMaxTime()));

						innerHashtable.put("ConnWaitingQueue", new Long(
								connectionArray[i].getWaitingThreadCount()
										.getCurrent()));

						innerHashtable.put("DestroyedConnections", new Long(
								connectionArray[i].getCloseCount().getCount()));

					}

					jdbcHashtable.put(name, innerHashtable);

				} else {

					printOut("no created connection pool");
					Hashtable innerHashtable = new Hashtable();

					// The sentinel -5 is cast from the double constant to long for each of the
					// eight keys.
					innerHashtable.put(
							"CreatedConnections",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put(
							"UsedConnections",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put(
							"FreeConnections",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put(
							"TotalConnections",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put(
							"ConnWaitingTime",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put(
							"ConnUsingTime",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put(
							"ConnWaitingQueue",
							new Long(
									(long) DEFAULT_MINUS_FIVE));

					innerHashtable.put("DestroyedConnections", new Long(
							(long) DEFAULT_MINUS_FIVE));

					jdbcHashtable.put(name, innerHashtable);

				}

				// Prints the whole table gathered so far after each resource.
				printOut("Connection pool data "+jdbcHashtable);
			}

		} catch (Exception e) {
			// Any failure, including a null result set from a failed query, ends the scan and
			// keeps the entries already gathered.
			printOutStackTrace("[getConnectionPoolData] :", e);
		}

		return jdbcHashtable;

	}

	/**
	 * Opens its own JNDI-based MBean connection and reads eight metrics from every ThreadPool
	 * MBean. It returns a table keyed by pool name. Each metric is read in its own try, so a
	 * failure reports 0 for that metric only.
	 */
	public Hashtable getThreadPoolData() {

		Hashtable properties = new Hashtable();
		properties.put(Context.INITIAL_CONTEXT_FACTORY,
				"jeus.jndi.JNSContextFactory");
		properties.put(Context.PROVIDER_URL, listenAddress + ":"
				+ listenerPort);
		properties.put(Context.SECURITY_PRINCIPAL, username);

		properties.put(Context.SECURITY_CREDENTIALS, password);

		MBeanServerConnection mbsc = null;

		try {
			mbsc = RemoteMBeanServerFactory.getMBeanServer(properties);
		} catch (Exception e) {

			e.printStackTrace();

			printOutStackTrace("[getThreadPoolData] :", e);
		}

		ObjectName query = null;

		try {
			// Matches MBeans by the jeusType key, not j2eeType.
			query = new ObjectName("JEUS:jeusType=ThreadPool,*");
		} catch (MalformedObjectNameException e1) {

			printOutStackTrace("[getThreadPoolData] :", e1);
		}

		Set<ObjectInstance> names = null;

		try {
			names = mbsc.queryMBeans(query, null);
		} catch (IOException e) {

			printOutStackTrace("[getThreadPoolData] :", e);
		}

		Hashtable threadPoolHashtable = new Hashtable();

		try {

			for (ObjectInstance instance : names) {
				ObjectName targetObject = instance.getObjectName();

				String name = targetObject.getKeyProperty("name").toString();

				Hashtable innerThreadPoolHashtable = new Hashtable();

				ThreadPoolMBean proxy = (ThreadPoolMBean) MBeanServerInvocationHandler
						.newProxyInstance(mbsc, targetObject,
								threadPoolMBeanClass == null ? (threadPoolMBeanClass = loadClass("jeus.management.j2ee.thread.ThreadPoolMBean"))
										: threadPoolMBeanClass, false);

				// Every metric starts at 0, which stays as the reported value when its read fails.
				Long poolSize = new Long(0);

				Long corePoolSize = new Long(0);
				Long activeCount = new Long(0);
				Long taskCount = new Long(0);
				Long maximumPoolSize = new Long(0);

				Long threadExecutionTime = new Long(0);
				Long queueWaitingTime = new Long(0);
				Long waitingQueueSize = new Long(0);

				ThreadPoolStats stats = null;
				TimeStatistic threadExecutionTimeStat = null;
				TimeStatistic queueWaitingTimeStat = null;
				RangeStatistic waitingQueueSizeStat = null;

				// Each attribute read has its own try, so one failure does not drop the other
				// metrics.
				try {
					poolSize = new Long(proxy.getPoolSize());
				} catch (Exception ex) {

				}

				try {

					corePoolSize = new Long(proxy.getCorePoolSize());
				} catch (Exception ex) {

				}
				try {

					activeCount = new Long(proxy.getActiveCount());
				} catch (Exception ex) {

				}
				try {

					taskCount = new Long(proxy.getTaskCount());
				} catch (Exception ex) {

				}
				try {

					maximumPoolSize = new Long(proxy.getMaximumPoolSize());
				} catch (Exception ex) {

				}
				try {

					// If getstats fails, stats stays null. The three reads below then throw, are
					// caught, and leave their statistics null, so the three derived values below
					// also stay 0.
					stats = (ThreadPoolStats) proxy.getstats();
				} catch (Exception ex) {

				}

				// extracting attributes from the stats

				try {
					threadExecutionTimeStat = stats.getThreadExecutionTime();
				} catch (Exception ex) {

				}
				try {
					queueWaitingTimeStat = stats.getQueueWaitingTime();
				} catch (Exception ex) {

				}
				try {
					waitingQueueSizeStat = stats.getWaitingQueueSize();
				} catch (Exception ex) {

				}

				try {
					// The two times are total accumulated times; the queue size is the current
					// value of a range statistic.
					threadExecutionTime = new Long(
							threadExecutionTimeStat.getTotalTime());
				} catch (Exception ex) {

				}
				try {
					queueWaitingTime = new Long(
							queueWaitingTimeStat.getTotalTime());
				} catch (Exception ex) {

				}
				try {
					waitingQueueSize = new Long(
							waitingQueueSizeStat.getCurrent());
				} catch (Exception ex) {

				}

				innerThreadPoolHashtable.put("PoolSize", poolSize);
				innerThreadPoolHashtable.put("CorePoolSize", corePoolSize);
				innerThreadPoolHashtable.put("ActiveCount", activeCount);
				innerThreadPoolHashtable.put("TaskCount", taskCount);
				innerThreadPoolHashtable.put("MaximumPoolSize",
						maximumPoolSize);
				innerThreadPoolHashtable.put("ThreadExecutionTime",
						threadExecutionTime);
				innerThreadPoolHashtable.put("QueueWaitingTime",
						queueWaitingTime);
				innerThreadPoolHashtable.put("WaitingQueueSize",
						waitingQueueSize);

				// Keyed by the name key; two MBeans with the same name leave only the later one.
				threadPoolHashtable.put(name, innerThreadPoolHashtable);
			}

			printOut("Thread Pool Hashtable :"+threadPoolHashtable);
		} catch (Exception e) {
			printOutStackTrace("[getThreadPoolData] :", e);
		}

		return threadPoolHashtable;
	}

	/**
	 * Reads five counters from every StatelessSessionBean MBean and returns them keyed by bean
	 * name, with 0 for any counter that fails. The query goes through the mbeanServer field, so
	 * jeusConnect must have succeeded first.
	 */
	public Hashtable getStateLessBeanData()
	{

		Hashtable properties = new Hashtable();
		properties.put(Context.INITIAL_CONTEXT_FACTORY,
				"jeus.jndi.JNSContextFactory");
		properties.put(Context.PROVIDER_URL, listenAddress + ":"
				+ listenerPort);
		properties.put(Context.SECURITY_PRINCIPAL, username);

		properties.put(Context.SECURITY_CREDENTIALS, password);

		ObjectName query = null;

		try {
			query = new ObjectName("JEUS:j2eeType=StatelessSessionBean,*");
		} catch (MalformedObjectNameException e1) {

			printOutStackTrace("[getThreadPoolData] :", e1);
		}

		Set<ObjectInstance> names = null;

		try {
			// Runs the query on the jeusConnect connection, while the proxies below use a separate
			// connection built from the JNDI properties.
			names = mbeanServer.queryMBeans(query, null);
		} catch (IOException e) {

			printOutStackTrace("[getThreadPoolData] :", e);
		}

		Hashtable statefulHashtable = new Hashtable();

		MBeanServerConnection mbsc = null;

		try {
			mbsc = RemoteMBeanServerFactory.getMBeanServer(properties);
		} catch (Exception e) {

			e.printStackTrace();

			printOutStackTrace("[getThreadPoolData] :", e);
		}

		try {

			for (ObjectInstance instance : names) {
				ObjectName targetObject = instance.getObjectName();

				String name = targetObject.getKeyProperty("name").toString();

				Hashtable innerStatefulHashtable = new Hashtable();

				// The class passed to the proxy is loaded once and cached in
				// statelessSessionBeanClass.
				StatelessSessionBeanStats proxy = (StatelessSessionBeanStats) MBeanServerInvocationHandler
						.newProxyInstance(
								mbsc,
								targetObject,
								statelessSessionBeanClass == null ? (statelessSessionBeanClass = loadClass("jeus.management.j2ee.StatelessSessionBean"))
										: statelessSessionBeanClass, false);

				// All five counters default to 0 and keep that value when their read throws.
				Long createCount = new Long(0);
				Long methodreadyCount = new Long(0);
				Long removeCount = new Long(0);
				Long activeEJBBeanCount = new Long(0);
				Long totalEJBBeanCount = new Long(0);

				try {

					createCount = new Long(proxy.getCreateCount().getCount());
				} catch (Exception ex) {

				}

				try {
					methodreadyCount = new Long(proxy.getMethodReadyCount()
							.getCurrent());
				} catch (Exception ex) {

				}

				try {
					removeCount = new Long(proxy.getRemoveCount().getCount());
				} catch (Exception ex) {

				}

				try {
					activeEJBBeanCount = new Long(proxy.getActiveEJBBeanCount()
							.getCurrent());
				} catch (Exception ex) {

				}

				try {
					totalEJBBeanCount = new Long(proxy.getTotalEJBBeanCount()
							.getCurrent());
				} catch (Exception ex) {

				}
				innerStatefulHashtable.put("CreateCount", createCount);

				innerStatefulHashtable.put("MethodReadyCount",
						methodreadyCount);

				innerStatefulHashtable.put("RemoveCount", removeCount);

				innerStatefulHashtable.put("ActiveEJBBeanCount",
						activeEJBBeanCount);

				innerStatefulHashtable.put("TotalEJBBeanCount",
						totalEJBBeanCount);


				// Each bean name maps to its five counters; a repeated name overwrites the earlier
				// entry.
				statefulHashtable.put(name, innerStatefulHashtable);

				printOut("StatefulSessionBeanStats  innerHt-----------> :"+ innerStatefulHashtable);
			}

		} catch (Exception e) {
			printOutStackTrace("[getThreadPoolData] :", e);
		}

		return statefulHashtable;
	}

	/**
	 * Connects through jeusConnect and reads every MBean that matches innerHashQuery. For each
	 * bean it keeps only the attributes named in list, expanding a "stats" attribute into typed
	 * counters. It returns a table keyed by bean name and always closes the connector before
	 * returning.
	 */
	public Hashtable getResults(String innerHashQuery, List list) {

		Hashtable mainHashtable = new Hashtable();

		String METHOD_NAME = "[getResults] :";
		// If jeusConnect fails, nothing is queried and the method goes on to cleanup, returning an
		// empty table.
		try {

			// connect to JEUS

			if (jeusConnect()) {
				// The caller supplies the ObjectName pattern; a malformed pattern throws and the
				// outer catch returns the empty table.
				ObjectName query = new ObjectName(innerHashQuery);
				Set<ObjectName> names = mbeanServer.queryNames(query, null);
				int counter = 0;


				// iterate each bean MBeanAttributeInfo

				Iterator<ObjectName> it = names.iterator();

				while (it.hasNext()) {
					counter++;
					ObjectName targetBeanObject = it.next();

					// get the value of name key

					String name = targetBeanObject.getKeyProperty("name");

					Hashtable innerResult = new Hashtable();

					// Every attribute is fetched with its own remote call before the list filter
					// is applied.
					MBeanAttributeInfo attributes[] = mbeanServer.getMBeanInfo(
							targetBeanObject).getAttributes();

					// for each attributes

					for (int i = 0; i < attributes.length; i++) {
						// The per-attribute try lets one failing attribute be skipped while the
						// rest of the bean is still read.
						try {

							String key = attributes [ i ]. getName();

							printOut(METHOD_NAME + "AttributeName ******** : "
									+ key);
							Object value = mbeanServer.getAttribute(
									targetBeanObject, key);

							printOut(METHOD_NAME+ "AttributeValue *********** :"+ value);

							// Only attributes named in list are kept. Null keys and null values
							// are skipped, and Hashtable would reject a null value in any case.
							if ((key != null) && (value != null)
									&& (list.contains(key))) {

								if (value.toString().trim()
										.equalsIgnoreCase("JVM")) {

								}

								// A "stats" attribute is not stored as is. Its runtime class picks
								// the expansion, and the instanceof checks below are independent
								// of each other.
								if (key.equals("stats")) {

									if (value instanceof ThreadPoolStatsImpl) {
										printOut(METHOD_NAME
												+ "Inside Threadpool Statistics ");

										// Fetches the same attribute a second time and casts it to
										// read its two totals and its waiting queue size.
										ThreadPoolStats threadPoolStats = (ThreadPoolStats) mbeanServer
												.getAttribute(targetBeanObject,
														key);

										innerResult.put("ThreadExecutionTime",
												(new Long(threadPoolStats
														.getThreadExecutionTime()
														.getTotalTime())));

										innerResult.put("QueueWaitingTime",
												(new Long(threadPoolStats
														.getQueueWaitingTime()
														.getTotalTime())));

										// The waiting queue size defaults to 0 when that statistic
										// is unavailable.
										Long waitingQueueSize = new Long(0);

										try {

											waitingQueueSize = new Long(
													threadPoolStats
															.getWaitingQueueSize()
															.getCurrent());
										} catch (Exception ex) {

										}

										innerResult.put("WaitingQueueSize",
												waitingQueueSize);

									}

									// The same eight JDBC metrics as getConnectionPoolData, but
									// here a null pool array throws into the per-attribute catch
									// and no -5 defaults are written; with several pools the last
									// pool's values remain.
									if (value instanceof JDBCStatsImpl) {

										JDBCStats jdbcStats = (JDBCStats) mbeanServer
												.getAttribute(targetBeanObject,
														key);

										JDBCConnectionPoolStats[] connectionArray = jdbcStats
												.getConnectionPools();

										for (int l = 0; l < connectionArray.length; l++) {

											innerResult
													.put("CreatedConnections",
															new Long(
																	connectionArray[l]
																			.getCreateCount()
																			.getCount()));

											innerResult
													.put("UsedConnections",
															new Long(
																	(long) (connectionArray[l]
																			.getPoolSize()
																			.getCurrent() - connectionArray[l]
																			.getFreePoolSize()
																			.getCurrent())));

											innerResult
													.put("FreeConnections",
															new Long(
																	connectionArray[l]
																			.getFreePoolSize()
																			.getCurrent()));

											innerResult
													.put("TotalConnections",
															new Long(
																	connectionArray[l]
																			.getPoolSize()
																			.getCurrent()));

											innerResult
													.put("ConnWaitingTime",
															new Long(
																	connectionArray[l]
																			.getWaitTime()
																			.getMinTime()));

											innerResult
													.put("ConnUsingTime",
															new Long(
																	connectionArray[l]
																			.getUseTime()
																			.getMaxTime()));

											innerResult
													.put("ConnWaitingQueue",
															new Long(
																	connectionArray[l]
																			.getWaitingThreadCount()
																			.getCurrent()));

											innerResult
													.put("DestroyedConnections",
															new Long(
																	connectionArray[l]
																			.getCloseCount()
																			.getCount()));

										}
									}

									if (value.equals("JVM")) {

									}

									// j2ee stateful

									if (value instanceof StatefulSessionBeanStatsImpl) {

										// Stateful beans are read through a proxy on the bean's
										// own ObjectName using the cached StatefulSessionBean
										// class, and nine counters are stored.
										StatefulSessionBeanStats proxy = (StatefulSessionBeanStats) MBeanServerInvocationHandler
												.newProxyInstance(
														mbeanServer,
														targetBeanObject,
														statefulSessionBeanClass == null ? (statefulSessionBeanClass = loadClass("jeus.management.j2ee.StatefulSessionBean"))
																: statefulSessionBeanClass,
														false);

										innerResult
												.put("CreateCount", new Long(
														proxy.getCreateCount()
																.getCount()));

										innerResult
												.put("MethodReadyCount",
														new Long(
																proxy.getMethodReadyCount()
																		.getCurrent()));

										innerResult
												.put("RemoveCount", new Long(
														proxy.getRemoveCount()
																.getCount()));

										innerResult
												.put("PassiveCount", new Long(
														proxy.getPassiveCount()
																.getCurrent()));

										innerResult
												.put("ActiveEJBObjectCount",
														new Long(
																proxy.getActiveEJBObjectCount()
																		.getCurrent()));

										innerResult
												.put("AutoRemovedEJBObjectCount",
														new Long(
																proxy.getAutoRemovedEJBObjectCount()
																		.getCount()));

										innerResult
												.put("TotalEJBObjectCount",
														new Long(
																proxy.getTotalEJBObjectCount()
																		.getCurrent()));

										innerResult
												.put("ActiveEJBBeanCount",
														new Long(
																proxy.getActiveEJBBeanCount()
																		.getCurrent()));

										innerResult
												.put("TotalEJBBeanCount",
														new Long(
																proxy.getTotalEJBBeanCount()
																		.getCurrent()));


										printOut(METHOD_NAME
												+ "StatefulSessionBeanStats  innerHt-----------> :"
												+ innerResult);

									}


									if (value instanceof StatelessSessionBeanStatsImpl) {

										// Stateless beans are read from the attribute value itself
										// rather than through a proxy, and five counters are
										// stored.
										StatelessSessionBeanStats stateLessStatsImpl = (StatelessSessionBeanStats) mbeanServer
												.getAttribute(targetBeanObject,
														key);

										innerResult
												.put("CreateCount", new Long(
														stateLessStatsImpl
																.getCreateCount()
																.getCount()));

										innerResult
												.put("MethodReadyCount",
														new Long(
																stateLessStatsImpl
																		.getMethodReadyCount()
																		.getCurrent()));

										innerResult
												.put("RemoveCount", new Long(
														stateLessStatsImpl
																.getRemoveCount()
																.getCount()));

										innerResult
												.put("ActiveEJBBeanCount",
														new Long(
																stateLessStatsImpl
																		.getActiveEJBBeanCount()
																		.getCurrent()));

										innerResult
												.put("TotalEJBBeanCount",
														new Long(
																stateLessStatsImpl
																		.getTotalEJBBeanCount()
																		.getCurrent()));


										printOut(METHOD_NAME
												+ "StatelessSessionBeanStats innerHt-----------> :"
												+ innerResult);

									}


									// JTA statistics are only logged by name; nothing is added to
									// the bean's result.
									if (value instanceof JTAStatsImpl) {
										Stats jTAStatsImpl;

										printOut(METHOD_NAME
												+ "This is JTAStats.........");
										Object lastValue = mbeanServer
												.getAttribute(targetBeanObject,
														key);

										jTAStatsImpl = (Stats) lastValue;
										String[] statsarray = jTAStatsImpl
												.getStatisticNames();

										for (int p = 0; p < statsarray.length; p++) {
											printOut(METHOD_NAME
													+ "JTA Stats Names: "
													+ statsarray[p]);

										}
									}

								} else if (null != value) {

									// Any other listed attribute is stored as the object the
									// server returned.
									innerResult.put(key, value);
								}
							}
						} catch (Exception e) {
							logMessage = METHOD_NAME
									+ "Exception occur in bean Iterator ";

							printOutStackTrace(logMessage, e);

							logMessage = "";
							e.printStackTrace();
						}

					}


					// Hashtable rejects null, so a bean without a name key throws here; the outer
					// catch then ends the scan and keeps the beans already stored.
					innerResult.put("Name", name);


					// Keyed by name, so beans that share a name overwrite one another.
					mainHashtable.put(name, innerResult);

				}
			}

		} catch (Exception e) {

			logMessage = METHOD_NAME + "Exception occur ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();
		}

		printOut(METHOD_NAME + "Result : " + mainHashtable);

		// close connection

		if (null != mbeanServer) {
			logMessage = METHOD_NAME
					+ "Going to close the MBeanServerConnection ";

			printOut(logMessage);
			logMessage = "";

			// The connection is closed here only if the object also implements JMXConnector.
			if (mbeanServer instanceof JMXConnector) {
				try {
					((JMXConnector) mbeanServer).close();

					logMessage = METHOD_NAME
							+ "MBeanServerConnection is closed ";
				} catch (IOException e) {
					logMessage = METHOD_NAME
							+ "Error in while close MBeanServerConnection ";

					printOutStackTrace(logMessage, e);

					logMessage = "";
					e.printStackTrace();
				}
			}

		} else {
			logMessage = METHOD_NAME
					+ "JMBeanServerConnection null,so no need to close the MBeanServerConnection";

			printOut(logMessage);
			logMessage = "";
		}

		// Closing the connector here means the next getResults call connects again; the
		// mbeanServer field still refers to the closed connection.
		if (null != connector) {
			logMessage = METHOD_NAME + "Going to close the JMX connector ";

			printOut(logMessage);
			logMessage = "";
			try {
				connector.close();
			} catch (IOException e) {
				logMessage = METHOD_NAME
						+ "Exception occur while close the JMX connector ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();
			}
			logMessage = METHOD_NAME + "After call close JMX connector ";

			printOut(logMessage);
			logMessage = "";
		} else {
			logMessage = METHOD_NAME
					+ "JMX connector null,so no need to close the jmx connection";

			printOut(logMessage);
			logMessage = "";
		}

		return mainHashtable;
	}

	/**
	 * Returns the "JEUS Version" value from the system-info command, or null when the request,
	 * parsing or lookup yields nothing.
	 */
	protected String getJEUSVersion() {

		String jeusVersion = null;

		Hashtable jvmMeasureData = getJVMInfoMeasureData();

		// A null table, an empty table or a table without the key gives null.
		if ((jvmMeasureData != null) && (!jvmMeasureData.isEmpty())
				&& (jvmMeasureData.size() > 0)) {
			if (jvmMeasureData.containsKey("JEUS Version")) {
				jeusVersion = (String) jvmMeasureData.get("JEUS Version");
			}

		}

		return jeusVersion;
	}

	/**
	 * Sends system-info with the bare server name as its only option, unlike the other commands,
	 * which use "-server NAME". It returns the parsed table, or null when the response is null or
	 * blank.
	 */
	protected Hashtable getJVMInfoMeasureData() {

		final String METHOD_NAME= "[getJVMInfoMeasureData] : ";
		String jsonString = null;
		String response = null;

		Hashtable jvmMeasureData = null;

		try {

			// prepare JSON request for system-info

			StringBuffer jsonBuffer = new StringBuffer();
			// The resulting shape is {"jeusadmin": {"command":
			// "system-info","options":["NAME"],"argument": null}}.
			jsonBuffer.append("{");
			jsonBuffer.append("\"jeusadmin\": {");
			jsonBuffer.append("\"command\": \"system-info\",");

			jsonBuffer.append("\"options\":[");
			jsonBuffer.append("\"" + server_name + "\"");

			jsonBuffer.append("],");

			jsonBuffer.append("\"argument\": null");
			jsonBuffer.append("}");

			jsonBuffer.append("}");

			jsonString = jsonBuffer.toString();

			response = executeAPIRequest(jsonString);

			printOut(METHOD_NAME +"Request json string is  :"+ response);

			// A null or blank response, which includes the "" from setup failures, returns null
			// without parsing.
			if ((response == null) || (response.trim().length() == 0)) {

				return null;

			}

			jvmMeasureData = new Hashtable();

			// The freshly created table is replaced by getJVMInfoData's result, which may be null.
			jvmMeasureData = getJVMInfoData(response);
		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

		}

		printOut(METHOD_NAME+"Jeus JVM measure data returns "+jvmMeasureData);

		return jvmMeasureData;
	}

	/**
	 * Walks jeusadmin-result, then data, then each section's rows, and for rows under a title
	 * starting "JEUS JVM Information" reads each row's values pair. Only the "JEUS Version" pair
	 * is kept.
	 */
	private Hashtable getJVMInfoData(String responseData)

	{

		final String METHOD_NAME= "[getJVMInfoData] : ";
		Hashtable jvmInfodata = null;

		try {

			JSONParser parser = new JSONParser();

			JSONArray jsonArray = new JSONArray();

			JSONObject restObject = (JSONObject) parser.parse(responseData);
			JSONObject jeusAdminObject = (JSONObject) restObject
					.get("jeusadmin-result");

			// A missing or empty data array returns null before the table is created.
			jsonArray = (JSONArray) jeusAdminObject.get("data");

			if ((null == jsonArray) || (jsonArray.isEmpty())
					|| (jsonArray.size() == 0)) {
				return null;
			}

			jvmInfodata = new Hashtable();

			JSONObject jsonInnerObject = null;
			JSONArray jsonRowArray = null;

			for (int i = 0; i < jsonArray.size(); i++) {

				jsonInnerObject = new JSONObject();

				jsonInnerObject = (JSONObject) jsonArray.get(i);

				// Concatenating with "" turns a missing title into the text "null", which simply
				// fails the prefix test.
				String title = ("" + jsonInnerObject.get("title")).toString();

				// get the records for "JEUS JVM Information" title

				if (title.startsWith("JEUS JVM Information")) {

					// Only sections whose title starts with the JVM information prefix are
					// scanned; other sections are ignored.
					jsonRowArray = (JSONArray) jsonInnerObject.get("rows");
					if ((null != jsonRowArray) && (!jsonRowArray.isEmpty())
							&& (jsonRowArray.size() != 0)) {

						for (int j = 0; j < jsonRowArray.size(); j++) {

							JSONObject jsonValuesObject = (JSONObject) jsonRowArray
									.get(j);

							JSONArray valuesArray = (JSONArray) jsonValuesObject
									.get("values");

							if ((null == valuesArray) || (valuesArray.isEmpty())
									|| (valuesArray.size() == 0)) {
							} else {
								// values[0] is the key and values[1] the value. A one-element
								// array throws IndexOutOfBoundsException, and the outer catch
								// returns whatever was collected before.
								String key = ("" + valuesArray.get(0).toString()
										.trim()).toString();
								String value = ("" + valuesArray.get(1).toString()
										.trim()).toString();

								// A blank value is stored as "-" so the table never holds an empty
								// string for the version.
								value = (value.length() == 0) ? "-" : value;

								// The key match ignores case, but the table key is always "JEUS
								// Version", so later lookups use that exact spelling.
								if (key.equalsIgnoreCase("JEUS Version")) {
									jvmInfodata.put("JEUS Version", value);

								}

							}
						}
					}
				}

			}

		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();
		}

		return jvmInfodata;

	}

	/**
	 * On the first call it decides once whether the server is JEUS 8 or later, from the "version"
	 * parameter or by asking the server. Each call then opens a JMX connection through the
	 * matching transport and stores connector and mbeanServer. It returns true only when
	 * mbeanServer was obtained.
	 */
	public boolean jeusConnect() {

		final String METHOD_NAME= "[jeusConnect] :";

		// Detection runs once per instance; later calls reuse isJEUS8andAbove.
		if (isFirstTime) {

			String version = getValueForParam("version");

			if ((null == version) || (version.trim().length() == 0)
					|| (version.equalsIgnoreCase("none"))
					|| (version.equalsIgnoreCase("null"))) {

				printOut(METHOD_NAME+"Going to check JEUS version  ");

				String versionFromServer = getJEUSVersion();

				printOut(METHOD_NAME+"JEUS version  by discovered :"+versionFromServer);

				// Splits the reported version on spaces and parses the second token; "JEUS 8"
				// gives 8.0, while a single token or an unparsable second token leaves the default
				// 7.
				StringTokenizer tokens = new StringTokenizer(versionFromServer,
						" ");

				double serverVersion = 7;
				printOut(METHOD_NAME+"JEUS version : Number of tokens  :"
						+ tokens.countTokens());

				if (tokens.hasMoreTokens()) {

					tokens.nextToken();
					if (tokens.hasMoreTokens()) {
						String v = tokens.nextToken();

						try {
							serverVersion = Double.parseDouble(v);
						} catch (Exception ex) {

							serverVersion = 7;
						}

					}

				}

				// A discovered version counts as newer only at 8 or above.
				if (serverVersion >= 8) {

					isJEUS8andAbove = true;

				} else {

					isJEUS8andAbove = false;
				}

			} else {

				// check if user is running in jeus 8 or above ?

				try {

					// User input is parsed as a number; text such as "8.0" gives 8.0, and anything
					// unparsable falls back to 7.
					jeusVersion = Double.parseDouble(version);

					printOut(METHOD_NAME+"JEUS version by user input :"
							+ jeusVersion);

				} catch (Exception ex) {
					jeusVersion = 7;
				}

				// Any user-given value above 7, for example 7.5, selects the newer transport.
				if (jeusVersion > 7) {

					isJEUS8andAbove = true;

				} else {

					isJEUS8andAbove = false;
				}

			}

			printOut(METHOD_NAME+ " Very First time  : isJEUS8andAbove ? :"+ isJEUS8andAbove);
			isFirstTime = false;

		}

		printOut(METHOD_NAME+ " After First time  : isJEUS8andAbove ? :"+ isJEUS8andAbove);

		if (!isJEUS8andAbove) {

			// use this code for JEUS 7 and below

			printOut(METHOD_NAME+"Going to connect with export name ");

			// Older servers use RMI JMX found through JEUS JNDI, with the provider URL built from
			// the listener address and port.
			final Hashtable jndiEnv = new Hashtable();

			jndiEnv.put("jmx.remote.protocol.provider.pkgs",
					"com.sun.jmx.remote.protocol");

			jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY,
					"jeus.jndi.JEUSContextFactory");

			jndiEnv.put(Context.PROVIDER_URL, listenAddress + ":"
					+ listenerPort);

			jndiEnv.put(Context.SECURITY_PRINCIPAL, username);

			jndiEnv.put(Context.SECURITY_CREDENTIALS, password);

			JMXServiceURL serviceURL = null;
			try {
				serviceURL = new JMXServiceURL("service:jmx:rmi:///jndi/"
						+ exportName);

				printOut(METHOD_NAME+"JMXURL "+serviceURL);
			} catch (MalformedURLException e) {
				logMessage = METHOD_NAME
						+ "Error in JMXService url ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();
				return false;
			}

			// The cast applies before the division, so the inherited timeout of 120 gives 24, and
			// any result below 30000 is raised to 30000 ms.
			int timeout = (int) this.timeout / 5;

			if ((timeout == 0) || (timeout < 30000)) {
				timeout = 30000;
			}
			// timeout of requests the remote server is waiting for

			if (timeout > 0)
				jndiEnv.put("jmx.remote.x.request.waiting.timeout",
						Long.toString(timeout));

			try {

				// Bounded connect; a failure closes any connector already assigned and returns
				// false.
				connector = connectWithTimeoutForJEUS7(serviceURL, timeout,
						TimeUnit.MILLISECONDS, jndiEnv);
				printOut(METHOD_NAME+"JMXConnect "+connector);

			} catch (IOException e) {
				logMessage = METHOD_NAME
						+ "Error in JMXConnectorFactor";

				printOutStackTrace(logMessage, e);

				logMessage = "";

				e.printStackTrace();
				// close connection if any

				if (null != connector) {
					logMessage = METHOD_NAME
							+ "Going to close the JMX connector ";

					printOut(logMessage);
					logMessage = "";
					try {
						connector.close();
					} catch (IOException ee) {
						logMessage = METHOD_NAME
								+ "Exception occur while close the JMX connector in jeus 7 and below ";

						printOutStackTrace(logMessage, e);

						logMessage = "";
						ee.printStackTrace();
					}
					logMessage = METHOD_NAME
							+ "After call close JMX connector ";

					printOut(logMessage);
					logMessage = "";
				}

				return false;
			}

			// invoke connect method()

			try {

				// The JMX API makes connect() a no-op on a connector that is already connected, so
				// this call only matters if the factory result is not yet connected.
				connector.connect();

			} catch (Exception e) {
				logMessage = METHOD_NAME + "Error in JMXConnector ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();

				// close connection if any

				if (null != connector) {
					logMessage = METHOD_NAME
							+ "Going to close the JMX connector ";

					printOut(logMessage);
					logMessage = "";
					try {
						connector.close();
					} catch (IOException ee) {
						logMessage = METHOD_NAME
								+ "Exception occur while close the JMX connector in jeus 7 and below ";

						printOutStackTrace(logMessage, e);

						logMessage = "";
						ee.printStackTrace();
					}
					logMessage = METHOD_NAME
							+ "After call close JMX connector ";

					printOut(logMessage);
					logMessage = "";
				}
				return false;
			}

			try {

				// The connection is stored in the mbeanServer field for getResults and
				// getStateLessBeanData.
				mbeanServer = connector.getMBeanServerConnection();

			} catch (IOException e) {
				logMessage = METHOD_NAME + "Error in MBeanServerConnection ";

				printOutStackTrace(logMessage, e);

				logMessage = "";
				e.printStackTrace();

				// close connection if any
				if (null != mbeanServer) {

					if (mbeanServer instanceof JMXConnector) {
						try {
							((JMXConnector) mbeanServer).close();
							;
						} catch (IOException ee) {
							logMessage = METHOD_NAME
									+ "Error in while close MBeanServerConnection for jeus 7 and below ";

							printOutStackTrace(logMessage, ee);

							logMessage = "";
							ee.printStackTrace();
						}
					}

				}
				return false;
			}
			printOut(METHOD_NAME+"Connected successfully with export name "+ exportName);

			return true;

		}


		// JEUS 8 and above so we need to connect with JeusMBeanServer

		printOut(METHOD_NAME + "Going to connect with JeusMBeanServer ");

		JMXServiceURL serviceURL = null;

		// Newer servers are reached over the jmxmp protocol at listenAddress:listenerPort with the
		// path /JeusMBeanServer, using the JEUS protocol provider package.
		String urlPath = "/JeusMBeanServer";
		int timeout = 0; // default 0
		Hashtable clientEnv = new Hashtable();
		clientEnv.put("jmx.remote.protocol.provider.pkgs",
				"jeus.management.remote.protocol");
		clientEnv.put(Context.SECURITY_PRINCIPAL, username);
		clientEnv.put(Context.SECURITY_CREDENTIALS, password);

		printOut(METHOD_NAME + "listenerPort :" + listenerPort);

		int portnum = 0;

		try {
			// Unlike the older path, this one needs a numeric listener port, and a non-numeric
			// value returns false.
			portnum = Integer.parseInt(listenerPort);
		} catch (Exception e) {
			logMessage = METHOD_NAME
					+ "Error while parsing listenerPort ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();
			return false;
		}

		try {
			serviceURL = new JMXServiceURL("jmxmp", listenAddress, portnum,
					urlPath);
			printOut(METHOD_NAME + "serviceURL " + serviceURL);
		} catch (MalformedURLException e) {
			logMessage = METHOD_NAME + "Error in JMXServiceURL ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

			return false;
		}

		// Same clamp as the older path: below 30000 becomes 30000 ms.
		int timeout2 = (int) this.timeout / 5;
		if ((timeout2 == 0) || (timeout2 < 30000)) {
			timeout2 = 30000;
		}
		// timeout of requests the remote server is waiting for
		if (timeout2 > 0)
			clientEnv.put("jmx.remote.x.request.waiting.timeout",
					Long.toString(timeout2));

		try {

			// The helper returns the connector from JMXConnectorFactory.connect, so no separate
			// connect() call follows.
			connector = connectWithTimeoutForJEUS8(serviceURL, timeout2,
					TimeUnit.MILLISECONDS, clientEnv);

		} catch (IOException e) {
			logMessage = METHOD_NAME + "Error in JMXConnectorFactory";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

			// close connection if any
			if (null != connector) {
				logMessage = METHOD_NAME + "Going to close the JMX connector ";

				printOut(logMessage);
				logMessage = "";
				try {
					connector.close();
				} catch (IOException ioe) {
					logMessage = METHOD_NAME
							+ "Exception occur while close the JMX connector in jeus 8 and above ";

					printOutStackTrace(logMessage, e);

					logMessage = "";
					ioe.printStackTrace();
				}
				logMessage = METHOD_NAME + "After call close JMX connector ";

				printOut(logMessage);
				logMessage = "";
			}
			return false;
		}

		try {
			// Success here is the only path that returns true for newer servers.
			mbeanServer = connector.getMBeanServerConnection();

		} catch (IOException e) {
			logMessage = METHOD_NAME + "Error in MBeanServerConnection ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

			// close connection if any
			if (null != mbeanServer) {
				if (mbeanServer instanceof JMXConnector) {
					try {
						((JMXConnector) mbeanServer).close();
						;
					} catch (IOException ioe) {
						logMessage = METHOD_NAME
								+ "Error in while close MBeanServerConnection for jeus 8 and above ";

						printOutStackTrace(logMessage, ioe);

						logMessage = "";
						ioe.printStackTrace();
					}
				}

			}

			return false;
		}

		printOut(METHOD_NAME
				+ "Connected successfully with  JeusMBeanServer for JEUS 8 and above versions ");

		return true;
	}

	/**
	 * The \A delimiter matches only at the start of input, so the first token is the whole stream
	 * decoded with the default charset; an empty stream gives "".
	 */
	protected String decodeResponse(InputStream APIResponseStream)
			throws IOException {

		Scanner scanner = new Scanner(APIResponseStream); scanner . useDelimiter("\\A");

		return scanner.hasNext() ? scanner.next() : "";

	}

	/**
	 * Sends the server-info command for server_name and returns the raw response text, or null if
	 * building or sending the request throws.
	 */
	protected String serverState() {
		String jsonString = null;
		String response = null;

		String METHOD_NAME = "[serverState] :";

		try {

			// prepare jsonstring

			StringBuffer jsonBuffer = new StringBuffer();
			jsonBuffer.append("{");
			jsonBuffer.append("\"jeusadmin\": {");
			jsonBuffer.append("\"command\": \"server-info\",");
			jsonBuffer.append("\"options\":[");
			// The option is a single string holding both the flag and the value, "-server NAME".
			jsonBuffer.append("\"-server " + server_name + "\"");

			jsonBuffer.append("],");

			jsonBuffer.append("\"argument\": null");
			jsonBuffer.append("}");

			jsonBuffer.append("}");

			jsonString = jsonBuffer.toString();

			printOut(METHOD_NAME + "Request json string is  :" + jsonString);

			response = executeAPIRequest(jsonString);
		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

		}
		return response;
	}

	/**
	 * Sends list-jms-destinations for server_name and returns the raw response, or null on an
	 * exception.
	 */
	protected String jmsDestinationList() {
		String response = null;
		String jsonString = null;

		String METHOD_NAME = "[jmsDestinationList] :";

		try {

			StringBuffer jsonBuffer = new StringBuffer();
			jsonBuffer.append("{");
			jsonBuffer.append("\"jeusadmin\": {");
			jsonBuffer.append("\"command\": \"list-jms-destinations\",");
			jsonBuffer.append("\"options\":[");
			jsonBuffer.append("\"-server " + server_name + "\"");

			jsonBuffer.append("],");

			jsonBuffer.append("\"argument\": null");
			jsonBuffer.append("}");

			jsonBuffer.append("}");

			jsonString = jsonBuffer.toString();

			printOut(METHOD_NAME + "Request json string is  :" + jsonString);

			response = executeAPIRequest(jsonString);
		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

		}
		return response;
	}

	/**
	 * Sends list-jms-destinations with two option strings, "-server NAME" and "-name DEST", and
	 * returns the raw response, or null on an exception.
	 */
	protected String jmsDataRequest(String jmdDestinationName) {

		String METHOD_NAME = "[jmsDataRequest] :";
		String response = null;
		String jsonString = null;

		try {

			StringBuffer jsonBuffer = new StringBuffer();
			jsonBuffer.append("{");
			jsonBuffer.append("\"jeusadmin\": {");
			jsonBuffer.append("\"command\": \"list-jms-destinations\",");
			jsonBuffer.append("\"options\":[");
			// The trailing comma inside the appended text separates the two options in the JSON
			// array.
			jsonBuffer.append("\"-server " + server_name + "\",");

			jsonBuffer.append("\"-name " + jmdDestinationName + "\"");

			jsonBuffer.append("],");

			jsonBuffer.append("\"argument\": null");
			jsonBuffer.append("}");

			jsonBuffer.append("}");

			jsonString = jsonBuffer.toString();

			printOut(METHOD_NAME + "Request json string is  :" + jsonString);

			response = executeAPIRequest(jsonString);
		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

		}
		return response;
	}

	/**
	 * Sends application-info for server_name and returns the raw response, or null on an
	 * exception.
	 */
	protected String applicationListAndStatus() {
		String response = null;
		String jsonString = null;
		String METHOD_NAME = "[applicationListAndStatus] :";
		// preapre JSON request for application list and status

		try {
			// prepare jsonstring

			StringBuffer jsonBuffer = new StringBuffer();
			jsonBuffer.append("{");
			jsonBuffer.append("\"jeusadmin\": {");
			jsonBuffer.append("\"command\": \"application-info\",");
			jsonBuffer.append("\"options\":[");
			jsonBuffer.append("\"-server " + server_name + "\"");

			jsonBuffer.append("],");

			jsonBuffer.append("\"argument\": null");
			jsonBuffer.append("}");

			jsonBuffer.append("}");

			jsonString = jsonBuffer.toString();

			printOut(METHOD_NAME + "Request json string is  :" + jsonString);

			response = executeAPIRequest(jsonString);
		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

		}
		return response;
	}

	/**
	 * Sends show-web-statistics for server_name and returns the raw response, or null on an
	 * exception.
	 */
	protected String applicationStatistics() {
		String response = null;
		String jsonString = null;
		String METHOD_NAME = "[applicationStatistics] :";

		try {
			// prepare jsonstring

			StringBuffer jsonBuffer = new StringBuffer();
			jsonBuffer.append("{");
			jsonBuffer.append("\"jeusadmin\": {");
			jsonBuffer.append("\"command\": \"show-web-statistics\",");
			jsonBuffer.append("\"options\":[");
			jsonBuffer.append("\"-server " + server_name + "\"");

			jsonBuffer.append("],");

			jsonBuffer.append("\"argument\": null");
			jsonBuffer.append("}");

			jsonBuffer.append("}");

			jsonString = jsonBuffer.toString();

			printOut(METHOD_NAME + "Request json string is  :" + jsonString);

			response = executeAPIRequest(jsonString);
		} catch (Exception e) {
			logMessage = METHOD_NAME + "Exception raised ";

			printOutStackTrace(logMessage, e);

			logMessage = "";
			e.printStackTrace();

		}
		return response;
	}

	/**
	 * Parses data as a double, returning the -5 sentinel for null or unparsable text; "12.5" gives
	 * 12.5 and "abc" gives -5.0.
	 */
	public double convertToDouble(String data) {

		double doubleData = DEFAULT_MINUS_FIVE;

		try {
			doubleData = Double.parseDouble(data);
		} catch (Exception e) {
			printOut("Exception occur in convertToDouble with \" " + data
					+ " \"");
		}

		return doubleData;
	}

	/**
	 * Rounds to at most two decimals by formatting with "#.##" and parsing the text back; 3.14159
	 * becomes 3.14 and 0.00001 formats as "0", giving 0.0.
	 */
	public double removeExpAndRound(double decimal) {
		final String METHOD_NAME = "#.##" ;
		final String DOUBLE_METHOD_NAME = "0.0";
		DecimalFormat df = null;
		BigDecimal bd = null;
		double returnData = 0;

		try {
			// new BigDecimal throws for NaN or infinity, and the outer catch returns 0.0.
			bd = new BigDecimal (decimal);
			decimal = bd.doubleValue();

			// DecimalFormat rounds half-even by default, and "#.##" drops trailing zeros, so 2.50
			// formats as "2.5".
			df = new DecimalFormat(METHOD_NAME);
			try {
				returnData = Double.parseDouble(df.format(decimal).toString());
			} catch (Exception e) {
				// If the formatted text does not parse back as a double, the result is 0.0.
				returnData = Double.parseDouble(DOUBLE_METHOD_NAME);

			}

		} catch (Exception ex) {
			returnData = Double.parseDouble(DOUBLE_METHOD_NAME);

		}
		return returnData;
	}

	/**
	 * Always prints; the two-argument form lets callers switch a line off.
	 */
	public void printOut(String text) {

		printOut(text, true);
	}

	public void printOut(String text, boolean printOut) {

		if (printOut) {
			// Prints lines shaped like " >> [ reportingName ] : [ entity ] : [ MM/dd/yyyy HH:mm:ss
			// ] : >> text".
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + EG_SDF.format(new Date()) + " ] : >> "
					+ text);
		}

	}

	/**
	 * The three log helpers differ only in the level prefix passed to logToErrorFile.
	 */
	public void putErrorMessageToLogfile(String text) {

		logToErrorFile("ERROR :", (reportingName + " : " + entity), text);

	}


	public void putInfoMessageToLogfile(String text) {

		logToErrorFile("INFO :", (reportingName + " : " + entity), text);

	}


	public void putWarningMessageToLogfile(String text) {

		logToErrorFile("WARNING :", (reportingName + " : " + entity), text);

	}


	/**
	 * Prints only the exception's toString to standard output but writes the full stack trace to
	 * the error log.
	 */
	public void printOutStackTrace(String methodName, Exception e) {
		final String CLASS_NAME = "[StackTrace] :";
		String stackTraceLog = CLASS_NAME + methodName + " :";

		String stackTrace = null;

		try {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			stackTrace = writer.toString();

			printWriter.close();

		} catch (Exception e1) {
			// If rendering the trace fails, the exception's toString is logged instead.
			stackTrace = e.toString();

		}

		// log the data
		printOut(stackTraceLog + e.toString());

		// log into error log file

		putErrorMessageToLogfile(stackTraceLog + stackTrace);

	}

	/**
	 * Polls worker.done until a limit of two fifths of measurePeriod, returning true if the worker
	 * finished. On timeout it interrupts and stops the worker and returns false.
	 */
	private boolean checkForTimeout(JeusConnectionThread worker) {
		final String METHOD_NAME = "[checkForTimeout] :";

		long totalSleepTime = 0;

		long sleepInterval = 250;

		// Integer arithmetic: a measurePeriod of 300000 gives 300000 / 5 * 2 = 120000 ms, which is
		// 480 polls of 250 ms.
		long timeOutSpecified = this.measurePeriod / 5 * 2;

		logMessage = METHOD_NAME + "Timed out to kill the thread approx :"
				+ timeOutSpecified;
		printOut(logMessage);
		logMessage = "";

		do {

			// The interval is raised to EgAgentCommon.minimumSleep on every pass, and this can
			// also undo the final-step shrink below.
			if (sleepInterval < EgAgentCommon.minimumSleep) {
				sleepInterval = EgAgentCommon.minimumSleep;
			}

			suspendForPeriod(sleepInterval);

			if (worker.done) {

				return true;
			}

			totalSleepTime = totalSleepTime + sleepInterval;

			// Reaching the limit ends the wait even if the worker is still blocked on the network.
			if (totalSleepTime >= timeOutSpecified) {

				logMessage = METHOD_NAME
						+ "Timed out and hence going to kill the thread :"
						+ System.currentTimeMillis();

				printOut(logMessage);

				putWarningMessageToLogfile(logMessage);


				logMessage = "";

				worker.interrupt();

				Thread.currentThread().yield();

				logMessage = METHOD_NAME
						+ "Timed out and killed the thread :"
						+ System.currentTimeMillis();

				printOut(logMessage);

				putWarningMessageToLogfile(logMessage);


				logMessage = "";

				worker.stop();

				worker = null;

				return false;

			}

			// Shrinks the last step so the total lands on the limit; with a 1000 ms limit and 300
			// ms steps the sleeps are 300, 300, 300 and then 100.
			if ((timeOutSpecified - totalSleepTime) < sleepInterval) {

				sleepInterval = (timeOutSpecified - totalSleepTime);

			}

		} while (sleepInterval > 0);

		// Exit path when the interval drops to zero or below; the worker is stopped the same way
		// as on timeout.
		logMessage = METHOD_NAME
				+ "sleepTime less than zero in checkForTimeout :"
				+ System.currentTimeMillis();

		printOut(logMessage);

		putWarningMessageToLogfile(logMessage);

		logMessage = "";

		worker.interrupt();

		Thread.currentThread().yield();

		worker.stop();

		worker = null;

		return false;

	}

	/**
	 * Sleeps until the wall-clock end time, recomputing the remainder after each wake. An
	 * interrupt is caught and printed, so it does not shorten the wait, and a period of zero or
	 * less returns at once.
	 */
	private void suspendForPeriod(long period) {
		long endTime = System.currentTimeMillis() + period;

		while (period > 0) {
			try {
				Thread.sleep(period);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
			period = endTime - System.currentTimeMillis();
		}

	}

	/**
	 * Same contract as convertToDouble without logging: null or unparsable text gives -5.
	 */
	protected double getDoubleValue(String str) {
		double returnValue = DEFAULT_MINUS_FIVE;

		try {
			returnValue = Double.parseDouble(str);
		} catch (Exception ex) {
			returnValue = DEFAULT_MINUS_FIVE;
		}

		return returnValue;
	}

	/**
	 * Performs one HTTP exchange on its own thread: it writes the JSON, reads the response code
	 * and, on 200, the body. It exposes code, responseString and done as public fields for
	 * checkForTimeout and executeAPIRequest to read.
	 */
	static class JeusConnectionThread extends Thread {
		private HttpURLConnection conn;
		private byte[] buff;
		public String responseString = null;
		/**
		 * Set only as the last step of run, after all streams are closed.
		 */
		public boolean done = false;
		public int code = 0;
		String METHOD_NAME = "[run ] :";

		private final JEUSBase owner;

		/**
		 * Starts itself, so the connection must be fully configured before construction.
		 */
		public JeusConnectionThread(JEUSBase owner, HttpURLConnection conn,
                String json) {
			this.owner = owner;
			this.conn = conn;
			this.buff = null;
			this.responseString = null;

			// The JSON is encoded with the default charset.
			this.buff = json.getBytes();
			this.start();
		}

		public void run() {
			OutputStream out = null;
			InputStream in = null;
			InputStream err = null;

			try {
				// write request data into outputStream

				try {

					// Writing the body is the step that sends the request; an IOException here is
					// logged, and the code still goes on to read a response code.
					out = conn.getOutputStream();

					out.write(buff);
					out.flush();

				} catch (IOException e) {
					owner.logMessage = METHOD_NAME
							+ "Exception raised in getoutputStream ";
					owner.printOutStackTrace(owner.logMessage, e);

					owner.logMessage = "";

					if (out != null) {

						try {
							out.close();
						} catch (IOException ee) {

							owner.logMessage = METHOD_NAME
									+ "Exception raised in while close getoutputStream ";
							owner.printOutStackTrace(owner.logMessage, ee);

							owner.logMessage = "";
							ee.printStackTrace();
						}
					}
					e.printStackTrace();
				}

				// read response code

				try {

					// This read only logs a non-200 code; the local variable shadows the code
					// field, which stays unchanged here.
					int code = conn.getResponseCode();

					if (code != 200) {
						owner.logMessage = METHOD_NAME + "Response code :"
								+ code;
						owner.printOut(owner.logMessage);

						owner.putInfoMessageToLogfile(owner.logMessage);

						owner.logMessage = "";
					}

				} catch (IOException e) {
					owner.logMessage = METHOD_NAME
							+ "IOException raised  while collecting the response code";
					owner.printOutStackTrace(owner.logMessage, e);

					owner.logMessage = "";
					e.printStackTrace();
				}

				// decode the response

				try {

					// The second read assigns the field that executeAPIRequest uses;
					// HttpURLConnection answers it from the response it already holds.
					code = conn.getResponseCode();

					// The body stream is opened only on 200, so any other code leaves
					// responseString null.
					if (code == 200) {

						in = conn.getInputStream();

					}

					// The error stream is fetched only so the finally block can close it; its
					// content is not read.
					err = conn.getErrorStream();
				} catch (IOException e) {
					owner.logMessage = METHOD_NAME
							+ "Exception raised in getResponseCode ";
					owner.printOutStackTrace(owner.logMessage, e);

					owner.logMessage = "";
					e.printStackTrace();
				}

				try {
					if (in != null) {
						responseString = owner.decodeResponse(in);
					}

				} catch (IOException e) {

					owner.logMessage = METHOD_NAME
							+ "Exception raised while  decode the response ";
					owner.printOutStackTrace(owner.logMessage, e);

					owner.logMessage = "";
					e.printStackTrace();
				}

			} catch (Exception ex) {
				owner.logMessage = METHOD_NAME
						+ "Exception raised in general ";
				owner.printOutStackTrace(owner.logMessage, ex);

				owner.logMessage = "";
				ex.printStackTrace();
			} finally {
				// close output stream (if open)

				if (out != null) {

					try {
						out.close();
					} catch (IOException ex) {

						owner.logMessage = METHOD_NAME
								+ "Exception raised in while close getoutputStream in finally block  ";
						owner.printOutStackTrace(owner.logMessage, ex);

						owner.logMessage = "";
						ex.printStackTrace();
					}
				}

				// close input stream (if open)
				if (null != in) {
					try {
						in.close();
					} catch (IOException ioe) {
						owner.logMessage = METHOD_NAME
								+ "Exception raised while closing the  response ";
						owner.printOutStackTrace(owner.logMessage, ioe);

						owner.logMessage = "";
						ioe.printStackTrace();
					}
				}

				if (null != err) {
					try {
						err.close();
					} catch (IOException ioe) {
						owner.logMessage = METHOD_NAME
								+ "Exception raised while closing the  error response ";
						owner.printOutStackTrace(owner.logMessage, ioe);

						owner.logMessage = "";
						ioe.printStackTrace();
					}
				}
			}

			// Reached after the try and finally complete, so callers that see done also see the
			// final code and responseString.
			done = true;
		}
	}

	/**
	 * Maps an application state to a number for reporting, ignoring case: RUNNING 10, DISTRIBUTED
	 * 9, INSTALLED 8, blank/none/null 0, and any other text -1.
	 */
	protected double getApplicationState(String applicationState)

	{
		double state = 0.0;

		if ((applicationState == null)
				|| (applicationState.trim().length() == 0)
				|| (applicationState.equalsIgnoreCase("none"))
				|| (applicationState.equalsIgnoreCase("null"))) {
			state = 0.0;
		} else {
			if (applicationState.equalsIgnoreCase("RUNNING")) {
				state = 10.0;
			} else if (applicationState.equalsIgnoreCase("DISTRIBUTED")) {
				state = 9.0;
			} else if (applicationState.equalsIgnoreCase("INSTALLED")) {
				state = 8.0;
			} else {
				state = -1.0;
			}
		}

		return state;
	}

	/**
	 * Parses value as a double, returning 0.0 for blank, "null", "none" or unparsable text, unlike
	 * the -5 of convertToDouble.
	 */
	protected double convertStringToDouble(String value) {

		double returnValue = 0.0;

		if ((value == null) || (value.trim().length() == 0)
				|| (value.equalsIgnoreCase("null"))
				|| (value.equalsIgnoreCase("none"))) {
			returnValue = 0.0;

		} else {
			try {
				returnValue = Double.parseDouble(value);

			} catch (Exception ex) {
				returnValue = 0.0;
			}

		}

		return returnValue;
	}
	/**
	 * StringTokenizer treats oldWord as a set of delimiter characters, not a substring. Runs of
	 * delimiters collapse, and leading or trailing ones vanish: ("a--b", "-", "+") gives "a+b",
	 * ("a,b;c", ",;", "_") gives "a_b_c", and "-a-" with "-" gives "a".
	 */
	public String replaceAll(String actualWord, String oldWord, String newWord)

	{

		String replaceWord = "";

		StringTokenizer st = new StringTokenizer(actualWord, oldWord);

		try {
			replaceWord = st.nextToken();
		} catch (NoSuchElementException ne) {
			// Text made only of delimiter characters, or empty text, has no token and is returned
			// unchanged.
			return actualWord;
		}

		while (st.hasMoreTokens()) {

			replaceWord = replaceWord + newWord + st.nextToken();
		}

		return replaceWord;

	}

	/**
	 * Runs JMXConnectorFactory.connect on a daemon executor thread and waits at most timeout for
	 * it. It returns the connector, or rethrows the task's failure, wrapping a checked non-IO
	 * Throwable in IOException.
	 */
	private JMXConnector connectWithTimeoutForJEUS7(final JMXServiceURL url,
                                                    long timeout, TimeUnit unit, final Map environment)
			throws IOException

	{
		final String METHOD_NAME = "[ connectWithTimeoutForJEUS7 ] :";

		// A capacity-one queue is the handshake: whichever of the task and the waiting caller
		// fills the single slot first decides the outcome.
		final BlockingQueue mailbox = new ArrayBlockingQueue(1);

		ExecutorService executor = Executors
				.newSingleThreadExecutor(daemonThreadFactory);

		executor.submit(new Runnable() {
			public void run() {

				try {

					// This variant also assigns the connector field from the task thread.
					connector = JMXConnectorFactory.connect(url, environment);

					// If the caller already claimed the slot after giving up, the offer fails and
					// the late connection is closed.
					if (!mailbox.offer(connector)) {

						connector.close();

					}
				} catch (Throwable t) {

					// A failure is handed back through the same slot so the caller can rethrow it.
					mailbox.offer(t);

				}
			}
		});

		Object result = null;
		try {
			// An interrupt during the wait is swallowed and leaves result null.
			result = mailbox.poll(timeout, unit);
			if (result == null) {
				// After a timeout the caller offers "" to claim the slot. If that offer fails, the
				// task filled the slot just in time, and its result is taken instead.
				if (!mailbox.offer("")) {
					result = mailbox.take();
				}
			}
		} catch (InterruptedException e) {
		} finally {

			// Shuts down the executor and waits up to timeout again for the task thread to end.
			executor.shutdown();
			try {
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);

			} catch (InterruptedException e) {
			}
		}

		if (result == null) {

			// A null result means no connector arrived before the deadline, and that is logged
			// with the URL.
			printOut(METHOD_NAME + "JMX Connection timed out: " + url);
		}

		// Success returns the connector directly.
		if ((result instanceof JMXConnector)) {
			return (JMXConnector) result;
		}

		// Runtime exceptions and Errors propagate as they are; any other checked Throwable becomes
		// an IOException carrying its toString.
		try {
			throw ((Throwable) result);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable e) {
			throw new IOException(e.toString());
		}

	}


	/**
	 * Same handshake as the JEUS 7 helper, except that the task keeps the connector in a local
	 * variable and does not touch the connector field.
	 */
	private JMXConnector connectWithTimeoutForJEUS8(final JMXServiceURL url,
                                                    long timeout, TimeUnit unit, final Map environment)
			throws IOException

	{
		final String METHOD_NAME = "[ connectWithTimeoutForJEUS8 ] :";

		final BlockingQueue mailbox = new ArrayBlockingQueue(1);

		ExecutorService executor = Executors
				.newSingleThreadExecutor(daemonThreadFactory);

		executor.submit(new Runnable() {
			public void run() {

				try {

					// The local connector is offered to the mailbox, and jeusConnect stores it in
					// the field after the helper returns.
					JMXConnector connector = JMXConnectorFactory.connect(url,
							environment);

					if (!mailbox.offer(connector)) {

						connector.close();

					}
				} catch (Throwable t) {

					mailbox.offer(t);

				}
			}
		});

		Object result = null;
		try {
			result = mailbox.poll(timeout, unit);
			if (result == null) {
				if (!mailbox.offer("")) {
					result = mailbox.take();
				}
			}
		} catch (InterruptedException e) {
		} finally {

			executor.shutdown();
			try {
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);

			} catch (InterruptedException e) {
			}
		}

		if (result == null) {

			printOut(METHOD_NAME + "JMX Connection timed out: " + url);
		}

		if ((result instanceof JMXConnector)) {
			return (JMXConnector) result;
		}

		try {
			throw ((Throwable) result);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable e) {
			throw new IOException(e.toString());
		}

	}

	/**
	 * Proxy interface classes loaded on first use by the data methods and kept in these static
	 * fields for later calls.
	 */
	static Class jdbcResourceMBeanClass;
	static Class threadPoolMBeanClass;
	static Class statelessSessionBeanClass;
	static Class statefulSessionBeanClass;

	/**
	 * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError, so a
	 * missing JEUS class surfaces as an Error rather than a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
