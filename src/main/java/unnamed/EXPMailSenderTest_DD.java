/*
 * Builds the drill-down rows for an EXPMailSenderTest. auth_status_dd writes one line per
 * authddList entry, with a fixed timestamp in the fourth column, and Send_avail_dd writes one line
 * per ddList entry in list order. Each method then calls uploadResults, even when nothing was
 * added.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class EXPMailSenderTest_DD extends EgTest_DD{

	public EXPMailSenderTest_DD(String inputDDStruc) {
		super(inputDDStruc);
	}

	@SuppressWarnings("all")
	public void auth_status_dd(String cycle_id,String dd_name,String frequency,String test_name,
			String cluster_name,String node_name,String severity,String kpi_group,
			String deviceGUID,String category,EgTest egTest) {
		// Entries are read unchanged, so an absent key prints as null. When the sender test times
		// out, its checkForTimeout adds a Failed entry with the reason Timed out to this list.
		List<Map> ddList = ((EXPMailSenderTest) egTest).authddList;
		if (ddList != null && ddList.size() > 0) {
			for (Map ddListMap : ddList) {
				addLine(ddListMap.get("tagName") + fieldSep
						+ ddListMap.get("senderEml") + fieldSep
						+ ddListMap.get("recipientEml") + fieldSep
						+ "01/01/1970 05:30:00" + fieldSep
						+ ddListMap.get("status") + fieldSep
						+ ddListMap.get("failedReason"));
			}
		}
		uploadResults(cycle_id, dd_name, test_name, cluster_name, node_name, severity, kpi_group,
				deviceGUID, category);
	}

	@SuppressWarnings("all")
	public void Send_avail_dd(String cycle_id,String dd_name,String frequency,String test_name,
			String cluster_name,String node_name,String severity,String kpi_group,
			String deviceGUID,String category,EgTest egTest) {
		List<Map> ddList = ((EXPMailSenderTest) egTest).ddList;
		if (ddList != null && ddList.size() > 0) {
			// computeMeasures reverses ddList when it holds more than one entry, so the rows
			// appear in that reversed order.
			for (Map ddListMap : ddList) {
				addLine(ddListMap.get("tagName") + fieldSep
						+ ddListMap.get("senderEml") + fieldSep
						+ ddListMap.get("recipientEml") + fieldSep
						+ ddListMap.get("sentTime") + fieldSep
						+ ddListMap.get("status") + fieldSep
						+ ddListMap.get("failedReason") + fieldSep
						+ ddListMap.get("order"));
			}
		}
		uploadResults(cycle_id, dd_name, test_name, cluster_name, node_name, severity, kpi_group,
				deviceGUID, category);
	}

}
