/*
 * Turns detailed-diagnosis rows gathered by ScpAppHanaCustomTest into lines and uploads them.
 * state_dd fixes the lookup suffix and calls generic_dd. generic_dd derives a target name from
 * objectID and fetches that target's row list from the test object's hshListDD. It joins each
 * row's fields with EgTest_DD.fieldSep, passes each line to addLine, then calls uploadResults. The
 * test object must already have run a pass that filled hshListDD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpAppHanaCustomTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    /**
     * Runtime class name, used to prefix console and error-log messages.
     */
    String className = this.getClass().getName();

    public ScpAppHanaCustomTest_DD(String sysId) {
	super(sysId);
	System.out.println("Called : " + className);
    }

    private void generic_dd(String appUser, String log_no, String Lab,
	    String mc_instance, String server1, String server2,
	    String objectID, String mcStart, String mcEnd, String outfile,
	    EgTest tObj, String testName) {
	try {

	    // tObj must be a ScpAppHanaCustomTest; any other type throws ClassCastException, which the
	    // catch below prints before the upload is still attempted.
	    ScpAppHanaCustomTest appTest = (ScpAppHanaCustomTest) tObj;
	    ArrayList al = new ArrayList();
	    long mcTimeMillis = 0l;

	    String objInfo = "";
	    // Only an objectID that starts with + and does not end with * names a target: +srv1 gives
	    // objInfo srv1 and lookup key srv1apphanaurlcustomcheck_DD. Any other objectID leaves
	    // objInfo empty, so the key is the bare suffix.
	    if (objectID.startsWith("+")) {
		if (!objectID.endsWith("*")) {
		    objInfo = objectID.substring(1, objectID.length());
		}
	    }

	    System.out.println("doDD : " + objectID + " : "
		    + "trying to get the DD for key : " + objInfo);
	    // This ArrayList would contain all rows in the DD
	    if (appTest != null) {
		al = (ArrayList) appTest.hshListDD
			.get(objInfo + testName);
	    }

	    // An absent or empty row list returns from the whole method here, so uploadResults below
	    // is not reached.
	    if (al == null || al.size() < 1) {
		return;
	    }

	    Object outArray = null;

	    // Each element of al is itself an ArrayList holding one row's fields.
	    for (int x = 0; x < al.size(); x++) {

		StringBuffer sb = new StringBuffer();

		ArrayList ddRow = (ArrayList) al.get(x);

		// Loop over the contents for this row
		for (int y = 0; y < ddRow.size(); y++) {
		    String nextField = String.valueOf(ddRow.get(y));
		    // Blank or whitespace-only fields become - so every column stays present in the joined
		    // line.
		    if (nextField == null || nextField.equals("")
			    || nextField.trim().length() == 0) {
			nextField = "-";
		    }
		    // The separator goes between fields only: fields "a", "" and "3" become "a" + fieldSep
		    // + "-" + fieldSep + "3".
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
	    // Runs in its own try so the upload is attempted even after a failure while building
	    // lines; an upload failure goes to the error log and is not rethrown.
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

	// Fixes the suffix to apphanaurlcustomcheck_DD, matching the key the test leaves in hshListDD.
	generic_dd(appUser, log_no, Lab, mc_instance, server1, server2,
		objectID, mcStart, mcEnd, outfile, tObj,
		"apphanaurlcustomcheck_DD");
    }

}
