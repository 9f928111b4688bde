/*
 * Writes detailed-diagnosis lines for the health test. Each method reads one record table filled
 * by YMRSrvcHlthTest.computeMeasures, adds the lines stored under one fixed service-name key, then
 * uploads the results.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class YMRSrvcHlthTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public YMRSrvcHlthTest_DD(String sDir) {
		super(sDir);
	}

	public void Service_incidents_dd (String topDir, String dateDir, String tDir,
			String tName, String entity, String rptName, String logicalGrp, String group, String dataFileName, String extraInfo, EgTest ttrp) {
		try {	

			// The passed test must be the YMRSrvcHlthTest instance holding the latest parse; a
			// null or empty table returns before any upload.
			YMRSrvcHlthTest t = (YMRSrvcHlthTest)ttrp;
			Hashtable servicInfoInc = t.servicInfoInc; 

			if( servicInfoInc == null || servicInfoInc.size() == 0 ) {
				return;
			}
			ArrayList Lines = (ArrayList) servicInfoInc.get("Yammer Enterprise");
			if(Lines != null && Lines.size()>0) {
				for( String str: (ArrayList<String>)Lines) {
					if(str != null && str.length() > 0) {
						// Entries are stored as id#message, so element 1 of the split drops the
						// id.
						str = str.split("#")[1];
						addLine(str);
					}
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try { 
			// The upload runs even when no line was added for that key; an exception here is
			// logged, not rethrown.
			uploadStatus = uploadResults(topDir, dateDir, tName, entity, rptName, logicalGrp, group, dataFileName, extraInfo); 
			if (!uploadStatus) return; 
		} catch(Exception e) { 
			logToErrorFile("Error", "Error Occured in (Yammer Servic Health Test) Service incidents dd"); 
		}// end of catch
	}//end of Service_incidents_dd

	public void Maintenance_events_dd (String topDir, String dateDir, String tDir,
			String tName, String entity, String rptName, String logicalGrp, String group, String dataFileName, String extraInfo, EgTest ttrp) {
		try {	

			// Same flow as the incidents method, over the advisory table.
			YMRSrvcHlthTest t = (YMRSrvcHlthTest)ttrp;
			Hashtable servicInfoMnc = t.servicInfoMnc; 

			if( servicInfoMnc == null || servicInfoMnc.size() == 0 ) {
				return;
			}
			ArrayList Lines = (ArrayList) servicInfoMnc.get("Yammer Enterprise");
			if(Lines != null && Lines.size()>0) {
				for( String str: (ArrayList<String>)Lines) {
					if(str != null && str.length() > 0) {
						str = str.split("#")[1];
						addLine(str);
					}
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		try { 
			uploadStatus = uploadResults(topDir, dateDir, tName, entity, rptName, logicalGrp, group, dataFileName, extraInfo); 
			if (!uploadStatus) return; 
		} catch(Exception e) { 
			logToErrorFile("Error", "Error Occured in (Yammer Servic Health Test dd) Maintenance events dd"); 
		}// end of catch
	}//end of Maintenance_events_dd
}
