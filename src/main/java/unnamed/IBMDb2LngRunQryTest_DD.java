/*
 * Supplies the detail lines for one database from the latest run of IBMDb2LngRunQryTest.
 * NumberOfLongRunQury_dd strips a leading "+" from the instance string to get the database name,
 * adds each stored row for that name from the test's longRunDDHash, then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2LngRunQryTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	String className = this.getClass().getName();

    public IBMDb2LngRunQryTest_DD(String name)
    {
      super(name);
    }

	public void NumberOfLongRunQury_dd(String testName,String customer,String comp,String Id,String user,String sysId,String instance,String app,String reportingName,String takeActionSid, EgTest test)
	{

		String prefix = " >> [ " + Id + " ] : [ " + className + " ] : [ " + reportingName + " ] : >> [ " + testName + "_dd ] ";
		try {

				IBMDb2LngRunQryTest instTest = (IBMDb2LngRunQryTest) test;
				Hashtable longRunDDHash = instTest.longRunDDHash;
				String instanceNumberStr = "";
				// For example "+SAMPLE" gives the key "SAMPLE"; without a leading "+" the key
				// stays empty.
				if(instance.startsWith("+")) {
					instanceNumberStr = instance.substring(1,instance.length());
				}
				ArrayList dbList = (ArrayList) longRunDDHash.get(instanceNumberStr);
				// With no stored rows the method returns before uploadResults is reached.
				if(dbList==null || dbList.size()==0) {
								return;
				}
				String dbStr = "";
				for (int i=0;i<dbList.size();i++) {
					dbStr = (String) dbList.get(i);
					addLine(dbStr);
				}
		
		}
		catch (Exception e) {
							System.out.println(prefix + ":Exception :" + e.toString());
						e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName,customer,Id,user,sysId,instance,app,reportingName,takeActionSid);
		}
		catch(Exception e) {
							logToErrorFile("Error", prefix + ":Exception while uploading ");
		}
	}
}
