/*
 * Transaction test for Node.js that hands every cycle to NodeTransTestBase.computeMeasures. It
 * supplies its own ordered property list and a list of properties that are excluded for this test.
 */
package unnamed;

import java.util.Hashtable;

public class NodeTransTest extends NodeTransTestBase {

	/**
	 * Passed to the base class as the unwanted property list; each name listed here also appears
	 * in propsOrder.
	 */
	public static final String[] unwantedPropsDetails = {"Monitoring_Mode","Method_Exec_CutOff", "Pojo_Method_Tracing_Limit", "Pojo_Method_Tracing_Cutoff_Time"};

	/**
	 * Ordered names of the configuration properties the base class reads for this test.
	 */
	public static final String propsOrder[] = { "Monitoring_Mode", "Max_URL_Segments", "Excluded_Patterns",
			"Slow_URL_Threshold", "Stalled_URL_Threshold", "Method_Exec_CutOff", "SQL_Exec_CutOff",
			"Max_Slow_URLs_Per_Test_Period", "Max_Error_URLs_Per_Test_Period", "Max_Healthy_URLs_Per_Test_Period",
			"Max_Stalled_URLs_Per_Test_Period", "Healthy_URL_Trace", "egMeasPeriod", "Pojo_Method_Tracing_Limit",
			"Pojo_Method_Tracing_Cutoff_Time", "Recursive_Method_Tracing_Limit", "Non-Pojo_Method_Tracing_Limit",
			"Exception_Stacktrace_Lines", "Included_Exceptions", "Ignored_Exceptions", "Ignored_Characters",
			"Max_Grouped_Urls_Per_Measure_Period", "Max_Sql_Queries_Per_Transaction", "Show_HTTPStatus",
			"Show_Cookies", "Show_Headers" , "Enable_Thread_Cpu_Monitoring", "Enable_Thread_Contention_Monitoring", "Max_Mongodb_Query_Length",
			"Max_Sql_Error_Queries_Per_Transaction", "Exception_With_StackTrace_Capture_Limit", "Exception_FQEN_Capture_Limit",
			"Max_Exception_Trace_Limit"};

	public NodeTransTest(String args[]) {
		super(args);
	}

	public void computeMeasures(Hashtable paramList) {
		// Delegates entirely; this class adds no measures of its own.
		super.computeMeasures(paramList, propsOrder, unwantedPropsDetails);
	}
}
