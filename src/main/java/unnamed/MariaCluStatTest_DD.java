/*
 * Produces detail lines for five measures of MariaCluStatTest. Each method takes its own hash from
 * the EgTest1 argument and looks up the list stored under objectName without its leading "+". It
 * adds each string in that list with addLine and then calls uploadResults with the identifiers it
 * was given. The five methods differ only in which hash they read and the name in their error
 * message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluStatTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call made by any of the five methods.
     */
    boolean uploadStatus = false;

    /**
     * Runtime class name, used in log messages and in the upload error text.
     */
    String className = this.getClass().getName();

    public MariaCluStatTest_DD(String testName) {

        super(testName);
    }

    public void NoOfSortRange_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        // Prefix with server, class, group and test name, used only when collection fails.
        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";

        try {

            ArrayList maincolList = null;

        	// EgTest1 must be a MariaCluStatTest; any other type throws here, and the catch below
        	// still lets the upload run.
        	Hashtable sortRangeDDHash = ((MariaCluStatTest)EgTest1).sortRangeDDHash;
            	

            String sDBServer = ""; 

            // "+node1" gives the key "node1"; an objectName without the "+" leaves the key
            // unchanged from its initial value.
            if(objectName.startsWith("+"))            	 	
            	sDBServer = objectName.substring(1,objectName.length());
            maincolList = (ArrayList)sortRangeDDHash.get(sDBServer);
            // With no list for this object, the method returns before uploading anything.
            if(maincolList == null || maincolList.size()<1) {
                return;
            }
            
            for (int i = 0; i < maincolList.size(); i++) {
                String msgID = (String)maincolList.get(i);
				// Each stored string becomes one detail line, in list order.
				addLine(msgID);
			}            
        }
        catch (Exception e) {

            // Collection errors are printed and then the code falls through to the upload with
            // whatever lines were added.
            System.out.println(msg + "Exception in " + className + (".NoOfSortRange_dd():") + e.toString());

            e.printStackTrace();
        }

        try {

            // The same identifiers the method received are passed straight to uploadResults.
            uploadStatus = uploadResults(testName, prodName, server, serverIP, database, objectName, objectType, groupName, DBServerType);

            if (!uploadStatus) {

                return ;
            }
        }
        catch (Exception e) {
            
            // An upload exception is logged to the error file and ends the method.
            logToErrorFile("Error", "Exception while uploading " + className);
            
            e.printStackTrace();
            return ;
        }

    }

    
    public void NoOfSortScans_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";
        ArrayList maincolList = null;

        try {

        	// Reads the full-table-scan hash; everything else matches NoOfSortRange_dd.
        	Hashtable sortFullTableScanDDHash = ((MariaCluStatTest)EgTest1).sortFullTableScanDDHash;

            String sDBServer = ""; 
                
              // Strips the leading "+" so the key matches the member name used when the hash was
              // filled.
              if (objectName.startsWith("+")){
            		sDBServer = objectName.substring(1,objectName.length())  ;
              }        
              maincolList = (ArrayList)sortFullTableScanDDHash.get(sDBServer);
                
            // An absent or empty list skips the upload.
            if(maincolList == null || maincolList.size()<1) {
                return;
            }

            for (int i = 0; i < maincolList.size(); i++) {
                String msgID = (String)maincolList.get(i);
				addLine(msgID);
			}       
            
            
        }
        catch (Exception e) {

            // The printed method name identifies which of the five handlers failed.
            System.out.println(msg + "Exception in " + className + (".NoOfSortScans_dd():") + e.toString());

            e.printStackTrace();
        }

        try {
            
            // Runs even after a collection error, because it sits in its own try block.
            uploadStatus = uploadResults(testName, prodName, server, serverIP, database, objectName, objectType, groupName, DBServerType);


            if (!uploadStatus) {

                return ;
            }
        }
        catch (Exception e) {
            
            logToErrorFile("Error", "Exception while uploading " + className);
            
            e.printStackTrace();
            return ;
        }

    }

    
    public void TableScansWithIndex_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";

        try {

        	// Reads the hash of table scans that used an index, keyed by member name.
        	Hashtable tableScanWithIndexDDHash = ((MariaCluStatTest)EgTest1).tableScanWithIndexDDHash;
        	
        	
            ArrayList maincolList = null;
            String sDBServer = ""; 
       
            
            // "+db2" gives the lookup key "db2".
            if (objectName.startsWith("+")) {
                sDBServer = objectName.substring(1,objectName.length());
            }
            maincolList = (ArrayList)tableScanWithIndexDDHash.get(sDBServer);

            // No list for this member means no lines and no upload.
            if(maincolList == null || maincolList.size()<1) {

                return;
            }
            
            for (int i = 0; i < maincolList.size(); i++) {

                String msgID = (String)maincolList.get(i);
				
				// One line per stored entry.
				addLine(msgID);
			}            
           
        }
        catch (Exception e) {

            System.out.println(msg + "Exception in " + className + (".TableScansWithIndex_dd():") + e.toString());

            e.printStackTrace();
        }
    
        try {
            
            // A false result ends the method quietly.
            uploadStatus = uploadResults(testName, prodName, server, serverIP, database, objectName, objectType, groupName, DBServerType);
            if (!uploadStatus) {
                return ;
            }
        }
        catch (Exception e) {
            
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
            return ;
        }
    }
    
    public void TableScansWithOutIndex_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";

        try {
        	
        	// Reads the hash of table scans without an index.
        	Hashtable tableScanWithOutIndexDDHash = ((MariaCluStatTest)EgTest1).tableScanWithOutIndexDDHash;
        	
            ArrayList maincolList = null;
            String sDBServer = ""; 
            
                 if (objectName.startsWith("+")){
               		sDBServer = objectName.substring(1,objectName.length())  ;
              }        
                 maincolList = (ArrayList)tableScanWithOutIndexDDHash.get(sDBServer);
                
            // This handler tests for an empty list with size() == 0, which has the same effect as
            // size() < 1 in the others.
            if (maincolList==null || maincolList.size() == 0)
            	return;
            
            for (int i = 0; i < maincolList.size(); i++) {
                String msgID = (String)maincolList.get(i);
				// Each string in the list is added as one detail line.
				addLine(msgID);
			}            
                      
        }
        catch (Exception e) {

            System.out.println(msg + "Exception in " + className + (".TableScansWithOutIndex_dd():") + e.toString());
            e.printStackTrace();
        }
        try {
            
            // The lines added above are sent together with the caller's identifiers.
            uploadStatus = uploadResults(testName, prodName, server, serverIP, database, objectName, objectType, groupName, DBServerType);

            if (!uploadStatus) {
                return ;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
            return ;
        }
     }
    
    public void ExecutedByBadIndex_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";

        try {
        	
        	// Reads the hash of statements executed with a bad index, keyed by member name.
        	Hashtable executedByBadIndexDDHash = ((MariaCluStatTest)EgTest1).executedByBadIndexDDHash;
        	
            ArrayList maincolList = null;
            
            String sDBServer = ""; 
            
              // The leading "+" is removed before the lookup, as in the other handlers.
              if (objectName.startsWith("+")) {
            		sDBServer = objectName.substring(1,objectName.length())  ;
             }   
              maincolList = (ArrayList)executedByBadIndexDDHash.get(sDBServer);
                
            // An empty or absent list returns before uploading.
            if(maincolList == null || maincolList.size()<1) {
                return;
            }
            
            for (int i = 0; i < maincolList.size(); i++) {
                String msgID = (String)maincolList.get(i);
				addLine(msgID);
			}            
                      
        }
        catch (Exception e) {

            // The collection error goes to standard output, and the upload below still runs.
            System.out.println(msg + "Exception in " + className + (".ExecutedByBadIndex_dd():") + e.toString());

            e.printStackTrace();
        }
        try {
            
            // uploadResults receives the identifiers unchanged; its boolean result is kept in
            // uploadStatus.
            uploadStatus = uploadResults(testName, prodName, server, serverIP, database, objectName, objectType, groupName, DBServerType);

            if (!uploadStatus) {
                return ;
            }
        }
        catch (Exception e) {
            // Only upload exceptions reach the error file.
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
            return ;
        }
     }
}
