/*
 * Serves the detailed-diagnosis line for the reboot measure. It strips a leading "+" from the
 * descriptor to get the "server/sub-object" key, and looks that key up in the "isRebooted" table
 * of the MongoCluUptimeTest passed in. The stored downtime string is added as a line, and results
 * are then uploaded.
 */
package unnamed;

import java.util.Hashtable;

public class MongoCluUptimeTest_DD extends EgTest_DD {
    private boolean uploadStatus = false;
    MongoCluUptimeTest testObj = null;

    public MongoCluUptimeTest_DD(String targetHost) {
        super(targetHost);
    }
    
    public void Is_rebooted_dd(String serverName,String groupName,String hostName,String objectName,String instanceName,
    String metricName,String descriptor,String entityDescription,String grouping,
    String derivedIndicator,EgTest test){
        Hashtable mainHT = null;
        Hashtable subHT = null;
        String keyStr = "isRebooted";
        try{
            // Any test that is not a MongoCluUptimeTest fails this cast, and the catch below logs
            // it.
            testObj = (MongoCluUptimeTest)test;
            mainHT =(Hashtable) testObj.uptimeHash_DD;
            String subObjectKey =""; 
            String dbName="";
            // Without a leading "+", the key stays empty, the lookup below finds nothing, and trim
            // throws, which the catch logs.
            if(descriptor.startsWith("+"))
            {
                subObjectKey = descriptor.substring(1,descriptor.length());
            }
            int mainHTLen = testObj.uptimeHash_DD.size();
            // An empty table means no uptime pass has stored reboot details yet; this return
            // leaves the method before the upload.
            if(mainHT == null || mainHTLen <= 0)
            {
                return;
            }
            subHT =(Hashtable) mainHT.get(keyStr);
            if(subHT != null && subHT.size() > 0)
            {
                // A descriptor with no recorded restart has no entry, so trim throws and the catch
                // logs it.
                String downTimeResult  = ((String)subHT.get(subObjectKey)).trim();
                String tempStr =  downTimeResult;                        
                addLine(tempStr);
            }
        }
        catch(Exception e){
            logToErrorFile("Error"," MongoCluUptimeTest_DD "+e.toString());
            e.printStackTrace();
        }
        try {
            // Runs even when the lookup above failed, so the upload goes out without an added
            // line.
            uploadStatus = uploadResults(serverName, groupName, objectName, instanceName, metricName,
                descriptor, entityDescription, grouping, derivedIndicator); 
            if(uploadStatus) {
                return;
            }
        } catch(Exception e) {
            logToErrorFile("Error","Exception while uploading");
            e.printStackTrace();
        }        
    }
}
