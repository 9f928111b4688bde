/*
 * Uploads the results of an ExGdDedupTest run. availDataRes_dd first adds each string the test
 * left in ddHash as an output line, then uploads the collected results with the availability and
 * timing fields passed in. The two steps sit in separate try blocks, so a failure while reading
 * the list still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ExGdDedupTest_DD extends EgTest_DD
{
    boolean uploadStatus=false;
    private ExGdDedupTest obj=null;
    
    
    public ExGdDedupTest_DD(String testNo)
    {
        super(testNo);
    }

    public void availDataRes_dd(String objectName, String fileName, String suffix,String hostName, String instanceName, String avail,
    								String availDesc, String sTimeD, String sTimeL, String opLimit,EgTest eObj)
    {	
        try
        {
        	// A different test type in eObj throws ClassCastException, which the catch below logs
        	// before the upload still proceeds.
        	obj = (ExGdDedupTest) eObj;
        	/**
			 * FOR DD Measures
			 */
			Hashtable ddHashtable = obj.ddHash;
			if(ddHashtable != null && ddHashtable.size()>0)
			{
				ArrayList<String> ddList = (ArrayList<String>)ddHashtable.get("ddDeduplication");
				if(ddList!=null && ddList.size()>0)
				{
					for (int ddNo=0; ddNo<ddList.size(); ddNo++)
					addLine((String)ddList.get(ddNo));
				}
			}
        }
        catch (Exception e)
        {
            logToErrorFile("Error", " ExGdDedupTest_DD " + e.toString());
            e.printStackTrace();
        }
        try
        {
            // The status is kept in a field; nothing further happens on success.
            uploadStatus = uploadResults(objectName, fileName, hostName, instanceName, avail, availDesc, sTimeD, sTimeL, opLimit);
            if(uploadStatus)
            {
            }
        }catch(Exception exc){
        	exc.printStackTrace();
        	logToErrorFile("Error", "Exception while uploading");        
        }
    }
    
   
}
