/*
 * Turns the suspicious-process list held by a ScrtySuspPrcsChcksTest into detail lines and uploads
 * them. mlcsPrcss_dd casts the parent test, writes one line per process map, then calls
 * uploadResults with the given identifiers.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrtySuspPrcsChcksTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public ScrtySuspPrcsChcksTest_DD(String reportingName) {
		super(reportingName);
	}

	public void mlcsPrcss_dd(String entity, String metric, String strAgentId, String moduleId, String instanceId, String dataType, String configId, String tstId,
			String strObjIndex, String execScriptName, EgTest parentObject) {
		ScrtySuspPrcsChcksTest scrty_PrcsChck = null;
		List mlcsPrcss_lst = null;
		Map mlcsPrcs_mp = null;
		String prcssName = null;
		String pid = null;
		String prcssPth = null;
		Date mlcsPrcsDt = null;
		try {
			scrty_PrcsChck = (ScrtySuspPrcsChcksTest) parentObject;
			mlcsPrcss_lst = scrty_PrcsChck.suspicious_DD;
			if (mlcsPrcss_lst != null) {
				for (int i = 0; i < mlcsPrcss_lst.size(); i++) {
					mlcsPrcs_mp = (HashMap) mlcsPrcss_lst.get(i);
					if (mlcsPrcs_mp != null) {
						// Missing fields become - and a missing time becomes the current date, so
						// each line has four ~!~-separated fields: name, formatted date, pid and
						// path.
						prcssName = (mlcsPrcs_mp.get("processName") != null) ? ((String) mlcsPrcs_mp.get("processName")) : "-";
						mlcsPrcsDt = (mlcsPrcs_mp.get("prcsIdntfdTime") != null) ? ((Date) mlcsPrcs_mp.get("prcsIdntfdTime")) : new Date();
						pid = (mlcsPrcs_mp.get("pid") != null) ? ((String) mlcsPrcs_mp.get("pid")) : "-";
						prcssPth = (mlcsPrcs_mp.get("prcsPath") != null) ? ((String) mlcsPrcs_mp.get("prcsPath")) : "-";
						addLine(prcssName + "~!~" + dateInfo.egetMgrDate(mlcsPrcsDt) + "~!~" + pid + "~!~" + prcssPth);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Runs even when building the lines failed; uploadStatus keeps its previous value if
			// the upload throws.
			uploadStatus = uploadResults(entity, metric, strAgentId, moduleId, instanceId, dataType, configId, tstId, strObjIndex);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
