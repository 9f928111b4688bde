/*
 * Supplies detail lines for three MySQL backup measures: failed backups, running backups and the
 * longest successful backup duration. Each method casts the passed test to MySQLBackupStTest,
 * copies its matching list of strings through addLine, then sends the lines with uploadResults and
 * keeps the outcome in uploadStatus. A null or empty list returns at once, so nothing is uploaded
 * for that measure. All three methods share this shape and differ only in which list they read.
 */
package unnamed;

import java.util.ArrayList;

public class MySQLBackupStTest_DD extends EgTest_DD {

  /**
   * Holds the result of the most recent uploadResults call from any of the three methods; each
   * call overwrites it.
   */
  boolean uploadStatus = false;
	/**
	 * Runtime class name, so a subclass reports its own name in log lines.
	 */
	String className = this.getClass().getName();

	public MySQLBackupStTest_DD(String strTestName){
    super(strTestName);
  }

  public void FailedBackup_dd(String strTestName, String strParent, String strFname, String strCustomer, String strEds, String strTestTag,
				String strTestProfile, String strAppName, String strHostName, String strUserName, EgTest test) {

		// Prefix for console error lines, built from customer, class, host and test name.
		String strLoggerMsg = " >> [ " + strCustomer + " ] : [ " + className + " ] : [ "+strHostName+" ] : >> [ "+strTestName+"_dd ] ";


		try{
    	// The cast requires test to be a MySQLBackupStTest; another type throws
    	// ClassCastException, which the catch prints, and the upload below still runs.
    	ArrayList failedBackup = ((MySQLBackupStTest)test).failedBackupList;

    		// This return leaves the whole method, skipping the upload as well as the loop.
    		if (failedBackup == null || failedBackup.size() < 1) {
    			return;
    		} else {

    			for (int cntBlock = 0;  cntBlock < failedBackup.size(); cntBlock++) {
    				// Each element must be a String; lines are added in list order.
    				addLine( (String) failedBackup.get(cntBlock) );
    			}//for
    		}//if else


    }//try
    catch(Exception ex){
      System.out.println(strLoggerMsg + "Exception in " + className + ".numOfBlockers_dd():" + ex.toString() );
    	ex.printStackTrace();
    }//catch
    //upload the collected lines
    try {

   		// Runs even when the first try stopped part way, so lines added before an exception are
   		// still uploaded.
   		uploadStatus =  uploadResults(strTestName, strParent, strCustomer, strEds, strTestTag,
   				 strTestProfile, strAppName, strHostName, strUserName);
   	}//try
   	catch(Exception ex){
   		// On an upload failure uploadStatus keeps its previous value, since the assignment never
   		// completes.
   		logToErrorFile("Error", "Exception while uploading " + className);
   		ex.printStackTrace();
     }//catch ends here

  }//FailedBackup_dd ends

  public void RunningBackup_dd(String strTestName, String strParent, String strFname, String strCustomer, String strEds, String strTestTag,
  				String strTestProfile, String strAppName, String strHostName, String strUserName, EgTest test) {

  		String strLoggerMsg = " >> [ " + strCustomer + " ] : [ " + className + " ] : [ "+strHostName+" ] : >> [ "+strTestName+"_dd ] ";


  		try{
      	// Same flow as FailedBackup_dd, reading runningBackupList instead.
      	ArrayList runningBackup = ((MySQLBackupStTest)test).runningBackupList;

      		if (runningBackup == null || runningBackup.size() < 1) {
      			return;
      		} else {

      			for (int cntBlock = 0;  cntBlock < runningBackup.size(); cntBlock++) {
      				addLine( (String) runningBackup.get(cntBlock) );
      			}//for
      		}//if else


      }//try
      catch(Exception ex){
        System.out.println(strLoggerMsg + "Exception in " + className + ".numOfBlockedSessions_dd():" + ex.toString() );
      	ex.printStackTrace();
      }//catch
      //upload the collected lines
      try {

     		uploadStatus =  uploadResults(strTestName, strParent, strCustomer, strEds, strTestTag,
     				 strTestProfile, strAppName, strHostName, strUserName);
     	}//try
     	catch(Exception ex){
     		logToErrorFile("Error", "Exception while uploading " + className);
     		ex.printStackTrace();
       }//catch ends here

    }//RunningBackup_dd ends

  	public void MaxSuccessBackupDuration_dd(String strTestName, String strParent, String strFname, String strCustomer, String strEds, String strTestTag,
  				String strTestProfile, String strAppName, String strHostName, String strUserName, EgTest test) {

  			String strLoggerMsg = " >> [ " + strCustomer + " ] : [ " + className + " ] : [ "+strHostName+" ] : >> [ "+strTestName+"_dd ] ";


  			try{
        	// Same flow again, reading maxDurBackupList.
        	ArrayList alMaxDur = ((MySQLBackupStTest)test).maxDurBackupList;

        		if (alMaxDur == null || alMaxDur.size() < 1) {
        			return;
        		} else {

        			for (int cntBlock = 0;  cntBlock < alMaxDur.size(); cntBlock++) {
        				addLine( (String) alMaxDur.get(cntBlock) );
        			}//for
        		}//if else


        }//try
        catch(Exception ex){
          System.out.println(strLoggerMsg + "Exception in " + className + ".numOfBlockedSessions_dd():" + ex.toString() );
        	ex.printStackTrace();
        }//catch
        //upload the collected lines
        try {

       		uploadStatus =  uploadResults(strTestName, strParent, strCustomer, strEds, strTestTag,
       				 strTestProfile, strAppName, strHostName, strUserName);
       	}//try
       	catch(Exception ex){
       		logToErrorFile("Error", "Exception while uploading " + className);
       		ex.printStackTrace();
         }//catch ends here

      }//MaxSuccessBackupDuration_dd ends

}//class ends
