/*
 * Uploads stored lines for six video-stream measures of MTMWHVideoStrmsTest. Each public method
 * reads that test's shared hshmap, picks the list under its own fixed "video..." key and passes it
 * to upload. upload adds each non-empty string with addLine, then calls uploadResults once for the
 * measure. A null or empty map or list ends the method with no upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHVideoStrmsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMWHVideoStrmsTest_DD(String testName) {
		super(testName);
	}

	public void UncfdSmCnt_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		// The test argument must be an MTMWHVideoStrmsTest; one hshmap serves all six methods,
		// each reading a different key.
		HashMap hshmap = ((MTMWHVideoStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Unclassified-stream key. When absent, get returns null and the method stops here.
		ArrayList alWrngs = (ArrayList) hshmap.get("videoUnclassifiedStreamCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void PrStrmcnt_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		// The remaining methods repeat this guard; only the key they read differs.
		HashMap hshmap = ((MTMWHVideoStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Poor-stream key.
		ArrayList alWrngs = (ArrayList) hshmap.get("videoPoorStreamCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void GdStrmCnt_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		HashMap hshmap = ((MTMWHVideoStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Good-stream key.
		ArrayList alWrngs = (ArrayList) hshmap.get("videoGoodStreamCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void ViPstFclr_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		HashMap hshmap = ((MTMWHVideoStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Key for video streams rated poor for the post-FEC reason in its name.
		ArrayList alWrngs = (ArrayList) hshmap.get("videoPoorDueToVideoPostFecplrCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void ViLFrPrAg_dd(String measureGroupID, String entityName, String tid, String templateID, String metricName,
			String displayName, String description, String level, String maxScale, String measureHeaderID,
			EgTest test) {
		HashMap hshmap = ((MTMWHVideoStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Key for streams rated poor by average local frame loss percentage.
		ArrayList alWrngs = (ArrayList) hshmap.get("videoPoorDueToVideoLocalFrameLossPercentageAvgCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void ViFrRteAg_dd(String measureGroupID, String entityName, String tid, String templateID, String metricName,
			String displayName, String description, String level, String maxScale, String measureHeaderID,
			EgTest test) {
		HashMap hshmap = ((MTMWHVideoStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Key for streams rated poor by average frame rate.
		ArrayList alWrngs = (ArrayList) hshmap.get("videoPoorDueToVideoFrameRateAvgCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);

	}

	/**
	 * Shared upload step: the lines are added first, and uploadResults then sends them as one
	 * result for the measure fields passed in.
	 */
	private void upload(ArrayList alVal, String measureGroupID, String entityName, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID) {
		// add the DDs
		for (int j = 0; j < alVal.size(); j++) {
			String strError = (String) alVal.get(j);
			// Entries that are null or empty are skipped; a list of "a", "", "b" adds two lines.
			if (strError != null && strError.length() > 0) {
				addLine(strError);
			}
		}
		// call uploadResults
		try {
			// Only the outcome of the most recent upload is kept in uploadStatus.
			uploadStatus = uploadResults(measureGroupID, entityName, templateID, metricName, displayName,
					description, level, maxScale, measureHeaderID);
			if (uploadStatus) {
				// in order to indicate that we have published the dds
			}
		} catch (Exception e) {

			// Upload errors are printed and logged, not rethrown to the caller.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading MTMWHVideoStrmsTest_DD" + e);
		}

	}

}
