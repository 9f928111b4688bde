/*
 * Uploads the deadlock detail rows gathered by PgDeadLocksTest: each string in its deadLockList is
 * added as a line, then uploadResults sends them along with the test metadata.
 */
package unnamed;

import java.util.ArrayList;

public class PgDeadLocksTest_DD  extends EgTest_DD{

	boolean uploadStatus = false;
	String className = this.getClass().getName();
	
	
	public PgDeadLocksTest_DD(String a_productHome) {
		super(a_productHome);
	}
	
	public void NumberOfDeadlocks_dd(String testName, String productHome,String tstID, String targetID,
			String agenttimestamp, String agentID, String entityID, String statsType, String entityname,
			String testData, EgTest test){
		
		String logPrefix = " >> [ "+ targetID +" ] : [ "+className+" ] : [ "+ entityname +" ] : >> [ "+ testName+"_dd ] ";

			try{
				PgDeadLocksTest TestRef = (PgDeadLocksTest)test;

			
			ArrayList tmpList  = TestRef.deadLockList ;
			// With no rows it returns before uploading; if the cast or the copy throws, the error
			// is printed and the upload still runs.
			if(tmpList == null || tmpList.size() < 1) 
				return ;

			for(int i=0; i<tmpList.size(); i++) 
				addLine((String)tmpList.get(i));
		
		}catch(Exception e){
			System.out.println(logPrefix + "Exception in "+ className +".PgDeadLocksTest():"+e.toString());
			e.printStackTrace();
		}

			try{
				uploadStatus = uploadResults(testName, productHome, targetID, agenttimestamp, agentID, entityID, statsType, entityname, testData);

				if(uploadStatus){
				
				}
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading "+className);
				e.printStackTrace();
			}
	}

}
