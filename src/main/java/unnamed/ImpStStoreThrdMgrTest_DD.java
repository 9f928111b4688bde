/*
 * Builds and uploads detailed-diagnosis lines for one statestore thread group from the rows that
 * ImpStStoreThrdMgrTest stored in hshDDThreadList. The descriptor after a leading "+" (unless it
 * ends with "*") is taken as the group name, underscores become dashes, and that name is looked up
 * in the test object's table. Each stored row is joined with fieldSep into one line and added with
 * addLine, and then uploadResults sends the collected lines. RunningThd_dd is the entry point and
 * passes an empty field name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreThrdMgrTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	public ImpStStoreThrdMgrTest_DD(String DBUrl) {
		super(DBUrl);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String DBUrl, String DBUserName, String DBPassword, String Entity, String logLoc, String flushRate, String myKWP,
			String instanceID, String appName, String extraArg, EgTest EgTestObj, String fieldName) {
		try {

			// The cast throws if EgTestObj is some other test type, which lands in the catch below
			// before any lines are added.
			ImpStStoreThrdMgrTest haObj = (ImpStStoreThrdMgrTest) EgTestObj;

			ArrayList arrayList = new ArrayList();
			long ddCharacterSize = 0l;
			String strInfo = "";

			// Checking which DD key, if +....(DD) or +...* (Trend)
			if (myKWP.startsWith("+") && !myKWP.endsWith("*")) {
				// A descriptor like "+x*" skips this, leaving strInfo empty so the lookup normally
				// finds nothing.
				strInfo = myKWP.substring(1, myKWP.length());
			}
			System.out.println("doDD : " + myKWP + " : trying to get the DD for key : " + strInfo);

			if (haObj != null) {

				strInfo = strInfo.replaceAll("_", "-");
				arrayList = (ArrayList) haObj.hshDDThreadList.get(strInfo);

			}
			// If DD arraylist is empty or null, do not upload.
			if (arrayList == null || arrayList.size() < 1) {
				return;
			}

			String row = null;
			for (int j = 0; j < arrayList.size(); j++) {
				StringBuffer LINE = new StringBuffer();

				ArrayList bigList = (ArrayList) arrayList.get(j);

				for (int i = 0; i < bigList.size(); i++) {
					row = String.valueOf(bigList.get(i));
					// Blank fields are written as "-", so a row of name, pid, running, user,
					// system always gives five fields joined by fieldSep.
					if (row == null || row.equals("") || row.trim().length() == 0)
						row = "-";
					if (i == bigList.size() - 1) {
						LINE.append(row);
					} else {
						LINE.append(row).append(fieldSep);
					}

				}

				System.out.println(className + " strInfo: " + strInfo + " fieldname: " + fieldName + " DD character size:" + ddCharacterSize + "  "
						+ LINE.toString());
				addLine(LINE.toString());

			}

		} catch (Exception e) {
			System.out.println("Exception in " + className + fieldName + ":" + e.toString());
			e.printStackTrace();
		}

		try {

			// Upload runs even when building the lines above threw, sending whatever lines were
			// added before the failure.
			uploadStatus = uploadResults(DBUrl, DBUserName, Entity, logLoc, flushRate, myKWP, instanceID, appName, extraArg);

			System.out.println(this.className + " uploadStatus: " + uploadStatus);

			if (uploadStatus)
				;
			else
				;

			return;

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
		return;
	}

	public void RunningThd_dd(String DBUrl, String DBUserName, String DBPassword, String Entity, String logLoc, String flushRate, String myKWP,
			String instanceID, String appName, String extraArg, EgTest EgTestObj) {
		generic_dd(DBUrl, DBUserName, DBPassword, Entity, logLoc, flushRate, myKWP, instanceID, appName, extraArg, EgTestObj, "");
	}

}
