package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Prepare the drilldown for AWSCldWatchUsgTest_DD
 */

public class AWSCldWatchUsgTest_DD extends EgTest_DD { 

	boolean uploadStatus=false;

	public AWSCldWatchUsgTest_DD(String label) {
		super(label);
	}	

	/**
	 * Call Count Dynamic Drill Down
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

	public void Call_count_dd(String conName, String tuxpath, String info, String date, String time, String dir,
			String tName, String tPath, String profile, String testname, EgTest cls) {

		// assume AWSCldWatchUsgTest class extends to EgTest
		Hashtable ht_tse = null;		
		// Get User Selected Test name
		String cldservice="";		
		// Drops the first character of the selected test name; the rest, after trimming, must
		// match a key in ht_DDCallCnt.
		cldservice =tName.substring(1,tName.length());
		AWSCldWatchUsgTest tstobj = (AWSCldWatchUsgTest) cls;

		//Return If No Need of Dynamic Drilldown
		if(!tstobj.isNeedDDForCall) return;

		//Return If Summary Selected
		if(cldservice.startsWith("Summary") || cldservice.endsWith(":Total")) {
			return;
		}

		cldservice=cldservice.trim();	

		ht_tse =  tstobj.ht_DDCallCnt;
		// An empty table also returns before upload.
		if(ht_tse.size() <= 0) return;	

		// A missing key yields null, which getTopCallCount turns into no lines, but the upload
		// still runs.
		ht_tse = (Hashtable) tstobj.ht_DDCallCnt.get(cldservice);

		ArrayList al=getTopCallCount(ht_tse);	
		if(al != null && al.size()>0){
			for(int i=0;i<al.size();i++)
				addLine((String)al.get(i));
		}

		try {
			uploadStatus = uploadResults(conName, tuxpath, date, time, dir, tName, tPath, profile, testname);	
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSCldWatchUsgTest");		
		}
	}	

	/* Call Method to get Top Call Counts
	 * 
	 */
	private ArrayList getTopCallCount(Hashtable ht) {

		// Returns null for no data; callers must check for it.
		if(ht==null || ht.size()==0) return null;

		// now sorting the usages bytype data in descending order
		ArrayList al = new ArrayList();
		int r = ht.size();
		double [] calfValues = new double [r];
		String [] calfText = new String [r];
		double dbTemp;
		String strTemp;		    
		Enumeration enu = ht.keys();
		String k;
		int i=0;
		double minKPI = 0;
		while(enu.hasMoreElements()) {
			k = (String)enu.nextElement();
			Double dobj = (Double) ht.get(k);
			double v = 0;
			if(dobj != null) v = dobj.doubleValue();
			// minKPI is 0 and stored values are positive, so every entry is kept.
			if(v >= minKPI) {
				calfValues[i] = v;
				calfText[i] = k;
			}
			i++;
		}

		// sorting the values in descending
		for(i=0;i<r;i++) {
			for (int j=0;j<i;j++){
				if(calfValues[i] > calfValues[j]) {
					dbTemp = calfValues[i];
					calfValues[i] =calfValues[j];
					calfValues[j] = dbTemp;
					strTemp = calfText[i];
					calfText[i] = calfText[j];
					calfText[j] = strTemp;
				}
			}
		}
		// format the values as text~!~value
		String s = "";
		for(i=0;i<calfValues.length;i++) {
			if((calfValues[i] < minKPI)) continue;
			s = calfText[i];
			// Each line has the form "label~!~value", e.g. "svc~!~measure~!~5.0".
			al.add(s+="~!~"+calfValues[i]);
		}
		return al;
	}
}
