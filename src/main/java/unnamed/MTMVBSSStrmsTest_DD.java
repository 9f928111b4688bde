/*
 * Sends the text records that an MTMVBSSStrmsTest object keeps in its hshmap, one list per map
 * key, through the inherited addLine and uploadResults calls. Each public _dd method casts the
 * passed test object and looks up its own key. Only when both the map and that list are non-empty
 * does it hand the list to upload. upload passes each non-empty record to addLine and then makes
 * one uploadResults call, keeping its boolean in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMVBSSStrmsTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call on this instance; it starts false and keeps its old
	 * value when that call throws.
	 */
	boolean uploadStatus = false;

	public MTMVBSSStrmsTest_DD(String scriptName) {
		super(scriptName);
	}

	public void VBSGdStm_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt, 
			EgTest EgObj) {

		// EgObj must be an MTMVBSSStrmsTest or this cast throws ClassCastException.
		HashMap hashMapData = ((MTMVBSSStrmsTest) EgObj).hshmap;

		// A null or empty map returns before any addLine or uploadResults call, so nothing is sent
		// for this key.
		if ((hashMapData == null) || (hashMapData.size() == 0) ) {
			return;
		}
		ArrayList audioList = (ArrayList) hashMapData.get("VBGdStm");
		if ((audioList == null) || (audioList.size() == 0)) {
			return;
		}
		upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
	}

	public void VBSStmPrVpF_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt, 
			EgTest EgObj) {

		HashMap hashMapData = ((MTMVBSSStrmsTest) EgObj).hshmap;

		if ((hashMapData == null) || (hashMapData.size() == 0) ) {
			return;
		}
		ArrayList audioList = (ArrayList) hashMapData.get("VBStmPrVpF");
		if ((audioList == null) || (audioList.size() == 0)) {
			return;
		}
		upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
	}

	/**
	 * Same guard-then-forward steps as the two methods above; only the map key differs.
	 */
	public void VBSPrVLsAv_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt, 
			EgTest EgObj) {

		HashMap hashMapData = ((MTMVBSSStrmsTest) EgObj).hshmap;

		if ((hashMapData == null) || (hashMapData.size() == 0) ) {
			return;
		}
		ArrayList audioList = (ArrayList) hashMapData.get("VBStmPrVLsAvg");
		if ((audioList == null) || (audioList.size() == 0)) {
			return;
		}
		upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
	}

	public void VBSPrVFmeAv_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt, 
			EgTest EgObj) {

		HashMap hashMapData = ((MTMVBSSStrmsTest) EgObj).hshmap;

		if ((hashMapData == null) || (hashMapData.size() == 0) ) {
			return;
		}
		ArrayList audioList = (ArrayList) hashMapData.get("VBPrVFmeAvg");
		if ((audioList == null) || (audioList.size() == 0)) {
			return;
		}
		upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
	}

	public void VBSPrStm_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt, 
			EgTest EgObj) {

		HashMap hashMapData = ((MTMVBSSStrmsTest) EgObj).hshmap;

		if ((hashMapData == null) || (hashMapData.size() == 0) ) {
			return;
		}
		ArrayList audioList = (ArrayList) hashMapData.get("VBPrStm");
		if ((audioList == null) || (audioList.size() == 0)) {
			return;
		}
		upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
	}


	private void upload(ArrayList audioList, String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN){
		int size = audioList.size();
		// Records go to addLine in list order, and null or zero-length entries are skipped: ["a",
		// "", null, "b"] gives two addLine calls. A non-String element throws ClassCastException
		// here, outside the try.
		for (int i = 0; size > i; i++) {
			String record = (String) audioList.get(i);
			if((record != null) && (record.length() > 0)) {
				addLine(record);
			}
		}
		// An Exception from uploadResults is printed and logged, not rethrown.
		try{
			uploadStatus = uploadResults(strtTim, endTim, dat, hr, frstIP, secIP, confID, frstUPN, secUPN);
			if (uploadStatus) {
				return;

			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
