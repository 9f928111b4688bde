/*
 * Polls the host's session listing, counts the sessions whose state matches the localized
 * disconnected word, and keeps state between polls to tell new disconnects and quick reconnects
 * apart. computeMeasures gets its lines from a local command object or, when agentless with
 * perfmon, from a remote command run through XCmdGeneric. When domain reporting is on,
 * setClientNameWithUserName first refreshes the session-to-client maps. prevDisconnects and
 * disconnTimes carry over between calls, while the public lists are rebuilt on each call and then
 * read by the companion detail class. Each successful call adds three measures: all current
 * disconnects, new disconnects and quick reconnects.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Name           : CtxXcXADisconnTest
 * Purpose        : Reports disconnected client sessions, new disconnects and quick reconnects at regular intervals.
 ****************************************************/
public class CtxXcXADisconnTest extends GenericTest {

	public EgUtilities egutil = null;

	/**
	 * This string is both the remote command and the key under which EgLangInfo looks up the
	 * localized header and status words.
	 */
	private static String ctxCmd = "query session *";
	
	/**
	 * Created lazily from the NetBIOS name and set back to null when that name cannot be found, so
	 * the next poll builds a fresh one.
	 */
	private XCmdGeneric xcmdG = null;

	/**
	 * Count of disconnects that were absent from the previous poll, reported as the second
	 * measure.
	 */
	public int numDisconnects = 0;

	/**
	 * Filled with every disconnected line while parsing, then replaced by only the new ones;
	 * entries are lowercased listing rows.
	 */
	public ArrayList disconnDetails = new ArrayList();

	/**
	 * Null until a poll succeeds, and null again after a command failure; while it is null no
	 * disconnect counts as new, so that poll only seeds it.
	 */
	private ArrayList prevDisconnects = null;

	/**
	 * Maps each new disconnect line to the UTC millisecond time it was first seen. An entry leaves
	 * when its line vanishes, which makes it a quick reconnect, or when it outlives disconnLimit.
	 */
	public Hashtable disconnTimes = new Hashtable();

	public ArrayList reconnDetails = new ArrayList(); // Detail lines , for quick
														// reconnects

	public EgDateInfo dateInfo = new EgDateInfo();

	/**
	 * Reconnect window, which the constructor may replace with Reconnect_period minutes times
	 * msecPerMin.
	 */
	public long disconnLimit = 10L * EgConfigInfo.msecPerMin; // in mseconds

	public Hashtable sessionWithUserHash = new Hashtable();

	/**
	 * Maps a session id to the optional fourth helper field. Unlike the other maps it is not
	 * rebuilt on each call, so stale ids are pruned instead.
	 */
	public Hashtable sessionIdWithClientHash = new Hashtable();

	/**
	 * Maps a session id to a client name, which the detail class uses in place of the session
	 * name.
	 */
	public Hashtable sessionNameHash = new Hashtable();

	public boolean isReportByDomainName = false;

	/**
	 * Counts polls since the remote helper was last looked for; the check runs only while this is
	 * zero.
	 */
	private int tsClientCheckCt = 0;

	private static int maxTsClientCheckCt = 12;

	/**
	 * Copy of every line disconnected in the latest poll, whether new or not.
	 */
	public ArrayList totalDisconnList = new ArrayList();

	public boolean isReportByClientName = false;

