/*
 * Uploads the meeting detail rows gathered by ZoomAPILiveMetTest. ZOLivMeet_dd casts the given
 * test to that class and reads its meetingsDD list. It adds each row with addLine, then sends the
 * rows through uploadResults and stores the outcome in uploadStatus.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPILiveMetTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public ZoomAPILiveMetTest_DD(String readDataFile)  {
        super(readDataFile);
    }

    public void ZOLivMeet_dd(String readDataFile, String entity, String measureDef, String reportingName, String strDistanceName, String strMaxElapsedTime, String mid, String dStartTime, String dEndTime, String afFromTime, EgTest egTest) {
        try {
            ArrayList meetingsDD = ((ZoomAPILiveMetTest) egTest).meetingsDD;
            // With no rows the method returns before any upload.
            if (meetingsDD == null || meetingsDD.size() == 0)
                return;
            for (int i = 0; meetingsDD.size() > i; i++) {
                addLine((String) meetingsDD.get(i));
            }
            uploadStatus = uploadResults(readDataFile, entity, reportingName, strDistanceName, strMaxElapsedTime, mid, dStartTime, dEndTime, afFromTime);
            if (!uploadStatus) {
            }
        } catch (Exception e) {
            // Exceptions, including a cast failure when another test type is passed, are logged
            // with their stack trace and not rethrown.
            String er = EgInstallInfo.getStackTraceAsString(e);
            System.err.println("ZoomAPILiveMetTest-->[" + reportingName + "] Error occurred while upload dd for " + entity + " measure -- " + er);
        }
        return;
    }

}
