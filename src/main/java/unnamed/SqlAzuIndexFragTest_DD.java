/*
 * Supplies detail lines for the high and very-high fragmentation measures of SqlAzuIndexFragTest.
 * Each handler casts the given test, looks up its unique key in the matching hashtable and adds
 * each non-empty line. It then uploads the result. The upload is in its own try block, so it still
 * happens when reading the detail fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuIndexFragTest_DD extends EgTest_DD {
	

	boolean uploadStatus = false;
	/**
	 * Holds the last test passed to either handler. Each call overwrites it before use.
	 */
	private SqlAzuIndexFragTest obj = null;

	public SqlAzuIndexFragTest_DD(String s) {
		super(s);
	}

	
	public void Very_High_frag_indexes_dd(String entitytype, String ipaddress, String unusedParam,
			String entityname, String instanceid, String portno, String uniquekey,
			String category, String section, String subsection, EgTest abstractEgtest) {
		try {
			// If the test is another class, the cast throws; the exception is logged, and the
			// upload below still runs with no lines added.
			obj = (SqlAzuIndexFragTest) abstractEgtest;
			Hashtable veryHighDdMsgs = obj.VeryHighDDHash;

			int count = 0;
			if (veryHighDdMsgs != null)
				count = veryHighDdMsgs.size();

			if ((veryHighDdMsgs != null) && (count > 0)) {
				String modUnique = new String(uniquekey);
				// Keys are stored without a plus sign, so "+mydb:Disp" is looked up as
				// "mydb:Disp". The upload still gets the original key.
				if (uniquekey.startsWith("+")) {
					modUnique = uniquekey.substring(1, uniquekey.length());
				}

				ArrayList ddvals = (ArrayList) veryHighDdMsgs.get(modUnique);
				int vals = 0;
				if (ddvals != null)
					vals = ddvals.size();
				String perLine = "";
				for (int i = 0; i < vals; i++) {
					perLine = (String) ddvals.get(i);
					if (perLine != null && perLine.length() > 0) {
						// Null or empty entries are skipped, so they add no blank detail lines.
						addLine(perLine);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "SqlAzuIndexFragTest_DD "+e.toString());
			e.printStackTrace();
		}

		try {
			// A false status is ignored; only exceptions are logged.
			uploadStatus = uploadResults(entitytype, ipaddress, entityname,
					instanceid, portno, uniquekey, category, section, subsection);

			if (!uploadStatus) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", " VH Fragment Exception while uploading");
		}

	}

	

	/**
	 * Same steps as the very-high handler, but reads HighDDHash, which holds the result[1] lists.
	 */
	public void High_frag_indexes_dd(String entitytype, String ipaddress, String unusedParam,
			String entityname, String instanceid, String portno, String uniquekey,
			String category, String section, String subsection, EgTest abstractEgtest) {

		try {
			obj = (SqlAzuIndexFragTest) abstractEgtest;
			Hashtable highDdMsgs = obj.HighDDHash;

			int count = 0;
			if (highDdMsgs != null)
				count = highDdMsgs.size();

			if ((highDdMsgs != null) && (count > 0)) {
				String modUnique = new String(uniquekey);
				if (uniquekey.startsWith("+")) {
					modUnique = uniquekey.substring(1, uniquekey.length());
				}

				ArrayList ddvals = (ArrayList) highDdMsgs.get(modUnique);
				int vals = 0;
				if (ddvals != null)
					vals = ddvals.size();
				String perLine = "";
				for (int i = 0; i < vals; i++) {
					perLine = (String) ddvals.get(i);
					if (perLine != null && perLine.length() > 0) {
						addLine(perLine);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "  High Fragment SqlAzuIndexFragTest_DD "+ e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(entitytype, ipaddress, entityname,
					instanceid, portno, uniquekey, category, section, subsection);

			if (!uploadStatus) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", " High Fragment Exception while uploading");
		}
  }
}
