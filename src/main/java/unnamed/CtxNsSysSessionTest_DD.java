/*
 * Uploads the detail row for one user from CtxNsSysSessionTest.ddHash: No_of_connections_dd
 * derives the ddHash key from instID, joins the row's eight fields with fieldSep into one line,
 * and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSysSessionTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	private CtxNsSysSessionTest obj = null;

	public CtxNsSysSessionTest_DD(String p) {
		super(p);
	}
	
	public void No_of_connections_dd(String account, String iTestID,
			String sessionID, String machine, String object, String baseline,
			String keep, String instID, String dupinst, String scope,
			EgTest test) {
		
		ArrayList ddArray=null;
		try {
			obj = (CtxNsSysSessionTest) test;
			Hashtable dd = obj.ddHash;
			if((dd == null) || (dd.size() == 0)){
            	return;
            }
			// The key is instID minus its first character, so a row is found only when the
			// instance id is one character followed by the user name used as the measure name.
			ddArray= (ArrayList)dd.get(instID.substring(1));
			if((ddArray == null) || (ddArray.size() <8)){
           	 return;
            }
			addLine((String)ddArray.get(0) + fieldSep +
					  (String)ddArray.get(1) + fieldSep +
					  (String)ddArray.get(2) + fieldSep +
					  (String)ddArray.get(3) + fieldSep +
					  (String)ddArray.get(4) + fieldSep +
					  (String)ddArray.get(5) + fieldSep +
					  (String)ddArray.get(6) + fieldSep +
					  (String)ddArray.get(7));
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			// Any failure while building the line, including a null instID, returns before
			// uploadResults, so nothing is uploaded for that call.
			return;
		}
		try {
			uploadStatus = uploadResults(account, iTestID, machine, object,
					baseline, keep, instID, dupinst, scope);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}	
	
}
