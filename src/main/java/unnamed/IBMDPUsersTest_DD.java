/*
 * Turns the connection tables held by an IBMDPUsersTest run into detail lines and uploads them.
 * Each method casts the passed test and walks one of its Hashtables. It joins each list of string
 * columns with fieldSep into one line for addLine. It then calls uploadResults in a separate try,
 * so the upload is attempted even when building the lines failed. Total_user_dd and New_user_dd
 * read ddHashtable, the latter only when newUsrList has entries. Disconnected_user_dd reads
 * disconnHash when disConnectList has entries and drops one column. The test object must already
 * hold these tables when a method is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Detailed diagnosis for the IBM DB2 user connection test:
 * lists the users and their connections.
 */

public class IBMDPUsersTest_DD extends EgTest_DD{

    /**
     * Result of the most recent uploadResults call; each method overwrites it, and it is only
     * printed.
     */
    boolean uploadStatus=false;
    /**
     * Holds the test passed to the last method called; each method reassigns it before reading the
     * test's tables.
     */
    private IBMDPUsersTest obj = null;

	/**
	 * IBMDPUsersTest_DD Constructor invokes super class Constructor with test id
	 * 
	 * @param tid test id
	 */
	public IBMDPUsersTest_DD(String tid) {
		super(tid);
	}
    
    /**
     * Emits one line per ddHashtable entry; null or empty entries are skipped. An empty row would
     * leave no separator for lastIndexOf to find. Hashtable enumeration order is unspecified, so
     * line order can differ between runs.
     */
    public void Total_user_dd(String targetHost, String targetServerName, String targetPort, String uid, String password, String testId, String dbName, String ssl, String entity, String extraParam, EgTest test) {
        try {
        	
        	obj = (IBMDPUsersTest) test;
        	Hashtable userconnectionDetail = obj.ddHashtable;
        	Enumeration keys = userconnectionDetail.keys();
			String key;
			String value;
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				ArrayList row = (ArrayList) (userconnectionDetail.get(key));
				if (row != null && row.size()>0) {
					StringBuffer sb = new StringBuffer();
					int size = row.size();
					for (int count = 0; count < size; count++) {
						value = (String) row.get(count);
						// Every value, the last one included, gets a trailing separator: for
						// columns a, b, c the buffer holds a, sep, b, sep, c, sep.
						sb.append(value + fieldSep);
					}
					String topicString = sb.toString();
					// Cutting at the last separator removes only the trailing one, giving a, sep,
					// b, sep, c.
					addLine(topicString.substring(0, topicString.lastIndexOf(fieldSep)));
				}
			}
		}
		catch (Exception e) {
			logToErrorFile("Error", "IBMDPUsersTest_DD" + e.toString());
			System.out.println("[IBMDPUsersTest_DD] index Exception:" + e.toString());
			e.printStackTrace();
		}
		try {
			// Runs in its own try block, so it is reached whether or not building the lines above
			// threw.
			uploadStatus = uploadResults(targetHost, targetServerName, uid, password, testId, dbName, ssl, entity, extraParam);
			System.out.println("IBMDPUsersTest_DD uploadStatus:" +uploadStatus);
			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }

    /**
     * Prints every ddHashtable entry, but only when newUsrList has at least one element. Rows are
     * not checked for null or empty here. Such a row throws inside the loop, the catch below logs
     * it, no further lines are added, and the upload still runs.
     */
    public void New_user_dd(String targetHost, String targetServerName, String targetPort, String uid, String password, String testId, String dbName, String ssl, String entity, String extraParam, EgTest test) {
        try {
            obj = (IBMDPUsersTest) test;
            Hashtable userconnectionDetail = obj.ddHashtable;
            ArrayList newUserConnectionList = obj.newUsrList;
            if(newUserConnectionList.size()>0 && newUserConnectionList != null){
            Enumeration keys = userconnectionDetail.keys();
            String key;
            String value;
            while (keys.hasMoreElements()) 
            {
                key = (String) keys.nextElement();
                ArrayList row = (ArrayList) (userconnectionDetail.get(key));
                StringBuffer sb = new StringBuffer();
                int size = row.size();
                for (int count = 0; count < size; count++)
                {
                    value = (String) row.get(count);
                    sb.append(value + fieldSep);
                }
                String topicString = sb.toString();
                addLine(topicString.substring(0, topicString.lastIndexOf(fieldSep)));
            }
        }
        }
        catch (Exception e) 
        {
            logToErrorFile("Error", "IBMDPUsersTest_DD" + e.toString());
            System.out.println("[IBMDPUsersTest_DD] index Exception:" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(targetHost, targetServerName, uid, password, testId, dbName, ssl, entity, extraParam);
            System.out.println("IBMDPUsersTest_DD uploadStatus:" +uploadStatus);
            if (uploadStatus == true) {
            } else {
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    public void Disconnected_user_dd(String targetHost, String targetServerName, String targetPort, String uid, String password, String testId, String dbName, String ssl, String entity, String extraParam, EgTest test) {
        try {
        	
            obj = (IBMDPUsersTest) test;
            Hashtable userconnectionDetail = obj.disconnHash;
            ArrayList disConnectedList = obj.disConnectList;
            // Lines are built only when disConnectList is non-empty, while the rows themselves
            // come from disconnHash.
            if(disConnectedList.size()>0 && disConnectedList != null){
            Enumeration keys = userconnectionDetail.keys();
            String key;
            String value;
            while (keys.hasMoreElements()) 
            {
                key = (String) keys.nextElement();
                ArrayList row = (ArrayList) (userconnectionDetail.get(key));
                if (row != null && row.size()>0) {
					StringBuffer sb = new StringBuffer();
					int size = row.size();
					for (int count = 0; count < size; count++) {
                    value = (String) row.get(count);

                    // the fourth column is left out of the detail line
                    if(count != 3)
                    sb.append(value + fieldSep);
                }
                String topicString = sb.toString();
                // Index 0 is appended whenever present, so a non-empty row always leaves a
                // separator for lastIndexOf even with index 3 skipped. A row a, b, c, d, e becomes
                // a, sep, b, sep, c, sep, e.
                addLine(topicString.substring(0, topicString.lastIndexOf(fieldSep)));
            }
            }
            }
        }
        catch (Exception e) 
        {
            logToErrorFile("Error", "IBMDPUsersTest_DD" + e.toString());
            System.out.println("[IBMDPUsersTest_DD] index Exception:" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(targetHost, targetServerName, uid, password, testId, dbName, ssl, entity, extraParam);
            System.out.println("IBMDPUsersTest_DD uploadStatus:" +uploadStatus);
            if (uploadStatus == true) {
            } else {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
        
    }
}
