/*
 * Lists the success or error texts that AADConnectivityTest stored for one section and uploads
 * them as a drill-down. Success_dd and Error_dd read ddConnectivityHash from the test instance and
 * find the section named by the descriptor. They add one line per text from index 0 or 1 of that
 * section's list, then call uploadResults. When the table, the section or the chosen list is
 * missing or empty, the method returns without uploading. An exception while reading is logged,
 * and the upload still runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class AADConnectivityTest_DD extends EgTest_DD {

    public boolean    uploadStatus = false;
    /**
     * Static, so the value from the most recent constructor is shared by every instance and used
     * in upload error logs.
     */
    public static String entity = "";

    public AADConnectivityTest_DD(String entity) {
        super(entity);
        this.entity = entity;
    }
    
    public void Success_dd(String yAxisLabel, String logFileNameList, String showDrillDowns, String measureIDList, String fromtime, String totime,
                      String descriptor, String numberofGraphs, String dataPointsList, String ddMeasureIDs,
                      EgTest egTest) {

        String methodName = "Success_dd";

        try {
            
            Hashtable ddConnectivityHash = ((AADConnectivityTest)egTest).ddConnectivityHash;
            if(ddConnectivityHash == null || ddConnectivityHash.size() == 0){
                return;
            }
            
            String key = "";
            // The descriptor must start with "+": "+DNS" gives the key "DNS". Any other descriptor
            // leaves the key as "", which matches no section, so nothing is uploaded.
            if(descriptor.startsWith("+")){
                key = descriptor.substring(1, descriptor.length());
            }
            ArrayList dataDetailsList = (ArrayList)ddConnectivityHash.get(key);
            
            if(dataDetailsList == null || dataDetailsList.size() == 0){
                return;
            }
            // Index 0 holds success texts. It stays empty unless the test ran with Show_success_dd
            // on, and when empty nothing is uploaded.
            ArrayList successList = (ArrayList)dataDetailsList.get(0);
            if(successList == null || successList.size() == 0){
                return;
            }
            
            int size = successList.size();
            for (int i = 0; i < size; i++) {

                String data = (String)successList.get(i);
                // Each stored text becomes its own line, unchanged.
                addLine(data);
            }

        }
        catch (Exception ex) {
            System.out.println("[AADConnectivityTest_DD] Exception occured while calling the " + methodName + "(-)" + ex);
            logToErrorFile("ERROR", "AADConnectivityTest_DD", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
        try {
            // Reached after the lines are added or after a logged exception; the outcome is kept
            // in uploadStatus.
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
    
    public void Error_dd(String yAxisLabel, String logFileNameList, String showDrillDowns, String measureIDList, String fromtime, String totime,
                      String descriptor, String numberofGraphs, String dataPointsList, String ddMeasureIDs,
                      EgTest egTest) {

        String methodName = "Error_dd";

        try {
            
            Hashtable ddConnectivityHash = ((AADConnectivityTest)egTest).ddConnectivityHash;
            if(ddConnectivityHash == null || ddConnectivityHash.size() == 0){
                return;
            }
            
            String key = "";
            // Same key rule as Success_dd: only a "+"-prefixed descriptor such as "+Endpoints"
            // names a section.
            if(descriptor.startsWith("+")){
                key = descriptor.substring(1, descriptor.length());
            }
            ArrayList dataDetailsList = (ArrayList)ddConnectivityHash.get(key);
            
            if(dataDetailsList == null || dataDetailsList.size() == 0){
                return;
            }
            // Index 1 holds error texts, which the test records whatever Show_success_dd is set
            // to.
            ArrayList errorList = (ArrayList)dataDetailsList.get(1);
            if(errorList == null || errorList.size() == 0){
                return;
            }
            
            int size = errorList.size();
            for (int i = 0; i < size; i++) {

                String data = (String)errorList.get(i);
                // Each stored error text becomes its own line, unchanged.
                addLine(data);
            }

        }
        catch (Exception ex) {
            System.out.println("[AADConnectivityTest_DD] Exception occured while calling the " + methodName + "(-)" + ex);
            logToErrorFile("ERROR", "AADConnectivityTest_DD", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
        try {
            // Runs after the lines are added or after a logged exception; the outcome is kept in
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


}
