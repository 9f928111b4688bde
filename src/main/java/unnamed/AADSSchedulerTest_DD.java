/*
 * Writes the detailed-diagnosis line for the scheduler test: the server name and scheduler detail
 * that AADSSchedulerTest stored in ddList, joined with fieldSep, followed by an upload. The
 * instance buffer is not used for lookup, so every instance gets the same line.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class AADSSchedulerTest_DD extends EgTest_DD{
    public boolean uploadStatus = false;
    /**
     * Static, so each new instance replaces the value for all instances; it is used only in the
     * upload error log.
     */
    public static String entity = "";
    
    public AADSSchedulerTest_DD( String str ){
        super( str );	
        entity = str;
    }
    
 /** dd: [Operational_status_dd]
 *  Adds the detailed diagnosis line from EgTest and uploads the results
 */
    
    public void Operational_status_dd( String contextBuffer, String snapBuffer, 
						String indivTestBuffer, String samplerBuffer, String measIndexBuffer,
						String instanceBuffer, String keysBuffer, String System_name, String cust, EgTest test ){
        
        AADSSchedulerTest child = null;
        ArrayList ddList = null;
        
        try{
               
            child = (AADSSchedulerTest)test; // Get the child
            
            //keyname is deliberately not used..just populate the latest values...!
            
            ddList = child.ddList;
            
            // With fewer than two entries, as before the first run, the return leaves the whole
            // method and no upload happens.
            if(ddList == null || ddList.size() < 2){
                return;
            }
            
            String adServerName = (String)ddList.get(0);
            String schedulerDetail = (String)ddList.get(1);
            
            StringBuffer sb = new StringBuffer();
            
            sb.append(adServerName).append(fieldSep).append(schedulerDetail);
            
            String str = sb.toString();
            
            addLine(str);
        }
        catch(Exception e){
            System.out.println("[AADSSchedulerTest_DD] Exception occured while calling the computeMeasures method " + e);
            logToErrorFile("ERROR", "AADSSchedulerTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        
        try{
            // Runs even when the block above threw, and keeps the outcome in uploadStatus.
            uploadStatus = uploadResults( contextBuffer, snapBuffer, indivTestBuffer,
                                        samplerBuffer, measIndexBuffer, instanceBuffer, 
                                        keysBuffer, System_name, cust );
        }
        catch( Exception ex ){
            ex.printStackTrace( );
            logToErrorFile("Error",entity, "Exception while uploading");
							
        }
    }
    
}
