/*
 * Collects workload figures from GemFire cache servers over JMX and reports one row of 13 values
 * per server. Each cycle first connects to targetHost, and if that fails it tries the
 * gemfireServers list. It then asks the distributed system MBean for every cache server name and
 * reads each CacheServerMXBean. The running total of failed connections becomes a per-cycle change
 * by comparison with the previous cycle's table. Values are rounded to two decimals and passed to
 * addNewMeasure. The connection lives in the beanServerConnection, jmxConnector and rmiConnector
 * fields, which jmxConnection fills and disconnect clears, so each cycle opens and closes its own
 * connection.
 */
package unnamed;

import com.gemstone.gemfire.management.CacheServerMXBean;
import com.gemstone.gemfire.management.DistributedSystemMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * An instance keeps the last cycle's raw counters, so it must be reused across cycles for the
 * failed-connection change to be computed.
 */
public class GFireServerTest extends EgJMXBase {
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	/**
	 * Static, so one formatter serves all instances; the pattern uses a 12-hour clock with an
	 * AM/PM marker.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	/**
	 * Both become "" when absent or "none"; jmxPort goes into the service URL and, parsed as an
	 * int, is also the registry port for the SSL fallback.
	 */
	private String jmxPort, jndiName;
	/**
	 * When both are "none", jmxConnection connects without credentials.
	 */
	private String jmxUserName, jmxPassword;
	/**
	 * jmxConnector serves the plain connection path and rmiConnector the SSL fallback;
	 * jmxConnection opens them and disconnect closes them.
	 */
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	private static final double BYTES_TO_MB = 1024.0 * 1024.0;
	/**
	 * Reported when a value cannot be computed: no earlier sample for the failed-connection
	 * change, or no cache server data at all.
	 */
	private static final double DEFAULT_MINUS_FIVE = -5;
	/**
	 * Comma-separated hosts, tried in order only when targetHost gives no connection.
	 */
	private String gemfireServers = "";
	/**
	 * Maps each member name to the 13 raw Double values read in the previous completed cycle; it
	 * is replaced whole at the end of each cycle.
	 */
	private Hashtable prevCacheServerHT = new Hashtable();
	/**
	 * Must equal the number of values put in each row, including the all-sentinel row.
	 */
	private static final int GEMFIRE_SERVER_WORK_LOAD_MEASURE_COUNT = 13;

	/*****************************************************************************
	 * Creates a New instance of plugin
	 ****************************************************************************/
	public GFireServerTest(String[] inArgs)
	{
		super(inArgs);
		setMeasureCount(GEMFIRE_SERVER_WORK_LOAD_MEASURE_COUNT);
		jmxPort = getValueForParam("JMX_PORT");
		jndiName = getValueForParam("JNDINAME");
		jmxUserName = getValueForParam("JMX_USERNAME");
		jmxPassword = getValueForParam("JMX_PASSWORD");
		gemfireServers = getValueForParam("GemFire_servers");
		// A blank or "none" port makes jmxConnection build its URL without a port.
		if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none"))
			jmxPort = "";

		if (jndiName == null || jndiName.trim().length() == 0 || jndiName.equalsIgnoreCase("none"))
			jndiName = "";

		// A missing username or password becomes "none", but anonymous connection happens only
		// when both are "none".
		if (jmxUserName == null || jmxUserName.trim().length() == 0 || jmxUserName.equalsIgnoreCase(""))
			jmxUserName = "none";

		if (jmxPassword == null || jmxPassword.trim().length() == 0 || jmxPassword.equalsIgnoreCase(""))
			jmxPassword = "none";
		// A blank list gives the tokenizer no hosts, so no fallback hosts are tried.
		if (gemfireServers == null || gemfireServers.trim().length() == 0 || gemfireServers.equalsIgnoreCase(""))
			gemfireServers = "";

	}

	@Override
	public void computeMeasures(Hashtable inParams)
	{
		// Runs with testingMode false so that rows reach addNewMeasure.
		debugComputeMeasures(params, false);
	}

