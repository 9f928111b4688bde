/*
 * Uploads one automation cleanup status row. When the ignored-rules value starts with '+', it
 * first adds as a line the drive-level cleanup details stored on the DiskSpaceTest handler under
 * the rest of that key.
 */
package unnamed;

import java.util.Hashtable;

public class DiskSpaceTest_DD extends EgTest_DD {
	public DiskSpaceTest_DD(String user_id) {
		super(user_id);
	}

	boolean uploadStatus = false;

	public void Automation_Status_dd(String auto_total_files, String auto_deleted_files, String not_deleted_files, String failed_files,
			String auto_total_folders, String deletion_started, String deletion_finished, String auto_status, String auto_ignored_rules,
			String auto_total_time_taken, EgTest testhandler) {

		try {

			final String CONST_PAD = "+";
			// A null value throws on startsWith, and the outer catch then skips the upload.
			String auto_ignored_rules_key = auto_ignored_rules;
			/*
			 * A key prefixed with '+' refers to drive level cleanup rule
			 * details; add those details as a line.
			 */
			if (auto_ignored_rules_key.startsWith(CONST_PAD)) {
				auto_ignored_rules_key = auto_ignored_rules_key.substring(1);
				// Reached only for '+' keys; a testhandler that is not a DiskSpaceTest throws
				// here, and the outer catch skips the upload.
				Hashtable<String, String> driveAutoClnDtls_DD = ((DiskSpaceTest) testhandler).driveAutoClnDtls_DD;
				if (driveAutoClnDtls_DD != null && driveAutoClnDtls_DD.size() > 0 && driveAutoClnDtls_DD.get(auto_ignored_rules_key) != null) {
					addLine(driveAutoClnDtls_DD.get(auto_ignored_rules_key).toString());
				}
			}

			try {
				// The unstripped auto_ignored_rules value, '+' included, is what gets uploaded.
				uploadStatus = uploadResults(auto_total_files, auto_deleted_files, not_deleted_files, failed_files, auto_total_folders, deletion_started,
						deletion_finished, auto_status, auto_ignored_rules, auto_total_time_taken);
			} catch (Exception ex){
				ex.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
