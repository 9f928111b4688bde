/*
 * Writes the stored SNMP failure text for one info of a NetworkConnTest run as diagnosis lines,
 * then uploads whatever was added, even if that step threw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NetworkConnTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private NetworkConnTest obj = null;

	public NetworkConnTest_DD(String usr) {
		super(usr);
	}
	
	public void Result_msg_dd(String ip, String server, String typeOfServer,
			String targetHost, String fileName, String trapPgName,
			String msgLabel, String orderLabel, String targetTime, String tbName, EgTest obj2) {
		try {
			obj = (NetworkConnTest) obj2;
			Hashtable ddHash = obj.ddHash;
			String key = "";

			if (msgLabel.startsWith("+")) {
				// "+MIB-II" gives key "MIB-II", the name computeMeasures used. Without the "+" the
				// key stays empty.
				key = msgLabel.substring(1, msgLabel.length());
			}

			if (ddHash != null && ddHash.size() > 0) {
				ArrayList ddList = (ArrayList) ddHash.get(key);
				// Only a failed query has an entry, so a successful one uploads no lines.
				if (ddList != null && ddList.size() > 0) {
					for (int index = 0; index < ddList.size(); index++) {
						String ddLine = (String) ddList.get(index);
						System.out.println("NetworkConnTest_DD ddhash: "+ddHash+" info:"+key+" ddLine:"+ddLine);
						addLine(ddLine);
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "NetworkConnTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(ip, server, targetHost, fileName, trapPgName, msgLabel, orderLabel, targetTime, tbName);
			if (uploadStatus) {
			} else	return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

}
