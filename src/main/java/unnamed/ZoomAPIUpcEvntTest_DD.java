/*
 * Uploads the upcoming-event drill-down rows that ZoomAPIUpcEvntTest built in eventsDD.
 * ZOUpcmgEv_dd adds each row with addLine and then calls uploadResults with the alarm and job
 * details. Errors, including a wrong test type, are caught and printed to stderr.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIUpcEvntTest_DD extends EgTest_DD  {

    boolean uploadStatus = false;

    public ZoomAPIUpcEvntTest_DD(String name) {
        super(name);
    }

    public void ZOUpcmgEv_dd(String jobId, String metricName, String userName, String reportingName, String node, String category, String status, String severity, String eventId, String alarmId, EgTest obj) {
        try {
            ZoomAPIUpcEvntTest gen = (ZoomAPIUpcEvntTest) obj;
            ArrayList dd = gen.eventsDD;
            // An empty list, which is the case when showNDD is 0 or no events were found, skips
            // the upload entirely.
            if (dd == null || dd.size() == 0) return;
            for (int i = 0; dd.size() > i; i++) {
                addLine((String) dd.get(i));
            }
            /*Upload the result*/
            uploadStatus = uploadResults(jobId, metricName, reportingName, node, category, status, severity, eventId, alarmId);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception e) {
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPIUpcEvntTest-->[" + reportingName + "] Error occurred while upload dd for " + metricName + " measure -- " + errmsg);
        }

    }
}
