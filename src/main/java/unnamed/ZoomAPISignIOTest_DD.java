/*
 * Copies the drill-down rows prepared by a ZoomAPISignIOTest and uploads them as detailed
 * diagnosis for a sign-in or sign-out measure. Both methods share one flow: cast the passed test,
 * read its signInDD or signOutDD list, add each string with addLine, then call uploadResults with
 * the alarm and job details. The result of the last upload is kept in uploadStatus.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPISignIOTest_DD extends EgTest_DD  {

    boolean uploadStatus = false;

    public ZoomAPISignIOTest_DD(String name) {
        super(name);
    }

    public void ZOSignIn_dd(String jobId, String metricName, String userName, String reportingName, String node, String category, String status, String severity, String eventId, String alarmId, EgTest obj) {
        try {
            ZoomAPISignIOTest gen = (ZoomAPISignIOTest) obj;
            ArrayList dd = gen.signInDD;
            // A null or empty list returns early, so nothing is added and uploadResults is never
            // called for that measure.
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
            // Any exception, including a ClassCastException when obj is not a ZoomAPISignIOTest,
            // is caught here and written to stderr with its stack trace, so the caller never sees
            // it.
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPISignIOTest-->[" + reportingName + "] Error occurred while upload dd for " + metricName + " measure -- " + errmsg);
        }

    }

    public void ZOSignOut_dd(String jobId, String metricName, String userName, String reportingName, String node, String category, String status, String severity, String eventId, String alarmId, EgTest obj) {
        try {
            ZoomAPISignIOTest gen = (ZoomAPISignIOTest) obj;
            ArrayList dd = gen.signOutDD;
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
            System.err.println("ZoomAPISignIOTest-->[" + reportingName + "] Error occurred while upload dd for " + metricName + " measure -- " + errmsg);
        }

    }

}
