/*
 * Uploads detail lines for one descriptor of OraRacDgErrorTest. Error_msg_dd looks up the lines in
 * that test's ddHash under the descriptor without its leading "+", adds each one through addLine,
 * and then calls uploadResults. A failure in either step is reported without stopping the other
 * step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacDgErrorTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	
	public OraRacDgErrorTest_DD(String testName)
	{
		super(testName);
	}
	
	
	public void Error_msg_dd(String entity,String targetHost,String countrycode,String reportingName,String portNo,String oraSid,String instance,String serviceName,String customerid,String instanceid,EgTest test) 
	{
		try
		{
			Hashtable ErrorHash = ((OraRacDgErrorTest) test).ddHash;
			// only descriptors prefixed with "+" map to a detail key
			String key4Hash = "";
			// Example: "+DB01/dest_2" becomes "DB01/dest_2". A descriptor without "+" keeps the
			// empty key and so adds no lines.
			if(instance.startsWith("+"))
				key4Hash = instance.substring(1,instance.length());

			ArrayList lineList = (ArrayList)ErrorHash.get(key4Hash);
			int ddSize = 0;
			if(lineList != null)
				ddSize = lineList.size();

			for(int i=0; i<ddSize; i++){
				addLine((String)lineList.get(i));		
			}	
		}
		catch(Exception e) 
		{
			System.out.println("Exception in "+className+".Error_msg_dd():"+e.toString());
			e.printStackTrace();
		}


		try
		{
			// Runs even when reading the lines failed, so the upload still happens with whatever
			// lines were added.
			uploadStatus = uploadResults(entity, targetHost, reportingName, portNo, oraSid, instance,serviceName,customerid,instanceid); 
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading "+className);
			ex.printStackTrace();
		}
	}	 
	
}
