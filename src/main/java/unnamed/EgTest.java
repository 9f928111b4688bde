package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTestInfo;
import com.eg.EgTesterInfo;
import com.eg.EgThresholdInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every monitoring test. The tester (EgTester) builds a test from its argument list and
 * calls executeTest() once a measure period. The test puts its values in rows of results
 * (addValueToResultSet, keyed by site, sid and descriptor) and updateAllResultSets() appends
 * one line a row to the test's data file, which EgMgrUpload sends to the manager:
 * test=reportingName, port, site, info, measurement host, date, then the values, tab separated.
 */
public class EgTest {
	// separator of the fields of a detailed diagnosis line
	public static String fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	// NetBIOS name of each target host
	public static Hashtable nbtMap = new Hashtable();
	// VM information that the VM tests share: table name -> (key -> value)
	private static Hashtable vmInfo = new Hashtable();
	public boolean debug = false;

	public String entity;
	public EgDateInfo dateInfo = new EgDateInfo();
	public String reportingName = null;
	public String targetHost = null;
	public String portNo = "NULL";
	public String siteName = "NULL";
	public String sid = null;
	public String serverType = null;
	public String measurementHost = EgInstallInfo.getHostName();
	// a row of results is keyed site + siteAndInfoSeparator + info, info being
	// [sid] + infoFieldSeparator + descriptor; the two parts are columns of the data line
	public String siteAndInfoSeparator = "\t";
	public String infoFieldSeparator = EgConfigInfo.infoFieldSeparator;
	public EgConfigInfo configInfo = new EgConfigInfo("agent");
	public EgTesterInfo testerInfo = new EgTesterInfo("agent");
	public EgTestInfo testInfo = new EgTestInfo("agent");
	public EgUtilities util = null;
	public String nbtName = null;
	public String errorMsg = null;
	public String dummyInfo = "";
	// descriptor that a test keeps between its methods
	public String info = null;

	// period of the test in msec; seconds since its last run, -1 before the first
	public long measurePeriod = 5 * 60 * 1000L;
	public long timeSinceLastTest = -1;
	public long startTime = 0;
	// the date the rows of the current run carry, set at its start (a test may set another)
	public String testDateAndTime = null;
	private long lastRunTime = -1;
	public long timeout = 60 * 1000L;
	public long defaultTimeout = 60 * 1000L;

	public int numOutputFields = 0;
	public Hashtable results = new Hashtable();
	public Hashtable lastResults = new Hashtable();
	// the rows written by the last updateAllResultSets, for the detailed diagnosis
	public Hashtable reportedValues = new Hashtable();
	private double[] defaultValues = null;
	private Threshold[] thresholds = null;
	private long thresholdFileTime = -1;

	public boolean isNewDynamicInfoTest = false;
	public boolean isDynamicInfoTest = false;
	public boolean isConfigTest = false;
	public boolean needAgentlessDD = false;
	public boolean fixedTestPeriod = false;
	public boolean isFpSet = false;
	public boolean ftPeriod = false;
	public boolean isRuSet = false;
	public boolean ruValue = false;
	public boolean sendDiffsOnly = false;
	public boolean egPrint = false;
	public boolean toEnd = false;
	public boolean firstTime = true;
	public boolean setExecTimeBasedOnEndTime = false;
	public boolean isPassive = false;
	public double eg_default_value = -1;
	public Vector isCount = null;
	// measures (by index) whose negative values are real values, not the -1/-5 "no data" marks
	public boolean[] allowNegativeValues = null;
	// a test of an application in a container: the container id in a URL stands for the host
	public boolean isContainerApp = false;
	public String strContainerId = null;
	// threads a test may use to measure several targets at once
	public int maxThreads = 1;

	// agentless monitoring: -agentless y -almode ssh|rexec|perfmon|snmp -alos -aluser -alpassword ...
	public boolean meAgentless = false;
	public boolean isSSH = false;
	public boolean isRexec = false;
	public boolean isPerfmon = false;
	public boolean isSNMP = false;
	public String alos = "none";
	public String aluser = "NONE";
	public String alpassword = "none";
	public String alencrypt = "none";
	public String alkeyfile = "none";
	public int sshPort = 22;

	public EgTest() {
		entity = getClass().getSimpleName();
		isConfigTest = EgInstallInfo.isConfigTest(entity);
	}

