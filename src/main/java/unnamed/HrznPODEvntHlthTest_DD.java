/*
 * Uploads the detail lines collected by HrznPODEvntHlthTest. Status_dd passes each non-empty entry
 * of the test's statusDDList to addLine, trimmed, then calls uploadResults and records its outcome
 * in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class HrznPODEvntHlthTest_DD extends EgTest_DD{
	public boolean uploadStatus = false;

	public HrznPODEvntHlthTest_DD(String TestName) {
		super(TestName);
	}

	public void Status_dd(String groupName, String TestDesc, String ddName, String rowCriteria, String rowDesc, String colCriteria, String Label,
			String Unit, String Position, String DefltPropName, EgTest tObj) {
		String measureValue = null;
		measureValue = Label;
		try {
			if (Label.startsWith("+")){
				measureValue = Label.substring(1);
			}
			// tObj must be a HrznPODEvntHlthTest; otherwise the ClassCastException is caught by
			// the outer catch and printed.
			ArrayList statusDDList = ((HrznPODEvntHlthTest) tObj).statusDDList;
			// An empty list returns before uploading, so uploadStatus keeps its previous value.
			if (statusDDList == null || statusDDList.size() == 0) {
				return;
			}
			int count = statusDDList.size();
			for (int i = 0; i < count; i++) {
				String statusInfo = (String) statusDDList.get(i);
				if (statusInfo == null || statusInfo.length() == 0) {
					continue;
				}
				addLine(statusInfo.trim());
			}
			// The inner try means an upload failure only prints a trace and leaves uploadStatus
			// unchanged.
			try {
				uploadStatus = super.uploadResults(groupName, TestDesc, rowCriteria, rowDesc, colCriteria, Label, Unit, Position, DefltPropName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
