/*
 * Serves the drill-down for one grace-period measure. It looks up the label, minus any leading
 * "+", in the ddHash filled by TermLicGraceTest, writes one line of key and description, and
 * uploads it. Lookup errors are logged with their stack trace against the test's entity, and the
 * upload still runs. A missing hash or row returns without uploading.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class TermLicGraceTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public TermLicGraceTest_DD(String name) {
		super (name);
	}

	public void Grace_period_left_dd(String sbName, String sbType, String sbDispName, String valType, String mesUnit, String mesType, String ddLabel, String timeStamp, String interval, String entity, EgTest measureTestObj) {

		ArrayList dataRow = null;
		
		try {

			Hashtable ddHash = ((TermLicGraceTest)measureTestObj).ddHash;
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}
			
			String dLabel = ddLabel;
			if (ddLabel.startsWith("+")) {
				dLabel = ddLabel.substring(1, ddLabel.length());
			}
			
			dataRow = (ArrayList)ddHash.get(dLabel);
			// Rows hold the key at index 0 and the description at index 1, as stored by
			// computeMeasures.
			if (dataRow == null || dataRow.size() < 2) {
				return;
			}
			String lcMethod = (String)dataRow.get(0);
			String description = (String)dataRow.get(1);
			
			addLine(lcMethod + fieldSep + description);
			
		} catch (Exception dEx) {
			String err = EgInstallInfo.getStackTraceAsString(dEx);
			logToErrorFile("Error", measureTestObj.entity, err);
		}

		try {
			uploadStatus =  uploadResults(sbName,sbType,valType,mesUnit,mesType,ddLabel,timeStamp,interval,entity);
			if (uploadStatus == true) {
				return;
			}
		} catch(Exception ex) {
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", measureTestObj.entity, err);
		}
}
	
}
