/*
 * Builds detailed-diagnosis lines for a JMX check from rows held by ScpAppJavaCutomTest and
 * uploads them. state_dd supplies the suffix jmxcheck_DD. generic_dd turns objectID into a target
 * and looks up that target's rows in the test's hshListDD. It writes each row as one
 * fieldSep-joined line through addLine, then calls uploadResults. The test must have finished a
 * matching pass first, or the lookup finds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpAppJavaCutomTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = this.getClass().getName();

    public ScpAppJavaCutomTest_DD(String sysId) {
	super(sysId);
	System.out.println("Called : " + className);
    }

    private void generic_dd(String appUser, String log_no, String Lab,
	    String mc_instance, String server1, String server2,
	    String objectID, String mcStart, String mcEnd, String outfile,
	    EgTest tObj, String testName) {
	try {

	    // A tObj of another type throws here; the catch prints it and the upload below still runs.
	    ScpAppJavaCutomTest appTest = (ScpAppJavaCutomTest) tObj;
	    ArrayList al = new ArrayList();
	    long mcTimeMillis = 0l;
	    String objInfo = "";
	    // +app1 yields objInfo app1 and key app1jmxcheck_DD. An objectID without a leading + or
	    // ending in * leaves objInfo empty, so the key is just jmxcheck_DD.
	    if (objectID.startsWith("+")) {
		if (!objectID.endsWith("*")) {
		    objInfo = objectID.substring(1, objectID.length());
		}
	    }

	    System.out.println("doDD : " + objectID + " : "
		    + "trying to get the DD for key : " + objInfo);
	    if (appTest != null) {
		al = (ArrayList) appTest.hshListDD
			.get(objInfo + testName);
	    }

	    // Returning here leaves the method, so nothing is uploaded when no rows exist.
	    if (al == null || al.size() < 1) {
		return;
	    }
	    Object outArray = null;
	    for (int x = 0; x < al.size(); x++) {
		StringBuffer sb = new StringBuffer();
		ArrayList ddRow = (ArrayList) al.get(x);
		for (int y = 0; y < ddRow.size(); y++) {
		    String nextField = String.valueOf(ddRow.get(y));
		    // Empty or whitespace-only values are written as - so column positions stay aligned.
		    if (nextField == null || nextField.equals("")
			    || nextField.trim().length() == 0) {
			nextField = "-";
		    }
		    // No separator follows the last field: fields x, blank and 7 give x, fieldSep, -,
		    // fieldSep, 7.
		    if (y == ddRow.size() - 1) {
			sb.append(nextField);
		    } else {
			sb.append(nextField).append(EgTest_DD.fieldSep);
		    }
		}
		System.out.println(className + " strInfo: " + objInfo
			+ " fieldname: " + testName + " DD character size:"
			+ mcTimeMillis + "  " + sb.toString());
		addLine(sb.toString());
	    }
	} catch (Exception e) {
	    System.out.println(
		    "Exception in " + className + "" + testName + ":" + e.toString());
	    e.printStackTrace();
	}
	try {
	    // A separate try, so an upload is attempted after a line-building exception; upload
	    // failures go to the error log.
	    uploadStatus = uploadResults(appUser, log_no, mc_instance,
		    server1, server2, objectID, mcStart, mcEnd, outfile);
	    System.out.println(className + " uploadStatus: " + uploadStatus);
	    if (uploadStatus) {
	    }
	} catch (Exception exp) {
	    logToErrorFile("Error", "Exception while uploading " + className);
	    exp.printStackTrace();
	}
    }

    public void state_dd(String appUser, String log_no, String Lab,
	    String mc_instance, String server1, String server2,
	    String objectID, String mcStart, String mcEnd, String outfile,
	    EgTest tObj) {
	// The suffix matches the key ScpAppJavaCutomTest leaves in hshListDD.
	generic_dd(appUser, log_no, Lab, mc_instance, server1, server2,
		objectID, mcStart, mcEnd, outfile, tObj, "jmxcheck_DD");
    }

}
