/*
 * Writes the diagnosis lines for one severity of a NetTrapPriorityTest run and uploads them. The
 * four public methods are alike and differ only in which table of the test they read. Each one
 * turns msgLabel into an info key, formats one line per stored trap entry, then uploads. The
 * upload runs even if building the lines failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class NetTrapPriorityTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private NetTrapPriorityTest obj = null;

	public NetTrapPriorityTest_DD(String usr) {
		super(usr);
	}

	/**
	 * Reads criticalDDHash, so it adds lines only for infos that had a non-empty critical list in
	 * the last computeMeasures.
	 */
	public void Critical_traps_dd(String ip, String server, String typeOfServer, String targetHost, String fileName,
			String trapPgName, String msgLabel, String orderLabel, String targetTime, String tbName, EgTest obj2) {
		try {
			// The test object passed in must be a NetTrapPriorityTest; any other type throws
			// ClassCastException, which is logged, and the upload still runs.
			obj = (NetTrapPriorityTest) obj2;
			Hashtable ddHash = obj.criticalDDHash;
			String key = "";

			// "+LinkA" gives key "LinkA". A label without the leading "+" leaves the key empty, so
			// only an info stored under "" would match.
			if (msgLabel.startsWith("+")) {
				key = msgLabel.substring(1, msgLabel.length());
			}
			String line = "";
			String ddMsg = null;
			String msgBuff = "";
			if (ddHash != null && ddHash.size() > 0) {
				if (ddHash.containsKey(key)) {
					ArrayList ddList = (ArrayList) ddHash.get(key);
					if (ddList != null && ddList.size() > 0) {
						for (int index = 0; index < ddList.size(); index++) {
							// Each trap entry holds a device string at 0, a Date at 1, a type
							// string at 2, and message parts from index 3 onward.
							ArrayList lst = (ArrayList) ddList.get(index);
							String msgData = "";
							String trDev = (String) lst.get(0);
							Date ttime = (Date) lst.get(1);
							String ttType = (String) lst.get(2);
							// With type "linkDown" any part equal to "linkDown=any", ignoring
							// case, is left out of the message.
							String key1 = ttType + "=any";
							// The last entry loses its two trailing characters; "<type>=any" entries are skipped
							for (int ix = 3; ix < lst.size(); ix++) {
								String tt = (String) lst.get(ix);
								// The last part loses its final two characters before the
								// comparison. A last part shorter than two characters throws, and
								// the catch stops the remaining entries.
								if (ix + 1 == lst.size())
									tt = tt.substring(0, tt.length() - 2);
								if (tt.equalsIgnoreCase(key1) == false)
									msgData = msgData + tt;
							}
							// A "-" keeps the fourth field present when every part was dropped or
							// there were none.
							if (msgData == null || msgData.length() == 0)
								msgData = "-";
							// Device, time (Date.toString form), type and joined parts, split by
							// the inherited fieldSep.
							addLine(trDev + fieldSep + ttime + fieldSep + ttType + fieldSep + msgData);
						}
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", " NetTrapPriorityTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		try {
			// Whatever lines were added before any exception are still uploaded, and the outcome
			// is kept in uploadStatus.
			uploadStatus = uploadResults(ip, server, targetHost, fileName, trapPgName, msgLabel, orderLabel,
					targetTime, tbName);
			if (uploadStatus) {
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Same as Critical_traps_dd, but over majorDDHash (slot 1 of each ddHash entry).
	 */
	public void Major_traps_dd(String ip, String server, String typeOfServer, String targetHost, String fileName,
			String trapPgName, String msgLabel, String orderLabel, String targetTime, String tbName, EgTest obj2) {
		try {
			obj = (NetTrapPriorityTest) obj2;
			Hashtable ddHash = obj.majorDDHash;
			String key = "";
			if (msgLabel.startsWith("+")) {
				key = msgLabel.substring(1, msgLabel.length());
			}
			String line = "";
			String ddMsg = null;
			String msgBuff = "";
			if (ddHash != null && ddHash.size() > 0) {
				if (ddHash.containsKey(key)) {
					ArrayList ddList = (ArrayList) ddHash.get(key);
					if (ddList != null && ddList.size() > 0) {
						for (int index = 0; index < ddList.size(); index++) {
							ArrayList lst = (ArrayList) ddList.get(index);
							String msgData = "";
							String trDev = (String) lst.get(0);
							Date ttime = (Date) lst.get(1);
							String ttType = (String) lst.get(2);
							String key1 = ttType + "=any";
							for (int ix = 3; ix < lst.size(); ix++) {
								String tt = (String) lst.get(ix);
								if (ix + 1 == lst.size())
									tt = tt.substring(0, tt.length() - 2);
								if (tt.equalsIgnoreCase(key1) == false)
									msgData = msgData + tt;
							}
							if (msgData == null || msgData.length() == 0)
								msgData = "-";
							addLine(trDev + fieldSep + ttime + fieldSep + ttType + fieldSep + msgData);
						}
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", " NetTrapPriorityTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(ip, server, targetHost, fileName, trapPgName, msgLabel, orderLabel,
					targetTime, tbName);
			if (uploadStatus) {
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Same as Critical_traps_dd, but over minorDDHash (slot 2 of each ddHash entry).
	 */
	public void Minor_traps_dd(String ip, String server, String typeOfServer, String targetHost, String fileName,
			String trapPgName, String msgLabel, String orderLabel, String targetTime, String tbName, EgTest obj2) {
		try {
			obj = (NetTrapPriorityTest) obj2;
			Hashtable ddHash = obj.minorDDHash;
			String key = "";
			if (msgLabel.startsWith("+")) {
				key = msgLabel.substring(1, msgLabel.length());
			}
			String line = "";
			String ddMsg = null;
			String msgBuff = "";
			if (ddHash != null && ddHash.size() > 0) {
				if (ddHash.containsKey(key)) {
					ArrayList ddList = (ArrayList) ddHash.get(key);
					if (ddList != null && ddList.size() > 0) {
						for (int index = 0; index < ddList.size(); index++) {
							ArrayList lst = (ArrayList) ddList.get(index);
							String msgData = "";
							String trDev = (String) lst.get(0);
							Date ttime = (Date) lst.get(1);
							String ttType = (String) lst.get(2);
							String key1 = ttType + "=any";
							for (int ix = 3; ix < lst.size(); ix++) {
								String tt = (String) lst.get(ix);
								if (ix + 1 == lst.size())
									tt = tt.substring(0, tt.length() - 2);
								if (tt.equalsIgnoreCase(key1) == false)
									msgData = msgData + tt;
							}
							if (msgData == null || msgData.length() == 0)
								msgData = "-";
							addLine(trDev + fieldSep + ttime + fieldSep + ttType + fieldSep + msgData);
						}
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", " NetTrapPriorityTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(ip, server, targetHost, fileName, trapPgName, msgLabel, orderLabel,
					targetTime, tbName);
			if (uploadStatus) {
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Same as Critical_traps_dd, but over infoDDHash, which computeMeasures fills only when
	 * ddForInformTrap is set.
	 */
	public void Inform_traps_dd(String ip, String server, String typeOfServer, String targetHost, String fileName,
			String trapPgName, String msgLabel, String orderLabel, String targetTime, String tbName, EgTest obj2) {
		try {
			obj = (NetTrapPriorityTest) obj2;
			Hashtable ddHash = obj.infoDDHash;
			String key = "";
			if (msgLabel.startsWith("+")) {
				key = msgLabel.substring(1, msgLabel.length());
			}
			String line = "";
			String ddMsg = null;
			String msgBuff = "";
			if (ddHash != null && ddHash.size() > 0) {
				if (ddHash.containsKey(key)) {
					ArrayList ddList = (ArrayList) ddHash.get(key);
					if (ddList != null && ddList.size() > 0) {
						for (int index = 0; index < ddList.size(); index++) {
							ArrayList lst = (ArrayList) ddList.get(index);
							String msgData = "";
							String trDev = (String) lst.get(0);
							Date ttime = (Date) lst.get(1);
							String ttType = (String) lst.get(2);
							String key1 = ttType + "=any";
							for (int ix = 3; ix < lst.size(); ix++) {
								String tt = (String) lst.get(ix);
								if (ix + 1 == lst.size())
									tt = tt.substring(0, tt.length() - 2);
								if (tt.equalsIgnoreCase(key1) == false)
									msgData = msgData + tt;
							}
							if (msgData == null || msgData.length() == 0)
								msgData = "-";
							addLine(trDev + fieldSep + ttime + fieldSep + ttType + fieldSep + msgData);
						}
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", " NetTrapPriorityTest_DD " + ex.toString());
			ex.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(ip, server, targetHost, fileName, trapPgName, msgLabel, orderLabel,
					targetTime, tbName);
			if (uploadStatus) {
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
