/*
 * Writes the detail rows that AwsConInsSuTest collected into diagnosis output and uploads them.
 * instanceStatus_dd sends ddUserDataAL and numberOfQueue_dd sends ddQueueAL. Both add each
 * non-empty row with addLine and then call uploadResults. An error while reading the rows is
 * printed, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class AwsConInsSuTest_DD extends AwsConBase_DD
{
	boolean uploadStatus = false;
	String  className = this.getClass().getName();
    /**
     * Holds the test object last handed to either method; each call replaces it.
     */
    AwsConInsSuTest obj = null;
	public AwsConInsSuTest_DD(String inPut)
	{
		super(inPut);
		String methodName = "[ "+className+" ] : [Constructor] ";
		printOut(methodName+":calling constructor");
	}
	public void instanceStatus_dd(String pkgName, String moduleName, String CategoryName, String userId, String jobId, String batchId, String testStatus, String comments, String className,String templateName, EgTest test)
	{
		// The field this.className names this class, while the className parameter is the one
		// passed in. The test must be an AwsConInsSuTest; otherwise the cast fails, the exception
		// is printed, and no lines are added before the upload.
		String methodName = " >> [ "+userId+" ] : [ "+this.className+" ] : [ "+className+" ] : >> [ "+pkgName+"_dd ] ";
		ArrayList ddUserDataAL = new ArrayList();
		try
		{
			obj = (AwsConInsSuTest)test ;
			ddUserDataAL = obj.ddUserDataAL;
			String value = "";
			if(ddUserDataAL != null && !ddUserDataAL.isEmpty() && ddUserDataAL.size()>0)
			{
				int size =  ddUserDataAL.size();
				for(int i=0 ; i<size ; i++)
				{
					value = (String)ddUserDataAL.get(i);
					if(value != null && value.length() > 0)
					{
						addLine(value);
					}
					printOut(methodName+":addLine  :" +value);
				}
			}
			else
			{
				printOut(methodName+":DD ArrayList empty or null");
			}
		}
		catch(Exception exc)
		{
			printOut(methodName+":Exception :" +exc.toString());
			exc.printStackTrace();
		}
		try
		{
			// The upload runs even if collecting rows failed, and its result is kept in
			// uploadStatus; an exception here is only written to the error file.
			uploadStatus = uploadResults(pkgName, moduleName, userId, jobId, batchId, testStatus, comments, className, templateName);
			if(uploadStatus)
			{
			}
			else
			{
			}
			
		}
		catch(Exception exc)
		{
			logToErrorFile("Error" , methodName+":Exception while uploading ");
		}
	}
	public void numberOfQueue_dd(String pkgName, String moduleName, String CategoryName, String userId, String jobId, String batchId, String testStatus, String comments, String className,String templateName, EgTest test)
	{
		// Same flow as instanceStatus_dd, but it reads ddQueueAL, giving one line per collected
		// queue row.
		String methodName = " >> [ "+userId+" ] : [ "+this.className+" ] : [ "+className+" ] : >> [ "+pkgName+"_dd ] ";
		ArrayList ddQueueAL = new ArrayList();
		
		try
		{
			obj = (AwsConInsSuTest)test ;
			ddQueueAL = obj.ddQueueAL;
			String value = "";
			if(ddQueueAL != null && !ddQueueAL.isEmpty() && ddQueueAL.size() > 0)
			{
				int size =  ddQueueAL.size();
				for(int i=0 ; i<size ; i++)
				{
					value = (String)ddQueueAL.get(i);
					if(value != null && value.length() > 0)
					{
						addLine(value);
					}
					printOut(methodName+":addLine  :" +value);
				}
			}
			else
			{
				printOut(methodName+":DD ArrayList empty or null");
			}
		}
		catch(Exception exc)
		{
			printOut(methodName+":Exception :" +exc.toString());
			exc.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(pkgName, moduleName, userId, jobId, batchId, testStatus, comments, className, templateName);
			if(uploadStatus)
			{
			}
			else
			{
			}
			
		}
		catch(Exception exc)
		{
			logToErrorFile("Error" , methodName+":Exception while uploading ");
		}
		
	}
	
	
	
}
