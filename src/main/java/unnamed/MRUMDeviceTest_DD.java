/*
 * Builds drill-down output for one device measure. app_launches_dd takes the row lists that
 * MRUMDeviceTest keeps in its ddDeviceHT map and joins selected columns of each row with fieldSep.
 * It passes each line to addLine and then calls uploadResults. The test object passed in must be
 * an MRUMDeviceTest whose map has already been filled for this cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMDeviceTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private MRUMDeviceTest obj = null;
    /**
     * This field is static, so every instance shares it and each constructor call replaces it; it
     * only tags entries in the error log.
     */
    static public String entity = "";

    public MRUMDeviceTest_DD(String entityName)
    {
        super(entityName);
        entity = entityName;
    }
    public void app_launches_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        
        try
        {
            // Any other test type makes this cast throw, which the catch below logs, so no rows
            // are added but the upload step still runs.
            obj = (MRUMDeviceTest)test; 
            HashMap ddHashtable = obj.ddDeviceHT;
            if((ddHashtable == null) || (ddHashtable.size() == 0))
            {
            return;
            }
            String temp = "";
            // The map is keyed by the name without the leading "+" that info carries, so info
            // "+MainApp" looks up "MainApp".
            if (info.startsWith("+"))
                temp = info.substring(1, info.length());
            if(ddHashtable != null && ddHashtable.size() > 0)
            {
                ArrayList ddDeviceList = (ArrayList)ddHashtable.get(temp);
                if(ddDeviceList != null)
                {
                    for(int i = 0; i < ddDeviceList.size(); i++)
                    {
                        ArrayList ddList = (ArrayList)ddDeviceList.get(i);
                        if((ddList == null) || (ddList.size() < 24) )
                            continue;

                        String appName = (String)ddList.get(26);
                        String App_version = (String)ddList.get(24);
                        String Manufacturer = (String)ddList.get(23);
                        String sessionDuration = (String)ddList.get(16);
                        String userName = (String)ddList.get(17);
                        String attributes = (String)ddList.get(18);

                        // Columns go out as app name, app version, user name, manufacturer,
                        // session duration and attributes, which is not the rows' index order.
                        String tmpStr = appName+fieldSep+App_version+fieldSep+userName+fieldSep+Manufacturer+fieldSep+sessionDuration+fieldSep+attributes;
                        addLine(tmpStr);
                    }

                }
            }

        }
        catch(Exception exce)
        {
            logToErrorFile("Error",entity,exce.toString());
            exce.printStackTrace(); 
        }		
        // This upload runs even when building the rows failed above, so it sends whatever lines
        // were added before the failure.
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus){
                return;
            }
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
            logToErrorFile("Error",entity,"Exception while uploading");
        }
    }
}
