/*
 * Builds one detail line per measure key for the attach measures of FSLogixLogonTest. Each method
 * reads a table of per-key lists from the test and drops a leading "+" from meCode to find the
 * list. It converts the list's time entry from milliseconds to seconds, splits its "@"-joined info
 * string, then joins ten fields with fieldSep and uploads them. Upload exceptions are logged, not
 * rethrown.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
	A class to provide Details for FSLogixLogonTest.

*/


public class FSLogixLogonTest_DD extends EgTest_DD {

  /**
   * Result of the most recent upload from either method.
   */
  boolean uploadStatus=false;

  public FSLogixLogonTest_DD(String args){

    super(args);
  }

  public void Attach_reason_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType, String meCode,
  String meBusinessId,String priorityCode,String msg,EgTest test){

	Hashtable rasonHash = ((FSLogixLogonTest)test).rasonDDHash;
	// A missing or empty table means no details, so nothing is uploaded.
	if( rasonHash == null || rasonHash.size() == 0)
	return;

	String key = meCode;
	// Keys with or without a leading "+" reach the same entry; "+s1" and "s1" both look up "s1".
	if(key.startsWith("+"))
	key = key.substring(1);
	ArrayList list = (ArrayList) rasonHash.get(key);
	// Lists with fewer than nine entries are skipped, since the get calls below would otherwise go
	// out of bounds.
	if(list == null || list.size() < 9)
	return;

	String sessId = (String) list.get(0);
	String sessionName = (String) list.get(1);
	String disName = (String)list.get(2);
	String userSid = (String)list.get(3);
	String type = (String)list.get(4);
	String status = (String)list.get(5);
	String stTime= (String)list.get(6);
	String infoStr = (String) list.get(7);
	String reasonInfo = (String)list.get(8);
	double logTime = -5;

	// milliseconds to seconds
	if(infoStr != null){
	logTime = EgLangInfo.getDoubleValue(infoStr);
	// Only positive times are scaled, e.g. 2500 becomes 2.5; zero or negative results are reported
	// as returned.
	if(logTime > 0)
	logTime /= 1000.0;
	}

	String icaStr = "-";
	String pcoipStr = "-";
	 // "@"-separated; the second and third tokens are reported
	 if(reasonInfo != null){
        StringTokenizer st = new StringTokenizer(reasonInfo,"@");
        // Example: "x@y@z" yields y and z; with fewer than three tokens both stay "-".
        if(st != null && st.countTokens() >= 3){
           st.nextToken();
           icaStr = st.nextToken();
           pcoipStr = st.nextToken();  
          }
        }

	
	// Ten fields: the seven strings from positions 0 to 6, then the seconds value and the two
	// tokens.
	addLine(sessId+fieldSep+sessionName+fieldSep+disName+fieldSep+userSid+fieldSep+type
	+fieldSep+status+fieldSep+stTime+fieldSep+logTime+fieldSep+icaStr+fieldSep+pcoipStr);
        try{
	    uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg); 
	    if(!uploadStatus){
		return;
        } 
        }catch(Exception exp){
              this.logToErrorFile("Error","Exception while uploading");
         }		
      }

  public void Attach_status_dd(String targetTime,String userName,String targetId,String meId,String meKey,String meType, String meCode,
		String meBusinessId,String priorityCode,String msg,EgTest test){

		Hashtable volumeHash = ((FSLogixLogonTest)test).volumeDDHash;
		if( volumeHash == null || volumeHash.size() == 0)
		return;

		String key = meCode;
		if(key.startsWith("+"))
		key = key.substring(1);
		ArrayList list = (ArrayList) volumeHash.get(key);
		// This list needs eight entries, one fewer than the reason list.
		if(list == null || list.size() < 8)
		return;

		String sessId = (String) list.get(0);
		String sessionName = (String) list.get(1);
		String disName = (String)list.get(2);
		String diskEventIdStr = (String)list.get(3);
		String userSid = (String)list.get(4);
		String filePath= (String)list.get(5);
		String infoStr = (String) list.get(6);
		String reasonInfo = (String)list.get(7);
		double logTime = -5;

		// milliseconds to seconds
		if(infoStr != null){
		logTime = EgLangInfo.getDoubleValue(infoStr);
		if(logTime > 0)
		logTime /= 1000.0;
		}

		String icaStr = "-";
		String pcoipStr = "-";
		 // "@"-separated; the second and third tokens are reported
	         if(reasonInfo != null){
				StringTokenizer st = new StringTokenizer(reasonInfo,"@");
				if(st != null && st.countTokens() >= 3){
				st.nextToken();
		                icaStr = st.nextToken();
				pcoipStr = st.nextToken();
				}
        	}
		// Ten fields as in the reason line, but a fixed "-" fills the fifth slot and the seconds
		// value comes from position 6.
		addLine(sessId+fieldSep+sessionName+fieldSep+disName+fieldSep+diskEventIdStr+fieldSep+"-"+fieldSep+userSid
		+fieldSep+filePath+fieldSep+logTime+fieldSep+icaStr+fieldSep+pcoipStr);
		try{
		    uploadStatus = uploadResults(targetTime,userName,meId,meKey,meType,meCode,meBusinessId,priorityCode,msg);
		    if(!uploadStatus){
			return;
		} 
		}catch(Exception exp){
		      // Only the failure is logged; no exception leaves the method.
		      this.logToErrorFile("Error","Exception while uploading");
		 }		
	}

}