	/**
	 * With testingMode true the values are read and printed but never reported.
	 */
	public void debugComputeMeasures(Hashtable params, boolean testingMode)
	{
		// jmxConnection leaves beanServerConnection non-null only on success, so that null check
		// decides whether the fallback list is used.
		jmxConnection(targetHost);
		if (beanServerConnection == null)
		{
			printOut("beanserver is null");
			// For example, with "hostA,hostB", hostB is tried only if hostA gave no connection;
			// tokens are not trimmed.
			StringTokenizer st = new StringTokenizer(gemfireServers, ",");
			while (st.hasMoreTokens())
			{
				String jmxHost = st.nextToken();
				printOut("jmxHost" + jmxHost);
				jmxConnection(jmxHost);

				if (beanServerConnection != null)
				{
					break;
				}
			}
		}

		if (beanServerConnection != null)
		{
			ArrayList cacheServObjNameList = new ArrayList();
			Hashtable cacheServHashTable = new Hashtable();

			try
			{
				// This one MBean lists the object names of all cache servers, so a single
				// connection serves every member.
				ObjectName distributedSystemMBean = new ObjectName("GemFire:service=System,type=Distributed");
				DistributedSystemMXBean bean = JMX.newMBeanProxy(beanServerConnection, distributedSystemMBean,
						DistributedSystemMXBean.class);
				ObjectName[] objNames = bean.listCacheServerObjectNames();
				for (int i = 0; i < objNames.length; i++)
				{
					// Skipping repeated names keeps one row per object name.
					if (!cacheServObjNameList.contains(objNames[i]))
					{
						cacheServObjNameList.add(objNames[i]);
					}
				}
				printOut("Cache server object List :" + cacheServObjNameList);
				if (cacheServObjNameList != null && !cacheServObjNameList.isEmpty()
						&& cacheServObjNameList.size() > 0)
				{
					for (int i = 0; i < cacheServObjNameList.size(); i++)
					{
						ArrayList arrayList = new ArrayList();
						ObjectName locatorName = (ObjectName) cacheServObjNameList.get(i);
						String temp = locatorName.toString();
						// Everything after "member=" becomes the row key, e.g.
						// "...,type=Member,member=server1" gives "server1"; names with the same
						// member text overwrite each other in the table.
						String servName = temp.substring(temp.indexOf("member=") + 7);
						// A server whose reads fail is logged and left out of this cycle's table,
						// and so has no baseline in the next cycle either.
						try
						{
							printOut("locatorName " + locatorName);
							CacheServerMXBean proxy = JMX.newMBeanProxy(beanServerConnection, locatorName,
									CacheServerMXBean.class);
							double ReqProcessDurAvg = 0;
							double connectionRate = 0;
							double connectionCreateTime = 0;
							double connectionDocloseTime = 0;
							double connectionDocloseRate = 0;
							double loadsPerSecond = 0;
							double loadsAvgLatency = 0;
							double storesAvgLatency = 0;
							double storesRate = 0;
							double storesPerSeconds = 0;
							double threadCreationRate = 0;
							double threadQueueAvgWaitTime = 0;
							double threadQueueTimeoutRate = 0;
							// Each getter is a remote attribute read; the order of the adds below
							// fixes positions 0 to 12, which the second loop reads back by index.
							double maxConnections = proxy.getMaxConnections();
							double maxThreads = proxy.getMaxThreads();
							double maximumTimeBetweenPings = proxy.getMaximumTimeBetweenPings();
							double activeCQCount = proxy.getActiveCQCount();
							double clientNotificationAvgLatency = proxy.getClientNotificationAvgLatency();
							double connectionThreads = proxy.getConnectionThreads();
							double currentClients = proxy.getCurrentClients();
							double getRequestAvgLatency = proxy.getGetRequestAvgLatency();
							double getRequestRate = proxy.getGetRequestRate();
							double putRequestAvgLatency = proxy.getPutRequestAvgLatency();
							double putRequestRate = proxy.getPutRequestRate();
							double threadQueueSize = proxy.getThreadQueueSize();
							double totalFailedConnectionAttempts = proxy.getTotalFailedConnectionAttempts();
							arrayList.add(new Double(maxConnections));
							arrayList.add(new Double(maxThreads));
							arrayList.add(new Double(maximumTimeBetweenPings));
							arrayList.add(new Double(activeCQCount));
							arrayList.add(new Double(clientNotificationAvgLatency));
							arrayList.add(new Double(connectionThreads));
							arrayList.add(new Double(currentClients));
							arrayList.add(new Double(getRequestAvgLatency));
							arrayList.add(new Double(getRequestRate));
							arrayList.add(new Double(putRequestAvgLatency));
							arrayList.add(new Double(putRequestRate));
							arrayList.add(new Double(threadQueueSize));
							// Position 12 holds the raw running total, kept as the next cycle's
							// baseline.
							arrayList.add(new Double(totalFailedConnectionAttempts));
							cacheServHashTable.put(servName, arrayList);
						}
						catch (Exception e)
						{
							printOut("Exception while process cacheServObjNameList  " + e.toString());
							putErrorMessageToLogfile("Exception while process cacheServObjNameList  " + e.toString());
						}
					}
				}
				printOut("Measure to be added " + cacheServHashTable);
				if (cacheServHashTable != null && !cacheServHashTable.isEmpty() && cacheServHashTable.size() > 0)
				{
					// Hashtable enumeration order is unspecified, so rows are not reported in any
					// server order.
					Enumeration enu = cacheServHashTable.keys();
					while (enu != null && enu.hasMoreElements())
					{
						String Info = (String) enu.nextElement();
						ArrayList measuresArrayList = (ArrayList) cacheServHashTable.get(Info);
						ArrayList measuresArrayListPrevious = new ArrayList();
						// A server missing last cycle keeps this empty list, which leaves its
						// failed-connection value at the sentinel.
						if (prevCacheServerHT.containsKey(Info))
						{
							measuresArrayListPrevious = (ArrayList) prevCacheServerHT.get(Info);
						}

						double ReqProcessDurAvg = 0;
						double connectionRate = 0;
						double connectionCreateTime = 0;
						double connectionDocloseTime = 0;
						double connectionDocloseRate = 0;
						double loadsPerSecond = 0;
						double loadsAvgLatency = 0;
						double storesAvgLatency = 0;
						double storesRate = 0;
						double storesPerSeconds = 0;
						double threadCreationRate = 0;
						double threadQueueAvgWaitTime = 0;
						double threadQueueTimeoutRate = 0;
						double threadQueueWaitTime = 0;
						// Stays -5 unless a previous sample for this server exists.
						double failedConnectionAttempts = DEFAULT_MINUS_FIVE;

						double maxConnections = (Double) measuresArrayList.get(0);
						double maxThreads = (Double) measuresArrayList.get(1);
						double maximumTimeBetweenPings = (Double) measuresArrayList.get(2);
						double activeCQCount = (Double) measuresArrayList.get(3);
						double clientNotificationAvgLatency = (Double) measuresArrayList.get(4);
						double connectionThreads = (Double) measuresArrayList.get(5);
						double currentClients = (Double) measuresArrayList.get(6);
						double getRequestAvgLatency = (Double) measuresArrayList.get(7);
						double getRequestRate = (Double) measuresArrayList.get(8);
						double putRequestAvgLatency = (Double) measuresArrayList.get(9);
						double putRequestRate = (Double) measuresArrayList.get(10);
						double threadQueueSize = (Double) measuresArrayList.get(11);
						double totalFailedConnectionAttempts = (Double) measuresArrayList.get(12);

						if (prevCacheServerHT != null && !prevCacheServerHT.isEmpty() && prevCacheServerHT.size() > 0)
						{
							if (measuresArrayListPrevious != null)
							{
								if (measuresArrayListPrevious.size() > 0)
								{
									// Change since last cycle: a previous 10 and a current 14 give
									// 4; if the total dropped, e.g. previous 10 and now 3, the
									// counter is taken as restarted and 3 is reported.
									failedConnectionAttempts = totalFailedConnectionAttempts - (Double) measuresArrayListPrevious.get(12);
									if (failedConnectionAttempts < 0)
										failedConnectionAttempts = totalFailedConnectionAttempts;

								}
							}
						}

						// Each value is rounded to at most two decimals; the -5 sentinel stays
						// -5.0.
						maxConnections = removeExpAndRound(maxConnections);
						maxThreads = removeExpAndRound(maxThreads);
						maximumTimeBetweenPings = removeExpAndRound(maximumTimeBetweenPings);
						activeCQCount = removeExpAndRound(activeCQCount);
						clientNotificationAvgLatency = removeExpAndRound(clientNotificationAvgLatency);
						connectionThreads = removeExpAndRound(connectionThreads);
						currentClients = removeExpAndRound(currentClients);
						getRequestAvgLatency = removeExpAndRound(getRequestAvgLatency);
						getRequestRate = removeExpAndRound(getRequestRate);
						putRequestAvgLatency = removeExpAndRound(putRequestAvgLatency);
						putRequestRate = removeExpAndRound(putRequestRate);
						threadQueueSize = removeExpAndRound(threadQueueSize);
						failedConnectionAttempts = removeExpAndRound(failedConnectionAttempts);

						// Same order as the raw list, except that the last slot holds the change
						// rather than the total.
						ArrayList MeasureArrayLis = new ArrayList();
						MeasureArrayLis.add(new Double(maxConnections));
						MeasureArrayLis.add(new Double(maxThreads));
						MeasureArrayLis.add(new Double(maximumTimeBetweenPings));
						MeasureArrayLis.add(new Double(activeCQCount));
						MeasureArrayLis.add(new Double(clientNotificationAvgLatency));
						MeasureArrayLis.add(new Double(connectionThreads));
						MeasureArrayLis.add(new Double(currentClients));
						MeasureArrayLis.add(new Double(getRequestAvgLatency));
						MeasureArrayLis.add(new Double(getRequestRate));
						MeasureArrayLis.add(new Double(putRequestAvgLatency));
						MeasureArrayLis.add(new Double(putRequestRate));
						MeasureArrayLis.add(new Double(threadQueueSize));
						MeasureArrayLis.add(new Double(failedConnectionAttempts));

						printOut("Info " + Info + " MeasureArrayList : " + MeasureArrayLis);

						// The member name labels the row.
						if (!testingMode)
							addNewMeasure(Info, MeasureArrayLis);
					}
				}
				else
				{
					// With no server data, a single unlabeled row of 13 sentinels is reported
					// instead.
					ArrayList MeasureArrayList = new ArrayList();
					for (int i = 0; i < GEMFIRE_SERVER_WORK_LOAD_MEASURE_COUNT; i++)
					{
						MeasureArrayList.add(new Double(DEFAULT_MINUS_FIVE));
					}
					if (!testingMode)
						addNewMeasure(MeasureArrayList);

				}
				// Stores the unrounded raw values; reached only when nothing above threw, so a
				// failed cycle keeps the older baseline.
				prevCacheServerHT = cacheServHashTable;
			}
			catch (Exception e)
			{
				printOut("Error in computeMeasure :" + e.toString());
				putErrorMessageToLogfile("Error in computeMeasure :" + e.toString());
				e.printStackTrace();
				disconnect();
				return;
			}
			finally
			{
				// Runs on every exit from the try, so each cycle ends with the connection
				// released.
				disconnect();
			}
		}
		else
		{
			// No host gave a connection, so nothing is reported and prevCacheServerHT is
			// unchanged.
			printOut("Could not connect the GemFire Server ");
			putErrorMessageToLogfile("Could not connect the GemFire Server ");
			disconnect();
			return;
		}
	}

