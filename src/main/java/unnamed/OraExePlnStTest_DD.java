/*
 * Uploads the explain-plan detail lines that an OraExePlnStTest run collected.
 */
package unnamed;

import java.util.ArrayList;

public class OraExePlnStTest_DD extends EgTest_DD
{

	String className = this.getClass().getName();
	boolean uploadStatus = false;

	public OraExePlnStTest_DD( String testName )
	{
		super( testName );
	}

	/**
	 * Adds at most the first 10 non-null entries of the test's explainPlanList with addLine, then
	 * calls uploadResults. The test must be an OraExePlnStTest; a failed cast or any other
	 * exception is logged, not thrown.
	 */
	public void ExplainPlanChangeCount_dd(
		String entityName,
		String targetHost,
		String targetUser,
		String reqId,
		String oper,
		String entityID,
		String statName,
		String issueID,
		String requester,
		String uid,
		EgTest test
	)
	{
		try
		{
			System.out.println(" >> [ "+reqId+" ] : [ "+className+" ] : [ "+requester+" ] : >> [ "+entityName+"_dd ] "+"  called ...");

			OraExePlnStTest oracle = (OraExePlnStTest)test;

			statName.substring(1,statName.length());

			ArrayList explainPlanList = oracle.explainPlanList;

			if(explainPlanList == null) return;
			int loop_count = 0;			

				for(int l_count=0; l_count < explainPlanList.size(); l_count++)
				{
					String addLine = (String) explainPlanList.get(l_count);
					System.out.println("[OraExePlnStTest_DD].ExplainPlanChangeCount_dd() addLine value ==> "+addLine);
					if(addLine != null){
						addLine(addLine);
					}
					loop_count++;
					if(loop_count == 10) break;
				}
			
			// Kept on the instance, so it holds the outcome of the latest call.
			uploadStatus = uploadResults(entityName,targetHost,reqId,oper,entityID,statName,issueID,requester,uid);
			if(!uploadStatus){
				return;
			}

		}
		catch( Exception ce )
		{
			logToErrorFile( "[OraExePlnStTest_DD].ExplainPlanChangeCount_dd()", "Exception while uploading "+ce.toString());
		}
	}

}
