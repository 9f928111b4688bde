/*
 * Reads a target JVM's platform and application MBeans over a JMX remote connector and hands the
 * Jvm* tests their values as Hashtables keyed by attribute, collector, pool or descriptor. The
 * constructor builds urlStr from the target host, the Jmx_Remote_Port and Jndi_Name parameters and
 * their fallbacks. connectToJVM must succeed before any pull method, since each reads through
 * beanServerConnection, which closeJVMConn clears again. Pull methods build an MXBean proxy or
 * query names on that one connection and let a failed read throw to the caller; only single
 * attributes in attributesOf are skipped on failure.
 */
package unnamed;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the Jvm* tests: reads the target JVM's platform MXBeans over a JMX connector. The
 * service URL comes from the test's host and its Jmx_Remote_Port and Jndi_Name parameters;
 * Mode says how the data is pulled (Jmx, Jar or Local).
 */
public class JVMInstrumentation extends GenericTest {

	/** GC notification listeners of the JVMGCTest, one a host and port. */
	private static ConcurrentHashMap gcNotificationListenerTable = new ConcurrentHashMap();

	/**
	 * Replaced by the trimmed Mode parameter in the constructor unless that is blank or none.
	 */
	public String mode_type = "Jmx";
	public String urlStr = null;
	public String userName = null;
	public String password = null;
	public String targetJVMOsName = "";
	public boolean isJmxSuccess = false;
	public boolean isJarSuccess = false;
	/**
	 * Picks the descriptor names of the heap and non-heap rows in pullMemoryStatistics.
	 */
	public boolean showNewMemoryDescriptor = false;

	/**
	 * Set together by connectToJVM and cleared together by closeJVMConn; a pull made before a
	 * successful connect fails on the null connection.
	 */
	protected JMXConnector jmxConnector = null;
	protected MBeanServerConnection beanServerConnection = null;
	private boolean closeGCNotificationConnection = true;

	public JVMInstrumentation(String[] args) {
		super(args);
		String mode = getValueForParam("Mode");
		if (mode != null && mode.trim().length() > 0 && !mode.equalsIgnoreCase("none")) {
			mode_type = mode.trim();
		}
		String port = getValueForParam("Jmx_Remote_Port");
		// A missing or none port falls back to portNo, the test's own port.
		if (port == null || port.equalsIgnoreCase("none")) {
			port = portNo;
		}
		String jndiName = getValueForParam("Jndi_Name");
		if (jndiName == null || jndiName.equalsIgnoreCase("none") || jndiName.equalsIgnoreCase("null")) {
			jndiName = "jmxrmi";
		}
		urlStr = "service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + port + "/" + jndiName;
		userName = getValueForParam("Jmx_user");
		password = getValueForParam("Jmx_password");
	}

