/*
 * Provides the Node.js transaction-monitoring layer on top of NodeBase. It holds a fixed property
 * order and a name mapping for offload settings, detects changed threshold patterns and
 * properties, and splits SQL text for reports. The constructor lets NodeBase set up the node
 * address first. It then marks the test period fixed, builds a per-component folder key and starts
 * a Node.js component watcher from the offload socket settings. updateThresholds turns a table of
 * changed patterns, like the one getModifiedThresholdPatterns returns, into an entity-keyed map.
 * getModifiedProps here replaces NodeBase's version, so NodeBase.checkForPropsChanges uses this
 * one on these subclasses.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.APMLanguage;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;
import com.eg.apm.util.QueryMaskHelper;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public abstract class NodeBTMBase extends NodeBase {

	protected static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Locale.US keeps digits and separators fixed whatever the host's default locale is.
	 */
	protected static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);

	protected static final String utcDatePattern = "yyyy-MM-dd HH:mm:ss";
	protected static final SimpleDateFormat utcSDF = new SimpleDateFormat(utcDatePattern, Locale.US);

	protected String logPrefix = "NodeBTMBase";
	/**
	 * Field initialisers run after the superclass constructors return, so this sees whatever
	 * reportingName and portNo they set. The logPrefix used here is this class's own field, which
	 * hides the NodeBase one.
	 */
	protected String loggerDispStr = "[" + reportingName + ":" + portNo + "] ["+ logPrefix + "]";
	
	// NodeJS
	protected static final String[] offloadPropsOrder = { "Monitoring_Mode", "Max_URL_Segments", "URL_Patterns",
			"Excluded_Patterns", "Key_Excluded_Patterns", "Slow_URL_Threshold", "Stalled_URL_Threshold",
			"Method_Exec_CutOff", "SQL_Exec_CutOff", "Max_Slow_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period",
			"Max_Healthy_URLs_Per_Test_Period", "Max_Stalled_URLs_Per_Test_Period", "Healthy_URL_Trace", "egMeasPeriod",
			"Pojo_Method_Tracing_Limit", "Pojo_Method_Tracing_Cutoff_Time", "Recursive_Method_Tracing_Limit",
			"Non-Pojo_Method_Tracing_Limit", "Exception_Stacktrace_Lines", "Included_Exceptions", "Ignored_Exceptions",
			"Ignored_Characters", "Max_Grouped_Urls_Per_Measure_Period", "Key_Max_Grouped_Urls_Per_Measure_Period",
			"Max_Sql_Queries_Per_Transaction", "Show_HTTPStatus", "Show_Cookies", "Show_Headers",
			"Enable_Thread_Cpu_Monitoring", "Enable_Thread_Contention_Monitoring", "Max_Mongodb_Query_Length",
			"Max_Sql_Error_Queries_Per_Transaction", "Exception_With_StackTrace_Capture_Limit",
			"Exception_FQEN_Capture_Limit", "Max_Exception_Trace_Limit" };

	protected String componentIDForFolderName = null;
	/**
	 * Every name in offloadPropsOrder has an entry mapping it to a second key name. Most map to
	 * themselves; the rest are renamed, for example Show_Cookies becomes HTTP_COOKIES and
	 * Key_Excluded_Patterns becomes Manual_Excluded_Patterns.
	 */
	public static final HashMap<String, String> MAPPING = new HashMap<String, String>();
	// Stall limit in milliseconds for transactions with a 'None' threshold.
	private static long noneThresholdTransactionStalledLimit = 120000;

	static {
		// Routes commons-logging to its no-op logger once at class load, silencing any library in
		// this JVM that logs through it.
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
		// Makes the inherited static formatter render times in UTC.
		finalUtcDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		MAPPING.put("Monitoring_Mode", "Monitoring_Mode");
		MAPPING.put("Max_URL_Segments", "Max_URL_Segments");
		MAPPING.put("Excluded_Patterns", "Excluded_Patterns");
		MAPPING.put("Slow_URL_Threshold", "Slow_URL_Threshold");
		MAPPING.put("Stalled_URL_Threshold", "Stalled_URL_Threshold");
		MAPPING.put("Method_Exec_CutOff", "Method_Exec_CutOff");
		MAPPING.put("SQL_Exec_CutOff", "SQL_Exec_CutOff");
		MAPPING.put("Max_Slow_URLs_Per_Test_Period", "Max_Slow_URLs_Per_Test_Period");
		MAPPING.put("Max_Error_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period");
		MAPPING.put("Max_Healthy_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period");
		MAPPING.put("Max_Stalled_URLs_Per_Test_Period", "Max_Stalled_URLs_Per_Test_Period");
		MAPPING.put("Healthy_URL_Trace", "Healthy_URL_Trace");
		MAPPING.put("egMeasPeriod", "egMeasPeriod");
		MAPPING.put("Key_Excluded_Patterns", "Manual_Excluded_Patterns");
		MAPPING.put("URL_Patterns", "URL_Patterns");
		MAPPING.put("Key_Max_Grouped_Urls_Per_Measure_Period", "MAX_MANUAL_GROUPED_URLS");
		MAPPING.put("Show_HTTPStatus", "HTTP_STATUS_CODE");
		MAPPING.put("Show_Cookies", "HTTP_COOKIES");
		MAPPING.put("Show_Headers", "HTTP_HEADERS");
		MAPPING.put("Enable_Thread_Cpu_Monitoring", "TRACK_CPU_TIME");
		MAPPING.put("Enable_Thread_Contention_Monitoring", "TRACK_BLOCKED_WAITED_TIME");
		MAPPING.put("Pojo_Method_Tracing_Limit", "MAX_POJO_CALL_TRACE_COUNT");
		MAPPING.put("Pojo_Method_Tracing_Cutoff_Time", "MAX_POJO_CALL_TRACE_TIME");
		MAPPING.put("Recursive_Method_Tracing_Limit", "RECURSION_TRACE_LIMIT");
		MAPPING.put("Non-Pojo_Method_Tracing_Limit", "MAX_POINTCUT_LIMIT");
		MAPPING.put("Exception_Stacktrace_Lines", "MAX_EXCEPTION_TRACE_LINE_COUNT");
		MAPPING.put("Included_Exceptions", "INCLUDE_EXCEPTIONS");
		MAPPING.put("Ignored_Exceptions", "IGNORE_EXCEPTIONS");
		MAPPING.put("Ignored_Characters", "Chars_TO_Exclude");
		MAPPING.put("Max_Grouped_Urls_Per_Measure_Period", "MAX_AUTO_GROUPED_URLS");
		MAPPING.put("Max_Sql_Queries_Per_Transaction", "MAX_SQL_QUERY_COUNT");
		MAPPING.put("Max_Mongodb_Query_Length", "MAX_MONGODB_QUERY_LENGTH");
		MAPPING.put("Max_Sql_Error_Queries_Per_Transaction", "MAX_SQL_ERROR_QUERY_COUNT");
		MAPPING.put("Exception_With_StackTrace_Capture_Limit", "MAX_EXCE_STACK_TRACE_CAPTURE_LIMIT");
		MAPPING.put("Exception_FQEN_Capture_Limit", "MAX_EXCE_FQEN_CAPTURE_LIMIT");
		MAPPING.put("Max_Exception_Trace_Limit", "MAX_EXCE_TRACE_COUNT_LIMIT");
	}

	public NodeBTMBase(String args[]) {
		super(args);
		fixedTestPeriod = true;
		// For example, reportingName "web1" and port "3000" give "web1_3000".
		componentIDForFolderName = reportingName + "_" + portNo;

		AgentLogger.testLogger.info("{} JVM GUID from eg_apmGuid.ini : {} ", loggerDispStr, apmComponentGUID);

		// A failure reading the offload settings or starting the watcher is logged and swallowed,
		// so construction still completes.
		try {
			BTMOffloadAPMSocketConfiguration offLoadSocketConf = BTMOffloadAPMSocketConfiguration
					.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");
			initComponentWatcher(APMLanguage.NODEJS, offLoadSocketConf);
		} catch (Exception e) {
			AgentLogger.testLogger.error("{} Exception in NodeBTMBase Constructor {}", loggerDispStr, e);
		}
	}

	/**
	 * Returns only patterns whose value is new or changed, and writes each of them into
	 * previousTable so it becomes the baseline for the next call. A leading "+" is dropped from
	 * the key before comparing and storing. Example: current {"+/login":"500"} with previous
	 * {"/login":"300"} returns {"/login":"500"}, and previous becomes {"/login":"500"}; repeating
	 * the call then returns an empty table. Keys that vanish from current stay in previousTable
	 * and are not reported.
	 */
	@Override
	protected Hashtable getModifiedThresholdPatterns(Hashtable currentTable, Hashtable previousTable) {
		Hashtable resultTable = new Hashtable();
		AgentLogger.testLogger.debug("{} - getModifiedThresholdPatterns : currentTable: {} \t  previousTable : {} ",
				new Object[] { loggerDispStr, currentTable, previousTable });

		if (currentTable != null && currentTable.size() > 0) {
			Set currentKeySet = currentTable.keySet();
			Iterator currentItr = currentKeySet.iterator();
			while (currentItr.hasNext()) {

				String currentKey = (String) currentItr.next();
				String currentValue = (String) currentTable.get(currentKey);
				if (currentKey.startsWith("+")) {
					currentKey = currentKey.substring(1);
				}

				if (previousTable.containsKey(currentKey)) {
					String previousValue = (String) previousTable.get(currentKey);
					if (!currentValue.equals(previousValue)) {
						previousTable.put(currentKey, currentValue);
						resultTable.put(currentKey, currentValue);
					}
				} else {
					previousTable.put(currentKey, currentValue);
					resultTable.put(currentKey, currentValue);
				}
			}
			return resultTable;
		} else {
			return resultTable;
		}
	}

	/**
	 * Same comparison as the threshold version but read-only: previousPropsTable is not updated,
	 * so the caller keeps the baseline itself, as checkForPropsChanges does through its props
	 * field. Keys present before but absent now are not reported.
	 */
	@Override
	protected HashMap getModifiedProps(HashMap currentPropsTable, HashMap previousPropsTable) {
		HashMap resultTable = new HashMap();
		AgentLogger.testLogger.debug("{} - getModifiedThresholdPatterns : currentTable: {} \t  previousTable : {} ",
				new Object[] { loggerDispStr, currentPropsTable, previousPropsTable });

		if (currentPropsTable != null && currentPropsTable.size() > 0) {
			Set currentKeySet = currentPropsTable.keySet();
			Iterator currentItr = currentKeySet.iterator();
			while (currentItr.hasNext()) {
				String currentKey = (String) currentItr.next();
				String currentValue = (String) currentPropsTable.get(currentKey);
				if (previousPropsTable.containsKey(currentKey)) {
					String previousValue = (String) previousPropsTable.get(currentKey);
					if (!currentValue.equals(previousValue)) {
						resultTable.put(currentKey, currentValue);
					}
				} else {
					resultTable.put(currentKey, currentValue);
				}
			}
			return resultTable;
		} else {
			return resultTable;
		}
	}

	/**
	 * Returns null when nothing changed. Otherwise the map's "Threshold" entry names the entity,
	 * and each pattern is prefixed "Thresh4B>" for NodeTransTest or "Thresh4KB>" for
	 * KNodeTransTest, ignoring case. Example: {"/login":"500"} with NodeTransTest gives
	 * {Threshold=NodeTransTest, Thresh4B>/login=500}. Any other entity yields only the Threshold
	 * entry.
	 */
	@Override
	protected HashMap updateThresholds(Hashtable modifiedThreshPatterns, String entity) {
		HashMap threshTable = null;
		if (modifiedThreshPatterns != null && modifiedThreshPatterns.size() > 0) {
			Set keys = modifiedThreshPatterns.keySet();
			Iterator patternItr = keys.iterator();
			threshTable = new HashMap();

			threshTable.put("Threshold", entity);

			while (patternItr.hasNext()) {
				String patternName = (String) patternItr.next();
				String thresholdValue = (String) modifiedThreshPatterns.get(patternName);
				if (entity.equalsIgnoreCase("NodeTransTest")) {
					threshTable.put("Thresh4B>" + patternName, thresholdValue);
				} else if (entity.equalsIgnoreCase("KNodeTransTest")) {
					threshTable.put("Thresh4KB>" + patternName, thresholdValue);
				}
			}
		}
		return threshTable;
	}

	/**
	 * Returns the fixed static value 120000, that is, two minutes.
	 */
	@Override
	protected long getMaxStalledLimit4None() {
		return noneThresholdTransactionStalledLimit;
	}

	/**
	 * Slot 0 gets the second part QueryMaskHelper returns and slot 1 the first part, upper-cased.
	 * Slot 2 gets the masked text when sqlMaskFlag is set, or the unmasked input otherwise.
	 */
	@Override
	public String[] getQueryResult(String queryString) {
		
		String result[] = new String[3];
		boolean callableStmtFound = false;

		// A null query yields "-" in every slot.
		if (queryString == null) {
			result[0] = "-";
			result[1] = "-";
			result[2] = "-";
			return result;
		}
		// Text wrapped in braces, as in a JDBC call escape like "{call p(?)}", is parsed without
		// the braces. With masking on, the braces are put back around slot 2 and slot 1 is forced
		// to STORED PROCEDURE.
		if (queryString.startsWith("{")) 
		{
			queryString = queryString.substring(queryString.indexOf("{") + 1, queryString.lastIndexOf("}"));
			callableStmtFound = true;
		}

		// If parsing throws or returns no parts, any slot not yet set stays null rather than "-".
		try {
			List qParts = QueryMaskHelper.maskAndParseSQL(queryString);
			if (qParts != null && qParts.size() > 0) {
				result[0] = (String) qParts.get(1);
				result[1] = (String) qParts.get(0);
				result[1] = result[1].toUpperCase();
				if (sqlMaskFlag) {
					result[2] = (String) qParts.get(2);
					if (callableStmtFound) {
						StringBuilder callableQryBuilder = new StringBuilder();
						callableQryBuilder.append("{");
						callableQryBuilder.append(result[2]);
						callableQryBuilder.append("}");
						result[2] = callableQryBuilder.toString();
						result[1] = "STORED PROCEDURE";
					}
				} else {
					// With masking off, no stored procedure label is applied and slot 2 holds the
					// brace-stripped text.
					result[2] = queryString;
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception occurred while parsing SQL");
		}
		return result;
	}
	
}
