/*
 * Turns detail tables gathered by a RHEVMClusterTest into rows and uploads them, with one method
 * each for powered-on VMs, hosts and other VMs. Each method strips a leading "+" from the test
 * name and uses it to look up a list in one of the test object's tables. The static
 * rhevMgrVersionHash, read for the given version, decides whether list entries are "~!~"-delimited
 * strings or ArrayLists of fields. Rows go out through addLine with fieldSep between columns, then
 * uploadResults is called and its outcome stored in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RHEVMClusterTest_DD extends EgTest_DD {

	/**
	 * Shared by all three methods and overwritten by each upload, so it reflects only the most
	 * recent call.
	 */
	boolean uploadStatus = false;

	public RHEVMClusterTest_DD(String reportName) {
		super(reportName);
	}

	/**
	 * Builds rows of host, "-", VM name and data center. A failure while building is printed, and
	 * the upload below still runs with whatever rows were added before it.
	 */
	public void Powered_on_vms_dd(String reportName, String testCaseID,
			String mainComponentURL, String version, String attribs,
			String linkedCasesHash, String testCaseName, String componentName,
			String protocol, String followUpString, EgTest testObj) {

		ArrayList ddOutputDetailsArr = null;
		String declarativeHashKey = testCaseName;
        boolean rhevMgrVersioningFlag = false;

		try {

			// A name such as "+vm1" becomes the key "vm1"; other names are used as they are.
			if (declarativeHashKey.startsWith("+"))
				declarativeHashKey = declarativeHashKey.substring(1);

			// A testObj that is not a RHEVMClusterTest throws ClassCastException here, which the
			// catch below prints before the upload still runs.
			Hashtable powerdOnVMsDDHash = ((RHEVMClusterTest) testObj).vms_powerdOnDD;

			// This return, like the next one, sits in the try with no finally, so it leaves the
			// method and skips the upload entirely.
			if (powerdOnVMsDDHash == null || powerdOnVMsDDHash.size() == 0)
				return;

			ddOutputDetailsArr = (ArrayList) powerdOnVMsDDHash
					.get(declarativeHashKey);

			if (ddOutputDetailsArr == null || ddOutputDetailsArr.size() == 0)
				return;

            Hashtable rhevMgrVersionHash = RHEVMClusterTest.rhevMgrVersionHash;

            // A null or empty table leaves the flag false and selects the list format. A non-empty
            // table lacking this version makes get return null, and unboxing then throws
            // NullPointerException, which the catch handles.
            if ((rhevMgrVersionHash != null) && (rhevMgrVersionHash.size() > 0))
                rhevMgrVersioningFlag =  ((Boolean)rhevMgrVersionHash.get(version)).booleanValue();

            if (rhevMgrVersioningFlag) {

                /*
                 * Each entry is a "~!~"-delimited string: host, VM, data center.
                 */
                int size = ddOutputDetailsArr.size();

                for (int i=0; i < size; i++) {
                    String tempDetailsStr = (String) ddOutputDetailsArr.get(i);
                    if ((tempDetailsStr == null) || (tempDetailsStr.trim().length() == 0))
                        continue;

                    tempDetailsStr = tempDetailsStr.trim();
                    // StringTokenizer treats ~ and ! each as a separate delimiter character and
                    // drops empty tokens, so "h1~!~vm1~!~dc1" gives h1, vm1, dc1; a value
                    // containing either character is split further.
                    StringTokenizer st = new StringTokenizer(tempDetailsStr,"~!~");

                    // Entries with fewer than three tokens are skipped, and tokens past the third
                    // are ignored.
                    if (st.countTokens() >= 3) {

                        String hostName = st.nextToken();
                        String vmName = st.nextToken();
                        String dataCenterStr = st.nextToken();

                        addLine( hostName + fieldSep + "-" + fieldSep  + vmName + fieldSep
                                + dataCenterStr);
                    }
                }

            } else {

                int size = ddOutputDetailsArr.size();

                for (int i=0; i < size; i++) {
                    ArrayList tempDetailsArr = (ArrayList) ddOutputDetailsArr.get(i);
                    // Each entry must be an ArrayList of host, VM and data center; null or shorter
                    // entries are skipped and extra elements ignored.
                    if ((tempDetailsArr == null) || (tempDetailsArr.size() < 3))
                        continue;

                    String hostName = (String)tempDetailsArr.get(0);
                    String vmName = (String)tempDetailsArr.get(1);
                    String dataCenterStr = (String)tempDetailsArr.get(2);

                    addLine( hostName + fieldSep + "-" + fieldSep  + vmName + fieldSep
                            + dataCenterStr);
                }
            }

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// Reached after the try above finishes or fails, but not after its early returns.
			uploadStatus = uploadResults(reportName, testCaseID, version,
					attribs, linkedCasesHash, testCaseName,
					componentName, protocol, followUpString);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading");
		}

	}

	/**
	 * Builds host rows whose first two columns are always "-", using the same key, table and
	 * format rules as the method above.
	 */
	public void Tot_num_hosts_dd(String reportName, String testCaseID,
			String mainComponentURL, String version, String attribs,
			String linkedCasesHash, String testCaseName, String componentName,
			String protocol, String followUpString, EgTest testObj) {
		ArrayList ddOutputDetailsArr = null;
		String declarativeHashKey = testCaseName;
        boolean rhevMgrVersioningFlag = false;

		try {

			if (declarativeHashKey.startsWith("+"))
				declarativeHashKey = declarativeHashKey.substring(1);

			Hashtable hostsDDHash = ((RHEVMClusterTest) testObj).number_hostDD;

			if (hostsDDHash == null || hostsDDHash.size() == 0)
				return;

			ddOutputDetailsArr = (ArrayList) hostsDDHash
					.get(declarativeHashKey);

			if (ddOutputDetailsArr == null || ddOutputDetailsArr.size() == 0)
				return;

            Hashtable rhevMgrVersionHash = RHEVMClusterTest.rhevMgrVersionHash;

            if ((rhevMgrVersionHash != null) && (rhevMgrVersionHash.size() > 0))
                rhevMgrVersioningFlag =  ((Boolean)rhevMgrVersionHash.get(version)).booleanValue();

            if (rhevMgrVersioningFlag) {

                int size = ddOutputDetailsArr.size();

                for (int i=0; i < size; i++) {
                    String tempDetailsStr = (String) ddOutputDetailsArr.get(i);
                    if ((tempDetailsStr == null) || (tempDetailsStr.trim().length() == 0))
                        continue;

                    tempDetailsStr = tempDetailsStr.trim();

                    // In this format the whole trimmed string becomes the trailing column without
                    // being split, so any separators inside it pass through unchanged.
                    addLine("-" + fieldSep + "-" + fieldSep + tempDetailsStr);

                }

            } else {

                int size = ddOutputDetailsArr.size();

                for (int i=0; i < size; i++) {
                    ArrayList tempDetailsArr = (ArrayList) ddOutputDetailsArr.get(i);
                    if ((tempDetailsArr == null) || (tempDetailsArr.size() < 2))
                        continue;

                    String hostName = (String)tempDetailsArr.get(0);
                    String hostIP = (String)tempDetailsArr.get(1);


                    addLine("-" + fieldSep + "-" + fieldSep + hostName + fieldSep
                            + hostIP);
                }
            }

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(reportName, testCaseID, version,
					attribs, linkedCasesHash, testCaseName,
					componentName, protocol, followUpString);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading");
		}

	}

	/**
	 * Builds rows of host, cluster, VM, and a combined data center and state field.
	 */
	public void Other_vms_dd(String reportName, String testCaseID,
			String mainComponentURL, String version, String attribs,
			String linkedCasesHash, String testCaseName, String componentName,
			String protocol, String followUpString, EgTest testObj) {
		ArrayList ddOutputDetailsArr = null;
		String declarativeHashKey = testCaseName;
        boolean rhevMgrVersioningFlag = false;


		try {

			if (declarativeHashKey.startsWith("+"))
				declarativeHashKey = declarativeHashKey.substring(1);

			Hashtable otherVMsDDHash = ((RHEVMClusterTest) testObj).other_vmsDD;

			if (otherVMsDDHash == null || otherVMsDDHash.size() == 0)
				return;

			ddOutputDetailsArr = (ArrayList) otherVMsDDHash
					.get(declarativeHashKey);

			if (ddOutputDetailsArr == null || ddOutputDetailsArr.size() == 0)
				return;

            Hashtable rhevMgrVersionHash = RHEVMClusterTest.rhevMgrVersionHash;

            if ((rhevMgrVersionHash != null) && (rhevMgrVersionHash.size() > 0))
                rhevMgrVersioningFlag =  ((Boolean)rhevMgrVersionHash.get(version)).booleanValue();

            if (rhevMgrVersioningFlag) {

                /*
                 * Each entry is a "~!~"-delimited string: host, VM,
                 * data center and VM state, cluster.
                 */

                int size = ddOutputDetailsArr.size();

                for (int i=0; i < size; i++) {
                    String tempDetailsStr = (String) ddOutputDetailsArr.get(i);
                    if ((tempDetailsStr == null) || (tempDetailsStr.trim().length() == 0))
                        continue;

                    tempDetailsStr = tempDetailsStr.trim();

                    StringTokenizer st = new StringTokenizer(tempDetailsStr,"~!~");

                    // Four tokens are needed here, one more than for powered-on VMs, because the
                    // cluster name comes last.
                    if (st.countTokens() >= 4) {

                        String hostName = st.nextToken();
                        String vmName = st.nextToken();
                        String dataCenterAndVMState = st.nextToken();
                        String clusterName = st.nextToken();

                        // The fourth token is written as the second column, so
                        // "h1~!~vm1~!~ds~!~c1" yields h1, c1, vm1, ds.
                        addLine( hostName + fieldSep + clusterName + fieldSep + vmName + fieldSep
                                + dataCenterAndVMState);
                    }

                }

            } else {

                int size = ddOutputDetailsArr.size();

                for (int i=0; i < size; i++) {
                    ArrayList tempDetailsArr = (ArrayList) ddOutputDetailsArr.get(i);
                    // Needs at least four elements, read in the same host, VM, data center and
                    // state, cluster order as the string form.
                    if ((tempDetailsArr == null) || (tempDetailsArr.size() < 4))
                        continue;


                    String hostName = (String)tempDetailsArr.get(0);
                    String vmName = (String)tempDetailsArr.get(1);
                    String dataCenterAndVMState = (String)tempDetailsArr.get(2);
                    String clusterName = (String)tempDetailsArr.get(3);

                    addLine( hostName + fieldSep + clusterName + fieldSep + vmName + fieldSep
                            + dataCenterAndVMState);
                }
            }

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(reportName, testCaseID, version,
					attribs, linkedCasesHash, testCaseName,
					componentName, protocol, followUpString);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			// Only this fixed message is logged; the exception itself is not passed on.
			logToErrorFile("Error",
					"Exception while uploading");
		}

	}

}
