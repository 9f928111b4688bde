/*
 * Uploads the license keys collected by HrznPODLicHlthTest as detailed-diagnosis lines.
 * ExpireDays_dd reads that test's licenseKeyDDList, adds each non-empty key as a trimmed line, and
 * only then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 
 * <p>
 * <b>Test Name: </b> HrznPODLicHlthTest_DD
 * <p>
 * <b> Brief Description: </b> Stores the license Key Details Values
 * 
 *
 */

public class HrznPODLicHlthTest_DD extends EgTest_DD {
	/**
	 * Keeps its previous value when the list is empty or the upload throws.
	 */
	public boolean uploadStatus = false;

	public HrznPODLicHlthTest_DD(String testName) {
		super(testName);
	}

	public void ExpireDays_dd(String userName, String password, String domain, String domainType, String epName, String reportingName, String sureEConnect, String appendID, String populateParams, String transferParam,
			EgTest test) {
		Object table = null;
		try {
			String expireDays = sureEConnect;
			if (expireDays.startsWith("+")) {
				expireDays.substring(1);
			}
			// A test that is not an HrznPODLicHlthTest throws ClassCastException here; the outer
			// catch prints it and nothing is uploaded.
			ArrayList licenseKeyDDList = ((HrznPODLicHlthTest) test).licenseKeyDDList;

			// Returning here skips uploadResults entirely, so no empty upload is made.
			if (licenseKeyDDList == null || licenseKeyDDList.size() == 0)
				return;
			int licenseKeyDDListSize = licenseKeyDDList.size();

			for (int licenseKeyListCount = 0; licenseKeyListCount < licenseKeyDDListSize; licenseKeyListCount++) {
				String LicenseKey = (String) licenseKeyDDList.get(licenseKeyListCount);
				if (LicenseKey == null || LicenseKey.length() == 0)
					continue;

				super.addLine(LicenseKey.trim());
			}
			try {
				// The upload's return value is kept in uploadStatus, while an exception is only
				// printed.
				uploadStatus = super.uploadResults(userName, password, domainType, epName, reportingName, sureEConnect, appendID, populateParams, transferParam);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
