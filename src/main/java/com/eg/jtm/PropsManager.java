package com.eg.jtm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The business-transaction test parameters of one component, as its test last passed them:
 * limits on the URLs kept per period, cut-offs, the measure period and the node's name.
 */
public class PropsManager {

	/**
	 * The order in which the transaction test passes its parameter values (the NodeID comes
	 * last).
	 */
	static final String[] PROPS_ORDER = { "Monitoring_Mode", "Max_URL_Segments", "Excluded_Patterns",
			"Slow_URL_Threshold", "Stalled_URL_Threshold", "Method_Exec_CutOff", "SQL_Exec_CutOff",
			"Max_Slow_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period",
			"Max_Stalled_URLs_Per_Test_Period", "Healthy_URL_Trace", "egMeasPeriod", "Pojo_Method_Tracing_Limit",
			"Pojo_Method_Tracing_Cutoff_Time", "Recursive_Method_Tracing_Limit", "Non-Pojo_Method_Tracing_Limit",
			"Exception_Stacktrace_Lines", "Included_Exceptions", "Ignored_Exceptions", "Ignored_Characters",
			"Max_Grouped_Urls_Per_Measure_Period", "Max_Sql_Queries_Per_Transaction", "Show_HTTPStatus",
			"Show_Cookies", "Show_Headers" , "Enable_Thread_Cpu_Monitoring", "Enable_Thread_Contention_Monitoring", "Max_Mongodb_Query_Length",
			"Max_Sql_Error_Queries_Per_Transaction", "Exception_With_StackTrace_Capture_Limit", "Exception_FQEN_Capture_Limit",
			"Max_Exception_Trace_Limit"};

	/**
	 * Number of metric slots (count and time) kept per URL pattern: all, slow, error, stalled,
	 * SQL, first-node all, slow and error, and the three thread timings.
	 */
	private static final int SUB_COMP_NAME_LENGTH = 12;

	private static final long DEFAULT_MEAS_PERIOD = 5 * 60 * 1000L;

	private HashMap btmProps = new HashMap();
	private String nodeID = null;
	private String entity = null;

	public static int getSubCompNameLength() {
		return SUB_COMP_NAME_LENGTH;
	}

	/**
	 * Takes the values the test sends in PROPS_ORDER, with the node ID as the last value; "-"
	 * stands for a value the test does not have.
	 */
	public synchronized void handlePropChangesFromTest(ArrayList values, String entity) {
		if (values == null || values.isEmpty()) {
			return;
		}
		HashMap props = new HashMap();
		int count = Math.min(PROPS_ORDER.length, values.size() - 1);
		for (int i = 0; i < count; i++) {
			props.put(PROPS_ORDER[i], values.get(i));
		}
		this.btmProps = props;
		this.nodeID = (String) values.get(values.size() - 1);
		this.entity = entity;
	}

	public synchronized HashMap getBTMprops() {
		return btmProps;
	}

	public String getNodeID() {
		return nodeID;
	}

	/**
	 * The test's measure period in milliseconds; the parameter is in minutes, 5 when unset.
	 */
	public long getEgMeasPeriod() {
		double minutes = getNumber("egMeasPeriod", -1);
		return minutes > 0 ? (long) (minutes * 60 * 1000) : DEFAULT_MEAS_PERIOD;
	}

	public int getHelathyURLs() {
		return (int) getNumber("Max_Healthy_URLs_Per_Test_Period", 10);
	}

	public int getMaxErrorURLs() {
		return (int) getNumber("Max_Error_URLs_Per_Test_Period", 10);
	}

	public int getMaxSlowURLs() {
		return (int) getNumber("Max_Slow_URLs_Per_Test_Period", 10);
	}

	public int getMaxStalledURLs() {
		return (int) getNumber("Max_Stalled_URLs_Per_Test_Period", 10);
	}

	public double getSQLExecCutOff() {
		return getNumber("SQL_Exec_CutOff", 0);
	}

	public boolean isTraceHealthyURL() {
		String value = (String) btmProps.get("Healthy_URL_Trace");
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
	}

	private double getNumber(String name, double defaultValue) {
		Object value = btmProps.get(name);
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
