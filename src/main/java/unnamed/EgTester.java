package unnamed;

import com.eg.EgThresholdInfo;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The thread that EgMainAgent starts for one configured test: startTester builds one test object
 * for each argument line of the test and runs them all once a measure period. Each test writes
 * its values to the test's data file, which EgMgrUpload sends to the manager; after a run the
 * detailed diagnosis (<test>_DD) of the reported measures is run, more often for measures whose
 * state is not normal.
 */
public class EgTester extends EgAgentCommon {
	// one lock object a file of the data / threshold folder, shared with EgMgrUpload and Thresholder
	public static Hashtable dataFileSync = new Hashtable();
	public static Hashtable threshFileSync = new Hashtable();
	// test name -> time (msec) until which a config test is suspended
	public static Hashtable delayTimeHash = new Hashtable();

	public EgTest[] tests = null;
	public long measurePeriod;
	public boolean inSync = false;
	private String testName;
	private EgMainAgent parent;
	private EgTest_DD ddTest = null;
	private int runCount = 0;

	public EgTester(ThreadGroup group, String testName, EgMainAgent parent, String mgrIp, String port, Long period) {
		super(group, testName);
		this.testName = testName;
		this.parent = parent;
		this.entity = testName;
		this.measurePeriod = period.longValue();
	}

	public static Vector getSync(Hashtable syncs, String name) {
		synchronized (syncs) {
			Vector lock = (Vector) syncs.get(name);
			if (lock == null) {
				lock = new Vector();
				syncs.put(name, lock);
			}
			return lock;
		}
	}

	/**
	 * Builds a test for each argument line (e.g. "-host 10.1.1.1 -port NULL -rptName web1") and
	 * starts running them every period msec.
	 */
	public void startTester(String[] args, Integer period) throws Exception {
		measurePeriod = period.longValue();
		Class testClass = Class.forName("unnamed." + testName);
		EgTest[] created = new EgTest[args.length];
		for (int i = 0; i < args.length; i++) {
			String[] testArgs = args[i].trim().split("\\s+");
			created[i] = (EgTest) testClass.getConstructor(new Class[] {String[].class}).newInstance(new Object[] {testArgs});
			created[i].entity = testName;
			created[i].measurePeriod = measurePeriod;
		}
		try {
			Class ddClass = Class.forName("unnamed." + testName + "_DD");
			ddTest = (EgTest_DD) ddClass.getConstructor(new Class[] {String.class}).newInstance(new Object[] {testName});
		} catch (ClassNotFoundException e) {
			ddTest = null;
		}
		tests = created;
		start();
	}

	// A test may change its own measurePeriod (EgDummyTest follows the heartbeat); the tester
	// runs again after the shortest period of its tests.
	public void run() {
		while (tests != null && (parent == null || parent.testerForTest.get(testName) == this)) {
			long start = System.currentTimeMillis();
			runTests();
			EgTest[] current = tests;
			long period = -1;
			for (int i = 0; current != null && i < current.length; i++) {
				if (current[i] != null && current[i].measurePeriod > 0 && (period < 0 || current[i].measurePeriod < period)) {
					period = current[i].measurePeriod;
				}
			}
			measurePeriod = period > 0 ? period : measurePeriod;
			long sleep = measurePeriod - (System.currentTimeMillis() - start);
			if (sleep > 0) {
				suspendTesterForPeriod(sleep);
			}
		}
	}

	// Runs every test once, then their detailed diagnosis
	public void runTests() {
		EgTest[] current = tests;
		if (current == null) {
			return;
		}
		runCount++;
		for (int i = 0; i < current.length; i++) {
			if (current[i] == null) {
				continue;
			}
			inSync = true;
			try {
				current[i].executeTest();
			} catch (Throwable t) {
				logToErrorFile("ERROR", testName, "Test failed for " + current[i].reportingName + ": " + t);
				t.printStackTrace();
			}
			inSync = false;
			if (ddTest != null && EgMainAgent.ddEnabled && (!current[i].meAgentless || current[i].needAgentlessDD)) {
				runDetailedDiagnosis(current[i]);
			}
			try {
				current[i].freeTest();
			} catch (Throwable t) {
				logToErrorFile("ERROR", testName, "freeTest failed for " + current[i].reportingName + ": " + t);
			}
		}
		if (parent != null) {
			synchronized (parent.lastUpdateForTest) {
				parent.lastUpdateForTest.put(testName, new Long(System.currentTimeMillis()));
			}
		}
	}

	/**
	 * Calls <measure>_dd of the test's detailed diagnosis for each value reported in the last run:
	 * every badFreq runs when the threshold of the measure is violated, else every normalFreq
	 * runs (never when badFlag is set).
	 */
	private void runDetailedDiagnosis(EgTest test) {
		String[] names = new EgThresholdInfo("agent").getMeasurementsForTest(testName);
		if (names == null) {
			return;
		}
		String msmtTime = dateInfo.egetDate();
		Class[] types = {String.class, String.class, String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, EgTest.class};
		for (Enumeration keys = test.reportedValues.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			EgResultSet rs = (EgResultSet) test.reportedValues.get(key);
			int pos = key.indexOf(test.siteAndInfoSeparator);
			String site = pos < 0 ? test.siteName : key.substring(0, pos);
			String info = pos < 0 ? key : key.substring(pos + test.siteAndInfoSeparator.length());
			for (int i = 0; i < names.length && i < rs.values.length; i++) {
				Method method;
				try {
					method = ddTest.getClass().getMethod(names[i] + "_dd", types);
				} catch (NoSuchMethodException e) {
					continue;
				}
				int state = Threshold.NORMAL;
				// negative values are the -1/-5 "no data" marks unless the test allows them
				if (rs.thresholds != null && i < rs.thresholds.length && rs.thresholds[i] != null && rs.values[i] instanceof Double) {
					double value = ((Double) rs.values[i]).doubleValue();
					if (value >= 0 || (test.allowNegativeValues != null && i < test.allowNegativeValues.length && test.allowNegativeValues[i])) {
						state = rs.thresholds[i].getState(value);
					}
				}
				int freq = state == Threshold.NORMAL ? (EgMainAgent.badFlag ? 0 : EgMainAgent.normalFreq) : EgMainAgent.badFreq;
				if (freq <= 0 || runCount % freq != 0) {
					continue;
				}
				try {
					method.invoke(ddTest, new Object[] {names[i], names[i], test.targetHost, test.reportingName, test.portNo, site, info,
							test.measurementHost, msmtTime, String.valueOf(state), test});
				} catch (Throwable t) {
					logToErrorFile("ERROR", testName, "Detailed diagnosis " + names[i] + " failed: " + t);
				}
			}
		}
	}
}
