/*
 * Builds and uploads the detailed-diagnosis rows for the restart measure of MariaCluUptmTest.
 * IsDatabaseRebooted_dd takes the cluster host from the key, looks up the outage lines the test
 * object stored for it, adds each as a line and then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluUptmTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    String className = this.getClass().getName();

    public MariaCluUptmTest_DD(String templatename){
        super(templatename);
    }

    public void IsDatabaseRebooted_dd(String testname, String category, String subject, String hostName, String instance, String portText, String key, String resultName, String entityName, String reportName, EgTest egTest){
        String diff = " >> [ "+hostName+" ] : "+"[ "+this.className+" ] : [ "+ entityName +" ] : >> [ "+ testname +"_dd ] ";
        try{
            Hashtable hm =  ((MariaCluUptmTest) egTest).mariaUptimeHash;																				//getting  details from test object.
            String clusterHost="";
            // A key without a leading '+' leaves the host empty, so the lookup normally finds
            // nothing.
            if(key.startsWith("+")){																										//key carries the cluster host after a leading '+'
                clusterHost=key.substring(1,key.length());
            }
            ArrayList fileinfoList = (ArrayList) hm.get(clusterHost);
            if(fileinfoList==null || fileinfoList.size()<1){
                // Returning here also skips the upload when the host has no outage line this poll.
                return;
            }
            for(int i=0; i<fileinfoList.size(); i++){
                addLine((String)fileinfoList.get(i));
            }
        }
        catch(Exception e){
            // After an exception here the method still goes on to upload whatever lines were
            // added.
            System.out.println(diff+"Exception in "+this.className+".longRunCount_dd():"+e.toString());
            e.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(testname, category, hostName, instance, portText, key, resultName, entityName, reportName);
            if(uploadStatus) {
            }
        }
        catch(Exception e){
            logToErrorFile("Error","Exception while uploading "+this.className);
            e.printStackTrace();
        }//end outer try-catch
    }
}
