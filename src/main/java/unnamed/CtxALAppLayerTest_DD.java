/*
 * Writes the detail lines for one application layer from the rows CtxALAppLayerTest stored in
 * appLayerDDHash, then uploads them. Status_dd strips a leading "+" from the qualifier to find the
 * layer's rows. It writes one fieldSep-joined line per revision through addLine. It then calls
 * uploadResults in a separate try block, so an exception while building lines does not stop the
 * upload.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxALAppLayerTest_DD extends EgTest_DD {

    /**
     * Holds the result of the last uploadResults call.
     */
    boolean uploadStatus = false;

    public CtxALAppLayerTest_DD(String cArgs) {
        super(cArgs);
    }

    public void Status_dd(String sessionKey, String runNo, String caller, String testname, String id,
            String ktime, String qualifier, String status, String diskUsage,
            String memoryUsage, EgTest test) {
        // The test passed in must be a CtxALAppLayerTest; otherwise this cast throws before any
        // try block.
        CtxALAppLayerTest appLayerTest = (CtxALAppLayerTest) test;
        try {
            String qualKey = qualifier;
            // For example, qualifier "+Office" gives the key "Office". The untouched qualifier is
            // still what gets uploaded.
            if (qualifier.startsWith("+")) {
                qualKey = qualifier.substring(1, qualifier.length());
            }

            Hashtable appLayerDDHash = appLayerTest.appLayerDDHash;
            // An empty map, or no rows for this key, returns from the whole method, so no upload
            // is attempted in those cases.
            if (appLayerDDHash == null || appLayerDDHash.size() == 0) {
                return;
            }

            ArrayList detailList = (ArrayList) appLayerDDHash.get(qualKey);
            if (detailList == null || detailList.size() == 0) {
                return;
            }

            int detailListlen = detailList.size();
            for (int dd = 0; dd < detailListlen; dd++) {
                ArrayList uctInfoList = (ArrayList) detailList.get(dd);
                // Rows shorter than the 14 fields written by CtxALAppLayerTest are skipped.
                if (uctInfoList == null || uctInfoList.size() < 14) {
                    continue;
                }

                String appLayer = (String) uctInfoList.get(0);
                String revisionStatus = (String) uctInfoList.get(1);
                String appLayerDescription = (String) uctInfoList.get(2);
                String appLayerOsLayerName = (String) uctInfoList.get(3);
                String appLayerImageString = (String) uctInfoList.get(4);
                String revisionDescription = (String) uctInfoList.get(5);
                String revisionValue = (String) uctInfoList.get(6);
                String revisionImported = (String) uctInfoList.get(7);
                String revisionElasticLayerability = (String) uctInfoList.get(8);
                // Fields 9 and 10 are Doubles, so toString renders them; for example, two
                // gigabytes appear as 2.0.
                String revisionSizeUct = uctInfoList.get(9).toString();
                String revisionSizeDisk = uctInfoList.get(10).toString();
                String revisionDataCreated = (String) uctInfoList.get(11);
                String revisionLastEditor = (String) uctInfoList.get(12);
                String revisionId = (String) uctInfoList.get(13);

                // Fields are joined in the same order as the row, one line per revision.
                this.addLine(appLayer + fieldSep + revisionStatus + fieldSep + appLayerDescription
                        + fieldSep + appLayerOsLayerName + fieldSep + appLayerImageString
                        + fieldSep + revisionDescription + fieldSep + revisionValue
                        + fieldSep + revisionImported + fieldSep + revisionElasticLayerability
                        + fieldSep + revisionSizeUct + fieldSep + revisionSizeDisk
                        + fieldSep + revisionDataCreated + fieldSep + revisionLastEditor
                        + fieldSep + revisionId);
            }
        } catch (Exception e) {
            System.out.println("[CtxALAppLayerTest_DD] Exception occured :" + e.getMessage());
            this.logToErrorFile("ERROR", "CtxALAppLayerTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }

        try {
            // Reached even when the loop above threw, because that exception is caught and logged
            // first.
            uploadStatus = this.uploadResults(sessionKey, runNo, testname, id, ktime, qualifier, status, diskUsage, memoryUsage);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }
}
