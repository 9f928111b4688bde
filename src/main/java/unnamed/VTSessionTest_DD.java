/*
 * Turns the output of the Windows "query user" and "query session *" commands into per-session
 * detail rows, either locally or on a remote host, and uploads them for the active-session and
 * down-session measures. Active_sessions_dd first builds the list of valid session names with
 * getSessionList, then parses each user line, optionally enriches it with virtual-desktop and
 * geolocation attributes, and queues it with addLine before uploadResults. The owning
 * VTSessionTest holds the state shared between runs: currList, prevList and showMgrTimeHash keep
 * first-seen times per session key. Down_sessions_dd only reshapes lines already stored in
 * downSessionsDDList.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Dynamic discovery details for the active and disconnected user sessions.
 */
public class VTSessionTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	/**
	 * Command whose output supplies the user lines; it is also the key for looking up localized
	 * header and state words in EgLangInfo.
	 */
	private static String cmd = "query user";
	public EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * When true, each active-session row carries the extra desktop and geolocation attributes
	 * after the six base columns.
	 */
	boolean is714Mgr = false;

	public VTSessionTest_DD(String name) {
		super(name);

		String configFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
		IniFile iniFile = new IniFile(configFile);
		String mgrVersion = iniFile.getValue("MANAGER_SETTINGS","ManagerVersion");

		if( (mgrVersion != null) && (mgrVersion.trim().length()>0)  ) {
			// Plain lexicographic string comparison, so "7.1.4" and "7.1.5" set the flag while
			// "7.1.3" does not.
			if( mgrVersion.compareTo("7.1.4") >= 0 ) {
				is714Mgr = true;
			}
		}
	}


	/*
	 * This method scans the raw data and filters the valid.
	 * It creates the outputs and send to test class
	 **/
	public void Active_sessions_dd(String measureName, String measureType,
		String categoryType, String multiRowType, String detailedAttribs,
		String detailedTypes, String statusDependency, String statusExclusions,
		String keysForMultpleRows, String measureUnits, EgTest testInfo)
	{
		VTSessionTest aTest = (VTSessionTest)testInfo;
		// With no active sessions, the tracking state is reset so that stale first-seen times are
		// not reused when sessions appear again.
		if( aTest.active_Sessions <=0) {
			aTest.showMgrTimeHash = new Hashtable();
			aTest.currList = new ArrayList();
			aTest.prevList = new ArrayList();
			return;
		}

		ArrayList linesList = null;
		ArrayList usersList = null;
		Hashtable horizonDetDDHash = aTest.horizonDetDDHash;

		ArrayList sessionLines = null;

		String sessionCmd = "query session *";
		EgCtxSessions ctxSessions = null;

		// The local path runs the helper classes on this machine, while the agentless path sends
		// the same commands to the host named by nbtName.
		if ((aTest.meAgentless==false) && (aTest.egutil != null) ) {
			EgCtxUsers ctxUser = new EgCtxUsers();
			ctxUser.execute();
			linesList = ctxUser.getLines();

			ctxSessions = new EgCtxSessions();
			ctxSessions.execute();
			sessionLines = ctxSessions.getLines();

			if (linesList == null || linesList.size() == 0) {
				System.out.println("Failed to run"+ cmd);
				aTest.showMgrTimeHash = new Hashtable();
				aTest.currList = new ArrayList();
				aTest.prevList = new ArrayList();
				return;
			}
		} else {
			XCmdGeneric obj = null;
			obj = new XCmdGeneric(aTest.nbtName);
			ArrayList resultList = obj.executeRemoteCommand(cmd);
			ArrayList sessionResultList = obj.executeRemoteCommand(sessionCmd);

			// The remote result must hold at least two elements, and element 0 holds the output
			// lines.
			if (resultList == null || resultList.size() < 2 ) {
				System.out.println("Failed to run"+ cmd);
				aTest.showMgrTimeHash = new Hashtable();
				aTest.currList = new ArrayList();
				aTest.prevList = new ArrayList();
				return;
			}
			linesList = (ArrayList)resultList.get(0);
			sessionLines = (ArrayList)sessionResultList.get(0);
		}

		// Session names that contain '#' are used below to find where a user name containing
		// spaces ends.
		ArrayList sessList = getSessionList(sessionLines);

		/**
		 * Reset the previously collected rows before processing
		 * the current sessions
		 */
		clear();
		// currList is rebuilt each run so that it can be compared with prevList once the loop
		// finishes.
		aTest.currList = new ArrayList();
		if ((linesList != null)
				&& linesList.size() > 0) {
			usersList = linesList;
		} else {
			return;
		}
		int size = usersList.size();
		String line = null;
		String userName=null;
		String sessionID= null;
		String sessionName = null;
		String state = null;
		String idleTime = null;
		String logonTime = null;
		String date= null;
		String dateTime= null;
		String hashKey= "";

		String agentSearchString = "USERNAME";
		agentSearchString = EgLangInfo.getAgentCommandSearch(cmd,agentSearchString);
		String activeToCompare = "active";
		activeToCompare = EgLangInfo.getAgentCommandSearch(cmd,activeToCompare);
		// The leading space keeps the word from matching inside a longer token when state lines
		// are filtered below.
		activeToCompare = " "+activeToCompare.toLowerCase();

		ArrayList ipList = new ArrayList();
		// Gathers one IP per desktop entry so the geolocation service can be primed with all of
		// them before the per-session lookups run.
		if((horizonDetDDHash!=null)&&(horizonDetDDHash.size()>0)){
			Enumeration enumKeys = horizonDetDDHash.keys();
			while(enumKeys.hasMoreElements()){
				String sid = (String)enumKeys.nextElement();
				if((sid==null)||(sid.trim().length()==0))continue;
				String vmDet = (String)horizonDetDDHash.get(sid.trim());
				if((vmDet==null)||(vmDet.trim().length()==0))continue;
				ArrayList valuesList = myTokenizer(vmDet.trim(),"#~#");
				// An entry needs at least 15 "#~#" fields, and fields 0 to 14 are read by
				// position.
				if((valuesList==null)||(valuesList.size()<15))continue;

				String poolID = (String)valuesList.get(0);
				String vmName = (String)valuesList.get(1);
				String physicalMachine = (String)valuesList.get(2);
				String ip = (String)valuesList.get(3);
				String desktopPoolName = (String)valuesList.get(4);
				String dmlIP = (String)valuesList.get(5);
				String hostName = (String)valuesList.get(6);
				String macAddress = (String)valuesList.get(7);
				String cpuUsage = (String)valuesList.get(8);
				String memUsage = (String)valuesList.get(9);
				String diskUsage = (String)valuesList.get(10);
				String diskQueue = (String)valuesList.get(11);
				String pcoipPings = (String)valuesList.get(12);
				String pcoipPacketLoss = (String)valuesList.get(13);
				String rdpPings = (String)valuesList.get(14);
				// When an 18th field exists, the first address in its comma list replaces field 3,
				// so "a,b" yields "a" and "a" stays "a".
				if(valuesList.size() >17) {
					String totalIPs = (String)valuesList.get(17);
					if((totalIPs!=null)&&(totalIPs.trim().length() > 0)){
						totalIPs = totalIPs.trim();
						int idx = totalIPs.indexOf(",");
						if(idx>0) {
							ip = totalIPs.substring(0,idx);
						} else {
							ip = totalIPs;
						}
					}
				}
				if((ip!=null)&&(ip.trim().length()>0)) {
					ipList.add(ip);
				}
			}
		}


		GeoLocalXmlFile xmlLocFile = new GeoLocalXmlFile(aTest.reportingName);
		ArrayList geolocList = null;
		GeoLocationInfo geoLocationInfoObj = GeoLocationInfo.getInstance();
		if((ipList!=null)&&(ipList.size()>0)) {
			geoLocationInfoObj.setIPAddresses(ipList);
		}

		for (int q = 0; q < size; q++) {
			line = (String) usersList.get(q);
			if (line == null || line.length()==0) {
				continue;
			}
			line = line.trim();
			// Skips the localized header, lines that are not in the active state, and lines whose
			// session column is a console, ICA or RDP listener.
			if (line.startsWith(agentSearchString)
					|| line.toLowerCase().indexOf(activeToCompare) < 0
					|| line.toLowerCase().indexOf("ica-tcp#") > 0
					|| line.toLowerCase().indexOf("rdp-tcp#") > 0
					|| line.toLowerCase().indexOf("console") > 0) {
				continue;
			}
			StringTokenizer strTok = new StringTokenizer(line);
			int cntToken = strTok.countTokens();
			//User names may contain spaces
			if (cntToken >= 7) {
				userName = strTok.nextToken();
				int validateToken = 7;
				// A trailing AM/PM adds one token to the logon time, so seven tokens are expected
				// with it and six without. With eight tokens ending in "PM", the count exceeds 7
				// and the session-name search runs. With exactly seven ending in "AM", there is no
				// session column and the name becomes "NONE".
				if(!(line.toLowerCase().endsWith("am") || line.toLowerCase().endsWith("pm"))) {
					validateToken = 6;
				}
				if(cntToken > validateToken) {
					try {
						int sessionNameIndex = 0;
						// The user token has already been consumed, so this walks the following
						// tokens until one is a known session name, leaving the tokenizer
						// positioned just after it.
						for(int p=2;p<cntToken;p++) {
							sessionName = strTok.nextToken();
							if(sessList.contains(sessionName)) {
								sessionNameIndex = p;
								break;
							}
						}
						// A match beyond position 2 means the user name spans several tokens, so
						// the whole prefix of the line before the session name is taken as the
						// user name.
						if((sessionNameIndex>2) && (sessionNameIndex != 0) ){
							int idx = line.indexOf(sessionName);
							userName = line.substring(0,idx);
						}
						// "query user" marks the caller's own session with a leading '>'.
						if(userName.startsWith(">")){
							userName = userName.substring(1);
						}
						userName = userName.trim();
						if ((sessionName == null)
								|| (sessionName.length()==0)) {
							sessionName = "NONE";
						} else if (sessionName.startsWith("ica")
								|| sessionName.startsWith("ICA")) {
							continue;
						}
					} catch(Exception e) {
						sessionName = "NONE";
					}
				} else {
					sessionName = "NONE";
				}
				// The remaining columns are read in fixed order: ID, state, idle time, logon date
				// and logon time.
				sessionID = strTok.nextToken();
				state = strTok.nextToken();
				idleTime = strTok.nextToken();
				date = strTok.nextToken();
				logonTime = strTok.nextToken();
				//The logon time may be followed by an AM/PM token

				if (strTok.hasMoreTokens()) {
					logonTime = logonTime + " "+ strTok.nextToken();
				}

				dateTime = date + " " + logonTime;
				// The key user~session~ID identifies a session across runs for the first-seen time
				// tracking.
				hashKey = userName +'~'+sessionName+'~'+sessionID;
				aTest.currList.add(hashKey);

				/* Measuring logged in time */
				if (aTest.showMgrTime) {
					if(!aTest.showMgrTimeHash.containsKey(hashKey)) {
						dateTime = dateInfo.egetDateUS();
						aTest.showMgrTimeHash.put(hashKey,dateTime);
					} else {
						dateTime = (String) aTest.showMgrTimeHash.get(hashKey);
					}
				}

				// With domain reporting, the user name is looked up by session name. If it is
				// missing, an agentless run keeps the parsed name, while a local run refreshes the
				// map once and skips the row if the name is still missing.
				if(!aTest.isReportByDomainName) {
				} else {
					String original_userName = userName;
					userName = (String) aTest.sessionNameHash.get(sessionName);
					if ((userName != null)&& (userName.length() > 0)) {

					} else {
						if(aTest.meAgentless) {
							userName = original_userName;
						} else {
							aTest.setClientNameWithUserName(true);
							userName = (String) aTest.sessionNameHash.get(sessionName);
							if ((userName == null)
									|| (userName.length() < 1)) {
								continue;
							}
						}
					}
				}

				String detailedAttVals = "";
				if((horizonDetDDHash!=null)&&(horizonDetDDHash.size()>0)){
					// Desktop details are keyed by session ID. If there are fewer than 15 fields,
					// the raw string is kept unchanged.
					String vmDet = (String)horizonDetDDHash.get(sessionID);
					detailedAttVals = vmDet;
					ArrayList valuesList = myTokenizer(vmDet,"#~#");
					if((valuesList!=null)&&(valuesList.size()>=15)){

						String med_city = "Unknown";
						String med_isp = "Unknown";
						String med_continent = "Unknown";
						String med_country = "Unknown";
						String med_latitude = "-";
						String med_longitude = "-";

						String poolID = (String)valuesList.get(0);
						String vmName = (String)valuesList.get(1);
						String physicalMachine = (String)valuesList.get(2);
						String ip = (String)valuesList.get(3);
						String desktopPoolName = (String)valuesList.get(4);
						String dmlIP = (String)valuesList.get(5);
						String hostName = (String)valuesList.get(6);
						String macAddress = (String)valuesList.get(7);
						String cpuUsage = (String)valuesList.get(8);
						String memUsage = (String)valuesList.get(9);
						String diskUsage = (String)valuesList.get(10);
						String diskQueue = (String)valuesList.get(11);
						String pcoipPings = (String)valuesList.get(12);
						String pcoipPacketLoss = (String)valuesList.get(13);
						String rdpPings = (String)valuesList.get(14);
						if(valuesList.size() >17) {
							String totalIPs = (String)valuesList.get(17);
System.out.println("[VTSessionTest_DD] the totalIPs ==>"+totalIPs);
							if((totalIPs!=null)&&(totalIPs.trim().length() > 0)){
								totalIPs = totalIPs.trim();
								int idx = totalIPs.indexOf(",");
								if(idx>0) {
									ip = totalIPs.substring(0,idx);
								} else {
									ip = totalIPs;
								}
							}
						}
						// The geolocation singleton is tried first, then the local XML file. The
						// defaults "Unknown" and "-" stay in place when neither returns at least
						// six values.
						geolocList = geoLocationInfoObj.getGeoLocationDetails(ip);
						if((geolocList!=null)&&(geolocList.size()>=6)){
							med_city = (String)geolocList.get(0);
							med_isp = (String)geolocList.get(1);
							med_continent = (String)geolocList.get(2);
							med_country = (String)geolocList.get(3);
							med_latitude = (String)geolocList.get(4);
							med_longitude = (String)geolocList.get(5);
						} else {
							try {
								geolocList = xmlLocFile.getLocation(ip);
							} catch(Exception e){}
							if((geolocList!=null)&&(geolocList.size()>=6)){
								med_city = (String)geolocList.get(0);
								med_isp = (String)geolocList.get(1);
								med_continent = (String)geolocList.get(2);
								med_country = (String)geolocList.get(3);
								med_latitude = (String)geolocList.get(4);
								med_longitude = (String)geolocList.get(5);
							}
						}
						// The fifteen desktop fields are joined with "~!~" into one attribute, and
						// the six location values follow as separate fieldSep columns.
						detailedAttVals = poolID + "~!~" +vmName + "~!~" +physicalMachine + "~!~" +ip + "~!~" +desktopPoolName + "~!~" +dmlIP+
							"~!~" +hostName + "~!~" +macAddress + "~!~" +cpuUsage + "~!~" +memUsage + "~!~" +diskUsage + "~!~" +diskQueue+
							"~!~" +pcoipPings + "~!~" +pcoipPacketLoss + "~!~" +rdpPings;

						detailedAttVals = detailedAttVals +fieldSep+med_city+fieldSep+ med_isp +fieldSep+ med_continent+
							fieldSep+med_country+fieldSep+ med_latitude +fieldSep+ med_longitude;
					}
				}

				String sysDet = null;
				if(is714Mgr) {
					sysDet = userName + fieldSep + sessionName + fieldSep + sessionID + fieldSep +
						state + fieldSep + idleTime + fieldSep + dateTime + fieldSep + detailedAttVals;
				} else {
					sysDet = userName + fieldSep + sessionName + fieldSep + sessionID + fieldSep +
						state + fieldSep + idleTime + fieldSep + dateTime;
				}
				addLine(sysDet);
			}
		}
		// Drops first-seen times for sessions that ended since the last run, then keeps a copy of
		// this run's keys for the next comparison.
		if (aTest.showMgrTime) {
			int prevLstSize = aTest.prevList.size();
			for (int i = 0; i < prevLstSize; i++) {
				String key = (String) aTest.prevList.get(i);
				if (!aTest.currList.contains(key)) {
					aTest.showMgrTimeHash.remove(key);
				}
			}
			aTest.prevList = (ArrayList) aTest.currList
					.clone();
		}

		try
		{
			uploadStatus = uploadResults (measureName, measureType,
				multiRowType, detailedAttribs,
				detailedTypes, statusDependency, statusExclusions,
				keysForMultpleRows, measureUnits);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Splits on a literal multi-character delimiter and trims each piece, keeping empty pieces.
	 * For example, "a #~# b#~#" yields "a", "b" and "". Null or empty input gives an empty list.
	 */
	public static ArrayList myTokenizer(String str,String delim)
	{
		if((str==null)||(str.length()==0))return new ArrayList();
		ArrayList arr=new ArrayList();

		String temp=null;
		int begin = 0;
		int end = 0;
		try{
			end = str.indexOf(delim);
			while (end >=0) {
				temp = str.substring(begin, end);
				arr.add(temp.trim());
				begin = end + delim.length();
				end = str.indexOf(delim, begin);
			}
			temp = str.substring(begin);
			arr.add(temp.trim());
		}catch(Exception e){
			String errorLog = EgInstallInfo.getStackTraceAsString(e);
			System.err.println(errorLog);
		}

		return arr;
	}


	/**
	 * Returns the names from "query session *" lines that have at least four tokens and a first
	 * token containing '#', with any leading '>' for the current session removed.
	 */
	private ArrayList getSessionList(ArrayList linesList) {

		int size = linesList.size();
		String line = null;
		String sessionName = null;
		ArrayList retList = new ArrayList();
		String agentSearchString = "SESSIONNAME";
		agentSearchString = EgLangInfo.getAgentCommandSearch("query session *",agentSearchString);

		for (int q = 0; q < size; q++) {
			line = (String) linesList.get(q);
			if (line == null || line.length() == 0) {
				continue;
			}
			line = line.trim();
			if (line.startsWith(agentSearchString)) {
				continue;
			}
			StringTokenizer strTok = new StringTokenizer(line);
			int cntToken = strTok.countTokens();
			if (cntToken < 4) {
				continue;
			}
			sessionName = strTok.nextToken();
			if(sessionName.indexOf("#")<0) {
				continue;
			}
			if(sessionName.startsWith(">")) {
				sessionName = sessionName.substring(1,sessionName.length());
			}

			retList.add(sessionName);
		}

		return retList;
	}


	/*
	 * This method scans the raw data and filters the valid.
	 * It creates the outputs and send to test class
	 **/
	public void Down_sessions_dd(String measureName, String measureType,
		String categoryType, String multiRowType, String detailedAttribs,
		String detailedTypes, String statusDependency, String statusExclusions,
		String keysForMultpleRows, String measureUnits, EgTest testInfo)
	{
		VTSessionTest aTest = (VTSessionTest)testInfo;
		// Each element is a raw text line already collected by the test. Only the session ID and
		// idle time are taken from it, and the remaining columns stay "-".
		ArrayList disSessList = aTest.downSessionsDDList;
		if((disSessList==null)||(disSessList.size()==0))return;

		int size = disSessList.size();
		for(int i=0; i<size; i++)
		{
			String disSess = (String)disSessList.get(i);
			if(disSess==null) continue;

			disSess = disSess.trim();
			StringTokenizer strTok = new StringTokenizer(disSess);
			int cntToken = strTok.countTokens();
			String stationName = "-";
			String clientName = "-";
			String sessID = "0";
			String idleTime = "-";
			String domainName = "-";
			String userName = "-";

			if (cntToken >= 2) {
				try{
					String stationSessID = strTok.nextToken();

					// A '#' after the first character marks a station name, so the ID and idle
					// time are the second and third tokens; otherwise they are the first and
					// second. A non-numeric ID leaves "0", and parse or token errors keep the
					// defaults.
					if(stationSessID.indexOf("#") > 0) {
						stationSessID = strTok.nextToken();
						try{
							int tmp = Integer.parseInt(stationSessID.trim());
							sessID = tmp+"";
							if (cntToken >= 3) {
								idleTime = strTok.nextToken();
							}
						}catch(Exception ignored){}
					} else {
						try{
							int tmp = Integer.parseInt(stationSessID.trim());
							sessID = tmp+"";
						}catch(Exception ignored){}

						idleTime = strTok.nextToken();
					}
				}catch(Exception ignored){}

				String sysDet = stationName + fieldSep + clientName + fieldSep + sessID + fieldSep +
						idleTime + fieldSep +domainName + fieldSep + userName;
				addLine(sysDet);
			}
		}

		try
		{
			uploadStatus = uploadResults (measureName, measureType,
				multiRowType, detailedAttribs,
				detailedTypes, statusDependency, statusExclusions,
				keysForMultpleRows, measureUnits);
			if(uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
			return;
		}
	}
}
