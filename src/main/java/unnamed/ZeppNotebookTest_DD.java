package unnamed;

import java.util.ArrayList;

public class ZeppNotebookTest_DD extends ZeppelinBase_DD {
	boolean uploadStatus = false;

	String className = getClass().getName();
	ZeppNotebookTest obj = null;

	public ZeppNotebookTest_DD(String classToInvoke) {

		super(classToInvoke);
		String obj_Name = "[ " + className + " ] : [Constructor] ";
		printOut(obj_Name + ":calling constructor");
	}

	/**
	 * Adds the notebooks collected by the test as DD lines, then uploads the
	 * results through the base class.
	 */
	public void Notebook_dd(String xmlTag, String enrichKeysTags, String csnTag, String entityTag, String groupEntitiesTag,
			String entityExtentTag, String jitTag, String entityStausTag, String statusCodeTag, String statusMessageTag,
			EgTest obj)
	{

		String obj_Name = " >> [ " + entityTag + " ] : [ " + className + " ] : [ " + statusCodeTag + " ] : >> [ " + xmlTag + "_dd" + " ] ";

		try {

			this.obj = (ZeppNotebookTest)obj;
			ArrayList ddNotebookAL=this.obj.ddNotebookAL; // notebooks collected by ZeppNotebookTest
			if(ddNotebookAL!=null && !ddNotebookAL.isEmpty() && ddNotebookAL.size()>0)
			{

				int alSize = ddNotebookAL.size();
				for(int j = 0; j < alSize; j++)
				{
					String notebookRec = (String)ddNotebookAL.get(j);

					if(notebookRec != null && notebookRec.length() > 0)
				addLine(notebookRec);
				}
			}
			else
			{
				// If DD ArrayList is null, no discovery details, then just throw debug message
				System.out.println(obj_Name + ":DD ArrayList empty or null");
			}
		} catch (Exception e) {
			System.out.println(obj_Name + ":Exception :" + e.toString());
			e.printStackTrace();
		}
		// Now upload the results
		try {
			uploadStatus = uploadResults(xmlTag, enrichKeysTags, entityTag, groupEntitiesTag, entityExtentTag, jitTag, entityStausTag, statusCodeTag, statusMessageTag);
			if (uploadStatus) {
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error", obj_Name + ":Exception while uploading ");
		}
	}

}
