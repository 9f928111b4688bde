/*
 * Uploads detailed diagnosis for the Rebooted measure of NodeUptimeTest. It takes the pending
 * downtime line for the row's process, swaps its # separators for the inherited fieldSep, adds the
 * line and then uploads the results.
 */
package unnamed;

import com.eg.AgentLogger;

import java.util.HashMap;
import java.util.StringTokenizer;

public class NodeUptimeTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call.
     */
    private boolean uploadStatus = false;

    public NodeUptimeTest_DD(String entity) {
        super(entity);
    }

    public void Rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        NodeUptimeTest t = (NodeUptimeTest) test;
        HashMap<String, String> ddLine = t.getDDLine();
        if (ddLine == null) {
            return;
        }
        String key = null;
        // Standalone rows map to key "-1"; other rows use the text after the first underscore,
        // e.g. Worker_4321 gives 4321.
        if (info.indexOf("Standalone") > -1) {
            key = "-1";
        } else {
            key = info.substring(info.indexOf("_") + 1);
        } 

        // Uses remove rather than get, so each downtime line is reported only once.
        String ddLineStr = ddLine.remove(key);
        AgentLogger.ddLogger.trace("Rebooted_dd methodName : {} : measureName {} : info {} : siteName {} : state : {}  ddLineStr : {} HashMap : {} ", methodName, measureName, info, siteName, state, ddLineStr, t.getDDLine());

        String ddLineString = "";

        if (ddLineStr != null && ddLineStr.length() > 0) {
            // StringTokenizer skips empty fields, so an empty field between two # signs is dropped
            // rather than kept blank.
            StringTokenizer st = new StringTokenizer(ddLineStr, "#");
            if (st.hasMoreTokens()) {
                ddLineString = ddLineString + st.nextToken();
            }
            while (st.hasMoreTokens()) {
                ddLineString = ddLineString + fieldSep;
                ddLineString = ddLineString + st.nextToken();
            }
            if (ddLineString.length() > 0) {
                addLine(ddLineString);
            }
        }

        // Results are uploaded even when no line was added.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
