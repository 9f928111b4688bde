/*
 * Uploads the feedback detail rows gathered by ZoomAPIMetFbckTest. ZOFeed_dd casts the given test
 * to that class and adds each feedbackDD entry with addLine. It then calls uploadResults and
 * stores the result in uploadStatus.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIMetFbckTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public ZoomAPIMetFbckTest_DD(String readDataFile)  {
        super(readDataFile);
    }

    public void ZOFeed_dd(String readDataFile, String entity, String measureDef, String reportingName, String strDistanceName, String strMaxElapsedTime, String mid, String dStartTime, String dEndTime, String afFromTime, EgTest egTest) {
        try {
            ArrayList feedbackDD = ((ZoomAPIMetFbckTest) egTest).feedbackDD;
            // An empty or null list ends the call without uploading.
            if (feedbackDD == null || feedbackDD.size() == 0)
                return;
            for (int i = 0; feedbackDD.size() > i; i++) {
                addLine((String) feedbackDD.get(i));
            }
            uploadStatus = uploadResults(readDataFile, entity, reportingName, strDistanceName, strMaxElapsedTime, mid, dStartTime, dEndTime, afFromTime);
            if (!uploadStatus) {
            }
        } catch (Exception e) {
            // Errors, including a cast failure for another test type, are logged with the stack
            // trace and not rethrown.
            String er = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPIMetFbckTest-->[" + reportingName + "] Error occurred while upload dd for " + entity + " measure -- " + er);
        }

        return;
    }

}
