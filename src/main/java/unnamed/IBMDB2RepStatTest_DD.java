/*
 * Supplies the detailed-diagnosis lines for one IBMDB2RepStatTest measure: it reads that test's
 * ddHashMetrics, filled by dbNameRepDetails with one key string per database, adds the entry for
 * the database named in bmName with addLine, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDB2RepStatTest_DD extends EgTest_DD{
	// variables associated with DD check
	boolean uploadStatus=false;
	String className=this.getClass().getName();

	public IBMDB2RepStatTest_DD(String name) {
	  super(name);
	  System.out.println(className+" constructor");
	}

	public void ReplicationEnable_dd(String testName, String entityReportingGroup, String entityType, String entityName,
				   String cModel, String cManufacturer, String bmName, String type ,
				   String methodToCall, String epName, EgTest test) {
	String methodName=" >> [ "+entityName+" ] : [ "+className+" ] : [ "+methodToCall+" ] : >> [ "+testName+"_dd ] ";
	System.out.println(methodName+"  called ...");
	try  {
	    // The cast requires test to be an IBMDB2RepStatTest; any other type throws, is caught
	    // below, and the upload still runs.
	    Hashtable ddHashMetrics=((IBMDB2RepStatTest)test).ddHashMetrics;
        System.out.println(" ddHashMetrics ReplicationEnable_dd :" + ddHashMetrics);
	    String dbName="";
	    // A bmName of "+db1" yields the key "db1"; without the leading "+" the empty dbName is
	    // looked up.
	    if(bmName.startsWith("+")){
	    	dbName=bmName.substring(1,bmName.length());
	    }
	    ArrayList measureList=(ArrayList)ddHashMetrics.get(dbName);
        System.out.println(" ddHashMetrics ReplicationEnable_dd : measureList :" + measureList);
	    // When there is no entry, this returns before uploadResults, so nothing is uploaded for
	    // this measure.
	    if(measureList==null || measureList.size()<1) return;
	    
	    for (int i=0;i<measureList.size();i++)
	    {
			addLine((String)measureList.get(i));
	    }
	    
	   
	}
	catch(Exception ex){
	    System.out.println(methodName+"Exception in "+className+".ReplicationEnable_dd():"+ex.toString());
	    ex.printStackTrace();
	}
	
	try {
	
	    uploadStatus=uploadResults(testName, entityReportingGroup, 
							entityName, cModel, cManufacturer, bmName,
							type, methodToCall, epName);
	    if(uploadStatus==true)
	    {
	    	
	    }
	}
	catch(Exception ex){
	    logToErrorFile("Error","Exception while uploading "+className);
	    ex.printStackTrace();
	}
	}
}
