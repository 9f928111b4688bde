package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**************************************************************************************************
 * File             : SqlAzuUnUsdIdxTest_DD.java
 * Type             : SqlAzuUnUsdIdxTest_DD Class of Type EgTest_DD.
 * Purpose          : Get unused indexes SQL Azure metrics from SqlAzuUnUsdIdxTest.
 **************************************************************************************************/
public class SqlAzuUnUsdIdxTest_DD extends EgTest_DD {

    // boolean that stores response from the
    // uploadResults() function call.
    boolean uploadStatus = false;

    // SqlAzuUnUsdIdxTest object
    private SqlAzuUnUsdIdxTest obj = null;

    
    /**************************************************************************************************
     * Function Name : SqlAzuUnUsdIdxTest_DD
     * Type          : Constructor.
     * Task          : Construct a SqlAzuUnUsdIdxTest_DD object.
     * Inputs        : tName String name of this Custom Detail Metric.
     **************************************************************************************************/
    // Constructor
    public SqlAzuUnUsdIdxTest_DD(String tName) {

        super(tName);
    }

    
    /**************************************************************************************************
     * Function Name : Unused_index_count_dd
     * Type          : Core.
     * Task          : Core Engine uses this function to compute all its Derived Metrics.
     **************************************************************************************************/
    public void Unused_index_count_dd(String summaryFileName, String category, String site, String entity, String base_obj, String est_num1, String instance, String est_num2, String anmlyHash, String instanceDesc, EgTest test) {

        try {

            // The test passed in must be a SqlAzuUnUsdIdxTest, or the cast throws; the catch below
            // logs it, and the upload still runs.
            obj = (SqlAzuUnUsdIdxTest) test;

            Hashtable dummyHash = obj.azureUnUsedIdxHash;
            String entityCurrent = "";

            // If the descriptor starts with +, strip it to get the database name
            if (instance.startsWith("+")) {
                entityCurrent = instance.substring(1, instance.length());
            }

            // ArrayList to store the dummyHash lines
            ArrayList lines = (ArrayList) dummyHash.get(entityCurrent);

            // If there is no data available, then return
            if (lines == null || lines.size() < 1) {
                // Returning here also skips the upload below, so a database with no changed
                // indexes sends no detail.
                return;
            }

            // Adding the values to the report
            for (int ii = 0; ii < lines.size(); ii++) {
                // Each line is one index, with fields joined by the separator fetched in
                // SqlAzuUnUsdIdxTest and the update delta last, in descending order of delta.
                addLine((String) lines.get(ii));
            }

        } catch (Exception e) {

            System.out.println("Exception in SqlAzuUnUsdIdxTest_DD.Table_count_dd():" + e.toString());
            e.printStackTrace();
        }

        try {

            // This runs in its own try so that a failure while adding lines above still leads to
            // an upload of whatever lines were added.
            uploadStatus = uploadResults(summaryFileName, category, entity, base_obj, est_num1, instance, est_num2, anmlyHash, instanceDesc);
        } catch (Exception e) {

            logToErrorFile("Error", "Exception while uploading MsSqlUnusedIdxTest_DD");
        }
    }
}
