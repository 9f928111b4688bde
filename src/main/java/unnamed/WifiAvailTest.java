/*
 * Reports Wi-Fi network availability and signal strength per SSID from the output of the Windows
 * netsh wlan commands. Each computeMeasures run lists the visible networks and groups the output
 * into one block per SSID. It parses each block into a value list of 100 and the signal
 * percentage, and reads the interface output to learn which SSIDs are connected. Profiles are
 * reported either all at once or through the configured display:pattern entries, which a simple
 * wildcard matcher checks. previousList keeps the first-seen time of every reported profile, so a
 * profile that disappears is still reported with 0 and -5 until the wait time passes.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WifiAvailTest extends GenericTest {
	
	private EgUtilities util = null;
	/**
	 * Maps each reported profile name to System.currentTimeMillis() at the moment it was first
	 * recorded; an entry leaves only after being missing longer than waitTime.
	 */
	private Hashtable previousList = null;
	private boolean showAll = false;
	/**
	 * Cleared after the first full run, which skips the missing-profile pass.
	 */
	private boolean firstTime = true;
	/**
	 * Holds the display:pattern strings the constructor builds, one per comma-separated
	 * Profile_name entry.
	 */
	private ArrayList configList = new ArrayList();
	/**
	 * Rebuilt by getUserProfileSignal: each SSID maps to its interface values joined with ~!~,
	 * with the channel last.
	 */
	public Hashtable userProfileDDHash = new Hashtable();
	/**
	 * Minutes that a vanished profile stays reported; the constructor replaces it with the hour
	 * parameter times 60.
	 */
	private double waitTime = 24.0;      //minutes
	private boolean connection = false;
	/**
	 * SSIDs whose interface section showed a connected value in the latest getUserProfileSignal
	 * call.
	 */
	private ArrayList conDev_List = new ArrayList();
	
	public WifiAvailTest (String input[]) {
		super(input);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		if (previousList == null) {
			previousList = new Hashtable();
		}
		// The value all selects every visible SSID; null or none leaves configList empty, and then
		// nothing gets reported.
		String pVal = getValueForParam("Profile_name");
		if (pVal != null && pVal.length() > 0) {
			pVal = pVal.trim();
			if (pVal.equalsIgnoreCase("all")) {
				showAll = true;
			} else {
				if (!pVal.equalsIgnoreCase("null") && !pVal.equalsIgnoreCase("none")) {
					StringTokenizer st = new StringTokenizer(pVal, ",");
					while (st.hasMoreTokens()) {
						String str = st.nextToken();
						if (str != null && str.length() > 0) {
							str = str.trim();
							//process the config and add to configList
							if (str.indexOf(":") == -1) {
								// An entry without a colon serves as both display name and
								// pattern, e.g. Home* becomes Home*:Home*.
								str = str.concat(":").concat(str);
							}
							configList.add(str);
						}
					}
				}
			}
		}
		
		String ignBadProf = getValueForParam("Ignore_unavailable_profiles(Hrs)");
		if (ignBadProf != null && ignBadProf.trim().length() > 0) {
			ignBadProf = ignBadProf.trim();
			if (!ignBadProf.equalsIgnoreCase("null") && !ignBadProf.equalsIgnoreCase("none")) {
				try {
					// A value that fails to parse keeps the 24-minute default; e.g. 1.5 hours
					// gives 90.0 minutes.
					waitTime = Double.parseDouble(ignBadProf) * 60;
				} catch (Exception ex) {
				}
			}
		}
		// Only yes or true, in any case, switch on connected-only reporting, which also suppresses
		// every 0/-5 placeholder below.
		String showOnly = getValueForParam("Show_only_connected_profile");
		if (showOnly != null && showOnly.length() > 0) {
			showOnly = showOnly.trim();
			if (showOnly.equalsIgnoreCase("yes") || showOnly.equalsIgnoreCase("true")) {
				connection = true;
			}

		}
	}
	/**
	 * Drops the per-run interface data; previousList, configList and firstTime persist across
	 * runs.
	 */
	public void freeTest () {
		userProfileDDHash = new Hashtable();
		conDev_List = new ArrayList();
	}
	public void computeMeasures(Hashtable hash) {
		String errMsg = null;
		try {
			if (meAgentless) {
				return;
			}
			// getUserProfiles runs first and creates util, which getUserProfileSignal then uses
			// without a null check.
			ArrayList outList = getUserProfiles();
			if (outList == null || outList.size() == 0) {
				errMsg = "current list does not having output. so it will return!";
				System.out.println("[" + entity + "] errMsg =>" + errMsg);
				return;
			}
			// An empty parse still continues when earlier profiles exist, so those can be reported
			// as missing.
			Hashtable hashTab = getParsedOutput(outList);
			if (hashTab == null || hashTab.size() == 0) {
				if (previousList == null || previousList.size() == 0) {
					errMsg = "current list and previous list does not having output. so it will return!!!";
					System.out.println("[" + entity + "] errMsg =>" + errMsg);
					return;
				}
			}
			getUserProfileSignal();
			if (showAll) {
				for (Enumeration ee = hashTab.keys(); ee.hasMoreElements();) {
					String profileName = (String) ee.nextElement();
					if (profileName == null || profileName.length() == 0) {
						continue;
					}
					profileName = profileName.trim();
					// get values
					ArrayList profDet = (ArrayList) hashTab.get(profileName);
					if (profDet == null || profDet.size() < 2) {
						continue;
					}
					// The time is stored once and later sightings do not refresh it, so the wait
					// time counts from the first sighting.
					if (!previousList.containsKey(profileName)) {
						long curTime = System.currentTimeMillis();
						previousList.put(profileName, new Long(curTime));

					}					
					if (connection) {
						if (conDev_List != null && conDev_List.contains(profileName)) {
							addNewMeasure(profileName, profDet);
						}
					} else {
						addNewMeasure (profileName, profDet);
					}
				}

			} else {
				//add whatever is specified in the show list
				int configListCount = configList.size();
				for (int i = 0; i < configListCount; i++) {
					String cc = (String) configList.get(i);
					if (cc == null || cc.length() == 0) {
						continue;
					}
					StringTokenizer stt = new StringTokenizer(cc, ":");
					// Entries take the form display:pattern; tokens after a second colon are
					// ignored.
					String dispName = stt.nextToken().trim();
					String profSS = stt.nextToken().trim();
					//check whether profSS is matching any profile name in hashtab or not?
					ArrayList profDet = null;
					
					boolean found = false;
					for (Enumeration ee = hashTab.keys(); ee.hasMoreElements();) {
						String profileNam = (String) ee.nextElement();
						if (profileNam == null || profileNam.length() == 0) {
							continue;
						}
						profileNam = profileNam.trim();
						// get values
						profDet = (ArrayList) hashTab.get(profileNam);

						// Each matching profile is reported under its own SSID, not dispName, so
						// one pattern can add several measures.
						if (patternMatch(profileNam, profSS)) {
							// add measure
							if (!previousList.containsKey(profileNam)) {
								long curTime = System.currentTimeMillis();
								previousList.put(profileNam, new Long(curTime));
							}
							if (connection) {
								if (connection && conDev_List != null && conDev_List.contains(profileNam)) {
									addNewMeasure(profileNam, profDet);
								}

							} else {
								addNewMeasure (profileNam, profDet);
							}
							found = true;
						}
					}
					// dispName gets 0 and -5 when no visible SSID matched its pattern.
					if (!found && !connection) {
						//add negative numbers.
						profDet = new ArrayList();
						profDet.add(new Double(0));
						profDet.add(new Double(-5));
						addNewMeasure(dispName, profDet);
					}
				}
			}
			// On the first run every stored profile was just seen, so the missing pass is skipped.
			if (firstTime) {
				firstTime = false;
				return; //first time so return
			}
			if (!connection && previousList != null && previousList.size() > 0) {
				// report profiles seen earlier that are missing now, until the wait time runs out
				for (Enumeration ee = previousList.keys(); ee.hasMoreElements();) {
					String profileNa = (String) ee.nextElement();
					if (profileNa == null || profileNa.trim().length() == 0) {
						continue;
					}
					profileNa = profileNa.trim();
					if (hashTab.containsKey(profileNa)) {
						continue;
					}
					long ll = ((Long) previousList.get(profileNa)).longValue();
					long curTime = System.currentTimeMillis();
					// Whole minutes since first sighting, truncated by integer division: 150000 ms
					// gives 2, and with a waitTime of 24 the profile is dropped once 24 minutes
					// have passed.
					long deltaTime = (curTime - ll) / (60 * 1000);
					if (deltaTime >= waitTime) {
						System.out.println("Profile name =>" + profileNa + " exceeds the waiting time =>" + waitTime + " so it is going to be removed from reporting!!");
						// Because the entry is removed, a later sighting of the profile starts a
						// fresh timestamp.
						previousList.remove(profileNa);
						continue;
					}
					// add negative numbers
					ArrayList profDet = new ArrayList();
					profDet.add(new Double(0));
					profDet.add(new Double(-5));
					addNewMeasure(profileNa, profDet);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns each SSID block into an entry of SSID mapped to [100, signal]. A block without a
	 * Signal line keeps -5 and an unparsable signal gives 0. A later block with the same SSID
	 * replaces an earlier one.
	 */
	private Hashtable getParsedOutput(ArrayList outList) {
		Hashtable hh = new Hashtable();
		try{
			int outListCount = outList.size();
			for (int i = 0; i < outListCount; i++) {
				double perc = -5;
				double dbm = -5;
				String ssid = "";
				ArrayList tmp = (ArrayList) outList.get(i);
				if (tmp == null || tmp.size() <= 0) {
					continue;
				}
				int tmpCount = tmp.size();
				for (int j = 0; j < tmpCount; j++) {
					String str = (String) tmp.get(j);
					if (str == null || str.trim().length() == 0) {
						continue;
					}
					str = str.trim();
					String tmpS = null;
					// A line such as SSID 1 : HomeNet yields HomeNet, the second colon-separated
					// token; BSSID lines do not start with SSID and are skipped.
					if (str.startsWith("SSID") && str.indexOf("SSID") > -1) {
						StringTokenizer st = new StringTokenizer(str, ":");
						if(st.countTokens() >= 2){
							tmpS = st.nextToken();
							ssid = st.nextToken().trim();
						}
					} else if (str.startsWith("Signal") && str.indexOf("Signal") > -1) {
						StringTokenizer st = new StringTokenizer(str, ":");
						if(st.countTokens() >= 2){
							tmpS = st.nextToken();
							tmpS = st.nextToken().trim();
							// A line such as Signal : 87% yields 87.0 once the percent sign is
							// removed.
							if (tmpS.endsWith("%")) {
								tmpS = tmpS.substring(0, tmpS.length() - 1);
							}
							try {
								dbm = Double.parseDouble(tmpS);
							} catch (Exception ex) {
								dbm = 0;
							}
						}
					}
				}
				if (ssid == null || ssid.trim().length() == 0) {
					continue;
				}
				ssid = ssid.trim();
				ArrayList ddd = new ArrayList();
				ddd.add(new Double(100));
				ddd.add(new Double(dbm));
				hh.put(ssid, ddd);
			}
		}catch(Exception ex){
			logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));
		}
		return hh;
	}
	
	/**
	 * Runs netsh wlan show networks mode=bssid, takes the output lines from element 0 of the
	 * result, and returns one list per SSID line holding that line and the nine lines after it.
	 * Any exception, such as fewer than ten lines remaining, is logged and the blocks gathered so
	 * far are returned.
	 */
	private ArrayList getUserProfiles() {
		ArrayList supList = new ArrayList();
		try{
			String cmd = "netsh wlan show networks mode=bssid";
			if (util == null) {
				util = EgUtilities.createInstance();
			}
			ArrayList outList = util.getExecOutputLines(cmd);
			if (outList == null || outList.size() < 2) {
				System.out.println("[" + "WifiAvailTest" + "] outList is NULL or size is Zero for the command =>" + cmd + " . So return!");
				return supList;
			}
			ArrayList tmp = (ArrayList) outList.get(0);
			if (tmp == null || tmp.size() == 0) {
				return supList;
			}
			ArrayList ll = null;
			int tmpSize = tmp.size();
			for (int i = 0; i < tmpSize; i++) {
				String str = (String) tmp.get(i);
				if (str == null || str.trim().length() == 0) {
					continue;
				}
				str = str.trim();
				if (str.startsWith("SSID") && str.indexOf("SSID") > -1) {
					// take the SSID line and the lines following it as one network block
					ArrayList supS = new ArrayList();
					int k = i + 10;
					for (int j = i; j < k; j++) {
						str = (String) tmp.get(j);
						// i advances with each copied line so the block's lines are not scanned
						// again as new SSID starts.
						i++;
						supS.add(str);
					}
					if (supS != null && supS.size() > 0) {
						supList.add(supS);
					}
				}
			}
		}catch(Exception ex){
			logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));
		}
		return supList;
	}
	
	/**
	 * Matches case-insensitively only when the pattern has no *, and case-sensitively otherwise.
	 * The pieces between each * must appear in order, anchored at the start or end when the
	 * pattern does not begin or end with *. E.g. Home*5G against HomeNet-5G: it starts with Home,
	 * ends with 5G, Home is found at 0, then 5G is found in Net-5G, so the result is true. A
	 * pattern made only of two or more stars yields no pieces and returns false.
	 */
	private boolean patternMatch(String strToMatch,String patt){
		
		if(patt.equals("*")) // If pattern is "*" it always matches. true is returned in this case.
			return true;
		if(patt.indexOf("*")<0)
			return strToMatch.equalsIgnoreCase(patt);
		boolean matching = false;
		int tokCount = 0;
		boolean matchStart = false;
		boolean matchEnd = false;
		if(!patt.startsWith("*"))
			matchStart = true;
		if(!patt.endsWith("*"))
			matchEnd = true;
		StringTokenizer st = new StringTokenizer(patt,"*"); 
		tokCount = st.countTokens(); 
		String sbuf = new String(strToMatch);
		String[] tokens = new String[tokCount];
		if(tokCount > 0){
			for(int i=0;i<tokCount;i++){
				tokens[i] = st.nextToken();
			}
		}else
			return false;
		int cursor = 0;
		// We require simple pattern match. Indices and all are not required.
		if(matchStart){
			if(!sbuf.startsWith(tokens[0]))
				return false;
		}
		if(matchEnd){
			if(!sbuf.endsWith(tokens[tokCount-1]))
				return false;
		}
		String modifiedTokenStr = null;
		for(int k=0;k<tokCount;k++){ 
			//Workaround added to handle .exe,.scr,.com,.bat,.pl,.vbs,.wsf,.wav,.prn
			//extensions 
			int lastDotInd = tokens[k].lastIndexOf(".");
			// A piece ending in one of the listed extensions loses the extension before the
			// in-order search, so app.exe is searched as app.
			if(lastDotInd >= 0){
				if((tokens[k].endsWith(".exe") || tokens[k].endsWith(".scr") || tokens[k].endsWith(".com") || 
						tokens[k].endsWith(".bat") || tokens[k].endsWith(".pl") || tokens[k].endsWith(".vbs") || 
						tokens[k].endsWith(".wsf") || tokens[k].endsWith(".wav") || tokens[k].endsWith(".prn")) ||
						(tokens[k].endsWith(".exe*") || tokens[k].endsWith(".scr*") || tokens[k].endsWith(".com*") || 
								tokens[k].endsWith(".bat*") || tokens[k].endsWith(".pl*") || tokens[k].endsWith(".vbs*") || 
								tokens[k].endsWith(".wsf*") || tokens[k].endsWith(".wav*") || tokens[k].endsWith(".prn*")))
					modifiedTokenStr = tokens[k].substring(0,lastDotInd);
				else
					modifiedTokenStr = tokens[k];
			}
			else
				modifiedTokenStr = tokens[k];
			int loc = 0;
			loc = sbuf.indexOf(modifiedTokenStr); 
			if(loc!= -1){
				matching = true;
			}else
				return false;
			int nextPartStartIndex = loc + modifiedTokenStr.length();
			// The search resumes after the matched piece, which enforces the order of the pieces.
			sbuf = new String(sbuf.substring(nextPartStartIndex));
		}
		return matching;
	}
	
	/**
	 * Parses netsh wlan show interface into userProfileDDHash and conDev_List, both replaced at
	 * the start so they reflect only the latest output. On a failure the error is logged and both
	 * keep whatever was filled so far.
	 */
	public void getUserProfileSignal() {
		userProfileDDHash = new Hashtable();
		conDev_List = new ArrayList();
		try{
			ArrayList out1 = util.getExecOutputLines("netsh wlan show interface");
			if (out1 == null || out1.size() < 2) {
				return;
			}
			ArrayList out = (ArrayList) out1.get(0);
			if (out == null || out.size() <= 0) {
				return;
			}
			double dbm = 0;
			boolean wifiProfileFlag = false;
			boolean connectFlag = false;
			String ss = "";
			String usedChannel = "";
			String comment = "";
			int sz = out.size();
			for (int i = 0; i < sz; i++) {
				String str = (String) out.get(i);
				System.out.println("[" + entity + "] str =>" + str);
				if (str == null || str.length() == 0) {
					continue;
				}
				str = str.trim();
				// Branch order matters: a BSSID line is caught by the next branch, so the SSID
				// branch only sees the SSID line.
				if (str.indexOf("Name") >= 0) {// start of an interface section
					wifiProfileFlag = true;
				} else if ((str.indexOf("Physical address") >= 0 || str.indexOf("Radio type") >= 0
						|| str.indexOf("Description") >= 0 || str.indexOf("Authentication") >= 0
						|| str.indexOf("State") >= 0 || str.indexOf("Network type") >= 0
						|| str.indexOf("Connection mode") >= 0 || str.indexOf("BSSID") >= 0) && (wifiProfileFlag == true)) {
					int ind = str.indexOf(":");
					if (ind > 0) {
						String tmp = str.substring(ind + 1);
						if (tmp != null && tmp.trim().length() > 0) {
							tmp = tmp.trim();
							// A value of connected, e.g. from the State line, marks the section's
							// SSID as connected when the section closes.
							if (tmp.equalsIgnoreCase("connected")) {
								connectFlag = true;
							}
						}
						if (tmp != null && tmp.trim().length() > 0) {
							// Each value is followed by ~!~, with - standing for an empty value;
							// the Channel value is appended last without a separator.
							usedChannel = usedChannel + tmp.trim() + "~!~";
						} else {
							usedChannel = usedChannel + "-" + "~!~";
						}
					}
				} else if (str.indexOf("Channel") >= 0 && wifiProfileFlag == true) {

					int ind = str.indexOf(":");
					if (ind > 0) {
						String tmp = str.substring(ind + 1);
						if (tmp != null && tmp.trim().length() > 0) {
							usedChannel = usedChannel + tmp.trim();
						} else {
							usedChannel = usedChannel + "-";
						}
					}
				} else if (str.indexOf("SSID") >= 0 && wifiProfileFlag == true) {
					int ind = str.indexOf(":");
					if (ind > 0) {
						ss = str.substring(ind + 1);
						if (ss != null && ss.trim().length() > 0) {
							ss = ss.trim();
						}
					}
				} else if (str.indexOf("Hosted network status") >= 0 && wifiProfileFlag == true) {
					// A Hosted network status line ends the section: the SSID is stored only if it
					// is non-empty, and the accumulators reset for the next section.
					if (ss != null && ss.trim().length() > 0) {
						userProfileDDHash.put(ss, usedChannel);
						if (connectFlag) {
							conDev_List.add(ss);
						}

					}
					wifiProfileFlag = false;
					usedChannel = "";
					ss = "";
				}
			}
		}catch(Exception ex){
			logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));
		}
	}
}
