/*
 * Builds and uploads detail lines for the three event lists of CtxNsSystemLogTest. Each method
 * reads one list from the test object, skips rows shorter than six, joins the six fields with
 * fieldSep and calls uploadResults. The lists are replaced at the start of each computeMeasures
 * and by freeTest, so these methods must run after computeMeasures and before freeTest to see that
 * run's events.
 */
package unnamed;

import java.util.ArrayList;

public class CtxNsSystemLogTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	
	public CtxNsSystemLogTest_DD (String p) {
        super(p);
    }

	public void Up_events_dd(String account, String iTestID, String sessionID,
			String machine, String object, String baseline, String keep,
			String instID, String dupinst, String scope, EgTest test) {
		ArrayList up =((CtxNsSystemLogTest)test).upList;
		// An empty list returns before uploadResults, so nothing is uploaded and uploadStatus
		// keeps its earlier value.
		if ((up==null) || (up.size() == 0)) {
			return;
		}
		ArrayList valueArray = null;
		String devid = null;
		String eventcode = null;
		String time = null;
		String eventno = null;
		String text = null;
		String diff = null;
		// Walks from the end, so lines come out in reverse of the order the events appeared in the
		// fetched array.
		for (int i=up.size()-1; i>=0; i--) {
			valueArray = (ArrayList)up.get(i);
			if((valueArray==null) || (valueArray.size()<6)){
				continue;
			}
			time = (String)valueArray.get(0);
			eventno = (String)valueArray.get(1);
			eventcode = (String)valueArray.get(2);
			devid = (String)valueArray.get(3);
			// Index 4 holds the device name, so diff carries the device name; index 3 is the
			// device id.
			diff = (String)valueArray.get(4);
			text = (String)valueArray.get(5);
			
			addLine(time+fieldSep+eventno+fieldSep+eventcode+fieldSep+devid+fieldSep+diff+fieldSep+text);
			
		}
        // A failed upload is only logged; uploadStatus then keeps its previous value.
        try {
            uploadStatus = uploadResults(account, iTestID, machine, object, baseline, keep, instID, dupinst,scope);

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
	}

	/**
	 * Same steps as Up_events_dd over downList.
	 */
	public void Down_events_dd(String account, String iTestID, String sessionID,
			String machine, String object, String baseline, String keep,
			String instID, String dupinst, String scope, EgTest test) {
		ArrayList down =((CtxNsSystemLogTest)test).downList;
		if ((down==null) || (down.size() == 0)) {
			return;
		}
		ArrayList valueArray = null;
		String devid = null;
		String eventcode = null;
		String time = null;
		String eventno = null;
		String text = null;
		String diff = null;
		 for (int i=down.size()-1; i>=0; i--) {
		 valueArray = (ArrayList)down.get(i);
		 if((valueArray==null) || (valueArray.size()<6)){
		 continue;
		 }
		 time = (String)valueArray.get(0);
		 eventno = (String)valueArray.get(1);
		 eventcode = (String)valueArray.get(2);
		 devid = (String)valueArray.get(3);
		 diff = (String)valueArray.get(4);
		 text = (String)valueArray.get(5);
		
		
		 addLine(time+fieldSep+eventno+fieldSep+eventcode+fieldSep+devid+fieldSep+diff+fieldSep+text);
		 
		 }
        try {
            uploadStatus = uploadResults(account, iTestID, machine, object, baseline, keep, instID, dupinst,scope);

        } catch (Exception e) {
        	
            logToErrorFile("Error", "Exception while uploading");
        }
	}

	/**
	 * Same steps as Up_events_dd over otherList, which holds every event whose text matched
	 * neither ' UP' nor ' DOWN'.
	 */
	public void Other_events_dd(String account, String iTestID,
			String sessionID, String machine, String object, String baseline,
			String keep, String instID, String dupinst, String scope,
			EgTest test) {
		ArrayList other =((CtxNsSystemLogTest)test).otherList;
		if ((other==null) || (other.size() == 0)) {
			return;
		}
		ArrayList valueArray = null;
		String devid = null;
		String eventcode = null;
		String time = null;
		String eventno = null;
		String text = null;
		String diff = null;
		 for (int i=other.size()-1; i>=0; i--) {
		 valueArray = (ArrayList)other.get(i);
		 if((valueArray==null) || (valueArray.size()<6)){
		 continue;
		 }
		 time = (String)valueArray.get(0);
		 eventno = (String)valueArray.get(1);
		 eventcode = (String)valueArray.get(2);
		 devid = (String)valueArray.get(3);
		 diff = (String)valueArray.get(4);
		 text = (String)valueArray.get(5);
		
		 addLine(time+fieldSep+eventno+fieldSep+eventcode+fieldSep+devid+fieldSep+diff+fieldSep+text);
		 
		 }
        try {
            uploadStatus = uploadResults(account, iTestID, machine, object, baseline, keep, instID, dupinst,scope);

        } catch (Exception e) {
        		
            logToErrorFile("Error", "Exception while uploading");
        }
	}

}
