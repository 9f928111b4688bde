/*
 * Builds detailed-diagnosis lines for workspace measures and uploads them with the measure result.
 * Each public _dd method casts the test object passed as et to AWSWrkSpDesktopTest and strips the
 * first character of elementName to get a key. It then reads two of that object's tables for the
 * key: a per-condition table that gives a list of workspace ids, and ht_DDWrkSpace, which gives an
 * attribute map per id. getWorkSpaceDetails joins these into one fieldSep-separated line per id,
 * each line goes to addLine, and then uploadResults sends the result. The methods differ only in
 * which per-condition table they read and whether a flag on the test object gates them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AWSWrkSpDesktopTest_DD extends EgTest_DD {

	/**
	 * Holds the return value of the latest uploadResults call from any _dd method; if an upload
	 * throws, it keeps the value from the earlier call.
	 */
	boolean uploadStatus = false;

	public AWSWrkSpDesktopTest_DD(String hcType) {
		super(hcType);
	}

	/**
	 * Runs with no flag check and reads its ids from ht_DDfrconFail.
	 */
	public void Conn_failer_dd(String site, String targethost, String monId, String nbt, String user, String msrmntName,
			String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		String resultTitle = null;

		// Any exception here, such as a failed cast of et or a missing table, is swallowed, so the
		// upload below still runs, just with no detail lines.
		try {

			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;
			// Drops the first character before trimming: for example "/abc " becomes "abc". An
			// empty elementName makes substring throw, and the catch swallows it.
			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDfrconFail.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			// getWorkSpaceDetails returns null when the id list is missing or empty, and an empty
			// Vector when no id has attributes, so both cases are checked.
			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		// Kept apart from the first try so a detail failure cannot skip the upload, and an upload
		// failure is logged with a stack trace rather than swallowed.
		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD connection failuer");
		}

	}

	public void User_disconn_dd(String site, String targethost, String monId, String nbt, String user,
			String msrmntName, String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		String resultTitle = null;

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;

			// Returning inside the try leaves the whole method, so when the flag is off this
			// measure gets neither detail lines nor an upload.
			if (awsWrkSpct.needDDfrUserDisConn == false)
				return;

			String wrkspaceId = elementName.substring(1).trim();
			// Ids for this case come from ht_DDfrUserDisConn.
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDfrUserDisConn.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD user disconnect...");
		}
	}

	public void New_usrsession_dd(String site, String targethost, String monId, String nbt, String user,
			String msrmntName, String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		String resultTitle = null;

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;
			// Gated by needDDfrHealthy, the same flag as Wrkspace_avail_dd; ids come from
			// ht_DDNewUsrConn.
			if (awsWrkSpct.needDDfrHealthy == false)
				return;

			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDNewUsrConn.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD user disconnect...");
		}
	}

	public void Wrkspace_avail_dd(String site, String targethost, String monId, String nbt, String user,
			String msrmntName, String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		String resultTitle = null;

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;
			// Shares the needDDfrHealthy gate with New_usrsession_dd but reads its ids from
			// ht_DDfrHealthy.
			if (awsWrkSpct.needDDfrHealthy == false)
				return;

			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDfrHealthy.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD user disconnect...");
		}

	}

	public void User_conn_dd(String site, String targethost, String monId, String nbt, String user, String msrmntName,
			String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		String resultTitle = null;

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;

			// Gated by needDDfrUserCon; ids come from ht_DDfrUsrConn.
			if (awsWrkSpct.needDDfrUserCon == false)
				return;

			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDfrUsrConn.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD User disconnect ");
		}
	}

	/**
	 * Runs with no flag check, like Conn_failer_dd; ids come from ht_DDfrUnhealthy.
	 */
	public void Wrkspace_unhealth_dd(String site, String targethost, String monId, String nbt, String user,
			String msrmntName, String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		String resultTitle = null;

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;
			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDfrUnhealthy.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD User disconnect ");
		}
	}

	/**
	 * Runs with no flag check; ids come from ht_DDMaxLatency.
	 */
	public void Max_Sesion_Laten_dd(String site, String targethost, String monId, String nbt, String user,
			String msrmntName, String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;
			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDMaxLatency.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD User disconnect ");
		}

	}

	/**
	 * Runs with no flag check; ids come from ht_DDMaxLaunch.
	 */
	public void Max_Sesion_launch_dd(String site, String targethost, String monId, String nbt, String user,
			String msrmntName, String elementName, String dispValue, String realValue, String arg2, EgTest et) {

		try {
			AWSWrkSpDesktopTest awsWrkSpct = (AWSWrkSpDesktopTest) et;
			String wrkspaceId = elementName.substring(1).trim();
			Vector detials = getWorkSpaceDetails((Vector) awsWrkSpct.ht_DDMaxLaunch.get(wrkspaceId),
					(Hashtable) awsWrkSpct.ht_DDWrkSpace.get(wrkspaceId));

			if (detials != null && detials.size() > 0) {
				for (int i = 0, J = detials.size(); i < J; i++) {
					String aData = (String) detials.get(i);
					if (aData != null)
						addLine(aData);
				}
			}
		} catch (Exception e) {
		}

		try {
			uploadStatus = uploadResults(site, targethost, nbt, user, msrmntName, elementName, dispValue, realValue,
					arg2);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSWrkSpDesktopTest_DD User disconnect ");
		}

	}

	/**
	 * Turns a list of workspace ids into report lines, using the attribute map stored per id in
	 * wrkspcHt. It returns null for a null or empty list. Otherwise it returns a Vector that may
	 * be empty, because ids whose map is absent or empty are skipped. A null wrkspcHt with a
	 * non-empty list throws, and every caller catches that. Example: for ids ["a","b"] where only
	 * "a" has a map, the result is one line starting with "a".
	 */
	public Vector getWorkSpaceDetails(Vector workSpaceDetails, Hashtable wrkspcHt) {
		if (workSpaceDetails == null || workSpaceDetails.size() == 0)
			return null;
		else {
			Vector wrkspace_DD = new Vector();
			for (int i = 0; i < workSpaceDetails.size(); i++) {
				String wrkspcId = (String) workSpaceDetails.get(i);
				Hashtable wrkspcData = (Hashtable) wrkspcHt.get(wrkspcId);
				if (wrkspcData == null || wrkspcData.size() == 0)
					continue;

				// Every field defaults to "-", so a missing key still leaves a placeholder and
				// each line keeps eleven columns.
				String details = "";
				String regionname = "-";
				String IPAddress = "-";
				String ComputerName = "-";
				String UserData = "-";
				String ErrorMsg = "-";
				String clientipAddr = "-";
				String latency = "-";
				String SessionLaunch = "-";
				String Plaform = "-";
				String CmptType = "-";

				// The region column is filled from the Directory_Id key. A Hashtable cannot hold
				// null values, so a key that is present always yields a non-null value.
				if (wrkspcData.containsKey("Directory_Id"))
					regionname = (String) wrkspcData.get("Directory_Id");

				if (wrkspcData.containsKey("IPAddress"))
					IPAddress = (String) wrkspcData.get("IPAddress");

				if (wrkspcData.containsKey("ComputerName"))
					ComputerName = (String) wrkspcData.get("ComputerName");

				if (wrkspcData.containsKey("UserData"))
					UserData = (String) wrkspcData.get("UserData");

				if (wrkspcData.containsKey("Error_Message"))
					ErrorMsg = (String) wrkspcData.get("Error_Message");

				if (wrkspcData.containsKey("clientIpAddress"))
					clientipAddr = (String) wrkspcData.get("clientIpAddress");

				if (wrkspcData.containsKey("SessionLaunchTime"))
					SessionLaunch = (String) wrkspcData.get("SessionLaunchTime");

				if (wrkspcData.containsKey("InSessionLatency"))
					latency = (String) wrkspcData.get("InSessionLatency");

				if (wrkspcData.containsKey("clientPlatform"))
					Plaform = (String) wrkspcData.get("clientPlatform");

				if (wrkspcData.containsKey("ComputeType"))
					CmptType = (String) wrkspcData.get("ComputeType");

				if (wrkspcId != null) {
					// Column order differs from the declaration order: id, Directory_Id,
					// IPAddress, ComputerName, UserData, Error_Message, SessionLaunchTime,
					// InSessionLatency, clientIpAddress, clientPlatform, ComputeType. Reordering
					// shifts every column after the change.
					details = wrkspcId + fieldSep + regionname + fieldSep + IPAddress + fieldSep + ComputerName
							+ fieldSep + UserData + fieldSep + ErrorMsg + fieldSep + SessionLaunch + fieldSep + latency
							+ fieldSep + clientipAddr + fieldSep + Plaform + fieldSep + CmptType;
					wrkspace_DD.add(details);
				}
			}

			return wrkspace_DD;
		}
	}

}
