/*
 * Uploads the per-entry records produced by MySQLSlowLgTest. Slow_queries_dd takes the test
 * instance it is handed, adds each non-empty record line through addLine, then calls uploadResults
 * with the reporting details. A failure while collecting lines is logged and the upload is still
 * attempted, so a partial or empty set can be sent.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLSlowLgTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    private MySQLSlowLgTest obj = null;

    public MySQLSlowLgTest_DD(String targetHost) {
        super(targetHost);
    }
    
    /**
     * egtest must be a MySQLSlowLgTest; another type throws ClassCastException, which is caught
     * and logged, so no lines from it are added.
     */
    public void Slow_queries_dd(String entity,
                                String targetHost,
                                String port,
                                String objType,
                                String entityName,
                                String instance,
                                String reportingName,
                                String reportingTime,
                                String dateFormat,
                                String dbName,
                                EgTest egtest) {
        try {
            //Get the object of the Test
            obj = (MySQLSlowLgTest) egtest;
            ArrayList ddList = obj.slowQueryDDList;
            int ddListSize = 0;
            System.out.println("[MySQLSlowLgTest_DD]- ddList : "+ddList);
            if (ddList != null) {
                ddListSize = ddList.size();
            }
            //Logic for creating Data Dictionary
            //Using "addLine" of EgTest_DD class to add the values
            for (int i = 0; i < ddListSize; i++) {
                String alValue = (String) ddList.get(i);
                if (alValue != null && alValue.length() > 0) { //Get the value of a line from AL & frame that line just like Measure lines
                    addLine(alValue);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", "MySqlErrLogTest_DD " + e.toString());
            e.printStackTrace();
        }
        try {
            // The result is kept in uploadStatus; an exception leaves it at its previous value.
            uploadStatus = uploadResults(entity, targetHost, objType, entityName, instance, reportingName, reportingTime, dateFormat, dbName);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
}
