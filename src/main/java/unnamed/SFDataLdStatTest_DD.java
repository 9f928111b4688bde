/*
 * Turns the failed-load lines gathered by SFDataLdStatTest into detail output. Each of the two
 * methods reads one list from the test object, adds every entry as a line, then uploads the
 * result. The bulk method reads loadFailedList and the pipe method reads snowPipeloadFailedList. A
 * null or empty list returns before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class SFDataLdStatTest_DD extends EgTest_DD {
	/**
	 * Keeps the outcome of the latest upload from either method.
	 */
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	public SFDataLdStatTest_DD(String entity) {
		super(entity);
		
	}

	public void SFLoadFailedCount_dd(String test, String group , String entity, String host ,
		String reportingName , String portNo,
		String monitorType, String startTime,
		String transName, String endTime, EgTest egTest) {
		String msg = " >> [ " + host + " ] : [ " + className + " ] : [ " + transName + " ] : >> [ " + test + "_dd ] ";
		ArrayList loadFailedList = null;
		try {
			// A failed cast, when egTest is not an SFDataLdStatTest, is caught below; the upload
			// still runs with whatever lines were added.
			loadFailedList = ((SFDataLdStatTest)egTest).loadFailedList;
			if (loadFailedList == null || loadFailedList.size() < 1) {
				return;
			}
			for (int i = 0; i < loadFailedList.size(); i++) {
				String loadStatus = (String)loadFailedList.get(i);
				addLine(loadStatus);
			}
		} catch (Exception e) {
			System.out.println(msg + "Exception in "+ className + ".SFDataLdStatTest():" + e.toString());
            e.printStackTrace();
		} 
		try {
			uploadStatus = uploadResults(test, group , host ,
				reportingName , portNo,
				monitorType, startTime,
				transName, endTime);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
			
		}
	} 

	
	public void SPLoadFailedCount_dd(String test, String group , String entity, String host ,
		String reportingName , String portNo,
		String monitorType, String startTime,
		String transName, String endTime, EgTest egTest) {
		String msg = " >> [ " + host + " ] : [ " + className + " ] : [ " + transName + " ] : >> [ " + test + "_dd ] ";
		ArrayList snowPipeloadFailedList = null;
		System.out.println(msg + "  SFDataLdStatTest called ...");
		try {
			// Same flow as SFLoadFailedCount_dd, but over the Snowpipe failure list.
			snowPipeloadFailedList = ((SFDataLdStatTest)egTest).snowPipeloadFailedList;
			if (snowPipeloadFailedList == null || snowPipeloadFailedList.size() < 1) {
				return;
			}
			for (int i = 0; i < snowPipeloadFailedList.size(); i++) {
				String loadStatus = (String)snowPipeloadFailedList.get(i);
				addLine(loadStatus);
			}
		} catch (Exception e) {
			System.out.println(msg + "Exception in "+ className + ".SFDataLdStatTest():" + e.toString());
            e.printStackTrace();
		} 
		try {
			uploadStatus = uploadResults(test, group , host ,
				reportingName , portNo,
				monitorType, startTime,
				transName, endTime);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
			
		}
	}
}
