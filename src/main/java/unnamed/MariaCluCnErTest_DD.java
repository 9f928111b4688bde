/*
 * Turns lists of error lines held by a MariaCluCnErTest into detail rows and uploads them. Both
 * methods take a row name from timeStr and fetch that name's list from one of two hashes on the
 * passed test. They add each string with addLine and then call uploadResults with the same
 * identifiers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluCnErTest_DD extends EgTest_DD
{
  /**
   * Holds the outcome of the most recent uploadResults call from either method.
   */
  boolean uploadStatus  = false;
  String className = getClass().getName();

  public MariaCluCnErTest_DD(String argv)
  {
    super(argv);
  }

  public void Connection_errors_dd(String testName, String rdpnTestName,
                                   String dmItemName,
				   String targetHost, String targetPort, String dbName,
				   String timeStr, String replicaField,
				   String instanceName,String dateStr,EgTest eg)
  {

	String printPrefix = " >> [ "+targetHost+" ] : [ "+className+" ] : [ "+instanceName+" ] : >> [ "+testName+"_dd ] ";
	try{

	  String rName = "";
          // eg must be a MariaCluCnErTest; any other type throws ClassCastException, which the
          // catch below only prints before the upload still runs.
          Hashtable connectionErrorHash =   ((MariaCluCnErTest)eg).connectionErrorHash;
          // A leading plus sign is stripped to form the key, e.g. "+node1" looks up "node1";
          // without it rName stays empty.
          if (timeStr.startsWith("+")) {
             rName = timeStr.substring(1,timeStr.length());
          } 

          ArrayList al = (ArrayList)connectionErrorHash.get(rName);

	  // With no lines for this key the method returns here, so nothing is uploaded.
	  if(al == null || al.size() < 1)
		return;

	  for(int i = 0 ; i < al.size(); i++)
	  {
			String errorLine = (String)al.get(i);
			addLine(errorLine);
	  }

    }catch(Exception e){
		System.out.println(printPrefix+"Exception in "+className+".Connection_errors_dd():"+e.toString());
		e.printStackTrace();
	}

	 //Upload Dynamic data
	try{

		// The upload runs even when the block above failed, sending whatever lines addLine had
		// already received.
		uploadStatus = uploadResults(testName,rdpnTestName,targetHost,targetPort,dbName,timeStr,replicaField,instanceName,dateStr);

		if(!uploadStatus){
			return;
		}

	}catch(Exception e){
		logToErrorFile("Error","Exception while uploading "+className);
		e.printStackTrace();
	}

  }//end of Connection_errors_dd()

  public void AuthenticationError_dd(String testName, String rdpnTestName,
                                   String dmItemName,
				   String targetHost, String targetPort, String dbName,
				   String timeStr, String replicaField,
				   String instanceName,String dateStr,EgTest eg)
  {
	String printPrefix = " >> [ "+targetHost+" ] : [ "+className+" ] : [ "+instanceName+" ] : >> [ "+testName+"_dd ] ";
	try{

	  String rName = "";
    // Same flow as Connection_errors_dd, but the lines come from authenticationErrorHash.
    Hashtable authenticationErrorHash =   ((MariaCluCnErTest)eg).authenticationErrorHash;
    if (timeStr.startsWith("+")) {
      rName = timeStr.substring(1,timeStr.length());
    }

    ArrayList al = (ArrayList)authenticationErrorHash.get(rName);

	  if(al == null || al.size() < 1)
		return;

	  for(int i = 0 ; i < al.size(); i++)
	  {
			String errorLine = (String)al.get(i);
			addLine(errorLine);
	  }

    }catch(Exception e){
		System.out.println(printPrefix+"Exception in "+className+".AuthenticationError_dd():"+e.toString());
		e.printStackTrace();
	}

	 //Upload Dynamic data
	try{

		uploadStatus = uploadResults(testName,rdpnTestName,targetHost,targetPort,dbName,timeStr,replicaField,instanceName,dateStr);

		if(!uploadStatus){
			return;
		}

	}catch(Exception e){
		logToErrorFile("Error","Exception while uploading "+className);
		e.printStackTrace();
	}

  }//end of AuthenticationError_dd()


}//end of MariaCluCnErTest_DD
