/*
 * Uploads the satisfaction detail lists gathered by ZoomAPIMetSatsTest, one method per list:
 * ZOCliSatGo_dd for goodDD, ZOCliSatNoGo_dd for notGoodDD and ZOCliSatNone_dd for noneDD. Each
 * method casts the given test to that class and adds the list's date entries with addLine. It then
 * calls uploadResults and stores the result in the shared uploadStatus field, which therefore
 * reflects the most recent upload among the three.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIMetSatsTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public ZoomAPIMetSatsTest_DD(String readDataFile)  {
        super(readDataFile);
    }

    public void ZOCliSatGo_dd(String readDataFile, String entity, String measureDef, String reportingName, String strDistanceName, String strMaxElapsedTime, String mid, String dStartTime, String dEndTime, String afFromTime, EgTest egTest) {
        try {
            ArrayList goodDD = ((ZoomAPIMetSatsTest) egTest).goodDD;
            // An empty or null list returns before uploading, leaving uploadStatus as it was.
            if (goodDD == null || goodDD.size() == 0)
                return;
            for (int i = 0; goodDD.size() > i; i++) {
                addLine((String) goodDD.get(i));
            }
            uploadStatus = uploadResults(readDataFile, entity, reportingName, strDistanceName, strMaxElapsedTime, mid, dStartTime, dEndTime, afFromTime);
            if (!uploadStatus) {
            }
        } catch (Exception e) {
            // Failures, including a cast error when another test type is passed, are logged with
            // the stack trace and not rethrown.
            String er = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] Error occurred while upload dd for " + entity + " measure -- " + er);
        }

        return;
    }

    public void ZOCliSatNoGo_dd(String readDataFile, String entity, String measureDef, String reportingName, String strDistanceName, String strMaxElapsedTime, String mid, String dStartTime, String dEndTime, String afFromTime, EgTest egTest) {
        try {
            ArrayList notGoodDD = ((ZoomAPIMetSatsTest) egTest).notGoodDD;
            // Returns early, as for goodDD, when no not-good dates were kept.
            if (notGoodDD == null || notGoodDD.size() == 0)
                return;
            for (int i = 0; notGoodDD.size() > i; i++) {
                addLine((String) notGoodDD.get(i));
            }
            uploadStatus = uploadResults(readDataFile, entity, reportingName, strDistanceName, strMaxElapsedTime, mid, dStartTime, dEndTime, afFromTime);
            if (!uploadStatus) {
            }
        } catch (Exception e) {
            String er = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] Error occurred while upload dd for " + entity + " measure -- " + er);
        }

        return;
    }

    public void ZOCliSatNone_dd(String readDataFile, String entity, String measureDef, String reportingName, String strDistanceName, String strMaxElapsedTime, String mid, String dStartTime, String dEndTime, String afFromTime, EgTest egTest) {
        try {
            ArrayList noneDD = ((ZoomAPIMetSatsTest) egTest).noneDD;
            // No upload happens when no none dates were kept.
            if (noneDD == null || noneDD.size() == 0)
                return;
            for (int i = 0; noneDD.size() > i; i++) {
                addLine((String) noneDD.get(i));
            }
            uploadStatus = uploadResults(readDataFile, entity, reportingName, strDistanceName, strMaxElapsedTime, mid, dStartTime, dEndTime, afFromTime);
            if (!uploadStatus) {
            }
        } catch (Exception e) {
            // Logged and not rethrown, as in the other two methods.
            String er = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPIMetSatsTest-->[" + reportingName + "] Error occurred while upload dd for " + entity + " measure -- " + er);
        }

        return;
    }

}
