/*
 * Uploads the cursor detail lines that an OraRacCursorTest has gathered: each non-empty entry of
 * its cursorDDList is added with addLine, then uploadResults sends them.
 */
package unnamed;

import java.util.ArrayList;

public class OraRacCursorTest_DD extends EgTest_DD
{
	boolean uploadStatus= false;
	private OraRacCursorTest obj =null;
	public OraRacCursorTest_DD(String args)
	{
		super(args);
	}

	public void Current_open_cursors_dd(String tmpSec,String testName, String instanceInfo, String targetHost,String portNo, String sidName, String serviceName,String username, String password, String extraTgtInfo, EgTest test)
	{
		try
		{
			// A test of any other class throws ClassCastException, which is logged; the upload is
			// still attempted afterwards.
			obj =(OraRacCursorTest)test;
			ArrayList tmpList = obj.cursorDDList;
			
			// An empty or missing list returns without uploading anything.
			if(tmpList == null || tmpList.size() < 1)
				return;
			
			int len = tmpList.size();
			
			for(int i=0;i<len;i++)
			{
				String tmpDesc =(String) tmpList.get(i);
				if(tmpDesc != null && tmpDesc.length()>0)
					addLine(tmpDesc);
			}

		}
		catch(Exception e)
		{
			logToErrorFile("Error"," OraRacCursorTest_DD  Current_open_cursors_dd()"+e.toString());
			e.printStackTrace();

		}
		//Upload Data
		try
		{
			uploadStatus = uploadResults(tmpSec,testName,targetHost,portNo, sidName, serviceName, username, password, extraTgtInfo );
			if(uploadStatus ==true)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
