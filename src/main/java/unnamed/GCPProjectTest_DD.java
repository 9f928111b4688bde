/*
 * Lists the active project names held by a GCPProjectTest as detail lines, then calls
 * uploadResults with the alert details it was given.
 */
package unnamed;

import java.util.ArrayList;

public class GCPProjectTest_DD extends  EgTest_DD {
	public boolean uploadStatus = false;
	public GCPProjectTest_DD(String testName) {
		super(testName);
	}
	
	
	public void Active_projects_dd(String name, String description,
			String value, String group, String entity, String system,
			String alertTypeName, String alertDefName, String alertSeverityName,
			String alertMessage, EgTest egtest) {

		// The cast of egtest to GCPProjectTest below throws if another test type is passed, and
		// the outer catch only prints the stack trace, so nothing is uploaded in that case.
		try {
			String projectName= null;
			String key=alertTypeName;
			if(key.startsWith("+")) key=key.substring(1);

			GCPProjectTest gcpProjectTest = (GCPProjectTest) egtest;

			ArrayList active_project_List = gcpProjectTest.total_active_projectList;
			// A null or empty project list returns early, so uploadResults is not called at all
			// and uploadStatus keeps its previous value.
			if ((active_project_List == null) || (active_project_List.size() == 0)) {
				return;
			}
			int activeListSize=active_project_List.size();
			for (int aa = 0; aa < activeListSize; aa++) {
				projectName= (String) active_project_List.get(aa);
				if (projectName == null || projectName.trim().length() == 0)
					continue;
				// Blank entries are skipped and the others are trimmed before being passed to
				// addLine.
				projectName=projectName.trim();
				addLine(projectName);
			}
			try {
				uploadStatus = uploadResults (name, description, group, entity,
					system, alertTypeName, alertDefName, alertSeverityName,
					alertMessage);

				if (uploadStatus == true) {
				} else {
				}
			} catch (Exception rr) {
				// If uploadResults throws, uploadStatus is not assigned and keeps its previous
				// value.
				logToErrorFile("Error", "Exception while uploading");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
