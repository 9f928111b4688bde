/*
 * Supplies the drill-down lines for CUCMSysInfoTest. status_dd copies the detail line stored under
 * "ddSysInfo" in the calling test's ddHash, then uploads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CUCMSysInfoTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private CUCMSysInfoTest obj = null;

    public CUCMSysInfoTest_DD (String fileName) {
        super(fileName);
    }

    /**
     * callObj must be a CUCMSysInfoTest. Otherwise the cast throws, the error is logged, and the
     * upload below still runs without lines.
     */
    public void status_dd(String SN, String PEN, String spacer, String PI, String PCN, String target, String TI, String TC, String CN, String CI, EgTest callObj) {
        try {
            obj = (CUCMSysInfoTest) callObj;
            Hashtable lh1 = obj.ddHash;
            if (lh1 != null && lh1.size() > 0)            {
              ArrayList dd = (ArrayList) lh1.get("ddSysInfo");
              if (dd != null && dd.size() > 0)                {
                for (int x = 0; x < dd.size(); x++) {
                    addLine((String) dd.get(x));
                }
              }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "CUCMSysInfoTest_DD error occured" + e.toString());
            e.printStackTrace();
        }
        try        {
            // The third argument, spacer, is not passed on.
            uploadStatus = uploadResults(SN, PEN, PI, PCN, target, TI, TC, CN, CI);
            if(uploadStatus)                return;
        } catch(Exception e)        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
