/*
 * Uploads the lines held under the "AvrgJitter" key of a MTMWHNetQtySmyTest's hshmap for a single
 * measure. AvgJitter_dd fetches the list and passes it to upload, which adds each non-empty entry
 * with addLine and then sends everything with uploadResults. An absent or empty map or list means
 * no upload at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHNetQtySmyTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMWHNetQtySmyTest_DD(String testName) {
		super(testName);
	}

	public void AvgJitter_dd(String measureGroupID, String entityName, String tid, String templateID, String metricName,
			String displayName, String description, String level, String maxScale, String measureHeaderID,
			EgTest test) {
		// The test argument must be an MTMWHNetQtySmyTest for this cast to succeed.
		HashMap hshmap = ((MTMWHNetQtySmyTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		ArrayList alWrngs = (ArrayList) hshmap.get("AvrgJitter");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}
		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	private void upload(ArrayList alVal, String measureGroupID, String entityName, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID) {
		// add the DDs
		for (int j = 0; j < alVal.size(); j++) {
			String strError = (String) alVal.get(j);
			// Only non-null, non-empty strings become lines; for example "x", null, "y" adds two.
			if (strError != null && strError.length() > 0) {
				addLine(strError);
			}
		}
		// call uploadResults
		try {
			uploadStatus = uploadResults(measureGroupID, entityName, templateID, metricName, displayName,
					description, level, maxScale, measureHeaderID);
			if (uploadStatus) {
				// in order to indicate that we have published the DDs
			}
		} catch (Exception e) {

			// Exceptions are printed and logged here instead of being rethrown.
			e.printStackTrace();
			logToErrorFile("MTMWHNetQtySmyTest_DD Error", "Exception while uploading" + e);
		}

	}

}
