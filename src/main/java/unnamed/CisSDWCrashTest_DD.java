/*
 * Produces detailed-diagnosis lines for the crash measure by reading the ddHash of the
 * CisSDWCrashTest instance passed in, then uploads them with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSDWCrashTest_DD extends EgTest_DD
{
	public CisSDWCrashTest_DD(String classId )
	{
		super(classId);
	}
	
	boolean uploadStatus = false;
	private CisSDWCrashTest obj=null;
	
	public void Crash_count_dd( String dateString, 
            String resultType, 
            String testId,
            String ip, 
            String time, 
            String testDescription, 
            String device, 
            String userName, 
            String password, 
            String additionalInfo,
            EgTest testObject)
	{
		try
	      {
				obj=(CisSDWCrashTest)testObject;
				Hashtable ddHash=obj.ddHash;
				
				String device1="";
				// Only a device name starting with "+" yields a lookup key, which is the name
				// without the "+"; otherwise the key stays empty and no lines are added.
				if(device.startsWith("+"))
					device1=device.substring(1, device.length());
				if (ddHash != null && ddHash.size() > 0)
				{
					
					ArrayList list = (ArrayList) ddHash.get(device1);
					
					if(list!=null && list.size()>0){

					for(int i=0;i<list.size();i++){
						addLine((String)list.get(i));
					}
					}
					
				}
		  }
          catch (Exception e)
          {
        	 logToErrorFile("Error"," CisSDWCrashTest_DD "+e.toString());
        	  e.printStackTrace();
          }
		
		try
	      {
				// The upload runs even when reading the lines failed, sending whatever lines were
				// added before the failure.
				uploadStatus = uploadResults( dateString, resultType, ip, time, testDescription, device, userName, password, additionalInfo );
				if(uploadStatus) {
					return;
				}					
			}
		 catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
		
	}

}
