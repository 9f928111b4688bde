/*
 * Adds the error trace that SFSQLNetTest stored for one warehouse/database run as detail lines,
 * then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFSQLNetTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	String className    = this.getClass().getName();
	
	public SFSQLNetTest_DD(String datapath)
	{   
		super(datapath); 
	}
	
	public void Availability_dd(String entityType, String applicationID, String str, String hostname, String port, String targetType, String info, String monID, String componentName, String dbResource, EgTest cTest)
	{
		String prefix = " >> [ " + hostname + " ] : [ " + className + " ] : [ " + componentName + " ] : >> [ " + entityType + "_dd ] ";
		
		try 
		{				
			Hashtable ddHashtable = ((SFSQLNetTest)cTest).sfSQLNetDDHash;	
			
			
			System.out.println("(SFSQLNetTest_DD) ddHashtable :" + ddHashtable); 

			String key = "";
			// info arrives with a leading "+", so "+WH1/SALES" becomes the key "WH1/SALES";
			// without a "+" the key stays empty.
			if(info.startsWith("+"))
			{
				key = info.substring(1,info.length());
			}
			
			ArrayList list = (ArrayList) ddHashtable.get(key);
			// With no stored trace the method returns before uploading; a failed lookup is only
			// printed and still goes on to upload.
			if (list == null || list.size() ==0)
			{
				return;
			}
			 
			for(int i=0; i < list.size(); i++){
				addLine((String)list.get(i));
			}
		}
		
		catch(Exception e)
		{
				System.out.println(prefix + "Exception in " + this.className + ".SFSQLNetTest:" + e.toString());
				e.printStackTrace();
		}
		
		try
		{			
			uploadStatus = uploadResults(entityType, applicationID, hostname, port, targetType, info, monID, componentName, dbResource);
			
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading " + this.className);
			e.printStackTrace();
		}
		
	}


}