	public CtxXcXADisconnTest(String args[]) {
		super(args);
		
		setMeasureCount(measureCount);
		
		// A value such as "5" gives five times msecPerMin; a non-numeric value throws inside the
		// try and keeps the ten-minute default.
		String reconnPeriod = getValueForParam("Reconnect_period");
		if (reconnPeriod != null && reconnPeriod.length() > 0) {
			try {
				disconnLimit = Integer.parseInt(reconnPeriod)
						* EgConfigInfo.msecPerMin;
			} catch (Exception e) {
			}
		}
		// Only "yes" or "true", in any case, turn this on; a missing parameter leaves it off.
		String reportByDomainName = getValueForParam("Report_by_domain_name");
		if (reportByDomainName != null
				&& (reportByDomainName.equalsIgnoreCase("yes") || reportByDomainName
						.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		} else {
			isReportByDomainName = false;
		}
		String reportByClientName = getValueForParam("Report_by_client_name");
		if (reportByClientName != null
				&& (reportByClientName.equalsIgnoreCase("yes") || reportByClientName
						.equalsIgnoreCase("true"))) {
			isReportByClientName = true;
		} else {
			isReportByClientName = false;
		}
		if(!meAgentless) {
			egutil = EgUtilities.createInstance();
		}
	}

	/**
	 * Clears the per-poll lists but keeps prevDisconnects, disconnTimes and
	 * sessionIdWithClientHash, which the next poll needs for comparison.
	 */
	public void freeTest() {
		reconnDetails = new ArrayList();
		disconnDetails = new ArrayList();
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		totalDisconnList = new ArrayList();
	}

	public void computeMeasures(Hashtable prevDisconnTimes) {
		ArrayList lines = null;
		ArrayList lines2 = null;

		ArrayList measures = new ArrayList();

		String detailLine = null;
		disconnDetails = new ArrayList();
		reconnDetails = new ArrayList();
		totalDisconnList = new ArrayList();

		ArrayList metricOutput = null;
		// When agentless without perfmon, neither branch runs and metricOutput stays null, so the
		// poll reports zero disconnects.
		if(!meAgentless) {
			EgCtxSessions command = new EgCtxSessions();
			command.execute();
			metricOutput = command.getLines();
		} else if (isPerfmon) {
			checkNbt() ;
			// Without a NetBIOS name the poll ends with an error and no measures. History is
			// dropped so the next poll starts over.
			if(nbtName == null) {
				errorMsg = "[CtxXcXADisconnTest] Failed to get the NETBios name for  " 
				           + targetHost ;
				setErrorMessage(errorMsg) ;
				xcmdG = null ;
				numDisconnects = 0 ;
				prevDisconnects = null ;
				return ;
			}
			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);
			}
			ArrayList resultList = xcmdG.executeRemoteCommand(ctxCmd);
			// Element 0 holds the output lines. A result with fewer than two elements counts as a
			// failure and also drops history.
			if (resultList == null || resultList.size() < 2) {
				System.out.println("[CtxXcXADisconnTest] Failed to run" + ctxCmd);
				numDisconnects = 0;
				prevDisconnects = null;
				return;
			}
			metricOutput = (ArrayList) resultList.get(0);
		}
		if (isReportByDomainName == true) {
			setClientNameWithUserName();
		}
		try {
			numDisconnects = 0;

			if (metricOutput != null && metricOutput.size() > 0) {

				String sessionNameStr = EgLangInfo.getAgentCommandSearch(
						ctxCmd, "SESSIONNAME");
				String disStr = EgLangInfo.getAgentCommandSearch(ctxCmd,
						"disc");
				String serviceStr = EgLangInfo.getAgentCommandSearch(ctxCmd,
						"services");
				serviceStr = serviceStr.toLowerCase();
				int sz = metricOutput.size();
				for (int k = 0; k < sz; k++) {
					String aline = (String) metricOutput.get(k);
					aline = aline.trim();
					// A leading ">" marks the current session and would otherwise keep a header
					// row from matching the checks below.
					if (aline.startsWith(">")) {
						aline = aline.substring(1);
					}
					if (aline.startsWith(sessionNameStr)
							|| aline.startsWith(serviceStr)) {
						continue;
					}
					aline = aline.toLowerCase();
					StringTokenizer st = new StringTokenizer(aline);
					int tokens = st.countTokens();
					// The state is read from the third token or, failing that, the fourth, so rows
					// with and without a leading session-name column both match. Rows with fewer
					// than three tokens are ignored.
					if (tokens >= 3) {
						String sessName = st.nextToken();
						String sessId = st.nextToken();
						String status = st.nextToken();
						if (status.equalsIgnoreCase(disStr)) {
							if (!disconnDetails.contains(aline)) {
								disconnDetails.add(aline);
							}
						} else if (tokens >= 4) {
							status = st.nextToken();
							if (status.equalsIgnoreCase(disStr)) {
								if (!disconnDetails.contains(aline)) {
									disconnDetails.add(aline);
								}
							}
						}
					}
				}

			}
			// Total current disconnects, reported as the first measure.
			int numdisconnects = disconnDetails.size();

			ArrayList currDisconnList = new ArrayList();
			// An empty poll sets prevDisconnects to an empty list rather than null, so disconnects
			// in the next poll count as new.
			if (numdisconnects <= 0) {
				numDisconnects = 0;
				disconnDetails = new ArrayList();
				prevDisconnects = new ArrayList();
			} else {
				currDisconnList = disconnDetails;
				numDisconnects = 0;
				disconnDetails = new ArrayList();
				if (prevDisconnects != null) {
					// Example: previous [A] and current [A, B] give disconnDetails [B],
					// numDisconnects 1 and a new timestamp for B only; A keeps any older timestamp
					// it has.
					for (int k = 0; k < numdisconnects; k++) {
						String val = (String) currDisconnList.get(k);
						if (!prevDisconnects.contains(val)
								&& !disconnDetails.contains(val)) {
							disconnDetails.add(val);
							disconnTimes.put(val, new Long(dateInfo
									.egetUTCDate(false)));
						}
					}
				}
				numDisconnects = disconnDetails.size();
				prevDisconnects = currDisconnList;
				// A separate copy is kept for the detail class, because currDisconnList is now
				// also prevDisconnects.
				totalDisconnList = (ArrayList) currDisconnList.clone();
			}

			// reconnect details
			double mindiff = 0;
			long now = 0;
			int myct = 0;
			// Any recorded line absent from this poll becomes a quick reconnect; after an empty
			// poll, every recorded line does.
			Enumeration enumer = disconnTimes.keys();
			now = dateInfo.egetUTCDate(false);
			while (enumer.hasMoreElements()) {
				String disconnStr = (String) enumer.nextElement();
				if (!currDisconnList.contains(disconnStr)) {

					Long disconnLong = (Long) disconnTimes.get(disconnStr);
					if (disconnLong == null) {
						continue;
					}
					disconnTimes.remove(disconnStr);
					long diff = disconnLong.longValue();
					long diff1 = now - diff;
					mindiff = diff1 / (double) EgConfigInfo.msecPerMin;
					// The detail is the listing line, the first-seen milliseconds and the elapsed
					// minutes, so the detail class sees at least five tokens. A gap of three times
					// msecPerMin gives 3.0.
					String detail = disconnStr + " " + diff + " " + mindiff;
					if (!reconnDetails.contains(detail)) {
						reconnDetails.add(detail);
					}
				}
			}
			// drop disconnect times older than the reconnect period
			long currDisconnTime = dateInfo.egetUTCDate(false);
			Enumeration disconnTimesEnumer = disconnTimes.keys();
			while (disconnTimesEnumer.hasMoreElements()) {
				String disconnId = (String) disconnTimesEnumer.nextElement();
				Long disconnLong = (Long) disconnTimes.get(disconnId);
				if (disconnLong == null) {
					continue;
				}
				// With the default ten-minute limit, a line first seen twelve minutes ago and
				// still disconnected is dropped here, so its later reconnect is not counted as
				// quick.
				if (currDisconnTime - disconnLong > disconnLimit) {
					disconnTimes.remove(disconnId);
				}
			}

			

			// The measures are added in this order: total disconnects, new disconnects, quick
			// reconnects.
			measures.add(new Double(numdisconnects));
			measures.add(new Double(numDisconnects));
			measures.add(new Double(reconnDetails.size()));
			addNewMeasure(measures);
		} catch (Exception e) {
			e.printStackTrace();
			numDisconnects = 0;
			disconnDetails = new ArrayList();
			prevDisconnects = new ArrayList();
			reconnDetails = new ArrayList();
			
		}
	}

	/**
	 * Runs TSClientUserNames.exe locally or on the remote host and parses its semicolon-separated
	 * lines: session id, user name, client name and an optional fourth field, where "-" means no
	 * value. sessionNameHash and sessionWithUserHash are refilled on each call, while
	 * sessionIdWithClientHash is updated in place.
	 */
	private void setClientNameWithUserName() {
		// String: 0-sessionid, 1-username, 2- clientname

		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();

		ArrayList linesList = new ArrayList();

		ArrayList lines = null;
		if(!meAgentless) {
			String cmd = EgInstallInfo.getInstallDir()
					+ "/lib/TSClientUserNames.exe localhost";
			EgCtxClient command = new EgCtxClient(cmd);
			command.execute();
			lines = command.getLines();
		} else {
			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);
			}
			// The remote helper is looked for, and copied when absent, only when the counter is
			// zero.
			if (tsClientCheckCt == 0
					&& xcmdG.checkForExeOnRemote("TSClientUserNames.exe") == false) {
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()
						+ "/lib/TSClientUserNames.exe", true);
			}
			tsClientCheckCt++;
			// The threshold is redrawn from getRandom on each poll, so the recheck interval varies
			// around maxTsClientCheckCt.
			if (tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
				tsClientCheckCt = 0;
			}
			ArrayList resultList = xcmdG.executeRemoteCommand(EgInstallInfo
					.getXCmdRemoteDirectory()
					+ "TSClientUserNames.exe localhost");
			// On failure the two maps stay empty from the reset above.
			if (resultList == null || resultList.size() < 2) {
				return;
			}
			lines = (ArrayList) resultList.get(0);
		}

		if (lines == null || lines.size() == 0) {
			return;
		}
		int sz = lines.size();
		for (int i = 0; i < sz; i++) {
			String currStr = (String) lines.get(i);
			if (currStr == null || currStr.trim().length() == 0) {
				continue;
			}
			currStr = currStr.trim().toLowerCase();
			StringTokenizer st = new StringTokenizer(currStr, ";");
			int numTokens = st.countTokens();
			if (numTokens >= 3) {
				String currSessId = st.nextToken();
				String currUserName = st.nextToken();
				String currClientName = st.nextToken();
				if (!currClientName.equals("-")) {
					sessionNameHash.put(currSessId, currClientName);
				}
				// The fourth field is read only when both reporting flags are on.
				if (isReportByDomainName && isReportByClientName
						&& numTokens >= 4) {
					String clientName = st.nextToken();
					if (clientName != null && clientName.trim().length() > 0
							&& !clientName.trim().equals("-")) {
						sessionIdWithClientHash.put(currSessId, clientName);
					}
				}
				linesList.add(currSessId);
				// A client name can collect several user names, and repeats are kept.
				if (!currUserName.equals("-") && !currClientName.equals("-")) {
					ArrayList userNameList = (ArrayList) sessionWithUserHash
							.get(currClientName);
					if (userNameList == null) {
						userNameList = new ArrayList();
					}
					userNameList.add(currUserName);
					sessionWithUserHash.put(currClientName, userNameList);
				}
			}
		}
		// Drops ids that no longer appear in the helper output, since this map survives between
		// calls.
		if (isReportByClientName && sessionIdWithClientHash != null
				&& sessionIdWithClientHash.size() > 0 && linesList != null
				&& linesList.size() > 0) {
			Enumeration eNumer = sessionIdWithClientHash.keys();
			while (eNumer.hasMoreElements()) {
				String currSessId = (String) eNumer.nextElement();
				if (currSessId == null) {
					continue;
				}
				if (!linesList.contains(currSessId)) {
					sessionIdWithClientHash.remove(currSessId);
				}
			}

		}
	}

	
	/**
	 * Scales EgMainAgent.getRandom() between half and one and a half times seedVal. For 12, a
	 * random value of 0.5 gives 6 + 0.5 × 12 = 12.
	 */
	public long getRandom(int seedVal) {
		double inc = (double) seedVal * 1.5;
		double decr = (double) seedVal * 0.5;
		return (long) (decr + EgMainAgent.getRandom() * (inc - decr));
	}

	public static void main(String args[]) {
		CtxXcXADisconnTest egTest = new CtxXcXADisconnTest(args);
		egTest.computeMeasures(new Hashtable());
	}

}
