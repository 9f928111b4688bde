/*
 * Polls a GemFire distributed system over JMX and turns its JVM statistics into rows of ten
 * numbers. It produces one Summary row from the distributed-system MBean and one row per member
 * from each member MBean. Each poll connects to the target host first, then to each fallback
 * server in turn; it reads the values, reports them through addNewMeasure, keeps the raw lists as
 * the previous poll, and disconnects at the end. Garbage-collection deltas come from comparing the
 * current raw lists with the lists kept from the last poll, so the same instance must be reused
 * across polls for deltas to appear.
 */
package unnamed;

import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.MemberMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public class GFireMJVMTest extends EgJMXBase {

	/**
	 * Shared by every instance for printOut timestamps; hh with a gives 12-hour time with an AM/PM
	 * marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * An empty string here means the service URL carries no port.
	 */
	private String jmxPort = null;
	private String jndiName = null;
	/**
	 * User name and password become the literal none when not configured; jmxConnection sends no
	 * credentials only when both are none.
	 */
	private String jmxUserName = null;
	private String jmxPassword = null;
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	/**
	 * Comma-separated fallback hosts, tried in order when targetHost gives no connection.
	 */
	private String gemfireServers = "";

	/**
	 * Placeholder written into any slot that has no value for this poll.
	 */
	private static final double DEFAULT_MINUS_FIVE = -5.00;
	/**
	 * Raw per-member lists from the last successful poll, keyed by member name; it starts empty,
	 * so the first poll has no previous values to compare against.
	 */
	private Hashtable prevmemJVMHT = new Hashtable();
	/**
	 * Raw ten-slot Summary list from the last successful poll; only index 8, the cumulative
	 * collection count, is read back for the next delta.
	 */
	private ArrayList prevAllMemJVMList = new ArrayList();
	/**
	 * Row width: every list passed to addNewMeasure has this many entries.
	 */
	private static final int GEMFIRE_MEMBER_JVM_MEASURE_COUNT = 10;

	public GFireMJVMTest (String[] args) {
		super(args);
		setMeasureCount(GEMFIRE_MEMBER_JVM_MEASURE_COUNT);
		jmxPort = getValueForParam("JMX_PORT");
		jndiName = getValueForParam("JNDINAME");
		jmxUserName = getValueForParam("JMX_USERNAME");
		jmxPassword = getValueForParam("JMX_PASSWORD");
		gemfireServers = getValueForParam("GemFire_servers");

		// Missing, blank or none port and JNDI name become empty, while user name and password
		// become none; jmxConnection tests exactly these sentinels.
		if ((jmxPort == null) || (jmxPort.trim().length() == 0) || jmxPort.equalsIgnoreCase("none")) {
			jmxPort = "";
		}

		if ((jndiName == null) || (jndiName.trim().length() == 0) || jndiName.equalsIgnoreCase("none")) {
			jndiName = "";
		}

		if ((jmxUserName == null)||(jmxUserName.trim().length() == 0 )||(jmxUserName.equalsIgnoreCase(""))) {
			jmxUserName = "none";
		}

		if ((jmxPassword == null)|| (jmxPassword.trim().length() == 0 )||(jmxPassword.equalsIgnoreCase(""))) {
			jmxPassword = "none";
		}
		if ((gemfireServers == null)|| (gemfireServers.trim().length() == 0 )||(gemfireServers.equalsIgnoreCase(""))) {
			gemfireServers = "";
		}
	}

	/**
	 * The argument is ignored: the inherited params table is passed on, and the false flag makes
	 * the rows actually be reported.
	 */
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(params, false);
	}

	/**
	 * With pTestFlag true the whole poll runs and prints, but addNewMeasure is never called.
	 */
	public void debugComputeMeasures(Hashtable arg0, boolean pTestFlag) {

		jmxConnection(targetHost);
		
		// Try the other GemFire servers when the target host gives no connection
		if(beanServerConnection==null)
		{
			
			printOut("beanserver is null");
		
		// An empty server list yields no tokens, so the loop is skipped; tokens are not trimmed,
		// so a space after a comma stays part of the host name.
		StringTokenizer str = new StringTokenizer(gemfireServers,",");
		String jmxHost = null;
		while(str.hasMoreTokens())
			{
			jmxHost = str.nextToken();
			printOut("jmxHost"+jmxHost);
		jmxConnection(jmxHost);
		// Stops at the first host that gives a connection; later hosts are not tried.
		if(beanServerConnection!=null)
		{
			break;
		}
			}
	
		}
	
		if (beanServerConnection != null) {
		try {
				Hashtable memJVMHT = null;
				memJVMHT = new Hashtable();
				ArrayList allAverageList = null;
				ArrayList allAllDiffDataList = null;
				allAverageList = new ArrayList();
				allAllDiffDataList = new ArrayList();

				String distManager = "GemFire:service=System,type=Distributed";
				ObjectName distManagerMbean = new ObjectName(distManager);
				// Each getter on this proxy is a remote attribute read over the current
				// connection.
				DistributedSystemMXBean distSystemMXBean = (DistributedSystemMXBean) javax.management.JMX
					.newMBeanProxy(beanServerConnection,	distManagerMbean,
								DistributedSystemMXBean.class);
				
			
				long allJvmPauseTime = 0;
				long allHeapSizeUsed = 0;
				long allTotalHeapSize = 0;
				long allGarbageCollectCount = 0;
				long allFreeHeapSize = 0;
				long allNumThreads = 0;
				double allDeffGarbageCollectCount = 0;
				double allDeffGrowthHeapSize = 0;
				double allFreeHeapSizePercent = 0;
				double allUsedHeapSizePercent = 0;
			
				allJvmPauseTime = distSystemMXBean.getJVMPauses();
				allHeapSizeUsed = distSystemMXBean.getUsedHeapSize();
				allGarbageCollectCount = distSystemMXBean.getGarbageCollectionCount();
				allTotalHeapSize = distSystemMXBean.getTotalHeapSize();
				allFreeHeapSize = allTotalHeapSize - allHeapSizeUsed;
				// Computed in long arithmetic before widening, so the fraction is lost: used 333
				// of 1000 gives 33300/1000 = 33.0. A total of zero throws ArithmeticException,
				// which ends the poll in the catch below.
				allUsedHeapSizePercent = (allHeapSizeUsed * 100) / allTotalHeapSize;
				allFreeHeapSizePercent = (allFreeHeapSize * 100) / allTotalHeapSize;
				printOut("allJvmPause " + allJvmPauseTime);
				printOut("allHeapSizeUsed " + allHeapSizeUsed);
				printOut("allGarbageCollectCount " + allGarbageCollectCount);
				printOut("allTotalHeapSize " + allTotalHeapSize);
				printOut("allFreeHeapSizePercent " + allFreeHeapSizePercent);
				printOut("allUsedHeapSizePercent " + allUsedHeapSizePercent);
		
				// Raw layout: 0 pause count, 2 total heap, 3 used heap, 8 collection count; the
				// other six slots hold -5.
				allAverageList.add(new Double(allJvmPauseTime));
				allAverageList.add(new Double(DEFAULT_MINUS_FIVE));

				allAverageList.add(new Double(allTotalHeapSize));
				allAverageList.add(new Double(allHeapSizeUsed));
				allAverageList.add(new Double(DEFAULT_MINUS_FIVE));
				allAverageList.add(new Double(DEFAULT_MINUS_FIVE));
				allAverageList.add(new Double(DEFAULT_MINUS_FIVE));
				allAverageList.add(new Double(DEFAULT_MINUS_FIVE));
				allAverageList.add(new Double(allGarbageCollectCount));
				allAverageList.add(new Double(DEFAULT_MINUS_FIVE));

				if ((allAverageList != null) && (!allAverageList.isEmpty()) && (allAverageList.size() > 0)) {
					
					double sum0 = 0;
					double sum1 = 0;
					double sum2 = 0;
					double sum3 = 0;
					double sum4 = 0;
					double sum5 = 0;
					double sum6 = 0;
					double sum7 = 0;
					double sum8 = 0;
					double sum9 = 0;

						// Only the four slots with real values are read; sum4 to sum7 stay zero.
						sum0 = ((Double)allAverageList.get(0)).doubleValue();
						sum2 = ((Double)allAverageList.get(2)).doubleValue();
						sum3 = ((Double)allAverageList.get(3)).doubleValue();
						sum8 = ((Double)allAverageList.get(8)).doubleValue();
						
						double avg0 = 0;
						double avg1 = 0;
						double avg2 = 0;
						double avg3 = 0;
						double avg4 = 0;
						double avg5 = 0;
						double avg6 = 0;
						double avg7 = 0;
						// Starts at -5, so on the first poll the Summary row keeps -5 in slot 8.
						double avg8 = -5;
						double avg9 = 0;
					
					if (prevAllMemJVMList != null
							&& !prevAllMemJVMList.isEmpty()
							&& prevAllMemJVMList.size() > 0) {
						// For example, a previous count of 120 and a current count of 135 give 15.
						double allDeffGarbageCollectCount1 = sum8 - ((Double)prevAllMemJVMList.get(8)).doubleValue();
						// A falling counter gives 0 rather than a negative delta.
						if(allDeffGarbageCollectCount1 <0){
							avg8 = 0;
						}
						else
						{
							avg8 = removeExpAndRound(allDeffGarbageCollectCount1);
						}
					}
					
					avg0 = removeExpAndRound(sum0);
					// avg2 takes the used heap and avg3 the total; they are written back crosswise
					// below, so slot 2 ends up holding the total and slot 3 the used heap, in the
					// same order as the raw list.
					avg2 = removeExpAndRound(sum3);
					avg3 = removeExpAndRound(sum2);
					avg4 = removeExpAndRound(sum4);
					avg5 = removeExpAndRound(sum5);
					avg6 = removeExpAndRound(sum6);
					avg7 = removeExpAndRound(sum7);
					

					allAllDiffDataList.add(new Double(avg0));
					allAllDiffDataList.add(new Double(DEFAULT_MINUS_FIVE));
					allAllDiffDataList.add(new Double(avg3));
					allAllDiffDataList.add(new Double(avg2));
					allAllDiffDataList.add(new Double(DEFAULT_MINUS_FIVE));
					allAllDiffDataList.add(new Double(DEFAULT_MINUS_FIVE));
					allAllDiffDataList.add(new Double(DEFAULT_MINUS_FIVE));
					allAllDiffDataList.add(new Double(DEFAULT_MINUS_FIVE));
					allAllDiffDataList.add(new Double(avg8));
					allAllDiffDataList.add(new Double(DEFAULT_MINUS_FIVE));
				}
				// The Summary row is sent before any member row.
				if (!pTestFlag) {
					addNewMeasure("Summary", allAllDiffDataList);
				}
				printOut("All Measure diff data :" + allAllDiffDataList);
				
				String[] gemfireMembers = distSystemMXBean.listMembers();
				for (int m = 0; m < gemfireMembers.length; m++) {
					ArrayList valuesList = null;
					valuesList = new ArrayList();
					printOut("Members avalibles are :" + gemfireMembers[m]);

					// A member name holding characters that ObjectName rejects, such as a comma,
					// equals sign or colon, throws MalformedObjectNameException; this drops all
					// member rows for this poll.
					String gemfireMemMBean = "GemFire:type=Member,member="
							+ gemfireMembers[m];

					ObjectName gemfireMember = new ObjectName(gemfireMemMBean);
					MemberMXBean memBean = (MemberMXBean) javax.management.JMX
							.newMBeanProxy(beanServerConnection,
									gemfireMember, MemberMXBean.class);

					double memJvmPauseTime = 0;
					double gemFireNumThreads = 0;
					double currentHeapSize = 0;
					double totalheapSize = 0;
					double freeHeapSize = 0;
					double maxHeapSize = 0;
					double garbageCollectCount = 0;
					double usedHeapSizeInPercent = 0;
					double freeHeapSizeInPercent = 0;
					double garbageCollectTime = 0;

					double deffHeapsize = 0;

					memJvmPauseTime = memBean.getJVMPauses();
					gemFireNumThreads = memBean.getNumThreads();
					currentHeapSize = memBean.getUsedMemory();
					freeHeapSize = memBean.getFreeMemory();
					// The total here is used plus free memory, not the maximum heap, which goes to
					// slot 2 on its own.
					totalheapSize = currentHeapSize + freeHeapSize;
					maxHeapSize = memBean.getMaxMemory();

					garbageCollectCount = memBean.getGarbageCollectionCount();
					garbageCollectTime = memBean.getGarbageCollectionTime();

					// Double division keeps fractions; a total of zero gives NaN, which
					// removeExpAndRound later turns into 0.0.
					usedHeapSizeInPercent = (currentHeapSize * 100)
							/ totalheapSize;

					freeHeapSizeInPercent = (freeHeapSize * 100) / totalheapSize;

					printOut(gemfireMember + " : jvmPauses " + memJvmPauseTime);
					printOut(gemfireMember + " : noOfThreads "
							+ gemFireNumThreads);
					printOut(gemfireMember + " : maxHeapSize " + maxHeapSize);
					printOut(gemfireMember + " : currentHeapSize "
							+ currentHeapSize);
					printOut(gemfireMember + " : freeHeapSize " + freeHeapSize);
					printOut(gemfireMember + " : totalheapSize " + totalheapSize);
					
					printOut(gemfireMember + " : garbageCollectCount "
							+ garbageCollectCount);
					printOut(gemfireMember + " : garbageCollectTime "
							+ garbageCollectTime);
					printOut(gemfireMember + " : usedHeapSizeInPercent "
							+ usedHeapSizeInPercent);
					printOut(gemfireMember + " : freeHeapSizeInPercent "
							+ freeHeapSizeInPercent);

					// Raw layout: 0 pauses, 1 threads, 2 max, 3 used, 4 free, 5 total, 6 used %, 7
					// free %, 8 collection count, 9 collection time.
					valuesList.add(new Double(memJvmPauseTime));
					valuesList.add(new Double(gemFireNumThreads));
					valuesList.add(new Double(maxHeapSize));
					valuesList.add(new Double(currentHeapSize));
					valuesList.add(new Double(freeHeapSize));
					valuesList.add(new Double(totalheapSize));
					valuesList.add(new Double(usedHeapSizeInPercent));
					valuesList.add(new Double(freeHeapSizeInPercent));
					valuesList.add(new Double(garbageCollectCount));
					valuesList.add(new Double(garbageCollectTime));
					// Keyed by member name, so a repeated name keeps only the last list.
					memJVMHT.put(gemfireMembers[m], valuesList);

				}

				if ((memJVMHT != null) && (!memJVMHT.isEmpty())
						&& (memJVMHT.size() > 0)) {


					// Hashtable enumeration order has no tie to the order from listMembers, so
					// member rows arrive in no fixed order.
					Enumeration memJVMKeys = memJVMHT.keys();
					while ((memJVMKeys != null) && memJVMKeys.hasMoreElements()) {
						String keyValue = (String) memJVMKeys.nextElement();
						ArrayList memJVMList = (ArrayList) memJVMHT
								.get(keyValue);
						// Slots 8 and 9 are only filled when a previous list exists for this same
						// member.
						double deffGarbageCollectCount = DEFAULT_MINUS_FIVE;
						double deffGrowthHeapSize = DEFAULT_MINUS_FIVE;
						double deffcurrentgarbarge = 0;
						double deffcurrentheap = 0;

						if ((memJVMList != null)
								&& (!memJVMList.isEmpty())
								&& (memJVMList.size() > 0)) {
							double avg0 = 0;
							double avg1 = 0;
							double avg2 = 0;
							double avg3 = 0;
							double avg4 = 0;
							double avg5 = 0;
							double avg6 = 0;
							double avg7 = 0;
							double avg8 = 0;
							double avg9 = 0;
							double sum0 = 0;
							double sum1 = 0;
							double sum2 = 0;
							double sum3 = 0;
							double sum4 = 0;
							double sum5 = 0;
							double sum6 = 0;
							double sum7 = 0;
							double sum8 = 0;
							double sum9 = 0;
							
								sum0 = ((Double)memJVMList.get(0)).doubleValue();
								sum1 = ((Double)memJVMList.get(1)).doubleValue();
								sum2 = ((Double)memJVMList.get(2)).doubleValue();
								sum3 = ((Double)memJVMList.get(3)).doubleValue();
								sum4 = ((Double)memJVMList.get(4)).doubleValue();
								sum5 = ((Double)memJVMList.get(5)).doubleValue();
								sum6 = ((Double)memJVMList.get(6)).doubleValue();
								sum7 = ((Double)memJVMList.get(7)).doubleValue();
								sum8 = ((Double)memJVMList.get(8)).doubleValue();
								sum9 = ((Double)memJVMList.get(9)).doubleValue();
								
								// Slots 0 to 7 are reported as rounded current values; the raw
								// counters in slots 8 and 9 are replaced by deltas below.
								avg0 = removeExpAndRound(sum0);
								avg1 = removeExpAndRound(sum1);
								avg2 = removeExpAndRound(sum2);
								avg3 = removeExpAndRound(sum3);
								avg4 = removeExpAndRound(sum4);
								avg5 = removeExpAndRound(sum5);
								avg6 = removeExpAndRound(sum6);
								avg7 = removeExpAndRound(sum7);
								

								
							if ((prevmemJVMHT != null)
									&& (!prevmemJVMHT.isEmpty())
									&& (prevmemJVMHT.size() > 0)) {
								ArrayList prevJVMList = new ArrayList();

								// A member absent from the last poll keeps an empty list, and its
								// delta is skipped.
								if (prevmemJVMHT.containsKey(keyValue)){
								prevJVMList = (ArrayList) prevmemJVMHT
										.get(keyValue);
								}
								
								if ((prevJVMList != null)
										& (!prevJVMList.isEmpty())
										&& (prevJVMList.size() > 0)) {
									// Slot 9 holds the collection time, so deffGrowthHeapSize is a
									// time delta: with a previous count of 40 and time of 900, and
									// current values of 46 and 1150, this gives 6 and 250.
									double prevdefGarbageCollectCount = ((Double)prevJVMList.get(8)).doubleValue();
									double prevdefgrowHeapSize = ((Double)prevJVMList.get(9)).doubleValue();
									deffcurrentgarbarge = sum8
											- prevdefGarbageCollectCount;
									deffcurrentheap = sum9
											- prevdefgrowHeapSize;
									deffGarbageCollectCount = removeExpAndRound(deffcurrentgarbarge);
									deffGrowthHeapSize = removeExpAndRound(deffcurrentheap);
									
								}

							}
							// Because the defaults are -5, a member with no previous data also
							// lands here and reports 0 and 0 rather than -5. A count that went
							// down gives 0 as well; the time delta alone is never checked.
							if(deffGarbageCollectCount <0)
							{
								deffGarbageCollectCount = 0;
								deffGrowthHeapSize = 0;
							}
							ArrayList mesureList=null;
							mesureList = new ArrayList();
									
							mesureList.add(new Double(avg0));
							mesureList.add(new Double(avg1));
							mesureList.add(new Double(avg2));
							mesureList.add(new Double(avg3));
							mesureList.add(new Double(avg4));
							mesureList.add(new Double(avg5));
							mesureList.add(new Double(avg6));
							mesureList.add(new Double(avg7));
							mesureList.add(new Double(deffGarbageCollectCount));
							mesureList.add(new Double(deffGrowthHeapSize));
							printOut("Member JVM  :" + keyValue
									+ " ,MeasureArrayList  :" + mesureList);

							if (!pTestFlag) {
								addNewMeasure(keyValue, mesureList);

							}
						} else {
							// Sends ten -5 placeholders for a member whose list has no entries.
							ArrayList measureList = null;
							measureList = new ArrayList();
							measureList = defaultMeasureArrayList();

							if (!pTestFlag) {
								addNewMeasure(keyValue, measureList);

							}

						}
					}
				} else {
					// With no members at all, the -5 row goes through the single-argument
					// addNewMeasure, with no member key.
					ArrayList measureList = null;
					measureList = new ArrayList();
					measureList = defaultMeasureArrayList();
					if (!pTestFlag) {
						addNewMeasure(measureList);

					}

				}

				// Unrounded raw lists are kept, and only when the poll got this far; after an
				// exception the older lists stay, so the next delta spans more than one interval.
				prevAllMemJVMList = allAverageList;
				prevmemJVMHT = memJVMHT;
		} catch (Exception e) {
			printOut("Error in computeMeasure  " + e.toString());
			putErrorMessageToLogfile("Error in computeMeasure " + e.toString());
			e.printStackTrace();
			disconnect();
		} finally {
			disconnect();

		}
		}else{
			// Reached when neither targetHost nor any fallback server gave a connection.
			printOut("BeanSever connection is null");
			putErrorMessageToLogfile("BeanSever connection is null");
			disconnect();
		}
	}

	/**
	 * Sets the inherited beanServerConnection for hostName, or leaves it null after logging. It
	 * tries a plain JMX RMI connection first and falls back to an SSL RMI registry lookup if that
	 * fails.
	 */
	private void jmxConnection(String hostName) {
		MBeanServerConnection mBeanSvrConnection = null;
		String serviceURL = null;
		boolean isError = false;

		Map environment = new Hashtable();

		try {
		
			// Without a port, the JNDI part uses the default RMI registry port.
			if ((jmxPort == null) || (jmxPort.equalsIgnoreCase("")) || (jmxPort.equalsIgnoreCase("none"))||(jmxPort.trim().length() == 0)) {
				serviceURL = "service:jmx:rmi:///jndi/rmi://" + hostName+ "/jmxrmi";
			} else {
				serviceURL = "service:jmx:rmi:///jndi/rmi://" + hostName+ ":" + jmxPort + "/jmxrmi";
			}
			JMXServiceURL iURL = new JMXServiceURL(serviceURL);
			// Both values must be none to connect anonymously; if only one is set, the other is
			// sent as the literal none.
			if (jmxPassword.equalsIgnoreCase("none")&& jmxUserName.equalsIgnoreCase("none")) {
				try {
					jmxConnector = JMXConnectorFactory.connect(iURL);
					printOut("jmxConnector " + jmxConnector);
					isError = false;
				} catch (Exception e) {
					printOut("JMX connection error with user/pass : none/none");
					putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
					isError = true;
				}
			} else {
				String[] credentials = new String[] { jmxUserName,jmxPassword };
				JMXConnector localconnector = jmxConnector;
				// This key is the standard JMXConnector.CREDENTIALS name; the same environment is
				// reused by the SSL fallback.
				environment.put("jmx.remote.credentials", credentials);
				try {
					jmxConnector = JMXConnectorFactory.connect(iURL,environment);
					printOut("" + jmxConnector);
					isError = false;
				} catch (Exception e) {
					printOut("JMX connection error with username" + jmxUserName);
					putErrorMessageToLogfile("JMX connection error with username"+ jmxUserName);
					isError = true;

				}
			}
			// Fall back to an SSL RMI registry lookup when the plain connection failed
			if (isError) {
				// The SSL lookup always uses targetHost and jmxPort, whatever hostName was passed.
				// An empty port makes parseInt throw, which is caught below and leaves
				// beanServerConnection unchanged.
				try {
					SslRMIClientSocketFactory csf = new SslRMIClientSocketFactory();
					java.rmi.registry.Registry registry = LocateRegistry.getRegistry(targetHost,Integer.parseInt(jmxPort),csf);
					// jndiName is the registry binding name; an empty value simply fails the
					// lookup inside this try.
					RMIServer stub = (RMIServer) registry.lookup(jndiName);
					rmiConnector = new RMIConnector(stub, environment);
					rmiConnector.connect(environment);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
				} catch (Exception e) {
					printOut("JMX connection error in SSL");
					putErrorMessageToLogfile("JMX connection error in SSL");
				}

			} else {
				try {
					// Reached only after JMXConnectorFactory.connect returned without throwing.
					beanServerConnection = jmxConnector.getMBeanServerConnection();
					printOut("beanServerConnection : "+ beanServerConnection);
				} catch (Exception e) {
					printOut("JMX connection error in beanServerConnection");
					putErrorMessageToLogfile("JMX connection error in beanServerConnection");
				}
			}

		} catch (Exception e) {
			printOut("Connection to JMX Agent is not established " + e.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established "	+ e.toString());
			e.printStackTrace();
			disconnect();
			return;
		}
		try {
			// When both paths failed, disconnect closes whatever connectors were opened before the
			// method returns.
			if (beanServerConnection == null) {
				printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				disconnect();
			}
		} catch (Exception e) {
			printOut("Connection to JMX Agent is not established " + e.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established "	+ e.toString());
			e.printStackTrace();
			disconnect();
		}

	}

	/**
	 * Drops the connection and closes both connectors in order; a failed close returns at once, so
	 * connectors after it stay open. The connector fields are not cleared, so a later call closes
	 * them again.
	 */
	@Override
	protected void disconnect() {
		try {
			if (beanServerConnection != null) {
				beanServerConnection = null;
			}
		} catch (Exception e) {
			printOut("Error in closing beanServerConnection");
			putErrorMessageToLogfile("Error in closing beanServerConnection");
			return;
		}
		try {
			if (jmxConnector != null) {
				jmxConnector.close();
			}
		} catch (Exception e) {
			printOut("Error in closing connection in jmxConnector");
			putErrorMessageToLogfile("Error in closing connection in jmxConnector");
			return;
		}
		try {
			if (rmiConnector != null) {
				rmiConnector.close();
			}
		} catch (Exception e) {
			printOut("Error in closing connection in rmiConnector");
			putErrorMessageToLogfile("Error in closing connection in rmiConnector");
			return;
		}

	}


   /**
    * Rounds to at most two decimals through DecimalFormat and parses the text back into a double;
    * any failure gives 0.0.
    */
   public double removeExpAndRound(double value) {
	   
	   double formateDoubleValue = 0.0;
	   
	   String doubleValueString = "0.0";
	   try {
		  BigDecimal bigDecimalValue = new BigDecimal(value);

		   double doubleValue = bigDecimalValue.doubleValue();
		   // The #.## pattern never uses exponent notation and rounds half-even: 1234.5678 becomes
		   // 1234.57, 0.125 becomes 0.12, and 2.5E9 becomes 2500000000.
		   DecimalFormat twoDForm = new DecimalFormat("#.##");
		   String stringValue = twoDForm.format(doubleValue).toString();
		   
		   try {
			   // Formatting follows the default locale, so a comma decimal separator makes this
			   // parse fail and return 0.0.
			   formateDoubleValue = Double.parseDouble(stringValue);
		   }catch(Exception exf){
			   formateDoubleValue = Double.parseDouble(doubleValueString);
		   }
	   }catch(Exception e)
	   {   
		   // new BigDecimal throws on NaN or infinity, so such inputs also end up as 0.0.
		   formateDoubleValue = Double.parseDouble(doubleValueString);
	   }
	   
	   return formateDoubleValue;
		}
	   
   /**
    * Builds a row of ten -5 placeholders, one per measure slot.
    */
   private ArrayList defaultMeasureArrayList(){
	   
	   ArrayList values = new ArrayList();
	   
	   for(int i=0;i<GEMFIRE_MEMBER_JVM_MEASURE_COUNT;i++){
		   values.add(new Double(DEFAULT_MINUS_FIVE));
	   }
	   return values;
   }
	/**
	 * Always prints; the two-argument form only prints when its flag is true.
	 */
	@Override
	public void printOut(String s) {
		printOut(s, true);
	}

	public void printOut(String s, boolean dprint) {
		if (dprint) {
			// Each line is prefixed with the inherited entity and reportingName and a timestamp
			// from the shared formatter.
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName
					+ " ] : [ " + mySDF.format(new Date()) + " ] : >> " + s);
		}
	}

	public void putErrorMessageToLogfile(String s) {
		// Severity-tagged message, with context formed as reportingName followed by entity.
		logToErrorFile("ERROR :", reportingName + " : " + entity, s);

	}

	public void putInfoMessageToLogfile(String s) {
		logToErrorFile("INFO :", reportingName + " : " + entity, s);
	}

	public void putWarningMessageToLogfile(String s) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, s);
	}

	/**
	 * Runs a single poll from the command-line arguments; the empty table passed in is ignored by
	 * computeMeasures.
	 */
	public static void main(String[] args) {
		Hashtable arg = new Hashtable();
		
		GFireMJVMTest test = new GFireMJVMTest(args);
		test.computeMeasures(arg);

	}

}
