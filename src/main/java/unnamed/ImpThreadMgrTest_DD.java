/*
 * Writes the thread detail rows collected by an ImpThreadMgrTest run as field-separated lines and
 * uploads them. RunningThd_dd forwards to generic_dd, which derives a lookup key from host_label.
 * It fetches the matching rows from the test's hshDDThreadList and adds one line per row with
 * addLine. It then calls uploadResults, but it returns before uploading when no rows match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *DD class of ImpThreadMgrTest
 */
public class ImpThreadMgrTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the last uploadResults call.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public ImpThreadMgrTest_DD(String id) {
		super(id);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String submission_id, String table_id, String rpt_dt, String run_id, String suite_id, String run, String host_label, String SYSTEM_USER, String RUN_VERBOSE, String DTA_CREATED, EgTest Trq, String variable) {
		try {
			
			// The cast fails unless Trq is an ImpThreadMgrTest; the first catch then prints the
			// error, and the upload is still attempted.
			ImpThreadMgrTest nrncTst = (ImpThreadMgrTest) Trq;
			ArrayList requiredDDList = new ArrayList();
			long cntDDCharactor = 0;

			String key = "";
			// Only labels starting with "+" and not ending with "*" yield a key, minus the "+";
			// any other label leaves it empty, which matches no stored key because those all
			// contain "#". "+node1:25000#rpc" gives "node1:25000#rpc".
			if (host_label.startsWith("+") && !host_label.endsWith("*")) {
				key = host_label.substring(1, host_label.length());
			}
			System.out.println("doDD : " + host_label + " : trying to get the DD for key : " + key);
			key=key.replaceAll("_", "-");
			if (nrncTst != null) requiredDDList = (ArrayList<?>) nrncTst.hshDDThreadList.get(key);
			
			// Returning inside this try leaves the method, so the upload below is skipped too.
			if (requiredDDList == null || requiredDDList.size() < 1) return;
			
			ArrayList list = null;
			for(int i=0;i<requiredDDList.size();i++)
			{
				StringBuffer strLineBuffer = new StringBuffer();
				list = (ArrayList) requiredDDList.get(i);		
				for(int j=0;j<list.size();j++)
				{
					String value=String.valueOf(list.get(j));
					// Blank values are written as "-" so every line keeps its field count.
					if(value == null || value.equals("") || value.trim().length() == 0) value="-";
					
					if(j==list.size()-1){			
						strLineBuffer.append(value);
					}else{
						strLineBuffer.append(value).append(EgTest_DD.fieldSep);
					}
				}
				System.out.println(className + " " + "strInfo: " + key + " " + "fieldname: " + variable + " " + "DD character size:" + cntDDCharactor + "  " + strLineBuffer.toString());
				addLine(strLineBuffer.toString());
				
			}
			
		}catch (Exception e) {
			System.out.println("Exception in " + className + variable + ":" + e.toString());
			e.printStackTrace();
		}		
		// Runs even if line building threw, uploading whatever lines were added before the
		// exception.
		try {
			uploadStatus = uploadResults(submission_id, table_id, run_id, suite_id, run, host_label, SYSTEM_USER, RUN_VERBOSE, DTA_CREATED);
			System.out.println(className + " uploadStatus: " + uploadStatus);			
			if (uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	
	/**
	 * Running Threads: user+sys+Cont	
	 */
	public void RunningThd_dd(String submission_id, String table_id, String rpt_dt, String run_id, String suite_id, String run, String host_label, String SYSTEM_USER, String RUN_VERBOSE, String DTA_CREATED, EgTest Trq) {		
		// Passes an empty variable name, which only appears in log output.
		generic_dd(submission_id, table_id, rpt_dt, run_id, suite_id, run, host_label, SYSTEM_USER, RUN_VERBOSE, DTA_CREATED, Trq, "");
		return;
	}	
}
