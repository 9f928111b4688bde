/*
 * Uploads detailed diagnosis lines for audio stream measures, with one public method per measure
 * key. Each public method takes the map held by the given MTMAudioStrmsTest and reads the string
 * list stored under its own key. It returns early when the map or the list is null or empty, and
 * otherwise hands the list and its string arguments to upload. upload queues each non-empty line
 * with addLine and then sends them in one uploadResults call. The result of that call is kept in
 * uploadStatus, which every public method shares.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMAudioStrmsTest_DD extends EgTest_DD {
     /**
      * Holds the result of the latest uploadResults call; it keeps its old value when a method
      * returns early or the upload throws.
      */
     boolean uploadStatus = false;
	
	  /**
	   * The entity is passed unchanged to the EgTest_DD constructor.
	   */
	  public MTMAudioStrmsTest_DD(String entity){
		  super(entity);
	  }
				
	/**
	 * Uploads the detailed diagnosis lines stored under "AdPrStm" in the test's map
	 */

	public void APrStm_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		// egtst must be an MTMAudioStrmsTest, or the cast throws ClassCastException before
		// anything is queued or uploaded.
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		// A missing key gives null, so a measure with no collected lines uploads nothing and
		// leaves uploadStatus as it was.
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdPrStm");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}

	/**
	 * Uploads the detailed diagnosis lines stored under "AdGdStm" in the test's map
	 */
	public void AGdStm_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		// Same flow as APrStm_dd; only the map key differs.
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdGdStm");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}

	/**
	 * Uploads the detailed diagnosis lines stored under "AdPrDJtr" in the test's map
	 */
	public void APrDJtr_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdPrDJtr");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}
	
	/**
	 * Uploads the detailed diagnosis lines stored under "AdPrDPktLs" in the test's map
	 */
	public void APrDPktLs_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdPrDPktLs");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}

	/**
	 * Uploads the detailed diagnosis lines stored under "AdPrDDgdtn" in the test's map
	 */
	
	public void APrDDgdtn_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdPrDDgdtn");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}
	/**
	 * Uploads the detailed diagnosis lines stored under "AdPrDRndTp" in the test's map
	 */
	public void APrDRndTp_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdPrDRndTp");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}

	/**
	 * Uploads the detailed diagnosis lines stored under "AdPrDCnclRt" in the test's map
	 */
	public void APrDCnclRt_dd(String thpt,String cmpt,String tntjr,String usr,String rltm,String empty,
			String rptnm,String mNme,String mnmM,String iid,EgTest egtst) {
		
		HashMap hshmap = ((MTMAudioStrmsTest) egtst).hshmap;
		if((hshmap == null)||(hshmap.size() == 0))
			return;
		
		
		ArrayList tndrLstTbl = (ArrayList)hshmap.get("AdPrDCnclRt");
		if((tndrLstTbl == null)||(tndrLstTbl.size() == 0))
     		return;
		upload(
				tndrLstTbl,
				thpt,
				cmpt,
				usr,
				rltm,
				empty,
				rptnm,
				mNme,
				mnmM,
				iid
				);
		
	}
	
	/**
	 * The arguments after the list go to uploadResults in the same order, so the public methods
	 * must pass them in that order; for example, the list ["a", "", null, "b"] queues only "a" and
	 * "b".
	 */
	private void upload(
			ArrayList tndrLstTbl, String thpt_projName,String cmpt_scnrName,String usr_Web_URL,
			String rltm_Login_URL,String empty,String rptnm_Env_Name,String mNme,String mnmM,String iid){
		
		for(int i=0;tndrLstTbl.size()>i;i++){

			// Elements must be Strings; any other type throws ClassCastException here, outside the
			// try, so it reaches the caller.
			String obj = (String)tndrLstTbl.get(i);
			if((obj != null)&&(obj.length() > 0))
				addLine(obj);
		}
		try{
			// All queued lines go out in this single call, so addLine must run for every line
			// before it.
			uploadStatus = uploadResults(
							thpt_projName,
							cmpt_scnrName,
							usr_Web_URL,
							rltm_Login_URL,
							empty,
							rptnm_Env_Name,
							mNme,
							mnmM,
							iid);
			if(uploadStatus != true)
				return;
		}
		catch(Exception e){
			// The failure is printed and logged but not rethrown, so callers cannot see it.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return; 
		}

	}

}
