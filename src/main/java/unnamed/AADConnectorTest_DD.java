/*
 * Builds the detailed-diagnosis line for one connector from the discovery table that
 * AADConnectorTest fills, then uploads it. The instance name, without its leading +, selects the
 * entry, and the five stored fields are joined with fieldSep into a single line.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class AADConnectorTest_DD extends EgTest_DD{
    public boolean uploadStatus = false;
    /**
     * Static, so it holds the name given to the most recently constructed instance; it is used
     * only in the upload error log.
     */
    public static String entity = "";
    
    public AADConnectorTest_DD( String str ){
        super( str );	
        entity = str;
    }
    
 /** dd: Connector_run_status_dd
 *  Adds the detailed diagnosis line of the connector from EgTest and uploads the results
 */
    
    public void Connector_run_status_dd(String contextBuffer, String snapBuffer,
                String indivTestBuffer, String samplerBuffer, String measIndexBuffer, 
                String instanceBuffer, String keysBuffer, String System_name, String cust, EgTest test){
        
        AADConnectorTest child = null;
        ArrayList ddVector = null;
        
        try{
            String keyname = "";
 
            // Get key for lookup in Child's structure
	    if (instanceBuffer.startsWith("+")){
		// Example: "+Conn1" gives the key "Conn1". Without a leading + the key stays empty.
		keyname = instanceBuffer.substring(1, instanceBuffer.length());				
	    }
           
            // The test passed in must be an AADConnectorTest; any other type throws
            // ClassCastException, which the catch below logs.
            child = (AADConnectorTest)test; // Get the child
            
            // Get the ddVector
            Hashtable ddHash = child.connectorDDHash;
            
            if(ddHash == null || ddHash.size() == 0){
                // These returns leave the whole method, so nothing is uploaded when there is no
                // data for the connector.
                return;
            }
            
            ddVector = (ArrayList)ddHash.get(keyname);
            
            if(ddVector == null || ddVector.size() < 5){
                return;
            }
            
            String dd_connectorname = (String)ddVector.get(0);
            String dd_type = (String)ddVector.get(1);
            String dd_lastfullrundate = (String)ddVector.get(2);
            String dd_lastdeltarundate = (String)ddVector.get(3);
            String dd_tenantname = (String)ddVector.get(4);
           
            StringBuffer sb = new StringBuffer();
            
            // The field order follows the list built in AADConnectorTest: name, type, last full
            // run, last delta run, tenant.
            sb.append(dd_connectorname).append(fieldSep).append(dd_type).append(fieldSep);
            sb.append(dd_lastfullrundate).append(fieldSep).append(dd_lastdeltarundate);
            sb.append(fieldSep).append(dd_tenantname);
            
            String str = sb.toString();
            
            addLine(str);
        }
        catch(Exception e){
            System.out.println("[AADConnectorTest_DD] Exception occured while calling the Connector_run_status_dd(-)" + e);
            logToErrorFile("ERROR", "AADConnectorTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        
        try{
            // Runs even when the block above threw, and keeps the outcome in uploadStatus.
            uploadStatus = uploadResults(contextBuffer, snapBuffer, indivTestBuffer,
                                            samplerBuffer, measIndexBuffer, instanceBuffer, 
                                            keysBuffer, System_name, cust);
        }
        catch( Exception ex ){
            ex.printStackTrace( );
            logToErrorFile("Error",entity, "Exception while uploading");
							
        }
    }
    
}
