/*
 * Turns the lists that AADConnectTest left from its last run into drill-down rows and uploads
 * them. Each of the two methods casts the test instance to AADConnectTest, writes rows with
 * addLine, then calls uploadResults with the caller's arguments. Both write thirteen columns
 * joined by fieldSep. The status row fills the first four columns and pads the rest with "-". Each
 * error row puts the request id first, then three "-", then nine error fields. A missing or
 * too-short list returns before uploadResults is called, whereas an exception while building rows
 * is logged and the upload still runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class AADConnectTest_DD extends EgTest_DD {

    boolean    uploadStatus = false;
    /**
     * Static, so the value set by the most recent constructor is shared by every instance and used
     * in upload error logs.
     */
    public static String entity = "";

    public AADConnectTest_DD(String entity) {
        super(entity);
        this.entity = entity;
    }
    
    public void Auth_status_dd(String yAxisLabel, String logFileNameList, String showDrillDowns, String measureIDList, String fromtime, String totime,
                      String descriptor, String numberofGraphs, String dataPointsList, String ddMeasureIDs,
                      EgTest egTest) {

        String methodName = "Auth_status_dd";

        ArrayList connectDDList   = null;

        try {

            // Fewer than four entries ends the method without uploading anything. This covers a
            // test run that returned before its parse finished.
            connectDDList = ((AADConnectTest) egTest).connectDDList;
            if (connectDDList == null || connectDDList.size() < 4) {
                return;
            }
            
            String userName          = (String) connectDDList.get(0);
            String passwordWriteAttempt         = (String) connectDDList.get(1);
            String passwordWriteResult         = (String) connectDDList.get(2);
            String AADConnectTenantID = (String) connectDDList.get(3);
            
            // Four values followed by nine "-" placeholders, filling the same thirteen columns the
            // error rows use.
            addLine(userName + fieldSep + passwordWriteAttempt + fieldSep + passwordWriteResult + fieldSep + AADConnectTenantID + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");

        }
        catch (Exception ex) {
            System.out.println("[AADConnectTest_DD] Exception occured while calling the " + methodName + "(-)" + ex);
            logToErrorFile("ERROR", "AADConnectTest_DD", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
        try {
            // Reached after the row is added or after a logged exception; the outcome is kept in
            // uploadStatus.
            uploadStatus = uploadResults(yAxisLabel, logFileNameList, measureIDList, fromtime, totime, descriptor, numberofGraphs,
                                         dataPointsList, ddMeasureIDs);
            if (uploadStatus) {
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", entity, "Exception while uploading");
        }
    }

  
    public void Provisioning_error_count_dd(String yAxisLabel, String logFileNameList, String showDrillDowns, String measureIDList, String fromtime, String totime,
                                         String descriptor, String numberofGraphs, String dataPointsList, String ddMeasureIDs,
                                         EgTest egTest) {

        String methodName = "Provisioning_error_count_dd";

        ArrayList errorDDList = null;

        try {

            errorDDList = ((AADConnectTest) egTest).errorDDList;

            // An empty list means the last run recorded no provisioning error, and then no upload
            // happens.
            if (errorDDList == null || errorDDList.size() == 0) {
                return;
            }
            
            int errorSize = errorDDList.size();
            for (int i = 0; i < errorSize; i++) {
                ArrayList errorDetailsList = (ArrayList) errorDDList.get(i);

                // Entries with fewer than ten values are skipped rather than failing the whole
                // drill-down.
                if (errorDetailsList == null || errorDetailsList.size() < 10) {
                    continue;
                }
                
                String userPrincipalName = (String) errorDetailsList.get(0);
                String ImmutableId       = (String) errorDetailsList.get(1);
                String ErrorText         = (String) errorDetailsList.get(2);
                String initialError   = (String) errorDetailsList.get(3);
                String ErrorDescription  = (String) errorDetailsList.get(4);
                
                String timeStamp         = (String) errorDetailsList.get(5);
                String ErrorCategory     = (String) errorDetailsList.get(6);
                String lastsuccessfulRun = (String) errorDetailsList.get(7);
                String tenantID          = (String) errorDetailsList.get(8);
                String requestID         = (String) errorDetailsList.get(9);
                
                // The request id leads the row, and three "-" fill the columns that hold attempt,
                // result and tenant in the status row. The other nine error fields follow.
                addLine(requestID + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + userPrincipalName + fieldSep + ImmutableId + fieldSep + ErrorText + fieldSep + initialError + fieldSep + ErrorDescription + fieldSep + timeStamp + fieldSep + ErrorCategory + fieldSep + lastsuccessfulRun + fieldSep + tenantID);
            }
        }
        catch (Exception ex) {
            System.out.println("[AADConnectTest_DD] Exception occured while calling the " + methodName + "(-)" + ex);
            logToErrorFile("ERROR", "AADConnectTest_DD", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(yAxisLabel, logFileNameList, measureIDList, fromtime, totime, descriptor, numberofGraphs,
                                         dataPointsList, ddMeasureIDs);
            if (uploadStatus) {
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", entity, "Exception while uploading");
        }
    }

    
}
