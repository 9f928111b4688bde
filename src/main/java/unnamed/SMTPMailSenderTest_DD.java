/*
 * Writes the detail rows for the two mail measures. Each method reads one list of maps from the
 * SMTPMailSenderTest instance it is handed and writes one field-separated line per map. It then
 * uploads the results, which happens even when the list is null or empty.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class SMTPMailSenderTest_DD extends EgTest_DD {
	public SMTPMailSenderTest_DD(String log) {
		super(log);
	}

	public void auth_status_dd(String startStr, String endStr, String egType, String mgName, String tName, String instance, String fieldID,
			String intValue, String uom, String eomName, EgTest https) {
		// The cast throws ClassCastException if the test passed in is not an SMTPMailSenderTest.
		List l = ((SMTPMailSenderTest) https).authddList;

		if ((l != null) && (l.size() > 0)) {
			for (Map map : (List<Map>) l) {
				StringBuilder line = new StringBuilder();
				line.append(map.get("tagName") + this.fieldSep);
				line.append(map.get("senderEml") + this.fieldSep);
				line.append(map.get("recipientEml") + this.fieldSep);
				// Auth rows carry this fixed time text in the column where send rows carry the
				// sent time, so both row kinds keep the same column position.
				line.append("01/01/1970 05:30:00" + this.fieldSep);
				line.append(map.get("status") + this.fieldSep);
				line.append(map.get("failedReason"));
				addLine(line.toString());
			}
		}

		uploadResults(startStr, endStr, mgName, tName, instance, fieldID, intValue, uom, eomName);
	}
	/**
	 * Send rows have seven fields, ending with sentTime, status, failure reason and order. A key
	 * missing from a map is appended as the text "null".
	 */
	public void Send_avail_dd(String startStr, String endStr, String egType, String mgName, String tName, String instance, String fieldID,
			String intValue, String uom, String eomName, EgTest https) {
		List l = ((SMTPMailSenderTest) https).ddList;
		if ((l != null) && (l.size() > 0)) {
			for (Map map : (List<Map>) l) {
				StringBuilder line = new StringBuilder();
				line.append(map.get("tagName") + this.fieldSep);
				line.append(map.get("senderEml") + this.fieldSep);
				line.append(map.get("recipientEml") + this.fieldSep);
				line.append(map.get("sentTime") + this.fieldSep);
				line.append(map.get("status") + this.fieldSep);
				line.append(map.get("failedReason") + this.fieldSep);
				line.append(map.get("order"));
				addLine(line.toString());
			}
		}
		uploadResults(startStr, endStr, mgName, tName, instance, fieldID, intValue, uom, eomName);
	}
}
