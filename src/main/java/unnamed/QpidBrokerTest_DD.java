/*
 * Uploads detailed-diagnosis rows for the broker test. state_dd looks up the DD table that
 * QpidBrokerTest filled, writes each non-empty string stored under the object's key via addLine,
 * and then calls uploadResults. Rows are found only if it runs after debugComputeMeasures set
 * ddBrokerHashtable and before freeTest replaced it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class QpidBrokerTest_DD extends QpidBase_DD {

	boolean uploadStatus = false;
	/**
	 * This shadows the base field; getClass gives the runtime class name used in the log prefixes.
	 */
	String className = this.getClass().getName();
	QpidBrokerTest obj = null;
	
	public QpidBrokerTest_DD(String folderName) {
		super(folderName);
		String methodName = "[ " + className + " ] : [Constructor] ";
		printOut(methodName + ":calling constructor");
		
		
	}
	
	/**
	 * This method adds data into the table based on what is present in the
	 * debug data hashtable of the QpidBrokerTest class
	 *
	 */
	public void state_dd(String tableName,
			String primaryKey,                                                                 
			String tenantId,
			String sessionKey, 
			String deviceName,
			String serverName,                                 
			String objectName,
			String categoryName,
			String lastDataTimeStamp,
			String isProcessed, EgTest test){
				String methodName = "[ " + sessionKey + " ] : [ " + className + " ] : [ " + QpidBrokerTest_DD.DEBUG + " ] : >> [" + tableName +"_dd] ";
				String methodNameError = "[ " + sessionKey + " ] : [ " + className + " ] : [ " + QpidBrokerTest_DD.ERROR + " ] : >> [" + tableName +"_dd] ";
				try {
					// A test that is not a QpidBrokerTest throws ClassCastException here; the
					// exception is caught below and control goes straight to the upload.
					obj = (QpidBrokerTest) test;
					Hashtable ddbrokerHashtable = obj.ddBrokerHashtable;
					if (ddbrokerHashtable != null && !ddbrokerHashtable.isEmpty() && ddbrokerHashtable.size() > 0) {
						
						// There is a + sign in the Object Name in the table.
						// Remove it
						String ddKey = "";
						// Stored keys lack the leading plus sign, so "+broker1" is looked up as
						// "broker1".
						if (objectName.startsWith("+")) {
							ddKey = objectName.substring(1, objectName.length());
						}
						
						ArrayList DDArrayList = (ArrayList)ddbrokerHashtable.get(ddKey);
						
			
						
						if (DDArrayList != null && !DDArrayList.isEmpty() && DDArrayList.size() > 0) {
							
							int ddArrSize = DDArrayList.size();
							for (int ddv = 0; ddv < ddArrSize; ddv++){
								
								String dataWithTimeStamp = (String)DDArrayList.get(ddv);
								
								if (dataWithTimeStamp != null && dataWithTimeStamp.length() > 0){					
									addLine(dataWithTimeStamp);
								}
							
								
								// This logs every entry, including null or empty ones that were
								// not written.
								printOut(methodName +":addLine  :" + dataWithTimeStamp);
							}
						}
						else {
							printOut (methodName + ":DD ArrayList empty or null");
						}
					}
					else {
						
						printOut (methodName + ":DD Hashtable  empty or null " );
					}
				} catch (Exception e) {
						putErrorMessageToLogfile(methodNameError + ":Exception :" + e.toString());
						e.printStackTrace();
					
				}	
				
				// A separate try lets the upload run even when reading the DD rows failed; its
				// result is kept in uploadStatus.
				try {
					uploadStatus = uploadResults(tableName, primaryKey, sessionKey, 
						deviceName, serverName, objectName, categoryName, 
						lastDataTimeStamp, isProcessed);
					
				} catch (Exception e) {
					putErrorMessageToLogfile(methodNameError + ":Exception while uploading " );
				}
			} // end of dd state
}// end of class
