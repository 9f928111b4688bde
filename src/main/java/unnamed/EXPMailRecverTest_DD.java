/*
 * Turns the lists and the set held by a finished EXPMailRecverTest into drill-down rows. Each
 * public method reads one of the test's fields, appends one fieldSep-joined line per entry through
 * addLine, and then hands the collected lines to uploadResults. Rcvd_avail_dd and
 * Avg_roundtrip_time_dd first pass ddList through sortByOrder. That method copies each entry into
 * a string map, fills defaults for missing values and orders the rows by their order value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EXPMailRecverTest_DD extends EgTest_DD{

	public EXPMailRecverTest_DD(String inputDDStruc) {
		super(inputDDStruc);
	}

	@SuppressWarnings("all")
	public void auth_status_dd(String cycle_id,String dd_name,String frequency,String test_name,
			String cluster_name,String node_name,String severity,String kpi_group,
			String deviceGUID,String category,EgTest egTest) {
		// The passed test must be an EXPMailRecverTest, or the cast throws ClassCastException;
		// authddList entries are used as they are, so an absent key prints as the text null
		// through string concatenation.
		List<Map> ddList = ((EXPMailRecverTest) egTest).authddList;
		if (ddList != null && ddList.size() > 0) {
			for (Map ddListMap : ddList) {
				// Auth rows put a dash in the sender column and the same fixed timestamp in both
				// time columns.
				addLine(ddListMap.get("tagName") + fieldSep
						+ "-" + fieldSep
						+ ddListMap.get("recipientEml") + fieldSep
						+ "01/01/1970 05:30:00" + fieldSep
						+ "01/01/1970 05:30:00" + fieldSep
						+ ddListMap.get("failedReason"));
			}
		}
		// Called even when the list is null or empty, so an upload happens with whatever lines
		// were added, possibly none.
		uploadResults(cycle_id, dd_name, test_name, cluster_name, node_name, severity, kpi_group,
				deviceGUID, category);
	}

	@SuppressWarnings("all")
	public void Rcvd_avail_dd(String cycle_id,String dd_name,String frequency,String test_name,
			String cluster_name,String node_name,String severity,String kpi_group,
			String deviceGUID,String category,EgTest egTest) {
		List<Map> ddList = ((EXPMailRecverTest) egTest).ddList;
		if (ddList != null && ddList.size() > 0) {
			// Rows come from the normalised copies, so absent times, reasons and orders print as
			// defaults, while a missing tag, sender or recipient still prints as null.
			for (Map ddListMap : sortByOrder(ddList)) {
				addLine(ddListMap.get("tagName") + fieldSep
						+ ddListMap.get("senderEml") + fieldSep
						+ ddListMap.get("recipientEml") + fieldSep
						+ ddListMap.get("sentTime") + fieldSep
						+ ddListMap.get("receivedTime") + fieldSep
						+ ddListMap.get("failedReason") + fieldSep
						+ ddListMap.get("order"));
			}
		}
		uploadResults(cycle_id, dd_name, test_name, cluster_name, node_name, severity, kpi_group,
				deviceGUID, category);
	}

	/**
	 * Builds a new list of String maps rather than changing the caller's list, then sorts it by
	 * the order string ascending and reverses it, giving descending string order.
	 */
	@SuppressWarnings("all")
	private List<Map<String, String>> sortByOrder(List<Map> list) {
		// Orders are sorted in descending order
		List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
		for (Map map : list) {
			Map<String, String> subMap = new HashMap<String, String>();
			subMap.put("tagName",map.get("tagName") != null ? map.get("tagName").
					toString() : null);
			subMap.put("senderEml",map.get("senderEml") != null ? map.get("senderEml").
					toString() : null);
			subMap.put("recipientEml",map.get("recipientEml") != null ? map.get("recipientEml").
					toString() : null);
			subMap.put("sentTime",map.get("sentTime") != null ? map.get("sentTime").
					toString() : "01/01/1970 05:30:00");
			subMap.put("receivedTime",map.get("receivedTime") != null ?
					map.get("receivedTime").toString() : "01/01/1970 05:30:00");
			subMap.put("failedReason",map.get("failedReason") != null ? map.get("failedReason").
					toString() : "-");
			// A null order and an order of -1 both become a dash, so those rows sort together at
			// the low end.
			subMap.put("order",map.get("order") == null ? "-" :
				map.get("order").toString().equals("-1") ? "-" :
					map.get("order").toString());
			subMap.put("receivedHeaders", map.get("receivedHeaders") != null ?
					map.get("receivedHeaders").toString() : null);
			subMap.put("otherHeaders", map.get("otherHeaders") != null ?
					map.get("otherHeaders").toString() : null);
			orderList.add(subMap);
		}
		// A single row needs no sorting and is returned as is.
		if (orderList.size() == 1) {
			return orderList;
		}
		Collections.sort(orderList, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> o1, Map<String, String> o2) {
				// This compares strings, not numbers: orders 2, 10 and a dash sort ascending as
				// dash, 10, 2, and after the reverse below come out as 2, 10, dash.
				return o1.get("order").compareTo(o2.get("order"));
			}
		});
		Collections.reverse(orderList);
		return orderList;
	}

	@SuppressWarnings("all")
	public void missing_order_dd(String cycle_id,String dd_name,String frequency,String test_name,
			String cluster_name,String node_name,String severity,String kpi_group,
			String deviceGUID,String category,EgTest egTest) {
		// Each integer in this set becomes one row made of dashes and fixed timestamps, with the
		// number itself in the eighth column.
		Set<Integer> ddList = ((EXPMailRecverTest) egTest).missingOrderddSet;
		if (ddList != null && ddList.size() > 0) {
			for (Integer order : ddList) {
				addLine("-" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ "01/01/1970 05:30:00" + fieldSep
						+ "01/01/1970 05:30:00" + fieldSep
						+ "-" + fieldSep
						+ "-" + fieldSep
						+ order.toString());
			}
		}
		uploadResults(cycle_id, dd_name, test_name, cluster_name, node_name, severity, kpi_group,
				deviceGUID, category);
	}

	@SuppressWarnings("all")
	public void Avg_roundtrip_time_dd(String cycle_id,String dd_name,String frequency,String test_name,
			String cluster_name,String node_name,String severity,String kpi_group,
			String deviceGUID,String category,EgTest egTest) {
		List<Map> ddList = ((EXPMailRecverTest) egTest).ddList;
		if (ddList != null && ddList.size() > 0) {
			for (Map ddListMap : sortByOrder(ddList)) {
				// Rows with neither header field are left out of this drill-down entirely.
				if (ddListMap.get("receivedHeaders") == null &&
						ddListMap.get("otherHeaders") == null) {
					continue;
				}
				// An empty column sits between order and receivedHeaders, so the headers land in
				// the ninth and tenth columns.
				addLine(ddListMap.get("tagName") + fieldSep
						+ ddListMap.get("senderEml") + fieldSep
						+ ddListMap.get("recipientEml") + fieldSep
						+ ddListMap.get("sentTime") + fieldSep
						+ ddListMap.get("receivedTime") + fieldSep
						+ ddListMap.get("failedReason") + fieldSep
						+ ddListMap.get("order") + fieldSep
						+ "" + fieldSep
						+ ddListMap.get("receivedHeaders") + fieldSep
						+ ddListMap.get("otherHeaders"));
			}
		}
		uploadResults(cycle_id, dd_name, test_name, cluster_name, node_name, severity, kpi_group,
				deviceGUID, category);
	}

}
