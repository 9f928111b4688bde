/*
 * Detail-diagnosis handler for the wait event measures. It fetches the detail strings that the
 * PgWaitEventTest instance stored for one wait event, adds each one as a line, and then uploads
 * the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgWaitEventTest_DD extends EgTest_DD{
    String className =  this.getClass().getName();
    boolean uploadStatus = false;
    public PgWaitEventTest_DD(String targetHost){	super(targetHost);	}
    public void NumberOfWaitEvents_dd(String measureName,String reportingName,String targetHostName,String portNo,String dbName,String instanceName,String waitEventKeyNew,String waitEventKey,String thresholdString,String recentMeasureValue,EgTest egTest){
        String methodInfo = " >> [ "+portNo+" ] : [ "+className+" ] : [ "+ thresholdString +" ] : >> [ " + measureName + "_dd ] ";
        try
        {
            Hashtable waitEventHash = ((PgWaitEventTest)egTest).waitEventHash;
            String eventKey="";
            // Only a key starting with "+" is used, with the "+" removed, so "+ClientRead" becomes
            // "ClientRead". Otherwise the key stays empty, and no entry has that key because blank
            // wait events are never stored.
            if(waitEventKeyNew.startsWith("+")){
                eventKey=waitEventKeyNew.substring(1,waitEventKeyNew.length());
            }
            ArrayList snippetList = (ArrayList)waitEventHash.get(eventKey);
            // Returning here also skips the upload below. An exception in this block, however,
            // still falls through to the upload.
            if(snippetList==null || snippetList.size()==0){
               return;
            }
            for (int i = 0; i <snippetList.size() ; i++) {
               addLine((String)snippetList.get(i));
            }            
        }catch(Exception e){
            System.out.println(methodInfo + "Exception in "+className+".PgWaitEventTest:" + e.toString());
            e.printStackTrace();
        }

        try{
            uploadStatus = uploadResults(measureName,reportingName,portNo,dbName,instanceName,waitEventKeyNew,waitEventKey,thresholdString,recentMeasureValue);
            if (uploadStatus){			return;		}
        }catch(Exception e){
            logToErrorFile("Error","Exception while uploading "+className);			e.printStackTrace();
        }

    }

}
