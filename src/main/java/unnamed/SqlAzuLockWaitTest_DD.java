/*
 * Serves the detailed-diagnosis rows that SqlAzuLockWaitTest collected for one "database:mode
 * name" instance. It adds each stored row as a line, then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuLockWaitTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

    public SqlAzuLockWaitTest_DD(String object)
    {
        super(object);
    }

    public void No_of_locks_dd(String configServer, String userName, String portNo, String msName, String testName
            ,String agentLevelTime, String Param, String nodePathParam, String imageName
            ,String agentNodeName,EgTest test)
    {
        try
        {
            Hashtable sqlLockWaitTableDD = ((SqlAzuLockWaitTest)test).sqlLockWaitTableDD;
		ArrayList tmp=null;
		String key="";
		// A Param of "+db1:Exclusive" gives the key "db1:Exclusive"; without the leading "+" the
		// key stays empty.
		if(Param.startsWith("+")){
			key=Param.substring(1,Param.length());
		}
		    tmp=(ArrayList)sqlLockWaitTableDD.get(key);
            // With no rows for the key the method returns before any upload is attempted.
            if(tmp==null||(tmp!=null && tmp.size()<1))
            {
			return ;
            }
            
            for(int z=0;z<tmp.size();z++)addLine((String)tmp.get(z));
        }
        catch(Exception e)
        {
			System.out.println("Exception in SqlAzuLockWaitTest_DD.No_of_lockwait_dd():"+e.toString());
        	e.printStackTrace();
        }

        try
        {
            // Reached even if reading the rows threw, so the upload still runs with any lines
            // added before the exception.
            this.uploadStatus = uploadResults(configServer, userName, msName, testName
                    , agentLevelTime, Param, nodePathParam, imageName
                    , agentNodeName);
       if(uploadStatus){
		
	   }
        }
        catch (Exception e)
        {
        	logToErrorFile("Error", "Exception while uploading");
        }

    }
}
