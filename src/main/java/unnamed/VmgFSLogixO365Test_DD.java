/*
 * Turns the per-descriptor diagnosis data held by a VmgFSLogixO365Test instance into one line
 * joined with fieldSep, then uploads it with the inherited addLine and uploadResults. The two
 * entry points read different tables of that test, reasonDDHash and volumeDDHash. Both look up the
 * same key, which is the descriptor with one leading "+" removed. The test's tables must be filled
 * before either method runs, and uploadStatus keeps the outcome of the latest upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgFSLogixO365Test_DD extends EgTest_DD {

	/**
	 * Overwritten by each uploadResults call from either method, so it reflects only the most
	 * recent upload.
	 */
	boolean uploadStatus = false;

	public VmgFSLogixO365Test_DD(String strDDCategory) {
		super(strDDCategory);
	}

	// Builds the detailed diagnosis line for the given descriptor from the test's reason hash and uploads it.
	public void Attach_reason_dd(String strReportPathName, String strER, String strAppSrvrInfo, String strSDE,
			String strAppName, String strSDEName, String strSDEWithDescriptor, String strDDHashInstance,
			String strNamingConvention, String strDDHash, EgTest egObj1) {
		// The passed test must be a VmgFSLogixO365Test. Any other EgTest subtype makes this cast
		// throw ClassCastException, and this method does not catch it.
		VmgFSLogixO365Test objVmgFSLogixO365Test = (VmgFSLogixO365Test) egObj1;
		Hashtable ddHash = objVmgFSLogixO365Test.reasonDDHash;
		if (objVmgFSLogixO365Test.isDebugOn) {
			System.out.println("[VmgFSLogixO365Test_DD] [Attach_reason_dd] " + "ddHash =>" + ddHash);
		}
		// When the test collected no reasons, nothing is added and no upload is attempted.
		if (ddHash == null || ddHash.size() == 0) {
			return;
		}
		String tempString = strSDEWithDescriptor;
		// The lookup key drops one leading "+", so "+abc" is looked up as "abc". A descriptor
		// without a "+" is used as is.
		if (tempString.startsWith("+")) {
			tempString = tempString.substring(1);
		}

		// A descriptor with no entry yields null, and the method then returns without uploading.
		ArrayList ddList = (ArrayList) ddHash.get(tempString);
		if (objVmgFSLogixO365Test.isDebugOn) {
			System.out.println("[VmgFSLogixO365Test_DD] [Attach_reason_dd] " + "reasonList =>" + ddList);
		}

		if (ddList == null || ddList.size() < 7) {
			return;
		}

		String arg0 = (String) ddList.get(0);
		String arg1 = (String) ddList.get(1);
		String arg2 = (String) ddList.get(2);
		String arg3 = (String) ddList.get(3);
		String arg4 = (String) ddList.get(4);
		String arg5 = (String) ddList.get(5);
		String arg6 = (String) ddList.get(6);
		String arg7 = (String) ddList.get(7);

		// The entries at indexes 0 to 7 are joined in order, so ["a","b","c","d","e","f","g","h"]
		// becomes a, fieldSep, b, and so on up to h. The separator fieldSep is inherited, since it
		// is not declared in this class.
		String strDDLine = arg0 + fieldSep + arg1 + fieldSep + arg2 + fieldSep + arg3
				+ fieldSep + arg4 + fieldSep + arg5 + fieldSep + arg6 + fieldSep + arg7;

		if (objVmgFSLogixO365Test.isDebugOn) {
			System.out.println("[VmgFSLogixO365Test_DD] [Attach_reason_dd] " + "ddLine =>" + strDDLine);
		}
		// The line is added before uploadResults is called, in this method and in
		// Attach_status_dd.
		addLine(strDDLine);
		try {
			uploadStatus = uploadResults(strReportPathName, strER, strSDE, strAppName, strSDEName,
					strSDEWithDescriptor, strDDHashInstance, strNamingConvention, strDDHash);
			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception exce) {
			exce.printStackTrace();
			// A failed upload is printed and written to the error file instead of being
			// propagated.
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Builds the detailed diagnosis line for the given descriptor from the test's volume hash and uploads it.
	public void Attach_status_dd(String strReportPathName, String strER, String strAppSrvrInfo, String strSDE,
			String strAppName, String strSDEName, String strSDEWithDescriptor, String strDDHashInstance,
			String strNamingConvention, String strDDHash, EgTest egObj1) {
		// Unlike Attach_reason_dd, building the line has its own try. An exception while reading
		// the list is printed and the upload below still runs, but an early return inside the try
		// still skips the upload.
		try {
			VmgFSLogixO365Test objVmgFSLogixO365Test = (VmgFSLogixO365Test) egObj1;
			Hashtable ddHash = objVmgFSLogixO365Test.volumeDDHash;
			if (objVmgFSLogixO365Test.isDebugOn) {
				System.out.println("[VmgFSLogixO365Test_DD] [Attach_status_dd] " + "ddHash =>" + ddHash);
			}
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}
			String tempString = strSDEWithDescriptor;
			if (tempString.startsWith("+")) {
				tempString = tempString.substring(1);
			}

			ArrayList ddList = (ArrayList) ddHash.get(tempString);
			if (objVmgFSLogixO365Test.isDebugOn) {
				System.out.println("[VmgFSLogixO365Test_DD] [Attach_status_dd] " + "volumeList =>" + ddList);
			}

			if (ddList == null || ddList.size() < 7) {
				return;
			}

			String arg0 = (String) ddList.get(0);
			String arg1 = (String) ddList.get(1);
			String arg2 = (String) ddList.get(2);
			String arg3 = (String) ddList.get(3);
			String arg4 = (String) ddList.get(4);
			String arg5 = (String) ddList.get(5);
			String arg6 = (String) ddList.get(6);
			String arg7 = (String) ddList.get(7);

			String strDDLine = arg0 + fieldSep + arg1 + fieldSep + arg2 + fieldSep + arg3
					+ fieldSep + arg4 + fieldSep + arg5 + fieldSep + arg6 + fieldSep + arg7;

			if (objVmgFSLogixO365Test.isDebugOn) {
				System.out.println("[VmgFSLogixO365Test_DD] [Attach_status_dd] " + "ddLine =>" + strDDLine);
			}

			addLine(strDDLine);
		} catch (Exception exce) {
			exce.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(strReportPathName, strER, strSDE, strAppName, strSDEName,
					strSDEWithDescriptor, strDDHashInstance, strNamingConvention, strDDHash);
			if (uploadStatus == true) {
			} else {
				// Only this method reports a false upload result, and it does so on standard
				// output.
				System.out.println("Error while uploading the fslogix 0365");
			}
		} catch (Exception exce) {
			exce.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
