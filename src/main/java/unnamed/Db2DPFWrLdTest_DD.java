/*
 * Drill-down handlers for four Db2DPFWrLdTest metrics: elapsed time, CPU time, physical reads and
 * physical writes. Each method reads a Hashtable from the passed test object, looks up a list of
 * ready-made lines under the instance name, appends each line with addLine and then calls
 * uploadResults. The four methods differ only in which Hashtable they read. The test object must
 * have filled its tables before a handler runs, and the shared uploadStatus field is overwritten
 * by whichever handler ran last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is DD file for Db2DPFWrLdTest class
 *
 */
public class Db2DPFWrLdTest_DD extends EgTest_DD {
	
	/**
	 * Result of the most recent uploadResults call from any of the four handlers.
	 */
	boolean uploadStatus=false;
	/**
	 * Runtime class name, used in console messages and in the upload error text.
	 */
	String className=this.getClass().getName();

	public Db2DPFWrLdTest_DD(String dataSourceName) {
		super(dataSourceName);
	}

	/**
	 * Emits the elapsed-time drill-down lines for one instance, then uploads them. If the list is
	 * missing or empty the method returns before the upload step, so nothing is uploaded for that
	 * call.
	 */
	public void MaxElapsedTime_dd(String serverName, String dbName,  String userName, String critical, String password, String varPortNo, String varInstanceName, String varNumberOfMeshDevices, String varType, String varProfilePath, EgTest obj) {
    	// Prefix for console messages. For example, critical "high", varType "t" and serverName
    	// "s1" give " >> [ high ] : [ unnamed.Db2DPFWrLdTest_DD ] : [ t ] : >> [ s1_dd ] ".
    	String loginStr = " >> [ " + critical + " ] : [ " + className + " ] : [ " + varType + " ] : >> [ " + serverName + "_dd ] ";
    	
    	try {  
    		
    		// The cast requires obj to be a Db2DPFWrLdTest; a ClassCastException is caught below,
    		// and the upload is still attempted.
    		Hashtable test_dd = ((Db2DPFWrLdTest)obj).maxElpasedDDHash;
    		String key = "";
    		
    		// the lookup key is only set when the value carries a leading "+"
    		if(varInstanceName.startsWith("+")) {
    			// For example, "+inst1" becomes the key "inst1".
    			key = varInstanceName.substring(1,varInstanceName.length());
    		}
    		ArrayList results = (ArrayList)test_dd.get(key);
    		// This return also skips the upload block below.
    		if(results == null || results.size() == 0)
    			return;
    		// Lines are added in list order, each cast to String.
    		for(int ii = 0; ii < results.size(); ii++)
    			addLine((String)results.get(ii));
    	} catch (Exception e) {
    		// Failures from the cast, the lookup or addLine are printed with the prefix and a
    		// stack trace; execution then falls through to the upload.
    		System.out.println(loginStr + "Exception in " + className + ".Db2DPFWrLdTest:" + e.toString());
    		e.printStackTrace();
    	} 
    	
    	try {
    		// Runs after the lines have been added, so the upload carries whatever addLine
    		// collected.
    		uploadStatus=uploadResults(serverName,dbName,critical,password,varPortNo,varInstanceName,varNumberOfMeshDevices,varType,varProfilePath);
    		if(uploadStatus==true) {
    			return;
    		}
    	} catch (Exception e) {
    		// Upload failures go to the error file rather than the console.
    		logToErrorFile("Error","Exception while uploading "+className);
    		e.printStackTrace();
    	}
	}

