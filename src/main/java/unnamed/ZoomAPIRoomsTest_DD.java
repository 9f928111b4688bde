/*
 * Uploads the detail rows that ZoomAPIRoomsTest gathered, one method per list: critical rooms,
 * rooms with warnings, and rooms without issues. Each method casts testDef to ZoomAPIRoomsTest,
 * reads the list field directly, passes every row to addLine in stored order, then calls
 * uploadResults once. An empty or null list returns before any upload, and any exception, such as
 * a testDef of another type, is logged with its stack trace rather than thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIRoomsTest_DD extends EgTest_DD {
	/**
	 * Shared by all three methods; it holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;

	public ZoomAPIRoomsTest_DD(String args) {
		super(args);
	}

	/**
	 * Reads whatever criticalRoomsDD holds at call time, so rows appear only after computeMeasures
	 * has filled it on the same test object.
	 */
	public void ZOCritRo_dd( String readDataFile,   String measureLabel, String appName,String reportingName, String origin,String dataType, String encoding, String severity, String type, String unit, EgTest testDef ) {
		
		try {
			ArrayList<String> criticalRoomsDD = ((ZoomAPIRoomsTest)(testDef)).criticalRoomsDD;
			if(criticalRoomsDD==null || criticalRoomsDD.size()==0) {
				return;
			}

			for(int i=0; criticalRoomsDD.size()>i; i++) {
				String details = criticalRoomsDD.get(i);
				// Each row is passed on as the fourteen-field string built by ZoomAPIRoomsTest,
				// with no splitting here.
				addLine(details);
			}
			
			uploadStatus = uploadResults( readDataFile, measureLabel, reportingName, origin, dataType, encoding, severity, type, unit);
			if (uploadStatus) {

			}
		}catch (Exception ex) {
			// Logged, not rethrown, so a failed upload for one measure does not stop the caller.
			String msg  = 	EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("ZoomAPIRoomsTest-->["+reportingName+"] Error occurred while upload dd for "+measureLabel+" measure -- "+msg);
		}
	}


	/**
	 * Same steps as ZOCritRo_dd, applied to warningRoomsDD.
	 */
	public void ZOWarnRo_dd( String readDataFile, String measureLabel, String appName,String reportingName, String origin,String dataType, String encoding, String severity, String type, String unit, EgTest testDef ) {
		
		try {
			ArrayList<String> warningRoomsDD = ((ZoomAPIRoomsTest)(testDef)).warningRoomsDD;
			if(warningRoomsDD==null || warningRoomsDD.size()==0) {
				return;
			}

			for(int i=0; warningRoomsDD.size()>i; i++) {
				String details = warningRoomsDD.get(i);
				addLine(details);
			}
			
			uploadStatus = uploadResults( readDataFile, measureLabel, reportingName, origin, dataType, encoding, severity, type, unit);
			if (uploadStatus) {

			}
		}catch (Exception ex) {
			String msg  = 	EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("ZoomAPIRoomsTest-->["+reportingName+"] Error occurred while upload dd for "+measureLabel+" measure -- "+msg);
		}

	}


	/**
	 * Same steps again, applied to roomswithoutIssuesDD.
	 */
	public void ZOWORo_dd( String readDataFile,   String measureLabel, String appName,String reportingName, String origin,String dataType, String encoding, String severity, String type, String unit, EgTest testDef ) {
		
		try {
			ArrayList<String> roomswithoutIssuesDD = ((ZoomAPIRoomsTest)(testDef)).roomswithoutIssuesDD;
			if(roomswithoutIssuesDD==null || roomswithoutIssuesDD.size()==0) {
				return;
			}

			for(int i=0; roomswithoutIssuesDD.size()>i; i++) {
				String details = roomswithoutIssuesDD.get(i);
				addLine(details);
			}
			
			uploadStatus = uploadResults( readDataFile, measureLabel, reportingName, origin, dataType, encoding, severity, type, unit);
			if (uploadStatus) {

			}
		}catch (Exception ex) {
			String msg  = 	EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("ZoomAPIRoomsTest-->["+reportingName+"] Error occurred while upload dd for "+measureLabel+" measure -- "+msg);
		}

	}

}
