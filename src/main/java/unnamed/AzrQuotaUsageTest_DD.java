/*
 * Supplies drill-down lines for the quota usage test and then uploads the results. totalUsage_dd
 * looks up the test's quotaUsageDDMeasures table by descriptor, adds each trimmed non-empty line,
 * and calls uploadResults whether or not any lines were found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrQuotaUsageTest_DD extends EgTest_DD{

    boolean uploadStatus = false;

    AzrQuotaUsageTest azrQuotaUsageTest = null;

    public AzrQuotaUsageTest_DD (String string)
    {
        super(string);
    }
    
    /**
     * The test argument must be an AzrQuotaUsageTest. Any other type raises a ClassCastException,
     * which is printed, and the upload still runs afterwards.
     */
    public void totalUsage_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
    {

        try
        {
            azrQuotaUsageTest = (AzrQuotaUsageTest) test;
            Hashtable totalUsageDDMeasures = azrQuotaUsageTest.quotaUsageDDMeasures;
            if(totalUsageDDMeasures !=null && totalUsageDDMeasures.size()>0)
            {
                String realInfo = info;
                // A descriptor may arrive with a leading plus sign, which is removed before the
                // lookup, e.g. +Q looks up Q.
                if(realInfo.startsWith("+"))
                    realInfo=realInfo.substring(1);
                
                ArrayList list = new ArrayList();
                list = (ArrayList)totalUsageDDMeasures.get(realInfo);
                
                if(list!=null && list.size()>0)
                {
                    for(int incr=0;incr<list.size();incr++)
                    {
                        String currentLine = (String) list.get(incr);
                        if(currentLine!=null && currentLine.trim().length()>0)
                        {
                            currentLine = currentLine.trim();
                            addLine(currentLine);
                        }
                    }
                    
                }
                 
            }

        }
        catch(Exception r)
        {
            r.printStackTrace();
        }

        try
        {
            // uploadStatus keeps the result of the latest upload; an exception here is only
            // logged.
            uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName,info,msmtHost,msmtTime,(String)state);
            if(uploadStatus)
            {
                return;
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading");
        }
    }    
}
