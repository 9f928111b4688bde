/*
 * Uploads the maintenance detail lines that ZoomServStatusTest collected in its last run.
 * ScheduledMaintenance_dd casts the running test, takes the list keyed by the text after "+" in
 * the detail measure name, and passes it to upload, which adds each non-empty line and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * DD reporter for the scheduled maintenance details of ZoomServStatusTest.
 */

public class ZoomServStatusTest_DD extends EgTest_DD {

    boolean uploadStatus = false;


    public ZoomServStatusTest_DD(String argv) {
        super(argv);
    }


    public void ScheduledMaintenance_dd(String instanceType, String mName, String instance, String measure, String ddTestName,
            String ddRep, String ddMeasName, String dataTypes, String descFlds, String exportFlds, EgTest currTest) {
        HashMap<String, ArrayList<String>> ddMap = ((ZoomServStatusTest)currTest).ddMap;
        
        // No lines from the last run means nothing is added and uploadResults is not called.
        if (ddMap == null || ddMap.size() == 0) {
            return;
        }
        
        String tempInst = "";
        
        // E.g. "ScheduledMaintenance+Summary" selects the "Summary" list; a name without "+" or
        // with an unknown key uploads nothing.
        if(ddMeasName.indexOf("+") >= 0) {
            tempInst = ddMeasName.substring(ddMeasName.indexOf("+") + 1);
        }
        
        if ((tempInst != null && tempInst.trim().length() > 0)) {
            if (ddMap.containsKey(tempInst)) {
                upload(ddMap.get(tempInst), instanceType, mName, measure, ddTestName, ddRep, ddMeasName, dataTypes, descFlds, exportFlds);
            }
        }
    }

    
    private void upload(ArrayList<String> nDDInfo, String instanceType, String mName, String measure, String ddTestName,
            String ddRep, String ddMeasName, String dataTypes, String descFlds, String exportFlds) {
        String line = "";
        
        if((nDDInfo != null) && (nDDInfo.size() > 0)) {
            
            for(int i =0; nDDInfo.size() > i; i++) {
                line = (String)nDDInfo.get(i);
                if(line == null || line.length()<= 0) {
                    continue;
                }
                
                addLine(line);
            }
        }
        
        try {
            // uploadResults runs even if no line was added; its outcome is kept in uploadStatus,
            // and an exception is logged rather than passed on.
            uploadStatus = uploadResults(instanceType, mName, measure, ddTestName, ddRep, ddMeasName, dataTypes, descFlds, exportFlds);
            
            if(uploadStatus == false) {
                return;
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
