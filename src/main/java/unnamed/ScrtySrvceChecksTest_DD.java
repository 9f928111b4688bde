/*
 * Builds detailed-diagnosis lines from five lists kept on a ScrtySrvceChecksTest instance and
 * uploads them. Each method casts the given test, reads one list field directly, writes one
 * "~!~"-separated line per non-null map through addLine, and then calls uploadResults. The first
 * three methods write a name and a time; the last two also write a path and a start mode. Missing
 * text values become "-" and a missing time becomes the current time.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Detailed diagnosis for ScrtySrvceChecksTest
public class ScrtySrvceChecksTest_DD extends EgTest_DD  {

    /**
     * Shared by all five methods, so it holds only the result of the latest upload; if
     * uploadResults throws, the earlier value is kept.
     */
    boolean uploadStatus = false; //This variable will store the value of Upload Operation Status

    /**
     * Constructor: accepts the test name
     */
    public ScrtySrvceChecksTest_DD(String name) {
        super(name);
    }

    /**
     * Method Name :   newPrgrms_dd
     * Description  :   gets the details of newly installed programs
     */
    public  void newPrgrms_dd(String nbconnection, String userid, String tableName,String entityName,String entityType, String vertical ,String businessProcess,String systemType300,String directorv,String instanceName,EgTest test )
    {

        Object obj = null;
        try{
                // Each map in this list is read through the keys sftwrNm and IdntfdTime; the cast
                // fails, and is caught, when test is not a ScrtySrvceChecksTest.
                List newInstldPrgms_DD=((ScrtySrvceChecksTest)test).newInstldPrgms_DD;
                if (newInstldPrgms_DD!= null){
                        for (int i=0;i<newInstldPrgms_DD.size();i++){
                                // Entries must be HashMaps; any other type throws, which stops the
                                // remaining entries, but the upload below still runs.
                                Map map = (HashMap)newInstldPrgms_DD.get(i);
                                                    if (map != null){
                                                                String softwareName=(String)map.get("sftwrNm")!=null?(String)map.get("sftwrNm"):"-" ;
                                                                Date date=(Date)map.get("IdntfdTime")!=null?(Date)map.get("IdntfdTime"):new Date();
                                                                // For example, a map with no sftwrNm produces a line
                                                                // that starts with "-~!~" followed by the formatted
                                                                // time.
                                                                addLine(softwareName+"~!~"+dateInfo.egetMgrDate(date));
                                                        }
                                        }
                        }

                }catch(Exception e){
                e.printStackTrace();
            }
                // Kept in a separate try block so that the lines gathered so far are still
                // uploaded after a failure in the loop above.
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


    /**
     * Method Name :   newSrvcs_dd
     * Description  :   gets the details of newly identified services
     */
    public void newSrvcs_dd(String nbconnection, String userid, String tableName,String entityName,String entityType, String vertical ,String businessProcess,String systemType300,String directorv,String instanceName,EgTest test)
    {

        Object obj = null;
        try{
                // The maps in this list use serviceNm and srvcIdntfdTime, the same keys that
                // rnngDsbldSrvcs_dd reads.
                List newServices_DD=((ScrtySrvceChecksTest)test).newServices_DD;
                if (newServices_DD!= null){
                        for (int i=0;i<newServices_DD.size();i++){
                                Map map = (HashMap)newServices_DD.get(i);
                                                    if (map != null){
                                                                String serviceName=(String)map.get("serviceNm")!=null?(String)map.get("serviceNm"):"-" ;
                                                                Date date=(Date)map.get("srvcIdntfdTime")!=null?(Date)map.get("srvcIdntfdTime"):new Date();
                                                                // Two columns, the service name and then its
                                                                // formatted time.
                                                                addLine(serviceName+"~!~"+dateInfo.egetMgrDate(date));
                                                        }
                                        }
                        }

                }catch(Exception e){
                e.printStackTrace();
            }
                try{
                //upload the results
                uploadStatus = uploadResults(nbconnection,userid,entityName,entityType, vertical,businessProcess,systemType300,directorv,instanceName);
                if(uploadStatus){

                }
            }
                catch(Exception ex){
                    // Only a fixed message is logged; the exception itself is not recorded.
                    logToErrorFile("Error","Exception while uploading");
                }
    }

    /**
     * Method Name :   rnngDsbldSrvcs_dd
     * Description  :   gets the details of running disabled services
     */
    public void rnngDsbldSrvcs_dd(String nbconnection, String userid, String tableName,String entityName,String entityType, String vertical ,String businessProcess,String systemType300,String directorv,String instanceName,EgTest test )
    {

        Object obj = null;
        try{
                // Reads the same keys as newSrvcs_dd and differs only in the list field it takes
                // from the test.
                List runningDsbldSrvcs_DD=((ScrtySrvceChecksTest)test).runningDsbldSrvcs_DD;
                if (runningDsbldSrvcs_DD!= null){
                        for (int i=0;i<runningDsbldSrvcs_DD.size();i++){
                                Map map = (HashMap)runningDsbldSrvcs_DD.get(i);
                                                    if (map != null){
                                                                String serviceName=(String)map.get("serviceNm")!=null?(String)map.get("serviceNm"):"-" ;
                                                                Date date=(Date)map.get("srvcIdntfdTime")!=null?(Date)map.get("srvcIdntfdTime"):new Date();
                                                                // Same two-column layout as newSrvcs_dd, with "-" or
                                                                // the current time used when a value is missing.
                                                                addLine(serviceName+"~!~"+dateInfo.egetMgrDate(date));
                                                        }
                                        }
                        }

                }catch(Exception e){
                e.printStackTrace();
            }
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

    /**
     * Method Name :   inscrWndwsSrvcs_dd
     * Description  :   gets the details of insecure windows services
     */
    public void inscrWndwsSrvcs_dd(String nbconnection, String userid, String tableName,String entityName,String entityType, String vertical ,String businessProcess,String systemType300,String directorv,String instanceName,EgTest test)
    {

        Object obj = null;
        try{
                // Each map also carries servicePath and serviceStrtMode in addition to the name
                // and time keys.
                List insecureWndwsSrvcs_DD=((ScrtySrvceChecksTest)test).insecureWndwsSrvcs_DD;
                if (insecureWndwsSrvcs_DD!= null){
                        for (int i=0;i<insecureWndwsSrvcs_DD.size();i++){
                                Map map = (HashMap)insecureWndwsSrvcs_DD.get(i);
                                                    if (map != null){
                                                                String serviceName=(String)map.get("serviceNm")!=null?(String)map.get("serviceNm"):"-" ;
                                                                String servicePath=(String)map.get("servicePath")!=null?(String)map.get("servicePath"):"-" ;
                                                                String startMode=(String)map.get("serviceStrtMode")!=null?(String)map.get("serviceStrtMode"):"-" ;
                                                                Date date=(Date)map.get("srvcIdntfdTime")!=null?(Date)map.get("srvcIdntfdTime"):new Date();
                                                                // Columns are name, time, path and start mode, with
                                                                // the time second; for example, a map with no path
                                                                // produces "name~!~time~!~-~!~mode".
                                                                addLine(serviceName+"~!~"+dateInfo.egetMgrDate(date)+"~!~"+servicePath+"~!~"+startMode);
                                                        }
                                        }
                        }

                }catch(Exception e){
                e.printStackTrace();
            }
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

    /**
     * Method Name  :   unqtdWndwsSrvcs_dd
     * Description  :   gets the details of windows services with unquoted paths
     */
    public void unqtdWndwsSrvcs_dd(String nbconnection, String userid, String tableName,String entityName,String entityType, String vertical ,String businessProcess,String systemType300,String directorv,String instanceName,EgTest test)
    {

        Object obj = null;
        try{
                // Reads the same four keys as inscrWndwsSrvcs_dd, taken from the
                // unqtdWndwsSrvcs_DD field.
                List unqtdWndwsSrvcs_DD=((ScrtySrvceChecksTest)test).unqtdWndwsSrvcs_DD;
                if (unqtdWndwsSrvcs_DD!= null){
                        for (int i=0;i<unqtdWndwsSrvcs_DD.size();i++){
                                Map map = (HashMap)unqtdWndwsSrvcs_DD.get(i);
                                                    if (map != null){
                                                                String serviceName=(String)map.get("serviceNm")!=null?(String)map.get("serviceNm"):"-" ;
                                                                String servicePath=(String)map.get("servicePath")!=null?(String)map.get("servicePath"):"-" ;
                                                                String startMode=(String)map.get("serviceStrtMode")!=null?(String)map.get("serviceStrtMode"):"-" ;
                                                                Date date=(Date)map.get("srvcIdntfdTime")!=null?(Date)map.get("srvcIdntfdTime"):new Date();
                                                                // Same four-column order as inscrWndwsSrvcs_dd, so
                                                                // both lists are written in the same layout.
                                                                addLine(serviceName+"~!~"+dateInfo.egetMgrDate(date)+"~!~"+servicePath+"~!~"+startMode);
                                                        }
                                        }
                        }

                }catch(Exception e){
                e.printStackTrace();
            }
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
