/*
 * Uploads the detail lines that ZoomAccountTest collects for its six account event types, with one
 * public method per list. Each method casts the EgTest argument to ZoomAccountTest and reads one
 * list: created_dd, updated_dd, settings_updated_dd, disassociated_dd, vanityurlapproved_dd or
 * vanityurlrejected_dd. It passes the entries to the inherited addLine in order and then calls
 * uploadResults once. The methods must run after computeMeasures has filled the lists and before
 * freeTest replaces them. The only shared state is uploadStatus.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAccountTest_DD extends EgTest_DD {

	/**
	 * Overwritten by each method that reaches uploadResults; early returns and caught exceptions
	 * leave the previous value.
	 */
	boolean uploadStatus = false;

	/**
	 * Only forwards the database URL to EgTest_DD.
	 */
	public ZoomAccountTest_DD(String sdbURL) {
		super(sdbURL);
	}

	/**
	 * When the list is null or empty, nothing is added or uploaded. With showNDD 0 in the test
	 * every list stays empty, so this returns at once. A test of the wrong type raises
	 * ClassCastException, which the catch logs.
	 */
	public void created_dd(String sTestId, String sTestName, String sElementName, String reportingName, String sTestRName,
			String sTermsDesc, String sElementDesc, String temp, String sNode, String sSeverity, EgTest test) {

		try {
			ArrayList<String> ddArray = ((ZoomAccountTest) test).created_dd;
			if (ddArray == null || ddArray.size() == 0) {
				return;
			}
			// Each entry is a "~!~"-joined line from ZoomAccountTest.buildDDLine, added in the
			// order the events were read.
			for (int i = 0; ddArray.size() > i; i++) {
				String info = ddArray.get(i);
				addLine(info);
			}
			// The descriptive arguments are forwarded by position, so they must stay in the order
			// uploadResults expects.
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, sTestRName, sTermsDesc, sElementDesc, temp,
					sNode, sSeverity);
			if (!uploadStatus)
				return;

		} catch (Exception e) {
			// Every failure is printed with its stack trace and swallowed, so the caller gets a
			// normal return either way.
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAccountTest-->[" + reportingName + "] Error occurred while upload dd for "
					+ sTestName + " measure -- " + error);
		}
	}

	/**
	 * Same flow as created_dd, over updated_dd.
	 */
	public void updated_dd(String sTestId, String sTestName, String sElementName, String reportingName, String sTestRName,
			String sTermsDesc, String sElementDesc, String temp, String sNode, String sSeverity, EgTest test) {

		try {
			ArrayList<String> ddArray = ((ZoomAccountTest) test).updated_dd;
			if (ddArray == null || ddArray.size() == 0) {
				return;
			}
			for (int i = 0; ddArray.size() > i; i++) {
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, sTestRName, sTermsDesc, sElementDesc, temp,
					sNode, sSeverity);
			if (!uploadStatus)
				return;

		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAccountTest-->[" + reportingName + "] Error occurred while upload dd for "
					+ sTestName + " measure -- " + error);
		}
	}

	/**
	 * Same flow, over settings_updated_dd.
	 */
	public void settings_updated_dd(String sTestId, String sTestName, String sElementName, String reportingName, String sTestRName,
			String sTermsDesc, String sElementDesc, String temp, String sNode, String sSeverity, EgTest test) {

		try {
			ArrayList<String> ddArray = ((ZoomAccountTest) test).settings_updated_dd;
			if (ddArray == null || ddArray.size() == 0) {
				return;
			}
			for (int i = 0; ddArray.size() > i; i++) {
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, sTestRName, sTermsDesc, sElementDesc, temp,
					sNode, sSeverity);
			if (!uploadStatus)
				return;

		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAccountTest-->[" + reportingName + "] Error occurred while upload dd for "
					+ sTestName + " measure -- " + error);
		}
	}

	/**
	 * Same flow, over disassociated_dd.
	 */
	public void disassociated_dd(String sTestId, String sTestName, String sElementName, String reportingName, String sTestRName,
			String sTermsDesc, String sElementDesc, String temp, String sNode, String sSeverity, EgTest test) {

		try {
			ArrayList<String> ddArray = ((ZoomAccountTest) test).disassociated_dd;
			if (ddArray == null || ddArray.size() == 0) {
				return;
			}
			for (int i = 0; ddArray.size() > i; i++) {
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, sTestRName, sTermsDesc, sElementDesc, temp,
					sNode, sSeverity);
			if (!uploadStatus)
				return;

		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAccountTest-->[" + reportingName + "] Error occurred while upload dd for "
					+ sTestName + " measure -- " + error);
		}
	}

	/**
	 * Same flow, over vanityurlapproved_dd.
	 */
	public void vanityurlapproved_dd(String sTestId, String sTestName, String sElementName, String reportingName,
			String sTestRName, String sTermsDesc, String sElementDesc, String temp, String sNode, String sSeverity,
			EgTest test) {

		try {
			ArrayList<String> ddArray = ((ZoomAccountTest) test).vanityurlapproved_dd;
			if (ddArray == null || ddArray.size() == 0) {
				return;
			}
			for (int i = 0; ddArray.size() > i; i++) {
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, sTestRName, sTermsDesc, sElementDesc, temp,
					sNode, sSeverity);
			if (!uploadStatus)
				return;

		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAccountTest-->[" + reportingName + "] Error occurred while upload dd for "
					+ sTestName + " measure -- " + error);
		}
	}
	
	/**
	 * Same flow, over vanityurlrejected_dd.
	 */
	public void vanityurlrejected_dd(String sTestId, String sTestName, String sElementName, String reportingName,
			String sTestRName, String sTermsDesc, String sElementDesc, String temp, String sNode, String sSeverity,
			EgTest test) {

		try {
			ArrayList<String> ddArray = ((ZoomAccountTest) test).vanityurlrejected_dd;
			if (ddArray == null || ddArray.size() == 0) {
				return;
			}
			for (int i = 0; ddArray.size() > i; i++) {
				String info = ddArray.get(i);
				addLine(info);
			}
			uploadStatus = uploadResults(sTestId, sTestName, reportingName, sTestRName, sTermsDesc, sElementDesc, temp,
					sNode, sSeverity);
			if (!uploadStatus)
				return;

		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomAccountTest-->[" + reportingName + "] Error occurred while upload dd for "
					+ sTestName + " measure -- " + error);
		}
	}

}
