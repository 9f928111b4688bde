/*
 * Uploads stored lines for six stream-quality measures of MTMWHVBSSStrmsTest. Each public method
 * reads that test's shared hshmap, takes the list under its own fixed key and hands it to upload.
 * upload adds every non-empty string with addLine and then calls uploadResults with the measure's
 * identifying fields. A method returns without uploading when the map or its list is null or
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHVBSSStrmsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MTMWHVBSSStrmsTest_DD(String testName) {
		super(testName);
	}

	public void VBSUclfdStm_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {

		// The test argument must be an MTMWHVBSSStrmsTest; its single hshmap holds the lists for
		// all six methods, one key per measure.
		HashMap hshmap = ((MTMWHVBSSStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Unclassified-stream key. A missing key yields null, and the method returns before any
		// upload.
		ArrayList alWrngs = (ArrayList) hshmap.get("vbssUnclassifiedStreamCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void VBSPrStm_dd(String measureGroupID, String entityName, String tid, String templateID, String metricName,
			String displayName, String description, String level, String maxScale, String measureHeaderID,
			EgTest test) {
		// Every method from here on repeats this guard and differs only in the key it reads.
		HashMap hshmap = ((MTMWHVBSSStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Poor-stream key.
		ArrayList alWrngs = (ArrayList) hshmap.get("vbssPoorStreamCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void VBSGdStm_dd(String measureGroupID, String entityName, String tid, String templateID, String metricName,
			String displayName, String description, String level, String maxScale, String measureHeaderID,
			EgTest test) {
		HashMap hshmap = ((MTMWHVBSSStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Good-stream key.
		ArrayList alWrngs = (ArrayList) hshmap.get("vbssGoodStreamCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void VBSStmPrVpF_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		HashMap hshmap = ((MTMWHVBSSStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Key for streams rated poor for the video post-FEC reason named in it.
		ArrayList alWrngs = (ArrayList) hshmap.get("vbssPoorDueToVideoPostFecplrCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void VBSPrVLsAv_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		HashMap hshmap = ((MTMWHVBSSStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Key for streams rated poor by average local frame loss percentage.
		ArrayList alWrngs = (ArrayList) hshmap.get("vbssPoorDueToVideoLocalFrameLossPercentageAvgCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	public void VBSPrVFmeAv_dd(String measureGroupID, String entityName, String tid, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID, EgTest test) {
		HashMap hshmap = ((MTMWHVBSSStrmsTest) test).hshmap;
		if (hshmap == null || hshmap.size() == 0)
			return;

		// Key for streams rated poor by average frame rate.
		ArrayList alWrngs = (ArrayList) hshmap.get("vbssPoorDueToVideoFrameRateAvgCount");
		if (alWrngs == null || alWrngs.size() == 0) {
			return;
		}

		upload(alWrngs, measureGroupID, entityName, templateID, metricName, displayName, description, level,
				maxScale, measureHeaderID);
	}

	/**
	 * Used by all six methods: the list's lines are added first, then uploaded together as one
	 * result for the given measure fields.
	 */
	private void upload(ArrayList alVal, String measureGroupID, String entityName, String templateID,
			String metricName, String displayName, String description, String level, String maxScale,
			String measureHeaderID) {
		// add the DDs
		for (int j = 0; j < alVal.size(); j++) {
			String strError = (String) alVal.get(j);
			// Null and empty entries are dropped, so "s1", null, "s2" adds two lines.
			if (strError != null && strError.length() > 0) {
				addLine(strError);
			}
		}
		// call uploadResults
		try {
			// uploadStatus is overwritten on each call, so it reflects only the latest upload.
			uploadStatus = uploadResults(measureGroupID, entityName, templateID, metricName, displayName,
					description, level, maxScale, measureHeaderID);
			if (uploadStatus) {
				// in order to indicate that we have published the dds
			}
		} catch (Exception e) {

			// A failure is printed and logged with the exception text, and the calling method
			// returns normally.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading MTMWHVBSSStrmsTest_DD " + e);
		}

	}

}
