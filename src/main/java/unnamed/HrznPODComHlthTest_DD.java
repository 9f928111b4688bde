/*
 * Adds the stored status detail to one composer health row, then uploads the result. Status_dd
 * strips a leading '+' from instance_status and uses it as the key into statusDDHash of the
 * HrznPODComHlthTest passed in. It adds the "port~!~errorMsg" line when one exists and uploads
 * through the base class, and uploadStatus keeps the upload's result.
 */
package unnamed;

import java.util.Hashtable;

public class HrznPODComHlthTest_DD extends EgTest_DD {

    public boolean uploadStatus = false;

    public HrznPODComHlthTest_DD(String test_or_dd) {
        super(test_or_dd);
    }

    public void Status_dd(String inline, String outline, String test_name,
            String instancename,
            String last_collect_time, String alarm_status,
            String instance_status, String threshold_string,
            String time_since_last_alarm, String time_since_state_change,
            EgTest myTest) {

        Hashtable statuslines = null;

        String instace_temp = instance_status;
        try {

            // For example, "+comp1:cs01" becomes "comp1:cs01", which matches the key form the test
            // uses.
            if (instace_temp.startsWith("+")) {
                instace_temp = instace_temp.substring(1);
            }
            statuslines = ((HrznPODComHlthTest) myTest).statusDDHash;
            // An empty table returns before any upload, so uploadStatus keeps its earlier value.
            if (statuslines == null || statuslines.size() == 0) {
                System.out.println("[HrznPODComHlthTest_DD] [" + instancename + "] statusDDHash is empty");
                return;
            }
            // A row with no entry, such as one whose status was OK, adds no line but is still
            // uploaded.
            String info = (String) statuslines.get(instace_temp);
            if (info != null && info.length() > 0) {
                addLine(info.trim());

            }

            try {
                uploadStatus = super.uploadResults(inline, outline,
                        instancename, last_collect_time, alarm_status,
                        instance_status, threshold_string,
                        time_since_last_alarm, time_since_state_change);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