	public EgTest(String[] args) {
		this();
		String almode = "";
		for (int i = 0; args != null && i < args.length - 1; i++) {
			String name = args[i];
			String value = args[i + 1];
			if (name.equalsIgnoreCase("-host")) {
				targetHost = value;
			} else if (name.equalsIgnoreCase("-port")) {
				portNo = value;
			} else if (name.equalsIgnoreCase("-rptName")) {
				reportingName = value;
			} else if (name.equalsIgnoreCase("-agentless")) {
				meAgentless = value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
			} else if (name.equalsIgnoreCase("-almode")) {
				almode = value;
			} else if (name.equalsIgnoreCase("-alos")) {
				alos = value;
			} else if (name.equalsIgnoreCase("-aluser")) {
				aluser = value;
			} else if (name.equalsIgnoreCase("-alpassword")) {
				alpassword = EgCrypt.decrypt(value);
				if (alpassword.indexOf("~EG~") != -1) {
					alpassword = alpassword.substring(0, alpassword.indexOf("~EG~"));
				}
			} else if (name.equalsIgnoreCase("-alencrypt")) {
				alencrypt = value;
			} else if (name.equalsIgnoreCase("-alkeyfile")) {
				alkeyfile = value;
			} else if (name.equalsIgnoreCase("-sshport")) {
				try {
					sshPort = Integer.parseInt(value.trim());
				} catch (Exception e) {
				}
			} else if (name.equalsIgnoreCase("-mCount")) {
				try {
					numOutputFields = Integer.parseInt(value.trim());
				} catch (Exception e) {
				}
			} else if (name.equalsIgnoreCase("-timeout")) {
				try {
					timeout = Long.parseLong(value.trim()) * 1000L;
					defaultTimeout = timeout;
				} catch (Exception e) {
				}
			}
		}
		if (reportingName == null) {
			reportingName = targetHost;
		}
		if (meAgentless) {
			isSSH = almode.equalsIgnoreCase("ssh");
			isRexec = almode.equalsIgnoreCase("rexec");
			isPerfmon = almode.equalsIgnoreCase("perfmon");
			isSNMP = almode.equalsIgnoreCase("snmp");
		}
	}

	/**
	 * Runs the test once; every test overrides it. Returns whether the values were measured.
	 */
	public boolean executeTest() {
		initTest();
		updateAllResultSets();
		return false;
	}

	// Called at the start of each run: clears the error and reloads changed thresholds
	public void initTest() {
		errorMsg = null;
		toEnd = false;
		long now = System.currentTimeMillis();
		timeSinceLastTest = lastRunTime < 0 ? -1 : (now - lastRunTime) / 1000;
		lastRunTime = now;
		startTime = now;
		testDateAndTime = dateInfo.egetDate();
		loadThresholds();
	}

	// Asks the running test to end and kills the processes it started
	public void stopTest() {
		toEnd = true;
		killProcess();
	}

	// Tests that start programs kill those left running here
	public void killProcess() {
	}

	// Called by the tester after each run and its detailed diagnosis: tests that keep details
	// for the diagnosis free them here
	public void freeTest() {
	}

