/*
 * Converts the file list left by ScrtyRtFlChecksTest's latest run into detailed-diagnosis lines
 * and uploads them. Each line is the file name and its creation time joined by "~!~".
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Detailed diagnosis for ScrtyRtFlChecksTest
public class ScrtyRtFlChecksTest_DD extends EgTest_DD  {

    boolean uploadStatus = false; //This variable will store the value of Upload Operation Status

    /**
     * Constructor: accepts the test name
     */
    public ScrtyRtFlChecksTest_DD(String name) {
        super(name);
    }

    /**
     * Method Name :   newFiles_dd
     * Description  :   gets the details of files newly created in OS critical folders
     */
    public  void newFiles_dd(String nbconnection, String userid, String tableName,String entityName,String entityType, String vertical ,String businessProcess,String systemType300,String directorv,String instanceName,EgTest test )
    {

        Object obj = null;
        try{
                // Reads the test's field directly, so this must run after computeMeasures and
                // before freeTest clears the list; if test is not a ScrtyRtFlChecksTest, the cast
                // fails and the catch below handles it.
                List newFilesInOSCrtclDirs_DD=((ScrtyRtFlChecksTest)test).newFilesInOSCrtclDirs_DD;
                if (newFilesInOSCrtclDirs_DD!= null){
                        for (int i=0;i<newFilesInOSCrtclDirs_DD.size();i++){
                                Map map = (HashMap)newFilesInOSCrtclDirs_DD.get(i);
                                                    if (map != null){
                                                                // A missing name becomes "-" and a missing time
                                                                // becomes the current time, so each line always has
                                                                // both columns.
                                                                String fileName=(String)map.get("fileName")!=null?(String)map.get("fileName"):"-" ;
                                                                Date date=(Date)map.get("creationTime")!=null?(Date)map.get("creationTime"):new Date();
                                                                addLine(fileName+"~!~"+dateInfo.egetMgrDate(date));
                                                        }
                                        }
                        }

                }catch(Exception e){
                e.printStackTrace();
            }
                // The upload is in its own try block, so it still runs, with whatever lines were
                // added, if building the lines failed.
                try{
                //upload the results
                uploadStatus = uploadResults(nbconnection,userid,entityName,entityType, vertical,businessProcess,systemType300,directorv,instanceName);
                if(uploadStatus){

                }
            }
                catch(Exception ex){
                    logToErrorFile("Error","Exception while uploading");
                }
    }
}
