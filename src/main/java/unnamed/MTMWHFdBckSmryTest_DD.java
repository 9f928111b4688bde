/*
 * Uploads the lines stored under the "FFdbkRgPrCt" key of a MTMWHFdBckSmryTest's hshmap for one
 * measure. FFbkRgPrCt_dd looks up the list and hands it to upload, which adds each non-empty
 * string with addLine and then calls uploadResults with the measure's identifying fields. Nothing
 * is uploaded when the map or the list is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHFdBckSmryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMWHFdBckSmryTest_DD(String testName) {
		super(testName);
	}

	public void FFbkRgPrCt_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		// The EgTest passed in must be an MTMWHFdBckSmryTest, since its map is read through this
		// cast.
		HashMap hshmap = ((MTMWHFdBckSmryTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		ArrayList alWrngs = (ArrayList) hshmap.get("FFdbkRgPrCt");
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
			// Null and empty entries are skipped, so a list of "a", "", "b" adds two lines.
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

			// A failed upload is printed and logged, and the caller returns normally.
			e.printStackTrace();
			logToErrorFile(" MTMWHFdBckSmryTest_DD Error", "Exception while uploading" + e);
		}

	}

}
