package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AFHDXDsktpLoginTest extends GenericTest {
	String eGAgentInstallDir = EgInstallInfo.getInstallDir();
	String eg_testsFile = eGAgentInstallDir + "/agent/config/eg_tests.ini";
	/**
	 * Months lead here, but previousModifiedTime is compared as a string, so a newer file only
	 * counts as changed within the same calendar year; a year rollover can make a newer file look
	 * older.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	String previousModifiedTime = null;
	FlowAnalyzer flowAnalyzer;
	Util util;
	SimpleGroupAggregator GuidConnectionId_Aggregator;
	String fieldSep = "~!~";	//This is the field separator in the object name
	private String deviceIP;
	/**
	 * measurePeriod is in milliseconds, so this is the period in seconds. It is the divisor in the
	 * bandwidth figures and is set once at construction.
	 */
	private int testFrequency = (int)measurePeriod/1000;
	private double bytesToKbits = 1.0/128.0;
	public Hashtable connectedSessionsTable = new Hashtable();
	public Hashtable newSessionsTable = new Hashtable();
	public Hashtable terminatedUsersTable = new Hashtable();
	private Hashtable<String, ArrayList> guidUserDetailsTable = new Hashtable<String, ArrayList>();
	Hashtable clientType_nameTable = new Hashtable();
	ArrayList<String> currentActiveGuids = new ArrayList<String>();
	private Hashtable<Long, Long> icaFlags = new Hashtable<Long, Long>();
	SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
		
	/**
	 * Only the per-run tables are reset. connectedSessionsTable and guidUserDetailsTable carry
	 * state between runs.
	 */
	@Override
	/**
	 * Free any data structures that might have needed for a particular test
	 */
	public void freeTest() {
		//For the new sessions this must be reset
		newSessionsTable = new Hashtable();
		terminatedUsersTable = new Hashtable();
		clientType_nameTable = new Hashtable();
		currentActiveGuids = new ArrayList<String>();
	}
	
	/**
	 * Read the ICA flags from the agent's test configuration. Sessions carrying these flags are excluded.
	 */
	public void readAgentFile() {
		String tempTime = null;
		File testF = new File(eg_testsFile);
		if (testF.exists()) {
			tempTime = sdf.format(testF.lastModified());
			// Check if we need to read the file again.
			if ((previousModifiedTime == null) || (tempTime.compareTo(previousModifiedTime) > 0)) {
				// The old filter is dropped before parsing, so an unreadable or commented-out
				// entry ends up with no sessions filtered.
				icaFlags = new Hashtable<Long, Long>();
				previousModifiedTime = tempTime;

				IniFile inifile = new IniFile(eg_testsFile);
				String[] tempArr = null;
				tempArr = inifile.getLinesUnderSubject("HDXAPPFLOW_ICAFLAGS");
				
				//if no icaflags exists in the agent, then we won't perform any filtering
				if ((tempArr == null) || (tempArr.length <= 0)) {
					return;
				}
				
				// Only the first line under the subject is read, and it must start with "icaFlags"
				// without leading spaces; any other first line leaves the filter empty.
				if ((tempArr[0] == null) || (tempArr[0].trim().length() <= 0) || tempArr[0].startsWith(";") || !tempArr[0].startsWith("icaFlags")) {
					return;
				}
				
				tempArr = tempArr[0].trim().split("=");
				if ((tempArr == null) || (tempArr.length < 2)) {
					return;
				}

				String[] icaFlagsTemp = tempArr[1].trim().split(",");
				if ((icaFlagsTemp == null) || (icaFlagsTemp.length <= 0)) {
					return;
				}

				for (String icaF : icaFlagsTemp) {
					// The first flag that is not a plain integer throws NumberFormatException out
					// of this method; previousModifiedTime is already set, so the file is not
					// reread until it changes again.
					icaFlags.put(Long.parseLong(icaF.trim()), Long.parseLong(icaF.trim()));
				}
			}
		}
		else {
			System.err.println("File Missing: " + testF);
		}
	}

	public AFHDXDsktpLoginTest(String[] args) {
		super(args);
		needAgentlessDD = true;
		// Passing measureCount back to setMeasureCount is required by the base class, according to
		// the original comment.
		setMeasureCount(measureCount);	// this is needed!
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;//this is required for tests who are expected to run at fixed time periods	
		util = new Util();
		
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getByName(targetHost);
			deviceIP =inetAddress.toString().substring(inetAddress.toString().indexOf("/")+1);
		} 
		catch(UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}
		
		// If the host lookup failed, deviceIP is still null when it is passed here.
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);	
		GuidConnectionId_Aggregator = (SimpleGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
					
	}
	
	@Override
	public void computeMeasures(Hashtable measures) {
		//Check eg_agent configuration parameters
		readAgentFile();	
		
		//Reset the sessions tables
		freeTest();
		
		flowAnalyzer.analyze();

		if (GuidConnectionId_Aggregator != null) {
			try{
				List GuidConnectionId_List = GuidConnectionId_Aggregator.getOriginalList();

				if (GuidConnectionId_List != null && !GuidConnectionId_List.isEmpty()) {
					clientType_nameTable = util.readInifile("ICA_CLIENT_TYPE");
					// We have records with data
					String guid, conItem, externalGuidConnectionIdRow, networkUserName, clientIP, serverIP, dur;
					long netscalerIcaFlag, sessionSetupTime, sessionEndTime;
					double netscalerNsicaSessionStatus, icaLatency, clientSideRTT, serverSideRTT; 
					double noOfNWUpdateRecords;
					
					for (Iterator<AggregateItem> e = GuidConnectionId_List.iterator(); e.hasNext(); ) {
						AggregateItem item = e.next();
						guid = item.getGroupByElements()[1].toString();
						conItem = item.getGroupByElements()[2].toString();
						externalGuidConnectionIdRow = guid + "~" + conItem;
						// The key is added before the flag filter, so filtered sessions still
						// count as active for checkUsersAvailability.
						currentActiveGuids.add(externalGuidConnectionIdRow);
						
						networkUserName = item.getnetscalerICAUserName().trim();
						netscalerIcaFlag = item.getNetscalerIcaFlags();
						//if the user network name is present then assign its key in the newSessionsTable so we clear that guid is in active mode
						//(the user is logged in or reconnected)
						if (!networkUserName.equals("-")) {
							//sessions with excluded ICA flags are skipped entirely
							if (icaFlags.containsValue(netscalerIcaFlag)) {
								continue;
							}
							newSessionsTable.put(externalGuidConnectionIdRow, networkUserName);

							ArrayList details = new ArrayList();
							int clientType = item.getNetscalerIcaClientType();
							sessionSetupTime = item.getNetscalerIcaSessionSetupTime();
							clientIP = item.getSourceIPv4Address();
							serverIP = item.getDestinationIPv4Address();
							details.add(clientType);
							details.add(sessionSetupTime);
							details.add(clientIP);
							details.add(serverIP);
							details.add(networkUserName);
							guidUserDetailsTable.put(externalGuidConnectionIdRow, details);
						}
						
						// This also matches sessions whose user name is "-" in this record but was
						// seen in an earlier run, because guidUserDetailsTable keeps its entries
						// across runs until the session ends.
						if (guidUserDetailsTable.containsKey(externalGuidConnectionIdRow)) {
							icaLatency = 0;
							clientSideRTT = 0;
							serverSideRTT = 0;
							
							ArrayList tmpDetails = null;
							clientIP = "-";
							serverIP = "-";
							
							tmpDetails = guidUserDetailsTable.get(externalGuidConnectionIdRow);
							if ((tmpDetails != null) && (tmpDetails.size() >= 5)) {
								clientIP = (String)tmpDetails.get(2);
								serverIP = (String)tmpDetails.get(3);
								networkUserName = (String)tmpDetails.get(4);
							}
							
							noOfNWUpdateRecords = item.getNoOfNWUpdateRecords();
							// With zero update records the averages would divide by zero. Such a
							// row is treated as ended, with zero RTTs and the detection time as
							// its end, but it is still written to the connected table below.
							if (noOfNWUpdateRecords != 0) {
								icaLatency = Math.round(item.getNetscalerIcaRTT() / noOfNWUpdateRecords);
								clientSideRTT = Math.round(item.getNetscalerClientsideRTT() / noOfNWUpdateRecords);
								serverSideRTT = Math.round(item.getNetscalerServersideRTT() / noOfNWUpdateRecords);
								
							}
							else {
								//in this case the connection is terminated so we shouldn't take into account these values
								String value = networkUserName + fieldSep + util.structure(guid) + fieldSep + clientIP + fieldSep + serverIP + fieldSep + util.convertTimestampToDatetime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + util.getSessionUptime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + clientSideRTT + fieldSep + serverSideRTT + fieldSep + icaLatency + fieldSep + Math.round(((item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes())*bytesToKbits/testFrequency)*100.0)/100.0;
								terminatedUsersTable.put(externalGuidConnectionIdRow, value);
							}
							// Fields split on fieldSep: 0 user, 1 guid, 2 client IP, 3 server IP,
							// 4 start, 5 end (empty while open), 6 uptime, 7 client RTT, 8 server
							// RTT, 9 ICA latency, 10 bandwidth. checkUsersAvailability and clear
							// read fields 7 to 10 back by position, so the order must stay fixed.
							String value = networkUserName + fieldSep + util.structure(guid) + fieldSep + clientIP + fieldSep + serverIP + fieldSep + util.convertTimestampToDatetime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + "" + fieldSep + util.getSessionUptime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + clientSideRTT + fieldSep + serverSideRTT + fieldSep + icaLatency + fieldSep + Math.round(((item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes())*bytesToKbits/testFrequency)*100.0)/100.0;
							if (newSessionsTable.containsKey(externalGuidConnectionIdRow)) {
								newSessionsTable.put(externalGuidConnectionIdRow, value);
							}
							connectedSessionsTable.put(externalGuidConnectionIdRow, value); 
							
							//check if it is time for the logout or reconnect
							netscalerNsicaSessionStatus = item.getNetscalerNsicaSessionStatus();
							// An explicit end time takes priority over status 1002, so a row that
							// has both is reported with the real end time.
							if(item.getNetscalerIcaSessionEndTime() > 0) {
								//this is the time that the session  has been terminated (LOGOUT)
								sessionEndTime = util.formatTimeStamp(item.getNetscalerIcaSessionEndTime());
								dur = getDuration(sessionEndTime, getSessionStartTimestamp(externalGuidConnectionIdRow));
								// This overwrites any entry made for the same key in the
								// zero-record branch above.
								value = networkUserName + fieldSep + util.structure(guid) + fieldSep + clientIP + fieldSep + serverIP + fieldSep + util.convertTimestampToDatetime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + util.convertTimestampToDatetime(sessionEndTime) + fieldSep + dur + fieldSep + clientSideRTT + fieldSep + serverSideRTT + fieldSep + icaLatency + fieldSep + Math.round(((item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes())*bytesToKbits/testFrequency)*100.0)/100.0;
								terminatedUsersTable.put(externalGuidConnectionIdRow, value);
							}
							//Or the time that the session was modified (but it is still open)
							else if (netscalerNsicaSessionStatus == 1002) {
								value = networkUserName + fieldSep + util.structure(guid) + fieldSep + clientIP + fieldSep + serverIP + fieldSep + util.convertTimestampToDatetime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + util.getSessionUptime(getSessionStartTimestamp(externalGuidConnectionIdRow)) + fieldSep + clientSideRTT + fieldSep + serverSideRTT + fieldSep + icaLatency + fieldSep + Math.round(((item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes())*bytesToKbits/testFrequency)*100.0)/100.0;
								terminatedUsersTable.put(externalGuidConnectionIdRow, value);
							}
						}
					}
				}

				// Order matters here. Disconnects must be found before updateUserSessionDetails
				// removes the terminated keys, and uploadMeasures must see the tables after that
				// removal.
				checkUsersAvailability(); 
				updateUserSessionDetails();
				uploadMeasures();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method checks if any data from a currently active user is coming through the NetFlow system.
	 */
	private void checkUsersAvailability() {
		try {
			if ((connectedSessionsTable != null) && (connectedSessionsTable.size() > 0)) {
				// If no records arrive in a run, every connected session is treated as logged out
				// at once.
				if (currentActiveGuids != null && currentActiveGuids.size() > 0) {
					for (Enumeration<String> e = connectedSessionsTable.keys(); e.hasMoreElements();) {
						String key = e.nextElement();
						//If the guid is not among the currently active ones, then the user has disconnected.
						if (!currentActiveGuids.contains(key)) {
							String clientIp, serverIp, tmpUserName, clientSideRTT, serverSideRTT, icaLatency, bw, rec, value;
							long sessionStartTimestamp;
							clientIp="N/A";
							serverIp="N/A";
							tmpUserName="N/A";
							clientSideRTT="N/A";
							serverSideRTT="N/A";
							icaLatency="N/A";
							bw="N/A";
							rec = (String)connectedSessionsTable.get(key);
							ArrayList userDetailsStrings = util.myTokenizer(rec, fieldSep);
							if (userDetailsStrings.size() >= 11) {
								clientSideRTT = (String)userDetailsStrings.get(7);
								serverSideRTT = (String)userDetailsStrings.get(8);
								icaLatency = (String)userDetailsStrings.get(9);
								bw = (String)userDetailsStrings.get(10);
							}

							ArrayList details = guidUserDetailsTable.get(key);
							if ((details != null) && (details.size() >= 5)) {
								clientIp = (String)details.get(2);
								serverIp = (String)details.get(3);
								tmpUserName = (String)details.get(4);
							}

							//this is the time that the system detects that the session using the certain guid has been terminated (LOGOUT)
							//Because the system does not provide us the logout time we assume as the logout time the time where the system detects no data for this connection id
							sessionStartTimestamp = getSessionStartTimestamp(key);
							// The key always contains "~" because it was built in computeMeasures,
							// so the substring is the guid.
							value = tmpUserName + fieldSep + util.structure(key.substring(0, key.indexOf("~"))) + fieldSep + clientIp + fieldSep + serverIp + fieldSep + util.convertTimestampToDatetime(sessionStartTimestamp) + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + util.getSessionUptime(sessionStartTimestamp) + fieldSep + clientSideRTT + fieldSep + serverSideRTT + fieldSep + icaLatency + fieldSep + bw;
							terminatedUsersTable.put(key, value);
						}
					}
				}
				else {
					sop("There is no data coming for any guid, so clear all user sessions");
					//Clear all user guids from the connectedSessionsTable
					clear();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateUserSessionDetails() {
		//terminated sessions are removed from the connected sessions and the session details
		try {
			if ((terminatedUsersTable != null) && (terminatedUsersTable.size() > 0)) {
				for (Enumeration<String> e = terminatedUsersTable.keys(); e.hasMoreElements();) {
					String key = e.nextElement();
					connectedSessionsTable.remove(key);
					guidUserDetailsTable.remove(key);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void uploadMeasures() {
		try {
			// -5.0 is reported when there are no connected sessions, or when new sessions
			// outnumber connected ones, which is never a valid percentage.
			double percentageNewSessions = -5.0;
			double newSessions = size(newSessionsTable);
			double terminatedSessions = size(terminatedUsersTable);
			double connectedSessions = size(connectedSessionsTable);
			
			// New sessions are counted before terminated ones are removed, but connected sessions
			// are counted after, so the new count can exceed the connected count.
			if ((connectedSessions > 0) && (connectedSessions >= newSessions)) {
				percentageNewSessions=(newSessions/connectedSessions)*100;
			}
			
			ArrayList al = new ArrayList();
			al.add(connectedSessions);
			al.add(newSessions);
			al.add(percentageNewSessions);
			al.add(terminatedSessions);
			sop("Conneted sessions=" + connectedSessions + "; New sessions=" + newSessions + "; Percentage=" + percentageNewSessions + "; logouts=" + terminatedSessions);
			addNewMeasure(al);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private double size(Hashtable ht) {
		// The size is returned as a double so that the percentage division in uploadMeasures is
		// not integer division.
		if ((ht == null) || ht.isEmpty()) {
			return 0;
		}
		return ht.size();
	}
	
	private String getDuration(long endTime, long startTime) {
		String dur = "-";
		if ((startTime > 0) && (endTime > startTime)) {
			// Whole minutes, truncated. For example, 150000 ms gives "2". A missing start or a
			// non-positive span gives "-".
			dur = "" + (endTime - startTime)/60000;
		}
		return dur;
	}
	
	private long getSessionStartTimestamp(String guid) {
		long sessionStartTimestamp;
		ArrayList details = guidUserDetailsTable.get(guid);
		if ((details == null) || (details.size() < 5)) {
			sessionStartTimestamp = 0;
		}
		else {
			// Element 1 holds the boxed long setup time put there in computeMeasures.
			sessionStartTimestamp = util.formatTimeStamp(((Long)details.get(1)).longValue());
		}
		return sessionStartTimestamp;
	}
	
	private void sop(String message) {
		if (debug == true) {
			System.out.println("[AFHDXDsktpLogin]" + message);
		}
	}
	
	private void clear() {
		String clientIp, serverIp, tmpUserName, clientSideRTT, serverSideRTT, icaLatency, bw, value;
		long sessionStartTimestamp;
		
		if ((connectedSessionsTable != null) && (connectedSessionsTable.size() > 0)) {
			for (Enumeration<String> e = connectedSessionsTable.keys(); e.hasMoreElements();) {
				String key = e.nextElement();
				clientIp="N/A";
				serverIp="N/A";
				tmpUserName="N/A";
				clientSideRTT="N/A";
				serverSideRTT="N/A";
				icaLatency="N/A";
				bw="N/A";
				String rec = (String)connectedSessionsTable.get(key);
				ArrayList userDetailsStrings = util.myTokenizer(rec, fieldSep);
				if (userDetailsStrings.size() >= 11) {
					clientSideRTT = (String)userDetailsStrings.get(7);
					serverSideRTT = (String)userDetailsStrings.get(8);
					icaLatency = (String)userDetailsStrings.get(9);
					bw = (String)userDetailsStrings.get(10);
				}
				
				ArrayList details = guidUserDetailsTable.get(key);
				if ((details != null) && (details.size() >= 5)) {
					clientIp = (String)details.get(2);
					serverIp = (String)details.get(3);
					tmpUserName = (String)details.get(4);
				}
				
				//this is the time that the system detects that the session using the certain guid has been terminated (LOGOUT)
				//Because the system does not provide us the logout time we assume as the logout time the time where the system detects no data for this connection id
				sessionStartTimestamp = getSessionStartTimestamp(key);
				value = tmpUserName + fieldSep + util.structure(key.substring(0, key.indexOf("~"))) + fieldSep + clientIp + fieldSep + serverIp + fieldSep + util.convertTimestampToDatetime(sessionStartTimestamp) + fieldSep + util.convertTimestampToDatetime(System.currentTimeMillis()) + fieldSep + util.getSessionUptime(sessionStartTimestamp) + fieldSep + clientSideRTT + fieldSep + serverSideRTT + fieldSep + icaLatency + fieldSep + bw;

				terminatedUsersTable.put(key, value);
			}
		}
		// A new table replaces the old one rather than being cleared in place, so the enumeration
		// above is not disturbed.
		connectedSessionsTable = new Hashtable();
	}
	
}