	/****************************************************************************
	 * JMX connection
	 ****************************************************************************/
	private void jmxConnection(String jmxHost)
	{
		String jmxConnectionURL = null;
		boolean reConnect = false;
		final String DEFAULT_USERNAME = "none";
		final String DEFAULT_PASSWORD = "none";

		Hashtable props = new Hashtable();
		if (!(jmxPort == null) && !jmxPort.equalsIgnoreCase("") && !jmxPort.equalsIgnoreCase("none")
				&& jmxPort.trim().length() > 0)
		{
			jmxConnectionURL = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi";
		}
		else
		{
			jmxConnectionURL = "service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi";
		}

		try
		{
			// A malformed URL throws here and reaches the outer catch, which disconnects and
			// leaves beanServerConnection null.
			JMXServiceURL url = new JMXServiceURL(jmxConnectionURL);

			// if -u , -p are passed null or empty
			if (jmxPassword.equalsIgnoreCase(DEFAULT_PASSWORD) && jmxUserName.equalsIgnoreCase(DEFAULT_USERNAME))
			{
				try
				{
					jmxConnector = JMXConnectorFactory.connect(url);
					printOut("jmxConnector " + jmxConnector);
				}
				catch (Exception e)
				{
					reConnect = true;
					printOut("JMX connection error with user/pass : none/none");
					putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
				}
			}
			else
			{// -u, -p are passed
				String[] credentials = new String[2];
				credentials[0] = jmxUserName;
				credentials[1] = jmxPassword;
				// "jmx.remote.credentials" is the standard JMXConnector.CREDENTIALS key; the
				// standard JMX authenticator expects a two-element String array of username and
				// password.
				props.put("jmx.remote.credentials", credentials);
				try
				{
					jmxConnector = JMXConnectorFactory.connect(url, props);
					printOut("" + jmxConnector);
					reConnect = false;
				}
				catch (Exception e)
				{
					reConnect = true;
					printOut("JMX connection error with username" + jmxUserName);
					putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
				}
			}

			// could not create the jmx connection object, fall back to an SSL connection
			if (reConnect == true)
			{
				try
				{
					SslRMIClientSocketFactory csf = new SslRMIClientSocketFactory();
					Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jmxPort), csf);
					RMIServer stub = (RMIServer) registry.lookup(jndiName);
					rmiConnector = new RMIConnector(stub, props);
					rmiConnector.connect(props);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
				}
				catch (Exception e)
				{
					printOut("JMX connection error in SSL");
					putErrorMessageToLogfile("JMX connection error in SSL");
				}
			}
			else
			{
				try
				{
					// Plain path: the connector opened, so its MBeanServerConnection is taken.
					beanServerConnection = jmxConnector.getMBeanServerConnection();
					printOut("beanServerConnection : " + beanServerConnection);
				}
				catch (Exception e)
				{
					printOut("JMX connection error in beanServerConnection");
					putErrorMessageToLogfile("JMX connection error in beanServerConnection");
				}
			}
		}
		catch (Exception e)
		{
			printOut("Connection to JMX Agent is not established " + e.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
			e.printStackTrace();
			disconnect();
			return;
		}
		try
		{
			// A null result triggers disconnect, which releases a connector that opened without
			// giving a connection, so the next host attempt starts clean.
			if (beanServerConnection != null)
			{
				return;
			}
			else
			{
				printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				disconnect();
				return;
			}
		}
		catch (Exception e)
		{
			printOut("Connection to JMX Agent is not established " + e.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
			e.printStackTrace();
			disconnect();
			return;
		}
	}

	// disconnect
	@Override
	protected void disconnect()
	{
		// Clears beanServerConnection, then closes jmxConnector, then rmiConnector; a failing step
		// logs and returns, so later steps are skipped, and the connector fields are not reset to
		// null.
		try
		{
			if (beanServerConnection != null)
			{
				beanServerConnection = null;
			}
		}
		catch (Exception e)
		{
			printOut("Error in closing beanServerConnection");
			putErrorMessageToLogfile("Error in closing beanServerConnection");
			return;
		}
		try
		{
			if (jmxConnector != null)
			{
				jmxConnector.close();
			}
		}
		catch (Exception e)
		{
			printOut("Error in closing connection in jmxConnector");
			putErrorMessageToLogfile("Error in closing connection in jmxConnector");
			return;
		}
		try
		{
			if (rmiConnector != null)
			{
				rmiConnector.close();
			}
		}
		catch (Exception e)
		{
			printOut("Error in closing connection in rmiConnector");
			putErrorMessageToLogfile("Error in closing connection in rmiConnector");
			return;
		}
	}

	/**
	 * Rounds by formatting with "#.##" and parsing the text back: 3.14159 gives "3.14", then 3.14,
	 * and 1.0E-5 gives "0", then 0.0, since the pattern has no exponent and rounds half-even; NaN
	 * or infinity make the BigDecimal constructor throw, giving 0.0.
	 */
	public double removeExpAndRound(double value)
	{
		String th = "0.0";
		double num = 0;
		BigDecimal bigDec;
		double bigDecVal;
		DecimalFormat decformat;
		String formattedVal;
		double formattedDoubleVal;
		try
		{
			bigDec = new BigDecimal(value);
			bigDecVal = bigDec.doubleValue();
			decformat = new DecimalFormat("#.##");
			try
			{
				formattedVal = decformat.format(bigDecVal);
				formattedDoubleVal = Double.parseDouble(formattedVal.toString());
			}
			catch (Exception e)
			{
				formattedDoubleVal = Double.parseDouble(th);
			}
		}
		catch (Exception e)
		{
			formattedDoubleVal = Double.parseDouble(th);
		}
		return formattedDoubleVal;
	}

	/****************************************************************************
	 * prints the output with component name
	 ****************************************************************************/

	@Override
	public void printOut(String out)
	{
		printOut(out, true);
	}

	/**
	 * With withColor false nothing is printed; otherwise the message is prefixed with entity,
	 * reportingName and the current time.
	 */
	public void printOut(String out, boolean withColor)
	{
		if (withColor)
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date())
					+ " ] : >> " + out);
	}

	/**
	 * The three log helpers write through logToErrorFile with a level prefix and "reportingName :
	 * entity" as the source.
	 */
	public void putErrorMessageToLogfile(String errorCause)
	{
		logToErrorFile("ERROR :", reportingName + " : " + entity, errorCause);
	}

	public void putInfoMessageToLogfile(String infoMessage)
	{
		logToErrorFile("INFO :", reportingName + " : " + entity, infoMessage);
	}

	public void putWarningMessageToLogfile(String warningMessage)
	{
		logToErrorFile("WARNING :", reportingName + " : " + entity, warningMessage);
	}

	/**
	 * Command-line arguments go to the constructor, which reads JMX_PORT, JNDINAME, JMX_USERNAME,
	 * JMX_PASSWORD and GemFire_servers; a single run has no previous table, so the
	 * failed-connection value is always -5.
	 */
	public static void main(String[] args)
	{
		GFireServerTest temp = new GFireServerTest(args);
		temp.computeMeasures(new Hashtable());
	}
}
