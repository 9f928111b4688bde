/*
 * Collects the detail lines a ZoomWebinarTest has gathered for one event kind and uploads them
 * through the parent's result mechanism. Each public method reads one list field from the passed
 * test object and feeds every string to the inherited addLine in list order. It then calls the
 * inherited uploadResults once with the same context arguments and keeps the outcome in the shared
 * uploadStatus flag. Errors never propagate to the caller; they are written to standard error with
 * the full stack trace.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomWebinarTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call made by any method here. It starts
	 * false, and a method that returns early on a null or empty list leaves it holding the
	 * previous value.
	 */
	boolean uploadStatus=false;
	
	public ZoomWebinarTest_DD(String module) {
		super(module);
	}

	/**
	 * Uploads the created_dd lines of the given test. The type argument is accepted but not
	 * forwarded to uploadResults. A null or empty list returns before anything is added or
	 * uploaded; a list of three strings makes three addLine calls in index order and then one
	 * uploadResults call.
	 */
	public void created_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).created_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			// The message is the same in every method here, so the log shows the measure name and
			// instance type but not which list was being uploaded.
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading updated_dd instead.
	 */
	public void updated_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).updated_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading deleted_dd instead.
	 */
	public void deleted_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).deleted_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}

	/**
	 * Same steps as created_dd, reading started_dd instead.
	 */
	public void started_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).started_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}

	/**
	 * Same steps as created_dd, reading ended_dd instead.
	 */
	public void ended_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).ended_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}

	/**
	 * Same steps as created_dd, reading alert_dd instead.
	 */
	public void alert_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).alert_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading sharing_started_dd; the method name drops the underscore
	 * that the field name keeps.
	 */
	public void sharingstarted_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).sharing_started_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading sharing_ended_dd.
	 */
	public void sharingended_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).sharing_ended_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading reg_created_dd.
	 */
	public void regcreated_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).reg_created_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading reg_approved_dd.
	 */
	public void regapproved_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).reg_approved_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading reg_denied_dd.
	 */
	public void regdenied_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).reg_denied_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading reg_cancelled_dd.
	 */
	public void regcancelled_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).reg_cancelled_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading pcpnt_joined_dd.
	 */
	public void pcpntjoined_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).pcpnt_joined_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
	
	/**
	 * Same steps as created_dd, reading pcpnt_left_dd; like the others, a failure here is only
	 * printed, never rethrown.
	 */
	public void pcpntleft_dd(String egpath, String name, String type, String instance_type, String longName, String currLog, String currLogPath, String stackTrace, String toAddress, String lastModifiedDate, EgTest egTest) {
		try {
			ArrayList DDAl =(ArrayList)((ZoomWebinarTest)egTest).pcpnt_left_dd;
			if(DDAl==null || DDAl.size()==0) return;
			for(int i=0;DDAl.size()>i;i++) addLine((String)DDAl.get(i));
			uploadStatus = uploadResults(egpath, name, instance_type, longName, currLog, currLogPath, stackTrace, toAddress, lastModifiedDate);
			if(uploadStatus) return;
		} catch(Exception e) {
			String dbMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("ZoomWebinarTest-->["+instance_type+"] Error occurred while upload dd for "+name +" measure -- "+dbMsg);
		}
	}
}
