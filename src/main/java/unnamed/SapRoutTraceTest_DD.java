package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for SapRoutTraceTest. Each measure of the test that has a detailed diagnosis
 * is represented by a separate function; the lines come from the test's h_patternsAL.
 * <br><br>
 */

public class SapRoutTraceTest_DD extends EgTest_DD  {

    boolean uploadStatus = false;
	
	/**
	 * The constructor function for this DD class. 
	 * 
	 * @param uploadType The upload type of the extension.
	 */
   public SapRoutTraceTest_DD(String uploadType) {
	super(uploadType);
    }


public void Num_recent_errors_dd (String testTime, String hostName, String serverIP,
							 String instanceName, String port, String pkgFile,String measureKey,
							 String lastMsgTime,String ddType,String ddFormat,EgTest obj)
	{
		SapRoutTraceTest obj2 = (SapRoutTraceTest) obj;
		Hashtable h_patternsAL  = obj2.h_patternsAL;

		if (h_patternsAL== null || h_patternsAL.size()==0 )
			return;

		// Only measure keys that have collected pattern lines produce diagnosis; otherwise nothing
		// is uploaded.
		if (!obj2.h_patternsAL.containsKey(measureKey))
			return;

		ArrayList genericInfoList1 = (ArrayList) obj2.h_patternsAL.get(measureKey);
		if (genericInfoList1==null)
			return;

		int list1Size=genericInfoList1.size();
		for (int i=0;i< list1Size ;i++)
		{
            ArrayList info = (ArrayList) genericInfoList1.get(i);
			if (info==null)
				continue;
			int infoSize=info.size();
			for (int j=0;j<infoSize;j++)
			{
				// Each entry must be a String; blank entries are dropped after trimming.
				String tmpInfo = ((String)info.get(j)).trim();
				if(tmpInfo.length()>0)
				addLine(tmpInfo);
			}
		}

		try{
			uploadStatus = uploadResults( testTime, hostName,
										  instanceName,port,pkgFile,
										  measureKey,lastMsgTime,ddType,ddFormat);
			if(uploadStatus) return;
		}catch(Exception ex){
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		}
	}

 }
