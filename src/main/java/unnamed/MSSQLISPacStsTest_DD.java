/*
 * Forwards detailed-diagnosis rows collected by an MSSQLISPacStsTest into the EgTest_DD upload
 * path, one method per package status. Each *_dd method casts the supplied test to
 * MSSQLISPacStsTest and reads one status list from it, such as createdDDList or failedDDList. It
 * passes every string in that list to addLine and then calls uploadResults with the descriptor
 * arguments. A null or empty list returns before the upload, so nothing is sent for that status.
 * The methods share only uploadStatus and whatever addLine accumulates in the base class.
 */
package unnamed;

import java.util.ArrayList;

public class MSSQLISPacStsTest_DD extends EgTest_DD {

	/**
	 * Overwritten by every *_dd method, so it holds only the result of the most recent
	 * uploadResults call.
	 */
	boolean uploadStatus = false;
	ArrayList  measureList = new ArrayList();
	/**
	 * Taken from the runtime class, so a subclass reports its own name in the constructor trace
	 * and in the upload error text.
	 */
	String className = this.getClass().getName();
	
	/**
	 * dataDesc goes to EgTest_DD unchanged, and the class name is printed as a construction trace.
	 */
	public MSSQLISPacStsTest_DD(String dataDesc) {
		super(dataDesc);
		System.out.println(className +" constructor");
	}
	
	/**
	 * Sends the created-package rows; domainName is accepted but not passed to uploadResults, and
	 * test is expected to be an MSSQLISPacStsTest.
	 */
	public void createdPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			// A test of another type throws ClassCastException, and a null test throws
			// NullPointerException on the field read; both are caught below, and the upload block
			// still runs with no lines added from this list.
			ArrayList measureList = ((MSSQLISPacStsTest)test).createdDDList;
			
			// Returning here also skips uploadResults, so an empty list (size 0) produces no
			// upload at all for this status.
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				// Each element must be a String; a non-String element throws inside the try, lines
				// added before it are kept, and the upload still happens.
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Runs in its own try, so a failure here is logged to the error file and printed but
			// never propagates to the caller.
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as the created-package method, reading runningDDList instead.
	 */
	public void runningPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).runningDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading cancelledDDList.
	 */
	public void cancelledPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).cancelledDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading failedDDList; unlike the other methods, it also prints the whole list to
	 * stdout before the check and again after each added line.
	 */
	public void failedPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).failedDDList;
			System.out.println("measureList :"+measureList);
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
				System.out.println("measureList :"+measureList);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading pendingDDList.
	 */
	public void pendingPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).pendingDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading unexpectedlyEndedDDList.
	 */
	public void unexpectedlyEndedPacCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).unexpectedlyEndedDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading succeededDDList.
	 */
	public void succeededPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).succeededDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading stopppingDDList; the spelling must match the field on MSSQLISPacStsTest.
	 */
	public void stopppingPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).stopppingDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow, reading completedDDList; like the others, it returns without uploading when the
	 * list is null or empty.
	 */
	public void completedPackageCount_dd(String dataDesc, String measureUnits, String domainName, String profileId, String resourceId, String groupName,
		String ipAddress, String domainId, String instanceId, String timePeriod,EgTest test) {
		
		String logMessage = " >> [ "+profileId+" ] : [ "+className+" ] : [ "+instanceId+" ] : >> [ "+dataDesc + "_dd ] ";
		
		try {
			ArrayList measureList = ((MSSQLISPacStsTest)test).completedDDList;
			
			if (measureList == null || measureList.size() < 1) {
				return;
			}
			for (int i= 0; i< measureList.size(); i++) {
				String msg = (String)measureList.get(i);
				addLine(msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(dataDesc, measureUnits, profileId, resourceId, groupName, ipAddress, domainId, instanceId, timePeriod);
			if(uploadStatus) {
			}
		}catch(Exception ex) {			 
			logToErrorFile("Error", "Exception while uploading "+className);
			ex.printStackTrace();
		}
	}
    
	
}
