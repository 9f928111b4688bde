/*
 * Supplies detailed-diagnosis lines for the large-collection measure by reading the ddHash table
 * of the MongoCluLgCollTest instance it is given, adding the stored rows for one descriptor, then
 * uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoCluLgCollTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	private MongoCluLgCollTest obj = null;

	public MongoCluLgCollTest_DD(String name)  {
		super(name);
	}

	public void Max_collection_count_dd(String projectFileName, String sheet,
			String suite, String caseId, String oraScript, String row,
			String ddScript, String argTC, String argToRun, String argStep, EgTest obj) {

		try {
			this.obj = (MongoCluLgCollTest)obj;
			Hashtable ddHashTable = this.obj.ddHash;

			String nKey = "";
			// ddScript "+host/db/coll" gives key "host/db/coll"; without a leading "+" the key
			// stays empty and matches no stored key, since each contains "/".
			if(ddScript.startsWith("+")) {
				nKey = ddScript.substring(1, ddScript.length());
			}
			if(ddHashTable != null && ddHashTable.size() > 0 ) {
				ArrayList lines =(ArrayList)ddHashTable.get(nKey);
				if(lines != null && lines.size()>0){
					for(int j =0; j < lines.size(); j++){
						addLine((String)lines.get(j));
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error", " MongoLargeCollTest_dd " + e.toString());
			e.printStackTrace();
		}
		// Upload is attempted even when reading the rows failed.
		try { // Upload the results
			uploadStatus = uploadResults(projectFileName, sheet, caseId,
					oraScript, row, ddScript, argTC, argToRun, argStep);
			if (uploadStatus == true) {
			} 
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
