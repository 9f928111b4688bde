/*
 * Turns the per-query detail rows that ImpCurrQueryTest kept in hshDDJVMThreadList into text lines
 * and uploads them. ExceQuery_dd passes the "_DD" suffix to generic_dd, which builds the lookup
 * key from the test type, adds one line per row and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImpCurrQueryTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
    Hashtable ddHashtable = null; 
    String className = this.getClass().getName();

    public ImpCurrQueryTest_DD(String name)
    {
	super(name);
	System.out.println("Called : "+className);
    }
    
    private void generic_dd(String htmlDirectory, String urlPath, String fileName, String outputDir, 
	String jt, String launchParameters, String testType, String machineName, String instance, String timestamp, 
	EgTest aaa, String attr)
    {
	try
	{
		ImpCurrQueryTest xb = (ImpCurrQueryTest) aaa;
					
		ArrayList ddlist = new ArrayList();
		int strLength = 0;
		printMethodInfo1:
		{
			String strInfo = "";
			// A test type such as "+host1:25000#q1" yields "host1:25000#q1", so together with
			// "_DD" the key matches the one ImpCurrQueryTest stored. Any other form leaves the key
			// as just the suffix.
			if(testType.startsWith("+") && !testType.endsWith("*")){
				strInfo = testType.substring(1, testType.length());
			}
			
			System.out.println("doDD : "+testType+" : trying to get the DD for key : "+strInfo);
			if(xb != null)
				ddlist = (ArrayList)xb.hshDDJVMThreadList.get(strInfo+attr);
			
			// nothing to report: skip the upload as well
			if(ddlist == null || (ddlist.size() < 1))
				return;
		
			printMethodInfo2:
			{                    
				Object date = null;
				
				for (int i = 0; i < ddlist.size(); i++)
				{
					StringBuffer sb = new StringBuffer();       
					ArrayList listValues = (ArrayList)ddlist.get(i);
					
					for (int j = 0; j < listValues.size(); j++)
					{
						String strValue = String.valueOf(listValues.get(j));
						// String.valueOf turns a null element into "null", so only empty or
						// whitespace-only values become "-". Fields are joined with
						// EgTest_DD.fieldSep, with no separator after the last one.
						if(strValue == null || strValue.equals("")  || strValue.trim().length() ==  0)
							strValue = "-";
						strValue = strValue.trim();
						if(j == listValues.size() - 1)
							sb.append(strValue);
						else
							sb.append(strValue).append(EgTest_DD.fieldSep);
					}   

					strLength = sb.toString().length() + 1;
					System.out.println(className+" strInfo: "+strInfo +" fieldname: "+ attr+ " DD character size:"+strLength+" ,List: "+sb.toString());
					addLine(sb.toString());
				}
			}
		}
	}
	catch (Exception e)
	{
	    System.out.println("Exception in "+className+attr+":"+e.toString());
	    e.printStackTrace();
	}
    

	try
	{
	    // This runs even when building the lines threw an exception, and it uploads whatever lines
	    // were added before the failure. Only the early return above skips it.
	    uploadStatus = uploadResults(htmlDirectory, urlPath, outputDir, jt, launchParameters, testType, machineName, instance, timestamp);
		System.out.println(className+" uploadStatus: "+uploadStatus);
		if(uploadStatus)
		{
		}
	}
	catch (Exception e) 
	{
	    logToErrorFile("Error", "Exception while uploading "+className);
	    e.printStackTrace();
	}
    }
    public void ExceQuery_dd(String htmlDirectory, String urlPath, String fileName, String outputDir, String jt,
	String launchParameters, String testType, String machineName, String instance, String timestamp, EgTest aaa)
    {
		generic_dd(htmlDirectory, urlPath, fileName, outputDir, jt,
		launchParameters, testType, machineName, instance, timestamp, aaa, "_DD");
    }
        
    
}
