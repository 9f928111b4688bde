/*
 * Adds detail lines for a measure and uploads them. explainPlanChanged_dd casts the given EgTest
 * to MsSqlExpPlStTest, adds each non-empty string from its ddMeasuresAL with addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class MsSqlExpPlStTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;
    String className = this.getClass().getName();
    /**
     * Holds the test passed to the most recent call.
     */
    MsSqlExpPlStTest obj = null;

    public MsSqlExpPlStTest_DD(String measureName)
    {
        super(measureName);
        String methodName = "[ "+className+" ] : [Constructor] ";
             
    }
    
    /**
     * A failed cast or a bad list is caught and printed, and the upload below is still attempted.
     */
    public void explainPlanChanged_dd(String measureName, String logTimeStamp, String timeStamp, String entity, String targetHost, String portNo, String reportingName, String entityType, String hostAddress, String egTimeStamp, EgTest eg)
    {
        String methodName = " >> [ "+ entity + " ] : " +
                            "[ "+className+" ] : " +
                            "[ "+ hostAddress +" ] :" +
                            " >> [ "+ measureName +"_dd ] ";
        
        try
        {
            obj = (MsSqlExpPlStTest)eg;
    
            ArrayList ddMeasuresAL =  obj.ddMeasuresAL;
            if(ddMeasuresAL != null && !ddMeasuresAL.isEmpty() && ddMeasuresAL.size() > 0)
            {
                int ddALSize = ddMeasuresAL.size();
                for(int i=0;i<ddALSize;i++)
                {
                    String sqlQueryAlongwithTblMeasures = (String)ddMeasuresAL.get(i);
                    // Null or empty entries are skipped but still printed.
                    if(sqlQueryAlongwithTblMeasures != null && sqlQueryAlongwithTblMeasures.length() > 0)
                    {
                        addLine(sqlQueryAlongwithTblMeasures);
                    }
                    System.out.println(methodName + ":addLine " + " :" + sqlQueryAlongwithTblMeasures);
                }
            }
            else
            {
                System.out.println(methodName + ":DD ArrayList empty or null");
            }
        }
        catch(Exception e)
        {
            System.out.println(methodName + ":Exception :" + e.toString());
            e.printStackTrace();
        }
        
        try
        {
            // The result is stored in uploadStatus and nothing else depends on it here; an upload
            // exception is logged and not rethrown.
            uploadStatus=uploadResults(measureName,logTimeStamp,entity,targetHost,portNo,reportingName,entityType,hostAddress, egTimeStamp);
            if (uploadStatus != true)
            {
               
            }
            else
            {
            }
        }
        catch(Exception e)
        {   
            logToErrorFile("Error",methodName + ":Exception while uploading ");
        }
    }
    

}