	/**
	 * Same flow as MaxElapsedTime_dd, reading maxCPUDDHash.
	 */
	public void MaxCPUTime_dd(String serverName, String dbName,  String userName, String critical, String password, String varPortNo, String varInstanceName, String varNumberOfMeshDevices, String varType, String varProfilePath, EgTest obj) {
    	String loginStr = " >> [ " + critical + " ] : [ " + className + " ] : [ " + varType + " ] : >> [ " + serverName + "_dd ] ";
    	try {  
    		
    		Hashtable test_dd = ((Db2DPFWrLdTest)obj).maxCPUDDHash;
    		String key = "";
    		
    		// the lookup key is only set when the value carries a leading "+"
    		if(varInstanceName.startsWith("+")) {
    			key = varInstanceName.substring(1,varInstanceName.length());
    		}
    		ArrayList results = (ArrayList)test_dd.get(key);
    		if(results == null || results.size() == 0)
    			return;
    		for(int ii = 0; ii < results.size(); ii++)
    			addLine((String)results.get(ii));
    	} catch (Exception e) {
    		System.out.println(loginStr + "Exception in " + className + ".Db2DPFWrLdTest:" + e.toString());
    		e.printStackTrace();
    	} 
    	
    	try {
    		uploadStatus=uploadResults(serverName,dbName,critical,password,varPortNo,varInstanceName,varNumberOfMeshDevices,varType,varProfilePath);
    		if(uploadStatus==true) {
    			return;
    		}
    	} catch (Exception e) {
    		logToErrorFile("Error","Exception while uploading "+className);
    		e.printStackTrace();
    	}
	}

	/**
	 * Same flow as MaxElapsedTime_dd, reading maxPhysicalReadsDDHash.
	 */
	public void MaxPhysicalReads_dd(String serverName, String dbName,  String userName, String critical, String password, String varPortNo, String varInstanceName, String varNumberOfMeshDevices, String varType, String varProfilePath, EgTest obj) {
    	String loginStr = " >> [ " + critical + " ] : [ " + className + " ] : [ " + varType + " ] : >> [ " + serverName + "_dd ] ";
    	
    	try {  
    		
    		Hashtable test_dd = ((Db2DPFWrLdTest)obj).maxPhysicalReadsDDHash;
    		String key = "";
    		
    		// the lookup key is only set when the value carries a leading "+"
    		if(varInstanceName.startsWith("+")) {
    			key = varInstanceName.substring(1,varInstanceName.length());
    		}
    		ArrayList results = (ArrayList)test_dd.get(key);
    		if(results == null || results.size() == 0)
    			return;
    		for(int ii = 0; ii < results.size(); ii++)
    			addLine((String)results.get(ii));
    	} catch (Exception e) {
    		System.out.println(loginStr + "Exception in " + className + ".Db2DPFWrLdTest:" + e.toString());
    		e.printStackTrace();
    	} 
    	
    	try {
    		uploadStatus=uploadResults(serverName,dbName,critical,password,varPortNo,varInstanceName,varNumberOfMeshDevices,varType,varProfilePath);
    		if(uploadStatus==true) {
    			return;
    		}
    	} catch (Exception e) {
    		logToErrorFile("Error","Exception while uploading "+className);
    		e.printStackTrace();
    	}
	}

	/**
	 * Same flow as MaxElapsedTime_dd, reading maxPhysicalWritesDDHash.
	 */
	public void MaxPhysicalWrites_dd(String serverName, String dbName,  String userName, String critical, String password, String varPortNo, String varInstanceName, String varNumberOfMeshDevices, String varType, String varProfilePath, EgTest obj) {
    	String loginStr = " >> [ " + critical + " ] : [ " + className + " ] : [ " + varType + " ] : >> [ " + serverName + "_dd ] ";
    	
    	try {  
    		
    		Hashtable test_dd = ((Db2DPFWrLdTest)obj).maxPhysicalWritesDDHash;
    		String key = "";
    		
    		// the lookup key is only set when the value carries a leading "+"
    		if(varInstanceName.startsWith("+")) {
    			key = varInstanceName.substring(1,varInstanceName.length());
    		}
    		ArrayList results = (ArrayList)test_dd.get(key);
    		if(results == null || results.size() == 0)
    			return;
    		for(int ii = 0; ii < results.size(); ii++)
    			addLine((String)results.get(ii));
    	} catch (Exception e) {
    		System.out.println(loginStr + "Exception in " + className + ".Db2DPFWrLdTest:" + e.toString());
    		e.printStackTrace();
    	} 
    	
    	try {
    		uploadStatus=uploadResults(serverName,dbName,critical,password,varPortNo,varInstanceName,varNumberOfMeshDevices,varType,varProfilePath);
    		if(uploadStatus==true) {
    			return;
    		}
    	} catch (Exception e) {
    		logToErrorFile("Error","Exception while uploading "+className);
    		e.printStackTrace();
    	}
	}
}
