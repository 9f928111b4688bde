/*
 * Uploads drill-down data for three stream measures of MTMWHStrmsByUsrTest, one method each for
 * the good, poor and unclassified stream maps. Each method takes its lookup key from the
 * description argument after a leading "+", adds every string in the matching list with addLine,
 * and then calls uploadResults. When the chosen map is null or empty, nothing is uploaded. When
 * only the keyed list is missing or empty, the upload still runs with no lines added. Any
 * exception is logged with its full stack trace and is not rethrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHStrmsByUsrTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMWHStrmsByUsrTest_DD(String testName) {
		super(testName);
	}

	public void TotGdStrms_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		String messageID = null;
		try {
			HashMap goodStreamsMap = ((MTMWHStrmsByUsrTest) test).goodStreamsMap;
			if (goodStreamsMap == null || goodStreamsMap.size() == 0)
				return;

			// The key is the description without its leading "+", so "+1234" gives "1234". If
			// there is no "+", messageID stays null and the map is queried with a null key.
			if (description.startsWith("+")) {
				messageID = description.substring(1);
			}
			ArrayList alWrngs = (ArrayList) goodStreamsMap.get(messageID);
			// Entries are added as they are, with no null or empty check.
			if (alWrngs != null && alWrngs.size() > 0) {
				for (int i = 0; i < alWrngs.size(); i++) {
					String drilldownData = (String) alWrngs.get(i);
					addLine(drilldownData);
				}
			}
			// This runs whenever the map has entries, even when this message had no lines to add.
			uploadStatus = uploadResults(measureGroupID, entityName, templateID, metricName, displayName,
					description, level, maxScale, measureHeaderID);
			if (uploadStatus) {
				// in order to indicate that we have published the DDs
			}
		} catch (Exception e) {
			// Any exception is logged with its stack trace and swallowed, including one from the
			// cast or from a null description.
			logToErrorFile("Error", "Error Occured in MTMWHStrmsByUsrTest_DD",
					EgInstallInfo.getStackTraceAsString(e));
		}
	}

	public void TotPrStrms_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		String messageID = null;
		try {
			// Same flow as TotGdStrms_dd, but reading the poor-streams map.
			HashMap poorStreamsMap = ((MTMWHStrmsByUsrTest) test).poorStreamsMap;
			if (poorStreamsMap == null || poorStreamsMap.size() == 0)
				return;

			if (description.startsWith("+")) {
				messageID = description.substring(1);
			}
			ArrayList alWrngs = (ArrayList) poorStreamsMap.get(messageID);
			if (alWrngs != null && alWrngs.size() > 0) {
				for (int i = 0; i < alWrngs.size(); i++) {
					String drilldownData = (String) alWrngs.get(i);
					addLine(drilldownData);
				}
			}
			uploadStatus = uploadResults(measureGroupID, entityName, templateID, metricName, displayName,
					description, level, maxScale, measureHeaderID);
			if (uploadStatus) {
				// in order to indicate that we have published the DDs
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in MTMWHStrmsByUsrTest_DD",
					EgInstallInfo.getStackTraceAsString(e));
		}

	}

	public void TotUnclsStrms_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		String messageID = null;
		try {
			// Same flow again, but against the unclassified-streams map.
			HashMap unclassifiedStreamsMap = ((MTMWHStrmsByUsrTest) test).unclassifiedStreamsMap;
			if (unclassifiedStreamsMap == null || unclassifiedStreamsMap.size() == 0)
				return;

			if (description.startsWith("+")) {
				messageID = description.substring(1);
			}
			ArrayList alWrngs = (ArrayList) unclassifiedStreamsMap.get(messageID);
			if (alWrngs != null && alWrngs.size() > 0) {
				for (int i = 0; i < alWrngs.size(); i++) {
					String drilldownData = (String) alWrngs.get(i);
					addLine(drilldownData);
				}
			}
			uploadStatus = uploadResults(measureGroupID, entityName, templateID, metricName, displayName,
					description, level, maxScale, measureHeaderID);
			if (uploadStatus) {
				// in order to indicate that we have published the DDs
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in MTMWHStrmsByUsrTest_DD",
					EgInstallInfo.getStackTraceAsString(e));
		}

	}

}
