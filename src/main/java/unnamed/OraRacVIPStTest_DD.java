/*
 * Writes the detail lines for the ScanVIPRelocated measure of one SCAN VIP. It looks up the lines
 * that OraRacVIPStTest.computeMeasures stored in scanVIPDDHash, adds each one, then uploads them
 * with the measure's host and label values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacVIPStTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    String className = this.getClass().getName();

    public OraRacVIPStTest_DD(String agentName) {
        super(agentName);
    }

    /**
     * egTest must be an OraRacVIPStTest. Otherwise the cast fails, the first catch prints the
     * exception, and the upload still runs with no lines added.
     */
    public void ScanVIPRelocated_dd(String hostName,
                             String ipStr,
                             String adv_parameter_Str,
                             String softwareStr,
                             String virtualIframework,
                             String egCompatibleStr,
                             String reportingName,
                             String category,
                             String uom,
                             String label, EgTest egTest) {

        try {
            Hashtable<String, ArrayList<String>> scanVIPDDHash = ((OraRacVIPStTest) egTest).scanVIPDDHash;

            String scVip = "";
            // A leading + is stripped, so +scan1 becomes scan1. Without it the key stays empty,
            // and no entry is ever stored under an empty name.
            if (reportingName.startsWith("+")) {
                scVip = reportingName.substring(1, reportingName.length());
            }
            ArrayList<String> scanVipDds = scanVIPDDHash.get(scVip);

            // With no detail lines for this VIP, the method returns inside the try, so no upload
            // happens either.
            if (scanVipDds == null || scanVipDds.size() == 0) {
                return;
            }

            for (int k = 0; k < scanVipDds.size(); k++) {
                String ddLine = (String) scanVipDds.get(k);
                addLine(ddLine);
            }

        } catch(Exception ex) {
            System.out.println("Exception in " + className +
                    ".healthStatus_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(hostName, ipStr,
                    softwareStr, virtualIframework,
                    egCompatibleStr, reportingName, category, uom, label);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception ex) {
            logToErrorFile("Error",
                    "Exception while uploading " + className);
            ex.printStackTrace();
        }
    }


}
