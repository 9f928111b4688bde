/*
 * Sends the member names gathered by MariaCluStTest to uploadResults. AvailableMembers_dd adds one
 * line per entry of availableMembersList, and UnavailableMembers_dd adds one line per entry of
 * missingMembersList. Both read the lists from the EgTest1 argument, which must be a
 * MariaCluStTest, and both must run after its computeMeasures, since that method rebuilds the
 * lists.
 */
package unnamed;

import java.util.ArrayList;

public class MariaCluStTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call made by either method.
     */
    boolean uploadStatus = false;

    String className = this.getClass().getName();

    public MariaCluStTest_DD(String testName) {

        super(testName);
    }

    public void AvailableMembers_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";

        try {

        	ArrayList availableMembersList = ((MariaCluStTest)EgTest1).availableMembersList;        	

        	// An empty or absent list returns before uploadResults, so nothing is uploaded for
        	// this run.
        	if (availableMembersList == null || availableMembersList.size() == 0) {

        		return; 
        	}        	
        	
        	for (int i = 0; i < availableMembersList.size(); i++) {

                String  member = (String)availableMembersList.get(i);
				
				// addLine collects the lines that uploadResults sends below.
				addLine(member);
			}            
        }
        catch (Exception e) {

            // After a collection error the code still goes on to upload any lines added before the
            // failure.
            System.out.println(msg + "Exception in " + className + (".AvailableNodes_dd :") + e.toString());

            e.printStackTrace();
        }

        try {

            // A false result only ends the method; no retry or logging follows.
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
    
    public void UnavailableMembers_dd(String testName, String prodName, String testId, String server, String serverIP, String database, String objectName, String objectType, String groupName, String DBServerType, EgTest EgTest1) {

        String msg = " >> [ " + server + " ] : [ " + className + " ] : [ " + groupName + " ] : >> [ " + testName + "_dd ] ";

        try {

        	// A wrong test type raises ClassCastException, which the catch below reports before
        	// the upload is still attempted.
        	ArrayList missingMembersList = ((MariaCluStTest)EgTest1).missingMembersList;        	

        	if (missingMembersList == null || missingMembersList.size() == 0) {

        		// Same early exit as for available members: with no missing members, nothing is
        		// uploaded.
        		return; 
        	}        	
        	
        	for (int i = 0; i < missingMembersList.size(); i++) {

                String  member = (String)missingMembersList.get(i);
				
				addLine(member);
			}            
        }
        catch (Exception e) {

            System.out.println(msg + "Exception in " + className + (".UnavailableMembers_dd :") + e.toString());

            e.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(testName, prodName, server, serverIP, database, objectName, objectType, groupName, DBServerType);

            if (!uploadStatus) {

                return ;
            }
        }
        catch (Exception e) {
            
            // Upload exceptions are written to the error file, unlike collection errors, which go
            // to standard output.
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
            return ;
        }
    }    
    
}
