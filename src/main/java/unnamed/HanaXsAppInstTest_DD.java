/*
 * Formats the nested row lists held by a HanaXsAppInstTest into separator-joined detail lines and
 * uploads them. CrashedInst_dd delegates to generic_dd with the suffix _DD. generic_dd builds a
 * key from the port number, looks up that key plus the suffix in the test's hshListDD, writes one
 * line per row, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Data Dictionary for HanaXsAppInstTest
 */

public class HanaXsAppInstTest_DD extends EgTest_DD 
{
  boolean uploadStatus = false;
	Hashtable ddHashtable = null;
  String className = this.getClass().getName();
	
  	public HanaXsAppInstTest_DD(String ddFile)
  	{
	    super(ddFile);
	    System.out.println("Called : " + className);
	}
 
  	
	private void generic_dd(String testType, String dbName, String instanceType, String hostname,
			String mountname, String interfacename, String portno, String nicname,
			String sanmountname, String entity, EgTest test, String ddSuffix)
	{
		
    try
    {
      HanaXsAppInstTest xsAppInsttest = (HanaXsAppInstTest) test;
			ArrayList listVector = new ArrayList();
			long ddcharsize = 0;
			String DDKey = "";
			// Only a port such as +app1, with a leading plus and no trailing star, yields a key;
			// with the suffix _DD the lookup key becomes app1_DD. Any other port leaves the key
			// empty, so the lookup uses the suffix alone.
			if(portno.startsWith("+") && !portno.endsWith("*"))
				DDKey = portno.substring(1,portno.length());

			System.out.println("doDD : "+portno+" : trying to get the DD for key : "+DDKey);
			if(xsAppInsttest!=null)
				listVector= (ArrayList)xsAppInsttest.hshListDD.get(DDKey+ddSuffix);
			
      // If there are no rows, the method returns early and nothing is uploaded for this call.
      if(listVector==null || listVector.size()<1)
			{
				return;
			}
			
      String strInfo = null;
      for(int ij=0; ij< listVector.size(); ij++)
			{
				StringBuffer log=new StringBuffer();
				ArrayList listRow = (ArrayList)listVector.get(ij);
				for(int rowsize = 0; rowsize < listRow.size(); rowsize++)
				{
					// String.valueOf turns a null element into the text null, so only empty or
					// blank values are replaced by -. For example, the row [a, blank, c] becomes
					// a, -, c joined by EgTest_DD.fieldSep, with no trailing separator.
					String strData = String.valueOf(listRow.get(rowsize));
					if(strData==null || strData.equals("") || strData.trim().length()==0)
						strData="-";
					if(rowsize==listRow.size()-1)
						log.append(strData);
					else
						log.append(strData).append(EgTest_DD.fieldSep);
				}
				strInfo=log.toString();
				System.out.println(className + " strInfo: " + DDKey + " fieldname: "+ddSuffix+" DD character size:"+ddcharsize+"  " + strInfo);
				this.addLine(strInfo);
			}
		}
		
    catch (Exception excReplication)
    {
			System.out.println("Exception in " + className + ddSuffix + ":" + excReplication.toString());
			excReplication.printStackTrace();
		}
    
		// This block is reached even after an exception above, so rows added before the failure
		// are still uploaded.
		try	
		{
			uploadStatus = uploadResults(testType, dbName, hostname, mountname, interfacename,
					portno, nicname, sanmountname, entity);
			System.out.println(className + " uploadStatus: " + uploadStatus);
			if (uploadStatus)
			{
					return;
			}	
		}
		catch(Exception upload_ex)
		{
			logToErrorFile("Error", "Exception while uploading "+className);
			upload_ex.printStackTrace();
		}
	
	}
	
	
	/**
	 * Handles the crashed-instance measure by running generic_dd with the suffix _DD.
	 */
	public void CrashedInst_dd(String testType, String dbName, String instanceType, String hostname,
			String mountname, String interfacename, String portno, String nicname,
			String sanmountname, String entity, EgTest test)
	{
		generic_dd(testType, dbName, instanceType ,hostname, mountname, interfacename,
				portno, nicname, sanmountname, entity, test, "_DD");
	}

	
}
