/*
 * Three near-identical methods turn one of three connection lists into output lines and then
 * upload them. Each method strips a leading "+" from the delimiter to build a key. It looks that
 * key up in the idle, running or queueing hashtable held by the HanaConnectionTest passed in as
 * otest. It feeds every string in the matching list to addLine. It then calls uploadResults with
 * its own arguments. A missing or empty list ends the method before the upload, while a failure in
 * the lookup is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaConnectionTest_DD extends EgTest_DD {

	/**
	 * Holds the boolean returned by the most recent uploadResults call from any of the three
	 * methods on this instance.
	 */
	boolean uploadStatus = false;
	/**
	 * Taken from the runtime class, so an instance of a subclass logs the subclass name.
	 */
	String className = this.getClass().getName();
	
	public HanaConnectionTest_DD(String testName) {
		super(testName);
		System.out.println(className + " constructor");
	}
	/**
	 * Reads the idle-connection list for the key taken from delimiter_; source_ is accepted but
	 * not read.
	 */
	public void totalIdleConnection_dd(String egtestname_, String paramname_, String source_, String entity_, String targetHost_,
							String portNo_, String delimiter_, String cmdstring_, String reportingName_, String Debuggable_,EgTest otest) {
		String logPrefix = " >> [ " + entity_ + " ] : [ " + className + " ] : [ " + reportingName_+ " ] : >> [ " + egtestname_ + "_dd ] ";
		
		System.out.println(logPrefix + "  called ...");
		ArrayList conn_arr;
		try {
			// If otest is not a HanaConnectionTest this cast throws ClassCastException, which the
			// catch below prints before the upload block still runs.
			Hashtable idleConnDDHash  =  ((HanaConnectionTest)otest).idleConnDDHash;
			
			String key = "";
			// Only a leading "+" produces a key, so "+db1" gives "db1" and any other delimiter
			// leaves the key empty; a null delimiter_ throws here and is caught below.
			if(delimiter_.startsWith("+")){
      	  	 	key = delimiter_.substring(1,delimiter_.length());
            }
			// A missing key or an empty list returns from the whole method, because the return
			// sits inside the try rather than a finally, so uploadResults is skipped.
			if ((conn_arr = (ArrayList) idleConnDDHash.get(key)) == null)
			    return;
			if (conn_arr.size() == 0) {
			    return;
			}
			for (int i = 0; i < conn_arr.size(); i++) {
			    String value = (String) conn_arr.get(i);
			    addLine(value);
			}
			
		} catch (Exception e) {
			System.out.println(logPrefix + "Exception in " + className + ".HanaBackUpDtTest:" + e.toString());
			e.printStackTrace();
		}
		try {
			// Reached after a successful copy or after a caught lookup failure, with the caller's
			// arguments passed through unchanged.
			uploadStatus = uploadResults(egtestname_, paramname_, entity_, targetHost_, portNo_, delimiter_, cmdstring_, reportingName_, Debuggable_);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	/**
	 * Follows the same flow as totalIdleConnection_dd but reads runningConnDDHash, and it also
	 * prints that table before the lookup.
	 */
	public void totalRunningConnection_dd(String egtestname_, String paramname_, String source_, String entity_, String targetHost_,
			String portNo_, String delimiter_, String cmdstring_, String reportingName_, String Debuggable_,EgTest otest) {
		String logPrefix = " >> [ " + entity_ + " ] : [ " + className + " ] : [ " + reportingName_ + " ] : >> [ " + egtestname_ + "_dd ] ";
		System.out.println(logPrefix + " totalRunningConnection_dd called ...");
		ArrayList conn_arr;
		try {
			Hashtable runningConnDDHash = ((HanaConnectionTest)otest).runningConnDDHash;
			System.out.println(" HanaConnectionTest runningConnDDHash :" + runningConnDDHash );
			
			String key = "";
			if(delimiter_.startsWith("+")){
      	  	 	key = delimiter_.substring(1,delimiter_.length());
            }
			if ((conn_arr = (ArrayList) runningConnDDHash.get(key)) == null)
			    return;
			if (conn_arr.size() == 0) {
			    return;
			}
			for (int i = 0; i < conn_arr.size(); i++) {
			    String value = (String) conn_arr.get(i);
			    addLine(value);
			}
		} catch (Exception e) {
			System.out.println(logPrefix + "Exception in " + className + ".HanaBackUpDtTest:" + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(egtestname_, paramname_, entity_, targetHost_, portNo_, delimiter_, cmdstring_, reportingName_, Debuggable_);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
	/**
	 * Follows the same flow again using queueingConnDDHash, printing the table before the lookup.
	 */
	public void totalQueueingConnection_dd(String egtestname_, String paramname_, String source_, String entity_, String targetHost_,
			String portNo_, String delimiter_, String cmdstring_, String reportingName_, String Debuggable_,EgTest otest) {
		String logPrefix = " >> [ " + entity_ + " ] : [ " + className + " ] : [ " + reportingName_ + " ] : >> [ " + egtestname_ + "_dd ] ";
		System.out.println(logPrefix + "  called ...");
		ArrayList conn_arr;
		try {
			Hashtable queueingConnDDHash =   ((HanaConnectionTest)otest).queueingConnDDHash;
			System.out.println("totalQueueingConnection_dd queueingConnDDHash :" + queueingConnDDHash );
			
			String key = "";
			if(delimiter_.startsWith("+")){
      	  	 	key = delimiter_.substring(1,delimiter_.length());
            }
			if ((conn_arr = (ArrayList) queueingConnDDHash.get(key)) == null)
			    return;
			if (conn_arr.size() == 0) {
			    return;
			}
			for (int i = 0; i < conn_arr.size(); i++) {
			    String value = (String) conn_arr.get(i);
			    addLine(value);
			}
		} catch (Exception e) {
			System.out.println(logPrefix + "Exception in " + className + ".HanaBackUpDtTest:" + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(egtestname_, paramname_, entity_, targetHost_, portNo_, delimiter_, cmdstring_, reportingName_, Debuggable_);
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