	/**
	 * Formats a value with two decimals, as the detailed diagnosis lines show it.
	 */
	public static String formatValue(double value) {
		// Rounds to two places and always shows both, so 3.14159 gives 3.14 and 0.5 gives 0.50;
		// the decimal separator follows the default locale.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * Turns kilobytes into megabytes, the unit of the heap measures (2048 gives 2.0).
	 */
	public double changeUnit(double value) {
		return value / 1024;
	}

	public static ListenerThread getGCNotificationListenerTable(String key) {
		// Null when no listener is kept under the key.
		return (ListenerThread) gcNotificationListenerTable.get(key);
	}

	public boolean isGCNotificationJMXConnectionClose() {
		return closeGCNotificationConnection;
	}

	/**
	 * Connects to the JMX agent at urlStr; a user name of none (or none given) connects without
	 * credentials.
	 */
	public boolean connectToJVM(String urlStr, String userName, String password) {
		try {
			Map env = new HashMap();
			// Credentials are sent only for a non-blank user other than none; the password goes as
			// given, even when null.
			if (userName != null && userName.trim().length() > 0 && !userName.equalsIgnoreCase("none")) {
				env.put(JMXConnector.CREDENTIALS, new String[] { userName, password });
			}
			jmxConnector = JMXConnectorFactory.connect(new JMXServiceURL(urlStr), env);
			beanServerConnection = jmxConnector.getMBeanServerConnection();
			// Reading the remote OS bean proves the connection answers before true is returned,
			// and keeps its name in lower case for the tests.
			OperatingSystemMXBean os = ManagementFactory.newPlatformMXBeanProxy(beanServerConnection,
					ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, OperatingSystemMXBean.class);
			targetJVMOsName = os.getName().toLowerCase();
			return true;
		} catch (Exception e) {
			System.out.println("JVMInstrumentation.connectToJVM - " + urlStr + " - " + e.toString());
			// Closes whatever was half opened so the fields do not keep a connection that failed.
			closeJVMConn();
			return false;
		}
	}

	public void closeJVMConn() {
		try {
			// Errors while closing are ignored; the fields are reset in any case so the next
			// connectToJVM starts from nothing.
			if (jmxConnector != null) {
				jmxConnector.close();
			}
		} catch (Exception e) {
		}
		jmxConnector = null;
		beanServerConnection = null;
	}

	private Object proxy(String name, Class cls) throws Exception {
		return ManagementFactory.newPlatformMXBeanProxy(beanServerConnection, name, cls);
	}

	private RuntimeMXBean runtime() throws Exception {
		return (RuntimeMXBean) proxy(ManagementFactory.RUNTIME_MXBEAN_NAME, RuntimeMXBean.class);
	}

	/**
	 * Returns the target JVM's process ID, read from its runtime name (pid@host), or null.
	 */
	public String getPID() {
		try {
			// A runtime name of 12345@h gives 12345; a name with no @, or one starting with @,
			// gives null.
			String name = runtime().getName();
			int at = name.indexOf('@');
			if (at > 0) {
				return name.substring(0, at);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public boolean isIBMJvmRunning() {
		try {
			// Matches IBM anywhere in the vendor string, in any case; a failed read counts as not
			// IBM.
			return runtime().getVmVendor().toUpperCase().indexOf("IBM") != -1;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the target JVM's id, host and port, under which its data is kept.
	 */
	public String getJvmGuid() {
		// Uses portNo, not the JMX port: host h with port 8080 gives h_8080.
		return targetHost + "_" + portNo;
	}

	/**
	 * Jar mode reads data through an agent jar inside the target JVM; no such jar reports
	 * here, so the list is empty.
	 */
	public ArrayList getJarModeData() {
		return new ArrayList();
	}

	public Hashtable getJvmSummaryDetails(double compilationTime, double pendingFinalization) {
		// Same keys as pullJvmSummaryDetails, for values the caller already has.
		Hashtable ht = new Hashtable();
		ht.put("CompilationTime", new Double(compilationTime));
		ht.put("PendingFinalization", new Double(pendingFinalization));
		return ht;
	}

	public Hashtable pullJvmSummaryDetails() throws Exception {
		Hashtable ht = new Hashtable();
		CompilationMXBean comp = (CompilationMXBean) proxy(ManagementFactory.COMPILATION_MXBEAN_NAME, CompilationMXBean.class);
		MemoryMXBean mem = (MemoryMXBean) proxy(ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
		// Total compilation time comes in milliseconds and is kept in seconds, so 2500 becomes
		// 2.5.
		ht.put("CompilationTime", new Double(comp.getTotalCompilationTime() / 1000.0));
		ht.put("PendingFinalization", new Double(mem.getObjectPendingFinalizationCount()));
		return ht;
	}

	public Hashtable pullUptimeStatistics(String mode, long lastUptime) throws Exception {
		Hashtable ht = new Hashtable();
		RuntimeMXBean rt = runtime();
		// Both values are in milliseconds as the runtime MXBean gives them.
		ht.put("Uptime", new Long(rt.getUptime()));
		ht.put("StartTime", new Long(rt.getStartTime()));
		return ht;
	}

	public Hashtable pullClassLoadingStatistics() throws Exception {
		Hashtable ht = new Hashtable();
		ClassLoadingMXBean cl = (ClassLoadingMXBean) proxy(ManagementFactory.CLASS_LOADING_MXBEAN_NAME, ClassLoadingMXBean.class);
		ht.put("LoadedClassCount", new Long(cl.getLoadedClassCount()));
		ht.put("TotalLoadedClassCount", new Long(cl.getTotalLoadedClassCount()));
		ht.put("UnloadedClassCount", new Long(cl.getUnloadedClassCount()));
		return ht;
	}

	public Hashtable pullResourcesStatistics() throws Exception {
		// Every readable attribute of the remote OS bean, including those its JVM adds beyond the
		// standard interface, such as file descriptor counts on UNIX JVMs.
		return attributesOf(new ObjectName(ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME));
	}

	public Hashtable pullFileDescriptorStatistics() throws Exception {
		// Reads the same OS bean table, from which the descriptor counts are taken.
		return pullResourcesStatistics();
	}

	public Hashtable pullThreadStatistics() throws Exception {
		Hashtable ht = new Hashtable();
		ThreadMXBean th = (ThreadMXBean) proxy(ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean.class);
		ht.put("ThreadCount", new Integer(th.getThreadCount()));
		ht.put("PeakThreadCount", new Integer(th.getPeakThreadCount()));
		ht.put("DaemonThreadCount", new Integer(th.getDaemonThreadCount()));
		ht.put("TotalStartedThreadCount", new Long(th.getTotalStartedThreadCount()));
		// findDeadlockedThreads gives null when no thread is deadlocked, which is counted as 0.
		long[] deadlocked = th.findDeadlockedThreads();
		ht.put("DeadlockedThreadCount", new Integer(deadlocked == null ? 0 : deadlocked.length));
		return ht;
	}

	/** Collection count and time of each garbage collector, keyed by the collector's name. */
	public Hashtable pullGCStatistics() throws Exception {
		Hashtable ht = new Hashtable();
		// One MXBean for each collector; each value is {collection count, collection time in ms},
		// and either may be -1 when the JVM does not define it.
		Set names = beanServerConnection.queryNames(new ObjectName(ManagementFactory.GARBAGE_COLLECTOR_MXBEAN_DOMAIN_TYPE + ",*"), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName on = (ObjectName) it.next();
			GarbageCollectorMXBean gc = (GarbageCollectorMXBean) proxy(on.toString(), GarbageCollectorMXBean.class);
			ht.put(gc.getName(), new long[] { gc.getCollectionCount(), gc.getCollectionTime() });
		}
		return ht;
	}

	public Hashtable pullFullGCStatistics() throws Exception {
		// Same per-collector table as pullGCStatistics.
		return pullGCStatistics();
	}

	public Hashtable pullFullGCNotification() throws Exception {
		// Same per-collector table as pullGCStatistics.
		return pullGCStatistics();
	}

	/**
	 * Heap, non-heap and each memory pool, keyed by descriptor, as the memory test reads them:
	 * "name#init#used#committed#free#max#percent used", sizes in MB.
	 */
	public Hashtable pullMemoryStatistics() throws Exception {
		Hashtable ht = new Hashtable();
		MemoryMXBean mem = (MemoryMXBean) proxy(ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
		String heap = showNewMemoryDescriptor ? "Heap Memory:Total" : "Heap Memory Usage";
		String nonHeap = showNewMemoryDescriptor ? "Non-Heap Memory:Total" : "Non-Heap Memory Usage";
		ht.put(heap, memoryLine(heap, mem.getHeapMemoryUsage()));
		ht.put(nonHeap, memoryLine(nonHeap, mem.getNonHeapMemoryUsage()));
		// Pool rows are keyed by the pool's own name, beside the two totals.
		Hashtable pools = pullMemoryPoolStatistics(false);
		for (Iterator it = pools.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			ht.put(name, memoryLine(name, (MemoryUsage) pools.get(name)));
		}
		return ht;
	}

	private static String memoryLine(String name, MemoryUsage usage) {
		// A pool using 512 MB of a 2048 MB maximum gives free 1536 and percent 25.0.
		double mb = 1024 * 1024;
		double used = usage.getUsed() / mb;
		double committed = usage.getCommitted() / mb;
		// a pool without a maximum (-1) is measured against what is committed
		double max = usage.getMax() < 0 ? committed : usage.getMax() / mb;
		// With no maximum, used 128 MB of 256 MB committed gives 50.0; a zero maximum gives 0
		// rather than a division by zero.
		double percent = max > 0 ? used * 100 / max : 0;
		// An undefined initial size (-1) is written as 0.
		return name + "#" + (usage.getInit() < 0 ? 0 : usage.getInit() / mb) + "#" + used + "#" + committed
				+ "#" + (max - used) + "#" + max + "#" + percent;
	}

	/** Usage of each memory pool by its name; with peak true the peak usage is read. */
	public Hashtable pullMemoryPoolStatistics(boolean peak) throws Exception {
		Hashtable ht = new Hashtable();
		Set names = beanServerConnection.queryNames(new ObjectName(ManagementFactory.MEMORY_POOL_MXBEAN_DOMAIN_TYPE + ",*"), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName on = (ObjectName) it.next();
			MemoryPoolMXBean pool = (MemoryPoolMXBean) proxy(on.toString(), MemoryPoolMXBean.class);
			// A null usage, which the MXBean gives for a pool that is no longer valid, leaves the
			// pool out.
			MemoryUsage usage = peak ? pool.getPeakUsage() : pool.getUsage();
			if (usage != null) {
				ht.put(pool.getName(), usage);
			}
		}
		return ht;
	}

	public Hashtable pullJvmInfoStatistics() throws Exception {
		Hashtable ht = new Hashtable();
		RuntimeMXBean rt = runtime();
		ht.put("VmName", rt.getVmName());
		ht.put("VmVendor", rt.getVmVendor());
		ht.put("VmVersion", rt.getVmVersion());
		// The argument list is stored in its list form, such as [-Xmx1g, -Dx=y].
		ht.put("InputArguments", rt.getInputArguments().toString());
		ht.put("ClassPath", rt.getClassPath());
		return ht;
	}

	/** Every readable attribute of the MBeans matching the pattern, keyed by attribute name. */
	public Hashtable getJiraJMXEntityMetrics(String pattern) throws Exception {
		Hashtable ht = new Hashtable();
		Set names = beanServerConnection.queryNames(new ObjectName(pattern), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName on = (ObjectName) it.next();
			// Keyed by the name key property, or by the whole object name when there is none; each
			// value is that MBean's own attribute table.
			ht.put(on.getKeyProperty("name") == null ? on.toString() : on.getKeyProperty("name"), attributesOf(on));
		}
		return ht;
	}

	public Hashtable confluenceContainerMetrics(String mbeanName) throws Exception {
		return attributesOf(new ObjectName(mbeanName));
	}

	public Hashtable confluenceMailServerMetrics() throws Exception {
		return getJiraJMXEntityMetrics("Confluence:name=MailServer*,*");
	}

	public String confluenceDatabaseLatency(String mbeanName) throws Exception {
		// Read through String.valueOf, so a null attribute comes back as the text null.
		return String.valueOf(beanServerConnection.getAttribute(new ObjectName(mbeanName), "DatabaseExampleLatency"));
	}

	private Hashtable attributesOf(ObjectName on) throws Exception {
		Hashtable ht = new Hashtable();
		MBeanAttributeInfo[] infos = beanServerConnection.getMBeanInfo(on).getAttributes();
		for (int i = 0; i < infos.length; i++) {
			// Unreadable attributes are skipped, and one whose read throws or gives null is left
			// out, so one bad attribute does not lose the rest.
			if (!infos[i].isReadable()) {
				continue;
			}
			try {
				Object value = beanServerConnection.getAttribute(on, infos[i].getName());
				if (value != null) {
					ht.put(infos[i].getName(), value);
				}
			} catch (Exception e) {
			}
		}
		return ht;
	}

	public void setUnknownMeasure(int count) {
		// Builds count values of -1 and adds them as one new measure row.
		ArrayList measures = new ArrayList();
		for (int i = 0; i < count; i++) {
			measures.add(new Double(-1));
		}
		addNewMeasure(measures);
	}

	public void suspendForPeriod(long period) {
		try {
			// An interrupt ends the wait early and is swallowed, so the caller goes on as if the
			// period had passed.
			Thread.sleep(period);
		} catch (InterruptedException e) {
		}
	}
}
