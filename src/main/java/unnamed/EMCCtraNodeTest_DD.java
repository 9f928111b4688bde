/*
 * Supplies detail lines for a node by reading the failure text that an EMCCtraNodeTest run left in
 * its public nodeDDHashtable. The node name comes from the info argument, and each non-empty text
 * is added with addLine. Upload is attempted afterwards, even when the lookup failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCCtraNodeTest_DD extends EgTest_DD
{
	boolean uploadStatus =  false;

	String className = this.getClass().getName();
	EMCCtraNodeTest obj = null;

    
	public EMCCtraNodeTest_DD(String name)
	{
		// calling base class constructor
		super(name);
	}

	/**
	 * eg_TEST must be an EMCCtraNodeTest; any other type raises a cast error, which is printed,
	 * and the upload still follows.
	 */
	public void isError_dd(String testId, String instanceName, String category,
							String adapterName, String instanceHostName, String version,
							String info, String fileName, String scriptName, String params, EgTest eg_TEST)
	{
		String context = " >> [ " + adapterName + " ] : [ " + className + " ] : [ " + scriptName + " ] : " +
						">> [ " + testId + "_dd ] ";
		try
		{

			// assigning the test object
			obj = (EMCCtraNodeTest)eg_TEST;

			// setting default value
			Object value = null;

			Hashtable nodeDDHashtable = obj.nodeDDHashtable;
            
            // checking object for null/invalid value(s)
            if(nodeDDHashtable != null && !nodeDDHashtable.isEmpty() && nodeDDHashtable.size() > 0)
            {
                
                String nodeName = "";
				// Only info starting with "+" yields a node name, so "+node1" gives "node1".
				// Otherwise the name stays empty and the lookup finds nothing.
				if(info.startsWith("+")) nodeName = info.substring(1,info.length());
                
                ArrayList node_info = (ArrayList)nodeDDHashtable.get(nodeName);
                
                if(node_info != null && !node_info.isEmpty() && node_info.size() > 0)
                {
                    
                    int size = node_info.size();
                    
                    // get the error
                    for(int i=0;i < size;i++)
                    {
                        String result = (String)node_info.get(i);
                        
                        if(result != null && result.length() > 0) addLine(result);
                    }
                    
                }
                else System.out.println(context + ":DD ArrayList empty or null for the info :" + nodeName);
                
            }
            else System.out.println(context + ":DD Hashtable  empty or null ");
		}
		catch(Exception eX)
		{
			System.out.println(context + ":Exception :" + eX.toString());
			eX.printStackTrace();
		}

		// Runs whether or not detail lines were found, and its outcome is kept in uploadStatus.
		try
		{
			// uploading the results
			uploadStatus = uploadResults(testId, instanceName, adapterName, instanceHostName, version, info, fileName, scriptName, params);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error", context + ":Exception while uploading ");
		}
	}
}
