package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handler for the CloudTrail event test; each method reads lists prepared by the
 * AWSCldTrailEvtTest instance passed as cls and uploads them as lines.
 */
class AWSCldTrailEvtTest_DD extends EgTest_DD {

	boolean uploadStatus=false;

	public AWSCldTrailEvtTest_DD(String label) {
		super(label);
	}

	public void Total_events_dd(String conName, String tuxpath, String info, String date, String time, String dir,
			String tName, String tPath, String profile, String testname, EgTest cls) {

		Hashtable evt;
		// assume AWSCldTrailEvtTest class extends to EgTest
		String egName = null, value = null;
		ArrayList al = null;
		try {


			// now retrieve AWSCldTrailEvtTest class variables
			AWSCldTrailEvtTest tstobj = (AWSCldTrailEvtTest) cls;
			// Skips both drill-down and upload when the test did not ask for event details.
			if (!tstobj.showInfoDD) return;		// requested from measures
			evt = tstobj.ht_DD_totalEvts;

			// The first character of tName is dropped before lookup, so keys in ht_DD_totalEvts
			// must match the rest of tName after trimming.
			value = tName.substring(1).trim();

			// get the resource name
			egName = "";
			if (value != null) {
				// Name is the last word of tName
				egName = value.substring(value.lastIndexOf(":") + 1);
			}

			// Rows whose name after the last colon is "All" get no detail lines, but results are
			// still uploaded.
			if (!egName.equalsIgnoreCase("All")) {
				al=(ArrayList) evt.get(value);
				if(al != null && al.size()>0) {
					System.out.println(value +" AWSCldTrailEvtTest_DD event size : "+al.size()+" al_extract_data ==> "+al);
					for(int i=0;i<al.size();i++)
						addLine((String)al.get(i));
				}
			}

		} catch (Exception e) {e.printStackTrace();}

		//now call the uploadResults() 
		try {
			// Runs even when the lookup above failed or added no lines, so an empty drill-down can
			// still be uploaded.
			uploadStatus = uploadResults(conName, tuxpath, date, time, dir, tName, tPath, profile, testname);	
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");		
		}
	}

	/**
	 * Error Events Dynamic Drill Down
	 * @param conName
	 * @param tuxpath
	 * @param info
	 * @param date
	 * @param time
	 * @param dir
	 * @param tName
	 * @param tPath
	 * @param profile
	 * @param testname
	 * @param cls
	 */

	public void Error_events_dd(String conName, String tuxpath, String info, String date, String time, String dir,
			String tName, String tPath, String profile, String testname, EgTest cls) {

		Hashtable evt;
		// assume AWSCldTrailEvtTest class extends to EgTest
		String egName = null, value = null;
		ArrayList al = null;
		try {


			// now retrieve AWSCldTrailEvtTest class variables
			AWSCldTrailEvtTest tstobj = (AWSCldTrailEvtTest) cls;
			evt = tstobj.ht_DD_totalErors;

			// Unlike the total-events path, an empty error table returns before upload, so nothing
			// is sent.
			if(evt == null || evt.size() == 0)
				return;
			
			value = tName.substring(1).trim();

			// get the resource name
			egName = "";
			if (value != null) {
				// Name is the last word of tName
				egName = value.substring(value.lastIndexOf(":") + 1);
			}

			// For example "x:All" yields "All" and is skipped; a value with no colon is compared
			// as a whole.
			if (!egName.equalsIgnoreCase("All")) {
				al=(ArrayList) evt.get(value);
				if(al != null && al.size()>0){
					System.out.println(value +" AWSCldTrailEvtTest_DD error event size : "+al.size()+" al_extract_data ==> "+al);
					for(int i=0;i<al.size();i++)
						addLine((String)al.get(i));
				}
			}

		} catch (Exception e) {e.printStackTrace();}

		//now call the uploadResults() 
		try {
			uploadStatus = uploadResults(conName, tuxpath, date, time, dir, tName, tPath, profile, testname);	
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");		
		}
	}
}