	/**
	 * Reads the test's threshold file when it changed. Each line is
	 * reportingName(or *) TAB measureName TAB upper bounds TAB lower bounds, the bounds comma
	 * separated, critical first; the measure names in the order of the values come from
	 * eg_thresholds.ini.
	 */
	private void loadThresholds() {
		File file = new File(EgConfigInfo.egAgentThresholdDir + entity);
		if (!file.exists() || file.lastModified() == thresholdFileTime) {
			return;
		}
		String[] names = new EgThresholdInfo("agent").getMeasurementsForTest(entity);
		if (names == null) {
			return;
		}
		thresholdFileTime = file.lastModified();
		Threshold[] found = new Threshold[names.length];
		Vector lock = EgTester.getSync(EgTester.threshFileSync, entity);
		synchronized (lock) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t");
					if (fields.length < 4 || !(fields[0].equals("*") || fields[0].equalsIgnoreCase(reportingName))) {
						continue;
					}
					for (int i = 0; i < names.length; i++) {
						if (names[i].equalsIgnoreCase(fields[1].trim())) {
							found[i] = new Threshold(Threshold.parseBounds(fields[2]), Threshold.parseBounds(fields[3]));
						}
					}
				}
				reader.close();
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, "Cannot read thresholds: " + e);
			}
		}
		thresholds = found;
		for (Enumeration e = results.elements(); e.hasMoreElements(); ) {
			((EgResultSet) e.nextElement()).thresholds = thresholds;
		}
	}

	public final boolean addValueToResultSet(String key, int index, double value) {
		return addValueToResultSet(key, index, value, true);
	}

	public final boolean addValueToResultSet(String key, int index, double value, boolean isUpdated) {
		return addValueToResultSet(key, index, new Double(value), isUpdated);
	}

	public final boolean addValueToResultSet(String key, int index, String value, boolean isUpdated) {
		return addValueToResultSet(key, index, (Object) value, isUpdated);
	}

	private boolean addValueToResultSet(String key, int index, Object value, boolean isUpdated) {
		if (key == null || index < 0 || index >= numOutputFields) {
			return false;
		}
		EgResultSet rs = (EgResultSet) results.get(key);
		if (rs == null || rs.values.length != numOutputFields) {
			rs = new EgResultSet(numOutputFields);
			rs.thresholds = thresholds;
			results.put(key, rs);
		}
		rs.values[index] = value;
		rs.updated = rs.updated || isUpdated;
		return true;
	}

	public final void setDefaultFinalValues(double[] values) {
		defaultValues = values;
	}

	public final boolean isDefaultSet() {
		return defaultValues != null;
	}

	public final void updateAllResultSets() {
		updateAllResultSets(false);
	}

	/**
	 * Writes a line for each row updated in this run; with reportAll, a row that was not
	 * updated is reported once more with the default values (-1 when none were set) and then
	 * dropped. Values left unset in a row are reported as the default.
	 */
	public final void updateAllResultSets(boolean reportAll) {
		ArrayList lines = new ArrayList();
		Hashtable reported = new Hashtable();
		String date = testDateAndTime != null ? testDateAndTime : dateInfo.egetDate();
		for (Enumeration keys = results.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			EgResultSet rs = (EgResultSet) results.get(key);
			if (!rs.updated && !reportAll) {
				continue;
			}
			int pos = key.indexOf(siteAndInfoSeparator);
			String site = pos < 0 ? siteName : key.substring(0, pos);
			String info = pos < 0 ? key : key.substring(pos + siteAndInfoSeparator.length());
			StringBuilder line = new StringBuilder(entity).append('=').append(reportingName).append('\t').append(portNo)
					.append('\t').append(site).append('\t').append(info).append('\t').append(measurementHost)
					.append('\t').append(date);
			for (int i = 0; i < rs.values.length; i++) {
				Object value = rs.updated ? rs.values[i] : null;
				if (value == null) {
					value = new Double(defaultValues != null && i < defaultValues.length ? defaultValues[i] : -1);
				}
				line.append('\t').append(value);
			}
			lines.add(line.toString());
			if (rs.updated) {
				EgResultSet done = new EgResultSet(0);
				done.values = rs.values;
				done.thresholds = rs.thresholds;
				reported.put(key, done);
				rs.updated = false;
				rs.values = new Object[rs.values.length];
			} else {
				results.remove(key);
			}
		}
		reportedValues = reported;
		writeDataLines(entity, lines);
	}

	/**
	 * Appends lines to a file of the agent's data folder under the lock that EgMgrUpload takes
	 * for that file; with egPrint the lines are printed instead.
	 */
	public boolean writeDataLines(String fileName, ArrayList lines) {
		if (lines.size() == 0) {
			return true;
		}
		if (egPrint) {
			for (int i = 0; i < lines.size(); i++) {
				System.out.println(lines.get(i));
			}
			return true;
		}
		Vector lock = EgTester.getSync(EgTester.dataFileSync, fileName);
		synchronized (lock) {
			try {
				new File(configInfo.egAgentDataDir).mkdirs();
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(configInfo.egAgentDataDir + fileName, true), "UTF-8"));
				for (int i = 0; i < lines.size(); i++) {
					out.println(lines.get(i));
				}
				out.close();
				return true;
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, "Cannot write the data file " + fileName + ": " + e);
				return false;
			}
		}
	}

	public void logToErrorFile(String chn, String msg) {
		logToErrorFile(chn, entity, msg);
	}

	// Appends "date level operation: message" to the agent's error log
	public void logToErrorFile(String chn, String operation, String msg) {
		if (msg == null) {
			return;
		}
		synchronized (EgTest.class) {
			try {
				PrintWriter out = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
				out.println(dateInfo.egetDate() + " " + chn + " " + operation + ": " + msg);
				out.close();
			} catch (Exception e) {
				System.err.println("Cannot open log file " + EgConfigInfo.egAgentErrorFile);
			}
		}
	}

	// Starts the command; readers of its output and its errors, null if it could not be started
	public BufferedReader[] executeProgram(String command) {
		try {
			Process p = Runtime.getRuntime().exec(command);
			return new BufferedReader[] {new BufferedReader(new InputStreamReader(p.getInputStream())),
					new BufferedReader(new InputStreamReader(p.getErrorStream()))};
		} catch (Exception e) {
			return null;
		}
	}

	// Sets nbtName to the NetBIOS (short, upper case) name of the target host, null if unknown
	public void checkNbt() {
		synchronized (nbtMap) {
			if (nbtMap.containsKey(targetHost)) {
				nbtName = (String) nbtMap.get(targetHost);
				return;
			}
		}
		getNBTName(targetHost);
		if (nbtName != null) {
			nbtMap.put(targetHost, nbtName);
		}
	}

	public void getNBTName(String host) {
		try {
			String name = InetAddress.getByName(host).getHostName();
			if (name.indexOf('.') > 0 && !isIpAddress(name)) {
				name = name.substring(0, name.indexOf('.'));
			}
			nbtName = name.toUpperCase();
		} catch (Exception e) {
			nbtName = null;
		}
	}

	// whether two lists of instance names differ, in any order
	public boolean diffInstances(String[] current, String[] previous) {
		if (current == null || previous == null) {
			return current != previous;
		}
		java.util.HashSet a = new java.util.HashSet(java.util.Arrays.asList(current));
		return !a.equals(new java.util.HashSet(java.util.Arrays.asList(previous)));
	}

	public void setVmInfo(String table, String key, String value) {
		synchronized (vmInfo) {
			Hashtable entries = (Hashtable) vmInfo.get(table);
			if (entries == null) {
				entries = new Hashtable();
				vmInfo.put(table, entries);
			}
			entries.put(key, value);
		}
	}

	// keys and values pairwise
	public void setVmInfo(String table, Vector keys, Vector values) {
		for (int i = 0; i < keys.size() && i < values.size(); i++) {
			setVmInfo(table, String.valueOf(keys.get(i)), String.valueOf(values.get(i)));
		}
	}

	// Removes the entries of the table whose key starts with keyPrefix (is keyPrefix when exact)
	public void deleteVmInfo(String table, String keyPrefix, boolean exact) {
		synchronized (vmInfo) {
			Hashtable entries = (Hashtable) vmInfo.get(table);
			if (entries == null) {
				return;
			}
			for (Enumeration e = entries.keys(); e.hasMoreElements(); ) {
				String key = (String) e.nextElement();
				if (exact ? key.equals(keyPrefix) : key.startsWith(keyPrefix)) {
					entries.remove(key);
				}
			}
		}
	}

	public boolean checkMaintenance() {
		return EgMainAgent.maintenancePeriod != null && EgMainAgent.maintenancePeriod.isUnderMaintenance(entity, reportingName, portNo);
	}

	// the value rounded half up to the given places, as text
	public String round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		return BigDecimal.valueOf(value).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public String round(Double value, int places) {
		return round(value.doubleValue(), places);
	}

	// a detail value cut to the length the manager stores, "-" when empty
	public static String getValidValue(String value, int maxLength) {
		if (value == null || value.trim().length() == 0) {
			return "-";
		}
		value = value.trim();
		return value.length() > maxLength ? value.substring(0, maxLength) : value;
	}

	public static String getValidIndex(String key) {
		return getValidValue(key, 128);
	}

	public String findAndReplace(String source, String find, String replace) {
		return findAndReplaceInfoString(source, find, replace);
	}

	public static String findAndReplaceInfoString(String source, String find, String replace) {
		if (source == null || find == null || find.length() == 0 || replace == null) {
			return source;
		}
		return source.replace(find, replace);
	}

	public String transformUrlParam(String name, String value) {
		return value;
	}

	public boolean isIpAddress(String host) {
		return host != null && (host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.indexOf(':') >= 0);
	}

	public String getDNSHostName(String host) {
		try {
			return InetAddress.getByName(host).getCanonicalHostName();
		} catch (Exception e) {
			return host;
		}
	}

	// wildcard match, '*' for any text, ignoring case
	public boolean isMatch(String text, String pattern) {
		return isMatch(text, pattern, false);
	}

	public boolean isMatch(String text, String pattern, boolean caseSensitive) {
		if (text == null || pattern == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder(caseSensitive ? "(?s)" : "(?is)");
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			regex.append(java.util.regex.Pattern.quote(parts[i]));
		}
		return text.matches(regex.toString());
	}

	public boolean isPatternMatch(String text, String pattern) {
		return isMatch(text, pattern);
	}

	// servicesHash maps a service name to its state, as EgServiceStates reads them
	public boolean isWindowsServiceExists(String serviceName, Hashtable servicesHash) {
		return serviceName != null && servicesHash != null && getServiceState(serviceName, servicesHash) != null;
	}

	public boolean isWindowsServiceRunning(String serviceName, Hashtable servicesHash) {
		String state = getServiceState(serviceName, servicesHash);
		return state != null && state.equalsIgnoreCase("running");
	}

	private String getServiceState(String serviceName, Hashtable servicesHash) {
		if (serviceName == null || servicesHash == null) {
			return null;
		}
		for (Enumeration e = servicesHash.keys(); e.hasMoreElements(); ) {
			Object key = e.nextElement();
			if (key.toString().equalsIgnoreCase(serviceName.trim())) {
				return String.valueOf(servicesHash.get(key)).trim();
			}
		}
		return null;
	}
}
