/*
 * Supplies the detailed-diagnosis lines for one IBMDB2RepLogGpTest measure: it finds the database
 * named by bmName in that test's ddHash, writes each stored string with addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDB2RepLogGpTest_DD extends EgTest_DD{
	// variables associated with DD check
	boolean uploadStatus=false;
	String className=this.getClass().getName();

	public IBMDB2RepLogGpTest_DD(String name) {
	  super(name);
	  System.out.println(className+" constructor");
	}

	public void LaggingRPO_dd(String testName, String entityReportingGroup, String entityType, String entityName,
				   String cModel, String cManufacturer, String bmName, String type ,
				   String methodToCall, String epName, EgTest test) {
	String methodName=" >> [ "+entityName+" ] : [ "+className+" ] : [ "+methodToCall+" ] : >> [ "+testName+"_dd ] ";
	System.out.println(methodName+"  called ...");
	try  {
	    Hashtable ddHash=((IBMDB2RepLogGpTest)test).ddHash;
        System.out.println(" ddHash LaggingRPO_dd :" + ddHash);
	    String dbName="";
	    if(bmName.startsWith("+")){
	    	dbName=bmName.substring(1,bmName.length());
	    }
	    // A bmName such as "+db1" gives the key "db1"; without the leading "+" the empty dbName is
	    // the key looked up.
	    ArrayList measureList=(ArrayList)ddHash.get(dbName);
        System.out.println(" ddHash LaggingRPO_dd : measureList :" + measureList);
	    // A missing or empty list returns here, before uploadResults, so nothing is uploaded for
	    // this call; an exception in this block instead falls through to the upload.
	    if(measureList==null || measureList.size()<1) return;
	    
	    for (int i=0;i<measureList.size();i++)
	    {
			addLine((String)measureList.get(i));
	    }
	    
	   
	}
	catch(Exception ex){
	    System.out.println(methodName+"Exception in "+className+".LaggingRPO_dd():"+ex.toString());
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
