/*
 * Builds the detailed diagnosis for the Teams-installed measure. It takes the version that the
 * last CtxXcXATeamsTest run stored in ddList, adds it as a line and uploads it. Nothing is
 * uploaded when no version was recorded.
 */
package unnamed;

import java.util.ArrayList;

public class CtxXcXATeamsTest_DD extends EgTest_DD {
    /**
     * Keeps the result of the most recent upload.
     */
    boolean uploadStatus = false;

    public CtxXcXATeamsTest_DD(String name) {
        super(name);
    }

    public void Is_teams_installed_dd(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, EgTest test) {
        // The test passed in must be a CtxXcXATeamsTest; otherwise the cast throws.
        ArrayList ddList = ((CtxXcXATeamsTest) test).ddList;
        if (ddList == null || ddList.size() == 0) {
            return;
        }
        String version = (String) ddList.get(0);
        if (version == null || version.trim().length() == 0) {
            return;
        }
        addLine(version);
        try {
            // arg2 is not passed to the upload. A failure is logged only when it throws.
            uploadStatus = uploadResults(arg0, arg1, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
            if (uploadStatus) {
                return;
            }
        } catch (Exception exception) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
